package elletix;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.EchoPlusApp;
import cor_Utils.cls_Utils;

import pridetor.cls_dialog;

import obvitia.cls_format;

import ep_next.com.R;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import revamp.EPActivityBase;

public class ArPayment extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener{
	Spinner spnDateReference, spnTTCustomer, spnPaymentMethod, spnBankSelection;
	EditText etAmount, etComments, etCN, datepick01, etDescription, etInvoiceOrDebitNote, etAmount2;
	String final_datetime, collectionNo;
	String strCurrencyCode = EchoPlusApp.getInstance().getARDB().getCurrencyCode();
	TextView strPaymentCollection, strTotalCollection, strTotalDeduction, strTotalSettlement, strBalance, strTotalCollection2,
			tvSummaryAmount, tvSummaryCollection, tvSummaryOutstanding, tvSummaryTotal, lbAmount,
			ttlAmount, ttlBalance, tvTotalUnapplied, lbTotalCollection, lbTotalPayment, lbTotalDeduction, lbAmount2, lbTotalSettlement, lbCustomer, lbBalance, lbTotal;
	ImageButton btnFollowUpSummary;
	Button btnSave, btnSummary, btnConfirm, btnAdd, btnCancel, btnUnappliedAdd, btnUnappliedSave;
	int itemposition;
	boolean reset = true;
	ListView lvPaymentDetail;
	AutoCompleteTextView actvClient;
	AutoCompleteTextView actvPayer;
	Bundle bundle;

    String strUpperTolerance = "";
    String strLowerTolerance = "";

	String salerep_code;
	boolean isKIV = false;
	boolean gotcash = false;
	int updateposition = -1;
	String[] aryCustCode, aryClient;
	ArrayList<String> listTTCustomer;
	Double tlAmount;
	Double itemAmount,changeableamount;

