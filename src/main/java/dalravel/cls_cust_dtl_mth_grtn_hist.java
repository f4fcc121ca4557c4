/*
 * Shows one customer's return-history records in a grid, with a tap leading to a detail screen,
 * and lets the user move between that customer's other screens by two menus or a horizontal fling.
 * onCreate reads the lock settings first, because they decide which entries the pop-up and options
 * menus hold and which fling directions work. It then fills dtGrtnHist from a database cursor,
 * formatting the amount and date fields as it goes, and only after that binds the table to the
 * grid. Every navigation passes on the customer code, the customer name and the ClassicView flag,
 * so the next screen shows the same customer in the same mode.
 */
package dalravel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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

/**
 * Acts as its own touch and gesture listener, so onFling below drives swipe navigation.
 */
public class cls_cust_dtl_mth_grtn_hist extends EPActivityBase implements View.OnTouchListener, GestureDetector.OnGestureListener {


	/**
	 * A fling must move at least this many pixels sideways before it counts as a swipe.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	/**
	 * A fling that drifts further than this many pixels vertically is ignored.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;
	/**
	 * Minimum horizontal speed, in pixels per second, for a fling to count as a swipe.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private cls_menu Menu_Custom;
	private cls_topmenu TopMenu;
	AlertDialog.Builder builder;
	AlertDialog alert;
	private CharSequence[] items;
	cls_datagrid lv;
	cls_menu.cls_menu_item mnuMenu;
	cls_menu.cls_menu_item mnuClose;
	protected GestureDetector gestureScanner;

	TabHost tabs;
	
	//----
	private cls_mst_cust 	custDB;
	/**
	 * Request code for every child screen started here; onActivityResult only forwards it to the
	 * superclass.
	 */
	final int PICK1 = 1;
	String strCustCode = "";
	String strCustName = "";
	/**
	 * Holds one row per cursor record; filled once in GetMthGrtnHist and later read by row index
	 * in LvOnItemClick.
	 */
	private cls_datatable dtGrtnHist = new cls_datatable();
	
	cls_format	 format = new cls_format();
	
	//Permission
	
	private boolean CustGeneralLock = false;
	/**
	 * Each lock flag is true when the matching screen is hidden; all are set from stored settings
	 * in RetriveOnOffFeatures.
	 */
	private boolean CustContLock = false;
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
	 * Defaults to true when no extras arrive; false disables the options menu and fling
	 * navigation.
	 */
	private boolean classicView = true;

	private GestureDetector m_gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_gestureDetector = new GestureDetector(this);
		
