/*
 * Shows one customer's monthly sales history in a grid and links it to the other customer detail
 * screens. onCreate reads the customer code, name and view mode from the intent extras, then reads
 * the lock settings. It loads the rows from the customer database into dtMthSlsHist and binds that
 * table to the grid. From there the user can tap a cycle to open its detail, or go to another
 * screen through the options menu, a custom selection dialog, or a horizontal swipe in classic
 * view. The lock flags filled once in RetriveOnOffFeatures decide which destinations the menu, the
 * dialog and the swipe offer. Each screen opened passes on Cust_Code, Cust_Name and ClassicView,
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

public class cls_cust_dtl_mth_sls_hist extends EPActivityBase implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	/**
	 * Request code for every startActivityForResult call here; onActivityResult does not branch on
	 * it, so no result from a child screen changes this screen.
	 */
	final int PICK1 = 1;

	private cls_menu Menu_Custom;
	private cls_topmenu TopMenu;
	cls_menu.cls_menu_item mnuMenu;
	cls_menu.cls_menu_item mnuClose;
	/**
	 * Created in the constructor and filled once by GetMthSlsHist; the grid displays this table,
	 * and LvOnItemClick reads rows from it by the clicked position.
	 */
	private cls_datatable dtMthSlsHist;
	private cls_mst_cust custDB;

	/**
	 * Both stay empty when the activity starts without extras, and the history query then runs
	 * with an empty customer code.
	 */
	String strCustCode = "";
	String strCustName = "";

	cls_datagrid lv;
	TabHost tabs;

	AlertDialog alert;
	AlertDialog.Builder builder;

	private CharSequence[] items;

	/**
	 * A true flag hides that destination; the constructor sets all of them false, and
	 * RetriveOnOffFeatures overwrites them with the stored settings before any menu is built.
	 */
	private boolean CustGeneralLock;
	private boolean CustContLock;
	private boolean CustDeliveryLock;
	private boolean CustOpenItemLock;
	private boolean CustArAgingLock;
	private boolean CustMthAchLock;
	private boolean CustInvoiceLock;
	private boolean CustSFMSLock;
	private boolean CustDRCLock;
	private boolean CustOrdStatusLock;
	private boolean CustPromoLock;
	private boolean CustPlanLock;
	private boolean CustMthTraLock;
	private boolean CustPromoInfoLock;
	private boolean CustPAFLock;

	/**
	 * Starts true but is replaced by the ClassicView extra whenever extras exist;
	 * Bundle.getBoolean returns false for a missing key, so extras without that key turn swipe
	 * navigation off.
	 */
	private boolean classicView;
	protected GestureDetector gestureScanner;
	private GestureDetector m_gestureDetector;
	/**
	 * Pixel and pixels-per-second limits used by onFling: at most 250 px of vertical drift, more
	 * than 120 px of horizontal travel, and more than 200 px/s horizontal speed.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	public cls_cust_dtl_mth_sls_hist() {
		dtMthSlsHist = new cls_datatable();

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
		classicView=true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The activity itself is the listener, so onFling below receives the flings; this detector
		// is the one dispatchTouchEvent feeds.
		m_gestureDetector = new GestureDetector(this);

		// Must be set before GetMthSlsHist runs, since that method queries this database.
		custDB = EchoPlusApp.getInstance().getCustomerDB();

		try {

			setContentView(R.layout.frm_mst_cust_dtl_mth_sls_hist);
			
			TopMenu = new cls_topmenu(this);
			TopMenu.setTitle(getString(R.string.tmnu_cust_detail_sales_history));

			// Runs before the menus are created because it fills the lock flags and the items
			// array that onCreateOptionsMenu and LoadMenuItem read.
			RetriveOnOffFeatures();

			Menu_Custom = new cls_menu(this);

			mnuMenu = Menu_Custom.newMenuItem(R.drawable.btn_btm_info);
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

			// The customer code and name are shown in EditText fields, so the soft keyboard is
			// kept hidden when the screen opens.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			EditText txt_Cust_Code = (EditText) findViewById(R.id.txt_Cust_Code);
			EditText txt_Cust_Name = (EditText) findViewById(R.id.txt_Cust_Name);

			Intent myLocalIntent = getIntent();
			Bundle myBundle = myLocalIntent.getExtras();

			// Without extras, the defaults stay in place: empty code and name, and classic view
			// on.
			if (myBundle != null) {
				strCustCode = myBundle.getString("Cust_Code");
				strCustName = myBundle.getString("Cust_Name");
				txt_Cust_Code.setText(strCustCode);
				txt_Cust_Name.setText(strCustName);
				
				classicView=myBundle.getBoolean("ClassicView");
			}

			lv = (cls_datagrid) findViewById(R.id.lst_cust_dtl_mth_sls_hist);

			// The return value is ignored; the call fills dtMthSlsHist, which must hold its rows
			// before setDataSource binds it below.
			GetMthSlsHist(strCustCode);

			// The second argument of each style must equal a column name added in GetMthSlsHist;
			// the third is the column width.
			lv.addColumnStyle("Cycle ID", "cycle_id", 100);
			lv.addColumnStyle("Amount", "cycle_amt", 200);
			lv.addColumnStyle("Pre Year Amt", "cycle_passamt", 200);
			lv.addColumnStyle("Measure", "cycle_measure", 200);		
			lv.addColumnStyle("Pre Year Measure", "cycle_psmeasure", 200);

			lv.setDataSource(dtMthSlsHist);
			lv.create();
			
			lv.refresh();
			
			lv.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {
			    @Override
			    public void onItemClick(AdapterView<?> parent, View view,
			            int position, long id) {
			    	LvOnItemClick(parent, view, position, id);
			    }
			});

		} catch (Exception ex) {
			// Any failure during setup, including the ParseException that GetMthSlsHist declares,
			// ends up here as an error dialog, and the screen keeps whatever was built before the
			// failure.
			cls_dialog.Err(this, ex.getMessage());
		}

	}
	
	/**
	 * Adds five columns and then copies each cursor row into a new data row. An amount that is
	 * null or empty is shown as the literal 0.00; any other amount is read as a double and passed
	 * to cls_format.formatCurrency. A null or empty measure is shown as an empty string; any other
	 * measure is shown as raw text. The inner loop writes the same five values on each pass, so
	 * every row holds exactly one value per column.
	 */
	private cls_datatable GetMthSlsHist(String strCustCode) throws ParseException
	{

		// These names are the keys used by the grid column styles and by LvOnItemClick when it
		// reads cycle_id.
		dtMthSlsHist.addColumn("cycle_id");
		dtMthSlsHist.addColumn("cycle_amt");
		dtMthSlsHist.addColumn("cycle_passamt");
		dtMthSlsHist.addColumn("cycle_measure");
		dtMthSlsHist.addColumn("cycle_psmeasure");

		Cursor csr = custDB.RetrieveCustMthSlsHist(strCustCode);
		Double dblCycleAmt;
		Double dblCyclePassAmt;

		// For an empty result, moveToFirst leaves the cursor after the last row, so the loop body
		// never runs and the grid shows no rows.
		csr.moveToFirst();
		while (!csr.isAfterLast()) {
			cls_datatable.cls_datarow dr = dtMthSlsHist.newRow();

			for (int j = 0; j < csr.getColumnCount(); j++) {
				dr.set("cycle_id", csr.getString(csr.getColumnIndex("cycle_id")));

				// The value is tested as text first, so null and empty both take the 0.00 branch
				// instead of being converted; a stored 1500, for example, is read as 1500.0 and
				// then formatted.
				if ((csr.getString(csr.getColumnIndex("cycle_amt")) != null)
						&& (csr.getString(csr.getColumnIndex("cycle_amt"))
								.compareTo("") != 0)) {

					dblCycleAmt = csr.getDouble(csr
							.getColumnIndex("cycle_amt"));
					dr.set("cycle_amt", cls_format.formatCurrency(dblCycleAmt));
				} else {
					dr.set("cycle_amt", "0.00");
				}

				if ((csr.getString(csr.getColumnIndex("cycle_passamt")) != null)
						&& (csr.getString(csr.getColumnIndex("cycle_passamt"))
								.compareTo("") != 0)) {
					
					dblCyclePassAmt = csr.getDouble(csr
							.getColumnIndex("cycle_passamt"));
					dr.set("cycle_passamt", cls_format.formatCurrency(dblCyclePassAmt));

				} else {
					dr.set("cycle_passamt", "0.00");
				}

				// Measures are not converted to numbers; their text goes into the table as it is
				// stored.
				if ((csr.getString(csr.getColumnIndex("cycle_measure")) != null)
						&& (csr.getString(csr.getColumnIndex("cycle_measure"))
								.compareTo("") != 0)) {
					dr.set("cycle_measure", csr.getString(csr
							.getColumnIndex("cycle_measure")));
				} else {
					dr.set("cycle_measure", "");
				}

				if ((csr.getString(csr.getColumnIndex("cycle_psmeasure")) != null)
						&& (csr.getString(csr.getColumnIndex("cycle_psmeasure"))
								.compareTo("") != 0)) {
					dr.set("cycle_psmeasure", csr.getString(csr
							.getColumnIndex("cycle_psmeasure")));
				} else {
					dr.set("cycle_psmeasure", "");
				}
			}

			// Rows are appended in cursor order, so table index n is the grid row at position n.
			dtMthSlsHist.add(dr);
			csr.moveToNext();
		}
		// The cursor is closed only after the loop ends; an exception inside the loop leaves it
		// open and is passed on to onCreate.
		csr.close();

		return dtMthSlsHist;
	}

	/**
	 * Opens the detail screen for the tapped cycle, adding Cycle_Code to the usual customer
	 * extras. This screen is not finished, so going back returns here. The cycle is looked up by
	 * position in dtMthSlsHist, which depends on the grid keeping the table's row order. A null
	 * cycle_id makes toString throw, and the catch shows that as an error dialog.
	 */
	public void LvOnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position != -1) {
			try {
				String strCycleCode;
				strCycleCode = dtMthSlsHist.getRow(position).get("cycle_id")
						.toString();
				Bundle rptData = new Bundle();
				rptData.putString("Cust_Code", strCustCode);
				rptData.putString("Cust_Name", strCustName);
				rptData.putString("Cycle_Code", strCycleCode);
				rptData.putBoolean("ClassicView", classicView);
				Intent intent = new Intent(this,
						cls_cust_dtl_mth_sls_hist_dtl.class);
				intent.putExtras(rptData);
				startActivityForResult(intent, PICK1);
			} catch (Exception ex) {
				cls_dialog.Err(this, ex.getMessage());
			}
		}
	}
	
	/**
	 * Item ids for the options menu; they must stay distinct from each other and from
	 * android.R.id.home, which onOptionsItemSelected also handles.
	 */
	private final static int BACK_SUB_MENU = 1;
	private final static int GENERAL_INFO_SUB_MENU = 2;
    private final static int CONTACT_SUB_MENU = 3;
    private final static int DELIVERY_ADDRESS_SUB_MENU = 4;
    private final static int OPEN_ITEM_SUB_MENU = 5;
    private final static int AR_AGING_SUB_MENU = 6;
    private final static int SALES_HISTORY_SUB_MENU = 7;
    private final static int GOODS_RETURN_HISTORY_SUB_MENU = 8;
    private final static int INVOICE_HISTORY_SUB_MENU = 9;
    private final static int FACT_HISTORY_SUB_MENU = 10;
    private final static int IFC_RECORD_SUB_MENU = 11;
    private final static int ORDER_STATUS_SUB_MENU = 12;
    private final static int PAF_SUB_MENU = 13;
    private final static int PROMOTION_SUB_MENU = 14;
    private final static int PRE_PLAN_SUB_MENU = 15;
     
    /**
     * This menu lists only the screens that are not locked, as the custom dialog does. The current
     * sales history screen has no entry here.
     */
    @Override 
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    
        // Back is always listed; the other entries appear only when their lock flag is false.
        menu.add(0, BACK_SUB_MENU, 0, R.string.mnu_back);
        if(!CustGeneralLock) menu.add(0, GENERAL_INFO_SUB_MENU, 0, R.string.mnu_general_info);
        if(!CustContLock) menu.add(0, CONTACT_SUB_MENU, 0, R.string.mnu_contact);
        if(!CustDeliveryLock) menu.add(0, DELIVERY_ADDRESS_SUB_MENU, 0, R.string.mnu_delivery_add);
        if(!CustOpenItemLock) menu.add(0, OPEN_ITEM_SUB_MENU, 0, R.string.mnu_open_item);
        if(!CustArAgingLock) menu.add(0, AR_AGING_SUB_MENU, 0, R.string.mnu_ar_aging);
        // Goods return history is gated by CustMthTraLock, the same flag that controls the
        // right-to-left swipe target.
        if(!CustMthTraLock) menu.add(0, GOODS_RETURN_HISTORY_SUB_MENU, 0, R.string.mnu_gds_rtn_hist);
        if(!CustInvoiceLock) menu.add(0, INVOICE_HISTORY_SUB_MENU, 0, R.string.mnu_inv_hist);
        if(!CustSFMSLock) menu.add(0, FACT_HISTORY_SUB_MENU, 0, R.string.mnu_fact_hist);
        if(!CustDRCLock) menu.add(0, IFC_RECORD_SUB_MENU, 0, R.string.mnu_ifc_record);
        if(!CustOrdStatusLock) menu.add(0, ORDER_STATUS_SUB_MENU, 0,  R.string.mnu_order_status);
        if(!CustPAFLock) menu.add(0, PAF_SUB_MENU, 0,  R.string.mnu_paf);
        if(!CustPromoInfoLock) menu.add(0, PROMOTION_SUB_MENU, 0, R.string.mnu_promotion);
        if(!CustPlanLock) menu.add(0, PRE_PLAN_SUB_MENU, 0, R.string.mnu_preplan);
        
        return true; 
    }
    
    /**
     * Builds the shared customer extras once, then opens the screen that matches the item id.
     * Unlike the dialog and swipe paths, this screen is not finished, so the new screen is stacked
     * on top of it. The home item only finishes this screen, and unknown ids fall through to the
     * base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		Bundle rptData = new Bundle();
		rptData.putString("Cust_Code", strCustCode);
		rptData.putString("Cust_Name", strCustName);
		rptData.putBoolean("ClassicView", classicView);
		
	    switch (item.getItemId()) {
	        case BACK_SUB_MENU: 
				intent = new Intent(this, cls_cust.class);
				intent.putExtras(rptData);
				startActivityForResult(intent, PICK1);
				return true;
	        case GENERAL_INFO_SUB_MENU:
				intent = new Intent(this, cls_cust_dtl_general.class);
				intent.putExtras(rptData);
				startActivityForResult(intent, PICK1);
				return true;
	        case CONTACT_SUB_MENU:
				intent = new Intent(this, cls_cust_dtl_contact.class);
				intent.putExtras(rptData);
				startActivityForResult(intent, PICK1);
				return true;
	        case DELIVERY_ADDRESS_SUB_MENU:
				intent = new Intent(this, cls_cust_dtl_del_add.class);
				intent.putExtras(rptData);
				startActivityForResult(intent, PICK1);
				return true;
	        case OPEN_ITEM_SUB_MENU:
				intent = new Intent(this, cls_cust_dtl_open_item.class);
				intent.putExtras(rptData);
				startActivityForResult(intent, PICK1);
				return true;
	        case AR_AGING_SUB_MENU:
				intent = new Intent(this, cls_cust_dtl_ar_aging.class);
				intent.putExtras(rptData);
				startActivityForResult(intent, PICK1);
				return true;
	        case SALES_HISTORY_SUB_MENU:
				intent = new Intent(this, cls_cust_dtl_mth_sls_hist.class);
				intent.putExtras(rptData);
				startActivityForResult(intent, PICK1);
				return true;
	        case GOODS_RETURN_HISTORY_SUB_MENU:
				intent = new Intent(this, cls_cust_dtl_mth_grtn_hist.class);
				intent.putExtras(rptData);
				startActivityForResult(intent, PICK1);
				return true;
	        case INVOICE_HISTORY_SUB_MENU:
				intent = new Intent(this, cls_cust_dtl_inv_hist.class);
				intent.putExtras(rptData);
				startActivityForResult(intent, PICK1);
				return true;
	        case FACT_HISTORY_SUB_MENU:
				intent = new Intent(this, cls_cust_dtl_mth_fact_hist.class);
				intent.putExtras(rptData);
				startActivityForResult(intent, PICK1);
				return true;
	        case IFC_RECORD_SUB_MENU:
	        	intent = new Intent(this, cls_cust_dtl_ifc.class);
	        	intent.putExtras(rptData);
	        	startActivityForResult(intent, PICK1);
	        	return true;
	        case ORDER_STATUS_SUB_MENU:
	        	intent = new Intent(this, cls_cust_dtl_order_status.class);
	        	intent.putExtras(rptData);
	        	startActivityForResult(intent, PICK1);
	        	return true;
	        case PAF_SUB_MENU:
	        	intent = new Intent(this, cls_cust_dtl_paf.class);
	        	intent.putExtras(rptData);
	        	startActivityForResult(intent, PICK1);
	        	return true;
	        case PROMOTION_SUB_MENU:
	        	intent = new Intent(this, cls_cust_dtl_promo.class);
	        	intent.putExtras(rptData);
	        	startActivityForResult(intent, PICK1);
	        	return true;
	        case PRE_PLAN_SUB_MENU:
	        	intent = new Intent(this, cls_cust_dtl_preplan.class);
	        	intent.putExtras(rptData);
	        	startActivityForResult(intent, PICK1);
	        	return true;
	        case android.R.id.home:
				finish();
				return true;
	        	
	    }
		return super.onOptionsItemSelected(item);
    }
    
	/**
	 * Only delegates; results from the screens started here are not used.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Reads each lock flag by its setting key, then builds the labels for the selection dialog. A
	 * label is added only when its flag is false. For example, if only cust_cont_lock is true, the
	 * list starts with general info, delivery address and open item, and contact is left out.
	 * CustMthAchLock controls only the monthly sales history entry in this dialog; the options
	 * menu never lists that screen.
	 */
	private void RetriveOnOffFeatures() {
			
		CustGeneralLock = cls_variable
				.retrieveLockSetting("cust_general_lock");
		CustContLock = cls_variable
				.retrieveLockSetting("cust_cont_lock");
		CustDeliveryLock = cls_variable
				.retrieveLockSetting("cust_dlvy_lock");
		CustOpenItemLock = cls_variable
				.retrieveLockSetting("cust_open_item_lock");
		CustArAgingLock = cls_variable
				.retrieveLockSetting("cust_ar_aging_lock");
		CustMthAchLock = cls_variable
				.retrieveLockSetting("cust_mth_ach_lock");

		CustInvoiceLock = cls_variable
				.retrieveLockSetting("cust_invoice_lock");
		CustSFMSLock = cls_variable
				.retrieveLockSetting("cust_sfms_lock");
		CustDRCLock = cls_variable
				.retrieveLockSetting("cust_drc_lock");
		CustOrdStatusLock = cls_variable
				.retrieveLockSetting("cust_ord_status_lock");
		CustPromoLock = cls_variable
				.retrieveLockSetting("cust_promo_lock");
		CustPlanLock = cls_variable
				.retrieveLockSetting("cust_plan_lock");
		CustMthTraLock=cls_variable
				.retrieveLockSetting("cust_mth_tra_lock");
		CustPromoInfoLock=cls_variable
				.retrieveLockSetting("cust_promo_info_lock");
		CustPAFLock=cls_variable
				.retrieveLockSetting("cust_paf_lock");

		
		// The order of these adds is the order shown in the dialog; LoadMenuItem matches entries
		// by label text, not by index, so reordering them does not change where each entry leads.
		List<String> listItems = new ArrayList<String>();

		if (!CustGeneralLock) {
			listItems.add(getString(R.string.mnu_custgen_generalinfo));
		}
		
		if (!CustContLock) {
			listItems.add(getString(R.string.mnu_custgen_contact));
		}

		if (!CustDeliveryLock) {
			listItems.add(getString(R.string.mnu_custgen_deliveryaddress));
		}

		if (!CustOpenItemLock) {
			listItems.add(getString(R.string.mnu_custgen_openitem));
		}

		if (!CustArAgingLock) {
			listItems.add(getString(R.string.mnu_custgen_ARaging));
		}

		if (!CustMthAchLock) {
			listItems.add(getString(R.string.mnu_custgen_mthsaleshistory));
		}
		
		if (!CustMthTraLock) {
			listItems.add(getString(R.string.mnu_custgen_mthgoodsreturnhistory));
		}
		
		if (!CustInvoiceLock) {
			listItems.add(getString(R.string.mnu_custgen_invoicehistory));
		}
		
		if (!CustSFMSLock) {
			listItems.add(getString(R.string.mnu_custgen_FACThistory));
		}
		
		if (!CustDRCLock) {
			listItems.add(getString(R.string.mnu_custgen_IFCrecord));
		}
		
		if (!CustOrdStatusLock) {
			listItems.add(getString(R.string.mnu_custgen_orderstatus));
		}
		
		if (!CustPAFLock) {
			listItems.add(getString(R.string.mnu_custgen_PAF));
		}
		
		if (!CustPromoInfoLock) {
			listItems.add(getString(R.string.mnu_custgen_promotioninfo));
		}
		if (!CustPlanLock) {
			listItems.add(getString(R.string.mnu_custgen_planhistory));
		}
		
		// The array stays in the field so that the dialog listener can map a clicked index back to
		// its label.
		items = listItems.toArray(new CharSequence[listItems.size()]);
	}

	/**
	 * Shows the selection dialog built from items; the local builder is separate from the builder
	 * field, and the created dialog is kept in the alert field.
	 */
	private void LoadMenuItem() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.mnu_custgen_selection));
		
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Bundle rptData = new Bundle();
				String strSelected;
				
				rptData.putString("Cust_Code", strCustCode);
				rptData.putString("Cust_Name", strCustName);
				rptData.putBoolean("ClassicView", classicView);
				
				// The clicked index refers to items, so the label found here is the one that was
				// displayed; it is then compared with each label resource in turn.
				strSelected = items[item].toString();
				// String.matches reads the resource text as a regular expression and must match
				// the whole label, so a branch is taken only when that pattern matches the
				// displayed text.
				if (strSelected.matches(getString(R.string.mnu_custgen_generalinfo))) {
					Intent intent = new Intent(cls_cust_dtl_mth_sls_hist.this,
							cls_cust_dtl_general.class);
					intent.putExtras(rptData);
					startActivityForResult(intent, PICK1);
					// Every dialog branch starts the target and then finishes this screen, so the
					// target takes this screen's place instead of being stacked on top of it.
					finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_contact))) {
					Intent intent = new Intent(cls_cust_dtl_mth_sls_hist.this,
							cls_cust_dtl_contact.class);
					intent.putExtras(rptData);
					startActivityForResult(intent, PICK1);
					finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_deliveryaddress))) {
					Intent intent = new Intent(cls_cust_dtl_mth_sls_hist.this,
							cls_cust_dtl_del_add.class);
					intent.putExtras(rptData);
					startActivityForResult(intent, PICK1);
					finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_openitem))) {
					Intent intent = new Intent(cls_cust_dtl_mth_sls_hist.this,
							cls_cust_dtl_open_item.class);
					intent.putExtras(rptData);
					startActivityForResult(intent, PICK1);
					finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_ARaging))) {
					Intent intent = new Intent(cls_cust_dtl_mth_sls_hist.this,
							cls_cust_dtl_ar_aging.class);
					intent.putExtras(rptData);
					startActivityForResult(intent, PICK1);
					finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_mthsaleshistory))) {
					// Choosing monthly sales history opens a new instance of this screen and
					// finishes the current one, which reloads the grid from the database.
					Intent intent = new Intent(cls_cust_dtl_mth_sls_hist.this,
							cls_cust_dtl_mth_sls_hist.class);
					intent.putExtras(rptData);
					startActivityForResult(intent, PICK1);
					finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_mthgoodsreturnhistory))) {
					Intent intent = new Intent(cls_cust_dtl_mth_sls_hist.this,
							cls_cust_dtl_mth_grtn_hist.class);
					intent.putExtras(rptData);
					startActivityForResult(intent, PICK1);
					finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_invoicehistory))) {
					Intent intent = new Intent(
							cls_cust_dtl_mth_sls_hist.this,
							cls_cust_dtl_inv_hist.class);
					intent.putExtras(rptData);
					startActivityForResult(intent, PICK1);
					finish();
				} else if (strSelected
						.matches(getString(R.string.mnu_custgen_FACThistory))) {
					Intent intent = new Intent(
							cls_cust_dtl_mth_sls_hist.this,
							cls_cust_dtl_mth_fact_hist.class);
					intent.putExtras(rptData);
					startActivityForResult(intent, PICK1);
					finish();
				}
				else if (strSelected
						.matches(getString(R.string.mnu_custgen_IFCrecord))) {
					Intent intent = new Intent(
							cls_cust_dtl_mth_sls_hist.this,
							cls_cust_dtl_ifc.class);
					intent.putExtras(rptData);
					startActivityForResult(intent, PICK1);
					finish();
				}
				else if (strSelected
						.matches(getString(R.string.mnu_custgen_orderstatus))) {
					Intent intent = new Intent(
							cls_cust_dtl_mth_sls_hist.this,
							cls_cust_dtl_order_status.class);
					intent.putExtras(rptData);
					startActivityForResult(intent, PICK1);
					finish();
				}				
				else if (strSelected.matches(getString(R.string.mnu_custgen_PAF))) {
					Intent intent = new Intent(cls_cust_dtl_mth_sls_hist.this,
							cls_cust_dtl_paf.class);
					intent.putExtras(rptData);
					startActivityForResult(intent, PICK1);
					finish();
				}
				else if (strSelected.matches(getString(R.string.mnu_custgen_promotioninfo))) {
					Intent intent = new Intent(cls_cust_dtl_mth_sls_hist.this,
							cls_cust_dtl_promo.class);
					intent.putExtras(rptData);
					startActivityForResult(intent, PICK1);
					finish();
				}				
				else if (strSelected.matches(getString(R.string.mnu_custgen_planhistory))) {
					Intent intent = new Intent(cls_cust_dtl_mth_sls_hist.this,
							cls_cust_dtl_preplan.class);
					intent.putExtras(rptData);
					startActivityForResult(intent, PICK1);
					finish();
				}
			}
		});
		alert = builder.create();
		alert.show();
	}

	private void mnuMenuOnClick(View v) {
		LoadMenuItem();
	}

	private void mnuCloseOnClick(View v) {
		// Exit
		super.finish();
	}

	/**
	 * Each touch goes to the gesture detector before the views see it; when the detector reports
	 * the event as handled, which here happens only when onFling navigates, the event is consumed
	 * and the grid never receives it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (m_gestureDetector != null) {
			if (m_gestureDetector.onTouchEvent(ev))
				return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The result is always false, so this activity never claims touches that no view handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		m_gestureDetector.onTouchEvent(event);
		return false;
	}
	/**
	 * Passes the event to the detector and returns false, so the view it is attached to still
	 * handles the event.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		m_gestureDetector.onTouchEvent(event);
		return false;
	}

	/**
	 * Returning false means the detector does not report the initial touch as handled, so
	 * dispatchTouchEvent still passes it to the grid and taps on rows keep working.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Swipe navigation only applies in the classic view
		if(!classicView)
		{
			// Outside classic view the fling is left unhandled, so dispatchTouchEvent passes it
			// on to child views.
			return false;
		}
		// Stays false unless a swipe opens a screen; a false result lets dispatchTouchEvent pass
		// the event on.
		boolean valueReturn = false;

		Bundle rptData = new Bundle();
		rptData.putString("Cust_Code", strCustCode);
		rptData.putString("Cust_Name", strCustName);
		rptData.putBoolean("ClassicView", classicView);
		// A fling that drifts more than 250 px vertically counts as a scroll, not a swipe; a 300
		// px vertical change returns false here even if the horizontal travel is large.
		if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
			return valueReturn;
		}

		// right to left swipe
		if (!CustMthTraLock && e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

			// For example, a start x of 500, an end x of 300 and a velocityX of -900 give 200 px
			// of travel and a speed of 900, so goods return history replaces this screen.
			Intent intent = new Intent(this, cls_cust_dtl_mth_grtn_hist.class);
			intent.putExtras(rptData);
			startActivityForResult(intent, PICK1);
			finish();
			valueReturn = true;
			
			return valueReturn;
		}

		else if (!CustArAgingLock && e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			
				// For a left-to-right fling, a start x of 100 and an end x of 300 give 200 px,
				// more than 120, so AR aging replaces this screen unless CustArAgingLock is set.
				Intent intent = new Intent(this, cls_cust_dtl_ar_aging.class);
				intent.putExtras(rptData);
				startActivityForResult(intent, PICK1);
				finish();
			
				valueReturn = true;
		
			return valueReturn;
			
		}
		// Reached when neither direction passes its distance, speed and lock checks, for example a
		// 100 px swipe or a swipe toward a locked screen.
		return valueReturn;
	}

	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Scrolls are never handled here, so the grid can still scroll its rows.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Returning false leaves taps to the grid, whose item click listener opens the cycle detail.
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
