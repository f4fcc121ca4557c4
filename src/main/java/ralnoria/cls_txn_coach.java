package ralnoria;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import app.EchoPlusApp;

import dramerio.cls_db;

import obvitia.cls_format;

import bribevo.CoachActionPlan;
import bribevo.CoachAnswerItem;
import bribevo.CoachData;
import bribevo.CoachHeader;
import bribevo.cls_coach;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import torsarel.ObjectClass;

/**
 * Coaching (1023, bribevo). The questions come from the downloaded master tables:
 * TBL_MST_COACH (chapter_code, chapter_name, category, title, title_point, criteria,
 * criteria_percentage, ans_set_code, mandatory, seq), the answer sets of TBL_MST_COACH_ANS
 * (ans_set_code, ans_code, ans_desc, ans_percentage, order_ind; a percentage of -1 is the "not
 * applicable" answer that leaves its item out of the score), the key focus areas of
 * TBL_MST_COACH_KEY_AREA (key_area_code, key_area_name) and the managers who may sign off, of
 * TBL_ADM_MANAGER (user_id, password, manager_name).
 *
 * A transaction is one TBL_TXN_COACH_HDR row, one TBL_TXN_COACH_DTL row per question and its
 * TBL_TXN_COACH_ACTION_PLAN rows. A header written before the coaching is saved (the email or the
 * sign-off without verification) has status T, which the screens delete when they close and the
 * upload leaves out; SaveCoachData gives it the header's own status.
 */
public class cls_txn_coach {

    private static cls_db DB() {
        return EchoPlusApp.getDBInstance();
    }

    private static String NullToEmpty(String strValue) {
        return strValue == null ? "" : strValue;
    }

    private static Double ToDouble(String strValue) {
        try {
            return Double.parseDouble(strValue);
        } catch (Exception ex) {
            return 0.0;
        }
    }

    /** True when a temporary (T) header is waiting, i.e. a coaching was begun but not saved. */
    public static boolean hasPendingTransaction() {
        Cursor cur = DB().query("SELECT _id FROM TBL_TXN_COACH_HDR WHERE txn_status = 'T'");
        boolean blnPending = cur.getCount() > 0;
        cur.close();
        return blnPending;
    }

    /** The chapters of the question list, one item each with its code and name. */
    public ArrayList<CoachData> getListOfChapters() {
        ArrayList<CoachData> aryList = new ArrayList<CoachData>();
        Cursor cur = DB().query("SELECT DISTINCT chapter_code, chapter_name FROM TBL_MST_COACH " +
                "WHERE ifnull(chapter_code,'') <> '' ORDER BY chapter_code");
        while (cur.moveToNext()) {
            CoachData data = new CoachData();
            data.setStrChapterCode(cur.getString(0));
            data.setStrChapterName(NullToEmpty(cur.getString(1)));
            aryList.add(data);
        }
        cur.close();
        return aryList;
    }

    /**
     * The questions of a chapter in their order. cls_coach passes the text "like '%'" when the
     * list has no chapters, which takes every question.
     */
    public ArrayList<CoachData> getCoachData(String strChapterCode) throws Exception {
        String strFilter = "like '%'".equals(strChapterCode) ? "%" : strChapterCode;
        ArrayList<CoachData> aryList = new ArrayList<CoachData>();
        Cursor cur = DB().query("SELECT chapter_code, chapter_name, category, title, title_point, criteria, " +
                "criteria_percentage, ans_set_code, mandatory FROM TBL_MST_COACH WHERE ifnull(chapter_code,'') LIKE ? " +
                "ORDER BY seq, category, title", new String[] { strFilter });
        while (cur.moveToNext()) {
            CoachData data = new CoachData();
            data.setStrChapterCode(NullToEmpty(cur.getString(0)));
            data.setStrChapterName(NullToEmpty(cur.getString(1)));
            data.strCategory = NullToEmpty(cur.getString(2));
            data.strTitle = NullToEmpty(cur.getString(3));
            data.dPoint = ToDouble(cur.getString(4));
            data.strCriteria = NullToEmpty(cur.getString(5));
            data.dPercentage = ToDouble(cur.getString(6));
            data.setStrAnsSetCode(NullToEmpty(cur.getString(7)));
            data.setMandatory("1".equals(cur.getString(8)) || "Y".equalsIgnoreCase(cur.getString(8)));
            aryList.add(data);
        }
        cur.close();
        return aryList;
    }

