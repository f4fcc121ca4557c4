/*
 * Drives the screen for entering or reopening a goods return. The user picks a product by code,
 * list or barcode, sets UOM, quantity, price, reason and line type, and each line is added to the
 * in-memory table dtGrtntDtl shown in the grid lv. Lines can be ticked and deleted, or
 * long-pressed to edit them in a dialog, and every change recomputes the total through
 * GetTtlRetAmt. Saving builds one header row in dtGrtntHdr from the Header tab and passes both
 * tables to cls_txn_grtn, choosing the new or the edit save by strMode. In edit mode the stored
 * header must load before the spinner loaders run, because they preselect entries from codes that
 * LoadTRAHdr fills in.
 */
package norvoza;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.edit_text.cls_edit_text;
import pridetor.menu.cls_bottommenu;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;

import ralnoria.cls_txn_daily_txn_summ;
import ralnoria.cls_txn_grtn;

import obvitia.cls_format;

import datastructure.DailyTxnSummDataItem;

import ep_next.com.R;

import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

import src_help.cls_help;

import dalravel.cls_cust_dtl_general;

import valnerex.cls_mst_product;

import torsarel.cls_txn_barcode;
import torsarel.cls_txn_multiple_prd;
import torsarel.cls_txn_prd_list;

import solmevo.cls_txn_history;

/**
 * Implements the spinner, button and tab listeners itself, so onItemSelected, onClick and
 * onTabChanged are shared by several views and each branches on the view that fired.
 */
public class cls_grtn extends EPActivityBase implements OnItemSelectedListener, OnClickListener,OnTabChangeListener {
	//db variable
	private cls_txn_grtn GrtnDB;
	//simple variable
	private float fscale= 1;
	//bar 
	private cls_menu BottomMenu;
	private cls_topmenu TopMenu;
	//spinner & adapter
    Spinner spin_Coll_By;
    Spinner spin_Reason;
    Spinner spin_Hdr_Reason;
    Spinner spin_Storage;
    Spinner spin_UOM;
    Spinner spin_LineType;
    /**
     * Adapters over InfoFilter lists; the spinner shows each entry's text and the code reads its
     * value.
     */
    ArrayAdapter<InfoFilter> adapterCollBy;
    ArrayAdapter<InfoFilter> adapterReason;
    ArrayAdapter<InfoFilter> adapterLineType;
    ArrayAdapter<InfoFilter> adapterHdrReason;
    ArrayAdapter<InfoFilter> adapterStorage;
    ArrayAdapter<InfoFilter> adapterUOM;
    //spinner & adapter(dialog)
    Spinner spin_Edit_UOM;
	Spinner spin_Edit_Reason;
    Spinner spin_Edit_LineType;
    ArrayAdapter<InfoFilter> adapterEditUOM;
    ArrayAdapter<InfoFilter> adapterEditReason;
    ArrayAdapter<InfoFilter> adapterEditLineType;
	//dialog variable
	TextView lblExpiryDate;
	//menu
	cls_menu.cls_menu_item mnuClear;
	cls_menu.cls_menu_item mnuAdd;
	cls_menu.cls_menu_item mnuTick;
	cls_menu.cls_menu_item mnuUnTick;
	cls_menu.cls_menu_item mnuCopy;
	cls_menu.cls_menu_item mnuSave;
	cls_menu.cls_menu_item mnuCancel;
	cls_menu.cls_menu_item mnuDelete;
	cls_menu.cls_menu_item mnuInfo;
	//edittext (item)
	EditText txtCustCode;
	EditText txtCustName;
	private cls_edit_text txtCustomPrdCode;
	EditText txtPrdCode;
	EditText txtPrdName;
	EditText txtExpiryDate;
	private cls_edit_text txtCustomEANCode;
	EditText txtEanNo;
	EditText txtBatchNo;
	EditText txtCarton;
	EditText txtQty;
	EditText txtUnitPrice;
	EditText txtUOMPrice;
	EditText txtAmt;
	EditText txtTxnNo;
	EditText txtVoucher;
	EditText txtRemarks;
	//edittext (header)
	EditText txtHdrRemarks;
	EditText txtRefNo;
	EditText txtTtlRetAmt;
	EditText txtTtlRetRcd;
	//button (item)
	cls_edit_text.cls_button btnSearch;
	cls_edit_text.cls_button btnPrdListing;
	cls_edit_text.cls_button btnEANSearch;
	cls_edit_text.cls_button btnEAN;
	private AlertDialog ActionDialog;
	Button btnExpDate;
	Button btnPrdList;
	Button btnEan;
	Button btnUomPrice;
	//listview
	cls_datagrid lv;
	TabHost tabs;
	//dialog variable (edit)
	private Dialog grtnEditDialog;
	Button btnEditUpdate;
	Button btnEditCancel;
	TextView lblTitle;
	EditText txtEditExpDate;
	EditText txtEditQty;
	EditText txtEditUnitPrice;
    Button btnEditUnitPrice;
	EditText txnEditRemarks;
	EditText txtEditBatchNo;
	EditText txtEditUOMPrice;
	EditText txtEditAmt;
    Button btnEditExpDate;
	/**
	 * Scratch list reused by the loaders; each loader assigns a new list before filling it, so an
	 * adapter built earlier keeps its own list.
	 */
	private List<InfoFilter> mInfoFilter;
	private List<InfoFilter> mInfoFilter2;
	/**
	 * UOM entries for the edit dialog, with the UOM code as text and the lowest price as value.
	 */
	private List<InfoFilter> mUOMFilter;
	    
	//screen variable (hidden)
	String strCustCode;
	String strCustName;
	String strContCode;
	String strContName;
	String strTxnStatus;
	String strTxnNo;
	String strMode;
	String strVisitID;
	String strDateOut;
	String strSalesrepCode;
	String strSalesAreaCode;
	String strStorageCode;
	String strStorageName;
	String strDateIn;
	String strCollByCode;
	String strCollByName;
	String strCreatedDate;
	String strHdrReasonCode;
	String strHdrReasonName;
    String strExistingCollBy;
    String strExistingHdrReason;
    String strExistingStorage;
    //variable
    Integer intEditReasonPosition;
    /**
     * Index to select in the edit dialog's line-type spinner; that list puts Select last, so a
     * cursor position maps to it directly.
     */
    Integer intEditLineTypePosition;
    /**
     * Reason of the line being entered, kept by onItemSelected and emptied by ClearContent;
     * AddPrdDtl reads it instead of the spinner.
     */
    String strReasonCode;
    String strReasonName;
    public String contents;
    String strLineTypeCode;
    String strLineTypeName;
	//line level					
	Calendar calDateIn;
	/**
	 * Holds the last picked expiry date, so the picker reopens on it.
	 */
	Calendar expiryDateCalendar = Calendar.getInstance();
	Calendar editExpiryDateCalendar = Calendar.getInstance();
	DateFormat fmtDateTime = DateFormat.getDateTimeInstance();
	/**
	 * Line items shown in the grid and handed to the save; SetupPrdSummDtl replaces it with a
	 * table that carries the named columns.
	 */
	private cls_datatable dtGrtntDtl= new cls_datatable();
	/**
	 * Header row built at save time; SaveGrtnTxn adds one row to it on each save.
	 */
	private cls_datatable dtGrtntHdr= new cls_datatable(); 
	private cls_datatable dtDateIn= new cls_datatable(); 
	/**
	 * UOM code of the line being entered, taken from the main UOM spinner's text.
	 */
	String strUOMCode;
	//edit row
	Double dbUOMPrice;
	/**
	 * Index in dtGrtntDtl of the row that the edit dialog writes back to; the edit dialog's
	 * product picker can move it to another row.
	 */
	Integer intEditRowSelected;
	private Integer selected_row;
	String strReason;
	String strEditReasonCode;
	String strEditUOMCode;
    String strEditSelectedUOMCode;
	String strEditPrdCode;
	String strEditPrdName;
	Double dbEditUOMPrice;
	String strEditLineTypeCode;
	//activity request codes
	private final int IPC_ID = 1122;
	private final int BAR_ID = 1123;
	private final int EAN_ID = 1124;
	private final int COPY_ID = 1125;
	private final int MULTIPLE_PRD_ID = 1126;
	//variable (copy)
	private Boolean blnCopied = false;
	/**
	 * Keys of the lines already in the table, each built as product code + batch + unit price +
	 * line type; AddPrdDtl rejects a line whose key is already present.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	/**
	 * Passed through to the product lookups; it starts as % and becomes 0 when the exclusion-check
	 * setting is on.
	 */
	private String strPrdExc="%";
	cls_datatable objDataTable= new cls_datatable();
	Integer intEditUOMPosition=0;
	/**
	 * Running total kept by GetTtlRetAmt; a negative value makes save ask for an extra
	 * confirmation.
	 */
	Double dblTtlRetAmt=0.00;
	/**
	 * S when price override is enabled but the price field is locked, C after the user unlocks it,
	 * and empty when override is off. It is stored per line as list_price_ind, and while it is C a
	 * UOM change leaves the typed price alone.
	 */
	String strPriceChangeInd="";
	/**
	 * Same flag for the edit dialog, loaded from the row being edited.
	 */
	String strPriceChangeEditInd="";
	/**
	 * Product group returned by the product list; it is passed back on the next launch of that
	 * list.
	 */
	private String strReturnPrdGrp="";
	
	private AutoCompleteTextView actvEditPrd;
	Spinner spnEditPrd;
	private ArrayAdapter<editPrd> mAdapter;
	private String[] strProduct;
	/**
	 * Product choices for the edit dialog's product spinner, one per grid row in row order.
	 */
	private List<editPrd> mPrd = new ArrayList<editPrd>();

