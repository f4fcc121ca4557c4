/*
 * Reads the SFMS master tables to supply category, sub-category and extra-category choices. It
 * also saves or rewrites a transaction as one header row in TBL_TXN_SFMS_HDR plus one row in
 * TBL_TXN_SFMS_DTL per datatable row. Each query method builds SQL with caller values quoted
 * through sqlLiteral and runs it on the passed cls_db. It returns the cursor, or null after
 * showing an error dialog if an exception is raised. InsertSfms and UpdateSFMS wrap all their
 * writes in one database transaction, which is marked successful only after the last row is
 * written. GetInsertedHeader and GetInsertedDetail read a saved transaction back by its number.
 */
package ralnoria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import dramerio.cls_db;

import java.text.SimpleDateFormat;
import java.util.Date;

public class cls_txn_sfms {
    cls_datatable dt = new cls_datatable();

    /**
     * DatabaseUtils.sqlEscapeString wraps the text in single quotes and doubles any quote inside,
     * so O'Neil becomes 'O''Neil'. String.valueOf turns a null argument into the text null, which
     * ends up as the quoted string 'null' rather than SQL NULL.
     */
    private static String sqlLiteral(String strValue)
    {
        return DatabaseUtils.sqlEscapeString(String.valueOf(strValue));
    }

    /**
     * DISTINCT collapses the master rows, which repeat per sub-category, to one row per code and
     * name pair, sorted by name.
     */
    public Cursor GetCategory(Context tmpCtx,cls_db DBcon)
    {
        Cursor cursor = null;
        String strSQL;
        try
        {
            strSQL="SELECT DISTINCT CAT_CODE, CAT_NAME FROM TBL_MST_SFMS ORDER BY CAT_NAME ";
            cursor = DBcon.query(strSQL);

        }
        catch(Exception e)
        {
            cls_dialog.Err(tmpCtx,"clsSFMS.getCategory"+e.getMessage());
        }
        return cursor;
    }

    public Cursor GetCategorySpecial(Context tmpCtx,cls_db DBcon)
    {
        Cursor cursor = null;
        String strSQL;
        try
        {
            // SQLite LIKE ignores ASCII case by default, so codes starting with either A or a are
            // left out.
            strSQL="SELECT DISTINCT CAT_CODE, CAT_NAME FROM TBL_MST_SFMS WHERE CAT_CODE NOT LIKE 'A%' ORDER BY CAT_NAME";
            cursor = DBcon.query(strSQL);

        }
        catch(Exception e)
        {
            cls_dialog.Err(tmpCtx,"clsSFMS.getCategory"+e.getMessage());
        }
        return cursor;
    }
    /**
     * Lists the extra categories defined for one category and sub-category pair; both codes must
     * match.
     */
    public Cursor GetExtraCategory(Context tmpCtx,cls_db DBcon,String strCatCode,String strSubCatCode)
    {
        Cursor cursor = null;String strSQL;
        try
        {
            strSQL ="SELECT DISTINCT EXTRA_CAT_CODE, EXTRA_CAT_NAME FROM TBL_MST_SFMS_SUB_CAT_DTL WHERE " +
                    "CAT_CODE = " + sqlLiteral(strCatCode) + " and SUB_CAT_CODE = " + sqlLiteral(strSubCatCode) + " ORDER BY EXTRA_CAT_NAME";
            cursor = DBcon.query(strSQL);
        }
        catch(Exception e)
        {
            cls_dialog.Err(tmpCtx,"GetExtraCategory"+ e.getMessage());
        }
        return cursor;
    }
    /**
     * Looks up in reverse, returning every category whose master rows contain the given
     * sub-category code.
     */
    public Cursor GetCategoryInfo(Context tmpCtx,String strSubCatCode,cls_db DBcon)
    {
        Cursor cursor = null;
        String strSQL;
        try
        {
            strSQL="SELECT DISTINCT CAT_CODE,CAT_NAME FROM TBL_MST_SFMS WHERE SUB_CAT_CODE="+sqlLiteral(strSubCatCode) +
                    " ORDER BY CAT_NAME";
            cursor = DBcon.query(strSQL);
        }
        catch(Exception e)
        {
            cls_dialog.Err(tmpCtx,"clsSFMS.getCategory"+ e.getMessage());
        }
        return cursor;
    }
    public Cursor GetSubCategory(Context tmpCtx,String strCategory,cls_db DBcon)
    {
        Cursor cursor = null;
        String strSQL;
        try
        {
            // The literal All lists sub-categories across every category; a null strCategory does
            // not throw here and goes to the else branch as the text 'null'.
            if("All".equals(strCategory))
            {
                // SQLite date() gives today's UTC date as YYYY-MM-DD and the comparison is
                // textual. START_DATE and END_DATE must be stored in that form for the inclusive
                // range check to work. For example, a row running 2024-01-01 to 2024-12-31 is
                // listed on 2024-12-31 but not on 2025-01-01.
                strSQL="SELECT DISTINCT SUB_CAT_CODE,SUB_CAT_NAME FROM TBL_MST_SFMS WHERE " +
                        "START_DATE<=date() AND END_DATE>=date() ORDER BY SUB_CAT_NAME";
            }
            else
            {
                strSQL="SELECT DISTINCT SUB_CAT_CODE,SUB_CAT_NAME FROM TBL_MST_SFMS WHERE CAT_CODE="+sqlLiteral(strCategory)+" AND " +
                        "START_DATE<=date() AND END_DATE>=date() ORDER BY SUB_CAT_NAME";
            }
            cursor = DBcon.query(strSQL);
        }
        catch (Exception e)
        {
            cls_dialog.Err(tmpCtx,"clsSFMS.getSubCategory"+ e.getMessage());
        }
        return cursor;
    }

