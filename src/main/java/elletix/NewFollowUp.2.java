package elletix;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

import torsarel.CustomSearchArrayAdapter;

/**
 * Follow-up screen for receivables. Rows are HashMaps keyed by column name, and the class also
 * serves as their Comparator.
 */
public class NewFollowUp extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener, Comparator<HashMap<Object, String>>
{
	String[] aryCustCode;
	LinearLayout llHiderLayout;	
	List<HashMap<Object,String>> listdata;

	/**
	 * These are static, so they outlive this screen and are shared with any other code that reads
	 * them. They keep their old values when the company list is empty.
	 */
	public static String strSelectedToleranceValue = "0";
	public static String strSelectedCompanyCode = "";

	final Calendar c;

	TextView lbAddress, lbPhone, lbToRange, lbFromRange;
	TextView lbYear, lbMonth, lbDateRange, lbTo;

	ArrayList<String> lsFeedbackItems;
	ArrayList<String> arToleranceValue;
	ArrayList<String> arCompanyCode;

	Button btnSearch, btnFilter, btnAddToColList;
	Button btnOldPayment, btnFeedbackUpdate, btnSummary, btnConfirm;
	TextView lbCompanyCode, lbCustomerInfo, lbCustomer, lbMyCollection, lbCustomerGroup;
	TextView lbStep1, lbStep2, lbCollectionNo, lbInvoiceSelection;
	ImageView ivAdditionalInfo,ivFeedbackHeader, imgHdrFeedbackHistory;
	ImageView imgCalendar, imgCalendarClear;
	ImageButton btnFollowUpSummary, btnScanBarcode, btnDelete;

	ListView lvArCollection;

	TextView tvHide1, tvHide2, tvAdd1, tvAdd2;
	TextView tvCustomerGroup, tvPhone, tvTotalCollection, tvTotalOutstanding, tvTotalInvoiceSelected;
	int cyear, cmonth, cday;
	Spinner spYear;
	Spinner spMonth;
	Spinner spnCompanyCode;
	Spinner spnStatus;

	AutoCompleteTextView actvCustomer;
	AutoCompleteTextView actvInvoiceSearch;

	CheckBox cbAll, cbOverdue, cbDue, cbNotYetDue;

	LinearLayout ll_filter;

	List<String> spinner_item;

	/**
	 * This is read once, when the class is first loaded. A currency change in the database is not
	 * seen until the process restarts.
	 */
	public static final String currency_code = EchoPlusApp.getInstance().getARDB().getCurrencyCode();
	int intInvoicesChecked, intTtlInv;
	int intCNChecked, intTtlCN, intDNChecked, intTtlDN;
	String salerep_code, strSelectedCst;
	List<HashMap<Object, String>> arFeedbackList;
	Boolean blShowDueDays;
	/**
	 * FRICTION_SCALE_FACTOR is never assigned here, so it stays 0. Multiplying the scroll friction
	 * by it gives 0 friction.
	 */
	int year,FRICTION_SCALE_FACTOR;

