/*
 * Runs the payment step of an AR collection: it totals the temporary collection summary per
 * customer, lets the collector add, edit and delete payment lines kept in
 * TBL_TEMP_TXN_PAYMENT_COLL, and keeps the payment total and balance as formatted text in
 * strPaymentCollection and strBalance, which the add, save, delete and queryTempPayment paths
 * parse and rewrite. Confirm opens a popup that splits any payment-minus-collection difference
 * into reason lines. Submit or KIV then copies the temporary rows into the transaction tables, and
 * Submit also starts an AsyncTask upload. init() must run before the click and spinner handlers
 * because they read the views, lists and adapters it binds.
 */
package elletix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import app.EchoPlusApp;
import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import obvitia.cls_format;

import ep_next.com.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;
import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.DatePicker;
import pridetor.cls_dialog;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import cor_Utils.FileOpen;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import android.widget.AdapterView.OnItemSelectedListener;
import cyroza.cls_comsvr;

/**
 * Handles AR payment entry: payer selection, payment method handling,
 * temporary collection data, collection numbering and camera capture.
 */
public class ArPayment extends EPActivityBase implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * Bound to dlLeftSide in init(); its open and close callbacks only call invalidateOptionsMenu,
	 * so the drawer state has no other side effects here.
	 */
	ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Drawer that holds the payment-entry form. A row click in paymentAdapter opens it for
	 * editing, btnCancel closes it, and the read-only title2 mode locks it closed so the form
	 * cannot be reached.
	 */
	DrawerLayout dlLeftSide;
	/**
	 * Attachment dialog built by onPromptCameraAttachment. onActivityResult dismisses it after a
	 * capture has been recorded, but only if it is still showing.
	 */
	Dialog dlgImg;
	ImageButton btnFollowUpSummary;
	/**
	 * etAmount, etComments, etCN and datepick01 belong to the drawer form. etAmount2,
	 * etDescription and etInvoiceOrDebitNote are rebound to the unapplied-payment popup's views
	 * each time Confirm opens it, so they refer to the most recently opened popup.
	 */
	EditText etInvoiceOrDebitNote, etAmount, etCN, etDescription, etAmount2,
			etComments, datepick01;

	ArrayAdapter<String> spinnerAdapter;
	ImageView imgBtnCamera;
	/**
	 * Payer suggestions in 'code - name' form. Confirm builds its list of valid payer codes from
	 * these entries by taking the trimmed text before the first '-', e.g. 'C001 - Shop' gives
	 * 'C001'.
	 */
	String[] aryCustCode;
	/**
	 * Client suggestions for the popup's actvClient. The popup's Add and Save accept a typed
	 * client only when it equals one of these entries, and then take the text before the first
	 * space as the client code.
	 */
	String[] aryClient;
	AutoCompleteTextView actvPayer, actvClient;

	/**
	 * Request code passed with the camera intent and matched in onActivityResult, which records
	 * the captured file for the current payment line.
	 */
	private static final int CAMERA_PHOTO = 111;
	private static final int CAMERA_PHOTO_PICKER = 112;
	private String imageCapturedFileName = "";
	/**
	 * File URI handed to the camera as EXTRA_OUTPUT. onActivityResult records the image only while
	 * this is non-null and the result is not a cancel.
	 */
	private Uri imageToUploadUri;

	/**
	 * spinner_item holds the popup's reason labels with a select placeholder at index 0, which is
	 * why reason_list lookups subtract one. spinner_item_arBU mirrors the BU spinner so a row
	 * click can reselect its BU, and spinner_item2 holds 'code - name' payer labels for
	 * spnTTCustomer.
	 */
	List<String> spinner_item, spinner_item_arBU, spinner_item2;

	/**
	 * Table names used with the shared database helper; the insert calls below pass literal
	 * strings that equal these constants.
	 */
	public  static final String tbl_tmp_txn_ar_collection_summ = "tbl_tmp_txn_ar_collection_summ";
	public  static final String TBL_TXN_AR_PAYMENT_HDR = "TBL_TXN_AR_PAYMENT_HDR";
	/**
	 * Transaction number written into the header, payment header and detail rows on Submit and
	 * KIV. Within this class it is assigned from the title extra when isKIV is set, just before
	 * those rows are written.
	 */
	String collectionNo;
	/**
	 * Read once when the activity object is built and appended in parentheses to the amount labels
	 * on the screen and in the dialogs.
	 */
	String strCurrencyCode = EchoPlusApp.getInstance().getARDB()
			.getCurrencyCode();

	/**
	 * Filled by retrieveUpperAndLowerTolerance at the end of init(). The popup compares the
	 * unsigned amount of a tolerance reason line with the upper value for ARHC lines and the lower
	 * value otherwise; an empty or non-numeric value throws NumberFormatException there, which is
	 * caught and lets the line through.
	 */
	String strUpperTolerance = "";
	String strLowerTolerance = "";
	/**
	 * Reason codes that mark a tolerance line. When one of them is chosen in the popup, Add
	 * refuses a second line whose reason text contains 'Tolerance', and both Add and Save enforce
	 * the tolerance limit.
	 */
	public  static final int lowertoleranceReasonCode = 11002;
	public  static final int uppertoleranceReasonCode = 11001;

	/**
	 * Payment-method reason codes as they appear in the 'reasoncode' values of listPaymentMethod.
	 * onClick and onItemSelected switch on them, and getTranslatedString maps each one to its
	 * label.
	 */
	public  static final int cash = 10021;
	public  static final int bank = 10022;
	public  static final int remittance = 10023;
	public static final int advancePayment = 10024;
	public  static final int installment = 10025;
	public static final int remittanceFromFinance = 10026;
	public static final int unappliedInvoice = 10027;

	/**
	 * When true, selecting a payment method clears the form and shows Add. A row click sets it
	 * false if the row's method differs from the selected one, so the reselection it triggers
	 * keeps the row's values in the form; onItemSelected then sets it back to true.
	 */
	boolean reset = true;
	boolean gotExits = false;
	boolean actvgotSelected = false;
	/**
	 * True when the screen was opened with a collectionno extra. It enables camera capture and
	 * attachment deletion, and makes Submit and KIV delete the existing draft and take datetime
	 * and number from the extras.
	 */
	boolean isKIV = false;
	/**
	 * Keeps cash as a single line: while true, a cash Add adds its amount to the existing cash row
	 * instead of inserting a new one. queryTempPayment sets it from stored rows, and deleting the
	 * cash row clears it.
	 */
	boolean gotcash = false;

	/**
	 * Index in listPayment of the row loaded into the form for editing. btnSave writes the new
	 * values there and passes updateposition + 1 to the database helper, matching the 1-based
	 * numbering used for _id when lines are inserted.
	 */
	int updateposition = -1;

	TextView lbNo, lbPayer, lbTTCustomer, lbTTDate, lbPaymentMethod,
			lbAmount, lbAmount2, lbChequeNo, lbComments, lbPaymentMethod2,
			lbComments2, lbBankName, lbBankName2, strTotalCollection,
			strTotalDeduction, strTotalCollection2, strPaymentCollection,
			ttlAmount, ttlBalance,
			lbTotal, lbCustomer, lbBalance, strTotalSettlement,
			lbPaymentInformation, lbPaymentSummary, lbStep3,
			lbMyCollection, lbChequeDate, lbChequeDate2, lbRN, lbTotalSettlement, lbTotalPayment,lbTotalCollection, lbTotalCollection2, lbTotalDeduction;
	Button btnAdd, btnSave, btnUnappliedAdd, btnUnappliedSave, btnCancel, btnConfirm, btnSummary;
	LinearLayout llMain, llCheque, llBank, llTTPayment, llCheque2, llTTPayment2;
	ListView lvTopSummary, lvPaymentDetail;

	/**
	 * Marker beside the cheque date field; onItemSelected shows it for every method and then hides
	 * it (INVISIBLE) for remittance.
	 */
	TextView manChequeTTdate;

	/**
	 * Customer codes from getPaymentCustomerList. Its size decides the payer mode: exactly one
	 * fills and disables actvPayer, zero or several leave it editable with suggestions.
	 */
	ArrayList<String> listTTCustomer;

	Spinner spnPaymentMethod, spnBankSelection, spnTTCustomer, spnDateReference;

	/**
	 * Business-unit spinner in the Confirm popup; its selected text is stored as the BU of each
	 * reason line.
	 */
	Spinner spBU;
	Spinner spReasonCode;
	/**
	 * 'ARHC' when the unapplied amount is positive and 'ARHD' otherwise; set while the popup
	 * builds its reason list.
	 */
	String reason_ind;

	TextView strBalance;
	TextView tvSummaryAmount;
	TextView tvSummaryCollection;
	TextView tvSummaryOutstanding;
	TextView tvSummaryTotal;
	TextView tvTotalUnapplied;

	/**
	 * Captured when the activity object is built. The date picker opens on this date and
	 * updateCollectionNo formats it as yyMMdd, so a screen left open past midnight still uses the
	 * earlier day.
	 */
	Calendar c = Calendar.getInstance();

	Bundle bundle;

	public static final String TBL_TEMP_TXN_PAYMENT_COLL = "TBL_TEMP_TXN_PAYMENT_COLL";
	public static final String TBL_TXN_AR_COLLECTION_DTL = "TBL_TXN_AR_COLLECTION_DTL";

	public static final String TBL_TXN_AR_COLLECTION_HDR= "TBL_TXN_AR_COLLECTION_HDR";
	public static final String TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL= "TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL";
	public static final String TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_HDR= "TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_HDR";
	Double dblCollectAmount;
	/**
	 * Rows with a 'reasoncode' key in the same order as spnPaymentMethod's labels, which init()
	 * builds from it one to one; the spinner position therefore indexes this list directly.
	 */
	List<HashMap<Object, String>> listPaymentMethod;
	/**
	 * Set when a popup reason row is clicked: itemAmount is the row's displayed amount (sign
	 * already flipped by reasonPartialAdapter) and itemposition its index, both used by the
	 * popup's Save button.
	 */
	Double itemAmount;
	int itemposition;
	/**
	 * Value written as datetime in every Submit and KIV row; taken from the collectionno extra
	 * when isKIV is set.
	 */
	String final_datetime;

	/**
	 * listTopSummary holds one map per customer group from getCollectionSummary, listSummary the
	 * rows of the Summary dialog, and listPayment the payment lines shown in lvPaymentDetail, kept
	 * in the same order as their 1-based ids.
	 */
	List<HashMap<Object, String>> listTopSummary = new ArrayList<HashMap<Object, String>>();
	List<HashMap<Object, String>> listSummary = new ArrayList<HashMap<Object, String>>();
	List<HashMap<Object, String>> listPayment = new ArrayList<HashMap<Object, String>>();
	List<HashMap<Object, String>> listPaymentMethodItem;
	/**
	 * Image rows for payment lines. In the read-only title2 mode paymentAdapter shows a line's
	 * camera icon only when a row here has that line's 1-based index as image_ind.
	 */
	List<HashMap<Object, String>>  listPaymentImageCapture = new ArrayList<HashMap<Object, String>>();

	Double tlAmount;
	/**
	 * Amount of the payment row loaded for editing. btnSave subtracts it and adds the new amount,
	 * so the totals move by the difference; editing 100.00 to 150.00 adds 50.00.
	 */
	Double changeableamount;
	String salerep_code;

	/**
	 * reason_list backs spReasonCode and bank_list backs spnBankSelection; both spinners have a
	 * placeholder at position 0, so list index i appears at spinner position i + 1.
	 */
	ArrayList<HashMap<Object, String>> reason_list = null;
	ArrayList<HashMap<Object, String>> bank_list = null;

	/**
	 * Customer from the ar_customer extra, read only when collectionno is also present. The
	 * attachment buttons show a notice and do nothing when it is empty.
	 */
	String strSelectCust = "";
	/**
	 * The partial_payment extra passed through CheckNull. '0' or an empty value selects the
	 * filtered payment-method list in init() and skips the blocked-method check on Confirm.
	 */
	String strNoOfPartial = "";

	/**
	 * Used only by UploadOperation to find whether any network reports itself connected before
	 * transporting data.
	 */
	private ConnectivityManager connectivityManager;
	private NetworkInfo[] activeNetworkInfo;
	private AsyncTask<String, Void, String> mTask;
	private ProgressDialog pdSavingAndSubmitting;
	AlertDialog dialog;

	/**
	 * Random value from 1 to 1000 drawn on each popup Add. It is stored as the detail row's
	 * line_no and as the list map's 'position', which Save and delete later use to find that row.
	 */
	int randomPosition = 0;
	/**
	 * Random value from 1 to 1000: Math.random()*1000 is below 1000, adding 1 and truncating gives
	 * 1..1000. The camera button's toast looks up images by it, and a cash Add draws a new one.
	 */
	int cameraRandomPosition = (int)(Math.random()*1000+1);
	cls_format format = new cls_format();

	private myAttachementAdapter adAttachment = new myAttachementAdapter(listPaymentImageCapture);
	/**
	 * Payment type and 1-based line index of the line whose image is being captured.
	 * onActivityResult writes both into the image row after deleting any earlier image with that
	 * index, so a line keeps one image per capture.
	 */
	String strPaymentTypeCamera = "";
	String strPaymentImgInd = "";

	/**
	 * Creates the image folder, reads the extras, runs init(), then applies the collectionno path
	 * (continuing a collection: writes a payment header and selects the payer) or the title2 path
	 * (read-only: reloads the saved collection into the temporary tables and locks editing).
	 * Finally bank is preselected when more than two methods are offered.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_main_ar_collection_payment);

		Intent intent = getIntent();

		// mkdir creates only the last element of the path, so the parent folder of
		// TXN_PAYMENT_IMAGE_LOCATION must already exist for images to be saved.
		File file = new File(cls_variable.TXN_PAYMENT_IMAGE_LOCATION);
		if (!file.isDirectory()) {
			file.mkdir();
		}

		bundle = intent.getExtras();

        if (bundle != null) {
			strNoOfPartial = cls_Utils.CheckNull(bundle.getString("partial_payment"));
            if (bundle.getString("collectionno") != null) {
                strSelectCust = bundle.getString("ar_customer");
            }
        }
		// init() must run before the blocks below because they use views and lists it creates,
		// such as actvPayer, spinner_item2, spnTTCustomer and the total TextViews.
		init();
		if (bundle != null) {
			if (bundle.getString("collectionno") != null) {

				// Marks the screen as continuing a collection; the popup's Submit and KIV buttons
				// then delete the draft for this collectionno and reuse its datetime and title.
				isKIV = true;
				final TextView lbCollectionNo = (TextView) findViewById(R.id.lbCollectionNo);
				lbCollectionNo.setText(bundle.getString("title") + " (" + NewArCollection.strSelectedCompanyCode
						+ ")");
				// The payer is taken from the "ar_payer" extra when present, otherwise from the
				// saved collection, and else from what init() left in actvPayer (the single payment
				// customer), the same payer that actvPayer shows below; split[0] is stored as ar_payer.
				String strPayer = cls_Utils.CheckNull(bundle.getString("ar_payer") != null ? bundle.getString("ar_payer")
						: EchoPlusApp.getInstance().getARDB().getArPayer(bundle.getString("collectionno")));
				String[] split = (strPayer.equals("") ? actvPayer.getText().toString() : strPayer).split(" - ");
				ContentValues cv = new ContentValues();
				cv.put("datetime", bundle.getString("collectionno"));
				cv.put("txn_no", bundle.getString("title"));
				cv.put("ar_payer", split[0]);
				// Header totals are read back from the TextViews filled in init(), with ','
				// stripped so they store as plain numbers; '1,234.50' is stored as '1234.50'.
				cv.put("ar_ttl_payment", strPaymentCollection.getText()
						.toString().replace(",", ""));
				cv.put("ar_ttl_collection", strTotalCollection2.getText()
						.toString().replace(",", ""));
				cv.put("ar_balance",
						strBalance.getText().toString().replace(",", ""));
				dblCollectAmount = Double.valueOf(strTotalCollection2.getText()
						.toString().replace(",", ""));

				// A failed insert is only logged, so the screen still opens when the header cannot
				// be written.
				try {
					EchoPlusApp.getDBInstance().insert(TBL_TXN_AR_PAYMENT_HDR,
							cv);
				} catch (Exception e) {
					Log.e(TBL_TXN_AR_PAYMENT_HDR, e.toString());
				}

				String cust_code = EchoPlusApp.getInstance().getARDB()
						.getArPayer(bundle.getString("collectionno"));

				// An ar_payer extra overrides the stored payer; the code is the text before ' - ',
				// e.g. 'C001 - Shop' gives 'C001'.
				if (bundle.getString("ar_payer") != null) {
					cust_code = bundle.getString("ar_payer").split(" - ")[0];
				}

				// The && stops a null cust_code before equals(), so a null code skips this
				// block.
				if ((cust_code != null && !cust_code.equals(""))) {
					actvPayer.setText(cust_code + " - "
							+ EchoPlusApp.getInstance().getCustomerDB()
							.getARCustomerName(cust_code));
					actvgotSelected = true;

					/* spinner */
					Boolean same = false;
					// The payer is added to spinner_item2 only if it is not already listed, then
					// selected, so date-reference methods can use a payer outside
					// getPaymentCustomerList.
					for (int i = 0; i < spinner_item2.size(); i++) {
						if (spinner_item2.get(i).equals(
								actvPayer.getText().toString())) {
							same = true;
						}
					}

					if (!same) {
						if (!actvPayer.getText().toString().equals("")) {
							spinner_item2.add(actvPayer.getText().toString());
							ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<String>(
									this,
									android.R.layout.simple_spinner_item,
									spinner_item2);
							spnTTCustomer.setAdapter(spinnerAdapter2);
							spnTTCustomer.setSelection(spinnerAdapter2
									.getPosition(actvPayer.getText().toString()));
						}
					} else {
						ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<String>(
								this, android.R.layout.simple_spinner_item,
								spinner_item2);
						spnTTCustomer.setAdapter(spinnerAdapter2);
						spnTTCustomer
								.setSelection(spinnerAdapter2.getPosition(actvPayer
										.getText().toString()));
					}
				}
			}
			// Read-only mode for a saved collection: the saved data is reloaded into the temporary
			// tables, the drawer, payer and Confirm button are disabled, and the lists are rebuilt
			// from the reloaded rows.
			if (bundle.getString("title2") != null) {

				final TextView lbCollectionNo = (TextView) findViewById(R.id.lbCollectionNo);
				dlLeftSide.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);   //to disable sliding of the layout
				actvPayer.setEnabled(false);
				actvPayer.setTextColor(Color.parseColor("#000000"));
				btnConfirm.setVisibility(View.GONE);
				lbStep3.setText("");
				// Reset because queryTempPayment adds every stored line to the current text;
				// init() already summed the earlier temporary rows, so without this reset the
				// total would include them.
				strPaymentCollection.setText("0.00");
				// Temporary data is cleared and then refilled for the title2 collection; the
				// summary, payments, follow-ups and images below are all read from that refilled
				// data.
				EchoPlusApp.getInstance().getARDB().clearTempData();
				EchoPlusApp
						.getInstance()
						.getARDB()
						.getDailyDataReview(bundle.getString("title2"));

				NewArCollection.strSelectedCompanyCode = EchoPlusApp
						.getInstance().getARDB()
						.getSelectedCompCode(bundle.getString("title2"));

				lbCollectionNo.setText(bundle.getString("title2") + " ("
						+ NewArCollection.strSelectedCompanyCode + ")");

				String cust_code = EchoPlusApp.getInstance().getARDB()
						.getArPayer(bundle.getString("title2"));

				actvPayer.setText(cust_code
						+ " - "
						+ EchoPlusApp.getInstance().getCustomerDB()
								.getARCustomerName(cust_code));
				actvgotSelected = true;

				// Must follow the reset above: it sets strBalance to payment total minus
				// collection total, and queryTempPayment then adds each line to both values.
				getCollectionSummary();

				listPayment = queryTempPayment();

				lvPaymentDetail.setAdapter(new paymentAdapter(listPayment));
				ListAdapter listAdapter = lvPaymentDetail.getAdapter();
				if (listAdapter == null) {
					return;
				}
				// Rows are measured one by one and the list is given their total height plus the
				// dividers between them, so every row shows without the list scrolling; three 60px
				// rows with 1px dividers give 182px.
				int totalHeight = 0;
				int len = listAdapter.getCount();
				for (int i = 0; i < len; i++) {
					View listItem = listAdapter.getView(i, null, lvPaymentDetail);
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
				ViewGroup.LayoutParams params = lvPaymentDetail
						.getLayoutParams();
				params.height = totalHeight
						+ (lvPaymentDetail.getDividerHeight() * (listAdapter
						.getCount() - 1));
				lvPaymentDetail.setLayoutParams(params);

				// check if balance is not 0
				if (Double.parseDouble(strBalance.getText().toString()
						.replace(",", "")) != 0) {
					// The popup icon shares the Confirm case in onClick, so a non-zero balance
					// here can be inspected in the unapplied popup, where the title2 mode hides
					// the submit controls.
					final ImageView popup = (ImageView) findViewById(R.id.imgPopup);
					popup.setVisibility(View.VISIBLE);
					popup.setOnClickListener(this);
				}

				/* load data for saved payment's follow up */
				EchoPlusApp.getInstance().getARDB()
						.loadFollowUpDataFromDailyCollection(bundle.getString("title2"));

				// Images saved with the collection are loaded so paymentAdapter can show the
				// camera icon on lines that have one.
				EchoPlusApp.getInstance().getARDB().loadTxnPaymentImages(bundle.getString("title2"));
				listPaymentImageCapture = EchoPlusApp.getInstance().getARDB().getPaymentImage();


			}

		}
		/* default the payment method to bank when more than two methods are offered */
		try{
			// The loop walks listPaymentMethod to the bank code. If no entry has it, get() runs
			// past the end, the exception is caught and logged, and the spinner keeps its first
			// item.
			if (spnPaymentMethod.getAdapter().getCount() > 2){

				int x = 0;

				while(!listPaymentMethod.get(x).get("reasoncode").equals(String.valueOf(bank))){
					x++;
				}

				spnPaymentMethod.setSelection(x);

			}
		}
		catch(Exception e){
			Log.e("Payment Method", e.toString());
		}
	}

	/**
	 * Binds views and labels, fills the payment-method, payer, customer and bank adapters, then
	 * loads stored payment lines and tolerances. Order matters: strPaymentCollection is set to
	 * zero before getCollectionSummary derives strBalance from it, and queryTempPayment later adds
	 * each stored line to both.
	 */
	public void init() {
		// Collector code written as collector_code in the collection headers on Submit and KIV.
		salerep_code = EchoPlusApp.getInstance().getARDB().getSalerepCode();
		lbMyCollection = (TextView) findViewById(R.id.lbMyCollection);
		lbStep3 = (TextView) findViewById(R.id.lbStep3);
		lbCustomer = (TextView) findViewById(R.id.lbCustomer);
		lbTotalSettlement = (TextView) findViewById(R.id.lbTotalSettlement);
		lbTotalCollection = (TextView) findViewById(R.id.lbTotalCollection);
		lbTotalDeduction = (TextView) findViewById(R.id.lbTotalDeduction);
		lbTotal = (TextView) findViewById(R.id.lbTotal);
		lbPaymentSummary = (TextView) findViewById(R.id.lbPaymentSummary);	
		lbPayer = (TextView) findViewById(R.id.lbPayer);
		lbTotalCollection2 = (TextView) findViewById(R.id.lbTotalCollection2);
		lbTotalPayment = (TextView) findViewById(R.id.lbTotalPayment);
		lbBalance = (TextView) findViewById(R.id.lbBalance);
		lbNo = (TextView) findViewById(R.id.lbNo);
		lbPaymentMethod = (TextView) findViewById(R.id.lbPaymentMethod);
		lbAmount = (TextView) findViewById(R.id.lbAmount);
		lbComments = (TextView) findViewById(R.id.lbComments);
		lbRN = (TextView) findViewById(R.id.lbRN);
		lbBankName = (TextView) findViewById(R.id.lbBankName);
		lbChequeDate = (TextView) findViewById(R.id.lbChequeDate);
		lbPaymentInformation = (TextView) findViewById(R.id.lbPaymentInformation);
		lbPaymentMethod2 = (TextView) findViewById(R.id.lbPaymentMethod2);
		lbAmount2 = (TextView) findViewById(R.id.lbAmount2);
		lbComments2 = (TextView) findViewById(R.id.lbComments2);
		lbChequeNo = (TextView) findViewById(R.id.lbChequeNo);
		lbBankName2 = (TextView) findViewById(R.id.lbBankName2);
		lbChequeDate2 = (TextView) findViewById(R.id.lbChequeDate2);
		lbTTCustomer = (TextView) findViewById(R.id.lbTTCustomer);
		lbTTDate = (TextView) findViewById(R.id.lbTTDate);
		
		strTotalSettlement = (TextView) findViewById(R.id.strTotalSettlement);
		strTotalCollection = (TextView) findViewById(R.id.strTotalCollection);
		strTotalDeduction = (TextView) findViewById(R.id.strTotalDeduction);
		strTotalCollection2 = (TextView) findViewById(R.id.strTotalCollection2);
		strPaymentCollection = (TextView) findViewById(R.id.strPaymentCollection);		
		strBalance = (TextView) findViewById(R.id.strBalance);
		
		lbMyCollection.setText(getString(R.string.mycollection));
		lbStep3.setText(getString(R.string.step3));
		lbCustomer.setText(getString(R.string.customer));
		lbTotalSettlement.setText(getString(R.string.totalsettlement) + " (" + strCurrencyCode + ")");
		lbTotalCollection.setText(getString(R.string.totalcollection) + " (" + strCurrencyCode + ")");
		lbTotalDeduction.setText(getString(R.string.totaldeduction) + " (" + strCurrencyCode + ")"); 
		lbTotal.setText(getString(R.string.total));
		lbPaymentSummary.setText(getString(R.string.paymentsummary));
		lbPayer.setText(getString(R.string.payer));
		lbTotalCollection2.setText(getString(R.string.totalcollection )+ " (" + strCurrencyCode + ")");
		lbTotalPayment.setText(getString(R.string.totalpayment) + " (" + strCurrencyCode + ")");
		lbBalance.setText(getString(R.string.balance) + " (" + strCurrencyCode + ")");	
		lbNo.setText(getString(R.string.no));
		lbPaymentMethod.setText(getString(R.string.paymentmethod));
		lbAmount.setText(getString(R.string.amount) + " (" + strCurrencyCode + ")");
		lbComments.setText(getString(R.string.comments));
		lbRN.setText(getString(R.string.referencenumber));
		lbBankName.setText(getString(R.string.bankname));
		lbChequeDate.setText(getString(R.string.chequedate));
		lbPaymentInformation.setText(getString(R.string.paymentinformation));
		lbPaymentMethod2.setText(getString(R.string.paymentmethod));
		lbAmount2.setText(getString(R.string.amount) + " (" + strCurrencyCode + ")");
		lbComments2.setText(getString(R.string.comments));
		lbChequeNo.setText(getString(R.string.chequeno));
		lbBankName2.setText(getString(R.string.bankname));
		lbChequeDate2.setText(getString(R.string.chequedate));
		lbTTCustomer.setText(getString(R.string.customer));
		lbTTDate.setText(getString(R.string.dateref));
		
		btnSummary = (Button) findViewById(R.id.btnSummary);
		btnSummary.setText(getString(R.string.summary));
		btnSummary.setOnClickListener(this);
		
		btnFollowUpSummary = (ImageButton) findViewById(R.id.btnFollowUpSummary);
		btnFollowUpSummary.setOnClickListener(this);
		
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnConfirm.setText(getString(R.string.confirm));
		btnConfirm.setOnClickListener(this);
		
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setText(getString(R.string.addtopaymentlist));
		btnAdd.setOnClickListener(this);
		
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setText(getString(R.string.close));
		btnCancel.setOnClickListener(this);
		
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setText(getString(R.string.savechanges));
		btnSave.setOnClickListener(this);
	
		actvPayer = (AutoCompleteTextView) findViewById(R.id.actv1);
		// Selecting all on focus lets the next keystrokes replace the whole entry; the same
		// pattern is used for comments, cheque number, amount and client.
		actvPayer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        @Override
	        public void onFocusChange(View arg0, boolean focus) {
		        if(focus){
		           	actvPayer.selectAll();
		           	actvPayer.setSelectAllOnFocus(true);	    
		        }
		    }
	    });

		spnPaymentMethod = (Spinner) findViewById(R.id.spnPaymentMethod);
		spnTTCustomer = (Spinner) findViewById(R.id.spnTTCustomer);
		spnDateReference = (Spinner) findViewById(R.id.spnDateReference);
		spnBankSelection = (Spinner) findViewById(R.id.spnBankSelection);
		
		etAmount = (EditText) findViewById(R.id.etAmount);
		etComments = (EditText) findViewById(R.id.etComments);
		etComments.setFilters(new InputFilter[]{cls_Utils.filter});
		etComments.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	         @Override
	         public void onFocusChange(View arg0, boolean focus) {
		        if(focus){
		           	etComments.selectAll();
		           	etComments.setSelectAllOnFocus(true);	    
		         }
		      }
	         });
		
		etCN = (EditText) findViewById(R.id.etCN);
		etCN.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	         @Override
	         public void onFocusChange(View arg0, boolean focus) {
		        if(focus){
		           etCN.selectAll();
		           etCN.setSelectAllOnFocus(true);	    
		         }
		      }
	         });
        
	    datepick01 = (EditText) findViewById(R.id.datepick01);
		
		lvTopSummary = (ListView) findViewById(R.id.lvTopSummary);
		lvPaymentDetail = (ListView) findViewById(R.id.lvPaymentDetail);
		
		dlLeftSide = (DrawerLayout) findViewById(R.id.dlLeftSide);
		llMain = (LinearLayout) findViewById(R.id.llMain);
		
		llCheque = (LinearLayout) findViewById(R.id.llCheque);
		llCheque2 = (LinearLayout) findViewById(R.id.llCheque2);	
		manChequeTTdate = (TextView) findViewById(R.id.manChequeTTdate); 
		
		llTTPayment = (LinearLayout) findViewById(R.id.llTTPayment);	
		llTTPayment2 = (LinearLayout) findViewById(R.id.llTTPayment2);	
		
		llBank = (LinearLayout) findViewById(R.id.llBank);
		
		etAmount.setImeOptions(EditorInfo.IME_ACTION_DONE);
		etComments.setImeOptions(EditorInfo.IME_ACTION_DONE);
		etCN.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
        imgBtnCamera = (ImageView) findViewById(R.id.imgBtnCamera);
        imgBtnCamera.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {  
          	  // The toast shows the string form of the image lookup for cameraRandomPosition; the
          	  // dialog opened next lists images by strPaymentImgInd instead.
          	  String msgToShow = String.valueOf(EchoPlusApp.getInstance().getARDB().getPaymentImageById(String.valueOf(cameraRandomPosition)));
          	  Toast.makeText(ArPayment.this, msgToShow, Toast.LENGTH_LONG).show();
                
                onPromptCameraAttachment(ArPayment.this,"p",strSelectCust);
            }  
        });
        	  
	    etAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	    	 @Override
	         public void onFocusChange(View arg0, boolean focus) {
	    		 // On leaving the field, a value other than '' or '.' is passed through
	    		 // formatTwoDecimal and formatCurrency for display, while '' and '.' clear the
	    		 // field. Readers of etAmount strip ',' because of this display formatting.
	    		 if(!focus){
	    			
	    			 boolean check = false;
	    			 check = !etAmount.getText().toString().equals("");
	    			 
	    			 if(!etAmount.getText().toString().equals("."))
	    				check = ( check & true );
	    			 else
	    				check = false;
	    			 
	    			 if(check)
	    				 etAmount.setText( cls_format.formatCurrency(Double.valueOf(Double.parseDouble(cls_format.formatTwoDecimal(etAmount.getText().toString())))));
	    			 else
	    				 etAmount.setText("");
	    		 }
	    		 else{
	    			 
	    			 boolean check = false;
					
	    			 check = !etAmount.getText().toString().equals("");
		    		 
		    		 if(!etAmount.getText().toString().equals("."))
		    			 check = ( check & true );
		    		 else
		    			 check = false;
		    		 
		    		 // On entering the field, commas are stripped and formatTwoDecimal applied so
		    		 // the user edits a plain number; '' and '.' again clear the field.
		    		 if(check)
		    			 etAmount.setText(cls_format.formatTwoDecimal(etAmount.getText().toString().replace(",","")));
		    		 else
		    			 etAmount.setText("");
		           	etAmount.selectAll();
		           	etAmount.setSelectAllOnFocus(true);	    
	    		 }
	    	 }
	    });	    
		
		etAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{ 
		    @Override 
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
		        // Done clears focus, which runs the focus listener above and reformats the amount,
		        // then hides the keyboard. The method returns true for every action, so no editor
		        // action reaches default handling.
		        if(actionId == EditorInfo.IME_ACTION_DONE){ 
		        	etAmount.clearFocus();
			    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    	imm.hideSoftInputFromWindow(etAmount.getWindowToken(), 0);  
		            return true; 
		        } 
		        return true;
		    } 
		});
		
		datepick01.setOnClickListener(this);

		// Payment total starts at zero; getCollectionSummary reads it to compute the balance and
		// queryTempPayment later adds the stored lines.
		strPaymentCollection.setText(cls_format.formatCurrency(Double.valueOf(0)));
		
		getCollectionSummary();
		
		mDrawerToggle = new ActionBarDrawerToggle(ArPayment.this, dlLeftSide, R.drawable.ic_drawer, R.string.app_name, R.string.app_name){
			 
	        /** Called when a drawer has settled in a completely closed state. */
	        @Override
	        public void onDrawerClosed(View view) {
	        	invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
	        }
	 
	        /** Called when a drawer has settled in a completely open state. */
	        @Override
	        public void onDrawerOpened(View drawerView) {
	        	invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
	        }
	        
	        @Override
	        public void onDrawerSlide(View drawerView, float slideOffset) {
	            super.onDrawerSlide(drawerView, slideOffset);
	        }
	    };
    
	    // Set the drawer toggle as the DrawerListener
	    dlLeftSide.setDrawerListener(mDrawerToggle);		
		
		// A local list for the payment-method labels, separate from the field of the same name
		// that the Confirm popup fills with reason labels.
		List<String> spinner_item = new ArrayList<String>();
		
		List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getSummaryData();
        // With summary rows present and no partial payment, the methods come from
        // getReasonPaymentMethodList for the selected customers; otherwise from
        // getReasonPaymentMethodList2. In both cases one label is added per row, so spinner
        // position and list index match.
        if(arcollectionlist.size()>0 && (strNoOfPartial.equals("0") || strNoOfPartial.equals(""))){
       	    listPaymentMethod = EchoPlusApp.getInstance().getARDB().getReasonPaymentMethodList(EchoPlusApp.getInstance().getARDB().getAllSelectedCustCodes());
    	    for(int i = 0; i < listPaymentMethod.size(); ++i)
    		  	spinner_item.add(getTranslatedString(listPaymentMethod.get(i).get("reasoncode")));
       }else{
       	    listPaymentMethod = EchoPlusApp.getInstance().getARDB().getReasonPaymentMethodList2();
         	for(int i = 0; i < listPaymentMethod.size(); ++i)
     		  spinner_item.add(getTranslatedString(listPaymentMethod.get(i).get("reasoncode")));
           
       }
		spinnerAdapter = new ArrayAdapter<String>(this,	android.R.layout.simple_spinner_item, spinner_item);
		spinnerAdapter	.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spinner_item2 = new ArrayList<String>();
		
		// Each label is 'code - name', the form split on ' - ' wherever a customer code is needed
		// from spnTTCustomer.
		listTTCustomer = EchoPlusApp.getInstance().getARDB().getPaymentCustomerList();
		for (int i = 0; i < listTTCustomer.size(); ++i)
           spinner_item2.add(listTTCustomer.get(i) + " - " + EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(listTTCustomer.get(i)));
     		
		ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item2);
		spinnerAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// '|' evaluates both comparisons but gives the same result as '||': zero or more than one
		// payment customer leaves the payer editable with suggestions.
		if (listTTCustomer.size() > 1 | listTTCustomer.size() == 0) {
           	actvPayer.setVisibility(View.VISIBLE);
           	
           	// Falls back to the general customer list when the AR-payment list has no entries.
           	aryCustCode = EchoPlusApp.getInstance().getARDB().getSpinnerCustomerForArPayment();								
           	
           	if(aryCustCode.length == 0)
           	   aryCustCode = EchoPlusApp.getInstance().getARDB().getSpinnerCustomer();
           	
   			if(aryCustCode != null) {
   			    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, aryCustCode);
   			    actvPayer.setAdapter(adapter);
   			}
   			
   			actvPayer.setSingleLine(true);
   			// Suggestions appear after one typed character, and Done closes the keyboard instead
   			// of adding a new line.
   			actvPayer.setThreshold(1);					
   			actvPayer.setImeOptions(EditorInfo.IME_ACTION_DONE);
       		// Rebuilds spinner_item2 from listTTCustomer and appends the picked payer if it is not
       		// already there, so spnTTCustomer offers it; customers A and B plus a picked C give
       		// three entries.
       		actvPayer.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
       			@Override
   			    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
       			  Boolean same = false;					
       			  spinner_item2 = new ArrayList<String>();    		  
        		  for (int i = 0; i < listTTCustomer.size(); ++i)
		              spinner_item2.add(listTTCustomer.get(i) + " - " + EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(listTTCustomer.get(i)));
        		  
          		  for (int i = 0; i < spinner_item2.size(); ++i)
        		  {
          			  if(spinner_item2.get(i).equals(actvPayer.getText().toString()))
        			  {
        			     same = true;
        			  }
        		   }
          		  
          		  if(!same)
          		  {        			  
          			if(!actvPayer.getText().toString().equals(""))
          		    {   				      
          		      spinner_item2.add(actvPayer.getText().toString());
          		      ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<String>(ArPayment.this, android.R.layout.simple_spinner_item, spinner_item2);
          		      spinnerAdapter2
          			  .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          		
          		      spnTTCustomer.setAdapter(spinnerAdapter2);
          		    }
        		  }
          		else
          		{   				   
        			ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<String>(ArPayment.this, android.R.layout.simple_spinner_item, spinner_item2);
        			spinnerAdapter2
        			.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        		
        			spnTTCustomer.setAdapter(spinnerAdapter2);
        		}	
    				
       			actvgotSelected = true;	
       			     			
       			actvPayer.clearFocus();
       		}});
       	}
		else if(listTTCustomer.size() == 1){
			// Exactly one payment customer: actvPayer is filled with that customer's 'code - name'
			// and disabled, and actvgotSelected is set at once.
			actvPayer.setVisibility(View.VISIBLE);	         			
 	         
			aryCustCode = EchoPlusApp.getInstance().getARDB().getSpinnerCustomerForArPayment();				
			
   			if(aryCustCode != null) {
   			    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, aryCustCode);
   			    actvPayer.setAdapter(adapter);
   			}
   			
   			actvPayer.setSingleLine(true);
   			actvPayer.setThreshold(1);					
   			actvPayer.setImeOptions(EditorInfo.IME_ACTION_DONE);

   			actvgotSelected = true;
   			actvPayer.setText(listTTCustomer.get(0) + " - " + EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(listTTCustomer.get(0)));
   			actvPayer.setEnabled(false);
   			actvPayer.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
       			@Override
   			    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
       			  Boolean same = false;					
       			  spinner_item2 = new ArrayList<String>();    		  
        		  for (int i = 0; i < listTTCustomer.size(); ++i)
		              spinner_item2.add(listTTCustomer.get(i) + " - " + EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(listTTCustomer.get(i)));
        		  
          		  for (int i = 0; i < spinner_item2.size(); ++i)
        		  {
          			  if(spinner_item2.get(i).equals(actvPayer.getText().toString()))
        			  {
        			     same = true;
        			  }
        		   }
          		  
          		  if(!same)
          		  {        			  
          			if(!actvPayer.getText().toString().equals(""))
          		    {   				      
          		      spinner_item2.add(actvPayer.getText().toString());
          		      ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<String>(ArPayment.this, android.R.layout.simple_spinner_item, spinner_item2);
          		      spinnerAdapter2
          			  .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          		
          		      spnTTCustomer.setAdapter(spinnerAdapter2);
          		    }
        		  }
          		else
          		{   				   
        			ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<String>(ArPayment.this, android.R.layout.simple_spinner_item, spinner_item2);
        			spinnerAdapter2
        			.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        		
        			spnTTCustomer.setAdapter(spinnerAdapter2);
        		}	
    				
       			actvgotSelected = true;	
       			     			
       			actvPayer.clearFocus();
       		}});
		}
		
		List<String> spinner_item4 = new ArrayList<String>();
	
		// Index 0 is the select placeholder, so bank_list entry i sits at spinner position i + 1;
		// the handlers treat position 0 as no bank chosen.
		bank_list = EchoPlusApp.getInstance().getARDB().getBankList(NewArCollection.strSelectedCompanyCode);
		
		spinner_item4.add(getString(R.string.pleaseselect));
		for (int i = 0; i < bank_list.size(); ++i)
			spinner_item4.add(bank_list.get(i).get("bank_name"));
			
		ArrayAdapter<String> spinnerAdapter4 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, spinner_item4);
		spinnerAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// The spinner reports its initial selection once laid out, so onItemSelected runs for the
		// first method and shows that method's fields.
		spnPaymentMethod.setAdapter(spinnerAdapter);
		spnPaymentMethod.setOnItemSelectedListener(this);					
		
		spnTTCustomer.setAdapter(spinnerAdapter2);
		spnTTCustomer.setOnItemSelectedListener(this);
		
		spnDateReference.setOnItemSelectedListener(this);		
		
		spnBankSelection.setAdapter(spinnerAdapter4);
	    	
		
		// Stored lines from earlier in this collection reappear with their amounts added to both
		// totals, and gotcash is set if a cash line exists.
		listPayment = queryTempPayment();
		lvPaymentDetail.setAdapter(new paymentAdapter(listPayment));
	    	
        // Size the list so that all rows are shown without scrolling
        ListAdapter listAdapter = lvPaymentDetail.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;         
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, lvPaymentDetail);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = lvPaymentDetail.getLayoutParams();
        // Dividers sit only between rows, hence count − 1; an empty list gives a negative divider
        // term added to zero row height.
        params.height = totalHeight + (lvPaymentDetail.getDividerHeight() * (listAdapter.getCount() - 1));
        lvPaymentDetail.setLayoutParams(params);
       
       // Runs last because the tolerance lookups use NewArCollection.strSelectedCompanyCode and
       // are only needed once the popup opens.
       retrieveUpperAndLowerTolerance();
	}


    //SUMMARY
    private void retrieveUpperAndLowerTolerance() {
        // Tolerances are looked up per company code and kept as strings; they are parsed only when
        // a tolerance reason line is added or saved.
        strUpperTolerance = EchoPlusApp.getInstance().getARDB().getUpperTolerance(NewArCollection.strSelectedCompanyCode);
        strLowerTolerance = EchoPlusApp.getInstance().getARDB().getLowerTolerance(NewArCollection.strSelectedCompanyCode);
    }

    /**
     * Groups summary rows by customer into listTopSummary and sums settlement, collection and
     * deduction, then writes the totals and the balance. Grouping relies on one customer's rows
     * being consecutive; a customer that reappears after another starts a second group. Deductions
     * are fetched once per group, when the group opens.
     */
    public void getCollectionSummary() {
        List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getSummaryData();
        listTopSummary = new ArrayList<HashMap<Object, String>>();
        HashMap<Object, String> hashMap;

        double custSettlement = 0, custCollection = 0, custDeduction = 0;
        double ttlSettlement = 0, ttlCollection = 0, ttlDeduction = 0;
        // The starting key '0' makes the first row open a new group unless a customer code is
        // literally '0'.
        String oldCustomerCode = "0";
        String[] amount;
        for (int i = 0; i < arcollectionlist.size(); i++) {
            // Same customer as the previous row: its collection is added to the group and the last
            // map's formatted values are overwritten; rows A 100, A 50, B 30 give A 150.00, B
            // 30.00 and total collection 180.00.
            if (oldCustomerCode.equals(arcollectionlist.get(i).getAr_customer())) {
                custSettlement += arcollectionlist.get(i).getAr_collection();
                ttlSettlement += arcollectionlist.get(i).getAr_collection();
                custCollection += arcollectionlist.get(i).getAr_collection();
                ttlCollection += arcollectionlist.get(i).getAr_collection();
                listTopSummary.get(listTopSummary.size() - 1).put("settlement", cls_format.formatCurrency(custSettlement));
                listTopSummary.get(listTopSummary.size() - 1).put("collection", cls_format.formatCurrency(custCollection));
            } else {
                hashMap = new HashMap<Object, String>();
                hashMap.put("customer", arcollectionlist.get(i).getAr_customer());
                oldCustomerCode = arcollectionlist.get(i).getAr_customer();
                custSettlement = 0;
                custCollection = 0;
                custDeduction = 0;
                custSettlement += arcollectionlist.get(i).getAr_collection();
                ttlSettlement += arcollectionlist.get(i).getAr_collection();
                custCollection += arcollectionlist.get(i).getAr_collection();
                ttlCollection += arcollectionlist.get(i).getAr_collection();
                // Each deduction string is parsed with Double.parseDouble. Deduction totals always
                // include it; settlement includes it only when isExcludeDeduction() is true.
                // Collection 100 with deductions 5 and 10 gives deduction 15 and settlement 115
                // with the flag, 100 without.
                amount = EchoPlusApp.getInstance().getARDB()
                        .getCustomerDeduction(arcollectionlist.get(i).getAr_customer());

                if (amount != null) {
                    for (int j = 0; j < amount.length; j++) {
                        if(EchoPlusApp.getInstance().getARDB().isExcludeDeduction()){
                            custSettlement += Double.parseDouble(amount[j]);
                            ttlSettlement += Double.parseDouble(amount[j]);
                        }

                        custDeduction += Double.parseDouble(amount[j]);
                        ttlDeduction += Double.parseDouble(amount[j]);
                    }
                }

                hashMap.put("settlement", cls_format.formatCurrency(custSettlement));
                hashMap.put("collection", cls_format.formatCurrency(custCollection));
                hashMap.put("deduction", cls_format.formatCurrency(custDeduction));
                listTopSummary.add(hashMap);
            }
        }

        if (listTopSummary != null) {
            lvTopSummary.setAdapter(new summaryTopAdapter(listTopSummary));
            strTotalSettlement.setText(cls_format.formatCurrency(ttlSettlement));
            strTotalCollection.setText(cls_format.formatCurrency(ttlCollection));
            strTotalDeduction.setText(cls_format.formatCurrency(ttlDeduction));
            // Both collection labels show the same total, and the balance is payment total minus
            // collection; payment 0.00 against collection 180.00 shows -180.00 until payment lines
            // are added.
            strTotalCollection2.setText(cls_format.formatCurrency(ttlCollection));
            strBalance.setText(cls_format.formatCurrency(Double.parseDouble(strPaymentCollection.getText().toString().replace(",", "")) - ttlCollection));

            ListAdapter listAdapter = lvTopSummary.getAdapter();
            if (listAdapter == null) {
                return;
            }

            int totalHeight = 0;
            int len = listAdapter.getCount();

            for (int i = 0; i < len; i++) {
                hashMap = (HashMap<Object, String>) listAdapter.getItem(i);
                View listItem = listAdapter.getView(i, null, lvTopSummary);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();

                // Customer names longer than 13 characters add half a row height, so a 60px row
                // counts as 90px in the list height.
                if (EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(hashMap.get("customer")).length() > 13) {
                    totalHeight += listItem.getMeasuredHeight() / 2;
                }
            }

            ViewGroup.LayoutParams params = lvTopSummary.getLayoutParams();
            params.height = totalHeight + (lvTopSummary.getDividerHeight() * (listAdapter.getCount() - 1));
            lvTopSummary.setLayoutParams(params);
        }
    }

	/**
	 * Handles the screen's buttons and the date field. btnAdd and btnSave change the temporary
	 * table, listPayment and both running totals; btnConfirm and imgPopup open the
	 * unapplied-payment popup whose Add, Save, Submit, KIV and Close buttons carry the rest of the
	 * flow.
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			// Full-screen dialog listing every summary row with its amounts; its delete buttons
			// are handled by summaryAdapter and refresh the main screen totals.
			case R.id.btnSummary: {
				Rect displayRectangle = new Rect();
				Window window = getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

				LayoutInflater inflater = getLayoutInflater();
				View lySummary = inflater.inflate(R.layout.frm_main_ar_collection_details,
						(ViewGroup) findViewById(R.id.llSummary));
				final AlertDialog dialog = new AlertDialog.Builder(this)
						.setView(lySummary)
						.show();

				Display summDisplay = getWindowManager().getDefaultDisplay();
				int width = summDisplay.getWidth();
				int height = summDisplay.getHeight();
				// The layout is set after show() so the dialog window already exists, sizing it to
				// the full display.
				dialog.getWindow().setLayout(width, height);

				TextView lbCollectionDetails = (TextView) lySummary.findViewById(R.id.lbCollectionDetails),
						 lbTotalCollection   = (TextView) lySummary.findViewById(R.id.lbTotalCollection),
						 lbCustomer 		 = (TextView) lySummary.findViewById(R.id.lbCustomer),
						 lbType 			 = (TextView) lySummary.findViewById(R.id.lbType),
						 lbInvoiceNo 		 = (TextView) lySummary.findViewById(R.id.lbInvoiceNo),
						 lbDueDate 			 = (TextView) lySummary.findViewById(R.id.lbDueDate),
						 lbDocumentDate 	 = (TextView) lySummary.findViewById(R.id.lbDocumentDate),
						 lbCNNO 			 = (TextView) lySummary.findViewById(R.id.lbCNNO),
						 lbTotalAmount 		 = (TextView) lySummary.findViewById(R.id.lbTotalAmount),
						 lbTotalOutstanding	 = (TextView) lySummary.findViewById(R.id.lbTotalOutstanding),
						 lbCollection 		 = (TextView) lySummary.findViewById(R.id.lbCollection),
						 lbRFD 				 = (TextView) lySummary.findViewById(R.id.lbRFD),
						 lbTotal 			 = (TextView) lySummary.findViewById(R.id.lbTotal);
				lbCollectionDetails.setText(getString(R.string.collectiondetails));
				lbTotalCollection.setText(getString(R.string.collectiondetails) + " (" + strCurrencyCode + ")");
				lbCustomer.setText(getString(R.string.customer));
				lbType.setText(getString(R.string.type));
				lbInvoiceNo.setText(getString(R.string.invoiceno));
				lbDueDate.setText(getString(R.string.duedate));
				lbDocumentDate.setText(getString(R.string.documentdate));
				lbCNNO.setText(getString(R.string.cnno));
				lbTotalAmount.setText(getString(R.string.totalamount) + " (" + strCurrencyCode + ")");
				lbTotalOutstanding.setText(getString(R.string.totaloutstanding) + " (" + strCurrencyCode + ")");
				lbCollection.setText(getString(R.string.collection) + " (" + strCurrencyCode + ")");
				lbRFD.setText(getString(R.string.reasonfordeduction));
				lbTotal.setText(getString(R.string.total));

				tvSummaryTotal = (TextView) lySummary.findViewById(R.id.tvSummaryTotal);
				tvSummaryAmount = (TextView) lySummary.findViewById(R.id.tvSummaryAmount);
				tvSummaryOutstanding = (TextView) lySummary.findViewById(R.id.tvSummaryOutstanding);
				tvSummaryCollection = (TextView) lySummary.findViewById(R.id.tvSummaryCollection);

				Button btnCancel = (Button) lySummary.findViewById(R.id.btn01);
				btnCancel.setText(R.string.close);
				btnCancel.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				ListView lvSummary = (ListView) lySummary.findViewById(R.id.lv01);

				List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getSummaryData();

				listSummary  = new ArrayList<HashMap<Object,String>>();
				HashMap<Object, String> hashMap;
				tlAmount = 0.0;
				for (int x = 0; x < arcollectionlist.size(); x++) {

					hashMap = new HashMap<Object, String>();
					hashMap.put("customer", arcollectionlist.get(x).getAr_customer());
					hashMap.put("type", arcollectionlist.get(x).getAr_type());
					hashMap.put("invno", arcollectionlist.get(x).getAr_inv_no());
					hashMap.put("duedate", arcollectionlist.get(x).getAr_due_date());
					hashMap.put("docdate", arcollectionlist.get(x).getAr_doc_date());
					hashMap.put("cnno", arcollectionlist.get(x).getAr_cn_no());

					tlAmount += arcollectionlist.get(x).getAr_ttl_amt();
					hashMap.put("total", format.formatCurrency(arcollectionlist.get(x).getAr_ttl_amt()));

					hashMap.put("outstanding", format.formatCurrency(arcollectionlist.get(x).getAr_outstanding_amount()));

					hashMap.put("collection", format.formatCurrency(arcollectionlist.get(x).getAr_collection()));

					hashMap.put("reason", arcollectionlist.get(x).getAr_reason());
					hashMap.put("status", arcollectionlist.get(x).getAr_bill_status());
					hashMap.put("dbrd", arcollectionlist.get(x).getAr_dbrd());
					hashMap.put("ar_status", arcollectionlist.get(x).getAr_status());
					listSummary.add(hashMap);
				}

				if(listSummary != null){
					lvSummary.setAdapter(new summaryAdapter(listSummary));
				}

				double total = 0, outstanding = 0, collection = 0;
				HashMap<Object, String> item;
				// Totals are re-parsed from the formatted strings with a UK number format, which
				// accepts ',' grouping and '.' decimals. The three sums share one try, so a parse
				// failure in a row logs and skips that row's remaining fields while earlier ones
				// stay added.
				for(int i=0; i < lvSummary.getAdapter().getCount(); i++) {
					NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.UK);
					item = (HashMap<Object, String>) lvSummary.getAdapter().getItem(i);
					try {
						total += nf_in.parse(item.get("total")).doubleValue();
						outstanding += nf_in.parse(item.get("outstanding")).doubleValue();
						collection += nf_in.parse(item.get("collection")).doubleValue();
					} catch (ParseException e) {
						Log.e("ArPayment line2222",  e.toString());
					}
				}
				// The dialog's total and collection fields both show the collection sum.
				tvSummaryTotal.setText(format.formatCurrency(collection));
				tvSummaryAmount.setText(format.formatCurrency(total));
				tvSummaryOutstanding.setText(format.formatCurrency(outstanding));
				tvSummaryCollection.setText(format.formatCurrency(collection));
				break;
			}
			// Full-screen read-only list of follow-up feedback rows from getFeedbackListSummary;
			// nothing is written from this dialog.
			case R.id.btnFollowUpSummary: {
				LayoutInflater inflater2 = getLayoutInflater();
				View lySummary2 = inflater2.inflate(R.layout.frm_main_ar_collection_follow_up_summary,
						(ViewGroup) findViewById(R.id.llSummary));
				final AlertDialog dlgSummary = new AlertDialog.Builder(this)
						.setView(lySummary2)
						.show();

				int orientation = this.getResources().getConfiguration().orientation;
				Display mDisplay = getWindowManager().getDefaultDisplay();
				dlgSummary.getWindow().setLayout(mDisplay.getWidth(), mDisplay.getHeight());

				// Assigns the btnCancel field to this dialog's close button; the drawer button
				// keeps the listener set in init().
				btnCancel = (Button) lySummary2.findViewById(R.id.btn01);
				btnCancel.setText(R.string.close);
				btnCancel.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						dlgSummary.dismiss();
					}
				});

				ListView lvSummary2 = (ListView) lySummary2.findViewById(R.id.lv01);

				List<HashMap<Object, String>> lhmFeedbackSummary = EchoPlusApp.getInstance().getARDB().getFeedbackListSummary();
				if(lhmFeedbackSummary != null){
					lvSummary2.setAdapter(new summaryFollowUpAdapter(lhmFeedbackSummary));
				}
				break;
			}
			// Adds one payment line for the selected method. An empty amount, '.' or a value
			// starting with '.' does nothing. Each new line gets _id and id equal to the current
			// list count + 1, so numbering is 1-based in list order.
			case R.id.btnAdd: {
				reset = true;
				if(etAmount.getText().toString().equals(".") || etAmount.getText().toString().equals("") || etAmount.getText().toString().substring(0,1).equals(".")){
					break;
				}
				// Clearing focus runs the amount focus listener, which reformats etAmount before
				// the reads below; that is why each read strips ','.
				etAmount.clearFocus();
				String strBankSelected = "";
				ContentValues cv;
				HashMap<Object, String> hmMap;
				// The method is taken from listPaymentMethod at the spinner position, relying on
				// the one-to-one order built in init().
				switch(Integer.parseInt(listPaymentMethod.get(spnPaymentMethod.getSelectedItemPosition()).get("reasoncode"))){
					case cash:
						// First cash line: inserted as a new row. A bank is optional for cash;
						// position 0 leaves it empty. '&' evaluates both operands, so the position
						// is read even when the selected item is null.
						if(!gotcash){
							if (spnBankSelection.getSelectedItem() != null & spnBankSelection.getSelectedItemPosition() != 0) strBankSelected = spnBankSelection.getSelectedItem().toString();
							cv = new ContentValues();
							cv.put("_id", lvPaymentDetail.getAdapter().getCount()+1);
							cv.put("pay_method", cash);
							cv.put("amount", format.formatTwoDecimal(etAmount.getText().toString().replace(",", "")));
							cv.put("bank_name", strBankSelected);
							cv.put("comments", etComments.getText().toString());
							cv.put("tt_cust", "");
							cv.put("tt_reference", "");
							cv.put("cheque_no", "");
							cv.put("cheque_date", "");

							// An insert failure is swallowed here; the line is still added to
							// listPayment and to the totals below.
							try {
								EchoPlusApp.getDBInstance().insert("TBL_TEMP_TXN_PAYMENT_COLL", cv);
							} catch (Exception e) {
							}
							hmMap = new HashMap<Object,String>();
							hmMap.put("reason_code", listPaymentMethod.get(spnPaymentMethod.getSelectedItemPosition()).get("reasoncode"));
							hmMap.put("method", spnPaymentMethod.getSelectedItem().toString());
							etAmount.clearFocus();
							hmMap.put("amount", format.formatCurrency(Double.parseDouble(format.formatTwoDecimal(etAmount.getText().toString().replace(",", "")))));
							hmMap.put("comments", etComments.getText().toString());
							hmMap.put("rn", "");
							hmMap.put("bankname", strBankSelected);
							hmMap.put("date", "");
							hmMap.put("id", (String.valueOf(lvPaymentDetail.getAdapter().getCount()+1)));
							listPayment.add(hmMap);
							lvPaymentDetail.setAdapter(new paymentAdapter(listPayment));
							gotcash = true;
							if(etAmount.length() > 0){
								// Both totals rise by the line amount: payment 0.00 and balance
								// -180.00 plus a 100.00 cash line give 100.00 and -80.00.
								strPaymentCollection.setText(format.formatCurrency(Double.parseDouble(strPaymentCollection.getText().toString().replace(",", "")) + Double.parseDouble(etAmount.getText().toString().replace(",", ""))));
								strBalance.setText(format.formatCurrency(Double.parseDouble(strBalance.getText().toString().replace(",", "")) + Double.parseDouble(etAmount.getText().toString().replace(",", ""))));
							}
						}else{
							// Cash already present: the line is merged into the existing cash row
							// instead of adding another one.
							if (spnBankSelection.getSelectedItem() != null & spnBankSelection.getSelectedItemPosition() != 0) strBankSelected = spnBankSelection.getSelectedItem().toString();
							// The stored cash total is increased by the new amount, written back,
							// and copied into the listPayment row with the cash code together with
							// the bank; 100.00 plus 50.00 leaves one row of 150.00. A null stored
							// total changes nothing.
							Double amount = EchoPlusApp.getInstance().getARDB().getCashPaymethodAmount(); // Get Total Amount for payment method CASH
							if(amount != null){
								EchoPlusApp.getInstance().getARDB().updateCashAmount(format.formatTwoDecimal((amount  + Double.parseDouble(etAmount.getText().toString().replace(",", "")))));

								for(int i = 0; i < lvPaymentDetail.getAdapter().getCount(); i++){

									if((((HashMap<Object, String>)lvPaymentDetail.getAdapter().getItem(i)).get("reason_code")).equals(listPaymentMethod.get(spnPaymentMethod.getSelectedItemPosition()).get("reasoncode"))){
										listPayment.get(i).put("amount", format.formatCurrency((amount  + Double.parseDouble(etAmount.getText().toString().replace(",", "")))));
										listPayment.get(i).put("bankname", strBankSelected);
									}
								}
								lvPaymentDetail.setAdapter(new paymentAdapter(listPayment));
								if(etAmount.length() > 0){
									strPaymentCollection.setText(format.formatCurrency(Double.parseDouble(strPaymentCollection.getText().toString().replace(",", "")) + Double.parseDouble(etAmount.getText().toString().replace(",", ""))));
									strBalance.setText(format.formatCurrency(Double.parseDouble(strBalance.getText().toString().replace(",", "")) + Double.parseDouble(etAmount.getText().toString().replace(",", ""))));
								}
							}
						}
					// Only the cash case also resets the bank spinner and draws a new
					// cameraRandomPosition after clearing the form.
					etAmount.setText("");
					etComments.setText("");
					etCN.setText("");
					datepick01.setText("");
					spnBankSelection.setSelection(0);
					cameraRandomPosition = (int)(Math.random() * 1000 + 1);
					break;

				// A bank (cheque) line needs a cheque number. A number that checkRN reports as
				// already used shows a notice and keeps the form filled; the bank is optional,
				// with position 0 storing an empty bank_name.
				case bank:
					if(etCN.getText().toString() != null & !etCN.getText().toString().equals("")){
						if(EchoPlusApp.getInstance().getARDB().checkRN(etCN.getText().toString())){
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(getString(R.string.duplicateChequeNotice));
							builder.setTitle(getString(R.string.notice));
							builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
							builder.create().show();
						}else{
							if(spnBankSelection.getSelectedItem() != null & spnBankSelection.getSelectedItemPosition() != 0){
								cv = new ContentValues();
								cv.put("_id", lvPaymentDetail.getAdapter().getCount()+1);
								cv.put("pay_method", bank);
								cv.put("amount", format.formatTwoDecimal(etAmount.getText().toString().replace(",", "")));
								cv.put("bank_name", spnBankSelection.getSelectedItem().toString());
								cv.put("comments", etComments.getText().toString());
								cv.put("tt_cust", "");
								cv.put("tt_reference", "");
								cv.put("cheque_no", etCN.getText().toString());
								cv.put("cheque_date", datepick01.getText().toString());


								try {
									EchoPlusApp.getDBInstance().insert("TBL_TEMP_TXN_PAYMENT_COLL", cv);
								} catch (Exception e) {
								}


							}else{
								cv = new ContentValues();
								cv.put("_id", lvPaymentDetail.getAdapter().getCount()+1);
								cv.put("pay_method", bank);
								cv.put("amount", format.formatTwoDecimal(etAmount.getText().toString().replace(",", "")));
								cv.put("bank_name", "");
								cv.put("comments", etComments.getText().toString());
								cv.put("tt_cust", "");
								cv.put("tt_reference", "");
								cv.put("cheque_no", etCN.getText().toString());
								cv.put("cheque_date", datepick01.getText().toString());


								try {
									EchoPlusApp.getDBInstance().insert("TBL_TEMP_TXN_PAYMENT_COLL", cv);
								} catch (Exception e) {
								}
							}
							hmMap = new HashMap<Object,String>();
							hmMap.put("method", spnPaymentMethod.getSelectedItem().toString());
							etAmount.clearFocus();
							hmMap.put("reason_code", listPaymentMethod.get(spnPaymentMethod.getSelectedItemPosition()).get("reasoncode"));
							// The list keeps etAmount's displayed text as the amount, already
							// formatted by the focus listener, while the table stores the
							// two-decimal plain value.
							hmMap.put("amount", etAmount.getText().toString());
							hmMap.put("comments", etComments.getText().toString());
							hmMap.put("rn", etCN.getText().toString());
							if(spnBankSelection.getSelectedItem() != null & spnBankSelection.getSelectedItemPosition() != 0){
								hmMap.put("bankname", spnBankSelection.getSelectedItem().toString());
							}
							hmMap.put("date", datepick01.getText().toString());
							hmMap.put("id", (String.valueOf(lvPaymentDetail.getAdapter().getCount()+1)));
							listPayment.add(hmMap);
							lvPaymentDetail.setAdapter(new paymentAdapter(listPayment));
							if(etAmount.length() > 0){
								strPaymentCollection.setText(format.formatCurrency(Double.parseDouble(strPaymentCollection.getText().toString().replace(",","")) + Double.parseDouble(etAmount.getText().toString().replace(",",""))));
								strBalance.setText(format.formatCurrency(Double.parseDouble(strBalance.getText().toString().replace(",","")) + Double.parseDouble(etAmount.getText().toString().replace(",",""))));
							}

							etAmount.setText("");
							etComments.setText("");
							etCN.setText("");
							datepick01.setText("");
						}
					}else{

						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(getString(R.string.chequeNoInsertNotice));
						builder.setTitle(getString(R.string.notice));
						builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
					break;

				// Remittance stores bank, comments, number and date as entered without further
				// checks, and leaves the list map's 'rn' empty.
				case remittance:
					cv = new ContentValues();
					cv.put("_id", lvPaymentDetail.getAdapter().getCount()+1);
					cv.put("pay_method", remittance);
					cv.put("amount", format.formatTwoDecimal(etAmount.getText().toString().replace(",", "")));
					cv.put("bank_name", spnBankSelection.getSelectedItem().toString());
					cv.put("comments", etComments.getText().toString());
					cv.put("tt_cust", "");
					cv.put("tt_reference", "");
					cv.put("cheque_no", etCN.getText().toString());
					cv.put("cheque_date", datepick01.getText().toString());

					try {
						EchoPlusApp.getDBInstance().insert("TBL_TEMP_TXN_PAYMENT_COLL", cv);
					} catch (Exception e) {
					}
					hmMap = new HashMap<Object,String>();
					hmMap.put("method", spnPaymentMethod.getSelectedItem().toString());
					etAmount.clearFocus();
					hmMap.put("reason_code", listPaymentMethod.get(spnPaymentMethod.getSelectedItemPosition()).get("reasoncode"));
					hmMap.put("amount", etAmount.getText().toString());
					hmMap.put("comments", etComments.getText().toString());
					hmMap.put("rn", "");
					hmMap.put("id", (String.valueOf(lvPaymentDetail.getAdapter().getCount()+1)));
					if(spnBankSelection.getSelectedItem() != null & spnBankSelection.getSelectedItemPosition() != 0){
						hmMap.put("bankname", spnBankSelection.getSelectedItem().toString());
					}
					hmMap.put("date", datepick01.getText().toString());
					listPayment.add(hmMap);
					lvPaymentDetail.setAdapter(new paymentAdapter(listPayment));
					if(etAmount.length() > 0){
						strPaymentCollection.setText(format.formatCurrency(Double.parseDouble(strPaymentCollection.getText().toString().replace(",","")) + Double.parseDouble(etAmount.getText().toString().replace(",",""))));
						strBalance.setText(format.formatCurrency(Double.parseDouble(strBalance.getText().toString().replace(",","")) + Double.parseDouble(etAmount.getText().toString().replace(",",""))));
					}
					etAmount.setText("");
					etComments.setText("");
					etCN.setText("");
					datepick01.setText("");
					break;

				// These four methods share one path: the customer code is the text before ' - ' in
				// spnTTCustomer, the reference is spnDateReference's item, and the amount was
				// filled and locked by onItemSelected. Nothing is added when no date reference is
				// selected.
				case advancePayment:
				case installment:
				case remittanceFromFinance:
				case unappliedInvoice:
					String customerCode[] = spnTTCustomer.getSelectedItem().toString().split(" - ");
					if (spnDateReference.getSelectedItem() != null){
						new ContentValues();
						cv = new ContentValues();
						cv.put("_id", lvPaymentDetail.getAdapter().getCount()+1);
						cv.put("pay_method", listPaymentMethod.get(spnPaymentMethod.getSelectedItemPosition()).get("reasoncode"));
						cv.put("amount", format.formatTwoDecimal(etAmount.getText().toString().replace(",", "")));
						cv.put("bank_name", "");
						cv.put("comments", etComments.getText().toString());
						cv.put("tt_cust", customerCode[0]);
						cv.put("tt_reference", spnDateReference.getSelectedItem().toString());
						cv.put("cheque_no", "");
						cv.put("cheque_date", "");

						try {
							EchoPlusApp.getDBInstance().insert("TBL_TEMP_TXN_PAYMENT_COLL", cv);
						} catch (Exception e) {
						}
						hmMap = new HashMap<Object,String>();
						hmMap.put("method", spnPaymentMethod.getSelectedItem().toString());
						etAmount.clearFocus();
						hmMap.put("reason_code", listPaymentMethod.get(spnPaymentMethod.getSelectedItemPosition()).get("reasoncode"));
						hmMap.put("amount", etAmount.getText().toString());
						hmMap.put("comments", etComments.getText().toString());
						hmMap.put("rn", "");
						hmMap.put("bankname", "");
						hmMap.put("date", "");
						hmMap.put("id", (String.valueOf(lvPaymentDetail.getAdapter().getCount()+1)));
						listPayment.add(hmMap);
						lvPaymentDetail.setAdapter(new paymentAdapter(listPayment));
						if(etAmount.length() > 0){
							strPaymentCollection.setText(format.formatCurrency(Double.parseDouble(strPaymentCollection.getText().toString().replace(",","")) + Double.parseDouble(etAmount.getText().toString().replace(",",""))));
							strBalance.setText(format.formatCurrency(Double.parseDouble(strBalance.getText().toString().replace(",","")) + Double.parseDouble(etAmount.getText().toString().replace(",",""))));
						}
						etAmount.setText("");
						etComments.setText("");
						etCN.setText("");
						datepick01.setText("");
					}
					break;
				default:
					break;
			}

			// resize the payment list so that all rows are shown
			ListAdapter listAdapter = lvPaymentDetail.getAdapter();
			// The list is resized after every method case, including cases that added nothing,
			// using the same rows-plus-dividers sum as init().
			if(listAdapter == null)
				return;
			int totalHeight = 0;
			for(int i=0, len = listAdapter.getCount(); i<len; i++){
				View listItem = listAdapter.getView(i, null, lvPaymentDetail);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = lvPaymentDetail.getLayoutParams();
			params.height = totalHeight + (lvPaymentDetail.getDividerHeight() * (listAdapter.getCount() - 1));
			lvPaymentDetail.setLayoutParams(params);

			break;
			}

			// Confirm and the popup icon share this path. With a partial payment in effect, any
			// blocked method reported by checkForBlockPaymentMethods stops here with a notice.
			// Otherwise a payment line and a payer are required, and outside the title2 mode the
			// payer code must be among the suggestion codes.
			case R.id.btnConfirm:
			case R.id.imgPopup: {
				if (!strNoOfPartial.equals("0") && !strNoOfPartial.equals("") && !EchoPlusApp.getInstance().getARDB().checkForBlockPaymentMethods().equals("0")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getString(R.string.blockPaymentMethods));

					builder.setTitle(getString(R.string.notice));
					builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					builder.create().show();
					break;
				} else {
					if(lvPaymentDetail.getAdapter().getCount() > 0){
						if(actvPayer.getText().toString() == null || actvPayer.getText().toString().equals("")){
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(getString(R.string.payerUnselectNotice));
							builder.setTitle(getString(R.string.notice));
							builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
							builder.create().show();
						} else {
							ArrayList<String> arCustCode = new ArrayList<String>();
							// Codes are the trimmed text before the first '-' of each suggestion,
							// e.g. 'C001 - Shop' gives 'C001'; the typed payer is cut the same way
							// below.
							for(String strString: aryCustCode){
								arCustCode.add(strString.substring(0, strString.indexOf("-")).trim());
							}
							String selectTedPayerCode = actvPayer.getText().toString().trim();
							if (selectTedPayerCode.contains("-")) {
								selectTedPayerCode = selectTedPayerCode.substring(0, selectTedPayerCode.indexOf("-")).trim();
							}
							// bundle is dereferenced here, so the screen must have been started
							// with extras before Confirm can proceed; the title2 mode skips the
							// payer check.
							if (bundle.getString("title2") == null && !arCustCode.contains(selectTedPayerCode)) {
								cls_dialog.Warning(this, getString(R.string.selectavalidpayer));
								break;
							}
							// The collectionno extra keys the unapplied header and detail rows
							// written by the popup.
							String datetime = bundle.getString("collectionno");
							Rect displayRectangle = new Rect();
							Window window = getWindow();
							window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

							View popupView = getLayoutInflater().inflate(R.layout.frm_main_ar_unapplied_payment, null);

							final AlertDialog mPopupWindow = new AlertDialog.Builder(this)
									.setView(popupView)
									.show();
							final TextView tvPopUp = (TextView) popupView.findViewById(R.id.tvPopUp);
							TextView lbTotalCollection = (TextView) popupView.findViewById(R.id.lbTotalCollection);
							TextView lbTotalSettlement = (TextView) popupView.findViewById(R.id.lbTotalSettlement);
							TextView lbTotalPayment = (TextView) popupView.findViewById(R.id.lbTotalPayment);
							TextView lbTotalDeduction = (TextView) popupView.findViewById(R.id.lbTotalDeduction);
							TextView lbUnappliedPayment = (TextView) popupView.findViewById(R.id.lbUnappliedPayment);
							TextView lbAmount = (TextView) popupView.findViewById(R.id.lbAmount);
							TextView lbTotalAmount = (TextView) popupView.findViewById(R.id.lbTotalAmount);
							TextView lbBalance = (TextView) popupView.findViewById(R.id.lbBalance);
							TextView lbAmount2 = (TextView) popupView.findViewById(R.id.lbAmount2);
							TextView tvTotalCollection = (TextView) popupView.findViewById(R.id.tvTotalCollection);
							TextView tvTotalSettlement = (TextView) popupView.findViewById(R.id.tvTotalSettlement);
							TextView tvTotalPayment = (TextView) popupView.findViewById(R.id.tvTotalPayment);
							TextView tvTotalDeduction = (TextView) popupView.findViewById(R.id.tvTotalDeduction);
							tvTotalUnapplied = (TextView) popupView.findViewById(R.id.tvTotalUnapplied);
							ttlAmount = (TextView) popupView.findViewById(R.id.tvAmount);
							ttlBalance = (TextView) popupView.findViewById(R.id.tvBalance);
							final TextView lbClient = (TextView) popupView.findViewById(R.id.lbClient);
							etAmount2 = (EditText) popupView.findViewById(R.id.etAmount);
							etDescription = (EditText) popupView.findViewById(R.id.etDescription);
							etDescription.setFilters(new InputFilter[] {cls_Utils.filter});
							etInvoiceOrDebitNote = (EditText) popupView.findViewById(R.id.etInvoiceOrDebitNote);
							etInvoiceOrDebitNote.setFilters(new InputFilter[] {cls_Utils.filter});
							actvClient = (AutoCompleteTextView) popupView.findViewById(R.id.actv01);
							actvClient.setOnFocusChangeListener(new View.OnFocusChangeListener() {
								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									if (hasFocus) {
										actvClient.selectAll();
										actvClient.setSelectAllOnFocus(true);
									}
								}
							});

							aryClient = EchoPlusApp.getInstance().getARDB().getClient();
							if(aryClient != null){
								ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, aryClient);
								actvClient.setAdapter(adapter);
							}
							actvClient.setSingleLine(true);
							actvClient.setThreshold(1);
							actvClient.setImeOptions(EditorInfo.IME_ACTION_DONE);

							lbTotalCollection.setText(getString(R.string.totalcollection) + " (" + strCurrencyCode + ")");
							lbTotalSettlement.setText(getString(R.string.totalsettlement) + " (" + strCurrencyCode + ")");
							lbTotalPayment.setText(getString(R.string.totalpayment) + " (" + strCurrencyCode + ")");
							lbTotalDeduction.setText(getString(R.string.totaldeduction) + " (" + strCurrencyCode + ")");
							lbUnappliedPayment.setText(getString(R.string.unappliedpayment) + " (" + strCurrencyCode + ")");
							lbAmount.setText(getString(R.string.amount) + " (" + strCurrencyCode + ")");
							lbTotalAmount.setText(getString(R.string.ttl_amount) + " (" + strCurrencyCode + ")");
							lbBalance.setText(getString(R.string.balance) + " (" + strCurrencyCode + ")");
							lbAmount2.setText(getString(R.string.amount) + " (" + strCurrencyCode + ")");
							lbClient.setText(getString(R.string.client));

							tvTotalCollection.setText(strTotalCollection.getText().toString());
							tvTotalSettlement.setText(strTotalSettlement.getText().toString());
							tvTotalPayment.setText(strPaymentCollection.getText().toString());
							tvTotalDeduction.setText(strTotalDeduction.getText().toString());
							// Unapplied = total payment − total collection; payment 200.00 against
							// collection 180.00 leaves 20.00. A zero value hides the unapplied
							// section.
							tvTotalUnapplied.setText(format.formatCurrency((Double.parseDouble((tvTotalPayment.getText().toString()).replace(",", "")) - Double.parseDouble((tvTotalCollection.getText().toString()).replace(",", "")))));
							// The zero test compares formatted text, so it depends on
							// formatCurrency rendering zero as '0.00'.
							if(tvTotalUnapplied.getText().toString().equals("0.00")){
								LinearLayout ll02 = (LinearLayout)popupView.findViewById(R.id.ll02);
								ll02.setVisibility(View.GONE);
								lbUnappliedPayment.setVisibility(View.GONE);
								tvTotalUnapplied.setVisibility(View.GONE);
							}
							// The temporary unapplied header is replaced on each Confirm with the
							// latest totals, keyed by the collectionno datetime.
							EchoPlusApp.getInstance().getARDB().deleteTxnARUnappliedPaymentHDR();
							ContentValues cv = new ContentValues();
							cv.put("datetime", datetime);
							cv.put("ar_total_collection", tvTotalCollection.getText().toString().replace(",", ""));
							cv.put("ar_total_payment", tvTotalPayment.getText().toString().replace(",", ""));
							cv.put("ar_unapplied_payment", tvTotalUnapplied.getText().toString().replace(",", ""));
							cv.put("ar_total_settlement", tvTotalSettlement.getText().toString().replace(",", ""));
							cv.put("ar_total_deduction", tvTotalDeduction.getText().toString().replace(",", ""));
							try {
								EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_HDR", cv);
							}catch(Exception e){
								cls_dialog.Err(this,"Error Saving Header" + "\n" + e.toString());
							}

							// The popup starts with nothing allocated: amount 0.00 and balance
							// equal to the unapplied amount; the recomputation further down
							// applies any stored lines.
							ttlAmount.setText("0.00");
							ttlBalance.setText(tvTotalUnapplied.getText().toString());
							spReasonCode = (Spinner) popupView.findViewById(R.id.spn01);
							// A positive unapplied amount (payment above collection) offers ARHC
							// reasons, zero or negative offers ARHD. The placeholder inserted at
							// index 0 makes reason_list index = spinner position − 1.
							if(Double.parseDouble((tvTotalUnapplied.getText().toString()).replace(",", "")) > 0){
								LinearLayout frm_main_ar_unapplied_payment_lbl_unapplied_payment = (LinearLayout)popupView.findViewById(R.id.frm_main_ar_unapplied_payment_lbl_unapplied_payment);
								frm_main_ar_unapplied_payment_lbl_unapplied_payment.setBackgroundColor(Color.parseColor("#999999"));
								spinner_item = new ArrayList<String>();
								listPaymentMethodItem = new ArrayList<HashMap<Object,String>>();
								reason_ind = "ARHC";
								reason_list = EchoPlusApp.getInstance().getARDB().getPaymentReasonCodeARHCList();
								for (int i=0; i < reason_list.size(); i++){
									spinner_item.add(reason_list.get(i).get("reason_name"));
								}
								spinner_item.add(0, getString(R.string.ar_dpselect));
								ArrayAdapter<String> spinnerAdapter  = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item);
								spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spReasonCode.setAdapter(spinnerAdapter);
							}else{
								LinearLayout frm_main_ar_unapplied_payment_lbl_unapplied_payment = (LinearLayout)popupView.findViewById(R.id.frm_main_ar_unapplied_payment_lbl_unapplied_payment);
								frm_main_ar_unapplied_payment_lbl_unapplied_payment.setBackgroundColor(Color.parseColor("#AB0F3C"));
								spinner_item = new ArrayList<String>();
								listPaymentMethodItem = new ArrayList<HashMap<Object,String>>();
								reason_ind = "ARHD";
								reason_list = EchoPlusApp.getInstance().getARDB().getPaymentReasonCodeARHDList();
								for (int i=0; i < reason_list.size(); i++){
									spinner_item.add(reason_list.get(i).get("reason_name"));
								}
								spinner_item.add(0, getString(R.string.ar_dpselect));
								ArrayAdapter<String> spinnerAdapter  = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item);
								spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spReasonCode.setAdapter(spinnerAdapter);
							}
							final Spinner spCustomer = (Spinner) popupView.findViewById(R.id.spn02);
							List<String> spinner_item2 = new ArrayList<String>();
							for(int i=0; i < listTTCustomer.size(); i++){
								spinner_item2.add(listTTCustomer.get(i) + " - " + EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(listTTCustomer.get(i)));
							}
							// With no payment customers, the payer text becomes the only customer
							// choice, so detail rows still get a customer code.
							if(spinner_item2.size() < 1) spinner_item2.add(actvPayer.getText().toString());
							ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item2);
							this.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spCustomer.setAdapter(spinnerAdapter2);

							spBU = (Spinner) popupView.findViewById(R.id.spnBU);
							List<String> spinner_item_ar_bu = new ArrayList<String>();
							ArrayList<String> listBU = EchoPlusApp.getInstance().getARDB().getBUCode(NewArCollection.strSelectedCompanyCode);
							for(int i=0; i < listBU.size(); i++){
								spinner_item_ar_bu.add(listBU.get(i));
							}
							// Kept so a reason row click can find its BU label and reselect it in
							// spBU.
							spinner_item_arBU=listBU;
							ArrayAdapter<String> spinnerAdapterBU = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item_ar_bu);
							spinnerAdapterBU.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spBU.setAdapter(spinnerAdapterBU);


							etAmount2.setImeOptions(EditorInfo.IME_ACTION_DONE);
							// On losing focus, '.' is left as typed, '' becomes '0.00', and other
							// text is parsed with the UK format (a failure logs and counts as 0)
							// and shown via formatCurrency. On gaining focus, the text is parsed
							// and shown through formatTwoDecimal for editing, with unparsable text
							// shown as 0.
							etAmount2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									if(!hasFocus){
										String user_input = etAmount2.getText().toString();
										NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.UK);
										double value_input = 0.00;
										if(user_input.equals(".")){
										}else{
											if (user_input.equals("")) {
												user_input = "0.00";
											} else {
												try{
													value_input = nf_in.parse(user_input).doubleValue();
												}catch (ParseException e) {
													Log.e("ArPayment line1526",  e.toString());
												}
												user_input = format.formatCurrency(value_input);
											}
											etAmount2.setText(user_input);
										}
									}else{
										String user_input = etAmount2.getText().toString();
										NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.UK);
										double value_input = 0.00;
										try{
											value_input = nf_in.parse(user_input).doubleValue();
										}catch (ParseException e) {
											Log.e("ArPayment line1543",  e.toString());
										}
										etAmount2.setText(format.formatTwoDecimal(value_input));
										etAmount2.selectAll();
										etAmount2.setSelectAllOnFocus(true);
									}
								}
							});

							btnUnappliedAdd = (Button) popupView.findViewById(R.id.btn01);
							final ListView lvAdding = (ListView) popupView.findViewById(R.id.lvPendingDraft);

							// Reason lines already in the temporary detail table are reloaded with
							// reason names and formatted amounts, so reopening the popup shows
							// lines added earlier.
							List<HashMap<Object, String>> tempdata = EchoPlusApp.getInstance().getARDB().getTempPaymentReasonData();
							for(int i = 0; i < tempdata.size(); i++){
								HashMap<Object, String> map = new HashMap<Object, String>();
								map.put("reason", EchoPlusApp.getInstance().getARDB().getReasonName(tempdata.get(i).get("reason")));
								map.put("amount", format.formatCurrency(Double.parseDouble(tempdata.get(i).get("amount"))));
								map.put("description", tempdata.get(i).get("description"));
								map.put("client", tempdata.get(i).get("client"));
								map.put("inv_no", tempdata.get(i).get("inv_no"));
								map.put("ar_type", tempdata.get(i).get("ar_type"));
								map.put("position", tempdata.get(i).get("position"));
								map.put("line_no", tempdata.get(i).get("line_no"));
								map.put("BU", tempdata.get(i).get("BU"));
								listPaymentMethodItem.add(map);
							}

							lvAdding.setAdapter(new reasonPartialAdapter(listPaymentMethodItem));
							String reasonind;
							// Only the first line's indicator is checked. ARHD lines are discarded
							// when unapplied is zero or more, ARHC lines when it is zero or less;
							// in either case the temporary detail table and the list are cleared
							// together, so at exactly zero any stored lines are removed.
							if (listPaymentMethodItem.size() > 0 && listPaymentMethodItem.get(0).get("reason") != null) {
								String reason[] = listPaymentMethodItem.get(0).get("reason").split(" - ");
								reasonind = EchoPlusApp.getInstance().getARDB().getReasonInd(reason[0]);
								if (reasonind != null) {
									if ((Double.parseDouble(tvTotalUnapplied.getText().toString().replace(",", "")) >= 0) & reasonind.equals("ARHD")) {
										EchoPlusApp.getInstance().getARDB().clearTempUnappliedDtlData();
										listPaymentMethodItem.clear();
										lvAdding.setAdapter(new reasonPartialAdapter(listPaymentMethodItem));
									}
									if ((Double.parseDouble(tvTotalUnapplied.getText().toString().replace(",", "")) <= 0) & reasonind.equals("ARHC")) {
										EchoPlusApp.getInstance().getARDB().clearTempUnappliedDtlData();
										listPaymentMethodItem.clear();
										lvAdding.setAdapter(new reasonPartialAdapter(listPaymentMethodItem));
									}
								}

							}
							for(int i = 0; i < listPaymentMethodItem.size(); i++){
								if(Double.parseDouble(tvTotalUnapplied.getText().toString().replace(",", "")) < 0){
									ttlBalance.setText(format.formatCurrency(Double.parseDouble(ttlBalance.getText().toString().replace(",", "")) - Double.parseDouble(listPaymentMethodItem.get(i).get("amount").replace(",", ""))));
									ttlAmount.setText(format.formatCurrency(Double.parseDouble(ttlAmount.getText().toString().replace(",", "")) + Double.parseDouble(listPaymentMethodItem.get(i).get("amount").replace(",", ""))));
								}else{
									ttlBalance.setText(format.formatCurrency(Double.parseDouble(ttlBalance.getText().toString().replace(",", "")) + Double.parseDouble(listPaymentMethodItem.get(i).get("amount").replace(",", ""))));
									ttlAmount.setText(format.formatCurrency(Double.parseDouble(ttlAmount.getText().toString().replace(",", "")) - Double.parseDouble(listPaymentMethodItem.get(i).get("amount").replace(",", ""))));
								}
							}

							// Validates and appends one reason line. Amounts made only of zeros
							// and dots and the placeholder reason are ignored. ARHC amounts are
							// forced negative, tolerance reasons are limited to one line and to
							// the tolerance value, and a typed client must match a suggestion.
							btnUnappliedAdd.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {

									NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.UK);
									double value_input = 0, balance = 0, amount = 0;
									String strSelectedReasonInd = "";
									randomPosition = (int)(Math.random() * 1000 + 1);
									// '0.00' and '.' strip to an empty string and return; '0.50'
									// keeps '5' and proceeds.
									if(etAmount2.getText().toString().trim().replace("0", "").replace(".", "").length() == 0){
										return;
									}
									if(spReasonCode.getSelectedItemPosition() == 0){
										return;
									}
									HashMap<Object, String> map = new HashMap<Object, String>();
									String rc = "";
									if(spReasonCode.getSelectedItem() != null){
										// The − 1 skips the placeholder: spinner position 3 maps
										// to reason_list index 2.
										rc = reason_list.get(spReasonCode.getSelectedItemPosition()-1).get("reason_code");
										strSelectedReasonInd = reason_list.get(spReasonCode.getSelectedItemPosition()-1).get("reason_ind");
									}
									if (strSelectedReasonInd.trim().equals("ARHC")) {
										// Existing minus signs are removed before one is prefixed,
										// so '-25.00' stays '-25.00' instead of '--25.00'; '25.00'
										// becomes '-25.00'.
										etAmount2.setText("-" + etAmount2.getText().toString().replace("-", ""));
									}
									// Tolerance lines: a second line whose reason contains
									// 'Tolerance' is refused, and the unsigned amount must not
									// exceed the upper tolerance (ARHC) or lower tolerance (ARHD).
									if (rc.equals(String.valueOf(uppertoleranceReasonCode)) ||
											rc.equals(String.valueOf(lowertoleranceReasonCode))) {
										for (HashMap<Object, String> entry : listPaymentMethodItem) {
											String strHashmapValue = cls_Utils.CheckNull(entry.get("reason"));
											if (strHashmapValue.trim().contains("Tolerance")) {
												cls_dialog.Info(ArPayment.this, getString(R.string.ar_amountDuplicateTolerance));
												return;
											}
										}
										try {
											String strEtAmount2 = etAmount2.getText().toString().trim();
											if (strEtAmount2.trim().length() == 0) strEtAmount2 = "0";
											String strToleranceLevel = "";
											if (strSelectedReasonInd.trim().equals("ARHC")) {
												strToleranceLevel = strUpperTolerance;
											} else {
												strToleranceLevel = strLowerTolerance;
											}
											// Compared without sign: with an upper tolerance of 5,
											// an ARHC amount of -7.50 exceeds it, the notice
											// shows, the minus is removed again and no line is
											// added.
											if (Double.parseDouble(strEtAmount2.replace("-", "")) > Double.parseDouble(strToleranceLevel)) {
												cls_dialog.Info(ArPayment.this, getString(R.string.ar_amountTolerance));
												etAmount2.setText(etAmount2.getText().toString().replace("-", ""));
												return;
											}

										} catch (NumberFormatException e) {

										}
									}
									String client[], client_code = "";
									Boolean datamatch = false;
									// An empty client is accepted with an empty code; 'C01 Name'
									// matching a suggestion gives code 'C01'. A typed client with
									// no match shows a notice and adds nothing.
									if(actvClient.getText().toString().length() > 0){
										for(int i = 0; i < aryClient.length; i++){
											if(actvClient.getText().toString().equals(aryClient[i])){
												datamatch = true;
												client = actvClient.getText().toString().split(" ");
												client_code = client[0];
											}
										}
									}else{
										datamatch = true;
									}

									if(datamatch == false){
										tvPopUp.setVisibility(View.VISIBLE);
										tvPopUp.setText(getString(R.string.popupWrongClient));
									}else{
										// The amount field is made unfocusable while the line is
										// stored, then made focusable again and refocused after
										// the form is cleared.
										etAmount2.setFocusable(false);
										if(Double.parseDouble(tvTotalUnapplied.getText().toString().replace(",", "")) > 0){
											try {
												value_input = nf_in.parse(etAmount2.getText().toString()).doubleValue();
												balance = nf_in.parse(ttlBalance.getText().toString()).doubleValue();
												amount = nf_in.parse(ttlAmount.getText().toString()).doubleValue();
												balance -= value_input;
												amount += value_input;
											} catch (ParseException e) {
												Log.e("ArPayment line1661",  e.toString());
											}
										}else{
											try {
												value_input = nf_in.parse(etAmount2.getText().toString()).doubleValue();
												balance = nf_in.parse(ttlBalance.getText().toString()).doubleValue();
												amount = nf_in.parse(ttlAmount.getText().toString()).doubleValue();
												balance += value_input;
												amount -= value_input;
											} catch (ParseException e) {
												Log.e("ArPayment line1672",  e.toString());
											}
										}
										ttlBalance.setText(format.formatCurrency(balance));
										ttlAmount.setText(format.formatCurrency(amount));
										map.put("reason", spReasonCode.getSelectedItem().toString());
										map.put("amount", etAmount2.getText().toString());
										map.put("description", etDescription.getText().toString());
										map.put("client", client_code);
										map.put("inv_no", etInvoiceOrDebitNote.getText().toString());
										map.put("ar_type", strSelectedReasonInd);
										map.put("position", String.valueOf(randomPosition));
										map.put("BU", spBU.getSelectedItem().toString());
										listPaymentMethodItem.add(map);
										lvAdding.setAdapter(new reasonPartialAdapter(listPaymentMethodItem));
										String customerCode = "";
										if(spCustomer.getSelectedItem() != null){
											customerCode = spCustomer.getSelectedItem().toString().split(" - ")[0];
										}

										// The detail row is keyed by datetime and line_no =
										// randomPosition; Save and delete find it again through
										// the 'position' value kept in the list map.
										ContentValues cv = new ContentValues();
										cv.put("line_no", randomPosition);
										cv.put("datetime", datetime);
										cv.put("ar_customer", customerCode);
										cv.put("ar_reason_code", rc);
										cv.put("ar_amount", etAmount2.getText().toString().replace(",", ""));
										cv.put("ar_description", etDescription.getText().toString());
										cv.put("ar_client", client_code);
										cv.put("ar_inv_or_debit_no", etInvoiceOrDebitNote.getText().toString());
										cv.put("ar_type", strSelectedReasonInd);
										cv.put("ar_bu_code", spBU.getSelectedItem().toString());
										try{
											EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL", cv);
										}catch(Exception e){
											cls_dialog.Err(ArPayment.this,"Error Saving Detail" + "\n" + e.toString());
										}
										etAmount2.setFocusable(true);
										etAmount2.setFocusableInTouchMode(true);
										etAmount2.requestFocus();
										etAmount2.setText("");
										etDescription.setText("");
										actvClient.setText("");
										etInvoiceOrDebitNote.setText("");
										tvPopUp.setVisibility(View.INVISIBLE);
										tvPopUp.setText(getString(R.string.popupUnapplied));
									}

									ttlAmount.setText(format.formatCurrency(amount));

									// Totals are rebuilt from all lines: amount = −sum and balance
									// = unapplied + sum. Unapplied 20.00 with an ARHC line of
									// -20.00 gives amount 20.00 and balance 0.00; unapplied -15.00
									// with an ARHD line of 15.00 gives amount -15.00 and balance
									// 0.00.
									Double dbTotalAmount = 0.00;
									 for (HashMap paymentList: listPaymentMethodItem) {
										 Double dbValue = Double.parseDouble(paymentList.get("amount").toString().replace(",",""));
										 dbTotalAmount += dbValue;
									 }

									 Double dbUnappliedPayment = Double.parseDouble(tvTotalUnapplied.getText().toString().replace(",", ""));

									 ttlBalance.setText(format.formatCurrency(dbUnappliedPayment - dbTotalAmount * -1));

									 ttlAmount.setText(format.formatCurrency(dbTotalAmount * -1));
								}
							});

							// Edits the line chosen by a row click (itemposition) and updates its
							// detail row by 'position'. It repeats Add's amount, reason, sign and
							// tolerance-limit checks but not the one-tolerance-line check, then
							// shows Add again and rebuilds the totals from all lines as Add does.
							btnUnappliedSave = (Button) popupView.findViewById(R.id.btnSave);
							btnUnappliedSave.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.UK);
									double value_input = 0, balance = 0, amount = 0;
									String rc = "", strSelectedReasonInd = "";
									// Same zero-amount and placeholder checks as Add.
									if (etAmount2.getText().toString().trim().replace("0", "").replace(".", "").length() == 0) {
											return;
									}
									if(spReasonCode.getSelectedItemPosition() == 0){
										return;
									}

									if(spReasonCode.getSelectedItem() != null){
										rc = reason_list.get(spReasonCode.getSelectedItemPosition()-1).get("reason_code");
										strSelectedReasonInd = reason_list.get(spReasonCode.getSelectedItemPosition()-1).get("reason_ind");
									}
									if (strSelectedReasonInd.trim().equals("ARHC")) {
										etAmount2.setText("-" + etAmount2.getText().toString().replace("-", ""));
									}
									if (rc.equals(String.valueOf(uppertoleranceReasonCode)) ||
											rc.equals(String.valueOf(lowertoleranceReasonCode))) {

										try {
											String strEtAmount2 = etAmount2.getText().toString().trim();
											if (strEtAmount2.trim().length() == 0) strEtAmount2 = "0";
											String strToleranceLevel = "";
											if (strSelectedReasonInd.trim().equals("ARHC")) {
												strToleranceLevel = strUpperTolerance;
											} else {
												strToleranceLevel = strLowerTolerance;
											}
											if (Double.parseDouble(strEtAmount2.replace("-", "")) > Double.parseDouble(strToleranceLevel)) {
												cls_dialog.Info(ArPayment.this, getString(R.string.ar_amountTolerance));
												etAmount2.setText(etAmount2.getText().toString().replace("-", ""));
												return;
											}
										} catch (NumberFormatException e) {

										}
									}
									String client[], client_code = "";
									Boolean datamatch = false;
									if(actvClient.getText().toString().length() > 0){
										for(int i = 0; i < aryClient.length; i++){
											if(actvClient.getText().toString().equals(aryClient[i])){
												datamatch = true;
												client = actvClient.getText().toString().split(" ");
												client_code = client[0];
											}
										}
									}else{
										datamatch = true;
									}

									if(datamatch == false){
										tvPopUp.setVisibility(View.VISIBLE);
										tvPopUp.setText(getString(R.string.popupWrongClient));
									}else{
										etAmount2.setFocusable(false);
										if(Double.parseDouble(tvTotalUnapplied.getText().toString().replace(",", "")) > 0){
											try {
												value_input = nf_in.parse(etAmount2.getText().toString()).doubleValue();
												balance = nf_in.parse(ttlBalance.getText().toString()).doubleValue();
												amount = nf_in.parse(ttlAmount.getText().toString()).doubleValue();
												balance = balance - value_input + itemAmount;
												amount = amount+value_input-itemAmount;
											} catch (ParseException e) {
												Log.e("ArPayment line1773", e.toString());
											}
										}else{
											try {
												value_input = nf_in.parse(etAmount2.getText().toString()).doubleValue();
												balance = nf_in.parse(ttlBalance.getText().toString()).doubleValue();
												amount = nf_in.parse(ttlAmount.getText().toString()).doubleValue();
												balance =balance+value_input- itemAmount;
												amount = balance-value_input+itemAmount;
											} catch (ParseException e) {
												e.printStackTrace();
											}
										}
										ttlBalance.setText(format.formatCurrency(balance));
										ttlAmount.setText(format.formatCurrency(amount));
										listPaymentMethodItem.get(itemposition).put("reason", spReasonCode.getSelectedItem().toString());
										listPaymentMethodItem.get(itemposition).put("amount", etAmount2.getText().toString());
										listPaymentMethodItem.get(itemposition).put("description", etDescription.getText().toString());
										listPaymentMethodItem.get(itemposition).put("client", client_code);
										listPaymentMethodItem.get(itemposition).put("inv_no", etInvoiceOrDebitNote.getText().toString());
										listPaymentMethodItem.get(itemposition).put("BU", spBU.getSelectedItem().toString());
										lvAdding.setAdapter(new reasonPartialAdapter(listPaymentMethodItem));


										String customerCode = "";
										if(spCustomer.getSelectedItem() != null){
											customerCode = spCustomer.getSelectedItem().toString().split(" - ")[0];
										}
										// The stored 'position' is the random line key drawn when
										// the line was added, so the update reaches the same
										// detail row.
										String strPosition = listPaymentMethodItem.get(itemposition).get("position");
										EchoPlusApp.getInstance().getARDB().updateTxnARUnappliedPaymentDTL(rc, etAmount2.getText().toString().replace(",", ""), etDescription.getText().toString(), client_code, etInvoiceOrDebitNote.getText().toString(), spBU.getSelectedItem().toString(), datetime, strPosition);
										etAmount2.setFocusable(true);
										etAmount2.setFocusableInTouchMode(true);
										etAmount2.requestFocus();
										etAmount2.setText("");
										etDescription.setText("");
										actvClient.setText("");
										etInvoiceOrDebitNote.setText("");
										tvPopUp.setVisibility(View.INVISIBLE);
										tvPopUp.setText(getString(R.string.popupUnapplied));
									}
									btnUnappliedAdd.setVisibility(View.VISIBLE);
									btnUnappliedSave.setVisibility(View.GONE);
									Double dbTotalAmount = 0.00;
									for (HashMap paymentList: listPaymentMethodItem) {
										Double dbValue = Double.parseDouble(paymentList.get("amount").toString().replace(",",""));
										dbTotalAmount += dbValue;
									}

									Double dbUnappliedPayment = Double.parseDouble(tvTotalUnapplied.getText().toString().replace(",", ""));

									ttlBalance.setText(format.formatCurrency(dbUnappliedPayment - dbTotalAmount * -1));

									ttlAmount.setText(format.formatCurrency(dbTotalAmount * -1));
								}
							});
							// Initial totals from the reloaded lines, using the same amount = −sum
							// and balance = unapplied + sum rule as Add and Save.
							Double dbTotalAmount = 0.00;
							for (HashMap paymentList: listPaymentMethodItem) {
								Double dbValue = Double.parseDouble(paymentList.get("amount").toString().replace(",",""));
								dbTotalAmount += dbValue;
							}

							Double dbUnappliedPayment = Double.parseDouble(tvTotalUnapplied.getText().toString().replace(",", ""));

							ttlBalance.setText(format.formatCurrency(dbUnappliedPayment - dbTotalAmount * -1));

							ttlAmount.setText(format.formatCurrency(dbTotalAmount * -1));

							// Submit asks for confirmation only when the popup balance is zero,
							// that is the reason lines account for the whole unapplied amount;
							// otherwise the hint text is shown and nothing is saved.
							Button save = (Button) popupView.findViewById(R.id.btn02);
							save.setText(getString(R.string.submit));

							final TextView tvPopUp2 = tvPopUp;
							save.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									// Exact comparison of the parsed value: '0.00' passes, '0.01'
									// or '-0.01' does not.
									if(Double.parseDouble(ttlBalance.getText().toString().replace(",", "")) == 0){
										mPopupWindow.dismiss();
										// Checkout time is taken when Submit is pressed, before
										// the confirmation dialog, as local time in
										// yyyy-MM-dd'T'HH:mm:ss form.
										SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK);
										final String date_out = outputFormat.format(Calendar.getInstance().getTime());

										AlertDialog.Builder builder = new AlertDialog.Builder(ArPayment.this);
										builder.setMessage(getString(R.string.confirmSubmitNotice));
										builder.setTitle(getString(R.string.notice));
										builder.setPositiveButton(getString(R.string.yes2), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {

												dialog.dismiss();

												// Continuing a collection: its draft is removed
												// first, then the datetime and number from the
												// extras are reused for the rows below.
												if(isKIV){
													EchoPlusApp.getInstance().getARDB().deleteExitsDraftData(bundle.getString("collectionno"));
													final_datetime = bundle.getString("collectionno");
													 collectionNo = bundle.getString("title");
												}

												if(actvPayer.getText().toString() != null){


													String customerCode[] = actvPayer.getText().toString().split(" - ");

													ContentValues cv = new ContentValues();
													cv.put("datetime", final_datetime);
													// 'P' is written to both status columns of the
													// submitted header; the KIV path writes 'K' in the
													// same columns.
													cv.put("txn_status", "P");
													cv.put("txn_no", collectionNo);
													cv.put("collector_code", salerep_code);
													cv.put("txn_date_in", bundle.getString("date_in"));
													cv.put("txn_date_out", date_out);
													cv.put("ar_ttl_settlement", strTotalSettlement.getText().toString().replace(",", ""));
													cv.put("ar_ttl_deduction", strTotalDeduction.getText().toString().replace(",", ""));
													cv.put("ar_ttl_collection", strTotalCollection.getText().toString().replace(",", ""));
													cv.put("ar_payer", customerCode[0]);
													cv.put("ar_status", "P");
													cv.put("comp_code", NewArCollection.strSelectedCompanyCode);
													try{
														EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_COLLECTION_HDR", cv);
													}catch(Exception e){
														cls_dialog.Err(ArPayment.this,"Error Saving Header(2)" + "\n" + e.toString());
													}

													cv = new ContentValues();
													cv.put("datetime", final_datetime);
													cv.put("txn_no", collectionNo);
													cv.put("ar_payer", customerCode[0]);
													cv.put("ar_ttl_payment", strPaymentCollection.getText().toString().replace(",", ""));
													cv.put("ar_ttl_collection", strTotalCollection2.getText().toString().replace(",", ""));
													cv.put("ar_balance", strBalance.getText().toString().replace(",", ""));
													try{
														EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_PAYMENT_HDR", cv);
													}catch(Exception e){
														cls_dialog.Err(ArPayment.this,"Error Saving Payment (1)" + "\n" + e.toString());
														Log.e("TBL_TXN_AR_PAYMENT_HDR", e.toString());
													}

											}

												// One detail row is written per summary row, and
												// each source item is then marked 'Processing' by
												// customer, type and invoice number. Here comp_code
												// comes from the item, whereas KIV writes the
												// selected company code.
												List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getSummaryData();

												for (int x = 0; x < arcollectionlist.size(); x++) {

													ContentValues cv = new ContentValues();
													cv.put("datetime", final_datetime);
													cv.put("txn_no", collectionNo);
													cv.put("ar_customer", arcollectionlist.get(x).getAr_customer());
													cv.put("ar_type", arcollectionlist.get(x).getAr_type());
													cv.put("ar_inv_no", arcollectionlist.get(x).getAr_inv_no());
													cv.put("ar_due_date", arcollectionlist.get(x).getAr_due_date());
													cv.put("ar_doc_date", arcollectionlist.get(x).getAr_doc_date());
													cv.put("ar_cn_no", arcollectionlist.get(x).getAr_cn_no());
													cv.put("ar_ttl_amount", format.formatTwoDecimal(arcollectionlist.get(x).getAr_ttl_amt()));
													cv.put("ar_outstanding_amount", format.formatTwoDecimal(arcollectionlist.get(x).getAr_outstanding_amount()));
													cv.put("ar_collection", format.formatTwoDecimal(arcollectionlist.get(x).getAr_collection()));
													cv.put("ar_reason", arcollectionlist.get(x).getAr_reason());
													cv.put("comp_code", arcollectionlist.get(x).getAr_comp_code());
													cv.put("fi_document_number", arcollectionlist.get(x).getArFiDocumentNumber());
													cv.put("fiscal_period", arcollectionlist.get(x).getArFiscalPeriod());
													cv.put("line_item", arcollectionlist.get(x).getArLineItem());

													try{
														EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_COLLECTION_DTL", cv);
													}catch(Exception e){
														cls_dialog.Err(ArPayment.this,"Error Saving Details (2)" + "\n" + e.toString());
													}
												EchoPlusApp.getInstance().getARDB().updateCollectionStatus("Processing", arcollectionlist.get(x).getAr_customer(), arcollectionlist.get(x).getAr_type(), arcollectionlist.get(x).getAr_inv_no());
											}
												// The remaining temporary data (reasons, payments,
												// unapplied header and detail, feedback, images) is
												// copied before clearTempData; clearing earlier
												// would leave these saves nothing to copy.
												EchoPlusApp.getInstance().getARDB().saveReasonData(final_datetime, collectionNo);
												EchoPlusApp.getInstance().getARDB().savePaymentData(final_datetime, collectionNo);

												EchoPlusApp.getInstance().getARDB().saveUnappliedPaymentHDR(collectionNo, final_datetime);
												EchoPlusApp.getInstance().getARDB().saveUnappliedPaymentDTL(final_datetime, collectionNo);
												EchoPlusApp.getInstance().getARDB().saveAllFeedbackTxn(collectionNo);
												EchoPlusApp.getInstance().getARDB().savePaymentImages();
												EchoPlusApp.getInstance().getARDB().clearTempData();

											// update collection no when it is saved as a confirmed payment
											if (!NewArCollection.isKIVFromDraft) {
												updateCollectionNo();
											}

												// The flag is set before the upload;
												// UploadOperation's result dialog sets it again and
												// finishes the screen.
												NewArCollection.bRegenerateTxnNo = true;
												Upload();
											}
										});
										builder.setNegativeButton(getString(R.string.no2), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.dismiss();
											}
										});
										builder.create().show();
									}else{
										tvPopUp2.setVisibility(View.VISIBLE);
									}
								}
							});

							Button close = (Button) popupView.findViewById(R.id.btn03);
							close.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									mPopupWindow.dismiss();
								}
							});
							// Saves the collection as pending ('K') without uploading: the same
							// header, payment header and detail rows as Submit, but
							// saveKIVPaymentData in place of savePaymentData, and no feedback save
							// or status update. The popup balance does not have to be zero.
							Button kiv = (Button) popupView.findViewById(R.id.btn04);
							kiv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The KIV checkout time is taken when KIV is pressed.
									final String date_out = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK).
											format(Calendar.getInstance().getTime());
									// The popup closes before saving; the success dialog below is
									// the only place the screen finishes on this path.
									mPopupWindow.dismiss();

									if(isKIV){
										EchoPlusApp.getInstance().getARDB().deleteExitsDraftData(bundle.getString("collectionno"));
										final_datetime = bundle.getString("collectionno");
										collectionNo = bundle.getString("title");
									}

									if(actvPayer.getText().toString() != null){

										String customerCode[] = actvPayer.getText().toString().split(" - ");

										ContentValues cv = new ContentValues();
										cv.put("datetime", final_datetime);
										cv.put("txn_status", "K");
										cv.put("txn_no", collectionNo);
										cv.put("ar_ttl_settlement", strTotalSettlement.getText().toString().replace(",", ""));
										cv.put("ar_ttl_collection", strTotalCollection.getText().toString().replace(",", ""));
										cv.put("ar_ttl_deduction", strTotalDeduction.getText().toString().replace(",", ""));
										cv.put("ar_status", "K");
										cv.put("collector_code", salerep_code);
										cv.put("txn_date_in", bundle.getString("date_in"));
										cv.put("txn_date_out", date_out);
										cv.put("ar_payer", customerCode[0]);
										cv.put("comp_code", NewArCollection.strSelectedCompanyCode);
										try{
											EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_COLLECTION_HDR", cv);
										}catch(Exception e){
										}
										cv = new ContentValues();
										cv.put("datetime", final_datetime);
										cv.put("txn_no", collectionNo);
										cv.put("ar_payer", customerCode[0]);
										cv.put("ar_ttl_payment", strPaymentCollection.getText().toString().replace(",", ""));
										cv.put("ar_ttl_collection", strTotalCollection2.getText().toString().replace(",", ""));
										cv.put("ar_balance", strBalance.getText().toString().replace(",", ""));

										try{
											EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_PAYMENT_HDR", cv);
										}catch(Exception e){
											cls_dialog.Err(ArPayment.this,"Error Saving Header (3)" + "\n" + e.toString());
											Log.e("TBL_TXN_AR_PAYMENT_HDR", e.toString());
										}
									}

									List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getSummaryData();

									for (int x = 0; x < arcollectionlist.size(); x++) {
										ContentValues cv = new ContentValues();
										cv.put("datetime", final_datetime);
										cv.put("txn_no", collectionNo);
										cv.put("ar_customer", arcollectionlist.get(x).getAr_customer());
										cv.put("ar_type", arcollectionlist.get(x).getAr_type());
										cv.put("ar_inv_no", arcollectionlist.get(x).getAr_inv_no());
										cv.put("ar_due_date", arcollectionlist.get(x).getAr_due_date());
										cv.put("ar_doc_date", arcollectionlist.get(x).getAr_doc_date());
										cv.put("ar_cn_no", arcollectionlist.get(x).getAr_cn_no());
										cv.put("ar_ttl_amount", format.formatTwoDecimal(arcollectionlist.get(x).getAr_ttl_amt()));
										cv.put("ar_outstanding_amount", format.formatTwoDecimal(arcollectionlist.get(x).getAr_outstanding_amount()));
										cv.put("ar_collection", format.formatTwoDecimal(arcollectionlist.get(x).getAr_collection()));
										cv.put("ar_reason", arcollectionlist.get(x).getAr_reason());
										// KIV detail rows take comp_code from the selected company
										// rather than from each summary item.
										cv.put("comp_code", NewArCollection.strSelectedCompanyCode);
										cv.put("fi_document_number", arcollectionlist.get(x).getArFiDocumentNumber());
										cv.put("fiscal_period", arcollectionlist.get(x).getArFiscalPeriod());
										cv.put("line_item", arcollectionlist.get(x).getArLineItem());
										try{
											EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_COLLECTION_DTL", cv);
										}catch(Exception e){
											cls_dialog.Err(ArPayment.this,"Error Saving Details (3)" + "\n" + e.toString());
										}
									}
									EchoPlusApp.getInstance().getARDB().saveReasonData(final_datetime, collectionNo);
									// Reasons, KIV payments, the unapplied header and detail and
									// the images are copied before clearTempData empties the
									// temporary tables.
									EchoPlusApp.getInstance().getARDB().saveKIVPaymentData(final_datetime, collectionNo);
									EchoPlusApp.getInstance().getARDB().saveUnappliedPaymentHDR(collectionNo, final_datetime);
									EchoPlusApp.getInstance().getARDB().saveUnappliedPaymentDTL(final_datetime, collectionNo);
									EchoPlusApp.getInstance().getARDB().savePaymentImages();
									EchoPlusApp.getInstance().getARDB().clearTempData();

									mPopupWindow.dismiss();

									AlertDialog.Builder builder = new AlertDialog.Builder(ArPayment.this);
									builder.setMessage(getString(R.string.kivSuccessfullNotice));
									builder.setTitle(getString(R.string.notice));
									builder.setPositiveButton(getString(R.string.ar_ok), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {

											NewArCollection.bRegenerateTxnNo = true;
											// Setting the flag and advancing the running number
											// happen only when OK is pressed; the dialog is not
											// cancellable, so OK is the only way out.
											if (!NewArCollection.isKIVFromDraft) {
												updateCollectionNo();
											}
											ArPayment.this.finish();
										}
									});
									builder.setCancelable(false);
									builder.create().show();

								}
							});

							// In the title2 mode the popup is information only: the allocation
							// area, Submit and KIV are hidden.
							if(bundle != null && bundle.getString("title2") != null){
								LinearLayout hide = (LinearLayout) popupView.findViewById(R.id.hide);
								hide.setVisibility(View.GONE);
								save.setVisibility(View.GONE);
								kiv.setVisibility(View.GONE);
							}

						}
					}else{

						// Confirm with no payment lines shows a warning and opens nothing.
						AlertDialog.Builder builder = new AlertDialog.Builder(ArPayment.this);
        				builder.setMessage(getString(R.string.ar_payment_warning));
        				builder.setTitle(getString(R.string.ar_notice));
        				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        					 public void onClick(DialogInterface dialog, int id) {
        						 dialog.dismiss();
        					 }
        				});
        				builder.create().show();
					}
				}
				break;
			}
			// Closes the drawer only; unsaved form values stay in the fields.
			case R.id.btnCancel:
				dlLeftSide.closeDrawer(Gravity.START);
				break;
			// Writes the edited amount, comments, cheque number and date back to the row at
			// updateposition. The same empty and '.' checks as Add apply. Only cash, remittance
			// and bank rows can be loaded for editing, matching the row click handler.
			case R.id.btnSave: {
				if(etAmount.getText().toString().equals(".") || etAmount.getText().toString().equals("") || etAmount.getText().toString().substring(0,1).equals(".")){
					break;
				}

				etAmount.clearFocus();

				// The method is read from the spinner, which the row click set to the row's
				// method, so the update goes through that method's helper call.
				switch(Integer.parseInt(listPaymentMethod.get(spnPaymentMethod.getSelectedItemPosition()).get("reasoncode"))){
				case cash:
				case remittance: {
					String strBankSelected = "";
					// Cash and remittance share one update with an optional bank; position 0
					// passes an empty bank name.
					if (spnBankSelection.getSelectedItem() != null & spnBankSelection.getSelectedItemPosition() != 0) strBankSelected = spnBankSelection.getSelectedItem().toString();
					EchoPlusApp.getInstance().getARDB().updatePaymentMethod(format.formatTwoDecimal(Double.parseDouble(etAmount.getText().toString().replace(",", ""))), etComments.getText().toString(), updateposition + 1, strBankSelected);
					break;
				}
				case bank:
					// Bank rows use the selected-bank update when a bank is chosen and the
					// unselected one otherwise; both carry cheque number and date.
					if (spnBankSelection.getSelectedItem() != null & spnBankSelection.getSelectedItemPosition() != 0) {
						EchoPlusApp.getInstance().getARDB().updatePaymentMethodBankSelected(format.formatTwoDecimal(Double.parseDouble(etAmount.getText().toString().replace(",", ""))), spnBankSelection.getSelectedItem().toString(), etComments.getText().toString(), etCN.getText().toString(), datepick01.getText().toString(), (updateposition + 1));
					}else{
						EchoPlusApp.getInstance().getARDB().updatePaymentMethodBankUnselected(format.formatTwoDecimal(Double.parseDouble(etAmount.getText().toString().replace(",", ""))), etComments.getText().toString(), etCN.getText().toString(), datepick01.getText().toString(), (updateposition + 1));
					}
					break;
				default:
					break;
				}
				listPayment.get(updateposition).put("amount", format.formatCurrency(Double.parseDouble(etAmount.getText().toString().replace(",", ""))));
				listPayment.get(updateposition).put("comments", etComments.getText().toString());
				listPayment.get(updateposition).put("rn", etCN.getText().toString());
				// The list's bankname is replaced only for bank or cash rows with a bank chosen;
				// otherwise the earlier value stays.
				if(spnBankSelection.getSelectedItem() != null & (Integer.parseInt(listPaymentMethod.get(spnPaymentMethod.getSelectedItemPosition()).get("reasoncode")) == bank || Integer.parseInt(listPaymentMethod.get(spnPaymentMethod.getSelectedItemPosition()).get("reasoncode")) == cash) & spnBankSelection.getSelectedItemPosition() != 0){
					listPayment.get(updateposition).put("bankname", spnBankSelection.getSelectedItem().toString());
				}
				listPayment.get(updateposition).put("date", datepick01.getText().toString());

				lvPaymentDetail.setAdapter(new paymentAdapter(listPayment));

				// Totals move by new − old: payment 300.00 with a row of 100.00 edited to 120.00
				// becomes 320.00, and the balance moves by the same 20.00.
				strPaymentCollection.setText(format.formatCurrency(Double.parseDouble(strPaymentCollection.getText().toString().replace(",", "")) - changeableamount + Double.parseDouble(etAmount.getText().toString().replace(",", ""))));
				strBalance.setText(format.formatCurrency(Double.parseDouble(strBalance.getText().toString().replace(",", "")) - changeableamount + Double.parseDouble(etAmount.getText().toString().replace(",", ""))));

				etAmount.setText("");
				etComments.setText("");
				etCN.setText("");
				datepick01.setText("");
				// Back to add mode; reset = true lets the next method selection clear the form
				// again.
				btnAdd.setVisibility(View.VISIBLE);
				btnSave.setVisibility(View.GONE);
				reset = true;
				break;
			}

			// Opens on the date held in c and writes the choice as yyyy-MM-dd, the form
			// paymentAdapter parses to flag post-dated lines.
			case R.id.datepick01:
				new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.YEAR, year);
						cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						cal.set(Calendar.MONTH, monthOfYear);

						String dateFormat = "yyyy-MM-dd";
						SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

						datepick01.setText(sdf.format(cal.getTime()));
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
				break;
			default:
				break;

		}
	}
	/**
	 * Reads all temporary payment rows and adds each amount to both running totals, so callers
	 * must set the totals to their base values first; base 0.00 and -180.00 with rows 100.00 and
	 * 50.00 give 150.00 and -30.00. Any row with the cash code sets gotcash.
	 */
	private List<HashMap<Object,String>> queryTempPayment()
	{//list all temp payment
		List<HashMap<Object,String>> listPayment = EchoPlusApp.getInstance().getARDB().getTempPaymentDTL("TBL_TEMP_TXN_PAYMENT_COLL");
		for(int i =0; i < listPayment.size(); i++)
		{
			strPaymentCollection.setText(cls_format.formatCurrency(Double.parseDouble(strPaymentCollection.getText().toString().replace(",", "")) + Double.parseDouble(listPayment.get(i).get("amount").replace(",", ""))));
			strBalance.setText(cls_format.formatCurrency(Double.parseDouble(strBalance.getText().toString().replace(",", "")) + Double.parseDouble(listPayment.get(i).get("amount").replace(",", ""))));
			if(listPayment.get(i).get("reason_code").equals(String.valueOf(cash)))
			{
				gotcash = true;
			}
		}
		return listPayment;
	}
	/**
	 * Reacts to the three form spinners. Choosing a method hides the optional sections and shows
	 * those it needs; date-reference methods load references for the chosen customer and fill a
	 * read-only amount from the first one.
	 */
	public void onItemSelected(AdapterView<?> parent, View v,  int position, long id) {
		// On selecting a spinner item
		Spinner spinner = (Spinner) parent;
		String[] split;
		switch(spinner.getId())
		{
		case R.id.spnPaymentMethod:
			String label = parent.getItemAtPosition(position).toString();
			llCheque.setVisibility(View.GONE);
			llCheque2.setVisibility(View.GONE);
			llTTPayment.setVisibility(View.GONE);
			llTTPayment2.setVisibility(View.GONE);
			llBank.setVisibility(View.GONE);
			etAmount.setEnabled(true);
			manChequeTTdate.setVisibility(View.VISIBLE);
			lbChequeNo.setText(getString(R.string.chequeno));
			// A row click sets reset false before reselecting the method, so its loaded values are
			// not cleared here; reset then returns to true.
			if(reset)
			{
				btnAdd.setVisibility(View.VISIBLE);
				btnSave.setVisibility(View.GONE);
				etAmount.setText("");
				etComments.setText("");
				etCN.setText("");
				datepick01.setText("");
			}
			reset = true;
			etAmount.setTextColor(Color.parseColor("#000000"));
			// Cash shows the bank picker, bank shows cheque fields and bank, remittance shows bank
			// and the number field with the date marker hidden, and the date-reference methods
			// show the customer and reference pickers.
			switch(Integer.parseInt(listPaymentMethod.get(position).get("reasoncode")))
			{
			case cash:
				llBank.setVisibility(View.VISIBLE);
				break;
			case bank:
				llCheque.setVisibility(View.VISIBLE);
				llCheque2.setVisibility(View.VISIBLE);
				llBank.setVisibility(View.VISIBLE);
				break;
			case remittance:
				llBank.setVisibility(View.VISIBLE);
				llCheque2.setVisibility(View.VISIBLE);
				manChequeTTdate.setVisibility(View.INVISIBLE);
				break;
			case advancePayment:
			case installment:
			case remittanceFromFinance:
			case unappliedInvoice:
				// The customer split needs a selected entry, so references are only loaded when
				// spnTTCustomer has items; the sections are shown either way.
				if(spnTTCustomer.getCount() > 0)
				{
					split = spnTTCustomer.getSelectedItem().toString().split(" - ");
					// References are requested by method name, customer code and the total
					// collection as a plain number, and the first reference's amount is prefilled.
					List<String> item = EchoPlusApp.getInstance().getARDB().getDateRefernceList(EchoPlusApp.getInstance().getARDB().getReasonName(listPaymentMethod.get(position).get("reasoncode")), split[0], strTotalCollection.getText().toString().replace(",", ""));
					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, item);
					dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spnDateReference.setAdapter(dataAdapter);
					if(spnDateReference.getSelectedItem() != null)
					{
						String strAmount = EchoPlusApp.getInstance().getARDB().getDateReferenceAmount(spnDateReference.getSelectedItem().toString(), spnPaymentMethod.getSelectedItem().toString(), split[0]);
						etAmount.setText(cls_format.formatCurrency(Double.parseDouble(strAmount)));
					}
				}
				llTTPayment.setVisibility(View.VISIBLE);
				llTTPayment2.setVisibility(View.VISIBLE);
				etAmount.setEnabled(false);
				etAmount.setTextColor(Color.parseColor("#555555"));
				break;
			}
			break;
		// Changing the customer clears the amount, reloads references for the selected method
		// label and prefills the first reference's amount.
		case R.id.spnTTCustomer:
			split = spnTTCustomer.getSelectedItem().toString().split(" - ");
			etAmount.setText("");
			String strSpnPaymentMethod = "";
			if(spnPaymentMethod!= null)
			{
				strSpnPaymentMethod = spnPaymentMethod.getSelectedItem().toString();
			}
				List<String> item = EchoPlusApp.getInstance().getARDB().getDateRefernceList(strSpnPaymentMethod, split[0], strTotalCollection.getText().toString().replace(",", ""));
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, item);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spnDateReference.setAdapter(dataAdapter);
				if(spnDateReference.getSelectedItem() != null)
				{
					String strAmount = EchoPlusApp.getInstance().getARDB().getDateReferenceAmount(spnDateReference.getSelectedItem().toString(), strSpnPaymentMethod, split[0]);
					etAmount.setText(cls_format.formatCurrency(Double.parseDouble(strAmount)));
				}
			
			break;
		// Changing the reference refills the amount for that reference, method and customer; with
		// no reference the amount stays empty.
		case R.id.spnDateReference:
			split = spnTTCustomer.getSelectedItem().toString().split(" - ");
			etAmount.setText("");
			if(spnDateReference.getSelectedItem() != null)
			{
				String strAmount = EchoPlusApp.getInstance().getARDB().getDateReferenceAmount(spnDateReference.getSelectedItem().toString(), spnPaymentMethod.getSelectedItem().toString(), split[0]);
				etAmount.setText(cls_format.formatCurrency(Double.parseDouble(strAmount)));
			}
			break;
		}
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}
	//copy the customer's collection data into the temporary collection summary table
	public void saveTempData(String cust_code)
	{
		// Copies each open item of the customer into the summary table with ar_check '0' and
		// ar_collection equal to the outstanding amount. Dates keep only the text before 'T', so
		// '<date>T<time>' stores '<date>'; null dates and CN numbers become empty, and bill status
		// fills three columns.
		String strDueDate, strDocDate, strCNNo;
		if(!gotExits)
		{
			List<ArCollectionItem> arcollectionlist;
			arcollectionlist = EchoPlusApp.getInstance().getARDB().getCustCollectionData(cust_code, NewArCollection.strSelectedCompanyCode);
			for(int i = 0; i < arcollectionlist.size(); i++)
			{
				HashMap<String, String> map = new HashMap<String, String>();
				strDueDate = "";
				strDocDate = "";
				strCNNo = "";
				if(arcollectionlist.get(i).getAr_due_date() != null)
				{
					String[] split =  arcollectionlist.get(i).getAr_due_date().split("T");
					strDueDate = split[0];
				}
				if(arcollectionlist.get(i).getAr_doc_date()!= null)
				{
					String[] split =  arcollectionlist.get(i).getAr_doc_date().split("T");
					strDocDate = split[0];
				}
				if(arcollectionlist.get(i).getAr_cn_no() != null)
				{
					strCNNo = arcollectionlist.get(i).getAr_cn_no();
				}
				ContentValues cv = new ContentValues();
				cv.put("ar_customer", cust_code);
				cv.put("ar_check", "0");
				cv.put("ar_type", arcollectionlist.get(i).getAr_type());
				cv.put("ar_inv_no", arcollectionlist.get(i).getAr_inv_no());
				cv.put("ar_due_date", strDueDate);
				cv.put("ar_doc_date",strDocDate);
				cv.put("ar_cn_no", strCNNo);
				cv.put("ar_ttl_amount", arcollectionlist.get(i).getAr_ttl_amt());
				cv.put("ar_outstanding_amount", arcollectionlist.get(i).getAr_outstanding_amount());
				cv.put("ar_collection",arcollectionlist.get(i).getAr_outstanding_amount());
				cv.put("ar_bill_status", arcollectionlist.get(i).getAr_bill_status());
				cv.put("ar_status", arcollectionlist.get(i).getAr_bill_status());
				cv.put("ar_dbrd", arcollectionlist.get(i).getAr_bill_status());
				try
				{
					// A failed insert is ignored and the loop continues with the next item.
					EchoPlusApp.getDBInstance().insert("tbl_tmp_txn_ar_collection_summ", cv);
				}
				catch(Exception ex)
				{
				}
			}
		}
	}
	
	/**
	 * Starts UploadOperation; its result dialog, not this method, finishes the screen.
	 */
	public void Upload() {
		mTask = new UploadOperation().execute("");
	}
	
	/**
	 * Rebuilds the payer choices with the same one-versus-many rules as init(), after summary rows
	 * have been deleted from the Summary dialog.
	 */
	private void refreshPayee()
	{
		spinner_item2 = new ArrayList<String>();
		listTTCustomer = EchoPlusApp.getInstance().getARDB().getPaymentCustomerList();
		for(int i = 0; i < listTTCustomer.size(); i++)
		{
			spinner_item2.add(listTTCustomer.get(i) + " - " +  EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(listTTCustomer.get(i)));
		}
		ArrayAdapter<String> dataPayment = new ArrayAdapter<String>(ArPayment.this, android.R.layout.simple_spinner_item, spinner_item2);
		dataPayment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// As in init(), zero or several customers leave actvPayer editable with suggestions and
		// exactly one fills and disables it.
		if(((listTTCustomer.size() > 1) | (listTTCustomer.size() == 0)))
		{
			actvPayer.setVisibility(View.VISIBLE);
			aryCustCode = EchoPlusApp.getInstance().getARDB().getSpinnerCustomerForArPayment();
			if(aryCustCode.length==0)
				aryCustCode = EchoPlusApp.getInstance().getARDB().getSpinnerCustomer();
			if(aryCustCode != null) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, aryCustCode);
				actvPayer.setAdapter(adapter);
			}
			actvPayer.setSingleLine(true);
			actvPayer.setThreshold(1);
			actvPayer.setImeOptions(EditorInfo.IME_ACTION_DONE);
			actvPayer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
	
					Boolean same = false;
					spinner_item2 = new ArrayList<String>();
					for(int i = 0; i < listTTCustomer.size(); i++)
					{
						spinner_item2.add(listTTCustomer.get(i) + " - " +  EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(listTTCustomer.get(i)));
	
					}
					for(int i = 0; i < spinner_item2.size(); i++)
					{
						if(spinner_item2.get(i).equals(actvPayer.getText().toString()))
						{
							same = true;
						}
					}
					if(!same)
					{
						if(!actvPayer.getText().toString().equals(""))
						{
							spinner_item2.add(actvPayer.getText().toString());
							ArrayAdapter<String> dataPayment = new ArrayAdapter<String>(ArPayment.this, android.R.layout.simple_spinner_item, spinner_item2);
							dataPayment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spnTTCustomer.setAdapter(dataPayment);
						}
					}
					else
					{
						ArrayAdapter<String> dataPayment = new ArrayAdapter<String>(ArPayment.this, android.R.layout.simple_spinner_item, spinner_item2);
						dataPayment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spnTTCustomer.setAdapter(dataPayment);
					}
					actvgotSelected = true;
					actvPayer.clearFocus();
					
	
				} // END onItemClick()
			});
		}
		else if(listTTCustomer.size() == 1)
		{
			actvPayer.setVisibility(View.VISIBLE);
			aryCustCode = EchoPlusApp.getInstance().getARDB().getSpinnerCustomerForArPayment();
			if(aryCustCode != null) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, aryCustCode);
				actvPayer.setAdapter(adapter);
			}
			actvPayer.setSingleLine(true);
			actvPayer.setThreshold(1);
			actvPayer.setImeOptions(EditorInfo.IME_ACTION_DONE);
			actvgotSelected = true;
			actvPayer.setText(listTTCustomer.get(0) + " - " +  EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(listTTCustomer.get(0)));
			actvPayer.setEnabled(false);
			actvPayer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
	
					Boolean same = false;
					spinner_item2 = new ArrayList<String>();
					for(int i = 0; i < listTTCustomer.size(); i++)
					{
						spinner_item2.add(listTTCustomer.get(i) + " - " +  EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(listTTCustomer.get(i)));
	
					}
					for(int i = 0; i < spinner_item2.size(); i++)
					{
						if(spinner_item2.get(i).equals(actvPayer.getText().toString()))
						{
							same = true;
						}
					}
					if(!same)
					{
						if(!actvPayer.getText().toString().equals(""))
						{
							spinner_item2.add(actvPayer.getText().toString());
							ArrayAdapter<String> dataPayment = new ArrayAdapter<String>(ArPayment.this, android.R.layout.simple_spinner_item, spinner_item2);
							dataPayment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spnTTCustomer.setAdapter(dataPayment);
						}
					}
					else
					{
						ArrayAdapter<String> dataPayment = new ArrayAdapter<String>(ArPayment.this, android.R.layout.simple_spinner_item, spinner_item2);
						dataPayment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spnTTCustomer.setAdapter(dataPayment);
					}
					actvgotSelected = true;
					actvPayer.clearFocus();
					
				} // END onItemClick()
			});
		}
			
	}
	
	/**
	 * Finds the next free collection number and stores its running number. Numbers have the form
	 * '<prefix>-<yyMMdd>-<NN>', NN being the last two digits of the zero-padded running number;
	 * counting starts at the stored number (0 read as 1) and goes up while checkCollectionNoExits
	 * reports the candidate as taken.
	 */
	public void updateCollectionNo() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd", Locale.UK);
		String strToday = dateFormat.format(c.getTime());
		String strCollectionNumberToCheck, strCollectionHeader = "", strRunningNumberToCheck;

		int initialRunningNumber = 0, intRunningNumberIncrement = 0;

		strCollectionHeader = EchoPlusApp.getInstance().getARDB().createCollectionNo() + "-" + strToday;
		// A null running number leaves the start at 0, which produces the suffix '00' for the
		// first candidate.
		if (EchoPlusApp.getInstance().getARDB().getRunningNumber() != null) {
			initialRunningNumber = Integer.parseInt(EchoPlusApp.getInstance().getARDB().getRunningNumber());
			if (initialRunningNumber == 0) { // a stored zero starts the run at 1
				initialRunningNumber = 1;
			}
		}
		//update running number to new run
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		String today = format.format(calendar.getTime());

		// advance the running number until the collection number is not taken yet
		intRunningNumberIncrement = 0;
		// '0000' + n, then its last two characters: 5 gives '00005' and '05', 123 gives '0000123'
		// and '23', so the suffix repeats after 99.
		strRunningNumberToCheck = "0000" + String.valueOf(initialRunningNumber + intRunningNumberIncrement);
		strCollectionNumberToCheck = strCollectionHeader + "-"
				+ strRunningNumberToCheck.substring(strRunningNumberToCheck.length() - 2);
		while (EchoPlusApp.getInstance().getARDB().checkCollectionNoExits(strCollectionNumberToCheck)) {
			intRunningNumberIncrement++;
			strRunningNumberToCheck = "0000" + String.valueOf(initialRunningNumber + intRunningNumberIncrement);
			strCollectionNumberToCheck = strCollectionHeader + "-"
					+ strRunningNumberToCheck.substring(strRunningNumberToCheck.length() - 2);
		}
		// Stored with today's yyyy-MM-dd date; stored 7 with '-07' and '-08' taken stores 9.
		EchoPlusApp.getInstance().getARDB().updateRunningNo(initialRunningNumber + intRunningNumberIncrement, today);		//update running number
	}
	/**
	 * Maps each payment reason code to its localized label; any other code is shown as the raw
	 * code. A null argument throws, since a switch on a null String does.
	 */
	private String getTranslatedString(String strToBeTransalted)
	{
		String strReturn;
		switch(strToBeTransalted)
		{
		case "10021":
			strReturn = getString(R.string.ar_pay_cash);
			break;
		case "10022":
			strReturn = getString(R.string.ar_pay_cheque);
			break;
		case "10023":
			strReturn = getString(R.string.ar_pay_remittance);
			break;
		case "10024":
			strReturn = getString(R.string.ar_pay_advance);
			break;
		case "10025":
			strReturn = getString(R.string.ar_pay_installment);
			break;
		case "10026":
			strReturn = getString(R.string.ar_pay_remittance_finance);
			break;
		case "10027":
			strReturn = getString(R.string.ar_pay_unapplied_invoice);
			break;
		default:
			strReturn = strToBeTransalted;
		}
		return strReturn;
	}
	/**
	 * Starts the camera so it writes straight to '<image folder>/<txn_no>_<id>.jpg', remembering
	 * payment type and line index for onActivityResult.
	 */
	private void captureCameraImage(String txn_no, String coll_code, String cust_code, String comp_code, String payment_type, String id, String total)
	{
		Intent chooserIntent = null;
		// Determine Uri of camera image to  save.
		chooserIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		strPaymentTypeCamera = payment_type;
		strPaymentImgInd = id;
		// The name depends only on transaction number and line index, so a new capture for the
		// same line targets the same file.
		imageCapturedFileName = txn_no + "_" + id + ".jpg"; // file name

		File f = new File(cls_variable.TXN_PAYMENT_IMAGE_LOCATION, imageCapturedFileName);
		chooserIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(f));
		imageToUploadUri = Uri.fromFile(f);
		startActivityForResult(chooserIntent, CAMERA_PHOTO);
	}

    /**
     * Writes the bitmap as PNG and closes the stream in finally; a null bitmap writes nothing and
     * errors are printed.
     */
    private File saveBitmap(Bitmap bmp, File file) {
        if (bmp != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 50, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Shows the attachment list for the line in strPaymentImgInd. The camera button stays visible
     * only when isKIV, and the file-picker button is hidden in both cases. Both buttons show a
     * notice when the customer code is empty.
     */
    private void onPromptCameraAttachment(final Context ctx, String strTxnStatus, final String strCustCode) {
        try {
            dlgImg = new Dialog(ctx, R.style.dialog);
            dlgImg.setContentView(R.layout.frm_main_so_attachment_list);

            //button close file attachment
            ImageButton btnClose = (ImageButton) dlgImg.findViewById(R.id.btnCloseAttachment);
            final ImageButton btnFileAttachment = (ImageButton) dlgImg.findViewById(R.id.btnFileAttachment);
            btnFileAttachment.setVisibility(View.GONE);
            btnClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlgImg.dismiss();
                }
            });

            //button open camera
            final ImageButton btnOpenCamera = (ImageButton) dlgImg.findViewById(R.id.btnCameraAttachment);
            // Outside a continued collection no new images can be taken, so only existing
            // attachments are listed.
            if (!isKIV) {
                btnOpenCamera.setVisibility(View.GONE);
                btnFileAttachment.setVisibility(View.GONE);
            }
            final ListView lvAttachments = (ListView) dlgImg.findViewById(R.id.lvAttachmentList);

            //button file attachment
            btnFileAttachment.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if ("".equals(strCustCode)) {
                        cls_dialog.Info(ctx, getString(R.string.txn_so_add_product_err));
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), CAMERA_PHOTO_PICKER);
                }
            });

            //button open camera
            btnOpenCamera.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if ("".equals(strCustCode)) {
                        cls_dialog.Info(ctx, getString(R.string.txn_so_add_product_err));
                        return;
                    }
                    // Captures are named by the collection's title extra; bundle must therefore be
                    // non-null when this button is used.
                    String strCollectionNumber = bundle.getString("title");
                    String strCollectorCode = cls_variable.getSalesmanCode();
                    String strCustomerCode = strSelectCust;
                    String strCompanycode = NewArCollection.strSelectedCompanyCode;
                    String strpaymentMethod = spnPaymentMethod.getSelectedItem().toString();
                    // Index = current line count + 1, the line that the next Add will create, so
                    // the image is tied to that upcoming line.
                    String strpaymentIndex = String.valueOf(lvPaymentDetail.getAdapter().getCount() + 1);
                    String strpaymentAmount = etAmount.getText().toString();

                    captureCameraImage(strCollectionNumber, strCollectorCode, strCustomerCode, strCompanycode, strpaymentMethod, strpaymentIndex, strpaymentAmount);
                }
            });

            // The adapter gets a fresh list of images for the current line index each time the
            // dialog opens.
            listPaymentImageCapture = EchoPlusApp.getInstance().getARDB().getPaymentImageByImageId(strPaymentImgInd);
            adAttachment = new myAttachementAdapter(listPaymentImageCapture);
            adAttachment.notifyDataSetChanged();
            lvAttachments.setAdapter(adAttachment);
            dlgImg.show();
        } catch (Exception ex) {
            cls_dialog.Err(ctx, "cls_stock_input.PromptCamera:" + ex.getMessage());
        }
    }

    /**
     * For a capture with a target URI and a non-cancel result, replaces any image row for the same
     * line index with a new row holding transaction number, collector, company, payment type,
     * index and file name, then closes the attachment dialog. A cancel shows an error toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                // camera capture result
                case CAMERA_PHOTO:
                    // RESULT_CANCELED or a missing URI means no file to record; any other result
                    // code is treated as a successful capture.
                    if (imageToUploadUri != null && resultCode != RESULT_CANCELED) {
                        String strTxnNo = bundle.getString("title");
                        String strCollSaleRepCode = cls_variable.getSalesmanCode();
                        String strCompanyCode = NewArCollection.strSelectedCompanyCode;
                        EchoPlusApp.getInstance().getARDB().deletePaymentImageById(strPaymentImgInd);

                        ContentValues cv = new ContentValues();
                        cv.put("txn_no", strTxnNo);
                        cv.put("collector_code", strCollSaleRepCode);
                        cv.put("comp_code", strCompanyCode);
                        cv.put("payment_type", strPaymentTypeCamera);
                        cv.put("image_ind", strPaymentImgInd);
                        cv.put("image_name", imageCapturedFileName);

                        EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_PAYMENT_IMAGES", cv);

                        if (dlgImg != null && dlgImg.isShowing()) {
                            dlgImg.dismiss();
                        }
                    } else {
                        Toast.makeText(this, "Error while capturing Image", Toast.LENGTH_LONG).show();
                    }
                    break;
            }

        } catch (Exception ex) {
            cls_dialog.Err(this, "onActivityResult:" + ex.getMessage());
        }
    }

    /**
     * Lists image rows by file name. Delete removes the file, its row by image_ind and the list
     * entry; a tap on the name opens the file from listPaymentImageCapture, which holds the same
     * list when this adapter is built in onPromptCameraAttachment.
     */
    public class myAttachementAdapter extends BaseAdapter {
        private static final String TAG_TYPE = "type";
        private static final String TAG_FILE_NAME = "image_name";
        List<HashMap<Object, String>> items = new ArrayList<HashMap<Object, String>>();

        public myAttachementAdapter(List<HashMap<Object, String>> map) {
            items = map;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v;
            final HashMap<Object, String> item = items.get(position);
            // Recycled views are reused, so the listeners below are set again on each call for the
            // current position.
            if (convertView == null) // if it's not recycled, initialize some
            {
                LayoutInflater vi = LayoutInflater.from(parent.getContext());
                v = vi.inflate(R.layout.frm_main_so_attachment_list_item, parent, false);
            } else
                v = convertView;

            TextView tvFileName = (TextView) v.findViewById(R.id.tvAttachmentName);
            tvFileName.setText(item.get(TAG_FILE_NAME));

            ImageButton btnClear = (ImageButton) v.findViewById(R.id.btnDeleteAttachment);
            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // The file is deleted before its database row; a failure in either is
                        // printed and the list entry is still removed.
                        File myFile = new File(cls_variable.TXN_PAYMENT_IMAGE_LOCATION, items.get(position).get(TAG_FILE_NAME));
                        myFile.delete();
                        EchoPlusApp.getInstance().getARDB().deletePaymentImageById(items.get(position).get("image_ind"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    items.remove(position);
                    notifyDataSetChanged();
                }
            });

            tvFileName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String strFileName;
                    strFileName = listPaymentImageCapture.get(position).get(TAG_FILE_NAME);

                    File myFile = new File(cls_variable.TXN_PAYMENT_IMAGE_LOCATION, strFileName);
                    try {
                        FileOpen.openFile(ArPayment.this, myFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Attachments can be deleted only while continuing a collection.
            if (isKIV) {
                btnClear.setVisibility(View.VISIBLE);
            } else {
                btnClear.setVisibility(View.GONE);
            }

            return v;
        }
    }



    /**
     * Renders listPayment rows. Delete adjusts both totals and renumbers ids; a click on a cash,
     * bank or remittance row loads it into the drawer form for editing.
     */
    public class paymentAdapter extends BaseAdapter{

        List<HashMap<Object, String>> data;

        public paymentAdapter(List<HashMap<Object, String>> mdata){
            data=mdata;
        }


        public int getCount() {
            return data.size();
        }


        public Object getItem(int position) {
            return data.get(position);
        }


        public long getItemId(int arg0) {
            return 0;
        }


        public View getView(final int position, View convertView, ViewGroup parent) {


            // A new view is inflated on each call and convertView is ignored, so the listeners are
            // bound to fresh views.
            final View convertView1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_main_ar_collection_payment_list_item_02, null);

            final String reasoncode = data.get(position).get("reason_code");

            final TextView tvNo=(TextView) convertView1.findViewById(R.id.tvNo);
            final TextView tvMethod=(TextView) convertView1.findViewById(R.id.tvMethod);
            final TextView tvAmount=(TextView) convertView1.findViewById(R.id.tvAmount);
            final TextView tvComments=(TextView) convertView1.findViewById(R.id.tvComments);

            final TextView tvRN=(TextView) convertView1.findViewById(R.id.tvRN);
            final TextView tvBankname=(TextView) convertView1.findViewById(R.id.tvBankname);
            final TextView tvDate=(TextView) convertView1.findViewById(R.id.tvDate);

            ImageButton imgDelete=(ImageButton) convertView1.findViewById(R.id.imgDelete);
            ImageView ivAdvancePayment=(ImageView) convertView1.findViewById(R.id.ivAdvancePayment);
            ImageView imgPaymentCamera=(ImageView) convertView1.findViewById(R.id.imgPaymentCamera);


            tvNo.setText((position+1)+".");
            tvMethod.setText(data.get(position).get("method"));
            tvAmount.setText(data.get(position).get("amount"));
            tvComments.setText(data.get(position).get("comments"));
            tvRN.setText(data.get(position).get("rn"));
            tvBankname.setText(data.get(position).get("bankname"));
            tvDate.setText(data.get(position).get("date"));

            // mark payments dated after today as advance payments
            if(data.get(position).get("date") != null && data.get(position).get("date").length() > 5) {
                // Dates parse as yyyy-MM-dd and only dates strictly after today show the
                // advance-payment icon, so a line dated today is not flagged.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                String today = formatter.format(calendar.getTime());
                Date currentdate=null;
                Date cheqdate=null;
                try {
                    currentdate= formatter.parse(today);
                    cheqdate=formatter.parse(data.get(position).get("date"));
                } catch (ParseException e) {
                    Log.e("ArPayment line879", e.toString());
                }
                if(cheqdate.after(currentdate)){
                    ivAdvancePayment.setVisibility(View.VISIBLE);
                }
            }

            // Even rows are shaded; odd rows keep the layout's background because a fresh view is
            // inflated for each row.
            if(position%2==0){
                convertView1.setBackgroundColor(Color.parseColor("#dddddd"));
            }

            imgDelete.setOnClickListener(new OnClickListener() {

                public void onClick(View arg0) {

                    // Deleting the cash line clears gotcash so the next cash Add inserts a new
                    // row.
                    if(data.get(position).get("reason_code").equals(String.valueOf(cash)))
                        gotcash = false;

                    // The database row is found by reason code, amount, number and id, then both
                    // totals drop by the shown amount: payment 150.00 with a 50.00 line removed
                    // becomes 100.00.
                    EchoPlusApp.getInstance().getARDB().deletePaymentMethod(data.get(position).get("reason_code"),data.get(position).get("amount").replace(",", ""),data.get(position).get("rn"),data.get(position).get("id"));
                    strPaymentCollection.setText(cls_format.formatCurrency(Double.parseDouble(strPaymentCollection.getText().toString().replace(",", ""))-Double.parseDouble(tvAmount.getText().toString().replace(",", ""))));
                    strBalance.setText(cls_format.formatCurrency(Double.parseDouble(strBalance.getText().toString().replace(",", ""))-Double.parseDouble(tvAmount.getText().toString().replace(",", ""))));
                    listPayment.remove(position);

                    // Remaining rows are renumbered 1..n so ids follow list order again, and
                    // rearrangePaymentImages receives the deleted 1-based position.
                    int intI=1;
                    for (HashMap<Object, String> ListOfPayments : listPayment) {
                        ListOfPayments.put("id", String.valueOf(intI)) ;
                        intI+=1;
                    }

                    EchoPlusApp.getInstance().getARDB().rearrangePaymentImages(String.valueOf(position + 1));

                    notifyDataSetChanged();

                    etAmount.setText("");
                    btnAdd.setVisibility(View.VISIBLE);
                    btnSave.setVisibility(View.GONE);
                }
            });

            //Code add for attach camera image
            if(bundle.getString("title2")!=null){
                // In the title2 mode the camera icon is shown only for lines that have a saved
                // image with this line's index.
                imgPaymentCamera.setVisibility(View.INVISIBLE);

                for (HashMap<Object, String> ListOfImages : listPaymentImageCapture) {
                    if (ListOfImages.get("image_ind").equals(String.valueOf(position + 1))) {
                        imgPaymentCamera.setVisibility(View.VISIBLE);
                    }
                }


            }


            // Lines with images open the attachment list; otherwise the camera starts for this
            // line, but only while continuing a collection.
            imgPaymentCamera.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View v) {

                    String strCollectionNumber = bundle.getString("title");
                    String strCompanycode = NewArCollection.strSelectedCompanyCode;

                    strPaymentTypeCamera = data.get(position).get("reason_code");
                    strPaymentImgInd = String.valueOf(position + 1);
                    listPaymentImageCapture = EchoPlusApp.getInstance().getARDB().getPaymentImageByImageId(String.valueOf(position + 1));

                    if (listPaymentImageCapture.size() >= 1) {
                        onPromptCameraAttachment(ArPayment.this, "P", strSelectCust);
                    } else {
                        if (isKIV) {
                            captureCameraImage(strCollectionNumber, cls_variable.getSalesmanCode(), strSelectCust, strCompanycode, data.get(position).get("reason_code"),String.valueOf(position + 1), etAmount.getText().toString());
                        }
                    }
                }
            });


            final TextView tvDate1=tvDate;
            final TextView tvBankname1=tvBankname;




            convertView1.setOnClickListener(new OnClickListener(){

                public void onClick(View v) {

                    int x=0;

                    // Only cash, bank and remittance (10023) rows can be edited; date-reference
                    // rows ignore clicks.
                    if(reasoncode.equals("" + String.valueOf(cash))
                            |reasoncode.equals(""+String.valueOf(bank))
                            |reasoncode.equals("10023"))
                    {
                        // Same method as selected: reset stays true, since reselecting the same
                        // position raises no selection event. A different method sets it false so
                        // the event does not clear the values loaded below.
                        reset = spnPaymentMethod.getSelectedItem().toString().equals(tvMethod.getText().toString());

                        try{
                            // Finds the row's method in listPaymentMethod; an unknown code runs
                            // past the end, is caught and logged, and the spinner keeps its
                            // selection.
                            while (!listPaymentMethod.get(x).get("reasoncode").equals(reasoncode)) {
                                x++;
                            }

                            spnPaymentMethod.setSelection(x);

                        }
                        catch(Exception e){
                            Log.e("Payment Method onclick", e.toString());
                        }


                        // Remembered so btnSave can move the totals by the difference between new
                        // and old amount.
                        changeableamount = Double.parseDouble(tvAmount.getText().toString().replace(",", ""));

                        btnAdd.setVisibility(View.GONE);
                        btnSave.setVisibility(View.VISIBLE);

                        dlLeftSide.openDrawer(Gravity.START);

                        etAmount.setText(tvAmount.getText().toString());
                        etComments.setText(tvComments.getText().toString());
                        etCN.setText(tvRN.getText().toString());

                        // The row's bank is searched in bank_list; not found keeps -1, which
                        // selects position 0 (placeholder), otherwise index i + 1 accounts for the
                        // placeholder.
                        int spnBankPosition=-1;
                        for (int i = 0; i < bank_list.size(); i++) {
                            if (tvBankname1.getText().toString().equals(bank_list.get(i).get("bank_name"))) spnBankPosition=i;
                        }
                        spnBankSelection.setSelection(spnBankPosition+1);

                        datepick01.setText(tvDate1.getText().toString());

                        // The row index that btnSave writes back to.
                        updateposition = position;
                    }
                }
            });

            if(bundle!=null){
                if(bundle.getString("title2")!=null){

                    // The title2 mode makes rows unclickable and hides their delete buttons.
                    convertView1.setEnabled(false);
                    imgDelete.setVisibility(View.INVISIBLE);
                }
            }

            return convertView1;
        }


    }

    /**
     * One row per customer group built by getCollectionSummary: 'code - name', settlement,
     * collection and deduction, with even rows shaded.
     */
    public class summaryTopAdapter extends BaseAdapter{

        List<HashMap<Object, String>> data;

        public summaryTopAdapter(List<HashMap<Object, String>> mdata){
            data=mdata;
        }



        public int getCount() {
            return data.size();
        }


        public Object getItem(int position) {
            return data.get(position);
        }


        public long getItemId(int arg0) {
            return 0;
        }


        public View getView(final int position, View convertView, ViewGroup parent) {

            final View convertView1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_main_ar_collection_payment_list_item_01, null);

            final TextView tvCustomer=(TextView) convertView1.findViewById(R.id.tv01);
            final TextView tvSettlement=(TextView) convertView1.findViewById(R.id.tv02);
            final TextView tvCollection=(TextView) convertView1.findViewById(R.id.tv03);
            final TextView tvDeduction=(TextView) convertView1.findViewById(R.id.tv04);

            // The name is looked up for every row as it is drawn; getCollectionSummary uses the
            // same lookup's length to size the list.
            tvCustomer.setText(data.get(position).get("customer")+" - "+EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(data.get(position).get("customer")));
            tvSettlement.setText(data.get(position).get("settlement"));
            tvCollection.setText(data.get(position).get("collection"));
            tvDeduction.setText(data.get(position).get("deduction"));

            if(position%2==0){
                convertView1.setBackgroundColor(Color.parseColor("#dddddd"));
            }


            return convertView1;
        }

    }

	/**
	 * Shows follow-up feedback rows. 'Invoice' and 'Debit Note' display as INV and DN and other
	 * types unchanged; due days are shown in the due-date column. Row clicks do nothing.
	 */
	public class summaryFollowUpAdapter extends BaseAdapter {
		List<HashMap<Object, String>> data;

		public summaryFollowUpAdapter(List<HashMap<Object, String>> mdata) {
			this.data = mdata;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.frm_main_ar_collection_followup_summary_item, null);
			final TextView tvCustomer = (TextView) row
					.findViewById(R.id.tvCustomer);
			final TextView tvType = (TextView) row.findViewById(R.id.tvType);
			final TextView tvInvNo = (TextView) row.findViewById(R.id.tvInvNo);
			final TextView tvDueDate = (TextView) row
					.findViewById(R.id.tvDueDate);
			final TextView tvDocDate = (TextView) row
					.findViewById(R.id.tvDocDate);
			final TextView lbFollowUpReasonCode = (TextView) row
					.findViewById(R.id.lbFollowUpReasonCode);
			final TextView lbFollowUpNextFollowUp = (TextView) row
					.findViewById(R.id.lbFollowUpNextFollowUp);
			final TextView lbFollowUpComments = (TextView) row
					.findViewById(R.id.lbFollowUpComments);
			ImageButton button = (ImageButton) row.findViewById(R.id.imgbtn01);

			tvCustomer.setText(data.get(position).get("ar_customer")
					+ " - "
					+ EchoPlusApp.getInstance().getCustomerDB()
							.getARCustomerName(
									data.get(position).get("ar_customer")));

			String strType = data.get(position).get("ar_type").toString();
			if (strType.equals("Invoice"))
				strType = "INV";
			else if (strType.equals("Debit Note"))
				strType = "DN";

			tvInvNo.setText(data.get(position).get("inv_no"));
			tvDueDate.setText(data.get(position).get("ar_due_days"));
			tvDocDate.setText(data.get(position).get("ar_doc_date"));
			tvType.setText(strType);
			lbFollowUpReasonCode.setText(data.get(position).get("reason_code"));
			lbFollowUpNextFollowUp.setText(data.get(position).get("follow_up"));
			lbFollowUpComments.setText(data.get(position).get("comment"));

			// Even rows are shaded to separate adjacent entries.
			if (position % 2 == 0)
				row.setBackgroundColor(Color.parseColor("#dddddd"));
			row.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
				}
			});

			return row;
		}
	}

	/**
	 * Rows of the Summary dialog. Delete calls updateSummary2 with the row's outstanding amount
	 * and keys, removes it, recomputes the dialog totals and refreshes the main screen; a row
	 * click returns 'code - name' as cust_code with RESULT_OK and closes the screen.
	 */
	public class summaryAdapter extends BaseAdapter {
		List<HashMap<Object, String>> data;

		public summaryAdapter(List<HashMap<Object, String>> mdata) {
			this.data = mdata;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.frm_main_ar_collection_details_item, null);
			final TextView tvCustomer = (TextView) row
					.findViewById(R.id.tvCustomer);
			final TextView tvType = (TextView) row.findViewById(R.id.tvType);
			final TextView tvInvNo = (TextView) row.findViewById(R.id.tvInvNo);
			final TextView tvDueDate = (TextView) row
					.findViewById(R.id.tvDueDate);
			final TextView tvDocDate = (TextView) row
					.findViewById(R.id.tvDocDate);
			final TextView tvCNNO = (TextView) row.findViewById(R.id.tvCNNO);
			final TextView tvTotal = (TextView) row.findViewById(R.id.tvTotal);
			final TextView tvOutstanding = (TextView) row
					.findViewById(R.id.tvOutstanding);
			final TextView tvCollection = (TextView) row
					.findViewById(R.id.tvCollection);
			final TextView tvReason = (TextView) row.findViewById(R.id.tvReason);
			final TextView tvDbRd = (TextView) row.findViewById(R.id.tvDBRD);
			final TextView tvStatus = (TextView) row.findViewById(R.id.tvStatus);
			ImageButton btnDelete = (ImageButton) row.findViewById(R.id.imgbtn01);

			tvCustomer.setText(data.get(position).get("customer")
					+ " - "
					+ EchoPlusApp.getInstance().getCustomerDB()
							.getARCustomerName(
									data.get(position).get("customer")));
			tvType.setText(data.get(position).get("type"));

			// translate the AR type display to the locale (table holds English)
			String strType = data.get(position).get("type");
			if (strType.trim().equalsIgnoreCase("Invoice")){
				tvType.setText(getString(R.string.ar_invoice));
			} else if (strType.trim().equalsIgnoreCase("Credit Note")){
				tvType.setText(getString(R.string.ar_credit_note));
			} else if (strType.trim().equalsIgnoreCase("Debit Note")){
				tvType.setText(getString(R.string.ar_debit_note));
			} else {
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

			// The helper gets the outstanding amount without ',' plus customer, type, invoice,
			// company and CN number to identify the item.
			btnDelete.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					EchoPlusApp
							.getInstance()
							.getARDB()
							.updateSummary2(
									data.get(position).get("outstanding")
											.replace(",", ""),
									data.get(position).get("customer"),
									data.get(position).get("type"),
									data.get(position).get("invno"),
									NewArCollection.strSelectedCompanyCode,
									data.get(position).get("cnno"));

					// data and listSummary are the same list when the Summary dialog builds this
					// adapter, so this removal also updates the adapter before
					// notifyDataSetChanged.
					listSummary.remove(position);
					notifyDataSetChanged();

					double total = 0;
					double outstanding = 0;
					double collection = 0;

					// Same UK-format re-parse as when the dialog opened; a failing row is logged
					// and the fields after the failing one are skipped.
					for (int i = 0; i < listSummary.size(); i++) {
						NumberFormat nf_in = NumberFormat
								.getNumberInstance(Locale.UK);
						HashMap<Object, String> item = listSummary.get(i);

						try {
							total += nf_in.parse(item.get("total"))
									.doubleValue();
							outstanding += nf_in.parse(item.get("outstanding"))
									.doubleValue();
							collection += nf_in.parse(item.get("collection"))
									.doubleValue();
						} catch (ParseException e) {
							Log.e("ArPayment line2654", e.toString());
						}
					}

					tvSummaryTotal.setText(cls_format
							.formatCurrency(collection));
					tvSummaryAmount.setText(cls_format.formatCurrency(total));
					tvSummaryOutstanding.setText(cls_format
							.formatCurrency(outstanding));
					tvSummaryCollection.setText(cls_format
							.formatCurrency(collection));

					// getCollectionSummary re-reads the summary table so the main totals and
					// balance reflect the deletion, and refreshPayee re-reads the payment customer
					// list.
					getCollectionSummary();
					refreshPayee();
				}
			});

			if (position % 2 == 0)
				row.setBackgroundColor(Color.parseColor("#dddddd"));

			// In the title2 mode summary rows cannot be deleted.
			if (bundle != null) {
				if (bundle.getString("title2") != null) {
					btnDelete.setVisibility(View.INVISIBLE);
				}
			}

			// The caller receives the row's 'code - name' text, not the bare code.
			row.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					setResult(RESULT_OK, new Intent().putExtra("cust_code",
							tvCustomer.getText().toString()));
					finish();
				}
			});

			return row;
		}
	}

	/**
	 * Renders the popup's reason lines. Amounts display with the sign flipped, delete removes a
	 * line's detail row and rebuilds the totals, and a row click loads the line into the popup
	 * fields for Save.
	 */
	public class reasonPartialAdapter extends BaseAdapter {
		List<HashMap<Object, String>> data;

		public reasonPartialAdapter(List<HashMap<Object, String>> mdata) {
			this.data = mdata;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.frm_main_ar_reason_partial_collection_line_item,
					null);
			final TextView tvReason = (TextView) row.findViewById(R.id.tvReason);
			final TextView tvAmount = (TextView) row.findViewById(R.id.tvAmount);
			final TextView tvDescription = (TextView) row
					.findViewById(R.id.tvDescription);
			final TextView tvClient = (TextView) row.findViewById(R.id.tvClient);
			final TextView tvInvoiceNo = (TextView) row
					.findViewById(R.id.tvInvoiceNo);
			final TextView tvBUCode = (TextView) row.findViewById(R.id.tvBUCode);

			tvBUCode.setText(data.get(position).get("BU"));

			ImageButton btnDelete = (ImageButton) row.findViewById(R.id.imgbtn01);

			tvReason.setText(data.get(position).get("reason"));
			tvAmount.setText(data.get(position).get("amount"));

			// Stored ARHC amounts are negative, so a -20.00 line displays as 20.00 and an ARHD
			// 15.00 line as -15.00.
			Double dbAmountToDisplay = Double.parseDouble(data.get(position).get(
					"amount").replace(",", ""));
			dbAmountToDisplay = dbAmountToDisplay * -1;
			tvAmount.setText(String.valueOf(cls_format
					.formatCurrency(dbAmountToDisplay)));

			tvDescription.setText(data.get(position).get("description"));

			if (!(data.get(position).get("client") == null || data.get(position)
					.get("client").equals(""))) {
				tvClient.setText(data.get(position).get("client")
						+ " - "
						+ EchoPlusApp.getInstance().getARDB()
								.getClientName(data.get(position).get("client")));
			}

			if (data.get(position).get("inv_no") != null) {
				tvInvoiceNo.setText(data.get(position).get("inv_no"));
			}

			btnDelete.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					// The balance and amount adjusted here are overwritten by the recomputation
					// from the remaining lines further down.
					if (Double.parseDouble(tvTotalUnapplied.getText()
							.toString().replace(",", "")) > 0) {
						ttlBalance.setText(cls_format
								.formatCurrency(Double.parseDouble(ttlBalance
										.getText().toString().replace(",", ""))
										+ Double.parseDouble(tvAmount.getText()
												.toString().replace(",", ""))));
						ttlAmount.setText(cls_format
								.formatCurrency(Double.parseDouble(ttlAmount
										.getText().toString().replace(",", ""))
										- Double.parseDouble(tvAmount.getText()
												.toString().replace(",", ""))));
					} else {
						ttlBalance
								.setText(cls_format
										.formatCurrency(Double
												.parseDouble(ttlBalance
														.getText().toString()
														.replace(",", ""))
												- Double.parseDouble(tvAmount
														.getText().toString()
														.replace(",", ""))));
						ttlAmount.setText(cls_format
								.formatCurrency(Double.parseDouble(ttlAmount
										.getText().toString().replace(",", ""))
										+ Double.parseDouble(tvAmount.getText()
												.toString().replace(",", ""))));
					}

					// reason code is looked up per AR type; ARHD amounts are stored positive
					String reason_code = EchoPlusApp.getInstance().getARDB()
							.getReasonCode(tvReason.getText().toString(),
									listPaymentMethodItem.get(position).get("ar_type"));
					
					// The stored amount's sign is rebuilt from the indicator so the delete matches
					// the stored row: ARHD lines positive, others negative, e.g. a displayed 20.00
					// on an ARHC line becomes '-20.00'.
					String strAmount;
					if (listPaymentMethodItem.get(position)
							.get("ar_type").equals("ARHD")){
						strAmount = 
								tvAmount.getText().toString().replace(",", "").replace("-","");
					} else {
						strAmount = "-"+
								tvAmount.getText().toString().replace(",", "").replace("-","");
					}
					// The random line key kept in the map identifies the exact detail row,
					// together with reason, amount and description.
					String strPosition = listPaymentMethodItem.get(position).get("position");

					EchoPlusApp.getInstance().getARDB()
							.deleteTxnARUnappliedPaymentDTL(
									reason_code,
									strAmount,
									tvDescription.getText().toString(), strPosition);

					listPaymentMethodItem.remove(position);

					// With the line removed, amount = −sum and balance = unapplied + sum of the
					// remaining lines; removing the only ARHC line of -20.00 from unapplied 20.00
					// leaves amount 0.00 and balance 20.00.
					Double dbTotalAmount = 0.00;
					for (HashMap map : listPaymentMethodItem) {
						Double dbValue = Double.parseDouble(map.get("amount")
								.toString().replace(",", ""));
						dbTotalAmount += dbValue;
					}

					Double dbUnappliedPayment = Double
							.parseDouble(tvTotalUnapplied.getText().toString()
									.replace(",", ""));
					ttlBalance.setText(cls_format.formatCurrency(dbUnappliedPayment
							- (dbTotalAmount * -1)));
					ttlAmount.setText(cls_format.formatCurrency(dbTotalAmount * -1));

					notifyDataSetChanged();
				}
			});

			if (position % 2 == 0)
				row.setBackgroundColor(Color.parseColor("#dddddd"));

			final ImageButton btnDelete1 = btnDelete;

			if (bundle != null) {
				if (bundle.getString("title2") != null) {
					btnDelete1.setVisibility(View.INVISIBLE);
				}
			}

			row.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The amount is loaded without sign or ','; Add and Save put the minus back
					// for ARHC reasons.
					etAmount2.setText(tvAmount.getText().toString()
							.replace(",", "").replace("-", ""));
					etDescription.setText(tvDescription.getText().toString());
					etInvoiceOrDebitNote.setText(tvInvoiceNo.getText()
							.toString());
					actvClient.setText(tvClient.getText().toString());

					// spinner_item includes the placeholder at index 0, so a matching label's
					// index equals the spinner position.
					for (int i = 0; i < spinner_item.size(); i++) {
						if (spinner_item.get(i).toString()
								.equals(tvReason.getText().toString())) {
							spReasonCode.setSelection(i);
						}
					}

					// The edited row's delete button is disabled so the row cannot be removed
					// while Save refers to its index.
					btnDelete1.setEnabled(false);
					btnUnappliedAdd.setVisibility(View.GONE);
					btnUnappliedSave.setVisibility(View.VISIBLE);

					// Save uses this index and the displayed amount (sign flipped) of the row
					// being edited.
					itemposition = position;
					itemAmount = Double.parseDouble(tvAmount.getText()
							.toString().replace(",", ""));

					// BU labels are matched by text and the last matching entry is selected.
					for (int i = 0; i < spinner_item_arBU.size(); i++) {
						if (spinner_item_arBU.get(i).toString()
								.equals(tvBUCode.getText().toString())) {
							spBU.setSelection(i);
						}
					}

				}
			});

			return row;
		}
	}

	/**
	 * Background submit of the AR collection and feedback tables. The result string is "success"
	 * only when a network reports connected and all transports complete. Any Throwable from the
	 * transports is swallowed and leaves the result "fail".
	 */
	private class UploadOperation extends AsyncTask<String, Void, String> {

		/**
		 * getAllNetworkInfo is scanned for any connected entry. The three transports then run in
		 * order, and the first Throwable skips the remaining ones and leaves the result 'fail'.
		 */
		@Override
		protected String doInBackground(String... params) {
			String result = "fail";

			try {
				Boolean connection = false;

				// upload only when at least one network is connected
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// A missing connectivity service or network list leaves the connection flag false
				// and the result 'fail'.
				if (connectivityManager != null) {
					activeNetworkInfo = connectivityManager
							.getAllNetworkInfo();

					if (activeNetworkInfo != null) {
						for (NetworkInfo ni : activeNetworkInfo) {
							if (ni.isConnected() == true)
								connection = true;
						}
					}
				}

				// 'success' is set only after all three transports return without throwing.
				if (connection) {
					cls_comsvr.TransportDataToSvr("TBL_TXN_AR_COLLECTION_HDR");
					cls_comsvr.TransportDataToSvr("TBL_TXN_AR_FEEDBACK_HDR");
					cls_comsvr.TransportDataToSvr("TBL_TXN_AR_FEEDBACK_DTL");
					result = "success";
				}
			} catch (Throwable e) {
			}

			return result;
		}

		/**
		 * After OK both outcomes do the same: set the regeneration flag, advance the running
		 * number unless resuming a KIV draft, and finish; only the message differs.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (pdSavingAndSubmitting != null) {
				pdSavingAndSubmitting.dismiss();
			}

			if (result.equals("success")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ArPayment.this);
				builder.setMessage(getString(R.string.submitSuccessfullNotice));
				builder.setTitle(getString(R.string.ar_notice));
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								NewArCollection.bRegenerateTxnNo = true;
								if (NewArCollection.isKIVFromDraft == false) {
									updateCollectionNo();
								}
								finish();
							}
						});

				builder.create().show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ArPayment.this);
				builder.setMessage(getString(R.string.submitFailNotice));
				builder.setTitle(getString(R.string.ar_notice));
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								NewArCollection.bRegenerateTxnNo = true;
								if (NewArCollection.isKIVFromDraft == false) {
									updateCollectionNo();
								}

								finish();
							}
						});

				builder.create().show();
			}
		}

		/**
		 * A non-cancellable progress dialog is shown before the background work, and onPostExecute
		 * dismisses it before showing the result.
		 */
		@Override
		protected void onPreExecute() {
			pdSavingAndSubmitting = new ProgressDialog(ArPayment.this);
			pdSavingAndSubmitting
					.setMessage(getString(R.string.submittingtransaction));
			pdSavingAndSubmitting.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdSavingAndSubmitting.setCancelable(false);
			pdSavingAndSubmitting.show();
		}

		/**
		 * No progress is published, so this callback has nothing to update.
		 */
		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

}
