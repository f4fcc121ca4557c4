/*
 * Shows the line items of one open customer document. The customer code, name, document number,
 * open amount and remarks arrive as intent extras and fill text fields, while the detail rows are
 * queried from the customer database by document number into a table bound to a four-column grid.
 * Lock settings read at start decide which other customer sections are offered, both in the
 * options menu and in a selection dialog opened from the bottom info button. Both navigation paths
 * forward only the customer code, name and ClassicView flag. RetriveOnOffFeatures must run before
 * the dialog is shown, since it fills the label array the dialog lists.
 */
package dalravel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TabHost;

import app.EchoPlusApp;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

public class cls_cust_dtl_open_item_dtl extends EPActivityBase
{
	/**
	 * Values taken from the launching intent. They stay empty when the intent carries no extras,
	 * and the code and name are forwarded to every section opened from here.
	 */
	String strCustCode = "";
	String strCustName = "";
	/**
	 * strDocNo both fills the transaction field and is the key for the detail query, so without
	 * extras the query runs with an empty document number.
	 */
	String strDocNo = "";
	String strRemarks = "";
	String strDocAmt = "";
	String strInvAmt = "";
	
	private cls_mst_cust custDB;
	/**
	 * One table shared by GetOpenItemDtl, which defines its columns and adds rows, and by the
	 * grid, which displays it; the column names must match the field names given to
	 * addColumnStyle.
	 */
	private cls_datatable dtOpenItemDtl = new cls_datatable();
	cls_format format = new cls_format();
	
	cls_datagrid lvDtl;
	
	Double dblTtlAmt = 0.0;
	
	private cls_topmenu TopMenu;
	cls_menu.cls_menu_item mnuMenu;
	cls_menu.cls_menu_item mnuClose;
	private cls_menu Menu_Custom;
	TabHost tabs;
	
	/**
	 * Request code passed with every startActivityForResult; onActivityResult only forwards to the
	 * base class, so no returned result is acted on.
	 */
	final int PICK1 = 1;
	/**
	 * Labels of unlocked sections, built by RetriveOnOffFeatures. The dialog lists these and
	 * identifies the pick by comparing the label against the same string resources.
	 */
	private CharSequence[] items;
	AlertDialog.Builder builder;
	AlertDialog alert;
	
	/**
	 * A true flag hides the matching section. Each is loaded by RetriveOnOffFeatures;
	 * CustOpenItemLock affects only the dialog, and CustPromoLock is read but neither menu
	 * consults it.
	 */
	private boolean CustGeneralLock = false;
	private boolean CustContLock =false;
	private boolean CustDeliveryLock = false;
	private boolean CustOpenItemLock = false;
	private boolean CustArAgingLock = false;
	private boolean CustMthAchLock = false;
	private boolean CustInvoiceLock = false;
	private boolean CustSFMSLock = false;
	private boolean CustDRCLock = false;
	private boolean CustOrdStatusLock = false;
	private boolean CustPromoLock = false;
	private boolean CustPlanLock = false;
	private boolean CustMthTraLock = false;
	private boolean CustPromoInfoLock = false;
	private boolean CustPAFLock = false;
	
	/**
	 * Defaults to true but is overwritten whenever any extras are present. Bundle.getBoolean
	 * returns false for a missing key, so a caller that sends extras without ClassicView gets the
	 * non-classic layout.
	 */
	private boolean classicView = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Fetched first so GetOpenItemDtl can query it later in this method.
		custDB = EchoPlusApp.getInstance().getCustomerDB();
		
