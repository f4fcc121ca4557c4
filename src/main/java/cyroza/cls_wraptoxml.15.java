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
 * Turns trade-return headers and their detail lines from the local database into one XML/zip file
 * per header, using static per-column arrays as scratch space between reading and writing.
 */
public class cls_wraptoxml {

    protected static String[] txn_no_tra_hdr = null;
    protected static String[] txn_status_tra_hdr = null;
    protected static String[] cust_code_tra_hdr = null;
    protected static String[] cont_code_tra_hdr = null;
    protected static String[] sales_area_code_tra_hdr = null;
    protected static String[] salesrep_code_tra_hdr = null;
    protected static String[] visit_id_tra_hdr = null;
    protected static String[] txn_date_in_tra_hdr = null;
    protected static String[] txn_date_out_tra_hdr = null;
    protected static String[] ttl_ret_amt_tra_hdr = null;
    protected static String[] remarks_tra_hdr = null;
    protected static String[] print_count_tra_hdr = null;
    protected static String[] reason_code_tra_hdr = null;
    protected static String[] ref_no_tra_hdr = null;
    protected static String[] act_txn_date_tra_hdr = null;
    protected static String[] signature_tra_hdr = null;
    protected static String[] ret_type_tra_hdr = null;
    protected static String[] txn_timestamp_tra_hdr = null;
    protected static String[] coll_code_tra_hdr = null;
    protected static String[] sloc_code_tra_hdr = null;
    protected static String[] ctn_no_tra_hdr = null;
    protected static String[] voucher_no_tra_hdr = null;

    protected static String[] txn_no_tra_dtl = null;
    protected static String[] txn_status_tra_dtl = null;
    protected static String[] prd_code_tra_dtl = null;
    protected static String[] line_no_tra_dtl = null;
    protected static String[] batch_no_tra_dtl = null;
    protected static String[] ret_qty_tra_dtl = null;
    protected static String[] list_price_tra_dtl = null;
    protected static String[] reason_code_tra_dtl = null;
    protected static String[] ret_amt_tra_dtl = null;
    protected static String[] exp_date_tra_dtl = null;
    protected static String[] ret_type_tra_dtl = null;
    protected static String[] ean_no_tra_dtl = null;
    protected static String[] txn_timestamp_tra_dtl = null;
    protected static String[] line_type_tra_dtl = null;
    protected static String[] uom_code_tra_dtl = null;
    protected static String[] remarks_tra_dtl = null;
    protected static String[] mnf_date_tra_dtl = null;
    protected static String[] list_price_ind_tra_dtl = null;

    protected static String[] sap_billing_tra_hdr = null;


    /**
     * Read once when the class is first loaded, so a salesman code changed later is not seen in
     * file names until the process restarts.
     */
    static String Salesrep_code = cls_variable.getSalesmanCode();
    static Format sdf = NumberFormat.getInstance(Locale.UK);