    /** The answers of one answer set, in their order. */
    public static ArrayList<CoachAnswerItem> getCoachAns(String strAnsSetCode) {
        ArrayList<CoachAnswerItem> aryList = new ArrayList<CoachAnswerItem>();
        Cursor cur = DB().query("SELECT ans_code, ans_desc, ans_percentage, order_ind FROM TBL_MST_COACH_ANS " +
                "WHERE ans_set_code = ? ORDER BY CAST(order_ind AS INTEGER)", new String[] { NullToEmpty(strAnsSetCode) });
        while (cur.moveToNext()) {
            CoachAnswerItem item = new CoachAnswerItem();
            item.setStrAnsCode(NullToEmpty(cur.getString(0)));
            item.setStrAnsDesc(NullToEmpty(cur.getString(1)));
            item.setStrAnsPerc(NullToEmpty(cur.getString(2)));
            item.setStrOrderInd(NullToEmpty(cur.getString(3)));
            aryList.add(item);
        }
        cur.close();
        return aryList;
    }

    /** The text of the set's not-applicable answer (percentage -1), "N/A" when it has none. */
    public static String getDisplayNameForNA(String strAnsSetCode) {
        Cursor cur = DB().query("SELECT ans_desc FROM TBL_MST_COACH_ANS WHERE ans_set_code = ? " +
                "AND CAST(ans_percentage AS REAL) <= -1 LIMIT 1", new String[] { NullToEmpty(strAnsSetCode) });
        String strName = "N/A";
        if (cur.moveToFirst() && !NullToEmpty(cur.getString(0)).equals("")) {
            strName = cur.getString(0);
        }
        cur.close();
        return strName;
    }

    /**
     * The key focus areas, one single-entry map (code to name) each, for the summary's spinners.
     * The application is the caller's; the list is the same for every screen.
     */
    public ArrayList<HashMap<String, String>> getKeyAreaFocus(Application app) {
        ArrayList<HashMap<String, String>> aryList = new ArrayList<HashMap<String, String>>();
        Cursor cur = DB().query("SELECT key_area_code, key_area_name FROM TBL_MST_COACH_KEY_AREA ORDER BY key_area_name");
        while (cur.moveToNext()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(NullToEmpty(cur.getString(0)), NullToEmpty(cur.getString(1)));
            aryList.add(map);
        }
        cur.close();
        return aryList;
    }

    /**
     * The three key focus areas (names where the master has them) of the salesman's last saved
     * coaching; empty when there is none.
     */
    public static ArrayList<String> getKeyAreaFocusHist() {
        ArrayList<String> aryList = new ArrayList<String>();
        Cursor cur = DB().query("SELECT ifnull(K1.key_area_name, H.key_area_focus_1), ifnull(K2.key_area_name, H.key_area_focus_2), " +
                "ifnull(K3.key_area_name, H.key_area_focus_3) FROM TBL_TXN_COACH_HDR H " +
                "LEFT OUTER JOIN TBL_MST_COACH_KEY_AREA K1 ON K1.key_area_code = H.key_area_focus_1 " +
                "LEFT OUTER JOIN TBL_MST_COACH_KEY_AREA K2 ON K2.key_area_code = H.key_area_focus_2 " +
                "LEFT OUTER JOIN TBL_MST_COACH_KEY_AREA K3 ON K3.key_area_code = H.key_area_focus_3 " +
                "WHERE H.txn_status <> 'T' ORDER BY H.txn_date DESC, H._id DESC LIMIT 1");
        if (cur.moveToFirst()) {
            for (int i = 0; i < 3; i++) {
                aryList.add(NullToEmpty(cur.getString(i)));
            }
        }
        cur.close();
        return aryList;
    }