	/**
	 * Builds the menus, tabs, grid and listeners, then loads the lists and, in edit mode, the
	 * stored transaction. Any exception during setup is shown as an error dialog instead of
	 * closing the screen.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        try
        {
        	setContentView(R.layout.frm_txn_grtn);
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
			//top menu
        	TopMenu = new cls_topmenu(this);
        	TopMenu.setTitle(getString(R.string.txn_time_in_ret));		       
			cls_menu.cls_menu_item mnuHelp = TopMenu.newMenuItem(R.drawable.ic_menu_help);
			TopMenu.addMenuItem(mnuHelp,cls_menu.RIGHT);		
			TopMenu.create();
			mnuHelp.setOnClickListener(new OnClickListener() {	public void onClick(View v) {mnuHelpOnClick(v); } });		
        	//bottom menu	
            BottomMenu = new cls_bottommenu(this);
	        mnuInfo = BottomMenu.newMenuItem( R.drawable.btn_btm_info);
	        mnuCopy = BottomMenu.newMenuItem( R.drawable.btn_btm_copy);
	        mnuAdd = BottomMenu.newMenuItem( R.drawable.btn_btm_add);
	        mnuClear = BottomMenu.newMenuItem( R.drawable.btn_btm_clear);
	        mnuSave = BottomMenu.newMenuItem( R.drawable.btn_btm_save);
	        mnuTick= BottomMenu.newMenuItem( R.drawable.btn_btm_tick);
	        mnuUnTick = BottomMenu.newMenuItem( R.drawable.btn_btm_untick);
	        mnuDelete = BottomMenu.newMenuItem( R.drawable.btn_btm_delete);
	        BottomMenu.addMenuItem(mnuTick);
			BottomMenu.addMenuItem(mnuUnTick);
			BottomMenu.addMenuItem(mnuDelete);
			BottomMenu.addMenuItem(mnuAdd);
	        BottomMenu.addMenuItem(mnuClear);
	        BottomMenu.addMenuItem(mnuSave,cls_menu.RIGHT);
	        BottomMenu.addMenuItem(mnuInfo,cls_menu.RIGHT);
	        BottomMenu.create();    
	        
            // Must exist before GetTxnNo, LoadTRAHdr and the spinner loaders, which all query
            // through it.
            GrtnDB = new cls_txn_grtn(this);
	        calDateIn = Calendar.getInstance();
        	//add tabhost
    		tabs=(TabHost)findViewById(R.id.tabhost);
    		tabs.setup();
    		TabSpec spec=tabs.newTabSpec("Item");
			spec.setContent(R.id.tab1);spec.setIndicator("Item",getResources().getDrawable(R.drawable.so_product));tabs.addTab(spec);
			TabSpec spec3=tabs.newTabSpec("Header"); 
			spec3.setContent(R.id.tab2);spec3.setIndicator("Header",getResources().getDrawable(R.drawable.so_summary));	tabs.addTab(spec3);
			TabSpec spec6=tabs.newTabSpec("Summary"); 
			spec6.setContent(R.id.tab3);spec6.setIndicator("Summary",getResources().getDrawable(R.drawable.so_report));	tabs.addTab(spec6);
		    tabs.setCurrentTab(0);
        	// Both tables must exist before LoadTRADtl adds rows and before the grid binds to
        	// dtGrtntDtl.
        	SetupPrdSummHdr();
           	SetupPrdSummDtl();
           	//hide keyboard
        	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        	//get instance of control
        	txtCustCode  = (EditText)findViewById(R.id.txt_txn_grtn_cust_code);   
        	txtCustName  = (EditText)findViewById(R.id.txt_txn_grtn_cust_name); 
        	txtExpiryDate  = (EditText)findViewById(R.id.txn_txn_grtn_exp);
        	//-----product-----
        	txtCustomPrdCode = (cls_edit_text)findViewById(R.id.txt_txn_grtn_prd);
        	btnSearch = txtCustomPrdCode.newButton(R.drawable.ic_menu_search);
        	txtCustomPrdCode.add(btnSearch,new Integer(3+77));
        	txtPrdCode = txtCustomPrdCode.getEditText(); 
			btnSearch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					btnSearchOnClick(v);}});
        	txtPrdName  = (EditText)findViewById(R.id.txt_txn_grtn_prd_name); 
        	txtRemarks = (EditText)findViewById(R.id.txn_txn_grtn_remarks);
        	txtBatchNo = (EditText)findViewById(R.id.txt_txn_grtn_batch); 
        	//-----barcode-----
        	txtCustomEANCode = (cls_edit_text)findViewById(R.id.txt_txn_grtn_ean);
        	btnEANSearch = txtCustomEANCode.newButton(R.drawable.ic_menu_search);
        	txtCustomEANCode.add(btnEANSearch,new Integer(3+77));
        	txtEanNo= txtCustomEANCode.getEditText(); 
        	btnEANSearch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					btnEANSearchOnClick(v);}});
        	txtCarton= (EditText)findViewById(R.id.txt_txn_grtn_carton);
        	txtQty = (EditText)findViewById(R.id.txt_txn_grtn_qty);
        	txtUnitPrice = (EditText)findViewById(R.id.txt_txn_grtn_price);
        	// Limits the unit price to digits and one point with at most two decimals as the user
        	// types; see MoneyValueFilter.
        	MoneyValueFilter filter = new MoneyValueFilter();
        	txtUnitPrice.setFilters(new MoneyValueFilter[]{filter}); 
	        txtUOMPrice = (EditText)findViewById(R.id.txt_txn_grtn_uom_price);
        	txtAmt = (EditText)findViewById(R.id.txt_txn_grtn_amt);
        	txtVoucher = (EditText)findViewById(R.id.txt_txn_grtn_voucher);  
        	txtHdrRemarks = (EditText)findViewById(R.id.txt_txn_grtn_hdr_remarks);  
        	txtRefNo = (EditText)findViewById(R.id.txt_txn_grtn_ref_no);  
        	txtTtlRetAmt = (EditText)findViewById(R.id.txt_txn_grtn_ttl_amt);  
        	txtTtlRetRcd = (EditText)findViewById(R.id.txt_txn_grtn_ttl_record);  
        	txtTxnNo = (EditText)findViewById(R.id.txt_txn_grtn_txn_no);  
        	txtVoucher = (EditText)findViewById(R.id.txt_txn_grtn_voucher);  
	        // Starting values that the amount watchers and IsValidTxn treat as no price and a zero
	        // amount.
	        txtUnitPrice.setText("");
	        txtAmt.setText("0.00");
	        txtRemarks.setText("");
	        txtUOMPrice.setText("0.00");
	        //auto set to 1
	        if(cls_variable.retrieveLockSetting("txn_ret_line_type")){
	        	txtCarton.setText("1");
	        }
	        //calculation
	        txtQty.addTextChangedListener(new TextWatcher() {
			    public void  afterTextChanged(Editable s) {
			    	Double dbUnit=0.00;
			    	Double dbTtl=0.00;
			    	Double dbQty;
			    	String strPrice=txtUnitPrice.getText().toString();
			    	String strQty=txtQty.getText().toString();
			    	if(IsDouble(strPrice)==false){
			    		txtAmt.setText("0.00");
			    	}else{
			    		if(strPrice.equals("0.00")){
			    			txtAmt.setText("0.00");
			    		}else{
				    		if (strPrice != null && strPrice.compareTo("") != 0 && strQty != null && strQty.compareTo("") != 0){
				    			dbUnit=Double.valueOf(0);
				    			dbUnit=Double.parseDouble(strPrice);
				    			String formatDbl = cls_format.formatCurrency(dbUnit).toString(); 
				    			// Writing the formatted price back into txtUnitPrice fires the
				    			// unit-price watcher, which repeats the calculation together with
				    			// its UOM price check.
				    			txtUnitPrice.setText(formatDbl);
				    			dbQty=Double.parseDouble(strQty);
				    			dbTtl=dbUnit*dbQty;
				    			if (spin_LineType.getSelectedItem() != null) {
				    				if(((InfoFilter)spin_LineType.getSelectedItem()).getValue().matches("RET")){
				    					if(dbTtl>0){
				    				    	dbTtl=dbTtl*-1;
				    				    }
				    				}
				    			}
				    			txtAmt.setText(cls_format.formatCurrency(dbTtl).toString());	        			
				        	}	     
			    		}
			    	}
			    }
			    public void  beforeTextChanged(CharSequence s, int start, int count, int after){}
			    public void  onTextChanged(CharSequence s, int start,int before, int count){}
			    });
	        
	        // Recomputes the amount when the price changes, but first rejects any price above the
	        // UOM's lowest price. With dbUOMPrice at 5.00, typing 6 shows the price warning and
	        // leaves the old amount in place.
	        txtUnitPrice.addTextChangedListener(new TextWatcher() {
			    public void  afterTextChanged(Editable s) {
			    	Double dbUnit=0.00;
			    	Double dbTtl=0.00;
			    	Double dbQty;
			    	String strPrice=txtUnitPrice.getText().toString();
			    	String strQty=txtQty.getText().toString();
			    	if(strPrice != null && strPrice.compareTo("") != 0){
			    			if(IsDouble(strPrice)==false){
					    		txtAmt.setText("0.00");
					    	}else{
					    		if(strPrice.equals("0.00")){
					    			txtAmt.setText("0.00");
					    		}else{
						    		if (strPrice != null && strPrice.compareTo("") != 0 && strQty != null && strQty.compareTo("") != 0){
						    			if(Double.valueOf(Double.parseDouble(strPrice)) > dbUOMPrice){
						    				cls_dialog.Warning(cls_grtn.this, getString(R.string.strPriceCompare));
						    				txtUnitPrice.setFocusable(true);
						    			}else{
						    				dbUnit=Double.parseDouble(strPrice);
						    				dbQty=Double.parseDouble(strQty);
						    				dbTtl=dbUnit*dbQty;
						    				if (spin_LineType.getSelectedItem() != null) {
						    					if(((InfoFilter)spin_LineType.getSelectedItem()).getValue().matches("RET")){
						    						if(dbTtl>0){
						    				    		dbTtl=dbTtl*-1;
						    				    	}
						    					}
						    				}
						    				txtAmt.setText(cls_format.formatCurrency(dbTtl).toString());
						    			}	        					        		
						        }	     
					    }
			    	}   	
			    }	
			    }
			    public void  beforeTextChanged(CharSequence s, int start, int count, int after){}
			    public void  onTextChanged(CharSequence s, int start,int before, int count){}
			    });
	        //buttons
			btnExpDate  = (Button)findViewById(R.id.btn_grtn_exp);
			btnExpDate.setOnClickListener(this);
			
			btnPrdList = (Button)findViewById(R.id.btn_grtn_prd);
			btnPrdList.setOnClickListener(this);
			
			btnEan = (Button)findViewById(R.id.btn_grtn_ean);
			btnEan.setOnClickListener(this);
			
			btnUomPrice = (Button)findViewById(R.id.btn_grtn_price);
			btnUomPrice.setOnClickListener(this);
			// With price override set to 1 the price stays locked until the price button toggles
			// it. Without override both the field and the button are disabled, so the price only
			// ever comes from the UOM choice.
			if(cls_variable.retrieveSetupSettingValue("txn_ret_pric_ovr").equals("1")){
				strPriceChangeInd="S";
	        	txtUnitPrice.setEnabled(false);
	        	btnUomPrice.setEnabled(true);
			}else{				
	        	btnUomPrice.setEnabled(false);
	        	txtUnitPrice .setEnabled(false);
	        }

			// The UOM spinner has no adapter until a product is loaded; LoadPrdUom fills it and
			// finds it again.
			spin_UOM = (Spinner)findViewById(R.id.cbo_txn_grtn_uom);
			spin_UOM.setOnItemSelectedListener(this);
			// Must be found here because LoadLineType uses spin_LineType directly without looking
			// it up.
			spin_LineType = (Spinner)findViewById(R.id.cbo_txn_grtn_line_type);
			spin_LineType.setOnItemSelectedListener(this);
			//Get DataObject from parent form
		    Intent myLocalIntent = getIntent();
            Bundle myBundle = myLocalIntent.getExtras();   
            if (myBundle != null)
			{							
			   strCustCode  = myBundle.getString("Cust_Code");
			   strCustName  = myBundle.getString("Cust_Name");
			   strContCode  = myBundle.getString("Cont_Code");
			   strContName  = myBundle.getString("Cont_Name");
			   strVisitID = myBundle.getString("Visit_ID");
			   strTxnStatus = myBundle.getString("txn_status");
			   strTxnNo = myBundle.getString("txn_no");
			   strMode = myBundle.getString("Mode");
			   strBackDate = myBundle.getString("back_date");
			   txtCustCode .setText(strCustCode);
			   txtCustName.setText(strCustName);
			}		
		    lv = (cls_datagrid)findViewById(R.id.lst_txn_grtn);
		    //decide which mode is launched (new/edit)
		    if (strMode.matches("N")){
		    	GetTxnNo();
		    	LoadCollBy();
		    	LoadStorageLoc();
		    	LoadReason();
		    	LoadLineType();
		    	LoadHdrReason();
		    }else{
		    	LoadTRAHdr(strTxnNo);
		    	LoadTRADtl(strTxnNo);
		    	LoadCollBy();
		    	LoadStorageLoc();
		    	LoadReason();
		    	LoadLineType();
		    	LoadHdrReason();
		    	// A reopened transaction that is not KIV (status K) is read-only, so every entry
		    	// field and spinner is disabled.
		    	if(!strTxnStatus.matches("K")){
		    		btnExpDate.setEnabled(false);
		    		btnPrdList.setEnabled(false);
		    		txtExpiryDate.setEnabled(false);
		    		txtPrdCode.setEnabled(false);
		    		txtBatchNo.setEnabled(false);
		    		txtRemarks.setEnabled(false);
		    		txtEanNo.setEnabled(false);
		    		txtCarton.setEnabled(false);
		    		txtQty.setEnabled(false);
		    		txtUnitPrice.setEnabled(false);
		    		txtVoucher.setEnabled(false);
		    		txtHdrRemarks.setEnabled(false);
		    		txtRefNo.setEnabled(false);
		    		spin_Reason.setEnabled(false);
		    		spin_LineType.setEnabled(false);
		    		spin_Coll_By.setEnabled(false);
		    		spin_UOM.setEnabled(false);
		    		spin_Storage.setEnabled(false);
		    		spin_Hdr_Reason.setEnabled(false);
		    	}
		    }
			 //Configuration
            Configuration config = getResources().getConfiguration();
            // Scales column widths by screen size: a 150 column becomes 225 on a large screen and
            // 300 on an extra-large or small one, and the tab padding grows the same way.
            int size =config.screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK;
            if(size == Configuration.SCREENLAYOUT_SIZE_LARGE){
            //tablet setting
            	fscale = (float) 1.5;
            	tabs.setPadding(0, 55, 0, 0);
            }if(size == Configuration.SCREENLAYOUT_SIZE_XLARGE){
            	fscale = (float) 2;
            	tabs.setPadding(0, 65, 0, 0);
            }
            if(size == Configuration.SCREENLAYOUT_SIZE_SMALL){
            	fscale = (float) 2;
            	tabs.setPadding(0, 80, 0, 0);
            }
            // Each column binds by name to a dtGrtntDtl column, and the header text comes from
            // string resources.
            lv.addColumnStyle(getString(R.string.cls_grtn_Ind), "ind", 30*fscale);
			lv.addColumnStyle(getString(R.string.cls_grtn_line), "line_no", 26*fscale);
			lv.addColumnStyle(getString(R.string.cls_grtn_prd_Name), "prd_name", 150*fscale);
			lv.addColumnStyle(getString(R.string.cls_grtn_qty), "ret_qty", 60*fscale);
			lv.addColumnStyle(getString(R.string.cls_grtn_uom), "uom_code", 60*fscale);
			lv.addColumnStyle(getString(R.string.cls_grtn_rea_name), "reason_name", 100*fscale);
			lv.addColumnStyle(getString(R.string.cls_grtn_amt), "ret_amt",  80*fscale);
			lv.addColumnStyle(getString(R.string.cls_grtn_batch), "batch_no", 80*fscale);
			lv.addColumnStyle(getString(R.string.cls_grtn_price), "list_price", 80*fscale);
			lv.addColumnStyle(getString(R.string.cls_grtn_exp), "exp_date",  80*fscale);
			lv.addColumnStyle(getString(R.string.cls_grtn_ean), "ean_no", 80*fscale);
			lv.addColumnStyle(getString(R.string.cls_grtn_remarks), "remarks", 120*fscale);
			lv.addColumnStyle(getString(R.string.cls_grtn_prd_id), "prd_id", 100*fscale);
			lv.addColumnStyle(getString(R.string.cls_grtn_reason_code), "reason_code", 80*fscale);
			lv.addColumnStyle(getString(R.string.cls_grtn_u_price), "actual_price", 80*fscale);
			lv.addColumnStyle(getString(R.string.cls_grtn_line_type), "line_type", 80*fscale);
			// The grid shows the same table object that AddPrdDtl and the loaders add to;
			// lv.refresh redraws it after changes.
			lv.setDataSource(dtGrtntDtl);
			lv.create();
		    lv.refresh();
			// A tap toggles a row's delete tick; a long press opens the edit dialog.
			lv.setLvOnItemClickListener(new OnItemClickListener() {
				@Override 
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					LvOnItemClick(arg0, arg1, arg2, arg3);
				}
			});
			lv.setLvOnItemLongClickListener(new OnItemLongClickListener() { 
				@Override 
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					return LvOnItemLongClick(arg0, arg1, arg2, arg3);
				}
			});
			if(strTxnStatus.matches("P") || strTxnStatus.matches("S") || strTxnStatus.matches("X")){		
				lv.setLvClickable(false);
			}
			// Choices for the info button; ActionDialogOnClick maps them by index, so this order
			// must match its branches.
			List<String> actions = new ArrayList<String>();
			actions.add(getString(R.string.txn_mss_cust_dtl));
	        actions.add(getString(R.string.txn_mss_prd));
	        actions.add(getString(R.string.txn_mss_txn_hist));
	        ActionList = actions.toArray(new CharSequence[actions.size()]);
	        ActionList = actions.toArray(new CharSequence[actions.size()]);
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.txn_mss_action_view));
	        builder.setItems(ActionList, new DialogInterface.OnClickListener() {  public void onClick(DialogInterface dialog, int position) { ActionDialogOnClick(position);}});
	        // Built once and shown again on each press of the info button.
	        ActionDialog = builder.create();
	        
			mnuInfo.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mnuInfoOnClick(v); }});
			
			mnuCopy.setOnClickListener(new OnClickListener() {
				 @Override 
				 public void onClick(View v) {
					 mnuCopyOnClick(v); }});	
			
			mnuAdd.setOnClickListener(new OnClickListener() {
				 @Override 
				 public void onClick(View v) {
					 mnuAddOnClick(v); }});	

			mnuSave.setOnClickListener(new OnClickListener() {
				 @Override 
				 public void onClick(View v) {
					 mnuSaveOnClick(v); }});	
			
			mnuClear.setOnClickListener(new OnClickListener() {
				 @Override 
				 public void onClick(View v) {
					 mnuClearOnClick(v); }});
			
			mnuTick.setOnClickListener(new OnClickListener() {
				 @Override 
				 public void onClick(View v) {
					 mnuTickOnClick(v); }});			
			
			mnuUnTick.setOnClickListener(new OnClickListener() {
				 @Override 
				 public void onClick(View v) {
					 mnuUnTickOnClick(v); }});
			 
			mnuDelete.setOnClickListener(new OnClickListener() {
				 @Override 
				 public void onClick(View v) {
					 mnuDeleteOnClick(v); }});
			Boolean bolTraCopy = false;
			// The copy button is only added to the bottom bar when the copy lock setting is on.
			bolTraCopy = cls_variable.retrieveLockSetting("txn_tra_copy");
			if(bolTraCopy){
				BottomMenu.addMenuItem( mnuCopy);
			}
			// hide actions when txn is neither KIV nor new
			if(!strTxnStatus.matches("K") && !strMode.matches("N")){
				if (mnuSave != null) mnuSave.hide();
				if (mnuTick != null) mnuTick.hide();
				if (mnuUnTick != null) mnuUnTick.hide();
				if (mnuDelete != null) mnuDelete.hide();
				if (mnuAdd != null) mnuAdd.hide();
				if (mnuCopy != null) mnuCopy.hide();
				if (mnuClear != null) mnuClear.hide();
			}else{
				if(strTxnStatus.matches("K")){
					if (mnuAdd != null) mnuAdd.hide();
					if (mnuClear != null) mnuClear.hide();
					if (mnuUnTick != null) mnuUnTick.hide();
				}else{
					if (mnuTick != null) mnuTick.hide();
					if (mnuDelete != null) mnuDelete.hide();
					if (mnuUnTick != null) mnuUnTick.hide();
				}
			}
			// Registered after the initial visibility is set, so later tab switches adjust these
			// buttons again.
			tabs.setOnTabChangedListener(this);
			//product exclusion check
			if(cls_variable.retrieveLockSetting("txn_grt_prd_exc_check")){
				strPrdExc="0";
			}
        }
		catch(Exception ex)
        {			
 		   cls_dialog.Err(this,ex.getMessage());
        } 
     }
    
    protected void onResume() {
  	  super.onResume();

    }
    
    //***************************** Activity Implementation Methods *****************************
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        savedInstanceState.putString("cust_code", strCustCode);
        savedInstanceState.putString("cust_name", strCustName);
        savedInstanceState.putString("cont_code", strContCode);
        savedInstanceState.putString("cont_name", strContName);
        savedInstanceState.putString("visit_id", strVisitID);
        savedInstanceState.putString("txn_status", strTxnStatus);
        savedInstanceState.putString("txn_no", strTxnNo);
        savedInstanceState.putString("mode", strMode);
        savedInstanceState.putSerializable("DataTable", dtGrtntDtl);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        // Restore UI state from the savedInstanceState.
        // This bundle has also been passed to onCreate.
        if(savedInstanceState != null){ 
        	strCustCode = savedInstanceState.getString("cust_code");
        	strCustName = savedInstanceState.getString("cust_name"); 
        	strContCode = savedInstanceState.getString("cont_code");
            strContName = savedInstanceState.getString("cont_name");
            strVisitID = savedInstanceState.getString("visit_id");
            strTxnStatus = savedInstanceState.getString("txn_status");
            strTxnNo = savedInstanceState.getString("txn_no");
            strMode = savedInstanceState.getString("mode");
            // Replaces the table with the saved one and rebinds the grid, so lines entered before
            // the restart show again.
            dtGrtntDtl = (cls_datatable)savedInstanceState.getSerializable("DataTable");
            lv.setDataSource(dtGrtntDtl);
		           
	    }
    }
//	method to get header level txn no	
    private void GetTxnNo(){
 		String strNewGrtnId =cls_gen_txn_no.GenTxnNo("Grtn");
 		txtTxnNo.setText(strNewGrtnId);
 		//voucher
		Integer intSalesman = cls_variable.getSalesmanCode().length();
 		if(intSalesman>4){
 			String strVoucher =cls_variable.getSalesmanCode().substring(intSalesman-4,intSalesman)+strNewGrtnId.substring(strNewGrtnId.length()-4,strNewGrtnId.length());
 			txtVoucher.setText(strVoucher);
 		}else{
 			String strVoucher =cls_variable.getSalesmanCode()+strNewGrtnId.substring(strNewGrtnId.length()-4,strNewGrtnId.length());
 			txtVoucher.setText(strVoucher);
 		}
 		
	}
//	method for edit line item /dialog
	private void LoadEditDialog(){
			grtnEditDialog = new Dialog(this, R.style.dialog);
			grtnEditDialog.setContentView(R.layout.frm_txn_grtn_edit);
			spin_Edit_Reason = (Spinner) grtnEditDialog.findViewById(R.id.cbo_txn_grtn_edit_reason);
	        spin_Edit_Reason.setOnItemSelectedListener(this);
	        spin_Edit_LineType = (Spinner) grtnEditDialog.findViewById(R.id.cbo_txn_grtn_edit_line_type);
	        spin_Edit_LineType.setOnItemSelectedListener(this);
	        //load reason
	        mInfoFilter = new ArrayList<InfoFilter>();		        
	        mInfoFilter.add(new InfoFilter(getString(R.string.strSelect), "0"));
        	// Reason type R gives the same line reasons that LoadReason shows on the main screen.
        	Cursor csr = GrtnDB.RetrieveReason("R");
    		if (csr.moveToFirst()){
    			do{
    				mInfoFilter.add(new InfoFilter(csr.getString(csr.getColumnIndex("reason_name")),csr.getString(csr.getColumnIndex("reason_code"))));
    			} while (csr.moveToNext());  
    			csr.close();
    		}
	        adapterEditReason = new ArrayAdapter<InfoFilter>(this,R.layout.frm_spinner_text, mInfoFilter);
	        adapterEditReason.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
	        spin_Edit_Reason.setAdapter(adapterEditReason);
	        spin_Edit_Reason.setOnItemSelectedListener(this);
	        //txn_ret_line_type
	        if(!cls_variable.retrieveLockSetting("txn_ret_line_type")){
	        	spin_Edit_LineType.setVisibility(View.GONE);
	        	TextView lblEditLineType = (TextView) grtnEditDialog.findViewById(R.id.lbl_grtn_edit_line_type);
	        	lblEditLineType.setVisibility(View.GONE);
	        }else{
	        	mInfoFilter2 = new ArrayList<InfoFilter>();		        
	        	Cursor csr2 = GrtnDB.RetrieveReason("Y");
	    		if (csr2.moveToFirst()){
	    			do{
	    				mInfoFilter2.add(new InfoFilter(csr2.getString(csr2.getColumnIndex("reason_name")),csr2.getString(csr2.getColumnIndex("reason_code"))));
	    			} while (csr2.moveToNext());  
	    			mInfoFilter2.add(new InfoFilter(getString(R.string.strSelect), "0"));
	    			csr2.close();
	    		}
	    		adapterEditLineType = new ArrayAdapter<InfoFilter>(this,R.layout.frm_spinner_text, mInfoFilter2);    		    
		        adapterEditLineType.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		        spin_Edit_LineType.setAdapter(adapterEditLineType);
		        spin_Edit_LineType.setOnItemSelectedListener(this);
	        }
	        spin_Edit_UOM = (Spinner) grtnEditDialog.findViewById(R.id.cbo_txn_grtn_edit_uom);
	        spin_Edit_UOM.setOnItemSelectedListener(this);
	        
	        btnEditCancel = (Button) grtnEditDialog.findViewById(R.id.btn_txn_grtn_edit_cancel);
			btnEditCancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					btnEditCancelOnClick(v);}});
			
	        btnEditUpdate = (Button) grtnEditDialog.findViewById(R.id.btn_txn_grtn_edit_update);
			btnEditUpdate.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					btnUpdateOnClick(v);}});
				
		    lblTitle = (TextView) grtnEditDialog.findViewById(R.id.lbl_grtn_title);
			
			txtEditExpDate= (EditText)grtnEditDialog.findViewById(R.id.txt_txn_grtn_edit_exp);
			
		    txtEditQty= (EditText)grtnEditDialog.findViewById(R.id.txt_txn_grtn_edit_qty);
		 
		    txtEditUnitPrice= (EditText)grtnEditDialog.findViewById(R.id.txt_txn_grtn_edit_price);
	        MoneyValueFilter filter = new MoneyValueFilter();
	        txtEditUnitPrice.setFilters(new MoneyValueFilter[]{filter});
	        btnEditUnitPrice = (Button) grtnEditDialog.findViewById(R.id.btn_grtn_edit_price);
			btnEditUnitPrice.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					btnUpdateUnitPriceOnClick(v);}});
			// Follows the same override setting as the main price field: locked either way, and
			// unlockable only when override is set to 1.
			if(cls_variable.retrieveSetupSettingValue("txn_ret_pric_ovr").equals("1")){
	        	txtEditUnitPrice.setEnabled(false);
	        	btnEditUnitPrice.setEnabled(true);
			}else{
				btnEditUnitPrice.setEnabled(false);
	        	txtEditUnitPrice .setEnabled(false);
	        }
		    
		    txnEditRemarks= (EditText)grtnEditDialog.findViewById(R.id.txt_grtn_edit_remarks);
		    
		    txtEditBatchNo= (EditText)grtnEditDialog.findViewById(R.id.txt_txn_grtn_edit_batch);
		    		    
		    txtEditUOMPrice= (EditText)grtnEditDialog.findViewById(R.id.txt_txn_grtn_edit_uom_price);
		    
		    txtEditAmt= (EditText)grtnEditDialog.findViewById(R.id.txt_txn_grtn_edit_amt);
        	
        	btnEditExpDate = (Button) grtnEditDialog.findViewById(R.id.btn_grtn_edit_exp);
			btnEditExpDate.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					btnUpdateExpiryOnClick(v);}});
			
			// A row saved with a manually changed price reopens with the price field unlocked and
			// the button marked (C).
			if (strPriceChangeEditInd.matches("C")){
				txtEditUnitPrice.setEnabled(true);
				btnEditUnitPrice.setText(btnEditUnitPrice.getText().toString() + "(C)");
		    }
		    // Applies the same amount rule as the main quantity watcher to the dialog fields. An
		    // emptied quantity is set back to 0, which fires this watcher again.
		    txtEditQty.addTextChangedListener(new TextWatcher() {
				public void  afterTextChanged(Editable s) {
				    Double dbUnit=0.00;
				    Double dbTtl=0.00;
				    Double dbQty;
				    String strPrice=txtEditUnitPrice.getText().toString();
				    String strQty=txtEditQty.getText().toString();
				    if(IsDouble(strPrice)==false){
				    	txtEditAmt.setText("0.00");
				    }else{
				    	if(strPrice.equals("0.00")){
				    		txtEditAmt.setText("0.00");
				    	}else{
				    		if (txtEditQty.getText().toString().equals("")){
				    			txtEditQty.setText("0");
				    		}
				    		if (strPrice != null && strPrice.compareTo("") != 0 && strQty != null && strQty.compareTo("") != 0){
				    			dbUnit=Double.valueOf(0);
				    			dbUnit=Double.parseDouble(strPrice);
				    			dbQty=Double.parseDouble(strQty);
				    			dbTtl=dbUnit*dbQty;
				    			if (spin_Edit_LineType.getSelectedItem() != null) {
				    				if(((InfoFilter)spin_Edit_LineType.getSelectedItem()).getValue().matches("RET")){
				    					if(dbTtl>0){
				    						dbTtl=dbTtl*-1;
					    				}
					    			}
				    			}
				    			// Writing the price back fires the dialog's price watcher, which
				    			// repeats its UOM price check.
				    			String formatDbl = cls_format.formatCurrency(dbUnit).toString(); 
				    			txtEditUnitPrice.setText(formatDbl);
				    			txtEditAmt.setText(cls_format.formatCurrency(dbTtl).toString());	        			
				        	}		        		
				    	}
				    }
				}
				public void  beforeTextChanged(CharSequence s, int start, int count, int after){}
				public void  onTextChanged(CharSequence s, int start,int before, int count){}
				});
	        
		    // Checks the dialog price against the UOM price shown in the dialog, with commas
		    // removed, rather than dbUOMPrice, then recomputes the amount with the RET sign rule.
		    txtEditUnitPrice.addTextChangedListener(new TextWatcher() {
				public void  afterTextChanged(Editable s) {
				    Double dbUnit=0.00;
				    Double dbTtl=0.00;
				    Double dbUOM=0.00;
				    String strUOM="";
				    Double dbQty;
				    String strPrice=txtEditUnitPrice.getText().toString();
				    String strQty=txtEditQty.getText().toString();
				    if(strPrice != null && strPrice.compareTo("") !=0){
				    	strUOM=txtEditUOMPrice.getText().toString().replace(",","");
				    	dbUOM=Double.parseDouble(strUOM);
				    	if(IsDouble(strPrice)==false){
				    		txtEditAmt.setText("0.00");
				    	}else{
				    		if(strPrice.equals("0.00")){
				    			txtEditAmt.setText("0.00");
				    		}else{
				    			if (txtEditQty.getText().toString().equals("")){
				    				txtEditQty.setText("0");
				    			}
				    			if (strPrice != null && strPrice.compareTo("") != 0 && strQty != null && strQty.compareTo("") != 0){
				    				if(Double.valueOf(Double.parseDouble(strPrice)) > dbUOM){
				    					cls_dialog.Warning(cls_grtn.this, getString(R.string.strPriceCompare));
				    					txtEditUnitPrice.setFocusable(true);
				    				}else{
				    					dbUnit=Double.valueOf(0);
				    					dbUnit=Double.parseDouble(strPrice);
				    					dbQty=Double.parseDouble(strQty);
				    					dbTtl=dbUnit*dbQty;
				    					if (spin_Edit_LineType.getSelectedItem() != null) {
				    						if(((InfoFilter)spin_Edit_LineType.getSelectedItem()).getValue().matches("RET")){
				    							if(dbTtl>0){
				    								dbTtl=dbTtl*-1;
				    							}
				    						}
				    					}
				    					txtEditAmt.setText(cls_format.formatCurrency(dbTtl).toString());	        			
				    				}
				    			}		        		
				    		}
					    }
				    }
				}					
				public void  beforeTextChanged(CharSequence s, int start, int count, int after){}
				public void  onTextChanged(CharSequence s, int start,int before, int count){}
				});
	}
	private void LoadEditLineType(){
        mInfoFilter = new ArrayList<InfoFilter>();
    	Cursor csr = GrtnDB.RetrieveReason("Y");
		if (csr.moveToFirst()){
			do{
				mInfoFilter.add(new InfoFilter(csr.getString(csr.getColumnIndex("reason_name")),csr.getString(csr.getColumnIndex("reason_code"))));
			} while (csr.moveToNext());  
			csr.close();
		}
		adapterEditLineType = new ArrayAdapter<InfoFilter>(this,R.layout.frm_spinner_text, mInfoFilter);
        adapterEditLineType.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spin_Edit_LineType.setAdapter(adapterEditLineType);
        spin_Edit_LineType.setOnItemSelectedListener(this);
	}
    //method for collect by            
    private void LoadCollBy(){
    	Integer intExistingCollBy=0;
    	spin_Coll_By = (Spinner) findViewById(R.id.cbo_txn_grtn_coll_by);
        spin_Coll_By.setOnItemSelectedListener(this);
        mInfoFilter = new ArrayList<InfoFilter>();		        	
		try{
			Cursor cursor  = GrtnDB.RetrieveCollBy();
	    	int collName = cursor.getColumnIndexOrThrow("coll_name");
	    	int collCode = cursor.getColumnIndexOrThrow("coll_code");
	    	if (cursor.moveToFirst()){
				do{
					mInfoFilter.add(new InfoFilter(cursor.getString(collName), cursor.getString(collCode)));
					if(strMode.matches("E")){
			    		// There is no Select entry in this list, so the cursor position is the
			    		// spinner position.
			    		if(cursor.getString(collCode).matches(strCollByCode)){
			    			intExistingCollBy = cursor.getPosition();
					     }
		    		}
				} while (cursor.moveToNext());   
			}
			adapterCollBy= new ArrayAdapter<InfoFilter>(this,R.layout.frm_spinner_text, mInfoFilter);		      
			adapterCollBy.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spin_Coll_By.setAdapter(adapterCollBy);
			spin_Coll_By.setOnItemSelectedListener(this);
			 if(strMode.matches("E")){
				 spin_Coll_By.setSelection(intExistingCollBy);
			 } 
			}catch(Exception ex)
			{ 		
			   cls_dialog.Err(cls_grtn.this,ex.getMessage());
		    }	 
		    } 
    
    /**
     * Fills the storage locations from reason type W. A new transaction preselects the entry with
     * one fixed code, a stored one preselects strStorageCode, and with no match the first entry
     * stays selected.
     */
    private void LoadStorageLoc(){
    	Integer intStoragePosition=0;
    	spin_Storage = (Spinner)findViewById(R.id.cbo_txn_grtn_storage);
        spin_Storage.setOnItemSelectedListener(this);
        mInfoFilter = new ArrayList<InfoFilter>();		        	
		try{
			Cursor cursor  = GrtnDB.RetrieveReason("W");
			int StorageName = cursor.getColumnIndexOrThrow("reason_name");
	    	int StorageCode = cursor.getColumnIndexOrThrow("reason_code");
	    	if (cursor.moveToFirst()){
				do{
					mInfoFilter.add(new InfoFilter(cursor.getString(StorageName), cursor.getString(StorageCode)));
					if(strMode.matches("N")){
						if(cursor.getString(StorageCode).equals("9163")){
				    		intStoragePosition= cursor.getPosition();
				    	}
					}else{
						if(cursor.getString(StorageCode).matches(strStorageCode)){
				    		intStoragePosition= cursor.getPosition();
				    	}
					}	
				} while (cursor.moveToNext());   
			}
			adapterStorage= new ArrayAdapter<InfoFilter>(this,R.layout.frm_spinner_text, mInfoFilter);		      
			adapterStorage.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spin_Storage.setAdapter(adapterStorage);
			spin_Storage.setOnItemSelectedListener(this);
			if((cls_variable.getSalesAreaCode().contains("M1") || cls_variable.getSalesAreaCode().contains("M2")) && intStoragePosition != null){
		    		spin_Storage.setSelection(intStoragePosition);
			}
			if(intStoragePosition != null){
				spin_Storage.setSelection(intStoragePosition);
			}

			}catch(Exception ex)
			{ 		
			   cls_dialog.Err(this,ex.getMessage());
		    }	 
    } 
    
