package ralnoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import app.EchoPlusApp;

import beldetix.cls_variable;

import dramerio.cls_db;

import java.io.File;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Leave (1009): a new leave may not share a day with a leave already entered, unless that one was cancelled. */
@RunWith(RobolectricTestRunner.class)
public class cls_txn_leaveTest {

    private String strDBPath;
    private cls_db db;
    private cls_txn_leave leaveDB;

    @Before
    public void setUp() {
        strDBPath = cls_variable.DB_PATH;
        cls_variable.DB_PATH = new File(RuntimeEnvironment.getApplication().getFilesDir(), "FFMS_AND").getPath();
        EchoPlusApp.getInstance().initiateDB();
        db = EchoPlusApp.getDBInstance();
        db.execSQL("CREATE TABLE TBL_MST_SALESREP (salesrep_code varchar(20), salesrep_name varchar(100), area_code varchar(20), "
                + "whs_code varchar(20), comp_code varchar(20), team varchar(20))");
        db.execSQL("CREATE TABLE TBL_MST_SETUP (salesrep_code varchar(20), sales_area_code varchar(20), setup_code varchar(50), setup_value varchar(200))");
        db.execSQL("INSERT INTO TBL_MST_SALESREP VALUES ('S001', 'Rep One', 'A01', 'W1', 'C1', 'T1')");
        db.execSQL("INSERT INTO TBL_MST_SETUP VALUES ('S001', 'A01', 'rtm', '0')");
        cls_variable.getSalesRepSetting();
        leaveDB = EchoPlusApp.getInstance().getLeaveDB();
    }

    @After
    public void tearDown() {
        EchoPlusApp.getInstance().deInitDB();
        cls_variable.DB_PATH = strDBPath;
    }

    @Test
    public void overlapCountsSharedEndDaysAndEnclosingRangesButNotNeighboursVisitsOrCancelledLeave() throws Exception {
        assertTrue(leaveDB.SaveLeave("2024050600000001", "AL", "family", Calendar.getInstance(), "2024-05-06", "2024-05-08"));

        Cursor csr = db.query("SELECT salesrep_code, visit_id, txn_status, reason_code, start_date, end_date FROM TBL_TXN_DAILY_TIME_SUMM",
                new String[] {});
        assertTrue(csr.moveToFirst());
        assertEquals("S001|2024050600000001|P|AL|2024-05-06|2024-05-08", csr.getString(0) + "|" + csr.getString(1) + "|"
                + csr.getString(2) + "|" + csr.getString(3) + "|" + csr.getString(4) + "|" + csr.getString(5));
        csr.close();

        assertTrue(leaveDB.CheckOverlaps("2024-05-08", "2024-05-10", "ML"));
        assertTrue(leaveDB.CheckOverlaps("2024-05-01", "2024-05-31", "AL"));
        assertTrue(leaveDB.CheckOverlaps("2024-05-07", "2024-05-07", "AL"));
        assertFalse(leaveDB.CheckOverlaps("2024-05-09", "2024-05-10", "AL"));
        assertFalse(leaveDB.CheckOverlaps("2024-05-01", "2024-05-05", "AL"));

        // a visit with a time-out reason is no leave
        ContentValues cv = new ContentValues();
        cv.put("sales_area_code", "A01");
        cv.put("salesrep_code", "S001");
        cv.put("visit_id", "2024051200000002");
        cv.put("cust_code", "C1");
        cv.put("reason_code", "R1");
        cv.put("txn_status", "P");
        cv.put("start_date", "2024-05-12");
        cv.put("end_date", "2024-05-12");
        EchoPlusApp.getInstance().getTxnDB().insertDailyTimeSumm(cv);
        assertFalse(leaveDB.CheckOverlaps("2024-05-12", "2024-05-12", "AL"));

        db.execSQL("UPDATE TBL_TXN_DAILY_TIME_SUMM SET txn_status = 'C' WHERE visit_id = '2024050600000001'");
        assertFalse(leaveDB.CheckOverlaps("2024-05-07", "2024-05-07", "AL"));
    }
}
