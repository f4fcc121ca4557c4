package elletix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import revamp.EPActivityBase;

public class NewArCollection extends EPActivityBase implements OnClickListener, OnItemSelectedListener, Comparator<HashMap<Object, String>> {
	TextView tvSummaryTotal, tvSummaryAmount, tvSummaryOutstanding, tvSummaryCollection;
	public static final String currency_code = cls_Utils.CheckNull(EchoPlusApp.getInstance().getARDB().getCurrencyCode());
	public static String strSelectedCompanyCode = "";
	TextView lbCollectionNo, lbCollection, lbTotalAmount, lbRFD, lbFromRange, lbCustomer, lbType, lbCustomerGroup, lbToRange, lbDueDate, lbCNNO;
	String salerep_code;
	List<HashMap<Object, String>> listdata, arFeedbackList;
	Bundle bundle;
	ListView lvArCollection;
	List<HashMap<Object, String>> CustomerList;
	ImageView imgCalendar, imgCalendarClear, ivAdditionalInfo, ivFeedbackHeader;
	AutoCompleteTextView actvCustomer, actvInvoiceSearch;
	ImageButton btnDelete, btnScanBarcode, btnFollowUpSummary;
	Button btnSummary, btnAddToColList, btnFilter, btnSearch, btnConfirm, btnFeedbackUpdate;
	CheckBox cbOverdue, cbDue, cbNotYetDue, cbAll;
	LinearLayout llHiderLayout;
	Spinner spYear, spMonth;
	LayoutInflater inflater;
	AlertDialog dlgSummary, dlgFilter;
	Boolean isKIV, dateselect;
	boolean txn_no_create;
	String strCollectionNo;
	double dblSummaryTotalCollection;
	int intTtlScanned, intTtlExtra, intTtlFound;
	String strSelectedCst, strSelectedCustomerGroup, strSelectedCustomerPhone, strSelectedCustomerAddress;
	int detail_count;
	List<HashMap<Object, String>> listSummary;
	cls_format format;
	String datetime, dbdatetime, strDateFrom, strDateTo, strDateFeedbackFollowUp;
	Boolean filterIncludeCNDN;
	int intBarcodeStart, intBarcodeEnd;
	Spinner spnCompanyCode, spnStatus;
	List<HashMap<Object, String>> hmFeedbackList;
	final ArrayList<HashMap<String, String>> arBarcodeScanneditems;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAddToColList: {
			// Row 0 of the adapter is skipped and row i maps to listdata[i - 1], so the adapter is
			// taken to hold one leading row ahead of the data rows. Changing either offset
			// misaligns every write-back to listdata.
			for (int i = 1; i < lvArCollection.getAdapter().getCount(); i++) {
				HashMap<Object, String> item = (HashMap<Object, String>) lvArCollection.getAdapter().getItem(i);
				// The number format is pinned to Locale.UK so that grouping commas and the decimal
				// point parse the same way on every device. For example, "1,234.50" parses to
				// 1234.5.
				NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.UK);
				Double collection = (double) 0;
				// If the text does not parse, the error is logged and the amount stays 0, and the
				// row is still processed below with a collection of 0.
				try {
					collection = nf_in.parse(item.get("collection")).doubleValue();
				} catch (final ParseException e) {
					Log.e("R.id.btnAddToColList", e.toString());
				}
				// Both "1" and "2" count as selected rows, and each is written back as "2". The
				// non-short-circuit | evaluates both sides, so a row with no "check" key throws
				// before anything is written for it.
				if (item.get("check").equals("1") | item.get("check").equals("2")) {
					listdata.get(i - 1).put("check", "2");
					listdata.get(i - 1).put("collection", item.get("collection"));
					listdata.get(i - 1).put("reason", item.get("reason"));
					String invoice = item.get("type");
					String strCNDNNo = item.get("cnno");
					// The temporary summary is updated here, before it is read back below, so that
					// getSummaryData reflects the edits just made on screen.
					EchoPlusApp.getInstance().getARDB().updateSummary3(collection, item.get("reason"), strSelectedCst, invoice, item.get("invno"), strSelectedCompanyCode, strCNDNNo);
				}
			}
			actvCustomer.setText("");
			llHiderLayout.setVisibility(View.GONE);
			ivAdditionalInfo.setVisibility(View.GONE);
			ivFeedbackHeader.setVisibility(View.GONE);
			cbOverdue.setChecked(false);
			cbDue.setChecked(false);
			cbNotYetDue.setChecked(false);
			cbAll.setChecked(false);
			spYear.setSelection(0);
			spMonth.setSelection(0);

			// Header and detail rows are only written when the temporary summary holds at least
			// one line. With an empty summary, only the feedback save and the layout reset run.
			List<ArCollectionItem> arcollectionlist2 = EchoPlusApp.getInstance().getARDB().getSummaryData();
			if (arcollectionlist2.size() != 0) {

				// The collection number is created once per session. The flag is only cleared by
				// the delete action, so every later save reuses the same number.
				if (!txn_no_create) {
					createCollectionNo();
					txn_no_create = true;
				}
				// The payer is read before the existing collection is removed, because the removal
				// would otherwise lose it. It is re-applied after the new header is inserted.
				String ar_payer = EchoPlusApp.getInstance().getARDB().getArPayer(datetime);
				// Existing rows for this datetime key are removed first, so repeated saves replace
				// the collection instead of duplicating header and detail rows.
				EchoPlusApp.getInstance().getARDB().removeExitsCollection2(datetime);

				ContentValues cv = new ContentValues();
				cv.put("datetime", datetime);
				// "K" is written to both txn_status and ar_status for a collection saved here.
				// Totals start at "0" and are filled in elsewhere.
				cv.put("txn_status", "K");
				cv.put("txn_no", strCollectionNo);
				cv.put("ar_ttl_settlement", "0");
				cv.put("ar_ttl_collection", "0");
				cv.put("ar_ttl_deduction", "0");
				cv.put("ar_status", "K");
				cv.put("collector_code", salerep_code);
				cv.put("txn_date_in", dbdatetime);
				cv.put("txn_date_out", "");
				// ar_payer is inserted empty and only set by the update below when a payer was
				// found. A null payer leaves it empty.
				cv.put("ar_payer", "");
				try {
					EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_COLLECTION_HDR", cv);
				} catch (Exception e) {
					Log.e("2165", e.toString());
				}
				if (ar_payer != null) {
					EchoPlusApp.getInstance().getARDB().updateARCollectionHDRpayer(ar_payer, datetime, strSelectedCompanyCode);
				}

				for (int i = 0; i < arcollectionlist2.size(); i++) {
					cv = new ContentValues();
					cv.put("datetime", datetime);
					cv.put("txn_no", strCollectionNo);
					cv.put("ar_customer", arcollectionlist2.get(i).getAr_customer());
					cv.put("ar_type", arcollectionlist2.get(i).getAr_type());
					cv.put("ar_inv_no", arcollectionlist2.get(i).getAr_inv_no());
					cv.put("ar_due_date", arcollectionlist2.get(i).getAr_due_date());
					cv.put("ar_doc_date", arcollectionlist2.get(i).getAr_doc_date());
					cv.put("ar_cn_no", arcollectionlist2.get(i).getAr_cn_no());
					// Amounts are stored through formatTwoDecimal. Double.valueOf throws on a null
					// or non-numeric amount, and nothing here catches it.
					cv.put("ar_ttl_amount", cls_format.formatTwoDecimal(Double.valueOf(arcollectionlist2.get(i).getAr_ttl_amt())));
					cv.put("ar_outstanding_amount", cls_format.formatTwoDecimal(Double.valueOf(arcollectionlist2.get(i).getAr_outstanding_amount())));
					cv.put("ar_collection", cls_format.formatTwoDecimal(Double.valueOf(arcollectionlist2.get(i).getAr_collection())));
					cv.put("ar_reason", arcollectionlist2.get(i).getAr_reason());
					cv.put("comp_code", arcollectionlist2.get(i).getAr_comp_code());
					try {
						EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_COLLECTION_DTL", cv);
					} catch (Exception e) {
						Log.e("TBL_TXN_AR_COLLECTION_DTL", e.toString());
					}
				}
				EchoPlusApp.getInstance().getARDB().saveReasonData(datetime, strCollectionNo);
				lbCollectionNo.setText(strCollectionNo);
				// getTotalCollection is expected to fill dblSummaryTotalCollection, which is used
				// in the payment header below, so this call must come before that insert.
				getTotalCollection();

				ContentValues cv1 = new ContentValues();
				cv1.put("datetime", datetime);
				cv1.put("txn_no", strCollectionNo);
				cv1.put("ar_ttl_payment", "0.00");
				cv1.put("ar_ttl_collection", dblSummaryTotalCollection);
				try {
					EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_PAYMENT_HDR", cv1);
				} catch (Exception e) {
					Log.e("TBL_TXN_AR_PAYMENT_HDR", e.toString());
				}

			}

