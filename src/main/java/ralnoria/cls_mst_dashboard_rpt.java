package ralnoria;

import android.database.Cursor;
import android.util.Log;

import app.EchoPlusApp;

import java.util.ArrayList;

import datastructure.DashboardGraphDataItem;

/**
 * Figures of the main menu dashboard, read from the downloaded report tables
 * TBL_RPT_SALES_DASHBOARD_SALES (month, txn_date, target_value, act_value) and
 * TBL_RPT_SALES_DASHBOARD_CALL (month, route_date, call_plan, actual_plan, effective_call_target,
 * effective_call). Months are 1..12 and the year is the first four characters of the row's date.
 * A missing table gives zero figures or an empty list.
 */
public class cls_mst_dashboard_rpt {

    private static final String TAG = "cls_mst_dashboard_rpt";

    private static final String SALES_SQL = "SELECT CAST(month AS INTEGER) AS mth, SUM(target_value) AS target, SUM(act_value) AS actual "
            + "FROM TBL_RPT_SALES_DASHBOARD_SALES WHERE SUBSTR(txn_date, 1, 4) = ? ";
    private static final String CALL_SQL = "SELECT CAST(month AS INTEGER) AS mth, SUM(call_plan) AS target, SUM(actual_plan) AS actual "
            + "FROM TBL_RPT_SALES_DASHBOARD_CALL WHERE SUBSTR(route_date, 1, 4) = ? ";
    // Productivity: active outlets (effective call target) against productive calls.
    private static final String PRODUCTIVITY_SQL = "SELECT CAST(month AS INTEGER) AS mth, SUM(effective_call_target) AS target, SUM(effective_call) AS actual "
            + "FROM TBL_RPT_SALES_DASHBOARD_CALL WHERE SUBSTR(route_date, 1, 4) = ? ";
    private static final String BY_MONTH = "GROUP BY CAST(month AS INTEGER) ORDER BY CAST(month AS INTEGER)";

    public DashboardGraphDataItem getMonthSalesReport(int month, int year) {
        return getMonthReport(SALES_SQL, month, year);
    }

    public DashboardGraphDataItem getMonthCallReport(int month, int year) {
        return getMonthReport(CALL_SQL, month, year);
    }

    public ArrayList<DashboardGraphDataItem> getDashboardSalesReport(int year) {
        return getYearReport(SALES_SQL, year);
    }

    public ArrayList<DashboardGraphDataItem> getDashboardCallReport(int year) {
        return getYearReport(CALL_SQL, year);
    }

    public ArrayList<DashboardGraphDataItem> getDashboardProductivityReport(int year) {
        return getYearReport(PRODUCTIVITY_SQL, year);
    }

    private DashboardGraphDataItem getMonthReport(String sql, int month, int year) {
        DashboardGraphDataItem item = new DashboardGraphDataItem(month, 0.0, 0.0);
        try {
            Cursor csr = EchoPlusApp.getDBInstance().query(sql + "AND CAST(month AS INTEGER) = ? " + BY_MONTH,
                    new String[]{String.valueOf(year), String.valueOf(month)});
            if (csr.moveToFirst()) {
                item = new DashboardGraphDataItem(month, csr.getDouble(csr.getColumnIndex("target")),
                        csr.getDouble(csr.getColumnIndex("actual")));
            }
            csr.close();
        } catch (Exception ex) {
            Log.d(TAG, "getMonthReport:" + ex.getMessage());
        }
        return item;
    }

    private ArrayList<DashboardGraphDataItem> getYearReport(String sql, int year) {
        ArrayList<DashboardGraphDataItem> list = new ArrayList<DashboardGraphDataItem>();
        try {
            Cursor csr = EchoPlusApp.getDBInstance().query(sql + BY_MONTH, new String[]{String.valueOf(year)});
            while (csr.moveToNext()) {
                int month = csr.getInt(csr.getColumnIndex("mth"));
                // The graph labels months 1..12 only.
                if (month >= 1 && month <= 12) {
                    list.add(new DashboardGraphDataItem(month, csr.getDouble(csr.getColumnIndex("target")),
                            csr.getDouble(csr.getColumnIndex("actual"))));
                }
            }
            csr.close();
        } catch (Exception ex) {
            Log.d(TAG, "getYearReport:" + ex.getMessage());
        }
        return list;
    }
}
