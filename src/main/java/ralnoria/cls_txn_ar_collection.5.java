package ralnoria;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import obvitia.cls_format;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elletix.ArCollectionItem;

public class cls_txn_ar_collection {

    //--- Feedback Summary

    public List<HashMap<String,String>> getArGenericFeedbackSummaryData() {
        List<HashMap<String, String>> lsHmSummaryFeedback = new ArrayList<>();
        try
        {

            // follow_up is compared against a local date seven days back, so follow-ups from the
            // last week onward are listed. The comparison is done on text, so follow_up must be
            // stored in a yyyy-mm-dd style format.
            String strQuery = " select distinct cust_code,cust_name, C.comp_code, comment , follow_up, max(B.txn_timestamp) " +
                    "from TBL_MST_AR_CUSTOMER A left join TBL_MST_AR_COMPANY_INFO C  left join TBL_TXN_AR_FEEDBACK_HDR B on A.cust_code = B.ar_customer AND c.comp_code = b.comp_code where comment is not null and follow_up > date('now','localtime','-7 day') " +
                    " group by A.cust_code, A.cust_name, B.comp_code  order by follow_up asc, A.cust_code";

            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);
            if (cursor != null) {
                cursor.moveToFirst();

                // moveToFirst followed by a count-bounded loop visits each row once. An empty
                // result returns an empty list.
                if (cursor.getCount() != 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        HashMap<String, String> HmSummaryFeedbackItem = new HashMap<>();
                        HmSummaryFeedbackItem.put("cust_code", cursor.getString(cursor.getColumnIndex("cust_code")));
                        HmSummaryFeedbackItem.put("cust_name", cursor.getString(cursor.getColumnIndex("cust_name")));
                        HmSummaryFeedbackItem.put("comp_code", cursor.getString(cursor.getColumnIndex("comp_code")));
                        HmSummaryFeedbackItem.put("comment", cursor.getString(cursor.getColumnIndex("comment")));
                        HmSummaryFeedbackItem.put("follow_up", cursor.getString(cursor.getColumnIndex("follow_up")));
                        lsHmSummaryFeedback.add(HmSummaryFeedbackItem);
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return lsHmSummaryFeedback;
    }

    public List<HashMap<String,String>> getArGenericFeedbackSummaryData(String strCustCode) {
        List<HashMap<String, String>> lsHmSummaryFeedback = new ArrayList<>();

        try
        {

            // Same as the no-argument version, limited to one customer code.
            String strQuery = " select distinct cust_code,cust_name, C.comp_code, comment , follow_up, max(txn_timestamp) " +
                    "from TBL_MST_AR_CUSTOMER A left join TBL_MST_AR_COMPANY_INFO C  left join TBL_TXN_AR_FEEDBACK_HDR B on A.cust_code = B.ar_customer AND c.comp_code = b.comp_code  " +
                    "where comment is not null and follow_up > date('now','localtime','-7 day') and A.cust_code = " + sqlLiteral(strCustCode) + " " +
                    " group by A.cust_code, A.cust_name, B.comp_code  order by follow_up asc, A.cust_code";

            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);
            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() != 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        HashMap<String, String> HmSummaryFeedbackItem = new HashMap<>();
                        HmSummaryFeedbackItem.put("cust_code", cursor.getString(cursor.getColumnIndex("cust_code")));
                        HmSummaryFeedbackItem.put("cust_name", cursor.getString(cursor.getColumnIndex("cust_name")));
                        HmSummaryFeedbackItem.put("comp_code", cursor.getString(cursor.getColumnIndex("comp_code")));
                        HmSummaryFeedbackItem.put("comment", cursor.getString(cursor.getColumnIndex("comment")));
                        HmSummaryFeedbackItem.put("follow_up", cursor.getString(cursor.getColumnIndex("follow_up")));
                        lsHmSummaryFeedback.add(HmSummaryFeedbackItem);
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return lsHmSummaryFeedback;
    }

    public List<HashMap<String,String>> getArGenericFeedbackSummaryData(String strCustCode, String strDateFrom, String strDateTo) {
        List<HashMap<String, String>> lsHmSummaryFeedback = new ArrayList<>();

        try
        {
            String strQuery = "";
            String strWhere = "";

            // An empty code lists every customer in the date range. A null code throws on equals,
            // is caught, and produces an empty list.
            if (strCustCode.equals("")) {
                strWhere = " select distinct cust_code,cust_name, C.comp_code, comment , follow_up, max(txn_timestamp) " +
                        "from TBL_MST_AR_CUSTOMER A left join TBL_MST_AR_COMPANY_INFO C  left join TBL_TXN_AR_FEEDBACK_HDR B on A.cust_code = B.ar_customer AND c.comp_code = b.comp_code  " +
                        "where comment is not null and follow_up >= " + sqlLiteral(strDateFrom) + " and follow_up <= " + sqlLiteral(strDateTo) + " ";

                strQuery = strWhere + " group by A.cust_code, A.cust_name, B.comp_code  order by follow_up asc, A.cust_code";
            }
            else
            {
                strWhere = " select distinct cust_code,cust_name, C.comp_code, comment , follow_up, max(txn_timestamp) " +
                        "from TBL_MST_AR_CUSTOMER A left join TBL_MST_AR_COMPANY_INFO C  left join TBL_TXN_AR_FEEDBACK_HDR B on A.cust_code = B.ar_customer AND c.comp_code = b.comp_code  " +
                        "where comment is not null and follow_up >= " + sqlLiteral(strDateFrom) + " and follow_up <= " + sqlLiteral(strDateTo) + " ";

                strQuery = strWhere + "  and A.cust_code = " + sqlLiteral(strCustCode) + " " +
                        " group by A.cust_code, A.cust_name, B.comp_code  order by min(follow_up) asc, A.cust_code";
            }

            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);
            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() != 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        HashMap<String, String> HmSummaryFeedbackItem = new HashMap<>();
                        HmSummaryFeedbackItem.put("cust_code", cursor.getString(cursor.getColumnIndex("cust_code")));
                        HmSummaryFeedbackItem.put("cust_name", cursor.getString(cursor.getColumnIndex("cust_name")));
                        HmSummaryFeedbackItem.put("comp_code", cursor.getString(cursor.getColumnIndex("comp_code")));
                        HmSummaryFeedbackItem.put("comment", cursor.getString(cursor.getColumnIndex("comment")));
                        HmSummaryFeedbackItem.put("follow_up", cursor.getString(cursor.getColumnIndex("follow_up")));
                        lsHmSummaryFeedback.add(HmSummaryFeedbackItem);
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return lsHmSummaryFeedback;
    }

    /**
     * Merges feedback for one customer and company from three tables. The "type" column marks the
     * source: 'm' for master, 't' for temp, 'x' for transaction. UNION also drops rows that are
     * identical across all selected columns, including type.
     */
    public List<HashMap<String,String>> getArFeedbackDtlByCustomer(String StrCustCode, String strCompCode) {
        List<HashMap<String,String>> lsHmSummaryFeedbackDtl = new ArrayList<>();

        try
        {

            String strQuery = " select action_by, cust_code, follow_up , comment, 'm' as type, txn_timestamp from TBL_MST_AR_FEEDBACK_HDR" +
                    " where cust_code = " + sqlLiteral(StrCustCode) + " AND comp_code =" + sqlLiteral(strCompCode);


            String strQueryUnion = " UNION select action_by, ar_customer as cust_code, follow_up , comment , 't' as type, txn_timestamp" +
                    " from TBL_TMP_TXN_AR_FEEDBACK_HDR where ar_customer = " + sqlLiteral(StrCustCode) + " AND comp_code =" + sqlLiteral(strCompCode);

            // This ORDER BY closes the last SELECT but sorts the whole UNION, newest txn_timestamp
            // first. It must stay at the end of the combined string.
            String strQueryUnionTxn = " UNION select action_by, ar_customer as cust_code, follow_up , comment , 'x' as type, txn_timestamp" +
                    " from TBL_TXN_AR_FEEDBACK_HDR where ar_customer = " + sqlLiteral(StrCustCode) + " AND comp_code =" + sqlLiteral(strCompCode) + " order by txn_timestamp desc";

            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery + strQueryUnion + strQueryUnionTxn);
            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() != 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        HashMap<String, String> HmSummaryFeedbackDtlItem = new HashMap<>();
                        HmSummaryFeedbackDtlItem.put("cust_code", cursor.getString(cursor.getColumnIndex("cust_code")));
                        HmSummaryFeedbackDtlItem.put("action_by", cursor.getString(cursor.getColumnIndex("action_by")));
                        HmSummaryFeedbackDtlItem.put("follow_up", cursor.getString(cursor.getColumnIndex("follow_up")));
                        HmSummaryFeedbackDtlItem.put("comment", cursor.getString(cursor.getColumnIndex("comment")));
                        // "ind" carries action_by again, and "action_taken" carries txn_timestamp,
                        // not an action text.
                        HmSummaryFeedbackDtlItem.put("ind", cursor.getString(cursor.getColumnIndex("action_by")));
                        HmSummaryFeedbackDtlItem.put("action_taken", cursor.getString(cursor.getColumnIndex("txn_timestamp")));
                        // CheckNull is applied only to type. The other values can still be null.
                        HmSummaryFeedbackDtlItem.put("type", cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("type"))));
                        lsHmSummaryFeedbackDtl.add(HmSummaryFeedbackDtlItem);
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return lsHmSummaryFeedbackDtl;
    }

