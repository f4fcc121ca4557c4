package bralenex;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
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
import ralnoria.cls_txn_oos;

import obvitia.cls_format;

import datastructure.DailyTxnSummDataItem;

import ep_next.com.R;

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
 * Activity that is its own listener for three roles: reason spinner selections, the date, product
 * list and scan buttons, and tab switches. The other widgets get anonymous listeners that forward
 * to the private handler methods below.
 */
public class cls_oos
    extends EPActivityBase
    implements
    android.widget.AdapterView.OnItemSelectedListener,
    android.view.View.OnClickListener,
    android.widget.TabHost.OnTabChangeListener
{
    /**
     * Multiplier for the grid's column widths, chosen from the screen size class in onCreate; it
     * stays 1.0 on small screens. For example, the product name column is 150 wide at 1.0 and 300
     * on a normal-size screen, where the factor is 2.0.
     */
    private float fscale = 1.0f;
    Spinner spin_Reason;

    /**
     * Entry form of the first tab: AddPrdDtl copies these texts into a new detail row, and
     * ClearContent empties them for the next product.
     */
    EditText txtCustName, txtOOSDate, txtResolveDate, txtPrdName, txtRemarks, txtActionPlan, txtPic, txtPicPOs, txtPicPO;
    /**
     * Views of the edit dialog. LoadEditDialog looks them up again each time it builds a new
     * dialog, so they can only be used after that call.
     */
    EditText txtEditActionPlan, txtEditRemarks, txtEditPic,txtEditPicPos, txtEditOOSDate, txtEditResolveDate;
    /**
     * Composite fields that carry an extra search button. getEditText gives the inner text box,
     * kept in txtPrdCode and txtEanNo, which the rest of the class reads and writes.
     */
    private cls_edit_text txtCustomPrdCode;
    private cls_edit_text txtCustomEANCode;


    TextView lblTitle;

    Button btnEan, btnPrdList, btnEditCancel, btnEditUpdate, btnEditOOSDate, btnOOSDate, btnEditResolveDate, btnResolvDate, btnOOSTxnSummDBDate;
    cls_edit_text.cls_button btnEANSearch, btnPrdListing, btnSearch;

    cls_datagrid lv;
    private Dialog oosEditDialog;
    /**
     * Index of the last row tapped in the grid, used by LvOnItemClick to toggle that row's tick
     * mark.
     */
    private Integer selected_row;
    /**
     * intEditRowSelected is the detail row the edit dialog writes back to; the long press sets it,
     * and getRecordEdit changes it when another product is picked in the dialog.
     * intEditReasonPosition is an index into the edit reason spinner, where index 0 is the
     * placeholder, so a reason at cursor position p sits at index p + 1.
     */
    Integer intEditReasonPosition,intEditRowSelected;
    /**
     * strMode and strTxnStatus come from the launching bundle and are read with matches() without
     * a null check, so the caller must supply both. Mode "N" is a new transaction, and "K" is the
     * only status under which an existing transaction stays editable. strReasonCode and
     * strReasonName hold the main spinner's last real pick, while the strEdit fields describe the
     * row open in the edit dialog.
     */
    String strSalesrepCode, strSalesAreaCode, strContCode, strContName, strCreatedDate, strTxnNo, strDateIn, strDateOut, strCustCode, strCustName, strTxnStatus,
            strMode, strReasonCode, strEditPrdCode, strEditReasonCode, strEditPrdName, strReasonName, strBackDate;



    /**
     * Built once in onCreate and shown by the Info menu item. The order of ActionList is the order
     * of the positions that ActionDialogOnClick tests.
     */
    private AlertDialog ActionDialog;

    private CharSequence[] ActionList;

    TabHost tabs;
    private cls_topmenu TopMenu;
    private cls_menu BottomMenu;
    /**
     * Bottom-menu items. SetupMenu decides their first visibility, and onTabChanged and the tick
     * and untick handlers show or hide them afterwards.
     */
    cls_menu.cls_menu_item mnuInfo, mnuAdd, mnuClear, mnuSave, mnuCancel, mnuTick, mnuUnTick, mnuDelete;

    Spinner spin_Edit_Reason;
    Spinner spnEditPrd;
    AutoCompleteTextView actvEditPrd;

    /**
     * Each reason adapter keeps the list it was created with. LoadReason and LoadEditDialog both
     * assign a fresh list to mInfoFilter, so building the edit dialog does not replace the main
     * spinner's entries.
     */
    ArrayAdapter<InfoFilter> adapterReason;
    ArrayAdapter<InfoFilter> adapterEditReason;

    private List<InfoFilter> mInfoFilter;
    /**
     * Products listed in the edit dialog's spinner. populateEditSpinner rebuilds it with one entry
     * per detail row in row order, so a spinner position equals a row index of dtOOSDtl.
     */
    private List<editPrd> mPrd = new ArrayList<editPrd>();

    Calendar calDateIn;

    /**
     * Texts of the form "code - name" for the edit dialog's autocomplete field, in the same row
     * order as mPrd; assigned only when the table has rows.
     */
    private String[] strProduct;

    /**
     * Request codes for startActivityForResult. onActivityResult uses these values to tell the
     * product list, the scanner, the barcode chooser and the multiple-product chooser apart, so
     * they must stay distinct.
     */
    final private int IPC_ID = 1122;
    final private int EAN_ID = 1123;
    final private int BAR_ID = 1124;
    final private int MULTIPLE_PRD_ID = 1126;


    private cls_txn_oos OOSDB;
    
    /**
     * One calendar per date picker. Each picker opens on its calendar's last picked date, which
     * starts as the moment the activity object was created.
     */
    Calendar oosDateCalendar = Calendar.getInstance();
    Calendar resolveDateCalendar = Calendar.getInstance();
    Calendar editOOSDateCalendar = Calendar.getInstance();
    Calendar editResolveDateCalendar = Calendar.getInstance();
    cls_datatable objDataTable = new cls_datatable();

    /**
     * Visit identifier from the launching bundle, written into the header row on save and replaced
     * by the stored value when an existing transaction is loaded.
     */
    private String strVisitID = "";
    /**
     * onCreate replaces both tables through SetupPrdSummHdr and SetupPrdSummDtl, which give them
     * their columns. onRestoreInstanceState also replaces dtOOSDtl with the saved copy.
     */
    private cls_datatable dtOOSDtl = new cls_datatable();
    private cls_datatable dtOOSHdr = new cls_datatable();
    /**
     * Maps each product code to itself and is used as a set of the codes already in dtOOSDtl.
     * AddPrdDtl, the delete dialog, LoadOOSDtl and onRestoreInstanceState keep it matching the
     * table, so a product cannot be entered twice.
     */
    private HashMap<String, String> map = new HashMap<String, String>();

    /**
     * Second argument of the product lookups: "%" unless the txn_oos_prd_exc_check lock setting is
     * on, in which case onCreate sets it to "0".
     */
    private String strPrdExc="%";

    private ArrayAdapter<editPrd> mAdapter;
    
    /**
     * Product group returned by the product list screen, sent back as Prd_Grp_Code the next time
     * the list opens; it is null until the list has returned once.
     */
    String strReturnPrdGrp;

    EditText txtEanNo, txtPrdCode, txtTxnNo;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            // The layout must be inflated before any findViewById below. Any exception during
            // setup is shown through cls_dialog.Err and leaves the widgets after the failing step
            // unset.
            setContentView(R.layout.frm_txn_oos);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // get bundle information from intent
            android.content.Intent myLocalIntent = getIntent();
            android.os.Bundle myBundle = myLocalIntent.getExtras();
            if (myBundle != null)
            {
                // cls_time_in and the old history send these keys; cls_modules (2006, 3006) sends
                // the lower-case ones and TXN_NO, read when the first is absent.
                strCustCode = myBundle.getString("Cust_Code", myBundle.getString("cust_code"));
                strCustName = myBundle.getString("Cust_Name", myBundle.getString("cust_name"));
                strContCode = myBundle.getString("Cont_Code", myBundle.getString("cont_code"));
                strContName = myBundle.getString("Cont_Name", myBundle.getString("cont_name"));
                strVisitID = myBundle.getString("Visit_ID", myBundle.getString("VISIT_ID"));
                strTxnStatus = myBundle.getString("Txn_Status", myBundle.getString("txn_status"));
                strTxnNo = myBundle.getString("txn_no", myBundle.getString("TXN_NO"));
                strMode = myBundle.getString("Mode", myBundle.getString("mode"));
                // back_date is read under one key only. When it is missing, strBackDate stays
                // null, which SaveOOSTxn turns into an empty string and treats as not back-dated.
                strBackDate = myBundle.getString("back_date");
            }

            // menu setup

            TopMenu = new cls_topmenu(this);
            // Both menus must exist before SetupMenu runs. SetupMenu reads strTxnStatus and
            // strMode, so it has to come after the bundle is read.
            BottomMenu = new cls_bottommenu(this);
            
            // setup menu
            SetupMenu();


            // The database helper is created before LoadReason, LoadOOSHdr and LoadOOSDtl, which
            // all query through it.
            OOSDB = new cls_txn_oos(this);
            calDateIn = Calendar.getInstance();

            tabs = (TabHost) findViewById(R.id.tabhost);
            // A TabHost found by id needs setup() called before tabs are added, or addTab fails.
            tabs.setup();
//----------------------------------------------------------------------------------------------
//Tab 1
//----------------------------------------------------------------------------------------------
            TabSpec spec = tabs.newTabSpec("Item");
            spec.setContent(R.id.tab1);
            spec.setIndicator("Item",getResources().getDrawable(R.drawable.so_product));
            tabs.addTab(spec);
//----------------------------------------------------------------------------------------------
//Tab 2
//----------------------------------------------------------------------------------------------
            TabSpec spec3 = tabs.newTabSpec("Summary");
            spec3.setContent(R.id.tab2);
            spec3.setIndicator("Header",getResources().getDrawable(R.drawable.so_report));
            tabs.addTab(spec3);
//----------------------------------------------------------------------------------------------

            tabs.setCurrentTab(0);
            tabs.setOnTabChangedListener(this);

            // The tables get their columns here, before LoadOOSDtl fills dtOOSDtl and before the
            // grid is bound to it.
            SetupPrdSummHdr();
            SetupPrdSummDtl();
//----------------------------------------------------------------------------------------------
//Tab 1 Handle
//----------------------------------------------------------------------------------------------
            txtOOSDate = (EditText) findViewById(R.id.txt_oos_date);
            txtResolveDate = (EditText) findViewById(R.id.txt_oos_resolved_date);

            txtCustomPrdCode = (cls_edit_text) findViewById(R.id.txt_oos_prd);
            // The search button sits inside the product code field and runs LoadPrdByCode on the
            // typed code.
            btnSearch = txtCustomPrdCode.newButton(R.drawable.ic_menu_search);
            txtCustomPrdCode.add(btnSearch, 80);
            txtPrdCode = txtCustomPrdCode.getEditText();
            btnSearch.setOnClickListener(new OnClickListener()
            { public void onClick(View v) { btnSearchOnClick(v);} });

            txtPrdName = (EditText) findViewById(R.id.txt_oos_prd_name);
            txtRemarks = (EditText) findViewById(R.id.txt_oos_remarks);
            txtActionPlan = (EditText) findViewById(R.id.txt_oos_action_plan);
            txtPic = (EditText) findViewById(R.id.txt_oos_pic);
            txtPicPOs = (EditText) findViewById(R.id.txt_oos_pic_pos);

            txtTxnNo = (EditText) findViewById(R.id.txt_oos_txn_no);

            txtCustName = (EditText) findViewById(R.id.txt_oos_cust_name);
            // Shows the name from the bundle. When an existing transaction is loaded, LoadOOSHdr
            // replaces it with the name stored in the header.
            txtCustName.setText(strCustName);
            
            btnOOSDate = (Button)findViewById(R.id.btn_oos_date);
            btnOOSDate.setOnClickListener(this);
            
            btnResolvDate = (Button)findViewById(R.id.btn_oos_resolved_date);
            btnResolvDate.setOnClickListener(this);

            btnPrdList = (Button) findViewById(R.id.btn_oos_prd);
            btnPrdList.setOnClickListener(this);
            
            txtCustomEANCode = (cls_edit_text) findViewById(R.id.txt_oos_ean);
            // Same pattern for the barcode field: its button looks up the typed barcode through
            // LoadPrdByBarcode, while btnEan below starts a camera scan instead.
            btnEANSearch = txtCustomEANCode.newButton(R.drawable.ic_menu_search);
            txtCustomEANCode.add(btnEANSearch, 80);
            txtEanNo = txtCustomEANCode.getEditText();
            btnEANSearch.setOnClickListener(new OnClickListener()
            { public void onClick(View v) { btnEANSearchOnClick(v);} });
            btnEan = (Button) findViewById(R.id.btn_oos_ean);
            btnEan.setOnClickListener(this);
            
            // Info Dialog
            List<String> actions = new ArrayList<String>();
            actions.add(getString(R.string.txn_mss_cust_dtl));
            actions.add(getString(R.string.txn_mss_prd));
            actions.add(getString(R.string.txn_mss_txn_hist));

            ActionList = actions.toArray(new CharSequence[actions.size()]);
            ActionList = actions.toArray(new CharSequence[actions.size()]);
                    
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.txn_mss_action_view));
            // The click position is the index into ActionList, which ActionDialogOnClick maps to a
            // screen.
            builder.setItems(ActionList, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int position)
                { ActionDialogOnClick(position); }
            });
            ActionDialog = builder.create();
            
            
            lv = (cls_datagrid) findViewById(R.id.lst_txn_oos);

            //set default view if add new
            if (strMode.matches("N"))
            {
                // In new mode only a fresh transaction number and the reason list are needed;
                // there are no stored rows to load.
                GetTxnNo();
                LoadReason();

            }
            else //set view when enter from txn history
            {
                // The header and rows are loaded first. LoadReason must come before the disabling
                // block below, because it is where spin_Reason is looked up.
                LoadOOSHdr(strTxnNo); 
                LoadOOSDtl(strTxnNo);
                LoadReason();
                
                // For an existing transaction, every status other than "K" locks the product list
                // button, the code field, the remarks and the reason spinner.
                if (!(strTxnStatus.matches("K")))
                {
                    btnPrdList.setEnabled(false);
                    txtPrdCode.setEnabled(false);
                    txtRemarks.setEnabled(false);
                    spin_Reason.setEnabled(false);
                }
                
            }
            // The screen size class picks the column-width factor and the tab host's top padding.
            // Sizes other than normal, large and extra large keep a factor of 1.0 and the padding
            // from the layout.
            Configuration config = getResources().getConfiguration();
            int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;  
            if(size == Configuration.SCREENLAYOUT_SIZE_LARGE)
            {
                fscale = 1.5f;
                tabs.setPadding(0,55, 0, 0);
            }
            if(size == Configuration.SCREENLAYOUT_SIZE_XLARGE)
            {
                fscale = 2.0f; 
                tabs.setPadding(0,58, 0, 0);
            }
            if(size == Configuration.SCREENLAYOUT_SIZE_NORMAL)
            {
                fscale = 2.0f;
                tabs.setPadding(0,80, 0, 0);
            }
            // The second argument of each column is a key of dtOOSDtl, so a column added here
            // needs the same name in SetupPrdSummDtl; the call order sets the display order. With
            // fscale 2.0 the indicator column is 60 wide.
            lv.addColumnStyle(getString(R.string.cls_oos_Ind), "ind", 30.0f * fscale);
            lv.addColumnStyle(getString(R.string.cls_oos_line_no), "line_no", 26.0f * fscale);
            lv.addColumnStyle(getString(R.string.cls_oos_prd_Name), "prd_name", 150.0f * fscale);
            lv.addColumnStyle(getString(R.string.cls_oos_date), "date_of_oos", 60.0f * fscale);
            lv.addColumnStyle(getString(R.string.cls_oos_reason), "reason_code", 60.0f * fscale);
            lv.addColumnStyle(getString(R.string.txn_oos_reason_name), "reason_name", 100.0f * fscale);
            lv.addColumnStyle(getString(R.string.cls_oos_action_plan), "action_plan", 100.0f * fscale);
            lv.addColumnStyle(getString(R.string.cls_oos_resolve_by), "resolve_by", 80.0f * fscale);
            lv.addColumnStyle(getString(R.string.cls_oos_pic), "pic", 80.0f * fscale);
            lv.addColumnStyle(getString(R.string.cls_oos_pic_pos), "pic_position", 80.0f * fscale);
            lv.addColumnStyle(getString(R.string.cls_oos_remarks), "remarks", 120.0f * fscale);

            // Columns must be defined before create(). In view mode dtOOSDtl already holds the
            // loaded rows, so the first refresh shows them.
            lv.setDataSource(dtOOSDtl);
            lv.create();
            lv.refresh();

            lv.setLvOnItemClickListener(new OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                { LvOnItemClick(parent, view, position, id); }
            });

            // LvOnItemLongClick always returns true, which consumes the long press so the list
            // does not also deliver a short click for it.
            lv.setLvOnItemLongClickListener(new OnItemLongClickListener()
            {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
                { return LvOnItemLongClick(parent,view,position,id); }
            });
            // Under statuses "P", "S" and "X" rows cannot be clicked, so ticking and the edit
            // dialog cannot be reached.
            if (strTxnStatus.matches("P") || strTxnStatus.matches("S") || strTxnStatus.matches("X"))
            {
                lv.setLvClickable(false);
            }
            
            // With this lock setting on, lookups get "0" instead of "%", and LoadPrdByCode and
            // LoadPrdByBarcode also refuse any found product whose exc_ind is "1".
            if (cls_variable.retrieveLockSetting("txn_oos_prd_exc_check"))
            {
                strPrdExc = "0";
            }

        }
        catch (Exception ex)
        {
        	 cls_dialog.Err(this, ex.getMessage());
        }
    }

    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        // onCreate rereads the launching intent when the activity is recreated, so these copies
        // mainly keep what the user changed. The table goes in as a Serializable, so rows added
        // but not yet saved survive; back_date is not saved and comes from the intent again.
        savedInstanceState.putString("cust_code", strCustCode);
        savedInstanceState.putString("cust_name", strCustName);
        savedInstanceState.putString("cont_code", strContCode);
        savedInstanceState.putString("cont_name", strContName);
        savedInstanceState.putString("visit_id", strVisitID);
        savedInstanceState.putString("txn_status", strTxnStatus);
        savedInstanceState.putString("txn_no", strTxnNo);
        savedInstanceState.putString("mode",strMode);
        savedInstanceState.putSerializable("DataTable", dtOOSDtl);

    }

    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // Android calls this after onCreate has finished, so the grid already exists when it is
        // pointed at the restored table.
        if (savedInstanceState != null)
        {
            strCustCode = savedInstanceState.getString("cust_code");
            strCustName = savedInstanceState.getString("cust_name");
            strContCode = savedInstanceState.getString("cont_code");
            strContName = savedInstanceState.getString("cont_name");
            strVisitID = savedInstanceState.getString("visit_id");
            strTxnStatus = savedInstanceState.getString("txn_status");
            strTxnNo = savedInstanceState.getString("txn_no");
            strMode = savedInstanceState.getString("mode");
            // The restored table replaces the one built in onCreate, and the grid is pointed at
            // it. The duplicate map is rebuilt from the restored rows.
            dtOOSDtl = (cls_datatable) savedInstanceState.getSerializable("DataTable");
            lv.setDataSource(dtOOSDtl);
            map.clear();
            for (int i = 0; i < dtOOSDtl.getRowSize(); i++)
            {
                map.put(dtOOSDtl.getRow(i).get("prd_code"), dtOOSDtl.getRow(i).get("prd_code"));
            }

        }
    }

    protected void onResume()
    {
        super.onResume();
    }
    
    /**
     * DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is stored as given:
     * picking March arrives as 2 and is stored as 2.
     */
    OnDateSetListener oosDateListener = new DatePickerDialog.OnDateSetListener()
    {
    	@Override
    	public void onDateSet(DatePicker view, int year,
    			int monthOfYear, int dayOfMonth) {
    		oosDateCalendar.set(Calendar.YEAR,year);
    		oosDateCalendar.set(Calendar.MONTH,monthOfYear);
    		oosDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    		try {
    			// formatShortDate declares ParseException; here it is only printed, and the text
    			// field keeps its old value.
    			UpdateOOSDateLabel();
    		} catch (ParseException e) {
    			e.printStackTrace();
    		}
    	}
    	
    	
    };
    
    /**
     * Fills the resolve-by field of the entry form; the picked value reaches a row only as the
     * text AddPrdDtl copies from txtResolveDate.
     */
    OnDateSetListener resolveDateListener = new DatePickerDialog.OnDateSetListener()
    {
    	@Override
    	public void onDateSet(DatePicker view, int year,
    			int monthOfYear, int dayOfMonth) 
    	{
    		resolveDateCalendar.set(Calendar.YEAR,year);
    		resolveDateCalendar.set(Calendar.MONTH,monthOfYear);
    		resolveDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    		try {
    			UpdateResolveDateLabel();
    		} catch (ParseException e) {
    			e.printStackTrace();
    		}    		
    	}    	
    };
    
    /**
     * The edit dialog's pickers write to the dialog's own text fields, and btnUpdateOnClick copies
     * those texts into the row being edited.
     */
    OnDateSetListener editOosDateListener = new DatePickerDialog.OnDateSetListener()
    {
    	@Override
    	public void onDateSet(DatePicker view, int year,
    			int monthOfYear, int dayOfMonth) 
    	{
    		editOOSDateCalendar.set(Calendar.YEAR,year);
    		editOOSDateCalendar.set(Calendar.MONTH,monthOfYear);
    		editOOSDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    		try {
    			UpdateEditOOSDateLabel();
    		} catch (ParseException e) {
    			e.printStackTrace();
    		}
    	}
    	
    	
    };
    
    OnDateSetListener editResolveDateListener = new DatePickerDialog.OnDateSetListener()
    {
    	@Override
    	public void onDateSet(DatePicker view, int year,
    			int monthOfYear, int dayOfMonth) {
    		editResolveDateCalendar.set(Calendar.YEAR,year);
    		editResolveDateCalendar.set(Calendar.MONTH,monthOfYear);
    		editResolveDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    		try {
    			UpdateEditResolveDateLabel();
    		} catch (ParseException e) {
    			e.printStackTrace();
    		}    		
    	}    	
    };
    
    private void UpdateOOSDateLabel() throws ParseException
    {
    	// The detail row stores the formatted text of the field, not the calendar, so the field's
    	// text is what gets saved.
    	String strOOSDate = cls_format.formatShortDate(oosDateCalendar.getTime());
    	txtOOSDate.setText(strOOSDate);
    }
    
    private void UpdateResolveDateLabel() throws ParseException
    {
    	String strResolveDate = cls_format.formatShortDate(resolveDateCalendar.getTime());
    	txtResolveDate.setText(strResolveDate);
    }
    
    private void UpdateEditOOSDateLabel() throws ParseException
    {
    	String strEditOOSDate = cls_format.formatShortDate(editOOSDateCalendar.getTime());
    	txtEditOOSDate.setText(strEditOOSDate);
    }
    
    private void UpdateEditResolveDateLabel() throws ParseException
    {
    	String strEditResolveDate = cls_format.formatShortDate(editResolveDateCalendar.getTime());
    	txtEditResolveDate.setText(strEditResolveDate);
    }

    