    /**
     * Fills the header reasons from reason type H; in edit mode it selects the stored
     * strHdrReasonCode.
     */
    private void LoadHdrReason(){
    	Integer intExistingHdrPosition=0;
    	spin_Hdr_Reason = (Spinner) findViewById(R.id.cbo_txn_grtn_hdr_reason);
        spin_Hdr_Reason.setOnItemSelectedListener(this);
        mInfoFilter = new ArrayList<InfoFilter>();		        	
		try{
			Cursor cursor  = GrtnDB.RetrieveReason("H");
			int ReasonName = cursor.getColumnIndexOrThrow("reason_name");
	        int ReasonCode = cursor.getColumnIndexOrThrow("reason_code");
	    	if (cursor.moveToFirst()){
				do{
					mInfoFilter.add(new InfoFilter(cursor.getString(ReasonName), cursor.getString(ReasonCode)));
					if(strMode.matches("E")){
			    		if(cursor.getString(ReasonCode).matches(strHdrReasonCode)){
			    			intExistingHdrPosition=cursor.getPosition();
					    }
		    		}
				} while (cursor.moveToNext());   
			}
			adapterHdrReason= new ArrayAdapter<InfoFilter>(this,R.layout.frm_spinner_text, mInfoFilter);		      
			adapterHdrReason.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spin_Hdr_Reason.setAdapter(adapterHdrReason);
			spin_Hdr_Reason.setOnItemSelectedListener(this);
		    if(strMode.matches("E")){
			  spin_Hdr_Reason.setSelection(intExistingHdrPosition);
			}
		}catch(Exception ex)
		{ 		
			cls_dialog.Err(this,ex.getMessage());
	    }	    
	} 
    
    //load uom info
    private void LoadPrdUom(String strPrdCode){   	
		Integer intBasedUOMPos=0;
   		spin_UOM = (Spinner)findViewById(R.id.cbo_txn_grtn_uom);
        spin_UOM.setOnItemSelectedListener(this);
        mInfoFilter = new ArrayList<InfoFilter>();		        	
		try{
        	Cursor cursor  = GrtnDB.RetrievePrdUom(strPrdCode);
        	int based_uom = cursor.getColumnIndexOrThrow("based_uom");
        	cursor.moveToFirst();     				
			while (!cursor.isAfterLast())
			    {    					
  					mInfoFilter.add(new InfoFilter(cursor.getString(cursor.getColumnIndexOrThrow("uom_code")), cursor.getString(cursor.getColumnIndexOrThrow("lowest_price"))));
  					if(cursor.getString(based_uom).matches("1")){
  						intBasedUOMPos=cursor.getPosition();
  					}
  					cursor.moveToNext();
			}    				
			adapterUOM= new ArrayAdapter<InfoFilter>(this,R.layout.frm_spinner_text, mInfoFilter);		      
			adapterUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spin_UOM.setAdapter(adapterUOM);
			spin_UOM.setOnItemSelectedListener(this);
			}catch(Exception ex)
			{ 		
			   cls_dialog.Err(cls_grtn.this,ex.getMessage());
		    } 
    }
    
