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

public class cls_wraptoxml
{

	protected static String[] ed_txn_no_hdr = null;
	protected static String[] ed_txn_status_hdr = null;
	protected static String[] ed_txn_date_hdr = null;
	protected static String[] ed_salesrep_coder_hdr = null;
	protected static String[] ed_txn_timestamp_hdr = null;

	protected static String[] ed_txn_no_dtl = null;
	protected static String[] ed_txn_date_dtl = null;
	protected static String[] ed_txn_status_dtl = null;
	protected static String[] ed_salesrep_code_dtl = null;
	protected static String[] ed_line_no_dtl = null;
	protected static String[] ed_prd_code_dtl = null;
	protected static String[] ed_uom_code_dtl = null;
	protected static String[] ed_qty_dtl = null;
	protected static String[] ed_type_dtl = null;
	protected static String[] ed_on_hand_qty = null;
	protected static String[] ed_exchange_qty_dtl = null;
	protected static String[] ed_on_van_qty_dtl = null;
	protected static String[] ed_damaged_qty_dtl = null;
	protected static String[] ed_diff_qty_dtl = null;
	protected static String[] ed_batch_no_dtl = null;
	protected static String[] ed_txn_timestamp_dtl = null;
	
	protected static String[] cust_obj_year=null;
	protected static String[] cust_obj_month=null;
	protected static String[] cust_obj_priority=null;
	protected static String[] cust_obj_sync_version=null;
	protected static String[] cust_obj_created_date=null;
	protected static String[] cust_obj_id=null;
	protected static String[] cust_obj_salesrep_code=null;
	protected static String[] cust_obj_cust_code=null;
	protected static String[] cust_obj_txn_status=null;
	protected static String[] cust_obj_status=null;
	protected static String[] cust_obj_title=null;
	protected static String[] cust_obj_desc=null;
	protected static String[] cust_obj_txn_no=null;

	/**
	 * Get a salesman code to generate to XML and ZIP file.
	 */
	static String Salesrep_code = cls_variable.getSalesmanCode();
	static Format sdf = NumberFormat.getInstance(Locale.UK);

	/**
	 * Each call opens a fresh cls_db and keeps it in this static field, so DBconn always refers to
	 * the connection opened most recently. Whoever closes it closes that latest one only.
	 */
	public static class DBconnection{
		static cls_db DBconn;

