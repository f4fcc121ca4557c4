package ralnoria;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import app.EchoPlusApp;

import beldetix.cls_variable;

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

/** The customer list of the main menu, read from the downloaded customer master and the visit history. */
@RunWith(RobolectricTestRunner.class)
public class cls_mst_custTest {

    private String strDBPath;
    private cls_db db;
    private cls_mst_cust custDB;
    private final String strToday = cls_format.formatShortDate(Calendar.getInstance());

    @Before
    public void setUp() {
        strDBPath = cls_variable.DB_PATH;
        cls_variable.DB_PATH = new File(RuntimeEnvironment.getApplication().getFilesDir(), "FFMS_AND").getPath();
        EchoPlusApp.getInstance().initiateDB();
        db = EchoPlusApp.getDBInstance();
        // master tables as the download makes them (columns of the server's structure)
        db.execSQL("CREATE TABLE TBL_MST_CUST_MAIN (cust_code varchar(20), cust_name varchar(100), salesrep_code varchar(20), "
                + "route_code varchar(20), seq int, priority_ind varchar(5), cust_class varchar(10), visit_freq int, ttl_mth_call int, "
                + "last_visit datetime, xfield_1 varchar(100), xfield_2 varchar(100), xfield_3 varchar(100), xfield_4 varchar(100))");
        db.execSQL("CREATE TABLE TBL_MST_CUSTOMER (cust_code varchar(20), cust_name varchar(100), route_code varchar(20), tel_no varchar(30))");
        String[][] custs = { { "C1", "Zeta Mart", "R01" }, { "C2", "Alpha Store", "R01" }, { "C3", "Beta Shop", "R02 " } };
        for (String[] c : custs) {
            db.execSQL("INSERT INTO TBL_MST_CUST_MAIN (cust_code, cust_name, salesrep_code, route_code) VALUES ('" + c[0] + "', '"
                    + c[1] + "', 'S001', '" + c[2] + "')");
            db.execSQL("INSERT INTO TBL_MST_CUSTOMER VALUES ('" + c[0] + "', '" + c[1] + "', '" + c[2] + "', '03-" + c[0] + "')");
        }
        custDB = EchoPlusApp.getInstance().getCustomerDB();
    }

    @After
    public void tearDown() {
        EchoPlusApp.getInstance().deInitDB();
        cls_variable.DB_PATH = strDBPath;
    }

    @Test
    public void customerListFiltersByRouteTextAndTodaysVisitAndSortsByTheSetupSort() {
        // C1 visited today, as the time-in stamps the history
        cls_txn txnDB = EchoPlusApp.getInstance().getTxnDB();
        txnDB.insertCustHist("C1");
        txnDB.updateCustHist("C1", "visit");

        assertEquals("C2: C1:#", list(custDB.getCustList("R01", strToday, "A.cust_name", "", 0, false)));
        assertEquals("C3:", list(custDB.getCustList("r02", strToday, "A.cust_name", "", 0, false)));
        assertEquals("C3:", list(custDB.getCustList("all", strToday, "A.cust_name", "shop", 0, false)));
        assertEquals("C1:#", list(custDB.getCustList("all", strToday, "A.cust_name", "", 1, false)));
        assertEquals("C2: C3:", list(custDB.getCustList("all", strToday, "A.cust_name", "", 2, false)));
        assertEquals("C2: C1:# C3:", list(custDB.getCustList("all", strToday, "A.route_code, A.cust_name", "", 0, false)));
        assertEquals("Beta Shop", custDB.getCustomerName("C3"));
    }

    private static String list(Cursor csr) {
        StringBuilder sb = new StringBuilder();
        while (csr.moveToNext()) {
            sb.append(sb.length() > 0 ? " " : "").append(csr.getString(csr.getColumnIndex("cust_code"))).append(":")
                    .append(csr.getString(csr.getColumnIndex("ind")));
        }
        csr.close();
        return sb.toString();
    }
}
