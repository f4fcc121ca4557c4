package elletix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.EchoPlusApp;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import revamp.EPActivityBase;

public class NewArCollection extends EPActivityBase implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, Comparator<HashMap<Object, String>> {

    List<HashMap<Object, String>> listdata;
    ProgressDialog progressDialog;

	double dblTotalAmount, dblOustandingAmount;
	int intInvoicesChecked, intCNChecked, intDNChecked;
	String strFeedbackListCollection;
	
	/**
	 * Static, so the selected company code is shared by every instance and survives activity
	 * recreation within the process.
	 */
	public static String strSelectedCompanyCode = "";

	AlertDialog dlgSummary;
	List<HashMap<Object,String>> listSummary;
	TextView tvSummaryAmount,tvSummaryOutstanding, tvSummaryCollection, tvSummaryTotal;
	TextView tvStatus;
	TextView tvDBRD;

	AutoCompleteTextView actvCustomer;
	ImageButton btnDelete;
	ImageView ivAdditionalInfo, ivFeedbackHeader;
	LinearLayout llHiderLayout;
	ListView lvArCollection;
	TextView tvTotalAmount, tvTotalCollection, tvTotalInvoiceSelected, tvTotalOutstanding;
	String strSelectedCst;
	Boolean filterIncludeCNDN;
	