    /**
     * Returns the category name for one code, one row per distinct name found.
     */
    public Cursor GetCatName(Context tmpCtx,String strCatCode,cls_db DBcon)
    {
        Cursor cursor = null;
        String strSQL;
        try
        {
            strSQL="SELECT DISTINCT CAT_NAME FROM TBL_MST_SFMS WHERE CAT_CODE=" +sqlLiteral(strCatCode)+ " " +
                    " ORDER BY CAT_NAME";
            cursor = DBcon.query(strSQL);
        }
        catch (Exception e)
        {
            cls_dialog.Err(tmpCtx,"clsSFMS.getSubCategory"+ e.getMessage());

        }
        return cursor;
    }
    /**
     * TXN_NO keys both the header row and every detail row. The method returns true only after all
     * inserts are committed, and false after an error dialog otherwise.
     */
    public boolean InsertSfms(Context tmpCtx, String TXN_NO, String CUST_CODE,
                              String CONT_CODE, String CONT_NAME, String SALES_AREA_CODE,
                              String SALESREP_CODE, String VISIT_ID, String REMARKS, String TXN_DATE_IN,
                              String TXN_DATE_OUT,String BACK_DATE, String Status, cls_datatable dtable, cls_db DBcon)
    {
        // The header's timestamp and error columns start empty, with ERR_FLAG at 0.
        String TXN_TIMESTAMP,ERR_DATE,ERR_FLAG,ERR_DESC;
        TXN_TIMESTAMP="";
        ERR_DATE="";
        ERR_FLAG="0";
        ERR_DESC="";
        boolean blnInTxn = false;
        // The date is taken once, so every detail row of this call gets the same yyyy-MM-dd stamp.
        String DATE_FORMAT = "yyyy-MM-dd";
        Date currDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        try
        {
            DBcon.beginTransaction();
            // The flag lets the catch block end only a transaction that was actually begun.
            blnInTxn = true;

            ContentValues cvHdr = new ContentValues();
            cvHdr.put("TXN_NO", TXN_NO);
            cvHdr.put("TXN_STATUS", Status);
            cvHdr.put("CUST_CODE", CUST_CODE);
            cvHdr.put("CONT_CODE", CONT_CODE);
            cvHdr.put("CONT_NAME", CONT_NAME);
            cvHdr.put("SALES_AREA_CODE", SALES_AREA_CODE);
            cvHdr.put("SALESREP_CODE", SALESREP_CODE);
            cvHdr.put("VISIT_ID", VISIT_ID);

            // A back-dated entry uses the back date for in/out; the real date goes to act_txn_date
            if(BACK_DATE.length()>1)
            {
                // Only a BACK_DATE longer than one character takes this branch, so empty or
                // single-character values fall to the else. A null BACK_DATE throws at the length
                // test, and the catch then ends the transaction unmarked and returns false.
                cvHdr.put("txn_date_out", BACK_DATE);
                cvHdr.put("txn_date_in", BACK_DATE);
                cvHdr.put("act_txn_date", TXN_DATE_OUT);
            }
            else
            {
                cvHdr.put("txn_date_out", TXN_DATE_OUT);
                cvHdr.put("txn_date_in", TXN_DATE_IN);
                cvHdr.put("act_txn_date", TXN_DATE_OUT);
            }
            cvHdr.put("REMARKS", REMARKS);
            // The header timestamp is stored empty, unlike the detail rows, which get today's
            // date.
            cvHdr.put("TXN_TIMESTAMP", TXN_TIMESTAMP);
            cvHdr.put("ERR_DATE", ERR_DATE);
            cvHdr.put("ERR_FLAG", ERR_FLAG);
            cvHdr.put("ERR_DESC", ERR_DESC);
            DBcon.insert("TBL_TXN_SFMS_HDR", cvHdr);

            ContentValues cvDtl;
            cls_datatable.cls_datarow Drow;
            // There is one detail insert per datatable row; an empty datatable saves the header
            // alone.
            for (int i = 0; i < dtable.getRowSize(); i++) {
                Drow = dtable.getRow(i);

                cvDtl = new ContentValues();
                cvDtl.put("TXN_NO", TXN_NO);
                cvDtl.put("TXN_STATUS", Status);
                cvDtl.put("CAT_CODE", Drow.get("line_no"));

                cvDtl.put("CAT_CODE", Drow.get("catcode"));
                cvDtl.put("SUB_CAT_CODE", Drow.get("subcatcode"));

                cvDtl.put("SUB_CAT_NAME", Drow.get("subcatname"));

                cvDtl.put("EXTRA_CAT_CODE", Drow.get("extracatcode"));
                // The detail table keeps a line's remarks in its feedback column.
                cvDtl.put("FEEDBACK", Drow.get("remarks"));
                cvDtl.put("QTY", Drow.get("qty"));
                cvDtl.put("TXN_TIMESTAMP", sdf.format(currDate));
                DBcon.insert("TBL_TXN_SFMS_DTL", cvDtl);
            }
            // The flag is cleared before endTransaction, so if that call throws, the catch does
            // not end the transaction a second time.
            DBcon.setTransactionSuccessful();
            blnInTxn = false;
            DBcon.endTransaction();
            return true;

        } catch (Exception e) {
            cls_dialog.Err(tmpCtx,"clsSFMS.insertsfmshdr"+ e.getMessage());
            // Ending without setTransactionSuccessful discards the header and any detail rows
            // already inserted in this call.
            if (blnInTxn) DBcon.endTransaction();
        }
        return false;
    }