//--------------------------------------------------------------------------------------------------
// Menu checking
//--------------------------------------------------------------------------------------------------
    
    public void SetupMenu()
    {
        TopMenu.setTitle(getString(R.string.txn_time_in_oos));

        // The help item opens cls_help with the same string as this title as its topic.
        cls_menu.cls_menu_item mnuHelp = TopMenu.newMenuItem(R.drawable.ic_menu_help);
        TopMenu.addMenuItem(mnuHelp, cls_menu.RIGHT);

        TopMenu.create();

        mnuHelp.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            { mnuHelpOnClick(v); }
        });
//  =====================================================================================
//      Bottom Menu
//  =====================================================================================

        mnuInfo		= BottomMenu.newMenuItem(R.drawable.btn_btm_info);
        mnuAdd		= BottomMenu.newMenuItem(R.drawable.btn_btm_add);
        mnuClear	= BottomMenu.newMenuItem(R.drawable.btn_btm_clear);
        mnuSave		= BottomMenu.newMenuItem(R.drawable.btn_btm_save);
        mnuTick		= BottomMenu.newMenuItem(R.drawable.btn_btm_tick);
        mnuUnTick	= BottomMenu.newMenuItem(R.drawable.btn_btm_untick);
        mnuDelete	= BottomMenu.newMenuItem(R.drawable.btn_btm_delete);

        BottomMenu.addMenuItem(mnuTick);
        BottomMenu.addMenuItem(mnuUnTick);
        BottomMenu.addMenuItem(mnuDelete);
        BottomMenu.addMenuItem(mnuAdd);
        BottomMenu.addMenuItem(mnuClear);
        BottomMenu.addMenuItem(mnuSave,cls_menu.RIGHT);
        BottomMenu.addMenuItem(mnuInfo,cls_menu.RIGHT);


        BottomMenu.create();

        // add click listener for different sub menu

        mnuInfo.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            { mnuInfoOnClick(v); }
        });
        
        mnuAdd.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            { mnuAddOnClick(v); }
        });

        mnuSave.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            { mnuSaveOnClick(v); }
        });
        
        mnuClear.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            { mnuClearOnClick(v); }
        });
        
        mnuTick.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            { mnuTickOnClick(v); }
        });
        
        mnuUnTick.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            { mnuUnTickOnClick(v); }
        });
        
        mnuDelete.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            { mnuDeleteOnClick(v); }
        });
        
        // There are three cases. An existing transaction not in status "K" is read-only, so every
        // editing item is hidden and only Info stays. Status "K" keeps Save, Tick and Delete for
        // the loaded rows. Otherwise the mode is "N" with another status, which keeps Add, Clear
        // and Save. Mode "N" with status "K" takes the second branch, because the status test
        // comes first.
        if (strTxnStatus.matches("K") == false && strMode.matches("N") == false)
        {
            if (mnuSave != null) mnuSave.hide();          
            if (mnuTick != null) mnuTick.hide();
            if (mnuUnTick != null) mnuUnTick.hide();
            if (mnuDelete != null) mnuDelete.hide();
            if (mnuAdd != null) mnuAdd.hide();
            if (mnuClear != null) mnuClear.hide();
        }
        else if (strTxnStatus.matches("K"))
        {
            if (mnuAdd != null) mnuAdd.hide();
            if (mnuClear != null) mnuClear.hide();
            if (mnuUnTick != null) mnuUnTick.hide();
        }
        else
        {
            if (mnuTick != null) mnuTick.hide();
            if (mnuDelete != null) mnuDelete.hide();
            if (mnuUnTick != null) mnuUnTick.hide();
        }
        
    }
    
    /**
     * Runs on each tab switch once the listener is registered. Statuses "P", "C", "S" and "X"
     * leave the menu as SetupMenu left it; otherwise, returning to the Item tab shows Add and
     * Clear again and hides the row tools.
     */
    public void onTabChanged(String tabId)
    {
        
        if (strTxnStatus.matches("P") || strTxnStatus.matches("C") || strTxnStatus.matches("S") || strTxnStatus.matches("X"))
        {
           
	    }else{   	  
        if (tabs.getCurrentTabTag() == "Item")
        {
            if (mnuAdd != null) mnuAdd.show();
            if (mnuClear != null) mnuClear.show();
            if (mnuTick != null) mnuTick.hide();
            if (mnuUnTick != null) mnuUnTick.hide();
            if (mnuDelete != null) mnuDelete.hide();
        }
        else if (tabs.getCurrentTabTag() == "Header")
        {
            if (mnuAdd != null) mnuAdd.hide();
            if (mnuClear != null) mnuClear.hide();
            if (mnuDelete != null) mnuDelete.hide();
            if (mnuTick != null) mnuTick.hide();
            if (mnuUnTick != null) mnuUnTick.hide();
            if (mnuSave != null) mnuSave.show();
            
        }
        else
        {
            if (mnuAdd != null) mnuAdd.hide();
            if (mnuClear != null) mnuClear.hide();
            if (mnuSave != null) mnuSave.show();
            if (mnuDelete != null) mnuDelete.show();
            if (mnuUnTick != null) mnuUnTick.hide();
            if (mnuTick != null) mnuTick.show();
        }
	    }
                                                                                    
    }
