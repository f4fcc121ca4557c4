/*
 * Shows a customer's delivery addresses. The customer code and name come from the launch extras,
 * and the ship-to names for that customer go into a spinner through custDB. Choosing an entry runs
 * a second query that fills the address fields. Lock flags read during onCreate decide which other
 * customer-detail screens appear in the options menu and in the info dialog. Each of those
 * entries, and each horizontal swipe, starts the chosen screen with the same Cust_Code and
 * Cust_Name bundle. RetriveOnOffFeatures has to run before either menu is shown, because it fills
 * the flags and the dialog labels.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import app.EchoPlusApp;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import ralnoria.cls_mst_cust;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

/**
 * Also acts as its own touch, gesture and spinner-selection listener, so the swipe logic and the
 * address refresh both live here.
 */
public class cls_cust_dtl_del_add extends EPActivityBase implements View.OnTouchListener, GestureDetector.OnGestureListener, AdapterView.OnItemSelectedListener
{
	/**
	 * Comes from the application singleton in onCreate before the try block, and serves both the
	 * ship-to name query and the ship-to detail query.
	 */
	private cls_mst_cust custDB;
	private cls_menu Menu_Custom;
	cls_menu.cls_menu_item mnuMenu;
	cls_menu.cls_menu_item mnuClose;
	private cls_topmenu TopMenu;
	
	/**
	 * Holds DeliveryFilter entries, and picking one calls GetShipToInfo with that entry's ship-to
	 * code.
	 */
	Spinner spin;
	
	String[] strShipto;
	
	/**
	 * Rebuilt from scratch on each LoadDelName call and used as the adapter's backing list, so the
	 * spinner positions match this list's indexes.
	 */
	private List<DeliveryFilter> mDeliveryFilter;
	ArrayAdapter<DeliveryFilter> adapter;
	
	/**
	 * Built in onCreate before anything that can throw, so dispatchTouchEvent finds it even when
	 * the layout setup fails.
	 */
	private GestureDetector m_gestureDetector;
	/**
	 * Swipe limits in MotionEvent pixels and pixels per second: horizontal travel over 120,
	 * vertical drift at most 250 and horizontal speed over 200.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    protected GestureDetector gestureScanner;

	EditText txt_Cust_Code;
	EditText txt_Cust_Name;
	/**
	 * The delivery fields are looked up inside GetShipToInfo on each call, not in onCreate.
	 */
	EditText txt_Cust_Del_Code;
	EditText txt_Cust_Del_Add1;
	EditText txt_Cust_Del_Add2;
	EditText txt_Cust_Del_Add3;
	EditText txt_Cust_Del_Add4;
	EditText txt_Cust_Del_Postcode;
	EditText txt_Cust_Del_City;
	EditText txt_Cust_Del_Tel;
	
	/**
	 * Stays empty when there are no extras; a missing key inside existing extras gives null from
	 * Bundle.getString instead.
	 */
	String strCustCode = "";
	String strCustName = "";
	
	/**
	 * Request code passed with every launch; onActivityResult does not branch on it.
	 */
	final int PICK1 = 1;
	
	/**
	 * A true flag hides the matching feature. All flags stay false until RetriveOnOffFeatures
	 * overwrites them from the stored settings.
	 */
	private boolean CustGeneralLock = false;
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
	
	AlertDialog alert;
	AlertDialog.Builder builder;
	
