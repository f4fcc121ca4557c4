package elletix;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import beldetix.cls_variable;

import obvitia.cls_format;

import ep_next.com.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import revamp.EPActivityBase;

/**
 * Handles AR payment entry: payer selection, payment method handling,
 * temporary collection data, collection numbering and camera capture.
 */
public class ArPayment extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener
{	TextView strBalance, strPaymentCollection, strTotalCollection, lbChequeNo, manChequeTTdate;
	EditText etAmount, etCN, etComments, datepick01;
	Button btnAdd, btnSave;
	Spinner spnPaymentMethod, spnDateReference, spnTTCustomer;
	AutoCompleteTextView actvPayer;
	LinearLayout llBank, llCheque, llCheque2, llTTPayment, llTTPayment2;
	private AsyncTask<String, Void, String> mTask;
	boolean reset = true, gotExits = false, actvgotSelected = false, gotcash = false;
	ArrayList<String> listTTCustomer;
	List<HashMap<Object,String>> listPaymentMethod, listPayment = new ArrayList<HashMap<Object,String>>();
	private List<HashMap<Object,String>> queryTempPayment()
	{//list all temp payment
		// Each stored amount is added to both the payment collection and the balance shown on
		// screen. Commas are stripped before parsing because formatCurrency output carries group
		// separators, so "1,250.00" is parsed as 1250.00.
		List<HashMap<Object,String>> listPayment = EchoPlusApp.getInstance().getARDB().getTempPaymentDTL("TBL_TEMP_TXN_PAYMENT_COLL");
		for(int i =0; i < listPayment.size(); i++)
		{
			strPaymentCollection.setText(cls_format.formatCurrency(Double.parseDouble(strPaymentCollection.getText().toString().replace(",", "")) + Double.parseDouble(listPayment.get(i).get("amount").replace(",", ""))));
			strBalance.setText(cls_format.formatCurrency(Double.parseDouble(strBalance.getText().toString().replace(",", "")) + Double.parseDouble(listPayment.get(i).get("amount").replace(",", ""))));
			// Reason code 10021 is the cash method, the same code getTranslatedString maps to
			// ar_pay_cash. Any stored row with it sets gotcash.
			if(listPayment.get(i).get("reason_code").equals(String.valueOf(10021)))
			{
				gotcash = true;
			}
		}
		return listPayment;
	}
	public void onItemSelected(AdapterView<?> parent, View v,  int position, long id) {
		// On selecting a spinner item
		Spinner spinner = (Spinner) parent;
		String[] split;
		switch(spinner.getId())
		{
		case R.id.spnPaymentMethod:
			String label = parent.getItemAtPosition(position).toString();
			llCheque.setVisibility(View.GONE);
			llCheque2.setVisibility(View.GONE);
			llTTPayment.setVisibility(View.GONE);
			llTTPayment2.setVisibility(View.GONE);
			llBank.setVisibility(View.GONE);
			etAmount.setEnabled(true);
			manChequeTTdate.setVisibility(View.VISIBLE);
			lbChequeNo.setText(getString(R.string.chequeno));
			// When reset is false, the entered values survive this one selection. The flag is then
			// set back to true, so the next selection clears the fields again.
			if(reset)
			{
				btnAdd.setVisibility(View.VISIBLE);
				btnSave.setVisibility(View.GONE);
				etAmount.setText("");
				etComments.setText("");
				etCN.setText("");
				datepick01.setText("");
			}
			reset = true;
			etAmount.setTextColor(Color.parseColor("#000000"));
			// The method's reason code comes from listPaymentMethod at the same position, so that
			// list must stay in the same order as the spinner's items.
			switch(Integer.parseInt(listPaymentMethod.get(position).get("reasoncode")))
			{
			case 10021:
				llBank.setVisibility(View.VISIBLE);
				break;
			case 10022:
				llCheque.setVisibility(View.VISIBLE);
				llCheque2.setVisibility(View.VISIBLE);
				llBank.setVisibility(View.VISIBLE);
				break;
			case 10023:
				llBank.setVisibility(View.VISIBLE);
				llCheque2.setVisibility(View.VISIBLE);
				manChequeTTdate.setVisibility(View.INVISIBLE);
				break;
			// For these codes the amount comes from the chosen date reference, not from typing.
			// The field is disabled and greyed out to show this.
			case 10024:
			case 10025:
			case 10026:
			case 10027:
				// Without any payer entries there is no selected item to split. In that case the
				// date reference list is not rebuilt.
				if(spnTTCustomer.getCount() > 0)
				{
					// Payer entries are built as "code - name" in refreshPayee. The code before "
					// - " is the key used for the lookups.
					split = spnTTCustomer.getSelectedItem().toString().split(" - ");
					List<String> item = EchoPlusApp.getInstance().getARDB().getDateRefernceList(EchoPlusApp.getInstance().getARDB().getReasonName(listPaymentMethod.get(position).get("reasoncode")), split[0], strTotalCollection.getText().toString().replace(",", ""));
					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, item);
					dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spnDateReference.setAdapter(dataAdapter);
					// An empty reference list leaves nothing selected. In that case the amount is
					// not filled in.
					if(spnDateReference.getSelectedItem() != null)
					{
						String strAmount = EchoPlusApp.getInstance().getARDB().getDateReferenceAmount(spnDateReference.getSelectedItem().toString(), spnPaymentMethod.getSelectedItem().toString(), split[0]);
						etAmount.setText(cls_format.formatCurrency(Double.parseDouble(strAmount)));
					}
				}
				llTTPayment.setVisibility(View.VISIBLE);
				llTTPayment2.setVisibility(View.VISIBLE);
				etAmount.setEnabled(false);
				etAmount.setTextColor(Color.parseColor("#555555"));
				break;
			}
			break;
		case R.id.spnTTCustomer:
			// The amount is cleared first so a lookup with no reference leaves the field empty
			// rather than showing the previous payer's value.
			split = spnTTCustomer.getSelectedItem().toString().split(" - ");
			etAmount.setText("");
			String strSpnPaymentMethod = "";
			if(spnPaymentMethod!= null)
			{
				strSpnPaymentMethod = spnPaymentMethod.getSelectedItem().toString();
			}
				List<String> item = EchoPlusApp.getInstance().getARDB().getDateRefernceList(strSpnPaymentMethod, split[0], strTotalCollection.getText().toString().replace(",", ""));
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, item);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spnDateReference.setAdapter(dataAdapter);
				if(spnDateReference.getSelectedItem() != null)
				{
					String strAmount = EchoPlusApp.getInstance().getARDB().getDateReferenceAmount(spnDateReference.getSelectedItem().toString(), strSpnPaymentMethod, split[0]);
					etAmount.setText(cls_format.formatCurrency(Double.parseDouble(strAmount)));
				}
			
