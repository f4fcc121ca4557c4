package elletix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import beldetix.cls_variable;

import cyroza.cls_comsvr;

import obvitia.cls_format;

import ep_next.com.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import revamp.EPActivityBase;

public class NewFollowUp extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener, Comparator<HashMap<Object, String>> {

    EditText etDescription, etAmount, etInvoiceOrDebitNote;
    Spinner spnStatus, spnCompanyCode;
    CheckBox cbOverdue, cbDue, cbNotYetDue, cbAll;
    AutoCompleteTextView actvCustomer, actvClient;
    AutoCompleteTextView actvInvoiceSearch;
    TextView lbCustomer, lbCustomerInfo, lbTo, tvPhone, tvAdd1, tvAdd2, tvSummaryCollection, lbCustomerGroup, tvCustomerGroup, lbPhone, lbMyCollection;
    TextView tvTotalInvoiceSelected, tvTotalCollection, tvStatus, tvTotalOutstanding, tvHide1, tvHide2, tvBalance, lbInvoiceSelection, lbMonth, lbYear, tvSummaryTotal;
    TextView lbCollectionNo, lbFromRange, lbStep1, lbStep2, lbToRange, lbDateRange, tvSummaryAmount, tvSummaryOutstanding, lbAddress, lbCompanyCode;

    Spinner spMonth, spYear;
    ListView lvArCollection;
    Spinner spReasonCode;
    Button btnOldPayment, btnSave, btnConfirm, btnAdd, btnSearch, btnFeedbackUpdate, btnFilter, btnSummary, btnAddToColList;

    ImageButton btnScanBarcode, btnDelete, btnFollowUpSummary;
    ImageView imgCalendar, imgCalendarClear, imgHdrFeedbackHistory, ivAdditionalInfo, ivFeedbackHeader;
    LinearLayout llHiderLayout, ll_filter;
    public static final String TBL_TXN_AR_COLLECTION_HDR = "TBL_TXN_AR_COLLECTION_HDR";
    public static final String TBL_TMP_TXN_AR_FEEDBACK_DTL = "TBL_TMP_TXN_AR_FEEDBACK_DTL";
    public static final String TBL_TMP_TXN_AR_FEEDBACK_HDR = "TBL_TMP_TXN_AR_FEEDBACK_HDR";
    public static final String TBL_TXN_AR_FEEDBACK_DTL = "TBL_TXN_AR_FEEDBACK_DTL";
    public static final String TBL_TXN_AR_PAYMENT_HDR = "TBL_TXN_AR_PAYMENT_HDR";
    public static final String TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM = "TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM";
    public static final String TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM = "TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM";
    public static final String TBL_TXN_AR_COLLECTION_DTL = "TBL_TXN_AR_COLLECTION_DTL";
    public static final String TBL_TMP_TXN_AR_REASON_PARTIAL = "TBL_TMP_TXN_AR_REASON_PARTIAL";
    String salerep_code;
    public static final String tbl_tmp_txn_ar_collection_summ = "TBL_TMP_TXN_AR_COLLECTION_SUMM";
    String strCollectionNo;
    public static final int
            overdue_due_noyetdue_checked = 1,
            overdue_due_checked = 2,
            overdue_noyetdue_checked = 3,
            overdue_checked = 4,
            due_noyetdue_checked = 5,
            due_checked = 6,
            noyetdue_checked = 7,
            nochecked = 8
    ;

    public static final String currency_code = EchoPlusApp.getInstance().getARDB().getCurrencyCode();
    private AsyncTask<String, Void, String> mTask;
    public static String strSelectedToleranceValue = "0";
    public static String strSelectedCompanyCode = "";
    public static Boolean bRegenerateTxnNo = false;
    boolean gotExits = false;
    boolean txn_no_create = false;
    String[] aryInvoiceNo, aryClient, aryCustCode;

    ArrayList<String> arCompanyCode;
    ArrayList<String> arToleranceValue;

    public static Boolean isKIVFromDraft = false;
    Boolean isKIV = false;
    Bundle bundle;
    int detail_count = -1, year;
    int cday;
    int FRICTION_SCALE_FACTOR = 6;
    int cmonth;
    int cyear;
    private NetworkInfo[] activeNetworkInfo;
    int intPosition, com_spn_pos, intOriginalSize;
    List<HashMap<Object, String>> listdata, listSummary = new ArrayList<>(), listReasonItem, arFeedbackList;
    List<HashMap<Object, String>> CustomerList;
    final Calendar c = Calendar.getInstance(Locale.UK);
    ProgressDialog progressDialog;

    private ConnectivityManager connectivityManager;

    cls_format format = new cls_format();

