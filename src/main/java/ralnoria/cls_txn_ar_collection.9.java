package ralnoria;
import android.database.Cursor;
import android.util.Log;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import obvitia.cls_format;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elletix.ArCollectionItem;

// Accounts-receivable collection data in the local database.
public class cls_txn_ar_collection {
    public ArrayList<ArCollectionItem> getArCollectionFilterResultByStartDateEndDateFromMaster(String cust_code, String strStartDate, String strEndDate, int situation) {

        ArrayList<ArCollectionItem> arCoItemList = new ArrayList<>();
        String selectQuery = null;

        String arCashBonus = "";
        String arDueDays = "";

        String orderBy = " order by ar_type asc, ar_cn_no, ar_inv_no asc asc";
        String get_customer_list = "select distinct * from TBL_TMP_TXN_AR_COLLECTION_SUMM where ar_customer like '";
        cust_code = escapeSqlText(cust_code);

        if ((strStartDate.equals("") && strEndDate.equals(""))) {

            switch (situation) {
                case 1:
                    selectQuery = get_customer_list + cust_code + "'" + orderBy;
                    break;
                case 2:
                    selectQuery = get_customer_list + cust_code + "' and (ar_due_date <= DATE() or ar_due_date is '')" + orderBy;
                    break;
                case 3:
                    selectQuery = get_customer_list + cust_code + "' and (ar_due_date < DATE() or ar_due_date > DATE() or ar_due_date is '')" + orderBy;
                    break;
                case 4:
                    selectQuery = get_customer_list + cust_code + "' and (ar_due_date< DATE() or ar_due_date is '')" + orderBy;
                    break;
                case 5:
                    selectQuery = get_customer_list + cust_code + "' and (ar_due_date >= DATE() or ar_due_date is '')" + orderBy;
                    break;

                case 6:
                    selectQuery = get_customer_list + cust_code + "' and (ar_due_date= DATE() or ar_due_date is '')" + orderBy;
                    break;
                case 7:
                    selectQuery = get_customer_list + cust_code + "' and (ar_due_date > DATE() or ar_due_date is '')" + orderBy;
                    break;
                case 8:
                    selectQuery = get_customer_list + cust_code + "'" + orderBy;
                    break;
            }
        } else {
            strStartDate = escapeSqlText(strStartDate);
            strEndDate = escapeSqlText(strEndDate);
            switch (situation) {
                case 1:
                    selectQuery = get_customer_list + cust_code + "' and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'" + orderBy;
                    break;
                case 2:
                    selectQuery = get_customer_list + cust_code + "' and (ar_due_date <= DATE() or ar_due_date is '') and substr(ar_due_date,0,11)  between '" + strStartDate + "' AND '" + strEndDate + "'" + orderBy;
                    break;
                case 3:
                    selectQuery = get_customer_list + cust_code + "' and (ar_due_date < DATE() or ar_due_date > DATE() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'" + orderBy;
                    break;
                case 4:
                    selectQuery = get_customer_list + cust_code + "' and (ar_due_date < DATE() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'" + orderBy;
                    break;
                case 5:
                    selectQuery = get_customer_list + cust_code + "' and (ar_due_date >= DATE() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'" + orderBy;
                    break;
                case 6:
                    selectQuery = get_customer_list + cust_code + "' and (ar_due_date > Date() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'" + orderBy;
                    break;
                case 7:
                    selectQuery = get_customer_list + cust_code + "' and (ar_due_date > DATE() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'" + orderBy;
                    break;
                case 8:
                    selectQuery = get_customer_list + cust_code + "' and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'" + orderBy;
                    break;
            }
        }

        String arCustomer = "", arCheck = "", arType = "", arInvoiceNo = "", arDueDate = "", arDocDate = "",
                arCnNO = "";
        double arTotalAmount = 0, arOutStanding = 0, arCollection = 0;
        String arReason = "", arDBRD = "", arBillStatus = "", strCompanyCode = "";
        String arStatus = "", arFiDocumentNumber = "", arFiscalPeriod = "",
                arLineItem = "";
        try {
            Cursor arCoCursor = EchoPlusApp.getDBInstance().query(selectQuery);

            if (arCoCursor != null) {
                arCoCursor.moveToFirst();
                if (arCoCursor.getCount() != 0) {
                    for (int i = 0; i < arCoCursor.getCount(); i++) {
                        arCustomer = arCoCursor.getString(arCoCursor.getColumnIndex("ar_customer"));
                        arCheck = arCoCursor.getString(arCoCursor.getColumnIndex("ar_check"));
                        arType = arCoCursor.getString(arCoCursor.getColumnIndex("ar_type"));
                        arInvoiceNo = arCoCursor.getString(arCoCursor.getColumnIndex("ar_inv_no"));
                        arDueDate = arCoCursor.getString(arCoCursor.getColumnIndex("ar_due_date"));
                        arDocDate = arCoCursor.getString(arCoCursor.getColumnIndex("ar_doc_date"));
                        arCnNO = arCoCursor.getString(arCoCursor.getColumnIndex("ar_cn_no"));
                        arTotalAmount = arCoCursor.getDouble(arCoCursor.getColumnIndex("ar_ttl_amount"));
                        arOutStanding = arCoCursor.getDouble(arCoCursor.getColumnIndex("ar_outstanding_amount"));
                        arCollection = arCoCursor.getDouble(arCoCursor.getColumnIndex("ar_collection"));
                        arReason = arCoCursor.getString(arCoCursor.getColumnIndex("ar_reason"));
                        arBillStatus = arCoCursor.getString(arCoCursor.getColumnIndex("ar_bill_status"));
                        strCompanyCode = arCoCursor.getString(arCoCursor.getColumnIndex("comp_code"));
                        arDBRD = cls_Utils.CheckNull(arCoCursor.getString(arCoCursor.getColumnIndex("ar_dbrd")));
                        arStatus = cls_Utils.CheckNull(arCoCursor.getString(arCoCursor.getColumnIndex("ar_status")));

                        arFiDocumentNumber = cls_Utils.CheckNull(arCoCursor.getString(arCoCursor.getColumnIndex("fi_document_number")));
                        arFiscalPeriod = cls_Utils.CheckNull(arCoCursor.getString(arCoCursor.getColumnIndex("fiscal_period")));
                        arLineItem = cls_Utils.CheckNull(arCoCursor.getString(arCoCursor.getColumnIndex("line_item")));

                        // These columns may be missing; a failed read keeps the previous value
                        try {
                            arCashBonus = cls_Utils.CheckNull(arCoCursor.getString(arCoCursor.getColumnIndex("cash_bonus")));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            arDueDays = cls_Utils.CheckNull(arCoCursor.getString(arCoCursor.getColumnIndex("ar_due_days")));
                        } catch (Exception ex) {
                            Log.e("StartDateEndDate(001):", ex.toString());
                            ex.printStackTrace();
                        }

                        ArCollectionItem arCoItem = new ArCollectionItem(cls_Utils.CheckNull(arCustomer), cls_Utils.CheckNull(arCheck),
                                cls_Utils.CheckNull(arType), cls_Utils.CheckNull(arInvoiceNo),
                                arDueDate,
                                cls_Utils.CheckNull(arDocDate), cls_Utils.CheckNull(arCnNO), arTotalAmount, arOutStanding, arCollection,
                                cls_Utils.CheckNull(arReason), arDBRD, cls_Utils.CheckNull(arBillStatus), strCompanyCode,

                                arStatus, arFiDocumentNumber, arFiscalPeriod, arLineItem, arCashBonus, arDueDays
                        );

                        arCoItemList.add(arCoItem);
                        arCoCursor.moveToNext();
                    }
                }
            }
            arCoCursor.close();
        } catch (Exception e) {
            Log.e("getArCollectionFilterResultByStartDateEndDate", e.toString());
        }

        return arCoItemList;

    }

