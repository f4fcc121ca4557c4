package cyroza;

import android.database.Cursor;
import android.util.Log;

import beldetix.cls_variable;
import dramerio.cls_db;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class cls_wraptoxml {

    /**
     * Each call builds and opens a new cls_db and stores it in the shared static field, so the
     * field always refers to the most recently opened connection only.
     */
    public static class DBconnection {
        static cls_db DBconn;

        /**
         * Returns the cursor from a fresh connection. The caller owns the cursor and must close
         * it.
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

    protected static String[] ta_txn_no_hdr = null;
    protected static String[] ta_status_hdr = null;
    protected static String[] ta_to_date_hdr = null;
    protected static String[] ta_to_no_hdr = null;
    protected static String[] ta_driver_code_hdr = null;
    protected static String[] ta_txn_timestamp_hdr = null;

    protected static String[] ta_to_date_dtl = null;
    protected static String[] ta_exp_date_dtl = null;
    protected static String[] ta_qty_dtl = null;
    protected static String[] ta_src_sloc_dtl = null;
    protected static String[] ta_res_sloc_dtl = null;
    protected static String[] ta_cust_code_dtl = null;
    protected static String[] ta_to_item_no_dtl = null;
    protected static String[] ta_po_item_no_dtl = null;
    protected static String[] ta_mat_grp_dtl = null;
    protected static String[] ta_prd_code_dtl = null;
    protected static String[] ta_uom_dtl = null;
    protected static String[] ta_batch_no_dtl = null;
    protected static String[] ta_ord_ref_no_dtl = null;
    protected static String[] ta_driver_code_dtl = null;
    protected static String[] ta_to_no_dtl = null;
    protected static String[] ta_po_no_dtl = null;
    protected static String[] ta_do_no_dtl = null;
    protected static String[] ta_wh_no_dtl = null;
    protected static String[] ta_picking_area_dtl = null;
    protected static String[] ta_prd_desc_dtl = null;
    protected static String[] ta_status_dtl = null;
    protected static String[] ta_txn_no_dtl = null;
    protected static String[] ta_net_price_dtl = null;
    protected static String[] ta_timestamp_dtl = null;
    /**
     * This is read once, when the class is first loaded. A salesman code changed later is not
     * reflected in file names until the process restarts.
     */
    static String Salesrep_code = cls_variable.getSalesmanCode();

    static java.text.Format sdf = java.text.NumberFormat.getInstance(Locale.UK);

    // Generate transaction header and detail for TA
    public static void GenerateTATxn() {
        String strTxn_no = "";

        try {
            // The query takes the distinct header columns and skips rows whose status is 'S' or
            // empty. Ordering by txn_no means header index i follows ascending transaction number.
            Cursor CRS_TXN_HDR = DBconnection.DBconn("select distinct txn_no, status, to_date, to_no, driver_code, txn_timestamp from TBL_TXN_VANGR where status <> 'S' and status <> '' order by txn_no asc");
            int NoRows = CRS_TXN_HDR.getCount();

            // With no pending headers nothing is read or written.
            if (NoRows > 0) {
                CRS_TXN_HDR.moveToFirst();

                int i = 0;
                // Read header values
                while (!CRS_TXN_HDR.isAfterLast()) {
                    ta_txn_no_hdr = new String[NoRows];
                    ta_status_hdr = new String[NoRows];
                    ta_to_date_hdr = new String[NoRows];
                    ta_to_no_hdr = new String[NoRows];
                    ta_driver_code_hdr = new String[NoRows];
                    ta_txn_timestamp_hdr = new String[NoRows];

                    ta_txn_no_hdr[i] = CRS_TXN_HDR.getString(CRS_TXN_HDR.getColumnIndex("txn_no"));
                    ta_status_hdr[i] = CRS_TXN_HDR.getString(CRS_TXN_HDR.getColumnIndex("status"));
                    ta_to_date_hdr[i] = CRS_TXN_HDR.getString(CRS_TXN_HDR.getColumnIndex("to_date"));
                    ta_to_no_hdr[i] = CRS_TXN_HDR.getString(CRS_TXN_HDR.getColumnIndex("to_no"));
                    ta_driver_code_hdr[i] = CRS_TXN_HDR.getString(CRS_TXN_HDR.getColumnIndex("driver_code"));
                    ta_txn_timestamp_hdr[i] = CRS_TXN_HDR.getString(CRS_TXN_HDR.getColumnIndex("txn_timestamp"));

                    //set header values to XML format

                    // name
                    String XMLAttributesFirstChildName[] = {"txn_no", "status", "to_date", "to_no", "driver_code", "txn_timestamp"};

                    // value
                    String XMLAttributesFirstChildVal[] = new String[6];

                    // These positions must stay paired with the names in
                    // XMLAttributesFirstChildName, because the XML writer matches name and value
                    // by index.
                    XMLAttributesFirstChildVal[0] = ta_txn_no_hdr[i];
                    XMLAttributesFirstChildVal[1] = ta_status_hdr[i];
                    XMLAttributesFirstChildVal[2] = ta_to_date_hdr[i];
                    XMLAttributesFirstChildVal[3] = ta_to_no_hdr[i];
                    XMLAttributesFirstChildVal[4] = ta_driver_code_hdr[i];
                    XMLAttributesFirstChildVal[5] = ta_txn_timestamp_hdr[i];

                    //obtain the details for the transaction
                    strTxn_no = ta_txn_no_hdr[i];

                    // escape quotes so the value cannot break out of the SQL literal
                    String strTxn_noSql = strTxn_no == null ? null : strTxn_no.replace("'", "''");
                    // This reads every row for the transaction whatever its status, so detail
                    // lines are not filtered the way the header query is.
                    Cursor CRS_TXN_DTL = DBconnection.DBconn("SELECT * FROM TBL_TXN_VANGR WHERE txn_no='" + strTxn_noSql + "'");

                    // name
                    String XMLAttributesSecondChildName[][] = new String[CRS_TXN_DTL.getCount()][24];
                    // value
                    String XMLAttributesSecondChildVal[][] = new String[CRS_TXN_DTL.getCount()][24];

                    // The per-field detail arrays are resized only when detail rows exist, and
                    // each is sized to this transaction's row count.
                    if (CRS_TXN_DTL.getCount() > 0) {
                        ta_to_date_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_exp_date_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_qty_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_src_sloc_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_res_sloc_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_cust_code_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_to_item_no_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_po_item_no_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_mat_grp_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_prd_code_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_uom_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_batch_no_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_ord_ref_no_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_driver_code_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_to_no_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_po_no_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_do_no_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_wh_no_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_picking_area_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_prd_desc_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_status_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_txn_no_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_net_price_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_timestamp_dtl = new String[CRS_TXN_DTL.getCount()];

                        CRS_TXN_DTL.moveToFirst();

                        // Write all the detail records related to the header
                        // set detail values to XML format
                        int intIndexDtl = 0;

                        while (!CRS_TXN_DTL.isAfterLast()) {
                            ta_to_date_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("to_date"));
                            ta_exp_date_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("exp_date"));
                            ta_qty_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("qty"));
                            ta_src_sloc_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("src_sloc"));
                            // The column is rec_sloc and the XML name below is rec_sloc as well;
                            // only the array is named res.
                            ta_res_sloc_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("rec_sloc"));
                            ta_cust_code_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("cust_code"));
                            ta_to_item_no_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("to_item_no"));
                            ta_po_item_no_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("po_item_no"));
                            ta_mat_grp_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("mat_grp"));
                            ta_prd_code_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("prd_code"));
                            ta_uom_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("uom"));
                            ta_batch_no_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("batch_no"));
                            ta_ord_ref_no_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("ord_ref_no"));
                            ta_driver_code_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("driver_code"));
                            ta_to_no_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("to_no"));
                            ta_po_no_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("po_no"));
                            ta_do_no_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("do_no"));
                            ta_wh_no_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("wh_no"));
                            ta_picking_area_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("picking_area"));
                            ta_prd_desc_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("prd_desc"));
                            ta_status_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("status"));
                            ta_txn_no_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("txn_no"));
                            ta_net_price_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("net_price"));
                            ta_timestamp_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("txn_timestamp"));

                            // Slots 0 to 23 pair a fixed attribute name with its value. Adding a
                            // field needs the second dimension of 24 raised and a new slot index.
                            XMLAttributesSecondChildName[intIndexDtl][0] = "to_date";
                            XMLAttributesSecondChildVal[intIndexDtl][0] = ta_to_date_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][1] = "exp_date";
                            XMLAttributesSecondChildVal[intIndexDtl][1] = ta_exp_date_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][2] = "qty";
                            XMLAttributesSecondChildVal[intIndexDtl][2] = ta_qty_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][3] = "src_sloc";
                            XMLAttributesSecondChildVal[intIndexDtl][3] = ta_src_sloc_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][4] = "rec_sloc";
                            XMLAttributesSecondChildVal[intIndexDtl][4] = ta_res_sloc_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][5] = "cust_code";
                            XMLAttributesSecondChildVal[intIndexDtl][5] = ta_cust_code_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][6] = "to_item_no";
                            XMLAttributesSecondChildVal[intIndexDtl][6] = ta_to_item_no_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][7] = "po_item_no";
                            XMLAttributesSecondChildVal[intIndexDtl][7] = ta_po_item_no_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][8] = "mat_grp";
                            XMLAttributesSecondChildVal[intIndexDtl][8] = ta_mat_grp_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][9] = "prd_code";
                            XMLAttributesSecondChildVal[intIndexDtl][9] = ta_prd_code_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][10] = "uom";
                            XMLAttributesSecondChildVal[intIndexDtl][10] = ta_uom_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][11] = "batch_no";
                            XMLAttributesSecondChildVal[intIndexDtl][11] = ta_batch_no_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][12] = "ord_ref_no";
                            XMLAttributesSecondChildVal[intIndexDtl][12] = ta_ord_ref_no_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][13] = "driver_code";
                            XMLAttributesSecondChildVal[intIndexDtl][13] = ta_driver_code_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][14] = "to_no";
                            XMLAttributesSecondChildVal[intIndexDtl][14] = ta_to_no_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][15] = "po_no";
                            XMLAttributesSecondChildVal[intIndexDtl][15] = ta_po_no_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][16] = "do_no";
                            XMLAttributesSecondChildVal[intIndexDtl][16] = ta_do_no_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][17] = "wh_no";
                            XMLAttributesSecondChildVal[intIndexDtl][17] = ta_wh_no_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][18] = "picking_area";
                            XMLAttributesSecondChildVal[intIndexDtl][18] = ta_picking_area_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][19] = "prd_desc";
                            XMLAttributesSecondChildVal[intIndexDtl][19] = ta_prd_desc_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][20] = "status";
                            XMLAttributesSecondChildVal[intIndexDtl][20] = ta_status_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][21] = "txn_no";
                            XMLAttributesSecondChildVal[intIndexDtl][21] = ta_txn_no_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][22] = "net_price";
                            XMLAttributesSecondChildVal[intIndexDtl][22] = ta_net_price_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][23] = "txn_timestamp";
                            XMLAttributesSecondChildVal[intIndexDtl][23] = ta_timestamp_dtl[intIndexDtl];

                            // intIndexDtl stays below getCount() because the cursor is advanced
                            // exactly once per row written.
                            intIndexDtl += 1;
                            //increment the detail index
                            CRS_TXN_DTL.moveToNext();

                        }


                    }
                    //This part will convert all data collected to XML and zip
                    Date currDate = new Date();
                    // The stamp is 14 digits with no separators, down to the second.
                    SimpleDateFormat simpDateForm = new SimpleDateFormat("yyyyMMddHHmmss");
                    String CurrDate = simpDateForm.format(currDate);

                    // Only the transaction number and header status are passed; the other seven
                    // arguments are empty strings.
                    VariablesForLocalDB(ta_txn_no_hdr[i], "", "", "", "", "", "", "", ta_status_hdr[i]);

                    //Create xml file and zip file
                    String strFileName = "TBL_TXN_VANGR_" + Salesrep_code + "_" + CurrDate + "_" + i;

                    Log.e("asd", "strFileName -> " + strFileName);

                    // The file is attempted up to five times.
                    int noOfTries = 5;

                    boolean ret;

                    // Each failed attempt is logged with its 0-based number. After the fifth
                    // failure the loop ends and processing moves to the next header without
                    // raising an error.
                    for (int cnt = 0; cnt < noOfTries; cnt++) {
                        ret = ConvertToXML2(strFileName, "VANGR", "TBL_TXN_VANGR_HDR", "TBL_TXN_VANGR_DTL", XMLAttributesFirstChildName, XMLAttributesFirstChildVal, XMLAttributesSecondChildName, XMLAttributesSecondChildVal);

                        if (ret == true)
                            break;
                        else
                            WriteToLog("\r\nAttempt no:" + cnt + " Error constructing xml/zip file for " + strFileName);
                    }

                    // Field state is reset before the next header is built.
                    ClearVariables();

                    i += 1;
                    //increment the header index
                    CRS_TXN_HDR.moveToNext();
                    // The detail cursor for this header is closed after the header cursor moves
                    // on. A new detail cursor is opened on each pass.
                    CRS_TXN_DTL.close();
                }
                CRS_TXN_HDR.close();
                // This closes only the connection currently held in the static field, which is the
                // one opened last for a detail query.
                DBconnection.DBconn.close();
            }


        } catch (Exception e) {
            // Any exception stops the whole run. Headers after the failing one are not processed
            // in this call, and the stack trace is the only record.
            e.printStackTrace();
        }
    }
}
