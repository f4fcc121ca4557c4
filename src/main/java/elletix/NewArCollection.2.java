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
 * Collection screen: one list header holds the customer, company, period and status filters, and
 * the list rows hold invoice, CN and DN documents. The class is also a Comparator over those row
 * maps.
 */
public class NewArCollection extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener, Comparator<HashMap<Object, String>>  {
	
	/**
	 * Static and shared by every instance, so a value set on one visit carries over to the next.
	 * It stays "0" until init finds at least one company.
	 */
	public static String strSelectedToleranceValue = "0";
	/**
	 * Static like the tolerance value. It stays empty until init finds at least one company.
	 */
	public static String strSelectedCompanyCode = "";
	/**
	 * Evaluated once, when the class loads, so the app instance and its AR database must already
	 * exist by then. The code stays the same for the life of the process and is appended to every
	 * amount label.
	 */
	public static final String currency_code = cls_Utils.CheckNull(EchoPlusApp.getInstance().getARDB().getCurrencyCode());

	TextView tvHide1;
	TextView tvHide2;
	TextView tvDBRD;
	TextView tvStatus;
	
	// Label
	TextView lbMyCollection;
	TextView lbStep1;
	TextView lbStep2;
	TextView lbDateRange;
	TextView lbCustomer;
	TextView lbCompanyCode;
	TextView lbYear;
	TextView lbMonth;
	TextView lbInvoiceSelection;
	TextView lbInvoice;
	TextView lbOutstanding;
	TextView lbCollection;
	TextView lbTotalAmount;
	TextView lbRFD;
	TextView lbDueDays;
	TextView lbCNNO;
	TextView lbDocDate;
	TextView lbDueDate;
	TextView lbType;
	TextView lbCustomerInfo;
	TextView lbCustomerGroup;
	TextView lbAddress;
	TextView lbPhone;
	TextView lbCollectionNo;
	TextView lbToRange;
	TextView lbFromRange;
	TextView lbTo;
	
	TextView tvPhone;
	TextView tvAdd1;
	TextView tvAdd2;
	TextView tvCustomerGroup;
	
	TextView tvTotalAmount;
	TextView tvTotalOutstanding;
	TextView tvTotalCollection;	
	TextView tvTotalInvoiceSelected;	
	
	ListView lvArCollection;
	Button btnSummary;
	Button btnConfirm;
	ImageButton btnDelete;
	CheckBox cbAll;

	ImageView imgCalendar;
	ImageView imgCalendarClear;
	ImageView ivAdditionalInfo;
	Spinner spnStatus;
	CheckBox cbOverdue;
	CheckBox cbDue;
	CheckBox cbNotYetDue;
	int cyear;
	int cmonth;
	int cday;

	LinearLayout llHiderLayout;
	
	ArrayList<String> arToleranceValue;
	ArrayList<String> arCompanyCode;
	int intTtlInv;
	int intTtlCN;
	int intTtlDN;
	double dblOustandingAmount;
	AutoCompleteTextView actvCustomer;
	List<HashMap<Object, String>> listdata;

	String[] aryCustCode;
	AutoCompleteTextView actvInvoiceSearch;
	LinearLayout ll_filter;
	
	double dblCollectionAmount;
	int intInvoicesChecked;
	int intCNChecked;
	int intDNChecked;
	Spinner spnCompanyCode;
	Spinner spYear;
	Spinner spMonth;
	Button btnFeedbackUpdate;
	Button btnFilter;
	String salerep_code;
	ImageButton btnScanBarcode;
	Button btnOldPayment;
	ImageView ivFeedbackHeader;
	ImageButton btnFollowUpSummary;
	Button btnSearch;
	Button btnAddToColList;

	int FRICTION_SCALE_FACTOR;

	/**
	 * Must be set before init runs, because init reads the current year, month and day from it.
	 */
	final Calendar c;
	int year;

	List<String> spinner_item;

	Boolean blShowDueDays;

