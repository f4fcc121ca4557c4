package beldetix;

import static org.junit.Assert.assertEquals;

import app.EchoPlusApp;

import dramerio.cls_db;

import obvitia.cls_format;

import java.io.File;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralnoria.cls_mst_login;

/** Transaction numbers from the local counters that a new phone's setup seeds at 1. */
@RunWith(RobolectricTestRunner.class)
public class cls_gen_txn_noTest {

    private String strDBPath;
    private cls_db db;

    @Before
    public void setUp() {
        strDBPath = cls_variable.DB_PATH;
        cls_variable.DB_PATH = new File(RuntimeEnvironment.getApplication().getFilesDir(), "FFMS_AND").getPath();
        EchoPlusApp.getInstance().initiateDB();
        db = EchoPlusApp.getDBInstance();
        db.execSQL("CREATE TABLE TBL_MST_SALESREP (salesrep_code varchar(20), salesrep_name varchar(100), area_code varchar(20), "
                + "whs_code varchar(20), comp_code varchar(20), team varchar(20))");
        db.execSQL("CREATE TABLE TBL_MST_SETUP (salesrep_code varchar(20), sales_area_code varchar(20), setup_code varchar(50), setup_value varchar(200))");
        db.execSQL("INSERT INTO TBL_MST_SALESREP VALUES (' SR1001 ', 'Rep One', 'A01 ', 'W1', 'C1', 'T1')");
        db.execSQL("INSERT INTO TBL_MST_SETUP VALUES ('SR1001', 'A01', 'rtm', '0')");
        cls_variable.getSalesRepSetting();
        cls_mst_login.MLocalSetup();
    }

    @After
    public void tearDown() {
        EchoPlusApp.getInstance().deInitDB();
        cls_variable.DB_PATH = strDBPath;
    }

    @Test
    public void numbersTakeAreaSalesmanTypeAndPaddedCounterAndMoveOnOnlyByUpdate() {
        assertEquals("A01SR1001SO000001", cls_gen_txn_no.GenTxnNo("SO"));
        assertEquals("A01SR1001SO000001", cls_gen_txn_no.GenTxnNo("SO"));
        cls_gen_txn_no.UpdateTxnNo("SO");
        assertEquals("A01SR1001SO000002", cls_gen_txn_no.GenTxnNo("SO"));
        // each type has its own counter; IFC's test stands apart from the chain of the others
        assertEquals("A01SR1001IFC000001", cls_gen_txn_no.GenTxnNo("IFC"));
        cls_gen_txn_no.UpdateTxnNo("IFC");
        assertEquals("A01SR1001IFC000002", cls_gen_txn_no.GenTxnNo("IFC"));
        assertEquals("A01SR1001Grtn000001", cls_gen_txn_no.GenTxnNo("Grtn"));

        String strDate = cls_format.formatShortDate2(Calendar.getInstance());
        assertEquals(strDate + "00000001", cls_gen_txn_no.GenTxnNo("VISIT"));
        cls_gen_txn_no.UpdateTxnNo("VISIT");
        assertEquals(strDate + "00000002", cls_gen_txn_no.GenTxnNo("VISIT"));
        assertEquals(strDate + "OBJ00000002", cls_gen_txn_no.GenTxnNo("OBJ"));
    }

    @Test
    public void anEmptyCounterIssuesOneNumberOnlyOnce() {
        db.execSQL("UPDATE TBL_MST_LOCAL_SETUP SET so_no = ''");
        assertEquals("A01SR1001SO000001", cls_gen_txn_no.GenTxnNo("SO"));
        cls_gen_txn_no.UpdateTxnNo("SO");
        assertEquals("A01SR1001SO000002", cls_gen_txn_no.GenTxnNo("SO"));
    }

    @Test
    public void billingNumbersRestartEachDayAndAfter99() {
        cls_gen_txn_no.UpdateTxnNo("SO");
        cls_gen_txn_no.UpdateTxnNo("SO");
        String strPrefix = "1001" + cls_format.formatShortDate3(Calendar.getInstance());
        // no billing yet today: the running number starts again at 01
        assertEquals(strPrefix + "01", cls_gen_txn_no.GenTxnNo("BILLING"));
        cls_gen_txn_no.UpdateTxnNo("BILLING");
        assertEquals(strPrefix + "02", cls_gen_txn_no.GenTxnNo("BILLING"));

        db.execSQL("UPDATE TBL_MST_LOCAL_SETUP SET so_no = 100");
        assertEquals(strPrefix + "01", cls_gen_txn_no.GenTxnNo("BILLING"));
        cls_gen_txn_no.UpdateTxnNo("BILLING");
        assertEquals(strPrefix + "02", cls_gen_txn_no.GenTxnNo("BILLING"));
    }
}