	/**
	 * Dialog labels in the same order as the checks in RetriveOnOffFeatures; LoadMenuItem maps a
	 * chosen label back to its screen by its text, not by its index.
	 */
	private CharSequence[] items;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    
	    m_gestureDetector = new GestureDetector(this);
	    // Fetched before the try, so LoadDelName and GetShipToInfo can rely on it being set.
	    custDB = EchoPlusApp.getInstance().getCustomerDB();
	    try
	    {
	        // Has to come before any findViewById call; otherwise those calls return null and the
	        // spinner setup below fails.
	        setContentView(R.layout.frm_mst_cust_dtl_del_add);
	        TopMenu = new cls_topmenu(this);
			TopMenu.setTitle(getString(R.string.tmnu_cust_detail_del_add));
			TopMenu.create();
	        
	        // Runs before the bottom menu is wired, so the flags and items are ready before the
	        // info button or the options menu can be used.
	        RetriveOnOffFeatures();
				
			Menu_Custom = new cls_menu(this);
			mnuMenu = Menu_Custom.newMenuItem(R.drawable.btn_btm_info);
			mnuClose = Menu_Custom.newMenuItem(R.drawable.btn_btm_cancel);
			
			// The info button opens the selection dialog built from items.
			mnuMenu.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mnuMenuOnClick(v);
				}
			});
		
			// The close button ends this screen without starting another.
			mnuClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mnuCloseOnClick(v);
				}
			});
			
			Menu_Custom.addMenuItem(mnuMenu);
			Menu_Custom.addMenuItem(mnuClose);
			
			Menu_Custom.create();
			
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			// Has to be assigned before LoadDelName, which attaches the adapter to it.
			spin = (Spinner)findViewById(R.id.cbo_Cust_Del_Name);
			
			// LoadDelName registers the same listener again after it sets the adapter.
			spin.setOnItemSelectedListener(this);
	        
	        txt_Cust_Code = (EditText)findViewById(R.id.txt_Cust_Code);
	        txt_Cust_Name = (EditText)findViewById(R.id.txt_Cust_Name);
	        
	        Intent myLocalIntent = getIntent();
			Bundle myBundle = myLocalIntent.getExtras();
			if (myBundle != null )
			{
				strCustCode = myBundle.getString("Cust_Code");
				strCustName = myBundle.getString("Cust_Name");
				txt_Cust_Code.setText(strCustCode);
				txt_Cust_Name.setText(strCustName);
			}
			
			// Runs even without extras, in which case it queries with the empty default code.
			LoadDelName(strCustCode);
	    }
	    catch (Exception ex)
	    {
	    	// Any failure above is shown as an error dialog and the remaining setup steps are
	    	// skipped.
	    	cls_dialog.Err(this, ex.getMessage());
	    }
	}
	
	/**
	 * Fills the spinner with one DeliveryFilter per row of RetrieveCustDeliveryName, keeping the
	 * query's row order. A missing shipto_name or shipto_code column throws here and is not caught
	 * inside this method; from onCreate, the outer catch reports it. An empty result leaves the
	 * spinner empty, and no selection fires.
	 */
	private void LoadDelName(String strCustCode)
	{
		mDeliveryFilter = new ArrayList<DeliveryFilter>();
			
		Cursor cursor = custDB.RetrieveCustDeliveryName(strCustCode);
		int shiptoName = cursor.getColumnIndexOrThrow("shipto_name");
		int shiptoCode = cursor.getColumnIndexOrThrow("shipto_code");
		final Bundle bas = new Bundle();
		
		if (cursor.moveToFirst())
		{
			do {
				  // The name is what the spinner shows, through toString; the code is what
				  // GetShipToInfo receives.
				  mDeliveryFilter.add(new DeliveryFilter(cursor.getString(shiptoName), cursor.getString(shiptoCode)));
			  	}
			  while ((cursor.moveToNext()));
		}
		// Closed only after every row has been copied out, since the DeliveryFilter objects hold
		// plain strings.
		cursor.close();
		
		
		// frm_spinner_text styles the closed spinner, and the dropdown rows use the platform
		// one-line layout.
		adapter = new ArrayAdapter<DeliveryFilter>
		(this, R.layout.frm_spinner_text, mDeliveryFilter);
			
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		
		// Setting a non-empty adapter makes the spinner select position 0, which calls
		// onItemSelected and fills the address for the first ship-to.
		spin.setAdapter(adapter);
		spin.setOnItemSelectedListener(this);
	}
	
	/**
	 * Looks up the ship-to record by code and copies its first row into the eight delivery fields.
	 * When the query returns no rows, the fields are not cleared and keep whatever they showed
	 * before. Exceptions from the query or the column reads are shown through cls_dialog.Err.
	 */
	private void GetShipToInfo(String strShipToCode)
	{
		txt_Cust_Del_Code = (EditText)findViewById(R.id.txt_Cust_Del_Code);
		txt_Cust_Del_Add1 = (EditText)findViewById(R.id.txt_Cust_Del_Add1);
		txt_Cust_Del_Add2 = (EditText)findViewById(R.id.txt_Cust_Del_Add2);
		txt_Cust_Del_Add3 = (EditText)findViewById(R.id.txt_Cust_Del_Add3);
		txt_Cust_Del_Add4 = (EditText)findViewById(R.id.txt_Cust_Del_Add4);
		txt_Cust_Del_Postcode = (EditText)findViewById(R.id.txt_Cust_Del_Postcode);
		txt_Cust_Del_City = (EditText)findViewById(R.id.txt_Cust_Del_City);
		txt_Cust_Del_Tel = (EditText)findViewById(R.id.txt_Cust_Del_Tel);
		
		try
		{
			Cursor csr = custDB.RetrieveCustShipToInfo(strShipToCode);
			if(csr.getCount()>0)
			{
				if(csr.moveToFirst())
				{
					// getColumnIndex is resolved by name for each field, so the query's column
					// order does not matter.
					txt_Cust_Del_Code.setText(csr.getString(csr.getColumnIndex("shipto_code")));
					txt_Cust_Del_Add1.setText(csr.getString(csr.getColumnIndex("add_1")));
					txt_Cust_Del_Add2.setText(csr.getString(csr.getColumnIndex("add_2")));
					txt_Cust_Del_Add3.setText(csr.getString(csr.getColumnIndex("add_3")));
					txt_Cust_Del_Add4.setText(csr.getString(csr.getColumnIndex("add_4")));
					txt_Cust_Del_Postcode.setText(csr.getString(csr.getColumnIndex("postcode")));
					txt_Cust_Del_City.setText(csr.getString(csr.getColumnIndex("city")));
					txt_Cust_Del_Tel.setText(csr.getString(csr.getColumnIndex("tel_no")));
				}
			}
			csr.close();
		}
		catch(Exception ex)
		{
			cls_dialog.Err(this, ex.getMessage());	
		}
	}
	
	
	/**
	 * Item ids match the case labels in onOptionsItemSelected. Back (id 1) is always added; each
	 * other entry is skipped when its lock flag is true.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    super.onCreateOptionsMenu(menu);
	    menu.add(0, 1, 0, R.string.mnu_back);
	    if(!CustGeneralLock) menu.add(0, 2, 0, R.string.mnu_general_info);
	    if(!CustContLock) menu.add(0, 3, 0, R.string.mnu_contact);
	    if(!CustOpenItemLock) menu.add(0, 5, 0, R.string.mnu_open_item);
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
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Uses the same keys onCreate reads, so each target screen can pick up the customer in the
		// same way.
		final Bundle rptData = new Bundle();
		rptData.putString("Cust_Code", strCustCode);
		rptData.putString("Cust_Name", strCustName);
	    
		switch (item.getItemId()) 
	    {
	    case 1:
	    	// Unlike the dialog and swipe paths, the options-menu paths do not call finish, so
	    	// this screen stays under the new one.
	    	Intent i = new Intent(this, cls_cust.class);
	    	i.putExtras(rptData);
	    	this.startActivityForResult(i, PICK1);
	    	return true;
	    case 2:
	    	Intent j = new Intent(this, cls_cust_dtl_general.class);
	    	j.putExtras(rptData);
	    	this.startActivityForResult(j, PICK1);
	    	return true;
	    case 3:
	    	Intent k = new Intent(this, cls_cust_dtl_contact.class);
	    	k.putExtras(rptData);
	    	this.startActivityForResult(k, PICK1);
	    	return true;
	    case 4:
	    	Intent l = new Intent(this, cls_cust_dtl_del_add.class);
	    	l.putExtras(rptData);
	    	this.startActivityForResult(l, PICK1);
	    	return true;
	    case 5:
	    	Intent m = new Intent(this, cls_cust_dtl_open_item.class);
	    	m.putExtras(rptData);
	    	this.startActivityForResult(m, PICK1);
	    	return true;
	    case 6:
	    	Intent n = new Intent(this, cls_cust_dtl_ar_aging.class);
	    	n.putExtras(rptData);
	    	this.startActivityForResult(n, PICK1);
	    	return true;
	    case 7:
	    	Intent o = new Intent(this, cls_cust_dtl_mth_sls_hist.class);
	    	o.putExtras(rptData);
	    	this.startActivityForResult(o, PICK1);
	    	return true;
	    case 8:
	    	Intent p = new Intent(this, cls_cust_dtl_mth_grtn_hist.class);
	    	p.putExtras(rptData);
	    	this.startActivityForResult(p, PICK1);
	    	return true;
	    case 9:
	    	Intent q = new Intent(this, cls_cust_dtl_inv_hist.class);
	    	q.putExtras(rptData);
	    	this.startActivityForResult(q, PICK1);
	    	return true;
	    case 10:
	    	Intent r = new Intent(this, cls_cust_dtl_mth_fact_hist.class);
	    	r.putExtras(rptData);
	    	this.startActivityForResult(r, PICK1);
	    	return true;
	    case 11:
	    	Intent s = new Intent(this, cls_cust_dtl_ifc.class);
	    	s.putExtras(rptData);
	    	this.startActivityForResult(s, PICK1);
	    	return true;
	    case 12:
	    	Intent t = new Intent(this, cls_cust_dtl_order_status.class);
	    	t.putExtras(rptData);
	    	this.startActivityForResult(t, PICK1);
	    	return true;
	    case 13:
	    	Intent u = new Intent(this, cls_cust_dtl_paf.class);
	    	u.putExtras(rptData);
	    	this.startActivityForResult(u, PICK1);
	    	return true;
	    case 14:
	    	Intent v = new Intent(this, cls_cust_dtl_promo.class);
	    	v.putExtras(rptData);
	    	this.startActivityForResult(v, PICK1);
	    	return true;
	    case 15:
	    	Intent w = new Intent(this, cls_cust_dtl_preplan.class);
	    	w.putExtras(rptData);
	    	this.startActivityForResult(w, PICK1);
	    	return true;
	    }
	    // Ids not handled above go to the base class.
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
	    // Results from the launched screens are passed to the base class and not otherwise used
	    // here.
	    super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * Pairs a display name with a ship-to code. ArrayAdapter labels its rows with toString, so for
	 * a row ("Main Store", "S01") the spinner shows "Main Store" while onItemSelected passes "S01"
	 * on.
	 */
	public static class DeliveryFilter 
	{
		private String mText;
		private String mValue;
		
		public DeliveryFilter(String text, String value) 
		{
			mText = text;
			mValue = value;
		}
		
		public String getValue() 
		{
			return mValue;
		}

		public void setValue(String value) 
		{
			mValue = value;
		}

		public String getText() 
		{
			return mText;
		}

		public void setText(String text) 
		{
			mText = text;
		}

		@Override
		public String toString() 
		{
			return mText;
		}
	}
	
	/**
	 * Same shape as DeliveryFilter: toString gives the text and the value stays separate.
	 */
	public static class ShipToFilter 
	{
		private String mText;
		private String mValue;
		
		public ShipToFilter(String text, String value) 
		{
			mText = text;
			mValue = value;
		}
		
		public String getValue() 
		{
			return mValue;
		}

		public void setValue(String value) 
		{
			mValue = value;
		}

		public String getText() 
		{
			return mText;
		}

		public void setText(String text) 
		{
			mText = text;
		}

		@Override
		public String toString() 
		{
			return mText;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) 
	{
		// arg2 is the selected position, so the adapter returns the matching DeliveryFilter;
		// mValue is reachable directly because the nested class belongs to this activity.
		DeliveryFilter objFilter = adapter.getItem(arg2);
		GetShipToInfo(objFilter.mValue);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) 
	{
	}
	
	/**
	 * Reads fifteen lock settings by key and builds the dialog labels for each unlocked screen, in
	 * a fixed order, up to fourteen labels. For example, if only cust_cont_lock is true, items
	 * starts with general info followed by delivery address, and the contact label is left out.
	 * These labels use the mnu_custgen strings, not the options-menu strings.
	 */
	private void RetriveOnOffFeatures()
	{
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
		
		List<String> actions = new ArrayList<String>();
		
		if(CustGeneralLock == false)
		
			actions.add(this.getString(R.string.mnu_custgen_generalinfo));
		
		if(CustContLock == false)
		
			actions.add(this.getString(R.string.mnu_custgen_contact));
		
		if(CustDeliveryLock == false)
		
			actions.add(this.getString(R.string.mnu_custgen_deliveryaddress));
		
		if(CustOpenItemLock == false)
		
			actions.add(this.getString(R.string.mnu_custgen_openitem));
		
		if(CustArAgingLock == false)
		
			actions.add(this.getString(R.string.mnu_custgen_ARaging));
		
		if(CustMthAchLock == false)
		
			actions.add(this.getString(R.string.mnu_custgen_mthsaleshistory));
		
		if(CustMthTraLock == false)
		
			actions.add(this.getString(R.string.mnu_custgen_mthgoodsreturnhistory));
		
		if(CustInvoiceLock == false)
		
			actions.add(this.getString(R.string.mnu_custgen_invoicehistory));
		
		if(CustSFMSLock == false)
		
			actions.add(this.getString(R.string.mnu_custgen_FACThistory));
		
		if(CustDRCLock == false)
		
			actions.add(this.getString(R.string.mnu_custgen_IFCrecord));
		
		if(CustOrdStatusLock == false)
		
			actions.add(this.getString(R.string.mnu_custgen_orderstatus));
		
		if(CustPAFLock == false)
		
			actions.add(this.getString(R.string.mnu_custgen_PAF));
		
		if(CustPromoInfoLock == false)
		
			actions.add(this.getString(R.string.mnu_custgen_promotioninfo));
		
		if(CustPlanLock == false)
		
			actions.add(this.getString(R.string.mnu_custgen_planhistory));
		
		// The array is sized to the number of unlocked entries, so its indexes match the dialog
		// rows.
		items = actions.toArray(new CharSequence[actions.size()]);
	}
	
	/**
	 * Shows the items as a list dialog. Choosing a row launches the matching screen with the
	 * customer bundle and then finishes this one, so it is replaced rather than stacked.
	 */
	private void LoadMenuItem()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle(this.getString(R.string.mnu_custgen_selection));
		    builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	
		    	final Bundle rptData = new Bundle();
				rptData.putString("Cust_Code", strCustCode);
				rptData.putString("Cust_Name", strCustName);
		    	
		    	// item is the row index in the dialog, which lines up with items because the
		    	// dialog was built from that same array.
		    	String strSelected = items[item].toString();
		        
		        // String.matches takes the resource text as a regular expression that has to match
		        // the whole label, and the first branch that matches wins; if none match, the
		        // dialog just closes.
		        if(strSelected.matches(getString(R.string.mnu_custgen_generalinfo)))
		        {
		        	Intent j = new Intent(cls_cust_dtl_del_add.this, cls_cust_dtl_general.class);
			    	j.putExtras(rptData);
			    	startActivityForResult(j, PICK1);
			    	finish();
		        }
		    	else if (strSelected.matches(getString(R.string.mnu_custgen_contact)))
		    	{
		    		Intent k = new Intent(cls_cust_dtl_del_add.this, cls_cust_dtl_contact.class);
			    	k.putExtras(rptData);
			    	startActivityForResult(k, PICK1);
			    	finish();
		    	}
		    	else if (strSelected.matches(getString(R.string.mnu_custgen_deliveryaddress)))
		    	{
		    		// Picking delivery address starts a fresh copy of this screen and finishes the
		    		// current one.
		    		Intent l = new Intent(cls_cust_dtl_del_add.this, cls_cust_dtl_del_add.class);
			    	l.putExtras(rptData);
			    	startActivityForResult(l, PICK1);
			    	finish();
		    	}
		    	else if (strSelected.matches(getString(R.string.mnu_custgen_openitem)))
		    	{
		    		Intent m = new Intent(cls_cust_dtl_del_add.this, cls_cust_dtl_open_item.class);
			    	m.putExtras(rptData);
			    	startActivityForResult(m, PICK1);
			    	finish();
		    	}
		    	else if (strSelected.matches(getString(R.string.mnu_custgen_ARaging)))
		    	{
		    		Intent n = new Intent(cls_cust_dtl_del_add.this, cls_cust_dtl_ar_aging.class);
			    	n.putExtras(rptData);
			    	startActivityForResult(n, PICK1);
			    	finish();
		    	}
		    	else if (strSelected.matches(getString(R.string.mnu_custgen_mthsaleshistory)))
		    	{
		    		Intent o = new Intent(cls_cust_dtl_del_add.this, cls_cust_dtl_mth_sls_hist.class);
			    	o.putExtras(rptData);
			    	startActivityForResult(o, PICK1);
			    	finish();
		    	}
		    	else if (strSelected.matches(getString(R.string.mnu_custgen_mthgoodsreturnhistory)))
		    	{
		    		Intent p = new Intent(cls_cust_dtl_del_add.this, cls_cust_dtl_mth_grtn_hist.class);
			    	p.putExtras(rptData);
			    	startActivityForResult(p, PICK1);
			    	finish();
		    	}
		    	else if (strSelected.matches(getString(R.string.mnu_custgen_invoicehistory)))
		    	{
		    		Intent q = new Intent(cls_cust_dtl_del_add.this, cls_cust_dtl_inv_hist.class);
			    	q.putExtras(rptData);
			    	startActivityForResult(q, PICK1);
			    	finish();
		    	}
		    	else if (strSelected.matches(getString(R.string.mnu_custgen_FACThistory)))
		    	{
		    		Intent r = new Intent(cls_cust_dtl_del_add.this, cls_cust_dtl_mth_fact_hist.class);
			    	r.putExtras(rptData);
			    	startActivityForResult(r, PICK1);
			    	finish();
		    	}
		    	else if (strSelected.matches(getString(R.string.mnu_custgen_IFCrecord)))
		    	{
		    		Intent s = new Intent(cls_cust_dtl_del_add.this, cls_cust_dtl_ifc.class);
			    	s.putExtras(rptData);
			    	startActivityForResult(s, PICK1);
			    	finish();
		    	}
		    	else if (strSelected.matches(getString(R.string.mnu_custgen_orderstatus)))
		    	{
		    		Intent t = new Intent(cls_cust_dtl_del_add.this, cls_cust_dtl_order_status.class);
			    	t.putExtras(rptData);
			    	startActivityForResult(t, PICK1);
			    	finish();
		    	}
		    	else if (strSelected.matches(getString(R.string.mnu_custgen_PAF)))
		    	{
		    		Intent u = new Intent(cls_cust_dtl_del_add.this, cls_cust_dtl_paf.class);
			    	u.putExtras(rptData);
			    	startActivityForResult(u, PICK1);
			    	finish();
		    	}
		    	else if (strSelected.matches(getString(R.string.mnu_custgen_promotioninfo)))
		    	{
		    		Intent v = new Intent(cls_cust_dtl_del_add.this, cls_cust_dtl_promo.class);
			    	v.putExtras(rptData);
			    	startActivityForResult(v, PICK1);
			    	finish();
		    	}
		    	else if (strSelected.matches(getString(R.string.mnu_custgen_planhistory)))
		    	{
		    		Intent w = new Intent(cls_cust_dtl_del_add.this, cls_cust_dtl_preplan.class);
			    	w.putExtras(rptData);
			    	startActivityForResult(w, PICK1);
			    	finish();
		    	}
		    }
		});
		alert = builder.create();
		alert.show();
	}
	
	private void mnuMenuOnClick(View v)
	{
		LoadMenuItem();
	}
	
	private void mnuCloseOnClick(View v)
	{
		// Ends the screen directly without passing any result back.
		super.finish();
	}
	
	@Override 
	public boolean dispatchTouchEvent(MotionEvent ev) { 
	// Every touch goes to the gesture detector first. It reports a consumed event only when
	// onFling returns true, and in that case the views never receive the event.
	if (m_gestureDetector != null) { 
	if (m_gestureDetector.onTouchEvent(ev)) 
		// If the gesture detector handles the event, a swipe has been 
		// executed and no more needs to be done. 
		return true; 
	} 
	return super.dispatchTouchEvent(ev); 
	} 
	
	/**
	 * Feeds the detector and always returns false, so the activity never claims the event.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		m_gestureDetector.onTouchEvent(event);
	    return false;
	}
	
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Same as onTouchEvent for any view this is attached to: it feeds the detector and never
		// consumes the event.
		m_gestureDetector.onTouchEvent(arg1);
	    return false;
	}
	
	@Override 
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { 
	final Bundle rptData = new Bundle();
	rptData.putString("Cust_Code", strCustCode);
	rptData.putString("Cust_Name", strCustName);
	
	// Rejects mostly vertical motion: a drift of 300 exceeds 250, so the fling is ignored and
	// returns false.
	if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) 
		return false; 
	
	// right to left swipe 
	if(!CustOpenItemLock && e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
	{ 
		Intent k = new Intent(this, cls_cust_dtl_open_item.class);
    	k.putExtras(rptData);
    	startActivityForResult(k, PICK1);
    	finish();
    	return true;
	} 
	else if (	!CustContLock && e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
	{ 
		Intent k = new Intent(this, cls_cust_dtl_contact.class);
    	k.putExtras(rptData);
    	startActivityForResult(k, PICK1);
    	finish();
    	return true;
	} 
	else
		return false;
	} 
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false here still lets the detector report later flings to onFling.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Scrolls are not consumed, so the views still get them through dispatchTouchEvent.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Taps are not consumed, so the fields and spinner still react to them.
		return false;
	}
}