	/**
	 * Wires every view in listHeader, fills the spinners and adds the header to the list. It must
	 * run before anything that reads these fields, since they are all still null until then.
	 */
	public void init(View listHeader) {

		salerep_code = EchoPlusApp.getInstance().getARDB().getSalerepCode();
		ll_filter = (LinearLayout) listHeader.findViewById(R.id.ll_filter);
		cyear = c.get(Calendar.YEAR);
		// The +1 gives months 1 to 12, which matches the positions in spMonth, where position 0 is
		// "All".
		cmonth = c.get(Calendar.MONTH) + 1; // GregorianCalendar's months
													// are 0-indexed
		cday = c.get(Calendar.DAY_OF_MONTH);

		// Runs on every init, so each time the screen is built it updates the collection number
		// again.
		EchoPlusApp.getInstance().getARDB().updateCollectionNo();
		
		btnFollowUpSummary = (ImageButton) listHeader.findViewById(R.id.btnFollowUpSummary);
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
		btnFeedbackUpdate.setVisibility(View.GONE);
		btnDelete = (ImageButton) listHeader.findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);
		btnScanBarcode = (ImageButton) listHeader.findViewById(R.id.btnScanBarcode);
		btnScanBarcode.setOnClickListener(this);
		
		// INVISIBLE, not GONE, keeps the button's space, so the header layout is the same whether
		// barcode scanning is on or off.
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
		lbTotalAmount.setText(this.getResources().getString(R.string.totalamount) + " (" + currency_code + ")");
		lbOutstanding.setText(this.getResources().getString(R.string.outstanding) + " (" + currency_code + ")");
		lbCollection.setText(this.getResources().getString(R.string.collection) + " (" + currency_code + ")");
		lbRFD.setText(this.getResources().getString(R.string.reasonfordeduction));
		lbDueDays.setText(this.getResources().getString(R.string.duedatedays));
		
		// Looked up on the activity, not on listHeader, because this view lives outside the list
		// header. The same applies to the totals and the list below.
		tvTotalInvoiceSelected = (TextView) findViewById(R.id.tvTotalInvoiceSelected);

		// Customer AutoCompleteTextView

		actvCustomer = (AutoCompleteTextView) listHeader.findViewById(R.id.actv01);

		// Selecting all on focus lets a new search replace the previous customer instead of adding
		// to it.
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

		ArrayList<String> aryCustCode = EchoPlusApp.getInstance().getARDB().getSpinnerCustomerV2();
		// With a null result no adapter is set, and the field then offers no suggestions.
		if(aryCustCode!=null){
			CustomSearchArrayAdapter adapter = new CustomSearchArrayAdapter(
					NewArCollection.this,
					R.layout.frm_action_search_list_ar_collection, 
					R.id.frm_action_search_list_item_txt1, aryCustCode);
			
			actvCustomer.setAdapter(adapter);
		}
		actvCustomer.setSingleLine(true);
		// Suggestions start after the first typed character.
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
		lvArCollection = (ListView) findViewById(R.id.lvPendingDraft); // listview
		// Scales the platform's default fling friction. A factor of 1 keeps the default, and
		// larger values stop a fling sooner.
		lvArCollection.setFriction(ViewConfiguration.getScrollFriction() * FRICTION_SCALE_FACTOR);
		// The header is added before any adapter is set on the list. DisplayCustomer sets the
		// first one at the end of init.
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
		
		tvDBRD.setText("DBRD ("+currency_code+")");

		spYear = (Spinner) listHeader.findViewById(R.id.spYear);

		List<String> spinner_item = new ArrayList<String>();
		spinner_item.add(getResources().getString(R.string.all));
		// "All" comes first, then seven years from cyear-3 to cyear+3, so the list holds eight
		// entries and a year's position is its offset from cyear-3 plus one.
		for (int i = cyear - 3; i <= (cyear + 3); i++) {
			spinner_item.add(i + "");
		}

		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spYear.setAdapter(spinnerAdapter);

		spMonth = (Spinner) listHeader.findViewById(R.id.spMonth);

		// Position 0 is "All" and positions 1 to 12 are the months in calendar order, the same
		// numbering as cmonth.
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

		spnCompanyCode = (Spinner) listHeader.findViewById(R.id.spnCompanyCode);

		spinner_item = new ArrayList<String>();
		arToleranceValue = new ArrayList<String>();
		arCompanyCode = new ArrayList<String>();
		ArrayList<HashMap<Object, String>> listCompany= EchoPlusApp.getInstance().getARDB().getCompanyCode();

		// The three lists are filled in step with the same index. A spinner position therefore
		// maps straight to arCompanyCode and arToleranceValue, and adding to one list means adding
		// to all three.
		for(int i=0;i<listCompany.size();i++)
		{
			spinner_item.add(listCompany.get(i).get("comp_code")+" - "+listCompany.get(i).get("comp_name"));
			arCompanyCode.add(listCompany.get(i).get("comp_code"));
			arToleranceValue.add(listCompany.get(i).get("tolerance_value"));
		}
		
