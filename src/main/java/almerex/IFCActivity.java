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
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import android.widget.RelativeLayout;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.annotation.SuppressLint;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import cor_Utils.cls_Utils;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_so_new;
import ralnoria.cls_txn_daily_txn_summ;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsalio.cls_menu_new;
import torsalio.CustomerTarget;
import torsarel.ObjectClass;
import torsarel.Agency;
import torsarel.ProductGroupPrd;
import torsarel.UOMFilter;
import torsarel.Warehouse;
import torsarel.CustomSearchArrayAdapter;
import obvitia.cls_format;
import datastructure.DailyTxnSummDataItem;
import datastructure.ContactItem;
import alretec.cls_product;
import app.EchoPlusApp;

public class IFCActivity extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener, ISelectCustomerListener, RetrieveDraftFragment.RetrieveTaskCallBackListener
{

	/**
	 * Static, so the rows outlive any single instance of the activity; onCreate redraws the
	 * summary only when dtDtl already holds rows, whichever code filled them.
	 */
	/**
	 * Static, so one detail table is shared by every instance of this activity and is reachable
	 * without an instance; the group spinner, the summary count and the saved bundle all read it.
	 */
	/**
	 * Static, so every reference reads the same table. setupPrdSummDtl replaces dtDtl with a new
	 * empty table. The column names added there are the keys used by every dr.set and get call in
	 * this class.
	 */
	/**
	 * Static, so every instance of the activity reads and writes the same table. Rows are numbered
	 * from their position when they are added.
	 */
	/**
	 * Static, so every instance of this activity shares it; its row count decides the line number
	 * given to the next added item.
	 */
	/**
	 * Static table of added detail rows, shared by every instance of this activity; the filter
	 * case reads its prd_grp_name, prd_grp and warehouse_code keys to build the sub-group spinner.
	 */
	/**
	 * Static, so all instances of the activity share one detail table and its rows stay with the
	 * class rather than with a single screen. Rows are matched by prd_code, uom and batch.
	 */
	/**
	 * Detail rows shared across the class through a static field; onRetrieveDraft reads its size
	 * to decide whether the summary list and product-group spinner need refreshing.
	 */
	/**
	 * Static, so it is shared by every instance of this activity; the batch check and delete look
	 * up rows here by the prd_code, uom and batch columns.
	 */
	/**
	 * Static, so every instance of this activity shares one detail table. The add button numbers
	 * each new line from this table's row count.
	 */
	public static cls_datatable	dtDtl = new cls_datatable();
	/**
	 * Also static; setupPrdSummHdr replaces it with a fresh table with a fixed set of header
	 * columns.
	 */
	public static cls_datatable	dtHdr = new cls_datatable();
	
	private DrawerLayout drawerLayout; // for drawer
	private FrameLayout mainContent; // for drawer
	private ActionBarDrawerToggle drawerToggle; // for drawer
	
	
	// Database Helper
	/**
	 * Database helper used for the open balance, product group and UOM lookups; it must be
	 * assigned before any footer listener fires.
	 */
	/**
	 * Source for the UOM, stock and allocation cursors; it must be assigned before loadUOMInfoDRC,
	 * loadStkInfo, loadAvg3MonthStkInfo or checkStockAllocation runs.
	 */
	//added product preview list
	/**
	 * Passed to cls_product.LoadPrdUom by the row adapter to build each row's UOM list.
	 */
	private cls_txn_drc_new ifcDB;
	private cls_txn_so_new soDB;
	static final private String TAG = "IFCActivity";
	private AutoCompleteTextView acTxtPrd,acTxtAddedPrdDrc;
	/**
	 * Shows the number of detail rows. loadDRCDtl sets it when its cursor has rows, so it must be
	 * bound to a view before that call.
	 */
	private TextView tvSelectedCustomer,prdItemCount;
	
	/**
	 * Set from the intent extras; getString without a default gives null for a missing key, which
	 * is why strCustName is null-checked before use.
	 */
	/**
	 * strMode "N" means a new transaction and any other value means an edit. loadDRCHdr overwrites
	 * strTxnNo and strCustCode from the stored header.
	 */
	/**
	 * Passed as the customer key to the open balance lookup; the empty default is still passed
	 * through as a key.
	 */
	/**
	 * Customer and contact codes start empty and are passed to product-group and product queries;
	 * the stock helpers trim the customer code first.
	 */
	/**
	 * Customer and contact codes and names start empty and are set only by
	 * onNotifyContactSelected; an empty customer code blocks saving.
	 */
	private String strCustCode = "",strCustName = "",strContCode = "",strContName = "",strVisitID = "";
	/**
	 * strMode "N" creates a new transaction and "E" loads an existing one. strTxnStatus empty or
	 * "K" keeps save, delete-all and clear-propose visible and makes leaving ask for confirmation;
	 * any other status hides them and lets Back close the screen directly.
	 */
	/**
	 * An empty value or "K" leaves the add button visible, and any other status hides it; it is
	 * read only once, when the footer is wired up.
	 */
	/**
	 * "N" lets onNotifyVisitInfoUpdated load earlier detail rows; "E" stops the customer from
	 * being changed.
	 */
	/**
	 * Empty or "K" shows each row's delete and copy buttons; any other value makes them INVISIBLE,
	 * so they keep their space in the row layout.
	 */
	/**
	 * Compared with "E" when restoring the mega-shelf radios, though both branches set the same
	 * checked state.
	 */
	/**
	 * Only an empty status or "K" makes product rows show their add button.
	 */
	private String strTxnStatus = "", strTxnNo = "", strMode = "", strBackdate="", strPrevTitle = "";
	private String strTxnDate = "";

	/**
	 * Starts as "%" and becomes "0" only when the txn_ifc_prd_exc_check lock setting is on.
	 */
	/**
	 * Passed to the product autocomplete list builder as its filter; it defaults to "%".
	 */
	/**
	 * Passed unchanged as the exclusion argument of every product query; "%" is the SQL LIKE
	 * wildcard.
	 */
	private String strPrdExc = "%";

	/**
	 * The moment the count started. saveDRC formats it into txn_date_in, or into act_txn_date when
	 * a back date is in force, so it must be set before saving.
	 */
	private Calendar calDateIn;
	
	
	/**
	 * Position of the chosen group spinner entry, where -1 means no position is held;
	 * refreshProductGroupSpinner sets it back to -1.
	 */
	/**
	 * Position last chosen in the product_group_filter spinner; -1 means no choice yet.
	 */
	private int groupFilterSel = -1;
	
	/**
	 * intCurIndex is the position in the quick-edit list and must stay below that list's size,
	 * because Close and Next index both item lists with it.
	 */
	private int intCurIndex = 0, intLineNo = 0;
	
	// for Added product listing
	/**
	 * After a delete its transcript mode is set to NORMAL before the list is refreshed.
	 */
	private ListView addedProductListView;
	/**
	 * Header table holding only customer and contact columns, rebuilt by setupPrdSummHdr.
	 */
	/**
	 * Only row 0 is ever read or written; it holds the customer and contact codes for the temp
	 * header.
	 */
	//quick edit current selected index
	/**
	 * Draft header rows; onRetrieveDraft and onCancel add at most one row built from the customer
	 * fields when a header is needed.
	 */
	public cls_datatable dtTmpHdr = new cls_datatable();
	//global used to store current IFC OBJECT in list
	private Spinner spnSummUom;
	private boolean isDocLibShow = false;
	/**
	 * Request code given to startActivityForResult by the volume-down scan, so the scan result can
	 * be told apart from other results.
	 */
	private final int EAN_ID = 1124;
	// for ean barcode
	
	/**
	 * Matches from the most recent barcode lookup; the picker dialog's click handler indexes into
	 * this list by row position.
	 */
	private ArrayList<IFCItem> bardcodeResultList = new ArrayList<IFCItem>();
	//for listing
	/**
	 * IFCItem copy of the dtDtl rows and the source list for every filter method;
	 * onRestoreInstanceState clears and refills it row by row.
	 */
	/**
	 * One IFCItem for each row added to dtDtl. Removal here matches on product code and UOM only,
	 * not on batch.
	 */
	/**
	 * Holds one item per row of `dtDtl`, built from the finished row, so both collections must be
	 * appended and reset together.
	 */
	/**
	 * Grows alongside dtDtl on add and is cleared alongside it on delete all; it is what quick
	 * edit receives.
	 */
	/**
	 * A delete removes every element whose product code, UOM and batch all equal the deleted
	 * item's, so several entries sharing that triple all go at once.
	 */
	private ArrayList<IFCItem> addedIfcItemList = new ArrayList<IFCItem>();
	
	/**
	 * Becomes true only when the agency filter lock setting is on. Every filter path checks it
	 * before casting the agency spinner's selection.
	 */
	/**
	 * When true and the agency spinner has items, product loads use the selected agency code,
	 * otherwise they pass "%" for all agencies.
	 */
	private boolean prdListAgencyFilter = false;

	// for product selection function
	/**
	 * Remaining allocation left by the last checkStockAllocation call; it is set to 99999 when no
	 * allocation row exists.
	 */
	/**
	 * Shown after the insufficient-stock warning text when an allocation check fails on add.
	 */
	private int stockAllocation = 0;

	Button deleteAll;
	
	// Store the product code & name
	/**
	 * Both are set together by splitting the chosen autocomplete entry, and both are cleared after
	 * each add.
	 */
	private String prdCode ="", prdName = "";
	/**
	 * Item being edited in the quick-edit dialog; the proposed-quantity recompute and the expiry
	 * date picker both read or write this field rather than a local copy, so it must point at the
	 * item currently shown.
	 */
	private IFCItem selIFCItem;
	// Tmp Selected IFCItem
	private IFCItem tmpIFCItem = null;
	/**
	 * When true, rows added to or removed from dtDtl are also written to or deleted from the DRC
	 * temporary detail table.
	 */
	/**
	 * When true, each change to dtDtl is also written to temp storage so the entry can be kept
	 * outside memory.
	 */
	/**
	 * When true, a row deletion also calls cls_txn_drc_new.removeDrcTmpDtl for each removed dtDtl
	 * row.
	 */
	private boolean bAllowTempSave = false;
	/**
	 * Each flag is read once from a cls_variable lock setting in onCreate.
	 */
	/**
	 * When true, the group spinner is built from warehouse columns instead of product group
	 * columns.
	 */
	/**
	 * Chooses the IFCLockMode variants of the ifcDB load, query and save methods throughout this
	 * class.
	 */
	/**
	 * Decides whether the scanner input field is shown when the drawer is built.
	 */
	/**
	 * Decides whether warehouse code and name are taken from saved rows, and whether the drawer
	 * spinners are stacked for the extra filter.
	 */
	/**
	 * When true, the add button also attaches brand code and name to the item before it is stored.
	 */
	/**
	 * Switches warehouse-aware behaviour: agency lists by warehouse, items carrying warehouse
	 * fields and brand-based filtering.
	 */
	/**
	 * When true, the shelf and store listeners leave the proposed field alone instead of
	 * recomputing it.
	 */
	private boolean isMega = false, barcodeInput = false, bIFCLockMode = false, bIFCProposedViewMode = false;

	/**
	 * Used only on the pre-API-11 path, so each zero-length animation starts from where the last
	 * one left the content.
	 */
	private float lastTranslate = 0.0f; // for drawer

	/**
	 * Replaced on every product-title tap; the close button dismisses whichever dialog this field
	 * holds when it is pressed.
	 */
	Dialog dlgImage = null;
	/**
	 * Holds the most recently decoded product image, or null when no file path exists or decoding
	 * yields nothing.
	 */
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
		
