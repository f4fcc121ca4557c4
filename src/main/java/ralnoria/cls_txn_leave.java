package ralnoria;

import android.content.ContentValues;
import android.database.Cursor;

import app.EchoPlusApp;

import beldetix.cls_variable;

import dramerio.cls_db;

import obvitia.cls_format;

import java.util.Calendar;

/**
 * Leave of the salesman (1009). A leave is a row of TBL_TXN_DAILY_TIME_SUMM without a customer,
 * numbered like a visit (visit_id), with the leave reason in reason_code and the days in
 * start_date and end_date (yyyy-MM-dd). txn_status is P until uploaded (then S), C when cancelled
 * (then X), the same as a visit.
 */
public class cls_txn_leave {

    private cls_db DB;

    public cls_txn_leave() {
        this.DB = EchoPlusApp.getDBInstance();
    }

    /**
     * Reasons of one reason_ind ("S" for leave), as reason_code and reason_name.
     */
    public Cursor RetrieveReason(String strInd) {
        return DB.query("SELECT reason_code, reason_name FROM TBL_MST_REASON WHERE reason_ind = ? ORDER BY reason_name",
                new String[] { strInd });
    }

    /**
     * True when a leave that is not cancelled already covers any day from strFrDate to strToDate.
     * strReasonCode is the reason of the leave being entered; a leave of any reason overlaps.
     */
    public Boolean CheckOverlaps(String strFrDate, String strToDate, String strReasonCode) {
        Cursor csr = DB.query("SELECT _id FROM TBL_TXN_DAILY_TIME_SUMM " +
                "WHERE ifnull(cust_code,'') = '' AND ifnull(reason_code,'') <> '' AND txn_status NOT IN ('C','X') " +
                "AND start_date <= ? AND end_date >= ?", new String[] { strToDate, strFrDate });
        boolean blnOverlaps = csr.getCount() > 0;
        csr.close();
        return blnOverlaps;
    }

    public Boolean SaveLeave(String strTxnNo, String strReasonCode, String strRemarks, Calendar calTimeIn,
                             String strFrDate, String strToDate) throws Exception {
        ContentValues cv = new ContentValues();
        cv.put("sales_area_code", cls_variable.getSalesAreaCode());
        cv.put("salesrep_code", cls_variable.getSalesmanCode());
        cv.put("visit_id", strTxnNo);
        cv.put("cust_code", "");
        cv.put("cont_code", "");
        cv.put("cont_name", "");
        cv.put("txn_status", "P");
        cv.put("call_date", cls_format.formatShortDate(calTimeIn));
        cv.put("time_in", cls_format.formatShortTime(calTimeIn.getTime()));
        cv.put("time_out", cls_format.formatShortTime(calTimeIn.getTime()));
        cv.put("time_spend", "00:00");
        cv.put("act_txn_date", cls_format.formatLongDate(calTimeIn));
        cv.put("reason_code", strReasonCode);
        cv.put("remarks", strRemarks);
        cv.put("start_date", strFrDate);
        cv.put("end_date", strToDate);
        DB.insert("TBL_TXN_DAILY_TIME_SUMM", cv);
        return true;
    }

    /**
     * Changes the reason, remarks and days of the leave row strID. True when the row was found.
     */
    public Boolean UpdateLeave(String strID, String strReasonCode, String strRemarks, String strFrDate, String strToDate) {
        ContentValues cv = new ContentValues();
        cv.put("reason_code", strReasonCode);
        cv.put("remarks", strRemarks);
        cv.put("start_date", strFrDate);
        cv.put("end_date", strToDate);
        return DB.update("TBL_TXN_DAILY_TIME_SUMM", cv, "_id = ?", new String[] { strID }) > 0;
    }
}
