/*
 * Creates the app's local SQLite tables, one CREATE TABLE IF NOT EXISTS statement per method, sent
 * through the database object that EchoPlusApp.getDBInstance() returns. Building an instance runs
 * CreateTable, which calls a fixed list of these methods inside one try block. A method with its
 * own try/catch absorbs its own failure, while an exception from one without a handler skips every
 * later call and is only logged. Because each statement is guarded by IF NOT EXISTS, repeat runs
 * leave existing tables untouched, including their old column sets when a definition here changes.
 * Some creators are not in that list and run only when invoked directly, and three helpers read
 * sqlite_master to check which tables exist.
 */
package rallato;

import android.database.Cursor;
import android.util.Log;

import app.EchoPlusApp;

import dramerio.cls_db;

/**
 * Holds no state beyond the DB field, so an instance is mainly a way to run the schema setup:
 * constructing one executes every statement in CreateTable as a side effect. Code that only needs
 * a lookup can use the static TableExists or TBL_MST_PUSH_NOTIFICATION_TOKEN without triggering
 * that setup.
 */
public class cls_create_table {

    /**
     * Runs the full creation list on construction. DB is already assigned when CreateTable starts,
     * because Java runs field initializers before the constructor body, even though the field is
     * written below this constructor. Exceptions from the creation steps are caught inside
     * CreateTable, so a returned instance does not prove that every table was made.
     */
    public cls_create_table() {
        CreateTable();
    }
    /**
     * Captured once when the instance is built and used by every instance method except
     * TBL_TEMP_TXN_PAYMENT_COLL, which fetches its own handle. The static methods cannot read this
     * field, so they call EchoPlusApp.getDBInstance() themselves.
     */
    private cls_db DB = EchoPlusApp.getDBInstance();
    /**
     * Public, so it can be run again after construction; the IF NOT EXISTS guard turns a repeat
     * into a no-op for tables already present. No statement declares REFERENCES, so the order
     * below only decides which tables exist before a failure stops the run. Method names do not
     * always match the tables they make: TBL_TMP_AR_COLLECTION_SUMM creates
     * TBL_TMP_TXN_AR_COLLECTION_SUMM and TBL_TMP_AR_REASON_PARTIAL creates
     * TBL_TMP_TXN_AR_REASON_PARTIAL.
     */
    public void CreateTable() {
        try
        {
            // TBL_ADM_MODULE_CONTROL catches its own exceptions, so its failure cannot stop the
            // calls after it. TBL_COR_GPS, called next, has no handler; if its execSQL throws,
            // control jumps to the catch below and none of the remaining tables in this list are
            // attempted.
            TBL_ADM_MODULE_CONTROL();
            TBL_COR_GPS();
            TBL_HST_CUSTOMER();
            TBL_MST_LOCAL_PWD_HIST();
            TBL_MST_LOCAL_SETUP();
            TBL_TEMP_TXN_PAYMENT_COLL();
            TBL_TMP_AR_COLLECTION_SUMM();
            TBL_TMP_AR_PAYMENT_REASON();
            TBL_TMP_AR_REASON_PARTIAL();
            TBL_TMP_DET_CHECKED_REC();
            TBL_TMP_DET_CHECKED_COMPLIANCE();
            TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL();
            TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_HDR();
            TBL_TMP_TXN_DRC_DTL();
            TBL_TMP_TXN_DRC_HDR();
            TBL_TMP_TXN_IMAGES();
            TBL_TMP_TXN_MSS_DTL_ADV();
            TBL_TMP_TXN_MSS_DTLMulti_ADV();
            TBL_TMP_TXN_MSS_HDR_ADV();
            TBL_TMP_TXN_ORD_DISC();
            TBL_TMP_TXN_ORD_DTL();
            TBL_TMP_TXN_ORD_HDR();
            TBL_TMP_TXN_ORD_LINE_DISC();
            TBL_TMP_TXN_SFMS_DTL();
            TBL_TMP_TXN_SFMS_DTL_CAT();
            TBL_TMP_TXN_SFMS_HDR();
            TBL_TXN_AR_COLLECTION_DTL();
            TBL_TXN_AR_COLLECTION_HDR();
            TBL_TXN_AR_PAYMENT_DTL();
            TBL_TXN_AR_PAYMENT_HDR();
            TBL_TXN_AR_REASON_DTL();
            TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL();
            TBL_TXN_AR_UNAPPLIED_PAYMENT_HDR();
            TBL_TXN_CHAT_THREAD();
            TBL_TXN_CHAT_THREAD_DTL();
            TBL_TXN_COACH_ACTION_PLAN();
            TBL_TXN_COACH_DTL();
            TBL_TXN_COACH_HDR();
            TBL_TXN_COLL_DTL();
            TBL_TXN_COLL_HDR();
            TBL_TXN_CONT_IMG();
            TBL_TXN_CUST_IMG();
            TBL_TXN_CUST_OBJECTIVE();
            TBL_TXN_CUSTPLAN();
            TBL_TXN_CUSTPLAN_ADDON();
            TBL_TXN_DAILY_TIME_SUMM();
            TBL_TXN_DAILY_TIME_WORK();
            TBL_TXN_DAILY_TXN_SUMM();
            TBL_TXN_DET_DTL();
            TBL_TXN_DET_HDR();
            TBL_TXN_DN();
            TBL_TXN_DN();
            TBL_TXN_DRC_HDR();
            TBL_TXN_DRC_DTL();
            TBL_TXN_INV_NOMINATE();
            TBL_TXN_INV_REFUSE_PAY();
            TBL_TXN_INV_SUMM();
            TBL_TXN_LEAD_ANS();
            TBL_TXN_MSS_DTL_ADV();
            TBL_TXN_MSS_DTLMulti_ADV();
            TBL_TXN_MSS_HDR_ADV();
            TBL_TXN_MSS_IMAGES();
            TBL_TXN_OOS_DTL();
            TBL_TXN_OOS_HDR();
            TBL_TXN_ORD_DISC();
            TBL_TXN_ORD_DTL();
            TBL_TXN_ORD_HDR();
            TBL_TXN_ORD_LINE_DISC();
            TBL_TXN_PRODUCT_RATING();
            TBL_TXN_REMINDER();
            TBL_TXN_REMINDER_CONT();
            TBL_TXN_REMINDER_CUST();
            TBL_TXN_SALESREP_CUST_GPS();
            TBL_TXN_SFMS_DTL();
            TBL_TXN_SFMS_DTL_CAT();
            TBL_TXN_SFMS_HDR();
            TBL_TXN_TRADE_RET_DTL();
            TBL_TXN_TRADE_RET_DTL();
            TBL_TXN_TRADE_RET_HDR();
            TBL_TXN_TRADE_RET_HDR();
            TBL_TXN_DAILY_TIME_SUMM_IMG();
            TBL_TXN_VANGR();
            TBL_TXN_ENDDAY();
            TBL_TXN_ONETIME_CUST_ADDR();
            TBL_TXN_RTM_PAYMENT_DTL();
            TBL_TMP_TXN_ENDDAY();
            TBL_TXN_AR_PAYMENT_IMAGES();
            TBL_TMP_TXN_AR_PAYMENT_IMAGES();
            TBL_TMP_TXN_AR_FEEDBACK_DTL();
            TBL_TXN_AR_FEEDBACK_DTL();
            TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM();
            TBL_TXN_DET_COMPLIANCE();
            TBL_TMP_TXN_AR_FEEDBACK_HDR();
            TBL_TXN_AR_FEEDBACK_HDR();
            TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM();
            TBL_TMP_MST_PACKAGE_ITEM();
            TBL_TMP_MST_PACKAGE_FOC();
            TBL_TXN_ORD_IMAGE();
        }
        catch (Exception ex)
        {
            // Records only the exception message, not which step failed, and the method returns
            // normally; tables after the failing call stay uncreated until CreateTable runs again.
            Log.d("CreateTable", "error=" + ex.getMessage());
        }
    }


    /**
     * Private and called only from CreateTable. It takes its own handle from
     * EchoPlusApp.getDBInstance() instead of using DB, and has no try/catch, so a failure here
     * ends the CreateTable run. _id is a plain integer column, not a primary key, so it is not the
     * rowid: it is not filled in on insert and may be NULL or repeated. amount is varchar, so
     * values are stored and compared as text.
     */
    private void TBL_TEMP_TXN_PAYMENT_COLL(){
        cls_db db = EchoPlusApp.getDBInstance();
        db.execSQL("CREATE TABLE IF NOT EXISTS TBL_TEMP_TXN_PAYMENT_COLL (_id integer, pay_method varchar(30), amount varchar(60), bank_name varchar(10),comments varchar(160), tt_cust varchar(60), tt_reference nvarchar(50) null ,  cheque_no varchar(10),  cheque_date varchar(10))");
    }
    /**
     * The amount columns are nvarchar and so have TEXT affinity: a number inserted is stored as
     * text and compared as text. For example, ar_total_payment > 20 is false for a stored '100',
     * because '1' sorts before '2'. txn_no has no UNIQUE or REFERENCES clause, so nothing in the
     * schema ties header rows to TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL; matching by txn_no is left to
     * queries.
     */
    public void TBL_TXN_AR_UNAPPLIED_PAYMENT_HDR(){
        try {
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_AR_UNAPPLIED_PAYMENT_HDR (_id integer primary key autoincrement," +
                    "datetime nvarchar(50)," +
                    "txn_no nvarchar(50)," +
                    "collector_code nvarchar(20) null," +
                    "ar_total_collection nvarchar(50) null ," +
                    "ar_total_payment nvarchar (50) NULL ," +
                    "ar_unapplied_payment nvarchar(50) null," +
                    "ar_total_settlement nvarchar(50) null ," +
                    "ar_total_deduction nvarchar(50) null ," +
                    "txn_timestamp datetime NULL) ");
        }
        catch(Exception e){
           // Logs and returns, so CreateTable carries on with the next table even when this one
           // fails.
           Log.e("AR_UNAPPLIED_PAYM_HDR", e.toString());
        }
    }
    /**
     * line_no is declared int and so gets INTEGER affinity, unlike the text amount columns; a line
     * number sent as text '3' is stored as the integer 3. Declared sizes such as nvarchar (10) on
     * ar_bu_code are not enforced by SQLite, so longer strings are stored whole.
     */
    public void TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL(){
        try {
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL (_id integer primary key autoincrement," +
                    "datetime nvarchar(50)," +
                    "txn_no nvarchar(50)," +
                    "ar_customer nvarchar(50) null ," +
                    "ar_reason_code nvarchar(50) null ," +
                    "line_no int null ," +
                    "ar_amount nvarchar(50) null ," +
                    "ar_type nvarchar (50) NULL ," +
                    "txn_timestamp datetime NULL," +
                    "ar_description nvarchar (50) NULL," +
                    "ar_client nvarchar (50) NULL," +
                    "ar_inv_or_debit_no nvarchar (50) NULL," +
                    " ar_bu_code nvarchar (10) NULL )");
        }
        catch(Exception e){
            Log.e("AR_UNAPPLIED_PAY_DTL", e.toString());
        }
    }
    /**
     * Has the same columns in the same order as TBL_TXN_AR_UNAPPLIED_PAYMENT_HDR, so rows line up
     * column for column between the two. Each table keeps its own autoincrement _id sequence, so
     * the same _id value in both names unrelated rows.
     */
    public void TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_HDR(){
        try {
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_HDR (_id integer primary key autoincrement," +
                    "datetime nvarchar(50)," +
                    "txn_no nvarchar(50)," +
                    "collector_code nvarchar(20) null," +
                    "ar_total_collection nvarchar(50) null ," +
                    "ar_total_payment nvarchar (50) NULL ," +
                    "ar_unapplied_payment nvarchar(50) null," +
                    "ar_total_settlement nvarchar(50) null ," +
                    "ar_total_deduction nvarchar(50) null ," +
                    "txn_timestamp datetime NULL) ");
        }
        catch(Exception e){
            Log.e("TMPTXNArUnappliedPayHdr", e.toString());
        }
    }
    /**
     * Column order differs from TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL: here line_no is the fourth
     * column and ar_customer the fifth, while there ar_customer is fourth and line_no sixth. A
     * statement that copies rows between them must name the columns, since a positional INSERT ...
     * SELECT * would put line_no values into ar_customer.
     */
    public void TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL(){
        try {
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL (_id integer primary key autoincrement," +
                    "datetime nvarchar(50)," +
                    "txn_no nvarchar(50)," +
                    "line_no int null ," +
                    "ar_customer nvarchar(50) null ," +
                    "ar_reason_code nvarchar(50) null ," +
                    "ar_amount nvarchar(50) null ," +
                    "ar_type nvarchar (50) NULL ," +
                    "txn_timestamp datetime NULL," +
                    "ar_description nvarchar (50) NULL," +
                    "ar_client nvarchar (50) NULL," +
                    "ar_inv_or_debit_no nvarchar (50) NULL," +
                    " ar_bu_code nvarchar (10) NULL) ");
        }
        catch(Exception e){
            Log.e("TMPTXNArUnappliedPayDtl", e.toString());
        }
    }
    /**
     * ar_ttl_payment, ar_ttl_collection and ar_balance are text, so arithmetic between them relies
     * on SQLite converting numeric-looking strings inside an expression; for example '150' - '100'
     * yields 50. Unlike TBL_TXN_AR_COLLECTION_HDR, this header has no status or error columns.
     */
    public void TBL_TXN_AR_PAYMENT_HDR(){
        try {
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_AR_PAYMENT_HDR (_id integer primary key autoincrement," +
                    "datetime nvarchar(50)," +
                    "txn_no nvarchar(50)," +
                    "collector_code nvarchar(20) null," +
                    "ar_payer nvarchar(50) null," +
                    "ar_ttl_payment nvarchar(50) null," +
                    "ar_ttl_collection nvarchar(50) null," +
                    "ar_balance nvarchar(50) null," +
                    "txn_timestamp datetime NULL) ");
        }
        catch(Exception e){
            Log.e("TBL_TXN_AR_PAYMENT_HDR", e.toString());
        }
    }
    /**
     * The column named datetime is declared nvarchar(50), so it holds text. txn_timestamp, whose
     * declared type is datetime, gets NUMERIC affinity instead, which keeps a formatted timestamp
     * string as text but turns an all-digit value into a number. ar_cheque_date is text too, so
     * date comparisons on it are plain string comparisons.
     */
    public void TBL_TXN_AR_PAYMENT_DTL(){
        try {
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_AR_PAYMENT_DTL (_id integer primary key autoincrement," +
                    "datetime nvarchar(50) null," +
                    "txn_no nvarchar(50),"+
                    "ar_pay_method nvarchar(50) null ," +
                    "ar_amount nvarchar(50) null ," +
                    "ar_bank_name nvarchar (50) NULL ," +
                    "ar_comments nvarchar (50) NULL ," +
                    "ar_tt_customer nvarchar(50) null," +
                    "ar_tt_reference nvarchar(50) null ," +
                    "ar_cheque_no nvarchar(50) null ," +
                    "ar_cheque_date nvarchar(50) null ," +
                    "txn_timestamp datetime NULL )");
        }
        catch(Exception e){
            Log.e("TBL_TXN_AR_PAYMENT_DTL", e.toString());
        }
    }

    /**
     * Actually creates TBL_TMP_TXN_AR_COLLECTION_SUMM. There is no _id or other key, only SQLite's
     * hidden rowid, so identical rows can coexist. Compared with TBL_TXN_AR_COLLECTION_DTL, it has
     * no _id, datetime or txn_no, adds cash_bonus, ar_due_days and ar_status, and places comp_code
     * before ar_comp_code, so moving rows between them needs an explicit column list.
     */
    public void TBL_TMP_AR_COLLECTION_SUMM(){
        try {

            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TMP_TXN_AR_COLLECTION_SUMM (ar_customer nvarchar(50) null ," +
                    "ar_check nvarchar(50) null ," +
                    "ar_type nvarchar (50) NULL ," +
                    "ar_inv_no nvarchar(50) null," +
                    "ar_due_date nvarchar(50) NULL," +
                    "ar_doc_date nvarchar(50) NULL ," +
                    "ar_cn_no nvarchar(50) null,"+
                    "comp_code nvarchar (50) NULL ,"+
                    "ar_comp_code nvarchar(50) NULL ,"+
                    "fi_document_number nvarchar(50) null,"+
                    "line_item int NULL ,"+
                    "fiscal_period nvarchar(50) NULL ,"+
                    "cash_bonus nvarchar(50) null,"+
                    "ar_due_days nvarchar(10) null,"+
                    "ar_ttl_amount nvarchar(50) null,"+
                    "ar_outstanding_amount nvarchar(50) null,"+
                    "ar_collection nvarchar(50) null,"+
                    "ar_reason nvarchar(100) null,"+
                    "ar_status nvarchar(50) null,"+"" +
                    "ar_dbrd nvarchar(50) null,"+
                    "ar_bill_status nvarchar(50) null) ");
        }
        catch(Exception e){
            Log.e("TBL_TMP_AR_COLL_SUMM", e.toString());
        }
    }


