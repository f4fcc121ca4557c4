/*
 * Reads and writes goods-return transactions in a local SQL database through one cls_db handle
 * that the constructor opens and every method shares. Lookup methods build SELECT text from
 * escaped parameters and return the raw Cursor for the caller to read and close; IsValidPrdByCode
 * is the exception and closes its own. A return is read as a header joined to its customer plus
 * detail lines joined to product, reason and unit data, and return lists combine the live
 * transaction tables with a history table. SaveGrtnHdr inserts a new header and its lines inside
 * one database transaction, while saveReturnHdr_EDIT rewrites some header fields and replaces
 * every line; both return false instead of throwing when a step fails.
 */
package ralnoria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import dramerio.cls_datatable;
import dramerio.cls_db;

import obvitia.cls_format;

import java.util.Calendar;

public class cls_txn_grtn {

    /**
     * Opened once in the constructor; every query and write below goes through this handle, so it
     * must stay open while the object is used.
     */
    private cls_db DB;
    cls_format format = new cls_format();

    /**
     * Opening here lets callers query straight after construction; no method reopens the handle.
     */
    public cls_txn_grtn(Context ctx) {
        DB = new cls_db();
        DB.open();
    }

   //header
    public Cursor rtrvTRAHdr(String strTxnNo) {
        // The LEFT OUTER JOIN keeps the header even when no customer row matches, and cust_name is
        // then null. The txn number passes through sqlText, so O'Neil is sent as O''Neil inside
        // the quotes.
        String strCommand = "SELECT TTTRH.txn_no as txn_no,TTTRH.cust_code as cust_code, "
                + " TMC.cust_name as cust_name,TTTRH.remarks as remarks,TTTRH.ref_no as ref_no,TTTRH.ret_type as ret_type, "
                + " TTTRH.reason_code as reason_code,  TTTRH.coll_code as coll_code, TTTRH.reason_code as reason_code, "
                + " TTTRH.sloc_code as sloc_code, TTTRH.ctn_no as ctn_no, TTTRH.txn_date_out as txn_date_out, "
                + " TTTRH.voucher_no as voucher_no,  TTTRH.txn_date_in as txn_date_in, TTTRH.txn_date_out as txn_date_out, "
                + " TTTRH.visit_id as visit_id, TTTRH.txn_timestamp as txn_timestamp,  TTTRH.cont_code as cont_code, TTTRH.cont_name as cont_name, "
                + " TTTRH.salesrep_code as salesrep_code, TTTRH.sales_area_code as sales_area_code "
                + " FROM TBL_TXN_TRADE_RET_HDR TTTRH "
                + " LEFT OUTER JOIN TBL_MST_CUSTOMER TMC ON TMC.cust_code = TTTRH.cust_code "
                + " WHERE TTTRH.txn_no = '" + sqlText(strTxnNo) + "'";
        return DB.query( strCommand );
    }
  //Detail
    public Cursor rtrvTRADtl(String strTxnNo) {
        // Each line is joined to its product name, its reason name and the unit row that matches
        // both product and unit code, whose lowest_price comes back as actual_price. A line
        // missing any of those still appears, with nulls in those columns. Rows come sorted by
        // line_no ascending, so callers get the lines in entry order.
        String strCommand = "SELECT DISTINCT TTTRD.txn_no as txn_no,TTTRD.prd_code as prd_code,TMP.prd_name as prd_name, "
                + " TTTRD.batch_no as batch_no,TTTRD.ret_qty as ret_qty,TTTRD.line_no as line_no,TTTRD.list_price as list_price,TTTRD.reason_code as reason_code,TMR.reason_name as reason_name, "
                + " TTTRD.ret_amt as ret_amt,TTTRD.exp_date as exp_date,TTTRD.ret_type as ret_type,TTTRD.ean_no as ean_no,TTTRD.uom_code as uom_code, "
                + " TTTRD.mnf_date as mnf_date,TTTRD.remarks as remarks, TTTRD.line_no as line_no, UOM.lowest_price as actual_price, TTTRD.line_type, TTTRD.list_price_ind "
                + " FROM TBL_TXN_TRADE_RET_DTL TTTRD "
                + " LEFT OUTER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TTTRD.prd_code "
                + " LEFT OUTER JOIN TBL_MST_REASON TMR ON TMR.reason_code = TTTRD.reason_code "
                + " LEFT OUTER JOIN TBL_MST_PRD_UOM UOM ON TTTRD.uom_code = UOM.uom_code AND "
                + " TTTRD.prd_code = UOM.prd_code"
                + " WHERE TTTRD.txn_no = '" + sqlText(strTxnNo) + "' order by TTTRD.line_no asc";

        return DB.query( strCommand );
    }

