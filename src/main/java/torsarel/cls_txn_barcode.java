/*
 * Shows a product list for a scanned barcode and returns the product the user picks. The caller
 * must set the static strBarcode, which fills the EAN field, and curBarcode, which holds code in
 * column 0 and description in column 1, before starting it. LoadProductList copies the cursor into
 * two parallel arrays and then closes it. SwitchAdapter draws the rows from those arrays. The
 * arrays are saved to instance state so a recreated activity can rebuild the list without the
 * closed cursor. Tapping a row sets RESULT_OK with the code under "Prd_Code" and finishes.
 */
package torsarel;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import pridetor.cls_dialog;

import dramerio.cls_db;

import ep_next.com.R;

import revamp.EPActivityBase;

public class cls_txn_barcode extends EPActivityBase implements AdapterView.OnItemSelectedListener
															, AdapterView.OnItemClickListener
{
	protected String[] strPrdCode = null;
	protected String[] strPrdDesc = null;
	private cls_db DB;
	
	EditText txtEAN;
	
	public static String strBarcode="";
	/**
	 * LoadProductList closes this cursor, so it must be reassigned before another instance loads
	 * from it.
	 */
	public static Cursor curBarcode = null;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.frm_txn_barcode_list);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		/*Load the txtEAN into txn page*/
		txtEAN = (EditText)this.findViewById(R.id.txt_txn_barcode_ean);
		txtEAN.setText(strBarcode);
		
		/*Load the list from product transaction, Activity Class*/
		if (savedInstanceState != null && savedInstanceState.getStringArray("strPrdCode") != null)
		{
			strPrdCode = savedInstanceState.getStringArray("strPrdCode");
			strPrdDesc = savedInstanceState.getStringArray("strPrdDesc");
			ListView lvProduct = (ListView)this.findViewById(R.id.lv_txn_barcode);
			lvProduct.setAdapter(new SwitchAdapter(this));
			lvProduct.setItemsCanFocus(false);
			lvProduct.setOnItemClickListener(this);
		}
		else
			LoadProductList();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The arrays are saved only once they exist. If loading failed earlier, recreation tries
		// the cursor again.
		if (strPrdCode != null)
		{
			outState.putStringArray("strPrdCode", strPrdCode);
			outState.putStringArray("strPrdDesc", strPrdDesc);
		}
	}

	public void LoadProductList()
	{
		Cursor cur = null;
		try
		{
			cur = curBarcode;
			// Both arrays are sized from the row count. An empty cursor gives zero-length arrays
			// and an empty list.
			strPrdCode = new String[cur.getCount()];
			strPrdDesc = new String[cur.getCount()];
			ListView lvProduct = (ListView)this.findViewById(R.id.lv_txn_barcode);
			if (!cur.isClosed() && cur.moveToFirst())
			{
				int i = 0;
				do
				{
					// Keeps i inside the arrays even if the cursor yields more rows than it
					// counted.
					if (i <= cur.getCount() - 1)
					{
						strPrdCode[i] = cur.getString(0);
						strPrdDesc[i] = cur.getString(1);
						i++;
					}
				}while (cur.moveToNext());
			}
			lvProduct.setAdapter(new SwitchAdapter(this));
			lvProduct.setItemsCanFocus(false);
			lvProduct.setOnItemClickListener(this);

			// done with this now, close to save memory
			cur.close();
		}
		catch (Exception e)
		{
			cls_dialog.Err(this, e.getMessage());
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{
	}

	@Override	
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		// The code is read from the tapped row's own text view, not from the arrays, so it matches
		// what is on screen.
		TextView tvPrdCode = (TextView) arg1.findViewById(R.id.so_tv_prd_code);
		String strSelectedPrd = tvPrdCode.getText().toString();
		
		Intent mLocalIntent = new Intent();
		Bundle mBundle = new Bundle();

		try
		{
			mBundle.putString ("Prd_Code", strSelectedPrd);
			mLocalIntent.putExtras(mBundle);
			this.setResult(RESULT_OK, mLocalIntent);
		}
		catch (Exception ex)
		{
			cls_dialog.Err(this, ex.getMessage());
		}
		// Runs even when setting the result throws, so the caller then gets whatever result was
		// set before.
		finish();
	}

	private class SwitchAdapter extends ArrayAdapter<String>
	{
		Activity context;

		SwitchAdapter(Activity context)
		{
			// Passing strPrdCode makes the row count equal to the number of codes. The built-in
			// layout named here is never used, because getView inflates its own.
			super(context, android.R.layout.simple_expandable_list_item_1, strPrdCode);
			this.context = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = context.getLayoutInflater();
			String strCode = strPrdCode[position];
			String strDesc = strPrdDesc[position];
			// A new row is inflated for each call and convertView is ignored, so rows are never
			// reused.
			View row = inflater.inflate(R.layout.frm_txn_barcode_list_item, null);
			
			TextView label = (TextView) row.findViewById(R.id.so_tv_prd_code);
			label.setText(strCode);
			
			TextView label2 = (TextView) row.findViewById(R.id.so_tv_prd_desc);
			label2.setText(strDesc);
				
			return (row);
		}
	}
}
