/*
 * Shows one customer's PAF records in a read-only grid and links to the other customer-detail
 * screens. The customer code and name arrive as "Cust_Code" and "Cust_Name" intent extras and are
 * passed on in the same bundle shape to whichever screen is opened next. Lock settings are read
 * once in onCreate, and those flags decide which destinations the options menu, the popup list and
 * the swipe gestures offer. The popup list and the swipes finish this screen after starting the
 * next one; the options menu leaves it on the stack. The grid rows come from the customer database
 * cursor and are copied into a data table before the grid is created.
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
import android.widget.EditText;

import app.EchoPlusApp;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

/**
 * The activity is its own gesture listener, and every touch is routed through one GestureDetector
 * so a horizontal fling anywhere on the screen can switch screens.
 */
public class cls_cust_dtl_paf extends EPActivityBase implements View.OnTouchListener, GestureDetector.OnGestureListener {

	/**
	 * Fling limits measured in the MotionEvent coordinates and velocity units used by onFling: at
	 * least 120 horizontally, at most 250 of vertical drift, and a horizontal speed above 200.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	protected GestureDetector gestureScanner;

	/**
	 * Customer database taken from the application instance in onCreate; it must be set before
	 * GetPAFDtl runs its query.
	 */
	private cls_mst_cust custDB;

	private cls_topmenu TopMenu;
	private cls_menu Menu_Custom;

	cls_menu.cls_menu_item mnuMenu;
	cls_menu.cls_menu_item mnuClose;

	/**
	 * Labels for the popup list, built by RetriveOnOffFeatures with one entry per unlocked
	 * destination; LoadMenuItem reads them back and compares them by text.
	 */
	private CharSequence[] items;
	AlertDialog alert;

    AlertDialog.Builder builder;
	
	cls_datagrid lv;
	/**
	 * Backing table for the grid; GetPAFDtl fills it and onCreate binds it with setDataSource.
	 */
	private cls_datatable dtPAF = new cls_datatable();

	/**
	 * Stay null when the screen is started without extras; they are still copied into every
	 * outgoing bundle.
	 */
	String strCustCode;
	String strCustName;

	/**
	 * Request code for every screen started from here; onActivityResult does nothing with it
	 * beyond the base call.
	 */
	final int PICK1 = 1;

	/**
	 * Each flag is true when that destination is locked, and a locked destination is left out of
	 * the menus and swipes that check it; all stay false until RetriveOnOffFeatures runs.
	 */
	private boolean CustGeneralLock=false;
	private boolean CustContLock=false;
	private boolean CustDeliveryLock=false;
	private boolean CustOpenItemLock=false;
	private boolean CustArAgingLock=false;
	private boolean CustMthAchLock=false;
	private boolean CustInvoiceLock=false;
	private boolean CustSFMSLock=false;
	private boolean CustDRCLock=false;
	private boolean CustOrdStatusLock=false;
	private boolean CustPromoLock=false;
	private boolean CustPlanLock = false;
	private boolean CustMthTraLock = false;
	private boolean CustPromoInfoLock = false;
	private boolean CustPAFLock = false;
	
