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

import cor_Utils.cls_Utils;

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

public class NewFollowUp extends EPActivityBase implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, Comparator<HashMap<Object, String>> {

	/**
	 * Binds one feedback header row per map, using the "follow_up", "comment", "action_taken" and
	 * "ind" keys.
	 */
	public class feedbackHeaderViewAdapter extends BaseAdapter {

		List<HashMap<String, String>> data;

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
		public long getItemId(int index) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			HashMap<String, String> mData = new HashMap<String, String>();
			mData = data.get(position);

			TextView lbFeedbackHdrFollowUpDate, lbFeedbackHdrEntry, lbFeedbackHdrActionTaken, lbFeedbackHdrActionBy;

			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.frm_main_ar_feedback_hdr_item, null);

			lbFeedbackHdrFollowUpDate = (TextView) view
					.findViewById(R.id.lbFeedbackHdrFollowUpDate);
			lbFeedbackHdrEntry = (TextView) view
					.findViewById(R.id.lbFeedbackHdrEntry);
			lbFeedbackHdrActionTaken = (TextView) view
					.findViewById(R.id.lbFeedbackHdrActionTaken);
			lbFeedbackHdrActionBy = (TextView) view
					.findViewById(R.id.lbFeedbackHdrActionBy);

			lbFeedbackHdrFollowUpDate.setText(mData.get("follow_up"));
			lbFeedbackHdrEntry.setText(mData.get("comment"));
			lbFeedbackHdrActionTaken.setText(mData.get("action_taken"));
			lbFeedbackHdrActionBy.setText(mData.get("ind"));

