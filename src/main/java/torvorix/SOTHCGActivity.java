/*
 * Holds the working state of one order-entry screen: customer and ship-to strings, pricing and
 * discount settings, in-memory tables and item lists, attachment rows and dialog handles. Most of
 * these start as empty strings, false or new empty collections, so later steps can test for an
 * unset value. The only behaviour defined here is the date-set listener at the end, which writes
 * the picked date into the shared expiryDateCalendar and then shows it, formatted, in
 * txtPayTermDate. Many fields are public and mutable, so any code holding a reference to the
 * activity reads and changes the same values directly.
 */
package torvorix;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;
import cor_Utils.cls_Utils;

import cyroza.cls_download;

import dramerio.cls_datatable;
import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;
import datastructure.CustomerMappingInfo;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsarel.CustomSearchArrayAdapter;
import torsarel.ObjectClass;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

/**
 * One instance serves as the listener for every implemented interface (selection, customer, order,
 * click, stock-level and draft-retrieval callbacks), so all those callbacks see and change the
 * same fields below.
 */
public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener,
        ISelectCustomerListener, ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks, 
        RetrieveDraftFragment.RetrieveTaskCallBackListener {
    private static final String TAG = "SOTHCGActivity";
    private static final String MATERIAL_GRP = "prdgrp";
    private static final String MATERIAL_GRP_1 = "prdgrp1";
    private static final String MATERIAL_GRP_2 = "prdgrp2";
    private static final String MATERIAL_GRP_3 = "prdgrp3";
    private static final String MATERIAL_GRP_4 = "prdgrp4";
    private static final String MATERIAL_GRP_5 = "prdgrp5";
    private static final String MAT_GRP_SELECTION = "1";

    /**
     * These codes are strings, so they must be compared with equals rather than ==. Values repeat
     * across unrelated constants: FIXPKG_SPC_GRP, DIRECT, VOLUME and MAT_GRP_SELECTION all hold
     * "1", while SPC_GRP, SELECTIVE and VALUE all hold "2". Only the field a value was read from
     * tells which meaning applies.
     */
    private static final String BONUS_FIXPKG_SPC_GRP = "6";
    private static final String BONUS_SPC_GRP = "4";
    private static final String BONUS_UNKNOWN_SPC_GRP = "0";
    private static final String FIXPKG_SPC_GRP = "1";
    private static final String SPC_GRP = "2";
    private static final String DIRECT = "1";
    private static final String SELECTIVE = "2";
    /**
     * Unlike the string codes around them, INCLUSIVE and EXCLUSIVE are ints 1 and 2, so they
     * compare with == against int values only.
     */
    private static final int INCLUSIVE = 1;
    private static final int EXCLUSIVE = 2;
    private static final String MANUAL = "M";
    private static final String SAP = "S";
    private static final String WEB = "A";
    /**
     * MULTIPLE_BONUS repeats MANUAL's "M", and SINGLE_BONUS repeats the "S" declared above it. A
     * stored "M" or "S" can only be read correctly together with the field it came from.
     */
    private static final String MULTIPLE_BONUS = "M";
    private static final String SINGLE_BONUS = "S";
    private static final String ONE_UOM = "ONE";
    /**
     * UNI_REF through PRO_ROUND_DOWN are the consecutive ints 1 to 4, so any value outside that
     * range matches none of them.
     */
    private static final int UNI_REF = 1;
    private static final int WHOLE_UNIT = 2;
    private static final int PRO_ROUND = 3;
    private static final int PRO_ROUND_DOWN = 4;
    private static final String TAX_COND_TYPE_CODE = "TAX";
    private static final String VALUE = "2";
    private static final String VOLUME = "1";

    public SOTHCGMainContainerFragment soContainerFragment;
    /**
     * Being static, this single value is shared by every instance of the activity and keeps its
     * setting across them. Being a boxed Boolean, it throws on unboxing if it is ever set to null.
     */
    public static Boolean intMinPurchaseQty = false;

    private cls_download objDownload;
    private cls_txn_drc_new ifcDB;
    private cls_txn_so_new soDB;
    /**
     * The tables are created when the activity object is constructed, so they are non-null from
     * the start. The public ones can still be replaced from outside, and other holders of the old
     * reference would then see stale data.
     */
    public cls_datatable dtSOSumm = new cls_datatable();
    public cls_datatable dtSOHdrDisc = new cls_datatable();
    private cls_datatable dtSOLineDisc = new cls_datatable();
    public cls_datatable dtSOHDR = new cls_datatable();
    public cls_datatable dtTmpHdr = new cls_datatable();
    public ArrayList<SOItem> addedSOItemList = new ArrayList<>();
    private ArrayList<CondType> headerDiscList = new ArrayList<>();
    private String strWarningMessage = "";
    private String strWarningMessagePack = "";

    private Map<String, ArrayList<ArrayList<SqlColumnParam>>> headerDiscRelation = new HashMap<>();
    private ArrayList<CondType> tmpHeaderDiscList = new ArrayList<>();

    /**
     * The keys are arrays, which use identity equality in Java. A lookup only succeeds with the
     * very same array instance that was used to put the entry, not with an array holding equal
     * rows.
     */
    private Map<cls_datatable.cls_datarow[], ArrayList<CondType>> tmpGroupCondTypeList = new HashMap<>();

    private boolean copyOrderAction = false;

    private AutoCompleteTextView acTxtPrd;
    CustomSearchArrayAdapter adapterPrd;
    public byte[] byteArray;
    private Calendar calDateIn;
    private Dialog dlgImg;
    protected Dialog dlgPayTerm;
    public DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private Uri imageToUploadUri;
    public ImageButton imgBtnCamera;
    private int intCustPayTerm;
    protected ListView lstPayTerm;
    protected ListView lstPkgList;
    private FrameLayout mainContent;
    protected RadioButton rdoPayTermDate;
    protected RadioButton rdoPayTermTerm;
    private String strBackDate;
    private String strCustBlockInd;
    private String strCustPayTerm;
    private String strHdrPayTermCodeTmp;
    private String strHdrPayTermNameTmp;
    private String[] strPayTermListCode;
    private String[] strPayTermListDatePay;
    private String[] strPayTermListName;
    private String[] strPayTermListProxDateDay;
    private String[] strPayTermListProxDateMonth;
    protected EditText txtPayTerm;
    private EditText txtPayTermDate;

    public String strCustCode = "";
    public String strCustName = "";
    private String strVisitID = "";
    public String strContCode = "";
    private String strContName = "";
    public String strMode = "";
    /**
     * Unlike its neighbours, which start as "", strGST starts with whatever
     * cls_Utils.setDefaultAmount() returns.
     */
    public String strGST = cls_Utils.setDefaultAmount();
    public String strTxnStatus = "";
    private String strCustMatchPayTerm = "";
    private double dMinValue = 0.0;
    private String strDefaultShipto = "";
    public String addr = "";
    public String salesOrgCode = "";
    public String division = "";
    public String distChannel = "";
    public String dept = "";
    private String priceProcedure = "";
    private String priceList = "";
    private String priceGroup = "";
    private String salesDistrict = "";
    private String shippingCondition = "";
    private String shippingInstruction = "";
    private String aroText = "";
    private String custText = "";
    private String strCustClass = "";
    private String strRegion = "";
    private String custGrp = "";
    private String custGrp1 = "";
    private String custGrp2 = "";
    private String custGrp3 = "";
    private String custGrp4 = "";
    private String custGrp5 = "";
    public String strShipToCode = "";
    public String strShipToName = "";
    public String strAdd1 = "";
    public String strAdd2 = "";
    public String strAdd3 = "";
    public String strAdd4 = "";
    public String strCity = "";
    public String strPostCode = "";
    public String strStreet = "";
    public String strTelNo = "";
    public String strZoneCode = "";
    /**
     * strPartialDlvy is the only ship-to field with a non-empty default, "Y".
     */
    public String strPartialDlvy = "Y";
    public String strDlvryDate = "";
    private String strUrgentFlat = "";
    private String strRouteCode = "";
    private String strCustDiscMode = "";
    private String strCustDiscAmt = "";
    private String strInvInd = "";
    private String strDescInd = "";
    private String strOrdType = "";
    private String strOrdReason = "";
    private String strDlvyBlk = "";
    private String strHdrPayTermCode = "";
    private String strHdrPayTermName = "";
    private String strHdrPayTermType = "";
    private String strHdrPayTermDate = "";
    /**
     * Starts at the moment the activity object is created. The listener below replaces only year,
     * month and day, so the time of day stays the creation time.
     */
    public Calendar expiryDateCalendar = Calendar.getInstance();
    private String totalAmt = "";
    private String totalDiscount = "";
    private String netAmount = "";
    private String gstAmount = "";
    private String remarks = "";
    private String poNum = "";
    private String orderPerson = "";
    private String contractNum = "";
    private String hdrDisc = "";
    /**
     * These three have no initializer, so they are null rather than "" until assigned. Code that
     * compares or concatenates them must allow for null.
     */
    public String strSalesrepCode;
    public String strSalesAreaCode;
    public String strTxnNo;
    public String strSOCreatedDate = "";
    public boolean bIsDeliveryMan = false;
    public boolean bIsRtm = false;
    public String strOrdRefNo = "";
    public boolean bSingleDIOnly = false;
    public boolean bDMSSingleLineDIOnly = false;
    private boolean prdListAgencyFilter = false;
    private float lastTranslate = 0.0F;
    private String strPrdExc = "%";
    private String prdCode = "";
    private String prdName = "";
    private SOItem tmpSOItem = null;
    private EditText condTypeDisplay = null;
    private EditText lineDiscValue = null;
    private EditText etNetAmount = null;
    private String strReturnTxnNo = "";
    private int indexTab = -1;

    private boolean pullMatrixSettings = false;
    private ArrayList<ObjectClass> mObjectSLoc = new ArrayList<>();
    private String selectedStorageLocation = "";
    private ArrayList<Query> bonusSeqByPrdOnly = new ArrayList<>();
    private ArrayList<Query> bonusSeqByPrdGrpOnly = new ArrayList<>();
    private ArrayList<Query> listPriceSeq = new ArrayList<>();
    private ArrayList<Query> pricingSeq = new ArrayList<>();
    private ArrayList<Query> specialGrpPricingSeq = new ArrayList<>();
    private Map<String, CondType> condTypeStepMapping = new HashMap<>();

    private int runningNumber = 1;
    public boolean groupBonusCheck = false;
    private Map<String, ArrayList<String>> mapDMSGroupCondition = new HashMap<>();
    private Map<String, ArrayList<SOItem>> dmsSpcGroupPriceList = new HashMap<>();

    private boolean initPage = false;

    /* Tab selected position, Helps to track the latest tab selected */
    private int selectedTabPos = -1;
    public boolean bAllowTempSave = false;
    private boolean packedQtyCheck = false;
    private boolean isMega = false;
    private boolean hasSpecialGrpFoc = false;
    private boolean hasSpecialFixGrpFoc = false;
    private boolean bDMSGroupCondType = false;
    private boolean bDecimalRounded = false;
    private boolean bShowHeaderDiscInLineItem = false;
    private boolean bCalcFOCByGrossPrice = false;
    private boolean bDMSScaleCalc = false;
    /**
     * Both lists are declared without an initializer, so they stay null until assigned, unlike the
     * other lists in this class.
     */
    private ArrayList<HashMap<String, String>> arhmDIUpdate, arhmFOCUpdate;
    private static final String CURRENCY = "$";

    private StockLevelFragment stkLvlFragment = null;
    private Button tmpStockBtn = null;
    private SOItem tmpStkSOItem = null;

    /**
     * curShowDialog and custBlockIndDialog both start null; a null here means no such dialog has
     * been created yet.
     */
    private Dialog curShowDialog = null, custBlockIndDialog = null;

    /* Async task for loading the SO details, show the spinning while retrieving the record */
    private LoadSODtlAysncTask loadingAysncTask = null;

    /*Global variable to indicate if async task is running upon header details retrieval*/
    private boolean isLoadinHdrTaskRunning = false;

    private ProgressDialog loadingProgressDialog = null;

    /*Remove async task, remove item one by one base SOItem*/
    private RemoveItemAysncTask removeItemAsyncTask = null;

    /**
     * Boxed Boolean: using it in a condition unboxes it, which throws if it has been set to null.
     */
    private Boolean bEnableSaveFOCItems = false;
    private boolean bTaxIncludedPrice = true;
    private boolean barcodeInput = false;
    private boolean isDocLibShow = false;
    int intBackCount = 0;
    private boolean bRetrievingDraft = false;
    private boolean bSkipOneTimeShiptoAddrCheck = false;

    private static final int CAMERA_PHOTO = 111;
    private static final int CAMERA_PHOTO_PICKER = 112;

    public String strCustTypeCode;

    public ArrayList<HashMap<String, String>> alAttachementItems = new ArrayList<>();
    /**
     * The adapter is built during field initialization from alAttachementItems. Java runs field
     * initializers in source order, so the list declared just above already exists here. Placing
     * this line above the list would pass null.
     */
    public AttachementAdapter adAttachment = new AttachementAdapter(alAttachementItems);
    private String imageCapturedFileName = "";
    /**
     * Attachment line numbering starts at 1, not 0, as does runningNumber above.
     */
    public int intAttachmentLine = 1;
    private ArrayList<HashMap<String, String>> arFOCList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arDiscList = new ArrayList<>();
    private long longLastClickTime = 0L;
    private CustomerMappingInfo objCustMappingInfo = new CustomerMappingInfo();

    /**
     * Receives the date the user confirms in a date picker. monthOfYear is zero-based, the same as
     * Calendar.MONTH, so it is stored without adjustment: picking March gives monthOfYear 2, and
     * Calendar.MONTH becomes 2.
     */
    public DatePickerDialog.OnDateSetListener DatePicerPayTerm = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            try {
                // The three set calls only record the fields, and the calendar recomputes them
                // when getTime is called. Because of that, setting the year before the day does
                // not roll the date over even if the old day does not exist in the new month, for
                // example when the old day is 31 and the new month has 30 days.
                expiryDateCalendar.set(Calendar.YEAR, year);
                expiryDateCalendar.set(Calendar.MONTH, monthOfYear);
                expiryDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // getTime resolves the three new fields into a single instant before it is
                // formatted for display.
                String strToDate = cls_format.formatShortDate(expiryDateCalendar.getTime());

                txtPayTermDate.setText(strToDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
