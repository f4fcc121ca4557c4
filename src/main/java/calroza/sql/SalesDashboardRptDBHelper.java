/*
 * Reads the sales dashboard report tables in the app database for one month and one sales rep. It
 * turns the rows into a cls_datatable of KPI strings, lists of SalesCellItem or CallCellItem keyed
 * by week or day of month, or a product group pick list. Every argument goes through escapeSql and
 * is then concatenated into a SQL string literal. Each reader moves to the first row, reads until
 * the cursor is past the last row, and closes it; every reader except getSalesPrdGroupList also
 * closes the cursor on failure and rethrows a plain Exception. The pick list's All entry carries
 * an empty code, the value the two sales readers treat as no group filter.
 */
package calroza.sql;

import android.database.Cursor;

import app.EchoPlusApp;

import dramerio.cls_datatable;

import java.util.ArrayList;
import java.util.List;

import calroza.object.CallCellItem;
import calroza.object.SalesCellItem;

import torsarel.ObjectClass;

public class SalesDashboardRptDBHelper {
    /**
     * Prefixed to the message of every exception the readers rethrow.
     */
    public static String TAG = "SalesDashboardRptDBHelper";

    // Doubles single quotes so a value can be embedded in a SQL string literal
    private static String escapeSql(String value) {
        // Null passes through unchanged; for example it's becomes it''s, so the quote stays inside
        // the literal.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns a table whose seven columns are filled as strings, with one row per distinct KPI row
     * for the month and rep; when nothing matches, the table has its columns and no rows.
     */
    public static cls_datatable getDashboardSalesKpi(String strIntMonth, String strSalesrepCode) throws Exception {
        cls_datatable tblDashboardSalesKpi = new cls_datatable();
        tblDashboardSalesKpi.addAllColumns(new String[]{
                "call_plan_target",
                "actual_call",
                "eff_call_target",
                "eff_call",
                "target_sales",
                "actual_sales",
                "time_gone"});
        Cursor cursor = null;

        try {
            // trim is applied only to the stored MONTH, so stored values with surrounding spaces
            // still match, but the argument must already be trimmed.
            cursor = EchoPlusApp.getDBInstance().query("SELECT distinct * FROM tbl_rpt_sales_dashboard_kpi where trim(MONTH) = '" + escapeSql(strIntMonth) + "' and SALESREP_CODE='" + escapeSql(strSalesrepCode) + "'");
            // Step through the Cursor to read the data.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // The source column names differ from the table's: CALL_PLAN feeds
                // call_plan_target and ACTUAL_PLAN feeds actual_call.
                String strCallPlanTarget = String.valueOf(cursor.getInt(cursor.getColumnIndex("CALL_PLAN")));
                String strActCallPlan = String.valueOf(cursor.getInt(cursor.getColumnIndex("ACTUAL_PLAN")));
                String strEffCallTarget = String.valueOf(cursor.getInt(cursor.getColumnIndex("EFFECTIVE_CALL_TARGET")));
                String strEffCall = String.valueOf(cursor.getInt(cursor.getColumnIndex("EFFECTIVE_CALL")));
                // Sales amounts go through String.valueOf(double), so a whole amount such as 1500
                // is stored as 1500.0, while call counts and time gone are stored as integer text.
                String strTargetSales = String.valueOf(cursor.getDouble(cursor.getColumnIndex("TARGET_SALES")));
                String strActSales = String.valueOf(cursor.getDouble(cursor.getColumnIndex("ACT_SALES")));
                String strTimeGone = String.valueOf(cursor.getInt(cursor.getColumnIndex("TIME_GONE")));

                cls_datatable.cls_datarow row = tblDashboardSalesKpi.newRow();
                row.set("call_plan_target", strCallPlanTarget);
                row.set("actual_call", strActCallPlan);
                row.set("eff_call_target", strEffCallTarget);
                row.set("eff_call", strEffCall);
                row.set("target_sales", strTargetSales);
                row.set("actual_sales", strActSales);
                row.set("time_gone", strTimeGone);

                tblDashboardSalesKpi.add(row);
                cursor.moveToNext();
            }

            // The cursor is closed here on success and in the catch on failure, so this method
            // never returns with it still open.
            cursor.close();
            return tblDashboardSalesKpi;
        } catch (Exception e) {
            if(cursor!=null){
                cursor.close();
            }
            // Only e.toString() survives in the new message; the original exception is not chained
            // as the cause.
            throw new Exception(TAG + " error: getDashboardSalesKpi e=" + e.toString());
        }
    }

