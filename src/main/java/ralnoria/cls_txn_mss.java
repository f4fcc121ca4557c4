/*
 * Data access for a question-and-answer survey kept in SQLite: master tables supply titles,
 * questions, sub-questions, criteria with scores and disable rules, and transaction tables store
 * each answered survey as a header, detail rows and multi-value detail rows keyed by txn_no and
 * title_code. Every query goes through the shared database from EchoPlusApp.getDBInstance(), and
 * quote() escapes every string value spliced into SQL. Staging tables (TBL_TMP_TXN_*) hold a
 * survey while it is edited. Photos are staged in TBL_TMP_TXN_IMAGES by insertImageTable, copied
 * into tbl_txn_mss_images by saveTxnImages after saveTxn commits, and loaded back into staging by
 * retrieveTxnImagesToTemp.
 */
package ralnoria;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import dramerio.cls_datatable;
import dramerio.cls_scripter;

import java.util.ArrayList;

/**
 * Instances carry no fields, so each method depends only on its arguments and on the rows
 * currently in the database.
 */
public class cls_txn_mss implements Parcelable {

    public Cursor getTitleList() {
        // date() yields the current date as YYYY-MM-DD text, and both bounds are inclusive, so a
        // title whose start_date and end_date are both today is listed.
        String strCommand = "SELECT * FROM TBL_MST_MSS_TITLE_ADV WHERE date() >= start_date AND date() <= end_date";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Retrieves list of questions for the title
     *
     * @param strTitleCode Title code
     * @return <b>cursor resultset</b>
     */
    public Cursor getQuestions(String strTitleCode) {
        // ans_flag is an empty placeholder column for callers to fill. q_name joins the codes, so
        // ques_code "Q1" with a null sub_name gives "Q1 - ". Casting seq to integer sorts "10"
        // after "2", where a text sort would put it first.
        String strCommand = "select '' as ans_flag, title_code, ques_code, ques_name, sub_name, ques_code || ' - ' || ifnull(sub_name, '') as q_name from TBL_MST_MSS_QUES_ADV where title_code = " + quote(strTitleCode) + " order by cast (seq as integer) asc";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public Cursor getMandatoryList(String strTitleCode) {
        // mandatory is compared with the text '1', and distinct drops repeated code pairs of the
        // same title.
        String strCommand = "select distinct ques_code ,sub_ques_code, mandatory from TBL_MST_MSS_SUBQUES_ADV where mandatory = '1' and " + "title_code = " + quote(strTitleCode);
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Retrieves question name
     *
     * @param strQuesCode Question code
     * @return <b>cursor resultset</b>
     */
    public Cursor GetQuestionName(String strTitleCode, String strQuesCode) {
        // Returns every column of the question rows that match both codes; the cursor is empty if
        // either code has no match.
        String strCommand = "select * from TBL_MST_MSS_QUES_ADV where title_code = " + quote(strTitleCode) + " and " + "ques_code = " + quote(strQuesCode);
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Retrieves sub-question name
     *
     * @param strQuesCode    Question code
     * @param strSubQuesCode Sub-question code
     * @return <b>cursor resultset</b>
     */
    public Cursor GetSubQuestionName(String strTitleCode, String strQuesCode, String strSubQuesCode) {
        String strCommand = "select * from TBL_MST_MSS_SUBQUES_ADV " + "where title_code = " + quote(strTitleCode) + " and " + "ques_code = " + quote(strQuesCode) + " AND " + "sub_ques_code = " + quote(strSubQuesCode);
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public Cursor GetCriterialName(String strTitleCode, String strQuesCode, String strSubQuesCode, String strCriteriaValue) {
        // Narrows to one criterion by criteria_code, on top of the title, question and
        // sub-question codes used by getCriteria.
        String strCommand = "select * from TBL_MST_MSS_CRITERIA_ADV where title_code = " + quote(strTitleCode) + " and " + "ques_code = " + quote(strQuesCode) + " AND " + "sub_ques_code = " + quote(strSubQuesCode) + " AND " + "criteria_code =" + quote(strCriteriaValue);
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    //disable
    public Cursor getSubQuestionsDisable(String strTitleCode, String strQuesCode, String strSubQuesCode) {
        // The stored codes are trimmed on both sides before comparing, so a stored " Q1 " still
        // matches "Q1". The arguments themselves are not trimmed, so padding must be removed by
        // the caller.
        String strCommand = "select title_code,ques_code,sub_ques_code," +
                "criteria_value,disable_code as disable_code from " +
                "TBL_MST_MSS_QUES_DISABLE where ltrim(rtrim(title_code)) = " +
                quote(strTitleCode) + " and ltrim(rtrim(ques_code)) = " + quote(strQuesCode) + " AND ltrim(rtrim(sub_ques_code)) = " + quote(strSubQuesCode);
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    //disable
    public Cursor getSubQuestionsDisableWithCriteriaCode(String strTitleCode, String strQuesCode, String strSubQuesCode) {
        // Same filter as getSubQuestionsDisable; the only difference is that criteria_code is
        // added to the selected columns.
        String strCommand = "select title_code,ques_code,sub_ques_code,criteria_code, criteria_value," +
                "disable_code as disable_code from " +
                "TBL_MST_MSS_QUES_DISABLE where ltrim(rtrim(title_code)) = " +
                quote(strTitleCode) + " and ltrim(rtrim(ques_code)) = " + quote(strQuesCode) + " AND ltrim(rtrim(sub_ques_code)) = " + quote(strSubQuesCode);
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Retrieves sub-question for the question
     *
     * @param strQuesCode Question code
     * @return <b>cursor resultset</b>
     */
    public Cursor getCCDefaultAnswer(String strTitleCode, String strQuesCode) {
        // Returns each distinct sub_ques_code and table_code pair of one question, ordered as
        // text, so "10" sorts before "2".
        String strCommand = "select distinct sub_ques_code, table_code from TBL_MST_MSS_SUBQUES_ADV  " + "where title_code = " + quote(strTitleCode) + " and ques_code = " + quote(strQuesCode) + " ORDER BY sub_ques_code";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public String getDefaultAnswer(String strTableName, String strColumnName) {
        String retString = "";
        Cursor csr = null;
        try {
            // "CC" is appended to the table name, so strTableName "TBL_X" queries TBL_XCC. Both
            // names are spliced into the SQL as given, with no quoting.
            csr = EchoPlusApp.getDBInstance().query("Select distinct "
                    + strColumnName + " as value from " + strTableName + "CC");
            Log.e("asd", "Query -> Select " + strColumnName + " as value from " + strTableName + "CC");
            Log.e("asd", "Count -> " + csr.getCount());
            if (csr != null && csr.getCount() > 0) {
                // The loop overwrites retString on each row, so the value of the last row returned
                // wins. No rows or any exception leaves the empty string.
                csr.moveToNext();
                do {
                    retString = csr.getString(csr.getColumnIndex("value"));
                } while (csr.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (csr != null) {
                csr.close();
            }
        }
        Log.e("asd", "return str -> " + retString);
        return retString;
    }

    /**
     * Retrieves sub-question for the question
     *
     * @param strQuesCode Question code
     * @return <b>cursor resultset</b>
     */
    public Cursor getSubQuestions(String strTitleCode, String strQuesCode) {
        String strCommand;
        // When TBL_MST_MSS_SUBQUES_ADV has no table_code column, the second query supplies empty
        // table_code and field_name columns, so callers read the same column names either way.
        if (cls_scripter.CheckColumnExist("TBL_MST_MSS_SUBQUES_ADV",
                "table_code")) {
            // The left join adds field_4 from the staged image table: non-null when a photo is
            // staged for that sub-question, null otherwise. Rows staged by insertImageTable all
            // carry 'MSS' there, so distinct folds several photo positions of one sub-question
            // back into a single row.
            strCommand = "select distinct a.*, b.field_4 from TBL_MST_MSS_SUBQUES_ADV a "
                    + "left join TBL_TMP_TXN_IMAGES  b on a.title_code = b.field_1 and a.ques_code = b.field_2 and substr(a.sub_ques_code,1)  = substr(b.field_3,1) "
                    + "where title_code = "
                    + quote(strTitleCode)
                    + " and ques_code = "
                    + quote(strQuesCode)
                    + " ORDER BY section, sub_ques_code";
        } else {
            strCommand = "select distinct '' as table_code, '' as field_name, a.*, b.field_4 from TBL_MST_MSS_SUBQUES_ADV a "
                    + "left join TBL_TMP_TXN_IMAGES  b on a.title_code = b.field_1 and a.ques_code = b.field_2 and substr(a.sub_ques_code,1)  = substr(b.field_3,1) "
                    + "where title_code = "
                    + quote(strTitleCode)
                    + " and ques_code = "
                    + quote(strQuesCode)
                    + " ORDER BY section, sub_ques_code";
        }
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Retrieves question and sub-question codes of all sub-questions
     *
     * @return <b>cursor resultset</b>
     */
    public Cursor getAllContactRelatedSubQuesCode() {
        // No title filter is applied, so the same code pair appears once for every title that uses
        // it.
        String strCommand = "select ques_code,sub_ques_code from TBL_MST_MSS_SUBQUES_ADV";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Retrieves the mark criteria for a sub-question
     *
     * @param strSubQuesCode Sub-question code
     * @return <b>cursor resultset</b>
     */
    public Cursor getCriteria(String strTitleCode, String strQuesCode, String strSubQuesCode) {
        // Ordering by criteria_code gives a stable, text-sorted order of answer options within the
        // sub-question.
        String strCommand = "select * from TBL_MST_MSS_CRITERIA_ADV " + "where title_code = " + quote(strTitleCode) + " and " + "ques_code = " + quote(strQuesCode) + " and " + "sub_ques_code = " + quote(strSubQuesCode) + " " + "order by ques_code, sub_ques_code, criteria_code";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Runs the given SQL unchanged. Any values inside it must already be escaped by the caller.
     */
    public Cursor getCriteriaBySQLCommand(String strCommand) {
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public int getScore(String titleCode, String quesCode, String subQuesCode, String criteriaCode) {
        int scrore = 0;

        try {

            // Adds up the score of every criterion row matching all four codes. Two rows scoring 3
            // and 2 give 5. Any exception is swallowed and the total summed so far is returned,
            // which is 0 if nothing was read.
            String strCommand = "select score from TBL_MST_MSS_CRITERIA_ADV " + "where title_code = " + quote(titleCode) + " and " + "ques_code = " + quote(quesCode) + " and " + "sub_ques_code = " + quote(subQuesCode) + " and criteria_code = " + quote(criteriaCode);
            Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);

            if (csr != null) {
                try {
                    csr.moveToFirst();
                    do {
                        int rowScore = csr.getInt(csr.getColumnIndex("score"));
                        scrore += rowScore;
                    } while (csr.moveToNext());
                } finally {
                    csr.close();
                }
            }

        } catch (Exception ex) {
        }

        return scrore;
    }

    public int getTotalScore(String strTitleCode) {
        int scrore = 0;

        try {

            // Sums score across every question, sub-question and criterion of the title. Rows
            // scoring 5, 10 and 0 give 15, which is the sum over all options rather than the best
            // reachable score.
            String strCommand = "select score from TBL_MST_MSS_CRITERIA_ADV where title_code = " + quote(strTitleCode);
            Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);

            if (csr != null) {
                try {
                    csr.moveToFirst();
                    do {
                        int rowScore = csr.getInt(csr.getColumnIndex("score"));
                        scrore += rowScore;
                    } while (csr.moveToNext());
                } finally {
                    csr.close();
                }
            }

        } catch (Exception ex) {
        }

        return scrore;
    }

    public Cursor getTxnHdr(String strTxnNo) {
        // Matches on txn_no only, so header rows of every title in the transaction are returned.
        String strCommand = "select * from TBL_TXN_MSS_HDR_ADV " + "where txn_no = " + quote(strTxnNo) + " ";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public Cursor getTxnHdr(String strTxnNo, String strTitle) {
        String strCommand = "select * from TBL_TXN_MSS_HDR_ADV " + "where txn_no = " + quote(strTxnNo) + " and title_code = " + quote(strTitle) + " ";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public Cursor getTxnDtl(String strTxnNo, String strTitle) {
        String strCommand = "select * from TBL_TXN_MSS_DTL_ADV " + "where txn_no = " + quote(strTxnNo) + " and title_code = " + quote(strTitle) + " ";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public Cursor getTxnDtlMulti(String strTxnNo, String strTitle) {
        String strCommand = "select * from TBL_TXN_MSS_DTLMULTI_ADV " + "where txn_no = " + quote(strTxnNo) + " and title_code = " + quote(strTitle) + " ";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public Cursor getQuestionCount(String subquescode, String strTitleCode) {
        // The first argument is compared with ques_code, so the cursor holds all sub-question rows
        // of that question; its row count is the number of those rows.
        String strCommand = "select * from tbl_mst_mss_subques_adv " + "where title_code = " + quote(strTitleCode) + " and " + "ques_code = " + quote(subquescode) + " ";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public void saveTxn(cls_datatable dtTxnHdr, cls_datatable dtTxnDtl, cls_datatable dtTxnDtlMulti) {

        // Nothing is written unless the header table holds exactly one row. Its txn_no and
        // title_code scope all the deletes and inserts below.
        if (dtTxnHdr.getRowSize() == 1) {
            String strTxnNo = dtTxnHdr.getRow(0).get("txn_no");
            String strTitleCode = dtTxnHdr.getRow(0).get("title_code");

            // The header is looked up before the transaction starts. This cursor is closed once
            // the transaction ends.
            Cursor csr = this.getTxnHdr(strTxnNo, strTitleCode);

            // Insert into header
            EchoPlusApp.getDBInstance().beginTransaction();
            try {
                // Only insert the header if the txn does not exist yet
                if (csr.getCount() == 0) {
                    ContentValues cv = new ContentValues();

                    // Column names of the datatable are used directly as table column names, so
                    // they must match TBL_TXN_MSS_HDR_ADV. An existing header is left unchanged.
                    for (int i = 0; i < dtTxnHdr.getColumnSize(); i++) {
                        cv.put(dtTxnHdr.getColumnName(i), dtTxnHdr.getRow(0).get(dtTxnHdr.getColumnName(i)));
                    }

                    EchoPlusApp.getDBInstance().insert("TBL_TXN_MSS_HDR_ADV", cv);
                }

                String strWhereClause = " txn_no= " + quote(strTxnNo) + " and title_code = " + quote(strTitleCode);
                // Detail rows are replaced as a whole: all rows of this txn and title are deleted,
                // then every row in dtTxnDtl is inserted. An empty dtTxnDtl therefore clears the
                // stored answers.
                EchoPlusApp.getDBInstance().delete("TBL_TXN_MSS_DTL_ADV", strWhereClause, null);

                if (dtTxnDtl.getRowSize() > 0) {
                    ArrayList<cls_datatable.cls_datarow> drs = dtTxnDtl.getAllRows();
                    for (cls_datatable.cls_datarow dr : drs) {

                        ContentValues cv = new ContentValues();

                        for (int i = 0; i < dtTxnDtl.getColumnSize(); i++) {
                            // The value is looked up by the trimmed column name, but it is stored
                            // under the untrimmed name.
                            cv.put(dtTxnDtl.getColumnName(i), dr.get(dtTxnDtl.getColumnName(i).trim()));
                        }
                        EchoPlusApp.getDBInstance().insert("TBL_TXN_MSS_DTL_ADV", cv);
                    }
                }

                strWhereClause = " txn_no= " + quote(strTxnNo) + " and title_code = " + quote(strTitleCode);
                // The multi-value rows are replaced the same way as the detail rows.
                EchoPlusApp.getDBInstance().delete("TBL_TXN_MSS_DTLMULTI_ADV", strWhereClause, null);

                if (dtTxnDtlMulti.getRowSize() > 0) {
                    ArrayList<cls_datatable.cls_datarow> drs = dtTxnDtlMulti.getAllRows();
                    for (cls_datatable.cls_datarow dr : drs) {

                        ContentValues cv = new ContentValues();

                        for (int i = 0; i < dtTxnDtlMulti.getColumnSize(); i++) {
                            // Unlike the detail rows, each value here passes through CheckNull and
                            // is then trimmed before it is stored.
                            cv.put(dtTxnDtlMulti.getColumnName(i), cls_Utils.CheckNull(dr.get(dtTxnDtlMulti.getColumnName(i))).trim());
                        }
                        EchoPlusApp.getDBInstance().insert("TBL_TXN_MSS_DTLMULTI_ADV", cv);
                    }
                }

                EchoPlusApp.getDBInstance().setTransactionSuccessful();

            } catch (Exception ex) {
                ex.printStackTrace();
                // The save rolled back, so the images are not copied.
                return;
            } finally {
                EchoPlusApp.getDBInstance().endTransaction();
                csr.close();
            }

            // Images are copied after the transaction ends, outside it, and only once the save
            // has committed.
            saveTxnImages(strTxnNo);

        }

    }

    /**
     * Updates header and detail status to complete once txn done
     *
     * @param strTxnNo Transaction number
     */
    public void updateTxn(String strTxnNo, String strSaveMode, String strTimestamp) {

        // All three updates share one transaction. If any of them throws, setTransactionSuccessful
        // is skipped and the exception propagates after endTransaction.
        EchoPlusApp.getDBInstance().beginTransaction();
        try {
            ContentValues cv = new ContentValues();

            cv.put("txn_status", strSaveMode);
            cv.put("txn_timestamp", strTimestamp);

            // Only txn_no is matched, so every title of the transaction gets the same status and
            // timestamp in the header, detail and multi tables.
            EchoPlusApp.getDBInstance().update("TBL_TXN_MSS_HDR_ADV", cv, "txn_no = " + quote(strTxnNo), null);
            EchoPlusApp.getDBInstance().update("TBL_TXN_MSS_DTL_ADV", cv, "txn_no = " + quote(strTxnNo), null);
            EchoPlusApp.getDBInstance().update("TBL_TXN_MSS_DTLMULTI_ADV", cv, "txn_no = " + quote(strTxnNo), null);

            EchoPlusApp.getDBInstance().setTransactionSuccessful();

        } finally {
            EchoPlusApp.getDBInstance().endTransaction();
        }

    }

    public Cursor getReason() {
        String strCommand = "SELECT REASON_CODE, REASON_NAME FROM tbl_mst_reason WHERE reason_ind = 'M'";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Removes a txn record from hdr & detail
     *
     * @param strTxnNo Transaction number
     */
    public void removeTxn(String strTxnNo) {
        EchoPlusApp.getDBInstance().beginTransaction();
        try {
            // Deletes all titles of the transaction from the three tables. Rows in
            // tbl_txn_mss_images are not touched here.
            String strWhereClause = " txn_no= " + quote(strTxnNo) + " ";
            EchoPlusApp.getDBInstance().delete("TBL_TXN_MSS_HDR_ADV", strWhereClause, null);
            EchoPlusApp.getDBInstance().delete("TBL_TXN_MSS_DTL_ADV", strWhereClause, null);
            EchoPlusApp.getDBInstance().delete("TBL_TXN_MSS_DTLMULTI_ADV", strWhereClause, null);

            EchoPlusApp.getDBInstance().setTransactionSuccessful();

        } finally {
            EchoPlusApp.getDBInstance().endTransaction();
        }

    }

    public void saveEmptyTxn(cls_datatable dtTxnHdr) {

        ContentValues cv = new ContentValues();

        // Copies row 0 of the header into a single insert. No existence check or transaction is
        // used, and insert errors are only printed.
        for (int i = 0; i < dtTxnHdr.getColumnSize(); i++) {
            cv.put(dtTxnHdr.getColumnName(i), dtTxnHdr.getRow(0).get(dtTxnHdr.getColumnName(i)));
        }

        try {
            EchoPlusApp.getDBInstance().insert("TBL_TXN_MSS_HDR_ADV", cv);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String getLatestTxnNo() {
        // substr with -6 takes the last six characters, so "MSS000123" gives "000123". max
        // compares these as text, which orders correctly only when every suffix has the same
        // width. "1" is returned only if the cursor has no row.
        String strCommand = "select max(substr(txn_no,-6)) as txn_no from TBL_TXN_mss_hdr_adv ";

        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);

        String strTxnNo = "1";

        // Each row overwrites strTxnNo, so the last row read is returned.
        if (csr.moveToFirst()) {
            do {
                strTxnNo = csr.getString(csr.getColumnIndex("txn_no"));
            } while (csr.moveToNext());
        }
        csr.close();
        return strTxnNo;
    }

    /**
     * Insert into temp table TBL_TMP_TXN_MSS_HDR_ADV
     *
     * @param hdrDatatable header data
     * @return boolean
     * @throws Exception
     **/
    public static boolean insertMssHdr(cls_datatable hdrDatatable) throws Exception {
        boolean retValue = false;

        // An empty datatable returns false before the delete, so the staged header from an earlier
        // call stays in place.
        if (hdrDatatable.getRowSize() == 0)
            return retValue;

        try {
            // The staging header holds at most one row: it is cleared, then row 0 is inserted. The
            // delete and insert are not wrapped in a transaction. Any failure is rethrown with the
            // method name prefixed.
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_MSS_HDR_ADV");

            ContentValues cv = new ContentValues();

            for (int i = 0; i < hdrDatatable.getColumnSize(); i++) {
                cv.put(hdrDatatable.getColumnName(i), hdrDatatable.getRow(0).get(hdrDatatable.getColumnName(i)));
            }

            EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_MSS_HDR_ADV", cv);

            retValue = true;
        } catch (Exception ex) {
            throw new Exception("insertMssHdr error:" + ex.toString());
        }

        return retValue;
    }

    public static boolean insertMssDtl(cls_datatable mssDtlDatatable) throws Exception {
        boolean retValue = false;

        // As with the header, empty input returns false and leaves the earlier staged detail rows
        // untouched.
        if (mssDtlDatatable.getRowSize() == 0)
            return retValue;

        try {
            // Every row of the datatable is inserted after the clear, one insert per row, with its
            // column names used as table columns.
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_MSS_DTL_ADV");

            for (int j = 0; j < mssDtlDatatable.getRowSize(); j++) {
                ContentValues cv = new ContentValues();

                for (int i = 0; i < mssDtlDatatable.getColumnSize(); i++) {
                    cv.put(mssDtlDatatable.getColumnName(i), mssDtlDatatable.getRow(j).get(mssDtlDatatable.getColumnName(i)));
                }

                EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_MSS_DTL_ADV", cv);

            }

            retValue = true;
        } catch (Exception ex) {
            throw new Exception("insertMssDtl error:" + ex.toString());
        }

        return retValue;
    }

    public static boolean insertMultiMssDtl(cls_datatable mssMultiDtlDatatable) throws Exception {
        boolean retValue = false;

        if (mssMultiDtlDatatable.getRowSize() == 0)
            return retValue;

        try {
            // Same replace-all staging as insertMssDtl, applied to the multi-value rows.
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_MSS_DTLMULTI_ADV");

            for (int j = 0; j < mssMultiDtlDatatable.getRowSize(); j++) {
                ContentValues cv = new ContentValues();

                for (int i = 0; i < mssMultiDtlDatatable.getColumnSize(); i++) {
                    cv.put(mssMultiDtlDatatable.getColumnName(i), mssMultiDtlDatatable.getRow(j).get(mssMultiDtlDatatable.getColumnName(i)));
                }

                EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_MSS_DTLMULTI_ADV", cv);

            }

            retValue = true;

        } catch (Exception ex) {
            throw new Exception("insertMultiMssDtl error:" + ex.toString());
        }

        return retValue;
    }

    public static boolean clearMssTmpTable() throws Exception {
        boolean retValue = false;

        try {
            // Empties the three staging tables and then the staged images, in that order. Tables
            // cleared before a failure stay cleared when the exception is rethrown.
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_MSS_HDR_ADV");
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_MSS_DTL_ADV");
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_MSS_DTLMULTI_ADV");
            EchoPlusApp.getDBInstance().execSQL("delete from TBL_TMP_TXN_IMAGES");

        } catch (Exception ex) {
            throw new Exception("clearMssTmpTable error:" + ex.toString());
        }

        return retValue;
    }

    public static ArrayList<cls_datatable.cls_datarow> getMssTmpHdrDtl(String strCustCode) {
        String strCommand = "SELECT A.*, ";

        strCommand += "A.cont_name as cont_name, ";

        // A.cont_name is selected a second time under its own name. The left join keeps headers
        // with no matching customer, and ifnull turns their missing name into an empty string.
        strCommand += "ifnull(CUST.cust_name,'') AS cust_name " + "from TBL_TMP_TXN_MSS_HDR_ADV A LEFT OUTER JOIN TBL_MST_CUSTOMER CUST ON A.cust_code = CUST.cust_code";

        ArrayList<cls_datatable.cls_datarow> hdrList = new ArrayList<cls_datatable.cls_datarow>();

        cls_datatable table = new cls_datatable();

        // The result rows carry only these five columns, whatever else the staging header holds.
        table.addAllColumns(new String[]{"cust_code", "cust_name", "cont_code", "cont_name", "title_code"});

        Cursor cursor = null;
        try {
            cursor = EchoPlusApp.getDBInstance().query(strCommand);

            cursor.moveToFirst();
            // iterate over all rows
            while (cursor.isAfterLast() == false) {
                // get data
                cls_datatable.cls_datarow row = table.newRow();

                String custCode = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("cust_code")));
                String custName = "";

                // A -1 index means the column is absent from the cursor, and custName then stays
                // empty.
                if (cursor.getColumnIndex("cust_name") != -1)
                    custName = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("cust_name")));

                String contCode = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("cont_code")));
                String contName = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("cont_name")));
                String titleCode = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("title_code")));

                row.set("cust_code", custCode);
                row.set("cust_name", custName);
                row.set("cont_code", contCode);
                row.set("cont_name", contName);
                row.set("title_code", titleCode);

                hdrList.add(row);

                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            // On an exception the cursor is closed and the rows collected so far are returned.
            if (cursor != null)
                cursor.close();
        }

        return hdrList;
    }

    public Cursor getTmpTxnDtl(String strTitle) {
        // Reads staged detail rows by title only, since the staging tables hold a single
        // transaction at a time.
        String strCommand = "select * from TBL_TMP_TXN_MSS_DTL_ADV where title_code = " + quote(strTitle) + " ";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public Cursor getTmpTxnDtlMulti(String strTitle) {
        String strCommand = "select * from TBL_TMP_TXN_MSS_DTLMULTI_ADV where title_code = " + quote(strTitle) + " ";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public static boolean isTempTableEmpty() {
        boolean retValue = true;

        Cursor csr = null;

        try {
            int count = 0;

            // Only the staged detail table is counted; staged headers or multi rows do not make
            // this false. Any exception leaves the result true.
            String strCommand = "select * from TBL_TMP_TXN_MSS_DTL_ADV";
            csr = EchoPlusApp.getDBInstance().query(strCommand);
            count = csr.getCount();
            csr.close();

            if (count > 0)
                retValue = false;
            else
                retValue = true;
        } catch (Exception ex) {
            if (csr != null)
                csr.close();
        }

        return retValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * field_1 to field_3 hold the title, question and sub-question codes, field_5 the photo
     * position, and field_4 the 'MSS' tag that saveTxnImages filters on.
     */
    public static void insertImageTable(String strSelTitleCode, String strSelQuesCode, String strSelSubQuesCode, byte[] byteArray, String strPicturePosition) {
        ContentValues cv = new ContentValues();

        cv.put("field_1", strSelTitleCode);
        cv.put("field_2", strSelQuesCode);
        cv.put("field_3", strSelSubQuesCode);
        cv.put("field_4", "MSS");
        cv.put("field_5", strPicturePosition);
        cv.put("image", byteArray);

        try {
            // Deleting first keeps one photo per title, question, sub-question and position, so
            // taking a second photo at the same position replaces the first. The delete and insert
            // are not wrapped in a transaction.
            EchoPlusApp.getDBInstance().execSQL("delete from TBL_TMP_TXN_IMAGES where field_1="
                    + quote(strSelTitleCode) + " AND field_2 =" + quote(strSelQuesCode)
                    + " AND field_3 =" + quote(strSelSubQuesCode) + " AND field_5 ="
                    + quote(strPicturePosition));

            EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_IMAGES", cv);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    public static void deleteImageTable(String strSelTitleCode, String strSelQuesCode, String strSelSubQuesCode, String strPicturePosition) {

        try {
            // Removes only the photo at that one position of the sub-question.
            EchoPlusApp.getDBInstance().execSQL("delete from TBL_TMP_TXN_IMAGES where field_1="
                    + quote(strSelTitleCode) + " AND field_2 =" + quote(strSelQuesCode)
                    + " AND field_3 =" + quote(strSelSubQuesCode) + " AND field_5 ="
                    + quote(strPicturePosition));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /*
         *  Finds the image for sub ques from temp image table
         *  @param  strSelSubQuesCode subquescode
         */

    public static byte[] getSubQuesImage(String strSelTitleCode, String strSelQuesCode, String strSelSubQuesCode, String strPicturePosition) {
        Cursor csr = null;
        try {
            csr = EchoPlusApp.getDBInstance().query("select image from " +
                    "TBL_TMP_TXN_IMAGES where field_1=" +
                    quote(strSelTitleCode) + " AND field_2 =" + quote(strSelQuesCode)
                    + " AND field_3 =" + quote(strSelSubQuesCode) + " AND " +
                    "field_5 =" + quote(strPicturePosition));

            // Returns the blob of the first matching row. null is returned when there is no row or
            // an error occurs. The finally block closes the cursor after the byte array has been
            // read.
            if (csr.getCount() > 0) {
                csr.moveToFirst();
                return csr.getBlob(csr.getColumnIndex("image"));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (csr != null) {
                csr.close();
            }
        }

        return null;
    }

    public void clearTmpImageTable() {
        // Clears every staged image, whatever its field_4 tag.
        EchoPlusApp.getDBInstance().execSQL("delete from TBL_TMP_TXN_IMAGES");
    }

    public static void saveTxnImages(String strTxnNo) {
        // Images stored for the transaction are replaced as a whole: old rows are deleted, then
        // every staged 'MSS' image is copied across all titles.
        EchoPlusApp.getDBInstance().execSQL("delete from tbl_txn_mss_images where txn_no =" + quote(strTxnNo));

        // Each copied row is stamped 'P' for both image_status and txn_status, datetime('now')
        // (UTC) for the timestamp, and the current salesman code. Image rows therefore keep their
        // own status, separate from updateTxn.
        String strQuery = " insert into tbl_txn_mss_images (txn_no, title_code, ques_code, sub_ques_code, " +
                "sub_ques_image_pos, image,image_status,txn_status,txn_timestamp,salesrep_code) " +
                " select " + quote(strTxnNo) + " as txn_no, field_1, field_2,field_3, field_5, " +
                "image , 'P','P', datetime('now') , " + quote(cls_variable.getSalesmanCode()) + " from tbl_tmp_txn_images where field_4 = 'MSS'";

        EchoPlusApp.getDBInstance().execSQL(strQuery);
    }

    public static void retrieveTxnImagesToTemp(String strTxnNo) {
        // Staging is emptied before loading, so only this transaction's photos remain. This is the
        // reverse of saveTxnImages, and it restores the 'MSS' tag so the join in getSubQuestions
        // and a later save find the rows.
        EchoPlusApp.getDBInstance().execSQL("delete from tbl_tmp_txn_images");

        String strQuery = " insert into tbl_tmp_txn_images (field_1, field_2,field_3, image, field_4, field_5) " +
                " select title_code, ques_code, sub_ques_code," +
                "image, 'MSS', sub_ques_image_pos  " +
                " from tbl_txn_mss_images where txn_no  = " + quote(strTxnNo);

        EchoPlusApp.getDBInstance().execSQL(strQuery);
    }

    private static String quote(String value) {
        // sqlEscapeString wraps the text in single quotes and doubles any inner quote, so "O'Neil"
        // becomes 'O''Neil'. String.valueOf turns a null argument into the four-letter text null,
        // which is then quoted like any other string.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