    /**
     * Builds the same UOM list for the edit dialog and selects the entry whose code equals the
     * line's saved UOM.
     */
    private void LoadEditPrdUom(String strPrdCode,String strUOMCode){   	
		try{
			mUOMFilter = new ArrayList<InfoFilter>();	
        	Cursor cursor  = GrtnDB.RetrieveEditPrdUom(strPrdCode);
        	int uomCode = cursor.getColumnIndexOrThrow("uom_code");
        	int uomPrice = cursor.getColumnIndexOrThrow("lowest_price");
			cursor.moveToFirst();     				
			while (!cursor.isAfterLast()){  
					if((strUOMCode != null) && (strUOMCode.compareTo("") !=0 )){
						if((cursor.getString(cursor.getColumnIndex("uom_code")).equals(strUOMCode))){
							intEditUOMPosition=cursor.getPosition();
						}
					}
  					mUOMFilter.add(new InfoFilter(cursor.getString(uomCode), cursor.getString(uomPrice)));
  					cursor.moveToNext();
			} 
			cursor.close();
			adapterEditUOM= new ArrayAdapter<InfoFilter>(this,R.layout.frm_spinner_text, mUOMFilter);		      
			adapterEditUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spin_Edit_UOM.setAdapter(adapterEditUOM);
			// Setting the adapter and selection makes onItemSelected copy that UOM's price into
			// the dialog's UOM price field.
			if(intEditUOMPosition != null){
				spin_Edit_UOM.setSelection(intEditUOMPosition);
			}
			}catch(Exception ex)
			{ 		
			   cls_dialog.Err(cls_grtn.this,ex.getMessage());
		    } 
    }
    
    //load reason
    private void LoadReason(){   	
        spin_Reason = (Spinner)findViewById(R.id.cbo_txn_grtn_reason);
        spin_Reason.setOnItemSelectedListener(this);
        mInfoFilter = new ArrayList<InfoFilter>();		        	
		try{
        	Cursor cursor  = GrtnDB.RetrieveReason("R");
	        int ReasonName = cursor.getColumnIndexOrThrow("reason_name");
	        int ReasonCode = cursor.getColumnIndexOrThrow("reason_code");
	        mInfoFilter.add(new InfoFilter(getString(R.string.strSelect), "0"));
	        if (cursor.moveToFirst()){
	            			do{
				                mInfoFilter.add(new InfoFilter(cursor.getString(ReasonName), cursor.getString(ReasonCode)));
				                } while (cursor.moveToNext());   
			    }
			adapterReason = new ArrayAdapter<InfoFilter>(this,R.layout.frm_spinner_text, mInfoFilter);		      
			adapterReason.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spin_Reason.setAdapter(adapterReason);
			spin_Reason.setOnItemSelectedListener(this);
			}catch(Exception ex)
			{ 		
			   cls_dialog.Err(cls_grtn.this,ex.getMessage());
		    }	 
    } 
    
    //load line type
    private void LoadLineType(){   	
    	TextView lblLineTYpe = (TextView)findViewById(R.id.lbl_grtn_line_type);
        if(!cls_variable.retrieveLockSetting("txn_ret_line_type")){
        	spin_LineType.setVisibility(View.GONE);
        	lblLineTYpe.setVisibility(View.GONE);
        }else{
	    	
	        mInfoFilter = new ArrayList<InfoFilter>();	        	
			try{
	        	Cursor cursor  = GrtnDB.RetrieveReason("Y");
		        int ReasonName = cursor.getColumnIndexOrThrow("reason_name");
		        int ReasonCode = cursor.getColumnIndexOrThrow("reason_code");
		        if (cursor.moveToFirst()){
		            			do{
			                mInfoFilter.add(new InfoFilter(cursor.getString(ReasonName), cursor.getString(ReasonCode)));
			                } while (cursor.moveToNext());   
				    }
				adapterLineType = new ArrayAdapter<InfoFilter>(this,R.layout.frm_spinner_text, mInfoFilter);		      
				adapterLineType.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
				spin_LineType.setAdapter(adapterLineType);
				spin_LineType.setOnItemSelectedListener(this);
			}catch(Exception ex)
			{ 		
			   cls_dialog.Err(cls_grtn.this,ex.getMessage());
		    }	 
        }
    } 
   /*******method for product by product code and product barcode*****************************/
    //method for product code searching            
	 private void LoadPrdByCode(String strPrdCode,String strPrdExc){
	        try{
	            Cursor cursor  = GrtnDB.RetrievePrdByCode(strPrdCode, strPrdExc);
	            //bind to text box product code and name and uom
	            if((cursor.getCount()== 1)){
	            	cursor.moveToFirst();
	     			while (!cursor.isAfterLast())
	     			    { 
	     			           // An excluded product is refused before anything is filled, and the
	     			           // typed code is cleared.
	     			           if (cls_variable.retrieveLockSetting("txn_grt_prd_exc_check")){
	     			        	  if(cursor.getString(cursor.getColumnIndex("exc_ind")).equals("1")){
	     			        		  cls_dialog.Warning(this, getString(R.string.strExclusionPrdCode));
	     			        			 txtPrdCode.setText("");
	     			        			 return;
	     			        	  }
	     			           }
		 		 		           if (!(cursor.getString(cursor.getColumnIndex("prd_name")) ==null || cursor.getString(cursor.getColumnIndex("prd_name")).compareTo("")==0))
				 		           {
				 		        	   txtPrdName.setText(cursor.getString(cursor.getColumnIndex("prd_name")));
				 		           } 		           
	     						   cursor.moveToNext();
	    			    }  
	     			// Loads the UOMs for the code in the box; selecting a UOM then sets the price.
	     			LoadPrdUom(txtPrdCode.getText().toString());
	            }else{
	            	if(cursor.getCount() > 1){	
	            		//load multiple product list activity
	            		Intent i = new Intent(this, cls_txn_multiple_prd.class);
	            		// The picker reads its search code from this static field, so it must be
	            		// set before the activity starts.
	            		cls_txn_multiple_prd.strMultiplePrdCode = strPrdCode; 
	            		startActivityForResult(i,MULTIPLE_PRD_ID);
	            		return;
	            	}
	            	txtPrdCode.setText("");
	
	            }
	            // Only the no-match case reaches this warning; the single-match case has a count
	            // of 1 and several matches have already returned.
	            if (cursor.getCount() < 1){
	            	 cls_dialog.Warning(this, getString(R.string.strUnknownPrdCode));
	           }
	        }catch(Exception ex)
	        {
	        	cls_dialog.Err(this, ex.getMessage());
	        }
	    }
	 
	//method for search by ean                
 	 private void LoadPrdByBarcode(String strBarcode,String strPrdExc){
	        try{
	            Cursor curByBarcode  = GrtnDB.RetrievePrdByBarcode(strBarcode, strPrdExc);
	            // The barcode is written back first so the picker and the grid row get the exact
	            // text searched.
	            txtEanNo.setText(strBarcode);
	            if(curByBarcode.getCount()== 1){
	            	curByBarcode.moveToFirst();
	     			while (!curByBarcode.isAfterLast())
	     			    { 
			     			 if (cls_variable.retrieveLockSetting("txn_grt_prd_exc_check")){
			     	        	  if(curByBarcode.getString(curByBarcode.getColumnIndex("exc_ind")).equals("1")){
			     	        		  cls_dialog.Warning(this, getString(R.string.strExclusionPrdCode));
			     	        			 txtEanNo.setText("");
			     	        			txtPrdCode.setText("");
			     	        			txtPrdName.setText("");
			     	        			 return;
			     	        	  }
			     	       } 
		 		 		 
				 		         if (!(curByBarcode.getString(curByBarcode.getColumnIndex("prd_code")) ==null || curByBarcode.getString(curByBarcode.getColumnIndex("prd_code")).compareTo("")==0)){
				 		             			    txtPrdCode.setText(curByBarcode.getString(curByBarcode.getColumnIndex("prd_code")));
				 		         }
				 		         if (!(curByBarcode.getString(curByBarcode.getColumnIndex("prd_name")) ==null || curByBarcode.getString(curByBarcode.getColumnIndex("prd_name")).compareTo("")==0))
				 		         {
				 		             			    txtPrdName.setText(curByBarcode.getString(curByBarcode.getColumnIndex("prd_name")));
				 		         }		           
	     						   curByBarcode.moveToNext();
	    			    }  
	     			LoadPrdUom(txtPrdCode.getText().toString());
	            }else{
	            	if(curByBarcode.getCount() > 1){	
	            		//load multiple barcode product list activity
	            		Intent i = new Intent(this, cls_txn_barcode.class);
	            		cls_txn_barcode.curBarcode=curByBarcode; 
	            		cls_txn_barcode.strBarcode=txtEanNo.getText().toString();
	            		startActivityForResult(i,BAR_ID);

	            		return;
	            	}
	            	// No match clears the barcode, code and name together, so no half-filled
	            	// product remains.
	            	txtEanNo.setText("");
	            	txtPrdCode.setText("");
         			txtPrdName.setText("");
	            }
	           if (curByBarcode.getCount() < 1){
	            	 cls_dialog.Warning(this, getString(R.string.strUnknownBarcode));
	           }
	        }catch(Exception ex)
	        {
	            cls_dialog.Err(this, ex.getMessage());
	        }
	    }
    
    //*****************************Setup product list detail level*****************************
    private void SetupPrdSummDtl()
    {
        //Return Detail
    	dtGrtntDtl = new cls_datatable();
    	dtGrtntDtl.addColumn("ind");//0
    	dtGrtntDtl.addColumn("line_no");//1
    	dtGrtntDtl.addColumn("txn_no");//2
    	dtGrtntDtl.addColumn("prd_name");//3
    	dtGrtntDtl.addColumn("batch_no");//4
    	dtGrtntDtl.addColumn("uom_code");//5
    	dtGrtntDtl.addColumn("ret_qty");//6
    	dtGrtntDtl.addColumn("list_price");//7
    	dtGrtntDtl.addColumn("reason_code");//8
    	dtGrtntDtl.addColumn("reason_name");//9
    	dtGrtntDtl.addColumn("ret_amt");//10
    	dtGrtntDtl.addColumn("exp_date");//11
    	dtGrtntDtl.addColumn("ret_type");//12
    	dtGrtntDtl.addColumn("ean_no");//13
    	dtGrtntDtl.addColumn("prd_id");//14
    	dtGrtntDtl.addColumn("remarks");//15
    	dtGrtntDtl.addColumn("cart_id");//16
    	dtGrtntDtl.addColumn("actual_price");//17
    	dtGrtntDtl.addColumn("prd_code");//18
    	dtGrtntDtl.addColumn("line_type");//19
    	dtGrtntDtl.addColumn("list_price_ind");//20
    }
    
    private void SetupPrdSummHdr()
    {
        //Return Header
    	dtGrtntHdr = new cls_datatable();
    	dtGrtntHdr.addColumn("txn_no"); //0
    	dtGrtntHdr.addColumn("txn_status"); //1
    	dtGrtntHdr.addColumn("cust_code"); //2
    	dtGrtntHdr.addColumn("cont_code");//3
    	dtGrtntHdr.addColumn("cont_name");//4
    	dtGrtntHdr.addColumn("sales_area_code");//5
    	dtGrtntHdr.addColumn("salesrep_code");//6
    	dtGrtntHdr.addColumn("visit_id");//7
    	dtGrtntHdr.addColumn("txn_date_in");//8
    	dtGrtntHdr.addColumn("txn_date_out");//9
    	dtGrtntHdr.addColumn("ttl_ret_amt");//10
    	dtGrtntHdr.addColumn("act_txn_date");//11
    	dtGrtntHdr.addColumn("remarks");//12
    	dtGrtntHdr.addColumn("print_count");//13
    	dtGrtntHdr.addColumn("reason_code");//14
    	dtGrtntHdr.addColumn("reason_name");//15
    	dtGrtntHdr.addColumn("coll_by");//16
    	dtGrtntHdr.addColumn("ref_no");//17
    	dtGrtntHdr.addColumn("signature");//18
    	dtGrtntHdr.addColumn("ref_type");//19
    	dtGrtntHdr.addColumn("txn_timestamp");//20
    	dtGrtntHdr.addColumn("coll_byname");//21
    	dtGrtntHdr.addColumn("sloc_code");//22
    	dtGrtntHdr.addColumn("ctn_no");//23
    	dtGrtntHdr.addColumn("voucher_no");//24
    	dtGrtntHdr.addColumn("storage");//25
    }
    
    //method to add datagrid
    private void AddPrdDtl(){

    	String strPrdCode= txtPrdCode.getText().toString();
    	String strUnitPrice= txtUnitPrice.getText().toString();
     	String strRetQty= txtQty.getText().toString();
     	String strUomPrice= txtUOMPrice.getText().toString();
     	String strLineType="0";
		if (spin_LineType.getSelectedItem() != null) {
			strLineType=(((InfoFilter)spin_LineType.getSelectedItem()).getValue());
		}

        try
        {
        	if(IsValidTxn(strReasonCode,strPrdCode,strUnitPrice,strRetQty,strUOMCode,strUomPrice,strLineType))
        	{
        		String strBatchNo = txtBatchNo.getText().toString();
        		if (strBatchNo == null || strBatchNo.compareTo("") == 0)
        		{
        			strBatchNo = "";
        		}
        		// Key example: code P1, batch B2, price 2.50 and line type RET give P1B22.50RET;
        		// an empty batch simply drops out of the key.
        		String strKey = strPrdCode.concat(strBatchNo).concat(strUnitPrice).concat(strLineType);
				Object v=map.get(strKey);
				// A matching key means this product, batch, price and line type are already
				// listed, so nothing is added.
				if(v !=null){
					v.toString();
					 cls_dialog.Warning(this, getString(R.string.strDuplicateProduct));
				}
				else
				{
	    			cls_datatable.cls_datarow dr = dtGrtntDtl.newRow();//add row
	    			dr.set("ind", "");
	    			dr.set("line_no", String.valueOf(dtGrtntDtl.getRowSize() + 1));
	    			dr.set("txn_no", txtTxnNo.getText().toString());
	    			dr.set("prd_name", txtPrdName.getText().toString());
	    			dr.set("batch_no", strBatchNo);
	    			dr.set("uom_code", strUOMCode);
	    			dr.set("ret_qty", strRetQty);
	    			if (strReasonCode != null)
	                {
	    				dr.set("reason_code", strReasonCode);
	                }
	                else
	                {
	                	dr.set("reason_code", "");
	                }
	    			if (strReasonCode != null)
	                {
	    				dr.set("reason_name", strReasonName);
	                }
	                else
	                {
	                	dr.set("reason_name", "");
	                }
	    			dr.set("ean_no", txtEanNo.getText().toString());
	    			dr.set("prd_id", strPrdCode);
	    			dr.set("exp_date", txtExpiryDate.getText().toString());
	    			dr.set("remarks", txtRemarks 	.getText().toString());
	    			dr.set("actual_price", txtUOMPrice.getText().toString());
	    			// Without a line-type selection (setting off), the line type is stored as 0.
	    			if (spin_LineType.getSelectedItem() != null) {
	    				dr.set("line_type", ((InfoFilter)spin_LineType.getSelectedItem()).getValue());
	    				if(((InfoFilter)spin_LineType.getSelectedItem()).getValue().matches("RET")){
		    				dr.set("list_price",txtUnitPrice.getText().toString());
		    				dr.set("ret_amt",txtAmt.getText().toString());
		    			}else{
		    				dr.set("list_price",txtUnitPrice.getText().toString());
		    				dr.set("ret_amt",txtAmt.getText().toString());
		    			}
	    			}else{
	    				dr.set("line_type", "0");
	    				dr.set("list_price",txtUnitPrice.getText().toString());
	    				dr.set("ret_amt",txtAmt.getText().toString());
	    			}
	    			// Records whether this line's price was typed by hand (C), so the edit dialog
	    			// can reopen it unlocked.
	    			dr.set("list_price_ind", strPriceChangeInd);   			
	    			dtGrtntDtl.add(dr);//add into datatable
	    			// Registers the key only after the row is in the table, so a later add with
	    			// the same key is refused.
	    			map.put(strKey, strKey);
	    			lv.refresh();
	    			// The total and record count are recomputed from all rows before the entry is
	    			// cleared for the next line.
	    			GetTtlRetAmt();
	                ClearContent();
	                
				}
        	}
    	}catch(Exception ex)
    	{
    		cls_dialog.Err(this, ex.getMessage());
    	}
    }
    
  //load Header date from DB (edit)
    private void LoadTRAHdr(String strTxnNo){
 		Cursor csr = GrtnDB.rtrvTRAHdr(strTxnNo);
 		csr.moveToFirst();
 		while (!csr.isAfterLast()) {
 				for(int j=0;j<csr.getColumnCount();j++){
 					Integer intTxn = csr.getColumnIndex("txn_no");
 					String strTxn = csr.getString(intTxn);
 					txtTxnNo.setText(csr.getString(csr.getColumnIndex("txn_no")));
 					strCustCode = csr.getString(csr.getColumnIndex("cust_code"));
 					txtCustCode.setText(csr.getString(csr.getColumnIndex("cust_code")));
                	txtCustName.setText(csr.getString(csr.getColumnIndex("cust_name")));
                	txtRefNo.setText(csr.getString(csr.getColumnIndex("ref_no")));
					txtHdrRemarks.setText(csr.getString(csr.getColumnIndex("remarks")));
                	txtCarton.setText(csr.getString(csr.getColumnIndex("ctn_no")));
                	strCollByCode = csr.getString(csr.getColumnIndex("coll_code"));
                	strStorageCode = csr.getString(csr.getColumnIndex("sloc_code"));
                	strHdrReasonCode = csr.getString(csr.getColumnIndex("reason_code"));
                	strCreatedDate = csr.getString(csr.getColumnIndex("txn_date_out"));	
                	strDateIn = csr.getString(csr.getColumnIndex("txn_date_in"));
                	strDateOut = csr.getString(csr.getColumnIndex("txn_date_out"));
                	strVisitID = csr.getString(csr.getColumnIndex("visit_id"));
                	strSalesrepCode = csr.getString(csr.getColumnIndex("salesrep_code"));
                	strSalesAreaCode = csr.getString(csr.getColumnIndex("sales_area_code"));
                	strContCode = csr.getString(csr.getColumnIndex("cont_code"));
        			strContName  = csr.getString(csr.getColumnIndex("cont_name"));
					if(csr.getString(csr.getColumnIndex("voucher_no")) !=null && csr.getString(csr.getColumnIndex("voucher_no")).compareTo("") != 0){
						txtVoucher.setText(csr.getString(csr.getColumnIndex("voucher_no")));
					}else{
						txtVoucher.setText("");
					}
 				}
 			 csr.moveToNext();			 
 		}
    }
    
