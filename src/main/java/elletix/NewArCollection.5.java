package elletix;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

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

public class NewArCollection extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener, Comparator<HashMap<Object,String>>  {
	TextView lbCollectionNo,lbCustomerInfo,tvTotalInvoiceSelected,tvPhone,tvCustomerGroup,
						tvAdd1,tvTotalCollection,tvTotalAmount,tvTotalOutstanding;
	AutoCompleteTextView actvCustomer,actvInvoiceSearch;
	ListView lvArCollection;
	ImageButton btnDelete;
	ImageView ivAdditionalInfo;
	ImageView ivFeedbackHeader;
	String strCollectionNo;
	public static String strSelectedCompanyCode = "";
	public static Boolean bRegenerateTxnNo = false;
	public static Boolean isKIVFromDraft = false;
	LinearLayout llHiderLayout;
	List<HashMap<Object,String>> listdata,arFeedbackList;
	View listHeader;
	LayoutInflater inflater;
	Boolean isKIV;
	
	boolean txn_no_create;
	double dblTotalAmount,dblOustandingAmount,dblCollectionAmount;
	int intTtlInv, intInvoicesChecked, intTtlCN, intCNChecked, intTtlDN, intDNChecked;
	boolean gotExits;
	
	double dblSummaryTotalCollection;
	
	// Selected values from listviews
	String strSelectedCst,strSelectedCustomer,strSelectedCustomerGroup,strSelectedCustomerPhone,
			strSelectedCustomerAddress,strFeedbackListCollection;

	
	// Declaration of dialogs
	ProgressDialog progressDialog;
	int detail_count,com_spn_pos;
	
	//Summary dialog list declaration
	List<HashMap<Object,String>> listSummary;
	final Calendar c;
	String datetime,dbdatetime;
	Boolean blCloseDialog;
	
	//arraylist&Hashmap list for the feedback
	ArrayList<String> lsFeedbackItems;
	List<HashMap<Object,String>> hmFeedbackList;
	
	public void createCollectionNo() {
		SimpleDateFormat smpSimpleDateFormat = new SimpleDateFormat("yyMMdd",Locale.UK);
		String strTodayDateInd = smpSimpleDateFormat.format(c.getTime());
		String strCollectionHeader = EchoPlusApp.getInstance().getARDB().createCollectionNo() + "-" + strTodayDateInd;
		int intRunningNumberIncrement = 0;
		int intRunningNumber = 0;
		
		// When the database gives no running number, the count starts from 0. A stored value of
		// "0" is raised to 1, so an existing counter never yields suffix "00".
		if(EchoPlusApp.getInstance().getARDB().getRunningNumber()!=null) {
			intRunningNumber = Integer.parseInt(EchoPlusApp.getInstance().getARDB().getRunningNumber());
			
			if(intRunningNumber == 0) {
				intRunningNumber = 1;
			}
		}
		
		SimpleDateFormat sdfDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
		Calendar cal = Calendar.getInstance();
		
		String strRunningNumberToCheck = "0000" + String.valueOf(intRunningNumber + intRunningNumberIncrement);
		
		// Keeps only the last two digits of the zero-padded running number, e.g. running number 7
		// gives "00007" and suffix "07", so the number reads as header-yyMMdd-07. Past 99 the
		// suffix wraps, e.g. 105 gives "05", and the lookup loop below then skips forward to the
		// next unused two-digit suffix.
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

  
	 @Override 
		public void onResume() {
		super.onResume(); 
		blCloseDialog = false;
		
		actvInvoiceSearch.setText("");
		int datacount=EchoPlusApp.getInstance().getARDB().getDataCount();

		// Both conditions are evaluated because the operator is the non-short-circuit "&". The
		// transaction number is reset only when the AR data count is zero, detail_count is not -1,
		// and a regeneration was requested.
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
				 
					detail_count=0;
					// Clearing the static flag ensures the reset runs once per request, not on
					// every resume.
					bRegenerateTxnNo = false;
			}			
		}
		
