package cyroza;

import android.database.Cursor;

import beldetix.cls_variable;
import dramerio.cls_db;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads pending collection transactions from the local database and builds an XML/zip file for
 * each header row, with its detail rows and invoice nominations, through ConvertToXML3.
 */
public class cls_wraptoxml {
	
	protected static Cursor CRS = null;
	
	//txn_no, txn_status, cust_code, cont_code, sales_area_code, salesrep_code, visit_id, txn_date_in, txn_date_out, ttl_cash, ttl_cheq, ttl_post_dated, ttl_ctl_pymt, ttl_deduction, ttl_overpaid, ttl_coll_amt, ttl_gain_lost, remarks, print_no, signature, txn_timestamp, ttl_unapply, receipt_no, deposit_bank, print_deposit
protected static String[] txn_no_coll_hdr=null, txn_status_coll_hdr=null, cust_code_coll_hdr=null, cont_code_coll_hdr=null, sales_area_code_coll_hdr=null, salesrep_code_coll_hdr=null, visit_id_coll_hdr=null, txn_date_in_coll_hdr=null, txn_date_out_coll_hdr=null, ttl_cash_coll_hdr=null, ttl_cheq_coll_hdr=null, ttl_post_dated_coll_hdr=null, ttl_ctl_pymt_coll_hdr=null, ttl_deduction_coll_hdr=null, ttl_overpaid_coll_hdr=null, ttl_coll_amt_coll_hdr=null, ttl_gain_lost_coll_hdr=null, remarks_coll_hdr=null, print_no_coll_hdr=null, signature_coll_hdr=null, txn_timestamp_coll_hdr=null, ttl_unapply_coll_hdr=null, receipt_no_coll_hdr=null, deposit_bank_coll_hdr=null, print_deposit_code_coll_hdr=null;
protected static String[] txn_no_coll_dtl=null, txn_status_coll_dtl=null, pay_type_coll_dtl=null, cheq_no_coll_dtl=null, amt_coll_dtl=null, cheq_date_coll_dtl=null, bank_code_coll_dtl=null, loc_ind_coll_dtl=null, remarks_coll_dtl=null, txn_timestamp_coll_dtl=null;
protected static String[] txn_no_inv_nom=null, txn_status_inv_nom=null, doc_no_inv_nom=null, doc_type_inv_nom=null, pay_mode_inv_nom=null, disc_amt_inv_nom=null, pay_amt_inv_nom=null, doc_bal_inv_nom=null, disc_type_code_inv_nom=null, payer_code_inv_nom=null, remarks_inv_nom=null, txn_timestamp_inv_nom=null, doc_amt_inv_nom=null;
	/**
	 * Read once when the class is initialised. A salesman code that changes later does not reach
	 * file names made afterwards in the same process.
	 */
	static String Salesrep_code = cls_variable.getSalesmanCode();
    static Format sdf = NumberFormat.getInstance(Locale.UK);

	/**
	 * Opens a database connection and runs a query through it, storing the resulting cursor in the
	 * shared CRS field.
	 */
	public static class DBconnection {
		static cls_db DBconn;

		public static Cursor DBconn(String Query) {
			// Each call makes and opens a new cls_db and keeps only the newest in DBconn. Close at
			// the end therefore reaches only the connection opened last.
			DBconn = new cls_db();
			DBconn.open();

            CRS = DBconn.query(Query);
            // This local shadows the static CRS and only hands back the cursor just stored there,
            // so every DBconn call replaces the shared CRS as a side effect.
            Cursor CRS = cls_wraptoxml.CRS;
            return CRS;
        }
		
		/**
		 * Runs a statement with no result on a freshly opened connection kept in DBconn.
		 */
		private static void exec(String Query) {
			DBconn = new cls_db();
			DBconn.open();

			DBconn.execSQL(Query);
		}
	}

