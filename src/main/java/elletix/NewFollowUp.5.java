package elletix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

/**
 * Activity for starting a follow-up on a customer's AR items, which builds a follow-up number from
 * a prefix, today's date and a running number that is not yet used.
 */
public class NewFollowUp extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener, Comparator<HashMap<Object,String>>
{
	boolean gotExits;
	Boolean isKIV;
	boolean txn_no_create;
	AutoCompleteTextView actvCustomer;
	int detail_count;
	ListView lvArCollection;
	TextView lbCollectionNo;
	ImageButton btnDelete;
	TextView tvTotalInvoiceSelected,tvTotalCollection;
	ImageView ivAdditionalInfo,ivFeedbackHeader;
	int intInvoicesChecked;
    int intCNChecked;
    int intDNChecked;
    double dblSummaryTotalCollection;
	public static String strSelectedCompanyCode = "";

	List<HashMap<Object,String>> listdata;
	private AsyncTask<String, Void, String> mTask;
	String strSelectedCst;
	String strSelectedCustomer;
	String strSelectedCustomerGroup;
	String strSelectedCustomerPhone;
	String strSelectedCustomerAddress;
	String strCollectionNo;
	final Calendar c;
	String datetime,dbdatetime;
	ProgressDialog progressDialog;
	TextView lbCustomerInfo, tvCustomerGroup, tvPhone,tvAdd1;
	Boolean blCloseDialog;
	int com_spn_pos;
	public static Boolean bRegenerateTxnNo = false;
	public static Boolean isKIVFromDraft=bRegenerateTxnNo = false;
	LinearLayout llHiderLayout;
	ArrayList<String> lsFeedbackItems;

	List<HashMap<Object,String>> arFeedbackList;
	int intTtlInv,intTtlDN, intTtlCN;
	List<HashMap<Object,String>> listSummary;
	AutoCompleteTextView actvInvoiceSearch;

