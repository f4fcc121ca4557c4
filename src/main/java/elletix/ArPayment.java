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

public class ArPayment extends EPActivityBase implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	ActionBarDrawerToggle mDrawerToggle;
	DrawerLayout dlLeftSide;
	Dialog dlgImg;
	ImageButton btnFollowUpSummary;
	EditText etInvoiceOrDebitNote, etAmount, etCN, etDescription, etAmount2,
			etComments, datepick01;

	ArrayAdapter<String> spinnerAdapter;
	ImageView imgBtnCamera;
	String[] aryCustCode;
	String[] aryClient;
	AutoCompleteTextView actvPayer, actvClient;

	private static final int CAMERA_PHOTO = 111;
	private static final int CAMERA_PHOTO_PICKER = 112;
	private String imageCapturedFileName = "";
	private Uri imageToUploadUri;

	List<String> spinner_item, spinner_item_arBU, spinner_item2;

	public  static final String tbl_tmp_txn_ar_collection_summ = "tbl_tmp_txn_ar_collection_summ";
	public  static final String TBL_TXN_AR_PAYMENT_HDR = "TBL_TXN_AR_PAYMENT_HDR";
	String collectionNo;
	String strCurrencyCode = EchoPlusApp.getInstance().getARDB()
			.getCurrencyCode();

	String strUpperTolerance = "";
	String strLowerTolerance = "";
	public  static final int lowertoleranceReasonCode = 11002;
	public  static final int uppertoleranceReasonCode = 11001;

	public  static final int cash = 10021;
	public  static final int bank = 10022;
	public  static final int remittance = 10023;
	public static final int advancePayment = 10024;
	public  static final int installment = 10025;
	public static final int remittanceFromFinance = 10026;
	public static final int unappliedInvoice = 10027;

	boolean reset = true;
	boolean gotExits = false;
	boolean actvgotSelected = false;
	boolean isKIV = false;
	boolean gotcash = false;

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

	TextView manChequeTTdate;

	ArrayList<String> listTTCustomer;

	Spinner spnPaymentMethod, spnBankSelection, spnTTCustomer, spnDateReference;

	Spinner spBU;
	Spinner spReasonCode;
	String reason_ind;

	TextView strBalance;
	TextView tvSummaryAmount;
	TextView tvSummaryCollection;
	TextView tvSummaryOutstanding;
	TextView tvSummaryTotal;
	TextView tvTotalUnapplied;

	Calendar c = Calendar.getInstance();

	Bundle bundle;

	public static final String TBL_TEMP_TXN_PAYMENT_COLL = "TBL_TEMP_TXN_PAYMENT_COLL";
	public static final String TBL_TXN_AR_COLLECTION_DTL = "TBL_TXN_AR_COLLECTION_DTL";

	public static final String TBL_TXN_AR_COLLECTION_HDR= "TBL_TXN_AR_COLLECTION_HDR";
	public static final String TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL= "TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL";
	public static final String TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_HDR= "TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_HDR";
	Double dblCollectAmount;
	List<HashMap<Object, String>> listPaymentMethod;
	Double itemAmount;
	int itemposition;
	String final_datetime;

	List<HashMap<Object, String>> listTopSummary = new ArrayList<HashMap<Object, String>>();
	List<HashMap<Object, String>> listSummary = new ArrayList<HashMap<Object, String>>();
	List<HashMap<Object, String>> listPayment = new ArrayList<HashMap<Object, String>>();
	List<HashMap<Object, String>> listPaymentMethodItem;
	List<HashMap<Object, String>>  listPaymentImageCapture = new ArrayList<HashMap<Object, String>>();

	Double tlAmount;
	Double changeableamount;
	String salerep_code;

	ArrayList<HashMap<Object, String>> reason_list = null;
	ArrayList<HashMap<Object, String>> bank_list = null;

	String strSelectCust = "";
	String strNoOfPartial = "";

	private ConnectivityManager connectivityManager;
	private NetworkInfo[] activeNetworkInfo;
	private AsyncTask<String, Void, String> mTask;
	private ProgressDialog pdSavingAndSubmitting;
	AlertDialog dialog;

	int randomPosition = 0;
	/**
	 * Gives a value from 1 to 1000, used to tell camera captures apart.
	 */
	int cameraRandomPosition = (int)(Math.random()*1000+1);
	cls_format format = new cls_format();

	private myAttachementAdapter adAttachment = new myAttachementAdapter(listPaymentImageCapture);
	String strPaymentTypeCamera = "";
	String strPaymentImgInd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_main_ar_collection_payment);

		Intent intent = getIntent();

		// The image folder is created only when it is missing; mkdir() creates a single level, so
		// the parent folder has to exist already.
		File file = new File(cls_variable.TXN_PAYMENT_IMAGE_LOCATION);
		if (!file.isDirectory()) {
			file.mkdir();
		}

		bundle = intent.getExtras();

        // strSelectCust has to be set before init() runs, because "ar_customer" is only taken over
        // when a collection number is passed in.
        if (bundle != null) {
			strNoOfPartial = cls_Utils.CheckNull(bundle.getString("partial_payment"));
            if (bundle.getString("collectionno") != null) {
                strSelectCust = bundle.getString("ar_customer");
            }
        }
		init();
		if (bundle != null) {
			if (bundle.getString("collectionno") != null) {

				isKIV = true;
				final TextView lbCollectionNo = (TextView) findViewById(R.id.lbCollectionNo);
				lbCollectionNo.setText(bundle.getString("title") + " (" + NewArCollection.strSelectedCompanyCode
						+ ")");
				// actvPayer is split on " - " and split[0] is stored as ar_payer. This runs before
				// actvPayer is filled from cust_code further down, so the value comes from
				// whatever init() left in the field.
				String[] split = actvPayer.getText().toString().split(" - ");
				ContentValues cv = new ContentValues();
				cv.put("datetime", bundle.getString("collectionno"));
				cv.put("txn_no", bundle.getString("title"));
				cv.put("ar_payer", split[0]);
				// The totals are read back from the on-screen labels with thousands separators
				// removed, e.g. "1,250.50" becomes "1250.50", so they can be stored and parsed as
				// numbers.
				cv.put("ar_ttl_payment", strPaymentCollection.getText()
						.toString().replace(",", ""));
				cv.put("ar_ttl_collection", strTotalCollection2.getText()
						.toString().replace(",", ""));
				cv.put("ar_balance",
						strBalance.getText().toString().replace(",", ""));
				// Double.valueOf throws NumberFormatException if the label is empty or holds
				// anything other than a plain number once commas are stripped.
				dblCollectAmount = Double.valueOf(strTotalCollection2.getText()
						.toString().replace(",", ""));

				// A failed header insert is only logged; the screen goes on loading the payer as
				// if the insert had worked.
				try {
					EchoPlusApp.getDBInstance().insert(TBL_TXN_AR_PAYMENT_HDR,
							cv);
				} catch (Exception e) {
					Log.e(TBL_TXN_AR_PAYMENT_HDR, e.toString());
				}

				String cust_code = EchoPlusApp.getInstance().getARDB()
						.getArPayer(bundle.getString("collectionno"));

				if (bundle.getString("ar_payer") != null) {
					// An "ar_payer" extra overrides the payer read from the database; only the
					// code before the first " - " is kept, the same "code - name" format that
					// actvPayer is set to below.
					cust_code = bundle.getString("ar_payer").split(" - ")[0];
				}

				// The single & evaluates both sides, so a null cust_code reaches equals() and
				// throws a NullPointerException; with && a null code would skip this block
				// instead.
				if ((cust_code != null & !cust_code.equals(""))) {
					actvPayer.setText(cust_code + " - "
							+ EchoPlusApp.getInstance().getCustomerDB()
							.getARCustomerName(cust_code));
					actvgotSelected = true;

					/* spinner */
					Boolean same = false;
					// The spinner adapter is rebuilt in both branches so that spinner_item2 holds
					// the payer text at most once, and the spinner ends up selecting the entry
					// equal to actvPayer's text.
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
			if (bundle.getString("title2") != null) {

				final TextView lbCollectionNo = (TextView) findViewById(R.id.lbCollectionNo);
				dlLeftSide.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);   //to disable sliding of the layout
				actvPayer.setEnabled(false);
				actvPayer.setTextColor(Color.parseColor("#000000"));
				btnConfirm.setVisibility(View.GONE);
				lbStep3.setText("");
				strPaymentCollection.setText("0.00");
				// Temporary data is cleared before the daily review for "title2" is loaded, so
				// that rows from an earlier session do not mix with the reviewed collection.
				EchoPlusApp.getInstance().getARDB().clearTempData();
				EchoPlusApp
						.getInstance()
						.getARDB()
						.getDailyDataReview(bundle.getString("title2"));

				// The company code is replaced with the one saved for this collection before it is
				// shown in the title label.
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

				getCollectionSummary();

				listPayment = queryTempPayment();

				lvPaymentDetail.setAdapter(new paymentAdapter(listPayment));
				ListAdapter listAdapter = lvPaymentDetail.getAdapter();
				// If there is no adapter, onCreate returns early, which skips the balance popup,
				// the follow-up and image loading, and the payment-method default below.
				if (listAdapter == null) {
					return;
				}
				// A ListView placed inside a scrolling parent only shows one row unless its height
				// is fixed. This sums each row's measured height plus the dividers between rows,
				// for example 3 rows of 40px with 1px dividers give 120 + 2 = 122px.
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
					final ImageView popup = (ImageView) findViewById(R.id.imgPopup);
					popup.setVisibility(View.VISIBLE);
					popup.setOnClickListener(this);
				}

				/* load data for saved payment's follow up */
				EchoPlusApp.getInstance().getARDB()
						.loadFollowUpDataFromDailyCollection(bundle.getString("title2"));

				EchoPlusApp.getInstance().getARDB().loadTxnPaymentImages(bundle.getString("title2"));
				// listPaymentImageCapture is given a new list here, but adAttachment was built
				// with the earlier list, so the adapter does not see this new list unless it is
				// given it again.
				listPaymentImageCapture = EchoPlusApp.getInstance().getARDB().getPaymentImage();


			}

		}
		/* default the payment method to bank when more than two methods are offered */
		try{
			// Only when the payment-method spinner offers more than two entries is the selection
			// moved to the bank method; with two or fewer the adapter's default first entry stays
			// selected.
			if (spnPaymentMethod.getAdapter().getCount() > 2){

				int x = 0;

				// Walks listPaymentMethod until an entry's "reasoncode" equals the bank code
				// 10022. If no entry matches, get(x) runs past the end and throws, which the catch
				// below logs, leaving the spinner on its default entry. The index found is reused
				// as the spinner position, so this relies on listPaymentMethod and the spinner
				// adapter holding the same entries in the same order.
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

}
