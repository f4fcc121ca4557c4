package ralnoria;
import android.database.Cursor;

import dramerio.cls_db;

import obvitia.cls_format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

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
}