		try
		{
			setContentView(R.layout.frm_mst_cust_dtl_open_item_dtl);
			
			//Top Menu
			TopMenu = new cls_topmenu(this);
			TopMenu.setTitle(this.getString(R.string.tmnu_cust_detail_opn_itm_dtl));
			TopMenu.create();
			
			// Runs before the bottom menu is wired, so items is filled before the info button can
			// open the dialog.
			RetriveOnOffFeatures();
			
			//Menu (Btm)
			Menu_Custom = new cls_menu(this);
			mnuMenu = Menu_Custom.newMenuItem(R.drawable.btn_btm_info);
			mnuClose = Menu_Custom.newMenuItem(R.drawable.btn_btm_cancel);
			
			// Both listeners only forward to private handlers; the items are added and the menu
			// created after the listeners are attached.
			mnuMenu.setOnClickListener(new View.OnClickListener() {
				@Override
	    		public void onClick(View v){
	    			mnuMenuOnClick(v);
	    		}
	    	});
			
			mnuClose.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v){
	    			mnuCloseOnClick(v);
	    		}
			});
			
			Menu_Custom.addMenuItem(mnuMenu);
			Menu_Custom.addMenuItem(mnuClose);
			Menu_Custom.create();
			
			//keep the soft keyboard hidden
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			EditText txt_Cust_Code = (EditText)findViewById(R.id.txt_Cust_Code);
			EditText txt_Cust_Name = (EditText)findViewById(R.id.txt_Cust_Name);
			EditText txt_txn_no = (EditText)findViewById(R.id.txt_cust_dtl_open_item_txn_no);
			EditText txt_open_amt = (EditText)findViewById(R.id.txt_cust_dtl_open_item_open_amt);
			EditText txt_remarks = (EditText)findViewById(R.id.txt_cust_dtl_open_item_remarks);
			
			Intent myLocalIntent = getIntent();
			Bundle myBundle = null;
			myBundle = myLocalIntent.getExtras();
			
			// Without extras every field keeps its empty default and classicView stays true.
			if(myBundle != null){
				strCustCode = myBundle.getString("Cust_Code");
				strCustName = myBundle.getString("Cust_Name");
				strDocNo = myBundle.getString("Doc_No");
				strDocAmt = myBundle.getString("Open_Amt");
				strRemarks = myBundle.getString("Remarks");
				
				classicView = myBundle.getBoolean("ClassicView");
				
				txt_Cust_Code.setText(strCustCode);
				txt_Cust_Name.setText(strCustName);
				txt_txn_no.setText(strDocNo);
				txt_open_amt.setText(strDocAmt);
				txt_remarks.setText(strRemarks);
			}
			
			// Non-classic mode hides the bottom buttons and onCreateOptionsMenu adds nothing, so
			// neither offers navigation; classic mode pins the screen to portrait.
			if (!classicView)
			{
				Menu_Custom.setVisibility(View.GONE);
			}
			else
			{
				//Force Specific Oriantiation
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			
			// Fills dtOpenItemDtl before the grid is bound. The return value is that same field,
			// so it is not kept.
			GetOpenItemDtl(strDocNo);
			
			lvDtl = (cls_datagrid) findViewById(R.id.lst_cust_open_item_dtl);
			// Each column style maps a header string to a table column by name, with a width; the
			// second argument must be one of the four names added in GetOpenItemDtl. The display
			// order here puts the product code last.
			lvDtl.addColumnStyle(getString(R.string.cust_dtl_opn_itm_dtl_pro_desc), "prd_desc", 160);
			lvDtl.addColumnStyle(getString(R.string.cust_dtl_opn_itm_dtl_qty), "prd_qty", 120);
			lvDtl.addColumnStyle(getString(R.string.cust_dtl_opn_itm_dtl_amount), "prd_net_amt", 160);
			lvDtl.addColumnStyle(getString(R.string.cust_dtl_opn_itm_dtl_pro_code), "prd_code", 160);
			// The source is set after loading and before create and refresh, so the rows are
			// present on first display.
			lvDtl.setDataSource(dtOpenItemDtl);
			lvDtl.create();
			lvDtl.refresh();
			}
		catch (Exception ex)
	    {
			// Any failure during setup, including the ParseException GetOpenItemDtl declares or a
			// failed query, stops setup at that point and shows only the exception message; later
			// steps such as grid binding are skipped.
			cls_dialog.Err(this, ex.getMessage());
	    }
	}

	/**
	 * Loads the detail rows for strDocNo into dtOpenItemDtl and returns that same table. It first
	 * adds the four columns, so it expects a table that has none yet. The cursor is walked from
	 * first row to last and closed in finally even when reading fails; an empty result leaves the
	 * table with columns but no rows.
	 */
	private cls_datatable GetOpenItemDtl(String strDocNo) throws ParseException
	{
		dtOpenItemDtl.addColumn("prd_desc");
		dtOpenItemDtl.addColumn("prd_qty");
		dtOpenItemDtl.addColumn("prd_net_amt");
		dtOpenItemDtl.addColumn("prd_code");
		
		Cursor csr = null;
		csr = custDB.RetrieveCustOpenItemDtl(strDocNo);
		try
		{
		
		csr.moveToFirst();
		
		while (!csr.isAfterLast())
		{
			cls_datatable.cls_datarow dr = dtOpenItemDtl.newRow();
			for (int j=0; j<csr.getColumnCount(); j++)
			{
				dr.set("prd_desc", csr.getString(csr.getColumnIndex("prd_desc")));
				
				// A null or empty quantity is shown as "0"; any other text is copied unchanged,
				// without numeric parsing.
				if (csr.getString(csr.getColumnIndex("prd_qty")) != null &&
						csr.getString(csr.getColumnIndex("prd_qty")).compareTo("") != 0)
				{
					dr.set("prd_qty", csr.getString(csr.getColumnIndex("prd_qty")));
				}
				else
				{
					dr.set("prd_qty", "0");
				}
				
				// The null or empty test uses the text form, but the stored value is re-read with
				// getDouble and passed through formatCurrency. A missing amount is stored as the
				// literal "0.00", which does not go through the formatter.
				if (csr.getString(csr.getColumnIndex("prd_net_amt")) != null &&
						csr.getString(csr.getColumnIndex("prd_net_amt")).compareTo("") != 0)
				{
					Double dblPrdNetAmt = 0.0;
					dblPrdNetAmt = csr.getDouble(csr.getColumnIndex("prd_net_amt"));
					dr.set("prd_net_amt", cls_format.formatCurrency(dblPrdNetAmt));
				}
				else
				{
					dr.set("prd_net_amt", "0.00");
				}
				
				dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
			}
			
			// One row is added per cursor row, after its fields are set.
			dtOpenItemDtl.add(dr);
			
			csr.moveToNext();
		}
		}
		finally
		{
			// Releases the cursor whether the loop finishes or throws.
			csr.close();
		}
		
		return dtOpenItemDtl;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// In non-classic mode no items are added at all, not even Back.
		if (!classicView)
			return true;
		
		// These item IDs are the case labels in onOptionsItemSelected. Back (1) is always added;
		// each other entry appears only when its lock flag is false.
		menu.add(0, 1, 0, R.string.mnu_back);
		if(!CustGeneralLock) menu.add(0, 2, 0, R.string.mnu_general_info);
		if(!CustContLock) menu.add(0, 3, 0, R.string.mnu_contact);
		if(!CustDeliveryLock) menu.add(0, 4, 0, R.string.mnu_delivery_add);
		if(!CustArAgingLock) menu.add(0, 6, 0, R.string.mnu_ar_aging);
		if(!CustMthAchLock) menu.add(0, 7, 0, R.string.mnu_mth_sls_hist);
		if(!CustMthTraLock) menu.add(0, 8, 0, R.string.mnu_gds_rtn_hist);
		if(!CustInvoiceLock) menu.add(0, 9, 0, R.string.mnu_inv_hist);
		if(!CustSFMSLock) menu.add(0, 10, 0, R.string.mnu_fact_hist);
		if(!CustDRCLock) menu.add(0, 11, 0, R.string.mnu_ifc_record);
		if(!CustOrdStatusLock) menu.add(0, 12, 0, R.string.mnu_order_status);
		if(!CustPAFLock) menu.add(0, 13, 0, R.string.mnu_paf);
		if(!CustPromoInfoLock) menu.add(0, 14, 0, R.string.mnu_promotion);
		if(!CustPlanLock) menu.add(0, 15, 0, R.string.mnu_preplan);
		
		return true;
	}
	
	
	/**
	 * Unlike the bottom dialog, this path keeps this screen open after launching the target.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent i;
		// Every target gets only the customer code, name and ClassicView.
		Bundle rptData = new Bundle();
		
		rptData.putString("Cust_Code", strCustCode);
		rptData.putString("Cust_Name", strCustName);
		rptData.putBoolean("ClassicView", classicView);
		
		switch (item.getItemId())
		{			
			// Back opens the customer screen as a new activity rather than finishing this one.
			case 1:
				i = new Intent(this, cls_cust.class);
	            i.putExtras(rptData);
	            startActivityForResult(i, PICK1);
				return true;
			
			case 2:
				i = new Intent(this, cls_cust_dtl_general.class);
	            i.putExtras(rptData);
	            startActivityForResult(i, PICK1);
				return true;
				
			case 3:
				i = new Intent(this, cls_cust_dtl_contact.class);
	            i.putExtras(rptData);
	            startActivityForResult(i, PICK1);
				return true;
				
			case 4:
				i = new Intent(this, cls_cust_dtl_del_add.class);
	            i.putExtras(rptData);
	            startActivityForResult(i, PICK1);
				return true;
				
			case 5:
				i = new Intent(this, cls_cust_dtl_open_item.class);
	            i.putExtras(rptData);
	            startActivityForResult(i, PICK1);
				return true;
				
			case 6:
				i = new Intent(this, cls_cust_dtl_ar_aging.class);
	            i.putExtras(rptData);
	            startActivityForResult(i, PICK1);
				return true;
				
			case 7:
				i = new Intent(this, cls_cust_dtl_mth_sls_hist.class);
	            i.putExtras(rptData);
	            startActivityForResult(i, PICK1);
				return true;
				
			case 8:
				i = new Intent(this, cls_cust_dtl_mth_grtn_hist.class);
	            i.putExtras(rptData);
	            startActivityForResult(i, PICK1);
				return true;
				
			case 9:
				i = new Intent(this, cls_cust_dtl_inv_hist.class);
	            i.putExtras(rptData);
	            startActivityForResult(i, PICK1);
				return true;
				
			case 10:
				i = new Intent(this, cls_cust_dtl_mth_fact_hist.class);
	            i.putExtras(rptData);
	            startActivityForResult(i, PICK1);
				return true;
				
			case 11:
				i = new Intent(this, cls_cust_dtl_ifc.class);
	            i.putExtras(rptData);
				startActivityForResult(i, PICK1);
				return true;
				
			case 12:
				i = new Intent(this, cls_cust_dtl_order_status.class);
	            i.putExtras(rptData);
	            startActivityForResult(i, PICK1);
				return true;
				
			case 13:
				i = new Intent(this, cls_cust_dtl_paf.class);
	            i.putExtras(rptData);
	            startActivityForResult(i, PICK1);
				return true;
				
			case 14:
				i = new Intent(this, cls_cust_dtl_promo.class);
	            i.putExtras(rptData);
	            startActivityForResult(i, PICK1);
				return true;
				
			case 15:
				i = new Intent(this, cls_cust_dtl_preplan.class);
	            i.putExtras(rptData);
	            startActivityForResult(i, PICK1);
				return true;
				
		}
		
		// IDs outside the cases above go to the base class.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * Reads fifteen lock settings into the fields, then builds items from the unlocked sections in
	 * the fixed order the dialog shows them. CustPromoLock adds no entry, so with every lock off
	 * the dialog lists fourteen sections. The array is built once in onCreate, so lock changes
	 * made later are not seen until the screen is recreated.
	 */
	private void RetriveOnOffFeatures()
	{
		//get on / off value
		CustGeneralLock = cls_variable.retrieveLockSetting("cust_general_lock");
		CustContLock =cls_variable.retrieveLockSetting("cust_cont_lock");
		CustDeliveryLock = cls_variable.retrieveLockSetting("cust_dlvy_lock");
		CustOpenItemLock = cls_variable.retrieveLockSetting("cust_open_item_lock");
		CustArAgingLock = cls_variable.retrieveLockSetting("cust_ar_aging_lock");
		CustMthAchLock = cls_variable.retrieveLockSetting("cust_mth_ach_lock");
		CustInvoiceLock = cls_variable.retrieveLockSetting("cust_invoice_lock");
		CustSFMSLock = cls_variable.retrieveLockSetting("cust_sfms_lock");
		CustDRCLock = cls_variable.retrieveLockSetting("cust_drc_lock");
		CustOrdStatusLock = cls_variable.retrieveLockSetting("cust_ord_status_lock");
		CustPromoLock = cls_variable.retrieveLockSetting("cust_promo_lock");
		CustPlanLock = cls_variable.retrieveLockSetting("cust_plan_lock");
		CustMthTraLock = cls_variable.retrieveLockSetting("cust_mth_tra_lock");
		CustPromoInfoLock = cls_variable.retrieveLockSetting("cust_promo_info_lock");
		CustPAFLock = cls_variable.retrieveLockSetting("cust_paf_lock");
		
		List<String> actions = new ArrayList<String>();
		
		if(!CustGeneralLock)
		{
			actions.add(getString(R.string.mnu_custgen_generalinfo));
		}
		if(!CustContLock)
		{
			actions.add(getString(R.string.mnu_custgen_contact));
		}
		if(!CustDeliveryLock)
		{
			actions.add(getString(R.string.mnu_custgen_deliveryaddress));
		}
		if(!CustOpenItemLock)
		{
			actions.add(getString(R.string.mnu_custgen_openitem));
		}
		if(!CustArAgingLock)
		{
			actions.add(getString(R.string.mnu_custgen_ARaging));
		}
		if(!CustMthAchLock)
		{
			actions.add(getString(R.string.mnu_custgen_mthsaleshistory));
		}
		if(!CustMthTraLock)
		{
			actions.add(getString(R.string.mnu_custgen_mthgoodsreturnhistory));
		}
		if(!CustInvoiceLock)
		{
			actions.add(getString(R.string.mnu_custgen_invoicehistory));
		}
		if(!CustSFMSLock)
		{
			actions.add(getString(R.string.mnu_custgen_FACThistory));
		}
		if(!CustDRCLock)
		{
			actions.add(getString(R.string.mnu_custgen_IFCrecord));
		}
		if(!CustOrdStatusLock)
		{
			actions.add(getString(R.string.mnu_custgen_orderstatus));
		}
		if(!CustPAFLock)
		{
			actions.add(getString(R.string.mnu_custgen_PAF));
		}
		if(!CustPromoInfoLock)
		{
			actions.add(getString(R.string.mnu_custgen_promotioninfo));
		}
		if(!CustPlanLock)
		{
			actions.add(getString(R.string.mnu_custgen_planhistory));
		}
		
		// The sized array holds exactly one label per unlocked section; if every lock is on it is
		// empty and the dialog lists nothing.
		items = actions.toArray(new CharSequence[actions.size()]);
	}
	
	/**
	 * Shows the unlocked sections and opens the one picked. Only the customer code, name and
	 * ClassicView are passed on, not the document number.
	 */
	private void LoadMenuItem()
	{	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.mnu_custgen_selection));
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item)
		    {
		    	Intent i;
				Bundle rptData = new Bundle();
		    	
		    	rptData.putString("Cust_Code", strCustCode);
		    	rptData.putString("Cust_Name", strCustName);
		    	rptData.putBoolean("ClassicView", classicView);
		    	
		    	// The clicked position indexes items in the order RetriveOnOffFeatures added the
		    	// labels, so the label text is recovered here and then tested against each
		    	// resource string in turn.
		    	String strSelected = items[item].toString();
		    	
		    	// String.matches treats the resource text as a regular expression that must match
		    	// the whole label, so labels are compared as patterns rather than as plain text.
		    	if(strSelected.matches(getString(R.string.mnu_custgen_generalinfo)))
		    	{
		    		i = new Intent(cls_cust_dtl_open_item_dtl.this, cls_cust_dtl_general.class);
		            i.putExtras(rptData);
		            startActivityForResult(i, PICK1);
					// finish closes this screen right after launching the target, so no PICK1
					// result comes back here and Back from the target does not return to this
					// screen.
					finish();
		    	}
		    	else if(strSelected.matches(getString(R.string.mnu_custgen_contact)))
		    	{
		    		i = new Intent(cls_cust_dtl_open_item_dtl.this, cls_cust_dtl_contact.class);
		            i.putExtras(rptData);
		            startActivityForResult(i, PICK1);
					finish();
		    	}
		    	else if(strSelected.matches(getString(R.string.mnu_custgen_deliveryaddress)))
		    	{
		    		i = new Intent(cls_cust_dtl_open_item_dtl.this, cls_cust_dtl_del_add.class);
		            i.putExtras(rptData);
		            startActivityForResult(i, PICK1);
					finish();
		    	}
		    	else if(strSelected.matches(getString(R.string.mnu_custgen_openitem)))
		    	{
		    		i = new Intent(cls_cust_dtl_open_item_dtl.this, cls_cust_dtl_open_item.class);
		            i.putExtras(rptData);
		            startActivityForResult(i, PICK1);
					finish();
		    	}
		    	else if(strSelected.matches(getString(R.string.mnu_custgen_ARaging)))
		    	{
		    		i = new Intent(cls_cust_dtl_open_item_dtl.this, cls_cust_dtl_ar_aging.class);
		            i.putExtras(rptData);
		            startActivityForResult(i, PICK1);
					finish();
		    	}
		    	else if(strSelected.matches(getString(R.string.mnu_custgen_mthsaleshistory)))
		    	{
		    		i = new Intent(cls_cust_dtl_open_item_dtl.this, cls_cust_dtl_mth_sls_hist.class);
		            i.putExtras(rptData);
		            startActivityForResult(i, PICK1);
					finish();
		    	}
		    	else if(strSelected.matches(getString(R.string.mnu_custgen_mthgoodsreturnhistory)))
		    	{
		    		i = new Intent(cls_cust_dtl_open_item_dtl.this, cls_cust_dtl_mth_grtn_hist.class);
		            i.putExtras(rptData);
		            startActivityForResult(i, PICK1);
					finish();
		    	}
		    	else if(strSelected.matches(getString(R.string.mnu_custgen_invoicehistory)))
		    	{
		    		i = new Intent(cls_cust_dtl_open_item_dtl.this, cls_cust_dtl_inv_hist.class);
		            i.putExtras(rptData);
		            startActivityForResult(i, PICK1);
					finish();
		    	}
		    	else if(strSelected.matches(getString(R.string.mnu_custgen_FACThistory)))
		    	{
		    		i = new Intent(cls_cust_dtl_open_item_dtl.this, cls_cust_dtl_mth_fact_hist.class);
		            i.putExtras(rptData);
		            startActivityForResult(i, PICK1);
					finish();
		    	}
		    	else if(strSelected.matches(getString(R.string.mnu_custgen_IFCrecord)))
		    	{
		    		i = new Intent(cls_cust_dtl_open_item_dtl.this, cls_cust_dtl_ifc.class);
		            i.putExtras(rptData);
		            startActivityForResult(i, PICK1);
					finish();
		    	}
		    	else if(strSelected.matches(getString(R.string.mnu_custgen_orderstatus)))
		    	{
		    		i = new Intent(cls_cust_dtl_open_item_dtl.this, cls_cust_dtl_order_status.class);
		            i.putExtras(rptData);
		            startActivityForResult(i, PICK1);
					finish();
		    	}
		    	else if(strSelected.matches(getString(R.string.mnu_custgen_PAF)))
		    	{
		    		i = new Intent(cls_cust_dtl_open_item_dtl.this, cls_cust_dtl_paf.class);
		            i.putExtras(rptData);
		            startActivityForResult(i, PICK1);
					finish();
		    	}
		    	else if(strSelected.matches(getString(R.string.mnu_custgen_promotioninfo)))
		    	{
		    		i = new Intent(cls_cust_dtl_open_item_dtl.this, cls_cust_dtl_promo.class);
		            i.putExtras(rptData);
		            startActivityForResult(i, PICK1);
					finish();
		    	}
		    	else if(strSelected.matches(getString(R.string.mnu_custgen_planhistory)))
		    	{
		    		i = new Intent(cls_cust_dtl_open_item_dtl.this, cls_cust_dtl_preplan.class);
		            i.putExtras(rptData);
		            startActivityForResult(i, PICK1);
					finish();
		    	}
		    }
		});
		
		// The dialog is kept in the alert field; each click on the info button builds and shows a
		// new one.
		alert = builder.create();
		alert.show();	
	}
	
	private void mnuMenuOnClick(View v)
	{
		LoadMenuItem();
	}
	
	private void mnuCloseOnClick(View v)
	{
		// Closes this screen without launching anything else.
		super.finish();
	}
	
	
}