    String datetime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK).format(Calendar.getInstance().getTime());
    String dbdatetime = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.UK).format(Calendar.getInstance().getTime());

    String strDateFrom = "";
    String  strDateTo = "";
    String strDateFeedbackFollowUp = "";
    Boolean dateselect = false, filterIncludeCNDN = false;
    AlertDialog dlgFilter, dlgSummary;

    private cls_comsvr objComSvr = new cls_comsvr();
    String strSelectedCst = "";
    String strSelectedCustomer = "";
    String strSelectedCustomerGroup = "";
    String strSelectedCustomerPhone = "";
    String strSelectedCustomerAddress = "";
    Boolean blCloseDialog = false, blShowDueDays = false;

    int intTtlInv, intTtlCN, intTtlDN, intBarcodeStart = 0, intBarcodeEnd = 0;
    int intInvoicesChecked = 0, intCNChecked = 0, intDNChecked = 0;

    ArrayList<String> lsFeedbackItems = new ArrayList<>();

    int intTtlScanned, intTtlExtra, intTtlFound, itemposition;
    List<HashMap<Object, String>> hmFeedbackList = new ArrayList<>();
    double dblSummaryTotalCollection = 0.00;
    Double itemAmount;
    String inv_payment_dtl = "";
    final ArrayList<HashMap<String, String>> arBarcodeScanneditems = new ArrayList<>();
    List<String> spinner_item;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_main_ar_new_ar_collection);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listHeader = inflater.inflate(R.layout.frm_main_ar_new_ar_follow_up_header, null);

        // Leftover temporary AR rows from an earlier screen are wiped before anything loads, so
        // the draft restore below starts from empty temp tables and saveTempData sees only this
        // session's customers.
        EchoPlusApp.getInstance().getARDB().clearTempData();
        blShowDueDays = cls_variable.retrieveLockSetting("ar_due_days");

        // Both barcode bounds share one try: if either setting is missing or not numeric, both
        // fall back to 0 together, so the pair never ends up half from settings and half
        // defaulted.
        try {
            intBarcodeStart = Integer.parseInt(cls_variable.retrieveLockSettingValue("ar_barcode_start"));
            intBarcodeEnd = Integer.parseInt(cls_variable.retrieveLockSettingValue("ar_barcode_end"));
        } catch (NumberFormatException e) {
            intBarcodeStart = 0;
            intBarcodeEnd = 0;
            e.printStackTrace();
        }
        // init must run before the bundle is read, because the branches below touch the views and
        // arToleranceValue/arCompanyCode, which are only usable after it.
        init(listHeader);
        searchFunction();
        Intent intent = getIntent();
        bundle = intent.getExtras();

        if(bundle != null) {
            // Opening with a customer name fills the customer box, shows the hidden info and
            // feedback panels, and loads that customer's data at once.
            if (bundle.getString("customer") != null) {
                actvCustomer.setText(bundle.getString("customer"));
                llHiderLayout.setVisibility(View.VISIBLE);
                ivAdditionalInfo.setVisibility(View.VISIBLE);
                ivFeedbackHeader.setVisibility(View.VISIBLE);
                loadCustomerData();
            }

            // A collection number in the extras means an existing draft is being reopened; both
            // the instance flag and the static isKIVFromDraft are set, and the static one stays
            // true after this screen closes.
            if (bundle.getString("collectionno") != null) {
                isKIV = true;
                isKIVFromDraft = true;
                String strDraftCompCode = EchoPlusApp.getInstance().getARDB().loadDraftCompCodeData(bundle.getString("collectionno"));
                // Passing false stops the selection from animating; com_spn_pos is then read
                // straight away, so it has to already match this selection for the tolerance and
                // company code to belong to the draft's company.
                spnCompanyCode.setSelection(getIndex(spnCompanyCode, strDraftCompCode), false);
                // Both lists are indexed by the same spinner position, so they must stay the same
                // length and order as the company code spinner.
                strSelectedToleranceValue = arToleranceValue.get(com_spn_pos);
                strSelectedCompanyCode = arCompanyCode.get(com_spn_pos);
                lbCollectionNo.setText(bundle.getString("title"));
                btnDelete.setVisibility(View.VISIBLE);
                String[] exits_cust_save = EchoPlusApp.getInstance().getARDB().getDraftCustomerList(bundle.getString("collectionno"));
                if (exits_cust_save != null) {
                    if (exits_cust_save.length > 0) {
                        // Each customer saved on the draft is copied back into the temp tables one
                        // by one; a null or empty list skips the restore without error.
                        for (int i = 0; i < exits_cust_save.length; i++) {
                            String cust_code = exits_cust_save[i];
                            // The temp customer list is fetched again for every draft customer, so
                            // a customer written by saveTempData in an earlier pass counts as
                            // existing in a later one.
                            List<String> listTempCustomer = EchoPlusApp.getInstance().getARDB().getTempCustList(strSelectedCompanyCode);
                            if (listTempCustomer.size() > 0) {
                                for (int j = 0; j < listTempCustomer.size(); j++) {
                                    // The null check on each entry comes before equals, so a null
                                    // in the temp list is skipped rather than thrown on.
                                    if ((listTempCustomer.get(j) != null) && (listTempCustomer.get(j)).equals(cust_code)) {//customer code already exists in the temp table
                                        // gotExits is only ever set to true here and never reset
                                        // in this loop, so once any draft customer matches it
                                        // stays true for the later customers too.
                                        gotExits = true;
                                    }
                                }
                            }
                            // saveTempData runs for every draft customer whether or not a match
                            // was found; the gotExits flag is left for it to act on.
                            saveTempData(cust_code);
                        }
                    }
                }
                // Draft detail lines load only after the customer temp rows exist, then the
                // payment images for the same collection number.
                EchoPlusApp.getInstance().getARDB().loadDraftSavedData(bundle.getString("collectionno"));

                EchoPlusApp.getInstance().getARDB().loadTxnPaymentImages(bundle.getString("collectionno"));
            }
        }
    }

}
