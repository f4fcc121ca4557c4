package elletix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import cyroza.cls_comsvr;

import obvitia.cls_format;

import ep_next.com.R;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import revamp.EPActivityBase;

public class ArPayment extends EPActivityBase implements OnClickListener,
		OnItemSelectedListener {
	Bundle bundle;
	AutoCompleteTextView actvClient;
	TextView tvTotalUnapplied, ttlBalance, ttlAmount;
	TextView tvSummaryTotal, tvSummaryAmount, tvSummaryOutstanding,
			tvSummaryCollection;
	List<HashMap<Object, String>> listSummary = new ArrayList<HashMap<Object, String>>();

	Button btnUnappliedAdd, btnUnappliedSave;
	EditText etInvoiceOrDebitNote, etAmount2, etDescription;
	Spinner spReasonCode, spBU;
	List<String> spinner_item, spinner_item_arBU;
	int itemposition;
	Double itemAmount;
	List<HashMap<Object, String>> listPaymentMethodItem;
	private ProgressDialog pdSavingAndSubmitting;
	private NetworkInfo[] activeNetworkInfo;
	private ConnectivityManager connectivityManager;

	/**
	 * Read-only follow-up summary. Row taps do nothing.
	 */
	public class summaryFollowUpAdapter extends BaseAdapter {
		List<HashMap<Object, String>> data;

		public summaryFollowUpAdapter(List<HashMap<Object, String>> mdata) {
			this.data = mdata;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		/**
		 * Ids are unused, so every row reports 0.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.frm_main_ar_collection_followup_summary_item, null);
			final TextView tvCustomer = (TextView) row
					.findViewById(R.id.tvCustomer);
			final TextView tvType = (TextView) row.findViewById(R.id.tvType);
			final TextView tvInvNo = (TextView) row.findViewById(R.id.tvInvNo);
			final TextView tvDueDate = (TextView) row
					.findViewById(R.id.tvDueDate);
			final TextView tvDocDate = (TextView) row
					.findViewById(R.id.tvDocDate);
			final TextView lbFollowUpReasonCode = (TextView) row
					.findViewById(R.id.lbFollowUpReasonCode);
			final TextView lbFollowUpNextFollowUp = (TextView) row
					.findViewById(R.id.lbFollowUpNextFollowUp);
			final TextView lbFollowUpComments = (TextView) row
					.findViewById(R.id.lbFollowUpComments);
			ImageButton button = (ImageButton) row.findViewById(R.id.imgbtn01);

			tvCustomer.setText(data.get(position).get("ar_customer")
					+ " - "
					+ EchoPlusApp.getInstance().getCustomerDB()
							.getARCustomerName(
									data.get(position).get("ar_customer")));

			// Long type names are shortened for the narrow column. Other values are shown as they
			// are.
			String strType = data.get(position).get("ar_type").toString();
			if (strType.equals("Invoice"))
				strType = "INV";
			else if (strType.equals("Debit Note"))
				strType = "DN";

			tvInvNo.setText(data.get(position).get("inv_no"));
			tvDueDate.setText(data.get(position).get("ar_due_days"));
			tvDocDate.setText(data.get(position).get("ar_doc_date"));
			tvType.setText(strType);
			lbFollowUpReasonCode.setText(data.get(position).get("reason_code"));
			lbFollowUpNextFollowUp.setText(data.get(position).get("follow_up"));
			lbFollowUpComments.setText(data.get(position).get("comment"));

			// Even rows are shaded to stripe the list.
			if (position % 2 == 0)
				row.setBackgroundColor(Color.parseColor("#dddddd"));
			row.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
				}
			});

			return row;
		}
	}

	/**
	 * Collection summary rows, one per AR document, with an optional delete that restores the
	 * outstanding amount.
	 */
	public class summaryAdapter extends BaseAdapter {
		List<HashMap<Object, String>> data;

		public summaryAdapter(List<HashMap<Object, String>> mdata) {
			this.data = mdata;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.frm_main_ar_collection_details_item, null);
			final TextView tvCustomer = (TextView) row
					.findViewById(R.id.tvCustomer);
			final TextView tvType = (TextView) row.findViewById(R.id.tvType);
			final TextView tvInvNo = (TextView) row.findViewById(R.id.tvInvNo);
			final TextView tvDueDate = (TextView) row
					.findViewById(R.id.tvDueDate);
			final TextView tvDocDate = (TextView) row
					.findViewById(R.id.tvDocDate);
			final TextView tvCNNO = (TextView) row.findViewById(R.id.tvCNNO);
			final TextView tvTotal = (TextView) row.findViewById(R.id.tvTotal);
			final TextView tvOutstanding = (TextView) row
					.findViewById(R.id.tvOutstanding);
			final TextView tvCollection = (TextView) row
					.findViewById(R.id.tvCollection);
			final TextView tvReason = (TextView) row.findViewById(R.id.tvReason);
			final TextView tvDbRd = (TextView) row.findViewById(R.id.tvDBRD);
			final TextView tvStatus = (TextView) row.findViewById(R.id.tvStatus);
			ImageButton btnDelete = (ImageButton) row.findViewById(R.id.imgbtn01);

			tvCustomer.setText(data.get(position).get("customer")
					+ " - "
					+ EchoPlusApp.getInstance().getCustomerDB()
							.getARCustomerName(
									data.get(position).get("customer")));
			tvType.setText(data.get(position).get("type"));

			// translate the AR type display to the locale (table holds English)
			String strType = data.get(position).get("type");
			if (strType.trim().equalsIgnoreCase("Invoice")){
				tvType.setText(getString(R.string.ar_invoice));
			} else if (strType.trim().equalsIgnoreCase("Credit Note")){
				tvType.setText(getString(R.string.ar_credit_note));
			} else if (strType.trim().equalsIgnoreCase("Debit Note")){
				tvType.setText(getString(R.string.ar_debit_note));
			} else {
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

			btnDelete.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					// The database is updated before the row is removed, since the call reads this
					// row's values by position. The outstanding value is sent without grouping
					// commas.
					EchoPlusApp
							.getInstance()
							.getARDB()
							.updateSummary2(
									data.get(position).get("outstanding")
											.replace(",", ""),
									data.get(position).get("customer"),
									data.get(position).get("type"),
									data.get(position).get("invno"),
									NewArCollection.strSelectedCompanyCode,
									data.get(position).get("cnno"));

					listSummary.remove(position);
					notifyDataSetChanged();

					double total = 0;
					double outstanding = 0;
					double collection = 0;

					// The footer totals are re-summed from the remaining rows. The UK number
					// format accepts grouping commas, e.g. "1,234.50" parses as 1234.5. If a field
					// fails to parse, the rest of that row is skipped and it counts only partly.
					for (int i = 0; i < listSummary.size(); i++) {
						NumberFormat nf_in = NumberFormat
								.getNumberInstance(Locale.UK);
						HashMap<Object, String> item = listSummary.get(i);

						try {
							total += nf_in.parse(item.get("total"))
									.doubleValue();
							outstanding += nf_in.parse(item.get("outstanding"))
									.doubleValue();
							collection += nf_in.parse(item.get("collection"))
									.doubleValue();
						} catch (ParseException e) {
							Log.e("ArPayment line2654", e.toString());
						}
					}

					// The top total and the collection footer both show the summed collection.
					tvSummaryTotal.setText(cls_format
							.formatCurrency(collection));
					tvSummaryAmount.setText(cls_format.formatCurrency(total));
					tvSummaryOutstanding.setText(cls_format
							.formatCurrency(outstanding));
					tvSummaryCollection.setText(cls_format
							.formatCurrency(collection));

					// The collection summary and payee are refreshed after the list changes so
					// they reflect the deleted row.
					getCollectionSummary();
					refreshPayee();
				}
			});

			if (position % 2 == 0)
				row.setBackgroundColor(Color.parseColor("#dddddd"));

			// When "title2" is in the bundle the screen is view-only, so deletion is hidden.
			if (bundle != null) {
				if (bundle.getString("title2") != null) {
					btnDelete.setVisibility(View.INVISIBLE);
				}
			}

			// A row tap returns the displayed "code - name" text as cust_code, not the code alone.
			row.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					setResult(RESULT_OK, new Intent().putExtra("cust_code",
							tvCustomer.getText().toString()));
					finish();
				}
			});

			return row;
		}
	}

	/**
	 * Lists the unapplied-payment lines. Amounts are stored negative and shown negated, so a
	 * stored "-100.00" displays as 100.00.
	 */
	public class reasonPartialAdapter extends BaseAdapter {
		List<HashMap<Object, String>> data;

		public reasonPartialAdapter(List<HashMap<Object, String>> mdata) {
			this.data = mdata;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.frm_main_ar_reason_partial_collection_line_item,
					null);
			final TextView tvReason = (TextView) row.findViewById(R.id.tvReason);
			final TextView tvAmount = (TextView) row.findViewById(R.id.tvAmount);
			final TextView tvDescription = (TextView) row
					.findViewById(R.id.tvDescription);
			final TextView tvClient = (TextView) row.findViewById(R.id.tvClient);
			final TextView tvInvoiceNo = (TextView) row
					.findViewById(R.id.tvInvoiceNo);
			final TextView tvBUCode = (TextView) row.findViewById(R.id.tvBUCode);

			tvBUCode.setText(data.get(position).get("BU"));

			ImageButton btnDelete = (ImageButton) row.findViewById(R.id.imgbtn01);

			tvReason.setText(data.get(position).get("reason"));
			tvAmount.setText(data.get(position).get("amount"));

			// Commas are stripped before parsing because the stored amount is formatted with
			// grouping, e.g. "-1,200.00" becomes -1200.0, which displays as 1,200.00.
			Double dbAmountToDisplay = Double.parseDouble(data.get(position).get(
					"amount").replace(",", ""));
			dbAmountToDisplay = dbAmountToDisplay * -1;
			tvAmount.setText(String.valueOf(cls_format
					.formatCurrency(dbAmountToDisplay)));

			tvDescription.setText(data.get(position).get("description"));

			if (!(data.get(position).get("client") == null || data.get(position)
					.get("client").equals(""))) {
				tvClient.setText(data.get(position).get("client")
						+ " - "
						+ EchoPlusApp.getInstance().getARDB()
								.getClientName(data.get(position).get("client")));
			}

			if (data.get(position).get("inv_no") != null) {
				tvInvoiceNo.setText(data.get(position).get("inv_no"));
			}

			btnDelete.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					// These adjust the totals from the displayed amount, and the sign depends on
					// whether any unapplied payment exists. The totals are recomputed from the
					// remaining list further down, so that recomputation is what finally shows.
					if (Double.parseDouble(tvTotalUnapplied.getText()
							.toString().replace(",", "")) > 0) {
						ttlBalance.setText(cls_format
								.formatCurrency(Double.parseDouble(ttlBalance
										.getText().toString().replace(",", ""))
										+ Double.parseDouble(tvAmount.getText()
												.toString().replace(",", ""))));
						ttlAmount.setText(cls_format
								.formatCurrency(Double.parseDouble(ttlAmount
										.getText().toString().replace(",", ""))
										- Double.parseDouble(tvAmount.getText()
												.toString().replace(",", ""))));
					} else {
						ttlBalance
								.setText(cls_format
										.formatCurrency(Double
												.parseDouble(ttlBalance
														.getText().toString()
														.replace(",", ""))
												- Double.parseDouble(tvAmount
														.getText().toString()
														.replace(",", ""))));
						ttlAmount.setText(cls_format
								.formatCurrency(Double.parseDouble(ttlAmount
										.getText().toString().replace(",", ""))
										+ Double.parseDouble(tvAmount.getText()
												.toString().replace(",", ""))));
					}

					// reason code is looked up per AR type; ARHD amounts are stored positive
					String reason_code = EchoPlusApp.getInstance().getARDB()
							.getReasonCode(tvReason.getText().toString(),
									listPaymentMethodItem.get(position).get("ar_type"));
					
					// The sign must match how the row was saved so the delete finds it. ARHD rows
					// are kept positive and all other types negative, e.g. displayed 100.00
					// becomes "100.00" for ARHD and "-100.00" otherwise.
					String strAmount;
					if (listPaymentMethodItem.get(position)
							.get("ar_type").equals("ARHD")){
						strAmount = 
								tvAmount.getText().toString().replace(",", "").replace("-","");
					} else {
						strAmount = "-"+
								tvAmount.getText().toString().replace(",", "").replace("-","");
					}
					String strPosition = listPaymentMethodItem.get(position).get("position");

					EchoPlusApp.getInstance().getARDB()
							.deleteTxnARUnappliedPaymentDTL(
									reason_code,
									strAmount,
									tvDescription.getText().toString(), strPosition);

					// The item is removed only after the database delete, because the delete reads
					// its values at this position.
					listPaymentMethodItem.remove(position);

					// This rebuilds the totals from the stored negative amounts. For example, with
					// remaining amounts -100 and -50 the total is -150, so the amount shows 150.00
					// and, with 500 unapplied, the balance shows 350.00.
					Double dbTotalAmount = 0.00;
					for (HashMap map : listPaymentMethodItem) {
						Double dbValue = Double.parseDouble(map.get("amount")
								.toString().replace(",", ""));
						dbTotalAmount += dbValue;
					}

					Double dbUnappliedPayment = Double
							.parseDouble(tvTotalUnapplied.getText().toString()
									.replace(",", ""));
					ttlBalance.setText(cls_format.formatCurrency(dbUnappliedPayment
							- (dbTotalAmount * -1)));
					ttlAmount.setText(cls_format.formatCurrency(dbTotalAmount * -1));

					notifyDataSetChanged();
				}
			});

			if (position % 2 == 0)
				row.setBackgroundColor(Color.parseColor("#dddddd"));

			// When "title2" is in the bundle the screen is view-only, so deletion is hidden.
			final ImageButton btnDelete1 = btnDelete;

			if (bundle != null) {
				if (bundle.getString("title2") != null) {
					btnDelete1.setVisibility(View.INVISIBLE);
				}
			}

			// Tapping a row loads it into the editor. Delete is disabled and Add is swapped for
			// Save so the row is updated instead of added again. itemposition and itemAmount
			// record which row and what old amount Save replaces.
			row.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					etAmount2.setText(tvAmount.getText().toString()
							.replace(",", "").replace("-", ""));
					etDescription.setText(tvDescription.getText().toString());
					etInvoiceOrDebitNote.setText(tvInvoiceNo.getText()
							.toString());
					actvClient.setText(tvClient.getText().toString());

					// Selection is matched by exact text. With duplicate entries the last match
					// wins, and with no match the spinner selection stays as it was.
					for (int i = 0; i < spinner_item.size(); i++) {
						if (spinner_item.get(i).toString()
								.equals(tvReason.getText().toString())) {
							spReasonCode.setSelection(i);
						}
					}

					btnDelete1.setEnabled(false);
					btnUnappliedAdd.setVisibility(View.GONE);
					btnUnappliedSave.setVisibility(View.VISIBLE);

					itemposition = position;
					itemAmount = Double.parseDouble(tvAmount.getText()
							.toString().replace(",", ""));

					for (int i = 0; i < spinner_item_arBU.size(); i++) {
						if (spinner_item_arBU.get(i).toString()
								.equals(tvBUCode.getText().toString())) {
							spBU.setSelection(i);
						}
					}

				}
			});

			return row;
		}
	}

	/**
	 * Background submit of the AR collection and feedback tables. The result string is "success"
	 * as soon as any network reports connected, and it is set before the transports run. Any
	 * Throwable from the transports is swallowed, so a failed transport still reports "success" if
	 * a connection was seen, and "fail" only means no connection was found.
	 */
	private class UploadOperation extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = "fail";

			try {
				Boolean connection = false;

				// upload only when at least one network is connected
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivityManager != null) {
					activeNetworkInfo = connectivityManager
							.getAllNetworkInfo();

					if (activeNetworkInfo != null) {
						for (NetworkInfo ni : activeNetworkInfo) {
							if (ni.isConnected() == true)
								connection = true;
						}
					}
				}

				if (connection) {
					result = "success";
					cls_comsvr.TransportDataToSvr("TBL_TXN_AR_COLLECTION_HDR");
					cls_comsvr.TransportDataToSvr("TBL_TXN_AR_FEEDBACK_HDR");
					cls_comsvr.TransportDataToSvr("TBL_TXN_AR_FEEDBACK_DTL");
				}
			} catch (Throwable e) {
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (pdSavingAndSubmitting != null) {
				pdSavingAndSubmitting.dismiss();
			}

			if (result.equals("success")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ArPayment.this);
				builder.setMessage(getString(R.string.submitSuccessfullNotice));
				builder.setTitle(getString(R.string.ar_notice));
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Both outcomes force a new transaction number and close the
								// screen. The collection number is only advanced when the
								// collection did not come from a KIV draft.
								NewArCollection.bRegenerateTxnNo = true;
								if (NewArCollection.isKIVFromDraft == false) {
									updateCollectionNo();
								}
								finish();
							}
						});

				builder.create().show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ArPayment.this);
				builder.setMessage(getString(R.string.submitFailNotice));
				builder.setTitle(getString(R.string.ar_notice));
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								NewArCollection.bRegenerateTxnNo = true;
								if (NewArCollection.isKIVFromDraft == false) {
									updateCollectionNo();
								}

								finish();
							}
						});

				builder.create().show();
			}
		}

		@Override
		protected void onPreExecute() {
			// A non-cancelable spinner keeps the user from leaving or editing while the upload
			// runs. onPostExecute dismisses it.
			pdSavingAndSubmitting = new ProgressDialog(ArPayment.this);
			pdSavingAndSubmitting
					.setMessage(getString(R.string.submittingtransaction));
			pdSavingAndSubmitting.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdSavingAndSubmitting.setCancelable(false);
			pdSavingAndSubmitting.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
}
