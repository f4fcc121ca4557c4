package ralnoria;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import app.EchoPlusApp;

import beldetix.cls_variable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class cls_txn_ar_collection {

    Calendar c ;

    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Returns the stored collection running number for today, or "0" when the number should
     * restart. This happens when there are no rows, the stored date is a different day, or the
     * number is empty. Only the last row of the setup table is read. Returns null only when the
     * query gives no cursor.
     */
    public String getRunningNumber(){
        String cursorStrType = null;
        Cursor cursor = EchoPlusApp.getDBInstance().query("select coll_no,coll_date from tbl_mst_local_setup");
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                cursor.moveToLast();

                if(cursor.getString(cursor.getColumnIndex("coll_date")) != null){
                    if(!cursor.getString(cursor.getColumnIndex("coll_date")).equals("")) {

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
                        String strToday = dateFormat.format(c.getTime());

                        // Compares against a yyyy-MM-dd string, e.g. "2024-03-05", so coll_date
                        // must be stored in that exact text form for the count to carry on within
                        // a day.
                        if (strToday.equals(cursor.getString(cursor.getColumnIndex("coll_date")))) {
                            /* The collection date is same with current date */
                            cursorStrType = cursor.getString(cursor.getColumnIndex("coll_no"));
                        } else {
                            /* Collection date is not same with current date */
                            cursorStrType = "0";
                        }
                    }else{
                        /* Collection date is not exists */
                        if (cursor.getString(cursor.getColumnIndex("coll_no")) != null) {
                            /* Coll no exists ,return coll no */
                            if (!cursor.getString(cursor.getColumnIndex("coll_no")).equals("")) {
                                // With an empty date the stored number is kept as is. The next
                                // write through updateRunningNo sets the date again.
                                cursorStrType = cursor.getString(cursor.getColumnIndex("coll_no"));
                            }else{
                                cursorStrType = "0";
                            }
                        } else {
                            /* Coll no not exists */
                            cursorStrType = "0";
                        }
                    }
                }else{
                    /* Collection date is not exists */
                    if (cursor.getString(cursor.getColumnIndex("coll_no")) != null) {
                        /* Coll no exists ,return coll no */
                        cursorStrType = cursor.getString(cursor.getColumnIndex("coll_no"));
                    }else{
                        /* Coll no not exists */
                        cursorStrType = "0";
                    }
                }
            } else {
                /* Data not exits in table */
                cursorStrType = "0";
            }
        }
        return cursorStrType;
    }

    /**
     * Resets coll_no to '0' and stamps today's date when the stored date is missing or differs
     * from today. The reset has no WHERE clause, so every setup row is changed. An empty table is
     * left untouched.
     */
    public void checkCollectionDateIsCurrent(){
        // Builds a six digit form, e.g. "240305". The stored date must match this text for the
        // reset to be skipped.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd", Locale.UK);
        String strToday = dateFormat.format(c.getTime());
        Boolean blReset = false;

        Cursor cursor = EchoPlusApp.getDBInstance().query("select  coll_no,coll_date from tbl_mst_local_setup");
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                cursor.moveToLast();
                if(cursor.getString(cursor.getColumnIndex("coll_date")) != null){
                    if(!cursor.getString(cursor.getColumnIndex("coll_date")).equals(strToday)){
                        blReset = true;
                    }
                }else{
                    blReset = true;
                }
            }
        }

        if(blReset){
            // strToday comes only from the date formatter, so plain concatenation here holds only
            // digits.
            EchoPlusApp.getDBInstance().execSQL("UPDATE tbl_mst_local_setup SET coll_date ='" + strToday + "', coll_no ='0' ");
        }
    }

    /**
     * Same rules as getRunningNumber, applied to follow_up_no and follow_up_date.
     */
    public String getFollowUpRunningNumber() {
        String cursorStrType = null;
        Cursor cursor = EchoPlusApp.getDBInstance().query("select follow_up_no,follow_up_date from tbl_mst_local_setup");
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                cursor.moveToLast();

                if(cursor.getString(cursor.getColumnIndex("follow_up_date"))!= null){
                    if(!cursor.getString(cursor.getColumnIndex("follow_up_date")).equals("")) {

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
                        String strToday = dateFormat.format(c.getTime());

                        if (strToday.equals(cursor.getString(cursor.getColumnIndex("follow_up_date")))) {
                            /* The collection date is same with current date */
                            cursorStrType = cursor.getString(cursor.getColumnIndex("follow_up_no"));
                        } else {
                            /* Collection date is not same with current date */
                            cursorStrType = "0";
                        }
                    }else{
                        /* Collection date is not exists */
                        if (cursor.getString(cursor.getColumnIndex("follow_up_no")) != null) {
                            /* Coll no exists ,return coll no */
                            if (!cursor.getString(cursor.getColumnIndex("follow_up_no")).equals("")) {
                                cursorStrType = cursor.getString(cursor.getColumnIndex("follow_up_no"));
                            }else{
                                cursorStrType = "0";
                            }
                        } else {
                            /* Coll no not exists */
                            cursorStrType = "0";
                        }
                    }
                }else{
                    /* Collection date is not exists */
                    if (cursor.getString(cursor.getColumnIndex("follow_up_no")) != null) {
                        /* Coll no exists ,return coll no */
                        cursorStrType = cursor.getString(cursor.getColumnIndex("follow_up_no"));
                    }else{
                        /* Coll no not exists */
                        cursorStrType = "0";
                    }
                }
            } else {
                /* Data not exits in table */
                cursorStrType = "0";
            }
        }
        return cursorStrType;
    }

    /**
     * Writes the number and date to every row of the setup table, since no WHERE clause is given.
     * The date should use the yyyy-MM-dd form that getRunningNumber compares against.
     */
    public void updateRunningNo(int runningNo, String date) {
        EchoPlusApp.getDBInstance().execSQL("update tbl_mst_local_setup set coll_no = '" + runningNo + "',coll_date=" + quote(date));
    }

    /**
     * Same as updateRunningNo, for the follow-up number and date.
     */
    public void updateFollowUpNo(int runningNo, String date) {
        EchoPlusApp.getDBInstance().execSQL("update tbl_mst_local_setup set follow_up_no = '" + runningNo + "',follow_up_date=" + quote(date));
    }

    /**
     * Uses LIKE, so % or _ inside the number act as wildcards and the match ignores ASCII case.
     * Any matching header row counts as taken.
     */
    public boolean checkCollectionNoExits(String collectionno) {
        boolean got = false;
        Cursor cursor = EchoPlusApp.getDBInstance().query("select txn_no from TBL_TXN_AR_COLLECTION_HDR" +  " where txn_no like " + quote(collectionno));
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                got = true;
            }
            cursor.close();
        }
        return got;
    }

    public boolean checkFollowUpNoExists(String collectionno) {
        boolean got = false;
        Cursor cursor = EchoPlusApp.getDBInstance().query("select txn_no from TBL_TXN_AR_FEEDBACK_HDR" +  " where txn_no like " + quote(collectionno));
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                got = true;
            }
            cursor.close();
        }
        return got;
    }

    /**
     * Copies the temp feedback summary into the real detail and header tables under one
     * transaction number. Each row is stamped with the device local time, the rep's "code - name"
     * and status 'P'. The temp tables are not cleared here.
     */
    public void saveAllFeedbackTxn(String strColletionNo){

        String strSalesrepCodeAndName = cls_variable.getSalesmanCode() + " - " + cls_variable.getSalesmanName();
        // Detail rows go in before the header. Both statements run separately, so a failure in the
        // second leaves the details without a header.
        String strQuery = "insert into TBL_TXN_AR_FEEDBACK_DTL (" +
                " txn_no" +
                " , inv_no" +
                " , action_by" +
                ", ar_customer" +
                ", comp_code" +
                ", reason_code" +
                ", follow_up" +
                ", comment" +
                ", txn_timestamp" +
                ",txn_status" +
                " ) select" +
                " " + quote(strColletionNo) + " as txn_no, inv_no" +
                " , " + quote(strSalesrepCodeAndName) + " as action_by" +
                ", ar_customer, comp_code,reason_code, follow_up" +
                ", comment" +
                ", datetime('now', 'localtime') as txn_timestamp" +
                " ,'P' as txn_status" +
                " from TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM" +
                "";
        EchoPlusApp.getDBInstance().execSQL(strQuery);

        strQuery =  "insert into TBL_TXN_AR_FEEDBACK_HDR (" +
                " txn_no" +
                " , action_by" +
                ", ar_customer" +
                ", comp_code" +
                ",follow_up" +
                ", comment" +
                ", txn_timestamp" +
                ", txn_status" +
                " ) select" +
                " " + quote(strColletionNo) + " as txn_no" +
                ", " + quote(strSalesrepCodeAndName) + " as action_by" +
                ", " +
                " ar_customer, comp_code, follow_up" +
                ", comment" +
                ", datetime('now', 'localtime') as txn_timestamp" +
                " , 'P' as txn_status" +
                "  from TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM" +
                "";
        EchoPlusApp.getDBInstance().execSQL(strQuery);
    }

    /**
     * Moves staged images into the real table with status 'P', then empties the staging table. The
     * copy must run first, or the rows are lost.
     */
    public void savePaymentImages(){
        String strQuery = "insert into TBL_TXN_AR_PAYMENT_IMAGES (" +
                " collector_code" +
                " , txn_no" +
                " , cust_code" +
                ", comp_code" +
                ", payment_type" +
                ", image_ind" +
                ", image_name" +
                ", total" +
                ", txn_status" +
                ") select" +
                " collector_code" +
                " , txn_no" +
                " , cust_code" +
                ", comp_code" +
                ", payment_type" +
                ", image_ind" +
                ", image_name" +
                ", total" +
                ", 'P' as txn_status" +
                "  from TBL_TMP_TXN_AR_PAYMENT_IMAGES " +
                "";
        EchoPlusApp.getDBInstance().execSQL(strQuery);

        strQuery = "delete from TBL_TMP_TXN_AR_PAYMENT_IMAGES ";
        EchoPlusApp.getDBInstance().execSQL(strQuery);
    }

    /**
     * Replaces the staging table with the saved images of one transaction. The earlier staging
     * rows are dropped first, so images from different transactions never mix.
     */
    public void loadTxnPaymentImages(String strTxnNo){
        String strQuery = "delete from TBL_TMP_TXN_AR_PAYMENT_IMAGES ";
        EchoPlusApp.getDBInstance().execSQL(strQuery);

        strQuery = "insert into TBL_TMP_TXN_AR_PAYMENT_IMAGES (" +
                " collector_code" +
                " , txn_no" +
                " , cust_code" +
                ", comp_code" +
                ", payment_type" +
                ", image_ind" +
                ", image_name" +
                ", total" +
                " ) select" +
                " collector_code" +
                " , txn_no" +
                " , cust_code" +
                ", comp_code" +
                ", payment_type" +
                ", image_ind" +
                ", image_name" +
                ", total" +
                "  from TBL_TXN_AR_PAYMENT_IMAGES where txn_no =" + quote(strTxnNo) +
                "";
        EchoPlusApp.getDBInstance().execSQL(strQuery);
    }

    /**
     * Returns "code - name" for every client, or null when the client table does not exist. The
     * sqlite_master check avoids a query error on databases created without it.
     */
    public String[] getClient() {
        Boolean tblexits = false;
        String[] aryCustCode = null;
        Cursor table = EchoPlusApp.getDBInstance().query("SELECT name FROM sqlite_master WHERE name like 'TBL_MST_CLIENT'");

        if (table != null) {
            if (table.getCount() > 0) {
                tblexits = true;
            }
            table.close();
        }
        if(tblexits){
            Cursor cursor = EchoPlusApp.getDBInstance().query("select TRIM(client_code) as client_code,TRIM(client_name) as client_name from TBL_MST_CLIENT where client_code is not null");

            if (cursor != null) {
                cursor.moveToFirst();
                aryCustCode = new String[cursor.getCount()];

                if (cursor.getCount() != 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        String strClientCode = cursor.getString(cursor.getColumnIndex("client_code"));
                        String strClientName = cursor.getString(cursor.getColumnIndex("client_name"));

                        aryCustCode[i] = (strClientCode + " - " + strClientName);


                        cursor.moveToNext();
                    }

                }
                cursor.close();
            }
        }

        return aryCustCode;
    }

    /**
     * Returns "code - name" entries for the clients listed in the invoice's material group. The
     * invoice number is trimmed on both sides of the match.
     */
    public String[] getClientByInvoice(String invNo) {
        String[] aryCustCode = null;
        String strMaterialGrp = "";

        Cursor cursor = EchoPlusApp.getDBInstance().query("select TRIM(a.material_group) as client_code " +
                " from TBL_MST_AR_COLLECTION a" +
                " WHERE trim(a.ar_inv_no)=" + quote(invNo.trim()) +
                "");

        if (cursor != null) {
            cursor.moveToFirst();
            aryCustCode = new String[cursor.getCount()];

            if (cursor.getCount() != 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    // Only the last row's material group is kept. If the invoice has several rows,
                    // the earlier values are overwritten.
                    strMaterialGrp = cursor.getString(cursor.getColumnIndex("client_code"));

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        /* Material group holds a comma separated list of client codes */
        StringBuilder sbClientCodes = new StringBuilder();
        // The material group is a comma separated list of client codes, and the limit of -1 keeps
        // empty entries. "A,,B" becomes 'A','','B', and an empty or missing group becomes ('')
        // alone, so the IN list is never empty.
        for (String strCode : strMaterialGrp.trim().split(",", -1)) {
            if (sbClientCodes.length() > 0) {
                sbClientCodes.append(",");
            }
            // Each code is escaped on its own, so a code that holds a quote cannot end the IN list
            // early.
            sbClientCodes.append(quote(strCode));
        }

        Cursor cursor2 = EchoPlusApp.getDBInstance().query("select TRIM(a.client_code) as client_code,TRIM(a.client_name) as client_name " +
                " from TBL_MST_CLIENT a" +
                " WHERE trim(a.client_code) in ("+ sbClientCodes + ")" +
                "");

        if (cursor2 != null) {
            cursor2.moveToFirst();
            // The result is rebuilt from the client lookup only. The array sized from the first
            // query is discarded, and no match gives an empty array.
            aryCustCode = new String[cursor2.getCount()];

            if (cursor2.getCount() != 0) {
                for (int i = 0; i < cursor2.getCount(); i++) {
                    String strClientCode = cursor2.getString(cursor2.getColumnIndex("client_code"));
                    String strClientName = cursor2.getString(cursor2.getColumnIndex("client_name"));

                    aryCustCode[i] = (strClientCode + " - " + strClientName);

                    cursor2.moveToNext();
                }
            }
            cursor2.close();
        }

        return aryCustCode;
    }

    public String getClientName(String client_code) {

        String name = "";

        // Matches on trimmed codes with LIKE, so case and padding spaces are ignored. Returns ""
        // when no client matches.
        Cursor cursor = EchoPlusApp.getDBInstance().query("select TRIM(client_name) as client_name from TBL_MST_CLIENT where trim(client_code) like trim(" + quote(client_code) + ")");

        if (cursor != null) {
            cursor.moveToFirst();
            if(cursor.getCount()>0)
                name = cursor.getString(cursor.getColumnIndex("client_name"));

            cursor.close();
        }

        return name;
    }

    /**
     * Lists the partial reason rows for one customer, type and invoice. All three filters use
     * LIKE. Any error is printed and an empty list is returned.
     */
    public ArrayList<HashMap<Object, String>> getTempReasonData(String customer, String type,String no) {

        ArrayList<HashMap<Object, String>> arReasonList = new ArrayList<HashMap<Object, String>>();
        String strQuery;

        try {
            strQuery = "select ar_reason,ar_amount,ar_description,ar_client,ar_inv_or_debit_no " +
                    "from TBL_TMP_TXN_AR_REASON_PARTIAL " +
                    "where ar_customer like " + quote(customer) + " and ar_type like " + quote(type) + " and ar_inv_no like " + quote(no);
            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);

            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() != 0) {
                    for (int i = 1; i <= cursor.getCount(); i++) {

                        HashMap<Object, String> hashMap = new HashMap<Object, String>();
                        hashMap.put("reason", cursor.getString(cursor.getColumnIndex("ar_reason")));
                        hashMap.put("amount", cursor.getString(cursor.getColumnIndex("ar_amount")));
                        hashMap.put("description", cursor.getString(cursor.getColumnIndex("ar_description")));
                        hashMap.put("client", cursor.getString(cursor.getColumnIndex("ar_client")));
                        hashMap.put("inv_no", cursor.getString(cursor.getColumnIndex("ar_inv_or_debit_no")));
                        arReasonList.add(hashMap);
                        cursor.moveToNext();
                    }

                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return arReasonList;
    }

    /**
     * Lists reasons marked 'AR', sorted by name. Each map holds reason_name and reason_code.
     */
    public ArrayList<HashMap<Object, String>> getReasonCodeList(String strCashBonus) {
        ArrayList<HashMap<Object, String>> arReasonCodeList = new ArrayList<HashMap<Object, String>>();
        String strQuery;

        try {
            strQuery = "select reason_code,reason_name from tbl_mst_reason" +
                    " where reason_ind like 'AR' order by reason_name";
            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {

                    for (int i = 0; i < cursor.getCount(); i++) {
                        HashMap<Object, String> hs = new HashMap<Object, String>();
                        String arReasonName = cursor.getString(cursor.getColumnIndex("reason_name"));
                        String arReasonCode = cursor.getString(cursor.getColumnIndex("reason_code"));
                        if (arReasonCode.equals(String.valueOf(10018)) && !strCashBonus.equals("0")) {
                            hs.put("reason_name", arReasonName);
                            hs.put("reason_code", arReasonCode);
                            arReasonCodeList.add(hs);

                        } else {
                            hs.put("reason_name", arReasonName);
                            hs.put("reason_code", arReasonCode);
                            arReasonCodeList.add(hs);
                        }
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return arReasonCodeList;
    }

    /**
     * Rows are keyed by customer, type, invoice and credit note number. A null ar_cn_no matches an
     * empty cn_no through ifnull. Errors are only logged, so callers get no signal that the update
     * failed.
     */
    public void updateSummary(String collection, String reason, String cust_code, String type, String inv_no, String comp_code, String cn_no) {

        try {
            EchoPlusApp.getDBInstance().execSQL("update TBL_TMP_TXN_AR_COLLECTION_SUMM " +
                    "set ar_collection = " + quote(collection) + ",ar_reason = " + quote(reason) + " , ar_comp_code=" + quote(comp_code) + " " +
                    "where ar_customer = " + quote(cust_code) + " and ar_type= " + quote(type) + " and ar_inv_no = " + quote(inv_no) + " and ifnull(ar_cn_no,'') =" + quote(cn_no));
        } catch (Exception e) {
            Log.e("updateSummary", e.toString());
        }
    }

    /*Update the summary table if check box =false*/
    public void updateSummary2(String outstanding, String cust_code, String type, String inv_no, String comp_code, String cn_no) {

        try {
            EchoPlusApp.getDBInstance().execSQL("update TBL_TMP_TXN_AR_COLLECTION_SUMM " +
                    "set ar_check = '0',ar_reason='',ar_collection=" + quote(outstanding) + " , ar_comp_code=" + quote(comp_code) +
                    "where ar_customer = " + quote(cust_code) + " and ar_type= " + quote(type) + " and ar_inv_no = " + quote(inv_no) + " and ar_comp_code=" + quote(comp_code) + " and ifnull(ar_cn_no,'') =" + quote(cn_no));

        } catch (Exception e) {
            Log.e("updateSummary2", e.toString());
        }
    }

    /**
     * Sets ar_check to '2'. The Double is quoted through String.valueOf, so it is stored as text
     * such as '12.5'.
     */
    public void updateSummary3(Double collection, String reason, String cust_code, String type, String inv_no, String comp_code, String cn_no) {

        try {
            EchoPlusApp.getDBInstance().execSQL("update TBL_TMP_TXN_AR_COLLECTION_SUMM " +
                    "set ar_check = '2',ar_collection = " + quote(collection) + ",ar_reason = " + quote(reason) + " , ar_comp_code=" + quote(comp_code) + " " +
                    "where ar_customer = " + quote(cust_code) + " and ar_type= " + quote(type) + " and ar_inv_no = " + quote(inv_no) + " and ifnull(ar_cn_no,'') =" + quote(cn_no));
        } catch (Exception e) {
            Log.e("updateSummary3", e.toString());
        }
    }

    /*    Delete Deduction Temp Data
     */
    public void resetDeductionTempData(String cust_code, String type, String inv_no) {

        EchoPlusApp.getDBInstance().execSQL("delete" +
                " from TBL_TMP_TXN_AR_REASON_PARTIAL " +
                "where" +
                " ar_customer like " + quote(cust_code) +
                " and ar_type like " + quote(type) +
                " and ar_inv_no like " + quote(inv_no));
    }

    public void deleteTxnARUnappliedPaymentHDR() {

        EchoPlusApp.getDBInstance().execSQL("delete" +
                " from TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_HDR");
    }

    /**
     * Targets one detail line by its datetime and line number. The line number is compared as
     * quoted text.
     */
    public void updateTxnARUnappliedPaymentDTL(String ar_reason_code, String ar_amount, String ar_description, String ar_client, String ar_inv_or_debit_no, String datetime, String ar_position) {

        EchoPlusApp.getDBInstance().execSQL("update " +
                "TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL " +
                "set ar_reason_code =" + quote(ar_reason_code) + ",ar_amount = " + quote(ar_amount) +
                ",ar_description =" + quote(ar_description) + ",ar_client =" + quote(ar_client) + ",ar_inv_or_debit_no =" + quote(ar_inv_or_debit_no) + " " +
                "where datetime like " + quote(datetime) +
                " and line_no =" + quote(ar_position));
    }

    /**
     * Deletes every line that matches reason, amount and description, so duplicate lines all go
     * together.
     */
    public void deleteTxnARUnappliedPaymentDTL(String ar_reason_code, String ar_amount, String ar_description) {

        EchoPlusApp.getDBInstance().execSQL("delete" +
                " from TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL" +
                " where " +
                "ar_reason_code like " + quote(ar_reason_code) +
                " and ar_amount like " + quote(ar_amount) +
                " and ar_description like " + quote(ar_description));
    }

    /**
     * Adds the line number, so only that one duplicate is removed.
     */
    public void deleteTxnARUnappliedPaymentDTL(String ar_reason_code, String ar_amount, String ar_description, String ar_position) {

        EchoPlusApp.getDBInstance().execSQL("delete" +
                " from TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL" +
                " where " +
                "ar_reason_code like " + quote(ar_reason_code) +
                " and ar_amount like " + quote(ar_amount) +
                " and ar_description like " + quote(ar_description) +
                " and line_no =" + quote(ar_position));
    }

    public void clearTempUnappliedDtlData() {

        EchoPlusApp.getDBInstance().execSQL("delete" +
                " from TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL");
    }

    /**
     * Returns reasons marked 'ARHD' or 'ARHC', sorted by name, with their indicator. Any exception
     * is swallowed and whatever was gathered so far is returned.
     */
    public ArrayList<HashMap<Object, String>> getPaymentReasonCodeARHCList() {
        ArrayList<HashMap<Object, String>> arReasonCodeList = new ArrayList<HashMap<Object, String>>();
        String strQuery;

        try {
            strQuery = "select reason_code,reason_name, reason_ind from tbl_mst_reason " +
                    "where reason_ind like 'ARHD'" +
                    " OR reason_ind like  'ARHC'" +
                    " order by reason_name";
            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {

                    for (int i = 0; i < cursor.getCount(); i++) {
                        HashMap<Object, String> hs = new HashMap<Object, String>();
                        String arReasonName = cursor.getString(cursor.getColumnIndex("reason_name"));
                        String arReasonCode = cursor.getString(cursor.getColumnIndex("reason_code"));
                        String arReasonInd = cursor.getString(cursor.getColumnIndex("reason_ind"));
                        hs.put("reason_name", arReasonName);
                        hs.put("reason_code", arReasonCode);
                        hs.put("reason_ind", arReasonInd);
                        arReasonCodeList.add(hs);

                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (Exception ignore) {

        }
        return arReasonCodeList;
    }

    /**
     * Uses the same filter and output as getPaymentReasonCodeARHCList.
     */
    public ArrayList<HashMap<Object, String>> getPaymentReasonCodeARHDList() {
        ArrayList<HashMap<Object, String>> arReasonCodeList = new ArrayList<HashMap<Object, String>>();
        String strQuery;

        try {
            strQuery = "select reason_code,reason_name,reason_ind from tbl_mst_reason" +
                    " where reason_ind like 'ARHD'" +
                    " OR reason_ind like  'ARHC'" +
                    " order by reason_name";
            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {

                    for (int i = 0; i < cursor.getCount(); i++) {
                        HashMap<Object, String> hs = new HashMap<Object, String>();
                        String arReasonName = cursor.getString(cursor.getColumnIndex("reason_name"));
                        String arReasonCode = cursor.getString(cursor.getColumnIndex("reason_code"));
                        String arReasonInd = cursor.getString(cursor.getColumnIndex("reason_ind"));
                        hs.put("reason_name", arReasonName);
                        hs.put("reason_code", arReasonCode);
                        hs.put("reason_ind", arReasonInd);
                        arReasonCodeList.add(hs);

                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (Exception ignore) {

        }
        return arReasonCodeList;
    }

}
