package ralnoria;
import android.database.Cursor;

import dramerio.cls_db;

import obvitia.cls_format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import android.database.DatabaseUtils;
import android.util.Log;
import app.EchoPlusApp;
import beldetix.cls_variable;
import java.text.SimpleDateFormat;
import java.util.Locale;
import cor_Utils.cls_Utils;
import java.util.List;
import elletix.ArCollectionItem;
import android.content.ContentValues;
import java.io.File;
import java.util.Iterator;

@SuppressWarnings("UnusedParameters")
public class cls_txn_ar_collection {
    private cls_db DB;

    public static final String tbl_mst_setup = "tbl_mst_setup";
    public static final String tbl_mst_local_setup = "tbl_mst_local_setup";
    public static final String TBL_MST_AR_COMPANY_INFO = "TBL_MST_AR_COMPANY_INFO";
    public static final String TBL_MST_SALESREP = "TBL_MST_SALESREP";
    public static final String TBL_TMP_TXN_AR_FEEDBACK_HDR = "TBL_TMP_TXN_AR_FEEDBACK_HDR";
    public static final String TBL_TMP_TXN_AR_FEEDBACK_DTL = "TBL_TMP_TXN_AR_FEEDBACK_DTL";
    public static final String TBL_MST_REASON = "TBL_MST_REASON";
    public static final String TBL_MST_AR_FEEDBACK_HDR = "TBL_MST_AR_FEEDBACK_HDR";
    public static final String TBL_MST_AR_FEEDBACK_REASON = "TBL_MST_AR_FEEDBACK_REASON";
    public static final String TBL_TXN_AR_FEEDBACK_HDR = "TBL_TXN_AR_FEEDBACK_HDR";
    public static final String TBL_TXN_AR_FEEDBACK_DTL = "TBL_TXN_AR_FEEDBACK_DTL";
    public static final String TBL_TXN_AR_REASON_DTL = "TBL_TXN_AR_REASON_DTL";
    public static final String TBL_MST_AR_REASON_DTL = "TBL_MST_AR_REASON_DTL";
    public static final String TBL_MST_AR_CUSTOMER = "TBL_MST_AR_CUSTOMER";
    public static final String TBL_MST_CLIENT = "TBL_MST_CLIENT";
    public static final String TBL_MST_AR_CHANNEL = "TBL_MST_AR_CHANNEL";
    public static final String TBL_MST_AR_CUST_GROUP_1 = "TBL_MST_AR_CUST_GROUP_1";
    public static final String TBL_MST_AR_REGION = "TBL_MST_AR_REGION";
    public static final String TBL_TXN_AR_PAYMENT_HDR = "TBL_TXN_AR_PAYMENT_HDR";
    public static final String TBL_TXN_AR_PAYMENT_DTL = "TBL_TXN_AR_PAYMENT_DTL";
    public static final String TBL_MST_AR_PAYMENT_HDR = "TBL_MST_AR_PAYMENT_HDR";
    public static final String TBL_MST_AR_PAYMENT_DTL = "TBL_MST_AR_PAYMENT_DTL";
    public static final String TBL_TEMP_TXN_PAYMENT_COLL = "TBL_TEMP_TXN_PAYMENT_COLL";
    public static final String TBL_MST_AR_COLLECTION = "TBL_MST_AR_COLLECTION";
    public static final String TBL_MST_AR_COLLECTION_HDR = "TBL_MST_AR_COLLECTION_HDR";
    public static final String TBL_MST_AR_COLLECTION_DTL = "TBL_MST_AR_COLLECTION_DTL";
    public static final String TBL_TXN_AR_COLLECTION_HDR = "TBL_TXN_AR_COLLECTION_HDR";
    public static final String TBL_TXN_AR_COLLECTION_DTL = "TBL_TXN_AR_COLLECTION_DTL";
    public static final String TBL_TMP_TXN_AR_COLLECTION_SUMM = "TBL_TMP_TXN_AR_COLLECTION_SUMM";
    public static final String TBL_MST_AR_UNAPPLIED_PAYMENT_HDR = "TBL_MST_AR_UNAPPLIED_PAY_HDR";
    public static final String TBL_MST_AR_UNAPPLIED_PAYMENT_DTL = "TBL_MST_AR_UNAPPLIED_PAY_DTL";
    public static final String TBL_TXN_AR_UNAPPLIED_PAYMENT_HDR = "TBL_TXN_AR_UNAPPLIED_PAYMENT_HDR";
    public static final String TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL = "TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL";
    public static final String TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_HDR = "TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_HDR";
    public static final String TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL = "TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL";
    public static final String TBL_TMP_TXN_AR_PAYMENT_IMAGES = "TBL_TMP_TXN_AR_PAYMENT_IMAGES";
    public static final String TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM = "TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM";
    public static final String TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM = "TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM";
    public static final String TBL_TMP_TXN_AR_REASON_PARTIAL = "TBL_TMP_TXN_AR_REASON_PARTIAL";

    /**
     * Payment mode codes; these values must match what is stored in the payment rows.
     */
    public static final int cash_bonus = 10018;
    public static final int cash = 10021;
    public static final int remittance = 10023;
    public static final int cheque = 10022;

    public static final String invoice = "Invoice";
    public static final String creditNote = "Credit Note";
    public static final String debitNote = "Debit Note";

    cls_format format = new cls_format();
    /**
     * Captured once at construction, so Year, month and day keep that date for the object's
     * lifetime. month is shifted to 1-12 because Calendar months start at 0.
     */
    Calendar c = Calendar.getInstance();
    int Year = c.get(Calendar.YEAR);
    int month = c.get(Calendar.MONTH)+1;
    int day = c.get(Calendar.DAY_OF_MONTH);

    // Doubles single quotes so a value cannot break out of an SQL string literal; null stays null.
    private static String escapeSqlLiteral(String value)
    {
        // Escaping only applies inside quoted literals; LIKE wildcards pass through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    public String getSalerepCode()
    {
        String salerepcode = "";
        Cursor cursor;

        // Closing runs outside the null check, so a null cursor throws here instead of returning
        // the empty default.
        cursor = app.EchoPlusApp.getDBInstance().query("select salesrep_code from tbl_mst_local_setup");

        if(cursor!=null) {
            cursor.moveToFirst();
            if(cursor.getCount()!=0) {
                salerepcode = cursor.getString(cursor.getColumnIndex("salesrep_code"));
            }
        }
        cursor.close();
        return salerepcode;
    }

    public String getCurrencyCode() {
        String CurrencyCode = "";

        try {
            String strQuery = "select setup_value from tbl_mst_setup where setup_code like 'ar_col_currency' ";
            Cursor cursor = app.EchoPlusApp.getDBInstance().query(strQuery);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    CurrencyCode = cursor.getString(cursor.getColumnIndex("setup_value"));
                }
            }
            cursor.close();
        }
        catch (Exception ex)
        {

        }

