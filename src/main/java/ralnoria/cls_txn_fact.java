package ralnoria;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import app.EchoPlusApp;

import dramerio.cls_db;

import weltero.cls_fact_properties;

/**
 * Facts (field activities, 2005) of weltero.cls_fact, kept in the SFMS tables: a header in
 * TBL_TXN_SFMS_HDR, one TBL_TXN_SFMS_DTL line per sub-category (quantity, rating, percentage,
 * feedback, implemented) and the extra categories ticked for a line in TBL_TXN_SFMS_DTL_CAT. While
 * the screen is open the lines and extra categories are staged in TBL_TMP_TXN_SFMS_DTL and
 * TBL_TMP_TXN_SFMS_DTL_CAT under the transaction number; saving copies them over.
 */
public class cls_txn_fact {

    private cls_db DB;

    public cls_txn_fact() {
        DB = EchoPlusApp.getDBInstance();
    }

    private static String NullToEmpty(String strValue) {
        return strValue == null ? "" : strValue;
    }

    /** Empties the staging tables. */
    public void ClearTemp() {
        DB.delete("TBL_TMP_TXN_SFMS_DTL", null, null);
        DB.delete("TBL_TMP_TXN_SFMS_DTL_CAT", null, null);
    }

    // ------------------------------------------------------------------------------------------
    // extra categories (cls_fact_extra_adapter)
    // ------------------------------------------------------------------------------------------

    /** True when the extra category is ticked for the item's line. */
    public boolean CheckExtraCategory(cls_fact_properties item) {
        Cursor cur = DB.query("SELECT _id FROM TBL_TMP_TXN_SFMS_DTL_CAT WHERE txn_no = ? AND cat_code = ? " +
                "AND sub_cat_code = ? AND extra_cat_code = ?", new String[] { NullToEmpty(item.strTxnNo),
                NullToEmpty(item.strCatCode), NullToEmpty(item.strSubCatCode), NullToEmpty(item.strExtraCatCode) });
        boolean blnFound = cur.getCount() > 0;
        cur.close();
        return blnFound;
    }

    /**
     * Called for every tap on an extra category's box: a ticked one is taken off the line, one not
     * ticked is put on it (with the line's image, if it has one).
     */
    public void InsertExtraCategory(cls_fact_properties item) throws Exception {
        String[] strArgs = new String[] { NullToEmpty(item.strTxnNo), NullToEmpty(item.strCatCode),
                NullToEmpty(item.strSubCatCode), NullToEmpty(item.strExtraCatCode) };
        if (CheckExtraCategory(item)) {
            DB.delete("TBL_TMP_TXN_SFMS_DTL_CAT", "txn_no = ? AND cat_code = ? AND sub_cat_code = ? AND extra_cat_code = ?", strArgs);
        } else {
            ContentValues cv = new ContentValues();
            cv.put("txn_no", strArgs[0]);
            cv.put("txn_status", item.strTxnStatus);
            cv.put("cat_code", strArgs[1]);
            cv.put("sub_cat_code", strArgs[2]);
            cv.put("extra_cat_code", strArgs[3]);
            cv.put("image", item.bytImage);
            DB.insert("TBL_TMP_TXN_SFMS_DTL_CAT", cv);
        }
    }

    /** The extra categories a sub-category offers, as code and name. */
    public Cursor GetExtraCategory(String strCatCode, String strSubCatCode) {
        return DB.query("SELECT DISTINCT extra_cat_code, extra_cat_name FROM TBL_MST_SFMS_SUB_CAT_DTL " +
                "WHERE cat_code = ? AND sub_cat_code = ? ORDER BY extra_cat_name", new String[] { strCatCode, strSubCatCode });
    }

    // ------------------------------------------------------------------------------------------
    // lines
    // ------------------------------------------------------------------------------------------

    /** The staged lines of the transaction, with their category names. */
    public Cursor GetTempLines(String strTxnNo) {
        return DB.query("SELECT A.cat_code, (SELECT B.cat_name FROM TBL_MST_SFMS B WHERE B.cat_code = A.cat_code LIMIT 1) AS cat_name, " +
                "A.sub_cat_code, A.sub_cat_name, A.extra_cat_code, A.qty, A.rating, A.feedback, A.percentage, A.implemented " +
                "FROM TBL_TMP_TXN_SFMS_DTL A WHERE A.txn_no = ? ORDER BY A._id", new String[] { strTxnNo });
    }

    /** Stages the item's line, replacing the line of the same category and sub-category. */
    public void SaveTempLine(cls_fact_properties item) throws Exception {
        String[] strArgs = new String[] { NullToEmpty(item.strTxnNo), NullToEmpty(item.strCatCode), NullToEmpty(item.strSubCatCode) };
        ContentValues cv = new ContentValues();
        cv.put("txn_status", item.strTxnStatus);
        cv.put("sub_cat_name", item.strSubCatName);
        cv.put("extra_cat_code", item.strExtraCatCode);
        cv.put("qty", item.strQuantity);
        cv.put("rating", item.strRating);
        cv.put("feedback", item.strFeedback);
        cv.put("percentage", item.strPercentage);
        cv.put("implemented", item.isImplemented ? "1" : "0");
        if (DB.update("TBL_TMP_TXN_SFMS_DTL", cv, "txn_no = ? AND cat_code = ? AND sub_cat_code = ?", strArgs) == 0) {
            cv.put("txn_no", strArgs[0]);
            cv.put("cat_code", strArgs[1]);
            cv.put("sub_cat_code", strArgs[2]);
            DB.insert("TBL_TMP_TXN_SFMS_DTL", cv);
        }
    }

