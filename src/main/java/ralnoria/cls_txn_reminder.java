package ralnoria;

import android.content.ContentValues;
import android.database.Cursor;

import app.EchoPlusApp;

import beldetix.cls_variable;

import dramerio.cls_datatable;
import dramerio.cls_db;

import obvitia.cls_format;

import java.util.Calendar;
import java.util.HashSet;

/**
 * Reminders (1011): a memo for a day (TBL_TXN_REMINDER: txn_no, date yyyy-MM-dd, memo) about
 * some customers (TBL_TXN_REMINDER_CUST) and their contacts (TBL_TXN_REMINDER_CONT), all joined
 * by txn_no. Reminder numbers come from reminder_no of TBL_MST_LOCAL_SETUP.
 */
public class cls_txn_reminder {

    private cls_db DB;

    public cls_txn_reminder() {
        this.DB = EchoPlusApp.getDBInstance();
    }

    /**
     * The number for a new reminder: sales area, salesman, "REM" and the reminder_no counter in 5
     * digits ("1" when the counter is empty). The counter is not moved.
     */
    public String GenerateReminderTxn() {
        String strSeq = "1";
        Cursor csr = DB.query("SELECT reminder_no FROM TBL_MST_LOCAL_SETUP", new String[] {});
        if (csr.moveToFirst() && csr.getString(0) != null && csr.getString(0).compareTo("") != 0) {
            strSeq = String.valueOf(csr.getInt(0));
        }
        csr.close();
        while (strSeq.length() < 5) {
            strSeq = "0" + strSeq;
        }
        return cls_variable.getSalesAreaCode().trim() + cls_variable.getSalesmanCode().trim() + "REM" + strSeq;
    }

    /**
     * The highest number (the last 5 digits of txn_no) of the saved reminders, "" when there are
     * none.
     */
    public String getLatestReminderTxnNo() {
        String strLatest = "";
        Cursor csr = DB.query("SELECT max(CAST(substr(txn_no, -5) AS INTEGER)) FROM TBL_TXN_REMINDER " +
                "WHERE ifnull(txn_no,'') <> ''", new String[] {});
        if (csr.moveToFirst() && !csr.isNull(0)) {
            strLatest = String.valueOf(csr.getInt(0));
        }
        csr.close();
        return strLatest;
    }

    /**
     * Moves the reminder_no counter on by one.
     */
    public void UpdateLocalSetup() {
        int intSeq = 1;
        Cursor csr = DB.query("SELECT reminder_no FROM TBL_MST_LOCAL_SETUP", new String[] {});
        if (csr.moveToFirst() && csr.getString(0) != null && csr.getString(0).compareTo("") != 0) {
            intSeq = csr.getInt(0);
        }
        csr.close();
        ContentValues cv = new ContentValues();
        cv.put("reminder_no", intSeq + 1);
        DB.update("TBL_MST_LOCAL_SETUP", cv, null, null);
    }

    /**
     * Reminders due up to strDate (yyyy-MM-dd), the latest first: txn_no, date, memo.
     */
    public Cursor getRemindersSummary(String strDate) {
        return DB.query("SELECT txn_no, date, memo FROM TBL_TXN_REMINDER WHERE date <= ? ORDER BY date DESC, txn_no DESC",
                new String[] { strDate });
    }

    public Cursor getRemindersSummaryByTxn(String strTxnNo) {
        return DB.query("SELECT txn_no, date, memo FROM TBL_TXN_REMINDER WHERE txn_no = ?", new String[] { strTxnNo });
    }

    /**
     * The customers of the reminder: cust_code.
     */
    public Cursor getCustomer(String strTxnNo) {
        return DB.query("SELECT DISTINCT cust_code FROM TBL_TXN_REMINDER_CUST WHERE txn_no = ? ORDER BY cust_code",
                new String[] { strTxnNo });
    }

    /**
     * The contacts of one customer of the reminder: cust_code, cont_code.
     */
    public Cursor getCustomerContact(String strTxnNo, String strCustCode) {
        return DB.query("SELECT DISTINCT cust_code, cont_code FROM TBL_TXN_REMINDER_CONT WHERE txn_no = ? AND cust_code = ? " +
                "ORDER BY cont_code", new String[] { strTxnNo, strCustCode });
    }

    public Cursor getRemindersCustomerContactByTxn(String strTxnNo, String strCustCode) {
        return getCustomerContact(strTxnNo, strCustCode);
    }

