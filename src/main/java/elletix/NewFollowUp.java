/*
 * Drives an Android screen where the user picks a customer, reviews that customer's AR documents
 * and records follow-up feedback per document and per customer before submitting it. onCreate
 * empties the temporary AR tables, init builds the header form and spinners, and picking a
 * customer runs the loadData or filterCustomerData background task, which rebuild listdata and
 * then arFeedbackList for baseFollowUpListAdapter. Feedback edits go into
 * TBL_TMP_TXN_AR_FEEDBACK_DTL and _HDR, btnAddToColList moves them into the SUMM tables under
 * strCollectionNo, and btnConfirm copies the SUMM rows into the final feedback tables and starts
 * UploadOperation. The selected customer, the company, the list data and the dialog references
 * live in fields shared by the click handlers, the inner adapters and the async tasks, so the
 * order in which these run matters.
 */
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
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import cor_Utils.cls_Utils;
import torsarel.CustomSearchArrayAdapter;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.ListAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.graphics.Color;
import android.widget.BaseAdapter;
import java.util.Collections;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.SimpleAdapter;

/**
 * Implements View.OnClickListener so a single onClick switch handles every header button, and
 * OnItemSelectedListener for the company spinner. It also implements Comparator, whose compare
 * returns 0 for every pair; the list sorting in filterCustomerData uses its own comparator
 * instead.
 */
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
    /**
     * Names of the AR tables this screen works with. The SQL strings in this class spell these
     * table names as literals, so renaming a table means changing both the constant and each query
     * string.
     */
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
    /**
     * Current follow-up number. createCollectionNo sets it, saveFeedbackDetailsTxn files the SUMM
     * rows under it, and btnConfirm writes it as txn_no into the final feedback tables.
     */
    String strCollectionNo = "";
    /**
     * Codes for the eight combinations of the Overdue, Due and Not-yet-due checkboxes.
     * loadCustomerDataWithFilters and the btnFilter case compute the same numbers with literals
     * and pass them as the fourth filter argument; for example Overdue plus Not-yet-due without
     * Due gives 3, and no box ticked gives 8.
     */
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

    /**
     * Static final, so it is read from the AR database once, when the class is first loaded, and
     * then appended to every amount column label such as "Total Amount (XXX)".
     */
    public static final String currency_code = EchoPlusApp.getInstance().getARDB().getCurrencyCode();
    private AsyncTask<String, Void, String> mTask;
    /**
     * Static fields, so their values outlive one instance of the screen. init, onItemSelected and
     * the draft branch of onCreate overwrite the tolerance and company code from the parallel
     * company lists.
     */
    public static String strSelectedToleranceValue = "0";
    public static String strSelectedCompanyCode = "";
    /**
     * Checked by onResume together with getDataCount and detail_count; when all three conditions
     * hold, the shown number and the KIV state are reset and this flag is lowered again.
     */
    public static Boolean bRegenerateTxnNo = false;
    /**
     * When true, saveTempData skips copying the customer's rows, because they are already in the
     * temp tables. loadData and the draft branch of onCreate set it by scanning getTempCustList;
     * the customer picker clears it.
     */
    boolean gotExits = false;
    /**
     * Makes btnAddToColList call createCollectionNo only once per batch; every reset path (company
     * change, delete, onResume) clears it again.
     */
    boolean txn_no_create = false;
    String[] aryInvoiceNo, aryClient, aryCustCode;

    ArrayList<String> arCompanyCode;
    ArrayList<String> arToleranceValue;

    /**
     * Set when the screen was opened on a saved draft through the "collectionno" extra; onResume
     * clears it together with isKIV when it resets the number.
     */
    public static Boolean isKIVFromDraft = false;
    Boolean isKIV = false;
    Bundle bundle;
    /**
     * Starts at -1, and the reset block in onResume is skipped while it stays -1; that block sets
     * it to 0 after it runs.
     */
    int detail_count = -1, year;
    int cday;
    /**
     * Multiplies the platform scroll friction for lvArCollection; a value of 6 makes flings
     * decelerate with six times the default friction.
     */
    int FRICTION_SCALE_FACTOR = 6;
    int cmonth;
    int cyear;
    private NetworkInfo[] activeNetworkInfo;
    /**
     * com_spn_pos is the index of the company in effect. getIndex sets it as a side effect, and
     * onItemSelected compares the new position with it to decide whether the form must be reset.
     */
    int intPosition, com_spn_pos, intOriginalSize;
    /**
     * listdata holds the current customer's documents keyed by short names (check, type, invno,
     * collection); arFeedbackList is the list getFeedbackList returns for it, keyed by column
     * names (ar_check, ar_type, inv_no), and that is what the row adapters read. listSummary backs
     * the collection summary dialog.
     */
    List<HashMap<Object, String>> listdata, listSummary = new ArrayList<>(), listReasonItem, arFeedbackList;
    List<HashMap<Object, String>> CustomerList;
    /**
     * Captured once when the activity is created. The number prefixes and the overdue marker in
     * the row adapter take today's date from this instance, not from the clock at the time of use.
     */
    final Calendar c = Calendar.getInstance(Locale.UK);
    ProgressDialog progressDialog;

    private ConnectivityManager connectivityManager;

    cls_format format = new cls_format();

    /**
     * Compact and SQL-style timestamps taken at creation; the company-change, delete and onResume
     * reset paths regenerate both.
     */
    String datetime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK).format(Calendar.getInstance().getTime());
    String dbdatetime = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.UK).format(Calendar.getInstance().getTime());

    String strDateFrom = "";
    String  strDateTo = "";
    String strDateFeedbackFollowUp = "";
    /**
     * filterIncludeCNDN decides which database filter query filterCustomerData calls; it is set
     * from the checkbox in the due-date calendar dialog.
     */
    Boolean dateselect = false, filterIncludeCNDN = false;
    AlertDialog dlgFilter, dlgSummary;

    private cls_comsvr objComSvr = new cls_comsvr();
    String strSelectedCst = "";
    String strSelectedCustomer = "";
    String strSelectedCustomerGroup = "";
    String strSelectedCustomerPhone = "";
    String strSelectedCustomerAddress = "";
    /**
     * blCloseDialog is toggled by baseFollowUpListAdapter when it draws the last row, so the
     * progress dialog is dismissed on the second such draw; loadData.onPostExecute and onResume
     * lower it again. blShowDueDays controls whether rows show the due-days column.
     */
    Boolean blCloseDialog = false, blShowDueDays = false;

    /**
     * intBarcodeStart and intBarcodeEnd are substring bounds read from lock settings in onCreate:
     * when End is positive and a scan is at least End characters long, only the characters from
     * Start up to End-1 are kept.
     */
    int intTtlInv, intTtlCN, intTtlDN, intBarcodeStart = 0, intBarcodeEnd = 0;
    int intInvoicesChecked = 0, intCNChecked = 0, intDNChecked = 0;

    ArrayList<String> lsFeedbackItems = new ArrayList<>();

    int intTtlScanned, intTtlExtra, intTtlFound, itemposition;
    /**
     * Working copy of the rows shown in the mass-update dialog. The dialog's controls edit these
     * maps in place, and Save hands the whole list to updateFeedbackList.
     */
    List<HashMap<Object, String>> hmFeedbackList = new ArrayList<>();
    double dblSummaryTotalCollection = 0.00;
    Double itemAmount;
    String inv_payment_dtl = "";
    /**
     * Shared by both barcode dialogs and the myBarcodeAdapter instances they create; each dialog
     * clears it when it opens, so scans do not carry over between dialogs.
     */
    final ArrayList<HashMap<String, String>> arBarcodeScanneditems = new ArrayList<>();
    List<String> spinner_item;
    /**
     * Order matters: the temp tables are emptied and lock settings read before init builds the
     * views, searchFunction needs the actvCustomer that init created, and only then are the launch
     * extras applied, because they drive those views and lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_main_ar_new_ar_collection);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listHeader = inflater.inflate(R.layout.frm_main_ar_new_ar_follow_up_header, null);

        // Empties the temporary AR tables so rows left over from an earlier session do not mix
        // with the customer loaded now.
        EchoPlusApp.getInstance().getARDB().clearTempData();
        blShowDueDays = cls_variable.retrieveLockSetting("ar_due_days");

        // A non-numeric setting falls back to 0 and 0, which turns trimming off because the scan
        // handlers require intBarcodeEnd > 0. A missing value also lands in the catch, since
        // parseInt(null) throws NumberFormatException.
        try {
            intBarcodeStart = Integer.parseInt(cls_variable.retrieveLockSettingValue("ar_barcode_start"));
            intBarcodeEnd = Integer.parseInt(cls_variable.retrieveLockSettingValue("ar_barcode_end"));
        } catch (NumberFormatException e) {
            intBarcodeStart = 0;
            intBarcodeEnd = 0;
            e.printStackTrace();
        }
        init(listHeader);
        searchFunction();
        Intent intent = getIntent();
        bundle = intent.getExtras();

        // The "customer" extra preselects a customer and loads its documents at once; the
        // "collectionno" extra reopens a saved draft.
        if(bundle != null) {
            if (bundle.getString("customer") != null) {
                actvCustomer.setText(bundle.getString("customer"));
                llHiderLayout.setVisibility(View.VISIBLE);
                ivAdditionalInfo.setVisibility(View.VISIBLE);
                ivFeedbackHeader.setVisibility(View.VISIBLE);
                loadCustomerData();
            }

            // Draft branch: restores the draft's company, marks the screen as KIV, shows the
            // delete button, copies each customer of the draft into the temp tables, then loads
            // the draft's saved rows and payment images.
            if (bundle.getString("collectionno") != null) {
                isKIV = true;
                isKIVFromDraft = true;
                String strDraftCompCode = EchoPlusApp.getInstance().getARDB().loadDraftCompCodeData(bundle.getString("collectionno"));
                // getIndex matches by substring and records the match in com_spn_pos, which the
                // next two lines use to pick the tolerance and company code from the parallel
                // lists; with no match, index 0 is selected and com_spn_pos keeps its previous
                // value.
                spnCompanyCode.setSelection(getIndex(spnCompanyCode, strDraftCompCode), false);
                strSelectedToleranceValue = arToleranceValue.get(com_spn_pos);
                strSelectedCompanyCode = arCompanyCode.get(com_spn_pos);
                lbCollectionNo.setText(bundle.getString("title"));
                btnDelete.setVisibility(View.VISIBLE);
                String[] exits_cust_save = EchoPlusApp.getInstance().getARDB().getDraftCustomerList(bundle.getString("collectionno"));
                if (exits_cust_save != null) {
                    if (exits_cust_save.length > 0) {
                        // For each draft customer, gotExits becomes true if the code already
                        // appears in the temp customer list for the selected company, and
                        // saveTempData then skips the copy for that call.
                        for (int i = 0; i < exits_cust_save.length; i++) {
                            String cust_code = exits_cust_save[i];
                            List<String> listTempCustomer = EchoPlusApp.getInstance().getARDB().getTempCustList(strSelectedCompanyCode);
                            if (listTempCustomer.size() > 0) {
                                for (int j = 0; j < listTempCustomer.size(); j++) {
                                    if ((listTempCustomer.get(j) != null) && (listTempCustomer.get(j)).equals(cust_code)) {//customer code already exists in the temp table
                                        gotExits = true;
                                    }
                                }
                            }
                            saveTempData(cust_code);
                        }
                    }
                }
                EchoPlusApp.getInstance().getARDB().loadDraftSavedData(bundle.getString("collectionno"));

                EchoPlusApp.getInstance().getARDB().loadTxnPaymentImages(bundle.getString("collectionno"));
            }
        }
    }

	// Sets up the follow-up screen: binds the header views, fills the year, month, company and
	// status spinners, and wires up the listeners.
	public void init(View listHeader){

		salerep_code =  EchoPlusApp.getInstance().getARDB().getSalerepCode();
		ll_filter = (LinearLayout)listHeader.findViewById(R.id.ll_filter);
		// cmonth is 1-based because Calendar.MONTH counts from 0; cyear centres the year spinner
		// built below.
		cyear = c.get(Calendar.YEAR);
		cmonth = c.get(Calendar.MONTH) + 1;			
		cday = c.get(Calendar.DATE);
		
		btnFollowUpSummary = (ImageButton) listHeader.findViewById(R.id.btnFollowUpSummary);
		btnFollowUpSummary.setOnClickListener(this);
		
		btnSummary = (Button) listHeader.findViewById(R.id.btnSummary);
		btnSummary.setText(getString(R.string.summary));
		btnSummary.setOnClickListener(this);
		btnSummary.setVisibility(View.GONE);
		
		btnConfirm = (Button) listHeader.findViewById(R.id.btnConfirm);
		btnConfirm.setText(getString(R.string.confirm));
		btnConfirm.setOnClickListener(this);
		
		btnSearch = (Button)listHeader.findViewById(R.id.btnSearch);
		btnSearch.setText(getString(R.string.search));
		btnSearch.setOnClickListener(this);
		
		btnFilter = (Button)listHeader.findViewById(R.id.btnFilter);
		btnFilter.setText(getString(R.string.filter));
		btnFilter.setOnClickListener(this);
		
		btnAddToColList = (Button)listHeader.findViewById(R.id.btnAddToColList);
		btnAddToColList.setOnClickListener(this);

		btnFeedbackUpdate = (Button)listHeader.findViewById(R.id.btnFeedbackUpdate);
		btnFeedbackUpdate.setOnClickListener(this);
		btnFeedbackUpdate.setVisibility(View.GONE);
		
		btnDelete = (ImageButton)listHeader.findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);
		
		btnScanBarcode = (ImageButton)listHeader.findViewById(R.id.btnScanBarcode);
		btnScanBarcode.setOnClickListener(this);
		btnScanBarcode.setVisibility(View.INVISIBLE);
		
		ivFeedbackHeader = (ImageView)listHeader.findViewById(R.id.ivFeedbackHeader);
		ivFeedbackHeader.setOnClickListener(this);
			
		btnOldPayment = (Button)listHeader.findViewById(R.id.btnOldPayment);
		btnOldPayment.setOnClickListener(this);		
		
		cbOverdue = (CheckBox)listHeader.findViewById(R.id.cbOverdue);
		cbDue = (CheckBox)listHeader.findViewById(R.id.cbDue);
		cbNotYetDue = (CheckBox)listHeader.findViewById(R.id.cbNoYetDue);
		
		cbOverdue.setText(getString(R.string.overdue));
		cbDue.setText(getString(R.string.due));
		cbNotYetDue.setText(getString(R.string.noyetdue));
		
		// Only Overdue starts ticked, so the first filtered load uses situation 4 (Overdue only).
		cbOverdue.setChecked(true);
		
		//initialize the rest of the components
		lbCollectionNo = (TextView)listHeader.findViewById(R.id.lbCollectionNo);
		lbMyCollection = (TextView)listHeader.findViewById(R.id.lbMyCollection);
		lbStep1 = (TextView)listHeader.findViewById(R.id.lbStep1);
		lbCustomer = (TextView)listHeader.findViewById(R.id.lbCustomer);
		lbCompanyCode = (TextView)listHeader.findViewById(R.id.lbCompanyCode);
		lbYear = (TextView)listHeader.findViewById(R.id.lbYear);
		lbMonth = (TextView)listHeader.findViewById(R.id.lbMonth);
		lbInvoiceSelection = (TextView)listHeader.findViewById(R.id.lbInvoiceSelection);
		lbCustomerInfo = (TextView)listHeader.findViewById(R.id.lbCustomerInfo);
		lbCustomerGroup = (TextView)listHeader.findViewById(R.id.lbCustomerGroup);
		lbAddress = (TextView)listHeader.findViewById(R.id.lbAddress);
		lbPhone = (TextView)listHeader.findViewById(R.id.lbPhone);
		lbStep2 = (TextView)listHeader.findViewById(R.id.lbStep2);
		TextView tvType = (TextView)listHeader.findViewById(R.id.tvType);
		TextView tvInvoiceNo = (TextView)listHeader.findViewById(R.id.tvInvoiceNo);
		TextView tvDueDate = (TextView)listHeader.findViewById(R.id.tvDueDate);
		TextView tvDueDateDays = (TextView)listHeader.findViewById(R.id.tvDueDateDays);
		TextView tvDocDate = (TextView)listHeader.findViewById(R.id.tvDocDate);
		TextView tvCNNO = (TextView)listHeader.findViewById(R.id.tvCNNO);
		TextView tvTotalAmount = (TextView)listHeader.findViewById(R.id.tvTotalAmount);
		TextView tvOutstanding = (TextView)listHeader.findViewById(R.id.tvOutstanding);
		TextView tvFollowUpReason = (TextView)listHeader.findViewById(R.id.tvFollowUpReason);
		TextView tvFollowUpNextFollowUp = (TextView)listHeader.findViewById(R.id.tvFollowUpNextFollowUp);
		TextView tvFollowUpComments = (TextView)listHeader.findViewById(R.id.tvFollowUpComments);
		
		imgHdrFeedbackHistory = (ImageView)listHeader.findViewById(R.id.imgHdrFeedbackHistory);
		
		lbMyCollection.setText(getString(R.string.myfollowup));
		lbStep1.setText(getString(R.string.step1of2));
		lbCustomer.setText(getString(R.string.customer));
		lbCompanyCode.setText(getString(R.string.companycode));
		lbYear.setText(getString(R.string.year));
		lbMonth.setText(getString(R.string.month));
		lbInvoiceSelection.setText(getString(R.string.documentselection));
		lbCustomerGroup.setText(getString(R.string.customer_group));
		lbAddress.setText(getString(R.string.address));
		lbPhone.setText(getString(R.string.phone));
		lbStep2.setText(getString(R.string.updatemyfollowupaction));
		tvDueDateDays.setText("");
		tvType.setText("");
		tvInvoiceNo.setText(getString(R.string.documentno));
		tvDueDate.setText(getString(R.string.duedate));
		tvDocDate.setText(getString(R.string.docdate));
		tvCNNO.setText(getString(R.string.cnno));
		tvTotalAmount.setText(getString(R.string.totalamount) + " (" + currency_code + ")");
		tvOutstanding.setText(getString(R.string.outstanding) + " (" + currency_code + ")");
		tvFollowUpReason.setText(getString(R.string.reasoncode));
		tvFollowUpNextFollowUp.setText(getString(R.string.nextfollowup));
		tvFollowUpComments.setText(getString(R.string.comments));
		// Looked up in the activity layout rather than in listHeader, so this label sits outside
		// the scrolling list; the other views without the listHeader prefix come from the activity
		// layout too.
		tvTotalInvoiceSelected = (TextView)findViewById(R.id.tvTotalInvoiceSelected);

		//actv initialize
		actvCustomer = (AutoCompleteTextView)listHeader.findViewById(R.id.actv01);
		// Selecting all text on focus lets the user type a new customer over the previous one
		// without clearing the field first.
		actvCustomer.setOnFocusChangeListener(new View.OnFocusChangeListener() {

		    @Override
		    public void onFocusChange(View arg0, boolean focus) {
		        
		        if (focus)
		        {
		        	actvCustomer.selectAll();
		        	actvCustomer.setSelectAllOnFocus(true);
		        }
		    }
		});

		// invoice search
		actvInvoiceSearch = (AutoCompleteTextView) listHeader.findViewById(R.id.actvInvoiceNo);
		actvInvoiceSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean focus) {
				if (focus) {
					actvInvoiceSearch.selectAll();
					actvInvoiceSearch.setSelectAllOnFocus(true);
				}
			}
		});

		//customer
		ArrayList<String> aryCustCode = EchoPlusApp.getInstance().getARDB().getSpinnerCustomerV2();
		if (aryCustCode != null)
		{
			CustomSearchArrayAdapter adapterPrd = new CustomSearchArrayAdapter(this, R.layout.frm_action_search_list_ar_collection,R.id.frm_action_search_list_item_txt1,aryCustCode);
			actvCustomer.setAdapter(adapterPrd);
		}

		actvCustomer.setSingleLine(true);
		// A threshold of 1 starts showing suggestions after the first typed character; DONE as the
		// IME action gives the keyboard a finish key instead of a newline.
		actvCustomer.setThreshold(1);
		actvCustomer.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		// invoice
		actvInvoiceSearch.setSingleLine(true);
		actvInvoiceSearch.setThreshold(1);
		actvInvoiceSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		imgCalendar = (ImageView)listHeader.findViewById(R.id.imgCalendar);
		imgCalendar.setOnClickListener(this);
		
		lbToRange = (TextView)listHeader.findViewById(R.id.lbToRange);
		lbFromRange = (TextView)listHeader.findViewById(R.id.lbFromRange);
		
		llHiderLayout = (LinearLayout)listHeader.findViewById(R.id.ll_01);
		tvCustomerGroup = (TextView)listHeader.findViewById(R.id.tvCustomerGroup);
		tvPhone = (TextView)listHeader.findViewById(R.id.tvPhone);
		tvAdd1 = (TextView)listHeader.findViewById(R.id.tvAdd1);
		tvAdd2 = (TextView)listHeader.findViewById(R.id.tvAdd2);
		TextView tvTtlAmount = (TextView)findViewById(R.id.tvTotalAmount);
		tvTotalOutstanding = (TextView)findViewById(R.id.tvTotalOutstanding);
		tvTotalCollection = (TextView)findViewById(R.id.tvTotalCollection);
		lvArCollection = (ListView) findViewById(R.id.lvPendingDraft);
		// Higher friction makes flings through long document lists slow down faster.
		lvArCollection.setFriction(ViewConfiguration.getScrollFriction() * FRICTION_SCALE_FACTOR);

		// The whole input form is added as the list's header so it scrolls with the document rows;
		// every view above was looked up in listHeader before it was attached to the list.
		lvArCollection.addHeaderView(listHeader);

		lvArCollection.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (lvArCollection.getFirstVisiblePosition() == 0) {
					View v = lvArCollection.getChildAt(0);
  				  	if (v != null) {
  				  		v.getTop();
  				  	}
				}
			}
		});
		
		tvHide1 = (TextView)findViewById(R.id.tvHide1);
		tvHide2 = (TextView)findViewById(R.id.tvHide2);
		
		// This local list shadows the spinner_item field of the same name; the assignments below
		// change only the local list.
		List<String> spinner_item = new ArrayList<String>();
		
		spYear = (Spinner)listHeader.findViewById(R.id.spYear);
		spinner_item.add(getString(R.string.all));
		// Year spinner: "All" at index 0, then cyear-3 through cyear+3, seven years, so position 4
		// is the current year.
		for(int i = cyear-3;i<= cyear+3;i++){
			spinner_item.add(""+i);
		}
		
		final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		spYear.setAdapter(spinnerAdapter);
		
		spMonth = (Spinner)listHeader.findViewById(R.id.spMonth);
		// The month spinner position equals the month number: 0 is "All", 1 is January through 12
		// for December. The filter code relies on this when it zero-pads the position, e.g.
		// position 3 becomes "03".
		spinner_item = new ArrayList<String>();
		spinner_item.add(getString(R.string.all));
		spinner_item.add(getString(R.string.jan));
		spinner_item.add(getString(R.string.feb));
		spinner_item.add(getString(R.string.march));
		spinner_item.add(getString(R.string.april));
		spinner_item.add(getString(R.string.may));
		spinner_item.add(getString(R.string.jun));
		spinner_item.add(getString(R.string.july));
		spinner_item.add(getString(R.string.august));
		spinner_item.add(getString(R.string.september));
		spinner_item.add(getString(R.string.october));
		spinner_item.add(getString(R.string.november));
		spinner_item.add(getString(R.string.december));
		
		final ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item);
		spinnerAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		spMonth.setAdapter(spinnerAdapter2);
		
		spnCompanyCode = (Spinner)listHeader.findViewById(R.id.spnCompanyCode);
		spinner_item = new ArrayList<String>();
		arToleranceValue = new ArrayList<String>();
		arCompanyCode = new ArrayList<String>();
		
		// Three parallel lists share the company order: the display text for the spinner, the
		// code, and its tolerance value, so one spinner position indexes all three.
		ArrayList<HashMap<Object,String>> listCompany = EchoPlusApp.getInstance().getARDB().getCompanyCode();
		for (int i=0; i<listCompany.size(); i++) {
			spinner_item.add((listCompany.get(i).get("comp_code")) + " - " + (listCompany.get(i).get("comp_name")));
			arCompanyCode.add(listCompany.get(i).get("comp_code"));
			arToleranceValue.add(listCompany.get(i).get("tolerance_value"));
		}
						
		if (arToleranceValue.size()>0) {
			// The tolerance is taken from the user's default company, or from the first company
			// when that code is not in the list.
			int intDefaultCompany = arCompanyCode.indexOf(cls_variable.strCompanyCode);
			strSelectedToleranceValue = cls_Utils.CheckNull(arToleranceValue.get(intDefaultCompany >= 0 ? intDefaultCompany : 0)).toString();
			strSelectedCompanyCode = cls_Utils.CheckNull(cls_variable.strCompanyCode).toString();
		}
		
		final ArrayAdapter<String> spinnerAdapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item);
		spinnerAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		spnCompanyCode.setAdapter(spinnerAdapter3);
		// getIndex selects the first item containing the default code and records it in
		// com_spn_pos, so when onItemSelected fires for this position it sees no change and skips
		// the reset.
		spnCompanyCode.setSelection(getIndex(spnCompanyCode, cls_variable.strCompanyCode), false);
		spnCompanyCode.setOnItemSelectedListener(this);
		
		spnStatus = (Spinner)listHeader.findViewById(R.id.spnStatus);
		spinner_item = new ArrayList<String>();
		spinner_item.add(getString(R.string.openItems));
		spinner_item.add(getString(R.string.processing));
		spinner_item.add(getString(R.string.all));
		// The first three entries are cleared right away; the spinner ends up with four
		// document-type labels. loadData compares the selection with the open-items and processing
		// labels, neither of which is in this list, so loadData keeps every row;
		// filterCustomerData keeps rows only for the invoice and debit-note labels.
		spinner_item.clear();
		spinner_item.add(getString(R.string.ar_invoice_lb));
		spinner_item.add(getString(R.string.ar_debit_note_lb));
		spinner_item.add(getString(R.string.ar_deduction_lb));
		spinner_item.add(getString(R.string.ar_unapplied_lb));
		
		final ArrayAdapter<String> spinnerAdapter4 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item);
		spinnerAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		spnStatus.setAdapter(spinnerAdapter4);

		cbAll = (CheckBox)listHeader.findViewById(R.id.cbAll);
		// Ticking All writes check=2 into every listdata row, rebuilds the merged list, copies the
		// outstanding total into the collection total and sets the counters to the per-type totals
		// from the last loadData. Unticking only rebuilds the list and leaves the check values as
		// they are.
		cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				
				if (isChecked) {
					if(listdata != null){
						for (HashMap<Object,String> mapItem : listdata) {
							mapItem.put("check", "2");
						}
						arFeedbackList =  EchoPlusApp.getInstance().getARDB().getFeedbackList(strSelectedCst, listdata);
						lvArCollection.setAdapter(new baseFollowUpListAdapter(arFeedbackList, "select"));

						tvTotalCollection.setText(tvTotalOutstanding.getText());

						intCNChecked = intTtlCN;
						intDNChecked = intTtlDN;
						intInvoicesChecked = intTtlInv;
						
						// Label format, e.g. "INV (5) CN (2) DN (0)".
						tvTotalInvoiceSelected.setText("INV ("+intInvoicesChecked + ") CN ("+intCNChecked + ") DN ("+intDNChecked+")" );
						
					}
				}
				else {
					if (listdata != null) {
						arFeedbackList =  EchoPlusApp.getInstance().getARDB().getFeedbackList(strSelectedCst, listdata);
						lvArCollection.setAdapter(new baseFollowUpListAdapter(arFeedbackList, null));
					}
				}
			}
		});
		
		// The lock setting and the due-days flag are read here but not applied
		cls_variable.retrieveLockSetting("ar_collection_extra_field").booleanValue();
		blShowDueDays.booleanValue();
		
		lbDateRange = (TextView)listHeader.findViewById(R.id.lbDateRange);
		lbDateRange.setText(getString(R.string.ar_duedate));
		
		lbTo = (TextView)listHeader.findViewById(R.id.lbTo);
		lbTo.setText(getString(R.string.ar_dueto));
		
		imgCalendarClear = (ImageView)listHeader.findViewById(R.id.imgCalendarClear);
		imgCalendarClear.setOnClickListener(this);
		
		ivAdditionalInfo = (ImageView)listHeader.findViewById(R.id.ivAdditionalInfo);
		ivAdditionalInfo.setOnClickListener(this);
				
		// The reason list starts with the "please select" placeholder at index 0, which the
		// feedback dialogs treat as no reason chosen.
		List<HashMap<String, String>> listSelectedData = EchoPlusApp.getInstance().getARDB().getFeedbackReasons();
		
		lsFeedbackItems.clear();
		lsFeedbackItems.add(getString(R.string.ar_dpselect));
		
		for (HashMap<String, String> hmItemFeedback : listSelectedData) {
			lsFeedbackItems.add(hmItemFeedback.get("reason_code") + " - " + hmItemFeedback.get("reason_name"));
		}
		
		// Generates a number at start so lbCollectionNo has a value; the draft branch of onCreate
		// later overwrites the label with the draft's title.
		createCollectionNo();
		
		// Shows the one-line "no record" placeholder until a customer is loaded.
		DisplayCustomer();
	}

    /**
     * Displays a single "no record" entry in the collection list.
     */
    public void DisplayCustomer()
    {
        ListAdapter adapter;
        List<String> modelList = new ArrayList<String>();
        String[]     model     = new String[] { getString(R.string.ar_lv_norecord) };
        for (String aModel : model)
        {
            modelList.add(aModel);
        }
        // A plain ArrayAdapter with the spinner item layout; it replaces whatever adapter the list
        // had, and the header form stays in place.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, modelList);
        lvArCollection.setAdapter(adapter);
    }

    /**
     * Triggers after every spinner's item selected event.
     *
     * @param parent, v, position, arg3 Spinner, selected view, position and row id respectively
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, final int position, long arg3)
    {
        Spinner spinner = (Spinner) parent;
        // Only the company spinner is handled here; the spinners in dialogs use their own
        // listeners.
        switch (spinner.getId())
        {
            case R.id.spnCompanyCode:
                // If any row is ticked or listSummary has entries, a company change asks first,
                // because the reset removes the records under the shown number and empties the
                // temp data.
                if (checkAnyItemsAdded() == 1)
                {
                    // Re-selecting the current company does nothing. This also covers the call
                    // that follows the No button, which puts the spinner back on com_spn_pos.
                    if (position != com_spn_pos)
                    {
                        AlertDialog.Builder adb = new AlertDialog.Builder(NewFollowUp.this);
                        adb.setMessage(getString(R.string.spnCompanyNotice));
                        adb.setTitle(getString(R.string.notice));
                        adb.setPositiveButton(getString(R.string.yes2), new android.content.DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.dismiss();

                                // Reset sequence: removes the records under the shown number,
                                // empties the temp tables, clears the customer, filters and list,
                                // and takes fresh timestamps; com_spn_pos and the two static
                                // company values are updated last so they index the newly chosen
                                // company.
                                EchoPlusApp.getInstance().getARDB().removeExitsCollection(lbCollectionNo.getText().toString());
                                EchoPlusApp.getInstance().getARDB().clearTempData();
                                actvCustomer.setText("");
                                llHiderLayout.setVisibility(View.GONE);
                                ivAdditionalInfo.setVisibility(View.GONE);
                                ivFeedbackHeader.setVisibility(View.GONE);
                                cbOverdue.setChecked(false);cbDue.setChecked(false);cbNotYetDue.setChecked(false);cbAll.setChecked(false);
                                if (listdata != null)
                                {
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

                                com_spn_pos = position;
                                strSelectedToleranceValue = arToleranceValue.get(com_spn_pos);
                                strSelectedCompanyCode = arCompanyCode.get(com_spn_pos);

                            }
                        });
                        adb.setNegativeButton(getString(R.string.no2), new android.content.DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.dismiss();
                                spnCompanyCode.setSelection(com_spn_pos);

                            }
                        });
                        AlertDialog ad = adb.create();
                        ad.show();
                    }
                }
                else
                {
                    // Nothing is selected, so the same reset runs without asking.
                    if (position != com_spn_pos)
                    {
                        EchoPlusApp.getInstance().getARDB().removeExitsCollection(lbCollectionNo.getText().toString());
                        EchoPlusApp.getInstance().getARDB().clearTempData();
                        actvCustomer.setText("");
                        llHiderLayout.setVisibility(View.GONE);
                        ivAdditionalInfo.setVisibility(View.GONE);
                        ivFeedbackHeader.setVisibility(View.GONE);
                        cbOverdue.setChecked(false);cbDue.setChecked(false);cbNotYetDue.setChecked(false);cbAll.setChecked(false);
                        if (listdata != null)
                        {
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

                        com_spn_pos = position;
                        strSelectedToleranceValue = arToleranceValue.get(position);
                        strSelectedCompanyCode = arCompanyCode.get(com_spn_pos);

                    }

                }
                break;
        }

    }

    /**
     * Use to setup for initial search function on auto complete text view.
     */
    public void searchFunction()
    {
        actvCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3)
            {
                // Cleared so that saveTempData, called by loadCustomerDataWithFilters, copies the
                // picked customer's rows again.
                gotExits = false;
                tvTotalCollection.setText("");
                llHiderLayout.setVisibility(View.VISIBLE);
                ivAdditionalInfo.setVisibility(View.VISIBLE);
                ivFeedbackHeader.setVisibility(View.VISIBLE);

                // Picking a suggestion applies the current date range, due-status boxes, invoice
                // text and company, unlike the other entry points, which call the plain
                // loadCustomerData.
                loadCustomerDataWithFilters();

                actvCustomer.clearFocus();
                // The invoice filter is cleared after the load has started; the load above already
                // read the old text into its arguments.
                actvInvoiceSearch.setText("");

            }
        });
    }

    /**
     * Use to call async task to load respective customer's invoices.
     */
    public void loadCustomerData()
    {
        // The dialog is created here, shown by loadData.onPreExecute and dismissed in its
        // onPostExecute. Both go through the progressDialog field, so whichever dialog the field
        // holds at that time is the one affected.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.ar_loadCustomerInv));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        // The counters restart because loadData increments them for each ticked row it loads.
        intInvoicesChecked = 0;
        intCNChecked = 0;
        intDNChecked = 0;

        loadData load = new loadData();
        // Arguments: the customer text, of which loadData keeps the part before " - ", and the
        // status spinner label.
        load.execute(actvCustomer.getText().toString(), spnStatus.getSelectedItem().toString());

    }

    /**
     * Use to call async task to filter customer's invoices according to the selected date range, due status,
     * invoice search text, company code and status.
     */
    public void loadCustomerDataWithFilters()
    {

        // This dialog is not shown: filterCustomerData.onPreExecute replaces the field with a
        // dialog of its own.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.ar_loadCustomerInv));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        if (strSelectedCst != null)
        {
            // Customer text is "CODE - Name"; the code is the part before the first "-", trimmed,
            // e.g. "C100 - Shop" gives "C100".
            String[] arrOfStr = actvCustomer.getText().toString().split("-");

            strSelectedCst = arrOfStr[0].trim();

            // Copies the customer's rows into the temp tables (unless gotExits is set) before the
            // filter task starts.
            saveTempData(strSelectedCst);

            String year = spYear.getSelectedItem().toString();
            String  strBulan2  = (spMonth.getSelectedItemPosition() < 10 && spMonth.getSelectedItemPosition() != 0) ? "0" + spMonth.getSelectedItemPosition() : "" + spMonth.getSelectedItemPosition();
            int situation;

            // Maps the three checkboxes to situations 1 to 8, the same table as the constants at
            // the top; e.g. Due alone gives 6, Due with Not-yet-due gives 5.
            if (cbOverdue.isChecked())
            {
                if (cbDue.isChecked())
                {
                    if (cbNotYetDue.isChecked())
                    {
                        situation = 1; //ALL
                    }
                    else
                    {
                        situation = 2; //Over Due & Due
                    }
                }
                else
                {
                    if (cbNotYetDue.isChecked())
                    {
                        situation = 3; //OverDue & Not Yet
                    }
                    else
                    {
                        situation = 4; //Over Due
                    }
                }
            }
            else
            {
                if (cbDue.isChecked())
                {
                    if (cbNotYetDue.isChecked())
                    {
                        situation = 5; //Due & Not Yet
                    }
                    else
                    {
                        situation = 6; //Due
                    }
                }
                else
                {
                    if (cbNotYetDue.isChecked())
                    {
                        situation = 7; //Not Yet
                    }
                    else
                    {
                        situation = 8; //ALL not selected
                    }
                }
            }

            filterCustomerData loadfilter = new filterCustomerData();
            // Seven positional arguments, read by index in filterCustomerData: customer, from
            // date, to date, situation, invoice text, company code (text before "-" in the spinner
            // item) and the status label.
            loadfilter.execute(strSelectedCst, strDateFrom, strDateTo, situation + "", actvInvoiceSearch.getText().toString().trim(), spnCompanyCode.getSelectedItem().toString().split("-")[0].trim(),spnStatus.getSelectedItem().toString());

        }

    }

    /**
     * Use to copy & insert the data of respective customer from summary table to temporary AR table.
     *
     * @param strCustomer - Customer number
     */
    public void saveTempData(String strCustomer)
    {
        // The whole body is skipped when gotExits is true, so rows already copied for this
        // customer are not inserted twice and the feedback temp tables keep their current
        // contents.
        if (!gotExits)
        {
            String strCustCode = strCustomer;

            List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getCustCollectionData(strCustCode,strSelectedCompanyCode);

            // listdata is replaced by an empty list here; the calling task fills it afterwards.
            listdata = new ArrayList<>();

            HashMap<Object, String> temp;
            for (int i = 0; i < arcollectionlist.size(); i++)
            {

                temp = new HashMap<>();

                String date1;
                date1 = "";
                String date2;
                date2 = "";
                String date3;
                date3 = "";

                // Dates may carry an ISO time part after "T"; only the part before it is stored,
                // so a value shaped yyyy-MM-ddTHH:mm:ss keeps just yyyy-MM-dd. A null date is
                // stored as an empty string.
                if (arcollectionlist.get(i).getAr_due_date() != null)
                {
                    String[] arrOfStr = arcollectionlist.get(i).getAr_due_date().split("T");
                    date1 = arrOfStr[0];
                }

                if (arcollectionlist.get(i).getAr_doc_date() != null)
                {
                    String[] arrOfStr = arcollectionlist.get(i).getAr_doc_date().split("T");
                    date2 = arrOfStr[0];
                }

                if (arcollectionlist.get(i).getAr_cn_no() != null) { date3 = arcollectionlist.get(i).getAr_cn_no(); }

                ContentValues cv = new ContentValues();
                cv.put("ar_customer", strCustCode);
                // Every copied row starts unticked (ar_check 0), and its collection amount starts
                // equal to its outstanding amount.
                cv.put("ar_check", "0");
                cv.put("ar_type", arcollectionlist.get(i).getAr_type());
                cv.put("ar_inv_no", arcollectionlist.get(i).getAr_inv_no());
                cv.put("ar_due_date", date1);
                cv.put("ar_doc_date", date2);
                cv.put("ar_cn_no", date3);
                cv.put("ar_ttl_amount", Double.valueOf(arcollectionlist.get(i).getAr_ttl_amt()));
                cv.put("ar_outstanding_amount", Double.valueOf(arcollectionlist.get(i).getAr_outstanding_amount()));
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

                try
                {
                    // An exception from insert is logged and the loop continues with the next row.
                    EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_COLLECTION_SUMM", cv);
                }
                catch (Exception e)
                {
                    Log.e("tbl_tmp_txn_ar_collection_summ", e.toString());
                }

            }

            // Quotes are doubled so the customer code stays a single SQL literal
            String strSafeCustomer = strCustomer == null ? null : strCustomer.replace("'", "''");

            String strLoadFeedbackData = "insert into TBL_TMP_TXN_AR_FEEDBACK_DTL "
                                         + "( inv_no ,ar_customer, action_by, reason_code, comp_code, follow_up, comment, txn_timestamp ) "
                                         + "select inv_no ,ar_customer, action_by, reason_code, comp_code, follow_up, comment, txn_timestamp "
                                         + "from TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM "  + "where ar_customer = '" + strSafeCustomer + "'";

            // The detail temp table is emptied first and then refilled from the SUMM copy for this
            // customer only, so it only ever holds one customer's detail feedback.
            String strClearFeedbackDtlData = "delete from TBL_TMP_TXN_AR_FEEDBACK_DTL";

            EchoPlusApp.getDBInstance().execSQL(strClearFeedbackDtlData);
            EchoPlusApp.getDBInstance().execSQL(strLoadFeedbackData);

            strLoadFeedbackData = "insert into TBL_TMP_TXN_AR_FEEDBACK_HDR " +
                                  "( txn_no, ar_customer, comp_code, follow_up, comment, txn_timestamp ) " +
                                  "select txn_no, ar_customer, comp_code,follow_up, comment, txn_timestamp " +
                                  "from TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM " + "where ar_customer = '" + strSafeCustomer + "'";

            // Same pattern for the header table: empty it, then copy this customer's header rows
            // from the SUMM copy.
            String strClearFeedbackDtlData1 = "delete from TBL_TMP_TXN_AR_FEEDBACK_HDR";

            EchoPlusApp.getDBInstance().execSQL(strClearFeedbackDtlData1);
            EchoPlusApp.getDBInstance().execSQL(strLoadFeedbackData);
        }


    }

    /**
     * Required by the Comparator interface; every pair compares as equal.
     */
    @Override
    public int compare(HashMap<Object, String> hashMap, HashMap<Object, String> hashMap1)
    {
        return 0;
    }

    /**
     * One switch for every view registered with this listener in init; each case builds its own
     * dialog and wires the dialog's inner listeners there.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /* View All Button for feedback update */
            case R.id.btnFeedbackUpdate:
                // Mass update: shows the current customer's documents with editable reason,
                // follow-up date and comment. Changes stay in hmFeedbackList until the dialog's
                // Save button writes them to the database.
                LayoutInflater inflater = getLayoutInflater();
                View vFilter = inflater.inflate(R.layout.frm_main_ar_feedback_mass_update_main,
                        (ViewGroup) v.findViewById(R.id.ll01));
                dlgFilter = new AlertDialog.Builder(this).setView(vFilter).show();

                /* Create Layout variable for popup display */
                Spinner spnARMassUpdateDocCategory = (Spinner) vFilter.findViewById(R.id.spnARMassUpdateDocCategory);
                Spinner spnARMassUpdateReasonCode = (Spinner) vFilter.findViewById(R.id.spnARMassUpdateReasonCode);
                EditText etARMassUpdateComments = (EditText) vFilter.findViewById(R.id.etARMassUpdateComments);
                CheckBox box = (CheckBox) vFilter.findViewById(R.id.checkARMassUpdateSelectedOnList);
                final TextView tvARMassUpdateSelectedFollowUpDate = (TextView) vFilter.findViewById(R.id.tvARMassUpdateSelectedFollowUpDate);
                ImageView imgFeedbackFollowUpDate = (ImageView) vFilter.findViewById(R.id.imgFeedbackFollowUpDate);
                Button btnARMassUpdateAll = (Button) vFilter.findViewById(R.id.btnARMassUpdateAll);
                ListView lvARMassUpdateItemList = (ListView) vFilter.findViewById(R.id.lvARMassUpdateItemList);
                final CheckBox chkHdrMassUpdateSelectAll = (CheckBox) vFilter.findViewById(R.id.chkHdrMassUpdateSelectAll);
                Button btnMassUpdateSave = (Button) vFilter.findViewById(R.id.btnMassUpdateSave);
                final ImageView imgMassUpdateBarcode = (ImageView) vFilter.findViewById(R.id.imgMassUpdateBarcode);

                /*Populate the document category */
                final ArrayList<String> arDocumentType = new ArrayList<String>();
                arDocumentType.clear();
                arDocumentType.add("All");
                arDocumentType.add("Invoice");
                arDocumentType.add("Debit Note");
                arDocumentType.add("Deduction");
                arDocumentType.add("Unapplied Payment");
                ArrayAdapter<String> arDocumentTypeAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, arDocumentType);
                arDocumentTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnARMassUpdateDocCategory.setAdapter(arDocumentTypeAdapter);

                /*Populate the reason code */
                List<HashMap<String, String>> arFeedbackReasonList = EchoPlusApp.getInstance()
                        .getARDB().getFeedbackReasons();
                final ArrayList<String> arFeedbackReasonCodes = new ArrayList<String>();
                for (HashMap<String, String> feedbackItems : arFeedbackReasonList) {
                    arFeedbackReasonCodes.add(feedbackItems.get("reason_code")
                            + " - " + feedbackItems.get("reason_name"));
                }
                // The placeholder goes to index 0, so position 0 means no reason chosen; the
                // Update button checks for that position.
                arFeedbackReasonCodes.add(0, getString(R.string.ar_dpselect));
                final ArrayAdapter<String> spnARMassUpdateReasonCodeAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, arFeedbackReasonCodes);
                spnARMassUpdateReasonCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnARMassUpdateReasonCode.setAdapter(spnARMassUpdateReasonCodeAdapter);

                /*Calendar dialog for follow up date */
                imgFeedbackFollowUpDate.setOnClickListener(new OnClickListener() {

                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onClick(View v) {

                        final Dialog dialog = new Dialog(NewFollowUp.this);
                        dialog.setContentView(R.layout.frm_main_ar_feedback_update_main_date_picker);
                        dialog.setTitle(NewFollowUp.this.getString(R.string.ar_selectDate));

                        final DatePicker dpFeedbackFollowUp = (DatePicker) dialog.findViewById(R.id.dpFeedbackFollowUp);
                        // Disable dates before today
                        dpFeedbackFollowUp.setMinDate(new Date().getTime() - 10000);

                        // Set the default date to the current month first day
                        if (strDateFeedbackFollowUp.trim().length() == 0) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                            dpFeedbackFollowUp.updateDate(
                                    calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH), 1);
                        }

                        // A date picked earlier, stored as yyyy-MM-dd, is split on "-" and shown
                        // again, with the month made 0-based by subtracting 1.
                        // strDateFeedbackFollowUp is a field, so the date last picked in any
                        // feedback dialog is offered here.
                        if (strDateFeedbackFollowUp.trim().length() > 1) {
                            String[] splitFrom = strDateFeedbackFollowUp.split("-");
                            dpFeedbackFollowUp.updateDate(Integer.parseInt(splitFrom[0].trim()),
                                    Integer.parseInt(splitFrom[1].trim()) - 1,
                                    Integer.parseInt(splitFrom[2].trim()));

                        }

                        Button dialogButton = (Button) dialog.findViewById(R.id.btnDialogOk);
                        // if button is clicked, close the custom dialog
                        dialogButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Builds yyyy-MM-dd with formatDayAndMonth padding, e.g. a picker
                                // month index of 2 becomes "03" and day 7 becomes "07".
                                strDateFeedbackFollowUp = String.valueOf(dpFeedbackFollowUp.getYear())
                                        + "-" + formatDayAndMonth(String
                                        .valueOf(dpFeedbackFollowUp.getMonth() + 1))
                                        + "-"
                                        + formatDayAndMonth(String.valueOf(dpFeedbackFollowUp
                                        .getDayOfMonth()));
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy-MM-dd", Locale.UK);
                                tvARMassUpdateSelectedFollowUpDate.setText(strDateFeedbackFollowUp.trim());
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });

                /*Load all item ready for mass update */
                arFeedbackList = EchoPlusApp.getInstance().getARDB().getFeedbackList(strSelectedCst, listdata);
                hmFeedbackList.clear();
                if (hmFeedbackList.size() == 0) {
                    for (HashMap<Object, String> hmListdataItem : arFeedbackList) {
                        // Fresh maps are built, so edits in the dialog change hmFeedbackList only
                        // and leave arFeedbackList untouched until Save reloads it.
                        HashMap<Object, String> hmItem = new HashMap<Object, String>();
                        hmItem.put("inv_no", hmListdataItem.get("inv_no"));
                        hmItem.put("ar_type", hmListdataItem.get("ar_type"));
                        hmItem.put("reason_code", hmListdataItem.get("reason_code"));
                        hmItem.put("follow_up", hmListdataItem.get("follow_up"));
                        hmItem.put("feedback", hmListdataItem.get("comment"));
                        hmItem.put("history", hmListdataItem.get("0"));
                        hmItem.put("checked", hmListdataItem.get("0"));
                        hmItem.put("ar_customer", hmListdataItem.get("ar_customer"));
                        hmItem.put("ar_outstanding_amount",
                                hmListdataItem.get("ar_outstanding_amount"));
                        hmItem.put("action_by", hmListdataItem.get("action_by"));
                        hmItem.put("action_taken", hmListdataItem.get("action_taken"));

                        hmFeedbackList.add(hmItem);
                    }
                }
                final feedbackUpdateAdapter fadapter = new feedbackUpdateAdapter(hmFeedbackList);
                lvARMassUpdateItemList.setAdapter(fadapter);

                /*Logic for checkbox "Select All" */
                chkHdrMassUpdateSelectAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Select All writes checked=1 or 0 into every row map and redraws; each
                        // row reads "checked" when its view is rebuilt.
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

                /*Logic for button Update */
                btnARMassUpdateAll.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Collects the batch values. Position 0 of the reason spinner is the
                        // placeholder, so the check below rejects it along with an empty date or a
                        // blank comment.
                        String strReasonCode = spnARMassUpdateReasonCode.getSelectedItem().toString();
                        String strFeedback = etARMassUpdateComments.getText().toString();
                        String strFollowUpDate = tvARMassUpdateSelectedFollowUpDate.getText().toString();

                        if (spnARMassUpdateReasonCode.getSelectedItemPosition() == 0
                                || tvARMassUpdateSelectedFollowUpDate.getText().toString().length() == 0
                                || etARMassUpdateComments.getText().toString().trim().length() == 0) {
                            cls_dialog.Warning(NewFollowUp.this, getString(R.string.pleasecompleteallmandatoryfield));
                            return;
                        }

                        //String Txn timestamp format
                        @SuppressLint("SimpleDateFormat")
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.UK);

                        String strTxnTimeStamp = sdf.format(Calendar.getInstance().getTime());

                        // Applies reason, comment, follow-up date and one shared timestamp only to
                        // rows whose checked value is "1"; the text is written under both
                        // "feedback" and "comment". Nothing reaches the database until Save.
                        for (HashMap<Object, String> item : hmFeedbackList) {
                            if (cls_Utils.CheckNull(item.get("checked")).equals("1")) {
                                item.put("action_by", cls_variable.getSalesmanCode()
                                        + " - " + cls_variable.getSalesmanName().trim());
                                item.put("reason_code", strReasonCode);
                                item.put("feedback", strFeedback);
                                item.put("comment", strFeedback);
                                item.put("follow_up", strFollowUpDate);
                                item.put("txn_timestamp", strTxnTimeStamp);
                            }
                        }
                        fadapter.notifyDataSetChanged();
                    }
                });

                btnMassUpdateSave.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Save writes the whole working list, then rebuilds the main list from the
                        // database so the row indicators reflect the change.
                        EchoPlusApp.getInstance().getARDB().updateFeedbackList(hmFeedbackList, strSelectedCst, listdata);
                        arFeedbackList = EchoPlusApp.getInstance().getARDB().getFeedbackList(strSelectedCst, listdata);
                        lvArCollection.setAdapter(new baseFollowUpListAdapter(arFeedbackList, null));
                        dlgFilter.dismiss();
                    }
                });

                // Changing the category rebuilds hmFeedbackList from arFeedbackList, keeping rows
                // whose ar_type equals the category, or every row at position 0. New maps are
                // built, so ticks and unsaved edits on the previous rows are dropped.
                spnARMassUpdateDocCategory.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        String strSelectedDocumentCategory = parent.getItemAtPosition(position).toString();
                        hmFeedbackList.clear();
                        if (hmFeedbackList.size() == 0) {
                            for (HashMap<Object, String> hmListdataItem : arFeedbackList) {
                                if (strSelectedDocumentCategory.equals(hmListdataItem.get("ar_type"))
                                        || (position == 0)) {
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
                    public void onNothingSelected(
                            AdapterView<?> arg0) {

                    }

                });

                /*Function to add scan barcode during feedback update*/
                imgMassUpdateBarcode.setOnClickListener(new OnClickListener() {
                    @SuppressWarnings("ConstantConditions")
                    @Override
                    public void onClick(View v) {

                        // Scanner for the mass-update dialog: scanned invoice numbers collect in
                        // arBarcodeScanneditems, Check marks them valid or invalid, and Confirm
                        // also ticks matching rows in hmFeedbackList.
                        final Dialog dialog = new Dialog(NewFollowUp.this);
                        dialog.setContentView(R.layout.frm_main_ar_barcode_list);
                        dialog.setTitle("Scan Barcode");
                        dialog.setCancelable(false);

                        ListView lvBarcodeList = (ListView) dialog.findViewById(R.id.lvBarcodeList);
                        final EditText etBarcodeInput = (EditText) dialog.findViewById(R.id.etBarcodeInput);
                        Button btnCheckBarcode = (Button) dialog.findViewById(R.id.btnCheckBarcodes);
                        Button btnBarcodeConfirm = (Button) dialog.findViewById(R.id.btnCheckConfirm);
                        Button btnBarcodeClose = (Button) dialog.findViewById(R.id.btnBarcodeClose);
                        final TextView tvTtlScan = (TextView) dialog.findViewById(R.id.tvTtlScan);
                        final TextView tvTtlFound = (TextView) dialog.findViewById(R.id.tvTtlFound);
                        final TextView tvTtlExtra = (TextView) dialog.findViewById(R.id.tvTtlExtra);

                        // The shared list is cleared so each new scanner dialog starts empty and
                        // the scan count starts at 0.
                        arBarcodeScanneditems.clear();
                        intTtlScanned = 0;
                        final ArrayAdapter<HashMap<String, String>> adapter =
                                new ArrayAdapter<>(NewFollowUp.this,
                                        android.R.layout.simple_list_item_1, arBarcodeScanneditems);

                        tvTtlScan.setText("Scanned : " + String.valueOf(arBarcodeScanneditems.size()));
                        final myBarcodeAdapter adBarcode = new myBarcodeAdapter(arBarcodeScanneditems);
                        adBarcode.notifyDataSetChanged();

                        lvBarcodeList.setAdapter(adBarcode);
                        lvBarcodeList.setVisibility(View.INVISIBLE);
                        lvBarcodeList.setVisibility(View.VISIBLE);

                        etBarcodeInput.setOnEditorActionListener(new OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                // DONE covers soft keyboards. The Enter branch covers hardware
                                // scanners that send a key event. When the action is not DONE,
                                // event can be null, so it is checked before its key code is read.
                                if (actionId == EditorInfo.IME_ACTION_DONE
                                        || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                                        && (event.getAction() == KeyEvent.ACTION_DOWN))) {

                                    HashMap<String, String> map = new HashMap<>();

                                    // Trimming example: with start 2 and end 8, a 12-character
                                    // scan keeps characters 2 to 7, six characters; a scan shorter
                                    // than 8 is kept whole. "type" gets the same value as "inv".
                                    if (intBarcodeEnd > 0 && etBarcodeInput.getText().length() >= intBarcodeEnd) {
                                        map.put("inv",
                                                etBarcodeInput.getText().toString().substring(intBarcodeStart, intBarcodeEnd));
                                        map.put("type",
                                                etBarcodeInput.getText().toString().substring(intBarcodeStart, intBarcodeEnd));
                                    } else {
                                        map.put("inv", etBarcodeInput.getText().toString());
                                        map.put("type", etBarcodeInput.getText().toString());
                                    }

                                    // status "0" is drawn in black and "1" in the highlight color
                                    // by myBarcodeAdapter; new scans start at "0".
                                    map.put("status", "0");

                                    // HashMap equality compares inv, type and status, so a repeat
                                    // scan is ignored while an entry with the same three values
                                    // exists; new entries go to the top of the list.
                                    if (!arBarcodeScanneditems.contains(map)) {
                                        arBarcodeScanneditems.add(0, map);
                                        adBarcode.notifyDataSetChanged();
                                        lvBarcodeList.setAdapter(adBarcode);

                                        lvBarcodeList.setVisibility(View.INVISIBLE);
                                        lvBarcodeList.setVisibility(View.VISIBLE);

                                        intTtlScanned++;
                                        tvTtlScan.setText("Scanned : " + String.valueOf(intTtlScanned));
                                    }
                                    // The field is cleared for the next scan; returning true tells
                                    // the editor the action was handled.
                                    etBarcodeInput.setText("");
                                    return true;
                                }
                                return false;
                            }
                        });

                        btnCheckBarcode.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Builds an SQL IN list: each code quoted, with single quotes
                                // doubled, plus a trailing '' so the list is never empty; e.g.
                                // codes A1 and B2 give ('A1','B2','').
                                String strBarcodesToCheck = "(";

                                intTtlFound = 0;
                                intTtlExtra = 0;

                                for (HashMap<String, String> map : arBarcodeScanneditems) {
                                    strBarcodesToCheck += "'" + String.valueOf(map.get("inv")).replace("'", "''") + "',";
                                    // Every entry is first marked 1 and then set back to 0 only if
                                    // the database reports its code; the valid and invalid counts
                                    // are rebuilt from zero on each press.
                                    map.put("status", "1");
                                }

                                strBarcodesToCheck += "'')";
                                ArrayList<String> arExistingBarcode =
                                        EchoPlusApp.getInstance().getARDB().checkIfBarcodeExist(strBarcodesToCheck);

                                for (HashMap<String, String> map : arBarcodeScanneditems) {
                                    // contains compares each scanned code with the returned values
                                    // exactly, so case or padding differences count as invalid.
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
                                // Confirm repeats the validity check of the Check button, but
                                // first ticks the mass-update rows whose inv_no matches a scanned
                                // code, then closes the scanner.
                                String strBarcodesToCheck = "(";

                                intTtlFound = 0;
                                intTtlExtra = 0;

                                for (HashMap<String, String> map : arBarcodeScanneditems) {
                                    strBarcodesToCheck += "'" + String.valueOf(map.get("inv")).replace("'", "''") + "',";
                                    map.put("status", "1");
                                }

                                strBarcodesToCheck += "'')";
                                if (arBarcodeScanneditems.size() > 0) {
                                    for (HashMap<Object, String> item : hmFeedbackList) {
                                        // A row is ticked only when its inv_no equals one of
                                        // the scanned codes.
                                        for (HashMap<String, String> map : arBarcodeScanneditems) {
                                            if (String.valueOf(map.get("inv")).equals(item.get("inv_no")))
                                                item.put("checked", "1");
                                        }
                                    }
                                }
                                ArrayList<String> arExistingBarcode =
                                        EchoPlusApp.getInstance().getARDB().checkIfBarcodeExist(strBarcodesToCheck);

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

                                // fadapter draws hmFeedbackList, so the refresh shows the ticks
                                // set above; the reloaded arFeedbackList is what the category
                                // filter will read next.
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

            /* Feedback header for the selected customer */
            case R.id.ivFeedbackHeader:
                // Customer-level feedback: lists the header entries for the selected customer and
                // company, and lets the user replace the temporary entry or delete it.
                LayoutInflater inflaterHDR = getLayoutInflater();
                View lyFeedbackHdr = inflaterHDR.inflate(R.layout.frm_main_ar_feedback_update_item_hdr,
                        (ViewGroup) findViewById(R.id.ll01));
                final AlertDialog dialogHdr = new AlertDialog.Builder(this).setView(lyFeedbackHdr).show();

                /* Create Layout variable for popup display */

                ImageView imgFeedbackHdrFollowUpDate = (ImageView) lyFeedbackHdr.findViewById(R.id.imgFeedbackHdrFollowUpDate);
                final EditText etFeedbackHdrEntry = (EditText) lyFeedbackHdr.findViewById(R.id.etFeedbackHdrEntry);
                final TextView tvSelectedHdrFollowUpDate = (TextView) lyFeedbackHdr.findViewById(R.id.tvSelectedHdrFollowUpDate);
                Button btnFeedbackHdrAdd = (Button) lyFeedbackHdr.findViewById(R.id.btnFeedbackHdrAdd);
                Button btnFeedbackHdrClear = (Button) lyFeedbackHdr.findViewById(R.id.btnFeedbackHdrClear);
                TextView lbFeedbackHdrTitle = (TextView) lyFeedbackHdr.findViewById(R.id.lbSearchMyCustomer);
                ListView lvFeedbackHdrItemList = (ListView) lyFeedbackHdr.findViewById(R.id.lvFeedbackHdrItemList);

                lbFeedbackHdrTitle.setText(getString(R.string.myfollowup) + " "
                        + actvCustomer.getText() + " (" + strSelectedCompanyCode + ")");

                /*Loading List for Feedback Hdr*/
                List<HashMap<String, String>> lsHmFeedbackHdrItems =
                        EchoPlusApp.getInstance().getARDB().getArFeedbackDtlByCustomer(strSelectedCst, strSelectedCompanyCode);
                // Each returned map carries a "type"; the loop further down treats the row whose
                // type is "t" as the temporary entry and prefills the form from it.
                lvFeedbackHdrItemList.setAdapter(new feedbackHeaderViewAdapter(lsHmFeedbackHdrItems));

                /*CLear Feedback*/
                btnFeedbackHdrClear.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clear asks first, then deletes this customer's temporary header rows and
                        // refreshes the header icon: red_feedback while
                        // getArHDRFeedbackListByCustCode still counts any rows, nofeedback
                        // otherwise.
                        AlertDialog.Builder builder = new AlertDialog.Builder(NewFollowUp.this);
                        builder.setMessage(getString(R.string.undoupdateconfirm));
                        builder.setTitle(getString(R.string.notice));
                        builder.setPositiveButton(getString(R.string.yes2), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialogHdr.dismiss();
                                String strQueryDelete = "delete from TBL_TMP_TXN_AR_FEEDBACK_HDR where ar_customer ='"
                                        + String.valueOf(strSelectedCst).replace("'", "''") + "'";
                                EchoPlusApp.getDBInstance().execSQL(strQueryDelete);

                                if (EchoPlusApp.getInstance().getARDB().getArHDRFeedbackListByCustCode(strSelectedCst) > 0) {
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
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });

                /*Add Feedback*/
                btnFeedbackHdrAdd.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clear the TMP table and than insert data
                        String strQueryDelete;
                        // Both the follow-up date and the comment are required; trimming means
                        // text made only of spaces is rejected.
                        if (tvSelectedHdrFollowUpDate.getText().toString().trim().length() == 0
                                || etFeedbackHdrEntry.getText().toString().trim().length() == 0) {
                            cls_dialog.Warning(NewFollowUp.this, getString(R.string.pleasecompleteallmandatoryfield));
                            return;
                        }

                        // Deleting before the insert leaves exactly one temporary header row for
                        // this customer after Add.
                        strQueryDelete = "delete from TBL_TMP_TXN_AR_FEEDBACK_HDR where ar_customer ='"
                                + String.valueOf(strSelectedCst).replace("'", "''") + "'";
                        EchoPlusApp.getDBInstance().execSQL(strQueryDelete);

                        //String Txn timestamp format
                        @SuppressLint("SimpleDateFormat")
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.UK);
                        String strTxnTimeStamp = sdf.format(Calendar.getInstance().getTime());

                        ContentValues cvFeedbackHdr = new ContentValues();
                        // action_by is stored as "code - name" of the signed-in salesman, with the
                        // name trimmed.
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

                        if (EchoPlusApp.getInstance().getARDB().getArHDRFeedbackListByCustCode(strSelectedCst) > 0) {
                            ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.red_feedback));
                        } else {
                            ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.nofeedback));
                        }
                        dialogHdr.dismiss();

                    }
                });

                // Prefill the entry from an existing temporary header, if any
                lsFeedbackItems.clear();
                for (HashMap<String, String> item : lsHmFeedbackHdrItems) {
                    if (item.get("type").equals("t")) {
                        tvSelectedHdrFollowUpDate.setText(item.get("follow_up"));
                        etFeedbackHdrEntry.setText(item.get("comment"));
                        break;
                    }
                }

                /*Calendar dialog for follow up date */
                imgFeedbackHdrFollowUpDate.setOnClickListener(new OnClickListener() {

                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onClick(View v) {

                        // Same picker logic as in the mass-update dialog; it reads and writes the
                        // shared strDateFeedbackFollowUp and shows the result in this dialog's
                        // date label.
                        final Dialog dialog = new Dialog(NewFollowUp.this);
                        dialog.setContentView(R.layout.frm_main_ar_feedback_update_main_date_picker);
                        dialog.setTitle(NewFollowUp.this.getString(R.string.ar_selectDate));

                        final DatePicker dpFeedbackFollowUp = (DatePicker) dialog.findViewById(R.id.dpFeedbackFollowUp);
                        // Disable dates before today
                        dpFeedbackFollowUp.setMinDate(new Date().getTime() - 10000);

                        // Set the default date to the current month first day
                        if (strDateFeedbackFollowUp.trim().length() == 0) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                            dpFeedbackFollowUp.updateDate(
                                    calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH), 1);
                        }

                        if (strDateFeedbackFollowUp.trim().length() > 1) {
                            String[] splitFrom = strDateFeedbackFollowUp.split("-");
                            dpFeedbackFollowUp.updateDate(Integer.parseInt(splitFrom[0].trim()),
                                    Integer.parseInt(splitFrom[1].trim()) - 1,
                                    Integer.parseInt(splitFrom[2].trim()));

                        }

                        Button dialogButton = (Button) dialog.findViewById(R.id.btnDialogOk);
                        // if button is clicked, close the custom dialog
                        dialogButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                strDateFeedbackFollowUp = String.valueOf(dpFeedbackFollowUp.getYear())
                                        + "-" + formatDayAndMonth(String
                                        .valueOf(dpFeedbackFollowUp.getMonth() + 1))
                                        + "-"
                                        + formatDayAndMonth(String.valueOf(dpFeedbackFollowUp
                                        .getDayOfMonth()));
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy-MM-dd", Locale.UK);
                                tvSelectedHdrFollowUpDate.setText(strDateFeedbackFollowUp.trim());
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });

                break;

            // Shows the group, phone and address that loadData.onPostExecute cached in fields;
            // they stay empty strings until a customer has been loaded.
            case R.id.ivAdditionalInfo:

                LayoutInflater mInflater = getLayoutInflater();
                View vAddionalInfoFilter = mInflater.inflate(R.layout.frm_main_ar_customer_addtional_info,
                        (ViewGroup) v.findViewById(R.id.ll01));
                dlgFilter = new AlertDialog.Builder(this).setView(vAddionalInfoFilter).show();