		/**
		 * Opens a new connection and runs the query on it. The caller owns the returned cursor and
		 * must close it.
		 */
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
	 * Writes one XML/zip file per row of TBL_TXN_CUST_OBJECTIVE. An empty table produces no files
	 * and leaves the cursor and connection open. Any exception is printed and ends the run,
	 * leaving the files already written in place.
	 */
	public static void GenerateCustObjective() {
		try{
			
			
			Cursor curHdr = DBconnection.DBconn("SELECT * FROM TBL_TXN_CUST_OBJECTIVE");
			int NoRows=curHdr.getCount();  
			
			int i;
			if(NoRows>0)
			{
			
			curHdr.moveToFirst(); i=0;	    	
			
			while(!curHdr.isAfterLast()){			
				
				cust_obj_year = new String[NoRows];
				cust_obj_month = new String[NoRows];
				cust_obj_priority = new String[NoRows];
				cust_obj_sync_version = new String[NoRows];
				cust_obj_created_date = new String[NoRows];
				cust_obj_id = new String[NoRows];
				cust_obj_salesrep_code = new String[NoRows];
				cust_obj_cust_code = new String[NoRows];
				cust_obj_txn_status = new String[NoRows];
				cust_obj_status = new String[NoRows];
				cust_obj_title = new String[NoRows];
				cust_obj_desc = new String[NoRows];
				cust_obj_txn_no = new String[NoRows];
							
				cust_obj_year[i] = curHdr.getString(curHdr.getColumnIndex("year"));
				cust_obj_month[i] = curHdr.getString(curHdr.getColumnIndex("month"));
				cust_obj_priority[i] = curHdr.getString(curHdr.getColumnIndex("Priority"));
				cust_obj_sync_version[i] = curHdr.getString(curHdr.getColumnIndex("sync_version"));
				cust_obj_created_date[i] = curHdr.getString(curHdr.getColumnIndex("created_date"));
				cust_obj_id[i] = curHdr.getString(curHdr.getColumnIndex("cust_obj_id"));
				cust_obj_salesrep_code[i] = curHdr.getString(curHdr.getColumnIndex("salesrep_code"));
				cust_obj_cust_code[i] = curHdr.getString(curHdr.getColumnIndex("cust_code"));
				cust_obj_txn_status[i] = curHdr.getString(curHdr.getColumnIndex("txn_status"));
				cust_obj_status[i] = curHdr.getString(curHdr.getColumnIndex("status"));
				cust_obj_title[i] = curHdr.getString(curHdr.getColumnIndex("Objective_Title"));
				cust_obj_desc[i] = curHdr.getString(curHdr.getColumnIndex("Objective_Description"));
				cust_obj_txn_no[i] = curHdr.getString(curHdr.getColumnIndex("txn_no"));
				
								
				// Names and values are paired by index, so both arrays must keep the same order
				// and the same length of 13.
				String[] XMLAttributesFirstChildName = new String[13];
				String[] XMLAttributesFirstChildVal = new String[13];
				
				XMLAttributesFirstChildName[0]  = "year";
				XMLAttributesFirstChildName[1]  = "month";
				XMLAttributesFirstChildName[2]  = "Priority";
				XMLAttributesFirstChildName[3]  = "sync_version";
				XMLAttributesFirstChildName[4]  = "created_date";
				XMLAttributesFirstChildName[5]  = "cust_obj_id";
				XMLAttributesFirstChildName[6]  = "salesrep_code";
				XMLAttributesFirstChildName[7]  = "cust_code";
				XMLAttributesFirstChildName[8]  = "txn_status";
				XMLAttributesFirstChildName[9]  = "status";
				XMLAttributesFirstChildName[10]  = "Objective_Title";
				XMLAttributesFirstChildName[11]  = "Objective_Description";
				XMLAttributesFirstChildName[12]  = "txn_no";
				
				XMLAttributesFirstChildVal[0] = cust_obj_year[i];
				XMLAttributesFirstChildVal[1] = cust_obj_month[i];
				XMLAttributesFirstChildVal[2] = cust_obj_priority[i];
				XMLAttributesFirstChildVal[3] = cust_obj_sync_version[i];
				XMLAttributesFirstChildVal[4] = cust_obj_created_date[i];
				XMLAttributesFirstChildVal[5] = cust_obj_id[i];
				XMLAttributesFirstChildVal[6] = cust_obj_salesrep_code[i];
				XMLAttributesFirstChildVal[7] = cust_obj_cust_code[i];
				XMLAttributesFirstChildVal[8] = cust_obj_txn_status[i];
				XMLAttributesFirstChildVal[9] = cust_obj_status[i];
				XMLAttributesFirstChildVal[10] = cust_obj_title[i];
				XMLAttributesFirstChildVal[11] = cust_obj_desc[i];
				XMLAttributesFirstChildVal[12] = cust_obj_txn_no[i];
				
				String CurrDate;
				Date currDate = new Date();
				// This local formatter shadows the static NumberFormat field. The 14-digit stamp
				// has one-second resolution.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				CurrDate = sdf.format(currDate);
				
				VariablesForLocalDB(cust_obj_txn_no[i], "",cust_obj_cust_code[i], "", "", "", cust_obj_salesrep_code[i], cust_obj_txn_no[i],cust_obj_txn_status[i]);
				
				// The row index i is appended because rows processed within the same second share
				// CurrDate. For example, a salesman code "S01" and row 2 give
				// TBL_TXN_CUST_OBJECTIVE_S01_<yyyyMMddHHmmss>_2.
				String strFileName="TBL_TXN_CUST_OBJECTIVE"+"_"+Salesrep_code + "_" + CurrDate + "_" + i;
			
				boolean Result = false;																								
				// Tries up to 5 times and stops at the first success. Each failure is logged with
				// its attempt number, 0 to 4. After five failures the row is skipped with no
				// further signal.
				for(int k=0;k<5;k++){
					Result = ConvertToXMLSingleChild(strFileName,"OBJ","TBL_TXN_CUST_OBJECTIVE", XMLAttributesFirstChildName, XMLAttributesFirstChildVal);
					if(Result == true){
						break;
					}
					else{
						String strMsg = "\r\n"+"Attempt no:"+k+" "+"Error constructing xml/zip file for "+strFileName;
						WriteToLog(strMsg);
					}
				}
				
			
				
				// Runs on every row, whether or not the file was written, before the cursor
				// advances.
				ClearVariables();
				i++;
				curHdr.moveToNext();
			}
			curHdr.close();
			// This closes whichever connection DBconnection opened last.
			DBconnection.DBconn.close();
			}

			
		} //try
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes one XML/zip file per distinct end-of-day transaction header. Rows with status 'S' or
	 * an empty status are excluded. Each file holds the header attributes and every detail row
	 * that shares its txn_no.
	 */
	public static void GenerateEdTxn() {
		try{
			
			// DISTINCT is applied over all five columns. A txn_no whose rows differ in date,
			// status or timestamp therefore yields several headers, and each of them gets its own
			// file containing all rows for that txn_no.
			Cursor curHdr = DBconnection.DBconn("select distinct txn_no, txn_status, txn_date, salesrep_code, txn_timestamp from TBL_TXN_ENDDAY where txn_status <> 'S' and txn_status <> '' order by txn_no asc");
			
			int NoRows=curHdr.getCount();  
			
			int i;
			if(NoRows>0)
			{
			
			curHdr.moveToFirst(); i=0;	    	
			
			while(!curHdr.isAfterLast()){			
				
				ed_txn_no_hdr = new String[NoRows];
				ed_txn_status_hdr = new String[NoRows];
				ed_txn_date_hdr = new String[NoRows];
				ed_salesrep_coder_hdr = new String[NoRows];
				ed_txn_timestamp_hdr = new String[NoRows];
			
				ed_txn_no_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_no"));
				ed_txn_status_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_status"));
				ed_txn_date_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_date"));
				ed_salesrep_coder_hdr[i] = curHdr.getString(curHdr.getColumnIndex("salesrep_code"));
				ed_txn_timestamp_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_timestamp"));
												
				String[] XMLAttributesFirstChildName = new String[5];
				String[] XMLAttributesFirstChildVal = new String[5];
						
				XMLAttributesFirstChildName[0]  = "txn_no";
				XMLAttributesFirstChildName[1]  = "txn_status";
				XMLAttributesFirstChildName[2]  = "txn_date";
				XMLAttributesFirstChildName[3]  = "salesrep_code";
				XMLAttributesFirstChildName[4]  = "txn_timestamp";
						
				XMLAttributesFirstChildVal[0] = ed_txn_no_hdr[i];
				XMLAttributesFirstChildVal[1] = ed_txn_status_hdr[i];
				XMLAttributesFirstChildVal[2] = ed_txn_date_hdr[i];
				XMLAttributesFirstChildVal[3] = ed_salesrep_coder_hdr[i];
				XMLAttributesFirstChildVal[4] = ed_txn_timestamp_hdr[i];
				
				String ed_txn_no_hdr_fk = ed_txn_no_hdr[i];
				// quotes in the transaction number are doubled so the literal stays intact
				Cursor curDtl = DBconnection.DBconn("SELECT * FROM TBL_TXN_ENDDAY WHERE txn_no='"+String.valueOf(ed_txn_no_hdr_fk).replace("'", "''")+"'");
				
				int intCountDtlNodes = curDtl.getCount();  
				// These arrays are sized from the detail row count. With zero rows they are empty,
				// and ConvertToXML2 still receives the header with no detail children.
				String[][] XMLAttributesSecondChildName = new String[intCountDtlNodes][16];
				String[][] XMLAttributesSecondChildVal = new String[intCountDtlNodes][16];
								
				// k indexes the detail rows in cursor order. It must stay in step with the first
				// dimension of both second-child arrays.
				int k;
				if(curDtl.getCount()>0)
				{
				
				ed_txn_no_dtl = new String[curDtl.getCount()];
				ed_txn_date_dtl = new String[curDtl.getCount()];
				ed_txn_status_dtl = new String[curDtl.getCount()];
				ed_salesrep_code_dtl = new String[curDtl.getCount()];
				ed_line_no_dtl = new String[curDtl.getCount()];
				ed_prd_code_dtl = new String[curDtl.getCount()];
				ed_uom_code_dtl = new String[curDtl.getCount()];
				ed_qty_dtl = new String[curDtl.getCount()];
				ed_type_dtl = new String[curDtl.getCount()];
				ed_on_hand_qty = new String[curDtl.getCount()];
				ed_exchange_qty_dtl = new String[curDtl.getCount()];
				ed_on_van_qty_dtl = new String[curDtl.getCount()];
				ed_damaged_qty_dtl = new String[curDtl.getCount()];
				ed_diff_qty_dtl = new String[curDtl.getCount()];
				ed_batch_no_dtl = new String[curDtl.getCount()];
				ed_txn_timestamp_dtl = new String[curDtl.getCount()];
				
				curDtl.moveToFirst(); k=0;	 
				
				while(!curDtl.isAfterLast()){				
					
					ed_txn_no_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_no"));
					ed_txn_date_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_date"));
					ed_txn_status_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_status"));
					ed_salesrep_code_dtl[k] = curDtl.getString(curDtl.getColumnIndex("salesrep_code"));
					ed_line_no_dtl[k] = curDtl.getString(curDtl.getColumnIndex("line_no"));
					ed_prd_code_dtl[k] = curDtl.getString(curDtl.getColumnIndex("prd_code"));
					ed_uom_code_dtl[k] = curDtl.getString(curDtl.getColumnIndex("uom_code"));
					ed_qty_dtl[k] = curDtl.getString(curDtl.getColumnIndex("qty"));
					ed_type_dtl[k] = curDtl.getString(curDtl.getColumnIndex("type"));
					ed_on_hand_qty[k] = curDtl.getString(curDtl.getColumnIndex("on_hand_qty"));
					ed_exchange_qty_dtl[k] = curDtl.getString(curDtl.getColumnIndex("exchange_qty"));
					ed_on_van_qty_dtl[k] = curDtl.getString(curDtl.getColumnIndex("on_van_qty"));
					ed_damaged_qty_dtl[k] = curDtl.getString(curDtl.getColumnIndex("damaged_qty"));
					ed_diff_qty_dtl[k] = curDtl.getString(curDtl.getColumnIndex("diff_qty"));
					ed_batch_no_dtl[k] = curDtl.getString(curDtl.getColumnIndex("batch_no"));
					ed_txn_timestamp_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_timestamp"));
													
					// Name and value share the same [k][n] slot. The 16 columns must stay in this
					// fixed order, and the array width of 16 must change if a column is added.
					XMLAttributesSecondChildName[k][0] = "txn_no"; 
					XMLAttributesSecondChildVal[k][0] = ed_txn_no_dtl[k];
					
					XMLAttributesSecondChildName[k][1] = "txn_date";
					XMLAttributesSecondChildVal[k][1] = ed_txn_date_dtl[k];
					
					XMLAttributesSecondChildName[k][2] = "txn_status"; 
					XMLAttributesSecondChildVal[k][2] = ed_txn_status_dtl[k]; 
					
					XMLAttributesSecondChildName[k][3] = "salesrep_code";
					XMLAttributesSecondChildVal[k][3] = ed_salesrep_code_dtl[k]; 
					
					XMLAttributesSecondChildName[k][4] = "line_no";
					XMLAttributesSecondChildVal[k][4] = ed_line_no_dtl[k];
					
					XMLAttributesSecondChildName[k][5] = "prd_code"; 
					XMLAttributesSecondChildVal[k][5] = ed_prd_code_dtl[k];
					
					XMLAttributesSecondChildName[k][6] = "uom_code";
					XMLAttributesSecondChildVal[k][6] = ed_uom_code_dtl[k]; 
					
					XMLAttributesSecondChildName[k][7] = "qty"; 
					XMLAttributesSecondChildVal[k][7] = ed_qty_dtl[k];
					
					XMLAttributesSecondChildName[k][8] = "type";
					XMLAttributesSecondChildVal[k][8] = ed_type_dtl[k]; 
					
					XMLAttributesSecondChildName[k][9] = "on_hand_qty";
					XMLAttributesSecondChildVal[k][9] = ed_on_hand_qty[k];
					
					XMLAttributesSecondChildName[k][10] = "exchange_qty"; 
					XMLAttributesSecondChildVal[k][10] = ed_exchange_qty_dtl[k];
					
					XMLAttributesSecondChildName[k][11] = "on_van_qty"; 
					XMLAttributesSecondChildVal[k][11] = ed_on_van_qty_dtl[k];
					
					XMLAttributesSecondChildName[k][12] = "damaged_qty";
					XMLAttributesSecondChildVal[k][12] = ed_damaged_qty_dtl[k];
					
					XMLAttributesSecondChildName[k][13] = "diff_qty";
					XMLAttributesSecondChildVal[k][13] = ed_diff_qty_dtl[k];
					
					XMLAttributesSecondChildName[k][14] = "batch_no";
					XMLAttributesSecondChildVal[k][14] = ed_batch_no_dtl[k];
					
					XMLAttributesSecondChildName[k][15] = "txn_timestamp"; 
					XMLAttributesSecondChildVal[k][15] = ed_txn_timestamp_dtl[k];
						
					k++;
					curDtl.moveToNext();
				}
				
				} //If curDtl.getCount()>0
				
				String CurrDate;
				Date currDate = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				CurrDate = sdf.format(currDate);
				
				// Only the transaction number and status are passed here. Every other argument is
				// an empty string.
				VariablesForLocalDB(ed_txn_no_hdr[i], "", "", "", "", "", "", "", ed_txn_status_hdr[i]);

				
				// Uses the same naming rule as the objective files: the header index i separates
				// files stamped in the same second.
				String strFileName="TBL_TXN_ENDDAY"+"_"+Salesrep_code + "_" + CurrDate + "_" + i;

				Log.e("asd", "strFileName -> " + strFileName);

				
				boolean Result = false;																								
				// Up to 5 attempts with the same rule as above. The loop variable is l because k
				// is taken by the detail index.
				for(int l=0;l<5;l++){
					Result = ConvertToXML2(strFileName,"ENDDAY", "TBL_TXN_ENDDAY_HDR", "TBL_TXN_ENDDAY_DTL", XMLAttributesFirstChildName, XMLAttributesFirstChildVal, XMLAttributesSecondChildName, XMLAttributesSecondChildVal);
					if(Result == true){
						break;
					}
					else{
						String strMsg = "\r\n"+"Attempt no:"+l+" "+"Error constructing xml/zip file for "+strFileName;
						WriteToLog(strMsg);
					}
				}
				
			
				ClearVariables();
				i++;
				curHdr.moveToNext();
				// Each detail cursor is closed after its header is processed. Its connection is
				// not closed here.
				curDtl.close();
			}
			curHdr.close();
			// DBconn holds the connection from the last detail query at this point, so that is the
			// connection closed here.
			DBconnection.DBconn.close();
			}

			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
