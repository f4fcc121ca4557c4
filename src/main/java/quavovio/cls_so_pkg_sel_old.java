/*
 * Shows a selective package's purchase items and free-of-charge (FOC) items in two tabbed grids,
 * lets the user set a quantity per row, and on Save merges the chosen rows into a sales-order
 * summary table that is returned to the caller. onCreate reads the package code, the "Edit" flag
 * and the "SOSumm" table from the intent extras. It then loads the header, item and FOC rows
 * through cls_txn_so cursors, prefilling each quantity from any SOSumm row with the same package,
 * product and UOM. Long-pressing a row opens a quantity dialog; dlgQty and intEditRowSelected
 * carry that row to the update handlers, which write the new value and recompute the totals. The
 * FOC allowance that CalculateTotalQty writes to tvTtlFOCQty is read back by both the FOC update
 * check and the Save validation.
 */
package quavovio;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;

import dramerio.cls_datatable;
import dramerio.cls_db;

import ralnoria.cls_txn_so;

import ep_next.com.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import revamp.EPActivityBase;

public class cls_so_pkg_sel_old extends EPActivityBase {
    protected cls_menu Menu;
    protected cls_menu.cls_menu_item mnuSave;
    protected cls_menu.cls_menu_item mnuReset;
    protected cls_menu.cls_menu_item mnuCancel;
    
    /**
     * Header values from the extras; the period, minimum quantity and FOC values are only read
     * when the screen is not in edit mode.
     */
    protected String strPkgCode;
    protected String strPkgName;
    protected String strPkgPeriodFrom;
    protected String strPkgPeriodTo;
    protected String strMinQty;
    protected String strFOC;
	/**
	 * "Y" means the package is being edited. The header labels then keep the database values, and
	 * Save first removes this package's earlier rows from dtSOSumm.
	 */
	private String strEdit;

    protected TextView tvPkgMinQty;
    protected TextView tvPkgFOC;
    protected TextView tvTtlQty;
    protected TextView tvTtlFOCQty; 
    
    protected Dialog dlgQty;
    protected TabHost tabHost;
    
    /**
     * Index of the row whose dialog is open. It is shared by the item and FOC grids, so it refers
     * to whichever grid was long-pressed last.
     */
    protected int intEditRowSelected;
    
    private cls_datagrid dgPkgItem;
    private cls_db DB;
    