			view.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

				}
			});

			return view;
		}

	}

	/**
	 * Binds the collection summary rows. Each row can delete its entry or open that customer.
	 */
	public class summaryAdapter extends BaseAdapter {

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
		public long getItemId(int index) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			TextView tvCustomer, tvType, tvInvNo, tvDueDate, tvDocDate, tvCNNO, tvTotal, tvOutstanding, tvCollection, tvReason, tvDBRD;
			ImageButton btnDelete;

			View itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.frm_main_ar_collection_details_item, null);

			// Customer Name
			tvCustomer = (TextView) itemView.findViewById(R.id.tvCustomer);

			// Type
			tvType = (TextView) itemView.findViewById(R.id.tvType);

			// Invoice No
			tvInvNo = (TextView) itemView.findViewById(R.id.tvInvNo);

			// Due Date
			tvDueDate = (TextView) itemView.findViewById(R.id.tvDueDate);

			// DocDate
			tvDocDate = (TextView) itemView.findViewById(R.id.tvDocDate);

			// CNNO
			tvCNNO = (TextView) itemView.findViewById(R.id.tvCNNO);

			// Total Amount
			tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);

			// Outstanding Amount
			tvOutstanding = (TextView) itemView.findViewById(R.id.tvOutstanding);

			// Collection
			tvCollection = (TextView) itemView.findViewById(R.id.tvCollection);

			// reason
			tvReason = (TextView) itemView.findViewById(R.id.tvReason);

			// DBRD
			tvDBRD = (TextView) itemView.findViewById(R.id.tvDBRD);

			// Delete Button
			btnDelete = (ImageButton) itemView.findViewById(R.id.imgbtn01);

			// Shows the customer code followed by the name looked up for that code.
			tvCustomer
			.setText(data.get(position).get("customer")
					+ " - "
					+ EchoPlusApp
					.getInstance()
					.getCustomerDB()
					.getARCustomerName(
							data.get(position).get("customer")));

			String strType = data.get(position).get("type");

			// The type is matched after trimming and ignoring case. Unknown types are shown as
			// stored.
			if (strType.trim().equalsIgnoreCase("Invoice")) {

				tvType.setText(getString(R.string.ar_invoice));

			} else if (strType.trim().equalsIgnoreCase("Credit Note")) {

				tvType.setText(getString(R.string.ar_credit_note));

			} else if (strType.trim().equalsIgnoreCase("Debit Note")) {

				tvType.setText(getString(R.string.ar_debit_note));

			} else {

				tvType.setText(data.get(position).get("type"));
			}

			tvInvNo.setText(data.get(position).get("invno"));

			tvDueDate.setText(data.get(position).get("duedate"));

			tvDocDate.setText(data.get(position).get("docdate"));

			tvCNNO.setText(data.get(position).get("cnno"));

			// CheckNull runs before formatCurrency on the stored total.
			tvTotal.setText(cls_format.formatCurrency(cls_Utils.CheckNull(data.get(
					position).get("total"))));

			tvOutstanding.setText(cls_format.formatCurrency(cls_Utils
					.CheckNull(data.get(position).get("outstanding"))));

			tvCollection.setText(cls_format.formatCurrency(cls_Utils
					.CheckNull(data.get(position).get("collection"))));

			tvReason.setText(data.get(position).get("reason"));

			tvDBRD.setText(data.get(position).get("dbrd"));

			btnDelete.setOnClickListener(new View.OnClickListener() {

				// Removes the entry from the summary, reloads the customer's list and recomputes the totals
				public void onClick(View v) {
					// Commas are stripped from the outstanding amount before it is stored, so
					// "1,234.50" is passed as "1234.50".
					EchoPlusApp
					.getInstance()
					.getARDB()
					.updateSummary2(
							data.get(position).get("outstanding")
							.replace(",", ""),
							data.get(position).get("customer"),
							data.get(position).get("type"),
							data.get(position).get("invno"),
							strSelectedCompanyCode, data.get(position)
							.get("cnno"));

					// The customer's rows are rebuilt from temp data only when the deleted entry
					// belongs to the currently selected customer. Otherwise listdata keeps its
					// current rows.
					if (strSelectedCst.equals(data.get(position).get(
							"customer"))) {
						List<ArCollectionItem> arcollectionlist;
						arcollectionlist = EchoPlusApp.getInstance().getARDB()
								.getTempCustData(strSelectedCst);

						listdata = new ArrayList<HashMap<Object, String>>();

						for (int i = 0; i < arcollectionlist.size(); i++) {

							HashMap<Object, String> hashMap = new HashMap<Object, String>();
							hashMap.put("check", arcollectionlist.get(i)
									.getAr_check());
							hashMap.put("type", arcollectionlist.get(i)
									.getAr_type());
							hashMap.put("invno", arcollectionlist.get(i)
									.getAr_inv_no());
							hashMap.put("duedate", arcollectionlist.get(i)
									.getAr_due_date());
							hashMap.put("docdate", arcollectionlist.get(i)
									.getAr_doc_date());
							hashMap.put("cnno", arcollectionlist.get(i)
									.getAr_cn_no());
							hashMap.put("totalamount", cls_format
									.formatCurrency(Double
											.valueOf(arcollectionlist.get(i)
													.getAr_ttl_amt())));
							hashMap.put("outstdamount", cls_format
									.formatCurrency(Double
											.valueOf(arcollectionlist.get(i)
													.getAr_outstanding_amount())));
							hashMap.put("collection", cls_format
									.formatCurrency(Double
											.valueOf(arcollectionlist.get(i)
													.getAr_collection())));
							hashMap.put("reason", arcollectionlist.get(i)
									.getAr_reason());
							hashMap.put("status", arcollectionlist.get(i)
									.getAr_bill_status());
							hashMap.put("dbrd", arcollectionlist.get(i)
									.getAr_dbrd());
							hashMap.put("ar_status", arcollectionlist.get(i)
									.getAr_status());

							listdata.add(hashMap);
						}

						tvTotalCollection.setText("");

						arFeedbackList = EchoPlusApp.getInstance().getARDB()
								.getFeedbackList(strSelectedCst, listdata);
						lvArCollection
						.setAdapter(new baseFollowUpListAdapter(
								arFeedbackList, null));

					}

					// This reloads the feedback list a second time in every case, using whatever
					// listdata now holds.
					arFeedbackList = EchoPlusApp.getInstance().getARDB()
							.getFeedbackList(strSelectedCst, listdata);

					lvArCollection.setAdapter(new baseFollowUpListAdapter(
							arFeedbackList, null));

					// position was captured when the row was bound. notifyDataSetChanged rebinds
					// the rows so later entries get their shifted positions.
					listSummary.remove(position);
					summaryAdapter.this.notifyDataSetChanged();

					// The totals are summed again from the remaining summary rows instead of
					// subtracting the removed one.
					double total = 0, outstanding = 0, collection = 0;

					for (int i = 0; i < listSummary.size(); i++) {

						// UK number format reads "," as grouping and "." as decimal, so "1,234.50"
						// parses to 1234.5.
						NumberFormat nf_in = NumberFormat
								.getNumberInstance(Locale.UK);
						HashMap<Object, String> item = listSummary.get(i);

						try {
							total += nf_in.parse(item.get("total"))
									.doubleValue();

							outstanding += nf_in.parse(
									item.get("outstanding")).doubleValue();

							collection += nf_in.parse(
									item.get("collection")).doubleValue();
						} catch (ParseException e) {
							Log.e("NewArCollection ", e.toString());
						}

					}

					// The summary total field shows the collection sum, the same value as
					// tvSummaryCollection.
					tvSummaryTotal.setText(cls_format.formatCurrency(Double
							.valueOf(collection)));
					tvSummaryAmount.setText(cls_format.formatCurrency(Double
							.valueOf(total)));
					tvSummaryOutstanding.setText(cls_format
							.formatCurrency(Double.valueOf(outstanding)));
					tvSummaryCollection.setText(cls_format
							.formatCurrency(Double.valueOf(collection)));
				}

			});

			// Even rows (0, 2, 4, ...) are shaded to stripe the list.
			if (position % 2 == 0) {
				itemView.setBackgroundColor(Color.parseColor("#dddddd"));
			}

			itemView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// This copies the "code - name" text of the row into the customer field.
					actvCustomer.setText(tvCustomer.getText().toString());

					llHiderLayout.setVisibility(View.VISIBLE);
					ivAdditionalInfo.setVisibility(View.VISIBLE);
					ivFeedbackHeader.setVisibility(View.VISIBLE);

					// The counters are reset because the filter task adds to them while loading
					// the customer.
					intInvoicesChecked = 0;
					intCNChecked = 0;
					intDNChecked = 0;

					loadCustomerData();

					// The summary dialog is closed after the customer's data starts loading.
					dlgSummary.dismiss();

				}

			});

			return itemView;
		}

	}

	/**
	 * Loads the AR rows that match the filter arguments off the UI thread, then shows the feedback
	 * list and the selected-type counts.
	 */
	private class filterCustomerData extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			List<ArCollectionItem> arcollectionlist;

			// params holds, in order: the three query arguments, an integer (which must parse or
			// Integer.parseInt throws), the invoice or credit note search text, the company code,
			// and the type label.
			if (filterIncludeCNDN) {
				arcollectionlist = EchoPlusApp
						.getInstance()
						.getARDB()
						.getArCollectionFilterResultByStartDateEndDate(
								params[0], params[1], params[2],
								Integer.parseInt(params[3]));

			} else {
				arcollectionlist = EchoPlusApp
						.getInstance()
						.getARDB()
						.getArCollectionFilterResultByStartDateEndDateOnlyForInvoices(
								params[0], params[1], params[2],
								Integer.parseInt(params[3]));
			}

			// listdata is replaced on the background thread. onPostExecute reads it afterwards to
			// build the feedback list.
			listdata = new ArrayList<HashMap<Object, String>>();

			String strInvoiceCreditNo, strCompanyCode;

			strInvoiceCreditNo = params[4];
			strCompanyCode = params[5];

			for (int i = 0; i < arcollectionlist.size(); i++) {

				Boolean loaddata = false;

				// params[6] is the type label picked on screen. Only the invoice and debit note
				// labels can load rows, and only rows whose bill status is "Open"; any other label
				// leaves loaddata false for every row.
				if (params[6].equals(getString(R.string.ar_invoice_lb))) {
					if (arcollectionlist.get(i).getAr_type().equals("Invoice")
							&& arcollectionlist.get(i).getAr_bill_status()
							.equals("Open")) {
						loaddata = true;
					}
				} else if (params[6].equals(getString(R.string.ar_debit_note_lb))) {
					if (arcollectionlist.get(i).getAr_type()
							.equals("Debit Note")
							&& arcollectionlist.get(i).getAr_bill_status()
							.equals("Open")) {
						loaddata = true;
					}
				} else {
					loaddata = false;
				}

				// Plain & (not &&) is used here, so every contains() call runs for each row even
				// when loaddata is false. A row is kept only when its type and status matched, its
				// invoice or credit note number contains params[4], and its company code contains
				// params[5].
				if (loaddata
						& (arcollectionlist.get(i).getAr_inv_no()
								.contains(strInvoiceCreditNo) || arcollectionlist
								.get(i).getAr_cn_no()
								.contains(strInvoiceCreditNo))
								& arcollectionlist.get(i).getAr_comp_code()
								.contains(strCompanyCode)) {
					HashMap<Object, String> hashMap = new HashMap<Object, String>();
					hashMap.put("type", arcollectionlist.get(i).getAr_type());
					hashMap.put("invno", arcollectionlist.get(i).getAr_inv_no());
					hashMap.put("duedate", arcollectionlist.get(i)
							.getAr_due_date());
					hashMap.put("docdate", arcollectionlist.get(i)
							.getAr_doc_date());
					hashMap.put("cnno", arcollectionlist.get(i).getAr_cn_no());
					hashMap.put("check", arcollectionlist.get(i).getAr_check());
					hashMap.put(
							"collection",
							cls_format.formatCurrency(Double
									.valueOf(arcollectionlist.get(i)
											.getAr_collection())));
					hashMap.put("reason", arcollectionlist.get(i)
							.getAr_reason());
					hashMap.put("totalamount", cls_format
							.formatCurrency(Double.valueOf(arcollectionlist
									.get(i).getAr_ttl_amt())));
					hashMap.put("outstdamount", cls_format
							.formatCurrency(Double.valueOf(arcollectionlist
									.get(i).getAr_outstanding_amount())));
					hashMap.put("status", arcollectionlist.get(i)
							.getAr_bill_status());
					hashMap.put("dbrd", arcollectionlist.get(i).getAr_dbrd());
					hashMap.put("ar_status", arcollectionlist.get(i)
							.getAr_status());
					hashMap.put("fiscal_period", arcollectionlist.get(i)
							.getArFiscalPeriod());
					hashMap.put("fi_document_number", arcollectionlist.get(i)
							.getArFiDocumentNumber());
					hashMap.put("line_item", arcollectionlist.get(i)
							.getArLineItem());
					hashMap.put("cash_bonus", arcollectionlist.get(i)
							.getAr_CashBonus());
					hashMap.put("ar_due_days", arcollectionlist.get(i)
							.getArDueDays());

					// A check value other than "0" counts the row as selected under its type.
					// These counters only grow here, so callers reset them before running the
					// filter.
					if (!arcollectionlist.get(i).getAr_check().equals("0")) {
						if (arcollectionlist.get(i).getAr_type()
								.equals("Invoice")) {
							intInvoicesChecked += 1;
						} else if (arcollectionlist.get(i).getAr_type()
								.equals("Credit Note")) {
							intCNChecked += 1;
						} else if (arcollectionlist.get(i).getAr_type()
								.equals("Debit Note")) {
							intDNChecked += 1;
						}
					}

					listdata.add(hashMap);
				}

			}

			// Sort by type, then credit note number, then invoice number
			Comparator<HashMap<Object, String>> mapComparator = new Comparator<HashMap<Object, String>>() {
				public int compare(final HashMap<Object, String> m1,
						final HashMap<Object, String> m2) {
					if (m1.get("type").compareTo(m2.get("type")) != 0) {
						return m1.get("type").compareTo(m2.get("type"));
					} else {
						if (m1.get("cnno").compareTo(m2.get("cnno")) != 0) {
							return m1.get("cnno").compareTo(m2.get("cnno"));
						} else {
							return m1.get("invno").compareTo(m2.get("invno"));
						}
					}
				}
			};

			// The sort runs before the task returns, so onPostExecute always sees listdata already
			// ordered.
			Collections.sort(listdata, mapComparator);

			return "";
		}

		@Override
		protected void onPreExecute() {

			progressDialog = new ProgressDialog(NewFollowUp.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The dialog cannot be cancelled, so the user cannot interact with the screen until
			// onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Filtering Invoice List");
			progressDialog.show();

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {

			progressDialog.dismiss();

			// A count above zero marks the customer with the red feedback icon; zero or less shows
			// the no-feedback icon.
			int _intHasFbAck = EchoPlusApp.getInstance().getARDB()
					.getArHDRFeedbackListByCustCode(strSelectedCst);

			if (_intHasFbAck > 0) {
				ivFeedbackHeader.setImageDrawable(getResources().getDrawable(
						R.drawable.red_feedback));
			} else {
				ivFeedbackHeader.setImageDrawable(getResources().getDrawable(
						R.drawable.nofeedback));
			}

			// Example: 3 checked invoices, no credit notes and 1 debit note give "INV (3) CN (0)
			// DN (1)".
			tvTotalInvoiceSelected.setText("INV (" + intInvoicesChecked
					+ ")" + " CN (" + intCNChecked + ")" + " DN ("
					+ intDNChecked + ")");

			arFeedbackList = EchoPlusApp
					.getInstance()
					.getARDB()
					.getFeedbackList(
							strSelectedCst,
							listdata);

			lvArCollection.setAdapter(new baseFollowUpListAdapter(
					arFeedbackList,null));
		}

	}

	ListView lvArCollection;
	TextView tvTotalInvoiceSelected;
	ImageView ivAdditionalInfo, ivFeedbackHeader;
	ProgressDialog progressDialog;
	LinearLayout llHiderLayout;
	int intInvoicesChecked, intCNChecked, intDNChecked;
	List<HashMap<Object, String>> listdata;

	/**
	 * This is static, so its value is shared by every instance of this activity.
	 */
	public static String strSelectedCompanyCode = "";
	String strSelectedCst;

	AlertDialog dlgSummary;
	TextView tvSummaryAmount, tvSummaryOutstanding, tvSummaryCollection,
	tvSummaryTotal, tvTotalCollection;
	List<HashMap<Object, String>> listSummary;

	/**
	 * This chooses between the query that includes credit and debit notes and the one limited to
	 * invoices.
	 */
	Boolean filterIncludeCNDN;

	ImageButton btnDelete;
	List<HashMap<Object, String>> arFeedbackList;

	AutoCompleteTextView actvCustomer;

}