//----------------------------------------------------------------------------------------------
//Button
//----------------------------------------------------------------------------------------------
	    

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
	        case R.id.btn_oos_date :
	        	// The picker opens on the last date picked for this field; its listener stores the
	        	// choice and rewrites the field.
	        	new DatePickerDialog(this,
	        			oosDateListener,
	        			oosDateCalendar.get(Calendar.YEAR),
	        			oosDateCalendar.get(Calendar.MONTH),
	        			oosDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
	        	break;
	        case R.id.btn_oos_resolved_date :
	        	new DatePickerDialog(this,
	        			resolveDateListener,
	        			resolveDateCalendar.get(Calendar.YEAR),
	        			resolveDateCalendar.get(Calendar.MONTH),
	        			resolveDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
	        	break;
            case R.id.btn_oos_prd :

                // Passes the last returned product group back to the list screen, whose answer
                // comes back under IPC_ID.
                Intent i = new Intent(this,cls_txn_prd_list.class);
                Bundle rptData = new Bundle();

                rptData.putString("Prd_Grp_Code", strReturnPrdGrp);
                rptData.putString("Request_Code", "OOS");

                i.putExtras(rptData);
                startActivityForResult(i,IPC_ID);
                
                break;
            
            case R.id.btn_oos_ean:

                try
                {
                    // Hands the scan to an external scanner app through its public intent. If no
                    // app handles it, startActivityForResult throws and the catch shows
                    // strNoBarcode; otherwise the result arrives under EAN_ID.
                    Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                    intent.putExtra("com.google.zxing.client.android.SCAN_MODE","QR_CODE_MODE");
                    startActivityForResult(intent, EAN_ID);
                }
                catch (Exception e)
                {
                    cls_dialog.Err(this, getResources().getString(R.string.strNoBarcode));
                }
            
                break;
        }
    }
    
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        
        // A result other than RESULT_OK leaves the fields unchanged. Request codes 0, 1 and 2,
        // used by the info dialog and help, have no case, so their results are ignored.
        switch(requestCode)
        {
            case IPC_ID:
                try
                {
                    if (resultCode == RESULT_OK)
                    {
                        Bundle myReturnedData = data.getExtras();
                        // The chosen code is written to the field and read back for the lookup.
                        // The lookup fills the name, or opens the multiple-product chooser when
                        // the code matches more than one product.
                        String strReturnPrdCode = myReturnedData.getString("Prd_Code");
                        strReturnPrdGrp = myReturnedData.getString("Prd_Grp_Code");

                        txtPrdCode.setText(strReturnPrdCode);
                        LoadPrdByCode(txtPrdCode.getText().toString(), strPrdExc);
                    }

                }
                catch (Exception ex)
                {
                    cls_dialog.Err(this,ex.getMessage());
                }
                break;
                
            case EAN_ID:
                if (resultCode == RESULT_OK)
                {
                    // The scanned text goes to the barcode lookup, which also writes it into the
                    // EAN field.
                    LoadPrdByBarcode(data.getStringExtra("SCAN_RESULT"), strPrdExc);
                }
                break;

            // Answer from the barcode chooser, opened when a barcode matched several products; the
            // picked code is looked up again by code to fill the name.
            case BAR_ID:
                try
                {
                    if (resultCode == RESULT_OK)
                    {
                        Bundle myReturnedData = data.getExtras();
                        String strReturnPrdCode = myReturnedData.getString("Prd_Code");
                        txtPrdCode.setText(strReturnPrdCode);
                        LoadPrdByCode(txtPrdCode.getText().toString(), strPrdExc);
                    }

                }
                catch (Exception ex)
                {
                    cls_dialog.Err(this,ex.getMessage());
                }
                break;
            
        case MULTIPLE_PRD_ID: 
            if (resultCode == RESULT_OK)
            {
                try
                {
                    Bundle myReturnedData = data.getExtras();
                    String strReturnPrdCode = myReturnedData.getString("Prd_Code");
                    String strReturnPrdCodName = myReturnedData.getString("Prd_Name");
                    // The multiple-product chooser's code replaces what was typed, and its name
                    // is shown.
                    txtPrdCode.setText(strReturnPrdCode);
                    txtPrdName.setText(strReturnPrdCodName);
                }
                catch (Exception ex) 
                {
                cls_dialog.Err(this,ex.getMessage());
                }
             }  
                
    	}
    }
      

