/*
 * Shows the item lines and FOC lines of one fixed package in two tabbed grids, takes a package
 * quantity, and on save adds lines scaled by that quantity to the sales-order summary table passed
 * in under "SOSumm", returning it as the activity result. onCreate reads the extras, declares the
 * columns of both package tables, binds them to the grids, and then fills them through
 * LoadPackagePrd and LoadPackageFOC. Each Load method opens its own cls_db in the shared DB field
 * and closes it in its finally block. When the "Edit" extra is "Y", the package header comes from
 * the database, and on save the package's existing summary rows are replaced rather than added to.
 */
package quavovio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;

import dramerio.cls_datatable;
import dramerio.cls_db;

import ralnoria.cls_txn_so;

import ep_next.com.R;

import java.util.HashMap;

import revamp.EPActivityBase;

public class cls_so_pkg_fix_old extends EPActivityBase implements OnFocusChangeListener {

	/**
	 * Reassigned by every Load method, which opens it and closes it again in finally, so no
	 * connection stays open between calls.
	 */
	private cls_db DB;
	protected cls_menu Menu;
	protected TabHost tabHost;

	private cls_datagrid dgPkgItem,
						 dgPkgFOC;
	
	/**
	 * The two package tables hold rows read from the database, with each quantity taken for one
	 * package. dtSOSumm is replaced by the deserialized "SOSumm" extra whenever extras exist, and
	 * save appends to it and returns it.
	 */
	private cls_datatable dtPkgItem = new cls_datatable(), 
			  			  dtPkgFOC = new cls_datatable(), 
			  			  dtSOSumm = new cls_datatable();
	
	protected cls_menu.cls_menu_item mnuSave,
		  							 mnuReset,
		  							 mnuCancel;
	
	protected Dialog dlgQty;
	protected EditText txtQty;
	/**
	 * "Y" selects edit mode; any other value takes the new-package path in onCreate and skips the
	 * row removal in save.
	 */
	private String strEdit;
	protected String strPkgName,
					 strPkgPeriodFrom,
					 strPkgPeriodTo,
	  				 strFOC,
	  				 strMinQty,
	  				 strPkgCode;
	
	protected int intEditRowSelected;

