package elletix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import cor_Utils.cls_Utils;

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

public class NewArCollection extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener, Comparator<HashMap<Object, String>> {

    public static final String tbl_tmp_txn_ar_collection_summ = "TBL_TMP_TXN_AR_COLLECTION_SUMM";
    public static final String TBL_TXN_AR_COLLECTION_HDR = "TBL_TXN_AR_COLLECTION_HDR";
    public static final String TBL_TXN_AR_COLLECTION_DTL = "TBL_TXN_AR_COLLECTION_DTL";
    public static final String TBL_TXN_AR_PAYMENT_HDR = "TBL_TXN_AR_PAYMENT_HDR";
    public static final String TBL_TXN_AR_FEEDBACK_DTL = "TBL_TXN_AR_FEEDBACK_DTL";
    public static final String TBL_TMP_TXN_AR_FEEDBACK_HDR = "TBL_TMP_TXN_AR_FEEDBACK_HDR";
    public static final String TBL_TMP_TXN_AR_FEEDBACK_DTL = "TBL_TMP_TXN_AR_FEEDBACK_DTL";
    public static final String TBL_TMP_TXN_AR_REASON_PARTIAL = "TBL_TMP_TXN_AR_REASON_PARTIAL";
    public static final String TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM = "TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM";
    public static final String TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM = "TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM";
    /**
     * Read once when the class loads. If the AR database has no currency code, CheckNull is
     * applied to the result.
     */
    public static final String currency_code = cls_Utils.CheckNull(EchoPlusApp.getInstance().getARDB().getCurrencyCode());
    /**
     * These static selections are shared across all instances of the screen. They hold the company
     * and tolerance chosen last, not per screen.
     */
    public static String strSelectedToleranceValue = "0";
    public static String strSelectedCompanyCode = "";
    public static Boolean bRegenerateTxnNo = false, isKIVFromDraft = false;
    // Combinations of the overdue / due / not-yet-due filter check boxes
    public static final int overdue_due_noyetdue_checked = 1, overdue_due_checked = 2, overdue_noyetdue_checked = 3, overdue_checked = 4, due_noyetdue_checked = 5,
            due_checked = 6, noyetdue_checked = 7, nochecked = 8;
    AutoCompleteTextView actvClient, actvInvoiceSearch, actvCustomer;
    TextView tvBalance,
            lbCollectionNo,
            tvAdd1,
            tvAdd2,
            tvDBRD,
            tvHide1,
            tvHide2,
            tvCustomerGroup,
            lbPhone,
            tvPhone,
            lbRFD,
            lbDueDate,
            lbDueDays,
            lbInvoice,
            lbTotalAmount,
            lbOutstanding,
            lbDocDate,
            lbStep1,
            lbStep2,
            lbInvoiceSelection,
            lbDateRange,
            lbType,
            lbFromRange,
            lbTo,
            lbToRange,
            lbMyCollection,
            lbCollection,
            lbMonth,
            lbYear,
            lbCNNO,
            tvTotalInvoiceSelected,
            tvTotalOutstanding,
            tvTotalCollection,
            tvStatus,
            lbCustomerInfo,
            lbCompanyCode,
            lbCustomer,
            lbCustomerGroup,
            lbAddress,
            tvTotalAmount,
            tvSummaryTotal,
            tvSummaryAmount,
            tvSummaryOutstanding,
            tvSummaryCollection;
    int cyear, cmonth, cday;
    EditText etAmount, etInvoiceOrDebitNote, etDescription;
    CheckBox cbOverdue, cbNotYetDue, cbDue, cbAll;
    String salerep_code;
    String[] aryClient, aryCustCode, aryInvoiceNo;
    LayoutInflater inflater;
    View listHeader;
    Button btnAdd, btnSearch, btnSave, btnOldPayment, btnConfirm, btnFeedbackUpdate, btnSummary, btnAddToColList, btnFilter;
    ImageButton btnDelete, btnScanBarcode, btnFollowUpSummary;
    LinearLayout llHiderLayout, ll_filter, llMainNewCollectionMain;
    ListView lvArCollection;
    List<HashMap<Object, String>> listdata, arFeedbackList;
    List<HashMap<Object, String>> CustomerList;
    List<String> spinner_item;
    private NetworkInfo[] activeNetworkInfo;
    ImageView imgCalendar, imgCalendarClear, ivAdditionalInfo, ivFeedbackHeader;
    List<HashMap<Object, String>> listSummary = new ArrayList<>();
    ProgressDialog progressDialog;
    List<HashMap<Object, String>> listReasonItem;
    /**
     * The UK locale fixes the calendar's week rules no matter what the device locale is.
     */
    final Calendar c = Calendar.getInstance(java.util.Locale.UK);
    int year, itemposition, com_spn_pos = 0;
    Double itemAmount;
    cls_format format = new cls_format();
    /**
     * Both timestamps are captured once, when the activity object is built. They are not refreshed
     * later, so the time shown is from activity creation, not from saving. For example, the first
     * pattern gives 20240105093000 and the second gives 2024-01-05 09:30:00.
     */
    String datetime = new SimpleDateFormat("yyyyMMddHHmmss",
            java.util.Locale.UK).format(Calendar.getInstance().getTime());
    String dbdatetime = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss",
            java.util.Locale.UK).format(Calendar.getInstance().getTime());
    String strDateFrom = "", strDateTo = "", strDateFeedbackFollowUp = "";
    private ConnectivityManager connectivityManager;
    String strSelectedCustomer = "", strSelectedCustomerGroup = "", strSelectedCustomerPhone = "", strSelectedCustomerAddress = "", strFeedbackListCollection = "";
    String strCollectionNo;
    int detail_count = -1, intPosition = 0;
    Spinner spReasonCode, spMonth, spYear;
    ArrayList<String> arToleranceValue, arCompanyCode;
    int intTtlInv, intTtlDN, intTtlCN;
    double dblTotalAmount = 0, dblOustandingAmount = 0, dblCollectionAmount = 0, dblDBRDAmount = 0;
    int intInvoicesChecked = 0, intCNChecked = 0, intDNChecked = 0;
    double dblSummaryTotalCollection = 0;
    String inv_payment_dtl = "";
    Bundle bundle;
    int FRICTION_SCALE_FACTOR = 6;
    Spinner spnStatus, spnCompanyCode;
    int intTtlScanned = 0, intTtlExtra = 0, intTtlFound = 0;
    final ArrayList<HashMap<String, String>> arBarcodeScanneditems = new ArrayList<>();
    int intOriginalSize = 0;
    String strSelectedCst = "";
    boolean gotExits = false;
    Boolean isKIV = false;

    boolean txn_no_create = false;
    Boolean dateselect = false, filterIncludeCNDN = false;
    private cls_comsvr objComSvr = new cls_comsvr();
    Boolean blCloseDialog = false, blShowDueDays = false;
    int intBarcodeStart = 0, intBarcodeEnd = 0;
    ArrayList<String> lsFeedbackItems = new ArrayList<>();
    List<HashMap<Object, String>> hmFeedbackList = new ArrayList<>();
    AlertDialog dlgSummary, dlgFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_main_ar_new_ar_collection);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        listHeader = inflater.inflate(R.layout.frm_main_ar_new_ar_collection_header, null);
        // Temp tables are cleared before anything is loaded, so a draft or customer passed in the
        // intent starts from empty temp data rather than rows left by an earlier screen.
        EchoPlusApp.getInstance().getARDB().clearTempData();
        blShowDueDays = cls_variable.retrieveLockSetting("ar_due_days");
        try {
            // Barcode start and end positions come from lock settings as text. A missing or
            // non-numeric value falls back to 0 for both, even if only one of them fails to parse.
            intBarcodeStart = Integer.parseInt(cls_variable.retrieveLockSettingValue("ar_barcode_start"));
            intBarcodeEnd = Integer.parseInt(cls_variable.retrieveLockSettingValue("ar_barcode_end"));
        } catch (NumberFormatException e) {
            intBarcodeStart = 0;
            intBarcodeEnd = 0;
            e.printStackTrace();
        }
        // init must run before the intent is read: the customer and draft branches below use
        // views, spinners and lists that it sets up.
        init(listHeader);
        searchFunction();
        Intent intent = getIntent();
        bundle = intent.getExtras();
        if (bundle != null) {
            // A customer passed in shows the additional-info and feedback header views, then loads
            // that customer's data.
            if (bundle.getString("customer") != null) {
                actvCustomer.setText(bundle.getString("customer"));
                llHiderLayout.setVisibility(View.VISIBLE);
                ivAdditionalInfo.setVisibility(View.VISIBLE);
                ivFeedbackHeader.setVisibility(View.VISIBLE);
                loadCustomerData();
            }
            if (bundle.getString("collectionno") != null) {
                // Reopening a saved draft collection
                isKIV = true;
                isKIVFromDraft = true;
                String strDraftCompCode = EchoPlusApp.getInstance().getARDB()
                        .loadDraftCompCodeData(bundle.getString("collectionno"));
                // Restoring the draft's company: the index comes from getIndex on the stored
                // company code. The false argument selects without an animated transition.
                // Tolerance and company code are then read at com_spn_pos, not at that index, so
                // they match the draft only if com_spn_pos has been set to it by this point.
                spnCompanyCode.setSelection(getIndex(spnCompanyCode, strDraftCompCode), false);
                // arToleranceValue and arCompanyCode are indexed in parallel with the company
                // spinner. Both must be filled by init before this runs, or get throws for an
                // empty list.
                strSelectedToleranceValue = arToleranceValue.get(com_spn_pos);
                strSelectedCompanyCode = arCompanyCode.get(com_spn_pos);
                lbCollectionNo.setText(bundle.getString("title"));
                btnDelete.setVisibility(View.VISIBLE);
                String[] exits_cust_save = EchoPlusApp.getInstance().getARDB()
                        .getDraftCustomerList(bundle.getString("collectionno"));
                if (exits_cust_save != null && exits_cust_save.length > 0) {
                    // Each draft customer is checked against the temp customer list for the
                    // selected company before its temp data is rebuilt. gotExits only ever turns
                    // true here and is never reset inside the loop, so one match for any customer
                    // leaves it true.
                    for (String cust_code : exits_cust_save) {
                        // The temp customer list is re-read on every pass, so it reflects rows
                        // written by saveTempData for earlier customers in this same loop.
                        List<String> listTempCustomer = EchoPlusApp.getInstance().getARDB()
                                .getTempCustList(strSelectedCompanyCode);
                        if (listTempCustomer.size() > 0) {
                            for (int j = 0; j < listTempCustomer.size(); j++) {
                                if (listTempCustomer.get(j) != null && listTempCustomer.get(j).equals(cust_code)) {
                                    gotExits = true;
                                }
                            }
                        }
                        // saveTempData runs for every draft customer whether or not a match was
                        // found above.
                        saveTempData(cust_code);
                    }
                }
                // The saved draft rows are loaded only after every customer's temp data has been
                // written.
                EchoPlusApp.getInstance().getARDB().loadDraftSavedData(bundle.getString("collectionno"));
            }
        }
    }
}
