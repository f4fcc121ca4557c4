package ralnoria;
import android.database.Cursor;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import obvitia.cls_format;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elletix.ArCollectionItem;

// Reads accounts-receivable collection, outstanding, payment image and follow-up data from the local database.
@SuppressWarnings("all")
public class cls_txn_ar_collection {

    /**
     * Returns one map per row of the temporary unapplied-payment table. The list comes back empty
     * when the table has no rows or when any error occurs, because exceptions are swallowed
     * silently.
     */
    public ArrayList<HashMap<Object, String>> getTempPaymentReasonData() {
        ArrayList<HashMap<Object, String>> arReasonList = new ArrayList<>();

        try {
            String strQuery = "select ar_reason_code,ar_amount,ar_description,ar_client,ar_inv_or_debit_no, ar_type, line_no, ar_bu_code from TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL";
            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);
            if(cursor !=null){
                cursor.moveToFirst();
                if( cursor.getCount()!=0 ){
                    // This loop counts from 1 to getCount, unlike the 0-based loops elsewhere. The
                    // index is only a counter, and each pass reads the current row and then
                    // advances the cursor.
                    for(int i=1;i<=cursor.getCount();i++){
                        final HashMap<Object, String> hashMap = new HashMap<>();
                        hashMap.put("reason", cursor.getString(cursor.getColumnIndex("ar_reason_code")));
                        hashMap.put("amount", cursor.getString(cursor.getColumnIndex("ar_amount")));
                        hashMap.put("description", cursor.getString(cursor.getColumnIndex("ar_description")));
                        hashMap.put("client", cursor.getString(cursor.getColumnIndex("ar_client")));
                        hashMap.put("inv_no", cursor.getString(cursor.getColumnIndex("ar_inv_or_debit_no")));
                        hashMap.put("ar_type", cursor.getString(cursor.getColumnIndex("ar_type")));
                        // line_no is stored under both "position" and "line_no", so callers can
                        // read it by either key.
                        hashMap.put("position", cursor.getString(cursor.getColumnIndex("line_no")));
                        hashMap.put("line_no", cursor.getString(cursor.getColumnIndex("line_no")));
                        hashMap.put("BU", cursor.getString(cursor.getColumnIndex("ar_bu_code")));
                        arReasonList.add(hashMap);
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (Exception ignored) {
        }
        return arReasonList;
    }


    public ArrayList<ArCollectionItem> getOutstandingData() {
        ArrayList<ArCollectionItem> arCoItemList = new ArrayList<>();

        int arCollectionId=0;
        try{
            // Grouping by ar_inv_no alone returns one row per invoice number. SQLite then takes
            // the other columns from an arbitrary row in that group. Rows whose ar_status is
            // 'Processing' are left out, and ifnull keeps rows with a null status in.
            String strQuery = "select ar_cust_code,ar_type,ar_inv_no,ar_due_date,ar_doc_date,ar_cn_no,ar_ttl_amt,ar_bill_status,comp_code, ar_dbrd, status from TBL_MST_AR_COLLECTION where ar_type in ('Credit Note','Invoice','Debit Note') and ifnull(ar_status,'')<>'Processing' group by ar_inv_no order by ar_cust_code ";

            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);
            if(cursor !=null){
                cursor.moveToFirst();
                if( cursor.getCount()!=0 ){
                    for (int i = 0; i < cursor.getCount(); i++) {
                        final String arCustomerCode = cursor.getString(cursor.getColumnIndex("ar_cust_code"));
                        final String arType = cursor.getString(cursor.getColumnIndex("ar_type"));
                        final String arInvoiceNo = cursor.getString(cursor.getColumnIndex("ar_inv_no"));
                        final String arDueDate = cursor.getString(cursor.getColumnIndex("ar_due_date"));
                        final String arDocDate = cursor.getString(cursor.getColumnIndex("ar_doc_date"));
                        final String arCnNO = cursor.getString(cursor.getColumnIndex("ar_cn_no"));
                        final double arTotalAmount = cursor.getDouble(cursor.getColumnIndex("ar_ttl_amt"));
                        final String arBillStatus = cursor.getString(cursor.getColumnIndex("ar_bill_status"));
                        final String arCompanyCode= cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("comp_code")));
                        final String arDBRD= cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("ar_dbrd")));
                        final String arStatus= cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("status")));

                        // arCollectionId is never changed inside the loop, so every item is built
                        // with id 0. All text fields except the due date are passed through
                        // CheckNull.
                        final ArCollectionItem arCoItem = new ArCollectionItem(arCollectionId,cls_Utils.CheckNull(arCustomerCode),cls_Utils.CheckNull(arType),cls_Utils.CheckNull(arInvoiceNo),arDueDate,cls_Utils.CheckNull(arDocDate),cls_Utils.CheckNull(arCnNO),arTotalAmount,cls_Utils.CheckNull(arBillStatus),arCompanyCode,arDBRD,arStatus);
                        arCoItemList.add(arCoItem);
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return arCoItemList;
    }