/*Create Layout variable for popup display */
                TextView tvCustomerLabel = (TextView) vAddionalInfoFilter.findViewById(R.id.tvAdditionalCustomerInfo);
                TextView tvCustomerGroup1 = (TextView) vAddionalInfoFilter.findViewById(R.id.tvCustomerGroup1);
                TextView tvCustomerPhone = (TextView) vAddionalInfoFilter.findViewById(R.id.tvCustomerPhone);
                TextView tvAddress = (TextView) vAddionalInfoFilter.findViewById(R.id.tvAddress);

                TextView tvCustomerGroup1Text = (TextView) vAddionalInfoFilter.findViewById(R.id.tvCustomerGroup1Text);
                TextView tvCustomerPhoneText = (TextView) vAddionalInfoFilter.findViewById(R.id.tvCustomerPhoneText);
                TextView tvAddressText = (TextView) vAddionalInfoFilter.findViewById(R.id.tvAddressText);

                tvCustomerLabel.setText(getString(R.string.ar_customer_info) + "  (" + actvCustomer.getText().toString() + ")");
                tvCustomerGroup1.setText(getString(R.string.ar_customer_group_1));
                tvCustomerPhone.setText(getString(R.string.ar_customer_phone));
                tvAddress.setText(getString(R.string.ar_customer_address));

                tvCustomerGroup1Text.setText(strSelectedCustomerGroup);
                tvCustomerPhoneText.setText(strSelectedCustomerPhone);
                tvAddressText.setText(strSelectedCustomerAddress);

                Button btnCloseCustomerInfo = (Button) vAddionalInfoFilter.findViewById(R.id.btnClose);

                btnCloseCustomerInfo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlgFilter.dismiss();
                    }
                });

                break;

            // Due-date range picker: either end can be switched off, and the CN/DN checkbox
            // decides whether filterCustomerData uses the query that includes credit and debit
            // notes.
            case R.id.imgCalendar:

                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.frm_gen_from_to_calendar);
                dialog.setTitle(getString(R.string.ar_selectDate));

                final DatePicker dpFrom, dpTo;
                dpFrom = (DatePicker) dialog.findViewById(R.id.dpFrom);
                dpTo = (DatePicker) dialog.findViewById(R.id.dpTo);
                CheckBox chkDateFrom, chkDateTo, chkIncludeCNDN;

                chkDateFrom = (CheckBox) dialog.findViewById(R.id.chkDateFrom);
                chkDateTo = (CheckBox) dialog.findViewById(R.id.chkDateTo);
                chkIncludeCNDN = (CheckBox) dialog.findViewById(R.id.chkIncludeCNDN);

                chkIncludeCNDN.setChecked(filterIncludeCNDN);

                // Set the default date to the current month first day
                if (strDateTo.trim().length() == 0) {
                    Calendar calendar = Calendar.getInstance();

                    // Default range is the whole current month, from day 1 to getActualMaximum,
                    // e.g. 28 or 29 in February and 31 in March.
                    int lastDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    dpFrom.updateDate(calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH), 1);
                    dpTo.updateDate(calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH), lastDate);

                }

                // Only strDateTo's length is tested; strDateFrom is expected alongside it, since
                // OK sets both and imgCalendarClear empties both.
                if (strDateTo.trim().length() > 1) {
                    String[] splitFrom = strDateFrom.split("-");
                    dpFrom.updateDate(Integer.parseInt(splitFrom[0].trim()),
                            Integer.parseInt(splitFrom[1].trim()) - 1,
                            Integer.parseInt(splitFrom[2].trim()));

                    String[] splitTo = strDateTo.split("-");
                    dpTo.updateDate(Integer.parseInt(splitTo[0].trim()),
                            Integer.parseInt(splitTo[1].trim()) - 1,
                            Integer.parseInt(splitTo[2].trim()));
                }

                Button dialogButton = (Button) dialog.findViewById(R.id.btnDialogOk);
                // if button is clicked, close the custom dialog
                dialogButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        strDateFrom = String.valueOf(dpFrom.getYear()) + "-"
                                + formatDayAndMonth(String.valueOf(dpFrom.getMonth() + 1))
                                + "-" + formatDayAndMonth(String.valueOf(dpFrom.getDayOfMonth()));
                        strDateTo = String.valueOf(dpTo.getYear()) + "-"
                                + formatDayAndMonth(String.valueOf(dpTo.getMonth() + 1))
                                + "-" + formatDayAndMonth(String.valueOf(dpTo.getDayOfMonth()));
                        dateselect = true;
                        filterIncludeCNDN = chkIncludeCNDN.isChecked();

                        // An unticked end widens the range on that side to a fixed early date for
                        // From or a fixed far-future date for To, so the query effectively has no
                        // bound there.
                        if (!chkDateFrom.isChecked()) {
                            strDateFrom = "1999-01-01";
                        }
                        if (!chkDateTo.isChecked()) {
                            strDateTo = "2999-01-01";
                        }


                        // If From falls after To, the two are swapped; e.g. picking day 20 as From
                        // and day 5 as To of the same month stores day 5 as From and day 20 as To.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
                        try {
                            Date dtFrom = sdf.parse(strDateFrom);
                            Date dtTo = sdf.parse(strDateTo);
                            if (dtFrom.after(dtTo)) {
                                String strTempString = strDateFrom;
                                strDateFrom = strDateTo;
                                strDateTo = strTempString;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // The range is only stored and shown here; it takes effect on the next
                        // filtered load, from a customer pick or btnFilter.
                        lbFromRange.setText(strDateFrom.trim());
                        lbToRange.setText(strDateTo.trim());
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;

            case R.id.imgCalendarClear:
                // Empty bounds go to the filter task on the next load, and the calendar dialog
                // falls back to the current month when opened again.
                strDateFrom = strDateTo = "";
                lbFromRange.setText(strDateFrom);
                lbToRange.setText(strDateTo);


                break;

            case R.id.btnSummary:

                // Collection summary dialog listing getSummaryData rows with their totals.
                LayoutInflater summaryInflater = getLayoutInflater();
                View lySummary = summaryInflater.inflate(R.layout.frm_main_ar_collection_details,
                        (ViewGroup) findViewById(R.id.llSummary));
                dlgSummary = new AlertDialog.Builder(this).setView(lySummary).show();

                int orientation = this.getResources().getConfiguration().orientation;
                Display mDisplay = getWindowManager().getDefaultDisplay();
                int width = mDisplay.getWidth();
                int height = mDisplay.getHeight();

                // Sizes the dialog window to the full display width and height.
                dlgSummary.getWindow().setLayout(width, height);

                TextView lbCollectionDetails, lbTotalCollection, lbCustomer, lbType, lbInvoiceNo, lbDueDate, lbDocumentDate, lbCNNO, lbTotalAmount, lbTotalOutstanding, lbCollection, lbRFD, lbTotal;
                lbCollectionDetails = (TextView) lySummary.findViewById(R.id.lbCollectionDetails);
                lbTotalCollection = (TextView) lySummary.findViewById(R.id.lbTotalCollection);
                lbCustomer = (TextView) lySummary.findViewById(R.id.lbCustomer);
                lbType = (TextView) lySummary.findViewById(R.id.lbType);
                lbInvoiceNo = (TextView) lySummary.findViewById(R.id.lbInvoiceNo);
                lbDueDate = (TextView) lySummary.findViewById(R.id.lbDueDate);
                lbDocumentDate = (TextView) lySummary.findViewById(R.id.lbDocumentDate);
                lbCNNO = (TextView) lySummary.findViewById(R.id.lbCNNO);
                lbTotalAmount = (TextView) lySummary.findViewById(R.id.lbTotalAmount);
                lbTotalOutstanding = (TextView) lySummary.findViewById(R.id.lbTotalOutstanding);
                lbCollection = (TextView) lySummary.findViewById(R.id.lbCollection);
                lbRFD = (TextView) lySummary.findViewById(R.id.lbRFD);
                lbTotal = (TextView) lySummary.findViewById(R.id.lbTotal);

                lbCollectionDetails.setText(getString(R.string.collectiondetails));
                lbTotalCollection.setText(getString(R.string.collectiondetails) + " ("
                        + currency_code + ")");
                lbCustomer.setText(getString(R.string.customer));
                lbType.setText(getString(R.string.type));
                lbInvoiceNo.setText(getString(R.string.invoiceno));
                lbDueDate.setText(getString(R.string.duedate));
                lbDocumentDate.setText(getString(R.string.documentdate));
                lbCNNO.setText(getString(R.string.cnno));
                lbTotalAmount.setText(getString(R.string.totalamount) + " (" + currency_code + ")");
                lbTotalOutstanding.setText(getString(R.string.totaloutstanding) + " ("
                        + currency_code + ")");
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
                    public void onClick(View view) {
                        dlgSummary.dismiss();

                    }
                });

                ListView lvSummary = (ListView) lySummary.findViewById(R.id.lv01);
                List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getSummaryData();

                listSummary = new ArrayList<HashMap<Object, String>>();
                for (int i = 0; i < arcollectionlist.size(); i++) {
                    HashMap<Object, String> hashMap = new HashMap<Object, String>();
                    hashMap.put("customer",
                            arcollectionlist.get(i).getAr_customer());
                    hashMap.put("type", arcollectionlist.get(i).getAr_type());
                    hashMap.put("invno", arcollectionlist.get(i).getAr_inv_no());
                    hashMap.put("duedate", arcollectionlist.get(i).getAr_due_date());
                    hashMap.put("docdate", arcollectionlist.get(i).getAr_doc_date());
                    hashMap.put("cnno", arcollectionlist.get(i).getAr_cn_no());
                    // Amounts are kept as formatted currency strings; the totals loop below parses
                    // them back with a UK number format, so a string such as "1,234.50" must parse
                    // to 1234.5 for the sums to hold.
                    hashMap.put("total", cls_format.formatCurrency(Double
                            .valueOf(arcollectionlist.get(i).getAr_ttl_amt())));
                    hashMap.put("outstanding", cls_format.formatCurrency(Double
                            .valueOf(arcollectionlist.get(i).getAr_outstanding_amount())));
                    hashMap.put("collection", cls_format.formatCurrency(Double
                            .valueOf(arcollectionlist.get(i).getAr_collection())));
                    hashMap.put("reason", arcollectionlist.get(i).getAr_reason());
                    hashMap.put("status", arcollectionlist.get(i).getAr_bill_status());
                    hashMap.put("dbrd", arcollectionlist.get(i).getAr_dbrd());
                    hashMap.put("ar_status", arcollectionlist.get(i).getAr_status());

                    listSummary.add(hashMap);
                }

                if (listSummary != null) {
                    summaryAdapter madapter = new summaryAdapter(listSummary);
                    lvSummary.setAdapter(madapter);
                }

                double total = 0;
                double outstanding = 0;
                double collection = 0;

                // Totals come from the adapter items, which are the listSummary maps; if one
                // amount fails to parse, that row's remaining amounts are skipped and the error is
                // logged.
                for (int i = 0; i < lvSummary.getAdapter().getCount(); i++) {
                    NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.UK);
                    HashMap<Object, String> mapvalues = (HashMap<Object, String>) lvSummary
                            .getAdapter().getItem(i);

                    try {
                        total += nf_in.parse(mapvalues.get("total")).doubleValue();
                        outstanding += nf_in.parse(mapvalues.get("outstanding")).doubleValue();
                        collection += nf_in.parse(mapvalues.get("collection")).doubleValue();
                    } catch (ParseException e) {
                        Log.e("NewArCollection line1713", e.toString());
                    }
                }

                // Both the Total field and the Collection field show the collection sum.
                tvSummaryTotal.setText(cls_format.formatCurrency(Double.valueOf(collection)));
                tvSummaryAmount.setText(cls_format.formatCurrency(Double.valueOf(total)));
                tvSummaryOutstanding.setText(cls_format.formatCurrency(Double.valueOf(outstanding)));
                tvSummaryCollection.setText(cls_format.formatCurrency(Double.valueOf(collection)));
                break;

            // Allocates a number only once per batch and only when SUMM already holds feedback,
            // then moves this customer's temporary feedback into SUMM under strCollectionNo and
            // resets the form.
            case R.id.btnAddToColList:
                if (EchoPlusApp.getInstance().getARDB().getFeedbackListSummary().size() > 0 && !txn_no_create) {
                    createCollectionNo();  //create collection no
                    txn_no_create = true;
                }
                lbCollectionNo.setText(strCollectionNo);
                // saveFeedbackDetailsTxn empties both temporary feedback tables after copying
                // them.
                saveFeedbackDetailsTxn();
                // resetAllLayout calls createCollectionNo again, so strCollectionNo is recomputed
                // after every Add.
                resetAllLayout();
                break;


            case R.id.btnFollowUpSummary:

                // Lists all SUMM feedback rows across customers; tapping a row loads that customer
                // and closes the dialog.
                LayoutInflater inflaterFollowUpDtl = getLayoutInflater();
                View lySummaryFollowUpDtl = inflaterFollowUpDtl.inflate(R.layout.frm_main_ar_collection_follow_up_summary,
                        (ViewGroup) findViewById(R.id.llSummary));
                dlgSummary = new AlertDialog.Builder(this).setView(lySummaryFollowUpDtl).show();

                int orientationFollowUpDTL = this.getResources().getConfiguration().orientation;
                Display mDisplayFollowUpDTL = getWindowManager().getDefaultDisplay();
                int widthFollowUpDtl = mDisplayFollowUpDTL.getWidth();
                int heightFollowUpDtl = mDisplayFollowUpDTL.getHeight();

                dlgSummary.getWindow().setLayout((widthFollowUpDtl), (heightFollowUpDtl));

                TextView lbCollectionDetailsFollowUpDtl, lbTotalCollectionFollowUpDtl, lbCustomerFollowUpDtl,
                        lbTypeFollowUp, lbInvoiceNoFollowUp, lbDueDateFollowUp, lbDocumentDateFollowUp,
                        lbFollowUpReasonCodeFollowUp, lbFollowUpNextFollowUpFollowUp, lbFollowUpCommentsFollowUp;

                lbCollectionDetailsFollowUpDtl = (TextView) lySummaryFollowUpDtl.findViewById(R.id.lbCollectionDetails);
                lbTotalCollectionFollowUpDtl = (TextView) lySummaryFollowUpDtl.findViewById(R.id.lbTotalCollection);
                lbCustomerFollowUpDtl = (TextView) lySummaryFollowUpDtl.findViewById(R.id.lbCustomer);
                lbTypeFollowUp = (TextView) lySummaryFollowUpDtl.findViewById(R.id.lbType);
                lbInvoiceNoFollowUp = (TextView) lySummaryFollowUpDtl.findViewById(R.id.lbInvoiceNo);
                lbDueDateFollowUp = (TextView) lySummaryFollowUpDtl.findViewById(R.id.lbDueDate);
                lbDocumentDateFollowUp = (TextView) lySummaryFollowUpDtl.findViewById(R.id.lbDocumentDate);
                lbFollowUpReasonCodeFollowUp = (TextView) lySummaryFollowUpDtl.findViewById(R.id.lbFollowUpReasonCode);
                lbFollowUpNextFollowUpFollowUp = (TextView) lySummaryFollowUpDtl.findViewById(R.id.lbFollowUpNextFollowUp);
                lbFollowUpCommentsFollowUp = (TextView) lySummaryFollowUpDtl.findViewById(R.id.lbFollowUpComments);

                Button btnCancelFollowUp = (Button) lySummaryFollowUpDtl.findViewById(R.id.btn01);
                btnCancelFollowUp.setText(R.string.close);
                btnCancelFollowUp.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlgSummary.dismiss();

                    }
                });

                ListView lvSummaryFOllowUp = (ListView) lySummaryFollowUpDtl.findViewById(R.id.lv01);

                List<HashMap<Object, String>> lhmFeedbackSummary = EchoPlusApp.getInstance().getARDB().getFeedbackListSummary();

                if (lhmFeedbackSummary != null) {
                    lvSummaryFOllowUp.setAdapter(new summaryFollowUpAdapter(lhmFeedbackSummary));
                }

                break;

            case R.id.btnConfirm:
                // Runs the Add step first through callOnClick, so the current customer's temporary
                // feedback reaches SUMM; then stops when getFeedbackHdrCount and
                // getFeedbackDtlCount both return 0.
                btnAddToColList.callOnClick();

                if (EchoPlusApp.getInstance().getARDB().getFeedbackHdrCount() == 0 &&
                        EchoPlusApp.getInstance().getARDB().getFeedbackDtlCount() == 0) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.confirmsubmissionofupdate));
                builder.setTitle(getString(R.string.notice));
                builder.setPositiveButton(getString(R.string.yes2), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                        // Quotes doubled so the name can sit inside an SQL literal
                        String strSalesrepCodeAndName = (cls_variable.getSalesmanCode() + " - "
                                + cls_variable.getSalesmanName()).replace("'", "''");
                        // Copies every SUMM detail row into the final table with txn_no =
                        // strCollectionNo, the current user as action_by, local time as timestamp
                        // and status 'P'; the header copy below does the same for header rows.
                        String strQuery = "insert into TBL_TXN_AR_FEEDBACK_DTL ( txn_no , action_by, "
                                + "inv_no ,ar_customer, comp_code, reason_code, follow_up, comment, "
                                + "txn_timestamp, txn_status ) select '"
                                + strCollectionNo
                                + "' as txn_no, '" + strSalesrepCodeAndName + "' as action_by, "
                                + "inv_no ,ar_customer, comp_code, reason_code, follow_up, comment, "
                                + "datetime('now','localtime') as txn_timestamp, 'P' as txn_status "
                                + "from TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM";
                        EchoPlusApp.getDBInstance().execSQL(strQuery);

                        strQuery = "insert into TBL_TXN_AR_FEEDBACK_HDR " +
                                "( txn_no , action_by, ar_customer, comp_code," +
                                "follow_up, comment, txn_timestamp , txn_status ) " +
                                "select '" + strCollectionNo + "' as txn_no," +
                                "'" + strSalesrepCodeAndName + "' as  action_by, " +
                                "ar_customer,  comp_code," +
                                "follow_up, comment, datetime('now','localtime') as " +
                                "txn_timestamp, 'P' as txn_status from TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM";
                        EchoPlusApp.getDBInstance().execSQL(strQuery);

                        // Order after the copy: updateFollowUpnNo advances the stored counter,
                        // createCollectionNo computes the next number, and Upload sends the final
                        // tables; the upload result dialog closes the screen either way.
                        updateFollowUpnNo();
                        createCollectionNo();  //create collection no
                        Upload();

                    }
                });
                builder.setNegativeButton(getString(R.string.no2), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

                break;

            case R.id.btnDelete:

                // Deletes the records under the shown number after confirmation, then runs the
                // same reset as a company change, including new timestamps and hiding this button.
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setMessage(getString(R.string.deleteNotice) + " " + lbCollectionNo.getText().toString());
                builder2.setTitle(getString(R.string.notice));
                builder2.setPositiveButton(getString(R.string.yes2),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.dismiss();

                                EchoPlusApp.getInstance().getARDB()
                                        .removeExitsCollection(lbCollectionNo.getText().toString());

                                // Clear all temporary data
                                EchoPlusApp.getInstance().getARDB().clearTempData();
                                actvCustomer.setText("");
                                llHiderLayout.setVisibility(View.GONE);
                                ivAdditionalInfo.setVisibility(View.GONE);
                                ivFeedbackHeader.setVisibility(View.GONE);
                                cbOverdue.setChecked(false);
                                cbDue.setChecked(false);
                                cbNotYetDue.setChecked(false);
                                cbAll.setChecked(false);
                                if (listdata != null)
                                    listdata.clear();
                                spYear.setSelection(0);
                                spMonth.setSelection(0);
                                lbCollectionNo.setText("");
                                isKIV = false;
                                txn_no_create = false;
                                @SuppressLint("SimpleDateFormat")
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK);
                                datetime = sdf.format(Calendar.getInstance().getTime());
                                //String Txn timestamp format
                                @SuppressLint("SimpleDateFormat")
                                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.UK);
                                dbdatetime = sdf2.format(Calendar.getInstance().getTime());
                                btnDelete.setVisibility(View.GONE);
                            }
                        });
                builder2.setNegativeButton(getString(R.string.no2), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert2 = builder2.create();
                alert2.show();

                break;

            case R.id.btnFilter:

                // Returns only when strSelectedCst is null; an empty code still runs the task.
                // This path calls the filter task directly, without the saveTempData copy that
                // loadCustomerDataWithFilters makes.
                if (strSelectedCst == null)
                    return;

                String strCustomer = actvCustomer.getText().toString();
                String strYear = spYear.getSelectedItem().toString();

                String strMonth;
                int intMonthPosition = spMonth.getSelectedItemPosition();

                String monthZero = "0";
                if (intMonthPosition < 10 & (intMonthPosition != 0)) {
                    strMonth = monthZero.concat(String.valueOf(intMonthPosition));
                } else {
                    strMonth = "".concat(String.valueOf(intMonthPosition));
                }

                int intFilter;

                if (cbOverdue.isChecked()) {
                    if (cbDue.isChecked()) {
                        if (cbNotYetDue.isChecked()) {
                            intFilter = 1;
                        } else {
                            intFilter = 2;
                        }
                    } else {
                        if (cbNotYetDue.isChecked()) {
                            intFilter = 3;
                        } else {
                            intFilter = 4;
                        }
                    }
                } else {
                    if (cbDue.isChecked()) {
                        if (cbNotYetDue.isChecked()) {
                            intFilter = 5;
                        } else {
                            intFilter = 6;
                        }
                    } else {
                        if (cbNotYetDue.isChecked()) {
                            intFilter = 7;
                        } else {
                            intFilter = 8;
                        }
                    }
                }

                // Same seven-argument layout as in loadCustomerDataWithFilters, with the situation
                // computed by the same checkbox table.
                new filterCustomerData().execute(new String[]{strSelectedCst, strDateFrom, strDateTo,
                        String.valueOf(intFilter), actvInvoiceSearch.getText().toString().trim(),
                        spnCompanyCode.getSelectedItem().toString().split("-")[0].trim(),
                        spnStatus.getSelectedItem().toString()});
                break;
            case R.id.btnScanBarcode:
                // Main-screen scanner: same input and check logic as the mass-update scanner, but
                // Confirm marks matches through verifyBarcodeScan and reloads the customer with
                // loadCustomerData.
                final Dialog scan_dialog = new Dialog(this);
                scan_dialog.setContentView(R.layout.frm_main_ar_barcode_list);
                scan_dialog.setTitle("Scan Barcode");
                scan_dialog.setCancelable(false);

                final ListView lvBarcodeList = (ListView) scan_dialog.findViewById(R.id.lvBarcodeList);
                final EditText etBarcodeInput = (EditText) scan_dialog.findViewById(R.id.etBarcodeInput);
                Button btnCheckBarcode = (Button) scan_dialog.findViewById(R.id.btnCheckBarcodes);
                Button btnBarcodeConfirm = (Button) scan_dialog.findViewById(R.id.btnCheckConfirm);
                Button btnBarcodeClose = (Button) scan_dialog.findViewById(R.id.btnBarcodeClose);
                final TextView tvTtlScan = (TextView) scan_dialog.findViewById(R.id.tvTtlScan);
                final TextView tvTtlFound = (TextView) scan_dialog.findViewById(R.id.tvTtlFound);
                final TextView tvTtlExtra = (TextView) scan_dialog.findViewById(R.id.tvTtlExtra);

                arBarcodeScanneditems.clear();
                intTtlScanned = 0;
                final ArrayAdapter<HashMap<String, String>> adapter = new ArrayAdapter<>(
                        NewFollowUp.this,
                        android.R.layout.simple_list_item_1, arBarcodeScanneditems);

                tvTtlScan.setText("Scanned : " + String.valueOf(arBarcodeScanneditems.size()));
                final myBarcodeAdapter adBarcode = new myBarcodeAdapter(arBarcodeScanneditems);
                adBarcode.notifyDataSetChanged();

                lvBarcodeList.setAdapter(adBarcode);
                lvBarcodeList.setVisibility(View.INVISIBLE);
                lvBarcodeList.setVisibility(View.VISIBLE);

                etBarcodeInput.setOnEditorActionListener(new OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {

                        if (actionId == EditorInfo.IME_ACTION_DONE
                                || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event
                                .getAction() == KeyEvent.ACTION_DOWN))) {

                            HashMap<String, String> map = new HashMap<String, String>();

                            if (intBarcodeEnd > 0 && etBarcodeInput.getText().length() >= intBarcodeEnd) {
                                map.put("inv", etBarcodeInput.getText().toString().substring(intBarcodeStart, intBarcodeEnd));
                                map.put("type", etBarcodeInput.getText().toString().substring(intBarcodeStart, intBarcodeEnd));
                            } else {
                                map.put("inv", etBarcodeInput.getText().toString());
                                map.put("type", etBarcodeInput.getText().toString());
                            }

                            map.put("status", "0");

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
                            strBarcodesToCheck += "'" + String.valueOf(map.get("inv")).replace("'", "''") + "',";
                            map.put("status", "1");
                        }

                        strBarcodesToCheck += "'')";
                        ArrayList<String> arExistingBarcode =
                                EchoPlusApp.getInstance().getARDB().checkIfBarcodeExist(strBarcodesToCheck);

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
                            strBarcodesToCheck += "'" + String.valueOf(map.get("inv")).replace("'", "''") + "',";
                            map.put("status", "1");
                        }

                        strBarcodesToCheck += "'')";
                        if (arBarcodeScanneditems.size() > 0) {
                            // verifyBarcodeScan receives the same IN list built above and runs
                            // only when at least one code was scanned.
                            EchoPlusApp.getInstance().getARDB().verifyBarcodeScan(strBarcodesToCheck);
                        }
                        // The reload runs asynchronously; the valid and invalid counts below are
                        // computed while it is still running.
                        loadCustomerData();
                        ArrayList<String> arExistingBarcode =
                                EchoPlusApp.getInstance().getARDB().checkIfBarcodeExist(strBarcodesToCheck);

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

                        scan_dialog.dismiss();

                    }
                });

                btnBarcodeClose.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        scan_dialog.dismiss();
                    }
                });

                scan_dialog.show();
                break;


            case R.id.btnSearch:
                // Customer finder by region, channel and customer group. A spinner left at
                // position 0 passes an empty string for that criterion, and tapping a result loads
                // that customer.
                LayoutInflater iSearch = getLayoutInflater();
                View vSearch = iSearch.inflate(R.layout.frm_main_ar_customer_filter_search,
                        (ViewGroup) v.findViewById(R.id.ll01));
                dlgFilter = new AlertDialog.Builder(this).setView(vSearch).show();

                TextView lbSearchMyCustomer, lbCreditControlArea, lbBusinessUnit,
                        lbProvince, lbChannel, lbCustomerGroup1, lbCustomer2,
                        lbProvince2, lbChannel2, lbCustomerGroup, tvNoRecord;

                lbSearchMyCustomer = (TextView) vSearch.findViewById(R.id.lbSearchMyCustomer);
                lbCreditControlArea = (TextView) vSearch.findViewById(R.id.lbCreditControlArea);
                lbBusinessUnit = (TextView) vSearch.findViewById(R.id.lbBusinessUnit);
                lbProvince = (TextView) vSearch.findViewById(R.id.lbProvince);
                lbChannel = (TextView) vSearch.findViewById(R.id.lbChannel);
                lbCustomerGroup1 = (TextView) vSearch.findViewById(R.id.lbCustomerGroup1);
                lbCustomer2 = (TextView) vSearch.findViewById(R.id.lbCustomer);
                lbProvince2 = (TextView) vSearch.findViewById(R.id.lbProvince2);
                lbChannel2 = (TextView) vSearch.findViewById(R.id.lbChannel2);
                lbCustomerGroup = (TextView) vSearch.findViewById(R.id.lbCustomerGroup);

                tvNoRecord = (TextView) vSearch.findViewById(R.id.tvNoRecord);
                tvNoRecord.setVisibility(View.GONE);

                lbSearchMyCustomer.setText(getString(R.string.searchmycustomer));
                lbCreditControlArea.setText(getString(R.string.creditcontrolarea));
                lbBusinessUnit.setText(getString(R.string.businessunit));
                lbProvince.setText(getString(R.string.region));
                lbChannel.setText(getString(R.string.channel));
                lbCustomerGroup1.setText(getString(R.string.customergroup1));
                lbCustomer2.setText(getString(R.string.customer));
                lbProvince2.setText(getString(R.string.region));
                lbChannel2.setText(getString(R.string.channel));
                lbCustomerGroup.setText(getString(R.string.customergroup1));

                Button btnSearch = (Button) vSearch.findViewById(R.id.btnSearch);
                final TextView tvNoRecordView = tvNoRecord;
                btnSearch.setText(getString(R.string.search));

                Button btnClose = (Button) vSearch.findViewById(R.id.btnClose);

                final Spinner spnProvinceView, spnChannelView, spnCustomerGroupView;
                spnProvinceView = (Spinner) vSearch.findViewById(R.id.spnProvince);
                spnChannelView = (Spinner) vSearch.findViewById(R.id.spnChannel);
                spnCustomerGroupView = (Spinner) vSearch.findViewById(R.id.spnCustomerGroup1);
                final ListView lvCustomer = (ListView) vSearch.findViewById(R.id.lvPendingDraft);

                List<String> province_item = new ArrayList<String>();
                province_item.add(getString(R.string.pleaseselect));

                List<HashMap<String, Object>> provinceItem = EchoPlusApp.getInstance().getARDB().getProvinceItem();
                for (int i = 0; i < provinceItem.size(); i++) {
                    province_item.add(provinceItem.get(i).get("region_code") + " - "
                            + provinceItem.get(i).get("region_desc"));
                }
                ArrayAdapter<String> spnProvinceAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, province_item);
                spnProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnProvinceView.setAdapter(spnProvinceAdapter);

                List<String> channel_item = new ArrayList<String>();
                channel_item.add(getString(R.string.pleaseselect));

                List<HashMap<String, Object>> channelItem = EchoPlusApp.getInstance().getARDB().getChannelItem();
                for (int i = 0; i < channelItem.size(); i++) {
                    channel_item.add(channelItem.get(i).get("channel_code") + " - "
                            + channelItem.get(i).get("channel_name"));
                }
                ArrayAdapter<String> spnChannelAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, channel_item);
                spnChannelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnChannelView.setAdapter(spnChannelAdapter);

                List<String> cstGroup_item = new ArrayList<String>();
                cstGroup_item.add(getString(R.string.pleaseselect));

                List<HashMap<String, Object>> cstGroupItem = EchoPlusApp.getInstance().getARDB().getCstGroupItem();
                for (int i = 0; i < cstGroupItem.size(); i++) {
                    // Groups with a null code are left out of the spinner.
                    if (cstGroupItem.get(i).get("cg_code") != null) {
                        cstGroup_item.add(cstGroupItem.get(i).get("cg_code") + " - "
                                + cstGroupItem.get(i).get("cg_name"));
                    }
                }
                ArrayAdapter<String> spnCstGroupAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, cstGroup_item);
                spnCstGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnCustomerGroupView.setAdapter(spnCstGroupAdapter);

                btnSearch.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        tvNoRecordView.setVisibility(View.GONE);

                        String[] split;
                        String channel_code = "";
                        if (spnChannelView.getSelectedItemPosition() != 0) {
                            // Items read "CODE - Name"; the code is the part before " - ".
                            split = spnChannelView.getSelectedItem().toString().split(" - ");
                            channel_code = split[0];
                        }

                        split = spnCustomerGroupView.getSelectedItem().toString().split(" - ");
                        String customer_group = "";
                        if (spnCustomerGroupView.getSelectedItemPosition() != 0) {
                            customer_group = split[0];
                        }

                        String strProvince = "";
                        if (spnProvinceView.getSelectedItemPosition() != 0) {
                            split = spnProvinceView.getSelectedItem().toString().split(" - ");
                            strProvince = split[0];
                        }

                        CustomerList = EchoPlusApp.getInstance().getARDB()
                                .getSearchData(strProvince, channel_code, customer_group);

                        if (CustomerList != null) {
                            lvCustomer.setAdapter(new searchAdapter(CustomerList));

                            // The no-record label appears only when the query returns an empty
                            // list; a null result leaves the earlier results on screen.
                            if (CustomerList.size() == 0)
                                tvNoRecordView.setVisibility(View.VISIBLE);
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
    }

	/**
	 * Builds a number of the form prefix-yyMMdd-NNN from createFollowUpNo, today's date from c and
	 * a three-digit counter, stepping the counter until checkCollectionNoExits reports it free,
	 * then stores it in strCollectionNo and lbCollectionNo.
	 */
	public void createCollectionNo()
	{
		String strTxnStartNum = "";
		String strRunningNumberToCheck = "";
		String strCollectionNumberToCheck = "";
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd",Locale.UK);		    		 
		String strToday  = dateFormat.format(c.getTime());
		strTxnStartNum = EchoPlusApp.getInstance().getARDB().createFollowUpNo()+"-"+strToday;
		int intRunningNumber = 0;
		// When getRunningNumber is not null, the counter comes from getFollowUpRunningNumber and 0
		// is raised to 1; when it is null, the counter stays 0, which gives suffix "000" on the
		// first try.
		if (EchoPlusApp.getInstance().getARDB().getRunningNumber() == null){
			
		}
		else{
			intRunningNumber = Integer.parseInt(EchoPlusApp.getInstance().getARDB().getFollowUpRunningNumber());

			if (intRunningNumber == 0){
				
				intRunningNumber = 1;
			}
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.UK);		    		 // set the format to sdf
		Calendar calendar = Calendar.getInstance();
		int intRunningNumberIncrement = 0;
		
		// Padding: "0000" plus the number, keeping the last three characters; e.g. 7 gives "00007"
		// and then "007", while 1234 gives "00001234" and then "234".
		strRunningNumberToCheck = "0000"+String.valueOf(intRunningNumber+intRunningNumberIncrement);
		strCollectionNumberToCheck = strTxnStartNum + "-"+strRunningNumberToCheck.substring(strRunningNumberToCheck.length()-3);
		
		// Increments until the number is unused; e.g. if the ...-007 number exists it tries
		// ...-008 next.
		while(EchoPlusApp.getInstance().getARDB().checkCollectionNoExits(strCollectionNumberToCheck)){
			intRunningNumberIncrement++;

			strRunningNumberToCheck = "0000"+String.valueOf(intRunningNumber+intRunningNumberIncrement);
			strCollectionNumberToCheck = strTxnStartNum + 
									 "-"+
									 strRunningNumberToCheck.substring(strRunningNumberToCheck.length() - 3);
		}
		
		strCollectionNo = strCollectionNumberToCheck;
		lbCollectionNo.setText(strCollectionNumberToCheck);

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
	 * Runs on every return to the screen, so the invoice filter text and the dialog flag are
	 * cleared each time.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		blCloseDialog=false;
		
		actvInvoiceSearch.setText("");
		int datacount = EchoPlusApp.getInstance().getARDB().getDataCount();
		// Resets the number and the KIV state only when the temp data is empty, detail_count has
		// left -1 and bRegenerateTxnNo was raised; all three must hold.
		if (datacount == 0 & detail_count != -1 && bRegenerateTxnNo)
		{
			lbCollectionNo.setText("");
			
			isKIV = isKIVFromDraft = false;
			txn_no_create = false;
			datetime = new SimpleDateFormat("yyyyMMddHHmmss",Locale.UK).format(Calendar.getInstance().getTime());
			dbdatetime = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss",Locale.UK).format(Calendar.getInstance().getTime());
			btnDelete.setVisibility(View.GONE);
			detail_count = 0;
			bRegenerateTxnNo = false;
		}
		
		// Calls removeCollectionHDRwithoutDetails on every resume, after the reset check.
		EchoPlusApp.getInstance().getARDB().removeCollectionHDRwithoutDetails();
		
	}
    	
	
	/**
	 * If a number is shown, its header gets a date-out timestamp in yyyy-MM-dd HH:mm:ss before the
	 * activity closes; an empty label skips the update.
	 */
	@Override
	public void onBackPressed()
	{
		
		if (lbCollectionNo.getText().toString() == null  | lbCollectionNo.getText().toString().equals("")){
			
		}else{
			String date_out = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss",Locale.UK).format(Calendar.getInstance().getTime());

			EchoPlusApp.getInstance().getARDB().updateARCollectionHDRdateout(date_out, lbCollectionNo.getText().toString());
		}
		
		
			super.onBackPressed();

		
	}
	/**
	 * Sums getAr_collection over getSummaryData into dblSummaryTotalCollection; the sum restarts
	 * at 0 on each call.
	 */
	public void getTotalCollection()
	{
		List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getSummaryData();
		dblSummaryTotalCollection = 0;
		for (int i = 0; i < arcollectionlist.size(); i++) {
		
				dblSummaryTotalCollection += arcollectionlist.get(i).getAr_collection();

		}
		
				
	}
	
	
	
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	/**
	 * An OK result takes the customer from the "cust_code" extra and loads it; a cancelled result
	 * resets the form. requestCode is not checked, so results from any launched activity take
	 * these paths.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 	
		if (resultCode == RESULT_OK) { 
			
			actvCustomer.setText(data.getStringExtra("cust_code"));

			llHiderLayout.setVisibility(View.VISIBLE);
			ivAdditionalInfo.setVisibility(View.VISIBLE);
			ivFeedbackHeader.setVisibility(View.VISIBLE);

			loadCustomerData();
			
			}
		if (resultCode == RESULT_CANCELED) {    
			resetAllLayout();
	     }
	}
	/**
	 * Returns the first position whose text contains myString, or 0 when none does; a match is
	 * also recorded in com_spn_pos.
	 */
	private int getIndex(Spinner spinner, String myString){
		int index = 0;
		for (int i=0;i<spinner.getCount();i++){
			if (spinner.getItemAtPosition(i).toString().contains(myString) ){
				index = i;
				com_spn_pos = i;
				break;
			}
		}
		return index;
	}
	/**
	 * Left-pads a one-character value with "0", e.g. "3" becomes "03"; longer values are returned
	 * unchanged.
	 */
	private String formatDayAndMonth(String strDayOrMonth){
		if (strDayOrMonth.trim().length()==1){
			return "0"+strDayOrMonth;
		}else{
			return strDayOrMonth;
		}
	}
	
	/**
	 * Returns 1 if any listdata row has a trimmed check value other than "0", or if listSummary is
	 * non-empty; otherwise 0. A null listdata returns 0 without looking at listSummary.
	 */
	private int checkAnyItemsAdded(){
		if (listdata == null){
			
			return 0;
			
		}else{
			
			//Check inv selected
			for(HashMap<Object,String> hmPurchaseItem : listdata) {
				
				Log.e("listdata", hmPurchaseItem.get("check").toString());
				
				if (!hmPurchaseItem.get("check").toString().trim().equals("0")){
					return 1; //a item is ticked
				}
			}
			
			//Check for KIV infos
			if (listSummary.size() > 0) {
				 return 1; //KIV selected
			}
		}
		return 0; //None selected
	}
	
	
	
	/**
	 * Clears the totals and the list, computes a new number and forgets the selected customer; the
	 * list is left with no adapter rather than the "no record" placeholder.
	 */
	public void resetAllLayout(){
		
		
		tvTotalInvoiceSelected.setText("");
		tvTotalCollection.setText("");
		
		lvArCollection.setAdapter(null);

		createCollectionNo();
		
		actvCustomer.setText("");
		strSelectedCst = "";
		strSelectedCustomer = "";

	}
	/**
	 * Sums the "collection" strings of ticked listdata rows after stripping commas, e.g.
	 * "1,200.00" adds 1200.0, into a local total.
	 */
	public void recalculateOutstandingCollection()
	{
		Double dbTotalCollection = 0.0;
		for( HashMap<Object,String> hmListdataItem: listdata)
		{
			if (!hmListdataItem.get("check").equals("0")){
				dbTotalCollection = dbTotalCollection +Double.valueOf(hmListdataItem.get("collection").replace(",", ""));
			}
		}
	}
	/**
	 * Moves this customer's temporary detail and header feedback into the SUMM tables under
	 * strCollectionNo, emptying each temporary table right after its copy.
	 */
	public void saveFeedbackDetailsTxn(){

		
		EchoPlusApp.getInstance().getARDB().saveTmpFeedbackToSummFeedback(strSelectedCst,strCollectionNo);
		
		EchoPlusApp.getDBInstance().execSQL("delete from TBL_TMP_TXN_AR_FEEDBACK_DTL");

		EchoPlusApp.getInstance().getARDB().saveTmpFeedbackHDRToSummFeedback(strSelectedCst,strCollectionNo);
	    
		EchoPlusApp.getDBInstance().execSQL("delete from TBL_TMP_TXN_AR_FEEDBACK_HDR");

	}
	/**
	 * Rebuilds the shared reason list by document type: invoices only gives type 2, debit notes
	 * only gives 3, and both or neither give 1, which leaves just the placeholder.
	 */
	private void massUpdateCheckboxFilter(Boolean blnInv, Boolean blnDebit){
		int intCondInt = 1;
		
		if (blnInv && !blnDebit){
			intCondInt = 2;
		}else if (!blnInv && blnDebit){
			intCondInt =3;
		}
		lsFeedbackItems.clear();
		lsFeedbackItems.add(getString(R.string.ar_dpselect));
		
		if(intCondInt != 1){
			List<HashMap<String, String>> itemFeedbackReason = EchoPlusApp.getInstance().getARDB().getFeedbackReasonsByDocumentType(intCondInt);

			HashMap<String, String> hmItemFeedback;
			for(int i = 0;i < itemFeedbackReason.size();i++){				
				hmItemFeedback = itemFeedbackReason.get(i);
				lsFeedbackItems.add(hmItemFeedback.get("reason_code")+" - "+hmItemFeedback.get("reason_name"));
			}			
		}
		
	}
	
	/**
	 * Background load of one customer: works out whether the customer is already in temp data,
	 * copies it if not, builds listdata filtered by status, counts ticked documents, reads the
	 * per-type totals and the merged feedback list; onPostExecute then fills the customer details
	 * and the list.
	 */
	private class loadData extends AsyncTask<String, Void, String>{
		
		@Override
		protected String doInBackground(String... params) {

			// Keeps the code before " - "; text without that separator is used whole.
			String[] arr = params[0].toString().split(" - ");

			
			// strSelectedCst is written on the background thread and read by UI handlers after the
			// task finishes.
			strSelectedCst = arr[0];
			// Check custom exist.
			gotExits = false;
			List<String> listTempCustomer =EchoPlusApp.getInstance().getARDB().getTempCustList(strSelectedCompanyCode);
			if (listTempCustomer.size() > 0) {
				for (int i = 0; i < listTempCustomer.size(); i++) {
					if (listTempCustomer.get(i) != null) {
						if (listTempCustomer.get(i).equals(strSelectedCst)) {
							// gotExits is cleared above and set here only when this customer is
							// already in the temp list.
							gotExits = true;
						}
					}
				}
			}
			
			saveTempData(strSelectedCst);

			List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getTempCustData(strSelectedCst);
		
			
			listdata = new ArrayList<HashMap<Object,String>>();
			for (int i = 0; i < arcollectionlist.size(); i++) {

			
				HashMap<Object,String> hashMap = new HashMap<Object, String>();
					Boolean loaddata = false;
					
					// The "open items" label keeps rows whose bill status is not "Processing", the
					// "processing" label keeps only those, and any other label keeps every row.
					if (params[1].equals(getString(R.string.openItems))) {
						if (!arcollectionlist.get(i).getAr_bill_status().equals("Processing")) {
							loaddata = true;
						}
					}
					else if (params[1].equals(getString(R.string.processing))){
						if (arcollectionlist.get(i).getAr_bill_status().equals("Processing")) {
							loaddata = true;
						}
					}
					else{
						loaddata = true;
					}
					
					if (loaddata) {
						hashMap.put("check", arcollectionlist.get(i).getAr_check());
						hashMap.put("type", arcollectionlist.get(i).getAr_type());
						hashMap.put("invno", arcollectionlist.get(i).getAr_inv_no());
						hashMap.put("duedate", arcollectionlist.get(i).getAr_due_date());
						hashMap.put("docdate", arcollectionlist.get(i).getAr_doc_date());
						hashMap.put("cnno", arcollectionlist.get(i).getAr_cn_no());
						hashMap.put("totalamount", cls_format.formatCurrency(Double.valueOf(arcollectionlist.get(i).getAr_ttl_amt())));
						hashMap.put("outstdamount",cls_format.formatCurrency(Double.valueOf(arcollectionlist.get(i).getAr_outstanding_amount())));
						hashMap.put("collection",cls_format.formatCurrency(Double.valueOf(arcollectionlist.get(i).getAr_collection())));
						hashMap.put("reason",arcollectionlist.get(i).getAr_reason());
						hashMap.put("status",arcollectionlist.get(i).getAr_bill_status());
						hashMap.put("dbrd",arcollectionlist.get(i).getAr_dbrd());
						hashMap.put("ar_status",arcollectionlist.get(i).getAr_status());
						hashMap.put("cash_bonus",arcollectionlist.get(i).getAr_CashBonus());
						hashMap.put("ar_due_days",arcollectionlist.get(i).getArDueDays());
						
						// Rows with ar_check other than "0" add to the per-type counters, which
						// loadCustomerData reset before starting this task.
						if (!arcollectionlist.get(i).getAr_check().equals("0")) {

							if (arcollectionlist.get(i).getAr_type().equals("Invoice")) {
								intInvoicesChecked++;
							}
							if (arcollectionlist.get(i).getAr_type().equals("Credit Note")) {
								intCNChecked++;
							}
							if (arcollectionlist.get(i).getAr_type().equals("Debit Note")) {
								intDNChecked++;
							}
						}
						
						listdata.add(hashMap);
					}
					
				
				}
			
				// Per-type totals for the company, used when the All box is ticked; a missing or
				// empty count becomes 0.
				HashMap<Object,String> hmTtlARTypes = EchoPlusApp.getInstance().getARDB().getTotalCNDNInvoices(strSelectedCompanyCode);
				if (hmTtlARTypes.get("Debit Note") != null && hmTtlARTypes.get("Debit Note").length() > 0){
					intTtlDN = Integer.parseInt(hmTtlARTypes.get("Debit Note"));
				}else{
					intTtlDN = 0;
				}
				
				if (hmTtlARTypes.get("Credit Note") != null && hmTtlARTypes.get("Credit Note").length() > 0){
					intTtlCN = Integer.parseInt(hmTtlARTypes.get("Credit Note"));
				}else{
					intTtlCN = 0;
				}
				
				if (hmTtlARTypes.get("Invoice") != null && hmTtlARTypes.get("Invoice").length() > 0){
					intTtlInv = Integer.parseInt(hmTtlARTypes.get("Invoice"));
				}else{
					intTtlInv = 0;
				}
				
				
			
			
			arFeedbackList = EchoPlusApp.getInstance().getARDB().getFeedbackList(strSelectedCst,listdata);

			EchoPlusApp.getInstance().getARDB().getFeedbackDataHdr(strSelectedCst);

			return "";
		}
		
		@Override
		protected void onPostExecute(String result) {
			 // onPostExecute already runs on the UI thread, so runOnUiThread executes this block
			 // at once, before the icon and counter lines that follow it.
			 runOnUiThread(new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					Log.d("dialogTest", "1 .blCloseDialog = false");
					blCloseDialog = false;
					
					lbCustomerInfo.setText(getString(R.string.customerinfo)+"  ("+actvCustomer.getText().toString()+")");
					
					// The customer's group, phone and address are kept in fields so the
					// additional-info dialog can show them later.
					HashMap<String, Object> customerInfo = EchoPlusApp.getInstance().getARDB().getCustomerInfo(strSelectedCst);
	
					tvCustomerGroup.setText(customerInfo.get("cust_group").toString());
					tvPhone.setText(customerInfo.get("tel_no").toString());
					tvAdd1.setText(customerInfo.get("address").toString());
					
					strSelectedCustomerGroup = customerInfo.get("cust_group").toString();
					strSelectedCustomerPhone = customerInfo.get("tel_no").toString();
					strSelectedCustomerAddress = customerInfo.get("address").toString();
					
			
		
					lvArCollection.setAdapter(new baseFollowUpListAdapter(arFeedbackList,null));

				}
			}));	
		
			// Header icon: red_feedback when the customer has header feedback, nofeedback
			// otherwise.
			if(EchoPlusApp.getInstance().getARDB().getArHDRFeedbackListByCustCode(strSelectedCst) >0){

				
				ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.red_feedback));
				
			}
			else {
				ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.nofeedback));
			}
			
			tvTotalInvoiceSelected.setText("INV (" + intInvoicesChecked + ") CN ("+ intCNChecked + ") DN ("+ intDNChecked + ")");
			
			tvTotalInvoiceSelected.setVisibility(View.VISIBLE);
			progressDialog.dismiss();
		
			
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

	}
	
	/**
	 * Finds the next free two-digit follow-up counter for today, starting one above the stored
	 * value, and saves it with updateFollowUpNo together with today's yyyy-MM-dd date.
	 */
	public void updateFollowUpnNo(){
		String strTxnStartNum = "";
		String strRunningNumberToCheck = "";
		String strCollectionNumberToCheck = "";
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd",Locale.UK);		    		 
		String strToday  = dateFormat.format(c.getTime());
		strTxnStartNum = EchoPlusApp.getInstance().getARDB().createFollowUpNo()+"-"+strToday;
		int intRunningNumber = 0;
		if (EchoPlusApp.getInstance().getARDB().getRunningNumber() == null){
			
		}
		else{
			intRunningNumber = Integer.parseInt(EchoPlusApp.getInstance().getARDB().getFollowUpRunningNumber());

			if (intRunningNumber == 0){
				
				intRunningNumber = 1;
			}
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");		    		 // set the format to sdf
		Calendar calendar = Calendar.getInstance();
		String strToday1 = sdf.format(calendar.getTime());
		int intRunningNumberIncrement = 1;
		
		// Two-digit suffix: a stored 4 plus increment 1 gives "00005" and then "05"; a sum of 123
		// gives "0000123" and then "23".
		strRunningNumberToCheck = "0000"+String.valueOf(intRunningNumber+intRunningNumberIncrement);
		strCollectionNumberToCheck = strTxnStartNum +
									"-"+
									strRunningNumberToCheck.substring(strRunningNumberToCheck.length()-2);

		// Checks with checkFollowUpNoExists and keeps two digits, whereas createCollectionNo
		// checks with checkCollectionNoExits and keeps three.
		while(EchoPlusApp.getInstance().getARDB().checkFollowUpNoExists(strCollectionNumberToCheck)){
			intRunningNumberIncrement++;

			strRunningNumberToCheck = "0000"+String.valueOf(intRunningNumber+intRunningNumberIncrement);
			strCollectionNumberToCheck = strTxnStartNum + 
									 "-"+
									 strRunningNumberToCheck.substring(strRunningNumberToCheck.length() - 2);
		}
		
		// Saves the sum that passed the check, e.g. 5 in the example above.
		EchoPlusApp.getInstance().getARDB().updateFollowUpNo(intRunningNumber+intRunningNumberIncrement,strToday1);
	}
	
	/**
	 * Starts UploadOperation and keeps it in mTask.
	 */
	public void Upload()
	{

			mTask = new UploadOperation();
			mTask.execute("");
	
		}

	/**
	 * Read-only rows of customer header feedback; a new row view is inflated for every call.
	 */
	public class feedbackHeaderViewAdapter extends BaseAdapter {

		List<HashMap<String, String>> data;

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
		public long getItemId(int index) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			HashMap<String, String> mData = new HashMap<String, String>();
			mData = data.get(position);

			TextView lbFeedbackHdrFollowUpDate, lbFeedbackHdrEntry, lbFeedbackHdrActionTaken, lbFeedbackHdrActionBy;

			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.frm_main_ar_feedback_hdr_item, null);

			lbFeedbackHdrFollowUpDate = (TextView) view
					.findViewById(R.id.lbFeedbackHdrFollowUpDate);
			lbFeedbackHdrEntry = (TextView) view
					.findViewById(R.id.lbFeedbackHdrEntry);
			lbFeedbackHdrActionTaken = (TextView) view
					.findViewById(R.id.lbFeedbackHdrActionTaken);
			lbFeedbackHdrActionBy = (TextView) view
					.findViewById(R.id.lbFeedbackHdrActionBy);

			lbFeedbackHdrFollowUpDate.setText(mData.get("follow_up"));
			lbFeedbackHdrEntry.setText(mData.get("comment"));
			lbFeedbackHdrActionTaken.setText(mData.get("action_taken"));
			// The action-by column shows the "ind" value of the row.
			lbFeedbackHdrActionBy.setText(mData.get("ind"));

			view.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

				}
			});

			return view;
		}

	}

	/**
	 * Rows of the collection summary dialog; each row can delete its entry from the summary or
	 * reload its customer.
	 */
	public class summaryAdapter extends BaseAdapter {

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
		public long getItemId(int index) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			TextView tvCustomer, tvType, tvInvNo, tvDueDate, tvDocDate, tvCNNO, tvTotal, tvOutstanding, tvCollection, tvReason, tvDBRD;
			ImageButton btnDelete;

			View itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.frm_main_ar_collection_details_item, null);

			// Customer Name
			tvCustomer = (TextView) itemView.findViewById(R.id.tvCustomer);

			// Type
			tvType = (TextView) itemView.findViewById(R.id.tvType);

			// Invoice No
			tvInvNo = (TextView) itemView.findViewById(R.id.tvInvNo);

			// Due Date
			tvDueDate = (TextView) itemView.findViewById(R.id.tvDueDate);

			// DocDate
			tvDocDate = (TextView) itemView.findViewById(R.id.tvDocDate);

			// CNNO
			tvCNNO = (TextView) itemView.findViewById(R.id.tvCNNO);

			// Total Amount
			tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);

			// Outstanding Amount
			tvOutstanding = (TextView) itemView.findViewById(R.id.tvOutstanding);

			// Collection
			tvCollection = (TextView) itemView.findViewById(R.id.tvCollection);

			// reason
			tvReason = (TextView) itemView.findViewById(R.id.tvReason);

			// DBRD
			tvDBRD = (TextView) itemView.findViewById(R.id.tvDBRD);

			// Delete Button
			btnDelete = (ImageButton) itemView.findViewById(R.id.imgbtn01);

			// Shows "code - name", with the name looked up per row from the customer database.
			tvCustomer
			.setText(data.get(position).get("customer")
					+ " - "
					+ EchoPlusApp
					.getInstance()
					.getCustomerDB()
					.getARCustomerName(
							data.get(position).get("customer")));

			String strType = data.get(position).get("type");

			// Known types show localised labels; any other type shows the raw value.
			if (strType.trim().equalsIgnoreCase("Invoice")) {

				tvType.setText(getString(R.string.ar_invoice));

			} else if (strType.trim().equalsIgnoreCase("Credit Note")) {

				tvType.setText(getString(R.string.ar_credit_note));

			} else if (strType.trim().equalsIgnoreCase("Debit Note")) {

				tvType.setText(getString(R.string.ar_debit_note));

			} else {

				tvType.setText(data.get(position).get("type"));
			}

			tvInvNo.setText(data.get(position).get("invno"));

			tvDueDate.setText(data.get(position).get("duedate"));

			tvDocDate.setText(data.get(position).get("docdate"));

			tvCNNO.setText(data.get(position).get("cnno"));

			tvTotal.setText(cls_format.formatCurrency(cls_Utils.CheckNull(data.get(
					position).get("total"))));

			tvOutstanding.setText(cls_format.formatCurrency(cls_Utils
					.CheckNull(data.get(position).get("outstanding"))));

			tvCollection.setText(cls_format.formatCurrency(cls_Utils
					.CheckNull(data.get(position).get("collection"))));

			tvReason.setText(data.get(position).get("reason"));

			tvDBRD.setText(data.get(position).get("dbrd"));

			btnDelete.setOnClickListener(new View.OnClickListener() {

				// Removes the entry from the summary, reloads the customer's list and recomputes the totals
				public void onClick(View v) {
					// updateSummary2 gets the outstanding amount without thousands separators,
					// e.g. "1,250.00" as "1250.00", plus the customer, type, invoice number,
					// company and CN number of the row.
					EchoPlusApp
					.getInstance()
					.getARDB()
					.updateSummary2(
							data.get(position).get("outstanding")
							.replace(",", ""),
							data.get(position).get("customer"),
							data.get(position).get("type"),
							data.get(position).get("invno"),
							strSelectedCompanyCode, data.get(position)
							.get("cnno"));

					// Only when the removed row belongs to the customer on screen is listdata
					// rebuilt from the temp table, so the main list reflects the removal.
					if (strSelectedCst.equals(data.get(position).get(
							"customer"))) {
						List<ArCollectionItem> arcollectionlist;
						arcollectionlist = EchoPlusApp.getInstance().getARDB()
								.getTempCustData(strSelectedCst);

						listdata = new ArrayList<HashMap<Object, String>>();

						for (int i = 0; i < arcollectionlist.size(); i++) {

							HashMap<Object, String> hashMap = new HashMap<Object, String>();
							hashMap.put("check", arcollectionlist.get(i)
									.getAr_check());
							hashMap.put("type", arcollectionlist.get(i)
									.getAr_type());
							hashMap.put("invno", arcollectionlist.get(i)
									.getAr_inv_no());
							hashMap.put("duedate", arcollectionlist.get(i)
									.getAr_due_date());
							hashMap.put("docdate", arcollectionlist.get(i)
									.getAr_doc_date());
							hashMap.put("cnno", arcollectionlist.get(i)
									.getAr_cn_no());
							hashMap.put("totalamount", cls_format
									.formatCurrency(Double
											.valueOf(arcollectionlist.get(i)
													.getAr_ttl_amt())));
							hashMap.put("outstdamount", cls_format
									.formatCurrency(Double
											.valueOf(arcollectionlist.get(i)
													.getAr_outstanding_amount())));
							hashMap.put("collection", cls_format
									.formatCurrency(Double
											.valueOf(arcollectionlist.get(i)
													.getAr_collection())));
							hashMap.put("reason", arcollectionlist.get(i)
									.getAr_reason());
							hashMap.put("status", arcollectionlist.get(i)
									.getAr_bill_status());
							hashMap.put("dbrd", arcollectionlist.get(i)
									.getAr_dbrd());
							hashMap.put("ar_status", arcollectionlist.get(i)
									.getAr_status());

							listdata.add(hashMap);
						}

						tvTotalCollection.setText("");

						arFeedbackList = EchoPlusApp.getInstance().getARDB()
								.getFeedbackList(strSelectedCst, listdata);
						lvArCollection
						.setAdapter(new baseFollowUpListAdapter(
								arFeedbackList, null));

					}

					// The main list is then rebuilt in every case from the current listdata.
					arFeedbackList = EchoPlusApp.getInstance().getARDB()
							.getFeedbackList(strSelectedCst, listdata);

					lvArCollection.setAdapter(new baseFollowUpListAdapter(
							arFeedbackList, null));

					// Removing from listSummary also removes from this adapter's data, because the
					// btnSummary case passed listSummary itself; the totals are then recomputed
					// from what remains.
					listSummary.remove(position);
					summaryAdapter.this.notifyDataSetChanged();

					double total = 0, outstanding = 0, collection = 0;

					for (int i = 0; i < listSummary.size(); i++) {

						NumberFormat nf_in = NumberFormat
								.getNumberInstance(Locale.UK);
						HashMap<Object, String> item = listSummary.get(i);

						try {
							total += nf_in.parse(item.get("total"))
									.doubleValue();

							outstanding += nf_in.parse(
									item.get("outstanding")).doubleValue();

							collection += nf_in.parse(
									item.get("collection")).doubleValue();
						} catch (ParseException e) {
							Log.e("NewArCollection ", e.toString());
						}

					}

					tvSummaryTotal.setText(cls_format.formatCurrency(Double
							.valueOf(collection)));
					tvSummaryAmount.setText(cls_format.formatCurrency(Double
							.valueOf(total)));
					tvSummaryOutstanding.setText(cls_format
							.formatCurrency(Double.valueOf(outstanding)));
					tvSummaryCollection.setText(cls_format
							.formatCurrency(Double.valueOf(collection)));
				}

			});

			// Even positions get a grey background; views are inflated fresh each time, so odd
			// rows keep the layout default.
			if (position % 2 == 0) {
				itemView.setBackgroundColor(Color.parseColor("#dddddd"));
			}

			itemView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// The "code - name" label works as customer text because loadData keeps only
					// the part before " - ".
					actvCustomer.setText(tvCustomer.getText().toString());

					llHiderLayout.setVisibility(View.VISIBLE);
					ivAdditionalInfo.setVisibility(View.VISIBLE);
					ivFeedbackHeader.setVisibility(View.VISIBLE);

					intInvoicesChecked = 0;
					intCNChecked = 0;
					intDNChecked = 0;

					loadCustomerData();

					dlgSummary.dismiss();

				}

			});

			return itemView;
		}

	}

	/**
	 * Background filter: asks the database for the customer's documents in the date range and
	 * due-status case, keeps open invoices or debit notes matching the invoice text and company,
	 * counts ticked ones and sorts the result.
	 */
	private class filterCustomerData extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			List<ArCollectionItem> arcollectionlist;

			// filterIncludeCNDN, set in the calendar dialog, picks the query; params[3] is the
			// situation code 1 to 8.
			if (filterIncludeCNDN) {
				arcollectionlist = EchoPlusApp
						.getInstance()
						.getARDB()
						.getArCollectionFilterResultByStartDateEndDate(
								params[0], params[1], params[2],
								Integer.parseInt(params[3]));

			} else {
				arcollectionlist = EchoPlusApp
						.getInstance()
						.getARDB()
						.getArCollectionFilterResultByStartDateEndDateOnlyForInvoices(
								params[0], params[1], params[2],
								Integer.parseInt(params[3]));
			}

			listdata = new ArrayList<HashMap<Object, String>>();

			String strInvoiceCreditNo, strCompanyCode;

			strInvoiceCreditNo = params[4];
			strCompanyCode = params[5];

			for (int i = 0; i < arcollectionlist.size(); i++) {

				Boolean loaddata = false;

				// Only the invoice and debit-note status labels admit rows, and only with bill
				// status "Open"; with the deduction or unapplied label nothing is kept, so the
				// list comes out empty.
				if (params[6].equals(getString(R.string.ar_invoice_lb))) {
					if (arcollectionlist.get(i).getAr_type().equals("Invoice")
							&& arcollectionlist.get(i).getAr_bill_status()
							.equals("Open")) {
						loaddata = true;
					}
				} else if (params[6].equals(getString(R.string.ar_debit_note_lb))) {
					if (arcollectionlist.get(i).getAr_type()
							.equals("Debit Note")
							&& arcollectionlist.get(i).getAr_bill_status()
							.equals("Open")) {
						loaddata = true;
					}
				} else {
					loaddata = false;
				}

				// The non-short-circuit & evaluates every part. Matching uses contains, so an
				// empty invoice text matches every row and "12" matches "1234", either in the
				// invoice number or in the CN number.
				if (loaddata
						& (arcollectionlist.get(i).getAr_inv_no()
								.contains(strInvoiceCreditNo) || arcollectionlist
								.get(i).getAr_cn_no()
								.contains(strInvoiceCreditNo))
								& arcollectionlist.get(i).getAr_comp_code()
								.contains(strCompanyCode)) {
					HashMap<Object, String> hashMap = new HashMap<Object, String>();
					hashMap.put("type", arcollectionlist.get(i).getAr_type());
					hashMap.put("invno", arcollectionlist.get(i).getAr_inv_no());
					hashMap.put("duedate", arcollectionlist.get(i)
							.getAr_due_date());
					hashMap.put("docdate", arcollectionlist.get(i)
							.getAr_doc_date());
					hashMap.put("cnno", arcollectionlist.get(i).getAr_cn_no());
					hashMap.put("check", arcollectionlist.get(i).getAr_check());
					hashMap.put(
							"collection",
							cls_format.formatCurrency(Double
									.valueOf(arcollectionlist.get(i)
											.getAr_collection())));
					hashMap.put("reason", arcollectionlist.get(i)
							.getAr_reason());
					hashMap.put("totalamount", cls_format
							.formatCurrency(Double.valueOf(arcollectionlist
									.get(i).getAr_ttl_amt())));
					hashMap.put("outstdamount", cls_format
							.formatCurrency(Double.valueOf(arcollectionlist
									.get(i).getAr_outstanding_amount())));
					hashMap.put("status", arcollectionlist.get(i)
							.getAr_bill_status());
					hashMap.put("dbrd", arcollectionlist.get(i).getAr_dbrd());
					hashMap.put("ar_status", arcollectionlist.get(i)
							.getAr_status());
					hashMap.put("fiscal_period", arcollectionlist.get(i)
							.getArFiscalPeriod());
					hashMap.put("fi_document_number", arcollectionlist.get(i)
							.getArFiDocumentNumber());
					hashMap.put("line_item", arcollectionlist.get(i)
							.getArLineItem());
					hashMap.put("cash_bonus", arcollectionlist.get(i)
							.getAr_CashBonus());
					hashMap.put("ar_due_days", arcollectionlist.get(i)
							.getArDueDays());

					// Ticked rows add to the per-type counters shown in onPostExecute.
					if (!arcollectionlist.get(i).getAr_check().equals("0")) {
						if (arcollectionlist.get(i).getAr_type()
								.equals("Invoice")) {
							intInvoicesChecked += 1;
						} else if (arcollectionlist.get(i).getAr_type()
								.equals("Credit Note")) {
							intCNChecked += 1;
						} else if (arcollectionlist.get(i).getAr_type()
								.equals("Debit Note")) {
							intDNChecked += 1;
						}
					}

					listdata.add(hashMap);
				}

			}

			// Sort by type, then credit note number, then invoice number
			Comparator<HashMap<Object, String>> mapComparator = new Comparator<HashMap<Object, String>>() {
				public int compare(final HashMap<Object, String> m1,
						final HashMap<Object, String> m2) {
					// Natural String order on "type", ties broken by "cnno" and then "invno"; e.g.
					// "Debit Note" sorts before "Invoice".
					if (m1.get("type").compareTo(m2.get("type")) != 0) {
						return m1.get("type").compareTo(m2.get("type"));
					} else {
						if (m1.get("cnno").compareTo(m2.get("cnno")) != 0) {
							return m1.get("cnno").compareTo(m2.get("cnno"));
						} else {
							return m1.get("invno").compareTo(m2.get("invno"));
						}
					}
				}
			};

			Collections.sort(listdata, mapComparator);

			return "";
		}

		@Override
		protected void onPreExecute() {

			// Replaces the progressDialog field, so the dialog the caller created is never shown;
			// this one is dismissed in onPostExecute.
			progressDialog = new ProgressDialog(NewFollowUp.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Filtering Invoice List");
			progressDialog.show();

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {

			progressDialog.dismiss();

			// Header icon: red_feedback when the customer has header feedback, nofeedback
			// otherwise.
			int _intHasFbAck = EchoPlusApp.getInstance().getARDB()
					.getArHDRFeedbackListByCustCode(strSelectedCst);

			if (_intHasFbAck > 0) {
				ivFeedbackHeader.setImageDrawable(getResources().getDrawable(
						R.drawable.red_feedback));
			} else {
				ivFeedbackHeader.setImageDrawable(getResources().getDrawable(
						R.drawable.nofeedback));
			}

			tvTotalInvoiceSelected.setText("INV (" + intInvoicesChecked
					+ ")" + " CN (" + intCNChecked + ")" + " DN ("
					+ intDNChecked + ")");

			arFeedbackList = EchoPlusApp
					.getInstance()
					.getARDB()
					.getFeedbackList(
							strSelectedCst,
							listdata);

			lvArCollection.setAdapter(new baseFollowUpListAdapter(
					arFeedbackList,null));
		}

	}
	/**
	 * Rows of the follow-up summary over the SUMM feedback; tapping a row loads its customer and
	 * closes the dialog.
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
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			
			View vi;
			
	        vi = LayoutInflater.from(arg2.getContext()).inflate(R.layout.frm_main_ar_collection_followup_summary_item, null);				
			
	        final TextView tvCustomer = (TextView)vi.findViewById(R.id.tvCustomer);
	        final TextView tvType = (TextView)vi.findViewById(R.id.tvType);
	        TextView tvInvNo = (TextView)vi.findViewById(R.id.tvInvNo);
	        TextView tvDueDate = (TextView)vi.findViewById(R.id.tvDueDate);
	        TextView tvDocDate = (TextView)vi.findViewById(R.id.tvDocDate);
	        TextView lbFollowUpReasonCode = (TextView)vi.findViewById(R.id.lbFollowUpReasonCode);
	        TextView lbFollowUpNextFollowUp = (TextView)vi.findViewById(R.id.lbFollowUpNextFollowUp);
	        TextView lbFollowUpComments = (TextView)vi.findViewById(R.id.lbFollowUpComments);
	        ImageButton button = (ImageButton)vi.findViewById(R.id.imgbtn01);
	        
	        tvCustomer.setText(data.get(position).get("ar_customer") + " - " + EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(data.get(position).get("ar_customer"))); 
	        String strDocumentType = "";
	        // Known types shrink to INV, DN or CN; any other type is shown as stored.
	        switch(data.get(position).get("ar_type")){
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
	        	strDocumentType = data.get(position).get("ar_type");
	        	break;
	        }
	        
	        tvInvNo.setText(data.get(position).get("inv_no"));
	        tvDueDate.setText(data.get(position).get("ar_due_date")); 
	        tvDocDate.setText(data.get(position).get("ar_doc_date"));
	        tvType.setText(strDocumentType);
	        
	        lbFollowUpReasonCode.setText(data.get(position).get("reason_code"));
	        lbFollowUpNextFollowUp.setText(data.get(position).get("follow_up"));
	        lbFollowUpComments.setText(data.get(position).get("comment"));
	        
	        if(position%2==0){
	           vi.setBackgroundColor(Color.parseColor("#dddddd"));
	        }  
	        
	        vi.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					actvCustomer.setText(tvCustomer.getText().toString());
					llHiderLayout.setVisibility(View.VISIBLE);
					ivAdditionalInfo.setVisibility(View.VISIBLE);
					ivFeedbackHeader.setVisibility(View.VISIBLE);
					loadCustomerData();
					
					dlgSummary.dismiss();
				}        	
	        });	        	        
	        return vi;
		}		
		
	}

	/**
	 * Sends the two final feedback tables to the server when some network reports connected; any
	 * throwable leaves the result "fail". Both outcomes show a dialog whose OK raises
	 * NewArCollection.bRegenerateTxnNo and closes this screen.
	 */
	private class UploadOperation extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {		
		}
		
		@Override
		protected String doInBackground(String... params) {
			String strResult = "fail";
			Boolean internet = false;
            try{
                // Upload the feedback tables only when some network is connected
                connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                if(connectivityManager != null){
                    activeNetworkInfo = connectivityManager.getAllNetworkInfo();
                    if(activeNetworkInfo!=null){
                        for(final NetworkInfo ni : activeNetworkInfo){
                            if(ni.isConnected()){
                                internet = true;
                            }
                        }
                    }
                }	    		
                // "success" is set only after both transfers return without throwing.
                if(internet==true){
                    // The header table is sent before the detail table.
                    cls_comsvr.TransportDataToSvr("TBL_TXN_AR_FEEDBACK_HDR");
                    cls_comsvr.TransportDataToSvr("TBL_TXN_AR_FEEDBACK_DTL");
                    strResult = "success";
                }
            }catch(Throwable t){
            }
			return strResult;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		
		}

		@Override
		protected void onPostExecute(String result) {
			// Success and failure differ only in the message; both buttons run the same close
			// path.
			if(result.equals("success")){
	        	AlertDialog.Builder builder = new AlertDialog.Builder(NewFollowUp.this);
	        	builder.setMessage(getString(R.string.submitSuccessfullNoticeFollowUp));
	        	builder.setTitle(getString(R.string.ar_notice));
	        	builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
	        	{
	        		public void onClick(DialogInterface dialog, int id) {
	        			NewArCollection.bRegenerateTxnNo = true;
	        			finish();
	        		}
	        	});
	        	AlertDialog alertDialog = builder.create();
	        	alertDialog.show();
			}else{
	        	AlertDialog.Builder builder = new AlertDialog.Builder(NewFollowUp.this);
	        	builder.setMessage(getString(R.string.submitFailNotice));
	        	builder.setTitle(getString(R.string.ar_notice));
	        	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
	        	{
	        		public void onClick(DialogInterface dialog, int id) {
	        			NewArCollection.bRegenerateTxnNo = true;
	        			finish();
	        		}
	        	});            	                 
	        	AlertDialog alertDialog = builder.create();
	        	alertDialog.show();
			}
		}
	}
	
	/**
	 * Rows of the mass-update dialog bound to hmFeedbackList; the checkbox, reason picker, comment
	 * and date write straight into the row map, so Update and Save see the edits.
	 */
	public class feedbackUpdateAdapter extends BaseAdapter{

		List<HashMap<Object, String>> data;
		/**
		 * Wraps the shared lsFeedbackItems list, so whatever last rebuilt that list decides the
		 * reason choices offered here.
		 */
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(NewFollowUp.this, android.R.layout.simple_list_item_1 , lsFeedbackItems);
		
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
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			HashMap<Object, String> mData = data.get(position);
			View vi = LayoutInflater.from(arg2.getContext()).inflate(R.layout.frm_main_ar_feedback_mass_update_main_item, null);
			CheckBox chkMassUpdateSelect = (CheckBox)vi.findViewById(R.id.chkMassUpdateSelect);
			TextView lbMassUpdateDocumentType = (TextView)vi.findViewById(R.id.lbMassUpdateDocumentType);
			TextView lbMassUpdateDocumentNo = (TextView)vi.findViewById(R.id.lbMassUpdateDocumentNo);
			TextView lbMassUpdateTotalCollection = (TextView)vi.findViewById(R.id.lbMassUpdateTotalCollection);
			TextView lbMassUpdateFollowUpDate = (TextView)vi.findViewById(R.id.lbMassUpdateFollowUpDate);
			Button btnMassUpdateReasonCode = (Button)vi.findViewById(R.id.btnMassUpdateReasonCode);
			ImageView imgMassUpdateFollowUpDate = (ImageView)vi.findViewById(R.id.imgMassUpdateFollowUpDate);
			EditText etMassUpdateEntry = (EditText)vi.findViewById(R.id.etMassUpdateEntry);

			// The check state is applied before the listener is attached further down, so setting
			// it here does not write back into the map.
			if(cls_Utils.CheckNull(mData.get("checked")).equals("1")){
				chkMassUpdateSelect.setChecked(true);	
			}else{
				chkMassUpdateSelect.setChecked(false);
			}
			
			
			String strArType = mData.get("ar_type");
			// Known types shrink to INV, DN or CN; other values are shown as stored.
			switch(mData.get("ar_type")){
				case "Invoice": {
					strArType = "INV";
					break;
				}
				case "Debit Note": {
					strArType = "DN";
					break;
				}
				case "Credit Note": {
					strArType = "CN";
					break;
				}
			}
			
			lbMassUpdateDocumentType.setText(strArType);
			lbMassUpdateDocumentNo.setText(mData.get("inv_no"));
			// ar_outstanding_amount must be a plain number string, because Double.parseDouble
			// rejects thousands separators.
			lbMassUpdateTotalCollection.setText(cls_format.formatCurrency(Double.parseDouble(mData.get("ar_outstanding_amount"))));
			lbMassUpdateFollowUpDate.setText(mData.get("follow_up"));
			// Shows the "comment" key; typed text is stored under "feedback", which the row map
			// got from the comment when it was built.
			etMassUpdateEntry.setText(mData.get("comment"));
			 
			String strMassUpdateReasonCode = mData.get("reason_code");
			if(!cls_Utils.CheckNull(strMassUpdateReasonCode).equals("")){
				btnMassUpdateReasonCode.setText(mData.get("reason_code"));
			}
			
			btnMassUpdateReasonCode.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					final Dialog dialog = new Dialog(NewFollowUp.this);
					dialog.setContentView(R.layout.simple_listview);
					dialog.setTitle("Select Reason Code");
					final ListView lvList = (ListView) dialog.findViewById(R.id.lvItemSelections);

					lvList.setAdapter(arrayAdapter);
					dialog.show();
					
					final Dialog fdialog = dialog;					

					lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int loc, long arg3) {
							// The whole "code - name" text is stored as reason_code.
							String strSelectedFeedbackReasonCode = lvList.getItemAtPosition(loc).toString();
							mData.put("reason_code", strSelectedFeedbackReasonCode);
							btnMassUpdateReasonCode.setText(strSelectedFeedbackReasonCode);						
							fdialog.dismiss();
						}						
					});
					
				}
			});
			
			etMassUpdateEntry.addTextChangedListener(new TextWatcher(){

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
					
				}

				@Override
				public void afterTextChanged(Editable arg0) {
					// Each change to the text updates the row's "feedback" value.
					mData.put("feedback", arg0.toString());
				}				
			});
			
			imgMassUpdateFollowUpDate.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {				
					// custom dialog
					final Dialog dialog = new Dialog(NewFollowUp.this);
					dialog.setContentView(R.layout.frm_main_ar_feedback_update_main_date_picker);
					dialog.setTitle(getString(R.string.ar_selectDate));
					
					final DatePicker dpFeedbackFollowUp = (DatePicker)dialog.findViewById(R.id.dpFeedbackFollowUp);
					dpFeedbackFollowUp.setMinDate(new Date().getTime() - 10000);				
					
					// Per-row follow-up picker: an empty label starts at the first day of the
					// current month, and a date that fails to parse falls back to the same
					// default.
					if(lbMassUpdateFollowUpDate.getText().toString().trim().length()==0){
						Calendar c = Calendar.getInstance();
						dpFeedbackFollowUp.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
					}
					if(lbMassUpdateFollowUpDate.getText().toString().trim().length()>1){
						try{
							String[] splitFrom = lbMassUpdateFollowUpDate.getText().toString().trim().split("-");
							dpFeedbackFollowUp.updateDate(Integer.parseInt(splitFrom[0].trim()), Integer.parseInt(splitFrom[1].trim())-1, Integer.parseInt(splitFrom[2].trim()));
						}catch(Exception ex){
							ex.printStackTrace();
							Calendar c = Calendar.getInstance();
							dpFeedbackFollowUp.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
						}
					}

					Button dialogButton = (Button) dialog.findViewById(R.id.btnDialogOk);
					dialogButton.setOnClickListener(new View.OnClickListener() {
					  @Override
					  public void onClick(View v) {
						  String strFollowUpDate = String.valueOf(dpFeedbackFollowUp.getYear()) + "-" + formatDayAndMonth(String.valueOf(dpFeedbackFollowUp.getMonth()+1)) + "-" + formatDayAndMonth(String.valueOf(dpFeedbackFollowUp.getDayOfMonth()));
						  lbMassUpdateFollowUpDate.setText(strFollowUpDate);

						  // The date goes into the row map as follow_up in yyyy-MM-dd form.
						  mData.put("follow_up",strFollowUpDate);
						  
						  	dialog.dismiss();
					  }
					});			
					
					dialog.show();					
				
				}				
			});
			
			chkMassUpdateSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if(arg1){
						mData.put("checked", "1");
					}else{
						mData.put("checked", "0");
					}
				}
			});
			
			if(position%2==0){
		           vi.setBackgroundColor(Color.parseColor("#dddddd"));
		        }  			
			
		    vi.setOnClickListener(new View.OnClickListener(){
		    	
				@Override
				public void onClick(View arg0) {
				}
		    	
		    });
			
			return vi;
		}
	}
	
	/**
	 * Read-only feedback history for one invoice, one freshly inflated view per row.
	 */
	public class feedbackDetailViewAdapter extends BaseAdapter{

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
            public long getItemId(int arg0) {
                    return 0;
            }

            @Override
            public View getView(int position, View arg1, ViewGroup arg2) {
                    HashMap<String, String> mData = data.get(position);

                    View vi;
                    vi = LayoutInflater.from(arg2.getContext()).inflate(R.layout.frm_main_ar_feedback_dtl_item, null);
                    TextView tvFeedbackInvoiceNo = (TextView)vi.findViewById(R.id.tvFeedbackInvoiceNo);
                    TextView tvFeedbackReasonCode = (TextView)vi.findViewById(R.id.tvFeedbackReasonCode);
                    TextView lbFeedbackFollowUpDate = (TextView)vi.findViewById(R.id.lbFeedbackFollowUpDate);
                    TextView lbFeedbackEntry = (TextView)vi.findViewById(R.id.lbFeedbackEntry);
                    TextView tvFeedbackActionTaken = (TextView)vi.findViewById(R.id.tvFeedbackActionTaken);
                    TextView tvFeedbackActionBy = (TextView)vi.findViewById(R.id.tvFeedbackActionBy);

                    tvFeedbackInvoiceNo.setText(mData.get("inv_no"));
                    tvFeedbackReasonCode.setText(mData.get("reason_code"));

                    lbFeedbackFollowUpDate.setText(mData.get("follow_up"));
                    lbFeedbackEntry.setText(mData.get("comment"));
                    tvFeedbackActionTaken.setText(mData.get("action_taken"));
                    tvFeedbackActionBy.setText(mData.get("ind"));

                    vi.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View arg0) {
                            }
                    });

                    return vi;
            }		
	}
	
	/**
	 * Shows invoice, reason, follow-up date and the "feedback" text of each map.
	 */
	public class feedbackDtlUpdate extends BaseAdapter{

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
	    public long getItemId(int arg0) {
	            return 0;
	    }
	
	    @Override
	    public View getView(int position, View arg1, ViewGroup arg2) {
	            HashMap<Object, String> mData = data.get(position);
	
	            View vi;
	            vi = LayoutInflater.from(arg2.getContext()).inflate(R.layout.frm_main_ar_feedback_update_item_dtl_item, null);
	
	        	TextView tvFeedbackDtlInvoiceNo = (TextView)vi.findViewById(R.id.tvFeedbackDtlInvoiceNo);
	        	TextView tvFeedbackDtlReasonCode = (TextView)vi.findViewById(R.id.tvFeedbackDtlReasonCode);
	        	TextView lbFeedbackDtlFollowUpDate = (TextView)vi.findViewById(R.id.lbFeedbackDtlFollowUpDate);
	        	TextView tvFeedbackDtlEntry = (TextView)vi.findViewById(R.id.tvFeedbackDtlEntry);
	        	tvFeedbackDtlInvoiceNo.setText(mData.get("inv_no"));
                tvFeedbackDtlReasonCode.setText(mData.get("reason_code"));

                lbFeedbackDtlFollowUpDate.setText(mData.get("follow_up"));
	        	tvFeedbackDtlEntry.setText(mData.get("feedback"));
	
	            return vi;
	    }		
	}
	
	/**
	 * Scanned-code rows over the list passed in, which is the shared arBarcodeScanneditems;
	 * removing a row also resets intTtlScanned to the remaining count.
	 */
	public class myBarcodeAdapter extends BaseAdapter
	{

		private static final String TAG_INVOICE_NO = "inv";
		private static final String TAG_TYPE = "type";
		private static final String TAG_STATUS = "status";
		
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String,String>>();
		
		public myBarcodeAdapter(ArrayList<HashMap<String, String>>lstMap)
		{
			items = lstMap;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, String> item = items.get(position);
			View result;
			// Reuses convertView when the list offers one, so the click listener is re-bound on
			// every call.
			if (convertView == null) {
				result = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_main_ar_barcode_list_item, parent, false);
			} else {
				result = convertView;
			}
							
			String strBarcode = item.get(TAG_INVOICE_NO);
			String strStatus = item.get(TAG_STATUS);
			
			((TextView) result.findViewById(R.id.tvType)).setText("");
			((TextView) result.findViewById(R.id.tvBarcodeNo)).setText(strBarcode);
			ImageButton btnClear = (ImageButton)result.findViewById(R.id.btnRemoveBarcode);
			
			btnClear.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View arg0) {
					// position is the row's position when this view was bound;
					// notifyDataSetChanged rebinds the rows, so later rows get their new
					// positions.
					items.remove(position);
					intTtlScanned = items.size();
					notifyDataSetChanged();
				}
			});
			
			// status "0" draws the code in black, any other status in the highlight color.
			if (strStatus.equals("0")) {
				((TextView) result.findViewById(R.id.tvBarcodeNo)).setTextColor(Color.BLACK);
			} else {
				((TextView) result.findViewById(R.id.tvBarcodeNo)).setTextColor(Color.parseColor("#AB0F3C"));
			}
			
			
			return result;
		}
		
	}
	
	
	
	
	/**
	 * Shows or hides progressDialog on the UI thread: "show" shows it, any other value dismisses
	 * it if it is showing.
	 */
	private class loadProgressDialog extends AsyncTask<String, Void, String>{
		String strToShow = "";
		public loadProgressDialog(String strShowOrHide) {
			strToShow = strShowOrHide;
		}

		@Override
		protected String doInBackground(String... params) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(strToShow.equals("show")){
					progressDialog.show();
					}else{
						if(progressDialog.isShowing()){
							progressDialog.dismiss();						
						}
					}
				}
			});
			return null;
		}
		
	}
	/**
	 * Fetches processing-payment details for inv_payment_dtl when a network is connected,
	 * otherwise returns "DISCONNECTED"; onPostExecute parses the reply into a list dialog.
	 */
	private class DownloadProcessingPaymentDtl extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				
				
				Boolean connection = false;
    			connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    	    	if (connectivityManager!=null){
    	    		activeNetworkInfo = connectivityManager.getAllNetworkInfo() ;
    	        	if(activeNetworkInfo!=null){
    	        		for(NetworkInfo ni:activeNetworkInfo){
    		    			if(ni.isConnected()){
    		    				//App internet connection exist
    		    				connection = true;
    		    			}	
    	        		}

    	        	}
    	    	}
    	    	if(connection){
    	    	result = objComSvr.GetARProcssingPaymentDetail(inv_payment_dtl);
    	    	}else{
    	    		result = "DISCONNECTED";
    	    	}
				 
			} catch (Throwable e){
				
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			
			// A throwable in doInBackground leaves result as "", which is not "DISCONNECTED"; the
			// parse below then sees one empty record and shows the connection-failure notice.
			if(!result.equals("DISCONNECTED")){
			LayoutInflater inflater = getLayoutInflater();
			View vOldPayment = inflater.inflate(R.layout.frm_main_ar_old_payment, (ViewGroup) findViewById(R.id.ll01));
			final Dialog oldPaymentDialog = new AlertDialog.Builder(NewFollowUp.this).setView(vOldPayment).show();
			
			
			
			
			
			
			TextView lbDOP = (TextView) vOldPayment.findViewById(R.id.lbDOP);
			TextView lbARR = (TextView) vOldPayment.findViewById(R.id.lbARR);
			TextView lbAmount = (TextView) vOldPayment.findViewById(R.id.lbAmount);
			
			lbDOP.setText(getString(R.string.dateofpayment));
			lbARR.setText(getString(R.string.arreference));
			lbAmount.setText(getString(R.string.amount)+" (" + currency_code + ")");
			
			
			Log.i("check",result);

			if(result != null){
				
				// Reply format as parsed here: records separated by ":", fields by "|" or "@",
				// with fields 0, 1 and 2 being date, reference and amount; a record of three
				// fields or fewer closes the dialog with a connection-failure notice.
				String[] recordcount = result.split(":");
				List<HashMap<String, String>> op = new ArrayList<HashMap<String, String>>();
				for(int j = 0; j < recordcount.length; j++){
					HashMap<String, String> hs = new HashMap<String, String>();
					
					// "|" is mapped to "@" so one split handles both separators, e.g. "d|r@100|x"
					// splits into d, r, 100 and x.
					String record = recordcount[j].replace("|", "@");
					String[] records = record.split("@");
					
					if(records.length > 3){
					hs.put("payment_date", records[0]);
					hs.put("ar_inv_no", inv_payment_dtl);
					hs.put("ar_reference", records[1]);
					hs.put("ar_amount", cls_format.formatCurrency(Double.parseDouble(records[2])));
					
					
					op.add(hs);
					}else{
						oldPaymentDialog.dismiss();
						AlertDialog.Builder builder = new AlertDialog.Builder(NewFollowUp.this);
			  			builder.setMessage(getString(R.string.connectionFailNotice));
			  			builder.setTitle(getString(R.string.notice));
			  			builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
			  				public void onClick(DialogInterface dialog, int id) {
			  					dialog.dismiss();
			  				}
			  			});
			  			builder.create().show();
					}
					
				}	
				ListView lv = (ListView) vOldPayment.findViewById(R.id.lvPendingDraft);
				
				lv.setAdapter(new SimpleAdapter(NewFollowUp.this,  op, R.layout.frm_main_ar_old_payment_item,
			new String[] {"ar_inv_no", "payment_date", "ar_reference","ar_amount"}, new int[] { R.id.invoice, R.id.date, R.id.reference, R.id.amount	}));
				
			
			}else{
				oldPaymentDialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(NewFollowUp.this);
	  			builder.setMessage(getString(R.string.connectionFailNotice));
	  			builder.setTitle(getString(R.string.notice));
	  			builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
	  				public void onClick(DialogInterface dialog, int id) {
	  					dialog.dismiss();
	  				}
	  			});
	  			builder.create().show();
			}
			
				
			Button close = (Button) vOldPayment.findViewById(R.id.btnClose);
			
			close.setOnClickListener(new View.OnClickListener(){
				
				public void onClick(View v) {
					oldPaymentDialog.dismiss();
					

				}
			});
			

		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(NewFollowUp.this);
  			builder.setMessage(getString(R.string.connectionFailNotice));
  			builder.setTitle(getString(R.string.notice));
  			builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
  				public void onClick(DialogInterface dialog, int id) {
  					dialog.dismiss();
  				}
  			});
  			builder.create().show();
		}
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(NewFollowUp.this);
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
	 * Same as the processing-payment task but calls GetARPaymentDetail and shows no progress
	 * dialog.
	 */
	private class DownloadPaymentDtl extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				
				
				Boolean connection = false;
    			connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    	    	if (connectivityManager!=null){
    	    		activeNetworkInfo = connectivityManager.getAllNetworkInfo() ;
    	        	if(activeNetworkInfo!=null){
    	        		for(NetworkInfo ni:activeNetworkInfo){
    		    			if(ni.isConnected()){
    		    				//App internet connection exist
    		    				connection = true;
    		    			}	
    	        		}

    	        	}
    	    	}
    	    	if(connection){
    	    	result = objComSvr.GetARPaymentDetail(inv_payment_dtl);
    	    	}else{
    	    		result = "DISCONNECTED";
    	    	}
				 
			} catch (Throwable e){
				
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			
			// A throwable in doInBackground leaves result as "", so this branch runs and the empty
			// record leads to the connection-failure notice.
			if(!result.equals("DISCONNECTED")){
			LayoutInflater inflater = getLayoutInflater();
			View vOldPayment = inflater.inflate(R.layout.frm_main_ar_old_payment, (ViewGroup) findViewById(R.id.ll01));
			final Dialog oldPaymentDialog = new AlertDialog.Builder(NewFollowUp.this).setView(vOldPayment).show();
			
			TextView lbDOP = (TextView) vOldPayment.findViewById(R.id.lbDOP);
			TextView lbARR = (TextView) vOldPayment.findViewById(R.id.lbARR);
			TextView lbAmount = (TextView) vOldPayment.findViewById(R.id.lbAmount);
			
			lbDOP.setText(getString(R.string.dateofpayment));
			lbARR.setText(getString(R.string.arreference));
			lbAmount.setText(getString(R.string.amount)+" (" + currency_code + ")");
			
			Log.i("check",result);

			if(result != null){
				
				String[] recordcount = result.split(":");
				List<HashMap<String, String>> op = new ArrayList<HashMap<String, String>>();
				for(int j = 0; j < recordcount.length; j++){
					HashMap<String, String> hs = new HashMap<String, String>();
					
					String record = recordcount[j].replace("|", "@");
					String[] records = record.split("@");
					
					// Needs more than two fields here, one fewer than the processing-payment task
					// requires.
					if(records.length > 2){
					hs.put("payment_date", records[0]);
					hs.put("ar_inv_no", inv_payment_dtl);
					hs.put("ar_reference", records[1]);
					hs.put("ar_amount", cls_format.formatCurrency(Double.parseDouble(records[2])));
					
					op.add(hs);
					}else{
						oldPaymentDialog.dismiss();
						AlertDialog.Builder builder = new AlertDialog.Builder(NewFollowUp.this);
			  			builder.setMessage(getString(R.string.connectionFailNotice));
			  			builder.setTitle(getString(R.string.notice));
			  			builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
			  				public void onClick(DialogInterface dialog, int id) {
			  					dialog.dismiss();
			  				}
			  			});
			  			builder.create().show();
					}
				}	
				ListView lv = (ListView) vOldPayment.findViewById(R.id.lvPendingDraft);
				
				lv.setAdapter(new SimpleAdapter(NewFollowUp.this,  op, R.layout.frm_main_ar_old_payment_item,
			new String[] {"ar_inv_no", "payment_date", "ar_reference","ar_amount"}, new int[] { R.id.invoice, R.id.date, R.id.reference, R.id.amount	}));
				
				
			
				
			}else{
				oldPaymentDialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(NewFollowUp.this);
	  			builder.setMessage(getString(R.string.connectionFailNotice));
	  			builder.setTitle(getString(R.string.notice));
	  			builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
	  				public void onClick(DialogInterface dialog, int id) {
	  					dialog.dismiss();
	  				}
	  			});
	  			builder.create().show();
			}
			
			Button close = (Button) vOldPayment.findViewById(R.id.btnClose);
			
			close.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					oldPaymentDialog.dismiss();

				}
			});
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(NewFollowUp.this);
  			builder.setMessage(getString(R.string.connectionFailNotice));
  			builder.setTitle(getString(R.string.notice));
  			builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
  				public void onClick(DialogInterface dialog, int id) {
  					dialog.dismiss();
  				}
  			});
  			builder.create().show();
		}

		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		
	}
	/**
	 * Rows of the customer finder; tapping a row puts its customer into the field, closes the
	 * finder and loads that customer.
	 */
	public class searchAdapter extends BaseAdapter {


		List<HashMap<Object, String>> data;
		
		public searchAdapter(List<HashMap<Object, String>> mdata){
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
			// Inflates only when the list has no view to recycle.
			if (convertView == null) { // if it's not recycled, initialize some
				// attributes
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_main_ar_customer_filter_search_item, null); 

			}
			TextView customer = (TextView) convertView.findViewById(R.id.txCustomer);
			TextView province = (TextView) convertView.findViewById(R.id.txProvince);
			TextView cust_group = (TextView) convertView.findViewById(R.id.txCustomerGroup);
			TextView channel = (TextView) convertView.findViewById(R.id.txChannel);
			
			customer.setText(data.get(position).get("customer"));
			province.setText(data.get(position).get("province"));
			cust_group.setText(data.get(position).get("customer_group"));
			channel.setText(data.get(position).get("channel"));
			
			
			if (position % 2 == 0)
					convertView.setBackgroundColor(Color.parseColor("#dddddd"));

			
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					llHiderLayout.setVisibility(View.INVISIBLE);
					ivAdditionalInfo.setVisibility(View.INVISIBLE);
					ivFeedbackHeader.setVisibility(View.INVISIBLE);
					
					// The customer text set here is what loadData splits to get the code.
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
	 * Rows of partial-collection reasons from listReasonItem; delete adds the amount back to
	 * tvBalance, and a tap loads the row into the edit fields and swaps Add for Save.
	 */
	public class reasonPartialAdapter extends BaseAdapter {


		List<HashMap<Object, String>> data;
		
		public reasonPartialAdapter(List<HashMap<Object, String>> mdata){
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
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_main_ar_reason_partial_collection_line_item, null); 

			final TextView tvReason = (TextView) view.findViewById(R.id.tvReason);
			final TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
			final TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
			final TextView tvClient = (TextView) view.findViewById(R.id.tvClient);
			final TextView tvInvoiceNo = (TextView) view.findViewById(R.id.tvInvoiceNo);
			final ImageButton btnDelete = (ImageButton) view.findViewById(R.id.imgbtn01);
			
			tvReason.setText(data.get(position).get("reason"));
			tvAmount.setText(data.get(position).get("amount"));
			tvDescription.setText(data.get(position).get("description"));
			if(!data.get(position).get("client").equals("")){
			tvClient.setText(data.get(position).get("client") + " - " + EchoPlusApp.getInstance().getARDB().getClientName(data.get(position).get("client")));
			}
			tvInvoiceNo.setText(data.get(position).get("inv_no"));
			
			btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					listReasonItem.remove(position);
					// Balance arithmetic on comma-stripped strings, e.g. a balance of "1,000.00"
					// plus an amount of "250.00" shows 1250 formatted.
					tvBalance.setText(cls_format.formatCurrency(Double.parseDouble(tvBalance.getText().toString().replace(",", ""))+Double.parseDouble(tvAmount.getText().toString().replace(",", ""))));
					notifyDataSetChanged();
					
				}
			});
			if(position % 2 ==0){
				view.setBackgroundColor(Color.parseColor("#dddddd"));
			}

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					etAmount.setText(tvAmount.getText().toString().replace(",", ""));
					etDescription.setText(tvDescription.getText().toString());
					etInvoiceOrDebitNote.setText(tvInvoiceNo.getText().toString());
					actvClient.setText(tvClient.getText().toString());
					
					// Selects the reason whose spinner_item text equals the row's reason; the loop
					// does not stop, so the last match wins.
					for (int i = 0; i < spinner_item.size(); i++)
					{
					    if (spinner_item.get(i).toString().equals(tvReason.getText().toString()))
					    {
					    	spReasonCode.setSelection(i);
					       
					    }
					}

					btnDelete.setEnabled(false);
					btnAdd.setVisibility(View.GONE);
					btnSave.setVisibility(View.VISIBLE);
					// The position and amount are kept for the later save of the edited row.
					itemposition = position;
					itemAmount = Double.parseDouble(tvAmount.getText().toString().replace(",", ""));
					
				}
			});
			return view;
		}
	  

	}

    /**
     * Main document rows over arFeedbackList: type, number, dates, amounts, due days, feedback
     * values, tick state and an overdue marker; the row's feedback icon opens a per-document
     * editor that writes TBL_TMP_TXN_AR_FEEDBACK_DTL.
     */
    public class baseFollowUpListAdapter extends BaseAdapter {

        List<HashMap<Object, String>> data;

        String               Select = null;
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(NewFollowUp.this, android.R.layout.simple_list_item_1, lsFeedbackItems);

        public baseFollowUpListAdapter(List<HashMap<Object, String>> mdata, String select) {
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
        public long getItemId(int itemPosition) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final HashMap<Object, String> mData  = data.get(position);
            // A new view is inflated on every call instead of reusing convertView, so the
            // listeners below always bind to this position.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_main_ar_new_my_follow_item, null);
            CheckBox    ckBox             = (CheckBox) convertView.findViewById(R.id.ckBox01);
            ImageView   ivPop             = (ImageView) convertView.findViewById(R.id.iv01);
            TextView    tvType            = (TextView) convertView.findViewById(R.id.tvType);
            TextView    tvInvNo           = (TextView) convertView.findViewById(R.id.tvInvoiceNo);
            TextView    tvDueDate         = (TextView) convertView.findViewById(R.id.tvDueDate);
            TextView    tvDueDateDays     = (TextView) convertView.findViewById(R.id.tvDueDateDays);
            TextView    tvDocDate         = (TextView) convertView.findViewById(R.id.tvDocDate);
            TextView    tvCNNO            = (TextView) convertView.findViewById(R.id.tvCNNO);
            TextView    tvTotalAmount     = (TextView) convertView.findViewById(R.id.tvTotalAmount);
            TextView    tvOutstandingAmount = (TextView) convertView.findViewById(R.id.tvOutstanding);
            TextView    tvFollowUpReason  = (TextView) convertView.findViewById(R.id.tvFollowUpReason);
            TextView    tvFollowUpNextFollowUp = (TextView) convertView.findViewById(R.id.tvFollowUpNextFollowUp);
            TextView    tvFollowUpComments = (TextView) convertView.findViewById(R.id.tvFollowUpComments);

            final ImageView imgFeedback   = (ImageView) convertView.findViewById(R.id.ivFeedbackDtl);
            boolean blExtra = cls_variable.retrieveLockSetting("ar_collection_extra_field");
            // Credit notes get no feedback icon.
            if (data.get(position).get("ar_type").equals("Credit Note"))
            {
                imgFeedback.setVisibility(View.INVISIBLE);
            }
            else
            {
                imgFeedback.setVisibility(View.VISIBLE);
            }

            final String strType = data.get(position).get("ar_type");
            if (strType.trim().equalsIgnoreCase("Invoice")) {
                tvType.setText(getString(R.string.ar_invoice));
            } else if (strType.trim().equalsIgnoreCase("Credit Note")) {
                tvType.setText(getString(R.string.ar_credit_note));
            } else if (strType.trim().equalsIgnoreCase("Debit Note")) {
                tvType.setText(getString(R.string.ar_debit_note));
            }else {
                tvType.setText(data.get(position).get("ar_type"));
            }

            tvInvNo.setText(data.get(position).get("inv_no"));
            tvDueDate.setText(data.get(position).get("ar_due_date"));
            tvDocDate.setText(data.get(position).get("ar_doc_date"));
            tvCNNO.setText(data.get(position).get("ar_cn_no"));
            tvTotalAmount.setText(cls_format.formatCurrency(data.get(position).get("ar_ttl_amount")));
            tvOutstandingAmount.setText(cls_format.formatCurrency(data.get(position).get("ar_outstanding_amount")));
            tvDueDateDays.setText(data.get(position).get("ar_due_days"));
            tvFollowUpReason.setText(data.get(position).get("reason_code"));
            tvFollowUpNextFollowUp.setText(data.get(position).get("follow_up"));
            tvFollowUpComments.setText(data.get(position).get("comment"));

            // With ar_due_days enabled, a count that is non-empty, not "0" and contains no "-" is
            // shown in the highlight color, e.g. "12" is highlighted while "-3" and "0" stay
            // black.
            if(blShowDueDays){
                String strARDueDays = "";
                try {
                    strARDueDays = cls_Utils.CheckNull(data.get(position).get("ar_due_days"));
                }catch(Exception ex){
                    Log.e("baseAdapter(001):",ex.toString());
                }
                if(strARDueDays.trim().length() != 0 && !strARDueDays.equals("0") && !strARDueDays.contains("-")){
                    tvDueDateDays.setTextColor(Color.parseColor("#AB0F3C"));
                }else{
                    tvDueDateDays.setTextColor(Color.BLACK);
                }
                tvDueDateDays.setText(strARDueDays);
                tvDueDateDays.setVisibility(View.VISIBLE);
            }else{
                tvDueDateDays.setVisibility(View.INVISIBLE);
            }
            // Keeps the checkbox from restoring saved state over the value set from the data
            // below.
            ckBox.setSaveEnabled(false);
            if (cls_Utils.CheckNull(data.get(position).get("ar_check")).toString().equals("0")) {
                ckBox.setChecked(false);
            }else {
                ckBox.setChecked(true);
            }
            // Overdue marker: shown when today, taken from c, is after the due date; both are
            // parsed as yyyy-MM-dd. The block runs only when ar_due_days is present and non-empty.
            if(data.get(position).get("ar_due_days") != null && !data.get(position).get("ar_due_days").equals("")) {

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
                Date date=null,today=null;
                String strToday = dateFormat.format(c.getTime());
                try {
                    date = dateFormat.parse(data.get(position).get("ar_due_date"));
                    today = dateFormat.parse(strToday);
                } catch (ParseException e) {
                    Log.e("NewArCollection line684", e.toString());
                }

                if (today.after(date)) {
                    ivPop.setVisibility(View.VISIBLE);
                } else {
                    ivPop.setVisibility(View.INVISIBLE);
                }
            }

            // feedback_ind "1" shows red_feedback, anything else nofeedback.
            if(mData.get("feedback_ind").equals("1")){
                imgFeedback.setImageDrawable(getResources().getDrawable(R.drawable.red_feedback));
            }else{
                imgFeedback.setImageDrawable(getResources().getDrawable(R.drawable.nofeedback));
            }

            final ImageView view = imgFeedback;
            // Per-document feedback editor: shows this invoice's history, lets the user add or
            // remove the temporary entry, and rebuilds the main list after either.
            imgFeedback.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    LayoutInflater factory = getLayoutInflater();
                    View lyFeedback = factory.inflate(R.layout.frm_main_ar_feedback_update_item_dtl, (ViewGroup) findViewById(R.id.ll01));
                    final AlertDialog dialog = new AlertDialog.Builder(NewFollowUp.this).setView(lyFeedback).show();
                    TextView lbSearchMyCustomer = (TextView) lyFeedback.findViewById(R.id.lbSearchMyCustomer);
                    final Spinner spnFeedbackReason = (Spinner) lyFeedback.findViewById(R.id.spnFeedbackReasonCode);
                    ImageView imgFeedbackFollowUpDate = (ImageView) lyFeedback.findViewById(R.id.imgFeedbackFollowUpDate);
                    final EditText etFeedbackEntry = (EditText) lyFeedback.findViewById(R.id.etFeedbackEntry);
                    final TextView lbFeedbackFollowUpDateDtl = (TextView) lyFeedback.findViewById(R.id.lbFeedbackFollowUpDateDtl);
                    Button btnFeedbackDtlAdd = (Button) lyFeedback.findViewById(R.id.btnFeedbackDtlAdd);
                    Button btnFeedbackDtlRemoveUpdate = (Button) lyFeedback.findViewById(R.id.btnFeedbackDtlRemoveUpdate);
                    final ListView lvFeedbackDtlItemList = (ListView) lyFeedback.findViewById(R.id.lvFeedbackDtlItemList);


                    // Reason list used to rebuild the shared lsFeedbackItems further down.
                    List<HashMap<String, String>> itemFeedbackReason = EchoPlusApp.getInstance().getARDB().getFeedbackReasons();
                    // Feedback detail list
                    List<HashMap<String, String>> lsHmFeedbackDtlItems = EchoPlusApp.getInstance().getARDB().getArFeedbackByInvoiceNumber(data.get(position).get("inv_no"));
                    lvFeedbackDtlItemList.setAdapter(new feedbackDetailViewAdapter(lsHmFeedbackDtlItems));



                    // The dialog title is the "my follow-up for" text followed by the invoice
                    // number.
                    lbSearchMyCustomer.setText(getString(R.string.myfollowupfor) + data.get(position).get("inv_no"));
                    btnFeedbackDtlRemoveUpdate.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(NewFollowUp.this);
                            builder.setMessage(NewFollowUp.this.getString(R.string.undoupdateconfirm));
                            builder.setTitle(NewFollowUp.this.getString(R.string.notice));
                            builder.setPositiveButton(NewFollowUp.this.getString(R.string.yes2),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface confirmDialog, int id) {
                                            confirmDialog.dismiss();
                                            // Single quotes are doubled so the invoice number stays a literal
                                            String strQueryDelete = "delete from TBL_TMP_TXN_AR_FEEDBACK_DTL where inv_no  ='" +
                                                    String.valueOf(data.get(position).get("inv_no")).replace("'", "''") + "'";
                                            EchoPlusApp.getDBInstance().execSQL(strQueryDelete);

                                            // update the listview
                                            lvFeedbackDtlItemList.setAdapter(new feedbackDetailViewAdapter
                                                    (EchoPlusApp.getInstance().getARDB().getArFeedbackByInvoiceNumber(data.get(position).get("inv_no"))));

                                            // update the feedback indicator

                                            arFeedbackList = EchoPlusApp.getInstance().getARDB().getFeedbackList(strSelectedCst, listdata);
                                            lvArCollection.setAdapter(new baseFollowUpListAdapter(arFeedbackList, null));

                                            dialog.dismiss();

                                            if(EchoPlusApp.getInstance().getARDB().getArDtlFeedbackListByDocumentNo(data.get(position).get("invno")) > 0){
                                                view.setImageDrawable(getResources().getDrawable(R.drawable.red_feedback));

                                            }else{
                                                view.setImageDrawable(getResources().getDrawable(R.drawable.nofeedback));
                                            }
                                        }
                                    });

                            builder.setNegativeButton(NewFollowUp.this.getString(R.string.no2),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();


                        }
                    });

                    btnFeedbackDtlAdd.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Add requires a real reason (position not 0), a follow-up date and a
                            // non-blank comment; otherwise the mandatory-field warning is shown.
                            if (spnFeedbackReason.getSelectedItemPosition() != 0 && lbFeedbackFollowUpDateDtl.getText().toString().length() != 0
                                    && etFeedbackEntry.getText().toString().trim().length()
                                    != 0)

                            {

                                // Single quotes are doubled so the invoice number stays a literal
                                String strQueryDelete = "delete from TBL_TMP_TXN_AR_FEEDBACK_DTL where inv_no ='" +
                                        String.valueOf(data.get(position).get("inv_no")).replace("'", "''") +"'";

                                // Delete then insert leaves one temporary detail row per invoice
                                // number.
                                EchoPlusApp.getDBInstance().execSQL(strQueryDelete);

                                String strTxnTimeStamp = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.UK).format(Calendar.getInstance().getTime());

                                final ContentValues cvFeedbackDtl = new ContentValues();
                                cvFeedbackDtl.put("inv_no", data.get(position).get("inv_no"));
                                cvFeedbackDtl.put("action_by", cls_variable.getSalesmanCode() + " - " + cls_variable.getSalesmanName().trim());
                                cvFeedbackDtl.put("ar_customer", strSelectedCst);
                                cvFeedbackDtl.put("comp_code", strSelectedCompanyCode);
                                cvFeedbackDtl.put("follow_up", lbFeedbackFollowUpDateDtl.getText().toString());
                                cvFeedbackDtl.put("comment", etFeedbackEntry.getText().toString());
                                // reason_code is saved as the full "code - name" spinner text.
                                cvFeedbackDtl.put("reason_code", spnFeedbackReason.getSelectedItem().toString());
                                cvFeedbackDtl.put("txn_timestamp", strTxnTimeStamp);
                                try {
                                    EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_FEEDBACK_DTL", cvFeedbackDtl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Update listview
                                lvFeedbackDtlItemList.setAdapter(new feedbackDetailViewAdapter
                                        (EchoPlusApp.getInstance().getARDB().getArFeedbackByInvoiceNumber(data.get(position).get("inv_no"))));

                                arFeedbackList = EchoPlusApp.getInstance().getARDB().getFeedbackList(strSelectedCst, listdata);

                                lvArCollection.setAdapter(new baseFollowUpListAdapter(arFeedbackList, null));
                                dialog.dismiss();

                                if(EchoPlusApp.getInstance().getARDB().getArDtlFeedbackListByDocumentNo(data.get(position).get("invno")) > 0){
                                    view.setImageDrawable(getResources().getDrawable(R.drawable.red_feedback));
                                }else{
                                    view.setImageDrawable(getResources().getDrawable(R.drawable.nofeedback));
                                }
                            } else {
                                cls_dialog.Warning(NewFollowUp.this, getString(R.string.pleasecompleteallmandatoryfield));



                            }
                        }
                    });



                    // The shared reason list is rebuilt here before the spinner adapter is set;
                    // adapters built on the same list see the new contents.
                    lsFeedbackItems.clear() ;
                    lsFeedbackItems.add(getString(R.string.ar_dpselect));
                    for ( HashMap<String, String> hmItemFeedback : itemFeedbackReason) {
                        lsFeedbackItems.add(hmItemFeedback.get("reason_code") + " - " + hmItemFeedback.get("reason_name")) ;
                    }


                    ArrayAdapter<String> adapterFeedbackReason  ;
                    adapterFeedbackReason = new ArrayAdapter<String>(NewFollowUp.this, android.R.layout.simple_spinner_item, lsFeedbackItems);
                    adapterFeedbackReason.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnFeedbackReason.setAdapter(adapterFeedbackReason);

                    // Prefills from the temporary entry, the one whose type is "t"; getIndex picks
                    // the spinner item containing the saved reason_code.
                    for ( HashMap<String, String> item : lsHmFeedbackDtlItems) {
                        if ((item.get("type")).equals("t")){
                            spnFeedbackReason.setSelection(getIndex(spnFeedbackReason, item.get("reason_code")));
                            lbFeedbackFollowUpDateDtl.setText(item.get("follow_up"));
                            etFeedbackEntry.setText(item.get("comment"));
                            break;
                        }

                    }

                    imgFeedbackFollowUpDate.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Same picker logic as the other feedback dialogs; it writes the
                            // shared strDateFeedbackFollowUp and this dialog's date label.
                            final Dialog dialog = new Dialog(NewFollowUp.this);
                            dialog.setContentView(R.layout.frm_main_ar_feedback_update_main_date_picker);
                            dialog.setTitle(getString(R.string.ar_selectDate));
                            final DatePicker dpFeedbackFollowUp = (DatePicker) dialog.findViewById(R.id.dpFeedbackFollowUp);
                            dpFeedbackFollowUp.setMinDate(new Date().getTime() - 10000);


                            if (strDateFeedbackFollowUp.trim().length() == 0) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                                dpFeedbackFollowUp.updateDate(calendar.get(Calendar.YEAR),
                                        calendar.get(Calendar.MONTH), 1);
                            }
                            if (strDateFeedbackFollowUp.trim().length() > 1) {
                                String[] splitFrom = strDateFeedbackFollowUp.split("-");
                                dpFeedbackFollowUp.updateDate(Integer.parseInt(splitFrom[0].trim()), Integer.parseInt(splitFrom[1].trim()) - 1, Integer.parseInt(splitFrom[2].trim()));
                            }

                            Button dialogButton = (Button) dialog.findViewById(R.id.btnDialogOk);

                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {

                                    strDateFeedbackFollowUp = String.valueOf(dpFeedbackFollowUp.getYear()) + "-" +
                                            formatDayAndMonth(String.valueOf(dpFeedbackFollowUp.getMonth() + 1)) + "-" +
                                            formatDayAndMonth(String.valueOf(dpFeedbackFollowUp.getDayOfMonth()));

                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);

                                    lbFeedbackFollowUpDateDtl.setText(strDateFeedbackFollowUp.trim());

                                    dialog.dismiss();

                                }
                            });

                            dialog.show();

                        }
                    });
                }


            }
            );

            // Runs only when the row has a "check" key; ar_check then decides, and both "2" and
            // "1" tick the box.
            if (data.get(position).get("check")!=null) {
                String strItemType = data.get(position).get("ar_type").toString().trim();
                if (data.get(position).get("ar_check").equals("2")) {
                    ckBox.setChecked(true);
                    strItemType.equals("Invoice");
                }
                else if (data.get(position).get("ar_check").equals("1")) {
                    ckBox.setChecked(true);
                    ckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {


                        }
                    });

                    if (position%2==0) {
                        // Shade even rows
                        convertView.setBackgroundColor(Color.parseColor("#dddddd"));
                    }
                    // On the last row of a ticked ("1") list, the first draw sets blCloseDialog
                    // and a later draw dismisses progressDialog; exceptions from the dismiss are
                    // only printed.
                    if (position >= data.size()-1){
                        if(blCloseDialog){
                            try {
                                progressDialog.dismiss();
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }else
                        {
                            try {
                                blCloseDialog = true ;
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }

            return convertView;
        }
    }

}
