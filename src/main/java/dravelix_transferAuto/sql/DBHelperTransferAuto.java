package dravelix_transferAuto.sql;

import android.content.ContentValues;
import android.database.Cursor;

import app.EchoPlusApp;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import obvitia.cls_format;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import dravelix.RtmSODBHelper;
import dravelix.object.TOProductItem;

/**
 * Transfer auto (van goods receipt): the TO lines a driver takes onto the van are kept in
 * TBL_TXN_VANGR with status C until uploaded (S).
 */
public class DBHelperTransferAuto {

    /**
     * The name of the UOM of a product from TBL_MST_PRD_UOM (the Thai name on the label); the UOM
     * code itself when the product has no such row.
     */
    public static String getThaiUOM(String strUom, String strPrdCode) {
        String strUomName = strUom;
        Cursor csr = EchoPlusApp.getDBInstance().query(
                "SELECT uom_name FROM TBL_MST_PRD_UOM WHERE trim(prd_code) = ? AND trim(uom_code) = ?",
                new String[]{String.valueOf(strPrdCode).trim(), String.valueOf(strUom).trim()});
        if (csr.moveToFirst() && csr.getString(0) != null && csr.getString(0).trim().length() > 0) {
            strUomName = csr.getString(0);
        }
        csr.close();
        return strUomName;
    }

    /**
     * The next transfer number: "TA", the last four characters of the salesman code, yyMMdd and the
     * TRN_AUTO counter, which restarts each day with the billing number.
     */
    public static String getTrnNo() {
        String strUserCode = cls_variable.getSalesmanCode();
        String strDayCode = new SimpleDateFormat("yyMMdd", Locale.ENGLISH).format(new Date());

        RtmSODBHelper.checkAndResetBillingRunningNo();
        String strGenNo = cls_gen_txn_no.GenTxnNo("TRN_AUTO");
        return "TA" + strUserCode.substring(strUserCode.length() - 4) + strDayCode + strGenNo;
    }

    /** True when lines of this TO are already on the van (status C or S). */
    public static boolean isTOReceived(String strToNo) {
        Cursor csr = EchoPlusApp.getDBInstance().query(
                "SELECT to_no FROM TBL_TXN_VANGR WHERE to_no = ? AND status IN ('C','S')",
                new String[]{strToNo});
        boolean bReceived = csr.getCount() > 0;
        csr.close();
        return bReceived;
    }

    /** The lines received for TOs of this date (yyyy-MM-dd), by transfer number and TO. */
    public static ArrayList<TOProductItem> getTransferAutoList(String strDate) {
        ArrayList<TOProductItem> arrayList = new ArrayList<>();
        Cursor csr = EchoPlusApp.getDBInstance().query(
                "SELECT * FROM TBL_TXN_VANGR WHERE substr(to_date,0,11) = ? AND status IN ('C','S') "
                        + "ORDER BY txn_no, to_no, to_item_no",
                new String[]{strDate});
        if (csr.moveToFirst()) {
            do {
                arrayList.add(new TOProductItem(col(csr, "to_no"), col(csr, "to_date"), col(csr, "po_no"),
                        col(csr, "do_no"), col(csr, "wh_no"), col(csr, "picking_area"), col(csr, "src_sloc"),
                        col(csr, "rec_sloc"), col(csr, "cust_code"), col(csr, "to_item_no"), col(csr, "po_item_no"),
                        col(csr, "mat_grp"), col(csr, "prd_code"), col(csr, "prd_desc"), col(csr, "uom"),
                        col(csr, "batch_no"), col(csr, "exp_date"), col(csr, "qty"), col(csr, "ord_ref_no"),
                        col(csr, "driver_code"), col(csr, "net_price"), col(csr, "status"), col(csr, "txn_no")));
            } while (csr.moveToNext());
        }
        csr.close();
        return arrayList;
    }

    /**
     * Keeps the TO lines as one transfer under strTxnNo with status C, ready for upload; every line
     * gets the same timestamp.
     */
    public static boolean saveTransferAuto(ArrayList<TOProductItem> list, String strTxnNo) {
        String strTimestamp = cls_format.formatLongDate(Calendar.getInstance());
        try {
            for (TOProductItem item : list) {
                ContentValues cv = new ContentValues();
                cv.put("to_date", item.getStrToDate());
                cv.put("exp_date", item.getStrExpDate());
                cv.put("qty", item.getStrQty());
                cv.put("src_sloc", item.getStrPrdFrom());
                cv.put("rec_sloc", item.getStrPrdTo());
                cv.put("cust_code", item.getStrCustCode());
                cv.put("to_item_no", item.getStrTOItemNo());
                cv.put("po_item_no", item.getStrPoItemNo());
                cv.put("mat_grp", item.getStrMatGrp());
                cv.put("prd_code", item.getStrPrdCode());
                cv.put("uom", item.getStrUOM());
                cv.put("batch_no", item.getStrBatchNo());
                cv.put("ord_ref_no", item.getStrOrdRefNo());
                cv.put("driver_code", item.getStrDriverCode());
                cv.put("to_no", item.getStrToNo());
                cv.put("po_no", item.getStrPoNo());
                cv.put("do_no", item.getStrDoNo());
                cv.put("wh_no", item.getStrWhNo());
                cv.put("picking_area", item.getStrPickingArea());
                cv.put("prd_desc", item.getStrPrdName());
                cv.put("status", "C");
                cv.put("txn_no", strTxnNo);
                cv.put("net_price", item.getStrNetPrice());
                cv.put("txn_timestamp", strTimestamp);
                EchoPlusApp.getDBInstance().insert("TBL_TXN_VANGR", cv);
                item.setStrStatus("C");
                item.setStrTxnNo(strTxnNo);
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    private static String col(Cursor csr, String strColumn) {
        String strValue = csr.getString(csr.getColumnIndex(strColumn));
        return strValue == null ? "" : strValue;
    }
}