	/**
	 * Passing the activity as the listener means its onFling and the other callbacks below receive
	 * the detected gestures.
	 */
	private GestureDetector m_gestureDetector;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_gestureDetector = new GestureDetector(this);
		try {
			// set UI content view
			setContentView(R.layout.frm_mst_cust_dtl_ifc);
			TopMenu = new cls_topmenu(this);
			TopMenu.setTitle(getString(R.string.tmnu_cust_detail_paf));
			TopMenu.create();

			// Must run before LoadMenuItem can be used, because it builds the items array that the
			// popup list shows.
			RetriveOnOffFeatures();

			Menu_Custom = new cls_menu(this);
			mnuMenu = Menu_Custom.newMenuItem(R.drawable.btn_btm_info);
			mnuClose = Menu_Custom.newMenuItem(R.drawable.btn_btm_cancel);
			mnuMenu.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { mnuMenuOnClick(v); }
			});
			mnuClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { mnuCloseOnClick(v); }
			});
			
			Menu_Custom.addMenuItem(mnuMenu);
			Menu_Custom.addMenuItem(mnuClose);
			Menu_Custom.create();		
			
			// Keeps the soft keyboard closed, since the two text boxes only display the customer
			// code and name.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			custDB = EchoPlusApp.getInstance().getCustomerDB();
			
			EditText txt_Cust_Code = (EditText)findViewById(R.id.txt_Cust_Code);
			EditText txt_Cust_Name = (EditText)findViewById(R.id.txt_Cust_Name);
			
			Intent myLocalIntent = getIntent();
			Bundle myBundle = myLocalIntent.getExtras();
			
			// Without extras both fields stay null, the text boxes keep their layout contents, and
			// the null code still reaches GetPAFDtl.
			if (myBundle != null) {
				strCustCode = myBundle.getString("Cust_Code");
				strCustName = myBundle.getString("Cust_Name");
				txt_Cust_Code.setText(strCustCode);
				txt_Cust_Name.setText(strCustName);
			}

			/*
			 * Data Grid
			 */
			lv = (cls_datagrid)findViewById(R.id.lst_cust_dtl_ifc);
			
			// Fills dtPAF before the grid is given it as its data source; the return value is not
			// needed because the field is filled in place.
			GetPAFDtl(strCustCode);
			
			// The field names given here must match the column names GetPAFDtl adds, or a grid
			// column would have no data to show; each column is 150 wide.
			lv.addColumnStyle(getString(R.string.cust_dtl_paf_paf_no), "paf_code", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_paf_svo_no), "svo_code", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_paf_requester), "principal_name", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_paf_paf_amount), "paf_amt", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_paf_util_amount), "utilised_paf_amt", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_paf_unutil_amount), "unutilised_paf_amt", 150);
			lv.setDataSource(dtPAF);
			lv.create();

			lv.refresh();
		} catch (Exception ex) {
			// Any failure during setup, including the query, is shown as an error dialog with the
			// exception message, and the screen stays open in whatever state it reached.
			cls_dialog.Err(this, ex.getMessage());
		}
	}
	
	/**
	 * Turns each cursor row into one data row with six columns, writing a placeholder where the
	 * database has null or empty text. The three text columns get "" and the three amount columns
	 * get "0.00". For example, a row with paf_amt null and utilised_paf_amt "150.50" stores "0.00"
	 * and "150.50". An empty cursor adds no rows, so the grid shows only its headers.
	 */
	private cls_datatable GetPAFDtl(String strCustCode) {
		dtPAF.addColumn("paf_code");
		dtPAF.addColumn("svo_code");
		dtPAF.addColumn("principal_name");
		dtPAF.addColumn("paf_amt");
		dtPAF.addColumn("utilised_paf_amt");
		dtPAF.addColumn("unutilised_paf_amt");
		
        // The cursor is closed in the finally block even when a read throws, and the exception
        // then travels up to onCreate's handler.
        Cursor csr = custDB.RetrieveCustPAFDtl(strCustCode);
        try {
        for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
        	cls_datatable.cls_datarow dr = dtPAF.newRow();
	        for (int i = 0; i < csr.getColumnCount(); i++) {
	        	// Each value is read by column name, so the query must return columns with exactly
	        	// these six names, or getColumnIndex yields no valid index and the read fails.
	        	if (csr.getString(csr.getColumnIndex("paf_code"))==null || 
	        		csr.getString(csr.getColumnIndex("paf_code")).compareTo("")==0)
	        	{
	        		dr.set("paf_code", "");
	        	} else { 
	        		dr.set("paf_code", csr.getString(csr.getColumnIndex("paf_code")));
	        	}
	        	if (csr.getString(csr.getColumnIndex("svo_code"))==null || 
		        	csr.getString(csr.getColumnIndex("svo_code")).compareTo("")==0) 
		        	{
		        	dr.set("svo_code", "");
	        	} else { 
	        		dr.set("svo_code", csr.getString(csr.getColumnIndex("svo_code")));
	        	}
	        	if (csr.getString(csr.getColumnIndex("principal_name"))==null || 
		        	csr.getString(csr.getColumnIndex("principal_name")).compareTo("")==0) 
		        {
		        	dr.set("principal_name", "");
	        	} else { 
	        		dr.set("principal_name", csr.getString(csr.getColumnIndex("principal_name")));
	        	}
	        	// Amount values are copied as the text the cursor returns; no number formatting or
	        	// arithmetic happens here.
	        	if (csr.getString(csr.getColumnIndex("paf_amt"))==null || 
	        		csr.getString(csr.getColumnIndex("paf_amt")).compareTo("")==0)
	        	{
	        		dr.set("paf_amt", "0.00");
	        	} else { 
	        		dr.set("paf_amt", csr.getString(csr.getColumnIndex("paf_amt")));
	        	}
	        	if (csr.getString(csr.getColumnIndex("utilised_paf_amt"))==null || 
	        		csr.getString(csr.getColumnIndex("utilised_paf_amt")).compareTo("")==0)
	        	{
	        		dr.set("utilised_paf_amt", "0.00");
	        	} else { 
	        		dr.set("utilised_paf_amt", csr.getString(csr.getColumnIndex("utilised_paf_amt")));
	        	}
	        	if (csr.getString(csr.getColumnIndex("unutilised_paf_amt"))==null || 
	        		csr.getString(csr.getColumnIndex("unutilised_paf_amt")).compareTo("")==0)
	        	{
	        		dr.set("unutilised_paf_amt", "0.00");
	        	} else { 
	        		dr.set("unutilised_paf_amt", csr.getString(csr.getColumnIndex("unutilised_paf_amt")));
	        	}
    		}
        	// The row is added once per cursor record, after all six of its columns have been set.
        	dtPAF.add(dr);
        }
        } finally {
        	csr.close();
        }
		return dtPAF;
	}
	
	
	/**
	 * Item ids 1 to 15 are the case labels onOptionsItemSelected switches on, so an id here and
	 * its case must change together. Back is always listed; each other entry appears only when its
	 * lock flag is false.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, 1, 0, R.string.mnu_back);
		if(!CustGeneralLock) menu.add(0, 2, 0, R.string.mnu_general_info);
		if(!CustContLock) menu.add(0, 3, 0, R.string.mnu_contact);
		if(!CustDeliveryLock) menu.add(0, 4, 0, R.string.mnu_delivery_add);
		if(!CustOpenItemLock) menu.add(0, 5, 0, R.string.mnu_open_item);
		if(!CustArAgingLock) menu.add(0, 6, 0, R.string.mnu_ar_aging);
		if(!CustMthAchLock) menu.add(0, 7, 0, R.string.mnu_mth_sls_hist);
		if(!CustMthTraLock) menu.add(0, 8, 0, R.string.mnu_gds_rtn_hist);
		if(!CustInvoiceLock) menu.add(0, 9, 0, R.string.mnu_inv_hist);
		if(!CustSFMSLock) menu.add(0, 10, 0, R.string.mnu_fact_hist);
		if(!CustDRCLock) menu.add(0, 11, 0, R.string.mnu_ifc_record);
		if(!CustOrdStatusLock) menu.add(0, 12, 0, R.string.mnu_order_status);
		if(!CustPromoInfoLock) menu.add(0, 14, 0, R.string.mnu_promotion);
		if(!CustPlanLock) menu.add(0, 15, 0, R.string.mnu_preplan);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The bundle is built before the switch so every destination receives the same customer
		// code and name keys that onCreate reads.
		Bundle rptData = new Bundle();
		rptData.putString("Cust_Code", strCustCode);
		rptData.putString("Cust_Name", strCustName);
		
		switch (item.getItemId()) {
	    	// Back opens the customer screen as a new activity instead of closing this one.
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
		}
		// Ids not handled above fall through to the base class.
		return super.onOptionsItemSelected(item);
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Reads each lock flag by its setting key, then builds the popup labels in a fixed order,
	 * skipping locked entries.
	 */
	private void RetriveOnOffFeatures(){
		CustGeneralLock = cls_variable.retrieveLockSetting("cust_general_lock");
		CustContLock = cls_variable.retrieveLockSetting("cust_cont_lock");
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

		// Only unlocked destinations are added, so positions shift. For example, with contact
		// locked, position 1 holds the delivery address label instead of contact.
		List<String> actions = new ArrayList<>();
        if (!CustGeneralLock) {
            actions.add(getString(R.string.mnu_custgen_generalinfo));
        }

		if(!CustContLock){
			actions.add(getString(R.string.mnu_custgen_contact));
		}
		if(!CustDeliveryLock){
			actions.add(getString(R.string.mnu_custgen_deliveryaddress));
		}
		if(!CustOpenItemLock){
			actions.add(getString(R.string.mnu_custgen_openitem));
		}
		if(!CustArAgingLock){
			actions.add(getString(R.string.mnu_custgen_ARaging));
		}
		if(!CustMthAchLock){
			actions.add(getString(R.string.mnu_custgen_mthsaleshistory));
		}
		if(!CustMthTraLock){
			actions.add(getString(R.string.mnu_custgen_mthgoodsreturnhistory));
		}
		if(!CustInvoiceLock){
			actions.add(getString(R.string.mnu_custgen_invoicehistory));
		}
		if(!CustSFMSLock){
			actions.add(getString(R.string.mnu_custgen_FACThistory));
		}
		if(!CustDRCLock){
			actions.add(getString(R.string.mnu_custgen_IFCrecord));
		}
		if(!CustOrdStatusLock){
			actions.add(getString(R.string.mnu_custgen_orderstatus));
		}
		if(!CustPAFLock	){
			actions.add(getString(R.string.mnu_custgen_PAF));
		}
		if(!CustPromoInfoLock)	{
			actions.add(getString(R.string.mnu_custgen_promotioninfo));
		}
		if(!CustPlanLock){
			actions.add(getString(R.string.mnu_custgen_planhistory));
		}

		// The array is sized from the list, so it holds exactly the unlocked labels in the order
		// added.
		items = actions.toArray(new CharSequence[actions.size()]);
	}
	
	/**
	 * Shows the items array as a selectable list; the chosen label's text decides which screen
	 * opens.
	 */
	private void LoadMenuItem(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.mnu_custgen_selection));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
				Bundle rptData;
				rptData = new Bundle();
				rptData.putString("Cust_Code", strCustCode);
				rptData.putString("Cust_Name", strCustName);

				// The selection is matched by label text rather than by position, because locked
				// entries shift positions as shown in RetriveOnOffFeatures.
				String strSelected = items[item].toString();
                // matches treats the resource label as a regular expression, so each label is
                // found only while it reads as a pattern that matches its own text.
                if (strSelected.matches(getString(R.string.mnu_custgen_generalinfo))) {
					Intent j = new Intent(cls_cust_dtl_paf.this, cls_cust_dtl_general.class);
					j.putExtras(rptData);
					startActivityForResult(j, PICK1);
                    // Finishing right after starting the next screen means Back from that screen
                    // will not return here.
                    finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_contact))) {
					Intent k = new Intent(cls_cust_dtl_paf.this, cls_cust_dtl_contact.class);
					k.putExtras(rptData);
					startActivityForResult(k, PICK1);
                    finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_deliveryaddress))) {
					Intent l = new Intent(cls_cust_dtl_paf.this, cls_cust_dtl_del_add.class);
					l.putExtras(rptData);
					startActivityForResult(l, PICK1);
                    finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_openitem))) {
					Intent m = new Intent(cls_cust_dtl_paf.this, cls_cust_dtl_open_item.class);
					m.putExtras(rptData);
					startActivityForResult(m, PICK1);
                    finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_ARaging))) {
					Intent n = new Intent(cls_cust_dtl_paf.this, cls_cust_dtl_ar_aging.class);
					n.putExtras(rptData);
					startActivityForResult(n, PICK1);
                    finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_invoicehistory))) {
					Intent o = new Intent(cls_cust_dtl_paf.this, cls_cust_dtl_inv_hist.class);
					o.putExtras(rptData);
					startActivityForResult(o, PICK1);
                    finish();
				} else if(strSelected.matches(getString(R.string.mnu_custgen_mthsaleshistory))) {
					Intent p = new Intent(cls_cust_dtl_paf.this, cls_cust_dtl_mth_sls_hist.class);
					p.putExtras(rptData);
					startActivityForResult(p, PICK1);
                    finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_mthgoodsreturnhistory))) {
					Intent q = new Intent(cls_cust_dtl_paf.this, cls_cust_dtl_mth_grtn_hist.class);
					q.putExtras(rptData);
					startActivityForResult(q, PICK1);
                    finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_FACThistory))) {
					Intent r = new Intent(cls_cust_dtl_paf.this, cls_cust_dtl_mth_fact_hist.class);
					r.putExtras(rptData);
					startActivityForResult(r, PICK1);
                    finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_IFCrecord))) {
					Intent s = new Intent(cls_cust_dtl_paf.this, cls_cust_dtl_ifc.class);
					s.putExtras(rptData);
					startActivityForResult(s, PICK1);
                    finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_orderstatus))) {
					Intent t = new Intent(cls_cust_dtl_paf.this, cls_cust_dtl_order_status.class);
					t.putExtras(rptData);
					startActivityForResult(t, PICK1);
                    finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_PAF))) {
					Intent u = new Intent(cls_cust_dtl_paf.this, cls_cust_dtl_paf.class);
					u.putExtras(rptData);
					startActivityForResult(u, PICK1);
                    finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_promotioninfo))) {
					Intent v = new Intent(cls_cust_dtl_paf.this, cls_cust_dtl_promo.class);
					v.putExtras(rptData);
					startActivityForResult(v, PICK1);
                    finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_planhistory))) {
					Intent w = new Intent(cls_cust_dtl_paf.this, cls_cust_dtl_preplan.class);
					w.putExtras(rptData);
					startActivityForResult(w, PICK1);
                    finish();
				}
            }
        });
        // The dialog is kept in the alert field; each tap on the bottom menu button builds and
        // shows a new one.
        alert = builder.create();
        alert.show();
	}
	
	/**
	 * Bottom menu info button handler; opens the popup destination list.
	 */
	private void mnuMenuOnClick(View v){
		LoadMenuItem();
	}	

	/**
	 * Bottom menu close button handler; closes this screen without starting another.
	 */
	private void mnuCloseOnClick(View v) {
		super.finish();
	}

	/**
	 * Every touch is offered to the detector before the views see it. When the detector reports it
	 * handled the event, as when onFling starts a new screen, the event is not passed on to the
	 * grid or other views.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		if (m_gestureDetector != null) {
			if (m_gestureDetector.onTouchEvent(ev)) {
				return true;
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Feeds touches that reach the activity itself to the detector but never claims them.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		m_gestureDetector.onTouchEvent(event);
		return false;
	}	
	/**
	 * Same as onTouchEvent for touches delivered through a view listener; returning false leaves
	 * the event to the view.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		m_gestureDetector.onTouchEvent(arg1);
		return false;
	}
	/**
	 * Opens promotion info on a left fling or order status on a right fling, and returns true only
	 * when it starts a screen. For example, a fling from x 400 to x 250 with velocityX -800 and 40
	 * of vertical drift travels 150 > 120 at speed 800 > 200, so promotion info opens if unlocked.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		Bundle rptData;
		rptData = new Bundle();
		rptData.putString("Cust_Code", strCustCode);
		rptData.putString("Cust_Name", strCustName);		

		// Rejects flings that drift more than 250 vertically, so mostly vertical motion never
		// switches screens.
		if (Math.abs(e1.getY()-e2.getY()) > SWIPE_MAX_OFF_PATH)
			return false;

		// Swipe left: promotion info; swipe right: order status
		if(!CustPromoInfoLock && (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) && (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)){
			Intent k = new Intent(cls_cust_dtl_paf.this, cls_cust_dtl_promo.class);
			k.putExtras(rptData);
			startActivityForResult(k, PICK1);
			this.finish();
			return true;
		}
		// The horizontal distance has the opposite sign of the left check, so at most one of the
		// two branches can match a single fling.
		if(!CustOrdStatusLock && (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) && (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)){
			Intent k = new Intent(cls_cust_dtl_paf.this, cls_cust_dtl_order_status.class);
			k.putExtras(rptData);
			startActivityForResult(k, PICK1);
			this.finish();
			return true;
		}
		// A fling that is too short, too slow or aimed at a locked destination is left unhandled.
		return false;
	}
	/**
	 * Returning false from the remaining gesture callbacks leaves those events to the normal touch
	 * handling.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {

	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {

	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
