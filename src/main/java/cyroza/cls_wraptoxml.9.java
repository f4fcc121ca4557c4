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

public class cls_wraptoxml {
    //variables are set depending on the purpose
    protected static String[] txn_no_smfs_hdr = null;
    protected static String[] txn_status_smfs_hdr = null;
    protected static String[] cust_code_smfs_hdr = null;
    protected static String[] cont_code_smfs_hdr = null;
    protected static String[] sales_area_code_smfs_hdr = null;
    protected static String[] salesrep_code_smfs_hdr = null;
    protected static String[] visit_id_smfs_hdr = null;
    protected static String[] txn_date_in_smfs_hdr = null;
    protected static String[] txn_date_out_smfs_hdr = null;
    protected static String[] act_txn_date_smfs_hdr = null;
    protected static String[] remarks_smfs_hdr = null;
    protected static String[] txn_timestamp_smfs_hdr = null;


    protected static String[] txn_no_smfs_dtl = null;
    protected static String[] txn_status_smfs_dtl = null;
    protected static String[] txn_timestamp_smfs_dtl = null;
    protected static String[] remarks_smfs_dtl = null;
    protected static String[] cat_code_smfs_dtl = null;
    protected static String[] sub_cat_code_smfs_dtl = null;
    protected static String[] sub_cat_name_smfs_dtl = null;
    protected static String[] qty_smfs_dtl = null;
    protected static String[] extra_cat_code_smfs_dtl = null;
    protected static String[] rating_sfms_dtl = null;
    protected static String[] percentage_sfms_dtl = null;
    protected static String[] implemented_dtl = null;

    protected static String[] txn_no_sfms_dtl_cat = null;
    protected static String[] cat_code_sfms_dtl_cat = null;
    protected static String[] sub_cat_code_sfms_dtl_cat = null;
    protected static String[] extra_cat_code_sfms_dtl_cat = null;


    /**
     * Read once when the class loads; a salesman code changed later in the session is not
     * reflected in file names.
     */
    static String Salesrep_code = cls_variable.getSalesmanCode();

    static Format sdf = NumberFormat.getInstance(Locale.UK);


    public static class DBconnection {
        static cls_db DBconn;

        /**
         * Opens a fresh connection on each call and stores it in the shared field, so earlier
         * connections lose their reference; callers must close the returned cursor themselves.
         */
        public static Cursor DBconn(String Query) {
            DBconn = new cls_db();
            DBconn.open();
            CRS = DBconn.query(Query);
            return CRS;
        }

        /**
         * Runs a statement on a new connection that is never closed here.
         */
        private static void exec(String Query) {
            DBconn = new cls_db();
            DBconn.open();
            DBconn.execSQL(Query);
        }
    }

