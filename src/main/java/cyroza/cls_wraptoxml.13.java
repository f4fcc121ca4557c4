package cyroza;

import android.database.Cursor;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;
import dramerio.cls_db;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds outgoing XML/zip files from DRC transactions in the local database: one file per header
 * row, carrying that header's fields and its detail lines. The static arrays hold the column
 * values of the rows being processed.
 */
public class cls_wraptoxml {

    //DRC header columns
    protected static String[] txn_no_drc_hdr = null;
    protected static String[] txn_status_drc_hdr = null;
    protected static String[] cust_code_drc_hdr = null;
    protected static String[] cont_code_drc_hdr = null;
    protected static String[] sales_area_code_drc_hdr = null;
    protected static String[] salesrep_code_drc_hdr = null;
    protected static String[] visit_id_drc_hdr = null;
    protected static String[] txn_date_in_drc_hdr = null;
    protected static String[] txn_date_out_drc_hdr = null;
    protected static String[] act_txn_date_drc_hdr = null;
    protected static String[] print_config_drc_hdr = null;
    protected static String[] ord_flag_drc_hdr = null;
    protected static String[] txn_timestamp_drc_hdr = null;

    //DRC detail columns
    protected static String[] txn_no_drc_dtl = null;
    protected static String[] prd_code_drc_dtl = null;
    protected static String[] txn_status_drc_dtl = null;
    protected static String[] batch_drc_dtl = null;
    protected static String[] open_bal_qty_drc_dtl = null;
    protected static String[] shelf_qty_drc_dtl = null;
    protected static String[] store_qty_drc_dtl = null;
    protected static String[] cur_stk_qty_drc_dtl = null;
    protected static String[] off_take_qty_drc_dtl = null;
    protected static String[] stk_trf_qty_drc_dtl = null;
    protected static String[] proposed_ord_qty_drc_dtl = null;
    protected static String[] default_prd_ind_drc_dtl = null;
    protected static String[] ean_no_drc_dtl = null;
    protected static String[] ico_drc_dtl = null;
    protected static String[] ams_drc_dtl = null;
    protected static String[] txn_timestamp_drc_dtl = null;
    protected static String[] uom_code_drc_dtl = null;
    protected static String[] line_no_drc_dtl = null;
    protected static String[] mega_shelf_drc_dtl = null;
    protected static String[] exp_date_drc_dtl = null;

    /**
     * Read once, when the class is first loaded, so a later change of salesman code is not seen by
     * file names built afterwards.
     */
    static String Salesrep_code = cls_variable.getSalesmanCode();
    /**
     * This field is hidden inside GenerateDRCList by the local SimpleDateFormat of the same name.
     */
    static Format sdf = NumberFormat.getInstance(Locale.UK);

    /**
     * Opens a fresh cls_db for every query and stores it in one static field. Only the most
     * recently opened connection stays reachable through DBconn.
     */
    public static class DBconnection {

        static cls_db DBconn;

        //Function for connecting to the DB and returning the Cursor
        public static Cursor DBconn(String Query) {
            // Overwrites any connection opened by an earlier call, including the header query's
            // while detail queries run.
            DBconn = new cls_db();
            DBconn.open();
            CRS = DBconn.query(Query);
            return CRS;
        }

        //Function for Executing other queries-insert, update, delete
        private static void exec(String Query) {
            DBconn = new cls_db();
            DBconn.open();
            DBconn.execSQL(Query);
        }

    }//DBconnection class


