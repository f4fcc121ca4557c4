package qualarel.sql;

import android.database.Cursor;
import android.util.Log;

import app.EchoPlusApp;

import dramerio.cls_datatable;
import dramerio.cls_scripter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import qualarel.object.DailySalesRowItem;
import qualarel.object.ProductSalesItem;

/**
 * Data of the daily sales report (DailySalesRptActivity, 9993) for one pre-order date
 * (yyyy-MM-dd) and salesman: the call KPIs from the route plan, the visits and the orders taken,
 * and per customer the value of the orders taken that day (TBL_TXN_ORD_HDR, cancelled ones left
 * out) against the value and status of their deliveries (the downloaded TBL_MST_DEL_ORD_HDR of
 * the same txn_no), sales orders and exchange orders (the order types of the setup value
 * rtm_exchange_ord_type) apart.
 */
public class DailySalesRptDBHelper {
    public static String TAG = "DailySalesRptDBHelper";

    private static final String ORDERS_OF_DAY = " WHERE substr(A.txn_date_in,1,10) = ? AND A.salesrep_code = ? "
            + "AND ifnull(A.txn_status,'') NOT IN ('C','X')";

    private static int count(String strSQL, String[] args) {
        Cursor cursor = EchoPlusApp.getDBInstance().query(strSQL, args);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * One row: call_plan (customers of the route plan), actual_call (customers visited),
     * eff_call (customers who ordered) and perc_eff_call (effective calls in percent of the
     * actual ones).
     */
    public static cls_datatable getDailySalesKpi(String strPreOrderDate, String strSalesrepCode) throws Exception {
        cls_datatable tblKpi = new cls_datatable();
        tblKpi.addAllColumns(new String[]{"call_plan", "actual_call", "eff_call", "perc_eff_call"});
        try {
            String[] args = new String[]{strPreOrderDate, strSalesrepCode};
            int intCallPlan = count("SELECT count(DISTINCT cust_code) FROM TBL_MST_CUST_ROUTE_PLAN WHERE substr(route_date,1,10) = ? AND salesrep_code = ?", args);
            int intActualCall = count("SELECT count(DISTINCT cust_code) FROM TBL_TXN_DAILY_TIME_SUMM WHERE substr(call_date,1,10) = ? AND salesrep_code = ?", args);
            int intEffCall = count("SELECT count(DISTINCT A.cust_code) FROM TBL_TXN_ORD_HDR A" + ORDERS_OF_DAY, args);

            cls_datatable.cls_datarow row = tblKpi.newRow();
            row.set("call_plan", String.valueOf(intCallPlan));
            row.set("actual_call", String.valueOf(intActualCall));
            row.set("eff_call", String.valueOf(intEffCall));
            row.set("perc_eff_call", String.format(Locale.ENGLISH, "%.2f", intActualCall > 0 ? intEffCall * 100.0 / intActualCall : 0.0));
            tblKpi.add(row);
            return tblKpi;
        } catch (Exception e) {
            throw new Exception(TAG + " error: getDailySalesKpi e=" + e.toString());
        }
    }

    /** The order types counted as exchange orders. */
    private static List<String> getExchangeOrderTypes() {
        List<String> lstTypes = new ArrayList<String>();
        Cursor cursor = EchoPlusApp.getDBInstance().query("SELECT setup_value FROM TBL_MST_SETUP WHERE setup_code = ?", new String[]{"rtm_exchange_ord_type"});
        try {
            while (cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    lstTypes.addAll(Arrays.asList(cursor.getString(0).split(";")));
                }
            }
        } finally {
            cursor.close();
        }
        return lstTypes;
    }

    private static String addStatus(String strStatuses, String strStatus) {
        if (strStatus == null || strStatus.length() == 0 || Arrays.asList(strStatuses.split("/")).contains(strStatus)) {
            return strStatuses;
        }
        return strStatuses.length() == 0 ? strStatus : strStatuses + "/" + strStatus;
    }