  //load Header date from DB (copy)
    private void  LoadCancelTRAHdr(String strTxnNo){
 		Cursor csr = GrtnDB.rtrvTRAHdr(strTxnNo);
 		csr.moveToFirst();
 		while (!csr.isAfterLast()) {
 				for(int j=0;j<csr.getColumnCount();j++){
 					txtCarton.setText(csr.getString(csr.getColumnIndex("ctn_no")));
                	strCollByCode = csr.getString(csr.getColumnIndex("coll_code"));
                	strStorageCode = csr.getString(csr.getColumnIndex("sloc_code"));
 				}
 			 csr.moveToNext();			 
 		}
    }
    
    
  //(edit) Detail
    private void LoadTRADtl(String strTxnNo)
    {
	 Cursor csr = GrtnDB.rtrvTRADtl(strTxnNo);
     Format sdf = NumberFormat.getInstance();   
   	 csr.moveToFirst();
	 	while (!csr.isAfterLast())
	 	{
	 		cls_datatable.cls_datarow dr = dtGrtntDtl.newRow();// new row
	    	for (int j = 0; j < csr.getColumnCount(); j++)
		    {	    		
	    		dr.set("ind", "");
	    		dr.set("txn_no",csr.getString(csr.getColumnIndex("txn_no")));
	    		dr.set("line_no", String.valueOf(dtGrtntDtl.getRowSize() + 1));
	    		dr.set("prd_id", csr.getString(csr.getColumnIndex("prd_code")));
	    		dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
	    		dr.set("batch_no", csr.getString(csr.getColumnIndex("batch_no")));
	    		dr.set("uom_code", csr.getString(csr.getColumnIndex("uom_code")));
	    		dr.set("ret_qty", csr.getString(csr.getColumnIndex("ret_qty")));
	    		dr.set("list_price", sdf.format(Double.valueOf(csr.getDouble(csr.getColumnIndex("list_price")))).replace(",",""));
	    		dr.set("reason_code",csr.getString(csr.getColumnIndex("reason_code")));
	    		dr.set("reason_name",csr.getString(csr.getColumnIndex("reason_name")));
	    		dr.set("ret_amt",sdf.format(Double.valueOf(csr.getDouble(csr.getColumnIndex("ret_amt")))).replace(",",""));
	    		dr.set("ean_no", csr.getString(csr.getColumnIndex("ean_no")));
	    		dr.set("exp_date", csr.getString(csr.getColumnIndex("exp_date")));
	    		dr.set("remarks", csr.getString(csr.getColumnIndex("remarks")));
	    		dr.set("actual_price", sdf.format(Double.valueOf(csr.getDouble(csr.getColumnIndex("actual_price")))).replace(",",""));
        		dr.set("line_type",csr.getString(csr.getColumnIndex("line_type")));		
        		dr.set("list_price_ind",csr.getString(csr.getColumnIndex("list_price_ind")));
        		// Registering the stored keys stops the same product, batch, price and line type
        		// from being added again while editing.
        		String strKey = csr.getString(csr.getColumnIndex("prd_code")).concat(csr.getString(csr.getColumnIndex("batch_no"))).concat(csr.getString(csr.getColumnIndex("list_price"))).concat(csr.getString(csr.getColumnIndex("line_type")));	        		
        		Object v=map.get(strKey);
	        	map.put(strKey, strKey);

		    }
	    	dtGrtntDtl.add(dr);
	    	csr.moveToNext();
	    }

		GetTtlRetAmt();
		tabs.setCurrentTab(2);
    }
    
  //(copy) Detail
    private void LoadCancelTRADtl(String strTxnNo)
    {
	 Cursor csr = GrtnDB.rtrvTRADtl(strTxnNo);
   	 csr.moveToFirst();
	 	while (!csr.isAfterLast()){
	 		cls_datatable.cls_datarow dr = dtGrtntDtl.newRow();// new row
	    	for (int j = 0; j < csr.getColumnCount(); j++){	    		
	    		dr.set("ind", "");
	    		dr.set("txn_no",txtTxnNo.getText().toString());
	    		dr.set("line_no", String.valueOf(dtGrtntDtl.getRowSize() + 1));
	    		dr.set("prd_id", csr.getString(csr.getColumnIndex("prd_code")));
	    		dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
	    		dr.set("batch_no", csr.getString(csr.getColumnIndex("batch_no")));
	    		dr.set("uom_code", csr.getString(csr.getColumnIndex("uom_code")));
	    		dr.set("ret_qty", csr.getString(csr.getColumnIndex("ret_qty")));
	    		dr.set("list_price", csr.getString(csr.getColumnIndex("list_price")));
	    		dr.set("reason_code",csr.getString(csr.getColumnIndex("reason_code")));
	    		dr.set("reason_name",csr.getString(csr.getColumnIndex("reason_name")));
	    		dr.set("ret_amt", csr.getString(csr.getColumnIndex("ret_amt")));
	    		dr.set("ean_no", csr.getString(csr.getColumnIndex("ean_no")));
	    		dr.set("exp_date", csr.getString(csr.getColumnIndex("exp_date")));
	    		dr.set("remarks", csr.getString(csr.getColumnIndex("remarks")));
	    		dr.set("actual_price", csr.getString(csr.getColumnIndex("actual_price")));
	    		dr.set("line_type","0");	
		    	dr.set("list_price_ind", strPriceChangeInd);
		    	
		    	String strKey = csr.getString(csr.getColumnIndex("prd_code")).concat(csr.getString(csr.getColumnIndex("batch_no"))).concat(csr.getString(csr.getColumnIndex("list_price"))).concat(csr.getString(csr.getColumnIndex("line_type")));	        		
        		Object v=map.get(strKey);
	        	map.put(strKey, strKey);

		    }
	    	dtGrtntDtl.add(dr);
	    	csr.moveToNext();
	    }

		GetTtlRetAmt();
		lv.refresh();
		tabs.setCurrentTab(2);
    }
    /***************************End Line Item Adding*******************************/
    //method for data validation
    public Boolean IsValidTxn(String strReasonCode,String strPrdCode,String strUnitPrice,String strQty,String strUOM,String strUOMPrice,String strLineType) throws ParseException
	{   
    	Double dbPrice=0.00;
    		Double dbUOMPrice=0.00;
        		// An empty price counts as 0 here, so an empty UOM price with a positive unit
        		// price fails the comparison.
        		if((strUnitPrice != null )&&(strUnitPrice.compareTo("") !=0 )){
        		dbPrice=Double.parseDouble(strUnitPrice.replace(",", ""));
        	}
        		if((strUOMPrice != null )&&(strUOMPrice.compareTo("") !=0 )){
        		dbUOMPrice=Double.parseDouble(strUOMPrice.replace(",", ""));
        	}
    		if (cls_variable.retrieveLockSetting("txn_ret_line_type")){
    			if ((((strReasonCode == null) || (strReasonCode.compareTo("") ==0 ))&strLineType.matches("RET")) || (strPrdCode == null) || (strPrdCode.compareTo("")==0)||(strUnitPrice == null)||(strUnitPrice.compareTo("")==0)||(strQty==null)||(strQty.compareTo("") == 0)||(strQty.equals("0"))||(strUOM == null)||(strUOM.compareTo("")==0)||(dbPrice>dbUOMPrice)||(strQty.startsWith("0")))
    	    	{ 
    	    		// With no product code the only warning shown is Select Product, whatever else
    	    		// is missing.
    	    		if ((strPrdCode != null) && (strPrdCode.compareTo("") !=0 )){
    	    		if(strQty.startsWith("0")){
    	    			cls_dialog.Warning(this,getString(R.string.strInvalidQty));
    	    		}else if(cls_variable.retrieveLockSetting("txn_ret_line_type") && (((strReasonCode == null) || (strReasonCode.compareTo("") ==0 ))&strLineType.matches("RET"))){
    	    			cls_dialog.Warning(this,getString(R.string.strSelectReason));
    	    		}else{
    	    			if (!cls_variable.retrieveLockSetting("txn_ret_line_type") && ((strReasonCode == null) || (strReasonCode.compareTo("") ==0 ))){
    	    				cls_dialog.Warning(this,getString(R.string.strSelectReason));
    	    			}else{
	    	    			
		    	    		if((strQty==null)||(strQty.compareTo("") == 0) || (strQty.equals("0"))){
	    	    				txtQty.setFocusable(true);
		    	    			cls_dialog.Warning(this,getString(R.string.strEnterQuantity));
		    	    		}else{
			    	    		if((strUnitPrice == null)||(strUnitPrice.compareTo("")==0)){
			    	    			cls_dialog.Warning(this,getString(R.string.strEnterUnitPrice));
			    	    			txtUnitPrice.setFocusable(true);
			    	    		}else{
				    	    		if ((strUOM == null)||(strUOM.compareTo("")==0))
				        			{
				        				cls_dialog.Warning(this,getString(R.string.strSelectUOM));
				        			}else{
					    	    		if(dbPrice>dbUOMPrice){
					    	    			cls_dialog.Warning(this,getString(R.string.strPriceCompare));
				
					    	    		}
				        			}
			    	    		}
		    	    		}
    	    			}
	    	    		
	    	    	}
    	    	}else{
    	    		cls_dialog.Warning(this,getString(R.string.strSelectProduct));
    	    		txtPrdCode.setFocusable(true);
    	    	}
    	    		return false;
    	    	}return true; 
    		}
    		else{
    	    	// Without line types every line needs a reason; the warnings below follow the same
    	    	// order as in the line-type branch.
    	    	if ((strReasonCode == null) || (strReasonCode.compareTo("") ==0 ) || (strPrdCode == null) || (strPrdCode.compareTo("")==0)||(strUnitPrice == null)||(strUnitPrice.compareTo("")==0)||(strQty==null)||(strQty.compareTo("") == 0)||(strQty.equals("0"))||(strUOM == null)||(strUOM.compareTo("")==0)||(dbPrice>dbUOMPrice)||(strQty.startsWith("0")))
    	    	{ 
    	    		if ((strPrdCode != null) && (strPrdCode.compareTo("") !=0 )){
    	    		if(strQty.startsWith("0")){
    	    			cls_dialog.Warning(this,getString(R.string.strInvalidQty));
    	    		}else if((strReasonCode == null) || (strReasonCode.compareTo("") ==0 )){
    	    			cls_dialog.Warning(this, getString(R.string.strSelectReason));
    	    		}else if((strQty==null)||(strQty.compareTo("") == 0) || (strQty.equals("0"))){
    	    			txtQty.setFocusable(true);
	    	    		cls_dialog.Warning(this,getString(R.string.strEnterQuantity));
	    	    	}else if((strUnitPrice == null)||(strUnitPrice.compareTo("")==0)){
	    	    		cls_dialog.Warning(this,getString(R.string.strEnterUnitPrice));
	    	    		txtUnitPrice.setFocusable(true);
	    	    	}else if ((strUOM == null)||(strUOM.compareTo("")==0))
	        		{
	    				cls_dialog.Warning(this,getString(R.string.strSelectUOM));
	        		}else if(dbPrice>dbUOMPrice){
	    	    		cls_dialog.Warning(this,getString(R.string.strPriceCompare));
	    	    	}
    	    	}else{
    	    		cls_dialog.Warning(this,getString(R.string.strSelectProduct));
    	    		txtPrdCode.setFocusable(true);
    	    	}
    	    		return false;
    	    	}return true;  
    		}
	}
    /*************************** END validation **********************/
    //method for clear line item entry
    private void ClearContent(){
        txtEanNo.setText("");
        txtPrdCode.setText("");
        txtPrdName.setText("");
        txtUOMPrice.setText("0.00");
        if (adapterUOM != null){
        	adapterUOM.clear();
        }
        // Position 0 is the Select entry, and the code is emptied directly because onItemSelected
        // ignores that position.
        spin_Reason.setSelection(0);
        strReasonCode = "";
        spin_LineType.setSelection(0);
        strLineTypeCode = "";
        txtBatchNo.setText("");
        txtQty.setText("");
        txtUnitPrice.setText("");
        txtAmt.setText("0.00");
        txtRemarks.setText("");
        txtExpiryDate.setText("");
        txtPrdCode.setFocusable(true);
        if(cls_variable.retrieveSetupSettingValue("txn_ret_pric_ovr").equals("1")){
        	strPriceChangeInd="S";
        	txtUnitPrice.setEnabled(false);
        	btnUomPrice.setEnabled(true);
		}else{	
        	strPriceChangeInd="";
        }
        txtUnitPrice.setEnabled(false);
        btnUomPrice.setText(btnUomPrice.getText().toString().replace("(C)", ""));
    }
    
    //method for saving daily txn summary
    private void UpdateDailyTxnSumm() {
		String strDate = cls_format.formatShortDate(java.util.Calendar.getInstance());
		Double dblTtlAmt= Double.valueOf(0);
		String strTxnAmt=txtTtlRetAmt.getText().toString().replace(",", "");
	    // The total field is formatted, so its commas are removed before parsing.
	    dblTtlAmt=Double.parseDouble(strTxnAmt);
		DailyTxnSummDataItem data = cls_txn_daily_txn_summ.GetTxnDailyTxnSumm("RET",strDate);
		try {
			if(data.getId()!= null){
				dblTtlAmt = data.getAmount() + dblTtlAmt;
				cls_txn_daily_txn_summ.Update_TBL_TXN_DAILY_TXN_SUMM(strDate, 
						(data.getCount() + 1), dblTtlAmt.toString(),"RET", data.getId());
			}else{
				cls_txn_daily_txn_summ.Insert_TBL_TXN_DAILY_TXN_SUMM(strDate, "1", dblTtlAmt.toString(),"RET");
			}
		
		}catch (Exception e) {
				cls_dialog.Err(this, e.getMessage());
		}
		
	}
    
