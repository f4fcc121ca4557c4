/*
 * Lists the products that match the static strMultiplePrdCode and returns the one the user picks.
 * onCreate builds the top menu, opens cls_txn_grtn, chooses the exclusion filter and then loads
 * the list, in that order. LoadProductList copies code, description, group code and group
 * description from a cursor into four parallel arrays. SwitchAdapter draws the rows from those
 * arrays. Tapping a row sets RESULT_OK with "Prd_Code" and "Prd_Name" and finishes. Nothing is
 * saved to instance state, so each creation queries the database again.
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
import android.widget.ListView;
import android.widget.TextView;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.menu.cls_topmenu;

import dramerio.cls_db;

import ralnoria.cls_txn_grtn;

import ep_next.com.R;

import revamp.EPActivityBase;

public class cls_txn_multiple_prd extends EPActivityBase implements AdapterView.OnItemSelectedListener
															, AdapterView.OnItemClickListener
{
	private cls_topmenu TopMenu;
	protected String[] strPrdCode = null;
	protected String[] strPrdDesc = null;
	protected String[] strPrdGrp = null;
	protected String[] strPrdGrpDesc = null;
	private cls_txn_grtn PrdDB;
	private cls_db DB;
	/**
	 * Passed as the second argument of RetrievePrdByCode. It stays "%" unless the lock setting
	 * txn_grt_prd_exc_check is on, which makes it "0".
	 */
	private String strPrdExc ="%";
	
	/**
	 * The caller must set this before starting the activity, since the query is built from it.
	 */
	public static String strMultiplePrdCode="";
	public static Cursor curMultiplePrd = null;
	private cls_variable objSettings = new cls_variable();
	private int intDefaultWhsPosition = 0;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.frm_txn_multiple_prd);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Setup failures are only printed. If the menu or the database object fails,
		// LoadProductList never runs and the list stays empty.
		try
		{
			/*Load the Top menu bar*/
			TopMenu = new cls_topmenu(this);
			TopMenu.setTitle(this.getString(R.string.multiple_prd_code));
			TopMenu.create();
			this.PrdDB = new cls_txn_grtn(this);
			
			// the exclusion filter must be set before the list is queried
			if(cls_variable.retrieveLockSetting("txn_grt_prd_exc_check"))
			{
				this.strPrdExc ="0";
			}
			
			/*Load the list from product transaction, Activity Class*/
			this.LoadProductList();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void LoadProductList()
	{
		Cursor cur = null;
		try
		{
			// Each call runs a fresh query, unlike the barcode screen, which reuses a cursor
			// handed over by its caller.
			cur = PrdDB.RetrievePrdByCode(strMultiplePrdCode, strPrdExc );
			// All four arrays share the cursor's row count, so one index lines up across them.
			// Zero rows gives an empty list.
			strPrdCode = new String[cur.getCount()];
			strPrdDesc = new String[cur.getCount()];
			strPrdGrp = new String[cur.getCount()];
			strPrdGrpDesc = new String[cur.getCount()];
			ListView lvProduct = (ListView)this.findViewById(R.id.lv_txn_prd);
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
						strPrdGrp[i] = cur.getString(2);
						// The group description comes from column 6. Columns 3 to 5 of the result
						// are not read here.
						strPrdGrpDesc[i] = cur.getString(6);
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
			// Any query or cursor failure is shown in an error dialog, and the list keeps no
			// adapter.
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
		// The code and name are read from the tapped row's own text views, so they match what is
		// on screen.
		TextView tvPrdCode = (TextView) arg1.findViewById(R.id.so_tv_prd_code);
		String strSelectedPrd = tvPrdCode.getText().toString();
		TextView tvPrdName = (TextView) arg1.findViewById(R.id.so_tv_prd_desc);
		String strSelectedPrdName = tvPrdName.getText().toString();
		Intent mLocalIntent = new Intent();
		Bundle mBundle = new Bundle();

		try
		{
			mBundle.putString ("Prd_Code", strSelectedPrd);
			mBundle.putString ("Prd_Name", strSelectedPrdName);
			mLocalIntent.putExtras(mBundle);
			this.setResult(RESULT_OK, mLocalIntent);
		}
		catch (Exception ex)
		{
			cls_dialog.Err(this, ex.getMessage());
		}
		// Runs even if building the result throws, so the screen always closes after a tap.
		finish();
	}

	private class SwitchAdapter extends ArrayAdapter<String>
	{
		Activity context;

		SwitchAdapter(Activity context)
		{
			// The row count follows strPrdCode. The other three arrays must be at least that long
			// or getView would go out of range.
			super(context, android.R.layout.simple_expandable_list_item_1, strPrdCode);
			this.context = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = context.getLayoutInflater();
			String strCode = strPrdCode[position];
			String strDesc = strPrdDesc[position];
			String strGrpCode = strPrdGrp[position];
			String strGrpDesc = strPrdGrpDesc[position];
			// A new row is inflated for each call and convertView is ignored, so rows are never
			// reused.
			View row = inflater.inflate(R.layout.frm_mst_multiple_prd_list_item, null);
			
			TextView label = (TextView) row.findViewById(R.id.so_tv_prd_code);
			label.setText(strCode);
			
			TextView label2 = (TextView) row.findViewById(R.id.so_tv_prd_desc);
			label2.setText(strDesc);
				
			TextView label3 = (TextView) row.findViewById(R.id.so_tv_prd_grp_code);
			label3.setText(strGrpCode);
			
			TextView label4 = (TextView) row.findViewById(R.id.so_tv_prd_grp_desc);
			label4.setText(strGrpDesc);
			return (row);
		}
	}
	
	
	
}
