package ralnoria;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;
import java.util.ArrayList;

import elletix.ArCollectionItem;

public class cls_txn_ar_collection {

    public ArrayList<ArCollectionItem> getCustCollectionData(String cst_code, String strCompCode) {

        ArrayList<ArCollectionItem> arCoItemList = new ArrayList<ArCollectionItem>();

        // arDBRD, arStatus and arDueDays are declared outside the loop. A row that skips or fails
        // the read keeps the value from the previous row, not an empty string.
        String arDBRD = "";
        String arStatus = "";
        String arDueDays = "";

        try {
            // Skips items that already have an entry in the temporary collection summary
            String strQuery = "select * from TBL_MST_AR_COLLECTION where "
                    + "ar_cust_code like " + sqlLiteral(cst_code)
                    + " and ar_type in ('"
                    + "Credit Note" + "','" + "Invoice" + "','" + "Debit Note"
                    + "') and trim(comp_code) = " + sqlLiteral(strCompCode)
                    + "  and ar_cust_code || '-' || ar_type || '-' || trim(ar_inv_no) not in (select "
                    + "ar_customer || '-' || ar_type || '-' || ar_inv_no from TBL_TMP_TXN_AR_COLLECTION_SUMM) "
                    + " group by ar_inv_no, ar_cn_no, ar_type";
            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);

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
                        String arCompanyCode = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("comp_code")));

                        // The status and ar_dbrd columns are read only when this lock setting is
                        // on. A missing column only prints a stack trace, and the loop goes on.
                        if (cls_variable.retrieveLockSetting("ar_collection_extra_field")) {
                            try {
                                arStatus = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("status")));
                                arDBRD = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("ar_dbrd")));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        String arFiDocumentNumber = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("fi_document_number")));
                        String arFiscalPeriod = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("fiscal_period")));
                        String arLineItem = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("line_item")));
                        String arCashBonus = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("cash_bonus")));
                        // ar_due_days is read in its own try block, so a failure here still builds
                        // the item with the previous value or an empty string.
                        try {
                            arDueDays = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("ar_due_days")));
                        } catch (Exception e) {
                            Log.e("StartDateEndDate(004):", e.toString());
                            e.printStackTrace();
                        }

                        ArCollectionItem arCoItem = new ArCollectionItem(cls_Utils.CheckNull(arCustomerCode), cls_Utils.CheckNull(arType), cls_Utils.CheckNull(arInvoiceNo), arDueDate, cls_Utils.CheckNull(arDocDate),
                                cls_Utils.CheckNull(arCnNO), arOrgAmount, arTotalAmount, cls_Utils.CheckNull(arBillStatus), arCompanyCode, arDBRD, arStatus, arFiDocumentNumber,
                                arFiscalPeriod, arLineItem, arCashBonus, arDueDays);
                        arCoItemList.add(arCoItem);
                        cursor.moveToNext();
                    }
                }
            }

            String strLoadFeedbackData = "insert into TBL_TMP_TXN_AR_FEEDBACK_DTL ( inv_no ,ar_customer"
                    + ", comp_code, reason_code, follow_up, comment, txn_timestamp ) "
                    + "select inv_no ,ar_customer,  comp_code, reason_code, follow_up, comment, txn_timestamp from TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM"
                    + " where ar_customer = " + sqlLiteral(cst_code);

            String strClearFeedbackDtlData = "delete from TBL_TMP_TXN_AR_FEEDBACK_DTL";
            EchoPlusApp.getDBInstance().execSQL(strClearFeedbackDtlData);
            EchoPlusApp.getDBInstance().execSQL(strLoadFeedbackData);
            // The cursor is closed only after both feedback statements run. An exception before
            // this line skips the close, and the outer catch only logs it.
            cursor.close();
        } catch (Exception e) {
            Log.e("getCustomerCollectionData:", e.toString());
        }
        return arCoItemList;
    }

    public ArrayList<String> getTempCustList(String strCompanyCode) {
        ArrayList<String> tempCustList = new ArrayList<String>();

        try {
            // Only the trimmed company code is compared. The distinct result is one entry per
            // customer that already has rows in the temporary summary.
            String strQuery = "select distinct(ar_customer) as ar_customer from TBL_TMP_TXN_AR_COLLECTION_SUMM"
                    + " where trim(comp_code) =" + sqlLiteral(strCompanyCode);
            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);

            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() != 0) {

                    for (int i = 0; i < cursor.getCount(); i++) {

                        String tempCustomer = cursor.getString(cursor.getColumnIndex("ar_customer"));
                        tempCustList.add(cls_Utils.CheckNull(tempCustomer));
                        cursor.moveToNext();
                    }
                }
            }
            // If query returned null, this close throws, and the empty catch below swallows it.
            // The caller then gets whatever list was built, which may be empty.
            cursor.close();
        } catch (Exception e) {

        }
        return tempCustList;
    }

    /**
     * Returns null, not an empty array, when no draft detail row matches. Callers must check for
     * null. The datetime argument is used with like, so % and _ inside it act as wildcards.
     */
    public String[] getDraftCustomerList(String datetime) {
        String[] cust = null;

        Cursor cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT "
                + "ar_customer"
                + " FROM TBL_TXN_AR_COLLECTION_DTL"
                + " where datetime"
                + " like " + sqlLiteral(datetime) + " ");

        if (cursor != null) {
            cursor.moveToFirst();

            if (cursor.getCount() != 0) {
                cust = new String[cursor.getCount()];

                for (int i = 0; i < cust.length; i++) {
                    cust[i] = cursor.getString(cursor
                            .getColumnIndex("ar_customer"));
                    cursor.moveToNext();
                }
            }
        }
        cursor.close();
        return cust;
    }

    /**
     * Same as getDraftCustomerList, but it reads the TBL_MST_AR_COLLECTION_DTL table instead of
     * the TXN one.
     */
    public String[] getDraftCustomerList2(String datetime) {
        String[] cust = null;

        Cursor cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT "
                + "ar_customer"
                + " FROM TBL_MST_AR_COLLECTION_DTL"
                + " where datetime"
                + " like " + sqlLiteral(datetime) + " ");

        if (cursor != null) {
            cursor.moveToFirst();

            if (cursor.getCount() != 0) {
                cust = new String[cursor.getCount()];

                for (int i = 0; i < cust.length; i++) {
                    cust[i] = cursor.getString(cursor
                            .getColumnIndex("ar_customer"));
                    cursor.moveToNext();
                }
            }
        }
        cursor.close();
        return cust;
    }

    /**
     * Runs three lookups in order, and each hit overwrites payer. A row in TBL_TXN header matched
     * by datetime wins over the MST header, and the MST header wins over the TXN header matched by
     * txn_no. The result is an empty string only if none of them match.
     */
    public String getArPayer(String txn_no) {
        String payer = "";

        Cursor cursor = EchoPlusApp.getDBInstance().query("select ar_payer from "
                + "TBL_TXN_AR_COLLECTION_HDR"
                + " where txn_no like " + sqlLiteral(txn_no));

        if (cursor != null) {
            cursor.moveToFirst();

            if (cursor.getCount() != 0) {
                payer = cursor.getString(cursor
                        .getColumnIndex("ar_payer"));

            }
        }
        cursor.close();

        Cursor cursor2 = EchoPlusApp.getDBInstance().query("select ar_payer from "
                + "TBL_MST_AR_COLLECTION_HDR"
                + " where txn_no like " + sqlLiteral(txn_no));

        if (cursor2 != null) {
            cursor2.moveToFirst();

            if (cursor2.getCount() != 0) {
                payer = cursor2.getString(cursor2
                        .getColumnIndex("ar_payer"));

            }
        }
        cursor2.close();

        // The same txn_no argument is compared against the datetime column here, so callers may
        // pass either a transaction number or a draft datetime.
        cursor = EchoPlusApp.getDBInstance().query("select ar_payer from "
                + "TBL_TXN_AR_COLLECTION_HDR"
                + " where datetime"
                + " like " + sqlLiteral(txn_no));

        if (cursor != null) {
            cursor.moveToFirst();

            if (cursor.getCount() != 0) {
                payer = cursor.getString(cursor
                        .getColumnIndex("ar_payer"));

            }
        }
        cursor.close();
        return payer;
    }

    public ArrayList<ArCollectionItem> getTempCustData(String customer) {

        ArrayList<ArCollectionItem> arCoItemList = new ArrayList<ArCollectionItem>();

        String arCashBonus = "";
        String arDueDays = "";

        try {


            String strQuery = "select distinct * from TBL_TMP_TXN_AR_COLLECTION_SUMM where "
                    + "ar_customer like " + sqlLiteral(customer) + " order by  ar_type, ar_cn_no, ar_inv_no";
            // The working feedback table is cleared before the summary is read. It is cleared
            // again just before the reload below, so the table ends holding only this customer's
            // rows.
            String strClearFeedbackDtlData = "delete from TBL_TMP_TXN_AR_FEEDBACK_DTL";
            EchoPlusApp.getDBInstance().execSQL(strClearFeedbackDtlData);

            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);

            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() != 0) {

                    // The counter runs from 1 to count, which is still one pass per row. Only
                    // moveToNext advances the cursor, so it must stay outside the type check or
                    // rows of other types would loop forever on the same position.
                    for (int i = 1; i <= cursor.getCount(); i++) {

                        // The non-short-circuit | evaluates all three equals calls. A null ar_type
                        // throws, which ends the whole load, and the empty catch returns only the
                        // items collected so far.
                        if (cursor.getString(cursor.getColumnIndex("ar_type")).equals("Credit Note")
                                | cursor.getString(cursor.getColumnIndex("ar_type")).equals("Invoice")
                                | cursor.getString(cursor.getColumnIndex("ar_type")).equals("Debit Note")) {
                            String arCustomer = cursor.getString(cursor.getColumnIndex("ar_customer"));
                            String arCheck = cursor.getString(cursor.getColumnIndex("ar_check"));
                            String arType = cursor.getString(cursor.getColumnIndex("ar_type"));
                            String arInvoiceNo = cursor.getString(cursor.getColumnIndex("ar_inv_no"));
                            String arDueDate = cursor.getString(cursor.getColumnIndex("ar_due_date"));
                            String arDocDate = cursor.getString(cursor.getColumnIndex("ar_doc_date"));
                            String arCnNO = cursor.getString(cursor.getColumnIndex("ar_cn_no"));
                            double arTotalAmount = cursor.getDouble(cursor.getColumnIndex("ar_ttl_amount"));
                            double arOutStanding = cursor.getDouble(cursor.getColumnIndex("ar_outstanding_amount"));
                            double arCollection = cursor.getDouble(cursor.getColumnIndex("ar_collection"));
                            String arReason = cursor.getString(cursor.getColumnIndex("ar_reason"));
                            String arBillStatus = cursor.getString(cursor.getColumnIndex("ar_bill_status"));
                            String strCompanyCode = cursor.getString(cursor.getColumnIndex("comp_code"));

                            String arDBRD = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("ar_dbrd")));
                            String arStatus = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("ar_status")));
                            String arFiDocumentNumber = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("fi_document_number")));
                            String arFiscalPeriod = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("fiscal_period")));
                            String arLineItem = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("line_item")));
                            try {
                                arCashBonus = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("cash_bonus")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                arDueDays = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("ar_due_days")));
                            } catch (Exception e) {
                                Log.e("StartDateEndDate(005):", e.toString());
                                e.printStackTrace();
                            }
                            ArCollectionItem arCoItem = new ArCollectionItem(cls_Utils.CheckNull(arCustomer), cls_Utils.CheckNull(arCheck), cls_Utils.CheckNull(arType), cls_Utils.CheckNull(arInvoiceNo),
                                    arDueDate, cls_Utils.CheckNull(arDocDate), cls_Utils.CheckNull(arCnNO), arTotalAmount, arOutStanding, arCollection, cls_Utils.CheckNull(arReason),
                                    arDBRD, cls_Utils.CheckNull(arBillStatus), strCompanyCode, arStatus, arFiDocumentNumber, arFiscalPeriod, arLineItem, arCashBonus, arDueDays);
                            arCoItemList.add(arCoItem);
                        }

                        cursor.moveToNext();
                    }
                }
            }

            String strLoadFeedbackData = "insert into TBL_TMP_TXN_AR_FEEDBACK_DTL ( inv_no ,ar_customer"
                    + ",  comp_code,reason_code, follow_up, comment, txn_timestamp ) "
                    + "select inv_no ,ar_customer,  comp_code, reason_code, follow_up, comment, txn_timestamp "
                    + "from TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM where ar_customer = " + sqlLiteral(customer);

            String strClearFeedbackSummData = "delete from TBL_TMP_TXN_AR_FEEDBACK_DTL";
            EchoPlusApp.getDBInstance().execSQL(strClearFeedbackSummData);
            EchoPlusApp.getDBInstance().execSQL(strLoadFeedbackData);
            cursor.close();
        } catch (Exception e) {

        }
        return arCoItemList;
    }


    /**
     * The cash_bonus and ar_due_days values carry over between rows when a read fails, because the
     * variables are declared outside the loop.
     */
    public ArrayList<ArCollectionItem> getSummaryData() {
        ArrayList<ArCollectionItem> arCoItemList = new ArrayList<ArCollectionItem>();
        String arCashBonus = "";
        String arDueDays = "";
        try {
            // This selects only the rows whose ar_check is '2', ordered by customer, across every
            // company. Unlike getTempCustData, it does not filter by document type.
            String strQuery = "select distinct * from TBL_TMP_TXN_AR_COLLECTION_SUMM where "
                    + "ar_check like '2' order by ar_customer";
            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);

            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() != 0) {

                    for (int i = 1; i <= cursor.getCount(); i++) {
                        String arCustomer = cursor.getString(cursor.getColumnIndex("ar_customer"));
                        String arCheck = cursor.getString(cursor.getColumnIndex("ar_check"));
                        String arType = cursor.getString(cursor.getColumnIndex("ar_type"));
                        String arInvoiceNo = cursor.getString(cursor.getColumnIndex("ar_inv_no"));
                        String arDueDate = cursor.getString(cursor.getColumnIndex("ar_due_date"));
                        String arDocDate = cursor.getString(cursor.getColumnIndex("ar_doc_date"));
                        String arCnNO = cursor.getString(cursor.getColumnIndex("ar_cn_no"));
                        double arTotalAmount = cursor.getDouble(cursor.getColumnIndex("ar_ttl_amount"));
                        double arOutStanding = cursor.getDouble(cursor.getColumnIndex("ar_outstanding_amount"));
                        double arCollection = cursor.getDouble(cursor.getColumnIndex("ar_collection"));
                        String arReason = cursor.getString(cursor.getColumnIndex("ar_reason"));
                        String arBillStatus = cursor.getString(cursor.getColumnIndex("ar_bill_status"));
                        String strCompanyCode = cursor.getString(cursor.getColumnIndex("comp_code"));
                        String arDBRD = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("ar_dbrd")));
                        String arStatus = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("ar_status")));
                        String strFiDocumentNo = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("fi_document_number")));
                        String strFiscalPeriod = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("fiscal_period")));
                        String strLineItem = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("line_item")));
                        try {
                            arCashBonus = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("cash_bonus")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            arDueDays = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("ar_due_days")));
                        } catch (Exception e) {
                            Log.e("StartDateEndDate(006):", e.toString());
                            e.printStackTrace();
                        }
                        ArCollectionItem arCoItem = new ArCollectionItem(cls_Utils.CheckNull(arCustomer), cls_Utils.CheckNull(arCheck), cls_Utils.CheckNull(arType), cls_Utils.CheckNull(arInvoiceNo),
                                arDueDate, cls_Utils.CheckNull(arDocDate), cls_Utils.CheckNull(arCnNO), arTotalAmount, arOutStanding, arCollection,
                                cls_Utils.CheckNull(arReason), arDBRD, cls_Utils.CheckNull(arBillStatus), strCompanyCode, arStatus, strFiDocumentNo, strFiscalPeriod, strLineItem, arCashBonus, arDueDays);
                        arCoItemList.add(arCoItem);

                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("getSummaryData", e.toString());
        }
        return arCoItemList;
    }


    /**
     * Returns the first company code found for the draft, or an empty string when there is none.
     * The cursor is closed only when it had rows, so an empty cursor is left open.
     */
    public String loadDraftCompCodeData(String datetime) {
        String strCompCode = "";
        Cursor cursor1 = EchoPlusApp.getDBInstance().
                query("SELECT distinct comp_code FROM TBL_TXN_AR_COLLECTION_DTL" +
                        " where datetime like " + sqlLiteral(datetime) + " ");
        if (cursor1 != null && cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            strCompCode = cursor1.getString(cursor1.getColumnIndex("comp_code"));
            cursor1.close();
        }
        return strCompCode;
    }

    /**
     * Every caller builds SQL by concatenation, so each value goes through here. String.valueOf
     * turns a null argument into the text "null" instead of failing, and sqlEscapeString wraps the
     * value in single quotes and doubles any quote inside it.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

}