    // method to save goods return transaction
    private void SaveGrtnTxn(String strKiv)
    {   	
    	if(! (txtTxnNo.getText().toString()==null || txtTxnNo.getText().toString().compareTo("")==0))
    	{
    		if (dtGrtntDtl.getRowSize() == 0)
    		{
    			cls_dialog.Warning(this, getString(R.string.strNoDataSave));
    		}
    		else if (dtGrtntDtl.getRowSize() > 0)
    		{
	    		//Header
	    		Calendar calDateOut = Calendar.getInstance();
	    		cls_datatable.cls_datarow dr = dtGrtntHdr.newRow();//add row
	    		dr.set("txn_no", txtTxnNo.getText().toString());
	    		dr.set("txn_status", strKiv);
	    		dr.set("cust_code", strCustCode);
	    		dr.set("cont_code", strContCode);
	    		dr.set("cont_name", strContName);
	    		dr.set("sales_area_code",cls_variable.getSalesAreaCodeSetupTable());
	    		dr.set("salesrep_code", cls_variable.getSalesmanCode());
	    		dr.set("visit_id", strVisitID);
	    		if(strBackDate == null){
	    			strBackDate = "";
	    		}
	    		// A back date longer than one character becomes both the in and out date, while
	    		// act_txn_date records the real save time. Without one, out is now and in is the
	    		// time the screen opened.
	    		if(strBackDate.length() > 1){
	    			dr.set("txn_date_out", strBackDate);
	    			dr.set("txn_date_in", strBackDate);
	    			dr.set("act_txn_date", cls_format.formatLongDate(calDateOut));
	    		}else{
	    			dr.set("txn_date_out", cls_format.formatLongDate(calDateOut));
	    			dr.set("txn_date_in", cls_format.formatLongDate(calDateIn));
	    			dr.set("act_txn_date", cls_format.formatLongDate(calDateIn));
	    		}
	    		if (spin_Coll_By.getSelectedItem() != null) {
	    			dr.set("coll_by",((InfoFilter)spin_Coll_By.getSelectedItem()).getValue());
	    			dr.set("coll_byname",((InfoFilter)spin_Coll_By.getSelectedItem()).getText());
	    		}
	    		dr.set("ttl_ret_amt", txtTtlRetAmt.getText().toString().replace(",", ""));
	    		dr.set("remarks", txtHdrRemarks.getText().toString());
	    		dr.set("print_count", "0");
	    		// No null check is needed here, because mnuSaveOnClick refuses to reach the
	    		// confirm dialog without a header reason selection.
	    		dr.set("reason_code", ((InfoFilter)spin_Hdr_Reason.getSelectedItem()).getValue());
	    		dr.set("reason_name", ((InfoFilter)spin_Hdr_Reason.getSelectedItem()).getText());
	    		dr.set("ref_no", txtRefNo.getText().toString());
	    		if (spin_Coll_By.getSelectedItem() != null) {
	    			dr.set("ref_type", ((InfoFilter)spin_Coll_By.getSelectedItem()).getValue());
	    		}else{
	    			dr.set("ref_type", "");
	    		}
	    		if (spin_Storage.getSelectedItem() != null) {
	    			dr.set("sloc_code", ((InfoFilter)spin_Storage.getSelectedItem()).getValue());
	    		}else{
	    			dr.set("sloc_code", "");
	    		}
	    		dr.set("ctn_no",txtCarton.getText().toString());
	    		dr.set("voucher_no",txtVoucher.getText().toString());
	    		dr.set("storage",strStorageName);
	    		dtGrtntHdr.add(dr);
	    		try
	    		{	
	    			// The daily summary, the number counter and the saved flag are updated only
	    			// after a successful new save; an edit save updates none of them.
	    			if(strMode.matches("N")){
	    				if(GrtnDB.SaveGrtnHdr(dtGrtntHdr,dtGrtntDtl)== true){
	    					UpdateDailyTxnSumm();
						    cls_gen_txn_no.UpdateTxnNo("Grtn");
	    					cls_dialog.Info(this, getString(R.string.strTransactionHasBeenSave));
	    					cls_gen_txn_no.isTxnSaved = true;//end flag state
	    					ShowTxnHist();
	    				}else{
	    					cls_dialog.Err(this,getString(R.string.strRecordHasError));
	    				}
	    			}else{
	    				if(GrtnDB.saveReturnHdr_EDIT(dtGrtntHdr,dtGrtntDtl)== true){
	    					cls_dialog.Info(this, getString(R.string.strTransactionHasBeenUpdate));
	    					ShowTxnHist();
	    				}else{
	    					cls_dialog.Err(this,getString(R.string.strRecordHasError));
	    				}
	    			}
	    		}catch(Exception ex)
	    		{		
	    			cls_dialog.Err(this,ex.getMessage());
	    		}	
    		}
    	}else{
    		GetTxnNo();
    	}
    }
    
    //method to get sum of total return amount
    private void GetTtlRetAmt()
    {
    	int intRecord =dtGrtntDtl.getRowSize();
    	dblTtlRetAmt=0.00;
    	String strRecord = Integer.toString(intRecord);
    	for (int i = 0; i <= dtGrtntDtl.getRowSize()-1; i++){
    		// Empty amounts are skipped so that parsing does not fail on them.
    		if (dtGrtntDtl.getRow(i).get("ret_amt").toString() != null && dtGrtntDtl.getRow(i).get("ret_amt").toString().compareTo("") !=0)
    		{
    			dblTtlRetAmt = dblTtlRetAmt + Double.parseDouble(dtGrtntDtl.getRow(i).get("ret_amt").toString().replace(",", ""));
    		}
    	}
    	txtTtlRetAmt.setText(cls_format.formatCurrency(dblTtlRetAmt).toString());
    	txtTtlRetRcd.setText(strRecord);
    }
    
 // method routine for line rebuilding 
    private void RefreshLine(){
    	cls_datatable.cls_datarow EditRow = null;
    	if (dtGrtntDtl.getRowSize() > 0){
			for (int i = 0; i < dtGrtntDtl.getRowSize(); i++){
				EditRow= dtGrtntDtl.getRow(i);
				EditRow.set("line_no",String.valueOf(i + 1));	
			}
			dtGrtntDtl.update(EditRow);
			lv.setDataSource(dtGrtntDtl);
			lv.refresh();
		}
		else{
			lv.refresh();
		}
    	
    }
    //*************************** Implementation Methods ***************************
    
	private String String(int intRecord) {
		return null;
	}
	/**
	 * Handles the expiry, product-list, price-toggle and scan buttons registered with this
	 * activity in onCreate.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_grtn_exp:
				new DatePickerDialog(this, expiryDateListener, expiryDateCalendar.get(Calendar.YEAR),expiryDateCalendar
                .get(Calendar.MONTH), expiryDateCalendar
                .get(Calendar.DAY_OF_MONTH)).show(); 
			
		break;
		case R.id.btn_grtn_prd:
			   //Create Intent Object.
	 		   Intent i = new Intent(this, cls_txn_prd_list.class);
	 		   Bundle rptData = new Bundle();
	 		   //Set Grt Code in Bundle object
	 		   rptData.putString("Prd_Grp_Code",strReturnPrdGrp);
	 		   rptData.putString("Request_Code","GRT");
	 		   //Create the new Activity
	 		   i.putExtras(rptData);
	 		   startActivityForResult(i, IPC_ID);      
		    break;  
		// Toggles manual price entry. Unlocking sets C and appends (C) to the button text; locking
		// sets S and strips it, so a button reading Price becomes Price(C) and then back again.
		case R.id.btn_grtn_price:
        	if (txtUnitPrice.isEnabled()){
            	strPriceChangeInd="S";
            	btnUomPrice.setText(btnUomPrice.getText().toString().replace("(C)", ""));
            	txtUnitPrice.setEnabled(false);
            	
            }else{
            	strPriceChangeInd="C";
            	btnUomPrice.setText(btnUomPrice.getText().toString() + "(C)");
            	txtUnitPrice.setEnabled(true);
            }
	    break;
	    case R.id.btn_grtn_ean:
	    	 try
	            {
	                //Start Barcode Activity
	                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
	                // Setting the Bar Type to QR Code.
	                intent.putExtra("com.google.zxing.client.android.SCAN_MODE", "QR_CODE_MODE");
	                startActivityForResult(intent, EAN_ID);
	            }
	            catch (Exception e)
	            {
	                cls_dialog.Err(this,getResources().getString(R.string.strNoBarcode));
	            }
	    break;
		}
	}
	//cancel button
	private void  btnEditCancelOnClick(View v)
	{
		// Hiding keeps the dialog object, and LoadEditDialog builds a new one on the next long
		// press.
		grtnEditDialog.hide();
	}
	
	//Update button
	private void btnUpdateOnClick(View v)
	{
		try{
			String strEditLineType="";
			if (spin_Edit_LineType.getSelectedItem() != null) {
				strEditLineType=((InfoFilter)spin_Edit_LineType.getSelectedItem()).getValue();
			}
			// The UOM argument is the UOM spinner's text, which LoadEditPrdUom fills with the UOM
			// code.
			if(IsValidTxn(((InfoFilter)spin_Edit_Reason.getSelectedItem()).getValue(),strEditPrdCode,txtEditUnitPrice.getText().toString(),txtEditQty.getText().toString(),((InfoFilter)spin_Edit_UOM.getSelectedItem()).getText(),txtEditUOMPrice.getText().toString(),strEditLineType)){
				dtGrtntDtl.getRow(intEditRowSelected).set("ret_qty", txtEditQty.getText().toString());
				dtGrtntDtl.getRow(intEditRowSelected).set("list_price", txtEditUnitPrice.getText().toString());
				dtGrtntDtl.getRow(intEditRowSelected).set("exp_date", txtEditExpDate.getText().toString());
				dtGrtntDtl.getRow(intEditRowSelected).set("remarks", txnEditRemarks.getText().toString());
				dtGrtntDtl.getRow(intEditRowSelected).set("batch_no", txtEditBatchNo.getText().toString());
				dtGrtntDtl.getRow(intEditRowSelected).set("actual_price", txtEditUOMPrice.getText().toString());
				dtGrtntDtl.getRow(intEditRowSelected).set("ret_amt", txtEditAmt.getText().toString());
				if(((InfoFilter)spin_Edit_Reason.getSelectedItem()).getValue() != "0"){
					dtGrtntDtl.getRow(intEditRowSelected).set("reason_code", ((InfoFilter)spin_Edit_Reason.getSelectedItem()).getValue());
				}else{
					dtGrtntDtl.getRow(intEditRowSelected).set("reason_code", "");
				}
				if(((InfoFilter)spin_Edit_Reason.getSelectedItem()).getValue() != "0"){
					dtGrtntDtl.getRow(intEditRowSelected).set("reason_name", ((InfoFilter)spin_Edit_Reason.getSelectedItem()).getText());
				}else{
					dtGrtntDtl.getRow(intEditRowSelected).set("reason_name", "");
				}
				dtGrtntDtl.getRow(intEditRowSelected).set("uom_code",((InfoFilter)spin_Edit_UOM.getSelectedItem()).getText());
				if (spin_Edit_LineType.getSelectedItem() != null) {
					dtGrtntDtl.getRow(intEditRowSelected).set("line_type", ((InfoFilter)spin_Edit_LineType.getSelectedItem()).getValue());
				}else{
					dtGrtntDtl.getRow(intEditRowSelected).set("line_type", "0");
				}
				// Stores whether the price was unlocked in the dialog, so the row reopens the same
				// way.
				dtGrtntDtl.getRow(intEditRowSelected).set("list_price_ind",strPriceChangeEditInd);	
				GetTtlRetAmt();
				lv.refresh();
				// Resets the dialog price flag so the next row loaded picks up its own value.
				strPriceChangeEditInd="";
				if(lblTitle != null)lblTitle.setText(strEditPrdName + "(Updated)");
				Toast.makeText(getApplicationContext() , "Updated" , Toast.LENGTH_SHORT).show();
			}
			
		}catch(Exception ex)
		{	
		   cls_dialog.Err(this,ex.getMessage());
	    }
	}
	
	//update expiry
	private void btnUpdateExpiryOnClick(View v)
	{
	    // Opens on the last date picked in a dialog, not on the row's stored expiry text.
	    new DatePickerDialog(this, editExpiryDateListener, editExpiryDateCalendar.get(Calendar.YEAR),editExpiryDateCalendar
				.get(Calendar.MONTH), editExpiryDateCalendar
				.get(Calendar.DAY_OF_MONTH)).show();
	}
	
	 //get updated price
	private void btnUpdateUnitPriceOnClick(View v)
	{
		if (txtEditUnitPrice.isEnabled()){
        	strPriceChangeEditInd="S";
        	btnEditUnitPrice.setText(btnEditUnitPrice.getText().toString().replace("(C)", ""));
        	txtEditUnitPrice.setEnabled(false);
        }else{
        	strPriceChangeEditInd="C";
        	btnEditUnitPrice.setText(btnEditUnitPrice.getText().toString() + "(C)");
        	txtEditUnitPrice.setEnabled(true);
        }
	}
	
	/**
	 * Toggles the * tick on a tapped row, but only while the delete button is clickable; the
	 * delete dialog removes the ticked rows.
	 */
	public void LvOnItemClick(AdapterView<?> arg0, View view, int position, long id) {
		selected_row = position;
    	if (mnuDelete.isClickable()){   
    		if (dtGrtntDtl.getRow(selected_row).get("ind").contains("*")){
    			dtGrtntDtl.getRow(selected_row).set("ind", "");
               }
             else{
            	 dtGrtntDtl.getRow(selected_row).set("ind", "*");
               }
    		lv.refresh();
    	}
	}
	
	private void ShowEditDialogBox(String[] EditData){
		Integer rowCount=0;
		Cursor csr = GrtnDB.RetrieveReason("R");
		if (csr.moveToFirst()){
			do{
				rowCount = rowCount + 1;
				if((strEditReasonCode !=null) && (strEditReasonCode.compareTo("") !=0 )){
					if(csr.getString(csr.getColumnIndex("reason_code")).equals(strEditReasonCode)){
						intEditReasonPosition=csr.getPosition();
					}else{
						intEditReasonPosition=0;
					}
				}
			} while (csr.moveToNext());  
			csr.close();
		}
		  Cursor csr2 = GrtnDB.RetrieveReason("Y");
		if (csr2.moveToFirst()){
			do{
				rowCount = rowCount + 1;
				if((strEditLineTypeCode != null) && (strEditReasonCode.compareTo("") !=0 )){
					if(csr2.getString(csr2.getColumnIndex("reason_code")).equals(strEditLineTypeCode)){
						intEditLineTypePosition=csr2.getPosition();
					}
				}
			} while (csr2.moveToNext());  
			csr2.close();
		}
		 grtnEditDialog.show();
		    LoadEditPrdUom(EditData[7],EditData[8]);
		    if(intEditReasonPosition != null){
				spin_Edit_Reason.setSelection(intEditReasonPosition);
			}
		    if(intEditLineTypePosition !=null){
				spin_Edit_LineType.setSelection(intEditLineTypePosition);
			}
			lblTitle.setText(strEditPrdName);
			txtEditQty.setText(EditData[0]);
			txtEditUOMPrice.setText(EditData[5]);
			txtEditUnitPrice.setText(EditData[1]);
			txtEditExpDate.setText(EditData[2]);
			txnEditRemarks.setText(EditData[3]);
			txtEditBatchNo.setText(EditData[4]);
			txtEditAmt.setText(EditData[6]);
	}
	