		// This runs on every resume, whether or not the reset above happened, and clears
		// collection headers that have no detail rows.
		EchoPlusApp.getInstance().getARDB().removeCollectionHDRwithoutDetails();		
	}

	 @Override
	public void onBackPressed() {
		String date_out;
		// A closing timestamp is recorded only when a collection number is shown on screen.
		if(lbCollectionNo.getText().toString()!= null & !lbCollectionNo.getText().toString().equals("")){
			date_out = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.UK).format(Calendar.getInstance().getTime());
			EchoPlusApp.getInstance().getARDB().updateARCollectionHDRdateout(date_out, lbCollectionNo.getText().toString());
		}
		super.onBackPressed();
	}
	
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
	

	private int getIndex(Spinner spinner, String myString)
	{
		int index = 0;
		
		for (int i=0;i<spinner.getCount();i++){
			// Matching uses contains, not equals, so the first spinner item that includes the text
			// wins. When nothing matches, the method returns 0 and leaves com_spn_pos unchanged.
			if (spinner.getItemAtPosition(i).toString().contains(myString)){
				index = i; 
				com_spn_pos = i;
				break;				
			}
	
		}		
	return index;
	}
	
	private String formatDayAndMonth(String strDayOrMonth) {
		// Pads single-digit day or month values, e.g. "7" becomes "07", and returns longer values
		// as given. The length check runs on the trimmed text, but the padding is added to the
		// untrimmed value.
		if (strDayOrMonth.trim().length() == 1) {
			return "0" + strDayOrMonth;
		} else {
			return strDayOrMonth;
		}
	}

	/**
	 * Returns 1 when something is pending and 0 when nothing is. A null listdata returns 0 before
	 * the summary list is ever consulted.
	 */
	private int checkAnyItemsAdded() {
		if (listdata == null) {
			return 0;
		}
		for (HashMap<Object, String> entry : listdata) {
			Log.e("listdata", entry.get("check").toString());
			// Any row whose "check" value is not "0" counts as an added item. When there are no
			// checked rows, a non-empty summary list also counts as added.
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
	
	
	public void recalculateOutstandingCollection() {
		Double dbTotalCollection = 0.00;
		for (HashMap<Object, String> hmListdataItem : listdata)
		{
			if (!hmListdataItem.get("check").equals("0"))
			{
				// Grouping commas are stripped before parsing, because the stored values are
				// formatted currency strings, e.g. "1,250.00" becomes 1250.0.
				dbTotalCollection = dbTotalCollection + Double.valueOf(hmListdataItem.get("collection").replace(",", ""));
			}
		}
		dblCollectionAmount = dbTotalCollection;
		tvTotalCollection.setText(cls_format.formatCurrency(Double.valueOf(dbTotalCollection)));
	}
	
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
					     	
     	// The adapter list is filled only when it is empty, so repeated calls keep the entries
     	// already built. The "history" and "checked" values are read from the key "0" in each
     	// source row.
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

		// The header view is inflated again after a configuration change so the layout matches the
		// new configuration.
		listHeader = inflater.inflate(R.layout.frm_main_ar_new_ar_collection_header, null);
	}
	
	private class loadData extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// The first parameter is expected in the form "code - name", and the part before the
			// first " - " becomes the selected customer code. The second parameter picks the bill
			// status filter.
			String[] split = params[0].toString().split(" - ");
			strSelectedCst = split[0];
			
			// Check if the customer exists on the temporary list
			List<String> listTempCustomer = EchoPlusApp.getInstance().getARDB().getTempCustList(strSelectedCompanyCode);
			// gotExits is only ever set to true here and is never reset within this method.
			if(listTempCustomer.size()>0){		
				for(int i=0; i<listTempCustomer.size(); i++){
						if(listTempCustomer.get(i)!=null){
							if(listTempCustomer.get(i).equals(strSelectedCst)){ 
								gotExits = true;									
							} 
						 }
				 }
			 }
			
			saveTempData(strSelectedCst);
			List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getTempCustData(strSelectedCst);
							
			 listdata = new ArrayList<HashMap<Object,String>>();

			dblTotalAmount = 0.00;
			dblOustandingAmount = 0.00;

			for (int i = 0; i < arcollectionlist.size(); i++) {
				 
				HashMap<Object, String> hashMap = new HashMap<Object, String>();
				// Filter items by the selected bill status option
				Boolean loaddata = false;
				// "Open items" excludes rows whose status is "Processing", "Processing" keeps only
				// those rows, and any other option keeps every row.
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

					if (!arcollectionlist.get(i).getAr_check().equals("0")) {
						if (arcollectionlist.get(i).getAr_type().equals("Invoice"))
							intInvoicesChecked++;
						if (arcollectionlist.get(i).getAr_type().equals("Credit Note"))
							intCNChecked++;
						if (arcollectionlist.get(i).getAr_type().equals("Debit Note"))
							intDNChecked++;

						// The checked counts and dblCollectionAmount are added to, not reset, in
						// this method. They start from whatever values they held before, e.g. the
						// zeros set by resetAllLayout.
						dblCollectionAmount += arcollectionlist.get(i).getAr_collection();
					}
						
				  	listdata.add(hashMap);
				}
			}
			
			HashMap<Object, String> hmTtlARTypes = EchoPlusApp.getInstance().getARDB().getTotalCNDNInvoices(strSelectedCompanyCode);			
			// A missing or empty count for a document type is treated as 0. This keeps parseInt
			// from ever receiving an empty string.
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
			// Summary feedback is copied back into the temporary tables, so edits made during this
			// session start from the saved state.
			EchoPlusApp.getInstance().getARDB().saveSummFeedbackToTmpFeedback(strSelectedCst);
			EchoPlusApp.getInstance().getARDB().saveHDRSummFeedbackToTmpFeedback(strSelectedCst);
			
			return "";
		}
 
		@Override
		protected void onPostExecute(String result) {
			
			// The view updates are posted through runOnUiThread, and the feedback icon, the totals
			// and the dialog dismissal below are set in the same callback.
			runOnUiThread(new Thread(new Runnable() {
				@Override
				public void run() {
					Log.d("dialogTest", "1 .blCloseDialog = false");
					blCloseDialog = false;
					lbCustomerInfo.setText(getString(R.string.customerinfo) + "  (" + actvCustomer.getText().toString() + ")");
					HashMap<String, Object> custInfo = EchoPlusApp.getInstance().getARDB().getCustomerInfo(strSelectedCst);
					tvCustomerGroup.setText(custInfo.get("cust_group").toString());
					tvPhone.setText(custInfo.get("tel_no").toString());
					tvAdd1.setText(custInfo.get("address").toString());
					
					strSelectedCustomerGroup = custInfo.get("cust_group").toString();
					strSelectedCustomerPhone = custInfo.get("tel_no").toString();
					strSelectedCustomerAddress = custInfo.get("address").toString();
					
					 
					lvArCollection.setAdapter(new baseAdapter(listdata,null));							
					tvTotalAmount.setText(cls_format.formatCurrency(Double.valueOf(dblTotalAmount)));
					tvTotalOutstanding.setText(cls_format.formatCurrency(Double.valueOf(dblOustandingAmount)));
				}
			}));	
			
			if (EchoPlusApp.getInstance().getARDB().getArHDRFeedbackListByCustCode(strSelectedCst) > 0) {
				ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.red_feedback));
			} else { 
				ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.nofeedback));

			}
			
			// total selected invoice
			tvTotalInvoiceSelected.setText("INV (" + intInvoicesChecked + ") CN (" + intCNChecked + ") DN (" + intDNChecked + ")");
			tvTotalInvoiceSelected.setVisibility(View.VISIBLE);
			
			tvTotalCollection.setText(cls_format.formatCurrency(Double.valueOf(dblCollectionAmount)));
				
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

}