		// With no company rows, both statics keep whatever they held before.
		if((arToleranceValue.size()>0))
		{
			// The tolerance comes from the first company row, while the company code comes from
			// cls_variable.strCompanyCode. The two are not looked up together.
			strSelectedToleranceValue = cls_Utils.CheckNull(arToleranceValue.get(0)).toString(); 
			strSelectedCompanyCode = cls_Utils.CheckNull(cls_variable.strCompanyCode).toString();
		}
		
		spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnCompanyCode.setAdapter(spinnerAdapter);

		// Passing false selects the saved company without animation. The listener is attached only
		// after this selection is made.
		spnCompanyCode.setSelection(getIndex(spnCompanyCode, cls_Utils.CheckNull(cls_variable.strCompanyCode)), false);

		spnCompanyCode.setOnItemSelectedListener(this);

		spnStatus = (Spinner) listHeader.findViewById(R.id.spnStatus);

		spinner_item = new ArrayList<String>();
		spinner_item.add(getResources().getString(R.string.openItems));
		spinner_item.add(getResources().getString(R.string.processing));
		spinner_item.add(getResources().getString(R.string.all));

		spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnStatus.setAdapter(spinnerAdapter);
		cbAll = (CheckBox) listHeader.findViewById(R.id.cbAll);
		cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {					

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				// Selecting all marks every row with "2" and rebuilds the list in select mode. The
				// totals and counts are then copied from the outstanding totals, not summed row by
				// row.
				if(isChecked){
					if(listdata!=null){
						dblCollectionAmount = 0;
						for(HashMap<Object, String> map : listdata){
							map.put("check", "2");
						}
						lvArCollection.setAdapter(new baseAdapter(listdata,"select"));	
						tvTotalCollection.setText(tvTotalOutstanding.getText());
						dblCollectionAmount = dblOustandingAmount ;
						intCNChecked= intTtlCN;
						intDNChecked= intTtlDN;
						intInvoicesChecked = intTtlInv;

						// The result reads "INV (n) CN (n) DN (n)", built from the counts just
						// copied.
						tvTotalInvoiceSelected.setText("INV ("+ intInvoicesChecked + ") CN ("+intCNChecked+") DN ("+intDNChecked+")");
					}
				}else{
					// Unchecking rebuilds the rows without the select mode. The amount and counts
					// set on check are left as they were.
					if(listdata!=null){
						lvArCollection.setAdapter(new baseAdapter(listdata,null));	
					}
				}
			}
		});
		
		// When the extra field is on, DBRD takes the place of the status column. Status uses
		// INVISIBLE so its space is kept.
		if (cls_variable.retrieveLockSetting("ar_collection_extra_field")) 
		{
			tvDBRD.setVisibility(View.VISIBLE);
			tvStatus.setVisibility(View.INVISIBLE);
		}
				
		// INVISIBLE keeps the due-days column's width in the header, and GONE removes it from the
		// layout.
		if(blShowDueDays){
			lbDueDays.setVisibility(View.INVISIBLE);
		}else{
			lbDueDays.setVisibility(View.GONE);
		}
		
		lbDateRange = (TextView) listHeader.findViewById(R.id.lbDateRange);
		lbDateRange.setText(this.getResources().getString(R.string.ar_duedate));
		
		lbTo = (TextView) listHeader.findViewById(R.id.lbTo);
		lbTo.setText(this.getResources().getString(R.string.ar_dueto));
		
		imgCalendarClear = (ImageView) listHeader.findViewById(R.id.imgCalendarClear);
		imgCalendarClear.setOnClickListener(this);
		
		ivAdditionalInfo = (ImageView) listHeader.findViewById(R.id.ivAdditionalInfo);
		ivAdditionalInfo.setOnClickListener(this);
		
		// The list starts with a single no-record row until a search fills it.
		DisplayCustomer();

	}

	/**
	 * Replaces whatever the list showed with a one-line adapter holding only the no-record
	 * message.
	 */
	public void DisplayCustomer() {		
		List<String> Models = new ArrayList<String>();
		Models.add(this.getResources().getString(R.string.ar_lv_norecord));		
		ArrayAdapter<String> adapter = 	new ArrayAdapter<String>(NewArCollection.this,android.R.layout.simple_spinner_item,Models);
		lvArCollection.setAdapter(adapter);
	}	
}