			// Feedback is saved whether or not any collection lines existed.
			saveFeedbackDetailsTxn();
			resetAllLayout();
			break;
		}

		case R.id.btnConfirm: {
			NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.UK);
			// This running total only includes selected rows. A negative total blocks navigation
			// to payment.
			Double ttlCollection = (double) 0;

			if (lvArCollection.getAdapter() != null) {
				for (int i = 1; i < lvArCollection.getAdapter().getCount(); i++) {
					try {
						// Per-row failures are caught and printed, so one bad row does not stop
						// the loop over the remaining rows.
						HashMap<Object, String> item = (HashMap<Object, String>) lvArCollection.getAdapter().getItem(i);
						Double collection = (double) 0;

						try {
							collection = nf_in.parse(item.get("collection")).doubleValue();
						} catch (final ParseException e) {
							Log.e("NewArCollection line1733", e.toString());
						}

						if (item.get("check").equals("1") | item.get("check").equals("2")) {

							listdata.get(i - 1).put("check", "2");
							listdata.get(i - 1).put("collection", item.get("collection"));

							try {
								// The same collection text is parsed a second time for the total.
								// A parse failure logs and adds nothing to the total.
								ttlCollection = ttlCollection + nf_in.parse(item.get("collection")).doubleValue();
							} catch (final ParseException e) {
								Log.e("NewArCollection line1733", e.toString());
							}

							listdata.get(i - 1).put("reason", item.get("reason"));
							String cnno = item.get("cnno");
							EchoPlusApp.getInstance().getARDB().updateSummary3(collection, item.get("reason"), strSelectedCst, item.get("type"), item.get("invno"), strSelectedCompanyCode, cnno);
							// The adapter is replaced inside the loop after each selected row.
							// Later iterations then read from the new adapter, which is built from
							// the updated listdata.
							lvArCollection.setAdapter(new baseAdapter(listdata, null));
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			// A negative sum, which can come from credit lines, shows a notice and does not open
			// the payment screen. The feedback save below still runs.
			if (ttlCollection < 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(NewArCollection.this);
				builder.setMessage(getString(R.string.outstandingnegative));
				builder.setTitle(getString(R.string.notice));
				builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			} else {
				Intent intent = new Intent(this, ArPayment.class);

				// In KIV mode the existing collection key and number come from the launching
				// bundle, not from datetime and strCollectionNo.
				if (isKIV) {
					intent.putExtra("collectionno", bundle.getString("collectionno"));
					intent.putExtra("title", bundle.getString("title"));

					String ar_payer = EchoPlusApp.getInstance().getARDB().getArPayer(bundle.getString("collectionno"));
					EchoPlusApp.getInstance().getARDB().removeExitsCollection2(bundle.getString("collectionno"));

					ContentValues cv = new ContentValues();
					cv.put("datetime", bundle.getString("collectionno"));
					cv.put("txn_status", "K");
					cv.put("txn_no", bundle.getString("title"));
					cv.put("ar_ttl_settlement", "0");
					cv.put("ar_ttl_collection", "0");
					cv.put("ar_ttl_deduction", "0");
					cv.put("ar_status", "K");
					cv.put("collector_code", salerep_code);
					cv.put("txn_date_in", dbdatetime);
					cv.put("txn_date_out", "");
					cv.put("ar_payer", "");
					// Unlike the btnAddToColList header, these header inserts also carry
					// comp_code.
					cv.put("comp_code", strSelectedCompanyCode);
					try {
						EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_COLLECTION_HDR", cv);
					} catch (Exception e) {
						Log.e("TBL_TXN_AR_COLLECTION_HDR", e.toString());
					}
					if (ar_payer != null) {
						EchoPlusApp.getInstance().getARDB().updateARCollectionHDRpayer(ar_payer, bundle.getString("collectionno"), strSelectedCompanyCode);
					}

					List<ArCollectionItem> arcollectionlist2 = EchoPlusApp.getInstance().getARDB().getSummaryData();
					detail_count = arcollectionlist2.size();

					for (int i = 0; i < arcollectionlist2.size(); i++) {
						cv = new ContentValues();
						cv.put("datetime", bundle.getString("collectionno"));
						cv.put("txn_no", bundle.getString("title"));
						cv.put("ar_customer", arcollectionlist2.get(i).getAr_customer());
						// ar_customer is overwritten on each pass, so the extra ends up holding
						// the customer of the last summary line.
						intent.putExtra("ar_customer", arcollectionlist2.get(i).getAr_customer());
						cv.put("ar_type", arcollectionlist2.get(i).getAr_type());
						cv.put("ar_inv_no", arcollectionlist2.get(i).getAr_inv_no());
						cv.put("ar_due_date", arcollectionlist2.get(i).getAr_due_date());
						cv.put("ar_doc_date", arcollectionlist2.get(i).getAr_doc_date());
						cv.put("ar_cn_no", arcollectionlist2.get(i).getAr_cn_no());
						cv.put("ar_ttl_amount", cls_format.formatTwoDecimal(Double.valueOf(arcollectionlist2.get(i).getAr_ttl_amt())));
						cv.put("ar_outstanding_amount", cls_format.formatTwoDecimal(Double.valueOf(arcollectionlist2.get(i).getAr_outstanding_amount())));
						cv.put("ar_collection", cls_format.formatTwoDecimal(Double.valueOf(arcollectionlist2.get(i).getAr_collection())));
						cv.put("ar_reason", arcollectionlist2.get(i).getAr_reason());
						cv.put("comp_code", arcollectionlist2.get(i).getAr_comp_code());
						// Fiscal period, FI document number and line item are written here but not
						// in the btnAddToColList path.
						cv.put("fiscal_period", arcollectionlist2.get(i).getArFiscalPeriod());
						cv.put("fi_document_number", arcollectionlist2.get(i).getArFiDocumentNumber());
						cv.put("line_item", arcollectionlist2.get(i).getArLineItem());
						try {
							EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_COLLECTION_DTL", cv);
						} catch (Exception e) {
							Log.e("TBL_TXN_AR_COLLECTION_DTL", e.toString());
						}
					}

					EchoPlusApp.getInstance().getARDB().saveReasonData(bundle.getString("collectionno"), bundle.getString("title"));
				} else {
					List<ArCollectionItem> arcollectionlist2 = EchoPlusApp.getInstance().getARDB().getSummaryData();
					detail_count = arcollectionlist2.size();
					// An empty summary still creates a header, through the else branch, so the
					// payment screen always has a collection to attach to.
					if (arcollectionlist2.size() != 0) {

						if (!txn_no_create) {
							createCollectionNo();
							txn_no_create = true;
						}
						String ar_payer = EchoPlusApp.getInstance().getARDB().getArPayer(datetime);
						EchoPlusApp.getInstance().getARDB().removeExitsCollection2(datetime);

						// This removal repeats the call on the line above for the same key.
						EchoPlusApp.getInstance().getARDB().removeExitsCollection2(datetime);

						ContentValues cv = new ContentValues();
						cv.put("datetime", datetime);
						cv.put("txn_status", "K");
						cv.put("txn_no", strCollectionNo);
						cv.put("ar_ttl_settlement", "0");
						cv.put("ar_ttl_collection", "0");
						cv.put("ar_ttl_deduction", "0");
						cv.put("ar_status", "K");
						cv.put("collector_code", salerep_code);
						cv.put("txn_date_in", dbdatetime);
						cv.put("txn_date_out", "");
						cv.put("ar_payer", "");
						cv.put("comp_code", strSelectedCompanyCode);
						try {
							EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_COLLECTION_HDR", cv);
						} catch (Exception e) {
							Log.e("TBL_TXN_AR_COLLECTION_HDR", e.toString());
						}
						if (ar_payer != null) {
							EchoPlusApp.getInstance().getARDB().updateARCollectionHDRpayer(ar_payer, datetime, strSelectedCompanyCode);
						}

						for (int i = 0; i < arcollectionlist2.size(); i++) {
							cv = new ContentValues();
							cv.put("datetime", datetime);
							cv.put("txn_no", strCollectionNo);
							cv.put("ar_customer", arcollectionlist2.get(i).getAr_customer());
							intent.putExtra("ar_customer", arcollectionlist2.get(i).getAr_customer());
							cv.put("ar_type", arcollectionlist2.get(i).getAr_type());
							cv.put("ar_inv_no", arcollectionlist2.get(i).getAr_inv_no());
							cv.put("ar_due_date", arcollectionlist2.get(i).getAr_due_date());
							cv.put("ar_doc_date", arcollectionlist2.get(i).getAr_doc_date());

							cv.put("ar_cn_no", arcollectionlist2.get(i).getAr_cn_no());

							cv.put("ar_ttl_amount", cls_format.formatTwoDecimal(Double.valueOf(arcollectionlist2.get(i).getAr_ttl_amt())));
							cv.put("ar_outstanding_amount", cls_format.formatTwoDecimal(Double.valueOf(arcollectionlist2.get(i).getAr_outstanding_amount())));
							cv.put("ar_collection", cls_format.formatTwoDecimal(Double.valueOf(arcollectionlist2.get(i).getAr_collection())));
							cv.put("ar_reason", arcollectionlist2.get(i).getAr_reason());
							cv.put("comp_code", arcollectionlist2.get(i).getAr_comp_code());
							cv.put("fiscal_period", arcollectionlist2.get(i).getArFiscalPeriod());
							cv.put("fi_document_number", arcollectionlist2.get(i).getArFiDocumentNumber());
							cv.put("line_item", arcollectionlist2.get(i).getArLineItem());
							try {
								EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_COLLECTION_DTL", cv);
							} catch (Exception e) {
								Log.e("TBL_TXN_AR_COLLECTION_DTL", e.toString());
							}
						}
						EchoPlusApp.getInstance().getARDB().saveReasonData(datetime, strCollectionNo);
						intent.putExtra("collectionno", datetime);
						intent.putExtra("title", strCollectionNo);
						lbCollectionNo.setText(strCollectionNo);
						btnDelete.setVisibility(View.VISIBLE);
					} else {

						if (!txn_no_create) {
							createCollectionNo();
							txn_no_create = true;
						}
						String ar_payer = EchoPlusApp.getInstance().getARDB().getArPayer(datetime);
						EchoPlusApp.getInstance().getARDB().removeExitsCollection2(datetime);
						// With no summary lines, the typed customer text is passed as the payer
						// extra.
						if (!actvCustomer.getText().toString().equals("")) {
							String ar_Customer = actvCustomer.getText().toString();
							intent.putExtra("ar_payer", ar_Customer);
						}

						ContentValues cv = new ContentValues();
						cv.put("datetime", datetime);
						cv.put("txn_status", "K");
						cv.put("txn_no", strCollectionNo);
						cv.put("ar_ttl_settlement", "0");
						cv.put("ar_ttl_collection", "0");
						cv.put("ar_ttl_deduction", "0");
						cv.put("ar_status", "K");
						cv.put("collector_code", salerep_code);
						cv.put("txn_date_in", dbdatetime);
						cv.put("txn_date_out", "");
						cv.put("ar_payer", "");
						cv.put("comp_code", strSelectedCompanyCode);
						try {
							EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_COLLECTION_HDR", cv);
						} catch (Exception e) {
							Log.e("TBL_TXN_AR_COLLECTION_HDR", e.toString());
						}
						if (ar_payer != null) {
							EchoPlusApp.getInstance().getARDB().updateARCollectionHDRpayer(ar_payer, datetime, strSelectedCompanyCode);
						} else if (!actvCustomer.getText().toString().equals("")) {
							String ar_Customer = actvCustomer.getText().toString();
							// The customer text is expected as "code - name". Only the code before
							// " - " becomes the payer. Text without the separator is used whole.
							String[] split = ar_Customer.split(" - ");
							EchoPlusApp.getInstance().getARDB().updateARCollectionHDRpayer(split[0], datetime, strSelectedCompanyCode);
						}
						intent.putExtra("collectionno", datetime);
						intent.putExtra("title", strCollectionNo);
						lbCollectionNo.setText(strCollectionNo);
						btnDelete.setVisibility(View.VISIBLE);

					}

				}

				intent.putExtra("date_in", dbdatetime);
				// The return value of this call is discarded. The next line calls it again for the
				// extra.
				EchoPlusApp.getInstance().getARDB().getNoOfPartialPayments();
				intent.putExtra("partial_payment", EchoPlusApp.getInstance().getARDB().getNoOfPartialPayments());

				// The request code is 0. On-screen selections are cleared right after launch, and
				// listdata is emptied, so the next customer starts fresh.
				startActivityForResult(intent, 0);
				actvCustomer.setText("");
				llHiderLayout.setVisibility(View.GONE);
				ivAdditionalInfo.setVisibility(View.GONE);
				ivFeedbackHeader.setVisibility(View.GONE);
				cbOverdue.setChecked(false);
				cbDue.setChecked(false);
				cbNotYetDue.setChecked(false);
				cbAll.setChecked(false);
				if (listdata != null) {
					listdata.clear();
				}

				spYear.setSelection(0);
				spMonth.setSelection(0);
			}
			saveFeedbackDetailsTxn();
			break;
		}

		case R.id.btnDelete: {
			AlertDialog.Builder builder = new AlertDialog.Builder(NewArCollection.this);
			builder.setMessage(getString(R.string.deleteNotice) + " " + lbCollectionNo.getText().toString());
			builder.setTitle(getString(R.string.notice));
			builder.setPositiveButton(getString(R.string.yes2), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					// The collection is removed using the number shown in lbCollectionNo, and then
					// the temporary tables are cleared.
					EchoPlusApp.getInstance().getARDB().removeExitsCollection(lbCollectionNo.getText().toString());
					EchoPlusApp.getInstance().getARDB().clearTempData();

					actvCustomer.setText("");
					llHiderLayout.setVisibility(View.GONE);
					ivAdditionalInfo.setVisibility(View.GONE);
					ivFeedbackHeader.setVisibility(View.GONE);

					cbOverdue.setChecked(false);
					cbDue.setChecked(false);
					cbNotYetDue.setChecked(false);
					cbAll.setChecked(false);
					if (listdata != null) {
						listdata.clear();
					}
					spYear.setSelection(0);
					spMonth.setSelection(0);
					lbCollectionNo.setText("");
					// Resetting these fields starts a new session: KIV is cleared, a new number
					// will be created on the next save, and fresh timestamps become the new key.
					isKIV = false;
					txn_no_create = false;
					// datetime, in the form yyyyMMddHHmmss, is the collection key. dbdatetime, in
					// the form yyyy-MM-dd HH:mm:ss, is stored as txn_date_in.
					datetime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK).format(Calendar.getInstance().getTime());
					dbdatetime = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.UK).format(Calendar.getInstance().getTime());
					btnDelete.setVisibility(View.GONE);
				}
			});

			builder.setNegativeButton(getString(R.string.no2), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			builder.create().show();

			break;
		}

		case R.id.btnFeedbackUpdate: {
			LayoutInflater inflater = getLayoutInflater();
			View vFilter = inflater.inflate(R.layout.frm_main_ar_feedback_mass_update_main, (ViewGroup) v.findViewById(R.id.ll01));
			dlgFilter = new AlertDialog.Builder(NewArCollection.this).setView(vFilter).show();
			final Spinner spnARMassUpdateDocCategory = (Spinner) vFilter.findViewById(R.id.spnARMassUpdateDocCategory);
			final Spinner spnARMassUpdateReasonCode = (Spinner) vFilter.findViewById(R.id.spnARMassUpdateReasonCode);
			final EditText etARMassUpdateComments = (EditText) vFilter.findViewById(R.id.etARMassUpdateComments);
			CheckBox cbARMassUpdateSelectedOnList = (CheckBox) vFilter.findViewById(R.id.checkARMassUpdateSelectedOnList);
			final TextView tvARMassUpdateSelectedFollowUpDate = (TextView) vFilter.findViewById(R.id.tvARMassUpdateSelectedFollowUpDate);
			final ImageView imgFeedbackFollowUpDate = (ImageView) vFilter.findViewById(R.id.imgFeedbackFollowUpDate);
			Button btnARMassUpdateAll = (Button) vFilter.findViewById(R.id.btnARMassUpdateAll);
			final ListView lvARMassUpdateItemList = (ListView) vFilter.findViewById(R.id.lvARMassUpdateItemList);
			CheckBox chkHdrMassUpdateSelectAll = (CheckBox) vFilter.findViewById(R.id.chkHdrMassUpdateSelectAll);
			Button btnMassUpdateSave = (Button) vFilter.findViewById(R.id.btnMassUpdateSave);
			ImageView imgMassUpdateBarcode = (ImageView) vFilter.findViewById(R.id.imgMassUpdateBarcode);

			ArrayList<String> arDocumentType = new ArrayList<String>();
			arDocumentType.clear();
			// These category labels are matched literally against ar_type in the item-selected
			// listener below. Position 0, "All", matches everything.
			arDocumentType.add("All");
			arDocumentType.add("Invoice");
			arDocumentType.add("Debit Note");
			arDocumentType.add("Deduction");
			arDocumentType.add("Unapplied Payment");
			ArrayAdapter<String> arDocumentTypeAdapter = new ArrayAdapter<String>(NewArCollection.this, android.R.layout.simple_spinner_item, arDocumentType);
			arDocumentTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnARMassUpdateDocCategory.setAdapter(arDocumentTypeAdapter);

			List<HashMap<String, String>> arFeedbackReasonList = EchoPlusApp.getInstance().getARDB().getFeedbackReasons();
			ArrayList<String> arFeedbackReasonCodes = new ArrayList<String>();
			for (HashMap<String, String> feedbackItems : arFeedbackReasonList) {
				arFeedbackReasonCodes.add(feedbackItems.get("reason_code") + " - " + feedbackItems.get("reason_name"));
			}
			// The prompt is inserted at index 0. The mass-update check rejects position 0 as "not
			// chosen".
			arFeedbackReasonCodes.add(0, getString(R.string.ar_dpselect));
			ArrayAdapter<String> spnARMassUpdateReasonCodeAdapter = new ArrayAdapter<String>(NewArCollection.this, android.R.layout.simple_spinner_item, arFeedbackReasonCodes);
			spnARMassUpdateReasonCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnARMassUpdateReasonCode.setAdapter(spnARMassUpdateReasonCodeAdapter);


			imgFeedbackFollowUpDate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(NewArCollection.this);

					dialog.setContentView(R.layout.frm_main_ar_feedback_update_main_date_picker);
					dialog.setTitle(getString(R.string.ar_selectDate));

					final DatePicker dpFeedbackFollowUp = (DatePicker) dialog.findViewById(R.id.dpFeedbackFollowUp);

					// The 10-second back-off keeps today selectable, because the minimum date is
					// set slightly in the past.
					dpFeedbackFollowUp.setMinDate(new Date().getTime() - 10000);

					// With no saved date, the picker opens on the 1st of the current month. The
					// days value computed here is not used.
					if (strDateFeedbackFollowUp.trim().length() == 0) {
						Calendar calendar = Calendar.getInstance();
						int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
						dpFeedbackFollowUp.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
					}

					// A saved date is expected as yyyy-MM-dd. The month is converted to
					// DatePicker's 0-based form, so "2024-03-15" becomes (2024, 2, 15).
					if (strDateFeedbackFollowUp.trim().length() > 1) {
						String[] splitFrom = strDateFeedbackFollowUp.split("-");
						dpFeedbackFollowUp.updateDate(Integer.parseInt(splitFrom[0].trim()), Integer.parseInt(splitFrom[1].trim()) - 1, Integer.parseInt(splitFrom[2].trim()));
					}

					Button dialogButton = (Button) dialog.findViewById(R.id.btnDialogOk);
					dialogButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// formatDayAndMonth is applied to month and day, and the month is
							// taken back to 1-based before being stored.
							strDateFeedbackFollowUp = String.valueOf(dpFeedbackFollowUp.getYear()) + "-"
									+ formatDayAndMonth(String.valueOf(dpFeedbackFollowUp.getMonth() + 1)) + "-"
									+ formatDayAndMonth(String.valueOf(dpFeedbackFollowUp.getDayOfMonth()));

							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);

							tvARMassUpdateSelectedFollowUpDate.setText(strDateFeedbackFollowUp.trim());
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});

			arFeedbackList = EchoPlusApp.getInstance().getARDB().getFeedbackList(strSelectedCst, listdata);

			// The list is cleared first, so the size check below always passes. Items are rebuilt
			// as copies from arFeedbackList.
			hmFeedbackList.clear();
			if (hmFeedbackList.size() == 0) {
				for (HashMap<Object, String> hmListdataItem : arFeedbackList) {
					HashMap<Object, String> hmItem = new HashMap<Object, String>();

					hmItem.put("inv_no", hmListdataItem.get("inv_no"));
					hmItem.put("ar_type", hmListdataItem.get("ar_type"));
					hmItem.put("reason_code", hmListdataItem.get("reason_code"));

					hmItem.put("follow_up", hmListdataItem.get("follow_up"));
					hmItem.put("feedback", hmListdataItem.get("comment"));
					// The "0" key is looked up, not the literal "0", so history and checked come
					// from whatever is stored under key "0".
					hmItem.put("history", hmListdataItem.get("0"));
					hmItem.put("checked", hmListdataItem.get("0"));
					hmItem.put("ar_customer", hmListdataItem.get("ar_customer"));
					hmItem.put("ar_outstanding_amount", hmListdataItem.get("ar_outstanding_amount"));
					hmItem.put("action_by", hmListdataItem.get("action_by"));
					hmItem.put("action_taken", hmListdataItem.get("action_taken"));

					hmFeedbackList.add(hmItem);
				}
			}
			final feedbackUpdateAdapter fadapter = new feedbackUpdateAdapter(hmFeedbackList);

			lvARMassUpdateItemList.setAdapter(fadapter);

			chkHdrMassUpdateSelectAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {

						// Select-all writes "1" or "0" into every row of hmFeedbackList. The
						// adapter is then refreshed.
						for (HashMap<Object, String> map : hmFeedbackList) {
							map.put("checked", "1");
						}
					} else {
						for (HashMap<Object, String> map : hmFeedbackList) {
							map.put("checked", "0");
						}
					}

					fadapter.notifyDataSetChanged();
				}
			});


			btnARMassUpdateAll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String strReasonCode = spnARMassUpdateReasonCode.getSelectedItem().toString();
					String strFeedback = etARMassUpdateComments.getText().toString();
					String strFollowUpDate = tvARMassUpdateSelectedFollowUpDate.getText().toString();
					String strTxnTimeStamp;

					// The reason must not be the prompt, a follow-up date must be chosen, and the
					// comment must be non-blank. Otherwise a warning is shown and nothing changes.
					if ((spnARMassUpdateReasonCode.getSelectedItemPosition() != 0)
							&& (tvARMassUpdateSelectedFollowUpDate.getText().toString().length() != 0)
							&& (etARMassUpdateComments.getText().toString().trim().length() != 0)) {

						// All rows updated in one press share this timestamp.
						strTxnTimeStamp = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.UK).format(Calendar.getInstance().getTime());

						for (HashMap<Object, String> item : hmFeedbackList) {
							// CheckNull guards rows whose "checked" value is null, so they are
							// treated as unchecked.
							if (cls_Utils.CheckNull(item.get("checked")).equals("1")) {
								item.put("action_by", cls_variable.getSalesmanCode() + " - " + cls_variable.getSalesmanName().trim());
								item.put("reason_code", strReasonCode);
								item.put("feedback", strFeedback);
								item.put("comment", strFeedback);
								item.put("follow_up", strFollowUpDate);
								item.put("txn_timestamp", strTxnTimeStamp);
							}
						}
						fadapter.notifyDataSetChanged();
					} else {
						cls_dialog.Warning(NewArCollection.this, getString(R.string.pleasecompleteallmandatoryfield));
					}
				}
			});

			btnMassUpdateSave.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The edits in hmFeedbackList are only persisted here. Closing the dialog any
					// other way discards them.
					EchoPlusApp.getInstance().getARDB().updateFeedbackList(hmFeedbackList, strSelectedCst, listdata);
					dlgFilter.dismiss();
				}
			});

			spnARMassUpdateDocCategory.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					String strSelectedDocumentCategory = parent.getItemAtPosition(position).toString();

					// Filtering rebuilds the visible list from arFeedbackList. Any unsaved edits
					// and checks in hmFeedbackList are lost when the category changes.
					hmFeedbackList.clear();
					if (hmFeedbackList.size() == 0) {
						for (HashMap<Object, String> hmListdataItem : arFeedbackList) {
							if (strSelectedDocumentCategory.equals(hmListdataItem.get("ar_type")) || position == 0) {
								HashMap<Object, String> hmItem = new HashMap<Object, String>();

								hmItem.put("inv_no", hmListdataItem.get("inv_no"));
								hmItem.put("ar_type", hmListdataItem.get("ar_type"));
								hmItem.put("reason_code", hmListdataItem.get("reason_code"));

								hmItem.put("follow_up", hmListdataItem.get("follow_up"));
								hmItem.put("feedback", hmListdataItem.get("comment"));
								hmItem.put("history", hmListdataItem.get("0"));
								hmItem.put("checked", hmListdataItem.get("0"));
								hmItem.put("ar_customer", hmListdataItem.get("ar_customer"));
								hmItem.put("ar_outstanding_amount", hmListdataItem.get("ar_outstanding_amount"));
								// Unlike the initial fill, these rebuilt rows carry no action_by
								// or action_taken.
								hmFeedbackList.add(hmItem);
							}
						}
					}
					fadapter.notifyDataSetChanged();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});



			imgMassUpdateBarcode.setOnClickListener(new OnClickListener() {

				@SuppressWarnings({"unchecked", "unused"})
				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(NewArCollection.this);
					dialog.setContentView(R.layout.frm_main_ar_barcode_list);
					dialog.setTitle("Scan Barcode");
					dialog.setCancelable(false);

					ListView lvBarcodeList = (ListView) dialog.findViewById(R.id.lvBarcodeList);
					EditText etBarcodeInput = (EditText) dialog.findViewById(R.id.etBarcodeInput);
					Button btnCheckBarcode = (Button) dialog.findViewById(R.id.btnCheckBarcodes);
					Button btnBarcodeConfirm = (Button) dialog.findViewById(R.id.btnCheckConfirm);
					Button btnBarcodeClose = (Button) dialog.findViewById(R.id.btnBarcodeClose);
					final TextView tvTtlScan = (TextView) dialog.findViewById(R.id.tvTtlScan);
					final TextView tvTtlFound = (TextView) dialog.findViewById(R.id.tvTtlFound);
					final TextView tvTtlExtra = (TextView) dialog.findViewById(R.id.tvTtlExtra);

					arBarcodeScanneditems.clear();
					intTtlScanned = 0;

					// This adapter is created and discarded. The list actually uses adBarcode.
					new ArrayAdapter<HashMap<String, String>>(NewArCollection.this, android.R.layout.simple_list_item_1, arBarcodeScanneditems);
					tvTtlScan.setText("Scanned : " + String.valueOf(arBarcodeScanneditems.size()));
					myBarcodeAdapter adBarcode = new myBarcodeAdapter(arBarcodeScanneditems);
					adBarcode.notifyDataSetChanged();
					lvBarcodeList.setAdapter(adBarcode);
					// refreshing listview
					lvBarcodeList.setVisibility(View.INVISIBLE);
					lvBarcodeList.setVisibility(View.VISIBLE);

					etBarcodeInput.setOnEditorActionListener(new OnEditorActionListener() {
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

							// event is null for IME actions other than key presses. This relies on
							// IME_ACTION_DONE short-circuiting first when the event is null.
							if (actionId == EditorInfo.IME_ACTION_DONE || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {

								HashMap<String, String> map = new HashMap<String, String>();
								// When an end offset is configured and the scan is long enough,
								// only the [start, end) slice is kept. For example, with start 2,
								// end 8 and "AB123456XY", the result is "123456".
								if (intBarcodeEnd > 0 && etBarcodeInput.getText().toString().length() >= intBarcodeEnd) {
									map.put("inv", etBarcodeInput.getText().toString().substring(intBarcodeStart, intBarcodeEnd));
									map.put("type", etBarcodeInput.getText().toString().substring(intBarcodeStart, intBarcodeEnd));
								} else {
									map.put("inv", etBarcodeInput.getText().toString());
									map.put("type", etBarcodeInput.getText().toString());
								}
								map.put("status", "0");
								// Duplicate scans are ignored because HashMap equality compares
								// all entries, and new items always carry status "0".
								if (!arBarcodeScanneditems.contains(map)) {
									arBarcodeScanneditems.add(0, map);
									adBarcode.notifyDataSetChanged();
									lvBarcodeList.setAdapter(adBarcode);
									lvBarcodeList.setVisibility(View.INVISIBLE);
									lvBarcodeList.setVisibility(View.VISIBLE);

									// The counter only counts unique scans, and is reset whenever
									// the dialog opens.
									intTtlScanned++;
									tvTtlScan.setText("Scanned : " + String.valueOf(intTtlScanned));
								}

								etBarcodeInput.setText("");
								return true;
							}
							return false;
						}
					});

					btnCheckBarcode.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// This builds an SQL IN list such as ('A','B',''). Quotes are doubled,
							// and the trailing '' keeps the list valid even when it is empty.
							String strBarcodesToCheck = "(";
							intTtlFound = 0;
							intTtlExtra = 0;
							for (HashMap<String, String> map : arBarcodeScanneditems) {
								strBarcodesToCheck += "'" + map.get("inv").replace("'", "''") + "',";
								// Every item is first marked "1", invalid, and then reset to "0"
								// if it is found.
								map.put("status", "1");
							}
							strBarcodesToCheck += "'')";
							ArrayList<String> arExistingBarcode = new ArrayList<String>();
							arExistingBarcode = EchoPlusApp.getInstance().getARDB().checkIfBarcodeExist(strBarcodesToCheck);

							for (HashMap<String, String> map : arBarcodeScanneditems) {
								if (arExistingBarcode.contains(map.get("inv"))) {
									map.put("status", "0");
									intTtlFound++;
								} else {
									map.put("status", "1");
									intTtlExtra++;
								}
							}

							adBarcode.notifyDataSetChanged();
							lvBarcodeList.setAdapter(adBarcode);

							tvTtlExtra.setText("Invalid : " + String.valueOf(intTtlExtra));
							tvTtlFound.setText("Valid : " + String.valueOf(intTtlFound));
						}
					});

					btnBarcodeConfirm.setOnClickListener(new OnClickListener() {

						@SuppressWarnings("unchecked")
						@Override
						public void onClick(View v) {
							String strBarcodesToCheck = "(";
							intTtlFound = 0;
							intTtlExtra = 0;
							for (HashMap<String, String> map : arBarcodeScanneditems) {
								strBarcodesToCheck += "'" + map.get("inv").replace("'", "''") + "',";
								map.put("status", "1");
							}
							strBarcodesToCheck += "'')";

							if (arBarcodeScanneditems.size() > 0) {
								for (HashMap<Object, String> item : hmFeedbackList) {
									// This is a substring match against the whole IN-list text. An
									// inv_no contained in a longer scanned code also gets checked,
									// and a null inv_no throws.
									if (strBarcodesToCheck.contains(item.get("inv_no"))) {
										item.put("checked", "1");
									}
								}
							}

							ArrayList<String> arExistingBarcode = new ArrayList<String>();
							arExistingBarcode = EchoPlusApp.getInstance().getARDB().checkIfBarcodeExist(strBarcodesToCheck);

							for (HashMap<String, String> map : arBarcodeScanneditems) {
								if (arExistingBarcode.contains(map.get("inv"))) {
									map.put("status", "0");
									intTtlFound++;
								} else {
									map.put("status", "1");
									intTtlExtra++;
								}
							}

							adBarcode.notifyDataSetChanged();
							lvBarcodeList.setAdapter(adBarcode);

							tvTtlExtra.setText("Invalid : " + String.valueOf(intTtlExtra));
							tvTtlFound.setText("Valid : " + String.valueOf(intTtlFound));

							// The reloaded arFeedbackList is not copied into hmFeedbackList. Only
							// the checks set above show up on refresh.
							arFeedbackList = EchoPlusApp.getInstance().getARDB().getFeedbackList(strSelectedCst, listdata);
							fadapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					});

					btnBarcodeClose.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();

						}
					});

					dialog.show();

				}
			});

			break;
		}

		case R.id.btnFilter:
			// Filtering requires a chosen customer. Otherwise the button does nothing.
			if (strSelectedCst != null) {
				String cst = actvCustomer.getText().toString();
				String year = spYear.getSelectedItem().toString();
				String month;
				// Months 1 to 9 are zero-padded. Position 0 gives "0". The month and year computed
				// here are not passed to the filter task.
				if (spMonth.getSelectedItemPosition() < 10 & spMonth.getSelectedItemPosition() != 0) {
					month = "0" + spMonth.getSelectedItemPosition();
				} else {
					month = "" + spMonth.getSelectedItemPosition();
				}
				// The three due-status boxes are encoded as 1 to 8. Overdue, Due and Not-yet-due
				// form bits read in that order, with all checked giving 1 and none checked giving
				// 8.
				int situation = 0;
				if (cbOverdue.isChecked()) {
					if (cbDue.isChecked()) {
						if (cbNotYetDue.isChecked()) {
							situation = 1;
						} else {
							situation = 2;
						}
					} else {
						if (cbNotYetDue.isChecked()) {
							situation = 3;
						} else {
							situation = 4;
						}
					}
				} else {
					if (cbDue.isChecked()) {
						if (cbNotYetDue.isChecked()) {
							situation = 5;
						} else {
							situation = 6;
						}
					} else {
						if (cbNotYetDue.isChecked()) {
							situation = 7;
						} else {
							situation = 8;
						}
					}
				}

				// The company code is the part of the spinner text before the first "-", trimmed.
				new filterCustomerData().execute(strSelectedCst, strDateFrom, strDateTo, String.valueOf(situation), actvInvoiceSearch.getText().toString().trim(), spnCompanyCode.getSelectedItem().toString().split("-")[0].trim(),
						spnStatus.getSelectedItem().toString());
			}
			break;

		case R.id.btnFollowUpSummary: {
			LayoutInflater inflater = getLayoutInflater();
			View lySummary = inflater.inflate(R.layout.frm_main_ar_collection_follow_up_summary, (ViewGroup) findViewById(R.id.llSummary));
			dlgSummary = new AlertDialog.Builder(NewArCollection.this).setView(lySummary).show();
			int orientation = this.getResources().getConfiguration().orientation;
			Display mDisplay = getWindowManager().getDefaultDisplay();
			int width = mDisplay.getWidth();
			int height = mDisplay.getHeight();

			// The dialog is stretched to the full display size.
			dlgSummary.getWindow().setLayout(width, height);

			TextView view1 = (TextView) lySummary.findViewById(R.id.lbCollectionDetails);
			TextView view2 = (TextView) lySummary.findViewById(R.id.lbTotalCollection);
			TextView view3 = (TextView) lySummary.findViewById(R.id.lbCustomer);
			TextView view4 = (TextView) lySummary.findViewById(R.id.lbType);
			TextView view5 = (TextView) lySummary.findViewById(R.id.lbInvoiceNo);
			TextView view6 = (TextView) lySummary.findViewById(R.id.lbDueDate);
			TextView view7 = (TextView) lySummary.findViewById(R.id.lbDocumentDate);
			TextView view8 = (TextView) lySummary.findViewById(R.id.lbFollowUpReasonCode);
			TextView view9 = (TextView) lySummary.findViewById(R.id.lbFollowUpNextFollowUp);
			TextView view10 = (TextView) lySummary.findViewById(R.id.lbFollowUpComments);
			Button btnCancel = (Button) lySummary.findViewById(R.id.btn01);
			btnCancel.setText(R.string.close);

			btnCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dlgSummary.dismiss();
				}
			});

			ListView lvSummary = (ListView) lySummary.findViewById(R.id.lv01);
			List<HashMap<Object, String>> lhmFeedbackSummary = EchoPlusApp.getInstance().getARDB().getFeedbackListSummary();
			if (lhmFeedbackSummary != null) {
				lvSummary.setAdapter(new summaryFollowUpAdapter(lhmFeedbackSummary));
			}
			break;
		}

		case R.id.btnScanBarcode: {
			final Dialog dialog = new Dialog(NewArCollection.this);
			dialog.setContentView(R.layout.frm_main_ar_barcode_list);
			dialog.setTitle("Scan Barcode");
			dialog.setCancelable(false);

			ListView lvBarcodeList = (ListView) dialog.findViewById(R.id.lvBarcodeList);
			EditText etBarcodeInput = (EditText) dialog.findViewById(R.id.etBarcodeInput);
			Button btnCheckBarcode = (Button) dialog.findViewById(R.id.btnCheckBarcodes);
			Button btnBarcodeConfirm = (Button) dialog.findViewById(R.id.btnCheckConfirm);
			Button btnBarcodeClose = (Button) dialog.findViewById(R.id.btnBarcodeClose);
			final TextView tvTtlScan = (TextView) dialog.findViewById(R.id.tvTtlScan);
			final TextView tvTtlFound = (TextView) dialog.findViewById(R.id.tvTtlFound);
			final TextView tvTtlExtra = (TextView) dialog.findViewById(R.id.tvTtlExtra);

			arBarcodeScanneditems.clear();
			intTtlScanned = 0;

			new ArrayAdapter<HashMap<String, String>>(NewArCollection.this, android.R.layout.simple_list_item_1, arBarcodeScanneditems);
			tvTtlScan.setText("Scanned : " + String.valueOf(arBarcodeScanneditems.size()));
			myBarcodeAdapter adBarcode = new myBarcodeAdapter(arBarcodeScanneditems);
			adBarcode.notifyDataSetChanged();
			lvBarcodeList.setAdapter(adBarcode);
			// refreshing listview
			lvBarcodeList.setVisibility(View.INVISIBLE);
			lvBarcodeList.setVisibility(View.VISIBLE);

			etBarcodeInput.setOnEditorActionListener(new OnEditorActionListener() {
				@SuppressWarnings({"unchecked", "rawtypes"})
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

					if (actionId == EditorInfo.IME_ACTION_DONE || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {

						HashMap<String, String> map = new HashMap<String, String>();
						String strBarcodeInput = etBarcodeInput.getText().toString();
						if (intBarcodeEnd > 0 && strBarcodeInput.length() >= intBarcodeEnd) {
							map.put("inv", strBarcodeInput.substring(intBarcodeStart, intBarcodeEnd));
							map.put("type", strBarcodeInput.substring(intBarcodeStart, intBarcodeEnd));
						} else {
							map.put("inv", strBarcodeInput);
							map.put("type", strBarcodeInput);
						}
						map.put("status", "0");
						if (!arBarcodeScanneditems.contains(map)) {
							arBarcodeScanneditems.add(0, map);
							adBarcode.notifyDataSetChanged();
							lvBarcodeList.setAdapter(adBarcode);
							lvBarcodeList.setVisibility(View.INVISIBLE);
							lvBarcodeList.setVisibility(View.VISIBLE);

							intTtlScanned++;
							tvTtlScan.setText("Scanned : " + String.valueOf(intTtlScanned));
						}
						etBarcodeInput.setText("");
						return true;
					}
					return false;
				}
			});

			btnCheckBarcode.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String strBarcodesToCheck = "(";
					intTtlFound = 0;
					intTtlExtra = 0;
					for (HashMap<String, String> map : arBarcodeScanneditems) {
						strBarcodesToCheck += "'" + map.get("inv").replace("'", "''") + "',";
						map.put("status", "1");
					}
					strBarcodesToCheck += "'')";
					ArrayList<String> arExistingBarcode = new ArrayList<String>();
					arExistingBarcode = EchoPlusApp.getInstance().getARDB().checkIfBarcodeExist(strBarcodesToCheck);

					for (HashMap<String, String> map : arBarcodeScanneditems) {
						if (arExistingBarcode.contains(map.get("inv"))) {
							map.put("status", "0");
							intTtlFound++;
						} else {
							map.put("status", "1");
							intTtlExtra++;
						}
					}

					adBarcode.notifyDataSetChanged();
					lvBarcodeList.setAdapter(adBarcode);

					tvTtlExtra.setText("Invalid : " + String.valueOf(intTtlExtra));
					tvTtlFound.setText("Valid : " + String.valueOf(intTtlFound));
				}
			});

			btnBarcodeConfirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String strBarcodesToCheck = "(";
					intTtlFound = 0;
					intTtlExtra = 0;
					for (HashMap<String, String> map : arBarcodeScanneditems) {
						strBarcodesToCheck += "'" + map.get("inv").replace("'", "''") + "',";
						map.put("status", "1");
					}
					strBarcodesToCheck += "'')";

					// Verification only runs when something was scanned. The customer data is then
					// reloaded so the verified lines appear.
					if (arBarcodeScanneditems.size() > 0) {
						EchoPlusApp.getInstance().getARDB().verifyBarcodeScan(strBarcodesToCheck);
					}

					loadCustomerData();

					ArrayList<String> arExistingBarcode = new ArrayList<String>();
					arExistingBarcode = EchoPlusApp.getInstance().getARDB().checkIfBarcodeExist(strBarcodesToCheck);

					for (HashMap<String, String> map : arBarcodeScanneditems) {
						if (arExistingBarcode.contains(map.get("inv"))) {
							map.put("status", "0");
							intTtlFound++;
						} else {
							map.put("status", "1");
							intTtlExtra++;
						}
					}

					adBarcode.notifyDataSetChanged();
					lvBarcodeList.setAdapter(adBarcode);

					tvTtlExtra.setText("Invalid : " + String.valueOf(intTtlExtra));
					tvTtlFound.setText("Valid : " + String.valueOf(intTtlFound));
					dialog.dismiss();
				}
			});

			btnBarcodeClose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});

			dialog.show();
			break;
		}

		case R.id.btnSearch: {
			LayoutInflater inflater = getLayoutInflater();
			View vFilter = inflater.inflate(R.layout.frm_main_ar_customer_filter_search, (ViewGroup) v.findViewById(R.id.ll01));
			dlgFilter = new AlertDialog.Builder(NewArCollection.this).setView(vFilter).show();
			TextView lbSearchMyCustomer = (TextView) vFilter.findViewById(R.id.lbSearchMyCustomer);
			TextView lbCreditControlArea = (TextView) vFilter.findViewById(R.id.lbCreditControlArea);
			TextView lbBusinessUnit = (TextView) vFilter.findViewById(R.id.lbBusinessUnit);
			TextView lbProvince = (TextView) vFilter.findViewById(R.id.lbProvince);
			TextView lbChannel = (TextView) vFilter.findViewById(R.id.lbChannel);
			TextView lbCustomerGroup1 = (TextView) vFilter.findViewById(R.id.lbCustomerGroup1);
			TextView lbCustomer = (TextView) vFilter.findViewById(R.id.lbCustomer);
			TextView lbProvince2 = (TextView) vFilter.findViewById(R.id.lbProvince2);
			TextView lbChannel2 = (TextView) vFilter.findViewById(R.id.lbChannel2);
			TextView lbCustomerGroup = (TextView) vFilter.findViewById(R.id.lbCustomerGroup);

			final TextView tvNoRecord = (TextView) vFilter.findViewById(R.id.tvNoRecord);
			tvNoRecord.setVisibility(View.GONE);

			lbSearchMyCustomer.setText(getString(R.string.searchmycustomer));
			lbCreditControlArea.setText(getString(R.string.creditcontrolarea));
			lbBusinessUnit.setText(getString(R.string.businessunit));
			lbProvince.setText(getString(R.string.region));
			lbChannel.setText(getString(R.string.channel));
			lbCustomerGroup1.setText(getString(R.string.customergroup1));
			lbCustomer.setText(getString(R.string.customer));
			lbProvince2.setText(getString(R.string.region));
			lbChannel2.setText(getString(R.string.channel));
			lbCustomerGroup.setText(getString(R.string.customergroup1));

			final Button btnSearch = (Button) vFilter.findViewById(R.id.btnSearch);
			btnSearch.setText(getString(R.string.search));

			Button btnClose = (Button) vFilter.findViewById(R.id.btnClose);

			final Spinner spnProvince = (Spinner) vFilter.findViewById(R.id.spnProvince);
			final Spinner spinner = (Spinner) vFilter.findViewById(R.id.spnChannel);
			final Spinner spnCustomerGroup1 = (Spinner) vFilter.findViewById(R.id.spnCustomerGroup1);
			final ListView lvCustomer = (ListView) vFilter.findViewById(R.id.lvPendingDraft);

			// ************** spnProvince
			List<String> province_item = new ArrayList<String>();

			province_item.add(getString(R.string.pleaseselect));

			List<HashMap<String, Object>> provinceItem = EchoPlusApp.getInstance().getARDB().getProvinceItem();
			for (int i = 0; i < provinceItem.size(); i++) {
				province_item.add(provinceItem.get(i).get("region_code") + " - " + provinceItem.get(i).get("region_desc"));
			}
			ArrayAdapter<String> spnProvinceAdapter = new ArrayAdapter<String>(NewArCollection.this, android.R.layout.simple_spinner_item, province_item);
			spnProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnProvince.setAdapter(spnProvinceAdapter);

			// ************** spn_channel
			List<String> channel_item = new ArrayList<String>();

			channel_item.add(getString(R.string.pleaseselect));

			List<HashMap<String, Object>> channelItem = EchoPlusApp.getInstance().getARDB().getChannelItem();
			for (int i = 0; i < channelItem.size(); i++) {
				channel_item.add(channelItem.get(i).get("channel_code") + " - " + channelItem.get(i).get("channel_name"));
			}
			ArrayAdapter<String> spnChannelAdapter = new ArrayAdapter<String>(NewArCollection.this, android.R.layout.simple_spinner_item, channel_item);
			spnChannelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(spnChannelAdapter);

			// ************** spnCustomerGroup1
			List<String> cstGroup_item = new ArrayList<String>();

			cstGroup_item.add(getString(R.string.pleaseselect));

			List<HashMap<String, Object>> cstGroupItem = EchoPlusApp.getInstance().getARDB().getCstGroupItem();
			for (int i = 0; i < cstGroupItem.size(); i++) {
				if (cstGroupItem.get(i).get("cg_code") != null) {
					cstGroup_item.add(cstGroupItem.get(i).get("cg_code") + " - " + cstGroupItem.get(i).get("cg_name"));
				}
			}
			ArrayAdapter<String> spnCstGroupAdapter = new ArrayAdapter<String>(NewArCollection.this, android.R.layout.simple_spinner_item, cstGroup_item);
			spnCstGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnCustomerGroup1.setAdapter(spnCstGroupAdapter);

			btnSearch.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					tvNoRecord.setVisibility(View.GONE);
					String channel_code = "";
					if (spinner.getSelectedItemPosition() != 0) {
						String[] split = spinner.getSelectedItem().toString().split(" - ");
						channel_code = split[0];
					}

					// The split is taken even when the prompt is selected, but its value is only
					// used for positions other than 0.
					String[] split2 = spnCustomerGroup1.getSelectedItem().toString().split(" - ");
					String customer_group = "";
					if (spnCustomerGroup1.getSelectedItemPosition() != 0) {
						customer_group = split2[0];
					}

					String strProvince = "";
					if (spnProvince.getSelectedItemPosition() != 0) {
						String[] split3 = spnProvince.getSelectedItem().toString().split(" - ");
						strProvince = split3[0];
					}

					// An empty string means "no filter" for each of the province, channel and
					// group criteria.
					CustomerList = EchoPlusApp.getInstance().getARDB().getSearchData(strProvince, channel_code, customer_group);
					if (CustomerList != null) {
						lvCustomer.setAdapter(new searchAdapter(CustomerList));

						if (CustomerList.size() == 0)
							tvNoRecord.setVisibility(View.VISIBLE);

					}
				}
			});

			btnClose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dlgFilter.dismiss();
				}
			});

			break;
		}

		case R.id.btnSummary: {
			LayoutInflater inflater = getLayoutInflater();
			View lySummary = inflater.inflate(R.layout.frm_main_ar_collection_details, (ViewGroup) findViewById(R.id.llSummary));

			dlgSummary = new AlertDialog.Builder(NewArCollection.this).setView(lySummary).show();
			int orientation = this.getResources().getConfiguration().orientation;
			Display mDisplay = getWindowManager().getDefaultDisplay();
			int width = mDisplay.getWidth();
			int height = mDisplay.getHeight();

			dlgSummary.getWindow().setLayout(width, height);

			TextView lbCollectionDetails = (TextView) lySummary.findViewById(R.id.lbCollectionDetails);
			TextView lbTotalCollection = (TextView) lySummary.findViewById(R.id.lbTotalCollection);
			TextView lbCustomer = (TextView) lySummary.findViewById(R.id.lbCustomer);
			TextView lbType = (TextView) lySummary.findViewById(R.id.lbType);
			TextView lbInvoiceNo = (TextView) lySummary.findViewById(R.id.lbInvoiceNo);
			TextView lbDueDate = (TextView) lySummary.findViewById(R.id.lbDueDate);
			TextView lbDocumentDate = (TextView) lySummary.findViewById(R.id.lbDocumentDate);
			TextView lbCNNO = (TextView) lySummary.findViewById(R.id.lbCNNO);

			TextView lbTotalAmount = (TextView) lySummary.findViewById(R.id.lbTotalAmount);
			TextView lbTotalOutstanding = (TextView) lySummary.findViewById(R.id.lbTotalOutstanding);
			TextView lbCollection = (TextView) lySummary.findViewById(R.id.lbCollection);
			TextView lbRFD = (TextView) lySummary.findViewById(R.id.lbRFD);

			TextView lbTotal = (TextView) lySummary.findViewById(R.id.lbTotal);

			lbCollectionDetails.setText(getString(R.string.collectiondetails));
			lbTotalCollection.setText(getString(R.string.collectiondetails) + " (" + currency_code + ")");
			lbCustomer.setText(getString(R.string.customer));
			lbType.setText(getString(R.string.type));
			lbInvoiceNo.setText(getString(R.string.invoiceno));
			lbDueDate.setText(getString(R.string.duedate));
			lbDocumentDate.setText(getString(R.string.documentdate));
			lbCNNO.setText(getString(R.string.cnno));

			lbTotalAmount.setText(getString(R.string.totalamount) + " (" + currency_code + ")");
			lbTotalOutstanding.setText(getString(R.string.totaloutstanding) + " (" + currency_code + ")");
			lbCollection.setText(getString(R.string.collection) + " (" + currency_code + ")");
			lbRFD.setText(getString(R.string.reasonfordeduction));
			lbTotal.setText(getString(R.string.total));

			tvSummaryTotal = (TextView) lySummary.findViewById(R.id.tvSummaryTotal);
			tvSummaryAmount = (TextView) lySummary.findViewById(R.id.tvSummaryAmount);
			tvSummaryOutstanding = (TextView) lySummary.findViewById(R.id.tvSummaryOutstanding);
			tvSummaryCollection = (TextView) lySummary.findViewById(R.id.tvSummaryCollection);

			Button btnCancel = (Button) lySummary.findViewById(R.id.btn01);
			btnCancel.setText(R.string.close);

			btnCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dlgSummary.dismiss();
				}
			});

			ListView lvSummary = (ListView) lySummary.findViewById(R.id.lv01);
			List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getSummaryData();
			listSummary = new ArrayList<HashMap<Object, String>>();
			for (int i = 0; i < arcollectionlist.size(); i++) {
				HashMap<Object, String> hashMap = new HashMap<Object, String>();
				hashMap.put("customer", arcollectionlist.get(i).getAr_customer());
				hashMap.put("type", arcollectionlist.get(i).getAr_type());
				hashMap.put("invno", arcollectionlist.get(i).getAr_inv_no());
				hashMap.put("duedate", arcollectionlist.get(i).getAr_due_date());
				hashMap.put("docdate", arcollectionlist.get(i).getAr_doc_date());
				hashMap.put("cnno", arcollectionlist.get(i).getAr_cn_no());
				hashMap.put("total", cls_format.formatCurrency(Double.valueOf(arcollectionlist.get(i).getAr_ttl_amt())));
				hashMap.put("outstanding", cls_format.formatCurrency(Double.valueOf(arcollectionlist.get(i).getAr_outstanding_amount())));
				hashMap.put("collection", cls_format.formatCurrency(Double.valueOf(arcollectionlist.get(i).getAr_collection())));
				hashMap.put("reason", arcollectionlist.get(i).getAr_reason());
				hashMap.put("status", arcollectionlist.get(i).getAr_bill_status());
				hashMap.put("dbrd", arcollectionlist.get(i).getAr_dbrd());
				hashMap.put("ar_status", arcollectionlist.get(i).getAr_status());

				listSummary.add(hashMap);
			}

			// listSummary was just assigned, so this check always passes.
			if (listSummary != null) {
				lvSummary.setAdapter(new summaryAdapter(listSummary));
			}
			double total = 0;
			double outstanding = 0;
			double collection = 0;

			// The totals are re-parsed from the formatted currency strings with the UK locale. A
			// row that fails to parse is skipped partway through, and amounts already added for
			// that row stay in the totals.
			for (int i = 0; i < lvSummary.getAdapter().getCount(); i++) {
				NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.UK);
				@SuppressWarnings("unchecked") HashMap<Object, String> item = (HashMap<Object, String>) lvSummary.getAdapter().getItem(i);
				try {
					total = total + nf_in.parse(item.get("total")).doubleValue();
					outstanding = outstanding + nf_in.parse(item.get("outstanding")).doubleValue();
					collection = collection + nf_in.parse(item.get("collection")).doubleValue();
				} catch (final ParseException e) {
					Log.e("NewArCollection line1713", e.toString());
				}
			}

			tvSummaryTotal.setText(cls_format.formatCurrency(collection));
			tvSummaryAmount.setText(cls_format.formatCurrency(total));
			tvSummaryOutstanding.setText(cls_format.formatCurrency(outstanding));
			tvSummaryCollection.setText(cls_format.formatCurrency(collection));
			break;
		}

		case R.id.imgCalendar: {
			final Dialog dialog1 = new Dialog(NewArCollection.this);

			dialog1.setContentView(R.layout.frm_gen_from_to_calendar);
			dialog1.setTitle(getString(R.string.ar_selectDate));

			final DatePicker dpFrom = (DatePicker) dialog1.findViewById(R.id.dpFrom);
			final DatePicker dpTo = (DatePicker) dialog1.findViewById(R.id.dpTo);
			final CheckBox chkDateFrom = (CheckBox) dialog1.findViewById(R.id.chkDateFrom);
			final CheckBox chkDateTo = (CheckBox) dialog1.findViewById(R.id.chkDateTo);
			final CheckBox chkIncludeCNDN = (CheckBox) dialog1.findViewById(R.id.chkIncludeCNDN);

			chkIncludeCNDN.setChecked(filterIncludeCNDN);

			// With no saved range, the pickers default to the whole current month, from the 1st to
			// getActualMaximum, so February gives 28 or 29.
			if (strDateTo.trim().length() == 0) {
				Calendar calendar = Calendar.getInstance();
				int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				dpFrom.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
				dpTo.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), days);
			}

			// This test is on strDateTo only, so strDateFrom must also be set in yyyy-MM-dd form
			// whenever strDateTo is.
			if (strDateTo.trim().length() > 1) {
				String[] splitFrom = strDateFrom.split("-");
				dpFrom.updateDate(Integer.parseInt(splitFrom[0].trim()), Integer.parseInt(splitFrom[1].trim()) - 1, Integer.parseInt(splitFrom[2].trim()));
				String[] splitTo = strDateTo.split("-");
				dpTo.updateDate(Integer.parseInt(splitTo[0].trim()), Integer.parseInt(splitTo[1].trim()) - 1, Integer.parseInt(splitTo[2].trim()));
			}

			Button dialogButton2 = (Button) dialog1.findViewById(R.id.btnDialogOk);
			dialogButton2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					strDateFrom = String.valueOf(dpFrom.getYear()) + "-" + formatDayAndMonth(String.valueOf(dpFrom.getMonth() + 1)) + "-" + formatDayAndMonth(String.valueOf(dpFrom.getDayOfMonth()));

					strDateTo = String.valueOf(dpTo.getYear()) + "-" + formatDayAndMonth(String.valueOf(dpTo.getMonth() + 1)) + "-" + formatDayAndMonth(String.valueOf(dpTo.getDayOfMonth()));

					dateselect = true;
					filterIncludeCNDN = chkIncludeCNDN.isChecked();
					// An unchecked bound becomes an open sentinel of 1999-01-01 for from or
					// 2999-01-01 for to. This means the bounds are never empty after OK is
					// pressed.
					if (!chkDateFrom.isChecked()) {
						strDateFrom = "1999-01-01";
					}
					if (!chkDateTo.isChecked()) {
						strDateTo = "2999-01-01";
					}

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
					try {
						Date dtFrom = sdf.parse(strDateFrom);
						Date dtTo = sdf.parse(strDateTo);

						// A reversed range is swapped, so from is never after to.
						if (dtFrom.after(dtTo)) {
							String strTempString = strDateFrom;
							strDateFrom = strDateTo;
							strDateTo = strTempString;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

					lbFromRange.setText(strDateFrom.trim());
					lbToRange.setText(strDateTo.trim());
					dialog1.dismiss();
				}
			});
			dialog1.show();
			break;
		}

		case R.id.imgCalendarClear:
			strDateFrom = "";
			strDateTo = "";
			lbFromRange.setText("");
			lbToRange.setText("");
			break;

		case R.id.ivAdditionalInfo: {
			LayoutInflater inflater2 = getLayoutInflater();
			View vFilter2 = inflater2.inflate(R.layout.frm_main_ar_customer_addtional_info, (ViewGroup) v.findViewById(R.id.ll01));
			dlgFilter = new AlertDialog.Builder(NewArCollection.this).setView(vFilter2).show();

			TextView tvCustomerLabel = (TextView) vFilter2.findViewById(R.id.tvAdditionalCustomerInfo);
			TextView tvCustomerGroup1 = (TextView) vFilter2.findViewById(R.id.tvCustomerGroup1);
			TextView tvCustomerPhone = (TextView) vFilter2.findViewById(R.id.tvCustomerPhone);
			TextView tvAddress = (TextView) vFilter2.findViewById(R.id.tvAddress);

			TextView tvCustomerGroup1Text = (TextView) vFilter2.findViewById(R.id.tvCustomerGroup1Text);
			TextView tvCustomerPhoneText = (TextView) vFilter2.findViewById(R.id.tvCustomerPhoneText);
			TextView tvAddressText = (TextView) vFilter2.findViewById(R.id.tvAddressText);

			tvCustomerLabel.setText(getString(R.string.ar_customer_info) + "  " + "(" + actvCustomer.getText().toString() + ")");
			tvCustomerGroup1.setText(getString(R.string.ar_customer_group_1));
			tvCustomerPhone.setText(getString(R.string.ar_customer_phone));
			tvAddress.setText(getString(R.string.ar_customer_address));

			tvCustomerGroup1Text.setText(strSelectedCustomerGroup);
			tvCustomerPhoneText.setText(strSelectedCustomerPhone);
			tvAddressText.setText(strSelectedCustomerAddress);

			Button btnCloseCustomerInfo = (Button) vFilter2.findViewById(R.id.btnClose);
			btnCloseCustomerInfo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlgFilter.dismiss();
				}
			});

			break;
		}

		case R.id.ivFeedbackHeader: {
			LayoutInflater inflaterHDR = getLayoutInflater();
			View lyFeedbackHdr = inflaterHDR.inflate(R.layout.frm_main_ar_feedback_update_item_hdr, (ViewGroup) findViewById(R.id.ll01));
			final AlertDialog dialogHdr = new AlertDialog.Builder(NewArCollection.this).setView(lyFeedbackHdr).show();
			dialogHdr.setCancelable(true);

			ImageView imgFeedbackHdrFollowUpDate = (ImageView) lyFeedbackHdr.findViewById(R.id.imgFeedbackHdrFollowUpDate);
			EditText etFeedbackHdrEntry = (EditText) lyFeedbackHdr.findViewById(R.id.etFeedbackHdrEntry);

			InputFilter filter = cls_Utils.filter;
			etFeedbackHdrEntry.setFilters(new InputFilter[] { filter });

			final TextView tvSelectedHdrFollowUpDate = (TextView) lyFeedbackHdr.findViewById(R.id.tvSelectedHdrFollowUpDate);
			Button btnFeedbackHdrAdd = (Button) lyFeedbackHdr.findViewById(R.id.btnFeedbackHdrAdd);
			Button btnFeedbackHdrClear = (Button) lyFeedbackHdr.findViewById(R.id.btnFeedbackHdrClear);
			final ListView lvFeedbackHdrItemList = (ListView) lyFeedbackHdr.findViewById(R.id.lvFeedbackHdrItemList);
			TextView lbSearchMyCustomer2 = (TextView) lyFeedbackHdr.findViewById(R.id.lbSearchMyCustomer);
			lbSearchMyCustomer2.setText(getString(R.string.myfollowup) + " " + actvCustomer.getText() + " (" + strSelectedCompanyCode + ")");

			final List<HashMap<String, String>> lsHmFeedbackHdrItems;
			lsHmFeedbackHdrItems = EchoPlusApp.getInstance().getARDB().getArFeedbackDtlByCustomer(strSelectedCst, strSelectedCompanyCode);

			lvFeedbackHdrItemList.setAdapter(new feedbackHeaderViewAdapter(lsHmFeedbackHdrItems));

			btnFeedbackHdrClear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(NewArCollection.this);
					builder.setMessage(getString(R.string.undoupdateconfirm));
					builder.setTitle(getString(R.string.notice));

					builder.setPositiveButton(getString(R.string.yes2), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialogHdr.dismiss();
							// Only the temporary header feedback for this customer is deleted. The
							// icon then reflects whether saved header feedback still exists.
							String strQueryDelete = "delete from TBL_TMP_TXN_AR_FEEDBACK_HDR where ar_customer ='" + String.valueOf(strSelectedCst).replace("'", "''") + "'";
							EchoPlusApp.getDBInstance().execSQL(strQueryDelete);
							if (EchoPlusApp.getInstance().getARDB().getArHDRFeedbackListByCustCode(strSelectedCst)>0){
								ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.red_feedback));
							} else {
								ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.nofeedback));
							}
						}
					});

					builder.setNegativeButton(getString(R.string.no2), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});

					builder.create().show();


				}
			});

			btnFeedbackHdrAdd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (tvSelectedHdrFollowUpDate.getText().toString().trim().length() != 0 && etFeedbackHdrEntry.getText().toString().trim().length() != 0) {
						// Each customer keeps at most one temporary header row. The old one is
						// deleted before the insert.
						String strQueryDelete = "delete from TBL_TMP_TXN_AR_FEEDBACK_HDR where ar_customer ='" + String.valueOf(strSelectedCst).replace("'", "''") + "'";
						EchoPlusApp.getDBInstance().execSQL(strQueryDelete);

						String strTxnTimeStamp;
						Locale locale = Locale.UK;
						String format = "yyyy-MM-dd' 'HH:mm:ss";
						SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
						strTxnTimeStamp = sdf.format(Calendar.getInstance().getTime());

						ContentValues cvFeedbackHdr = new ContentValues();
						cvFeedbackHdr.put("action_by", cls_variable.getSalesmanCode() + " - " + cls_variable.getSalesmanName().trim());
						cvFeedbackHdr.put("ar_customer", strSelectedCst);
						cvFeedbackHdr.put("comp_code", strSelectedCompanyCode);
						cvFeedbackHdr.put("follow_up", tvSelectedHdrFollowUpDate.getText().toString());
						cvFeedbackHdr.put("comment", etFeedbackHdrEntry.getText().toString());
						cvFeedbackHdr.put("txn_timestamp", strTxnTimeStamp);

						try {
							EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_FEEDBACK_HDR", cvFeedbackHdr);
						} catch (Exception e) {
							e.printStackTrace();
						}

						List<HashMap<String, String>> arFeedbackDtlByCustomer = EchoPlusApp.getInstance().getARDB().getArFeedbackDtlByCustomer(strSelectedCst, strSelectedCompanyCode);
						lvFeedbackHdrItemList.setAdapter(new feedbackHeaderViewAdapter(arFeedbackDtlByCustomer));
						ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.red_feedback));

						if (EchoPlusApp.getInstance().getARDB().getArHDRFeedbackListByCustCode(strSelectedCst)>0){
							ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.red_feedback));
						} else {
							ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.nofeedback));
						}

						dialogHdr.dismiss();
					} else {
						cls_dialog.Warning(NewArCollection.this, getString(R.string.pleasecompleteallmandatoryfield));
					}
				}
			});

			// A row of type "t", the temporary entry, pre-fills the date and comment so that it
			// can be edited.
			for (HashMap<String, String> item : lsHmFeedbackHdrItems) {
				if (item.get("type").equals("t")) {
					tvSelectedHdrFollowUpDate.setText(item.get("follow_up"));
					etFeedbackHdrEntry.setText(item.get("comment"));
					break;
				}
			}

			imgFeedbackHdrFollowUpDate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(NewArCollection.this);

					dialog.setContentView(R.layout.frm_main_ar_feedback_update_main_date_picker);
					dialog.setTitle(getString(R.string.ar_selectDate));

					final DatePicker dpFeedbackFollowUp = (DatePicker) dialog.findViewById(R.id.dpFeedbackFollowUp);
					// The picker starts 10 seconds ago so that today stays selectable. This shares
					// strDateFeedbackFollowUp with the mass-update picker.
					dpFeedbackFollowUp.setMinDate(System.currentTimeMillis() - 10000);

					if (strDateFeedbackFollowUp.trim().length() == 0) {
						Calendar calendar = Calendar.getInstance();
						int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
						dpFeedbackFollowUp.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
					}

					if (strDateFeedbackFollowUp.trim().length() > 1) {
						String[] splitFrom = strDateFeedbackFollowUp.split("-");
						dpFeedbackFollowUp.updateDate(Integer.parseInt(splitFrom[0].trim()), Integer.parseInt(splitFrom[1].trim()) - 1, Integer.parseInt(splitFrom[2].trim()));
					}

					Button dialogButton = (Button) dialog.findViewById(R.id.btnDialogOk);
					dialogButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							strDateFeedbackFollowUp = String.valueOf(dpFeedbackFollowUp.getYear()) + "-"
									+ formatDayAndMonth(String.valueOf(dpFeedbackFollowUp.getMonth() + 1)) + "-"
									+ formatDayAndMonth(String.valueOf(dpFeedbackFollowUp.getDayOfMonth()));

							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);

							tvSelectedHdrFollowUpDate.setText(strDateFeedbackFollowUp.trim());
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});

			break;
		}
		}
	}
}
