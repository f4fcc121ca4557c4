/*
 * Lets the user pick a product and returns its code as "Prd_Code" with RESULT_OK. Two spinners are
 * filled from the database, one with warehouses and one with product groups. Choosing a product
 * group loads that group's products into four parallel arrays, and SwitchAdapter renders them as
 * list rows. Tapping a row returns its code and finishes the activity. Each loader opens its own
 * cls_db in the shared DB field and closes it in finally. Only the product-group spinner triggers
 * a reload; a warehouse selection is received but ignored.
 */
package quavovio;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import pridetor.cls_dialog;

import dramerio.cls_db;

import ralnoria.cls_txn_so;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

public class cls_so_prd_list extends EPActivityBase implements OnItemSelectedListener, OnItemClickListener {
	
	protected Spinner spnwhs, spnPrdGrp;

	/**
	 * Parallel arrays: the same index holds the same product's code, description, price and stock.
	 * They are reallocated on each LoadProductList and stay null until the first one runs.
	 */
	protected String[] strPrdCode = null, 
	  				   strPrdDesc = null,
	  				   strPrdPrice = null,
	  				   strStkLvl = null;
	
	/**
	 * Holds a display text and a code. toString returns the text, which is what ArrayAdapter
	 * shows, while getValue gives the code.
	 */
	public static class Warehouse {
		private String mText;
		private String mValue;
		
		public Warehouse(String text, String value) {
			mText = text;
			mValue = value;
		}
		public String getValue() {
			return mValue;
		}

		public void setValue(String value) {
			mValue = value;
		}

		public String getText() {
			return mText;
		}

		public void setText(String text) {
			mText = text;
		}
		
		public String toString() {
			return mText;
		}
	
	}
	
	/**
	 * Same text-and-code pair as Warehouse. getValue supplies the group code passed to
	 * LoadProductList.
	 */
	public static class ProductGroup {
		private String mText;
		private String mValue;
		
		public ProductGroup(String text, String value) {
			mText = text;
			mValue = value;
		}
		public String getValue() {
			return mValue;
		}

		public void setValue(String value) {
			mValue = value;
		}

		public String getText() {
			return mText;
		}

		public void setText(String text) {
			mText = text;
		}
		
		public String toString() {
			return mText;
		}
	
	}
	
	protected ArrayAdapter<Warehouse> adapterWhs;
	protected ArrayAdapter<ProductGroup> adapterPrdGrp;
	
	private cls_db DB;
	
    @Override
    public void onCreate(Bundle savedInstanceState)     
	{
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.frm_txn_so_prd_list);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        
    	spnPrdGrp = (Spinner)this.findViewById(R.id.so_spn_prd_grp);
    	spnwhs = (Spinner)this.findViewById(R.id.so_spn_prd_whs);

        
    	// Both adapters are set before the listeners are attached, so selecting a product group is
    	// what first loads the product list.
    	LoadWarehouse();
    	LoadProductGroup();

