package ralnoria;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

// AR collection transaction helpers: save reason, payment and unapplied-payment rows, query and
// clean up submitted invoices, and build the next collection number.
public class cls_txn_ar_collection {

	Calendar c;

	// Quotes a value as an SQL string literal
	private static String sqlString(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	public void saveReasonData(String datetime, String txn_no) {
		Cursor cursor = null;
		try {
			String strQuery = "select * from TBL_TMP_TXN_AR_REASON_PARTIAL";
			cursor = EchoPlusApp.getDBInstance().query(strQuery);
			String reason_code = "";
			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.getCount() != 0) {
					for (int i = 1; i <= cursor.getCount(); i++) {
						try {
							reason_code = EchoPlusApp.getInstance().getARDB()
									.getReasonCode(cursor.getString(cursor.getColumnIndex("ar_reason")));
							ContentValues cv = new ContentValues();
							cv.put("line_no", (cursor.getString(cursor.getColumnIndex("line_no"))));
							cv.put("datetime", datetime);
							cv.put("txn_no", txn_no);
							cv.put("ar_customer", (cursor.getString(cursor.getColumnIndex("ar_customer"))));
							cv.put("ar_type", (cursor.getString(cursor.getColumnIndex("ar_type"))));
							cv.put("ar_inv_no", (cursor.getString(cursor.getColumnIndex("ar_inv_no"))));
							cv.put("ar_reason_code", reason_code);
							cv.put("ar_amount", (cursor.getString(cursor.getColumnIndex("ar_amount"))));
							cv.put("ar_description", (cursor.getString(cursor.getColumnIndex("ar_description"))));
							cv.put("ar_client", (cursor.getString(cursor.getColumnIndex("ar_client"))));
							cv.put("ar_inv_or_debit_no", (cursor.getString(cursor.getColumnIndex("ar_inv_or_debit_no"))));
							try {
								EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_REASON_DTL", cv);
							} catch (Exception e) {
								Log.e("TBL_TXN_AR_REASON_DTL", e.toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						cursor.moveToNext();
					}
				}
			}
			cursor.close();
		} catch (Exception e) {

		}
	}



	public void savePaymentData(String datetime, String txn_no) {
		Cursor cursor = null;
		try {
			String strQuery = "select * from TBL_TEMP_TXN_PAYMENT_COLL";
			cursor = EchoPlusApp.getDBInstance().query(strQuery);
			String bank_code = "";
			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.getCount() != 0) {
					for (int i = 1; i <= cursor.getCount(); i++) {
						try {
							bank_code = EchoPlusApp.getInstance().getARDB()
									.getBankCode(cursor.getString(cursor.getColumnIndex("bank_name")));
							if (bank_code == null)
								bank_code = "";
							EchoPlusApp.getDBInstance().execSQL("insert into TBL_TXN_AR_PAYMENT_DTL (datetime," + "" +
									"txn_no," + "ar_pay_method," + "ar_amount," + "ar_bank_name," +
									"ar_comments," + "ar_tt_customer," + "ar_tt_reference," +"ar_cheque_no," +
									"ar_cheque_date)"+
									"values(" + sqlString(datetime) + "," + sqlString(txn_no) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("pay_method"))) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("amount"))) + ","
									+ sqlString(bank_code) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("comments"))) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("tt_cust"))) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("tt_reference"))) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("cheque_no"))) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("cheque_date"))) + ")");

							// Pay methods 10024-10027 mark the referenced document ("date/reference") as Processing
							if (cursor.getString(cursor.getColumnIndex("pay_method")).equals("10024") |
									cursor.getString(cursor.getColumnIndex("pay_method")).equals("10025") |
									cursor.getString(cursor.getColumnIndex("pay_method")).equals("10026") |
									cursor.getString(cursor.getColumnIndex("pay_method")).equals("10027")){
								String type = EchoPlusApp.getInstance().getARDB().getReasonName(cursor.getString(cursor.getColumnIndex("pay_method")));
								String[] datereference = cursor.getString(cursor.getColumnIndex("tt_reference")).split("/");
								String date = datereference[0];
								String reference = datereference[1];
								EchoPlusApp.getDBInstance().execSQL("update TBL_MST_AR_COLLECTION set " +
										"ar_status = '"+"Processing"+"' " +
										"where (ar_cust_code like "+sqlString(cursor.getString(cursor.getColumnIndex("tt_cust"))+"%")
										+" and ar_type like "+sqlString(type) +
										" and ar_doc_date like "+sqlString(date+"%") +
										" and ar_inv_no like "+sqlString(reference+"%")+")");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						cursor.moveToNext();
					}
				}
			}
			cursor.close();
		} catch (Exception e) {

		}
	}

	// save KIV payment details
	public void saveKIVPaymentData(String datetime, String txn_no) {
		try {
			String strQuery = "select * from TBL_TEMP_TXN_PAYMENT_COLL";
			Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);
			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.getCount() != 0) {
					for (int i = 1; i <= cursor.getCount(); i++) {
						try {
							String bank_code = EchoPlusApp.getInstance().getARDB()
									.getBankCode(cursor.getString(cursor.getColumnIndex("bank_name")));
							if (bank_code == null)
								bank_code = "";
							EchoPlusApp.getDBInstance().execSQL("insert into TBL_TXN_AR_PAYMENT_DTL" +
									" (datetime," +
									"txn_no," +
									"ar_pay_method," +
									"ar_amount," +
									"ar_bank_name," +
									"ar_comments," +
									"ar_tt_customer," +
									"ar_tt_reference," +
									"ar_cheque_no," +
									"ar_cheque_date)" +
									"values("
									+ sqlString(datetime) + ","
									+ sqlString(txn_no) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("pay_method"))) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("amount"))) + ","
									+ sqlString(bank_code) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("comments"))) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("tt_cust"))) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("tt_reference"))) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("cheque_no"))) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("cheque_date"))) + ")");

						} catch (Exception e) {
							e.printStackTrace();
						}

						cursor.moveToNext();
					}
				}
			}
			cursor.close();
		} catch (Exception e) {

		}
	}

	public void saveUnappliedPaymentHDR(String txn_no, String datetime) {
		try {
			String strQuery = "insert into TBL_TXN_AR_UNAPPLIED_PAYMENT_HDR select * from TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_HDR";
			EchoPlusApp.getDBInstance().execSQL(strQuery);
			EchoPlusApp.getDBInstance().execSQL("update TBL_TXN_AR_UNAPPLIED_PAYMENT_HDR set txn_no = "
					+ sqlString(txn_no) + " where datetime like " + sqlString(datetime));
		} catch (Exception e) {

		}
	}

	public void saveUnappliedPaymentDTL(String datetime, String txn_no) {
		try {
			Cursor cursor =EchoPlusApp.getDBInstance().query("select ar_customer,ar_reason_code,ar_amount,ar_description,ar_client,ar_inv_or_debit_no, line_no, ar_type, ar_bu_code from TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL");
			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.getCount() != 0) {
					for (int i=1; i <= cursor.getCount(); i++){
						try {
							EchoPlusApp.getDBInstance().execSQL("insert into TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL (datetime," + "" +
									"txn_no," + "ar_customer,ar_reason_code," +
									"ar_amount," + "ar_description," +
									"ar_client," + "ar_inv_or_debit_no,line_no,ar_type,ar_bu_code)" +
									"values(" + sqlString(datetime) + "," + sqlString(txn_no) + "," +
									sqlString(cursor.getString(cursor.getColumnIndex("ar_customer"))) + "," +
									sqlString(cursor.getString(cursor.getColumnIndex("ar_reason_code"))) + "," +
									sqlString(cursor.getString(cursor.getColumnIndex("ar_amount"))) + "," +
									sqlString(cursor.getString(cursor.getColumnIndex("ar_description"))) + "," +
									sqlString(cursor.getString(cursor.getColumnIndex("ar_client"))) + "," +
									sqlString(cursor.getString(cursor.getColumnIndex("ar_inv_or_debit_no"))) + "," +
									sqlString(cursor.getString(cursor.getColumnIndex("line_no"))) + "," +
									sqlString(cursor.getString(cursor.getColumnIndex("ar_type")))+ "," +
									sqlString(cursor.getString(cursor.getColumnIndex("ar_bu_code")))+ ")");
						} catch (Exception e) {
							e.printStackTrace();
						}
						cursor.moveToNext();
					}
				}
			}
		}catch (Exception ex){

			}
	}

	public Cursor checkForSubmittedInvoices(String strArInvNo) {
		Cursor cursor= EchoPlusApp.getDBInstance().query("select b.txn_no , b.ar_customer, b.ar_inv_no, b.ar_outstanding_amount from tbl_txn_ar_collection_hdr A" +
				" inner join tbl_txn_ar_collection_dtl B on A.txn_no = B.txn_no  where b.txn_no ="+sqlString(strArInvNo)+" and " +
				"exists  (select 1 from tbl_txn_ar_collection_hdr C inner join tbl_txn_ar_collection_dtl D on C.txn_no = D.txn_no  where" +
				" C.txn_status in ('P','S') and B.ar_inv_no = D.ar_inv_no and B.ar_outstanding_amount = D.ar_outstanding_amount and b.ar_customer = d.ar_customer)");
		return cursor;
	}

	public void removeSubmittedInvoices(Cursor csrCursor) {
		String strArInvNo, strArOutStandingAmount, strArCustomer;
		String strTxnNo ;
		if(csrCursor != null) {
			csrCursor.moveToFirst();
			if (csrCursor.getCount() != 0) {
				for (int i = 1; i <= csrCursor.getCount(); i++) {
					strTxnNo = cls_Utils.CheckNull(csrCursor.getString(csrCursor.getColumnIndex("txn_no")));
					strArCustomer = cls_Utils.CheckNull(csrCursor.getString(csrCursor.getColumnIndex("ar_customer")));
					strArInvNo = cls_Utils.CheckNull(csrCursor.getString(csrCursor.getColumnIndex("ar_inv_no")));
					strArOutStandingAmount = cls_Utils.CheckNull(csrCursor.getString(csrCursor.getColumnIndex("ar_outstanding_amount")));

					EchoPlusApp.getDBInstance().execSQL("DELETE FROM tbl_txn_ar_collection_dtl  where txn_no = "+sqlString(strTxnNo)
							+" AND ar_inv_no = "+sqlString(strArInvNo)+" AND ar_customer  = "+sqlString(strArCustomer)
							+" AND ar_outstanding_amount = "+sqlString(strArOutStandingAmount));
					csrCursor.moveToNext();
				}
			}
		}
	}

	public HashMap<Object, String> getTotalCNDNInvoices(String strCompanyCode) {
		HashMap<Object, String> hmARTypes = new HashMap<>();
		try{
			String strQuery = "select ar_type , count(ar_inv_no) as total from TBL_TMP_TXN_AR_COLLECTION_SUMM " +
					"where trim(comp_code) ="+sqlString(strCompanyCode)+" group by ar_type";
			Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					hmARTypes.put(cursor.getString(cursor.getColumnIndex("ar_type")),
							cursor.getString(cursor.getColumnIndex("total")));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch(Exception ex){
			Log.e("getTotalCNDNInvoices",ex.toString());
		}
		return hmARTypes;
	}

	public String getSelectedCompCode(String strTxnNo) {
		String strQuery4="SELECT comp_code" +
				" FROM TBL_TXN_AR_COLLECTION_HDR where txn_no like "+sqlString(strTxnNo)+" ";
		Cursor cursor4= EchoPlusApp.getDBInstance().query(strQuery4);
		String strCompCode="";
		if(cursor4!=null){
			cursor4.moveToFirst();
			if(cursor4.getCount()!=0){
				for(int i =0;i<cursor4.getCount();i++){
					strCompCode=cursor4.getString(cursor4.getColumnIndex("comp_code"));
					cursor4.moveToNext();
				}
			}
		}
		cursor4.close();
		return strCompCode;
	}

	public String getNoOfPartialPayments() {
		String strQuery4="SELECT count(*) as total_partial" +
				" FROM TBL_TMP_TXN_AR_REASON_PARTIAL";
		Cursor cursor4= EchoPlusApp.getDBInstance().query(strQuery4);
		String strTotalPartial="";
		if(cursor4!=null){
			cursor4.moveToFirst();
			if(cursor4.getCount()!=0){
				for(int i =0;i<cursor4.getCount();i++){
					strTotalPartial=cursor4.getString(cursor4.getColumnIndex("total_partial"));
					cursor4.moveToNext();
				}
			}
		}
		cursor4.close();
		return strTotalPartial;
	}

	//counts payment rows whose method is in list(10024,10025,10026,10027)
	public String checkForBlockPaymentMethods() {
		String strQuery4="SELECT count(*) as payment_method" +
				" FROM TBL_TEMP_TXN_PAYMENT_COLL where pay_method in ('10024','10025','10026','10027')";
		Cursor cursor4= EchoPlusApp.getDBInstance().query(strQuery4);
		String blockPayMethods="";
		if(cursor4!=null){
			cursor4.moveToFirst();
			if(cursor4.getCount()!=0){
				for(int i =0;i<cursor4.getCount();i++){
					blockPayMethods=cursor4.getString(cursor4.getColumnIndex("payment_method"));
					cursor4.moveToNext();
				}
			}
		}
		cursor4.close();
		return blockPayMethods;
	}

	public String getAllSelectedCustCodes() {
		String strQuery = "select distinct(ar_customer) as ar_customer from TBL_TMP_TXN_AR_COLLECTION_SUMM where ar_check like '2'" +
				" order by ar_customer";
		Cursor cursor4= EchoPlusApp.getDBInstance().query(strQuery);
		String selCustomerCodes="";
		if(cursor4!=null){
			cursor4.moveToFirst();
			if(cursor4.getCount()!=0){
				for(int i =0;i<cursor4.getCount();i++){
					if(i>0) {
						selCustomerCodes += ",";
					}
					selCustomerCodes += sqlString(cursor4.getString(cursor4.getColumnIndex("ar_customer")));
					cursor4.moveToNext();
				}
			}
		}
		cursor4.close();
		return selCustomerCodes;
	}

	public void verifyMassUpdateBarcodeScan(String collection) {
		try{
			EchoPlusApp.getDBInstance().execSQL("update TBL_TMP_TXN_AR_FEEDBACK_DTL set ar_check = '1' where inv_no in " + collection);
		}catch(Exception ex){
			Log.e("updateSummary", ex.toString());
		}
	}

	public void verifyBarcodeScan(String collection) {
		try{
			EchoPlusApp.getDBInstance().execSQL("update TBL_TMP_TXN_AR_COLLECTION_SUMM set ar_check = '1' where trim(ar_bill_status) = 'Open' and ifnull(nullif(ar_cn_no,''), ar_inv_no) in " + collection);
		}catch(Exception ex){
			Log.e("updateSummary", ex.toString());
		}
	}

	public void updateArCheckAsCheck(String arInvoiceCnDn) {
		try{
			EchoPlusApp.getDBInstance().execSQL("update TBL_TMP_TXN_AR_COLLECTION_SUMM set ar_check = '1' where trim(ar_bill_status) = 'Open' and ifnull(nullif(ar_cn_no,''), ar_inv_no) = " + sqlString(arInvoiceCnDn));
		}catch(Exception ex){
			Log.e("updateSummary", ex.toString());
		}
	}

	public void updateArCheckAsUncheck(String arInvoiceCnDn) {
		try{
			EchoPlusApp.getDBInstance().execSQL("update TBL_TMP_TXN_AR_COLLECTION_SUMM set ar_check = '0' where trim(ar_bill_status) = 'Open' and ifnull(nullif(ar_cn_no,''), ar_inv_no) = " + sqlString(arInvoiceCnDn));
			EchoPlusApp.getDBInstance().execSQL("delete from TBL_TMP_TXN_AR_REASON_PARTIAL  where ar_inv_no = " + sqlString(arInvoiceCnDn));
		}catch(Exception ex){
			Log.e("updateSummary", ex.toString());
		}
	}

	public ArrayList<String> checkIfBarcodeExist(String collection) {
		ArrayList<String> arExistingBarcode = new ArrayList<>();
		try{
			Cursor csr = EchoPlusApp.getDBInstance().query("select trim(ifnull(nullif(ar_cn_no,''), ar_inv_no)) as barcode from TBL_TMP_TXN_AR_COLLECTION_SUMM " +
					" where trim(ar_bill_status) = 'Open'" +
					" and trim(ifnull(nullif(ar_cn_no,''), ar_inv_no)) in " + collection);
			if(csr!=null && csr.getCount()>0){
				csr.moveToFirst();
				do{
					arExistingBarcode.add(csr.getString(csr.getColumnIndex("barcode")));
				}while(csr.moveToNext());
			}
		}catch(Exception ex){
			Log.e("updateSummary", ex.toString());
		}
		return arExistingBarcode;
	}

	// Rename the file
	private boolean rename(File from, File to) {
		return from.getParentFile().exists() && from.exists() && from.renameTo(to);
	}

	public void updateCollectionNo() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyMMdd", Locale.UK);
		String strToday = dateFormat.format(c.getTime());
		String header = createCollectionNo();
		header = header + "-" + strToday;
		int runningNumber = 0;
		if(getRunningNumber() != null){
			runningNumber = Integer.parseInt(getRunningNumber());
			if(runningNumber == 0){
				runningNumber = 1;
			}
		}

		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		int intRunningNumberIncrement = 0;
		String strRunningNumberToCheck = "0000"+String.valueOf(runningNumber+intRunningNumberIncrement);
		String strCollectionNumberToCheck = header + "-" + strRunningNumberToCheck.substring(strRunningNumberToCheck.length() - 2);
		while (checkCollectionNoExits(strCollectionNumberToCheck)) {
			intRunningNumberIncrement++;
			strRunningNumberToCheck = "0000" + String.valueOf(runningNumber + intRunningNumberIncrement);
			strCollectionNumberToCheck = header + "-" + strRunningNumberToCheck.substring(strRunningNumberToCheck.length() - 2);
		}
		updateRunningNo(runningNumber, today);
	}
}
