package cyroza;

import android.database.Cursor;
import android.util.Log;

import beldetix.cls_variable;
import dramerio.cls_db;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class cls_wraptoxml {
	
	protected static String[] txn_no_coll_hdr = null;
	protected static String[] txn_status_coll_hdr = null;
	protected static String[] txn_date_in_coll_hdr = null;
	protected static String[] txn_date_out_coll_hdr = null;
	protected static String[] txn_no_coll_dtl = null;
	protected static String[] coll_code_coll_hdr = null;
	protected static String[] ar_ttl_settlement_coll_hdr = null;	
	protected static String[] ar_ttl_collection_coll_hdr = null;
	protected static String[] ar_payer_coll_hdr = null;
	protected static String[] ar_ttl_deduction_coll_hdr = null;
	protected static String[] ar_customer_coll_dtl = null;
	protected static String[] ar_check_coll_dtl = null;
	protected static String[] ar_type_coll_dtl = null;
	protected static String[] ar_inv_no_coll_dtl = null;
	protected static String[] ar_due_date_coll_dtl = null;
	protected static String[] ar_doc_date_coll_dtl = null;
	protected static String[] ar_cn_no_coll_dtl = null;
	protected static String[] ar_ttl_amount_coll_dtl = null;
	protected static String[] ar_outstanding_amount_coll_dtl = null;
	protected static String[] ar_collection_coll_dtl = null;
	protected static String[] ar_reason_coll_dtl = null;
	protected static String[] ar_dbrd_coll_dtl = null;
	protected static String[] txn_no_coll_pay = null;
	protected static String[] ar_pay_method_coll_pay = null;
	protected static String[] ar_amount_coll_pay = null;
	protected static String[] ar_bank_name_coll_pay = null;
	protected static String[] ar_comments_coll_pay = null;
	protected static String[] ar_ttl_customer_coll_pay = null;
	protected static String[] ar_ttl_reference_coll_pay = null;
	protected static String[] ar_cheque_no_coll_pay = null;
	protected static String[] ar_cheque_date_coll_day = null;

	protected static String[] txn_no_coll_reason = null;
	protected static String[] ar_customer_coll_reason = null;
	protected static String[] ar_type_coll_reason = null;
	protected static String[] ar_inv_no_coll_reason = null;
	protected static String[] ar_reason_code_coll_reason = null;
	protected static String[] ar_amount_coll_reason = null;
	protected static String[] ar_description_coll_reason = null;
	
	protected static String[] txn_no_coll_unreason = null;
	protected static String[] ar_customer_coll_unreason = null;
	protected static String[] ar_type_coll_unreason = null;
	protected static String[] ar_reason_code_coll_unreason = null;
	protected static String[] ar_amount_coll_unreason = null;
	protected static String[] ar_description_coll_unreason = null;
	
	protected static String[] ar_client_coll_reason = null;
	protected static String[] ar_inv_or_debit_no_coll_reason = null;
	protected static String[] ar_client_coll_unreason = null;
	protected static String[] ar_inv_or_debit_no_coll_unreason = null;
	protected static String[] ar_bill_status_coll_dtl = null;
	
	protected static String[] ar_collection_comp_code_hdr = null;
	protected static String[] ar_collection_comp_code_dtl = null;
	protected static String[] ar_collection_document_no_dtl = null;
	protected static String[] ar_collection_fiscal_period_dtl = null;
	protected static String[] ar_collection_line_item_dtl = null;
	protected static String[] ar_bu_code = null;
	protected static String[] arPaymentImageTxnNo = null;
	protected static String[] arPaymentImageCollectorCode = null;
	protected static String[] arPaymentImageCustCode = null;
	protected static String[] arPaymentImageCompCode = null;
	protected static String[] arPaymentImagePaymentType = null;
	protected static String[] arPaymentImageInd = null;
	protected static String[] arPaymentImageName = null;
	protected static String[] arPaymentImageStatus = null;
	protected static String[] arPaymentImageTotal = null;

	/**
	 * Every query and exec opens a brand-new database helper and keeps only the latest one in the
	 * static DBconn field, so callers may close that one connection at most.
	 */
	public static class DBconnection {
		static cls_db DBconn;
		public static Cursor DBconn(String Query){
			DBconn = new cls_db();
			DBconn.open();
			CRS = DBconn.query(Query);
			return CRS;
		}
		private static void exec(String Query){
			DBconn = new cls_db();
			DBconn.open();
			DBconn.execSQL(Query);
		}
	}

	/**
	 * The salesman code is read once when the class loads, so a code changed later in the session
	 * is not seen in file names.
	 */
	static String Salesrep_code = cls_variable.getSalesmanCode();
	/**
	 * A single shared formatter is used for all amounts; NumberFormat is not thread-safe, so
	 * concurrent runs of this class would share its state.
	 */
	static Format sdf = NumberFormat.getInstance(Locale.UK);

	/**
	 * Builds one XML/zip file per collection header whose status is P or C in any letter case,
	 * bundling that header's detail, payment, reason, unapplied and image rows into six sections.
	 * Results are passed on through the static arrays, so the method must not run concurrently
	 * with itself.
	 */
	public static void GenerateARCollectionList(){
		String strSQLQuery;
		try{
			// UPPER makes the status match case-insensitive, so 'p' and 'c' rows are picked up
			// too.
			strSQLQuery= "SELECT * FROM TBL_TXN_AR_COLLECTION_HDR  WHERE UPPER(txn_status) IN ('P','C')";
			Cursor c = DBconnection.DBconn(strSQLQuery);
			int NoRow = c.getCount();
						
			if(NoRow>0){
				Log.i("step","2");
				c.moveToFirst();
				int colxl = 0;
				while(!c.isAfterLast()){
					
					//arrays for header
					txn_no_coll_hdr = new String[NoRow];
					coll_code_coll_hdr = new String[NoRow];
					txn_status_coll_hdr = new String[NoRow];
					txn_date_in_coll_hdr = new String[NoRow];
					txn_date_out_coll_hdr = new String[NoRow];
					ar_ttl_settlement_coll_hdr = new String[NoRow];				
					ar_ttl_collection_coll_hdr = new String[NoRow];
					ar_ttl_deduction_coll_hdr = new String[NoRow];
					ar_payer_coll_hdr = new String[NoRow];
					ar_collection_comp_code_hdr = new String[NoRow];
					
					txn_no_coll_hdr[colxl] = c.getString(c.getColumnIndex("txn_no"));
					coll_code_coll_hdr[colxl] = c.getString(c.getColumnIndex("collector_code"));
					txn_status_coll_hdr[colxl] = c.getString(c.getColumnIndex("txn_status"));
					txn_date_in_coll_hdr[colxl] = c.getString(c.getColumnIndex("txn_date_in"));
					txn_date_out_coll_hdr[colxl] = c.getString(c.getColumnIndex("txn_date_out"));
					ar_ttl_settlement_coll_hdr[colxl] = c.getString(c.getColumnIndex("ar_ttl_settlement"));		
					ar_ttl_deduction_coll_hdr[colxl] = c.getString(c.getColumnIndex("ar_ttl_deduction"));
					ar_ttl_collection_coll_hdr[colxl] = c.getString(c.getColumnIndex("ar_ttl_collection"));
					ar_payer_coll_hdr[colxl] = c.getString(c.getColumnIndex("ar_payer"));
					ar_collection_comp_code_hdr[colxl] = c.getString(c.getColumnIndex("comp_code"));
					
					// Names and values are matched by position, so the order of these ten entries
					// must stay identical to the order in the value array on the next line.
					final String[] XMLAttributesFirstChildName = {"txn_no", "collector_code","txn_status","txn_date_in","txn_date_out","ar_ttl_settlement","ar_ttl_deduction","ar_ttl_collection","ar_payer","comp_code" };
					final String [] XMLAttributesFirstChildVal = {txn_no_coll_hdr[colxl],coll_code_coll_hdr[colxl],txn_status_coll_hdr[colxl],txn_date_in_coll_hdr[colxl],txn_date_out_coll_hdr[colxl],ar_ttl_settlement_coll_hdr[colxl],ar_ttl_deduction_coll_hdr[colxl],ar_ttl_collection_coll_hdr[colxl],ar_payer_coll_hdr[colxl],ar_collection_comp_code_hdr[colxl]};

					// The header's txn_no is concatenated straight into the SQL text, so a value
					// containing a single quote ends the literal early and the query fails or
					// matches other rows.
					String strAREnquirySQLQuery= "SELECT * FROM TBL_TXN_AR_COLLECTION_DTL  WHERE txn_no='"+txn_no_coll_hdr[colxl]+"'"; 
					Cursor aRs  = DBconnection.DBconn(strAREnquirySQLQuery);
					// Both grids are sized from the row count before the if check, so with no
					// detail rows they are zero-length arrays rather than null, and the XML
					// builder receives an empty section instead of a missing one.
					String [][] XMLAttributesSecondChildName = new String[aRs.getCount()][18];
					String [][] XMLAttributesSecondChildVal = new String[aRs.getCount()][18]; 
					if(aRs.getCount() >0){
						txn_no_coll_dtl = new String[aRs.getCount()];
						ar_customer_coll_dtl = new String[aRs.getCount()];				
						ar_check_coll_dtl = new String[aRs.getCount()];
						ar_type_coll_dtl = new String[aRs.getCount()];
						ar_inv_no_coll_dtl = new String[aRs.getCount()];
						ar_due_date_coll_dtl = new String[aRs.getCount()];
						ar_doc_date_coll_dtl = new String[aRs.getCount()];
						ar_cn_no_coll_dtl = new String[aRs.getCount()];
						ar_ttl_amount_coll_dtl = new String[aRs.getCount()];
						ar_outstanding_amount_coll_dtl = new String[aRs.getCount()];
						ar_collection_coll_dtl = new String[aRs.getCount()];
						ar_reason_coll_dtl = new String[aRs.getCount()];
						ar_dbrd_coll_dtl = new String[aRs.getCount()];
						ar_bill_status_coll_dtl = new String[aRs.getCount()];
						ar_collection_comp_code_dtl = new String[aRs.getCount()];
						ar_collection_document_no_dtl = new String[aRs.getCount()];
						ar_collection_fiscal_period_dtl = new String[aRs.getCount()];
						ar_collection_line_item_dtl = new String[aRs.getCount()];
						
						int colx2 =0;
						aRs.moveToFirst();
						while(!aRs.isAfterLast()){
							txn_no_coll_dtl[colx2] = aRs.getString(aRs.getColumnIndex("txn_no"));
							ar_customer_coll_dtl[colx2] = aRs.getString(aRs.getColumnIndex("ar_customer"));				
							ar_check_coll_dtl[colx2] = aRs.getString(aRs.getColumnIndex("ar_check"));
							ar_type_coll_dtl[colx2] = aRs.getString(aRs.getColumnIndex("ar_type"));
							ar_inv_no_coll_dtl[colx2] = aRs.getString(aRs.getColumnIndex("ar_inv_no"));
							ar_due_date_coll_dtl[colx2] = aRs.getString(aRs.getColumnIndex("ar_due_date"));
							ar_doc_date_coll_dtl[colx2] = aRs.getString(aRs.getColumnIndex("ar_doc_date"));
							ar_cn_no_coll_dtl[colx2] = aRs.getString(aRs.getColumnIndex("ar_cn_no"));
							// The UK formatter inserts commas as grouping separators, which are
							// stripped here so 1234567.5 becomes 1234567.5 rather than
							// 1,234,567.5. NumberFormat's default three fraction digits also round
							// extra decimals, so 12.34567 becomes 12.346.
							ar_ttl_amount_coll_dtl[colx2] = sdf.format(aRs.getDouble(aRs.getColumnIndex("ar_ttl_amount"))).replace(",", "");
							ar_outstanding_amount_coll_dtl[colx2] = sdf.format(aRs.getDouble(aRs.getColumnIndex("ar_outstanding_amount"))).replace(",", "");
							ar_collection_coll_dtl[colx2] = sdf.format(aRs.getDouble(aRs.getColumnIndex("ar_collection"))).replace(",", "");
							ar_reason_coll_dtl[colx2] = aRs.getString(aRs.getColumnIndex("ar_reason"));
							ar_dbrd_coll_dtl[colx2] = aRs.getString(aRs.getColumnIndex("ar_dbrd"));
							ar_bill_status_coll_dtl[colx2] = aRs.getString(aRs.getColumnIndex("ar_bill_status"));
							ar_collection_comp_code_dtl[colx2] = aRs.getString(aRs.getColumnIndex("comp_code"));
							ar_collection_document_no_dtl[colx2] = aRs.getString(aRs.getColumnIndex("fi_document_number"));
							ar_collection_fiscal_period_dtl[colx2] = aRs.getString(aRs.getColumnIndex("fiscal_period"));
							ar_collection_line_item_dtl[colx2] = aRs.getString(aRs.getColumnIndex("line_item"));
							XMLAttributesSecondChildName[colx2][0] = "txn_no" ;
							XMLAttributesSecondChildName[colx2][1] = "ar_customer" ;
							XMLAttributesSecondChildName[colx2][2] = "ar_check" ;
							XMLAttributesSecondChildName[colx2][3] = "ar_type" ;
							XMLAttributesSecondChildName[colx2][4] = "ar_inv_no" ;
							XMLAttributesSecondChildName[colx2][5] = "ar_due_date" ;
							XMLAttributesSecondChildName[colx2][6] = "ar_doc_date" ;
							XMLAttributesSecondChildName[colx2][7] = "ar_cn_no" ;
							XMLAttributesSecondChildName[colx2][8] = "ar_ttl_amount" ;
							XMLAttributesSecondChildName[colx2][9] = "ar_outstanding_amount" ;
							XMLAttributesSecondChildName[colx2][10] = "ar_collection" ;
							XMLAttributesSecondChildName[colx2][11] = "ar_reason" ;
							XMLAttributesSecondChildName[colx2][12] = "ar_dbrd" ;
							XMLAttributesSecondChildName[colx2][13] = "ar_bill_status" ;
							XMLAttributesSecondChildName[colx2][14] = "comp_code" ;
							XMLAttributesSecondChildName[colx2][15] = "fi_document_number" ;
							XMLAttributesSecondChildName[colx2][16] = "fiscal_period" ;
							XMLAttributesSecondChildName[colx2][17] = "line_item" ;
							
							
							XMLAttributesSecondChildVal[colx2][0] = txn_no_coll_dtl[colx2];
							XMLAttributesSecondChildVal[colx2][1] = ar_customer_coll_dtl[colx2] ;	
							XMLAttributesSecondChildVal[colx2][2] = ar_check_coll_dtl[colx2] ;
							XMLAttributesSecondChildVal[colx2][3] = ar_type_coll_dtl[colx2] ;
							XMLAttributesSecondChildVal[colx2][4] = ar_inv_no_coll_dtl[colx2] ;
							XMLAttributesSecondChildVal[colx2][5] = ar_due_date_coll_dtl[colx2] ;
							XMLAttributesSecondChildVal[colx2][6] = ar_doc_date_coll_dtl[colx2] ;
							XMLAttributesSecondChildVal[colx2][7] = ar_cn_no_coll_dtl[colx2];
							// The amount strings come from formatting a double, so they are never
							// null or empty here and this fallback to "0" never triggers; a null
							// column reads back from getDouble as 0 and is written as "0" anyway.
							if(ar_ttl_amount_coll_dtl[colx2] == null || ar_ttl_amount_coll_dtl[colx2].compareTo("")==0 ){
								XMLAttributesSecondChildVal[colx2][8] = "0" ;
							} else {
								XMLAttributesSecondChildVal[colx2][8] = ar_ttl_amount_coll_dtl[colx2] ;
							}
							if(ar_outstanding_amount_coll_dtl[colx2] == null || ar_outstanding_amount_coll_dtl[colx2].compareTo("")==0 ){
								XMLAttributesSecondChildVal[colx2][9] = "0" ;
							} else {
								XMLAttributesSecondChildVal[colx2][9] = ar_outstanding_amount_coll_dtl[colx2] ;
							}
							if(ar_collection_coll_dtl[colx2] == null ||  ar_collection_coll_dtl[colx2].compareTo("")==0 ){
								XMLAttributesSecondChildVal[colx2][10] = "0" ;
							} else {
								XMLAttributesSecondChildVal[colx2][10] = ar_collection_coll_dtl[colx2] ;
							}
							
							XMLAttributesSecondChildVal[colx2][11] = ar_reason_coll_dtl[colx2] ;
							XMLAttributesSecondChildVal[colx2][12] = ar_dbrd_coll_dtl[colx2] ;
							XMLAttributesSecondChildVal[colx2][13] = ar_bill_status_coll_dtl[colx2] ;
							XMLAttributesSecondChildVal[colx2][14] = ar_collection_comp_code_dtl[colx2] ;
							XMLAttributesSecondChildVal[colx2][15] = ar_collection_document_no_dtl[colx2] ;
							XMLAttributesSecondChildVal[colx2][16] = ar_collection_fiscal_period_dtl[colx2] ;
							XMLAttributesSecondChildVal[colx2][17] = ar_collection_line_item_dtl[colx2] ;
							
							colx2 +=1;
							aRs.moveToNext();
						}//end of while aRs loop
					}//end of if aRs.count
					
					/* close AREnquiryCursor */
					aRs.close();
					
					//start of getting array for payments
					strAREnquirySQLQuery= "SELECT * FROM TBL_TXN_AR_PAYMENT_DTL  WHERE txn_no='"+txn_no_coll_hdr[colxl] +"'";
					aRs  = DBconnection.DBconn(strAREnquirySQLQuery);
					// The payment, reason, unapplied and image grids all use nine columns,
					// matching the nine names filled in for each of those sections.
					String [][] XMLAttributesThridChildName = new String[aRs.getCount()][9];
					String [][] XMLAttributesThirdChildVal = new String[aRs.getCount()][9]; 
					if(aRs.getCount() >0){
						Log.i("step","3");
						txn_no_coll_pay = new String[aRs.getCount()];
						ar_pay_method_coll_pay = new String[aRs.getCount()];				
						ar_amount_coll_pay = new String[aRs.getCount()];
						ar_bank_name_coll_pay = new String[aRs.getCount()];
						ar_comments_coll_pay = new String[aRs.getCount()];
						ar_ttl_customer_coll_pay = new String[aRs.getCount()];
						ar_ttl_reference_coll_pay = new String[aRs.getCount()];
						ar_cheque_no_coll_pay = new String[aRs.getCount()];
						ar_cheque_date_coll_day = new String[aRs.getCount()];
						int colx3 =0;
						aRs.moveToFirst();
						while(!aRs.isAfterLast()){
							txn_no_coll_pay[colx3] = aRs.getString(aRs.getColumnIndex("txn_no"));
							ar_pay_method_coll_pay[colx3] = aRs.getString(aRs.getColumnIndex("ar_pay_method"));				
							// Only the amount goes through the number formatter; every other
							// payment column is passed on exactly as stored.
							ar_amount_coll_pay[colx3] = sdf.format(aRs.getDouble(aRs.getColumnIndex("ar_amount"))).replace(",", "");
							ar_bank_name_coll_pay[colx3] = aRs.getString(aRs.getColumnIndex("ar_bank_name"));
							ar_comments_coll_pay[colx3] = aRs.getString(aRs.getColumnIndex("ar_comments"));
							ar_ttl_customer_coll_pay[colx3] = aRs.getString(aRs.getColumnIndex("ar_tt_customer"));
							ar_ttl_reference_coll_pay[colx3] = aRs.getString(aRs.getColumnIndex("ar_tt_reference"));
							ar_cheque_no_coll_pay[colx3] = aRs.getString(aRs.getColumnIndex("ar_cheque_no"));
							ar_cheque_date_coll_day[colx3] = aRs.getString(aRs.getColumnIndex("ar_cheque_date"));
							XMLAttributesThridChildName[colx3][0] = "txn_no" ;
							XMLAttributesThridChildName[colx3][1] = "ar_pay_method" ;
							XMLAttributesThridChildName[colx3][2] = "ar_amount" ;
							XMLAttributesThridChildName[colx3][3] = "ar_bank_name" ;
							XMLAttributesThridChildName[colx3][4] = "ar_comments" ;
							// The XML attribute names here are ar_ttl_customer and
							// ar_ttl_reference, while the columns read above are ar_tt_customer
							// and ar_tt_reference, so renaming either side breaks the mapping.
							XMLAttributesThridChildName[colx3][5] = "ar_ttl_customer" ;
							XMLAttributesThridChildName[colx3][6] = "ar_ttl_reference" ;
							XMLAttributesThridChildName[colx3][7] = "ar_cheque_no" ;
							XMLAttributesThridChildName[colx3][8] = "ar_cheque_date" ;
							
							
							XMLAttributesThirdChildVal[colx3][0] = txn_no_coll_pay[colx3];
							XMLAttributesThirdChildVal[colx3][1] = ar_pay_method_coll_pay[colx3] ;	
							XMLAttributesThirdChildVal[colx3][2] = ar_amount_coll_pay[colx3] ;
							XMLAttributesThirdChildVal[colx3][3] = ar_bank_name_coll_pay[colx3] ;
							XMLAttributesThirdChildVal[colx3][4] = ar_comments_coll_pay[colx3] ;
							XMLAttributesThirdChildVal[colx3][5] = ar_ttl_customer_coll_pay[colx3] ;
							XMLAttributesThirdChildVal[colx3][6] = ar_ttl_reference_coll_pay[colx3] ;
							XMLAttributesThirdChildVal[colx3][7] = ar_cheque_no_coll_pay[colx3] ;
							XMLAttributesThirdChildVal[colx3][8] = ar_cheque_date_coll_day[colx3] ;
							
							
							colx3 +=1;
							aRs.moveToNext();
						}//end of while aRs loop
					}//end of if aRs.count
					
					/* close AREnquiryCursor */
					aRs.close();
					
					//start of getting array for reason detail transactions
					strAREnquirySQLQuery= "SELECT * FROM TBL_TXN_AR_REASON_DTL  WHERE txn_no='"+txn_no_coll_hdr[colxl]+"'";
					aRs  = DBconnection.DBconn(strAREnquirySQLQuery);
					String [][] XMLAttributesFourthChildName = new String[aRs.getCount()][9];
					String [][] XMLAttributesFourthChildVal = new String[aRs.getCount()][9]; 
					if(aRs.getCount() >0){
						Log.i("step","4");
						txn_no_coll_reason = new String[aRs.getCount()];
						ar_customer_coll_reason = new String[aRs.getCount()];				
						ar_type_coll_reason = new String[aRs.getCount()];
						ar_inv_no_coll_reason = new String[aRs.getCount()];
						ar_reason_code_coll_reason = new String[aRs.getCount()];
						ar_amount_coll_reason = new String[aRs.getCount()];
						ar_description_coll_reason = new String[aRs.getCount()];
						ar_client_coll_reason = new String[aRs.getCount()];
						ar_inv_or_debit_no_coll_reason = new String[aRs.getCount()];
						int colx4 =0;
						aRs.moveToFirst();
						while(!aRs.isAfterLast()){
							txn_no_coll_reason[colx4] = aRs.getString(aRs.getColumnIndex("txn_no"));
							ar_customer_coll_reason[colx4] = aRs.getString(aRs.getColumnIndex("ar_customer"));				
							ar_type_coll_reason[colx4] = aRs.getString(aRs.getColumnIndex("ar_type"));
							ar_inv_no_coll_reason[colx4] = aRs.getString(aRs.getColumnIndex("ar_inv_no"));
							ar_reason_code_coll_reason[colx4] = aRs.getString(aRs.getColumnIndex("ar_reason_code"));
							ar_amount_coll_reason[colx4] = sdf.format(aRs.getDouble(aRs.getColumnIndex("ar_amount"))).replace(",", "");
							ar_description_coll_reason[colx4] = aRs.getString(aRs.getColumnIndex("ar_description"));
							ar_client_coll_reason[colx4] = aRs.getString(aRs.getColumnIndex("ar_client"));
							ar_inv_or_debit_no_coll_reason[colx4] = aRs.getString(aRs.getColumnIndex("ar_inv_or_debit_no"));
							XMLAttributesFourthChildName[colx4][0] = "txn_no" ;
							XMLAttributesFourthChildName[colx4][1] = "ar_customer" ;
							XMLAttributesFourthChildName[colx4][2] = "ar_type" ;
							XMLAttributesFourthChildName[colx4][3] = "ar_inv_no" ;
							XMLAttributesFourthChildName[colx4][4] = "ar_reason_code" ;
							XMLAttributesFourthChildName[colx4][5] = "ar_amount" ;
							XMLAttributesFourthChildName[colx4][6] = "ar_description" ;
							XMLAttributesFourthChildName[colx4][7] = "ar_client" ;
							XMLAttributesFourthChildName[colx4][8] = "ar_inv_or_debit_no" ;
							
							
							XMLAttributesFourthChildVal[colx4][0] = txn_no_coll_reason[colx4];
							XMLAttributesFourthChildVal[colx4][1] = ar_customer_coll_reason[colx4] ;	
							XMLAttributesFourthChildVal[colx4][2] = ar_type_coll_reason[colx4] ;
							XMLAttributesFourthChildVal[colx4][3] = ar_inv_no_coll_reason[colx4] ;
							XMLAttributesFourthChildVal[colx4][4] = ar_reason_code_coll_reason[colx4] ;
							XMLAttributesFourthChildVal[colx4][5] = ar_amount_coll_reason[colx4] ;
							XMLAttributesFourthChildVal[colx4][6] = ar_description_coll_reason[colx4] ;
							XMLAttributesFourthChildVal[colx4][7] = ar_client_coll_reason[colx4] ;
							XMLAttributesFourthChildVal[colx4][8] = ar_inv_or_debit_no_coll_reason[colx4] ;
							
							colx4 +=1;
							aRs.moveToNext();
						}//end of while aRs loop
					}//end of if aRs.count
					
					/* close AREnquiryCursor */
					aRs.close();
					
					//start of getting array for unapplied transactions
					strAREnquirySQLQuery= "SELECT * FROM TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL  WHERE txn_no='"+txn_no_coll_hdr[colxl]+"'";
					aRs  = DBconnection.DBconn(strAREnquirySQLQuery);
					String [][] XMLAttributesFifthChildName = new String[aRs.getCount()][9];
					String [][] XMLAttributesFifthChildVal = new String[aRs.getCount()][9]; 
					if(aRs.getCount() >0){
						Log.i("step","5");
						txn_no_coll_unreason = new String[aRs.getCount()];
						ar_customer_coll_unreason = new String[aRs.getCount()];				
						ar_type_coll_unreason = new String[aRs.getCount()];
						ar_reason_code_coll_unreason = new String[aRs.getCount()];
						ar_amount_coll_unreason = new String[aRs.getCount()];
						ar_description_coll_unreason = new String[aRs.getCount()];
						ar_client_coll_unreason = new String[aRs.getCount()];
						ar_inv_or_debit_no_coll_unreason = new String[aRs.getCount()];
						ar_bu_code = new String[aRs.getCount()];
						int colx5 =0;
						aRs.moveToFirst();
						while(!aRs.isAfterLast()){
							txn_no_coll_unreason[colx5] = aRs.getString(aRs.getColumnIndex("txn_no"));
							ar_customer_coll_unreason[colx5] = aRs.getString(aRs.getColumnIndex("ar_customer"));				
							ar_type_coll_unreason[colx5] = aRs.getString(aRs.getColumnIndex("ar_type"));
							ar_reason_code_coll_unreason[colx5] = aRs.getString(aRs.getColumnIndex("ar_reason_code"));
							ar_amount_coll_unreason[colx5] = sdf.format(aRs.getDouble(aRs.getColumnIndex("ar_amount"))).replace(",", "");
							ar_description_coll_unreason[colx5] = aRs.getString(aRs.getColumnIndex("ar_description"));
							ar_client_coll_unreason[colx5] = aRs.getString(aRs.getColumnIndex("ar_client"));
							ar_inv_or_debit_no_coll_unreason[colx5] = aRs.getString(aRs.getColumnIndex("ar_inv_or_debit_no"));
							ar_bu_code[colx5] = aRs.getString(aRs.getColumnIndex("ar_bu_code"));
							XMLAttributesFifthChildName[colx5][0] = "txn_no" ;
							XMLAttributesFifthChildName[colx5][1] = "ar_customer" ;
							XMLAttributesFifthChildName[colx5][2] = "ar_type" ;
							XMLAttributesFifthChildName[colx5][3] = "ar_reason_code" ;
							XMLAttributesFifthChildName[colx5][4] = "ar_amount" ;
							XMLAttributesFifthChildName[colx5][5] = "ar_description" ;
							XMLAttributesFifthChildName[colx5][6] = "ar_client" ;
							XMLAttributesFifthChildName[colx5][7] = "ar_inv_or_debit_no" ;
							XMLAttributesFifthChildName[colx5][8] = "ar_bu_code" ;
							
							XMLAttributesFifthChildVal[colx5][0] = txn_no_coll_unreason[colx5];
							XMLAttributesFifthChildVal[colx5][1] = ar_customer_coll_unreason[colx5] ;	
							XMLAttributesFifthChildVal[colx5][2] = ar_type_coll_unreason[colx5] ;
							XMLAttributesFifthChildVal[colx5][3] = ar_reason_code_coll_unreason[colx5] ;
							XMLAttributesFifthChildVal[colx5][4] = ar_amount_coll_unreason[colx5] ;
							XMLAttributesFifthChildVal[colx5][5] = ar_description_coll_unreason[colx5] ;
							XMLAttributesFifthChildVal[colx5][6] = ar_client_coll_unreason[colx5] ;
							XMLAttributesFifthChildVal[colx5][7] = ar_inv_or_debit_no_coll_unreason[colx5];
							XMLAttributesFifthChildVal[colx5][8] = ar_bu_code[colx5];
							
							colx5 +=1;
							aRs.moveToNext();
						}//end of while aRs loop
					}//end of if aRs.count
					
					/* close AREnquiryCursor */
					aRs.close();
					//start of getting array for uploading images related to the payment made
					strAREnquirySQLQuery= "SELECT * FROM TBL_TXN_AR_PAYMENT_IMAGES  WHERE txn_no='"+txn_no_coll_hdr[colxl]+"'";
					aRs  = DBconnection.DBconn(strAREnquirySQLQuery);
					String [][] XMLAttributesSixthChildName = new String[aRs.getCount()][9];
					String [][] XMLAttributesSixthChildVal = new String[aRs.getCount()][9]; 
					if(aRs.getCount() >0){
						Log.i("step","6");
						arPaymentImageTxnNo = new String[aRs.getCount()];
						arPaymentImageCustCode = new String[aRs.getCount()];
						arPaymentImageCollectorCode = new String[aRs.getCount()];
						arPaymentImageCompCode = new String[aRs.getCount()];				
						arPaymentImagePaymentType = new String[aRs.getCount()];
						arPaymentImageInd = new String[aRs.getCount()];
						arPaymentImageName = new String[aRs.getCount()];
						// This array is allocated but no column is ever read into it, so every
						// txn_status value in the image section is null.
						arPaymentImageStatus = new String[aRs.getCount()];
						arPaymentImageTotal = new String[aRs.getCount()];
						int colx6 =0;
						aRs.moveToFirst();
						while(!aRs.isAfterLast()){
							arPaymentImageTxnNo[colx6] = aRs.getString(aRs.getColumnIndex("txn_no"));
							arPaymentImageCollectorCode[colx6] = aRs.getString(aRs.getColumnIndex("collector_code"));				
							arPaymentImageCustCode[colx6] = aRs.getString(aRs.getColumnIndex("cust_code"));
							arPaymentImageCompCode[colx6] = aRs.getString(aRs.getColumnIndex("comp_code"));
							arPaymentImagePaymentType[colx6] = aRs.getString(aRs.getColumnIndex("payment_type"));
							arPaymentImageInd[colx6] = aRs.getString(aRs.getColumnIndex("image_ind"));
							arPaymentImageName[colx6] = aRs.getString(aRs.getColumnIndex("image_name"));
							arPaymentImageTotal[colx6] = aRs.getString(aRs.getColumnIndex("total"));
							XMLAttributesSixthChildName[colx6][0] = "txn_no" ;
							XMLAttributesSixthChildName[colx6][1] = "collector_code" ;
							XMLAttributesSixthChildName[colx6][2] = "cust_code" ;
							XMLAttributesSixthChildName[colx6][3] = "comp_code" ;
							XMLAttributesSixthChildName[colx6][4] = "payment_type" ;
							XMLAttributesSixthChildName[colx6][5] = "image_ind" ;
							XMLAttributesSixthChildName[colx6][6] = "image_name" ;
							// Position 7 is txn_status although the table columns read above have
							// no such field; total is placed last, at 8.
							XMLAttributesSixthChildName[colx6][7] = "txn_status" ;
							XMLAttributesSixthChildName[colx6][8] = "total" ;
							
							
							XMLAttributesSixthChildVal[colx6][0] = arPaymentImageTxnNo[colx6];
							XMLAttributesSixthChildVal[colx6][1] = arPaymentImageCollectorCode[colx6] ;	
							XMLAttributesSixthChildVal[colx6][2] = arPaymentImageCustCode[colx6] ;
							XMLAttributesSixthChildVal[colx6][3] = arPaymentImageCompCode[colx6] ;
							XMLAttributesSixthChildVal[colx6][4] = arPaymentImagePaymentType[colx6] ;
							XMLAttributesSixthChildVal[colx6][5] = arPaymentImageInd[colx6] ;
							XMLAttributesSixthChildVal[colx6][6] = arPaymentImageName[colx6] ;
							XMLAttributesSixthChildVal[colx6][7] = arPaymentImageStatus[colx6];
							XMLAttributesSixthChildVal[colx6][8] = arPaymentImageTotal[colx6];
							
							colx6 +=1;
							aRs.moveToNext();
						}//end of while aRs loop
					}//end of if aRs.count
					
					/* close AREnquiryCursor */
					aRs.close();
					Date currDate =new Date();
					// This local SimpleDateFormat shadows the static NumberFormat sdf for the rest
					// of this loop pass only; the detail and payment reads above it still use the
					// static number formatter. The pattern gives a 14-digit stamp such as
					// 20240105093015, built in the device's default time zone.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					String CurrDate = sdf.format(currDate);
					
					//enter to local DB
					VariablesForLocalDB(txn_no_coll_hdr[colxl], "", "", "", "", "", coll_code_coll_hdr[colxl], "", txn_status_coll_hdr[colxl]);
					
					// The header row index is appended so two headers processed within the same
					// second still get distinct file names, e.g. a stamp of 20240105093015 gives
					// names ending _20240105093015_0 and _20240105093015_1.
					String strFileName = "TBL_TXN_AR_COLLECTION_HDR_"+Salesrep_code+"_"+CurrDate+"_"+colxl; 

					//try building the xml/zip file up to five times
					for(int intFilePrep=0;intFilePrep<5;intFilePrep++){
						
						boolean zipFileRes = ConvertToXML6(strFileName, "ARCOLL","TBL_TXN_AR_COLLECTION_HDR","TBL_TXN_AR_COLLECTION_DTL","TBL_TXN_AR_PAYMENT_DTL","TBL_TXN_AR_REASON_DTL","TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL","TBL_TXN_AR_PAYMENT_IMAGES",XMLAttributesFirstChildName,XMLAttributesFirstChildVal,XMLAttributesSecondChildName,XMLAttributesSecondChildVal, XMLAttributesThridChildName,XMLAttributesThirdChildVal,XMLAttributesFourthChildName,XMLAttributesFourthChildVal,XMLAttributesFifthChildName,XMLAttributesFifthChildVal,XMLAttributesSixthChildName,XMLAttributesSixthChildVal);
						if(zipFileRes == true){
							break;
						}else{
							WriteToLog( "\r\nAttempt no:"+intFilePrep+" Error constructing xml/zip file for "+strFileName );
						}
					}
					// Clearing the static arrays after each header keeps one transaction's detail
					// rows from leaking into the next when that next one has no rows in some
					// table.
					ClearVariables();
					colxl +=1;
					c.moveToNext();
				}//end of while c loop
				c.close();
				// Each DBconn call replaces the shared static connection with a new one, so this
				// closes only the most recently opened connection, not the earlier ones.
				DBconnection.DBconn.close();
			}//end of if NoRow

		}catch(Exception Raj){
			Log.d("SOPHIA", Raj.toString());
		}		
	}//end of GenerateARCollectionList
	
	
	
}
