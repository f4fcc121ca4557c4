/*
 * Builds one AR collection on an Android screen: a company and a customer are picked, that
 * customer's documents are copied into a temporary summary table, and rows are then checked, their
 * collection amounts or deduction reasons edited, and follow-up feedback recorded. loadData and
 * filterCustomerData rebuild the shared listdata list and its totals off the UI thread, then bind
 * baseAdapter, whose row listeners write edits back to listdata and to the database. Add-to-list
 * and confirm write header, detail and payment rows keyed by the datetime stamp and a generated
 * collection number; confirm then opens ArPayment. Every reset path has to clear the shared fields
 * together.
 */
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
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import torsarel.CustomSearchArrayAdapter;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.util.Log;
import android.app.Dialog;
import android.text.InputFilter;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.TextView.OnEditorActionListener;
import pridetor.cls_dialog;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.graphics.Color;
import android.widget.BaseAdapter;
import java.util.Collections;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

public class NewArCollection extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener, Comparator<HashMap<Object, String>> {

    /**
     * Table names used by the raw SQL and inserts below. Several inserts and deletes spell the
     * name out as a literal instead of using these constants, so renaming a table means changing
     * both the constant and every literal.
     */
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
     * Read once, when the class is first loaded, from the AR database's currency code through
     * CheckNull. It is appended to amount labels as "(code)" and written into deduction reason
     * text, and the collection text watcher later splits that reason text on this same value to
     * recover amounts.
     */
    public static final String currency_code = cls_Utils.CheckNull(EchoPlusApp.getInstance().getARDB().getCurrencyCode());
    /**
     * Static, so it outlives any one screen instance. It is set from arToleranceValue at the same
     * index as strSelectedCompanyCode whenever a company is chosen or a draft is reopened.
     */
    public static String strSelectedToleranceValue = "0";
    /**
     * Static company code used by nearly every database call here: temp customer lists, summary
     * updates, feedback rows and header payer updates. It is set in init, on a company change, and
     * when a draft is reopened.
     */
    public static String strSelectedCompanyCode = "";
    /**
     * bRegenerateTxnNo is read and cleared in onResume; when it is set, and the temporary data is
     * empty after a confirm, a fresh collection number and fresh timestamps are prepared.
     * isKIVFromDraft is raised when a saved draft is reopened and lowered by that same onResume
     * branch.
     */
    public static Boolean bRegenerateTxnNo = false, isKIVFromDraft = false;
    // Combinations of the overdue / due / not-yet-due filter check boxes
    public static final int overdue_due_noyetdue_checked = 1, overdue_due_checked = 2, overdue_noyetdue_checked = 3, overdue_checked = 4, due_noyetdue_checked = 5,
            due_checked = 6, noyetdue_checked = 7, nochecked = 8;
    /**
     * actvClient belongs to the deduction dialog and is replaced each time that dialog opens.
     * actvCustomer holds "code - name" text, which loadData splits on " - " and the filter path
     * splits on "-".
     */
    AutoCompleteTextView actvClient, actvInvoiceSearch, actvCustomer;
    /**
     * Most of these are header labels found in listHeader. tvBalance is rebound to the balance
     * view of the most recently opened deduction dialog, so reasonPartialAdapter rows always
     * update that dialog.
     */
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
    /**
     * Today's date taken from c when init runs. cmonth is 1-based, and cyear centres the seven
     * years offered in the year spinner.
     */
    int cyear, cmonth, cday;
    /**
     * Rebound every time a deduction dialog opens. reasonPartialAdapter reads and writes these
     * fields directly when a saved reason line is tapped for editing.
     */
    EditText etAmount, etInvoiceOrDebitNote, etDescription;
    /**
     * The three due-state boxes feed the eight-way status code sent to the filter query. cbAll
     * marks every loaded row as selected.
     */
    CheckBox cbOverdue, cbNotYetDue, cbDue, cbAll;
    /**
     * Read from the AR database in init. Every header row written by add-to-list or confirm stores
     * it as collector_code.
     */
    String salerep_code;
    String[] aryClient, aryCustCode, aryInvoiceNo;
    LayoutInflater inflater;
    View listHeader;
    Button btnAdd, btnSearch, btnSave, btnOldPayment, btnConfirm, btnFeedbackUpdate, btnSummary, btnAddToColList, btnFilter;
    ImageButton btnDelete, btnScanBarcode, btnFollowUpSummary;
    LinearLayout llHiderLayout, ll_filter, llMainNewCollectionMain;
    ListView lvArCollection;
    /**
     * listdata holds one map per displayed document, keyed by check, type, invno, collection,
     * outstdamount, reason and similar. Adapter position i maps to listdata index i-1 because the
     * header view occupies position 0. The check value is "0" for unchecked, "1" for ticked in the
     * row, and "2" for committed by add-to-list or confirm, or selected by cbAll.
     */
    List<HashMap<Object, String>> listdata, arFeedbackList;
    /**
     * Result of the region, channel and group search, shown by searchAdapter inside the search
     * dialog.
     */
    List<HashMap<Object, String>> CustomerList;
    List<String> spinner_item;
    /**
     * Filled by the payment-detail download tasks from the connectivity service, and scanned for
     * any network that reports itself connected.
     */
    private NetworkInfo[] activeNetworkInfo;
    ImageView imgCalendar, imgCalendarClear, ivAdditionalInfo, ivFeedbackHeader;
    /**
     * Rows shown in the summary dialog. Its size also feeds checkAnyItemsAdded, so once a
     * non-empty summary has been opened, a later company change asks for confirmation.
     */
    List<HashMap<Object, String>> listSummary = new ArrayList<>();
    /**
     * Shared spinner dialog. loadCustomerData, filterCustomerData and DownloadProcessingPaymentDtl
     * each create a new instance before showing it, so only the latest one can be dismissed
     * through this field.
     */
    ProgressDialog progressDialog;
    /**
     * Deduction reason lines of the open deduction dialog, each with reason, amount, description,
     * client and inv_no. It is recreated every time that dialog opens.
     */
    List<HashMap<Object, String>> listReasonItem;
    /**
     * Fixed when the screen is created, with the UK locale. createCollectionNo and the overdue
     * marker both read it, so a screen kept open past midnight still uses its creation day.
     */
    final Calendar c = Calendar.getInstance(java.util.Locale.UK);
    /**
     * com_spn_pos is the last accepted company spinner position. getIndex overwrites it whenever
     * it finds a match, and onItemSelected compares the new position with it to tell a real change
     * from a reselection. itemposition is the reason line being edited in the deduction dialog.
     */
    int year, itemposition, com_spn_pos = 0;
    /**
     * Amount of the reason line being edited. btnSave adds it back to the balance before
     * subtracting the new amount, so that the balance reflects the replacement rather than an
     * extra deduction.
     */
    Double itemAmount;
    /**
     * Instance of the formatter class; the code below mostly calls its static formatCurrency and
     * formatTwoDecimal methods instead.
     */
    cls_format format = new cls_format();
    /**
     * A yyyyMMddHHmmss stamp taken at construction. It is the datetime key of this collection's
     * header, detail, payment and reason rows, and it is regenerated whenever a collection is
     * discarded or restarted.
     */
    String datetime = new SimpleDateFormat("yyyyMMddHHmmss",
            java.util.Locale.UK).format(Calendar.getInstance().getTime());
    /**
     * Readable form of the same moment. It is stored as txn_date_in and passed to ArPayment as
     * date_in.
     */
    String dbdatetime = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss",
            java.util.Locale.UK).format(Calendar.getInstance().getTime());
    /**
     * strDateFrom and strDateTo are yyyy-MM-dd bounds from the date-range dialog, and are empty
     * when no range is set. strDateFeedbackFollowUp is shared by all feedback date pickers, so one
     * picker's choice preselects the next.
     */
    String strDateFrom = "", strDateTo = "", strDateFeedbackFollowUp = "";
    private ConnectivityManager connectivityManager;
    /**
     * strSelectedCustomerGroup, strSelectedCustomerPhone and strSelectedCustomerAddress are filled
     * by loadData and shown in the additional-info dialog. strFeedbackListCollection is the text
     * returned by getArFeedbackListByCustCode; each row tests whether that text contains its
     * invoice number to choose its feedback icon.
     */
    String strSelectedCustomer = "", strSelectedCustomerGroup = "", strSelectedCustomerPhone = "", strSelectedCustomerAddress = "", strFeedbackListCollection = "";
    /**
     * Set only by createCollectionNo. It becomes the txn_no of header, detail and payment rows,
     * and it is passed when feedback is moved to the summary tables.
     */
    String strCollectionNo;
    /**
     * detail_count stays -1 until a confirm counts the summary rows. onResume considers
     * regenerating the collection number only once it is no longer -1.
     */
    int detail_count = -1, intPosition = 0;
    /**
     * spReasonCode is rebound to the reason spinner of each deduction dialog that opens.
     */
    Spinner spReasonCode, spMonth, spYear;
    /**
     * Parallel to the company spinner items: index i of each list describes the company shown at
     * spinner position i.
     */
    ArrayList<String> arToleranceValue, arCompanyCode;
    /**
     * Per-company document counts read by loadData from getTotalCNDNInvoices. cbAll copies them
     * into the checked counters when it selects every row.
     */
    int intTtlInv, intTtlDN, intTtlCN;
    /**
     * Totals over the rows currently in listdata. dblCollectionAmount is adjusted row by row by
     * the checkbox and collection-field listeners, rather than being recomputed, except in
     * recalculateOutstandingCollection.
     */
    double dblTotalAmount = 0, dblOustandingAmount = 0, dblCollectionAmount = 0, dblDBRDAmount = 0;
    /**
     * Checked counters shown as "INV (n) CN (n) DN (n)". The row listeners raise and lower them,
     * loadCustomerData and resetAllLayout zero them, and the uncheck path never takes them below
     * zero.
     */
    int intInvoicesChecked = 0, intCNChecked = 0, intDNChecked = 0;
    /**
     * Filled by getTotalCollection and written as ar_ttl_collection on the payment header created
     * by add-to-list.
     */
    double dblSummaryTotalCollection = 0;
    /**
     * Invoice number that a payment-detail download task is working on. It is set on the UI thread
     * just before the task starts and read in the background.
     */
    String inv_payment_dtl = "";
    Bundle bundle;
    /**
     * Multiplies the platform's default scroll friction, so a fling on the long list stops six
     * times sooner.
     */
    int FRICTION_SCALE_FACTOR = 6;
    Spinner spnStatus, spnCompanyCode;
    /**
     * Counts shown in the barcode dialogs. They are recomputed from scratch each time the check or
     * confirm button runs.
     */
    int intTtlScanned = 0, intTtlExtra = 0, intTtlFound = 0;
    /**
     * Shared by both barcode dialogs, and each one clears it when it opens. Every entry holds inv,
     * type and status, where status "0" is drawn black and any other value dark red.
     */
    final ArrayList<HashMap<String, String>> arBarcodeScanneditems = new ArrayList<>();
    int intOriginalSize = 0;
    /**
     * Code of the customer currently loaded, taken from actvCustomer before the separator. It keys
     * most database calls and feedback rows, and resetAllLayout empties it.
     */
    String strSelectedCst = "";
    /**
     * While true, saveTempData copies nothing. loadData sets it when the customer already appears
     * in getTempCustList for the selected company, and the suggestion click clears it.
     */
    boolean gotExits = false;
    /**
     * True while a reopened draft is being edited. Confirm then reuses the draft's collectionno
     * and title from the launch bundle instead of creating a new number.
     */
    Boolean isKIV = false;

    /**
     * Guards createCollectionNo so that a number is made only once per collection. Every discard
     * path resets it together with the timestamps.
     */
    boolean txn_no_create = false;
    /**
     * filterIncludeCNDN is restored into the date dialog's checkbox and decides which filter query
     * filterCustomerData runs.
     */
    Boolean dateselect = false, filterIncludeCNDN = false;
    /**
     * Remote service client used by the two payment-detail download tasks.
     */
    private cls_comsvr objComSvr = new cls_comsvr();
    /**
     * blCloseDialog is flipped by baseAdapter the first time it renders the last row, and on the
     * next such render progressDialog is dismissed. loadData lowers it again. blShowDueDays comes
     * from the ar_due_days lock setting.
     */
    Boolean blCloseDialog = false, blShowDueDays = false;
    /**
     * Substring bounds from lock settings, applied to each scanned barcode. When the end is
     * positive and the scan is at least that long, only characters from start up to end are kept;
     * for example, start 2 and end 8 turn "AB123456XY" into "123456".
     */
    int intBarcodeStart = 0, intBarcodeEnd = 0;
    /**
     * Reason strings formatted "code - name", with a select prompt first. feedbackUpdateAdapter
     * wraps this same list, so refilling it changes what those pickers offer.
     */
    ArrayList<String> lsFeedbackItems = new ArrayList<>();
    /**
     * Rows of the mass-update dialog. feedbackUpdateAdapter and its listeners edit these maps in
     * place, and the save button hands the whole list to updateFeedbackList.
     */
    List<HashMap<Object, String>> hmFeedbackList = new ArrayList<>();
    /**
     * dlgFilter is reassigned by the search, additional-info and mass-update dialogs; each close
     * handler dismisses whatever it currently refers to.
     */
    AlertDialog dlgSummary, dlgFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base activity runs its own setup before the layout is set.
        super.onCreate(savedInstanceState);
        // The activity layout holds the list and the totals row; the header widgets come from a
        // separately inflated view.
        setContentView(R.layout.frm_main_ar_new_ar_collection);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent. init looks up the header widgets in this view and then adds
        // it to the list as a header, so those widgets cannot be found through the activity's
        // findViewById before that happens.
        listHeader = inflater.inflate(R.layout.frm_main_ar_new_ar_collection_header, null);
        // Called before init and before any customer is loaded, so anything a customer load or
        // draft reopen writes afterwards lands on top of this call.
        EchoPlusApp.getInstance().getARDB().clearTempData();
        // Decides both whether the due-days header label keeps space and whether each row shows
        // its due-days value.
        blShowDueDays = cls_variable.retrieveLockSetting("ar_due_days");
        // A missing or non-numeric setting makes parseInt throw NumberFormatException, which
        // leaves both bounds at 0. Barcode trimming then stays off, because it requires a positive
        // end.
        try {
            intBarcodeStart = Integer.parseInt(cls_variable.retrieveLockSettingValue("ar_barcode_start"));
            intBarcodeEnd = Integer.parseInt(cls_variable.retrieveLockSettingValue("ar_barcode_end"));
        } catch (NumberFormatException e) {
            intBarcodeStart = 0;
            intBarcodeEnd = 0;
            e.printStackTrace();
        }
        // Must run before searchFunction, which attaches its listener to the actvCustomer that
        // init finds.
        init(listHeader);
        searchFunction();
        Intent intent = getIntent();
        // Extras may be absent when the screen is opened without them; every use below is guarded
        // by the null test.
        bundle = intent.getExtras();
        if (bundle != null) {
            // Opened for a visit (cls_modules 2008), the customer comes as cust_code / cust_name.
            if (bundle.getString("customer") == null && bundle.getString("cust_code") != null && !bundle.getString("cust_code").isEmpty())
                bundle.putString("customer", bundle.getString("cust_code") + " - " + bundle.getString("cust_name"));
            // A supplied customer is shown and loaded straight away with the current status
            // filter. loadCustomerData starts an asynchronous load and returns at once.
            if (bundle.getString("customer") != null) {
                actvCustomer.setText(bundle.getString("customer"));
                llHiderLayout.setVisibility(View.VISIBLE);
                ivAdditionalInfo.setVisibility(View.VISIBLE);
                ivFeedbackHeader.setVisibility(View.VISIBLE);
                loadCustomerData();
            }
            // A collectionno extra marks a draft being reopened. isKIV makes confirm reuse the
            // draft's keys instead of creating a new number.
            if (bundle.getString("collectionno") != null) {
                // Reopening a saved draft collection
                isKIV = true;
                isKIVFromDraft = true;
                // The draft's company code is looked up first, because the temporary customer list
                // and the summary copies below are filtered by company.
                String strDraftCompCode = EchoPlusApp.getInstance().getARDB()
                        .loadDraftCompCodeData(bundle.getString("collectionno"));
                // getIndex sets com_spn_pos as a side effect, and the next two lines read it. If
                // no spinner label contains the draft code, index 0 is selected and com_spn_pos
                // keeps its previous value.
                spnCompanyCode.setSelection(getIndex(spnCompanyCode, strDraftCompCode), false);
                strSelectedToleranceValue = arToleranceValue.get(com_spn_pos);
                strSelectedCompanyCode = arCompanyCode.get(com_spn_pos);
                // The draft's title extra is shown as the collection number, which delete and
                // back-press later use to find the header.
                lbCollectionNo.setText(bundle.getString("title"));
                // Delete is offered only once a collection exists: after a draft reopen, or after
                // confirm creates one.
                btnDelete.setVisibility(View.VISIBLE);
                // Customers that the draft holds. Each is compared with the temporary customer
                // list and passed to saveTempData.
                String[] exits_cust_save = EchoPlusApp.getInstance().getARDB()
                        .getDraftCustomerList(bundle.getString("collectionno"));
                if (exits_cust_save != null && exits_cust_save.length > 0) {
                    // gotExits is set on any match and is not cleared inside this loop, so once
                    // one draft customer is found in the temporary list, saveTempData copies
                    // nothing for that customer or for any that follow.
                    for (String cust_code : exits_cust_save) {
                        List<String> listTempCustomer = EchoPlusApp.getInstance().getARDB()
                                .getTempCustList(strSelectedCompanyCode);
                        if (listTempCustomer.size() > 0) {
                            for (int j = 0; j < listTempCustomer.size(); j++) {
                                if (listTempCustomer.get(j) != null && listTempCustomer.get(j).equals(cust_code)) {
                                    gotExits = true;
                                }
                            }
                        }
                        saveTempData(cust_code);
                    }
                }
                // Called after the customer copies, so it runs against temporary tables that
                // already hold those customers' rows.
                EchoPlusApp.getInstance().getARDB().loadDraftSavedData(bundle.getString("collectionno"));
            }
        }
    }

	public void init(View listHeader) {

		// Stored as the collector code on every header row this screen writes.
		salerep_code = EchoPlusApp.getInstance().getARDB().getSalerepCode();
		// Most widgets below come from listHeader, not from the activity layout, because the
		// header view is not attached until it is added to the list.
		ll_filter = (LinearLayout) listHeader.findViewById(R.id.ll_filter);
		// Calendar months count from 0, hence the +1 for cmonth.
		cyear = c.get(Calendar.YEAR);
		cmonth = c.get(Calendar.MONTH) + 1; // GregorianCalendar's months
													// are 0-indexed
		cday = c.get(Calendar.DAY_OF_MONTH);

		// Called every time init runs, before any number is generated by createCollectionNo.
		EchoPlusApp.getInstance().getARDB().updateCollectionNo();
		
		btnFollowUpSummary = (ImageButton) listHeader.findViewById(R.id.btnFollowUpSummary);
		// The activity is the single click handler; onClick dispatches on the view id.
		btnFollowUpSummary.setOnClickListener(this);
		btnSummary = (Button) listHeader.findViewById(R.id.btnSummary);
		btnSummary.setText(this.getResources().getString(R.string.summary));
		btnSummary.setOnClickListener(this);

		btnConfirm = (Button) listHeader.findViewById(R.id.btnConfirm);
		btnConfirm.setText(this.getResources().getString(R.string.confirm));

		btnConfirm.setOnClickListener(this);

		btnSearch = (Button) listHeader.findViewById(R.id.btnSearch);
		btnSearch.setText(this.getResources().getString(R.string.search));
		btnSearch.setOnClickListener(this);

		btnFilter = (Button) listHeader.findViewById(R.id.btnFilter);
		btnFilter.setText(this.getResources().getString(R.string.filter));
		btnFilter.setOnClickListener(this);
		
		btnAddToColList = (Button) listHeader.findViewById(R.id.btnAddToColList);
		btnAddToColList.setOnClickListener(this);
		
		btnFeedbackUpdate = (Button) listHeader.findViewById(R.id.btnFeedbackUpdate) ;
		btnFeedbackUpdate.setOnClickListener(this);
		// Hidden here. The mass-update case in onClick runs only if some other code makes this
		// button visible.
		btnFeedbackUpdate.setVisibility(View.GONE);
		btnDelete = (ImageButton) listHeader.findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);
		btnScanBarcode = (ImageButton) listHeader.findViewById(R.id.btnScanBarcode);
		btnScanBarcode.setOnClickListener(this);
		
		// The ar_barcode lock setting controls the scan button. INVISIBLE keeps its space in the
		// header row, so the layout does not shift when the setting changes.
		if (cls_variable.retrieveLockSetting("ar_barcode")) 
		{
			btnScanBarcode.setVisibility(View.VISIBLE);			
		}
		else
		{
			btnScanBarcode.setVisibility(View.INVISIBLE);			
		}
		
		ivFeedbackHeader = (ImageView) listHeader.findViewById(R.id.ivFeedbackHeader);
		ivFeedbackHeader.setOnClickListener(this);
		
		// Registered with the activity's click handler, whose switch has no case for this id, so a
		// tap does nothing.
		btnOldPayment = (Button) listHeader.findViewById(R.id.btnOldPayment);
		btnOldPayment.setOnClickListener(this);

		// Checkbox
		cbOverdue = (CheckBox) listHeader.findViewById(R.id.cbOverdue);
		cbDue = (CheckBox) listHeader.findViewById(R.id.cbDue);
		cbNotYetDue = (CheckBox) listHeader.findViewById(R.id.cbNoYetDue);

		cbOverdue.setText(this.getResources().getString(R.string.overdue));
		cbDue.setText(this.getResources().getString(R.string.due));
		cbNotYetDue.setText(this.getResources().getString(R.string.noyetdue));

		// Label
		lbCollectionNo = (TextView) listHeader.findViewById(R.id.lbCollectionNo);
		lbMyCollection = (TextView) listHeader.findViewById(R.id.lbMyCollection);
		lbStep1 = (TextView) listHeader.findViewById(R.id.lbStep1);
		lbCustomer = (TextView) listHeader.findViewById(R.id.lbCustomer);
		lbCompanyCode = (TextView) listHeader.findViewById(R.id.lbCompanyCode);
		lbYear = (TextView) listHeader.findViewById(R.id.lbYear);
		lbMonth = (TextView) listHeader.findViewById(R.id.lbMonth);
		lbInvoiceSelection = (TextView) listHeader.findViewById(R.id.lbInvoiceSelection);
		lbCustomerInfo = (TextView) listHeader.findViewById(R.id.lbCustomerInfo);
		lbCustomerGroup = (TextView) listHeader.findViewById(R.id.lbCustomerGroup);
		lbAddress = (TextView) listHeader.findViewById(R.id.lbAddress);
		lbPhone = (TextView) listHeader.findViewById(R.id.lbPhone);
		lbStep2 = (TextView) listHeader.findViewById(R.id.lbStep2);
		lbType = (TextView) listHeader.findViewById(R.id.lbType);
		lbInvoice = (TextView) listHeader.findViewById(R.id.lbInvoice);
		lbDueDate = (TextView) listHeader.findViewById(R.id.lbDueDate);
		lbDocDate = (TextView) listHeader.findViewById(R.id.lbDocDate);
		lbCNNO = (TextView) listHeader.findViewById(R.id.lbCNNO);
		lbTotalAmount = (TextView) listHeader.findViewById(R.id.lbTotalAmount);
		lbOutstanding = (TextView) listHeader.findViewById(R.id.lbOutstanding);
		lbCollection = (TextView) listHeader.findViewById(R.id.lbCollection);
		lbRFD = (TextView) listHeader.findViewById(R.id.lbRFD);
		lbDueDays = (TextView) listHeader.findViewById(R.id.lbDueDateDays);
		
		lbMyCollection.setText(this.getResources().getString(R.string.mycollection));
		lbStep1.setText(this.getResources().getString(R.string.step1));
		lbCustomer.setText(this.getResources().getString(R.string.customer));
		lbCompanyCode.setText(this.getResources().getString(R.string.companycode));
		lbYear.setText(this.getResources().getString(R.string.year));
		lbMonth.setText(this.getResources().getString(R.string.month));
		lbInvoiceSelection.setText(this.getResources().getString(R.string.invoice_selection));
		lbCustomerGroup.setText(this.getResources().getString(R.string.customer_group));
		lbAddress.setText(this.getResources().getString(R.string.address));
		lbPhone.setText(this.getResources().getString(R.string.phone));
		lbStep2.setText(this.getResources().getString(R.string.step2));
		lbType.setText(this.getResources().getString(R.string.type));
		lbInvoice.setText(this.getResources().getString(R.string.invoice));
		lbDueDate.setText(this.getResources().getString(R.string.duedate));
		lbDocDate.setText(this.getResources().getString(R.string.docdate));

		lbCNNO.setText(this.getResources().getString(R.string.cnno));
		// Amount headers carry the currency code in brackets, for example "Total Amount (code)".
		lbTotalAmount.setText(this.getResources().getString(R.string.totalamount) + " (" + currency_code + ")");
		lbOutstanding.setText(this.getResources().getString(R.string.outstanding) + " (" + currency_code + ")");
		lbCollection.setText(this.getResources().getString(R.string.collection) + " (" + currency_code + ")");
		lbRFD.setText(this.getResources().getString(R.string.reasonfordeduction));
		lbDueDays.setText(this.getResources().getString(R.string.duedatedays));
		
		// Found in the activity layout, like the totals and the list itself, rather than in
		// listHeader.
		tvTotalInvoiceSelected = (TextView) findViewById(R.id.tvTotalInvoiceSelected);

		// Customer AutoCompleteTextView

		actvCustomer = (AutoCompleteTextView) listHeader.findViewById(R.id.actv01);

		// Selecting all text on focus lets a new customer be typed over the old one without
		// clearing it first.
		actvCustomer.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View arg0, boolean focus) {
				if (focus) {
					actvCustomer.selectAll();
					actvCustomer.setSelectAllOnFocus(true);
				}
			}

		});

		actvInvoiceSearch = (AutoCompleteTextView) listHeader.findViewById(R.id.actvInvoiceNo);

		actvInvoiceSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View arg0, boolean focus) {
				if (focus) {
					actvInvoiceSearch.selectAll();
					actvInvoiceSearch.setSelectAllOnFocus(true);
				}
			}

		});

		// A null result leaves the field without suggestions. The adapter item text is what
		// actvCustomer ends up holding, which loadData expects to start with the customer code.
		ArrayList<String> aryCustCode = EchoPlusApp.getInstance().getARDB().getSpinnerCustomerV2();
		if(aryCustCode!=null){
			CustomSearchArrayAdapter adapter = new CustomSearchArrayAdapter(
					NewArCollection.this,
					R.layout.frm_action_search_list_ar_collection, 
					R.id.frm_action_search_list_item_txt1, aryCustCode);
			
			actvCustomer.setAdapter(adapter);
		}
		actvCustomer.setSingleLine(true);
		// Suggestions appear after a single typed character.
		actvCustomer.setThreshold(1);
		actvCustomer.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		actvInvoiceSearch.setSingleLine(true);
		actvInvoiceSearch.setThreshold(1);
		actvInvoiceSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);

		imgCalendar = (ImageView) listHeader.findViewById(R.id.imgCalendar);
		imgCalendar.setOnClickListener(this);

		lbToRange = (TextView) listHeader.findViewById(R.id.lbToRange);
		lbFromRange = (TextView) listHeader.findViewById(R.id.lbFromRange);

		llHiderLayout = (LinearLayout) listHeader.findViewById(R.id.ll_01);

		tvCustomerGroup = (TextView) listHeader.findViewById(R.id.tvCustomerGroup);
		tvPhone = (TextView) listHeader.findViewById(R.id.tvPhone);
		tvAdd1 = (TextView) listHeader.findViewById(R.id.tvAdd1);
		tvAdd2 = (TextView) listHeader.findViewById(R.id.tvAdd2);
		tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmount);
		tvTotalOutstanding = (TextView) findViewById(R.id.tvTotalOutstanding);
		tvTotalCollection = (TextView) findViewById(R.id.tvTotalCollection);
		// The list that shows one row per document, with listHeader as its first item.
		lvArCollection = (ListView) findViewById(R.id.lvPendingDraft); // listview
		// With a factor of 6, flings decelerate six times faster than the platform default.
		lvArCollection.setFriction(ViewConfiguration.getScrollFriction() * FRICTION_SCALE_FACTOR);
		// The header becomes adapter position 0, which is why the loops in onClick start at 1 and
		// index listdata with i-1.
		lvArCollection.addHeaderView(listHeader);

		lvArCollection.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (lvArCollection.getFirstVisiblePosition() == 0) {
					View v = lvArCollection.getChildAt(0);
					int offset = (v == null) ? 0 : v.getTop();
				}
			}
		});

		tvDBRD = (TextView) listHeader.findViewById(R.id.tvDBRD);
		tvStatus = (TextView) listHeader.findViewById(R.id.tvStatus);
		
		tvHide1 = (TextView) findViewById(R.id.tvHide1);
		tvHide2 = (TextView) findViewById(R.id.tvHide2);
		
		// The header for the DBRD column carries the currency code like the other amount headers.
		tvDBRD.setText("DBRD ("+currency_code+")");

		spYear = (Spinner) listHeader.findViewById(R.id.spYear);

		// A local list that shadows the spinner_item field. Position 0 is "All", and positions 1
		// to 7 run from three years back to three years ahead of cyear.
		List<String> spinner_item = new ArrayList<String>();
		spinner_item.add(getResources().getString(R.string.all));
		for (int i = cyear - 3; i <= (cyear + 3); i++) {
			spinner_item.add(i + "");
		}

		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spYear.setAdapter(spinnerAdapter);

		spMonth = (Spinner) listHeader.findViewById(R.id.spMonth);

		// The month spinner's position equals the month number, with 0 meaning "All". The filter
		// code relies on this when it builds a two-digit month from the position.
		spinner_item = new ArrayList<String>();
		spinner_item.add(getResources().getString(R.string.all));
		spinner_item.add(getResources().getString(R.string.jan));
		spinner_item.add(getResources().getString(R.string.feb));
		spinner_item.add(getResources().getString(R.string.march));
		spinner_item.add(getResources().getString(R.string.april));
		spinner_item.add(getResources().getString(R.string.may));
		spinner_item.add(getResources().getString(R.string.jun));
		spinner_item.add(getResources().getString(R.string.july));
		spinner_item.add(getResources().getString(R.string.august));
		spinner_item.add(getResources().getString(R.string.september));
		spinner_item.add(getResources().getString(R.string.october));
		spinner_item.add(getResources().getString(R.string.november));
		spinner_item.add(getResources().getString(R.string.december));

		spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spMonth.setAdapter(spinnerAdapter);

		// Company spinner labels read "code - name". The filter task later takes the text before
		// the first "-" of the label as the company code.
		spnCompanyCode = (Spinner) listHeader.findViewById(R.id.spnCompanyCode);

		spinner_item = new ArrayList<String>();
		arToleranceValue = new ArrayList<String>();
		arCompanyCode = new ArrayList<String>();
		ArrayList<HashMap<Object, String>> listCompany= EchoPlusApp.getInstance().getARDB().getCompanyCode();

		// The three lists are filled in step, so one index addresses the same company in each.
		for(int i=0;i<listCompany.size();i++)
		{
			spinner_item.add(listCompany.get(i).get("comp_code")+" - "+listCompany.get(i).get("comp_name"));
			arCompanyCode.add(listCompany.get(i).get("comp_code"));
			arToleranceValue.add(listCompany.get(i).get("tolerance_value"));
		}
		
		// The size guard keeps the fallback arToleranceValue.get(0) from failing when the company
		// table is empty; strSelectedCompanyCode then stays at its previous value.
		if((arToleranceValue.size()>0))
		{
			// The company code comes from cls_variable.strCompanyCode, and the tolerance is taken
			// from the company row with that code, or from the first row when none matches.
			strSelectedCompanyCode = cls_Utils.CheckNull(cls_variable.strCompanyCode).toString();
			int intSavedCompIdx = arCompanyCode.indexOf(strSelectedCompanyCode);
			strSelectedToleranceValue = cls_Utils.CheckNull(arToleranceValue.get(intSavedCompIdx >= 0 ? intSavedCompIdx : 0)).toString();
		}
		
		spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnCompanyCode.setAdapter(spinnerAdapter);

		// getIndex matches with contains, so the first label that holds the code anywhere is
		// selected. It also records that position in com_spn_pos, which the change detection in
		// onItemSelected depends on.
		spnCompanyCode.setSelection(getIndex(spnCompanyCode, cls_Utils.CheckNull(cls_variable.strCompanyCode)), false);

		// The listener is attached only after the initial selection has been applied.
		spnCompanyCode.setOnItemSelectedListener(this);

		// Status options, in order: open items, processing, all. loadData and filterCustomerData
		// compare the selected label with these same resource strings to decide which rows to
		// keep.
		spnStatus = (Spinner) listHeader.findViewById(R.id.spnStatus);

		spinner_item = new ArrayList<String>();
		spinner_item.add(getResources().getString(R.string.openItems));
		spinner_item.add(getResources().getString(R.string.processing));
		spinner_item.add(getResources().getString(R.string.all));

		spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnStatus.setAdapter(spinnerAdapter);
		// Checking cbAll marks every loaded row "2", copies the outstanding total into the
		// collection total, and takes the checked counts from the company-wide totals. Unchecking
		// only rebinds the list; it leaves the row marks, counters and totals as they are.
		cbAll = (CheckBox) listHeader.findViewById(R.id.cbAll);
		cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {					

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					if(listdata!=null){
						dblCollectionAmount = 0;
						for(HashMap<Object, String> map : listdata){
							map.put("check", "2");
						}
						// A fresh adapter over the same listdata makes every row re-read its
						// now-changed check value.
						lvArCollection.setAdapter(new baseAdapter(listdata,"select"));	
						tvTotalCollection.setText(tvTotalOutstanding.getText());
						dblCollectionAmount = dblOustandingAmount ;
						intCNChecked= intTtlCN;
						intDNChecked= intTtlDN;
						intInvoicesChecked = intTtlInv;

						tvTotalInvoiceSelected.setText("INV ("+ intInvoicesChecked + ") CN ("+intCNChecked+") DN ("+intDNChecked+")");
					}
				}else{
					if(listdata!=null){
						lvArCollection.setAdapter(new baseAdapter(listdata,null));	
					}
				}
			}
		});
		
		// With the extra-field setting on, the DBRD header shows and the status header keeps its
		// space but stays hidden.
		if (cls_variable.retrieveLockSetting("ar_collection_extra_field")) 
		{
			tvDBRD.setVisibility(View.VISIBLE);
			tvStatus.setVisibility(View.INVISIBLE);
		}
				
		// With due days enabled, the label keeps its space (INVISIBLE); otherwise it is removed
		// from the layout (GONE).
		if(blShowDueDays){
			lbDueDays.setVisibility(View.INVISIBLE);
		}else{
			lbDueDays.setVisibility(View.GONE);
		}
		
		lbDateRange = (TextView) listHeader.findViewById(R.id.lbDateRange);
		lbDateRange.setText(this.getResources().getString(R.string.ar_duedate));
		
		lbTo = (TextView) listHeader.findViewById(R.id.lbTo);
		// Labels of the due-date range, filled from strDateFrom and strDateTo after the range
		// dialog closes.
		lbTo.setText(this.getResources().getString(R.string.ar_dueto));
		
		imgCalendarClear = (ImageView) listHeader.findViewById(R.id.imgCalendarClear);
		imgCalendarClear.setOnClickListener(this);
		
		ivAdditionalInfo = (ImageView) listHeader.findViewById(R.id.ivAdditionalInfo);
		ivAdditionalInfo.setOnClickListener(this);
		
		// Shows a placeholder row until a customer is loaded.
		DisplayCustomer();

	}

	/**
	 * Binds a single String row holding the no-record text, so the list and its header appear
	 * before any customer is loaded. Because that row is a String rather than a map, the
	 * add-to-list loop skips non-map items, and the confirm loop catches the failed cast.
	 */
	public void DisplayCustomer() {		
		List<String> Models = new ArrayList<String>();
		Models.add(this.getResources().getString(R.string.ar_lv_norecord));		
		ArrayAdapter<String> adapter = 	new ArrayAdapter<String>(NewArCollection.this,android.R.layout.simple_spinner_item,Models);
		lvArCollection.setAdapter(adapter);
	}

		@Override
		public int compare(HashMap<Object, String> lhs,
				HashMap<Object, String> rhs) {
			return 0;
		}


	

		/**
		 * Only the company spinner is handled. When rows have been selected or summary rows exist,
		 * a change asks for confirmation; otherwise it resets at once. Either path discards the
		 * current collection, clears the temporary data, resets the filters, number and
		 * timestamps, and then records the new position, tolerance and company code.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			 

	        // The parent is always cast to Spinner, and the switch then uses its id to pick the
	        // company spinner.
	        Spinner spinner = (Spinner) parent;
	        switch(spinner.getId())
	        {
	        case R.id.spnCompanyCode:
	       
	       // checkAnyItemsAdded returns 1 when any listdata row is not "0" or listSummary has
	       // rows. A null listdata returns 0 before the summary is even looked at.
	       if(checkAnyItemsAdded() == 1)
	        {
		        
		        // Equal positions are ignored, so when the No button restores com_spn_pos and the
		        // listener fires again, nothing is prompted or reset.
		        if(position != com_spn_pos)
		        {
		        
		        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    		builder.setMessage(getString(R.string.spnCompanyNotice));
		    		builder.setTitle(getString(R.string.notice));
		    		builder.setPositiveButton(getString(R.string.yes2), new DialogInterface.OnClickListener() {
		    			 
							@Override
		    			public void onClick(DialogInterface dialog, int id) {
		    				// Discard the current collection and switch to the newly selected company
								dialog.dismiss();
                                // Removes the collection named by the current number, which is
                                // empty when no number has been created yet, before the temporary
                                // tables are cleared.
                                EchoPlusApp.getInstance().getARDB().removeExitsCollection(lbCollectionNo.getText().toString());
                                EchoPlusApp.getInstance().getARDB().clearTempData();
		    					actvCustomer.setText("");
		    					llHiderLayout.setVisibility(View.GONE);
                                ivAdditionalInfo.setVisibility(View.GONE);
                                ivFeedbackHeader.setVisibility(View.GONE);
                                cbOverdue.setChecked(false);
                                cbDue.setChecked(false);
                                cbNotYetDue.setChecked(false);
                                cbAll.setChecked(false);
		    					   if (listdata != null) {
		    						   listdata.clear();
					    		}
       	    		        	
		    		        	spYear.setSelection(0);
		    					spMonth.setSelection(0);

							    lbCollectionNo.setText("");
                                isKIV = false;
                                txn_no_create = false;
                                // New timestamps give the next collection for the new company a
                                // fresh datetime key.
                                datetime = new SimpleDateFormat("yyyyMMddHHmmss",Locale.UK).format(Calendar.getInstance().getTime());
                                dbdatetime = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss",Locale.UK).format(Calendar.getInstance().getTime());
                                btnDelete.setVisibility(View.GONE);

                                // The new position is stored only after the reset, and the
                                // tolerance and company code are read at that same index.
                                com_spn_pos = position;
			        	    	strSelectedToleranceValue = arToleranceValue.get(com_spn_pos);
					        	strSelectedCompanyCode = arCompanyCode.get(com_spn_pos);
		    		}
		    		});
		    		builder.setNegativeButton(getString(R.string.no2),new DialogInterface.OnClickListener() {
		    			@Override
		    			public void onClick(DialogInterface dialog, int id) {
		    			// Close the dialog and restore the previous company selection
		    				  
				    		dialog.dismiss();
					    	// Restoring the old selection fires this listener again with position
					    	// equal to com_spn_pos, which the guard above turns into a no-op.
					    	spnCompanyCode.setSelection(com_spn_pos);
		    		        
		    			}
		    		});
		    		// Remember, create doesn't show the dialog
		    		AlertDialog alertDialog = builder.create();
		        	alertDialog.show();
		        	 
				
		        
		        }
		        }
		        else
		        {
		        	// No selected rows and no summary rows: the same reset runs without asking.
		        	if(position != com_spn_pos)
			        {

                        EchoPlusApp.getInstance().getARDB().removeExitsCollection(lbCollectionNo.getText().toString());
                        EchoPlusApp.getInstance().getARDB().clearTempData();
                        actvCustomer.setText("");
                        llHiderLayout.setVisibility(View.GONE);
                        ivAdditionalInfo.setVisibility(View.GONE);
                        ivFeedbackHeader.setVisibility(View.GONE);
                        cbOverdue.setChecked(false);
                        cbDue.setChecked(false);
                        cbNotYetDue.setChecked(false);
                        cbAll.setChecked(false);
                        if (listdata != null) {
                            listdata.clear();
                        }

                        spYear.setSelection(0);
                        spMonth.setSelection(0);

                        lbCollectionNo.setText("");
                        isKIV = false;
                        txn_no_create = false;
                        datetime = new SimpleDateFormat("yyyyMMddHHmmss",Locale.UK).format(Calendar.getInstance().getTime());
                        dbdatetime = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss",Locale.UK).format(Calendar.getInstance().getTime());
                        btnDelete.setVisibility(View.GONE);

                        com_spn_pos = position;
                        strSelectedToleranceValue = arToleranceValue.get(com_spn_pos);
                        strSelectedCompanyCode = arCompanyCode.get(com_spn_pos);
		        	}
		        }
	                break;
	        default: 
break; 
	        }
		}

		/**
		 * Picking a customer suggestion clears gotExits and the collection total, shows the
		 * customer panels, and runs the filtered load with the current filter controls rather than
		 * the plain load. The invoice search text is read when the task is started, before it is
		 * cleared here.
		 */
		public void searchFunction()
		{
			actvCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                   
                	 gotExits = false;
                	 dblCollectionAmount = 0.00;
                    tvTotalCollection.setText("");
                    llHiderLayout.setVisibility(View.VISIBLE);
                    ivAdditionalInfo.setVisibility(View.VISIBLE);
                    ivFeedbackHeader.setVisibility(View.VISIBLE);
                    loadCustomerDataWithFilters();
                    actvCustomer.clearFocus();
                    actvInvoiceSearch.setText("");
                }
            });
		}

        /**
         * Prepares the non-cancelable spinner dialog that loadData's onPreExecute shows, zeroes
         * the checked counters and the collection total that loadData adds to, then starts
         * loadData with the customer text and the status label. progressDialog must be created
         * here because loadData only shows it.
         */
        public void loadCustomerData()
        {

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.ar_loadCustomerInv));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);

            intInvoicesChecked = 0;
            intCNChecked = 0;
            intDNChecked = 0;

            dblCollectionAmount = 0.00;
            loadData asynctask = new loadData();
            asynctask.execute(actvCustomer.getText().toString(),spnStatus.getSelectedItem().toString());

        }

        /**
         * Copies the chosen customer's documents into the temporary table, encodes the three
         * due-state boxes as one status code, and starts filterCustomerData. The dialog built here
         * is replaced by the one that filterCustomerData's onPreExecute creates.
         */
        public void loadCustomerDataWithFilters()
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.ar_loadCustomerInv));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);

            if (strSelectedCst != null) {
                String strSelectedCstDtl = actvCustomer.getText().toString();
                // Everything before the first hyphen is taken as the code, so "C001 - Shop" gives
                // "C001", and a code that itself contains a hyphen is cut at it.
                String strSelectedCstToken[] = strSelectedCstDtl.split("-");
                strSelectedCst = strSelectedCstToken[0].trim();

                // Copies rows only while gotExits is false; the suggestion click that leads here
                // has just cleared it.
                saveTempData(strSelectedCst);

                String strSelectedYear = spYear.getSelectedItem().toString();
                String strSelectedMonth = "";

                // Months 1 to 9 get a leading zero, so March becomes "03", "All" stays "0", and
                // October to December stay "10" to "12".
                if (spMonth.getSelectedItemPosition() < 10 & spMonth.getSelectedItemPosition() != 0) {
                    strSelectedMonth = "0" + spMonth.getSelectedItemPosition();
                } else {
                    strSelectedMonth = spMonth.getSelectedItemPosition() + "";
                }
                // Eight combinations of overdue, due and not-yet-due, in the same order as the
                // overdue_due_noyetdue_checked to nochecked constants. For example, overdue and
                // not-yet-due ticked with due unticked gives 3, and nothing ticked gives 8.
                int intStatusType = 0;
                if (cbOverdue.isChecked() == true) {
                    if (cbDue.isChecked() == true) {
                        if (cbNotYetDue.isChecked() == true) {
                            intStatusType = 1;
                        } else {
                            intStatusType = 2;
                        }
                    } else {
                        if (cbNotYetDue.isChecked() == true) {
                            intStatusType = 3;
                        } else {
                            intStatusType = 4;
                        }
                    }
                } else {
                    if (cbDue.isChecked() == true) {
                        if (cbNotYetDue.isChecked() == true) {
                            intStatusType = 5;
                        } else {
                            intStatusType = 6;
                        }
                    } else {
                        if (cbNotYetDue.isChecked() == true) {
                            intStatusType = 7;
                        } else {
                            intStatusType = 8;
                        }
                    }
                }

                filterCustomerData asynctask = new filterCustomerData();
                // Parameter order: customer, date from, date to, status code, invoice search text,
                // company code, status label. filterCustomerData reads them by exactly these
                // indexes.
                asynctask.execute(strSelectedCst, strDateFrom, strDateTo, String.valueOf(intStatusType), actvInvoiceSearch.getText().toString().trim(), spnCompanyCode.getSelectedItem().toString().split("-")[0].trim(), spnStatus.getSelectedItem().toString());
            }
        }
                

            /**
             * Copies one customer's documents for the selected company into the temporary summary
             * table, each unchecked and with its collection preset to the full outstanding amount.
             * It then replaces the working feedback detail and header tables with that customer's
             * rows from the feedback summary tables. Nothing happens while gotExits is true.
             * listdata is reset to an empty list and the amount totals are zeroed, for the caller
             * to refill.
             */
            public void saveTempData(String cust_code)
            {
		
                if(!gotExits)
                {
                    // Source rows come from getCustCollectionData for this customer and
                    // strSelectedCompanyCode.
                    List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getCustCollectionData(cust_code,strSelectedCompanyCode);
                    listdata = new ArrayList<HashMap<Object, String>>();
                    dblTotalAmount = 0.00;
                    dblOustandingAmount = 0.00;

                    for(int i = 0; i < arcollectionlist.size(); i++)
                    {
                        HashMap<Object, String> map = new HashMap<Object, String>();

                        // Defaults used when a date is null, so the stored date is then an empty
                        // string.
                        String[] due_date = {"",""};
                        String[] doc_date = {"",""};
                        String cnno = "";

                        if(arcollectionlist.get(i).getAr_due_date() != null)
                        {
                            // Splitting at "T" keeps the date part of a "yyyy-MM-ddTHH:mm:ss"
                            // value; a value without "T" is kept whole.
                            due_date = arcollectionlist.get(i).getAr_due_date().split("T");
                        }
                        if(arcollectionlist.get(i).getAr_doc_date() != null)
                        {
                            doc_date = arcollectionlist.get(i).getAr_doc_date().split("T");

                        }
                        if(arcollectionlist.get(i).getAr_cn_no() != null)
                        {
                            cnno = arcollectionlist.get(i).getAr_cn_no();
                        }
			    	
                        ContentValues cv = new ContentValues();
                        cv.put("ar_customer", cust_code);
                        // Every copied row starts unchecked; the row checkbox later moves it to
                        // "1".
                        cv.put("ar_check", "0");
                        cv.put("ar_type", arcollectionlist.get(i).getAr_type());
                        cv.put("ar_inv_no", arcollectionlist.get(i).getAr_inv_no());
                        cv.put("ar_due_date", due_date[0]);
                        cv.put("ar_doc_date", doc_date[0]);
                        cv.put("ar_cn_no", cnno);
                        cv.put("ar_ttl_amount", Double.valueOf(arcollectionlist.get(i).getAr_ttl_amt()));
                        cv.put("ar_outstanding_amount", Double.valueOf(arcollectionlist.get(i).getAr_outstanding_amount()));
                        // Collection starts equal to outstanding, so checking a row collects it in
                        // full unless the amount is edited.
                        cv.put("ar_collection", Double.valueOf(arcollectionlist.get(i).getAr_outstanding_amount()));
                        cv.put("ar_bill_status", arcollectionlist.get(i).getAr_bill_status());
                        cv.put("comp_code", arcollectionlist.get(i).getAr_comp_code());
                        cv.put("ar_comp_code", arcollectionlist.get(i).getAr_comp_code());
                        cv.put("ar_dbrd", arcollectionlist.get(i).getAr_dbrd());
                        cv.put("ar_status", arcollectionlist.get(i).getAr_status());
                        cv.put("fiscal_period", arcollectionlist.get(i).getArFiscalPeriod());
                        cv.put("fi_document_number", arcollectionlist.get(i).getArFiDocumentNumber());
                        cv.put("line_item", arcollectionlist.get(i).getArLineItem());
                        cv.put("cash_bonus", arcollectionlist.get(i).getAr_CashBonus());
                        cv.put("ar_due_days", arcollectionlist.get(i).getArDueDays());
                        // A failed insert is logged and the loop carries on, so one bad document
                        // does not stop the others from being copied.
                        try {
                            EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_COLLECTION_SUMM", cv);
                        } catch (Exception e) {
                            Log.e("tbl_tmp_txn_ar_collection_summ", e.toString());
                        }

                    }

                    // escape single quotes so the customer code cannot break out of the SQL literal
                    String strEscapedCustCode = String.valueOf(cust_code).replace("'", "''");

                    //add code to transfer feedback details data from feedback details summary table to working table


                    String strLoadFeedbackData = "insert into TBL_TMP_TXN_AR_FEEDBACK_DTL ( inv_no ," +
                            "ar_customer, " +
                            "action_by, reason_code, comp_code, follow_up, comment, txn_timestamp ) select inv_no ," +
                            "ar_customer, action_by, reason_code, comp_code, follow_up, comment, txn_timestamp from " +
                            "TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM where ar_customer = '" + strEscapedCustCode + "'";

                    String strClearFeedbackDtlData = "delete from TBL_TMP_TXN_AR_FEEDBACK_DTL";

                    // The working table is emptied before the insert-select, so afterwards it
                    // holds only this customer's feedback. Running the two statements the other
                    // way round would wipe the rows just copied.
                    EchoPlusApp.getDBInstance().execSQL(strClearFeedbackDtlData);
                    EchoPlusApp.getDBInstance().execSQL(strLoadFeedbackData);

                    //insert feedback header data from summary to working table
                    strLoadFeedbackData = "insert into TBL_TMP_TXN_AR_FEEDBACK_HDR ( " +
                            "txn_no, ar_customer, comp_code, " +
                            "follow_up, comment, txn_timestamp ) select txn_no, ar_customer, comp_code," +
                            "follow_up, comment, txn_timestamp from TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM where ar_customer = '" + strEscapedCustCode + "'";

                    String strClearFeedbackDtlData1 = "delete from TBL_TMP_TXN_AR_FEEDBACK_HDR";

                    // Same order for the feedback header: clear the working table first, then copy
                    // the customer's summary rows in.
                    EchoPlusApp.getDBInstance().execSQL(strClearFeedbackDtlData1);
                    EchoPlusApp.getDBInstance().execSQL(strLoadFeedbackData);
                }
            }

	/**
	 * One handler for every header button and icon, dispatched on the view id. Each case builds
	 * its own dialogs and listeners, and they share the activity fields declared above.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Commits every row that is ticked or already committed to the summary through
		// updateSummary3 and marks it "2", then clears the customer panel. If the summary has
		// rows, it rewrites this collection's header and detail rows under datetime and adds a
		// payment header. Finally feedback is moved to the summary tables and the screen is reset.
		case R.id.btnAddToColList: {
			// Starts at 1 to skip the header view at position 0.
			for (int i = 1; i < lvArCollection.getAdapter().getCount(); i++) {
				// Skips the no-record placeholder and any other row that is not a map.
				if (!(lvArCollection.getAdapter().getItem(i) instanceof HashMap)) {
					continue;
				}
				HashMap<Object, String> item = (HashMap<Object, String>) lvArCollection.getAdapter().getItem(i);
				// The UK number format reads grouped amounts, so "1,234.50" parses to 1234.5. A
				// parse failure leaves the amount at 0, but the row is still written.
				NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.UK);
				Double collection = (double) 0;
				try {
					collection = nf_in.parse(item.get("collection")).doubleValue();
				} catch (final ParseException e) {
					Log.e("R.id.btnAddToColList", e.toString());
				}
				if (item.get("check").equals("1") | item.get("check").equals("2")) {
					// listdata index i-1 matches adapter position i because the header sits in
					// front of the data.
					listdata.get(i - 1).put("check", "2");
					listdata.get(i - 1).put("collection", item.get("collection"));
					listdata.get(i - 1).put("reason", item.get("reason"));
					String invoice = item.get("type");
					String strCNDNNo = item.get("cnno");
					EchoPlusApp.getInstance().getARDB().updateSummary3(collection, item.get("reason"), strSelectedCst, invoice, item.get("invno"), strSelectedCompanyCode, strCNDNNo);
				}
			}
			actvCustomer.setText("");
			llHiderLayout.setVisibility(View.GONE);
			ivAdditionalInfo.setVisibility(View.GONE);
			ivFeedbackHeader.setVisibility(View.GONE);
			cbOverdue.setChecked(false);
			cbDue.setChecked(false);
			cbNotYetDue.setChecked(false);
			cbAll.setChecked(false);
			spYear.setSelection(0);
			spMonth.setSelection(0);

			// The summary rows for this collection; with none, no header, detail or payment rows
			// are written.
			List<ArCollectionItem> arcollectionlist2 = EchoPlusApp.getInstance().getARDB().getSummaryData();
			if (arcollectionlist2.size() != 0) {

				// The number is made only once per collection, so repeated add-to-list presses
				// keep the same strCollectionNo.
				if (!txn_no_create) {
					createCollectionNo();
					txn_no_create = true;
				}
				// The payer is read before the old header is removed, so it can be put back on the
				// header written next.
				String ar_payer = EchoPlusApp.getInstance().getARDB().getArPayer(datetime);
				EchoPlusApp.getInstance().getARDB().removeExitsCollection2(datetime);

				// New header with status K and zero totals. It carries no comp_code, unlike the
				// headers written by confirm.
				ContentValues cv = new ContentValues();
				cv.put("datetime", datetime);
				cv.put("txn_status", "K");
				cv.put("txn_no", strCollectionNo);
				cv.put("ar_ttl_settlement", "0");
				cv.put("ar_ttl_collection", "0");
				cv.put("ar_ttl_deduction", "0");
				cv.put("ar_status", "K");
				cv.put("collector_code", salerep_code);
				cv.put("txn_date_in", dbdatetime);
				cv.put("txn_date_out", "");
				cv.put("ar_payer", "");
				try {
					EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_COLLECTION_HDR", cv);
				} catch (Exception e) {
					Log.e("2165", e.toString());
				}
				// The payer is restored only when the previous header had one.
				if (ar_payer != null) {
					EchoPlusApp.getInstance().getARDB().updateARCollectionHDRpayer(ar_payer, datetime, strSelectedCompanyCode);
				}

				// One detail row per summary row, with amounts passed through formatTwoDecimal
				// before storage.
				for (int i = 0; i < arcollectionlist2.size(); i++) {
					cv = new ContentValues();
					cv.put("datetime", datetime);
					cv.put("txn_no", strCollectionNo);
					cv.put("ar_customer", arcollectionlist2.get(i).getAr_customer());
					cv.put("ar_type", arcollectionlist2.get(i).getAr_type());
					cv.put("ar_inv_no", arcollectionlist2.get(i).getAr_inv_no());
					cv.put("ar_due_date", arcollectionlist2.get(i).getAr_due_date());
					cv.put("ar_doc_date", arcollectionlist2.get(i).getAr_doc_date());
					cv.put("ar_cn_no", arcollectionlist2.get(i).getAr_cn_no());
					cv.put("ar_ttl_amount", cls_format.formatTwoDecimal(Double.valueOf(arcollectionlist2.get(i).getAr_ttl_amt())));
					cv.put("ar_outstanding_amount", cls_format.formatTwoDecimal(Double.valueOf(arcollectionlist2.get(i).getAr_outstanding_amount())));
					cv.put("ar_collection", cls_format.formatTwoDecimal(Double.valueOf(arcollectionlist2.get(i).getAr_collection())));
					cv.put("ar_reason", arcollectionlist2.get(i).getAr_reason());
					cv.put("comp_code", arcollectionlist2.get(i).getAr_comp_code());
					try {
						EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_COLLECTION_DTL", cv);
					} catch (Exception e) {
						Log.e("TBL_TXN_AR_COLLECTION_DTL", e.toString());
					}
				}
				// Stores the reason lines under the same datetime and collection number as the
				// rows above.
				EchoPlusApp.getInstance().getARDB().saveReasonData(datetime, strCollectionNo);
				lbCollectionNo.setText(strCollectionNo);
				// Fills dblSummaryTotalCollection, which the payment header uses next.
				getTotalCollection();

				ContentValues cv1 = new ContentValues();
				cv1.put("datetime", datetime);
				cv1.put("txn_no", strCollectionNo);
				cv1.put("ar_ttl_payment", "0.00");
				cv1.put("ar_ttl_collection", dblSummaryTotalCollection);
				try {
					EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_PAYMENT_HDR", cv1);
				} catch (Exception e) {
					Log.e("TBL_TXN_AR_PAYMENT_HDR", e.toString());
				}

			}

			// Must run before resetAllLayout, which clears strSelectedCst, the value this call
			// moves feedback under.
			saveFeedbackDetailsTxn();
			resetAllLayout();
			break;
		}

		// Commits ticked rows as add-to-list does while summing their collections. A negative sum
		// only shows a notice. Otherwise it writes header and detail rows, under the draft's keys
		// when isKIV or else under datetime with a number created once, then starts ArPayment for
		// a result with the collection keys, date_in and the partial-payment count, and clears the
		// customer panel.
		case R.id.btnConfirm: {
			NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.UK);
			Double ttlCollection = (double) 0;

			if (lvArCollection.getAdapter() != null) {
				for (int i = 1; i < lvArCollection.getAdapter().getCount(); i++) {
					try {
						// The placeholder row is a String, so this cast throws there. The
						// exception is caught below and the loop moves on to the next position.
						HashMap<Object, String> item = (HashMap<Object, String>) lvArCollection.getAdapter().getItem(i);
						Double collection = (double) 0;

						try {
							collection = nf_in.parse(item.get("collection")).doubleValue();
						} catch (final ParseException e) {
							Log.e("NewArCollection line1733", e.toString());
						}

						if (item.get("check").equals("1") | item.get("check").equals("2")) {

							listdata.get(i - 1).put("check", "2");
							listdata.get(i - 1).put("collection", item.get("collection"));

							try {
								// Only committed rows are summed; for example, "1,000.00" and
								// "-250.00" give 750, which passes, while a negative sum stops the
								// confirm.
								ttlCollection = ttlCollection + nf_in.parse(item.get("collection")).doubleValue();
							} catch (final ParseException e) {
								Log.e("NewArCollection line1733", e.toString());
							}

							listdata.get(i - 1).put("reason", item.get("reason"));
							String cnno = item.get("cnno");
							EchoPlusApp.getInstance().getARDB().updateSummary3(collection, item.get("reason"), strSelectedCst, item.get("type"), item.get("invno"), strSelectedCompanyCode, cnno);
							// Rebinding after each committed row makes the list show the new "2"
							// marks straight away.
							lvArCollection.setAdapter(new baseAdapter(listdata, null));
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			// A negative total keeps the screen as it is and only explains why; no rows are
			// written and ArPayment is not opened.
			if (ttlCollection < 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(NewArCollection.this);
				builder.setMessage(getString(R.string.outstandingnegative));
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			} else {
				Intent intent = new Intent(this, ArPayment.class);

				// isKIV is set only on the draft path of onCreate, where bundle is known to be
				// non-null.
				if (isKIV) {
					// The draft's collectionno and title serve as the datetime and txn_no keys of
					// the rewritten rows.
					intent.putExtra("collectionno", bundle.getString("collectionno"));
					intent.putExtra("title", bundle.getString("title"));

					// The draft's payer is read before its header is removed, so it can be applied
					// to the replacement header.
					String ar_payer = EchoPlusApp.getInstance().getARDB().getArPayer(bundle.getString("collectionno"));
					EchoPlusApp.getInstance().getARDB().removeExitsCollection2(bundle.getString("collectionno"));

					ContentValues cv = new ContentValues();
					cv.put("datetime", bundle.getString("collectionno"));
					cv.put("txn_status", "K");
					cv.put("txn_no", bundle.getString("title"));
					cv.put("ar_ttl_settlement", "0");
					cv.put("ar_ttl_collection", "0");
					cv.put("ar_ttl_deduction", "0");
					cv.put("ar_status", "K");
					cv.put("collector_code", salerep_code);
					cv.put("txn_date_in", dbdatetime);
					cv.put("txn_date_out", "");
					cv.put("ar_payer", "");
					cv.put("comp_code", strSelectedCompanyCode);
					try {
						EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_COLLECTION_HDR", cv);
					} catch (Exception e) {
						Log.e("TBL_TXN_AR_COLLECTION_HDR", e.toString());
					}
					if (ar_payer != null) {
						EchoPlusApp.getInstance().getARDB().updateARCollectionHDRpayer(ar_payer, bundle.getString("collectionno"), strSelectedCompanyCode);
					}

					// detail_count becomes the summary size, which lets onResume consider
					// regenerating the number later.
					List<ArCollectionItem> arcollectionlist2 = EchoPlusApp.getInstance().getARDB().getSummaryData();
					detail_count = arcollectionlist2.size();

					for (int i = 0; i < arcollectionlist2.size(); i++) {
						cv = new ContentValues();
						cv.put("datetime", bundle.getString("collectionno"));
						cv.put("txn_no", bundle.getString("title"));
						cv.put("ar_customer", arcollectionlist2.get(i).getAr_customer());
						// Overwritten on every row, so ArPayment receives the customer of the last
						// summary row.
						intent.putExtra("ar_customer", arcollectionlist2.get(i).getAr_customer());
						cv.put("ar_type", arcollectionlist2.get(i).getAr_type());
						cv.put("ar_inv_no", arcollectionlist2.get(i).getAr_inv_no());
						cv.put("ar_due_date", arcollectionlist2.get(i).getAr_due_date());
						cv.put("ar_doc_date", arcollectionlist2.get(i).getAr_doc_date());
						cv.put("ar_cn_no", arcollectionlist2.get(i).getAr_cn_no());
						cv.put("ar_ttl_amount", cls_format.formatTwoDecimal(Double.valueOf(arcollectionlist2.get(i).getAr_ttl_amt())));
						cv.put("ar_outstanding_amount", cls_format.formatTwoDecimal(Double.valueOf(arcollectionlist2.get(i).getAr_outstanding_amount())));
						cv.put("ar_collection", cls_format.formatTwoDecimal(Double.valueOf(arcollectionlist2.get(i).getAr_collection())));
						cv.put("ar_reason", arcollectionlist2.get(i).getAr_reason());
						cv.put("comp_code", arcollectionlist2.get(i).getAr_comp_code());
						cv.put("fiscal_period", arcollectionlist2.get(i).getArFiscalPeriod());
						cv.put("fi_document_number", arcollectionlist2.get(i).getArFiDocumentNumber());
						cv.put("line_item", arcollectionlist2.get(i).getArLineItem());
						try {
							EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_COLLECTION_DTL", cv);
						} catch (Exception e) {
							Log.e("TBL_TXN_AR_COLLECTION_DTL", e.toString());
						}
					}

					EchoPlusApp.getInstance().getARDB().saveReasonData(bundle.getString("collectionno"), bundle.getString("title"));
				} else {
					List<ArCollectionItem> arcollectionlist2 = EchoPlusApp.getInstance().getARDB().getSummaryData();
					detail_count = arcollectionlist2.size();
					// A non-empty summary gets header and detail rows keyed by datetime and a
					// collection number created once.
					if (arcollectionlist2.size() != 0) {

						if (!txn_no_create) {
							createCollectionNo();
							txn_no_create = true;
						}
						String ar_payer = EchoPlusApp.getInstance().getARDB().getArPayer(datetime);
						EchoPlusApp.getInstance().getARDB().removeExitsCollection2(datetime);

						EchoPlusApp.getInstance().getARDB().removeExitsCollection2(datetime);

						ContentValues cv = new ContentValues();
						cv.put("datetime", datetime);
						cv.put("txn_status", "K");
						cv.put("txn_no", strCollectionNo);
						cv.put("ar_ttl_settlement", "0");
						cv.put("ar_ttl_collection", "0");
						cv.put("ar_ttl_deduction", "0");
						cv.put("ar_status", "K");
						cv.put("collector_code", salerep_code);
						cv.put("txn_date_in", dbdatetime);
						cv.put("txn_date_out", "");
						cv.put("ar_payer", "");
						cv.put("comp_code", strSelectedCompanyCode);
						try {
							EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_COLLECTION_HDR", cv);
						} catch (Exception e) {
							Log.e("TBL_TXN_AR_COLLECTION_HDR", e.toString());
						}
						if (ar_payer != null) {
							EchoPlusApp.getInstance().getARDB().updateARCollectionHDRpayer(ar_payer, datetime, strSelectedCompanyCode);
						}

						for (int i = 0; i < arcollectionlist2.size(); i++) {
							cv = new ContentValues();
							cv.put("datetime", datetime);
							cv.put("txn_no", strCollectionNo);
							cv.put("ar_customer", arcollectionlist2.get(i).getAr_customer());
							intent.putExtra("ar_customer", arcollectionlist2.get(i).getAr_customer());
							cv.put("ar_type", arcollectionlist2.get(i).getAr_type());
							cv.put("ar_inv_no", arcollectionlist2.get(i).getAr_inv_no());
							cv.put("ar_due_date", arcollectionlist2.get(i).getAr_due_date());
							cv.put("ar_doc_date", arcollectionlist2.get(i).getAr_doc_date());

							cv.put("ar_cn_no", arcollectionlist2.get(i).getAr_cn_no());

							cv.put("ar_ttl_amount", cls_format.formatTwoDecimal(Double.valueOf(arcollectionlist2.get(i).getAr_ttl_amt())));
							cv.put("ar_outstanding_amount", cls_format.formatTwoDecimal(Double.valueOf(arcollectionlist2.get(i).getAr_outstanding_amount())));
							cv.put("ar_collection", cls_format.formatTwoDecimal(Double.valueOf(arcollectionlist2.get(i).getAr_collection())));
							cv.put("ar_reason", arcollectionlist2.get(i).getAr_reason());
							cv.put("comp_code", arcollectionlist2.get(i).getAr_comp_code());
							cv.put("fiscal_period", arcollectionlist2.get(i).getArFiscalPeriod());
							cv.put("fi_document_number", arcollectionlist2.get(i).getArFiDocumentNumber());
							cv.put("line_item", arcollectionlist2.get(i).getArLineItem());
							try {
								EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_COLLECTION_DTL", cv);
							} catch (Exception e) {
								Log.e("TBL_TXN_AR_COLLECTION_DTL", e.toString());
							}
						}
						EchoPlusApp.getInstance().getARDB().saveReasonData(datetime, strCollectionNo);
						// ArPayment receives the same keys as the rows just written.
						intent.putExtra("collectionno", datetime);
						intent.putExtra("title", strCollectionNo);
						lbCollectionNo.setText(strCollectionNo);
						// Once a collection exists it can be deleted from the header.
						btnDelete.setVisibility(View.VISIBLE);
					} else {

						// An empty summary still gets a header, so ArPayment has a collection to
						// attach payments to.
						if (!txn_no_create) {
							createCollectionNo();
							txn_no_create = true;
						}
						String ar_payer = EchoPlusApp.getInstance().getARDB().getArPayer(datetime);
						EchoPlusApp.getInstance().getARDB().removeExitsCollection2(datetime);
						// With no summary rows, the typed customer text itself is passed on as the
						// payer.
						if (!actvCustomer.getText().toString().equals("")) {
							String ar_Customer = actvCustomer.getText().toString();
							intent.putExtra("ar_payer", ar_Customer);
						}

						ContentValues cv = new ContentValues();
						cv.put("datetime", datetime);
						cv.put("txn_status", "K");
						cv.put("txn_no", strCollectionNo);
						cv.put("ar_ttl_settlement", "0");
						cv.put("ar_ttl_collection", "0");
						cv.put("ar_ttl_deduction", "0");
						cv.put("ar_status", "K");
						cv.put("collector_code", salerep_code);
						cv.put("txn_date_in", dbdatetime);
						cv.put("txn_date_out", "");
						cv.put("ar_payer", "");
						cv.put("comp_code", strSelectedCompanyCode);
						try {
							EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_COLLECTION_HDR", cv);
						} catch (Exception e) {
							Log.e("TBL_TXN_AR_COLLECTION_HDR", e.toString());
						}
						if (ar_payer != null) {
							EchoPlusApp.getInstance().getARDB().updateARCollectionHDRpayer(ar_payer, datetime, strSelectedCompanyCode);
						} else if (!actvCustomer.getText().toString().equals("")) {
							String ar_Customer = actvCustomer.getText().toString();
							// Without a stored payer, the customer code before " - " becomes the
							// payer; for example, "C001 - Shop" gives "C001".
							String[] split = ar_Customer.split(" - ");
							EchoPlusApp.getInstance().getARDB().updateARCollectionHDRpayer(split[0], datetime, strSelectedCompanyCode);
						}
						intent.putExtra("collectionno", datetime);
						intent.putExtra("title", strCollectionNo);
						lbCollectionNo.setText(strCollectionNo);
						btnDelete.setVisibility(View.VISIBLE);

					}

				}

				// date_in is the readable timestamp that this collection's header stores as
				// txn_date_in.
				intent.putExtra("date_in", dbdatetime);
				EchoPlusApp.getInstance().getARDB().getNoOfPartialPayments();
				intent.putExtra("partial_payment", EchoPlusApp.getInstance().getARDB().getNoOfPartialPayments());

				// Request code 0; onActivityResult reloads a returned customer or resets the
				// layout on cancel.
				startActivityForResult(intent, 0);
				actvCustomer.setText("");
				llHiderLayout.setVisibility(View.GONE);
				ivAdditionalInfo.setVisibility(View.GONE);
				ivFeedbackHeader.setVisibility(View.GONE);
				cbOverdue.setChecked(false);
				cbDue.setChecked(false);
				cbNotYetDue.setChecked(false);
				cbAll.setChecked(false);
				// Clearing listdata empties the rows that the current adapter shows.
				if (listdata != null) {
					listdata.clear();
				}

				spYear.setSelection(0);
				spMonth.setSelection(0);
			}
			// Runs whether or not the negative-total notice was shown.
			saveFeedbackDetailsTxn();
			break;
		}

		// Asks before deleting the collection named by lbCollectionNo. On yes it removes that
		// collection, clears the temporary tables, resets the filters and regenerates the
		// timestamps, so the next collection starts clean.
		case R.id.btnDelete: {
			AlertDialog.Builder builder = new AlertDialog.Builder(NewArCollection.this);
			builder.setMessage(getString(R.string.deleteNotice) + " " + lbCollectionNo.getText().toString());
			builder.setTitle(getString(R.string.notice));
			builder.setPositiveButton(getString(R.string.yes2), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					// The number shown on screen identifies the collection to remove.
					EchoPlusApp.getInstance().getARDB().removeExitsCollection(lbCollectionNo.getText().toString());
					EchoPlusApp.getInstance().getARDB().clearTempData();

					actvCustomer.setText("");
					llHiderLayout.setVisibility(View.GONE);
					ivAdditionalInfo.setVisibility(View.GONE);
					ivFeedbackHeader.setVisibility(View.GONE);

					cbOverdue.setChecked(false);
					cbDue.setChecked(false);
					cbNotYetDue.setChecked(false);
					cbAll.setChecked(false);
					if (listdata != null) {
						listdata.clear();
					}
					spYear.setSelection(0);
					spMonth.setSelection(0);
					lbCollectionNo.setText("");
					isKIV = false;
					txn_no_create = false;
					datetime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK).format(Calendar.getInstance().getTime());
					dbdatetime = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.UK).format(Calendar.getInstance().getTime());
					btnDelete.setVisibility(View.GONE);
				}
			});

			builder.setNegativeButton(getString(R.string.no2), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			builder.create().show();

			break;
		}

		// Mass feedback editor: lists the customer's documents, lets rows be ticked, by hand, by
		// select-all or by barcode, applies one reason, follow-up date and comment to all ticked
		// rows, and saves the list through updateFeedbackList.
		case R.id.btnFeedbackUpdate: {
			LayoutInflater inflater = getLayoutInflater();
			View vFilter = inflater.inflate(R.layout.frm_main_ar_feedback_mass_update_main, (ViewGroup) v.findViewById(R.id.ll01));
			dlgFilter = new AlertDialog.Builder(NewArCollection.this).setView(vFilter).show();
			final Spinner spnARMassUpdateDocCategory = (Spinner) vFilter.findViewById(R.id.spnARMassUpdateDocCategory);
			final Spinner spnARMassUpdateReasonCode = (Spinner) vFilter.findViewById(R.id.spnARMassUpdateReasonCode);
			final EditText etARMassUpdateComments = (EditText) vFilter.findViewById(R.id.etARMassUpdateComments);
			CheckBox cbARMassUpdateSelectedOnList = (CheckBox) vFilter.findViewById(R.id.checkARMassUpdateSelectedOnList);
			final TextView tvARMassUpdateSelectedFollowUpDate = (TextView) vFilter.findViewById(R.id.tvARMassUpdateSelectedFollowUpDate);
			final ImageView imgFeedbackFollowUpDate = (ImageView) vFilter.findViewById(R.id.imgFeedbackFollowUpDate);
			Button btnARMassUpdateAll = (Button) vFilter.findViewById(R.id.btnARMassUpdateAll);
			final ListView lvARMassUpdateItemList = (ListView) vFilter.findViewById(R.id.lvARMassUpdateItemList);
			CheckBox chkHdrMassUpdateSelectAll = (CheckBox) vFilter.findViewById(R.id.chkHdrMassUpdateSelectAll);
			Button btnMassUpdateSave = (Button) vFilter.findViewById(R.id.btnMassUpdateSave);
			ImageView imgMassUpdateBarcode = (ImageView) vFilter.findViewById(R.id.imgMassUpdateBarcode);

			// Category labels are compared with each row's ar_type, so they must equal the stored
			// type strings exactly.
			ArrayList<String> arDocumentType = new ArrayList<String>();
			arDocumentType.clear();
			arDocumentType.add("All");
			arDocumentType.add("Invoice");
			arDocumentType.add("Debit Note");
			arDocumentType.add("Deduction");
			arDocumentType.add("Unapplied Payment");
			ArrayAdapter<String> arDocumentTypeAdapter = new ArrayAdapter<String>(NewArCollection.this, android.R.layout.simple_spinner_item, arDocumentType);
			arDocumentTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnARMassUpdateDocCategory.setAdapter(arDocumentTypeAdapter);

			List<HashMap<String, String>> arFeedbackReasonList = EchoPlusApp.getInstance().getARDB().getFeedbackReasons();
			ArrayList<String> arFeedbackReasonCodes = new ArrayList<String>();
			for (HashMap<String, String> feedbackItems : arFeedbackReasonList) {
				arFeedbackReasonCodes.add(feedbackItems.get("reason_code") + " - " + feedbackItems.get("reason_name"));
			}
			// The prompt sits at position 0; applying an update requires a position other than 0.
			arFeedbackReasonCodes.add(0, getString(R.string.ar_dpselect));
			ArrayAdapter<String> spnARMassUpdateReasonCodeAdapter = new ArrayAdapter<String>(NewArCollection.this, android.R.layout.simple_spinner_item, arFeedbackReasonCodes);
			spnARMassUpdateReasonCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnARMassUpdateReasonCode.setAdapter(spnARMassUpdateReasonCodeAdapter);


			// Follow-up date picker for the mass update. The chosen date is kept in
			// strDateFeedbackFollowUp, which the other feedback pickers also use to preselect.
			imgFeedbackFollowUpDate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(NewArCollection.this);

					dialog.setContentView(R.layout.frm_main_ar_feedback_update_main_date_picker);
					dialog.setTitle(getString(R.string.ar_selectDate));

					final DatePicker dpFeedbackFollowUp = (DatePicker) dialog.findViewById(R.id.dpFeedbackFollowUp);

					// A minimum of now minus 10 seconds lets today be picked but no earlier day.
					dpFeedbackFollowUp.setMinDate(new Date().getTime() - 10000);

					if (strDateFeedbackFollowUp.trim().length() == 0) {
						Calendar calendar = Calendar.getInstance();
						int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
						dpFeedbackFollowUp.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
					}

					// A saved yyyy-MM-dd date is split and passed with the month minus 1, because
					// DatePicker months count from 0.
					if (strDateFeedbackFollowUp.trim().length() > 1) {
						String[] splitFrom = strDateFeedbackFollowUp.split("-");
						dpFeedbackFollowUp.updateDate(Integer.parseInt(splitFrom[0].trim()), Integer.parseInt(splitFrom[1].trim()) - 1, Integer.parseInt(splitFrom[2].trim()));
					}

					Button dialogButton = (Button) dialog.findViewById(R.id.btnDialogOk);
					dialogButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// formatDayAndMonth pads single digits, so year, month 3 and day 7
							// become "yyyy-03-07".
							strDateFeedbackFollowUp = String.valueOf(dpFeedbackFollowUp.getYear()) + "-"
									+ formatDayAndMonth(String.valueOf(dpFeedbackFollowUp.getMonth() + 1)) + "-"
									+ formatDayAndMonth(String.valueOf(dpFeedbackFollowUp.getDayOfMonth()));

							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);

							tvARMassUpdateSelectedFollowUpDate.setText(strDateFeedbackFollowUp.trim());
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});

			// Feedback rows for the loaded customer's displayed documents; it is reloaded after a
			// barcode confirm.
			arFeedbackList = EchoPlusApp.getInstance().getARDB().getFeedbackList(strSelectedCst, listdata);

			hmFeedbackList.clear();
			if (hmFeedbackList.size() == 0) {
				for (HashMap<Object, String> hmListdataItem : arFeedbackList) {
					HashMap<Object, String> hmItem = new HashMap<Object, String>();

					hmItem.put("inv_no", hmListdataItem.get("inv_no"));
					hmItem.put("ar_type", hmListdataItem.get("ar_type"));
					hmItem.put("reason_code", hmListdataItem.get("reason_code"));

					hmItem.put("follow_up", hmListdataItem.get("follow_up"));
					hmItem.put("feedback", hmListdataItem.get("comment"));
					hmItem.put("history", hmListdataItem.get("0"));
					hmItem.put("checked", hmListdataItem.get("0"));
					hmItem.put("ar_customer", hmListdataItem.get("ar_customer"));
					hmItem.put("ar_outstanding_amount", hmListdataItem.get("ar_outstanding_amount"));
					hmItem.put("action_by", hmListdataItem.get("action_by"));
					hmItem.put("action_taken", hmListdataItem.get("action_taken"));

					hmFeedbackList.add(hmItem);
				}
			}
			// The adapter wraps hmFeedbackList itself, so later clears and rebuilds of that list
			// appear after notifyDataSetChanged.
			final feedbackUpdateAdapter fadapter = new feedbackUpdateAdapter(hmFeedbackList);

			lvARMassUpdateItemList.setAdapter(fadapter);

			// Ticks or unticks every row currently in the list, then redraws.
			chkHdrMassUpdateSelectAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {

						for (HashMap<Object, String> map : hmFeedbackList) {
							map.put("checked", "1");
						}
					} else {
						for (HashMap<Object, String> map : hmFeedbackList) {
							map.put("checked", "0");
						}
					}

					fadapter.notifyDataSetChanged();
				}
			});


			// Applies the chosen reason, date and comment to every ticked row in memory, stamping
			// action_by as "code - name" of the salesman and a timestamp. Nothing is written to
			// the database until the save button is pressed.
			btnARMassUpdateAll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String strReasonCode = spnARMassUpdateReasonCode.getSelectedItem().toString();
					String strFeedback = etARMassUpdateComments.getText().toString();
					String strFollowUpDate = tvARMassUpdateSelectedFollowUpDate.getText().toString();
					String strTxnTimeStamp;

					// All three inputs are mandatory; a missing one shows a warning and changes
					// nothing.
					if ((spnARMassUpdateReasonCode.getSelectedItemPosition() != 0)
							&& (tvARMassUpdateSelectedFollowUpDate.getText().toString().length() != 0)
							&& (etARMassUpdateComments.getText().toString().trim().length() != 0)) {

						strTxnTimeStamp = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.UK).format(Calendar.getInstance().getTime());

						for (HashMap<Object, String> item : hmFeedbackList) {
							if (cls_Utils.CheckNull(item.get("checked")).equals("1")) {
								item.put("action_by", cls_variable.getSalesmanCode() + " - " + cls_variable.getSalesmanName().trim());
								item.put("reason_code", strReasonCode);
								item.put("feedback", strFeedback);
								item.put("comment", strFeedback);
								item.put("follow_up", strFollowUpDate);
								item.put("txn_timestamp", strTxnTimeStamp);
							}
						}
						fadapter.notifyDataSetChanged();
					} else {
						cls_dialog.Warning(NewArCollection.this, getString(R.string.pleasecompleteallmandatoryfield));
					}
				}
			});

			// Writes the edited rows through updateFeedbackList with the current customer and
			// listdata, then closes the editor.
			btnMassUpdateSave.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EchoPlusApp.getInstance().getARDB().updateFeedbackList(hmFeedbackList, strSelectedCst, listdata);
					dlgFilter.dismiss();
				}
			});

			// Rebuilds the visible rows from arFeedbackList, keeping those whose ar_type equals
			// the chosen category, or all of them for position 0. Ticks made earlier are lost,
			// because the rows are rebuilt.
			spnARMassUpdateDocCategory.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					String strSelectedDocumentCategory = parent.getItemAtPosition(position).toString();

					hmFeedbackList.clear();
					if (hmFeedbackList.size() == 0) {
						for (HashMap<Object, String> hmListdataItem : arFeedbackList) {
							if (strSelectedDocumentCategory.equals(hmListdataItem.get("ar_type")) || position == 0) {
								HashMap<Object, String> hmItem = new HashMap<Object, String>();

								hmItem.put("inv_no", hmListdataItem.get("inv_no"));
								hmItem.put("ar_type", hmListdataItem.get("ar_type"));
								hmItem.put("reason_code", hmListdataItem.get("reason_code"));

								hmItem.put("follow_up", hmListdataItem.get("follow_up"));
								hmItem.put("feedback", hmListdataItem.get("comment"));
								hmItem.put("history", hmListdataItem.get("0"));
								hmItem.put("checked", hmListdataItem.get("0"));
								hmItem.put("ar_customer", hmListdataItem.get("ar_customer"));
								hmItem.put("ar_outstanding_amount", hmListdataItem.get("ar_outstanding_amount"));
								hmFeedbackList.add(hmItem);
							}
						}
					}
					fadapter.notifyDataSetChanged();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});



			// Barcode scan inside the mass editor. Confirming ticks every feedback row whose
			// invoice number equals a scanned code and marks each scan valid or invalid.
			imgMassUpdateBarcode.setOnClickListener(new OnClickListener() {

				@SuppressWarnings({"unchecked", "unused"})
				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(NewArCollection.this);
					dialog.setContentView(R.layout.frm_main_ar_barcode_list);
					dialog.setTitle("Scan Barcode");
					dialog.setCancelable(false);

					ListView lvBarcodeList = (ListView) dialog.findViewById(R.id.lvBarcodeList);
					EditText etBarcodeInput = (EditText) dialog.findViewById(R.id.etBarcodeInput);
					Button btnCheckBarcode = (Button) dialog.findViewById(R.id.btnCheckBarcodes);
					Button btnBarcodeConfirm = (Button) dialog.findViewById(R.id.btnCheckConfirm);
					Button btnBarcodeClose = (Button) dialog.findViewById(R.id.btnBarcodeClose);
					final TextView tvTtlScan = (TextView) dialog.findViewById(R.id.tvTtlScan);
					final TextView tvTtlFound = (TextView) dialog.findViewById(R.id.tvTtlFound);
					final TextView tvTtlExtra = (TextView) dialog.findViewById(R.id.tvTtlExtra);

					// The shared scan list and count are cleared each time a scan dialog opens.
					arBarcodeScanneditems.clear();
					intTtlScanned = 0;

					new ArrayAdapter<HashMap<String, String>>(NewArCollection.this, android.R.layout.simple_list_item_1, arBarcodeScanneditems);
					tvTtlScan.setText("Scanned : " + String.valueOf(arBarcodeScanneditems.size()));
					// The adapter wraps the shared scan list, so adding or removing entries shows
					// after notifyDataSetChanged.
					myBarcodeAdapter adBarcode = new myBarcodeAdapter(arBarcodeScanneditems);
					adBarcode.notifyDataSetChanged();
					lvBarcodeList.setAdapter(adBarcode);
					// refreshing listview
					lvBarcodeList.setVisibility(View.INVISIBLE);
					lvBarcodeList.setVisibility(View.VISIBLE);

					etBarcodeInput.setOnEditorActionListener(new OnEditorActionListener() {
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

							// event is null for IME actions other than key presses, so it is
							// checked before its key code is read.
							if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {

								HashMap<String, String> map = new HashMap<String, String>();
								// Trims the scan to the configured substring when the end bound is
								// positive and the text is long enough; otherwise the whole scan
								// is kept.
								if (intBarcodeEnd > 0 && etBarcodeInput.getText().toString().length() >= intBarcodeEnd) {
									map.put("inv", etBarcodeInput.getText().toString().substring(intBarcodeStart, intBarcodeEnd));
									map.put("type", etBarcodeInput.getText().toString().substring(intBarcodeStart, intBarcodeEnd));
								} else {
									map.put("inv", etBarcodeInput.getText().toString());
									map.put("type", etBarcodeInput.getText().toString());
								}
								map.put("status", "0");
								// contains compares whole maps, that is inv, type and status, so
								// an identical entry is not added twice.
								if (!arBarcodeScanneditems.contains(map)) {
									// Newest scan goes first, at index 0.
									arBarcodeScanneditems.add(0, map);
									adBarcode.notifyDataSetChanged();
									lvBarcodeList.setAdapter(adBarcode);
									lvBarcodeList.setVisibility(View.INVISIBLE);
									lvBarcodeList.setVisibility(View.VISIBLE);

									intTtlScanned++;
									tvTtlScan.setText("Scanned : " + String.valueOf(intTtlScanned));
								}

								etBarcodeInput.setText("");
								return true;
							}
							return false;
						}
					});

					btnCheckBarcode.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Builds a quoted list such as ('A','B','') with single quotes
							// doubled. The trailing '' closes the list, so an empty scan still
							// gives valid text: ('').
							String strBarcodesToCheck = "(";
							intTtlFound = 0;
							intTtlExtra = 0;
							for (HashMap<String, String> map : arBarcodeScanneditems) {
								strBarcodesToCheck += "'" + map.get("inv").replace("'", "''") + "',";
								// Everything is preset to status 1 (red), and the loop below sets
								// found codes back to 0.
								map.put("status", "1");
							}
							strBarcodesToCheck += "'')";
							ArrayList<String> arExistingBarcode = new ArrayList<String>();
							arExistingBarcode = EchoPlusApp.getInstance().getARDB().checkIfBarcodeExist(strBarcodesToCheck);

							// Counts valid codes, those returned by checkIfBarcodeExist, and
							// invalid ones, then updates both labels.
							for (HashMap<String, String> map : arBarcodeScanneditems) {
								if (arExistingBarcode.contains(map.get("inv"))) {
									map.put("status", "0");
									intTtlFound++;
								} else {
									map.put("status", "1");
									intTtlExtra++;
								}
							}

							adBarcode.notifyDataSetChanged();
							lvBarcodeList.setAdapter(adBarcode);

							tvTtlExtra.setText("Invalid : " + String.valueOf(intTtlExtra));
							tvTtlFound.setText("Valid : " + String.valueOf(intTtlFound));
						}
					});

					btnBarcodeConfirm.setOnClickListener(new OnClickListener() {

						@SuppressWarnings("unchecked")
						@Override
						public void onClick(View v) {
							String strBarcodesToCheck = "(";
							intTtlFound = 0;
							intTtlExtra = 0;
							for (HashMap<String, String> map : arBarcodeScanneditems) {
								strBarcodesToCheck += "'" + map.get("inv").replace("'", "''") + "',";
								map.put("status", "1");
							}
							strBarcodesToCheck += "'')";

							// Ticks feedback rows before the existence check, so a scanned code
							// that matches a row is ticked even if checkIfBarcodeExist does not
							// return it.
							if (arBarcodeScanneditems.size() > 0) {
								for (HashMap<Object, String> item : hmFeedbackList) {
									// A row is checked only when its inv_no equals one of the
									// scanned codes.
									for (HashMap<String, String> map : arBarcodeScanneditems) {
										if (map.get("inv").equals(item.get("inv_no"))) {
											item.put("checked", "1");
										}
									}
								}
							}

							ArrayList<String> arExistingBarcode = new ArrayList<String>();
							arExistingBarcode = EchoPlusApp.getInstance().getARDB().checkIfBarcodeExist(strBarcodesToCheck);

							for (HashMap<String, String> map : arBarcodeScanneditems) {
								if (arExistingBarcode.contains(map.get("inv"))) {
									map.put("status", "0");
									intTtlFound++;
								} else {
									map.put("status", "1");
									intTtlExtra++;
								}
							}

							adBarcode.notifyDataSetChanged();
							lvBarcodeList.setAdapter(adBarcode);

							tvTtlExtra.setText("Invalid : " + String.valueOf(intTtlExtra));
							tvTtlFound.setText("Valid : " + String.valueOf(intTtlFound));

							// arFeedbackList is reloaded, but hmFeedbackList is not rebuilt from
							// it, so the redraw shows the ticks applied above.
							arFeedbackList = EchoPlusApp.getInstance().getARDB().getFeedbackList(strSelectedCst, listdata);
							fadapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					});

					btnBarcodeClose.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();

						}
					});

					dialog.show();

				}
			});

			break;
		}

		// Recomputes the same eight-way status code and starts filterCustomerData with the same
		// seven parameters as loadCustomerDataWithFilters, but without copying temporary data; the
		// task creates its own progress dialog.
		case R.id.btnFilter:
			if (strSelectedCst != null) {
				String cst = actvCustomer.getText().toString();
				String year = spYear.getSelectedItem().toString();
				String month;
				if (spMonth.getSelectedItemPosition() < 10 & spMonth.getSelectedItemPosition() != 0) {
					month = "0" + spMonth.getSelectedItemPosition();
				} else {
					month = "" + spMonth.getSelectedItemPosition();
				}
				int situation = 0;
				if (cbOverdue.isChecked()) {
					if (cbDue.isChecked()) {
						if (cbNotYetDue.isChecked()) {
							situation = 1;
						} else {
							situation = 2;
						}
					} else {
						if (cbNotYetDue.isChecked()) {
							situation = 3;
						} else {
							situation = 4;
						}
					}
				} else {
					if (cbDue.isChecked()) {
						if (cbNotYetDue.isChecked()) {
							situation = 5;
						} else {
							situation = 6;
						}
					} else {
						if (cbNotYetDue.isChecked()) {
							situation = 7;
						} else {
							situation = 8;
						}
					}
				}

				new filterCustomerData().execute(strSelectedCst, strDateFrom, strDateTo, String.valueOf(situation), actvInvoiceSearch.getText().toString().trim(), spnCompanyCode.getSelectedItem().toString().split("-")[0].trim(),
						spnStatus.getSelectedItem().toString());
			}
			break;

		// Full-screen dialog listing follow-up feedback from getFeedbackListSummary; tapping an
		// entry loads that customer. A null result leaves the list without an adapter.
		case R.id.btnFollowUpSummary: {
			LayoutInflater inflater = getLayoutInflater();
			View lySummary = inflater.inflate(R.layout.frm_main_ar_collection_follow_up_summary, (ViewGroup) findViewById(R.id.llSummary));
			dlgSummary = new AlertDialog.Builder(NewArCollection.this).setView(lySummary).show();
			int orientation = this.getResources().getConfiguration().orientation;
			Display mDisplay = getWindowManager().getDefaultDisplay();
			int width = mDisplay.getWidth();
			int height = mDisplay.getHeight();

			// Sized to the display's width and height so that the wide rows fit.
			dlgSummary.getWindow().setLayout(width, height);

			TextView view1 = (TextView) lySummary.findViewById(R.id.lbCollectionDetails);
			TextView view2 = (TextView) lySummary.findViewById(R.id.lbTotalCollection);
			TextView view3 = (TextView) lySummary.findViewById(R.id.lbCustomer);
			TextView view4 = (TextView) lySummary.findViewById(R.id.lbType);
			TextView view5 = (TextView) lySummary.findViewById(R.id.lbInvoiceNo);
			TextView view6 = (TextView) lySummary.findViewById(R.id.lbDueDate);
			TextView view7 = (TextView) lySummary.findViewById(R.id.lbDocumentDate);
			TextView view8 = (TextView) lySummary.findViewById(R.id.lbFollowUpReasonCode);
			TextView view9 = (TextView) lySummary.findViewById(R.id.lbFollowUpNextFollowUp);
			TextView view10 = (TextView) lySummary.findViewById(R.id.lbFollowUpComments);
			Button btnCancel = (Button) lySummary.findViewById(R.id.btn01);
			btnCancel.setText(R.string.close);

			btnCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dlgSummary.dismiss();
				}
			});

			ListView lvSummary = (ListView) lySummary.findViewById(R.id.lv01);
			List<HashMap<Object, String>> lhmFeedbackSummary = EchoPlusApp.getInstance().getARDB().getFeedbackListSummary();
			if (lhmFeedbackSummary != null) {
				lvSummary.setAdapter(new summaryFollowUpAdapter(lhmFeedbackSummary));
			}
			break;
		}

		// Barcode dialog for the main list. Confirm sends the scanned codes to verifyBarcodeScan,
		// reloads the customer so the result appears, and marks each scan valid or invalid.
		case R.id.btnScanBarcode: {
			final Dialog dialog = new Dialog(NewArCollection.this);
			dialog.setContentView(R.layout.frm_main_ar_barcode_list);
			dialog.setTitle("Scan Barcode");
			dialog.setCancelable(false);

			ListView lvBarcodeList = (ListView) dialog.findViewById(R.id.lvBarcodeList);
			EditText etBarcodeInput = (EditText) dialog.findViewById(R.id.etBarcodeInput);
			Button btnCheckBarcode = (Button) dialog.findViewById(R.id.btnCheckBarcodes);
			Button btnBarcodeConfirm = (Button) dialog.findViewById(R.id.btnCheckConfirm);
			Button btnBarcodeClose = (Button) dialog.findViewById(R.id.btnBarcodeClose);
			final TextView tvTtlScan = (TextView) dialog.findViewById(R.id.tvTtlScan);
			final TextView tvTtlFound = (TextView) dialog.findViewById(R.id.tvTtlFound);
			final TextView tvTtlExtra = (TextView) dialog.findViewById(R.id.tvTtlExtra);

			arBarcodeScanneditems.clear();
			intTtlScanned = 0;

			new ArrayAdapter<HashMap<String, String>>(NewArCollection.this, android.R.layout.simple_list_item_1, arBarcodeScanneditems);
			tvTtlScan.setText("Scanned : " + String.valueOf(arBarcodeScanneditems.size()));
			myBarcodeAdapter adBarcode = new myBarcodeAdapter(arBarcodeScanneditems);
			adBarcode.notifyDataSetChanged();
			lvBarcodeList.setAdapter(adBarcode);
			// refreshing listview
			lvBarcodeList.setVisibility(View.INVISIBLE);
			lvBarcodeList.setVisibility(View.VISIBLE);

			etBarcodeInput.setOnEditorActionListener(new OnEditorActionListener() {
				@SuppressWarnings({"unchecked", "rawtypes"})
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

					if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {

						HashMap<String, String> map = new HashMap<String, String>();
						String strBarcodeInput = etBarcodeInput.getText().toString();
						// Same trimming rule as the mass-update scanner: keep start up to end when
						// the end is positive and the scan reaches it.
						if (intBarcodeEnd > 0 && strBarcodeInput.length() >= intBarcodeEnd) {
							map.put("inv", strBarcodeInput.substring(intBarcodeStart, intBarcodeEnd));
							map.put("type", strBarcodeInput.substring(intBarcodeStart, intBarcodeEnd));
						} else {
							map.put("inv", strBarcodeInput);
							map.put("type", strBarcodeInput);
						}
						map.put("status", "0");
						// Whole-map equality skips an exact repeat of an entry already in the
						// list.
						if (!arBarcodeScanneditems.contains(map)) {
							arBarcodeScanneditems.add(0, map);
							adBarcode.notifyDataSetChanged();
							lvBarcodeList.setAdapter(adBarcode);
							lvBarcodeList.setVisibility(View.INVISIBLE);
							lvBarcodeList.setVisibility(View.VISIBLE);

							intTtlScanned++;
							tvTtlScan.setText("Scanned : " + String.valueOf(intTtlScanned));
						}
						etBarcodeInput.setText("");
						return true;
					}
					return false;
				}
			});

			btnCheckBarcode.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String strBarcodesToCheck = "(";
					intTtlFound = 0;
					intTtlExtra = 0;
					for (HashMap<String, String> map : arBarcodeScanneditems) {
						strBarcodesToCheck += "'" + map.get("inv").replace("'", "''") + "',";
						map.put("status", "1");
					}
					strBarcodesToCheck += "'')";
					ArrayList<String> arExistingBarcode = new ArrayList<String>();
					arExistingBarcode = EchoPlusApp.getInstance().getARDB().checkIfBarcodeExist(strBarcodesToCheck);

					for (HashMap<String, String> map : arBarcodeScanneditems) {
						if (arExistingBarcode.contains(map.get("inv"))) {
							map.put("status", "0");
							intTtlFound++;
						} else {
							map.put("status", "1");
							intTtlExtra++;
						}
					}

					adBarcode.notifyDataSetChanged();
					lvBarcodeList.setAdapter(adBarcode);

					tvTtlExtra.setText("Invalid : " + String.valueOf(intTtlExtra));
					tvTtlFound.setText("Valid : " + String.valueOf(intTtlFound));
				}
			});

			btnBarcodeConfirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String strBarcodesToCheck = "(";
					intTtlFound = 0;
					intTtlExtra = 0;
					for (HashMap<String, String> map : arBarcodeScanneditems) {
						strBarcodesToCheck += "'" + map.get("inv").replace("'", "''") + "',";
						map.put("status", "1");
					}
					strBarcodesToCheck += "'')";

					if (arBarcodeScanneditems.size() > 0) {
						// Sent only when something was scanned; the ('') list is not sent on its
						// own.
						EchoPlusApp.getInstance().getARDB().verifyBarcodeScan(strBarcodesToCheck);
					}

					// Runs asynchronously, so the valid and invalid counts below are computed
					// while the reload is still in progress.
					loadCustomerData();

					ArrayList<String> arExistingBarcode = new ArrayList<String>();
					arExistingBarcode = EchoPlusApp.getInstance().getARDB().checkIfBarcodeExist(strBarcodesToCheck);

					for (HashMap<String, String> map : arBarcodeScanneditems) {
						if (arExistingBarcode.contains(map.get("inv"))) {
							map.put("status", "0");
							intTtlFound++;
						} else {
							map.put("status", "1");
							intTtlExtra++;
						}
					}

					adBarcode.notifyDataSetChanged();
					lvBarcodeList.setAdapter(adBarcode);

					tvTtlExtra.setText("Invalid : " + String.valueOf(intTtlExtra));
					tvTtlFound.setText("Valid : " + String.valueOf(intTtlFound));
					dialog.dismiss();
				}
			});

			btnBarcodeClose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});

			dialog.show();
			break;
		}

		// Customer search by region, channel and customer group. Each spinner's prompt at position
		// 0 means no filter, and tapping a result row in searchAdapter loads that customer.
		case R.id.btnSearch: {
			LayoutInflater inflater = getLayoutInflater();
			View vFilter = inflater.inflate(R.layout.frm_main_ar_customer_filter_search, (ViewGroup) v.findViewById(R.id.ll01));
			dlgFilter = new AlertDialog.Builder(NewArCollection.this).setView(vFilter).show();
			TextView lbSearchMyCustomer = (TextView) vFilter.findViewById(R.id.lbSearchMyCustomer);
			TextView lbCreditControlArea = (TextView) vFilter.findViewById(R.id.lbCreditControlArea);
			TextView lbBusinessUnit = (TextView) vFilter.findViewById(R.id.lbBusinessUnit);
			TextView lbProvince = (TextView) vFilter.findViewById(R.id.lbProvince);
			TextView lbChannel = (TextView) vFilter.findViewById(R.id.lbChannel);
			TextView lbCustomerGroup1 = (TextView) vFilter.findViewById(R.id.lbCustomerGroup1);
			TextView lbCustomer = (TextView) vFilter.findViewById(R.id.lbCustomer);
			TextView lbProvince2 = (TextView) vFilter.findViewById(R.id.lbProvince2);
			TextView lbChannel2 = (TextView) vFilter.findViewById(R.id.lbChannel2);
			TextView lbCustomerGroup = (TextView) vFilter.findViewById(R.id.lbCustomerGroup);

			final TextView tvNoRecord = (TextView) vFilter.findViewById(R.id.tvNoRecord);
			tvNoRecord.setVisibility(View.GONE);

			lbSearchMyCustomer.setText(getString(R.string.searchmycustomer));
			lbCreditControlArea.setText(getString(R.string.creditcontrolarea));
			lbBusinessUnit.setText(getString(R.string.businessunit));
			lbProvince.setText(getString(R.string.region));
			lbChannel.setText(getString(R.string.channel));
			lbCustomerGroup1.setText(getString(R.string.customergroup1));
			lbCustomer.setText(getString(R.string.customer));
			lbProvince2.setText(getString(R.string.region));
			lbChannel2.setText(getString(R.string.channel));
			lbCustomerGroup.setText(getString(R.string.customergroup1));

			final Button btnSearch = (Button) vFilter.findViewById(R.id.btnSearch);
			btnSearch.setText(getString(R.string.search));

			Button btnClose = (Button) vFilter.findViewById(R.id.btnClose);

			final Spinner spnProvince = (Spinner) vFilter.findViewById(R.id.spnProvince);
			final Spinner spinner = (Spinner) vFilter.findViewById(R.id.spnChannel);
			final Spinner spnCustomerGroup1 = (Spinner) vFilter.findViewById(R.id.spnCustomerGroup1);
			final ListView lvCustomer = (ListView) vFilter.findViewById(R.id.lvPendingDraft);

			// ************** spnProvince
			List<String> province_item = new ArrayList<String>();

			province_item.add(getString(R.string.pleaseselect));

			List<HashMap<String, Object>> provinceItem = EchoPlusApp.getInstance().getARDB().getProvinceItem();
			for (int i = 0; i < provinceItem.size(); i++) {
				province_item.add(provinceItem.get(i).get("region_code") + " - " + provinceItem.get(i).get("region_desc"));
			}
			ArrayAdapter<String> spnProvinceAdapter = new ArrayAdapter<String>(NewArCollection.this, android.R.layout.simple_spinner_item, province_item);
			spnProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnProvince.setAdapter(spnProvinceAdapter);

			// ************** spn_channel
			List<String> channel_item = new ArrayList<String>();

			channel_item.add(getString(R.string.pleaseselect));

			List<HashMap<String, Object>> channelItem = EchoPlusApp.getInstance().getARDB().getChannelItem();
			for (int i = 0; i < channelItem.size(); i++) {
				channel_item.add(channelItem.get(i).get("channel_code") + " - " + channelItem.get(i).get("channel_name"));
			}
			ArrayAdapter<String> spnChannelAdapter = new ArrayAdapter<String>(NewArCollection.this, android.R.layout.simple_spinner_item, channel_item);
			spnChannelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(spnChannelAdapter);

			// ************** spnCustomerGroup1
			List<String> cstGroup_item = new ArrayList<String>();

			cstGroup_item.add(getString(R.string.pleaseselect));

			List<HashMap<String, Object>> cstGroupItem = EchoPlusApp.getInstance().getARDB().getCstGroupItem();
			for (int i = 0; i < cstGroupItem.size(); i++) {
				// Groups with a null code are skipped, so spinner positions do not line up with
				// cstGroupItem indexes; only the label text is used later.
				if (cstGroupItem.get(i).get("cg_code") != null) {
					cstGroup_item.add(cstGroupItem.get(i).get("cg_code") + " - " + cstGroupItem.get(i).get("cg_name"));
				}
			}
			ArrayAdapter<String> spnCstGroupAdapter = new ArrayAdapter<String>(NewArCollection.this, android.R.layout.simple_spinner_item, cstGroup_item);
			spnCstGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnCustomerGroup1.setAdapter(spnCstGroupAdapter);

			btnSearch.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					tvNoRecord.setVisibility(View.GONE);
					String channel_code = "";
					// The code is the text before " - " of the chosen label, or empty for the
					// prompt.
					if (spinner.getSelectedItemPosition() != 0) {
						String[] split = spinner.getSelectedItem().toString().split(" - ");
						channel_code = split[0];
					}

					String[] split2 = spnCustomerGroup1.getSelectedItem().toString().split(" - ");
					String customer_group = "";
					if (spnCustomerGroup1.getSelectedItemPosition() != 0) {
						customer_group = split2[0];
					}

					String strProvince = "";
					if (spnProvince.getSelectedItemPosition() != 0) {
						String[] split3 = spnProvince.getSelectedItem().toString().split(" - ");
						strProvince = split3[0];
					}

					// An empty result list shows the no-record text, while a null result leaves
					// the list as it was.
					CustomerList = EchoPlusApp.getInstance().getARDB().getSearchData(strProvince, channel_code, customer_group);
					if (CustomerList != null) {
						lvCustomer.setAdapter(new searchAdapter(CustomerList));

						if (CustomerList.size() == 0)
							tvNoRecord.setVisibility(View.VISIBLE);

					}
				}
			});

			btnClose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dlgFilter.dismiss();
				}
			});

			break;
		}

		// Builds listSummary from getSummaryData with formatted amounts and shows it full screen.
		// The totals are then recomputed by parsing those formatted strings back with the UK
		// number format.
		case R.id.btnSummary: {
			LayoutInflater inflater = getLayoutInflater();
			View lySummary = inflater.inflate(R.layout.frm_main_ar_collection_details, (ViewGroup) findViewById(R.id.llSummary));

			dlgSummary = new AlertDialog.Builder(NewArCollection.this).setView(lySummary).show();
			int orientation = this.getResources().getConfiguration().orientation;
			Display mDisplay = getWindowManager().getDefaultDisplay();
			int width = mDisplay.getWidth();
			int height = mDisplay.getHeight();

			dlgSummary.getWindow().setLayout(width, height);

			TextView lbCollectionDetails = (TextView) lySummary.findViewById(R.id.lbCollectionDetails);
			TextView lbTotalCollection = (TextView) lySummary.findViewById(R.id.lbTotalCollection);
			TextView lbCustomer = (TextView) lySummary.findViewById(R.id.lbCustomer);
			TextView lbType = (TextView) lySummary.findViewById(R.id.lbType);
			TextView lbInvoiceNo = (TextView) lySummary.findViewById(R.id.lbInvoiceNo);
			TextView lbDueDate = (TextView) lySummary.findViewById(R.id.lbDueDate);
			TextView lbDocumentDate = (TextView) lySummary.findViewById(R.id.lbDocumentDate);
			TextView lbCNNO = (TextView) lySummary.findViewById(R.id.lbCNNO);

			TextView lbTotalAmount = (TextView) lySummary.findViewById(R.id.lbTotalAmount);
			TextView lbTotalOutstanding = (TextView) lySummary.findViewById(R.id.lbTotalOutstanding);
			TextView lbCollection = (TextView) lySummary.findViewById(R.id.lbCollection);
			TextView lbRFD = (TextView) lySummary.findViewById(R.id.lbRFD);

			TextView lbTotal = (TextView) lySummary.findViewById(R.id.lbTotal);

			lbCollectionDetails.setText(getString(R.string.collectiondetails));
			lbTotalCollection.setText(getString(R.string.collectiondetails) + " (" + currency_code + ")");
			lbCustomer.setText(getString(R.string.customer));
			lbType.setText(getString(R.string.type));
			lbInvoiceNo.setText(getString(R.string.invoiceno));
			lbDueDate.setText(getString(R.string.duedate));
			lbDocumentDate.setText(getString(R.string.documentdate));
			lbCNNO.setText(getString(R.string.cnno));

			lbTotalAmount.setText(getString(R.string.totalamount) + " (" + currency_code + ")");
			lbTotalOutstanding.setText(getString(R.string.totaloutstanding) + " (" + currency_code + ")");
			lbCollection.setText(getString(R.string.collection) + " (" + currency_code + ")");
			lbRFD.setText(getString(R.string.reasonfordeduction));
			lbTotal.setText(getString(R.string.total));

			tvSummaryTotal = (TextView) lySummary.findViewById(R.id.tvSummaryTotal);
			tvSummaryAmount = (TextView) lySummary.findViewById(R.id.tvSummaryAmount);
			tvSummaryOutstanding = (TextView) lySummary.findViewById(R.id.tvSummaryOutstanding);
			tvSummaryCollection = (TextView) lySummary.findViewById(R.id.tvSummaryCollection);

			Button btnCancel = (Button) lySummary.findViewById(R.id.btn01);
			btnCancel.setText(R.string.close);

			btnCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dlgSummary.dismiss();
				}
			});

			ListView lvSummary = (ListView) lySummary.findViewById(R.id.lv01);
			List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getSummaryData();
			// Replacing listSummary also affects checkAnyItemsAdded, which treats a non-empty
			// summary as pending work.
			listSummary = new ArrayList<HashMap<Object, String>>();
			for (int i = 0; i < arcollectionlist.size(); i++) {
				HashMap<Object, String> hashMap = new HashMap<Object, String>();
				hashMap.put("customer", arcollectionlist.get(i).getAr_customer());
				hashMap.put("type", arcollectionlist.get(i).getAr_type());
				hashMap.put("invno", arcollectionlist.get(i).getAr_inv_no());
				hashMap.put("duedate", arcollectionlist.get(i).getAr_due_date());
				hashMap.put("docdate", arcollectionlist.get(i).getAr_doc_date());
				hashMap.put("cnno", arcollectionlist.get(i).getAr_cn_no());
				hashMap.put("total", cls_format.formatCurrency(Double.valueOf(arcollectionlist.get(i).getAr_ttl_amt())));
				hashMap.put("outstanding", cls_format.formatCurrency(Double.valueOf(arcollectionlist.get(i).getAr_outstanding_amount())));
				hashMap.put("collection", cls_format.formatCurrency(Double.valueOf(arcollectionlist.get(i).getAr_collection())));
				hashMap.put("reason", arcollectionlist.get(i).getAr_reason());
				hashMap.put("status", arcollectionlist.get(i).getAr_bill_status());
				hashMap.put("dbrd", arcollectionlist.get(i).getAr_dbrd());
				hashMap.put("ar_status", arcollectionlist.get(i).getAr_status());

				listSummary.add(hashMap);
			}

			if (listSummary != null) {
				lvSummary.setAdapter(new summaryAdapter(listSummary));
			}
			double total = 0;
			double outstanding = 0;
			double collection = 0;

			// Sums parsed amounts; for example, collections "1,200.00" and "300.00" give 1,500.00.
			// Both tvSummaryTotal and tvSummaryCollection show that collection sum.
			for (int i = 0; i < lvSummary.getAdapter().getCount(); i++) {
				NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.UK);
				@SuppressWarnings("unchecked") HashMap<Object, String> item = (HashMap<Object, String>) lvSummary.getAdapter().getItem(i);
				try {
					total = total + nf_in.parse(item.get("total")).doubleValue();
					outstanding = outstanding + nf_in.parse(item.get("outstanding")).doubleValue();
					collection = collection + nf_in.parse(item.get("collection")).doubleValue();
				} catch (final ParseException e) {
					Log.e("NewArCollection line1713", e.toString());
				}
			}

			tvSummaryTotal.setText(cls_format.formatCurrency(collection));
			tvSummaryAmount.setText(cls_format.formatCurrency(total));
			tvSummaryOutstanding.setText(cls_format.formatCurrency(outstanding));
			tvSummaryCollection.setText(cls_format.formatCurrency(collection));
			break;
		}

		// Due-date range dialog. Unticked bounds become open-ended sentinels, a reversed range is
		// swapped, and the include-CN/DN choice is kept in filterIncludeCNDN for the next filter
		// run.
		case R.id.imgCalendar: {
			final Dialog dialog1 = new Dialog(NewArCollection.this);

			dialog1.setContentView(R.layout.frm_gen_from_to_calendar);
			dialog1.setTitle(getString(R.string.ar_selectDate));

			final DatePicker dpFrom = (DatePicker) dialog1.findViewById(R.id.dpFrom);
			final DatePicker dpTo = (DatePicker) dialog1.findViewById(R.id.dpTo);
			final CheckBox chkDateFrom = (CheckBox) dialog1.findViewById(R.id.chkDateFrom);
			final CheckBox chkDateTo = (CheckBox) dialog1.findViewById(R.id.chkDateTo);
			final CheckBox chkIncludeCNDN = (CheckBox) dialog1.findViewById(R.id.chkIncludeCNDN);

			chkIncludeCNDN.setChecked(filterIncludeCNDN);

			// With no range yet, From is set to the 1st and To to the last day of the current
			// month, which getActualMaximum gives, for example 30 in a thirty-day month.
			if (strDateTo.trim().length() == 0) {
				Calendar calendar = Calendar.getInstance();
				int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				dpFrom.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
				dpTo.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), days);
			}

			// An existing range is restored by splitting both stored strings; the test looks only
			// at strDateTo.
			if (strDateTo.trim().length() > 1) {
				String[] splitFrom = strDateFrom.split("-");
				dpFrom.updateDate(Integer.parseInt(splitFrom[0].trim()), Integer.parseInt(splitFrom[1].trim()) - 1, Integer.parseInt(splitFrom[2].trim()));
				String[] splitTo = strDateTo.split("-");
				dpTo.updateDate(Integer.parseInt(splitTo[0].trim()), Integer.parseInt(splitTo[1].trim()) - 1, Integer.parseInt(splitTo[2].trim()));
			}

			Button dialogButton2 = (Button) dialog1.findViewById(R.id.btnDialogOk);
			dialogButton2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					strDateFrom = String.valueOf(dpFrom.getYear()) + "-" + formatDayAndMonth(String.valueOf(dpFrom.getMonth() + 1)) + "-" + formatDayAndMonth(String.valueOf(dpFrom.getDayOfMonth()));

					strDateTo = String.valueOf(dpTo.getYear()) + "-" + formatDayAndMonth(String.valueOf(dpTo.getMonth() + 1)) + "-" + formatDayAndMonth(String.valueOf(dpTo.getDayOfMonth()));

					dateselect = true;
					filterIncludeCNDN = chkIncludeCNDN.isChecked();
					// An unticked bound is replaced by 1999-01-01 or 2999-01-01, so that side of
					// the range is effectively open.
					if (!chkDateFrom.isChecked()) {
						strDateFrom = "1999-01-01";
					}
					if (!chkDateTo.isChecked()) {
						strDateTo = "2999-01-01";
					}

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
					try {
						Date dtFrom = sdf.parse(strDateFrom);
						Date dtTo = sdf.parse(strDateTo);

						// If From falls after To, the two are swapped, so the query always gets
						// From before or on To.
						if (dtFrom.after(dtTo)) {
							String strTempString = strDateFrom;
							strDateFrom = strDateTo;
							strDateTo = strTempString;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

					lbFromRange.setText(strDateFrom.trim());
					lbToRange.setText(strDateTo.trim());
					dialog1.dismiss();
				}
			});
			dialog1.show();
			break;
		}

		// Empties the range strings, so the next dialog opens on the current month and the labels
		// show nothing.
		case R.id.imgCalendarClear:
			strDateFrom = "";
			strDateTo = "";
			lbFromRange.setText("");
			lbToRange.setText("");
			break;

		// Shows the group, phone and address that loadData stored for the loaded customer.
		case R.id.ivAdditionalInfo: {
			LayoutInflater inflater2 = getLayoutInflater();
			View vFilter2 = inflater2.inflate(R.layout.frm_main_ar_customer_addtional_info, (ViewGroup) v.findViewById(R.id.ll01));
			dlgFilter = new AlertDialog.Builder(NewArCollection.this).setView(vFilter2).show();

			TextView tvCustomerLabel = (TextView) vFilter2.findViewById(R.id.tvAdditionalCustomerInfo);
			TextView tvCustomerGroup1 = (TextView) vFilter2.findViewById(R.id.tvCustomerGroup1);
			TextView tvCustomerPhone = (TextView) vFilter2.findViewById(R.id.tvCustomerPhone);
			TextView tvAddress = (TextView) vFilter2.findViewById(R.id.tvAddress);

			TextView tvCustomerGroup1Text = (TextView) vFilter2.findViewById(R.id.tvCustomerGroup1Text);
			TextView tvCustomerPhoneText = (TextView) vFilter2.findViewById(R.id.tvCustomerPhoneText);
			TextView tvAddressText = (TextView) vFilter2.findViewById(R.id.tvAddressText);

			tvCustomerLabel.setText(getString(R.string.ar_customer_info) + "  " + "(" + actvCustomer.getText().toString() + ")");
			tvCustomerGroup1.setText(getString(R.string.ar_customer_group_1));
			tvCustomerPhone.setText(getString(R.string.ar_customer_phone));
			tvAddress.setText(getString(R.string.ar_customer_address));

			tvCustomerGroup1Text.setText(strSelectedCustomerGroup);
			tvCustomerPhoneText.setText(strSelectedCustomerPhone);
			tvAddressText.setText(strSelectedCustomerAddress);

			Button btnCloseCustomerInfo = (Button) vFilter2.findViewById(R.id.btnClose);
			btnCloseCustomerInfo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlgFilter.dismiss();
				}
			});

			break;
		}

		// Customer-level follow-up dialog. It lists the working header feedback, lets one entry
		// with a date and comment replace it, or clears it after confirmation, and updates the
		// header icon from getArHDRFeedbackListByCustCode.
		case R.id.ivFeedbackHeader: {
			LayoutInflater inflaterHDR = getLayoutInflater();
			View lyFeedbackHdr = inflaterHDR.inflate(R.layout.frm_main_ar_feedback_update_item_hdr, (ViewGroup) findViewById(R.id.ll01));
			final AlertDialog dialogHdr = new AlertDialog.Builder(NewArCollection.this).setView(lyFeedbackHdr).show();
			dialogHdr.setCancelable(true);

			ImageView imgFeedbackHdrFollowUpDate = (ImageView) lyFeedbackHdr.findViewById(R.id.imgFeedbackHdrFollowUpDate);
			EditText etFeedbackHdrEntry = (EditText) lyFeedbackHdr.findViewById(R.id.etFeedbackHdrEntry);

			// The shared input filter from cls_Utils is applied to the comment entry.
			InputFilter filter = cls_Utils.filter;
			etFeedbackHdrEntry.setFilters(new InputFilter[] { filter });

			final TextView tvSelectedHdrFollowUpDate = (TextView) lyFeedbackHdr.findViewById(R.id.tvSelectedHdrFollowUpDate);
			Button btnFeedbackHdrAdd = (Button) lyFeedbackHdr.findViewById(R.id.btnFeedbackHdrAdd);
			Button btnFeedbackHdrClear = (Button) lyFeedbackHdr.findViewById(R.id.btnFeedbackHdrClear);
			final ListView lvFeedbackHdrItemList = (ListView) lyFeedbackHdr.findViewById(R.id.lvFeedbackHdrItemList);
			TextView lbSearchMyCustomer2 = (TextView) lyFeedbackHdr.findViewById(R.id.lbSearchMyCustomer);
			lbSearchMyCustomer2.setText(getString(R.string.myfollowup) + " " + actvCustomer.getText() + " (" + strSelectedCompanyCode + ")");

			final List<HashMap<String, String>> lsHmFeedbackHdrItems;
			lsHmFeedbackHdrItems = EchoPlusApp.getInstance().getARDB().getArFeedbackDtlByCustomer(strSelectedCst, strSelectedCompanyCode);

			lvFeedbackHdrItemList.setAdapter(new feedbackHeaderViewAdapter(lsHmFeedbackHdrItems));

			btnFeedbackHdrClear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(NewArCollection.this);
					builder.setMessage(getString(R.string.undoupdateconfirm));
					builder.setTitle(getString(R.string.notice));

					builder.setPositiveButton(getString(R.string.yes2), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialogHdr.dismiss();
							// Deletes this customer's working header feedback, with quotes doubled
							// in the code, then picks the icon from the remaining count: red when
							// above 0.
							String strQueryDelete = "delete from TBL_TMP_TXN_AR_FEEDBACK_HDR where ar_customer ='" + String.valueOf(strSelectedCst).replace("'", "''") + "'";
							EchoPlusApp.getDBInstance().execSQL(strQueryDelete);
							if (EchoPlusApp.getInstance().getARDB().getArHDRFeedbackListByCustCode(strSelectedCst)>0){
								ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.red_feedback));
							} else {
								ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.nofeedback));
							}
						}
					});

					builder.setNegativeButton(getString(R.string.no2), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});

					builder.create().show();


				}
			});

			btnFeedbackHdrAdd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both a date and a comment are required; otherwise a warning is shown.
					if (tvSelectedHdrFollowUpDate.getText().toString().trim().length() != 0 && etFeedbackHdrEntry.getText().toString().trim().length() != 0) {
						// The delete before the insert keeps one working header row per customer.
						String strQueryDelete = "delete from TBL_TMP_TXN_AR_FEEDBACK_HDR where ar_customer ='" + String.valueOf(strSelectedCst).replace("'", "''") + "'";
						EchoPlusApp.getDBInstance().execSQL(strQueryDelete);

						String strTxnTimeStamp;
						Locale locale = Locale.UK;
						String format = "yyyy-MM-dd' 'HH:mm:ss";
						SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
						strTxnTimeStamp = sdf.format(Calendar.getInstance().getTime());

						ContentValues cvFeedbackHdr = new ContentValues();
						cvFeedbackHdr.put("action_by", cls_variable.getSalesmanCode() + " - " + cls_variable.getSalesmanName().trim());
						cvFeedbackHdr.put("ar_customer", strSelectedCst);
						cvFeedbackHdr.put("comp_code", strSelectedCompanyCode);
						cvFeedbackHdr.put("follow_up", tvSelectedHdrFollowUpDate.getText().toString());
						cvFeedbackHdr.put("comment", etFeedbackHdrEntry.getText().toString());
						cvFeedbackHdr.put("txn_timestamp", strTxnTimeStamp);

						try {
							EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_FEEDBACK_HDR", cvFeedbackHdr);
						} catch (Exception e) {
							e.printStackTrace();
						}

						List<HashMap<String, String>> arFeedbackDtlByCustomer = EchoPlusApp.getInstance().getARDB().getArFeedbackDtlByCustomer(strSelectedCst, strSelectedCompanyCode);
						lvFeedbackHdrItemList.setAdapter(new feedbackHeaderViewAdapter(arFeedbackDtlByCustomer));
						ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.red_feedback));

						if (EchoPlusApp.getInstance().getARDB().getArHDRFeedbackListByCustCode(strSelectedCst)>0){
							ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.red_feedback));
						} else {
							ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.nofeedback));
						}

						dialogHdr.dismiss();
					} else {
						cls_dialog.Warning(NewArCollection.this, getString(R.string.pleasecompleteallmandatoryfield));
					}
				}
			});

			// Prefills the form from the first entry whose type is "t", if there is one.
			for (HashMap<String, String> item : lsHmFeedbackHdrItems) {
				if (item.get("type").equals("t")) {
					tvSelectedHdrFollowUpDate.setText(item.get("follow_up"));
					etFeedbackHdrEntry.setText(item.get("comment"));
					break;
				}
			}

			imgFeedbackHdrFollowUpDate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(NewArCollection.this);

					dialog.setContentView(R.layout.frm_main_ar_feedback_update_main_date_picker);
					dialog.setTitle(getString(R.string.ar_selectDate));

					final DatePicker dpFeedbackFollowUp = (DatePicker) dialog.findViewById(R.id.dpFeedbackFollowUp);
					// The minimum is now minus 10 seconds, so past days cannot be chosen.
					dpFeedbackFollowUp.setMinDate(System.currentTimeMillis() - 10000);

					if (strDateFeedbackFollowUp.trim().length() == 0) {
						Calendar calendar = Calendar.getInstance();
						int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
						dpFeedbackFollowUp.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
					}

					if (strDateFeedbackFollowUp.trim().length() > 1) {
						String[] splitFrom = strDateFeedbackFollowUp.split("-");
						dpFeedbackFollowUp.updateDate(Integer.parseInt(splitFrom[0].trim()), Integer.parseInt(splitFrom[1].trim()) - 1, Integer.parseInt(splitFrom[2].trim()));
					}

					Button dialogButton = (Button) dialog.findViewById(R.id.btnDialogOk);
					dialogButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							strDateFeedbackFollowUp = String.valueOf(dpFeedbackFollowUp.getYear()) + "-"
									+ formatDayAndMonth(String.valueOf(dpFeedbackFollowUp.getMonth() + 1)) + "-"
									+ formatDayAndMonth(String.valueOf(dpFeedbackFollowUp.getDayOfMonth()));

							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);

							tvSelectedHdrFollowUpDate.setText(strDateFeedbackFollowUp.trim());
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});

			break;
		}
		}
	}
	
	/**
	 * Builds "prefix-yyMMdd-NN" from createCollectionNo's prefix, the date held in c, and a
	 * two-digit running number, then raises the running number until checkCollectionNoExits
	 * reports it free. A null or zero running number starts at 1. The result goes into
	 * strCollectionNo.
	 */
	public void createCollectionNo() {
		SimpleDateFormat smpSimpleDateFormat = new SimpleDateFormat("yyMMdd",Locale.UK);
		String strTodayDateInd = smpSimpleDateFormat.format(c.getTime());
		String strCollectionHeader = EchoPlusApp.getInstance().getARDB().createCollectionNo() + "-" + strTodayDateInd;
		int intRunningNumberIncrement = 0;
		int intRunningNumber = 0;
		
		if(EchoPlusApp.getInstance().getARDB().getRunningNumber()!=null) {
			intRunningNumber = Integer.parseInt(EchoPlusApp.getInstance().getARDB().getRunningNumber());
			
			if(intRunningNumber == 0) {
				intRunningNumber = 1;
			}
		}
		
		SimpleDateFormat sdfDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
		Calendar cal = Calendar.getInstance();
		
		// Padding and then taking the last two characters gives two digits: running number 7
		// becomes "00007" and then "07", while 123 becomes "23", so only the last two digits are
		// kept.
		String strRunningNumberToCheck = "0000" + String.valueOf(intRunningNumber + intRunningNumberIncrement);
		
		String strCollectionNumberToCheck = strCollectionHeader + "-" + strRunningNumberToCheck.substring(strRunningNumberToCheck.length() - 2);
		
		// Increase the running number until an unused collection number is found
		while (EchoPlusApp.getInstance().getARDB().checkCollectionNoExits(strCollectionNumberToCheck)) {
        	intRunningNumberIncrement++;
        	strRunningNumberToCheck = "0000" + String.valueOf(intRunningNumber + intRunningNumberIncrement);
        	strCollectionNumberToCheck = strCollectionHeader + "-" + strRunningNumberToCheck.substring(strRunningNumberToCheck.length() - 2);
		}
		strCollectionNo = strCollectionNumberToCheck;
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
	}

  
	 /**
	  * Clears the invoice search text each time the screen returns. After a confirm whose data is
	  * now gone, and when bRegenerateTxnNo is set, it prepares a new collection number and
	  * timestamps. Headers without details are removed on every resume.
	  */
	 @Override 
		public void onResume() {
		super.onResume(); 
		blCloseDialog = false;
		
		actvInvoiceSearch.setText("");
		int datacount=EchoPlusApp.getInstance().getARDB().getDataCount();

		// Both conditions must hold: getDataCount is 0, and a confirm has set detail_count.
		if((datacount==0?true:false)&(detail_count!=-1?true:false)){
			if(bRegenerateTxnNo){				
							lbCollectionNo.setText("");
 							isKIVFromDraft = false;
							isKIV = false;
							txn_no_create = false;
							SimpleDateFormat _tmpFormatter = new SimpleDateFormat("yyyyMMddHHmmss",Locale.UK);
							datetime=_tmpFormatter.format(Calendar.getInstance().getTime());
							dbdatetime = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.UK).format(Calendar.getInstance().getTime());
		
					btnDelete.setVisibility(View.GONE);
				 
					// detail_count is set to 0 rather than -1, so a later resume can regenerate
					// again if the flag is raised.
					detail_count=0;
					bRegenerateTxnNo = false;
			}			
		}
		
		// Runs on every resume, including the first.
		EchoPlusApp.getInstance().getARDB().removeCollectionHDRwithoutDetails();		
	}

	 /**
	  * When a collection number is shown, its header gets a date_out stamp before the screen
	  * closes.
	  */
	 @Override
	public void onBackPressed() {
		String date_out;
		if(lbCollectionNo.getText().toString()!= null & !lbCollectionNo.getText().toString().equals("")){
			date_out = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.UK).format(Calendar.getInstance().getTime());
			EchoPlusApp.getInstance().getARDB().updateARCollectionHDRdateout(date_out, lbCollectionNo.getText().toString());
		}
		super.onBackPressed();
	}
	
	/**
	 * Adds up getAr_collection over every summary row into dblSummaryTotalCollection; an empty
	 * summary gives 0.
	 */
	public void getTotalCollection(){
		
		List<ArCollectionItem> arcollectionlist =EchoPlusApp.getInstance().getARDB().getSummaryData();
						
		dblSummaryTotalCollection =0.0;
		for( int i=0 ; i< arcollectionlist.size();i++){ 
			
			dblSummaryTotalCollection = dblSummaryTotalCollection+arcollectionlist.get(i).getAr_collection();
		} 
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
	
	/**
	 * Handles any request code. RESULT_OK reloads the customer whose code ArPayment returns as
	 * cust_code, and RESULT_CANCELED resets the totals and list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if (resultCode == RESULT_OK) {
			actvCustomer.setText(data.getStringExtra("cust_code"));
			llHiderLayout.setVisibility(View.VISIBLE);
			ivAdditionalInfo.setVisibility(View.VISIBLE);
			ivFeedbackHeader.setVisibility(View.VISIBLE);
			
			loadCustomerData();
		}
		if (resultCode == RESULT_CANCELED)
		{
			resetAllLayout();
		}
	}
	

	/**
	 * Returns the first position whose label contains myString, or 0 when none does. A match is
	 * also written to com_spn_pos, whichever spinner is passed, including the reason-code
	 * spinners.
	 */
	private int getIndex(Spinner spinner, String myString)
	{
		int index = 0;
		
		for (int i=0;i<spinner.getCount();i++){
			if (spinner.getItemAtPosition(i).toString().contains(myString)){
				index = i; 
				com_spn_pos = i;
				break;				
			}
	
		}		
	return index;
	}
	
	/**
	 * Pads a single character with a leading zero: "7" becomes "07", while "12" is returned as is.
	 */
	private String formatDayAndMonth(String strDayOrMonth) {
		if (strDayOrMonth.trim().length() == 1) {
			return "0" + strDayOrMonth;
		} else {
			return strDayOrMonth;
		}
	}

	/**
	 * Returns 1 when any loaded row is not "0" or the summary list has rows, and 0 otherwise. Each
	 * check value is logged as it is read.
	 */
	private int checkAnyItemsAdded() {
		if (listdata == null) {
			return 0;
		}
		for (HashMap<Object, String> entry : listdata) {
			Log.e("listdata", entry.get("check").toString());
			if (!entry.get("check").toString().trim().equals("0")) {
				return 1;
			}
		}
		if (listSummary.size() > 0) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Clears the totals, the checked counters and the selected customer, and unbinds the list
	 * adapter. listdata and dblCollectionAmount are left as they are.
	 */
	public void resetAllLayout() {
		tvTotalInvoiceSelected.setText("INV (0) CN (0) DN (0)");
		tvTotalCollection.setText("");
		tvTotalAmount.setText("");
		tvTotalOutstanding.setText("");
		lvArCollection.setAdapter(null);
		
		strSelectedCst = "";
		strSelectedCustomer ="";
		
		intTtlCN = 0;
		intTtlDN = 0;
		intTtlInv = 0;
		intInvoicesChecked = 0;
		intCNChecked = 0;
		intDNChecked = 0;
	}
	
	
	/**
	 * Sums the collection of every row not marked "0", with commas stripped, into
	 * dblCollectionAmount and the total label; for example, "1,500.00" and "250.00" give 1,750.00.
	 */
	public void recalculateOutstandingCollection() {
		Double dbTotalCollection = 0.00;
		for (HashMap<Object, String> hmListdataItem : listdata)
		{
			if (!hmListdataItem.get("check").equals("0"))
			{
				dbTotalCollection = dbTotalCollection + Double.valueOf(hmListdataItem.get("collection").replace(",", ""));
			}
		}
		dblCollectionAmount = dbTotalCollection;
		tvTotalCollection.setText(cls_format.formatCurrency(Double.valueOf(dbTotalCollection)));
	}
	
	/**
	 * Uses strSelectedCst and strCollectionNo, so it must run before resetAllLayout clears the
	 * customer. strCollectionNo is still null if no number has been created yet.
	 */
	public void saveFeedbackDetailsTxn(){
		// Move the temporary feedback into the summary feedback tables, then clear the temporary tables
		EchoPlusApp.getInstance().getARDB().saveTmpFeedbackToSummFeedback(strSelectedCst,strCollectionNo);                              
		EchoPlusApp.getDBInstance().execSQL("delete from TBL_TMP_TXN_AR_FEEDBACK_DTL");
		EchoPlusApp.getInstance().getARDB().saveTmpFeedbackHDRToSummFeedback(strSelectedCst,strCollectionNo);
		EchoPlusApp.getDBInstance().execSQL("delete from TBL_TMP_TXN_AR_FEEDBACK_HDR");
	}
	
	private void massUpdateCheckboxFilter(Boolean blnInv, Boolean blnDebit) {
		int intCondInt = 1;
		//select condition
		//intCondInt = 1 :All
		//intCondInt = 2 :Invoice
		//intCondInt = 3 :DN
		 
		if (blnInv == true && blnDebit == false) {
			intCondInt = 2;
		} else if (blnInv == false && blnDebit == true) {
			intCondInt = 3;
		} else {
			intCondInt = 1;
		}
		
		lsFeedbackItems.clear();
		lsFeedbackItems.add(getString(R.string.ar_dpselect));
		if (intCondInt != 1) {
			List<HashMap<String, String>> itemFeedbackReason = EchoPlusApp.getInstance().getARDB().getFeedbackReasonsByDocumentType(intCondInt);
			for (HashMap<String, String> hmItemFeedback : itemFeedbackReason) {
				lsFeedbackItems.add(hmItemFeedback.get("reason_code") + " - " + hmItemFeedback.get("reason_name"));
			}
		}
	}
	
	private void massUpdateCheckUncheckedFilter(Boolean blnChecked, Boolean blnUnchecked) {

		int intCondInt = 1;		
		//select condition
		//intCondInt = 1 :All
		//intCondInt = 2 :Checked
		//intCondInt = 3 :Unchecked

	if (blnChecked == true && blnUnchecked == false) {
			intCondInt = 2;
		} else if (blnChecked == false && blnUnchecked == true) {
			intCondInt = 3;
		} else {
			intCondInt = 1;
		}
	
     	arFeedbackList = EchoPlusApp.getInstance().getARDB().getFeedbackListByCheckedUnchecked(strSelectedCst, listdata, intCondInt);
					     	
     	if (hmFeedbackList.size() == 0) {
			for (HashMap<Object, String> hmListdataItem : arFeedbackList) {
				HashMap<Object, String> hmItem = new HashMap<Object, String>();
				hmItem.put("inv_no", hmListdataItem.get("inv_no"));
				hmItem.put("reason_code", hmListdataItem.get("reason_code"));
				hmItem.put("follow_up", hmListdataItem.get("follow_up"));
				hmItem.put("feedback", hmListdataItem.get("comment"));
				hmItem.put("history", hmListdataItem.get("0"));
				hmItem.put("checked", hmListdataItem.get("0"));
				hmItem.put("ar_customer", hmListdataItem.get("ar_customer"));
				hmFeedbackList.add(hmItem);
			}
		}

		feedbackUpdateAdapter fadapter = new feedbackUpdateAdapter(hmFeedbackList);
		fadapter.notifyDataSetChanged();
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		 
		super.onConfigurationChanged(newConfig); 

		inflater = (LayoutInflater) 
				getSystemService(LAYOUT_INFLATER_SERVICE);

		listHeader = inflater.inflate(R.layout.frm_main_ar_new_ar_collection_header, null);
	}
	
	/**
	 * Plain customer load. doInBackground copies the customer's documents into the temporary table
	 * unless they are already there, reads them back, keeps those matching the status option, and
	 * fills listdata, the totals and the checked counters. onPostExecute fills in the customer
	 * info and binds the list. Fields written in the background are read on the UI thread only
	 * after doInBackground returns.
	 */
	private class loadData extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the "code - name" text; text without " - " is taken whole as the code.
			String[] split = params[0].toString().split(" - ");
			strSelectedCst = split[0];
			
			// Check if the customer exists on the temporary list
			gotExits = false;
			// Customers already copied for this company; finding this one means its rows are
			// already in the temporary table.
			List<String> listTempCustomer = EchoPlusApp.getInstance().getARDB().getTempCustList(strSelectedCompanyCode);
			// gotExits is cleared above and set here only when this customer is already in the
			// temp list.
			if(listTempCustomer.size()>0){		
				for(int i=0; i<listTempCustomer.size(); i++){
						if(listTempCustomer.get(i)!=null){
							if(listTempCustomer.get(i).equals(strSelectedCst)){ 
								gotExits = true;									
							} 
						 }
				 }
			 }
			
			// Skipped while gotExits is true, so an already copied customer is not copied again.
			saveTempData(strSelectedCst);
			// Rows come back from the temporary table, so edits saved there earlier, such as check
			// marks, collections and reasons, reappear.
			List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getTempCustData(strSelectedCst);
							
			 listdata = new ArrayList<HashMap<Object,String>>();

			dblTotalAmount = 0.00;
			dblOustandingAmount = 0.00;

			for (int i = 0; i < arcollectionlist.size(); i++) {
				 
				HashMap<Object, String> hashMap = new HashMap<Object, String>();
				// Filter items by the selected bill status option
				Boolean loaddata = false;
				// Open items excludes rows whose bill status is exactly "Processing", the
				// processing option keeps only those, and any other label keeps every row.
				if (params[1].equals(getString(R.string.openItems))) {
					if (!arcollectionlist.get(i).getAr_bill_status().equals("Processing")) {
						loaddata = true;
					}
				} else if (params[1].equals(getString(R.string.processing))) {
					if (arcollectionlist.get(i).getAr_bill_status().equals("Processing")) {
						loaddata = true;
					}							
				} else {
					loaddata = true;  
				}

				if (loaddata) {

					hashMap.put("check", arcollectionlist.get(i).getAr_check());
					hashMap.put("type", arcollectionlist.get(i).getAr_type() ); 
					hashMap.put("invno", arcollectionlist.get(i).getAr_inv_no());
					hashMap.put("duedate", arcollectionlist.get(i).getAr_due_date());
					hashMap.put("docdate", arcollectionlist.get(i).getAr_doc_date());

					hashMap.put("cnno", arcollectionlist.get(i).getAr_cn_no());
					// The totals cover only the kept rows.
					dblTotalAmount = dblTotalAmount +  arcollectionlist.get(i).getAr_ttl_amt() ;
					dblOustandingAmount = dblOustandingAmount + arcollectionlist.get(i).getAr_outstanding_amount();
					hashMap.put("totalamount", cls_format.formatCurrency(Double.valueOf(arcollectionlist.get(i).getAr_ttl_amt())));
					hashMap.put("outstdamount", cls_format.formatCurrency(Double.valueOf(arcollectionlist.get(i).getAr_outstanding_amount())));
					hashMap.put("collection", cls_format.formatCurrency(Double.valueOf(arcollectionlist.get(i).getAr_collection())));
					hashMap.put("reason", arcollectionlist.get(i).getAr_reason());
					hashMap.put("status", arcollectionlist.get(i).getAr_bill_status());
					hashMap.put("dbrd", arcollectionlist.get(i).getAr_dbrd());
					hashMap.put("ar_status", arcollectionlist.get(i).getAr_status());
					hashMap.put("cash_bonus", arcollectionlist.get(i).getAr_CashBonus());
					hashMap.put("ar_due_days", arcollectionlist.get(i).getArDueDays());

					// Rows not marked "0" add to the counters and to dblCollectionAmount, which
					// loadCustomerData zeroed before this task started.
					if (!arcollectionlist.get(i).getAr_check().equals("0")) {
						if (arcollectionlist.get(i).getAr_type().equals("Invoice"))
							intInvoicesChecked++;
						if (arcollectionlist.get(i).getAr_type().equals("Credit Note"))
							intCNChecked++;
						if (arcollectionlist.get(i).getAr_type().equals("Debit Note"))
							intDNChecked++;

						dblCollectionAmount += arcollectionlist.get(i).getAr_collection();
					}
						
				  	listdata.add(hashMap);
				}
			}
			
			// Company-wide counts, which cbAll uses. A missing or empty count becomes 0.
			HashMap<Object, String> hmTtlARTypes = EchoPlusApp.getInstance().getARDB().getTotalCNDNInvoices(strSelectedCompanyCode);			
			if (hmTtlARTypes.get("Debit Note") != null && hmTtlARTypes.get("Debit Note").length() > 0) {
				intTtlDN = Integer.parseInt(hmTtlARTypes.get("Debit Note"));
			} else {
				intTtlDN = 0;
			}
			if (hmTtlARTypes.get("Credit Note") != null && hmTtlARTypes.get("Credit Note").length() > 0) {
				intTtlCN = Integer.parseInt(hmTtlARTypes.get("Credit Note"));

			} else {
				intTtlCN = 0;
			}
			if (hmTtlARTypes.get("Invoice") != null && hmTtlARTypes.get("Invoice").length() > 0) {
				intTtlInv = Integer.parseInt(hmTtlARTypes.get("Invoice"));

			} else {
				intTtlInv = 0;
			}
			
			// For feedback details
			strFeedbackListCollection = EchoPlusApp.getInstance().getARDB().getArFeedbackListByCustCode(strSelectedCst);
			EchoPlusApp.getInstance().getARDB().saveSummFeedbackToTmpFeedback(strSelectedCst);
			EchoPlusApp.getInstance().getARDB().saveHDRSummFeedbackToTmpFeedback(strSelectedCst);
			
			return "";
		}
 
		@Override
		protected void onPostExecute(String result) {
			
			runOnUiThread(new Thread(new Runnable() {
				@Override
				public void run() {
					Log.d("dialogTest", "1 .blCloseDialog = false");
					blCloseDialog = false;
					lbCustomerInfo.setText(getString(R.string.customerinfo) + "  (" + actvCustomer.getText().toString() + ")");
					// Group, phone and address are shown in the header and kept for the
					// additional-info dialog.
					HashMap<String, Object> custInfo = EchoPlusApp.getInstance().getARDB().getCustomerInfo(strSelectedCst);
					tvCustomerGroup.setText(custInfo.get("cust_group").toString());
					tvPhone.setText(custInfo.get("tel_no").toString());
					tvAdd1.setText(custInfo.get("address").toString());
					
					strSelectedCustomerGroup = custInfo.get("cust_group").toString();
					strSelectedCustomerPhone = custInfo.get("tel_no").toString();
					strSelectedCustomerAddress = custInfo.get("address").toString();
					
					 
					// Binding a new adapter makes every row rebuild from the new listdata.
					lvArCollection.setAdapter(new baseAdapter(listdata,null));							
					tvTotalAmount.setText(cls_format.formatCurrency(Double.valueOf(dblTotalAmount)));
					tvTotalOutstanding.setText(cls_format.formatCurrency(Double.valueOf(dblOustandingAmount)));
				}
			}));	
			
			// The header icon is red when the customer has header feedback, and plain otherwise.
			if (EchoPlusApp.getInstance().getARDB().getArHDRFeedbackListByCustCode(strSelectedCst) > 0) {
				ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.red_feedback));
			} else { 
				ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.nofeedback));

			}
			
			// total selected invoice
			tvTotalInvoiceSelected.setText("INV (" + intInvoicesChecked + ") CN (" + intCNChecked + ") DN (" + intDNChecked + ")");
			tvTotalInvoiceSelected.setVisibility(View.VISIBLE);
			
			tvTotalCollection.setText(cls_format.formatCurrency(Double.valueOf(dblCollectionAmount)));
				
				// Dismisses the dialog that onPreExecute showed.
				progressDialog.dismiss();
			 
		}

		@Override
		protected void onPreExecute() {
			// Shows the dialog that loadCustomerData prepared; that method must run before
			// execute.
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
	
	/**
	 * Filtered load. filterIncludeCNDN chooses the query that includes credit and debit notes or
	 * the invoice-only one, both given the customer, date range and status code. Rows are then
	 * kept by status option, by search text and by company, and sorted. Unlike loadData, it does
	 * not reset the checked counters, so matches add to their current values.
	 */
	private class filterCustomerData extends AsyncTask<String, Void, String>{

		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(String... params) {
			List<ArCollectionItem> arcollectionlist;

			if(filterIncludeCNDN){
				// params[3] is the status code from 1 to 8 built by the caller.
				arcollectionlist = EchoPlusApp.getInstance().getARDB().getArCollectionFilterResultByStartDateEndDate(params[0], params[1], params[2], Integer.parseInt(params[3]));
			}
			else {
				arcollectionlist = EchoPlusApp.getInstance().getARDB().getArCollectionFilterResultByStartDateEndDateOnlyForInvoices(params[0], params[1], params[2], Integer.parseInt(params[3]));
			}

			listdata = new ArrayList<HashMap<Object,String>>();
			dblTotalAmount = 0.00;
			dblOustandingAmount = 0.00;
			String strInvoiceCreditNo = params[4];
			String strCompanyCode = params[5];

			for(int i=0; i<arcollectionlist.size(); i++){

				Boolean loaddata = false;

				if(params[6].equals(getString(R.string.openItems))){
					if(!arcollectionlist.get(i).getAr_bill_status().equals("Processing")){
						loaddata = true;
					}
				}
				else if(params[6].equals(getString(R.string.processing))){
					if(arcollectionlist.get(i).getAr_bill_status().equals("Processing")){
						loaddata = true;
					}
				}
				else {
					loaddata = true;
				}

				// Non-short-circuit & evaluates every part. A row needs the search text inside its
				// invoice or CN number and the company code inside its company field.
				if(loaddata & ((arcollectionlist.get(i).getAr_inv_no().contains(strInvoiceCreditNo)) || (arcollectionlist.get(i).getAr_cn_no().contains(strInvoiceCreditNo))) & (arcollectionlist.get(i).getAr_comp_code().contains(strCompanyCode))){
					HashMap<Object,String> hashMap = new HashMap<Object,String>();
					hashMap.put("type", arcollectionlist.get(i).getAr_type());
					hashMap.put("invno", arcollectionlist.get(i).getAr_inv_no());
					hashMap.put("duedate", arcollectionlist.get(i).getAr_due_date());
					hashMap.put("docdate", arcollectionlist.get(i).getAr_doc_date());
					hashMap.put("cnno", arcollectionlist.get(i).getAr_cn_no());
					hashMap.put("check", arcollectionlist.get(i).getAr_check());
					hashMap.put("collection", cls_format.formatCurrency(Double.valueOf(arcollectionlist.get(i).getAr_collection())));
					hashMap.put("reason", arcollectionlist.get(i).getAr_reason());
					dblTotalAmount += arcollectionlist.get(i).getAr_ttl_amt();
					dblOustandingAmount += arcollectionlist.get(i).getAr_outstanding_amount();
					hashMap.put("totalamount", cls_format.formatCurrency(arcollectionlist.get(i).getAr_ttl_amt()));
					hashMap.put("outstdamount", cls_format.formatCurrency(arcollectionlist.get(i).getAr_outstanding_amount()));
					hashMap.put("status", arcollectionlist.get(i).getAr_bill_status());
					hashMap.put("dbrd", arcollectionlist.get(i).getAr_dbrd());
					hashMap.put("ar_status", arcollectionlist.get(i).getAr_status());
					hashMap.put("fiscal_period", arcollectionlist.get(i).getArFiscalPeriod());
					hashMap.put("fi_document_number", arcollectionlist.get(i).getArFiDocumentNumber());
					hashMap.put("line_item", arcollectionlist.get(i).getArLineItem());
					hashMap.put("cash_bonus", arcollectionlist.get(i).getAr_CashBonus());
					hashMap.put("ar_due_days", arcollectionlist.get(i).getArDueDays());

					if(!arcollectionlist.get(i).getAr_check().equals("0")){
						if(arcollectionlist.get(i).getAr_type().equals("Invoice")){
							intInvoicesChecked++;
						}
						else if(arcollectionlist.get(i).getAr_type().equals("Credit Note")){
							intCNChecked++;
						}
						else if(arcollectionlist.get(i).getAr_type().equals("Debit Note")){
							intDNChecked++;
						}
					}

					listdata.add(hashMap);
				}
			}

			// Sorts by type, then CN number, then invoice number, all as plain string comparisons;
			// for example, "Credit Note" comes before "Debit Note", which comes before "Invoice".
			Comparator<HashMap<Object, String>> mapComparator = new Comparator<HashMap<Object, String>>() {
				@Override
				public int compare(HashMap<Object, String> m1, HashMap<Object, String> m2) {

					int compareTypeResult = m1.get("type").compareTo(m2.get("type"));

					if(compareTypeResult != 0){
						return m1.get("type").compareTo(m2.get("type"));
					}
					else {
						int compareCNResult = m1.get("cnno").compareTo(m2.get("cnno"));

						if(compareCNResult != 0){
							return m1.get("cnno").compareTo(m2.get("cnno"));
						}
						else{
							return m1.get("invno").compareTo(m2.get("invno"));
						}
					}
				}
			};
	
			Collections.sort(listdata,mapComparator);
			strFeedbackListCollection = EchoPlusApp.getInstance().getARDB().getArFeedbackListByCustCode(strSelectedCst);
			return "";
		}

		@Override
		protected void onPreExecute() {
			// Creates its own dialog, replacing whatever progressDialog held before.
			progressDialog = new ProgressDialog(NewArCollection.this);
	        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        progressDialog.setCancelable(false);
	        progressDialog.setMessage("Filtering Invoice List");
	        progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// The collection total label is not touched here; it keeps its last value.
			lvArCollection.setAdapter(new baseAdapter(listdata, null));
			tvTotalAmount.setText(cls_format.formatCurrency(Double.valueOf(dblTotalAmount)));
			tvTotalOutstanding.setText(cls_format.formatCurrency(Double.valueOf(dblOustandingAmount)));

			if((EchoPlusApp.getInstance().getARDB().getArHDRFeedbackListByCustCode(strSelectedCst)) > 0){
				ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.red_feedback));
			}
			else{
				ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.nofeedback));
			}

			tvTotalInvoiceSelected.setText("INV ("+intInvoicesChecked+") CN ("+intCNChecked+") DN ("+intDNChecked+")");
		}
	}
	
	/**
	 * Summary dialog rows. A row's delete button reverts that item through updateSummary2 with its
	 * outstanding amount, reloads the main list if the row belongs to the loaded customer, removes
	 * the row and recomputes the dialog totals. Tapping a row loads its customer.
	 */
	public class summaryAdapter extends BaseAdapter{

		List<HashMap<Object, String>> data;
		
		public summaryAdapter(List<HashMap<Object, String>> mdata) {
			data = mdata;
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent){
			// A new view is inflated on every call, so listeners always capture the current
			// position.
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_main_ar_collection_details_item, null);
			
			final TextView tvCustomer = (TextView)itemView.findViewById(R.id.tvCustomer);
			TextView tvType = (TextView)itemView.findViewById(R.id.tvType);
			TextView tvInvNo = (TextView)itemView.findViewById(R.id.tvInvNo);
			TextView tvDueDate = (TextView)itemView.findViewById(R.id.tvDueDate);
			TextView tvDocDate = (TextView)itemView.findViewById(R.id.tvDocDate);
			TextView tvCNNO = (TextView)itemView.findViewById(R.id.tvCNNO);
			TextView tvTotal = (TextView)itemView.findViewById(R.id.tvTotal);
			TextView tvOutstanding = (TextView)itemView.findViewById(R.id.tvOutstanding);
			TextView tvCollection = (TextView)itemView.findViewById(R.id.tvCollection);
			TextView tvReason = (TextView)itemView.findViewById(R.id.tvReason);
			TextView tvDBRD = (TextView)itemView.findViewById(R.id.tvDBRD);
			TextView tvStatus = (TextView)itemView.findViewById(R.id.tvStatus);
			
			ImageButton btnDelete = (ImageButton)itemView.findViewById(R.id.imgbtn01);
			
			// Looks up the customer name for each row so the text reads "code - name", which
			// loadData can split again when the row is tapped.
			tvCustomer.setText(data.get(position).get("customer")+" - "+EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(data.get(position).get("customer")));

			String strType = (data.get(position).get("type"));


			// Known types are shown with localized labels; any other type is shown as stored.
			if(strType.trim().equalsIgnoreCase("Invoice")){
				tvType.setText(getString(R.string.ar_invoice));
			}
			else if(strType.trim().equalsIgnoreCase("Credit Note")) {
				tvType.setText(getString(R.string.ar_credit_note));
			}
			else if(strType.trim().equalsIgnoreCase("Debit Note")) {
				tvType.setText(getString(R.string.ar_debit_note));
			}
			else{
				tvType.setText(data.get(position).get("type"));
			}
			
			tvInvNo.setText(data.get(position).get("invno"));
			tvDueDate.setText(data.get(position).get("duedate"));
			tvDocDate.setText(data.get(position).get("docdate"));
			tvCNNO.setText(data.get(position).get("cnno"));
			tvTotal.setText(data.get(position).get("total"));
			tvOutstanding.setText(data.get(position).get("outstanding"));
			tvCollection.setText(data.get(position).get("collection"));
			tvReason.setText(data.get(position).get("reason"));
			tvStatus.setText(data.get(position).get("status"));
			tvDBRD.setText(data.get(position).get("dbrd"));
			
			btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The outstanding amount is passed with commas stripped, along with the row's
					// keys and the selected company.
					EchoPlusApp.getInstance().getARDB().updateSummary2(data.get(position).get("outstanding").replace(",", ""),data.get(position).get("customer"), 
							data.get(position).get("type"), data.get(position).get("invno"),strSelectedCompanyCode,data.get(position).get("cnno"));
					
					// The main list is reloaded only when the deleted row belongs to the customer
					// on screen.
					if(strSelectedCst.equals(data.get(position).get("customer"))){
						List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getTempCustData(strSelectedCst);
						listdata = new ArrayList<HashMap<Object, String>>();
						dblTotalAmount = 0.00;
						dblOustandingAmount = 0.00;
						for(int i=0; i<arcollectionlist.size(); i++){
							HashMap<Object,String> hashMap = new HashMap<Object,String>();
							hashMap.put("check", arcollectionlist.get(i).getAr_check());
							hashMap.put("type", arcollectionlist.get(i).getAr_type());
							hashMap.put("invno", arcollectionlist.get(i).getAr_inv_no());
							hashMap.put("duedate", arcollectionlist.get(i).getAr_due_date());
							hashMap.put("docdate", arcollectionlist.get(i).getAr_doc_date());
							hashMap.put("cnno", arcollectionlist.get(i).getAr_cn_no());
							dblTotalAmount += arcollectionlist.get(i).getAr_ttl_amt();
							dblOustandingAmount += arcollectionlist.get(i).getAr_outstanding_amount();
							hashMap.put("totalamount", cls_format.formatCurrency(arcollectionlist.get(i).getAr_ttl_amt()));
							hashMap.put("outstdamount", cls_format.formatCurrency(arcollectionlist.get(i).getAr_outstanding_amount()));
							hashMap.put("collection", cls_format.formatCurrency(Double.valueOf(arcollectionlist.get(i).getAr_collection())));
							hashMap.put("reason", arcollectionlist.get(i).getAr_reason());
							hashMap.put("status", arcollectionlist.get(i).getAr_bill_status());
							hashMap.put("dbrd", arcollectionlist.get(i).getAr_dbrd());
							hashMap.put("ar_status", arcollectionlist.get(i).getAr_status());
							listdata.add(hashMap);
						}
						
						tvTotalCollection.setText("");
						lvArCollection.setAdapter(new baseAdapter(listdata, null));
						tvTotalAmount.setText(cls_format.formatCurrency(dblTotalAmount));
						tvTotalOutstanding.setText(cls_format.formatCurrency(dblOustandingAmount));
					}
					lvArCollection.setAdapter(new baseAdapter(listdata, null));
					
					// data is listSummary itself, so removing by position and redrawing stay in
					// step.
					listSummary.remove(position);
					summaryAdapter.this.notifyDataSetChanged();

					// Totals are recomputed from the remaining rows' formatted strings, parsed
					// with the UK format.
					double total = 0;
					double outstanding = 0;
					double collection = 0;
					for(int i=0; i < listSummary.size(); i++) {
						NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.UK);
						HashMap<Object,String> item = listSummary.get(i);
						try {
							total += nf_in.parse(item.get("total")).doubleValue();
							outstanding += nf_in.parse(item.get("outstanding")).doubleValue();
							collection += nf_in.parse(item.get("collection")).doubleValue();
						} catch (ParseException e) {
							Log.e("NewArCollection ", e.toString());
						}
					}
					
					tvSummaryTotal.setText(cls_format.formatCurrency(Double.valueOf(collection)));
					tvSummaryAmount.setText(cls_format.formatCurrency(Double.valueOf(total)));
					tvSummaryOutstanding.setText(cls_format.formatCurrency(Double.valueOf(outstanding)));
					tvSummaryCollection.setText(cls_format.formatCurrency(Double.valueOf(collection)));
				}

			});
			
			// Even positions get a grey background, giving alternating row shading.
			if(position % 2 == 0){
				itemView.setBackgroundColor(Color.parseColor("#dddddd"));
			}
			
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					actvCustomer.setText(tvCustomer.getText().toString());
					llHiderLayout.setVisibility(View.VISIBLE);
					ivAdditionalInfo.setVisibility(View.VISIBLE);
					ivFeedbackHeader.setVisibility(View.VISIBLE);
					intInvoicesChecked = 0;
					intCNChecked = 0;
					intDNChecked = 0;
					loadCustomerData();dlgSummary.dismiss();
				}
			});
			
			return itemView;
		}
		
	}
	
	/**
	 * Rows of the follow-up summary. Types are shortened to INV, DN or CN, other types are shown
	 * raw, and tapping a row loads that customer.
	 */
	public class summaryFollowUpAdapter extends BaseAdapter{

		List<HashMap<Object, String>> data;

		public summaryFollowUpAdapter(List<HashMap<Object, String>> mdata) {
			data = mdata;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent){
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_main_ar_collection_followup_summary_item, null);

			final TextView tvCustomer = (TextView)itemView.findViewById(R.id.tvCustomer);
			TextView tvType = (TextView)itemView.findViewById(R.id.tvType);
			TextView tvInvNo = (TextView)itemView.findViewById(R.id.tvInvNo);


			TextView tvDueDate = (TextView)itemView.findViewById(R.id.tvDueDate);
			TextView tvDocDate = (TextView)itemView.findViewById(R.id.tvDocDate);
			TextView lbFollowUpReasonCode = (TextView)itemView.findViewById(R.id.lbFollowUpReasonCode);
			TextView lbFollowUpNextFollowUp = (TextView)itemView.findViewById(R.id.lbFollowUpNextFollowUp);
			TextView lbFollowUpComments = (TextView)itemView.findViewById(R.id.lbFollowUpComments);


			ImageButton btnDelete = (ImageButton)itemView.findViewById(R.id.imgbtn01);

			tvCustomer.setText(data.get(position).get("ar_customer")+" - "+EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(data.get(position).get("ar_customer")));

			String strDocumentType="";

			switch (data.get(position).get("ar_type")) {
				case "Invoice":
					strDocumentType = "INV";
					break;
				case "Debit Note":
					strDocumentType = "DN";
					break;
				case "Credit Note":
					strDocumentType = "CN";
					break;
				default:
					strDocumentType = (data.get(position).get("ar_type"));
					break;
			}

			tvInvNo.setText(data.get(position).get("inv_no"));
			tvDueDate.setText(data.get(position).get("ar_due_date"));
			tvDocDate.setText(data.get(position).get("ar_doc_date"));
			tvType.setText(strDocumentType);

			lbFollowUpReasonCode.setText(data.get(position).get("reason_code"));
			lbFollowUpNextFollowUp.setText(data.get(position).get("follow_up"));
			lbFollowUpComments.setText(data.get(position).get("comment"));

			if(position % 2 == 0){
				itemView.setBackgroundColor(Color.parseColor("#dddddd"));
			}

			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					actvCustomer.setText(tvCustomer.getText().toString());
					llHiderLayout.setVisibility(View.VISIBLE);
					ivAdditionalInfo.setVisibility(View.VISIBLE);
					ivFeedbackHeader.setVisibility(View.VISIBLE);
					loadCustomerData();dlgSummary.dismiss();
				}
			});

			return itemView;
		}

	}

	
	/**
	 * Read-only rows of customer header feedback; the ind value is shown as the action-by text.
	 */
	public class feedbackHeaderViewAdapter extends BaseAdapter {

		List<HashMap<String,String>> data;

		public feedbackHeaderViewAdapter(List<HashMap<String, String>> mdata) {
			data = mdata;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final HashMap<String,String> mData = data.get(position);

			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_main_ar_feedback_hdr_item, null);

			TextView lbFeedbackHdrFollowUpDate = (TextView)view.findViewById(R.id.lbFeedbackHdrFollowUpDate);
			TextView lbFeedbackHdrEntry = (TextView)view.findViewById(R.id.lbFeedbackHdrEntry);
			TextView lbFeedbackHdrActionTaken = (TextView)view.findViewById(R.id.lbFeedbackHdrActionTaken);
			TextView lbFeedbackHdrActionBy = (TextView)view.findViewById(R.id.lbFeedbackHdrActionBy);

			lbFeedbackHdrFollowUpDate.setText(mData.get("follow_up"));

			lbFeedbackHdrEntry.setText(mData.get("comment"));
			lbFeedbackHdrActionTaken.setText(mData.get("action_taken"));
			lbFeedbackHdrActionBy.setText(mData.get("ind"));



			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			return view;
		}

	}
	
	/**
	 * Renders each listdata row and owns row-level editing. The checkbox marks a row "1" and adds
	 * its collection to the running total; unchecking asks first and restores the outstanding
	 * amount. The collection field's listeners clamp, format and save the amount. The deduction
	 * button opens the reason dialog, which splits the gap between outstanding and collection into
	 * reason lines.
	 */
	public class baseAdapter extends BaseAdapter{

		List<HashMap<Object, String>> data;
		String Select = null;
		
		public baseAdapter(List<HashMap<Object, String>> mdata,String select) {
			data = mdata;
			Select = select;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Every call inflates a new row and attaches new listeners, so the row state always
            // comes from data rather than from a recycled view.
            View rowView = null;
            rowView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.frm_main_ar_new_ar_collection_item, null);
            final CheckBox checkBox = (CheckBox) rowView
                    .findViewById(R.id.ckBox01);
            final ImageView ivPop = (ImageView) rowView.findViewById(R.id.iv01);
            final TextView tvType = (TextView) rowView
                    .findViewById(R.id.tvType);
            TextView tvInvNo = (TextView) rowView.findViewById(R.id.tvInvoiceNo);
            TextView tvDueDate = (TextView) rowView
                    .findViewById(R.id.tvDueDate);
            TextView tvDocDate = (TextView) rowView
                    .findViewById(R.id.tvDocDate);
            TextView tvCNNO = (TextView) rowView.findViewById(R.id.tvCNNO);
            TextView tvTotalAmount = (TextView) rowView
                    .findViewById(R.id.tvTotalAmount);
            TextView tvOutstandingAmount = (TextView) rowView
                    .findViewById(R.id.tvOutstanding);
            TextView tvCollection = (TextView) rowView
                    .findViewById(R.id.tvCollection);
            final EditText etCollection = (EditText) rowView
                    .findViewById(R.id.etCollection);
            ImageButton imgButton = (ImageButton) rowView
                    .findViewById(R.id.imgbtn01);
            TextView tvReasonPartial = (TextView) rowView
                    .findViewById(R.id.tvReasonPartial);
            TextView tvDBRD = (TextView) rowView.findViewById(R.id.tvDBRD);
            TextView tvStatus = (TextView) rowView.findViewById(R.id.tvStatus);
            final TextView tvDueDateDays = (TextView) rowView.findViewById(R.id.tvDueDateDays);
            final ImageView imgFeedback = (ImageView) rowView.findViewById(R.id.ivFeedbackDtl);
            // With the extra-field setting on, each row shows its DBRD and status values.
            if (cls_variable.retrieveLockSetting("ar_collection_extra_field")) {
                tvDBRD.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.VISIBLE);
            }
            // Credit notes get no feedback icon.
            if (data.get(position).get("type").equals("Credit Note")) {
                imgFeedback.setVisibility(View.INVISIBLE);
            } else {
                imgFeedback.setVisibility(View.VISIBLE);
            }
            // The read-only amount is hidden by default; the check-state block below decides which
            // of the two amount views shows.
            tvCollection.setVisibility(View.INVISIBLE);
            etCollection.setImeOptions(EditorInfo.IME_ACTION_DONE);
            String strType = data.get(position).get("type");
            if (strType.trim().equalsIgnoreCase("Invoice")) {
                tvType.setText(NewArCollection.this.getString(R.string.ar_invoice));
            } else if (strType.trim().equalsIgnoreCase("Credit Note")) {
                tvType.setText(NewArCollection.this.getString(R.string.ar_credit_note));
            } else if (strType.trim().equalsIgnoreCase("Debit Note")) {
                tvType.setText(NewArCollection.this.getString(R.string.ar_debit_note));
            } else {
                tvType.setText(data.get(position).get("type"));
            }
            tvInvNo.setText(data.get(position).get("invno"));
            tvDueDate.setText(data.get(position).get("duedate"));
            tvDocDate.setText(data.get(position).get("docdate"));
            tvCNNO.setText(data.get(position).get("cnno"));
            tvTotalAmount.setText(data.get(position).get("totalamount"));
            tvOutstandingAmount.setText(data.get(position).get("outstdamount"));
            tvCollection.setText(data.get(position).get("collection"));
            // The editable amount starts with the same formatted text as the read-only one.
            etCollection.setText(tvCollection.getText().toString());
            tvReasonPartial.setText(data.get(position).get("reason"));
            tvStatus.setText(data.get(position).get("ar_status"));
            tvDBRD.setText(data.get(position).get("dbrd"));
            if (blShowDueDays) {
                String strARDueDays = "";
                try {
                    strARDueDays = cls_Utils.CheckNull(data.get(position).get("ar_due_days"));
                } catch (Exception e) {
                    Log.e("baseAdapter(001):", e.toString());
                }
                // Blank, "0" or negative (containing "-") due days are drawn black; positive
                // values are drawn dark red.
                if (strARDueDays.trim().length() == 0 || strARDueDays.equals("0") || strARDueDays.contains("-")) {
                    tvDueDateDays.setTextColor(Color.parseColor("#000000"));
                } else {
                    tvDueDateDays.setTextColor(Color.parseColor("#AB0F3C"));
                }
                tvDueDateDays.setText(strARDueDays);
                tvDueDateDays.setVisibility(View.VISIBLE);
            } else {
                tvDueDateDays.setVisibility(View.GONE);
            }
            // Stops the platform from restoring a saved checked state into a freshly inflated row,
            // so the box reflects only the check value in data.
            checkBox.setSaveEnabled(false);
            if (cls_Utils.CheckNull(data.get(position).get("check")).toString()
                    .equals("0")) {
                checkBox.setChecked(false);

            } else {
                checkBox.setChecked(true);

            }
            // A cash bonus value that is not blank and not "0" colours the row green, is passed to
            // getReasonCodeList, and prefills the deduction amount.
            final String strCashBonus;
            if (cls_Utils.CheckNull(data.get(position).get("cash_bonus"))
                    .trim().length() > 0) {
                strCashBonus = cls_Utils.CheckNull(data.get(position).get("cash_bonus"))
                        .toString();

            } else {
                strCashBonus = "";
            }
            if (strCashBonus != null && strCashBonus.length() > 0
                    && !strCashBonus.equals("0"))
            {
                tvInvNo.setTextColor(Color.parseColor("#6dba4c"));
                tvDueDate.setTextColor(Color.parseColor("#6dba4c"));
                tvDocDate.setTextColor(Color.parseColor("#6dba4c"));
                tvCNNO.setTextColor(Color.parseColor("#6dba4c"));
                tvTotalAmount.setTextColor(Color.parseColor("#6dba4c"));
                tvOutstandingAmount.setTextColor(Color.parseColor("#6dba4c"));
                tvCollection.setTextColor(Color.parseColor("#6dba4c"));
                etCollection.setTextColor(Color.parseColor("#6dba4c"));
                tvReasonPartial.setTextColor(Color.parseColor("#6dba4c"));
                tvStatus.setTextColor(Color.parseColor("#6dba4c"));
                tvDBRD.setTextColor(Color.parseColor("#6dba4c"));
            }
            else
            {
                tvInvNo.setTextColor(Color.parseColor("#000000"));
                tvDueDate.setTextColor(Color.parseColor("#000000"));
                tvDocDate.setTextColor(Color.parseColor("#000000"));
                tvCNNO.setTextColor(Color.parseColor("#000000"));
                tvTotalAmount.setTextColor(Color.parseColor("#000000"));
                tvOutstandingAmount.setTextColor(Color.parseColor("#000000"));
                tvCollection.setTextColor(Color.parseColor("#000000"));
                etCollection.setTextColor(Color.parseColor("#000000"));
                tvReasonPartial.setTextColor(Color.parseColor("#000000"));
                tvStatus.setTextColor(Color.parseColor("#000000"));
                tvDBRD.setTextColor(Color.parseColor("#000000"));
            }
            // The overdue marker shows when today, as held in c, is strictly after the due date; a
            // row due today is not marked.
            if (data.get(position).get("duedate") != null
                    && data.get(position).get("duedate").equals("") == false) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.UK);
                Date date1 = null;
                Date date2 = null;
                String currentDateandTime = sdf1.format(c.getTime());
                try {
                    date1 = sdf1.parse(data.get(position).get("duedate"));
                    date2 = sdf1.parse(currentDateandTime);
                } catch (ParseException e) {
                    Log.e("NewArCollection line684", e.toString());
                }
                if (date2.after(date1)) {
                    ivPop.setVisibility(View.VISIBLE);
                } else {
                    ivPop.setVisibility(View.INVISIBLE);
                }
            }
            // A substring test on the customer's feedback text decides the icon: red when the
            // invoice number appears in it.
            if (strFeedbackListCollection.contains(data.get(position).get(
                    "invno"))) {
                imgFeedback.setImageDrawable(getResources().getDrawable(
                        R.drawable.red_feedback));
            } else
                imgFeedback.setImageDrawable(getResources().getDrawable(
                        R.drawable.nofeedback));
            // Per-document feedback dialog. It lists the working feedback for the invoice, lets
            // one reason, date and comment replace it, or removes it after confirmation.
            imgFeedback.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LayoutInflater inflater = getLayoutInflater();
                    View lyFeedback = inflater.inflate(
                            R.layout.frm_main_ar_feedback_update_item_dtl,
                            (ViewGroup) findViewById(R.id.ll01));
                    final AlertDialog dialog = new AlertDialog.Builder(
                            NewArCollection.this).setView(lyFeedback).show();
                    TextView lbSearchMyCustomer = (TextView) lyFeedback
                            .findViewById(R.id.lbSearchMyCustomer);
                    final Spinner spnFeedbackReason = (Spinner) lyFeedback
                            .findViewById(R.id.spnFeedbackReasonCode);
                    final ImageView imgFeedbackFollowUpDate = (ImageView) lyFeedback
                            .findViewById(R.id.imgFeedbackFollowUpDate);
                    final EditText etFeedbackEntry = (EditText) lyFeedback
                            .findViewById(R.id.etFeedbackEntry);
                    final TextView lbFeedbackFollowUpDateDtl = (TextView) lyFeedback
                            .findViewById(R.id.lbFeedbackFollowUpDateDtl);
                    Button btnFeedbackDtlAdd = (Button) lyFeedback
                            .findViewById(R.id.btnFeedbackDtlAdd);
                    Button btnFeedbackDtlRemoveUpdate = (Button) lyFeedback
                            .findViewById(R.id.btnFeedbackDtlRemoveUpdate);
                    final ListView lvFeedbackDtlItemList = (ListView) lyFeedback
                            .findViewById(R.id.lvFeedbackDtlItemList);
                    List<HashMap<String, String>> itemFeedbackReason = EchoPlusApp
                            .getInstance().getARDB().getFeedbackReasons();
                    // Working feedback for this invoice number, shown in the dialog's list.
                    List<HashMap<String, String>> lsHmFeedbackDtlItems = EchoPlusApp
                            .getInstance().getARDB()
                            .getArFeedbackByInvoiceNumber(
                                    data.get(position).get("invno")
                            );
                    lvFeedbackDtlItemList
                            .setAdapter(new feedbackDetailViewAdapter(
                                    lsHmFeedbackDtlItems
                            ));
                    lbSearchMyCustomer.setText(getString(R.string.myfollowupfor)
                            + data.get(position).get("invno"));
                    btnFeedbackDtlRemoveUpdate
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            NewArCollection.this);
                                    builder.setMessage(
                                            getString(R.string.undoupdateconfirm)
                                    );
                                    builder.setTitle(getString(R.string.notice));
                                    builder.setPositiveButton(
                                            getString(R.string.yes2),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog1,
                                                        int id
                                                ) {
                                                    dialog1.dismiss();
                                                    // Deletes this invoice's working feedback, with
                                                    // quotes doubled, reloads the list and the
                                                    // customer's feedback text, and picks the icon from
                                                    // getArDtlFeedbackListByDocumentNo.
                                                    String strQueryDelete = "delete from TBL_TMP_TXN_AR_FEEDBACK_DTL"
                                                            + " where inv_no  ='"
                                                            + String.valueOf(data.get(
                                                                    position).get("invno")).replace("'", "''") + "'";
                                                    EchoPlusApp.getDBInstance().execSQL(strQueryDelete);
                                                    lvFeedbackDtlItemList.setAdapter(new feedbackDetailViewAdapter(
                                                            EchoPlusApp
                                                                    .getInstance()
                                                                    .getARDB()
                                                                    .getArFeedbackByInvoiceNumber(
                                                                            data.get(position).get("invno")
                                                                    )
                                                    )
                                                    );
                                                    strFeedbackListCollection = EchoPlusApp
                                                            .getInstance()
                                                            .getARDB()
                                                            .getArFeedbackListByCustCode(
                                                                    strSelectedCst
                                                            );
                                                    if((EchoPlusApp
                                                            .getInstance()
                                                            .getARDB()
                                                            .getArDtlFeedbackListByDocumentNo(
                                                                    data.get(position).get("invno")
                                                            ))>0)
                                                    {
                                                        imgFeedback.setImageDrawable(getResources().getDrawable(
                                                                R.drawable.red_feedback
                                                        ));
                                                    }
                                                    else
                                                    {
                                                        imgFeedback.setImageDrawable(getResources().getDrawable(
                                                                R.drawable.nofeedback
                                                        ));
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }
                                    );
                                    builder.setNegativeButton(
                                            getString(R.string.no2),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int id
                                                ) {
                                                    dialog.dismiss();
                                                }
                                            }
                                    );
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                }
                            });
                    // Reason, date and comment are all required. An earlier entry is deleted
                    // first, so each invoice keeps one working row.
                    btnFeedbackDtlAdd.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if ((spnFeedbackReason.getSelectedItemPosition() == 0)
                                    || (lbFeedbackFollowUpDateDtl.getText()
                                    .toString().length() == 0)
                                    || (etFeedbackEntry.getText().toString()
                                    .trim().length() == 0)) {
                                cls_dialog.Warning(NewArCollection.this,
                                        getString(R.string.pleasecompleteallmandatoryfield));
                            } else {
                                String strQueryDelete = "delete from TBL_TMP_TXN_AR_FEEDBACK_DTL"
                                        + " where inv_no ='"
                                        + String.valueOf(data.get(position).get("invno")).replace("'", "''") + "'";
                                EchoPlusApp.getDBInstance().execSQL(strQueryDelete);
                                SimpleDateFormat dateFormatterReceiptDate = new SimpleDateFormat(
                                        "yyyy-MM-dd' 'HH:mm:ss", Locale.UK);
                                String strTxnTimeStamp = dateFormatterReceiptDate
                                        .format(Calendar.getInstance().getTime())
                                        .toString();
                                ContentValues cvFeedbackDtl = new ContentValues();
                                cvFeedbackDtl.put("inv_no",
                                        data.get(position).get("invno"));
                                cvFeedbackDtl.put(
                                        "action_by",
                                        cls_variable.getSalesmanCode() + " - "
                                                + cls_variable.getSalesmanName().trim()
                                );
                                cvFeedbackDtl.put("ar_customer", strSelectedCst);
                                cvFeedbackDtl.put("comp_code",
                                        strSelectedCompanyCode);
                                cvFeedbackDtl.put("follow_up", lbFeedbackFollowUpDateDtl.getText().toString());
                                cvFeedbackDtl.put("comment", etFeedbackEntry.getText().toString());
                                // The full spinner text "code - name" is stored as reason_code.
                                cvFeedbackDtl.put("reason_code", spnFeedbackReason.getSelectedItem().toString());
                                cvFeedbackDtl.put("txn_timestamp", strTxnTimeStamp);
                                try {
                                    EchoPlusApp.getDBInstance().insert(
                                            "TBL_TMP_TXN_AR_FEEDBACK_DTL", cvFeedbackDtl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Refreshed so the row icons that later render see this invoice's
                                // new feedback.
                                strFeedbackListCollection = EchoPlusApp
                                        .getInstance().getARDB()
                                        .getArFeedbackListByCustCode(
                                                strSelectedCst
                                        );
                                imgFeedback
                                        .setImageDrawable(getResources()
                                                .getDrawable(
                                                        R.drawable.red_feedback
                                                )
                                        );
                                dialog.dismiss();
                            }
                        }
                    });
                    // Refilling the shared list also changes what the mass-update reason pickers
                    // offer.
                    lsFeedbackItems.clear();
                    lsFeedbackItems
                            .add(getString(R.string.ar_dpselect));
                    for (HashMap<String, String> hmItemFeedback : itemFeedbackReason) {
                        lsFeedbackItems
                                .add(hmItemFeedback.get("reason_code")
                                        + " - "
                                        + hmItemFeedback
                                        .get("reason_name"));
                    }
                    ArrayAdapter<String> adapterFeedbackReason = new ArrayAdapter<String>(
                            NewArCollection.this,
                            android.R.layout.simple_spinner_item, lsFeedbackItems);
                    adapterFeedbackReason
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnFeedbackReason.setAdapter(adapterFeedbackReason);
                    // Prefills from the first "t" entry. getIndex matches by contains, and it also
                    // overwrites com_spn_pos.
                    for (HashMap<String, String> item : lsHmFeedbackDtlItems) {
                        if (item.get("type").equals("t")) {
                            spnFeedbackReason
                                    .setSelection(getIndex(
                                            spnFeedbackReason,
                                            item.get("reason_code")
                                    )
                                    );
                            lbFeedbackFollowUpDateDtl.setText(item
                                    .get("follow_up"));
                            etFeedbackEntry.setText(item.get("comment"));
                            break;
                        }
                    }
                    // Follow-up picker for this document; the chosen date is kept in the shared
                    // strDateFeedbackFollowUp.
                    imgFeedbackFollowUpDate
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    final Dialog dialog = new Dialog(
                                            NewArCollection.this);
                                    dialog.setContentView(R.layout.frm_main_ar_feedback_update_main_date_picker);
                                    dialog.setTitle(NewArCollection.this.getString(R.string.ar_selectDate));
                                    final DatePicker dpFeedbackFollowUp = (DatePicker) dialog
                                            .findViewById(R.id.dpFeedbackFollowUp);
                                    dpFeedbackFollowUp
                                            .setMinDate(System.currentTimeMillis() - 10000);
                                    if (strDateFeedbackFollowUp.trim().length() == 0) {

                                        Calendar cal = Calendar.getInstance();
                                        cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                                        dpFeedbackFollowUp
                                                .updateDate(
                                                        cal.get(Calendar.YEAR),
                                                        cal.get(Calendar.MONTH),
                                                        1
                                                );
                                    }
                                    if (strDateFeedbackFollowUp.trim().length() > 1) {
                                        String strSplit[] = strDateFeedbackFollowUp
                                                .split("-");
                                        dpFeedbackFollowUp
                                                .updateDate(
                                                        Integer.parseInt(strSplit[0]
                                                                .trim()),
                                                        Integer.parseInt(strSplit[1]
                                                                .trim()) - 1,
                                                        Integer.parseInt(strSplit[2]
                                                                .trim())
                                                );
                                    }
                                    Button dialogButton = (Button) dialog
                                            .findViewById(R.id.btnDialogOk);
                                    dialogButton.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            strDateFeedbackFollowUp = String.valueOf(dpFeedbackFollowUp
                                                                    .getYear()) + "-" + formatDayAndMonth(
                                                    String.valueOf(
                                                            dpFeedbackFollowUp
                                                                    .getMonth() + 1
                                                    )
                                            ) + "-"
                                                    + formatDayAndMonth(
                                                    String.valueOf(dpFeedbackFollowUp
                                                            .getDayOfMonth())
                                            );
                                            SimpleDateFormat sdf1 = new SimpleDateFormat(
                                                    "yyyy-MM-dd", Locale.UK
                                            );
                                            lbFeedbackFollowUpDateDtl
                                                    .setText(strDateFeedbackFollowUp
                                                            .trim());
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                }
                            });

                }
            });
            // Final aliases let the anonymous listeners below reach this row's views and keys.
            final String strTypeKey = "type";
            final String strCheckKey = "check";
            final TextView tvReasonPartialCopy = tvReasonPartial;
            final ImageView imgFeedbackCopy = imgFeedback;
            final EditText etCollectionCopy = etCollection;
            final TextView tvOutstandingCopy = tvOutstandingAmount;
            final ImageButton imgButtonRef = imgButton;
            // Deduction dialog. The gap between outstanding and collection must be fully covered
            // by reason lines, so that the balance reaches zero, before confirm saves the reason
            // text, the collection and the numbered lines to TBL_TMP_TXN_AR_REASON_PARTIAL.
            imgButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    LayoutInflater inflater = getLayoutInflater();
                    View lyReason = inflater
                            .inflate(
                                    R.layout.frm_main_ar_reason_partial_collection_line,
                                    (ViewGroup) findViewById(R.id.ll01)
                            );
                    final AlertDialog dialog = new AlertDialog.Builder(
                            NewArCollection.this).setView(lyReason).setCancelable(true).show();

                    TextView lbRFD = (TextView) lyReason
                            .findViewById(R.id.lbRFD);
                    TextView lbReasonCode = (TextView) lyReason
                            .findViewById(R.id.lbReasonCode);
                    TextView lbDeduction = (TextView) lyReason
                            .findViewById(R.id.lbDeduction);
                    TextView lbAmount = (TextView) lyReason
                            .findViewById(R.id.lbAmount);
                    TextView lbBalance = (TextView) lyReason
                            .findViewById(R.id.lbBalance);
                    TextView lbDescription = (TextView) lyReason
                            .findViewById(R.id.lbDescription);
                    TextView lbReasonCode2 = (TextView) lyReason
                            .findViewById(R.id.lbReasonCode2);
                    TextView lbAmount2 = (TextView) lyReason
                            .findViewById(R.id.lbAmount2);
                    TextView lbDescription2 = (TextView) lyReason
                            .findViewById(R.id.lbDescription2);
                    TextView lbClient = (TextView) lyReason
                            .findViewById(R.id.lbClient);
                    final ListView lvAdding = (ListView) lyReason
                            .findViewById(R.id.lvPendingDraft);
                    Button btnConfirm = (Button) lyReason
                            .findViewById(R.id.btn02);
                    actvClient = (AutoCompleteTextView) lyReason
                            .findViewById(R.id.actv01);
                    lvAdding.setVisibility(View.GONE);
                    actvClient
                            .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                                @Override
                                public void onFocusChange(View arg0, boolean focus) {
                                    if (focus) {
                                        actvClient.selectAll();
                                        actvClient.setSelectAllOnFocus(true);
                                    }
                                }
                            });
                    // Position captured for the nested listeners, which use it to index both data
                    // and listdata.
                    final int crrntPosi = position;
                    String strSelectInvoice = data.get(crrntPosi).get("invno");
                    // Clients offered for this invoice. A typed client must equal one of these
                    // exactly, or be left blank.
                    aryClient = EchoPlusApp.getInstance().getARDB().getClientByInvoice(strSelectInvoice);
                    if (aryClient != null) {
                        ArrayAdapter<String> arrayClient = new ArrayAdapter<String>(NewArCollection.this,
                                android.R.layout.simple_list_item_1, aryClient);
                        actvClient.setAdapter(arrayClient);
                    }
                    actvClient.setSingleLine(true);
                    actvClient.setThreshold(1);
                    actvClient.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    lbRFD.setText(getString(R.string.reasonfordeduction));
                    lbReasonCode.setText(getString(R.string.reasoncode));
                    lbDeduction.setText(getString(R.string.deduction) + " ("
                            + currency_code + ")");
                    lbAmount.setText(getString(R.string.amount) + " ("
                            + currency_code + ")");
                    lbBalance.setText(getString(R.string.balance) + " ("
                            + currency_code + ")");
                    lbDescription.setText(getString(R.string.description));
                    lbReasonCode2.setText(getString(R.string.reasoncode));
                    lbAmount2.setText(getString(R.string.amount) + " ("
                            + currency_code + ")");
                    lbDescription2.setText(getString(R.string.description));
                    lbClient.setText(getString(R.string.client));
                    tvBalance = (TextView) lyReason.findViewById(R.id.tvBalance);
                    final TextView tvPopUp = (TextView) lyReason
                            .findViewById(R.id.tvPopUp);
                    tvPopUp.setText(getString(R.string.popupDeduction));

                    etDescription = (EditText) lyReason
                            .findViewById(R.id.etDescription);
                    etDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    final EditText etDeduction = (EditText) lyReason
                            .findViewById(R.id.etDeduction);
                    // The starting deduction is outstanding minus the current collection, with
                    // commas stripped; for example, "1,000.00" less "850.00" gives 150.00, which
                    // also starts as the balance.
                    Double deduction = Double.parseDouble(tvOutstandingAmount
                            .getText().toString().replace(",", ""))
                            - Double.parseDouble(etCollectionCopy.getText()
                            .toString().replace(",", ""));
                    etDeduction.setText(cls_format.formatCurrency(deduction));
                    tvBalance.setText(cls_format.formatCurrency(deduction));
                    etAmount = (EditText) lyReason.findViewById(R.id.etAmount);
                    etAmount.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    etInvoiceOrDebitNote = (EditText) lyReason
                            .findViewById(R.id.etInvoiceOrDebitNote);
                    spReasonCode = (Spinner) lyReason.findViewById(R.id.spn01);
                    spinner_item = new ArrayList<String>();
                    listReasonItem = new ArrayList<HashMap<Object, String>>();
                    btnAdd = (Button) lyReason.findViewById(R.id.btnAdd);
                    btnSave = (Button) lyReason.findViewById(R.id.btnSave);
                    btnConfirm.setVisibility(View.GONE);

                    // Reason names for this row's cash bonus, with the select prompt inserted at
                    // position 0.
                    ArrayList<HashMap<Object, String>> reasonCodeList = EchoPlusApp.getInstance().getARDB().getReasonCodeList(strCashBonus);
                    for (int i = 0; i < reasonCodeList.size(); i++) {
                        spinner_item.add(reasonCodeList.get(i).get("reason_name"));
                    }
                    spinner_item.add(0, getString(R.string.ar_dpselect));
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            NewArCollection.this,
                            android.R.layout.simple_spinner_item, spinner_item
                    );
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spReasonCode.setAdapter(adapter);
                    spReasonCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // With a cash bonus, selecting position 0 fills the amount with the
                            // bonus value.
                            if ((strCashBonus .trim().length() > 0) &&  (position == 0)){
                                etAmount.setText(strCashBonus);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }

                    });

                    final ListView lvAddingCopy = lvAdding;
                    // When the deduction field loses focus, blank or "." becomes 0.00. The
                    // collection is recomputed as outstanding minus deduction and saved with an
                    // empty reason, earlier reason lines are reset, and the balance is recomputed
                    // as the deduction minus each listed line.
                    etDeduction
                            .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View arg0,
                                                          boolean focus) {
                                    if (!focus) {

                                        String userInput = etDeduction.getText()
                                                .toString();

                                        if ((userInput.equals(".")) | (userInput.equals("")))
                                            etDeduction.setText("0.00");
                                        else {
                                            etDeduction.setText(cls_format.formatCurrency(Double.parseDouble(userInput)));
                                        }

                                        // For example, outstanding 1,000.00 and deduction 150.00
                                        // set the collection to 850.00.
                                        etCollectionCopy.setText(cls_format.formatTwoDecimal(Double.parseDouble(tvOutstandingAmount.getText().toString().replace(",", "")) - Double.parseDouble(etDeduction.getText().toString().replace(",", ""))
                                        ));
                                        tvReasonPartialCopy.setText("");
                                        listdata.get(crrntPosi).put("reason", "");
                                        listdata.get(crrntPosi)
                                                .put("collection",
                                                        etCollectionCopy.getText().toString()
                                                )
                                        ;
                                        EchoPlusApp.getInstance().getARDB().updateSummary(etCollectionCopy.getText().toString().replace(",", ""), "", strSelectedCst, data.get(crrntPosi).get("type"), data.get(crrntPosi).get("invno"), strSelectedCompanyCode, data.get(crrntPosi).get("cnno")
                                        );
                                        EchoPlusApp.getInstance().getARDB().resetDeductionTempData(strSelectedCst, data.get(crrntPosi).get("type"), data.get(crrntPosi).get("invno")
                                        );
                                        tvBalance.setText(etDeduction.getText().toString());

                                        if (lvAddingCopy.getAdapter() != null) {
                                            for (int i = 0; i < lvAddingCopy.getAdapter().getCount(); i++) {
                                                HashMap<Object, String> hashmap = (HashMap<Object, String>)
                                                        lvAddingCopy.getAdapter().getItem(i);
                                                tvBalance.setText(cls_format.formatTwoDecimal(Double.parseDouble(tvBalance.getText().toString().replace(",", ""))
                                                        - Double.parseDouble(hashmap.get("amount").replace(",", ""))
                                                )
                                                );
                                            }
                                        }

                                    } else {
                                        // On focus, commas are removed for editing.
                                        String userInput = etDeduction.getText()
                                                .toString();
                                        etDeduction
                                                .setText(cls_format.formatTwoDecimal(userInput.replace(",", "")));
                                    }
                                }
                            });

                    // Clamps the deduction. With non-negative outstanding, any deduction larger
                    // than it is replaced by the outstanding value, so 1,200 against 1,000 becomes
                    // "1000.0". The replacement re-runs this watcher, which then finds the value
                    // within range.
                    etDeduction.addTextChangedListener(new TextWatcher() {
                        int currentlength = 0;

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {


                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable arg0) {
                            double os_value = Double.parseDouble(tvOutstandingAmount.getText().toString().replace(",", ""))
                            ;
                            String co = etDeduction.getText().toString();
                            if (co.length() > 0) {
                                double co_value = Double.parseDouble(co
                                        .replace(",", ""));
                                if (os_value >= 0) {
                                    if (os_value - co_value < 0) {
                                        etDeduction.setText("" + os_value);
                                    }
                                } else {
                                    // With negative outstanding, any nonzero deduction above that
                                    // value is replaced by it.
                                    if ((co_value != 0) & (co_value > os_value))
                                        etDeduction.setText("" + os_value);
                                }
                            }

                        }

                    });

                    // Leaving the amount field formats it, with blank, "." or unparsable input
                    // becoming 0.00. Entering it strips commas and selects all.
                    etAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View arg0, boolean focus) {
                            if (!focus) {

                                String userInput = etAmount.getText()
                                        .toString();
                                boolean equals = userInput.equals(".");
                                if ((userInput.equals("") | equals))
                                    etAmount.setText("0.00");
                                else {
                                    try {
                                        etAmount.setText(cls_format.formatCurrency(Double.parseDouble(userInput)));
                                    } catch (NumberFormatException e) {
                                        etAmount.setText("0.00");
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                String userInput = etAmount.getText().toString();
                                etAmount.setText(cls_format.formatTwoDecimal(userInput.replace(",", "")));
                                etAmount.selectAll();
                                etAmount.setSelectAllOnFocus(true);
                            }
                        }
                    });

                    if (data.get(crrntPosi).get("reason").length() > 0) {
                        tvBalance.setText("0.00");
                        List<HashMap<Object, String>> tempdata = EchoPlusApp.getInstance().getARDB().getTempReasonData(strSelectedCst, data.get(crrntPosi).get("type"), data.get(crrntPosi).get("invno"));
                        for (int i = 0; i < tempdata.size(); i++) {
                            HashMap<Object, String> hashmap = new HashMap<>();

                            hashmap.put("reason", tempdata.get(i).get("reason")
                            );
                            hashmap.put("amount",
                                    cls_format.formatCurrency(Double.parseDouble(tempdata.get(i).get("amount")))
                            );
                            hashmap.put("description", tempdata.get(i).get("description"));
                            hashmap.put("client", tempdata.get(i).get("client"));
                            hashmap.put("inv_no", tempdata.get(i).get("inv_no"));
                            listReasonItem.add(hashmap);
                            spReasonCode
                                    .setSelection(getIndex(
                                            spReasonCode,
                                            tempdata.get(i).get("reason")
                                    )
                                    );
                            etDescription.setText(tempdata.get(i).get("description"));
                            etAmount.setText(cls_format.formatCurrency(Double.parseDouble(tempdata.get(i).get("amount"))));
                            actvClient.setText(tempdata.get(i).get("client"));
                            // itemAmount ends up holding the last loaded line's amount.
                            itemAmount = Double.parseDouble(tempdata.get(i).get("amount").toString().replace(",", ""));
                        }
                        itemposition = 0;
                        btnAdd.setVisibility(View.GONE);
                        btnSave.setVisibility(View.VISIBLE);
                        lvAddingCopy.setAdapter(new reasonPartialAdapter(
                                listReasonItem
                        ));
                    } else {
                        btnAdd.setVisibility(View.VISIBLE);
                        btnSave.setVisibility(View.GONE);
                    }

                    btnAdd.setText(getString(R.string.saveandclose));

                    final ListView lvAddingRef = lvAddingCopy;
                    final Button btnConfirmCopy = btnConfirm;
                    // Adds the first reason line and then confirms. It requires that no line
                    // exists yet, that the deduction text equals the formatted amount, that the
                    // amount is not all zeros, that a reason is selected, and that the client is
                    // blank or an exact suggestion.
                    btnAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (listReasonItem.size() > 0) {

                                return;
                            }
                            try {
                                if (!etDeduction.getText().toString().trim()
                                        .equals(cls_format.formatCurrency(Double.parseDouble(etAmount.getText().toString().replace(",", "").trim()))))
                                    return;
                            } catch (NumberFormatException e2) {
                                e2.printStackTrace();
                            }
                            try {
                                // Removing zeros and dots from "0.00" leaves nothing, so it is
                                // rejected, while "10.00" leaves "1" and is accepted.
                                if (etAmount.getText().toString().trim()
                                        .replace("0", "")
                                        .replace(".", "").length() == 0) {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (spReasonCode.getSelectedItemPosition() == 0) {

                                return;
                            }
                            HashMap<Object, String> hashmap = new HashMap<Object, String>();
                            String reason = "";
                            if (spReasonCode.getSelectedItem() != null) {
                                reason = spReasonCode.getSelectedItem()
                                        .toString();
                            }

                            String client_code = "";
                            Boolean datamatch = false;
                            // A blank client counts as a match and is stored as an empty code.
                            if (actvClient.getText().toString().length() > 0) {
                                for (int i = 0; aryClient != null && i < aryClient.length; i++) {

                                    if (actvClient.getText().toString()
                                            .equals(aryClient[i])) {
                                        datamatch = true;
                                        String[] client = actvClient.getText()
                                                .toString().split(" ");
                                        // The client code is the text before the first space of
                                        // the chosen suggestion.
                                        client_code = client[0];
                                    }
                                }
                            } else {
                                datamatch = true;
                            }
                            if (datamatch == false) {

                                tvPopUp.setVisibility(View.VISIBLE);
                                tvPopUp.setText(getString(R.string.popupWrongClient));
                            } else {
                                etDeduction.setFocusable(false);
                                etAmount.setFocusable(false);
                                NumberFormat.getNumberInstance(Locale.UK);
                                double value_input = Double.parseDouble(etAmount
                                        .getText().toString().replace(
                                                ",",
                                                ""
                                        ));
                                // The new balance is the old balance minus this line's amount.
                                double balance = Double.parseDouble(tvBalance
                                        .getText().toString().replace(",", "")
                                ) - value_input;
                                tvBalance.setText(cls_format.formatCurrency(balance))
                                ;
                                hashmap.put("reason", reason);
                                hashmap.put("amount", etAmount.getText().toString());
                                hashmap.put("description", etDescription.getText().toString());
                                hashmap.put("client", client_code);
                                hashmap.put("inv_no", etInvoiceOrDebitNote.getText().toString());
                                listReasonItem.add(hashmap);
                                lvAddingRef.setAdapter(new reasonPartialAdapter(listReasonItem));
                                etDeduction.setFocusable(true);
                                etAmount.setFocusable(true);
                                etDeduction.setFocusableInTouchMode(true);
                                etAmount.setFocusableInTouchMode(true);
                                etAmount.requestFocus();
                                etAmount.setText("");
                                etDescription.setText("");
                                tvPopUp.setText(getString(R.string.popupDeduction));
                                tvPopUp.setVisibility(View.INVISIBLE);
                                actvClient.setText("");
                                etInvoiceOrDebitNote.setText("");
                                // Runs confirm, which closes the dialog only when the balance has
                                // reached zero.
                                btnConfirmCopy.callOnClick();
                            }

                        }
                    });

                    // Rewrites the line at itemposition. The balance becomes balance minus the new
                    // amount plus the old one; for example, balance 0 with the line changed from
                    // 150 to 100 gives 50, so confirm then refuses.
                    btnSave.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            String reason = "";

                            if (etAmount.getText().toString().trim().equals(""))
                                etAmount.setText("0.00");
                            // As in add, the deduction text must equal the formatted amount.
                            if (!etDeduction.getText().toString().trim()
                                    .equals(cls_format.formatCurrency(Double
                                            .parseDouble(etAmount.getText().toString()
                                                    .replace(",", "").trim()
                                            ))
                                    )
                            )
                                return;

                            if (spReasonCode.getSelectedItem() != null) {
                                reason = spReasonCode.getSelectedItem()
                                        .toString();
                            }

                            String client_code = "";
                            Boolean datamatch = false;
                            if (actvClient.getText().toString().length() > 0) {
                                for (int i = 0; aryClient != null && i < aryClient.length; i++) {

                                    if (actvClient.getText().toString()
                                            .equals(aryClient[i])) {
                                        datamatch = true;
                                        String[] client = actvClient.getText()
                                                .toString().split(" ");
                                        client_code = client[0];
                                    }
                                }
                            } else {
                                datamatch = true;
                            }
                            if (datamatch == false) {

                                tvPopUp.setVisibility(View.VISIBLE);
                                tvPopUp.setText(getString(R.string.popupWrongClient));
                            } else {
                                etDeduction.setFocusable(false);
                                etAmount.setFocusable(false);
                                NumberFormat.getNumberInstance(Locale.UK);
                                double value_input = Double.parseDouble(etAmount.getText().toString().replace(",", ""));
                                double balance = Double.parseDouble(tvBalance.getText().toString().replace(",", ""))
                                        - value_input + itemAmount;
                                tvBalance.setText(cls_format.formatCurrency(balance));
                                listReasonItem.get(itemposition).put(
                                        "reason",
                                        reason
                                );
                                listReasonItem.get(itemposition).put(
                                        "amount",
                                        etAmount.getText().toString()
                                );
                                listReasonItem.get(itemposition).put(
                                        "description",
                                        etDescription.getText().toString()
                                );
                                listReasonItem.get(itemposition).put("client",
                                        client_code);
                                listReasonItem.get(itemposition).put("inv_no",
                                        etInvoiceOrDebitNote.getText().toString());

                                lvAddingRef.setAdapter(new reasonPartialAdapter(
                                        listReasonItem
                                ));
                                etDeduction.setFocusable(true);
                                etAmount.setFocusable(true);
                                etDeduction.setFocusableInTouchMode(true);
                                etAmount.setFocusableInTouchMode(true);
                                etAmount.requestFocus();
                                etAmount.setText("");
                                etDescription.setText("");
                                tvPopUp.setText(getString(R.string.popupDeduction));
                                tvPopUp.setVisibility(View.INVISIBLE);
                                actvClient.setText("");
                                etInvoiceOrDebitNote.setText("");
                                btnConfirmCopy.callOnClick();
                            }

                        }

                    });
                    btnConfirmCopy.setText(getString(R.string.saveandclose));
                    final AlertDialog dialogCopy = dialog;
                    // Confirms only a zero balance. With the ar_line_partial_lock setting, a row
                    // whose collection is 0 is refused. The reason lines are joined into text like
                    // "Reason (code 150.00)[Client-INV1]" with newlines, and that text and the
                    // collection are saved to listdata and updateSummary.
                    btnConfirmCopy.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String strBalance = tvBalance.getText().toString();
                            // Any nonzero balance keeps the dialog open and shows the deduction
                            // prompt.
                            if (Double.parseDouble(strBalance.replace(",", "")) == 0) {
                                if( (cls_variable.retrieveLockSetting("ar_line_partial_lock")) &&
                                        Double.parseDouble(
                                                data
                                                        .get(crrntPosi)
                                                        .get("collection")
                                                        .replace(",", "")) == 0){
                                    tvPopUp.setText(getString(R.string.popupFullCollection));
                                    tvPopUp.setVisibility(View.VISIBLE);
                                    return;
                                }
                                dialogCopy.dismiss();

                                String reason = "";


                                String strOpenBracket = "[";
                                String strCloseBracket = "]";

                                // Lines before the last get an extra "-" between client and
                                // invoice. The bracket strings are shared across iterations, so
                                // once a line has no client and no invoice, brackets are dropped
                                // for the lines after it too.
                                if (listReasonItem.size() > 1) {
                                    for (int i = 0; i < listReasonItem.size(); i++) {
                                        if (i != listReasonItem.size() - 1) {
                                            String strClientName = EchoPlusApp.getInstance().getARDB().getClientName(listReasonItem.get(i).get("client").toString());
                                            String strInvNo = listReasonItem.get(i).get("inv_no").toString();
                                            if ((strClientName.trim().equals("")) & (strInvNo.trim().equals(""))) {
                                                strOpenBracket = "";
                                                strCloseBracket = "";
                                            }
                                            if (strClientName.trim().length() != 0)
                                                strClientName = strClientName + "-";
                                            reason = reason + listReasonItem.get(i).get("reason").toString() + " (" + currency_code + " " + listReasonItem.get(i).get("amount") + ")" + strOpenBracket + strClientName + "-"
                                                    + strInvNo + strCloseBracket + "\n";
                                        } else if (listReasonItem != null
                                                && listReasonItem.size() > 0) {
                                            String strClientName = EchoPlusApp.getInstance().getARDB().getClientName(listReasonItem.get(i).get("client").toString());
                                            String strInvNo = listReasonItem.get(i).get("inv_no").toString();
                                            if ((strClientName.trim().equals("")) & (strInvNo.trim().equals("")))
                                            {
                                                strOpenBracket = "";
                                                strCloseBracket = "";
                                            }
                                            if (strClientName.trim().length() != 0)
                                                strClientName = strClientName + "-";
                                            reason = reason + listReasonItem.get(i).get("reason").toString() + " (" + currency_code + " " + listReasonItem.get(i).get("amount") + ")" + strOpenBracket + strClientName + strInvNo + strCloseBracket;
                                        }
                                    }
                                }
                                else
                                {
                                    if (listReasonItem != null
                                            && listReasonItem.size() > 0) {
                                        String strClientName = EchoPlusApp.getInstance().getARDB().getClientName(listReasonItem.get(0).get("client").toString());
                                        String strInvNo = listReasonItem.get(0).get("inv_no").toString();
                                        if ((strClientName.trim().equals("")) & (strInvNo.trim().equals("")))
                                        {
                                            strOpenBracket = "";
                                            strCloseBracket = "";
                                        }
                                        if (strClientName.trim().length() != 0)
                                            strClientName = strClientName + "-";
                                        reason = reason + listReasonItem.get(0).get("reason").toString() + " (" + currency_code + " " + listReasonItem.get(0).get("amount") + ")" + strOpenBracket + strClientName + strInvNo + strCloseBracket;
                                    }
                                }

                                // Setting the reason text before clearing focus means the
                                // collection field's focus listener saves with the new reason.
                                tvReasonPartialCopy.setText(reason);
                                etCollectionCopy.clearFocus();
                                listdata.get(crrntPosi).put("reason", tvReasonPartialCopy.getText().toString());
                                listdata.get(crrntPosi).put("collection", etCollectionCopy.getText().toString());
                                EchoPlusApp.getInstance().getARDB().updateSummary(etCollectionCopy.getText().toString().replace(",", ""), reason, strSelectedCst, data.get(crrntPosi).get("type"), data.get(crrntPosi).get("invno"), strSelectedCompanyCode, data.get(crrntPosi).get("cnno"));

                                // Earlier lines are reset before the current ones are inserted,
                                // numbered from 1.
                                EchoPlusApp.getInstance().getARDB().resetDeductionTempData(strSelectedCst, data.get(crrntPosi).get("type"), data.get(crrntPosi).get("invno"));
                                for (int i = 0; i < listReasonItem.size(); i++) {
                                    ContentValues cv = new ContentValues();
                                    cv.put("line_no", String.valueOf(i + 1));
                                    cv.put("ar_customer", strSelectedCst);
                                    cv.put("ar_type", data.get(crrntPosi).get("type"));
                                    cv.put("ar_inv_no", data.get(crrntPosi).get("invno"));
                                    cv.put("ar_reason", listReasonItem.get(i).get("reason").toString());
                                    cv.put("ar_amount", listReasonItem.get(i).get("amount").toString().replace(",",""));
                                    cv.put("ar_description", listReasonItem.get(i).get("description").toString());
                                    cv.put("ar_client", listReasonItem.get(i).get("client").toString());
                                    cv.put("ar_inv_or_debit_no", listReasonItem.get(i).get("inv_no").toString());

                                    try {
                                        EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_REASON_PARTIAL", cv);
                                    } catch (Exception e) {
                                        Log.e("btnDeductionConfirm", e.toString());
                                    }
                                }

                            } else {
                                tvPopUp.setText(getString(R.string.popupDeduction));
                                tvPopUp.setVisibility(View.VISIBLE);
                            }
                            // Runs on every confirm press, whether or not the dialog closed.
                            recalculateOutstandingCollection();

                        }
                    });

                    Button close = (Button) lyReason.findViewById(R.id.btn03);
                    // With the ar_mand_reason setting, the cancel button is hidden.
                    if (cls_variable.retrieveLockSetting("ar_mand_reason")) {
                        close.setVisibility(View.GONE);
                    }
                    close.setText(getString(R.string.arcancel));
                    close.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialogCopy.dismiss();
                        }
                    });
                }
            });
            // The deduction button shows only for a checked row whose collection text differs from
            // its outstanding text.
            if (!tvCollection.getText().toString()
                    .equals(tvOutstandingCopy.getText().toString())
                    && checkBox.isChecked()) {
                imgButtonRef.setVisibility(View.VISIBLE);
            } else {
                imgButtonRef.setVisibility(View.INVISIBLE);
            }
            EditText etCollectionTarget;

            // For rows marked "1" or "2", invoices show the editable amount and other types the
            // read-only one; a negative "2" amount is shown read-only as well.
            if (data.get(position).get(strCheckKey) != null) {
                String strItemType = data.get(position).get(strTypeKey).toString().trim();
                if (data.get(position).get(strCheckKey).equals("2")) {
                    checkBox.setChecked(true);
                    if (strItemType.equals("Invoice")) {
                        tvCollection.setVisibility(View.GONE);
                        etCollectionTarget = etCollectionCopy;
                        etCollectionTarget.setVisibility(View.VISIBLE);
                    } else {
                        etCollectionTarget = etCollectionCopy;
                        tvCollection.setVisibility(View.VISIBLE);
                        etCollectionTarget.setVisibility(View.GONE);
                    }
                    etCollectionTarget.setText(tvCollection.getText().toString());
                    if (Double.parseDouble(etCollectionTarget.getText().toString().replace(",", "")) < 0) {
                        etCollectionTarget.setVisibility(View.GONE);
                        tvCollection.setText(etCollectionTarget.getText().toString());
                        tvCollection.setVisibility(View.VISIBLE);
                    }
                } else if (data.get(position).get(strCheckKey).equals("1")) {
                    checkBox.setChecked(true);
                    if (strItemType.equals("Invoice")) {
                        tvCollection.setVisibility(View.GONE);
                        etCollectionTarget = etCollectionCopy;
                        etCollectionTarget.setVisibility(View.VISIBLE);
                    } else {
                        etCollectionTarget = etCollectionCopy;
                        tvCollection.setVisibility(View.VISIBLE);
                        etCollectionTarget.setVisibility(View.GONE);
                    }
                    etCollectionTarget.setText(tvCollection.getText().toString());
                } else {
                    etCollectionTarget = etCollectionCopy;
                }
            }else {
                etCollectionTarget = etCollectionCopy;
            }
            // OnCheckListener
            final EditText etCollectionWatched = etCollectionTarget;
            final EditText etCollectionRef = etCollectionTarget;
            final TextView tvCollectionRef = tvCollection;
            // Ticking a row marks it "1", resets its collection to outstanding, removes its line
            // reasons, marks it checked in the database by invoice number (or CN number for other
            // types), and adds its amount to the running total and counters. Unticking asks first.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                    if (isChecked) {
                        String strItemType = data.get(position).get(strTypeKey).toString().trim();
                        // An already ticked row is ignored; a committed "2" row goes through the
                        // full tick path.
                        if (data.get(position).get(strCheckKey).equals("1")) {
                            return;
                        } else {
                            data.get(position).put(
                                    strCheckKey, "1"
                            );
                            data.get(position)
                                    .put("collection",
                                            tvOutstandingCopy.getText().toString()
                                    )
                            ;
                            EchoPlusApp
                                    .getInstance()
                                    .getARDB()
                                    .removeLinePartialReasonCodes(
                                            strSelectedCst,
                                            data.get(position).get("invno")
                                    );
                            if (strItemType.equals("Invoice")) {
                                EchoPlusApp
                                        .getInstance()
                                        .getARDB()
                                        .updateArCheckAsCheck(
                                                data.get(position).get("invno")
                                        )
                                ;
                            } else {
                                EchoPlusApp
                                        .getInstance()
                                        .getARDB()
                                        .updateArCheckAsCheck(
                                                data.get(position).get("cnno")
                                        )
                                ;
                            }
                            etCollectionRef.setVisibility(View.VISIBLE);
                            etCollectionRef.setText(etCollectionRef.getText()
                                    .toString());
                            imgButtonRef.setEnabled(true);
                            tvCollectionRef.setVisibility(View.GONE);

                            // Adds the row's amount to the running total; for example, 500.00 plus
                            // "250.00" gives 750.00.
                            dblCollectionAmount = dblCollectionAmount
                                    + Double.parseDouble(etCollectionRef
                                    .getText().toString()
                                    .replace(",", ""));
                            tvTotalCollection.setText(cls_format.formatCurrency(dblCollectionAmount)
                            );
                            if (Double.parseDouble(etCollectionRef.getText().toString().replace(",", "")) < 0) {

                                etCollectionRef.setVisibility(View.GONE);
                                tvCollectionRef.setText(etCollectionRef.getText()
                                        .toString());
                                tvCollectionRef.setVisibility(View.VISIBLE);
                            }
                            // The type decides the final view: invoices stay editable and other
                            // types read-only, which overrides the negative-amount choice above.
                            if (strItemType.equals("Invoice")) {

                                tvCollectionRef.setVisibility(View.GONE);
                                etCollectionRef.setVisibility(View.VISIBLE);
                            } else {

                                tvCollectionRef.setVisibility(View.VISIBLE);
                                etCollectionRef.setVisibility(View.GONE);
                            }
                            if (strItemType.trim().equals("Invoice")) {

                                intInvoicesChecked = intInvoicesChecked + 1;
                            } else if (strItemType.equals("Credit Note")) {

                                intCNChecked = intCNChecked + 1;
                            } else if (strItemType.equals("Debit Note")) {

                                intDNChecked = intDNChecked + 1;
                            }
                            tvTotalInvoiceSelected.setText("INV ("
                                    + intInvoicesChecked + ") CN ("
                                    + intCNChecked + ") DN ("
                                    + intDNChecked + ")");
                            // The feedback icon hides while the row is ticked.
                            imgFeedbackCopy.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (data.get(position).get(strCheckKey).equals("0")) {
                            return;
                        } else {
                            // The box is re-ticked until the user answers, so a declined untick
                            // leaves the row as it was.
                            checkBox.setChecked(true);

                            AlertDialog alertDialog = new AlertDialog.Builder(
                                    NewArCollection.this).create();

                            alertDialog.setTitle(getString(R.string.notice));

                            alertDialog
                                    .setMessage(getString(R.string.uncheckNotice));

                            // Setting OK Button
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                    getString(R.string.yes2),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which
                                        ) {

                                            // Net effect with the later subtraction: the row's
                                            // current collection leaves the total. For example,
                                            // total 750 with current 250 and outstanding 300 gives
                                            // 750-250+300=800, then 800-300=500.
                                            dblCollectionAmount = dblCollectionAmount
                                                    - Double.parseDouble(etCollectionRef
                                                    .getText().toString()
                                                    .replace(",", ""))
                                                    + Double.parseDouble(listdata
                                                    .get(position)
                                                    .get("outstdamount").replace(
                                                            ",",
                                                            ""
                                                    )
                                            );
                                            // Restores the summary item with the outstanding
                                            // amount, commas stripped.
                                            EchoPlusApp
                                                    .getInstance()
                                                    .getARDB()
                                                    .updateSummary2(
                                                            data.get(
                                                                    position).get("outstdamount")
                                                            .replace(",",
                                                                    ""
                                                            ),
                                                            strSelectedCst,
                                                            data.get(
                                                                    position
                                                            ).get("type"),
                                                            data.get(
                                                                    position
                                                            ).get("invno"),
                                                            strSelectedCompanyCode,
                                                            data.get(
                                                                    position
                                                            ).get("cnno"))
                                            ;
                                            listdata.get(position).put(
                                                    strCheckKey, "0"
                                            );
                                            if (data.get(position).get("type")
                                                    .equals("Invoice")) {
                                                EchoPlusApp
                                                        .getInstance()
                                                        .getARDB()
                                                        .updateArCheckAsUncheck(
                                                                data.get(
                                                                        position
                                                                ).get("invno")
                                                        );

                                            } else {
                                                EchoPlusApp
                                                        .getInstance()
                                                        .getARDB()
                                                        .updateArCheckAsUncheck(
                                                                data.get(
                                                                        position
                                                                ).get("cnno")
                                                        );

                                            }
                                            etCollectionRef.setText(listdata
                                                    .get(position
                                                    )
                                                    .get("outstdamount")
                                                    .replace(",", ""));
                                            // Re-enters the listener, which returns at once
                                            // because the row is now "0".
                                            checkBox.setChecked(false);
                                            etCollectionRef
                                                    .setVisibility(View.INVISIBLE);
                                            tvCollectionRef
                                                    .setVisibility(View.GONE);
                                            dblCollectionAmount = dblCollectionAmount
                                                    - Double.parseDouble(etCollectionRef
                                                    .getText().toString()
                                                    .replace(",", ""));
                                            tvTotalCollection
                                                    .setText(cls_format.formatCurrency(dblCollectionAmount)
                                                    );

                                            etCollectionRef.clearFocus();
                                            dialog.dismiss();
                                            String strItemType = data.get(position).get(strTypeKey)
                                                    .toString().trim();
                                            if (strItemType.trim().equals(
                                                    "Invoice"
                                            )
                                            ) {
                                                // Counters never go below zero.
                                                if (intInvoicesChecked > 0)
                                                    intInvoicesChecked = intInvoicesChecked - 1;
                                            } else if (strItemType
                                                    .equals("Credit Note")
                                            ) {
                                                if (intCNChecked > 0)
                                                    intCNChecked = intCNChecked - 1;
                                            } else if (strItemType
                                                    .equals("Debit Note")
                                            ) {
                                                if (intDNChecked > 0)
                                                    intDNChecked = intDNChecked - 1;
                                            }
                                            tvTotalInvoiceSelected.setText("INV (" + intInvoicesChecked
                                                                    + ") CN (" + intCNChecked
                                                                    + ") DN (" + intDNChecked + ")"
                                            );
                                        }
                                    }
                            );

                            // Setting Cancel Button
                            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                                    getString(R.string.no2),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which
                                        ) {
                                            dialog.dismiss();
                                        }
                                    }
                            );

                            // Showing Alert Message
                            alertDialog.show();
                            // Shown as soon as the question appears, not after the answer.
                            if (!data.get(position).get("type").equals("Credit Note"))
                                imgFeedbackCopy.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // Even rows get the grey background.
            if (position % 2 == 0) {
                rowView.setBackgroundColor(Color.parseColor("#dddddd"));
            }
            // The amount field that these listeners watch is the same etCollection for every row
            // type.
            final EditText fetCollectionCopy = etCollectionWatched;
            etCollectionWatched
                    .setOnEditorActionListener(new EditText.OnEditorActionListener() {

                                                   @Override
                                                   public boolean onEditorAction(
                                                           TextView v,
                                                           int actionId,
                                                           KeyEvent event
                                                   ) {
                                                       // Done clears focus, which triggers the focus
                                                       // listener's save, and hides the keyboard.
                                                       if (actionId == EditorInfo.IME_ACTION_DONE) {
                                                           fetCollectionCopy.clearFocus();
                                                           InputMethodManager imm = (InputMethodManager) NewArCollection.this
                                                                   .getSystemService(INPUT_METHOD_SERVICE);
                                                           imm.hideSoftInputFromWindow(fetCollectionCopy
                                                                           .getWindowToken(),
                                                                   0
                                                           );

                                                           return true;
                                                       }
                                                       return false;
                                                   }
                                               }
                    );
            fetCollectionCopy
                    .addTextChangedListener(new TextWatcher() {
                        int currentlength = 0;

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                            // Blank or "." becomes 0.00; the setText re-enters this watcher with a
                            // parseable value.
                            if (fetCollectionCopy.getText().toString()
                                    .equals("")
                                    | fetCollectionCopy.getText().toString()
                                    .equals(".")) {
                                fetCollectionCopy.setText("0.00");
                            }
                            // While the user is typing, the amounts in the reason text are added
                            // to the typed value. If that sum differs from outstanding, the
                            // reasons are discarded. For example, 850 typed with "Reason (code
                            // 150.00)" sums to 1,000 and keeps the reason when outstanding is
                            // 1,000.
                            if (fetCollectionCopy.isFocused()) {
                                double currentamount = Double
                                        .parseDouble(fetCollectionCopy.getText()
                                                .toString());
                                if (tvReasonPartialCopy.length() > 0) {
                                    String[] reason = tvReasonPartialCopy
                                            .getText().toString().split("\n");
                                    for (int i = 0; i < reason.length; i++) {
                                        String[] amount = reason[i].split(" - ");
                                        String strAmountUnFormatted = amount[amount.length - 1].replace(",", "");
                                        String strCurrency = currency_code;
                                        // Each reason line is split on the currency code, and the
                                        // text up to ")" is the amount.
                                        String[] strSplitX = strAmountUnFormatted.split(strCurrency);
                                        String strValue = strSplitX[1].substring(0, strSplitX[1].indexOf(")"));
                                        currentamount += Double
                                                .parseDouble(strValue.trim());
                                    }
                                }
                                if (currentamount != Double
                                        .parseDouble(tvOutstandingCopy
                                                .getText().toString().replace(
                                                        ",",
                                                        ""
                                                ))) {
                                    EchoPlusApp
                                            .getInstance()
                                            .getARDB()
                                            .resetDeductionTempData(
                                                    strSelectedCst,
                                                    data.get(position).get(
                                                            "type"),
                                                    data.get(position).get(
                                                            "invno"));
                                    tvReasonPartialCopy.setText("");
                                    data.get(position).put("reason", "");
                                    // reset reason code
                                    currentlength = fetCollectionCopy.length();
                                }
                            }
                            // A local total, only used to decide whether the deduction button
                            // shows.
                            double dblCollectionAmount = 0;
                            NumberFormat.getNumberInstance(Locale.UK);
                            if (fetCollectionCopy.length() > 0) {

                                dblCollectionAmount = Double
                                        .parseDouble(fetCollectionCopy
                                                .getText().toString()
                                                .replace(",", ""));
                            }
                            double dblOutstandingAmount = Double
                                    .parseDouble(tvOutstandingCopy.getText()
                                            .toString()
                                            .replace(",", ""));
                            // Any gap shows the deduction button; no gap hides it and clears the
                            // reason.
                            if (dblOutstandingAmount - dblCollectionAmount != 0) {
                                imgButtonRef.setVisibility(View.VISIBLE);
                            } else {
                                imgButtonRef.setVisibility(View.INVISIBLE);
                                tvReasonPartialCopy.setText("");
                                data.get(position).put("reason", "");
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // The same clamp as the deduction field: a collection is never allowed
                            // above a non-negative outstanding amount.
                            double os_value = Double.parseDouble(tvOutstandingCopy.getText().toString().replace(",", ""));
                            String co = fetCollectionCopy.getText().toString();
                            if (co.length() > 0) {
                                double co_value = Double.parseDouble(co
                                        .replace(",", ""));
                                if (os_value >= 0) {
                                    if (os_value - co_value < 0) {
                                        fetCollectionCopy.setText("" + os_value);
                                    }
                                } else {
                                    if ((co_value != 0) & (co_value > os_value))
                                        fetCollectionCopy.setText("" + os_value);
                                }
                            }
                        }
                    });
            // Focus gain subtracts the row's amount from the running total and focus loss adds it
            // back, so the total changes by the edit. For example, total 1,000 with a row of 300
            // drops to 700, and typing 250 then leaving brings it to 950.
            fetCollectionCopy
                    .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View arg0, boolean focus) {
                            if (!focus) {
                                String userInput="0.00" ;

                                if (fetCollectionCopy.length() > 0) {
                                    tvTotalCollection.setText(cls_format.formatCurrency(dblCollectionAmount= dblCollectionAmount
                                                            + Double.parseDouble(fetCollectionCopy.getText().toString().replace(",", ""))));

                                    userInput = fetCollectionCopy.getText().toString();
                                }
                                NumberFormat.getNumberInstance(Locale.UK);
                                if (!userInput.equals(".") && userInput.equals(""))
                                    userInput = "0.00";

                                // An all-zero amount, such as "0.00", is replaced by the full
                                // outstanding amount.
                                if (userInput.replace(",", "").replace("0", "")
                                        .replace(".", "").equals("")) {
                                    userInput = tvOutstandingCopy.getText()
                                            .toString().replace(",", "");
                                    fetCollectionCopy
                                            .setText(tvOutstandingCopy.getText().toString());
                                }

                                // The formatted amount is saved to data and to updateSummary
                                // together with the current reason text.
                                fetCollectionCopy
                                        .setText(cls_format.formatCurrency(Double.parseDouble(userInput)));
                                data.get(position).put("collection",
                                        fetCollectionCopy.getText().toString());
                                EchoPlusApp
                                        .getInstance()
                                        .getARDB()
                                        .updateSummary(
                                                fetCollectionCopy.getText().toString()
                                                        .replace(",", ""),
                                                tvReasonPartialCopy
                                                        .getText().toString(),
                                                strSelectedCst,
                                                data.get(position)
                                                        .get("type"),
                                                data.get(position)
                                                        .get("invno"),
                                                strSelectedCompanyCode, data
                                                        .get(position)
                                                        .get("cnno")
                                );
                                // With the ar_mand_reason setting, any remaining gap opens the
                                // deduction dialog at once.
                                if (cls_variable
                                        .retrieveLockSetting("ar_mand_reason")) {
                                    Double dblOutstandingAmount = Double
                                            .parseDouble(tvOutstandingCopy
                                                    .getText().toString()
                                                    .replace(",", ""));
                                    Double dblCollectionAmount = Double
                                            .parseDouble(fetCollectionCopy
                                                    .getText().toString()
                                                    .replace(",", ""));
                                    if (dblOutstandingAmount
                                            - dblCollectionAmount != 0) {
                                        imgButtonRef.callOnClick();
                                    }

                                }

                            } else {
                                // Entering the field takes the row out of the running total and
                                // shows a plain two-decimal number for editing.
                                tvTotalCollection.setText(cls_format.formatCurrency(NewArCollection.this.dblCollectionAmount= NewArCollection.this.dblCollectionAmount- Double.parseDouble(fetCollectionCopy.getText().toString().replace(",", ""))));
                                String userInput = fetCollectionCopy.getText().toString();
                                NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.UK);
                                double value_input = 0.0;
                                try {
                                    value_input = nf_in.parse(userInput.toString().replace(",","")).doubleValue();
                                } catch (ParseException e) {
                                    Log.e("1957", e.toString());
                                }
                                fetCollectionCopy.setText(cls_format.formatTwoDecimal(value_input));
                                fetCollectionCopy.selectAll();
                                fetCollectionCopy.setSelectAllOnFocus(true);
                            }
                        }
                    });

            // tvTotalAmount here is the row's own view. When the total differs from outstanding,
            // the invoice number becomes a blue link that downloads payment details.
            if (!tvTotalAmount
                    .getText()
                    .toString()
                    .equals(tvOutstandingCopy.getText().toString())) {
                tvInvNo.setText(Html.fromHtml("<u><font color='blue'>"
                                + data.get(position).get("invno") + "</font></u>"
                        ), TextView.BufferType.SPANNABLE
                )
                ;
                tvInvNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        inv_payment_dtl = data.get(position).get("invno");
                        new DownloadPaymentDtl().execute(new String[]{""});
                    }
                });
            }
            // Processing rows link to the processing-payment details instead.
            if (data.get(position).get("status")
                    .equals("Processing")) {
                tvInvNo.setText(Html.fromHtml("<u><font color='blue'>"
                                + data.get(position).get("invno") + "</font></u>"
                        ), TextView.BufferType.SPANNABLE
                )
                ;
                tvInvNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        inv_payment_dtl = data.get(position).get("invno");
                        new DownloadProcessingPaymentDtl()
                                .execute(new String[]{""});
                    }
                });
            }
            // Processing rows cannot be selected: the checkbox and the feedback icon are hidden.
            if (data.get(position).get("status")
                    .equals("Processing")) {
                checkBox.setVisibility(View.INVISIBLE);
                checkBox.setChecked(false);
                imgFeedback.setVisibility(View.INVISIBLE);
            }
            // On the first render of the last row the flag is raised, and on the second the
            // progress dialog is dismissed.
            if (position >= data.size() - 1) {
                if(blCloseDialog) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    try {
                        blCloseDialog=true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return rowView;
        }
	}

	/**
	 * Rows of the scan list showing each code, drawn black for status "0" and red otherwise, each
	 * with a remove button.
	 */
	public class myBarcodeAdapter extends BaseAdapter {
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		private static final String TAG_INVOICE_NO = "inv";
		private static final String TAG_STATUS = "status";
		private static final String TAG_TYPE = "type";

		public myBarcodeAdapter(ArrayList<HashMap<String, String>> map) {
			items = map;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int aItem) {
			return items.get(aItem);
		}

		public long getItemId(int aItem) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View v = null;
			HashMap<String, String> item = items.get(position);

			v = convertView;

			// Recycles a passed-in view and inflates only when none is given.
			if (v == null) {

				LayoutInflater li = LayoutInflater.from(parent.getContext());
				v = li.inflate(R.layout.frm_main_ar_barcode_list_item, parent,
						false);

			}

			String strBarcode, strStatus;
			strBarcode = item.get(TAG_INVOICE_NO);
			strStatus = item.get(TAG_STATUS);
			((TextView) v.findViewById(R.id.tvType)).setText("");

			((TextView) v.findViewById(R.id.tvBarcodeNo)).setText(strBarcode);

			ImageButton btnClear = (ImageButton) v
					.findViewById(R.id.btnRemoveBarcode);

			// items is the shared scan list, so removal also affects later checks and confirms.
			btnClear.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					items.remove(position);
					intTtlScanned = items.size();
					myBarcodeAdapter.this.notifyDataSetChanged();
				}
			});

			if (strStatus.equals("0")) {
				((TextView) v.findViewById(R.id.tvBarcodeNo))
						.setTextColor(Color.BLACK);
			} else {
				((TextView) v.findViewById(R.id.tvBarcodeNo))
						.setTextColor(Color.parseColor("#AB0F3C"));
			}

			return v;

		}
	}

	/**
	 * Fetches processing-payment details for inv_payment_dtl and shows them in a dialog. Without a
	 * connected network the result is "DISCONNECTED" and a notice is shown. A result that cannot
	 * be split into records also gives the notice.
	 */
	private class DownloadProcessingPaymentDtl extends
			AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			String result = "";

			try {

				Boolean connection = false;

				// Any one connected network counts as online.
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

				if (connectivityManager != null) {
					activeNetworkInfo = connectivityManager
							.getAllNetworkInfo();

					if (activeNetworkInfo != null) {

						for (NetworkInfo ni : activeNetworkInfo) {
							if (ni.isConnected()) {

								connection = true;

							}
						}

					}
				}

				if (connection){
					
					result = objComSvr.GetARProcssingPaymentDetail(inv_payment_dtl);
				} else {
					// Marker compared with in onPostExecute.
					result = "DISCONNECTED";
				}

			} catch (Throwable throwable) {

			}
			// A Throwable leaves the result empty; "" splits into one field, so the notice
			// appears.
			return result;

		}

		@Override
		protected void onPostExecute(String result) {

			// Dismisses the dialog created in onPreExecute.
			progressDialog.dismiss();

			if (!result.equals("DISCONNECTED")) {

				LayoutInflater inflater = getLayoutInflater();
				final View vOldPayment = inflater.inflate(
						R.layout.frm_main_ar_old_payment,
						(ViewGroup) findViewById(R.id.ll01));
				final Dialog oldPaymentDialog = new AlertDialog.Builder(
						NewArCollection.this).setView(
						vOldPayment).show();

				TextView lbDOP = (TextView) vOldPayment
						.findViewById(R.id.lbDOP);

				TextView lbARR = (TextView) vOldPayment
						.findViewById(R.id.lbARR);
				TextView lbAmount = (TextView) vOldPayment
						.findViewById(R.id.lbAmount);

				lbDOP.setText(getString(R.string.dateofpayment));
				lbARR.setText(getString(R.string.arreference));
				lbAmount.setText(getString(R.string.amount) + " ("
						+ currency_code + ")");

				Log.i("check", result);

				if (result != null) {

					// records are separated by ':' and their fields by '|' or '@'
					String[] aRec = result.split(":");

					List<HashMap<String, String>> readxml = new ArrayList<HashMap<String, String>>();

					for (int i = 0; i < aRec.length; i++) {
						HashMap<String, String> kv = new HashMap<String, String>();
						// "|" becomes "@" so both separators split alike; "a|b|100.5|c" gives four
						// fields.
						String temp = aRec[i].replace("|", "@");

						String[] data = temp.split("@");

						// More than three fields are needed; the first three give date, reference
						// and amount.
						if (data.length > 3) {

							kv.put("payment_date", data[0]);
							kv.put("ar_inv_no", inv_payment_dtl);
							kv.put("ar_reference", data[1]);
							kv.put("ar_amount",
									cls_format.formatCurrency(Double
											.parseDouble(data[2])));

							readxml.add(kv);

						} else {

							// A short record closes the details dialog and shows the connection
							// notice instead.
							oldPaymentDialog
									.dismiss();

							AlertDialog.Builder alertbox = new AlertDialog.Builder(
									NewArCollection.this);

							alertbox.setMessage(getString(R.string.connectionFailNotice));
							alertbox.setTitle(getString(R.string.notice));

							alertbox.setPositiveButton(getString(R.string.close),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});

							alertbox.create();

							alertbox.show();

						}

					}

					ListView lv = (ListView) vOldPayment
							.findViewById(R.id.lvPendingDraft);

					ListAdapter adapter;

					// Maps each record's keys to the item layout's invoice, date, reference and
					// amount views.
					adapter = new SimpleAdapter(NewArCollection.this, readxml,
							R.layout.frm_main_ar_old_payment_item, new String[] {
									"ar_inv_no", "payment_date",
									"ar_reference", "ar_amount" }, new int[] {
									R.id.invoice, R.id.date, R.id.reference,
									R.id.amount });

					lv.setAdapter(adapter);

				} else {

					oldPaymentDialog.dismiss();
					
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							NewArCollection.this);

					alertbox.setMessage(getString(R.string.connectionFailNotice));
					alertbox.setTitle(getString(R.string.notice));

					alertbox.setPositiveButton(getString(R.string.close),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					alertbox.create();

					alertbox.show();
				}

				Button close = (Button) vOldPayment.findViewById(R.id.btnClose);
				close.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						oldPaymentDialog.dismiss();

					}
				});

			} else {
				
				AlertDialog.Builder alertbox = new AlertDialog.Builder(NewArCollection.this);

				alertbox.setMessage(getString(R.string.connectionFailNotice));
				alertbox.setTitle(getString(R.string.notice));

				alertbox.setPositiveButton(getString(R.string.close),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				alertbox.create();

				alertbox.show();
			}

		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(NewArCollection.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Loading Details.. ");
			progressDialog.show();

			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

	}

	/**
	 * Read-only rows of document feedback, showing invoice, reason, follow-up date, comment,
	 * action taken and ind.
	 */
	public class feedbackDetailViewAdapter extends BaseAdapter {

		List<HashMap<String, String>> data;

		public feedbackDetailViewAdapter(List<HashMap<String, String>> mdata) {
			data = mdata;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {

			HashMap<String, String> mData = data.get(position);

			LayoutInflater li = LayoutInflater.from(parent.getContext());
			View view = li.inflate(R.layout.frm_main_ar_feedback_dtl_item, null);

			TextView tvFeedbackInvoiceNo = (TextView) view
					.findViewById(R.id.tvFeedbackInvoiceNo);
			TextView tvFeedbackReasonCode = (TextView) view
					.findViewById(R.id.tvFeedbackReasonCode);
			TextView lbFeedbackFollowUpDate = (TextView) view
					.findViewById(R.id.lbFeedbackFollowUpDate);
			TextView lbFeedbackEntry = (TextView) view
					.findViewById(R.id.lbFeedbackEntry);
			TextView lbActionTaken = (TextView) view
					.findViewById(R.id.tvFeedbackActionTaken);
			TextView lbActionBy = (TextView) view
					.findViewById(R.id.tvFeedbackActionBy);

			tvFeedbackInvoiceNo.setText(mData.get("inv_no"));
			tvFeedbackReasonCode.setText(mData.get("reason_code"));
			lbFeedbackFollowUpDate.setText(mData.get("follow_up"));
			lbFeedbackEntry.setText(mData.get("comment"));
			lbActionTaken.setText(mData.get("action_taken"));
			lbActionBy.setText(mData.get("ind"));

			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
			return view;
		}

	}

	public class feedbackDtlUpdate extends BaseAdapter {

		List<HashMap<Object, String>> data;

		public feedbackDtlUpdate(List<HashMap<Object, String>> mdata) {
			data = mdata;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {

			HashMap<Object, String> mData = data.get(position);

			LayoutInflater li = LayoutInflater.from(parent.getContext());
			View view = li.inflate(R.layout.frm_main_ar_feedback_update_item_dtl_item,
					null);

			TextView tvFeedbackDtlInvoiceNo = (TextView) view
					.findViewById(R.id.tvFeedbackDtlInvoiceNo);
			TextView tvFeedbackDtlReasonCode = (TextView) view
					.findViewById(R.id.tvFeedbackDtlReasonCode);
			TextView lbFeedbackDtlFollowUpDate = (TextView) view
					.findViewById(R.id.lbFeedbackDtlFollowUpDate);
			TextView tvFeedbackDtlEntry = (TextView) view
					.findViewById(R.id.tvFeedbackDtlEntry);

			tvFeedbackDtlInvoiceNo.setText(mData.get("inv_no"));
			tvFeedbackDtlReasonCode.setText(mData.get("reason_code"));
			lbFeedbackDtlFollowUpDate.setText(mData.get("follow_up"));
			tvFeedbackDtlEntry.setText(mData.get("feedback"));

			return view;
		}

	}

	/**
	 * Rows of the mass-update list. Every edit, whether tick, reason, comment or date, is written
	 * straight into the row's map in hmFeedbackList, which the save button passes to
	 * updateFeedbackList.
	 */
	public class feedbackUpdateAdapter extends BaseAdapter {

		List<HashMap<Object, String>> data;
		/**
		 * Wraps lsFeedbackItems, so the picker offers whatever that list holds when it opens.
		 */
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
				NewArCollection.this,
				android.R.layout.simple_list_item_1, lsFeedbackItems);

		public feedbackUpdateAdapter(List<HashMap<Object, String>> mdata) {
			data = mdata;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {

			final HashMap<Object, String> mData = data.get(position);

			LayoutInflater li = LayoutInflater.from(parent.getContext());
			View view = li.inflate(R.layout.frm_main_ar_feedback_update_main_item,
					null);

			final TextView lbFeedbackInvoiceNo = (TextView) view
					.findViewById(R.id.lbFeedbackInvoiceNo);
			final TextView lbFeedbackReasonCode = (TextView) view
					.findViewById(R.id.lbFeedbackReasonCode);
			final TextView lbFeedbackFollowUpDate = (TextView) view
					.findViewById(R.id.lbFeedbackFollowUpDate);
			final TextView lbFeedbackEntry = (TextView) view
					.findViewById(R.id.lbFeedbackEntry);
			final ImageView imgFeedbackFollowUpDate = (ImageView) view
					.findViewById(R.id.imgFeedbackFollowUpDate);
			final EditText etFeedbackEntry = (EditText) view
					.findViewById(R.id.etFeedbackEntry);
			final CheckBox chkFeedbackSelect = (CheckBox) view
					.findViewById(R.id.chkFeedbackSelect);

			final Button btnFeedbackReasonCode = (Button) view
					.findViewById(R.id.btnFeedbackReasonCode);

			lbFeedbackInvoiceNo.setText(mData.get("inv_no"));
			lbFeedbackReasonCode.setText(mData.get("reason_code"));
			lbFeedbackFollowUpDate.setText(mData.get("follow_up"));
			lbFeedbackEntry.setText(mData.get("feedback"));

			// The text is set before the watcher is attached, so loading it does not write back.
			etFeedbackEntry.setText(data.get(position).get("feedback"));

			if (cls_Utils.CheckNull(mData.get("checked")).equals("1")) {
				chkFeedbackSelect.setChecked(true);
			} else {
				chkFeedbackSelect.setChecked(false);
			}

			// A tick is stored as "1" and an untick as "0" in the row map.
			chkFeedbackSelect
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								mData.put("checked", "1");

							} else {
								mData.put("checked", "0");
							}
						}
					});

			// Opens a list of reason strings; the picked text is stored as reason_code and shown
			// on the button.
			btnFeedbackReasonCode.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					final Dialog dialog = new Dialog(NewArCollection.this);
					dialog.setContentView(R.layout.simple_listview);
					dialog.setTitle("Select Reason Code");
					final ListView lvList = (ListView) dialog
							.findViewById(R.id.lvItemSelections);
					lvList.setAdapter(arrayAdapter);

					dialog.show();

					lvList.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int loc, long id) {

							String strSelectedFeedbackReasonCode = lvList
									.getItemAtPosition(loc).toString();
							mData.put("reason_code", strSelectedFeedbackReasonCode);
							btnFeedbackReasonCode
									.setText(strSelectedFeedbackReasonCode);
							dialog.dismiss();

						}
					});

				}
			});

			// A stored reason replaces the button's default label.
			if (!cls_Utils.CheckNull(mData.get("reason_code")).equals("")) {
				btnFeedbackReasonCode.setText(mData.get("reason_code"));

			}

			// alternate color on each rows
			if (position % 2 == 0) {
				view.setBackgroundColor(Color.parseColor("#dddddd"));
			}

			// Every edit copies the whole comment into the row's feedback entry.
			etFeedbackEntry.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					mData.put("feedback", s.toString());

				}
			});

			// Per-row follow-up picker; its result is stored in the row and not in the shared date
			// string.
			imgFeedbackFollowUpDate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					final Dialog dialog = new Dialog(NewArCollection.this);
					dialog.setContentView(R.layout.frm_main_ar_feedback_update_main_date_picker);
					dialog.setTitle(getString(R.string.ar_selectDate));

					final DatePicker dpFeedbackFollowUp = (DatePicker) dialog
							.findViewById(R.id.dpFeedbackFollowUp);
					// Days before today cannot be picked.
					dpFeedbackFollowUp
							.setMinDate(System.currentTimeMillis() - 10000);

					// An empty date opens the picker on the 1st of the current month.
					if (lbFeedbackFollowUpDate.getText().toString().trim()
							.length() == 0) {

						Calendar cal = Calendar.getInstance();
						dpFeedbackFollowUp.updateDate(cal.get(Calendar.YEAR),
								cal.get(Calendar.MONTH),
								1);

					}

					if (lbFeedbackFollowUpDate.getText().toString().trim()
							.length() > 1) {

						try {

							String[] arDate = lbFeedbackFollowUpDate.getText()
									.toString().trim().split("-");

							dpFeedbackFollowUp.updateDate(
									Integer.parseInt(arDate[0].trim()),
									Integer.parseInt(arDate[1].trim()) - 1,
									Integer.parseInt(arDate[2].trim()));

						} catch (Exception ex) {
							// An unparsable stored date falls back to the 1st of the current
							// month.
							ex.printStackTrace();

							Calendar cal = Calendar.getInstance();
							dpFeedbackFollowUp.updateDate(cal.get(Calendar.YEAR),
									cal.get(Calendar.MONTH),
									1);

						}
					}

					Button dialogButton = (Button) dialog
							.findViewById(R.id.btnDialogOk);

					dialogButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							String strFollowUpDate = String.valueOf(dpFeedbackFollowUp.getYear())
									+ "-"
									+ formatDayAndMonth(String.valueOf(dpFeedbackFollowUp
											.getMonth() + 1))
									+ "-"
									+ formatDayAndMonth(String.valueOf(dpFeedbackFollowUp.getDayOfMonth()));

							lbFeedbackFollowUpDate.setText(strFollowUpDate);
							mData.put("follow_up", strFollowUpDate);

							dialog.dismiss();

						}
					});

					dialog.show();

				}
			});

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			return view;
		}
	}

	// shows or hides the shared progress dialog on the UI thread
	private class loadProgressDialog extends AsyncTask<String, Void, String> {

		String strToShow = "";

		public loadProgressDialog(String strShowOrHide) {
			strToShow = strShowOrHide;
		}

		@Override
		protected String doInBackground(String... params) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (strToShow.equals("show")) {
						progressDialog.show();
					} else {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
			});

			return null;
		}
	}

    /**
     * Customer search results. It recycles views, and tapping a row puts the customer in
     * actvCustomer, closes the search dialog and loads that customer.
     */
    public class searchAdapter extends BaseAdapter {
        List<HashMap<Object, String>> data;

        public searchAdapter(List<HashMap<Object, String>> mdata) {
            this.data = mdata;
        }

        @Override
        public int getCount() {
            return this.data.size();
        }

        @Override
        public Object getItem(int position) {
            return this.data.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.frm_main_ar_customer_filter_search_item, null);
            }

            TextView customer = (TextView) convertView.findViewById(R.id.txCustomer);
            TextView province = (TextView) convertView.findViewById(R.id.txProvince);
            TextView cust_group = (TextView) convertView.findViewById(R.id.txCustomerGroup);
            TextView channel = (TextView) convertView.findViewById(R.id.txChannel);
            customer.setText(data.get(position).get("customer"));
            province.setText(data.get(position).get("province"));
            cust_group.setText(data.get(position).get("customer_group"));
            channel.setText(data.get(position).get("channel"));

            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.parseColor("#dddddd"));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llHiderLayout.setVisibility(View.INVISIBLE);
                    ivAdditionalInfo.setVisibility(View.INVISIBLE);
                    ivFeedbackHeader.setVisibility(View.INVISIBLE);

                    // Copies the result's customer text, which loadData then splits on " - ".
                    actvCustomer.setText(data.get(position).get("customer"));
                    dlgFilter.dismiss();
                    actvCustomer.getText().toString();
                    llHiderLayout.setVisibility(View.VISIBLE);
                    ivAdditionalInfo.setVisibility(View.VISIBLE);
                    ivFeedbackHeader.setVisibility(View.VISIBLE);
                    loadCustomerData();
                }
            });

            return convertView;
        }
    }

    /**
     * Reason lines of the deduction dialog. Delete gives the line's amount back to the balance.
     * Tapping a line loads it into the form and switches to editing that line.
     */
    public class reasonPartialAdapter extends BaseAdapter {
        List<HashMap<Object, String>> data;

        public reasonPartialAdapter(List<HashMap<Object, String>> mdata) {
            this.data = mdata;
        }

        @Override
        public int getCount() {
            return this.data.size();
        }

        @Override
        public Object getItem(int position) {
            return this.data.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.frm_main_ar_reason_partial_collection_line_item, null);
            final TextView tvReason = (TextView) convertView.findViewById(R.id.tvReason);
            final TextView tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
            final TextView tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            final TextView tvClient = (TextView) convertView.findViewById(R.id.tvClient);
            final TextView tvInvoiceNo = (TextView) convertView.findViewById(R.id.tvInvoiceNo);
            final ImageButton btnDelete = (ImageButton) convertView.findViewById(R.id.imgbtn01);

            tvReason.setText(data.get(position).get("reason"));
            tvAmount.setText(data.get(position).get("amount"));
            tvDescription.setText(data.get(position).get("description"));
            if(!data.get(position).get("client").equals("")) {
                tvClient.setText(data.get(position).get("client") + " - " + EchoPlusApp.getInstance().getARDB().getClientName(data.get(position).get("client")));
            }
            tvInvoiceNo.setText(data.get(position).get("inv_no"));

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    listReasonItem.remove(position);
                    // For example, balance 0 with a 150.00 line deleted becomes 150.00, so confirm
                    // then refuses.
                    tvBalance.setText(cls_format.formatCurrency(Double.parseDouble(tvBalance.getText().toString().replace(",", "")) + Double.parseDouble(tvAmount.getText().toString().replace(",", ""))));
                    notifyDataSetChanged();
                }
            });


            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.parseColor("#dddddd"));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    etAmount.setText(tvAmount.getText().toString().replace(",", ""));
                    etDescription.setText(tvDescription.getText().toString());
                    etInvoiceOrDebitNote.setText(tvInvoiceNo.getText().toString());
                    actvClient.setText(tvClient.getText().toString());
                    // Selects the reason whose text equals the line's; if several match, the last
                    // one wins.
                    for (int i = 0; i < spinner_item.size(); i++) {
                        if (spinner_item.get(i).toString().equals(tvReason.getText().toString())) {
                            spReasonCode.setSelection(i);
                        }
                    }
                    btnDelete.setEnabled(false);
                    btnAdd.setVisibility(View.GONE);
                    btnSave.setVisibility(View.VISIBLE);

                    // Records which line btnSave rewrites and its old amount for the balance
                    // correction.
                    itemposition = position;
                    itemAmount = Double.parseDouble(tvAmount.getText().toString().replace(",", ""));
                }
            });
            return convertView;
        }
    }



    /**
     * Fetches payment details for inv_payment_dtl and shows them in a dialog; the connection and
     * result handling match DownloadProcessingPaymentDtl, except that no progress dialog is shown.
     */
    private class DownloadPaymentDtl extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                Boolean connection = false;

                // Any one connected network counts as online.
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if( (connectivityManager != null)) {
                    activeNetworkInfo = connectivityManager.getAllNetworkInfo();
                    if (activeNetworkInfo != null) {
                        for (android.net.NetworkInfo ni : activeNetworkInfo) {
                            if (ni.isConnected()) connection = true;
                        }
                    }
                }

                if (connection) {
                    result = objComSvr.GetARPaymentDetail(inv_payment_dtl);
                } else {
                    result = "DISCONNECTED";
                }

            } catch (Throwable e) {
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // Only the marker counts as disconnected; an empty result still opens the dialog and
            // then shows the notice.
            if(!result.equals("DISCONNECTED")){
                final LayoutInflater inflater3 = getLayoutInflater();
                final View vOldPayment = inflater3.inflate(R.layout.frm_main_ar_old_payment, (ViewGroup)findViewById(R.id.ll01));
                final Dialog dialog3 = new AlertDialog.Builder(NewArCollection.this).setView(vOldPayment).show();

                TextView lbDOP,lbARR,lbAmount;
                lbDOP = (TextView) vOldPayment.findViewById(R.id.lbDOP);
                lbARR = (TextView) vOldPayment.findViewById(R.id.lbARR);
                lbAmount = (TextView) vOldPayment.findViewById(R.id.lbAmount);
                lbDOP.setText(getString(R.string.dateofpayment));
                lbARR.setText(getString(R.string.arreference));
                lbAmount.setText(getString(R.string.amount)+" ("+currency_code+")");
                Log.i("check",result);
                if(result!=null) {
                    String[] recordcount = result.split(":");
                    List<HashMap<String, String>> op = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < recordcount.length; i++) {
                        HashMap<String, String> hs = new HashMap<String, String>();
                        String record = recordcount[i].replace("|", "@");
                        String[] records = record.split("@");
                        // Three fields are enough here: date, reference and amount.
                        if(records.length>2) {
                            hs.put("payment_date", records[0]);
                            hs.put("ar_inv_no", inv_payment_dtl);
                            hs.put("ar_reference", records[1]);
                            hs.put("ar_amount", cls_format.formatCurrency(Double.parseDouble(records[2])));
                            op.add(hs);
                        } else {
                            dialog3.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(NewArCollection.this);
                            builder.setMessage(getString(R.string.connectionFailNotice));
                            builder.setTitle(getString(R.string.notice));
                            builder.setPositiveButton(getString(R.string.close),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }
                    }
                    ListView lv = (ListView) vOldPayment.findViewById(R.id.lvPendingDraft);
                    lv.setAdapter(new SimpleAdapter(NewArCollection.this, op, R.layout.frm_main_ar_old_payment_item, new String[]{"ar_inv_no", "payment_date", "ar_reference", "ar_amount"}, new int[]{R.id.invoice, R.id.date, R.id.reference, R.id.amount}));
                } else {
                    dialog3.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewArCollection.this);
                    builder.setMessage(getString(R.string.connectionFailNotice));
                    builder.setTitle(getString(R.string.notice));
                    builder.setPositiveButton(getString(R.string.close),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
                Button close = (Button) vOldPayment.findViewById(R.id.btnClose);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog3.dismiss();
                    }
                });
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(NewArCollection.this);
                builder.setMessage(getString(R.string.connectionFailNotice));
                builder.setTitle(getString(R.string.notice));
                builder.setPositiveButton(getString(R.string.close),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        }
    }
}
