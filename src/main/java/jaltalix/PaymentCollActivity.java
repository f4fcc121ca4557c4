/*
 * Runs a payment collection screen for one customer visit. It holds the customer, contact, visit
 * and transaction header values and the lists of payment lines, open invoices and banks. A
 * PaymentCollectionFragment in the main frame shows these values and reads or changes them through
 * the IPaymentCollCallbackListener methods. A right-hand drawer builds one payment line at a time,
 * appends it to the shared payment list, then asks the fragment to refresh and recalculate. Saving
 * checks the customer, the payment list and the unpaid balance, asks for a final or KIV status,
 * builds a header row and passes the header, payments and invoices to PaymentCollDBHelper.
 */
package jaltalix;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;

import obvitia.cls_format;

import datastructure.ContactItem;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import revamp.EPActivityBase;

import dalravel.CustomerInvoiceHistDetailFragment;

import torsalio.ISelectCustomerListener;
import torsalio.cls_menu_new;

import torsarel.ObjectClass;

/**
 * Serves as both the customer-selection listener and the fragment's callback target. The activity
 * therefore owns all transaction state, and the fragment works on the references that the onGet
 * methods hand out.
 */
public class PaymentCollActivity extends EPActivityBase implements ISelectCustomerListener, IPaymentCollCallbackListener {

	private static String TAG = "PaymentCollActivity";

	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;

    /**
     * Choices for the cheque type spinner in the drawer; the selected string is stored on cheque
     * payment lines as their cheque type.
     */
    private String[] items = new String[] { "Local", "Non-Local" };

	

	/**
	 * Read and set only by MyTabsListener: it is false until the first tab selection has placed
	 * its fragment, and after that any tab selection asks to exit instead.
	 */
	private boolean initPage=false;
    public String strCustCode = "";
	private String strCustName ="";
	private String strVisitID = "";
	private String strContCode = "";
	private String strContName = "";
	private String strSalesrepCode;
	/**
	 * "N" generates a new transaction number and loads open invoices. "E" blocks customer changes
	 * and reports RESULT_OK after an update. Any value other than "N" follows the load-and-update
	 * path.
	 */
	private String strMode = "";
	/**
	 * An empty status or "K" counts as still open: back and Up ask before leaving and the remarks
	 * save button stays visible. Any other status hides that button and lets the screen close at
	 * once.
	 */
	private String strTxnStatus = "";
	private String strTxnNo;
    /**
     * Built in onCreate for a new transaction or read from the stored header, then written
     * unchanged into the header row on save.
     */
    private String receiptNo = "";
    private String remarks = "";
	/**
	 * Header totals kept as text. The fragment sets them through onSetCollHeaderVariable, and
	 * saveColl copies ttlPd and ttlUnapply into the header. ttlUnpaid is read only by the balance
	 * check, so while it is still empty that check cannot parse it and saving is blocked.
	 */
	private String ttlPd = "";
	private String ttlUnapply = "";
	private String ttlUnpaid = "";
	
	/**
	 * A back date of two or more characters replaces both date-in and date-out in the saved
	 * header; saveColl turns null into an empty string before that test.
	 */
	private String strBackDate;

    /**
     * Set when a customer is chosen and carried through saved state; the header row takes its
     * sales area from cls_variable.getSalesAreaCodeSetupTable instead.
     */
    public String strSalesAreaCode;

    // data structure
    private ArrayList<PaymentItem> addedPaymentItemList = new ArrayList<PaymentItem>();
    /**
     * The fragment receives these same list instances from the onGet methods, so entries it
     * changes are what saveColl stores. When a load replaces a list with a new instance, the
     * fragment must be told to refresh before it sees the new contents.
     */
    private ArrayList<InvoiceItem> openItemList = new ArrayList<InvoiceItem>();
    private List<ObjectClass> bankList = new ArrayList<ObjectClass>();

    private FrameLayout mainContent;

    // Payment Collection data tables
    private cls_datatable dtPayCollHdr = new cls_datatable();
    /**
     * saveColl fills only dtPayCollHdr. The detail and open-item tables get just their column
     * layout in setupDatatables, while payment lines and invoices go to the save helpers as lists.
     */
    private cls_datatable dtPayCollDtl = new cls_datatable();
    private cls_datatable dtSelectedOpenItem = new cls_datatable();
    
    // full day on device
    private Calendar calDateIn;

