/*
 * Runs the screen for entering or editing an IFC transaction for one customer. onCreate reads the
 * intent extras and lock settings, wires the two slide-out drawers, sets up the buttons and filter
 * spinners, and then loads rows by mode: a new transaction offers a saved draft or copies the
 * previous transaction, while edit mode loads the stored header and detail. The static dtHdr and
 * dtDtl tables hold the transaction rows, and the summary list is redrawn from dtDtl. strTxnStatus
 * decides whether save, delete and clear-propose are shown and whether leaving asks for
 * confirmation. The volume-down key starts a barcode scan, and showUomHistoryInfo shows past
 * figures for one item in a dialog.
 */
package almerex;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import cor_Utils.cls_Utils;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_so_new;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.Calendar;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsalio.cls_menu_new;
import torsarel.ObjectClass;

public class IFCActivity extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener, ISelectCustomerListener, RetrieveDraftFragment.RetrieveTaskCallBackListener
{

	/**
	 * Static, so the rows outlive any single instance of the activity; onCreate redraws the
	 * summary only when dtDtl already holds rows, whichever code filled them.
	 */
	public static cls_datatable	dtDtl = new cls_datatable();
	public static cls_datatable	dtHdr = new cls_datatable();
	
	private DrawerLayout drawerLayout; // for drawer
	private FrameLayout mainContent; // for drawer
	private ActionBarDrawerToggle drawerToggle; // for drawer
	
	
	private cls_txn_drc_new ifcDB;
	private cls_txn_so_new soDB;
	static final private String TAG = "IFCActivity";
	private AutoCompleteTextView acTxtPrd,acTxtAddedPrdDrc;
	private TextView tvSelectedCustomer,prdItemCount;
	
	/**
	 * Set from the intent extras; getString without a default gives null for a missing key, which
	 * is why strCustName is null-checked before use.
	 */
	private String strCustCode = "",strCustName = "",strContCode = "",strContName = "",strVisitID = "";
	/**
	 * strMode "N" creates a new transaction and "E" loads an existing one. strTxnStatus empty or
	 * "K" keeps save, delete-all and clear-propose visible and makes leaving ask for confirmation;
	 * any other status hides them and lets Back close the screen directly.
	 */
	private String strTxnStatus = "", strTxnNo = "", strMode = "", strBackdate="", strPrevTitle = "";
	private String strTxnDate = "";

	/**
	 * Starts as "%" and becomes "0" only when the txn_ifc_prd_exc_check lock setting is on.
	 */
	private String strPrdExc = "%";

	private Calendar calDateIn;
	
	
	private int groupFilterSel = -1;
	
	private int intCurIndex = 0, intLineNo = 0;
	
	// for Added product listing
	private ListView addedProductListView;
	public cls_datatable dtTmpHdr = new cls_datatable();
	private Spinner spnSummUom;
	private boolean isDocLibShow = false;
	/**
	 * Request code given to startActivityForResult by the volume-down scan, so the scan result can
	 * be told apart from other results.
	 */
	private final int EAN_ID = 1124;
	// for ean barcode
	
	private ArrayList<IFCItem> bardcodeResultList = new ArrayList<IFCItem>();
	//for listing
	private ArrayList<IFCItem> addedIfcItemList = new ArrayList<IFCItem>();
	
	private boolean prdListAgencyFilter = false;

	// for product selection function
	private int stockAllocation = 0;

	Button deleteAll;
	
	// Store the product code & name
	private String prdCode ="", prdName = "";
	private IFCItem selIFCItem;
	private IFCItem tmpIFCItem = null;
	private boolean bAllowTempSave = false;
	/**
	 * Each flag is read once from a cls_variable lock setting in onCreate.
	 */
	private boolean isMega = false, barcodeInput = false, bIFCLockMode = false, bIFCProposedViewMode = false;

	/**
	 * Used only on the pre-API-11 path, so each zero-length animation starts from where the last
	 * one left the content.
	 */
	private float lastTranslate = 0.0f; // for drawer

	Dialog dlgImage = null;
	Bitmap imgPrdImage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// setContentView must run before any findViewById below, or every lookup returns null.
		super.onCreate(savedInstanceState);  
        setContentView(R.layout.ifc_layout);
        
        ActionBar actionBar = getActionBar(); 
        actionBar.setDisplayHomeAsUpEnabled(true); 
        // setHomeButtonEnabled exists only from API 14, hence the version guard.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
        {
        	actionBar.setHomeButtonEnabled(true);
        }
        