    public Cursor RetrieveCollBy() {
        String strCommand = "SELECT coll_code,coll_name FROM TBL_MST_COLL_BY ";
        return DB.query( strCommand );
    }

    /**
     * Reasons are grouped by reason_ind; only reasons whose indicator equals the given value are
     * returned.
     */
    public Cursor RetrieveReason(String strReasonInd) {
        String strCommand = "SELECT reason_code,reason_name FROM TBL_MST_REASON WHERE reason_ind = '" + sqlText(strReasonInd) + "'  ";
        return DB.query( strCommand );
    }

    public Cursor RetrievePrdUom(String strPrdCode) {
        // Sorting by uom_ind descending puts the unit with the highest indicator first, so a
        // caller reading only the first row gets that unit. DISTINCT drops repeated unit rows.
        String strCommand = "SELECT distinct uom_code,lowest_price,convertion_factor,uom_ind,BASED_UOM as based_uom FROM TBL_MST_PRD_UOM WHERE prd_code = '" + sqlText(strPrdCode) + "' ORDER BY uom_ind DESC ";
        return DB.query( strCommand );
    }


    //Get variable UOM
     public Cursor RetrieveEditPrdUom(String strPrdCode) {
        // Runs the same query as RetrievePrdUom, so both return identical rows for the same
        // product code.
        String strCommand = "SELECT distinct uom_code,lowest_price,convertion_factor,uom_ind,BASED_UOM as based_uom FROM TBL_MST_PRD_UOM WHERE prd_code = '" + sqlText(strPrdCode) + "' ORDER BY uom_ind DESC ";
        return DB.query( strCommand );
    }

    /**
     * Doubles each single quote so the value stays inside a quoted SQL literal: ab'c becomes
     * ab''c. A null input yields the text null, which inside the caller's quotes becomes the
     * string 'null', not SQL NULL.
     */
    private static String sqlText(String strValue) {
        return strValue == null ? "null" : strValue.replace("'", "''");
    }

    /**
     * Implemented in native code; dispose reaches it directly and finalize reaches it through
     * dispose.
     */
    private native void disposeNative();

    public void dispose() {
        disposeNative();
    }

    protected void finalize() {
        dispose();
    }

  public Cursor RetrievePrdByCode(String strPrdCode, String strPrdExc ) {

        // The code is used as a LIKE pattern. Each * becomes the SQL wildcard %, so A12* matches
        // every code starting with A12, and quotes are doubled as in sqlText. Unlike sqlText, a
        // null code throws a NullPointerException here.
        String strCommand = "SELECT DISTINCT B.prd_code,B.prd_name,B.prd_grp_code, B.list_price,B.disc_min_qty, "
                     + " B.prd_grp_name,exc_ind "
                     + " FROM TBL_MST_PRD B "
                     + " WHERE B.PRD_CODE LIKE '"+ strPrdCode.replace("*","%").replace("'","''") +"'";
        return DB.query(strCommand);                    
    }

    /**
     * Uses the same * to % wildcard rule as RetrievePrdByCode and returns true when at least one
     * product code matches the pattern.
     */
    public Boolean IsValidPrdByCode( String strPrdCode) {
        Boolean.valueOf(true);
        String strCommand = "SELECT DISTINCT B.prd_code,B.prd_name FROM TBL_MST_PRD B WHERE B.PRD_CODE LIKE '"+ strPrdCode.replace("*","%").replace("'","''") +"'";
        Cursor cursor = DB.query(strCommand);

        Boolean bolValid;

        if (cursor.getCount() > 0)
        { bolValid = true; }
        else
        { bolValid = false; }
        // Only the row count is needed, so the cursor is closed here and never leaves the method.
        cursor.close();
        
        return bolValid;
    }

    //Get Product Name by Barcode
    public Cursor RetrievePrdByBarcode( String strBarcode, String strPrdExc ) {

       // The barcode pattern, with * turned into % and quotes doubled, is matched against the EAN
       // table. The inner join then returns only products that have a matching barcode row. A
       // product matched by several barcodes collapses into one row under DISTINCT, since the
       // selected columns are all product fields.
       String strCommand = "SELECT DISTINCT B.prd_code,B.prd_name,B.prd_grp_code,B.list_price,B.stk_level, "
                     + " B.disc_min_qty,exc_ind "
                     + " FROM TBL_MST_PRD B "
                     + " INNER JOIN TBL_MST_PRD_EAN D ON D.PRD_CODE=B.PRD_CODE "
                     + " WHERE D.EAN_NO LIKE '" + strBarcode.replace("*","%").replace("'","''") + "'";                 
       
        return DB.query( strCommand );
    }