    public ArrayList<ArCollectionItem> getCustOutstandingData(String cst_code)
    {

        ArrayList<ArCollectionItem> arCoItemList = new ArrayList<ArCollectionItem>();
        Cursor cursor=null;
        String arDueDays="";

        try {
            // Grouping by ar_inv_no yields one row per invoice number. ifnull keeps rows whose
            // ar_status is NULL, so only rows marked exactly 'Processing' are left out.
            String strQuery = "select * from TBL_MST_AR_COLLECTION where ar_cust_code like "+sqlLiteral(cst_code)+" and ar_type in ('Credit Note','Invoice','Debit Note') and ifnull(ar_status,'')<>'Processing' group by ar_inv_no";

            cursor = EchoPlusApp.getDBInstance().query(strQuery);

            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() != 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {

                            String arCustomerCode = cursor.getString(cursor.getColumnIndex("ar_cust_code"));
                            String arType = cursor.getString(cursor.getColumnIndex("ar_type"));
                            String arInvoiceNo = cursor.getString(cursor.getColumnIndex("ar_inv_no"));
                            String arDueDate = cursor.getString(cursor.getColumnIndex("ar_due_date"));
                            String arDocDate = cursor.getString(cursor.getColumnIndex("ar_doc_date"));
                            String arCnNO = cursor.getString(cursor.getColumnIndex("ar_cn_no"));
                            double arTotalAmount = cursor.getDouble(cursor.getColumnIndex("ar_ttl_amt"));
                            String arBillStatus = cursor.getString(cursor.getColumnIndex("ar_status"));
                            double arOrgAmount = cursor.getDouble(cursor.getColumnIndex("ar_orig_amt"));

                            // From here on, columns go through CheckNull before being passed to
                            // the item. arDueDate and both amounts are passed without it.
                            String arCompanyCode = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("comp_code")));
                            String arDBRD = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("ar_dbrd")));
                            String arStatus = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("status")));
                            String arFiDocumentNumber = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("fi_document_number")));
                            String arFiscalPeriod = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("fiscal_period")));
                            String arLineItem = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("line_item")));
                            String arCashBonus = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("cash_bonus")));
                            try {
                                // Read in its own try so a bad ar_due_days does not drop the whole
                                // row. On failure arDueDays keeps the value from the previous row,
                                // because it is declared outside the loop.
                                arDueDays = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("ar_due_days")));
                            } catch (Exception e) {
                                Log.e("StartDateEndDate(003):", e.toString());
                                e.printStackTrace();
                            }

                            ArCollectionItem arCoItem = new ArCollectionItem(cls_Utils.CheckNull(arCustomerCode),cls_Utils.CheckNull(arType),cls_Utils.CheckNull(arInvoiceNo),arDueDate,cls_Utils.CheckNull(arDocDate),cls_Utils.CheckNull(arCnNO),arOrgAmount,arTotalAmount,cls_Utils.CheckNull(arBillStatus),arCompanyCode,arDBRD,arStatus,arFiDocumentNumber,arFiscalPeriod,arLineItem,arCashBonus,arDueDays);
                            arCoItemList.add(arCoItem);
                            cursor.moveToNext();

                        }
                    }
            }
            cursor.close();
        } catch (Exception ex)
        {

        }

        return arCoItemList;
    }

    public String getCustomerCollection(String cst_code){


        String total = "0.00";

        // Stays 0.0 until rows are read. If anything fails before the loop finishes, total is
        // never reassigned and the method returns "0.00".
        Double ttl = 0.0;
        Cursor cur;

        try {

            // The three headers are joined on datetime alone, so a row is counted only when all
            // three tables hold that same datetime. LIKE without % or _ in the code acts as an
            // equality test, case-insensitive for ASCII in SQLite.
            String strQuery = "select c.ar_total_payment FROM TBL_TXN_AR_COLLECTION_HDR a JOIN TBL_TXN_AR_PAYMENT_HDR " +
                    "b ON a.datetime = b.datetime JOIN TBL_TXN_AR_UNAPPLIED_PAYMENT_HDR c ON a.datetime = c.datetime where " +
                    "a.ar_status like 'P' and b.ar_payer like "+sqlLiteral(cst_code);

            try {
                cur = EchoPlusApp.getDBInstance().query(strQuery);
                if (cur != null) {
                    cur.moveToFirst();
                    if (cur.getCount() != 0) {

                        for (int cnt = 0; cnt < cur.getCount(); cnt++) {

                            // Column 0 is c.ar_total_payment. A value that does not parse as a
                            // number throws, the outer catch swallows it, and the result falls
                            // back to "0.00".
                            ttl  = ttl + Double.parseDouble(cur.getString(0));
                            cur.moveToNext();
                        }
                        // Uses Double's own toString, so a sum of 12.5 comes back as "12.5", not
                        // "12.50". Only the no-row result has exactly two decimals.
                        total = ttl+"";
                    }
                }
                cur.close();
            }catch (Exception e){}
        }
        catch (Exception e){}

        return total;
    }

    public ArrayList<ArCollectionItem> getAllPeddingSettlementData()
    {

        ArrayList<ArCollectionItem> arCoItemList = new ArrayList<ArCollectionItem>();

        Cursor cs=null;

        try {
            // DISTINCT in the subquery collapses rows with the same customer, invoice and amount
            // before summing. Two identical rows of 10.00 for one invoice therefore add only
            // 10.00. The sum is rounded to 2 places, and customers are ordered by the largest
            // total first.
            String strQuery = "select ar_cust_code,round(sum(ar_ttl_amt),2) as ttl_amt from (select distinct ar_cust_code,ar_inv_no,ar_ttl_amt from TBL_MST_AR_COLLECTION where ar_type not in ('Credit Note','Invoice','Debit Note')) group by ar_cust_code order by ttl_amt desc";

            cs = EchoPlusApp.getDBInstance().query(strQuery);
            if (cs != null) {
                cs.moveToFirst();
                if (cs.getCount() != 0) {

                    for (int i = 0; i < cs.getCount(); i++) {

                        String arCustomerCode = cs.getString(cs.getColumnIndex("ar_cust_code"));
                        double arTotalAmount = cs.getDouble(cs.getColumnIndex("ttl_amt"));

                        ArCollectionItem arCoItem = new ArCollectionItem(arCustomerCode,arTotalAmount);
                        arCoItemList.add(arCoItem);
                        cs.moveToNext();

                    }
                }
            }
            cs.close();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return arCoItemList;
    }

    public ArrayList<ArCollectionItem> getCustPeddingSettlementData(String cst_code){


        ArrayList<ArCollectionItem> arCoItemList = new ArrayList<ArCollectionItem>();

        Cursor cs=null;

        try {
            // Same totals as getAllPeddingSettlementData, restricted to codes matching cst_code.
            String strQuery = "select ar_cust_code,round(sum(ar_ttl_amt),2) as ttl_amt from (select distinct ar_cust_code,ar_inv_no,ar_ttl_amt from TBL_MST_AR_COLLECTION where ar_type not in ('Credit Note','Invoice','Debit Note') and ar_cust_code like "+sqlLiteral(cst_code)+") group by ar_cust_code order by ttl_amt desc";

            cs = EchoPlusApp.getDBInstance().query(strQuery);
            if (cs != null) {
                cs.moveToFirst();
                // Reads only the first row. The query groups by ar_cust_code, but a LIKE pattern
                // with % or _ could match several customers, and only the one with the highest
                // total is kept.
                if (cs.getCount() != 0) {

                        String arCustomerCode = cs.getString(cs.getColumnIndex("ar_cust_code"));
                        double arTotalAmount = cs.getDouble(cs.getColumnIndex("ttl_amt"));

                        ArCollectionItem arCoItem = new ArCollectionItem(arCustomerCode,arTotalAmount);
                        arCoItemList.add(arCoItem);
                }
            }
            cs.close();
        } catch (Exception ex)
        {

        }

        return arCoItemList;
    }

    public ArrayList<HashMap<Object, String>> getPeddingSettlementReasonPaymentMethod()
    {

        ArrayList<HashMap<Object, String>> arReasonCodeList = new ArrayList<HashMap<Object, String>>();

        Cursor cs;

        try {
            // Lists reasons where reason_ind is 'ARP' and dummy_ind is 'C', sorted by name. The
            // map keys are Object-typed but filled only with the strings "reasonname" and
            // "reasoncode".
            String strQuery = "select distinct reason_code,reason_name from tbl_mst_reason where reason_ind like 'ARP' and dummy_ind like 'C'  order by reason_name";

            cs = EchoPlusApp.getDBInstance().query(strQuery);

            if (cs != null) {
                cs.moveToFirst();
                if (cs.getCount() != 0) {

                    for (int i = 0; i < cs.getCount(); i++) {

                        HashMap<Object, String> hs = new HashMap<>();

                        String arReasonName = cs.getString(cs.getColumnIndex("reason_name"));
                        String arReasonCode = cs.getString(cs.getColumnIndex("reason_code"));
                        hs.put("reasonname",arReasonName);
                        hs.put("reasoncode",arReasonCode);

                        arReasonCodeList.add(hs);
                        cs.moveToNext();

                    }
                }
            }
            cs.close();
        } catch (Exception ex)
        {

        }

        return arReasonCodeList;
    }

    public ArrayList<HashMap<String, String>> getPaymentMethodDetail(String pay_method, String cust_code){

        ArrayList<HashMap<String, String>> detailList = new ArrayList<HashMap<String, String>>();

        Cursor cur;

        try {

            String strQuery = "select ar_inv_no,ar_doc_date,ar_ttl_amt from TBL_MST_AR_COLLECTION where ar_cust_code like "+sqlLiteral(cust_code)+" and ar_type like "+sqlLiteral(pay_method)+" group by ar_inv_no order by ar_doc_date";

            cur = EchoPlusApp.getDBInstance().query(strQuery);

            if (cur != null) {
                cur.moveToFirst();
                if (cur.getCount() != 0) {

                    for (int cnt = 0; cnt < cur.getCount(); cnt++) {
                        HashMap<String, String> hs = new HashMap<String, String>();

                        // Keeps only the text before the first "T", the date part of an ISO
                        // date-time. A NULL ar_doc_date throws here, the catch swallows it, and
                        // the rows collected so far are returned.
                        hs.put("date",cur.getString(cur.getColumnIndex("ar_doc_date")).split("T")[0]);
                        hs.put("reference",cur.getString(cur.getColumnIndex("ar_inv_no")));
                        // Parsed from text and then formatted for display. A NULL or non-numeric
                        // amount throws and ends the loop.
                        double order_amt  = Double.parseDouble(cur.getString(cur.getColumnIndex("ar_ttl_amt")));
                        hs.put("amount", cls_format.formatCurrency(order_amt));
                        detailList.add(hs);
                        cur.moveToNext();
                    }

                }
            }
            cur.close();
        }catch (Exception e){}
        return detailList;
    }

    public Double getPeddingSettlementAmount(String pay_method, String cust_code)
    {
        Double amount = 0.0;
        Cursor cursor = null;

        try {
            // One ar_ttl_amt per invoice number, because of the group by. With no matching rows
            // the method returns 0.0.
            String strQuery = "select ar_ttl_amt from TBL_MST_AR_COLLECTION where ar_cust_code like "+sqlLiteral(cust_code)+" and ar_type like "+sqlLiteral(pay_method)+" group by ar_inv_no";

            cursor = EchoPlusApp.getDBInstance().query(strQuery);

            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {

                    for (int cnt = 0; cnt < cursor.getCount(); cnt++) {

                        amount  = amount + Double.parseDouble(cursor.getString(cursor.getColumnIndex("ar_ttl_amt")));
                        cursor.moveToNext();
                    }

                }
            }
            cursor.close();
        }catch (Exception e){}
        return amount;
    }

    /**
     * Quotes any value as an SQL string literal, so every query in this class builds its filters
     * through this method. Embedded single quotes are doubled, so O'Brien becomes 'O''Brien'.
     * String.valueOf turns a null argument into the text null, so a null code matches a value of
     * "null" rather than SQL NULL.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

}