    /** The header of a saved transaction, with the names of its key focus areas. */
    public CoachHeader RetrieveCoachHdrTxnData(String strTxnNo) throws Exception {
        CoachHeader header = new CoachHeader();
        Cursor cur = DB().query("SELECT H.txn_no, H.txn_status, H.salesrep_code, H.key_area_focus_1, H.key_area_focus_2, " +
                "H.key_area_focus_3, H.txn_date, H.salesrep_name, H.manager_name, K1.key_area_name, K2.key_area_name, " +
                "K3.key_area_name FROM TBL_TXN_COACH_HDR H " +
                "LEFT OUTER JOIN TBL_MST_COACH_KEY_AREA K1 ON K1.key_area_code = H.key_area_focus_1 " +
                "LEFT OUTER JOIN TBL_MST_COACH_KEY_AREA K2 ON K2.key_area_code = H.key_area_focus_2 " +
                "LEFT OUTER JOIN TBL_MST_COACH_KEY_AREA K3 ON K3.key_area_code = H.key_area_focus_3 " +
                "WHERE H.txn_no = ? LIMIT 1", new String[] { strTxnNo });
        if (cur.moveToFirst()) {
            header.strTxnNo = cur.getString(0);
            header.strTxnStatus = NullToEmpty(cur.getString(1));
            header.strSalesrepCode = cur.getString(2);
            header.strKeyAreaFocus1 = NullToEmpty(cur.getString(3));
            header.strKeyAreaFocus2 = NullToEmpty(cur.getString(4));
            header.strKeyAreaFocus3 = NullToEmpty(cur.getString(5));
            header.strTxnDate = cur.getString(6);
            header.strSalesrepName = NullToEmpty(cur.getString(7));
            header.strManagerName = NullToEmpty(cur.getString(8));
            header.strKeyAreaFocusName1 = NullToEmpty(cur.getString(9));
            header.strKeyAreaFocusName2 = NullToEmpty(cur.getString(10));
            header.strKeyAreaFocusName3 = NullToEmpty(cur.getString(11));
        } else {
            header.strTxnNo = strTxnNo;
        }
        cur.close();
        return header;
    }

    /**
     * The saved answers of a transaction, with the answer set of each question taken from the
     * master so the choices can be shown again.
     */
    public ArrayList<CoachData> RetrieveCoachTxnData(String strTxnNo) throws Exception {
        ArrayList<CoachData> aryList = new ArrayList<CoachData>();
        Cursor cur = DB().query("SELECT D.category, D.title, D.title_point, D.criteria, D.criteria_percentage, D.ans_desc, " +
                "D.ans_percentage, D.ans_code, D.result_point, D.comment, D.no, D.below, D.average, D.above, " +
                "(SELECT M.ans_set_code FROM TBL_MST_COACH M WHERE M.category = D.category AND M.title = D.title " +
                "AND M.criteria = D.criteria LIMIT 1) FROM TBL_TXN_COACH_DTL D WHERE D.txn_no = ? ORDER BY D._id",
                new String[] { strTxnNo });
        while (cur.moveToNext()) {
            CoachData data = new CoachData();
            data.strCategory = NullToEmpty(cur.getString(0));
            data.strTitle = NullToEmpty(cur.getString(1));
            data.dPoint = ToDouble(cur.getString(2));
            data.strCriteria = NullToEmpty(cur.getString(3));
            data.dPercentage = ToDouble(cur.getString(4));
            data.setStrAnswerDesc(NullToEmpty(cur.getString(5)));
            data.dAnsPercentage = ToDouble(cur.getString(6));
            data.setStrAnswerCode(NullToEmpty(cur.getString(7)));
            data.dResultPoint = ToDouble(cur.getString(8));
            data.strComment = NullToEmpty(cur.getString(9));
            data.blnNo = "1".equals(cur.getString(10));
            data.blnBelow = "1".equals(cur.getString(11));
            data.blnAverage = "1".equals(cur.getString(12));
            data.blnAbove = "1".equals(cur.getString(13));
            data.setStrAnsSetCode(NullToEmpty(cur.getString(14)));
            aryList.add(data);
        }
        cur.close();
        return aryList;
    }

    public ArrayList<CoachActionPlan> RetrieveCoachTxnActionPlanData(String strTxnNo) throws Exception {
        ArrayList<CoachActionPlan> aryList = new ArrayList<CoachActionPlan>();
        Cursor cur = DB().query("SELECT dev_plan, target_date FROM TBL_TXN_COACH_ACTION_PLAN WHERE txn_no = ? ORDER BY _id",
                new String[] { strTxnNo });
        while (cur.moveToNext()) {
            CoachActionPlan plan = new CoachActionPlan();
            plan.strActionPlan = NullToEmpty(cur.getString(0));
            plan.strTargetDate = NullToEmpty(cur.getString(1));
            aryList.add(plan);
        }
        cur.close();
        return aryList;
    }