    /**
     * One item a customer who ordered that day, in customer code order.
     */
    public static ArrayList<DailySalesRowItem> getDailySalesRowItem(String strPreOrderDate, String strSalesrepCode) {
        LinkedHashMap<String, DailySalesRowItem> mapRows = new LinkedHashMap<String, DailySalesRowItem>();
        LinkedHashMap<String, double[]> mapValues = new LinkedHashMap<String, double[]>();
        Cursor cursor = null;
        try {
            List<String> lstExchTypes = getExchangeOrderTypes();
            boolean blnDelivery = cls_scripter.CheckTableExist("TBL_MST_DEL_ORD_HDR") > 0;
            String strSQL = "SELECT A.cust_code, ifnull(C.cust_name,'') AS cust_name, ifnull(C.cust_class,'') AS cust_class, "
                    + "ifnull(A.ord_type,'') AS ord_type, ifnull(A.ttl_ord_amt,0) AS ord_amt, "
                    + (blnDelivery ? "ifnull(D.ttl_ord_amt,0) AS act_amt, ifnull(D.hdr_status,'') AS dlvy_status" : "0 AS act_amt, '' AS dlvy_status")
                    + " FROM TBL_TXN_ORD_HDR A LEFT OUTER JOIN TBL_MST_CUSTOMER C ON A.cust_code = C.cust_code"
                    + (blnDelivery ? " LEFT OUTER JOIN TBL_MST_DEL_ORD_HDR D ON A.txn_no = D.txn_no" : "")
                    + ORDERS_OF_DAY + " ORDER BY A.cust_code, A.txn_no";
            cursor = EchoPlusApp.getDBInstance().query(strSQL, new String[]{strPreOrderDate, strSalesrepCode});
            while (cursor.moveToNext()) {
                String strCustCode = cursor.getString(cursor.getColumnIndex("cust_code"));
                DailySalesRowItem objItem = mapRows.get(strCustCode);
                if (objItem == null) {
                    objItem = new DailySalesRowItem(strCustCode, cursor.getString(cursor.getColumnIndex("cust_name")),
                            cursor.getString(cursor.getColumnIndex("cust_class")));
                    mapRows.put(strCustCode, objItem);
                    mapValues.put(strCustCode, new double[4]);
                }
                double[] values = mapValues.get(strCustCode);
                double dbOrdAmt = cursor.getDouble(cursor.getColumnIndex("ord_amt"));
                double dbActAmt = cursor.getDouble(cursor.getColumnIndex("act_amt"));
                String strStatus = cursor.getString(cursor.getColumnIndex("dlvy_status"));
                if (lstExchTypes.contains(cursor.getString(cursor.getColumnIndex("ord_type")))) {
                    values[2] += dbOrdAmt;
                    values[3] += dbActAmt;
                    objItem.setStrExchStatus(addStatus(objItem.getStrExchStatus(), strStatus));
                } else {
                    values[0] += dbOrdAmt;
                    values[1] += dbActAmt;
                    objItem.setStrStatus(addStatus(objItem.getStrStatus(), strStatus));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getDailySalesRowItem e=" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (String strCustCode : mapRows.keySet()) {
            double[] values = mapValues.get(strCustCode);
            DailySalesRowItem objItem = mapRows.get(strCustCode);
            objItem.setStrOrdValue(String.valueOf(values[0]));
            objItem.setStrActOrdValue(String.valueOf(values[1]));
            objItem.setStrExchOrdValue(String.valueOf(values[2]));
            objItem.setStrExchActValue(String.valueOf(values[3]));
        }
        return new ArrayList<DailySalesRowItem>(mapRows.values());
    }

    /**
     * The product lines of the orders one customer gave on the date, summed by product, order type
     * and UOM.
     */
    public static List<ProductSalesItem> getProductSalesDtl(String strCustCode, String strPreOrderDate) throws Exception {
        List<ProductSalesItem> aryLstPrd = new ArrayList<ProductSalesItem>();
        Cursor cursor = null;
        try {
            cursor = EchoPlusApp.getDBInstance().query("SELECT B.prd_code, ifnull(P.prd_name,'') AS prd_name, ifnull(A.ord_type,'') AS ord_type, "
                    + "sum(ifnull(B.qty,0)) AS qty, ifnull(B.uom_code,'') AS uom_code, sum(ifnull(B.amt,0)) AS amt "
                    + "FROM TBL_TXN_ORD_HDR A INNER JOIN TBL_TXN_ORD_DTL B ON A.txn_no = B.txn_no "
                    + "LEFT OUTER JOIN TBL_MST_PRD P ON B.prd_code = P.prd_code "
                    + "WHERE A.cust_code = ? AND substr(A.txn_date_in,1,10) = ? AND ifnull(A.txn_status,'') NOT IN ('C','X') "
                    + "GROUP BY B.prd_code, P.prd_name, A.ord_type, B.uom_code ORDER BY B.prd_code",
                    new String[]{strCustCode, strPreOrderDate});
            while (cursor.moveToNext()) {
                aryLstPrd.add(new ProductSalesItem(cursor.getString(cursor.getColumnIndex("prd_code")),
                        cursor.getString(cursor.getColumnIndex("prd_name")),
                        cursor.getString(cursor.getColumnIndex("ord_type")),
                        cursor.getString(cursor.getColumnIndex("qty")),
                        cursor.getString(cursor.getColumnIndex("uom_code")),
                        cursor.getDouble(cursor.getColumnIndex("amt"))));
            }
            cursor.close();
            return aryLstPrd;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: getProductSalesDtl e=" + e.toString());
        }
    }
}
