/*
 * Shows the detail rows of one transaction for a customer. Customer code, name, transaction number
 * and view mode come from the launching intent. Rows are read through a cursor from the customer
 * database into a cls_datatable, which is then bound to a cls_datagrid. Lock settings, read once
 * during onCreate, decide which customer screens appear in the options menu and in a list dialog
 * opened from the bottom menu. Both navigation paths pass the customer code, name and view mode to
 * the next screen. Only the dialog path closes this screen after starting the next one.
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

/**
 * All state sits in instance fields. onCreate fills them, and the menu callbacks only read them
 * afterwards.
 */
public class cls_cust_dtl_mth_grtn_hist_dtl extends EPActivityBase {
	
	AlertDialog alert;
	AlertDialog.Builder builder;
	
	/**
	 * Dialog labels built by RetriveOnOffFeatures, one for each unlocked section. LoadMenuItem
	 * maps a tapped index back to a screen by comparing the label text.
	 */
	private CharSequence[] items;
	
	/**
	 * Request code passed with every activity start. onActivityResult does nothing with it beyond
	 * calling super.
	 */
	final int PICK1 = 1;
	
	private cls_topmenu TopMenu;
	
	private cls_menu Menu_Custom;
	cls_menu.cls_menu_item mnuMenu, mnuClose;
	
	/**
	 * Grid bound in onCreate to dtGrntHistDtl. Its column styles refer to the same column names
	 * that GetGrtnHistDtl adds.
	 */
	cls_datagrid lv;
	/**
	 * These start empty, so with no intent extras the text boxes stay blank and the query runs
	 * with an empty transaction number.
	 */
	String strCustCode = "", strCustName = "", strTxnNo = "";
	private cls_mst_cust custDB;
	/**
	 * Shared between GetGrtnHistDtl, which fills it, and the grid, which displays it. It must be
	 * filled before lv.setDataSource and lv.refresh run.
	 */
	private cls_datatable dtGrntHistDtl = new cls_datatable();
	cls_format format = new cls_format();

	/**
	 * A true flag hides the matching section in both menus. CustPromoLock is read from settings
	 * but neither menu checks it.
	 */
	private boolean CustGeneralLock, CustContLock, CustDeliveryLock, CustOpenItemLock
    				, CustArAgingLock, CustMthAchLock, CustInvoiceLock, CustSFMSLock
    				, CustDRCLock, CustOrdStatusLock, CustPromoLock, CustPlanLock
    				, CustMthTraLock, CustPromoInfoLock, CustPAFLock;

	/**
	 * True keeps the bottom menu and options menu and locks portrait. False hides the bottom menu
	 * and leaves the options menu empty.
	 */
	private boolean classicView;
	