//----------------------------------------------------------------------------------------------
// Load Information
//----------------------------------------------------------------------------------------------

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        if (position != AdapterView.INVALID_POSITION)
        {
            // The edit dialog's reason spinner also reports here, but this check ignores it;
            // btnUpdateOnClick reads that spinner's selection directly.
            if (parent == spin_Reason)
            {
                InfoFilter objFilter2 = null;
                objFilter2 = adapterReason.getItem(position);
                
                // Position 0 is the placeholder, and a spinner also reports position 0 when its
                // adapter is first set. Choosing it leaves strReasonCode and strReasonName as they
                // were; ClearContent is what empties the code.
                if (position < 1)
                {

                } else
                {
                    strReasonCode = objFilter2.mValue;
                    strReasonName = objFilter2.mText;
                }

            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {}
//----------------------------------------------------------------------------------------------------
// Load Information to ui
//----------------------------------------------------------------------------------------------------
    private void LoadReason()
    {
        int OOSReasonName, OOSReasonCode;
        spin_Reason = (Spinner) findViewById(R.id.cbo_txn_oos_reason);
        spin_Reason.setOnItemSelectedListener(this);

        mInfoFilter = new ArrayList<InfoFilter>();
        try
        {

            Cursor cursor = OOSDB.RetrieveReason("H");
            OOSReasonName = cursor.getColumnIndexOrThrow("reason_name");
            OOSReasonCode = cursor.getColumnIndexOrThrow("reason_code");
            // The placeholder goes first with value "0", then each reason in cursor order, so the
            // reason at cursor position p appears at spinner index p + 1.
            mInfoFilter.add(new InfoFilter(getString(R.string.strSelect),"0"));
            if (cursor.moveToFirst())
            {
                do
                {
                    mInfoFilter.add(new InfoFilter(cursor.getString(OOSReasonName),cursor.getString(OOSReasonCode)));

                }
                while (cursor.moveToNext());

            }

            // The texts are already copied into InfoFilter objects, so the cursor can be closed
            // before the adapter is built.
            cursor.close();
            adapterReason = new ArrayAdapter<InfoFilter>(this,R.layout.frm_spinner_text,mInfoFilter);
            adapterReason.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spin_Reason.setAdapter(adapterReason);
            spin_Reason.setOnItemSelectedListener(this);

        } 
        catch(Exception ex)
        {
            cls_dialog.Err(this,ex.getMessage());
        }
    }

    private void GetTxnNo()
    {
        // The number comes from cls_gen_txn_no for the "OOS" type; SaveOOSTxn calls UpdateTxnNo
        // only after a successful new save.
        String strNewOOSId = cls_gen_txn_no.GenTxnNo("OOS");
        txtTxnNo.setText(strNewOOSId);
    }
    
    private void LoadPrdByCode(String strPrdCode, String strPrdExc)
    {
        try
        {
            // There are three outcomes, depending on how many products match. Exactly one: under
            // the exclusion setting a product with exc_ind "1" is refused and the code cleared,
            // otherwise its name is shown. More than one: the multiple-product chooser opens and
            // answers under MULTIPLE_PRD_ID. None: the code is cleared and strUnknownPrdCode is
            // shown.
            Cursor cursor = OOSDB.RetrievePrdByCode(strPrdCode, strPrdExc);

            if (cursor.getCount() == 1)
            {
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {                    
                    if (cls_variable.retrieveLockSetting("txn_oos_prd_exc_check"))
                    {
                        if (cursor.getString(cursor.getColumnIndex("exc_ind")).equals("1")) 
                        {
                            cls_dialog.Warning(this, getString(R.string.strExclusionPrdCode));
                            txtPrdCode.setText("");
                            cursor.close();
                            return;
                        }
                    }
                    // The name is written only when it is non-empty, so an empty stored name
                    // leaves the previous text in the name field.
                    if (cursor.getString(cursor.getColumnIndex("prd_name")) != null && cursor.getString(cursor.getColumnIndex("prd_name")).compareTo("") != 0)
                    {
                        txtPrdName.setText(cursor.getString(cursor.getColumnIndex("prd_name")));
                    }

                    cursor.moveToNext();
                }
            }
            else
            {
               
                if (cursor.getCount() > 1)
                {
                    Intent i = new Intent(this,cls_txn_multiple_prd.class);

                    // The code reaches the chooser through a static field of cls_txn_multiple_prd,
                    // not through the intent, so it is set before the activity starts.
                    cls_txn_multiple_prd.strMultiplePrdCode = strPrdCode;
                   
                    startActivityForResult(i, MULTIPLE_PRD_ID);
                    cursor.close();
                    return;
                }
                else{
                	
                    txtPrdCode.setText("");                   

                }
            }               
            // Only the single-match and no-match cases reach this point, and only the no-match
            // case warns.
            if (cursor.getCount() < 1)
            {
                cls_dialog.Warning(this, getString(R.string.strUnknownPrdCode));
            }
            cursor.close();

        }
        catch (Exception ex)
        {
            cls_dialog.Err(this, ex.getMessage());
        }


    }
    
    private void LoadPrdByBarcode(String strBarcode , String strPrdExc)
    {
        try
        {
            // Same three outcomes as LoadPrdByCode, keyed on barcode: one match fills code and
            // name, several open the barcode chooser, and none clears the barcode, code and name
            // fields and shows strUnknownBarcode. The barcode is written to its field first so it
            // is there to hand to the chooser.
            Cursor curByBarcode = OOSDB.RetrievePrdByBarcode(strBarcode, strPrdExc);

            txtEanNo.setText(strBarcode);

            if (curByBarcode.getCount() == 1)
            {
                curByBarcode.moveToFirst();
                while (!curByBarcode.isAfterLast())
                {               
                    if (cls_variable.retrieveLockSetting("txn_oos_prd_exc_check"))
                    {
                        // Under the exclusion setting, a match with exc_ind "1" gets a warning,
                        // and the code and name fields are left untouched.
                        if (curByBarcode.getString(curByBarcode.getColumnIndex("exc_ind")).equals("1"))
                        {
                            cls_dialog.Warning(this, getString(R.string.strExclusionPrdCode));
                            curByBarcode.close();
                            return;
                        }
                    }
                    if (curByBarcode.getString(curByBarcode.getColumnIndex("prd_code")) != null && curByBarcode.getString(curByBarcode.getColumnIndex("prd_code")).compareTo("") != 0)
                    {
                        txtPrdCode.setText(curByBarcode.getString(curByBarcode.getColumnIndex("prd_code")));
                    }
                    if (curByBarcode.getString(curByBarcode.getColumnIndex("prd_name")) != null && curByBarcode.getString(curByBarcode.getColumnIndex("prd_name")).compareTo("") != 0)
                    {
                        txtPrdName.setText(curByBarcode.getString(curByBarcode.getColumnIndex("prd_name")));
                    }
                 curByBarcode.moveToNext();
                }
            }
            else
            {
                
                if (curByBarcode.getCount() > 1)
                {
                	 Intent i = new Intent(this,cls_txn_barcode.class);
                	 
                     // The cursor and barcode go to the chooser through static fields of
                     // cls_txn_barcode. This path returns without closing the cursor, leaving it
                     // open for the chooser, whose pick returns under BAR_ID.
                     cls_txn_barcode.curBarcode = curByBarcode;
                     cls_txn_barcode.strBarcode = txtEanNo.getText().toString();
                                    
                     startActivityForResult(i,BAR_ID);
                     return;
                    
                }else{

                txtEanNo.setText("");
                txtPrdCode.setText("");
                txtPrdName.setText("");                
                }
               
            }   
            if (curByBarcode.getCount() < 1)
            {
                cls_dialog.Warning(this, getString(R.string.strUnknownBarcode));
            }
            curByBarcode.close();
        }
        catch (Exception ex)
        {
            cls_dialog.Err(this, ex.getMessage());
        }
    }
    //----------------------------------------------------------------------------------------------
    // Button Search click search Product by ProductCode
    //----------------------------------------------------------------------------------------------
        private void btnSearchOnClick(View v)
        {
            try
            {
                // An empty field does nothing, and text equal to the prd_code_name string resource
                // is not looked up.
                if (txtPrdCode.getText().length() == 0)
                {
                }
                else
                {
                	if (txtPrdCode.getText().toString().compareTo(getString(R.string.prd_code_name)) != 0)
                    LoadPrdByCode(txtPrdCode.getText().toString(), strPrdExc);
                }
            }
            catch (Exception ex)
            {
                cls_dialog.Err(this, ex.getMessage());
            }
        }
        
      //------------------------------------------------------------------------------------------------------
        // Button Search click search Product by Barcode
        //------------------------------------------------------------------------------------------------------
            private void btnEANSearchOnClick(View v)
            {
                try
                {
                    // An empty barcode field is ignored.
                    if (txtEanNo.getText().length() > 0)
                    {
                        LoadPrdByBarcode(txtEanNo.getText().toString(), strPrdExc);
                    }
                }
                catch (Exception ex)
                {
                    cls_dialog.Err(this, ex.getMessage());
                }
            }
    
//----------------------------------------------------------------------------------------------
//Button
//----------------------------------------------------------------------------------------------
        private void ActionDialogOnClick(int position)
        {
            // Positions follow ActionList: 0 opens the customer's details, 1 the product master,
            // and any other the transaction history for this customer. None of these request codes
            // has a case in onActivityResult.
            if (position == 0)
            {
                Intent i = new Intent(this, cls_cust_dtl_general.class);
                Bundle rptData = new Bundle();

                rptData.putString("Cust_Code", strCustCode);
                rptData.putString("Cust_Name", strCustName);
                i.putExtras(rptData);

                startActivityForResult(i,0);

            }

            else if (position == 1)
            {
                Intent i = new Intent(this, cls_mst_product.class);
                startActivityForResult(i,2);
            }
            else
            {
                Intent i = new Intent(this, cls_txn_history.class);
                Bundle rptData = new Bundle();

                // "8" (out of stock) is passed as the history type for this screen.
                rptData.putString("txn_type", "8");
                rptData.putString("cust_code", strCustCode);
            
                i.putExtras(rptData);

                startActivityForResult(i,1);
            }

        }
        
        private void mnuHelpOnClick(View v)
        {
           
            Intent i = new Intent(this, cls_help.class);
            Bundle rptData = new Bundle();

            // The help topic is the same string as the screen title.
            rptData.putString("topic_name", getString(R.string.txn_time_in_oos));
            
            i.putExtras(rptData);

            startActivityForResult(i,0);


        }
    
   
    
//----------------------------------------------------------------------------------------------
//Add Product
//---------------------------------------------------------------------------------------------- 
        private void AddPrdDtl ()
        { 
         
            // Validates the form, refuses a product already in the table, appends a row built from
            // the form, records its code in the map, refreshes the grid and clears the form. The
            // line number is the row count plus one, taken before the add, so with two rows the
            // new one gets "3". Date fields are copied as text and stay empty when no date was
            // picked.
            String strPrdCode = txtPrdCode.getText().toString();
            String strRemarks = txtRemarks.getText().toString();

            try
            {
                // IsValidTxn shows its own warning when it refuses, so a failed check needs
                // nothing more here.
                if (IsValidTxn(strReasonCode,strRemarks,strPrdCode)){

                String strKey = strPrdCode;
                // A code already in the map is refused with strDuplicateProduct, whatever the
                // other fields hold.
                String strValue = map.get(strKey);
                
                if(strValue != null)
                {
                    strValue = strValue.toString();
                    cls_dialog.Warning(this,getString(R.string.strDuplicateProduct));
                }
                else
                {
                cls_datatable.cls_datarow dr = dtOOSDtl.newRow();
                Toast.makeText(this,"new row", 100).show();
                
                    dr.set("ind","");
                    dr.set("line_no",String.valueOf(dtOOSDtl.getRowSize() + 1));
                    dr.set("txn_no",txtTxnNo.getText().toString());
                    dr.set("prd_name",txtPrdName.getText().toString());
                    dr.set("prd_code",strPrdCode);
                    dr.set("date_of_oos",txtOOSDate.getText().toString());
                    dr.set("action_plan",txtActionPlan.getText().toString());
                    dr.set("resolve_by",txtResolveDate.getText().toString());
                    
                    //for adapterSPReason
                    if (strReasonCode!=null)                
                    {
                    	dr.set("reason_code",this.strReasonCode);
                    }else{
                    	dr.set("reason_code","");
                    }               
                    if (strReasonCode!=null)
                    {
                    	dr.set("reason_name",this.strReasonName);
                    }else{
                    	dr.set("reason_name","");;
                    }
                   
                    dr.set("pic",txtPic.getText().toString());
                    dr.set("pic_position",txtPicPOs.getText().toString());
                    dr.set("remarks",strRemarks);

                dtOOSDtl.add(dr);
                Toast.makeText(this,"add dtl", 100).show();

                // The key is added only after the row is in the table, which keeps the map and the
                // table matching; the delete dialog removes it again.
                map.put(strKey, strKey);

                lv.refresh();
                
                // Clearing also resets the reason spinner and code, so the next product needs its
                // own reason.
                ClearContent();
                 }   
                }
            }
            catch (Exception ex)
            {
                cls_dialog.Err(this,ex.getMessage());
            }
            
                      
            
        }
        
//----------------------------------------------------------------------------------------------
// Access value and check is valid on add
//----------------------------------------------------------------------------------------------
        
        private void IsValidPrdCode()
        {
            // Checks the typed code through IsValidPrdByCode before adding. An unknown code shows
            // strInValidPrdCode followed by the code and clears the whole form; a known one goes
            // on to AddPrdDtl and its own checks.
            try
            {
		if (txtPrdCode.getText().length() == 0 && txtPrdCode.getText().toString().compareTo("") > 0)
                {
                }
                else
                {
                    if (OOSDB.IsValidPrdByCode(txtPrdCode.getText().toString()) == false)
                    {
                        cls_dialog.Warning(this, getString(R.string.strInValidPrdCode) + txtPrdCode.getText().toString());
                        ClearContent();
                    }else{
                    	AddPrdDtl();
                    }
                      
                }
            }
            catch (Exception ex)
            {
                cls_dialog.Err(this, ex.getMessage());
            }          

        }

//----------------------------------------------------------------------------------------------
// Clear Content
//----------------------------------------------------------------------------------------------
        
        private void ClearContent()
        {
        	// Empties every entry field and puts the reason spinner back on the placeholder.
        	// strReasonCode becomes "", so IsValidTxn asks for a reason again. strReasonName and
        	// the date calendars keep their values, so the pickers reopen on the last dates.
        	txtEanNo.setText("");
            txtPrdCode.setText("");   
            txtPrdName.setText("");
            spin_Reason.setSelection(0);
            strReasonCode ="";
            txtRemarks.setText("");
            txtOOSDate.setText("");
            txtResolveDate.setText("");
            txtActionPlan.setText("");
            txtPic.setText("");
            txtPicPOs.setText("");
            txtPrdCode.setFocusable(true);
        }

//----------------------------------------------------------------------------------------------
// Check valid txn
//----------------------------------------------------------------------------------------------
        public Boolean IsValidTxn(String strReasonCode,String strRemarks,String strPrdCode) throws ParseException
        {
        	// Checks run in order: product, then reason, then remarks for reason "L008". Each
        	// failure shows one warning and returns false, and true comes only when all pass. For
        	// example, a product with reason "L008" and empty remarks gets strSelectOOSRemarks and
        	// false. The edit dialog passes "" for its placeholder so it meets the reason check.
        	if ((strPrdCode != null) && (strPrdCode.compareTo("") != 0))
            {
                if ((strReasonCode != null) && ( strReasonCode.compareTo("") != 0 ))
                {
                    if (strReasonCode.matches("L008") && (strRemarks == null || strRemarks.compareTo("") == 0))
                    {
                        cls_dialog.Warning(this, getString(R.string.strSelectOOSRemarks));
                    }
                    else
                    {
                        return true;
                    }
                }
                else
                {
                    cls_dialog.Warning(this, getString(R.string.strSelectOOSReason));
                }
            }
            else
            {
                cls_dialog.Warning(this, getString(R.string.strSelectProduct));
                txtPrdCode.setFocusable(true);
            }
        
            return false;
        } 
      
        
//----------------------------------------------------------------------------------------------
// Update Daily Summary
//----------------------------------------------------------------------------------------------        
        private void UpdateDailyTxnSumm()
        {
            // Today's date in short form keys the "OOS" summary. If a record exists its count goes
            // up by one, for instance from 3 to 4; otherwise a record is inserted with count "1".
            // The amount is "0.00" in both cases, and because this runs after the transaction is
            // saved, a failure here only shows an error.
            String strDate = cls_format.formatShortDate(Calendar.getInstance());
            DailyTxnSummDataItem data = cls_txn_daily_txn_summ.GetTxnDailyTxnSumm("OOS",strDate);

            try
            {
                if (data != null)
                {
                    cls_txn_daily_txn_summ.Update_TBL_TXN_DAILY_TXN_SUMM(strDate,(data.getNumber() + 1),"0.00","OOS",data.getId());
                }
                else
                {
                    cls_txn_daily_txn_summ.Insert_TBL_TXN_DAILY_TXN_SUMM(strDate,"1","0.00","OOS");
                }
            }
            catch (Exception e)
            {
                cls_dialog.Err(this,e.getMessage());
            }
        }
        
//----------------------------------------------------------------------------------------------
// Show TXN History after Save INFO
//----------------------------------------------------------------------------------------------
        public void ShowTxnHist()
        {
            // In mode "E" the caller gets RESULT_OK. In any other mode the screen closes with the
            // default result, which Android reports as RESULT_CANCELED.
            if (strMode.matches("E"))
            {
                setResult(RESULT_OK);
            }
            finish();
        }
//----------------------------------------------------------------------------------------------
// Save INFO
//----------------------------------------------------------------------------------------------        
        private void SaveOOSTxn(String strKiv)       
        {
            // Without a transaction number, one is generated and this call stops there, so the
            // user has to save again. With no detail rows, a warning is shown instead.
            if (txtTxnNo.getText().toString() == null || txtTxnNo.getText().toString().compareTo("") == 0)
            {
                GetTxnNo();
            }
            else if (dtOOSDtl.getRowSize() == 0)
            {
                cls_dialog.Warning(this,getString(R.string.strNoDataSave));
            }
            else if (dtOOSDtl.getRowSize() > 0)
            {
                Calendar calDateOut = Calendar.getInstance();


                // One header row is built from the screen state, the bundle values and the sales
                // area and salesman codes from cls_variable, with strKiv as its status.
                cls_datatable.cls_datarow dr = dtOOSHdr.newRow();
                dr.set("txn_no",txtTxnNo.getText().toString());
                dr.set("txn_status",strKiv);
                dr.set("cust_code",strCustCode);
                dr.set("cont_code",strContCode);
                dr.set("cont_name",strContName);
                dr.set("sales_area_code",cls_variable.getSalesAreaCodeSetupTable());
                dr.set("salesrep_code",cls_variable.getSalesmanCode());
                dr.set("visit_id",strVisitID);
                
                // A back date longer than one character marks a back-dated entry: both transaction
                // dates take it, and act_txn_date records the real save time. Otherwise the
                // in-date is when the screen was created and the out-date is now, so a screen
                // saved twenty minutes after opening gets in and out times twenty minutes apart.
                if (strBackDate == null){ strBackDate = "";}
				
                if (strBackDate.length() > 1 ){
					
					dr.set("txn_date_out",strBackDate);
                    dr.set("txn_date_in",strBackDate);
                    dr.set("act_txn_date",cls_format.formatLongDate(calDateOut));
              	}else{
              		dr.set("txn_date_out",cls_format.formatLongDate(calDateOut));
                    dr.set("txn_date_in",cls_format.formatLongDate(calDateIn));
                    dr.set("act_txn_date","");
              	}
                
                

                dtOOSHdr.add(dr);

                try
                {
                    // A new transaction goes through SaveOOSHdr and, on success, also bumps the
                    // daily summary, commits the number and sets cls_gen_txn_no.isTxnSaved. An
                    // existing one goes through saveOOSHdr_EDIT, which leaves the summary and
                    // number alone. Either success closes the screen through ShowTxnHist.
                    if (strMode.matches("N"))
                    {
                        if (OOSDB.SaveOOSHdr(dtOOSHdr, dtOOSDtl))
                        {
                            UpdateDailyTxnSumm();
                            cls_gen_txn_no.UpdateTxnNo("OOS");
                            cls_dialog.Info(this,getString(R.string.strTransactionHasBeenSave));
                            cls_gen_txn_no.isTxnSaved = true;
                            ShowTxnHist();
                        }
                        else
                        {
                        	cls_dialog.Err(this,getString(R.string.strRecordHasError));
                        }

                    }
                    else
                    {
                        if (OOSDB.saveOOSHdr_EDIT(dtOOSHdr, dtOOSDtl))
                                                
                        {
                        	cls_dialog.Info(this,getString(R.string.strTransactionHasBeenUpdate));
                            ShowTxnHist();
                            
                        }
                        else //saveOOSHdr_EDIT
                        {
                           cls_dialog.Err(this, getString(R.string.strRecordHasError));
                        }
                    }

                }

                catch (Exception ex)
                {
                    cls_dialog.Err(this, ex.getMessage());
                }

            }
        }
        
        
//----------------------------------------------------------------------------------------------
//Bottom Menu
//----------------------------------------------------------------------------------------------
        
        private void mnuInfoOnClick(View v)
        {
            // Opens the list built in onCreate: customer details, product master and transaction
            // history.
            ActionDialog.show();
        }
        
        private void mnuAddOnClick(View v)
        { 
            // Add first runs the database check on the product code, which then hands on to
            // AddPrdDtl.
            IsValidPrdCode(); 
        }
        
        private void mnuClearOnClick(View v)
        {
           ClearContent();
        }
        
        
        private void mnuTickOnClick(View v)
        {
            // Marks every row with "*" in the ind column, which the delete dialog selects on, then
            // swaps Tick for UnTick. An empty table changes nothing.
            if (dtOOSDtl.getRowSize() > 0)
            {
                for (int i = 0; i < dtOOSDtl.getRowSize(); i++)
                {
                    dtOOSDtl.getRow(i).set("ind","*");
                }
                lv.setDataSource(dtOOSDtl);
                lv.refresh();
                
                if (mnuTick != null)
                {
                	mnuTick.hide();
                }
                if (mnuUnTick != null)
                {
                	mnuUnTick.show();
                }
                
            }  
        }
        
        private void mnuUnTickOnClick(View v)
        {
            // Clears every mark and swaps UnTick back for Tick; an empty table changes nothing.
            if (dtOOSDtl.getRowSize() > 0)
            {
                for (int i = 0; i < dtOOSDtl.getRowSize(); i++)
                {
                    dtOOSDtl.getRow(i).set("ind","");
                }
                lv.setDataSource(dtOOSDtl);
                lv.refresh();
         
                if (mnuTick != null)
                {
                	mnuTick.show();
                }
                if (mnuUnTick != null)
                {
                	mnuUnTick.hide();
                }
                
            }
        }
        
        private void mnuDeleteOnClick(View v)
        {
            if (dtOOSDtl.getRowSize() > 0)
            {
                // Deleting is allowed only for a new transaction or one in status "K"; the
                // confirmation dialog removes the rows marked with "*".
                if (strTxnStatus.matches("K") || strMode.matches("N") )
                {
                    AlertDialog alert_delete = ShowDeleteDialogBox();
                    alert_delete.show();
                }
                else
                {
                    cls_dialog.Info(this,"strNoRowSelected");
                }

            }
        }
        
        
        private void mnuSaveOnClick(View v)
        {
            // Confirm saves with status "P", the neutral button saves with status "K", and Back
            // does nothing.
            AlertDialog alert_save = ShowSaveConfirmDialogBox();
            alert_save.show();
       
        }
        
        private void mnuCancelOnClick(View v)
        {
            AlertDialog alert_exit = ShowExitConfirmDialogBox();
            alert_exit.show();
        }

//----------------------------------------------------------------------------------------------
// Delete Row
//----------------------------------------------------------------------------------------------
        private AlertDialog ShowDeleteDialogBox()
        {
            AlertDialog deleteDialogBox = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.cls_grtn_warning))
                .setMessage(R.string.strConfirmDeleteRow)
                .setPositiveButton(getString(R.string.cls_grtn_yes),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int whichButton)
                    {
                        HashMap<String, String> condition = new HashMap<String, String>();
                        condition.put("ind","*");
                        // Rows marked "*" by a tap or by Tick are selected first. Each is then
                        // removed from the table, and its code from the map so the product can be
                        // added again. RefreshLine then renumbers: of rows 1, 2 and 3 with row 2
                        // marked, the remaining two become 1 and 2.
                        cls_datatable.cls_datarow[] drow = dtOOSDtl.select(condition);
                        if (drow.length > 0)
                        {
                            // The marked rows are gathered into an array before removal, so
                            // removing them does not disturb this loop.
                            for (int i = 0; i <= drow.length - 1; i++)
                            {
                                String strPrdCode = drow[i].get("prd_code").toString();
                                String strKey = strPrdCode;
                                if (map != null)
                                {
                                    map.remove(strKey);
                                }
                                dtOOSDtl.remove(drow[i]);
                            }
                        }

                        RefreshLine();

                    }
                })
                .setNegativeButton(getString(R.string.cls_grtn_no),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int whichButton)
                    {

                    }
                })
                .create();
            return deleteDialogBox;
        }
        
        
        /**
         * Writes each row's position plus one as its line number and redraws the grid; an empty
         * table is only redrawn.
         */
        private void RefreshLine()
        {
            cls_datatable.cls_datarow EditRow = null;

            if (dtOOSDtl.getRowSize() > 0)
            {
                for (int i = 0; i < dtOOSDtl.getRowSize(); i++)
                {
                    EditRow = dtOOSDtl.getRow(i);
                    EditRow.set("line_no",String.valueOf(i + 1));

                }
                dtOOSDtl.update(EditRow);
                lv.setDataSource(dtOOSDtl);
                lv.refresh();
            }
            else
            {
                lv.refresh();
            }
        }
            
