/*
 * Shows the transactions returned by cls_txn_grtn.RetrieveCancelTxn for the customer code in the
 * static CustCode, and returns the one the user taps. onCreate sets the layout and calls
 * LoadGrtnCancelTxn, which copies the cursor column by column into four parallel arrays.
 * SwitchAdapter reads those arrays by position to fill each row. onItemClick reads the transaction
 * number from the tapped row, puts it under "txn_no" in the result intent with RESULT_OK, and
 * finishes the activity.
 */
package norvoza;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import pridetor.cls_dialog;

import dramerio.cls_db;

import ralnoria.cls_txn_grtn;

import ep_next.com.R;

import revamp.EPActivityBase;

public class cls_grtn_copy extends EPActivityBase implements AdapterView.OnItemSelectedListener,AdapterView.OnItemClickListener{
	/**
	 * Parallel arrays: index i in each holds columns 0 to 3 of the same cursor row, filled in
	 * LoadGrtnCancelTxn.
	 */
	protected String[] strTxnNo = null;
	protected String[] strTxnDate = null;
	protected String[] strTtlAmt = null;
	protected String[] strCustName = null;
	private  cls_txn_grtn objGrtn;
	private cls_db DB;
	public static Cursor curCancelGrtn= null;
	/**
	 * Static, so a caller must set it before this activity starts; it is the filter passed to
	 * RetrieveCancelTxn and defaults to an empty string.
	 */
	public static String CustCode="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState); 
	    setContentView(R.layout.frm_txn_grtn_copy);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    LoadGrtnCancelTxn();

	}
	public void LoadGrtnCancelTxn()
	{
		try
		{
			objGrtn = new cls_txn_grtn(this);
			Cursor cur=objGrtn.RetrieveCancelTxn(CustCode);
			// Each array is sized to the cursor count, so the loop fills every slot once; a count
			// of 0 gives empty arrays and an empty list.
			strTxnNo=new String[cur.getCount()];
			strTxnDate=new String[cur.getCount()];
			strTtlAmt=new String[cur.getCount()];
			strCustName=new String[cur.getCount()];
			ListView lvGrtnCopy = (ListView) findViewById(R.id.lv_txn_grtn_copy);
			int i=0;
			// Columns are read by position, so the query must return number, date, total and
			// customer name in that order.
			cur.moveToFirst();
			while (!cur.isAfterLast())
			{
				strTxnNo[i]=cur.getString(0);
				strTxnDate[i]=cur.getString(1);
				strTtlAmt[i]=cur.getString(2);
				strCustName[i]=cur.getString(3);
				cur.moveToNext();
				i=i+1;
			}
			
			// The adapter is attached only after the arrays are filled, because getView reads them
			// by position.
			lvGrtnCopy.setAdapter(new SwitchAdapter(this));
			lvGrtnCopy.setItemsCanFocus(false);
			lvGrtnCopy.setOnItemClickListener(this);
			cur.close();
		}
		catch (Exception e) {
			// Any exception, including one from a null cursor, is shown in an error dialog instead
			// of ending the activity.
			cls_dialog.Err(this, e.getMessage());
		}
	}
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	 private class SwitchAdapter extends ArrayAdapter<String>{
		 Activity context; 
		 SwitchAdapter(Activity context) { 
			 // strTxnNo is the backing array, so the row count equals the number of transactions;
			 // the built-in layout id goes unused because getView inflates its own row.
			 super(context, android.R.layout.simple_expandable_list_item_1, strTxnNo); 
			 this.context = context; 
		} 
		 public View getView(int position, View convertView, ViewGroup parent) {
			 LayoutInflater inflater = context.getLayoutInflater(); 
			 String strtxnno = strTxnNo[position];
			 String strdt = strTxnDate[position];
			 // A leading space is added to the amount and customer name for display; the check
			 // below trims it before comparing.
			 String strAmt = " "+strTtlAmt[position];
			 String strCust = " "+strCustName[position];
			 
			 View row = inflater.inflate(R.layout.frm_txn_grtn_copy_list_item, null);
			 TextView label = (TextView) row.findViewById(R.id.grtn_tv_txn_no ); 
			 label.setText(strtxnno);
			 TextView label2 = (TextView) row.findViewById(R.id.grtn_tv_txn_date); 
			 label2.setText(strdt);
			 TextView label3 = (TextView) row.findViewById(R.id.grtn_tv_total_amt); 
			 label3.setText(strAmt);
			 TextView label4 = (TextView) row.findViewById(R.id.grtn_tv_cust_name); 
			 label4.setText(strCust);
			 // A customer value of "0" sets the text colour to red.
			 if ("0".equals(strCust.trim()))
			 {
				 label4.setTextColor(Color.RED);
			 }

		    return row; 
		    
		    } 
		 }
	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long l) {
		String strSelectedTxnNo;
		// The number is read back from the tapped row's TextView, so it is exactly the text
		// getView set there.
		TextView tvTxnNo = (TextView) v.findViewById(R.id.grtn_tv_txn_no);
		strSelectedTxnNo = tvTxnNo.getText().toString();
	
		Intent mLocalIntent = new Intent();
		Bundle mBundle = new Bundle();
		try
		{
			mBundle.putString("txn_no", strSelectedTxnNo);
			mLocalIntent.putExtras(mBundle);
			setResult(RESULT_OK, mLocalIntent);
		}
		catch (Exception ex)
		{
			cls_dialog.Err(this, ex.getMessage());
		}	
			// finish runs even when building the result failed; in that case setResult was skipped
			// and the caller gets no RESULT_OK.
			finish();
		
	}
	
	}