	/**
	 * Defaults apply only until RetriveOnOffFeatures overwrites every flag in onCreate.
	 * classicView holds true until the intent extras are read.
	 */
	public cls_cust_dtl_mth_grtn_hist_dtl() {
		CustGeneralLock = false;
		CustContLock = false;
		CustDeliveryLock = false;
		CustOpenItemLock = false;
		CustArAgingLock = false;
		CustMthAchLock = false;
		CustInvoiceLock = false;
		CustSFMSLock = false;
		CustDRCLock = false;
		CustOrdStatusLock = false;
		CustPromoLock = false;
		CustPlanLock = false;
		CustMthTraLock = false;
		CustPromoInfoLock = false;
		CustPAFLock = false;
		classicView = true;
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Fetched before anything else, because GetGrtnHistDtl queries custDB later in this
        // method.
        custDB = EchoPlusApp.getInstance().getCustomerDB();
			
		try {
			setContentView(R.layout.frm_mst_cust_dtl_mth_grtn_hist_dtl);
			registerForContextMenu(findViewById(R.id.frm_cust_dtl));
			
			// Must run before the menus are used, since it sets the lock flags and the items
			// array.
			RetriveOnOffFeatures();
			
			// The first item opens the section dialog and the second closes the screen. Listeners
			// are attached before the items are added and create() is called.
			mnuMenu = (Menu_Custom = new cls_menu(this)).newMenuItem(R.drawable.btn_btm_info);
			mnuClose = Menu_Custom.newMenuItem(R.drawable.btn_btm_cancel);
			
			mnuMenu.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mnuMenuOnClick(v);
				}
			});
			mnuClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mnuCloseOnClick(v);
				}
			});
			
			Menu_Custom.addMenuItem(mnuMenu);
			Menu_Custom.addMenuItem(mnuClose);
			Menu_Custom.create();
			
			
			// Keeps the keyboard hidden on entry, since the code and name boxes are only filled in
			// from the extras.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			EditText txt_Cust_Code = (EditText) this.findViewById(R.id.txt_Cust_Code);
			EditText txt_Cust_Name = (EditText) this.findViewById(R.id.txt_Cust_Name);
			
			Intent myLocalIntent = getIntent();
			Bundle myBundle = myLocalIntent.getExtras();
			// Without extras the fields keep their defaults. Bundle.getString returns null for a
			// missing key, so an absent Cust_Code puts null into strCustCode and the text box.
			if (myBundle != null) {
				strCustCode = myBundle.getString("Cust_Code");
				strCustName = myBundle.getString("Cust_Name");
				strTxnNo = myBundle.getString("Txn_No");
				// Bundle.getBoolean yields false when the key is absent, so extras without
				// ClassicView switch to the non-classic mode.
				classicView = myBundle.getBoolean("ClassicView");

				txt_Cust_Code.setText(strCustCode);
				txt_Cust_Name.setText(strCustName);
			}
			
			// Orientation is locked only in classic mode. In the other mode the custom menu is
			// removed from view.
			if (!classicView) {
				Menu_Custom.setVisibility(View.GONE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			
			lv=(cls_datagrid) findViewById(R.id.lst_cust_dtl_mth_grtn_hist_dtl);
			// Fills dtGrntHistDtl before it is bound below. The returned table is the same field
			// object, so the return value is not needed here.
			GetGrtnHistDtl(strCustCode, strTxnNo);
			
			// Each call pairs a header string with a datatable column name and a width. The names
			// must match the columns added in GetGrtnHistDtl.
			lv.addColumnStyle(getString(R.string.cust_dtl_grtn_hist_dtl_prd_desc), "prd_name", 220);
			lv.addColumnStyle(getString(R.string.cust_dtl_grtn_hist_dtl_uom), "uom_code", 120);
			lv.addColumnStyle(getString(R.string.cust_dtl_grtn_hist_dtl_qty), "ret_qty", 120);
			lv.addColumnStyle(getString(R.string.cust_dtl_grtn_hist_dtl_reason_code), "reason_code", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_grtn_hist_dtl_amount), "ret_amt", 150);
			lv.setDataSource(dtGrntHistDtl);
			
			// create builds the grid from the styles and data source, and refresh then draws the
			// rows.
			lv.create();
			lv.refresh();
			
		} catch(Exception ex) {
			// Any failure during setup, including a ParseException from loading rows, ends up as
			// an error dialog with the exception message. The screen stays open in whatever state
			// it reached.
			cls_dialog.Err(this, ex.getMessage());
		}
	}
		
	/**
	 * Adds five columns to the shared table and appends one row for each cursor record, with empty
	 * or null values replaced by defaults. The query filters only by strTxnNo.
	 */
	private cls_datatable GetGrtnHistDtl(String strCustCode, String strTxnNo) throws ParseException{
		dtGrntHistDtl.addColumn("prd_name");
		dtGrntHistDtl.addColumn("uom_code");		
		dtGrntHistDtl.addColumn("ret_qty");
		dtGrntHistDtl.addColumn("reason_code");		
		dtGrntHistDtl.addColumn("ret_amt");
		
		// The cursor is closed in the finally block below, even if building a row throws.
		Cursor csr = custDB.RetrieveCustMthGrtnHistDtl(strTxnNo);
		try {
		// On an empty cursor isAfterLast is already true, so the loop is skipped and the table
		// keeps its columns with no rows.
		csr.moveToFirst();
		while(!csr.isAfterLast()){
			cls_datatable.cls_datarow dr=dtGrntHistDtl.newRow();
			// The body does not use j, so every pass rewrites the same five cells from the current
			// record. The row ends up holding that record's values once.
			for (int j = 0; j < csr.getColumnCount(); j++) {
				// A null or empty prd_name becomes an empty string, so the grid never receives
				// null. uom_code and reason_code follow the same rule below.
				if(csr.getString(csr.getColumnIndex("prd_name"))!=null && csr.getString(csr.getColumnIndex("prd_name")).compareTo("")!=0)
					dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
				else
					dr.set("prd_name", "");
				
				if(csr.getString(csr.getColumnIndex("uom_code"))!=null && csr.getString(csr.getColumnIndex("uom_code")).compareTo("")!=0)
					dr.set("uom_code", csr.getString(csr.getColumnIndex("uom_code")));
				else
					dr.set("uom_code", "");
				
				// Quantity keeps the stored text as it is. A null or empty value shows as "0"
				// rather than a blank.
				if(csr.getString(csr.getColumnIndex("ret_qty"))!=null && csr.getString(csr.getColumnIndex("ret_qty")).compareTo("")!=0)
					dr.set("ret_qty", csr.getString(csr.getColumnIndex("ret_qty")));
				else
					dr.set("ret_qty", "0");
				
				if(csr.getString(csr.getColumnIndex("reason_code"))!=null && csr.getString(csr.getColumnIndex("reason_code")).compareTo("")!=0)
					dr.set("reason_code", csr.getString(csr.getColumnIndex("reason_code")));
				else
					dr.set("reason_code", "");
				
				// The text check runs first, and only then is the column read as a double and
				// formatted. For example, a stored 12.5 goes through formatCurrency, while null or
				// "" becomes the literal "0.00".
				if(csr.getString(csr.getColumnIndex("ret_amt"))!=null && csr.getString(csr.getColumnIndex("ret_amt")).compareTo("")!=0){
					Double dblRetAmt = csr.getDouble(csr.getColumnIndex("ret_amt"));
					dr.set("ret_amt", cls_format.formatCurrency(dblRetAmt));
				}
				else
					dr.set("ret_amt", "0.00");
				
			}
			// The row is appended only after all five cells are set.
			dtGrntHistDtl.add(dr);
			
			csr.moveToNext();
		}
		} finally {
			csr.close();
		}

		return dtGrntHistDtl;
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// In non-classic mode the menu is left without these items but is still reported as
		// created.
		if(!classicView) return true;
		
		// Each item ID must match a case in onOptionsItemSelected. Items are added only when their
		// lock flag is false, so a locked section cannot be reached from here.
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.mnu_back);
		if(!CustGeneralLock) menu.add(Menu.NONE, 2, Menu.NONE, R.string.mnu_general_info);
		if(!CustContLock) menu.add(Menu.NONE, 3, Menu.NONE, R.string.mnu_contact);
		if(!CustDeliveryLock) menu.add(Menu.NONE, 4, Menu.NONE, R.string.mnu_delivery_add);
		if(!CustOpenItemLock) menu.add(Menu.NONE, 5, Menu.NONE, R.string.mnu_open_item);
		if(!CustArAgingLock) menu.add(Menu.NONE, 6, Menu.NONE, R.string.mnu_ar_aging);
		if(!CustMthAchLock) menu.add(Menu.NONE, 7, Menu.NONE, R.string.mnu_mth_sls_hist);
		if(!CustInvoiceLock) menu.add(Menu.NONE, 9, Menu.NONE, R.string.mnu_inv_hist);
		if(!CustSFMSLock) menu.add(Menu.NONE, 10, Menu.NONE, R.string.mnu_fact_hist);
		if(!CustDRCLock) menu.add(Menu.NONE, 11, Menu.NONE, R.string.mnu_ifc_record);
		if(!CustOrdStatusLock) menu.add(Menu.NONE, 12, Menu.NONE, R.string.mnu_order_status);
		if(!CustPAFLock) menu.add(Menu.NONE, 13, Menu.NONE, R.string.mnu_paf);
		if(!CustPromoInfoLock) menu.add(Menu.NONE, 14, Menu.NONE, R.string.mnu_promotion);
		if(!CustPlanLock) menu.add(Menu.NONE, 15, Menu.NONE, R.string.mnu_preplan);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		// Only the customer code, name and view mode are passed on; the transaction number is not
		// forwarded to the next screen.
		Bundle		rptData = new Bundle();
		rptData.putString("Cust_Code", strCustCode);
		rptData.putString("Cust_Name", strCustName);
		rptData.putBoolean("ClassicView", classicView);
		
		// IDs 1 to 15 each start one screen with the same bundle and return true. Unknown IDs fall
		// through to the base class.
		switch (item.getItemId()) {
			case 1:
				Intent i = new Intent(this, cls_cust.class);
				i.putExtras(rptData);
				// This screen stays open underneath the new one on this path, unlike in the dialog
				// from LoadMenuItem.
				startActivityForResult(i, PICK1);
				return true;
			case 2:
				Intent j = new Intent(this, cls_cust_dtl_general.class);
				j.putExtras(rptData);
				startActivityForResult(j, PICK1);
				return true;
			case 3:
				Intent k = new Intent(this, cls_cust_dtl_contact.class);
				k.putExtras(rptData);
				startActivityForResult(k, PICK1);
				return true;
			case 4:
				Intent l = new Intent(this, cls_cust_dtl_del_add.class);
				l.putExtras(rptData);
				startActivityForResult(l, PICK1);
				return true;
			case 5:
				Intent  m = new Intent(this, cls_cust_dtl_open_item.class);
				m.putExtras(rptData);
				startActivityForResult(m, PICK1);
				return true;
			case 6:
				Intent  n = new Intent(this, cls_cust_dtl_ar_aging.class);
				n.putExtras(rptData);
				startActivityForResult(n, PICK1);
				return true;
			case 7:
				Intent  o = new Intent(this, cls_cust_dtl_mth_sls_hist.class);
				o.putExtras(rptData);
				startActivityForResult(o, PICK1);
				return true;
			case 8:
				Intent  p = new Intent(this, cls_cust_dtl_mth_grtn_hist.class);
				p.putExtras(rptData);
				startActivityForResult(p, PICK1);
				return true;
			case 9:
				Intent  q = new Intent(this, cls_cust_dtl_inv_hist.class);
				q.putExtras(rptData);
				startActivityForResult(q, PICK1);
				return true;
			case 10:
				Intent  r = new Intent(this, cls_cust_dtl_mth_fact_hist.class);
				r.putExtras(rptData);
				startActivityForResult(r, PICK1);
				return true;
			case 11:
				Intent  s = new Intent(this, cls_cust_dtl_ifc.class);
				s.putExtras(rptData);
				startActivityForResult(s, PICK1);
				return true;
			case 12:
				Intent  t = new Intent(this, cls_cust_dtl_order_status.class);
				t.putExtras(rptData);
				startActivityForResult(t, PICK1);
				return true;
			case 13:
				Intent  u = new Intent(this, cls_cust_dtl_paf.class);
				u.putExtras(rptData);
				startActivityForResult(u, PICK1);
				return true;
			case 14:
				Intent  v = new Intent(this, cls_cust_dtl_promo.class);
				v.putExtras(rptData);
				startActivityForResult(v, PICK1);
				return true;
			case 15:
				Intent  w = new Intent(this, cls_cust_dtl_preplan.class);
				w.putExtras(rptData);
				startActivityForResult(w, PICK1);
				return true;
			// The action-bar home button simply closes this screen.
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The result from any started screen is ignored. Nothing here refreshes when the user
		// returns.
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * Reads each lock setting by key, then builds the dialog labels for unlocked sections. This
	 * must run before LoadMenuItem, or items is still null.
	 */
	private void RetriveOnOffFeatures() {
		CustGeneralLock				= cls_variable.retrieveLockSetting("cust_general_lock");
	    CustContLock					= cls_variable.retrieveLockSetting("cust_cont_lock");
	    CustDeliveryLock				= cls_variable.retrieveLockSetting("cust_dlvy_lock");
	    CustOpenItemLock		    = cls_variable.retrieveLockSetting("cust_open_item_lock");
	    CustArAgingLock				= cls_variable.retrieveLockSetting("cust_ar_aging_lock");
	    CustMthAchLock				= cls_variable.retrieveLockSetting("cust_mth_ach_lock");
	    CustInvoiceLock					= cls_variable.retrieveLockSetting("cust_invoice_lock");
	    CustSFMSLock					= cls_variable.retrieveLockSetting("cust_sfms_lock");
	    CustDRCLock					= cls_variable.retrieveLockSetting("cust_drc_lock");
	    CustOrdStatusLock					= cls_variable.retrieveLockSetting("cust_ord_status_lock");
	    CustPromoLock					= cls_variable.retrieveLockSetting("cust_promo_lock");
	    CustPlanLock				= cls_variable.retrieveLockSetting("cust_plan_lock");
	    CustMthTraLock				= cls_variable.retrieveLockSetting("cust_mth_tra_lock");
	    CustPromoInfoLock				= cls_variable.retrieveLockSetting("cust_promo_info_lock");
	    CustPAFLock					= cls_variable.retrieveLockSetting("cust_paf_lock");		
		
		// List order sets the dialog order. The entry for mnu_custgen_mthgoodsreturnhistory is
		// governed by CustMthTraLock.
		List<String> actions = new ArrayList<String>();
        if(!CustGeneralLock)actions.add(getString(R.string.mnu_custgen_generalinfo));
        if(!CustContLock)actions.add(getString(R.string.mnu_custgen_contact));
        if(!CustDeliveryLock)actions.add(getString( R.string.mnu_custgen_deliveryaddress));
        if(!CustOpenItemLock)actions.add(getString(R.string.mnu_custgen_openitem));
        if(!CustArAgingLock)actions.add(getString(R.string.mnu_custgen_ARaging));
        if(!CustMthAchLock)actions.add(getString(R.string.mnu_custgen_mthsaleshistory));
        if(!CustMthTraLock)actions.add(getString(R.string.mnu_custgen_mthgoodsreturnhistory));
        if(!CustInvoiceLock)actions.add(getString(R.string.mnu_custgen_invoicehistory));
        if(!CustSFMSLock)actions.add(getString(R.string.mnu_custgen_FACThistory));
        if(!CustDRCLock)actions.add(getString(R.string.mnu_custgen_IFCrecord));
        if(!CustOrdStatusLock)actions.add(getString(R.string.mnu_custgen_orderstatus));
        if(!CustPAFLock)actions.add(getString(R.string.mnu_custgen_PAF));
        if(!CustPromoInfoLock)actions.add(getString(R.string.mnu_custgen_promotioninfo));
        if(!CustPlanLock)actions.add(getString(R.string.mnu_custgen_planhistory));
        
        // If every section is locked, items is an empty array and the dialog shows only its title.
        items= actions.toArray(new CharSequence[actions.size()]);
	}
	
	/**
	 * Opens a list dialog of the unlocked sections. Tapping one starts that screen with the
	 * customer bundle and then finishes this activity.
	 */
	private void LoadMenuItem()	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(getString(R.string.mnu_custgen_selection));
	    builder.setItems(items, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
	        	Bundle 	rptData = new Bundle();
	    		rptData.putString("Cust_Code", strCustCode);
	    		rptData.putString("Cust_Name", strCustName);
	    		rptData.putBoolean("ClassicView", classicView);
	        	 // The target is picked by comparing the label text with each resource string
	        	 // through String.matches. These strings must be the same ones used to build
	        	 // items, or a tap starts nothing.
	        	 String strSelected = items[item].toString();
	        	 if(strSelected.matches(getString(R.string.mnu_custgen_generalinfo))){
	        		 Intent  j = new Intent(cls_cust_dtl_mth_grtn_hist_dtl.this, cls_cust_dtl_general.class);
					 j.putExtras(rptData);
					 startActivityForResult(j, PICK1);
					 // finish() runs right after the start, so this screen leaves the back stack
					 // and never receives the result. The same applies in every branch below.
					 finish();
	        	 } else if(strSelected.matches(getString(R.string.mnu_custgen_contact))){
	    			Intent  k = new Intent(cls_cust_dtl_mth_grtn_hist_dtl.this, cls_cust_dtl_contact.class);
	    			k.putExtras(rptData);
	    			startActivityForResult(k, PICK1);	 
	    			finish();
	        	 } else if(strSelected.matches(getString( R.string.mnu_custgen_deliveryaddress))){  
	        		 Intent  l = new Intent(cls_cust_dtl_mth_grtn_hist_dtl.this, cls_cust_dtl_del_add.class);
		 			 l.putExtras(rptData);
		 			 startActivityForResult(l, PICK1);	
		 			 finish();
	        	 } else if(strSelected.matches(getString(R.string.mnu_custgen_openitem))){  
	        		 Intent m = new Intent(cls_cust_dtl_mth_grtn_hist_dtl.this, cls_cust_dtl_open_item.class);
					 m.putExtras(rptData);
					 startActivityForResult(m, PICK1);	
					 finish();
	        	 } else if(strSelected.matches(getString(R.string.mnu_custgen_ARaging))){  
	        		 Intent  n = new Intent(cls_cust_dtl_mth_grtn_hist_dtl.this, cls_cust_dtl_ar_aging.class);
					 n.putExtras(rptData);
					 startActivityForResult(n, PICK1);	
					 finish();
	        	 } else if(strSelected.matches(getString(R.string.mnu_custgen_mthsaleshistory))){  
	        		 	Intent  o = new Intent(cls_cust_dtl_mth_grtn_hist_dtl.this, cls_cust_dtl_mth_sls_hist.class);
						o.putExtras(rptData);
						startActivityForResult(o, PICK1);	
						finish();
	        	 } else if(strSelected.matches(getString(R.string.mnu_custgen_mthgoodsreturnhistory))){  
	        		 Intent  p = new Intent(cls_cust_dtl_mth_grtn_hist_dtl.this, cls_cust_dtl_mth_grtn_hist.class);
					 p.putExtras(rptData);
					 startActivityForResult(p, PICK1);	
					 finish();
	        	 } else if(strSelected.matches(getString(R.string.mnu_custgen_invoicehistory))){  
	        		 Intent  q = new Intent(cls_cust_dtl_mth_grtn_hist_dtl.this, cls_cust_dtl_inv_hist.class);
					 q.putExtras(rptData);
					 startActivityForResult(q, PICK1);	
					 finish();
	        	 } else if(strSelected.matches(getString(R.string.mnu_custgen_FACThistory))){  
	        		 Intent  r = new Intent(cls_cust_dtl_mth_grtn_hist_dtl.this, cls_cust_dtl_mth_fact_hist.class);
					 r.putExtras(rptData);
					 startActivityForResult(r, PICK1);	
					 finish();
	        	 } else if(strSelected.matches(getString(R.string.mnu_custgen_IFCrecord))){  
	        		 Intent  s = new Intent(cls_cust_dtl_mth_grtn_hist_dtl.this, cls_cust_dtl_ifc.class);
					 s.putExtras(rptData);
					 startActivityForResult(s, PICK1);	
					 finish();
	        	 } else if(strSelected.matches(getString(R.string.mnu_custgen_orderstatus))){  
	        		 Intent  t = new Intent(cls_cust_dtl_mth_grtn_hist_dtl.this, cls_cust_dtl_order_status.class);
					 t.putExtras(rptData);
					 startActivityForResult(t, PICK1);	
					 finish();
	        	 } else if(strSelected.matches(getString(R.string.mnu_custgen_PAF))){  
	        		 Intent  u = new Intent(cls_cust_dtl_mth_grtn_hist_dtl.this, cls_cust_dtl_paf.class);
					 u.putExtras(rptData);
					 startActivityForResult(u, PICK1);	
					 finish();
	        	 } else if(strSelected.matches(getString(R.string.mnu_custgen_promotioninfo))){  
	        		 Intent  v = new Intent(cls_cust_dtl_mth_grtn_hist_dtl.this, cls_cust_dtl_promo.class);
					 v.putExtras(rptData);
					 startActivityForResult(v, PICK1);	
					 finish();
	        	 } else if(strSelected.matches(getString(R.string.mnu_custgen_planhistory))){  
	        		 Intent  w = new Intent(cls_cust_dtl_mth_grtn_hist_dtl.this, cls_cust_dtl_preplan.class);
					 w.putExtras(rptData);
					 startActivityForResult(w, PICK1);
					 finish();
	        	 }
	        }
	    });
	    // A new builder and dialog are created on each tap, and the field alert keeps the most
	    // recent one.
	    alert = builder.create();
	    alert.show();
	}
	
	/**
	 * Bottom-menu info button. It only opens the section dialog.
	 */
	private void mnuMenuOnClick(View v) {
		LoadMenuItem();
	}
	
	/**
	 * Bottom-menu cancel button. It closes this screen without starting another.
	 */
	private void mnuCloseOnClick(View v) {
		super.finish();
	}
}