//----------------------------------------------------------------------------------------------
// Save
//----------------------------------------------------------------------------------------------
        private AlertDialog ShowSaveConfirmDialogBox()
        {
            // Built fresh on each Save press; two buttons call SaveOOSTxn with different statuses,
            // and the third does nothing.
            AlertDialog saveConfirmDialogBox = new AlertDialog.Builder(this)
                .setTitle(
                getString(R.string.cls_grtn_warning) 
                )
                .setMessage(R.string.strConfirmSave)
                .setPositiveButton(getString(R.string.cls_grtn_confirm),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int whichButton)
                    {
                       SaveOOSTxn("P");
                    }
                })
                .setNeutralButton(getString(R.string.cls_grtn_kiv),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int whichButton)
                    {
                        SaveOOSTxn("K");
                    }
                })

                .setNegativeButton(getString(R.string.cls_grtn_back),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int whichButton)
                    {

                    }
                })
                .create();
            return saveConfirmDialogBox;
        
        }

        
//----------------------------------------------------------------------------------------------
// Exit
//----------------------------------------------------------------------------------------------
        private AlertDialog ShowExitConfirmDialogBox()
        {
            // Yes closes the screen without saving; Cancel keeps it open.
            AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.cls_grtn_warning))
                .setMessage(R.string.strConfirmExit)
                .setPositiveButton(getString(R.string.cls_grtn_yes),
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog,int whichButton)
                        {
                            finish();
                        }
                    })
                .setNegativeButton(getString(R.string.cls_grtn_cancel),
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog,int whichButton)
                        {

                        }
                    })
                .create();
            return exitConfirmDialogBox;
        }
        
    
        