			break;
		case R.id.spnDateReference:
			split = spnTTCustomer.getSelectedItem().toString().split(" - ");
			etAmount.setText("");
			if(spnDateReference.getSelectedItem() != null)
			{
				String strAmount = EchoPlusApp.getInstance().getARDB().getDateReferenceAmount(spnDateReference.getSelectedItem().toString(), spnPaymentMethod.getSelectedItem().toString(), split[0]);
				etAmount.setText(cls_format.formatCurrency(Double.parseDouble(strAmount)));
			}
			break;
		}
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

	Calendar c = Calendar.getInstance();
	String[] aryCustCode;
	//copy the customer's collection data into the temporary collection summary table
	public void saveTempData(String cust_code)
	{
		String strDueDate, strDocDate, strCNNo;
		// Rows are copied only when gotExits is false.
		if(!gotExits)
		{
			List<ArCollectionItem> arcollectionlist;
			arcollectionlist = EchoPlusApp.getInstance().getARDB().getCustCollectionData(cust_code, NewArCollection.strSelectedCompanyCode);
			for(int i = 0; i < arcollectionlist.size(); i++)
			{
				HashMap<String, String> map = new HashMap<String, String>();
				strDueDate = "";
				strDocDate = "";
				strCNNo = "";
				if(arcollectionlist.get(i).getAr_due_date() != null)
				{
					// Only the part before "T" is kept, so "yyyy-MM-ddTHH:mm:ss" is stored as
					// "yyyy-MM-dd". A value without "T" is kept whole.
					String[] split =  arcollectionlist.get(i).getAr_due_date().split("T");
					strDueDate = split[0];
				}
				if(arcollectionlist.get(i).getAr_doc_date()!= null)
				{
					String[] split =  arcollectionlist.get(i).getAr_doc_date().split("T");
					strDocDate = split[0];
				}
				if(arcollectionlist.get(i).getAr_cn_no() != null)
				{
					strCNNo = arcollectionlist.get(i).getAr_cn_no();
				}
				ContentValues cv = new ContentValues();
				cv.put("ar_customer", cust_code);
				cv.put("ar_check", "0");
				cv.put("ar_type", arcollectionlist.get(i).getAr_type());
				cv.put("ar_inv_no", arcollectionlist.get(i).getAr_inv_no());
				cv.put("ar_due_date", strDueDate);
				cv.put("ar_doc_date",strDocDate);
				cv.put("ar_cn_no", strCNNo);
				cv.put("ar_ttl_amount", arcollectionlist.get(i).getAr_ttl_amt());
				cv.put("ar_outstanding_amount", arcollectionlist.get(i).getAr_outstanding_amount());
				// The collection starts equal to the outstanding amount, with the row unchecked
				// ("0").
				cv.put("ar_collection",arcollectionlist.get(i).getAr_outstanding_amount());
				cv.put("ar_bill_status", arcollectionlist.get(i).getAr_bill_status());
				cv.put("ar_status", arcollectionlist.get(i).getAr_bill_status());
				cv.put("ar_dbrd", arcollectionlist.get(i).getAr_bill_status());
				try
				{
					// An insert failure is swallowed, so that row is skipped and the loop moves on
					// to the next one.
					EchoPlusApp.getDBInstance().insert("tbl_tmp_txn_ar_collection_summ", cv);
				}
				catch(Exception ex)
				{
				}
			}
		}
	}
	
	public void Upload() {
		mTask = new UploadOperation().execute("");
	}
	ArrayAdapter<String> spinnerAdapter;
	List<String> spinner_item2;
	
	private void refreshPayee()
	{
		spinner_item2 = new ArrayList<String>();
		listTTCustomer = EchoPlusApp.getInstance().getARDB().getPaymentCustomerList();
		for(int i = 0; i < listTTCustomer.size(); i++)
		{
			spinner_item2.add(listTTCustomer.get(i) + " - " +  EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(listTTCustomer.get(i)));
		}
		ArrayAdapter<String> dataPayment = new ArrayAdapter<String>(ArPayment.this, android.R.layout.simple_spinner_item, spinner_item2);
		dataPayment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The single "|" evaluates both sides; the branch is taken when there are no payers or
		// more than one. With exactly one payer, the else branch fixes the payer instead.
		if(((listTTCustomer.size() > 1) | (listTTCustomer.size() == 0)))
		{
			actvPayer.setVisibility(View.VISIBLE);
			aryCustCode = EchoPlusApp.getInstance().getARDB().getSpinnerCustomerForArPayment();
			// If no AR payment customers exist, the general customer list is offered instead.
			if(aryCustCode.length==0)
				aryCustCode = EchoPlusApp.getInstance().getARDB().getSpinnerCustomer();
			if(aryCustCode != null) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, aryCustCode);
				actvPayer.setAdapter(adapter);
			}
			actvPayer.setSingleLine(true);
			actvPayer.setThreshold(1);
			actvPayer.setImeOptions(EditorInfo.IME_ACTION_DONE);
			actvPayer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
	
					Boolean same = false;
					// The spinner list is rebuilt from listTTCustomer on each pick, so a name
					// typed earlier is dropped unless it is picked again.
					spinner_item2 = new ArrayList<String>();
					for(int i = 0; i < listTTCustomer.size(); i++)
					{
						spinner_item2.add(listTTCustomer.get(i) + " - " +  EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(listTTCustomer.get(i)));
	
					}
					for(int i = 0; i < spinner_item2.size(); i++)
					{
						// The picked text is compared with the full "code - name" string, so only
						// an exact match counts as an existing payer.
						if(spinner_item2.get(i).equals(actvPayer.getText().toString()))
						{
							same = true;
						}
					}
					if(!same)
					{
						// A new, non-empty pick is appended as an extra spinner entry.
						if(!actvPayer.getText().toString().equals(""))
						{
							spinner_item2.add(actvPayer.getText().toString());
							ArrayAdapter<String> dataPayment = new ArrayAdapter<String>(ArPayment.this, android.R.layout.simple_spinner_item, spinner_item2);
							dataPayment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spnTTCustomer.setAdapter(dataPayment);
						}
					}
					else
					{
						ArrayAdapter<String> dataPayment = new ArrayAdapter<String>(ArPayment.this, android.R.layout.simple_spinner_item, spinner_item2);
						dataPayment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spnTTCustomer.setAdapter(dataPayment);
					}
					actvgotSelected = true;
					actvPayer.clearFocus();
					
	
				} // END onItemClick()
			});
		}
		else if(listTTCustomer.size() == 1)
		{
			actvPayer.setVisibility(View.VISIBLE);
			aryCustCode = EchoPlusApp.getInstance().getARDB().getSpinnerCustomerForArPayment();
			if(aryCustCode != null) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, aryCustCode);
				actvPayer.setAdapter(adapter);
			}
			actvPayer.setSingleLine(true);
			actvPayer.setThreshold(1);
			actvPayer.setImeOptions(EditorInfo.IME_ACTION_DONE);
			actvgotSelected = true;
			// With a single payer, the field is filled with that payer and locked.
			actvPayer.setText(listTTCustomer.get(0) + " - " +  EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(listTTCustomer.get(0)));
			actvPayer.setEnabled(false);
			actvPayer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
	
					Boolean same = false;
					spinner_item2 = new ArrayList<String>();
					for(int i = 0; i < listTTCustomer.size(); i++)
					{
						spinner_item2.add(listTTCustomer.get(i) + " - " +  EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(listTTCustomer.get(i)));
	
					}
					for(int i = 0; i < spinner_item2.size(); i++)
					{
						if(spinner_item2.get(i).equals(actvPayer.getText().toString()))
						{
							same = true;
						}
					}
					if(!same)
					{
						if(!actvPayer.getText().toString().equals(""))
						{
							spinner_item2.add(actvPayer.getText().toString());
							ArrayAdapter<String> dataPayment = new ArrayAdapter<String>(ArPayment.this, android.R.layout.simple_spinner_item, spinner_item2);
							dataPayment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spnTTCustomer.setAdapter(dataPayment);
						}
					}
					else
					{
						ArrayAdapter<String> dataPayment = new ArrayAdapter<String>(ArPayment.this, android.R.layout.simple_spinner_item, spinner_item2);
						dataPayment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spnTTCustomer.setAdapter(dataPayment);
					}
					actvgotSelected = true;
					actvPayer.clearFocus();
					
				} // END onItemClick()
			});
		}
			
	}
	
	public void updateCollectionNo() {
		// Locale.UK fixes the digits and calendar of the yyMMdd part of the header regardless of
		// device locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd", Locale.UK);
		String strToday = dateFormat.format(c.getTime());
		String strCollectionNumberToCheck, strCollectionHeader = "", strRunningNumberToCheck;

		int initialRunningNumber = 0, intRunningNumberIncrement = 0;

		strCollectionHeader = EchoPlusApp.getInstance().getARDB().createCollectionNo() + "-" + strToday;
		if (EchoPlusApp.getInstance().getARDB().getRunningNumber() != null) {
			initialRunningNumber = Integer.parseInt(EchoPlusApp.getInstance().getARDB().getRunningNumber());
			// A stored running number of 0 starts the run at 1. If nothing is stored, the run
			// starts from 0.
			if (initialRunningNumber == 0) { // a stored zero starts the run at 1
				initialRunningNumber = 1;
			}
		}
		//update running number to new run
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		String today = format.format(calendar.getTime());

		// advance the running number until the collection number is not taken yet
		intRunningNumberIncrement = 0;
		// "0000" is prepended and only the last two characters are used. For example, 7 becomes
		// "00007" and then "07", and 123 becomes "0000123" and then "23".
		strRunningNumberToCheck = "0000" + String.valueOf(initialRunningNumber + intRunningNumberIncrement);
		strCollectionNumberToCheck = strCollectionHeader + "-"
				+ strRunningNumberToCheck.substring(strRunningNumberToCheck.length() - 2);
		// The running number advances until the header plus suffix is not already recorded. For
		// example, if the header ends "-250101" and "-07" exists, "-08" is tried next.
		while (EchoPlusApp.getInstance().getARDB().checkCollectionNoExits(strCollectionNumberToCheck)) {
			intRunningNumberIncrement++;
			strRunningNumberToCheck = "0000" + String.valueOf(initialRunningNumber + intRunningNumberIncrement);
			strCollectionNumberToCheck = strCollectionHeader + "-"
					+ strRunningNumberToCheck.substring(strRunningNumberToCheck.length() - 2);
		}
		// The number stored is the first one found free, with today's date as "yyyy-MM-dd". It is
		// not the starting value.
		EchoPlusApp.getInstance().getARDB().updateRunningNo(initialRunningNumber + intRunningNumberIncrement, today);		//update running number
	}
	private String getTranslatedString(String strToBeTransalted)
	{
		String strReturn;
		switch(strToBeTransalted)
		{
		case "10021":
			strReturn = getString(R.string.ar_pay_cash);
			break;
		case "10022":
			strReturn = getString(R.string.ar_pay_cheque);
			break;
		case "10023":
			strReturn = getString(R.string.ar_pay_remittance);
			break;
		case "10024":
			strReturn = getString(R.string.ar_pay_advance);
			break;
		case "10025":
			strReturn = getString(R.string.ar_pay_installment);
			break;
		case "10026":
			strReturn = getString(R.string.ar_pay_remittance_finance);
			break;
		case "10027":
			strReturn = getString(R.string.ar_pay_unapplied_invoice);
			break;
		// Unknown codes are returned unchanged, so the caller shows the raw code.
		default:
			strReturn = strToBeTransalted;
		}
		return strReturn;
	}
	private Uri imageToUploadUri;
	private String imageCapturedFileName = "";
	String strPaymentTypeCamera = "", strPaymentImgInd = "";
	private void captureCameraImage(String txn_no, String coll_code, String cust_code, String comp_code, String payment_type, String id, String total)
	{
		Intent chooserIntent = null;
		// Determine Uri of camera image to  save.
		chooserIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The payment type and id are kept in fields so the result of request 111 can tell which
		// payment the photo belongs to.
		strPaymentTypeCamera = payment_type;
		strPaymentImgInd = id;
		// For example, transaction "T1" with id "2" gives "T1_2.jpg". A second capture with the
		// same pair targets the same file.
		imageCapturedFileName = txn_no + "_" + id + ".jpg"; // file name

		File f = new File(cls_variable.TXN_PAYMENT_IMAGE_LOCATION, imageCapturedFileName);
		// The camera app writes the full image to this file. The same Uri is kept for the later
		// upload.
		chooserIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(f));
		imageToUploadUri = Uri.fromFile(f);
		startActivityForResult(chooserIntent, 111);
	}
}