        return CurrencyCode;
    }

    /**
     * Returns true when coll_lock is "0", false in every other case.
     */
    public Boolean setupARTab()
    {
        Boolean setup = false;
        Cursor cursor;
        // The lock setting counts as open only when its value is exactly "0"; a missing row, any
        // other value, or a null value gives false, and a null value throws on equals.
        cursor = app.EchoPlusApp.getDBInstance().query("select setup_value from tbl_mst_setup where setup_code like 'coll_lock'");
        String val;

        if(cursor!=null) {
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                val = cursor.getString(cursor.getColumnIndex("setup_value"));
                if (val.equals("0"))
                {
                    setup = true;
                }
            }
        }
        cursor.close();

        return setup;
    }

    public String getUpperTolerance(String strCompanyCode)
    {
        String strTolerance="";
        try
        {
            // Upper tolerance reads upper_tolerance_value, while getLowerTolerance reads
            // tolerance_value from the same company row. Both return an empty string on no row or
            // on any exception.
            String strQuery = "select upper_tolerance_value from TBL_MST_AR_COMPANY_INFO where comp_code ='" + escapeSqlLiteral(strCompanyCode) + "'";
            Cursor cursor = app.EchoPlusApp.getDBInstance().query(strQuery);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    strTolerance = cursor.getString(cursor.getColumnIndex("upper_tolerance_value"));
                }
            }
            cursor.close();
        }
        catch (Exception ex)
        {

        }

        return strTolerance;
    }

    public void removeLinePartialReasonCodes(String strArCustomer, String strInvNo){
        // LIKE treats % and _ in either argument as wildcards, so such values can delete more
        // partial-reason rows than one exact pair.
        app.EchoPlusApp.getDBInstance().execSQL("delete from TBL_TMP_TXN_AR_REASON_PARTIAL where ar_customer like '"+escapeSqlLiteral(strArCustomer)+"' and ar_inv_no like '"+escapeSqlLiteral(strInvNo)+"'");
    }

    public String getLowerTolerance(String strCompanyCode)
    {
        String strTolerance="";
        try
        {
            String strQuery = "select tolerance_value from TBL_MST_AR_COMPANY_INFO where comp_code ='" + escapeSqlLiteral(strCompanyCode) + "'";
            Cursor cursor = app.EchoPlusApp.getDBInstance().query(strQuery);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    strTolerance = cursor.getString(cursor.getColumnIndex("tolerance_value"));
                }
            }
            cursor.close();
        }
        catch (Exception ex)
        {

        }

        return strTolerance;
    }

    public ArrayList<HashMap<Object, String>> getCompanyCode()
    {
        ArrayList<HashMap<Object, String>> arCCList = new ArrayList<>();

        try
        {
            // DISTINCT covers all three columns, so a company with differing tolerance values
            // appears once per value.
            String strQuery = "select distinct comp_code,comp_name, tolerance_value from TBL_MST_AR_COMPANY_INFO";
            Cursor cursor = app.EchoPlusApp.getDBInstance().query(strQuery);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    // The loop runs from 1 to count inclusive, giving exactly count iterations,
                    // one per row, advancing after each read.
                    for (int i = 1; i <= cursor.getCount(); i++) {
                        HashMap<Object, String> hashMap = new HashMap<>();

                        hashMap.put("comp_code", cursor.getString(cursor.getColumnIndex("comp_code")));
                        hashMap.put("comp_name", cursor.getString(cursor.getColumnIndex("comp_name")));
                        hashMap.put("tolerance_value", cursor.getString(cursor.getColumnIndex("tolerance_value")));

                        arCCList.add(hashMap);
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        }
        catch (Exception ex)
        {

        }

        return arCCList;
    }

    /**
     * companyCode is ignored; all distinct BU codes across every company are returned.
     */
    public ArrayList<String> getBUCode(String companyCode)
    {
        ArrayList<String> listBUCode = new ArrayList<>();
        Cursor cursor;
        try{
            String strQuery = "select distinct BU_code from TBL_MST_AR_COMPANY_INFO";
            cursor = app.EchoPlusApp.getDBInstance().query(strQuery);
            if(cursor!=null) {
                cursor.moveToFirst();
                if(cursor.getCount()!=0){
                    for(int i = 0; i < cursor.getCount(); i++) {
                        listBUCode.add(cursor.getString(cursor.getColumnIndex("BU_code")));
                        cursor.moveToNext();
                    }
                }
                // A null cursor skips close here, unlike the other lookups, and exceptions are
                // printed rather than swallowed silently.
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return listBUCode;
    }

    public String getReasonCode(String reason_name){
        String reason_code = null;
        Cursor cursor;
        // With LIKE and no wildcards, matching is by name only, and SQLite's LIKE ignores case for
        // ASCII letters. Returns null, not an empty string, when nothing matches.
        cursor = app.EchoPlusApp.getDBInstance().query("select reason_code from tbl_mst_reason where reason_name like '"+escapeSqlLiteral(reason_name)+"'" );
        if(cursor!=null){
            cursor.moveToFirst();
            if(cursor.getCount()!=0){
                reason_code = cursor.getString(cursor.getColumnIndex("reason_code"));
            }
        }
        cursor.close();
        return reason_code;
    }

    /**
     * Narrows the name match by reason_ind, which must match exactly, unlike the name.
     */
    public String getReasonCode(String reason_name,String reason_ind){
        String reason_code = null;
        Cursor cursor;
        cursor = app.EchoPlusApp.getDBInstance().query("select reason_code from tbl_mst_reason where reason_name like '"+escapeSqlLiteral(reason_name)+"' AND reason_ind ='"+escapeSqlLiteral(reason_ind)+"'");
        if(cursor!=null){
            cursor.moveToFirst();
            if(cursor.getCount()!=0){
                reason_code = cursor.getString(cursor.getColumnIndex("reason_code"));
            }
        }
        cursor.close();
        return reason_code;
    }

    public String getReasonName(String reason_code)
    {
        String reason_name = "";
        Cursor cursor;
        try {
            // Empty string on no match or any exception, unlike getReasonCode's null.
            String strQuery = "select reason_name from tbl_mst_reason where reason_code like '" + escapeSqlLiteral(reason_code) + "'";
            cursor = app.EchoPlusApp.getDBInstance().query(strQuery);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    reason_name = cursor.getString(cursor.getColumnIndex("reason_name"));
                }
            }
            cursor.close();
        }
        catch (Exception ex)
        {

        }

        return reason_name;
    }

    private String getBankCode(String bank_name){
        String bank_code = null;
        Cursor cursor;
        cursor = app.EchoPlusApp.getDBInstance().query("select bank_code from tbl_mst_bank where bank_name like '"+escapeSqlLiteral(bank_name)+"'");
        if(cursor!=null){
            cursor.moveToFirst();
            if(cursor.getCount()!=0){
                bank_code = cursor.getString(cursor.getColumnIndex("bank_code"));
            }
            cursor.close();
        }
        return bank_code;
    }

    /**
     * The cursor is never closed. Null is returned when no header has this number.
     */
    public String getDateTime(String col_no){
        String datetime = null;
        Cursor cursor;
        cursor = app.EchoPlusApp.getDBInstance().query("select datetime from TBL_TXN_AR_COLLECTION_HDR where txn_no like '"+escapeSqlLiteral(col_no)+"'");
        if(cursor!=null){
            cursor.moveToFirst();
            if(cursor.getCount()!=0){
                datetime = cursor.getString(cursor.getColumnIndex("datetime"));
            }
        }
        return datetime;
    }

    public String[] getSpinnerInvoiceCreditNo(String strCustCode, String strCompanyCode){
        Cursor cursor;
        Cursor table;
        Boolean tblexits = false;
        String[] aryInvCreditNo = null;
        int i;
        table = app.EchoPlusApp.getDBInstance().query("SELECT name FROM sqlite_master WHERE name like 'TBL_MST_AR_COLLECTION'");
        // Only existence is checked; the count comes from sqlite_master, so a missing table leaves
        // the method returning null instead of an empty array.
        if(table!=null){
            if(table.getCount() > 0){
                tblexits = true;
            }
            table.close();
        }
        if(tblexits){
            // UNION removes duplicates across both branches, so an invoice number equal to a
            // credit note number appears once; rows with both columns set contribute two entries.
            cursor = app.EchoPlusApp.getDBInstance().query("select ar_inv_no as ar_no from  TBL_MST_AR_COLLECTION where ar_inv_no is not null and ar_cust_code ='"+escapeSqlLiteral(strCustCode)+"' AND trim(comp_code) = '"+escapeSqlLiteral(strCompanyCode)+"' union " +
                    " select  ar_cn_no as ar_no from  TBL_MST_AR_COLLECTION where ar_cn_no is not null and ar_cust_code ='"+escapeSqlLiteral(strCustCode)+"' AND trim(comp_code) = '"+escapeSqlLiteral(strCompanyCode)+"'" +
                    "");
            String strArNo;
            if(cursor!=null){
                cursor.moveToFirst();
                // The array is sized before the empty check, so an existing table with no matching
                // rows yields a zero-length array, while a missing table yields null.
                aryInvCreditNo = new String[cursor.getCount()];
                if(cursor.getCount()!=0){

                    for(i=0; i < cursor.getCount();i++){
                        strArNo = cursor.getString(cursor.getColumnIndex("ar_no"));
                        // Assumes every ar_no is non-null, which the "is not null" filters in both
                        // branches guarantee.
                        strArNo = strArNo.trim();
                        aryInvCreditNo[i] = strArNo;
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
        }
        return aryInvCreditNo;
    }

    public String[] getSpinnerCustomer()
    {
        Cursor cursor;
        Cursor table;
        Boolean tblexits = false;
        String[] aryCustCode = null;
        int i;
        table = app.EchoPlusApp.getDBInstance().query("SELECT name FROM sqlite_master WHERE name like 'TBL_MST_AR_CUSTOMER'");
        if(table!=null){
            if(table.getCount() > 0){
                tblexits = true;
            }
            table.close();
        }
        if(tblexits)
        {
            cursor = app.EchoPlusApp.getDBInstance().query("select distinct trim(cust_code) as cust_code,trim(cust_name) as cust_name from TBL_MST_AR_CUSTOMER");
            String strCustomerCode;
            String strCustomerName;
            if(cursor!=null){
                cursor.moveToFirst();
                aryCustCode = new String[cursor.getCount()];
                if(cursor.getCount()!=0){
                    for(i=0; i < cursor.getCount();i++){
                        strCustomerCode = cursor.getString(cursor.getColumnIndex("cust_code"));
                        strCustomerName = cursor.getString(cursor.getColumnIndex("cust_name"));
                        aryCustCode[i] = strCustomerCode + " - " + strCustomerName;
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
        }
        return aryCustCode;
    }

    public ArrayList<String> getSpinnerCustomerV2()
    {
        Cursor cursor;
        Cursor table;
        Boolean tblexits = false;
        ArrayList<String> aryCustCode = new ArrayList<>();
        table = app.EchoPlusApp.getDBInstance().query("SELECT name FROM sqlite_master WHERE name like 'TBL_MST_AR_CUSTOMER'");
        if(table!=null){
            if(table.getCount() > 0){
                tblexits = true;
            }
            table.close();
        }
        if(tblexits)
        {
            cursor = app.EchoPlusApp.getDBInstance().query("select distinct trim(cust_code) as cust_code,trim(cust_name) as cust_name from TBL_MST_AR_CUSTOMER");
            String strCustomerCode;
            String strCustomerName;
            if(cursor!=null){
                cursor.moveToFirst();
                // isAfterLast is already true after moveToFirst on an empty cursor, so no count
                // check is needed.
                while (!cursor.isAfterLast()) {
                    strCustomerCode = cursor.getString(cursor.getColumnIndex("cust_code"));
                    strCustomerName = cursor.getString(cursor.getColumnIndex("cust_name"));
                    aryCustCode.add(strCustomerCode + " - " + strCustomerName);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        return aryCustCode;
    }

    public String[] getSpinnerCustomerForArPayment()
    {
        Cursor cursor;
        Cursor table;
        Boolean tblexits = false;
        String[] aryCustCode = null;
        int i;
        table = app.EchoPlusApp.getDBInstance().query("SELECT name FROM sqlite_master WHERE name like 'TBL_TMP_TXN_AR_COLLECTION_SUMM'");
        if(table!=null){
            if(table.getCount() > 0){
                tblexits = true;
            }
            table.close();
        }
        if(tblexits){
            // Only summary rows with ar_check of 2 are listed, and only for customers present in
            // the customer master because of the inner join.
            cursor = app.EchoPlusApp.getDBInstance().query("select distinct trim(ar_customer) as cust_code , b.cust_name from TBL_TMP_TXN_AR_COLLECTION_SUMM a  inner join TBL_MST_AR_CUSTOMER b on a.ar_customer = b.cust_code where a.ar_check like '2' order by ar_customer");
            String strCustomerCode;
            String strCustomerName;
            if(cursor!=null){
                cursor.moveToFirst();
                aryCustCode = new String[cursor.getCount()];
                if(cursor.getCount()!=0){
                    for(i=0; i < cursor.getCount();i++){
                        strCustomerCode = cursor.getString(cursor.getColumnIndex("cust_code"));
                        strCustomerName = cursor.getString(cursor.getColumnIndex("cust_name"));
                        aryCustCode[i] = strCustomerCode + " - " + strCustomerName;
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
        }
        return aryCustCode;
    }

    /**
     * Always returns all three keys; each defaults to an empty string when no customer matches or
     * a column is null.
     */
    public HashMap<String,Object> getCustomerInfo(String cust_code)
    {
        HashMap<String,Object> hs = new HashMap<>();
        Cursor cursor;
        String cust_group = "",tel_no = "",address = "";
        // The trailing % makes this a prefix match, so a short code can pick a different customer
        // whose code starts with it; only the first row is read.
        cursor = app.EchoPlusApp.getDBInstance().query("select trim(cg_code) as cg_code,trim(cg_name) as cg_name,trim(tel_no) as tel_no,trim(address) as address from TBL_MST_AR_CUSTOMER where cust_code like '"+escapeSqlLiteral(cust_code)+"%'");
        if(cursor!=null){
            cursor.moveToFirst();
            if(cursor.getCount()>0){
                // cg_name is concatenated without its own null check, so a present code with a
                // null name gives "code - null".
                if(cursor.getString(cursor.getColumnIndex("cg_code"))!=null){
                    cust_group = cursor.getString(cursor.getColumnIndex("cg_code")) + " - " + cursor.getString(cursor.getColumnIndex("cg_name"));
                }
                if(cursor.getString(cursor.getColumnIndex("tel_no"))!=null){
                    tel_no = cursor.getString(cursor.getColumnIndex("tel_no"));
                }
                if(cursor.getString(cursor.getColumnIndex("address"))!=null){
                    address = cursor.getString(cursor.getColumnIndex("address"));
                }
            }
            cursor.close();
        }

        hs.put("cust_group",cust_group);
        hs.put("tel_no",tel_no);
        hs.put("address",address);

        return hs;
    }

    public String getReasonInd(String reason_code){

        String reason_ind = null;
        Cursor cursor;
        cursor = app.EchoPlusApp.getDBInstance().query("select reason_ind from TBL_MST_REASON where reason_code like '"+escapeSqlLiteral(reason_code)+"'");
        if(cursor!=null){
            cursor.moveToFirst();
            if(cursor.getCount()!=0){
                reason_ind = cursor.getString(cursor.getColumnIndex("reason_ind"));
            }
            cursor.close();
        }
        return reason_ind;
    }

    public void updateCollectionStatus(String ar_status,String ar_cust_code,String ar_type, String ar_inv_no){
        // The invoice number is wrapped in % on both sides, so every collection row for this
        // customer and type whose invoice contains the value is updated, not only an exact match.
        app.EchoPlusApp.getDBInstance().execSQL("update TBL_MST_AR_COLLECTION set ar_status = '"+escapeSqlLiteral(ar_status)+"' where (ar_cust_code like '"+escapeSqlLiteral(ar_cust_code)+"' and ar_type like '"+escapeSqlLiteral(ar_type)+"' and ar_inv_no like '%"+escapeSqlLiteral(ar_inv_no)+"%')");
    }

    public String createCollectionNo()
    {
        String collectionNo = null;
        Boolean tblexits = false;
        Cursor cursor;
        // The probe cursor is never closed. It requires at least one row and a collector_code
        // column before the real query runs; otherwise the result is null.
        Cursor table = app.EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_MST_SALESREP");
        if(table!=null) {
            if (table.getCount() > 0 && table.getColumnIndex("collector_code") != -1) {
                tblexits = true;
            }
        }
        if(tblexits){
            String strQuery = "select salesrep_code,collector_code,country_code,BU_code from TBL_MST_SALESREP";
            cursor = app.EchoPlusApp.getDBInstance().query(strQuery);
            if(cursor!=null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    // Built from the first salesrep row only, as country-BU-collector. Null
                    // columns concatenate as the text "null".
                    collectionNo = cursor.getString(cursor.getColumnIndex("country_code")) + "-" +
                            cursor.getString(cursor.getColumnIndex("BU_code")) + "-" +
                            cursor.getString(cursor.getColumnIndex("collector_code"));
                }
                cursor.close();
            }

        }
        return collectionNo;
    }

    /**
     * Produces the same value as createCollectionNo; both read the same columns of the same row.
     */
    public String createFollowUpNo()
    {
        String collectionNo = null;
        Boolean tblexits = false;
        Cursor cursor;
        Cursor table = app.EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_MST_SALESREP");
        if(table!=null) {
            if (table.getCount() > 0 && table.getColumnIndex("collector_code") != -1) {
                tblexits = true;
            }
        }
        if(tblexits){
            String strQuery = "select salesrep_code,collector_code,country_code,BU_code from TBL_MST_SALESREP";
            cursor = app.EchoPlusApp.getDBInstance().query(strQuery);
            if(cursor!=null) {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    collectionNo = cursor.getString(cursor.getColumnIndex("country_code")) + "-" +
                            cursor.getString(cursor.getColumnIndex("BU_code")) + "-" +
                            cursor.getString(cursor.getColumnIndex("collector_code"));
                }
                cursor.close();
            }

        }
        return collectionNo;
    }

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
        // Builds a yyyy-MM-dd form, e.g. "2024-03-05". The stored date must match this text for the
        // reset to be skipped.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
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
            // digits and dashes.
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
    public void updateTxnARUnappliedPaymentDTL(String ar_reason_code, String ar_amount, String ar_description, String ar_client, String ar_inv_or_debit_no, String ar_bu_code, String datetime, String ar_position) {

        EchoPlusApp.getDBInstance().execSQL("update " +
                "TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL " +
                "set ar_reason_code =" + quote(ar_reason_code) + ",ar_amount = " + quote(ar_amount) +
                ",ar_description =" + quote(ar_description) + ",ar_client =" + quote(ar_client) + ",ar_inv_or_debit_no =" + quote(ar_inv_or_debit_no) + ",ar_bu_code =" + quote(ar_bu_code) + " " +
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

                        // The "txn_no" key is filled from the txn_no column.
                        hmSummaryPaymentImage.put("txn_no", cursor.getString(cursor.getColumnIndex("txn_no")));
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

                        hmSummaryPaymentImage.put("txn_no", cursor.getString(cursor.getColumnIndex("txn_no")));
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
            // Only the first ten characters of txn_timestamp are compared with the end date,
            // which makes the end inclusive for the whole day those characters cover. The start
            // is compared against the full timestamp. Both dates must be given in the same text
            // layout as the stored timestamps, or the text comparison misorders them.
            String strWrapperEndQuery = " ) a where txn_timestamp >= "+sqlLiteral(strStartDate)+" and substr(txn_timestamp,1,10) <= "+sqlLiteral(strEndDate)+" ";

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

            // Like the header check, this yields 0 or 1. All three tables are matched on inv_no
            // against the same argument.
            String strQuery = " select '1' as feedback from tbl_mst_ar_feedback_dtl where inv_no = " + sqlLiteral(strDocumentNo) + " " +
                    " UNION select '1' as feedback from tbl_tmp_txn_ar_feedback_dtl where inv_no = " + sqlLiteral(strDocumentNo) + " " +
                    " UNION select '1' as feedback from tbl_txn_ar_feedback_dtl where inv_no = " + sqlLiteral(strDocumentNo) + " ";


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
	 * Restores a saved draft into the temp working tables for every detail row whose datetime
	 * matches MDatetime. The value goes through LIKE, so % or _ in it act as wildcards. Summary
	 * rows are updated in place, while reason, payment and unapplied rows are inserted. The temp
	 * tables are not cleared here, so calling this twice can add duplicate rows.
	 */
	public void loadDraftSavedData(String MDatetime) {
		/********************** Table TBL_TXN_AR_COLLECTION_DTL *****************************************/
		Cursor cursor = EchoPlusApp
				.getDBInstance().query(
						"SELECT ar_customer,ar_type,ar_inv_no,ar_collection,ar_reason, comp_code FROM "
								+ "TBL_TXN_AR_COLLECTION_DTL"
								+ " where datetime like '" + escapeLiteral(MDatetime) + "' ");

		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() != 0) {
				for (int i = 0; i < cursor.getCount(); i++) {
					String cust_code = cursor.getString(cursor
							.getColumnIndex("ar_customer"));
					String ar_type = cursor.getString(cursor
							.getColumnIndex("ar_type"));
					String ar_inv_no = cursor.getString(cursor
							.getColumnIndex("ar_inv_no"));
					String ar_collection = cursor.getString(cursor
							.getColumnIndex("ar_collection"));
					String ar_reason = cursor.getString(cursor
							.getColumnIndex("ar_reason"));
					String comp_code = cursor.getString(cursor
							.getColumnIndex("comp_code"));
					// Marks the matching summary line with ar_check '2' and copies back the saved
					// collection amount, reason and company code. The line is matched on customer,
					// type and invoice number. If no temp summary row exists for that key, the
					// update changes nothing and the draft line is dropped without notice.
					EchoPlusApp.getDBInstance().execSQL(
							"update "
									+ "TBL_TMP_TXN_AR_COLLECTION_SUMM"
									+ " set ar_check = '2' , ar_collection ='"
									+ escapeLiteral(ar_collection) + "' , ar_reason = '"
									+ escapeLiteral(ar_reason) + "', comp_code ='" + escapeLiteral(comp_code)
									+ "'  where ar_customer = '" + escapeLiteral(cust_code)
									+ "' and ar_type ='" + escapeLiteral(ar_type)
									+ "' and ar_inv_no ='" + escapeLiteral(ar_inv_no) + "'");
					cursor.moveToNext();
				}
			}
		}
		// close() sits outside the null check, so a null cursor would throw here rather than skip
		// the step.
		cursor.close();

		/********************** Table TBL_TXN_AR_REASON_DTL *****************************************/
		Cursor cursor2 = EchoPlusApp
				.getDBInstance()
				.query("SELECT ar_customer,ar_type,ar_inv_no,ar_reason_code,ar_amount,ar_description,ar_client,ar_inv_or_debit_no, line_no FROM "
						+ "TBL_TXN_AR_REASON_DTL"
						+ " where datetime like '" + escapeLiteral(MDatetime) + "' ");
		if (cursor2 != null) {
			cursor2.moveToFirst();
			if (cursor2.getCount() != 0) {
				for (int i = 0; i < cursor2.getCount(); i++) {
					String cust_code = cursor2.getString(cursor2
							.getColumnIndex("ar_customer"));
					String ar_type = cursor2.getString(cursor2
							.getColumnIndex("ar_type"));
					String ar_inv_no = cursor2.getString(cursor2
							.getColumnIndex("ar_inv_no"));
					String ar_reason_code = cursor2.getString(cursor2
							.getColumnIndex("ar_reason_code"));
					// The stored reason code is replaced by its display name before it reaches the
					// temp table. As a result, TBL_TMP_TXN_AR_REASON_PARTIAL.ar_reason holds a
					// name, not a code.
					ar_reason_code = EchoPlusApp.getInstance().getARDB()
							.getReasonName(ar_reason_code);
					String ar_amount = cursor2.getString(cursor2
							.getColumnIndex("ar_amount"));
					String ar_description = cursor2.getString(cursor2
							.getColumnIndex("ar_description"));
					String ar_client = cursor2.getString(cursor2
							.getColumnIndex("ar_client"));
					String ar_inv_no1 = cursor2.getString(cursor2
							.getColumnIndex("ar_inv_or_debit_no"));
					String ar_line_no = cursor2.getString(cursor2
							.getColumnIndex("line_no"));

					ContentValues cv = new ContentValues();
					cv.put("ar_customer", cust_code);
					cv.put("ar_type", ar_type);
					cv.put("ar_inv_no", ar_inv_no);
					cv.put("ar_reason", ar_reason_code);
					cv.put("ar_amount", ar_amount);
					cv.put("ar_description", ar_description);
					cv.put("ar_client", ar_client);
					cv.put("ar_inv_or_debit_no", ar_inv_no1);
					cv.put("line_no", ar_line_no);

					// A failed insert is only logged, so the restore carries on with the next row
					// and any rows already copied are kept.
					try {
						EchoPlusApp
								.getDBInstance()
								.insert("TBL_TMP_TXN_AR_REASON_PARTIAL", cv);
					} catch (Exception e) {
						Log.e("loadDraftSavedData", e.toString());
					}

					cursor2.moveToNext();
				}
			}
		}
		cursor2.close();

		Cursor cursor3 = EchoPlusApp
				.getDBInstance()
				.query("SELECT ar_pay_method,ar_amount,ar_bank_name,ar_comments,ar_tt_customer,ar_tt_reference,ar_cheque_no,ar_cheque_date FROM "
						+ "TBL_TXN_AR_PAYMENT_DTL"
						+ " where datetime like '" + escapeLiteral(MDatetime) + "' ");
		if (cursor3 != null) {
			cursor3.moveToFirst();
			if (cursor3.getCount() != 0) {
				for (int i = 0; i < cursor3.getCount(); i++) {
					String ar_pay_method = cursor3.getString(cursor3
							.getColumnIndex("ar_pay_method"));
					String ar_amount = cursor3.getString(cursor3
							.getColumnIndex("ar_amount"));
					String ar_bank_name = cursor3.getString(cursor3
							.getColumnIndex("ar_bank_name"));
					String ar_comments = cursor3.getString(cursor3
							.getColumnIndex("ar_comments"));
					String ar_tt_customer = cursor3.getString(cursor3
							.getColumnIndex("ar_tt_customer"));
					String ar_tt_reference = cursor3.getString(cursor3
							.getColumnIndex("ar_tt_reference"));
					String ar_cheque_no = cursor3.getString(cursor3
							.getColumnIndex("ar_cheque_no"));
					String ar_cheque_date = cursor3.getString(cursor3
							.getColumnIndex("ar_cheque_date"));

					ContentValues cv = new ContentValues();
					// The payment rows get fresh ids 1..n in cursor order rather than their stored
					// ids. If the temp table already holds those ids, the insert fails and the
					// failure is only logged.
					cv.put("_id", i + 1);
					cv.put("pay_method", ar_pay_method);
					cv.put("amount", ar_amount);
					cv.put("bank_name", ar_bank_name);
					cv.put("comments", ar_comments);
					cv.put("tt_cust", ar_tt_customer);
					cv.put("tt_reference", ar_tt_reference);
					cv.put("cheque_no", ar_cheque_no);
					cv.put("cheque_date", ar_cheque_date);

					try {
						EchoPlusApp.getDBInstance().insert(
								"TBL_TEMP_TXN_PAYMENT_COLL", cv);
					} catch (Exception e) {
						Log.e("loadDraftSavedData", e.toString());
					}

					cursor3.moveToNext();
				}
			}
		}
		cursor3.close();

		Cursor cursor4 = EchoPlusApp
				.getDBInstance()
				.query("SELECT datetime,ar_customer,ar_reason_code,ar_amount,ar_description,ar_client,ar_inv_or_debit_no, line_no, ar_type, ar_bu_code FROM "
						+ "TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL"
						+ " where datetime like '" + escapeLiteral(MDatetime) + "' ");
		if (cursor4 != null) {
			cursor4.moveToFirst();
			if (cursor4.getCount() != 0) {
				for (int i = 0; i < cursor4.getCount(); i++) {
					String datetime = cursor4.getString(cursor4
							.getColumnIndex("datetime"));
					String cust_code = cursor4.getString(cursor4
							.getColumnIndex("ar_customer"));
					String ar_reason_code = cursor4.getString(cursor4
							.getColumnIndex("ar_reason_code"));
					String ar_amount = cursor4.getString(cursor4
							.getColumnIndex("ar_amount"));
					String ar_description = cursor4.getString(cursor4
							.getColumnIndex("ar_description"));
					String ar_client = cursor4.getString(cursor4
							.getColumnIndex("ar_client"));
					String ar_inv_no = cursor4.getString(cursor4
							.getColumnIndex("ar_inv_or_debit_no"));
					String ar_line_no = cursor4.getString(cursor4
							.getColumnIndex("line_no"));
					String ar_type = cursor4.getString(cursor4
							.getColumnIndex("ar_type"));
					String ar_bu_code = cursor4.getString(cursor4
							.getColumnIndex("ar_bu_code"));

					ContentValues cv = new ContentValues();
					// Unlike the other restores, the unapplied-payment rows keep their original
					// datetime and the reason code itself, not its name.
					cv.put("datetime", datetime);
					cv.put("ar_customer", cust_code);
					cv.put("ar_reason_code", ar_reason_code);
					cv.put("ar_amount", ar_amount);
					cv.put("ar_description", ar_description);
					cv.put("ar_client", ar_client);
					cv.put("ar_inv_or_debit_no", ar_inv_no);
					cv.put("line_no", ar_line_no);
					cv.put("ar_type", ar_type);
					cv.put("ar_bu_code", ar_bu_code);

					try {
						EchoPlusApp.getDBInstance().insert(
								"TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL", cv);
					} catch (Exception e) {
						Log.e("loadDraftSavedData", e.toString());
					}

					cursor4.moveToNext();
				}
			}
		}
		cursor4.close();
	}

	public ArrayList<ArCollectionItem> getArCollectionFilterResult(
			String cust_code, String selectedFilteYear,
			String selectedFilteMonth, int filter_situation) {
		String strQuery = null;
		// Every branch below appends the escaped customer code right after this opening quote and
		// closes it itself. The customer therefore goes into a LIKE pattern, so a % or _ in the
		// code acts as a wildcard.
		String strMainQuery = "select distinct * from "
				+ "TBL_TMP_TXN_AR_COLLECTION_SUMM"
				+ " where ar_customer like '";
		String strOrderBy = " order by ar_type asc, ar_cn_no asc, ar_inv_no asc ";

		String ar_cash_bonus = "";
		String ar_due_days = "";

		Cursor cursor = null;
		ArrayList<ArCollectionItem> arCoItemList = new ArrayList<ArCollectionItem>();
		cust_code = escapeLiteral(cust_code);
		selectedFilteYear = escapeLiteral(selectedFilteYear);
		selectedFilteMonth = escapeLiteral(selectedFilteMonth);
		// The year filter "All" and the month value "0" each mean "no restriction" on that part of
		// the date. Both tests run on the escaped text, which matches the raw text because neither
		// value holds a quote.
		if (selectedFilteYear.equals("All")) {
			if (selectedFilteMonth.equals("0")) {
				switch (filter_situation) {
				case 1:
					strQuery = strMainQuery + cust_code + "'" + strOrderBy;
					break;
				case 2:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date <= DATE() or ar_due_date is '')"
							+ strOrderBy;
					break;
				case 3:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date < DATE() or ar_due_date > DATE() or ar_due_date is '')"
							+ strOrderBy;
					break;
				case 4:
					strQuery = strMainQuery + cust_code
							+ "' and (ar_due_date< DATE() or ar_due_date is '')"
							+ strOrderBy;
					break;
				case 5:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date >= DATE() or ar_due_date is '')"
							+ strOrderBy;
					break;
				case 6:
					strQuery = strMainQuery + cust_code
							+ "' and (ar_due_date= DATE() or ar_due_date is '')"
							+ strOrderBy;
					break;
				case 7:
					strQuery = strMainQuery + cust_code
							+ "' and (ar_due_date > DATE() or ar_due_date is '')"
							+ strOrderBy;
					break;
				case 8:
					strQuery = strMainQuery + cust_code + "'" + strOrderBy;
					break;
				}
			} else {
				switch (filter_situation) {
				case 1:
					// The month-only pattern '%-MM-%' expects due dates stored as yyyy-MM-dd with
					// a two-digit month, so "3" matches nothing while "03" matches any March. Rows
					// with an empty due date are kept in every filtered case.
					strQuery = strMainQuery + cust_code
							+ "' and (ar_due_date like '%-"
							+ selectedFilteMonth + "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 2:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date <= DATE() or ar_due_date is '') and (ar_due_date like '%-"
							+ selectedFilteMonth + "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 3:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date < DATE() or ar_due_date > DATE() or ar_due_date is '') and (ar_due_date like '%-"
							+ selectedFilteMonth + "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 4:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date < DATE() or ar_due_date is '') and (ar_due_date like '%-"
							+ selectedFilteMonth + "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 5:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date >= DATE() or ar_due_date is '') and (ar_due_date like '%-"
							+ selectedFilteMonth + "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 6:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date = DATE() or ar_due_date is '') and (ar_due_date like '%-"
							+ selectedFilteMonth + "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 7:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date > DATE() or ar_due_date is '') and (ar_due_date like '%-"
							+ selectedFilteMonth + "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 8:
					strQuery = strMainQuery + cust_code
							+ "' and (ar_due_date like '%-"
							+ selectedFilteMonth + "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				}
			}
		} else {
			if (selectedFilteMonth.equals("0")) {
				// year filter only
				switch (filter_situation) {
				case 1:

					// The year-only pattern 'YYYY-%' matches due dates that begin with the chosen
					// year.
					strQuery = strMainQuery + cust_code
							+ "' and (ar_due_date like '" + selectedFilteYear
							+ "-%' or ar_due_date is '') " + strOrderBy;
					break;
				case 2:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date <= DATE() or ar_due_date is '') and (ar_due_date like '"
							+ selectedFilteYear
							+ "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 3:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date < DATE() or ar_due_date > DATE() or ar_due_date is '') and (ar_due_date like '"
							+ selectedFilteYear
							+ "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 4:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date < DATE() or ar_due_date is '') and (ar_due_date like '"
							+ selectedFilteYear
							+ "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 5:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date >= DATE() or ar_due_date is '') and (ar_due_date like '"
							+ selectedFilteYear
							+ "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 6:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date = DATE() or ar_due_date is '') and (ar_due_date like '"
							+ selectedFilteYear
							+ "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 7:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date > DATE() or ar_due_date is '') and (ar_due_date like '"
							+ selectedFilteYear
							+ "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 8:
					strQuery = strMainQuery + cust_code
							+ "' and (ar_due_date like '" + selectedFilteYear
							+ "-%' or ar_due_date is '') " + strOrderBy;
					break;
				}
			} else {
				// year & month filter
				switch (filter_situation) {
				case 1:

					// Year and month form the prefix 'YYYY-MM-', so the month must be zero-padded
					// the same way as the stored dates.
					strQuery = strMainQuery + cust_code
							+ "' and (ar_due_date like '" + selectedFilteYear
							+ "-" + selectedFilteMonth + "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 2:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date <= DATE() or ar_due_date is '') and (ar_due_date like '"
							+ selectedFilteYear + "-" + selectedFilteMonth
							+ "-%' or ar_due_date is '') " + strOrderBy;
					break;
				case 3:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date < DATE() or ar_due_date > DATE() or ar_due_date is '') and (ar_due_date like '"
							+ selectedFilteYear + "-" + selectedFilteMonth
							+ "-%' or ar_due_date is '') " + strOrderBy;
					break;
				case 4:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date < DATE() or ar_due_date is '') and (ar_due_date like '"
							+ selectedFilteYear + "-" + selectedFilteMonth
							+ "-%' or ar_due_date is '') " + strOrderBy;
					break;
				case 5:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date >= DATE() or ar_due_date is '') and (ar_due_date like '"
							+ selectedFilteYear + "-" + selectedFilteMonth
							+ "-%' or ar_due_date is '') " + strOrderBy;
					break;
				case 6:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date = DATE() or ar_due_date is '') and (ar_due_date like '"
							+ selectedFilteYear + "-" + selectedFilteMonth
							+ "-%' or ar_due_date is '') " + strOrderBy;
					break;
				case 7:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date > DATE() or ar_due_date is '') and (ar_due_date like  '"
							+ selectedFilteYear + "-" + selectedFilteMonth
							+ "-%' or ar_due_date is '') " + strOrderBy;
					break;
				case 8:
					strQuery = strMainQuery + cust_code
							+ "' and (ar_due_date like '" + selectedFilteYear
							+ "-" + selectedFilteMonth + "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				}
			}
		}
		// A filter_situation outside 1 to 8 leaves strQuery null. The query then fails inside this
		// try, and the empty list is returned without any log entry.
		try {
			cursor = EchoPlusApp.getDBInstance().query(strQuery);

			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.getCount() != 0) {
					for (int i = 0; i < cursor.getCount(); i++) {
						String ar_customer = cursor.getString(cursor
								.getColumnIndex("ar_customer"));
						String ar_check = cursor.getString(cursor
								.getColumnIndex("ar_check"));
						String ar_type = cursor.getString(cursor
								.getColumnIndex("ar_type"));
						String ar_inv_no = cursor.getString(cursor
								.getColumnIndex("ar_inv_no"));
						String ar_due_date = cursor.getString(cursor
								.getColumnIndex("ar_due_date"));
						String ar_doc_date = cursor.getString(cursor
								.getColumnIndex("ar_doc_date"));
						String ar_cn_no = cursor.getString(cursor
								.getColumnIndex("ar_cn_no"));
						double ar_ttl_amount = cursor.getDouble(cursor
								.getColumnIndex("ar_ttl_amount"));
						double ar_outstand_amount = cursor.getDouble(cursor
								.getColumnIndex("ar_outstanding_amount"));
						double ar_collection = cursor.getDouble(cursor
								.getColumnIndex("ar_collection"));
						String ar_reason = cursor.getString(cursor
								.getColumnIndex("ar_reason"));
						String ar_bill_status = cursor.getString(cursor
								.getColumnIndex("ar_bill_status"));
						String comp_code = cursor.getString(cursor
								.getColumnIndex("comp_code"));
						String ar_dbrd = cls_Utils.CheckNull(cursor
								.getString(cursor.getColumnIndex("ar_dbrd")));

						String ar_status = cls_Utils.CheckNull(cursor
								.getString(cursor.getColumnIndex("ar_status")));
						String document_no = cls_Utils
								.CheckNull(cursor.getString(cursor
										.getColumnIndex("fi_document_number")));
						String fiscal_period = cls_Utils.CheckNull(cursor
								.getString(cursor.getColumnIndex("fiscal_period")));
						String line_item = cls_Utils.CheckNull(cursor.getString(cursor
								.getColumnIndex("line_item")));
						// A missing cash_bonus or ar_due_days column only logs the failure. The
						// value from the previous row, or "" on the first row, is then carried
						// into this item, because both variables are declared outside the loop.
						try {
							ar_cash_bonus = cls_Utils.CheckNull(cursor
									.getString(cursor
											.getColumnIndex("cash_bonus")));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						try {
							ar_due_days = cls_Utils.CheckNull(cursor
									.getString(cursor
											.getColumnIndex("ar_due_days")));
						} catch (Exception ex) {
							Log.e("StartDateEndDate(007):", ex.toString());
							ex.printStackTrace();
						}

						ArCollectionItem arCoItem = new ArCollectionItem(
								cls_Utils.CheckNull(ar_customer),
								cls_Utils.CheckNull(ar_check),
								cls_Utils.CheckNull(ar_type),
								cls_Utils.CheckNull(ar_inv_no), ar_due_date,
								cls_Utils.CheckNull(ar_doc_date),
								cls_Utils.CheckNull(ar_cn_no), ar_ttl_amount,
								ar_outstand_amount, ar_collection,
								cls_Utils.CheckNull(ar_reason), ar_dbrd,
								cls_Utils.CheckNull(ar_bill_status),
								comp_code, ar_status, document_no, fiscal_period, line_item,
								ar_cash_bonus, ar_due_days);

						arCoItemList.add(arCoItem);
						cursor.moveToNext();
					}
				}
			}
			// This close is skipped if anything above throws, since the catch below swallows the
			// error and the cursor is not closed there.
			cursor.close();
		} catch (Exception ex) {

		}

		return arCoItemList;
	}

	/**
	 * Returns the number of TBL_MST_AR_COLLECTION rows for this ar_type as text, or "0" if the
	 * cursor is null or empty. This cursor is never closed.
	 */
	public String getCollectionNote(String ar_type) {
		String return_value = "0";

		Cursor cursor = EchoPlusApp.getDBInstance().query(
				"select count(*) as count from "
						+ "TBL_MST_AR_COLLECTION" + " where "
						+ "ar_type" + " = '" + escapeLiteral(ar_type)
						+ "'");

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				return_value = cursor.getString(cursor.getColumnIndex("count"));
			}
		}
		return return_value;
	}

	/**
	 * Returns the value with single quotes doubled but without the surrounding quotes, so callers
	 * can splice it between their own quotes in a SQL string. sqlEscapeString wraps the result in
	 * quotes, and the substring strips exactly one character from each end; "O'Neil" becomes
	 * "O''Neil". A null input returns null, which then concatenates as the text "null".
	 */
	private static String escapeLiteral(String value) {
		if (value == null) {
			return null;
		}
		String quoted = DatabaseUtils.sqlEscapeString(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	//For date filter
	public ArrayList<ArCollectionItem> getArCollectionFilterResultByStartDateEndDate(String cust_code, String strStartDate,String strEndDate,int situation)
	{
		String strQuery=null;
		ArrayList<ArCollectionItem> arCoItemList = new ArrayList<>();
		String arDueDate   = "";
		String arDocDate   = "";
		String arCnNO      = "";
		double arTotalAmount = 0;
		double arCollection = 0;
		String arReason = "";
		String arDBRD = "";
		String arStatus = "";
		String arFiDocumentNumber = "";
		String arFiscalPeriod = "";
		String arLineItem = "";
		String arCashBonus = "";
		String arDueDays = "";

		// Escape single quotes so the values cannot break out of the SQL string literals
		cust_code = cust_code == null ? null : cust_code.replace("'", "''");
		// Null is kept as null, so the emptiness check below still throws on a null date.
		strStartDate = strStartDate == null ? null : strStartDate.replace("'", "''");
		strEndDate = strEndDate == null ? null : strEndDate.replace("'", "''");

		// This order is applied to every situation, so rows are grouped by ar_type before document
		// numbers.
		String mstrOrderByAsc = " order by ar_type asc, ar_cn_no asc, ar_inv_no asc ";

		// ar_customer uses LIKE, so '%' or '_' in cust_code act as wildcards. Only single quotes
		// are escaped above.
		String strMainQuery = "select distinct * from TBL_TMP_TXN_AR_COLLECTION_SUMM where ar_customer like '";

		// A null start or end date throws a NullPointerException here, outside the try block. Only
		// two empty strings skip the date range. If just one date is empty, the range is still
		// built, and an empty bound makes "between" match nothing useful.
		if (strStartDate.equals("") && strEndDate.equals("")) {
			// Situations 1 and 8 build the same query. Any other value leaves strQuery null, so
			// the query call fails inside the try and an empty list is returned.
			switch(situation)
			{
				//Select All
				case 1:
					strQuery = strMainQuery + cust_code + "'"+ mstrOrderByAsc;
					break;
				case 2:
					// The due date is compared to DATE() as text, so it only works when
					// ar_due_date begins with yyyy-MM-dd. Rows with an empty due date pass every
					// due-date situation.
					strQuery = strMainQuery + cust_code + "' and (ar_due_date <= DATE() or ar_due_date is '')"+ mstrOrderByAsc;
					break;
				case 3:
					// This is "not equal to today" plus empty due dates. A due date stored with a
					// time part compares greater than DATE() even when it falls on today.
					strQuery = strMainQuery + cust_code + "' and (ar_due_date < DATE() or ar_due_date > DATE() or ar_due_date is '')"+ mstrOrderByAsc;
					break;
				case 4:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date< DATE() or ar_due_date is '')"+ mstrOrderByAsc;
					break;
				case 5:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date >= DATE() or ar_due_date is '')"+ mstrOrderByAsc;
					break;
				case 6:
					// An exact match to DATE() only works when ar_due_date holds no time part. The
					// invoice-only method compares the first 10 characters instead.
					strQuery = strMainQuery + cust_code + "' and (ar_due_date = DATE() or ar_due_date is '')"+ mstrOrderByAsc;
					break;
				case 7:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date > DATE() or ar_due_date is '')"+ mstrOrderByAsc;
					break;
                case 8:
                    strQuery = strMainQuery + cust_code + "'"+ mstrOrderByAsc;
                    break;

			}

		}
		else {
			switch (situation) {
				//Select All
				case 1:
					strQuery = "" +
							strMainQuery + cust_code + "' and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ mstrOrderByAsc;
					break;
				case 2:
					strQuery = strMainQuery + cust_code +
                            "' and (ar_due_date <= DATE() or ar_due_date is '') and substr(ar_due_date,0,11)  between '" + strStartDate + "' AND '" + strEndDate + "'" + mstrOrderByAsc;
					break;
				case 3:
					strQuery = strMainQuery + cust_code +
                            "' and (ar_due_date < DATE() or ar_due_date > DATE() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'" + mstrOrderByAsc;
					break;
				case 4:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date < DATE() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ mstrOrderByAsc;
					break;
				case 5:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date >= DATE() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ mstrOrderByAsc;
					break;
				case 6:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date = Date() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ mstrOrderByAsc;
					break;
				case 7:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date > DATE() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ mstrOrderByAsc;
					break;
                case 8:
                    strQuery = strMainQuery + cust_code + "' and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ mstrOrderByAsc;
                    break;
			}

		}
		try {
			Cursor crGetDetails;
			Log.d("strQuery", "-?>" + strQuery);
			// Every exception from here to the close is caught and logged, so a bad query or a
			// missing column gives an empty or partial list instead of an error for the caller.
			crGetDetails = EchoPlusApp.getDBInstance().query(strQuery);

			if (crGetDetails != null) {
				crGetDetails.moveToFirst();
				// The loop runs getCount() times and advances with moveToNext(), so each row is
				// read exactly once, starting from the first.
				if(crGetDetails.getCount() !=0) {
					for (int i = 0; i < crGetDetails.getCount(); i++) {
						String arCustomer = crGetDetails.getString(crGetDetails.getColumnIndex("ar_customer"));
						String arCheck = crGetDetails.getString(crGetDetails.getColumnIndex("ar_check"));
						String arType = crGetDetails.getString(crGetDetails.getColumnIndex("ar_type"));
						String arInvoiceNo = crGetDetails.getString(crGetDetails.getColumnIndex("ar_inv_no"));
						// The due date is passed on without CheckNull, so the item can receive
						// null. The company code below is also passed unchecked.
						arDueDate = crGetDetails.getString(crGetDetails.getColumnIndex("ar_due_date"));
						arDocDate = crGetDetails.getString(crGetDetails.getColumnIndex("ar_doc_date"));
						arCnNO = crGetDetails.getString(crGetDetails.getColumnIndex("ar_cn_no"));
						arTotalAmount = crGetDetails.getDouble(crGetDetails.getColumnIndex("ar_ttl_amount"));
						double arOutStanding = crGetDetails.getDouble(crGetDetails.getColumnIndex("ar_outstanding_amount"));
						arCollection = crGetDetails.getDouble(crGetDetails.getColumnIndex("ar_collection"));
						arReason = crGetDetails.getString(crGetDetails.getColumnIndex("ar_reason"));
						String arBillStatus = crGetDetails.getString(crGetDetails.getColumnIndex("ar_bill_status"));
						String strCompanyCode = crGetDetails.getString(crGetDetails.getColumnIndex("comp_code"));
						arDBRD = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("ar_dbrd")));
						arStatus = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("ar_status")));
						arFiDocumentNumber = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("fi_document_number")));
						arFiscalPeriod = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("fiscal_period")));
						arLineItem = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("line_item")));
						// If cash_bonus is missing from the table, getColumnIndex gives -1 and the
						// read throws. The failure is contained here, so the row keeps the cash
						// bonus value from the previous row, or "" on the first row.
						try {
							arCashBonus = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("cash_bonus")));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Same as cash_bonus: if ar_due_days is missing, the value from the
						// previous row or "" is carried over.
						try {
							arDueDays = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("ar_due_days")));
						} catch (Exception e) {
							Log.e("StartDateEndDate(008):", e.toString());
							e.printStackTrace();
						}

						ArCollectionItem arCoItem = new ArCollectionItem(
								cls_Utils.CheckNull(arCustomer),
								cls_Utils.CheckNull(arCheck),
								cls_Utils.CheckNull(arType),
								cls_Utils.CheckNull(arInvoiceNo),
								arDueDate,
								cls_Utils.CheckNull(arDocDate),
								cls_Utils.CheckNull(arCnNO),
								arTotalAmount,
								arOutStanding,
								arCollection,
								cls_Utils.CheckNull(arReason),
								arDBRD,
								cls_Utils.CheckNull(arBillStatus),
								strCompanyCode,
								arStatus,
								arFiDocumentNumber,
								arFiscalPeriod,
								arLineItem,
								arCashBonus,
								arDueDays
						);
						//Add item to result list
						arCoItemList.add(arCoItem);
						//Goto Next Selected Item
						crGetDetails.moveToNext();

					}
				}
			}
			// Reached only on the normal path. If a read throws first, the cursor is left open.
			crGetDetails.close();
		}
		catch(Exception ex){
			Log.e("getArCollectionFilterResultByStartDateEndDate", ex.toString());
		}
		return  arCoItemList;
	}

	//Invoices filtered by date; credit and debit notes of the customer are always included
	public ArrayList<ArCollectionItem> getArCollectionFilterResultByStartDateEndDateOnlyForInvoices(String cust_code, String strStartDate,String strEndDate,int situation)
	{
		String strQuery=null;
		ArrayList<ArCollectionItem> arCoItemList = new ArrayList<>();
		String arDueDate   = "";
		String arDocDate   = "";
		String arCnNO      = "";
		double arTotalAmount = 0;
		double arCollection = 0;
		String arReason = "";
		String arDBRD = "";
		String arStatus = "";
		String arFiDocumentNumber = "";
		String arFiscalPeriod = "";
		String arLineItem = "";
		String arCashBonus = "";
		String arDueDays = "";

		// Escape single quotes so the values cannot break out of the SQL string literals
		cust_code = cust_code == null ? null : cust_code.replace("'", "''");
		strStartDate = strStartDate == null ? null : strStartDate.replace("'", "''");
		strEndDate = strEndDate == null ? null : strEndDate.replace("'", "''");

		String mstrOrderByAsc = " order by ar_type asc , ar_cn_no asc, ar_inv_no asc ";
		String strMainQuery = "select distinct * " +
								" from TBL_TMP_TXN_AR_COLLECTION_SUMM where ar_customer like '";

		// Both halves of the UNION select the same columns, so the credit and debit notes are
		// returned first, no matter which date range or situation is chosen. The ORDER BY in
		// strOrderBy then sorts the whole combined result, not only the invoice half.
		String strCNDNDate = "select distinct * from TBL_TMP_TXN_AR_COLLECTION_SUMM where ar_customer like '" + cust_code + "' AND ar_type in ('Credit Note','Debit Note') UNION ";
		String strOrderBy = " AND ar_type in ('Invoice')"+mstrOrderByAsc;

		// A null start or end date throws a NullPointerException here, outside the try block. Only
		// two empty strings skip the date range.
		if (strStartDate.equals("") && strEndDate.equals("")) {
			// Situations 1 and 8 build the same query. Any other value leaves strQuery null and
			// yields an empty list.
			switch(situation)
			{
			//Select All
				case 1:
					strQuery = strMainQuery + cust_code + "'"+ strOrderBy;
					break;
				case 2:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date <= DATE() or ar_due_date is '')"+ strOrderBy;
					break;
				case 3:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date < DATE() or ar_due_date > DATE() or ar_due_date is '')"+ strOrderBy;
					break;
				case 4:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date < DATE() or ar_due_date is '')"+ strOrderBy;
					break;
				case 5:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date >= DATE() or ar_due_date is '')"+ strOrderBy;
					break;
				case 6:
					// Comparing the first 10 characters makes a due date stored with a time part
					// still count as today.
					strQuery = strMainQuery + cust_code + "' and (substr(ar_due_date,0,11) = substr(DATE(),0,11) or ar_due_date is '')"+ strOrderBy;
					break;
				case 7:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date > DATE() or ar_due_date is '')"+ strOrderBy;
					break;
				case 8:
					strQuery = strMainQuery + cust_code + "'"+ strOrderBy;
					break;

			}

		}
		else {
			switch (situation) {
				//Select All
				case 1:
					strQuery = strMainQuery + cust_code + "' and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ strOrderBy;
					break;
				case 2:
					strQuery = strMainQuery + cust_code +
							"' and (ar_due_date <= DATE() or ar_due_date is '') and substr(ar_due_date,0,11)  between '" + strStartDate + "' AND '" + strEndDate + "'" + strOrderBy;
					break;
				case 3:
					strQuery = strMainQuery + cust_code +
							"' and (ar_due_date < DATE() or ar_due_date > DATE() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'" + strOrderBy;
					break;
				case 4:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date < DATE() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ strOrderBy;
					break;
				case 5:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date >= DATE() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ strOrderBy;
					break;
				case 6:
					strQuery = strMainQuery + cust_code + "' and (substr(ar_due_date,0,11) = substr(DATE(),0,11) or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ strOrderBy;
					break;
				case 7:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date > DATE() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ strOrderBy;
					break;
				case 8:
					strQuery = strMainQuery + cust_code + "' and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ strOrderBy;
					break;
			}

		}
		try {
			Cursor crGetDetails;
			// Both the logged query and the executed query are the CN/DN prefix followed by the
			// invoice query. Change them together.
			Log.d("strQuery", "-?>" + strCNDNDate + strQuery);
			crGetDetails = EchoPlusApp.getDBInstance().query(strCNDNDate + strQuery);

			if (crGetDetails != null) {
				crGetDetails.moveToFirst();
				if(crGetDetails.getCount() !=0) {
					for (int i = 0; i < crGetDetails.getCount(); i++) {
						String arCustomer = crGetDetails.getString(crGetDetails.getColumnIndex("ar_customer"));
						String arCheck = crGetDetails.getString(crGetDetails.getColumnIndex("ar_check"));
						String arType = crGetDetails.getString(crGetDetails.getColumnIndex("ar_type"));
						String arInvoiceNo = crGetDetails.getString(crGetDetails.getColumnIndex("ar_inv_no"));
						arDueDate = crGetDetails.getString(crGetDetails.getColumnIndex("ar_due_date"));
						arDocDate = crGetDetails.getString(crGetDetails.getColumnIndex("ar_doc_date"));
						arCnNO = crGetDetails.getString(crGetDetails.getColumnIndex("ar_cn_no"));
						arTotalAmount = crGetDetails.getDouble(crGetDetails.getColumnIndex("ar_ttl_amount"));
						double arOutStanding = crGetDetails.getDouble(crGetDetails.getColumnIndex("ar_outstanding_amount"));
						arCollection = crGetDetails.getDouble(crGetDetails.getColumnIndex("ar_collection"));
						arReason = crGetDetails.getString(crGetDetails.getColumnIndex("ar_reason"));
						String arBillStatus = crGetDetails.getString(crGetDetails.getColumnIndex("ar_bill_status"));
						String strCompanyCode = crGetDetails.getString(crGetDetails.getColumnIndex("comp_code"));
						arDBRD = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("ar_dbrd")));
						arStatus = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("ar_status")));
						arFiDocumentNumber = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("fi_document_number")));
						arFiscalPeriod = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("fiscal_period")));
						arLineItem = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("line_item")));
						// If cash_bonus is missing, the error is ignored without logging, and the
						// previous row's value or "" is used.
						try {
							arCashBonus = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("cash_bonus")));

						} catch (Exception e) {
						}
						try {
							arDueDays = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("ar_due_days")));
						} catch (Exception e) {
							Log.e("StartDateEndDate(002):", e.toString());
						}
						ArCollectionItem arCoItem = new ArCollectionItem(
								cls_Utils.CheckNull(arCustomer),
								cls_Utils.CheckNull(arCheck),
								cls_Utils.CheckNull(arType),
								cls_Utils.CheckNull(arInvoiceNo),
								arDueDate,
								cls_Utils.CheckNull(arDocDate),
								cls_Utils.CheckNull(arCnNO),
								arTotalAmount,
								arOutStanding,
								arCollection,
								cls_Utils.CheckNull(arReason),
								arDBRD,
								cls_Utils.CheckNull(arBillStatus),
								strCompanyCode,
								arStatus,
								arFiDocumentNumber,
								arFiscalPeriod,
								arLineItem,
								arCashBonus,
								arDueDays
						);
						//Add item to result list
						arCoItemList.add(arCoItem);
						//Goto Next Selected Item
						crGetDetails.moveToNext();

					}
				}
			}
			crGetDetails.close();
		}
		catch(Exception ex){
			Log.e("getArCollectionFilterResultByStartDateEndDate", ex.toString());
		}
		return  arCoItemList;
	}
    public ArrayList<ArCollectionItem> getArCollectionFilterResultByStartDateEndDateFromMaster(String cust_code, String strStartDate, String strEndDate, int situation) {

        ArrayList<ArCollectionItem> arCoItemList = new ArrayList<>();
        String selectQuery = null;

        String arCashBonus = "";
        String arDueDays = "";

        String orderBy = " order by ar_type asc, ar_cn_no asc, ar_inv_no asc ";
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
                    selectQuery = get_customer_list + cust_code + "' and (ar_due_date= DATE() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'" + orderBy;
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
            arCoCursor.close();
        }
        return datacount;
    }

    public int getFeedbackDtlCount() {
        int datacount = 0;
        String strQuery = "select distinct * from TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM";
        Cursor arCoCursor = EchoPlusApp.getDBInstance().query(strQuery);
        if (arCoCursor != null) {
            datacount = arCoCursor.getCount();
            arCoCursor.close();
        }
        return datacount;
    }

    public int getFeedbackHdrCount() {
        int datacount = 0;
        String strQuery = "select distinct * from TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM";
        Cursor arCoCursor = EchoPlusApp.getDBInstance().query(strQuery);
        if (arCoCursor != null) {
            datacount = arCoCursor.getCount();
            arCoCursor.close();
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

    /**
     * The selected bank is saved, while tt_cust and tt_reference are always cleared.
     */
    public void updatePaymentMethodBankSelected(String amount, String bank_name, String comments, String cheque_no, String cheque_date, int id) {
        EchoPlusApp.getDBInstance().execSQL("update TBL_TEMP_TXN_PAYMENT_COLL set amount = " + quote(amount) + " , bank_name = " + quote(bank_name) + " , comments = " + quote(comments) + " , tt_cust = '' , tt_reference = '' , cheque_no = " + quote(cheque_no) + " , cheque_date =" + quote(cheque_date) + " where _id = " + quote(id));
    }

    /**
     * Same as the selected-bank update, but bank_name is cleared too.
     */
    public void updatePaymentMethodBankUnselected(String amount, String comments, String cheque_no, String cheque_date, int id) {
        EchoPlusApp.getDBInstance().execSQL("update TBL_TEMP_TXN_PAYMENT_COLL set amount = " + quote(amount) + " , bank_name = '' , comments = " + quote(comments) + " , tt_cust = '' , tt_reference = '' , cheque_no = " + quote(cheque_no) + " , cheque_date =" + quote(cheque_date) + " where _id = " + quote(id));
    }

    /**
     * With a cheque number, only the row with that id is deleted. Without one, every row with the
     * same pay method and amount is deleted, whatever its id.
     */
    public void deletePaymentMethod(String reason_code, String amount, String cheque_no, String strID) {
        if (cheque_no != null)
            EchoPlusApp.getDBInstance().execSQL("delete from TBL_TEMP_TXN_PAYMENT_COLL where pay_method like " + quote(reason_code) + " and amount like " + quote(amount) + " and cheque_no like " + quote(cheque_no) + " and _id = " + quote(strID));
        else
            EchoPlusApp.getDBInstance().execSQL("delete from TBL_TEMP_TXN_PAYMENT_COLL where pay_method like " + quote(reason_code) + " and amount like " + quote(amount));

        Cursor cursor;
        // Renumbers the remaining rows 1..n in the order the query returns them, so ids stay
        // consecutive after a delete. For example, ids 1, 2 and 4 become 1, 2 and 3.
        cursor = EchoPlusApp.getDBInstance().query("select _id from TBL_TEMP_TXN_PAYMENT_COLL");
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    EchoPlusApp.getDBInstance().execSQL("update TBL_TEMP_TXN_PAYMENT_COLL set _id = '" + (i + 1) + "' where _id = '" + cursor.getString(cursor.getColumnIndex("_id")) + "'");
                    cursor.moveToNext();
                }
            }
        }
        cursor.close();
    }

    /**
     * Closes the gap left when the image at index strID is removed: every later image moves down
     * one slot and its file is renamed to match. For example, with strID 2 and images 1, 2 and 3,
     * image 3 becomes index 2 and its file becomes txn_no_2.jpg.
     */
    public void rearrangePaymentImages(String strID) {
        Cursor cursor;
        // The rows above strID are copied into memory first, because the delete below removes them
        // along with the image at strID itself.
        cursor = EchoPlusApp.getDBInstance().query("select * from TBL_TMP_TXN_AR_PAYMENT_IMAGES where image_ind > " + quote(strID));
        ArrayList<HashMap<String, String>> alPaymentImage = new ArrayList<>();
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                HashMap<String, String> alPaymentImageItem = new HashMap<>();
                alPaymentImageItem.put("collector_code", cursor.getString(cursor.getColumnIndex("collector_code")));
                alPaymentImageItem.put("txn_no", cursor.getString(cursor.getColumnIndex("txn_no")));
                alPaymentImageItem.put("cust_code", cursor.getString(cursor.getColumnIndex("cust_code")));
                alPaymentImageItem.put("comp_code", cursor.getString(cursor.getColumnIndex("comp_code")));
                alPaymentImageItem.put("payment_type", cursor.getString(cursor.getColumnIndex("payment_type")));
                // image_ind is stored as text, so it is parsed, decremented and stored back as
                // text. A non-numeric value throws here.
                alPaymentImageItem.put("image_ind", String.valueOf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("image_ind"))) - 1));
                alPaymentImageItem.put("image_name", cursor.getString(cursor.getColumnIndex("image_name")));
                alPaymentImageItem.put("total", cursor.getString(cursor.getColumnIndex("total")));
                alPaymentImage.add(alPaymentImageItem);
            }
        }
        cursor.close();
        // Uses >= rather than > so the image being removed goes too; the copied rows are inserted
        // again below with their new indexes.
        EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_AR_PAYMENT_IMAGES where image_ind >= " + quote(strID));
        for (HashMap<String, String> item : alPaymentImage) {
            ContentValues cv = new ContentValues();
            cv.put("collector_code", item.get("collector_code"));
            cv.put("txn_no", item.get("txn_no"));
            cv.put("cust_code", item.get("cust_code"));
            cv.put("comp_code", item.get("comp_code"));
            cv.put("payment_type", item.get("payment_type"));
            cv.put("image_ind", item.get("image_ind"));
            // The new name is built from txn_no and the new index and must match the file renamed
            // just below, or the row will point at a file that is not there.
            cv.put("image_name", item.get("txn_no") + "_" + item.get("image_ind") + ".jpg");
            cv.put("total", item.get("total"));
            File oldFileName = new File(cls_variable.TXN_PAYMENT_IMAGE_LOCATION, item.get("image_name"));
            File newFileName = new File(cls_variable.TXN_PAYMENT_IMAGE_LOCATION, item.get("txn_no") + "_" + item.get("image_ind") + ".jpg");
            // The file is renamed before its row is inserted. If the insert fails, the error is
            // only logged, so the file can carry the new name with no row for it.
            rename(oldFileName, newFileName);
            try {
                EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_PAYMENT_IMAGES", cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 10021 is the cash pay method code, and only the first matching row is read. Returns 0.0 when
     * there is none.
     */
    public Double getCashPaymethodAmount() {
        Cursor cursor;
        Double amount = 0.0;
        cursor = EchoPlusApp.getDBInstance().query("select amount from TBL_TEMP_TXN_PAYMENT_COLL where pay_method like 10021");
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() != 0)
                amount = Double.parseDouble(cursor.getString(cursor.getColumnIndex("amount")));
        }
        return amount;
    }

    /**
     * Sets the amount on every cash row, not on one row by id.
     */
    public void updateCashAmount(String amount) {
        EchoPlusApp.getDBInstance().execSQL("update TBL_TEMP_TXN_PAYMENT_COLL set amount = " + quote(amount) + " where pay_method = '10021'");
    }

    /**
     * Uses LIKE, so % or _ in RN act as wildcards, and matching is case-insensitive for ASCII
     * letters.
     */
    public boolean checkRN(String RN) {
        Cursor cursor;
        boolean gotRN = false;
        cursor = EchoPlusApp.getDBInstance().query("select cheque_no from TBL_TEMP_TXN_PAYMENT_COLL where cheque_no like " + quote(RN));
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                gotRN = true;
            }
        }
        cursor.close();
        return gotRN;
    }

    /**
     * Looks up the customer of a 10022 row with the given amount. Returns an empty string when
     * none matches or any error occurs.
     */
    public String getSelectedCustomer(String amount) {
        String customer = "";
        try {
            String strQuery = "select tt_cust from TBL_TEMP_TXN_PAYMENT_COLL where pay_method like '10022' and amount like " + quote(amount);
            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);
            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() != 0)
                    customer = cursor.getString(cursor.getColumnIndex("tt_cust"));
            }
            cursor.close();

        } catch (Exception e) {

        }
        return customer;
    }

    /**
     * Lists invoices whose total is no more than the collection amount and whose status is not
     * Processing; a null status counts as allowed. Each entry is the date part before T, then a
     * slash, then the invoice number. For example, doc date AT B with invoice 7 gives A/7.
     */
    public List<String> getDateRefernceList(String ar_type, String cust_code, String collection) {
        List<String> item = new ArrayList<>();
        Cursor cursor;
        cursor = EchoPlusApp.getDBInstance().query("select ar_ttl_amt,ar_inv_no,ar_doc_date,ar_status from TBL_MST_AR_COLLECTION where ar_type like " + quote(ar_type) + " and ar_cust_code like " + quote(cust_code) + " group by ar_inv_no");
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                if (Double.parseDouble(cursor.getString(cursor.getColumnIndex("ar_ttl_amt"))) <= Double.parseDouble(collection)) {
                    Boolean status = false;
                    if (cursor.getString(cursor.getColumnIndex("ar_status")) != null) {
                        if (!cursor.getString(cursor.getColumnIndex("ar_status")).equals("Processing")) {
                            status = true;
                        }
                    } else {
                        status = true;
                    }
                    if (status) {
                        String[] date = cursor.getString(cursor.getColumnIndex("ar_doc_date")).split("T");
                        item.add(date[0] + "/" + cursor.getString(cursor.getColumnIndex("ar_inv_no")));
                    }
                }
            }
        }
        cursor.close();
        return item;
    }

    /**
     * Expects the date/invoice text built by getDateRefernceList: index 0 is the date prefix and
     * index 1 is the invoice number. Text without a slash throws. Returns "0" when nothing
     * matches.
     */
    public String getDateReferenceAmount(String datereference, String ar_type, String cust_code) {
        Cursor cursor;
        String amount = "0";
        String[] split = datereference.split("/");
        // The date is matched as a prefix, since the stored value still has the time after T.
        cursor = EchoPlusApp.getDBInstance().query("select ar_ttl_amt from TBL_MST_AR_COLLECTION where ar_type like " + quote(ar_type) + " and ar_inv_no like " + quote(split[1]) + " and ar_doc_date like " + quote(split[0] + "%") + " and ar_cust_code like " + quote(cust_code));
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                amount = cursor.getString(cursor.getColumnIndex("ar_ttl_amt"));
            }
        }
        cursor.close();
        return amount;
    }

    /**
     * Returns null rather than an empty array when no collection is in status P or S. Each entry
     * is "code - name".
     */
    public String[] getDailySpinnerCustomer() {
        Cursor cursor;
        cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT b.ar_customer FROM TBL_TXN_AR_COLLECTION_HDR a " +
                "JOIN TBL_TXN_AR_COLLECTION_DTL b ON a.datetime = b.datetime " +
                "where a.ar_status like 'P' or a.ar_status like 'S' order by b.ar_customer");
        String[] aryCustCode = null;
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                aryCustCode = new String[cursor.getCount()];
                for (int i = 0; i < cursor.getCount(); i++) {
                    aryCustCode[i] = cursor.getString(cursor.getColumnIndex("ar_customer")) + " - " + EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(cursor.getString(cursor.getColumnIndex("ar_customer")));
                    cursor.moveToNext();
                }
            }
        }
        cursor.close();
        return aryCustCode;
    }


    /**
     * Builds one map per collected transaction, first from the TBL_MST_AR tables and then from the
     * TBL_TXN_AR tables, and returns both in a single list. The key datetime holds txn_no. The
     * keys cash, cheque and remitance are present only when that pay method has an amount.
     */
    public List<HashMap<Object, String>> getDailyData(Boolean dateselect, String datepickFrom, String datePickTo) {
        Cursor cursor;
        String invoicer="";
        // When no date range is chosen, both ends default to today. The yyyy-MM-dd form matches
        // strftime('%Y-%m-%d'), so BETWEEN compares the text in date order.
        if(!dateselect) {
            c = Calendar.getInstance();
            datepickFrom = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            datePickTo = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        }
        // A blank bound falls back to the date in the field c.
        if(datepickFrom.trim().length()==0)
            datepickFrom = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        if(datePickTo.trim().length()==0)
            datePickTo = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

        List<HashMap<Object, String>> listdata = new ArrayList<HashMap<Object, String>>();
        cursor = EchoPlusApp.getDBInstance().query("SELECT txn_status,txn_no,ar_payer FROM TBL_MST_AR_COLLECTION_HDR  where txn_status in('P','S') and strftime('%Y-%m-%d', txn_timestamp ) between "+quote(datepickFrom)+" AND "+quote(datePickTo)+" order by txn_no asc");
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    HashMap<Object, String> hs = new HashMap<>();
                    Double chequeamount = 0.0;
                    Double remitanceamount = 0.0;
                    Cursor getCustomer = EchoPlusApp.getDBInstance().query("select distinct(cust_code) as ar_customer from TBL_MST_AR_COLLECTION_DTL where txn_no like '" + cursor.getString(cursor.getColumnIndex("txn_no")) + "' order by txn_no asc");
                    if (getCustomer != null) {
                        getCustomer.moveToFirst();
                        if (getCustomer.getCount() > 0) {
                            // Distinct customer codes are joined with newlines into one invoicer
                            // string. A transaction with no customers gets no invoicer key.
                            for (int c = 0; c < getCustomer.getCount(); c++) {
                                if (c == 0) {
                                    invoicer = getCustomer.getString(getCustomer.getColumnIndex("ar_customer"));
                                    hs.put("invoicer", getCustomer.getString(getCustomer.getColumnIndex("ar_customer")));
                                } else {
                                    invoicer = invoicer + "\n" + getCustomer.getString(getCustomer.getColumnIndex("ar_customer"));
                                    hs.put("invoicer", invoicer);
                                }
                                getCustomer.moveToNext();
                            }
                        }
                    }
                    getCustomer.close();
                    hs.put("status", cursor.getString(cursor.getColumnIndex("txn_status")));
                    hs.put("datetime", cursor.getString(cursor.getColumnIndex("txn_no")));
                    hs.put("ar_payer", cursor.getString(cursor.getColumnIndex("ar_payer")));
                    Cursor getOutstanding = EchoPlusApp.getDBInstance().query("select round(sum(outstanding_amount),2) as outstanding from TBL_MST_AR_COLLECTION_DTL where txn_no like '" + cursor.getString(cursor.getColumnIndex("txn_no")) + "' order by txn_no asc");
                    if (getOutstanding != null) {
                        getOutstanding.moveToFirst();
                        // sum over no rows is NULL, and getDouble reads that as 0, so a
                        // transaction without detail rows shows 0.0.
                        hs.put("ar_ttl_collection", "" + getOutstanding.getDouble(getOutstanding.getColumnIndex("outstanding")));
                    }
                    getOutstanding.close();
                    Cursor getPayment = EchoPlusApp.getDBInstance().query("select round(sum(amount),2) as payment from TBL_MST_AR_PAYMENT_DTL where txn_no like '" + cursor.getString(cursor.getColumnIndex("txn_no")) + "' order by txn_no asc");
                    if (getPayment != null) {
                        getPayment.moveToFirst();
                        hs.put("ar_ttl_payment", "" + getPayment.getDouble(getPayment.getColumnIndex("payment")));
                        // The per-method breakdown is skipped when the total paid is zero.
                        if (getPayment.getDouble(getPayment.getColumnIndex("payment")) != 0) {
                            Cursor paymethod = EchoPlusApp.getDBInstance().query("select pay_method,round(sum(amount),2) as ar_amount from TBL_MST_AR_PAYMENT_DTL where txn_no like '" + cursor.getString(cursor.getColumnIndex("txn_no")) + "' group by pay_method order by txn_no  asc");
                            if (paymethod != null) {
                                paymethod.moveToFirst();
                                if (paymethod.getCount() != 0) {
                                    for (int p = 0; p < paymethod.getCount(); p++) {
                                        // 10021, 10022 and 10023 are the pay method codes mapped
                                        // here to cash, cheque and remitance. Any other code is
                                        // ignored, and a non-numeric code throws.
                                        switch (Integer.parseInt(paymethod.getString(paymethod.getColumnIndex("pay_method")))) {
                                            case 10021:
                                                hs.put("cash", "" + paymethod.getDouble(paymethod.getColumnIndex("ar_amount")));
                                                break;
                                            case 10022:
                                                // Cheque and remittance amounts are added up across
                                                // rows, while cash takes the last value read.
                                                chequeamount = chequeamount + paymethod.getDouble(paymethod.getColumnIndex("ar_amount"));
                                                hs.put("cheque", "" + chequeamount);
                                                break;
                                            case 10023:
                                                remitanceamount = remitanceamount + paymethod.getDouble(paymethod.getColumnIndex("ar_amount"));
                                                hs.put("remitance", "" + remitanceamount);
                                                break;

                                        }
                                        paymethod.moveToNext();
                                    }
                                }
                            }
                            paymethod.close();
                        }
                    }
                    getPayment.close();
                    listdata.add(hs);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        cursor = EchoPlusApp.getDBInstance().query("SELECT a.ar_status,a.datetime,a.txn_no,a.ar_payer,b.ar_ttl_collection,b.ar_ttl_payment FROM TBL_TXN_AR_COLLECTION_HDR a JOIN TBL_TXN_AR_PAYMENT_HDR b ON a.datetime = b.datetime where a.ar_status in('P','S') and  strftime('%Y-%m-%d', a.txn_date_in ) between "+quote(datepickFrom)+" AND "+quote(datePickTo)+" order by a.txn_no  asc, a.datetime");
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    HashMap<Object, String> hs = new HashMap<>();
                    Double chequeamount = 0.0;
                    Double remitanceamount = 0.0;
                    Cursor getCustomer = EchoPlusApp.getDBInstance().query("select distinct(ar_customer) as ar_customer from TBL_TXN_AR_COLLECTION_DTL where datetime like '"+cursor.getString(cursor.getColumnIndex("datetime"))+"' order by txn_no  asc");
                    if (getCustomer != null) {
                        getCustomer.moveToFirst();
                        if (getCustomer.getCount()>0) {
                            for (int c = 0; c < getCustomer.getCount(); c++) {
                                if(c == 0) {
                                    invoicer = getCustomer.getString(getCustomer.getColumnIndex("ar_customer"));
                                    hs.put("invoicer", getCustomer.getString(getCustomer.getColumnIndex("ar_customer")));
                                }else {
                                    invoicer = invoicer+"\n"+ getCustomer.getString(getCustomer.getColumnIndex("ar_customer"));
                                    hs.put("invoicer", invoicer);
                                }
                                getCustomer.moveToNext();
                            }
                        }
                    }
                    getCustomer.close();
                    hs.put("status", cursor.getString(cursor.getColumnIndex("ar_status")));
                    hs.put("datetime", cursor.getString(cursor.getColumnIndex("txn_no")));
                    hs.put("ar_payer", cursor.getString(cursor.getColumnIndex("ar_payer")));
                    hs.put("ar_ttl_collection", cursor.getString(cursor.getColumnIndex("ar_ttl_collection")));
                    hs.put("ar_ttl_payment", cursor.getString(cursor.getColumnIndex("ar_ttl_payment")));
                    // Here the zero test is on the stored text: only the exact string 0.00 skips
                    // the breakdown.
                    if (!cursor.getString(cursor.getColumnIndex("ar_ttl_payment")).equals("0.00")) {
                        Cursor paymethod = EchoPlusApp.getDBInstance().query("select ar_pay_method,round(sum(ar_amount),2) as ar_amount from TBL_TXN_AR_PAYMENT_DTL where txn_no like '" + cursor.getString(cursor.getColumnIndex("txn_no")) + "' group by ar_pay_method order by txn_no  desc");
                        if (paymethod != null) {
                            paymethod.moveToFirst();
                            if (paymethod.getCount() != 0) {
                                for (int p = 0; p < paymethod.getCount(); p++) {
                                    switch (Integer.parseInt(paymethod.getString(paymethod.getColumnIndex("ar_pay_method")))) {
                                        case 10021:
                                            hs.put("cash", "" + paymethod.getDouble(paymethod.getColumnIndex("ar_amount")));
                                            break;
                                        case 10022:
                                            chequeamount = chequeamount + paymethod.getDouble(paymethod.getColumnIndex("ar_amount"));
                                            hs.put("cheque", "" + chequeamount);
                                            break;
                                        case 10023:
                                            remitanceamount = remitanceamount + paymethod.getDouble(paymethod.getColumnIndex("ar_amount"));
                                            hs.put("remitance", "" + remitanceamount);
                                            break;

                                    }
                                    paymethod.moveToNext();
                                }
                            }
                        }
                        paymethod.close();
                    }
                    listdata.add(hs);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return listdata;
    }
    public List<HashMap<Object, String>> getDailyCustomerData(Boolean dateselect, String datepickFrom, String datepickTo, String cust_code) {
        Cursor cursor;
        String invoicer = "";
        if (!dateselect) {
            datepickFrom = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            datepickTo = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        }
        // quotes doubled so the customer code cannot break out of the SQL literal
        String custCodeSql = cust_code == null ? null : cust_code.replace("'", "''");
        // the dates are quoted the same way
        String dateFromSql = datepickFrom == null ? null : datepickFrom.replace("'", "''");
        String dateToSql = datepickTo == null ? null : datepickTo.replace("'", "''");

        List<HashMap<Object, String>> listdata = new ArrayList<HashMap<Object, String>>();
        // collections held in the master tables
        cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT a.txn_no FROM TBL_MST_AR_COLLECTION_HDR a JOIN TBL_MST_AR_COLLECTION_DTL b ON a.txn_no = b.txn_no "
                + "where b.cust_code like '" + custCodeSql + "' and a.txn_status in ('P','S') and  strftime('%Y-%m-%d', a.txn_timestamp ) "
                + "BETWEEN '" + dateFromSql + "' AND '" + dateToSql + "'  order by a.txn_no");
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() != 0)
                for (int k = 0; k < cursor.getCount(); k++) {
                    Cursor cursor1 = EchoPlusApp.getDBInstance().query("SELECT a.txn_status,a.txn_no,a.ar_payer,d.cust_code FROM TBL_MST_AR_COLLECTION_HDR a JOIN TBL_MST_AR_COLLECTION_DTL d ON a.txn_no = d.txn_no where a.txn_no like '" + cursor.getString(cursor.getColumnIndex("txn_no")) + "' order by a.txn_no");
                    if (cursor1 != null) {
                        cursor1.moveToFirst();
                        HashMap<Object, String> hs;
                        String no = "0";
                        Double amount = 0.00;
                        Double ttlamount = 0.00;
                        Boolean got;
                        if (cursor1.getCount() != 0)
                            for (int j = 0; j < cursor1.getCount(); j++) {
                                if (!no.equals(cursor1.getString(cursor1.getColumnIndex("txn_no")))) {
                                    hs = new HashMap<Object, String>();
                                    Double chequeamount = 0.00;
                                    Double remitanceamount = 0.00;
                                    invoicer = cursor1.getString(cursor1.getColumnIndex("cust_code"));
                                    hs.put("invoicer", cursor1.getString(cursor1.getColumnIndex("cust_code")));
                                    hs.put("status", cursor1.getString(cursor1.getColumnIndex("txn_status")));
                                    hs.put("datetime", cursor1.getString(cursor1.getColumnIndex("txn_no")));

                                    Cursor cursor2 = EchoPlusApp.getDBInstance().query("select round(sum(outstanding_amount),2) as outstanding from TBL_MST_AR_COLLECTION_DTL where txn_no like '" + cursor1.getString(cursor1.getColumnIndex("txn_no")) + "'");
                                    if (cursor2 != null) {
                                        cursor2.moveToFirst();
                                        hs.put("ar_ttl_collection", "" + cursor2.getDouble(cursor2.getColumnIndex("outstanding")));
                                    }
                                    cursor2.close();
                                    cursor2 = EchoPlusApp.getDBInstance().query("select round(sum(amount),2) as payment from TBL_MST_AR_PAYMENT_DTL where txn_no like '" + cursor1.getString(cursor1.getColumnIndex("txn_no")) + "'");
                                    if (cursor2 != null) {
                                        cursor2.moveToFirst();
                                        hs.put("ar_ttl_payment", "" + cursor2.getDouble(cursor2.getColumnIndex("payment")));
                                        if ((cursor2.getDouble(cursor2.getColumnIndex("payment")) != 0)) {
                                            Cursor cursorpays = EchoPlusApp.getDBInstance().query("select pay_method,round(sum(amount),2) as ar_amount from TBL_MST_AR_PAYMENT_DTL where txn_no like '" + cursor1.getString(cursor1.getColumnIndex("txn_no")) + "' group by pay_method");
                                            if (cursorpays != null) {
                                                cursorpays.moveToFirst();
                                                if (cursorpays.getCount() != 0) {
                                                    for (int e = 0; e < cursorpays.getCount(); e++) {
                                                        // 10021 cash, 10022 cheque, 10023 remittance
                                                        switch (Integer.parseInt(cursorpays.getString(cursorpays.getColumnIndex("pay_method")))) {
                                                            case 10021:
                                                                hs.put("cash", "" + cursorpays.getDouble(cursorpays.getColumnIndex("ar_amount")));
                                                                break;
                                                            case 10022:
                                                                chequeamount = chequeamount + cursorpays.getDouble(cursorpays.getColumnIndex("ar_amount"));
                                                                hs.put("cheque", "" + chequeamount);
                                                                break;
                                                            case 10023:
                                                                remitanceamount = remitanceamount + cursorpays.getDouble(cursorpays.getColumnIndex("ar_amount"));
                                                                hs.put("remitance", "" + remitanceamount);
                                                                break;
                                                        }
                                                        cursorpays.moveToNext();
                                                    }
                                                }
                                            }
                                            cursorpays.close();
                                        }
                                    }
                                    cursor2.close();
                                    hs.put("ar_payer", cursor1.getString(cursor1.getColumnIndex("ar_payer")));
                                    listdata.add(hs);
                                    no = cursor1.getString(cursor1.getColumnIndex("txn_no"));
                                } else {
                                    // same transaction: append any further customer to the invoicer list
                                    got = false;
                                    String invoice[] = invoicer.split("\n");
                                    for (int i = 0; i < invoice.length; i++) {
                                        if (invoice[i].equals(cursor1.getString(cursor1.getColumnIndex("cust_code"))))
                                            got = true;
                                    }
                                    if (!got) {
                                        invoicer = invoicer + "\n" + cursor1.getString(cursor1.getColumnIndex("cust_code"));
                                        listdata.get(listdata.size() - 1).put("invoicer", invoicer);
                                    }
                                }
                                cursor1.moveToNext();
                            }
                        cursor1.close();
                    }
                    cursor.moveToNext();
                }
        }
        cursor.close();

        // collections held in the transaction tables
        cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT a.datetime FROM TBL_TXN_AR_COLLECTION_HDR a JOIN TBL_TXN_AR_COLLECTION_DTL b ON a.datetime = b.datetime "
                + "where b.ar_customer like '" + custCodeSql + "' and a.ar_status in ('P','S') and  strftime('%Y-%m-%d', a.txn_date_in ) "
                + "BETWEEN '" + dateFromSql + "' AND '" + dateToSql + "'  order by a.datetime");
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() != 0)
                for (int k = 0; k < cursor.getCount(); k++) {
                    Cursor cursor1 = EchoPlusApp.getDBInstance().query("SELECT a.ar_status,a.datetime,a.txn_no,a.ar_payer,d.ar_customer,b.ar_ttl_collection,b.ar_ttl_payment FROM TBL_TXN_AR_COLLECTION_HDR a JOIN TBL_TXN_AR_PAYMENT_HDR b ON a.datetime = b.datetime JOIN TBL_TXN_AR_COLLECTION_DTL d ON a.datetime = d.datetime where a.datetime like '" + cursor.getString(cursor.getColumnIndex("datetime")) + "' order by a.datetime");
                    if (cursor1 != null) {
                        cursor1.moveToFirst();
                        HashMap<Object, String> hs;
                        String no = "0";
                        Double amount = 0.00;
                        Double ttlamount = 0.00;
                        Boolean got;
                        if (cursor1.getCount() != 0)
                            for (int j = 0; j < cursor1.getCount(); j++) {
                                if (!no.equals(cursor1.getString(cursor1.getColumnIndex("datetime")))) {
                                    hs = new HashMap<Object, String>();
                                    Double chequeamount = 0.00;
                                    Double remitanceamount = 0.00;
                                    invoicer = cursor1.getString(cursor1.getColumnIndex("ar_customer"));
                                    hs.put("invoicer", cursor1.getString(cursor1.getColumnIndex("ar_customer")));
                                    hs.put("status", cursor1.getString(cursor1.getColumnIndex("ar_status")));
                                    hs.put("datetime", cursor1.getString(cursor1.getColumnIndex("txn_no")));
                                    hs.put("ar_ttl_collection", cursor1.getString(cursor1.getColumnIndex("ar_ttl_collection")));
                                    hs.put("ar_ttl_payment", cursor1.getString(cursor1.getColumnIndex("ar_ttl_payment")));
                                    hs.put("ar_payer", cursor1.getString(cursor1.getColumnIndex("ar_payer")));
                                    if (!cursor1.getString(cursor1.getColumnIndex("ar_ttl_payment")).equals("0.00")) {
                                        Cursor cursorpays = EchoPlusApp.getDBInstance().query("select ar_pay_method,round(sum(ar_amount),2) as ar_amount from TBL_TXN_AR_PAYMENT_DTL where txn_no like '" + cursor1.getString(cursor1.getColumnIndex("txn_no")) + "' group by ar_pay_method");
                                        if (cursorpays != null) {
                                            cursorpays.moveToFirst();
                                            if (cursorpays.getCount() != 0) {
                                                for (int e = 0; e < cursorpays.getCount(); e++) {
                                                    switch (Integer.parseInt(cursorpays.getString(cursorpays.getColumnIndex("ar_pay_method")))) {
                                                        case 10021:
                                                            hs.put("cash", "" + cursorpays.getDouble(cursorpays.getColumnIndex("ar_amount")));
                                                            break;
                                                        case 10022:
                                                            chequeamount = chequeamount + cursorpays.getDouble(cursorpays.getColumnIndex("ar_amount"));
                                                            hs.put("cheque", "" + chequeamount);
                                                            break;
                                                        case 10023:
                                                            remitanceamount = remitanceamount + cursorpays.getDouble(cursorpays.getColumnIndex("ar_amount"));
                                                            hs.put("remitance", "" + remitanceamount);
                                                            break;
                                                    }
                                                    cursorpays.moveToNext();
                                                }
                                            }
                                        }
                                        cursorpays.close();
                                    }
                                    listdata.add(hs);
                                    no = cursor1.getString(cursor1.getColumnIndex("datetime"));
                                } else {
                                    got = false;
                                    String invoice[] = invoicer.split("\n");
                                    for (int i = 0; i < invoice.length; i++) {
                                        if (invoice[i].equals(cursor1.getString(cursor1.getColumnIndex("ar_customer"))))
                                            got = true;
                                    }
                                    if (!got) {
                                        invoicer = invoicer + "\n" + cursor1.getString(cursor1.getColumnIndex("ar_customer"));
                                        listdata.get(listdata.size() - 1).put("invoicer", invoicer);
                                    }
                                }
                                cursor1.moveToNext();
                            }
                        cursor1.close();
                    }
                    cursor.moveToNext();
                }
        }
        cursor.close();
        return listdata;
    }
    // quotes doubled so the value stays inside the SQL literal
    private static String sqlQuotesDoubled(String value) {
        // A null value becomes the text "null" through String.valueOf, so the query then matches
        // on that literal text rather than failing.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Fills TBL_TMP_TXN_AR_COLLECTION_SUMM, TBL_TMP_TXN_AR_REASON_PARTIAL,
     * TBL_TEMP_TXN_PAYMENT_COLL and TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL, first from the TBL_MST_
     * tables and then from the TBL_TXN_ tables for the same txn_no. Rows from both sources are
     * appended; nothing is cleared here first.
     */
    public void getDailyDataReview(String txn_no) {
        // quotes doubled so the transaction number stays inside the SQL literal
        String txnNoSql = String.valueOf(txn_no).replace("'", "''");
        // LIKE with no wildcard behaves as an equality test, but a '%' or '_' inside txn_no still
        // acts as a wildcard and can match other transactions.
        Cursor rsColl = EchoPlusApp.getDBInstance().query("select * from TBL_MST_AR_COLLECTION_DTL where txn_no like '"+ txnNoSql +"'");
        if (rsColl != null) {
            rsColl.moveToFirst();
            if (rsColl.getCount() > 0) {
                for (int i = 0; i < rsColl.getCount(); i++) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("ar_customer", rsColl.getString(rsColl.getColumnIndex("cust_code")));
                    // Every summary row loaded here is written with ar_check set to "2", in both
                    // the master pass and the transaction pass.
                    contentValues.put("ar_check", "2");
                    contentValues.put("ar_type", rsColl.getString(rsColl.getColumnIndex("type")));
                    contentValues.put("ar_inv_no", rsColl.getString(rsColl.getColumnIndex("inv_no")));
                    // Keeps only the first ten characters, so a value shaped like
                    // "YYYY-MM-DDThh:mm:ss" is stored as "YYYY-MM-DD". The column must hold at
                    // least ten characters for substring to succeed.
                    contentValues.put("ar_due_date", rsColl.getString(rsColl.getColumnIndex("due_date")).substring(0, 10));
                    contentValues.put("ar_doc_date", rsColl.getString(rsColl.getColumnIndex("doc_date")).substring(0, 10));
                    contentValues.put("ar_cn_no", rsColl.getString(rsColl.getColumnIndex("cn_no")));
                    contentValues.put("ar_ttl_amount", rsColl.getDouble(rsColl.getColumnIndex("ttl_amount")));
                    contentValues.put("ar_outstanding_amount", rsColl.getDouble(rsColl.getColumnIndex("outstanding_amount")));
                    contentValues.put("ar_collection", rsColl.getDouble(rsColl.getColumnIndex("collection")));
                    contentValues.put("ar_bill_status", rsColl.getString(rsColl.getColumnIndex("bill_status")));
                    String DeductionName = "";

                    // Reasons are matched to the collection row by customer, type and invoice
                    // number, not by txn_no.
                    Cursor rsReason = EchoPlusApp.getDBInstance().query("select * from TBL_MST_AR_REASON_DTL where (cust_code like '"+ sqlQuotesDoubled(rsColl.getString(rsColl.getColumnIndex("cust_code")))+ "' and type like '"+ sqlQuotesDoubled(rsColl.getString(rsColl.getColumnIndex("type")))+"' and inv_no like '"+ sqlQuotesDoubled(rsColl.getString(rsColl.getColumnIndex("inv_no")))+"')");
                    if (rsReason != null) {
                        rsReason.moveToFirst();
                        if (rsReason.getCount() > 0) {


                            for(int x=0;x<rsReason.getCount();x++) {
                                String strDeductionCode = rsReason.getString(rsReason.getColumnIndex("reason_code"));

                                // The first reason starts the text and each later one is added
                                // after a newline. For example, two reasons give "code1 - name1 -
                                // amount1\ncode2 - name2 - amount2", with amounts passed through
                                // cls_format.formatCurrency.
                                if (x == 0) {
                                    DeductionName = strDeductionCode + " - " + EchoPlusApp.getInstance().getARDB().getReasonName(strDeductionCode) + " - "
                                            + cls_format.formatCurrency(rsReason.getDouble(rsReason.getColumnIndex("amount")));
                                } else {
                                    DeductionName = DeductionName + "\n" + strDeductionCode + " - " + EchoPlusApp.getInstance().getARDB().getReasonName(strDeductionCode) + " - "
                                            + cls_format.formatCurrency(rsReason.getDouble(rsReason.getColumnIndex("amount")));
                                }
                                // Besides the joined text, each reason is also stored as its own
                                // row in the partial reason table.
                                ContentValues contentValuesDeduction = new ContentValues();
                                contentValuesDeduction.put("ar_customer", rsReason.getString(rsReason.getColumnIndex("cust_code")));
                                contentValuesDeduction.put("ar_type", rsReason.getString(rsReason.getColumnIndex("type")));
                                contentValuesDeduction.put("ar_inv_no", rsReason.getString(rsReason.getColumnIndex("inv_no")));
                                contentValuesDeduction.put("ar_reason", rsReason.getString(rsReason.getColumnIndex("reason_code")));
                                contentValuesDeduction.put("ar_amount", rsReason.getDouble(rsReason.getColumnIndex("amount")));
                                contentValuesDeduction.put("ar_description", rsReason.getString(rsReason.getColumnIndex("ar_description")));
                                contentValuesDeduction.put("ar_client", rsReason.getString(rsReason.getColumnIndex("ar_client")));
                                contentValuesDeduction.put("ar_inv_or_debit_no", rsReason.getString(rsReason.getColumnIndex("ar_inv_or_debit_no")));

                                // A failed insert is logged and skipped, so the loop moves on to
                                // the next reason.
                                try {
                                    EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_REASON_PARTIAL", contentValuesDeduction);
                                } catch (Exception ec) {
                                    Log.e("loadDraftSavedData", ec.toString());
                                }
                                rsReason.moveToNext();
                            }

                        }
                    }
                    rsReason.close();
                    // Stays an empty string when the invoice has no reason rows.
                    contentValues.put("ar_reason", DeductionName);
                    // A failed summary insert is logged and the next collection row is still
                    // processed.
                    try {
                        EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_COLLECTION_SUMM", contentValues);
                    } catch (Exception e) {
                        Log.e("tbl_tmp_txn_ar_collection_summ", e.toString());
                    }
                    // Together with the moveToFirst call above, this keeps the cursor in step with
                    // the loop index.
                    rsColl.moveToNext();
                }
            }
        }

        rsColl.close();

        // Only the listed columns are read, and their names lack the ar_ prefix used by
        // TBL_TXN_AR_PAYMENT_DTL below.
        Cursor rsPaymnt = EchoPlusApp.getDBInstance().query("SELECT pay_method,amount,bank_name,comments,tt_customer,tt_reference,cheque_no,cheque_date FROM TBL_MST_AR_PAYMENT_DTL where txn_no like '"+txnNoSql+"' ");
        if (rsPaymnt != null) {
            rsPaymnt.moveToFirst();
            if (rsPaymnt.getCount() != 0) {
                for (int j=0;j<rsPaymnt.getCount();j++) {
                    String ar_pay_method = rsPaymnt.getString(rsPaymnt.getColumnIndex("pay_method"));
                    double ar_amount = rsPaymnt.getDouble(rsPaymnt.getColumnIndex("amount"));
                    String ar_bank_name = rsPaymnt.getString(rsPaymnt.getColumnIndex("bank_name"));
                    String ar_comments = rsPaymnt.getString(rsPaymnt.getColumnIndex("comments"));
                    String ar_tt_customer = rsPaymnt.getString(rsPaymnt.getColumnIndex("tt_customer"));
                    String ar_tt_reference = rsPaymnt.getString(rsPaymnt.getColumnIndex("tt_reference"));
                    String ar_cheque_no = rsPaymnt.getString(rsPaymnt.getColumnIndex("cheque_no"));
                    String ar_cheque_date = "";
                    // A null cheque_date leaves ar_cheque_date as "", which does not start with
                    // "1900", so the empty text is stored.
                    if (rsPaymnt.getString(rsPaymnt.getColumnIndex("cheque_date")) != null){
                        // Keeps the part before the first "T", so "YYYY-MM-DDThh:mm:ss" becomes
                        // "YYYY-MM-DD". A value with no "T" is kept whole.
                        ar_cheque_date = rsPaymnt.getString(rsPaymnt.getColumnIndex("cheque_date")).split("T")[0];
                    }

                    ContentValues contentValues = new ContentValues();
                    // Numbers the rows 1 to n in read order. The transaction-table payment loop
                    // below restarts at 1, so both loops write the same _id values into the same
                    // temporary table.
                    contentValues.put("_id", j+1);
                    contentValues.put("pay_method", ar_pay_method);
                    contentValues.put("amount", ar_amount);
                    contentValues.put("bank_name", ar_bank_name);
                    contentValues.put("comments", ar_comments);
                    // The source column tt_customer is written to the column tt_cust.
                    contentValues.put("tt_cust", ar_tt_customer);
                    contentValues.put("tt_reference", ar_tt_reference);
                    contentValues.put("cheque_no", ar_cheque_no);
                    // A cheque date starting with "1900" is left out, so that column is not set
                    // for the row.
                    if (!ar_cheque_date.startsWith("1900")){
                        contentValues.put("cheque_date", ar_cheque_date);
                    }

                    try {
                        EchoPlusApp.getDBInstance().insert("TBL_TEMP_TXN_PAYMENT_COLL", contentValues);
                    } catch (Exception e) {
                        Log.e("loadDraftSavedData", e.toString());
                    }

                    rsPaymnt.moveToNext();
                }
            }
        }
        rsPaymnt.close();

        // Unapplied payments are matched by txn_no only. Column names here mix the plain cust_code
        // with prefixed ones such as ar_type.
        Cursor rsUnapply = EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_MST_AR_UNAPPLIED_PAY_DTL where txn_no like '"+txnNoSql+"' ");
        if (rsUnapply != null) {
            rsUnapply.moveToFirst();
            if (rsUnapply.getCount() != 0) {
                for (int j=0;j<rsUnapply.getCount();j++) {
                    String cust_code = rsUnapply.getString(rsUnapply.getColumnIndex("cust_code"));
                    String ar_reason_code = rsUnapply.getString(rsUnapply.getColumnIndex("reason_code"));
                    double ar_amount = rsUnapply.getDouble(rsUnapply.getColumnIndex("amount"));
                    String ar_description = rsUnapply.getString(rsUnapply.getColumnIndex("ar_description"));
                    String ar_client = rsUnapply.getString(rsUnapply.getColumnIndex("ar_client"));
                    String ar_inv = rsUnapply.getString(rsUnapply.getColumnIndex("ar_inv_or_debit_no"));
                    String ar_type = rsUnapply.getString(rsUnapply.getColumnIndex("ar_type"));
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("ar_customer", cust_code);
                    contentValues.put("ar_reason_code", ar_reason_code);
                    contentValues.put("ar_amount", ar_amount);
                    contentValues.put("ar_description", ar_description);
                    contentValues.put("ar_client", ar_client);
                    contentValues.put("ar_inv_or_debit_no", ar_inv);
                    contentValues.put("ar_type", ar_type);
                    try {
                        EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL", contentValues);
                    } catch (Exception e) {
                        Log.e("loadDraftSavedData", e.toString());
                    }
                    rsUnapply.moveToNext();
                }
            }
        }
        rsUnapply.close();

        // This second pass reads the transaction tables, whose columns carry the ar_ prefix, and
        // appends to the same temporary summary and reason tables as the master pass.
        Cursor rsSubColl = EchoPlusApp.getDBInstance().query("select * from TBL_TXN_AR_COLLECTION_DTL where txn_no like '"+ txnNoSql +"'");
        if (rsSubColl != null) {
            rsSubColl.moveToFirst();
            if (rsSubColl.getCount() > 0) {
                for (int i = 0; i < rsSubColl.getCount(); i++) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("ar_customer", rsSubColl.getString(rsSubColl.getColumnIndex("ar_customer")));
                    contentValues.put("ar_check", "2");
                    contentValues.put("ar_type", rsSubColl.getString(rsSubColl.getColumnIndex("ar_type")));
                    contentValues.put("ar_inv_no", rsSubColl.getString(rsSubColl.getColumnIndex("ar_inv_no")));
                    // Dates are copied exactly as stored here, without the ten-character cut used
                    // for the master rows.
                    contentValues.put("ar_due_date", rsSubColl.getString(rsSubColl.getColumnIndex("ar_due_date")));
                    contentValues.put("ar_doc_date", rsSubColl.getString(rsSubColl.getColumnIndex("ar_doc_date")));
                    contentValues.put("ar_cn_no", rsSubColl.getString(rsSubColl.getColumnIndex("ar_cn_no")));
                    contentValues.put("ar_ttl_amount", rsSubColl.getDouble(rsSubColl.getColumnIndex("ar_ttl_amount")));
                    contentValues.put("ar_outstanding_amount", rsSubColl.getDouble(rsSubColl.getColumnIndex("ar_outstanding_amount")));
                    contentValues.put("ar_collection", rsSubColl.getDouble(rsSubColl.getColumnIndex("ar_collection")));
                    contentValues.put("ar_bill_status", rsSubColl.getString(rsSubColl.getColumnIndex("ar_bill_status")));
                    String DeductionName = "";

                    // Matched on ar_customer, ar_type and ar_inv_no, the prefixed counterparts of
                    // the master reason columns.
                    Cursor rsReason = EchoPlusApp.getDBInstance().query("select * from TBL_TXN_AR_REASON_DTL where (ar_customer like '"+ sqlQuotesDoubled(rsSubColl.getString(rsSubColl.getColumnIndex("ar_customer")))+ "' and ar_type like '"+ sqlQuotesDoubled(rsSubColl.getString(rsSubColl.getColumnIndex("ar_type")))+"' and ar_inv_no like '"+ sqlQuotesDoubled(rsSubColl.getString(rsSubColl.getColumnIndex("ar_inv_no")))+"')");
                    if (rsReason != null) {
                        rsReason.moveToFirst();
                        if (rsReason.getCount() > 0) {

                            for(int x=0;x<rsReason.getCount();x++) {
                                String strDeductionCode = rsReason.getString(rsReason.getColumnIndex("ar_reason_code"));

                                // Unlike the master pass, each line holds only the reason name and
                                // formatted amount, without the reason code in front. For example:
                                // "name1 - amount1\nname2 - amount2".
                                if (x == 0) {
                                    DeductionName = EchoPlusApp.getInstance().getARDB().getReasonName(strDeductionCode) + " - "
                                            + cls_format.formatCurrency(rsReason.getDouble(rsReason.getColumnIndex("ar_amount")));
                                } else {
                                    DeductionName = DeductionName + "\n" + EchoPlusApp.getInstance().getARDB().getReasonName(strDeductionCode) + " - "
                                            + cls_format.formatCurrency(rsReason.getDouble(rsReason.getColumnIndex("ar_amount")));
                                }
                                ContentValues contentValuesDeduction = new ContentValues();
                                contentValuesDeduction.put("ar_customer", rsReason.getString(rsReason.getColumnIndex("ar_customer")));
                                contentValuesDeduction.put("ar_type", rsReason.getString(rsReason.getColumnIndex("ar_type")));
                                contentValuesDeduction.put("ar_inv_no", rsReason.getString(rsReason.getColumnIndex("ar_inv_no")));
                                contentValuesDeduction.put("ar_reason", rsReason.getString(rsReason.getColumnIndex("ar_reason_code")));
                                contentValuesDeduction.put("ar_amount", rsReason.getDouble(rsReason.getColumnIndex("ar_amount")));
                                contentValuesDeduction.put("ar_description", rsReason.getString(rsReason.getColumnIndex("ar_description")));
                                contentValuesDeduction.put("ar_client", rsReason.getString(rsReason.getColumnIndex("ar_client")));
                                contentValuesDeduction.put("ar_inv_or_debit_no", rsReason.getString(rsReason.getColumnIndex("ar_inv_or_debit_no")));

                                try {
                                    EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_REASON_PARTIAL", contentValuesDeduction);
                                } catch (Exception ec) {
                                    Log.e("loadDraftSavedData", ec.toString());
                                }

                                rsReason.moveToNext();
                            }

                        }
                    }
                    rsReason.close();
                    contentValues.put("ar_reason", DeductionName);
                    try {
                        EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_COLLECTION_SUMM", contentValues);
                    } catch (Exception e) {
                        Log.e("tbl_tmp_txn_ar_collection_summ", e.toString());
                    }
                    rsSubColl.moveToNext();
                }
            }
        }


        rsSubColl.close();

        // Reads every column and uses the prefixed names, then maps them onto the same unprefixed
        // temporary columns as the master payment loop.
        Cursor rsSubPaymnt = EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_TXN_AR_PAYMENT_DTL where txn_no like '"+txnNoSql+"' ");
        if (rsSubPaymnt != null) {
            rsSubPaymnt.moveToFirst();
            if (rsSubPaymnt.getCount() != 0) {
                for (int j=0;j<rsSubPaymnt.getCount();j++) {
                    String ar_pay_method = rsSubPaymnt.getString(rsSubPaymnt.getColumnIndex("ar_pay_method"));
                    double ar_amount = rsSubPaymnt.getDouble(rsSubPaymnt.getColumnIndex("ar_amount"));
                    String ar_bank_name = rsSubPaymnt.getString(rsSubPaymnt.getColumnIndex("ar_bank_name"));
                    String ar_comments = rsSubPaymnt.getString(rsSubPaymnt.getColumnIndex("ar_comments"));
                    String ar_tt_customer = rsSubPaymnt.getString(rsSubPaymnt.getColumnIndex("ar_tt_customer"));
                    String ar_tt_reference = rsSubPaymnt.getString(rsSubPaymnt.getColumnIndex("ar_tt_reference"));
                    String ar_cheque_no = rsSubPaymnt.getString(rsSubPaymnt.getColumnIndex("ar_cheque_no"));
                    String ar_cheque_date =rsSubPaymnt.getString(rsSubPaymnt.getColumnIndex("ar_cheque_date"));

                    ContentValues contentValues = new ContentValues();
                    // Starts again at 1, so these _id values repeat those written by the master
                    // payment loop for the same transaction.
                    contentValues.put("_id", j+1);
                    contentValues.put("pay_method", ar_pay_method);
                    contentValues.put("amount", ar_amount);
                    contentValues.put("bank_name", ar_bank_name);
                    contentValues.put("comments", ar_comments);
                    contentValues.put("tt_cust", ar_tt_customer);
                    contentValues.put("tt_reference", ar_tt_reference);
                    contentValues.put("cheque_no", ar_cheque_no);
                    // Copied unchanged: no split on "T" and no "1900" check, unlike the master
                    // payment loop.
                    contentValues.put("cheque_date", ar_cheque_date);

                    try {
                        EchoPlusApp.getDBInstance().insert("TBL_TEMP_TXN_PAYMENT_COLL", contentValues);
                    } catch (Exception e) {
                        Log.e("loadDraftSavedData", e.toString());
                    }

                    rsSubPaymnt.moveToNext();
                }
            }
        }
        rsSubPaymnt.close();

        // Same mapping as the master unapplied loop, but the source column ar_customer replaces
        // cust_code.
        Cursor rsSubUnapply = EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL where txn_no like '"+txnNoSql+"' ");
        if (rsSubUnapply != null) {
            rsSubUnapply.moveToFirst();
            if (rsSubUnapply.getCount() != 0) {
                for (int j=0;j<rsSubUnapply.getCount();j++) {
                    String cust_code = rsSubUnapply.getString(rsSubUnapply.getColumnIndex("ar_customer"));
                    String ar_reason_code = rsSubUnapply.getString(rsSubUnapply.getColumnIndex("ar_reason_code"));
                    double ar_amount = rsSubUnapply.getDouble(rsSubUnapply.getColumnIndex("ar_amount"));
                    String cust_description = rsSubUnapply.getString(rsSubUnapply.getColumnIndex("ar_description"));
                    String cust_client = rsSubUnapply.getString(rsSubUnapply.getColumnIndex("ar_client"));
                    String cust_uapplied = rsSubUnapply.getString(rsSubUnapply.getColumnIndex("ar_inv_or_debit_no"));
                    String ar_type = rsSubUnapply.getString(rsSubUnapply.getColumnIndex("ar_type"));

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("ar_customer", cust_code);
                    contentValues.put("ar_reason_code", ar_reason_code);
                    contentValues.put("ar_amount", ar_amount);
                    contentValues.put("ar_description", cust_description);
                    contentValues.put("ar_client", cust_client);
                    contentValues.put("ar_inv_or_debit_no", cust_uapplied);
                    contentValues.put("ar_type", ar_type);

                    try {
                        EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL", contentValues);
                    } catch (Exception e) {
                        Log.e("loadDraftSavedData", e.toString());
                    }

                    rsSubUnapply.moveToNext();
                }
            }
        }
        rsSubUnapply.close();

    }
    /**
     * Returns one "code - name" entry per distinct customer found in collections whose header
     * status is 'K', ordered by customer code. It returns null, not an empty array, when the query
     * finds no rows.
     */
    public String[] getDraftSpinnerCustomer() {
        // Header and detail rows are paired by equal datetime values, so a detail row joins to
        // every header sharing its datetime. DISTINCT removes the resulting duplicate customers.
        Cursor rs1 = EchoPlusApp.getDBInstance().query("SELECT DISTINCT b.ar_customer FROM TBL_TXN_AR_COLLECTION_HDR a JOIN TBL_TXN_AR_COLLECTION_DTL b ON a.datetime = b.datetime where a.ar_status like 'K' order by b.ar_customer");
        String arCodeDraft[] = null;
        if (rs1 != null) {
            rs1.moveToFirst();
            if (rs1.getCount() != 0) {
                arCodeDraft = new String[rs1.getCount()];
                for (int i = 0; i < rs1.getCount(); i++) {
                    // The customer code comes first, so the code can be recovered from the entry
                    // by splitting on " - ".
                    arCodeDraft[i] = rs1.getString(rs1.getColumnIndex("ar_customer")) + " - "
                            + EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(rs1.getString(rs1.getColumnIndex("ar_customer")));
                    rs1.moveToNext();
                }
            }
        }
        rs1.close();
        return arCodeDraft;
    }

  /**
   * Returns one map per header with status K and a matching payment header, in datetime order.
   * Returns null only when the header query returns no cursor; with no rows it returns an empty
   * list.
   */
  public List<HashMap<Object,String>> getDraftData() {

    List<HashMap<Object,String>> listdata = null;

    Cursor cursor = EchoPlusApp.getDBInstance().query("SELECT a.datetime,a.txn_no,b.ar_ttl_collection,b.ar_ttl_payment FROM TBL_TXN_AR_COLLECTION_HDR a JOIN TBL_TXN_AR_PAYMENT_HDR b ON a.datetime = b.datetime where a.ar_status like 'K' order by a.datetime");

    String invoicer = "";
    if (cursor != null) {

      listdata = new ArrayList<HashMap<Object,String>>();

      cursor.moveToFirst();
      Double chequeamount = 0.00;
      Double remitanceamount = 0.00;

      if (cursor.getCount() != 0)
        for (int i = 0; i < cursor.getCount(); i++) {
          HashMap<Object,String> hs = new HashMap<Object,String>();

          chequeamount = 0.00;
          remitanceamount = 0.00;
          // LIKE with no wildcard in the value behaves like equality, except that SQLite LIKE
          // ignores ASCII case and treats % or _ inside the value as wildcards.
          Cursor getCustomer = EchoPlusApp.getDBInstance().query("select distinct(ar_customer) as ar_customer from TBL_TXN_AR_COLLECTION_DTL where datetime like " + sqlLiteral(cursor.getString(cursor.getColumnIndex("datetime"))));
          if (getCustomer != null) {
            getCustomer.moveToFirst();
            if (getCustomer.getCount() > 0) {
              for (int c = 0; c < getCustomer.getCount(); c++) {
                if (c == 0) {
                  invoicer = getCustomer.getString(getCustomer.getColumnIndex("ar_customer"));
                } else {
                  invoicer = invoicer + "\n" + getCustomer.getString(getCustomer.getColumnIndex("ar_customer"));
                }
                getCustomer.moveToNext();
              }

              hs.put("invoicer", invoicer);
            }

          }
          getCustomer.close();

          // The datetime key holds txn_no, not the datetime column. Callers read the transaction
          // number under this key.
          hs.put("datetime", cursor.getString(cursor.getColumnIndex("txn_no")));


          hs.put("ar_ttl_collection", cursor.getString(cursor.getColumnIndex("ar_ttl_collection")));
          hs.put("ar_ttl_payment", cursor.getString(cursor.getColumnIndex("ar_ttl_payment")));

          // The total is compared as text. Only the exact string 0.00 skips the payment lookup, so
          // a value such as 0 or 0.0 still runs the query.
          if (!cursor.getString(cursor.getColumnIndex("ar_ttl_payment")).equals("0.00")) {
            Cursor paymethod = EchoPlusApp.getDBInstance().query("select ar_pay_method,round(sum(ar_amount),2) as ar_amount from TBL_TXN_AR_PAYMENT_DTL where txn_no like " + sqlLiteral(cursor.getString(cursor.getColumnIndex("txn_no"))) + " group by ar_pay_method");
            if (paymethod != null) {
              paymethod.moveToFirst();
              if (paymethod.getCount() != 0) {
                for (int p = 0; p < paymethod.getCount(); p++) {
                  // Integer.parseInt throws if the stored method is not a whole number. Codes
                  // other than the three cases are read and ignored.
                  switch (Integer.parseInt(paymethod.getString(paymethod.getColumnIndex("ar_pay_method")))) {
                    case 10021:
                      hs.put("cash", "" + paymethod.getDouble(paymethod.getColumnIndex("ar_amount")));
                      break;
                    case 10022:
                      // Cheque and remittance add to a running sum, while cash overwrites. Because
                      // the query groups by method, each code appears at most once per
                      // transaction.
                      chequeamount = chequeamount + paymethod.getDouble(paymethod.getColumnIndex("ar_amount"));
                      hs.put("cheque", "" + chequeamount);
                      break;
                    case 10023:
                      remitanceamount = remitanceamount + paymethod.getDouble(paymethod.getColumnIndex("ar_amount"));
                      hs.put("remitance", "" + remitanceamount);
                      break;
                  }
                  paymethod.moveToNext();
                }
              }
            }
            paymethod.close();
          }

          listdata.add(hs);
          cursor.moveToNext();
        }

      cursor.close();
    }

    return listdata;
  }

  /**
   * Same output shape as getDraftData, limited to headers that have at least one detail row for
   * cust_code. The invoicer entry then lists every customer on that header, not just cust_code.
   */
  public List<HashMap<Object,String>> getDraftCustomerData(String cust_code) {

    String invoicer = "";

    // DISTINCT gives one row per header datetime, even when the customer has several detail rows
    // under it.
    Cursor cursor2 = EchoPlusApp.getDBInstance().query("SELECT DISTINCT a.datetime" +
          " FROM TBL_TXN_AR_COLLECTION_HDR a JOIN " +
          "TBL_TXN_AR_COLLECTION_DTL b ON a.datetime = b.datetime where a.ar_status like 'K' and" +
          " b.ar_customer like " + sqlLiteral(cust_code) + " order by a.datetime");

    List<HashMap<Object,String>> listdata = new ArrayList<HashMap<Object,String>>();

    if (cursor2 != null) {

      cursor2.moveToFirst();

      if (cursor2.getCount() != 0)
        for (int j = 0; j < cursor2.getCount(); j++) {

          // The join with the detail table gives one row per customer detail for this datetime, so
          // the same header and payment totals repeat on each row.
          Cursor cursor = EchoPlusApp.getDBInstance().query("SELECT a.datetime,a.txn_no,d.ar_customer,b.ar_ttl_collection,b.ar_ttl_payment FROM TBL_TXN_AR_COLLECTION_HDR a JOIN TBL_TXN_AR_COLLECTION_DTL d on a.datetime = d.datetime JOIN TBL_TXN_AR_PAYMENT_HDR b ON a.datetime = b.datetime where a.datetime like " + sqlLiteral(cursor2.getString(cursor2.getColumnIndex("datetime"))) + " order by a.datetime");
          // Initial value that no datetime is expected to equal, so the first row always starts a
          // new map.
          String no = "0";
          if (cursor != null) {
            cursor.moveToFirst();
            Double chequeamount = 0.00;
            Double remitanceamount = 0.00;

            if (cursor.getCount() != 0)
              for (int i = 0; i < cursor.getCount(); i++) {

                // Rows come ordered by datetime, so every row of one header sits together. The
                // first row of each datetime builds the map; later rows with the same datetime
                // only add customers to it.
                if (!no.equals(cursor.getString(cursor.getColumnIndex("datetime")))) {

                  HashMap<Object,String> hs = new HashMap<Object,String>();

                  chequeamount = 0.00;
                  remitanceamount = 0.00;
                  invoicer = cursor.getString(cursor.getColumnIndex("ar_customer"));
                  hs.put("invoicer", cursor.getString(cursor.getColumnIndex("ar_customer")));
                  hs.put("datetime", cursor.getString(cursor.getColumnIndex("txn_no")));

                  hs.put("ar_ttl_collection", cursor.getString(cursor.getColumnIndex("ar_ttl_collection")));
                  hs.put("ar_ttl_payment", cursor.getString(cursor.getColumnIndex("ar_ttl_payment")));
                  if (!cursor.getString(cursor.getColumnIndex("ar_ttl_payment")).equals("0.00")) {
                    Cursor paymethod = EchoPlusApp.getDBInstance().query("select ar_pay_method,round(sum(ar_amount),2) as ar_amount from TBL_TXN_AR_PAYMENT_DTL where txn_no like " + sqlLiteral(cursor.getString(cursor.getColumnIndex("txn_no"))) + " group by ar_pay_method");
                    if (paymethod != null) {
                      paymethod.moveToFirst();
                      if (paymethod.getCount() != 0) {
                        for (int p = 0; p < paymethod.getCount(); p++) {
                          switch (Integer.parseInt(paymethod.getString(paymethod.getColumnIndex("ar_pay_method")))) {
                            case 10021:
                              hs.put("cash", "" + paymethod.getDouble(paymethod.getColumnIndex("ar_amount")));
                              break;
                            case 10022:
                              chequeamount = chequeamount + paymethod.getDouble(paymethod.getColumnIndex("ar_amount"));
                              hs.put("cheque", "" + chequeamount);
                              break;
                            case 10023:
                              remitanceamount = remitanceamount + paymethod.getDouble(paymethod.getColumnIndex("ar_amount"));
                              hs.put("remitance", "" + remitanceamount);
                              break;
                          }
                          paymethod.moveToNext();
                        }
                      }
                    }
                    paymethod.close();
                  }

                  listdata.add(hs);
                  no = cursor.getString(cursor.getColumnIndex("datetime"));

                } else {
                  // The invoicer string holds customers joined by newlines. It is split here so a
                  // customer already listed is not appended twice.
                  Boolean got = false;
                  String[] split = invoicer.split("\n");

                  for (int p = 0; p < split.length; p++) {
                    if (split[p].equals(cursor.getString(cursor.getColumnIndex("ar_customer"))))
                      got = true;
                  }

                  if (!got) {
                    invoicer = invoicer + "\n" + cursor.getString(cursor.getColumnIndex("ar_customer"));
                    // A later row for the same datetime always belongs to the map added last, so
                    // that map's invoicer entry is overwritten with the longer list.
                    listdata.get(listdata.size() - 1).put("invoicer", invoicer);
                  }
                }

                cursor.moveToNext();
              }

            cursor.close();
          }
          cursor2.moveToNext();
        }

    }

    return listdata;
  }

  /**
   * Counts distinct customers with an Invoice due in the current calendar month. Returns 0 when
   * there are none.
   */
  public int getMonthCustomerCount() {

    int intCustomer = 0;

    Calendar c = Calendar.getInstance();
    // Builds a four-digit year, a dash and a two-digit month. Used with a trailing % it matches
    // due dates stored with that prefix. Locale.UK keeps the digits ASCII.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM", Locale.UK);
    String date = dateFormat.format(c.getTime());

    Cursor cursor = EchoPlusApp.getDBInstance().query("SELECT distinct(ar_cust_code) from TBL_MST_AR_COLLECTION where (ar_type like 'Invoice' and ar_due_date like '" + date + "%') order by ar_cust_code");

    if (cursor != null) {
      cursor.moveToFirst();
      if (cursor.getCount() > 0) {
        intCustomer = cursor.getCount();
      }
    }
    cursor.close();

    return intCustomer;
  }

  public Double getMonthOutstanding() {

    Double dblTotalOutstanding = 0.00;
    Calendar c = Calendar.getInstance();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM", Locale.UK);
    String date = dateFormat.format(c.getTime());

    Boolean tblexits = false;

    // The master table may not exist yet, so its presence is checked first. Without the table the
    // method returns 0.0 rather than failing the query.
    Cursor table = EchoPlusApp.getDBInstance().query("SELECT name FROM sqlite_master WHERE name like 'TBL_MST_AR_COLLECTION'");


    if (table != null && table.getCount() > 0) {
      tblexits = true;
    }

    if (tblexits) {
      Cursor cursor = EchoPlusApp.getDBInstance().query("select round(sum(ar_ttl_amt),2) as total_outstanding from TBL_MST_AR_COLLECTION where (ar_type like 'Invoice' and ar_due_date like '" + date + "%')");

      if (cursor != null) {
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
          // Sum over no matching rows gives NULL, which getDouble reads as 0.
          dblTotalOutstanding = cursor.getDouble(cursor.getColumnIndex("total_outstanding"));
        }
      }
      cursor.close();
    }


    return dblTotalOutstanding;
  }

  public Double getMonthCollection() {

    Double dblTotalCollection = 0.00;
    Calendar c = Calendar.getInstance();
    // No dash here, because the datetime column of the payment header is matched against a compact
    // year-month prefix, unlike the due date above.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM", Locale.UK);
    String date = dateFormat.format(c.getTime());
    // Only headers with status P or S are counted as collected.
    Cursor cursor = EchoPlusApp.getDBInstance().query("select round(sum(b.ar_total_payment),2) as total_collection FROM TBL_TXN_AR_COLLECTION_HDR a JOIN TBL_TXN_AR_UNAPPLIED_PAYMENT_HDR b ON a.datetime = b.datetime where a.ar_status in('P','S') and b.datetime like '" + date + "%'");
    if (cursor != null) {
      cursor.moveToFirst();
      if (cursor.getCount() != 0) {
        dblTotalCollection = cursor.getDouble(cursor.getColumnIndex("total_collection"));
      }
    }
    cursor.close();

    return dblTotalCollection;
  }

  public List<HashMap<String, Object>> getProvinceItem() {
    List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    try {

      Cursor cursor = EchoPlusApp.getDBInstance().query("select distinct TRIM(region_code) as region_code,TRIM(region_name) as region_desc from TBL_MST_AR_CUSTOMER where region_code is not null order by region_code");

      if (cursor != null) {
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
          for (int i = 0; i < cursor.getCount(); i++) {

            HashMap<String, Object> hs = new HashMap<String, Object>();

            hs.put("region_code", cursor.getString(cursor.getColumnIndex("region_code")));
            hs.put("region_desc", cursor.getString(cursor.getColumnIndex("region_desc")));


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

  public List<HashMap<String, String>> getFeedbackReasons() {
    List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    try {

      Cursor cursor = EchoPlusApp.getDBInstance().query("select distinct TRIM(reason_code) as reason_code,TRIM(reason_name) as reason_name from TBL_MST_AR_FEEDBACK_REASON where reason_code is not null order by reason_code");

      if (cursor != null) {
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
          for (int i = 0; i < cursor.getCount(); i++) {

            HashMap<String, String> hs = new HashMap<String, String>();

            hs.put("reason_code", cursor.getString(cursor.getColumnIndex("reason_code")));
            hs.put("reason_name", cursor.getString(cursor.getColumnIndex("reason_name")));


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

  public List<HashMap<String, String>> getFeedbackReasonsByDocumentType(int intDocType) {
    List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

    String strMainQuery, strConditionQuery ="";
    try {

      // Type 1 and any unknown type apply no filter and return every reason. Type 2 limits to inv
      // reasons and type 3 to deduction reasons.
      switch (intDocType){

        case 1:

          break;

        case 2:
          strConditionQuery = " and reason_ind = 'inv' " ;
          break;

        case 3:
          strConditionQuery = " and reason_ind = 'deduction' " ;
          break;

        default:
          break;
      }

     strMainQuery = "select distinct TRIM(reason_code) as reason_code,TRIM(reason_name) as reason_name from TBL_MST_AR_FEEDBACK_REASON where reason_code is not null " + strConditionQuery +" order by reason_code";

      Cursor cursor = EchoPlusApp.getDBInstance().query(strMainQuery);

      if (cursor != null) {
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
          for (int i = 0; i < cursor.getCount(); i++) {

            HashMap<String, String> hs = new HashMap<String, String>();

            hs.put("reason_code", cursor.getString(cursor.getColumnIndex("reason_code")));
            hs.put("reason_name", cursor.getString(cursor.getColumnIndex("reason_name")));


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

  public void getFeedbackDataHdr(String strCustomerCode) {

    String strQueryDelete = "delete from TBL_TMP_TXN_AR_FEEDBACK_HDR where ar_customer = " + sqlLiteral(strCustomerCode);

    String strQuery  = "insert into TBL_TMP_TXN_AR_FEEDBACK_HDR ( txn_no , ar_customer, action_by , comp_code, follow_up, comment, txn_timestamp ) "+
            "select txn_no, ar_customer,action_by ,comp_code, follow_up, comment, txn_timestamp "+
            "from TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM where ar_customer = "+sqlLiteral(strCustomerCode);

    // The delete runs first so that reloading a customer replaces its temporary header rows
    // instead of duplicating them.
    EchoPlusApp.getDBInstance().execSQL(strQueryDelete);
    EchoPlusApp.getDBInstance().execSQL(strQuery);
  }

  /**
   * Lists the customer's Invoice and Debit Note rows whose numbers are in listdata and are not in
   * the P or S history subquery, with any feedback detail joined in. Errors are printed and yield
   * what was built so far.
   */
  public List<HashMap<Object, String>> getFeedbackList (String strCustomerCode, List<HashMap<Object, String>> listdata){

    Cursor cursor;

    List<HashMap<Object, String>> list = new ArrayList<HashMap<Object, String>>();

    try {

    String strFeedbackListCollection = getArFeedbackListByCustCode(strCustomerCode);

    Iterator feedbackListItr = listdata.iterator();
    String strInvoicesToShow ="";
    while (feedbackListItr.hasNext()) {

      HashMap<Object, String> inv = (HashMap<Object, String>) feedbackListItr.next();
      // Each invoice number is quoted and followed by a comma. With invoices A1 and B2 the list
      // becomes 'A1','B2',''. With an empty listdata it is just '', which matches no real invoice
      // number.
      strInvoicesToShow =  strInvoicesToShow + sqlLiteral(inv.get("invno")) + ",";
    }

    strInvoicesToShow = strInvoicesToShow + "''"; // closes the list after the trailing comma

      String strInvQueryYesInTxnSumm = " and A.ar_inv_no in ("+ strInvoicesToShow +")";

      String strInvQueryNoInTxnHistory = " and A.ar_inv_no not in ( select ar_inv_no from tbl_txn_ar_collection_dtl a inner join tbl_txn_ar_collection_hdr b on a.txn_no = b.txn_no where " +
              "b.txn_status in ('P','S'))";


    cursor = EchoPlusApp.getDBInstance().query("select B.reason_code, B.follow_up, B.comment, B.comp_code, A.ar_inv_no, A.ar_customer, A.ar_type, " +
            "A.ar_check, A.ar_cn_no, A.ar_ttl_amount, A.ar_outstanding_amount,  A.ar_due_date, A.ar_due_days, A.ar_doc_date, B.action_by, B.txn_timestamp "+
            "from TBL_TMP_TXN_AR_COLLECTION_SUMM A left join TBL_TMP_TXN_AR_FEEDBACK_DTL B on B.inv_no = A.ar_inv_no  " +
            "where A.ar_type in ('Invoice','Debit Note') and  A.ar_customer = "+sqlLiteral(strCustomerCode)+" " +
            strInvQueryYesInTxnSumm + strInvQueryNoInTxnHistory);



      if (cursor != null) {
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
          for (int i = 0; i < cursor.getCount(); i++) {

            HashMap<Object, String> hs = new HashMap<Object, String>();

            hs.put("inv_no", cursor.getString(cursor.getColumnIndex("ar_inv_no")));
            hs.put("ar_type", cursor.getString(cursor.getColumnIndex("ar_type")));
            hs.put("ar_check", cursor.getString(cursor.getColumnIndex("ar_check")));
            hs.put("reason_code", cursor.getString(cursor.getColumnIndex("reason_code")));
            hs.put("follow_up", cursor.getString(cursor.getColumnIndex("follow_up")));
            hs.put("comment", cursor.getString(cursor.getColumnIndex("comment")));
            hs.put("ar_customer", cursor.getString(cursor.getColumnIndex("ar_customer")));
            hs.put("comp_code", cursor.getString(cursor.getColumnIndex("comp_code")));
            hs.put("ar_due_date", cursor.getString(cursor.getColumnIndex("ar_due_date")));
            hs.put("ar_due_days", cursor.getString(cursor.getColumnIndex("ar_due_days")));
            hs.put("ar_doc_date", cursor.getString(cursor.getColumnIndex("ar_doc_date")));
            hs.put("ar_outstanding_amount", cursor.getString(cursor.getColumnIndex("ar_outstanding_amount")));
            hs.put("ar_cn_no", cursor.getString(cursor.getColumnIndex("ar_cn_no")));
            hs.put("ar_ttl_amount", cursor.getString(cursor.getColumnIndex("ar_ttl_amount")));
            // Same key and column as above, so this put leaves the value unchanged.
            hs.put("ar_outstanding_amount", cursor.getString(cursor.getColumnIndex("ar_outstanding_amount")));
            hs.put("action_by", cursor.getString(cursor.getColumnIndex("action_by")));
            // The timestamp is exposed under the key action_taken.
            hs.put("action_taken", cursor.getString(cursor.getColumnIndex("txn_timestamp")));

            // This is a substring test on the text returned for the customer, not an exact match
            // on one invoice. An invoice number that appears inside a longer number there is also
            // flagged as 1.
            if (strFeedbackListCollection.contains(cursor.getString(cursor.getColumnIndex("ar_inv_no")))) {
              hs.put("feedback_ind","1");
            } else {
              hs.put("feedback_ind","0");
            }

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

  /**
   * Copies the feedback detail and header of one collection into the temporary summary tables.
   * Nothing is cleared first, so calling it twice for the same number inserts the rows twice.
   */
  public void loadFollowUpDataFromDailyCollection(String strCollectionNo) {

    String strLoadDtlFromDailyCollection = "insert into TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM  (txn_no, inv_no, action_by ,ar_customer," +
            "comp_code, reason_code, follow_up, comment) select txn_no, inv_no, action_by ,ar_customer,comp_code, reason_code, " +
            "follow_up, comment from TBL_TXN_AR_FEEDBACK_DTL where txn_no = "+sqlLiteral(strCollectionNo);

    String strLoadHdrFromDailyCollection = "insert into TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM  (txn_no, action_by ,ar_customer, comp_code," +
            "reason_code, follow_up, comment)  select txn_no,action_by , ar_customer, comp_code,reason_code, follow_up, comment from " +
            "TBL_TXN_AR_FEEDBACK_HDR where txn_no = "+sqlLiteral(strCollectionNo);

    EchoPlusApp.getDBInstance().execSQL(strLoadDtlFromDailyCollection);
    EchoPlusApp.getDBInstance().execSQL(strLoadHdrFromDailyCollection);
  }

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

	// Quotes a value as an SQL string literal
	private static String sqlString(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	public void saveReasonData(String datetime, String txn_no) {
		Cursor cursor = null;
		try {
			String strQuery = "select * from TBL_TMP_TXN_AR_REASON_PARTIAL";
			cursor = EchoPlusApp.getDBInstance().query(strQuery);
			String reason_code = "";
			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.getCount() != 0) {
					for (int i = 1; i <= cursor.getCount(); i++) {
						try {
							reason_code = EchoPlusApp.getInstance().getARDB()
									.getReasonCode(cursor.getString(cursor.getColumnIndex("ar_reason")));
							ContentValues cv = new ContentValues();
							cv.put("line_no", (cursor.getString(cursor.getColumnIndex("line_no"))));
							cv.put("datetime", datetime);
							cv.put("txn_no", txn_no);
							cv.put("ar_customer", (cursor.getString(cursor.getColumnIndex("ar_customer"))));
							cv.put("ar_type", (cursor.getString(cursor.getColumnIndex("ar_type"))));
							cv.put("ar_inv_no", (cursor.getString(cursor.getColumnIndex("ar_inv_no"))));
							cv.put("ar_reason_code", reason_code);
							cv.put("ar_amount", (cursor.getString(cursor.getColumnIndex("ar_amount"))));
							cv.put("ar_description", (cursor.getString(cursor.getColumnIndex("ar_description"))));
							cv.put("ar_client", (cursor.getString(cursor.getColumnIndex("ar_client"))));
							cv.put("ar_inv_or_debit_no", (cursor.getString(cursor.getColumnIndex("ar_inv_or_debit_no"))));
							try {
								EchoPlusApp.getDBInstance().insert("TBL_TXN_AR_REASON_DTL", cv);
							} catch (Exception e) {
								Log.e("TBL_TXN_AR_REASON_DTL", e.toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						cursor.moveToNext();
					}
				}
			}
			cursor.close();
		} catch (Exception e) {

		}
	}



	public void savePaymentData(String datetime, String txn_no) {
		Cursor cursor = null;
		try {
			String strQuery = "select * from TBL_TEMP_TXN_PAYMENT_COLL";
			cursor = EchoPlusApp.getDBInstance().query(strQuery);
			String bank_code = "";
			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.getCount() != 0) {
					for (int i = 1; i <= cursor.getCount(); i++) {
						try {
							bank_code = EchoPlusApp.getInstance().getARDB()
									.getBankCode(cursor.getString(cursor.getColumnIndex("bank_name")));
							if (bank_code == null)
								bank_code = "";
							EchoPlusApp.getDBInstance().execSQL("insert into TBL_TXN_AR_PAYMENT_DTL (datetime," + "" +
									"txn_no," + "ar_pay_method," + "ar_amount," + "ar_bank_name," +
									"ar_comments," + "ar_tt_customer," + "ar_tt_reference," +"ar_cheque_no," +
									"ar_cheque_date)"+
									"values(" + sqlString(datetime) + "," + sqlString(txn_no) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("pay_method"))) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("amount"))) + ","
									+ sqlString(bank_code) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("comments"))) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("tt_cust"))) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("tt_reference"))) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("cheque_no"))) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("cheque_date"))) + ")");

							// Pay methods 10024-10027 mark the referenced document ("date/reference") as Processing
							if (cursor.getString(cursor.getColumnIndex("pay_method")).equals("10024") |
									cursor.getString(cursor.getColumnIndex("pay_method")).equals("10025") |
									cursor.getString(cursor.getColumnIndex("pay_method")).equals("10026") |
									cursor.getString(cursor.getColumnIndex("pay_method")).equals("10027")){
								String type = EchoPlusApp.getInstance().getARDB().getReasonName(cursor.getString(cursor.getColumnIndex("pay_method")));
								String[] datereference = cursor.getString(cursor.getColumnIndex("tt_reference")).split("/");
								String date = datereference[0];
								String reference = datereference[1];
								EchoPlusApp.getDBInstance().execSQL("update TBL_MST_AR_COLLECTION set " +
										"ar_status = '"+"Processing"+"' " +
										"where (ar_cust_code like "+sqlString(cursor.getString(cursor.getColumnIndex("tt_cust"))+"%")
										+" and ar_type like "+sqlString(type) +
										" and ar_doc_date like "+sqlString(date+"%") +
										" and ar_inv_no like "+sqlString(reference+"%")+")");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						cursor.moveToNext();
					}
				}
			}
			cursor.close();
		} catch (Exception e) {

		}
	}

	// save KIV payment details
	public void saveKIVPaymentData(String datetime, String txn_no) {
		try {
			String strQuery = "select * from TBL_TEMP_TXN_PAYMENT_COLL";
			Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);
			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.getCount() != 0) {
					for (int i = 1; i <= cursor.getCount(); i++) {
						try {
							String bank_code = EchoPlusApp.getInstance().getARDB()
									.getBankCode(cursor.getString(cursor.getColumnIndex("bank_name")));
							if (bank_code == null)
								bank_code = "";
							EchoPlusApp.getDBInstance().execSQL("insert into TBL_TXN_AR_PAYMENT_DTL" +
									" (datetime," +
									"txn_no," +
									"ar_pay_method," +
									"ar_amount," +
									"ar_bank_name," +
									"ar_comments," +
									"ar_tt_customer," +
									"ar_tt_reference," +
									"ar_cheque_no," +
									"ar_cheque_date)" +
									"values("
									+ sqlString(datetime) + ","
									+ sqlString(txn_no) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("pay_method"))) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("amount"))) + ","
									+ sqlString(bank_code) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("comments"))) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("tt_cust"))) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("tt_reference"))) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("cheque_no"))) + ","
									+ sqlString(cursor.getString(cursor.getColumnIndex("cheque_date"))) + ")");

						} catch (Exception e) {
							e.printStackTrace();
						}

						cursor.moveToNext();
					}
				}
			}
			cursor.close();
		} catch (Exception e) {

		}
	}

	public void saveUnappliedPaymentHDR(String txn_no, String datetime) {
		try {
			String strQuery = "insert into TBL_TXN_AR_UNAPPLIED_PAYMENT_HDR select * from TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_HDR";
			EchoPlusApp.getDBInstance().execSQL(strQuery);
			EchoPlusApp.getDBInstance().execSQL("update TBL_TXN_AR_UNAPPLIED_PAYMENT_HDR set txn_no = "
					+ sqlString(txn_no) + " where datetime like " + sqlString(datetime));
		} catch (Exception e) {

		}
	}

	public void saveUnappliedPaymentDTL(String datetime, String txn_no) {
		try {
			Cursor cursor =EchoPlusApp.getDBInstance().query("select ar_customer,ar_reason_code,ar_amount,ar_description,ar_client,ar_inv_or_debit_no, line_no, ar_type, ar_bu_code from TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL");
			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.getCount() != 0) {
					for (int i=1; i <= cursor.getCount(); i++){
						try {
							EchoPlusApp.getDBInstance().execSQL("insert into TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL (datetime," + "" +
									"txn_no," + "ar_customer,ar_reason_code," +
									"ar_amount," + "ar_description," +
									"ar_client," + "ar_inv_or_debit_no,line_no,ar_type,ar_bu_code)" +
									"values(" + sqlString(datetime) + "," + sqlString(txn_no) + "," +
									sqlString(cursor.getString(cursor.getColumnIndex("ar_customer"))) + "," +
									sqlString(cursor.getString(cursor.getColumnIndex("ar_reason_code"))) + "," +
									sqlString(cursor.getString(cursor.getColumnIndex("ar_amount"))) + "," +
									sqlString(cursor.getString(cursor.getColumnIndex("ar_description"))) + "," +
									sqlString(cursor.getString(cursor.getColumnIndex("ar_client"))) + "," +
									sqlString(cursor.getString(cursor.getColumnIndex("ar_inv_or_debit_no"))) + "," +
									sqlString(cursor.getString(cursor.getColumnIndex("line_no"))) + "," +
									sqlString(cursor.getString(cursor.getColumnIndex("ar_type")))+ "," +
									sqlString(cursor.getString(cursor.getColumnIndex("ar_bu_code")))+ ")");
						} catch (Exception e) {
							e.printStackTrace();
						}
						cursor.moveToNext();
					}
				}
			}
		}catch (Exception ex){

			}
	}

	public Cursor checkForSubmittedInvoices(String strArInvNo) {
		Cursor cursor= EchoPlusApp.getDBInstance().query("select b.txn_no , b.ar_customer, b.ar_inv_no, b.ar_outstanding_amount from tbl_txn_ar_collection_hdr A" +
				" inner join tbl_txn_ar_collection_dtl B on A.txn_no = B.txn_no  where b.txn_no ="+sqlString(strArInvNo)+" and " +
				"exists  (select 1 from tbl_txn_ar_collection_hdr C inner join tbl_txn_ar_collection_dtl D on C.txn_no = D.txn_no  where" +
				" C.txn_status in ('P','S') and B.ar_inv_no = D.ar_inv_no and B.ar_outstanding_amount = D.ar_outstanding_amount and b.ar_customer = d.ar_customer)");
		return cursor;
	}

	public void removeSubmittedInvoices(Cursor csrCursor) {
		String strArInvNo, strArOutStandingAmount, strArCustomer;
		String strTxnNo ;
		if(csrCursor != null) {
			csrCursor.moveToFirst();
			if (csrCursor.getCount() != 0) {
				for (int i = 1; i <= csrCursor.getCount(); i++) {
					strTxnNo = cls_Utils.CheckNull(csrCursor.getString(csrCursor.getColumnIndex("txn_no")));
					strArCustomer = cls_Utils.CheckNull(csrCursor.getString(csrCursor.getColumnIndex("ar_customer")));
					strArInvNo = cls_Utils.CheckNull(csrCursor.getString(csrCursor.getColumnIndex("ar_inv_no")));
					strArOutStandingAmount = cls_Utils.CheckNull(csrCursor.getString(csrCursor.getColumnIndex("ar_outstanding_amount")));

					EchoPlusApp.getDBInstance().execSQL("DELETE FROM tbl_txn_ar_collection_dtl  where txn_no = "+sqlString(strTxnNo)
							+" AND ar_inv_no = "+sqlString(strArInvNo)+" AND ar_customer  = "+sqlString(strArCustomer)
							+" AND ar_outstanding_amount = "+sqlString(strArOutStandingAmount));
					csrCursor.moveToNext();
				}
			}
		}
	}

	public HashMap<Object, String> getTotalCNDNInvoices(String strCompanyCode) {
		HashMap<Object, String> hmARTypes = new HashMap<>();
		try{
			String strQuery = "select ar_type , count(ar_inv_no) as total from TBL_TMP_TXN_AR_COLLECTION_SUMM " +
					"where trim(comp_code) ="+sqlString(strCompanyCode)+" group by ar_type";
			Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					hmARTypes.put(cursor.getString(cursor.getColumnIndex("ar_type")),
							cursor.getString(cursor.getColumnIndex("total")));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch(Exception ex){
			Log.e("getTotalCNDNInvoices",ex.toString());
		}
		return hmARTypes;
	}

	public String getSelectedCompCode(String strTxnNo) {
		String strQuery4="SELECT comp_code" +
				" FROM TBL_TXN_AR_COLLECTION_HDR where txn_no like "+sqlString(strTxnNo)+" ";
		Cursor cursor4= EchoPlusApp.getDBInstance().query(strQuery4);
		String strCompCode="";
		if(cursor4!=null){
			cursor4.moveToFirst();
			if(cursor4.getCount()!=0){
				for(int i =0;i<cursor4.getCount();i++){
					strCompCode=cursor4.getString(cursor4.getColumnIndex("comp_code"));
					cursor4.moveToNext();
				}
			}
		}
		cursor4.close();
		return strCompCode;
	}

	public String getNoOfPartialPayments() {
		String strQuery4="SELECT count(*) as total_partial" +
				" FROM TBL_TMP_TXN_AR_REASON_PARTIAL";
		Cursor cursor4= EchoPlusApp.getDBInstance().query(strQuery4);
		String strTotalPartial="";
		if(cursor4!=null){
			cursor4.moveToFirst();
			if(cursor4.getCount()!=0){
				for(int i =0;i<cursor4.getCount();i++){
					strTotalPartial=cursor4.getString(cursor4.getColumnIndex("total_partial"));
					cursor4.moveToNext();
				}
			}
		}
		cursor4.close();
		return strTotalPartial;
	}

	//counts payment rows whose method is in list(10024,10025,10026,10027)
	public String checkForBlockPaymentMethods() {
		String strQuery4="SELECT count(*) as payment_method" +
				" FROM TBL_TEMP_TXN_PAYMENT_COLL where pay_method in ('10024','10025','10026','10027')";
		Cursor cursor4= EchoPlusApp.getDBInstance().query(strQuery4);
		String blockPayMethods="";
		if(cursor4!=null){
			cursor4.moveToFirst();
			if(cursor4.getCount()!=0){
				for(int i =0;i<cursor4.getCount();i++){
					blockPayMethods=cursor4.getString(cursor4.getColumnIndex("payment_method"));
					cursor4.moveToNext();
				}
			}
		}
		cursor4.close();
		return blockPayMethods;
	}

	public String getAllSelectedCustCodes() {
		String strQuery = "select distinct(ar_customer) as ar_customer from TBL_TMP_TXN_AR_COLLECTION_SUMM where ar_check like '2'" +
				" order by ar_customer";
		Cursor cursor4= EchoPlusApp.getDBInstance().query(strQuery);
		String selCustomerCodes="";
		if(cursor4!=null){
			cursor4.moveToFirst();
			if(cursor4.getCount()!=0){
				for(int i =0;i<cursor4.getCount();i++){
					if(i>0) {
						selCustomerCodes += ",";
					}
					selCustomerCodes += sqlString(cursor4.getString(cursor4.getColumnIndex("ar_customer")));
					cursor4.moveToNext();
				}
			}
		}
		cursor4.close();
		return selCustomerCodes;
	}

	public void verifyMassUpdateBarcodeScan(String collection) {
		try{
			EchoPlusApp.getDBInstance().execSQL("update TBL_TMP_TXN_AR_FEEDBACK_DTL set ar_check = '1' where inv_no in " + collection);
		}catch(Exception ex){
			Log.e("updateSummary", ex.toString());
		}
	}

	public void verifyBarcodeScan(String collection) {
		try{
			EchoPlusApp.getDBInstance().execSQL("update TBL_TMP_TXN_AR_COLLECTION_SUMM set ar_check = '1' where trim(ar_bill_status) = 'Open' and ifnull(nullif(ar_cn_no,''), ar_inv_no) in " + collection);
		}catch(Exception ex){
			Log.e("updateSummary", ex.toString());
		}
	}

	public void updateArCheckAsCheck(String arInvoiceCnDn) {
		try{
			EchoPlusApp.getDBInstance().execSQL("update TBL_TMP_TXN_AR_COLLECTION_SUMM set ar_check = '1' where trim(ar_bill_status) = 'Open' and ifnull(nullif(ar_cn_no,''), ar_inv_no) = " + sqlString(arInvoiceCnDn));
		}catch(Exception ex){
			Log.e("updateSummary", ex.toString());
		}
	}

	public void updateArCheckAsUncheck(String arInvoiceCnDn) {
		try{
			EchoPlusApp.getDBInstance().execSQL("update TBL_TMP_TXN_AR_COLLECTION_SUMM set ar_check = '0' where trim(ar_bill_status) = 'Open' and ifnull(nullif(ar_cn_no,''), ar_inv_no) = " + sqlString(arInvoiceCnDn));
			EchoPlusApp.getDBInstance().execSQL("delete from TBL_TMP_TXN_AR_REASON_PARTIAL  where ar_inv_no = " + sqlString(arInvoiceCnDn));
		}catch(Exception ex){
			Log.e("updateSummary", ex.toString());
		}
	}

	public ArrayList<String> checkIfBarcodeExist(String collection) {
		ArrayList<String> arExistingBarcode = new ArrayList<>();
		try{
			Cursor csr = EchoPlusApp.getDBInstance().query("select trim(ifnull(nullif(ar_cn_no,''), ar_inv_no)) as barcode from TBL_TMP_TXN_AR_COLLECTION_SUMM " +
					" where trim(ar_bill_status) = 'Open'" +
					" and trim(ifnull(nullif(ar_cn_no,''), ar_inv_no)) in " + collection);
			if(csr!=null && csr.getCount()>0){
				csr.moveToFirst();
				do{
					arExistingBarcode.add(csr.getString(csr.getColumnIndex("barcode")));
				}while(csr.moveToNext());
			}
		}catch(Exception ex){
			Log.e("updateSummary", ex.toString());
		}
		return arExistingBarcode;
	}

	// Rename the file
	private boolean rename(File from, File to) {
		return from.getParentFile().exists() && from.exists() && from.renameTo(to);
	}

	public void updateCollectionNo() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyMMdd", Locale.UK);
		String strToday = dateFormat.format(c.getTime());
		String header = createCollectionNo();
		header = header + "-" + strToday;
		int runningNumber = 0;
		if(getRunningNumber() != null){
			runningNumber = Integer.parseInt(getRunningNumber());
			if(runningNumber == 0){
				runningNumber = 1;
			}
		}

		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		int intRunningNumberIncrement = 0;
		String strRunningNumberToCheck = "0000"+String.valueOf(runningNumber+intRunningNumberIncrement);
		String strCollectionNumberToCheck = header + "-" + strRunningNumberToCheck.substring(strRunningNumberToCheck.length() - 2);
		while (checkCollectionNoExits(strCollectionNumberToCheck)) {
			intRunningNumberIncrement++;
			strRunningNumberToCheck = "0000" + String.valueOf(runningNumber + intRunningNumberIncrement);
			strCollectionNumberToCheck = header + "-" + strRunningNumberToCheck.substring(strRunningNumberToCheck.length() - 2);
		}
		updateRunningNo(runningNumber + intRunningNumberIncrement, today);
	}
}