		// The customer database comes from the application singleton before setContentView, so the
		// query in GetMthGrtnHist can use it.
		custDB = EchoPlusApp.getInstance().getCustomerDB();
		try
		{
			// Any exception in the setup below, from a view lookup to the query, is shown as an
			// error dialog and stops the rest of the setup.
			setContentView(R.layout.frm_mst_cust_dtl_mth_grtn_hist); 

			//---Retrieve On Off Features---
			RetriveOnOffFeatures();
			
			// ---set up the menu---
			mnuMenu = (Menu_Custom = new cls_menu(this)).newMenuItem(R.drawable.btn_btm_info);
			// Both bottom buttons are created here, but they appear only once addMenuItem and
			// create have run below.
			mnuClose = Menu_Custom.newMenuItem(R.drawable.btn_btm_cancel);

			
			mnuMenu.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					mnuMenuOnClick(v);
				}
			});
			mnuClose.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					mnuCloseOnClick(v);
				}
			});


			// ---add menu items to the menu---
			Menu_Custom.addMenuItem(mnuMenu);
			Menu_Custom.addMenuItem(mnuClose);
			Menu_Custom.create();

			//--edittext won't get focus until the sip is closed
			this.getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


			EditText txt_Cust_Code = (EditText) findViewById(R.id.txt_Cust_Code);
			EditText txt_Cust_Name = (EditText) findViewById(R.id.txt_Cust_Name);
		
			//---Receiving Bundle---
			Intent myLocalIntent = getIntent();
			Bundle myBundle = myLocalIntent.getExtras();
			// Without extras the code and name stay empty strings and the query runs with an empty
			// customer code.
			if (myBundle != null){
				strCustCode = myBundle.getString("Cust_Code");
				strCustName = myBundle.getString("Cust_Name");
				
				txt_Cust_Code.setText(strCustCode);
				txt_Cust_Name.setText(strCustName );	
				// getBoolean returns false when the key is absent from a non-null bundle, so a
				// caller that leaves it out gets the non-classic mode.
				classicView = myBundle.getBoolean("ClassicView");
			}
			//---To populate listview
			lv = (cls_datagrid) this.findViewById( R.id.lst_cust_dtl_mth_grtn_hist );
			
			// The table has to be filled before setDataSource binds it to the grid further down.
			GetMthGrtnHist(strCustCode);
			
			//----
			lv.addColumnStyle(getString(R.string.cust_dtl_return_txn_no), "txn_no", 200);
			lv.addColumnStyle(getString(R.string.cust_dtl_return_amount), "ttl_ret_amt", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_return_reason_code), "reason_code", 180);
			lv.addColumnStyle(getString(R.string.cust_dtl_return_ref_no), "ref_no", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_return_no_of_carton), "ctn_no", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_return_voucher_no), "voucher_no", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_return_txn_no), "tra_no", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_return_status), "ln_status_name", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_return_date), "tra_date", 150);
			
			// create and refresh follow setDataSource so the grid draws the rows that are already
			// loaded.
			lv.setDataSource(dtGrtnHist);
			lv.create();	
			lv.refresh();
			lv.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					LvOnItemClick(parent, view, position, id);
	
				}
				
			});
		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}
	}
	
	/**
	 * Adds the nine column names, then walks the cursor row by row and returns the same table it
	 * fills. Each call adds the columns again, so it is meant to run once per table. The cursor
	 * must contain all nine named columns.
	 */
	private cls_datatable GetMthGrtnHist(String strCustCode) throws ParseException
	{
		dtGrtnHist.addColumn("txn_no");
        dtGrtnHist.addColumn("ttl_ret_amt");
        dtGrtnHist.addColumn("reason_code");
        dtGrtnHist.addColumn("ref_no");
        dtGrtnHist.addColumn("ctn_no");
        dtGrtnHist.addColumn("voucher_no");
        dtGrtnHist.addColumn("tra_no");
        dtGrtnHist.addColumn("ln_status_name");
        dtGrtnHist.addColumn("tra_date");
        // The cursor is closed in the finally block even when formatting a field throws.
        Cursor csr = custDB.RetrieveCustMthGrtnHist(strCustCode);
		try {
		// On an empty cursor isAfterLast is true at once, so the loop adds no rows and the grid
		// stays empty.
		csr.moveToFirst();
		
		while (csr.isAfterLast() == false){
			cls_datatable.cls_datarow dr = dtGrtnHist.newRow();
			// Each value depends only on the current cursor row, not on j, so the row ends up the
			// same however many columns the cursor has.
			for (int j = 0; j < csr.getColumnCount(); j++){
				
				// Null and empty text both become an empty cell; the same test is used for the
				// other text columns.
				if(csr.getString(csr.getColumnIndex("txn_no"))!= null &&
						csr.getString(csr.getColumnIndex("txn_no")).compareTo("") != 0) {
					dr.set("txn_no", csr.getString(csr.getColumnIndex("txn_no")));	
				} else {
					dr.set("txn_no", "");	}
				
				if(csr.getString(csr.getColumnIndex("ttl_ret_amt"))!= null &&
						csr.getString(csr.getColumnIndex("ttl_ret_amt")).compareTo("") != 0) {
					
					// The value is read as text to test for empty, then read again as a double for
					// formatting; an empty amount shows as "0.00" instead.
					Double dblTotalRetAmt = csr.getDouble(csr.getColumnIndex("ttl_ret_amt"));
					
					dr.set("ttl_ret_amt", cls_format.formatCurrency(dblTotalRetAmt));	
				} else {
					dr.set("ttl_ret_amt", "0.00");	}
				
				if(csr.getString(csr.getColumnIndex("reason_code"))!= null &&
						csr.getString(csr.getColumnIndex("reason_code")).compareTo("") != 0) {
					dr.set("reason_code", csr.getString(csr.getColumnIndex("reason_code")));	
				} else {
					dr.set("reason_code", "");	}
				
				if(csr.getString(csr.getColumnIndex("ref_no"))!= null &&
						csr.getString(csr.getColumnIndex("ref_no")).compareTo("") != 0) {
					dr.set("ref_no", csr.getString(csr.getColumnIndex("ref_no")));	
				} else {
					dr.set("ref_no", "");	}
				
				if(csr.getString(csr.getColumnIndex("ctn_no"))!= null &&
						csr.getString(csr.getColumnIndex("ctn_no")).compareTo("") != 0) {
					dr.set("ctn_no", csr.getString(csr.getColumnIndex("ctn_no")));	
				} else {
					dr.set("ctn_no", "");	}
				
				if(csr.getString(csr.getColumnIndex("voucher_no"))!= null &&
						csr.getString(csr.getColumnIndex("voucher_no")).compareTo("") != 0) {
					dr.set("voucher_no", csr.getString(csr.getColumnIndex("voucher_no")));	
				} else {
					dr.set("voucher_no", "");	}
				
				if(csr.getString(csr.getColumnIndex("tra_no"))!= null &&
						csr.getString(csr.getColumnIndex("tra_no")).compareTo("") != 0) {
					dr.set("tra_no", csr.getString(csr.getColumnIndex("tra_no")));	
				} else {
					dr.set("tra_no", "");	}
				
				if(csr.getString(csr.getColumnIndex("ln_status_name"))!= null &&
						csr.getString(csr.getColumnIndex("ln_status_name")).compareTo("") != 0) {
					dr.set("ln_status_name", csr.getString(csr.getColumnIndex("ln_status_name")));	
				} else {
					dr.set("ln_status_name", "");	}
				
				if(csr.getString(csr.getColumnIndex("tra_date"))!= null &&
						csr.getString(csr.getColumnIndex("tra_date")).compareTo("") != 0) {
					
					// Only the first ten characters of the stored date are formatted, so a
					// non-empty value shorter than ten throws and onCreate shows the message.
					String strTraDate =	cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("tra_date")).substring(0, 10));
					
					dr.set("tra_date", strTraDate);	
				} else {
					dr.set("tra_date", "");	}
				
			}
			// The row is added after all nine fields are set, so each table row matches one cursor
			// record.
			dtGrtnHist.add(dr);
			csr.moveToNext();
		}
		} finally {
			csr.close();
		}
		return dtGrtnHist;
	
	}

	/**
	 * Uses the tapped position directly as an index into dtGrtnHist, which works because the grid
	 * displays the table in its own row order.
	 */
	public void LvOnItemClick(AdapterView<?> parent, View view, int position, long id) {

		// A position of -1 means no row and is ignored.
		if (position != -1) 
		{
			try {
				String strTxnNo = "";
				
				// Reads the first column of the tapped row and passes it on as Txn_No, together
				// with the customer fields.
				strTxnNo = dtGrtnHist.getRow(position).get("txn_no").toString();
				
				Bundle rptData = new Bundle();
				rptData.putString("Cust_Code", strCustCode);
				rptData.putString("Cust_Name", strCustName);
				rptData.putString("Txn_No", strTxnNo);
				//--for navigation control
				rptData.putBoolean("ClassicView", this.classicView);
				
				Intent i = new Intent(this, cls_cust_dtl_mth_grtn_hist_dtl.class);
				i.putExtras(rptData);
				// This screen stays open under the detail screen, so Back returns to the list.
				startActivityForResult(i, PICK1);	
			} catch (Exception ex) {
				cls_dialog.Err(this, ex.getMessage());
			}
		}
	}
	// ---runs when a menu is clicked---
	//====================================
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		
		// In non-classic view the menu keeps only what the superclass added, and the items below
		// are never added.
		if (this.classicView == false) {
			return true;
		} 
		// Item ids here must match the case labels in onOptionsItemSelected. Each item other than
		// Back is added only when its lock flag is false.
		menu.add(0, 1, 0, R.string.mnu_back);
		if(!CustGeneralLock) menu.add(0, 2, 0, R.string.mnu_general_info);
		if(!CustContLock) menu.add(0, 3, 0, R.string.mnu_contact);
		if(!CustDeliveryLock) menu.add(0, 4, 0, R.string.mnu_delivery_add);
		if(!CustOpenItemLock) menu.add(0, 5, 0, R.string.mnu_open_item);
		if(!CustArAgingLock) menu.add(0, 6, 0, R.string.mnu_ar_aging);
		if(!CustMthAchLock) menu.add(0, 7, 0, R.string.mnu_mth_sls_hist);
		if(!CustInvoiceLock) menu.add(0, 9, 0, R.string.mnu_inv_hist);
		if(!CustSFMSLock) menu.add(0, 10, 0, R.string.mnu_fact_hist);
		if(!CustDRCLock) menu.add(0, 11, 0, R.string.mnu_ifc_record);
		if(!CustOrdStatusLock) menu.add(0, 12, 0, R.string.mnu_order_status);
		if(!CustPAFLock) menu.add(0, 13, 0, R.string.mnu_paf);
		if(!CustPromoInfoLock) menu.add(0, 14, 0, R.string.mnu_promotion);
		if(!CustPlanLock) menu.add(0, 15, 0, R.string.mnu_preplan);

		return true;
	}

	// ---runs when a menu item is clicked---
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every destination receives the customer code, name and ClassicView.
		Bundle rptData = new Bundle(); 
		rptData.putString("Cust_Code", strCustCode);
		rptData.putString("Cust_Name", strCustName);

		rptData.putBoolean("ClassicView", this.classicView);
		// Each case starts the chosen screen and leaves this one open, unlike the pop-up menu and
		// the fling, which finish this screen.
		switch (item.getItemId())
		{
			case 1: {
				Intent i = new Intent(this, cls_cust.class);
				i.putExtras(rptData);
				startActivityForResult(i, PICK1);
				return true;
			}
			case 2: {
				Intent j = new Intent(this, cls_cust_dtl_general.class);
				j.putExtras(rptData);
				startActivityForResult(j, PICK1);
				return true;
			}
			case 3: {
				Intent k = new Intent(this, cls_cust_dtl_contact.class);
				k.putExtras(rptData);
				startActivityForResult(k, PICK1);
				return true;
			}
			case 4: {
				Intent l = new Intent(this, cls_cust_dtl_del_add.class);
				l.putExtras(rptData);
				startActivityForResult(l, PICK1);
				return true;
			}
			case 5: {
				Intent m = new Intent(this, cls_cust_dtl_open_item.class);
				m.putExtras(rptData);
				startActivityForResult(m, PICK1);
				return true;
			}
			case 6: {
				Intent n = new Intent(this, cls_cust_dtl_ar_aging.class);
				n.putExtras(rptData);
				startActivityForResult(n, PICK1);
				return true;
			}
			case 7: {
				Intent o = new Intent(this, cls_cust_dtl_mth_sls_hist.class);
				o.putExtras(rptData);
				startActivityForResult(o, PICK1);	
				return true;
			}
			case 8: {
				// Opens a fresh copy of this same screen with the same extras.
				Intent p = new Intent(this, cls_cust_dtl_mth_grtn_hist.class);
				p.putExtras(rptData);
				startActivityForResult(p, PICK1);	
				return true;
			}
			case 9: {
				Intent q = new Intent(this, cls_cust_dtl_inv_hist.class);
				q.putExtras(rptData);
				startActivityForResult(q, PICK1);	
				return true;
			}
			case 10: {
				Intent r = new Intent(this, cls_cust_dtl_mth_fact_hist.class);
				r.putExtras(rptData);
				startActivityForResult(r, PICK1);	
				return true;
			}
			case 11: {
				Intent s = new Intent(this, cls_cust_dtl_ifc.class);
				s.putExtras(rptData);
				startActivityForResult(s, PICK1);	
				return true;
			}
			case 12: {
				Intent t = new Intent(this, cls_cust_dtl_order_status.class);
				t.putExtras(rptData);
				startActivityForResult(t, PICK1);	
				return true;
			}
			case 13: {
				Intent u = new Intent(this, cls_cust_dtl_paf.class);
				u.putExtras(rptData);
				startActivityForResult(u, PICK1);	
				return true;
			}
			case 14: {
				Intent v = new Intent(this, cls_cust_dtl_promo.class);
				v.putExtras(rptData);
				startActivityForResult(v, PICK1);	
				return true;
			}
			case 15: {
				Intent w = new Intent(this, cls_cust_dtl_preplan.class);
				w.putExtras(rptData);
				startActivityForResult(w, PICK1);	
				return true;
			}
			// The action-bar Home button closes this screen without starting another.
			case android.R.id.home: {
				this.finish();
				return true;
			}
			
		}
		// Unknown ids go to the superclass, which decides the return value.
		return super.onOptionsItemSelected(item);
	}
	//=============================================
	
	// Get all Result From Activity
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
	}	
	
	//---Retrieve On Off Features---
	private void RetriveOnOffFeatures()
	{
		
		//----
		CustGeneralLock = cls_variable.retrieveLockSetting("cust_general_lock");
		// Every flag is read before any menu is built; the items array below depends on them.
		CustContLock = cls_variable.retrieveLockSetting("cust_cont_lock");
		CustDeliveryLock = cls_variable.retrieveLockSetting("cust_dlvy_lock");
		CustOpenItemLock = cls_variable.retrieveLockSetting("cust_open_item_lock");		
		CustArAgingLock = cls_variable.retrieveLockSetting("cust_ar_aging_lock");		
		CustMthAchLock = cls_variable.retrieveLockSetting("cust_mth_ach_lock");		
		CustInvoiceLock = cls_variable.retrieveLockSetting("cust_invoice_lock");		
		CustSFMSLock = cls_variable.retrieveLockSetting("cust_sfms_lock");		
		CustDRCLock = cls_variable.retrieveLockSetting("cust_drc_lock");		
		CustOrdStatusLock = cls_variable.retrieveLockSetting("cust_ord_status_lock");		
		// Stored with the other flags, but the menus and fling below are built from the other
		// locks.
		CustPromoLock = cls_variable.retrieveLockSetting("cust_promo_lock");		
		CustPlanLock = cls_variable.retrieveLockSetting("cust_plan_lock");		
		CustMthTraLock = cls_variable.retrieveLockSetting("cust_mth_tra_lock");		
		CustPromoInfoLock = cls_variable.retrieveLockSetting("cust_promo_info_lock");		
		CustPAFLock = cls_variable.retrieveLockSetting("cust_paf_lock");		
		//-----
		 List<String> actions = new ArrayList<String>();				
		
		 // Labels are added in display order, and LoadMenuItem later finds the target screen by
		 // this same text.
		 if (!CustGeneralLock)
			 	actions.add(getString(R.string.mnu_custgen_generalinfo));
		 if (!CustContLock)
			 	actions.add(getString(R.string.mnu_custgen_contact));
		 if (!CustDeliveryLock)	
			 	actions.add(getString(R.string.mnu_custgen_deliveryaddress));
		 if (!CustOpenItemLock)	
			 	actions.add(getString(R.string.mnu_custgen_openitem));
		 if (!CustArAgingLock)	
			 	actions.add(getString(R.string.mnu_custgen_ARaging));
		 if (!CustMthAchLock)	
			 	actions.add(getString(R.string.mnu_custgen_mthsaleshistory));
		 // The return-history entry, which leads back to this screen, is controlled by the
		 // CustMthTraLock flag.
		 if (!CustMthTraLock)	
			 	actions.add(getString(R.string.mnu_custgen_mthgoodsreturnhistory));
		 if (!CustInvoiceLock)
			 	actions.add(getString(R.string.mnu_custgen_invoicehistory));
		 if (!CustSFMSLock)	
			 	actions.add(getString(R.string.mnu_custgen_FACThistory));
		 if (!CustDRCLock)
			 	actions.add(getString(R.string.mnu_custgen_IFCrecord));
		 if (!CustOrdStatusLock)
			 	actions.add(getString(R.string.mnu_custgen_orderstatus));
		 if (!CustPAFLock)
			 	actions.add(getString(R.string.mnu_custgen_PAF));
		 if (!CustPromoInfoLock)
			 	actions.add(getString(R.string.mnu_custgen_promotioninfo));
		 if (!CustPlanLock)
			 	actions.add(getString(R.string.mnu_custgen_planhistory));	
	     
	    // The array is sized from the list, so an all-locked setup gives a dialog with no entries.
	    items = new CharSequence[actions.size()];
	    actions.toArray(items);	
		
		
	}
	
	//---Load Menu Item---
	private void LoadMenuItem()
	{
		// This local builder shadows the field of the same name; only the alert field keeps the
		// created dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.mnu_custgen_selection));
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	Bundle rptData = new Bundle(); 
				rptData.putString("Cust_Code", strCustCode);
				rptData.putString("Cust_Name", strCustName);
	
				rptData.putBoolean("ClassicView", classicView);
				// The tapped index maps back to its label through items, which
				// RetriveOnOffFeatures filled in the same order.
				String strSelected = items[item].toString();

				// String.matches treats the stored label as a regular expression and needs a
				// whole-string match, so each label has to match its own text.
				if (strSelected.matches(getString(R.string.mnu_custgen_generalinfo))) {
					Intent j = new Intent(cls_cust_dtl_mth_grtn_hist.this, cls_cust_dtl_general.class);
					j.putExtras(rptData);
					startActivityForResult(j, PICK1);	
					// After starting the chosen screen this one finishes, so Back skips it; the
					// same happens in every branch.
					cls_cust_dtl_mth_grtn_hist.this.finish();
				}
				else if (strSelected.matches(getString(R.string.mnu_custgen_contact))) {
					Intent k = new Intent(cls_cust_dtl_mth_grtn_hist.this, cls_cust_dtl_contact.class);
					k.putExtras(rptData);
					startActivityForResult(k, PICK1);
					cls_cust_dtl_mth_grtn_hist.this.finish();
				}
				else if (strSelected.matches(getString(R.string.mnu_custgen_deliveryaddress))) {
					Intent l = new Intent(cls_cust_dtl_mth_grtn_hist.this, cls_cust_dtl_del_add.class);
					l.putExtras(rptData);
					startActivityForResult(l, PICK1);	
					cls_cust_dtl_mth_grtn_hist.this.finish();
				}
				else if (strSelected.matches(getString(R.string.mnu_custgen_openitem))) {
					Intent m = new Intent(cls_cust_dtl_mth_grtn_hist.this, cls_cust_dtl_open_item.class);
					m.putExtras(rptData);
					startActivityForResult(m, PICK1);
					cls_cust_dtl_mth_grtn_hist.this.finish();
				}
				else if (strSelected.matches(getString(R.string.mnu_custgen_ARaging))) {
					Intent n = new Intent(cls_cust_dtl_mth_grtn_hist.this, cls_cust_dtl_ar_aging.class);
					n.putExtras(rptData);
					startActivityForResult(n, PICK1);
					cls_cust_dtl_mth_grtn_hist.this.finish();
				}
				else if (strSelected.matches(getString(R.string.mnu_custgen_mthsaleshistory))) {
					Intent o = new Intent(cls_cust_dtl_mth_grtn_hist.this, cls_cust_dtl_mth_sls_hist.class);
					o.putExtras(rptData);
					startActivityForResult(o, PICK1);	
					cls_cust_dtl_mth_grtn_hist.this.finish();
				}
				else if (strSelected.matches(getString(R.string.mnu_custgen_mthgoodsreturnhistory))) {
					// Picking return history restarts this screen; the new copy reloads its data
					// and the current one is finished.
					Intent p = new Intent(cls_cust_dtl_mth_grtn_hist.this, cls_cust_dtl_mth_grtn_hist.class);
					p.putExtras(rptData);
					startActivityForResult(p, PICK1);	
					cls_cust_dtl_mth_grtn_hist.this.finish();
				}
				else if (strSelected.matches(getString(R.string.mnu_custgen_invoicehistory))) {
					Intent q = new Intent(cls_cust_dtl_mth_grtn_hist.this, cls_cust_dtl_inv_hist.class);
					q.putExtras(rptData);
					startActivityForResult(q, PICK1);	
					cls_cust_dtl_mth_grtn_hist.this.finish();
				}
				else if (strSelected.matches(getString(R.string.mnu_custgen_FACThistory))) {
					Intent r = new Intent(cls_cust_dtl_mth_grtn_hist.this, cls_cust_dtl_mth_fact_hist.class);
					r.putExtras(rptData);
					startActivityForResult(r, PICK1);	
					cls_cust_dtl_mth_grtn_hist.this.finish();
				}
				else if (strSelected.matches(getString(R.string.mnu_custgen_IFCrecord))) {
					Intent s = new Intent(cls_cust_dtl_mth_grtn_hist.this, cls_cust_dtl_ifc.class);
					s.putExtras(rptData);
					startActivityForResult(s, PICK1);
					cls_cust_dtl_mth_grtn_hist.this.finish();
				}
				else if (strSelected.matches(getString(R.string.mnu_custgen_orderstatus))) {
					Intent t = new Intent(cls_cust_dtl_mth_grtn_hist.this, cls_cust_dtl_order_status.class);
					t.putExtras(rptData);
					startActivityForResult(t, PICK1);
					cls_cust_dtl_mth_grtn_hist.this.finish();
				}
				else if (strSelected.matches(getString(R.string.mnu_custgen_PAF))) {
					Intent u = new Intent(cls_cust_dtl_mth_grtn_hist.this, cls_cust_dtl_paf.class);
					u.putExtras(rptData);
					startActivityForResult(u, PICK1);
					cls_cust_dtl_mth_grtn_hist.this.finish();
				}
				else if (strSelected.matches(getString(R.string.mnu_custgen_promotioninfo))) {
					Intent v = new Intent(cls_cust_dtl_mth_grtn_hist.this, cls_cust_dtl_promo.class);
					v.putExtras(rptData);
					startActivityForResult(v, PICK1);
					cls_cust_dtl_mth_grtn_hist.this.finish();
				}	
				else if (strSelected.matches(getString(R.string.mnu_custgen_planhistory))) {
					Intent w = new Intent(cls_cust_dtl_mth_grtn_hist.this, cls_cust_dtl_preplan.class);
					w.putExtras(rptData);
					startActivityForResult(w, PICK1);
					cls_cust_dtl_mth_grtn_hist.this.finish();
				}
				
			}
		});
		alert = builder.create();
		// The dialog is built on each button tap, with the labels fixed when onCreate ran.
		alert.show();
	}
	
	// ---menu click event---
	private void mnuMenuOnClick(View v)
	{
		LoadMenuItem();
	}
	
	// ---menu click event---
	private void mnuCloseOnClick(View v)
	{
		// Closes this screen with no result set.
		super.finish();
	}
	//=======================================================	
	
	//---------------------------------
	@Override  
	public boolean dispatchTouchEvent(MotionEvent ev) {  
	  // The gesture detector sees every touch before the views do; a handled fling is consumed
	  // here and never reaches the grid.
	  if (m_gestureDetector != null) {  
	   if (m_gestureDetector.onTouchEvent(ev))  
		  //If the gesture has been processed  
	   return true;  
	  }
	  return super.dispatchTouchEvent(ev);  
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // Always returns false, so the detector's answer is not passed to the superclass.
	    m_gestureDetector.onTouchEvent(event);
	    return false;
	}
 
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    m_gestureDetector.onTouchEvent(event);
	    return false;
	} 
	
	@Override  
	public boolean onDown(MotionEvent e) {  
		
		// Returning false from onDown, as here, means the detector does not claim the touch stream
		// at the press.
		return false;  
	}
 
	@Override  
	public void onShowPress(MotionEvent e) {  
	
	}  
 
	@Override  
	public boolean onSingleTapUp(MotionEvent e) {  
		
		return false;  
	}  
 
	@Override  
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {  

		return false;  
	}  
 
	@Override  
	public void onLongPress(MotionEvent e) {  

	}  
 
	@Override  
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {  
		// In non-classic view, flings are left to the grid and do nothing, so swipe navigation
		// is off.
		if (this.classicView == false) {
			// Returning false here leaves the touch to the normal dispatch.
			return false;
		}
		
		Bundle rptData = new Bundle(); 
		rptData.putString("Cust_Code", strCustCode);
		rptData.putString("Cust_Name", strCustName);
		
		rptData.putBoolean("ClassicView", this.classicView);
		// Example: a drag from (400,300) to (200,330) at 800 px/s has a vertical offset of 30,
		// within 250. It moves 200 px to the left, over 120, at a speed over 200, so it opens
		// invoice history if CustInvoiceLock is false.
		if(Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
			// Don't process/handle the diagonal movement
			return false;
		} else if (!CustInvoiceLock && e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			// Swipe right to left to switch to next screen
			Intent k = new Intent(this, cls_cust_dtl_inv_hist.class);
			k.putExtras(rptData);
			startActivityForResult(k, PICK1);
			// Finishing after the start swaps screens instead of stacking them, so swiping does
			// not pile up back-stack entries.
			this.finish();
			
			return true;
			
		} else if (!CustMthAchLock && e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			// Swipe left to right to switch to previous screen
			Intent k = new Intent(this, cls_cust_dtl_mth_sls_hist.class);
			k.putExtras(rptData);
			startActivityForResult(k, PICK1);
			this.finish();
			
			return true;
		} 

		// A short, slow or locked fling falls through, and dispatchTouchEvent passes the event on.
		return false;
	}
}