	/**
	 * Builds the delete confirmation. On Yes every row ticked * is removed together with its
	 * duplicate key, then the lines are renumbered and the total recomputed.
	 */
	private AlertDialog ShowDeleteDialogBox() {
		AlertDialog DeleteDialogBox=null;
		 DeleteDialogBox = new AlertDialog.Builder(this)
		 .setTitle(getString(R.string.cls_grtn_warning))
		 .setMessage(R.string.strConfirmDeleteRow)
	   .setPositiveButton(getString(R.string.cls_grtn_yes), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			HashMap<String, String> condition= new HashMap<String, String>();
	        condition.put("ind", "*");
	        // Selecting by condition collects all ticked rows first, so removing them inside the
	        // loop does not skip any.
	        cls_datatable.cls_datarow[] drow= dtGrtntDtl.select(condition);
	        if (drow.length > 0)
	        {
	            for(int i = 0; i <= drow.length - 1; i++) 
		        {
	            	String strPrdCode = drow[i].get("prd_id").toString();
	                String strBatchNo = drow[i].get("batch_no").toString();
	                String strUnitPrice = drow[i].get("list_price").toString();
	                if (strBatchNo == null || strBatchNo.compareTo("") == 0){
	                	strBatchNo = "";
	                }
	                String strKey = strPrdCode.concat(strBatchNo).concat(strUnitPrice).concat(drow[i].get("line_type").toString());
	                if(map != null){
	                	map.remove(strKey);
	                }
	                dtGrtntDtl.remove(drow[i]);//remove row with flag *
		        }
	        }
	        RefreshLine();
	        GetTtlRetAmt();
		} })
	   .setNegativeButton(getString(R.string.cls_grtn_no), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int whichButton){}})
	   .create();
		return DeleteDialogBox;
	}
	
	/**
	 * Confirm saves with status P, the KIV button saves with K, and Back does nothing.
	 */
	private AlertDialog ShowSaveConfirmDialogBox() {
		AlertDialog SaveConfirmDialogBox=null;
		SaveConfirmDialogBox = new AlertDialog.Builder(this)
		 .setTitle(getString(R.string.cls_grtn_warning)).setMessage(R.string.strConfirmSave)
	   .setPositiveButton(getString(R.string.cls_grtn_confirm), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			SaveGrtnTxn("P");
	} })
	.setNeutralButton(getString(R.string.cls_grtn_kiv), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			SaveGrtnTxn("K");
	} })
	 .setNegativeButton(getString(R.string.cls_grtn_back), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int whichButton){}})
	 .create();
		return SaveConfirmDialogBox;
	}
	
	/**
	 * Yes closes the screen without saving; the entered lines exist only in memory.
	 */
	private AlertDialog ShowExitConfirmDialogBox() {
		AlertDialog ExitConfirmDialogBox=null;
		ExitConfirmDialogBox = new AlertDialog.Builder(this)
		 .setTitle(getString(R.string.cls_grtn_warning)).setMessage(R.string.strConfirmExit)
	   .setPositiveButton(getString(R.string.cls_grtn_yes), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			finish();
		   }})
	   .setNegativeButton(getString(R.string.cls_grtn_cancel), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int whichButton){}})
	   .create();
		return ExitConfirmDialogBox;
	}
	
	/**
	 * Shown first when the total is negative; agreeing moves on to the normal save confirmation.
	 */
	private AlertDialog ShowNegativeAmtDialogBox(){
        AlertDialog NegativeAmtDialogBox=null;
		NegativeAmtDialogBox = new AlertDialog.Builder(this)
		.setTitle(getString(R.string.cls_grtn_warning)).setMessage(R.string.strConfirmNegativeAmt)
	   .setPositiveButton(getString(R.string.cls_grtn_yes), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			AlertDialog alert_save = ShowSaveConfirmDialogBox();
            alert_save.show();
		   }})
	   .setNegativeButton(getString(R.string.cls_grtn_cancel), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int whichButton){}})
	   .create();
		return NegativeAmtDialogBox;
	}
	//long click on a line opens the edit dialog
    public boolean LvOnItemLongClick(AdapterView<?> arg0, View v,final int position, long id)
    {
    	try{    		
    		if (position == -1 || !(strTxnStatus.matches("K") || strMode.matches("N"))){
    			
    		}else{
    			intEditRowSelected=position;
    			String strQty=dtGrtntDtl.getRow(position).get("ret_qty").toString();
    			String strUnitPrice=dtGrtntDtl.getRow(position).get("list_price").toString();
    			String strExpDate=dtGrtntDtl.getRow(position).get("exp_date").toString();
    			String strRemarks=dtGrtntDtl.getRow(position).get("remarks").toString();
    			String strBatchNo=dtGrtntDtl.getRow(position).get("batch_no").toString();
    			String strUOMPrice=dtGrtntDtl.getRow(position).get("actual_price").toString().replace(",","");
    			String strAmt=dtGrtntDtl.getRow(position).get("ret_amt").toString();
    			// Reopens the price field as it was saved: C unlocks it in LoadEditDialog.
    			strPriceChangeEditInd=dtGrtntDtl.getRow(position).get("list_price_ind").toString();
    			strEditPrdCode=dtGrtntDtl.getRow(position).get("prd_id").toString();
    			strEditPrdName=dtGrtntDtl.getRow(position).get("prd_name").toString();
    			strEditUOMCode=dtGrtntDtl.getRow(position).get("uom_code").toString();
    			// A row with no reason gets an empty code, which later selects the Select entry.
    			if((dtGrtntDtl.getRow(position).get("reason_code") !=null) && (dtGrtntDtl.getRow(position).get("reason_code").compareTo("") !=0 )){
    				strEditReasonCode=dtGrtntDtl.getRow(position).get("reason_code").toString();
    			}else{
    				strEditReasonCode="";
    			}
    			if(dtGrtntDtl.getRow(position).get("line_type").toString() !=null){
    				strEditLineTypeCode=dtGrtntDtl.getRow(position).get("line_type").toString();
    			}

    			//load
    			LoadEditDialog();
    			grtnEditDialog.show();
    			actvEditPrd = (AutoCompleteTextView) grtnEditDialog.findViewById(R.id.actvTraEditProduct);
    			spnEditPrd = (Spinner) grtnEditDialog.findViewById(R.id.spnTraEditProduct);
    			Integer rowCount=0;
    			Cursor csr = GrtnDB.RetrieveReason("R");
    			if (csr.moveToFirst()){
    			   do
    		        {   
    				   rowCount = rowCount + 1;
    				   if((strEditReasonCode != null) && (strEditReasonCode.compareTo("") !=0 )){
    					   if(csr.getString(csr.getColumnIndex("reason_code")).equals(strEditReasonCode)){
    						   // Adding one skips the leading Select entry in the dialog's reason
    						   // list.
    						   intEditReasonPosition=csr.getPosition() + 1;
    					   }
    				   
    				   }else{
    					   // A row with no reason selects position 0, the Select entry.
    					   intEditReasonPosition=0;
    				   }
    			       
    			     } while (csr.moveToNext());   
    			     csr.close();
    			 }

    			 Cursor csr2 = GrtnDB.RetrieveReason("Y");
    			 if (csr2.moveToFirst()){
    			    do
    		        {   
    			    	rowCount = rowCount + 1;
    				    if((strEditLineTypeCode !=null) && (strEditLineTypeCode.compareTo("") !=0 )){
    					    if(csr2.getString(csr2.getColumnIndex("reason_code")).equals(strEditLineTypeCode)){
    						   // No offset is needed here, because the dialog's line-type list
    						   // puts Select last.
    						   intEditLineTypePosition=csr2.getPosition();
    					    }
    				    }
    			     } while (csr2.moveToNext());   
    			     csr2.close();
    			 }
	    	    LoadEditPrdUom(strEditPrdCode,strEditUOMCode);
		    	if(intEditReasonPosition != null){
		    		spin_Edit_Reason.setSelection(intEditReasonPosition);
				}
	            if(intEditLineTypePosition !=null){
			        spin_Edit_LineType.setSelection(intEditLineTypePosition);
		        }
	    	    lblTitle.setText(strEditPrdName);
			    txtEditQty.setText(strQty);
	    		txtEditUOMPrice.setText(strUOMPrice);
		    	txtEditUnitPrice.setText(strUnitPrice);
			    txtEditExpDate.setText(strExpDate);
			    txnEditRemarks.setText(strRemarks);
			    txtEditBatchNo.setText(strBatchNo);
			    txtEditAmt.setText(strAmt);
    			// Fills the product spinner and the search box so the user can move to another
    			// line without closing the dialog.
    			populateEditSpinner();
    			populateEditActv();
    		}    		
    	}catch(Exception ex)
    	{
    		cls_dialog.Err(this, ex.getMessage());
    	}
    	return true;
    } 
	
	/**
	 * Optional back date from the launch extras; SaveGrtnTxn treats null as empty.
	 */
	String strBackDate; 
    /**
     * Stores the picked date in expiryDateCalendar and shows it in the expiry field as a short
     * date.
     */
    DatePickerDialog.OnDateSetListener expiryDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            expiryDateCalendar.set(Calendar.YEAR, year);
            expiryDateCalendar.set(Calendar.MONTH, monthOfYear);
            expiryDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            try {
				UpdateExpiryDateLabel();
			} catch (ParseException e) {
				e.printStackTrace();
			}
        }
    };
    
    private void UpdateExpiryDateLabel() throws ParseException {
    	String strToDate = cls_format.formatShortDate(expiryDateCalendar.getTime());
        txtExpiryDate.setText(strToDate);
    }
    
    //update expiry (edit)
    DatePickerDialog.OnDateSetListener editExpiryDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	editExpiryDateCalendar.set(Calendar.YEAR, year);
        	editExpiryDateCalendar.set(Calendar.MONTH, monthOfYear);
        	editExpiryDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            try {
				UpdateEditExpiryDateLabel();
			} catch (ParseException e) {
				e.printStackTrace();
			}
        }
	};
	//update expiry (edit)
	private void UpdateEditExpiryDateLabel() throws ParseException {
		String strToDate = cls_format.formatShortDate(editExpiryDateCalendar.getTime());
		txtEditExpDate.setText(strToDate);
	}

	    
    /*~~~~~~~~~~~~~~~~~~~~~~~~~~ Spinner Implementation ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~*/
	//get value after spinner is selected
    public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
    if (arg2 == -1)
        {
            return;
        }
        if(arg0 == spin_UOM){ //uom cbo selected
	    	// For the main UOM, the text is the UOM code and the value the lowest price. For
	    	// example, PCS with 2.5 sets strUOMCode to PCS and dbUOMPrice to 2.5 and shows the
	    	// price formatted; the unit price follows unless the user unlocked it (C).
	    	InfoFilter objFilter = adapterUOM.getItem(arg2);//   
	    	strUOMCode =  objFilter.mText;
	    	dbUOMPrice = Double.parseDouble(objFilter.mValue);
	    	String formatDbl = cls_format.formatCurrency(Double.parseDouble(objFilter.mValue)).toString();
	    	txtUOMPrice.setText(formatDbl);
	    	if(!strPriceChangeInd.matches("C")){
	    		formatDbl = cls_format.formatCurrency(Double.parseDouble(objFilter.mValue)).toString();
		    	txtUnitPrice.setText(formatDbl);

	    	}
        }
        
        // Same for the dialog UOM, which feeds the dialog's UOM price that the dialog price
        // watcher compares against.
        if(arg0 == spin_Edit_UOM){ //uom cbo selected
	        InfoFilter objFilter = adapterEditUOM.getItem(arg2);//   
	    	strEditSelectedUOMCode=objFilter.mText;
	    	dbEditUOMPrice = Double.parseDouble(objFilter.mValue);
	    	String formatDbl = cls_format.formatCurrency(Double.parseDouble(objFilter.mValue)).toString();
	    	txtEditUOMPrice.setText(formatDbl);
	    	if(!strPriceChangeEditInd.matches("C")){
	    		formatDbl = cls_format.formatCurrency(Double.parseDouble(objFilter.mValue)).toString();
				txtEditUnitPrice.setText(formatDbl);
	    	}
        }else if(arg0 == spin_Reason){ //reason cbo selected
        	// Position 0 is Select, so only a real reason updates the code and name.
        	InfoFilter objFilter2 = adapterReason.getItem(arg2); 
        	if(arg2>=1 ){
       		 strReasonCode=objFilter2.mValue;
       		strReasonName=objFilter2.mText;
        	}
       }else if(arg0 == spin_LineType){ //linetype cbo selected
	    	// Changing the line type recomputes price × quantity: 2.00 × 3 shows -6.00 for RET and
	    	// 6.00 for any other type. For RET a zero amount leaves the field unchanged.
	    	InfoFilter objFilter3 = adapterLineType.getItem(arg2); 
	    	if(arg2>=0){
	    		strLineTypeCode=objFilter3.mValue;
	    		strLineTypeName=objFilter3.mText;
	    		Double dblQty=0.0;
	    		Double dblUnitPrice=0.0;
	    		Double dblAmt=0.0;
	    		if((txtAmt.getText().toString() !=null) || !txtAmt.getText().toString().matches("")){
		    		String strPrice=txtUnitPrice.getText().toString();
	            	String strQty=txtQty.getText().toString();
	            	// compareTo("") is positive for any non-empty string, so both fields must hold
	            	// text before they are parsed.
	            	if(strPrice.compareTo("")>0 && strQty.compareTo("")>0){
	            		dblQty=Double.parseDouble(strQty);
	            		dblUnitPrice=Double.parseDouble(strPrice);
	            		dblAmt=dblUnitPrice*dblQty;
	            	}
	    		}
	    	   if(strLineTypeCode.matches("RET")){
	    		if(dblAmt>0){
		    		dblAmt=dblAmt*-1;
		    		txtAmt.setText(cls_format.formatCurrency(dblAmt).toString());
		    	}
	    	   }else{
	    		   txtAmt.setText(cls_format.formatCurrency(dblAmt).toString());
	    	   }
	    	}
       }else{
    	   // Same recomputation for the dialog, reading the line type from the dialog spinner's
    	   // value.
    	   if(arg0 == spin_Edit_LineType){ //linetype cbo selected (edit)
		    	InfoFilter objFilter4 = adapterEditLineType.getItem(arg2);
		    	if(arg2>=0){
		    		Double dblQty=0.0;
		    		Double dblUnitPrice=0.0;
		    		Double dblAmt=0.0;
		    		if((txtEditAmt.getText().toString() !=null) || !txtEditAmt.getText().toString().matches("")){
			    		String strPrice=txtEditUnitPrice.getText().toString();
		            	String strQty=txtEditQty.getText().toString();
		            	if(strPrice.compareTo("")>0 && strQty.compareTo("")>0){
		            		dblQty=Double.parseDouble(strQty);
		            		dblUnitPrice=Double.parseDouble(strPrice);
		            		dblAmt=dblUnitPrice*dblQty;
		            	}
		    		}
		    	   if(objFilter4.mValue.matches("RET")){
		    		if(dblAmt>0){
			    		dblAmt=dblAmt*-1;
			    		txtEditAmt.setText(cls_format.formatCurrency(dblAmt).toString());
			    	}
		    	   }else{
		    		   txtEditAmt.setText(cls_format.formatCurrency(dblAmt).toString());
		    	   }
		    	}
	       }
       }
    }
    
    //Method Called Whenever no element of the Spinner is selected
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    //inner class to create value and description
    public static class InfoFilter {
        
    	private String mText;
        private String mValue;

        public InfoFilter(String text, String value)
        {
            mText = text;
            mValue = value;
        }

        public String getValue() { return mValue; }
        public void setValue(String value) { mValue = value; }

        public String getText() 
        { 
            return mText; 
        }
        
        public void setText(String text) 
        { 
            mText = text; 
        }

        //Displays the text.
        public String toString() 
        {
            return mText;
        }
    }
    
    /*~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~*/
    //menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
       super.onCreateOptionsMenu(menu);
       return true;
    }
    
  //onOption is selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId()) {
        case 1: //add     	
        	AddPrdDtl();
            return true;
        case 2://clear
        	ClearContent();
            return true;        
        case 3://save
        	AlertDialog alert_save = ShowSaveConfirmDialogBox();
              alert_save.show();
            return true;
        case 4://exit
            finish();
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
    //callback when startActivityForResult load
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		String strReturnPrdCode="";
		String strReturnPrdCodName="";
        switch (requestCode) {
        case IPC_ID://Request Code from Product List
            try 
            {
                if (resultCode == RESULT_OK) 
	            {
                	 Bundle myReturnedData = data.getExtras();
                     strReturnPrdCode  = myReturnedData.getString("Prd_Code");
                     // Kept for the next product-list launch.
                     strReturnPrdGrp = myReturnedData.getString("Prd_Grp_Code");
                	 txtPrdCode.setText(strReturnPrdCode);
                     LoadPrdByCode(txtPrdCode.getText().toString(), strPrdExc);//get product detail
	             }
            	}catch (Exception ex){
            		cls_dialog.Err(this, ex.getMessage());
            	}
            break;
        case BAR_ID:
        case MULTIPLE_PRD_ID:
	            if(resultCode==RESULT_OK)
	    		{
	            	try 
	                {
                		Bundle myReturnedData = data.getExtras();
                		strReturnPrdCode  = myReturnedData.getString("Prd_Code");
                		strReturnPrdCodName  = myReturnedData.getString("Prd_Name");
                		// A barcode pick reloads the product by code. A multiple-product pick
                		// already returns the code and name, so the code replaces the typed text
                		// and only the name and UOMs are loaded.
                		if(requestCode==BAR_ID){
                			txtPrdCode.setText(strReturnPrdCode);
                			LoadPrdByCode(txtPrdCode.getText().toString(), strPrdExc);//get product detail
                		}else{
                			txtPrdCode.setText(strReturnPrdCode);
                			txtPrdName.setText(strReturnPrdCodName);
                			LoadPrdUom(strReturnPrdCode);
                		}
	                }catch (Exception ex){
	                	cls_dialog.Err(this, ex.getMessage());
	                }
	    		}
            break;
        case EAN_ID:
	                try
	                {           	
	                	if (resultCode == RESULT_OK) 
	                    {
	                		if (requestCode == EAN_ID)
	                        {
	                    		//Get Data from Barcode
	                    		String strBarcode = data.getStringExtra("SCAN_RESULT");
	                            // SCAN_RESULT is the extra in which the scanner returns the
	                            // decoded text; it is trimmed before the lookup.
	                            txtEanNo.setText(strBarcode);
	                            LoadPrdByBarcode(txtEanNo.getText().toString().trim(), strPrdExc);
	                            txtQty.setFocusable(true);
	                        }
                    }
	                  
	                }catch (Exception ex){
	                	cls_dialog.Err(this, ex.getMessage());
	                }
            break;
        case COPY_ID://Request Code from txn copy
            try 
            {
                if (resultCode == RESULT_OK) 
	            {
                	 Bundle myReturnedData = data.getExtras();
                	String strReturnTxnNo  = myReturnedData.getString("txn_no");
                	// Copies the header values and then the lines into the current transaction;
                	// the lines are appended after any already present.
                	LoadCancelTRAHdr(strReturnTxnNo);
                	LoadCancelTRADtl(strReturnTxnNo);
	             }
            	}catch (Exception ex){
            		cls_dialog.Err(this, ex.getMessage());
            	}
            break;
        }
    }
    
    //detect event when hardware button is clicked
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if(strTxnStatus.matches("P") || strTxnStatus.matches("C") || strTxnStatus.matches("S") || strTxnStatus.matches("X")){
        	}else{
        		AlertDialog alert_exit = ShowExitConfirmDialogBox();
                 alert_exit.show();
                 return false;
        		 
        	}
         }
         //display menu
         else if (keyCode == KeyEvent.KEYCODE_MENU) {
     		Intent j = new Intent(this, cls_menu.class);//go to menu
     		startActivityForResult(j, 1);
         }
         return super.onKeyDown(keyCode, event);
     }
	
	private CharSequence[] ActionList;

    /**
     * Positions follow the order of ActionList built in onCreate: customer detail, product master,
     * then history.
     */
    private void ActionDialogOnClick(int position)
    {
		if (position == 0)//cust dtl menu selected
        {            	 
	       //Create Intent Object.
           Intent i = new Intent(this, cls_cust_dtl_general.class);
           Bundle rptData = new Bundle();
           //Set Cust Code and Cust Name in Bundle object
           rptData.putString("Cust_Code",strCustCode);
           rptData.putString("Cust_Name",strCustName);
           //Create the new Activity
           i.putExtras(rptData);
	       startActivityForResult(i, 0);
          }
	      else
	      if (position == 1)//prd menu selected
          {
	 		   //Create Intent Object.
	 		   Intent i = new Intent(this, cls_mst_product.class);
	 		   startActivityForResult(i, 2);
          }
          else
          {
	          //load history page
	          Intent i = new Intent(this, cls_txn_history.class);
	          Bundle rptData = new Bundle();
	          //Set txn_type and cust code in Bundle object
	          rptData.putString("txn_type","4");
	          rptData.putString("cust_code",strCustCode);
	          i.putExtras(rptData);
	          startActivityForResult(i, 1);
          }  
      }
	