	private class filterCustomerData extends AsyncTask<String, Void, String>{

		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(String... params) {
			List<ArCollectionItem> arcollectionlist;

			if(filterIncludeCNDN){
				arcollectionlist = EchoPlusApp.getInstance().getARDB().getArCollectionFilterResultByStartDateEndDate(params[0], params[1], params[2], Integer.parseInt(params[3]));
			}
			else {
				arcollectionlist = EchoPlusApp.getInstance().getARDB().getArCollectionFilterResultByStartDateEndDateOnlyForInvoices(params[0], params[1], params[2], Integer.parseInt(params[3]));
			}

			// listdata and the running totals are reassigned on the background thread and read in
			// onPostExecute; the UI must not read them while the task runs.
			listdata = new ArrayList<HashMap<Object,String>>();
			dblTotalAmount = 0.00;
			dblOustandingAmount = 0.00;
			String strInvoiceCreditNo = params[4];
			String strCompanyCode = params[5];

			for(int i=0; i<arcollectionlist.size(); i++){

				Boolean loaddata = false;

				// The status filter in params[6] is compared against localized strings: open items
				// keep every bill whose status is not "Processing", processing keeps only
				// "Processing", and any other value keeps all rows.
				if(params[6].equals(getString(R.string.openItems))){
					if(!arcollectionlist.get(i).getAr_bill_status().equals("Processing")){
						loaddata = true;
					}
				}
				else if(params[6].equals(getString(R.string.processing))){
					if(arcollectionlist.get(i).getAr_bill_status().equals("Processing")){
						loaddata = true;
					}
				}
				else {
					loaddata = true;
				}

				// Non-short-circuit & evaluates every operand, so getAr_inv_no, getAr_cn_no and
				// getAr_comp_code are called even when loaddata is false; a null from any of them
				// throws. An empty search or company code matches every row because contains("")
				// is true.
				if(loaddata & ((arcollectionlist.get(i).getAr_inv_no().contains(strInvoiceCreditNo)) || (arcollectionlist.get(i).getAr_cn_no().contains(strInvoiceCreditNo))) & (arcollectionlist.get(i).getAr_comp_code().contains(strCompanyCode))){
					HashMap<Object,String> hashMap = new HashMap<Object,String>();
					hashMap.put("type", arcollectionlist.get(i).getAr_type());
					hashMap.put("invno", arcollectionlist.get(i).getAr_inv_no());
					hashMap.put("duedate", arcollectionlist.get(i).getAr_due_date());
					hashMap.put("docdate", arcollectionlist.get(i).getAr_doc_date());
					hashMap.put("cnno", arcollectionlist.get(i).getAr_cn_no());
					hashMap.put("check", arcollectionlist.get(i).getAr_check());
					hashMap.put("collection", cls_format.formatCurrency(Double.valueOf(arcollectionlist.get(i).getAr_collection())));
					hashMap.put("reason", arcollectionlist.get(i).getAr_reason());
					// Totals accumulate the raw doubles before formatting, so the header sums are
					// not affected by rounding in the per-row currency strings.
					dblTotalAmount += arcollectionlist.get(i).getAr_ttl_amt();
					dblOustandingAmount += arcollectionlist.get(i).getAr_outstanding_amount();
					hashMap.put("totalamount", cls_format.formatCurrency(arcollectionlist.get(i).getAr_ttl_amt()));
					hashMap.put("outstdamount", cls_format.formatCurrency(arcollectionlist.get(i).getAr_outstanding_amount()));
					hashMap.put("status", arcollectionlist.get(i).getAr_bill_status());
					hashMap.put("dbrd", arcollectionlist.get(i).getAr_dbrd());
					hashMap.put("ar_status", arcollectionlist.get(i).getAr_status());
					hashMap.put("fiscal_period", arcollectionlist.get(i).getArFiscalPeriod());
					hashMap.put("fi_document_number", arcollectionlist.get(i).getArFiDocumentNumber());
					hashMap.put("line_item", arcollectionlist.get(i).getArLineItem());
					hashMap.put("cash_bonus", arcollectionlist.get(i).getAr_CashBonus());
					hashMap.put("ar_due_days", arcollectionlist.get(i).getArDueDays());

					// The checked counters are only incremented here and are never reset in this
					// task, so repeated filtering adds to earlier counts unless the caller zeroes
					// them first, as the summary row click does.
					if(!arcollectionlist.get(i).getAr_check().equals("0")){
						if(arcollectionlist.get(i).getAr_type().equals("Invoice")){
							intInvoicesChecked++;
						}
						else if(arcollectionlist.get(i).getAr_type().equals("Credit Note")){
							intCNChecked++;
						}
						else if(arcollectionlist.get(i).getAr_type().equals("Debit Note")){
							intDNChecked++;
						}
					}

					listdata.add(hashMap);
				}
			}

			// Rows are ordered by type, then credit note number, then invoice number, all as plain
			// string comparisons, so "INV10" sorts before "INV9". A null in any of these keys
			// throws during sorting.
			Comparator<HashMap<Object, String>> mapComparator = new Comparator<HashMap<Object, String>>() {
				@Override
				public int compare(HashMap<Object, String> m1, HashMap<Object, String> m2) {

					int compareTypeResult = m1.get("type").compareTo(m2.get("type"));

					if(compareTypeResult != 0){
						return m1.get("type").compareTo(m2.get("type"));
					}
					else {
						int compareCNResult = m1.get("cnno").compareTo(m2.get("cnno"));

						if(compareCNResult != 0){
							return m1.get("cnno").compareTo(m2.get("cnno"));
						}
						else{
							return m1.get("invno").compareTo(m2.get("invno"));
						}
					}
				}
			};
	
			Collections.sort(listdata,mapComparator);
			strFeedbackListCollection = EchoPlusApp.getInstance().getARDB().getArFeedbackListByCustCode(strSelectedCst);
			return "";
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(NewArCollection.this);
	        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        // The spinner cannot be cancelled, so it stays up until onPostExecute dismisses it.
	        progressDialog.setCancelable(false);
	        progressDialog.setMessage("Filtering Invoice List");
	        progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// The new adapter is given no selection value.
			lvArCollection.setAdapter(new baseAdapter(listdata, null));
			tvTotalAmount.setText(cls_format.formatCurrency(Double.valueOf(dblTotalAmount)));
			tvTotalOutstanding.setText(cls_format.formatCurrency(Double.valueOf(dblOustandingAmount)));

			// The feedback icon turns red when the customer has at least one header feedback
			// entry; this is a database query on the UI thread.
			if((EchoPlusApp.getInstance().getARDB().getArHDRFeedbackListByCustCode(strSelectedCst)) > 0){
				ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.red_feedback));
			}
			else{
				ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.nofeedback));
			}

			// Shows the checked counts per document type, e.g. "INV (3) CN (1) DN (0)".
			tvTotalInvoiceSelected.setText("INV ("+intInvoicesChecked+") CN ("+intCNChecked+") DN ("+intDNChecked+")");
		}
	}
	
	public class summaryAdapter extends BaseAdapter{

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
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent){
			// Every call inflates a fresh view and ignores convertView, so no row is recycled;
			// this keeps per-row listeners bound to their own position.
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_main_ar_collection_details_item, null);
			
			final TextView tvCustomer = (TextView)itemView.findViewById(R.id.tvCustomer);
			TextView tvType = (TextView)itemView.findViewById(R.id.tvType);
			TextView tvInvNo = (TextView)itemView.findViewById(R.id.tvInvNo);
			TextView tvDueDate = (TextView)itemView.findViewById(R.id.tvDueDate);
			TextView tvDocDate = (TextView)itemView.findViewById(R.id.tvDocDate);
			TextView tvCNNO = (TextView)itemView.findViewById(R.id.tvCNNO);
			TextView tvTotal = (TextView)itemView.findViewById(R.id.tvTotal);
			TextView tvOutstanding = (TextView)itemView.findViewById(R.id.tvOutstanding);
			TextView tvCollection = (TextView)itemView.findViewById(R.id.tvCollection);
			TextView tvReason = (TextView)itemView.findViewById(R.id.tvReason);
			TextView tvDBRD = (TextView)itemView.findViewById(R.id.tvDBRD);
			TextView tvStatus = (TextView)itemView.findViewById(R.id.tvStatus);
			
			ImageButton btnDelete = (ImageButton)itemView.findViewById(R.id.imgbtn01);
			
			// Summary rows are keyed by "customer", "total" and "outstanding", unlike collection
			// rows, which use "totalamount" and "outstdamount".
			tvCustomer.setText(data.get(position).get("customer")+" - "+EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(data.get(position).get("customer")));

			String strType = (data.get(position).get("type"));


			// Known English type names are mapped to localized labels; any other type text is
			// shown as stored.
			if(strType.trim().equalsIgnoreCase("Invoice")){
				tvType.setText(getString(R.string.ar_invoice));
			}
			else if(strType.trim().equalsIgnoreCase("Credit Note")) {
				tvType.setText(getString(R.string.ar_credit_note));
			}
			else if(strType.trim().equalsIgnoreCase("Debit Note")) {
				tvType.setText(getString(R.string.ar_debit_note));
			}
			else{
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
			tvDBRD.setText(data.get(position).get("dbrd"));
			
			btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Thousands separators are stripped from the formatted outstanding amount
					// before it is written back, so the store receives a plain numeric string such
					// as "1234.50" rather than "1,234.50".
					EchoPlusApp.getInstance().getARDB().updateSummary2(data.get(position).get("outstanding").replace(",", ""),data.get(position).get("customer"), 
							data.get(position).get("type"), data.get(position).get("invno"),strSelectedCompanyCode,data.get(position).get("cnno"));
					
					// The visible collection list is rebuilt from the temporary customer data only
					// when the deleted summary row belongs to the customer currently shown;
					// otherwise the existing listdata is rebound unchanged.
					if(strSelectedCst.equals(data.get(position).get("customer"))){
						List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getTempCustData(strSelectedCst);
						listdata = new ArrayList<HashMap<Object, String>>();
						dblTotalAmount = 0.00;
						dblOustandingAmount = 0.00;
						for(int i=0; i<arcollectionlist.size(); i++){
							HashMap<Object,String> hashMap = new HashMap<Object,String>();
							hashMap.put("check", arcollectionlist.get(i).getAr_check());
							hashMap.put("type", arcollectionlist.get(i).getAr_type());
							hashMap.put("invno", arcollectionlist.get(i).getAr_inv_no());
							hashMap.put("duedate", arcollectionlist.get(i).getAr_due_date());
							// Each rebuilt row carries no "fiscal_period", "fi_document_number",
							// "line_item", "cash_bonus" or "ar_due_days" key, unlike rows built by
							// the filter task, so code reading those keys gets null after a
							// summary delete.
							hashMap.put("docdate", arcollectionlist.get(i).getAr_doc_date());
							hashMap.put("cnno", arcollectionlist.get(i).getAr_cn_no());
							dblTotalAmount += arcollectionlist.get(i).getAr_ttl_amt();
							dblOustandingAmount += arcollectionlist.get(i).getAr_outstanding_amount();
							hashMap.put("totalamount", cls_format.formatCurrency(arcollectionlist.get(i).getAr_ttl_amt()));
							hashMap.put("outstdamount", cls_format.formatCurrency(arcollectionlist.get(i).getAr_outstanding_amount()));
							hashMap.put("collection", cls_format.formatCurrency(Double.valueOf(arcollectionlist.get(i).getAr_collection())));
							hashMap.put("reason", arcollectionlist.get(i).getAr_reason());
							hashMap.put("status", arcollectionlist.get(i).getAr_bill_status());
							hashMap.put("dbrd", arcollectionlist.get(i).getAr_dbrd());
							hashMap.put("ar_status", arcollectionlist.get(i).getAr_status());
							listdata.add(hashMap);
						}
						
						tvTotalCollection.setText("");
						lvArCollection.setAdapter(new baseAdapter(listdata, null));
						tvTotalAmount.setText(cls_format.formatCurrency(dblTotalAmount));
						tvTotalOutstanding.setText(cls_format.formatCurrency(dblOustandingAmount));
					}
					lvArCollection.setAdapter(new baseAdapter(listdata, null));
					
					// Removal uses the position captured when this row view was built; a stale
					// position after earlier removals can point at a different row or go out of
					// range.
					listSummary.remove(position);
					summaryAdapter.this.notifyDataSetChanged();

					double total = 0;
					double outstanding = 0;
					double collection = 0;
					for(int i=0; i < listSummary.size(); i++) {
						// Summary amounts are parsed with UK number grouping, e.g. "1,234.50"
						// becomes 1234.5; a row that fails to parse is logged and skipped, so the
						// totals then omit the row's remaining fields from the failing one onward.
						NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.UK);
						HashMap<Object,String> item = listSummary.get(i);
						try {
							total += nf_in.parse(item.get("total")).doubleValue();
							outstanding += nf_in.parse(item.get("outstanding")).doubleValue();
							collection += nf_in.parse(item.get("collection")).doubleValue();
						} catch (ParseException e) {
							Log.e("NewArCollection ", e.toString());
						}
					}
					
					// Both the summary total and the summary collection labels show the summed
					// collection amount.
					tvSummaryTotal.setText(cls_format.formatCurrency(Double.valueOf(collection)));
					tvSummaryAmount.setText(cls_format.formatCurrency(Double.valueOf(total)));
					tvSummaryOutstanding.setText(cls_format.formatCurrency(Double.valueOf(outstanding)));
					tvSummaryCollection.setText(cls_format.formatCurrency(Double.valueOf(collection)));
				}

			});
			
			// Even positions get a grey background to stripe the list; odd rows keep the layout
			// default.
			if(position % 2 == 0){
				itemView.setBackgroundColor(Color.parseColor("#dddddd"));
			}
			
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					actvCustomer.setText(tvCustomer.getText().toString());
					llHiderLayout.setVisibility(View.VISIBLE);
					ivAdditionalInfo.setVisibility(View.VISIBLE);
					ivFeedbackHeader.setVisibility(View.VISIBLE);
					// The checked counters are reset before reloading so the new customer's counts
					// do not add to the previous customer's counts.
					intInvoicesChecked = 0;
					intCNChecked = 0;
					intDNChecked = 0;
					loadCustomerData();dlgSummary.dismiss();
				}
			});
			
			return itemView;
		}
		
	}
	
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
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent){
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_main_ar_collection_followup_summary_item, null);

			final TextView tvCustomer = (TextView)itemView.findViewById(R.id.tvCustomer);
			TextView tvType = (TextView)itemView.findViewById(R.id.tvType);
			TextView tvInvNo = (TextView)itemView.findViewById(R.id.tvInvNo);


			TextView tvDueDate = (TextView)itemView.findViewById(R.id.tvDueDate);
			TextView tvDocDate = (TextView)itemView.findViewById(R.id.tvDocDate);
			TextView lbFollowUpReasonCode = (TextView)itemView.findViewById(R.id.lbFollowUpReasonCode);
			TextView lbFollowUpNextFollowUp = (TextView)itemView.findViewById(R.id.lbFollowUpNextFollowUp);
			TextView lbFollowUpComments = (TextView)itemView.findViewById(R.id.lbFollowUpComments);


			ImageButton btnDelete = (ImageButton)itemView.findViewById(R.id.imgbtn01);

			tvCustomer.setText(data.get(position).get("ar_customer")+" - "+EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(data.get(position).get("ar_customer")));

			String strDocumentType="";

			// Switching on a null "ar_type" throws NullPointerException; unknown types are shown
			// unchanged.
			switch (data.get(position).get("ar_type")) {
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
					strDocumentType = (data.get(position).get("ar_type"));
					break;
			}

			tvInvNo.setText(data.get(position).get("inv_no"));
			tvDueDate.setText(data.get(position).get("ar_due_date"));
			tvDocDate.setText(data.get(position).get("ar_doc_date"));
			tvType.setText(strDocumentType);

			lbFollowUpReasonCode.setText(data.get(position).get("reason_code"));
			lbFollowUpNextFollowUp.setText(data.get(position).get("follow_up"));
			lbFollowUpComments.setText(data.get(position).get("comment"));

			if(position % 2 == 0){
				itemView.setBackgroundColor(Color.parseColor("#dddddd"));
			}

			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					actvCustomer.setText(tvCustomer.getText().toString());
					llHiderLayout.setVisibility(View.VISIBLE);
					ivAdditionalInfo.setVisibility(View.VISIBLE);
					ivFeedbackHeader.setVisibility(View.VISIBLE);
					// Unlike the summary row click, this path leaves the checked counters as they
					// are before reloading.
					loadCustomerData();dlgSummary.dismiss();
				}
			});

			return itemView;
		}

	}

	
	public class feedbackHeaderViewAdapter extends BaseAdapter {

		List<HashMap<String,String>> data;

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
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final HashMap<String,String> mData = data.get(position);

			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_main_ar_feedback_hdr_item, null);

			TextView lbFeedbackHdrFollowUpDate = (TextView)view.findViewById(R.id.lbFeedbackHdrFollowUpDate);
			TextView lbFeedbackHdrEntry = (TextView)view.findViewById(R.id.lbFeedbackHdrEntry);
			TextView lbFeedbackHdrActionTaken = (TextView)view.findViewById(R.id.lbFeedbackHdrActionTaken);
			TextView lbFeedbackHdrActionBy = (TextView)view.findViewById(R.id.lbFeedbackHdrActionBy);

			lbFeedbackHdrFollowUpDate.setText(mData.get("follow_up"));

			lbFeedbackHdrEntry.setText(mData.get("comment"));
			lbFeedbackHdrActionTaken.setText(mData.get("action_taken"));
			lbFeedbackHdrActionBy.setText(mData.get("ind"));



			// The empty listener takes the row click so the row does nothing when tapped.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			return view;
		}

	}
	
	/**
	 * Backs the main collection list; the second constructor argument is stored as Select.
	 */
	public class baseAdapter extends BaseAdapter{

		List<HashMap<Object, String>> data;
		String Select = null;
		
		public baseAdapter(List<HashMap<Object, String>> mdata,String select) {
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
		public long getItemId(int position) {
			// Every row reports id 0, so item ids cannot tell rows apart.
			return 0;
		}
	}

}
