package torsarel_sfa;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.util.Log;

import app.EchoPlusApp;

import obvitia.cls_format;

import java.util.Calendar;
import java.util.Date;

/**
 * The working day of a sales rep in TBL_TXN_DAILY_TIME_WORK: one row per rep and date, opened by
 * startWork when the main menu starts the day, closed by endWork when the app exits, each end
 * tagged with the GPS fix taken for it. A row in status "P" goes up with the next upload of the
 * table (cls_wraptoxml reads status P, cls_comsvr marks it S).
 */
public class cls_startend_work {

    private static final String TAG = "cls_startend_work";
    private static final String TABLE = "TBL_TXN_DAILY_TIME_WORK";

    private static String today() {
        return cls_format.formatShortDate(new Date());
    }

    /**
     * Opens today's row with the start time; a rep who already started today keeps the first
     * start.
     */
    public static void startWork(String strSalesrepCode) {
        try {
            if (getStartEndWorkRecordId(strSalesrepCode) > 0) {
                return;
            }
            ContentValues cv = new ContentValues();
            cv.put("salesrep_code", strSalesrepCode);
            cv.put("date", today());
            cv.put("start_time", cls_format.formatLongDate(Calendar.getInstance()));
            cv.put("txn_status", "N");
            cv.put("txn_timestamp", cls_format.formatLongDate(Calendar.getInstance()));
            EchoPlusApp.getDBInstance().insert(TABLE, cv);
        } catch (Exception ex) {
            Log.e(TAG, "startWork:" + ex.getMessage());
        }
    }

    /**
     * Writes the end time and the time spent since the start (hh:mm:ss) on today's row and marks it
     * for upload.
     */
    public static void endWork(String strSalesrepCode) {
        Cursor csr = null;
        try {
            csr = EchoPlusApp.getDBInstance().query("SELECT _id, start_time FROM " + TABLE
                    + " WHERE salesrep_code = ? AND date = ?", new String[]{strSalesrepCode, today()});
            if (!csr.moveToFirst()) {
                return;
            }
            int id = csr.getInt(0);
            String strStart = csr.getString(1);
            Calendar now = Calendar.getInstance();
            ContentValues cv = new ContentValues();
            cv.put("end_time", cls_format.formatLongDate(now));
            if (strStart != null) {
                Calendar start = cls_format.convertStrDateToCal(strStart, "yyyy-MM-dd HH:mm:ss");
                cv.put("time_spend", cls_format.formatElapsedTime(now.getTimeInMillis() - start.getTimeInMillis()));
            }
            cv.put("txn_status", "P");
            cv.put("txn_timestamp", cls_format.formatLongDate(now));
            EchoPlusApp.getDBInstance().update(TABLE, cv, "_id = ?", new String[]{String.valueOf(id)});
        } catch (Exception ex) {
            Log.e(TAG, "endWork:" + ex.getMessage());
        } finally {
            if (csr != null) {
                csr.close();
            }
        }
    }

    /**
     * Id of today's row of the rep, 0 when the day has not been started.
     */
    public static int getStartEndWorkRecordId(String strSalesrepCode) {
        int id = 0;
        try {
            Cursor csr = EchoPlusApp.getDBInstance().query("SELECT _id FROM " + TABLE
                    + " WHERE salesrep_code = ? AND date = ?", new String[]{strSalesrepCode, today()});
            if (csr.moveToFirst()) {
                id = csr.getInt(0);
            }
            csr.close();
        } catch (Exception ex) {
            Log.e(TAG, "getStartEndWorkRecordId:" + ex.getMessage());
        }
        return id;
    }

    public static void updateDailyTimeWorkStatusToPStatus(int id) {
        ContentValues cv = new ContentValues();
        cv.put("txn_status", "P");
        EchoPlusApp.getDBInstance().update(TABLE, cv, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Stores the fix on today's row: "START" fills the start_time_* columns, "END" the
     * end_time_* ones. A missing fix leaves them empty.
     */
    public static void updateGPSLocation(String strSalesrepCode, String strTag, Location location) {
        if (location == null) {
            return;
        }
        String prefix = "START".equals(strTag) ? "start_time_" : "end_time_";
        Calendar fixTime = Calendar.getInstance();
        fixTime.setTimeInMillis(location.getTime());
        ContentValues cv = new ContentValues();
        cv.put(prefix + "longitude", String.valueOf(location.getLongitude()));
        cv.put(prefix + "latitude", String.valueOf(location.getLatitude()));
        cv.put(prefix + "gpstime", cls_format.formatLongDate(fixTime));
        EchoPlusApp.getDBInstance().update(TABLE, cv, "salesrep_code = ? AND date = ?",
                new String[]{strSalesrepCode, today()});
    }
}
