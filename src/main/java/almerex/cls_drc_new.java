/*
 * Runs one landscape screen for building a DRC transaction for one customer: the product detail
 * lines are kept in the static table dtDtl, and dtHdr receives a single header row at save time.
 * onCreate reads the intent extras, resets the tables and fills dtDtl in one of two ways. In mode
 * "N" it takes a fresh IFC number and copies the customer's earlier DRC lines. In mode "E" it
 * reloads a stored header and its detail lines. The agency, warehouse and product-group spinners
 * reload the product list through onItemSelected, and the footer UOM spinner pulls the open
 * balance for the chosen unit. Picking another customer removes the rows carried over from the old
 * one, and a visit update brings in the new one's rows. The save menu asks for status "P" or "K"
 * and hands both tables to cls_txn_drc_new. Horizontal flings and the hide/unhide buttons collapse
 * or show the left panel.
 */
package almerex;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import alretec.cls_layout_action;
import alretec.cls_product;
import alretec.cor_menu_new;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.cls_tab;
import pridetor.data_grid.cls_datagrid;
import pridetor.edit_text.cls_edit_text;
import pridetor.menu.cls_menu;

import dramerio.cls_datatable;
import dramerio.cls_db;

import ralnoria.cls_txn_daily_txn_summ;
import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_so;

import obvitia.cls_format;

import bradelio.cls_read_xml;

import datastructure.ContactItem;
import datastructure.DailyTxnSummDataItem;

import ep_next.com.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

import dalravel.cls_cust_dtl_general;

import torsalio.ISelectCustomerListener;
import torsalio.cls_menu_fragment;
import torsalio.cls_menu_new;

import valnerex.cls_mst_product;

import torsarel.Agency;
import torsarel.ProductGroupPrd;
import torsarel.UOMFilter;
import torsarel.Warehouse;

import solmevo.cls_txn_history;

