package ralnoria;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import app.EchoPlusApp;

import dramerio.cls_db;

import obvitia.cls_format;

import java.util.Calendar;

import datastructure.ContactItem;
import datastructure.GPSLocationItem;

/**
 * The visit records: the visits (time in and time out) of TBL_TXN_DAILY_TIME_SUMM keyed by
 * visit_id with their end-visit photos (TBL_TXN_DAILY_TIME_SUMM_IMG), and the customer's last
 * transaction dates of TBL_HST_CUSTOMER (one column a module: so, drc, ret, coll, sfms, mss, dn,
 * oos, visit, smpl, det, phone_in).
 */
public class cls_txn {

    private cls_db DB;

    public cls_txn() {
        this.DB = EchoPlusApp.getDBInstance();
    }

    /**
     * Starts the visit strVisitId with the values of cv (which carry visit_id). False, and
     * nothing written, when that visit is already recorded or the insert fails.
     */
    public boolean addDailyTimeSumm(String strVisitId, ContentValues cv) {
        Cursor csr = DB.query("SELECT _id FROM TBL_TXN_DAILY_TIME_SUMM WHERE visit_id = ?", new String[] { strVisitId });
        boolean blnExists = csr.getCount() > 0;
        csr.close();
        if (blnExists) {
            return false;
        }
        try {
            DB.insert("TBL_TXN_DAILY_TIME_SUMM", cv);
            return true;
        } catch (Exception ex) {
            Log.e("cls_txn.addDailyTimeSumm", String.valueOf(ex.getMessage()));
            return false;
        }
    }

    /**
     * Starts a visit with the values of cv; a failed insert is logged.
     */
    public void insertDailyTimeSumm(ContentValues cv) {
        try {
            DB.insert("TBL_TXN_DAILY_TIME_SUMM", cv);
        } catch (Exception ex) {
            Log.e("cls_txn.insertDailyTimeSumm", String.valueOf(ex.getMessage()));
        }
    }

    public void updateDailyTimeSumm(String strVisitId, ContentValues cv) {
        DB.update("TBL_TXN_DAILY_TIME_SUMM", cv, "visit_id = ?", new String[] { strVisitId });
    }

    /**
     * The customer and contact of the visit; an item of empty texts when there is no such visit.
     */
    public ContactItem getCustomerDataByVisitId(String strVisitId) {
        ContactItem item = new ContactItem("", "", "", "", "");
        Cursor csr = DB.query("SELECT A.cust_code, B.cust_name, A.cont_code, A.cont_name FROM TBL_TXN_DAILY_TIME_SUMM A " +
                "LEFT OUTER JOIN TBL_MST_CUSTOMER B ON B.cust_code = A.cust_code WHERE A.visit_id = ?", new String[] { strVisitId });
        if (csr.moveToFirst()) {
            item = new ContactItem(nullToEmpty(csr.getString(2)), nullToEmpty(csr.getString(3)),
                    nullToEmpty(csr.getString(0)), nullToEmpty(csr.getString(1)), "");
        }
        csr.close();
        return item;
    }

    /**
     * The time-in position of the visit; 0,0 and no time when none was stored.
     */
    public GPSLocationItem getTimeInGPSData(String strVisitId) {
        GPSLocationItem item = new GPSLocationItem();
        Cursor csr = DB.query("SELECT in_latitude, in_Longitude, in_gpstime FROM TBL_TXN_DAILY_TIME_SUMM WHERE visit_id = ?",
                new String[] { strVisitId });
        if (csr.moveToFirst()) {
            item = new GPSLocationItem(toDouble(csr.getString(0)), toDouble(csr.getString(1)), nullToEmpty(csr.getString(2)));
        }
        csr.close();
        return item;
    }

    /**
     * The remarks kept on the customer master, in column 0.
     */
    public Cursor getRemark(String strCustCode) {
        return DB.query("SELECT remarks FROM TBL_MST_CUSTOMER WHERE cust_code = ?", new String[] { strCustCode });
    }

    /**
     * The reasons offered at time out (reason_ind "C"): reason_code, reason_name.
     */
    public Cursor getCBOReasonList() {
        return DB.query("SELECT reason_code, reason_name FROM TBL_MST_REASON WHERE reason_ind = 'C' ORDER BY reason_code",
                new String[] {});
    }

    /**
     * The setup value time_elapsed (minutes a location fix stays valid), in column time_elapsed.
     */
    public Cursor getTimeElapsed() {
        return DB.query("SELECT RTRIM(setup_value) AS time_elapsed FROM TBL_MST_SETUP WHERE RTRIM(setup_code) = 'time_elapsed'",
                new String[] {});
    }

    /**
     * True when the customer is planned today: in the master route plan or the salesman's own
     * plan, not cancelled.
     */
    public boolean getRouteNotification(String strCustCode) {
        String strToday = cls_format.formatShortDate(Calendar.getInstance());
        Cursor csr = DB.query("SELECT cust_code FROM TBL_MST_CUST_ROUTE_PLAN WHERE cust_code = ? AND substr(route_date,1,10) = ? " +
                "UNION SELECT cust_code FROM TBL_TXN_CUSTPLAN WHERE cust_code = ? AND substr(route_date,1,10) = ? AND ifnull(txn_status,'') NOT IN ('C','X') " +
                "UNION SELECT cust_code FROM TBL_TXN_CUSTPLAN_ADDON WHERE cust_code = ? AND substr(route_date,1,10) = ? AND ifnull(txn_status,'') NOT IN ('C','X')",
                new String[] { strCustCode, strToday, strCustCode, strToday, strCustCode, strToday });
        boolean blnPlanned = csr.getCount() > 0;
        csr.close();
        return blnPlanned;
    }