    public int getDataCount() {
        int datacount = 0;
        String strQuery = "select distinct * from TBL_TMP_TXN_AR_COLLECTION_SUMM";
        Cursor arCoCursor = EchoPlusApp.getDBInstance().query(strQuery);
        if (arCoCursor != null) {
            datacount = arCoCursor.getCount();
        }
        return datacount;
    }

    public int getFeedbackDtlCount() {
        int datacount = 0;
        String strQuery = "select distinct * from TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM";
        Cursor arCoCursor = EchoPlusApp.getDBInstance().query(strQuery);
        if (arCoCursor != null) {
            datacount = arCoCursor.getCount();
        }
        return datacount;
    }

    public int getFeedbackHdrCount() {
        int datacount = 0;
        String strQuery = "select distinct * from TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM";
        Cursor arCoCursor = EchoPlusApp.getDBInstance().query(strQuery);
        if (arCoCursor != null) {
            datacount = arCoCursor.getCount();
        }
        return datacount;
    }

    public void removeCollectionHDRwithoutDetails() {

        String query = "delete from TBL_TXN_AR_COLLECTION_HDR where txn_no not in (select txn_no from TBL_TXN_AR_COLLECTION_DTL) "
                + "AND txn_no not in (select txn_no from TBL_TXN_AR_PAYMENT_DTL) "
                + "AND txn_no not in (select txn_no from TBL_TXN_AR_UNAPPLIED_PAYMENT_HDR)";
        EchoPlusApp.getDBInstance().execSQL(query);

    }

