/*
 * Lets the user pick a date range, a report type and a printer, then builds label-printer command
 * text for the chosen report from database queries. It hands that text to ZebraPrinterActivity as
 * the Intent extra "ReportType". Both date fields share one DatePickerFragment, and its
 * validateDate gates printing. convertDate turns the dd/MM/yyyy display text into yyyy-MM-dd for
 * the queries, while the raw display text goes into the report headers. getPrintDataZebraPrinter
 * builds the bill register and fetchDataForSummaryReport builds the summary register. Each report
 * starts below a fixed header and moves its text position down by 30 for every printed line.
 */
package calrarex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import dkshcssc.printer.ZebraPrinterActivity;

import ep_next.com.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import calrarex.object.InvoiceItem;
import calrarex.sql.DBHelperRTMPrint;

import ixrelor.DatePickerFragment;

import dravelix.RtmSODBHelper;
import dravelix.adapter.PrinterAdapter;
import dravelix.object.PrinterItem;

public class RTMPrint extends Activity{

	/**
	 * Both fields show dd/MM/yyyy text. initUi sets them to today's date, and the print click
	 * reads them back both as raw text and through convertDate.
	 */
	private TextView txt_datefrom, txt_dateto;
	private Button btnPrint;
	 /**
	  * day and sdf_day are only used in initUi to fill the two date fields with the current date.
	  */
	 Date day;
	 SimpleDateFormat sdf_day;
	private Spinner spnReport,spnPrinterType;
	/**
	 * A single picker instance serves both date fields. showDatePickerDialog tells it "from" or
	 * "to" before each show, and the print click calls its validateDate.
	 */
	DatePickerFragment newFragment;
	/**
	 * Index 0 is the placeholder. The print click tests positions 1 and 2 directly, so reordering
	 * this array changes which report is built.
	 */
	String[] strReportArray = {"Select Report Type", "Bill Register Report", "Summary Register Report" };
	ArrayAdapter<String> adapterReportArray = null;

	/**
	 * initUi must run before loadPrinterSpinner and before any listener is set, because both use
	 * the view fields it looks up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rtm_print);

		initUi();
		loadPrinterSpinner();

		txt_datefrom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePickerDialog(v,"from");
			}
		});

		txt_dateto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePickerDialog(v,"to");
			}
		});

		btnPrint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// validateDate gets the raw dd/MM/yyyy text of both fields, not the converted
				// form.
				if(newFragment.validateDate(txt_datefrom.getText().toString(),txt_dateto.getText().toString())) {
						// getSelectedItem returns null when the printer adapter is empty or was
						// never set because loadPrinterSpinner failed.
						PrinterItem objSelItem = (PrinterItem) spnPrinterType.getSelectedItem();
					// With no printer to select (none configured, or the list failed to load) the
					// click only says so. Only printers whose language is "Zebra" are handled. For
					// any other printer the click does nothing and shows no message.
					if (objSelItem == null)
						Toast.makeText(RTMPrint.this, "No printer", Toast.LENGTH_SHORT).show();
					else if ("Zebra".equalsIgnoreCase(objSelItem.getStrPrinterLanguage())) {
						// The first two arguments are yyyy-MM-dd strings for the database queries.
						// The last two are the untouched display strings printed in the header.
						// The builder is turned into a String for the extra.
						if(spnReport.getSelectedItemPosition() == 1) {
							Intent intentZebraPrinting = new Intent(RTMPrint.this, ZebraPrinterActivity.class);

							intentZebraPrinting.putExtra("ReportType", getPrintDataZebraPrinter(convertDate(txt_datefrom.getText().toString()).trim(),
									convertDate(txt_dateto.getText().toString()).trim(),
									txt_datefrom.getText().toString(),
									txt_dateto.getText().toString()).toString());
							startActivity(intentZebraPrinting);
						}
						else if(spnReport.getSelectedItemPosition() == 2) {
							Intent intentZebraPrinting = new Intent(RTMPrint.this, ZebraPrinterActivity.class);
							// fetchDataForSummaryReport returns an empty builder when the query
							// finds no rows, so an empty string is sent in that case.
							intentZebraPrinting.putExtra("ReportType", fetchDataForSummaryReport(convertDate(txt_datefrom.getText().toString()).trim(),
									convertDate(txt_dateto.getText().toString()).trim(),
									txt_datefrom.getText().toString(),
									txt_dateto.getText().toString()).toString());
							startActivity(intentZebraPrinting);
						}
						else
							Log.e("ERROR","Error in report selection");
					}
				}else{
					// validateDate rejected the range, so no report is built.
					Toast.makeText(RTMPrint.this, "Invalid Date", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Keeps the print button disabled while the placeholder is selected. Any real report
		// choice enables it.
		spnReport.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The first entry is the "Select Report Type" placeholder
				if(position == 0)
					btnPrint.setEnabled(false);
				else
				{
					btnPrint.setEnabled(true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Looks up the views, creates the shared picker and fills both date fields with today's date
	 * in dd/MM/yyyy, so a range of one day is ready without picking.
	 */
	public void initUi() {
		spnReport = (Spinner) findViewById(R.id.spnRptType);
		spnPrinterType = (Spinner) findViewById(R.id.spnPrinterType);
		btnPrint = (Button) findViewById(R.id.btnPrint);
		txt_datefrom = (TextView) findViewById(R.id.txt_datefrom);
		txt_dateto = (TextView) findViewById(R.id.txt_dateto);
		newFragment = new DatePickerFragment();
		sdf_day = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
		day = new Date();
		txt_datefrom.setText(sdf_day.format(day));
		txt_dateto.setText(sdf_day.format(day));
	}