    /**
     * The inner join drops detail rows whose category pair has no master row, and it repeats a
     * detail row once per matching master row. Feedback is aliased back to remarks, the key the
     * caller's datatable uses.
     */
    public Cursor GetInsertedDetail(Context tmpCtx,String strTxnNo,cls_db DBcon)
    {
        Cursor cursor=null;
        String strSQL;
        try
        {
            strSQL = "SELECT A.*, A.feedback as remarks, B.cat_name as cat_name FROM TBL_TXN_SFMS_DTL A INNER JOIN " +
                    "TBL_MST_SFMS B on A.CAT_CODE=B.CAT_CODE AND A.SUB_CAT_CODE=B.SUB_CAT_CODE WHERE A.TXN_NO="+sqlLiteral(strTxnNo);
            cursor=DBcon.query(strSQL);
        }
        catch(Exception e)
        {
            cls_dialog.Err(tmpCtx,"clsSFMS.GetInsertedDetail"+ e.getMessage());
        }
        return cursor;
    }

    /**
     * The inner join on customer code returns no row if the header's customer is missing from
     * TBL_MST_CUSTOMER.
     */
    public Cursor GetInsertedHeader(Context tmpCtx,String strTxnNo,cls_db DBcon)
    {
        Cursor cursor=null;
        String strSQL;
        try
        {
            strSQL = "SELECT a.*, b.cust_name FROM TBL_TXN_SFMS_HDR  a INNER JOIN " +
                    "TBL_MST_CUSTOMER b ON a.cust_code=b.cust_code WHERE txn_no="+sqlLiteral(strTxnNo);
            cursor=DBcon.query(strSQL);
        }
        catch(Exception e)
        {
            cls_dialog.Err(tmpCtx,"clsSFMS.GetInsertedHeader"+ e.getMessage());
        }
        return cursor;
    }