    public void clearTempData() {
        String deleteTempArSummQuery = "delete from TBL_TMP_TXN_AR_COLLECTION_SUMM";
        EchoPlusApp.getDBInstance().execSQL(deleteTempArSummQuery);

        //TBL_TMP_TXN_AR_REASON_PARTIAL
        String sET = "delete from TBL_TMP_TXN_AR_REASON_PARTIAL";
        EchoPlusApp.getDBInstance().execSQL(sET);

        String payuery = "delete from TBL_TEMP_TXN_PAYMENT_COLL";
        EchoPlusApp.getDBInstance().execSQL(payuery);

        String unapliquery = "delete from TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL";
        EchoPlusApp.getDBInstance().execSQL(unapliquery);

        String feedback = "delete from TBL_TMP_TXN_AR_FEEDBACK_DTL";
        EchoPlusApp.getDBInstance().execSQL(feedback);

        String feedback_dtl = "delete from TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM";
        EchoPlusApp.getDBInstance().execSQL(feedback_dtl);

        String feedback_hdr = "delete from TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM";
        EchoPlusApp.getDBInstance().execSQL(feedback_hdr);

        String feedback_query = "delete from TBL_TMP_TXN_AR_FEEDBACK_HDR";
        EchoPlusApp.getDBInstance().execSQL(feedback_query);

        String arImage = "delete from TBL_TMP_TXN_AR_PAYMENT_IMAGES";
        EchoPlusApp.getDBInstance().execSQL(arImage);
    }

    public void deleteExitsDraftData(String datetime) {
        datetime = escapeSqlText(datetime);
        String arColHDR = "delete from TBL_TXN_AR_COLLECTION_HDR where datetime like'" + datetime + "'";
        EchoPlusApp.getDBInstance().execSQL(arColHDR);

        String arColDTL = "delete from TBL_TXN_AR_COLLECTION_DTL where datetime like'" + datetime + "'";
        EchoPlusApp.getDBInstance().execSQL(arColDTL);

        String arPayDTL = "delete from TBL_TXN_AR_PAYMENT_DTL where datetime like'" + datetime + "'";
        EchoPlusApp.getDBInstance().execSQL(arPayDTL);

        String arpayHDR = "delete from TBL_TXN_AR_PAYMENT_HDR where datetime like'" + datetime + "'";
        EchoPlusApp.getDBInstance().execSQL(arpayHDR);

        String arResDTL = "delete from TBL_TXN_AR_REASON_DTL where datetime like'" + datetime + "'";
        EchoPlusApp.getDBInstance().execSQL(arResDTL);

        String arUnapHDR = "delete from TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL where datetime like'" + datetime + "'";
        EchoPlusApp.getDBInstance().execSQL(arUnapHDR);

        String arUnaDTL = "delete from TBL_TXN_AR_UNAPPLIED_PAYMENT_HDR where datetime like'" + datetime + "'";
        EchoPlusApp.getDBInstance().execSQL(arUnaDTL);
    }

    public void removeExitsCollection(String txn_no) {
        txn_no = escapeSqlText(txn_no);
        String arColHDR = "delete from TBL_TXN_AR_COLLECTION_HDR where txn_no like'" + txn_no + "'";
        EchoPlusApp.getDBInstance().execSQL(arColHDR);

        String arColDTL = "delete from TBL_TXN_AR_COLLECTION_DTL where txn_no like'" + txn_no + "'";
        EchoPlusApp.getDBInstance().execSQL(arColDTL);

        String arPayDTL = "delete from TBL_TXN_AR_PAYMENT_DTL where txn_no like'" + txn_no + "'";
        EchoPlusApp.getDBInstance().execSQL(arPayDTL);

        String arpayHDR = "delete from TBL_TXN_AR_PAYMENT_HDR where txn_no like'" + txn_no + "'";
        EchoPlusApp.getDBInstance().execSQL(arpayHDR);

        String arResDTL = "delete from TBL_TXN_AR_REASON_DTL where txn_no like'" + txn_no + "'";
        EchoPlusApp.getDBInstance().execSQL(arResDTL);

        String arUnapHDR = "delete from TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL where txn_no like'" + txn_no + "'";
        EchoPlusApp.getDBInstance().execSQL(arUnapHDR);

        String arUnaDTL = "delete from TBL_TXN_AR_UNAPPLIED_PAYMENT_HDR where txn_no like'" + txn_no + "'";
        EchoPlusApp.getDBInstance().execSQL(arUnaDTL);
    }