    /** The name of the chapter the transaction was taken from; "" when it has none. */
    public String RetrieveCoachChapterName(String strTxnNo) throws Exception {
        Cursor cur = DB().query("SELECT M.chapter_name FROM TBL_TXN_COACH_HDR H INNER JOIN TBL_MST_COACH M " +
                "ON M.chapter_code = H.chapter_code WHERE H.txn_no = ? LIMIT 1", new String[] { strTxnNo });
        String strName = cur.moveToFirst() ? NullToEmpty(cur.getString(0)) : "";
        cur.close();
        return strName;
    }

    // ------------------------------------------------------------------------------------------
    // sign-off
    // ------------------------------------------------------------------------------------------

    /** The managers who may sign off, as name (text) and user id (value). */
    public static ArrayList<ObjectClass> getManagerNameList() {
        ArrayList<ObjectClass> aryList = new ArrayList<ObjectClass>();
        Cursor cur = DB().query("SELECT DISTINCT manager_name, user_id FROM TBL_ADM_MANAGER ORDER BY manager_name");
        while (cur.moveToNext()) {
            aryList.add(new ObjectClass(NullToEmpty(cur.getString(0)), NullToEmpty(cur.getString(1))));
        }
        cur.close();
        return aryList;
    }

    /**
     * The manager's name for a stored name or user id, the text itself when no manager matches,
     * and "" for none.
     */
    public static String getManagerName(String strManager) {
        if (strManager == null || strManager.equals("")) {
            return "";
        }
        Cursor cur = DB().query("SELECT manager_name FROM TBL_ADM_MANAGER WHERE user_id = ? OR manager_name = ? LIMIT 1",
                new String[] { strManager, strManager });
        String strName = cur.moveToFirst() ? NullToEmpty(cur.getString(0)) : strManager;
        cur.close();
        return strName;
    }

    /** True when the name is one of the managers'. */
    public static boolean isValidManager(String strManagerName) throws Exception {
        Cursor cur = DB().query("SELECT user_id FROM TBL_ADM_MANAGER WHERE manager_name = ?", new String[] { strManagerName });
        boolean blnValid = cur.getCount() > 0;
        cur.close();
        return blnValid;
    }

    /** 0 when the manager's user id and password match, 1 for an unknown user, 2 for a wrong password. */
    public int ManagerVerifyLocally(String strUserID, String strPassword) {
        Cursor cur = DB().query("SELECT password FROM TBL_ADM_MANAGER WHERE user_id = ?", new String[] { strUserID });
        int intResult = 1;
        while (cur.moveToNext()) {
            intResult = NullToEmpty(cur.getString(0)).equals(strPassword) ? 0 : 2;
            if (intResult == 0) {
                break;
            }
        }
        cur.close();
        return intResult;
    }

    /** The name of the manager with this user id and password; "" when none. */
    public String ManagerName(String strUserID, String strPassword) {
        Cursor cur = DB().query("SELECT manager_name FROM TBL_ADM_MANAGER WHERE user_id = ? AND password = ? LIMIT 1",
                new String[] { strUserID, strPassword });
        String strName = cur.moveToFirst() ? NullToEmpty(cur.getString(0)) : "";
        cur.close();
        return strName;
    }

    /** The sales rep's sign-off login: the phone's own login (cls_mst_login). */
    public boolean SalesrepVerify(String strUserID, String strPassword) throws Exception {
        return cls_mst_login.checkLogin(strUserID, strPassword) == cls_mst_login.LOGIN_OK;
    }

    // ------------------------------------------------------------------------------------------
    // save
    // ------------------------------------------------------------------------------------------

    private static ContentValues HeaderValues(CoachHeader header) {
        ContentValues cv = new ContentValues();
        cv.put("txn_date", header.strTxnDate);
        cv.put("salesrep_code", header.strSalesrepCode);
        cv.put("key_area_focus_1", header.strKeyAreaFocus1);
        cv.put("key_area_focus_2", header.strKeyAreaFocus2);
        cv.put("key_area_focus_3", header.strKeyAreaFocus3);
        cv.put("salesrep_name", header.strSalesrepName);
        cv.put("manager_name", header.strManagerName);
        cv.put("chapter_code", cls_coach.strChapterCode);
        return cv;
    }