public void LvOnItemClick(AdapterView<?> parent, View view, int position, long id)
{
    
        // Toggles the tapped row's mark between "*" and "" while the Delete item reports itself
        // clickable; any value containing "*" counts as marked.
        selected_row = position;

        if (mnuDelete.isClickable() != false)
        {
            if (dtOOSDtl.getRow(selected_row).get("ind").contains("*"))
            {
                dtOOSDtl.getRow(selected_row).set("ind", "");
            }
            else
            {
                dtOOSDtl.getRow(selected_row).set("ind", "*");
            }
            lv.refresh();
        }

}

private void LoadEditDialog()
{	

    // Builds a new dialog on every call, dismissing the previous one first. The reason spinner
    // lists the "L" reasons after a placeholder with value "0", so cursor position p is spinner
    // index p + 1. The product spinner and autocomplete are filled last; populateEditSpinner reads
    // intEditRowSelected, so it must be set before this call.
    if (oosEditDialog != null)
    {
        oosEditDialog.dismiss();
    }
    oosEditDialog = new Dialog(this,R.style.dialog);
    oosEditDialog.setContentView(R.layout.frm_txn_oos_edit);

    actvEditPrd = (AutoCompleteTextView) oosEditDialog.findViewById(R.id.actvOosEditProduct);
    spnEditPrd = (Spinner) oosEditDialog.findViewById(R.id.spnOosEditProduct);

    spin_Edit_Reason = (Spinner) oosEditDialog.findViewById(R.id.cbo_txn_oos_edit_reason);
    spin_Edit_Reason.setOnItemSelectedListener(this);

    mInfoFilter = new ArrayList<InfoFilter>();
    mInfoFilter.add(new InfoFilter(getString(R.string.strSelect),"0"));

    Cursor csr = OOSDB.RetrieveReason("L");

    if (csr.moveToFirst())
    {
        do
        {

            mInfoFilter.add(new InfoFilter(csr.getString(csr.getColumnIndex("reason_name")),csr.getString(csr.getColumnIndex("reason_code"))));

        }
        while (csr.moveToNext());

        csr.close();
    }

    adapterEditReason = new ArrayAdapter<InfoFilter>(this,R.layout.frm_spinner_text,mInfoFilter);
    adapterEditReason.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
    spin_Edit_Reason.setAdapter(adapterEditReason);
    spin_Edit_Reason.setOnItemSelectedListener(this);

    btnEditCancel = (Button) oosEditDialog.findViewById(R.id.btn_txn_oos_edit_cancel);
    btnEditCancel.setOnClickListener(new OnClickListener()
    { public void onClick(View v) { btnEditCancelOnClick(v);} });

    btnEditUpdate =  (Button) oosEditDialog.findViewById(R.id.btn_txn_oos_edit_update);
    btnEditUpdate.setOnClickListener(new OnClickListener()
    { public void onClick(View v) { btnUpdateOnClick(v);} });

    lblTitle = (TextView)oosEditDialog.findViewById(R.id.lbl_oos_title);
    txtEditActionPlan = (EditText) oosEditDialog.findViewById(R.id.txt_oos_action_plan);
    txtEditRemarks = (EditText) oosEditDialog.findViewById(R.id.txt_oos_edit_remarks);
    txtEditPic = (EditText) oosEditDialog.findViewById(R.id.txt_oos_edit_pic);
    txtEditPicPos = (EditText) oosEditDialog.findViewById(R.id.txt_oos_edit_pic_pos);
    txtEditOOSDate = (EditText) oosEditDialog.findViewById(R.id.txt_oos_edit_oos_date);
    txtEditResolveDate = (EditText) oosEditDialog.findViewById(R.id.txt_oos_edit_resolved_date);
    
    btnEditOOSDate = (Button)oosEditDialog.findViewById(R.id.btn_oos_edit_oos_date);
    btnEditOOSDate.setOnClickListener(new OnClickListener()
    { public void onClick(View v) {btnUpdateOOSDateOnClick(v);} });
    
    btnEditResolveDate = (Button)oosEditDialog.findViewById(R.id.btn_oos_edit_resolved_date);
    btnEditResolveDate.setOnClickListener(new OnClickListener()
    { public void onClick(View v) {btnUpdateResolveDateOnClick(v);} });
    
    populateEditSpinner();
    populateEditActv();

}