    public void removeExitsCollection2(String datetime) {
        datetime = escapeSqlText(datetime);
        String arColHDR = "delete from TBL_TXN_AR_COLLECTION_DTL where datetime like'" + datetime + "'";
        EchoPlusApp.getDBInstance().execSQL(arColHDR);

        String arColDTL = "delete from TBL_TXN_AR_COLLECTION_HDR where datetime like'" + datetime + "'";
        EchoPlusApp.getDBInstance().execSQL(arColDTL);

        String arResDTL = "delete from TBL_TXN_AR_REASON_DTL where datetime like'" + datetime + "'";
        EchoPlusApp.getDBInstance().execSQL(arResDTL);

        String arPayDTL = "delete from TBL_TXN_AR_PAYMENT_HDR where datetime like'" + datetime + "'";
        EchoPlusApp.getDBInstance().execSQL(arPayDTL);
    }

    public void updateARCollectionHDRpayer(String ar_payer, String datetime, String strCompCode) {
        ar_payer = escapeSqlText(ar_payer);
        datetime = escapeSqlText(datetime);
        strCompCode = escapeSqlText(strCompCode);
        String updateARCollection = "update TBL_TXN_AR_COLLECTION_HDR set " +
                "ar_payer = '" + ar_payer + "', " +
                "comp_code ='" + strCompCode + "'  " +
                "where datetime like '" + datetime + "'";
        EchoPlusApp.getDBInstance().execSQL(updateARCollection);
    }

    public void updateARCollectionHDRdateout(String date_out, String txn_no) {
        date_out = escapeSqlText(date_out);
        txn_no = escapeSqlText(txn_no);
        String updateARCollection = "update TBL_TXN_AR_COLLECTION_HDR set txn_date_out = '" + date_out + "' where txn_no like '" + txn_no + "'";
        EchoPlusApp.getDBInstance().execSQL(updateARCollection);
    }