//	information menu 
	private void  mnuInfoOnClick(View v)
    {
	    ActionDialog.show();
    }
//	txn copy
	private void  mnuCopyOnClick(View v)
    {
		// Refuses a second copy into the same screen.
		if(blnCopied){//check if it is copied, copy only once
			cls_dialog.Warning(this, getString(R.string.strCopy1Txn));
		}else{
			//Create Intent Object.
			Intent i = new Intent(this, cls_grtn_copy.class);
			// The copy screen reads the customer from this static field, so it is set before
			// starting.
			cls_grtn_copy.CustCode = strCustCode;
			startActivityForResult(i, COPY_ID);
			blnCopied = true;
		}
		
    }
	// method routine for add return items
	private void mnuAddOnClick(View v){
		// An empty or missing UOM list means no product has been loaded since the last clear, so
		// adding is refused.
		if (adapterUOM == null || adapterUOM.isEmpty()){
			cls_dialog.Info(this, getString(R.string.strNoUOMMaintain));//no uom available 
		}else{
			IsValidPrdCode();//add return items
		}
		
    }
	private void mnuClearOnClick(View v){
		   //void clear screen
			ClearContent();
    }
	//end
	
	private void  mnuTickOnClick(View v){
		// Marks every row for deletion and swaps the tick button for the untick button.
		if (dtGrtntDtl.getRowSize() > 0)
        {
            for (cls_datatable.cls_datarow cls_datarow1 : dtGrtntDtl.getAllRows())
            {
                cls_datarow1.set("ind", "*");
            }
            lv.setDataSource(dtGrtntDtl);//**tick all datatable
            lv.refresh();//**
            if (mnuTick != null) mnuTick.hide();//hide image button
            if (mnuUnTick != null) mnuUnTick.show();//
        }
	}
	
	/**
	 * Clears every tick and swaps the buttons back.
	 */
	private void  mnuUnTickOnClick(View v){
		if (dtGrtntDtl.getRowSize() > 0)
        {
            for (cls_datatable.cls_datarow cls_datarow1 : dtGrtntDtl.getAllRows())
            {
                cls_datarow1.set("ind", "");
            }
            lv.setDataSource(dtGrtntDtl);
            lv.refresh();
            if (mnuTick != null) mnuTick.show();
            if (mnuUnTick != null) mnuUnTick.hide();
        }
	}
	
	private void  mnuDeleteOnClick(View v){
		if (dtGrtntDtl.getRowSize() > 0)
        {
    		// Deletion needs at least one row and a new or KIV transaction.
    		if(strTxnStatus.matches("K") || strMode.matches("N")){
    			AlertDialog alert_delete = ShowDeleteDialogBox();
    	    	  alert_delete.show();
    		}else{
    			cls_dialog.Info(this, "strNoRowSelected");
    		}
        }
	}
	
	/**
	 * Checks the Header tab before confirming. The carton count must be an integer of at least 1,
	 * and the collector, header reason and storage must each have a selection; on failure it
	 * switches to the Header tab (index 1). A negative total adds one more confirmation step.
	 */
	private void mnuSaveOnClick(View v){
		// method routine to save data
		if (txtCarton.getText().toString() == null || txtCarton.getText().toString().compareTo("") ==0){
			cls_dialog.Warning(this, getString(R.string.strEnterIntForCarton));
			tabs.setCurrentTab(1);
			txtCarton.setFocusable(true);
		}else{
			 if (Integer.parseInt(txtCarton.getText().toString()) < 1){
				 cls_dialog.Warning(this, getString(R.string.strCartonValidation));
				 tabs.setCurrentTab(1);
				 txtCarton.setFocusable(true);
			 }else if((InfoFilter)spin_Coll_By.getSelectedItem() == null){
				  cls_dialog.Warning(this, getString(R.string.strCollectValidation));
				  tabs.setCurrentTab(1);
				  spin_Coll_By.setFocusable(true);
			 }else if((InfoFilter)spin_Hdr_Reason.getSelectedItem() == null){
				  cls_dialog.Warning(this, getString(R.string.strReasonValidation));
				  tabs.setCurrentTab(1);
				  spin_Hdr_Reason.setFocusable(true);
			 }else if((InfoFilter)spin_Storage.getSelectedItem() == null){
				  cls_dialog.Warning(this, getString(R.string.strStorageValidation));
				  tabs.setCurrentTab(1);
				  spin_Storage.setFocusable(true);
			}else{
				 if(dblTtlRetAmt<0){
					 AlertDialog alert_save_NegativeAmt = ShowNegativeAmtDialogBox();
					  alert_save_NegativeAmt.show();
				 }else{
				 
					  AlertDialog alert_save = ShowSaveConfirmDialogBox();
					  alert_save.show();
				 }
			}
		}
		
			
	}
	
	private void mnuCancelOnClick(View v){
		// method routine to cancel
    	AlertDialog alert_exit = ShowExitConfirmDialogBox();
         alert_exit.show();
	}

	/**
	 * An edit launched for a result reports RESULT_OK so the caller can refresh; the screen then
	 * closes.
	 */
	public void ShowTxnHist() {
		// return to txn history by returning status
		if(strMode.matches("E")){
			setResult(RESULT_OK);
		}
		finish();
	}
	@Override
	//direct tab control and show/hide menu button
	 public void onTabChanged(String arg0) {
		if(strTxnStatus.matches("P") || strTxnStatus.matches("C") || strTxnStatus.matches("S") || strTxnStatus.matches("X")){
			
		}else{
			if (tabs.getCurrentTabTag()== "Item") {
				if (mnuAdd != null) mnuAdd.show();
				if (mnuCopy != null) mnuCopy.show();
				if (mnuClear != null) mnuClear.show();
				if (mnuTick != null) mnuTick.hide();
				if (mnuUnTick != null) mnuUnTick.hide();
				if (mnuDelete != null) mnuDelete.hide();

			}else if(tabs.getCurrentTabTag() == "Header"){
				if (mnuAdd != null) mnuAdd.hide();
				if (mnuCopy != null) mnuCopy.hide();
				if (mnuClear != null) mnuClear.hide();
				if (mnuDelete != null) mnuDelete.hide();
				if (mnuTick != null) mnuTick.hide();
				if (mnuUnTick != null) mnuUnTick.hide();
				if (mnuSave != null) mnuSave.show();
			 }else{
				if (mnuAdd != null) mnuAdd.hide();
				if (mnuCopy != null) mnuCopy.hide();
				if (mnuClear != null) mnuClear.hide();
				if (mnuSave != null) mnuSave.show();
				if (mnuDelete != null) mnuDelete.show();
				if (mnuUnTick != null) mnuUnTick.hide();
				if (mnuTick != null) mnuTick.show();
			}

		}
	}
	
	//onclick of button "search"
	private void btnSearchOnClick(View v) {
			// Load Product
		try {
			if (!(txtPrdCode.getText().length() == 0 || txtPrdCode
					.getText().toString().compareTo(getString(R.string.prd_code_name)) == 0)) {
				LoadPrdByCode(txtPrdCode.getText().toString(),strPrdExc);
			}
		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}

	}
	// Button Go for ean text box
	private void btnEANSearchOnClick(View v) {
		try {
			if (!(txtEanNo.getText().length() == 0)) {
				LoadPrdByBarcode(txtEanNo.getText().toString(),strPrdExc);
			}
		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}
	}
	
	//link to help 
    private void mnuHelpOnClick(View v)
    {
 	   //Create Intent Object.
  	   Intent i = new Intent(this, cls_help.class);
  	   Bundle rptData = new Bundle();
  	   //Set Call Source in Bundle object
  	   rptData.putString("topic_name", this.getString(R.string.txn_time_in_ret));
  	   i.putExtras(rptData);
  	   startActivityForResult(i, 0);
    }
    
    /**
     * Confirms the typed code with IsValidPrdByCode. An unknown code warns with the code appended
     * and clears the entry; otherwise AddPrdDtl runs its own checks.
     */
    private void IsValidPrdCode() {
		// check whether product is valid
			try {
				if (txtPrdCode.getText().length() == 0 && txtPrdCode.getText().toString().compareTo("") > 0)
				{
					return;
				}
				if (!GrtnDB.IsValidPrdByCode(txtPrdCode.getText().toString()))//if invalid, show error message box
					{
						//message box
						cls_dialog.Warning(this,
								getString(R.string.strInValidPrdCode)
										+ txtPrdCode.getText().toString());
						//clear
						ClearContent();
						return;
				}
				AddPrdDtl();//call sub to add return items
			} catch (Exception ex) {
				cls_dialog.Err(this, ex.getMessage());
			}
		}
    
    /* validate is double */
	private boolean IsDouble(String strInput){
		try{
			Double.parseDouble(strInput);
		}catch(Exception e){
			return false;
		}
		return true;
	}

	/**
	 * Display text paired with a product code for the edit dialog's product spinner; toString
	 * returns the text so the adapter shows it.
	 */
	public class editPrd {
		private String mText;
		private String mValue;

		public editPrd(String text, String value) {
			mText = text;
			mValue = value;
		}

		public String getValue() {
			return mValue;
		}

		public void setValue(String value) {
			mValue = value;
		}

		public String getText() {
			return mText;
		}

		public void setText(String text) {
			mText = text;
		}

		// Displays the text.
		public String toString() {
			return mText;
		}
	}

	/**
	 * Builds one entry per grid row in row order, so a spinner position is also a row index;
	 * choosing an entry sets intEditRowSelected and reloads the dialog from that row. strProduct
	 * receives the matching code and name strings for the search box.
	 */
	private void populateEditSpinner() {
		mPrd.clear();

		if (dtGrtntDtl.getRowSize() > 0) {
			strProduct = new String[dtGrtntDtl.getRowSize()];
			for (int i = 0; i < dtGrtntDtl.getRowSize(); i++) {
				strProduct[i] = dtGrtntDtl.getRow(i).get("prd_id")
						+ " - "
						+ dtGrtntDtl.getRow(i).get("prd_name");
				editPrd editProduct = new editPrd(dtGrtntDtl.getRow(i)
						.get("prd_name") + "("+dtGrtntDtl.getRow(i)
						.get("prd_id")+")", dtGrtntDtl
						.getRow(i).get("prd_id"));
				this.mPrd.add(editProduct);
			}
		}

		mAdapter = new ArrayAdapter<editPrd>(this,
				R.layout.frm_spinner_text, mPrd);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnEditPrd.setAdapter(mAdapter);
		spnEditPrd.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
					intEditRowSelected=position;
					getRecordEdit(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Starts on the row that was long-pressed; this selection also triggers getRecordEdit for
		// it.
		spnEditPrd.setSelection(intEditRowSelected);
	}

	/**
	 * Search-box suggestions come from strProduct; a pick loads the row at the position the box
	 * reports and moves the product spinner to match.
	 */
	private void populateEditActv() {
		if (strProduct.length > 0) {
			actvEditPrd
			.setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line,
					strProduct));

			actvEditPrd.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					intEditRowSelected=position;
					getRecordEdit(position);
					spnEditPrd.setSelection(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			actvEditPrd.setOnItemClickListener(new OnItemClickListener() {
	            	@Override
	                public void onItemClick(AdapterView<?> arg0, View arg1, int position,
	                        long arg3) {
	            		getRecordEdit(position);
	            	}	
	        });
		}
		
	}

	/**
	 * Reloads the dialog from the row at position, using the same reason mapping (plus one) and
	 * line-type mapping as the long press. Errors are only printed.
	 */
	private void getRecordEdit(int position){
		try {
		String strQty=dtGrtntDtl.getRow(position).get("ret_qty").toString();
		String strUnitPrice=dtGrtntDtl.getRow(position).get("list_price").toString();
		String strExpDate=dtGrtntDtl.getRow(position).get("exp_date").toString();
		String strRemarks=dtGrtntDtl.getRow(position).get("remarks").toString();
		String strBatchNo=dtGrtntDtl.getRow(position).get("batch_no").toString();
		String strUOMPrice=dtGrtntDtl.getRow(position).get("actual_price").toString().replace(",","");
		String strAmt=dtGrtntDtl.getRow(position).get("ret_amt").toString();
		strPriceChangeEditInd=dtGrtntDtl.getRow(position).get("list_price_ind").toString();
		strEditPrdCode=dtGrtntDtl.getRow(position).get("prd_id").toString();
		strEditPrdName=dtGrtntDtl.getRow(position).get("prd_name").toString();
		strEditUOMCode=dtGrtntDtl.getRow(position).get("uom_code").toString();
		if((dtGrtntDtl.getRow(position).get("reason_code") !=null) && (dtGrtntDtl.getRow(position).get("reason_code").compareTo("") !=0 )){
			strEditReasonCode=dtGrtntDtl.getRow(position).get("reason_code").toString();
		}else{
			strEditReasonCode="";
		}
		if(dtGrtntDtl.getRow(position).get("line_type").toString() !=null){
			strEditLineTypeCode=dtGrtntDtl.getRow(position).get("line_type").toString();
		}
		
		Integer rowCount=0;
		Cursor csr = GrtnDB.RetrieveReason("R");
		if (csr.moveToFirst()){
			do
	        {   
				rowCount = rowCount + 1;
				if((strEditReasonCode != null) && (strEditReasonCode.compareTo("") !=0 )){
					if(csr.getString(csr.getColumnIndex("reason_code")).equals(strEditReasonCode)){
						intEditReasonPosition=csr.getPosition() + 1;
					}
				
				}else{
					intEditReasonPosition=0;
				}
			       
			     } while (csr.moveToNext());   
			     csr.close();
			 }

			 Cursor csr2 = GrtnDB.RetrieveReason("Y");
			 if (csr2.moveToFirst()){
			    do
		        {   
			    	rowCount = rowCount + 1;
				    if((strEditLineTypeCode !=null) && (strEditLineTypeCode.compareTo("") !=0 )){
					    if(csr2.getString(csr2.getColumnIndex("reason_code")).equals(strEditLineTypeCode)){
						   intEditLineTypePosition=csr2.getPosition();
					    }
				    }
			     } while (csr2.moveToNext());   
			     csr2.close();
			 }
			 LoadEditPrdUom(strEditPrdCode,strEditUOMCode);
	    	if(intEditReasonPosition != null){
	    		spin_Edit_Reason.setSelection(intEditReasonPosition);
			}
            if(intEditLineTypePosition !=null){
		        spin_Edit_LineType.setSelection(intEditLineTypePosition);
	        }
    	    lblTitle.setText(strEditPrdName);
		    txtEditQty.setText(strQty);
    		txtEditUOMPrice.setText(strUOMPrice);
	    	txtEditUnitPrice.setText(strUnitPrice);
		    txtEditExpDate.setText(strExpDate);
		    txnEditRemarks.setText(strRemarks);
		    txtEditBatchNo.setText(strBatchNo);
		    txtEditAmt.setText(strAmt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    //Limit number of decimal places in a number
	public class MoneyValueFilter extends DigitsKeyListener {
	    private int digits = 2;
	    public MoneyValueFilter() {
	        super(false, true);
	    }
	    public void setDigits(int d) { digits = d;}
	    @Override
	    public CharSequence filter(CharSequence source, int start, int end,Spanned dest, int dstart, int dend){
	        /** Input characters */
	        CharSequence out = super.filter(source, start, end, dest, dstart, dend);
	        // Continues with whatever the parent filter kept, if it changed the input.
	        if (out != null) {
	            source = out;
	            start = 0;
	            end = out.length();
	        }
	        int len = end - start;
	        if (len == 0) { return source; }
	        /** Existing characters */
	        int dlen = dest.length();
	        // If the existing text already has a point before the insertion spot, the insert is
	        // kept only while the fraction stays within digits. In 12.3, typing 4 gives 4-3+1=2
	        // and is kept; after 12.34, typing 5 gives 3 and is dropped.
	        for (int i = 0; i < dstart; i ++) {
	            if (dest.charAt(i) == '.') {
	                // Check that adding the new characters keeps the string +nn.nn
	            	CharSequence cs = "";
	                return (dlen-(i+1) + len > digits)
	                        ? cs
	                        : new SpannableStringBuilder(source, start, end);
	            }
	        }
	        /** Okay so far, now check the characters to insert */
	        for (int i = start; i < end; i ++) {
	            // When the inserted text holds the point, this counts the digits that would follow
	            // it: the text after dend plus the characters after the point. Inserting a point
	            // before 345 in 12345 makes 3 and is refused.
	            if (source.charAt(i) == '.') {
	                if ((dlen-dend) + (end-(i+1)) > digits) {
	                    return "";
	                }
	                break;  // Found the decimal point, thats all we need to check
	            }
	        }
	        // Returns a copy of the accepted characters, which replaces the typed text.
	        return new SpannableStringBuilder(source, start, end);
	    }
	}
}