    /**
     * The memos of the reminders due today or earlier for the customer's contact, the latest
     * first: memo.
     */
    public Cursor fetchReminder(String strCustCode, String strContCode) {
        return DB.query("SELECT R.txn_no, R.date, R.memo FROM TBL_TXN_REMINDER R " +
                "INNER JOIN TBL_TXN_REMINDER_CONT C ON C.txn_no = R.txn_no " +
                "WHERE C.cust_code = ? AND C.cont_code = ? AND R.date <= ? ORDER BY R.date DESC",
                new String[] { strCustCode, strContCode, cls_format.formatShortDate(Calendar.getInstance()) });
    }

    /**
     * Saves the reminder of dtReminder (txn_no, date, memo) and its customers and contacts of
     * dtReminderCust (cust_code, cont_code), all under the reminder's txn_no.
     */
    public void saveTxnReminder(cls_datatable dtReminder, cls_datatable dtReminderCust) throws Exception {
        DB.beginTransaction();
        try {
            insertReminder(dtReminder, dtReminderCust);
            DB.setTransactionSuccessful();
        } finally {
            DB.endTransaction();
        }
    }

    /**
     * Replaces the reminder strTxnNo, its customers and contacts with those given.
     */
    public void updateTxnReminder(String strTxnNo, cls_datatable dtReminder, cls_datatable dtReminderCust) throws Exception {
        DB.beginTransaction();
        try {
            deleteReminder(strTxnNo);
            insertReminder(dtReminder, dtReminderCust);
            DB.setTransactionSuccessful();
        } finally {
            DB.endTransaction();
        }
    }

    private void insertReminder(cls_datatable dtReminder, cls_datatable dtReminderCust) throws Exception {
        String strTxnNo = "";
        for (cls_datatable.cls_datarow dr : dtReminder.getAllRows()) {
            strTxnNo = dr.get("txn_no");
            ContentValues cv = new ContentValues();
            cv.put("txn_no", strTxnNo);
            cv.put("date", dr.get("date"));
            cv.put("memo", dr.get("memo"));
            cv.put("flag", 0);
            DB.insert("TBL_TXN_REMINDER", cv);
        }

        HashSet<String> hsCustomers = new HashSet<String>();
        HashSet<String> hsContacts = new HashSet<String>();
        for (cls_datatable.cls_datarow dr : dtReminderCust.getAllRows()) {
            String strCustCode = dr.get("cust_code");
            String strContCode = dr.get("cont_code");
            if (strCustCode == null || strCustCode.length() == 0) {
                continue;
            }
            if (hsCustomers.add(strCustCode)) {
                ContentValues cv = new ContentValues();
                cv.put("txn_no", strTxnNo);
                cv.put("cust_code", strCustCode);
                DB.insert("TBL_TXN_REMINDER_CUST", cv);
            }
            if (strContCode != null && strContCode.length() > 0 && hsContacts.add(strCustCode + "\n" + strContCode)) {
                ContentValues cv = new ContentValues();
                cv.put("txn_no", strTxnNo);
                cv.put("cust_code", strCustCode);
                cv.put("cont_code", strContCode);
                DB.insert("TBL_TXN_REMINDER_CONT", cv);
            }
        }
    }

    private void deleteReminder(String strTxnNo) {
        String[] strArgs = new String[] { strTxnNo };
        DB.delete("TBL_TXN_REMINDER_CONT", "txn_no = ?", strArgs);
        DB.delete("TBL_TXN_REMINDER_CUST", "txn_no = ?", strArgs);
        DB.delete("TBL_TXN_REMINDER", "txn_no = ?", strArgs);
    }

    /**
     * Removes the reminder with its customers and contacts.
     */
    public void DeleteReminder(String strTxnNo) {
        deleteReminder(strTxnNo);
    }

    /**
     * Takes one customer, with its contacts, off the reminder.
     */
    public void DeleteReminderCustomer(String strTxnNo, String strCustCode) {
        String[] strArgs = new String[] { strTxnNo, strCustCode };
        DB.delete("TBL_TXN_REMINDER_CONT", "txn_no = ? AND cust_code = ?", strArgs);
        DB.delete("TBL_TXN_REMINDER_CUST", "txn_no = ? AND cust_code = ?", strArgs);
    }
}