    /**
     * Exports each pending or completed SFMS header, with its detail and category rows, to a
     * separate XML file.
     */
    public static void GenerateSFMSList() {
        try {
            // Status is compared upper-cased, so lower-case 'p' and 'c' rows are exported as well.
            Cursor curHdr = DBconnection.DBconn("SELECT * FROM TBL_TXN_SFMS_HDR WHERE UPPER(txn_status) IN ('P','C')");
            int NoRow;
            int i;
            NoRow = curHdr.getCount();
            // With no pending or completed headers nothing is exported, and neither the header
            // cursor nor the shared connection is closed.
            if (NoRow > 0) {
                // Each detail row carries exactly twelve name/value pairs, indices 0 to 11;
                // widening the detail record means raising this and adding a slot below.
                int m = 12;
                i = 0;
                curHdr.moveToFirst();
                while (!curHdr.isAfterLast()) {
                    // Header arrays are reallocated on every row, so only index i of each holds
                    // data after this line; values from earlier rows are dropped, and only the
                    // current row's values are used below.
                    txn_no_smfs_hdr = new String[NoRow];
                    txn_status_smfs_hdr = new String[NoRow];
                    cust_code_smfs_hdr = new String[NoRow];
                    cont_code_smfs_hdr = new String[NoRow];
                    sales_area_code_smfs_hdr = new String[NoRow];
                    salesrep_code_smfs_hdr = new String[NoRow];
                    visit_id_smfs_hdr = new String[NoRow];
                    txn_date_in_smfs_hdr = new String[NoRow];
                    txn_date_out_smfs_hdr = new String[NoRow];
                    act_txn_date_smfs_hdr = new String[NoRow];
                    remarks_smfs_hdr = new String[NoRow];
                    txn_timestamp_smfs_hdr = new String[NoRow];

                    txn_no_smfs_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_no"));
                    txn_status_smfs_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_status"));
                    cust_code_smfs_hdr[i] = curHdr.getString(curHdr.getColumnIndex("cust_code"));
                    cont_code_smfs_hdr[i] = curHdr.getString(curHdr.getColumnIndex("cont_code"));
                    sales_area_code_smfs_hdr[i] = cls_Utils.CheckNull(curHdr.getString(curHdr.getColumnIndex("sales_area_code")));
                    salesrep_code_smfs_hdr[i] = cls_Utils.CheckNull(curHdr.getString(curHdr.getColumnIndex("salesrep_code")));
                    visit_id_smfs_hdr[i] = curHdr.getString(curHdr.getColumnIndex("visit_id"));
                    txn_date_in_smfs_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_date_in"));
                    txn_date_out_smfs_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_date_out"));
                    act_txn_date_smfs_hdr[i] = curHdr.getString(curHdr.getColumnIndex("act_txn_date"));
                    remarks_smfs_hdr[i] = curHdr.getString(curHdr.getColumnIndex("remarks"));
                    txn_timestamp_smfs_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_timestamp"));

                    String[] XMLAttributesFirstChildName = new String[12];
                    String[] XMLAttributesFirstChildVal = new String[12];
                    XMLAttributesFirstChildName[0] = "txn_no";
                    XMLAttributesFirstChildName[1] = "txn_status";
                    XMLAttributesFirstChildName[2] = "cust_code";
                    XMLAttributesFirstChildName[3] = "cont_code";
                    XMLAttributesFirstChildName[4] = "sales_area_code";
                    XMLAttributesFirstChildName[5] = "salesrep_code";
                    XMLAttributesFirstChildName[6] = "visit_id";
                    XMLAttributesFirstChildName[7] = "txn_date_in";
                    XMLAttributesFirstChildName[8] = "txn_date_out";
                    XMLAttributesFirstChildName[9] = "act_txn_date";
                    XMLAttributesFirstChildName[10] = "remarks";
                    XMLAttributesFirstChildName[11] = "txn_timestamp";

                    XMLAttributesFirstChildVal[0] = txn_no_smfs_hdr[i];
                    XMLAttributesFirstChildVal[1] = txn_status_smfs_hdr[i];
                    XMLAttributesFirstChildVal[2] = cust_code_smfs_hdr[i];
                    XMLAttributesFirstChildVal[3] = cont_code_smfs_hdr[i];
                    XMLAttributesFirstChildVal[4] = sales_area_code_smfs_hdr[i];
                    XMLAttributesFirstChildVal[5] = salesrep_code_smfs_hdr[i];
                    XMLAttributesFirstChildVal[6] = visit_id_smfs_hdr[i];
                    XMLAttributesFirstChildVal[7] = txn_date_in_smfs_hdr[i];
                    XMLAttributesFirstChildVal[8] = txn_date_out_smfs_hdr[i];
                    XMLAttributesFirstChildVal[9] = act_txn_date_smfs_hdr[i];
                    XMLAttributesFirstChildVal[10] = remarks_smfs_hdr[i];
                    XMLAttributesFirstChildVal[11] = txn_timestamp_smfs_hdr[i];

                    // quotes in the transaction number are doubled so it stays one SQL literal
                    String txnNoLiteral = txn_no_smfs_hdr[i] == null ? null : txn_no_smfs_hdr[i].replace("'", "''");

                    Cursor curDtl = DBconnection.DBconn("SELECT * FROM TBL_TXN_SFMS_DTL WHERE txn_no='" + txnNoLiteral + "'");
                    // Both detail matrices are sized from the row count before the empty check, so
                    // with no detail rows they are zero-length and the file is built from header
                    // values alone.
                    String[][] XMLAttributesSecondChildName = new String[curDtl.getCount()][m];
                    String[][] XMLAttributesSecondChildVal = new String[curDtl.getCount()][m];

                    if (curDtl.getCount() > 0) {
                        txn_no_smfs_dtl = new String[curDtl.getCount()];
                        txn_status_smfs_dtl = new String[curDtl.getCount()];
                        cat_code_smfs_dtl = new String[curDtl.getCount()];
                        sub_cat_code_smfs_dtl = new String[curDtl.getCount()];
                        sub_cat_name_smfs_dtl = new String[curDtl.getCount()];
                        extra_cat_code_smfs_dtl = new String[curDtl.getCount()];
                        remarks_smfs_dtl = new String[curDtl.getCount()];
                        qty_smfs_dtl = new String[curDtl.getCount()];
                        txn_timestamp_smfs_dtl = new String[curDtl.getCount()];
                        rating_sfms_dtl = new String[curDtl.getCount()];
                        percentage_sfms_dtl = new String[curDtl.getCount()];
                        implemented_dtl = new String[curDtl.getCount()];

                        int k = 0;
                        curDtl.moveToFirst();
                        while (!curDtl.isAfterLast()) {
                            txn_no_smfs_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_no"));
                            txn_status_smfs_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_status"));
                            cat_code_smfs_dtl[k] = curDtl.getString(curDtl.getColumnIndex("cat_code"));
                            sub_cat_code_smfs_dtl[k] = curDtl.getString(curDtl.getColumnIndex("sub_cat_code"));
                            sub_cat_name_smfs_dtl[k] = curDtl.getString(curDtl.getColumnIndex("sub_cat_name"));
                            extra_cat_code_smfs_dtl[k] = curDtl.getString(curDtl.getColumnIndex("extra_cat_code"));
                            // The detail column is read as "feedback" but written to the file
                            // under the attribute name "remarks".
                            remarks_smfs_dtl[k] = curDtl.getString(curDtl.getColumnIndex("feedback"));
                            qty_smfs_dtl[k] = curDtl.getString(curDtl.getColumnIndex("qty"));
                            txn_timestamp_smfs_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_timestamp"));
                            rating_sfms_dtl[k] = curDtl.getString(curDtl.getColumnIndex("rating"));
                            percentage_sfms_dtl[k] = curDtl.getString(curDtl.getColumnIndex("percentage"));
                            implemented_dtl[k] = curDtl.getString(curDtl.getColumnIndex("implemented"));

                            XMLAttributesSecondChildName[k][0] = "txn_no";
                            XMLAttributesSecondChildVal[k][0] = txn_no_smfs_dtl[k];

                            XMLAttributesSecondChildName[k][1] = "txn_status";
                            XMLAttributesSecondChildVal[k][1] = txn_status_smfs_dtl[k];

                            XMLAttributesSecondChildName[k][2] = "cat_code";
                            XMLAttributesSecondChildVal[k][2] = cat_code_smfs_dtl[k];

                            XMLAttributesSecondChildName[k][3] = "sub_cat_code";
                            XMLAttributesSecondChildVal[k][3] = sub_cat_code_smfs_dtl[k];

                            XMLAttributesSecondChildName[k][4] = "sub_cat_name";
                            XMLAttributesSecondChildVal[k][4] = sub_cat_name_smfs_dtl[k];

                            XMLAttributesSecondChildName[k][5] = "remarks";
                            XMLAttributesSecondChildVal[k][5] = remarks_smfs_dtl[k];

                            XMLAttributesSecondChildName[k][6] = "qty";
                            XMLAttributesSecondChildVal[k][6] = qty_smfs_dtl[k];

                            XMLAttributesSecondChildName[k][7] = "txn_timestamp";
                            XMLAttributesSecondChildVal[k][7] = txn_timestamp_smfs_dtl[k];

                            XMLAttributesSecondChildName[k][8] = "extra_cat_code";
                            XMLAttributesSecondChildVal[k][8] = extra_cat_code_smfs_dtl[k];

                            XMLAttributesSecondChildName[k][9] = "rating";
                            XMLAttributesSecondChildVal[k][9] = rating_sfms_dtl[k];

                            XMLAttributesSecondChildName[k][10] = "percentage";
                            XMLAttributesSecondChildVal[k][10] = percentage_sfms_dtl[k];

                            XMLAttributesSecondChildName[k][11] = "implemented";
                            XMLAttributesSecondChildVal[k][11] = implemented_dtl[k];

                            k++;
                            curDtl.moveToNext();
                        }
                    }

                    // The same escaped transaction number keys the category table, so header,
                    // detail and category rows in one file always share one txn_no.
                    Cursor curDtlCat = DBconnection.DBconn("SELECT * FROM TBL_TXN_SFMS_DTL_CAT WHERE txn_no='" + txnNoLiteral + "'");
                    // Category records hold four pairs, indices 0 to 3, which must match the name
                    // slots filled below.
                    String[][] XMLAttributesThirdChildName = new String[curDtlCat.getCount()][4];
                    String[][] XMLAttributesThirdChildVal = new String[curDtlCat.getCount()][4];

                    if (curDtlCat.getCount() > 0) {
                        txn_no_sfms_dtl_cat = new String[curDtlCat.getCount()];
                        cat_code_sfms_dtl_cat = new String[curDtlCat.getCount()];
                        sub_cat_code_sfms_dtl_cat = new String[curDtlCat.getCount()];
                        extra_cat_code_sfms_dtl_cat = new String[curDtlCat.getCount()];

                        int k = 0;
                        curDtlCat.moveToFirst();
                        while (!curDtlCat.isAfterLast()) {
                            txn_no_sfms_dtl_cat[k] = curDtlCat.getString(curDtlCat.getColumnIndex("txn_no"));
                            cat_code_sfms_dtl_cat[k] = curDtlCat.getString(curDtlCat.getColumnIndex("cat_code"));
                            sub_cat_code_sfms_dtl_cat[k] = curDtlCat.getString(curDtlCat.getColumnIndex("sub_cat_code"));
                            extra_cat_code_sfms_dtl_cat[k] = curDtlCat.getString(curDtlCat.getColumnIndex("extra_cat_code"));

                            XMLAttributesThirdChildName[k][0] = "txn_no";
                            XMLAttributesThirdChildVal[k][0] = txn_no_sfms_dtl_cat[k];

                            XMLAttributesThirdChildName[k][1] = "cat_code";
                            XMLAttributesThirdChildVal[k][1] = cat_code_sfms_dtl_cat[k];

                            XMLAttributesThirdChildName[k][2] = "sub_cat_code";
                            XMLAttributesThirdChildVal[k][2] = sub_cat_code_sfms_dtl_cat[k];

                            XMLAttributesThirdChildName[k][3] = "extra_cat_code";
                            XMLAttributesThirdChildVal[k][3] = extra_cat_code_sfms_dtl_cat[k];

                            k++;
                            curDtlCat.moveToNext();
                        }
                    }


                    String CurrDate = "";
                    Date currDate = new Date();
                    // This local formatter hides the class-level number formatter named sdf inside
                    // the loop.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    CurrDate = sdf.format(currDate);

                    // Header values for this row are handed over before the file is built;
                    // ClearVariables runs after the attempts whether or not one succeeded.
                    cls_wraptoxml.VariablesForLocalDB(txn_no_smfs_hdr[i], "", cust_code_smfs_hdr[i], "", "", "", salesrep_code_smfs_hdr[i], visit_id_smfs_hdr[i], txn_status_smfs_hdr[i]);
                    // The trailing row index keeps names unique when several headers are exported
                    // within the same second. Example: salesman "S01", time 20240102030405, third
                    // row gives TBL_TXN_SFMS_HDR_S01_20240102030405_2.
                    String strFileName = "TBL_TXN_SFMS_HDR_" + Salesrep_code + "_" + CurrDate + "_" + i;
                    boolean result;
                    // up to five attempts to build the xml/zip file
                    for (int j = 0; j < 5; j++) {
                        result = ConvertToXML3(strFileName, "SFMS", "TBL_TXN_SFMS_HDR", "TBL_TXN_SFMS_DTL", "TBL_TXN_SFMS_DTL_CAT", XMLAttributesFirstChildName, XMLAttributesFirstChildVal, XMLAttributesSecondChildName, XMLAttributesSecondChildVal, XMLAttributesThirdChildName, XMLAttributesThirdChildVal);
                        if (result) {
                            break;
                        } else {
                            WriteToLog("\r\nAttempt no:" + j + " Error constructing xml/zip file for " + strFileName);
                        }
                    }
                    cls_wraptoxml.ClearVariables();
                    i = i + 1;
                    curHdr.moveToNext();
                    // Only the detail cursor is closed here; the category cursor opened for each
                    // header stays open.
                    curDtl.close();
                }
                curHdr.close();
                // Closes only the connection opened last, since every DBconn call replaces the
                // shared static field with a new connection.
                DBconnection.DBconn.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