      public Cursor RetrieveCancelTxn(String strCustCode) {

        // Lists only headers with status C for this customer. The customer name comes from a left
        // join and is null when no customer row exists.
        String strCommand = "SELECT  TXN_NO, TXN_DATE_OUT,A.ttl_ret_amt as ttl_ret_amt,CUST_NAME,"
                    + "TXN_STATUS,A.CONT_NAME, A.CUST_CODE from tbl_txn_trade_ret_hdr A "
                    + "LEFT OUTER JOIN TBL_MST_CUSTOMER AS B "
                    + "ON A.CUST_CODE=B.CUST_CODE "
                    + "WHERE A.CUST_CODE='" + sqlText(strCustCode) + "'  and TXN_STATUS in ('C')";
        
        return DB.query( strCommand );
    }

    public Cursor RetrieveRetTxn(String strCustCode) {

        // The first branch takes live headers with status P or S. The second takes history headers
        // whose txn_no is absent from the live table, so a transaction in both is listed once,
        // from the live side. Both branches skip rows whose sync_flag is R, and IFNULL turns a
        // null flag into an empty string, so null-flag rows are kept. UNION also removes identical
        // rows.
        String strCommand = "SELECT distinct  TXN_NO, TXN_DATE_OUT,A.CONT_NAME,CUST_NAME,TXN_STATUS, A.CUST_CODE from TBL_TXN_TRADE_RET_HDR A "
                    + "LEFT OUTER JOIN TBL_MST_CUSTOMER AS B "
                    + "ON A.CUST_CODE=B.CUST_CODE "
                    + "WHERE A.CUST_CODE='" + sqlText(strCustCode) + "'  and TXN_STATUS  in ('P', 'S')  AND IFNULL(A.sync_flag,'')!='R' "
                    + "UNION "
                    + "SELECT  distinct TXN_NO, TXN_DATE_OUT,A.CONT_NAME,CUST_NAME,TXN_STATUS, A.CUST_CODE from TBL_MST_TRA_HIST_HDR A "
                    + "LEFT OUTER JOIN TBL_MST_CUSTOMER AS B "
                    + "ON A.CUST_CODE=B.CUST_CODE "
                    + "WHERE A.CUST_CODE='" + sqlText(strCustCode) + "' AND IFNULL(A.sync_flag,'')!='R' "
                    + " AND TXN_NO NOT IN (SELECT TXN_NO FROM TBL_TXN_TRADE_RET_HDR)";

        //grtn tag only the transaction status P, S
        return DB.query( strCommand );
    }

/**
 * Writes the given value into sync_operation on every header with this txn_no. The transaction is
 * marked successful only if the update call returns normally.
 */
public void UpdateReturnLinkInd(String strTxnNo, String strReturnLink) {
        String strTblName = "TBL_TXN_TRADE_RET_HDR";
        ContentValues cv = new ContentValues();

        cv.put("sync_operation", strReturnLink);

        DB.beginTransaction();
        try {
            DB.update(strTblName,cv,"txn_no = ?",new String[] { strTxnNo });
            DB.setTransactionSuccessful();
        }
        catch (Exception e) { }
        finally { DB.endTransaction(); }
} 
 