    /**
     * Rewrites the status, remarks and timestamp on the header, then replaces all detail lines
     * with the datatable's rows, all inside one transaction.
     */
    public boolean UpdateSFMS(Context tmpCtx, String strTxnNo,String strStatus, String strRemarksHdr,cls_datatable dtable, cls_db DBcon) {
        String DATE_FORMAT = "yyyy-MM-dd";
        Date currDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        boolean blnInTxn = false;

        try {
            DBcon.beginTransaction();
            blnInTxn = true;

            ContentValues cvUpd = new ContentValues();
            cvUpd.put("TXN_STATUS", strStatus);
            cvUpd.put("REMARKS", strRemarksHdr);
            cvUpd.put("TXN_TIMESTAMP", sdf.format(currDate));
            String strWhereQ = "TXN_NO = " + sqlLiteral(strTxnNo);
            // whereArgs is null because the transaction number is already quoted into the where
            // text.
            DBcon.update("TBL_TXN_SFMS_HDR", cvUpd, strWhereQ, null);

            // Detail lines are replaced as a whole
            DBcon.delete("TBL_TXN_SFMS_DTL", "TXN_NO = " + sqlLiteral(strTxnNo), null);

            ContentValues cvDtl = new ContentValues();
            cls_datatable.cls_datarow Drow;
            // Every row is written again with today's date, so an empty datatable leaves the
            // header with no detail lines.
            for (int i = 0; i < dtable.getRowSize(); i++) {
                Drow = dtable.getRow(i);
                cvDtl.put("TXN_NO", strTxnNo);
                cvDtl.put("TXN_STATUS", strStatus);
                cvDtl.put("CAT_CODE", Drow.get("catcode"));
                cvDtl.put("SUB_CAT_CODE", Drow.get("subcatcode"));
                cvDtl.put("SUB_CAT_NAME", Drow.get("subcatname"));
                cvDtl.put("EXTRA_CAT_CODE", Drow.get("extracatcode"));
                // The detail table keeps a line's remarks in its feedback column.
                cvDtl.put("FEEDBACK", Drow.get("remarks"));
                cvDtl.put("QTY", Drow.get("qty"));
                cvDtl.put("TXN_TIMESTAMP", sdf.format(currDate));
                DBcon.insert("TBL_TXN_SFMS_DTL", cvDtl);
            }
            DBcon.setTransactionSuccessful();
            blnInTxn = false;
            DBcon.endTransaction();
            return true;

        } catch (Exception e) {
            cls_dialog.Err(tmpCtx, "clsSFMS.DeleteSfmsDetail" + e.getMessage());
            if (blnInTxn) DBcon.endTransaction();
        }
        return false;
    }

    /**
     * Finds the specialities recorded for this contact under this customer. It returns, for each
     * speciality, up to four configured category codes and a count.
     */
    public Cursor GetContactInfo(Context tmpCtx,String strContCode,String strCustCode,  cls_db DBcon)
    {
        Cursor cursor=null;
        String strSQL;
        try {
              strSQL = "select distinct speciality,cat_code1,cat_code2,cat_code3," +
                      "cat_code4,cat_count from tbl_mst_sfms_cat_speciality " +
                      "where speciality in (select distinct speciality_name" +
                      " from tbl_mst_cont_acct where cont_code = "+sqlLiteral(strContCode) +
                      " and  cust_code = "+ sqlLiteral(strCustCode)+")";

            cursor = DBcon.query(strSQL);

        }
        catch (Exception e)
        {
            cls_dialog.Err(tmpCtx,"clsSFMS.GetContactInfo" + e.getMessage());
        }
        return cursor;
    }
}