	public void createCollectionNo()
	{
		String strTxnStartNum = "";
		String strRunningNumberToCheck = "";
		String strCollectionNumberToCheck = "";
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd",Locale.UK);		    		 
		String strToday  = dateFormat.format(c.getTime());
		// The prefix is the follow-up code plus the date as yyMMdd from c, so a prefix of P on 5
		// March 2024 gives "P-240305".
		strTxnStartNum = EchoPlusApp.getInstance().getARDB().createFollowUpNo()+"-"+strToday;
		int intRunningNumber = 0;
		if (EchoPlusApp.getInstance().getARDB().getRunningNumber() == null){
			
		}
		else{
			// Only runs when getRunningNumber is not null, but the value parsed comes from
			// getFollowUpRunningNumber. A stored 0 is treated as 1 so the first number ends in
			// "001".
			intRunningNumber = Integer.parseInt(EchoPlusApp.getInstance().getARDB().getFollowUpRunningNumber());

			if (intRunningNumber == 0){
				
				intRunningNumber = 1;
			}
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.UK);		    		 // set the format to sdf
		Calendar calendar = Calendar.getInstance();
		int intRunningNumberIncrement = 0;
		
		// Padding with "0000" and keeping only the last three characters gives a fixed width, for
		// example running number 7 gives "00007" and then "007". Numbers above 999 keep only their
		// last three digits, so 1005 gives "005".
		strRunningNumberToCheck = "0000"+String.valueOf(intRunningNumber+intRunningNumberIncrement);
		strCollectionNumberToCheck = strTxnStartNum + "-"+strRunningNumberToCheck.substring(strRunningNumberToCheck.length()-3);
		
		// Steps up from the stored running number until the built number is not found by
		// checkCollectionNoExits, so an existing number is never reused. The loop runs at least
		// once only when the first candidate is already taken.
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

	@Override
	public void onResume() {
		super.onResume();
		
		blCloseDialog=false;
		
		actvInvoiceSearch.setText("");
		int datacount = EchoPlusApp.getInstance().getARDB().getDataCount();
		// Clears the number and KIV state only when there are no saved rows, the screen has not
		// been marked with -1, and a new number has been asked for through bRegenerateTxnNo. The
		// flag is then reset so this happens only once per request.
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
		
		// Runs on every resume, so collection headers that have no detail rows are removed from
		// the database.
		EchoPlusApp.getInstance().getARDB().removeCollectionHDRwithoutDetails();
		
	}
    	
	
	@Override
	public void onBackPressed()
	{
		
		// Stamps the date-out on the header only when a collection number is showing.
		if (lbCollectionNo.getText().toString() == null  | lbCollectionNo.getText().toString().equals("")){
			
		}else{
			String date_out = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss",Locale.UK).format(Calendar.getInstance().getTime());

			EchoPlusApp.getInstance().getARDB().updateARCollectionHDRdateout(date_out, lbCollectionNo.getText().toString());
		}
		
		
			super.onBackPressed();

		
	}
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 	
		if (resultCode == RESULT_OK) { 
			
			// The chosen customer code comes back in the "cust_code" extra. A cancelled pick
			// clears the screen and creates a new collection number.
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
	 * Returns the first spinner position whose text contains myString and records it in
	 * com_spn_pos. If nothing matches it returns 0 and leaves com_spn_pos unchanged.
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
	 * Adds a leading zero to a single digit, so "5" becomes "05". The length check uses the
	 * trimmed value, but the value returned is not trimmed.
	 */
	private String formatDayAndMonth(String strDayOrMonth){
		if (strDayOrMonth.trim().length()==1){
			return "0"+strDayOrMonth;
		}else{
			return strDayOrMonth;
		}
	}
	
	/**
	 * Returns 1 when any row has a "check" value other than "0", or when the summary list is not
	 * empty. It returns 0 when listdata is null.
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
	
	
	
	public void resetAllLayout(){
		
		
		tvTotalInvoiceSelected.setText("");
		tvTotalCollection.setText("");
		
		lvArCollection.setAdapter(null);

		createCollectionNo();
		
		actvCustomer.setText("");
		strSelectedCst = "";
		strSelectedCustomer = "";

	}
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
	public void saveFeedbackDetailsTxn(){

		
		// Each temporary table is copied into the summary first and then emptied, so the copy must
		// run before its delete.
		EchoPlusApp.getInstance().getARDB().saveTmpFeedbackToSummFeedback(strSelectedCst,strCollectionNo);
		
		EchoPlusApp.getDBInstance().execSQL("delete from TBL_TMP_TXN_AR_FEEDBACK_DTL");

		EchoPlusApp.getInstance().getARDB().saveTmpFeedbackHDRToSummFeedback(strSelectedCst,strCollectionNo);
	    
		EchoPlusApp.getDBInstance().execSQL("delete from TBL_TMP_TXN_AR_FEEDBACK_HDR");

	}
	private void massUpdateCheckboxFilter(Boolean blnInv, Boolean blnDebit){
		int intCondInt = 1;
		
		// The document type code is 2 for invoices only and 3 for debit notes only. Both or
		// neither keep 1, which lists just the "select" prompt with no reasons.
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
	
	private class loadData extends AsyncTask<String, Void, String>{
		
		@Override
		protected String doInBackground(String... params) {

			// params[0] is the customer text in the form "code - name", and only the code is kept.
			// params[1] is the filter for open items, processing items, or anything else meaning
			// all items.
			String[] arr = params[0].toString().split(" - ");

			
			strSelectedCst = arr[0];
			// Check custom exist.
			List<String> listTempCustomer =EchoPlusApp.getInstance().getARDB().getTempCustList(strSelectedCompanyCode);
			if (listTempCustomer.size() > 0) {
				for (int i = 0; i < listTempCustomer.size(); i++) {
					if (listTempCustomer.get(i) != null) {
						if (listTempCustomer.get(i).equals(strSelectedCst)) {
							// gotExits is only ever set to true here and is never cleared by this
							// task.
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
					
					if (params[1].equals(getString(R.string.openItems))) {
						// The "open items" filter keeps every status except "Processing", and the
						// "processing" filter keeps only "Processing".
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
						
						// The checked counters add onto their old values and are not reset here,
						// so loading again raises them further.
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
			
				HashMap<Object,String> hmTtlARTypes = EchoPlusApp.getInstance().getARDB().getTotalCNDNInvoices(strSelectedCompanyCode);
				// A missing or empty count for a document type is read as 0.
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
			 // onPostExecute already runs on the UI thread, so this posted Runnable runs straight
			 // away. The Thread object wrapping it is never started.
			 runOnUiThread(new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					Log.d("dialogTest", "1 .blCloseDialog = false");
					blCloseDialog = false;
					
					lbCustomerInfo.setText(getString(R.string.customerinfo)+"  ("+actvCustomer.getText().toString()+")");
					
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
		// Starts at 1, not 0 as in createCollectionNo, so the first candidate is the stored
		// running number plus one.
		int intRunningNumberIncrement = 1;
		
		// Here only the last two characters are kept, so running number 7 gives "07" and 123 gives
		// "23". This is a different width from the three digits in createCollectionNo.
		strRunningNumberToCheck = "0000"+String.valueOf(intRunningNumber+intRunningNumberIncrement);
		strCollectionNumberToCheck = strTxnStartNum +
									"-"+
									strRunningNumberToCheck.substring(strRunningNumberToCheck.length()-2);

		while(EchoPlusApp.getInstance().getARDB().checkFollowUpNoExists(strCollectionNumberToCheck)){
			intRunningNumberIncrement++;

			strRunningNumberToCheck = "0000"+String.valueOf(intRunningNumber+intRunningNumberIncrement);
			strCollectionNumberToCheck = strTxnStartNum + 
									 "-"+
									 strRunningNumberToCheck.substring(strRunningNumberToCheck.length() - 2);
		}
		
		// Stores the running number that was found free together with today's date as yyyy-MM-dd.
		EchoPlusApp.getInstance().getARDB().updateFollowUpNo(intRunningNumber+intRunningNumberIncrement,strToday1);
	}
	
	public void Upload()
	{

			mTask = new UploadOperation();
			mTask.execute("");
	
		}

}
