package ralnoria;

import android.database.Cursor;
import android.util.Log;

import app.EchoPlusApp;

import java.util.ArrayList;

import ixrelor.SummaryDateItem;
import ixrelor.SummaryItem;

/**
 * Daily transaction summary (report 1006): the dates on which transactions were taken, and per
 * date the count and total amount of orders (ORD), field activities (FACT), goods returns (RET),
 * market surveys (MSS) and call cards (DRC), read from their header tables. Types without an
 * amount column report no amount.
 */
public class cls_rpt_summary {

    private static final String TAG = "cls_rpt_summary";

    /** Type code, header table, amount column (null when the type has none). */
    private static final String[][] TYPES = {
            {"ORD", "TBL_TXN_ORD_HDR", "ttl_ord_amt"},
            {"FACT", "TBL_TXN_SFMS_HDR", null},
            {"RET", "TBL_TXN_TRADE_RET_HDR", "ttl_ret_amt"},
            {"MSS", "TBL_TXN_MSS_HDR_ADV", null},
            {"DRC", "TBL_TXN_DRC_HDR", null}};

    /**
     * Distinct transaction dates (yyyy-MM-dd) over all five headers, newest first.
     */
    public ArrayList<SummaryDateItem> getSummDate() {
        ArrayList<SummaryDateItem> list = new ArrayList<SummaryDateItem>();
        StringBuilder sql = new StringBuilder();
        for (String[] type : TYPES) {
            if (sql.length() > 0)
                sql.append(" UNION ");
            sql.append("SELECT SUBSTR(txn_date_in, 1, 10) AS txn_date FROM ").append(type[1])
                    .append(" WHERE txn_date_in IS NOT NULL");
        }
        sql.append(" ORDER BY txn_date DESC");
        try {
            Cursor csr = EchoPlusApp.getDBInstance().query(sql.toString());
            while (csr.moveToNext()) {
                list.add(new SummaryDateItem(csr.getString(0)));
            }
            csr.close();
        } catch (Exception ex) {
            Log.e(TAG, "getSummDate:" + ex.getMessage());
        }
        return list;
    }

    public ArrayList<SummaryItem> getSummDetail(String strDate) {
        ArrayList<SummaryItem> list = new ArrayList<SummaryItem>();
        for (String[] type : TYPES) {
            String amount = type[2] == null ? "NULL" : "SUM(" + type[2] + ")";
            try {
                Cursor csr = EchoPlusApp.getDBInstance().query("SELECT COUNT(*) AS rcd_cnt, " + amount + " AS ttl_amt FROM "
                        + type[1] + " WHERE SUBSTR(txn_date_in, 1, 10) = ?", new String[]{strDate});
                if (csr.moveToFirst()) {
                    list.add(new SummaryItem(type[0], strDate, csr.getString(0), csr.getString(1)));
                }
                csr.close();
            } catch (Exception ex) {
                Log.e(TAG, "getSummDetail:" + ex.getMessage());
            }
        }
        return list;
    }
}