    /**
     * Keeps the end-visit photo of the visit for upload.
     */
    public void InsertImage(String strCustCode, String strVisitId, String strDateTime, String strSalesrepCode, String strFilePath) {
        ContentValues cv = new ContentValues();
        cv.put("txn_Status", "P");
        cv.put("img_Status", "P");
        cv.put("salesrep_code", strSalesrepCode);
        cv.put("visit_id", strVisitId);
        cv.put("txn_timestamp", strDateTime);
        cv.put("img_file_path", strFilePath);
        try {
            DB.insert("TBL_TXN_DAILY_TIME_SUMM_IMG", cv);
        } catch (Exception ex) {
            Log.e("cls_txn.InsertImage", String.valueOf(ex.getMessage()));
        }
    }

    /**
     * True when an end-visit photo was kept for a visit to the customer on strDate (yyyy-MM-dd).
     */
    public boolean isPhotoCaptured(String strCustCode, String strDate) {
        return exists("SELECT A.visit_id FROM TBL_TXN_DAILY_TIME_SUMM_IMG A INNER JOIN TBL_TXN_DAILY_TIME_SUMM B ON B.visit_id = A.visit_id " +
                "WHERE B.cust_code = ? AND substr(B.call_date,1,10) = ?", strCustCode, strDate);
    }

    /**
     * True when the customer has a fact (SFMS) transaction, not cancelled, on strDate.
     */
    public boolean CheckFACTTxn(String strCustCode, String strDate) {
        return exists("SELECT txn_no FROM TBL_TXN_SFMS_HDR WHERE cust_code = ? AND substr(txn_date_in,1,10) = ? " +
                "AND ifnull(txn_status,'') NOT IN ('C','X')", strCustCode, strDate);
    }

    /**
     * True when the customer has a sales order, not cancelled, on strDate.
     */
    public boolean isCheckORDTxn(String strCustCode, String strDate) {
        return exists("SELECT txn_no FROM TBL_TXN_ORD_HDR WHERE cust_code = ? AND substr(txn_date_in,1,10) = ? " +
                "AND ifnull(txn_status,'') NOT IN ('C','X')", strCustCode, strDate);
    }

    private boolean exists(String strSQL, String strCustCode, String strDate) {
        Cursor csr = DB.query(strSQL, new String[] { strCustCode, strDate });
        boolean blnFound = csr.getCount() > 0;
        csr.close();
        return blnFound;
    }

    /**
     * Number of history rows of the customer (1 once it has one).
     */
    public int checkCustHist(String strCustCode) {
        Cursor csr = DB.query("SELECT _id FROM TBL_HST_CUSTOMER WHERE cust_code = ?", new String[] { strCustCode });
        int intCount = csr.getCount();
        csr.close();
        return intCount;
    }

    public void insertCustHist(String strCustCode) {
        ContentValues cv = new ContentValues();
        cv.put("cust_code", strCustCode);
        try {
            DB.insert("TBL_HST_CUSTOMER", cv);
        } catch (Exception ex) {
            Log.e("cls_txn.insertCustHist", String.valueOf(ex.getMessage()));
        }
    }

    /**
     * Stamps now (yyyy-MM-dd HH:mm:ss) in the module's column (so, drc, visit, ...) of the
     * customer's history.
     */
    public void updateCustHist(String strCustCode, String strColumn) {
        ContentValues cv = new ContentValues();
        cv.put(strColumn, cls_format.formatLongDate(Calendar.getInstance()));
        DB.update("TBL_HST_CUSTOMER", cv, "cust_code = ?", new String[] { strCustCode });
    }

    /**
     * The customer's credit limit, outstanding balance, payment term, type and sales area with
     * the last date of each module from its history.
     */
    public Cursor getCustHist(String strCustCode) {
        return DB.query("SELECT A.credit_limit AS crd_limit, A.out_bal, P.pay_term_name, A.cust_type_code, A.sales_area_code, " +
                "H.drc, H.so, H.ret, H.coll, H.sfms, H.mss, H.dn, H.oos, H.visit, H.smpl, H.det, H.phone_in " +
                "FROM TBL_MST_CUSTOMER A LEFT OUTER JOIN TBL_MST_PYMT_TERM P ON P.pay_term_code = A.pay_term_code " +
                "LEFT OUTER JOIN TBL_HST_CUSTOMER H ON H.cust_code = A.cust_code WHERE A.cust_code = ?",
                new String[] { strCustCode });
    }

    private static String nullToEmpty(String strValue) {
        return strValue == null ? "" : strValue;
    }

    private static double toDouble(String strValue) {
        try {
            return Double.parseDouble(strValue.trim());
        } catch (Exception ex) {
            return 0;
        }
    }
}