public class cls_drc_new extends EPActivityBase implements View.OnClickListener, DatePickerDialog.OnDateSetListener, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, GestureDetector.OnGestureListener,
        ISelectCustomerListener
{

	/**
	 * Static, so other classes and the static date listeners below can read the detail lines.
	 * SetupPrdSummDtl replaces the instance in every onCreate, so any reference held elsewhere
	 * must be fetched again after the activity is recreated.
	 */
	public static cls_datatable dtDtl = new cls_datatable();
	/**
	 * Header table that SaveDRC fills with one row just before the save. SetupPrdSummHdr recreates
	 * it in onCreate, and SaveDRC empties it before adding its row.
	 */
	public static cls_datatable dtHdr = new cls_datatable();
	/**
	 * Scratch table with the same columns as dtDtl, used only to hold the rows of one product
	 * group for the grid in RefreshPrdGrp.
	 */
	public static cls_datatable dtTmpDtl = new cls_datatable();

	private static ListView lvPrdSumm, lvProduct;
	private static cls_txn_drc_new DB;
	/**
	 * The button that the next expiry date pick should write to. receiveView sets it, and each
	 * date listener clears it after use, so one pick updates one button.
	 */
	private static Button btntmp;
	/**
	 * Static so the static DatePickerExpiry listener can forward the chosen expiry to it. It is
	 * built in onCreate with the customer code and rebuilt in mode "E" once the stored header has
	 * supplied that code.
	 */
	private static cls_product objPrd = null;

    TabHost tabHost;

    protected Dialog dialog;
    protected DatePickerDialog dateDialog;

    private String strCustCode;
    private String strCustName;
    private String strContName;
    private String strContCode;
    private String strTxnStatus;
    private String strVisitID;
    private String strBackdate;
    private String strDate;

    private cls_read_xml xml;
    private cor_menu_new objAct;
    private cls_layout_action objAction;

    private LinearLayout llLeftSec;
    private ImageButton    btnHide;
	private Button btnUnhide;
	private LinearLayout llRightSec, llPrdRightSec,llPrdLeftSec;;
	private ImageButton btnItem;
	private ImageButton btnSumm;

	EditText txtTxnNo, txtCustName;
	private String strTxnNo, strMode;
	Calendar calDateIn;
	private cls_tab tab;
	/**
	 * Open balance of the unit last chosen in the footer UOM spinner, parsed from the history
	 * cursor.
	 */
	private Integer intStkTk, intOpnBal = 0;
	/**
	 * Running total of line amounts: LoadDRCDtl adds to it and ClearPropose subtracts from it.
	 */
	private Double dbTotalAmt = 0.00;
	protected DatePickerDialog dateDialogEdit;

	// Menu item
    cls_menu.cls_menu_item mnuAdd;
    cls_menu.cls_menu_item mnuDelete;
    cls_menu.cls_menu_item mnuClearCP;
    cls_menu.cls_menu_item mnuSave;
    cls_menu.cls_menu_item mnuInfo;
    cls_menu.cls_menu_item mnuHistory;
    cls_menu.cls_menu_item mnuTick;
    cls_menu.cls_menu_item mnuUnTick;
    protected cls_menu Menu;

    protected ArrayAdapter<Warehouse> adapterWhs;

    private List<ProductGroupPrd>       mInfoFilterPrdGrp;

    private String  selected_prd_grp;
    private ArrayList<String> aryPrdGrp;
    ArrayAdapter<ProductGroupPrd> adapterPrdGrp;
    protected ArrayAdapter<ProductGroupPrd> adapterPrdGrpPrd;

    private EditText CodeSearch;
    private EditText EanSearch;

    ListView lvSumm;
    TextView lblItems;

	// add new drc datatable
    private AutoCompleteTextView actPrdSearch;
    cls_datagrid lv;
    EditText lblSummTotal;
    Button btnSummDlt, btnSummUpd, btnSummTick, btnSummCP;

    ArrayAdapter<UOMFilter> adapterUOM;

    private Spinner spnPrdGrpPrd;
    private Spinner spnSummUOm;
    Spinner spnUOM;
    Spinner spnPrdGrp;
    Spinner spnEditPrd;

    private String[] Product;
    private String[] strProductList;
    private AutoCompleteTextView acTxtPrd;
    AutoCompleteTextView actvEditPrd;

    Button btnEan;
    Button btnEditExpiry;
    Button btnExpDate;
    Button btnPrdCode;
    Button btnProduct;
    Button btnScan;
    CheckBox chkTick;
    TextView lblEan;
    TextView lblEditHeader;
    private EditText lblOpenBal;

    EditText txtA3M;
    EditText txtBatchNo;
    EditText txtEditBatch;
    EditText txtEditOpenBal;
    EditText txtEditProp;
    EditText txtEditShelf;
    EditText txtEditStore;
    EditText txtExpDate;
    private EditText txtFooterA3M;
    private EditText txtFooterLQty;
    private EditText txtFooterOpenBal;
    private EditText txtFooterProp;
    private EditText txtFooterQty;
    private EditText txtFooterShelf;
    private EditText txtFooterStore;
    EditText txtLQty;
    private cls_edit_text txtPrdCode;
    EditText txtPrdName;
    EditText txtProp;
    EditText txtShelf;
    EditText txtStore;
    EditText txtSummProp;
    EditText txtSummShelf;
    EditText txtSummStore;

    /**
     * Request code passed to startActivityForResult when the volume-down key starts the ZXing
     * scanner.
     */
    private final int         EAN_ID = 1124;

    private String strPrdCodeSelected, strQuickSelectedUOM, strQuickSelectedPrice;

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The superclass call must come first so the view hierarchy state is stored before the
		// transaction fields are added.
		super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putString("cust_code",strCustCode);
        savedInstanceState.putString("cust_name",strCustName);
        savedInstanceState.putString("cont_code",strContCode);
        savedInstanceState.putString("cont_name",strContName);
        savedInstanceState.putString("visit_id",strVisitID);
        savedInstanceState.putString("txn_status",strTxnStatus);
        savedInstanceState.putString("txn_no",strTxnNo);
        savedInstanceState.putString("mode",strMode);
        // dtDtl is stored as a Serializable. Because the field is static, restoring it replaces
        // the table seen by every user of cls_drc_new.dtDtl.
        savedInstanceState.putSerializable("DataTable",dtDtl);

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
            // The cast relies on the value stored under "DataTable" in onSaveInstanceState. A
            // bundle without that key gives null, and dtDtl then becomes null.
            dtDtl = (cls_datatable) savedInstanceState.getSerializable("DataTable");
        }
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        ProductGroupPrd PrdGrp = null;
        Warehouse Whs = null;
        String strAgency ="";

        try {
            // Both spinners are read only when both adapters exist, so the group and warehouse are
            // taken only after initPrdList has set them up. Any exception here is printed and the
            // method carries on.
            if (adapterPrdGrpPrd != null && adapterWhs != null) {
                PrdGrp = (ProductGroupPrd) spnPrdGrpPrd.getSelectedItem();
                Whs = (Warehouse) spnwhs.getSelectedItem();
            }
            if (prd_list_agency_filter && spnAgency.getCount()>0) {
                strAgency = ((Agency) spnAgency.getSelectedItem()).getValue();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // These values are final and computed once, so every branch below reloads with the same
        // group and warehouse.
        final String strPrdGrp = PrdGrp.getValue();
        final String strPrdGrpName = PrdGrp.getText();
        final String strWhs = Whs.getValue();

        switch (arg0.getId()) {
            case R.id.frm_txn_drc_spnAgency:
                // With the agency filter lock setting on and at least one agency loaded, strAgency
                // holds the selected agency code. Otherwise "%" is used so that all agencies
                // match.
                if (prd_list_agency_filter && spnAgency.getCount()>0) {
                    if (!blnFirstLoad) {
                        LoadProductList(strAgency, strPrdGrp, strPrdGrpName, strWhs, 0);
                    }
                    // Rebuilds the product-group spinner for the current agency code. The new
                    // adapter is a local variable, so the adapterPrdGrpPrd field still holds the
                    // adapter made in initPrdList.
                    List<ProductGroupPrd> prdGrpFilter = cls_product.LoadProductGroup(this, strAgency, "", "", "", "", "", "");

                    ArrayAdapter<ProductGroupPrd> adapterPrdGrpPrd = new ArrayAdapter<ProductGroupPrd>(this, android.R.layout.simple_list_item_1, prdGrpFilter);
                    adapterPrdGrpPrd.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

                    spnPrdGrpPrd.setAdapter(adapterPrdGrpPrd);
                }else{
                    strAgency = "%";
                    if (!blnFirstLoad) {
                        LoadProductList(strAgency, strPrdGrp, strPrdGrpName, strWhs, 0);
                    }
                    List<ProductGroupPrd> prdGrpFilter = cls_product.LoadProductGroup(this, strAgency, "", "", "", "", "", "");

                    ArrayAdapter<ProductGroupPrd> adapterPrdGrpPrd = new ArrayAdapter<ProductGroupPrd>(this, android.R.layout.simple_list_item_1, prdGrpFilter);
                    adapterPrdGrpPrd.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

                    spnPrdGrpPrd.setAdapter(adapterPrdGrpPrd);
                }

                break;
            case R.id.frm_txn_drc_spnWhs:
                // Same agency rule as the agency case, but the product-group spinner is left
                // unchanged because only the warehouse changed.
                if (prd_list_agency_filter && spnAgency.getCount()>0) {
                    if (!blnFirstLoad) {
                        LoadProductList(strAgency, strPrdGrp, strPrdGrpName, strWhs, 0);
                    }
                }else{
                    strAgency = "%";
                    if (!blnFirstLoad) {
                        LoadProductList(strAgency, strPrdGrp, strPrdGrpName, strWhs, 0);
                    }
                }

                break;
            case R.id.frm_txn_drc_spnPrdGrp:
                if (prd_list_agency_filter && spnAgency.getCount()>0) {
                    LoadProductList(strAgency, strPrdGrp, strPrdGrpName, strWhs, 0);
                    // After the first group selection, later agency and warehouse selections
                    // depend on this flag to decide whether to reload the list.
                    blnFirstLoad = false;
                }else{
                    strAgency="%";
                    LoadProductList(strAgency, strPrdGrp, strPrdGrpName, strWhs, 0);
                    blnFirstLoad = false;
                }

                break;
            case R.id.frm_global_added_footer_drc_spnUom:

                // From the UOMFilter entry, the text is kept as the unit name and the value as the
                // price for quick entry.
                strQuickSelectedUOM = adapterUOM.getItem(arg2).getText();
                strQuickSelectedPrice = adapterUOM.getItem(arg2).getValue();

                // The footer views exist only after objPrd has wired the footer, so this branch
                // does nothing before that.
                if (txtFooterOpenBal!=null) {
                    Cursor cs = DB.RetrieveUomInfoHist(strPrdCodeSelected, strCustCode, strQuickSelectedUOM);
                    if (cs.getCount() > 0) {
                        if (cs.moveToFirst()) {
                            // Every row overwrites the field and the text, so the last row of the
                            // cursor wins. An empty open_bal_qty is shown as 0. A non-numeric
                            // value makes parseInt throw.
                            do {
                                if (cs.getString(cs.getColumnIndexOrThrow("open_bal_qty")).equals("")) {
                                    txtFooterOpenBal.setText("0");
                                    intOpnBal = 0;
                                } else {
                                    txtFooterOpenBal.setText(cs.getString(cs.getColumnIndexOrThrow("open_bal_qty")));
                                    intOpnBal = Integer.parseInt(cs.getString(cs.getColumnIndexOrThrow("open_bal_qty")));
                                }
                            }
                            while (cs.moveToNext());
                        }
                    } else {
                        // When there are no history rows the text is reset to "0", but intOpnBal
                        // keeps its previous value.
                        txtFooterOpenBal.setText("0");
                    }
                    cs.close();
                }
                break;
        }

        if (arg2 != AdapterView.INVALID_POSITION) {
            if (arg0 == spnUOM) {
                UOMFilter tmp= adapterUOM.getItem(arg2);
            }
            if (arg2 != AdapterView.INVALID_POSITION) {
                if (arg0 == spnPrdGrp) {
                    selected_prd_grp = "";
                    // The ProductGroupPrd value becomes the group code, and RefreshPrdGrp then
                    // filters the grid by it. "All" shows every row.
                    ProductGroupPrd objFilter = adapterPrdGrp.getItem(arg2);
                    selected_prd_grp = objFilter.getValue();

                    RefreshPrdGrp();
                }
            }
        }
	}

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
                case R.id.frm_txn_drc_btnHide:

                    // Hides only when the panel is visible and has a width, so a second press on
                    // an already hidden panel does nothing.
                    if (llLeftSec.getVisibility() != View.GONE && llLeftSec.getWidth() != 0) {
                        objAction.hideLayout(this, llLeftSec, llRightSec, btnUnhide);
					}
				break;
                case R.id.frm_txn_drc_btnUnhide:
                    // A panel that is GONE or has zero width counts as hidden, and either state is
                    // enough to show it again.
                    if (llLeftSec.getVisibility() == View.GONE || llLeftSec.getWidth() == 0) {
                        objAction.showLayout(this, llLeftSec, llRightSec, btnUnhide);
					}
				break;

			}
		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (dtDtl.getRow(position).get("ind").contains("*")) {
			dtDtl.getRow(position).set("ind", "");
		} else {
			dtDtl.getRow(position).set("ind", "*");
			// Only marking a row refreshes the group view. Unmarking just clears the flag.
			RefreshPrdGrp();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the status is "K" or empty, Back opens the exit confirmation instead of closing
        // the screen. Any other status falls through to the default Back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if (strTxnStatus.equals("K") || strTxnStatus.equals("")) {
				AlertDialog alert_exit = ShowExitConfirmDialogBox();
				alert_exit.show();
				return false;
			}
            return super.onKeyDown(keyCode, event);
        }

		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // Volume down opens the ZXing scan activity in QR code mode. Its result comes back
                // under EAN_ID.
                Intent intent = new Intent(
                        "com.google.zxing.client.android.SCAN");
                intent.putExtra("com.google.zxing.client.android.SCAN_MODE",
                        "QR_CODE_MODE");
                try {
                    startActivityForResult(intent, EAN_ID);
                } catch (Exception e) {
                    cls_dialog.Err(this, getResources().getString(R.string.strNoBarcode));
                }
			return true;
		}
		// Every key other than Back and volume down returns false here without reaching
		// super.onKeyDown.
		return false;
	}

	@Override
	public void onDateSet(DatePicker picker, int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day);

		strDate = cls_format.formatShortDate(cal);
		txtExpDate.setText(strDate);

		if (blnisEditing){
			btnEditExpiry.setText(strDate);
		}
	}

	private void initControls(){
        // Looks up the main layout views and sets up the single "Item" tab. An exception is only
        // printed, so any view not found stays null for later use.
        try {

            // These two lookups return the same views as llLeftSec and llRightSec below. Both
            // pairs of fields point to the same layouts.
            llPrdLeftSec = (LinearLayout) findViewById(R.id.frm_txn_drc_tab1_leftSec);
            llPrdRightSec = (LinearLayout) findViewById(R.id.frm_txn_drc_tab1_rightSec);

            tabHost = (TabHost) findViewById(R.id.drc_tabhost);
            // TabHost.setup must run before any tab is added, or addTab fails.
            tabHost.setup();

            objAct.initTab("Item",R.id.frm_txn_drc_tab1,tabHost);

            btnHide = (ImageButton) findViewById(R.id.frm_txn_drc_btnHide);
            btnHide.setOnClickListener(this);
            btnUnhide = (Button) findViewById(R.id.frm_txn_drc_btnUnhide);
            btnUnhide.setOnClickListener(this);

            llLeftSec = (LinearLayout) findViewById(R.id.frm_txn_drc_tab1_leftSec);
            llRightSec = (LinearLayout) findViewById(R.id.frm_txn_drc_tab1_rightSec);

            lblItems = (TextView) findViewById(R.id.frm_txn_drc_txtTotal);

            lvSumm = (ListView) findViewById(R.id.frm_txn_drc_lvSumm);

        }catch (Exception e){
            e.printStackTrace();;
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.frm_txn_drc_new);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            // Enables the action bar's up arrow, which onOptionsItemSelected handles as
            // android.R.id.home by finishing the activity.
            getActionBar().setDisplayHomeAsUpEnabled(true);

			objAction = new cls_layout_action();
			DB = new cls_txn_drc_new();
			xml = new cls_read_xml();
			tab = new cls_tab();

            objAct = new cor_menu_new(this,this);
            // The activity serves as its own gesture listener. dispatchTouchEvent sends every
            // touch through this detector so that onFling can fire.
            gestureScanner = new GestureDetector(this);

			Intent myLocalIntent = getIntent();
			Bundle myBundle = myLocalIntent.getExtras();
			if (myBundle != null) {
				strCustCode = myBundle.getString("cust_code");
				strCustName = myBundle.getString("cust_name");
                strContCode = myBundle.getString("cont_code");
                strContName = myBundle.getString("cont_name");
                strVisitID = myBundle.getString("VISIT_ID");
                // The status defaults to "", and onKeyDown and onCreateOptionsMenu read that value
                // as editable.
                strTxnStatus = myBundle.getString("txn_status","");
                strBackdate = myBundle.getString("back_date");
				strMode = myBundle.getString("mode");
				strTxnNo = myBundle.getString("TXN_NO");
			}

            // Created here with the customer code from the extras. In mode "N" this code is still
            // used for the carried-over lines read below.
            objPrd = new cls_product(this, this,strCustCode);

			initControls();

			Date dt = new Date();
			// Date.getYear counts from 1900 and getMonth is zero-based, so these values match what
			// DatePickerDialog expects.
			int year = dt.getYear() + 1900;
			int month = dt.getMonth();
			int day = dt.getDate();
			dateDialog = new DatePickerDialog(this, this, year, month, day);

			this.dialog = new Dialog(this, R.style.dialog);
			this.dialog.setContentView(R.layout.frm_txn_drc_hist);

			// product grp arr
			mInfoFilterPrdGrp = new ArrayList<ProductGroupPrd>();
			aryPrdGrp = new ArrayList<String>();

			calDateIn = Calendar.getInstance();

            // Only mode "N" takes a new IFC number. The counter is advanced later, in SaveDRC, and
            // only after a successful save.
            if(strMode.equals("N")){
				GetTxnNo();
            }

			// Setup Datatable
			SetupPrdSummHdr();
			SetupPrdSummDtl();

			SetupTmpTable();

			// getDRCdetailByPrevTxnNo
            if(strMode.equals("N")){
                // Copies the customer's earlier DRC lines into the fresh dtDtl as the starting
                // content of the transaction.
                getDRCDetailByPrevTxnNo("");
				lblItems.setText(String.valueOf(dtDtl.getRowSize()));
            }

            if(strMode.equals("E")){
                // The header comes first because it replaces strTxnNo and strCustCode, and
                // LoadDRCDtl reads detail lines by that transaction number.
                LoadDRCHdr();
                LoadDRCDtl();

                objPrd = new cls_product(this, this,strCustCode);
            }

            //init prdlistview and exc item capacity check
            if (cls_variable.retrieveLockSetting("txn_ifc_prd_exc_check")) strPrdExc = "0";

            initPrdList();
            setupFooterAndHeader();

            initTabs();

            // The screen opens with the left product panel collapsed.
            objAction.hideLayout(this, llLeftSec, llRightSec, btnUnhide);

            // The added-lines list is drawn only when some lines were loaded. An empty table
            // leaves it as inflated.
            if (dtDtl.getRowSize() > 0){
                objPrd.refreshAddedListViewDRC(dtDtl, lvPrdSumm,DB);
            }

		} catch (Exception ex) {
            cls_dialog.Err(this, ex.getMessage());
		}
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.frm_mnu_customer:
                // The customer can be changed only before any save has happened, shown by the
                // static isTxnSaved flag, and never in mode "E".
                if(!cls_gen_txn_no.isTxnSaved && !strMode.equals("E")){
                    cls_menu_new.getClsModules().promptSelectCustomerDialog(this,this,strVisitID,false);
                }

                break;

            case R.id.gps_location:
                cls_menu_new.getClsModules().showGPSLocationDialog(this,strVisitID);
                break;

            case R.id.frm_mnu_save:

                // A save needs both a chosen customer and at least one detail line. Otherwise a
                // warning is shown and nothing is written.
                if(strCustCode == null || strCustCode.isEmpty()) {
                    cls_dialog.Warning(this, getString(R.string.txn_mss_select_customer));
                    return true;
                }

                if(dtDtl.getRowSize() > 0) {

                    ShowSaveConfirmDialogBox();

                } else {
                    cls_dialog.Warning(this, getString(R.string.txn_mss_nothing_to_save));
                    return true;
                }

                break;

        }

        return super.onOptionsItemSelected(item);
    }

    private void setupFooterAndHeader() {
        // Inflates the header and footer with the list as parent but without attaching them, so
        // they get the list's layout parameters. objPrd then adds and wires them, which sets up
        // the footer fields read by the UOM case in onItemSelected.
        LayoutInflater infalter = getLayoutInflater();
        lvPrdSumm = (ListView) findViewById(R.id.frm_txn_drc_lvSumm);
        ViewGroup header = (ViewGroup) infalter.inflate(R.layout.frm_global_added_header_drc, lvPrdSumm, false);

        ViewGroup footer = (ViewGroup) infalter.inflate(R.layout.frm_global_added_footer_drc, lvPrdSumm, false);

        // set up and manipulate footer
        objPrd.initFooterViewDRC(DB,strPrdExc,lvPrdSumm,header,footer);
    }



    protected void newTab(String label, Drawable icon, int page) {
		// Adds a TabHost tab whose label also serves as its tag and whose content is the view with
		// the given id.
		TabHost.TabSpec spec = tabHost.newTabSpec(label);
        spec.setIndicator(label, icon);
		spec.setContent(page);
		tabHost.addTab(spec);
	}

	private void SetupPrdSummHdr() {
		// Defines the header columns that SaveDRC fills. The names must match the keys that
		// cls_txn_drc_new reads when saving.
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
	}

	private void SetupPrdSummDtl() {
		// Defines the detail columns. Every row built in getDRCDetailByPrevTxnNo and LoadDRCDtl
		// sets these keys, and ind holds the "*" mark used by ClearPropose.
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
	}

	private void SetupTmpTable() {
		// Uses the same columns as dtDtl so that rows selected from dtDtl can be added to it
		// unchanged in RefreshPrdGrp.
		dtTmpDtl = new cls_datatable();
		dtTmpDtl.addColumn("ind");
		dtTmpDtl.addColumn("line_no");
		dtTmpDtl.addColumn("prd_code");
		dtTmpDtl.addColumn("prd_name");
		dtTmpDtl.addColumn("uom");
		dtTmpDtl.addColumn("price");
		dtTmpDtl.addColumn("shelf");
		dtTmpDtl.addColumn("store");
		dtTmpDtl.addColumn("propose");
		dtTmpDtl.addColumn("stock");
        dtTmpDtl.addColumn("openbal");
        dtTmpDtl.addColumn("ico");
		dtTmpDtl.addColumn("prd_grp");
		dtTmpDtl.addColumn("batch");
		dtTmpDtl.addColumn("exp_date");
		dtTmpDtl.addColumn("ams");
		dtTmpDtl.addColumn("amt");
		dtTmpDtl.addColumn("cart_id");
		dtTmpDtl.addColumn("stktk");
		dtTmpDtl.addColumn("stktrf");
		dtTmpDtl.addColumn("prd_grp_name");
        dtTmpDtl.addColumn("avg_3_month_qty");
        dtTmpDtl.addColumn("last_qty");
	}

	private void GetTxnNo() {
		// Only generates the next IFC number. UpdateTxnNo in SaveDRC advances the counter after a
		// successful save, so repeated calls before a save return the same number.
		String strNewIfcId = cls_gen_txn_no.GenTxnNo("IFC");
        strTxnNo = strNewIfcId;

	}

    private void SaveDRC(String strStatus) {
        // Does nothing when dtDtl is empty. Each call empties dtHdr and then adds one header row.
        if (dtDtl.getRowSize() > 0) {
            Calendar calDateOut = Calendar.getInstance();

            dtHdr.clear();
            cls_datatable.cls_datarow dr = dtHdr.newRow();
            dr.set("txn_no", strTxnNo);
            dr.set("txn_status", strStatus);

            dr.set("cust_code", strCustCode);
            dr.set("cont_code", strContCode);
            dr.set("cont_name", strContName);
            dr.set("sales_area_code", cls_variable.getSalesAreaCodeSetupTable());
            dr.set("salesrep_code", cls_variable.getSalesmanCode());
            dr.set("visit_id",strVisitID);

            // A null back date is treated as "". Any back date longer than one character is used
            // for both the in and out dates, while act_txn_date always gets the current time.
            if (strBackdate == null)
                strBackdate = "";
            if (strBackdate.length() > 1) {
                dr.set("txn_date_out", strBackdate);
                dr.set("txn_date_in", strBackdate);
                dr.set("act_txn_date", cls_format.formatLongDate(calDateOut));
            } else {
                dr.set("txn_date_out", cls_format.formatLongDate(calDateOut));
                // calDateIn is taken in onCreate, so without a back date the in date marks when
                // the screen opened and the out date marks when it was saved.
                dr.set("txn_date_in", cls_format.formatLongDate(calDateIn));
                dr.set("act_txn_date", cls_format.formatLongDate(calDateOut));
            }

            dr.set("print_config", "");
            dr.set("ord_flag", "0");
            dr.set("txn_timestamp", "");
            dr.set("err_date", "");
            dr.set("err_flag", "0");
            dr.set("err_desc", "");
            dtHdr.add(dr);

            try {
                if (strMode.equals("N")) {
                    // Mode "N" inserts. After a successful insert it updates the daily summary,
                    // advances the IFC counter and sets isTxnSaved, which blocks further customer
                    // changes. OK then ends the activity with RESULT_OK.
                    if(DB.SaveDRCNew(dtHdr, dtDtl)){
                        UpdateDailyTxnSumm();
                        cls_gen_txn_no.UpdateTxnNo("IFC");
                        cls_gen_txn_no.isTxnSaved = true;

                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                            public void onClick(final DialogInterface dialog, final int whichButton) {
                                exitDone();
                            }
                        };

                        AlertDialog dialog = null;
                        AlertDialog.Builder builderSetup = new AlertDialog.Builder(this).setTitle(getString(R.string.information)).setMessage(R.string.strTransactionHasBeenSave).setPositiveButton(
                                "OK", listener);
                        dialog = builderSetup.create();
                        dialog.show();


                    } else {
                        cls_dialog.Err(this, getString(R.string.strRecordHasError));
                    }
                } else if (DB.SaveDRCEdit(dtHdr, dtDtl)) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                        public void onClick(final DialogInterface dialog, final int whichButton) {
                            ShowTxnHist();
                        }
                    };

                    AlertDialog dialog = null;
                    AlertDialog.Builder builderSetup = new AlertDialog.Builder(this).setTitle(getString(R.string.information)).setMessage(R.string.strTransactionHasBeenUpdate).setPositiveButton("OK", listener);
                    dialog = builderSetup.create();
                    dialog.show();

                } else {
                    cls_dialog.Err(this, getString(R.string.strRecordHasError));
                }


            } catch (Exception ex) {
                cls_dialog.Err(this, ex.getMessage());
            }
        }

    }

    private void UpdateDailyTxnSumm() {
        // Counts this save in today's DRC summary row. The amount starts at 0 and only the stored
        // amount is added, so the amount passed on is the stored one. For example, a row with
        // count 3 and amount 12.5 is written back as count 4 and "12.5". With no row for today, a
        // new one is inserted with count "1" and amount "0.0".
        String strDate = cls_format.formatShortDate(Calendar.getInstance());
        Double dblTtlAmt = 0.0;
        DailyTxnSummDataItem data = cls_txn_daily_txn_summ.GetTxnDailyTxnSumm("DRC", strDate);
        try {
            if (data != null) {
                dblTtlAmt = dblTtlAmt + data.getAmount();
                cls_txn_daily_txn_summ.Update_TBL_TXN_DAILY_TXN_SUMM(strDate, data.getNumber() + 1, dblTtlAmt.toString(), "DRC", data.getId());
            } else {
                cls_txn_daily_txn_summ.Insert_TBL_TXN_DAILY_TXN_SUMM(strDate, "1", dblTtlAmt.toString(), "DRC");
            }
        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        }
    }
    private void removeDRCDetailByPrevTxnNo(String custCode){
        // Reads the earlier DRC lines of the customer just replaced. For each product code and UOM
        // pair it removes the first matching row from dtDtl, which undoes what
        // getDRCDetailByPrevTxnNo added. The values are trimmed the same way as when they were
        // added, so the keys match.
        Cursor csr = DB.getDRCDetailByPrevTxnNo(custCode,"");

        // Loop Previous Txn DRC Result and retrieve the existence in row to be deleted
        if (csr.getCount() > 0) {
            if (csr.moveToFirst()) {
                do {

                    String prdCode = csr.getString(csr.getColumnIndex("prd_code")).trim();
                    String uom = csr.getString(csr.getColumnIndex("uom")).trim();
                    HashMap<String, String> condition = new HashMap<String, String>();
                    condition.put("prd_code", prdCode);
                    condition.put("uom", uom);

                    cls_datatable.cls_datarow[] row = dtDtl.select(condition);

                    // Only the first match is removed. Duplicate rows with the same product and
                    // unit leave the rest in place.
                    if(row.length > 0){
                        cls_datatable.cls_datarow dr = row[0];
                        dtDtl.remove(dr);
                    }

                } while (csr.moveToNext());
            }
        }
        csr.close();
    }
    private void getDRCDetailByPrevTxnNo(String strMega) {
        // Get previous txn detail by txn no
        Cursor csr = DB.getDRCDetailByPrevTxnNo(strCustCode,strMega);
        if (csr.getCount() > 0) {
            if (csr.moveToFirst()) {
                // i supplies line_no, so with three cursor rows the new lines are numbered "1",
                // "2" and "3".
                int i = 1;

                do {
                    cls_datatable.cls_datarow dr = dtDtl.newRow();

                    dr.set("ind", "");
                    dr.set("line_no", String.valueOf(i));

                    // Product code and UOM are trimmed so that removeDRCDetailByPrevTxnNo and the
                    // dtDtl.select calls can match them exactly.
                    dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")).trim());
                    dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
                    dr.set("uom", csr.getString(csr.getColumnIndex("uom")).trim());
                    if (csr.getString(csr.getColumnIndex("price")) == null) {
                        dr.set("price", "0.0");
                    } else {
                        dr.set("price", csr.getString(csr.getColumnIndex("price")));
                    }
                    if (csr.getString(csr.getColumnIndex("shelf")) == null) {
                        dr.set("shelf", "");
                    } else {
                        dr.set("shelf", csr.getString(csr.getColumnIndex("shelf")));
                    }
                    if (csr.getString(csr.getColumnIndex("store")) == null) {
                        dr.set("store", "");
                    } else {
                        dr.set("store", csr.getString(csr.getColumnIndex("store")));
                    }
                    if (csr.getString(csr.getColumnIndex("propose")) == null) {
                        dr.set("propose", "");
                    } else {
                        dr.set("propose", csr.getString(csr.getColumnIndex("propose")));
                    }
                    dr.set("stock", csr.getString(csr.getColumnIndex("stock")));
                    if (csr.getString(csr.getColumnIndex("openbal")) == null) {
                        dr.set("openbal", "");
                    } else {
                        dr.set("openbal", csr.getString(csr.getColumnIndex("openbal")));
                    }
                    if (csr.getString(csr.getColumnIndex("ico")) == null) {
                        dr.set("ico", "");
                    } else {
                        dr.set("ico", csr.getString(csr.getColumnIndex("ico")));
                    }
                    dr.set("prd_grp", csr.getString(csr.getColumnIndex("prd_grp")));
                    dr.set("batch", csr.getString(csr.getColumnIndex("batch")));
                    dr.set("exp_date", csr.getString(csr.getColumnIndex("exp_date")));
                    dr.set("ams", csr.getString(csr.getColumnIndex("ams")));
                    dr.set("cart_id", csr.getString(csr.getColumnIndex("cart_id")));
                    dr.set("stktk", csr.getString(csr.getColumnIndex("stktk")));
                    dr.set("stktrf", csr.getString(csr.getColumnIndex("stktrf")));
                    dr.set("prd_grp_name", csr.getString(csr.getColumnIndex("prd_grp_name")));
                    dr.set("amt", "0.0");
                    dr.set("prd_highlight", csr.getString(csr.getColumnIndex("prd_highlight")));
                    dtDtl.add(dr);
                    i += 1;
                } while (csr.moveToNext());
            }
        }
        csr.close();
    }

    private AlertDialog ShowExitConfirmDialogBox() {
        // Builds, but does not show, the dialog used by onKeyDown. Yes ends the activity through
        // exitCancel with RESULT_CANCELED, and Cancel only closes the dialog.
        AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(this).setTitle(getString(R.string.cls_drc_warning))
                .setMessage(R.string.strConfirmExit)
                .setPositiveButton(getString(R.string.cls_drc_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        cls_drc_new.this.exitCancel();
                    }
                })
                .setNegativeButton(getString(R.string.cls_drc_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();

        return exitConfirmDialogBox;
    }

    private void ShowSaveConfirmDialogBox() {
        // Offers three choices. Confirm saves with status "P", the neutral button saves with
        // status "K", and Back closes the dialog without saving. A "K" status leaves the save menu
        // visible on the next load, as onCreateOptionsMenu shows.
        AlertDialog saveConfirmDialogBox = new AlertDialog.Builder(this).setTitle(getString(R.string.cls_drc_warning))
                .setMessage(R.string.strConfirmSave)
                .setPositiveButton(getString(R.string.cls_drc_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                SaveDRC("P");
            }
        })
                .setNeutralButton(getString(R.string.cls_drc_kiv), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                SaveDRC("K");
            }
        }).setNegativeButton(getString(R.string.cls_drc_back), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        }).create();
        saveConfirmDialogBox.show();
    }

    private void LoadDRCHdr() {
        // Takes the transaction number and customer code from the stored header. If the cursor has
        // several rows, the last one wins. With no rows, strCustCode keeps its value from the
        // intent.
        Cursor csr = DB.LoadDRCHdr(strTxnNo);

        if (csr.getCount() > 0) {
            if (csr.moveToFirst()) {
                do {
                    strTxnNo = csr.getString(csr.getColumnIndex("txn_no"));
                    strCustCode = csr.getString(csr.getColumnIndex("cust_code"));
                } while (csr.moveToNext());
            }
        }
        csr.close();

    }

    private void LoadDRCDtl() {
        // Rebuilds dtDtl from the stored lines of strTxnNo. Each line's amount is price times
        // propose, and dbTotalAmt keeps the running sum. For example, price "2.50" and propose "4"
        // give 10.0, which is stored through formatCurrency. A null or non-numeric price or
        // propose makes parseDouble throw out of onCreate.
        Cursor csr = DB.LoadDRCDtl(strTxnNo,"");

        if (csr.getCount() > 0) {
            if (csr.moveToFirst()) {
                do {
                    cls_datatable.cls_datarow dr = dtDtl.newRow();
                    dr.set("ind", "");
                    // line_no is the row count before the add plus one, so rows are numbered 1, 2,
                    // 3 in cursor order.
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
                    dr.set("prd_grp_name", csr.getString(csr.getColumnIndex("prd_grp_name")));

                    Double dbAmt = Double.parseDouble(csr.getString(csr.getColumnIndex("price"))) * Double.parseDouble(csr.getString(csr.getColumnIndex("propose")));
                    dr.set("amt", cls_format.formatCurrency(dbAmt).toString());
                    dtDtl.add(dr);
                    dbTotalAmt =  dbTotalAmt + dbAmt;
                    // The formatted string is not stored, so dbTotalAmt keeps full precision.
                    DecimalFormat twoDForm = new DecimalFormat("#.##");
                    twoDForm.format(dbTotalAmt);

                } while (csr.moveToNext());
            }

            lblItems.setText(String.valueOf(dtDtl.getRowSize()));

            // The list is refreshed only when there were rows. It uses lvSumm, which is the same
            // view that setupFooterAndHeader later assigns to lvPrdSumm.
            objPrd.refreshAddedListViewDRC(dtDtl, lvSumm, DB);

        }
        csr.close();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	private Boolean CheckValidData() {
		// Returns false at the first row with an empty shelf, or with both shelf and store at -1
		// or below. For example, shelf "-1" with store "-1" fails, but shelf "-1" with store "0"
		// passes. A non-numeric shelf or store makes parseInt throw.
		for (int i = 0; i <= dtDtl.getRowSize() - 1; i++) {
			if (dtDtl.getRow(i).get("shelf").toString().equals("")) {
				return false;
			} else {
				if (Integer.parseInt(dtDtl.getRow(i).get("shelf").toString()) <= -1 && Integer.parseInt(dtDtl.getRow(i).get("store").toString()) <= -1) {
					return false;
				}
			}
		}
		return true;
	}

	private Boolean ClearPropose() {
		// For each row marked "*" in ind, subtracts its amount from dbTotalAmt and sets propose to
		// "0" and amt to "0.00". Commas are stripped before parsing, so "1,250.00" subtracts
		// 1250.0. The toast and the total label are updated only when at least one row is marked.
		try {

			HashMap<String, String> condition = new HashMap<String, String>();
			condition.put("ind", "*");
			cls_datatable.cls_datarow[] drow = dtDtl.select(condition);

            if (drow.length > 0) {
                for (int i = 0; i <= drow.length - 1; i++) {
                    dbTotalAmt = dbTotalAmt - Double.parseDouble(drow[i].get("amt").toString().replace(",",""));
					drow[i].set("propose", "0");
					drow[i].set("amt", "0.00");
					dtDtl.update(drow[i]);
                }

                // "#.##" drops trailing zeros, so a total of 10.50 is shown as "10.5".
                DecimalFormat twoDForm = new DecimalFormat("#.##");
                String str = twoDForm.format(dbTotalAmt);
                lblSummTotal.setText(str);
                Toast.makeText(this, "Propose Cleared", Toast.LENGTH_SHORT).show();
            }

			lv.refresh();
		} catch (Exception ex) {
            cls_dialog.Err(this, ex.getMessage());
			return false;
		}
		return true;

	}

	public void ShowTxnHist() {
		// matches("E") must match the whole string, so it behaves the same as equals("E") here.
		if (strMode.matches("E")){
			setResult(RESULT_OK);
		}
		finish();
	}



	private void RefreshPrdGrp(){
		// Shows in the grid either every line, for "All", or only the lines of selected_prd_grp,
		// copied into dtTmpDtl. The temp table is emptied first so that earlier groups do not
		// build up. An empty selection changes nothing. A group with no lines leaves the grid
		// showing its previous data source.
		Integer i =0;

		try {
            if (dtTmpDtl.getRowSize() > 0) {
                dtTmpDtl.clear();
            }
            if (selected_prd_grp.length() > 0) {
                if (selected_prd_grp.equals("All")) {
                    lv.setDataSource(dtDtl);
                    lv.refresh();
                } else {
                    HashMap<String, String> condition = new HashMap<String, String>();
                    condition.put("prd_grp", selected_prd_grp);
                    cls_datatable.cls_datarow[] drow = dtDtl.select(condition);
                    if (drow.length > 0) {
                        for (i = 0; i <= drow.length - 1; i++) {
                            dtTmpDtl.add(drow[i]);
                        }
                        if (dtTmpDtl.getRowSize() > 0) {
                            lv.setDataSource(dtTmpDtl);
                            lv.refresh();
                        }
                    }
                }
            }
		} catch (Exception ex) {
            cls_dialog.Err(this, ex.getMessage());
		}
	}

	private void ActionDialogOnClick(int position) {
		// Opens one of three screens by list position: 0 opens customer details with request code
		// 0, 1 opens the product master with request code 2, and any other position opens
		// transaction history for this customer with request code 1 and txn_type "0".
		Intent i;
		if (position == 0) {
            i = new Intent(this, cls_cust_dtl_general.class);
            Bundle rptData = new Bundle();
            rptData.putString("Cust_Code", strCustCode);
            rptData.putString("Cust_Name", strCustName);
            i.putExtras(rptData);
            startActivityForResult(i, 0);
        } else if (position == 1) {
            i = new Intent(this, cls_mst_product.class);
            startActivityForResult(i, 2);
        } else {
			i = new Intent(this, cls_txn_history.class);
			Bundle rptData = new Bundle();
			rptData.putString("txn_type", "0");
			rptData.putString("cust_code", strCustCode);
			i.putExtras(rptData);
			startActivityForResult(i, 1);
		}

	}

	private void exitDone(){
		// Returns the starting intent with RESULT_OK. This is the path taken after a successful
		// save in mode "N".
		Intent intent = getIntent();
		setResult(RESULT_OK, intent);
		finish();
	}

	private void exitCancel(){
        // Returns the starting intent with RESULT_CANCELED. This is the path taken when the user
        // confirms leaving without saving.
        Intent intent = getIntent();
        setResult(RESULT_CANCELED, intent);
		finish();
	}





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.txn_so_menu_tab1, menu);

        if(strCustName != null && !strCustName.isEmpty()){
            menu.findItem(R.id.frm_mnu_customer).setTitle(strCustName.trim());

            if (strMode.equals("N")) menu.findItem(R.id.gps_location).setVisible(true);
        }

        MenuItem mnuSave = menu.findItem(R.id.frm_mnu_save);

        // Save is hidden for any non-empty status other than "K". An empty status or "K" keeps the
        // transaction editable.
        if(!strTxnStatus.isEmpty() && !strTxnStatus.equals("K")){
            mnuSave.setVisible(false);
        }else{
            mnuSave.setVisible(true);
        }

        return true;
    }

    private void initTabs() {
        //creating action bar
        ActionBar actionbar = getActionBar();
        //set navigation mode to actionbar show tabs
        actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        //creating tabs
        ActionBar.Tab ItemTab = actionbar.newTab().setText("Item");

        //set tabs listener
        Fragment ItemFragment = new cls_menu_fragment();
        ItemTab.setTabListener(new MyTabsListener(ItemFragment));
        //add tabs to actionbar

        actionbar.addTab(ItemTab);
    }

    /**
     * blnFirstLoad stops agency and warehouse selections from reloading the product list until the
     * product group spinner has loaded once. blnisEditing makes onDateSet also update the edit
     * dialog's expiry button.
     */
    private boolean blnFirstLoad = true, blnisEditing = false;
    /**
     * Wires the three filter spinners and fills their adapters. Setting an adapter later triggers
     * onItemSelected, which loads the product list. The agency spinner is filled only when the
     * lock setting enables the filter, and hidden otherwise. Returns false on any exception,
     * leaving the spinners partly set up.
     */
    private boolean initPrdList(){
        try {
            lvProduct = (ListView) findViewById(R.id.frm_txn_drc_lvPrd);

            spnPrdGrpPrd = ((Spinner) findViewById(R.id.frm_txn_drc_spnPrdGrp));
            spnPrdGrpPrd.setOnItemSelectedListener(this);

            spnwhs = (Spinner) findViewById(R.id.frm_txn_drc_spnWhs);
            spnwhs.setOnItemSelectedListener(this);

            spnAgency = (Spinner) findViewById(R.id.frm_txn_drc_spnAgency);
            spnAgency.setOnItemSelectedListener(this);

            List<Warehouse> mWarehouse = cls_product.LoadWarehouse(this);
            adapterWhs = new ArrayAdapter<Warehouse>(this, android.R.layout.simple_list_item_1, mWarehouse);
            adapterWhs.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnwhs.setAdapter(adapterWhs);

            if (cls_variable.retrieveLockSetting("prd_list_agency_filter")) {
                prd_list_agency_filter = true;
                List<Agency> mAgency = cls_product.LoadAgency(this);
                adapterAgency = new ArrayAdapter<Agency>(this, android.R.layout.simple_list_item_1, mAgency);
                adapterAgency.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                spnAgency.setAdapter(adapterAgency);
            }else {
                spnAgency.setVisibility(View.GONE);
            }


            // The "%" agency loads the product groups of every agency for the first list. The
            // agency case of onItemSelected later narrows it.
            List<ProductGroupPrd> prdGrpFilter = cls_product.LoadProductGroup(this,"%","","","","","","");

            adapterPrdGrpPrd = new ArrayAdapter<ProductGroupPrd>(this, android.R.layout.simple_list_item_1, prdGrpFilter);
            adapterPrdGrpPrd.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnPrdGrpPrd.setAdapter(adapterPrdGrpPrd);

        }catch (Exception e){
           return false;
        }

        return true;

    }

    protected String[]  strPrdCode             = null;
    protected String[]  strPrdDesc             = null;
    protected String[]  strPrdUom              = null;
    protected String[]  strShelf               = null;
    protected String[]  strStore               = null;
    protected String[]  strProp                = null;
    private   cls_datatable dtProduct           = new cls_datatable();
    private   cls_datatable dtPrdGrp            = new cls_datatable();
    private   cls_datatable dtPrdUOM            = new cls_datatable();
    private   cls_datatable dtStkLvl            = new cls_datatable();

    private   Spinner spnAgency;
    protected ArrayAdapter<Agency> adapterAgency;
    cls_datatable   objDataTable = new cls_datatable();
    private ArrayList<String> 	aryPrd 		= new ArrayList();
    private ArrayList<String> 	itemPrdDesc = new ArrayList<String>();
    private ArrayList<Boolean> 	itemChecked = new ArrayList<Boolean>();
    private ArrayList<String> 	itemQty 	= new ArrayList<String>();
    private Spinner             spnwhs;
    private cls_db DBS;
    /**
     * The product filter passed to the product queries. It stays "%" unless the exclusion lock
     * setting in onCreate changes it to "0".
     */
    private        String         strPrdExc = "%";
    /**
     * Mirrors the agency filter lock setting. onItemSelected uses it, together with a non-empty
     * agency spinner, to choose between the current agency code and "%".
     */
    private boolean prd_list_agency_filter =false;

    private void LoadProductList(String strAgencyCode, String strPrdGrpCode, String strPrdGrpName, String strWarehouse, int intSort) {
        // Opens a new database connection for the query and closes it in finally, so the
        // connection is released even when the query or adapter fails. Column 0 of each cursor row
        // is read as the product code and column 1 as the description. The arrays are sized from
        // the cursor count, so they match the list exactly.
        try {
            cls_txn_so objSO = new cls_txn_so();

            DBS = new cls_db();
            DBS.open();

            Cursor cur = objSO.ProductListByAgencyPrdGrpWarehouse(this, strAgencyCode, strPrdGrpCode, strWarehouse, DBS, intSort,strPrdExc);
            strPrdCode = new String[cur.getCount()];
            strPrdDesc = new String[cur.getCount()];
            strPrdUom = new String[cur.getCount()];

            aryPrd.clear();
            cur.moveToFirst();
            int i=0;

            while (cur.isAfterLast() == false) {
                aryPrd.add(i, cur.getString(0));
                itemPrdDesc.add(i, cur.getString(1));
                strPrdCode[i] = cur.getString(0);
                strPrdDesc[i] = cur.getString(1);
                cur.moveToNext();
                i++;
            }

            // The adapter is an inner class of objPrd, so it shares that object's customer code
            // and state. The transaction status is passed so the adapter can act on it.
            lvProduct.setAdapter(objPrd.new ProductSwitchAdapterDRC(strPrdCode, strPrdDesc, DB,strPrdGrpCode,strPrdGrpName,strTxnStatus));
            cur.close();
        } catch (Exception ex) {
            cls_dialog.Err(this, ex.getMessage());
        } finally {
            DBS.close();
        }
    }

    // -------------------------using by GestureDetector object creation-------------------------
    private GestureDetector gestureScanner;

    @Override
	public boolean onDown(MotionEvent e) { return false; }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes through the gesture detector first, and a touch it consumes never
        // reaches the child views. The null check covers touches that arrive before onCreate
        // builds the detector.
        if (gestureScanner != null) {
            if (gestureScanner.onTouchEvent(ev))
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        // Returns false whatever the detector reports, so this path never marks the event as
        // handled.
        gestureScanner.onTouchEvent(event);
        return false;
    }

    /**
     * On effective fling.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        final float GESTURE_ACCEPTANCE_SENSITIVITY = 150;
        final float GESTURE_ACCEPTANCE_DISTANCE = 140;

        // calculate absolute diff of [y1-y2] points [position in grid]
        float posYdiff = Math.abs(e1.getY() - e2.getY());
        // Swipes that move more than 280 pixels vertically are ignored, so vertical scrolling of
        // the lists does not toggle the panel.
        if (posYdiff > 280) {
            return false;
        }

        float posXdiff = e1.getX() - e2.getX();

        // A leftward fling hides the panel. For example, from x=500 to x=300 is a difference of
        // 200, which is more than 140, and at a speed of 400, which is more than 150, it
        // qualifies. The mirror case, moving right by more than 140, shows the panel again.
        if ((posXdiff > GESTURE_ACCEPTANCE_DISTANCE) && Math.abs(velocityX) > GESTURE_ACCEPTANCE_SENSITIVITY) {
            objAction.hideLayout(this, llLeftSec, llRightSec, btnUnhide);
            return true;
        } else if ((e2.getX() - e1.getX() > GESTURE_ACCEPTANCE_DISTANCE) && Math.abs(velocityX) > GESTURE_ACCEPTANCE_SENSITIVITY) {

            objAction.showLayout(this, llLeftSec, llRightSec, btnUnhide);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onLongPress(MotionEvent e) { }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) { return false; }

    @Override
    public void onShowPress(MotionEvent e) { }

    @Override
    public boolean onSingleTapUp(MotionEvent e) { return false; }

    @Override
    public void onNotifyContactSelected(ContactItem contactItem) {

        String prevCustCode = strCustCode;
        strCustCode = contactItem.getStrCustCode();
        strCustName = contactItem.getStrCustName();
        strContCode = contactItem.getStrContactCode();
        strContName = contactItem.getStrContactName();

        // Remove rows carried over from the previous customer's last transaction
        if(!"".equals(prevCustCode))
            removeDRCDetailByPrevTxnNo(prevCustCode);

        // objPrd holds its own copy of the customer code for its lookups, so it must be kept in
        // step with strCustCode.
        objPrd.setCustCode(strCustCode);

        // Necessary to make the title display customer name
        invalidateOptionsMenu();
    }

    @Override
    public void onNotifyVisitInfoUpdated(String visitId, String visitType, String backDate) {
        strVisitID = visitId;
        strBackdate = backDate;

        //Refresh Listview DB
        if(strMode.equals("N")) {
            getDRCDetailByPrevTxnNo("");
            lblItems.setText(String.valueOf(dtDtl.getRowSize()));
        }

        objPrd.refreshAddedListViewDRC(dtDtl, lvPrdSumm, DB);
    }

    /**
     * Links the single action bar tab to the TabHost. The fragment is kept but not attached by any
     * of these callbacks.
     */
    class MyTabsListener implements ActionBar.TabListener {
        public Fragment fragment;

        public MyTabsListener(Fragment fragment) {
            this.fragment = fragment;
        }

        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

        }

        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            if (tab.getPosition() ==0){
                tabHost.setCurrentTab(0);
            }
        }

        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

        }
    }

    /**
     * Static listener for expiry buttons in the product rows. It writes the short date to the
     * button given to receiveView and passes it to objPrd.UpdateExpiry. Nothing happens if no
     * button was registered. The Calendar fields set in turn mean a month index of 0 with day 15
     * gives the 15th of January.
     */
    public static DatePickerDialog.OnDateSetListener DatePickerExpiry = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if (btntmp != null){
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DATE, day);

                String strToDate = cls_format.formatShortDate(cal.getTime());

                btntmp.setText(strToDate);
                btntmp = null;

                objPrd.UpdateExpiry(strToDate);
            }
        }
    };
    /**
     * Same as DatePickerExpiry but for the footer button. It only updates the button text and does
     * not call objPrd.UpdateExpiry.
     */
    public static DatePickerDialog.OnDateSetListener DatePickerExpiryFooter = new DatePickerDialog.OnDateSetListener() {
        
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if (btntmp != null){
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DATE, day);

                String strToDate = cls_format.formatShortDate(cal.getTime());

                btntmp.setText(strToDate);
                btntmp = null;

            }
        }
    };
    /**
     * Must be called before the date picker opens, so that the next date chosen is written to this
     * button. Each listener clears the field after one use.
     */
    public static void receiveView(Button btn){
        btntmp = btn;
    }

}