		// set prd exclusion filter
		if (cls_variable.retrieveLockSetting("txn_ifc_prd_exc_check"))
		{
			strPrdExc = "0";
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
			try {
				startActivityForResult(intentScan, EAN_ID);
			} catch (ActivityNotFoundException ae) {
				cls_dialog.Err(IFCActivity.this, getResources().getString(R.string.strNoBarcode)
						+ " Please download Barcode Scanner from PlayStore.");
			}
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


    /*
     * Drives a transaction screen for one customer whose product lines live in the static table dtDtl
     * and are mirrored as IFCItem objects in addedIfcItemList by copyIFCRowDataToIFCDatastructure. The
     * group spinner is rebuilt from dtDtl by refreshProductGroupSpinner, and the filter methods narrow
     * addedIfcItemList by that spinner's choice and a text criterion. A per-product dialog shows call
     * card history for the previous and current month, read through cls_txn_drc_new. Confirmation
     * dialogs gate exit, saving with status "P" or "K", and clearing proposals. On restore, dtDtl
     * comes back from the bundle and the item list, spinner and summary are rebuilt from it in that
     * order.
     */



	/**
	 * Builds a dialog with two call card sections for one product and UOM of the current customer,
	 * each fed by its own retrieveCallCardDtl query over a date window. Any exception is caught
	 * and shown through cls_dialog.Err, and the dialog is then not shown.
	 */
	private void showIFCCallCardDialog(IFCItem item) {
		try {
			final Dialog dialog = new Dialog(IFCActivity.this, R.style.dialog);

			dialog.setContentView(R.layout.ifc_call_card_layout);

			LinearLayout header = (LinearLayout) dialog.findViewById(R.id.column_header);
			header.setBackgroundResource(R.color.corporatered);
			TextView col = (TextView) header.findViewById(R.id.column_1);
			col.setTextColor(getResources().getColor(android.R.color.white));
			col.setText(R.string.date);
			col = (TextView) header.findViewById(R.id.column_2);
			col.setTextColor(getResources().getColor(android.R.color.white));
			col.setText(R.string.txn_time_in_open_bal);
			col = (TextView) header.findViewById(R.id.column_3);
			col.setTextColor(getResources().getColor(android.R.color.white));
			col.setText(R.string.invoice);
			col = (TextView) header.findViewById(R.id.column_4);
			col.setTextColor(getResources().getColor(android.R.color.white));
			col.setText(R.string.txn_drc_off_take);
			col = (TextView) header.findViewById(R.id.column_5);
			col.setTextColor(getResources().getColor(android.R.color.white));
			col.setText(R.string.stock_balance);

			Calendar today, monthStartDate, prevMonthStartDate = null;

			today = Calendar.getInstance();
			monthStartDate = Calendar.getInstance();
			prevMonthStartDate = Calendar.getInstance();
			monthStartDate.set(Calendar.DAY_OF_MONTH, 1);
			// Calendar is lenient by default, so in January the month becomes -1 and rolls back to
			// December of the year before.
			prevMonthStartDate.set(Calendar.MONTH, today.get(Calendar.MONTH) - 1);
			prevMonthStartDate.set(Calendar.DAY_OF_MONTH, 1);
			// Pushes the upper bound one day past today through lenient rollover, so on 31 March
			// it becomes 1 April.
			today.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) + 1);
			// In mode "E" all three bounds follow the stored transaction date: a transaction on 10
			// January gives 1 December of the prior year, 1 January and 11 January.
			if ("E".equals(strMode)) {
				// use the transaction date instead of the current date
				Calendar txnCalDate = cls_format.convertStrDateToCal(cls_format.formatShortDateFrStr(strTxnDate), "yyyy-MM-dd");
				int txnMth = txnCalDate.get(Calendar.MONTH);
				int txnDay = txnCalDate.get(Calendar.DAY_OF_MONTH);
				int txnYear = txnCalDate.get(Calendar.YEAR);
				prevMonthStartDate.set(Calendar.MONTH, txnMth - 1);
				prevMonthStartDate.set(Calendar.DAY_OF_MONTH, 1);
				prevMonthStartDate.set(Calendar.YEAR, txnYear);
				monthStartDate.set(Calendar.MONTH, txnMth);
				monthStartDate.set(Calendar.DAY_OF_MONTH, 1);
				monthStartDate.set(Calendar.YEAR, txnYear);
				today.set(Calendar.MONTH, txnMth);
				today.set(Calendar.DAY_OF_MONTH, txnDay +  1);
				today.set(Calendar.YEAR, txnYear);
			}

			// retrieve call card table
			List<CallCardItem> prevMthCallCardDtlList = cls_txn_drc_new.retrieveCallCardDtl(strCustCode, item.getPrdCode(), item.getUomCode(), cls_format.formatShortDate(prevMonthStartDate), cls_format.formatShortDate(monthStartDate));
			List<CallCardItem> curMthCallCardDtlList = cls_txn_drc_new.retrieveCallCardDtl(strCustCode, item.getPrdCode(), item.getUomCode(), cls_format.formatShortDate(monthStartDate), cls_format.formatShortDate(today));

			LinearLayout callCardLayout = (LinearLayout) dialog.findViewById(R.id.prev_mth_call_card);
			// Each section is shown only when its query returned rows; otherwise it is set to
			// GONE, so an empty month leaves no header or footer.
			if (prevMthCallCardDtlList.size() > 0) {
				callCardLayout.setVisibility(View.VISIBLE);
				IFCCallCardAdapter adapter = new IFCCallCardAdapter(prevMthCallCardDtlList);
				ListView listview = (ListView) dialog.findViewById(R.id.prev_mth_call_card_dtl);
				listview.setAdapter(adapter);

				TextView mthLbl = (TextView) dialog.findViewById(R.id.prev_mth_lbl);
				// Calendar months are 0-based, so one is added before getMonth, e.g. MONTH 2
				// becomes 3.
				mthLbl.setText(cls_format.getMonth(prevMonthStartDate.get(Calendar.MONTH) + 1));

				// Footer totals come from the adapter built over the same list, so they always
				// match the rows shown above them.
				LinearLayout footer = (LinearLayout) dialog.findViewById(R.id.total_prev_mth);
				footer.setBackgroundColor(getResources().getColor(R.color.customer_detail_list_bg_color_alt));
				TextView totalCol = (TextView) footer.findViewById(R.id.column_1);
				totalCol.setText("Total");
				totalCol = (TextView) footer.findViewById(R.id.column_2);
				totalCol.setText(adapter.getMonthStartStockBal());
				totalCol = (TextView) footer.findViewById(R.id.column_3);
				totalCol.setText(adapter.getTotalInvoice());
				totalCol = (TextView) footer.findViewById(R.id.column_4);
				totalCol.setText(adapter.getTotalOfftake());
				totalCol = (TextView) footer.findViewById(R.id.column_5);
				totalCol.setText(adapter.getMonthEndStockBal());
			} else {
				callCardLayout.setVisibility(View.GONE);
			}

			callCardLayout = (LinearLayout) dialog.findViewById(R.id.cur_mth_call_card);
			if (curMthCallCardDtlList.size() > 0) {
				callCardLayout.setVisibility(View.VISIBLE);
				IFCCallCardAdapter adapter = new IFCCallCardAdapter(curMthCallCardDtlList);
				ListView listview = (ListView) dialog.findViewById(R.id.cur_mth_call_card_dtl);
				listview.setAdapter(adapter);

				TextView mthLbl = (TextView) dialog.findViewById(R.id.cur_mth_lbl);
				mthLbl.setText(cls_format.getMonth(monthStartDate.get(Calendar.MONTH) + 1));

				LinearLayout footer = (LinearLayout) dialog.findViewById(R.id.total_cur_mth);
				footer.setBackgroundColor(getResources().getColor(R.color.customer_detail_list_bg_color_alt));
				TextView totalCol = (TextView) footer.findViewById(R.id.column_1);
				totalCol.setText("Total");
				totalCol = (TextView) footer.findViewById(R.id.column_2);
				totalCol.setText(adapter.getMonthStartStockBal());
				totalCol = (TextView) footer.findViewById(R.id.column_3);
				totalCol.setText(adapter.getTotalInvoice());
				totalCol = (TextView) footer.findViewById(R.id.column_4);
				totalCol.setText(adapter.getTotalOfftake());
				totalCol = (TextView) footer.findViewById(R.id.column_5);
				totalCol.setText(adapter.getMonthEndStockBal());
			} else {
				callCardLayout.setVisibility(View.GONE);
			}

			dialog.show();
		}
		catch (Exception e) {
			cls_dialog.Err(IFCActivity.this, e.toString());
		}
	}

	/**
	 * Returns the dialog without showing it, so the caller must call show(). On Yes the temporary
	 * table is cleared, RESULT_CANCELED is set with the original intent and the activity finishes;
	 * a failed clear is reported but does not stop the finish.
	 */
	private AlertDialog showExitConfirmDialogBox() {
		AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.cls_drc_warning))
				.setMessage(R.string.strConfirmExit)
				.setPositiveButton(getString(R.string.cls_drc_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							cls_txn_drc_new.clearDrcTmpTable();
						} catch (Exception e) {
							cls_dialog.Err(IFCActivity.this, e.toString());
						}

						Intent intent = getIntent();
						IFCActivity.this.setResult(Activity.RESULT_CANCELED, intent);


						IFCActivity.this.finish();
					}
				})
				.setNegativeButton(getString(R.string.cls_drc_cancel), null)
				.create();
		return exitConfirmDialogBox;
	}

	/**
	 * Returns true at the first row whose shelf or store value is not an empty string, and false
	 * for an empty table. A null value also counts as data, because "".equals(null) is false.
	 */
	private Boolean checkIFCShelfStoreData() {
		for (int i = 0; i <= dtDtl.getRowSize() - 1; i++) {
			if (!"".equals(dtDtl.getRow(i).get("shelf")) || !("".equals(dtDtl.getRow(i).get("store")))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Confirm saves with status "P" and the neutral button saves with "K"; Back only dismisses. A
	 * restored "K" status keeps the save button visible.
	 */
	private void showSaveConfirmDialogBox() {
		AlertDialog saveConfirmDialogBox = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.cls_drc_warning))
				.setMessage(R.string.strConfirmSave)
				.setPositiveButton(getString(R.string.cls_drc_confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						saveDRC("P");
					}
				}).setNeutralButton(getString(R.string.cls_drc_kiv), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						saveDRC("K");
					}
				})
				.setNegativeButton(getString(R.string.cls_drc_back), null)
				.create();
		saveConfirmDialogBox.show();
	}

	/**
	 * Asks before calling clearProposeForAllProduct; Cancel leaves every proposal as it is.
	 */
	private void showClearProposeConfirmDialogBox() {
		AlertDialog ConfirmDialogBox = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.cls_drc_warning))
				.setMessage(R.string.strDRCClear)
				.setPositiveButton(getString(R.string.cls_drc_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
							clearProposeForAllProduct();
					}
				})
				.setNegativeButton(getString(R.string.cls_drc_cancel), null)
				.create();
		ConfirmDialogBox.show();
	}

	/**
	 * Filters in two stages: an optional group match, then a text match on the result. Any
	 * criterion containing an empty string matches every item, since contains("") is always true.
	 */
	public ArrayList<IFCItem> filterAddedProductList(String strCriteria) {
		ArrayList<IFCItem> list = new ArrayList<IFCItem>();

		// The criterion is upper-cased, so "abc" becomes "ABC". Codes are compared as stored,
		// while names match either as stored or upper-cased, so "Abc Soap" matches through its
		// upper-cased form.
		String s = strCriteria.toUpperCase(Locale.UK);
		boolean groupCheckFlag = false;
		Spinner groupFilterSel = (Spinner) findViewById(R.id.product_group_filter);
		ObjectClass groupFilter1 = (ObjectClass) groupFilterSel.getSelectedItem();
		// "All" is the sentinel entry that refreshProductGroupSpinner always puts at position 0,
		// meaning no group restriction.
		if (!"All".equals(groupFilter1.getText())) {
			groupCheckFlag = true;
		}
		ArrayList<IFCItem> tmpList = new ArrayList<IFCItem>();
		if (groupCheckFlag) {
				for (IFCItem item : addedIfcItemList) {
					if (item.getPrdGroup().equals(groupFilter1.getValue())) {
						tmpList.add(item);
					}
				}
		}
		// An empty group result falls back to text matching over the whole list, so choosing a
		// group with no matching items gives the same result as "All".
		if (tmpList.size() > 0) {
			for (IFCItem item : tmpList) {
				if (item.getPrdCode().contains(s)
						|| item.getPrdName().contains(s)
						|| item.getPrdName().toUpperCase(Locale.UK).contains(s)) {
					list.add(item);
				}
			}
		} else {
		for (IFCItem item : addedIfcItemList) {
			if (item.getPrdCode().contains(s)
					|| item.getPrdName().contains(s)
					|| item.getPrdName().toUpperCase(Locale.UK).contains(s)) {
				list.add(item);
			}
		}
		}
		return list;
	}

	/**
	 * Variant for two spinners: the first spinner's value is compared with each item's brand code,
	 * which holds warehouse_code, and the second with the product group. Either one alone, or both
	 * together, can narrow the list.
	 */
	public ArrayList<IFCItem> filterAddedProductListMega(String strCriteria) {
		ArrayList<IFCItem> list = new ArrayList<IFCItem>();

		String s = strCriteria.toUpperCase(Locale.UK);
		boolean groupCheckFlag = false;
		boolean subGroupCheckFlag = false;
		Spinner groupFilterSel = (Spinner) findViewById(R.id.product_group_filter);
		ObjectClass groupFilter1 = (ObjectClass) groupFilterSel.getSelectedItem();
		Spinner subGroupFilterSel = (Spinner) findViewById(R.id.sub_product_group_filter);
		ObjectClass subGroupFilter1 = (ObjectClass) subGroupFilterSel.getSelectedItem();
		if (!"All".equals(groupFilter1.getText())) {
			groupCheckFlag = true;
		}
		if (!"All".equals(subGroupFilter1.getText())) {
			subGroupCheckFlag = true;
		}
		ArrayList<IFCItem> tmpList = new ArrayList<IFCItem>();
		if (groupCheckFlag && subGroupCheckFlag) {
			for (IFCItem item : addedIfcItemList) {
				if (item.getStrBrandCode().equals(groupFilter1.getValue()) && item.getPrdGroup().equals(subGroupFilter1.getValue())) {
					tmpList.add(item);
				}
			}
		} else if (groupCheckFlag) {
			for (IFCItem item : addedIfcItemList) {
				if (item.getStrBrandCode().equals(groupFilter1.getValue())) {
					tmpList.add(item);
				}
			}
		} else if (subGroupCheckFlag) {
			for (IFCItem item : addedIfcItemList) {
				if (item.getPrdGroup().equals(subGroupFilter1.getValue())) {
					tmpList.add(item);
				}
			}
		}
		// As in filterAddedProductList, an empty narrowed list falls back to the full list before
		// text matching.
		if (tmpList.size() > 0) {
			for (IFCItem item : tmpList) {
				if (item.getPrdCode().contains(s)
						|| item.getPrdName().contains(s)
						|| item.getPrdName().toUpperCase(Locale.UK).contains(s)) {
					list.add(item);
				}
			}
		} else {
			for (IFCItem item : addedIfcItemList) {
				if (item.getPrdCode().contains(s)
						|| item.getPrdName().contains(s)
						|| item.getPrdName().toUpperCase(Locale.UK).contains(s)) {
					list.add(item);
				}
			}
		}
		return list;
	}

	/**
	 * Collects one entry per distinct code from dtDtl, skipping null codes, and keeps the first
	 * name seen for each code. Collections.sort needs ObjectClass to be Comparable; sorting inside
	 * the loop gives the same order as one sort at the end.
	 */
	private void refreshProductGroupSpinner() {
		groupFilterSel = -1;
		ArrayList<ObjectClass> groupList = new ArrayList<ObjectClass>();
		ArrayList<String> tmpGroupNameList = new ArrayList<String>();
		if (isMega) {
			for (cls_datatable.cls_datarow row : dtDtl.getAllRows()) {
				String strWarehouseName = row.get("warehouse_name");
				String strWarehouseCode = row.get("warehouse_code");
				if (strWarehouseCode != null) {
					if (tmpGroupNameList.contains(strWarehouseCode) == false) {
						tmpGroupNameList.add(strWarehouseCode);
						groupList.add(new ObjectClass(strWarehouseName, strWarehouseCode));
					}
				}
				Collections.sort(groupList);
			}
		} else {
			for (cls_datatable.cls_datarow row : dtDtl.getAllRows()) {
				String prdGroupName = row.get("prd_grp_name");
				String prdGroupCode = row.get("prd_grp");
				if (prdGroupCode != null) {
					if (tmpGroupNameList.contains(prdGroupCode) == false) {
						tmpGroupNameList.add(prdGroupCode);
						groupList.add(new ObjectClass(prdGroupName, prdGroupCode));
					}
				}
				Collections.sort(groupList);
			}
		}
		// Inserted after sorting, so "All" always stays first and is the default selection of the
		// new adapter.
		groupList.add(0, new ObjectClass("All", "All"));

		ArrayAdapter<ObjectClass> groupAdapter =
				new ArrayAdapter<ObjectClass>(IFCActivity.this, android.R.layout.simple_spinner_item, groupList);
		groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner groupFilter = (Spinner) findViewById(R.id.product_group_filter);
		groupFilter.setAdapter(groupAdapter);
	}

	/**
	 * Exact, case-sensitive match on the product group code, with no text criterion and no
	 * fallback; no match gives an empty list.
	 */
	private ArrayList<IFCItem> filterAddedProductListByPrdGroupName(String strCriteria) {
		ArrayList<IFCItem> list = new ArrayList<IFCItem>();

		for (IFCItem item : addedIfcItemList) {
			if (item.getPrdGroup().equals(strCriteria)) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Exact match on brand code, which copyIFCRowDataToIFCDatastructure fills from the
	 * warehouse_code column.
	 */
	private ArrayList<IFCItem> filterAddedProductListByBrand(String strCriteria) {
		ArrayList<IFCItem> list = new ArrayList<IFCItem>();

		for (IFCItem item : addedIfcItemList) {
			if (item.getStrBrandCode().equals(strCriteria)) {
				list.add(item);
			}
		}
		return list;
	}

    /**
     * Maps one dtDtl row to a new IFCItem, column by column; most values are copied as strings
     * unchanged.
     */
    private IFCItem copyIFCRowDataToIFCDatastructure(cls_datatable.cls_datarow row) {
        IFCItem item = new IFCItem();
        item.setIndicator(row.get("ind"));
        item.setLineNo(row.get("line_no"));
        item.setPrdCode(row.get("prd_code"));
        item.setPrdName(row.get("prd_name"));
        item.setUomCode(row.get("uom"));
        item.setPrice(row.get("price"));
        item.setShelf(row.get("shelf"));
        item.setStore(row.get("store"));
        item.setPropose(row.get("propose"));
        item.setStock(row.get("stock"));
        item.setOpenBalance(row.get("openbal"));
		item.setIco(row.get("ico"));

		item.setPrdGroupName(row.get("prd_grp_name"));
		item.setPrdGroup(row.get("prd_grp"));

		item.setAmount(row.get("amt"));
		item.setBatch(row.get("batch"));
		String expiryDate = row.get("exp_date");
		// Null or empty expiry values are stored as an empty string, so the item never holds a
		// null expiry date.
		if (expiryDate != null && expiryDate.length() > 0) {
			item.setExpDate(expiryDate);
		} else {item.setExpDate("");}
		// Only the exact text "0" (case is ignored) means false; any other value, including an
		// empty string, sets the flag true.
		if (row.get("mega_shelf").equalsIgnoreCase("0")) {
			item.setMegaShelf(false);
		} else {
			item.setMegaShelf(true);
		}
		item.setAms(row.get("ams"));
		item.setCardId(row.get("cart_id"));

		item.setStkTk(row.get("stktk"));
		item.setStkTrf(row.get("stktrf"));
		item.setPrdGroupName(row.get("prd_grp_name"));

		// When the setup value "ifc_shelf_mega" is "1", the three-month average comes from
		// loadAvg3MonthStkInfo for the product code instead of the row's avg_3_month_qty column.
		if ("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("ifc_shelf_mega"))) {
			item.setAvg3MthQty(loadAvg3MonthStkInfo(row.get("prd_code")));
		} else {
			item.setAvg3MthQty(row.get("avg_3_month_qty"));
		}

		item.setLastQty(row.get("last_qty"));
		item.setOffTake(row.get("off_take"));
		item.setPrdHighlight(row.get("prd_highlight"));

		// Brand code and name are filled from the warehouse columns, which is what
		// filterAddedProductListMega and the mega spinner compare against.
		item.setStrBrandCode(row.get("warehouse_code"));
		item.setStrBrandName(row.get("warehouse_name"));
        return item;
    }

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putString("cust_code", strCustCode);
		savedInstanceState.putString("cust_name", strCustName);
		savedInstanceState.putString("cont_code", strContCode);
		savedInstanceState.putString("cont_name", strContName);
		savedInstanceState.putString("visit_id", strVisitID);
		savedInstanceState.putString("txn_status", strTxnStatus);
		savedInstanceState.putString("txn_no", strTxnNo);
		savedInstanceState.putString("mode", strMode);
		savedInstanceState.putInt("grpFilter", groupFilterSel);
		savedInstanceState.putSerializable("DataTable", dtDtl);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			strCustCode = savedInstanceState.getString("cust_code");
			strCustName = savedInstanceState.getString("cust_name");
			strContCode = savedInstanceState.getString("cont_code");
			strContName = savedInstanceState.getString("cont_name");
			strVisitID = savedInstanceState.getString("visit_id");
			strTxnStatus = savedInstanceState.getString("txn_status");
			strTxnNo = savedInstanceState.getString("txn_no");
			strMode = savedInstanceState.getString("mode");
			groupFilterSel=savedInstanceState.getInt("grpFilter",-1);
			// Replaces the static table with the copy from the bundle, which affects every reader
			// of dtDtl.
			dtDtl = (cls_datatable) savedInstanceState.getSerializable("DataTable");
			this.drawerLayout.closeDrawer(Gravity.LEFT);
			this.drawerLayout.closeDrawer(Gravity.RIGHT);

			// The item list must be rebuilt from the restored table before the spinner and summary
			// refresh, because the summary adapter is refilled from this list.
			addedIfcItemList.clear();
            for (cls_datatable.cls_datarow row : dtDtl.getAllRows()) {
                IFCItem item = copyIFCRowDataToIFCDatastructure(row);
                addedIfcItemList.add(item);
            }

            refreshProductGroupSpinner();
			refreshIFCSummaryListView();
			Spinner groupFilterSel1 = (Spinner)findViewById(R.id.product_group_filter);
			if(groupFilterSel!=-1)
				groupFilterSel1.setSelection(groupFilterSel);
			tvSelectedCustomer = (TextView)findViewById(R.id.selected_cust_name);
			String displayName;
			// Shown only when a customer name exists; code "C01", name "Shop", contact "K1" and
			// contact name "Main" give "C01-Shop" and "(K1 -Main)" on a second line.
			if(strCustName!=null&&!"".equals(strCustName)) {
				displayName= strCustCode + "-" + strCustName + "\n(" + strContCode + " -" + strContName + ")";
				tvSelectedCustomer.setText(displayName.trim());
			}
			Button saveBtn=(Button)findViewById(R.id.save);
			// The save button stays visible for an empty status or "K", and is hidden for any
			// other status such as "P".
			if(!strTxnStatus.isEmpty()&&!strTxnStatus.equals("K")){
				saveBtn.setVisibility(View.GONE);
			}else
				saveBtn.setVisibility(View.VISIBLE);

		}
	}


	/**
	 * The count shown is the dtDtl row count, not the size of a filtered list. The cast expects
	 * the list view's adapter to be an AddedIFCItemListAdapter and throws ClassCastException
	 * otherwise.
	 */
	private void refreshIFCSummaryListView() {
		prdItemCount.setText(String.valueOf(dtDtl.getRowSize()));
		((AddedIFCItemListAdapter) addedProductListView.getAdapter()).updateList(addedIfcItemList);
	}

	/**
	 * Replaces both header tables with new empty ones holding only column definitions, so any rows
	 * in the previous tables are dropped.
	 */
	private void setupPrdSummHdr() {
		dtHdr = new cls_datatable();
		dtHdr.addColumn("txn_no");
		dtHdr.addColumn("txn_status");
		dtHdr.addColumn("cust_code");
		dtHdr.addColumn("cont_code");
		dtHdr.addColumn("cont_name");
		dtHdr.addColumn("sales_area_code");
		dtHdr.addColumn("salesrep_code");
		dtHdr.addColumn("visit_id");
		dtHdr.addColumn("txn_date_in");
		dtHdr.addColumn("txn_date_out");
		dtHdr.addColumn("act_txn_date");
		dtHdr.addColumn("print_config");
		dtHdr.addColumn("ord_flag");
		dtHdr.addColumn("txn_timestamp");
		dtHdr.addColumn("err_date");
		dtHdr.addColumn("err_flag");
		dtHdr.addColumn("err_desc");

		dtTmpHdr = new cls_datatable();
		dtTmpHdr.addColumn("cust_code");
		dtTmpHdr.addColumn("cont_code");
		dtTmpHdr.addColumn("cont_name");
		return;
	}

    /*
     * Builds, reloads and saves a stock-count transaction for one customer, holding its product lines
     * in the static dtDtl table and a parallel list of IFCItem objects. setupPrdSummDtl creates a
     * fresh dtDtl with its columns, so it must run before any rows are added. A new count is seeded
     * from the customer's previous transaction by getDRCDetailByPrevTxnNo; an existing one is reloaded
     * by loadDRCHdr, which sets strTxnNo and strCustCode, and then loadDRCDtl. saveDRC adds a header
     * row to dtHdr and writes both tables through ifcDB. bIFCLockMode picks the lock-mode variant of
     * every query and save, and bAllowTempSave mirrors added and removed rows into a temporary table.
     */

	
	/**
	 * Discards any existing rows by assigning a new table. Detail rows set by the loaders must use
	 * exactly these column names.
	 */
	private void setupPrdSummDtl() {

		dtDtl = new cls_datatable();
		dtDtl.addColumn("ind");
		dtDtl.addColumn("line_no");
		dtDtl.addColumn("prd_code");
		dtDtl.addColumn("prd_name");
		dtDtl.addColumn("uom");
		dtDtl.addColumn("price");
		dtDtl.addColumn("shelf");
		dtDtl.addColumn("store");
		dtDtl.addColumn("propose");
		dtDtl.addColumn("off_take");
		dtDtl.addColumn("stock");
		dtDtl.addColumn("openbal");
		dtDtl.addColumn("ico");
		dtDtl.addColumn("prd_grp");
		dtDtl.addColumn("batch");
		dtDtl.addColumn("exp_date");
		dtDtl.addColumn("ams");
		dtDtl.addColumn("amt");
		dtDtl.addColumn("cart_id");
		dtDtl.addColumn("stktk");
		dtDtl.addColumn("stktrf");
		dtDtl.addColumn("prd_grp_name");
		dtDtl.addColumn("avg_3_month_qty");
		dtDtl.addColumn("last_qty");
		dtDtl.addColumn("mega_shelf");
		dtDtl.addColumn("prd_highlight");
		dtDtl.addColumn("warehouse_name");
		dtDtl.addColumn("warehouse_code");
	}

	
	/**
	 * Does nothing when dtDtl has no rows. Otherwise it adds one header row to dtHdr and saves the
	 * header and detail tables together. strStatus is stored as txn_status.
	 */
	private void saveDRC(final String strStatus) {

		if (dtDtl.getRowSize() > 0 ) {

			Calendar calDateOut = Calendar.getInstance();

			cls_datatable.cls_datarow dr;
			dtHdr.clear();
			dr = dtHdr.newRow();

			dr.set("txn_no", strTxnNo);

			dr.set("txn_status", strStatus);

			dr.set("cust_code", strCustCode);

			dr.set("cont_code", strContCode);

			dr.set("cont_name", strContName);

			dr.set("sales_area_code", cls_variable.getSalesAreaCodeSetupTable());

			dr.set("salesrep_code", cls_variable.getSalesmanCode());

			dr.set("visit_id", strVisitID);
			
			if (strBackdate == null) {
				strBackdate = "";
			}

			// With a back date selected, both the in and out dates take that back date and
			// act_txn_date keeps the real start time. Otherwise the in date is calDateIn, the out
			// date is now, and act_txn_date stays empty.
			if (cls_variable.isBackDateSelected(cls_variable.str_SelectedBackDate, cls_format.formatLongDate(calDateIn))) {

				dr.set("txn_date_in", cls_variable.str_SelectedBackDate);
				dr.set("txn_date_out", cls_variable.str_SelectedBackDate);
				dr.set("act_txn_date", cls_format.formatLongDate(calDateIn));
				
			} else {

				dr.set("txn_date_in", cls_format.formatLongDate(calDateIn));
				dr.set("txn_date_out", cls_format.formatLongDate(calDateOut));
				dr.set("act_txn_date", "");
			}

			dr.set("print_config", "");

			dr.set("ord_flag", "0");
			dr.set("txn_timestamp", "");

			dr.set("err_date", "");

			dr.set("err_flag", "0");

			dr.set("err_desc", "");

			dtHdr.add(dr);

			try {

				Boolean bSaveStatus = false;

				// The "N" branch inserts the transaction. Every other mode goes to the edit path
				// below.
				if (strMode.equals("N")) {

					// new

					if (bIFCLockMode){
						bSaveStatus = ifcDB.SaveDRCNewIFCLockMode(dtHdr,dtDtl);
					}else{
						bSaveStatus = ifcDB.SaveDRCNew(dtHdr, dtDtl);
					}

					// Only after a successful insert are the daily summary count bumped, the IFC
					// number sequence advanced and isTxnSaved set. The dialog's OK button then
					// returns RESULT_OK with the launching intent and closes the activity.
					if (bSaveStatus) {
						updateDailyTxnSumm();
						
						cls_gen_txn_no.UpdateTxnNo("IFC");
						
						cls_gen_txn_no.isTxnSaved = true;

						DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialogInterface,
									int i) {
								Intent intent = getIntent();

								setResult(RESULT_OK, intent);

								finish();

							}
						};

						// Because setCancelable is false, the dialog can only be dismissed with
						// OK, so the activity always finishes through the listener.
						AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(
								this).setTitle(getString(R.string.information)).setMessage(
								R.string.strTransactionHasBeenSave)
								.setCancelable(false).setPositiveButton("OK",
										dialogListener).create();
						exitConfirmDialogBox.show();
						doKeepDialog(exitConfirmDialogBox);
					} else {
						cls_dialog.Err(this,
								getString(R.string.strRecordHasError));
					}

				} else {
					
					if (bIFCLockMode){
						bSaveStatus = ifcDB.SaveDRCEditIFCLockMode(dtHdr,dtDtl);
					}else{
						bSaveStatus = ifcDB.SaveDRCEdit(dtHdr, dtDtl);
					}

					// update
					if (bSaveStatus) {
						DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialogInterface,
									int i) {

								// matches treats its argument as a whole-string regex, so only a
								// mode of exactly "E" reports RESULT_OK. Any other non-"N" mode
								// finishes without setting a result.
								if (strMode.matches("E")) {
									setResult(RESULT_OK);
								}

								finish();

							}
						};

						AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(
								this).setTitle(getString(R.string.information)).setMessage(
								R.string.strTransactionHasBeenUpdate)
								.setCancelable(false).setPositiveButton("OK",
										dialogListener).create();
						exitConfirmDialogBox.show();
						doKeepDialog(exitConfirmDialogBox);
					} else {
						cls_dialog.Err(this,
								getString(R.string.strRecordHasError));

					}

				}
				// Runs after both the new and edit branches, whether or not the save succeeded. It
				// is skipped only when an exception jumps to the catch block.
				cls_txn_drc_new.clearDrcTmpTable();

			} catch (Exception ex) {
				// Any exception from the save calls or the summary update is shown to the user as
				// its message text.
				cls_dialog.Err(this, ex.getMessage());
			}
		}

	}

	/**
	 * A row fails when its shelf value is empty, or when both shelf and store are -1 or less. For
	 * example, shelf "-1" with store "-1" fails, but shelf "-1" with store "0" passes. A
	 * non-numeric shelf or store value makes parseInt throw a NumberFormatException out of this
	 * method.
	 */
	private Boolean checkValidData() {

		for (int i = 0; i <= dtDtl.getRowSize() - 1; i++) {

			if (dtDtl.getRow(i).get("shelf").toString().equals("")) {
				return false;
			}

			if ((Integer.parseInt(dtDtl.getRow(i).get("shelf").toString()) <= -1)
					&& (Integer.parseInt(dtDtl.getRow(i).get("store").toString()) <= -1)) {
				return false;
			}

		}

		return true;
	}
	
	/**
	 * Keeps one "DRC" summary row per short date. dblTtlAmt starts at 0.0, so the stored amount is
	 * carried over unchanged and only the count grows. For example, an amount of 12.5 with count 3
	 * becomes 12.5 with count 4. With no row yet, a new row with count "1" and amount "0.0" is
	 * inserted.
	 */
	private void updateDailyTxnSumm() {

		String strDate = cls_format.formatShortDate(Calendar.getInstance());
		Double dblTtlAmt = 0.0;
		
		DailyTxnSummDataItem data = cls_txn_daily_txn_summ.GetTxnDailyTxnSumm(
				"DRC", strDate);

		try {

			if (data != null) {

				// update
				dblTtlAmt = data.getAmount() + dblTtlAmt;
				cls_txn_daily_txn_summ.Update_TBL_TXN_DAILY_TXN_SUMM(strDate,
						data.getNumber() + 1, dblTtlAmt.toString(), "DRC",
						data.getId());

			} else {

				// insert
				cls_txn_daily_txn_summ.Insert_TBL_TXN_DAILY_TXN_SUMM(strDate,
						"1", dblTtlAmt.toString(), "DRC");

			}

		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		}

	}

	/**
	 * Runs the same previous-transaction query as getDRCDetailByPrevTxnNo for custCode. It then
	 * takes those product lines back out of dtDtl, the temporary table and addedIfcItemList.
	 */
	private void removeDRCDetailByPrevTxnNo(String custCode) {
		try {
			String strIFCMegaShelf = cls_variable
					.retrieveSetupSettingValue("ifc_shelf_mega");

			Cursor csr;
            if(bIFCLockMode){
                csr = ifcDB.getDRCDetailByPrevTxnNoIFCLockMode(custCode, strIFCMegaShelf);
            }else{
                csr = ifcDB.getDRCDetailByPrevTxnNo(custCode, strIFCMegaShelf);
            }

			if (csr.getCount() > 0) {
				if (csr.moveToFirst()) {

					do {
						String prdCode = csr.getString(csr
								.getColumnIndex("prd_code")).trim();
						String uom = "";
						// A null UOM becomes "", matching how getDRCDetailByPrevTxnNo stores a
						// null UOM, so the select condition below still finds the row.
						if (csr.getString(csr.getColumnIndex("uom")) != null) {
							uom = csr.getString(
									csr.getColumnIndex("uom")).trim();
						}
						String batch = cls_Utils.CheckNull(
								csr.getString(csr.getColumnIndex("batch")))
								.trim();

						HashMap<String, String> condition = new HashMap<>();
						condition.put("prd_code", prdCode);
						condition.put("uom", uom);
						condition.put("batch", batch);
						cls_datatable.cls_datarow[] row = dtDtl
								.select(condition);
						// Only the first dtDtl row matching product, UOM and batch is removed for
						// each cursor row. The list loop then drops every IFCItem with the same
						// product and UOM, whatever its batch.
						if (row.length > 0) {
							dtDtl.remove(row[0]);
							if(bAllowTempSave) {
								cls_txn_drc_new.removeDrcTmpDtl(row[0]);
							}
							Iterator<IFCItem> iter = addedIfcItemList.iterator();
							while(iter.hasNext()){
								IFCItem item = iter.next();
								if(prdCode.equals(item.getPrdCode())
										&& uom.equals(item.getUomCode())
										) {
									iter.remove();
								}
							}
						}
					} while (csr.moveToNext());
				}
			}

			csr.close();
		} catch (Exception e) {
			cls_dialog.Err(this, "removeDRCDetailByPrevTxnNo error:"
					+ e.getMessage());
		}
	}

	/**
	 * Fills dtDtl and addedIfcItemList from the customer's previous transaction, numbering lines
	 * from 1. It returns without querying when no customer code is set. Any exception stops the
	 * loading and is shown as a dialog message.
	 */
	private void getDRCDetailByPrevTxnNo() {
		if (strCustCode.isEmpty()) {
			return;
		}

		int i = 1;
		try {
			String strIFCMegaShelf = cls_variable
					.retrieveSetupSettingValue("ifc_shelf_mega");

			Cursor csr;
            if(bIFCLockMode){
                csr = ifcDB.getDRCDetailByPrevTxnNoIFCLockMode(strCustCode, strIFCMegaShelf);
            }else{
                csr = ifcDB.getDRCDetailByPrevTxnNo(strCustCode, strIFCMegaShelf);
            }

			if (csr.getCount() > 0) {
				if (csr.moveToFirst()) {

					do {
						cls_datatable.cls_datarow dr;

						dr = dtDtl.newRow();
						dr.set("ind", "");
						dr.set("line_no", String.valueOf(i));
						dr.set("prd_code", csr.getString(
								csr.getColumnIndex("prd_code")).trim());
						dr.set("prd_name",
								csr.getString(csr.getColumnIndex("prd_name")));

						if (csr.getString(csr.getColumnIndex("uom")) != null) {
							dr.set("uom",
									csr.getString(csr.getColumnIndex("uom"))
											.trim());
						} else {
							dr.set("uom", "");
						}

						// Missing values fall back to defaults: price "0.0", and propose "0"
						// whether the value is null or empty. Missing shelf, store and openbal
						// become empty strings.
						if (csr.getString(csr.getColumnIndex("price")) == null) {
							dr.set("price", "0.0");
						} else {
							dr.set("price", csr.getString(csr
									.getColumnIndex("price")));
						}

						if (csr.getString(csr.getColumnIndex("shelf")) == null) {
							dr.set("shelf", "");
						} else {
							dr.set("shelf", csr.getString(csr
									.getColumnIndex("shelf")));
						}

						if (csr.getString(csr.getColumnIndex("store")) == null) {
							dr.set("store", "");
						} else {
							dr.set("store", csr.getString(csr
									.getColumnIndex("store")));
						}

						if (csr.getString(csr.getColumnIndex("propose")) == null) {
							dr.set("propose", "0");
						} else {
							if ("".equals(csr.getString(csr.getColumnIndex("propose")))) {
								dr.set("propose", "0");
							} else {
								dr.set("propose", csr.getString(csr.getColumnIndex("propose")));
							}
						}

						dr.set("stock", csr.getString(csr
								.getColumnIndex("stock")));

						if (csr.getString(csr.getColumnIndex("openbal")) == null) {
							dr.set("openbal", "");
						} else {
							dr.set("openbal", csr.getString(csr
									.getColumnIndex("openbal")));
						}

						if (csr.getString(csr.getColumnIndex("ico")) == null) {
							dr.set("ico", "");
						} else {
							dr.set("ico", cls_Utils.CheckNull(csr
									.getString(csr.getColumnIndex("ico"))));
						}

						dr.set("prd_grp", csr.getString(csr
								.getColumnIndex("prd_grp")));
						dr.set("batch", cls_Utils.CheckNull(csr.getString(csr
								.getColumnIndex("batch"))));
						dr.set("exp_date", cls_Utils.CheckNull(csr
								.getString(csr.getColumnIndex("exp_date"))));
						dr.set("ams", csr.getString(csr.getColumnIndex("ams")));
						dr.set("cart_id",
								csr.getString(csr.getColumnIndex("cart_id")));
						dr.set("stktk",
								csr.getString(csr.getColumnIndex("stktk")));
						dr.set("stktrf",
								csr.getString(csr.getColumnIndex("stktrf")));
						dr.set("prd_grp_name", csr.getString(csr
								.getColumnIndex("prd_grp_name")));
						dr.set("amt", "0.0");
						dr.set("off_take", "0");
						// When the ifc_shelf_mega setting is "1", an opening balance that is empty
						// or zero sets mega_shelf to "0" and copies the balance into propose. For
						// example, openbal "0" gives mega_shelf "0" and propose "0", while openbal
						// "5" gives mega_shelf "1" and keeps the loaded propose. With any other
						// setting, mega_shelf is always "1".
						if (strIFCMegaShelf.equals("1")) {
							if (cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("openbal")))
									.equals("")) {
								dr.set("mega_shelf", "0");
								dr.set("propose", cls_Utils.CheckNull(csr.getString(csr
										.getColumnIndex("openbal"))));
							} else {
								if (Integer.parseInt(csr.getString(
										csr.getColumnIndex("openbal"))) == 0) {
									dr.set("mega_shelf", "0");
									dr.set("propose", csr.getString(csr
											.getColumnIndex("openbal")));
								} else {
									dr.set("mega_shelf", "1");
								}
							}

						} else {
							dr.set("mega_shelf", "1");
						}
						dr.set("prd_highlight", csr.getString(csr
								.getColumnIndex("prd_highlight")));

						if (csr.getString(csr.getColumnIndex("whs_code")) == null){
							dr.set("warehouse_code", "");
						} else {
							dr.set("warehouse_code", csr.getString(csr.getColumnIndex("whs_code")));
						}

						if (csr.getString(csr.getColumnIndex("whs_name")) == null) {
							dr.set("warehouse_name", "");
						} else {
							dr.set("warehouse_name", csr.getString(csr.getColumnIndex("whs_name")));
						}

						dtDtl.add(dr);

						// Mirrors the new row into the temporary table so
						// removeDRCDetailByPrevTxnNo can later delete it through removeDrcTmpDtl.
						if(bAllowTempSave) {
							cls_txn_drc_new.insertDrcTmpDtl(dr);
						}
						IFCItem ifcItem = copyIFCRowDataToIFCDatastructure(dr);
						// In propose-view-only mode, the item's off-take is the opening balance
						// minus shelf plus store, set only when positive. For example, openbal 10,
						// shelf 3 and store 2 give 5, while openbal 4 gives -1 and is not applied.
						// The dtDtl row keeps its off_take of "0".
						if("1".equals(cls_variable.retrieveSetupSettingValue("propose_view_only"))) {
							int intTotal = ifcItem.getOpenBalanceInInteger()
									- (ifcItem.getShelfInInteger() + ifcItem.getStoreInInteger());
							if (intTotal > 0) {
								ifcItem.setOffTake(intTotal);
							}
						}

						addedIfcItemList.add(ifcItem);

						i++;

					} while (csr.moveToNext());
				}
			}

			csr.close();
		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		}
	}
	
	/**
	 * Looks up the header by the current strTxnNo and copies txn_no, cust_code and txn_date_in
	 * into the fields. If several rows come back, the last one wins. Call it before loadDRCDtl,
	 * which reads strTxnNo.
	 */
	private void loadDRCHdr() {

		Cursor csr;

		csr = ifcDB.LoadDRCHdr(strTxnNo);
		if (csr.getCount() > 0) {
			if (csr.moveToFirst()) {

				do {

					strTxnNo = csr.getString(csr.getColumnIndex("txn_no"));
					strCustCode = csr
							.getString(csr.getColumnIndex("cust_code"));

					strTxnDate = csr
					.getString(csr.getColumnIndex("txn_date_in"));
				} while (csr.moveToNext());
			}

		}

		csr.close();

	}

	/**
	 * Appends the stored detail lines of strTxnNo to dtDtl and addedIfcItemList. It does not clear
	 * either one first.
	 */
	private void loadDRCDtl() {

		Cursor csr;

		String strIFCMegaShelf = cls_variable
				.retrieveSetupSettingValue("ifc_shelf_mega");

        if(bIFCLockMode){
            csr = ifcDB.LoadDRCDtlIFCLockMode(strTxnNo, strIFCMegaShelf);
        }else{
            csr = ifcDB.LoadDRCDtl(strTxnNo, strIFCMegaShelf);
        }


		if (csr.getCount() > 0) {
			if (csr.moveToFirst()) {

				do {
					cls_datatable.cls_datarow dr;

					dr = dtDtl.newRow();

					dr.set("ind", "");

					// The line number comes from the rows already in dtDtl, so numbering carries
					// on after any existing rows. For example, with 2 rows the next line is "3".
					dr.set("line_no", String.valueOf(dtDtl.getRowSize() + 1));

                    String strPrdCode = csr.getString(csr.getColumnIndex("prd_code"));

                    // Cursor rows with a null or empty product code are skipped. Their new row is
                    // built but never added to dtDtl.
                    if(strPrdCode != null && !"".equals(strPrdCode)) {
                        dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
                        dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
                        dr.set("uom", csr.getString(csr.getColumnIndex("uom")));
                        dr.set("price", csr.getString(csr.getColumnIndex("price")));
                        dr.set("shelf", csr.getString(csr.getColumnIndex("shelf")));
                        dr.set("store", csr.getString(csr.getColumnIndex("store")));
                        dr.set("propose", csr.getString(csr.getColumnIndex("propose")));
                        dr.set("stock", csr.getString(csr.getColumnIndex("stock")));
                        dr.set("openbal",csr.getString(csr.getColumnIndex("openbal")));
                        if (csr.getString(csr.getColumnIndex("ico")) != null) {
                            dr.set("ico", csr.getString(csr.getColumnIndex("ico")));
                        } else {
                            dr.set("ico", "");
                        }
                        dr.set("prd_grp", csr.getString(csr.getColumnIndex("prd_grp")));
                        dr.set("batch", csr.getString(csr.getColumnIndex("batch")));
                        dr.set("exp_date", csr.getString(csr.getColumnIndex("exp_date")));
                        if (csr.getString(csr.getColumnIndex("ams")) != null) {
                            dr.set("ams", csr.getString(csr.getColumnIndex("ams")));
                        } else {
                            dr.set("ams", "");
                        }
                        dr.set("cart_id", csr.getString(csr.getColumnIndex("cart_id")));
                        dr.set("stktk", csr.getString(csr.getColumnIndex("stktk")));
                        dr.set("stktrf", csr.getString(csr.getColumnIndex("stktrf")));
                        dr.set("prd_grp_name", csr.getString( csr.getColumnIndex("prd_grp_name")));

                        // amt is price times propose, where a value that fails to parse counts as
                        // 0. For example, price "2.50" and propose "4" give 10.0 before
                        // formatCurrency is applied.
                        double price = 0;
                        try {
                            price = Double.parseDouble(cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("price"))));
                        } catch (NumberFormatException nfe) {
                            price = 0;
                        }

                        double propose = 0;
                        try {
                            propose = Double.parseDouble(cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("propose"))));
                        } catch (NumberFormatException nfe) {
                            propose = 0;
                        }
                        Double dbAmt = price * propose;

                        dr.set("prd_grp_name", csr.getString(csr.getColumnIndex("prd_grp_name")));
                        dr.set("amt", cls_format.formatCurrency(dbAmt)
                                .toString());

                        // When an existing transaction is reloaded, off_take is taken from the
                        // stored stktk column rather than set to "0".
                        dr.set("off_take", cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("stktk"))));

                        dr.set("mega_shelf", cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("mega_shelf"))));
                        dr.set("prd_highlight", csr.getString(csr.getColumnIndex("prd_highlight")));

                        if (csr.getString(csr.getColumnIndex("whs_code")) == null) {
                            dr.set("warehouse_code", "");
                        } else {
                            dr.set("warehouse_code", csr.getString(csr.getColumnIndex("whs_code")));
                        }

                        if (csr.getString(csr.getColumnIndex("whs_name")) == null) {
                            dr.set("warehouse_name", "");
                        } else {
                            dr.set("warehouse_name", csr.getString(csr.getColumnIndex("whs_name")));
                        }

                        dtDtl.add(dr);

                        IFCItem ifcItem = copyIFCRowDataToIFCDatastructure(dr);
                        addedIfcItemList.add(ifcItem);
                    }

				} while (csr.moveToNext());
			}
            prdItemCount.setText(String.valueOf(dtDtl.getRowSize()));
		}

		csr.close();
	}

    /*
     * Keeps a product detail table for one customer (`strCustCode`) in step with a parallel list of
     * `IFCItem` objects. The table `dtDtl` and `addedIfcItemList` are first filled from saved
     * temporary rows, and both are zeroed together by `clearProposeForAllProduct`. New lines come from
     * a product list drawer that is filtered by product group, warehouse, agency, a free-text search
     * and a barcode field. Adding from the drawer goes through `loadUOMInfoDRC`, `loadStkInfo` and
     * `addDRCToSummaryData`, and then the list is reloaded from the current spinner choices. `isMega`,
     * `barcodeInput` and `bAllowTempSave` must already be set before the drawer is built or rows are
     * loaded, because they decide layout, field visibility and whether each row is written back to the
     * temporary table.
     */
    /**
     * Acts as its own listener for clicks, spinner selections, customer selection and draft retrieval
     * callbacks, so those events all come back to this activity.
     */


	/**
	 * Appends rather than replaces, so rows already in `dtDtl` stay and a second call adds the
	 * saved rows again after them.
	 */
	private void loadTmpDRCDtl() {
		String strIFCMegaShelf = cls_variable.retrieveSetupSettingValue("ifc_shelf_mega");
		Cursor csr = cls_txn_drc_new.LoadTmpDRCDtl(strCustCode, strIFCMegaShelf);
		// The item count label is updated only when at least one saved row exists.
		if (csr.getCount() > 0) {
			if (csr.moveToFirst())
				do {
					cls_datatable.cls_datarow dr = dtDtl.newRow();

					dr.set("ind", "");
					// The number comes from the row count before the add. With 3 rows already
					// present, this row gets "4".
					dr.set("line_no", String.valueOf(dtDtl.getRowSize() + 1));
					dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
					dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
					dr.set("uom", csr.getString(csr.getColumnIndex("uom")));
					dr.set("price", csr.getString(csr.getColumnIndex("price")));
					dr.set("shelf", csr.getString(csr.getColumnIndex("shelf")));
					dr.set("store", csr.getString(csr.getColumnIndex("store")));
					dr.set("propose", csr.getString(csr.getColumnIndex("propose")));
					dr.set("stock", csr.getString(csr.getColumnIndex("stock")));
					dr.set("openbal", csr.getString(csr.getColumnIndex("openbal")));
					// A null value is stored as an empty string so later readers never see null
					// for this column.
					if (csr.getString(csr.getColumnIndex("ico")) != null)
						dr.set("ico", csr.getString(csr.getColumnIndex("ico")));
					else
						dr.set("ico", "");
					dr.set("prd_grp", csr.getString(csr.getColumnIndex("prd_grp")));
					dr.set("batch", csr.getString(csr.getColumnIndex("batch")));
					dr.set("exp_date", csr.getString(csr.getColumnIndex("exp_date")));
					if (csr.getString(csr.getColumnIndex("ams")) != null)
						dr.set("ams", csr.getString(csr.getColumnIndex("ams")));
					else
						dr.set("ams", "");
					dr.set("cart_id", csr.getString(csr.getColumnIndex("cart_id")));
					dr.set("stktk", csr.getString(csr.getColumnIndex("stktk")));
					dr.set("stktrf", csr.getString(csr.getColumnIndex("stktrf")));
					dr.set("prd_grp_name", csr.getString(csr.getColumnIndex("prd_grp_name")));
					// Amount is price times propose. For example, price "2.50" and propose "4"
					// give 10.0, which is formatted below. A null or non-numeric value in either
					// column leaves the amount at 0.00.
					Double dbAmt = 0.00;
					try {
						if (csr.getString(csr.getColumnIndex("price")) != null
								&& csr.getString(csr.getColumnIndex("propose")) != null) {
							dbAmt = Double.parseDouble(csr.getString(csr.getColumnIndex("price")))
									* Double.parseDouble(csr.getString(csr.getColumnIndex("propose")));
						}
					} catch (NumberFormatException e) {
					}
					// Group info is looked up by product code, and its group name later replaces
					// the name read from the cursor.
					IFCItem prdGrpInfoItem = getPrdGrpInfo(dr.get("prd_code"));
					// Warehouse columns are read only in mega mode, with nulls turned into empty
					// strings. Otherwise both are blank.
					if (isMega) {
						if (csr.getString(csr.getColumnIndex("whs_code")) == null) {
							dr.set("warehouse_code", "");
						} else {
							dr.set("warehouse_code", csr.getString(csr.getColumnIndex("whs_code")));

						}
						if (csr.getString(csr.getColumnIndex("whs_name")) == null) {
							dr.set("warehouse_name", "");
						} else {
							dr.set("warehouse_name", csr.getString(csr.getColumnIndex("whs_name")));
						}
					} else {
						dr.set("warehouse_name", "");
						dr.set("warehouse_code", "");
					}
					// Overwrites the `prd_grp_name` set from the cursor a few lines above when a
					// group row exists.
					if (prdGrpInfoItem != null) {
						dr.set("prd_grp_name", prdGrpInfoItem.getPrdGroupName());
					}
					dr.set("amt", cls_format.formatCurrency(dbAmt).toString());

					// Off-take mirrors the `stktk` column through `CheckNull` rather than a
					// separate column.
					dr.set("off_take", cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("stktk"))));

					dr.set("prd_highlight", csr.getString(csr.getColumnIndex("prd_highlight")));
					dr.set("mega_shelf", cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("mega_shelf"))));
					// When the setting is "1", a row whose open balance is empty or 0 gets
					// `mega_shelf` "0" and takes the open balance as its propose value. For
					// example, openbal "0" gives propose "0". Other rows keep the cursor's
					// `mega_shelf`. When the setting is anything else, every row is forced to "1".
					if (strIFCMegaShelf.equals("1")) {
						if (csr.getString(csr.getColumnIndex("openbal")).equals("")
								|| Integer.parseInt(csr.getString(csr.getColumnIndex("openbal"))) == 0) {
							dr.set("mega_shelf", "0");
							dr.set("propose", csr.getString(csr.getColumnIndex("openbal")));
						}
					} else
						dr.set("mega_shelf", "1");
					dtDtl.add(dr);
					// The item is copied from the row only after all columns are final, so the
					// list matches the stored row.
					IFCItem ifcItem = copyIFCRowDataToIFCDatastructure(dr);
					addedIfcItemList.add(ifcItem);
				} while (csr.moveToNext());
			prdItemCount.setText(String.valueOf(dtDtl.getRowSize()));
		}
		// The cursor is closed whether or not it returned rows.
		csr.close();
	}

	/**
	 * Resets every line to propose 0 and amount 0.00 in both the table and the item list, then
	 * redraws the summary. Current focus is cleared before the reset.
	 */
	private void clearProposeForAllProduct() {
		View focusedView = getCurrentFocus();
		if (focusedView != null) {
			focusedView.clearFocus();
		}
		for (cls_datatable.cls_datarow drow : dtDtl.getAllRows()) {
			drow.set("propose", "0");
			drow.set("amt", "0.00");
			// The changed row is written back into the table before any temporary save reads it.
			dtDtl.update(drow);
			// When temporary saving is allowed, each reset row is stored again. A failure is only
			// logged, and the loop moves on to the next row.
			if (bAllowTempSave) {
				try {
					cls_txn_drc_new.insertDrcTmpDtl(drow);
				} catch (Exception e) {
					Log.d("IFCActivity", "updateData error:" + e.toString());
				}
			}
		}
		// The parallel item list is reset too, so the summary built from it shows the same zeros
		// as the table.
		for (IFCItem item : addedIfcItemList) {
			item.setPropose(0);
			item.setAmount("0.00");

		}
		// The summary list is redrawn once, after both collections are reset.
		refreshIFCSummaryListView();
	}

	/**
	 * Wires up the product drawer's spinners, search box, scanner field and Add All button. Any
	 * exception during setup makes it return false, otherwise true.
	 */
	private boolean initAddProductAutoDrawer() {
		try {
			ListView lvProduct = (ListView) findViewById(R.id.frm_txn_drc_lvPrd);
			// Starts with an empty adapter. Later filtering replaces its contents through
			// `updateProductList`.
			lvProduct.setAdapter(new ProductListAdapter(new ArrayList<IFCItem>()));
			Spinner spnPrdGrpPrd = (Spinner) findViewById(R.id.frm_txn_drc_spnPrdGrp);
			spnPrdGrpPrd.setOnItemSelectedListener(this);
			Spinner spnwhs = (Spinner) findViewById(R.id.frm_txn_drc_spnWhs);
			spnwhs.setOnItemSelectedListener(this);
			Spinner spnAgency = (Spinner) findViewById(R.id.frm_txn_drc_spnAgency);
			spnAgency.setOnItemSelectedListener(this);
			// The agency spinner's height is reused so that repositioned spinners match it.
			int height = spnAgency.getLayoutParams().height;
			List<Warehouse> warehouseList = cls_product.LoadWarehouse(this);
			ArrayAdapter<Warehouse> adapterWhs = new ArrayAdapter<Warehouse>(this, android.R.layout.simple_list_item_1,
					warehouseList);
			adapterWhs.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnwhs.setAdapter(adapterWhs);
			// In mega mode the filter spinner is placed below the product group spinner, and the
			// group spinner below the agency spinner, both at the agency spinner's height.
			if (isMega) {

				Spinner spnFilter = (Spinner) findViewById(R.id.frm_txn_drc_filter);

				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, height);
				p.addRule(RelativeLayout.BELOW, R.id.frm_txn_drc_spnPrdGrp);
				spnFilter.setLayoutParams(p);

				RelativeLayout.LayoutParams j = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, height);
				j.addRule(RelativeLayout.BELOW, R.id.frm_txn_drc_spnAgency);
				spnPrdGrpPrd.setLayoutParams(j);

			}

			// Agency filtering turns on the flag, fills and shows the agency spinner, and selects
			// index 1 when more than one entry exists. Otherwise the spinner is removed from the
			// layout.
			if (cls_variable.retrieveLockSetting("prd_list_agency_filter")) {
				prdListAgencyFilter = true;
				List<Agency> agencyList = cls_product.LoadAgency(this);
				ArrayAdapter<Agency> adapterAgency = new ArrayAdapter<Agency>(this, android.R.layout.simple_list_item_1,
						agencyList);
				adapterAgency.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
				spnAgency.setAdapter(adapterAgency);
				if (spnAgency.getAdapter().getCount() > 1) {
					spnAgency.setSelection(1);
				}
				spnAgency.setVisibility(View.VISIBLE);
			} else {
				spnAgency.setVisibility(View.GONE);
			}

			// Loads product groups with "%" as the first argument and empty strings for the rest.
			List<ProductGroupPrd> prdGrpList = cls_product.LoadProductGroup(this, "%", "", "", "", "", "", "");
			ArrayAdapter<ProductGroupPrd> adapterPrdGrpPrd = new ArrayAdapter<ProductGroupPrd>(this,
					android.R.layout.simple_list_item_1, prdGrpList);
			adapterPrdGrpPrd.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnPrdGrpPrd.setAdapter(adapterPrdGrpPrd);
			// Index 1 of the group spinner is preselected only when agency filtering is off.
			if (!cls_variable.retrieveLockSetting("prd_list_agency_filter")) {
				if (spnPrdGrpPrd.getAdapter().getCount() > 1) {
					spnPrdGrpPrd.setSelection(1);
				}
			}

			final AutoCompleteTextView searchAutoComplete = (AutoCompleteTextView) findViewById(R.id.autocomplete_prd);
			// A tap that lifts at or right of the end drawable (`getRight` minus the drawable
			// width) counts as a tap on the icon. It clears the search text and reloads the list
			// from the current group, warehouse, agency and filter spinners.
			searchAutoComplete.setOnTouchListener(new View.OnTouchListener() {

				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (event.getX() >= (searchAutoComplete.getRight()
								- searchAutoComplete.getCompoundDrawables()[2].getBounds().width())) {
							Spinner spnPrdGrpPrd = (Spinner) findViewById(R.id.frm_txn_drc_spnPrdGrp);
							Spinner spnwhs = (Spinner) findViewById(R.id.frm_txn_drc_spnWhs);
							Spinner spnAgency = (Spinner) findViewById(R.id.frm_txn_drc_spnAgency);
							Spinner spnFilter = (Spinner) findViewById(R.id.frm_txn_drc_filter);
							String prdGroup = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getValue();
							String prdGroupName = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getText();
							String warehouseCode = ((Warehouse) spnwhs.getSelectedItem()).getValue();
							String strFilter = spnFilter.getSelectedItem().toString();
							searchAutoComplete.setText("");
							if (prdListAgencyFilter && spnAgency.getCount() > 0) {
								String agencyCode = ((Agency) spnAgency.getSelectedItem()).getValue();
								loadProductList(agencyCode, prdGroup, prdGroupName, warehouseCode, 0, strFilter);
							} else {
								loadProductList("%", prdGroup, prdGroupName, warehouseCode, 0, strFilter);

							}
						}
					}
					// Returns false so normal touch handling, such as focus and the keyboard,
					// still happens.
					return false;
				}

			});
			// On every text change the full list is fetched again from the spinner choices and
			// then narrowed, so clearing the text restores the unfiltered list.
			searchAutoComplete.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					Spinner spnPrdGrpPrd = (Spinner) findViewById(R.id.frm_txn_drc_spnPrdGrp);
					Spinner spnwhs = (Spinner) findViewById(R.id.frm_txn_drc_spnWhs);
					Spinner spnAgency = (Spinner) findViewById(R.id.frm_txn_drc_spnAgency);
					String prdGroup = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getValue();
					String prdGroupName = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getText();
					String warehouseCode = ((Warehouse) spnwhs.getSelectedItem()).getValue();
					ListView lvProduct = (ListView) findViewById(R.id.frm_txn_drc_lvPrd);
					ArrayList<IFCItem> prdList = new ArrayList<>();
					if (prdListAgencyFilter && spnAgency.getCount() > 0) {
						String agencyCode = ((Agency) spnAgency.getSelectedItem()).getValue();
						prdList = getProductList(agencyCode, prdGroup, prdGroupName, warehouseCode, 0);
					} else {
						prdList = getProductList("%", prdGroup, prdGroupName, warehouseCode, 0);
					}

					Button addAllBtn = (Button) findViewById(R.id.frm_prd_list_add_all);
					// The query is upper-cased with the UK locale and matched as a substring of
					// code or name. For example, "ab" becomes "AB" and matches a code "XAB1", but
					// the item text itself is not case-folded.
					if (s.length() > 0) {
						addAllBtn.setVisibility(View.VISIBLE);
						String str = s.toString();
						str = str.toUpperCase(Locale.UK);
						ArrayList<IFCItem> newList = new ArrayList<>();
						for (IFCItem item : prdList) {
							if (item.getPrdCode().contains(str) || item.getPrdName().contains(str)) {
								newList.add(item);
							}
						}
						((ProductListAdapter) lvProduct.getAdapter()).updateProductList(newList);
					} else {
						// With no search text, Add All is hidden only when the group is "All" and,
						// if the agency spinner is visible, the agency is "All" too.
						if (spnAgency.getVisibility() == View.VISIBLE) {
							String selectedAgency = ((Agency) spnAgency.getSelectedItem()).getText();
							if ("All".equals(prdGroup) && "All".equals(selectedAgency)) {
								addAllBtn.setVisibility(View.GONE);
							} else {
								addAllBtn.setVisibility(View.VISIBLE);
							}
						} else {

							if ("All".equals(prdGroup)) {
								addAllBtn.setVisibility(View.GONE);
							} else {
								addAllBtn.setVisibility(View.VISIBLE);
							}

						}
						((ProductListAdapter) lvProduct.getAdapter()).updateProductList(prdList);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			// Barcode Scanner >>
			final EditText scannerInput = (EditText) findViewById(R.id.scanner_input);
			// The scanner field is shown only when barcode input is enabled.
			if (barcodeInput)
				scannerInput.setVisibility(View.VISIBLE);
			else
				scannerInput.setVisibility(View.GONE);

			// A tap on the start drawable clears both the search and scanner text, drops any error
			// and restores the icons. A tap on the end drawable starts the ZXing scan action for a
			// result. If no app handles it, an error dialog is shown instead.
			scannerInput.setOnTouchListener(new View.OnTouchListener() {

				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (event.getX() <= scannerInput.getLeft()
								+ scannerInput.getCompoundDrawables()[0].getBounds().width()) {
							acTxtPrd.setText("");
							scannerInput.setText("");
							scannerInput.setError(null);
							scannerInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.barcode_over, 0,
									R.drawable.scanner, 0);

						} else if (event.getX() >= scannerInput.getRight()
								- scannerInput.getCompoundDrawables()[2].getBounds().width()) {
							try {
								Intent intent = new Intent("com.google.zxing.client.android.SCAN");
								intent.putExtra("com.google.zxing.client.android.SCAN_MODE", "QR_CODE_MODE");
								startActivityForResult(intent, 1008);
							} catch (ActivityNotFoundException ae) {
								cls_dialog.Err(IFCActivity.this, getResources().getString(R.string.strNoBarcode)
										+ " Please download Barcode Scanner from PlayStore.");
							}

						}
					}
					// Returns false so the field still receives the touch normally.
					return false;
				}

			});
			scannerInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					// Restores the default icons whenever the scanner text becomes empty.
					if (arg0.length() == 0) {
						scannerInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.barcode_over, 0,
								R.drawable.scanner, 0);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable arg0) {
				}
			});

			// On return key pressed
			scannerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
					// Enter key-down or the IME Done action passes the typed code to
					// `showBarcodeScannedResult` and consumes the event. Other actions are left to
					// default handling.
					if ((event != null && (event.getAction() == KeyEvent.ACTION_DOWN)
							&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
						String barcodeInput = arg0.getText().toString();
						showBarcodeScannedResult(barcodeInput);
						return true;
					}
					return false;
				}
			});

			Button btnAddAll = (Button) findViewById(R.id.frm_prd_list_add_all);
			// Adds every product now shown in the list. Each item is rebuilt with its open balance
			// for this customer, filled with UOM and stock info, and then added to the summary.
			btnAddAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ListView lvProduct = (ListView) findViewById(R.id.frm_txn_drc_lvPrd);
					int totalListCount = lvProduct.getAdapter().getCount();
					for (int i = 0; i < totalListCount; i++) {
						IFCItem item = (IFCItem) lvProduct.getAdapter().getItem(i);
						int openBal = IFCActivity.this.getOpenBalance(item.getPrdCode(), strCustCode,
								item.getUomCode());
						IFCItem ifcItem = new IFCItem();
						ifcItem.setPrdCode(item.getPrdCode());
						ifcItem.setPrdName(item.getPrdName());
						ifcItem.setStrBrandCode(item.getStrBrandCode());
						ifcItem.setStrBrandName(item.getStrBrandName());
						// With no UOM on the item, the first UOM of the product supplies code and
						// price. If the product has none, an info dialog is shown and the loop
						// stops: items added earlier stay added, but the list is not refreshed.
						if ("".equals(item.getUomCode())) {
							List<UOMFilter> uomList = cls_product.LoadPrdUom(ifcDB, item.getPrdCode());
							if (uomList.size() > 0) {
								ifcItem.setUomCode(uomList.get(0).getText());
								ifcItem.setPrice(uomList.get(0).getValue());
							} else {
								cls_dialog.Info(IFCActivity.this, getString(R.string.txn_drc_select_prd_err));
								return;
							}
						} else {
							ifcItem.setUomCode(item.getUomCode());
							ifcItem.setPrice(item.getPrice());
						}
						// A group of "All" is replaced by the product's own group, looked up by
						// code.
						if ("All".equals(item.getPrdGroup())) {
							IFCItem grouInfoItem = IFCActivity.this.getPrdGrpInfo(item.getPrdCode());
							ifcItem.setPrdGroup(grouInfoItem.getPrdGroup());
							ifcItem.setPrdGroupName(grouInfoItem.getPrdGroupName());
						} else {
							ifcItem.setPrdGroup(item.getPrdGroup());
							ifcItem.setPrdGroupName(item.getPrdGroupName());
						}
						// When `propose_view_only` is "1", the open balance goes to off-take
						// instead of propose.
						if ("1".equals(cls_variable.retrieveSetupSettingValue("propose_view_only"))) {
							ifcItem.setOffTake(openBal);
						} else {
							ifcItem.setPropose(openBal);
						}
						if ("".equals(item.getBatch())) {
							ifcItem.setBatch("");
						} else {
							ifcItem.setBatch(item.getBatch());
						}
						// UOM info is loaded first, then stock info for the product code.
						ifcItem = IFCActivity.this.loadUOMInfoDRC(ifcItem.getUomCode(), item.getPrdCode(), ifcItem);
						ifcItem = loadStkInfo(item.getPrdCode(), ifcItem);
						addDRCToSummaryData(ifcItem);
					}
					// The list is reloaded once, after all items have been added.
					refreshProductListView();
				}
			});
			return true;
		} catch (Exception e1) {
			return false;
		}
	}

	/**
	 * method to refresh the product listview
	 */
	private void refreshProductListView() {
		// Reads the current group, warehouse, agency and filter spinners, clears the search box,
		// and reloads the list. The agency code is used only when agency filtering is on and the
		// spinner has entries, otherwise "%". Clearing the text also fires the search text
		// watcher.
		Spinner spnPrdGrpPrd = (Spinner) findViewById(R.id.frm_txn_drc_spnPrdGrp);
		Spinner spnwhs = (Spinner) findViewById(R.id.frm_txn_drc_spnWhs);
		Spinner spnAgency = (Spinner) findViewById(R.id.frm_txn_drc_spnAgency);
		Spinner spnFilter = (Spinner) findViewById(R.id.frm_txn_drc_filter);
		String prdGroup = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getValue();
		String prdGroupName = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getText();
		String warehouseCode = ((Warehouse) spnwhs.getSelectedItem()).getValue();
		String strFilter = spnFilter.getSelectedItem().toString();
		AutoCompleteTextView searchAutoComplete = (AutoCompleteTextView) findViewById(R.id.autocomplete_prd);
		searchAutoComplete.getText().clear();
		if (prdListAgencyFilter && spnAgency.getCount() > 0) {
			String agencyCode = ((Agency) spnAgency.getSelectedItem()).getValue();
			loadProductList(agencyCode, prdGroup, prdGroupName, warehouseCode, 0, strFilter);
		} else {
			loadProductList("%", prdGroup, prdGroupName, warehouseCode, 0, strFilter);
		}
	}

    /*
     * Drives a manual product-entry footer for a transaction screen. The user picks a product from an
     * autocomplete list, then a UOM from a spinner, enters shelf and store counts, and adds the line
     * to a static detail table. Choosing a product fills the UOM spinner. Choosing a UOM builds a
     * fresh pending item with the latest open balance, UOM info and stock info. Shelf and store edits
     * recompute a propose or off-take figure on that item. The expiry, history and add buttons all act
     * on it, and add appends it, refreshes the list and resets the footer. prdCode, prdName and
     * tmpIFCItem are state shared by all the listeners, so a UOM must be chosen after a product before
     * expiry, history or add do anything useful.
     */


    /**
     * Get Last inserted open balance info
     * @param prdCode
     * String - Product code (Key)
     * @param strCustCode
     * String - Customer code (can be empty) (Key)
     * @param uomCode
     * String - UOM code (Key)
     */
    private int getOpenBalance(String prdCode, String strCustCode, String uomCode) {

        // Every row in the cursor is visited, and each one overwrites openBal, so the result is
        // the value from the last row in cursor order; no rows gives 0.
        int openBal = 0;

        Cursor cs = ifcDB.RetrieveUomInfoHist(prdCode, strCustCode, uomCode);
        if (cs.getCount() > 0) {
            if (cs.moveToFirst()) {

                do {

                    // A null or empty column counts as 0; any other text is parsed as an int, and
                    // a NumberFormatException from non-integer text propagates to the caller.
                    if (cs.getString(cs.getColumnIndexOrThrow("open_bal_qty")) != null) {
                        if (cs.getString(cs.getColumnIndexOrThrow("open_bal_qty")).equals("")) {
                            openBal = 0;
                        } else {
                            cs.getString(cs.getColumnIndexOrThrow("open_bal_qty"));
                            openBal = Integer.parseInt(cs.getString(cs.getColumnIndexOrThrow("open_bal_qty")));
                        }
                    } else {
                        openBal = 0;
                    }
                } while (cs.moveToNext());
            }
        }
        // The cursor is closed on the normal path before returning, after all rows have been read.
        cs.close();

        return openBal;
    }

    /**
     * Wires every footer control; it reads strTxnStatus and strPrdExc once, so both must be set
     * before this runs.
     */
    private void initAddProductManualDrawer() {

        final EditText txtFooterShelf = (EditText) findViewById(R.id.frm_global_added_footer_drc_txtShelf);
        final EditText txtFooterStore = (EditText) findViewById(R.id.frm_global_added_footer_drc_txtStore);
        final EditText txtFooterProp = (EditText) findViewById(R.id.frm_global_added_footer_drc_txtProp);
        final EditText txtFooterOpenBal = (EditText) findViewById(R.id.frm_global_added_footer_drc_txtOpenBal);
        final EditText txtFooterA3M = (EditText) findViewById(R.id.frm_global_added_footer_drc_txtA3M);
        final EditText txtFooterLQty = (EditText) findViewById(R.id.frm_global_added_prd_footer_drc_txtLQty);
        final EditText txtFooterOffTake=(EditText)findViewById(R.id.frm_global_added_prd_footer_drc_txtOffTake);
        final EditText txtFooterBatch=(EditText)findViewById(R.id.frm_global_added_footer_drc_txtBatch);

        spnSummUom = (Spinner) findViewById(R.id.frm_global_added_footer_drc_spnUom);
        spnSummUom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The UOMFilter text is used as the UOM code and its value as the price for the
                // new item.
                UOMFilter uom = (UOMFilter) parent.getAdapter().getItem(position);
                // The lookup uses the product chosen in the autocomplete and the current customer,
                // and the result is shown in the open balance field.
                int openBal = getOpenBalance(prdCode, strCustCode, uom.getText());
                txtFooterOpenBal.setText("" + openBal);

                // A new item replaces any earlier one, so expiry, shelf or other values set on the
                // previous item are dropped when the UOM changes.
                tmpIFCItem = new IFCItem();
                tmpIFCItem.setPrdCode(prdCode);
                tmpIFCItem.setPrdName(prdName);
                tmpIFCItem.setOpenBalance(openBal);
                tmpIFCItem.setUomCode(uom.getText());
                tmpIFCItem.setPrice(uom.getValue());

                // UOM info is loaded first, then stock info, both written into the same pending
                // item.
                loadUOMInfoDRC(uom.getText(), prdCode, tmpIFCItem);
                loadStkInfo(prdCode, tmpIFCItem);

                txtFooterShelf.requestFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Manual Add Product Auto Complete
        acTxtPrd = (AutoCompleteTextView) findViewById(R.id.frm_global_added_footer_drc_actxtPrd);
        acTxtPrd.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clear the text when the right-hand drawable is tapped
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts as a tap on the clear icon when its x position falls within
                    // the width of the right-hand compound drawable (index 2), measured back from
                    // the right edge; returning false keeps normal touch handling.
                    if (event.getX() >= (acTxtPrd.getRight() - acTxtPrd
                            .getCompoundDrawables()[2].getBounds().width())) {
                        acTxtPrd.setText("");
                    }
                }
                return false;
            }
        });

        // The product list is built once, at wiring time, using the strPrdExc filter.
        ArrayList<String> prdList = cls_product.initAutocompletePrdArrayList(this,strPrdExc);
        CustomSearchArrayAdapter adapterPrd = new CustomSearchArrayAdapter(this, R.layout.frm_action_search_list_item, R.id.frm_action_search_list_item_txt1, prdList);
        acTxtPrd.setAdapter(adapterPrd);
        acTxtPrd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the product text empties the UOM spinner, so its selected position
                // becomes -1 and the add button rejects the entry.
                if (s.length() == 0) {
                    ArrayAdapter<UOMFilter> adapter =
                            new ArrayAdapter<UOMFilter>(IFCActivity.this,
                                    android.R.layout.simple_list_item_1,
                                    new ArrayList<UOMFilter>());
                    spnSummUom.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        acTxtPrd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Entries are expected as "code - name"; for "P001 - Soap" the index is 4,
                    // giving code "P001" and name "Soap". Text without " - " gives -1, substring
                    // throws, and the catch leaves prdCode and the spinner unchanged.
                    int index = acTxtPrd.getText().toString().indexOf(" - ");

                    String strPrdCodeSelected = acTxtPrd.getText().toString().substring(0, index);
                    prdCode = strPrdCodeSelected;

                    prdName = acTxtPrd.getText().toString().
                            substring(index + 3, acTxtPrd.getText().toString().length());

                    // The spinner is refilled with the UOMs of the selected product, replacing any
                    // UOMs from an earlier product.
                    ArrayAdapter<UOMFilter> uomAdatper =
                            new ArrayAdapter<UOMFilter>(IFCActivity.this,
                                    android.R.layout.simple_list_item_1,
                                    cls_product.LoadPrdUom(ifcDB,strPrdCodeSelected));

                    uomAdatper.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                    spnSummUom.setAdapter(uomAdatper);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Propose Calculation
        TextWatcher proposeWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Blank or non-numeric shelf and store text is treated as 0 by the empty catches
                // below.
                String strShelf = txtFooterShelf.getEditableText().toString();
                String strStore = txtFooterStore.getEditableText().toString();

                int intShelf = 0;
                try {
                    intShelf = Integer.parseInt(strShelf);
                } catch (NumberFormatException e) {
                }
                int intStore = 0;
                try {
                    intStore = Integer.parseInt(strStore);
                } catch (NumberFormatException e) {

                }

                if (tmpIFCItem != null) {

                    // Open balance minus shelf and store: balance 20, shelf 5, store 8 gives 7;
                    // shelf 15, store 8 gives -3, which the branches below clamp to 0.
                    int intTotal = tmpIFCItem.getOpenBalanceInInteger() - (intShelf + intStore);

                    // With setup "propose_view_only" equal to "1", the figure goes to off-take,
                    // the propose field is forced to "0" and off-take is shown; otherwise it goes
                    // to propose and off-take is hidden.
                    if("1".equals(cls_variable.retrieveSetupSettingValue("propose_view_only"))){

                        if (intTotal < 0) {
                            tmpIFCItem.setOffTake(0);
                        } else {
                            tmpIFCItem.setOffTake(intTotal);
                        }
                        txtFooterProp.setText("0");
                        txtFooterOffTake.setVisibility(View.VISIBLE);
                        // The item returns off-take as a string, and an empty value is shown as
                        // "0".
                        if("".equals(tmpIFCItem.getOffTake())){
                            txtFooterOffTake.setText("0");
                        }else {
                            txtFooterOffTake.setText(tmpIFCItem.getOffTake());
                        }

                    }else {

                        if (intTotal < 0) {
                            tmpIFCItem.setPropose(0);
                        } else {
                            tmpIFCItem.setPropose(intTotal);
                        }

                        txtFooterOffTake.setVisibility(View.GONE);
                        // An empty propose value leaves the propose field blank instead of showing
                        // "0".
                        if ("".equals(tmpIFCItem.getPropose())) {
                            txtFooterProp.setText("");
                        } else {
                            txtFooterProp.setText(tmpIFCItem.getPropose());
                        }
                    }
                }
            }
        };

        // The same watcher is attached to both fields, so editing either one recomputes the
        // figure.
        txtFooterShelf.addTextChangedListener(proposeWatcher);
        txtFooterStore.addTextChangedListener(proposeWatcher);

        // Footer Expiry
        final Button btnExpiry = (Button) findViewById(R.id.frm_global_added_footer_drc_btnExpiry);
        btnExpiry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Expiry can only be set after a UOM has created the pending item; otherwise an
                // info dialog is shown.
                if (tmpIFCItem != null) {

                    final DatePickerDialog.OnDateSetListener datePickerExpiry = new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {

                            // Only year, month and day are replaced on the current time; the
                            // picker's monthOfYear is 0-based like Calendar.MONTH, so it is passed
                            // straight through.
                            Calendar expiryDateCalendar = Calendar.getInstance();
                            expiryDateCalendar.set(Calendar.YEAR, year);
                            expiryDateCalendar.set(Calendar.MONTH, monthOfYear);
                            expiryDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            String strToDate = cls_format
                                    .formatShortDate(expiryDateCalendar.getTime());
                            ((Button) v).setText(strToDate);

                            // The button label and the item receive the same formatted string.
                            tmpIFCItem.setExpDate(strToDate);
                        }
                    };

                    // With no expiry yet, the picker opens on today; otherwise the stored string
                    // is parsed as yyyy-MM-dd, and a parse failure only logs, so no dialog opens.
                    if ("".equals(tmpIFCItem.getExpDate())) {
                        Calendar dt = Calendar.getInstance();
                        DatePickerDialog datedialog = new DatePickerDialog(IFCActivity.this,
                                datePickerExpiry,
                                dt.get(Calendar.YEAR),
                                dt.get(Calendar.MONTH),
                                dt.get(Calendar.DAY_OF_MONTH));
                        datedialog.show();

                    } else {
                        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date dateObj = date.parse(tmpIFCItem.getExpDate());
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(dateObj);
                            DatePickerDialog datedialog = new DatePickerDialog(IFCActivity.this,
                                    datePickerExpiry,
                                    cal.get(Calendar.YEAR),
                                    cal.get(Calendar.MONTH),
                                    cal.get(Calendar.DAY_OF_MONTH));
                            datedialog.show();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    cls_dialog.Info(IFCActivity.this, "Please select a product.");
                }
            }
        });

        ImageButton ifcHistoryBtn = (ImageButton) findViewById(R.id.history);
        ifcHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // History needs the pending item because it carries the product and UOM being
                // viewed.
                if (tmpIFCItem != null) {
                    showUomHistoryInfo(tmpIFCItem);
                } else {
                    cls_dialog.Err(IFCActivity.this, "Please select product and uom to view history.");
                }
            }
        });

        Button addBtn = (Button)findViewById(R.id.button_add);

        // Hides the add button for any non-empty status other than "K".
        if(!strTxnStatus.isEmpty() && !strTxnStatus.equals("K")) {
            addBtn.setVisibility(View.GONE);
        }else {
            addBtn.setVisibility(View.VISIBLE);
        }
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A position of -1 means the spinner is empty, because no product was chosen or
                // the product text was cleared.
                if(spnSummUom.getSelectedItemPosition()==-1){
                    cls_dialog.Info(IFCActivity.this,getString(R.string.txn_drc_select_prd_err));
                    return;
                }

                // Both codes are copied into the item when a UOM is selected, so this guards
                // against empty codes.
                if (tmpIFCItem.getPrdCode().length() > 0 && tmpIFCItem.getUomCode().length() > 0) {


                    // At least one of shelf or store must be filled in; if both are blank, the add
                    // is refused.
                    if("".equals(txtFooterShelf.getText().toString())&&"".equals(txtFooterStore.getText().toString())){
                        cls_dialog.Info(IFCActivity.this,getString(R.string.txn_drc_add_store_shelf_val_err));
                        return;
                    }

                    // UOM info is reloaded into the item just before it is stored.
                    loadUOMInfoDRC(tmpIFCItem.getUomCode(),prdCode, tmpIFCItem);

                    // Returns null when the product has no group row or the lookup fails; in that
                    // case the group fields are left as they were.
                    IFCItem item = getPrdGrpInfo(prdCode);

                    if(isMega) {
                        ObjectClass brandInfo = getBrandInfo(prdCode);

                        if (brandInfo != null) {
                            tmpIFCItem.setStrBrandCode(brandInfo.getValue());
                            tmpIFCItem.setStrBrandName(brandInfo.getText());

                        } else {
                            tmpIFCItem.setStrBrandCode("");
                            tmpIFCItem.setStrBrandName("");
                        }
                    }
                    if(item != null) {
                        tmpIFCItem.setPrdGroup(item.getPrdGroup());
                        tmpIFCItem.setPrdGroupName(item.getPrdGroupName());
                    }
                    // Footer values override those set during selection; the open balance is taken
                    // from the field, not from the earlier lookup.
                    tmpIFCItem.setShelf(cls_Utils.getEditText(txtFooterShelf));
                    tmpIFCItem.setStore(cls_Utils.getEditText(txtFooterStore));

                    // Off-take is copied only in propose-view-only mode; propose is always copied
                    // from its field.
                    if("1".equals(cls_variable.retrieveSetupSettingValue("propose_view_only"))){
                        tmpIFCItem.setOffTake(cls_Utils.getEditText(txtFooterOffTake));
                    }
                    tmpIFCItem.setPropose(cls_Utils.getEditText(txtFooterProp));
                    tmpIFCItem.setOpenBalance(cls_Utils.getEditText(txtFooterOpenBal));
                    tmpIFCItem.setBatch(txtFooterBatch.getText().toString());
                    tmpIFCItem.setAvg3MthQty(cls_Utils.getEditText(txtFooterA3M));
                    tmpIFCItem.setLastQty(cls_Utils.getEditText(txtFooterLQty));

                    // Line numbers follow the table size: an empty or null table gives "1", and
                    // three rows give "4".
                    if(dtDtl==null||dtDtl.getRowSize()==0) {
                        tmpIFCItem.setLineNo("1");
                    }else{
                        tmpIFCItem.setLineNo(String.valueOf(dtDtl.getRowSize()+1));
                    }
                    // The item is stored first, and only then is the list view refreshed to show
                    // it.
                    addDRCToSummaryData(tmpIFCItem);

                    // Refresh List View
                    refreshIFCSummaryListView();

                    // Clearing the pending item and product makes expiry, history and add require
                    // a fresh product and UOM.
                    tmpIFCItem = null;

                    prdCode = "";
                    prdName = "";
                    acTxtPrd.setText("");
                    txtFooterShelf.setText("");
                    txtFooterStore.setText("");
                    txtFooterProp.setText("");
                    txtFooterOffTake.setText("");
                    txtFooterOpenBal.setText("");
                    txtFooterA3M.setText("");
                    txtFooterLQty.setText("");
                    btnExpiry.setText(R.string.txn_drc_ExpDate);

                    // An empty adapter clears the spinner, so its position reads -1 until the next
                    // product is chosen.
                    ArrayAdapter<UOMFilter> adapter =
                            new ArrayAdapter<UOMFilter>(IFCActivity.this,
                                    android.R.layout.simple_list_item_1,
                                    new ArrayList<UOMFilter>());
                    spnSummUom.setAdapter(adapter);
                    txtFooterBatch.setText("");
                }else{
                    cls_dialog.Info(IFCActivity.this,getString(R.string.txn_drc_select_prd_err));
                }
            }
        });
    }

    /**
     * Returns an item that carries only the product group code and name, with the first two
     * constructor arguments empty; with several rows the last one wins, and no rows or any
     * exception gives null.
     */
    private IFCItem getPrdGrpInfo(String strPrdCode){
        IFCItem ifcItem = null;
        try{
            Cursor cs = ifcDB.RetrievePrdGrpInfo(strPrdCode);

            if (cs.getCount() > 0) {
                    if (cs.moveToFirst()) {
                        do {
                            ifcItem = new IFCItem("", "",cs.getString(cs.getColumnIndexOrThrow("prd_grp_code")),
                            cs.getString(cs.getColumnIndexOrThrow("prd_grp_name")));
                        } while (cs.moveToNext());
                    }
            }
            cs.close();
            return ifcItem;
        }catch (Exception ex){
           ex.printStackTrace();
           return null;
        }
    }

    /*
     * Drives product selection for a transaction screen by reacting to spinner choices and reloading
     * whatever depends on them. onItemSelected dispatches on the spinner that fired: agency, filter
     * and warehouse choices rebuild the product-group or agency spinner adapters, a product-group
     * choice reloads the product ListView through loadProductList, and the two filter spinners narrow
     * the added-product list. Product rows come from a cursor query and become IFCItem objects, which
     * carry warehouse name and code only when isMega is set. The cursor helpers read per-product
     * figures through ifcDB and copy them into an IFCItem or a return value. The customer and contact
     * codes, strPrdExc, isMega and the static dtDtl table are shared by these paths.
     */
    /**
     * Registered as the listener for every spinner handled in onItemSelected, so one callback serves
     * all of them, and it also takes customer and draft-retrieval callbacks.
     */


	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

		// Every spinner is looked up on each call, because any case may read the current selection
		// of spinners other than the one that fired.
		Spinner spnPrdGrpPrd = (Spinner) this.findViewById(R.id.frm_txn_drc_spnPrdGrp);
		Spinner spnwhs = (Spinner) this.findViewById(R.id.frm_txn_drc_spnWhs);
		Spinner spnAgency = (Spinner) this.findViewById(R.id.frm_txn_drc_spnAgency);
		Spinner spnPrdGrpFilter = (Spinner) this.findViewById(R.id.product_group_filter);
		Spinner spnSubPrdGrpFilter = (Spinner) this.findViewById(R.id.sub_product_group_filter);
		Spinner spnFilter = (Spinner) findViewById(R.id.frm_txn_drc_filter);

		String strFilter = spnFilter.getSelectedItem().toString();
		Button addAllBtn = (Button) findViewById(R.id.frm_prd_list_add_all);

		// The Add All button is hidden only when every visible selector reads "All". For example,
		// group "All" with agency "X" shows it, while group "All" with the agency spinner hidden
		// hides it.
		String selectedPrdGrp = ((ProductGroupPrd)
				spnPrdGrpPrd.getSelectedItem()).getText();

		if (spnAgency.getVisibility() == View.VISIBLE) {
			String selectedAgency = ((Agency)
					spnAgency.getSelectedItem()).getText();

			if ("All".equals(selectedPrdGrp) && "All".equals(selectedAgency)) {
				addAllBtn.setVisibility(View.GONE);
			} else {
				addAllBtn.setVisibility(View.VISIBLE);
			} } else {
			if ("All".equals(selectedPrdGrp)) {
				addAllBtn.setVisibility(View.GONE);} else {
				addAllBtn.setVisibility(View.VISIBLE);
		}
		}

		AutoCompleteTextView searchAutoComplete = (AutoCompleteTextView) findViewById(R.id.autocomplete_prd);

		String strAgencyCode = "";
		String strPrdGrpCode = "";
		String strPrdGrpName = "";
		String strWarehouse = "";
		String objValue = "";

		ObjectClass groupFilter;
		ObjectClass subGrpFilter;
		ArrayList<IFCItem> list;

		switch (parent.getId()) {
			// The agency case only rebuilds the product-group spinner for the new agency; the
			// values read from the group spinner are not used here.
			case R.id.frm_txn_drc_spnAgency:
				strAgencyCode = ((Agency) parent.getSelectedItem()).getValue();
				objValue = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getValue();
				strPrdGrpName = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getText();
				strWarehouse = ( (Warehouse) spnwhs.getSelectedItem()).getValue();

				// Groups are filtered by warehouse only in mega mode with a specific warehouse.
				// For example, isMega with warehouse W01 calls LoadProductGroupByWarehouse, while
				// a non-mega screen or "All" loads by agency alone.
				if (!isMega || "All".equals(strWarehouse)) {
					List<ProductGroupPrd> prdGrpFilter = cls_product.LoadProductGroup(this, strAgencyCode, "", "", "", "", "", "");
					ArrayAdapter<ProductGroupPrd> adapterPrdGrpPrd = new ArrayAdapter<ProductGroupPrd>(this, android.R.layout.simple_list_item_1, prdGrpFilter);
					adapterPrdGrpPrd.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					spnPrdGrpPrd.setAdapter(adapterPrdGrpPrd);
				} else {
					List<ProductGroupPrd> prdGrpFilter = cls_product.LoadProductGroupByWarehouse(this, strAgencyCode, "", "", "", "", strWarehouse, "", "");
					ArrayAdapter<ProductGroupPrd> adapterPrdGrpPrd = new ArrayAdapter<ProductGroupPrd>(this, android.R.layout.simple_list_item_1, prdGrpFilter);
					adapterPrdGrpPrd.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					spnPrdGrpPrd.setAdapter(adapterPrdGrpPrd);
				}

				break;
			case R.id.frm_txn_drc_filter:
				// The agency spinner may be empty, so "All" stands in for the agency code when
				// nothing is selected.
				if (spnAgency.getSelectedItem() != null) {
					strAgencyCode = ((Agency) spnAgency.getSelectedItem()).getValue();
				} else {
					strAgencyCode = "All";
				}

				// Unlike the agency case, this load also passes the filter text and the customer
				// and contact codes, so the group list reflects the chosen filter.
				List<ProductGroupPrd> prdGrpFilter = cls_product.LoadProductGroup(this, strAgencyCode, strFilter, strCustCode, strContCode, "", "", "");
				ArrayAdapter<ProductGroupPrd> adapterPrdGrpPrd = new ArrayAdapter<ProductGroupPrd>(this, android.R.layout.simple_spinner_item, android.R.id.text1, prdGrpFilter);
				adapterPrdGrpPrd.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
				spnPrdGrpPrd.setAdapter(adapterPrdGrpPrd);
				break;
			case R.id.frm_txn_drc_spnPrdGrp:
				strPrdGrpCode = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getValue();
				strPrdGrpName = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getText();
				strWarehouse = ((Warehouse) spnwhs.getSelectedItem()).getValue();



				// Any typed search text is cleared before the list is reloaded for the new group.
				if (searchAutoComplete.getText() != null && searchAutoComplete.getText().length() > 0) {searchAutoComplete.setText("");}
				// The agency restriction applies only when the flag is on and the spinner has
				// items, which also avoids reading a null selection; otherwise "%" matches every
				// agency.
				if (prdListAgencyFilter && (spnAgency.getCount() > 0)) {
					strAgencyCode = ((Agency) spnAgency.getSelectedItem()).getValue();

					loadProductList(strAgencyCode, strPrdGrpCode, strPrdGrpName, strWarehouse, 0, strFilter);
				} else {
					loadProductList("%", strPrdGrpCode, strPrdGrpName, strWarehouse, 0, strFilter);
				}
				break;
			case R.id.frm_txn_drc_spnWhs:
				strWarehouse = ((Warehouse) spnwhs.getSelectedItem()).getValue();

				// In mega mode a warehouse change rebuilds the agency spinner: "All" loads every
				// agency, and a specific warehouse loads only its agencies. If loading throws, the
				// exception is printed and the spinner gets an empty adapter.
				if (isMega) {
					List<Agency> agencyList = new ArrayList<>();
					try {
						if (!"All".equals(strWarehouse)) {
							agencyList = cls_product.LoadAgencyByWarehouse(this, strWarehouse);
						} else {
							agencyList = cls_product.LoadAgency(this);
						}
					} catch (Exception e) {e.printStackTrace();}

					ArrayAdapter<Agency> adapterAgency = new ArrayAdapter<Agency>(this, android.R.layout.simple_list_item_1, agencyList);
					adapterAgency.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					spnAgency.setAdapter(adapterAgency);

				} else {
					// Outside mega mode a warehouse change reloads the product list directly, with
					// the current group and the same agency rule as the group case.
					objValue = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getValue();
					strPrdGrpName = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getText();
					strWarehouse = ((Warehouse) spnwhs.getSelectedItem()).getValue();

					if (searchAutoComplete.getText() != null && searchAutoComplete.getText().length() > 0) {searchAutoComplete.setText("");}

					if (prdListAgencyFilter && (spnAgency.getCount() > 0)) {
						strAgencyCode = ((Agency) spnAgency.getSelectedItem()).getValue();
						loadProductList(strAgencyCode, objValue, strPrdGrpName, strWarehouse, 0, strFilter);
					} else {
						loadProductList("%", objValue, strPrdGrpName, strWarehouse, 0, strFilter);}
				}
				break;
			case R.id.product_group_filter:
				// The search field for added products is cleared so text filtering and group
				// filtering do not combine.
				groupFilterSel = position;
				groupFilter = (ObjectClass) parent.getItemAtPosition(position);
				acTxtAddedPrdDrc.setText("");

				if (isMega) {
					List<ObjectClass> subPrdGrpFilter = new ArrayList<ObjectClass>();
					ArrayList<String> tmpGroupNameList = new ArrayList<String>();

					// A value of "All" collects groups from every dtDtl row; any other value keeps
					// only rows whose warehouse_code matches. tmpGroupNameList holds the codes
					// already seen so each group appears once, so codes A, B, A give entries A and
					// B.
					if ("All".equals(groupFilter.getValue())) {
						for (cls_datatable.cls_datarow row : dtDtl.getAllRows()) {
							String name = row.get("prd_grp_name");
							String code = row.get("prd_grp");

							if (code != null && !tmpGroupNameList.contains(code)) {
								tmpGroupNameList.add(code);
								subPrdGrpFilter.add(new ObjectClass(name, code));
							}
							Collections.sort(subPrdGrpFilter);
						}
					} else {
						for (cls_datatable.cls_datarow row : dtDtl.getAllRows()) {
							String name = row.get("prd_grp_name");
							String code = row.get("prd_grp");
							String brandCode = row.get("warehouse_code");

							if (brandCode.equals(groupFilter.getValue())) {
								if (code != null && !tmpGroupNameList.contains(code)) {
									tmpGroupNameList.add(code);
									subPrdGrpFilter.add(new ObjectClass(name, code));}
								Collections.sort(subPrdGrpFilter);
							} }
					}

					// "All" is inserted at index 0 after sorting so it always stays the first
					// entry.
					subPrdGrpFilter.add(0, new ObjectClass("All", "All"));
					ArrayAdapter<ObjectClass> adapterSubPrdGrpFilter = new ArrayAdapter<ObjectClass>(this, android.R.layout.simple_list_item_1, subPrdGrpFilter);
					adapterSubPrdGrpFilter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					spnSubPrdGrpFilter.setAdapter(adapterSubPrdGrpFilter);
				}

				// Text "All" restores the full summary. Otherwise mega mode filters the added list
				// by brand value and the other mode filters by group name value.
				if ("All".equals(groupFilter.getText())) {
					refreshIFCSummaryListView();
				} else {
					if (isMega) {
						list = filterAddedProductListByBrand(groupFilter.getValue());
						((AddedIFCItemListAdapter)addedProductListView.getAdapter()).updateList(list);} else {
						list = filterAddedProductListByPrdGroupName(groupFilter.getValue());
						((AddedIFCItemListAdapter)addedProductListView.getAdapter()).updateList(list);
					} }
				break;
			case R.id.sub_product_group_filter:
				groupFilter = (ObjectClass) spnPrdGrpFilter.getSelectedItem();
				subGrpFilter = (ObjectClass) parent.getItemAtPosition(position);
				acTxtAddedPrdDrc.setText("");

				// Both filters at "All" restores the full list. A specific group with sub-group
				// "All" filters by brand. A specific sub-group uses filterAddedProductListMega
				// with an empty argument.
				if ("All".equals(subGrpFilter.getText())) {

					if ("All".equals(groupFilter.getText())) {refreshIFCSummaryListView();} else {

						list = filterAddedProductListByBrand(groupFilter.getValue());
						((AddedIFCItemListAdapter)addedProductListView.getAdapter()).updateList(list);
					} } else {
					list = filterAddedProductListMega("");
					((AddedIFCItemListAdapter)addedProductListView.getAdapter()).updateList(list);
				}
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// nothing
	}

	// Load products list
	private void loadProductList(String strAgencyCode, String strPrdGrpCode, String strPrdGrpName,
	             String strWarehouse, int intSort, String strFilter)
	{
		// The product ListView's adapter must already be a ProductListAdapter, because its
		// contents are replaced rather than a new adapter being set. Columns 0 and 1 give product
		// code and description. If the query or read fails, the message goes to an error dialog
		// and the list keeps its old contents.
		ArrayList<IFCItem> productList = new ArrayList<IFCItem>();

		Cursor cur;
		try {
			cur = cls_txn_so_new.ProductListByAgencyPrdGrpWarehouse(this, strAgencyCode, strPrdGrpCode,
					strWarehouse, intSort, strPrdExc, strFilter, "", strCustCode, strContCode);

			cur.moveToFirst();

			while (!cur.isAfterLast()) {
				String strPrdCode = cur.getString(0);
				String strPrdDesc = cur.getString(1);

				if (isMega) {
					String strWarehouseName = cur.getString(cur.getColumnIndex("whs_name"));
					String strWarehouseCode = cur.getString(cur.getColumnIndex("whs_code"));
					productList.add(new IFCItem(strPrdCode, strPrdDesc, strPrdGrpCode,
							strPrdGrpName, strWarehouseName, strWarehouseCode));
				} else {
					productList.add(new IFCItem(strPrdCode, strPrdDesc, strPrdGrpCode, strPrdGrpName));
				}
				cur.moveToNext();
			}

			ListView lv = (ListView) findViewById(R.id.frm_txn_drc_lvPrd);
			ProductListAdapter adapter = (ProductListAdapter) lv.getAdapter();
			adapter.updateProductList(productList);
			cur.close();
		} catch (Exception e) {cls_dialog.Err(this, e.getMessage());}
	}

	/**
	 * Runs the same query as loadProductList but reads the filter from the spinner itself and
	 * returns the items instead of updating the view; on error it returns the items collected so
	 * far.
	 */
	private ArrayList<IFCItem> getProductList(String strAgencyCode, String strPrdGrpCode, String strPrdGrpName,
	        String strWarehouse, int intSort) {

		ArrayList<IFCItem> productList = new ArrayList<IFCItem>();
		Cursor cur;

		Spinner spnFilter = (Spinner) findViewById(R.id.frm_txn_drc_filter);
		String strFilter = spnFilter.getSelectedItem().toString();

		try {
			cur = cls_txn_so_new.ProductListByAgencyPrdGrpWarehouse(this, strAgencyCode, strPrdGrpCode,
			       strWarehouse, intSort, strPrdExc, strFilter, "", strCustCode, strContCode);
			cur.moveToFirst();

			while (!cur.isAfterLast()) {
				String strPrdCode = cur.getString(0);
				String strPrdDesc = cur.getString(1);

				if (isMega) {
					String strWarehouseName = cur.getString(cur.getColumnIndex("whs_name"));
					String strWarehouseCode = cur.getString(cur.getColumnIndex("whs_code"));
					productList.add(new IFCItem(strPrdCode, strPrdDesc, strPrdGrpCode,
					        strPrdGrpName, strWarehouseName, strWarehouseCode));
				} else {
					productList.add(new IFCItem(strPrdCode, strPrdDesc, strPrdGrpCode, strPrdGrpName));
				}
				cur.moveToNext();
			}
			cur.close();
		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		}
		return productList;
	}

	/**
	 * Every row is visited, so the last row's values win. A null or empty open_bal_qty becomes 0,
	 * and null ams or ico become "". With no rows only the open balance is set, to 0. A missing
	 * column is logged and the item is returned partly filled.
	 */
	private IFCItem loadUOMInfoDRC(String uomCode, String prdCode, IFCItem item) {
		Cursor cs = null;

		try {
			cs = ifcDB.RetrieveUomInfoHist(prdCode, strCustCode, uomCode);
			if (cs.getCount() > 0) {
				if (cs.moveToFirst()) {
					do {
						if (cs.getString(cs.getColumnIndexOrThrow("open_bal_qty")) != null
							&& !"".equals(cs.getString(cs.getColumnIndexOrThrow("open_bal_qty")))) {
							item.setOpenBalance(cs.getString(cs.getColumnIndexOrThrow("open_bal_qty")));
						} else {
							item.setOpenBalance(0);
						}

						if (cs.getString(cs.getColumnIndexOrThrow("ams")) != null) {
							item.setAms(cs.getString(cs.getColumnIndexOrThrow("ams")));
						} else {
							item.setAms("");
						}

						if (cs.getString(cs.getColumnIndexOrThrow("ico")) != null) {
							item.setIco(cs.getString(cs.getColumnIndexOrThrow("ico")));
						} else {
							item.setIco("");
						}
					} while (cs.moveToNext());
				}
			} else {
				item.setOpenBalance(0);
			}
		} catch (IllegalArgumentException e) {
			Log.d("IFCActivity","LoadUOMInfoDRC error:" + e.toString());
		} finally {
			cs.close();
		}
		return item;
	}

	/**
	 * Returns the last row's avg_3_month_qty, or "0" when no row exists; if an exception is caught
	 * it returns the value read so far, which may be "".
	 */
	private String loadAvg3MonthStkInfo(String strPrdCode) {
		Cursor cs = null;
		String strReturn = "";

		try {
			cs = ifcDB.RetrievePrdStkInfo(strPrdCode, strCustCode.trim());

			if (cs.getCount() > 0) {
				if (cs.moveToFirst()) {
					do {
						strReturn = cs.getString(cs.getColumnIndexOrThrow("avg_3_month_qty"));
					} while (cs.moveToNext());
				}
			} else {
				strReturn = "0";
			}
			cs.close();
		} catch(Exception e) {
			Log.d("IFCActivity","LoadStkInfo error:" + e.toString());
		} finally {
			cs.close();
		}
		return strReturn;
	}

	/**
	 * Copies the last row's average three-month and last quantities into the item, or "0" for both
	 * when there is no row; exceptions are only logged.
	 */
	private IFCItem loadStkInfo(String prdCode, IFCItem ifcItem) {
		Cursor cs = null;

		try {
			cs = ifcDB.RetrievePrdStkInfo(prdCode, strCustCode.trim());

			if (cs.getCount() > 0) {
				if (cs.moveToFirst()) {
					do {
						ifcItem.setAvg3MthQty(cs.getString(cs.getColumnIndexOrThrow("avg_3_month_qty")));
						ifcItem.setLastQty(cs.getString(cs.getColumnIndexOrThrow("last_qty")));
					} while (cs.moveToNext());
				}
			} else {
				ifcItem.setAvg3MthQty("0");
				ifcItem.setLastQty("0");
			}
			cs.close();
		} catch(Exception e) {
			Log.d("IFCActivity","LoadStkInfo error:" + e.toString());
		} finally {
			cs.close();
		}
		return ifcItem;
	}

	/**
	 * Remaining allocation is qty minus used_qty from the last row, and the check passes when it
	 * is at least the proposed amount. For example, qty 50, used 20 and propose 30 gives 30 >= 30,
	 * so true. With no row the value becomes 99999, so any proposal up to that passes. A
	 * non-numeric quantity or a missing column returns false.
	 */
	private boolean checkStockAllocation(String strPrdCode, String uomCode, int propose) {
		Cursor cs = null;
		try {
			cs = ifcDB.CheckStockAllocation(strPrdCode, uomCode);

			if (cs.getCount()>0) {
				if (cs.moveToFirst()) {
					do {
						stockAllocation = Integer.parseInt(
								cs.getString(cs.getColumnIndexOrThrow("qty")).toString())
								-
								Integer.parseInt(
								cs.getString(cs.getColumnIndexOrThrow("used_qty")).toString());
					}while (cs.moveToNext());
				}
			} else {stockAllocation = 99999;}
			cs.close();
		} catch (NumberFormatException e) {
			cs.close();
			return false;
		} catch (IllegalArgumentException e) {
			cs.close();
			return false;
		} finally {
			cs.close();
		}
		return stockAllocation >= propose;
	}

	/**
	 * Open balance minus the counted shelf and store quantities, floored at zero. For example, 10
	 * - (3 + 4) = 3, while 5 - (3 + 4) gives 0.
	 */
	private int calculateStkTk(int shelf, int store, int openBalance) {

		openBalance -= (shelf + store);
		if (openBalance < 0) {openBalance = 0;}
		return openBalance;
	}

	/**
	 * Amount by which the counted shelf and store quantities exceed the open balance, otherwise 0.
	 * For example, shelf 3, store 4 and balance 5 give 2, while balance 10 gives 0; with
	 * calculateStkTk, at most one of the two results is nonzero.
	 */
	private int calculateStkTrf(int shelf, int store, int openBalance) {

		return openBalance < (shelf + store) ? ((shelf + store) - openBalance) : 0;
	}

    /*
     * Backs a screen where a customer and contact are chosen and product rows are collected into the
     * shared table dtDtl, one row per product code, UOM and batch. Each add or edit first derives
     * values on the IFCItem: stock is shelf plus store, amount is propose times price, and stktk and
     * stktrf come from shelf, store and opening balance. The row is written only if
     * checkStockAllocation accepts the propose quantity. When bAllowTempSave is set, every changed
     * detail row and the header row are also written through cls_txn_drc_new. Choosing a customer runs
     * onNotifyContactSelected and then onNotifyVisitInfoUpdated, which loads earlier detail rows in
     * new mode.
     */
    /**
     * Acts as its own click listener and as the listener told when a customer or contact is chosen and
     * when visit info changes.
     */


    /**
     * Derives stock, amount, stktk and stktrf on the item, then appends a new row if the item has
     * a product code and UOM, the key is new, and the allocation check passes. Example: shelf 3,
     * store 2, propose 4, price 1.50 gives stock 5 and amount 6.0.
     */
    public void addDRCToSummaryData(IFCItem item) {
        try {
            Log.d("IFCActivity", "addDRCToSummaryData: "+item.toString());

            int total = 0;
            total = item.getShelfInInteger() + item.getStoreInInteger();
            item.setStock(total);

            // Integer propose times double price, so the amount keeps its fraction, e.g. 4 × 1.50
            // = 6.0.
            double dblAmt = item.getProposeInInteger() * item.getPriceInDouble();
            item.setAmount(dblAmt);

            item.setStkTk(calculateStkTk(item.getShelfInInteger(), item.getStoreInInteger(), item.getOpenBalanceInInteger()));
            item.setStkTrf(calculateStkTrf(item.getShelfInInteger(), item.getStoreInInteger(), item.getOpenBalanceInInteger()));

            // An item with an empty product code or UOM is ignored without any message.
            if (item.getPrdCode().length() > 0 && !"".equals(item.getUomCode())) {
                // Reject a product/UOM/batch combination that is already in the list
                if (dtDtl.getRowSize() > 0) {
                    HashMap<String, String> conditionDrc = new HashMap<>();
                    conditionDrc.put("prd_code", item.getPrdCode());
                    conditionDrc.put("uom", item.getUomCode());
                    conditionDrc.put("batch", item.getBatch());

                    cls_datatable.cls_datarow[] drDrcInItem = dtDtl.select(conditionDrc);
                    if (drDrcInItem.length > 0) {
                        cls_dialog.Warning(IFCActivity.this, getString(R.string.strDuplicateProduct));
                        return;
                    }
                }
                // The check uses the propose quantity; on failure no row is added and the warning
                // shows stockAllocation.
                if (checkStockAllocation(item.getPrdCode(), item.getUomCode(), item.getProposeInInteger())) {

                    cls_datatable.cls_datarow dr = dtDtl.newRow();
                    dr.set("ind", "");
                    // Numbered from the row count before the add, so rows are numbered from 1 in
                    // the order they are added; with 2 rows the new one gets "3".
                    dr.set("line_no", String.valueOf(dtDtl.getRowSize() + 1));
                    dr.set("prd_code", item.getPrdCode());
                    dr.set("prd_name", item.getPrdName());
                    dr.set("uom", item.getUomCode());
                    dr.set("price", item.getPrice());
                    dr.set("shelf", item.getShelf());
                    dr.set("store", item.getStore());
                    dr.set("propose", item.getPropose());
                    dr.set("stock", item.getStock());
                    dr.set("openbal", item.getOpenBalance());
                    dr.set("ico", item.getIco());
                    dr.set("prd_grp", item.getPrdGroup());
                    dr.set("amt", item.getAmount());
                    dr.set("batch", item.getBatch());
                    dr.set("exp_date", item.getExpDate());
                    dr.set("ams", item.getAms());
                    dr.set("cart_id", "");
                    dr.set("stktk", item.getStkTk());
                    dr.set("stktrf", item.getStkTrf());
                    dr.set("prd_grp_name", item.getPrdGroupName());

                    dr.set("last_qty", item.getLastQty());
                    dr.set("off_take", item.getOffTake());

                    dr.set("warehouse_code", item.getStrBrandCode());
                    dr.set("warehouse_name", item.getStrBrandName());
                    // The boolean is stored as the text "1" or "0", the same form the update
                    // methods write.
                    if (item.getMegaShelf()) {
                        dr.set("mega_shelf", "1");
                    } else {
                        dr.set("mega_shelf", "0");
                    }
                    dr.set("prd_highlight", item.getPrdHighlight());

                    // When the ifc_shelf_mega setting is "1", the 3-month average is looked up by
                    // product code instead of taken from the item.
                    if ("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("ifc_shelf_mega"))) {
                        dr.set("avg_3_month_qty", loadAvg3MonthStkInfo(item.getPrdCode()));
                    } else {
                        dr.set("avg_3_month_qty", item.getAvg3MthQty());
                    }

                    // The row goes into dtDtl before the temp write, and insertDrcTmpDtl receives
                    // that same row object.
                    dtDtl.add(dr);

                    if (bAllowTempSave) {
                        cls_txn_drc_new.insertDrcTmpDtl(dr);
                    }

                    addedIfcItemList.add(item);
                    // Always-scroll mode scrolls the list to its end when data changes, so the new
                    // row comes into view.
                    addedProductListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    refreshProductGroupSpinner();

                } else {
                    cls_dialog.Warning(IFCActivity.this, getString(R.string.txn_drc_insufficient) + stockAllocation);
                }
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            // Any other failure is shown to the user as an error dialog with the exception text.
            cls_dialog.Err(IFCActivity.this, "addDRCToSummaryData error:" + ex.toString());
        }
    }

    /**
     * Sets exp_date on the first row matching the item's product, UOM and batch. The dtDtl
     * parameter hides the static field, so the caller chooses the table. When nothing matches,
     * nothing changes.
     */
    private void updateData(String strToDate, IFCItem item, cls_datatable dtDtl) {
        HashMap<String, String> conditionDrc = new HashMap<>();
        conditionDrc.put("prd_code", item.getPrdCode());
        conditionDrc.put("uom", item.getUomCode());
        conditionDrc.put("batch", item.getBatch());

        cls_datatable.cls_datarow[] drDrcInItem = dtDtl.select(conditionDrc);
        if (drDrcInItem.length > 0) {
            drDrcInItem[0].set("exp_date", strToDate);
            dtDtl.update(drDrcInItem[0]);

            // A failed temp write is only logged; the in-memory row keeps the new date.
            if (bAllowTempSave) {
                try {
                    cls_txn_drc_new.insertDrcTmpDtl(drDrcInItem[0]);
                } catch (Exception ex) {
                    Log.d("IFCActivity", "updateData error:" + ex.toString());
                }
            }
        }
    }

    /**
     * Reloads UOM and stock details into the item, then rebuilds its derived values and copies
     * them onto the first matching row. Nothing is written when no row matches or the allocation
     * check fails, and no warning is shown in that case.
     */
    private void updateIFCData(IFCItem item) {
        int intTotal = 0;
        double dblAmount = 0d;

        loadUOMInfoDRC(item.getUomCode(), item.getPrdCode(), item);
        loadStkInfo(item.getPrdCode(), item);

        HashMap<String, String> hmConditionResult = new HashMap<>();
        hmConditionResult.put("prd_code", item.getPrdCode());
        hmConditionResult.put("uom", item.getUomCode());
        hmConditionResult.put("batch", item.getBatch());

        cls_datatable.cls_datarow[] drsCollectResult = dtDtl.select(hmConditionResult);

        if (drsCollectResult.length > 0) {
            intTotal = item.getShelfInInteger() + item.getStoreInInteger();
            item.setStock(intTotal);

            dblAmount = item.getProposeInInteger() * item.getPriceInDouble();
            item.setAmount(dblAmount);

            // Opening balance minus counted stock becomes the off-take or the propose quantity
            intTotal = item.getOpenBalanceInInteger() - (item.getShelfInInteger() + item.getStoreInInteger());
            // Outside mega-shelf mode the difference goes to off-take when propose_view_only is
            // "1", otherwise to propose, and a negative difference becomes 0. Example: opening 10,
            // shelf 3, store 2 gives 5; opening 4 gives -1, stored as 0.
            if (!cls_variable.retrieveSetupSettingValue("ifc_shelf_mega").equalsIgnoreCase("1")) {
                if ("1".equals(cls_variable.retrieveSetupSettingValue("propose_view_only"))) {
                    if (intTotal < 0) {
                        item.setOffTake("0");
                    } else {
                        item.setOffTake(intTotal);
                    }
                } else {
                    if (intTotal < 0) {
                        item.setPropose(0);
                    } else {
                        item.setPropose(intTotal);
                    }
                }
            }

            item.setStkTk(calculateStkTk(item.getShelfInInteger(), item.getStoreInInteger(), item.getOpenBalanceInInteger()));
            item.setStkTrf(calculateStkTrf(item.getShelfInInteger(), item.getStoreInInteger(), item.getOpenBalanceInInteger()));

            // The check sees the propose value that may have just been rederived above.
            if (checkStockAllocation(item.getPrdCode(), item.getUomCode(), item.getProposeInInteger())) {
                drsCollectResult[0].set("uom", item.getUomCode());
                drsCollectResult[0].set("price", item.getPrice());
                drsCollectResult[0].set("shelf", item.getShelf());
                drsCollectResult[0].set("store", item.getStore());
                drsCollectResult[0].set("propose", item.getPropose());
                drsCollectResult[0].set("off_take", item.getOffTake());
                drsCollectResult[0].set("stock", item.getStock());
                drsCollectResult[0].set("openbal", item.getOpenBalance());
                drsCollectResult[0].set("ico", item.getIco());
                drsCollectResult[0].set("amt", item.getAmount());
                drsCollectResult[0].set("batch", item.getBatch());
                drsCollectResult[0].set("exp_date", item.getExpDate());
                drsCollectResult[0].set("ams", item.getAms());
                drsCollectResult[0].set("stktk", item.getStkTk());
                drsCollectResult[0].set("stktrf", item.getStkTrf());
                drsCollectResult[0].set("avg_3_month_qty", item.getAvg3MthQty());
                drsCollectResult[0].set("last_qty", item.getLastQty());
                // The boolean is turned into "1" or "0" through its text form.
                drsCollectResult[0].set("mega_shelf", item.getMegaShelf().toString().equals("true") ? "1" : "0");
                dtDtl.update(drsCollectResult[0]);

                // Temp write failures are only logged, so dtDtl and temp storage can end up
                // holding different values.
                if (bAllowTempSave) {
                    try {
                        cls_txn_drc_new.insertDrcTmpDtl(drsCollectResult[0]);
                    } catch (Exception ex) {
                        Log.d("IFCActivity", "updateIFCData error:" + ex.toString());
                    }
                }
            }
        }
    }

    /**
     * Same flow as updateIFCData, except that propose and off-take are not rederived from the
     * opening balance, so the item's own values are written to the row.
     */
    private void updateIFCDataMEGA(IFCItem item) {
        int intTotal = 0;
        double dblAmount = 0d;

        loadUOMInfoDRC(item.getUomCode(), item.getPrdCode(), item);
        loadStkInfo(item.getPrdCode(), item);

        HashMap<String, String> hmConditionResult = new HashMap<>();
        hmConditionResult.put("prd_code", item.getPrdCode());
        hmConditionResult.put("uom", item.getUomCode());
        hmConditionResult.put("batch", item.getBatch());

        cls_datatable.cls_datarow[] drsCollectResult = dtDtl.select(hmConditionResult);

        if (drsCollectResult.length > 0) {
            intTotal = item.getShelfInInteger() + item.getStoreInInteger();
            item.setStock(intTotal);

            dblAmount = item.getProposeInInteger() * item.getPriceInDouble();
            item.setAmount(dblAmount);

            item.setStkTk(calculateStkTk(item.getShelfInInteger(), item.getStoreInInteger(), item.getOpenBalanceInInteger()));
            item.setStkTrf(calculateStkTrf(item.getShelfInInteger(), item.getStoreInInteger(), item.getOpenBalanceInInteger()));

            if (checkStockAllocation(item.getPrdCode(), item.getUomCode(), item.getProposeInInteger())) {
                drsCollectResult[0].set("uom", item.getUomCode());
                drsCollectResult[0].set("price", item.getPrice());
                drsCollectResult[0].set("shelf", item.getShelf());
                drsCollectResult[0].set("store", item.getStore());
                drsCollectResult[0].set("propose", item.getPropose());
                drsCollectResult[0].set("off_take", item.getOffTake());
                drsCollectResult[0].set("stock", item.getStock());
                drsCollectResult[0].set("openbal", item.getOpenBalance());
                drsCollectResult[0].set("ico", item.getIco());
                drsCollectResult[0].set("amt", item.getAmount());
                drsCollectResult[0].set("batch", item.getBatch());
                drsCollectResult[0].set("exp_date", item.getExpDate());
                drsCollectResult[0].set("ams", item.getAms());
                drsCollectResult[0].set("stktk", item.getStkTk());
                drsCollectResult[0].set("stktrf", item.getStkTrf());
                drsCollectResult[0].set("avg_3_month_qty", item.getAvg3MthQty());
                drsCollectResult[0].set("last_qty", item.getLastQty());
                drsCollectResult[0].set("mega_shelf", item.getMegaShelf().toString().equals("true") ? "1" : "0");
                dtDtl.update(drsCollectResult[0]);
                if (bAllowTempSave) {
                    try {
                        cls_txn_drc_new.insertDrcTmpDtl(drsCollectResult[0]);
                    } catch (Exception ex) {
                        Log.d("IFCActivity", "updateIFCData error:" + ex.toString());
                    }
                }
            }
        }
    }

    /**
     * Quick-edit version of updateIFCData: it always derives the opening-balance difference,
     * whatever ifc_shelf_mega is set to, and leaves the row's propose and mega_shelf columns
     * untouched.
     */
    private void updateIFCDataQuickEdit(IFCItem item) {
        int intTotal = 0;
        double dblNetAmount = 0d;

        loadUOMInfoDRC(item.getUomCode(), item.getPrdCode(), item);
        loadStkInfo(item.getPrdCode(), item);

        HashMap<String, String> hmConditionResult = new HashMap<>();
        hmConditionResult.put("prd_code", item.getPrdCode());
        hmConditionResult.put("uom", item.getUomCode());
        hmConditionResult.put("batch", item.getBatch());

        cls_datatable.cls_datarow[] drsCollectResult = dtDtl.select(hmConditionResult);

        if (drsCollectResult.length > 0) {
            intTotal = item.getShelfInInteger() + item.getStoreInInteger();
            item.setStock(intTotal);

            dblNetAmount = item.getProposeInInteger() * item.getPriceInDouble();
            item.setAmount(dblNetAmount);
            // Example: opening 8, shelf 5, store 1 gives 2; when propose_view_only is "1" this
            // becomes the off-take, and a negative result becomes "0".
            intTotal = item.getOpenBalanceInInteger() - (item.getShelfInInteger() + item.getStoreInInteger());
            if ("1".equals(cls_variable.retrieveSetupSettingValue("propose_view_only"))) {
                if (intTotal < 0) {
                    item.setOffTake("0");
                } else {
                    item.setOffTake(intTotal);
                }
            } else {
                if (intTotal < 0) {
                    item.setPropose(0);
                }
            }
            item.setStkTk(calculateStkTk(item.getShelfInInteger(), item.getStoreInInteger(), item.getOpenBalanceInInteger()));
            item.setStkTrf(calculateStkTrf(item.getShelfInInteger(), item.getStoreInInteger(), item.getOpenBalanceInInteger()));

            // The propose quantity in the row is left as it is on quick edit
            if (checkStockAllocation(item.getPrdCode(), item.getUomCode(), item.getProposeInInteger())) {
                drsCollectResult[0].set("uom", item.getUomCode());
                drsCollectResult[0].set("price", item.getPrice());
                drsCollectResult[0].set("shelf", item.getShelf());
                drsCollectResult[0].set("store", item.getStore());
                drsCollectResult[0].set("off_take", item.getOffTake());
                drsCollectResult[0].set("stock", item.getStock());
                drsCollectResult[0].set("openbal", item.getOpenBalance());
                drsCollectResult[0].set("ico", item.getIco());
                drsCollectResult[0].set("amt", item.getAmount());
                drsCollectResult[0].set("batch", item.getBatch());
                drsCollectResult[0].set("exp_date", item.getExpDate());
                drsCollectResult[0].set("ams", item.getAms());
                drsCollectResult[0].set("stktk", item.getStkTk());
                drsCollectResult[0].set("stktrf", item.getStkTrf());
                drsCollectResult[0].set("avg_3_month_qty", item.getAvg3MthQty());
                drsCollectResult[0].set("last_qty", item.getLastQty());
                dtDtl.update(drsCollectResult[0]);
                if (bAllowTempSave) {
                    try {
                        cls_txn_drc_new.insertDrcTmpDtl(drsCollectResult[0]);
                    } catch (Exception ex) {
                        Log.d("IFCActivity", "updateIFCData error:" + ex.toString());
                    }
                }
            }
        }
    }

    /**
     * Copies only the item's propose value onto its matching row and mirrors that row to temp
     * storage when enabled.
     */
    private void updateProposeValue(IFCItem item) {
        HashMap<String, String> conditionDrc = new HashMap<>();
        conditionDrc.put("prd_code", item.getPrdCode());
        conditionDrc.put("uom", item.getUomCode());
        conditionDrc.put("batch", item.getBatch());

        cls_datatable.cls_datarow[] drDrcInItem = dtDtl.select(conditionDrc);
        if (drDrcInItem.length > 0) {
            drDrcInItem[0].set("propose", item.getPropose());
            dtDtl.update(drDrcInItem[0]);

            if (bAllowTempSave) {
                try {
                    cls_txn_drc_new.insertDrcTmpDtl(drDrcInItem[0]);
                } catch (Exception ex) {
                    Log.d("IFCActivity", "updateProposeValue error:" + ex.toString());
                }
            }
        }
    }

    /**
     * The row is found by the batch passed in, which is the one the row still holds, and is then
     * given the item's batch. The item must therefore already carry the new batch when this is
     * called.
     */
    private void updateBatchValue(IFCItem item, String batch) {
        HashMap<String, String> conditionDrc = new HashMap<>();
        conditionDrc.put("prd_code", item.getPrdCode());
        conditionDrc.put("uom", item.getUomCode());
        conditionDrc.put("batch", batch);

        cls_datatable.cls_datarow[] drDrcInItem = dtDtl.select(conditionDrc);
        if (drDrcInItem.length > 0) {
            drDrcInItem[0].set("batch", item.getBatch());
            dtDtl.update(drDrcInItem[0]);

            if (bAllowTempSave) {
                try {
                    cls_txn_drc_new.insertDrcTmpDtl(drDrcInItem[0]);
                } catch (Exception ex) {
                    Log.d("IFCActivity", "updateData error:" + ex.toString());
                }
            }
        }
    }

    /**
     * The previous customer code is kept before the fields are overwritten, so it can be passed to
     * removeDRCDetailByPrevTxnNo afterwards.
     */
    @Override
    public void onNotifyContactSelected(ContactItem contactItem) {
        String strPrevCode = strCustCode;

        strCustCode = contactItem.getStrCustCode();
        strCustName = contactItem.getStrCustName();
        strContCode = contactItem.getStrContactCode();
        strContName = contactItem.getStrContactName();

        // The existing header row is updated in place; a new one is built only when the header
        // table is empty.
        if (bAllowTempSave) {
            if (dtTmpHdr.getRowSize() > 0) {
                dtTmpHdr.getRow(0).set("cust_code", strCustCode);
                dtTmpHdr.getRow(0).set("cont_code", strContCode);
                dtTmpHdr.getRow(0).set("cont_name", strContName);

            } else {
                dtTmpHdr.clear();

                cls_datatable.cls_datarow dr = dtTmpHdr.newRow();
                dr.set("cust_code", strCustCode);
                dr.set("cont_code", strContCode);
                dr.set("cont_name", strContName);
                dtTmpHdr.add(dr);
            }

            try {
                cls_txn_drc_new.insertDrcTxnHdr(dtTmpHdr);
            } catch (Exception ex) {
                // A failed header write shows an error, but the rest of the selection still runs.
                cls_dialog.Err(this, ex.toString());
            }
        }


        // Skipped on the first selection, when no earlier customer code exists.
        if (!"".equals(strPrevCode)) {
            removeDRCDetailByPrevTxnNo(strPrevCode);
        }

        if (strCustName != null && !"".equals(strCustName)) {
            // Label form: "C01-Name\n(K1 -Contact)", with the contact on a second line.
            tvSelectedCustomer.setText(strCustCode + "-" + strCustName + "\n(" + strContCode + " -" + strContName + ")");

            refreshProductListView();
        }

        // Rebuilds the options menu so it reflects the new selection.
        invalidateOptionsMenu();
    }

    /**
     * Stores the visit id and backdate; in new mode, earlier detail rows are loaded unless temp
     * save is on and the temp table already holds data.
     */
    @Override
    public void onNotifyVisitInfoUpdated(String visitId, String visitFlag, String backdate) {
        strVisitID = visitId;
        strBackdate = backdate;

        if (strMode.equals("N")) {
            if (!(bAllowTempSave) || cls_txn_drc_new.isTempTableEmpty()) {
                getDRCDetailByPrevTxnNo();
            }
        }

        // The summary list and the group spinner are refreshed only when there are rows to show.
        if (dtDtl.getRowSize() > 0) {
            refreshIFCSummaryListView();

            refreshProductGroupSpinner();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.add_product_side:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;

            case R.id.product_listing_side:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;

            case R.id.collapse_btn:
                ((AddedIFCItemListAdapter) addedProductListView.getAdapter()).collapseExpandAllLinearLayout();
                break;

            case R.id.customer_sel:
                // The customer can be changed only while the transaction is unsaved and the screen
                // is not in edit mode; the stored back date is cleared before the prompt opens.
                if (!cls_gen_txn_no.isTxnSaved && !strMode.equals("E")) {
                    cls_variable.str_SelectedBackDate = "";
                    cls_menu_new.getClsModules().promptSelectCustomerDialog(this, this, strVisitID, false);
                }
                break;

            case R.id.save:
                // Save checks run in order: a customer is chosen, then (outside mega-shelf mode)
                // the shelf and store data check, then at least one row exists.
                if (strCustCode == null || strCustCode.isEmpty()) {
                    cls_dialog.Warning(IFCActivity.this, getString(R.string.txn_mss_select_customer));

                } else {
                    // Focus is cleared before the checks, so the focused view gives up focus
                    // before the data is read.
                    if (getCurrentFocus() != null) {
                        getCurrentFocus().clearFocus();
                    }
                    if (!cls_variable.retrieveSetupSettingValue("ifc_shelf_mega").equals("1")) {
                        if (checkIFCShelfStoreData()) {
                            if (dtDtl.getRowSize() > 0) {
                                showSaveConfirmDialogBox();
                            } else {
                                cls_dialog.Warning(IFCActivity.this, getString(R.string.txn_mss_nothing_to_save));
                            }
                        } else {
                            cls_dialog.Warning(IFCActivity.this, getString(R.string.txn_ifc_shelf_store_warning));
                        }
                    } else {
                        // In mega-shelf mode the shelf and store check is skipped and only an
                        // empty table blocks saving.
                        if (dtDtl.getRowSize() > 0) {
                            showSaveConfirmDialogBox();
                        } else {
                            cls_dialog.Warning(IFCActivity.this, getString(R.string.txn_mss_nothing_to_save));
                        }
                    }
                }
                break;

            case R.id.clear_propose_btn:
                showClearProposeConfirmDialogBox();
                break;

            case R.id.delete_all_btn:
                // On OK, clears dtDtl, the temp detail table when enabled, and the item list, then
                // redraws the summary; Cancel leaves everything as it is.
                AlertDialog.Builder deleteAllBuilder = null;

                deleteAllBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
                        .setMessage("Confirm to delete all entry?")
                        .setTitle("Warning").setNegativeButton("Cancel", null)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dtDtl.clear();

                                if (bAllowTempSave) {
                                    try {
                                        cls_txn_drc_new.clearDrcTmpDtlTable();
                                    } catch (Exception ex) {
                                        // A failed temp clear is only logged; the in-memory rows
                                        // are still removed.
                                        Log.d("IFCActivity", "delete all entry error:" + ex.toString());
                                    }
                                }

                                addedIfcItemList.clear();

                                refreshIFCSummaryListView();
                            }
                        });

                AlertDialog deleteAllDialog = deleteAllBuilder.create();
                deleteAllDialog.show();
                break;

            case R.id.ret_quick_edit:
                // Quick edit works on the item list rather than the table rows.
                showIFCQuickEdit(addedIfcItemList);
                break;

            default:
                break;
        }
    }

    /*
     * Drives an Android screen for recording product counts at a customer. It restores or creates a
     * draft header for the current customer, turns barcode scans into a selected product with its
     * units of measure, and offers a quick-edit dialog for stepping through the products already
     * added. The header row lives in dtTmpHdr and the detail rows in the static dtDtl, and both are
     * kept in step with temporary tables through cls_txn_drc_new. A scan comes back through
     * onActivityResult and is looked up by barcode; it either fills the product field at once or goes
     * through a picker dialog first. In the quick-edit dialog, shelf and store entries recompute the
     * proposed quantity from the item's open balance, and each Update button writes the on-screen
     * values back to the item and persists them before another item is shown.
     */


    /**
     * List adapter that gives each row a stable id equal to the label's index in the list it was
     * built from.
     */
    private class StableArrayAdapter extends ArrayAdapter<String> {
        /**
         * Label-to-index map filled once in the constructor; if two labels are equal, the later
         * index overwrites the earlier one, so both rows report the same id.
         */
        HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();
        public StableArrayAdapter(Context context, int textViewResourceId,
                                  List<String> objects) {
            super(context, textViewResourceId, objects);
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
        }

        @Override
        public long getItemId(int position) {
            String item = getItem(position);
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    @Override
    public void onRetrieveDraft() {
        // Draft rows for the current customer; only the first row is used.
        ArrayList<cls_datatable.cls_datarow> list = cls_txn_drc_new.getDrcTmpHdrDtl(strCustCode);
        if(list.size() > 0 && !cls_gen_txn_no.isTxnSaved ) {
            cls_datatable.cls_datarow row = list.get(0);
            String custCode = row.get("cust_code");
            String contCode = row.get("cont_code");
            String custName = row.get("cust_name");
            String contName = row.get("cont_name");

            // The draft row is added to the header table as it is, before any time-in starts, so
            // the header matches the stored draft.
            dtTmpHdr.add(row);
            //start process for customer
            if( !"".equals(custCode) ) {
                // Time-in for the draft's customer starts only when the draft belongs to a
                // different customer or contact than the one now on screen; the same pair goes
                // straight on to loading details.
                if(!custCode.equals(strCustCode) || !contCode.equals(strContCode)) {
                    cls_menu_new.getClsModules().startTimeInForCustomer(custCode, custName, contCode, contName,this,this, strVisitID);
                }
            }
        } else if( dtTmpHdr.getRowSize() == 0 && !"".equals(strCustCode)){
            // The new header carries only customer code, contact code and contact name; the
            // customer name is not set here.
            cls_datatable.cls_datarow dr = dtTmpHdr.newRow();
            dr.set("cust_code", strCustCode);
            dr.set("cont_code", strContCode);
            dr.set("cont_name", strContName);
            dtTmpHdr.add(dr);

            // Writes the freshly built header so the temporary table has a header row for later
            // detail rows.
            cls_txn_drc_new.insertDrcTxnHdr(dtTmpHdr);
        }

        // Details load in every branch, but the list and spinner refresh only when at least one
        // detail row came back, so an empty draft leaves the views unchanged.
        loadTmpDRCDtl();
        if(dtDtl.getRowSize() > 0 ){
            refreshIFCSummaryListView();
            refreshProductGroupSpinner();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            // barcode scanner result
            case EAN_ID:
            case 1008:
                if (resultCode == Activity.RESULT_OK) {
                    // A successful scan returns its text under the SCAN_RESULT extra.
                    String contents = data.getStringExtra("SCAN_RESULT");
                    showBarcodeScannedResult(contents);
                }
                break;
        }
    }

    private void showBarcodeScannedResult(String contents) {
        // Any failure during lookup or display is printed and swallowed, so a failed scan leaves
        // the screen unchanged rather than closing the activity.
        try{
            EditText scannerInput = (EditText) findViewById(R.id.scanner_input);

            ArrayList<IFCItem> list = ifcDB.RetrievePrdByBarcode(contents);
            // Kept in the field because the picker dialog's click handler reads from it later by
            // position.
            bardcodeResultList = list;
            if(list != null) {
                // Several matches open a picker, exactly one fills the product at once, and an
                // empty or null result marks the scanner input with a "Barcode not found" error
                // and a close icon on the left.
                if(list.size()> 1) {
                    showCustomerDialog(bardcodeResultList);
                } else if(bardcodeResultList.size() == 1) {
                    updateManualPrd( bardcodeResultList.get(0) );
                } else {
                    scannerInput.setError("Barcode not found");
                    scannerInput.setCompoundDrawablesWithIntrinsicBounds (R.drawable.grey_close_btn,0, R.drawable.scanner, 0);
                }
            } else {
                scannerInput.setError("Barcode not found");
                scannerInput.setCompoundDrawablesWithIntrinsicBounds (R.drawable.grey_close_btn,0, R.drawable.scanner, 0);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onCancel() {
        //clear temp table
        try {
            // A failure while clearing is ignored, so the header rebuild and reload below still
            // run.
            cls_txn_drc_new.clearDrcTmpTable();
        }catch (Exception e){}

        //rebuild header from the current customer values.
        if(!"".equals(strCustCode)) {
            // The old header rows are dropped first so the rebuilt header is the only row; with no
            // customer code, no header is written at all.
            dtTmpHdr.clear();
            cls_datatable.cls_datarow dr = dtTmpHdr.newRow();
            dr.set("cust_code", strCustCode);
            dr.set("cont_code", strContCode);
            dr.set("cont_name", strContName);
            dtTmpHdr.add(dr);
            cls_txn_drc_new.insertDrcTxnHdr(dtTmpHdr);
        }
        getDRCDetailByPrevTxnNo();
    }

    /**
     * Builds one label per product in list order, so a clicked row position maps straight back to
     * the same index in bardcodeResultList, which is the list this method is given.
     */
    private void showCustomerDialog(ArrayList<IFCItem> list) {
        ArrayList<String> lsViewPrd = new ArrayList<String>();
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(getString(R.string.mst_cust_title));
        // No title bar is requested for the window, so the title set above is not shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.barcode_select_customer_layout, null);
        ListView lv = (ListView) view.findViewById(R.id.customer_list);

        for (IFCItem items : list) {
            String strLabel =  items.getPrdCode()+ " - " + items.getPrdName();
            lsViewPrd.add(strLabel);
        }

        StableArrayAdapter adapter = new StableArrayAdapter(getApplicationContext(),
                R.layout.cust_list_view, lsViewPrd);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // Picking a row fills the product field from the matching barcode result and
                // closes the picker.
                updateManualPrd( bardcodeResultList.get(position) );
                dialog.dismiss();
            }
        });
        // The list is made non-focusable, so focus does not stay on the list after a row is
        // tapped.
        lv.setFocusable(false);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Fills the product search box with "code - name", remembers the code and name in fields, and
     * rebuilds the unit-of-measure spinner for that product.
     */
    protected void updateManualPrd(IFCItem item) {
        AutoCompleteTextView searchAutoComplete = (AutoCompleteTextView) findViewById(R.id.frm_global_added_footer_drc_actxtPrd);
        searchAutoComplete.setText( item.getPrdCode() +" - " + item.getPrdName() );
        prdCode = item.getPrdCode();
        prdName = item.getPrdName();

        spnSummUom = (Spinner) findViewById(R.id.frm_global_added_footer_drc_spnUom);

        // Units come from cls_product.LoadPrdUom for this product code, so the spinner always
        // matches the product just chosen.
        ArrayAdapter<UOMFilter> uomAdatper = new ArrayAdapter<UOMFilter>(this, android.R.layout.simple_list_item_1, cls_product.LoadPrdUom(ifcDB, item.getPrdCode()));
        uomAdatper.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spnSummUom.setAdapter(uomAdatper);
    }

    /**
     * Opens a modal dialog for editing shelf, store, proposed quantity, batch and expiry, one
     * added product at a time, starting with the first. The argument supplies line numbers on
     * Close, while the items edited come from the list view's adapter.
     */
    private void showIFCQuickEdit( final ArrayList<IFCItem> IFCAddedItems1 ) {
        // Both counters are reset on every open, so the dialog always starts at the first product.
        intCurIndex = 0;
        intLineNo = 0;
        // A null or empty argument shows no dialog at all.
        if (IFCAddedItems1 != null && IFCAddedItems1.size() > 0) {
            Adapter tmpThisAdapter = addedProductListView.getAdapter();
            ArrayList<IFCItem> viewIFCArrayItems = new ArrayList<IFCItem>();
            IFCItem viewIFCItems;

            // Copies the items currently shown in the added-products list, so the dialog edits the
            // same objects the list displays.
            for (int i = 0; i < tmpThisAdapter.getCount(); i++) {
                viewIFCItems = (IFCItem) tmpThisAdapter.getItem(i);
                viewIFCArrayItems.add(viewIFCItems);
            }
            final ArrayList<IFCItem> IFCAddedItems = viewIFCArrayItems;
            // Item count used by Next to wrap back to the first item.
            final int intMaxIndex= IFCAddedItems.size();

            selIFCItem = IFCAddedItems.get(0);

            final Dialog dialog = new Dialog(this);
            dialog.setTitle(getString(R.string.mst_cust_title));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            final View view = getLayoutInflater().inflate(R.layout.ifc_quick_item_edit_layout, null);
            // Loads the first item into the form; -1 means nothing is saved first.
            UpdateQuickEditView(view , selIFCItem, -1);

            final Spinner spnQckPrdSelect = (Spinner) view.findViewById(R.id.spn_quick_prd);

            final EditText etShelf = (EditText) view.findViewById(R.id.etShelf);
            final EditText etStore = (EditText) view.findViewById(R.id.etStore);
            final EditText etProp = (EditText) view.findViewById(R.id.etProp);
            final EditText etBatch = (EditText) view.findViewById(R.id.etBatch);
            final Button btnExpiry = (Button) view.findViewById(R.id.btn_expiry);

            // Touching a field that holds "0" clears it so the user can type a new count straight
            // away.
            etShelf.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (((EditText) v).getText().toString().compareTo("0") == 0) ((EditText) v).setText("");
                    return false;
                }
            });

            // As shelf text changes, proposed = open balance − (shelf + store), floored at 0; for
            // example, a balance of 10 with shelf 3 and store 4 gives 3, while shelf 8 and store 5
            // gives −3, shown as "0".
            etShelf.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!bIFCProposedViewMode) {
                        // Skipped when the shelf text becomes empty; the proposed field keeps its
                        // last value until a digit is entered or focus leaves and "0" is restored.
                        if (s.length() != 0) {
                            int intShelf = 0, intStore = 0,inttotalProp = 0;

                            try {
                                // Text that does not parse, such as a lone minus sign, counts as
                                // 0, so the recompute never stops on bad input.
                                intShelf = Integer.parseInt(etShelf.getText().toString().trim());
                            } catch (Exception t) {
                                intShelf = 0;
                                t.printStackTrace();
                            }
                            try {
                                intStore = Integer.parseInt(etStore.getText().toString().trim());
                            } catch (Exception t) {
                                intStore = 0;
                                t.printStackTrace();
                            }

                            // Uses the open balance of selIFCItem, so this is correct only while
                            // that field holds the item now in the form.
                            inttotalProp = selIFCItem.getOpenBalanceInInteger() - (intShelf + intStore);
                            if (inttotalProp < 0) {
                                etProp.setText("0");
                            } else {
                                etProp.setText(String.valueOf(inttotalProp));
                            }
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            etShelf.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus clears a "0" for typing; losing focus with an empty field puts
                    // "0" back, so a field is never left blank for the save.
                    if (hasFocus == true) {
                        if (((EditText) v).getText().toString().compareTo("0") == 0) {
                            ((EditText) v).setText("");
                        }
                    } else {
                        if (((EditText) v).getText().toString().compareTo("") == 0) {
                            ((EditText) v).setText("0");
                        }
                    }
                }
            });

            // A view keeps one touch listener, so this one takes the place of the clear-on-touch
            // listener set above; touching the shelf field recomputes the proposed quantity
            // instead of clearing a "0".
            etShelf.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (!bIFCProposedViewMode) {
                        if (etShelf.getText().length() != 0) {
                            int intShelf = 0, intStore = 0, inttotalProp = 0;

                            try {
                                intShelf = Integer.parseInt(etShelf.getText().toString().trim());
                            } catch (Exception t) {
                                intShelf = 0;
                                t.printStackTrace();
                            }
                            try {
                                intStore = Integer.parseInt(etStore.getText().toString().trim());
                            } catch (Exception t) {
                                intStore = 0;
                                t.printStackTrace();
                            }

                            inttotalProp = selIFCItem.getOpenBalanceInInteger() - (intShelf + intStore);
                            if (inttotalProp < 0) {
                                etProp.setText("0");
                            } else {
                                etProp.setText(String.valueOf(inttotalProp));
                            }
                        }
                    }
                    return false;
                }
            });

            // Same clear-on-touch rule as the shelf field.
            etStore.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (((EditText) v).getText().toString().compareTo("0") == 0) {
                        ((EditText) v).setText("");
                    }
                    return false;
                }
            });

            etStore.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == true) {
                        if (((EditText) v).getText().toString().compareTo("0") == 0) {
                            ((EditText) v).setText("");
                        }
                    } else {
                        if (((EditText) v).getText().toString().compareTo("") == 0) {
                            ((EditText) v).setText("0");
                        }
                    }
                }
            });

            // Like the shelf field, this takes the place of the earlier store touch listener and
            // recomputes the proposed quantity with the same formula.
            etStore.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (!bIFCProposedViewMode) {
                        if (etStore.getText().length() != 0) {
                            int intShelf = 0, intStore = 0, inttotalProp = 0;

                            try {
                                intShelf = Integer.parseInt(etShelf.getText().toString().trim());
                            } catch (Exception t) {
                                intShelf = 0;
                                t.printStackTrace();
                            }
                            try {
                                intStore = Integer.parseInt(etStore.getText().toString().trim());
                            } catch (Exception t) {
                                intStore = 0;
                                t.printStackTrace();
                            }

                            inttotalProp = selIFCItem.getOpenBalanceInInteger() - (intShelf + intStore);
                            if (inttotalProp < 0) {
                                etProp.setText("0");
                            } else {
                                etProp.setText(String.valueOf(inttotalProp));
                            }
                        }
                    }
                    return false;
                }
            });

            // Same recompute as the shelf watcher; the two together keep the proposed value
            // current whichever count is typed.
            etStore.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!bIFCProposedViewMode) {
                        if (s.length() != 0) {
                            int intShelf = 0, intStore = 0, inttotalProp = 0;

                            try {
                                intShelf = Integer.parseInt(etShelf.getText().toString().trim());
                            } catch (Exception t) {
                                intShelf = 0;
                                t.printStackTrace();
                            }
                            try {
                                intStore = Integer.parseInt(etStore.getText().toString().trim());
                            } catch (Exception t) {
                                intStore = 0;
                                t.printStackTrace();
                            }

                            inttotalProp = selIFCItem.getOpenBalanceInInteger() - (intShelf + intStore);
                            if (inttotalProp < 0) {
                                etProp.setText("0");
                            } else {
                                etProp.setText(String.valueOf(inttotalProp));
                            }
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // The proposed field has only focus handling; typing here is never overwritten until
            // shelf or store changes again.
            etProp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == true) {
                        if (((EditText) v).getText().toString().compareTo("0") == 0) {
                            ((EditText) v).setText("");
                        }
                    } else {
                        if (((EditText) v).getText().toString().compareTo("") == 0) {
                            ((EditText) v).setText("0");
                        }
                    }
                }
            });

            // Labels are numbered from 1 in list order, so spinner position i is item i of the
            // adapter-based list.
            List<String> list = new ArrayList<String>();
            int indexX=1;
            for (IFCItem item : IFCAddedItems) {
                list.add("( " + indexX + " ) " + item.getPrdCode() + " - " + item.getPrdName());
                indexX++;
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, list);
            adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnQckPrdSelect.setAdapter(adapter);
            // Choosing a product in the spinner only switches the form to it; values typed for the
            // previous item are not saved on this path.
            spnQckPrdSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                    intCurIndex = position;
                    selIFCItem = IFCAddedItems.get(position);
                    UpdateQuickEditView(view, selIFCItem, -1);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });

            Button btnUpdateClose = (Button) view.findViewById(R.id.btn_update_close);
            btnUpdateClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the line number from the argument list but edits the adapter-based
                    // item, both at intCurIndex; the two lists must therefore share the same order
                    // and size.
                    IFCItem thisIFCITEM = IFCAddedItems1.get(intCurIndex);

                    // Line numbers count from 1, so line "3" gives record 2; only whether the
                    // value equals -1 matters below, so line "0" gives -1 and skips the save. A
                    // non-numeric line number throws here.
                    int recordNumber = Integer.parseInt(thisIFCITEM.getLineNo()) - 1;
                    selIFCItem = IFCAddedItems.get(intCurIndex);

                    // Saves the form into the item before the dialog closes.
                    UpdateQuickEditView(view, selIFCItem, recordNumber);
                    UpdateViewAfterClose(dialog);
                }
            });

            Button btnUpdateNext = (Button) view.findViewById(R.id.btn_update_next);
            View.OnClickListener nextClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the line number is not numeric, the parse exception is printed and the
                    // form stays on the current item with nothing saved.
                    try {
                        //update first
                        selIFCItem = IFCAddedItems.get(intCurIndex);
                        // Saving comes first, while the form still shows the current item;
                        // switching first would write its values onto the next item.
                        int recordNumber = Integer.parseInt(selIFCItem.getLineNo()) - 1;
                        UpdateQuickEditView(view, selIFCItem, recordNumber);

                        //prepare to next, wrapping to the first item
                        intCurIndex = intCurIndex >= intMaxIndex-1? 0: intCurIndex + 1;
                        // Moves the spinner to match, so its label agrees with the form; with 3
                        // items, index 2 wraps to 0.
                        spnQckPrdSelect.setSelection(intCurIndex);
                        selIFCItem = IFCAddedItems.get(intCurIndex);
                        // Loads the next item with -1, so its stored values are shown without
                        // another save.
                        UpdateQuickEditView(view, selIFCItem, -1);
                    } catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                }
            };
            btnUpdateNext.setOnClickListener(nextClickListener);

            Button btnUpdateCancel = (Button) view.findViewById(R.id.btn_update_cancel);
            btnUpdateCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close only, no update
                    UpdateViewAfterClose(dialog);
                }
            });
            // Opens a date picker on the item's current expiry date, or on today when none is set.
            btnExpiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    DatePickerDialog.OnDateSetListener datePickerExpiry = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // The picker's month is zero-based like Calendar's, so the values pass
                            // straight through without adjustment.
                            Calendar expiryDateCalendar = Calendar.getInstance();
                            expiryDateCalendar.set(Calendar.YEAR, year);
                            expiryDateCalendar.set(Calendar.MONTH, monthOfYear);
                            expiryDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            String strToDate = cls_format.formatShortDate(expiryDateCalendar.getTime());
                            ((Button) v).setText(strToDate);
                            // Stores the formatted date on selIFCItem at once, as well as on the
                            // button, so it is set even before any Update.
                            selIFCItem.setExpDate(strToDate);
                        }
                    };

                    // An empty expiry opens the picker on today's date.
                    if ("".equals(selIFCItem.getExpDate())) {
                        Calendar dt = Calendar.getInstance();
                        new DatePickerDialog(IFCActivity.this, datePickerExpiry, dt.get(Calendar.YEAR), dt.get(Calendar.MONTH),
                                dt.get(Calendar.DAY_OF_MONTH)).show();
                    } else {
                        // A stored date is read as yyyy-MM-dd; if it does not parse, the error is
                        // printed and no picker opens.
                        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date dateObj = date.parse(selIFCItem.getExpDate());
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(dateObj);
                            DatePickerDialog datedialog = new DatePickerDialog(IFCActivity.this, datePickerExpiry, cal.get(Calendar.YEAR),
                                    cal.get(Calendar.MONTH),
                                    cal.get(Calendar.DAY_OF_MONTH));
                            datedialog.show();

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });


            dialog.setContentView(view);
            // The dialog cannot be dismissed with Back or an outside tap, so it closes only
            // through the Close or Cancel buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    protected void UpdateQuickEditDTL(){
    }

    /**
     * With recordNumber other than -1, it first copies the five form fields into the given item
     * and persists them; it then loads that item's values into the form. The title shows
     * intCurIndex + 1 and reads the field selIFCItem, which every caller passes in as selIFCItem2.
     */
    private void UpdateQuickEditView(View view, IFCItem selIFCItem2, int recordNumber ) {
        TextView tvTitle = (TextView) view.findViewById(R.id.ifc_quick_selected_prd_name);
        final EditText etShelf = (EditText) view.findViewById(R.id.etShelf);
        final EditText etStore = (EditText) view.findViewById(R.id.etStore);
        final EditText etProp = (EditText) view.findViewById(R.id.etProp);
        final EditText etBatch = (EditText) view.findViewById(R.id.etBatch);
        final Button btnExpiry = (Button) view.findViewById(R.id.btn_expiry);

        // save the edited values back before showing the item
        if(recordNumber != -1){
            // The expiry is saved from the button's text, so the text shown on the button is the
            // value stored.
            selIFCItem2.setExpDate(btnExpiry.getText().toString().trim());
            selIFCItem2.setShelf(etShelf.getText().toString().trim());
            selIFCItem2.setStore(etStore.getText().toString().trim());
            selIFCItem2.setPropose(etProp.getText().toString().trim());
            selIFCItem2.setBatch(etBatch.getText().toString().trim());

            // Persisting happens only on a save call, so switching items through the spinner never
            // writes to storage.
            updateIFCDataQuickEdit( selIFCItem2 );
            updateProposeValue(selIFCItem2);
        }

        btnExpiry.setText(selIFCItem2.getExpDate());
        // Setting shelf and store fires their text watchers and recomputes proposed; etProp is set
        // last, so the item's stored proposed value wins over that recomputed value.
        etShelf.setText(selIFCItem2.getShelf());
        etStore.setText(selIFCItem2.getStore());
        etProp.setText(selIFCItem2.getPropose());
        etBatch.setText(selIFCItem2.getBatch());
        // Focus goes to the shelf field, the first count the user is expected to enter.
        etShelf.requestFocus();
        tvTitle.setText("( " + (intCurIndex + 1) + " ) " + selIFCItem.getPrdCode() + " - " + selIFCItem.getPrdName());
    }

    /*
     * Shows the IFC items already added in a list, filters that list by typed product text or by a
     * product group spinner, reads brand info for a product code from the database helper, and opens a
     * customer target screen. When a dialog closes, UpdateViewAfterClose reads the search text first
     * and the group spinner second, passes the filtered list to the inner adapter, then dismisses the
     * dialog. The adapter keeps a list of per-row visibility flags, one per item at the same index,
     * and rebuilds it whenever its item list is replaced or toggled.
     */


    /**
     * The search text takes priority. Any non-empty text ignores the group spinner. With empty
     * text, the group labelled "All" reloads the full summary, and any other group filters by the
     * selected item's value. The spinner is expected to hold an ObjectClass selection.
     */
    protected void UpdateViewAfterClose(Dialog dialog) {

        String prdAutoSearch = acTxtAddedPrdDrc.getText().toString();

        Spinner groupFilterSel = (Spinner) findViewById(R.id.product_group_filter);
        ObjectClass groupFilter = (ObjectClass)groupFilterSel.getSelectedItem();

        if(!prdAutoSearch.equals("")) {
            ArrayList<IFCItem> filterList = filterAddedProductList(acTxtAddedPrdDrc.getText().toString());
            ((AddedIFCItemListAdapter) addedProductListView.getAdapter()).updateList(filterList);
        } else {
            if("All".equals(groupFilter.getText())) {
                refreshIFCSummaryListView();
            } else {
                ArrayList<IFCItem> list = filterAddedProductListByPrdGroupName(groupFilter.getValue());
                ((AddedIFCItemListAdapter) addedProductListView.getAdapter()).updateList(list);
            }
        }

        dialog.dismiss();

    }

    /**
     * Copies the window's current attributes so all other window settings are kept, and changes
     * only the width and height to wrap content.
     */
    private static void doKeepDialog(Dialog dialog){
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    private ObjectClass getBrandInfo(String strPrdCode) {
        ObjectClass item = null;
        try {
            Cursor cs = ifcDB.RetrievePrdBrandInfo(strPrdCode);
            if (cs.getCount() > 0) {
                if (cs.moveToFirst()) {
                    // Every row overwrites item, so the last row returned wins. An empty cursor
                    // leaves item null.
                    do {
                        item = new ObjectClass(cs.getString(cs.getColumnIndexOrThrow("whs_name")),
                                cs.getString(cs.getColumnIndexOrThrow("whs_code")));
                    }
                    while (cs.moveToNext());
                }
            }
            cs.close();
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a missing whs_name or whs_code column, gives the same null
            // result as finding no rows.
            return null;
        }

    }

    /**
     * Puts the customer code and a "Large" layout value into the fragment's arguments.
     */
    public void setFragmentForCustomerTarget(String code) {

        Bundle data = new Bundle();
        data.putString("cust_code", code);
        data.putString("Layout", "Large");
        Log.e("46", "layout -> Large");
        FragmentManager fm;
        FragmentTransaction fragmentTransaction;
        CustomerTarget fragment;
        fragment = new CustomerTarget();
        fragment.setArguments(data);
        fm = getFragmentManager();
        fragmentTransaction = fm.beginTransaction();
        // Replacing android.R.id.content swaps the whole screen content. The back stack entry lets
        // Back return to this list.
        fragmentTransaction.replace(android.R.id.content, fragment, "Target");
        fragmentTransaction.addToBackStack("Target");
        fragmentTransaction.commit();
    }

    /*
     * Drives an Android screen where each added product appears as an editable list row showing its
     * UOM, shelf, store, propose, batch, balance and expiry values. Row edits are written back onto
     * the IFCItem and handed to the activity's update methods. The row adapter reads the
     * ifc_shelf_mega, propose_view_only and view_ifc_call_card setup flags from cls_variable on every
     * bind, so those settings decide which controls a row shows. The static dtDtl table holds detail
     * rows keyed by product code, UOM and batch, and addedIfcItemList holds the same items for the
     * activity. The batch and delete handlers query dtDtl to reject duplicates and remove rows; when
     * temporary saving is allowed, a delete also clears the draft store.
     */
    /**
     * The activity is its own click and spinner-selection listener and receives customer-selection and
     * draft-retrieval callbacks; the fields below are the screen state the row adapter reads while
     * binding rows.
     */
    /**
     * Binds one IFCItem per row. list and layoutVisibility are read by the same position, so
     * layoutVisibility needs an entry for every position in list or getView fails on the get call.
     */
    public class AddedIFCItemListAdapter extends BaseAdapter {
        private ArrayList<IFCItem> list = null;
        /**
         * Holds one flag per item at the same index as list. Every rebuild makes it exactly
         * list.size() long.
         */
        private ArrayList<Boolean> layoutVisibility = new ArrayList<Boolean>();
        private boolean collapseFlag = false;
        private Context ctx;

        public AddedIFCItemListAdapter(Context context, ArrayList<IFCItem> ifcItemList) {
            ctx = context;
            list = ifcItemList;
            if(ifcItemList != null)
                for(int i=0; i<list.size(); i++){
                    layoutVisibility.add(i, false);
                }
        }

        public void updateList(ArrayList<IFCItem> ifcItemList) {
            list = ifcItemList;
            notifyDataSetChanged();
            // Replacing the list collapses every row, so no expand state carries over to the
            // filtered items.
            layoutVisibility.clear();
            if (list != null)
                for (int i = 0; i < list.size(); i++) {
                    layoutVisibility.add(i, false);
                }
        }

        /**
         * Alternates between expanding and collapsing all rows. With 3 items and collapseFlag
         * false, the flags become [true, true, true] and collapseFlag turns true. The next call
         * makes them all false again. A null list leaves collapseFlag unchanged.
         */
        public void collapseExpandAllLinearLayout() {
            layoutVisibility.clear();
            if(list != null) {
                if (collapseFlag) {
                    for (int i = 0; i < list.size(); i++) {
                        layoutVisibility.add(i, false);
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        layoutVisibility.add(i, true);
                    }
                }
                collapseFlag = !collapseFlag;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the row position, so the same item can get a different id after the list
            // is filtered.
            return i;
        }


        /**
         * Every control is re-bound and every listener is re-attached on each call, because a
         * recycled convertView still carries the previous item's text, visibility and handlers.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            final IFCItem item = this.list.get(position);

            // The mega flag only picks the layout when a new view has to be inflated; a non-null
            // convertView is reused as it is.
            if ("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("ifc_shelf_mega"))) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.frm_global_added_prd_list_item_mega, null);
                }
            } else {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.frm_global_added_prd_list_item_drc, null);
                }
            }

            Button lblNumber = (Button) convertView.findViewById(R.id.frm_global_added_prd_list_item_txtNumber);
            // Rows are numbered from one, so position 0 shows "1".
            int number = position + 1;
            lblNumber.setText(number + "");
            final LinearLayout lInfo1 = (LinearLayout) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_dtl_info1);
            final LinearLayout lInfo2 = (LinearLayout) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_dtl_info2);

            // Restores the remembered expand state, since a recycled view may still have the
            // previous row's panels open.
            if (this.layoutVisibility.get(position)) {
                lInfo1.setVisibility(View.VISIBLE);
                lInfo2.setVisibility(View.VISIBLE);
            } else {
                lInfo1.setVisibility(View.GONE);
                lInfo2.setVisibility(View.GONE);
            }

            // Tapping the number toggles both info panels together and stores the new state so the
            // row keeps it after scrolling away and back.
            lblNumber.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (lInfo1 != null && lInfo2 != null) {
                        if (lInfo1.getVisibility() == View.GONE) {
                            lInfo1.setVisibility(View.VISIBLE);
                            lInfo2.setVisibility(View.VISIBLE);
                            layoutVisibility.set(position, true);
                        } else {
                            lInfo1.setVisibility(View.GONE);
                            lInfo2.setVisibility(View.GONE);
                            layoutVisibility.set(position, false);
                        }
                    }
                }
            });

            final EditText txtPrd = (EditText) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_txtPrd);
            // The title reads "code - name" and is underlined across its whole length; tapping it
            // opens the product image dialog.
            Editable prdTitle = Editable.Factory.getInstance().newEditable(item.getPrdCode() + " - " + item.getPrdName());
            prdTitle.setSpan(new UnderlineSpan(), 0, prdTitle.length(), 0);
            txtPrd.setText(prdTitle);

            // Only H, M and L set a colour; any other code leaves whatever background the recycled
            // view already had.
            switch (item.getPrdHighlight()) {
                case "H":
                    txtPrd.setBackgroundColor(Color.parseColor("#FFC000"));
                    break;
                case "M":
                    txtPrd.setBackgroundColor(Color.parseColor("#D3DFA0"));
                    break;
                case "L":
                    txtPrd.setBackgroundColor(Color.WHITE);
                    break;
            }

            txtPrd.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // A new dialog is built on each tap and stored in dlgImage.
                    dlgImage = new Dialog(ctx, R.style.dialog);
                    dlgImage.setContentView(R.layout.frm_mst_prd_detail_img);
                    ImageView imgBig = (ImageView) dlgImage.findViewById(R.id.frm_mst_prd_detail_img_imgPrd);
                    // An empty path skips decoding altogether; an empty path or a decode that
                    // yields null both fall back to the noimage drawable.
                    String imageFilePath = EchoPlusApp.getInstance().getProductCatalogDB().getProductImageFilePath(item.getPrdCode());
                    if (!imageFilePath.isEmpty()) {
                        imgPrdImage = BitmapFactory.decodeFile(imageFilePath);
                    } else {
                        imgPrdImage = null;
                    }

                    if (imgPrdImage != null) {
                        imgBig.setImageBitmap(imgPrdImage);
                    } else {
                        imgBig.setImageResource(R.drawable.noimage);
                    }

                    Button btnClose = (Button) dlgImage.findViewById(R.id.frm_mst_prd_detail_img_btnClose);
                    btnClose.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            dlgImage.dismiss();
                        }
                    });

                    dlgImage.show();
                }
            });

            // DRC Info
            // load data to spinner - UOM
            final Spinner spnUom = (Spinner) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_spnUom);
            // The spinner is disabled, so the UOM is shown but cannot be changed from the row.
            spnUom.setEnabled(false);
            cls_product.SpinnerDisabledUomAdapter adapterUOM1 = new cls_product.SpinnerDisabledUomAdapter(
                    ctx, android.R.layout.simple_list_item_1,
                    cls_product.LoadPrdUom(ifcDB, item.getPrdCode()));
            adapterUOM1
                    .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

            spnUom.setAdapter(adapterUOM1);
            boolean uomFound = false;
            // Matching uses contains, so it is a substring test, and the loop does not stop at the
            // first hit; when several entries contain the item's UOM code, the last one is
            // selected.
            for (int i = 0; i < adapterUOM1.getCount(); i++) {
                if (((UOMFilter) adapterUOM1.getItem(i)).mText
                        .contains(item.getUomCode())) {
                    spnUom.setSelection(i, true);
                    uomFound = true;
                }
            }

            // update UOM to dropdownlist
            if (!uomFound) {
                // When no entry matched, an entry built from the item's own UOM code with "0.00"
                // is appended and selected so the row still shows its UOM.
                UOMFilter uom = new UOMFilter(item.getUomCode(), "0.00");
                adapterUOM1.add(uom);
                int uomPos = adapterUOM1.getPosition(uom);
                spnUom.setSelection(uomPos);
            }

            final EditText txtShelf = (EditText) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_txtShelf);
            txtShelf.setText(item.getShelf());

            final EditText txtStore = (EditText) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_txtStore);
            txtStore.setText(item.getStore());

            final EditText txtPropose = (EditText) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_txtProp);
            txtPropose.setTextColor(Color.BLACK);
            final TextView tvPropViewOnly = (TextView) convertView.findViewById(R.id.frm_global_added_prd_list_item_tvPropViewOnly);

            RadioGroup rgShelf = (RadioGroup) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_rdoShelf);
            RadioButton rbYes = (RadioButton) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_rdoYes);
            RadioButton rbNo = (RadioButton) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_rdoNo);

            final String strIFCMegaShelf = cls_variable.retrieveSetupSettingValue("ifc_shelf_mega");
            // In mega mode the yes/no radio group replaces the UOM spinner and the shelf field.
            if (strIFCMegaShelf.equals("1")) {
                rgShelf.setVisibility(View.VISIBLE);
                spnUom.setVisibility(View.GONE);
                txtShelf.setVisibility(View.GONE);
            }

            // With propose_view_only set, the off-take value is shown read-only, and an empty
            // off-take displays as "0".
            if ("1".equals(cls_variable.retrieveSetupSettingValue("propose_view_only"))) {
                tvPropViewOnly.setVisibility(View.VISIBLE);
                if ("".equals(item.getOffTake())) {
                    tvPropViewOnly.setText("0");
                } else {
                    tvPropViewOnly.setText(item.getOffTake());
                }
            } else {
                tvPropViewOnly.setVisibility(View.GONE);
            }

            Log.e("", "" + item.getPropose());
            if ("".equals(item.getPropose())) {
                txtPropose.setText("");
            } else {
                txtPropose.setText(item.getPropose());
            }

            final EditText txtBatch = (EditText) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_txtBatch);
            txtBatch.setText(item.getBatch());

            final EditText txtOpenBal = (EditText) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_txtOpenBal);
            txtOpenBal.setText(item.getOpenBalance());

            final EditText txtA3M = (EditText) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_txtA3M);
            txtA3M.setText(item.getAvg3MthQty());

            final TextView txt_a3m = (TextView) convertView.findViewById(R.id.txt_a3m);
            Log.e("4185", "" + item.getAvg3MthQty());
            // The null test comes first so equalsIgnoreCase and isEmpty are never called on null;
            // null, "0" and "" all display as "A3M: 0".
            if (item.getAvg3MthQty() == null) {
                txt_a3m.setText("A3M: " + "" + "0");
            } else if (item.getAvg3MthQty().equalsIgnoreCase("0") || item.getAvg3MthQty().isEmpty()) {
                txt_a3m.setText("A3M: " + "" + "0");
            } else {
                txt_a3m.setText("A3M: " + item.getAvg3MthQty());
            }

            final EditText txtLQty = (EditText) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_txtLQty);
            txtLQty.setText(item.getLastQty());

            final Button btnExpiry = (Button) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_btnExpiry);
            // An empty expiry date shows the txn_drc_ExpDate string as the button label instead.
            if (!"".equals(item.getExpDate())) {
                btnExpiry.setText(item.getExpDate());
            } else {
                btnExpiry.setText(ctx.getResources().getString(
                        R.string.txn_drc_ExpDate));
            }

            final ImageButton ifcCallCard = (ImageButton) convertView.findViewById(R.id.ifc_call_card);
            // Mega mode hides the call card even when view_ifc_call_card is "1".
            if ("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("ifc_shelf_mega"))) {
                ifcCallCard.setVisibility(View.GONE);
            } else if ("1".equals(cls_variable.retrieveSetupSettingValue("view_ifc_call_card"))) {
                ifcCallCard.setVisibility(View.VISIBLE);
            } else {
                ifcCallCard.setVisibility(View.GONE);
            }

            // Runs on both gaining and losing focus: the caret moves to the end, a lone "0" is
            // cleared on entry so typing replaces it, and the current text is saved through
            // updateIFCData every time. The propose or off-take display is then re-read from the
            // item, so it shows the item as it stands after updateIFCData has run.
            txtShelf.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText shelf = (EditText) v;
                    if (shelf.getText().toString().length() > 0) {
                        shelf.setSelection(shelf.getText().toString().length());
                    }
                    if (hasFocus && "0".equals(shelf.getText().toString())) {
                        shelf.setText("");
                    }
                    item.setShelf(shelf.getText().toString());
                    updateIFCData(item);

                    if ("1".equals(cls_variable.retrieveSetupSettingValue("propose_view_only"))) {
                        tvPropViewOnly.setVisibility(View.VISIBLE);
                        if ("".equals(item.getOffTake())) {
                            tvPropViewOnly.setText("0");
                        } else {
                            tvPropViewOnly.setText(item.getOffTake());
                        }
                    } else {
                        tvPropViewOnly.setVisibility(View.GONE);

                        if ("".equals(item.getPropose())) {
                            txtPropose.setText("");
                        } else {
                            txtPropose.setText(item.getPropose());
                        }
                    }
                }
            });

            txtStore.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText store = (EditText) v;
                    if (store.getText().toString().length() > 0) {
                        store.setSelection(store.getText().toString().length());
                    }
                    if (hasFocus && "0".equals(store.getText().toString())) {
                        store.setText("");
                    }
                    item.setStore(store.getText().toString());
                    updateIFCData(item);

                    // Unlike the shelf handler, the store handler leaves the propose and off-take
                    // displays untouched in mega mode.
                    if (!"1".equals(cls_variable.retrieveSetupSettingValue("ifc_shelf_mega"))) {
                        if ("1".equals(cls_variable.retrieveSetupSettingValue("propose_view_only"))) {
                            tvPropViewOnly.setVisibility(View.VISIBLE);
                            if ("".equals(item.getOffTake())) {
                                tvPropViewOnly.setText("0");
                            } else {
                                tvPropViewOnly.setText(item.getOffTake());
                            }
                        } else {
                            tvPropViewOnly.setVisibility(View.GONE);

                            if ("".equals(item.getPropose())) {
                                txtPropose.setText("");
                            } else {
                                txtPropose.setText(item.getPropose());
                            }
                        }
                    }
                }
            });

            // Saves through updateProposeValue rather than updateIFCData, and does not touch the
            // off-take label.
            txtPropose.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText propose = (EditText) v;
                    if (propose.getText().toString().length() > 0) {
                        propose.setSelection(propose.getText().toString().length());
                    }
                    if (hasFocus && "0".equals(propose.getText().toString())) {
                        propose.setText("");
                    }
                    item.setPropose(propose.getText().toString());
                    updateProposeValue(item);
                }
            });

            // When focus is lost and the batch text has changed, dtDtl is searched for a row with
            // the same product code and UOM and the new batch. For example, changing P1/CTN from
            // batch A to B while a P1/CTN/B row exists shows the duplicate warning, puts A back in
            // the field and returns without saving. When focus is gained, or the text is
            // unchanged, the check is skipped and the value is written through. updateBatchValue
            // receives the previous batch along with the item. Any exception is printed and
            // swallowed.
            txtBatch.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        EditText batch = (EditText) v;
                        String prevBatch = item.getBatch();

                        if (!hasFocus) {
                            if (!prevBatch.equals(batch.getEditableText().toString())) {
                                HashMap<String, String> condition = new HashMap<>();
                                condition.put("prd_code", item.getPrdCode());
                                condition.put("uom", item.getUomCode());
                                condition.put("batch", batch.getEditableText().toString());

                                cls_datatable.cls_datarow[] drow = dtDtl.select(condition);
                                if (drow.length > 0) {
                                    cls_dialog.Warning(IFCActivity.this, getString(R.string.strDuplicateProduct));
                                    batch.setText(item.getBatch());
                                    return;
                                }
                            }
                        }

                        item.setBatch(batch.getText().toString());
                        updateBatchValue(item, prevBatch);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            btnExpiry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh listener is built on each click. DatePicker reports a zero-based
                    // month, which Calendar.MONTH also uses, so the value is copied straight
                    // across. The date formatted by cls_format.formatShortDate goes to the button,
                    // to the item and, through updateData, to dtDtl.
                    DatePickerDialog.OnDateSetListener datePickerExpiry = new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            final Calendar expiryDateCalendar = Calendar.getInstance();
                            expiryDateCalendar.set(Calendar.YEAR, year);
                            expiryDateCalendar.set(Calendar.MONTH, monthOfYear);
                            expiryDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            final String strToDate = cls_format.formatShortDate(expiryDateCalendar.getTime());
                            ((Button) v).setText(strToDate);
                            item.setExpDate(strToDate);
                            updateData(strToDate, item, dtDtl);
                        }
                    };

                    // With no expiry date yet, the picker opens on today. Otherwise the stored
                    // value is parsed as yyyy-MM-dd; if parsing fails, the stack trace is printed
                    // and no picker opens.
                    if ("".equals(item.getExpDate())) {
                        Calendar dt = Calendar.getInstance();
                        DatePickerDialog dateDialog = new DatePickerDialog(ctx, datePickerExpiry, dt.get(Calendar.YEAR), dt.get(Calendar.MONTH), dt.get(Calendar.DAY_OF_MONTH));
                        dateDialog.show();
                    } else {
                        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
                        Date dateObj = null;
                        try {
                            dateObj = date.parse(item.getExpDate());
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(dateObj);
                            DatePickerDialog datedialog = new DatePickerDialog(ctx, datePickerExpiry,
                                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                            datedialog.show();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Opens the call card dialog for this row's item; the button is only visible under the
            // rules above.
            ifcCallCard.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    showIFCCallCardDialog(item);
                }
            });

            ImageButton btnDelete = (ImageButton) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_btnDelete);

            // Mega mode always hides the delete button; otherwise it follows the same status rule
            // as the copy button.
            if ("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("ifc_shelf_mega"))) {
                btnDelete.setVisibility(View.GONE);
            } else {
                if (strTxnStatus.isEmpty() || strTxnStatus.equals("K")) {
                    btnDelete.setVisibility(View.VISIBLE);
                } else {
                    btnDelete.setVisibility(View.INVISIBLE);
                }
            }
            btnDelete.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // A row with an empty product code cannot be matched in dtDtl, so the tap does
                    // nothing.
                    if (item.getPrdCode().length() <= 0) {
                        return;
                    }
                    // Need to delete from dtDtl table
                    HashMap<String, String> condition = new HashMap<String, String>();
                    condition.put("prd_code", item.getPrdCode());
                    condition.put("uom", item.getUomCode());
                    condition.put("batch", item.getBatch());

                    // Every dtDtl row matching the product code, UOM and batch is removed. When
                    // temporary saving is allowed, each one is also removed from the draft store;
                    // a failure there is only logged, and the row stays removed in memory.
                    cls_datatable.cls_datarow[] drow = dtDtl.select(condition);
                    if (drow.length > 0) {
                        for (int i = 0; i <= drow.length - 1; i++) {
                            dtDtl.remove(drow[i]);
                            if (bAllowTempSave) {
                                try {
                                    cls_txn_drc_new.removeDrcTmpDtl(drow[i]);
                                } catch (Exception ex) {
                                    Log.d("IFCActivity", "btnDelete error:" + ex.toString());
                                }
                            }
                        }
                    }

                    // The adapter's list drops the entry at the position captured when the row was
                    // bound. addedIfcItemList then drops every entry matching the same triple. The
                    // transcript mode is set to NORMAL, and the product group spinner and summary
                    // list are rebuilt from the remaining items.
                    AddedIFCItemListAdapter.this.list.remove(position);
                    Iterator<IFCItem> iter = addedIfcItemList.iterator();
                    while (iter.hasNext()) {
                        IFCItem iteratorItem = iter.next();
                        if (item.getPrdCode().equals(iteratorItem.getPrdCode())
                                && item.getUomCode().equals(iteratorItem.getUomCode())
                                && item.getBatch().equals(iteratorItem.getBatch())) {
                            iter.remove();
                        }
                    }

                    addedProductListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                    refreshProductGroupSpinner();
                    refreshIFCSummaryListView();
                }
            });

            ImageButton cpBtn = (ImageButton) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_cp);
            // Hidden in mega mode; otherwise shown or made INVISIBLE by transaction status in the
            // same way as delete.
            if ("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("ifc_shelf_mega"))) {
                cpBtn.setVisibility(View.GONE);
            } else {
                if (strTxnStatus.isEmpty() || strTxnStatus.equals("K")) {
                    cpBtn.setVisibility(View.VISIBLE);
                } else {
                    cpBtn.setVisibility(View.INVISIBLE);
                }
            }

            // Sets the propose value to zero, both on the item and in the field, and saves it
            // through updateProposeValue.
            cpBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setPropose(0);
                    txtPropose.setText("0");
                    updateProposeValue(item);
                }
            });

            // The item is stored as the tag so the click handler can read it back. The handler
            // sets both radio states by hand to keep the pair exclusive.
            rbNo.setTag(item);
            // Choosing No copies the opening balance into propose, clears the mega-shelf flag and
            // saves the item through updateIFCData.
            OnClickListener rbNoClickListener = new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    rbYes.setChecked(false);
                    rbNo.setChecked(true);

                    item.setPropose(item.getOpenBalance());
                    txtPropose.setText(item.getPropose());

                    IFCItem item = (IFCItem) rbNo.getTag();
                    item.setMegaShelf(false);
                    updateIFCData(item);
                }
            };
            rbNo.setOnClickListener(rbNoClickListener);

            rbYes.setTag(item);
            // Choosing Yes sets propose to "0", sets the mega-shelf flag and saves the item
            // through updateIFCData.
            rbYes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    rbYes.setChecked(true);
                    rbNo.setChecked(false);
                    item.setPropose("0");
                    txtPropose.setText(item.getPropose());

                    IFCItem item = (IFCItem) rbYes.getTag();
                    item.setMegaShelf(true);
                    updateIFCData(item);
                }
            });

            // In mega mode the radios are restored from the item's mega-shelf flag, so a recycled
            // row shows this item's choice; the "E" branch and the other branch give the same
            // result.
            if ("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("ifc_shelf_mega"))) {
                if ("E".equals(strMode)) {
                    if (item.getMegaShelf()) {
                        rbYes.setChecked(true);
                        rbNo.setChecked(false);
                    } else {
                        rbNo.setChecked(true);
                        rbYes.setChecked(false);
                    }
                } else {
                    if (item.getMegaShelf()) {
                        rbYes.setChecked(true);
                        rbNo.setChecked(false);
                    } else {
                        rbNo.setChecked(true);
                        rbYes.setChecked(false);
                    }
                }
            }

            // Returns the same view passed in, or the newly inflated one, now bound to this item.
            return convertView;
        }
    }

    /*
     * Drafts product lines for a transaction screen. ProductListAdapter shows one row per product with
     * a UOM spinner, a batch field and an add button. Pressing add builds a fresh IFCItem from the
     * row's choices, the opening balance, UOM defaults and stock info. It numbers the item after the
     * rows already in the static dtDtl table, passes it to addDRCToSummaryData, then refreshes the
     * summary list. IFCCallCardAdapter lists per-date call-card rows and derives the month's opening
     * and closing stock and its invoice and offtake totals.
     */


	// Start of multiple inner class
	private class IFCCallCardAdapter extends BaseAdapter{
		private List<CallCardItem> callCardList = new ArrayList<CallCardItem>();			
		
		public IFCCallCardAdapter(List<CallCardItem> callCardItemList) {
			// Keeps the caller's list itself rather than a copy, so later changes to that list
			// show up here.
			callCardList = callCardItemList;
		}
		
		public int getCount() {
			return callCardList.size();
		}

		public Object getItem(int arg0) {
			return callCardList.get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}
		
		/**
		 * The first row's opening balance is the month's starting stock. This needs at least one
		 * row, because get(0) throws on an empty list.
		 */
		public String getMonthStartStockBal(){			
			return callCardList.get(0).getOpeningBalQty();
		}
		
		public String getMonthEndStockBal(){
			// The last row's current stock is the month's closing stock.
			return callCardList.get(getCount()-1).getCurStkQty();
		}
		
		/**
		 * Sums the integer invoice quantities of all rows and returns the sum as text. For
		 * example, rows of 3, 0 and 5 give "8".
		 */
		public String getTotalInvoice(){
			int ttl = 0;	
			for (CallCardItem item : callCardList) {
				ttl += item.getInvoiceQtyInt();
			}
			return String.valueOf(ttl);
		}
	
		public String getTotalOfftake(){
			int ttl = 0;		
			for (CallCardItem item : callCardList) {
				ttl += item.getOfftakeQtyInt();
			}
			return String.valueOf(ttl);
		}

		public View getView(int arg0, View convertView, ViewGroup arg2) {
			CallCardItem item = callCardList.get(arg0);
			
			// Inflates a new row only when there is no recycled view to reuse. Either way, all
			// five columns are rewritten from the item at this position.
			if(convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.ifc_call_card_item_layout, null);			
			}
			
			TextView date = (TextView) convertView.findViewById(R.id.column_1);
			date.setText(item.getDate());
			
			TextView openBal = (TextView) convertView.findViewById(R.id.column_2);
			openBal.setText(item.getOpeningBalQty());
			
			TextView invoice = (TextView) convertView.findViewById(R.id.column_3);
			invoice.setText(item.getInvoiceQty());
			
			TextView offtake = (TextView) convertView.findViewById(R.id.column_4);
			offtake.setText(item.getOfftakeQty());
			
			TextView curStk = (TextView) convertView.findViewById(R.id.column_5);
			curStk.setText(item.getCurStkQty());			

			return convertView;
		}

	}	

	public  class ProductListAdapter extends BaseAdapter {				
		private ArrayList<IFCItem> productList = new ArrayList<IFCItem>();
		
		public ProductListAdapter(ArrayList<IFCItem> list) {
			productList = list;
		}
		
		public void updateProductList(ArrayList<IFCItem> list) {
			// Swaps in the new list and tells the list view to redraw its rows.
			productList = list;
			notifyDataSetChanged();
		}
				
		public int getCount() {
			return productList.size();
		}

		public Object getItem(int position) {
			return productList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		    
		public View getView(int arg0, View view, ViewGroup arg2) {
			final IFCItem item = productList.get(arg0);
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.ifc_auto_add_product_item, null);
			}
			
			// A row whose product code is empty is returned without being bound to any data.
			if (item.getPrdCode().length() > 0) {
			
					
				// Product code and name
				TextView label = (TextView) view.findViewById(R.id.frm_ifc_prd_list_item_txtPrd);
				label.setText(item.getPrdCode() + " - " + item.getPrdName());
				
				// UOM spinner
				final Spinner uomSpinner = (Spinner) view.findViewById(R.id.frm_ifc_prd_list_item_spnUom);
				 
					// Rebuilds the UOM choices from the database on every getView call for this
					// product.
					ArrayAdapter<UOMFilter> adapterUOM3 = new ArrayAdapter<UOMFilter>(
							IFCActivity.this,
							android.R.layout.simple_list_item_1, 
							cls_product.LoadPrdUom(ifcDB, item.getPrdCode()));
					adapterUOM3.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);			
					uomSpinner.setAdapter(adapterUOM3);
												
				// Retain product selection If cursor is scrolling out/in screen
				if (!"".equals(item.getUomCode())) {
					// The loop does not stop at the first match. If several entries contain the
					// item's UOM code, the last one is selected.
					for (int i=0; i<adapterUOM3.getCount(); i++) {
						if (adapterUOM3.getItem(i).getText().contains(item.getUomCode())) {
							uomSpinner.setSelection(i);
						}
					}
				} else {
					uomSpinner.setSelection(0);
				}
				
				// Writes the chosen entry's text into the item as its UOM code and its value as
				// its price. The item is kept in the list, so the choice survives scrolling.
				uomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {								
						UOMFilter uom = (UOMFilter) arg0.getAdapter().getItem(arg2);
						item.setUomCode(uom.getText());
						item.setPrice(uom.getValue());
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}					
				});
				
				// Add button for adding product to summary list
				Button btnAdd = (Button) view.findViewById(R.id.frm_ifc_prd_list_item_btnAdd);
								
				// Disable add button if not eligible to modify
				if (strTxnStatus.isEmpty() || strTxnStatus.equals("K")) {
					btnAdd.setVisibility(View.VISIBLE);
				} else {
					btnAdd.setVisibility(View.INVISIBLE);
				}
				
				// Display batch code
				final EditText etBatch = (EditText) view.findViewById(R.id.batch);
				etBatch.setText(item.getBatch());
				// Copies the batch text into the item whenever focus is gained or lost. This keeps
				// typed text when the row is recycled.
				etBatch.setOnFocusChangeListener(new View.OnFocusChangeListener() {								
					public void onFocusChange(View arg0, boolean arg1) {
						EditText etBatch = (EditText) arg0;
						item.setBatch(etBatch.getText().toString());
					}
				});
				
				btnAdd.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Check product selected
						if (uomSpinner.getSelectedItemPosition() == -1) {
							cls_dialog.Info(IFCActivity.this, getString(R.string.txn_drc_select_prd_err));
							return;
						}
						
						String uomCode = ((UOMFilter)uomSpinner.getSelectedItem()).getText();
						String price = ((UOMFilter)uomSpinner.getSelectedItem()).getValue();						
						String batch = etBatch.getText().toString();
					
						// Looks up the opening balance for this product, customer and chosen UOM.
						int openBal = getOpenBalance(item.getPrdCode(), strCustCode, uomCode);
						
						// Store a copy of latest product selection
						IFCItem ifcItem = new IFCItem();
						ifcItem.setPrdCode(item.getPrdCode());
						ifcItem.setPrdName(item.getPrdName());
						ifcItem.setStrBrandCode(item.getStrBrandCode());
						ifcItem.setStrBrandName(item.getStrBrandName());
						// A product listed under "All" has its real group and group name looked up
						// by product code.
						if ("All".equals(item.getPrdGroup())) {
							IFCItem grouInfoItem = getPrdGrpInfo(item.getPrdCode());
							ifcItem.setPrdGroup(grouInfoItem.getPrdGroup());
							ifcItem.setPrdGroupName(grouInfoItem.getPrdGroupName());
						} else {
							ifcItem.setPrdGroup(item.getPrdGroup());
							ifcItem.setPrdGroupName(item.getPrdGroupName());
						}
						ifcItem.setUomCode(uomCode);
						ifcItem.setPrice(price);						

						// When the setup value "propose_view_only" is "1", the opening balance
						// goes into offtake. Otherwise it becomes the proposed quantity.
						if ("1".equals(cls_variable.retrieveSetupSettingValue("propose_view_only")))
							ifcItem.setOffTake(openBal);
						else 
							ifcItem.setPropose(openBal);
						
						if (batch != null && batch.length() > 0)
							ifcItem.setBatch(batch);
						else
							ifcItem.setBatch("");
						
						// Retrieve UOM default value							
						ifcItem = loadUOMInfoDRC(uomCode, item.getPrdCode(), ifcItem);						
						
						// Retrieve product's stock and price information						
						ifcItem = loadStkInfo(item.getPrdCode(), ifcItem);
						
						// Set Line Number 
						if (dtDtl == null || dtDtl.getRowSize() == 0) {
							ifcItem.setLineNo("1");		
						} else {
							ifcItem.setLineNo(String.valueOf(dtDtl.getRowSize()+1));
						}		
			
						// Add DRC Item									
						addDRCToSummaryData(ifcItem);
						
						// Refresh on summary table
						refreshIFCSummaryListView();
						
						// reset batch
						etBatch.setText("");
						item.setBatch("");
					}
				});
			}		
			
			return view;
		}
	}
}