    //DRC LIST
    public static void GenerateDRCList() {
        // Walks every header with status P or C and, for each one, gathers its detail rows and
        // builds one XML/zip file. Any exception ends the whole run silently, and the remaining
        // headers are skipped.
        try {
            // UPPER lets lower-case 'p' and 'c' statuses match as well.
            Cursor curHdr = DBconnection.DBconn("SELECT * FROM TBL_TXN_DRC_HDR  WHERE UPPER(txn_status) IN ('P','C')");

            int NoRow = curHdr.getCount();
            // With no matching headers, nothing is built and nothing is written to the log.
            if (NoRow > 0) {
                curHdr.moveToFirst();

                int i = 0;
                while (!curHdr.isAfterLast()) {
                    // The arrays are created again for every header row, so only slot i holds the
                    // current header's values. Slots for earlier rows are null again.
                    txn_no_drc_hdr = new String[NoRow];
                    txn_status_drc_hdr = new String[NoRow];
                    cust_code_drc_hdr = new String[NoRow];
                    cont_code_drc_hdr = new String[NoRow];
                    sales_area_code_drc_hdr = new String[NoRow];
                    salesrep_code_drc_hdr = new String[NoRow];
                    visit_id_drc_hdr = new String[NoRow];
                    txn_date_in_drc_hdr = new String[NoRow];
                    txn_date_out_drc_hdr = new String[NoRow];
                    print_config_drc_hdr = new String[NoRow];
                    ord_flag_drc_hdr = new String[NoRow];
                    txn_timestamp_drc_hdr = new String[NoRow];
                    txn_no_drc_dtl = new String[NoRow];
                    prd_code_drc_dtl = new String[NoRow];
                    act_txn_date_drc_hdr = new String[NoRow];
                    txn_no_drc_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_no"));
                    txn_status_drc_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_status"));
                    cust_code_drc_hdr[i] = curHdr.getString(curHdr.getColumnIndex("cust_code"));
                    cont_code_drc_hdr[i] = curHdr.getString(curHdr.getColumnIndex("cont_code"));
                    // Only these two header columns go through CheckNull. The other header values
                    // reach the XML as the cursor returned them, which can include null.
                    sales_area_code_drc_hdr[i] = cls_Utils.CheckNull(curHdr.getString(curHdr.getColumnIndex("sales_area_code")));
                    salesrep_code_drc_hdr[i] = cls_Utils.CheckNull(curHdr.getString(curHdr.getColumnIndex("salesrep_code")));
                    visit_id_drc_hdr[i] = curHdr.getString(curHdr.getColumnIndex("visit_id"));
                    txn_date_in_drc_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_date_in"));
                    txn_date_out_drc_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_date_out"));
                    print_config_drc_hdr[i] = curHdr.getString(curHdr.getColumnIndex("print_config"));
                    ord_flag_drc_hdr[i] = curHdr.getString(curHdr.getColumnIndex("ord_flag"));
                    txn_timestamp_drc_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_timestamp"));
                    act_txn_date_drc_hdr[i] = curHdr.getString(curHdr.getColumnIndex("act_txn_date"));

                    // Names and values are paired by index, so both arrays must keep the same 13
                    // entries in the same order. For example, index 4 is always sales_area_code.
                    String[] XMLAttributesFirstChildName = new String[13];
                    String[] XMLAttributesFirstChildVal = new String[13];
                    XMLAttributesFirstChildName[0] = "txn_no";
                    XMLAttributesFirstChildName[1] = "txn_status";
                    XMLAttributesFirstChildName[2] = "cust_code";
                    XMLAttributesFirstChildName[3] = "cont_code";
                    XMLAttributesFirstChildName[4] = "sales_area_code";
                    XMLAttributesFirstChildName[5] = "salesrep_code";
                    XMLAttributesFirstChildName[6] = "visit_id";
                    XMLAttributesFirstChildName[7] = "txn_date_in";
                    XMLAttributesFirstChildName[8] = "txn_date_out";
                    XMLAttributesFirstChildName[9] = "print_config";
                    XMLAttributesFirstChildName[10] = "ord_flag";
                    XMLAttributesFirstChildName[11] = "txn_timestamp";
                    XMLAttributesFirstChildName[12] = "act_txn_date";

                    XMLAttributesFirstChildVal[0] = txn_no_drc_hdr[i];
                    XMLAttributesFirstChildVal[1] = txn_status_drc_hdr[i];
                    XMLAttributesFirstChildVal[2] = cust_code_drc_hdr[i];
                    XMLAttributesFirstChildVal[3] = cont_code_drc_hdr[i];
                    XMLAttributesFirstChildVal[4] = sales_area_code_drc_hdr[i];
                    XMLAttributesFirstChildVal[5] = salesrep_code_drc_hdr[i];
                    XMLAttributesFirstChildVal[6] = visit_id_drc_hdr[i];
                    XMLAttributesFirstChildVal[7] = txn_date_in_drc_hdr[i];
                    XMLAttributesFirstChildVal[8] = txn_date_out_drc_hdr[i];
                    XMLAttributesFirstChildVal[9] = print_config_drc_hdr[i];
                    XMLAttributesFirstChildVal[10] = ord_flag_drc_hdr[i];
                    XMLAttributesFirstChildVal[11] = txn_timestamp_drc_hdr[i];
                    XMLAttributesFirstChildVal[12] = act_txn_date_drc_hdr[i];

                    // Quotes in the transaction number are doubled so they stay inside the SQL literal
                    Cursor curDtl = DBconnection.DBconn("SELECT * FROM TBL_TXN_DRC_DTL  WHERE txn_no='" + String.valueOf(txn_no_drc_hdr[i]).replace("'", "''") + "'");
                    // One row per detail line and 20 attributes per row. A header with no detail
                    // lines gets zero-length arrays and is still sent with header attributes only.
                    String[][] XMLAttributesSecondChildName = new String[curDtl.getCount()][20];
                    String[][] XMLAttributesSecondChildVal = new String[curDtl.getCount()][20];

                    // The detail arrays are sized to this header's detail count, which can differ
                    // from the header count NoRow.
                    if (curDtl.getCount() > 0) {
                        txn_no_drc_dtl = new String[curDtl.getCount()];
                        prd_code_drc_dtl = new String[curDtl.getCount()];
                        txn_status_drc_dtl = new String[curDtl.getCount()];
                        batch_drc_dtl = new String[curDtl.getCount()];
                        open_bal_qty_drc_dtl = new String[curDtl.getCount()];
                        shelf_qty_drc_dtl = new String[curDtl.getCount()];
                        store_qty_drc_dtl = new String[curDtl.getCount()];
                        cur_stk_qty_drc_dtl = new String[curDtl.getCount()];
                        off_take_qty_drc_dtl = new String[curDtl.getCount()];
                        stk_trf_qty_drc_dtl = new String[curDtl.getCount()];
                        proposed_ord_qty_drc_dtl = new String[curDtl.getCount()];
                        default_prd_ind_drc_dtl = new String[curDtl.getCount()];
                        ean_no_drc_dtl = new String[curDtl.getCount()];
                        ico_drc_dtl = new String[curDtl.getCount()];
                        ams_drc_dtl = new String[curDtl.getCount()];
                        txn_timestamp_drc_dtl = new String[curDtl.getCount()];
                        uom_code_drc_dtl = new String[curDtl.getCount()];
                        line_no_drc_dtl = new String[curDtl.getCount()];
                        mega_shelf_drc_dtl = new String[curDtl.getCount()];
                        exp_date_drc_dtl = new String[curDtl.getCount()];

                        curDtl.moveToFirst();
                        int k = 0;
                        while (!curDtl.isAfterLast()) {
                            txn_no_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_no"));
                            prd_code_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("prd_code"));
                            txn_status_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_status"));
                            batch_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("batch"));
                            open_bal_qty_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("open_bal_qty"));
                            shelf_qty_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("shelf_qty"));
                            store_qty_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("store_qty"));
                            cur_stk_qty_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("cur_stk_qty"));
                            off_take_qty_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("off_take_qty"));
                            stk_trf_qty_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("stk_trf_qty"));
                            proposed_ord_qty_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("proposed_ord_qty"));
                            default_prd_ind_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("default_prd_ind"));
                            ean_no_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("ean_no"));
                            exp_date_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("exp_date"));

                            //Null or empty values default to "0"
                            if (curDtl.getString(curDtl.getColumnIndex("ico")) != null && curDtl.getString(curDtl.getColumnIndex("ico")).compareTo("") != 0)
                                ico_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("ico"));
                            else
                                ico_drc_dtl[k] = "0";

                            // ams follows the same rule as ico: null or "" becomes "0".
                            if (curDtl.getString(curDtl.getColumnIndex("ams")) != null && curDtl.getString(curDtl.getColumnIndex("ams")).compareTo("") != 0)
                                ams_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("ams"));
                            else
                                ams_drc_dtl[k] = "0";

                            txn_timestamp_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_timestamp"));
                            uom_code_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("uom_code"));
                            line_no_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("line_no"));
                            mega_shelf_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("mega_shelf"));

                            // Each name at index n must match the value at the same index. Adding
                            // a column means widening the arrays from 20 and keeping both sides in
                            // step.
                            XMLAttributesSecondChildName[k][0] = "txn_no";
                            XMLAttributesSecondChildVal[k][0] = txn_no_drc_dtl[k];

                            XMLAttributesSecondChildName[k][1] = "prd_code";
                            XMLAttributesSecondChildVal[k][1] = prd_code_drc_dtl[k];

                            XMLAttributesSecondChildName[k][2] = "txn_status";
                            XMLAttributesSecondChildVal[k][2] = txn_status_drc_dtl[k];

                            XMLAttributesSecondChildName[k][3] = "batch";
                            XMLAttributesSecondChildVal[k][3] = batch_drc_dtl[k];

                            XMLAttributesSecondChildName[k][4] = "open_bal_qty";
                            XMLAttributesSecondChildVal[k][4] = open_bal_qty_drc_dtl[k];

                            XMLAttributesSecondChildName[k][5] = "shelf_qty";
                            XMLAttributesSecondChildVal[k][5] = shelf_qty_drc_dtl[k];

                            XMLAttributesSecondChildName[k][6] = "store_qty";
                            XMLAttributesSecondChildVal[k][6] = store_qty_drc_dtl[k];

                            XMLAttributesSecondChildName[k][7] = "cur_stk_qty";
                            XMLAttributesSecondChildVal[k][7] = cur_stk_qty_drc_dtl[k];

                            XMLAttributesSecondChildName[k][8] = "off_take_qty";
                            XMLAttributesSecondChildVal[k][8] = off_take_qty_drc_dtl[k];

                            XMLAttributesSecondChildName[k][9] = "stk_trf_qty";
                            XMLAttributesSecondChildVal[k][9] = stk_trf_qty_drc_dtl[k];

                            XMLAttributesSecondChildName[k][10] = "proposed_ord_qty";
                            XMLAttributesSecondChildVal[k][10] = proposed_ord_qty_drc_dtl[k];

                            XMLAttributesSecondChildName[k][11] = "default_prd_ind";
                            XMLAttributesSecondChildVal[k][11] = default_prd_ind_drc_dtl[k];

                            XMLAttributesSecondChildName[k][12] = "ean_no";
                            XMLAttributesSecondChildVal[k][12] = ean_no_drc_dtl[k];

                            XMLAttributesSecondChildName[k][13] = "ico";
                            XMLAttributesSecondChildVal[k][13] = ico_drc_dtl[k];

                            XMLAttributesSecondChildName[k][14] = "ams";
                            XMLAttributesSecondChildVal[k][14] = ams_drc_dtl[k];

                            XMLAttributesSecondChildName[k][15] = "txn_timestamp";
                            XMLAttributesSecondChildVal[k][15] = txn_timestamp_drc_dtl[k];

                            XMLAttributesSecondChildName[k][16] = "uom_code";
                            XMLAttributesSecondChildVal[k][16] = uom_code_drc_dtl[k];

                            XMLAttributesSecondChildName[k][17] = "line_no";
                            XMLAttributesSecondChildVal[k][17] = line_no_drc_dtl[k];

                            XMLAttributesSecondChildName[k][18] = "mega_shelf";
                            XMLAttributesSecondChildVal[k][18] = mega_shelf_drc_dtl[k];

                            XMLAttributesSecondChildName[k][19] = "exp_date";
                            XMLAttributesSecondChildVal[k][19] = exp_date_drc_dtl[k];

                            k++;
                            curDtl.moveToNext();
                        }
                    }

                    // The timestamp is taken once per header, so every retry below uses the same
                    // file name.
                    Date currDate = new Date();
                    // Gives 14 digits, year to second, for example 20XXMMDDhhmmss. Headers handled
                    // within the same second differ only by the trailing _i.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    String CurrDate = sdf.format(currDate);

                    // Stores this header's key values for use during the XML build. The empty
                    // arguments are left blank for DRC.
                    VariablesForLocalDB(txn_no_drc_hdr[i], "", cust_code_drc_hdr[i], "", "", "", salesrep_code_drc_hdr[i], visit_id_drc_hdr[i], txn_status_drc_hdr[i]);

                    // The space after TBL_TXN_DRC_HDR is kept, so the name reads "TBL_TXN_DRC_HDR
                    // _<salesrep>_<timestamp>_<i>". For example, the third header gives "..._2".
                    String strFileName = "TBL_TXN_DRC_HDR " + "_" + Salesrep_code + "_" + CurrDate + "_" + i;
                    // Call the function that constructs the xml and converts it to zip
                    for (int z = 0; z < 5; z++) {
                        // The header table name also carries the trailing space, matching the file
                        // name.
                        boolean Sucess = ConvertToXML2(strFileName, "DRC", "TBL_TXN_DRC_HDR ", "TBL_TXN_DRC_DTL", XMLAttributesFirstChildName, XMLAttributesFirstChildVal, XMLAttributesSecondChildName, XMLAttributesSecondChildVal);
                        if (Sucess) //Stop retrying once the file has been built
                            break;
                        WriteToLog("\r\nAttempt no:" + z + " Error constructing xml/zip file for " + strFileName);
                    }

                    // Resets state before the next header so its values do not carry over.
                    ClearVariables();
                    i++;
                    curHdr.moveToNext();
                    // The detail cursor is closed only after the header cursor has moved on. An
                    // exception before this point leaves it open.
                    curDtl.close();
                }
                curHdr.close();
                // Closes only the connection held in the static field, which is the one opened by
                // the last query run.
                DBconnection.DBconn.close();
            }

        } catch (Exception ex) {
        }
    }

}
