/*
 * Shows a per-customer table of outstanding receivables split into overdue, due and not-yet-due
 * amounts, with a total amount above the table. onCreateView builds the widgets, wires the search
 * box and shows a non-cancelable spinner dialog while loadCustomerTask reads every row from the AR
 * database off the UI thread; its onPostExecute binds the rows through OutStandingAdapterV2 and
 * dismisses the dialog. Picking a suggestion in the autocomplete box runs
 * loadCustomerByCustCodeTask for that customer code, and emptying the box reloads all customers.
 * The Filter button opens a dialog that searches customers by province, channel and customer
 * group, and tapping a result builds a single summary row for that customer on the UI thread and
 * shows it through OutStandingAdapter. Both background tasks write the shared fields
 * arcollectionlist and strOustandingAmount in doInBackground and read them back in onPostExecute.
 */
package elletix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import revamp.EPFragmentBase;

import torsarel.CustomSearchArrayAdapter;

/**
 * The fragment is its own click listener: init registers it on the new-collection, filter and
 * clear-search buttons, and onClick tells them apart by view id.
 */
public class OutstandingCollectionFragment extends EPFragmentBase implements
		OnClickListener {

	ImageButton btnNewCollection, btnClearSearch;
	/**
	 * Header labels whose texts init sets from string resources; the amount columns also get the
	 * currency code appended in parentheses.
	 */
	TextView tvTotalTargetCollection, lbOutstanding, lbCustomer, lbDue,
			lbNotYetDue, lbCustomer2, lbTotalCollection, lbTotalOutstanding,
			lbOverdue, lbTotalTargetCollection, lbOutstandingTitle, lbNo;
	/**
	 * Created once when the fragment object is built, so the "today" used in every due-status
	 * comparison is the date of that moment, not the date of each comparison.
	 */
	final Calendar calendar = Calendar.getInstance();
	AutoCompleteTextView actv;
	Button btnFilter;
	ListView lvPendingDraft;
	/**
	 * month is stored 1-based, since Calendar.MONTH counts from 0.
	 */
	int day, month, year;
	/**
	 * Rows built by getAllData, keyed by "customer", "totalcollection", "overdue", "due",
	 * "noyetdue" and "collection", with amounts held as formatted strings.
	 */
	private List<HashMap<Object, String>> listdata = new ArrayList<HashMap<Object, String>>();
	/**
	 * Shown in onCreateView and dismissed by the onPostExecute of either background task.
	 */
	private ProgressDialog pdLoading = null;
	private ProgressDialog pd = null;
	private Activity act;
	/**
	 * Read from the AR database when the fragment instance is created; init appends it to each
	 * amount label.
	 */
	String strCurrencyCode = EchoPlusApp.getInstance().getARDB().getCurrencyCode();
	cls_format format = new cls_format();
	String[] aryCustCode;
	AlertDialog dialog;
	/**
	 * Result of the last search in the filter dialog, bound to that dialog's list through
	 * listAdapter.
	 */
	List<HashMap<Object, String>> CustomerList;
	/**
	 * Written by getAllDataV2 on a background thread and read by the tasks' onPostExecute on the
	 * UI thread; rows use the keys "ar_customer", "ttl_outstanding", "over_due", "due" and
	 * "not_yet_due".
	 */
	ArrayList<HashMap<String, String>> arcollectionlist;
	/**
	 * Text placed in tvTotalTargetCollection after each background load.
	 */
	String strOustandingAmount = "";
	/**
	 * Due-status codes used by the switch statements. A due date before today gives case_Overdue,
	 * the same day gives case_Due, and a later date gives case_NoYetDue.
	 */
	public static final int case_Overdue = 1;
	public static final int case_Due = 2;
	public static final int case_NoYetDue = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the layout_* attributes of the layout's top element are not applied
		// against the container.
		View view = inflater.inflate(R.layout.frm_main_ar_oustanding,
				null);
		// init must run first, because searchFunction attaches listeners to actv, which init looks
		// up.
		init(view);
		searchFunction();
		// This local list, not the String[] field of the same name, feeds the suggestions. Each
		// entry is expected to read "CODE - NAME", which onItemClick splits to get the code.
		ArrayList<String> aryCustCode = EchoPlusApp.getInstance().getARDB().getSpinnerCustomerV2();
		// When the database returns null, no adapter is set and the box offers no suggestions.
		if (aryCustCode != null) {
			CustomSearchArrayAdapter adapterPrd = new CustomSearchArrayAdapter(
					getActivity().getApplicationContext(),
					R.layout.frm_action_search_list_ar_collection,
					R.id.frm_action_search_list_item_txt1, aryCustCode);
			actv.setAdapter(adapterPrd);
		}
		act = getActivity();
		// A previous dialog may still be showing when the view is rebuilt by the detach and attach
		// in onClick or onConfigurationChanged, so it is dismissed before its reference is
		// replaced.
		if (pdLoading != null && pdLoading.isShowing())
			pdLoading.dismiss();
		pdLoading = new ProgressDialog(act);
		pdLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdLoading.setTitle(getString(R.string.ar_outstandingcollection));
		pdLoading.setMessage(getString(R.string.ar_loadoustandingInv));
		pdLoading.setIndeterminate(true);
		// The user cannot back out of the dialog; it stays until a task's onPostExecute dismisses
		// it.
		pdLoading.setCancelable(false);
		pdLoading.show();
		// The database read runs off the UI thread; the list and total are bound in onPostExecute.
		new loadCustomerTask().execute();
		return view;
	}

	/**
	 * Looks up every view, sets localized label texts and registers listeners. It must run before
	 * anything touches actv, lvPendingDraft or tvTotalTargetCollection.
	 */
	public void init(View v) {
		lbOutstanding = (TextView) v.findViewById(R.id.lbOutstanding);
		lbOutstandingTitle = (TextView) v.findViewById(R.id.lbOutstandingTitle);
		lbCustomer = (TextView) v.findViewById(R.id.lbCustomer);
		lbTotalTargetCollection = (TextView) v.findViewById(R.id.lbTotalTargetCollection);
		lbNo = (TextView) v.findViewById(R.id.lbNo);
		lbCustomer2 = (TextView) v.findViewById(R.id.lbCustomer2);
		lbTotalOutstanding = (TextView) v.findViewById(R.id.lbTotalOutstanding);
		lbOverdue = (TextView) v.findViewById(R.id.lbOverdue);
		lbDue = (TextView) v.findViewById(R.id.lbDue);
		lbNotYetDue = (TextView) v.findViewById(R.id.lbNotYetDue);
		lbOutstanding.setText(getString(R.string.outstanding));
		lbOutstandingTitle.setText(getString(R.string.outstandingtitle));
		lbCustomer.setText(getString(R.string.customer));
		lbTotalTargetCollection.setText(getString(R.string.totaltargetcollection) + " (" + strCurrencyCode + ")");
		lbNo.setText(getString(R.string.no));
		lbCustomer2.setText(getString(R.string.customer));
		lbTotalOutstanding.setText(getString(R.string.totaloutstanding) + " (" + strCurrencyCode + ")");
		lbOverdue.setText(getString(R.string.overdue) + " (" + strCurrencyCode + ")");
		lbDue.setText(getString(R.string.due) + " (" + strCurrencyCode + ")");
		lbNotYetDue.setText(getString(R.string.noyetdue) + " (" + strCurrencyCode + ")");
		tvTotalTargetCollection = (TextView) v.findViewById(R.id.tvTotalTargetCollection);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		month = calendar.get(Calendar.MONTH) + 1;
		year = calendar.get(Calendar.YEAR);
		actv = (AutoCompleteTextView) v.findViewById(R.id.autocompletetextview01);
		// On focus the whole text is selected, so typing a new customer replaces the old one;
		// setSelectAllOnFocus makes later focus gains behave the same way.
		actv.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean focus) {
				if (focus) {
					actv.selectAll();
					actv.setSelectAllOnFocus(true);
				}
			}
		});
		lvPendingDraft = (ListView) v.findViewById(R.id.lvPendingDraft);
		btnNewCollection = (ImageButton) v.findViewById(R.id.btnNewCollection);
		btnNewCollection.setOnClickListener(this);
		btnFilter = (Button) v.findViewById(R.id.btnFilter);
		btnFilter.setText(getString(R.string.filter));
		btnFilter.setOnClickListener(this);
		btnClearSearch = (ImageButton) v.findViewById(R.id.btnClearSearch);
		btnClearSearch.setOnClickListener(this);
		((ImageButton) v.findViewById(R.id.btnCalendarSelection))
				.setVisibility(View.GONE);
	}

	/**
	 * Runs on loadCustomerTask's background thread. A ParseException is swallowed, and
	 * onPostExecute then shows whatever arcollectionlist and strOustandingAmount hold.
	 */
	public void loadCustomer() {
		try {
			getAllDataV2();
		} catch (ParseException e) {
		}
		// searchFunction is set up once per view in onCreateView, on the UI thread.
	}
	
	/**
	 * Background-thread counterpart of loadCustomer for one customer code, with the same silent
	 * handling of ParseException.
	 */
	public void loadCustomerByCustCode(String strCustCode) {
		try {
			getAllDataV2(strCustCode);
		} catch (ParseException e) {
		}
	}

	/**
	 * Groups outstanding items into one row per run of consecutive items with the same customer
	 * code, then sorts the rows by overdue amount. Items of a customer must be adjacent in the
	 * database result to end up in a single row.
	 */
	@SuppressWarnings("unused")
	public void getAllData() throws ParseException {
		String value;
		HashMap<Object, String> hashMap;
		// Starting sentinel so that the first item with a due date opens the first row.
		String strCurrentCstCode = "0";
		// totalAmount is the running sum for the current customer's row and totalamount is the
		// grand total over all rows; value_1 and value_2 hold the parsed sort keys.
		double ttlOverdue = 0.0, ttlDue = 0.0, ttlNoYetDue = 0, totalAmount = 0.0, totalamount = 0.0, value_1 = 0, value_2 = 0;
		
		List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getOutstandingData();
		listdata = new ArrayList<HashMap<Object, String>>();
		for (int i = 0; i < arcollectionlist.size(); i++) {	
			String outstandingdate_split = null;
			if(arcollectionlist.get(i).getAr_due_date() != null) {
				// Keeps only the date part before "T", so a value of the form yyyy-MM-ddThh:mm:ss
				// becomes yyyy-MM-dd.
				outstandingdate_split = arcollectionlist.get(i).getAr_due_date().split("T")[0];
			}
			// Items without a due date are skipped and count toward no row or total.
			if(outstandingdate_split != null) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
                Date outstandingdate = null;
                Date today = null;
				int intDueStatus;
				// Today is formatted and parsed back so both dates sit at midnight and compare by
				// calendar day only.
				String strToday = dateFormat.format(calendar.getTime());
                try {
                	outstandingdate = dateFormat.parse(outstandingdate_split);
                	today = dateFormat.parse(strToday);
                } catch (ParseException e) { }
                
				// For example, a due date of yesterday gives case_Overdue, tomorrow gives
				// case_NoYetDue, and today itself falls through to case_Due.
				if(today.after(outstandingdate)) {
					intDueStatus = case_Overdue;
				} else if(today.before(outstandingdate)) {
					intDueStatus = case_NoYetDue;
				} else {
					intDueStatus = case_Due;
				}

				// Same customer as the row just added: add the amount to the running sums and
				// rewrite that last row's total and bucket strings. For example, 100 overdue
				// followed by 50 due gives totalcollection 150, overdue 100 and due 50.
				if (arcollectionlist.get(i).getAr_cust_code().equals(strCurrentCstCode)) {
					totalAmount += arcollectionlist.get(i).getAr_ttl_amt();
					hashMap = new HashMap<Object, String>();
					switch (intDueStatus) {
						case case_Overdue:
							try {
								ttlOverdue += arcollectionlist.get(i).getAr_ttl_amt();
								totalamount += arcollectionlist.get(i).getAr_ttl_amt();
								listdata.get(listdata.size() - 1).put("totalcollection",cls_format.formatCurrency(totalAmount));
								listdata.get(listdata.size() - 1).put("overdue",cls_format.formatCurrency(ttlOverdue));
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;						
						case case_Due:
							try {
								ttlDue += arcollectionlist.get(i).getAr_ttl_amt();
								totalamount += arcollectionlist.get(i).getAr_ttl_amt();
								listdata.get(listdata.size() - 1).put("totalcollection",cls_format.formatCurrency(totalAmount));
								listdata.get(listdata.size() - 1).put("due",cls_format.formatCurrency(ttlDue));
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case case_NoYetDue:
							try {
								ttlNoYetDue += arcollectionlist.get(i).getAr_ttl_amt();
								totalamount += arcollectionlist.get(i).getAr_ttl_amt();
								listdata.get(listdata.size() - 1).put("totalcollection",cls_format.formatCurrency(totalAmount));
								listdata.get(listdata.size() - 1).put("noyetdue",cls_format.formatCurrency(ttlNoYetDue));	
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
					}	
				} else {
					// A new customer starts a row: bucket sums reset, and this item's amount seeds
					// both the bucket and the row total.
					ttlDue = 0.0; ttlOverdue = 0.0; ttlNoYetDue = 0.0;
					hashMap = new HashMap<Object, String>();
					switch (intDueStatus) {
						case case_Overdue:
							ttlOverdue = arcollectionlist.get(i).getAr_ttl_amt();
							totalamount += arcollectionlist.get(i).getAr_ttl_amt();
							hashMap.put("customer",arcollectionlist.get(i).getAr_cust_code() + " - " + EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(arcollectionlist.get(i).getAr_cust_code()));
							hashMap.put("totalcollection",cls_format.formatCurrency(arcollectionlist.get(i).getAr_ttl_amt()));
							hashMap.put("overdue",cls_format.formatCurrency(arcollectionlist.get(i).getAr_ttl_amt()));
							hashMap.put("collection",EchoPlusApp.getInstance().getARDB().getCustomerCollection(arcollectionlist.get(i).getAr_cust_code()));
							strCurrentCstCode = arcollectionlist.get(i).getAr_cust_code();
							totalAmount = arcollectionlist.get(i).getAr_ttl_amt();
							listdata.add(hashMap);
							break;		
						case case_Due:
							ttlDue = arcollectionlist.get(i).getAr_ttl_amt();
							totalamount += arcollectionlist.get(i).getAr_ttl_amt();
							hashMap.put("customer",arcollectionlist.get(i).getAr_cust_code() + " - " + EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(arcollectionlist.get(i).getAr_cust_code()));
							hashMap.put("totalcollection",cls_format.formatCurrency(arcollectionlist.get(i).getAr_ttl_amt()));
							hashMap.put("due",cls_format.formatCurrency(arcollectionlist.get(i).getAr_ttl_amt()));
							hashMap.put("collection",EchoPlusApp.getInstance().getARDB().getCustomerCollection(arcollectionlist.get(i).getAr_cust_code()));
							// Due and not-yet-due rows also store their amount under "overdue", so
							// the sort below finds a value for that key in every row it creates.
							hashMap.put("overdue",cls_format.formatCurrency(arcollectionlist.get(i).getAr_ttl_amt()));
							strCurrentCstCode = arcollectionlist.get(i).getAr_cust_code();
							totalAmount = arcollectionlist.get(i).getAr_ttl_amt();
							listdata.add(hashMap);
							break;			
						case case_NoYetDue:
							ttlNoYetDue = arcollectionlist.get(i).getAr_ttl_amt();
							totalamount += arcollectionlist.get(i).getAr_ttl_amt();
							hashMap.put("customer",arcollectionlist.get(i).getAr_cust_code() + " - " + EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(arcollectionlist.get(i).getAr_cust_code()));
							hashMap.put("totalcollection",cls_format.formatCurrency(arcollectionlist.get(i).getAr_ttl_amt()));
							hashMap.put("noyetdue",cls_format.formatCurrency(arcollectionlist.get(i).getAr_ttl_amt()));
							hashMap.put("collection",EchoPlusApp.getInstance().getARDB().getCustomerCollection(arcollectionlist.get(i).getAr_cust_code()));
							hashMap.put("overdue",cls_format.formatCurrency(arcollectionlist.get(i).getAr_ttl_amt()));
							strCurrentCstCode = arcollectionlist.get(i).getAr_cust_code();
							totalAmount = arcollectionlist.get(i).getAr_ttl_amt();
							listdata.add(hashMap);
							break;				
					}
				}
			}
		}
		
		// keyCalc names the "collection" entry that the swap below carries with each row.
		String keyCalc, keyCustomer = "customer";
		keyCalc = "collection";
		
		// Sorts rows by descending overdue amount. For each i, every later j with a larger value
		// swaps all six fields into place; the maps stay where they are and only their contents
		// move. Commas are stripped before parsing, so "1,250.00" reads as 1250.0.
		for (int i = 0; i < listdata.size(); i++) {
			for (int j = i; j < listdata.size(); j++) {
				try {
    				value = listdata.get(i).get("overdue").replace(",", "");
    				value_1 = Double.parseDouble(value);
                } catch (NumberFormatException e) {
                	e.printStackTrace();
                }
    			try {
                	value = listdata.get(j).get("overdue").replace(",", "");
                	value_2 = Double.parseDouble(value);
                } catch (NumberFormatException e) {
                	e.printStackTrace();
                } catch (Exception e) {
                	value_2 =0;
                	e.printStackTrace();
                }
    			if (value_2 > value_1) {
    				String tempcustomer = listdata.get(i).get(keyCustomer);
    				String temptotalcollection = listdata.get(i).get("totalcollection");
    				String tempoverdue = listdata.get(i).get("overdue");
    				String tempdue = listdata.get(i).get("due");
    				String tempnoyetdue = listdata.get(i).get("noyetdue");
    				String tempcollection = listdata.get(i).get(keyCalc);
    				listdata.get(i).put(keyCustomer,listdata.get(j).get(keyCustomer));
    				listdata.get(i).put("totalcollection",listdata.get(j).get("totalcollection"));
    				listdata.get(i).put("overdue",listdata.get(j).get("overdue"));
    				listdata.get(i).put("due",listdata.get(j).get("due"));
    				listdata.get(i).put("noyetdue",listdata.get(j).get("noyetdue"));
    				listdata.get(i).put(keyCalc,listdata.get(j).get(keyCalc));
    				listdata.get(j).put(keyCustomer,tempcustomer);
    				listdata.get(j).put("totalcollection",temptotalcollection);
    				listdata.get(j).put("overdue",tempoverdue);
    				listdata.get(j).put("due",tempdue);
    				listdata.get(j).put("noyetdue",tempnoyetdue);
    				listdata.get(j).put(keyCalc,tempcollection);
    			}
			}
		}
	}
	
	/**
	 * Replaces both shared fields from the database for all customers. Called from the background
	 * thread, and the rows are shown unchanged by OutStandingAdapterV2.
	 */
	public void getAllDataV2() throws ParseException {
		arcollectionlist = EchoPlusApp.getInstance().getARDB().getOutstandingDataVersion2();
		strOustandingAmount = EchoPlusApp.getInstance().getARDB().getOutstandingCollectionV2();
	}
	
	/**
	 * Same as getAllDataV2() but limited to one customer code.
	 */
	public void getAllDataV2(String strCustomerCode) throws ParseException {
		arcollectionlist = EchoPlusApp.getInstance().getARDB().getOutstandingDataVersion2(strCustomerCode);
		strOustandingAmount = EchoPlusApp.getInstance().getARDB().getOutstandingCollectionV2(strCustomerCode);
	}

	/**
	 * Called once per view from onCreateView and needs actv from init: emptying the box reloads
	 * all customers, and picking a suggestion loads one customer.
	 */
	public void searchFunction() {
		actv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int arg1, int arg2,
					int arg3) {
				// matches("") is true only when the box is empty. Clearing the search reloads all
				// customers' data off the UI thread and redraws the list.
				if (actv.getText().toString().matches("")) {
					new loadCustomerTask().execute();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence text, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable text) {
			}
		});

		actv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The suggestion text has the form "CODE - NAME", so the part before the first " -
				// " is the code; "C001 - Shop" gives "C001".
				String cust_code = parent.getItemAtPosition(position).toString().split(" - ")[0];
				new loadCustomerByCustCodeTask().execute(cust_code);
				// Dropping focus lets the focus listener select all the text again on the next
				// tap.
				actv.clearFocus();
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNewCollection:
			// Opens a new collection with no customer extra; the row clicks in the adapters pass
			// the selected "customer" text instead.
			startActivity(new Intent(getActivity(), NewArCollection.class));
			break;
		case R.id.btnFilter:
			LayoutInflater inflater = getActivity().getLayoutInflater();
			final View vFilter = inflater.inflate(
					R.layout.frm_main_ar_customer_filter_search,
					(ViewGroup) v.findViewById(R.id.ll01));
			// Kept in a field so that btnClose and the rows of listAdapter can dismiss it; each
			// Filter click replaces the reference.
			dialog = new AlertDialog.Builder(getActivity()).setView(vFilter)
					.show();
			final TextView lbSearchMyCustomer = (TextView) vFilter.findViewById(R.id.lbSearchMyCustomer);
			final TextView lbCreditControlArea = (TextView) vFilter.findViewById(R.id.lbCreditControlArea);
			final TextView lbBusinessUnit = (TextView) vFilter.findViewById(R.id.lbBusinessUnit);
			final TextView lbProvince = (TextView) vFilter.findViewById(R.id.lbProvince);
			final TextView lbChannel = (TextView) vFilter.findViewById(R.id.lbChannel);
			final TextView lbCustomerGroup1 = (TextView) vFilter.findViewById(R.id.lbCustomerGroup1);
			final TextView lbCustomer = (TextView) vFilter.findViewById(R.id.lbCustomer);
			final TextView lbProvince2 = (TextView) vFilter.findViewById(R.id.lbProvince2);
			final TextView lbChannel2 = (TextView) vFilter.findViewById(R.id.lbChannel2);
			final TextView lbCustomerGroup = (TextView) vFilter.findViewById(R.id.lbCustomerGroup);
			final TextView tvNoRecord = (TextView) vFilter.findViewById(R.id.tvNoRecord);
			tvNoRecord.setVisibility(View.GONE);
			lbSearchMyCustomer.setText(getString(R.string.searchmycustomer));
			lbCreditControlArea.setText(getString(R.string.creditcontrolarea));
			lbBusinessUnit.setText(getString(R.string.businessunit));
			lbProvince.setText(getString(R.string.province));
			lbChannel.setText(getString(R.string.channel));
			lbCustomerGroup1.setText(getString(R.string.customergroup1));
			lbCustomer.setText(getString(R.string.customer));
			lbProvince2.setText(getString(R.string.province));
			lbChannel2.setText(getString(R.string.channel));
			lbCustomerGroup.setText(getString(R.string.customergroup));
			final Button btnSearch = (Button) vFilter.findViewById(R.id.btnSearch);
			btnSearch.setText(getString(R.string.search));
			Button btnClose = (Button) vFilter.findViewById(R.id.btnClose);
			final Spinner spnProvince = (Spinner) vFilter.findViewById(R.id.spnProvince);
			final Spinner spnChannel = (Spinner) vFilter.findViewById(R.id.spnChannel);
			final Spinner spnCustomerGroup1 = (Spinner) vFilter.findViewById(R.id.spnCustomerGroup1);
			final ListView lvCustomer = (ListView) vFilter.findViewById(R.id.lvPendingDraft);
			// Every spinner list starts with the "please select" entry at index 0, which the
			// search handler treats as no selection. The other entries read "code - description"
			// so that the code can be split off.
			List<String> province_item = new ArrayList<String>();
			province_item.add(getString(R.string.pleaseselect));
			List<HashMap<String, Object>> provinceItem = EchoPlusApp.getInstance().getARDB().getProvinceItem();
			for (int i = 0; i < provinceItem.size(); i++) {
				province_item.add(provinceItem.get(i).get("region_code") + " - " + provinceItem.get(i).get("region_desc"));
			}
			ArrayAdapter<String> spnProvinceAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, province_item);
			spnProvinceAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnProvince.setAdapter(spnProvinceAdapter);
			List<String> channel_item = new ArrayList<String>();
			channel_item.add(getString(R.string.pleaseselect));
			List<HashMap<String, Object>> channelItem = EchoPlusApp.getInstance().getARDB().getChannelItem();
			for (int i = 0; i < channelItem.size(); i++) {
				channel_item.add(channelItem.get(i).get("channel_code") + " - " + channelItem.get(i).get("channel_name"));
			}
			ArrayAdapter<String> spnChannelAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, channel_item);
			spnChannelAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnChannel.setAdapter(spnChannelAdapter);
			List<String> cstGroup_item = new ArrayList<String>();
			cstGroup_item.add(getString(R.string.pleaseselect));
			List<HashMap<String, Object>> cstGroupItem = EchoPlusApp.getInstance().getARDB().getCstGroupItem();
			for (int i = 0; i < cstGroupItem.size(); i++) {
				// Groups with a null code are left out of the spinner.
				if(cstGroupItem.get(i).get("cg_code") != null) {
					cstGroup_item.add(cstGroupItem.get(i).get("cg_code") + " - " + cstGroupItem.get(i).get("cg_name"));
				}
			}
			ArrayAdapter<String> spnCstGroupAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, cstGroup_item);
			spnCstGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnCustomerGroup1.setAdapter(spnCstGroupAdapter);
			btnSearch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					tvNoRecord.setVisibility(View.GONE);
					String strProvince = "", strChannel = "";
					String channel_code = "", customer_group = "", province_code = "";
					String[] aryText;
					// The channel code is taken only for a real selection; index 0 leaves
					// channel_code empty.
					if (spnChannel.getSelectedItemPosition() != 0) {
						aryText = spnChannel.getSelectedItem().toString().split(" - ");
						strChannel = aryText[0];
						channel_code = aryText[0];
					}

					// strChannel is reused here as scratch space for the group code; at index 0
					// the placeholder text is split but then discarded.
					aryText = spnCustomerGroup1.getSelectedItem().toString().split(" - ");
					strChannel = aryText[0];
					if (spnCustomerGroup1.getSelectedItemPosition() == 0) {
						customer_group = "";
					} else {
						customer_group = strChannel;
					}

					if (spnProvince.getSelectedItemPosition() == 0) {
						province_code = "";
					} else {
						aryText = spnProvince.getSelectedItem().toString().split(" - ");
						strProvince = aryText[0];
						province_code = strProvince;
					}

					// Each criterion that is not selected is passed as an empty string.
					CustomerList = EchoPlusApp.getInstance().getARDB().getSearchData(province_code, channel_code, customer_group);
					// A null result leaves the previous list and a hidden no-record label; an
					// empty list shows the label.
					if (CustomerList != null) {
						lvCustomer.setAdapter(new listAdapter(CustomerList));
						if (CustomerList.size() == 0) {
							tvNoRecord.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			btnClose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();

				}
			});
			break;
		case R.id.btnClearSearch:
			Fragment frg = null;
			// The tag must match the one the fragment was added under, otherwise findFragmentByTag
			// returns null.
			frg = getFragmentManager().findFragmentByTag("Oustanding Collection");
			final FragmentTransaction ft = getFragmentManager()
					.beginTransaction();
			// Detaching and reattaching in one transaction destroys and recreates this fragment's
			// view, so onCreateView runs again and reloads all customers.
			ft.detach(frg);
			ft.attach(frg);
			ft.commit();
			// An empty search box is what the watcher in searchFunction treats as a request to
			// reload all customers.
			actv.setText("");
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Fragment frg = null;
		frg = getFragmentManager().findFragmentByTag("Oustanding Collection");
		final FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.detach(frg);
		ft.attach(frg);
		ft.commit();
	}

	/**
	 * Binds rows in the getAllData key format. getItem returns null and every id is 0, so the row
	 * click reads the customer from the row's own TextView instead of from the adapter.
	 */
	public class OutStandingAdapter extends BaseAdapter {
		List<HashMap<Object, String>> data;
		Context mContext;

		public OutStandingAdapter(List<HashMap<Object, String>> mdata, Context context) {
			super();
			data = mdata;
			mContext = context;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View rowView = arg1;
			// Recycled rows are reused, and every field is rebound below; a missing bucket key
			// gives null, which setText shows as empty text.
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.frm_main_ar_oustanding_item, null);
			}

			TextView tvNo = (TextView) rowView.findViewById(R.id.no);
			final TextView customer = (TextView) rowView.findViewById(R.id.customeritem);
			TextView tvTotal = (TextView) rowView.findViewById(R.id.outstandingitem);
			TextView tvOverdue = (TextView) rowView.findViewById(R.id.overdueitem);
			TextView tvDue = (TextView) rowView.findViewById(R.id.dueitem);
			TextView tvNoyetdue = (TextView) rowView.findViewById(R.id.noyetdueitem);
			// Positions are shown 1-based, so position 0 is labelled "1.".
			tvNo.setText((arg0 + 1) + ".");
			customer.setText(data.get(arg0).get("customer"));
			tvTotal.setText(data.get(arg0).get("totalcollection"));
			tvOverdue.setText(data.get(arg0).get("overdue"));
			tvDue.setText(data.get(arg0).get("due"));
			tvNoyetdue.setText(data.get(arg0).get("noyetdue"));

			// Both colors are set because a recycled row may still carry the other stripe's
			// background.
			if (arg0 % 2 == 0) {
				rowView.setBackgroundColor(Color.parseColor("#dddddd"));
			} else {
				rowView.setBackgroundColor(Color.parseColor("#ffffff"));
			}

			// A fresh listener on every bind captures this row's customer TextView, so a recycled
			// view opens the customer it now shows, passed as "CODE - NAME" in the "customer"
			// extra.
			rowView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(), NewArCollection.class);
					intent.putExtra("customer", customer.getText().toString());
					startActivity(intent);
				}
			});
			return rowView;
		}

	}
	
	/**
	 * Same row layout as OutStandingAdapter, but it reads the key names of the
	 * getOutstandingDataVersion2 rows in arcollectionlist.
	 */
	public class OutStandingAdapterV2 extends BaseAdapter {
		List<HashMap<String, String>> data;
		Context mContext;

		public OutStandingAdapterV2(ArrayList<HashMap<String, String>> mdata, Context context) {
			super();
			data = mdata;
			mContext = context;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			HashMap<String, String> map = data.get(position);
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.frm_main_ar_oustanding_item, null);
			}

			TextView tvNo = (TextView) rowView.findViewById(R.id.no);
			final TextView customer = (TextView) rowView.findViewById(R.id.customeritem);
			TextView tvTotal = (TextView) rowView.findViewById(R.id.outstandingitem);
			TextView tvOverdue = (TextView) rowView.findViewById(R.id.overdueitem);
			TextView tvDue = (TextView) rowView.findViewById(R.id.dueitem);
			TextView tvNoyetdue = (TextView) rowView.findViewById(R.id.noyetdueitem);
			tvNo.setText((position + 1) + ".");
			// Keys here must match the map keys that the AR database methods put into
			// arcollectionlist.
			customer.setText(data.get(position).get("ar_customer"));
			tvTotal.setText(data.get(position).get("ttl_outstanding"));
			tvOverdue.setText(data.get(position).get("over_due"));
			tvDue.setText(data.get(position).get("due"));
			tvNoyetdue.setText(data.get(position).get("not_yet_due"));

			if (position % 2 == 0) {
				rowView.setBackgroundColor(Color.parseColor("#dddddd"));
			} else {
				rowView.setBackgroundColor(Color.parseColor("#ffffff"));
			}

			rowView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(), NewArCollection.class);
					intent.putExtra("customer", customer.getText().toString());
					startActivity(intent);
				}
			});
			return rowView;
		}

	}
	
	/** ar customer by region_code, channel_code and group_code */
	public class listAdapter extends BaseAdapter {
		/**
		 * Rows from getSearchData, keyed by "customer", "province", "customer_group" and
		 * "channel".
		 */
		List<HashMap<Object, String>> data;

		public listAdapter(List<HashMap<Object, String>> mdata) {
			super();
			data = mdata;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(final int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup parent) {
			// A new view is inflated on every call and convertView is ignored, so setting only the
			// grey stripe on even rows leaves odd rows with the layout's own background.
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.frm_main_ar_customer_filter_search_item, null);
			TextView tvCustomer = (TextView) view.findViewById(R.id.txCustomer);
			TextView tvProvince = (TextView) view.findViewById(R.id.txProvince);
			TextView tvCust_group = (TextView) view.findViewById(R.id.txCustomerGroup);
			TextView tvChannel = (TextView) view.findViewById(R.id.txChannel);
			tvCustomer.setText(data.get(position).get("customer"));
			tvProvince.setText(data.get(position).get("province"));
			tvCust_group.setText(data.get(position).get("customer_group"));
			tvChannel.setText(data.get(position).get("channel"));
			if (position % 2 == 0) {
				view.setBackgroundColor(Color.parseColor("#dddddd"));
			}
			// Tapping a search result fills the search box, closes the dialog and builds a one-row
			// summary for that customer on the UI thread. Unlike getAllData, it sums
			// getAr_outstanding_amount into the buckets.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Non-empty text does not trigger a reload, because the watcher reacts only to
					// an empty box.
					actv.setText(data.get(position).get("customer"));
					dialog.dismiss();
					// The code is the part of "CODE - NAME" before the first " - ".
					String cust_code = data.get(position).get("customer").split(" - ")[0];
					Log.d("ContentValues", "oncustomerClick");
					List<ArCollectionItem> arcollectionlist;
					arcollectionlist = EchoPlusApp.getInstance().getARDB().getCustOutstandingData(cust_code);
					List<HashMap<Object, String>> listdata = new ArrayList<HashMap<Object, String>>();
					HashMap<Object, String> hashMap;
					// totalamount ends as the customer's total and is shown in
					// tvTotalTargetCollection.
					double totalamount = 0.0, ttlOverdue = 0.0,ttlDue = 0.0, ttlNoYetDue = 0.0;
					for (int i = 0; i < arcollectionlist.size(); i++) {
						String outstandingDate = null;
						if(arcollectionlist.get(i).getAr_due_date() != null) {
							outstandingDate = arcollectionlist.get(i).getAr_due_date().split("T")[0];
						}
						// Items without a due date are skipped, so a customer whose items all lack
						// one ends with an empty list and a total of 0.0.
						if(outstandingDate != null) {
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
			                Date outstandingdate = null;
			                Date today = null;
							int intDueStatus;
							// Reparsing the formatted date strips the time, so the comparison is
							// by calendar day.
							String strtoday = dateFormat.format(calendar.getTime());
			                try {
			                	outstandingdate = dateFormat.parse(outstandingDate);
			                	today = dateFormat.parse(strtoday);
			                } catch (ParseException e) { }
			                
							if(today.after(outstandingdate)) {
								intDueStatus = case_Overdue;
							} else if(today.before(outstandingdate)) {
								intDueStatus = case_NoYetDue;
							} else {
								intDueStatus = case_Due;
							}
							
							// All entries are assumed to belong to one customer. The first entry
							// with a due date creates the single row, and later ones add to its
							// buckets.
							if (listdata.isEmpty()) {
								hashMap = new HashMap<Object, String>();
								switch (intDueStatus) {
									case case_Overdue:
										hashMap.put("customer",arcollectionlist.get(i).getAr_cust_code() + " - "+ EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(arcollectionlist.get(i).getAr_cust_code()));
										hashMap.put("totalcollection",cls_format.formatCurrency(arcollectionlist.get(i).getAr_outstanding_amount()));
										hashMap.put("overdue",cls_format.formatCurrency(arcollectionlist.get(i).getAr_outstanding_amount()));
										hashMap.put("collection",EchoPlusApp.getInstance().getARDB().getCustomerCollection(arcollectionlist.get(i).getAr_cust_code()));
										totalamount = arcollectionlist.get(i).getAr_outstanding_amount();
										ttlOverdue = arcollectionlist.get(i).getAr_outstanding_amount();
										listdata.add(hashMap);
										break;
									case case_Due:
										hashMap.put("customer",arcollectionlist.get(i).getAr_cust_code() + " - "+ EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(arcollectionlist.get(i).getAr_cust_code()));
										hashMap.put("totalcollection",cls_format.formatCurrency(arcollectionlist.get(i).getAr_outstanding_amount()));
										hashMap.put("due",cls_format.formatCurrency(arcollectionlist.get(i).getAr_outstanding_amount()));
										hashMap.put("collection",EchoPlusApp.getInstance().getARDB().getCustomerCollection(arcollectionlist.get(i).getAr_cust_code()));
										totalamount = arcollectionlist.get(i).getAr_outstanding_amount();
										ttlDue = arcollectionlist.get(i).getAr_outstanding_amount();
										listdata.add(hashMap);
										break;
									case case_NoYetDue:
										hashMap.put("customer",arcollectionlist.get(i).getAr_cust_code() + " - "+ EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(arcollectionlist.get(i).getAr_cust_code()));
										hashMap.put("totalcollection",cls_format.formatCurrency(arcollectionlist.get(i).getAr_outstanding_amount()));
										hashMap.put("noyetdue",cls_format.formatCurrency(arcollectionlist.get(i).getAr_outstanding_amount()));
										totalamount = arcollectionlist.get(i).getAr_outstanding_amount();
										hashMap.put("collection",EchoPlusApp.getInstance().getARDB().getCustomerCollection(arcollectionlist.get(i).getAr_cust_code()));
										ttlNoYetDue = arcollectionlist.get(i).getAr_outstanding_amount();
										listdata.add(hashMap);
										break;
								}
							} else {
								// Later items add to the one row. For example, 100 overdue then 40
								// not yet due gives totalcollection 140, overdue 100 and noyetdue
								// 40.
								switch (intDueStatus) {
									case case_Overdue:
										ttlOverdue += arcollectionlist.get(i).getAr_outstanding_amount();
										totalamount += arcollectionlist.get(i).getAr_outstanding_amount();
										listdata.get(listdata.size() - 1).put("totalcollection",cls_format.formatCurrency(totalamount));
										listdata.get(listdata.size() - 1).put("overdue",cls_format.formatCurrency(ttlOverdue));		
										break;
									case case_Due:
										ttlDue += arcollectionlist.get(i).getAr_outstanding_amount();
										totalamount += arcollectionlist.get(i).getAr_outstanding_amount();
										listdata.get(listdata.size() - 1).put("totalcollection",cls_format.formatCurrency(totalamount));
										listdata.get(listdata.size() - 1).put("due",cls_format.formatCurrency(ttlDue));
										break;
									case case_NoYetDue:
										ttlNoYetDue += arcollectionlist.get(i).getAr_outstanding_amount();
										totalamount += arcollectionlist.get(i).getAr_outstanding_amount();
										listdata.get(listdata.size() - 1).put("totalcollection",cls_format.formatCurrency(totalamount));
										listdata.get(listdata.size() - 1).put("noyetdue",cls_format.formatCurrency(ttlNoYetDue));
										break;
								}	
							}
						}
					}
					// The summary row uses the getAllData keys, so it is bound through
					// OutStandingAdapter rather than OutStandingAdapterV2.
					lvPendingDraft.setAdapter(new OutStandingAdapter(listdata, getActivity()));
					tvTotalTargetCollection.setText(cls_format.formatCurrency(totalamount));
				}
			});
			return view;
		}
	}

	/**
	 * Loads all customers: doInBackground fills the shared fields and onPostExecute binds them on
	 * the UI thread. Runs started by the first load and by clearing the search write the same
	 * fields, so the list shows whichever finished last.
	 */
	private class loadCustomerTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			loadCustomer();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Binds the rows read in the background and shows the total text that came with them.
			lvPendingDraft.setAdapter(new OutStandingAdapterV2(arcollectionlist, getActivity()));
			tvTotalTargetCollection.setText(strOustandingAmount);
			// Ends the loading dialog that onCreateView showed.
			if (pdLoading != null)
				pdLoading.dismiss();
			if (pd != null)
				pd.dismiss();
			super.onPostExecute(result);
		}
	}
	 
	 /**
	  * Loads one customer's rows. The customer code is passed as the single execute argument,
	  * param[0].
	  */
	 private class loadCustomerByCustCodeTask extends AsyncTask<String, Void, Void> {
		 
		 @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }
	 
	    @Override
	    protected Void doInBackground(String ... param) {
	    		 // param[0] is the code split from the chosen suggestion in onItemClick.
	    		 loadCustomerByCustCode(param[0]);
	    	return null;
	    }
	 
	    @Override
	       protected void onPostExecute(Void result) {
	    	// Same binding as loadCustomerTask, now showing only the chosen customer's rows and
	    	// total.
	    	lvPendingDraft.setAdapter(new OutStandingAdapterV2(arcollectionlist, getActivity()));
			tvTotalTargetCollection.setText(strOustandingAmount);
	    	if (pdLoading != null)
				pdLoading.dismiss();
	    	if (pd != null)
				pd.dismiss();
	        super.onPostExecute(result);
	    }
	}
}