    /**
     * The single PaymentCollectionFragment shown in the main frame under the tag "payment". Every
     * list or header change made here is pushed to it through its onUpdate methods.
     */
    private PaymentCollectionFragment paymentCollFragment;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.payment_coll_main_layout);

        Log.d(TAG, "onCreate Start");

        mainContent = (FrameLayout) findViewById(R.id.payment_main_content);
        drawerLayout = (DrawerLayout) findViewById(R.id.payment_drawer_layout);

        // Drawer toggle tied to the action bar. The empty onDrawerSlide override replaces the
        // toggle's own slide handling, so drawer movement triggers nothing extra.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.add, R.string.add_chat_desc)
		{
            private View mainContent;

			/**
			 * Called when a drawer's position changes.
			 *
			 * @param drawerView
			 *            The child view that was moved
			 * @param slideOffset
			 *            The new offset of this drawer within its range, from 0-1
			 */
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}
		};
		drawerLayout.setDrawerListener(drawerToggle);

		// Keeps the soft keyboard hidden when the screen opens and pans the window, instead of
		// resizing it, when the keyboard appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		Bundle myBundle = getIntent().getExtras();
		// Launch extras. Without a bundle the fields keep their empty defaults; with a bundle, any
		// key it lacks sets its field to null.
		if (myBundle != null)
		{
			strCustCode = myBundle.getString("cust_code");
			strCustName = myBundle.getString("cust_name");
			strContCode = myBundle.getString("cont_code");
			strContName = myBundle.getString("cont_name");
			strVisitID = myBundle.getString("VISIT_ID");
			strTxnStatus = myBundle.getString("txn_status");
			strBackDate = myBundle.getString("back_date");
			strTxnNo = myBundle.getString("TXN_NO");
			strMode = myBundle.getString("mode");
		}

		ActionBar bar = getActionBar();
		// Up navigation is handled by the home case in onOptionsItemSelected.
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
       
        // Full day on device
        calDateIn=Calendar.getInstance();

        // Init Fragments
        if (savedInstanceState == null) {
            // Only a fresh start builds a new fragment with the launch values as arguments. After
            // recreation the framework has already restored the fragment, and the tag lookup below
            // picks it up.
            paymentCollFragment = new PaymentCollectionFragment();

            // Create the bundle
            Bundle data = new Bundle();
            data.putString("txn_status", strTxnStatus);
            data.putString("cust_code", strCustCode);
            data.putString("cust_name", strCustName);
            data.putString("cont_code", strContCode);
            data.putString("cont_name", strContName);

            paymentCollFragment.setArguments(data);
        }

        FragmentManager fragManager = getFragmentManager();
        FragmentTransaction ft = fragManager.beginTransaction();

        // Reuses a fragment already registered under "payment", so a recreated activity does not
        // stack a second copy in the same frame.
        if (fragManager.findFragmentByTag("payment") != null) {
            paymentCollFragment = (PaymentCollectionFragment) fragManager.findFragmentByTag("payment");
        }

        if(!paymentCollFragment.isAdded()){
            ft.add(R.id.payment_main_content, paymentCollFragment, "payment");
            ft.commit();
        }

        // Open Right Drawer by this Add Payment Button
        ImageView addPaymentSideBtn = (ImageView) findViewById(R.id.add_payment_side);
        // The side button is the only shown way to open the right drawer that holds the payment
        // entry form.
        addPaymentSideBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        // The column layouts must exist before saveColl fills a header row using these names.
        setupDatatables();

        if(savedInstanceState == null)
        {
            // matches with the pattern "N" succeeds only when the mode is exactly "N". A recreated
            // activity skips this block and keeps the number restored in onRestoreInstanceState.
            if (strMode.matches("N"))
            {
                strTxnNo = cls_gen_txn_no.GenTxnNo("PColl");
                // The receipt number is the salesman code followed by the last six characters of
                // the transaction number. For example, salesman "S01" and a number ending in
                // "000123" give "S01000123". The transaction number needs at least six characters.
                receiptNo = cls_variable.getSalesmanCode() + strTxnNo.substring(strTxnNo.length() - 6, strTxnNo.length());
                // Invoices load here only when the launch supplied a customer. Otherwise they load
                // later, when onNotifyVisitInfoUpdated reports the chosen visit.
                if (strCustCode != null && !"".equals(strCustCode)) {
                    loadInvoiceList();
                }
            }
            else
            {
                // load existing payment collection
                loadPaymentHdr(strTxnNo);
                loadPaymentDtl(strTxnNo);
                // Runs after loadPaymentHdr, so strCustCode is the customer stored with the
                // transaction rather than the launch value.
                loadInvNominate(strTxnNo, strCustCode);
            }
        }

        // Bank code lookup
        try
        {
            // Loaded before initRightDrawer because the bank spinner's adapter uses whichever list
            // bankList refers to at that moment. On failure the empty initial list stays and the
            // error is shown.
            bankList = PaymentCollDBHelper.retrieveBankCode();
        }
        catch(Exception e)
        {
            cls_dialog.Err(this, e.toString());
        }

        // init Right Navigation Drawer
        initRightDrawer();
	}

    /**
     * Declares the column names of the three tables. saveColl's dr.set calls rely on the header
     * names here, so a renamed column must be changed in both places.
     */
    private void setupDatatables(){
        // payment_collection (Payment Coll Header Table)
        dtPayCollHdr.addAllColumns(new String[]{
                "txn_no", "txn_status", "cust_code", "cont_code", "cont_name",
                "sales_area_code", "salesrep_code", "visit_id", "txn_date_in", "txn_date_out", "act_txn_date",
                "ttl_cash", "ttl_cheq", "ttl_post_dated", "ttl_ctl_pymt", "ttl_deduction", "ttl_overpaid",
                "ttl_unapply", "ttl_coll_amt", "ttl_gain_lost",
                "remarks", "print_no", "signature", "receipt_no", "deposit_bank",
                "print_deposit", "bank_in_flag", "txn_timestamp", "err_date"
        });

        // payment_coll_detail (Payment Coll Detail Table)
        dtPayCollDtl.addAllColumns(new String[]{
                "pay_type", "cheq_no", "amt", "cheque_date", "bank_code", "loc_ind","remarks"
        });

        // selected_open_inv (Selected Open Item Detail Table)
        dtSelectedOpenItem.addAllColumns(new String[]{
                "doc_no", "doc_date", "doc_type", "doc_amt", "due_date", "doc_bal", "pay_amt", "pay_mode", "disc_amt", "remarks"
        });
    }

    /**
     * Copies the stored header of one transaction into the activity fields. If the cursor returns
     * several rows the last one wins, and with no rows the fields keep their previous values. The
     * back date is cleared, so an edited transaction saves with date-in from calDateIn and
     * date-out from the save time. Any exception is shown in a dialog and stops further reading.
     */
    private void loadPaymentHdr(String strTxnNo){
        try
        {
            Cursor csr = PaymentCollDBHelper.retrievePaymentHeader(strTxnNo);
            csr.moveToFirst();

            while (!csr.isAfterLast())
            {
                strSalesrepCode = csr.getString(csr.getColumnIndex("salesrep_code"));
                strCustCode = csr.getString(csr.getColumnIndex("cust_code"));
                strContCode = csr.getString(csr.getColumnIndex("cont_code"));
                strContName = csr.getString(csr.getColumnIndex("cont_name"));
                strVisitID = csr.getString(csr.getColumnIndex("visit_id"));
                strTxnStatus = csr.getString(csr.getColumnIndex("txn_status"));
                strBackDate = "";

                // read variable from db
                ttlPd = csr.getString(csr.getColumnIndex("ttl_coll_amt"));
                ttlUnapply = csr.getString(csr.getColumnIndex("ttl_unapply"));
                remarks = csr.getString(csr.getColumnIndex("remarks"));
                receiptNo = csr.getString(csr.getColumnIndex("receipt_no"));

                csr.moveToNext();
            }

            csr.close();
        }
        catch (Exception e)
        {
            cls_dialog.Err(PaymentCollActivity.this, "loadPaymentHdr:" + e.getMessage());
        }
    }

    private void loadPaymentDtl(String strTxnNo){
        try {
            // Replaces the payment list instance. On failure the field keeps the empty list it was
            // created with.
            addedPaymentItemList = PaymentCollDBHelper.retrievePaymentDtl(strTxnNo);
        } catch (Exception e) {
            cls_dialog.Err(PaymentCollActivity.this, "loadPaymentDtl:" + e.getMessage());
        }
    }

    private void loadInvNominate(String strTxnNo, String strCustCode){
        try {
            // Replaces the invoice list with the invoices nominated for this transaction and
            // customer. On failure the empty initial list stays.
            openItemList = PaymentCollDBHelper.retrieveNominateInv(strTxnNo, strCustCode);
        } catch (Exception e) {
            cls_dialog.Err(PaymentCollActivity.this, "loadInvNominate:" + e.getMessage());
        }
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Shows the customer name as the title of the customer item once a name is known. The GPS
		// item is shown only for new transactions, and the last-visit item for any transaction
		// with a customer. Without a name the menu keeps its layout defaults;
		// invalidateOptionsMenu calls rebuild it.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.txn_so_menu_tab1, menu);
		if (strCustName != null && !strCustName.isEmpty()) {
			menu.findItem(R.id.frm_mnu_customer).setTitle(strCustName.trim());
			if(strMode.equals("N"))
                menu.findItem(R.id.gps_location).setVisible(true);
			menu.findItem(R.id.last_visit_history).setVisible(true);
		}

		return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:

                // Checks run in order. A visible invoice-history detail is popped first, then an
                // open drawer on either side is closed. Next, an open or KIV transaction asks
                // before leaving, and only a transaction with any other status finishes at once.
                if (getFragmentManager().findFragmentByTag("INV_HIST_DTL") != null && getFragmentManager().findFragmentByTag("INV_HIST_DTL").isVisible()) {
                    getFragmentManager().popBackStack();
                } else if (drawerLayout.isDrawerOpen(Gravity.START) || drawerLayout.isDrawerOpen(Gravity.END))
                {
                    drawerLayout.closeDrawers();
                } else if (strTxnStatus.equals("K") || strTxnStatus.equals("")) {
                    showExitConfirmDialogBox();
                } else {
                    finish();
                }
                break;
            case R.id.gps_location:
                cls_menu_new.getClsModules().showGPSLocationDialog(this, strVisitID);
                // Returns the base class result instead of true after showing the dialog.
                return super.onOptionsItemSelected(item);
            case R.id.last_visit_history:
                cls_menu_new.getClsModules().showLastHistoryInfo(this, strCustCode);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back follows the same order as Up, except that open drawers are not checked here. For an
        // empty or "K" status the event never reaches super, so the activity stays open until the
        // dialog's answer.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getFragmentManager().findFragmentByTag("INV_HIST_DTL") != null && getFragmentManager().findFragmentByTag("INV_HIST_DTL").isVisible()) {
                return super.onKeyDown(keyCode, event);
            } else if (strTxnStatus.equals("K") || strTxnStatus.equals("")) {
                showExitConfirmDialogBox();
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }

        // Keys other than back return false without reaching super.
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        // These values come back in onRestoreInstanceState. The lists are stored as parcelable
        // array lists, which requires PaymentItem and InvoiceItem to be Parcelable.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("cust_code", strCustCode);
        savedInstanceState.putString("cust_name", strCustName);
        savedInstanceState.putString("cont_code", strContCode);
        savedInstanceState.putString("cont_name", strContName);
        savedInstanceState.putString("visit_id", strVisitID);
        savedInstanceState.putString("txn_status", strTxnStatus);
        savedInstanceState.putString("mode",strMode);
        savedInstanceState.putString("txn_no", strTxnNo);
        savedInstanceState.putString("sales_area_code", strSalesAreaCode);
        savedInstanceState.putString("receipt_no", receiptNo);
        savedInstanceState.putString("remarks", remarks);
        savedInstanceState.putString("back_date", strBackDate);
        savedInstanceState.putString("ttl_pd", ttlPd);
        savedInstanceState.putString("ttl_unapply", ttlUnapply);
        savedInstanceState.putString("ttl_unpaid", ttlUnpaid);

        savedInstanceState.putParcelableArrayList("openItemlist", openItemList);
        savedInstanceState.putParcelableArrayList("paymentList", addedPaymentItemList);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){

        // Runs after onCreate, which on recreation skipped both number generation and loading.
        // These values replace the extras onCreate read, and then the fragment is refreshed with
        // the restored lists and customer.
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null){
            strCustCode = savedInstanceState.getString("cust_code");
            strCustName = savedInstanceState.getString("cust_name");
            strContCode = savedInstanceState.getString("cont_code");
            strContName = savedInstanceState.getString("cont_name");
            strVisitID = savedInstanceState.getString("visit_id");
            strTxnStatus = savedInstanceState.getString("txn_status");
            strMode = savedInstanceState.getString("mode");
            strTxnNo = savedInstanceState.getString("txn_no");
            strSalesAreaCode = savedInstanceState.getString("sales_area_code");
            receiptNo = savedInstanceState.getString("receipt_no");
            remarks = savedInstanceState.getString("remarks");
            strBackDate = savedInstanceState.getString("back_date");
            ttlPd = savedInstanceState.getString("ttl_pd");
            ttlUnapply = savedInstanceState.getString("ttl_unapply");
            ttlUnpaid = savedInstanceState.getString("ttl_unpaid");

            openItemList = savedInstanceState.getParcelableArrayList("openItemlist");
            addedPaymentItemList = savedInstanceState.getParcelableArrayList("paymentList");
            
            paymentCollFragment.onUpdateOpenItemList();
            paymentCollFragment.onUpdateCustomerName(strCustCode, strCustName, strContCode, strContName);
            paymentCollFragment.onUpdatePaymentList();
            
            // Rebuilds the menu so its title matches the restored customer.
            invalidateOptionsMenu();
        }
    }

	/**
	 * Reloads open invoices for the current customer. The old list is cleared before the field
	 * points at the new result, so anything still holding the old instance sees it empty until
	 * onUpdateOpenItemList makes the fragment fetch the new one. If the query throws, the field
	 * keeps the now cleared old list.
	 */
	private void loadInvoiceList() {
        //get data from table
	    try {
            openItemList.clear();
            openItemList = PaymentCollDBHelper.getOpenItemList(strCustCode);

            paymentCollFragment.onUpdateOpenItemList();
        } catch (Exception e) {
	        cls_dialog.Err(PaymentCollActivity.this, "loadInvoiceList error:" + e.toString());
        }
    }

    /**
     * Wires the payment entry drawer: three spinners for payment type, cheque type and bank, a
     * type listener that switches which field groups are visible, a date picker for the cheque
     * date, and the add button that turns the form into a PaymentItem.
     */
    private void initRightDrawer() {

       Spinner  paymentTypeSpinner;
       Spinner paymentModeSpinner;
        Spinner bankCodeSpinner;

        try {

             paymentTypeSpinner = (Spinner) findViewById(R.id.payment_type);
            // The type spinner lists every PaymentType value in declaration order, so a newly
            // added constant appears here and falls into the card branch of the listener below.
            ArrayAdapter<PaymentItem.PaymentType> adapter = new ArrayAdapter<PaymentItem.PaymentType>(this,
                    android.R.layout.simple_spinner_item, PaymentItem.PaymentType.values());
            adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            paymentTypeSpinner.setAdapter(adapter);

             paymentModeSpinner = (Spinner) findViewById(R.id.cheque_type);
            ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
            modeAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            paymentModeSpinner.setAdapter(modeAdapter);

             bankCodeSpinner = (Spinner) findViewById(R.id.bank_code);
            // Bank entries are ObjectClass values; the add button reads getValue of the selected
            // one as the bank code.
            ArrayAdapter<ObjectClass> bankAdapter = new ArrayAdapter<ObjectClass>(this, android.R.layout.simple_spinner_item, bankList);
            bankAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            bankCodeSpinner.setAdapter(bankAdapter);

            paymentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {

                    LinearLayout chequeTypeLL = (LinearLayout) findViewById(R.id.cheque_type_layout);
                    LinearLayout bankCodeLL = (LinearLayout) findViewById(R.id.bank_code_layout);
                    LinearLayout chequeNoLL = (LinearLayout) findViewById(R.id.cheque_no_layout);
                    LinearLayout chequeDateLL = (LinearLayout) findViewById(R.id.cheque_date_layout);

                    LinearLayout ccHolderName = (LinearLayout) findViewById(R.id.credit_card_name_layout);
                    LinearLayout ccNumber = (LinearLayout) findViewById(R.id.credit_card_number_layout);
                    LinearLayout ccType = (LinearLayout) findViewById(R.id.credit_card_type_layout);
                    LinearLayout ccSecNo = (LinearLayout) findViewById(R.id.security_code_layout);

                    // CHEQUE shows the cheque fields and hides the card fields. CASH hides both
                    // groups. Every other type shows the card fields and hides the cheque fields.
                    if (arg0.getAdapter().getItem(arg2).equals(PaymentItem.PaymentType.CHEQUE)) {
                        chequeTypeLL.setVisibility(View.VISIBLE);
                        bankCodeLL.setVisibility(View.VISIBLE);
                        chequeNoLL.setVisibility(View.VISIBLE);
                        chequeDateLL.setVisibility(View.VISIBLE);

                        ccHolderName.setVisibility(View.GONE);
                        ccNumber.setVisibility(View.GONE);
                        ccType.setVisibility(View.GONE);
                        ccSecNo.setVisibility(View.GONE);
                    } else if (arg0.getAdapter().getItem(arg2).equals(PaymentItem.PaymentType.CASH)) {
                        chequeTypeLL.setVisibility(View.GONE);
                        bankCodeLL.setVisibility(View.GONE);
                        chequeNoLL.setVisibility(View.GONE);
                        chequeDateLL.setVisibility(View.GONE);

                        ccHolderName.setVisibility(View.GONE);
                        ccNumber.setVisibility(View.GONE);
                        ccType.setVisibility(View.GONE);
                        ccSecNo.setVisibility(View.GONE);
                    } else {
                        // show credit card info layout
                        ccHolderName.setVisibility(View.VISIBLE);
                        ccNumber.setVisibility(View.VISIBLE);
                        ccType.setVisibility(View.VISIBLE);
                        ccSecNo.setVisibility(View.VISIBLE);

                        // hide cheque info layout
                        chequeTypeLL.setVisibility(View.GONE);
                        bankCodeLL.setVisibility(View.GONE);
                        chequeNoLL.setVisibility(View.GONE);
                        chequeDateLL.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            final EditText chequeDate = (EditText) findViewById(R.id.cheque_date);
            chequeDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    DatePickerDialog.OnDateSetListener dateListenerDialog = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // set cheque date
                            Calendar c = Calendar.getInstance();
                            // Starts from the current moment and replaces only the date, so the
                            // time of day stays current. Choosing today therefore does not count
                            // as later than now, while choosing tomorrow does and triggers the
                            // notice below.
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, monthOfYear);
                            c.set(Calendar.DATE, dayOfMonth);

                            String date = cls_format.formatShortDate(c);
                            chequeDate.setText(date);

                            // The notice only informs; a post-dated cheque is still accepted and
                            // stored like any other.
                            if (c.getTimeInMillis() > System.currentTimeMillis()) {
                                String message = "Post Dated Cheque date = " + date;
                                AlertDialog alertDialog = new AlertDialog.Builder(PaymentCollActivity.this, AlertDialog.THEME_HOLO_DARK).setTitle("Information").setMessage(message).setPositiveButton("OK", null).create();
                                alertDialog.show();
                            }
                        }
                    };

                    Calendar c = Calendar.getInstance();
                    // The picker always opens on today rather than on the date already in the
                    // field.
                    new DatePickerDialog(PaymentCollActivity.this, dateListenerDialog, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                }
            });

            final EditText chequeNo = (EditText) findViewById(R.id.cheque_no);

            Button addPaymentBtn = (Button) findViewById(R.id.add_payment);
            View.OnClickListener addPaymentListener;
            addPaymentListener = new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Reads the current form state. The spinner locals are captured by this
                    // listener, so they must stay unassigned after setup.
                    PaymentItem.PaymentType type = (PaymentItem.PaymentType) paymentTypeSpinner.getSelectedItem();
                    ObjectClass bankCode = (ObjectClass) bankCodeSpinner.getSelectedItem();
                    String chequeType = (String) paymentModeSpinner.getSelectedItem();
                    EditText amt = (EditText) findViewById(R.id.ttl_amt);
                    String date = chequeDate.getEditableText().toString();

                    PaymentItem item = new PaymentItem(type);

                    if (type == PaymentItem.PaymentType.CHEQUE) {
                        // The date field holds the mnu_reminder_memo_date placeholder text until a
                        // date is picked, so matching it means no date was set. Cheque lines also
                        // need a bank with a non-empty value, while cash and card lines skip both
                        // checks.
                        if (getString(R.string.mnu_reminder_memo_date).equals(date)) {
                            cls_dialog.Err(PaymentCollActivity.this, "Please set date.");
                            return;
                        } else if (bankCode == null || "".equals(bankCode.getValue())) {
                            cls_dialog.Err(PaymentCollActivity.this, "Please select bank code.");
                            return;
                        }
                    }

                    String strAmt;
                    double dbAmt;
                    // A blank amount leaves the line without an amount. Any other text is parsed
                    // as a double and stored as cls_format.formatCurrency text.
                    if (amt != null && !"".equals(amt.getEditableText().toString())) {
                        try {
                            dbAmt = Double.parseDouble((amt.getEditableText().toString()));
                        } catch (NumberFormatException e) {
                            cls_dialog.Err(PaymentCollActivity.this, "Please enter a valid amount.");
                            return;
                        }
                        strAmt = cls_format.formatCurrency(dbAmt);
                        item.setAmount(strAmt);// CHEQUE and CASH
                    }

                    // Cheque-only fields. The cheque number is copied as typed, with no emptiness
                    // check.
                    if (type == PaymentItem.PaymentType.CHEQUE) {
                        item.setBankCode(bankCode.getValue()); // CHEQUE Only
                        item.setChequeNo(chequeNo.getEditableText().toString()); // CHEQUE
                        // Only
                        item.setChequeType(chequeType); // CHEQUE Only
                        item.setDate(chequeDate.getEditableText().toString()); // CHEQUE
                        // Only
                    }

                    // Appends the line to the shared list and resets amount, cheque number and
                    // date placeholder for the next line. It then asks the fragment to redraw the
                    // list and recompute totals; the drawer stays open.
                    addedPaymentItemList.add(item);
                    amt.setText(""); // clear amt

                    chequeNo.setText("");
                    chequeDate.setText(R.string.mnu_reminder_memo_date);

                    paymentCollFragment.onUpdatePaymentList();
                    paymentCollFragment.calculatePayment();
                }

            };
            addPaymentBtn.setOnClickListener(addPaymentListener);

        } catch (Exception e) {
            cls_dialog.Err(PaymentCollActivity.this,
                    "initRightDrawer error: " + e.toString());
        }
    }

	/**
	 * Yes returns RESULT_CANCELED and closes without saving; Cancel only dismisses the dialog.
	 */
	@SuppressWarnings("deprecation")
	private void showExitConfirmDialogBox()
	{
		AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(this).setTitle(getString(R.string.cls_so_warning))
																		.setMessage(R.string.strConfirmExit)
																		.setPositiveButton(getString(R.string.cls_so_yes),
																		  				   new DialogInterface.OnClickListener()
																						   {
																							   @Override
																							   public void onClick(DialogInterface dialog, int whichButton)
																							   {
                                                                                                   setResult(RESULT_CANCELED);
																								   finish();
																							   }
																						   })
																		.setNegativeButton(getString(R.string.cls_so_cancel),
																						   new DialogInterface.OnClickListener()
																						   {
																							   @Override
																							   public void onClick(DialogInterface dialog, int whichButton)
																							   {
																								   // Do nothing
																							   }
																						   })
																		.create();
		exitConfirmDialogBox.show();
	}

	@SuppressWarnings("deprecation")
	private void showSaveConfirmDialogBox() {
		// Confirm saves with status "P", and KIV saves with "K", which the back, Up and remarks
		// checks still treat as open. Back dismisses without saving.
		AlertDialog saveConfirmDialogBox = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.cls_so_warning))
				.setMessage(R.string.strConfirmSave)
				.setPositiveButton(getString(R.string.cls_so_confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								saveColl("P");
							}
						})
				.setNeutralButton(getString(R.string.cls_so_kiv),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								saveColl("K");
							}
						})
				.setNegativeButton(getString(R.string.cls_so_back), null).create();
		saveConfirmDialogBox.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 with RESULT_OK closes this screen as well; every other code or result is
		// ignored.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;
		default:
			break;
		}
	}

    @Override
    public void onNotifyCustomerBtnClick() {
        // customer can only be chosen for an unsaved new transaction
        if (!cls_gen_txn_no.isTxnSaved) {
            if (!strMode.equals("E")) {
                cls_menu_new.getClsModules().promptSelectCustomerDialog(this, this, strVisitID, false);
            }
        }
    }

    /**
     * Edits the remarks in a dialog. Save copies the text into the remarks field only, which is
     * written to storage on the next saveColl; closing through the title discards the edit.
     */
    @Override
    public void onNotifyRemarkBtnClick() {
        // get Remarks
        final Dialog dialog = new Dialog(PaymentCollActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.frm_fact_remarks);
        final EditText etRemarks = (EditText) dialog.findViewById(R.id.etFactRemarks);

        etRemarks.setText(remarks);

        TextView tvClose = (TextView) dialog.findViewById(R.id.tvClose);
        tvClose.setText(R.string.txn_so_lbl_remarks);
        tvClose.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_close, 0);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button btnSave = (Button) dialog.findViewById(R.id.frm_txn_fact_save);

        // Save is hidden once the status is set and is not "K", so a finished transaction shows
        // its remarks read-only.
        if (!strTxnStatus.isEmpty() && !strTxnStatus.equals("K"))
            btnSave.setVisibility(View.GONE);
        else
            btnSave.setVisibility(View.VISIBLE);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText etRemarks = (EditText) dialog.findViewById(R.id.etFactRemarks);
                remarks = etRemarks.getText().toString();
                dialog.cancel();
            }
        });

        dialog.show();
    }

    @Override
    public void onNotifySaveBtnClick() {
        // Checks run in order: a customer is chosen, at least one payment line exists, and the
        // unpaid balance is not above zero. The status dialog appears only when all three pass.
        if (strCustCode != null && !strCustCode.isEmpty()) {
            if(addedPaymentItemList.size() == 0){
                cls_dialog.Warning(PaymentCollActivity.this, getString(R.string.coll_add_payment_warning));
                return;
            }
            if (getCurrentFocus() != null)
                getCurrentFocus().clearFocus();

            if(!checkAccountCreditDebitBalance()){
                cls_dialog.Warning(PaymentCollActivity.this, getString(R.string.coll_check_balance_warning));
                return;
            }

            showSaveConfirmDialogBox();
        } else {
            cls_dialog.Warning(PaymentCollActivity.this, getString(R.string.txn_mss_select_customer));
		}
    }

    /**
     * Passes when ttlUnpaid parses to zero or less, so "0.00" or "-5" allow saving while "15.50"
     * blocks it. Empty or non-numeric text reports the parse error and also blocks.
     */
    private boolean checkAccountCreditDebitBalance(){
        double balance;
        try{
            balance = Double.parseDouble(ttlUnpaid);
        }catch (NumberFormatException e){
            cls_dialog.Err(PaymentCollActivity.this, "checkAccountCreditDebitBalance:" + e.toString());
            return false;
        }
        return !(balance > 0);
    }

    /**
     * Stops at the first selected invoice; an empty list gives false.
     */
    private boolean hasSelectedOpenItem() {
        for (InvoiceItem invoiceItem : openItemList) {
            if (invoiceItem.isSelected()) {
                return true;
            }
        }
        return false;
    }

	/**
	 * Builds one header row from the activity fields and the given status. It then inserts in mode
	 * "N", or updates in any other mode, through PaymentCollDBHelper together with the payment and
	 * invoice lists. Success shows a message whose OK closes the screen; failure shows an error
	 * and leaves the screen open.
	 */
	private void saveColl(String strStatus)
	{
		// calDateOut is the moment of saving and supplies date-out and the actual transaction
		// date.
		final Calendar calDateOut = Calendar.getInstance();

		// set value for Header Table
		dtPayCollHdr = new cls_datatable();
		dtPayCollDtl = new cls_datatable();
		dtSelectedOpenItem = new cls_datatable();
		setupDatatables();
		cls_datatable.cls_datarow dr = dtPayCollHdr.newRow();
		dr.set("txn_no", strTxnNo);
		dr.set("txn_status",strStatus);
		dr.set("cust_code",strCustCode);
		dr.set("cont_code",strContCode);
		dr.set("cont_name",strContName);
        dr.set("sales_area_code",cls_variable.getSalesAreaCodeSetupTable());
        dr.set("salesrep_code",cls_variable.getSalesmanCode());
		dr.set("visit_id",strVisitID);

		if(strBackDate==null)
			strBackDate="";
			
		// A back date replaces both date-in and date-out, while act_txn_date always records the
		// real save time. Without a back date, date-in is when onCreate ran and date-out is now.
		if (strBackDate.length()>1){
			dr.set("txn_date_out",strBackDate);
			dr.set("txn_date_in",strBackDate);
			dr.set("act_txn_date",cls_format.formatLongDate(calDateOut));
		} else {
			dr.set("txn_date_out",cls_format.formatLongDate(calDateOut));
			dr.set("txn_date_in",cls_format.formatLongDate(calDateIn));
			dr.set("act_txn_date",cls_format.formatLongDate(calDateOut));
		}

		// TODO EXTRA: store post dated cheque total amount
		dr.set("ttl_post_dated", "0");

		double cash = 0.0;
		double cheque = 0.0;

		if(addedPaymentItemList.size() > 0) {
			// Sums cash and cheque lines separately, and card lines count toward neither. With
			// cash 50 and cheques 120 and 30, ttl_cash is "50.0" and ttl_cheq is "150.0", because
			// String.valueOf prints a double with a decimal point.
			for (PaymentItem item : addedPaymentItemList)
			{
				if (item.getPaymentType() == PaymentItem.PaymentType.CASH)
					cash += item.getAmountInDouble();
				else if (item.getPaymentType() == PaymentItem.PaymentType.CHEQUE)
					cheque += item.getAmountInDouble();
			}

            dr.set("ttl_cash", String.valueOf(cash));
            dr.set("ttl_cheq", String.valueOf(cheque));
		}else{
            dr.set("ttl_cash", "0");
            dr.set("ttl_cheq","0");
        }

        // Totals set by the fragment are stored as given; nothing is recalculated here.
        dr.set("ttl_coll_amt", ttlPd);
        dr.set("ttl_unapply", ttlUnapply);
        dr.set("remarks", remarks);
        dr.set("receipt_no", receiptNo);

        dr.set("ttl_ctl_pymt", "0");
        dr.set("ttl_deduction", "0");
        dr.set("ttl_overpaid", "0");
        dr.set("ttl_gain_lost", "0");

        dr.set("print_no", "0");
        dr.set("print_deposit", "0");

        // The row is appended to dtPayCollHdr, the table passed to both save helpers.
        dtPayCollHdr.add(dr);

        try {
			if (strMode.equals("N"))
            {
                String strStatusA = "", strPickingA = "";

                // Insert Mode for saving header, detail & selected open item
                if(PaymentCollDBHelper.savePaymentColl(dtPayCollHdr, addedPaymentItemList, openItemList))
                {
					// After an insert succeeds, the PColl counter advances so the next new
					// transaction gets a fresh number. The static isTxnSaved flag then blocks
					// further customer changes.
					cls_gen_txn_no.UpdateTxnNo("PColl");
					cls_gen_txn_no.isTxnSaved = true;
					strStatusA = getString(R.string.strTransactionHasBeenSave);
				
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Returns the launch intent with RESULT_OK before closing.
							Intent intent1 = getIntent();
							setResult(RESULT_OK, intent1);
							finish();
						}
					};

					AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(this).setTitle(
							getString(R.string.information)).setMessage(strStatusA)
							.setPositiveButton("OK", listener).create();
					exitConfirmDialogBox.show();
				} 
                else
                {
					strStatusA = getString(R.string.strRecordHasError);
					cls_dialog.Err(this, strPickingA + strStatusA);
				}
			} 
            else
            {
				// Edit Mode
				String strStatusA = "", strTransTypeA = "";

				// Update path: the same table and lists go to savePaymentCollEdit instead of the
				// insert helper.
				if(PaymentCollDBHelper.savePaymentCollEdit(dtPayCollHdr, addedPaymentItemList, openItemList))
                {
					strStatusA = getString(R.string.strTransactionHasBeenUpdate);

					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Only mode "E" reports RESULT_OK; any other mode reaching this path
							// closes without setting a result.
							if (strMode.matches("E")) {
								setResult(RESULT_OK);
							}
							finish();
						}
					};

					AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(this).setTitle(
							getString(R.string.information)).setMessage(strStatusA)
							.setPositiveButton("OK", listener).create();
					exitConfirmDialogBox.show();
				} 
                else
                {
					strStatusA = getString(R.string.strRecordHasError);
					cls_dialog.Err(this, strTransTypeA + strStatusA);
				}
			}

		} catch (Exception ex) {
			// An exception from either helper or the dialog setup shows its message, and the
			// screen stays open.
			cls_dialog.Err(this,ex.getMessage());
		}
	}

    @Override
    public void onNotifyContactSelected(ContactItem contactItem) {
        // Stores the chosen customer and contact untrimmed and rebuilds the menu so its title
        // shows the name. The fragment receives trimmed copies. This method does not load
        // invoices; onNotifyVisitInfoUpdated does.
        strCustCode = contactItem.getStrCustCode();
        strCustName = contactItem.getStrCustName();
        strContCode = contactItem.getStrContactCode();
        strContName = contactItem.getStrContactName();
        strSalesAreaCode = cls_variable.getSalesAreaCode();

        invalidateOptionsMenu();
        paymentCollFragment.onUpdateCustomerName(strCustCode.trim(), strCustName.trim(), strContCode.trim(), strContName.trim());
    }

    @Override
    public void onNotifyVisitInfoUpdated(String visitId, String visitType, String backDate) {
        // Keeps the visit and back date for the header, then reloads open invoices for the
        // customer currently set.
        strVisitID = visitId;
        strBackDate = backDate;
        loadInvoiceList();
    }

    @Override
    public void onNotifyOpenInvoiceHistPage(String docNo) {
        // Places the invoice-history detail over the payment fragment in the same frame. It is
        // tagged INV_HIST_DTL and added to the back stack, which is what Up and back look for
        // before leaving the screen.
        CustomerInvoiceHistDetailFragment detailFrag = new CustomerInvoiceHistDetailFragment();
        // Create the bundle
        Bundle data = new Bundle();
        data.putString("cust_code", strCustCode);
        data.putString("TXN_NO", docNo);
        detailFrag.setArguments(data);
        detailFrag.setRetainInstance(true);

        FragmentManager fragManager = getFragmentManager();
        FragmentTransaction ft = fragManager.beginTransaction();

        ft.add(R.id.payment_main_content, detailFrag, "INV_HIST_DTL");
        ft.addToBackStack(null);

        ft.commit();
    }

    @Override
    public ArrayList<PaymentItem> onGetPaymentItemList() {
        // Hands out the live list, so additions and removals made by the fragment are what
        // saveColl stores.
        return addedPaymentItemList;
    }

    @Override
    public ArrayList<InvoiceItem> onGetInvoiceList() {
        return openItemList;
    }

    @Override
    public List<ObjectClass> onGetBankList() {
        return bankList;
    }

    @Override
    public String onGetCollHeaderVariable(HeaderType type) {
        // TXN_NO, RECEIPT_NO, TOTAL_COLL, TOTAL_UNAPPLY and REMARKS can be read. Any other type,
        // including the unpaid total, gives an empty string.
        switch (type){
            case TXN_NO:
                return strTxnNo;
            case RECEIPT_NO:
                return receiptNo;
            case TOTAL_COLL:
                return ttlPd;
            case TOTAL_UNAPPLY:
                return ttlUnapply;
            case REMARKS:
                return remarks;

                default:
                    return "";
        }
    }

    @Override
    public void onSetCollHeaderVariable(HeaderType type, String value) {
        // Only the three totals can be written. Other types are ignored, so the transaction
        // number, receipt number and remarks cannot be changed this way.
        switch (type){
            case TOTAL_COLL:
                ttlPd = value;
                break;
            case TOTAL_UNAPPLY:
                ttlUnapply = value;
                break;
            // The unpaid total set here is the only input to checkAccountCreditDebitBalance.
            case TOTOL_UNPAID:
                ttlUnpaid = value;
                break;
            default:
                break;
        }
    }

	/**
	 * The first selection places this listener's fragment in the main frame and sets initPage.
	 * After that, any selection or reselection of a tab asks whether to exit.
	 */
	class MyTabsListener implements ActionBar.TabListener {
		public Fragment fragment;
		public String tag;

		public MyTabsListener(Fragment fragment, String str) {
			this.fragment = fragment;
			this.tag = str;
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			if (initPage == true) {
				showExitConfirmDialogBox();
			}
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			if (initPage == true) {
				showExitConfirmDialogBox();
			} else {
				initPage = true;
				ft.replace(R.id.payment_main_content, fragment, tag);
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}
}