  //select the return details from the transaction table and the history table
    public Cursor RetrieveGrtnHistDtl(String strDocNo) {

 //history rows already recorded in the transaction table are not selected again

        String strCommand = "SELECT PRD.PRD_NAME as prd_name, hist.prd_code as prd_code, hist.line_no as line_no,"
                    + "hist.batch_no as batch_no,hist.ret_qty as ret_qty,hist.list_price as list_price,"
                    + "hist.reason_code as reason_code,hist.ret_amt as ret_amt,hist.exp_date as exp_date,hist.coll_by_code as coll_by_code, "
                    + "hist.ean_no as ean_no, hist.txn_timestamp as txn_timestamp,hist.line_type as line_type,hist.uom_code as uom_code,"
                    + "hist.remarks as remarks,hist.mnf_date as mnf_date,hist.list_price_ind as list_price_ind "
                    + "FROM TBL_TXN_TRADE_RET_DTL hist "
                    + "LEFT OUTER JOIN TBL_MST_PRD PRD ON PRD.PRD_CODE = HIST.PRD_CODE "
                    + "WHERE HIST.txn_no='" + sqlText(strDocNo) + "' "
                    + "UNION SELECT PRD.PRD_NAME as prd_name, hist.prd_code as prd_code, hist.line_no as line_no,"
                    + "hist.batch_no as batch_no,hist.ret_qty as ret_qty,hist.list_price as list_price,"
                    + "hist.hdr_reason as reason_code,hist.ret_amt as ret_amt,hist.exp_date as exp_date,hist.coll_by_code as coll_by_code, "
                    + "hist.ean_no as ean_no, hist.txn_timestamp as txn_timestamp,hist.line_type as line_type,hist.uom_code as uom_code,"
                    + "hist.remarks as remarks,hist.mnf_date as mnf_date,hist.list_price_ind as list_price_ind "
                    + "FROM TBL_MST_TRA_HIST_HDR HIST "
                    + "LEFT OUTER JOIN TBL_MST_PRD PRD ON PRD.PRD_CODE = HIST.PRD_CODE "
                    + "WHERE HIST.txn_no='" + sqlText(strDocNo) + "' "
                    + "AND TXN_NO NOT IN (SELECT TXN_NO FROM TBL_TXN_TRADE_RET_HDR)";

        // The history branch selects hdr_reason as reason_code so both branches share one column
        // layout, which UNION needs because it pairs columns by position. UNION also drops
        // identical rows, and the result has no ORDER BY, so line order is not guaranteed.
        return DB.query( strCommand );
    }
//check txn_no whether is our return
    public Cursor RetrieveSoRet(String strTxnNo) {

        // A non-empty cursor means a live, non-cancelled header with this txn_no has sync_flag R.
        String strCommand = "SELECT  TXN_NO, SYNC_FLAG from TBL_TXN_TRADE_RET_HDR A"
                + " WHERE TXN_NO='" + sqlText(strTxnNo) + "' AND  txn_status not in ('C') AND sync_flag='R'";

        return DB.query( strCommand );
    }
//check txn_no of return is new or created by duplicate
    public Cursor RetrieveRetLineType(String strTxnNo) {

         // Returns one row for each detail line of this transaction whose line_type is exactly
         // NEW; an empty cursor means there are none.
         String strCommand = "SELECT  TXN_NO, LINE_TYPE from TBL_TXN_TRADE_RET_DTL A"
            + " WHERE TXN_NO='" + sqlText(strTxnNo) + "' AND LINE_TYPE='NEW'";

         return DB.query( strCommand );
    }

//Save Return Hdr
    public Boolean SaveGrtnHdr(cls_datatable dtGrtntHdr,cls_datatable dtGrtntDtl) throws Exception {

        String strTblName = "TBL_TXN_TRADE_RET_HDR";
        String strDtlTblName = "TBL_TXN_TRADE_RET_DTL";

        ContentValues cv;
        ContentValues cvDtl;
        Calendar cal;
        int i;

        cal = Calendar.getInstance();

        // The header and detail inserts share this transaction. On any exception inside the try,
        // the catch ends the transaction without marking it successful and returns false.
        DB.beginTransaction();

        try {

              cv = new ContentValues();

            // Only row 0 of the header table is read. A null value in any field makes toString
            // throw, which sends control to the catch and a false result.
            cv.put("txn_no", dtGrtntHdr.getRow(0).get("txn_no").toString());
            cv.put("txn_status", dtGrtntHdr.getRow(0).get("txn_status").toString());
            cv.put("cust_code", dtGrtntHdr.getRow(0).get("cust_code").toString());
            cv.put("cont_code",dtGrtntHdr.getRow(0).get("cont_code").toString());
            cv.put("cont_name",dtGrtntHdr.getRow(0).get("cont_name").toString());
            cv.put("coll_code", dtGrtntHdr.getRow(0).get("coll_by").toString());
            cv.put("salesrep_code", dtGrtntHdr.getRow(0).get("salesrep_code").toString());
            cv.put("sales_area_code", dtGrtntHdr.getRow(0).get("sales_area_code").toString());
            cv.put("visit_id", dtGrtntHdr.getRow(0).get("visit_id").toString());
            cv.put("txn_date_in", dtGrtntHdr.getRow(0).get("txn_date_in").toString());
            cv.put("txn_date_out",dtGrtntHdr.getRow(0).get("txn_date_out").toString());
            // act_txn_date is the only header value trimmed of surrounding whitespace before it is
            // stored.
            cv.put("act_txn_date",dtGrtntHdr.getRow(0).get("act_txn_date").toString().trim());

            // Thousands separators are stripped, so a formatted amount such as 1,250.50 is stored
            // as 1250.50.
            cv.put("ttl_ret_amt",dtGrtntHdr.getRow(0).get("ttl_ret_amt").toString().replace(",",""));
            cv.put("remarks",dtGrtntHdr.getRow(0).get("remarks").toString());
            cv.put("print_count", dtGrtntHdr.getRow(0).get("print_count").toString());
            cv.put("reason_code", dtGrtntHdr.getRow(0).get("reason_code").toString());
            // The input keys differ from the column names here: the ret_type column is filled from
            // ref_type, and coll_code above is filled from coll_by.
            cv.put("ret_type", dtGrtntHdr.getRow(0).get("ref_type").toString());
            cv.put("sloc_code", dtGrtntHdr.getRow(0).get("sloc_code").toString());
            cv.put("ctn_no", dtGrtntHdr.getRow(0).get("ctn_no").toString());
            cv.put("ref_no", dtGrtntHdr.getRow(0).get("ref_no").toString());
            cv.put("voucher_no", dtGrtntHdr.getRow(0).get("voucher_no").toString());
            cv.put("sap_billing", dtGrtntHdr.getRow(0).get("sap_billing"));


        DB.insert(strTblName, cv);

        // One ContentValues object serves every detail line. It is cleared at the top of each pass
        // so that no value from the previous line carries over.
        cvDtl = new ContentValues();
        Integer.valueOf(0);

        // Walks detail rows 0 to getRowSize()-1. With zero rows only the header is written, and
        // the method still returns true.
        for( i = 0; i <= (dtGrtntDtl.getRowSize() - 1); i++)
        {  

            cvDtl.clear();

            Integer.valueOf(i + 1);

            cvDtl.put("txn_no", dtGrtntDtl.getRow(i).get("txn_no").toString());
            // Each line's txn_status is copied from the header, so every line shares the header's
            // status, while txn_no is read from the detail row itself.
            cvDtl.put("txn_status", dtGrtntHdr.getRow(0).get("txn_status").toString());
            // The prd_code column is filled from the input key prd_id.
            cvDtl.put("prd_code", dtGrtntDtl.getRow(i).get("prd_id").toString());
            cvDtl.put("batch_no", dtGrtntDtl.getRow(i).get("batch_no").toString());
            cvDtl.put("line_no", dtGrtntDtl.getRow(i).get("line_no").toString());
            cvDtl.put("uom_code",dtGrtntDtl.getRow(i).get("uom_code").toString());
            cvDtl.put("ret_qty", dtGrtntDtl.getRow(i).get("ret_qty").toString());
            // Commas are stripped as for the header total, so 1,000.00 is stored as 1000.00;
            // ret_amt below gets the same treatment.
            cvDtl.put("list_price",dtGrtntDtl.getRow(i).get("list_price").toString().replace(",",""));
            cvDtl.put("reason_code", dtGrtntDtl.getRow(i).get("reason_code").toString());
            cvDtl.put("exp_date", dtGrtntDtl.getRow(i).get("exp_date").toString());
            cvDtl.put("ret_amt", dtGrtntDtl.getRow(i).get("ret_amt").toString().replace(",",""));
            cvDtl.put("ean_no", dtGrtntDtl.getRow(i).get("ean_no").toString());
            cvDtl.put("remarks", dtGrtntDtl.getRow(i).get("remarks").toString());
            cvDtl.put("line_type",dtGrtntDtl.getRow(i).get("line_type").toString());
            cvDtl.put("list_price_ind",dtGrtntDtl.getRow(i).get("list_price_ind").toString());

            DB.insert(strDtlTblName, cvDtl);

        }

        // Success is marked only after the header and every line were inserted; endTransaction is
        // called both here and in the catch.
        DB.setTransactionSuccessful();
        DB.endTransaction();

        return true;

        } catch (Exception e) { DB.endTransaction(); return false; }
       }

