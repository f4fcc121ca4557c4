/*
 * Lists the return transactions of the customer held in the static CustCode, and lets the user
 * pick one or open its details. LoadSoRetTxn reads rows from cls_txn_grtn.RetrieveRetTxn into five
 * parallel string arrays, and the inner SwitchAdapter reads those arrays by position to build each
 * list row. A tap runs two more queries for the chosen transaction number and either shows a
 * warning or hands that number back to the calling activity with RESULT_OK and finishes. A long
 * press opens cls_so_ret_dtl with the customer code, the displayed customer name and the
 * transaction number.
 */
package quavovio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import pridetor.cls_dialog;
import pridetor.menu.cls_topmenu;

import dramerio.cls_db;

import ralnoria.cls_txn_grtn;

import obvitia.cls_format;

import ep_next.com.R;

import revamp.EPActivityBase;

public class cls_so_ret extends EPActivityBase implements AdapterView.OnItemSelectedListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener   {

       private cls_topmenu TopMenu;
	   private cls_db DB;
	   private cls_txn_grtn objGrtn;
	   public static Cursor curCancelGrtn = null;
	   /**
	    * Static, so the value is shared by every instance of this activity; it is read both when
	    * the list loads and when a long press builds the detail extras.
	    */
	   public static String CustCode = "";
	   
	   /**
	    * These five arrays are parallel: index i in each holds a column of the same cursor row,
	    * and all five are sized to the cursor count.
	    */
	   protected String[] strTxnNo=null;
	   protected String[] strTxnDate=null;
	   protected String[] strContName=null;
	   protected String[] strCustName=null;
	   protected String[] strStatus=null;
	   
