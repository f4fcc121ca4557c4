package ralnoria;

import android.content.ContentValues;
import android.database.Cursor;

import app.EchoPlusApp;

import beldetix.cls_variable;

import dramerio.cls_db;
import dramerio.cls_scripter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cytevan.cls_calendar_properties;

/**
 * The calendar of the preplan (1008): the customers planned on a day (the contacts of
 * tbl_txn_custplan_addon and of the master route plan tbl_mst_cust_route_plan that were not
 * cancelled, as cls_mst_cust_plan.RetrieveCustNewPrePlanDateWise lists them), the salesman's
 * leaves (cls_txn_leave) and the holidays of TBL_MST_HOLIDAY. Days are yyyy-MM-dd.
 */
public class cls_txn_calendar {

    private cls_db DB;

    public cls_txn_calendar() {
        this.DB = EchoPlusApp.getDBInstance();
    }

    /**
     * Leave rows that are not cancelled and cover strDate; S and X rows are uploaded ones.
     */
    private Cursor rtrvLeave(String strDate) {
        return DB.query("SELECT A._id, A.visit_id, A.reason_code, ifnull(B.reason_name, A.reason_code) AS reason_name, " +
                "A.start_date, A.end_date, A.remarks, A.txn_status FROM TBL_TXN_DAILY_TIME_SUMM A " +
                "LEFT OUTER JOIN TBL_MST_REASON B ON B.reason_code = A.reason_code AND B.reason_ind = 'S' " +
                "WHERE ifnull(A.cust_code,'') = '' AND ifnull(A.reason_code,'') <> '' AND A.txn_status NOT IN ('C','X') " +
                "AND A.start_date <= ? AND A.end_date >= ? ORDER BY A.start_date", new String[] { strDate, strDate });
    }

    /**
     * The names of the leave reasons that cover strDate, joined with ", "; "" when none.
     */
    public String CheckLeaveInfo(String strDate) {
        String strLeave = "";
        Cursor csr = rtrvLeave(strDate);
        while (csr.moveToNext()) {
            if (strLeave.length() > 0) strLeave += ", ";
            strLeave += csr.getString(csr.getColumnIndex("reason_name"));
        }
        csr.close();
        return strLeave;
    }

    /**
     * True when strDate is in TBL_MST_HOLIDAY; false too when that table was never downloaded.
     */
    public boolean CheckHoliday(String strDate) {
        if (cls_scripter.CheckTableExist("TBL_MST_HOLIDAY") <= 0) {
            return false;
        }
        Cursor csr = DB.query("SELECT holiday_date FROM TBL_MST_HOLIDAY WHERE substr(holiday_date,1,10) = ?",
                new String[] { strDate });
        boolean blnHoliday = csr.getCount() > 0;
        csr.close();
        return blnHoliday;
    }

    /**
     * Number of planned customer contacts of each day of aryDays that has any, as text, keyed by
     * the day.
     */
    public HashMap<String, String> CheckVisitByNoArrayList(List<String> aryDays) {
        HashMap<String, String> hmDateNCount = new HashMap<String, String>();
        if (aryDays == null || aryDays.size() == 0) {
            return hmDateNCount;
        }
        String strFrom = aryDays.get(0), strTo = aryDays.get(0);
        for (String strDay : aryDays) {
            if (strDay.compareTo(strFrom) < 0) strFrom = strDay;
            if (strDay.compareTo(strTo) > 0) strTo = strDay;
        }

        Cursor csr = DB.query("SELECT route_date, count(*) AS visit_count FROM (" +
                "SELECT DISTINCT A.cust_code, A.cont_code, substr(A.route_date,1,10) AS route_date FROM tbl_txn_custplan_addon A " +
                "WHERE A.txn_status NOT IN ('C','X') AND substr(A.route_date,1,10) BETWEEN ? AND ? " +
                "UNION SELECT DISTINCT YZ.cust_code, YZ.cont_code, substr(YZ.route_date,1,10) AS route_date FROM tbl_mst_cust_route_plan YZ " +
                "WHERE substr(YZ.route_date,1,10) BETWEEN ? AND ? AND NOT EXISTS (SELECT 1 FROM tbl_txn_custplan_addon Z " +
                "WHERE substr(Z.route_date,1,10) = substr(YZ.route_date,1,10) AND Z.cust_code = YZ.cust_code " +
                "AND Z.cont_code = YZ.cont_code AND Z.txn_status IN ('C','X'))) GROUP BY route_date",
                new String[] { strFrom, strTo, strFrom, strTo });
        while (csr.moveToNext()) {
            String strDay = csr.getString(csr.getColumnIndex("route_date"));
            if (aryDays.contains(strDay)) {
                hmDateNCount.put(strDay, csr.getString(csr.getColumnIndex("visit_count")));
            }
        }
        csr.close();
        return hmDateNCount;
    }

