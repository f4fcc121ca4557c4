package dramerio;

import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import app.EchoPlusApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Holds no state except the DB handle, so the per-table methods depend on scripter() having run
 * first; the three static probes at the bottom fetch their own handle and can be called without an
 * instance.
 */
public class cls_scripter {

    /**
     * Set by scripter() and read by every per-table method through execSQL; it stays null if
     * Update_Structure or a single step is called on an instance before scripter(), and each
     * execSQL would then throw.
     */
    private cls_db DB;


    /**
     * Entry point for the schema upgrade: it fills DB and then hands over to Update_Structure,
     * returning false when an android.database.SQLException reaches this method.
     */
    public Boolean scripter() {
        try {

            // Must come before Update_Structure, because every per-table step writes through this
            // field rather than fetching the instance itself.
            DB = EchoPlusApp.getDBInstance();

            // Update_Structure catches its own exceptions and reports them as a false return
            // instead of throwing.
            if (Update_Structure()) {
                return true;
            }
        } catch (SQLException e) {
            // The stack trace goes to standard error, so the failure is visible in the device log
            // but is not rethrown to the caller.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Runs the per-table steps in sequence inside one try block, so the first step that throws
     * stops all later steps; the changes already made by earlier steps stay in place, since no
     * transaction wraps them here. Each step can be run again safely on its own because it checks
     * before it alters.
     */
    public Boolean Update_Structure() {
        try {

            // Master-table steps run first; TBL_MST_LOCAL_PWD_HIST is created here if absent, and
            // TBL_MST_LOCAL_SETUP gets its counters and dates seeded with values before any
            // transaction step runs.
            TBL_MST_AG_PRFM_DTL();
            TBL_MST_LOCAL_PWD_HIST();
            TBL_MST_LOCAL_SETUP();
            TBL_MST_MSS_SUBQUES_ADV();

            // Transaction-table steps; several of them also alter the matching TBL_TMP_ table in
            // the same method, so a TMP table can be changed before its own dedicated step further
            // down runs.
            TBL_TXN_AR_REASON_DTL();
            TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL();
            TBL_TXN_AR_COLLECTION_HDR();
            TBL_TXN_AR_COLLECTION_DTL();
            TBL_TXN_AR_FEEDBACK_DTL();
            TBL_TXN_AR_FEEDBACK_HDR();
            TBL_TXN_AR_PAYMENT_IMAGES();
            TBL_TXN_AR_FEEDBACK_DTL_SUMM();
            TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM();
            TBL_TXN_COACH_HDR();
            TBL_TXN_COACH_DTL();
            TBL_TXN_CUST_OBJECTIVE();
            TBL_TXN_CUSTPLAN_ADDON();
            TBL_TXN_DET_COMPLIANCE();
            TBL_TXN_DAILY_TIME_SUMM();
            TBL_TXN_DAILY_TXN_SUMM();
            TBL_TXN_DET_DTL();
            TBL_MST_PUSH_NOTIFICATION_TOKEN();
            TBL_TXN_DET_HDR();
            TBl_TXN_DRC_DTL();
            TBL_TXN_DRC_HDR();
            TBL_TXN_INV_NOMINATE();
            TBL_TXN_MSS_DTL_ADV();
            TBL_TXN_MSS_HDR_ADV();
            TBL_TXN_MSS_IMAGES();
            TBL_TXN_ORD_DISC();
            TBL_TXN_ORD_DTL();
            TBL_TXN_ORD_HDR();
            TBL_TXN_ORD_LINE_DISC();
            TBL_TXN_REMINDER();
            TBL_TXN_REMINDER_CONT();
            TBL_TXN_REMINDER_CUST();
            TBL_TXN_SALES_CUST_GPS();
            TBL_TXN_SFMS_DTL();
            TBL_TXN_SFMS_HDR();
            TBL_TXN_TRADE_RET_HDR();

            // Steps for temporary working tables, run after the transaction tables they mirror.
            TBL_TMP_DET_CHECKED_REC();
            TBL_TMP_DET_CHECKED_COMPLIANCE();
            TBL_TMP_TXN_AR_COLLECTION_SUMM();
            TBL_TMP_TXN_AR_REASON_PARTIAL();
            TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL();
            TBL_TMP_TXN_SFMS_DTL();
            TBL_TMP_TXN_DRC_DTL();
            TBL_TMP_TXN_ENDDAY();

            // History, van, end-of-day and daily time tables are handled last; a failure in an
            // earlier step means these are not reached on this run.
            TBL_HST_CUSTOMER();
            TBL_TXN_VANGR();
            TBL_TXN_ENDDAY();
            TBL_TXN_DAILY_TIME_WORK();

            // Reached only when every step above returned without throwing.
            return true;
        } catch (Exception ex) {
            // The message is logged at info level under the method name; the caller sees only the
            // false return, not which table failed.
            Log.i("Update_Structure", ex.getMessage());
            return false;
        }
    }

    /**
     * Adds the customer, action, company and error-tracking columns to the feedback detail table,
     * and the first three of them to TBL_TMP_TXN_AR_FEEDBACK_DTL as well, all under the one
     * existence test on the detail table.
     */
    private void TBL_TXN_AR_FEEDBACK_DTL() {
        // CheckTableExist returns a row count from sqlite_master, so any value above zero means an
        // object of that name exists; zero skips the whole block.
        if (CheckTableExist("TBL_TXN_AR_FEEDBACK_DTL") > 0) {

            // Each pair of lines is a check-then-add: CheckColumnExist returns false when the
            // column is missing, and only then is the ALTER issued, which keeps a rerun from
            // failing on a duplicate column.
            if (!(CheckColumnExist("TBL_TXN_AR_FEEDBACK_DTL", "ar_customer")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_FEEDBACK_DTL add column ar_customer nvarchar(50)");
            if (!(CheckColumnExist("TBL_TMP_TXN_AR_FEEDBACK_DTL", "ar_customer")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_AR_FEEDBACK_DTL add column ar_customer nvarchar(50)");
            if (!(CheckColumnExist("TBL_TXN_AR_FEEDBACK_DTL", "action_by")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_FEEDBACK_DTL add column action_by nvarchar(50)");
            if (!(CheckColumnExist("TBL_TMP_TXN_AR_FEEDBACK_DTL", "action_by")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_AR_FEEDBACK_DTL add column action_by nvarchar(50)");
            if (!(CheckColumnExist("TBL_TXN_AR_FEEDBACK_DTL", "comp_code")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_FEEDBACK_DTL add column comp_code nvarchar(50)");
            if (!(CheckColumnExist("TBL_TMP_TXN_AR_FEEDBACK_DTL", "comp_code")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_AR_FEEDBACK_DTL add column comp_code nvarchar(50)");

            // The error columns go only on the main detail table; in SQLite a datetime type name
            // gets NUMERIC affinity and nvarchar gets TEXT affinity, and the length in
            // nvarchar(500) is not enforced.
            if (!(CheckColumnExist("TBL_TXN_AR_FEEDBACK_DTL", "err_date")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_FEEDBACK_DTL add column err_date datetime");
            if (!(CheckColumnExist("TBL_TXN_AR_FEEDBACK_DTL", "err_flag")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_FEEDBACK_DTL add column err_flag int");
            if (!(CheckColumnExist("TBL_TXN_AR_FEEDBACK_DTL", "err_desc")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_FEEDBACK_DTL add column err_desc nvarchar(500)");
            // Existing rows read NULL in txn_status after the add, since no default is given.
            if (!(CheckColumnExist("TBL_TXN_AR_FEEDBACK_DTL", "txn_status")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_FEEDBACK_DTL add column txn_status nvarchar(10)");
        }
    }

    /**
     * Mirrors the detail step for the feedback header: customer, action and company columns on
     * both the header and its TMP copy, and err_date, err_flag and err_desc on the header alone.
     */
    private void TBL_TXN_AR_FEEDBACK_HDR() {
        if (CheckTableExist("TBL_TXN_AR_FEEDBACK_HDR") > 0) {
            if (!(CheckColumnExist("TBL_TXN_AR_FEEDBACK_HDR", "ar_customer")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_FEEDBACK_HDR add column ar_customer nvarchar(50)");
            if (!(CheckColumnExist("TBL_TMP_TXN_AR_FEEDBACK_HDR", "ar_customer")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_AR_FEEDBACK_HDR add column ar_customer nvarchar(50)");
            if (!(CheckColumnExist("TBL_TXN_AR_FEEDBACK_HDR", "action_by")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_FEEDBACK_HDR add column action_by nvarchar(50)");
            if (!(CheckColumnExist("TBL_TMP_TXN_AR_FEEDBACK_HDR", "action_by")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_AR_FEEDBACK_HDR add column action_by nvarchar(50)");
            if (!(CheckColumnExist("TBL_TXN_AR_FEEDBACK_HDR", "comp_code")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_FEEDBACK_HDR add column comp_code nvarchar(50)");
            if (!(CheckColumnExist("TBL_TMP_TXN_AR_FEEDBACK_HDR", "comp_code")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_AR_FEEDBACK_HDR add column comp_code nvarchar(50)");
            if (!(CheckColumnExist("TBL_TXN_AR_FEEDBACK_HDR", "err_date")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_FEEDBACK_HDR add column err_date datetime");
            if (!(CheckColumnExist("TBL_TXN_AR_FEEDBACK_HDR", "err_flag")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_FEEDBACK_HDR add column err_flag int");
            if (!(CheckColumnExist("TBL_TXN_AR_FEEDBACK_HDR", "err_desc")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_FEEDBACK_HDR add column err_desc nvarchar(500)");
        }
    }

    /**
     * Adds ar_customer, action_by and comp_code as nvarchar(50) to the TMP detail summary table,
     * one check per column.
     */
    private void TBL_TXN_AR_FEEDBACK_DTL_SUMM() {
        if (CheckTableExist("TBL_TXN_AR_FEEDBACK_DTL_SUMM") > 0) {
            if (!(CheckColumnExist("TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM", "ar_customer")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM add column ar_customer nvarchar(50)");
            if (!(CheckColumnExist("TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM", "action_by")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM add column action_by nvarchar(50)");
            if (!(CheckColumnExist("TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM", "comp_code")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM add column comp_code nvarchar(50)");
        }
    }

    /**
     * Same three nvarchar(50) columns as the detail summary step, applied to the TMP header
     * summary table.
     */
    private void TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM() {
        if (CheckTableExist("TBL_TXN_AR_FEEDBACK_HDR_SUMM") > 0) {
            if (!(CheckColumnExist("TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM", "ar_customer")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM add column ar_customer nvarchar(50)");
            if (!(CheckColumnExist("TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM", "action_by")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM add column action_by nvarchar(50)");
            if (!(CheckColumnExist("TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM", "comp_code")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM add column comp_code nvarchar(50)");
        }
    }

    /**
     * Adds the two company code columns to the collection header.
     */
    private void TBL_TXN_AR_COLLECTION_HDR() {
        if (CheckTableExist("TBL_TXN_AR_COLLECTION_HDR") > 0) {
            if (!(CheckColumnExist("TBL_TXN_AR_COLLECTION_HDR", "ar_comp_code")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_COLLECTION_HDR add column ar_comp_code nvarchar(50)");
            if (!(CheckColumnExist("TBL_TXN_AR_COLLECTION_HDR", "comp_code")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_COLLECTION_HDR add column comp_code nvarchar(50)");
        }
    }

    /**
     * Adds company codes plus the accounting references fi_document_number, fiscal_period and
     * line_item to the collection detail table.
     */
    private void TBL_TXN_AR_COLLECTION_DTL() {
        if (CheckTableExist("TBL_TXN_AR_COLLECTION_DTL") > 0) {
            if (!(CheckColumnExist("TBL_TXN_AR_COLLECTION_DTL", "ar_comp_code")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_COLLECTION_DTL add column ar_comp_code nvarchar(50)");
            if (!(CheckColumnExist("TBL_TXN_AR_COLLECTION_DTL", "comp_code")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_COLLECTION_DTL add column comp_code nvarchar(50)");
            if (!(CheckColumnExist("TBL_TXN_AR_COLLECTION_DTL", "fi_document_number")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_COLLECTION_DTL add column fi_document_number nvarchar(50)");
            if (!(CheckColumnExist("TBL_TXN_AR_COLLECTION_DTL", "fiscal_period")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_COLLECTION_DTL add column fiscal_period nvarchar(50)");
            // line_item is declared int here, while the same column on
            // TBL_TMP_TXN_AR_COLLECTION_SUMM is nvarchar(50), so the two tables store it with
            // different affinities.
            if (!(CheckColumnExist("TBL_TXN_AR_COLLECTION_DTL", "line_item")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_COLLECTION_DTL add column line_item int");
        }
    }

    /**
     * Adds a line number and an ar_bu_code column to the TMP unapplied payment table; the same
     * pair is added to the main table in the next method.
     */
    public void TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL() {
        if (CheckTableExist("TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL") > 0) {
            if (!(CheckColumnExist("TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL", "line_no")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL add column line_no int");

            if (!(CheckColumnExist("TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL", "ar_bu_code")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL add column ar_bu_code nvarchar(10)");
        }
    }

    /**
     * Same two columns as the TMP unapplied payment step, added to the main table.
     */
    public void TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL() {
        if (CheckTableExist("TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL") > 0) {
            if (!(CheckColumnExist("TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL", "line_no")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL add column line_no int");

            if (!(CheckColumnExist("TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL", "ar_bu_code")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL add column ar_bu_code nvarchar(10)");
        }
    }

    /**
     * Adds line_no to the reason detail table; TBL_TMP_TXN_AR_REASON_PARTIAL gets the same column
     * in the next step.
     */
    public void TBL_TXN_AR_REASON_DTL() {
        if (CheckTableExist("TBL_TXN_AR_REASON_DTL") > 0) {
            if (!(CheckColumnExist("TBL_TXN_AR_REASON_DTL", "line_no")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_REASON_DTL add column line_no int");
        }
    }

    /**
     * Same line_no column as the reason detail step, on the partial-reason TMP table.
     */
    public void TBL_TMP_TXN_AR_REASON_PARTIAL() {
        if (CheckTableExist("TBL_TMP_TXN_AR_REASON_PARTIAL") > 0) {
            if (!(CheckColumnExist("TBL_TMP_TXN_AR_REASON_PARTIAL", "line_no")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_AR_REASON_PARTIAL add column line_no int");
        }
    }

    /**
     * Adds status, company, accounting and bonus columns to the collection summary TMP table;
     * every one of them is text, including the numeric-looking line_item, cash_bonus and
     * ar_due_days.
     */
    public void TBL_TMP_TXN_AR_COLLECTION_SUMM() {
        if (CheckTableExist("TBL_TMP_TXN_AR_COLLECTION_SUMM") > 0) {

            if (!(CheckColumnExist("TBL_TMP_TXN_AR_COLLECTION_SUMM", "ar_status")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_AR_COLLECTION_SUMM add column ar_status nvarchar(50)");
            if (!(CheckColumnExist("TBL_TMP_TXN_AR_COLLECTION_SUMM", "ar_comp_code")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_AR_COLLECTION_SUMM add column ar_comp_code nvarchar(50)");
            if (!(CheckColumnExist("TBL_TMP_TXN_AR_COLLECTION_SUMM", "comp_code")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_AR_COLLECTION_SUMM add column comp_code nvarchar(50)");
            if (!(CheckColumnExist("TBL_TMP_TXN_AR_COLLECTION_SUMM", "fi_document_number")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_AR_COLLECTION_SUMM add column fi_document_number nvarchar(50)");
            // Declared nvarchar(50), so values stored here keep TEXT affinity and compare as
            // strings, unlike the int line_item on the collection detail table.
            if (!(CheckColumnExist("TBL_TMP_TXN_AR_COLLECTION_SUMM", "line_item")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_AR_COLLECTION_SUMM add column line_item nvarchar(50)");
            if (!(CheckColumnExist("TBL_TMP_TXN_AR_COLLECTION_SUMM", "fiscal_period")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_AR_COLLECTION_SUMM add column fiscal_period nvarchar(50)");
            if (!(CheckColumnExist("TBL_TMP_TXN_AR_COLLECTION_SUMM", "cash_bonus")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_AR_COLLECTION_SUMM add column cash_bonus nvarchar(50)");
            // ar_due_days is also text, so sorting on it orders digits as characters, for example
            // "10" before "9".
            if (!(CheckColumnExist("TBL_TMP_TXN_AR_COLLECTION_SUMM", "ar_due_days")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_AR_COLLECTION_SUMM add column ar_due_days nvarchar(10)");
        }
    }

    /**
     * Adds the sub-question image position column to the survey image table.
     */
    public void TBL_TXN_MSS_IMAGES() {
        if (CheckTableExist("TBL_TXN_MSS_IMAGES") > 0) {
            if (!(CheckColumnExist("TBL_TXN_MSS_IMAGES", "sub_ques_image_pos")))
                DB.execSQL("ALTER TABLE TBL_TXN_MSS_IMAGES add column sub_ques_image_pos nvarchar(30)");
        }
    }

    /**
     * Adds error flag, message and date columns to the payment image table, all as text, including
     * err_flag and err_date.
     */
    public void TBL_TXN_AR_PAYMENT_IMAGES() {
        if (CheckTableExist("TBL_TXN_AR_PAYMENT_IMAGES") > 0) {
            if (!(CheckColumnExist("TBL_TXN_AR_PAYMENT_IMAGES", "err_flag")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_PAYMENT_IMAGES add column err_flag nvarchar(30)");
            if (!(CheckColumnExist("TBL_TXN_AR_PAYMENT_IMAGES", "err_msg")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_PAYMENT_IMAGES add column err_msg nvarchar(50)");
            if (!(CheckColumnExist("TBL_TXN_AR_PAYMENT_IMAGES", "err_date")))
                DB.execSQL("ALTER TABLE TBL_TXN_AR_PAYMENT_IMAGES add column err_date nvarchar(50)");
        }
    }

    /**
     * Adds a three-character seq column to the DET header; TBL_TXN_DET_DTL and
     * TBL_TMP_DET_CHECKED_REC get a seq column of the same size in their own steps.
     */
    public void TBL_TXN_DET_HDR() {
        if (CheckTableExist("TBL_TXN_DET_HDR") > 0) {
            if (!(CheckColumnExist("TBL_TXN_DET_HDR", "seq")))
                DB.execSQL("ALTER TABLE TBL_TXN_DET_HDR add column seq nvarchar(3)");
        }
    }

    /**
     * Adds team_code to the push notification token table when that table exists.
     */
    public void TBL_MST_PUSH_NOTIFICATION_TOKEN() {
        if (CheckTableExist("TBL_MST_PUSH_NOTIFICATION_TOKEN") > 0) {
            if (!(CheckColumnExist("TBL_MST_PUSH_NOTIFICATION_TOKEN", "team_code")))
                DB.execSQL("ALTER TABLE TBL_MST_PUSH_NOTIFICATION_TOKEN add column team_code nvarchar(50)");
        }
    }

    /**
     * Adds the same nvarchar(3) seq column as the DET header step, on the detail table.
     */
    public void TBL_TXN_DET_DTL() {
        if (CheckTableExist("TBL_TXN_DET_DTL") > 0) {
            if (!(CheckColumnExist("TBL_TXN_DET_DTL", "seq")))
                DB.execSQL("ALTER TABLE TBL_TXN_DET_DTL add column seq nvarchar(3)");
        }
    }


    /**
     * Adds the one-character mega_shelf column to TBL_TXN_DRC_DTL; the TMP copy gets the same
     * column in TBL_TMP_TXN_DRC_DTL.
     */
    public void TBl_TXN_DRC_DTL() {
        if (CheckTableExist("TBL_TXN_DRC_DTL") > 0) {
            if (!(CheckColumnExist("TBL_TXN_DRC_DTL", "mega_shelf")))
                DB.execSQL("ALTER TABLE TBL_TXN_DRC_DTL add column mega_shelf nvarchar(1)");
        }
    }

    /**
     * Same mega_shelf column as the preceding step, on the TMP DRC detail table.
     */
    public void TBL_TMP_TXN_DRC_DTL() {
        if (CheckTableExist("TBL_TMP_TXN_DRC_DTL") > 0) {
            if (!(CheckColumnExist("TBL_TMP_TXN_DRC_DTL", "mega_shelf")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_DRC_DTL add column mega_shelf nvarchar(1)");
        }
    }

    /**
     * Unlike most steps, this one creates the table when it is missing, and it never adds columns
     * to a table that is already there.
     */
    public void TBL_TXN_CUST_OBJECTIVE() {
        if (CheckTableExist("TBL_TXN_CUST_OBJECTIVE") > 0) {
            // Both branches log at error level under the tag "TAG", so this message appears on
            // every run even when nothing changes.
            Log.e("TAG", "Objective tb exists");
        } else {
            Log.e("TAG", "Objective not exists please create");
            // SQLite accepts type names with two arguments such as int(10,0) and datetime(23,3)
            // and derives affinity from the name alone, so these columns get INTEGER, NUMERIC and
            // TEXT affinities with no size limits.
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_CUST_OBJECTIVE (year int(10,0) NULL,month int(10,0) NULL,Priority int(10,0) NULL,sync_version datetime(23,3) NULL,created_date datetime(23,3) NULL,cust_obj_id numeric(18,0) NULL,salesrep_code varchar(50,0) NULL,cust_code varchar(50,0) NULL,txn_status varchar(10,0) NULL,status varchar(10,0) NULL,Objective_Title nvarchar(50,0) NULL,Objective_Description nvarchar(100,0) NULL, txn_no nvarchar(100,0) NULL)");
        }
    }

    /**
     * Adds coaching verification, email and chapter columns to the coach header, then deletes rows
     * with txn_status 'T' from it on every run, whether or not any column was added.
     */
    public void TBL_TXN_COACH_HDR() {
        if (CheckTableExist("TBL_TXN_COACH_HDR") > 0) {
            // Both verified_by columns are added inside this one test on verified_by_manager, so
            // verified_by_salesrep is never checked on its own.
            if (!(CheckColumnExist("TBL_TXN_COACH_HDR", "verified_by_manager"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_COACH_HDR add column verified_by_manager nvarchar(50)");
                DB.execSQL("ALTER TABLE TBL_TXN_COACH_HDR add column verified_by_salesrep nvarchar(50)");
            }
        }

        // The table is tested again because this block is independent of the first; the email and
        // chapter_code checks are separate, so either can be added on its own.
        if (CheckTableExist("TBL_TXN_COACH_HDR") > 0) {
            if (!(CheckColumnExist("TBL_TXN_COACH_HDR", "email"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_COACH_HDR add column email nvarchar(250)");
            }
            if(!(CheckColumnExist("TBL_TXN_COACH_HDR","chapter_code")))
                DB.execSQL("ALTER TABLE TBL_TXN_COACH_HDR add column chapter_code nvarchar(200)");

        }

        // The delete has its own try block, so a failure here, including a missing table, is
        // printed and does not stop Update_Structure from running the later steps.
        try {
            DB.execSQL("delete from TBL_TXN_COACH_HDR where txn_status = 'T'");
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Adds ans_code to the coaching detail table.
     */
    public void TBL_TXN_COACH_DTL() {
        if (CheckTableExist("TBL_TXN_COACH_DTL") > 0) {
            if (!(CheckColumnExist("TBL_TXN_COACH_DTL", "ans_code")))
                DB.execSQL("ALTER TABLE TBL_TXN_COACH_DTL add column ans_code varchar(50)");
        }
    }

    /**
     * Adds act_txn_date to the daily time summary; the same column name is added to the DRC, SFMS,
     * MSS, trade return and order headers in their own steps.
     */
    public void TBL_TXN_DAILY_TIME_SUMM() {
        if (CheckTableExist("TBL_TXN_DAILY_TIME_SUMM") > 0) {
            if (!(CheckColumnExist("TBL_TXN_DAILY_TIME_SUMM", "act_txn_date"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_DAILY_TIME_SUMM add column act_txn_date datetime");
            }
        }
    }

    /**
     * Tests and alters TBL_TXN_SALESREP_CUST_GPS, adding txn_status as varchar(50).
     */
    public void TBL_TXN_SALES_CUST_GPS() {
        if (CheckTableExist("TBL_TXN_SALESREP_CUST_GPS") > 0) {
            if(!(CheckColumnExist("TBL_TXN_SALESREP_CUST_GPS","txn_status"))){
                DB.execSQL("ALTER TABLE TBL_TXN_SALESREP_CUST_GPS add column txn_status varchar(50)");
            }
        }
    }

    /**
     * Adds the two numeric amount columns and a remarks text column to the invoice nomination
     * table, each behind its own check.
     */
    public void TBL_TXN_INV_NOMINATE() {
        if (CheckTableExist("TBL_TXN_INV_NOMINATE") > 0) {
            if (!(CheckColumnExist("TBL_TXN_INV_NOMINATE", "doc_amt"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_INV_NOMINATE add column doc_amt numeric");
            }
            if (!(CheckColumnExist("TBL_TXN_INV_NOMINATE", "doc_bal"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_INV_NOMINATE add column doc_bal numeric");
            }
            if (!(CheckColumnExist("TBL_TXN_INV_NOMINATE", "remarks"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_INV_NOMINATE add column remarks nvarchar(100)");
            }
        }
    }

    /**
     * Adds a free-form col_2 text column and act_txn_date to the DRC header.
     */
    public void TBL_TXN_DRC_HDR() {
        if (CheckTableExist("TBL_TXN_DRC_HDR") > 0) {
            if (!(CheckColumnExist("TBL_TXN_DRC_HDR", "col_2"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_DRC_HDR add column col_2 text");
            }
            if (!(CheckColumnExist("TBL_TXN_DRC_HDR", "act_txn_date"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_DRC_HDR add column act_txn_date datetime");
            }
        }
    }

    /**
     * Each block repeats the table test before its column test, so adding a column here never
     * depends on an earlier block having run; the seven columns match those of
     * TBL_TMP_TXN_SFMS_DTL.
     */
    public void TBL_TXN_SFMS_DTL() {
        if (CheckTableExist("TBL_TXN_SFMS_DTL") > 0) {
            if (!(CheckColumnExist("TBL_TXN_SFMS_DTL", "extra_cat_code"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_SFMS_DTL add column extra_cat_code nvarchar(100)");
            }
        }

        // Without braces, the inner if is the whole body of the outer if, so the ALTER runs only
        // when the table exists and the column does not.
        if (CheckTableExist("TBL_TXN_SFMS_DTL") > 0)
            if (!CheckColumnExist("TBL_TXN_SFMS_DTL", "image_status")) {
                DB.execSQL("ALTER TABLE TBL_TXN_SFMS_DTL add column image_status nvarchar(10) NULL");
            }

        if (CheckTableExist("TBL_TXN_SFMS_DTL") > 0)
            if (!CheckColumnExist("TBL_TXN_SFMS_DTL", "rating")) {
                DB.execSQL("ALTER TABLE TBL_TXN_SFMS_DTL add column rating nvarchar(5) NULL");
            }

        if (CheckTableExist("TBL_TXN_SFMS_DTL") > 0)
            if (!CheckColumnExist("TBL_TXN_SFMS_DTL", "feedback")) {
                DB.execSQL("ALTER TABLE TBL_TXN_SFMS_DTL add column feedback nvarchar(250) NULL");
            }

        if (CheckTableExist("TBL_TXN_SFMS_DTL") > 0)
            if (!CheckColumnExist("TBL_TXN_SFMS_DTL", "remarks")) {
                DB.execSQL("ALTER TABLE TBL_TXN_SFMS_DTL add column remarks nvarchar(250) NULL");
            }

        if (CheckTableExist("TBL_TXN_SFMS_DTL") > 0)
            if (!CheckColumnExist("TBL_TXN_SFMS_DTL", "percentage")) {
                // numeric with no precision gives NUMERIC affinity, so percentages stored here
                // come back as integers or reals depending on the value written.
                DB.execSQL("ALTER TABLE TBL_TXN_SFMS_DTL add column percentage numeric NULL");
            }

        if (CheckTableExist("TBL_TXN_SFMS_DTL") > 0)
            if (!CheckColumnExist("TBL_TXN_SFMS_DTL", "image")) {
                // The image is stored inline as a BLOB in each row rather than as a file path.
                DB.execSQL("ALTER TABLE TBL_TXN_SFMS_DTL add column image BLOB");
            }
        if (CheckTableExist("TBL_TXN_SFMS_DTL") > 0)
            if (!CheckColumnExist("TBL_TXN_SFMS_DTL", "implemented")) {
                DB.execSQL("ALTER TABLE TBL_TXN_SFMS_DTL add column implemented nvarchar(10)");
            }
    }

    /**
     * Every block tests and alters TBL_TMP_TXN_SFMS_DTL.
     */
    public void TBL_TMP_TXN_SFMS_DTL() {

        // The column set and types match TBL_TXN_SFMS_DTL, so the same rows can be copied between
        // the TMP and main tables column for column.
        if (CheckTableExist("TBL_TMP_TXN_SFMS_DTL") > 0) {
            if (!(CheckColumnExist("TBL_TMP_TXN_SFMS_DTL", "extra_cat_code"))) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_SFMS_DTL add column extra_cat_code nvarchar(100)");
            }
        }

        if (CheckTableExist("TBL_TMP_TXN_SFMS_DTL") > 0)
            if (!CheckColumnExist("TBL_TMP_TXN_SFMS_DTL", "image_status")) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_SFMS_DTL add column image_status nvarchar(10) NULL");
            }

        if (CheckTableExist("TBL_TMP_TXN_SFMS_DTL") > 0)
            if (!CheckColumnExist("TBL_TMP_TXN_SFMS_DTL", "rating")) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_SFMS_DTL add column rating nvarchar(5) NULL");
            }

        if (CheckTableExist("TBL_TMP_TXN_SFMS_DTL") > 0)
            if (!CheckColumnExist("TBL_TMP_TXN_SFMS_DTL", "feedback")) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_SFMS_DTL add column feedback nvarchar(250) NULL");
            }

        if (CheckTableExist("TBL_TMP_TXN_SFMS_DTL") > 0)
            if (!CheckColumnExist("TBL_TMP_TXN_SFMS_DTL", "percentage")) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_SFMS_DTL add column percentage numeric NULL");
            }

        if (CheckTableExist("TBL_TMP_TXN_SFMS_DTL") > 0)
            if (!CheckColumnExist("TBL_TMP_TXN_SFMS_DTL", "image")) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_SFMS_DTL add column image BLOB");
            }

        if (CheckTableExist("TBL_TMP_TXN_SFMS_DTL") > 0)
            if (!CheckColumnExist("TBL_TMP_TXN_SFMS_DTL", "implemented")) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_SFMS_DTL add column implemented nvarchar(10)");
            }
    }

    /**
     * Adds act_txn_date to the SFMS header when the table exists.
     */
    public void TBL_TXN_SFMS_HDR() {
        if (CheckTableExist("TBL_TXN_SFMS_HDR") > 0) {
            if (!(CheckColumnExist("TBL_TXN_SFMS_HDR", "act_txn_date"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_SFMS_HDR add column act_txn_date datetime");
            }
        }
    }

    /**
     * Same act_txn_date column as the SFMS header step, on the MSS advanced header.
     */
    public void TBL_TXN_MSS_HDR_ADV() {
        if (CheckTableExist("TBL_TXN_MSS_HDR_ADV") > 0) {
            if (!(CheckColumnExist("TBL_TXN_MSS_HDR_ADV", "act_txn_date"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_MSS_HDR_ADV add column act_txn_date datetime");
            }
        }
    }

    /**
     * Adds an inline BLOB image and an image_path text column to the MSS detail table, and only
     * the BLOB image to its TMP copy.
     */
    public void TBL_TXN_MSS_DTL_ADV() {
        if (CheckTableExist("TBL_TXN_MSS_DTL_ADV") > 0) {

            if (!(CheckColumnExist("TBL_TXN_MSS_DTL_ADV", "image"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_MSS_DTL_ADV add column image BLOB");
            }

            if (!(CheckColumnExist("TBL_TXN_MSS_DTL_ADV", "image_path"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_MSS_DTL_ADV add column image_path nvarchar(100)");
            }
        }

        // The TMP table has its own existence test, so it is altered even when the main detail
        // table is absent.
        if (CheckTableExist("TBL_TMP_TXN_MSS_DTL_ADV") > 0) {

            if (!(CheckColumnExist("TBL_TMP_TXN_MSS_DTL_ADV", "image"))) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_MSS_DTL_ADV add column image BLOB");
            }
        }
    }

    /**
     * Adds act_txn_date and the sap_billing flag to the trade return header.
     */
    public void TBL_TXN_TRADE_RET_HDR() {
        if (CheckTableExist("TBL_TXN_TRADE_RET_HDR") > 0) {
            if (!(CheckColumnExist("TBL_TXN_TRADE_RET_HDR", "act_txn_date"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_TRADE_RET_HDR add column act_txn_date datetime");
            }
            if (!(CheckColumnExist("TBL_TXN_TRADE_RET_HDR", "sap_billing"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_TRADE_RET_HDR add column sap_billing varchar(10)");
            }
        }
    }

    /**
     * Adds pos to the customer plan add-on table.
     */
    public void TBL_TXN_CUSTPLAN_ADDON() {
        if (CheckTableExist("TBL_TXN_CUSTPLAN_ADDON") > 0) {
            if (!(CheckColumnExist("TBL_TXN_CUSTPLAN_ADDON", "pos"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_CUSTPLAN_ADDON add column pos nvarchar (50) NULL");
            }
        }
    }

    /**
     * Adds txn_no and txn_status to the DET compliance table, both nullable text.
     */
    public void TBL_TXN_DET_COMPLIANCE() {
        if (CheckTableExist("TBL_TXN_DET_COMPLIANCE") > 0) {
            if (!(CheckColumnExist("TBL_TXN_DET_COMPLIANCE", "txn_no"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_DET_COMPLIANCE add column txn_no nvarchar(50) NULL ");
            }
            if (!(CheckColumnExist("TBL_TXN_DET_COMPLIANCE", "txn_status"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_DET_COMPLIANCE add column txn_status nvarchar(50) NULL ");
            }
        }
    }

    /**
     * Adds the compliance name and the isChecked flag, stored as text of up to five characters, to
     * the TMP checked-compliance table.
     */
    public void TBL_TMP_DET_CHECKED_COMPLIANCE() {
        if (CheckTableExist("TBL_TMP_DET_CHECKED_COMPLIANCE") > 0) {
            if (!(CheckColumnExist("TBL_TMP_DET_CHECKED_COMPLIANCE", "comp_name"))) {
                DB.execSQL("ALTER TABLE TBL_TMP_DET_CHECKED_COMPLIANCE add column comp_name nvarchar(200) NULL ");
            }
            if (!(CheckColumnExist("TBL_TMP_DET_CHECKED_COMPLIANCE", "isChecked"))) {
                DB.execSQL("ALTER TABLE TBL_TMP_DET_CHECKED_COMPLIANCE add column isChecked nvarchar(5) NULL ");
            }
        }
    }

    /**
     * Adds remarks, spinitem and the nvarchar(3) seq column to the TMP checked-record table; the
     * seq type matches the one on the DET header and detail tables.
     */
    public void TBL_TMP_DET_CHECKED_REC() {
        if (CheckTableExist("TBL_TMP_DET_CHECKED_REC") > 0) {
            if (!(CheckColumnExist("TBL_TMP_DET_CHECKED_REC", "remarks"))) {
                DB.execSQL("ALTER TABLE TBL_TMP_DET_CHECKED_REC add column remarks nvarchar (250) NULL");
            }
            if (!(CheckColumnExist("TBL_TMP_DET_CHECKED_REC", "spinitem"))) {
                DB.execSQL("ALTER TABLE TBL_TMP_DET_CHECKED_REC add column spinitem nvarchar (250) NULL");
            }
            if (!(CheckColumnExist("TBL_TMP_DET_CHECKED_REC", "seq"))) {
                DB.execSQL("ALTER TABLE TBL_TMP_DET_CHECKED_REC add column seq nvarchar(3) NULL");
            }
        }
    }

    /**
     * Adds order header columns for the contact person, contract, sales area, shipping, address,
     * ARO text, image, delivery block, channel and reference number, then adds the ARO text, image
     * and later columns to TBL_TMP_TXN_ORD_HDR in a second block.
     */
    public void TBL_TXN_ORD_HDR() {
        if (CheckTableExist("TBL_TXN_ORD_HDR") > 0) {
            // SQLite accepts ALTER TABLE ... ADD without the COLUMN keyword, so these statements
            // behave the same as the ones further down that spell it out.
            if (!(CheckColumnExist("TBL_TXN_ORD_HDR", "ord_person"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_HDR add ord_person nvarchar(100)");
            }
            if (!(CheckColumnExist("TBL_TXN_ORD_HDR", "contract_no"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_HDR add contract_no nvarchar(100)");
            }
            if (!(CheckColumnExist("TBL_TXN_ORD_HDR", "act_txn_date"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_HDR add act_txn_date datetime");
            }
            if (!(CheckColumnExist("TBL_TXN_ORD_HDR", "sales_org_code"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_HDR add sales_org_code nvarchar(50)");
            }
            if (!(CheckColumnExist("TBL_TXN_ORD_HDR", "division"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_HDR add division nvarchar(50)");
            }
            if (!(CheckColumnExist("TBL_TXN_ORD_HDR", "distchannel"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_HDR add distchannel nvarchar(50)");
            }
            if (!(CheckColumnExist("TBL_TXN_ORD_HDR", "shipping_condition"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_HDR add shipping_condition nvarchar(10)");
            }

            if (!(CheckColumnExist("TBL_TXN_ORD_HDR", "shipping_instruction"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_HDR add shipping_instruction nvarchar(100)");
            }

            // Each check here guards a single statement without braces; the NULL suffix only
            // restates the default, since SQLite columns accept NULL unless declared NOT NULL.
            if (!(CheckColumnExist("TBL_TXN_ORD_HDR", "street")))
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_HDR add street nvarchar (50) NULL");
            if (!(CheckColumnExist("TBL_TXN_ORD_HDR", "tel")))
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_HDR add tel nvarchar (50) NULL");
            if (!(CheckColumnExist("TBL_TXN_ORD_HDR", "zone_code")))
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_HDR add zone_code nvarchar (50) NULL");

            if (!(CheckColumnExist("TBL_TXN_ORD_HDR", "aro_text"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_HDR add aro_text nvarchar (150) NULL");
            }

            // image holds the picture bytes and image_ind is a one-character marker kept beside
            // it; the TMP header receives the same pair below.
            if (!(CheckColumnExist("TBL_TXN_ORD_HDR", "image"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_HDR add column image BLOB");
            }
            if (!(CheckColumnExist("TBL_TXN_ORD_HDR", "image_ind"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_HDR add column image_ind nvarchar(1)");
            }
            if (!CheckColumnExist("TBL_TXN_ORD_HDR", "dlvy_blk")) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_HDR add column dlvy_blk nvarchar(3)");
            }

            if (!CheckColumnExist("TBL_TXN_ORD_HDR", "dlvy_blk")) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_HDR add column dlvy_blk nvarchar(3)");
            }
            if (!CheckColumnExist("TBL_TMP_TXN_ORD_HDR", "dlvy_blk")) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_HDR add column dlvy_blk nvarchar(3)");
            }
            if (!CheckColumnExist("TBL_TXN_ORD_HDR", "channel")) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_HDR add column channel nvarchar(50) ");
            }

            if (!CheckColumnExist("TBL_TXN_ORD_HDR", "ord_ref_no")) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_HDR add column ord_ref_no nvarchar(100) ");
            }
        }

        // Second block for the TMP header with its own existence test; its columns also appear on
        // the main header, so both tables end up carrying the same order extensions.
        if (CheckTableExist("TBL_TMP_TXN_ORD_HDR") > 0) {
            if (!(CheckColumnExist("TBL_TMP_TXN_ORD_HDR", "aro_text"))) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_HDR add column aro_text nvarchar(150)");
            }
            if (!(CheckColumnExist("TBL_TMP_TXN_ORD_HDR", "image"))) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_HDR add column image BLOB");
            }
            if (!(CheckColumnExist("TBL_TMP_TXN_ORD_HDR", "image_ind"))) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_HDR add column image_ind nvarchar(1)");
            }
            if (!CheckColumnExist("TBL_TMP_TXN_ORD_HDR", "dlvy_blk")) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_HDR add column dlvy_blk nvarchar(3)");
            }
            if (!CheckColumnExist("TBL_TMP_TXN_ORD_HDR", "channel")) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_HDR add column channel nvarchar(50) ");
            }

            if (!CheckColumnExist("TBL_TMP_TXN_ORD_HDR", "ord_ref_no")) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_HDR add column ord_ref_no nvarchar(100) ");
            }
        }
    }

    /**
     * Adds pricing, bonus, tax, contract, scheme and exceed-reason columns to the order detail
     * table; from contract_no on, each column is added to the main table and then to
     * TBL_TMP_TXN_ORD_DTL in pairs.
     */
    public void TBL_TXN_ORD_DTL() {
        if (CheckTableExist("TBL_TXN_ORD_DTL") > 0) {
            if (!(CheckColumnExist("TBL_TXN_ORD_DTL", "cond_type"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_DTL add cond_type nvarchar(10)");
            }

            if (!(CheckColumnExist("TBL_TXN_ORD_DTL", "batch_no"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_DTL add batch_no nvarchar(20)");
            }
            if (!(CheckColumnExist("TBL_TXN_ORD_DTL", "bonus_type"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_DTL add bonus_type nvarchar(50)");
            }
            if (!(CheckColumnExist("TBL_TXN_ORD_DTL", "multiple_bonus_ind"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_DTL add multiple_bonus_ind nvarchar(5)");
            }

            if (!(CheckColumnExist("TBL_TXN_ORD_DTL", "grp_bonus_ind"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_DTL add grp_bonus_ind nvarchar(80)");
            }

            if (!CheckColumnExist("TBL_TXN_ORD_DTL", "inc_ind")) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_DTL add inc_ind nvarchar(5)");
            }

            // ori_qty is numeric, so quantities keep numeric comparison, unlike the text quantity
            // columns on the end-of-day tables.
            if (!CheckColumnExist("TBL_TXN_ORD_DTL", "ori_qty")) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_DTL add ori_qty numeric");
            }

            if (!CheckColumnExist("TBL_TXN_ORD_DTL", "bonus_id")) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_DTL add bonus_id nvarchar(50)");
            }

            if (!CheckColumnExist("TBL_TXN_ORD_DTL", "tax_value")) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_DTL add tax_value numeric");
            }

            if (!(CheckColumnExist("TBL_TXN_ORD_DTL", "contract_no"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_DTL add contract_no nvarchar(100)");
            }
            // The TMP detail table is altered inside the main table's existence test, pairing each
            // column with its main-table twin.
            if (!(CheckColumnExist("TBL_TMP_TXN_ORD_DTL", "contract_no"))) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_DTL add contract_no nvarchar(100)");
            }

            if (!(CheckColumnExist("TBL_TXN_ORD_DTL", "scheme_code"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_DTL add scheme_code nvarchar(100)");
            }
            if (!(CheckColumnExist("TBL_TMP_TXN_ORD_DTL", "scheme_code"))) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_DTL add scheme_code nvarchar(100)");
            }

            if (!(CheckColumnExist("TBL_TXN_ORD_DTL", "scheme_name"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_DTL add scheme_name nvarchar(100)");
            }
            if (!(CheckColumnExist("TBL_TMP_TXN_ORD_DTL", "scheme_name"))) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_DTL add scheme_name nvarchar(100)");
            }

            if (!(CheckColumnExist("TBL_TXN_ORD_DTL", "exceed_ind"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_DTL add exceed_ind nvarchar(100)");
            }
            if (!(CheckColumnExist("TBL_TMP_TXN_ORD_DTL", "exceed_ind"))) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_DTL add exceed_ind nvarchar(100)");
            }

            if (!(CheckColumnExist("TBL_TXN_ORD_DTL", "exceed_reason"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_DTL add exceed_reason nvarchar(100)");
            }
            if (!(CheckColumnExist("TBL_TMP_TXN_ORD_DTL", "exceed_reason"))) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_DTL add exceed_reason nvarchar(100)");
            }

            if (!(CheckColumnExist("TBL_TXN_ORD_DTL", "price_id"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_DTL add price_id nvarchar(100)");
            }
            if (!(CheckColumnExist("TBL_TMP_TXN_ORD_DTL", "price_id"))) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_DTL add price_id nvarchar(100)");
            }

            if (!(CheckColumnExist("TBL_TXN_ORD_DTL", "price_name"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_DTL add price_name nvarchar(100)");
            }
            if (!(CheckColumnExist("TBL_TMP_TXN_ORD_DTL", "price_name"))) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_DTL add price_name nvarchar(100)");
            }

            if (!(CheckColumnExist("TBL_TXN_ORD_DTL", "price_exceed_reason"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_DTL add price_exceed_reason nvarchar(100)");
            }
            if (!(CheckColumnExist("TBL_TMP_TXN_ORD_DTL", "price_exceed_reason"))) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_DTL add price_exceed_reason nvarchar(100)");
            }

            if (!(CheckColumnExist("TBL_TXN_ORD_DTL", "price_scheme_code"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_ORD_DTL add price_scheme_code nvarchar(100)");
            }
            if (!(CheckColumnExist("TBL_TMP_TXN_ORD_DTL", "price_scheme_code"))) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_DTL add price_scheme_code nvarchar(100)");
            }

            // On the TMP table tax_value is declared numeric(20,2), which SQLite treats as plain
            // NUMERIC affinity, matching the unparameterised numeric on the main table.
            if (!(CheckColumnExist("TBL_TMP_TXN_ORD_DTL", "tax_value"))) {
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_DTL add tax_value numeric(20,2)");
            }
        }

    }

    /**
     * Adds condition, calculation, indicator, step and original-value columns to the order
     * discount table, plus price_id on both the main and TMP discount tables.
     */
    public void TBL_TXN_ORD_DISC() {

        if (!(CheckColumnExist("TBL_TXN_ORD_DISC", "cond_type"))) {
            DB.execSQL("ALTER TABLE TBL_TXN_ORD_DISC add cond_type nvarchar(5)");
        }
        if (!(CheckColumnExist("TBL_TXN_ORD_DISC", "calc_type"))) {
            DB.execSQL("ALTER TABLE TBL_TXN_ORD_DISC add calc_type nvarchar(5)");
        }
        if (!(CheckColumnExist("TBL_TXN_ORD_DISC", "disc_ind"))) {
            DB.execSQL("ALTER TABLE TBL_TXN_ORD_DISC add disc_ind nvarchar(5)");
        }
        if (!(CheckColumnExist("TBL_TXN_ORD_DISC", "seq_step"))) {
            DB.execSQL("ALTER TABLE TBL_TXN_ORD_DISC add seq_step nvarchar(10)");
        }
        if (!(CheckColumnExist("TBL_TXN_ORD_DISC", "ori_disc_ind"))) {
            DB.execSQL("ALTER TABLE TBL_TXN_ORD_DISC add ori_disc_ind nvarchar(5)");
        }
        if (!CheckColumnExist("TBL_TXN_ORD_DISC", "ori_disc_value")) {
            DB.execSQL("ALTER TABLE TBL_TXN_ORD_DISC add ori_disc_value numeric");
        }

        // price_id is added to the discount table and its TMP copy as varchar(50), the same as on
        // the line discount tables in the next step.
        if (!(CheckColumnExist("TBL_TXN_ORD_DISC", "price_id"))) {
            DB.execSQL("ALTER TABLE TBL_TXN_ORD_DISC add price_id varchar(50)");
        }
        if (!(CheckColumnExist("TBL_TMP_TXN_ORD_DISC", "price_id"))) {
            DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_DISC add price_id varchar(50)");
        }

    }

    /**
     * Adds sequence, group condition, price, scheme and scale columns to the line discount table
     * and its TMP copy, one pair of checks per column.
     */
    public void TBL_TXN_ORD_LINE_DISC() {

        if (!(CheckColumnExist("TBL_TXN_ORD_LINE_DISC", "table_seq"))) {
            DB.execSQL("ALTER TABLE TBL_TXN_ORD_LINE_DISC add table_seq nvarchar(10)");
        }

        if (!(CheckColumnExist("TBL_TMP_TXN_ORD_LINE_DISC", "table_seq"))) {
            DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_LINE_DISC add table_seq nvarchar(10)");
        }

        if (!(CheckColumnExist("TBL_TXN_ORD_LINE_DISC", "spc_grp_cond"))) {
            DB.execSQL("ALTER TABLE TBL_TXN_ORD_LINE_DISC add spc_grp_cond nvarchar(5)");
        }

        if (!(CheckColumnExist("TBL_TMP_TXN_ORD_LINE_DISC", "spc_grp_cond"))) {
            DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_LINE_DISC add spc_grp_cond nvarchar(5)");
        }

        if (!(CheckColumnExist("TBL_TXN_ORD_LINE_DISC", "price_id"))) {
            DB.execSQL("ALTER TABLE TBL_TXN_ORD_LINE_DISC add price_id varchar(50)");
        }
        if (!(CheckColumnExist("TBL_TMP_TXN_ORD_LINE_DISC", "price_id"))) {
            DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_LINE_DISC add price_id varchar(50)");
        }

        if (!(CheckColumnExist("TBL_TXN_ORD_LINE_DISC", "disc_scheme_code"))) {
            DB.execSQL("ALTER TABLE TBL_TXN_ORD_LINE_DISC add disc_scheme_code varchar(50)");
        }
        if (!(CheckColumnExist("TBL_TMP_TXN_ORD_LINE_DISC", "disc_scheme_code"))) {
            DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_LINE_DISC add disc_scheme_code varchar(50)");
        }

        if (!(CheckColumnExist("TBL_TXN_ORD_LINE_DISC", "disc_scheme_name"))) {
            DB.execSQL("ALTER TABLE TBL_TXN_ORD_LINE_DISC add disc_scheme_name varchar(50)");
        }
        if (!(CheckColumnExist("TBL_TMP_TXN_ORD_LINE_DISC", "disc_scheme_name"))) {
            DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_LINE_DISC add disc_scheme_name varchar(50)");
        }

        // The scale columns use numeric(20,2), which in SQLite is NUMERIC affinity with no
        // enforced precision or rounding.
        if (!(CheckColumnExist("TBL_TXN_ORD_LINE_DISC", "max_scale_value"))) {
            DB.execSQL("ALTER TABLE TBL_TXN_ORD_LINE_DISC add max_scale_value numeric(20,2)");
        }
        if (!(CheckColumnExist("TBL_TMP_TXN_ORD_LINE_DISC", "max_scale_value"))) {
            DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_LINE_DISC add max_scale_value numeric(20,2)");
        }

        if (!(CheckColumnExist("TBL_TXN_ORD_LINE_DISC", "scale_qty"))) {
            DB.execSQL("ALTER TABLE TBL_TXN_ORD_LINE_DISC add scale_qty numeric(20,2)");
        }
        if (!(CheckColumnExist("TBL_TMP_TXN_ORD_LINE_DISC", "scale_qty"))) {
            DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_LINE_DISC add scale_qty numeric(20,2)");
        }

        // scale_type is declared numeric(20,2) like the two scale value columns above.
        if (!(CheckColumnExist("TBL_TXN_ORD_LINE_DISC", "scale_type"))) {
            DB.execSQL("ALTER TABLE TBL_TXN_ORD_LINE_DISC add scale_type numeric(20,2)");
        }
        if (!(CheckColumnExist("TBL_TMP_TXN_ORD_LINE_DISC", "scale_type"))) {
            DB.execSQL("ALTER TABLE TBL_TMP_TXN_ORD_LINE_DISC add scale_type numeric(20,2)");
        }
    }

    /**
     * Adds running counters and dates to the local setup table, seeding some of them so the code
     * that reads these values finds a starting number or date instead of NULL.
     */
    public void TBL_MST_LOCAL_SETUP() {
        if (CheckTableExist("TBL_MST_LOCAL_SETUP") > 0) {
            // A column added by ALTER TABLE is NULL in every existing row, so the following UPDATE
            // sets the new counter to 1 on each row already present.
            if (!(CheckColumnExist("TBL_MST_LOCAL_SETUP", "coach_no"))) {
                DB.execSQL("ALTER TABLE TBL_MST_LOCAL_SETUP add coach_no numeric ");
                // The WHERE clause matches every row here, because the column was created in the
                // step just before this one.
                DB.execSQL("UPDATE TBL_MST_LOCAL_SETUP set coach_no=1 WHERE coach_no IS NULL");
            }

            if (!(CheckColumnExist("TBL_MST_LOCAL_SETUP", "trn_auto_no"))) {
                DB.execSQL("ALTER TABLE TBL_MST_LOCAL_SETUP add trn_auto_no numeric ");
                DB.execSQL("UPDATE TBL_MST_LOCAL_SETUP set trn_auto_no=1 WHERE trn_auto_no IS NULL");
            }

            if (!(CheckColumnExist("TBL_MST_LOCAL_SETUP", "end_day_no"))) {
                DB.execSQL("ALTER TABLE TBL_MST_LOCAL_SETUP add end_day_no numeric ");
                DB.execSQL("UPDATE TBL_MST_LOCAL_SETUP set end_day_no=1 WHERE end_day_no IS NULL");
            }

            // This seed has no WHERE clause, which has the same effect: every row gets oos_no = 1,
            // since all rows held NULL a moment before.
            if (!(CheckColumnExist("TBL_MST_LOCAL_SETUP", "oos_no"))) {
                DB.execSQL("ALTER TABLE TBL_MST_LOCAL_SETUP add oos_no numeric ");
                DB.execSQL("UPDATE TBL_MST_LOCAL_SETUP set oos_no=1");
            }

            if (!(CheckColumnExist("TBL_MST_LOCAL_SETUP", "reminder_no"))) {
                DB.execSQL("ALTER TABLE TBL_MST_LOCAL_SETUP add reminder_no numeric ");
                DB.execSQL("UPDATE TBL_MST_LOCAL_SETUP set reminder_no=1");
            }

            // is_active is added as int and set to 1 on all existing rows.
            if (!(CheckColumnExist("TBL_MST_LOCAL_SETUP", "is_active"))) {
                DB.execSQL("ALTER TABLE TBL_MST_LOCAL_SETUP add column is_active int ");
                DB.execSQL("UPDATE TBL_MST_LOCAL_SETUP set is_active=1");
            }

            // lead_id, coll_no, coll_date, follow_up_no and follow_up_date are added without a
            // seed, so existing rows read NULL in them.
            if (!(CheckColumnExist("TBL_MST_LOCAL_SETUP", "lead_id"))) {
                DB.execSQL("ALTER TABLE TBL_MST_LOCAL_SETUP add lead_id numeric NULL ");
            }


            if (!(CheckColumnExist("TBL_MST_LOCAL_SETUP", "det_no"))) {
                DB.execSQL("ALTER TABLE TBL_MST_LOCAL_SETUP add det_no numeric ");
                DB.execSQL("UPDATE TBL_MST_LOCAL_SETUP set det_no=1");
            }


            if (!(CheckColumnExist("TBL_MST_LOCAL_SETUP", "lead_id"))) {
                DB.execSQL("ALTER TABLE TBL_MST_LOCAL_SETUP add lead_id numeric NULL ");
            }

            if (!(CheckColumnExist("TBL_MST_LOCAL_SETUP", "coll_no"))) {
                DB.execSQL("ALTER TABLE TBL_MST_LOCAL_SETUP add coll_no numeric NULL ");
            }

            if (!(CheckColumnExist("TBL_MST_LOCAL_SETUP", "coll_date"))) {
                DB.execSQL("ALTER TABLE TBL_MST_LOCAL_SETUP add coll_date numeric NULL ");
            }

            if (!(CheckColumnExist("TBL_MST_LOCAL_SETUP", "follow_up_no"))) {
                DB.execSQL("ALTER TABLE TBL_MST_LOCAL_SETUP add follow_up_no numeric NULL ");
            }

            if (!(CheckColumnExist("TBL_MST_LOCAL_SETUP", "follow_up_date"))) {
                DB.execSQL("ALTER TABLE TBL_MST_LOCAL_SETUP add follow_up_date numeric NULL ");
            }

            // Computes a date seven days from now for existing rows; for example, day 28 of a
            // 30-day month becomes day 5 of the following month, because Calendar.add rolls the
            // month forward.
            if (!(CheckColumnExist("TBL_MST_LOCAL_SETUP", "exp_date"))) {
                Date today = new Date();
                Calendar cal = new GregorianCalendar();
                // The yyyy/MM/dd pattern yields slash-separated text, which is written to the
                // datetime column as a string literal; SQLite stores it as text, since it does not
                // parse as a number.
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd");
                cal.setTime(today);
                // Moves the calendar seven days ahead of today; the default time zone of the
                // device is used for the day boundary.
                cal.add(Calendar.DATE, 7);
                String exp_date = dateformat.format(cal.getTime());

                DB.execSQL("ALTER TABLE TBL_MST_LOCAL_SETUP add column exp_date datetime ");
                // The formatted date is spliced into the statement inside single quotes, and every
                // row of the table gets the same value.
                DB.execSQL("UPDATE TBL_MST_LOCAL_SETUP set exp_date='" + exp_date + "'");
            }

            // alrt_date is seeded with today's date in the same slash format, while exp_date above
            // is seven days later, so the two start a week apart.
            if (!(CheckColumnExist("TBL_MST_LOCAL_SETUP", "alrt_date"))) {
                Date today = new Date();
                Calendar cal = new GregorianCalendar();
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd");
                cal.setTime(today);
                String today_date = dateformat.format(cal.getTime());

                DB.execSQL("ALTER TABLE TBL_MST_LOCAL_SETUP add column alrt_date datetime ");
                DB.execSQL("UPDATE TBL_MST_LOCAL_SETUP set alrt_date='" + today_date + "'");
            }

            // billing_date is added without a seed, so existing rows read NULL until other code
            // writes it.
            if (!(CheckColumnExist("TBL_MST_LOCAL_SETUP", "billing_date")))
                DB.execSQL("ALTER TABLE TBL_MST_LOCAL_SETUP add billing_date datetime NULL ");

            if (!(CheckColumnExist("TBL_MST_LOCAL_SETUP", "trn_auto_no")))
                DB.execSQL("ALTER TABLE TBL_MST_LOCAL_SETUP add trn_auto_no numeric NULL ");
        }
    }

    /**
     * Creates the password history table only if no table of that name exists, without a prior
     * CheckTableExist; _id is an autoincrementing integer primary key, so each insert gets a rowid
     * higher than any used before.
     */
    public void TBL_MST_LOCAL_PWD_HIST() {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_MST_LOCAL_PWD_HIST (_id integer primary key autoincrement," +
                "user_id nvarchar(50) null," +
                "password nvarchar(50) null," +
                "salesrep_code nvarchar(50) null," +
                "is_active int NULL," +
                "exp_date datetime NULL," +
                "alrt_date datetime NULL)");
    }

    /**
     * Adds the oos_no and oos_count counters to the daily transaction summary, both numeric and
     * left NULL on existing rows.
     */
    public void TBL_TXN_DAILY_TXN_SUMM() {
        if (CheckTableExist("TBL_TXN_DAILY_TXN_SUMM") > 0) {

            if (!(CheckColumnExist("TBL_TXN_DAILY_TXN_SUMM", "oos_no"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_DAILY_TXN_SUMM add column oos_no numeric ");
            }
            if (!(CheckColumnExist("TBL_TXN_DAILY_TXN_SUMM", "oos_count"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_DAILY_TXN_SUMM add column oos_count numeric ");
            }
        }
    }


    /**
     * Adds oos and det datetime columns to the customer history table, each behind its own
     * existence and column checks.
     */
    public void TBL_HST_CUSTOMER() {
        if (CheckTableExist("TBL_HST_CUSTOMER") > 0)
            if (!(CheckColumnExist("TBL_HST_CUSTOMER", "oos"))) {
                DB.execSQL("ALTER TABLE TBL_HST_CUSTOMER add column oos datetime ");
            }

        if (CheckTableExist("TBL_HST_CUSTOMER") > 0)
            if (!(CheckColumnExist("TBL_HST_CUSTOMER", "det"))) {
                DB.execSQL("ALTER TABLE TBL_HST_CUSTOMER add column det datetime ");
            }


    }


    /**
     * Adds mandatory, section, object_tool, data_type, sql_command and sql_ind to the MSS
     * sub-question master table; sql_command is text, so SQLite does not enforce its 300-character
     * length.
     */
    public void TBL_MST_MSS_SUBQUES_ADV() {
        if (CheckTableExist("TBL_MST_MSS_SUBQUES_ADV") > 0) {
            if (!(CheckColumnExist("TBL_MST_MSS_SUBQUES_ADV", "mandatory")))
                DB.execSQL("ALTER TABLE TBL_MST_MSS_SUBQUES_ADV add mandatory varchar(1)");

            if (!(CheckColumnExist("TBL_MST_MSS_SUBQUES_ADV", "section")))
                DB.execSQL("ALTER TABLE TBL_MST_MSS_SUBQUES_ADV add section int");


            if (!(CheckColumnExist("TBL_MST_MSS_SUBQUES_ADV", "object_tool")))
                DB.execSQL("ALTER TABLE TBL_MST_MSS_SUBQUES_ADV add object_tool varchar(1)");

            if (!(CheckColumnExist("TBL_MST_MSS_SUBQUES_ADV", "data_type")))
                DB.execSQL("ALTER TABLE TBL_MST_MSS_SUBQUES_ADV add data_type varchar(50)");

            if (!(CheckColumnExist("TBL_MST_MSS_SUBQUES_ADV", "sql_command")))
                DB.execSQL("ALTER TABLE TBL_MST_MSS_SUBQUES_ADV add sql_command varchar(300)");

            if (!(CheckColumnExist("TBL_MST_MSS_SUBQUES_ADV", "sql_ind")))
                DB.execSQL("ALTER TABLE TBL_MST_MSS_SUBQUES_ADV add sql_ind varchar(10)");


        }
    }

    /**
     * Adds a type column of up to ten characters to the AG performance detail table.
     */
    public void TBL_MST_AG_PRFM_DTL() {
        if (CheckTableExist("TBL_MST_AG_PRFM_DTL") > 0) {
            if (!(CheckColumnExist("TBL_MST_AG_PRFM_DTL", "type"))) {
                DB.execSQL("ALTER TABLE TBL_MST_AG_PRFM_DTL add type nvarchar(10)");
            }
        }

    }

    /**
     * Adds txn_no to the reminder table; the reminder customer and contact tables get the same
     * nvarchar(30) column in their own steps.
     */
    public void TBL_TXN_REMINDER() {
        if (CheckTableExist("TBL_TXN_REMINDER") > 0) {
            if (!(CheckColumnExist("TBL_TXN_REMINDER", "txn_no"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_REMINDER  add txn_no nvarchar(30)");
            }
        }
    }

    /**
     * Same txn_no column as the reminder step, on the reminder customer table.
     */
    public void TBL_TXN_REMINDER_CUST() {
        if (CheckTableExist("TBL_TXN_REMINDER_CUST") > 0) {
            if (!(CheckColumnExist("TBL_TXN_REMINDER_CUST", "txn_no"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_REMINDER_CUST add txn_no nvarchar(30)");
            }
        }
    }

    /**
     * Adds batch_no and order_qty to the end-of-day table; order_qty is text, so quantities stored
     * here compare as strings.
     */
    public void TBL_TXN_ENDDAY() {

        if (CheckTableExist("TBL_TXN_ENDDAY") > 0) {
            if (!(CheckColumnExist("TBL_TXN_ENDDAY", "batch_no")))
                DB.execSQL("ALTER TABLE TBL_TXN_ENDDAY add batch_no nvarchar(50)");

            if (!(CheckColumnExist("TBL_TXN_ENDDAY", "order_qty")))
                DB.execSQL("ALTER TABLE TBL_TXN_ENDDAY add order_qty nvarchar(20)");
        }
    }

    /**
     * Adds the exchange, normal, on-van and damaged quantity columns to the TMP end-of-day table,
     * all as nvarchar(20) text.
     */
    public void TBL_TMP_TXN_ENDDAY() {

        if (CheckTableExist("TBL_TMP_TXN_ENDDAY") > 0) {
            if (!(CheckColumnExist("TBL_TMP_TXN_ENDDAY", "exchange_in")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_ENDDAY add exchange_in nvarchar(20)");

            if (!(CheckColumnExist("TBL_TMP_TXN_ENDDAY", "normal_qty")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_ENDDAY add normal_qty nvarchar(20)");

            if (!(CheckColumnExist("TBL_TMP_TXN_ENDDAY", "onvan_qty")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_ENDDAY add onvan_qty nvarchar(20)");

            if (!(CheckColumnExist("TBL_TMP_TXN_ENDDAY", "damaged_qty")))
                DB.execSQL("ALTER TABLE TBL_TMP_TXN_ENDDAY add damaged_qty nvarchar(20)");
        }
    }

    /**
     * Adds transaction number, net price, timestamp and error columns to the van table, all as
     * text, including net_price and txn_timestamp.
     */
    public void TBL_TXN_VANGR() {
        if (CheckTableExist("TBL_TXN_VANGR") > 0) {
            if (!(CheckColumnExist("TBL_TXN_VANGR", "txn_no")))
                DB.execSQL("ALTER TABLE TBL_TXN_VANGR add txn_no nvarchar(30)");

            if (!(CheckColumnExist("TBL_TXN_VANGR", "net_price")))
                DB.execSQL("ALTER TABLE TBL_TXN_VANGR add net_price nvarchar(30)");

            if (!(CheckColumnExist("TBL_TXN_VANGR", "txn_timestamp")))
                DB.execSQL("ALTER TABLE TBL_TXN_VANGR add txn_timestamp nvarchar(50)");

            if (!(CheckColumnExist("TBL_TXN_VANGR", "err_date")))
                DB.execSQL("ALTER TABLE TBL_TXN_VANGR add err_date nvarchar(50)");

            if (!(CheckColumnExist("TBL_TXN_VANGR", "err_flag")))
                DB.execSQL("ALTER TABLE TBL_TXN_VANGR add err_flag nvarchar(10)");

            if (!(CheckColumnExist("TBL_TXN_VANGR", "err_desc")))
                DB.execSQL("ALTER TABLE TBL_TXN_VANGR add err_desc nvarchar(100)");
        }
    }

    /**
     * Adds txn_no to the reminder contact table.
     */
    public void TBL_TXN_REMINDER_CONT() {
        if (CheckTableExist("TBL_TXN_REMINDER_CONT") > 0) {
            if (!(CheckColumnExist("TBL_TXN_REMINDER_CONT", "txn_no"))) {
                DB.execSQL("ALTER TABLE TBL_TXN_REMINDER_CONT add txn_no nvarchar(30)");
            }
        }
    }

    /**
     * Adds longitude, latitude and GPS time for both the start and end of the work day, plus
     * txn_status, to the daily time work table.
     */
    public void TBL_TXN_DAILY_TIME_WORK() {

        if (CheckTableExist("TBL_TXN_DAILY_TIME_WORK") > 0) {
            if (!(CheckColumnExist("TBL_TXN_DAILY_TIME_WORK", "start_time_longitude")))
                DB.execSQL("ALTER TABLE TBL_TXN_DAILY_TIME_WORK add start_time_longitude nvarchar(50)");

            if (!(CheckColumnExist("TBL_TXN_DAILY_TIME_WORK", "start_time_latitude")))
                DB.execSQL("ALTER TABLE TBL_TXN_DAILY_TIME_WORK add start_time_latitude nvarchar(50)");

            if (!(CheckColumnExist("TBL_TXN_DAILY_TIME_WORK", "start_time_gpstime")))
                DB.execSQL("ALTER TABLE TBL_TXN_DAILY_TIME_WORK add start_time_gpstime nvarchar(20)");

            if (!(CheckColumnExist("TBL_TXN_DAILY_TIME_WORK", "end_time_longitude")))
                DB.execSQL("ALTER TABLE TBL_TXN_DAILY_TIME_WORK add end_time_longitude nvarchar(50)");

            if (!(CheckColumnExist("TBL_TXN_DAILY_TIME_WORK", "end_time_latitude")))
                DB.execSQL("ALTER TABLE TBL_TXN_DAILY_TIME_WORK add end_time_latitude nvarchar(50)");

            if (!(CheckColumnExist("TBL_TXN_DAILY_TIME_WORK", "end_time_gpstime")))
                DB.execSQL("ALTER TABLE TBL_TXN_DAILY_TIME_WORK add end_time_gpstime nvarchar(20)");

            if (!(CheckColumnExist("TBL_TXN_DAILY_TIME_WORK", "txn_status")))
                DB.execSQL("ALTER TABLE TBL_TXN_DAILY_TIME_WORK add txn_status nvarchar(10)");
        }

    }


    /**
     * Counts rows in sqlite_master whose name equals strTable; sqlite_master also lists indexes,
     * views and triggers, so a non-table object with that exact name also yields a count above
     * zero.
     */
    public static Integer CheckTableExist(String strTable) {
        // Starts at 0 so that a failed query reports the table as absent.
        Integer intCount = 0;
        try {
            // The name is placed inside single quotes in the SQL text; the comparison with = is
            // case-sensitive in SQLite, so the name must be passed with the same case it was
            // created with.
            Cursor cur = EchoPlusApp.getDBInstance().query("SELECT name FROM sqlite_master WHERE name='" + strTable + "' ");
            // getCount reads the number of matching rows; for a table name this is 0 or 1, since
            // object names in sqlite_master are unique.
            intCount = cur.getCount();
            // The cursor is closed on the success path; on an exception the method falls through
            // to the catch and returns the initial 0.
            cur.close();
        } catch (Exception ex) {
            // The exception is logged at info level and swallowed, so callers cannot tell a query
            // error from a missing table.
            Log.i("CheckTableExist", ex.getMessage());
        }
        return intCount;
    }

    public static Boolean CheckColumnExist(String strTable, String strColumn) {
        // Starts false so that an empty result or an exception both report the column as missing.
        Boolean blnResult = false;
        try {
            // PRAGMA TABLE_INFO returns one row per column, with its name in "name"
            Cursor cur = EchoPlusApp.getDBInstance().query("PRAGMA TABLE_INFO(" + strTable + ") ");
            // On an empty cursor moveToFirst leaves it past the end, so isAfterLast is true at
            // once and the loop body never runs.
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                // String.equals is case-sensitive, so a column stored as Priority does not match a
                // lookup for priority; the scan also keeps going after a match, which leaves the
                // result unchanged.
                if (cur.getString(cur.getColumnIndex("name")) != null)
                    if (cur.getString(cur.getColumnIndex("name")).equals(strColumn))
                        blnResult = true;
            }
            // Closed only when the loop finishes normally; the result reflects every row scanned.
            cur.close();
        } catch (Exception ex) {
            // A failure is logged at info level and the method reports false, so the caller goes
            // on to issue its ALTER.
            Log.i("CheckColumnExist", ex.getMessage());
        }
        return blnResult;
    }

    /**
     * Tells whether TBL_ADM_MASTER_LIST_ANDROID holds at least one row for this table code with
     * category 'T' and a sync_operation other than 'D'.
     */
    public static boolean checkTxnTableExistForUpload(String strTxnTableName) {
        boolean blnResult = false;
        int intCount;
        try {
            // In SQL, a NULL sync_operation makes the != comparison NULL rather than true, so rows
            // with no sync_operation are not counted.
            Cursor cur = EchoPlusApp.getDBInstance().query("SELECT table_code,table_name,last_update_date from TBL_ADM_MASTER_LIST_ANDROID where category = 'T' and sync_operation !='D' and table_code='" + strTxnTableName + "'");
            intCount = cur.getCount();
            cur.close();
        } catch (Exception ex) {
            // Returns false at once on a failed query, which also keeps the unassigned intCount
            // from being read below.
            Log.i("TxnTableExistForUpload", ex.getMessage());
            return blnResult;
        }

        // Any matching row, whether one or several, makes the result true; zero rows leave it
        // false.
        if (intCount > 0)
            blnResult = true;

        return blnResult;
    }

}