    	spnwhs.setOnItemSelectedListener(this);
    	spnPrdGrp.setOnItemSelectedListener(this);

    }

    
    public void LoadWarehouse()
  	  {
  		Cursor cur = null;
  		
  	  	try{
  	  		List<Warehouse> mWarehouse = new ArrayList<Warehouse>();
  	  		cls_txn_so objSO = new cls_txn_so();
  			DB = new cls_db();
  	  		DB.open();
  	  		
  	  		cur = objSO.Warehouse(this, DB);    	
  	  	
  			cur.moveToFirst();
  		  
  			while (!cur.isAfterLast()) {
  				// Column 1 is the display text and column 0 is the code.
  				mWarehouse.add(new Warehouse(cur.getString(1), cur.getString(0)));  
  				cur.moveToNext();
  			}

  	  	  
  	  		adapterWhs = new ArrayAdapter<Warehouse>(this,
  	  				R.layout.frm_spinner_text, mWarehouse);
  	  		adapterWhs.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
  	  		spnwhs.setAdapter(adapterWhs);
  	  	}
  	  	catch(Exception e)
  	  	{
  	  		cls_dialog.Err(this, e.getMessage());
  	  		return;
  	  	}
  	  	finally
  	  	{
  	  		// If DB.open or the query throws, cur is still null here, so it is only closed
  	  		// when it was assigned.
  	  		if (cur != null) cur.close();
  	  		// Runs even after an error, so each loader always releases its database.
  	  		DB.close();
  	  	}
    }
    
    public void LoadProductGroup()
    {
		Cursor cur = null;
  		
  	  	try{
  	  		List<ProductGroup> mPrdGrpFilter = new ArrayList<ProductGroup>();
  	  		cls_txn_so objSO = new cls_txn_so();
  			DB = new cls_db();
  	  		DB.open();
  	  		
  	  		cur = objSO.ProductGroup(this, DB, "%");    	
  	  	
  			cur.moveToFirst();
  		  
  			while (!cur.isAfterLast()) {
  				// Same column order as the warehouse query: column 1 is the text and column 0 is
  				// the code.
  				mPrdGrpFilter.add(new ProductGroup(cur.getString(1), cur.getString(0)));  
  				cur.moveToNext();
  			}
  	  	  
  	  		adapterPrdGrp = new ArrayAdapter<ProductGroup>(this,
  	  				R.layout.frm_spinner_text, mPrdGrpFilter);
  	  		adapterPrdGrp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
  	  		spnPrdGrp.setAdapter(adapterPrdGrp);
  	  	}
  	  	catch(Exception e)
  	  	{
  	  		cls_dialog.Err(this, e.getMessage());
  	  		return;
  	  	}
  	  	finally
  	  	{
  	  		if (cur != null) cur.close();
  	  		DB.close();
  	  	}
    }
    
    public void LoadProductList(String strPrdGrpCode)
    {
    	try{ 	  		
	  		cls_txn_so objSO = new cls_txn_so();
			DB = new cls_db();
	  		DB.open();
	  		
	  		Cursor cur = objSO.ProductList(this, strPrdGrpCode,DB);
	  	  	
		  
	  		// All four arrays are sized from the cursor row count, so the loop below fills every
	  		// slot exactly once. Zero rows gives empty arrays and an empty list.
	  		strPrdCode = new String[cur.getCount()];
	  		strPrdDesc = new String[cur.getCount()];
	  		strPrdPrice = new String[cur.getCount()];
	  		strStkLvl = new String[cur.getCount()];
	  		
	  		ListView lvProduct = (ListView) findViewById(R.id.so_lv_prd);
	  		
	  		cur.moveToFirst();
		  
			int i=0;
		    while (!cur.isAfterLast()) 
		    {
		    	// Reads columns by position: 0 is the code, 1 the description, 2 the price, and 3
		    	// the stock level.
		    	strPrdCode[i] = cur.getString(0);
		    	strPrdDesc[i] = cur.getString(1);
		    	strPrdPrice[i] = cur.getString(2);
		    	strStkLvl[i] = cur.getString(3);
		    	cur.moveToNext();
		        i++;
		    }
		    // A new adapter is built on every load, because SwitchAdapter reads the freshly built
		    // arrays.
		    lvProduct.setAdapter(new SwitchAdapter(this));
		    lvProduct.setItemsCanFocus(false);
		    lvProduct.setOnItemClickListener(this);

		    cur.close();
		}
		catch(Exception e)
	  	{
			cls_dialog.Err(this, e.getMessage());
			return;
	  	}
		finally
		{
			DB.close();
		}
    }
    
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Warehouse selections also arrive here but do nothing, so the product list depends only
		// on the product group.
		if (parent == spnPrdGrp) {
			ProductGroup objPrdGrp = (ProductGroup)adapterPrdGrp.getItem(position);
			LoadProductList(objPrdGrp.getValue());
		  }

	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	/**
	 * The item count comes from strPrdCode passed to the superclass. getView reads all four arrays
	 * at the same position, so they must be the same length. Each call inflates a fresh row rather
	 * than reusing convertView.
	 */
	private class SwitchAdapter extends ArrayAdapter<String> {
		Activity context;

		SwitchAdapter(Activity context) {
			super(context, android.R.layout.simple_expandable_list_item_1,
					strPrdCode);
			this.context = context;
	    }

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = context.getLayoutInflater();
			String item = strPrdCode[position];
			String item2 = strPrdDesc[position];
			// Price and stock are shown with a leading space.
			String item3 = " " + strPrdPrice[position];
			String item4 = " " + strStkLvl[position];
			View row = (View) inflater.inflate(R.layout.frm_txn_so_prd_list_item, null);
			TextView label = (TextView) row.findViewById(R.id.so_tv_prd_code);
			label.setText(item);
			TextView label2 = (TextView) row.findViewById(R.id.so_tv_prd_desc);
			label2.setText(item2);
			TextView label3 = (TextView) row.findViewById(R.id.so_tv_prd_price);
			label3.setText(item3);
			TextView label4 = (TextView) row.findViewById(R.id.so_tv_prd_stock);
			label4.setText(item4);
			
			// trim removes the leading space added above, so a stock of "0" matches here. A value
			// such as "0.0" would not match and stays the default color.
			if("0".equals(item4.trim()))
			{
				// Plain stock text of "0" is shown in red.
				label4.setTextColor(Color.RED);
			}
			return (row);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The code is read back from the tapped row's TextView, not from the arrays.
		TextView tvPrdCode = (TextView)view.findViewById(R.id.so_tv_prd_code);
		String strSelectedPrd = tvPrdCode.getText().toString();
		
		Intent mLocalIntent = new Intent();
		
		Bundle mBundle = new Bundle();
		try
		{
			mBundle.putString("Prd_Code", strSelectedPrd);
		    mLocalIntent.putExtras(mBundle);
		    setResult(Activity.RESULT_OK,mLocalIntent);
			
		}
		catch(Exception ex)
		{
			cls_dialog.Err(this, ex.getMessage());
		}
		// Runs even if building the result failed, in which case no result is set and the caller
		// gets RESULT_CANCELED.
		finish();
		return;
	}

    
    
}