private void btnEditCancelOnClick(View v)
{
    // Hiding keeps the dialog object; the next LoadEditDialog dismisses it and builds a new one.
    oosEditDialog.hide();
}
private void btnUpdateOnClick(View v)
{
	try
    {
		 // The placeholder's "0" becomes "" so IsValidTxn treats it as no reason, and the product
		 // checked is the one in the row being edited. On success the row's dates, action plan,
		 // person fields, remarks and reason are overwritten, but its product code and name do not
		 // change. The dialog stays open after the update.
		 String strEditSelReason = ((InfoFilter) spin_Edit_Reason.getSelectedItem()).getValue();
		 if (IsValidTxn(strEditSelReason.equals("0") ? "" : strEditSelReason, txtEditRemarks.getText().toString(), strEditPrdCode))
		 {               

            dtOOSDtl.getRow(intEditRowSelected).set("date_of_oos", txtEditOOSDate.getText().toString());
                        
            dtOOSDtl.getRow(intEditRowSelected).set("action_plan",txtEditActionPlan.getText().toString());
            dtOOSDtl.getRow(intEditRowSelected).set("resolve_by",txtEditResolveDate.getText().toString());           
            dtOOSDtl.getRow(intEditRowSelected).set("pic",txtEditPic.getText().toString());
            dtOOSDtl.getRow(intEditRowSelected).set("pic_position",txtEditPicPos.getText().toString());
            dtOOSDtl.getRow(intEditRowSelected).set("remarks",txtEditRemarks.getText().toString());
            
            // "0" is the placeholder value, which the check above refuses as no reason chosen.
            if(((InfoFilter) spin_Edit_Reason.getSelectedItem()).getValue() != "0")
            {
            dtOOSDtl.getRow(intEditRowSelected).set("reason_code",((InfoFilter) spin_Edit_Reason.getSelectedItem()).getValue());
            }else
            {
            dtOOSDtl.getRow(intEditRowSelected).set("reason_code","");
            }
            
            if(((InfoFilter) spin_Edit_Reason.getSelectedItem()).getValue() != "0")
            {
            dtOOSDtl.getRow(intEditRowSelected).set("reason_name",((InfoFilter) spin_Edit_Reason.getSelectedItem()).getText());
            }else
            {
            dtOOSDtl.getRow(intEditRowSelected).set("reason_name","");
            }

            lv.refresh();
		 		
		 Toast.makeText(getApplicationContext(),"Updated", Toast.LENGTH_SHORT).show();
		 }
    }
    catch (Exception ex)
    {
    	cls_dialog.Err(this, ex.getMessage());
    }
    
}
private void btnUpdateOOSDateOnClick(View v)
{
	// The edit pickers open on the last date picked in the edit dialog, not on the row's stored
	// date.
	new DatePickerDialog(this,
			editOosDateListener,
			editOOSDateCalendar.get(Calendar.YEAR),
			editOOSDateCalendar.get(Calendar.MONTH),
			editOOSDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
}

private void btnUpdateResolveDateOnClick(View v)
{
	new DatePickerDialog(this,
    		editResolveDateListener,
    		editResolveDateCalendar.get(Calendar.YEAR),
    		editResolveDateCalendar.get(Calendar.MONTH),
    		editResolveDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
}




public boolean LvOnItemLongClick(AdapterView<?> parent, View view, int position, long id)
{
    try
    {
    	if (position != AdapterView.INVALID_POSITION)
    	{
	        // Editing is offered only for a new transaction or one in status "K". The row's values
	        // are copied, the dialog is built and shown, and then the row's reason code is looked
	        // up among the "L" reasons to choose the spinner index. The press is always reported
	        // as handled.
	        if (strTxnStatus.matches("K") || strMode.matches("N") )
	        {
	                intEditRowSelected = position;
	
	                String strEditDateOOS = dtOOSDtl.getRow(position).get("date_of_oos").toString();
	                String strEditActionPlan = dtOOSDtl.getRow(position).get("action_plan").toString();
	                String strEditResolveBy = dtOOSDtl.getRow(position).get("resolve_by").toString();
	                String strEditPIC = dtOOSDtl.getRow(position).get("pic").toString();
	                String strEditPICPos = dtOOSDtl.getRow(position).get("pic_position").toString();
	                String strEditRemarks = dtOOSDtl.getRow(position).get("remarks").toString();
	                strEditPrdCode = dtOOSDtl.getRow(position).get("prd_code").toString();
	                strEditPrdName = dtOOSDtl.getRow(position).get("prd_name").toString();
	                
	                if (dtOOSDtl.getRow(position).get("reason_code")!= null && dtOOSDtl.getRow(position).get("reason_code").compareTo("") != 0)
	                {
	                	strEditReasonCode = dtOOSDtl.getRow(position).get("reason_code").toString();	                
	                }
	                else
	                {
	                	strEditReasonCode="";
	                }
	
	                LoadEditDialog();
	                oosEditDialog.show();
	                // Reset before the search so an index from an earlier row is not reused. A
	                // code that is not found leaves it null, and the spinner's selection is left
	                // alone.
	                intEditReasonPosition = null;
	
	                Integer intCount = 0;
	                Cursor csr = OOSDB.RetrieveReason("L");
	
	                if (csr.moveToFirst())                	
	                {
	                    do
	                    {
	                        intCount++;
	                        
	                        if (strEditReasonCode != null && strEditReasonCode.compareTo("") != 0)
	                        {
		                        if (csr.getString(csr.getColumnIndex("reason_code")).equals(strEditReasonCode))
		                        {
		                            // Cursor positions start at 0 while spinner index 0 is the
		                            // placeholder, so the third reason, at position 2, is index 3.
		                            intEditReasonPosition = csr.getPosition() + 1;
		                        }
	                        }
	                        else
	                        {
	                        	// A row without a reason selects the placeholder.
	                        	intEditReasonPosition = 0;
	                        }
	                    }
	                    while (csr.moveToNext());
	
	                    csr.close();
	                }
	
	                if (intEditReasonPosition != null)
	                {
	                    spin_Edit_Reason.setSelection(intEditReasonPosition);
	                }
	                
	                // The fields exist only after LoadEditDialog, so they are filled after it.
	                txtEditOOSDate.setText(strEditDateOOS);
	                txtEditResolveDate.setText(strEditResolveBy);
	                txtEditActionPlan.setText(strEditActionPlan);
	                txtEditPic.setText(strEditPIC);
	                txtEditPicPos.setText(strEditPICPos);
	                txtEditRemarks.setText(strEditRemarks);   
	                
	                lblTitle.setText(strEditPrdName);
	
	        }
    	}  
        
    }
    catch (Exception ex)
    {
    	cls_dialog.Err(this, ex.getMessage());
    }
		return true;
}



private void SetupPrdSummDtl()
{
    // These column names are the keys used by the grid columns, AddPrdDtl, the edit dialog and the
    // loaders, so renaming one means renaming it in all those places.
    dtOOSDtl = new cls_datatable();
    dtOOSDtl.addColumn("ind");
    dtOOSDtl.addColumn("line_no");
    dtOOSDtl.addColumn("txn_no");
    dtOOSDtl.addColumn("txn_status");
    dtOOSDtl.addColumn("prd_name");
    dtOOSDtl.addColumn("prd_code");
    dtOOSDtl.addColumn("date_of_oos");
    dtOOSDtl.addColumn("action_plan");
    dtOOSDtl.addColumn("resolve_by");
    dtOOSDtl.addColumn("reason_code");
    dtOOSDtl.addColumn("reason_name");
    dtOOSDtl.addColumn("pic");
    dtOOSDtl.addColumn("pic_position");
    dtOOSDtl.addColumn("remarks");
}
private void SetupPrdSummHdr()
{

    // Header columns that SaveOOSTxn fills before the header and detail tables are passed to the
    // save methods.
    dtOOSHdr = new cls_datatable();
    dtOOSHdr.addColumn("txn_no");
    dtOOSHdr.addColumn("txn_status");
    dtOOSHdr.addColumn("cust_code");
    dtOOSHdr.addColumn("cont_code");
    dtOOSHdr.addColumn("cont_name");
    dtOOSHdr.addColumn("sales_area_code");
    dtOOSHdr.addColumn("salesrep_code");
    dtOOSHdr.addColumn("visit_id");
    dtOOSHdr.addColumn("txn_date_in");
    dtOOSHdr.addColumn("txn_date_out");
    dtOOSHdr.addColumn("act_txn_date");
    dtOOSHdr.addColumn("txn_timestamp");

}

//----------------------------------------------------------------------------------
//  Load OOS Header Information
//----------------------------------------------------------------------------------

private void LoadOOSHdr(String strTxnNo){
    
    // Copies the stored header into the screen fields and strings; if the cursor holds more than
    // one row, the last row's values remain. The customer name shown becomes the stored one, not
    // the bundle's.
    Cursor csr = OOSDB.rtrvOOSHdr(strTxnNo);
    csr.moveToFirst();
    while (!csr.isAfterLast())
    {
        for (int j = 0; j < csr.getColumnCount(); j++)
        {
            Integer intTxn = csr.getColumnIndex("txn_no");
            String strTxn = csr.getString(intTxn);

            txtTxnNo.setText(csr.getString(csr.getColumnIndex("txn_no")));
            strCustCode = csr.getString(csr.getColumnIndex("cust_code"));
            txtCustName.setText(csr.getString(csr.getColumnIndex("cust_name")));
            strCreatedDate = csr.getString(csr.getColumnIndex("txn_date_out"));
            strDateIn = csr.getString(csr.getColumnIndex("txn_date_in"));
            strDateOut = csr.getString(csr.getColumnIndex("txn_date_out"));
            strVisitID = csr.getString(csr.getColumnIndex("visit_id"));
            strSalesrepCode = csr.getString(csr.getColumnIndex("salesrep_code"));
            strSalesAreaCode = csr.getString(csr.getColumnIndex("sales_area_code"));
            strContCode = csr.getString(csr.getColumnIndex("cont_code"));
            strContName = csr.getString(csr.getColumnIndex("cont_name"));
          
        }
        csr.moveToNext();
    }
    csr.close();

}

//----------------------------------------------------------------------------------
//  Load OOS Details Information
//----------------------------------------------------------------------------------

private void LoadOOSDtl(String strTxnNo)
{

    // Builds one table row per stored detail, numbered 1 to n in cursor order because each number
    // is the row count plus one before its add. Each product code also goes into the map so it
    // cannot be added again. The final tab switch happens after the change listener is registered,
    // so it also runs onTabChanged.
    Cursor csr = OOSDB.rtrvOOSDtl(strTxnNo);
    csr.moveToFirst();

    while (!csr.isAfterLast())

    {
        cls_datatable.cls_datarow dr = dtOOSDtl.newRow();

        for (int j = 0; j < csr.getColumnCount(); j++)
        {

            dr.set("ind","");
            dr.set("line_no",String.valueOf(dtOOSDtl.getRowSize() + 1));
            dr.set("txn_no",csr.getString(csr.getColumnIndex("txn_no")));
            dr.set("prd_code",csr.getString(csr.getColumnIndex("prd_code")));
            dr.set("prd_name",csr.getString(csr.getColumnIndex("prd_name")));
            dr.set("action_plan",csr.getString(csr.getColumnIndex("action_plan")));
            dr.set("pic",csr.getString(csr.getColumnIndex("pic")));
            dr.set("pic_position",csr.getString(csr.getColumnIndex("pic_position")));
            dr.set("remarks",csr.getString(csr.getColumnIndex("remarks")));
            dr.set("reason_code",csr.getString(csr.getColumnIndex("reason_code")));
            dr.set("reason_name",csr.getString(csr.getColumnIndex("reason_name")));
            dr.set("date_of_oos",csr.getString(csr.getColumnIndex("date_of_oos")));
            dr.set("resolve_by",csr.getString(csr.getColumnIndex("resolve_by")));

            String strKey = csr.getString(csr.getColumnIndex("prd_code"));
            String strValue = map.get(strKey);
            map.put(strKey, strKey);
        }
        dtOOSDtl.add(dr);
        csr.moveToNext();
    }
    csr.close();
    
    tabs.setCurrentTab(1); //change active tab to tab2
}


//Populate Edit Dialog
private void populateEditSpinner()
{
    // Rebuilt on each dialog build from the current rows, labelled "name(code)" and kept in row
    // order, so a spinner position is a row index. Choosing a product loads that row through
    // getRecordEdit, and the initial selection is the row that was long-pressed.
    mPrd.clear();
    
    if (dtOOSDtl.getRowSize() > 0)
    {
        strProduct = new String[dtOOSDtl.getRowSize()];
        for (int i = 0; i < dtOOSDtl.getRowSize(); i++)
        {
                    
            strProduct[i] = dtOOSDtl.getRow(i).get("prd_code") + " - " + dtOOSDtl.getRow(i).get("prd_name");          
            cls_oos.editPrd editProduct = new cls_oos.editPrd(dtOOSDtl.getRow(i).get("prd_name") + "(" + dtOOSDtl.getRow(i).get("prd_code") + ")",dtOOSDtl.getRow(i).get("prd_code"));

            mPrd.add(editProduct);
        }
    }

    mAdapter = new ArrayAdapter<editPrd>(this,R.layout.frm_spinner_text,mPrd);
    mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spnEditPrd.setAdapter(mAdapter);
    
    spnEditPrd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            getRecordEdit(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    });

    spnEditPrd.setSelection(intEditRowSelected);

}

private void populateEditActv()
{
    
    // The autocomplete offers the "code - name" texts in row order; picking one loads that row
    // into the dialog.
    if (strProduct.length > 0)
    {
    	
        actvEditPrd.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, strProduct));
        actvEditPrd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getRecordEdit(position);
                spnEditPrd.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
       
        actvEditPrd.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) 
            {
                    getRecordEdit(position);
                
            }
                               
        });
    }

}

