package ralnoria;
import android.database.Cursor;
import android.database.DatabaseUtils;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Read-only queries over the AR feedback and collection tables. Each method builds one SQL string,
 * runs it on the shared app database, and copies the rows into string maps for display. Errors are
 * printed and swallowed, so callers get whatever was collected before the failure: an empty list,
 * an empty string or 0.
 */
public class cls_txn_ar_collection {

    /**
     * Quotes a value for inlining into SQL, doubling any inner single quotes, so O'Neil becomes
     * 'O''Neil'. String.valueOf turns a null argument into the text null, so the query compares
     * against the word 'null', never SQL NULL, and no row with a NULL column matches.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }




    public List<HashMap<String, String>> getMyDailyFollowUpList(String strCustCode) {
        List<HashMap<String, String>> lsHmSummaryFeedback = new ArrayList<>();
        try {

            String strWrapperStartQuery = "select * from ( ";
            // Keeps only transactions stamped today in local time. date('now','localtime') yields
            // a bare 'YYYY-MM-DD' date, and txn_timestamp is compared to it as text, so the window
            // runs from today's date up to, but not including, tomorrow's date.
            String strWrapperEndQuery = " ) a where txn_timestamp >= date('now','localtime') and txn_timestamp < date('now','localtime','+1 day') ";

            // group_concat(distinct ...) joins the values with commas, and replace turns every
            // comma into a newline for multi-line display. A customer name that itself contains a
            // comma is split across lines too. ttl_outstanding sums collection amounts for the
            // ar_customer of whichever row SQLite picks for the group.
            String strQuery = "select distinct txn_timestamp, txn_no, replace(group_concat(distinct ar_customer),',','\n') as customer ,replace( group_concat(distinct cust_name),',','\n')  as cust_name," +
                    " (select sum(ar_ttl_amt) from TBL_MST_AR_COLLECTION where ar_cust_code = A.ar_customer ) as ttl_outstanding, " +
                    "count(distinct inv_no)  as no_follow_up, min(follow_up) as next_follow_up," +
                    " txn_status as txn_status from TBL_TXN_AR_FEEDBACK_DTL A left join TBL_MST_AR_CUSTOMER B on trim(A.ar_customer) = trim(B.cust_code) where A.ar_customer = " + sqlLiteral(strCustCode) + "  group by txn_no";
            // Header-only transactions count distinct customers as no_follow_up, while the DTL
            // branch counts distinct invoices. Keep the column list and order identical to
            // strQuery, because UNION pairs columns by position.
            String strQueryHDR = "select distinct txn_timestamp, txn_no, replace(group_concat(distinct ar_customer),',','\n') as customer ," +
                    " replace( group_concat(distinct cust_name),',','\n') as cust_name," +
                    " (select sum(ar_ttl_amt) from TBL_MST_AR_COLLECTION where ar_cust_code = A.ar_customer ) as ttl_outstanding, " +
                    "count(distinct ar_customer) as no_follow_up, min(follow_up) as next_follow_up," +
                    " txn_status as txn_status from TBL_TXN_AR_FEEDBACK_HDR A left join TBL_MST_AR_CUSTOMER B on trim(A.ar_customer) = trim(B.cust_code) where txn_no not in (select txn_no from TBL_TXN_AR_FEEDBACK_DTL) and A.ar_customer =" + sqlLiteral(strCustCode) + "  group by txn_no";


            // The outer select lets one date filter apply to both branches. UNION also drops rows
            // that are identical across them. The HDR branch skips any txn_no already present in
            // DTL, so each transaction comes from only one source table.
            Cursor cursor = EchoPlusApp.getDBInstance().query(strWrapperStartQuery + strQuery + " union " + strQueryHDR + strWrapperEndQuery);


            if (cursor != null) {
                int i;
                // Rows are walked by count from the first row. moveToNext after the last row only
                // leaves the cursor past the end and is never read again.
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    for (i = 0; i < cursor.getCount(); i++) {
                        HashMap<String, String> HmSummaryFeedbackItem = new HashMap<>();
                        HmSummaryFeedbackItem.put("txn_no", cursor.getString(cursor.getColumnIndex("txn_no")));
                        HmSummaryFeedbackItem.put("customer", cursor.getString(cursor.getColumnIndex("customer")));
                        HmSummaryFeedbackItem.put("cust_name", cursor.getString(cursor.getColumnIndex("cust_name")));
                        // The sum is read with getInt, so any fractional part is dropped: 1250.75
                        // is stored as "1250". A NULL sum, when the customer has no collection
                        // rows, reads as "0".
                        HmSummaryFeedbackItem.put("ttl_outstanding", String.valueOf(cursor.getInt(cursor.getColumnIndex("ttl_outstanding"))));
                        HmSummaryFeedbackItem.put("no_follow_up", cursor.getString(cursor.getColumnIndex("no_follow_up")));
                        HmSummaryFeedbackItem.put("next_follow_up", cursor.getString(cursor.getColumnIndex("next_follow_up")));
                        HmSummaryFeedbackItem.put("txn_status", cursor.getString(cursor.getColumnIndex("txn_status")));

                        lsHmSummaryFeedback.add(HmSummaryFeedbackItem);

                        cursor.moveToNext();
                    }
                }
            }

            cursor.close();
        } catch (Exception e) {
            // Rows added before an exception stay in the list, so a failure partway through
            // returns a partial result.
            e.printStackTrace();
        }

        return lsHmSummaryFeedback;
    }


    public List<HashMap<String, String>> getMyDailyFollowUpList(String strCustCode, String strStartDate , String strEndDate) {
        List<HashMap<String, String>> lsHmSummaryFeedback = new ArrayList<>();
        try {

            String strWrapperStartQuery = "select * from ( ";
            // Only the first eight characters of txn_timestamp are compared with the end date,
            // which makes the end inclusive for the whole period those characters cover. The start
            // is compared against the full timestamp. Both dates must be given in the same text
            // layout as the stored timestamps, or the text comparison misorders them.
            String strWrapperEndQuery = " ) a where txn_timestamp >= "+sqlLiteral(strStartDate)+" and substr(txn_timestamp,1,8) <= "+sqlLiteral(strEndDate)+" ";

            String strQuery = "";
            String strQueryHDR = "";

            // An empty customer code means all customers, so the customer filter is left out of
            // both branches. A null code throws here; the exception is caught and an empty list is
            // returned.
            if (strCustCode.equals("") ){

                strQuery = "select distinct txn_timestamp, txn_no, replace(group_concat(distinct ar_customer),',','\n') as customer ,replace( group_concat(distinct cust_name),',','\n')  as cust_name," +
                        " (select sum(ar_ttl_amt) from TBL_MST_AR_COLLECTION where ar_cust_code = A.ar_customer ) as ttl_outstanding, " +
                        "count(distinct inv_no)  as no_follow_up, min(follow_up) as next_follow_up," +
                        " txn_status as txn_status from TBL_TXN_AR_FEEDBACK_DTL A left join TBL_MST_AR_CUSTOMER B on trim(A.ar_customer) = trim(B.cust_code) group by txn_no";

                strQueryHDR = "select distinct txn_timestamp, txn_no, replace(group_concat(distinct ar_customer),',','\n') as customer ," +
                        " replace( group_concat(distinct cust_name),',','\n') as cust_name," +
                        " (select sum(ar_ttl_amt) from TBL_MST_AR_COLLECTION where ar_cust_code = A.ar_customer ) as ttl_outstanding, " +
                        "count(distinct ar_customer) as no_follow_up, min(follow_up) as next_follow_up," +
                        " txn_status as txn_status from TBL_TXN_AR_FEEDBACK_HDR A left join TBL_MST_AR_CUSTOMER B on trim(A.ar_customer) = trim(B.cust_code) where txn_no not in (select txn_no from TBL_TXN_AR_FEEDBACK_DTL)  group by txn_no";

            }
            else {

                strQuery = "select distinct txn_timestamp,txn_no, replace(group_concat(distinct ar_customer),',','\n') as customer ,replace( group_concat(distinct cust_name),',','\n')  as cust_name," +
                        " (select sum(ar_ttl_amt) from TBL_MST_AR_COLLECTION where ar_cust_code = A.ar_customer ) as ttl_outstanding, " +
                        "count(distinct inv_no)  as no_follow_up, min(follow_up) as next_follow_up," +
                        " txn_status as txn_status from TBL_TXN_AR_FEEDBACK_DTL A left join TBL_MST_AR_CUSTOMER B on trim(A.ar_customer) = trim(B.cust_code) where A.ar_customer = " + sqlLiteral(strCustCode) + "  group by txn_no";

                strQueryHDR = "select distinct txn_timestamp,txn_no, replace(group_concat(distinct ar_customer),',','\n') as customer ," +
                        " replace( group_concat(distinct cust_name),',','\n') as cust_name," +
                        " (select sum(ar_ttl_amt) from TBL_MST_AR_COLLECTION where ar_cust_code = A.ar_customer ) as ttl_outstanding, " +
                        "count(distinct ar_customer) as no_follow_up, min(follow_up) as next_follow_up," +
                        " txn_status as txn_status from TBL_TXN_AR_FEEDBACK_HDR A left join TBL_MST_AR_CUSTOMER B on trim(A.ar_customer) = trim(B.cust_code) where txn_no not in (select txn_no from TBL_TXN_AR_FEEDBACK_DTL)  and A.ar_customer =" + sqlLiteral(strCustCode) + "  group by txn_no";

            }


            Cursor cursor = EchoPlusApp.getDBInstance().query(strWrapperStartQuery + strQuery + " union " + strQueryHDR + strWrapperEndQuery);


            if (cursor != null) {
                int i;
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    for (i = 0; i < cursor.getCount(); i++) {
                        HashMap<String, String> HmSummaryFeedbackItem = new HashMap<>();
                        HmSummaryFeedbackItem.put("txn_no", cursor.getString(cursor.getColumnIndex("txn_no")));
                        HmSummaryFeedbackItem.put("customer", cursor.getString(cursor.getColumnIndex("customer")));
                        HmSummaryFeedbackItem.put("cust_name", cursor.getString(cursor.getColumnIndex("cust_name")));
                        HmSummaryFeedbackItem.put("ttl_outstanding", String.valueOf(cursor.getInt(cursor.getColumnIndex("ttl_outstanding"))));
                        HmSummaryFeedbackItem.put("no_follow_up", cursor.getString(cursor.getColumnIndex("no_follow_up")));
                        HmSummaryFeedbackItem.put("next_follow_up", cursor.getString(cursor.getColumnIndex("next_follow_up")));
                        HmSummaryFeedbackItem.put("txn_status", cursor.getString(cursor.getColumnIndex("txn_status")));

                        lsHmSummaryFeedback.add(HmSummaryFeedbackItem);

                        cursor.moveToNext();
                    }
                }
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lsHmSummaryFeedback;
    }




    public List<HashMap<String, String>> getArFeedbackSummaryData() {
        List<HashMap<String, String>> lsHmSummaryFeedback = new ArrayList<>();
        try {

            // The "comment is not null" test discards rows where the left join found no feedback,
            // so only invoices that have feedback remain. Invoices already in
            // TBL_TXN_AR_COLLECTION_DTL are excluded. With max() and group by inv_no, SQLite takes
            // the other bare columns from the row holding the latest txn_timestamp, so each
            // invoice shows its most recent feedback.
            String strQuery = "select distinct A.cust_code,A.cust_name, B.ar_inv_no, B.ar_due_days, ar_ttl_amt , follow_up , C.comment , C.reason_code, max(c.txn_timestamp) as txn_timestamp from TBL_MST_AR_CUSTOMER A inner join TBL_MST_AR_COLLECTION B on a.cust_code = b.ar_cust_code left join TBL_TXN_AR_FEEDBACK_DTL C on B.ar_inv_no = C.inv_no where comment is not null  and C.inv_no not in (select ar_inv_no from TBL_TXN_AR_COLLECTION_DTL ) group by C.inv_no  order by follow_up asc, ar_due_days desc";

            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);


            if (cursor != null) {
                int i;
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    for (i = 0; i < cursor.getCount(); i++) {
                        HashMap<String, String> HmSummaryFeedbackItem = new HashMap<>();
                        HmSummaryFeedbackItem.put("cust_code", cursor.getString(cursor.getColumnIndex("cust_code")));
                        HmSummaryFeedbackItem.put("cust_name", cursor.getString(cursor.getColumnIndex("cust_name")));
                        HmSummaryFeedbackItem.put("ar_inv_no", cursor.getString(cursor.getColumnIndex("ar_inv_no")));
                        HmSummaryFeedbackItem.put("reason_code", cursor.getString(cursor.getColumnIndex("reason_code")));
                        HmSummaryFeedbackItem.put("ar_due_days", cursor.getString(cursor.getColumnIndex("ar_due_days")));
                        HmSummaryFeedbackItem.put("ar_ttl_amt", cursor.getString(cursor.getColumnIndex("ar_ttl_amt")));
                        HmSummaryFeedbackItem.put("follow_up", cursor.getString(cursor.getColumnIndex("follow_up")));
                        HmSummaryFeedbackItem.put("comment", cursor.getString(cursor.getColumnIndex("comment")));

                        lsHmSummaryFeedback.add(HmSummaryFeedbackItem);

                        cursor.moveToNext();
                    }
                }
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lsHmSummaryFeedback;
    }


    public List<HashMap<String, String>> getArFeedbackSummaryData(String custCode) {
        List<HashMap<String, String>> lsHmSummaryFeedback = new ArrayList<>();
        try {


            // Same as the overload without arguments, limited to one customer. The max() column
            // has no alias here and is not read into the map; it only steers which feedback row
            // supplies the bare columns.
            String strQuery = "select distinct A.cust_code,A.cust_name, B.ar_inv_no, B.ar_due_days, ar_ttl_amt , follow_up , C.comment , C.reason_code," +
                    " max(c.txn_timestamp) from TBL_MST_AR_CUSTOMER A inner join TBL_MST_AR_COLLECTION B on a.cust_code = b.ar_cust_code" +
                    " left join TBL_TXN_AR_FEEDBACK_DTL C on B.ar_inv_no = C.inv_no where comment is not null  and A.cust_code =" + sqlLiteral(custCode) + " " +
                    " and C.inv_no not in (select ar_inv_no from TBL_TXN_AR_COLLECTION_DTL ) group by C.inv_no  order by follow_up asc, ar_due_days desc";

            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);


            if (cursor != null) {
                int i;
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    for (i = 0; i < cursor.getCount(); i++) {
                        HashMap<String, String> HmSummaryFeedbackItem = new HashMap<>();
                        HmSummaryFeedbackItem.put("cust_code", cursor.getString(cursor.getColumnIndex("cust_code")));
                        HmSummaryFeedbackItem.put("cust_name", cursor.getString(cursor.getColumnIndex("cust_name")));
                        HmSummaryFeedbackItem.put("ar_inv_no", cursor.getString(cursor.getColumnIndex("ar_inv_no")));
                        HmSummaryFeedbackItem.put("reason_code", cursor.getString(cursor.getColumnIndex("reason_code")));
                        HmSummaryFeedbackItem.put("ar_due_days", cursor.getString(cursor.getColumnIndex("ar_due_days")));
                        HmSummaryFeedbackItem.put("ar_ttl_amt", cursor.getString(cursor.getColumnIndex("ar_ttl_amt")));
                        HmSummaryFeedbackItem.put("follow_up", cursor.getString(cursor.getColumnIndex("follow_up")));
                        HmSummaryFeedbackItem.put("comment", cursor.getString(cursor.getColumnIndex("comment")));

                        lsHmSummaryFeedback.add(HmSummaryFeedbackItem);

                        cursor.moveToNext();
                    }
                }
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lsHmSummaryFeedback;
    }


    public List<HashMap<String, String>> getArFeedbackSummaryData(String custCode , String strDateFrom , String strDateTo) {
        List<HashMap<String, String>> lsHmSummaryFeedback = new ArrayList<>();
        try {


            String strQuery = "";


            // An empty code lists every customer. follow_up is compared as text against both
            // bounds, so the range is inclusive at each end and the bounds must share the stored
            // follow_up format.
            if (custCode.equals("")){

                strQuery = "select distinct A.cust_code,A.cust_name, B.ar_inv_no, B.ar_due_days, ar_ttl_amt , follow_up , C.comment , C.reason_code," +
                        " max(c.txn_timestamp) from TBL_MST_AR_CUSTOMER A inner join TBL_MST_AR_COLLECTION B on a.cust_code = b.ar_cust_code" +
                        " left join TBL_TXN_AR_FEEDBACK_DTL C on B.ar_inv_no = C.inv_no where comment is not null" +
                        " and follow_up >= " + sqlLiteral(strDateFrom) + " and follow_up <= " + sqlLiteral(strDateTo) + "  and C.inv_no not in (select ar_inv_no from TBL_TXN_AR_COLLECTION_DTL ) group by C.inv_no" +
                        "  order by follow_up asc, ar_due_days desc";



            }
            else {

                strQuery = "select distinct A.cust_code,A.cust_name, B.ar_inv_no, B.ar_due_days, ar_ttl_amt , follow_up , C.comment , C.reason_code," +
                        " max(c.txn_timestamp) from TBL_MST_AR_CUSTOMER A inner join TBL_MST_AR_COLLECTION B on a.cust_code = b.ar_cust_code" +
                        " left join TBL_TXN_AR_FEEDBACK_DTL C on B.ar_inv_no = C.inv_no where comment is not null" +
                        " and follow_up >= " + sqlLiteral(strDateFrom) + " and follow_up <= " + sqlLiteral(strDateTo) + "  and A.cust_code =" + sqlLiteral(custCode) + " " +
                        " and C.inv_no not in (select ar_inv_no from TBL_TXN_AR_COLLECTION_DTL )  group by C.inv_no  order by follow_up asc, ar_due_days desc";



            }



            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);


            if (cursor != null) {
                int i;
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    for (i = 0; i < cursor.getCount(); i++) {
                        HashMap<String, String> HmSummaryFeedbackItem = new HashMap<>();
                        HmSummaryFeedbackItem.put("cust_code", cursor.getString(cursor.getColumnIndex("cust_code")));
                        HmSummaryFeedbackItem.put("cust_name", cursor.getString(cursor.getColumnIndex("cust_name")));
                        HmSummaryFeedbackItem.put("ar_inv_no", cursor.getString(cursor.getColumnIndex("ar_inv_no")));
                        HmSummaryFeedbackItem.put("reason_code", cursor.getString(cursor.getColumnIndex("reason_code")));
                        HmSummaryFeedbackItem.put("ar_due_days", cursor.getString(cursor.getColumnIndex("ar_due_days")));
                        HmSummaryFeedbackItem.put("ar_ttl_amt", cursor.getString(cursor.getColumnIndex("ar_ttl_amt")));
                        HmSummaryFeedbackItem.put("follow_up", cursor.getString(cursor.getColumnIndex("follow_up")));
                        HmSummaryFeedbackItem.put("comment", cursor.getString(cursor.getColumnIndex("comment")));

                        lsHmSummaryFeedback.add(HmSummaryFeedbackItem);

                        cursor.moveToNext();
                    }
                }
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lsHmSummaryFeedback;
    }




    public String getArFeedbackListByCustCode(String strCustCode) {
        String strFeedbackListCollection = "";
        try {

            // group_concat with no group by always returns exactly one row. It holds a
            // comma-separated list of distinct invoice numbers across the master, temporary and
            // transaction feedback tables, or NULL when none exist; that NULL is passed through
            // CheckNull.
            String strQuery = " select group_concat(distinct inv_no) inv_no from (select inv_no from tbl_mst_ar_feedback_dtl where cust_code = " + sqlLiteral(strCustCode) + " " +
                    " UNION select inv_no from tbl_tmp_txn_ar_feedback_dtl where ar_customer = " + sqlLiteral(strCustCode) + " " +
                    " UNION select inv_no from tbl_txn_ar_feedback_dtl where ar_customer = " + sqlLiteral(strCustCode) + ") A ";


            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);


            if (cursor != null) {
                int i;
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    // There is only one row, so this loop assigns the result once.
                    for (i = 0; i < cursor.getCount(); i++) {

                        strFeedbackListCollection = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex(("inv_no"))));
                        cursor.moveToNext();
                    }
                }
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strFeedbackListCollection;
    }


    public int getArHDRFeedbackListByCustCode(String strCustCode) {
        int intCustCodeCount =0;
        try {

            // Every branch selects the constant '1' and UNION removes duplicates, so the count is
            // 0 when no header feedback exists in any of the three tables and 1 otherwise, never
            // more.
            String strQuery = " select '1' as feedback from tbl_mst_ar_feedback_hdr where cust_code = " + sqlLiteral(strCustCode) + " " +
                    " UNION select '1' as feedback from tbl_tmp_txn_ar_feedback_hdr where ar_customer = " + sqlLiteral(strCustCode) + " " +
                    " UNION select '1' as feedback from tbl_txn_ar_feedback_hdr where ar_customer = " + sqlLiteral(strCustCode) + " ";


            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);

            // The count is read directly and the cursor is not closed here.
            intCustCodeCount = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return intCustCodeCount;
    }



    public int getArDtlFeedbackListByDocumentNo(String strDocumentNo) {
        int intCustCodeCount =0;
        try {

            // Like the header check, this yields 0 or 1. The master table is matched on inv_no,
            // while the temporary and transaction tables are matched on ar_customer against the
            // same argument.
            String strQuery = " select '1' as feedback from tbl_mst_ar_feedback_dtl where inv_no = " + sqlLiteral(strDocumentNo) + " " +
                    " UNION select '1' as feedback from tbl_tmp_txn_ar_feedback_dtl where ar_customer = " + sqlLiteral(strDocumentNo) + " " +
                    " UNION select '1' as feedback from tbl_txn_ar_feedback_dtl where ar_customer = " + sqlLiteral(strDocumentNo) + " ";


            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);

            intCustCodeCount = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return intCustCodeCount;
    }






    public List<HashMap<String, String>> getArFeedbackByInvoiceNumber(String strInvoiceNo) {
        List<HashMap<String, String>> lsHmSummaryFeedback = new ArrayList<>();
        try {


            // The type column tags each row's source: 'm' for the master table, 't' for the
            // temporary table, 'x' for the transaction table. Because the tag differs, identical
            // feedback found in two tables appears twice rather than being merged by UNION.
            String strQuery = " select cust_code, action_by, reason_code, follow_up , inv_no , comment, 'm' as type, txn_timestamp from tbl_mst_ar_feedback_dtl where inv_no = " + sqlLiteral(strInvoiceNo) + " ";
            String strQueryUnion = " UNION select ar_customer as cust_code,  action_by, reason_code, follow_up , inv_no ,comment , 't' as type, txn_timestamp from tbl_tmp_txn_ar_feedback_dtl where inv_no = " + sqlLiteral(strInvoiceNo) + " ";
            // This order by applies to the whole UNION, so all sources are sorted together with
            // the newest txn_timestamp first. It must stay on the last branch.
            String strQueryUnionTxn = " UNION select ar_customer as cust_code,  action_by, reason_code, follow_up , inv_no ,comment , 'x' as type, txn_timestamp from tbl_txn_ar_feedback_dtl where inv_no = " + sqlLiteral(strInvoiceNo) + "  order by txn_timestamp desc ";

            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery + strQueryUnion + strQueryUnionTxn);


            if (cursor != null) {
                int i;
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    for (i = 0; i < cursor.getCount(); i++) {
                        HashMap<String, String> HmSummaryFeedbackItem = new HashMap<>();
                        HmSummaryFeedbackItem.put("cust_code",cursor.getString(cursor.getColumnIndex("cust_code")));
                        HmSummaryFeedbackItem.put("reason_code",cursor.getString(cursor.getColumnIndex("reason_code")));
                        HmSummaryFeedbackItem.put("follow_up",cursor.getString(cursor.getColumnIndex("follow_up")));
                        HmSummaryFeedbackItem.put("inv_no",cursor.getString(cursor.getColumnIndex("inv_no")));
                        HmSummaryFeedbackItem.put("comment",cursor.getString(cursor.getColumnIndex("comment")));
                        // Map keys differ from the column names: "ind" holds action_by and
                        // "action_taken" holds txn_timestamp. These three values pass through
                        // CheckNull; the others may be null.
                        HmSummaryFeedbackItem.put("ind",cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("action_by"))));
                        HmSummaryFeedbackItem.put("action_taken",cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("txn_timestamp"))));
                        HmSummaryFeedbackItem.put("type",cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("type"))));

                        lsHmSummaryFeedback.add(HmSummaryFeedbackItem);

                        cursor.moveToNext();
                    }
                }
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lsHmSummaryFeedback;
    }


}