	/**
	 * Exports each P/C collection header, with its TBL_TXN_COLL_DTL and TBL_TXN_INV_NOMINATE rows,
	 * as one file. Any exception ends the whole run with no message, so headers after the failing
	 * one are not exported.
	 */
	public static void GenerateCOLList() {
		try {

			// Only headers whose status, ignoring case, is P or C are exported. When no row
			// matches, nothing is built or written.
			DBconnection.DBconn("SELECT * FROM TBL_TXN_COLL_HDR WHERE UPPER(txn_status) IN ('P','C')");
			int NoRow = CRS.getCount();
			if (NoRow > 0) {
				//GenerateCOL
				txn_no_coll_hdr = new String[NoRow];
				txn_status_coll_hdr = new String[NoRow];
				cust_code_coll_hdr = new String[NoRow];
				cont_code_coll_hdr = new String[NoRow];
				sales_area_code_coll_hdr = new String[NoRow];
				salesrep_code_coll_hdr = new String[NoRow];
				visit_id_coll_hdr = new String[NoRow];
				txn_date_in_coll_hdr = new String[NoRow];
				txn_date_out_coll_hdr = new String[NoRow];
				ttl_cash_coll_hdr = new String[NoRow];
				ttl_cheq_coll_hdr = new String[NoRow];
				ttl_post_dated_coll_hdr = new String[NoRow];
				ttl_ctl_pymt_coll_hdr = new String[NoRow];
				ttl_deduction_coll_hdr = new String[NoRow];
				ttl_overpaid_coll_hdr = new String[NoRow];
				ttl_coll_amt_coll_hdr = new String[NoRow];
				ttl_gain_lost_coll_hdr = new String[NoRow];
				remarks_coll_hdr = new String[NoRow];
				print_no_coll_hdr = new String[NoRow];
				signature_coll_hdr = new String[NoRow];
				txn_timestamp_coll_hdr = new String[NoRow];
				ttl_unapply_coll_hdr = new String[NoRow];
				receipt_no_coll_hdr = new String[NoRow];
				deposit_bank_coll_hdr = new String[NoRow];
				print_deposit_code_coll_hdr = new String[NoRow];

				int i = 0;
				String salesrep_code_label = "salesrep_code";
				String cont_code_label = "cont_code";
				// DBconn replaces CRS with each detail query; keep the header cursor to restore it
				Cursor curHdr = CRS;
					
				// i follows the cursor position, so each column array's slot i lines up with the
				// i-th header row and the file suffix.
				for(CRS.moveToFirst();!CRS.isAfterLast();CRS.moveToNext()) {
						
					txn_no_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("txn_no"));
					txn_status_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("txn_status"));
					cust_code_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("cust_code"));
					cont_code_coll_hdr[i] = CRS.getString(CRS.getColumnIndex(cont_code_label));
					sales_area_code_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("sales_area_code"));
					salesrep_code_coll_hdr[i] = CRS.getString(CRS.getColumnIndex(salesrep_code_label));
					visit_id_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("visit_id"));
					txn_date_in_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("txn_date_in"));
					txn_date_out_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("txn_date_out"));
					ttl_cash_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("ttl_cash"));
					ttl_cheq_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("ttl_cheq"));
					ttl_post_dated_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("ttl_post_dated"));
					ttl_ctl_pymt_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("ttl_ctl_pymt"));
					ttl_deduction_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("ttl_deduction"));
					ttl_overpaid_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("ttl_overpaid"));
					ttl_coll_amt_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("ttl_coll_amt"));
					ttl_gain_lost_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("ttl_gain_lost"));
					remarks_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("remarks"));
					print_no_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("print_no"));
					signature_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("signature"));
					txn_timestamp_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("txn_timestamp"));
					ttl_unapply_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("ttl_unapply"));
					receipt_no_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("receipt_no"));
					deposit_bank_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("deposit_bank"));
					print_deposit_code_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("print_deposit"));
					
					// Names and values are parallel arrays of 25, one slot per header column. The
					// same index must hold a column's name and its value, so add or move entries
					// in both lists together.
					String[] XMLAttributesFirstChildName = new String[25];
					String[] XMLAttributesFirstChildVal = new String[25];
					
					XMLAttributesFirstChildName[0] = "txn_no";
					XMLAttributesFirstChildName[1] = "txn_status";
					XMLAttributesFirstChildName[2] = "cust_code";
					XMLAttributesFirstChildName[3] = cont_code_label;
					XMLAttributesFirstChildName[4] = "sales_area_code";
					XMLAttributesFirstChildName[5] = salesrep_code_label;
					XMLAttributesFirstChildName[6] = "visit_id";
					XMLAttributesFirstChildName[7] = "txn_date_in";
					XMLAttributesFirstChildName[8] = "txn_date_out";
					XMLAttributesFirstChildName[9] = "ttl_cash";
					XMLAttributesFirstChildName[10] = "ttl_cheq";
					XMLAttributesFirstChildName[11] = "ttl_post_dated";
					XMLAttributesFirstChildName[12] = "ttl_ctl_pymt";
					XMLAttributesFirstChildName[13] = "ttl_deduction";
					XMLAttributesFirstChildName[14] = "ttl_overpaid";
					XMLAttributesFirstChildName[15] = "ttl_coll_amt";
					XMLAttributesFirstChildName[16] = "ttl_gain_lost";
					XMLAttributesFirstChildName[17] = "remarks";
					XMLAttributesFirstChildName[18] = "print_no";
					XMLAttributesFirstChildName[19] = "signature";
					XMLAttributesFirstChildName[20] = "txn_timestamp";
					XMLAttributesFirstChildName[21] = "ttl_unapply";
					XMLAttributesFirstChildName[22] = "receipt_no";
					XMLAttributesFirstChildName[23] = "deposit_bank";
					// The attribute is named print_deposit_code, while the value comes from the
					// column print_deposit. The server side sees the attribute name.
					XMLAttributesFirstChildName[24] = "print_deposit_code";
					
					XMLAttributesFirstChildVal[0] = txn_no_coll_hdr[i];
					XMLAttributesFirstChildVal[1] = txn_status_coll_hdr[i];
					XMLAttributesFirstChildVal[2] = cust_code_coll_hdr[i];
					XMLAttributesFirstChildVal[3] = cont_code_coll_hdr[i];
					XMLAttributesFirstChildVal[4] = sales_area_code_coll_hdr[i];
					XMLAttributesFirstChildVal[5] = salesrep_code_coll_hdr[i];
					XMLAttributesFirstChildVal[6] = visit_id_coll_hdr[i];
					XMLAttributesFirstChildVal[7] = txn_date_in_coll_hdr[i];
					XMLAttributesFirstChildVal[8] = txn_date_out_coll_hdr[i];
					XMLAttributesFirstChildVal[9] = ttl_cash_coll_hdr[i];
					XMLAttributesFirstChildVal[10] = ttl_cheq_coll_hdr[i];
					XMLAttributesFirstChildVal[11] = ttl_post_dated_coll_hdr[i];
					XMLAttributesFirstChildVal[12] = ttl_ctl_pymt_coll_hdr[i];
					XMLAttributesFirstChildVal[13] = ttl_deduction_coll_hdr[i];
					XMLAttributesFirstChildVal[14] = ttl_overpaid_coll_hdr[i];
					XMLAttributesFirstChildVal[15] = ttl_coll_amt_coll_hdr[i];
					XMLAttributesFirstChildVal[16] = ttl_gain_lost_coll_hdr[i];
					XMLAttributesFirstChildVal[17] = remarks_coll_hdr[i];
					XMLAttributesFirstChildVal[18] = print_no_coll_hdr[i];
					XMLAttributesFirstChildVal[19] = signature_coll_hdr[i];
					XMLAttributesFirstChildVal[20] = txn_timestamp_coll_hdr[i];
					XMLAttributesFirstChildVal[21] = ttl_unapply_coll_hdr[i];
					XMLAttributesFirstChildVal[22] = receipt_no_coll_hdr[i];
					XMLAttributesFirstChildVal[23] = deposit_bank_coll_hdr[i];
					XMLAttributesFirstChildVal[24] = print_deposit_code_coll_hdr[i];
						
					//Get coll_dtl cursor
					Cursor curDtl = DBconnection.DBconn("SELECT * FROM TBL_TXN_COLL_DTL WHERE txn_no='"+String.valueOf(txn_no_coll_hdr[i]).replace("'", "''")+"'");
					
					//construct coll_dtl array
					String[][] XMLAttributesSecondChildName = new String[curDtl.getCount()][10];
					String[][] XMLAttributesSecondChildVal = new String[curDtl.getCount()][10];
					
					if (curDtl.getCount()>0) {
						// These static detail arrays are replaced for every header row. Once the
						// loop ends they hold only the last header's details.
						txn_no_coll_dtl = new String[curDtl.getCount()];
						txn_status_coll_dtl = new String[curDtl.getCount()];
						pay_type_coll_dtl = new String[curDtl.getCount()];
						cheq_no_coll_dtl = new String[curDtl.getCount()];
						amt_coll_dtl = new String[curDtl.getCount()];
						cheq_date_coll_dtl = new String[curDtl.getCount()];
						bank_code_coll_dtl = new String[curDtl.getCount()];
						loc_ind_coll_dtl = new String[curDtl.getCount()];
						remarks_coll_dtl = new String[curDtl.getCount()];
						txn_timestamp_coll_dtl = new String[curDtl.getCount()];

						int j = 0;
							
						// j indexes both the detail column arrays and the second-child rows. It
						// stays below the count because the arrays were sized from the same
						// cursor.
						for(curDtl.moveToFirst();!curDtl.isAfterLast();curDtl.moveToNext()) {
							txn_no_coll_dtl[j] = curDtl.getString(curDtl.getColumnIndex("txn_no"));
							txn_status_coll_dtl[j] = curDtl.getString(curDtl.getColumnIndex("txn_status"));
							pay_type_coll_dtl[j] = curDtl.getString(curDtl.getColumnIndex("pay_type"));
							cheq_no_coll_dtl[j] = curDtl.getString(curDtl.getColumnIndex("cheq_no"));
							amt_coll_dtl[j] = curDtl.getString(curDtl.getColumnIndex("amt"));
							cheq_date_coll_dtl[j] = curDtl.getString(curDtl.getColumnIndex("cheq_date"));
							bank_code_coll_dtl[j] = curDtl.getString(curDtl.getColumnIndex("bank_code"));
							loc_ind_coll_dtl[j] = curDtl.getString(curDtl.getColumnIndex("loc_ind"));
							remarks_coll_dtl[j] = curDtl.getString(curDtl.getColumnIndex("remarks"));
							txn_timestamp_coll_dtl[j] = curDtl.getString(curDtl.getColumnIndex("txn_timestamp"));
								
							XMLAttributesSecondChildName[j][0] = "txn_no";
							XMLAttributesSecondChildName[j][1] = "txn_status";
							XMLAttributesSecondChildName[j][2] = "pay_type";
							XMLAttributesSecondChildName[j][3] = "cheq_no";
							XMLAttributesSecondChildName[j][4] = "amt";
							XMLAttributesSecondChildName[j][5] = "cheq_date";
							XMLAttributesSecondChildName[j][6] = "bank_code";
							XMLAttributesSecondChildName[j][7] = "loc_ind";
							XMLAttributesSecondChildName[j][8] = "remarks";
							XMLAttributesSecondChildName[j][9] = "txn_timestamp";
								
							XMLAttributesSecondChildVal[j][0] = txn_no_coll_dtl[j];
							XMLAttributesSecondChildVal[j][1] = txn_status_coll_dtl[j];
							XMLAttributesSecondChildVal[j][2] = pay_type_coll_dtl[j];
							XMLAttributesSecondChildVal[j][3] = cheq_no_coll_dtl[j];
							XMLAttributesSecondChildVal[j][4] = amt_coll_dtl[j];
							XMLAttributesSecondChildVal[j][5] = cheq_date_coll_dtl[j];
							XMLAttributesSecondChildVal[j][6] = bank_code_coll_dtl[j];
							XMLAttributesSecondChildVal[j][7] = loc_ind_coll_dtl[j];
							XMLAttributesSecondChildVal[j][8] = remarks_coll_dtl[j];
							XMLAttributesSecondChildVal[j][9] = txn_timestamp_coll_dtl[j];
							
							j++;
						}
					}
						
					//Get coll_inv_nomination cursor
					Cursor curNom = DBconnection.DBconn("SELECT * FROM TBL_TXN_INV_NOMINATE WHERE txn_no='"+String.valueOf(txn_no_coll_hdr[i]).replace("'", "''")+"'");
					
					//construct coll_inv_nom array
					String[][] XMLAttributesThirdChildName = new String[curNom.getCount()][13];
					String[][] XMLAttributesThirdChildVal = new String[curNom.getCount()][13];
					
					if (curNom.getCount()>0) {
						// Like the detail arrays, these hold only the current header's nominations
						// and are overwritten on the next header row.
						txn_no_inv_nom = new String[curNom.getCount()];
						txn_status_inv_nom = new String[curNom.getCount()];
						doc_no_inv_nom = new String[curNom.getCount()];
						doc_type_inv_nom = new String[curNom.getCount()];
						pay_mode_inv_nom = new String[curNom.getCount()];
						disc_amt_inv_nom = new String[curNom.getCount()];
						pay_amt_inv_nom = new String[curNom.getCount()];
						doc_bal_inv_nom = new String[curNom.getCount()];
						disc_type_code_inv_nom = new String[curNom.getCount()];
						payer_code_inv_nom = new String[curNom.getCount()];
						remarks_inv_nom = new String[curNom.getCount()];
						txn_timestamp_inv_nom = new String[curNom.getCount()];
						doc_amt_inv_nom = new String[curNom.getCount()];
					
						int k = 0;
							
						// k works like j above, for the nomination rows.
						for(curNom.moveToFirst();!curNom.isAfterLast();curNom.moveToNext()) {
								
							txn_no_inv_nom[k] = curNom.getString(curNom.getColumnIndex("txn_no"));
							txn_status_inv_nom[k] = curNom.getString(curNom.getColumnIndex("txn_status"));
							doc_no_inv_nom[k] = curNom.getString(curNom.getColumnIndex("doc_no"));
							doc_type_inv_nom[k] = curNom.getString(curNom.getColumnIndex("doc_type"));
							pay_mode_inv_nom[k] = curNom.getString(curNom.getColumnIndex("pay_mode"));
							disc_amt_inv_nom[k] = curNom.getString(curNom.getColumnIndex("disc_amt"));
							pay_amt_inv_nom[k] = curNom.getString(curNom.getColumnIndex("pay_amt"));
							doc_bal_inv_nom[k] = curNom.getString(curNom.getColumnIndex("doc_bal"));
							disc_type_code_inv_nom[k] = curNom.getString(curNom.getColumnIndex("disc_type_code"));
							payer_code_inv_nom[k] = curNom.getString(curNom.getColumnIndex("payer_code"));
							remarks_inv_nom[k] = curNom.getString(curNom.getColumnIndex("remarks"));
							txn_timestamp_inv_nom[k] = curNom.getString(curNom.getColumnIndex("txn_timestamp"));
							doc_amt_inv_nom[k] = curNom.getString(curNom.getColumnIndex("doc_amt"));

								
							XMLAttributesThirdChildName[k][0] = "txn_no";
							XMLAttributesThirdChildName[k][1] = "txn_status";
							XMLAttributesThirdChildName[k][2] = "doc_no";
							XMLAttributesThirdChildName[k][3] = "doc_type";
							XMLAttributesThirdChildName[k][4] = "pay_mode";
							XMLAttributesThirdChildName[k][5] = "disc_amt";
							XMLAttributesThirdChildName[k][6] = "pay_amt";
							XMLAttributesThirdChildName[k][7] = "doc_bal";
							XMLAttributesThirdChildName[k][8] = "disc_type_code";
							XMLAttributesThirdChildName[k][9] = "payer_code";
							XMLAttributesThirdChildName[k][10] = "remarks";
							XMLAttributesThirdChildName[k][11] = "txn_timestamp";
							XMLAttributesThirdChildName[k][12] = "doc_amt";
								
							XMLAttributesThirdChildVal[k][0] = txn_no_inv_nom[k];
							XMLAttributesThirdChildVal[k][1] = txn_status_inv_nom[k];
							XMLAttributesThirdChildVal[k][2] = doc_no_inv_nom[k];
							XMLAttributesThirdChildVal[k][3] = doc_type_inv_nom[k];
							XMLAttributesThirdChildVal[k][4] = pay_mode_inv_nom[k];
							XMLAttributesThirdChildVal[k][5] = disc_amt_inv_nom[k];
							XMLAttributesThirdChildVal[k][6] = pay_amt_inv_nom[k];
							XMLAttributesThirdChildVal[k][7] = doc_bal_inv_nom[k];
							XMLAttributesThirdChildVal[k][8] = disc_type_code_inv_nom[k];
							XMLAttributesThirdChildVal[k][9] = payer_code_inv_nom[k];
							XMLAttributesThirdChildVal[k][10] = remarks_inv_nom[k];
							XMLAttributesThirdChildVal[k][11] = txn_timestamp_inv_nom[k];
							XMLAttributesThirdChildVal[k][12] = doc_amt_inv_nom[k];
								
							k++;
							
						}
					}
					curNom.close();
					// The loop header calls CRS.moveToNext() next, so CRS must point at the header
					// cursor again here. Without this the outer loop would step through the last
					// detail query instead.
					CRS = curHdr;
						
					//call zip procedure
					Date currDate = new Date();
					// Gives 14 digits, running from the four-digit year down to the seconds, with
					// a 24-hour clock.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
					String CurrDate = dateFormat.format(currDate);

					VariablesForLocalDB(txn_no_coll_hdr[i], "", cust_code_coll_hdr[i],"","","",salesrep_code_coll_hdr[i],visit_id_coll_hdr[i],txn_status_coll_hdr[i]);
					// CurrDate only goes down to the second, so several headers handled in the
					// same second would share it. The row index i at the end keeps each file name
					// distinct.
					String strFileName = "TBL_TXN_COLL_HDR_" + Salesrep_code + "_" + CurrDate + "_" + i;
						
					// Builds the XML/zip for this header up to 5 times and stops at the first
					// success. The logged attempt number counts from 0, so a header that fails
					// every time logs attempts 0 to 4.
					for (int z = 0; z < 5; z++) {
						boolean result = ConvertToXML3(strFileName, "COLL", "TBL_TXN_COLL_HDR", "TBL_TXN_COLL_DTL", "TBL_TXN_INV_NOMINATE", XMLAttributesFirstChildName, 
							XMLAttributesFirstChildVal, XMLAttributesSecondChildName, XMLAttributesSecondChildVal, XMLAttributesThirdChildName,
							XMLAttributesThirdChildVal);
						if (result) {
							break;
						}
                        WriteToLog("\r\nAttempt no:"+z+" Error constructing xml/zip file for " + strFileName);
					}
						
					i=i+1;

				}

				ClearVariables();
				// By this point CRS is the header cursor again because of the restore inside the
				// loop.
				CRS.close();
				DBconnection.DBconn.close();
			}
		}
		catch (Exception e){}
	}

}