    @Override
    public void onCreate(Bundle savedInstanceState)     
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_txn_so_pkg_fix_old);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		try{
		Intent myLocalIntent = getIntent();
	    Bundle myBundle = myLocalIntent.getExtras();
	    
	    txtQty = (EditText) this.findViewById(R.id.txn_so_pkg_fix_txt_qty);
	    
    	if(myBundle != null)
    	{
    		// strPkgCode must be set before LoadPackagePrd and LoadPackageFOC run further down,
    		// because both query by it.
    		strPkgCode = myBundle.getString("Pkg_Code");
    		strEdit = myBundle.getString("Edit");
    		
    		dtSOSumm = (cls_datatable)myBundle.getSerializable("SOSumm");
    		
    		TextView tvPkgCode = (TextView)this.findViewById(R.id.txn_so_pkg_fix_lbl_pkg_code);
    		tvPkgCode.setText(strPkgCode);
    		
    		// In edit mode the quantity field is prefilled from "Pkg_Qty" and the description and
    		// start date are read from the database. Otherwise they come from the "Pkg_Desc" and
    		// "Period_From" extras.
    		if(strEdit.equals("Y"))
    		{
    			String strPkgQty = myBundle.getString("Pkg_Qty");
    			txtQty.setText(strPkgQty);
    			
    			LoadPackageHDR(strPkgCode);
    		}
    		else
    		{
    			strPkgName = myBundle.getString("Pkg_Desc");
    			strPkgPeriodFrom = myBundle.getString("Period_From");
    			strPkgPeriodTo = myBundle.getString("Period_To");

    			TextView tvPkgDesc = (TextView)this.findViewById(R.id.txn_so_pkg_fix_lbl_pkg_desc);
        		tvPkgDesc.setText(strPkgName);
        		
        		TextView tvPkgPeridFrom = (TextView)this.findViewById(R.id.txn_so_pkg_fix_lbl_period_from);
        		tvPkgPeridFrom.setText(strPkgPeriodFrom);

    		}
    	}
    	
    	// Columns must exist before the Load methods set values on new rows. The per-package
    	// quantity is stored in pkg_qty; the Load methods never set qty.
    	dtPkgItem.addAllColumns(new String[]{"pkg_code",
	    			  "prd_code",
	    			  "prd_name",
	    			  "qty",
	    			  "uom_code",
	    			  "pkg_qty",
	    			  "must_ind",
	    			  "prd_list_price"});
    	
	    dtPkgFOC.addAllColumns(new String[]{"pkg_code",
					  "prd_code",
					  "prd_name",
					  "qty",
					  "uom_code",
					  "pkg_qty",
					  "must_ind",
					  "prd_list_price"});
	    
		// Grid column widths are scaled by screen size. On a large screen, for example, fscale is
		// 1.5 and the description column becomes 200 × 1.5 = 300. Only one size value can match,
		// so at most one of the two ifs applies.
		float fscale = 1;
		Configuration config = getResources().getConfiguration();
		int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		if (size ==  Configuration.SCREENLAYOUT_SIZE_LARGE) { fscale = 1.5f; }
		if (size ==  Configuration.SCREENLAYOUT_SIZE_XLARGE) { fscale = 2f; }
			
    	// Each grid shows four of the table's eight columns. The FOC grid uses slightly different
    	// widths for unit and quantity.
    	dgPkgItem = (cls_datagrid)findViewById(R.id.txn_so_dg_pkg_item);
    	dgPkgItem.addColumnStyle(getString(R.string.cls_so_prd_desc), "prd_name", 200*fscale);
		dgPkgItem.addColumnStyle(getString(R.string.cls_so_uom), "uom_code", 50*fscale);
		dgPkgItem.addColumnStyle(getString(R.string.cls_so_qty), "pkg_qty", 40*fscale);
    	dgPkgItem.addColumnStyle(getString(R.string.cls_so_lst_price), "prd_list_price", 100*fscale);
    	dgPkgItem.setDataSource(dtPkgItem);
		
    	
    	dgPkgFOC = (cls_datagrid)findViewById(R.id.txn_so_dg_pkg_foc);
    	dgPkgFOC.addColumnStyle(getString(R.string.cls_so_prd_desc), "prd_name", 200*fscale);
		dgPkgFOC.addColumnStyle(getString(R.string.cls_so_uom), "uom_code", 60*fscale);
		dgPkgFOC.addColumnStyle(getString(R.string.cls_so_qty), "pkg_qty", 30*fscale);
    	dgPkgFOC.addColumnStyle(getString(R.string.cls_so_lst_price), "prd_list_price", 100*fscale);
    	dgPkgFOC.setDataSource(dtPkgFOC);
		
	    txtQty.setOnFocusChangeListener(this);

	    // Loaded only after setDataSource, so the refresh at the end of each Load method shows the
	    // new rows.
	    LoadPackagePrd();
	    
	    LoadPackageFOC();
		
		tabHost = (TabHost)findViewById(R.id.tabhostPkg); // locate TabHost by its id at XML

  		// setup() is needed before addTab when the TabHost is found by id in the layout rather
  		// than hosted by a TabActivity.
  		tabHost.setup();

  		this.newTab("Item", getResources().getDrawable(R.drawable.so_product), R.id.tabItem); 
  		this.newTab("FOC", getResources().getDrawable(R.drawable.so_product), R.id.tabFOC);

  		SetupMenu();
  		// Keeps the soft keyboard closed when the screen opens, even though the quantity field is
  		// there.
  		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
  		
		}
		catch(Exception e)
		{
			// Any failure during setup is shown as a dialog prefixed "onCreate:". The activity
			// stays open with whatever was built so far.
			cls_dialog.Err(this, "onCreate:" + e.getMessage());
		}
    }
    
    /**
     * Three items are created, but only save and cancel are added to the menu. Reset gets a
     * listener but is never shown.
     */
    public void SetupMenu() throws Exception{
		Menu = new cls_menu(this);
		mnuSave = Menu.newMenuItem(R.drawable.btn_btm_save);
		mnuReset = Menu.newMenuItem(R.drawable.btn_btm_clear);		
		mnuCancel = Menu.newMenuItem(R.drawable.btn_btm_clear);
		
		mnuSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mnuSaveOnClick(v);
			}
		});
		
		mnuReset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mnuResetOnClick(v);
			}
		});
		
		mnuCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mnuCancelOnClick(v);
			}
		});
		
		Menu.addMenuItem(mnuSave);
		Menu.addMenuItem(mnuCancel);
		Menu.create();
	}
    
    /**
     * An empty quantity returns silently. Non-numeric text makes parseDouble throw, and the catch
     * block shows an error while the screen stays open.
     */
    private void mnuSaveOnClick(View v)
    {
    	try
    	{
    		if(txtQty.getText().toString().equals(""))
    		{
    			return;
    		}
    		
    		double dQty = Double.parseDouble(txtQty.getText().toString());
    		
    		// When editing, every summary row with this pkg_code is removed first so that saving
    		// again never duplicates the package, and the rows left are numbered again from 1 so
    		// the new lines follow on without repeating a line number.
    		if(strEdit.equals("Y"))
    		{
    			HashMap<String, String> condition = new HashMap<String, String>();
    			condition.put("pkg_code", strPkgCode);
    			cls_datatable.cls_datarow[] drSelected = dtSOSumm.select(condition);
    			
    			for(cls_datatable.cls_datarow drDataRow : drSelected){
    				dtSOSumm.remove(drDataRow);
    			}
    			// Renumbers the remaining rows 1..n. Without this, gaps left by the removed
    			// package rows would stay, and new line numbers could repeat old ones.
    			for(int i=0;i<=dtSOSumm.getRowSize()-1;i++){
    				dtSOSumm.getRow(i).set("line_no", String.valueOf(i+1));
    			}
    		}
    		
    		//Add Pkg Item
    		for(int i=0;i<=dtPkgItem.getRowSize()-1;i++)
        	{
        		cls_datatable.cls_datarow dr = dtSOSumm.newRow();
        		dr.set("prd_code", dtPkgItem.getRow(i).get("prd_code").toString());
        		dr.set("prd_name", dtPkgItem.getRow(i).get("prd_name").toString());
        		// The quantity is the per-package quantity times the number of packages, truncated
        		// by intValue. For example, pkg_qty 1.5 × 3 packages = 4.5, stored as "4".
        		Double dFinalQty = Double.parseDouble(dtPkgItem.getRow(i).get("pkg_qty").toString()) * dQty;
        		dr.set("qty", String.valueOf(dFinalQty.intValue()));
        		dr.set("uom_code", dtPkgItem.getRow(i).get("uom_code").toString());
        		dr.set("list_price", dtPkgItem.getRow(i).get("prd_list_price").toString());
        		// The amount uses the untruncated quantity and is written with Double's toString.
        		// For example, list price 10.50 × (2 × 3) = 63.0, stored as "63.0" in both amt and
        		// net_price.
        		Double dAmt = Double.parseDouble(dtPkgItem.getRow(i).get("prd_list_price").toString()) * (Double.parseDouble(dtPkgItem.getRow(i).get("pkg_qty").toString()) * dQty);
        		dr.set("amt",String.valueOf(dAmt));
        		dr.set("net_price", String.valueOf(dAmt));
        		dr.set("line_type_code", "");
        		dr.set("line_type_name", "");
                dr.set("I", "");
        		// Taken before the add below, so each new line gets the count plus one. With 4
        		// rows already, the next line is 5 and the one after is 6. dg_grp_ind gets the
        		// same value.
        		dr.set("line_no", String.valueOf(dtSOSumm.getRowSize()+1));
        		dr.set("FOC", "");
        		dr.set("disc_amt", "0");
        		dr.set("disc_type", "");
        		dr.set("ord_type", "");
        		dr.set("foc_type", "");
        		dr.set("ean_no", "");
        		dr.set("batch_no", "");
        		dr.set("foc_qty", "0");
        		dr.set("foc_ind", "");
        		dr.set("foc_uom", "");
        		dr.set("pkg_code", dtPkgItem.getRow(i).get("pkg_code").toString());
        		// Each line of the package stores the typed package count as raw text, not its own
        		// scaled quantity.
        		dr.set("pkg_qty", txtQty.getText().toString());
        		dr.set("pkg_type", "Fixed");
        		dr.set("dg_grp_ind", String.valueOf(dtSOSumm.getRowSize()+1));
        		dr.set("foc_reason_code", "");
        		dr.set("list_price_ind", "");
        		dr.set("ext_foc_ind", "");
        		dr.set("prd_reason_code", "");
        		dr.set("prd_reason_name", "");
        		dr.set("line_type_ind", "");
        		dr.set("disc_reason", "");
        		dr.set("sloc", "");
        		
        		dtSOSumm.add(dr);
        	}
    		
    		//Add PKG FOC
    		for(int i=0;i<=dtPkgFOC.getRowSize()-1;i++)
        	{
        		cls_datatable.cls_datarow dr = dtSOSumm.newRow();
        		dr.set("prd_code", dtPkgFOC.getRow(i).get("prd_code").toString());
        		dr.set("prd_name", dtPkgFOC.getRow(i).get("prd_name").toString());
        		// FOC quantities scale and truncate the same way as item quantities.
        		Double dFinalQty = Double.parseDouble(dtPkgFOC.getRow(i).get("pkg_qty").toString()) * dQty;
        		dr.set("qty", String.valueOf(dFinalQty.intValue()));
        		dr.set("uom_code", dtPkgFOC.getRow(i).get("uom_code").toString());
        		// FOC lines carry zero price and amount, the FOC flag "F" and ord_type "TANN",
        		// unlike item lines, which leave both blank.
        		dr.set("list_price", "0.00");
        		dr.set("amt","0.00");
        		dr.set("net_price", "0.00");
        		dr.set("line_type_code", "");
        		dr.set("line_type_name", "");
                dr.set("I", "");
        		// Item lines were added first, so FOC line numbers continue after the last item
        		// line.
        		dr.set("line_no", String.valueOf(dtSOSumm.getRowSize()+1));
        		dr.set("FOC", "F");
        		dr.set("disc_amt", "0");
        		dr.set("disc_type", "");
        		dr.set("ord_type", "TANN");
        		dr.set("foc_type", "");
        		dr.set("ean_no", "");
        		dr.set("batch_no", "");
        		dr.set("foc_qty", "0");
        		dr.set("foc_ind", "");
        		dr.set("foc_uom", "");
        		dr.set("pkg_code", dtPkgFOC.getRow(i).get("pkg_code").toString());
        		dr.set("pkg_qty", txtQty.getText().toString());
        		dr.set("pkg_type", "Fixed");
        		dr.set("dg_grp_ind", String.valueOf(dtSOSumm.getRowSize()+1));
        		dr.set("foc_reason_code", "");
        		dr.set("list_price_ind", "");
        		dr.set("ext_foc_ind", "");
        		dr.set("prd_reason_code", "");
        		dr.set("prd_reason_name", "");
        		dr.set("line_type_ind", "");
        		dr.set("disc_reason", "");
        		dr.set("sloc", "");
        		
        		dtSOSumm.add(dr);
        	}
    		
    		// The whole summary table goes back under "SOSumm" with RESULT_OK, including rows that
    		// existed before this screen.
    		Intent mLocalIntent = new Intent();
    		mLocalIntent.putExtra("SOSumm", dtSOSumm);
    		setResult(Activity.RESULT_OK, mLocalIntent);
    		finish();
    		return;
    		
    	}
    	catch(Exception ex)
    	{
    		// A failure partway through leaves dtSOSumm partly changed in this activity, sets no
    		// result, and keeps the screen open.
    		cls_dialog.Err(this,  "cls_so_pkg_fix.mnuSaveOnClick:" + ex.getMessage());
    	}
    	
    }

    /**
     * Finishes without calling setResult, so the caller gets Android's default RESULT_CANCELED and
     * no summary table.
     */
    private void mnuResetOnClick(View v)
    {
    	finish();
    	return;
    }
    
    private void mnuCancelOnClick(View v)
    {
    	finish();
    	return;
    }
    
     
    /**
     * The tag text is also used as the tab label. contentID must name a view inside the TabHost's
     * content area.
     */
    protected void newTab(String tag, Drawable drawable, int contentID)
    {
    	TabSpec tabSpec = tabHost.newTabSpec(tag);
  		tabSpec.setIndicator(tag, drawable);
  		tabSpec.setContent(contentID);
  		tabHost.addTab(tabSpec);
    }
    
    /**
     * Every row returned overwrites the same two labels, so with several rows the last one's name
     * and start date are what stay shown.
     */
    public void LoadPackageHDR(String strPkgCode){
    	try
    	{
	    	    cls_txn_so objSO = new cls_txn_so();
				DB = new cls_db();
		  		DB.open();

		  		Cursor cur = objSO.Packaging(this, DB, strPkgCode);  
				cur.moveToFirst();
			  
				int i=0;
			    while (!cur.isAfterLast()) 
			    {
			    	TextView tvPkgDesc = (TextView)this.findViewById(R.id.txn_so_pkg_fix_lbl_pkg_desc);
	        		tvPkgDesc.setText(cur.getString(cur.getColumnIndex("package_name")));
	        		
	        		TextView tvPkgPeridFrom = (TextView)this.findViewById(R.id.txn_so_pkg_fix_lbl_period_from);
	        		tvPkgPeridFrom.setText(cur.getString(cur.getColumnIndex("start_date")));
			    	cur.moveToNext();
			        i++;
			    }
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
   
        
    /**
     * Maps query columns onto the table: qty becomes pkg_qty and list_price becomes
     * prd_list_price. Rows are appended, so calling this twice would duplicate them.
     */
    public void LoadPackageFOC(){
    	try
    	{
	    	    cls_txn_so objSO = new cls_txn_so();
				DB = new cls_db();
		  		DB.open();
		  		
		  		Cursor cur = objSO.PackageFOC(this, DB, strPkgCode);  
		  
				cur.moveToFirst();
			  
				int i=0;
			    while (!cur.isAfterLast()) 
			    {
			    	cls_datatable.cls_datarow dr = dtPkgFOC.newRow();
			    		dr.set("pkg_code", cur.getString(cur.getColumnIndex("package_code")));
			    		dr.set("prd_code", cur.getString(cur.getColumnIndex("prd_code")));
			    		dr.set("prd_name", cur.getString(cur.getColumnIndex("prd_name")));
			    		dr.set("uom_code", cur.getString(cur.getColumnIndex("uom_code"))); 
			    		dr.set("pkg_qty", cur.getString(cur.getColumnIndex("qty")));
			    		dr.set("must_ind", cur.getString(cur.getColumnIndex("must_ind")));
			    		dr.set("prd_list_price", cur.getString(cur.getColumnIndex("list_price")));
			    		
			    	dtPkgFOC.add(dr);
			    	
			    	cur.moveToNext();
			        i++;
			    }
			    
			    // Refreshes once after all rows are added, so the grid redraws a single time.
			    dgPkgFOC.refresh();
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
    	
    /**
     * Same pattern as LoadPackageFOC, but with this query's column names: package_qty becomes
     * pkg_qty, and prd_list_price is kept as prd_list_price.
     */
    public void LoadPackagePrd(){
    	try
    	{
	    	    cls_txn_so objSO = new cls_txn_so();
				DB = new cls_db();
		  		DB.open();
		  		
		  		Cursor cur = objSO.PackageProduct(this, DB, strPkgCode);  
		  
				cur.moveToFirst();
			  
				int i=0;
			    while (!cur.isAfterLast()) 
			    {
			    	cls_datatable.cls_datarow dr = dtPkgItem.newRow();
			    		dr.set("pkg_code", cur.getString(cur.getColumnIndex("package_code")));
			    		dr.set("prd_code", cur.getString(cur.getColumnIndex("prd_code")));
			    		dr.set("prd_name", cur.getString(cur.getColumnIndex("prd_name")));
			    		dr.set("uom_code", cur.getString(cur.getColumnIndex("uom_code"))); 
			    		dr.set("pkg_qty", cur.getString(cur.getColumnIndex("package_qty")));
			    		dr.set("must_ind", cur.getString(cur.getColumnIndex("must_ind")));
			    		dr.set("prd_list_price", cur.getString(cur.getColumnIndex("prd_list_price")));
			    		
			    	dtPkgItem.add(dr);
			    	
			    	cur.moveToNext();
			        i++;
			    }
			    
			    dgPkgItem.refresh();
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
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the quantity field is registered with this listener in onCreate, so this is the
		// only case handled.
		switch (v.getId()) {
		case R.id.txn_so_pkg_fix_txt_qty:
			// An empty field returns here on both gaining and losing focus, so it is left empty
			// either way.
			if(txtQty.getText().toString().equals("")){
				return;
			}
			
			if(hasFocus){
				// On focus, a value of exactly 1 is cleared so the user can type over it.
				// The value is parsed as a decimal, so fractional values are accepted; text that
				// does not parse is left as typed.
				try {
					if (Double.parseDouble(txtQty.getText().toString()) == 1){
						txtQty.setText("");
					}
				} catch (NumberFormatException e) {
					return;
				}
		    }
			else{
			    if (txtQty.getText().toString().length() <= 0){
			        txtQty.setText("0");
			    }
			}
			break;
		}
		
	}
	
	
}