    /**
     * Returns one SalesCellItem per week in ascending order, tagged with the week and holding
     * summed figures. For example, rows of actual 100 with target 150 and actual 200 with target
     * 100 in week 2 give actual 300, target 250 and diff 50.
     */
    public static List<SalesCellItem> getDashboardSalesDataByWeek(String strIntMonth, String strSalesrepCode, String strPrdGrpCode) throws Exception {
        Cursor cursor = null;
        List<SalesCellItem> aryLstSalesData = new ArrayList<>();
        String strQuery = "";

        // A null or empty group code drops the prd_grp_code condition, so the figures cover every
        // group.
        if (strPrdGrpCode != null && !"".equals(strPrdGrpCode)) {
            strQuery = "select sum(act_value) as sales_act, " +
                    "sum(target_value) as sales_target, " +
                    "sum(act_value - target_value) as diff, week from " +
                    "TBL_RPT_SALES_DASHBOARD_SALES where month = '" +
                    escapeSql(strIntMonth) + "' and prd_grp_code ='" + escapeSql(strPrdGrpCode) + "' and salesrep_code ='" + escapeSql(strSalesrepCode) +
                    "' group by week order by week asc";
        } else {
            strQuery = "select sum(act_value) as sales_act, " +
                    "sum(target_value) as sales_target, " +
                    "sum(act_value - target_value) as diff, week from " +
                    "TBL_RPT_SALES_DASHBOARD_SALES where month = '" +
                    escapeSql(strIntMonth) + "' and salesrep_code ='" + escapeSql(strSalesrepCode) +
                    "' group by week order by week asc";
        }

        try {
            cursor = EchoPlusApp.getDBInstance().query(strQuery);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                double dbSalesAct = cursor.getDouble(cursor.getColumnIndex("sales_act"));
                double dbSalesTarget = cursor.getDouble(cursor.getColumnIndex("sales_target"));
                double dbDiff = cursor.getDouble(cursor.getColumnIndex("diff"));
                int intWeek = cursor.getInt(cursor.getColumnIndex("week"));

                // Target is passed before actual, the reverse of the order the query selects them.
                SalesCellItem objItem = new SalesCellItem(intWeek, dbSalesTarget, dbSalesAct, dbDiff);
                aryLstSalesData.add(objItem);

                cursor.moveToNext();
            }

            cursor.close();
            return aryLstSalesData;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }

            throw new Exception(TAG + " error: getDashboardSalesDataByWeek e=" + e.toString());
        }
    }

    /**
     * Returns SalesCellItem entries in txn_date order, each tagged with the day of month taken
     * from txn_date.
     */
    public static List<SalesCellItem> getDashboardSalesDataByDay(String strIntMonth, String strSalesrepCode, String strPrdGrpCode) throws Exception {
        Cursor cursor = null;
        List<SalesCellItem> aryLstSalesData = new ArrayList<>();
        String strQuery = "";

        if (strPrdGrpCode != null && !"".equals(strPrdGrpCode)) {
            // With a group code the rows are not summed, so each matching row becomes its own item
            // and a day may appear more than once; without one, rows are summed per txn_date.
            // substr from position 9 for 2 characters takes the day from a yyyy-MM-dd value, so a
            // day written 07 is cast to 7.
            strQuery = "select act_value as sales_act, " +
                    "target_value as sales_target, " +
                    "(act_value - target_value) as diff, " +
                    "cast(substr(txn_date,9,2) as int) as routedate " +
                    "from TBL_RPT_SALES_DASHBOARD_SALES where month = '" + escapeSql(strIntMonth) + "' " +
                    "and prd_grp_code ='" + escapeSql(strPrdGrpCode) + "' and salesrep_code ='" + escapeSql(strSalesrepCode) + "' order by txn_date asc";

        } else {
            strQuery = "select sum(act_value) as sales_act, " +
                    "sum(target_value) as sales_target, " +
                    "sum(act_value - target_value) as diff, " +
                    "cast(substr(txn_date,9,2) as int) as routedate " +
                    "from TBL_RPT_SALES_DASHBOARD_SALES where month='" + escapeSql(strIntMonth) + "' " +
                    "and salesrep_code = '" + escapeSql(strSalesrepCode) + "' group by txn_date order by txn_date asc";
        }

        try {
            cursor = EchoPlusApp.getDBInstance().query(strQuery);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                double dbSalesAct = cursor.getDouble(cursor.getColumnIndex("sales_act"));
                double dbSalesTarget = cursor.getDouble(cursor.getColumnIndex("sales_target"));
                double dbDiff = cursor.getDouble(cursor.getColumnIndex("diff"));
                int intDay = cursor.getInt(cursor.getColumnIndex("routedate"));

                SalesCellItem objItem = new SalesCellItem(intDay, dbSalesTarget, dbSalesAct, dbDiff);
                aryLstSalesData.add(objItem);

                cursor.moveToNext();
            }

            cursor.close();
            return aryLstSalesData;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }

            throw new Exception(TAG + " error: getDashboardSalesDataByDay e=" + e.toString());
        }
    }

    /**
     * Returns one CallCellItem per week in ascending order, with each of the four call figures
     * summed over that week's rows and read back as int.
     */
    public static List<CallCellItem> getDashboardCallDataByWeek(String strIntMonth, String strSalesrepCode) throws Exception {
        Cursor cursor  = null;
        List<CallCellItem> aryLstCallData = new ArrayList<>();

        try {
            cursor = EchoPlusApp.getDBInstance().query("select sum(call_plan) as call_target, " +
                    "sum(actual_plan) as act_call, " +
                    "sum(effective_call_target) as eff_call_target, " +
                    "sum(effective_call) as eff_call, week from TBL_RPT_SALES_DASHBOARD_CALL where month = '" + escapeSql(strIntMonth) + "' " +
                    "and salesrep_code='" + escapeSql(strSalesrepCode) + "' group by week order by week asc");

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                int intCallTarget = cursor.getInt(cursor.getColumnIndex("call_target"));
                int intActCall = cursor.getInt(cursor.getColumnIndex("act_call"));
                int intEffCallTarget = cursor.getInt(cursor.getColumnIndex("eff_call_target"));
                int intEffCall = cursor.getInt(cursor.getColumnIndex("eff_call"));
                int intWeek = cursor.getInt(cursor.getColumnIndex("week"));

                CallCellItem objCallItem = new CallCellItem(intWeek, intCallTarget, intActCall, intEffCallTarget, intEffCall);
                aryLstCallData.add(objCallItem);

                cursor.moveToNext();
            }

            cursor.close();
            return aryLstCallData;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }

            throw new Exception(TAG + " error: getDashboardCallDataByWeek e=" + e.toString());
        }
    }

    /**
     * Returns the distinct call rows for the month and rep in route_date order, tagged with the
     * day taken from characters 9 and 10 of route_date. Rows identical in every selected column
     * collapse to one, but differing rows for the same day each give an item.
     */
    public static List<CallCellItem> getDashboardCallDataByDay(String strIntMonth, String strSalesrepCode) throws Exception {
        Cursor cursor  = null;
        List<CallCellItem> aryLstCallData = new ArrayList<>();

        try {
            cursor = EchoPlusApp.getDBInstance().query("select distinct call_plan as call_target, " +
                    "actual_plan as act_call, " +
                    "effective_call_target as eff_call_target, " +
                    "effective_call as eff_call, " +
                    "cast(substr(route_date,9,2) as int) as routedate " +
                    "from TBL_RPT_SALES_DASHBOARD_CALL where month = '" + escapeSql(strIntMonth) + "' " +
                    "and salesrep_code='" + escapeSql(strSalesrepCode) + "' order by route_date asc");

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                int intCallTarget = cursor.getInt(cursor.getColumnIndex("call_target"));
                int intActCall = cursor.getInt(cursor.getColumnIndex("act_call"));
                int intEffCallTarget = cursor.getInt(cursor.getColumnIndex("eff_call_target"));
                int intEffCall = cursor.getInt(cursor.getColumnIndex("eff_call"));
                int intDay = cursor.getInt(cursor.getColumnIndex("routedate"));

                CallCellItem objCallItem = new CallCellItem(intDay, intCallTarget, intActCall, intEffCallTarget, intEffCall);
                aryLstCallData.add(objCallItem);

                cursor.moveToNext();
            }

            cursor.close();
            return aryLstCallData;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }

            throw new Exception(TAG + " error: getDashboardCallDataByDay e=" + e.toString());
        }
    }

    /**
     * Builds a product group pick list: an All entry with an empty code first, then each non-empty
     * group code with its agency description as the name. Unlike the other readers it has no
     * catch, so a failure reaches the caller as thrown, without the TAG prefix.
     */
    public static List<ObjectClass> getSalesPrdGroupList(String strSelectedIntMonth, String strSalesRepCode) {
        List<ObjectClass> aryLstPrdGrp = new ArrayList<>();
        aryLstPrdGrp.add(new ObjectClass("All", ""));

        // The left outer join keeps groups with no TBL_LK_AGENCY match, and their name then comes
        // back null.
        Cursor cursor = EchoPlusApp.getDBInstance().query("Select distinct A.prd_grp_code, B.AgencyDesc from " +
                "TBL_RPT_SALES_DASHBOARD_SALES A left outer join TBL_LK_AGENCY B on " +
                "A.prd_grp_code = B.Agency where month = '" + escapeSql(strSelectedIntMonth) + "' and salesrep_code='" + escapeSql(strSalesRepCode) + "'");
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            String strPrdGrpCode = cursor.getString(cursor.getColumnIndex("prd_grp_code"));
            String strPrdGrpName = cursor.getString(cursor.getColumnIndex("AgencyDesc"));

            // Null or empty codes are skipped, so no other entry shares the empty code used by
            // All.
            if (strPrdGrpCode != null && !"".equals(strPrdGrpCode)) {
                ObjectClass objPrdGrp = new ObjectClass(strPrdGrpName, strPrdGrpCode);
                aryLstPrdGrp.add(objPrdGrp);
            }

            cursor.moveToNext();
        }

        if(cursor != null){
            cursor.close();
        }

        return aryLstPrdGrp;
    }
}