    public ArrayList<HashMap<Object, String>> getReasonPaymentMethodList(String strCustCode) {
        ArrayList<HashMap<Object, String>> arReasonCodeList = new ArrayList<>();
        try {
            String strQuery = "select distinct reason_code,reason_name from tbl_mst_reason where reason_ind like 'ARP' and dummy_ind like 'A' " +
                    "UNION select distinct reason_code,reason_name from tbl_mst_reason where reason_ind like 'ARP' and reason_name in " +
                    "(select distinct ar_type from tbl_mst_ar_collection where ar_cust_code in (" + strCustCode + ")) order by reason_name";

            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        HashMap<Object, String> hs = new HashMap<>();
                        String arReasonName = cursor.getString(cursor.getColumnIndex("reason_name"));
                        String arReasonCode = cursor.getString(cursor.getColumnIndex("reason_code"));
                        hs.put("reasonname", arReasonName);
                        hs.put("reasoncode", arReasonCode);

                        arReasonCodeList.add(hs);
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (Exception ex) {

        }
        return arReasonCodeList;
    }

    public ArrayList<HashMap<Object, String>> getReasonPaymentMethodList2() {
        ArrayList<HashMap<Object, String>> arReasonCodeList = new ArrayList<>();
        try {
            String strQuery = "select distinct reason_code,reason_name from tbl_mst_reason where reason_ind like 'ARP' and dummy_ind like 'A'  order by reason_name";

            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        HashMap<Object, String> hs = new HashMap<>();
                        String arReasonName = cursor.getString(cursor.getColumnIndex("reason_name"));
                        String arReasonCode = cursor.getString(cursor.getColumnIndex("reason_code"));
                        hs.put("reasonname", arReasonName);
                        hs.put("reasoncode", arReasonCode);

                        arReasonCodeList.add(hs);
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (Exception ex) {

        }
        return arReasonCodeList;
    }

    public ArrayList<HashMap<Object, String>> getBankList(String strSelectedCompanyCode) {
        strSelectedCompanyCode = escapeSqlText(strSelectedCompanyCode);
        ArrayList<HashMap<Object, String>> arBankList = new ArrayList<>();
        try {
            String strQuery = "select bank_code,bank_name from tbl_mst_bank where comp_code ='" + strSelectedCompanyCode + "'";

            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        HashMap<Object, String> hs = new HashMap<>();
                        String arBankCode = cursor.getString(cursor.getColumnIndex("bank_code"));
                        String arBankName = cursor.getString(cursor.getColumnIndex("bank_name"));
                        hs.put("bank_code", arBankCode);
                        hs.put("bank_name", arBankName);

                        arBankList.add(hs);
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (Exception ex) {

        }
        return arBankList;
    }

    public ArrayList<String> getPaymentCustomerList() {
        ArrayList<String> arCustomerList = new ArrayList<>();
        try {
            String strQuery = "select distinct ar_customer from TBL_TMP_TXN_AR_COLLECTION_SUMM where ar_check like '2' order by ar_customer";

            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    for (int i = 1; i <= cursor.getCount(); i++) {
                        String arCustomer = cursor.getString(cursor.getColumnIndex("ar_customer"));
                        arCustomerList.add(arCustomer);
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (Exception ex) {

        }
        return arCustomerList;
    }

    public List<HashMap<Object, String>> getTempPaymentDTL(String tbl_name) {
        List<HashMap<Object, String>> listPayment = new ArrayList<>();
        Cursor cursor = EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_TEMP_TXN_PAYMENT_COLL");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                HashMap<Object, String> item = new HashMap<>();
                item.put("amount", cls_format.formatCurrency(Double.parseDouble(cursor.getString(cursor.getColumnIndex("amount")))));

                item.put("reason_code", cursor.getString(cursor.getColumnIndex("pay_method")));

                item.put("method", EchoPlusApp.getInstance().getARDB().getReasonName(cursor.getString(cursor.getColumnIndex("pay_method"))));
                item.put("comments", cursor.getString(cursor.getColumnIndex("comments")));

                item.put("rn", cursor.getString(cursor.getColumnIndex("cheque_no")));
                item.put("bankname", cursor.getString(cursor.getColumnIndex("bank_name")));
                item.put("id", cursor.getString(cursor.getColumnIndex("_id")));
                item.put("date", cursor.getString(cursor.getColumnIndex("cheque_date")));

                listPayment.add(item);
            }
        }

        return listPayment;
    }

    public boolean isExcludeDeduction() {
        boolean is = true;
        String query = "select setup_value from tbl_mst_setup where setup_code like 'ar_exclude_deductions'";
        Cursor arCollectionCursor = EchoPlusApp.getDBInstance().query(query);
        if (arCollectionCursor != null) {
            arCollectionCursor.moveToFirst();
            if (arCollectionCursor.getCount() > 0) {
                if (arCollectionCursor.getString(arCollectionCursor.getColumnIndex("setup_value")).equals("1")) {
                    is = false;
                }
            }
        }
        arCollectionCursor.close();
        return is;
    }

    public String[] getCustomerDeduction(String cust_code) {
        cust_code = escapeSqlText(cust_code);

        String selectQuery = "select ar_amount from TBL_TMP_TXN_AR_REASON_PARTIAL where ar_customer like '" + cust_code + "'";

        Cursor ar_deduction = EchoPlusApp.getDBInstance().query(selectQuery);

        String[] deduction = null;

        if (ar_deduction != null) {
            ar_deduction.moveToFirst();
            if (ar_deduction.getCount() != 0) {
                deduction = new String[ar_deduction.getCount()];
                for (int i = 0; i < ar_deduction.getCount(); i++) {
                    deduction[i] = ar_deduction.getString(ar_deduction.getColumnIndex("ar_amount"));
                    ar_deduction.moveToNext();
                }
            }
        }

        ar_deduction.close();

        return deduction;

    }

    public void updatePaymentMethod(String amount, String comments, int id, String strBankName) {
        amount = escapeSqlText(amount);
        comments = escapeSqlText(comments);
        strBankName = escapeSqlText(strBankName);
        String update_payment = "update TBL_TEMP_TXN_PAYMENT_COLL set " +
                "amount = '" + amount + "' , " +
                "bank_name = '' , " +
                "comments = '" + comments + "' , " +
                "tt_cust = '' , " +
                "tt_reference = '' , " +
                "cheque_no = '' , " +
                "cheque_date ='' , " +
                "bank_name ='" + strBankName + "' " +
                "where _id = '" + id + "'";
        EchoPlusApp.getDBInstance().execSQL(update_payment);
    }

    private static String escapeSqlText(String value) {
        return String.valueOf(value).replace("'", "''");
    }

}
