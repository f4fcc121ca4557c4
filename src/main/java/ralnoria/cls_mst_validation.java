package ralnoria;

import android.database.Cursor;

import app.EchoPlusApp;

/**
 * Password rules of the admin screens (cls_adm_setup, cls_adm_pwd_setup, cls_adm_pwd_reset):
 * the strength rule their message states (one upper case, one lower case and one symbol; the
 * callers check the minimum length of 6 themselves), reuse of a password the user's history
 * (TBL_MST_LOCAL_PWD_HIST) holds, and the size of that history.
 */
public class cls_mst_validation {

    /** Passwords kept in the history; one more and cls_adm_db.deletefirstrow drops the oldest. */
    public static final int PWD_HIST_MAX = 5;

    public static boolean checkPassword(String strPwd) {
        boolean blnUpper = false, blnLower = false, blnSymbol = false;
        for (int i = 0; i < strPwd.length(); i++) {
            char c = strPwd.charAt(i);
            if (Character.isUpperCase(c)) {
                blnUpper = true;
            } else if (Character.isLowerCase(c)) {
                blnLower = true;
            } else if (!Character.isLetterOrDigit(c) && c > ' ' && c < 127) {
                blnSymbol = true;
            }
        }
        return blnUpper && blnLower && blnSymbol;
    }

    /** True when the user has had this password before. */
    public static boolean checkduplicate(String strUID, String strPwd) {
        Cursor csr = EchoPlusApp.getDBInstance().query("SELECT _id FROM TBL_MST_LOCAL_PWD_HIST WHERE TRIM(user_id) = ? AND password = ?",
                new String[]{strUID.trim(), strPwd});
        try {
            return csr.getCount() > 0;
        } finally {
            csr.close();
        }
    }

    /** True when the history holds more passwords than it keeps. */
    public static boolean dbCount(String strUID, String strPwd) {
        Cursor csr = EchoPlusApp.getDBInstance().query("SELECT COUNT(*) FROM TBL_MST_LOCAL_PWD_HIST", null);
        try {
            return csr.moveToFirst() && csr.getInt(0) > PWD_HIST_MAX;
        } finally {
            csr.close();
        }
    }
}
