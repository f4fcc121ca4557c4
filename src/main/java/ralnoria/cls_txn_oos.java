package ralnoria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import dramerio.cls_db;

/**
 * Out-of-stock transactions (2006) of bralenex.cls_oos: a header in TBL_TXN_OOS_HDR and one
 * TBL_TXN_OOS_DTL row per product (date of OOS, reason, action plan, resolve-by date, person in
 * charge). The screen builds both as cls_datatable rows; reasons come from TBL_MST_REASON and
 * products from TBL_MST_PRD / TBL_MST_PRD_EAN.
 */
public class cls_txn_oos {

    private cls_db DB;
    private Context ctx;

    public cls_txn_oos(Context ctx) {
        this.ctx = ctx;
        DB = new cls_db();
        DB.open();
    }

    /** Reasons of one reason_ind ("H" header list, "L" line list). */
    public Cursor RetrieveReason(String strReasonInd) {
        return DB.query("SELECT reason_code, reason_name FROM TBL_MST_REASON WHERE reason_ind = ? ORDER BY reason_name",
                new String[] { strReasonInd });
    }

    /**
     * Products whose code matches strPrdCode, '*' standing for any text. strPrdExc is the
     * exclusion filter of the caller; the exclusion itself is checked by the screen on exc_ind.
     */
    public Cursor RetrievePrdByCode(String strPrdCode, String strPrdExc) {
        return DB.query("SELECT DISTINCT prd_code, prd_name, exc_ind FROM TBL_MST_PRD WHERE prd_code LIKE ?",
                new String[] { strPrdCode.replace("*", "%") });
    }

    /** Products carrying the EAN barcode strBarcode. */
    public Cursor RetrievePrdByBarcode(String strBarcode, String strPrdExc) {
        return DB.query("SELECT DISTINCT B.prd_code, B.prd_name, B.exc_ind FROM TBL_MST_PRD B " +
                "INNER JOIN TBL_MST_PRD_EAN D ON D.prd_code = B.prd_code WHERE D.ean_no LIKE ?",
                new String[] { strBarcode.replace("*", "%") });
    }

    /** True when at least one product code matches strPrdCode ('*' for any text). */
    public boolean IsValidPrdByCode(String strPrdCode) {
        Cursor cur = DB.query("SELECT prd_code FROM TBL_MST_PRD WHERE prd_code LIKE ?",
                new String[] { strPrdCode.replace("*", "%") });
        boolean blnValid = cur.getCount() > 0;
        cur.close();
        return blnValid;
    }

    /** The header of strTxnNo with the customer's name. */
    public Cursor rtrvOOSHdr(String strTxnNo) {
        return DB.query("SELECT A.txn_no, A.txn_status, A.cust_code, B.cust_name, A.cont_code, A.cont_name, " +
                "A.sales_area_code, A.salesrep_code, A.visit_id, A.txn_date_in, A.txn_date_out, A.act_txn_date " +
                "FROM TBL_TXN_OOS_HDR A LEFT OUTER JOIN TBL_MST_CUSTOMER B ON A.cust_code = B.cust_code " +
                "WHERE A.txn_no = ?", new String[] { strTxnNo });
    }

    /** The lines of strTxnNo in line order, with product and reason names. */
    public Cursor rtrvOOSDtl(String strTxnNo) {
        return DB.query("SELECT DISTINCT A.txn_no, A.line_no, A.prd_code, P.prd_name, A.date_of_oos, A.reason_code, " +
                "R.reason_name, A.action_plan, A.resolve_by, A.pic, A.pic_position, A.remarks " +
                "FROM TBL_TXN_OOS_DTL A LEFT OUTER JOIN TBL_MST_PRD P ON P.prd_code = A.prd_code " +
                "LEFT OUTER JOIN TBL_MST_REASON R ON R.reason_code = A.reason_code " +
                "WHERE A.txn_no = ? ORDER BY A.line_no", new String[] { strTxnNo });
    }