        mainContent = (FrameLayout) findViewById(R.id.content_frame); // for drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout); // for drawer
        // Only the left drawer moves the main content, by drawer width times slideOffset; a 300px
        // drawer at offset 0.5 shifts it 150px. The right drawer overlays without moving it.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,R.drawable.ic_drawer, R.string.add, R.string.add) { // for drawer
        	public void onDrawerSlide(View drawerView, float slideOffset) 
            {
                if (drawerView.getId() == R.id.left_drawer) 
                {
                    float moveFactor = (drawerView.getWidth() * slideOffset);

                    // API 11 and later use setTranslationX; older devices use a zero-duration
                    // TranslateAnimation with fillAfter so the offset stays after the animation
                    // ends.
                    if (Build.VERSION.SDK_INT >= 11) 
                    {
                        mainContent.setTranslationX(moveFactor);
                    } 
                    else 
                    {
                        TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0, 0);
                        anim.setDuration(0);
                        anim.setFillAfter(true);
                        mainContent.startAnimation(anim);

                        lastTranslate = moveFactor;
                    }
                } 
            }
        };
        
        drawerLayout.setDrawerListener(drawerToggle); // for drawer

		barcodeInput = cls_variable.retrieveLockSetting("txn_so_barcode");

		ImageView btnIfcSide =  (ImageView)findViewById(R.id.add_product_side);
		ImageView btnLeftSide =  (ImageView)findViewById(R.id.product_listing_side);
		bIFCLockMode =  cls_variable.retrieveLockSetting("ifc_add_manual_lock");
		bIFCProposedViewMode =  cls_variable.retrieveLockSetting("propose_view_only");
		// With ifc_add_manual_lock on, both drawers are locked closed and the side buttons get no
		// click listener, so neither a swipe nor a tap can open them.
		if(bIFCLockMode == true){
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}else{
	        btnIfcSide.setOnClickListener(this); // for drawer 
	        btnLeftSide.setOnClickListener(this); // for drawer
		}
 
        // Called after the listener is set so the home indicator matches the drawer's current
        // state.
        drawerToggle.syncState();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        
		ifcDB = new cls_txn_drc_new();
		soDB = new cls_txn_so_new();

		bAllowTempSave = cls_variable.retrieveLockSetting("txn_allow_temp_save");
		isMega = cls_variable.retrieveLockSetting("ifc_shelf_mega"); // ifc_shelf_mega

		// If there are no extras, every field keeps its "" default. txn_status and mode have ""
		// defaults, so the later equals and isEmpty calls on them do not throw when those keys are
		// absent.
		Intent myLocalIntent = getIntent();
        Bundle myBundle = myLocalIntent.getExtras();
        if (myBundle != null) {
        	strCustCode = myBundle.getString("cust_code");
        	strCustName = myBundle.getString("cust_name");
        	strContCode = myBundle.getString("cont_code");
			strContName = myBundle.getString("cont_name");
			strVisitID = myBundle.getString("VISIT_ID");
			strTxnStatus = myBundle.getString("txn_status", "");
			strBackdate = myBundle.getString("back_date");
			// The back date is also stored in the shared cls_variable field, where other screens
			// can read it.
			cls_variable.str_SelectedBackDate = myBundle.getString("back_date");
			strMode = myBundle.getString("mode", "");
			strTxnNo = myBundle.getString("TXN_NO");
		}
        
        calDateIn = Calendar.getInstance();  
        
        // In new mode a fresh IFC number replaces any TXN_NO passed in the extras.
        if ("N".equals(strMode))
        	strTxnNo = cls_gen_txn_no.GenTxnNo("IFC");
        
        
        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.txn_time_in_drc));

		// The item and summary buttons are hidden; only the customer and save buttons get click
		// handling here.
		Button itemBtn = findViewById(R.id.item);
		itemBtn.setText(R.string.item);
		itemBtn.setVisibility(View.GONE);
		Button summBtn = findViewById(R.id.summary);
		summBtn.setVisibility(View.GONE);
		Button customerBtn = findViewById(R.id.customer_sel);
		customerBtn.setOnClickListener(this);
		Button saveBtn = findViewById(R.id.save);
		saveBtn.setOnClickListener(this);
		
		setupPrdSummHdr();
		setupPrdSummDtl();
		tvSelectedCustomer = (TextView) findViewById(R.id.selected_cust_name);
		
		if(strCustName != null && !"".equals(strCustName))
		{		
			// For example, code C01, name Shop A, contact CT1 and Buyer display as "C01-Shop A", a
			// newline, then "(CT1 -Buyer)".
			String displayName = strCustCode + "-" + strCustName + "\n" + "(" + strContCode + " -" + strContName + ")";
			tvSelectedCustomer.setText(displayName.trim());

			// Start a fresh temporary draft with a header row for the selected customer
			if(bAllowTempSave && cls_txn_drc_new.isTempTableEmpty())
			{
				// A draft is started only when temp saving is allowed and the temp table is empty,
				// so an existing draft stays for the retrieval dialog below. A failure while
				// clearing is only logged, and the header row is still inserted.
				try {
					cls_txn_drc_new.clearDrcTmpTable();
				}catch (Exception ex){
					Log.d("IFCActivity", "onCreate error:"+ex.toString());
				}
				dtTmpHdr.clear();
				cls_datatable.cls_datarow dr = dtTmpHdr.newRow();
				dr.set("cust_code", strCustCode);
				dr.set("cont_code", strContCode);
				dr.set("cont_name", strContName);
				dtTmpHdr.add(dr);
				cls_txn_drc_new.insertDrcTxnHdr(dtTmpHdr);
			}
		}
		// for product summary listing
		acTxtAddedPrdDrc = (AutoCompleteTextView) findViewById(R.id.frm_global_added_header_drc_actAddedSearch);
		prdItemCount			= (TextView) findViewById(R.id.frm_global_added_header_drc_txtTotal);
		addedProductListView = (ListView) findViewById(R.id.txn_drc_lvSumm);
		// The adapter starts with an empty list; the text filter and the summary refresh replace
		// its contents later.
		addedProductListView.setAdapter(new AddedIFCItemListAdapter(this, new ArrayList<IFCItem>()));
		Spinner spinner = (Spinner) findViewById(R.id.product_group_filter);
		spinner.setVisibility(View.VISIBLE);
		ArrayList<ObjectClass> sList = new ArrayList<ObjectClass>();
		// The group spinner starts with just "All"; it is refreshed at the end of onCreate when
		// dtDtl has rows.
		sList.add(new ObjectClass("All", "All"));
		ArrayAdapter<ObjectClass> adapter = new ArrayAdapter<ObjectClass>(this, android.R.layout.simple_spinner_item, sList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		
		Button collapseAll = (Button) findViewById(R.id.collapse_btn);
		collapseAll.setOnClickListener(this);
		
		deleteAll = (Button) findViewById(R.id.delete_all_btn);
		
		// This reads the setup value of ifc_shelf_mega, while isMega comes from the lock setting
		// of the same key. The status check below sets visibility again, so only the enabled flag
		// chosen here persists.
		if ("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("ifc_shelf_mega"))) 
		{
			deleteAll.setEnabled(false);
			deleteAll.setVisibility(View.INVISIBLE);
		}
		else
		{
			deleteAll.setVisibility(View.VISIBLE);
			deleteAll.setEnabled(true);
		}
		deleteAll.setOnClickListener(this);
		
		// A status other than empty or "K" hides save and delete-all.
		if (!strTxnStatus.isEmpty() && !strTxnStatus.equals("K")) {
			saveBtn.setVisibility(View.GONE);
			deleteAll.setVisibility(View.GONE);
		} else {
			saveBtn.setVisibility(View.VISIBLE);
			deleteAll.setVisibility(View.VISIBLE);
		}
		
		Button clearPropose = (Button) findViewById(R.id.clear_propose_btn);
		clearPropose.setVisibility(View.VISIBLE);
		clearPropose.setOnClickListener(this);
		
		// quick edit listing/table
		Button btnQuickEdit = (Button) findViewById(R.id.ret_quick_edit);
		btnQuickEdit.setOnClickListener(this);
		
		// In mega mode a second spinner also uses this activity as its listener, so onItemSelected
		// receives selections from both spinners.
		if (isMega)
		{
			Spinner secondSpinner = (Spinner) findViewById(R.id.sub_product_group_filter);
			secondSpinner.setVisibility(View.VISIBLE);
			
			ArrayList<ObjectClass> secondList = new ArrayList<ObjectClass>();
			secondList.add(new ObjectClass("All", "All"));
			
			ArrayAdapter<ObjectClass> secondAdapter = new ArrayAdapter<ObjectClass>(this, android.R.layout.simple_spinner_item, secondList);
			secondAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			secondSpinner.setAdapter(secondAdapter);
			secondSpinner.setOnItemSelectedListener(this);
		}
		LinearLayout autoCompleteLayout = (LinearLayout) findViewById(R.id.autocomplete_layout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) autoCompleteLayout.getLayoutParams();
		
		if (isMega) {
			// In mega mode the search box gets weight 0.30 so it shares the row with the second
			// spinner, and quick edit is hidden; otherwise it takes weight 1.0.
			params.weight = 0.30f;
			btnQuickEdit.setVisibility(View.GONE);
		}
		else 
		{
			params.weight = 1.0f;
			btnQuickEdit.setVisibility(View.VISIBLE);
		}
		
		if (!strTxnStatus.isEmpty() && !strTxnStatus.equals("K")) 
		{
			clearPropose.setVisibility(View.GONE);
		} 
		else 
		{
			clearPropose.setVisibility(View.VISIBLE);
		}
		
		// For draggable drawer
		initAddProductAutoDrawer();
		initAddProductManualDrawer();
        // Listeners
      	// Filter added product list by entered text
		acTxtAddedPrdDrc.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{

				// Runs on every keystroke; mega and normal mode use different filter methods, and
				// the result replaces the adapter's list.
				if (isMega) 
				{
					ArrayList<IFCItem> filterList = filterAddedProductListMega(s.toString());
					((AddedIFCItemListAdapter)addedProductListView.getAdapter()).updateList(filterList);
				} 
				else 
				{
					ArrayList<IFCItem> filterList = filterAddedProductList(s.toString());
					((AddedIFCItemListAdapter)addedProductListView.getAdapter()).updateList(filterList);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


		// Check for resuming status
		if (savedInstanceState != null) 
		{
			
		} 
		else 
		{
			// On a recreated instance nothing is loaded here; the static tables keep their rows
			// within the same process, and the dtDtl check below redraws them.
			if ("N".equals(strMode)) 
			{
				// When temp saving is allowed and a draft exists, the draft dialog opens, and this
				// activity receives its callback as RetrieveTaskCallBackListener. Otherwise rows
				// are copied from the previous transaction.
				if(bAllowTempSave && !cls_txn_drc_new.isTempTableEmpty())
				{
                    cls_menu_new.getClsModules().initRetrieveDraftDialog(this);
                }
				else
                {
                    getDRCDetailByPrevTxnNo();
                }
			} 
			else if ("E".equals(strMode)) 
			{
				// The header is loaded before the detail rows.
				loadDRCHdr();
				loadDRCDtl();
			}
		}
		
        // set prd exclusion filter
        if (cls_variable.retrieveLockSetting("txn_ifc_prd_exc_check"))
        {
        	// This overrides the "%" default for the product lookups.
        	strPrdExc = "0";
        }
        
        // The summary and group spinner are rebuilt only when detail rows exist, whether they came
        // from loading or survived in the static table.
        if (dtDtl.getRowSize() > 0)
        {
        	refreshIFCSummaryListView();
    		refreshProductGroupSpinner();
        }
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inf = getMenuInflater();
		inf.inflate(R.menu.txn_so_menu_tab1, menu);
		
		// Show "GPS Location" for new IFC .
		if(strCustName != null && !strCustName.isEmpty())
		{
			if (strMode.equals("N"))
				menu.findItem(R.id.gps_location).setVisible(true);
			
			menu.findItem(R.id.last_visit_history).setVisible(true);
			if ("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("mega"))) {
				menu.findItem(R.id.cust_tgt).setVisible(true);
			} else {
				menu.findItem(R.id.cust_tgt).setVisible(false);
			}
		}
		return true;
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Handle item selection
	    switch (item.getItemId()) 
	    {
			case android.R.id.home: // for drawer
				if(drawerLayout.isDrawerOpen(Gravity.START) || drawerLayout.isDrawerOpen(Gravity.END))
					drawerLayout.closeDrawers();
				else {
					// For an editable status, a confirmation dialog is shown and false is
					// returned, so the base class does not handle the click.
					if (strTxnStatus.equals("K") || strTxnStatus.equals("")) {
						AlertDialog alert_exit = showExitConfirmDialogBox();
						alert_exit.show();
						return false;
					}else
						finish();
				}
				return true;
			case R.id.cust_tgt:
				FragmentManager fm = getFragmentManager();
				Fragment fragmentDoc = fm.findFragmentByTag("Target");
				// Any existing Target fragment is removed before a new one is added, so repeated
				// taps do not stack copies.
				if (fragmentDoc != null) {
					getFragmentManager().beginTransaction().remove(fragmentDoc).commit();
					Log.e("Y","Removed");
				} else
					Log.e("Y","Cannot Remove");
				// While this flag is set, the next Back press only clears it and goes to default
				// handling, skipping the drawer and exit-confirm checks.
				isDocLibShow = true;
				setFragmentForCustomerTarget(strCustCode);
				break;
	    	case R.id.gps_location:
				cls_menu_new.getClsModules().showGPSLocationDialog(this, strVisitID);
				break;
			case R.id.last_visit_history:
				cls_menu_new.getClsModules().showLastHistoryInfo(this, strCustCode);
				break;
			default:
				break;
	    }
		// Every case that breaks out of the switch is also passed on to the base class.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if ((keyCode == KeyEvent.KEYCODE_BACK)){
			if(isDocLibShow)
			{
				isDocLibShow = false;
			}else{
			// An open drawer is closed first; Back leaves the screen only when both drawers are
			// closed.
			if (drawerLayout.isDrawerOpen(Gravity.START) || drawerLayout.isDrawerOpen(Gravity.END)) {
				drawerLayout.closeDrawers();
				return true;
				} else if (strTxnStatus.equals("K") || strTxnStatus.equals("")) {
					AlertDialog alert_exit = showExitConfirmDialogBox();
					alert_exit.show();
					return false;
				}
			}
			return super.onKeyDown(keyCode, event);
		} 
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Starts the ZXing scanner in QR_CODE_MODE; the result comes back with request code
			// EAN_ID.
			Intent intentScan = new Intent("com.google.zxing.client.android.SCAN");        
	        intentScan.putExtra("com.google.zxing.client.android.SCAN_MODE", "QR_CODE_MODE");
	        startActivityForResult(intentScan, EAN_ID);
			return true;
		} 
		// Other keys return false as not handled, without calling the base class.
		return false;
	}


	/**
	 * Fills a history dialog for one item of the current customer, matched by product and UOM
	 * code.
	 */
	private void showUomHistoryInfo(IFCItem item) 
	{
		try 
		{
			Dialog dialog2 = new Dialog(this, R.style.dialog);
			dialog2.setContentView(R.layout.frm_txn_drc_hist);

			EditText txtMth1 = (EditText) dialog2.findViewById(R.id.frm_txn_drc_txtMth1);
			EditText txtMth2 = (EditText) dialog2.findViewById(R.id.frm_txn_drc_txtMth2);
			EditText txtMth3 = (EditText) dialog2.findViewById(R.id.frm_txn_drc_txtMth3);
			EditText txtAMS = (EditText) dialog2.findViewById(R.id.frm_txn_drc_txtAMS);
			EditText txtVisit1 = (EditText) dialog2.findViewById(R.id.frm_txn_drc_txtVisit1);
			EditText txtVisit2 = (EditText) dialog2.findViewById(R.id.frm_txn_drc_txtVisit2);
			EditText txtVisit3 = (EditText) dialog2.findViewById(R.id.frm_txn_drc_txtVisit3);
			EditText txtICO = (EditText) dialog2.findViewById(R.id.frm_txn_drc_txtICO);

			Cursor cs = ifcDB.RetrieveUomInfoHist(item.getPrdCode(), this.strCustCode, item.getUomCode());

			// Each row overwrites the same fields, so when several rows match, the last row's
			// values are shown.
			if (cs.getCount() > 0) 
			{
				if (cs.moveToFirst())
				{
					do {
						// Only the three month fields go through CheckNull; the visit, AMS and ICO
						// values are set as read.
						txtMth1.setText(cls_Utils.CheckNull(cs.getString(cs.getColumnIndexOrThrow("mth_1"))));
						txtMth2.setText(cls_Utils.CheckNull(cs.getString(cs.getColumnIndexOrThrow("mth_2"))));
						txtMth3.setText(cls_Utils.CheckNull(cs.getString(cs.getColumnIndexOrThrow("mth_3"))));
						txtVisit1.setText(cs.getString(cs.getColumnIndexOrThrow("visit_1")));
						txtVisit2.setText(cs.getString(cs.getColumnIndexOrThrow("visit_2")));
						txtVisit3.setText(cs.getString(cs.getColumnIndexOrThrow("visit_3")));
						txtAMS.setText(cs.getString(cs.getColumnIndexOrThrow("ams")));
						txtICO.setText(cs.getString(cs.getColumnIndexOrThrow("ico")));
					}
					while (cs.moveToNext());
				}
			} 
			else
			{
				// With no history rows, all eight fields show "0".
				txtMth1.setText("0");
				txtMth2.setText("0");
				txtMth3.setText("0");
				txtAMS.setText("0");
				txtVisit1.setText("0");
				txtVisit2.setText("0");
				txtVisit3.setText("0");
				txtICO.setText("0");
			}

			cs.close();
			
			dialog2.show();
		} 
		catch (Exception ex) 
		{
			// Any failure while building or filling the dialog is shown as an error dialog instead
			// of crashing the screen.
			cls_dialog.Err(this, ex.getMessage());
		}
	}


	
}
