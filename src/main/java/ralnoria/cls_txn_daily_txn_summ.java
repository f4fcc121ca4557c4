package ralnoria;

import android.content.ContentValues;
import android.database.Cursor;

import app.EchoPlusApp;

import datastructure.DailyTxnSummDataItem;

/**
 * The day's transaction summary in TBL_TXN_DAILY_TXN_SUMM: one row a day (txn_date_in holds the
 * short date), with a count column and, for the modules with a value, an amount column for each
 * module type: SO ord_no/ord_amt, DRC drc_no/drc_amt, RET ret_count/ret_amt, OOS oos_count, SFMS
 * sfms_no, MSS mss_no.
 */
public class cls_txn_daily_txn_summ {

    private static String countColumn(String strType) {
        if ("SO".equals(strType)) return "ord_no";
        if ("DRC".equals(strType)) return "drc_no";
        if ("RET".equals(strType)) return "ret_count";
        if ("OOS".equals(strType)) return "oos_count";
        if ("SFMS".equals(strType)) return "sfms_no";
        if ("MSS".equals(strType)) return "mss_no";
        throw new IllegalArgumentException("Unknown daily summary type " + strType);
    }

    /**
     * Null for the types without an amount column.
     */
    private static String amountColumn(String strType) {
        if ("SO".equals(strType)) return "ord_amt";
        if ("DRC".equals(strType)) return "drc_amt";
        if ("RET".equals(strType)) return "ret_amt";
        return null;
    }

    /**
     * The type's figures in the row of strDate, or null when the day has no row yet. A day row made
     * by another module gives 0 and 0.00 for this type.
     */
    public static DailyTxnSummDataItem GetTxnDailyTxnSumm(String strType, String strDate) {
        DailyTxnSummDataItem item = null;
        String strAmtColumn = amountColumn(strType);
        Cursor csr = EchoPlusApp.getDBInstance().query("SELECT _id, ifnull(" + countColumn(strType) + ",0) AS txn_count, "
                + (strAmtColumn == null ? "0" : "ifnull(" + strAmtColumn + ",0)") + " AS txn_amt "
                + "FROM TBL_TXN_DAILY_TXN_SUMM WHERE txn_date_in = ? ORDER BY _id LIMIT 1", new String[] { strDate });
        if (csr != null) {
            if (csr.moveToFirst()) {
                item = new DailyTxnSummDataItem(csr.getString(csr.getColumnIndex("_id")),
                        csr.getInt(csr.getColumnIndex("txn_count")),
                        csr.getDouble(csr.getColumnIndex("txn_amt")));
            }
            csr.close();
        }
        return item;
    }

    /**
     * Sets the type's count and amount in the row strId. An empty amount leaves the amount column
     * as it is.
     */
    public static void Update_TBL_TXN_DAILY_TXN_SUMM(String strDate, int intNumber, String strAmount, String strType, String strId) {
        ContentValues cv = new ContentValues();
        cv.put("txn_date_in", strDate);
        cv.put(countColumn(strType), intNumber);
        putAmount(cv, strType, strAmount);
        EchoPlusApp.getDBInstance().update("TBL_TXN_DAILY_TXN_SUMM", cv, "_id = ?", new String[] { strId });
    }

    /**
     * Starts the day's row with the type's count and amount.
     */
    public static void Insert_TBL_TXN_DAILY_TXN_SUMM(String strDate, String strNumber, String strAmount, String strType) throws Exception {
        ContentValues cv = new ContentValues();
        cv.put("txn_date_in", strDate);
        cv.put(countColumn(strType), strNumber);
        putAmount(cv, strType, strAmount);
        EchoPlusApp.getDBInstance().insert("TBL_TXN_DAILY_TXN_SUMM", cv);
    }

    private static void putAmount(ContentValues cv, String strType, String strAmount) {
        String strAmtColumn = amountColumn(strType);
        if (strAmtColumn != null && strAmount != null && strAmount.length() > 0) {
            cv.put(strAmtColumn, strAmount);
        }
    }
}