/**
 * Points the dialog at another row: sets intEditRowSelected so Update writes there, copies the
 * row's values into the fields and picks the reason index the same way as the long press. Errors
 * are only printed.
 */
private void getRecordEdit(int intPosition)
{    
	try {
    	intEditRowSelected = intPosition;
    	String strEditDateOOS = dtOOSDtl.getRow(intPosition).get("date_of_oos").toString();
        String strEditActionPlan = dtOOSDtl.getRow(intPosition).get("action_plan").toString();
        String strEditResolveBy = dtOOSDtl.getRow(intPosition).get("resolve_by").toString();
        String strEditPIC = dtOOSDtl.getRow(intPosition).get("pic").toString();
        String strEditPICPos = dtOOSDtl.getRow(intPosition).get("pic_position").toString();       
        String strEditRemarks = dtOOSDtl.getRow(intPosition).get("remarks").toString();
        strEditPrdCode = dtOOSDtl.getRow(intPosition).get("prd_code").toString();
        strEditPrdName = dtOOSDtl.getRow(intPosition).get("prd_name").toString();
        
        
        if (dtOOSDtl.getRow(intPosition).get("reason_code")!= null && dtOOSDtl.getRow(intPosition).get("reason_code").compareTo("") != 0)
        {
        	strEditReasonCode = dtOOSDtl.getRow(intPosition).get("reason_code").toString();	                
        }
        else
        {
        	strEditReasonCode="";
        }

        Integer intCount = 0;
        Cursor csr = OOSDB.RetrieveReason("L");

        if (csr.moveToFirst())                	
        {
            do
            {
                intCount++;
                
                if (strEditReasonCode != null && strEditReasonCode.compareTo("") != 0)
                {
                    if (csr.getString(csr.getColumnIndex("reason_code")).equals(strEditReasonCode))
                    {
                        intEditReasonPosition = csr.getPosition() + 1;
                    }
                }
                else
                {
                	intEditReasonPosition = 0;
                }
            }
            while (csr.moveToNext());

            csr.close();
        }

        if (intEditReasonPosition != null)
        {
            spin_Edit_Reason.setSelection(intEditReasonPosition);
        }
    	
        txtEditOOSDate.setText(strEditDateOOS);
        txtEditResolveDate.setText(strEditResolveBy);
        txtEditActionPlan.setText(strEditActionPlan);
        txtEditPic.setText(strEditPIC);
        txtEditPicPos.setText(strEditPICPos);
        txtEditRemarks.setText(strEditRemarks);
        
        lblTitle.setText(strEditPrdName);
    	
	} catch (Exception e) {
		e.printStackTrace();
	}

}

/**
 * Label and product code pair for the edit dialog's spinner; ArrayAdapter shows each item through
 * toString, which returns the label.
 */
public class editPrd
{
    public editPrd(String text, String value)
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

    private String mValue;

    public String getText()
    {
        return mText;
    }

    public void setText(String mText)
    {
        this.mText = mText;
    }

    private String mText;

    public String toString()
    {
        return mText;
    }

}

// end class editPrd



public static class InfoFilter {
    /**
     * Pairs a reason's display text with its code, the placeholder having code "0". The spinners
     * show the text because ArrayAdapter uses toString, and the code is read through mValue or
     * getValue.
     */
    public InfoFilter(String text, String value)  
    {  
        mText = text;  
        mValue = value;  
    }  
  
    public String getValue() {  
        return mValue;  
    }  
  
    public void setValue(String value) {  
        mValue = value;  
    }  
    private String mValue;  
      
    public String getText() {  
        return mText;  
    }  
  
    public void setText(String mText) {  
        this.mText = mText;  
    }  
    private String mText;  
  
    public String toString() {  
        return mText;  
    }  
      
      
}  

}