    /** Takes a staged line, and its extra categories, off the transaction. */
    public void DeleteTempLine(cls_fact_properties item) {
        String[] strArgs = new String[] { NullToEmpty(item.strTxnNo), NullToEmpty(item.strCatCode), NullToEmpty(item.strSubCatCode) };
        DB.delete("TBL_TMP_TXN_SFMS_DTL", "txn_no = ? AND cat_code = ? AND sub_cat_code = ?", strArgs);
        DB.delete("TBL_TMP_TXN_SFMS_DTL_CAT", "txn_no = ? AND cat_code = ? AND sub_cat_code = ?", strArgs);
    }

    /**
     * Stages the ratings given in the product catalog (TBL_TXN_PRODUCT_RATING) as lines: the
     * product is the sub-category, with the category the fact master gives it, and the rating
     * code is the line's rating.
     */
    public void ConvertProductRating(String strTxnNo) throws Exception {
        Cursor cur = DB.query("SELECT R.prd_code, R.rate_code, P.prd_name, " +
                "(SELECT S.cat_code FROM TBL_MST_SFMS S WHERE S.sub_cat_code = R.prd_code LIMIT 1) AS cat_code " +
                "FROM TBL_TXN_PRODUCT_RATING R LEFT OUTER JOIN TBL_MST_PRD P ON P.prd_code = R.prd_code ORDER BY R._id", null);
        try {
            while (cur.moveToNext()) {
                cls_fact_properties item = new cls_fact_properties();
                item.strTxnNo = strTxnNo;
                item.strSubCatCode = cur.getString(0);
                item.strRating = cur.getString(1);
                item.strSubCatName = cur.getString(2) == null ? cur.getString(0) : cur.getString(2);
                item.strCatCode = NullToEmpty(cur.getString(3));
                item.strExtraCatCode = "";
                SaveTempLine(item);
            }
        } finally {
            cur.close();
        }
    }

    // ------------------------------------------------------------------------------------------
    // transactions
    // ------------------------------------------------------------------------------------------

    /** The header of a saved transaction with its customer's name. */
    public Cursor GetHeader(String strTxnNo) {
        return DB.query("SELECT A.*, B.cust_name FROM TBL_TXN_SFMS_HDR A LEFT OUTER JOIN TBL_MST_CUSTOMER B " +
                "ON A.cust_code = B.cust_code WHERE A.txn_no = ?", new String[] { strTxnNo });
    }

    /** Stages the lines and extra categories of a saved transaction for editing. */
    public void LoadTxnToTemp(String strTxnNo) throws Exception {
        ClearTemp();
        CopyRows("TBL_TXN_SFMS_DTL", "TBL_TMP_TXN_SFMS_DTL", strTxnNo, null);
        CopyRows("TBL_TXN_SFMS_DTL_CAT", "TBL_TMP_TXN_SFMS_DTL_CAT", strTxnNo, null);
    }

    /** Copies the rows of one transaction between a staging table and its table, column for column. */
    private void CopyRows(String strFrom, String strTo, String strTxnNo, String strTxnStatus) throws Exception {
        Cursor cur = DB.query("SELECT * FROM " + strFrom + " WHERE txn_no = ?", new String[] { strTxnNo });
        try {
            while (cur.moveToNext()) {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cur, cv);
                cv.remove("_id");
                if (strTxnStatus != null) {
                    cv.put("txn_status", strTxnStatus);
                    cv.put("txn_timestamp", "");
                }
                DB.insert(strTo, cv);
            }
        } finally {
            cur.close();
        }
    }

    /**
     * Saves the transaction of hdr: a new one gets its header inserted, an existing one its
     * status, remarks and dates updated; its lines and extra categories are replaced by the staged
     * ones. All in one database transaction.
     */
    public boolean SaveFact(cls_fact_properties hdr, boolean blnNew, String strActTxnDate) throws Exception {
        String[] strTxn = new String[] { hdr.strTxnNo };
        DB.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("txn_status", hdr.strTxnStatus);
            cv.put("remarks", hdr.strRemarks);
            cv.put("txn_date_out", hdr.strTxnDateOut);
            cv.put("act_txn_date", strActTxnDate);
            if (blnNew) {
                cv.put("txn_no", hdr.strTxnNo);
                cv.put("cust_code", hdr.strCustCode);
                cv.put("cont_code", hdr.strContCode);
                cv.put("cont_name", hdr.strContName);
                cv.put("sales_area_code", hdr.strSalesAreaCode);
                cv.put("salesrep_code", hdr.strSalesrepCode);
                cv.put("visit_id", hdr.strVisitID);
                cv.put("txn_date_in", hdr.strTxnDateIn);
                cv.put("txn_timestamp", "");
                cv.put("err_flag", 0);
                DB.insert("TBL_TXN_SFMS_HDR", cv);
            } else {
                DB.update("TBL_TXN_SFMS_HDR", cv, "txn_no = ?", strTxn);
            }

            DB.delete("TBL_TXN_SFMS_DTL", "txn_no = ?", strTxn);
            DB.delete("TBL_TXN_SFMS_DTL_CAT", "txn_no = ?", strTxn);
            CopyRows("TBL_TMP_TXN_SFMS_DTL", "TBL_TXN_SFMS_DTL", hdr.strTxnNo, hdr.strTxnStatus);
            CopyRows("TBL_TMP_TXN_SFMS_DTL_CAT", "TBL_TXN_SFMS_DTL_CAT", hdr.strTxnNo, hdr.strTxnStatus);
            DB.setTransactionSuccessful();
        } finally {
            DB.endTransaction();
        }
        ClearTemp();
        return true;
    }
}
