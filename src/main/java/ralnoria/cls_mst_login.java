package ralnoria;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import app.EchoPlusApp;

import bradelio.cls_read_xml;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The phone's login. A new setup writes the local setup row (TBL_MST_LOCAL_SETUP) with the sales
 * rep and password of the comm config as user id and password, its counters at 1 and the same
 * 120-day password period that cls_adm_db.updateSetup gives, plus the matching active row of the
 * password history. The login screen checks a user id and password against that row, for a sales
 * rep that the downloaded TBL_MST_SALESREP holds.
 */
public class cls_mst_login {

    private static final String TAG = "cls_mst_login";

    public static final int LOGIN_OK = 0;
    public static final int LOGIN_INVALID = 1;
    public static final int LOGIN_EXPIRED = 2;

    private static final String DATE_FORMAT = "yyyy/MM/dd";

    /** {expiry date, alert date}: today + 120 days and that date - 30 days. */
    private static String[] passwordDates() {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.UK);
        Calendar cal = new GregorianCalendar();
        cal.setTime(new Date());
        cal.add(Calendar.DAY_OF_MONTH, 120);
        String expDate = sdf.format(cal.getTime());
        cal.add(Calendar.DAY_OF_MONTH, -30);
        return new String[]{expDate, sdf.format(cal.getTime())};
    }

    private static int rowCount(String strTable) {
        Cursor csr = EchoPlusApp.getDBInstance().query("SELECT _id FROM " + strTable);
        int count = csr.getCount();
        csr.close();
        return count;
    }

    public static void MLocalSetup() {
        try {
            if (rowCount("TBL_MST_LOCAL_SETUP") > 0) {
                return;
            }
            String[] dates = passwordDates();
            ContentValues cv = new ContentValues();
            cv.put("user_id", cls_read_xml.SalesrepCode());
            cv.put("password", cls_read_xml.Pwd());
            cv.put("salesrep_code", cls_read_xml.SalesrepCode());
            cv.put("printer_port", 0);
            for (String counter : new String[]{"visit_id", "ifc_no", "so_no", "mss_no", "coll_no", "follow_up_no", "grtn_no",
                    "fact_no", "msg_no", "dn_no", "smpl_no", "dlvy_date_no", "oos_no", "reminder_no", "chatter_no", "coach_no",
                    "det_no", "lead_id", "end_day_no", "trn_auto_no"}) {
                cv.put(counter, 1);
            }
            cv.put("is_active", 1);
            cv.put("exp_date", dates[0]);
            cv.put("alrt_date", dates[1]);
            EchoPlusApp.getDBInstance().insert("TBL_MST_LOCAL_SETUP", cv);
        } catch (Exception ex) {
            Log.e(TAG, "MLocalSetup:" + ex.getMessage());
        }
    }

    public static void MLocalPwdHistSetup() {
        try {
            if (rowCount("TBL_MST_LOCAL_PWD_HIST") > 0) {
                return;
            }
            String[] dates = passwordDates();
            ContentValues cv = new ContentValues();
            cv.put("user_id", cls_read_xml.SalesrepCode());
            cv.put("password", cls_read_xml.Pwd());
            cv.put("salesrep_code", cls_read_xml.SalesrepCode());
            cv.put("is_active", 1);
            cv.put("exp_date", dates[0]);
            cv.put("alrt_date", dates[1]);
            EchoPlusApp.getDBInstance().insert("TBL_MST_LOCAL_PWD_HIST", cv);
        } catch (Exception ex) {
            Log.e(TAG, "MLocalPwdHistSetup:" + ex.getMessage());
        }
    }

    /**
     * LOGIN_OK, LOGIN_INVALID (no such user, wrong password, or a sales rep the download does not
     * hold) or LOGIN_EXPIRED (right password, but its period has ended).
     */
    public static int checkLogin(String strUserId, String strPassword) throws Exception {
        Cursor csr = EchoPlusApp.getDBInstance().query("SELECT A.exp_date FROM TBL_MST_LOCAL_SETUP A "
                + "INNER JOIN TBL_MST_SALESREP B ON TRIM(A.salesrep_code) = TRIM(B.salesrep_code) "
                + "WHERE TRIM(A.user_id) = ? AND A.password = ?", new String[]{strUserId.trim(), strPassword});
        try {
            if (!csr.moveToFirst()) {
                return LOGIN_INVALID;
            }
            String strExpDate = csr.getString(0);
            if (strExpDate != null && !"".equals(strExpDate)) {
                String strToday = new SimpleDateFormat(DATE_FORMAT, Locale.UK).format(new Date());
                if (strExpDate.compareTo(strToday) < 0) {
                    return LOGIN_EXPIRED;
                }
            }
            return LOGIN_OK;
        } finally {
            csr.close();
        }
    }
}