    /** Inserts the last header row of dtHdr and every line of dtDtl in one transaction. */
    public boolean SaveOOSHdr(cls_datatable dtHdr, cls_datatable dtDtl) {
        cls_datatable.cls_datarow drHdr = dtHdr.getRow(dtHdr.getRowSize() - 1);
        DB.beginTransaction();
        try {
            DB.insert("TBL_TXN_OOS_HDR", HeaderValues(drHdr, true));
            InsertLines(drHdr, dtDtl);
            DB.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            cls_dialog.Err(ctx, "cls_txn_oos.SaveOOSHdr:" + ex.getMessage());
            return false;
        } finally {
            DB.endTransaction();
        }
    }

    /**
     * Updates the header of an existing transaction from the last row of dtHdr and replaces its
     * lines with those of dtDtl.
     */
    public boolean saveOOSHdr_EDIT(cls_datatable dtHdr, cls_datatable dtDtl) {
        cls_datatable.cls_datarow drHdr = dtHdr.getRow(dtHdr.getRowSize() - 1);
        DB.beginTransaction();
        try {
            DB.update("TBL_TXN_OOS_HDR", HeaderValues(drHdr, false), "txn_no = ?", new String[] { drHdr.get("txn_no") });
            DB.delete("TBL_TXN_OOS_DTL", "txn_no = ?", new String[] { drHdr.get("txn_no") });
            InsertLines(drHdr, dtDtl);
            DB.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            cls_dialog.Err(ctx, "cls_txn_oos.saveOOSHdr_EDIT:" + ex.getMessage());
            return false;
        } finally {
            DB.endTransaction();
        }
    }

    /**
     * A new header takes every column; an edited one keeps its customer, contact, visit and date
     * in, and takes the status and the save's dates.
     */
    private ContentValues HeaderValues(cls_datatable.cls_datarow drHdr, boolean blnNew) {
        ContentValues cv = new ContentValues();
        cv.put("txn_status", drHdr.get("txn_status"));
        if (blnNew) {
            cv.put("txn_no", drHdr.get("txn_no"));
            cv.put("cust_code", drHdr.get("cust_code"));
            cv.put("cont_code", drHdr.get("cont_code"));
            cv.put("cont_name", drHdr.get("cont_name"));
            cv.put("sales_area_code", drHdr.get("sales_area_code"));
            cv.put("salesrep_code", drHdr.get("salesrep_code"));
            cv.put("visit_id", drHdr.get("visit_id"));
            cv.put("txn_date_in", drHdr.get("txn_date_in"));
            cv.put("err_flag", 0);
        }
        cv.put("txn_date_out", drHdr.get("txn_date_out"));
        cv.put("act_txn_date", drHdr.get("act_txn_date"));
        cv.put("txn_timestamp", drHdr.get("txn_timestamp"));
        return cv;
    }

    private void InsertLines(cls_datatable.cls_datarow drHdr, cls_datatable dtDtl) throws Exception {
        for (int i = 0; i < dtDtl.getRowSize(); i++) {
            cls_datatable.cls_datarow dr = dtDtl.getRow(i);
            ContentValues cv = new ContentValues();
            cv.put("txn_no", drHdr.get("txn_no"));
            cv.put("txn_status", drHdr.get("txn_status"));
            cv.put("line_no", String.valueOf(i + 1));
            cv.put("prd_code", dr.get("prd_code"));
            cv.put("date_of_oos", dr.get("date_of_oos"));
            cv.put("reason_code", dr.get("reason_code"));
            cv.put("action_plan", dr.get("action_plan"));
            cv.put("resolve_by", dr.get("resolve_by"));
            cv.put("pic", dr.get("pic"));
            cv.put("pic_position", dr.get("pic_position"));
            cv.put("remarks", dr.get("remarks"));
            cv.put("txn_timestamp", drHdr.get("txn_timestamp"));
            DB.insert("TBL_TXN_OOS_DTL", cv);
        }
    }
}