    /**
     * Stores one collected item per row under a txn_no. line_item is int, so it sorts numerically,
     * while ar_due_date and ar_doc_date are text and compare character by character. fiscal_period
     * comes before line_item here, the reverse of the summary table.
     */
    public void TBL_TXN_AR_COLLECTION_DTL(){
        try {
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_AR_COLLECTION_DTL (_id integer primary key autoincrement," +
                    "datetime nvarchar(50)," +
                    "txn_no nvarchar(50)," +
                    "ar_customer nvarchar(50) null ," +
                    "ar_check nvarchar(50) null ," +
                    "ar_type nvarchar (50) NULL ," +
                    "ar_inv_no nvarchar(50) null," +
                    "ar_due_date nvarchar(50) NULL," +
                    "ar_doc_date nvarchar(50) NULL ," +
                    "ar_cn_no nvarchar(50) null,"+
                    "ar_comp_code nvarchar(50) NULL ,"+
                    "fi_document_number nvarchar(50) null,"+
                    "comp_code nvarchar(50) null,"+
                    "fiscal_period nvarchar(50) NULL ,"+
                    "line_item int null,"+
                    "ar_ttl_amount nvarchar(50) null,"+
                    "ar_outstanding_amount nvarchar(50) null,"+
                    "ar_collection nvarchar(50) null,"+
                    "ar_reason nvarchar(100) null,"+
                    "ar_dbrd nvarchar(50) null,"+
                    "ar_bill_status nvarchar(50) null) ");
        }
        catch(Exception e){
            Log.e("TBL_TXN_AR_COLL_DTL", e.toString());
        }
    }

    /**
     * err_flag is int here, giving INTEGER affinity, whereas several other tables in this class
     * declare it nvarchar(10). A filter like err_flag = '1' still matches a stored 1 here, because
     * the text literal is converted to the column's affinity. txn_date_in and txn_date_out get
     * NUMERIC affinity through their datetime type. Every column except the automatically assigned
     * _id may be NULL.
     */
    public void TBL_TXN_AR_COLLECTION_HDR(){
        try {
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_AR_COLLECTION_HDR (_id integer primary key autoincrement," +
                    "datetime nvarchar(50)," +
                    "txn_no nvarchar(50)," +
                    "txn_status nvarchar(50)," +
                    "ar_comp_code nvarchar(50)," +
                    "comp_code nvarchar(50)," +
                    "txn_date_in datetime," +
                    "txn_date_out datetime," +
                    "collector_code nvarchar(20) null," +
                    "ar_payer nvarchar(50) null," +
                    "ar_ttl_settlement nvarchar(50) null," +
                    "ar_ttl_collection nvarchar(50) null," +
                    "ar_ttl_deduction nvarchar(50) null," +
                    "ar_status nvarchar(10) null," +
                    "err_date datetime NULL, err_flag int NULL, err_desc nvarchar(500) NULL, txn_timestamp datetime NULL) ");
        }
        catch(Exception e){
            Log.e("TBL_TXN_AR_COLL_HDR", e.toString());
        }
    }

    /**
     * ar_client is declared without NULL, but leaving NULL out does not make a column required;
     * only NOT NULL does, so it accepts NULL like its neighbours. line_no is int and ar_amount is
     * text, so they sort differently.
     */
    public void TBL_TXN_AR_REASON_DTL(){
        try {
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_AR_REASON_DTL (_id integer primary key autoincrement," +
                    "datetime nvarchar(50)," +
                    "txn_no nvarchar(50)," +
                    "ar_customer nvarchar(50) null ," +
                    "ar_type nvarchar (50) NULL ," +
                    "ar_inv_no nvarchar(50) null," +
                    "ar_reason_code nvarchar(50) null ," +
                    "line_no int NULL," +
                    "ar_amount nvarchar(50) null ," +
                    "txn_timestamp datetime NULL," +
                    "ar_description nvarchar (50) NULL," +
                    "ar_client nvarchar (50)," +
                    "ar_inv_or_debit_no nvarchar (50) NULL) ");
        }
        catch(Exception e){
            Log.e("TBL_TXN_AR_REASON_DTL", e.toString());
        }
    }



    /**
     * Creates TBL_TMP_TXN_AR_REASON_PARTIAL, not a table spelled like the method. It has no
     * try/catch, so a failure ends the CreateTable run. Unlike TBL_TXN_AR_REASON_DTL, it stores
     * the reason in ar_reason rather than ar_reason_code and has no _id, txn_no or timestamp.
     */
    public void TBL_TMP_AR_REASON_PARTIAL(){
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TMP_TXN_AR_REASON_PARTIAL (line_no int NULL," +
                    "ar_customer nvarchar(50) null ," +
                    "ar_type nvarchar (50) NULL ," +
                    "ar_inv_no nvarchar(50) null," +
                    "ar_reason nvarchar(50) null ," +
                    "ar_amount nvarchar(50) null ," +
                    "ar_description nvarchar (50) NULL," +
                    "ar_client nvarchar (50)," +
                    "ar_inv_or_debit_no nvarchar (50) NULL) ");
    }

    /**
     * Three nullable text columns with no key. SQLite keeps duplicate rows, so two inserts of the
     * same reason and amount give two rows, and ar_amount compares as text.
     */
    public void TBL_TMP_AR_PAYMENT_REASON(){
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TMP_AR_PAYMENT_REASON (ar_reason nvarchar(50) null ," +
                    "ar_amount nvarchar(50) null ," +
                    "ar_description nvarchar (50) NULL) ");
    }