    public String getOutstandingCollectionV2() {
        String totalOustandingAmount = "0";
        try {
            // Sums every non-'Processing' invoice, debit note and credit note across all
            // customers. When no row matches, SUM gives null, getDouble reads it as 0, and the
            // result is the formatted zero amount rather than the "0" default.
            String strQueryTtlOutstanding = "select  sum(ar_ttl_amt) as ttl_outstanding "
                    + " from TBL_MST_AR_COLLECTION "
                    + " where ifnull(ar_status,'') <> 'Processing'  and ar_type in ('Invoice','Debit Note','Credit Note') ";

            Cursor cursor = EchoPlusApp.getDBInstance().query(strQueryTtlOutstanding);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        // The aggregate yields one row, so this loop runs at most once.
                        totalOustandingAmount = cls_format.formatCurrency(cursor.getDouble(cursor.getColumnIndex("ttl_outstanding")));
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalOustandingAmount;
    }

    public String getOutstandingCollectionV2(String strCustCode) {

        String totalOustandingAmount = "0";
        try {
            String strQueryTtlOutstanding = "select  sum(ar_ttl_amt) as ttl_outstanding "
                    + " from TBL_MST_AR_COLLECTION "
                    + " where ifnull(ar_status,'') <> 'Processing'  and ar_type in ('Invoice','Debit Note','Credit Note') "
                    +"AND ar_cust_code ='"+String.valueOf(strCustCode).replace("'", "''")+"'";

            Cursor cursor = EchoPlusApp.getDBInstance().query(strQueryTtlOutstanding);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        totalOustandingAmount = cls_format.formatCurrency(cursor.getDouble(cursor.getColumnIndex("ttl_outstanding")));
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalOustandingAmount;
    }

    public ArrayList<HashMap<String, String>> getOutstandingDataVersion2() {
        ArrayList<HashMap<String, String>> alOutStandingData = new ArrayList<>();

        try {
            // The correlated subquery finds the name for each customer code. If no customer
            // matches, cust_name is null and the label reads "code - null".
            String strQueryHDR = "select distinct  ar_cust_code, "
                    + "(select distinct cust_name from tbl_mst_ar_customer where cust_code = ar_cust_code) as cust_name, "
                    + "  sum(ttl_outstanding) as ttl_outstanding, sum(over_due) as over_due, sum(due) as due , sum(not_yet_due) as not_yet_due from ( ";

            String strQueryTtlOutstanding = "select ar_cust_code,  sum(ar_ttl_amt) as ttl_outstanding, "
                    + "'0' as over_due, '0' as due, '0' as not_yet_due "
                    + " from TBL_MST_AR_COLLECTION "
                    + " where ifnull(ar_status,'') <> 'Processing'  and ar_type in ('Invoice','Debit Note','Credit Note') "
                    + " group by ar_cust_code ";

            // Overdue, due and not-yet-due split rows by ar_due_date against today's local date
            // using <, = and >. Together they cover every row whose date compares with today's
            // date in text form, so the three buckets add up to ttl_outstanding. A row with a null
            // due date is counted in the total but in none of the buckets.
            String strQueryOverDue = "select ar_cust_code,  '0' as ttl_outstanding, "
                    + "sum(ar_ttl_amt)as  over_due, "
                    + "'0' as due, '0'  as not_yet_due "
                    + " from TBL_MST_AR_COLLECTION "
                    + " where ifnull(ar_status,'') <> 'Processing'  and ar_type in ('Invoice','Debit Note','Credit Note') "
                    + " and ar_due_date < date('now','localtime') "
                    + " group by ar_cust_code ";

            String strQueryDue = "select ar_cust_code,  '0' as ttl_outstanding, "
                    + "'0' as over_due, "
                    + "sum(ar_ttl_amt)  as due,  "
                    + "'0' as not_yet_due "
                    + " from TBL_MST_AR_COLLECTION "
                    + " where ifnull(ar_status,'') <> 'Processing'  and ar_type in ('Invoice','Debit Note','Credit Note') "
                    + " and ar_due_date = date('now','localtime') "
                    + " group by ar_cust_code ";

            String strQueryNotYetDue = "select ar_cust_code,  '0' as ttl_outstanding, "
                    + "'0' as  over_due, "
                    + "'0' as due, "
                    + "sum(ar_ttl_amt) as not_yet_due "
                    + " from TBL_MST_AR_COLLECTION  "
                    + "  where ifnull(ar_status,'') <> 'Processing'  and ar_type in ('Invoice','Debit Note','Credit Note') "
                    + " and ar_due_date > date('now','localtime') "
                    + " group by ar_cust_code ";

            String strQueryDTL = ") A  group by ar_cust_code  order by sum(ttl_outstanding) desc ";

            // The four branches are stacked with UNION and then summed per customer, so each
            // customer ends up as one row holding all four totals. Each branch fills only its own
            // column and puts '0' in the rest, so summing across branches never double-counts. For
            // example, a customer with 100 overdue and 50 not yet due gets over_due 100,
            // not_yet_due 50 and ttl_outstanding 150.
            Cursor cursor = EchoPlusApp.getDBInstance().query(
                    strQueryHDR + strQueryTtlOutstanding
                    + " UNION "+strQueryOverDue
                    + " UNION "+strQueryDue
                    + " UNION "+ strQueryNotYetDue
                    + strQueryDTL);

            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        HashMap<String, String> item = new HashMap<>();
                        // Label is "code - name" for display; callers that need the bare code must
                        // split on " - ".
                        item.put("ar_customer",  cursor.getString(cursor.getColumnIndex("ar_cust_code")) + " - " + cursor.getString(cursor.getColumnIndex("cust_name")));
                        // Each amount column is formatted as currency text, so callers receive
                        // display strings, not numbers.
                        item.put("ttl_outstanding", cls_format.formatCurrency(cursor.getDouble(cursor.getColumnIndex("ttl_outstanding"))));
                        item.put("over_due", cls_format.formatCurrency(cursor.getDouble(cursor.getColumnIndex("over_due"))));
                        item.put("due", cls_format.formatCurrency(cursor.getDouble(cursor.getColumnIndex("due"))));
                        item.put("not_yet_due", cls_format.formatCurrency(cursor.getDouble(cursor.getColumnIndex("not_yet_due"))));
                        alOutStandingData.add(item);
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alOutStandingData;
    }

    public ArrayList<HashMap<String, String>> getOutstandingDataVersion2(String strCustCode) {
        ArrayList<HashMap<String, String>> alOutStandingData = new ArrayList<>();

        try {
            String strQueryHDR = "select distinct  ar_cust_code, "
                    + "(select distinct cust_name from tbl_mst_ar_customer where cust_code = ar_cust_code) as cust_name, "
                    + "  sum(ttl_outstanding) as ttl_outstanding, sum(over_due) as over_due, sum(due) as due , sum(not_yet_due) as not_yet_due from ( ";

            String strQueryTtlOutstanding = "select ar_cust_code,  sum(ar_ttl_amt) as ttl_outstanding, "
                    + "'0' as over_due, '0' as due, '0' as not_yet_due "
                    + " from TBL_MST_AR_COLLECTION "
                    + " where ifnull(ar_status,'') <> 'Processing'  and ar_type in ('Invoice','Debit Note','Credit Note') "
                    + " group by ar_cust_code ";

            String strQueryOverDue = "select ar_cust_code,  '0' as ttl_outstanding, "
                    + "sum(ar_ttl_amt)as  over_due, "
                    + "'0' as due, '0'  as not_yet_due "
                    + " from TBL_MST_AR_COLLECTION "
                    + " where ifnull(ar_status,'') <> 'Processing'  and ar_type in ('Invoice','Debit Note','Credit Note') "
                    + " and ar_due_date < date('now','localtime') "
                    + " group by ar_cust_code ";

            String strQueryDue = "select ar_cust_code,  '0' as ttl_outstanding, "
                    + "'0' as over_due, "
                    + "sum(ar_ttl_amt)  as due,  "
                    + "'0' as not_yet_due "
                    + " from TBL_MST_AR_COLLECTION "
                    + " where ifnull(ar_status,'') <> 'Processing'  and ar_type in ('Invoice','Debit Note','Credit Note') "
                    + " and ar_due_date = date('now','localtime') "
                    + " group by ar_cust_code ";

            String strQueryNotYetDue = "select ar_cust_code,  '0' as ttl_outstanding, "
                    + "'0' as  over_due, "
                    + "'0' as due, "
                    + "sum(ar_ttl_amt) as not_yet_due "
                    + " from TBL_MST_AR_COLLECTION  "
                    + "  where ifnull(ar_status,'') <> 'Processing'  and ar_type in ('Invoice','Debit Note','Credit Note') "
                    + " and ar_due_date > date('now','localtime') "
                    + " group by ar_cust_code ";

            // The customer filter is applied to the outer grouped result, after all four buckets
            // are summed. Single quotes are doubled so the code stays inside the SQL string
            // literal, and String.valueOf turns a null code into the text "null", which then
            // matches no customer.
            String strQueryDTL = ") A where ar_cust_code = '" + String.valueOf(strCustCode).replace("'", "''") + "'" + " group by ar_cust_code  order by sum(ttl_outstanding) desc ";

            Cursor cursor = EchoPlusApp.getDBInstance().query(
                    strQueryHDR + strQueryTtlOutstanding
                    + " UNION "+strQueryOverDue
                    + " UNION "+strQueryDue
                    + " UNION "+strQueryNotYetDue
                    + strQueryDTL);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        HashMap<String, String> item = new HashMap<>();
                        item.put("ar_customer",  cursor.getString(cursor.getColumnIndex("ar_cust_code")) + " - " + cursor.getString(cursor.getColumnIndex("cust_name")));
                        item.put("ttl_outstanding", cls_format.formatCurrency(cursor.getDouble(cursor.getColumnIndex("ttl_outstanding"))));
                        item.put("over_due", cls_format.formatCurrency(cursor.getDouble(cursor.getColumnIndex("over_due"))));
                        item.put("due", cls_format.formatCurrency(cursor.getDouble(cursor.getColumnIndex("due"))));
                        item.put("not_yet_due", cls_format.formatCurrency(cursor.getDouble(cursor.getColumnIndex("not_yet_due"))));
                        alOutStandingData.add(item);
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alOutStandingData;
    }


    /**
     * Removes every temporary payment image whose image_ind matches. Quotes are doubled to keep
     * the value a single SQL literal, and a null id becomes the text "null".
     */
    public void deletePaymentImageById(String strCameraRandom) {
        try {
            String strQuery = "delete from TBL_TMP_TXN_AR_PAYMENT_IMAGES where image_ind ='" + String.valueOf(strCameraRandom).replace("'", "''") + "'";
            EchoPlusApp.getDBInstance().execSQL(strQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns how many temporary images carry this image_ind. It returns 0 both when there are
     * none and when the query fails.
     */
    public int getPaymentImageById(String strCameraRandom) {

        int intNoOfRecords = 0;
        try {
            String strQuery = "select * from TBL_TMP_TXN_AR_PAYMENT_IMAGES where image_ind ='" + String.valueOf(strCameraRandom).replace("'", "''") + "'";
            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);
            intNoOfRecords = cursor.getCount();
           cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intNoOfRecords;
    }
    /**
     * Lists all temporary payment images with no filter. payment_type is read as an integer and
     * stored as text.
     */
    public List<HashMap<Object, String>> getPaymentImage() {
        List<HashMap<Object, String>> lsHmSummaryPaymentImage = new ArrayList<>();

        try {
            String strQuery = "select * from TBL_TMP_TXN_AR_PAYMENT_IMAGES";
            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);

            if( cursor !=null){
                cursor.moveToFirst();
                if(cursor.getCount()!=0){
                    for (int i = 0; i < cursor.getCount(); i++) {

                        final HashMap<Object, String> hmSummaryPaymentImage = new HashMap<>();

                        // The "txn_no" key is filled from the collector_code column, the same
                        // value as the next line.
                        hmSummaryPaymentImage.put("txn_no", cursor.getString(cursor.getColumnIndex("collector_code")));
                        hmSummaryPaymentImage.put("collector_code", cursor.getString(cursor.getColumnIndex("collector_code")));
                        hmSummaryPaymentImage.put("comp_code", cursor.getString(cursor.getColumnIndex("comp_code")));
                        hmSummaryPaymentImage.put("payment_type", String.valueOf(cursor.getInt(cursor.getColumnIndex("payment_type"))));
                        hmSummaryPaymentImage.put("image_ind", cursor.getString(cursor.getColumnIndex("image_ind")));
                        hmSummaryPaymentImage.put("image_name", cursor.getString(cursor.getColumnIndex("image_name")));

                        lsHmSummaryPaymentImage.add(hmSummaryPaymentImage);
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lsHmSummaryPaymentImage;
    }

    /**
     * Same mapping as getPaymentImage, but limited to rows whose image_ind equals the given value.
     */
    public List<HashMap<Object, String>> getPaymentImageByImageId(String strPosition) {
        List<HashMap<Object, String>> lsHmSummaryPaymentImage = new ArrayList<>();

        try {
            String strQuery = "select * from TBL_TMP_TXN_AR_PAYMENT_IMAGES where image_ind ='"+String.valueOf(strPosition).replace("'", "''")+"'";
            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);

            if( cursor !=null){
                cursor.moveToFirst();
                if(cursor.getCount()!=0){
                    for (int i = 0; i < cursor.getCount(); i++) {

                        final HashMap<Object, String> hmSummaryPaymentImage = new HashMap<>();

                        hmSummaryPaymentImage.put("txn_no", cursor.getString(cursor.getColumnIndex("collector_code")));
                        hmSummaryPaymentImage.put("collector_code", cursor.getString(cursor.getColumnIndex("collector_code")));
                        hmSummaryPaymentImage.put("comp_code", cursor.getString(cursor.getColumnIndex("comp_code")));
                        hmSummaryPaymentImage.put("payment_type", String.valueOf(cursor.getInt(cursor.getColumnIndex("payment_type"))));
                        hmSummaryPaymentImage.put("image_ind", cursor.getString(cursor.getColumnIndex("image_ind")));
                        hmSummaryPaymentImage.put("image_name", cursor.getString(cursor.getColumnIndex("image_name")));

                        lsHmSummaryPaymentImage.add(hmSummaryPaymentImage);
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lsHmSummaryPaymentImage;
    }

    /**
     * Builds today's follow-up summary per feedback transaction. Transactions that have detail
     * rows come from the detail table, and transactions with only a header row come from the
     * header table.
     */
    public List<HashMap<String, String>> getMyDailyFollowUpList() {
        List<HashMap<String, String>> lsHmSummaryFeedback = new ArrayList<>();

        try {
            String strWrapperStartQuery = "select * from ( ";
            // Keeps only feedback whose txn_timestamp falls on the current local day, from
            // midnight up to the next midnight. The comparison is done on text, so txn_timestamp
            // needs a format that starts with yyyy-MM-dd for this range to hold.
            String strWrapperEndQuery = " ) a where txn_timestamp >= date('now','localtime') and txn_timestamp < date('now','localtime','+1 day') ";
            // group_concat joins the distinct customers of one transaction with commas, and
            // replace then turns those commas into line breaks for display. A customer name that
            // itself contains a comma is split across lines as well.
            String strQuery = "select "
                    + "distinct txn_timestamp, txn_no, replace(group_concat(distinct ar_customer),',','\n') as customer ,replace( group_concat(distinct cust_name),',','\n')  as cust_name, "
                    + "(select sum(ar_ttl_amt) from TBL_MST_AR_COLLECTION where ar_cust_code = A.ar_customer ) as ttl_outstanding, "
                    + "count(distinct inv_no)  as no_follow_up, min(follow_up) as next_follow_up, txn_status as txn_status "
                    + "from TBL_TXN_AR_FEEDBACK_DTL A left join TBL_MST_AR_CUSTOMER B on trim(A.ar_customer) = trim(B.cust_code) group by txn_no";

            // The header-only branch picks up feedback transactions that have no detail rows yet.
            // The NOT IN on the detail table keeps each txn_no in only one of the two UNION
            // branches. Here no_follow_up counts distinct customers, whereas the detail branch
            // counts distinct invoices.
            String strQueryHDR = "select "
                    + "distinct txn_timestamp, txn_no, replace(group_concat(distinct ar_customer),',','\n') as customer , replace( group_concat(distinct cust_name),',','\n') as cust_name, "
                    + "(select sum(ar_ttl_amt) from TBL_MST_AR_COLLECTION where ar_cust_code = A.ar_customer ) as ttl_outstanding, "
                    + "count(distinct ar_customer) as no_follow_up, min(follow_up) as next_follow_up, txn_status as txn_status "
                    + "from TBL_TXN_AR_FEEDBACK_HDR A left join TBL_MST_AR_CUSTOMER B on trim(A.ar_customer) = trim(B.cust_code) "
                    + "where txn_no not in (select txn_no from TBL_TXN_AR_FEEDBACK_DTL) "
                    + "group by txn_no";

            // UNION also removes duplicate rows, so two branches that produce identical values
            // appear only once in the result.
            Cursor cursor = EchoPlusApp.getDBInstance().query(strWrapperStartQuery + strQuery + " union " + strQueryHDR + strWrapperEndQuery);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {

                        final HashMap<String, String> HmSummaryFeedbackItem = new HashMap<>();
                        HmSummaryFeedbackItem.put("txn_no", cursor.getString(cursor.getColumnIndex("txn_no")));
                        HmSummaryFeedbackItem.put("customer", cursor.getString(cursor.getColumnIndex("customer")));
                        HmSummaryFeedbackItem.put("cust_name", cursor.getString(cursor.getColumnIndex("cust_name")));
                        // The outstanding sum is read with getInt, so any fractional part is
                        // dropped. A transaction with no matching collection rows gives SQL null,
                        // which getInt returns as 0.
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

}