    /**
     * Every call opens a new cls_db and stores it in DBconn, replacing the previous one; only the
     * connection stored last is closed at the end of GenerateTRAList.
     */
    public static class DBconnection {
        static cls_db DBconn;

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
     * Exports every header whose status is P or C in any letter case; when none match, nothing is
     * written and no file is created.
     */
    public static void GenerateTRAList() {
        Cursor curHdr;
        Cursor curDtl;

        {
            int NoRow = 0;
            try {
                // UPPER makes the status match regardless of case, so 'p' and 'c' rows are
                // exported too.
                curHdr = DBconnection.DBconn("SELECT * FROM TBL_TXN_TRADE_RET_HDR  WHERE UPPER(txn_status) IN ('P','C')");
                NoRow = curHdr.getCount();
                if (NoRow > 0) {
                    curHdr.moveToFirst();
                    int i = 0;
                    while (curHdr.isAfterLast() == false) {
                        txn_no_tra_hdr = new String[NoRow];
                        txn_status_tra_hdr = new String[NoRow];
                        cust_code_tra_hdr = new String[NoRow];
                        cont_code_tra_hdr = new String[NoRow];
                        sales_area_code_tra_hdr = new String[NoRow];
                        salesrep_code_tra_hdr = new String[NoRow];
                        visit_id_tra_hdr = new String[NoRow];
                        txn_date_in_tra_hdr = new String[NoRow];
                        txn_date_out_tra_hdr = new String[NoRow];
                        act_txn_date_tra_hdr = new String[NoRow];
                        ttl_ret_amt_tra_hdr = new String[NoRow];
                        remarks_tra_hdr = new String[NoRow];
                        print_count_tra_hdr = new String[NoRow];
                        reason_code_tra_hdr = new String[NoRow];
                        ref_no_tra_hdr = new String[NoRow];
                        signature_tra_hdr = new String[NoRow];
                        ret_type_tra_hdr = new String[NoRow];
                        coll_code_tra_hdr = new String[NoRow];
                        sloc_code_tra_hdr = new String[NoRow];
                        ctn_no_tra_hdr = new String[NoRow];
                        voucher_no_tra_hdr = new String[NoRow];
                        txn_timestamp_tra_hdr = new String[NoRow];
                        sap_billing_tra_hdr = new String[NoRow];

                        txn_no_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_no"));

                        txn_status_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_status"));
                        cust_code_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("cust_code"));
                        cont_code_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("cont_code"));
                        sales_area_code_tra_hdr[i] = cls_Utils.CheckNull(curHdr.getString(curHdr.getColumnIndex("sales_area_code")));
                        salesrep_code_tra_hdr[i] = cls_Utils.CheckNull(curHdr.getString(curHdr.getColumnIndex("salesrep_code")));
                        visit_id_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("visit_id"));
                        txn_date_in_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_date_in"));
                        txn_date_out_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_date_out"));
                        act_txn_date_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("act_txn_date"));
                        // The UK number format groups thousands with commas and keeps at most
                        // three decimals by default, so the commas are stripped to give a plain
                        // number, e.g. 1234.5 becomes "1,234.5" and then "1234.5", and 12.3456
                        // becomes "12.346".
                        ttl_ret_amt_tra_hdr[i] = sdf.format(curHdr.getDouble(curHdr.getColumnIndex("ttl_ret_amt"))).replace(",", "");
                        remarks_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("remarks"));
                        print_count_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("print_count"));
                        reason_code_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("reason_code"));
                        ref_no_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("ref_no"));
                        sap_billing_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("sap_billing"));
                        ret_type_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("ret_type"));
                        coll_code_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("coll_code"));
                        sloc_code_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("sloc_code"));
                        ctn_no_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("ctn_no"));
                        voucher_no_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("voucher_no"));
                        txn_timestamp_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_timestamp"));

                        // Names and values are paired by index, so both arrays must keep the same
                        // length and order; the order here is the order of the header attributes
                        // in the XML.
                        String[] XMLAttributesFirstChildName = new String[23];
                        String[] XMLAttributesFirstChildVal = new String[23];
                        XMLAttributesFirstChildName[0] = "txn_no";
                        XMLAttributesFirstChildName[1] = "txn_status";
                        XMLAttributesFirstChildName[2] = "cust_code";
                        XMLAttributesFirstChildName[3] = "cont_code";
                        XMLAttributesFirstChildName[4] = "sales_area_code";
                        XMLAttributesFirstChildName[5] = "salesrep_code";
                        XMLAttributesFirstChildName[6] = "visit_id";
                        XMLAttributesFirstChildName[7] = "txn_date_in";
                        XMLAttributesFirstChildName[8] = "txn_date_out";
                        XMLAttributesFirstChildName[9] = "ttl_ret_amt";
                        XMLAttributesFirstChildName[10] = "remarks";
                        XMLAttributesFirstChildName[11] = "print_count";
                        XMLAttributesFirstChildName[12] = "reason_code";
                        XMLAttributesFirstChildName[13] = "ref_no";
                        // The signature slot is sent with whatever signature_tra_hdr holds for
                        // this row, which this loop never reads from the cursor.
                        XMLAttributesFirstChildName[14] = "signature";
                        XMLAttributesFirstChildName[15] = "ret_type";
                        XMLAttributesFirstChildName[16] = "coll_code";
                        XMLAttributesFirstChildName[17] = "sloc_code";
                        XMLAttributesFirstChildName[18] = "ctn_no";
                        XMLAttributesFirstChildName[19] = "voucher_no";
                        XMLAttributesFirstChildName[20] = "txn_timestamp";
                        XMLAttributesFirstChildName[21] = "act_txn_date";
                        XMLAttributesFirstChildName[22] = "sap_billing";

                        XMLAttributesFirstChildVal[0] = txn_no_tra_hdr[i];
                        XMLAttributesFirstChildVal[1] = txn_status_tra_hdr[i];
                        XMLAttributesFirstChildVal[2] = cust_code_tra_hdr[i];
                        XMLAttributesFirstChildVal[3] = cont_code_tra_hdr[i];
                        XMLAttributesFirstChildVal[4] = sales_area_code_tra_hdr[i];
                        XMLAttributesFirstChildVal[5] = salesrep_code_tra_hdr[i];
                        XMLAttributesFirstChildVal[6] = visit_id_tra_hdr[i];
                        XMLAttributesFirstChildVal[7] = txn_date_in_tra_hdr[i];
                        XMLAttributesFirstChildVal[8] = txn_date_out_tra_hdr[i];
                        // The amount was already stripped of commas when read, so this second
                        // replace leaves it unchanged.
                        XMLAttributesFirstChildVal[9] = ttl_ret_amt_tra_hdr[i].replace(",", "");
                        XMLAttributesFirstChildVal[10] = remarks_tra_hdr[i];
                        XMLAttributesFirstChildVal[11] = print_count_tra_hdr[i];
                        XMLAttributesFirstChildVal[12] = reason_code_tra_hdr[i];
                        XMLAttributesFirstChildVal[13] = ref_no_tra_hdr[i];
                        XMLAttributesFirstChildVal[14] = signature_tra_hdr[i];
                        XMLAttributesFirstChildVal[15] = ret_type_tra_hdr[i];
                        XMLAttributesFirstChildVal[16] = coll_code_tra_hdr[i];
                        XMLAttributesFirstChildVal[17] = sloc_code_tra_hdr[i];
                        XMLAttributesFirstChildVal[18] = ctn_no_tra_hdr[i];
                        XMLAttributesFirstChildVal[19] = voucher_no_tra_hdr[i];
                        XMLAttributesFirstChildVal[20] = txn_timestamp_tra_hdr[i];
                        XMLAttributesFirstChildVal[21] = act_txn_date_tra_hdr[i];
                        XMLAttributesFirstChildVal[22] = sap_billing_tra_hdr[i];

                        // quotes in the transaction number are doubled so it stays inside the SQL literal
                        curDtl = DBconnection.DBconn("SELECT * FROM TBL_TXN_TRADE_RET_DTL  WHERE txn_no='"
                                + (txn_no_tra_hdr[i] == null ? null : txn_no_tra_hdr[i].replace("'", "''")) + "'");
                        // These arrays are sized by the detail count, so a header with no detail
                        // lines gets empty arrays and is still exported on its own.
                        String[][] XMLAttributesSecondChildName = new String[curDtl.getCount()][18];
                        String[][] XMLAttributesSecondChildVal = new String[curDtl.getCount()][18];

                        // The detail column arrays are only resized when there are detail lines,
                        // so with none they keep the previous header's contents, which the empty
                        // XML arrays above never refer to.
                        if (curDtl.getCount() > 0) {

                            txn_no_tra_dtl = new String[curDtl.getCount()];
                            txn_status_tra_dtl = new String[curDtl.getCount()];
                            prd_code_tra_dtl = new String[curDtl.getCount()];
                            line_no_tra_dtl = new String[curDtl.getCount()];
                            batch_no_tra_dtl = new String[curDtl.getCount()];
                            ret_qty_tra_dtl = new String[curDtl.getCount()];
                            list_price_tra_dtl = new String[curDtl.getCount()];
                            reason_code_tra_dtl = new String[curDtl.getCount()];
                            ret_amt_tra_dtl = new String[curDtl.getCount()];
                            exp_date_tra_dtl = new String[curDtl.getCount()];
                            ret_type_tra_dtl = new String[curDtl.getCount()];
                            ean_no_tra_dtl = new String[curDtl.getCount()];
                            txn_timestamp_tra_dtl = new String[curDtl.getCount()];
                            line_type_tra_dtl = new String[curDtl.getCount()];
                            uom_code_tra_dtl = new String[curDtl.getCount()];
                            remarks_tra_dtl = new String[curDtl.getCount()];
                            mnf_date_tra_dtl = new String[curDtl.getCount()];
                            list_price_ind_tra_dtl = new String[curDtl.getCount()];

                            curDtl.moveToFirst();
                            int j = 0;
                            // j counts detail rows and indexes both the column arrays and the XML
                            // arrays; each row fills all 18 name/value slots so no slot is left
                            // null for the writer.
                            while (curDtl.isAfterLast() == false) {
                                txn_no_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("txn_no"));
                                txn_status_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("txn_status"));
                                prd_code_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("prd_code"));
                                line_no_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("line_no"));
                                batch_no_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("batch_no"));
                                ret_qty_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("ret_qty"));
                                // List price and return amount get the same treatment as the
                                // header total: grouping commas removed, at most three decimals.
                                list_price_tra_dtl[j] = sdf.format(curDtl.getDouble(curDtl.getColumnIndex("list_price"))).replace(",", "");
                                reason_code_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("reason_code"));
                                ret_amt_tra_dtl[j] = sdf.format(curDtl.getDouble(curDtl.getColumnIndex("ret_amt"))).replace(",", "");
                                exp_date_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("exp_date"));
                                ret_type_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("ret_type"));
                                ean_no_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("ean_no"));
                                txn_timestamp_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("txn_timestamp"));
                                line_type_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("line_type"));
                                uom_code_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("uom_code"));
                                remarks_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("remarks"));
                                mnf_date_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("mnf_date"));
                                list_price_ind_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("list_price_ind"));

                                // Detail attribute names are written for every row because each
                                // row is its own child element with its own name array.
                                XMLAttributesSecondChildName[j][0] = "txn_no";
                                XMLAttributesSecondChildVal[j][0] = txn_no_tra_dtl[j];
                                XMLAttributesSecondChildName[j][1] = "txn_status";
                                XMLAttributesSecondChildVal[j][1] = txn_status_tra_dtl[j];
                                XMLAttributesSecondChildName[j][2] = "prd_code";
                                XMLAttributesSecondChildVal[j][2] = prd_code_tra_dtl[j];
                                XMLAttributesSecondChildName[j][3] = "line_no";
                                XMLAttributesSecondChildVal[j][3] = line_no_tra_dtl[j];
                                XMLAttributesSecondChildName[j][4] = "batch_no";
                                XMLAttributesSecondChildVal[j][4] = batch_no_tra_dtl[j];
                                XMLAttributesSecondChildName[j][5] = "ret_qty";
                                XMLAttributesSecondChildVal[j][5] = ret_qty_tra_dtl[j];
                                XMLAttributesSecondChildName[j][6] = "list_price";
                                XMLAttributesSecondChildVal[j][6] = list_price_tra_dtl[j].replace(",", "");
                                XMLAttributesSecondChildName[j][7] = "reason_code";
                                XMLAttributesSecondChildVal[j][7] = reason_code_tra_dtl[j];
                                XMLAttributesSecondChildName[j][8] = "ret_amt";
                                XMLAttributesSecondChildVal[j][8] = ret_amt_tra_dtl[j].replace(",", "");
                                XMLAttributesSecondChildName[j][9] = "exp_date";
                                XMLAttributesSecondChildVal[j][9] = exp_date_tra_dtl[j];
                                XMLAttributesSecondChildName[j][10] = "ret_type";
                                XMLAttributesSecondChildVal[j][10] = ret_type_tra_dtl[j];
                                XMLAttributesSecondChildName[j][11] = "ean_no";
                                XMLAttributesSecondChildVal[j][11] = ean_no_tra_dtl[j];
                                XMLAttributesSecondChildName[j][12] = "txn_timestamp";
                                XMLAttributesSecondChildVal[j][12] = txn_timestamp_tra_dtl[j];
                                XMLAttributesSecondChildName[j][13] = "line_type";
                                XMLAttributesSecondChildVal[j][13] = line_type_tra_dtl[j];
                                XMLAttributesSecondChildName[j][14] = "uom_code";
                                XMLAttributesSecondChildVal[j][14] = uom_code_tra_dtl[j];
                                XMLAttributesSecondChildName[j][15] = "remarks";
                                XMLAttributesSecondChildVal[j][15] = remarks_tra_dtl[j];
                                XMLAttributesSecondChildName[j][16] = "mnf_date";
                                XMLAttributesSecondChildVal[j][16] = mnf_date_tra_dtl[j];
                                XMLAttributesSecondChildName[j][17] = "list_price_ind";
                                XMLAttributesSecondChildVal[j][17] = list_price_ind_tra_dtl[j];

                                j += 1;
                                curDtl.moveToNext();
                            }
                        }

                        Date currDate = new Date();
                        // From here to the end of this block, sdf names this timestamp format and
                        // no longer the number format, so any amount formatting added below would
                        // use the wrong object.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        String CurrDate = sdf.format(currDate);

                        // Blank strings fill the fields that have no value for trade returns.
                        VariablesForLocalDB(txn_no_tra_hdr[i], "", cust_code_tra_hdr[i], "", "", "", salesrep_code_tra_hdr[i], visit_id_tra_hdr[i], txn_status_tra_hdr[i]);
                        // The header's row index is appended because several headers can be
                        // written within the same second, and CurrDate alone would give them the
                        // same file name.
                        String strFileName = "TBL_TXN_TRADE_RET_HDR_" + Salesrep_code + "_" + CurrDate + "_" + i;
                        // up to five attempts to build the xml/zip file
                        for (int z = 0; z < 5; z++) {
                            boolean result = ConvertToXML2(strFileName, "TRA", "TBL_TXN_TRADE_RET_HDR", "TBL_TXN_TRADE_RET_DTL", XMLAttributesFirstChildName, XMLAttributesFirstChildVal, XMLAttributesSecondChildName, XMLAttributesSecondChildVal);
                            if (result) {
                                break;
                            } else {
                                WriteToLog("\r\nAttempt no:" + z + " Error constructing xml/zip file for " + strFileName);
                            }
                        }
                        // Cleared after each header so its values do not carry into the next
                        // header's file.
                        ClearVariables();
                        i += 1;

                        // The header cursor advances before the detail cursor is closed; each
                        // header opens its own detail cursor, so it must be closed here, once per
                        // header.
                        curHdr.moveToNext();
                        curDtl.close();

                    }
                    // Reached only when at least one header was found, so the header cursor and
                    // the last connection stay open when the query returns no rows.
                    curHdr.close();
                    DBconnection.DBconn.close();
                }
            } catch (Exception ex) {
            }
        }
    }

}