        //Save Return Transaction for EDIT
    public Boolean saveReturnHdr_EDIT(cls_datatable dtGrtntHdr,cls_datatable dtGrtntDtl) throws Exception {

        String strTblName = "TBL_TXN_TRADE_RET_HDR";
        String strDtlTblName = "TBL_TXN_TRADE_RET_DTL";
        String strTxnNo;

        ContentValues cv;
        ContentValues cvDtl;

        // The header update, the line delete and the line re-inserts all run in this one
        // transaction, and any exception ends it unmarked and returns false.
        DB.beginTransaction();

        try {

             cv = new ContentValues();

            // The txn number from header row 0 keys both the header update and the line delete;
            // the txn_no in each detail row is what the new lines are stored under.
            strTxnNo = dtGrtntHdr.getRow(0).get("txn_no").toString();

            // Only these header fields are rewritten. Customer, contact, dates, visit, ret_type,
            // voucher and sap_billing keep the values stored at insert.
            cv.put("txn_status", dtGrtntHdr.getRow(0).get("txn_status").toString());
            cv.put("ttl_ret_amt",dtGrtntHdr.getRow(0).get("ttl_ret_amt").toString().replace(",",""));
            cv.put("coll_code", dtGrtntHdr.getRow(0).get("coll_by").toString());
            cv.put("remarks",dtGrtntHdr.getRow(0).get("remarks").toString());
            cv.put("print_count",dtGrtntHdr.getRow(0).get("print_count").toString());
            cv.put("reason_code", dtGrtntHdr.getRow(0).get("reason_code").toString());
            cv.put("sloc_code", dtGrtntHdr.getRow(0).get("sloc_code").toString());
            cv.put("ctn_no", dtGrtntHdr.getRow(0).get("ctn_no").toString());
            cv.put("ref_no", dtGrtntHdr.getRow(0).get("ref_no").toString());



            // Updates every header with this txn_no. If none exists, nothing is updated, but the
            // lines below are still deleted and inserted.
            DB.update(strTblName,cv,"txn_no = ?",new String[] { strTxnNo });

            // Every stored line of the transaction is deleted and then rebuilt from the input.
            // Lines removed during the edit therefore disappear, and line numbers come only from
            // the input rows.
            DB.delete(strDtlTblName,"txn_no = ?",new String[] { strTxnNo });

            cvDtl = new ContentValues();
            Integer.valueOf(0);
            int r;

            // Same pass as in SaveGrtnHdr: it clears and fills one ContentValues for each detail
            // row. An empty detail table leaves the transaction with no lines after the delete.
            for( r = 0; r <= (dtGrtntDtl.getRowSize()-1); r++)
            { 

                Integer.valueOf(r + 1);

                cvDtl.clear();

                cvDtl.put("txn_no", dtGrtntDtl.getRow(r).get("txn_no").toString());
                // As on insert, each line takes its status from the header, so a status change on
                // the header reaches every rebuilt line.
                cvDtl.put("txn_status", dtGrtntHdr.getRow(0).get("txn_status").toString());
                cvDtl.put("prd_code", dtGrtntDtl.getRow(r).get("prd_id").toString());
                cvDtl.put("batch_no", dtGrtntDtl.getRow(r).get("batch_no").toString());
                cvDtl.put("line_no", dtGrtntDtl.getRow(r).get("line_no").toString());
                cvDtl.put("uom_code",dtGrtntDtl.getRow(r).get("uom_code").toString());
                cvDtl.put("ret_qty", dtGrtntDtl.getRow(r).get("ret_qty").toString());
                cvDtl.put("list_price",dtGrtntDtl.getRow(r).get("list_price").toString().replace(",",""));
                cvDtl.put("reason_code", dtGrtntDtl.getRow(r).get("reason_code").toString());
                cvDtl.put("exp_date", dtGrtntDtl.getRow(r).get("exp_date").toString());
                cvDtl.put("ret_amt", dtGrtntDtl.getRow(r).get("ret_amt").toString().replace(",",""));
                cvDtl.put("ean_no", dtGrtntDtl.getRow(r).get("ean_no").toString());
                cvDtl.put("remarks", dtGrtntDtl.getRow(r).get("remarks").toString());
                cvDtl.put("line_type",dtGrtntDtl.getRow(r).get("line_type").toString());
                cvDtl.put("list_price_ind",dtGrtntDtl.getRow(r).get("list_price_ind").toString());

                DB.insert(strDtlTblName, cvDtl);

            }

            // Success is marked only after the update, the delete and all inserts have completed.
            DB.setTransactionSuccessful();
            DB.endTransaction();

            return true;
        } catch (Exception e) { DB.endTransaction(); return false; }
    }

}