	   cls_format format = new cls_format();
	   
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.frm_txn_so_ret);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// If this block fails, objGrtn stays null, so the retrieve call in LoadSoRetTxn
			// throws; that exception is caught there and shown through cls_dialog.Err.
			try{
				
				// Title Bar - Set Title
				TopMenu = new cls_topmenu(this);
				TopMenu.setTitle(getString(R.string.txn_so_ret));
				TopMenu.create();							
				objGrtn= new cls_txn_grtn(this);
						        
			}catch(Exception e){
				e.printStackTrace();	
			}
			
			// view record in listview
			this.LoadSoRetTxn();

		}//end OnCreate method//
		
		
		
		public void LoadSoRetTxn(){
			Cursor cur = null;
			try{
				cur = objGrtn.RetrieveRetTxn(CustCode); //Retrieve return transactions
				 strTxnNo = new String[cur.getCount()];
				 strTxnDate = new String[cur.getCount()];
				 strContName = new String[cur.getCount()];
				 strCustName = new String[cur.getCount()];
				 strStatus = new String[cur.getCount()];
					
				 ListView lvSORet = (ListView) findViewById(R.id.lv_txn_so_ret);
				 
				int i=0;
				cur.moveToFirst();
				while(cur.isAfterLast() == false){	
					strTxnNo[i] = cur.getString(0);
					
					// A null or empty date column gives an empty string; otherwise only the first
					// 10 characters go to the formatter, and a value shorter than 10 characters
					// throws from substring into the catch below.
					if(!(cur.getString(1) == null || (cur.getString(1).compareTo("") == 0))){
						strTxnDate[i] = format.formatShortDateFrStr(cur.getString(1).substring(0, 10));
					}else{
						strTxnDate[i] = "";
					}
					strContName[i] = cur.getString(2);
					strCustName[i] = cur.getString(3);
					strStatus[i] = cur.getString(4);
					
					cur.moveToNext();
					i++;
				}
				
				// The adapter is created only after the arrays are filled, because its constructor
				// takes strTxnNo as its backing data and so fixes the row count.
				lvSORet.setAdapter(new SwitchAdapter(this));
				lvSORet.setItemsCanFocus(false);
				lvSORet.setOnItemClickListener(this);
				// The list uses this anonymous listener rather than the class's own
				// onItemLongClick. It returns true so the long press is consumed and no tap
				// follows it.
				lvSORet.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			         public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long id) {
			        	 
			        	 	lvCustOnItemLongClick(arg0, arg1, pos, id);
			        	 	return true;
			         }
			    });
				// The cursor is closed here when the load succeeds, and in the catch block
				// when an exception is thrown before this line.
				cur.close();		
			}catch (Exception e) {
				if(cur != null) cur.close();
				cls_dialog.Err(this, e.getMessage());
			}
		}//end LoadSoRetTxn        

		
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	/**
	 * Takes the transaction number from the tapped row's TextView, not from the arrays. If
	 * RetrieveSoRet returns any rows, it warns that the return is already selected. If
	 * RetrieveRetLineType returns none, it warns instead. Only when the first query is empty and
	 * the second is not does it return the number.
	 */
	public void onItemClick(AdapterView<?> l, View v, int position, long id)
	{
		TextView tvTxnNo = (TextView)v.findViewById(R.id.so_tv_txn_no);
		String strSelectedTxnNo = tvTxnNo.getText().toString();
		
		objGrtn = new cls_txn_grtn(this);

			Cursor cur = objGrtn.RetrieveSoRet(strSelectedTxnNo);
			
			Cursor curLineType = objGrtn.RetrieveRetLineType(strSelectedTxnNo);
			
			if(cur.getCount()>0){
				cls_dialog.Warning(this, getString(R.string.SoRetHasSelected));																																
			}
			else if(curLineType.getCount()<=0)
			{
				cls_dialog.Warning(this, getString(R.string.SoRetNewType));	
			}else{	
				Intent mLocalIntent = new Intent();
				try{
					// Copy Value to be sent to Parent Window
					Bundle mBundle = new Bundle();
					mBundle.putString("txn_no",strSelectedTxnNo);
					mLocalIntent.putExtras(mBundle);				
					// The result is set before finish so the caller receives txn_no under
					// RESULT_OK.
					setResult(RESULT_OK, mLocalIntent);
				}catch(Exception ex){
					cls_dialog.Err(this, ex.getMessage());
				}
				finish();			
			}
			// Both cursors are closed on all three paths, because finish() does not end this
			// method.
			cur.close();	
			curLineType.close();
	}
	
    private void lvCustOnItemLongClick(AdapterView<?> l, View v, int position, long id)
    {
    	String strSelectedTxnNo = "";
    	String strSelectedCustName = "";
    	
    	// A position of -1 means no row, so nothing is opened and the extras are never built.
    	if(position != -1){
    		try{
    			TextView tvTxnNo = (TextView)v.findViewById(R.id.so_tv_txn_no); 
    			TextView tvCustName = (TextView)v.findViewById(R.id.so_tv_cust_name);
    			
    			strSelectedTxnNo  = tvTxnNo.getText().toString();
    			// The adapter puts a leading space before the customer name, so Cust_Name arrives
    			// with that space, for example " ABC" rather than "ABC".
    			strSelectedCustName = tvCustName.getText().toString();
    			
    			String strTxnNo = strSelectedTxnNo;
                	    
    			Bundle rptData = new Bundle();
        	    rptData.putString("Cust_Code", CustCode);
        	    rptData.putString("Cust_Name", strSelectedCustName);
        	    rptData.putString("Txn_No", strTxnNo);
        	
    			Intent i = new Intent(this, cls_so_ret_dtl.class);
    			i.putExtras(rptData);
    			startActivityForResult(i,1);				
    		}catch(Exception e){
    			cls_dialog.Info(this,e.getMessage());
    		}
    	}
    }

	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		return false;
	}
	
    /**
     * The row count equals the length of strTxnNo. getView inflates a new row for every position
     * and fills five labels from the arrays at that index.
     */
    private class SwitchAdapter extends ArrayAdapter<String> {
		Activity context;
		

		SwitchAdapter(Activity context) {
		super(context, android.R.layout.simple_expandable_list_item_1, strTxnNo);
		this.context = context;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			
		LayoutInflater inflater = context.getLayoutInflater();
		
		String item = strTxnNo[position];
		String item2 = strTxnDate[position];
		// The last three fields get a leading space before they are displayed.
		String item3 = " " + strContName[position];
		String item4 = " " + strCustName[position];
		String item5 = " " + strStatus[position];
		
		View row = inflater.inflate(R.layout.frm_txn_so_ret_list_item, null);
		TextView label = (TextView)row.findViewById(R.id.so_tv_txn_no);
		label.setText(item);
		
		TextView label2 = (TextView)row.findViewById(R.id.so_tv_txn_date);
		label2.setText(item2);

		TextView label3 = (TextView)row.findViewById(R.id.so_tv_cont_name);
		label3.setText(item3);
		
		TextView label4 = (TextView)row.findViewById(R.id.so_tv_cust_name);
		label4.setText(item4);

		TextView label5 = (TextView)row.findViewById(R.id.so_tv_status);
		label5.setText(item5);			
						
		return (row);
		}
		}//adapter

}
