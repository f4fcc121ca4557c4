package ralnoria;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class cls_txn_ar_collection {

    public List<HashMap<Object, String>> getFeedbackListSummary() {
        List<HashMap<Object, String>> list = new ArrayList<>();
        try {
        String strInvoicesToShow = "";
        strInvoicesToShow += "''" ;
        String strInvQuery = " and A.ar_inv_no in (" + strInvoicesToShow + ")";
        String strDtlQuery = "select A.ar_cust_code as ar_customer, A.ar_type as ar_type, A.ar_inv_no as ar_inv_no , A.ar_due_days as ar_due_days, A.ar_due_date as ar_due_date, A.ar_doc_date as ar_doc_date, B.reason_code as reason_code, B.follow_up as follow_up, B.comment as comment, '0' as ar_check  from TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM B left join TBL_MST_AR_COLLECTION A on B.inv_no = A.ar_inv_no  where A.ar_type in ('Invoice','Debit Note') and B.reason_code is not null";
        String strHDRQuery = "select A.ar_customer, 'HDR' as ar_type, '' as  ar_inv_no ,'' as ar_due_days, '' as ar_due_date, '' as ar_doc_date, '' as reason_code, A.follow_up, A.comment, '0' as ar_check from TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM A";
        // invoice-level feedback rows together with the header-level feedback rows
        Cursor cursor =  EchoPlusApp.getDBInstance().query(strDtlQuery + " UNION " + strHDRQuery );
        if (cursor != null) {
            cursor.moveToFirst();            
            if (cursor.getCount() != 0) {                
                for (int i = 0; i < cursor.getCount(); i++) {
                   HashMap<Object,String> hs = new HashMap<>();
                    hs.put("ar_customer", cursor.getString(cursor.getColumnIndex("ar_customer")));
                    hs.put("ar_type", cursor.getString(cursor.getColumnIndex("ar_type")));
                    hs.put("inv_no", cursor.getString(cursor.getColumnIndex("ar_inv_no")));
                    hs.put("ar_due_days", cursor.getString(cursor.getColumnIndex("ar_due_days")));
                    hs.put("ar_doc_date", cursor.getString(cursor.getColumnIndex("ar_doc_date")));
                    hs.put("ar_due_date", cursor.getString(cursor.getColumnIndex("ar_due_date")));
                    hs.put("ar_check", cursor.getString(cursor.getColumnIndex("ar_check")));
                    hs.put("reason_code", cursor.getString(cursor.getColumnIndex("reason_code")));
                    hs.put("follow_up", cursor.getString(cursor.getColumnIndex("follow_up")));
                    hs.put("comment", cursor.getString(cursor.getColumnIndex("comment")));
                    list.add(hs);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        } catch (Exception e) {
         e.printStackTrace();
        }
        return list;
    }


    public List<HashMap<Object, String>> getFeedbackListSummaryByFollowUpNo(String strFollowUpNo) {
        List<HashMap<Object, String>> list = new ArrayList<>();
        try {
                String strQueryForDailyFollowup = "select A.ar_cust_code as ar_cust_code, A.ar_type as ar_type, A.ar_inv_no  as ar_inv_no, A.ar_due_days as ar_due_days, A.ar_doc_date as ar_doc_date, B.reason_code as reason_code, B.follow_up as follow_up, B.comment as comment from TBL_TXN_AR_FEEDBACK_DTL B left join TBL_MST_AR_COLLECTION A on B.inv_no = A.ar_inv_no  where A.ar_type in ('Invoice','Debit Note') and B.reason_code is not null and B.txn_no = '"+ strFollowUpNo +"'";
                String strHDRQuery = " union select A.ar_customer as ar_cust_code, 'HDR' as ar_type, '' as  ar_inv_no ,'' as ar_due_days, '' as ar_doc_date, '' as reason_code, A.follow_up, A.comment  from TBL_TXN_AR_FEEDBACK_HDR A where A.txn_no ='"+ strFollowUpNo +"'" ;
                Cursor cursor = EchoPlusApp.getDBInstance().query(strQueryForDailyFollowup + strHDRQuery );
                if (cursor != null) {
                    cursor.moveToFirst();
                    if (cursor.getCount() != 0) {
                        for (int i = 0; i < cursor.getCount(); i++) {
                            HashMap<Object,String> hs = new HashMap<>();
                            hs.put("ar_customer", cursor.getString(cursor.getColumnIndex("ar_cust_code")));
                            hs.put("ar_type", cursor.getString(cursor.getColumnIndex("ar_type")));
                            hs.put("inv_no", cursor.getString(cursor.getColumnIndex("ar_inv_no")));
                            hs.put("ar_due_days", cursor.getString(cursor.getColumnIndex("ar_due_days")));
                            hs.put("ar_doc_date", cursor.getString(cursor.getColumnIndex("ar_doc_date")));
                            hs.put("reason_code", cursor.getString(cursor.getColumnIndex("reason_code")));
                            hs.put("follow_up", cursor.getString(cursor.getColumnIndex("follow_up")));
                            hs.put("comment", cursor.getString(cursor.getColumnIndex("comment")));
                            list.add(hs);
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<HashMap<Object, String>> getFeedbackListByCheckedUnchecked(String strCustomerCode, List<HashMap<Object, String>> listdata, int intCondInt) {
        List<HashMap<Object, String>> list = new ArrayList<>();
        try {
            String strInvoicesToShow = "";
            switch (intCondInt) {
                case 1: // all invoices
                    for (HashMap<Object, String> inv : listdata) {
                        strInvoicesToShow += "'" + inv.get("invno") + "'" + ",";
                    }
                    break;
                case 2: // only checked invoices
                    for (HashMap<Object, String> inv : listdata) {
                        if (inv.get("check").equals("1")) {
                            strInvoicesToShow += "'" + inv.get("invno") + "'" + ",";
                        }
                    }
                    break;
                case 3: // only unchecked invoices
                    for (HashMap<Object, String> inv : listdata) {
                        if (inv.get("check").equals("0")) {
                            strInvoicesToShow += "'" + inv.get("invno") + "'" + ",";
                        }
                    }
                    break;
            }
            // closes the IN list after the trailing comma
            strInvoicesToShow += "''";
            String strInvQuery = " and A.ar_inv_no in (" + strInvoicesToShow + ")";
            Cursor cursor = EchoPlusApp.getDBInstance().query("select B.reason_code, B.follow_up, B.comment, A.ar_inv_no, A.ar_customer, A.ar_type, A.ar_check from " +
                    "TBL_TMP_TXN_AR_COLLECTION_SUMM A " +
                    "left join TBL_TMP_TXN_AR_FEEDBACK_DTL B on B.inv_no = A.ar_inv_no  " +
                    "where A.ar_type in ('Invoice','Debit Note') and  A.ar_customer = '" + strCustomerCode + "' "
                    + strInvQuery
            );
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        HashMap<Object, String> hs = new HashMap<>();
                        hs.put("inv_no", cursor.getString(cursor.getColumnIndex("ar_inv_no")));
                        hs.put("ar_type", cursor.getString(cursor.getColumnIndex("ar_type")));
                        hs.put("ar_check", cursor.getString(cursor.getColumnIndex("ar_check")));
                        hs.put("reason_code", cursor.getString(cursor.getColumnIndex("reason_code")));
                        hs.put("follow_up", cursor.getString(cursor.getColumnIndex("follow_up")));
                        hs.put("comment", cursor.getString(cursor.getColumnIndex("comment")));
                        hs.put("ar_customer", cursor.getString(cursor.getColumnIndex("ar_customer")));
                        list.add(hs);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public int getFeedbackListCountBaseOnInvoiceAndCustomerCode(String strInvNo, String strCustomerCode) {
        List<HashMap<Object, String>> list = new ArrayList<>();
        int intReturnValue = 0;
        try {
            Cursor cursor = EchoPlusApp.getDBInstance().query("select * from TBL_TMP_TXN_AR_FEEDBACK_DTL where inv_no ='" + strInvNo + "' and ar_customer = '" + strCustomerCode + "'");
            if(cursor != null){
                if(cursor.getCount()> 0){
                    intReturnValue = cursor.getCount();
                }
            }
        } catch (Exception e) {
            Log.e("getFeedbackListCount:", e.toString());
        }
        return intReturnValue;
    }

    public void updateFeedbackList(List<HashMap<Object, String>> lsHmItem, String strSelectedCustomer,List<HashMap<Object, String>> listdata) {
        String strInvoicesToShow = "";

        for (HashMap<Object, String> inv : listdata) {
            strInvoicesToShow += "'" + inv.get("invno") + "'" + ",";
        }

        strInvoicesToShow += "''";
        String strInvQuery = " where inv_no in (" + strInvoicesToShow + ") ";


        String strQueryDelete = "delete from TBL_TMP_TXN_AR_FEEDBACK_DTL" + strInvQuery;
        EchoPlusApp.getDBInstance().execSQL(strQueryDelete);
        for(HashMap<Object,String>hmItem:lsHmItem){
            String strInvNo = cls_Utils.CheckNull(hmItem.get("inv_no"));
            String strReasonCode = cls_Utils.CheckNull(hmItem.get("reason_code"));
            String strFollowUpDate = cls_Utils.CheckNull(hmItem.get("follow_up"));
            String strComment = cls_Utils.CheckNull(hmItem.get("feedback"));
            String strActionBy = cls_Utils.CheckNull(hmItem.get("action_by"));
            String strTxnTimeStamp = cls_Utils.CheckNull(hmItem.get("txn_timestamp"));

            if(!(strInvNo.trim().length()>0) || !(strReasonCode.length()>0) || !(strFollowUpDate.length()>0)){
                //do not save without invoice no, reason code and follow-up date
            }
            else {
                ContentValues dataToInsert = new ContentValues();
                dataToInsert.put("ar_customer", strSelectedCustomer);
                dataToInsert.put("inv_no", strInvNo);
                dataToInsert.put("reason_code",strReasonCode);
                dataToInsert.put("follow_up", strFollowUpDate);
                dataToInsert.put("comment", strComment);
                dataToInsert.put("action_by", strActionBy);
                dataToInsert.put("txn_timestamp", strTxnTimeStamp);
                try {
                    EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_FEEDBACK_DTL", dataToInsert);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void updateAllFeedbackList(List<HashMap<Object, String>> lsHmItem, String strReasonCode, String strComment, String strNextFollowUpDate) {
        String strQueryDelete = "delete from TBL_TMP_TXN_AR_FEEDBACK_DTL";
        EchoPlusApp.getDBInstance().execSQL(strQueryDelete);
        for(HashMap<Object,String>hmItem:lsHmItem){
            String strInvNo = cls_Utils.CheckNull(hmItem.get("inv_no"));
            String strFollowUpDate = cls_Utils.CheckNull(hmItem.get("follow_up"));
            if(strInvNo.trim().length()>0&& strReasonCode.length()>0 && strFollowUpDate.length()>0){
                ContentValues dataToInsert = new ContentValues();
                dataToInsert.put("inv_no", strInvNo);
                dataToInsert.put("reason_code",strReasonCode);
                dataToInsert.put("follow_up", strFollowUpDate);
                dataToInsert.put("comment", strComment);
                try {
                    EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_FEEDBACK_DTL", dataToInsert);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                //do not save without invoice no, reason code and follow-up date
            }
        }
    }

    public void saveTmpFeedbackToSummFeedback(String ar_customer, String strCollectionNo){
        String strQueryDelete = "delete from TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM where ar_customer = '" + ar_customer + "'";
        String strQuery = "insert into TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM ( txn_no , inv_no ,ar_customer, comp_code, reason_code, follow_up, comment, txn_timestamp ) "+
                "select '" + strCollectionNo + "' as txn_no, inv_no ,ar_customer, comp_code, reason_code, follow_up, comment, datetime('now','localtime') from TBL_TMP_TXN_AR_FEEDBACK_DTL";
        EchoPlusApp.getDBInstance().execSQL(strQueryDelete);
        EchoPlusApp.getDBInstance().execSQL(strQuery);
    }

    public void saveSummFeedbackToTmpFeedback(String ar_customer) {
        String strQuery = "insert into TBL_TMP_TXN_AR_FEEDBACK_DTL( txn_no , inv_no ,ar_customer,comp_code, reason_code, follow_up, comment, txn_timestamp , action_by) "+
                "select txn_no, inv_no ,ar_customer, comp_code,reason_code, follow_up, comment, txn_timestamp , action_by from TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM " +
                " where ar_customer = '" + ar_customer + "'";
        EchoPlusApp.getDBInstance().execSQL(strQuery);
    }

    public void saveHDRSummFeedbackToTmpFeedback(String ar_customer) {
        String strQuery = "insert into TBL_TMP_TXN_AR_FEEDBACK_HDR( txn_no , ar_customer,comp_code, reason_code, follow_up, comment, txn_timestamp ,action_by) "+
                "select txn_no, ar_customer, comp_code,reason_code, follow_up, comment, txn_timestamp ,action_by from TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM " +
                " where ar_customer = '" + ar_customer + "'";
        EchoPlusApp.getDBInstance().execSQL(strQuery);
    }

    public void saveTmpFeedbackHDRToSummFeedback(String ar_customer, String strCollectionNo){
        String strQueryDelete = "delete from TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM where ar_customer = '" + ar_customer + "'";
        String strQuery = "insert into TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM ( txn_no , action_by ,ar_customer, comp_code, follow_up, comment, txn_timestamp ) "+
                "select '" + strCollectionNo + "' as txn_no, action_by ,ar_customer, comp_code, follow_up, comment, datetime('now','localtime') from TBL_TMP_TXN_AR_FEEDBACK_HDR";
        EchoPlusApp.getDBInstance().execSQL(strQueryDelete);
        EchoPlusApp.getDBInstance().execSQL(strQuery);
    }

    public void saveTmpToTxnFeedbackToSummFeedback(String strCollectionNo){
        String strQuery = "insert into TBL_TXN_AR_FEEDBACK_DTL ( txn_no , inv_no ,ar_customer, comp_code,reason_code, follow_up, comment, txn_timestamp ) "+
                "select '" + strCollectionNo + "' as txn_no, inv_no ,ar_customer, comp_code,reason_code, follow_up, comment, txn_timestamp from TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM";
        EchoPlusApp.getDBInstance().execSQL(strQuery);
    }

    public void saveUpdateFeedbackSummTable(List<HashMap<Object, String>> lsHmItem) {
        for(HashMap<Object,String>hmItem:lsHmItem){
            String strInvNo = cls_Utils.CheckNull(hmItem.get("inv_no"));
            String strReasonCode = cls_Utils.CheckNull(hmItem.get("reason_code"));
            String strFollowUpDate = cls_Utils.CheckNull(hmItem.get("follow_up"));
            String strComment = cls_Utils.CheckNull(hmItem.get("feedback"));
            String strArCustomer = cls_Utils.CheckNull(hmItem.get("ar_customer"));
            if (!strReasonCode.equals("")){
                ContentValues dataToInsert = new ContentValues();
                dataToInsert.put("inv_no", strInvNo);
                dataToInsert.put("reason_code", strReasonCode);
                dataToInsert.put("follow_up", strFollowUpDate);
                dataToInsert.put("comment", strComment);
                dataToInsert.put("ar_customer", strArCustomer);
                try {
                    EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM", dataToInsert);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<HashMap<String, Object>> getChannelItem() {
        List<HashMap<String, Object>> list = new ArrayList<>();

        Cursor cursor =  EchoPlusApp.getDBInstance().query("select distinct TRIM(channel_code) as channel_code," +
                "TRIM(channel_name) as channel_name " +
                "from TBL_MST_AR_CUSTOMER where channel_code is not null order by channel_code");
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    HashMap<String,Object> hs = new HashMap<>();
                    hs.put("channel_code",cursor.getString(cursor.getColumnIndex("channel_code")));
                    hs.put("channel_name",cursor.getString(cursor.getColumnIndex("channel_name")));
                    list.add(hs);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return list;
    }

    public List<HashMap<String, Object>> getCstGroupItem() {
        List<HashMap<String, Object>> list = new ArrayList<>();

        Cursor cursor =  EchoPlusApp.getDBInstance().query("select distinct TRIM(cg_code) as cg_code," +
                "TRIM(cg_name) as cg_name from TBL_MST_AR_CUSTOMER where cg_code is not null order by cg_code");
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    if (cursor.getString(0)!=null) {
                        HashMap<String,Object> hs = new HashMap<>();
                        hs.put("cg_code",cursor.getString(cursor.getColumnIndex("cg_code")));
                        hs.put("cg_name",cursor.getString(cursor.getColumnIndex("cg_name")));
                        list.add(hs);
                    }cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return list;
    }

    public List<HashMap<Object, String>> getSearchData(String province , String channel_code , String customer_group){

        List<HashMap<Object, String>> customerList = null;
        Cursor cursor ;

        if (!customer_group.equals("")) {
            cursor = EchoPlusApp.getDBInstance().query("select TRIM(cust_code) as cust_code,trim(cust_name) as cust_name,TRIM(region_name) as province" +
                    ",TRIM(cg_code) as cg_code,TRIM(cg_name) as cg_name,TRIM(channel_code) as channel_code,TRIM(channel_name) as channel_name " +
                    "from TBL_MST_AR_CUSTOMER where ifnull(region_code,'') like '%" + province + "%' and ifnull(channel_code,'') like '%" +
                    channel_code + "%' and ifnull(cg_code,'') like '" + customer_group + "%'");
        } else {
            cursor = EchoPlusApp.getDBInstance().query(
                    "select TRIM(cust_code) as cust_code,trim(cust_name) as cust_name,TRIM(region_name) as province" +
                            ",TRIM(cg_code) as cg_code,TRIM(cg_name) as cg_name,TRIM(channel_code) as channel_code,TRIM(channel_name) as channel_name " +
                            "from TBL_MST_AR_CUSTOMER where ifnull(region_code,'') like '%" + province + "%' and ifnull(channel_code,'') like '%" + channel_code + "%'");
        }

        if (cursor != null) {
            cursor.moveToFirst();
            customerList = new ArrayList<HashMap<Object, String>>();
            if(cursor.getCount() != 0) {
                for (int i = 0; i < cursor.getCount(); i++) {

                    HashMap <Object,String> map = new HashMap<>();
                    map.put("customer",cursor.getString(cursor.getColumnIndex("cust_code")) + " - " + cursor.getString(cursor.getColumnIndex("cust_name")));
                    map.put("province",cursor.getString(cursor.getColumnIndex("province")));
                    if(cursor.getString(cursor.getColumnIndex("cg_code"))!=null) {
                        map.put("customer_group", cursor.getString(cursor.getColumnIndex("cg_code")) + " - " + cursor.getString(cursor.getColumnIndex("cg_name")));
                    }
                    map.put("channel",cursor.getString(cursor.getColumnIndex("channel_code")) + " - " +cursor.getString(cursor.getColumnIndex("channel_name")));
                    customerList.add(map);
                    cursor.moveToNext();
                }

            }

        }
        cursor.close();
        return customerList;
    }
}
