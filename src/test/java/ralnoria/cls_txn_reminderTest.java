package ralnoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;

import app.EchoPlusApp;

import beldetix.cls_variable;

import dramerio.cls_datatable;
import dramerio.cls_db;

import obvitia.cls_format;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reminders (1011) saved into the tables cls_create_table makes and read back as the reminder screens do. */
@RunWith(RobolectricTestRunner.class)
public class cls_txn_reminderTest {

    private String strDBPath;
    private cls_db db;
    private cls_txn_reminder reminderDB;
    private final String strToday = cls_format.formatShortDate(Calendar.getInstance());

    @Before
    public void setUp() throws Exception {
        strDBPath = cls_variable.DB_PATH;
        cls_variable.DB_PATH = new File(RuntimeEnvironment.getApplication().getFilesDir(), "FFMS_AND").getPath();
        EchoPlusApp.getInstance().initiateDB();
        db = EchoPlusApp.getDBInstance();
        // the salesman of the download and the local counters of a new phone
        db.execSQL("CREATE TABLE TBL_MST_SALESREP (salesrep_code varchar(20), salesrep_name varchar(100), area_code varchar(20), "
                + "whs_code varchar(20), comp_code varchar(20), team varchar(20))");
        db.execSQL("CREATE TABLE TBL_MST_SETUP (salesrep_code varchar(20), sales_area_code varchar(20), setup_code varchar(50), setup_value varchar(200))");
        db.execSQL("INSERT INTO TBL_MST_SALESREP VALUES ('S001', 'Rep One', 'A01', 'W1', 'C1', 'T1')");
        db.execSQL("INSERT INTO TBL_MST_SETUP VALUES ('S001', 'A01', 'rtm', '0')");
        cls_variable.getSalesRepSetting();
        cls_mst_login.MLocalSetup();
        reminderDB = EchoPlusApp.getInstance().getReminderDB();
    }

    @After
    public void tearDown() {
        EchoPlusApp.getInstance().deInitDB();
        cls_variable.DB_PATH = strDBPath;
    }

    @Test
    public void aSavedReminderIsReadBackWithEachCustomerOnceAndAnUpdateReplacesIt() throws Exception {
        String strTxnNo = reminderDB.GenerateReminderTxn();
        assertEquals("A01S001REM00001", strTxnNo);

        cls_datatable dtTemp = table("txn_no", "date", "memo");
        row(dtTemp, strTxnNo, strToday, "Bring samples");
        cls_datatable dtCust = table("txn_no", "cust_code", "cont_code", "ind");
        row(dtCust, strTxnNo, "C1", "K1", "*");
        row(dtCust, strTxnNo, "C1", "K2", "*");
        row(dtCust, strTxnNo, "C2", "", "*");
        reminderDB.saveTxnReminder(dtTemp, dtCust);

        assertEquals(list("A01S001REM00001|" + strToday + "|Bring samples"), read(reminderDB.getRemindersSummary(strToday)));
        assertEquals(list("C1", "C2"), read(reminderDB.getCustomer(strTxnNo)));
        assertEquals(list("C1|K1", "C1|K2"), read(reminderDB.getCustomerContact(strTxnNo, "C1")));
        assertEquals(list(), read(reminderDB.getCustomerContact(strTxnNo, "C2")));
        assertEquals(list("Bring samples"), column(reminderDB.fetchReminder("C1", "K2"), "memo"));

        // the memo screen moves the counter past the saved numbers before taking the next one
        assertEquals("1", reminderDB.getLatestReminderTxnNo());
        reminderDB.UpdateLocalSetup();
        assertEquals("A01S001REM00002", reminderDB.GenerateReminderTxn());

        Calendar calLater = Calendar.getInstance();
        calLater.add(Calendar.DAY_OF_MONTH, 3);
        String strLater = cls_format.formatShortDate(calLater);
        dtTemp.getRow(0).set("date", strLater);
        dtTemp.getRow(0).set("memo", "Call back");
        dtCust.clear();
        row(dtCust, strTxnNo, "C3", "K9", "*");
        reminderDB.updateTxnReminder(strTxnNo, dtTemp, dtCust);

        assertEquals(list(), read(reminderDB.getRemindersSummary(strToday)));
        assertEquals(list(strTxnNo + "|" + strLater + "|Call back"), read(reminderDB.getRemindersSummary(strLater)));
        assertEquals(list("C3"), read(reminderDB.getCustomer(strTxnNo)));
        assertFalse(read(reminderDB.getCustomerContact(strTxnNo, "C1")).size() > 0);
    }

    private static cls_datatable table(String... strColumns) {
        cls_datatable dt = new cls_datatable();
        dt.addAllColumns(strColumns);
        return dt;
    }

    private static void row(cls_datatable dt, String... strValues) {
        cls_datatable.cls_datarow dr = dt.newRow();
        for (int i = 0; i < strValues.length; i++) {
            dr.set(i, strValues[i]);
        }
        dt.add(dr);
    }

    private static List<String> list(String... strValues) {
        List<String> l = new ArrayList<>();
        for (String s : strValues) {
            l.add(s);
        }
        return l;
    }

    private static List<String> read(Cursor csr) {
        List<String> l = new ArrayList<>();
        while (csr.moveToNext()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < csr.getColumnCount(); i++) {
                sb.append(i > 0 ? "|" : "").append(csr.getString(i));
            }
            l.add(sb.toString());
        }
        csr.close();
        return l;
    }

    private static List<String> column(Cursor csr, String strColumn) {
        List<String> l = new ArrayList<>();
        while (csr.moveToNext()) {
            l.add(csr.getString(csr.getColumnIndex(strColumn)));
        }
        csr.close();
        return l;
    }
}