    /**
     * The day's planned customer contacts (strInd "P") followed by the leaves that cover it
     * (strInd "L").
     */
    public ArrayList<cls_calendar_properties> GetTxnList(String strDate) {
        ArrayList<cls_calendar_properties> aryList = new ArrayList<cls_calendar_properties>();

        Cursor csr = EchoPlusApp.getInstance().getCustomerPlanDB().RetrieveCustNewPrePlanDateWise(strDate);
        while (csr.moveToNext()) {
            cls_calendar_properties item = new cls_calendar_properties();
            item.strInd = "P";
            item.strCode = nullToEmpty(csr.getString(csr.getColumnIndex("cust_code")));
            item.strName = nullToEmpty(csr.getString(csr.getColumnIndex("cust_name")));
            item.strContCode = nullToEmpty(csr.getString(csr.getColumnIndex("cont_code")));
            item.strDateFrom = nullToEmpty(csr.getString(csr.getColumnIndex("route_date")));
            item.strDateTo = item.strDateFrom;
            item.strTxnStatus = nullToEmpty(csr.getString(csr.getColumnIndex("txn_status")));
            item.bIsMaster = "1".equals(csr.getString(csr.getColumnIndex("isMaster")));
            item.blnVisited = isVisited(item.strCode, item.strContCode, strDate);
            aryList.add(item);
        }
        csr.close();

        csr = rtrvLeave(strDate);
        while (csr.moveToNext()) {
            cls_calendar_properties item = new cls_calendar_properties();
            item.strInd = "L";
            item.strID = nullToEmpty(csr.getString(csr.getColumnIndex("_id")));
            item.strVisitID = nullToEmpty(csr.getString(csr.getColumnIndex("visit_id")));
            item.strCode = nullToEmpty(csr.getString(csr.getColumnIndex("reason_code")));
            item.strName = nullToEmpty(csr.getString(csr.getColumnIndex("reason_name")));
            item.strDateFrom = nullToEmpty(csr.getString(csr.getColumnIndex("start_date")));
            item.strDateTo = nullToEmpty(csr.getString(csr.getColumnIndex("end_date")));
            item.strRemarks = nullToEmpty(csr.getString(csr.getColumnIndex("remarks")));
            item.strTxnStatus = nullToEmpty(csr.getString(csr.getColumnIndex("txn_status")));
            aryList.add(item);
        }
        csr.close();

        return aryList;
    }

    /**
     * True when a visit to the customer's contact on strDate was started and not cancelled.
     */
    private boolean isVisited(String strCustCode, String strContCode, String strDate) {
        Cursor csr = DB.query("SELECT _id FROM TBL_TXN_DAILY_TIME_SUMM WHERE cust_code = ? AND cont_code = ? " +
                "AND substr(call_date,1,10) = ? AND txn_status NOT IN ('C','X')", new String[] { strCustCode, strContCode, strDate });
        boolean blnVisited = csr.getCount() > 0;
        csr.close();
        return blnVisited;
    }

    /**
     * The customers planned on strDate to copy to another day, one
     * ('salesrep_code','##','cust_code','P'), entry each, ending with the comma; the caller puts
     * the target day in place of ## (see cls_mst_cust_plan.getAllowedCustCode and
     * StartCopyCustData). "Empty" when the day has none.
     */
    public String getTxnCustCodeofSelectedDt(String strDate) {
        return custCodeList(strDate, strDate, "", false);
    }

    /**
     * As above for every day from strFirstDay to strLastDay, with the planned day in place of ##
     * (see cls_mst_cust_plan.StartCopyCustDataByMonth). A non-empty strCustCode keeps only that
     * customer.
     */
    public String getTxnCustCodeofSelectedDt(String strFirstDay, String strLastDay, String strCustCode) {
        return custCodeList(strFirstDay, strLastDay, strCustCode, true);
    }

    private String custCodeList(String strFirstDay, String strLastDay, String strCustCode, boolean blnWithDate) {
        String strCodes = "";
        String strSalesrepCode = cls_variable.getSalesmanCode();
        Cursor csr = DB.query("SELECT DISTINCT cust_code, route_date FROM (" +
                "SELECT cust_code, substr(route_date,1,10) AS route_date FROM tbl_txn_custplan WHERE txn_status NOT IN ('C','X') " +
                "UNION SELECT cust_code, substr(route_date,1,10) AS route_date FROM tbl_txn_custplan_addon WHERE txn_status NOT IN ('C','X') " +
                "UNION SELECT YZ.cust_code, substr(YZ.route_date,1,10) AS route_date FROM tbl_mst_cust_route_plan YZ " +
                "WHERE NOT EXISTS (SELECT 1 FROM tbl_txn_custplan_addon Z WHERE substr(Z.route_date,1,10) = substr(YZ.route_date,1,10) " +
                "AND Z.cust_code = YZ.cust_code AND Z.cont_code = YZ.cont_code AND Z.txn_status IN ('C','X'))" +
                ") WHERE route_date BETWEEN ? AND ? AND ifnull(cust_code,'') <> '' AND (? = '' OR cust_code = ?) " +
                "ORDER BY route_date, cust_code",
                new String[] { strFirstDay, strLastDay, strCustCode, strCustCode });
        while (csr.moveToNext()) {
            strCodes += "('" + strSalesrepCode + "','" + (blnWithDate ? csr.getString(1) : "##") + "','"
                    + csr.getString(0).replace("'", "''") + "','P'),";
        }
        csr.close();
        return strCodes.length() == 0 ? "Empty" : strCodes;
    }

    /**
     * Cancels the leave of reason strCode that starts on strDate; the upload then sends the
     * cancellation.
     */
    public void CancelLeave(String strCode, String strDate) {
        ContentValues cv = new ContentValues();
        cv.put("txn_status", "C");
        DB.update("TBL_TXN_DAILY_TIME_SUMM", cv,
                "ifnull(cust_code,'') = '' AND reason_code = ? AND start_date = ? AND txn_status IN ('P','S')",
                new String[] { strCode, strDate });
    }

    private static String nullToEmpty(String strValue) {
        return strValue == null ? "" : strValue;
    }
}