    private cls_datagrid dgPkgFOC;
    /**
     * Both grid tables hold the same eight columns. "qty" is the quantity the user chose, kept as
     * a string, and "pkg_qty" is the quantity defined by the package.
     */
    private cls_datatable dtPkgItem = new cls_datatable();
	private cls_datatable dtPkgFOC = new cls_datatable();
	/**
	 * Minimum purchase amount read from the header's "package_amt"; it stays 0 if the header query
	 * returns no rows.
	 */
	private double dPkgMinAmt = 0;
	/**
	 * Order summary received through the "SOSumm" extra. Save changes it in place and sends it
	 * back as the result.
	 */
	private cls_datatable dtSOSumm = new cls_datatable();
	/**
	 * Two-decimal pattern; for example 12.5 formats as "12.50".
	 */
	private DecimalFormat df=new DecimalFormat("0.00");
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.frm_txn_so_pkg_sel_old);
        // Force Portrait View.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	try
    	{
    		Intent myLocalIntent  = getIntent();
		    Bundle myBundle = myLocalIntent.getExtras();
		    if(myBundle != null)
			{
		    	this.strPkgCode = myBundle.getString("Pkg_Code");
		    	this.strPkgName = myBundle.getString("Pkg_Desc");
		    	this.strEdit = myBundle.getString("Edit");
		    	// Replaces the empty initial table. The product and FOC loads later search this
		    	// table to prefill quantities.
		    	this.dtSOSumm = (cls_datatable)myBundle.getSerializable("SOSumm");
		    	final TextView tvPkgCode =(TextView) this.findViewById(R.id.txn_so_pkg_lbl_pkg_code);
		    	final TextView tvPkgDesc =(TextView) this.findViewById(R.id.txn_so_pkg_lbl_pkg_desc);
		    	final TextView tvPkgPeridFrom =(TextView) this.findViewById(R.id.txn_so_pkg_lbl_period_from);
		    	final TextView txn_so_pkg_lbl_min_amt =(TextView) this.findViewById(R.id.txn_so_pkg_lbl_min_amt);
		    	tvPkgMinQty =(TextView) this.findViewById(R.id.txn_so_pkg_lbl_min_qty);
	    		tvPkgFOC =(TextView) this.findViewById(R.id.txn_so_pkg_lbl_foc);
	    		// Runs before the amount label is set, so dPkgMinAmt already holds the database
	    		// value. It also fills the header labels, which the non-edit branch below then
	    		// overwrites with the extras.
	    		LoadPackageHDR(strPkgCode);
	    		txn_so_pkg_lbl_min_amt.setText(String.valueOf(df.format( dPkgMinAmt)));
		    	// Requires the "Edit" extra whenever extras are present; if it is missing, the
		    	// exception goes to the catch block below and setup stops there.
		    	if(!strEdit.equals("Y"))
		    	{
					this.strPkgPeriodFrom = myBundle.getString("Period_From");
			    	this.strPkgPeriodTo = myBundle.getString("Period_To");
			    	this.strMinQty = myBundle.getString("Min_Qty");
			    	this.strFOC = myBundle.getString("Foc");
			    	// The package code label is only filled in this branch.
			    	tvPkgCode.setText(strPkgCode);
				    tvPkgDesc.setText(strPkgName);
				    tvPkgPeridFrom.setText(strPkgPeriodFrom);
				    tvPkgMinQty.setText(strMinQty);
				    tvPkgFOC.setText(strFOC);
		    	}
			}
		    
		    tvTtlQty =(TextView) this.findViewById(R.id.txn_so_pkg_lbl_ttl_qty);
		    tvTtlFOCQty =(TextView) this.findViewById(R.id.txn_so_pkg_lbl_ttl_foc);
		    // Placeholder totals; CalculateTotalQty overwrites them once the rows are loaded.
		    tvTtlQty.setText("0");
		    tvTtlFOCQty.setText("0");
		      
		    // The columns must exist before the grids bind to these tables and before the load
		    // methods add rows.
		    dtPkgItem.addAllColumns(new String[]{"pkg_code","prd_code","prd_name","qty","uom_code","pkg_qty","must_ind","prd_list_price"});
		    dtPkgFOC.addAllColumns(new String[]{"pkg_code","prd_code","prd_name","qty","uom_code","pkg_qty","must_ind","prd_list_price"});
			
		    // Scale factor for the column widths: 1 on normal screens, 1.5 on large and 2 on
		    // xlarge. For example, "Prd Desc" is 200 wide normally and 300 on a large screen.
		    float fscale = 1;
			Configuration config = getResources().getConfiguration();
			int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			if (size == Configuration.SCREENLAYOUT_SIZE_LARGE)
			    fscale=1.5f;
			if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE)
			    fscale=2;
			 
		    this.dgPkgItem = (cls_datagrid)this.findViewById(R.id.txn_so_dg_pkg_item);
		    this.dgPkgItem.addColumnStyle("Prd Desc", "prd_name", 200*fscale); 
		    this.dgPkgItem.addColumnStyle("UOM", "uom_code", 60*fscale);
		    this.dgPkgItem.addColumnStyle("Qty", "qty", 50*fscale);
		    this.dgPkgItem.addColumnStyle("Package Qty", "pkg_qty", 0);
		    this.dgPkgItem.addColumnStyle("Ind", "must_ind", 50*fscale);
		    this.dgPkgItem.addColumnStyle("List Price", "prd_list_price", 100*fscale);
		    this.dgPkgItem.setDataSource(dtPkgItem);
		    // A long press on an item row opens the quantity dialog for that row.
		    this.dgPkgItem.setLvOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					return LvOnItemLongClick(arg0, arg1, arg2, arg3);
				}
			});
		    
		    this.dgPkgFOC = (cls_datagrid)this.findViewById(R.id.txn_so_dg_pkg_foc);
		    this.dgPkgFOC.addColumnStyle("Prd Desc", "prd_name", 200*fscale); 
		    this.dgPkgFOC.addColumnStyle("UOM", "uom_code", 60*fscale);
		    this.dgPkgFOC.addColumnStyle("Qty", "qty", 50*fscale);
		    this.dgPkgFOC.addColumnStyle("Package Qty", "pkg_qty", 0);
		    this.dgPkgFOC.addColumnStyle("Ind", "must_ind", 50*fscale);
		    this.dgPkgFOC.addColumnStyle("List Price", "prd_list_price", 100*fscale);
		    this.dgPkgFOC.setDataSource(dtPkgFOC);
		    this.dgPkgFOC.setLvOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					return LvFOCOnItemLongClick(arg0, arg1, arg2, arg3);
				}
			});
		    
		    // The grids must be bound before the loads, because each load refreshes its grid.
		    // Totals come last because they sum the loaded quantities.
		    LoadPackagePrd();
		    LoadPackageFOC();
		    CalculateTotalQty();
		    
		    tabHost = (TabHost) findViewById(R.id.tabhostPkg);
		    // setup() is required before addTab when a TabHost is found by id rather than hosted
		    // by a TabActivity.
		    tabHost.setup();
		    newTab("Item",getResources().getDrawable(R.drawable.so_product),R.id.tabItem);
		    newTab("FOC",getResources().getDrawable(R.drawable.so_product),R.id.tabFOC);
		    this.SetupMenu();
    	}
    	catch(Exception e)
    	{
    		// Any failure during setup is only reported in a dialog, and the screen stays open
    		// with the steps completed so far.
    		cls_dialog.Err(this, e.getMessage());
    	}
    }
	
	/**
	 * Opens a new cls_db, queries the package header and copies its fields into the labels and
	 * dPkgMinAmt. If the query returns several rows, the last one wins.
	 */
	public void LoadPackageHDR(String strPkgCode)
	{
		try
		{
			cls_txn_so objSO = new cls_txn_so();
			this.DB=new cls_db();
			this.DB.open();
			Cursor cur = objSO.Packaging(this, DB, strPkgCode);
			int i = 0;
			cur.moveToFirst();
			while(!cur.isAfterLast() )
			{
				TextView tvPkgDesc =(TextView) this.findViewById(R.id.txn_so_pkg_lbl_pkg_desc);
    			tvPkgDesc.setText(cur.getString(cur.getColumnIndex("package_name")));
    			
				TextView tvPkgPeridFrom =(TextView) this.findViewById(R.id.txn_so_pkg_lbl_period_from);
    			tvPkgPeridFrom.setText(cur.getString(cur.getColumnIndex("start_date")));
    			
    			TextView tvPkgMinQty =(TextView) this.findViewById(R.id.txn_so_pkg_lbl_min_qty);
    			tvPkgMinQty.setText(cur.getString(cur.getColumnIndex("package_qty")));
    			
    			TextView tvPkgFOC =(TextView) this.findViewById(R.id.txn_so_pkg_lbl_foc);
    			tvPkgFOC.setText(cur.getString(cur.getColumnIndex("foc_cond_qty")));
    			// A null or non-numeric "package_amt" throws here; the catch shows the message and
    			// the labels keep what was already set.
    			dPkgMinAmt =Double.parseDouble(cur.getString(cur.getColumnIndex("package_amt")));
				cur.moveToNext();
				i++;
			}
			cur.close();
		}catch (Exception e)
		{
			cls_dialog.Err(this, e.getMessage());
		}
		finally
		{
			// The connection is closed even after a failure. DB is reassigned by every load
			// method.
			this.DB.close();
		}
		
	}

	/**
	 * Builds the bottom menu and wires each button to its handler; only Save and Cancel are added
	 * to the menu before create().
	 */
	public void SetupMenu() throws Exception
	{
		Menu = new cls_menu(this);
		
		mnuSave  = Menu.newMenuItem(R.drawable.btn_btm_save);	
		mnuReset  = Menu.newMenuItem(R.drawable.btn_btm_clear);	
		mnuCancel = Menu.newMenuItem(R.drawable.btn_btm_clear);	
		
		mnuSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mnuSaveOnClick(v);
			}
		});
		
		mnuReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mnuResetOnClick(v);
			}
		});
		
		mnuCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mnuCancelOnClick(v);
			}
		});
		
		Menu.addMenuItem(mnuSave);
		Menu.addMenuItem(mnuCancel);
		Menu.create();
	}	
	
	/**
	 * Validates in this order: required item rows, minimum quantity, minimum amount, required FOC
	 * rows, FOC limit. The first failure shows a message and returns without changing dtSOSumm; if
	 * all pass, the rows are written and the result is returned.
	 */
	private void mnuSaveOnClick(View v)
	{
		Double dMinQty=0.0,dPurchaseQty=0.0,dPurchaseAmt=0.0,dFOCQty=0.0,i = 0.0;
		try
		{
			// Package minimum quantity, read back from its label.
			dMinQty= Double.parseDouble(tvPkgMinQty.getText().toString());
			// FOC allowance that CalculateTotalQty computed and stored in the total FOC label.
			Double dMinFOCQty= Double.parseDouble(tvTtlFOCQty.getText().toString());
			//check must ind haven't key in mean 0 qty
			for(i=0.0;i<=dtPkgItem.getRowSize()-1;i++)
			{
				if(dtPkgItem.getRow(i.intValue()).get("must_ind").toString().equals("Y") && dtPkgItem.getRow(i.intValue()).get("qty").toString().equals("0"))
				{
					cls_dialog.Info(cls_so_pkg_sel_old.this, getString(R.string.strPackageMinQty) + dtPkgItem.getRow(i.intValue()).get("prd_name").toString());
					return;
				}
				else
				{
					// Running totals; for example, rows qty 2 at 5.00 and qty 3 at 1.50 give a
					// quantity of 5 and an amount of 14.5.
					dPurchaseQty=dPurchaseQty+Double.parseDouble(dtPkgItem.getRow(i.intValue()).get("qty").toString());
					dPurchaseAmt=dPurchaseAmt+Double.parseDouble(dtPkgItem.getRow(i.intValue()).get("qty").toString())* Double.parseDouble(dtPkgItem.getRow(i.intValue()).get("prd_list_price").toString());
				}
			}
			//check min qty not less than package min qty
			if(dMinQty>dPurchaseQty)
			{
				cls_dialog.Warning(this, getString(R.string.strQtyisLessThanMinQty));
				return;
			}
			//check min amt not less than package min amt
			if(dPurchaseAmt<dPkgMinAmt)
			{
				df.setMaximumFractionDigits(2);	
				cls_dialog.Warning(this, getString(R.string.strQtyisLessThanMinAmt) +" " + df.format(dPkgMinAmt)
						+"\n" + getString(R.string.strQtyisLessThanMinAmt2) + " " + df.format(dPurchaseAmt));
				return;
			}
			//check must ind haven't key in mean 0 qty
			for(i=0.0;i<=dtPkgFOC.getRowSize()-1;i++)
			{
				if(dtPkgFOC.getRow(i.intValue()).get("must_ind").toString().equals("Y") && dtPkgFOC.getRow(i.intValue()).get("qty").toString().equals("0"))
				{
					cls_dialog.Info(this, getString(R.string.strPackageFOCMinQty) + dtPkgFOC.getRow(i.intValue()).get("prd_name").toString());
					return;
				}
				else
				dFOCQty=dFOCQty+Double.parseDouble(dtPkgFOC.getRow(i.intValue()).get("qty").toString());
			}
			//check foc qty not more than package foc qty
			if(dFOCQty>dMinFOCQty)
			{
				cls_dialog.Info(this, getString(R.string.strFOCQtyIsMoreThanTheFOCLimit));
				return;
			}
			//delete sosumm if edit, then number the rows left again from 1
			if(strEdit.equals("Y"))
			{
				HashMap<String, String> condition = new HashMap<String, String>();
				condition.put("pkg_code", this.strPkgCode);
			    cls_datatable.cls_datarow[] drSelected = this.dtSOSumm.select(condition);
			    for(cls_datatable.cls_datarow drDataRow:drSelected)
			    {
			    	dtSOSumm.remove(drDataRow);
			    }
			    for(int j=0;j<dtSOSumm.getRowSize();j++)
			    {
			    	dtSOSumm.getRow(j).set("line_no", String.valueOf(j+1));
			    }
			}
			
			// Only rows with a positive quantity become order lines; zero-quantity rows are left
			// out.
			for(i=0.0;i<=dtPkgItem.getRowSize()-1;i++)
			{
				if(Double.parseDouble(dtPkgItem.getRow(i.intValue()).get("qty").toString())>0)
				{
					cls_datatable.cls_datarow dr = dtSOSumm.newRow();

					dr.set("prd_code", dtPkgItem.getRow(i.intValue()).get("prd_code").toString());
					dr.set("prd_name", dtPkgItem.getRow(i.intValue()).get("prd_name").toString());
					dr.set("qty", dtPkgItem.getRow(i.intValue()).get("qty").toString());
					dr.set("uom_code", dtPkgItem.getRow(i.intValue()).get("uom_code").toString());
					dr.set("list_price", dtPkgItem.getRow(i.intValue()).get("prd_list_price").toString());
					// Line amount is price times quantity; for example, 1.50 × 4 stores "6.0".
					// net_price receives the same total.
					Double dAmt=Double.parseDouble(dtPkgItem.getRow(i.intValue()).get("prd_list_price").toString())*Double.parseDouble(dtPkgItem.getRow(i.intValue()).get("qty").toString());
					dr.set("amt", String.valueOf(dAmt));
					dr.set("net_price", String.valueOf(dAmt));
					dr.set("line_type_code","");
					dr.set("line_type_name","");
					dr.set("I","");
					// Row count plus one is taken before add(), so each new line gets the next
					// number; with 3 rows the line is 4. dg_grp_ind uses the same value.
					dr.set("line_no", String.valueOf(dtSOSumm.getRowSize()+1));
					dr.set("FOC", "");
					dr.set("disc_amt", "");
					dr.set("disc_type","");
					dr.set("ord_type", "");
					dr.set("foc_type", "");
					dr.set("ean_no", "");
					dr.set("batch_no", "");
					dr.set("foc_qty", "");
					dr.set("foc_ind", "");
					dr.set("foc_uom", "");
					dr.set("pkg_code", dtPkgItem.getRow(i.intValue()).get("pkg_code").toString());
					// pkg_qty receives the chosen quantity, not the package-defined one held in
					// the grid row.
					dr.set("pkg_qty", dtPkgItem.getRow(i.intValue()).get("qty").toString());
					dr.set("pkg_type", "Selective");
					dr.set("dg_grp_ind", String.valueOf(dtSOSumm.getRowSize()+1));
					dr.set("foc_reason_code", "");
					dr.set("list_price_ind", "");
					dr.set("ext_foc_ind", "");
					dr.set("prd_reason_code", "");
					dr.set("prd_reason_name", "");
					dr.set("line_type_ind", "");
					dr.set("disc_reason", "");
					dr.set("sloc", "");
					this.dtSOSumm.add(dr);
				}
			}
			
			// FOC rows are written the same way but with zero prices, FOC set to "F" and ord_type
			// set to "TANN".
			for(i=0.0;i<=dtPkgFOC.getRowSize()-1;i++)
			{
				if(Double.parseDouble(dtPkgFOC.getRow(i.intValue()).get("qty").toString())>0)
				{
					cls_datatable.cls_datarow dr = dtSOSumm.newRow();

					dr.set("prd_code", dtPkgFOC.getRow(i.intValue()).get("prd_code").toString());
					dr.set("prd_name", dtPkgFOC.getRow(i.intValue()).get("prd_name").toString());
					dr.set("qty", dtPkgFOC.getRow(i.intValue()).get("qty").toString());
					dr.set("uom_code", dtPkgFOC.getRow(i.intValue()).get("uom_code").toString());
					dr.set("list_price", "0.00");
					dr.set("amt", "0.00");
					dr.set("net_price", "0.00");
					dr.set("line_type_code","");
					dr.set("line_type_name","");
					dr.set("I","");
					dr.set("line_no", String.valueOf(dtSOSumm.getRowSize()+1));
					dr.set("FOC", "F");
					dr.set("disc_amt", "");
					dr.set("disc_type","");
					dr.set("ord_type", "TANN");
					dr.set("foc_type", "");
					dr.set("ean_no", "");
					dr.set("batch_no", "");
					dr.set("foc_qty", "");
					dr.set("foc_ind", "");
					dr.set("foc_uom", "");
					dr.set("pkg_code", dtPkgFOC.getRow(i.intValue()).get("pkg_code").toString());
					dr.set("pkg_qty", dtPkgFOC.getRow(i.intValue()).get("qty").toString());
					dr.set("pkg_type", "Selective");
					dr.set("dg_grp_ind", String.valueOf(dtSOSumm.getRowSize()+1));
					dr.set("foc_reason_code", "");
					dr.set("list_price_ind", "");
					dr.set("ext_foc_ind", "");
					dr.set("prd_reason_code", "");
					dr.set("prd_reason_name", "");
					dr.set("line_type_ind", "");
					dr.set("disc_reason", "");
					dr.set("sloc", "");
					this.dtSOSumm.add(dr);
				}
			}

			Intent mLocalIntent=new Intent();
			
			mLocalIntent.putExtra("SOSumm",dtSOSumm);
			
			// -1 is Activity.RESULT_OK; the caller reads the updated table from the "SOSumm"
			// extra.
			setResult(-1,mLocalIntent);
			finish();
		}
		catch(Exception ex)
		{
			// Any parse or table error is shown with the method name as a prefix, and the screen
			// stays open.
			cls_dialog.Err(this, "cls_so_pkg_sel.mnuSaveOnClick:"+ ex.getMessage());
		}
	}
 
	/**
	 * Closing without setResult gives the caller RESULT_CANCELED, so dtSOSumm changes are not
	 * returned.
	 */
	private void mnuResetOnClick(View v)
	{
		finish();
	}
	
	private void mnuCancelOnClick(View v)
	{
		// Same as reset: closes with no result.
		finish();
	}
	
	/**
	 * Opens the quantity dialog for an item row and returns true so the long press counts as
	 * handled. A position of -1 is ignored.
	 */
	public boolean LvOnItemLongClick(AdapterView<?> arg0, View v, int position, long id)
	{
		if(position != -1)
		{	
			try
			{
				// Kept for btnUpdateOnClick, which writes the new quantity back into this row.
				intEditRowSelected = position;
				String strPrdCodeEdit = dtPkgItem.getRow(position).get("prd_code").toString();
				String strPrdNameEdit = dtPkgItem.getRow(position).get("prd_name").toString();
				String strQtyEdit = dtPkgItem.getRow(position).get("qty").toString();
				String strUOMCodeEdit = dtPkgItem.getRow(position).get("uom_code").toString();
				String strPkgQtyEdit = dtPkgItem.getRow(position).get("pkg_qty").toString();
				String strMustIndEdit = dtPkgItem.getRow(position).get("must_ind").toString();
				String strPrdListPriceEdit = dtPkgItem.getRow(position).get("prd_list_price").toString();
				
				// A new dialog is built on every long press and replaces the one in dlgQty.
				dlgQty = new Dialog(this);
				dlgQty.setContentView(R.layout.frm_txn_so_pkg_sel_edit);
				dlgQty.setTitle(getString(R.string.alrt_msg_quantity));
				dlgQty.show();
				
				EditText txtQty = (EditText)dlgQty.findViewById(R.id.txn_so_pkg_txt_qty);
				txtQty.setText(strQtyEdit);
				// Selecting the whole text makes typing replace the current quantity.
				txtQty.selectAll();
				
				TextView tvPrdCode = (TextView)dlgQty.findViewById(R.id.txn_so_pkg_lbl_prd_code);
				tvPrdCode.setText(strPrdCodeEdit);
				
				TextView tvPrdName = (TextView)dlgQty.findViewById(R.id.txn_so_pkg_lbl_prd_name);
				tvPrdName.setText(strPrdNameEdit);
				
				TextView tvUOM = (TextView)dlgQty.findViewById(R.id.txn_so_pkg_lbl_uom);
				tvUOM.setText(strUOMCodeEdit);
				
				TextView tvPkgQty = (TextView)dlgQty.findViewById(R.id.txn_so_pkg_pkg_qty);
				tvPkgQty.setText(strPkgQtyEdit);
				
				TextView tvMustInd = (TextView)dlgQty.findViewById(R.id.txn_so_pkg_must_ind);
				tvMustInd.setText(strMustIndEdit);
				
				TextView tvListPrice = (TextView)dlgQty.findViewById(R.id.txn_so_pkg_prd_list_price);
				tvListPrice.setText(strPrdListPriceEdit);
				
				Button btnUpdate = (Button)dlgQty.findViewById(R.id.txn_so_pgk_btn_update);
				btnUpdate.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						btnUpdateOnClick(v);
					}
				});
				
				Button btnCancel = (Button)dlgQty.findViewById(R.id.txn_so_pgk_btn_cencel);
				btnCancel.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						btnCancelOnClick(v);
					}
				});	
			
			}catch (Exception ex)
			{
				cls_dialog.Err(this, ex.getMessage());
			}
		}
		return true;
	}
	
	/**
	 * Same dialog as LvOnItemLongClick, filled from the FOC table; Update goes to
	 * btnUpdateFOCOnClick, which also checks the FOC limit.
	 */
	public boolean LvFOCOnItemLongClick(AdapterView<?> arg0, View v, int position, long id)
	{
		if(position != -1)
		{	
			try
			{
				intEditRowSelected = position;
				String strPrdCodeEdit = dtPkgFOC.getRow(position).get("prd_code").toString();
				String strPrdNameEdit = dtPkgFOC.getRow(position).get("prd_name").toString();
				String strQtyEdit = dtPkgFOC.getRow(position).get("qty").toString();
				String strUOMCodeEdit = dtPkgFOC.getRow(position).get("uom_code").toString();
				String strPkgQtyEdit = dtPkgFOC.getRow(position).get("pkg_qty").toString();
				String strMustIndEdit = dtPkgFOC.getRow(position).get("must_ind").toString();
				String strPrdListPriceEdit = dtPkgFOC.getRow(position).get("prd_list_price").toString();
				
				dlgQty = new Dialog(this);
				dlgQty.setContentView(R.layout.frm_txn_so_pkg_sel_edit);
				dlgQty.setTitle(getString(R.string.alrt_msg_quantity));
				dlgQty.show();
				
				EditText txtQty = (EditText)dlgQty.findViewById(R.id.txn_so_pkg_txt_qty);
				txtQty.setText(strQtyEdit);
				txtQty.selectAll();
				
				TextView tvPrdCode = (TextView)dlgQty.findViewById(R.id.txn_so_pkg_lbl_prd_code);
				tvPrdCode.setText(strPrdCodeEdit);
				
				TextView tvPrdName = (TextView)dlgQty.findViewById(R.id.txn_so_pkg_lbl_prd_name);
				tvPrdName.setText(strPrdNameEdit);
				
				TextView tvUOM = (TextView)dlgQty.findViewById(R.id.txn_so_pkg_lbl_uom);
				tvUOM.setText(strUOMCodeEdit);
				
				TextView tvPkgQty = (TextView)dlgQty.findViewById(R.id.txn_so_pkg_pkg_qty);
				tvPkgQty.setText(strPkgQtyEdit);
				
				TextView tvMustInd = (TextView)dlgQty.findViewById(R.id.txn_so_pkg_must_ind);
				tvMustInd.setText(strMustIndEdit);
				
				TextView tvListPrice = (TextView)dlgQty.findViewById(R.id.txn_so_pkg_prd_list_price);
				tvListPrice.setText(strPrdListPriceEdit);
				
				Button btnUpdate = (Button)dlgQty.findViewById(R.id.txn_so_pgk_btn_update);
				btnUpdate.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						btnUpdateFOCOnClick(v);
					}
				});
				
				Button btnCancel = (Button)dlgQty.findViewById(R.id.txn_so_pgk_btn_cencel);
				btnCancel.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						btnCancelOnClick(v);
					}
				});	
			
			}catch (Exception ex)
			{
				cls_dialog.Err(this, ex.getMessage());
			}
		}
		return true;
	}
	
	private void btnUpdateOnClick(View v)
	{
		EditText txtQty = (EditText)dlgQty.findViewById(R.id.txn_so_pkg_txt_qty);
		TextView tvPkgQty = (TextView)dlgQty.findViewById(R.id.txn_so_pkg_pkg_qty);
		// Both values are parsed only so that non-integer input is refused here, before the row
		// is changed. The parsed numbers are not used.
		try {
			int tvPkgQtyID = Integer.parseInt(tvPkgQty.getText().toString());
			int txtQtyID = Integer.parseInt(txtQty.getText().toString());
		} catch (NumberFormatException e) {
			cls_dialog.Err(this, e.getMessage());
			return;
		}
	
		// Stores the text as typed. The check above ensures that CalculateTotalQty and the FOC
		// check can parse it with Integer.parseInt.
		dtPkgItem.getRow(intEditRowSelected).set("qty", txtQty.getText().toString());
		dgPkgItem.refresh();
		// The item total drives the FOC allowance, so the allowance is recalculated after every
		// item change.
		CalculateTotalQty();
		// hide() keeps the dialog object; the next long press builds a new one anyway.
		dlgQty.hide();
	}
	
	/**
	 * Checks the FOC total the edit would produce against the allowance: it sums all FOC rows,
	 * adds the new value and subtracts the row's old value. For example, rows 1 and 2 (total 3),
	 * with the 2 changed to 4, give 3 + 4 − 2 = 5; an allowance of 4 rejects it.
	 */
	private void btnUpdateFOCOnClick(View v)
	{
		int intFOCQty = 0;
		// Allowance computed by CalculateTotalQty from the current item total.
		int intTtlFOCQty = Integer.parseInt(tvTtlFOCQty.getText().toString());
		for(int i = 0; i < dtPkgFOC.getRowSize(); i++)
		{
			intFOCQty += Integer.parseInt(dtPkgFOC.getRow(i).get("qty").toString());
		}
		
		EditText txtQty = (EditText)dlgQty.findViewById(R.id.txn_so_pkg_txt_qty);

		try {
			intFOCQty += Integer.parseInt(txtQty.getText().toString());
		} catch (NumberFormatException e) {
			cls_dialog.Err(this, e.getMessage());
			return;
		}
		//substract the old foc qty from the total
		intFOCQty -= Integer.parseInt(dtPkgFOC.getRow(intEditRowSelected).get("qty").toString());
		// On rejection the dialog stays open, so the user can enter a smaller value.
		if(intFOCQty > intTtlFOCQty)
		{
			cls_dialog.Info(this, getString(R.string.strFOCQtyIsMoreThanTheFOCLimit));
		}
		else
		{
			dtPkgFOC.getRow(intEditRowSelected).set("qty", txtQty.getText().toString());
			dgPkgFOC.refresh();
			CalculateTotalQty();
			dlgQty.hide();
		}
	}
	
	private void btnCancelOnClick(View v)
	{
		dlgQty.hide();
	}
	
	/**
	 * The label serves as both the tab tag and its indicator text; page is the id of a view inside
	 * the TabHost that becomes the tab's content.
	 */
	protected void newTab(String label, Drawable icon, int page)
    {
        TabHost.TabSpec tabSpec = this.tabHost.newTabSpec(label);
    	tabSpec.setIndicator(label, icon);
    	tabSpec.setContent(page);
    	this.tabHost.addTab(tabSpec);
    }
	
	/**
	 * Adds one FOC grid row per cursor row. The package-defined quantity comes from "qty" and the
	 * price from "list_price".
	 */
	public void LoadPackageFOC()
	{
		try
		{
			cls_txn_so objSO = new cls_txn_so();
			this.DB=new cls_db();
			this.DB.open();
			Cursor cur = objSO.PackageFOC(this, DB, this.strPkgCode);
			int i = 0;
			cur.moveToFirst();
			while(!cur.isAfterLast() )
			{	
				cls_datatable.cls_datarow dr = this.dtPkgFOC.newRow();
				dr.set("pkg_code", cur.getString(cur.getColumnIndex("package_code")));
				dr.set("prd_code", cur.getString(cur.getColumnIndex("prd_code")));
				dr.set("prd_name", cur.getString(cur.getColumnIndex("prd_name")));
				dr.set("uom_code", cur.getString(cur.getColumnIndex("uom_code")));
				//check if foc product exsit alredy in sosumm
				HashMap<String, String> condition = new HashMap<String, String>();
				condition.put("pkg_code", cur.getString(cur.getColumnIndex("package_code")));
				condition.put("prd_code", cur.getString(cur.getColumnIndex("prd_code")));
				condition.put("uom_code", cur.getString(cur.getColumnIndex("uom_code")));
			    cls_datatable.cls_datarow[] drQty = this.dtSOSumm.select(condition);
			    // If several summary rows match, each one overwrites qty, so the last match wins;
			    // with no match the quantity starts at "0".
			    if ( drQty.length >= 1 )
			    {
			    	for (cls_datatable.cls_datarow drRow:drQty)
			    	{
			    		dr.set("qty", drRow.get("qty"));
			    	}
			    }
			    else
			    dr.set("qty", "0");
				
				dr.set("pkg_qty", cur.getString(cur.getColumnIndex("qty")));
				dr.set("must_ind", cur.getString(cur.getColumnIndex("must_ind")));
				dr.set("prd_list_price", cur.getString(cur.getColumnIndex("list_price")));
				dtPkgFOC.add(dr);
				cur.moveToNext();
				i++;
			}
			cur.close();
			dgPkgFOC.refresh();
		}catch (Exception e)
		{
			cls_dialog.Err(this, e.getMessage());
		}
		finally
		{
			this.DB.close();
		}
		
	}

	/**
	 * Same as LoadPackageFOC for purchase items, except that pkg_qty comes from "package_qty" and
	 * the price from "prd_list_price".
	 */
	public void LoadPackagePrd()
	{
		try
		{
			cls_txn_so objSO = new cls_txn_so();
			this.DB=new cls_db();
			this.DB.open();
			Cursor cur = objSO.PackageProduct(this, DB, this.strPkgCode);
			int i = 0;
			cur.moveToFirst();
			while(!cur.isAfterLast() )
			{	
				cls_datatable.cls_datarow dr = this.dtPkgItem.newRow();
				dr.set("pkg_code", cur.getString(cur.getColumnIndex("package_code")));
				dr.set("prd_code", cur.getString(cur.getColumnIndex("prd_code")));
				dr.set("prd_name", cur.getString(cur.getColumnIndex("prd_name")));
				dr.set("uom_code", cur.getString(cur.getColumnIndex("uom_code")));
				//check if product exsit alredy in sosumm
				HashMap<String, String> condition = new HashMap<String, String>();
				condition.put("pkg_code", cur.getString(cur.getColumnIndex("package_code")));
				condition.put("prd_code", cur.getString(cur.getColumnIndex("prd_code")));
				condition.put("uom_code", cur.getString(cur.getColumnIndex("uom_code")));
			    cls_datatable.cls_datarow[] drQty = this.dtSOSumm.select(condition);
			    // The last matching summary row supplies the quantity; with no match it starts at
			    // "0".
			    if ( drQty.length >= 1 )
			    {
			    	for (cls_datatable.cls_datarow drRow:drQty)
			    	{
			    		dr.set("qty", drRow.get("qty"));
			    	}
			    }
			    else
			    dr.set("qty", "0");
			    
				dr.set("pkg_qty", cur.getString(cur.getColumnIndex("package_qty")));
				dr.set("must_ind", cur.getString(cur.getColumnIndex("must_ind")));
				dr.set("prd_list_price", cur.getString(cur.getColumnIndex("prd_list_price")));
				
				dtPkgItem.add(dr);
				cur.moveToNext();
				i++;
			}
			cur.close();
			dgPkgItem.refresh();
		}catch (Exception e)
		{
			cls_dialog.Err(this, e.getMessage());
		}
		finally
		{
			this.DB.close();
		}
		
	}
    
	/**
	 * Sums the item quantities and computes the FOC allowance as (total ÷ minimum quantity,
	 * integer division) × FOC per set. For example, a total of 7, a minimum of 3 and FOC 2 give
	 * 7/3 = 2, so the allowance is 4.
	 */
	private void CalculateTotalQty()
	{
		int intTtlQty = 0;
		try
		{
			for(int i = 0; i < dtPkgItem.getRowSize(); i++)
			{
				intTtlQty += Integer.parseInt(dtPkgItem.getRow(i).get("qty").toString());
			}
			// The total label is set before the header labels are parsed, so it is still updated
			// when the steps below fail.
			tvTtlQty.setText(String.valueOf(intTtlQty));
			int intMinQty = Integer.parseInt(tvPkgMinQty.getText().toString().trim());
			int intFOCQty = Integer.parseInt(tvPkgFOC.getText().toString().trim());
			// A minimum quantity of 0 throws ArithmeticException here; the catch reports it and
			// the FOC label keeps its previous value.
			int intTtlFOCQty = (intTtlQty/intMinQty) * intFOCQty;
			tvTtlFOCQty.setText(String.valueOf(intTtlFOCQty));
		}catch (Exception ex)
		{
			cls_dialog.Err(this, ex.getMessage());
		}
	}
	
}
