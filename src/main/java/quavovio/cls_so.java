/*
 * Holds the state of an order-entry screen: transaction and customer header fields, line entry,
 * discount and pay-term values, package arrays, delivery details, and the views and adapters that
 * show them. Small text/value classes feed the spinners and lists, so each shows a label while
 * keeping a code. The constructor builds three Handlers that a download of a stock level reports
 * to, so the progress dialog and the stock button change on the handler's thread. A date-picker
 * listener writes the chosen date into expiryDateCalendar and refreshes its label.
 */
package quavovio;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import pridetor.data_grid.cls_datagrid;
import pridetor.edit_text.cls_edit_text;
import pridetor.menu.cls_menu;

import dramerio.cls_datatable;
import dramerio.cls_db;

import cor_indexable_listview.IndexableListView;

import ep_next.com.R;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import revamp.EPActivityBase;

/**
 * Implements the click, item-selection, item-click, tab-change and focus listener interfaces, so
 * this one activity can be registered as the callback for all of its views.
 */
public class cls_so extends EPActivityBase implements  View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener,TabHost.OnTabChangeListener,View.OnFocusChangeListener {

    /**
     * The Handlers are created here with the no-argument constructor, which binds each one to the
     * Looper of the thread that constructs the activity, so their handleMessage bodies run on that
     * thread.
     */
    public cls_so() {
        // closes the progress dialog and shows the downloaded stock level
        DownloadStock = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The button text is the stock-level label followed by strStockLevel; as that
                // field starts as "0", a message sent before any value is stored shows the label
                // plus 0.
                btnStklvl.setText(getString(R.string.prd_stk_lvl) + strStockLevel);
                progressDialog.closeOptionsMenu();
                progressDialog.hide();
                progressDialog.cancel();
                progressDialog.dismiss();
                // Clearing the field means the next download must create a new ProgressDialog, and
                // each handler here expects progressDialog to be non-null when it runs.
                if (progressDialog != null) {
                    progressDialog = null;
                }
            }
        };
        // Only the dialog's message changes to the internet-failed text; the dialog stays up until
        // another message or call closes it.
        progressHandlerInternetFailed = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progressDialog.setMessage(getString(R.string.strInternetFailed));
            }
        };
        // The dialog is closed and the field cleared before DownloadFailed runs, so that method is
        // reached with no progress dialog showing.
        DownbloadFailedprogressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progressDialog.hide();
                progressDialog.cancel();
                progressDialog.dismiss();
                if (progressDialog != null) {
                    progressDialog = null;
                }
                DownloadFailed();
            }
        };
    }

    //declare data
    private cls_db DB;
    private float fscale = 1;
    private String strTxnNo, strSalesrepCode, strSalesAreaCode, strMode,
            strCustCode, strCustName, strContCode, strContName,
            strTxnStatus,  strGST, strCustTypeCode,strCustPayTerm,strBackDate;
    private String strVisitID;
    //declare datatable
    private cls_datatable dtSOSumm = new cls_datatable();
    private cls_datatable dtSOHdrDisc = new cls_datatable();
    private cls_datatable dtSOHDR = new cls_datatable();
    private cls_datagrid dgSOSumm;


    //declare layout control
    protected EditText etEAN, txtQty, txtOrdType, txtOrdNet, txtCustName, txtContractNo,
            txtTtlFOCQty, txtTtlAmt, txtTtlGSTAmt, txtTtlOrdQty,txtTtlDisc,txtRemarks,
            txtSOEditPrdCode,txtSOEditPrdName,txtSOEditQty,txtSOEditPrice,txtSOEditAmt,txtSOEditNet,
            txtPerson,txtPONo,txtDiscountValue,txtTxnNo,txtPayTerm,txtPayTermDate,txtPrdCode,txtPrdName,txtNet;
    protected TextView lblOrdType;


    protected Button btnSOEAN, btnZero,btnOne, btnTwo, btnThree, btnFour, btnFive,
            btnSix, btnSeven, btnEight, btnNine, btnDot, btnBack,btnPrdCode;
    private Button btnStklvl, btnRefresh,btnEditPrice;
    protected Button btnSOEditLineDisc;

    protected RadioButton rdoDiscValue,rdoDiscPercentage,rdoPayTermTerm,rdoPayTermDate;

    private EditText etAmt,etCustomChangePrice;
    protected   cls_edit_text txtEANNo;
    protected cls_edit_text   txtPrice,txtAmt;
    private cls_edit_text etCustomPrice, txtCustomPrdCode;
    private cls_edit_text.cls_button  btnCustomPrice, btnNet ;
    protected   ListView lstPkgList,lstPayTerm;

    protected AlertDialog ActionDialog;
    private CharSequence[] ActionList;
    protected Dialog dlgSOReason,dlgSOSumm,dlgLineDisc,dlgPayTerm;
    private Dialog stklvldialog;
    /**
     * Static, so every instance of this class shares one TabHost and the most recently assigned
     * one wins.
     */
    public static TabHost tabHost;
    private Spinner spnEditPrd, spnPrdGrp, spnStkSloc, spnPlant, spnAgency, spnwhs;
    protected Spinner spnSOEditLineType, spnPackage,spnReason,spnPrdUOM, spnSOEditUOM,spnLineDiscReason,spnLineType,spnSLoc,spnSOEditSLoc;

    /**
     * Hold the line type, UOM, discount type and discount amount apart from the line itself while
     * a line is being edited.
     */
    private String strSOEditLineTypetmp, strSOEditUOMtmp, strSOEditDiscType, strSOEditDiscAmt;


    private Cursor cur;
    /**
     * Both lists start empty rather than null, so code can add to them at once.
     */
    private ArrayList<String> aryPrd = new ArrayList<String>(), itemPrdDesc = new ArrayList<String>();
    private boolean prd_list_agency_filter=false;
    /**
     * mPrd holds editPrd pairs, and mAdapter is typed to show them; each entry displays its text
     * through toString.
     */
    private List<editPrd> mPrd = new ArrayList<editPrd>();
    private ArrayAdapter<editPrd> mAdapter;
    private int LayoutWidth = 0;
    private int LayoutHeight = 0;
    private String strPrevPrdGrp = "";


    private  String[] strProductList,strProduct;
    protected  String[] strPrdCode,strPrdDesc,strPrdPrice,strStkLvl;
    private ProgressDialog progressDialog;

    MenuItem mnuItemAdd, mnuItemDelete;
    private Double dMinValue = 0.0;
    protected int intEditRowSelected;
    private Integer selected_row;
    /**
     * A label/code pair: toString returns the label, so an ArrayAdapter shows mText while getValue
     * gives the code behind the selected item. Being static, it holds no reference to the
     * activity.
     */
    public static class ProductGroup {

        private String mText;
        private String mValue;

        public ProductGroup(String Text, String Value) {
            mText = Text;
            mValue = Value;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String mValue) {
            this.mValue = mValue;
        }

        public String getText() {
            return mText;
        }

        public void setText(String mText) {
            this.mText = mText;
        }

        @Override
        public String toString() {
            return mText;
        }

    }
    /**
     * Same label/code shape as ProductGroup, kept as its own type for the agency adapter.
     */
    public static class Agency {

        private String mText;
        private String mValue;

        public Agency(String Text, String Value) {
            mText = Text;
            mValue = Value;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String mValue) {
            this.mValue = mValue;
        }

        public String getText() {
            return mText;
        }

        public void setText(String mText) {
            this.mText = mText;
        }

        @Override
        public String toString() {
            return mText;
        }

    }
    /**
     * Same label/code shape, used by adapterWhs; toString supplies the text an adapter displays.
     */
    public static class Warehouse {

        private String mText;
        private String mValue;

        public Warehouse(String Text, String Value) {
            mText = Text;
            mValue = Value;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String mValue) {
            this.mValue = mValue;
        }

        public String getText() {
            return mText;
        }

        public void setText(String mText) {
            this.mText = mText;
        }

        @Override
        public String toString() {
            return mText;
        }

    }

    protected ArrayAdapter<Warehouse> adapterWhs;
    protected ArrayAdapter<ProductGroup> adapterPrdGrp;
    protected ArrayAdapter<Agency> adapterAgency;
    /**
     * All these adapters share the ObjectClass item type, so one getValue call reads the code of
     * any selected entry.
     */
    protected ArrayAdapter<ObjectClass> adapterReason,adapterPlant, adapterLineType, adapterLineDisc, adapterPrdUOM,adapterStkSLoc, adapterSLoc;
    /**
     * A non-static inner class, unlike the three above: each instance keeps a reference to its
     * enclosing cls_so and can only be built through an instance of it.
     */
    public class ObjectClass {

        private String mText;
        private String mValue;

        public ObjectClass(String Text, String Value) {
            mText = Text;
            mValue = Value;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String mValue) {
            this.mValue = mValue;
        }

        public String getText() {
            return mText;
        }

        public void setText(String mText) {
            this.mText = mText;
        }

        @Override
        public String toString() {
            return mText;
        }

    }

    /**
     * Same label/code pair as ObjectClass, also an inner class tied to the enclosing instance;
     * used for the product list behind mAdapter.
     */
    public class editPrd {

        private String mText;
        private String mValue;

        public editPrd(String Text, String Value) {
            mText = Text;
            mValue = Value;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String mValue) {
            this.mValue = mValue;
        }

        public String getText() {
            return mText;
        }

        public void setText(String mText) {
            this.mText = mText;
        }

        @Override
        public String toString() {
            return mText;
        }

    }

    /**
     * These lists start null and are only usable after being assigned, so readers must check them
     * or run after they are filled.
     */
    private List<ObjectClass> mObjectLineDiscReason = null;
    private List<ObjectClass> mObjectUOM = null;
    private List<ObjectClass> mObjectLieType = null;
    private List<ObjectClass> mObjectSLoc = null;
    private List<ObjectClass> mObjectReason = null;

    private ArrayAdapter<String> adapterPrd;
    /**
     * Every discount and order field starts empty except strDiscValue, which starts at "0.00", so
     * a header with no discount still carries a numeric value.
     */
    private String strCustDiscMode = "", strCustDiscAmt = "", strInvInd = "", strDescInd = "", strOrdType = "", strOrdReason = "", strDiscReason = "", strDiscType = "", strDiscValue = "0.00";

    private ArrayList<String> alPrdDesc;
    /**
     * The header pay-term fields start empty; the two Tmp fields below have no initial value and
     * stay null until assigned.
     */
    private String strHdrPayTermCode = "";
    private String strHdrPayTermName = "";
    private String strHdrPayTermType = "";
    private String strHdrPayTermDate = "";
    private String strHdrPayTermCodeTmp;
    private String strHdrPayTermNameTmp;

    private String strCustMatchPayTerm ="";
    /**
     * Parallel arrays: the same index in each gives one pay term's code, name, day and month
     * values and pay date.
     */
    private String[] strPayTermListCode,strPayTermListName,
            strPayTermListProxDateDay,strPayTermListProxDateMonth,
            strPayTermListDatePay;

    private int intCustPayTerm;
    /**
     * Parallel package arrays, null until loaded; index i across all of them describes one
     * package, including its period, minimum quantity and FOC quantity.
     */
    protected  String[] strPkgCode = null;
    protected   String[] strPkgName = null;
    protected   String[] strPeriodFrom = null;
    protected   String[] strPeriodTo = null;
    protected   String[] strMinQty = null;
    protected   String[] strFOCQty =null;
    protected   String[] strPackageType = null;
    protected   String[] strPackageAmt = null;
    private    String strShipToCode ="";
    private   String strShipToName ="";
    private   String strAdd1 ="";
    private   String strAdd2 ="";
    private  String strAdd3 ="";
    private   String strAdd4 ="";
    private   String strCity ="";
    private     String strPostCode ="";
    /**
     * Partial delivery starts as "Y", while the other delivery fields start empty.
     */
    private   String strPartialDlvy ="Y";
    private  String strDlvryDate ="";
    private   String strUrgentFlat ="";
    private   String strRouteCode ="";
    private Calendar calDateIn;
    protected TextView txtBonus,tvSOEditBonus;
    private int intFirstTimeEdit = 0;
    /**
     * Both calendars take the current date and time when the object is built; the pay-term date
     * listener below overwrites only the year, month and day of expiryDateCalendar.
     */
    protected Calendar expiryDateCalendar = Calendar.getInstance();
    protected Calendar editExpiryDateCalendar = Calendar.getInstance();
    private final String
            strClassName = "cls_so.";

    protected   Button btnLinearLine;

    private String strReturnTxnNo ="";
    private String strReasonCode ="";
    private String strReasonName ="";
    private int intRowNo =0;

    private String strDefaultShipto ="";
    private int intShiptoCode = 0;
    private String strPrdExc = "%";

    AutoCompleteTextView actvEditPrd;
    private AutoCompleteTextView actPrdSearch;
    private String strPriceChangeInd = "P";
    private String strPriceChangeEditInd = "";
    private  IndexableListView lvProduct;

    /**
     * Request identifiers; they are all different (ISELPKG_ID sits out of sequence at 10), and
     * they must stay unique so code keyed on them can tell each case apart.
     */
    private final int IPC_ID = 1;
    private final int IFIXPKG_ID = 2;
    private final int ISELPKG_ID = 10;
    private final int HDRDISC_ID = 3;
    private final int Add_ID = 4;
    private final int HDRRMKS = 5;
    private final int BARCODE_ID = 6;
    private final int BARCODE_ID2 = 7;
    private final int RET_ID = 8;
    private final int MULTIPLE_PRD_ID = 9;

    /**
     * Starts null; no background thread exists until one is assigned.
     */
    private Thread tdBackground=null;
    /**
     * The stock value DownloadStock shows on btnStklvl; it starts at "0" until a download stores
     * another value.
     */
    private String strStockLevel = "0" ;
    private SwitchAdapter sa;

    /**
     * Package-private and assigned only in the constructor above.
     */
    Handler DownloadStock;
    Handler progressHandlerInternetFailed;
    Handler DownbloadFailedprogressHandler;


    protected   cls_menu Menu;

    protected cls_menu.cls_menu_item mnuEdit;
    protected cls_menu.cls_menu_item mnuDelete;
    protected cls_menu.cls_menu_item mnuSave;
    protected cls_menu.cls_menu_item mnuRet;
    protected cls_menu.cls_menu_item mnuAdd;
    protected cls_menu.cls_menu_item mnuCancel;
    protected cls_menu.cls_menu_item mnuReset;
    protected cls_menu.cls_menu_item mnuInfo;
    protected cls_menu.cls_menu_item mnuPullMatrix;
    protected cls_menu.cls_menu_item mnuUnTick;
    protected cls_menu.cls_menu_item mnuTick;

    /**
     * Although named for pay terms, it writes the picked date into expiryDateCalendar and then
     * refreshes the expiry label.
     */
    protected DatePickerDialog.OnDateSetListener DatePicerPayTerm = new DatePickerDialog.OnDateSetListener() 
    		
    		{

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            try {
                expiryDateCalendar.set(Calendar.YEAR, year);
                // DatePicker passes a zero-based month, the same convention Calendar.MONTH uses,
                // so no offset is needed; picking March passes 2, which Calendar reads as March.
                expiryDateCalendar.set(Calendar.MONTH, monthOfYear);
                expiryDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // UpdateExpiryDateLabel can throw ParseException; the catch only prints the trace,
                // so on failure the calendar already holds the new date but the label keeps its
                // old text.
                UpdateExpiryDateLabel();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

}
