/*
 * Shows a numbered list of generic follow-up summary rows from the AR database, each giving
 * customer code and name, company code, comment and next follow-up. The list can be narrowed to
 * one customer or to a date range. On creation the views are bound, listeners go on the
 * autocomplete box, and a background task loads the full summary into lsHmSummaryData. That task's
 * UI-thread callback wraps the data in an OutStandingAdapter. Picking a customer (from suggestions
 * or the filter dialog) or a date range replaces lsHmSummaryData with a narrower query and rebinds
 * lvPendingDraft with a fresh adapter, so that list is the state every path writes before
 * redrawing. Tapping a row or the new button opens NewFollowUp.
 */
package elletix;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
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
 * The single onClick below serves as the click listener for the four buttons wired in init and
 * dispatches on the clicked view's id.
 */
public class ArGenericFollowUpFragment extends EPFragmentBase implements
			View.OnClickListener{

	/**
	 * Result of the filter dialog's search, shown through listAdapter; each map is read with the
	 * keys "customer", "province", "customer_group" and "channel".
	 */
	List<HashMap<Object, String>>  CustomerList;
	TextView lbOutstanding, lbOutstandingTitle;
	TextView lbCustomer, lbTotalTargetCollection, lbNo, lbCustomer2,lbFeedbackCustomerFollowUp,
			lbFeedbackInvoiceFollowUp;
	String[] aryCustCode;
	TextView lbDue, lbNotYetDue;
	AutoCompleteTextView actv;
	TextView tvTotalTargetCollection, lblSubmittedDateCollection;
	ImageButton btnCalendarSelection, btnNewCollection , btnClearSearch;
	Button btnFilter;
	ListView lvPendingDraft;
	AlertDialog dialog;
	/**
	 * Range picked in the calendar dialog, as zero-padded "yyyy-MM-dd" text with From never after
	 * To. Both stay empty until the first OK, and the dialog pre-fills its pickers only once
	 * strDateTo is longer than one character.
	 */
	String strDateFrom = "", strDateTo = "";
	Boolean dateselect = false;
	/**
	 * Filled in init from c, with month made 1-based by adding one to Calendar's 0-based value.
	 */
	int day, month, year;
	
	/**
	 * Captured once when the fragment object is built, so the "today" used by the filter dialog's
	 * row click is that moment, not the time of the click.
	 */
	final Calendar c = Calendar.getInstance();

	String strCustomerCode = "",
			strCustomerName = " ";
	/**
	 * Due-status codes used when the filter dialog's row click totals a customer's items: overdue
	 * when today is after the due date, due on the same date, not yet due when today is before it.
	 */
	public static final int case_Overdue = 1;
	public static final int case_Due = 2;
	public static final int case_NoYetDue = 3;

	/**
	 * Read from the AR database through the app singleton while the fragment is constructed, so
	 * that database must already be reachable at that point.
	 */
	String strCurrencyCode = EchoPlusApp.getInstance().getARDB()
			.getCurrencyCode();
	cls_format format = new cls_format();
	/**
	 * Rows read by OutStandingAdapter with the keys cust_code, cust_name, comp_code, comment and
	 * follow_up. It starts as an empty list, so an adapter built before loading shows zero rows.
	 */
	List<HashMap<String, String>> lsHmSummaryData  = new ArrayList<HashMap<String, String>>();
	/**
	 * Shown before each loadCustomerTask run and dismissed in that task's onPostExecute; clearing
	 * the search assigns a new dialog here.
	 */
	private ProgressDialog pdLoading = null;

	/**
	 * The order matters: init must bind actv and the list before searchFunction attaches listeners
	 * to actv. The progress dialog is shown before the task starts so the callback has something
	 * to dismiss.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated with a null parent, so the layout root's XML layout parameters are not resolved
		// against the container.
		View v = inflater.inflate(R.layout.frm_main_ar_feedback, null);
		
		init(v);
		searchFunction();
		// This local hides the field of the same name. Suggestions taken from it are later split
		// on " - ", and the part before the first separator is used as the customer code: "C01 -
		// Shop" gives "C01".
		ArrayList<String> aryCustCode = EchoPlusApp.getInstance().getARDB().getSpinnerCustomerV2();

		//Set data for adapter
		if (aryCustCode != null){
			
			// Built with the application context rather than the activity.
			CustomSearchArrayAdapter adapter = new CustomSearchArrayAdapter(
						getActivity().getApplicationContext(),
							R.layout.frm_action_search_list_ar_collection,
							R.id.frm_action_search_list_item_txt1,
							aryCustCode);
	
			actv.setAdapter(adapter);
		}
		
		// Indeterminate and non-cancelable; loadCustomerTask.onPostExecute dismisses it.
		pdLoading = ProgressDialog.show(getActivity(),
				getString(R.string.ar_outstandingcollection),
				getString(R.string.ar_loadoustandingInv), true);
		// The summary query runs off the UI thread, and the list is bound only when it finishes.
		new loadCustomerTask().execute();

		return v;
	}
	
	/**
	 * Binds every view this class touches and sets the header captions. The header reuses the
	 * outstanding-collection layout ids to show company code, comments and next follow-up. Nothing
	 * else here may run before it, because the listeners and adapters dereference these fields.
	 */
	public void init(View v) {
		lbOutstanding = (TextView) v.findViewById(R.id.lbOutstanding);
		lbOutstandingTitle = (TextView) v.findViewById(R.id.lbOutstandingTitle);
		lbCustomer = (TextView) v.findViewById(R.id.lbCustomer);
		lbTotalTargetCollection = (TextView) v
				.findViewById(R.id.lbTotalTargetCollection);
		lbNo = (TextView) v.findViewById(R.id.lbNo);
		lbCustomer2 = (TextView) v.findViewById(R.id.lbCustomer2);
		lbFeedbackCustomerFollowUp = (TextView) v.findViewById(R.id.lbFeedbackCustomerFollowUp);
		lbFeedbackInvoiceFollowUp = (TextView) v.findViewById(R.id.lbFeedbackInvoiceFollowUp);
		
		lbDue = (TextView) v.findViewById(R.id.lbDue);
		lbNotYetDue = (TextView) v.findViewById(R.id.lbNotYetDue);

		lbFeedbackCustomerFollowUp.setText(getString(R.string.companycode));
		lbFeedbackInvoiceFollowUp.setText(getString(R.string.comments));
		
		lbOutstanding.setText(getString(R.string.genericfollowup));
		lbOutstandingTitle.setText("");
		lbDue.setText(getString(R.string.nextfollowup));
		lbNotYetDue.setText("");
		
		lbCustomer.setText(getString(R.string.customer));
		lbNo.setText(getString(R.string.no));
		lbCustomer2.setText(getString(R.string.customer));
		
		tvTotalTargetCollection = (TextView) v
				.findViewById(R.id.tvTotalTargetCollection);
		
		// Month gets +1 so it reads 1 to 12 like the dialog strings, unlike Calendar's 0-based
		// month.
		day = c.get(Calendar.DAY_OF_MONTH);
		month = c.get(Calendar.MONTH) + 1;
		year = c.get(Calendar.YEAR);

		actv = (AutoCompleteTextView) v
				.findViewById(R.id.autocompletetextview01);

		// Selecting all on focus lets the user type a new customer over the previous one in one
		// go.
		actv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean focus) {
                if (focus) {
                	actv.selectAll();
                	actv.setSelectAllOnFocus(true);
                }
            }
        });

		lvPendingDraft = (ListView) v.findViewById(R.id.lvPendingDraft);

		// Every button is routed to this.onClick, which tells them apart by view id.
		btnNewCollection = (ImageButton) v.findViewById(R.id.btnNewCollection);
		btnNewCollection.setOnClickListener(this);
		btnFilter = (Button) v.findViewById(R.id.btnFilter);
		btnFilter.setText(getString(R.string.filter));
		btnFilter.setOnClickListener(this);
		btnClearSearch = (ImageButton) v.findViewById(R.id.btnClearSearch);
		btnClearSearch.setOnClickListener(this);
		btnCalendarSelection = (ImageButton) v
				.findViewById(R.id.btnCalendarSelection);
		btnCalendarSelection.setOnClickListener(this);

		lblSubmittedDateCollection = (TextView) v
				.findViewById(R.id.lblSubmittedDateCollection);
	}

	/**
	 * Reloads the full summary on the calling thread and then calls searchFunction again, which
	 * adds one more TextWatcher and replaces the item-click listener each time. A ParseException
	 * is swallowed, leaving the previous list in place.
	 */
	public void loadCustomer() {

		try {
			getAllData();
		} catch (ParseException e) {
		}

		searchFunction();
	}


	/*Get the generic data from database*/
	public void getAllData() throws ParseException {
		// Assigns a new list rather than filling the old one, so an adapter already set keeps
		// showing the old rows until a new adapter is set.
		lsHmSummaryData  = EchoPlusApp.getInstance().getARDB().getArGenericFeedbackSummaryData();
	}


	/*Set the keyword to filter the 'customer' name*/
	public void searchFunction() {	
		// Typing alone never narrows the list; it changes only when the box becomes empty or a
		// suggestion is picked.
		actv.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			// matches("") is true only for an empty string, so a box holding spaces does not
			// reload. Clearing the text, including the setText("") done by the clear button, runs
			// a synchronous full reload and rebinds the list.
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				//When customer textbox is empty then get all data from database
				if(actv.getText().toString().matches("")){
					try {
						// If this throws, lsHmSummaryData keeps its old value, and that value is
						// what the next line shows.
						getAllData();
					} catch (ParseException e) {
					}
					lvPendingDraft.setAdapter(new OutStandingAdapter(lsHmSummaryData ,
							getActivity()));
					
				}
				
			}
		});
		// Picking a suggestion queries the summary for that one customer code and rebinds the
		// list.
		actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {

				/* Fill in the data of selected customer */
				String cust_code = parent.getItemAtPosition(position)
						.toString().split(" - ")[0];
				
				/*Get the data with customer code from database*/
				lsHmSummaryData = EchoPlusApp.getInstance().getARDB().getArGenericFeedbackSummaryData(cust_code);
				
				/*Fill the data into the listview*/
				lvPendingDraft.setAdapter(new OutStandingAdapter(lsHmSummaryData ,
						getActivity()));				
				
				// Dropping focus lets the next tap into the box trigger select-all again through
				// the focus listener.
				actv.clearFocus();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.btnCalendarSelection:
			// A new dialog is built on each tap. Its OK handler captures the two pickers and
			// writes the shared date fields.
			final Dialog dialog1 = new Dialog(getActivity());
			dialog1.setContentView(R.layout.frm_gen_from_to_calendar);
			dialog1.setTitle(getString(R.string.ar_selectDate));
			CheckBox chkIncludeCNDN = (CheckBox) dialog1
					.findViewById(R.id.chkIncludeCNDN);
			// The credit/debit-note checkbox in this shared layout has no role here, so it is
			// hidden.
			chkIncludeCNDN.setVisibility(View.GONE);
			final DatePicker dpFrom = (DatePicker) dialog1
					.findViewById(R.id.dpFrom);
			final DatePicker dpTo = (DatePicker) dialog1
					.findViewById(R.id.dpTo);

			// Restores the last chosen range. "yyyy-07-dd" splits into month "07", which becomes 7
			// - 1 = 6 for DatePicker's 0-based month.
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

			Button dialogButton = (Button) dialog1
					.findViewById(R.id.btnDialogOk);
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// DatePicker months are 0-based, hence +1 before padding; a picked month of
					// index 2 becomes "3" and then "03".
					strDateFrom = String.valueOf(dpFrom.getYear()) + "-"
							+ formatDayAndMonth(String.valueOf(dpFrom.getMonth() + 1)) + "-"
							+ formatDayAndMonth(String.valueOf(dpFrom.getDayOfMonth()));

					strDateTo = String.valueOf(dpTo.getYear()) + "-"
							+ formatDayAndMonth(String.valueOf(dpTo.getMonth() + 1)) + "-"
							+ formatDayAndMonth(String.valueOf(dpTo.getDayOfMonth()));
					dateselect = true;
					// A fixed locale keeps the numeric pattern parsing the same whatever the
					// device language.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
							Locale.UK);
					try {
						Date dtFrom = sdf.parse(strDateFrom);
						Date dtTo = sdf.parse(strDateTo);
						// Swapping guarantees From is not after To before the query. If parsing
						// fails, both strings stay as built.
						if (dtFrom.after(dtTo)) {
							String strTempString = strDateFrom;
							strDateFrom = strDateTo;
							strDateTo = strTempString;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// Uses whatever is in the box, split at the first " - ". An empty box gives an
					// empty code, because "".split(" - ") yields one empty element.
					String custCode1 = actv.getText().toString().split(" - ")[0];
					
					/*Get the data of selected customer from database*/
					lsHmSummaryData = EchoPlusApp.getInstance().getARDB().getArGenericFeedbackSummaryData(custCode1,strDateFrom, strDateTo);
					
					/*Set the adapter for the selected data to listview*/
					lvPendingDraft.setAdapter(new OutStandingAdapter(
							lsHmSummaryData,  getActivity()));

					// Shows the applied range next to the submitted-date label so the user sees
					// which filter is active.
					lblSubmittedDateCollection
							.setText(getString(R.string.submitgenericfollowup)

							+ " "
									+ strDateFrom
									+ " to "
									+ strDateTo);

					dialog1.dismiss();
				}
			});

			dialog1.show();
			break;
		// Clearing starts the async full reload and then empties the box. The empty text also
		// fires the TextWatcher's synchronous reload, so the list is bound twice, the task's
		// result last.
		case R.id.btnClearSearch:
			
			/*Load all the data from the database*/
			pdLoading = ProgressDialog.show(getActivity(),
					getString(R.string.ar_outstandingcollection),
					getString(R.string.ar_loadoustandingInv), true);
			new loadCustomerTask().execute();
			
			// Empties the customer text; lblSubmittedDateCollection is blanked next so no stale
			// date range stays shown.
			actv.setText("");
			lblSubmittedDateCollection.setText("");
			
			break;
		case R.id.btnFilter:
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View vFilter = inflater.inflate(
					R.layout.frm_main_ar_customer_filter_search,
					(ViewGroup) v.findViewById(R.id.ll01));
			// Kept in the field so btnClose and listAdapter's row click can dismiss this dialog.
			dialog = new AlertDialog.Builder(getActivity())
					.setView(vFilter).show();

			TextView lbSearchMyCustomer = (TextView) vFilter
					.findViewById(R.id.lbSearchMyCustomer);
			TextView lbCreditControlArea = (TextView) vFilter
					.findViewById(R.id.lbCreditControlArea);
			TextView lbBusinessUnit = (TextView) vFilter
					.findViewById(R.id.lbBusinessUnit);
			TextView lbProvince = (TextView) vFilter
					.findViewById(R.id.lbProvince);
			TextView lbChannel = (TextView) vFilter.findViewById(R.id.lbChannel);
			TextView lbCustomerGroup1 = (TextView) vFilter
					.findViewById(R.id.lbCustomerGroup1);
			TextView lbCustomer = (TextView) vFilter.findViewById(R.id.lbCustomer);
			TextView lbProvince2 = (TextView) vFilter
					.findViewById(R.id.lbProvince2);
			TextView lbChannel2 = (TextView) vFilter.findViewById(R.id.lbChannel2);
			TextView lbCustomerGroup = (TextView) vFilter
					.findViewById(R.id.lbCustomerGroup);

			// Hidden until a search returns an empty list.
			final TextView tvNoRecord = (TextView) vFilter
					.findViewById(R.id.tvNoRecord);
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

			Button btnSearch = (Button) vFilter.findViewById(R.id.btnSearch);
			btnSearch.setText(getString(R.string.search));
			Button btnClose = (Button) vFilter.findViewById(R.id.btnClose);

			final Spinner spnProvince = (Spinner) vFilter
					.findViewById(R.id.spnProvince);
			final Spinner spnChannel = (Spinner) vFilter
					.findViewById(R.id.spnChannel);
			final Spinner spnCustomerGroup1 = (Spinner) vFilter
					.findViewById(R.id.spnCustomerGroup1);

			final ListView lvCustomer = (ListView) vFilter
					.findViewById(R.id.lvPendingDraft);
			// =========================================***SPINNER***=======================================================

			List<String> province_item = new ArrayList<String>();
			// Position 0 of each spinner is the "please select" placeholder, and the search reads
			// position 0 as "no filter" and sends an empty string.
			province_item.add(getString(R.string.pleaseselect));
			List<HashMap<String, Object>> provinceItem = EchoPlusApp
					.getInstance().getARDB().getProvinceItem();
			for (int i = 0; i < provinceItem.size(); i++) {
				// Entries are "code - description", so the search recovers the code as the text
				// before the first " - ".
				province_item.add(provinceItem.get(i).get("region_code")
						+ " - " + provinceItem.get(i).get("region_desc"));
			}

			ArrayAdapter<String> spnProvinceAdapter = new ArrayAdapter<String>(
					getActivity(), android.R.layout.simple_spinner_item,
					province_item);
			spnProvinceAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnProvince.setAdapter(spnProvinceAdapter);

			List<String> channel_item = new ArrayList<String>();
			channel_item.add(getString(R.string.pleaseselect));
			List<HashMap<String, Object>> channelItem = EchoPlusApp
					.getInstance().getARDB().getChannelItem();
			for (int i = 0; i < channelItem.size(); i++) {
				channel_item.add(channelItem.get(i).get("channel_code") + " - "
						+ channelItem.get(i).get("channel_name"));
			}

			ArrayAdapter<String> spnChannelAdapter = new ArrayAdapter<String>(
					getActivity(), android.R.layout.simple_spinner_item,
					channel_item);
			spnChannelAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnChannel.setAdapter(spnChannelAdapter);

			List<String> cstGroup_item = new ArrayList<String>();
			cstGroup_item.add(getString(R.string.pleaseselect));
			List<HashMap<String, Object>> cstGroupItem = EchoPlusApp
					.getInstance().getARDB().getCstGroupItem();
			for (int i = 0; i < cstGroupItem.size(); i++) {
				// Groups with a null code are skipped, so every position after 0 holds a real
				// code.
				if (cstGroupItem.get(i).get("cg_code") != null) {
					cstGroup_item.add(cstGroupItem.get(i).get("cg_code") + " - "
							+ cstGroupItem.get(i).get("cg_name"));
				}
			}

			ArrayAdapter<String> spnCstGroupAdapter = new ArrayAdapter<String>(
					getActivity(), android.R.layout.simple_spinner_item,
					cstGroup_item);
			spnCstGroupAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnCustomerGroup1.setAdapter(spnCstGroupAdapter);
			// =========================================***SPINNER***=======================================================

			// =========================================***CUSTOMER_LIST***=======================================================

			btnSearch.setOnClickListener(new View.OnClickListener() {
				// Builds the three filter codes from the spinners (empty where left at position 0)
				// and lists matching customers. Empty results show the no-record text.
				public void onClick(View arg0) {
					tvNoRecord.setVisibility(View.GONE);
					String channel_code = "";
					if (spnChannel.getSelectedItemPosition() != 0) {
						String[] split = spnChannel.getSelectedItem()
								.toString().split(" - ");
						channel_code = split[0];
					}

					// Split before the position test, but its result is used only when a real
					// group is chosen.
					String[] split2 = spnCustomerGroup1.getSelectedItem()
							.toString().split(" - ");
					String customer_group = "";
					if (spnCustomerGroup1.getSelectedItemPosition() != 0) {
						customer_group = split2[0];
					}
					String strProvince = "";
					if (spnProvince.getSelectedItemPosition() != 0) {
						String[] split3 = spnProvince.getSelectedItem()
								.toString().split(" - ");
						strProvince = split3[0];
					}
					CustomerList = EchoPlusApp.getInstance().getARDB()
							.getSearchData(
									strProvince,
									channel_code,
									customer_group);
					// A null result leaves the previous customer list and keeps the no-record text
					// hidden.
					if (CustomerList != null) {
						lvCustomer.setAdapter(new listAdapter(CustomerList));
						if (CustomerList.size() == 0) {
							tvNoRecord.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			btnClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Dismisses the dialog saved in the field when this filter dialog was shown.
					dialog.dismiss();
				}
			});
			break;
		case R.id.btnNewCollection:
			// Opens a blank follow-up form; no customer is passed, unlike the row click in
			// OutStandingAdapter.
			Intent i = new Intent(getActivity(), NewFollowUp.class);
			startActivity(i);
			break;
		}
		
	}

	/**
	 * Left-pads one-character values: "7" becomes "07", "12" stays "12". Only the trimmed length
	 * is checked, so longer input passes through unchanged.
	 */
	private String formatDayAndMonth(String strDayOrMonth) {
		if(strDayOrMonth.trim().length() == 1){
			return "0" + strDayOrMonth;
		}else{
			return strDayOrMonth;
		}
		

	}

	/**
	 * Detaching and reattaching the fragment tagged "Generic Follow-Up" rebuilds its view, so
	 * onCreateView runs again and reloads the data. The fragment must have been added under
	 * exactly that tag for the lookup to find it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		Fragment frg = null;
		frg = getFragmentManager().findFragmentByTag("Generic Follow-Up");
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.detach(frg);
		ft.attach(frg);
		ft.commit();
		
	}
	
	/**
	 * Loads the full summary in the background and binds it on the UI thread. Both the first
	 * display and the clear button rely on it.
	 */
	private class loadCustomerTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			// This runs on a background thread and only reads the summary data. The listeners on
			// actv are attached once, on the UI thread, in onCreateView.
			try {
				getAllData();
			} catch (ParseException e) {
			}
			return null;
		}
		/**
		 * Runs on the UI thread, so touching the list view and dialog here is allowed.
		 */
		@Override
		protected void onPostExecute(Void result) {
			lvPendingDraft.setAdapter(new OutStandingAdapter(lsHmSummaryData  ,
					getActivity()));

			tvTotalTargetCollection.setText("");

			// Guards against a task started while no loading dialog was assigned.
			if (pdLoading != null)
				pdLoading.dismiss();
				super.onPostExecute(result);
		}
	}


		
		/**
		 * Lists customers found by the filter dialog. Tapping one fills the box, closes the dialog
		 * and reloads the follow-up summary for that customer code.
		 */
		public class listAdapter extends BaseAdapter {

	        /**
	         * Held by reference; the adapter does not copy the list it is given.
	         */
	        List<HashMap<Object, String>> data;
	       
	        public listAdapter(List<HashMap<Object, String>> mdata) {
	        	this.data = mdata;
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
				// Every row reports id 0, since rows are looked up by position only.
				return 0;
			}
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// A fresh row is inflated for every position and convertView is ignored, so rows
				// are never recycled here.
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_main_ar_customer_filter_search_item, null);
				TextView tvCustomer = (TextView) view.findViewById(R.id.txCustomer);
				TextView tvProvince = (TextView) view.findViewById(R.id.txProvince);
				TextView tvCust_group=(TextView) view.findViewById(R.id.txCustomerGroup);
				TextView tvChannel = (TextView) view.findViewById(R.id.txChannel);
				tvCustomer.setText(data.get(position).get("customer"));
				tvProvince.setText(data.get(position).get("province"));
				tvCust_group.setText(data.get(position).get("customer_group"));
				tvChannel.setText(data.get(position).get("channel"));
				
				// Only even rows get the fixed background; odd rows keep the layout's own
				// background, which holds because rows are never reused.
				if (position % 2 == 0)
					view.setBackgroundColor(Color.parseColor("#dddddd"));
				
				// The click reads data by the captured position, so it always refers to the row
				// that was tapped.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
		
						actv.setText(data.get(position).get("customer"));
						dialog.dismiss();
						
						/*Store the selected customer code to a variable*/
						String cust_code = data.get(position).get("customer").split(" - ")[0];
						// The due-status totals are built from that customer's outstanding items
						// before the summary list is reloaded.
						Log.d("ContentValues", "oncustomerClick");
						
						/*Get the outstanding data of the selected customer from database*/
						List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getCustOutstandingData(cust_code);
						
						// One map at most: the first dated item creates it, and every later dated
						// item updates its total and per-status amounts.
						List<HashMap<Object,String>> listdata = new ArrayList<HashMap<Object,String>>();
						// Running sums per status plus the grand total; each starts at the first
						// matching item's amount rather than adding to zero.
						double totalamount = 0.000 , ttlOverdue=0.000,ttlDue=0.000,ttlNoYetDue=0.000;

						Date outstandingdate=null;
						
						/*Total the outstanding amounts of the selected customer by due status*/
						
						for(int i=0;i<arcollectionlist.size();i++){
							// Due dates may carry a time after "T"; only the date part is kept, so
							// a value with a time part reduces to "yyyy-MM-dd". Items with no due
							// date are skipped.
							String strFollowUpDate = null;
							if(arcollectionlist.get(i).getAr_due_date()!=null){
							    strFollowUpDate = arcollectionlist.get(i).getAr_due_date().split("T")[0];
							}
							
							/*Validation to avoid app crash*/
							if (strFollowUpDate!=null && !strFollowUpDate.equals(null)){
								SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
								// Formatting and reparsing today drops the time of day, so the
								// comparison is by calendar date: a due date equal to today's date
								// is neither after nor before it and counts as due.
								String strtoday = dateFormat.format(c.getTime());	
								int dueStatus = 0;
								Date today=null;

								
								
								try {
								outstandingdate = dateFormat.parse(strFollowUpDate);
								/*Parse the Date format*/
								today = dateFormat.parse(strtoday);
								} catch (ParseException e) {
								}
								
								/*check whether the due date is overdue or due*/
								if (today.after(outstandingdate)) {
									
									/*Set Flag for the due status*/
									dueStatus = case_Overdue;
								} else if (today.before(outstandingdate)) {
									
									/*Set Flag for the due status*/
									dueStatus = case_NoYetDue;
								} else {
									
									/*Set Flag for the due status*/
									dueStatus = case_Due;
								}
								
								
								// Only the first dated item creates a row; every later item adds onto
								// that row, so all items are rolled up into one entry. That is
								// correct only while every item belongs to the same customer code.
								if (listdata.isEmpty()){
									HashMap<Object, String> hashMap = new HashMap<Object, String>();
									
									// The first row gets customer text, total, the single status
									// key for its bucket and the collection value; other status
									// keys are absent until a later item adds them.
									switch (dueStatus){
								
									case case_Overdue:
										
										hashMap.put("customer", arcollectionlist.get(i).getAr_cust_code() + " - " + 
												EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(arcollectionlist.get(i).getAr_cust_code()));
										hashMap.put("totalcollection", cls_format.formatCurrency(
												arcollectionlist.get(i).getAr_outstanding_amount()));
										
										hashMap.put("overdue", cls_format.formatCurrency(
												arcollectionlist.get(i).getAr_outstanding_amount()));
										hashMap.put("collection", EchoPlusApp.getInstance().getARDB().getCustomerCollection(arcollectionlist.get(i).getAr_cust_code()));
										
										// Seeds the grand total and the overdue sum with this
										// first amount so later items add onto it.
										totalamount = arcollectionlist.get(i).getAr_outstanding_amount();
										ttlOverdue = arcollectionlist.get(i).getAr_outstanding_amount();
										listdata.add(hashMap);

										break;
									case case_Due:
										hashMap.put("customer", arcollectionlist.get(i).getAr_cust_code() + " - " + 
												EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(arcollectionlist.get(i).getAr_cust_code()));
										hashMap.put("totalcollection", cls_format.formatCurrency(
												arcollectionlist.get(i).getAr_outstanding_amount()));
										
										hashMap.put("due", cls_format.formatCurrency(
												arcollectionlist.get(i).getAr_outstanding_amount()));
										hashMap.put("collection", EchoPlusApp.getInstance().getARDB().getCustomerCollection(arcollectionlist.get(i).getAr_cust_code()));
										
										totalamount = arcollectionlist.get(i).getAr_outstanding_amount();
										ttlDue = arcollectionlist.get(i).getAr_outstanding_amount();
										
										listdata.add(hashMap);
										break;
									case case_NoYetDue:
										hashMap.put("customer", arcollectionlist.get(i).getAr_cust_code() + " - " + 
												EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(arcollectionlist.get(i).getAr_cust_code()));
										hashMap.put("totalcollection", cls_format.formatCurrency(
												arcollectionlist.get(i).getAr_outstanding_amount()));
										
										hashMap.put("noyetdue", cls_format.formatCurrency(
												arcollectionlist.get(i).getAr_outstanding_amount()));
										totalamount = arcollectionlist.get(i).getAr_outstanding_amount();
										hashMap.put("collection", EchoPlusApp.getInstance().getARDB().getCustomerCollection(arcollectionlist.get(i).getAr_cust_code()));
										ttlNoYetDue = arcollectionlist.get(i).getAr_outstanding_amount();
										listdata.add(hashMap);
									break;
									}
								
								}else{
									// Later items update the last map in place. Example: 100
									// overdue then 50 not yet due gives totalcollection 150,
									// overdue 100 and noyetdue 50.
									switch (dueStatus) {
		
									case case_Overdue:
										ttlOverdue+=arcollectionlist.get(i).getAr_outstanding_amount();
										totalamount += arcollectionlist.get(i).getAr_outstanding_amount();
										listdata.get(listdata.size()-1).put("totalcollection", cls_format.formatCurrency(totalamount));
										listdata.get(listdata.size()-1).put("overdue", cls_format.formatCurrency(ttlOverdue));
										
										
									break;
									case case_Due:
										ttlDue+=arcollectionlist.get(i).getAr_outstanding_amount();
										totalamount += arcollectionlist.get(i).getAr_outstanding_amount();
										listdata.get(listdata.size()-1).put("totalcollection", cls_format.formatCurrency(totalamount));
										listdata.get(listdata.size()-1).put("due", cls_format.formatCurrency(ttlDue));
										
									break;
									
									case case_NoYetDue:
										ttlNoYetDue+=arcollectionlist.get(i).getAr_outstanding_amount();
										totalamount += arcollectionlist.get(i).getAr_outstanding_amount();
										listdata.get(listdata.size()-1).put("totalcollection", cls_format.formatCurrency(totalamount));
										listdata.get(listdata.size()-1).put("noyetdue", cls_format.formatCurrency(ttlNoYetDue));
										
									break;
									
									}
								}
							}
						}

						/*Refresh the listview with the summary data of the selected customer*/
						lsHmSummaryData = EchoPlusApp.getInstance().getARDB().getArGenericFeedbackSummaryData(cust_code);
						// The list shown afterwards is the follow-up summary for the chosen code,
						// replacing whatever filter was active.
						lvPendingDraft.setAdapter(new OutStandingAdapter(
								lsHmSummaryData  ,  getActivity()));
						
					}
				});
				return view;
			}
		}
		
		/**
		 * Draws one follow-up summary row per map and reuses recycled rows. Tapping a row opens
		 * NewFollowUp for that customer.
		 */
		public class OutStandingAdapter extends BaseAdapter {

		List<HashMap<String, String>> data;
		Context mContext;

		/*Constructor taking the parameter data (List<HashMap<String, String>>) and context (getActivity)*/
		public OutStandingAdapter(List<HashMap<String, String>> mdata, Context context) {
			// The list is kept by reference; later changes to it show up only once the list view
			// redraws.
			this.data = mdata;
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns null, so callers get no row object through the standard adapter API; rows
			// are reached by position in getView.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			/*Initialize a new View and associate it with the frm_main_ar_feedback_item*/
			View rowView = convertView;
			// Inflates only when no recycled row is offered; otherwise the old row's views are
			// refilled below.
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.frm_main_ar_feedback_item,
						null);
			}
			
			/*Find the id and assign the data for each textview in frm_main_ar_feedback_item*/
			TextView tvNo = (TextView) rowView.findViewById(R.id.no);	
			// Final so the click listener can read the text shown at click time. That text is
			// cust_code and cust_name, each trimmed and joined with " - "; a missing value for
			// either key makes trim throw.
			final TextView customeritem = (TextView) rowView.findViewById(R.id.customeritem);
			
			// The company-code and comment columns reuse the outstanding and overdue view ids of
			// this layout.
			final TextView outstandingitem = (TextView) rowView.findViewById(R.id.outstandingitem);
			final TextView overdueitem = (TextView) rowView.findViewById(R.id.overdueitem);
			// Shows the follow_up value in the due column.
			TextView dueitem = (TextView) rowView.findViewById(R.id.dueitem);
			TextView noyetdueitem = (TextView) rowView.findViewById(R.id.noyetdueitem);
			

			/*Display the index starting from 1,2,3......*/
			tvNo.setText((position + 1) + ".");
			
			/*Get the customer code and customer name from the summary data*/
			String details = (data.get(position).get("cust_code")).trim() + " - " + (data.get(position).get("cust_name")).trim();
			
			/*Assign the selected customer details to the textview*/
			customeritem.setText(details);
			
			/*Show the company code*/
			outstandingitem.setText(data.get(position).get("comp_code"));
			
			/*Show the comment*/
			overdueitem.setText(data.get(position).get("comment"));
			
			/*Show the next follow-up*/
			dueitem.setText(data.get(position).get("follow_up"));
			/*Make the data in each row have different background color*/
			
			
			
			
			if (position % 2 == 0)
				rowView.setBackgroundColor(Color.parseColor("#dddddd"));
			else
				rowView.setBackgroundColor(Color.parseColor("#ffffff"));

			// A new listener is set on each bind, replacing the one from the row's previous
			// position.
			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					Intent intent = new Intent(getActivity(), NewFollowUp.class);
					// Passes the "code - name" text under the key "customer" so the follow-up form
					// opens for this customer.
					intent.putExtra("customer", customeritem.getText().toString());
					
					
					startActivity(intent);
				}
			});
			return rowView;
		}
	}
	
}
