package ralnoria;

import android.database.Cursor;

import app.EchoPlusApp;

import dramerio.cls_db;
import dramerio.cls_scripter;

import java.util.ArrayList;

/**
 * Enquiry reports read from downloaded tables: the order status enquiry (1018,
 * TBL_MST_ORD_STATUS_HDR and TBL_MST_ORD_STATUS_DTL), the AR enquiry of the payers (1019,
 * TBL_MST_AR_ENQ_HDR and TBL_MST_AR_ENQ_DTL), the outstanding by province (1020,
 * TBL_MST_AR_OUT_PROVINCE) and the summary of ordered quantities (TBL_MST_SUMM_ORD_QTY). The
 * report cursors carry a rowid column, which the screens fill with the row number.
 */
public class cls_rpt_order_eq {

    private cls_db DB;

    public cls_rpt_order_eq() {
        this.DB = EchoPlusApp.getDBInstance();
    }

    /**
     * "ALL" followed by the statuses found in the order status headers; just "ALL" when there are
     * none or the headers were never downloaded, so the screen keeps its own list.
     */
    public static String[] retrieveOrderStatusFilter() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("ALL");
        if (cls_scripter.CheckTableExist("TBL_MST_ORD_STATUS_HDR") <= 0) {
            return list.toArray(new String[0]);
        }
        Cursor csr = EchoPlusApp.getDBInstance().query("SELECT DISTINCT upper(trim(status)) FROM TBL_MST_ORD_STATUS_HDR " +
                "WHERE ifnull(trim(status),'') <> '' ORDER BY 1", new String[] {});
        while (csr.moveToNext()) {
            list.add(csr.getString(0));
        }
        csr.close();
        return list.toArray(new String[0]);
    }

    /**
     * Customers for the search boxes: column 0 the code, column 1 the name.
     */
    public Cursor RetrieveOrderCust() {
        return DB.query("SELECT DISTINCT cust_code, cust_name FROM TBL_MST_CUSTOMER ORDER BY cust_code", new String[] {});
    }

    /**
     * Order headers. An empty argument does not filter; the days (yyyy-MM-dd) bound the PDA order
     * date, the order number matches anywhere in the SO or PDA order number.
     */
    public Cursor RetrieveOrderEQ(String strCustCode, String strFrDate, String strToDate, String strOrderNo, String strStatus) {
        return DB.query("SELECT A.rowid AS rowid, A.so_no, A.cust_code, C.cust_name, A.shipto_code, A.shipto_name, A.so_amt, " +
                "A.pda_ord_no, A.pda_ord_date, A.po_no, A.po_date, A.gui_no, A.remarks, A.status, A.txn_timestamp " +
                "FROM TBL_MST_ORD_STATUS_HDR A LEFT OUTER JOIN TBL_MST_CUSTOMER C ON C.cust_code = A.cust_code " +
                "WHERE (? = '' OR A.cust_code = ?) " +
                "AND (? = '' OR substr(A.pda_ord_date,1,10) >= ?) AND (? = '' OR substr(A.pda_ord_date,1,10) <= ?) " +
                "AND (? = '' OR A.so_no LIKE '%' || ? || '%' OR A.pda_ord_no LIKE '%' || ? || '%') " +
                "AND (? = '' OR upper(trim(A.status)) = upper(?)) " +
                "ORDER BY A.pda_ord_date DESC, A.so_no",
                new String[] { strCustCode, strCustCode, strFrDate, strFrDate, strToDate, strToDate,
                        strOrderNo, strOrderNo, strOrderNo, strStatus, strStatus });
    }

    /**
     * The lines of one order, by SO number, or by PDA order number when the SO number is empty.
     */
    public Cursor RetrieveOrderEQDtl(String strSoNo, String strPdaOrdNo) {
        return DB.query("SELECT rowid AS rowid, so_no, so_date, do_no, do_date, inv_no, inv_date, item, di_amt, di_percent, " +
                "prd_code, prd_desc, uom_code, prd_qty, prd_net_amt, inv_qty, inv_net_amt, item_status, reject_item, " +
                "line_type, pod_date FROM TBL_MST_ORD_STATUS_DTL " +
                "WHERE (? <> '' AND so_no = ?) OR (? = '' AND pda_ord_no = ?) ORDER BY item",
                new String[] { strSoNo, strSoNo, strSoNo, strPdaOrdNo });
    }

    /**
     * Drops the order lines whose order header is no longer there after a download.
     */
    public void RefreshOrderHDRDTL() {
        DB.delete("TBL_MST_ORD_STATUS_DTL", "so_no NOT IN (SELECT so_no FROM TBL_MST_ORD_STATUS_HDR WHERE so_no IS NOT NULL)", null);
    }

    /**
     * Payers of the AR enquiry: column 0 the code, column 1 the name.
     */
    public Cursor RetrieveAROrderCust() {
        return DB.query("SELECT DISTINCT payer_code, payer_name FROM TBL_MST_AR_ENQ_HDR ORDER BY payer_code", new String[] {});
    }

    /**
     * Balance, credit and ageing of the payers, or of one payer when strPayerCode is not empty.
     */
    public Cursor RetrieveAReqHDR(String strPayerCode) {
        return DB.query("SELECT payer_code, payer_name, total_doc_bal, credit_limit, risk_cat, post_dated_cheque, " +
                "bouched_cheq_amt, others, overdue_30, overdue_60, overdue_90, overdue_120 FROM TBL_MST_AR_ENQ_HDR " +
                "WHERE (? = '' OR payer_code = ?) ORDER BY payer_code", new String[] { strPayerCode, strPayerCode });
    }

    /**
     * The open documents of one payer.
     */
    public Cursor RetrieveOrderAReqDtl(String strPayerCode) {
        return DB.query("SELECT fin_no, doc_no, doc_date, net_due, due_date, due_day, doc_bal, special_gl_ind " +
                "FROM TBL_MST_AR_ENQ_DTL WHERE payer_code = ? ORDER BY due_date, doc_no", new String[] { strPayerCode });
    }

    /**
     * The provinces of the outstanding report, in column 0.
     */
    public Cursor RetrieveProvinceName() {
        return DB.query("SELECT DISTINCT provincedesc FROM TBL_MST_AR_OUT_PROVINCE WHERE ifnull(provincedesc,'') <> '' " +
                "ORDER BY provincedesc", new String[] {});
    }

    /**
     * Outstanding of the payers of one province ("ALL" for every province) or of one payer, the
     * largest first: by total outstanding (intSortBy 0) or by last month's sales (1).
     */
    public Cursor RetrieveOutByProvince(String strProvince, int intSortBy, String strPayerCode) {
        if ("ALL".equalsIgnoreCase(strProvince)) {
            strProvince = "";
        }
        String strSort = intSortBy == 1 ? "CAST(last_mth_sales_amt AS REAL) DESC" : "CAST(ttl_outstanding AS REAL) DESC";
        return DB.query("SELECT rowid AS rowid, payer_code, payer_name, provincedesc, not_yet_due_amt, overdue_amt, " +
                "ttl_outstanding, provision, overdue_to_ttl_outstanding, ar_days, net_doc_bal, net_overdue_amt, " +
                "last_overdue_amt, last_total_doc_bal, last_provision, last_mth_sales_amt, cur_mth_sales_amt " +
                "FROM TBL_MST_AR_OUT_PROVINCE WHERE (? = '' OR provincedesc = ?) AND (? = '' OR payer_code = ?) " +
                "ORDER BY " + strSort + ", payer_code",
                new String[] { strProvince, strProvince, strPayerCode, strPayerCode });
    }

    /**
     * Product groups of the ordered quantity summary, in column 0.
     */
    public Cursor RetrievePrdGroup() {
        return DB.query("SELECT DISTINCT prd_lvl_code FROM TBL_MST_SUMM_ORD_QTY WHERE ifnull(prd_lvl_code,'') <> '' " +
                "ORDER BY prd_lvl_code", new String[] {});
    }

    /**
     * Sub groups of one product group ("ALL" or "" for every group), in column 0.
     */
    public Cursor RetrieveSubGroup(String strGroup) {
        if ("ALL".equalsIgnoreCase(strGroup)) {
            strGroup = "";
        }
        return DB.query("SELECT DISTINCT prd_sub_lvl_code FROM TBL_MST_SUMM_ORD_QTY WHERE ifnull(prd_sub_lvl_code,'') <> '' " +
                "AND (? = '' OR prd_lvl_code = ?) ORDER BY prd_sub_lvl_code", new String[] { strGroup, strGroup });
    }

    /**
     * Products of the summary: column 0 the code, column 1 the name.
     */
    public Cursor RetrieveProducts() {
        return DB.query("SELECT DISTINCT prd_code, prd_name FROM TBL_MST_SUMM_ORD_QTY WHERE ifnull(prd_code,'') <> '' " +
                "ORDER BY prd_code", new String[] {});
    }

    /**
     * The summary rows (rpt_type 1 to 6 each) of one product, group and sub group; an empty
     * argument does not filter.
     */
    public Cursor RetrieveSummOrdByPrd(String strPrdCode, String strGroup, String strSubGroup) {
        return DB.query("SELECT rowid AS rowid, prd_lvl_code, prd_sub_lvl_code, prd_code, prd_name, rpt_type, month_1, month_2, " +
                "month_3, month_4, month_5, month_6, month_7, month_8, month_9, month_10, month_11, month_12, month_13, " +
                "avg_3, avg_6, avg_9, avg_12 FROM TBL_MST_SUMM_ORD_QTY " +
                "WHERE (? = '' OR prd_code = ?) AND (? = '' OR prd_lvl_code = ?) AND (? = '' OR prd_sub_lvl_code = ?) " +
                "ORDER BY prd_lvl_code, prd_sub_lvl_code, prd_code, CAST(rpt_type AS INTEGER)",
                new String[] { strPrdCode, strPrdCode, strGroup, strGroup, strSubGroup, strSubGroup });
    }
}