	// Sets up the follow-up screen: binds the header views, fills the year, month, company and
	// status spinners, and wires up the listeners.
	public void init(View listHeader){

		salerep_code =  EchoPlusApp.getInstance().getARDB().getSalerepCode();
		ll_filter = (LinearLayout)listHeader.findViewById(R.id.ll_filter);
		// Calendar months are zero-based, so one is added: January gives 0 + 1 = 1.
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
		
		// Only "overdue" starts checked. "Due" and "not yet due" start unchecked.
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
		// This view and the totals views below come from the activity layout, not from listHeader.
		// They must exist there, or the later setText calls throw.
		tvTotalInvoiceSelected = (TextView)findViewById(R.id.tvTotalInvoiceSelected);

		//actv initialize
		actvCustomer = (AutoCompleteTextView)listHeader.findViewById(R.id.actv01);
		actvCustomer.setOnFocusChangeListener(new View.OnFocusChangeListener() {

		    @Override
		    public void onFocusChange(View arg0, boolean focus) {
		        
		        // With select-all-on-focus, a tap replaces the previous customer text instead of
		        // appending to it.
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
		// The local list shadows the aryCustCode field, so the field stays unassigned. With a null
		// list no adapter is set and suggestions never appear.
		if (aryCustCode != null)
		{
			CustomSearchArrayAdapter adapterPrd = new CustomSearchArrayAdapter(this, R.layout.frm_action_search_list_ar_collection,R.id.frm_action_search_list_item_txt1,aryCustCode);
			actvCustomer.setAdapter(adapterPrd);
		}

		actvCustomer.setSingleLine(true);
		// Threshold 1 starts suggesting after the first typed character.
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
		// The friction must be set before the list is used. The header must be added before any
		// adapter is attached, because older platform versions throw otherwise.
		lvArCollection.setFriction(ViewConfiguration.getScrollFriction() * FRICTION_SCALE_FACTOR);

		lvArCollection.addHeaderView(listHeader);

		lvArCollection.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The top of the first child is read only while the header row is the first
				// visible row. The result is discarded.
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
		
		List<String> spinner_item = new ArrayList<String>();
		
		spYear = (Spinner)listHeader.findViewById(R.id.spYear);
		spinner_item.add(getString(R.string.all));
		// The year list holds "All" plus seven years centred on now. For 2024 it is 2021..2027, so
		// position 0 is "All" and position 4 is the current year.
		for(int i = cyear-3;i<= cyear+3;i++){
			spinner_item.add(""+i);
		}
		
		final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		spYear.setAdapter(spinnerAdapter);
		
		spMonth = (Spinner)listHeader.findViewById(R.id.spMonth);
		spinner_item = new ArrayList<String>();
		// Position 0 is "All", so months 1..12 match their spinner positions.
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
		
		ArrayList<HashMap<Object,String>> listCompany = EchoPlusApp.getInstance().getARDB().getCompanyCode();
		// The three lists are filled in step and share indexes. Position i in the spinner maps to
		// arCompanyCode[i] and arToleranceValue[i], and item selection relies on that.
		for (int i=0; i<listCompany.size(); i++) {
			spinner_item.add(((String)listCompany.get(i).get("comp_code")) + " - " + ((String)listCompany.get(i).get("comp_name")));
			arCompanyCode.add(listCompany.get(i).get("comp_code"));
			arToleranceValue.add(listCompany.get(i).get("tolerance_value"));
		}
						
		if (arToleranceValue.size()>0) {
			// The tolerance is always taken from the first company, even when the selection below
			// lands on another company.
			strSelectedToleranceValue = cls_Utils.CheckNull(arToleranceValue.get(0)).toString();
			strSelectedCompanyCode = cls_Utils.CheckNull(cls_variable.strCompanyCode).toString();
		}
		
		final ArrayAdapter<String> spinnerAdapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item);
		spinnerAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		spnCompanyCode.setAdapter(spinnerAdapter3);
		// Passing false skips the selection animation. The listener is attached after setSelection
		// so the initial selection does not go through onItemSelected.
		spnCompanyCode.setSelection(getIndex(spnCompanyCode, cls_variable.strCompanyCode), false);
		spnCompanyCode.setOnItemSelectedListener(this);
		
		spnStatus = (Spinner)listHeader.findViewById(R.id.spnStatus);
		spinner_item = new ArrayList<String>();
		spinner_item.add(getString(R.string.openItems));
		spinner_item.add(getString(R.string.processing));
		spinner_item.add(getString(R.string.all));
		// The status list is cleared, so only the four document-type entries remain and their
		// positions start at 0.
		spinner_item.clear();
		spinner_item.add(getString(R.string.ar_invoice_lb));
		spinner_item.add(getString(R.string.ar_debit_note_lb));
		spinner_item.add(getString(R.string.ar_deduction_lb));
		spinner_item.add(getString(R.string.ar_unapplied_lb));
		
		final ArrayAdapter<String> spinnerAdapter4 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item);
		spinnerAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		spnStatus.setAdapter(spinnerAdapter4);

		cbAll = (CheckBox)listHeader.findViewById(R.id.cbAll);
		cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				
				// Checking "All" sets check to "2" on every row, refetches the feedback list and
				// copies the outstanding total into the collection total. The counters are set to
				// the full totals.
				if (isChecked) {
					if(listdata != null){
						for (HashMap<Object,String> mapItem : listdata) {
							// "2" is the marker the "select" adapter reads as selected.
							mapItem.put("check", "2");
						}
						arFeedbackList =  EchoPlusApp.getInstance().getARDB().getFeedbackList(strSelectedCst, listdata);
						lvArCollection.setAdapter(new baseFollowUpListAdapter(arFeedbackList, "select"));

						tvTotalCollection.setText(tvTotalOutstanding.getText());

						// The counts are taken from intTtlCN, intTtlDN and intTtlInv, so those
						// must already be set for the current customer.
						intCNChecked = intTtlCN;
						intDNChecked = intTtlDN;
						intInvoicesChecked = intTtlInv;
						
						tvTotalInvoiceSelected.setText("INV ("+intInvoicesChecked + ") CN ("+intCNChecked + ") DN ("+intDNChecked+")" );
						
					}
				}
				else {
					// Unchecking does not reset the row flags, the totals or the counters. It only
					// rebuilds the adapter without selection mode.
					if (listdata != null) {
						arFeedbackList =  EchoPlusApp.getInstance().getARDB().getFeedbackList(strSelectedCst, listdata);
						lvArCollection.setAdapter(new baseFollowUpListAdapter(arFeedbackList, null));
					}
				}
			}
		});
		
		// The lock setting and the due-days flag are read here but not applied
		cls_variable.retrieveLockSetting("ar_collection_extra_field").booleanValue();
		// This unboxes blShowDueDays, so it throws a NullPointerException if the flag was never
		// assigned.
		blShowDueDays.booleanValue();
		
		lbDateRange = (TextView)listHeader.findViewById(R.id.lbDateRange);
		lbDateRange.setText(getString(R.string.ar_duedate));
		
		lbTo = (TextView)listHeader.findViewById(R.id.lbTo);
		lbTo.setText(getString(R.string.ar_dueto));
		
		imgCalendarClear = (ImageView)listHeader.findViewById(R.id.imgCalendarClear);
		imgCalendarClear.setOnClickListener(this);
		
		ivAdditionalInfo = (ImageView)listHeader.findViewById(R.id.ivAdditionalInfo);
		ivAdditionalInfo.setOnClickListener(this);
				
		List<HashMap<String, String>> listSelectedData = EchoPlusApp.getInstance().getARDB().getFeedbackReasons();
		
		// lsFeedbackItems must be created before init runs. The leading prompt entry shifts every
		// reason to index + 1.
		lsFeedbackItems.clear();
		lsFeedbackItems.add(getString(R.string.ar_dpselect));
		
		for (HashMap<String, String> hmItemFeedback : listSelectedData) {
			lsFeedbackItems.add(hmItemFeedback.get("reason_code") + " - " + hmItemFeedback.get("reason_name"));
		}
		
		// These calls come last because they rely on the views and adapters set up above.
		createCollectionNo();
		
		DisplayCustomer();
	}
}