    /**
     * score is numeric(20,2): SQLite gives it NUMERIC affinity and ignores the precision, so
     * 87.456 stays 87.456. The two signature columns are BLOB, so their bytes are stored without
     * conversion. The method has no try/catch, so an error here stops the CreateTable run.
     */
    public void TBL_TXN_COACH_HDR()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS " +" TBL_TXN_COACH_HDR " + " ( _id integer primary key autoincrement," +
                "txn_no nvarchar(30) NULL, " +
                "txn_status nvarchar(10) NULL, " +
                "txn_date datetime NULL, " +
                "salesrep_code nvarchar(50) NULL, " +
                "category_desc nvarchar(100) NULL, " +
                "title_desc nvarchar(100) NULL, " +
                "score numeric(20,2), " +
                "comment nvarchar(250) NULL, " +
                "key_area_focus_1 nvarchar(50) NULL, " +
                "key_area_focus_2 nvarchar(50) NULL, " +
                "key_area_focus_3 nvarchar(50) NULL, " +
                "salesrep_sign BLOB, " +
                "manager_sign BLOB, " +
                "salesrep_name nvarchar(100), " +
                "manager_name nvarchar(100), " +
                "chapter_code nvarchar(200), " +
                "verified_by_manager nvarchar(50) NULL, " +
                "verified_by_salesrep nvarchar(50) NULL, " +
                "txn_timestamp datetime NULL, " +
                "err_date datetime NULL, " +
                "err_flag int NULL, " +
                "err_desc nvarchar(500) NULL )");

    }

    /**
     * No REFERENCES clause links txn_no to TBL_TXN_COACH_HDR, so deleting a header leaves its
     * lines in place. The indicator columns no, below, average and above are nvarchar(1), but
     * SQLite does not cut longer values.
     */
    public void TBL_TXN_COACH_DTL()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS" +" TBL_TXN_COACH_DTL " + " ( _id integer primary key autoincrement," +
                "txn_no nvarchar(30) NULL, " +
                "txn_status nvarchar(10) NULL, " +
                "category nvarchar(100) NULL, " +
                "title nvarchar(100) NULL, " +
                "title_point numeric(20,2), "+
                "criteria nvarchar(100) NULL, "+
                "criteria_percentage numeric(20,2), "+
                "ans_desc numeric(20,2), "+
                "ans_percentage numeric(20,2), "+
                "ans_code varchar(50) NULL, " +
                "result_point numeric(20,2), " +
                "comment nvarchar(250) NULL, " +
                "no nvarchar(1) NULL, " +
                "below nvarchar(1) NULL, " +
                "average nvarchar(1) NULL, " +
                "above nvarchar(1) NULL, " +
                "txn_timestamp datetime NULL, " +
                "err_date datetime NULL, " +
                "err_flag int NULL, " +
                "err_desc nvarchar(500) NULL )");
    }

    /**
     * Besides the error fields, rows carry only txn_no, status, dev_plan and target_date.
     * target_date has NUMERIC affinity through datetime, so a formatted date string stays text and
     * compares as text.
     */
    public void TBL_TXN_COACH_ACTION_PLAN()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS" +" TBL_TXN_COACH_ACTION_PLAN " + " ( _id integer primary key autoincrement," +
                "txn_no nvarchar(30) NULL, " +
                "txn_status nvarchar(10) NULL, " +
                "dev_plan nvarchar(250) NULL, " +
                "target_date datetime NULL, " +
                "txn_timestamp datetime NULL, " +
                "err_date datetime NULL, " +
                "err_flag int NULL, " +
                "err_desc nvarchar(500) NULL )");

    }
    /**
     * latitude and longitude are NVARCHAR, so they are stored and compared as text: '9.5' > '10.2'
     * is true because '9' sorts after '1'. CAST(latitude AS REAL) gives the numeric value for
     * range tests.
     */
    public void TBL_TXN_SALESREP_CUST_GPS()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS" +" TBL_TXN_SALESREP_CUST_GPS" + " (_id integer primary key autoincrement," +
                "salesrep_code NVARCHAR(50) NULL," +
                "cust_code NVARCHAR(50) NULL," +
                "txn_status NVARCHAR(50) NULL," +
                "latitude NVARCHAR(50) NULL," +
                "longitude NVARCHAR(50) NULL," +
                "gps_date datetime NULL," +
                "created_date datetime NULL " +
                ", err_date datetime NULL, err_flag int NULL, err_desc nvarchar(500) NULL )");
    }

    /**
     * Same columns in the same order as TBL_TXN_DRC_HDR. Each table has its own _id sequence, so
     * the same _id in the two tables names unrelated rows.
     */
    public void TBL_TMP_TXN_DRC_HDR()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS " +" TBL_TMP_TXN_DRC_HDR " + " ( _id integer primary key autoincrement," +
                "txn_no nvarchar(30) NULL, " +
                "txn_status nvarchar(10) NULL, " +
                "cust_code nvarchar(50) NULL, " +
                "cont_code nvarchar(50) NULL, " +
                "cont_name nvarchar (50) NULL ," +
                "sales_area_code nvarchar(50) NULL, " +
                "salesrep_code nvarchar(50) NULL, " +
                "visit_id nvarchar(50) NULL, " +
                "txn_date_in datetime NULL, " +
                "txn_date_out datetime NULL, " +
                "act_txn_date datetime NULL, " +
                "print_config nvarchar(1) NULL, " +
                "ord_flag nvarchar(10) NULL, " +
                "txn_timestamp datetime NULL, " +
                "err_date datetime NULL, " +
                "err_flag int NULL, " +
                "err_desc nvarchar(500) NULL )");
    }

    /**
     * print_config nvarchar(1) and ord_flag nvarchar(10) are text flags. err_flag is int here, as
     * in TBL_TXN_SFMS_HDR and TBL_TXN_OOS_HDR.
     */
    public void TBL_TXN_DRC_HDR()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS " +" TBL_TXN_DRC_HDR " + " ( _id integer primary key autoincrement," +
                "txn_no nvarchar(30) NULL, " +
                "txn_status nvarchar(10) NULL, " +
                "cust_code nvarchar(50) NULL, " +
                "cont_code nvarchar(50) NULL, " +
                "cont_name nvarchar (50) NULL ," +
                "sales_area_code nvarchar(50) NULL, " +
                "salesrep_code nvarchar(50) NULL, " +
                "visit_id nvarchar(50) NULL, " +
                "txn_date_in datetime NULL, " +
                "txn_date_out datetime NULL, " +
                "act_txn_date datetime NULL, " +
                "print_config nvarchar(1) NULL, " +
                "ord_flag nvarchar(10) NULL, " +
                "txn_timestamp datetime NULL, " +
                "err_date datetime NULL, " +
                "err_flag int NULL, " +
                "err_desc nvarchar(500) NULL )");
    }

    /**
     * Runs only when invoked directly; CreateTable does not call it. culture_code is NOT NULL but
     * not UNIQUE, so two rows with the same code are allowed. err_flag is text here.
     */
    public void TBL_MST_CULTURE()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS " +"TBL_MST_CULTURE (culture_code nvarchar (50) NOT NULL ,"+
                "culture_name nvarchar (50) NULL ,"+
                        "txn_timestamp datetime NULL ,"+
                        "err_flag nvarchar(10) NULL, "+
                        "err_desc nvarchar(250) NULL, "+
                        "err_date datetime NULL)");
    }

    /**
     * salesrep_code and date are NOT NULL, so an insert that omits either is rejected with a
     * constraint error. start_time and end_time are datetime, while the three gps time columns are
     * nvarchar(20) and so are always kept as text.
     */
    public void TBL_TXN_DAILY_TIME_WORK()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_DAILY_TIME_WORK (_id integer primary key autoincrement,"+
            "salesrep_code nvarchar (50) NOT NULL ,"+ "start_time datetime NULL ,"+ "end_time datetime  NULL ,"+

            "date datetime NOT NULL ,"+ "time_spend nvarchar (50) NULL ,"+

                        "start_time_longitude nvarchar(50) NULL ,"+
                        "start_time_latitude nvarchar(50) NULL ,"+
                        "start_time_gpstime nvarchar(20) NULL ,"+
                        "end_time_longitude nvarchar(50) NULL ,"+
                        "end_time_latitude nvarchar(50) NULL ,"+
                        "end_time_gpstime nvarchar(20) NULL ,"+
                        "txn_status nvarchar(10) NULL,"+
                        "txn_timestamp datetime NULL ,"+
                        "err_flag nvarchar(10) NULL, "+
                        "err_desc nvarchar(250) NULL, "+
                        "err_date datetime NULL)");
    }

    /**
     * The counters and amounts are nullable numeric columns with no defaults, so a new row holds
     * NULL in each unless values are given. An update such as ord_no = ord_no + 1 then leaves
     * NULL, because NULL plus 1 is NULL. The amount columns keep any number of decimals despite
     * (20,2).
     */
    public void TBL_TXN_DAILY_TXN_SUMM()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_DAILY_TXN_SUMM (_id integer primary key autoincrement,"+
                "sales_area_code nvarchar(50)," +
                "salesrep_code nvarchar(50)," +
                "txn_date_in datetime ," +
                "txn_date_out datetime ," +
                "ord_no numeric," +
                "ord_amt numeric(20,2)," +
                "credit_no numeric," +
                "credit_amt numeric(20,2)," +
                "cash_no numeric," +
                "cash_amt numeric(20,2)," +
                "coll_count numeric," +
                "coll_amt numeric(20,2)," +
                "ret_count numeric," +
                        "ret_amt numeric(20,2)," +
                        "oos_count numeric,"+"ex_count numeric," +
                        "sfms_no numeric,"+
                        "mss_no numeric,"+
                        "txn_no numeric,"+
                        "merch_no numeric,"+
                        "drc_no numeric,"+
                        "drc_amt numeric(20,2),"+
                        "smpl_no numeric,"+
                        "dn_no numeric,"+
                        "oos_no numeric,"+
                "txn_timestamp datetime, " +
                "err_flag nvarchar(10) null, " +
                "err_desc nvarchar(250) null, " +
                "err_date datetime )");
    }

    /**
     * Every column is text, including txn_timestamp and err_date, and there is no _id, so rows are
     * told apart only by their values or the hidden rowid. Names such as txn_Status are matched
     * case-insensitively, so txn_status works in queries.
     */
    public void TBL_TXN_DAILY_TIME_SUMM_IMG()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_DAILY_TIME_SUMM_IMG (" +
                "txn_Status nvarchar (10) NULL ," +
                "img_Status nvarchar (10) NULL ," +
                "salesrep_code nvarchar (50) NULL ," +
                "visit_id nvarchar (50) NULL ," +
                "txn_timestamp nvarchar (50) NULL ," +
                "err_date nvarchar (50) NULL ," +
                "err_desc nvarchar (100) NULL ," +
                "img_file_path nvarchar (100) NULL )");
    }

    /**
     * All quantity columns and line_no are text, so ORDER BY line_no returns '10' before '2', and
     * qty < 5 compares as text unless the value is cast. Arithmetic such as on_hand_qty -
     * damaged_qty still works, since SQLite converts numeric-looking text inside expressions.
     */
    public void TBL_TXN_ENDDAY()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_ENDDAY (txn_no nvarchar(50) NULL,txn_date nvarchar(30) NULL,txn_status nvarchar(10) NULL," +
                "salesrep_code nvarchar(50) NULL,line_no nvarchar(10) NULL,prd_code nvarchar(30) NULL," +
                "uom_code nvarchar(10) NULL,qty nvarchar(20) NULL,type nvarchar(10) NULL," +
                "on_hand_qty nvarchar(20) NULL,exchange_qty nvarchar(20) NULL,on_van_qty nvarchar(20) NULL," +
                "damaged_qty nvarchar(20) NULL,diff_qty nvarchar(20) NULL,batch_no nvarchar(50) NULL,txn_timestamp nvarchar(50) NULL," +
                "err_date nvarchar(50) NULL,err_flag nvarchar(10) NULL,err_desc nvarchar(100) NULL )");
    }
    /**
     * Differs from TBL_TXN_ENDDAY in several ways. It has no line_no or diff_qty, and its quantity
     * columns are exchange_in, normal_qty and onvan_qty instead of exchange_qty, on_hand_qty and
     * on_van_qty. It adds status and ord_txn_no and has no timestamp or error fields. Rows
     * therefore cannot be copied across positionally; each column must be mapped by name.
     */
    public void TBL_TMP_TXN_ENDDAY()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TMP_TXN_ENDDAY (txn_no nvarchar(50) NULL,txn_date nvarchar(30) NULL,txn_status nvarchar(10) NULL," +
                "salesrep_code nvarchar(50) NULL,prd_code nvarchar(30) NULL," +
                "uom_code nvarchar(10) NULL,qty nvarchar(20) NULL,exchange_in nvarchar(20) NULL," +
                "normal_qty nvarchar(20) NULL,onvan_qty nvarchar(20) NULL,damaged_qty nvarchar(20) NULL," +
                "type nvarchar(10) NULL,status nvarchar(10) NULL, ord_txn_no nvarchar(50) NULL, batch_no nvarchar(50) NULL )");
    }

    /**
     * Every column is nullable text, including qty and net_price, and there is no key column, so
     * duplicate lines are stored as separate rows. Codes such as prd_code are declared
     * nvarchar(10), but SQLite keeps longer codes intact.
     */
    public void TBL_TXN_VANGR()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_VANGR (to_date nvarchar(30) NULL,exp_date nvarchar(30) NULL,qty nvarchar(50) NULL," +
                "src_sloc nvarchar(10) NULL,rec_sloc nvarchar(10) NULL,cust_code nvarchar(10) NULL," +
                "to_item_no nvarchar(10) NULL,po_item_no nvarchar(10) NULL,mat_grp nvarchar(10) NULL," +
                "prd_code nvarchar(10) NULL,uom nvarchar(10) NULL,batch_no nvarchar(50) NULL," +
                "ord_ref_no nvarchar(50) NULL,driver_code nvarchar(50) NULL,to_no nvarchar(20) NULL," +
                "po_no nvarchar(20) NULL,do_no nvarchar(20) NULL,wh_no nvarchar(20) NULL," +
                "picking_area nvarchar(20) NULL,prd_desc nvarchar(500) NULL,status nvarchar(10) NULL," +
                "txn_no nvarchar(30) NULL, net_price nvarchar(30) NULL,txn_timestamp nvarchar(50) NULL,err_date nvarchar(50) NULL," +
                "err_flag nvarchar(10) NULL,err_desc nvarchar(100) NULL  )");
    }
    /**
     * txn_no is the only required column. signature is declared image, which gives NUMERIC
     * affinity; that affinity converts only text, so byte arrays written here are stored
     * unchanged. creator_user_id and changed_user_id are numeric here, whereas TBL_TXN_OUTMESSAGE
     * stores them as text.
     */
    public void TBL_TXN_TRADE_RET_HDR()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_TRADE_RET_HDR (_id integer primary key autoincrement," +
                "txn_no nvarchar (30) NOT NULL ,"+
                        "txn_status nvarchar (10) NULL ,"+
                        "cust_code nvarchar (50) NULL ,"+
                        "cont_code nvarchar (50) NULL ,"+
                        "cont_name nvarchar (50) NULL ,"+
                        "coll_code nvarchar (50) NULL ,"+
                        "sales_area_code nvarchar (50) NULL ,"+
                        "salesrep_code nvarchar (50) NULL ,"+
                        "visit_id nvarchar (50) NULL ,"+
                        "txn_date_in datetime NULL ,"+
                        "txn_date_out datetime NULL ,"+
                        "act_txn_date datetime NULL,"+
                        " ttl_ret_amt numeric(20,2) NULL ,"+
                        "remarks nvarchar(100) NULL ,"+
                        "print_count numeric NULL ,"+
                        "reason_code nvarchar (50) NULL ,"+
                        "ref_no nvarchar (20) NULL ,"+
                        "sap_billing varchar(10) NULL ,"+
                        "signature image NULL ,"+
                        "ret_type nvarchar (50) NULL ,"+
                        "txn_timestamp datetime NULL ,"+
                        "sync_operation nvarchar (10) NULL ,"+
                        "sync_version datetime NULL ,"+
                        "sync_flag nvarchar(10) NULL ,"+
                        "created_date datetime NULL ,"+
                        "creator_user_id numeric NULL ,"+
                        "changed_date datetime NULL ,"+
                        "changed_user_id numeric NULL,"+
                        " err_flag nvarchar(10) null,"+
                        " err_desc nvarchar(250) null,"+
                        " err_date datetime," +
                        " sloc_code nvarchar (50) NULL," +
                        " ctn_no numeric NULL," +
                        " voucher_no nvarchar (30) NULL " +
                " )");
    }

    /**
     * amt is numeric and cheq_date gets NUMERIC affinity, while cheq_no and bank_code stay text,
     * so leading zeros such as '00123' are kept. Every column apart from _id is nullable.
     */
    public void TBL_TXN_COLL_DTL()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_COLL_DTL (_id integer primary key autoincrement," +
                "txn_no nvarchar(30) null," +
                "txn_status nvarchar(10) null," +
                "pay_type nvarchar(50) null ," +
                "cheq_no nvarchar(50) null ," +
                "pdc_ind nvarchar(50) null ," +
                "amt numeric(20,2)," +
                "cheq_date datetime ," +
                "bank_code nvarchar(50) null ," +
                "loc_ind nvarchar(10) null ," +
                "remarks nvarchar(50) null, txn_timestamp datetime," +
                "err_flag nvarchar(10) null, " +
                "err_desc nvarchar(250) null, " +
                "err_date datetime " +
                " )");
    }
    /**
     * txn_no, prd_code, line_type and uom_code are NOT NULL, so a line without any of them is
     * rejected. line_no is numeric and sorts numerically, unlike the text line_no of
     * TBL_TXN_ENDDAY. list_price and ret_amt keep full precision regardless of (20,2).
     */
    public void TBL_TXN_TRADE_RET_DTL()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_TRADE_RET_DTL (_id integer primary key autoincrement," +
                "txn_no nvarchar(30) NOT NULL ,"+
                        "txn_status nvarchar(10) null," +
                        "prd_code nvarchar (50) NOT NULL ,"+
                        "batch_no nvarchar (50) NULL ,"+
                        "ret_qty numeric NULL ,"+
                        "list_price numeric(20,2) NULL ,"+
                        "line_no numeric NULL ,"+
                        "reason_code nvarchar (50)  NULL ,"+
                        "ret_amt numeric(20,2) NULL ,"+
                        "exp_date datetime NULL ,"+
                        "coll_by_code nvarchar (50) NULL ,"+
                        "ret_type nvarchar (50) NULL ,"+
                        "ean_no nvarchar (50) NULL ,"+
                        "txn_timestamp datetime NULL ,"+
                        "line_type nvarchar(50) NOT NULL ,"+
                        "uom_code nvarchar(50) NOT NULL ,"+
                        "remarks nvarchar(100) NULL ,"+
                        "mnf_date datetime NULL ,"+
                        "list_price_ind nvarchar(10) NULL ,"+
                        "sync_operation nvarchar(10) NULL ,"+
                        "sync_version datetime NULL ,"+
                        "sync_flag nvarchar(10) NULL ,"+
                        "created_date datetime NULL ,"+
                        "creator_user_id numeric NULL ,"+
                        "changed_date datetime NULL ,"+
                        "changed_user_id numeric NULL "+
                " )");

    }

    /**
     * sales_area_code, salesrep_code and visit_id are NOT NULL, so a row needs all three. time_in,
     * time_out and time_spend are text, so any duration arithmetic starts from strings.
     * in_Longitude is matched case-insensitively, so queries may write it as in_longitude.
     */
    public void TBL_TXN_DAILY_TIME_SUMM()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_DAILY_TIME_SUMM (_id integer primary key autoincrement," +
                "sales_area_code nvarchar (50) NOT NULL ," +
                "salesrep_code nvarchar (50) NOT NULL ," +
                "visit_id nvarchar (50) NOT NULL ," +
                "cust_code nvarchar (50) NULL ," +
                "cont_code nvarchar (50) NULL ," +
                "cont_name nvarchar (50) NULL ," +
                "txn_status nvarchar(10) null ," +
                "call_date datetime NULL ," +
                "time_in nvarchar (50) NULL ," +
                "time_out nvarchar (50)  NULL ," +
                "time_spend nvarchar (50)  NULL ," +
                "act_txn_date datetime NULL," +
                " reason_code nvarchar(50) NULL ," +
                "remarks nvarchar(250) NULL ," +
                "start_date datetime NULL ," +
                "end_date datetime NULL ," +
                "dummy_reason_code nvarchar(50) NULL ," +
                "signature image NULL,"+

                "in_Longitude  nvarchar(50) NULL ,"+

                        "in_latitude nvarchar(50) NULL ,"+
                        "in_gpstime nvarchar(20) NULL ,"+
                        "out_Longitude nvarchar(50) NULL ,"+
                        "out_latitude nvarchar(50) NULL ,"+
                        "out_gpstime nvarchar(20) NULL ,"+
                        "visit_ind nvarchar(2) NULL ," +
                "txn_timestamp datetime NULL ,"+
                "err_flag nvarchar(10) NULL, "+
                "err_desc nvarchar(250) NULL, "+
                "err_date datetime NULL"+

        " )");
    }
    /**
     * Runs only when invoked directly; CreateTable does not call it. The int flag and lock columns
     * have INTEGER affinity, so a flag written as text '1' is stored as 1 and matches so_lock = 1.
     * The float columns, such as crd_disc, get REAL affinity, and prd_col_det, declared bigint,
     * gets INTEGER affinity. The *_no counters are numeric.
     */
    public void TBL_MST_SETUP()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_MST_SETUP (_id integer primary key autoincrement," +
                "user_id nvarchar(50) null," +
                "password nvarchar(50) null ," +
                "culture nvarchar(50) null ," +
                "admin_password nvarchar(50) null ," +
                "salesrep_code nvarchar(50) null," +
                "sales_area_code nvarchar(50) null ," +
                "operation_type nvarchar(50) null ," +
                "new_cust_no nvarchar(50) null ," +
                "dummy_cust_no nvarchar(50) null ," +
                "printer_name nvarchar(100) null ," +
                "printer_port int NULL ," +
                "screen_view nvarchar(50) null ," +
                "prd_matrix nvarchar(50) null ," +
                "visit_id nvarchar(50) null ," +
                "so_no numeric NULL ," +
                "drc_no numeric NULL ," +
                "coll_no numeric NULL ," +
                "dn_no numeric NULL ," +
                "ret_no numeric NULL ," +
                "sfms_no numeric NULL ," +
                "mss_no numeric NULL ," +
                "msg_no numeric NULL ," +
                "return_global numeric NULL ," +
                "purge_txn numeric NULL ," +
                "pre_plan_period numeric NULL ," +
                "stk_trf_no numeric NULL ," +
                "stk_def_no numeric NULL ," +
                "dlvy_date_no numeric NULL ," +
                "partial_dlvy int NULL ," +
                "so_lock int NULL ," +
                "return_lock int NULL ," +
                "sfms_lock int NULL ," +
                "drc_lock int NULL ," +
                "coll_lock int NULL ," +
                "mss_lock int NULL ," +
                "dn_lock int NULL ," +
                "stk_trf_in_lock int NULL ," +
                "stk_trf_out_lock int NULL ," +
                "stk_def_lock int NULL ," +
                "visit_lock int NULL ," +
                "phonein_lock int NULL ," +
                "pre_plan_lock int NULL ," +
                "cust_general_lock int NULL ," +
                "cust_cont_lock int NULL ," +
                "cust_dlvy_lock int NULL ," +
                "cust_open_item_lock int NULL ," +
                "cust_ar_aging_lock int NULL ," +
                "cust_mth_ach_lock int NULL ," +
                "cust_sfms_lock int NULL ," +
                "cust_drc_lock int NULL ," +
                "cust_ord_status_lock int NULL ," +
                "cust_disc_lock int NULL ," +
                "cust_promo_lock int NULL ," +
                "cust_plan_lock int NULL ," +
                "cust_plan_add_lock int NULL ," +
                "paf_lock int NULL ," +
                "cust_invoice_lock int NULL ," +
                "txn_so_edit int NULL ," +
                "txn_so_cancel int NULL ," +
                "txn_ret_edit int NULL ," +
                "txn_ret_cancel int NULL ," +
                "txn_sfms_edit int NULL ," +
                "txn_sfms_cancel int NULL ," +
                "txn_drc_edit int NULL ," +
                "txn_drc_cancel int NULL ," +
                "txn_coll_edit int NULL ," +
                "txn_coll_cancel int NULL ," +
                "txn_mss_edit int NULL ," +
                "txn_mss_cancel int NULL ," +
                "txn_dn_cancel int NULL ," +
                "txn_dn_edit int NULL ," +
                "txn_ord_add int NULL ," +
                "txn_ord_pkg int NULL ," +
                "txn_so_price_ovr int NULL ," +
                "txn_so_line_type int NULL ," +
                "txn_so_ret_link int NULL ," +
                "txn_so_disc int NULL ," +
                "txn_so_bonuscheck int NULL ," +
                "txn_so_altship int NULL ," +
                "txn_ret_pric_ovr int NULL ," +
                "txn_ret_line_type int NULL ," +
                "crd_disc float NULL ," +
                "crd_min_amt float NULL ," +
                "crd_tax_label nvarchar(50) NULL ," +
                "crd_tax float NULL ," +
                "prd_col_det bigint NULL ," +
                "prd_col_disc int NULL ," +
                "prd_col_trd_del int NULL ," +
                "prd_col_stk_lvl int NULL ," +
                "prd_col_uom int NULL ," +
                "prd_col_batch int NULL ," +

                "sig_so int NULL ," +
                "sig_coll int NULL ," +
                "sig_ret int NULL ," +
                "sig_drc int NULL ," +
                "sig_sfms int NULL ," +
                "sig_mss int NULL ," +
                "sig_dn int NULL ," +
                "sig_visit int NULL ," +

                "KIVCon_enable int NULL ," +
                "KIVCon_startdate datetime NULL ," +
                "KIVCon_interval int NULL ," +
                "DL_time datetime NULL ," +
                "DL_retry int NULL ," +
                "hist_day int NULL ," +
                "img_path nvarchar(50) NULL," +
                "txn_so_unitprice int NULL," +
                "sig_smpl int NULL," +
                "smpl_lock int NULL," +
                "txn_smpl_edit int NULL," +
                "txn_smpl_cancel int NULL," +
                "smpl_no numeric NULL," +
                "prd_list_agency_filter int NULL," +
                "disable_start_day int NULL," +
                "txn_ref_paymt int NULL," +
                "cust_mth_tra_lock int NULL," +
                "dvlDateNo int NULL," +
                "gprs_flag numeric," +
                "upload_flag numeric," +
                "update_flag int NULL," +
                "reminder_flag numeric," +
                "download_flag numeric," +
                "RouteBuffer_day int NULL," +
                "DayFilter nvarchar(100) NULL," +
                "sfms_speciality int NULL," +
                "account_blocked int NULL," +
                "txn_so_old_prd_code int NULL," +
                "txn_so_pull_matrix int NULL," +
                "txn_so_alt_prd int NULL," +
                "txn_so_multi_items int NULL," +
                "txn_tra_copy int NULL," +
                "mjn_salesrep int NULL," +
                "mjn_chaincode nvarchar(10) NULL," +
                "visit_upload int NULL" +
        " )");
    }
    /**
     * The *_no counters are nullable numeric columns; a counter that was never set is NULL, and
     * incrementing it in SQL yields NULL. coll_date and follow_up_date are declared numeric rather
     * than datetime, which gives them the same NUMERIC affinity.
     */
    public void TBL_MST_LOCAL_SETUP()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_MST_LOCAL_SETUP (_id integer primary key autoincrement," +
                "user_id nvarchar(50) null," +
                "password nvarchar(50) null ," +
                "salesrep_code nvarchar(50) null," +
                "printer_name nvarchar(100) null ," +
                "printer_port int NULL ," +
                "culture nvarchar(100) null ," +
                "visit_id nvarchar(50) null ," +
                "ifc_no numeric NULL ," +
                "so_no numeric NULL ," +
                "mss_no numeric NULL ," +
                "coll_no numeric NULL ," +
                "coll_date numeric NULL ," +
                "follow_up_no numeric NULL ," +
                "follow_up_date numeric NULL ," +
                "grtn_no numeric NULL ," +
                "fact_no numeric NULL ," +
                "msg_no numeric NULL ," +
                "purge_txn numeric NULL ," +
                "pre_plan_period numeric NULL ," +
                "dn_no numeric NULL ," +
                "smpl_no numeric NULL ," +
                "dlvy_date_no int NULL ," +
                "oos_no numeric NULL ," +
                "is_active int NULL ," +
                "exp_date datetime NULL ," +
                "reminder_no numeric NULL ," +
                "chatter_no numeric NULL ," +
                "coach_no numeric NULL," +
                "det_no numeric NULL," +
                "lead_id varchar(20) NULL ," +
                "alrt_date datetime NULL, " +
                "end_day_no numeric NULL,billing_date datetime NULL, trn_auto_no numeric NULL )");
    }


    /**
     * Nothing is UNIQUE, so repeated inserts for the same user_id each add a row. is_active is
     * int, so a filter such as is_active = 1 compares numerically. _id order follows insert order,
     * because AUTOINCREMENT never reuses an id.
     */
    public void TBL_MST_LOCAL_PWD_HIST()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_MST_LOCAL_PWD_HIST (_id integer primary key autoincrement,user_id nvarchar(50) null,password nvarchar(50) null,salesrep_code nvarchar(50) null,is_active int NULL,exp_date datetime NULL,alrt_date datetime NULL)");
    }
    /**
     * txn_no, line_no and prd_code are NOT NULL. Compared with TBL_TMP_TXN_ORD_DTL, this table
     * adds txn_no and lists contract_no before ori_qty, whereas that table lists ori_qty first, so
     * rows must be copied by column name. qty and foc_qty are numeric, and the price columns keep
     * any decimals.
     */
    public void TBL_TXN_ORD_DTL()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_ORD_DTL(_id integer primary key autoincrement," +
                "txn_no nvarchar (50) NOT NULL ,"+
                        "txn_status nvarchar (10) NULL ,"+
                        "line_no numeric NOT NULL ,"+
                        "prd_code nvarchar (50) NOT NULL ,"+
                        "ord_type nvarchar (50) NULL ,"+
                        "qty numeric NULL ,"+
                        "foc_qty numeric NULL ,"+
                        "list_price numeric(20,2) NULL ,"+
                        "cond_type nvarchar (10) NULL ,"+
                        "disc_amt numeric(20,2) NULL ,"+
                        "tax_value numeric(20,2) NULL ,"+
                        "net_price numeric(20,2) NULL ,"+
                        "amt numeric(20,2) NULL ,"+
                        "batch_no nvarchar (50) NULL ,"+
                        "foc_ind nvarchar (50) NULL ,"+
                        "ext_foc_ind nvarchar (50) NULL ,"+
                        "foc_uom nvarchar (50) NULL ,"+
                        "disc_type nvarchar (50) NULL ,"+
                        "disc_reason nvarchar (50) NULL ,"+
                        "ean_no nvarchar (50) NULL,"+
                        "uom_code nvarchar (50) NULL ,"+
                        "line_type nvarchar (50) NULL ,"+
                        "line_type_code nvarchar (50) NULL ,"+
                        "list_price_ind nvarchar (10) NULL ,"+
                        "package_code nvarchar (50) NULL ,"+
                        "package_qty numeric NULL ,"+
                        "package_type nvarchar (50) NULL ,"+
                        "grp_ind nvarchar(50), "+
                        "prd_reason_code nvarchar(50), "+
                        "prd_reason_name nvarchar(100), "+
                        "txn_timestamp datetime NULL," +
                "cart_id nvarchar (10) NULL,"+
                "foc nvarchar (10) NULL,"+
                "sloc nvarchar (100) NULL,"+
                "bonus_type nvarchar (50) NULL,"+
                "multiple_bonus_ind nvarchar (5) NULL,"+
                "bonus_id nvarchar (50) NULL,"+
                "grp_bonus_ind nvarchar (80) NULL,"+
                "inc_ind nvarchar (5) NULL,"+
                "contract_no nvarchar(100) NULL,"+
                "ori_qty numeric NULL,"+
                "scheme_code nvarchar(100) NULL,"+"scheme_name nvarchar(100) NULL,"+"exceed_ind nvarchar(100) NULL,"+
                "exceed_reason nvarchar(100) NULL,"+
                        "price_id nvarchar(100) NULL,"+
                        "price_name nvarchar(100) NULL,"+
                        "price_exceed_reason nvarchar(100) NULL,"+"price_scheme_code nvarchar(100) NULL,"+
                "dg_grp_ind nvarchar (10) NULL"+ " )");
    }

    /**
     * Has no txn_no column, so its rows carry no order number. line_no and prd_code are NOT NULL
     * here too, and ori_qty precedes contract_no, the reverse of TBL_TXN_ORD_DTL.
     */
    public void TBL_TMP_TXN_ORD_DTL()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TMP_TXN_ORD_DTL(_id integer primary key autoincrement," +

                "txn_status nvarchar (10) NULL ,"+
                        "line_no numeric NOT NULL ,"+
                        "prd_code nvarchar (50) NOT NULL ,"+
                        "ord_type nvarchar (50) NULL ,"+
                        "qty numeric NULL ,"+
                        "foc_qty numeric NULL ,"+
                        "list_price numeric(20,2) NULL ,"+
                        "cond_type nvarchar (10) NULL ,"+
                        "disc_amt numeric(20,2) NULL ,"+
                        "tax_value numeric(20,2) NULL ,"+
                        "net_price numeric(20,2) NULL ,"+
                        "amt numeric(20,2) NULL ,"+
                        "batch_no nvarchar (50) NULL ,"+
                        "foc_ind nvarchar (50) NULL ,"+
                        "ext_foc_ind nvarchar (50) NULL ,"+
                        "foc_uom nvarchar (50) NULL ,"+
                        "disc_type nvarchar (50) NULL ,"+
                        "disc_reason nvarchar (50) NULL ,"+
                        "ean_no nvarchar (50) NULL,"+
                        "uom_code nvarchar (50) NULL ,"+
                        "line_type nvarchar (50) NULL ,"+
                        "line_type_code nvarchar (50) NULL ,"+
                        "list_price_ind nvarchar (10) NULL ,"+
                        "package_code nvarchar (50) NULL ,"+
                        "package_qty numeric NULL ,"+
                        "package_type nvarchar (50) NULL ,"+
                        "grp_ind nvarchar(50), "+
                        "prd_reason_code nvarchar(50), "+
                        "prd_reason_name nvarchar(100), "+
                        "txn_timestamp datetime NULL," +
                "cart_id nvarchar (10) NULL,"+
                "foc nvarchar (10) NULL,"+
                "sloc nvarchar (100) NULL,"+
                "bonus_type nvarchar (50) NULL,"+
                "multiple_bonus_ind nvarchar (5) NULL,"+
                "bonus_id nvarchar (50) NULL,"+
                "grp_bonus_ind nvarchar (80) NULL,"+
                "inc_ind nvarchar (5) NULL,"+
                "ori_qty numeric NULL,"+
                "contract_no nvarchar(100) NULL,"+
                "scheme_code nvarchar(100) NULL,"+
                "scheme_name nvarchar(100) NULL,"+
                "exceed_ind nvarchar(100) NULL,"+
                "exceed_reason nvarchar(100) NULL,"+
                "price_id nvarchar(100) NULL,"+
                "price_name nvarchar(100) NULL,"+
                "price_exceed_reason nvarchar(100) NULL,"+
                "price_scheme_code nvarchar(100) NULL,"+
                "dg_grp_ind nvarchar (10) NULL"+ " )");

    }

    /**
     * Runs only when invoked directly. foc_qty is numeric(5,2), but SQLite enforces neither the
     * five digits nor the two decimals, so 1234.567 is stored as is. reason_code is required here,
     * unlike in the discount tables.
     */
    public void TBL_TXN_ORD_FOC()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_ORD_FOC(_id integer primary key autoincrement," +
                "txn_no nvarchar (50) NOT NULL ,"+"line_no numeric NOT NULL ,"+
                        "reason_code nvarchar (50)  NOT NULL ,"+
                        "prd_code nvarchar (50) NOT NULL ,"+"foc_qty numeric(5,2) NULL ,"+
                        "uom_code nvarchar (50) NULL ,"+"txn_timestamp datetime NULL"+ ")");
    }

    /**
     * Runs only when invoked directly. Every column except foc_uom and foc_qty is NOT NULL,
     * including foc_prd_name, so a row needs both product codes, prd_uom and the name before it
     * can be saved.
     */
    public void TBL_TXN_PRD_FOC()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_PRD_FOC(_id integer primary key autoincrement," +
                "txn_no nvarchar (50) NOT NULL ,"+
                        "prd_code nvarchar (50) NOT NULL ,"+
                        "prd_uom nvarchar (50) NOT NULL ,"+
                        "foc_prd_code nvarchar (50)  NOT NULL ,"+
                        "foc_prd_name nvarchar (50) NOT NULL ,"+
                        "foc_uom nvarchar (50) NULL ,"+
                        "foc_qty numeric NULL)");
    }

    /**
     * disc_code and cond_type are NOT NULL, alongside txn_no and line_no. seq_step is text, so
     * ordering by it gives '10' before '9'.
     */
    public void TBL_TXN_ORD_DISC()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_ORD_DISC(_id integer primary key autoincrement," +
                "txn_no nvarchar (50) NOT NULL ,"+"line_no numeric NOT NULL ,"+
                        "disc_code nvarchar (50) NOT NULL ,"+
                        "disc_type nvarchar (50) NULL ,"+"disc_amt numeric(20,2) NULL ,"+
                        "reason_code nvarchar (50) NULL ,"+
                        "cond_type nvarchar (10) NOT NULL ,"+"calc_type nvarchar (5) NULL ,"+
                        "disc_ind nvarchar (5) NULL ,"+"seq_step nvarchar (10) NULL ,"+
                        "ori_disc_ind nvarchar (5) NULL, "+
                        "ori_disc_value numeric(20,2) NULL, " +
                        "price_id varchar (50) NULL, " +
                        "txn_timestamp datetime NULL)");
    }

    /**
     * Same columns as TBL_TXN_ORD_DISC except txn_no, so a row here carries no order number.
     * Moving it into that table needs the number supplied separately, because txn_no is NOT NULL
     * there.
     */
    public void TBL_TMP_TXN_ORD_DISC() {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TMP_TXN_ORD_DISC(_id integer primary key autoincrement," +
                "line_no numeric NOT NULL ," +
                "disc_code nvarchar (50) NOT NULL ,"+
                "disc_type nvarchar (50) NULL ,"+"disc_amt numeric(20,2) NULL ,"+
                "reason_code nvarchar (50) NULL ,"+
                "cond_type nvarchar (10) NOT NULL ,"+"calc_type nvarchar (5) NULL ,"+
                "disc_ind nvarchar (5) NULL ,"+"seq_step nvarchar (10) NULL ,"+
                "ori_disc_ind nvarchar (5) NULL, "+
                "ori_disc_value numeric(20,2) NULL, "+
                "price_id varchar (50) NULL, " +
                "txn_timestamp datetime NULL)");
    }

    /**
     * txn_no and line_no are both required, while prd_code is optional. table_seq and seq_step are
     * text. scale_type is declared numeric(20,2), so a value stored there that looks like a number
     * becomes a number, and any other text stays text.
     */
    public void TBL_TXN_ORD_LINE_DISC()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_ORD_LINE_DISC(_id integer primary key autoincrement," +
                "txn_no nvarchar (50) NOT NULL ,"+"prd_code nvarchar(50) NULL,"+"line_no numeric NOT NULL ,"+
                        "disc_code nvarchar (50) NOT NULL ,"+
                        "disc_type nvarchar (50) NULL ,"+"disc_value numeric(20,2) NULL ,"+
                        "reason_code nvarchar (50) NULL ,"+"cond_type nvarchar (10) NOT NULL ,"+
                        "calc_type nvarchar (5) NULL ,"+"disc_ind nvarchar (5) NULL ,"+
                        "price_type nvarchar (10) NULL ,"+"seq_step nvarchar (10) NULL ,"+
                        "table_seq nvarchar (10) NULL ,"+
                        "ori_disc_ind nvarchar (5) NULL, "+
                        "ori_disc_value numeric(20,2) NULL, "+
                        "spc_grp_cond nvarchar (5) NULL, "+
                        "price_id varchar (50) NULL, "+
                        "disc_scheme_code varchar (50) NULL, "+
                        "disc_scheme_name varchar (50) NULL, "+
                        "max_scale_value numeric(20,2) NULL, "+
                        "scale_qty numeric(20,2) NULL, "+
                        "scale_type numeric(20,2) NULL, "+
                        "txn_timestamp datetime NULL" + ")");
    }

    /**
     * Matches TBL_TXN_ORD_LINE_DISC, in the same order, except for txn_no. Inserting into that
     * table from here must supply txn_no, which is NOT NULL there.
     */
    public void TBL_TMP_TXN_ORD_LINE_DISC() {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TMP_TXN_ORD_LINE_DISC(_id integer primary key autoincrement," +
                "prd_code nvarchar(50) NULL," +
                "line_no numeric NOT NULL ," +"disc_code nvarchar (50) NOT NULL ,"+
                        "disc_type nvarchar (50) NULL ,"+"disc_value numeric(20,2) NULL ,"+
                        "reason_code nvarchar (50) NULL ,"+"cond_type nvarchar (10) NOT NULL ,"+
                        "calc_type nvarchar (5) NULL ,"+"disc_ind nvarchar (5) NULL ,"+
                        "price_type nvarchar (10) NULL ,"+"seq_step nvarchar (10) NULL ,"+
                        "table_seq nvarchar (10) NULL ,"+
                        "ori_disc_ind nvarchar (5) NULL, "+
                        "ori_disc_value numeric(20,2) NULL, "+
                        "spc_grp_cond nvarchar (5) NULL, "+
                        "price_id varchar (50) NULL, "+
                        "disc_scheme_code varchar (50) NULL, "+
                        "disc_scheme_name varchar (50) NULL, "+
                        "max_scale_value numeric(20,2) NULL, "+
                        "scale_qty numeric(20,2) NULL, "+
                        "scale_type numeric(20,2) NULL, "+
                        "txn_timestamp datetime NULL" + ")");
    }

    /**
     * Has no txn_no and none of the aro_text, image, image_ind and ord_ref_no columns that
     * TBL_TXN_ORD_HDR carries; every column is nullable. zone_code's constraint is written NUll,
     * which SQLite accepts because keywords are case-insensitive. signature uses the image type,
     * whose NUMERIC affinity leaves byte arrays unchanged.
     */
    public void TBL_TMP_TXN_ORD_HDR()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TMP_TXN_ORD_HDR (_id integer primary key autoincrement," +
                "txn_status nvarchar (10) NULL ,"+
                        "cust_code nvarchar (50) NULL ,"+
                        "cont_code nvarchar (50) NULL ,"+
                        "cont_name nvarchar (50) NULL ,"+
                        "sales_area_code nvarchar (50) NULL ,"+
                        "salesrep_code nvarchar (50) NULL ,"+
                        "shipto_code nvarchar(50) NULL ,"+
                        "shipto_date datetime NULL ,"+
                        "visit_id nvarchar (50) NULL ,"+
                        "txn_date_in datetime NULL ,"+
                        "txn_date_out datetime NULL ,"+
                        "act_txn_date datetime NULL,"+
                        " po_no nvarchar (50) NULL ,"+
                        "ttl_ord_amt numeric(20,2) NULL ,"+
                        "disc_amt numeric(20,2) NULL ,"+
                        "pay_amt numeric(20,2) NULL ,"+
                        "remarks nvarchar(250) NULL ,"+
                        "print_count numeric NULL ,"+
                        "urgent_flag nvarchar(10) NULL ,"+
                        "add_1 nvarchar (100) NULL ,"+
                        "add_2 nvarchar (100) NULL ,"+
                        "add_3 nvarchar (100) NULL ,"+
                        "add_4 nvarchar (100) NULL ,"+
                        "city nvarchar (50) NULL ,"+
                        "postcode nvarchar(50) NULL ,"+
                        "street nvarchar (50) NULL ,"+
                        "tel nvarchar(50) NULL ,"+
                        "zone_code nvarchar (50) NUll,"+
                        "route_code nvarchar(50) NULL ,"+
                        "gst_amt numeric(20,2) NULL ,"+
                        "pay_term_code nvarchar (50) NULL ,"+
                        "pay_term_name nvarchar (100) NULL ,"+
                        "pay_date datetime NULL ,"+
                        "cust_disc_mode nvarchar(2) NULL ,"+
                        "cust_disc_amt numeric(20,2) NULL ,"+
                        "signature image NULL ,"+
                        "partial_dlvy nvarchar(3) NULL ,"+
                        "dlvy_blk nvarchar(3) NULL ,"+
                        "inv_ind nvarchar (50) NULL ,"+
                        "desc_ind nvarchar (50) NULL ,"+
                        "ord_type nvarchar (50) NULL ,"+
                        "ord_reason nvarchar (50) NULL ,"+
                        "txn_timestamp datetime NULL,"+
                        "err_date datetime NULL ,"+
                        "err_flag nvarchar(5) NULL ,"+
                        "ord_person nvarchar(100) NULL ,"+
                        "contract_no nvarchar(100) NULL ,"+
                        "sales_org_code nvarchar (50) NULL ,"+
                        "division nvarchar (50) NULL ,"+
                        "distchannel nvarchar (50) NULL ,"+
                        "shipping_condition nvarchar (10) NULL ,"+
                        "shipping_instruction nvarchar (100) NULL ,"+
                        "channel nvarchar (50) NULL ,"+
                        "err_desc nvarchar(500) NULL"+
                ")");
    }

    /**
     * Only txn_no is NOT NULL, and nothing is UNIQUE, so two headers with the same txn_no are both
     * accepted. image is BLOB while signature is declared image; both keep bytes unchanged.
     * err_desc is the last column, after ord_ref_no, so positional inserts must follow this exact
     * order.
     */
    public void TBL_TXN_ORD_HDR()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_ORD_HDR (_id integer primary key autoincrement," +
                "txn_no nvarchar (30)  NOT NULL ,"+

                        "txn_status nvarchar (10) NULL ,"+
                        "cust_code nvarchar (50) NULL ,"+
                        "cont_code nvarchar (50) NULL ,"+
                        "cont_name nvarchar (50) NULL ,"+
                        "sales_area_code nvarchar (50) NULL ,"+
                        "salesrep_code nvarchar (50) NULL ,"+
                        "shipto_code nvarchar(50) NULL ,"+
                        "shipto_date datetime NULL ,"+
                        "visit_id nvarchar (50) NULL ,"+
                        "txn_date_in datetime NULL ,"+

                        "txn_date_out datetime NULL ,"+
                        "act_txn_date datetime NULL,"+
                        " po_no nvarchar (50) NULL ,"+
                        "ttl_ord_amt numeric(20,2) NULL ,"+
                        "disc_amt numeric(20,2) NULL ,"+"pay_amt numeric(20,2) NULL ,"+
                        "remarks nvarchar(250) NULL ,"+
                        "print_count numeric NULL ,"+"urgent_flag nvarchar(10) NULL ,"+
                        "add_1 nvarchar (100) NULL ,"+
                        "add_2 nvarchar (100) NULL ,"+
                        "add_3 nvarchar (100) NULL ,"+
                        "add_4 nvarchar (100) NULL ,"+
                        "city nvarchar (50) NULL ,"+
                        "postcode nvarchar(50) NULL ,"+
                        "street nvarchar (50) NULL ,"+
                        "tel nvarchar(50) NULL ,"+
                        "zone_code nvarchar (50) NUll,"+
                        "route_code nvarchar(50) NULL ,"+
                        "gst_amt numeric(20,2) NULL ,"+
                        "pay_term_code nvarchar (50) NULL ,"+
                        "pay_term_name nvarchar (100) NULL ,"+

                        "pay_date datetime NULL ,"+
                        "cust_disc_mode nvarchar(2) NULL ,"+
                        "cust_disc_amt numeric(20,2) NULL ,"+
                        "signature image NULL ,"+

                        "partial_dlvy nvarchar(3) NULL ,"+
                        "dlvy_blk nvarchar(3) NULL ,"+
                        "inv_ind nvarchar (50) NULL ,"+
                        "desc_ind nvarchar (50) NULL ,"+
                        "ord_type nvarchar (50) NULL ,"+
                        "ord_reason nvarchar (50) NULL ,"+
                        "txn_timestamp datetime NULL,"+
                        "err_date datetime NULL ,"+
                        "err_flag nvarchar(5) NULL ,"+
                        "ord_person nvarchar(100) NULL ,"+
                        "contract_no nvarchar(100) NULL ,"+
                        "sales_org_code nvarchar (50) NULL ,"+
                        "division nvarchar (50) NULL ,"+
                        "distchannel nvarchar (50) NULL ,"+
                        "shipping_condition nvarchar (10) NULL ,"+
                        "shipping_instruction nvarchar (100) NULL ,"+
                        "aro_text nvarchar (150) NULL ,"+
                        "image BLOB ,"+
                        "image_ind nvarchar(1) ,"+
                        "channel nvarchar (50) NULL ,"+
                        "ord_ref_no nvarchar (100) NULL ,"+
                        "err_desc nvarchar(500) NULL" +
                ")");
    }

    /**
     * Runs only when invoked directly. ord_package_id is NOT NULL but separate from the
     * autoincrement _id, so the inserting code has to supply it.
     */
    public void TBL_TXN_ORD_PACKAGE()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_ORD_PACKAGE (_id integer primary key autoincrement," +
                "ord_package_id numeric NOT NULL ," +  "txn_no nvarchar (30) NOT NULL ," +
                        "package_code nvarchar(50)  NOT NULL ,"+
                        "remarks nvarchar(250)  NULL ,"+
                        "txn_timestamp datetime NULL" + ")");
    }
    /**
     * Has one nullable datetime column per activity type beside a required cust_code. With no
     * UNIQUE constraint, several rows for one customer can coexist, so a reader expecting one row
     * per customer must aggregate or limit.
     */
    public void TBL_HST_CUSTOMER()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_HST_CUSTOMER (_id integer primary key autoincrement,cust_code nvarchar(50)  NOT NULL ," +
                "drc datetime NULL ," +
                "so datetime NULL ," +
                "ret datetime NULL ," +
                "coll datetime NULL ," +
                "sfms datetime NULL ," +
                "mss datetime NULL ," +
                "dn datetime NULL ," +
                "oos datetime NULL ," +
                "visit datetime NULL ," +
                "smpl datetime NULL," +
                "det datetime NULL, phone_in datetime NULL" +
        ")");
    }

    /**
     * The totals are numeric and keep any number of decimals, and signature is declared image.
     * print_deposit is numeric and deposit_bank is text; both are nullable, as is every column
     * apart from the autoincrement _id.
     */
    public void TBL_TXN_COLL_HDR()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_COLL_HDR (_id integer primary key autoincrement," +
                "txn_no nvarchar(50)," +
                "receipt_no nvarchar(50)," +
                "txn_status nvarchar(10) null," +
                "cust_code nvarchar(50) null ," +
                "cont_code nvarchar(50) null ," +
                "cont_name nvarchar (50) NULL ," +
                "sales_area_code nvarchar(50) null," +
                "salesrep_code nvarchar(50) null ," +
                "visit_id nvarchar(50) null ," +
                "txn_date_in datetime," +
                "txn_date_out datetime," +
                "act_txn_date datetime NULL," +
                " ttl_cash numeric(20,2) NULL ," +
                "ttl_cheq numeric(20,2) NULL ," +
                "ttl_post_dated numeric(20,2) NULL ," +
                "ttl_ctl_pymt numeric(20,2) NULL ," +
                "ttl_deduction numeric(20,2) NULL ," +
                "ttl_overpaid numeric(20,2) NULL ," +
                "ttl_coll_amt numeric(20,2) NULL ," +
                "ttl_gain_lost numeric(20,2) NULL ," +
                "remarks nvarchar(250) NULL ," +
                "print_no numeric NULL ," +
                "signature image NULL," +
                "txn_timestamp datetime," +
                "ttl_unapply numeric(20,2) NULL," +
                "err_flag nvarchar(10) NULL," +
                "err_desc nvarchar(250) NULL," +
                "err_date datetime NULL," +
                "print_deposit numeric," +
                "deposit_bank nvarchar(50)" +
                ")");
    }

    /**
     * Runs only when invoked directly. doc_amt is numeric(20,2) while doc_bal is plain numeric;
     * both get NUMERIC affinity, so the two declarations store values the same way.
     */
    public void TBL_MST_OPEN_ITEM_TEMP() {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_MST_OPEN_ITEM_TEMP (_id integer primary key autoincrement,cust_code nvarchar(50),doc_no nvarchar(50),doc_type nvarchar(50) null," +
                "doc_date datetime ,doc_amt numeric(20,2) null,due_date datetime ,doc_bal numeric null)");
    }

    /**
     * txn_no is nullable here, unlike in TBL_TXN_ORD_HDR and TBL_TXN_TRADE_RET_HDR, so a row can
     * be saved without a number. dn_amt is numeric while dn_no is text.
     */
    public void TBL_TXN_DN()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_DN (_id integer primary key autoincrement,txn_no nvarchar(30) null,cust_code nvarchar(50)," +
                "cont_code nvarchar(50),cont_name nvarchar (50) NULL ,sales_area_code nvarchar (50) NULL ," +
                "salesrep_code nvarchar (50) NULL ,visit_id nvarchar (50) NULL ,txn_date_in datetime NULL ,txn_date_out datetime NULL ," +
                "dn_no nvarchar(50),dn_type nvarchar(50) null,dn_date datetime ,dn_amt numeric(20,2)," +
                "paf_code nvarchar(50) null ,paf_salesrep_code nvarchar(50) null ,svo_code nvarchar(50) null ,due_date datetime ,remarks nvarchar(250) null ," +
                "dn_ind nvarchar(10) null ,reason_code nvarchar(50) null ,agency nvarchar (100) null," +
                " txn_timestamp datetime,txn_status nvarchar(10),err_flag nvarchar(10) null, err_desc nvarchar(250) null, err_date datetime)");
    }

    /**
     * pay_mode is nvarchar(2), with the length not enforced. disc_amt, pay_amt, doc_bal and
     * doc_amt are numeric, so pay_amt <= doc_bal compares numbers. Every column is nullable.
     */
    public void TBL_TXN_INV_NOMINATE()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_INV_NOMINATE (_id integer primary key autoincrement,txn_no nvarchar(30) null,txn_status nvarchar(10) null,doc_no nvarchar(50) null ,doc_type nvarchar(50) null ," +
                "pay_mode nvarchar(2) null ,disc_amt numeric(20,2),pay_amt numeric(20,2) ,doc_bal numeric(20,2),doc_amt numeric(20,2)," +
                " disc_type_code nvarchar(50) null ,payer_code nvarchar(50) null,remarks nvarchar(100) null ,txn_timestamp datetime,err_flag nvarchar(10) null, err_desc nvarchar(250) null, err_date datetime )");
    }

    /**
     * _id is declared INTEGER PRIMARY KEY, which makes it the rowid.
     */
    public void TBL_TXN_REMINDER()
    {
        // Without AUTOINCREMENT, a new _id is one more than the current largest, so ids can be
        // reused: with rows 1, 2 and 3, deleting 3 and inserting again yields 3. flag is numeric,
        // and date and time get NUMERIC affinity through datetime.
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_REMINDER (_id integer PRIMARY KEY ," +
                " txn_no nvarchar(30) ," +
                "date datetime ," +
                "time datetime ," +
                "memo nvarchar(500) ," +
                "flag numeric )");
    }

    public void TBL_TXN_REMINDER_CUST()
    {
        // _id is an ordinary integer column here, not a key, so it is not assigned on insert and
        // may repeat. Rows relate to reminders only by matching values, with no REFERENCES clause.
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_REMINDER_CUST (_id integer, txn_no nvarchar(30) ,cust_code nvarchar(50))");
    }

    public void TBL_TXN_REMINDER_CONT()
    {
        // Uses the same plain _id as TBL_TXN_REMINDER_CUST, plus cont_code. A reminder can have
        // several contact rows, and duplicates are kept.
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_REMINDER_CONT (_id integer, txn_no nvarchar(30) ," +
                "cust_code nvarchar(50) ," +
                "cont_code nvarchar(50) )");
    }

    /**
     * Runs only when invoked directly. creator_user_id and changed_user_id are text here but
     * numeric in TBL_TXN_TRADE_RET_HDR, so a value sent as '12.50' survives unchanged here but
     * becomes 12.5 there.
     */
    public void TBL_TXN_OUTMESSAGE(){
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_OUTMESSAGE(_id integer primary key autoincrement," +
                "msg_code nvarchar(50) ," +
                "user_id nvarchar(50) ," +
                "receiver_name nvarchar(100) ," +

                "subject nvarchar(250) ," +
                "content nvarchar(500) ," +
                "txn_status nvarchar(10) ," +
                "txn_timestamp datetime ," +
                "err_flag nvarchar(10) null ," +
                "err_desc nvarchar(500) null ," +

                "err_date datetime ," +
                "sync_operation nvarchar(10) NULL ," +
                "sync_version datetime NULL ," +
                "sync_flag nvarchar(10) NULL ," +
                "created_date datetime NULL ," +
                "creator_user_id nvarchar(50) NULL ," +
                "changed_date datetime NULL ," +
                "changed_user_id nvarchar(50) NULL" + ")");
    }
    /**
     * Same columns as TBL_TXN_DRC_DTL except mega_shelf, which only that table has; every column
     * here is nullable, and the quantity columns are numeric.
     */
    public void TBL_TMP_TXN_DRC_DTL()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TMP_TXN_DRC_DTL (_id integer primary key autoincrement," +
                "txn_no nvarchar(30) NULL, " +
                "prd_code nvarchar(50) NULL, " +
                "txn_status nvarchar(10) NULL, " +
                "batch nvarchar(20) NULL, " +
                "exp_date datetime NULL, " +
                "open_bal_qty numeric NULL, " +
                "shelf_qty numeric NULL, " +
                "store_qty numeric NULL, " +
                "cur_stk_qty numeric NULL, " +
                "off_take_qty numeric NULL, " +
                "stk_trf_qty numeric NULL, " +
                "proposed_ord_qty numeric NULL, " +
                "default_prd_ind nvarchar(10) NULL, " +
                "ean_no nvarchar(50) NULL, " +
                "ico nvarchar(9) NULL, " +
                "ams nvarchar(9) NULL, " +
                "txn_timestamp datetime NULL, " +
                "uom_code nvarchar(50) NULL, " +
                "line_no numeric NULL)");
    }
    /**
     * mega_shelf sits between ico and ams, so this table has one more column than
     * TBL_TMP_TXN_DRC_DTL, and a copy from that table needs a column list.
     */
    public void TBL_TXN_DRC_DTL()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_DRC_DTL (_id integer primary key autoincrement," +
                "txn_no nvarchar(30) NULL, " +
                "prd_code nvarchar(50) NULL, " +
                "txn_status nvarchar(10) NULL, " +
                "batch nvarchar(20) NULL, " +
                "exp_date datetime NULL, " +
                "open_bal_qty numeric NULL, " +
                "shelf_qty numeric NULL, " +
                "store_qty numeric NULL, " +
                "cur_stk_qty numeric NULL, " +
                "off_take_qty numeric NULL, " +
                "stk_trf_qty numeric NULL, " +
                "proposed_ord_qty numeric NULL, " +
                "default_prd_ind nvarchar(10) NULL, " +
                "ean_no nvarchar(50) NULL, " +
                "ico nvarchar(9) NULL, " +
                "mega_shelf nvarchar(1) NULL, " +
                "ams nvarchar(9) NULL, " +
                "txn_timestamp datetime NULL, " +
                "uom_code nvarchar(50) NULL, " +
                "line_no numeric NULL)");
    }

    /**
     * err_flag is int and signature is declared image. Every column other than _id may be NULL,
     * including txn_no. The columns match TBL_TMP_TXN_SFMS_HDR in order.
     */
    public void TBL_TXN_SFMS_HDR()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_SFMS_HDR (_id integer primary key autoincrement," +
                "txn_no nvarchar(30) NULL, " +
                "txn_status nvarchar(10) NULL, " +
                "cust_code nvarchar(50) NULL, " +
                "cont_code nvarchar(50) NULL, " +
                "cont_name nvarchar (50) NULL ," +
                "sales_area_code nvarchar(50) NULL, " +
                "salesrep_code nvarchar(50) NULL, " +
                "visit_id nvarchar(50) NULL, " +
                "txn_date_in datetime NULL, " +
                "txn_date_out datetime NULL, " +
                "act_txn_date datetime NULL, " +
                "remarks nvarchar(250) NULL, " +
                "txn_timestamp datetime NULL, " +
                "err_date datetime NULL, " +
                "err_flag int NULL, " +
                "err_desc nvarchar(500) NULL, " +
                "signature image NULL)");
    }

    /**
     * implemented is declared nvarchar(10,0); SQLite accepts two size numbers in a type and
     * ignores them, so the column is plain TEXT. image is BLOB, while percentage and qty are
     * numeric.
     */
    public void TBL_TXN_SFMS_DTL()
    {
        DB.execSQL("CREATE TABLE  IF NOT EXISTS TBL_TXN_SFMS_DTL (_id integer primary key autoincrement," +
                "txn_no nvarchar(30) NULL, " +
                "txn_status nvarchar(10) NULL, " +
                "cat_code nvarchar(50) NULL, " +
                "sub_cat_code nvarchar(50) NULL, " +
                "sub_cat_name nvarchar(100) NULL, " +
                "extra_cat_code nvarchar(20) NULL, " +
                "rating nvarchar(5) NULL, " +
                "feedback nvarchar(250) NULL, " +
                "percentage numeric NULL, " +
                "image BLOB, " +
                "qty numeric NULL," +
                "image_status nvarchar(10) NULL, " +
                "txn_timestamp datetime NULL," +
                "implemented nvarchar(10,0) NULL )");
    }

    /**
     * seq is nvarchar(3), so ORDER BY seq gives '10' before '9' unless values are padded or cast.
     * err_flag is int.
     */
    public void TBL_TXN_DET_HDR()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_DET_HDR (_id integer primary key autoincrement," +
                "txn_no nvarchar(30) NULL, " +
                "txn_status nvarchar(10) NULL, " +
                "cust_code nvarchar(50) NULL, " +
                "cont_code nvarchar(50) NULL, " +
                "cont_name nvarchar (50) NULL ," +
                "sales_area_code nvarchar(50) NULL, " +
                "salesrep_code nvarchar(50) NULL, " +
                "seq nvarchar(3) NULL, " +
                "visit_id nvarchar(50) NULL, " +
                "txn_date_in datetime NULL, " +
                "txn_date_out datetime NULL, " +
                "act_txn_date datetime NULL, " +
                "remarks nvarchar(250) NULL, " +
                "txn_timestamp datetime NULL, " +
                "err_date datetime NULL, " +
                "err_flag int NULL, " +
                "err_desc nvarchar(500) NULL)");
    }

    /**
     * Also carries seq as text, as TBL_TXN_DET_HDR does. No REFERENCES clause ties these lines to
     * a header row.
     */
    public void TBL_TXN_DET_DTL()
    {
        DB.execSQL("CREATE TABLE  IF NOT EXISTS TBL_TXN_DET_DTL (_id integer primary key autoincrement," +
                "txn_no nvarchar(30) NULL, " +
                "txn_status nvarchar(10) NULL, " +
                "det_code nvarchar(50) NULL, " +
                "det_folder_click nvarchar(50) NULL, " +
                "sub_det_code nvarchar(50) NULL, " +
                "sub_det_name nvarchar(100) NULL, " +
                "extra_cat_code nvarchar(20) NULL, " +
                "feedback nvarchar(250) NULL, " +
                "txn_timestamp datetime NULL," +
                "seq nvarchar(3) NULL )");
    }

    /**
     * image is BLOB, so bytes are stored unchanged. The columns are identical to
     * TBL_TMP_TXN_SFMS_DTL_CAT.
     */
    public void TBL_TXN_SFMS_DTL_CAT()
    {
        DB.execSQL("CREATE TABLE  IF NOT EXISTS TBL_TXN_SFMS_DTL_CAT (_id integer primary key autoincrement," +
                "txn_no nvarchar(30) NULL, " +
                "txn_status nvarchar(10) NULL, " +
                "cat_code nvarchar(50) NULL, " +
                "sub_cat_code nvarchar(50) NULL, " +
                "extra_cat_code nvarchar(20) NULL, " +
                "image BLOB, " +
                "txn_timestamp datetime NULL)");
    }

    /**
     * Column list and order are identical to TBL_TXN_SFMS_DTL_CAT, with its own autoincrement _id.
     */
    public void TBL_TMP_TXN_SFMS_DTL_CAT()
    {
        DB.execSQL("CREATE TABLE  IF NOT EXISTS TBL_TMP_TXN_SFMS_DTL_CAT (_id integer primary key autoincrement," +
                "txn_no nvarchar(30) NULL, " +
                "txn_status nvarchar(10) NULL, " +
                "cat_code nvarchar(50) NULL, " +
                "sub_cat_code nvarchar(50) NULL, " +
                "extra_cat_code nvarchar(20) NULL, " +
                "image BLOB, " +
                "txn_timestamp datetime NULL)");
    }

    /**
     * Same columns and order as TBL_TXN_SFMS_HDR, with its own _id sequence.
     */
    public void TBL_TMP_TXN_SFMS_HDR()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TMP_TXN_SFMS_HDR (_id integer primary key autoincrement," +
                "txn_no nvarchar(30) NULL, " +
                "txn_status nvarchar(10) NULL, " +
                "cust_code nvarchar(50) NULL, " +
                "cont_code nvarchar(50) NULL, " +
                "cont_name nvarchar (50) NULL ," +
                "sales_area_code nvarchar(50) NULL, " +
                "salesrep_code nvarchar(50) NULL, " +
                        "visit_id nvarchar(50) NULL, " +
                        "txn_date_in datetime NULL, " +
                        "txn_date_out datetime NULL, " +
                        "act_txn_date datetime NULL, " +
                        "remarks nvarchar(250) NULL, " +
                        "txn_timestamp datetime NULL, " +
                        "err_date datetime NULL, " +
                        "err_flag int NULL, " +
                        "err_desc nvarchar(500) NULL, " +
                        "signature image NULL)");
    }

    /**
     * Same columns and order as TBL_TXN_SFMS_DTL, including implemented declared as
     * nvarchar(10,0).
     */
    public void TBL_TMP_TXN_SFMS_DTL()
    {
        DB.execSQL("CREATE TABLE  IF NOT EXISTS TBL_TMP_TXN_SFMS_DTL (_id integer primary key autoincrement," +
                "txn_no nvarchar(30) NULL, " +
                "txn_status nvarchar(10) NULL, " +
                "cat_code nvarchar(50) NULL, " +
                "sub_cat_code nvarchar(50) NULL, " +
                "sub_cat_name nvarchar(100) NULL, " +
                "extra_cat_code nvarchar(20) NULL, " +
                "rating nvarchar(5) NULL, " +
                "feedback nvarchar(250) NULL, " +
                "percentage numeric NULL, " +
                "image BLOB, " +
                "qty numeric NULL," +
                "image_status nvarchar(10) NULL, " +
                "txn_timestamp datetime NULL," +
                "implemented nvarchar(10,0) NULL )");
    }

    /**
     * Runs only when invoked directly. Its three data columns are nullable; qty is numeric and
     * stock_date gets NUMERIC affinity.
     */
    public void TBL_TXN_STK()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS " +
                "TBL_TXN_STK (_id integer primary key autoincrement," +
                "prd_code nvarchar(50) NULL, " +
                "qty numeric NULL, " +
                "stock_date datetime NULL)");
    }

    /**
     * The statement spells the table TBL_TXN_MSS_DTLMULTI_ADV. SQLite matches table names
     * case-insensitively in queries, but sqlite_master stores this exact spelling, so
     * TableExists("TBL_TXN_MSS_DTLMulti_ADV") returns 0 while the all-uppercase name returns 1.
     * mss_dtlmulti_adv_id is a separate numeric column and is not auto-assigned.
     */
    public void TBL_TXN_MSS_DTLMulti_ADV()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_MSS_DTLMULTI_ADV (_id integer primary key autoincrement," +
                "mss_dtlmulti_adv_id numeric , " +
                "txn_no nvarchar (30) , " +
                "txn_status nvarchar (10) NULL , " +
                "title_code nvarchar (50) , " +
                "ques_code nvarchar (50) , " +
                "sub_ques_code nvarchar (50) , " +
                "criteria_code nvarchar (50) , " +
                "expec nvarchar (100) NULL , " +
                "ind nvarchar (10) NULL , " +
                "txn_timestamp datetime NULL)");
    }

    /**
     * The same spelling rule applies as for TBL_TXN_MSS_DTLMulti_ADV: the stored name is all
     * uppercase. The columns match that table exactly.
     */
    public void TBL_TMP_TXN_MSS_DTLMulti_ADV()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TMP_TXN_MSS_DTLMULTI_ADV (_id integer primary key autoincrement," +
                "mss_dtlmulti_adv_id numeric , " +
                "txn_no nvarchar (30) , " +
                "txn_status nvarchar (10) NULL , " +
                "title_code nvarchar (50) , " +
                "ques_code nvarchar (50) , " +
                "sub_ques_code nvarchar (50) , " +
                "criteria_code nvarchar (50) , " +
                "expec nvarchar (100) NULL , " +
                "ind nvarchar (10) NULL , " +
                "txn_timestamp datetime NULL)");
    }

    /**
     * Holds an image BLOB per row; date_val gets NUMERIC affinity and opt_val is short text.
     * criteria_code is nullable, like every other column.
     */
    public void TBL_TXN_MSS_DTL_ADV()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_MSS_DTL_ADV (_id integer primary key autoincrement," +
                "txn_no nvarchar (30) , " +
                "txn_status nvarchar (10) NULL , " +
                "title_code nvarchar (50) , " +
                "ques_code nvarchar (50) , " +
                "sub_ques_code nvarchar (50) , " +
                "criteria_code nvarchar (50) NULL , " +
                "expec nvarchar (100) NULL , " +
                "image BLOB, " +
                "date_val datetime NULL , " +
                "opt_val nvarchar (3) NULL , " +
                "txn_timestamp datetime NULL)");
    }

    /**
     * Matches TBL_TXN_MSS_DTL_ADV except that it has no image column.
     */
    public void TBL_TMP_TXN_MSS_DTL_ADV()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TMP_TXN_MSS_DTL_ADV (_id integer primary key autoincrement," +
                "txn_no nvarchar (30) , " +
                "txn_status nvarchar (10) NULL , " +
                "title_code nvarchar (50) , " +
                "ques_code nvarchar (50) , " +
                "sub_ques_code nvarchar (50) , " +
                "criteria_code nvarchar (50) NULL , " +
                "expec nvarchar (100) NULL , " +
                "date_val datetime NULL , " +
                "opt_val nvarchar (3) NULL , " +
                "txn_timestamp datetime NULL)");
    }

    /**
     * err_flag is numeric here, rather than int or text as in other tables. signature and img are
     * declared image. txn_no is the third column, after txn_status, so positional inserts must
     * follow this order.
     */
    public void TBL_TXN_MSS_HDR_ADV()
    {
        DB.execSQL("CREATE TABLE  IF NOT EXISTS TBL_TXN_MSS_HDR_ADV ( " +
                "_id integer primary key autoincrement," +
                "txn_status nvarchar(10) NULL , " +
                " txn_no nvarchar(30) , " +
                "cust_code nvarchar(50) NULL , " +
                "cont_code nvarchar(50) NULL , " +
                "cont_name nvarchar(100) NULL , " +
                "sales_area_code nvarchar(50) NULL , " +
                "salesrep_code nvarchar(50) NULL , " +
                "visit_id nvarchar(50) NULL , " +
                "txn_date_in datetime NULL , " +
                "txn_date_out datetime NULL , " +
                "act_txn_date datetime NULL, " +
                "title_code nvarchar(50) NULL , " +
                "gen_comment nvarchar(100) NULL , " +
                "mss_id nvarchar(50) NULL , " +
                "start_date datetime NULL , " +
                "start_time nvarchar(5) NULL , " +
                "cancel_reason nvarchar(250) NULL , " +
                "reason_code nvarchar(50) NULL , " +
                "signature image NULL , " +
                "img image NULL , " +
                "txn_timestamp datetime NULL , " +
                "err_date datetime NULL , " +
                "err_flag numeric NULL , " +
                "err_desc nvarchar(500) NULL)");
    }

    /**
     * Same columns and order as TBL_TXN_MSS_HDR_ADV.
     */
    public void TBL_TMP_TXN_MSS_HDR_ADV()
    {
        DB.execSQL("CREATE TABLE  IF NOT EXISTS TBL_TMP_TXN_MSS_HDR_ADV ( " +
                "_id integer primary key autoincrement," +
                "txn_status nvarchar(10) NULL , " +
                " txn_no nvarchar(30) , " +
                "cust_code nvarchar(50) NULL , " +
                "cont_code nvarchar(50) NULL , " +
                "cont_name nvarchar(100) NULL , " +
                "sales_area_code nvarchar(50) NULL , " +
                "salesrep_code nvarchar(50) NULL , " +
                "visit_id nvarchar(50) NULL , " +
                "txn_date_in datetime NULL , " +
                "txn_date_out datetime NULL , " +
                "act_txn_date datetime NULL, " +
                "title_code nvarchar(50) NULL , " +
                "gen_comment nvarchar(100) NULL , " +
                "mss_id nvarchar(50) NULL , " +
                "start_date datetime NULL , " +
                "start_time nvarchar(5) NULL , " +
                "cancel_reason nvarchar(250) NULL , " +
                "reason_code nvarchar(50) NULL , " +
                "signature image NULL , " +
                "img image NULL , " +
                "txn_timestamp datetime NULL , " +
                "err_date datetime NULL , " +
                "err_flag numeric NULL , " +
                "err_desc nvarchar(500) NULL)");
    }

    /**
     * sales_area_code, prd_code and inv_date are NOT NULL; inv_time and upload_time are
     * nvarchar(5) text. The quantity columns are nullable numeric, so a sum such as open_bal_qty +
     * sales_out_qty is NULL when either value is NULL.
     */
    public void TBL_TXN_INV_SUMM()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_INV_SUMM(_id integer primary key autoincrement," +
                "sales_area_code nvarchar (50) NOT NULL ,"+
                        "salesrep_code nvarchar (50) NULL ,"+
                        "prd_code nvarchar (50) NOT NULL ,"+
                        "inv_date datetime NOT NULL ,"+
                        "inv_time nvarchar (5) NULL ,"+

                        "open_bal_qty numeric NULL ,"+
                        "sales_out_qty numeric NULL ,"+
                        "return_in_qty numeric NULL ,"+
                        "trf_in_qty numeric NULL ,"+
                        "trf_out_qty numeric NULL ,"+
                        "cur_good_stk_qty numeric NULL ,"+
                        "cur_bad_stk_qty numeric NULL ,"+
                        "upload_date datetime NULL ,"+
                        "upload_time nvarchar (5) NULL ,"+
                        "txn_timestamp datetime NULL" + ")");
    }

    public void TBL_ADM_GPS()
    {
        // Runs only when invoked directly. The *_index columns and history are integer, while the
        // three flag columns are text.
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_ADM_GPS (_id integer primary key autoincrement," +
                "interval_index integer ," +
                "baud_rate_index integer ," +
                "com_port_index integer ," +
                "day_index integer ," +
                "hour_index integer," +
                "minute_index integer ," +

                "schedule_type nvarchar(10) ," +
                "gps_flag nvarchar(10) ," +
                "housekeeping_flag nvarchar(10) ," +
                "active_time_index integer ," +
                "inactive_time_index integer ," +
                "history integer NULL" + ")");
    }

    public void TBL_COR_GPS()
    {
        // Called by CreateTable without its own handler. loc_longtitude and loc_latitude are
        // nvarchar(20), so coordinates compare as text; read_time and write_time are datetime.
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_COR_GPS (_id integer primary key autoincrement," +
                "loc_longtitude nvarchar(20) ," +
                "loc_latitude nvarchar(20) ," +
                "read_time datetime ," +
                "write_time datetime ," +
                "universal_time nvarchar(20) ," +
                "local_time nvarchar(20) )");
    }

    /**
     * Runs only when invoked directly. SQLite reads "integer IDENTITY (1,1)" as the declared type
     * name of gps_id, which gives INTEGER affinity but no automatic numbering; only _id is filled
     * in on insert.
     */
    public void TBL_TMP_GPS()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TMP_GPS (_id integer primary key autoincrement," +
                "gps_id integer IDENTITY (1,1) ," +
                "gps_latitude nvarchar(20) ," +
                "gps_longtitude nvarchar(20) ," +
                "read_time datetime ," +
                "universal_time datetime ," +
                "local_time nvarchar(20) )");
    }

    /**
     * salesrep_code is NOT NULL, txn_status is nvarchar(1) and err_flag is int. Nothing is unique,
     * so the same customer can appear twice for one route_date.
     */
    public void TBL_TXN_CUSTPLAN()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_CUSTPLAN (_id integer primary key autoincrement," +
                "salesrep_code nvarchar (50) NOT NULL, route_date datetime NULL," +
                " cust_code nvarchar (50) NULL, txn_status nvarchar (1) NULL, txn_timestamp datetime NULL, err_date datetime NULL, err_flag int NULL, err_desc nvarchar(500) NULL)");
    }

    /**
     * line_no, not _id, is the autoincrement rowid column here, so code that looks for an _id
     * column will not find one. salesrep_code is required, and every other field is optional.
     */
    public void TBL_TXN_CUSTPLAN_ADDON()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_CUSTPLAN_ADDON (line_no integer PRIMARY KEY autoincrement," +
                " salesrep_code nvarchar (50) NOT NULL, route_date datetime NULL, cust_code nvarchar (50) NULL," +
                " txn_status nvarchar (1) NULL, dept_name nvarchar(100) NULL, cont_code nvarchar (50) NULL, prd_grp_code nvarchar (50) NULL, " +
                "act_code nvarchar (50) NULL, cat_code nvarchar (50) NULL, pos nvarchar (50) NULL, sub_cat_code nvarchar (50) NULL, " +
                "title_code nvarchar (50) NULL, campaign_code nvarchar (50) NULL, iti_remark nvarchar (250) NULL)");
    }

    /**
     * inv_refuse_pay_id becomes the rowid through INTEGER PRIMARY KEY.
     */
    public void TBL_TXN_INV_REFUSE_PAY()
    {
        // Without AUTOINCREMENT, a deleted highest id can be handed out again on the next insert.
        // txn_no, doc_no and reason_code are NOT NULL.
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_INV_REFUSE_PAY (inv_refuse_pay_id integer PRIMARY KEY, txn_no nvarchar (30) NOT NULL, doc_no nvarchar (30) NOT NULL," +
                " reason_code nvarchar (50) NOT NULL, remarks nvarchar(250) NULL," +
                "txn_timestamp datetime NULL)");
    }

    /**
     * Runs only when invoked directly. All four data columns are NOT NULL; DEFAULT_FLAG is int,
     * while USED_FLAG is a one-character text flag.
     */
    public void TBL_ADM_COMMPROFILE()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_ADM_COMMPROFILE (_id integer primary key autoincrement," +
                "PROFILE_CD nvarchar (50) NOT NULL, PROFILE_DESC nvarchar (100) NOT NULL," +
                " USED_FLAG nvarchar (1) NOT NULL, DEFAULT_FLAG int NOT NULL)");

    }

    /**
     * Runs only when invoked directly. txn_status nvarchar(3) and disp_date nvarchar(5) are text;
     * print_count and err_flag are int.
     */
    public void TBL_TXN_SMPL_ISSUED_HDR()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_SMPL_ISSUED_HDR (_id integer primary key autoincrement," +
                "txn_no nvarchar(30) NULL, " +
                "txn_status nvarchar(3) NULL, " +
                "cust_code nvarchar(50) NULL, " +
                "cont_code nvarchar(50) NULL, " +
                "cont_name nvarchar (50) NULL ," +
                "sales_area_code nvarchar(50) NULL, " +
                "salesrep_code nvarchar(50) NULL, " +
                "del_code nvarchar(50) NULL, " +
                "del_date datetime NULL, " +
                "visit_id nvarchar(50) NULL, " +
                "txn_date_in datetime NULL, " +
                "txn_date_out datetime NULL, " +
                "act_txn_date datetime NULL, " +
                "po_no nvarchar(50) NULL, " +
                "remarks nvarchar(250) NULL, " +
                "urgent_flag nvarchar(8) NULL, " +
                "disp_no nvarchar(6) NULL, " +
                "disp_date nvarchar(5) NULL, " +
                "reason_code nvarchar(50) NULL, " +
                "print_count int NULL, " +
                "signature image NULL ," +
                "txn_timestamp datetime NULL ," +
                "err_date datetime NULL, " +
                "err_flag int NULL, " +
                "err_desc nvarchar(500) NULL)");
    }

    /**
     * Runs only when invoked directly. line_no and qty are numeric and prd_type is short text;
     * every column is nullable.
     */
    public void TBL_TXN_SMPL_ISSUED_DTL()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_SMPL_ISSUED_DTL (_id integer primary key autoincrement," +
                "txn_no nvarchar(30) NULL, " +
                "line_no numeric NULL, " +
                "prd_code nvarchar(50) NULL, " +
                "prd_type nvarchar(4) NULL, " +
                "qty numeric NULL, " +
                "reason_code nvarchar(50) NULL, " +
                "ean_no nvarchar(50) NULL, " +
                "txn_timestamp datetime NULL)");
    }

    /**
     * A header with only identifying, date and error columns; err_flag is int.
     */
    public void TBL_TXN_OOS_HDR()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS  TBL_TXN_OOS_HDR  ( _id integer primary key autoincrement," +
                "txn_no nvarchar(30) NULL, " +
                "txn_status nvarchar(10) NULL, " +
                "cust_code nvarchar(50) NULL, " +
                "cont_code nvarchar(50) NULL, " +
                "cont_name nvarchar (50) NULL ," +
                "sales_area_code nvarchar(50) NULL, " +
                "salesrep_code nvarchar(50) NULL, " +
                "visit_id nvarchar(50) NULL, " +
                "txn_date_in datetime NULL, " +
                "txn_date_out datetime NULL, " +
                "act_txn_date datetime NULL, " +
                "txn_timestamp datetime NULL, " +
                "err_date datetime NULL, " +
                "err_flag int NULL, " +
                "err_desc nvarchar(500) NULL )");

    }

    /**
     * txn_status is nvarchar(50) here rather than 10. date_of_oos and resolve_by get NUMERIC
     * affinity, and pic is nvarchar(20).
     */
    public void TBL_TXN_OOS_DTL()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_OOS_DTL (_id integer primary key autoincrement," +
                "txn_no nvarchar(50) NULL, " +
                "txn_status nvarchar(50) NULL, " +
                "line_no numeric NULL, " +
                "prd_code nvarchar(50) NULL, " +
                "date_of_oos datetime NULL, " +
                "reason_code nvarchar(50) NULL, " +
                "action_plan nvarchar(50) NULL, " +
                "resolve_by datetime NULL, " +
                "pic nvarchar(20) NULL, " +
                "pic_position nvarchar(50) NULL, " +
                "remarks nvarchar(100) NULL, " +
                "txn_timestamp datetime NULL)");

    }

    /**
     * Holds a file_path string rather than image bytes; salesrep_code is NOT NULL.
     */
    public void TBL_TXN_CONT_IMG()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_CONT_IMG (_id integer primary key autoincrement," +
                "txn_status nvarchar(10) NULL, " +
                "salesrep_code nvarchar (50) NOT NULL ," +
                "cust_code nvarchar(50) NULL, " +
                "cont_code nvarchar(50) NULL, " +
                "cont_name nvarchar(50) NULL, " +
                "file_path nvarchar(200) NULL, " +
                "err_flag nvarchar(10) NULL, " +
                "err_desc nvarchar(250) NULL, " +
                "err_date datetime NULL " + ")");
    }

    /**
     * Follows the pattern of TBL_TXN_CONT_IMG without the contact columns; salesrep_code is again
     * required.
     */
    public void TBL_TXN_CUST_IMG()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_CUST_IMG (_id integer primary key autoincrement," +
                "txn_status nvarchar(10) NULL, " +
                "salesrep_code nvarchar (50) NOT NULL ," +
                "cust_code nvarchar(50) NULL, " +
                "file_path nvarchar(200) NULL, " +
                "err_flag nvarchar(10) NULL, " +
                "err_desc nvarchar(250) NULL, " +
                "err_date datetime NULL " + ")");
    }

    /**
     * thread_content is nvarchar(1000), with the length unenforced. created_salesrep_code is
     * varchar(20).
     */
    public void TBL_TXN_CHAT_THREAD()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_CHAT_THREAD (_id integer primary key autoincrement," +
                "created_salesrep_code varchar(20) NULL, " +
                "txn_status nvarchar(10) NULL, " +
                "thread_name nvarchar(250) NULL, " +
                "thread_content nvarchar(1000) NULL, " +
                "created_date datetime NULL, " +
                "err_flag nvarchar(10) NULL, " +
                "err_desc nvarchar(250) NULL, " +
                "err_date datetime NULL " + ")");

    }

    /**
     * thread_id is numeric NOT NULL with no REFERENCES clause, so a detail row can name a thread
     * id that does not exist, and deleting a thread leaves its details.
     */
    public void TBL_TXN_CHAT_THREAD_DTL()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_CHAT_THREAD_DTL (_id integer primary key autoincrement," +
                "thread_id numeric NOT NULL," +
                "txn_status nvarchar(10) NULL, " +
                "created_salesrep_code varchar(20) NULL, " +
                "thread_content nvarchar(1000) NULL, " +
                "created_date datetime NULL, " +
                "err_flag nvarchar(10) NULL, " +
                "err_desc nvarchar(250) NULL, " +
                "err_date datetime NULL " + ")");

    }

    /**
     * txn_no, cust_code and survey_id are NOT NULL. value is nvarchar(500), so every answer is
     * kept as text, whatever kind of value it holds.
     */
    public void TBL_TXN_LEAD_ANS()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_LEAD_ANS (_id integer primary key autoincrement," +
                "txn_no varchar(20) NOT NULL, " +
                "cust_code nvarchar(50) NOT NULL, " +
                "salesrep_code nvarchar(50) NULL, " +
                "survey_id numeric NOT NULL, " +
                "ques_code varchar(20) NULL, " +
                "value nvarchar(500) NULL, " +
                "txn_status nvarchar(10) NULL, " +
                "txn_timestamp datetime NULL, " +
                "created_date datetime NULL, " +
                "err_flag nvarchar(10) NULL, " +
                "err_desc nvarchar(250) NULL, " +
                "err_date datetime NULL " + ")");
    }

    /**
     * prd_code and rate_code are NOT NULL, and ind is a one-character flag. There is no UNIQUE
     * constraint, so rating the same product twice adds two rows.
     */
    public void TBL_TXN_PRODUCT_RATING()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_PRODUCT_RATING (_id integer primary key autoincrement," +
                "prd_code nvarchar(20) NOT NULL, " +
                "rate_code nvarchar(10) NOT NULL, " +
                "ind nvarchar(1) NULL, " +
                "txn_timestamp datetime NULL)");
    }

    /**
     * Runs only when invoked directly. disc_min_qty numeric(8,2) and uom_price numeric(20,2) share
     * NUMERIC affinity, and the table has no key.
     */
    public void TBL_MST_PRD_MATRIX()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_MST_PRD_MATRIX (" +
                "team_code nvarchar(50) NULL, " +
                "cg_code nvarchar(50) NULL, " +
                "prd_code nvarchar(50) NULL, " +
                "prd_name nvarchar(100) NULL, " +
                "disc_ind nvarchar(10) NULL, " +
                "disc_min_qty numeric(8,2) NULL, " +
                "uom_code nvarchar(10) NULL, " +
                "uom_price numeric(20,2) NULL, " +
                "sync_operation nvarchar(10) NULL, " +
                "sync_version datetime NULL, " +
                "sync_flag nvarchar(10) NULL" + ")");
    }

    /**
     * Runs only when invoked directly; its own catch prints the stack trace and returns.
     */
    public void TBL_MST_PLANT()
    {
        try
        {
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_MST_PLANT (" +
                    "plant nvarchar(50) NULL, " +
                    "sloc nvarchar(50) NULL, " +
                    "sync_operation nvarchar(10) NULL, " +
                    "sync_version datetime NULL, " +
                    "sync_flag nvarchar(10) NULL" + ")");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Runs only when invoked directly. The column names EXTRA_CAT_CODE and EXTRA_CAT_NAME are
     * uppercase, but lowercase spellings match them in queries.
     */
    public void TBL_MST_SFMS_SUB_CAT_DTL()
    {
        try
        {
            DB.execSQL("CREATE TABLE IF NOT EXISTS  TBL_MST_SFMS_SUB_CAT_DTL " + " ( EXTRA_CAT_CODE nvarchar(100) NULL, " +
                    "EXTRA_CAT_NAME nvarchar(100) NULL, " +
                    "txn_timestamp datetime NULL, " +
                    "err_date datetime NULL, " +
                    "err_flag int NULL, " +
                    "err_desc nvarchar(500) NULL )");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * First in the CreateTable list and protected by its own catch, so a failure here does not
     * stop the tables after it. salesrep_code is NOT NULL but not unique, and the lock columns are
     * int.
     */
    public void TBL_ADM_MODULE_CONTROL()
    {
        try
        {
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_ADM_MODULE_CONTROL (salesrep_code nvarchar (50) NOT NULL ,"+
                        "so_lock int NULL ,"+
                        "so_print_lock int NULL ,"+
                        "tra_lock int NULL, "+
                        "tra_kiv_print_lock int NULL, "+
                        "tra_confirm_print_lock int NULL, "+
                        "sfms_print_lock int NULL, "+
                        "sfms_lock int NULL, "+
                        "drc_lock int NULL ,"+
                        "drc_print_lock int NULL ,"+
                        "mss_lock int NULL ,"+
                        "mss_print_lock int NULL ,"+
                        "dn_lock int NULL ,"+
                        "dn_print_lock int NULL ,"+
                        "smpl_lock int NULL ,"+
                        "txn_drc_so_check int NULL ,"+
                        "txn_tra_copy_lock int NULL ,"+
                        "smpl_print_lock int NULL ,"+
                        "coll_lock int NULL ,"+
                        "coll_print_lock int NULL"+")");
        }
        catch (Exception ex)
        {
            // Prints the trace and returns normally, so CreateTable moves on to TBL_COR_GPS.
            ex.printStackTrace();
        }
    }

    /**
     * Returns 1 if the named table exists and 0 otherwise. The cursor is closed after counting.
     */
    public Integer TableExists2(String strTable) {
        // Starts at 0, so a failed query also returns 0; the result cannot tell a table that does
        // not exist from a lookup that failed.
        Integer intCount = 0;
        try {
            Cursor cursor = null;
            // sqlite_master stores names as written in CREATE TABLE, and = compares them exactly,
            // so the case must match: 'tbl_txn_dn' returns 0 even though TBL_TXN_DN exists.
            cursor = DB.query("SELECT name FROM sqlite_master WHERE type='table' and name = ?", new String[]{strTable});
            intCount = cursor.getCount();
            cursor.close();
        } catch (Exception ex) {
            Log.i("CheckTableTxn", ex.getMessage());
        }
        return intCount;
    }

    /**
     * Static, so it can be used without constructing cls_create_table, which would run the whole
     * CreateTable list. String.valueOf turns a null argument into the text "null", so
     * TableExists(null) looks for a table of that name instead of failing; for example A'B becomes
     * 'A''B' in the literal. Case must match the stored name, as in TableExists2.
     */
    public static Integer TableExists(String strTable) {
        Integer intCount = 0;
        try {
            Cursor cursor = null;
            // Quotes in the table name are doubled so it stays inside the SQL literal
            cursor = EchoPlusApp.getDBInstance().query("SELECT name FROM sqlite_master WHERE type='table' and name ='" + String.valueOf(strTable).replace("'", "''") + "'");
            intCount = cursor.getCount();
            cursor.close();
        } catch (Exception ex) {
            Log.i("CheckTableTxn", ex.getMessage());
        }
        // Returns 0 both when no row matches and when the query throws.
        return intCount;
    }
    /**
     * Counts entries in TBL_ADM_MASTER_LIST_ANDROID whose category is M or S, whose SYNC_OPERATION
     * is not D, and whose table_code has no table yet, so a positive result is the number of
     * listed tables not yet created. The list table is not created in this class; if the query
     * throws, 0 is returned, so 0 alone does not show that all tables exist.
     */
    public Integer CheckTableTxn(String strTableType) {

        Integer intCount = 0;

        try {
            Cursor cursor = null;

            // A row whose SYNC_OPERATION is NULL is left out, because NULL NOT IN ('D') evaluates
            // to NULL rather than true. table_code is compared with sqlite_master names exactly,
            // so a listed code in different case is counted as not created. Repeated codes in the
            // list are each counted, and ORDER BY does not change the count.
            cursor = DB.query("SELECT table_code FROM TBL_ADM_MASTER_LIST_ANDROID " + "WHERE  SYNC_OPERATION NOT IN (" + "'D'" + ") " + "AND category in " + "('M'" + ","
                    + "'S')" + " " + "AND table_code NOT IN (SELECT name FROM sqlite_master WHERE type='table') " + "ORDER BY table_code");

            intCount = cursor.getCount();
            cursor.close();


        } catch (Exception ex) {

            Log.i("CheckTableTxn", ex.getMessage());
        }

        return intCount;
    }

    /**
     * Static and reached only by direct calls. It cannot read the DB field, so it asks
     * EchoPlusApp.getDBInstance() itself. created_date and changed_date are text columns, and
     * device_token and device_id are nvarchar(300), a length SQLite does not enforce.
     */
    public static void TBL_MST_PUSH_NOTIFICATION_TOKEN()
    {
        EchoPlusApp.getDBInstance().execSQL("CREATE TABLE IF NOT EXISTS " +" TBL_MST_PUSH_NOTIFICATION_TOKEN" + "(_id integer primary key autoincrement," +
                "team_code nvarchar(50) NULL, " +
                "salesrep_code nvarchar(50) NULL, " +
                "device_token nvarchar(300) NULL, " +
                "device_name nvarchar(250) NULL, " +
                "device_version nvarchar(100) NULL, " +
                "device_id nvarchar(300) NULL, " +
                "device_type nvarchar(100) NULL, " +
                "created_date nvarchar(20) NULL, " +
                "changed_date nvarchar(250) NULL, " +
                "status nvarchar(10) NULL)");
    }

    /**
     * Sizes such as varchar(50,0) are accepted and ignored, giving plain TEXT columns. There is no
     * key and no txn_no, so rows are identified only by their code values.
     */
    public void TBL_TMP_DET_CHECKED_COMPLIANCE()
    {
        try {
            DB.execSQL("CREATE TABLE  IF NOT EXISTS TBL_TMP_DET_CHECKED_COMPLIANCE( " +
                    "det_code varchar(50,0) NULL," +
                    "sub_det_code varchar(50,0) NULL," +
                    "comp_code varchar(50,0) NULL," +
                    "comp_name nvarchar(200,0) NULL " + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds cust_code, txn_status and txn_no after the four columns of
     * TBL_TMP_DET_CHECKED_COMPLIANCE, in the same leading order, so those first four columns line
     * up.
     */
    public void TBL_TXN_DET_COMPLIANCE()
    {
        try {
            DB.execSQL("CREATE TABLE  IF NOT EXISTS TBL_TXN_DET_COMPLIANCE( " +
                    "det_code varchar(50,0) NULL," +
                    "sub_det_code varchar(50,0) NULL," +
                    "comp_code varchar(50,0) NULL," +
                    "comp_name nvarchar(200,0) NULL," +
                    "cust_code nvarchar(100,0) NULL," +
                    "txn_status nvarchar(50,0) NULL," +
                    "txn_no nvarchar(100,0) NULL " + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * varchar(-1,0) on det_folder_click is valid SQLite syntax, because type sizes are signed
     * numbers, and like every size here it is ignored. seq is nvarchar(3) text, as in
     * TBL_TXN_DET_HDR.
     */
    public void TBL_TMP_DET_CHECKED_REC()
    {
        try {
            DB.execSQL("CREATE TABLE  IF NOT EXISTS TBL_TMP_DET_CHECKED_REC(" +
                    "salesrep_code varchar(50,0) NULL," +
                    "det_code varchar(50,0) NULL," +
                    "det_folder_click varchar(-1,0) NULL," +
                    "sub_det_code varchar(50,0) NULL," +
                    "sub_det_name nvarchar(100,0) NULL," +
                    "extra_cat_code varchar(50,0) NULL," +
                    "level varchar(50,0) NULL," +
                    "feedback nvarchar(250) NULL," +
                    "remarks  nvarchar(250) NULL," +
                    "spinitem nvarchar(250) NULL, " +
                    "seq nvarchar(3) NULL )");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * int(10,0) gives INTEGER affinity and datetime(23,3) gives NUMERIC. cust_obj_id is
     * numeric(18,0), so a whole value is stored as a 64-bit integer. Mixed-case names such as
     * Priority and Objective_Title match any casing in queries.
     */
    public void TBL_TXN_CUST_OBJECTIVE()
    {
        try {
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_CUST_OBJECTIVE " +
                    "(year int(10,0) NULL," +
                    "month int(10,0) NULL,"+
                    "Priority int(10,0) NULL,"+
                    "sync_version datetime(23,3) NULL,"+
                    "created_date datetime(23,3) NULL,"+
                    "cust_obj_id numeric(18,0) NULL,"+
                    "salesrep_code varchar(50,0) NULL,"+
                    "cust_code varchar(50,0) NULL,"+
                    "txn_status varchar(10,0) NULL,"+
                    "status varchar(10,0) NULL,"+
                    "Objective_Title nvarchar(50,0) NULL,"+
                    "Objective_Description nvarchar(100,0) NULL," +
                    " txn_no nvarchar(100,0) NULL)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no key. An image row is identified by salesrep_code, txn_no, title_code, ques_code,
     * sub_ques_code and sub_ques_image_pos together, none of them required or unique. image_status
     * and txn_status are one-character text, and err_flag is int.
     */
    public void TBL_TXN_MSS_IMAGES()
    {
        try {
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_MSS_IMAGES (" +
                    "salesrep_code nvarchar(30) NULL," +
                    "txn_no nvarchar(30) NULL, "+
                    "title_code nvarchar(30) NULL, "+
                    "ques_code nvarchar(30) NULL, "+
                    "sub_ques_code nvarchar(30) NULL, "+
                    "sub_ques_image_pos nvarchar(30) NULL, "+
                    "txn_status nvarchar(1) NULL, "+
                    "image_status nvarchar(1) NULL, "+
                    "txn_timestamp datetime NULL, "+
                    "err_desc nvarchar(100) NULL, "+
                    "err_date datetime NULL, "+
                    "err_flag int NULL, "+
                    "image BLOG)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Error text goes in err_msg here, not err_desc as in other tables, and err_date is text;
     * total is also text. Queries that reuse column names from other tables must use err_msg.
     */
    public void TBL_TXN_AR_PAYMENT_IMAGES()
    {
        try {
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_AR_PAYMENT_IMAGES (" +
                    "collector_code nvarchar(30) NULL," +
                    "txn_no nvarchar(30) NULL, "+
                    "cust_code nvarchar(30) NULL, "+
                    "comp_code nvarchar(30) NULL, "+
                    "payment_type nvarchar(30) NULL, "+
                    "image_ind nvarchar(30) NULL, "+
                    "image_name nvarchar(30) NULL, "+
                    "txn_status nvarchar(30) NULL, "+
                    "err_flag nvarchar(30) NULL, "+
                    "err_msg nvarchar(50) NULL, "+
                    "err_date nvarchar(50) NULL, "+
                    "total nvarchar(30) NULL)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has the same first seven columns as TBL_TXN_AR_PAYMENT_IMAGES followed by total. It has no
     * txn_status or error columns, so total is eighth here but twelfth there.
     */
    public void TBL_TMP_TXN_AR_PAYMENT_IMAGES()
    {
        try {
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TMP_TXN_AR_PAYMENT_IMAGES (" +
                    "collector_code nvarchar(30) NULL," +
                    "txn_no nvarchar(30) NULL, "+
                    "cust_code nvarchar(30) NULL, "+
                    "comp_code nvarchar(30) NULL, "+
                    "payment_type nvarchar(30) NULL, "+
                    "image_ind nvarchar(30) NULL, "+
                    "image_name nvarchar(30) NULL, "+
                    "total nvarchar(30) NULL)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * txn_timestamp is text here but datetime in TBL_TXN_AR_FEEDBACK_DTL. The first eight columns
     * match that table in order, and this table has no status or error fields.
     */
    public void TBL_TMP_TXN_AR_FEEDBACK_DTL()
    {
        try {
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TMP_TXN_AR_FEEDBACK_DTL (" +
                    "txn_no nvarchar(50) NULL," +
                    "action_by nvarchar(50) NULL, "+
                    "inv_no nvarchar(30) NULL, "+
                    "ar_customer nvarchar(50) NULL, "+
                    "comp_code nvarchar(50) NULL, "+
                    "reason_code nvarchar(30) NULL, "+
                    "follow_up nvarchar(30) NULL, "+
                    "comment nvarchar(300) NULL, "+
                    "txn_timestamp nvarchar(30) NULL)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as TBL_TMP_TXN_AR_FEEDBACK_DTL without inv_no. There is no key, so the same txn_no can
     * appear more than once.
     */
    public void TBL_TMP_TXN_AR_FEEDBACK_HDR()
    {
        try {
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TMP_TXN_AR_FEEDBACK_HDR (" +
                    "txn_no nvarchar(50) NULL," +
                    "action_by nvarchar(50) NULL, "+
                    "ar_customer nvarchar(50) NULL, "+
                    "comp_code nvarchar(50) NULL, "+
                    "reason_code nvarchar(30) NULL, "+
                    "follow_up nvarchar(30) NULL, "+
                    "comment nvarchar(300) NULL, "+
                    "txn_timestamp nvarchar(30) NULL)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds txn_status and the err_date, err_flag and err_desc columns between comment and
     * txn_timestamp, so txn_timestamp is the thirteenth and last column; err_flag is int.
     */
    public void TBL_TXN_AR_FEEDBACK_DTL()
    {
        try {
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_AR_FEEDBACK_DTL (" +
                    "txn_no nvarchar(50) NULL," +
                    "action_by nvarchar(50) NULL, "+
                    "inv_no nvarchar(30) NULL, "+
                    "ar_customer nvarchar(50) NULL, "+
                    "comp_code nvarchar(50) NULL, "+
                    "reason_code nvarchar(30) NULL, "+
                    "follow_up nvarchar(30) NULL, "+
                    "comment nvarchar(300) NULL, "+
                    "txn_status nvarchar(10) NULL, "+
                    "err_date datetime NULL, "+
                    "err_flag int NULL, "+
                    "err_desc nvarchar(500) NULL, "+
                    "txn_timestamp datetime NULL)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no inv_no; its first seven columns match TBL_TMP_TXN_AR_FEEDBACK_HDR in order, followed
     * by status, error and timestamp columns.
     */
    public void TBL_TXN_AR_FEEDBACK_HDR()
    {
        try {
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_AR_FEEDBACK_HDR (" +
                    "txn_no nvarchar(50) NULL," +
                    "action_by nvarchar(50) NULL, "+
                    "ar_customer nvarchar(50) NULL, "+
                    "comp_code nvarchar(50) NULL, "+
                    "reason_code nvarchar(30) NULL, "+
                    "follow_up nvarchar(30) NULL, "+
                    "comment nvarchar(300) NULL, "+
                    "txn_status nvarchar(10) NULL, "+
                    "err_date datetime NULL, "+
                    "err_flag int NULL, "+
                    "err_desc nvarchar(500) NULL, "+
                    "txn_timestamp datetime NULL) ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists ar_customer before action_by, the reverse of TBL_TMP_TXN_AR_FEEDBACK_HDR, so a
     * positional copy between them swaps those two values.
     */
    public void TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM()
    {
        try {
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM (" +
                    "txn_no nvarchar(50) NULL," +
                    "ar_customer nvarchar(50) NULL, "+
                    "action_by nvarchar(50) NULL, "+
                    "comp_code nvarchar(50) NULL, "+
                    "reason_code nvarchar(30) NULL, "+
                    "follow_up nvarchar(30) NULL, "+
                    "comment nvarchar(300) NULL, "+
                    "txn_timestamp nvarchar(30) NULL)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same columns and order as TBL_TMP_TXN_AR_FEEDBACK_DTL.
     */
    public void TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM()
    {
        try {
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM (" +
                    "txn_no nvarchar(50) NULL," +
                    "action_by nvarchar(50) NULL, "+
                    "inv_no nvarchar(30) NULL, "+
                    "ar_customer nvarchar(50) NULL, "+
                    "comp_code nvarchar(50) NULL, "+
                    "reason_code nvarchar(30) NULL, "+
                    "follow_up nvarchar(30) NULL, "+
                    "comment nvarchar(300) NULL, "+
                    "txn_timestamp nvarchar(30) NULL)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records file locations in local_file_path and server_file_path rather than image bytes. Both
     * are nvarchar(50), a size SQLite does not enforce, so longer paths are stored whole.
     * created_date is text, while txn_timestamp is datetime.
     */
    public void TBL_TXN_ORD_IMAGE()
    {
        try {
            DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_ORD_IMAGE (" +
                    "salesrep_code nvarchar(30) NULL," +
                    "module nvarchar(30) NULL," +
                    "txn_no nvarchar(30) NULL, "+
                    "cust_code nvarchar(30) NULL, "+
                    "local_file_path nvarchar(50) NULL, "+
                    "server_file_path nvarchar(50) NULL, "+
                    "file_name nvarchar(50) NULL, "+
                    "created_date nvarchar(50) NULL, "+
                    "image_status nvarchar(1) NULL, "+
                    "txn_timestamp datetime NULL, "+
                    "err_desc nvarchar(100) NULL, "+
                    "err_date datetime NULL, "+
                    "err_flag int NULL )");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Private and called from CreateTable within its own try. It has generic text columns field_1
     * to field_5 beside an autoincrement _id, so what each field holds is decided by the code that
     * writes it.
     */
    private void TBL_TMP_TXN_IMAGES()
    {
        try {
            DB.execSQL("CREATE TABLE IF NOT EXISTS  TBL_TMP_TXN_IMAGES " + " " +
                    "( _id integer primary key autoincrement," +
                    "field_1 nvarchar(30) NULL, " +
                    "field_2 nvarchar(30) NULL, " +
                    "field_3 nvarchar(30) NULL, " +
                    "field_4 nvarchar(30) NULL, " +
                    "field_5 nvarchar(30) NULL, " +
                    "image BLOG)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Private and called by CreateTable without a handler, so an error here ends the run. txn_no
     * is the only required column, and there is no _id, only the hidden rowid. Ship-to and sold-to
     * addresses are kept as two parallel sets of columns in one row.
     */
    private void TBL_TXN_ONETIME_CUST_ADDR()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_ONETIME_CUST_ADDR (" +
                "txn_no nvarchar (30)  NOT NULL ," +
                "shipto_code nvarchar(50) NULL ," +
                "shipto_title nvarchar(50) NULL ," +
                "shipto_custname3 nvarchar(100) NULL ," +
                "shipto_custname4 nvarchar(100) NULL ,"+
                "shipto_street2 nvarchar (100) NULL ,"+
                "shipto_street nvarchar (100) NULL ,"+
                "shipto_district nvarchar (100) NULL ,"+
                "shipto_province nvarchar (50) NULL ," +
                "shipto_city nvarchar (100) NULL ," +
                "shipto_postcode nvarchar(50) NULL ," +
                "cust_code nvarchar (50) NULL ," +
                "soldto_title nvarchar(50) NULL ," +
                "soldto_custname3 nvarchar(100) NULL ," +
                "soldto_custname4 nvarchar(100) NULL ,"+
                "soldto_street2 nvarchar (100) NULL ,"+
                "soldto_street nvarchar (100) NULL ,"+
                "soldto_district nvarchar (100) NULL ,"+
                "soldto_province nvarchar (50) NULL ," +
                "soldto_city nvarchar (100) NULL ," +
                "soldto_postcode nvarchar(50) NULL ," +
                "tax_id nvarchar(50) NULL ," +
                "branch_code nvarchar(50) NULL ," +
                "bp_number nvarchar(50) NULL ," +
                "txn_timestamp datetime NULL," +
                "err_date datetime NULL ," +
                "err_flag nvarchar(5) NULL ," +
                "err_desc nvarchar(500) NULL" +
                ")");
    }

    /**
     * Private and without a handler. cc1_cc_no and cc2_cc_no are varchar, so leading zeros
     * survive, while cash_amt and the two card amounts are numeric. A row has room for exactly two
     * card entries.
     */
    private void TBL_TXN_RTM_PAYMENT_DTL()
    {
        DB.execSQL("CREATE TABLE IF NOT EXISTS TBL_TXN_RTM_PAYMENT_DTL (" +
                "txn_no nvarchar (30)  NOT NULL ," +
                "cash_amt numeric(20,2) NULL ," +
                "cc1_bank_code varchar(50) NULL ," +
                "cc1_cc_no varchar(20) NULL ," +
                "cc1_amt numeric(20,2) NULL ," +
                "cc2_bank_code varchar(50) NULL ," +
                "cc2_cc_no varchar(20) NULL ," +
                "cc2_amt numeric(20,2) NULL ," +
                "signature_name nvarchar(50) NULL ," +
                "signature_filename nvarchar(100) NULL ," +
                "image_status nvarchar(1) NULL," +
                " txn_timestamp datetime NULL," +
                "err_date datetime NULL ," +
                "err_flag nvarchar(5) NULL ," +
                "err_desc nvarchar(500) NULL" +
                ")");
    }

    /**
     * Private and caught locally. Every column is text, including package_qty, qty and
     * prd_list_price, so numeric filters on them compare as text. It names these columns
     * package_qty and prd_list_price, where TBL_TMP_MST_PACKAGE_FOC uses pkg_qty and list_price.
     */
    private void TBL_TMP_MST_PACKAGE_ITEM()
    {
        try {
            DB.execSQL("CREATE TABLE IF NOT EXISTS  TBL_TMP_MST_PACKAGE_ITEM " + " " +
                    "( sync_version nvarchar(30) NULL, " +
                    "package_qty nvarchar(30) NULL, " +
                    "qty nvarchar(30) NULL, " +
                    "prd_list_price nvarchar(30) NULL, " +
                    "salesrep_code nvarchar(50) NULL," +
                    " package_code nvarchar(50) NULL," +
                    " prd_code nvarchar(50) NULL," +
                    " uom_code nvarchar(50) NULL, " +
                    "must_ind nvarchar(50) NULL," +
                    " sync_operation nvarchar(50) NULL, " +
                    "sync_flag nvarchar(50) NULL, " +
                    "prd_grp_code nvarchar(50) NULL, " +
                    "prd_grp_name nvarchar(50) NULL" +" )");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses pkg_qty and list_price where TBL_TMP_MST_PACKAGE_ITEM uses package_qty and
     * prd_list_price, and lists qty before pkg_qty; the other columns match in name and order.
     */
    private void TBL_TMP_MST_PACKAGE_FOC()
    {
        try {
            DB.execSQL("CREATE TABLE IF NOT EXISTS  TBL_TMP_MST_PACKAGE_FOC " + " " +
                    "( sync_version nvarchar(30) NULL, " +
                    "qty nvarchar(30) NULL, " +
                    "pkg_qty nvarchar(30) NULL, " +
                    "list_price nvarchar(30) NULL, " +
                    "salesrep_code nvarchar(50) NULL," +
                    " package_code nvarchar(50) NULL," +
                    " prd_code nvarchar(50) NULL," +
                    " uom_code nvarchar(50) NULL, " +
                    "must_ind nvarchar(50) NULL," +
                    " sync_operation nvarchar(50) NULL, " +
                    "sync_flag nvarchar(50) NULL, " +
                    "prd_grp_code nvarchar(50) NULL, " +
                    "prd_grp_name nvarchar(50) NULL" +" )");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
