package cyroza;

import android.database.Cursor;
import android.util.Log;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;
import dramerio.cls_db;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class cls_wraptoxml {
	protected static String[] det_dtl_feedback;
	protected static String[] det_txn_no = null;
	protected static String[] det_txn_status = null;
	protected static String[] det_cust_code = null;
	protected static String[] det_cont_code = null;
	protected static String[] det_cont_name = null;
	protected static String[] det_sales_area_code = null;
	protected static String[] det_salesrep_code = null;
	protected static String[] det_visit_id = null;
	protected static String[] det_txn_date_in = null;
	protected static String[] det_txn_date_out = null;
	protected static String[] det_act_txn_date = null;
	protected static String[] det_remark = null;
	protected static String[] det_txn_timestamp = null;
	protected static String[] det_err_date = null;
	protected static String[] det_err_flag = null;
	protected static String[] det_err_desc = null;
	protected static String[] det_dtl_txn_no = null;
	protected static String[] det_dtl_txn_status = null;
	protected static String[] det_dtl_det_code = null;
	protected static String[] det_dtl_det_folder_click = null;
	protected static String[] det_dtl_sub_det_code = null;
	protected static String[] det_dtl_sub_det_name = null;
	protected static String[] det_dtl_extra_cat_code = null;
	protected static String[] det_dtl_txn_timestamp = null;
	protected static String[] det_dtl_seq = null;
	protected static String[] det_code_comp = null;
	protected static String[] det_sub_det_code_comp = null;
	protected static String[] det_comp_code_comp = null;
	protected static String[] det_comp_name_comp = null;
	protected static String[] det_cust_code_comp = null;
	protected static String[] det_txn_no_comp = null;
	/**
	 * Read once when the class is initialised, so a salesman code changed later in the same
	 * process is not seen in file names.
	 */
	static String Salesrep_code = cls_variable.getSalesmanCode();
	static Format sdf = NumberFormat.getInstance(Locale.UK);

	/**
	 * Every call opens a fresh cls_db and stores it in the shared static field, so the previous
	 * one is no longer reachable from here.
	 */
	public static class DBconnection {
		static cls_db DBconn;
	    /**
	     * The returned cursor is also stored in CRS, so later calls overwrite the cursor a caller
	     * may still hold in that field.
	     */
	    public static Cursor DBconn(String Query) {
	        DBconn = new cls_db();
	        DBconn.open();
	        CRS = DBconn.query(Query);
	        return CRS;
	    }
	    private static void exec(String Query) {
	        DBconn = new cls_db();
	        DBconn.open();
	        DBconn.execSQL(Query);
	    }
	}
	/**
	 * All exceptions are caught and printed, so a failure part way through leaves the files
	 * already written in place and stops the remaining rows silently.
	 */
	public static void GenerateDetailingTxn()
	{
		try
		{
		 String[] XMLAttributesFirstChildName;
		 String[] XMLAttributesFirstChildVal;
		 String[][] XMLAttributesSecondChildName;
		 String[][] XMLAttributesSecondChildVal;
		 String[][] XMLAttributesThirdChildName;
		 String[][] XMLAttributesThirdChildVal;
		 
		 Cursor crshdr = null;
		 
		 String custCodeColumn="cust_code";
		
		 // UPPER on txn_status lets lowercase p and c match as well. With no matching rows nothing
		 // is written and the cursor is never closed.
		 crshdr = DBconnection.DBconn("SELECT * FROM TBL_TXN_DET_HDR WHERE UPPER(txn_status) IN ('P','C')");
		 int NoRows = crshdr.getCount();
		 if(NoRows > 0)
		 {
			 crshdr.moveToFirst();
			 int i=0;
			 // Each header row in status P or C becomes its own XML file built from its detail and
			 // compliance rows. Only the current row is ever read back from the arrays.
			 while( crshdr.isAfterLast() == false )
			 {
				 // The per-row arrays are re-created on every pass, so after each pass only slot i
				 // of each holds a value and earlier rows are gone; each header row is emitted on
				 // its own before the next is read.
				 det_txn_no = new String[NoRows];
				 det_txn_status = new String[NoRows];
				 det_cust_code = new String[NoRows];
				 det_cont_code = new String[NoRows];
				 det_cont_name = new String[NoRows];
				 det_sales_area_code = new String[NoRows];
				 det_salesrep_code = new String[NoRows];
				 det_visit_id = new String[NoRows];
				 det_txn_date_in = new String[NoRows];
				 det_txn_date_out = new String[NoRows];
				 det_act_txn_date = new String[NoRows];
				 det_remark = new String[NoRows];
				 det_txn_timestamp = new String[NoRows];
				 det_err_date = new String[NoRows];
				 det_err_flag = new String[NoRows];
				 det_err_desc = new String[NoRows];
				 
				 det_txn_no[i] = crshdr.getString(crshdr.getColumnIndex("txn_no"));
				 det_txn_status[i] = crshdr.getString(crshdr.getColumnIndex("txn_status"));
				 det_cust_code[i] = crshdr.getString(crshdr.getColumnIndex(custCodeColumn));
				 det_cont_code[i] = crshdr.getString(crshdr.getColumnIndex("cont_code"));
				 det_cont_name[i] = crshdr.getString(crshdr.getColumnIndex("cont_name"));
				 
				 // Only these two header columns go through CheckNull; the other header columns
				 // and every detail and compliance value are passed on exactly as the cursor
				 // returns them.
				 det_sales_area_code[i] = cls_Utils.CheckNull(crshdr.getString(crshdr.getColumnIndex("sales_area_code")));
				 det_salesrep_code[i] = cls_Utils.CheckNull(crshdr.getString(crshdr.getColumnIndex("salesrep_code")));
				 det_visit_id[i] = crshdr.getString(crshdr.getColumnIndex("visit_id"));
				 det_txn_date_in[i] = crshdr.getString(crshdr.getColumnIndex("txn_date_in"));
				 det_txn_date_out[i] = crshdr.getString(crshdr.getColumnIndex("txn_date_out"));
				 det_act_txn_date[i] = crshdr.getString(crshdr.getColumnIndex("act_txn_date"));
				 det_remark[i] = crshdr.getString(crshdr.getColumnIndex("remarks"));
				 det_txn_timestamp[i] = crshdr.getString(crshdr.getColumnIndex("txn_timestamp"));
				 det_err_date[i] = crshdr.getString(crshdr.getColumnIndex("err_date"));
				 det_err_flag[i] = crshdr.getString(crshdr.getColumnIndex("err_flag"));
				 det_err_desc[i] = crshdr.getString(crshdr.getColumnIndex("err_desc"));
				 XMLAttributesFirstChildName = new String[16];
				 XMLAttributesFirstChildVal = new String[16];
				 XMLAttributesFirstChildName[0] = "txn_no";
				 XMLAttributesFirstChildName[1] = "txn_status";
				 XMLAttributesFirstChildName[2] = custCodeColumn;
				 XMLAttributesFirstChildName[3] = "cont_code";
				 XMLAttributesFirstChildName[4] = "cont_name";
				 XMLAttributesFirstChildName[5] = "sales_area_code";
				 XMLAttributesFirstChildName[6] = "salesrep_code";
				 XMLAttributesFirstChildName[7] = "visit_id";
				 XMLAttributesFirstChildName[8] = "txn_date_in";
				 XMLAttributesFirstChildName[9] = "txn_date_out";
				 XMLAttributesFirstChildName[10] = "act_txn_date";
				 // The XML attribute is named remark while the source column is remarks.
				 XMLAttributesFirstChildName[11] = "remark";
				 XMLAttributesFirstChildName[12] = "txn_timestamp";
				 XMLAttributesFirstChildName[13] = "err_date";
				 XMLAttributesFirstChildName[14] = "err_flag";
				 XMLAttributesFirstChildName[15] = "err_desc";
				 XMLAttributesFirstChildVal[0] = det_txn_no[i];
				 XMLAttributesFirstChildVal[1] = det_txn_status[i];
				 XMLAttributesFirstChildVal[2] = det_cust_code[i];
				 XMLAttributesFirstChildVal[3] = det_cont_code[i];
				 XMLAttributesFirstChildVal[4] = det_cont_name[i];
				 XMLAttributesFirstChildVal[5] = det_sales_area_code[i];
				 XMLAttributesFirstChildVal[6] = det_salesrep_code[i];
				 XMLAttributesFirstChildVal[7] = det_visit_id[i];
				 XMLAttributesFirstChildVal[8] = det_txn_date_in[i];
				 XMLAttributesFirstChildVal[9] = det_txn_date_out[i];
				 XMLAttributesFirstChildVal[10] = det_act_txn_date[i];
				 XMLAttributesFirstChildVal[11] = det_remark[i];
				 XMLAttributesFirstChildVal[12] = det_txn_timestamp[i];
				 XMLAttributesFirstChildVal[13] = det_err_date[i];
				 XMLAttributesFirstChildVal[14] = det_err_flag[i];
				 XMLAttributesFirstChildVal[15] = det_err_desc[i];
				 // quotes doubled so the value stays a single SQL literal
				 String txnNo = det_txn_no[i] == null ? null : det_txn_no[i].replace("'", "''");
				 
				 // txnNo is the escaped form of det_txn_no[i]; a null transaction number is
				 // inserted as the text null inside the quotes.
				 Cursor crs = DBconnection.DBconn("SELECT * FROM TBL_TXN_DET_DTL WHERE txn_no='"+txnNo+"'");
				 // The name and value grids are sized from the row count, so with zero detail rows
				 // they are empty arrays rather than null and ConvertToXML3 still receives them.
				 XMLAttributesSecondChildName = new String[crs.getCount()][10];
				 XMLAttributesSecondChildVal = new String[crs.getCount()][10];
				 
				 if(crs.getCount() > 0)
				 {
					 det_dtl_txn_no = new String[crs.getCount()];
					 det_dtl_txn_status = new String[crs.getCount()];
					 det_dtl_det_code = new String[crs.getCount()];
					 det_dtl_det_folder_click = new String[crs.getCount()];
					 det_dtl_sub_det_code = new String[crs.getCount()];
					 det_dtl_sub_det_name = new String[crs.getCount()];
					 det_dtl_extra_cat_code = new String[crs.getCount()];
					 det_dtl_feedback = new String[crs.getCount()];
					 det_dtl_txn_timestamp = new String[crs.getCount()];
					 det_dtl_seq = new String[crs.getCount()];
					 
					 crs.moveToFirst();
					 int k=0;
					 while( crs.isAfterLast() == false )
					 {
						 det_dtl_txn_no[k] = crs.getString(crs.getColumnIndex("txn_no"));
						 det_dtl_txn_status[k] = crs.getString(crs.getColumnIndex("txn_status"));
						 det_dtl_det_code[k] = crs.getString(crs.getColumnIndex("det_code"));
						 det_dtl_det_folder_click[k] = crs.getString(crs.getColumnIndex("det_folder_click"));
						 det_dtl_sub_det_code[k] = crs.getString(crs.getColumnIndex("sub_det_code"));
						 det_dtl_sub_det_name[k] = crs.getString(crs.getColumnIndex("sub_det_name"));
						 det_dtl_extra_cat_code[k] = crs.getString(crs.getColumnIndex("extra_cat_code"));
						 det_dtl_feedback[k] =  crs.getString(crs.getColumnIndex("feedback"));
						 det_dtl_txn_timestamp[k] =  crs.getString(crs.getColumnIndex("txn_timestamp"));
						 det_dtl_seq[k] =  crs.getString(crs.getColumnIndex("seq"));
						 XMLAttributesSecondChildName[k][0] = "txn_no";
						 XMLAttributesSecondChildVal[k][0] = det_dtl_txn_no[k];
						 XMLAttributesSecondChildName[k][1] = "txn_status";
						 XMLAttributesSecondChildVal[k][1] = det_dtl_txn_status[k];
						 XMLAttributesSecondChildName[k][2] = "det_code";
						 XMLAttributesSecondChildVal[k][2] = det_dtl_det_code[k];
						 XMLAttributesSecondChildName[k][3] ="det_folder_click";
						 XMLAttributesSecondChildVal[k][3] = det_dtl_det_folder_click[k];
						 XMLAttributesSecondChildName[k][4] = "sub_det_code";
						 XMLAttributesSecondChildVal[k][4] = det_dtl_sub_det_code[k]; 
						 XMLAttributesSecondChildName[k][5] = "sub_det_name";
						 XMLAttributesSecondChildVal[k][5] = det_dtl_sub_det_name[k];
						 XMLAttributesSecondChildName[k][6] = "extra_cat_code";
						 XMLAttributesSecondChildVal[k][6] = det_dtl_extra_cat_code[k];
						 XMLAttributesSecondChildName[k][7] = "feedback";
						 XMLAttributesSecondChildVal[k][7] = det_dtl_feedback[k];
						 XMLAttributesSecondChildName[k][8] = "txn_timestamp";
						 XMLAttributesSecondChildVal[k][8] = det_dtl_txn_timestamp[k];
						 XMLAttributesSecondChildName[k][9] = "seq";
						 XMLAttributesSecondChildVal[k][9] = det_dtl_seq[k];
						 k++;
						 crs.moveToNext();
					 }	
					 
				 }
				 
				 Cursor crsDtlCat = DBconnection.DBconn("SELECT * FROM TBL_TXN_DET_COMPLIANCE WHERE txn_no='"+txnNo+"'");
				 // As with the detail grid, zero compliance rows give zero-length arrays, not
				 // null.
				 XMLAttributesThirdChildName = new String[crsDtlCat.getCount()][6];
				 XMLAttributesThirdChildVal = new String[crsDtlCat.getCount()][6];
				 if(crsDtlCat.getCount() > 0)
				 {
					 det_code_comp = new String[crsDtlCat.getCount()];
					 det_sub_det_code_comp = new String[crsDtlCat.getCount()];
					 det_comp_code_comp = new String[crsDtlCat.getCount()];
					 det_comp_name_comp = new String[crsDtlCat.getCount()];
					 det_cust_code_comp = new String[crsDtlCat.getCount()];
					 det_txn_no_comp = new String[crsDtlCat.getCount()];
					
					 crsDtlCat.moveToFirst();
					 int k=0;
					 while( crsDtlCat.isAfterLast() == false )
					 {
						 det_code_comp[k] = crsDtlCat.getString(crsDtlCat.getColumnIndex("det_code"));
						 det_sub_det_code_comp[k] = crsDtlCat.getString(crsDtlCat.getColumnIndex("sub_det_code"));
						 det_comp_code_comp[k] = crsDtlCat.getString(crsDtlCat.getColumnIndex("comp_code"));
						 det_comp_name_comp[k] = crsDtlCat.getString(crsDtlCat.getColumnIndex("comp_name"));
						 det_cust_code_comp[k] = crsDtlCat.getString(crsDtlCat.getColumnIndex(custCodeColumn));
						 det_txn_no_comp[k] = crsDtlCat.getString(crsDtlCat.getColumnIndex("txn_no"));
						 
						 XMLAttributesThirdChildName[k][0] = "det_code";
						 XMLAttributesThirdChildVal[k][0] = det_code_comp[k];
						 XMLAttributesThirdChildName[k][1] = "sub_det_code";
						 XMLAttributesThirdChildVal[k][1] = det_sub_det_code_comp[k];
						 XMLAttributesThirdChildName[k][2] ="comp_code";
						 XMLAttributesThirdChildVal[k][2] = det_comp_code_comp[k];
						 XMLAttributesThirdChildName[k][3] = "comp_name";
						 XMLAttributesThirdChildVal[k][3] = det_comp_name_comp[k]; 
						 XMLAttributesThirdChildName[k][4] = custCodeColumn;
						 XMLAttributesThirdChildVal[k][4] = det_cust_code_comp[k];
						 XMLAttributesThirdChildName[k][5] = "txn_no";
						 XMLAttributesThirdChildVal[k][5] = det_txn_no_comp[k];
						 k++;
						 crsDtlCat.moveToNext();
					 }	
				 }
				 
				 Date currDate = new Date();
				 // This local formatter hides the static NumberFormat field of the same name
				 // inside the loop.
				 SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				 String CurrDate = sdf.format(currDate);
				 
				 // The transaction number, customer code, salesrep code, visit id and status are
				 // passed on before the file is built; the empty strings fill positions this
				 // export has no value for.
				 VariablesForLocalDB(det_txn_no[i],"",det_cust_code[i],"","","",det_salesrep_code[i],det_visit_id[i],det_txn_status[i]);
			     // The trailing index i keeps names distinct when several headers are written
			     // within the same second, since CurrDate only has one-second resolution. Example:
			     // salesrep S01, time 20240102030405, row 2 gives
			     // TBL_TXN_DET_HDR_S01_20240102030405_2.
			     String strFileName =  "TBL_TXN_DET_HDR_" + Salesrep_code + "_" +  CurrDate + "_" + i;
			     Log.e("asd", "strFileName -> "+strFileName);
			     // ConvertToXML3 is tried up to five times for the same file name. Each failed
			     // attempt is logged with its zero-based number, and after the fifth failure the
			     // row is skipped with no further signal.
			     for(int j=0; j < 5 ; j++)
				 {  
					 
					 boolean result = ConvertToXML3(strFileName,"DET","TBL_TXN_DET_HDR","TBL_TXN_DET_DTL", "TBL_TXN_DET_COMPLIANCE",XMLAttributesFirstChildName, XMLAttributesFirstChildVal, XMLAttributesSecondChildName, XMLAttributesSecondChildVal, XMLAttributesThirdChildName, XMLAttributesThirdChildVal);
					 if(result)
					 break;
					 else
					 WriteToLog("\r\nAttempt no:"+j+" Error constructing xml/zip file for "+ strFileName);	
				 }
				 // Static state is reset after every header row, so nothing carried in the static
				 // arrays survives into the next file.
				 cls_wraptoxml.ClearVariables();
				 i++;
				 crshdr.moveToNext();
				 // Only the detail cursor is closed here; the compliance cursor opened for the
				 // same row is left as is.
				 crs.close();
			 }
			 crshdr.close();
			 // DBconn holds only the most recently opened cls_db, because every DBconn and exec
			 // call replaces it. Closing it here closes that last connection only.
			 DBconnection.DBconn.close();
		 }
		}catch(Exception e){e.printStackTrace();}
	}
	
	
}
