/*
 * Holds process-wide static state drawn from the local SQLite database: storage paths under
 * external storage, a cache of TBL_MST_SETUP code/value rows in map, contact and customer
 * extra-field labels, and the current sales rep's codes. loadSetupSettings fills map first and
 * then adds the label keys and the sales rep fields, so the retrieve* lookups and getters return
 * their defaults (empty, "0", false or null) until it has run. Each query method runs a SQL string
 * through the app's database instance, walks the Cursor and closes it. refreshDBnConfigPaths
 * rebuilds the database and config paths from the name fields and copies them into Contants.
 */
package beldetix;

import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import app.EchoPlusApp;

import cor_Utils.Contants;
import cor_Utils.cls_Utils;

import dramerio.cls_scripter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class cls_variable {
    /**
     * Set to true only by refreshDBnConfigPaths; nothing here sets it back to false.
     */
    public static boolean isLoaded = false;
    public static String DB_NAME = "FFMS_AND";
    public static String CONFIG_NAME = "CommConfig";
    /**
     * These paths are computed once, when the class is initialised, from
     * Environment.getExternalStorageDirectory(); only DB_PATH and CONFIG_PATH are rebuilt later,
     * by refreshDBnConfigPaths.
     */
    public static String EP_FOLDER = Environment.getExternalStorageDirectory() + "/EchoPlus/";
    public static String DB_PATH = Environment.getExternalStorageDirectory() + "/EchoPlus/" + DB_NAME;
    public static String CONFIG_PATH = Environment.getExternalStorageDirectory() + "/EchoPlus/" + CONFIG_NAME + ".xml";
    public static String IMAGE_PATH = Environment.getExternalStorageDirectory() + "/Pictures/";
    public static String CAMERA_IMAGE_PATH = Environment.getExternalStorageDirectory() + "/Pictures/" + "ITEM.jpg";
    public static String TXN_SO_IMAGE_LOCATION = Environment.getExternalStorageDirectory() + "/Echoplus/SO/";
    public static String TXN_PAYMENT_IMAGE_LOCATION = Environment.getExternalStorageDirectory() + "/Echoplus/AR/";
    public static String TXN_END_VISIT_IMAGE = Environment.getExternalStorageDirectory() + "/EchoPlus/Detailing/";
    /**
     * The sales rep fields are written only by getSalesRepSetting and the two setters below, so
     * the getters return null before that method has found a row.
     */
    private static String strSlsmanCode;
    private static String strSlsAreaCode;
    private static String strSlsRepName;
    private static String strSlsAreaCodeSetupTable;
    private static String strTeamCode;
    private static String strWhsCode;
    public static String strCompanyCode;
    /**
     * Maps trimmed setup_code to setup_value, plus the cont_xfield_id_* and cust_xfield_id_* label
     * keys. getMSetupSetting clears it, which also drops those label keys until the label loaders
     * run again.
     */
    public static HashMap<String, String> map = new HashMap<String, String>();
    public static HashMap<String, String> mapSR = new HashMap<String, String>();
    /**
     * Read by retrieveLocalSetupSettingValue, which returns "" for any key absent here.
     */
    public static HashMap<String, String> mapLocalStp = new HashMap<String, String>();
    public static String str_SelectedBackDate = "";
    public static String str_BlockedCustCodeFromCopy_preplan = "";
    /**
     * Slot i-1 holds the setup_value of setup_code x_field_cont_i, for i from 1 to 6. A slot keeps
     * its earlier value when that code has no row.
     */
    public static String []arXFieldValue = {"", "", "", "", "", ""};
    /**
     * Runs one query per index from 1 to 6. If several rows share a code, the last row read wins.
     */
    public static void loadXFieldLabelValues()
    {
        for (int i=1;i<7;i++)
        {
            String strCommand = "SELECT setup_value from TBL_MST_SETUP where setup_code ='x_field_cont_" + i + "'";
            Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
            csr.moveToFirst();
            while (!csr.isAfterLast()) {
                arXFieldValue[i-1] = csr.getString(csr.getColumnIndex("setup_value"));
                csr.moveToNext();
            }
            csr.close();
        }
    }
    /**
     * These static flags and MJNChaincode cache the results of the last calls to the methods of
     * the same names.
     */
    public static boolean isMJNSalesrep = false;
    public static boolean isMJNCustomer = false;
    public static String MJNChaincode = "";
    public static boolean isMJNSalesrep()
    {
        String strCommand = "SELECT setup_value from TBL_MST_SETUP where setup_code = 'mjn_salesrep'";
        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
        csr.moveToFirst();
        // The flag is cleared before reading, so it is true only while the stored row is "1".
        isMJNSalesrep = false;
        while (!csr.isAfterLast()){
            if(csr.getString(csr.getColumnIndex("setup_value")).equals("1"))
                isMJNSalesrep = true;
            csr.moveToNext();
        }
        csr.close();
        return isMJNSalesrep;
    }
    /**
     * Returns the trimmed value of the last matching row. With no row it returns whatever
     * MJNChaincode already held: "" at first, or a value left by isMJNCustomer.
     */
    public static String getMJNChaincode()
    {
        String strCommand = "SELECT setup_value from TBL_MST_SETUP where setup_code = 'mjn_chaincode'";
        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
        csr.moveToFirst();
        while (!csr.isAfterLast()){
            MJNChaincode = csr.getString(csr.getColumnIndex("setup_value")).trim();
            csr.moveToNext();
        }
        csr.close();
        return MJNChaincode;
    }
    /**
     * True only when the customer row exists and its trimmed chain code equals strChainCode,
     * ignoring case. For example, a stored chain_code "AB " becomes "AB" and matches "ab".
     * strChainCode itself is not trimmed.
     */
    public static boolean isMJNCustomer(String strCustCode, String strChainCode)
    {
        // single quotes are doubled so the code stays a literal inside the query
        String strCommand = "SELECT chain_code from TBL_MST_CUSTOMER where cust_code = '"
                + String.valueOf(strCustCode).replace("'", "''") + "'";
        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
        csr.moveToFirst();
        boolean blnCustFound = false;
        while (!csr.isAfterLast()){
            // This overwrites the same static field that getMJNChaincode fills. If the customer is
            // not found, the field keeps the chain code last stored and the result is false.
            MJNChaincode = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("chain_code"))).trim();
            blnCustFound = true;
            csr.moveToNext();
        }
        csr.close();
        if(blnCustFound && MJNChaincode.equalsIgnoreCase(strChainCode))
            isMJNCustomer = true;
        else
            isMJNCustomer = false;
        return isMJNCustomer;
    }

    /**
     * getMSetupSetting must run first because it clears map, which would wipe the label keys added
     * by the next two calls. An exception from it is only printed, and the remaining loaders still
     * run. Those loaders have no such guard.
     */
    public static void loadSetupSettings() {
        try {
            getMSetupSetting();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        getNewLabelContact();
        getNewLabelCustomer();
        getSalesRepSetting();
    }

    public static void getMSetupSetting() {
        map.clear();
        // RTRIM strips trailing spaces from both columns, so lookups must use trimmed keys. If two
        // rows share a code, the later row overwrites the earlier one in map.
        String strCommand = "SELECT RTRIM(setup_code) AS setup_code,RTRIM(setup_value) AS setup_value FROM TBL_MST_SETUP ";
        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
        csr.moveToFirst();
        while (!csr.isAfterLast()) {
            map.put(csr.getString(csr.getColumnIndex("setup_code")), csr.getString(csr.getColumnIndex("setup_value")));
            csr.moveToNext();
        }
        csr.close();
    }

    public static void getNewLabelContact() {
        Cursor csr = null;

        // The query runs only when the column exists. Otherwise csr stays null and map keeps any
        // cont_xfield keys it already had.
        if (cls_scripter.CheckColumnExist("TBL_MST_CONT_XFIELD", "cont_xfield_id_1")) {
            // IFNULL turns each null column into "#". DISTINCT may return several rows, but only
            // the first one is copied into map.
            csr = EchoPlusApp.getDBInstance().query("SELECT DISTINCT IFNULL(cont_xfield_id_1,'#')as cont_xfield_id_1 ,IFNULL(cont_xfield_id_2,'#') as cont_xfield_id_2,IFNULL(cont_xfield_id_3,'#') as cont_xfield_id_3 ,IFNULL(cont_xfield_id_4,'#')as cont_xfield_id_4 ,IFNULL(cont_xfield_id_5,'#') as cont_xfield_id_5 ,IFNULL(cont_xfield_id_6,'#') as cont_xfield_id_6 FROM TBL_MST_CONT_XFIELD");
            // An empty table adds no keys, so retrieveSetupSettingValue then gives "" for these
            // labels.
            if (csr.getCount() > 0) {
                csr.moveToFirst();
                map.put("cont_xfield_id_1", csr.getString(csr.getColumnIndex("cont_xfield_id_1")));
                map.put("cont_xfield_id_2", csr.getString(csr.getColumnIndex("cont_xfield_id_2")));
                map.put("cont_xfield_id_3", csr.getString(csr.getColumnIndex("cont_xfield_id_3")));
                map.put("cont_xfield_id_4", csr.getString(csr.getColumnIndex("cont_xfield_id_4")));
                map.put("cont_xfield_id_5", csr.getString(csr.getColumnIndex("cont_xfield_id_5")));
                map.put("cont_xfield_id_6", csr.getString(csr.getColumnIndex("cont_xfield_id_6")));
            }

        }
        // The null check is needed because no cursor is opened when the column is missing.
        if (csr != null) {
            csr.close();
        }
    }
    /**
     * Returns false whatever the stored settings are.
     */
    public static boolean getDownloadSel(){
        return false;
    }
    public static void getNewLabelCustomer() {
        Cursor csr = null;

        if (cls_scripter.CheckColumnExist("TBL_MST_CUST_XFIELD", "cust_xfield_id_1")) {
            csr = EchoPlusApp.getDBInstance().query("SELECT DISTINCT IFNULL(cust_xfield_id_1,'#')as cust_xfield_id_1 ,IFNULL(cust_xfield_id_2,'#') as cust_xfield_id_2,IFNULL(cust_xfield_id_3,'#') as cust_xfield_id_3 ,IFNULL(cust_xfield_id_4,'#')as cust_xfield_id_4 ,IFNULL(cust_xfield_id_5,'#') as cust_xfield_id_5 ,IFNULL(cust_xfield_id_6,'#') as cust_xfield_id_6 FROM TBL_MST_CUST_XFIELD");
            if (csr.getCount() > 0) {
                csr.moveToFirst();
                map.put("cust_xfield_id_1", csr.getString(csr.getColumnIndex("cust_xfield_id_1")));
                map.put("cust_xfield_id_2", csr.getString(csr.getColumnIndex("cust_xfield_id_2")));
                map.put("cust_xfield_id_3", csr.getString(csr.getColumnIndex("cust_xfield_id_3")));
                map.put("cust_xfield_id_4", csr.getString(csr.getColumnIndex("cust_xfield_id_4")));
                map.put("cust_xfield_id_5", csr.getString(csr.getColumnIndex("cust_xfield_id_5")));
                map.put("cust_xfield_id_6", csr.getString(csr.getColumnIndex("cust_xfield_id_6")));
            }

        }
        if (csr != null) {
            csr.close();
        }
    }

    /**
     * Reads only the first row of TBL_MST_LOCAL_SETUP. It returns "" when the table is empty or
     * purge_txn is null or empty, and otherwise returns the stored text unchanged.
     */
    public static String getPurgeTxn() {
        String strCommand = "SELECT * FROM TBL_MST_LOCAL_SETUP ";
        String strPurgeTxn = "";
        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
        csr.moveToFirst();
        if (csr.moveToFirst()) {
            if (csr.getString(csr.getColumnIndex("purge_txn")) != null
                    && csr.getString(csr.getColumnIndex("purge_txn")).compareTo("") !=0)
                strPurgeTxn = csr.getString(csr.getColumnIndex("purge_txn"));
        }
        csr.close();
        return strPurgeTxn;
    }




    /**
     * String.matches with the pattern "1" accepts only the whole string "1". So "1" gives true,
     * while "0", " 1", "11" or a missing key all give false.
     */
    public static Boolean retrieveLockSetting(String strKey) {
        String value = "";
        Boolean bolLock = false;
        Object v = map.get(strKey);
        if (v != null)
            value = v.toString();
        if (value.matches("1"))
            bolLock = true;
        else if (value.matches("0"))
            bolLock = false;
        return bolLock;
    }

    /**
     * A missing key, or a row whose setup_value was null, gives "". Compare retrieveSetupSetting
     * below, which gives "0" in the same case.
     */
    public static String retrieveSetupSettingValue(String strKey) {
        String value = "";
        Object v = map.get(strKey);
        if (v != null)
            value = v.toString();
        return value;
    }

    public static String retrieveSetupSetting(String strKey) {
        String value = "0";
        Object v = map.get(strKey);
        if (v != null)
            value = v.toString();
        return value;
    }

    public static String retrieveLocalSetupSettingValue(String strKey) {
        String value = "";
        Object v = mapLocalStp.get(strKey);
        if (v != null)
            value = v.toString();
        return value;
    }

    /**
     * Same lookup as retrieveSetupSettingValue: the raw value from map, or "" when absent.
     */
    public static String retrieveLockSettingValue(String strKey) {
        String value = "";
        Object v = map.get(strKey);
        if (v != null)
            value = v.toString();
        return value;
    }

    /**
     * Joins the rep table with TBL_MST_SETUP on trimmed salesrep_code. The two query forms differ
     * only in whether the company column is named comp_code or company_code, and both alias it to
     * comp_code so the reads below use one name. With several joined rows, the fields end up
     * holding the last row.
     */
    public static void getSalesRepSetting() {
        String strCommand = "";
        if (cls_scripter.CheckTableExist("TBL_MST_SALESREP").intValue() > 0) {
            if (cls_scripter.CheckColumnExist("TBL_MST_SALESREP", "comp_code"))
                strCommand = "SELECT distinct a.salesrep_code,a.salesrep_name,a.area_code, b.sales_area_code, a.whs_code, a.comp_code, a.team FROM TBL_MST_SALESREP as A inner join TBL_MST_SETUP as B on trim(A.salesrep_code) = trim(B.salesrep_code)";
            else
                strCommand = "SELECT distinct a.salesrep_code,a.salesrep_name,a.area_code, b.sales_area_code, a.whs_code, a.company_code as comp_code, a.team FROM TBL_MST_SALESREP as A inner join TBL_MST_SETUP as B on trim(A.salesrep_code) = trim(B.salesrep_code)";
        }
        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
        csr.moveToFirst();
        while (!csr.isAfterLast()) {
            for (int j = 0; j < 3; j++) {
                strSlsmanCode = csr.getString(csr.getColumnIndex("salesrep_code"));
                strSlsAreaCode = csr.getString(csr.getColumnIndex("area_code"));
                strSlsRepName = csr.getString(csr.getColumnIndex("salesrep_name"));
                strSlsAreaCodeSetupTable = csr.getString(csr.getColumnIndex("sales_area_code"));
                strWhsCode = csr.getString(csr.getColumnIndex("whs_code"));
                // Only the company code goes through cls_Utils.CheckNull. The other fields take
                // the cursor's value as it comes.
                strCompanyCode = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("comp_code")));
                strTeamCode = csr.getString(csr.getColumnIndex("team"));
            }
            csr.moveToNext();
        }
        csr.close();
    }

    /**
     * The setting is returned verbatim as an ordering expression for customer queries. "0" or a
     * missing key falls back to A.cust_name. For example, cust_list_sort = "A.cust_code" returns
     * "A.cust_code".
     */
    public static String getCustomerSortString() {
        String strSort = "";
        if (retrieveSetupSettingValue("cust_list_sort").equals("0") || retrieveSetupSettingValue("cust_list_sort").equals(""))
            strSort = "A.cust_name";
        else
            strSort = retrieveSetupSettingValue("cust_list_sort");
        return strSort;
    }

    /**
     * Same rule as getCustomerSortString: "0" or a missing cont_list_sort falls back to cont_name.
     */
    public static String getContSortString() {
        String strSort = "";
        if (retrieveSetupSettingValue("cont_list_sort").equals("0") || retrieveSetupSettingValue("cont_list_sort").equals(""))
            strSort = "cont_name";
        else
            strSort = retrieveSetupSettingValue("cont_list_sort");
        return strSort;
    }

    public static String getSalesmanCode() {
        return strSlsmanCode;
    }

    public static String getSalesAreaCode() {
        return strSlsAreaCode;
    }

    public static String getSalesmanName() {
        return strSlsRepName;
    }

    public static String getSalesAreaCodeSetupTable() {
        return strSlsAreaCodeSetupTable;
    }

    public static String getStrTeamCode() {
        return strTeamCode;
    }

    public static String getStrWhsCode() {
        return strWhsCode;
    }

    public static void setStrWhsCode(String strWhsCode) {
        cls_variable.strWhsCode = strWhsCode;
    }

    public static String getStrCompanyCode() {
        return strCompanyCode;
    }

    public static void setStrCompanyCode(String strCompanyCode) {
        cls_variable.strCompanyCode = strCompanyCode;
    }

    /**
     * replace(".xml", "") means a CONFIG_NAME of either "CommConfig" or "CommConfig.xml" yields a
     * path ending in "/CommConfig.xml". The rebuilt paths are mirrored into Contants so both
     * classes agree, and isLoaded is then set.
     */
    public static void refreshDBnConfigPaths() {
        DB_PATH = Environment.getExternalStorageDirectory() + "/EchoPlus/" + DB_NAME;
        CONFIG_PATH = Environment.getExternalStorageDirectory() + "/EchoPlus/"
                + CONFIG_NAME.replace(".xml", "") + ".xml";
        Contants.DB_PATH = DB_PATH;
        Contants.CONFIG_PATH = CONFIG_PATH;
        isLoaded = true;
    }

    public static boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Both strings are parsed as yyyy-MM-dd. The result is true only when the back date is
     * strictly earlier than the transaction date: the day before gives true, and the same day
     * gives false. An empty back date gives false. Any exception, including a parse failure or a
     * null argument, is printed and gives false.
     */
    public static boolean isBackDateSelected(String strSelectedBackDate, String strTrnDate) {
        try {
            if (!strSelectedBackDate.equalsIgnoreCase("")) {
                Calendar calSelectedBackDate = Calendar.getInstance();
                // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls
                // over into a later date instead of raising a parse error.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                calSelectedBackDate.setTime(sdf.parse(strSelectedBackDate));

                Calendar calTrnDate = Calendar.getInstance();
                calTrnDate.setTime(sdf.parse(strTrnDate));

                // Logs both parsed values at verbose level before comparing them.
                Log.v("Back Date", "" + calSelectedBackDate.getTime());
                Log.v("Trn Date", "" + calTrnDate.getTime());

                if (calSelectedBackDate.getTime().before(calTrnDate.getTime()))
                    return true;
                else
                    return false;
            } else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