	/**
	 * The same fragment object is reused for each show. The action string is the only thing that
	 * changes between the two date fields.
	 */
	public void showDatePickerDialog(View v, String action) {
		newFragment.setDateStringStr(action);
		newFragment.show(getFragmentManager(), "datePicker");
	}

	/**
	 * Swaps the day-first display pattern for year-first: "dd/MM/yyyy" text becomes "yyyy-MM-dd".
	 * If parsing fails, the stack trace is printed and the initial value "123" is returned
	 * unchanged, and the callers pass it on to the queries.
	 */
	public String convertDate(String dt) {
		String returnStr = "123";
		try {
			DateFormat fromFormat = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);
			// With lenient parsing off, an out-of-range day or month such as 32 or 13 throws
			// instead of rolling into the next month or year.
			fromFormat.setLenient(false);
			DateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
			toFormat.setLenient(false);
			Date date = fromFormat.parse(dt);
			returnStr = toFormat.format(date);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Log.v("asd", "asd -> " + returnStr);
		return returnStr;
	}

	/**
	 * Both adapters are set inside one try block. If reading the printer list throws, the
	 * report-type spinner is left without an adapter as well.
	 */
	public void loadPrinterSpinner() {
		try {
			List<PrinterItem> lsPrinter = RtmSODBHelper.getPrinterList();
			// The same one-line dropdown layout is used for the closed spinner and for its
			// dropdown rows.
			PrinterAdapter adapterPrinter = new PrinterAdapter(this, android.R.layout.simple_dropdown_item_1line,lsPrinter);
			adapterPrinter
					.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnPrinterType.setAdapter(adapterPrinter);

			adapterReportArray = new ArrayAdapter<String>(this,
					android.R.layout.simple_dropdown_item_1line, strReportArray);
			adapterReportArray
					.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnReport.setAdapter(adapterReportArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the bill register job. It adds a header, two lines per invoice, per-status totals,
	 * cash and credit totals, customer visit counts with percentages, the next bill number and a
	 * fixed footer form. Any exception is caught and the text built up to that point is returned.
	 */
	private StringBuilder getPrintDataZebraPrinter(String strDateFrom, String strDateTo, String strDateFromWithOutFormat, String strDateToWithoutFormat) {
		// Inserted between the font size and the y value in some right-aligned lines, which puts
		// those lines' x at 370 instead of 350.
		String strSpacing = " 370 ";
		StringBuilder strPrintData = new StringBuilder();
		try {
			DateFormat dtDate = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);
			DateFormat dtTime = new SimpleDateFormat("HH:mm:ss",Locale.ENGLISH);
			Date time = new Date();
			String strCurDate = dtDate.format(time);
			String strCurTime = dtTime.format(time);
			String strDateTime = "Date " + strCurDate + " Time " + strCurTime;

			// intConsStartHeight is the y of the last header line (the separator at 255).
			// intTotalPrintHeight starts at 400 and becomes the label height written in the first
			// command line.
			int	intConsStartHeight = 255, intTotalPrintHeight = 400;
			String strFontSize = "0";

			//INVOICE Details
			List<InvoiceItem> aryLstInv = DBHelperRTMPrint.getInvoiceList(strDateFrom, strDateTo);
			// Each invoice prints two lines of 30, hence 60 per invoice. The extra 30 covers the
			// separator after the list.
			intTotalPrintHeight = intTotalPrintHeight + (aryLstInv.size() * 60);
			intTotalPrintHeight = intTotalPrintHeight + 30;

			ArrayList<HashMap<String, String>> objInvAll = new ArrayList<HashMap<String, String>>();
			// Two status codes are queried, and each one later prints a single total line.
			String[] strStatusArray = {"P", "S"};
			for(int i = 0; i < strStatusArray.length; i++){
				objInvAll.add(DBHelperRTMPrint.getInvoiceListByStatus(strStatusArray[i], strDateFrom, strDateTo));
				// objInvAll.size() has already grown, so the first pass adds 1*30+60 = 90 and the
				// second adds 2*30+60 = 120. With three invoices the final height is
				// 400+180+30+210+600 = 1420.
				intTotalPrintHeight = intTotalPrintHeight + ( (objInvAll.size() * 30) + 60 );
			}

			// Extra height for the totals and footer
			intTotalPrintHeight = intTotalPrintHeight + 600;
			// The first command line declares the label height, so the height computed above must
			// cover every line appended below. The remaining header lines sit at fixed y values
			// from 10 to 255.
			strPrintData.append("! 0 200 200 "+String.valueOf(intTotalPrintHeight)+" 1 \r\n ENCODING CASHVAN \r\nSETMAG 1 1 \r\nT CASHVAN.CPF " + strFontSize + " 10 10 DATE "+strDateTime+" \r\nT CASHVAN.CPF "+ strFontSize +" 430 10 S/M "+ cls_variable.getSalesmanCode() +" \r\nT CASHVAN.CPF "+ strFontSize +" 170 40 Acme Trading Co \r\nT CASHVAN.CPF "+ strFontSize +" 150 70 BILL REGISTER REPORT (18) \r\nT CASHVAN.CPF "+ strFontSize +" 110 100 Date From : "+strDateFromWithOutFormat+" To "+strDateToWithoutFormat+" \r\nT CASHVAN.CPF "+ strFontSize +" 270 130 Status C \r\nT CASHVAN.CPF "+ strFontSize +" 0 165 ---------------------------------------------------------------------------------- \r\nT CASHVAN.CPF "+ strFontSize +" 5 195 No \r\nT CASHVAN.CPF "+ strFontSize +" 150 195 Date \r\nT CASHVAN.CPF "+ strFontSize +" 270 195 Cust \r\nT CASHVAN.CPF "+ strFontSize +" 380 195 Name \r\nT CASHVAN.CPF "+ strFontSize +" 150 225 Time \r\nT CASHVAN.CPF "+ strFontSize +" 420 225 Tot \r\nT CASHVAN.CPF "+ strFontSize +" 490 225 Sts \r\nT CASHVAN.CPF "+ strFontSize +" 540 225 L \r\nT CASHVAN.CPF "+ strFontSize +" 0 255 ---------------------------------------------------------------------------------- \r\n");
			Iterator<InvoiceItem> iterator = aryLstInv.iterator();
			// Moves the first invoice line to 285, one step below the header separator at 255.
			intConsStartHeight+=30;
			while (iterator.hasNext()) {
				InvoiceItem objInv = iterator.next();
				String strCustName = "", strInvTime = "", strTxnNo = "";

				String strName =  objInv.getStrContName();

				// Names of 16 or more characters are cut to their first 16 so they fit in the
				// column that starts at x 380.
				if(strName.length() >= 16)
					strCustName = objInv.getStrContName().substring(0,16);
				else
					strCustName = objInv.getStrContName();
				strTxnNo = objInv.getStrTxnNo();
				// Takes everything from the first space to the end of the transaction date. For
				// "yyyy-MM-dd HH:mm:ss" text that gives " HH:mm:ss" with its leading space.
				strInvTime = objInv.getStrTxnDate().substring(objInv.getStrTxnDate().indexOf(" "), objInv.getStrTxnDate().length());
				// First invoice line: transaction number, converted date, customer code and name
				// at x 5, 150, 270 and 380.
				strPrintData.append("T CASHVAN.CPF "+ strFontSize +" 5 "+ String.valueOf(intConsStartHeight) + " " + strTxnNo + " \r\nT CASHVAN.CPF "+ strFontSize +" 150 "+ String.valueOf(intConsStartHeight) + " " + DBHelperRTMPrint.convertDate(objInv.getStrTxnDate()) + " \r\nT CASHVAN.CPF "+ strFontSize +" 270 "+ String.valueOf(intConsStartHeight) + " " + objInv.getStrCustCode() + " \r\nT CASHVAN.CPF "+ strFontSize +" 380 "+ String.valueOf(intConsStartHeight) + " " + strCustName + " \r\n");
				intConsStartHeight = intConsStartHeight + 30;
				// Second invoice line. RIGHT 450 right-aligns the total amount, and LEFT 0
				// switches back to left alignment before the status and the value of
				// getStrMatCount.
				strPrintData.append("T CASHVAN.CPF "+ strFontSize +" 140 "+ String.valueOf(intConsStartHeight) + " " + strInvTime + " \r\nRIGHT 450 T CASHVAN.CPF "+ strFontSize +" 0 "+ String.valueOf(intConsStartHeight) + " " + objInv.getStrTtlAmt() + "\r\nLEFT 0 T CASHVAN.CPF "+ strFontSize +" 490 "+ String.valueOf(intConsStartHeight) + " " + objInv.getStrTxnStatus() + " \r\nT CASHVAN.CPF "+ strFontSize +" 540 "+ String.valueOf(intConsStartHeight) + " " + objInv.getStrMatCount() + " \r\n");
				intConsStartHeight = intConsStartHeight + 30;
			}
			strPrintData.append("T CASHVAN.CPF "+ strFontSize +" 0 "+ String.valueOf(intConsStartHeight) + " ---------------------------------------------------------------------------------- \r\n");
			intConsStartHeight+=30;

			// Prints one line per status map, in the order P then S. Each map is read through its
			// keys txn_status, total_bill and total_amt.
			for(int i = 0; i < objInvAll.size(); i++){
				HashMap<String, String> objHashMap = new HashMap<>();

				objHashMap = objInvAll.get(i);
				String strStatus = "STATUS '"+objHashMap.get("txn_status")+"'", strNoOfBill = objHashMap.get("total_bill") + " BILL";
				strPrintData.append("LEFT 0 T CASHVAN.CPF "+ strFontSize +" 25 " + String.valueOf(intConsStartHeight) + " "+ strStatus +" \r\nT CASHVAN.CPF "+ strFontSize +" 160 " + String.valueOf(intConsStartHeight) + " " + strNoOfBill + " \r\nT CASHVAN.CPF "+ strFontSize +" 260 " + String.valueOf(intConsStartHeight) + " TOTAL \r\nRIGHT 540 T CASHVAN.CPF "+ strFontSize +" 350 " + String.valueOf(intConsStartHeight)+" " + formatDecimal(objHashMap.get("total_amt"))+" \r\n");
				intConsStartHeight = intConsStartHeight + 30;
			}
			// Element 0 holds the bill count across all statuses and element 1 holds the total
			// amount, which is passed through formatDecimal.
			String[] strBillCount = DBHelperRTMPrint.getInvoiceListByAllStatus(strDateFrom, strDateTo);
			strPrintData.append("LEFT 0 T CASHVAN.CPF "+ strFontSize +" 25 " + String.valueOf(intConsStartHeight) + " STATUS ALL \r\nT CASHVAN.CPF "+ strFontSize +" 160 " + String.valueOf(intConsStartHeight) + " " + strBillCount[0] + " BILL \r\nT CASHVAN.CPF "+ strFontSize +" 260 " + String.valueOf(intConsStartHeight) + " TOTAL \r\nRIGHT 540 T CASHVAN.CPF "+ strFontSize +" 350 " + String.valueOf(intConsStartHeight) + " " + formatDecimal(strBillCount[1]) + " \r\n");
			intConsStartHeight = intConsStartHeight + 30;

			strPrintData.append("LEFT 0 T CASHVAN.CPF "+ strFontSize +" 0 " + String.valueOf(intConsStartHeight) + " ---------------------------------------------------------------------------------- \r\n");
			intConsStartHeight = intConsStartHeight + 30;

			// Only the first map of the result is read. An empty list throws here, and the catch
			// ends the job text at this point.
			ArrayList<HashMap<String, String>> arrCashBillDetails = DBHelperRTMPrint.getAllCashBillDetails(strDateFrom, strDateTo);
			String strValue = "CASH " + arrCashBillDetails.get(0).get("ttl_bill") + " BILL";
			String strBatchLine = "BATCH NO. :" + " ";
			strPrintData.append("T CASHVAN.CPF "+ strFontSize +" 25 " + String.valueOf(intConsStartHeight) + " " + strValue + " \r\nT CASHVAN.CPF "+ strFontSize +" 260 " + String.valueOf(intConsStartHeight) + " TOTAL \r\nRIGHT 540 T CASHVAN.CPF "+ strFontSize + strSpacing +  String.valueOf(intConsStartHeight) + " " + formatDecimal(arrCashBillDetails.get(0).get("ttl_amt")) + " \r\n");
			intConsStartHeight = intConsStartHeight + 30;
			strPrintData.append("LEFT 0 T CASHVAN.CPF "+ strFontSize +" 25 " + String.valueOf(intConsStartHeight) + " " + strBatchLine + " \r\n");
			intConsStartHeight = intConsStartHeight + 30;

			ArrayList<HashMap<String, String>> arrCreditBillDetails = DBHelperRTMPrint.getAllCreditBillDetails(strDateFrom, strDateTo);
			String strValue2 = "CREDIT " + arrCreditBillDetails.get(0).get("ttl_bill") + " BILL";
			String strBatchLineCredit = "BATCH NO. :" + " ";
			strPrintData.append("T CASHVAN.CPF "+ strFontSize +" 25 " + String.valueOf(intConsStartHeight) + " " + strValue2 + " \r\nT CASHVAN.CPF "+ strFontSize +" 260 " + String.valueOf(intConsStartHeight) + " TOTAL \r\nRIGHT 540 T CASHVAN.CPF "+ strFontSize + strSpacing +  String.valueOf(intConsStartHeight) + " " + formatDecimal(arrCreditBillDetails.get(0).get("ttl_amt")) + " \r\n");
			intConsStartHeight = intConsStartHeight + 30;
			strPrintData.append("LEFT 0 T CASHVAN.CPF "+ strFontSize +" 25 " + String.valueOf(intConsStartHeight) + " " + strBatchLineCredit + " \r\n");
			// The gap before the all-bill line is 50 instead of the usual 30.
			intConsStartHeight = intConsStartHeight + 50;

			// Both counts are added as doubles, so String.valueOf prints, for example, 3 cash and
			// 2 credit bills as "5.0". The summed amount goes through formatDecimal instead.
			String strAllBillTotalAmt = String.valueOf(Double.parseDouble(arrCashBillDetails.get(0).get("ttl_amt")) +Double.parseDouble(arrCreditBillDetails.get(0).get("ttl_amt")));
			String strAllBillTotalCount = String.valueOf(Double.parseDouble(arrCashBillDetails.get(0).get("ttl_bill"))+ Double.parseDouble(arrCreditBillDetails.get(0).get("ttl_bill")));
			String strValue3 = "ALL BILL " + strAllBillTotalCount + " BILL";
			strPrintData.append("T CASHVAN.CPF "+ strFontSize +" 25 " + String.valueOf(intConsStartHeight) + " " + strValue3 + " \r\nT CASHVAN.CPF "+ strFontSize +" 260 " + String.valueOf(intConsStartHeight) + " TOTAL \r\nRIGHT 540 T CASHVAN.CPF "+ strFontSize +" 350 " + String.valueOf(intConsStartHeight) + " " + formatDecimal(strAllBillTotalAmt) + " \r\n");
			intConsStartHeight = intConsStartHeight + 30;

			strPrintData.append("LEFT 0 T CASHVAN.CPF "+ strFontSize +" 25 " + String.valueOf(intConsStartHeight) + " VISIT CUSTOMER MTD \r\n");
			intConsStartHeight = intConsStartHeight + 30;
			// The x 160 and 250 columns hold only spaces here, leaving them blank beside the
			// right-aligned SOLD and NOT SOLD labels.
			strPrintData.append("T CASHVAN.CPF "+ strFontSize +" 160 " + String.valueOf(intConsStartHeight) + "   \r\nT CASHVAN.CPF "+ strFontSize +" 250 " + String.valueOf(intConsStartHeight) + "   \r\nRIGHT 540 T CASHVAN.CPF "+ strFontSize + strSpacing + String.valueOf(intConsStartHeight) + " SOLD \r\n");
			intConsStartHeight = intConsStartHeight + 30;
			strPrintData.append("LEFT 0 T CASHVAN.CPF "+ strFontSize +" 160 " + String.valueOf(intConsStartHeight) + "   \r\nT CASHVAN.CPF "+ strFontSize +" 250 " + String.valueOf(intConsStartHeight) + "   \r\nRIGHT 540 T CASHVAN.CPF "+ strFontSize +" 350 " + String.valueOf(intConsStartHeight) + " NOT SOLD \r\n");
			intConsStartHeight = intConsStartHeight + 30;

			strPrintData.append("LEFT 0 T CASHVAN.CPF "+ strFontSize +" 25 " + String.valueOf(intConsStartHeight) + " VISIT CUSTOMER \r\n");
			intConsStartHeight = intConsStartHeight + 30;
			String strCustBillCount = DBHelperRTMPrint.getTotalNoOfCustBill(strDateFrom,strDateTo);
			String strCustVisitCount = DBHelperRTMPrint.getTotalNoOfCustVisit(strDateFrom,strDateTo);
			String strCustBillPercentage = "0";
			if(!strCustBillCount.equalsIgnoreCase("0")){
				// Billed share of all customers: bill / (bill + visit) * 100. For 3 billed and 1
				// visited this gives 75.00. A bill count of "0" skips the division and prints "0",
				// which also avoids 0/0 when both counts are zero.
				strCustBillPercentage = formatDecimal(String.valueOf((Double.parseDouble(strCustBillCount)/(Double.parseDouble(strCustBillCount)+Double.parseDouble(strCustVisitCount))) * 100));
			}
			strPrintData.append("T CASHVAN.CPF "+ strFontSize +" 160 " + String.valueOf(intConsStartHeight) + " " + strCustBillCount + " \r\nT CASHVAN.CPF "+ strFontSize +" 250 " + String.valueOf(intConsStartHeight) + " (" + strCustBillPercentage + "%) \r\nRIGHT 540 T CASHVAN.CPF "+ strFontSize + strSpacing  + String.valueOf(intConsStartHeight) + " SOLD \r\n");
			intConsStartHeight = intConsStartHeight + 30;

			String strVisitPercentage = "0";
			if(!strCustVisitCount.equalsIgnoreCase("0")){
				// Same formula for the visited count: with 3 billed and 1 visited this gives
				// 25.00, so the two shares add to 100.
				strVisitPercentage = formatDecimal(String.valueOf((Double.parseDouble(strCustVisitCount)/(Double.parseDouble(strCustBillCount)+Double.parseDouble(strCustVisitCount))) * 100));
			}
			strPrintData.append("LEFT 0 T CASHVAN.CPF "+ strFontSize +" 160 " + String.valueOf(intConsStartHeight) + " " + strCustVisitCount + " \r\nT CASHVAN.CPF "+ strFontSize +" 250 " + String.valueOf(intConsStartHeight) + " (" + strVisitPercentage + "%) \r\nRIGHT 540 T CASHVAN.CPF "+ strFontSize +" 350 " + String.valueOf(intConsStartHeight)+" NOT SOLD \r\n");
			intConsStartHeight = intConsStartHeight + 30;

			strPrintData.append("LEFT 0 T CASHVAN.CPF "+ strFontSize +" 0 " + String.valueOf(intConsStartHeight) + " ---------------------------------------------------------------------------------- \r\n");
			intConsStartHeight = intConsStartHeight + 30;
			// The value returned by GenTxnNo for "BILLING" is printed right after "BILL =". BILLD
			// and TRN are followed only by spaces.
			String strNextBillRunningNumber =  cls_gen_txn_no.GenTxnNo( "BILLING");
			String strRunningNo = " = " + strNextBillRunningNumber+"  ";
			strPrintData.append("T CASHVAN.CPF "+ strFontSize +" 25 " + String.valueOf(intConsStartHeight) + "BILL" + strRunningNo  + "BILLD =     TRN =        " + " \r\n");
			intConsStartHeight = intConsStartHeight + 30;
			strPrintData.append("T CASHVAN.CPF "+ strFontSize +" 0 " + String.valueOf(intConsStartHeight) + " ---------------------------------------------------------------------------------- \r\n");

			intConsStartHeight = intConsStartHeight + 30;
			// The footer lines from here on are fixed Thai text with dotted blanks. None of them
			// depends on the queried data.
			strPrintData.append("T CASHVAN.CPF "+ strFontSize +" 0 " + String.valueOf(intConsStartHeight) + " Collection Sheet..................ใบ             เช็ค.................ใบ \r\n");
			intConsStartHeight = intConsStartHeight + 30;
			strPrintData.append("T CASHVAN.CPF "+ strFontSize +" 0 " + String.valueOf(intConsStartHeight) + " ดร๊าฟธนาคาร.................เลขที่..............จำนวน.........ใบ \r\n");
			intConsStartHeight = intConsStartHeight + 30;
			strPrintData.append("T CASHVAN.CPF "+ strFontSize +" 0 " + String.valueOf(intConsStartHeight) + " จำนวนเงิน...................บาท  จำนวนเงินที่ต้องส่ง..............บาท \r\n");
			intConsStartHeight = intConsStartHeight + 30;
			strPrintData.append("T CASHVAN.CPF "+ strFontSize +" 0 " + String.valueOf(intConsStartHeight) + " การ์ดเงินสด..................เลขที่..............จำนวน.........ใบ \r\n");
			intConsStartHeight = intConsStartHeight + 30;
			strPrintData.append("T CASHVAN.CPF "+ strFontSize +" 0 " + String.valueOf(intConsStartHeight) + " จำนวนเงิน...................บาท \r\n");
			intConsStartHeight = intConsStartHeight + 30;
			strPrintData.append("T CASHVAN.CPF "+ strFontSize +" 0 " + String.valueOf(intConsStartHeight) + " ยอดรวมซื้อดร๊าฟ........ใบ รวมเป็นเงินจำนวน..............บาท \r\n");
			intConsStartHeight = intConsStartHeight + 30;
			strPrintData.append("T CASHVAN.CPF "+ strFontSize +" 0 " + String.valueOf(intConsStartHeight) + " ยอดรวมซื้อดร๊าฟ........ใบ รวมเป็นเงินจำนวน..............บาท  \r\n");
			intConsStartHeight = intConsStartHeight + 30;
			strPrintData.append("T CASHVAN.CPF "+ strFontSize +" 0 " + String.valueOf(intConsStartHeight) + " รวมเป็นเงินที่ส่งเข้าบริษัท......................บาท \r\n");
			intConsStartHeight = intConsStartHeight + 30;
			strPrintData.append("T CASHVAN.CPF "+ strFontSize +" 0 " + String.valueOf(intConsStartHeight) + " ชื่อผู้ตรวจสอบบิล................................ \r\n");
			intConsStartHeight = intConsStartHeight + 30;

			// Switches the text encoding back from the one set in the header, then PRINT ends the
			// job and outputs the label.
			strPrintData.append("ENCODING ASCII \r\n");
			strPrintData.append("PRINT \r\n");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Logs the complete job text, or the partial text if an exception stopped the build.
		Log.e("asd", "asd -> " + strPrintData);
		return strPrintData;
	}

	/**
	 * Integer.parseInt also throws NumberFormatException for null, so null, empty and non-numeric
	 * input all return 0.
	 */
	public static int formatInteger(String strValue) {
		int intValue = 0;
		try {
			intValue = Integer.parseInt(strValue);
		} catch (NumberFormatException nfe) {
			// unparsable input falls back to 0
		}
		return intValue;
	}




	/**
	 * Builds the summary register job from one query. With no rows the returned builder is empty,
	 * with no header and no PRINT line. A non-numeric net, tax or total value throws out of this
	 * method, because nothing here catches it.
	 */
	public StringBuilder fetchDataForSummaryReport(String dtFrom, String dtTo, String strDateFromWithOutFormat, String strDateToWithoutFormat) {
		StringBuilder returnStr = new StringBuilder();
		int intConsStartHeight, intTotalPrintHeight;
		ArrayList<HashMap<String, String>> list = DBHelperRTMPrint.getSummaryRegisterData(dtFrom, dtTo);
		if (list.size() > 0) {
			// 210 is the y of the header's closing separator, and the first data line goes 30
			// below it at 240.
			intConsStartHeight = 210;
			intTotalPrintHeight = 400;
			String strFontSize = "0";
			double dbTotalnet = 0.0;
			double dbTotalTax = 0.0;
			double dbTotalTotal = 0.0;
			DateFormat dateFormat = new SimpleDateFormat(
					"dd/MM/yyyy 'TIME' hh:mm a",Locale.ENGLISH);
			Date day = new Date();
			// Two lines per row give 60 per row. The base of 400 covers the header plus the two
			// separators and the totals line. For 2 rows the last separator lands at 240+120+60 =
			// 420 on a label 520 high.
			intTotalPrintHeight = intTotalPrintHeight + (list.size()*60);
			returnStr.append("! 0 200 200 "+intTotalPrintHeight+" 1 \r\nENCODING CASHVAN \r\nSETMAG 1 1 \r\nT CASHVAN.CPF "+ strFontSize +" 25 10 DATE " + dateFormat.format(day) + " \r\nT CASHVAN.CPF "+ strFontSize +" 440 10 S/M " + cls_variable.getSalesmanCode() + " \r\nT CASHVAN.CPF "+ strFontSize +" 160 40 Acme Trading Co \r\nT CASHVAN.CPF "+ strFontSize +" 140 70 SUMMARY REGISTER REPORT \r\nT CASHVAN.CPF "+ strFontSize +" 100 100 Selected Date : "+strDateFromWithOutFormat+" To "+strDateToWithoutFormat+" \r\nT CASHVAN.CPF "+ strFontSize +" 0 130 -------------------------------------------------------------------------------- \r\nT CASHVAN.CPF "+ strFontSize +" 20 160 CDate \r\nT CASHVAN.CPF "+ strFontSize +" 240 160 EDate  \r\nT CASHVAN.CPF "+ strFontSize +" 480 160 Bill \r\nT CASHVAN.CPF "+ strFontSize +" 20 190 Net \r\nT CASHVAN.CPF "+ strFontSize +" 240 190 Tax \r\nT CASHVAN.CPF "+ strFontSize +" 480 190 Total \r\nT CASHVAN.CPF "+ strFontSize +" 0 210 -------------------------------------------------------------------------------- \r\n");


			intConsStartHeight = intConsStartHeight + 30;

			for (int i = 0; i < list.size(); i++) {
				HashMap<String, String> objHashMap = new HashMap<>();
				objHashMap = list.get(i);


				// The converted cdate value is printed at x 20 and again at x 240, followed by the
				// bill value at x 480.
				returnStr.append("T CASHVAN.CPF "+ strFontSize +" 20 " + String.valueOf(intConsStartHeight) + " " +DBHelperRTMPrint.convertDate(objHashMap.get("cdate"))+ " \r\nT CASHVAN.CPF "+ strFontSize +" 240 " + String.valueOf(intConsStartHeight) + " " + DBHelperRTMPrint.convertDate(objHashMap.get("cdate")) + " \r\nT CASHVAN.CPF "+ strFontSize +" 480 " + String.valueOf(intConsStartHeight) + " "+objHashMap.get("bill")+" \r\n");
				intConsStartHeight = intConsStartHeight + 30;

				returnStr.append("T CASHVAN.CPF "+ strFontSize +" 20 " + String.valueOf(intConsStartHeight) + " " +objHashMap.get("net")+ "  \r\nT CASHVAN.CPF "+ strFontSize +" 240 " + String.valueOf(intConsStartHeight) + " " + objHashMap.get("tax") + "  \r\nT CASHVAN.CPF "+ strFontSize +" 480 " + String.valueOf(intConsStartHeight) +" "+ objHashMap.get("total")+ "  \r\n");
				// Running sums of the three amount columns, parsed from the query's strings.
				dbTotalnet += Double.parseDouble(objHashMap.get("net"));
				dbTotalTax += Double.parseDouble(objHashMap.get("tax"));
				dbTotalTotal += Double.parseDouble(objHashMap.get("total"));
				intConsStartHeight = intConsStartHeight + 30;

			}

			returnStr.append("T CASHVAN.CPF "+ strFontSize +" 0 " + String.valueOf(intConsStartHeight) + " ------------------------------------------------------------------------------- \r\n");
			intConsStartHeight = intConsStartHeight + 30;

			// The totals use Double's default toString, so 100.5 prints as "100.5" and not through
			// formatDecimal's two-decimal pattern.
			returnStr.append("T CASHVAN.CPF "+ strFontSize +" 20 " + String.valueOf(intConsStartHeight) + " " + dbTotalnet + " \r\nT CASHVAN.CPF "+ strFontSize +" 240 " + String.valueOf(intConsStartHeight) + " " + dbTotalTax + " \r\nT CASHVAN.CPF "+ strFontSize +" 470 " + String.valueOf(intConsStartHeight) + " " + dbTotalTotal + " \r\n");
			intConsStartHeight = intConsStartHeight + 30;
			returnStr.append("T CASHVAN.CPF "+ strFontSize +" 0 " + String.valueOf(intConsStartHeight) + " -------------------------------------------------------------------------------- \r\n");

			returnStr.append("PRINT\r\n");
		}
		Log.e("550", "returnStr -> " + returnStr);
		return returnStr;
	}

	/**
	 * Formats with at least one integer digit, two decimals and comma thousands grouping: "1234.5"
	 * becomes "1,234.50" and "0" becomes "0.00". The pattern-only constructor uses the default
	 * locale's symbols. Null or non-numeric input throws from Double.parseDouble to the caller.
	 */
	public static String formatDecimal(String strValue) {
		Double dValue = Double.parseDouble(strValue);
		DecimalFormat myFormatter = new DecimalFormat(",##0.00");
		String stringformatoutput = myFormatter.format(dValue);
		return stringformatoutput;

	}
}