	List<HashMap<Object, String>> listPaymentMethod = null;
	List<HashMap<Object, String>> listSummary  = new ArrayList<HashMap<Object,String>>();
	List<HashMap<Object, String>> listPayment  = new ArrayList<HashMap<Object,String>>();
	List<HashMap<Object, String>> listPaymentMethodItem;
	ArrayList<HashMap<Object, String>> reason_list = null;
	int randomPosition = 0;
	int cameraRandomPosition = (int)(Math.random() * 1000 + 1);
	cls_format format = new cls_format();
	AlertDialog dialog;
	Calendar c = Calendar.getInstance();
	Spinner spReasonCode, spBU;
	DrawerLayout  dlLeftSide;
	List<String> spinner_item_arBU;
	List<String> spinner_item, spinner_item2;
	ArrayAdapter<String> spinnerAdapter;
	String reason_ind;
	String strNoOfPartial = "";

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.btnSummary: {
				Rect displayRectangle = new Rect();
				Window window = getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

				LayoutInflater inflater = getLayoutInflater();
				View lySummary = inflater.inflate(R.layout.frm_main_ar_collection_details,
						(ViewGroup) findViewById(R.id.llSummary));
				final AlertDialog dialog = new AlertDialog.Builder(this)
						.setView(lySummary)
						.show();

				Display summDisplay = getWindowManager().getDefaultDisplay();
				int width = summDisplay.getWidth();
				int height = summDisplay.getHeight();
				// Summary dialogs are resized to the full display size after show(), since
				// setLayout has effect once the window exists.
				dialog.getWindow().setLayout(width, height);

				TextView lbCollectionDetails = (TextView) lySummary.findViewById(R.id.lbCollectionDetails),
						 lbTotalCollection   = (TextView) lySummary.findViewById(R.id.lbTotalCollection),
						 lbCustomer 		 = (TextView) lySummary.findViewById(R.id.lbCustomer),
						 lbType 			 = (TextView) lySummary.findViewById(R.id.lbType),
						 lbInvoiceNo 		 = (TextView) lySummary.findViewById(R.id.lbInvoiceNo),
						 lbDueDate 			 = (TextView) lySummary.findViewById(R.id.lbDueDate),
						 lbDocumentDate 	 = (TextView) lySummary.findViewById(R.id.lbDocumentDate),
						 lbCNNO 			 = (TextView) lySummary.findViewById(R.id.lbCNNO),
						 lbTotalAmount 		 = (TextView) lySummary.findViewById(R.id.lbTotalAmount),
						 lbTotalOutstanding	 = (TextView) lySummary.findViewById(R.id.lbTotalOutstanding),
						 lbCollection 		 = (TextView) lySummary.findViewById(R.id.lbCollection),
						 lbRFD 				 = (TextView) lySummary.findViewById(R.id.lbRFD),
						 lbTotal 			 = (TextView) lySummary.findViewById(R.id.lbTotal);
				lbCollectionDetails.setText(getString(R.string.collectiondetails));
				lbTotalCollection.setText(getString(R.string.collectiondetails) + " (" + strCurrencyCode + ")");
				lbCustomer.setText(getString(R.string.customer));
				lbType.setText(getString(R.string.type));
				lbInvoiceNo.setText(getString(R.string.invoiceno));
				lbDueDate.setText(getString(R.string.duedate));
				lbDocumentDate.setText(getString(R.string.documentdate));
				lbCNNO.setText(getString(R.string.cnno));
				lbTotalAmount.setText(getString(R.string.totalamount) + " (" + strCurrencyCode + ")");
				lbTotalOutstanding.setText(getString(R.string.totaloutstanding) + " (" + strCurrencyCode + ")");
				lbCollection.setText(getString(R.string.collection) + " (" + strCurrencyCode + ")");
				lbRFD.setText(getString(R.string.reasonfordeduction));
				lbTotal.setText(getString(R.string.total));

				tvSummaryTotal = (TextView) lySummary.findViewById(R.id.tvSummaryTotal);
				tvSummaryAmount = (TextView) lySummary.findViewById(R.id.tvSummaryAmount);
				tvSummaryOutstanding = (TextView) lySummary.findViewById(R.id.tvSummaryOutstanding);
				tvSummaryCollection = (TextView) lySummary.findViewById(R.id.tvSummaryCollection);

				Button btnCancel = (Button) lySummary.findViewById(R.id.btn01);
				btnCancel.setText(R.string.close);
				btnCancel.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				ListView lvSummary = (ListView) lySummary.findViewById(R.id.lv01);

				List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getSummaryData();

				listSummary  = new ArrayList<HashMap<Object,String>>();
				HashMap<Object, String> hashMap;
				// tlAmount is the sum of the raw row totals and is filled while the rows are
				// built.
				tlAmount = 0.0;
				for (int x = 0; x < arcollectionlist.size(); x++) {

					hashMap = new HashMap<Object, String>();
					hashMap.put("customer", arcollectionlist.get(x).getAr_customer());
					hashMap.put("type", arcollectionlist.get(x).getAr_type());
					hashMap.put("invno", arcollectionlist.get(x).getAr_inv_no());
					hashMap.put("duedate", arcollectionlist.get(x).getAr_due_date());
					hashMap.put("docdate", arcollectionlist.get(x).getAr_doc_date());
					hashMap.put("cnno", arcollectionlist.get(x).getAr_cn_no());

					tlAmount += arcollectionlist.get(x).getAr_ttl_amt();
					hashMap.put("total", format.formatCurrency(arcollectionlist.get(x).getAr_ttl_amt()));

					hashMap.put("outstanding", format.formatCurrency(arcollectionlist.get(x).getAr_outstanding_amount()));

					hashMap.put("collection", format.formatCurrency(arcollectionlist.get(x).getAr_collection()));

					hashMap.put("reason", arcollectionlist.get(x).getAr_reason());
					hashMap.put("status", arcollectionlist.get(x).getAr_bill_status());
					hashMap.put("dbrd", arcollectionlist.get(x).getAr_dbrd());
					hashMap.put("ar_status", arcollectionlist.get(x).getAr_status());
					listSummary.add(hashMap);
				}

				// listSummary was just assigned, so this check always passes.
				if(listSummary != null){
					lvSummary.setAdapter(new summaryAdapter(listSummary));
				}

				double total = 0, outstanding = 0, collection = 0;
				HashMap<Object, String> item;
				// Totals are recomputed by parsing the formatted strings with UK rules; a row that
				// fails to parse is logged and stops adding its remaining fields.
				for(int i=0; i < lvSummary.getAdapter().getCount(); i++) {
					NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.UK);
					item = (HashMap<Object, String>) lvSummary.getAdapter().getItem(i);
					try {
						total += nf_in.parse(item.get("total")).doubleValue();
						outstanding += nf_in.parse(item.get("outstanding")).doubleValue();
						collection += nf_in.parse(item.get("collection")).doubleValue();
					} catch (ParseException e) {
						Log.e("ArPayment line2222",  e.toString());
					}
				}
				// The summary total shows the collection sum, not the total amount.
				tvSummaryTotal.setText(format.formatCurrency(collection));
				tvSummaryAmount.setText(format.formatCurrency(total));
				tvSummaryOutstanding.setText(format.formatCurrency(outstanding));
				tvSummaryCollection.setText(format.formatCurrency(collection));
				break;
			}
			case R.id.btnFollowUpSummary: {
				LayoutInflater inflater2 = getLayoutInflater();
				View lySummary2 = inflater2.inflate(R.layout.frm_main_ar_collection_follow_up_summary,
						(ViewGroup) findViewById(R.id.llSummary));
				final AlertDialog dlgSummary = new AlertDialog.Builder(this)
						.setView(lySummary2)
						.show();

				int orientation = this.getResources().getConfiguration().orientation;
				Display mDisplay = getWindowManager().getDefaultDisplay();
				dlgSummary.getWindow().setLayout(mDisplay.getWidth(), mDisplay.getHeight());

				btnCancel = (Button) lySummary2.findViewById(R.id.btn01);
				btnCancel.setText(R.string.close);
				btnCancel.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						dlgSummary.dismiss();
					}
				});

				ListView lvSummary2 = (ListView) lySummary2.findViewById(R.id.lv01);

				List<HashMap<Object, String>> lhmFeedbackSummary = EchoPlusApp.getInstance().getARDB().getFeedbackListSummary();
				if(lhmFeedbackSummary != null){
					lvSummary2.setAdapter(new summaryFollowUpAdapter(lhmFeedbackSummary));
				}
				break;
			}
			case R.id.btnAdd: {
				reset = true;
				// Empty text, a lone "." or a leading "." stops the add; checking emptiness first
				// keeps substring(0,1) from throwing on "".
				if(etAmount.getText().toString().equals(".") || etAmount.getText().toString().equals("") || etAmount.getText().toString().substring(0,1).equals(".")){
					break;
				}
				etAmount.clearFocus();
				String strBankSelected = "";
				ContentValues cv;
				HashMap<Object, String> hmMap;
				// The payment method code comes from the row of listPaymentMethod matching the
				// spinner position, so both must keep the same order.
				switch(Integer.parseInt(listPaymentMethod.get(spnPaymentMethod.getSelectedItemPosition()).get("reasoncode"))){
					case 10021:
						// Cash is kept as a single row: the first add inserts it, and later adds
						// raise the stored cash amount and update the existing list row instead of
						// adding another.
						if(!gotcash){
							if (spnBankSelection.getSelectedItem() != null & spnBankSelection.getSelectedItemPosition() != 0) strBankSelected = spnBankSelection.getSelectedItem().toString();
							cv = new ContentValues();
							// The new _id is the current row count + 1; later edits reach the row
							// through updateposition + 1, so the list and table order must stay
							// aligned.
							cv.put("_id", lvPaymentDetail.getAdapter().getCount()+1);
							cv.put("pay_method", 10021);
							cv.put("amount", format.formatTwoDecimal(etAmount.getText().toString().replace(",", "")));
							cv.put("bank_name", strBankSelected);
							cv.put("comments", etComments.getText().toString());
							cv.put("tt_cust", "");
							cv.put("tt_reference", "");
							cv.put("cheque_no", "");
							cv.put("cheque_date", "");

							try {
								EchoPlusApp.getDBInstance().insert("TBL_TEMP_TXN_PAYMENT_COLL", cv);
							} catch (Exception e) {
							}
							hmMap = new HashMap<Object,String>();
							hmMap.put("reason_code", listPaymentMethod.get(spnPaymentMethod.getSelectedItemPosition()).get("reasoncode"));
							hmMap.put("method", spnPaymentMethod.getSelectedItem().toString());
							etAmount.clearFocus();
							// The entered amount is normalised to two decimals and then formatted
							// as currency, so "1200" is shown as 1,200.00.
							hmMap.put("amount", format.formatCurrency(Double.parseDouble(format.formatTwoDecimal(etAmount.getText().toString().replace(",", "")))));
							hmMap.put("comments", etComments.getText().toString());
							hmMap.put("rn", "");
							hmMap.put("bankname", strBankSelected);
							hmMap.put("date", "");
							hmMap.put("id", (String.valueOf(lvPaymentDetail.getAdapter().getCount()+1)));
							listPayment.add(hmMap);
							lvPaymentDetail.setAdapter(new paymentAdapter(listPayment));
							gotcash = true;
							if(etAmount.length() > 0){
								// Totals are held only as formatted TextView text; each update
								// strips commas, adds the entered amount and reformats. Payment
								// 500.00 plus 250 gives 750.00, and the balance rises by the same
								// amount.
								strPaymentCollection.setText(format.formatCurrency(Double.parseDouble(strPaymentCollection.getText().toString().replace(",", "")) + Double.parseDouble(etAmount.getText().toString().replace(",", ""))));
								strBalance.setText(format.formatCurrency(Double.parseDouble(strBalance.getText().toString().replace(",", "")) + Double.parseDouble(etAmount.getText().toString().replace(",", ""))));
							}
						}else{
							if (spnBankSelection.getSelectedItem() != null & spnBankSelection.getSelectedItemPosition() != 0) strBankSelected = spnBankSelection.getSelectedItem().toString();
							// Existing cash total from the temp table; if it is null nothing is
							// updated, the entry is dropped, and the fields below are still
							// cleared.
							Double amount = EchoPlusApp.getInstance().getARDB().getCashPaymethodAmount(); // Get Total Amount for payment method CASH
							if(amount != null){
								EchoPlusApp.getInstance().getARDB().updateCashAmount(format.formatTwoDecimal((amount  + Double.parseDouble(etAmount.getText().toString().replace(",", "")))));

								for(int i = 0; i < lvPaymentDetail.getAdapter().getCount(); i++){

									// Every list row with the cash reason code gets the new
									// combined amount; there should be only one.
									if(((String)((HashMap<Object, String>)lvPaymentDetail.getAdapter().getItem(i)).get("reason_code")).equals(listPaymentMethod.get(spnPaymentMethod.getSelectedItemPosition()).get("reasoncode"))){
										listPayment.get(i).put("amount", format.formatCurrency((amount  + Double.parseDouble(etAmount.getText().toString().replace(",", "")))));
										listPayment.get(i).put("bankname", strBankSelected);
									}
								}
								lvPaymentDetail.setAdapter(new paymentAdapter(listPayment));
								if(etAmount.length() > 0){
									strPaymentCollection.setText(format.formatCurrency(Double.parseDouble(strPaymentCollection.getText().toString().replace(",", "")) + Double.parseDouble(etAmount.getText().toString().replace(",", ""))));
									strBalance.setText(format.formatCurrency(Double.parseDouble(strBalance.getText().toString().replace(",", "")) + Double.parseDouble(etAmount.getText().toString().replace(",", ""))));
								}
							}
						}
					etAmount.setText("");
					etComments.setText("");
					etCN.setText("");
					datepick01.setText("");
					spnBankSelection.setSelection(0);
					// Each cash add draws a new random camera position from 1 to 1000.
					cameraRandomPosition = (int)(Math.random() * 1000 + 1);
					break;

				case 10022:
					// A cheque needs a number, and a number already returned by checkRN is
					// rejected with a duplicate notice; in both failure cases the inputs are left
					// as they are.
					if(etCN.getText().toString() != null & !etCN.getText().toString().equals("")){
						if(EchoPlusApp.getInstance().getARDB().checkRN(etCN.getText().toString())){
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(getString(R.string.duplicateChequeNotice));
							builder.setTitle(getString(R.string.notice));
							builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
							builder.create().show();
						}else{
							// Position 0 of the bank spinner means no bank, so the row is stored
							// with an empty bank name.
							if(spnBankSelection.getSelectedItem() != null & spnBankSelection.getSelectedItemPosition() != 0){
								cv = new ContentValues();
								cv.put("_id", lvPaymentDetail.getAdapter().getCount()+1);
								cv.put("pay_method", 10022);
								cv.put("amount", format.formatTwoDecimal(etAmount.getText().toString().replace(",", "")));
								cv.put("bank_name", spnBankSelection.getSelectedItem().toString());
								cv.put("comments", etComments.getText().toString());
								cv.put("tt_cust", "");
								cv.put("tt_reference", "");
								cv.put("cheque_no", etCN.getText().toString());
								cv.put("cheque_date", datepick01.getText().toString());


								try {
									EchoPlusApp.getDBInstance().insert("TBL_TEMP_TXN_PAYMENT_COLL", cv);
								} catch (Exception e) {
								}


							}else{
								cv = new ContentValues();
								cv.put("_id", lvPaymentDetail.getAdapter().getCount()+1);
								cv.put("pay_method", 10022);
								cv.put("amount", format.formatTwoDecimal(etAmount.getText().toString().replace(",", "")));
								cv.put("bank_name", "");
								cv.put("comments", etComments.getText().toString());
								cv.put("tt_cust", "");
								cv.put("tt_reference", "");
								cv.put("cheque_no", etCN.getText().toString());
								cv.put("cheque_date", datepick01.getText().toString());


								try {
									EchoPlusApp.getDBInstance().insert("TBL_TEMP_TXN_PAYMENT_COLL", cv);
								} catch (Exception e) {
								}
							}
							hmMap = new HashMap<Object,String>();
							hmMap.put("method", spnPaymentMethod.getSelectedItem().toString());
							etAmount.clearFocus();
							hmMap.put("reason_code", listPaymentMethod.get(spnPaymentMethod.getSelectedItemPosition()).get("reasoncode"));
							hmMap.put("amount", etAmount.getText().toString());
							hmMap.put("comments", etComments.getText().toString());
							hmMap.put("rn", etCN.getText().toString());
							if(spnBankSelection.getSelectedItem() != null & spnBankSelection.getSelectedItemPosition() != 0){
								hmMap.put("bankname", spnBankSelection.getSelectedItem().toString());
							}
							hmMap.put("date", datepick01.getText().toString());
							hmMap.put("id", (String.valueOf(lvPaymentDetail.getAdapter().getCount()+1)));
							listPayment.add(hmMap);
							lvPaymentDetail.setAdapter(new paymentAdapter(listPayment));
							if(etAmount.length() > 0){
								strPaymentCollection.setText(format.formatCurrency(Double.parseDouble(strPaymentCollection.getText().toString().replace(",","")) + Double.parseDouble(etAmount.getText().toString().replace(",",""))));
								strBalance.setText(format.formatCurrency(Double.parseDouble(strBalance.getText().toString().replace(",","")) + Double.parseDouble(etAmount.getText().toString().replace(",",""))));
							}

							etAmount.setText("");
							etComments.setText("");
							etCN.setText("");
							datepick01.setText("");
						}
					}else{

						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(getString(R.string.chequeNoInsertNotice));
						builder.setTitle(getString(R.string.notice));
						builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
					break;

				case 10023:
					cv = new ContentValues();
					cv.put("_id", lvPaymentDetail.getAdapter().getCount()+1);
					cv.put("pay_method", 10023);
					cv.put("amount", format.formatTwoDecimal(etAmount.getText().toString().replace(",", "")));
					// This case reads the bank name from the spinner without the position-0 check,
					// so the placeholder text can be stored as the bank.
					cv.put("bank_name", spnBankSelection.getSelectedItem().toString());
					cv.put("comments", etComments.getText().toString());
					cv.put("tt_cust", "");
					cv.put("tt_reference", "");
					cv.put("cheque_no", etCN.getText().toString());
					cv.put("cheque_date", datepick01.getText().toString());

					try {
						EchoPlusApp.getDBInstance().insert("TBL_TEMP_TXN_PAYMENT_COLL", cv);
					} catch (Exception e) {
					}
					hmMap = new HashMap<Object,String>();
					hmMap.put("method", spnPaymentMethod.getSelectedItem().toString());
					etAmount.clearFocus();
					hmMap.put("reason_code", listPaymentMethod.get(spnPaymentMethod.getSelectedItemPosition()).get("reasoncode"));
					hmMap.put("amount", etAmount.getText().toString());
					hmMap.put("comments", etComments.getText().toString());
					hmMap.put("rn", "");
					hmMap.put("id", (String.valueOf(lvPaymentDetail.getAdapter().getCount()+1)));
					if(spnBankSelection.getSelectedItem() != null & spnBankSelection.getSelectedItemPosition() != 0){
						hmMap.put("bankname", spnBankSelection.getSelectedItem().toString());
					}
					hmMap.put("date", datepick01.getText().toString());
					listPayment.add(hmMap);
					lvPaymentDetail.setAdapter(new paymentAdapter(listPayment));
					if(etAmount.length() > 0){
						strPaymentCollection.setText(format.formatCurrency(Double.parseDouble(strPaymentCollection.getText().toString().replace(",","")) + Double.parseDouble(etAmount.getText().toString().replace(",",""))));
						strBalance.setText(format.formatCurrency(Double.parseDouble(strBalance.getText().toString().replace(",","")) + Double.parseDouble(etAmount.getText().toString().replace(",",""))));
					}
					etAmount.setText("");
					etComments.setText("");
					etCN.setText("");
					datepick01.setText("");
					break;

				case 10024:
				case 10025:
				case 10026:
				case 10027:
					// For TT-type methods the customer code is the part before " - " in the
					// spinner text. Nothing is added when no date reference is chosen.
					String customerCode[] = spnTTCustomer.getSelectedItem().toString().split(" - ");
					if (spnDateReference.getSelectedItem() != null){
						new ContentValues();
						cv = new ContentValues();
						cv.put("_id", lvPaymentDetail.getAdapter().getCount()+1);
						cv.put("pay_method", listPaymentMethod.get(spnPaymentMethod.getSelectedItemPosition()).get("reasoncode"));
						cv.put("amount", format.formatTwoDecimal(etAmount.getText().toString().replace(",", "")));
						cv.put("bank_name", "");
						cv.put("comments", etComments.getText().toString());
						cv.put("tt_cust", customerCode[0]);
						cv.put("tt_reference", spnDateReference.getSelectedItem().toString());
						cv.put("cheque_no", "");
						cv.put("cheque_date", "");

						try {
							EchoPlusApp.getDBInstance().insert("TBL_TEMP_TXN_PAYMENT_COLL", cv);
						} catch (Exception e) {
						}
						hmMap = new HashMap<Object,String>();
						hmMap.put("method", spnPaymentMethod.getSelectedItem().toString());
						etAmount.clearFocus();
						hmMap.put("reason_code", listPaymentMethod.get(spnPaymentMethod.getSelectedItemPosition()).get("reasoncode"));
						hmMap.put("amount", etAmount.getText().toString());
						hmMap.put("comments", etComments.getText().toString());
						hmMap.put("rn", "");
						hmMap.put("bankname", "");
						hmMap.put("date", "");
						hmMap.put("id", (String.valueOf(lvPaymentDetail.getAdapter().getCount()+1)));
						listPayment.add(hmMap);
						lvPaymentDetail.setAdapter(new paymentAdapter(listPayment));
						if(etAmount.length() > 0){
							strPaymentCollection.setText(format.formatCurrency(Double.parseDouble(strPaymentCollection.getText().toString().replace(",","")) + Double.parseDouble(etAmount.getText().toString().replace(",",""))));
							strBalance.setText(format.formatCurrency(Double.parseDouble(strBalance.getText().toString().replace(",","")) + Double.parseDouble(etAmount.getText().toString().replace(",",""))));
						}
						etAmount.setText("");
						etComments.setText("");
						etCN.setText("");
						datepick01.setText("");
					}
					break;
				default:
					break;
			}

			// resize the payment list so that all rows are shown
			ListAdapter listAdapter = lvPaymentDetail.getAdapter();
			if(listAdapter == null)
				return;
			int totalHeight = 0;
			for(int i=0, len = listAdapter.getCount(); i<len; i++){
				View listItem = listAdapter.getView(i, null, lvPaymentDetail);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = lvPaymentDetail.getLayoutParams();
			params.height = totalHeight + (lvPaymentDetail.getDividerHeight() * (listAdapter.getCount() - 1));
			lvPaymentDetail.setLayoutParams(params);

			break;
			}

			case R.id.btnConfirm:
			case R.id.imgPopup: {
				// Confirm is blocked when a partial count is set and not "0" and the DB reports
				// block payment methods, so partial collections cannot use those methods.
				if (!strNoOfPartial.equals("0") && !EchoPlusApp.getInstance().getARDB().checkForBlockPaymentMethods().equals("0")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getString(R.string.blockPaymentMethods));

					builder.setTitle(getString(R.string.notice));
					builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					builder.create().show();
					break;
				} else {
					if(lvPaymentDetail.getAdapter().getCount() > 0){
						if(actvPayer.getText().toString() == null || actvPayer.getText().toString().equals("")){
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(getString(R.string.payerUnselectNotice));
							builder.setTitle(getString(R.string.notice));
							builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
							builder.create().show();
						} else {
							ArrayList<String> arCustCode = new ArrayList<String>();
							// Each aryCustCode entry must contain "-"; the code is the text before
							// the first one. An entry without it makes substring throw.
							for(String strString: aryCustCode){
								arCustCode.add(strString.substring(0, strString.indexOf("-")).trim());
							}
							String selectTedPayerCode = actvPayer.getText().toString().trim();
							if (selectTedPayerCode.contains("-")) {
								selectTedPayerCode = selectTedPayerCode.substring(0, selectTedPayerCode.indexOf("-")).trim();
							}
							// In normal mode, without "title2", the payer code must be one of the
							// customer codes; in view mode any payer text is accepted.
							if (bundle.getString("title2") == null && !arCustCode.contains(selectTedPayerCode)) {
								cls_dialog.Warning(this, getString(R.string.selectavalidpayer));
								break;
							}
							String datetime = bundle.getString("collectionno");
							Rect displayRectangle = new Rect();
							Window window = getWindow();
							window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

							View popupView = getLayoutInflater().inflate(R.layout.frm_main_ar_unapplied_payment, null);

							final AlertDialog mPopupWindow = new AlertDialog.Builder(this)
									.setView(popupView)
									.show();
							final TextView tvPopUp = (TextView) popupView.findViewById(R.id.tvPopUp);
							TextView lbTotalCollection = (TextView) popupView.findViewById(R.id.lbTotalCollection);
							TextView lbTotalSettlement = (TextView) popupView.findViewById(R.id.lbTotalSettlement);
							TextView lbTotalPayment = (TextView) popupView.findViewById(R.id.lbTotalPayment);
							TextView lbTotalDeduction = (TextView) popupView.findViewById(R.id.lbTotalDeduction);
							TextView lbUnappliedPayment = (TextView) popupView.findViewById(R.id.lbUnappliedPayment);
							TextView lbAmount = (TextView) popupView.findViewById(R.id.lbAmount);
							TextView lbTotalAmount = (TextView) popupView.findViewById(R.id.lbTotalAmount);
							TextView lbBalance = (TextView) popupView.findViewById(R.id.lbBalance);
							TextView lbAmount2 = (TextView) popupView.findViewById(R.id.lbAmount2);
							TextView tvTotalCollection = (TextView) popupView.findViewById(R.id.tvTotalCollection);
							TextView tvTotalSettlement = (TextView) popupView.findViewById(R.id.tvTotalSettlement);
							TextView tvTotalPayment = (TextView) popupView.findViewById(R.id.tvTotalPayment);
							TextView tvTotalDeduction = (TextView) popupView.findViewById(R.id.tvTotalDeduction);
							tvTotalUnapplied = (TextView) popupView.findViewById(R.id.tvTotalUnapplied);
							ttlAmount = (TextView) popupView.findViewById(R.id.tvAmount);
							ttlBalance = (TextView) popupView.findViewById(R.id.tvBalance);
							final TextView lbClient = (TextView) popupView.findViewById(R.id.lbClient);
							etAmount2 = (EditText) popupView.findViewById(R.id.etAmount);
							etDescription = (EditText) popupView.findViewById(R.id.etDescription);
							etDescription.setFilters(new InputFilter[] {cls_Utils.filter});
							etInvoiceOrDebitNote = (EditText) popupView.findViewById(R.id.etInvoiceOrDebitNote);
							etInvoiceOrDebitNote.setFilters(new InputFilter[] {cls_Utils.filter});
							actvClient = (AutoCompleteTextView) popupView.findViewById(R.id.actv01);
							actvClient.setOnFocusChangeListener(new View.OnFocusChangeListener() {
								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									if (hasFocus) {
										actvClient.selectAll();
										actvClient.setSelectAllOnFocus(true);
									}
								}
							});

							aryClient = EchoPlusApp.getInstance().getARDB().getClient();
							if(aryClient != null){
								ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, aryClient);
								actvClient.setAdapter(adapter);
							}
							actvClient.setSingleLine(true);
							actvClient.setThreshold(1);
							actvClient.setImeOptions(EditorInfo.IME_ACTION_DONE);

							lbTotalCollection.setText(getString(R.string.totalcollection) + " (" + strCurrencyCode + ")");
							lbTotalSettlement.setText(getString(R.string.totalsettlement) + " (" + strCurrencyCode + ")");
							lbTotalPayment.setText(getString(R.string.totalpayment) + " (" + strCurrencyCode + ")");
							lbTotalDeduction.setText(getString(R.string.totaldeduction) + " (" + strCurrencyCode + ")");
							lbUnappliedPayment.setText(getString(R.string.unappliedpayment) + " (" + strCurrencyCode + ")");
							lbAmount.setText(getString(R.string.amount) + " (" + strCurrencyCode + ")");
							lbTotalAmount.setText(getString(R.string.ttl_amount) + " (" + strCurrencyCode + ")");
							lbBalance.setText(getString(R.string.balance) + " (" + strCurrencyCode + ")");
							lbAmount2.setText(getString(R.string.amount) + " (" + strCurrencyCode + ")");
							lbClient.setText(getString(R.string.client));

							tvTotalCollection.setText(strTotalCollection.getText().toString());
							tvTotalSettlement.setText(strTotalSettlement.getText().toString());
							tvTotalPayment.setText(strPaymentCollection.getText().toString());
							tvTotalDeduction.setText(strTotalDeduction.getText().toString());
							// Unapplied payment is total payment minus total collection, both
							// parsed from the on-screen text after removing thousands separators;
							// paying 1,200.00 against a collection of 1,000.00 gives 200.00, and a
							// shortfall gives a negative value.
							tvTotalUnapplied.setText(format.formatCurrency((Double.parseDouble((tvTotalPayment.getText().toString()).replace(",", "")) - Double.parseDouble((tvTotalCollection.getText().toString()).replace(",", "")))));
							// This compares the formatted text with "0.00", so it only hides the
							// unapplied section when the currency formatter produces exactly that
							// string for zero.
							if(tvTotalUnapplied.getText().toString().equals("0.00")){
								LinearLayout ll02 = (LinearLayout)popupView.findViewById(R.id.ll02);
								ll02.setVisibility(View.GONE);
								lbUnappliedPayment.setVisibility(View.GONE);
								tvTotalUnapplied.setVisibility(View.GONE);
							}
							// The unapplied header temp table holds a single row; it is cleared
							// before each insert so reopening the popup does not create
							// duplicates.
							EchoPlusApp.getInstance().getARDB().deleteTxnARUnappliedPaymentHDR();
							ContentValues cv = new ContentValues();
							cv.put("datetime", datetime);
							cv.put("ar_total_collection", tvTotalCollection.getText().toString().replace(",", ""));
							cv.put("ar_total_payment", tvTotalPayment.getText().toString().replace(",", ""));
							cv.put("ar_unapplied_payment", tvTotalUnapplied.getText().toString().replace(",", ""));
							cv.put("ar_total_settlement", tvTotalSettlement.getText().toString().replace(",", ""));
							cv.put("ar_total_deduction", tvTotalDeduction.getText().toString().replace(",", ""));
							try {
								EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_HDR", cv);
							}catch(Exception e){
								cls_dialog.Err(this,"Error Saving Header" + "\n" + e.toString());
							}

							ttlAmount.setText("0.00");
							ttlBalance.setText(tvTotalUnapplied.getText().toString());
							spReasonCode = (Spinner) popupView.findViewById(R.id.spn01);
							// A positive unapplied amount offers the ARHC reason list; zero or
							// negative offers ARHD. reason_list keeps the same order as the
							// spinner minus the leading placeholder, which the position-1 lookups
							// in the add and save handlers rely on.
							if(Double.parseDouble((tvTotalUnapplied.getText().toString()).replace(",", "")) > 0){
								LinearLayout frm_main_ar_unapplied_payment_lbl_unapplied_payment = (LinearLayout)popupView.findViewById(R.id.frm_main_ar_unapplied_payment_lbl_unapplied_payment);
								frm_main_ar_unapplied_payment_lbl_unapplied_payment.setBackgroundColor(Color.parseColor("#999999"));
								spinner_item = new ArrayList<String>();
								listPaymentMethodItem = new ArrayList<HashMap<Object,String>>();
								reason_ind = "ARHC";
								reason_list = EchoPlusApp.getInstance().getARDB().getPaymentReasonCodeARHCList();
								for (int i=0; i < reason_list.size(); i++){
									spinner_item.add(reason_list.get(i).get("reason_name"));
								}
								// The placeholder is inserted at index 0 after the names are
								// filled in, so spinner position n maps to reason_list entry n-1
								// and position 0 means nothing is chosen.
								spinner_item.add(0, getString(R.string.ar_dpselect));
								ArrayAdapter<String> spinnerAdapter  = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item);
								spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spReasonCode.setAdapter(spinnerAdapter);
							}else{
								LinearLayout frm_main_ar_unapplied_payment_lbl_unapplied_payment = (LinearLayout)popupView.findViewById(R.id.frm_main_ar_unapplied_payment_lbl_unapplied_payment);
								frm_main_ar_unapplied_payment_lbl_unapplied_payment.setBackgroundColor(Color.parseColor("#AB0F3C"));
								spinner_item = new ArrayList<String>();
								listPaymentMethodItem = new ArrayList<HashMap<Object,String>>();
								reason_ind = "ARHD";
								reason_list = EchoPlusApp.getInstance().getARDB().getPaymentReasonCodeARHDList();
								for (int i=0; i < reason_list.size(); i++){
									spinner_item.add(reason_list.get(i).get("reason_name"));
								}
								spinner_item.add(0, getString(R.string.ar_dpselect));
								ArrayAdapter<String> spinnerAdapter  = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item);
								spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spReasonCode.setAdapter(spinnerAdapter);
							}
							final Spinner spCustomer = (Spinner) popupView.findViewById(R.id.spn02);
							List<String> spinner_item2 = new ArrayList<String>();
							for(int i=0; i < listTTCustomer.size(); i++){
								spinner_item2.add(listTTCustomer.get(i) + " - " + EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(listTTCustomer.get(i)));
							}
							// With no TT customers the spinner falls back to the payer text, so
							// the DTL customer code is taken from the payer.
							if(spinner_item2.size() < 1) spinner_item2.add(actvPayer.getText().toString());
							ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item2);
							// This sets the dropdown layout on the activity-level spinnerAdapter
							// field, not on spinnerAdapter2.
							this.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spCustomer.setAdapter(spinnerAdapter2);

							spBU = (Spinner) popupView.findViewById(R.id.spnBU);
							List<String> spinner_item_ar_bu = new ArrayList<String>();
							// Business units come from the company chosen in NewArCollection;
							// spinner_item_arBU refers to the same list instance.
							ArrayList<String> listBU = EchoPlusApp.getInstance().getARDB().getBUCode(NewArCollection.strSelectedCompanyCode);
							for(int i=0; i < listBU.size(); i++){
								spinner_item_ar_bu.add(listBU.get(i));
							}
							spinner_item_arBU=listBU;
							ArrayAdapter<String> spinnerAdapterBU = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item_ar_bu);
							spinnerAdapterBU.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spBU.setAdapter(spinnerAdapterBU);


							etAmount2.setImeOptions(EditorInfo.IME_ACTION_DONE);
							etAmount2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									if(!hasFocus){
										String user_input = etAmount2.getText().toString();
										// Amounts are parsed with UK number rules, so "1,234.50"
										// means 1234.5; text that cannot be parsed is logged and
										// treated as 0.
										NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.UK);
										double value_input = 0.00;
										// A lone "." is left as is when focus leaves; empty text
										// becomes "0.00", and anything else is reformatted as
										// currency.
										if(user_input.equals(".")){
										}else{
											if (user_input.equals("")) {
												user_input = "0.00";
											} else {
												try{
													value_input = nf_in.parse(user_input).doubleValue();
												}catch (ParseException e) {
													Log.e("ArPayment line1526",  e.toString());
												}
												user_input = format.formatCurrency(value_input);
											}
											etAmount2.setText(user_input);
										}
									}else{
										String user_input = etAmount2.getText().toString();
										NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.UK);
										double value_input = 0.00;
										try{
											value_input = nf_in.parse(user_input).doubleValue();
										}catch (ParseException e) {
											Log.e("ArPayment line1543",  e.toString());
										}
										// On focus the grouped currency text is replaced by a
										// plain two-decimal value and selected so typing
										// overwrites it.
										etAmount2.setText(format.formatTwoDecimal(value_input));
										etAmount2.selectAll();
										etAmount2.setSelectAllOnFocus(true);
									}
								}
							});

							btnUnappliedAdd = (Button) popupView.findViewById(R.id.btn01);
							final ListView lvAdding = (ListView) popupView.findViewById(R.id.lvPendingDraft);

							List<HashMap<Object, String>> tempdata = EchoPlusApp.getInstance().getARDB().getTempPaymentReasonData();
							for(int i = 0; i < tempdata.size(); i++){
								HashMap<Object, String> map = new HashMap<Object, String>();
								map.put("reason", EchoPlusApp.getInstance().getARDB().getReasonName(tempdata.get(i).get("reason")));
								map.put("amount", format.formatCurrency(Double.parseDouble(tempdata.get(i).get("amount"))));
								map.put("description", tempdata.get(i).get("description"));
								map.put("client", tempdata.get(i).get("client"));
								map.put("inv_no", tempdata.get(i).get("inv_no"));
								map.put("ar_type", tempdata.get(i).get("ar_type"));
								map.put("position", tempdata.get(i).get("position"));
								map.put("line_no", tempdata.get(i).get("line_no"));
								map.put("BU", tempdata.get(i).get("BU"));
								listPaymentMethodItem.add(map);
							}

							lvAdding.setAdapter(new reasonPartialAdapter(listPaymentMethodItem));
							String reasonind;
							// The first stored detail line decides whether the saved lines still
							// fit: ARHD lines are dropped when the unapplied amount is zero or
							// more, and ARHC lines are dropped when it is zero or less, clearing
							// both the temp table and the list.
							if (listPaymentMethodItem.size() > 0 && listPaymentMethodItem.get(0).get("reason") != null) {
								String reason[] = listPaymentMethodItem.get(0).get("reason").split(" - ");
								reasonind = EchoPlusApp.getInstance().getARDB().getReasonInd(reason[0]);
								if (reasonind != null) {
									// The single & evaluates both sides; reasonind is already
									// known to be non-null here, so this has no effect on safety.
									if ((Double.parseDouble(tvTotalUnapplied.getText().toString().replace(",", "")) >= 0) & reasonind.equals("ARHD")) {
										EchoPlusApp.getInstance().getARDB().clearTempUnappliedDtlData();
										listPaymentMethodItem.clear();
										lvAdding.setAdapter(new reasonPartialAdapter(listPaymentMethodItem));
									}
									if ((Double.parseDouble(tvTotalUnapplied.getText().toString().replace(",", "")) <= 0) & reasonind.equals("ARHC")) {
										EchoPlusApp.getInstance().getARDB().clearTempUnappliedDtlData();
										listPaymentMethodItem.clear();
										lvAdding.setAdapter(new reasonPartialAdapter(listPaymentMethodItem));
									}
								}

							}
							// Rebuilds the running balance and amount from the loaded lines, with
							// the direction depending on the sign of the unapplied total; the
							// recount below replaces these values anyway.
							for(int i = 0; i < listPaymentMethodItem.size(); i++){
								if(Double.parseDouble(tvTotalUnapplied.getText().toString().replace(",", "")) < 0){
									ttlBalance.setText(format.formatCurrency(Double.parseDouble(ttlBalance.getText().toString().replace(",", "")) - Double.parseDouble(listPaymentMethodItem.get(i).get("amount").replace(",", ""))));
									ttlAmount.setText(format.formatCurrency(Double.parseDouble(ttlAmount.getText().toString().replace(",", "")) + Double.parseDouble(listPaymentMethodItem.get(i).get("amount").replace(",", ""))));
								}else{
									ttlBalance.setText(format.formatCurrency(Double.parseDouble(ttlBalance.getText().toString().replace(",", "")) + Double.parseDouble(listPaymentMethodItem.get(i).get("amount").replace(",", ""))));
									ttlAmount.setText(format.formatCurrency(Double.parseDouble(ttlAmount.getText().toString().replace(",", "")) - Double.parseDouble(listPaymentMethodItem.get(i).get("amount").replace(",", ""))));
								}
							}

							btnUnappliedAdd.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {

									NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.UK);
									double value_input = 0, balance = 0, amount = 0;
									String strSelectedReasonInd = "";
									randomPosition = (int)(Math.random() * 1000 + 1);
									// Removing every '0' and '.' leaves nothing for inputs such as
									// "0", "0.00" or ".", so zero amounts are rejected without a
									// message. Negatives and comma-grouped values still pass.
									if(etAmount2.getText().toString().trim().replace("0", "").replace(".", "").length() == 0){
										return;
									}
									// Position 0 is the placeholder, so returning here also keeps
									// the position-1 index below from becoming -1.
									if(spReasonCode.getSelectedItemPosition() == 0){
										return;
									}
									HashMap<Object, String> map = new HashMap<Object, String>();
									String rc = "";
									if(spReasonCode.getSelectedItem() != null){
										rc = reason_list.get(spReasonCode.getSelectedItemPosition()-1).get("reason_code");
										strSelectedReasonInd = reason_list.get(spReasonCode.getSelectedItemPosition()-1).get("reason_ind");
									}
									// ARHC amounts are always stored negative: any existing minus
									// is removed and one is prefixed, so "25.00" and "-25.00" both
									// become "-25.00".
									if (strSelectedReasonInd.trim().equals("ARHC")) {
										etAmount2.setText("-" + etAmount2.getText().toString().replace("-", ""));
									}
									// For reason codes 11001 and 11002 only one tolerance line may
									// exist in the list, matched by the reason text containing
									// "Tolerance", and the absolute amount must not exceed the
									// upper limit for ARHC or the lower limit for other
									// indicators.
									if (rc.equals(String.valueOf(11001)) ||
											rc.equals(String.valueOf(11002))) {
										for (HashMap<Object, String> entry : listPaymentMethodItem) {
											String strHashmapValue = cls_Utils.CheckNull(entry.get("reason"));
											if (strHashmapValue.trim().contains("Tolerance")) {
												cls_dialog.Info(ArPayment.this, getString(R.string.ar_amountDuplicateTolerance));
												return;
											}
										}
										try {
											String strEtAmount2 = etAmount2.getText().toString().trim();
											if (strEtAmount2.trim().length() == 0) strEtAmount2 = "0";
											String strToleranceLevel = "";
											if (strSelectedReasonInd.trim().equals("ARHC")) {
												strToleranceLevel = strUpperTolerance;
											} else {
												strToleranceLevel = strLowerTolerance;
											}
											// If a tolerance string is empty or not numeric,
											// parseDouble throws, the catch ignores it and the
											// line is accepted without a limit check.
											if (Double.parseDouble(strEtAmount2.replace("-", "")) > Double.parseDouble(strToleranceLevel)) {
												cls_dialog.Info(ArPayment.this, getString(R.string.ar_amountTolerance));
												// The minus sign added above is removed again before
												// returning, so the field shows what the user typed.
												etAmount2.setText(etAmount2.getText().toString().replace("-", ""));
												return;
											}

										} catch (NumberFormatException e) {

										}
									}
									String client[], client_code = "";
									Boolean datamatch = false;
									// An empty client field counts as a match. Otherwise the text
									// must equal one of the autocomplete entries exactly, and the
									// client code is its first space-separated word.
									if(actvClient.getText().toString().length() > 0){
										for(int i = 0; i < aryClient.length; i++){
											if(actvClient.getText().toString().equals(aryClient[i])){
												datamatch = true;
												client = actvClient.getText().toString().split(" ");
												client_code = client[0];
											}
										}
									}else{
										datamatch = true;
									}

									if(datamatch == false){
										tvPopUp.setVisibility(View.VISIBLE);
										tvPopUp.setText(getString(R.string.popupWrongClient));
									}else{
										// Focus is turned off while the totals are updated so the
										// etAmount2 focus listener does not reformat the text
										// midway; it is turned back on after the line is stored.
										etAmount2.setFocusable(false);
										if(Double.parseDouble(tvTotalUnapplied.getText().toString().replace(",", "")) > 0){
											try {
												value_input = nf_in.parse(etAmount2.getText().toString()).doubleValue();
												balance = nf_in.parse(ttlBalance.getText().toString()).doubleValue();
												amount = nf_in.parse(ttlAmount.getText().toString()).doubleValue();
												balance -= value_input;
												amount += value_input;
											} catch (ParseException e) {
												Log.e("ArPayment line1661",  e.toString());
											}
										}else{
											try {
												value_input = nf_in.parse(etAmount2.getText().toString()).doubleValue();
												balance = nf_in.parse(ttlBalance.getText().toString()).doubleValue();
												amount = nf_in.parse(ttlAmount.getText().toString()).doubleValue();
												balance += value_input;
												amount -= value_input;
											} catch (ParseException e) {
												Log.e("ArPayment line1672",  e.toString());
											}
										}
										ttlBalance.setText(format.formatCurrency(balance));
										ttlAmount.setText(format.formatCurrency(amount));
										map.put("reason", spReasonCode.getSelectedItem().toString());
										map.put("amount", etAmount2.getText().toString());
										map.put("description", etDescription.getText().toString());
										map.put("client", client_code);
										map.put("inv_no", etInvoiceOrDebitNote.getText().toString());
										map.put("ar_type", strSelectedReasonInd);
										// A random number from 1 to 1000 serves as both the list
										// key and the DTL line_no, and the save handler later uses
										// it to find the row to update. Two lines can draw the
										// same number.
										map.put("position", String.valueOf(randomPosition));
										map.put("BU", spBU.getSelectedItem().toString());
										listPaymentMethodItem.add(map);
										lvAdding.setAdapter(new reasonPartialAdapter(listPaymentMethodItem));
										String customerCode = "";
										if(spCustomer.getSelectedItem() != null){
											customerCode = spCustomer.getSelectedItem().toString().split(" - ")[0];
										}

										ContentValues cv = new ContentValues();
										// Must match the "position" put in the map above;
										// updateTxnARUnappliedPaymentDTL finds the row by this
										// value.
										cv.put("line_no", randomPosition);
										cv.put("datetime", datetime);
										cv.put("ar_customer", customerCode);
										cv.put("ar_reason_code", rc);
										cv.put("ar_amount", etAmount2.getText().toString().replace(",", ""));
										cv.put("ar_description", etDescription.getText().toString());
										cv.put("ar_client", client_code);
										cv.put("ar_inv_or_debit_no", etInvoiceOrDebitNote.getText().toString());
										cv.put("ar_type", strSelectedReasonInd);
										cv.put("ar_bu_code", spBU.getSelectedItem().toString());
										try{
											EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL", cv);
										}catch(Exception e){
											cls_dialog.Err(ArPayment.this,"Error Saving Detail" + "\n" + e.toString());
										}
										etAmount2.setFocusable(true);
										etAmount2.setFocusableInTouchMode(true);
										etAmount2.requestFocus();
										etAmount2.setText("");
										etDescription.setText("");
										actvClient.setText("");
										etInvoiceOrDebitNote.setText("");
										tvPopUp.setVisibility(View.INVISIBLE);
										tvPopUp.setText(getString(R.string.popupUnapplied));
									}

									// This uses the local amount, which stays 0 if the client did
									// not match; the recount below sets the final value.
									ttlAmount.setText(format.formatCurrency(amount));

									Double dbTotalAmount = 0.00;
									 // The line-by-line balance and amount computed above are
									 // overwritten here by a full recount over every line, so the
									 // shown totals always match the list contents whatever the
									 // earlier arithmetic produced.
									 for (HashMap paymentList: listPaymentMethodItem) {
										 Double dbValue = Double.parseDouble(paymentList.get("amount").toString().replace(",",""));
										 dbTotalAmount += dbValue;
									 }

									 Double dbUnappliedPayment = Double.parseDouble(tvTotalUnapplied.getText().toString().replace(",", ""));

									 // Subtracting the total times -1 is the same as adding it, so
									 // the balance is the unapplied payment plus the sum of all
									 // lines; with unapplied 50.00 and lines of -20.00 and -30.00
									 // the balance comes out to 0.00.
									 ttlBalance.setText(format.formatCurrency(dbUnappliedPayment - dbTotalAmount * -1));

									 // The applied amount is shown as the negated line total, so
									 // lines summing to -50.00 display as 50.00.
									 ttlAmount.setText(format.formatCurrency(dbTotalAmount * -1));
								}
							});

							btnUnappliedSave = (Button) popupView.findViewById(R.id.btnSave);
							btnUnappliedSave.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.UK);
									double value_input = 0, balance = 0, amount = 0;
									String rc = "", strSelectedReasonInd = "";
									// Same zero-amount check as Add. The reason placeholder is not
									// rejected here, so position 0 would index reason_list at -1.
									if (etAmount2.getText().toString().trim().replace("0", "").replace(".", "").length() == 0) {
											return;
									}

									if(spReasonCode.getSelectedItem() != null){
										rc = reason_list.get(spReasonCode.getSelectedItemPosition()-1).get("reason_code");
										strSelectedReasonInd = reason_list.get(spReasonCode.getSelectedItemPosition()-1).get("reason_ind");
									}
									if (strSelectedReasonInd.trim().equals("ARHC")) {
										etAmount2.setText("-" + etAmount2.getText().toString().replace("-", ""));
									}
									if (rc.equals(String.valueOf(11001)) ||
											rc.equals(String.valueOf(11002))) {

										try {
											String strEtAmount2 = etAmount2.getText().toString().trim();
											if (strEtAmount2.trim().length() == 0) strEtAmount2 = "0";
											String strToleranceLevel = "";
											if (strSelectedReasonInd.trim().equals("ARHC")) {
												strToleranceLevel = strUpperTolerance;
											} else {
												strToleranceLevel = strLowerTolerance;
											}
											if (Double.parseDouble(strEtAmount2.replace("-", "")) > Double.parseDouble(strToleranceLevel)) {
												cls_dialog.Info(ArPayment.this, getString(R.string.ar_amountTolerance));
												etAmount2.setText(etAmount2.getText().toString().replace("-", ""));
												return;
											}
										} catch (NumberFormatException e) {

										}
									}
									String client[], client_code = "";
									Boolean datamatch = false;
									if(actvClient.getText().toString().length() > 0){
										for(int i = 0; i < aryClient.length; i++){
											if(actvClient.getText().toString().equals(aryClient[i])){
												datamatch = true;
												client = actvClient.getText().toString().split(" ");
												client_code = client[0];
											}
										}
									}else{
										datamatch = true;
									}

									if(datamatch == false){
										tvPopUp.setVisibility(View.VISIBLE);
										tvPopUp.setText(getString(R.string.popupWrongClient));
									}else{
										etAmount2.setFocusable(false);
										if(Double.parseDouble(tvTotalUnapplied.getText().toString().replace(",", "")) > 0){
											try {
												value_input = nf_in.parse(etAmount2.getText().toString()).doubleValue();
												balance = nf_in.parse(ttlBalance.getText().toString()).doubleValue();
												amount = nf_in.parse(ttlAmount.getText().toString()).doubleValue();
												// itemAmount holds the old value of the edited line,
												// so the old amount is taken out before the new one
												// is applied; editing 30.00 to 40.00 moves 10.00
												// from balance to amount.
												balance = balance - value_input + itemAmount;
												amount = amount+value_input-itemAmount;
											} catch (ParseException e) {
												Log.e("ArPayment line1773", e.toString());
											}
										}else{
											try {
												value_input = nf_in.parse(etAmount2.getText().toString()).doubleValue();
												balance = nf_in.parse(ttlBalance.getText().toString()).doubleValue();
												amount = nf_in.parse(ttlAmount.getText().toString()).doubleValue();
												balance =balance+value_input- itemAmount;
												amount = balance-value_input+itemAmount;
											} catch (ParseException e) {
												e.printStackTrace();
											}
										}
										ttlBalance.setText(format.formatCurrency(balance));
										ttlAmount.setText(format.formatCurrency(amount));
										// itemposition identifies the row chosen for editing; only
										// that row's map and its DB record, found through its
										// stored position, are changed, and ar_type is left as it
										// was.
										listPaymentMethodItem.get(itemposition).put("reason", spReasonCode.getSelectedItem().toString());
										listPaymentMethodItem.get(itemposition).put("amount", etAmount2.getText().toString());
										listPaymentMethodItem.get(itemposition).put("description", etDescription.getText().toString());
										listPaymentMethodItem.get(itemposition).put("client", client_code);
										listPaymentMethodItem.get(itemposition).put("inv_no", etInvoiceOrDebitNote.getText().toString());
										listPaymentMethodItem.get(itemposition).put("BU", spBU.getSelectedItem().toString());
										lvAdding.setAdapter(new reasonPartialAdapter(listPaymentMethodItem));


										String customerCode = "";
										if(spCustomer.getSelectedItem() != null){
											customerCode = spCustomer.getSelectedItem().toString().split(" - ")[0];
										}
										String strPosition = listPaymentMethodItem.get(itemposition).get("position");
										EchoPlusApp.getInstance().getARDB().updateTxnARUnappliedPaymentDTL(rc, etAmount2.getText().toString().replace(",", ""), etDescription.getText().toString(), client_code, etInvoiceOrDebitNote.getText().toString(), datetime, strPosition);
										etAmount2.setFocusable(true);
										etAmount2.setFocusableInTouchMode(true);
										etAmount2.requestFocus();
										etAmount2.setText("");
										etDescription.setText("");
										actvClient.setText("");
										etInvoiceOrDebitNote.setText("");
										tvPopUp.setVisibility(View.INVISIBLE);
										tvPopUp.setText(getString(R.string.popupUnapplied));
									}
									// Leaves edit mode: Add is shown again and Save is hidden,
									// whether or not the client matched.
									btnUnappliedAdd.setVisibility(View.VISIBLE);
									btnUnappliedSave.setVisibility(View.GONE);
									Double dbTotalAmount = 0.00;
									for (HashMap paymentList: listPaymentMethodItem) {
										Double dbValue = Double.parseDouble(paymentList.get("amount").toString().replace(",",""));
										dbTotalAmount += dbValue;
									}

									Double dbUnappliedPayment = Double.parseDouble(tvTotalUnapplied.getText().toString().replace(",", ""));

									ttlBalance.setText(format.formatCurrency(dbUnappliedPayment - dbTotalAmount * -1));

									ttlAmount.setText(format.formatCurrency(dbTotalAmount * -1));
								}
							});
							// Same recount as in the add and save handlers, run once when the
							// popup opens so totals reflect any detail lines loaded from the temp
							// table.
							Double dbTotalAmount = 0.00;
							for (HashMap paymentList: listPaymentMethodItem) {
								Double dbValue = Double.parseDouble(paymentList.get("amount").toString().replace(",",""));
								dbTotalAmount += dbValue;
							}

							Double dbUnappliedPayment = Double.parseDouble(tvTotalUnapplied.getText().toString().replace(",", ""));

							ttlBalance.setText(format.formatCurrency(dbUnappliedPayment - dbTotalAmount * -1));

							ttlAmount.setText(format.formatCurrency(dbTotalAmount * -1));

							Button save = (Button) popupView.findViewById(R.id.btn02);
							save.setText(getString(R.string.submit));

							final TextView tvPopUp2 = tvPopUp;
							save.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									// Submit is allowed only when the unapplied balance is exactly
									// zero after parsing the displayed text; any leftover amount,
									// even 0.01, shows the popup message instead and nothing is
									// written.
									if(Double.parseDouble(ttlBalance.getText().toString().replace(",", "")) == 0){
										mPopupWindow.dismiss();
										// Checkout timestamp in ISO-like local time with a UK
										// locale so the digits do not depend on the device
										// language.
										SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK);
										final String date_out = outputFormat.format(Calendar.getInstance().getTime());

										AlertDialog.Builder builder = new AlertDialog.Builder(ArPayment.this);
										builder.setMessage(getString(R.string.confirmSubmitNotice));
										builder.setTitle(getString(R.string.notice));
										builder.setPositiveButton(getString(R.string.yes2), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {

												dialog.dismiss();

												// A KIV draft being resubmitted first deletes its
												// draft rows and reuses the draft's datetime and
												// number, so the final rows replace the draft
												// instead of duplicating it.
												if(isKIV){
													EchoPlusApp.getInstance().getARDB().deleteExitsDraftData(bundle.getString("collectionno"));
													final_datetime = bundle.getString("collectionno");
													 collectionNo = bundle.getString("title");
												}

												// getText().toString() never returns null, so the
												// header rows are always written; an empty payer
												// gives an empty ar_payer.
												if(actvPayer.getText().toString() != null){


													String customerCode[] = actvPayer.getText().toString().split(" - ");

													ContentValues cv = new ContentValues();
													cv.put("datetime", final_datetime);
													cv.put("txn_status", "P");
													cv.put("txn_no", collectionNo);
													cv.put("collector_code", salerep_code);
													cv.put("txn_date_in", bundle.getString("date_in"));
													cv.put("txn_date_out", date_out);
													cv.put("ar_ttl_settlement", strTotalSettlement.getText().toString().replace(",", ""));
													cv.put("ar_ttl_deduction", strTotalDeduction.getText().toString().replace(",", ""));
													cv.put("ar_ttl_collection", strTotalCollection.getText().toString().replace(",", ""));
													cv.put("ar_payer", customerCode[0]);
													cv.put("ar_status", "P");
													cv.put("comp_code", NewArCollection.strSelectedCompanyCode);
													try{
														EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_COLLECTION_HDR", cv);
													}catch(Exception e){
														cls_dialog.Err(ArPayment.this,"Error Saving Header(2)" + "\n" + e.toString());
													}

													cv = new ContentValues();
													cv.put("datetime", final_datetime);
													cv.put("txn_no", collectionNo);
													cv.put("ar_payer", customerCode[0]);
													cv.put("ar_ttl_payment", strPaymentCollection.getText().toString().replace(",", ""));
													cv.put("ar_ttl_collection", strTotalCollection2.getText().toString().replace(",", ""));
													cv.put("ar_balance", strBalance.getText().toString().replace(",", ""));
													try{
														EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_PAYMENT_HDR", cv);
													}catch(Exception e){
														cls_dialog.Err(ArPayment.this,"Error Saving Payment (1)" + "\n" + e.toString());
														Log.e("TBL_TXN_AR_PAYMENT_HDR", e.toString());
													}

											}

												// Detail rows are copied from the summary data, then
												// each source document is marked "Processing" so it
												// is not offered for collection again.
												List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getSummaryData();

												for (int x = 0; x < arcollectionlist.size(); x++) {

													ContentValues cv = new ContentValues();
													cv.put("datetime", final_datetime);
													cv.put("txn_no", collectionNo);
													cv.put("ar_customer", arcollectionlist.get(x).getAr_customer());
													cv.put("ar_type", arcollectionlist.get(x).getAr_type());
													cv.put("ar_inv_no", arcollectionlist.get(x).getAr_inv_no());
													cv.put("ar_due_date", arcollectionlist.get(x).getAr_due_date());
													cv.put("ar_doc_date", arcollectionlist.get(x).getAr_doc_date());
													cv.put("ar_cn_no", arcollectionlist.get(x).getAr_cn_no());
													cv.put("ar_ttl_amount", format.formatTwoDecimal(arcollectionlist.get(x).getAr_ttl_amt()));
													cv.put("ar_outstanding_amount", format.formatTwoDecimal(arcollectionlist.get(x).getAr_outstanding_amount()));
													cv.put("ar_collection", format.formatTwoDecimal(arcollectionlist.get(x).getAr_collection()));
													cv.put("ar_reason", arcollectionlist.get(x).getAr_reason());
													cv.put("comp_code", arcollectionlist.get(x).getAr_comp_code());
													cv.put("fi_document_number", arcollectionlist.get(x).getArFiDocumentNumber());
													cv.put("fiscal_period", arcollectionlist.get(x).getArFiscalPeriod());
													cv.put("line_item", arcollectionlist.get(x).getArLineItem());

													try{
														EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_COLLECTION_DTL", cv);
													}catch(Exception e){
														cls_dialog.Err(ArPayment.this,"Error Saving Details (2)" + "\n" + e.toString());
													}
												EchoPlusApp.getInstance().getARDB().updateCollectionStatus("Processing", arcollectionlist.get(x).getAr_customer(), arcollectionlist.get(x).getAr_type(), arcollectionlist.get(x).getAr_inv_no());
											}
												// The temp payment, reason, unapplied and feedback
												// data are moved into the final tables under the
												// same datetime and number before clearTempData
												// wipes the temp tables; calling clearTempData first
												// would lose them.
												EchoPlusApp.getInstance().getARDB().saveReasonData(final_datetime, collectionNo);
												EchoPlusApp.getInstance().getARDB().savePaymentData(final_datetime, collectionNo);

												EchoPlusApp.getInstance().getARDB().saveUnappliedPaymentHDR(collectionNo, final_datetime);
												EchoPlusApp.getInstance().getARDB().saveUnappliedPaymentDTL(final_datetime, collectionNo);
												EchoPlusApp.getInstance().getARDB().saveAllFeedbackTxn(collectionNo);
												EchoPlusApp.getInstance().getARDB().savePaymentImages();
												EchoPlusApp.getInstance().getARDB().clearTempData();

											// update collection no when it is saved as a confirmed payment
											if (!NewArCollection.isKIVFromDraft) {
												updateCollectionNo();
											}

												NewArCollection.bRegenerateTxnNo = true;
												Upload();
											}
										});
										builder.setNegativeButton(getString(R.string.no2), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.dismiss();
											}
										});
										builder.create().show();
									}else{
										tvPopUp2.setVisibility(View.VISIBLE);
									}
								}
							});

							Button close = (Button) popupView.findViewById(R.id.btn03);
							close.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									mPopupWindow.dismiss();
								}
							});
							Button kiv = (Button) popupView.findViewById(R.id.btn04);
							kiv.setOnClickListener(new View.OnClickListener() {
								// This field is set when the listener is built, which is when the
								// popup opens, so the KIV checkout time is the popup's open time
								// and not the click time.
								final String date_out = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK).
										format(Calendar.getInstance().getTime());

								@Override
								public void onClick(View v) {
									mPopupWindow.dismiss();

									// Same draft replacement as in submit, but the header is
									// written with status "K" and payments go through
									// saveKIVPaymentData.
									if(isKIV){
										EchoPlusApp.getInstance().getARDB().deleteExitsDraftData(bundle.getString("collectionno"));
										final_datetime = bundle.getString("collectionno");
										collectionNo = bundle.getString("title");
									}

									if(actvPayer.getText().toString() != null){

										String customerCode[] = actvPayer.getText().toString().split(" - ");

										ContentValues cv = new ContentValues();
										cv.put("datetime", final_datetime);
										cv.put("txn_status", "K");
										cv.put("txn_no", collectionNo);
										cv.put("ar_ttl_settlement", strTotalSettlement.getText().toString().replace(",", ""));
										cv.put("ar_ttl_collection", strTotalCollection.getText().toString().replace(",", ""));
										cv.put("ar_ttl_deduction", strTotalDeduction.getText().toString().replace(",", ""));
										cv.put("ar_status", "K");
										cv.put("collector_code", salerep_code);
										cv.put("txn_date_in", bundle.getString("date_in"));
										cv.put("txn_date_out", date_out);
										cv.put("ar_payer", customerCode[0]);
										cv.put("comp_code", NewArCollection.strSelectedCompanyCode);
										try{
											EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_COLLECTION_HDR", cv);
										}catch(Exception e){
										}
										cv = new ContentValues();
										cv.put("datetime", final_datetime);
										cv.put("txn_no", collectionNo);
										cv.put("ar_payer", customerCode[0]);
										cv.put("ar_ttl_payment", strPaymentCollection.getText().toString().replace(",", ""));
										cv.put("ar_ttl_collection", strTotalCollection2.getText().toString().replace(",", ""));
										cv.put("ar_balance", strBalance.getText().toString().replace(",", ""));

										try{
											EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_PAYMENT_HDR", cv);
										}catch(Exception e){
											cls_dialog.Err(ArPayment.this,"Error Saving Header (3)" + "\n" + e.toString());
											Log.e("TBL_TXN_AR_PAYMENT_HDR", e.toString());
										}
									}

									List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getSummaryData();

									for (int x = 0; x < arcollectionlist.size(); x++) {
										ContentValues cv = new ContentValues();
										cv.put("datetime", final_datetime);
										cv.put("txn_no", collectionNo);
										cv.put("ar_customer", arcollectionlist.get(x).getAr_customer());
										cv.put("ar_type", arcollectionlist.get(x).getAr_type());
										cv.put("ar_inv_no", arcollectionlist.get(x).getAr_inv_no());
										cv.put("ar_due_date", arcollectionlist.get(x).getAr_due_date());
										cv.put("ar_doc_date", arcollectionlist.get(x).getAr_doc_date());
										cv.put("ar_cn_no", arcollectionlist.get(x).getAr_cn_no());
										cv.put("ar_ttl_amount", format.formatTwoDecimal(arcollectionlist.get(x).getAr_ttl_amt()));
										cv.put("ar_outstanding_amount", format.formatTwoDecimal(arcollectionlist.get(x).getAr_outstanding_amount()));
										cv.put("ar_collection", format.formatTwoDecimal(arcollectionlist.get(x).getAr_collection()));
										cv.put("ar_reason", arcollectionlist.get(x).getAr_reason());
										// KIV detail rows take the company code from the screen
										// selection, while submit uses each item's own comp_code.
										cv.put("comp_code", NewArCollection.strSelectedCompanyCode);
										cv.put("fi_document_number", arcollectionlist.get(x).getArFiDocumentNumber());
										cv.put("fiscal_period", arcollectionlist.get(x).getArFiscalPeriod());
										cv.put("line_item", arcollectionlist.get(x).getArLineItem());
										try{
											EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_COLLECTION_DTL", cv);
										}catch(Exception e){
											cls_dialog.Err(ArPayment.this,"Error Saving Details (3)" + "\n" + e.toString());
										}
									}
									EchoPlusApp.getInstance().getARDB().saveReasonData(final_datetime, collectionNo);
									EchoPlusApp.getInstance().getARDB().saveKIVPaymentData(final_datetime, collectionNo);
									EchoPlusApp.getInstance().getARDB().saveUnappliedPaymentHDR(collectionNo, final_datetime);
									EchoPlusApp.getInstance().getARDB().saveUnappliedPaymentDTL(final_datetime, collectionNo);
									EchoPlusApp.getInstance().getARDB().savePaymentImages();
									EchoPlusApp.getInstance().getARDB().clearTempData();

									mPopupWindow.dismiss();

									AlertDialog.Builder builder = new AlertDialog.Builder(ArPayment.this);
									builder.setMessage(getString(R.string.kivSuccessfullNotice));
									builder.setTitle(getString(R.string.notice));
									builder.setPositiveButton(getString(R.string.ar_ok), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {

											NewArCollection.bRegenerateTxnNo = true;
											if (!NewArCollection.isKIVFromDraft) {
												updateCollectionNo();
											}
											ArPayment.this.finish();
										}
									});
									// The dialog cannot be cancelled, so the user has to press OK,
									// which updates the number and finishes the activity.
									builder.setCancelable(false);
									builder.create().show();

								}
							});

							// With a "title2" extra the popup is view-only: the input area, submit
							// and KIV are hidden and only close stays available.
							if(bundle != null && bundle.getString("title2") != null){
								LinearLayout hide = (LinearLayout) popupView.findViewById(R.id.hide);
								hide.setVisibility(View.GONE);
								save.setVisibility(View.GONE);
								kiv.setVisibility(View.GONE);
							}

						}
					}else{

						AlertDialog.Builder builder = new AlertDialog.Builder(ArPayment.this);
        				builder.setMessage(getString(R.string.ar_payment_warning));
        				builder.setTitle(getString(R.string.ar_notice));
        				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        					 public void onClick(DialogInterface dialog, int id) {
        						 dialog.dismiss();
        					 }
        				});
        				builder.create().show();
					}
				}
				break;
			}
			case R.id.btnCancel:
				// The cancel button only closes the left drawer; entered data is kept.
				dlLeftSide.closeDrawer(Gravity.START);
				break;
			case R.id.btnSave: {
				// Same amount guard as Add. The row being edited is at updateposition, set when a
				// payment row was chosen.
				if(etAmount.getText().toString().equals(".") || etAmount.getText().toString().equals("") || etAmount.getText().toString().substring(0,1).equals(".")){
					break;
				}

				etAmount.clearFocus();

				switch(Integer.parseInt(listPaymentMethod.get(spnPaymentMethod.getSelectedItemPosition()).get("reasoncode"))){
				case 10021:
				case 10023: {
					String strBankSelected = "";
					if (spnBankSelection.getSelectedItem() != null & spnBankSelection.getSelectedItemPosition() != 0) strBankSelected = spnBankSelection.getSelectedItem().toString();
					// DB rows are 1-based and match the _id set at insert, so list index
					// updateposition is row updateposition + 1.
					EchoPlusApp.getInstance().getARDB().updatePaymentMethod(format.formatTwoDecimal(Double.parseDouble(etAmount.getText().toString().replace(",", ""))), etComments.getText().toString(), updateposition + 1, strBankSelected);
					break;
				}
				case 10022:
					if (spnBankSelection.getSelectedItem() != null & spnBankSelection.getSelectedItemPosition() != 0) {
						EchoPlusApp.getInstance().getARDB().updatePaymentMethodBankSelected(format.formatTwoDecimal(Double.parseDouble(etAmount.getText().toString().replace(",", ""))), spnBankSelection.getSelectedItem().toString(), etComments.getText().toString(), etCN.getText().toString(), datepick01.getText().toString(), (updateposition + 1));
					}else{
						EchoPlusApp.getInstance().getARDB().updatePaymentMethodBankUnselected(format.formatTwoDecimal(Double.parseDouble(etAmount.getText().toString().replace(",", ""))), etComments.getText().toString(), etCN.getText().toString(), datepick01.getText().toString(), (updateposition + 1));
					}
					break;
				default:
					break;
				}
				// Other payment method codes skip the DB update but still change the in-memory row
				// and the totals.
				listPayment.get(updateposition).put("amount", format.formatCurrency(Double.parseDouble(etAmount.getText().toString().replace(",", ""))));
				listPayment.get(updateposition).put("comments", etComments.getText().toString());
				listPayment.get(updateposition).put("rn", etCN.getText().toString());
				if(spnBankSelection.getSelectedItem() != null & (Integer.parseInt(listPaymentMethod.get(spnPaymentMethod.getSelectedItemPosition()).get("reasoncode")) == 10022 || Integer.parseInt(listPaymentMethod.get(spnPaymentMethod.getSelectedItemPosition()).get("reasoncode")) == 10021) & spnBankSelection.getSelectedItemPosition() != 0){
					listPayment.get(updateposition).put("bankname", spnBankSelection.getSelectedItem().toString());
				}
				listPayment.get(updateposition).put("date", datepick01.getText().toString());

				lvPaymentDetail.setAdapter(new paymentAdapter(listPayment));

				// changeableamount is the row's amount before the edit, so the totals move only by
				// the difference; 100.00 edited to 150.00 adds 50.00.
				strPaymentCollection.setText(format.formatCurrency(Double.parseDouble(strPaymentCollection.getText().toString().replace(",", "")) - changeableamount + Double.parseDouble(etAmount.getText().toString().replace(",", ""))));
				strBalance.setText(format.formatCurrency(Double.parseDouble(strBalance.getText().toString().replace(",", "")) - changeableamount + Double.parseDouble(etAmount.getText().toString().replace(",", ""))));

				etAmount.setText("");
				etComments.setText("");
				etCN.setText("");
				datepick01.setText("");
				btnAdd.setVisibility(View.VISIBLE);
				btnSave.setVisibility(View.GONE);
				reset = true;
				break;
			}

			case R.id.datepick01:
				new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.YEAR, year);
						cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						// Month from the picker is zero-based, the same as Calendar.MONTH, so it
						// is passed through unchanged.
						cal.set(Calendar.MONTH, monthOfYear);

						String dateFormat = "yyyy-MM-dd";
						// No locale is given, so the digits follow the device's default locale.
						SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

						datepick01.setText(sdf.format(cal.getTime()));
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
				break;
			default:
				break;

		}
	}

}