    /**
     * Stores the header of a coaching whose sign-off needs no verification: the header row of the
     * transaction is updated, or written with status T when it has none yet.
     */
    public static void SaveCoachHeaderWithoutSignVerification(CoachHeader header) throws Exception {
        ContentValues cv = HeaderValues(header);
        if (DB().update("TBL_TXN_COACH_HDR", cv, "txn_no = ?", new String[] { header.strTxnNo }) == 0) {
            cv.put("txn_no", header.strTxnNo);
            cv.put("txn_status", "T");
            cv.put("err_flag", 0);
            DB().insert("TBL_TXN_COACH_HDR", cv);
        }
    }

    /** Keeps the email address the coaching is to be sent to on the transaction's header. */
    public void SaveCoachEamil(CoachHeader header, String strEmail) throws Exception {
        ContentValues cv = new ContentValues();
        cv.put("email", strEmail);
        if (DB().update("TBL_TXN_COACH_HDR", cv, "txn_no = ?", new String[] { header.strTxnNo }) == 0) {
            cv.putAll(HeaderValues(header));
            cv.put("txn_no", header.strTxnNo);
            cv.put("txn_status", "T");
            cv.put("err_flag", 0);
            DB().insert("TBL_TXN_COACH_HDR", cv);
        }
    }

    /**
     * Saves the coaching: the header takes the header's status and the total score (the sum of the
     * titles' scores), and the answers and action plans of the transaction are replaced.
     */
    public static void SaveCoachData(CoachHeader header, ArrayList<CoachData> aryList,
                                     ArrayList<CoachActionPlan> aryPlans) throws Exception {
        String strTimestamp = cls_format.formatLongDate(Calendar.getInstance());
        // Each item carries its share of its title's points (dResultPoint, -1 when the title is
        // left out), so the total is their sum.
        double dScore = 0;
        for (CoachData data : aryList) {
            if (data.dResultPoint > -1) {
                dScore += data.dResultPoint;
            }
        }

        cls_db db = DB();
        db.beginTransaction();
        try {
            ContentValues cv = HeaderValues(header);
            cv.put("txn_status", header.strTxnStatus);
            cv.put("score", dScore);
            cv.put("txn_timestamp", strTimestamp);
            if (db.update("TBL_TXN_COACH_HDR", cv, "txn_no = ?", new String[] { header.strTxnNo }) == 0) {
                cv.put("txn_no", header.strTxnNo);
                cv.put("err_flag", 0);
                db.insert("TBL_TXN_COACH_HDR", cv);
            }

            db.delete("TBL_TXN_COACH_DTL", "txn_no = ?", new String[] { header.strTxnNo });
            for (CoachData data : aryList) {
                ContentValues cvDtl = new ContentValues();
                cvDtl.put("txn_no", header.strTxnNo);
                cvDtl.put("txn_status", header.strTxnStatus);
                cvDtl.put("category", data.strCategory);
                cvDtl.put("title", data.strTitle);
                cvDtl.put("title_point", data.dPoint);
                cvDtl.put("criteria", data.strCriteria);
                cvDtl.put("criteria_percentage", data.dPercentage);
                cvDtl.put("ans_desc", data.getStrAnswerDesc());
                cvDtl.put("ans_percentage", data.dAnsPercentage);
                cvDtl.put("ans_code", data.getStrAnswerCode());
                cvDtl.put("result_point", data.dResultPoint);
                cvDtl.put("comment", data.strComment);
                cvDtl.put("no", data.blnNo ? "1" : "0");
                cvDtl.put("below", data.blnBelow ? "1" : "0");
                cvDtl.put("average", data.blnAverage ? "1" : "0");
                cvDtl.put("above", data.blnAbove ? "1" : "0");
                cvDtl.put("txn_timestamp", strTimestamp);
                db.insert("TBL_TXN_COACH_DTL", cvDtl);
            }

            db.delete("TBL_TXN_COACH_ACTION_PLAN", "txn_no = ?", new String[] { header.strTxnNo });
            for (CoachActionPlan plan : aryPlans) {
                ContentValues cvPlan = new ContentValues();
                cvPlan.put("txn_no", header.strTxnNo);
                cvPlan.put("txn_status", header.strTxnStatus);
                cvPlan.put("dev_plan", plan.strActionPlan);
                cvPlan.put("target_date", plan.strTargetDate);
                cvPlan.put("txn_timestamp", strTimestamp);
                db.insert("TBL_TXN_COACH_ACTION_PLAN", cvPlan);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
