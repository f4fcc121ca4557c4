package elletix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import cyroza.cls_comsvr;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

@SuppressLint("ClickableViewAccessibility")
public class NewArCollection extends EPActivityBase implements OnClickListener,
		OnItemSelectedListener, Comparator<HashMap<Object, String>> {



	private ConnectivityManager connectivityManager;
	private NetworkInfo[] activeNetworkInfo;

	private cls_comsvr objComSvr;
	ProgressDialog progressDialog;
	/**
	 * Read once when the class loads and shared by every instance.
	 */
	public static final String currency_code = cls_Utils
			.CheckNull(EchoPlusApp.getInstance().getARDB().getCurrencyCode());

	int intTtlScanned;
	String inv_payment_dtl;

	/**
	 * Rows are HashMaps keyed by "inv" and "status"; the adapter holds the caller's list itself,
	 * so removals change that list.
	 */
	public class myBarcodeAdapter extends BaseAdapter {
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		private static final String TAG_INVOICE_NO = "inv";
		private static final String TAG_STATUS = "status";
		private static final String TAG_TYPE = "type";

		public myBarcodeAdapter(ArrayList<HashMap<String, String>> map) {
			items = map;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int aItem) {
			return items.get(aItem);
		}

		public long getItemId(int aItem) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View v = null;
			HashMap<String, String> item = items.get(position);

			v = convertView;

			if (v == null) {

				LayoutInflater li = LayoutInflater.from(parent.getContext());
				v = li.inflate(R.layout.frm_main_ar_barcode_list_item, parent,
						false);

			}

			String strBarcode, strStatus;
			strBarcode = item.get(TAG_INVOICE_NO);
			strStatus = item.get(TAG_STATUS);
			((TextView) v.findViewById(R.id.tvType)).setText("");

			((TextView) v.findViewById(R.id.tvBarcodeNo)).setText(strBarcode);

			ImageButton btnClear = (ImageButton) v
					.findViewById(R.id.btnRemoveBarcode);

			btnClear.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Removes by the position captured when this row was bound, not the row's
					// current index, so a recycled view can remove a different entry than the one
					// shown; intTtlScanned is kept equal to the list size after each removal.
					items.remove(position);
					intTtlScanned = items.size();
					myBarcodeAdapter.this.notifyDataSetChanged();
				}
			});

			// A null status throws here; only the literal "0" gives black text, any other value,
			// including empty, shows the invoice number in red.
			if (strStatus.equals("0")) {
				((TextView) v.findViewById(R.id.tvBarcodeNo))
						.setTextColor(Color.BLACK);
			} else {
				((TextView) v.findViewById(R.id.tvBarcodeNo))
						.setTextColor(Color.parseColor("#AB0F3C"));
			}

			return v;

		}
	}

	private class DownloadProcessingPaymentDtl extends
			AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			// Stays empty when the call throws, which onPostExecute treats as a reply and parses
			// rather than as a disconnect.
			String result = "";

			try {

				Boolean connection = false;

				// Counts the device online if any network reports connected, not only the active
				// one.
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

				if (connectivityManager != null) {
					activeNetworkInfo = connectivityManager
							.getAllNetworkInfo();

					if (activeNetworkInfo != null) {

						for (NetworkInfo ni : activeNetworkInfo) {
							if (ni.isConnected()) {

								connection = true;

							}
						}

					}
				}

				if (connection){
					
					result = objComSvr.GetARProcssingPaymentDetail(inv_payment_dtl);
				} else {
					// Sentinel checked by onPostExecute to show the connection notice instead of
					// the payment list.
					result = "DISCONNECTED";
				}

			} catch (Throwable throwable) {

			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {

			progressDialog.dismiss();

			// Runs on the UI thread after doInBackground, so the dialog from onPreExecute is
			// closed before any new dialog opens.
			if (!result.equals("DISCONNECTED")) {

				LayoutInflater inflater = getLayoutInflater();
				final View vOldPayment = inflater.inflate(
						R.layout.frm_main_ar_old_payment,
						(ViewGroup) findViewById(R.id.ll01));
				final Dialog oldPaymentDialog = new AlertDialog.Builder(
						NewArCollection.this).setView(
						vOldPayment).show();

				TextView lbDOP = (TextView) vOldPayment
						.findViewById(R.id.lbDOP);

				TextView lbARR = (TextView) vOldPayment
						.findViewById(R.id.lbARR);
				TextView lbAmount = (TextView) vOldPayment
						.findViewById(R.id.lbAmount);

				lbDOP.setText(getString(R.string.dateofpayment));
				lbARR.setText(getString(R.string.arreference));
				lbAmount.setText(getString(R.string.amount) + " ("
						+ currency_code + ")");

				Log.i("check", result);

				// result is never null here, since equals was already called on it above; an empty
				// server reply splits into one empty record and takes the short-record branch.
				if (result != null) {

					// records are separated by ':' and their fields by '|' or '@'
					String[] aRec = result.split(":");

					List<HashMap<String, String>> readxml = new ArrayList<HashMap<String, String>>();

					for (int i = 0; i < aRec.length; i++) {
						HashMap<String, String> kv = new HashMap<String, String>();
						String temp = aRec[i].replace("|", "@");

						String[] data = temp.split("@");

						// A record needs more than three fields to be shown; only fields 0 to 2
						// are read, field 2 must parse as a double or the exception ends
						// onPostExecute.
						if (data.length > 3) {

							kv.put("payment_date", data[0]);
							// Every row shows the invoice number the request was made for, not a
							// value from the reply.
							kv.put("ar_inv_no", inv_payment_dtl);
							kv.put("ar_reference", data[1]);
							kv.put("ar_amount",
									cls_format.formatCurrency(Double
											.parseDouble(data[2])));

							readxml.add(kv);

						} else {

							// One short record closes the whole payment dialog and raises a
							// notice, but the loop keeps going, so several short records raise
							// several notices.
							oldPaymentDialog
									.dismiss();

							AlertDialog.Builder alertbox = new AlertDialog.Builder(
									NewArCollection.this);

							alertbox.setMessage(getString(R.string.connectionFailNotice));
							alertbox.setTitle(getString(R.string.notice));

							alertbox.setPositiveButton(getString(R.string.close),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});

							alertbox.create();

							alertbox.show();

						}

					}

					ListView lv = (ListView) vOldPayment
							.findViewById(R.id.lvPendingDraft);

					ListAdapter adapter;

					adapter = new SimpleAdapter(NewArCollection.this, readxml,
							R.layout.frm_main_ar_old_payment_item, new String[] {
									"ar_inv_no", "payment_date",
									"ar_reference", "ar_amount" }, new int[] {
									R.id.invoice, R.id.date, R.id.reference,
									R.id.amount });

					lv.setAdapter(adapter);

				} else {

					oldPaymentDialog.dismiss();
					
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							NewArCollection.this);

					alertbox.setMessage(getString(R.string.connectionFailNotice));
					alertbox.setTitle(getString(R.string.notice));

					alertbox.setPositiveButton(getString(R.string.close),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					alertbox.create();

					alertbox.show();
				}

				Button close = (Button) vOldPayment.findViewById(R.id.btnClose);
				close.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						oldPaymentDialog.dismiss();

					}
				});

			} else {
				
				AlertDialog.Builder alertbox = new AlertDialog.Builder(NewArCollection.this);

				alertbox.setMessage(getString(R.string.connectionFailNotice));
				alertbox.setTitle(getString(R.string.notice));

				alertbox.setPositiveButton(getString(R.string.close),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				alertbox.create();

				alertbox.show();
			}

		}

		@Override
		protected void onPreExecute() {
			// Replaces the shared progressDialog field, which loadProgressDialog also shows and
			// hides.
			progressDialog = new ProgressDialog(NewArCollection.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Loading Details.. ");
			progressDialog.show();

			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

	}

	public class feedbackDetailViewAdapter extends BaseAdapter {

		List<HashMap<String, String>> data;

		public feedbackDetailViewAdapter(List<HashMap<String, String>> mdata) {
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
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {

			HashMap<String, String> mData = data.get(position);

			LayoutInflater li = LayoutInflater.from(parent.getContext());
			// A fresh view is inflated for every row and convertView is ignored.
			View view = li.inflate(R.layout.frm_main_ar_feedback_dtl_item, null);

			TextView tvFeedbackInvoiceNo = (TextView) view
					.findViewById(R.id.tvFeedbackInvoiceNo);
			TextView tvFeedbackReasonCode = (TextView) view
					.findViewById(R.id.tvFeedbackReasonCode);
			TextView lbFeedbackFollowUpDate = (TextView) view
					.findViewById(R.id.lbFeedbackFollowUpDate);
			TextView lbFeedbackEntry = (TextView) view
					.findViewById(R.id.lbFeedbackEntry);
			TextView lbActionTaken = (TextView) view
					.findViewById(R.id.tvFeedbackActionTaken);
			TextView lbActionBy = (TextView) view
					.findViewById(R.id.tvFeedbackActionBy);

			tvFeedbackInvoiceNo.setText(mData.get("inv_no"));
			tvFeedbackReasonCode.setText(mData.get("reason_code"));
			lbFeedbackFollowUpDate.setText(mData.get("follow_up"));
			lbFeedbackEntry.setText(mData.get("comment"));
			lbActionTaken.setText(mData.get("action_taken"));
			lbActionBy.setText(mData.get("ind"));

			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
			return view;
		}

	}

	public class feedbackDtlUpdate extends BaseAdapter {

		List<HashMap<Object, String>> data;

		public feedbackDtlUpdate(List<HashMap<Object, String>> mdata) {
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
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {

			HashMap<Object, String> mData = data.get(position);

			LayoutInflater li = LayoutInflater.from(parent.getContext());
			View view = li.inflate(R.layout.frm_main_ar_feedback_update_item_dtl_item,
					null);

			TextView tvFeedbackDtlInvoiceNo = (TextView) view
					.findViewById(R.id.tvFeedbackDtlInvoiceNo);
			TextView tvFeedbackDtlReasonCode = (TextView) view
					.findViewById(R.id.tvFeedbackDtlReasonCode);
			TextView lbFeedbackDtlFollowUpDate = (TextView) view
					.findViewById(R.id.lbFeedbackDtlFollowUpDate);
			TextView tvFeedbackDtlEntry = (TextView) view
					.findViewById(R.id.tvFeedbackDtlEntry);

			tvFeedbackDtlInvoiceNo.setText(mData.get("inv_no"));
			tvFeedbackDtlReasonCode.setText(mData.get("reason_code"));
			lbFeedbackDtlFollowUpDate.setText(mData.get("follow_up"));
			tvFeedbackDtlEntry.setText(mData.get("feedback"));

			return view;
		}

	}

	ArrayList<String> lsFeedbackItems;

	public class feedbackUpdateAdapter extends BaseAdapter {

		List<HashMap<Object, String>> data;
		/**
		 * Built when the adapter is created, so it wraps whatever list lsFeedbackItems holds at
		 * that moment; a null list at that point leaves the reason picker empty.
		 */
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
				NewArCollection.this,
				android.R.layout.simple_list_item_1, lsFeedbackItems);

		public feedbackUpdateAdapter(List<HashMap<Object, String>> mdata) {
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
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Listeners below write straight into this map, so edits to checked, reason_code,
			// feedback and follow_up survive rebinding and are visible to whoever owns the list.
			final HashMap<Object, String> mData = data.get(position);

			LayoutInflater li = LayoutInflater.from(parent.getContext());
			View view = li.inflate(R.layout.frm_main_ar_feedback_update_main_item,
					null);

			final TextView lbFeedbackInvoiceNo = (TextView) view
					.findViewById(R.id.lbFeedbackInvoiceNo);
			final TextView lbFeedbackReasonCode = (TextView) view
					.findViewById(R.id.lbFeedbackReasonCode);
			final TextView lbFeedbackFollowUpDate = (TextView) view
					.findViewById(R.id.lbFeedbackFollowUpDate);
			final TextView lbFeedbackEntry = (TextView) view
					.findViewById(R.id.lbFeedbackEntry);
			final ImageView imgFeedbackFollowUpDate = (ImageView) view
					.findViewById(R.id.imgFeedbackFollowUpDate);
			final EditText etFeedbackEntry = (EditText) view
					.findViewById(R.id.etFeedbackEntry);
			final CheckBox chkFeedbackSelect = (CheckBox) view
					.findViewById(R.id.chkFeedbackSelect);

			final Button btnFeedbackReasonCode = (Button) view
					.findViewById(R.id.btnFeedbackReasonCode);

			lbFeedbackInvoiceNo.setText(mData.get("inv_no"));
			lbFeedbackReasonCode.setText(mData.get("reason_code"));
			lbFeedbackFollowUpDate.setText(mData.get("follow_up"));
			lbFeedbackEntry.setText(mData.get("feedback"));

			etFeedbackEntry.setText(data.get(position).get("feedback"));

			// Only the string "1" counts as checked; missing or any other value shows unchecked.
			if (cls_Utils.CheckNull(mData.get("checked")).equals("1")) {
				chkFeedbackSelect.setChecked(true);
			} else {
				chkFeedbackSelect.setChecked(false);
			}

			// The listener is set after setChecked so the initial state is not written back into
			// the map.
			chkFeedbackSelect
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								mData.put("checked", "1");

							} else {
								mData.put("checked", "0");
							}
						}
					});

			btnFeedbackReasonCode.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					final Dialog dialog = new Dialog(NewArCollection.this);
					dialog.setContentView(R.layout.simple_listview);
					dialog.setTitle("Select Reason Code");
					final ListView lvList = (ListView) dialog
							.findViewById(R.id.lvItemSelections);
					lvList.setAdapter(arrayAdapter);

					dialog.show();

					lvList.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int loc, long id) {

							String strSelectedFeedbackReasonCode = lvList
									.getItemAtPosition(loc).toString();
							mData.put("reason_code", strSelectedFeedbackReasonCode);
							btnFeedbackReasonCode
									.setText(strSelectedFeedbackReasonCode);
							dialog.dismiss();

						}
					});

				}
			});

			// Keeps the button's layout text when no reason code has been chosen.
			if (!cls_Utils.CheckNull(mData.get("reason_code")).equals("")) {
				btnFeedbackReasonCode.setText(mData.get("reason_code"));

			}

			// alternate color on each rows
			if (position % 2 == 0) {
				view.setBackgroundColor(Color.parseColor("#dddddd"));
			}

			// Added after setText, so filling the field from the map does not trigger a write
			// back.
			etFeedbackEntry.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					mData.put("feedback", s.toString());

				}
			});

			imgFeedbackFollowUpDate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					final Dialog dialog = new Dialog(NewArCollection.this);
					dialog.setContentView(R.layout.frm_main_ar_feedback_update_main_date_picker);
					dialog.setTitle(getString(R.string.ar_selectDate));

					final DatePicker dpFeedbackFollowUp = (DatePicker) dialog
							.findViewById(R.id.dpFeedbackFollowUp);
					// Ten seconds are taken off so the current day stays selectable despite the
					// time passed since the call.
					dpFeedbackFollowUp
							.setMinDate(System.currentTimeMillis() - 10000);

					// An empty date opens the picker on the first day of the current month.
					if (lbFeedbackFollowUpDate.getText().toString().trim()
							.length() == 0) {

						Calendar cal = Calendar.getInstance();
						dpFeedbackFollowUp.updateDate(cal.get(Calendar.YEAR),
								cal.get(Calendar.MONTH),
								1);

					}

					// A stored date is read as year-month-day, e.g. "2024-03-09" sets month index
					// 2; a malformed value falls back to the first of the current month. A
					// one-character text passes neither check and leaves the picker at its
					// default.
					if (lbFeedbackFollowUpDate.getText().toString().trim()
							.length() > 1) {

						try {

							String[] arDate = lbFeedbackFollowUpDate.getText()
									.toString().trim().split("-");

							dpFeedbackFollowUp.updateDate(
									Integer.parseInt(arDate[0].trim()),
									Integer.parseInt(arDate[1].trim()) - 1,
									Integer.parseInt(arDate[2].trim()));

						} catch (Exception ex) {
							ex.printStackTrace();

							Calendar cal = Calendar.getInstance();
							dpFeedbackFollowUp.updateDate(cal.get(Calendar.YEAR),
									cal.get(Calendar.MONTH),
									1);

						}
					}

					Button dialogButton = (Button) dialog
							.findViewById(R.id.btnDialogOk);

					dialogButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// Month is zero based in DatePicker, hence the +1; formatDayAndMonth
							// pads month and day so the saved value matches the format parsed
							// above.
							String strFollowUpDate = String.valueOf(dpFeedbackFollowUp.getYear())
									+ "-"
									+ formatDayAndMonth(String.valueOf(dpFeedbackFollowUp
											.getMonth() + 1))
									+ "-"
									+ formatDayAndMonth(String.valueOf(dpFeedbackFollowUp.getDayOfMonth()));

							lbFeedbackFollowUpDate.setText(strFollowUpDate);
							mData.put("follow_up", strFollowUpDate);

							dialog.dismiss();

						}
					});

					dialog.show();

				}
			});

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			return view;
		}
	}

	// shows or hides the shared progress dialog on the UI thread
	private class loadProgressDialog extends AsyncTask<String, Void, String> {

		String strToShow = "";

		public loadProgressDialog(String strShowOrHide) {
			strToShow = strShowOrHide;
		}

		@Override
		protected String doInBackground(String... params) {

			// Dialog calls must run on the UI thread, so the background step only posts the work;
			// any argument other than "show" hides the dialog if it is showing.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (strToShow.equals("show")) {
						progressDialog.show();
					} else {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
			});

			return null;
		}
	}

}
