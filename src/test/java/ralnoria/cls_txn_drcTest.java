package ralnoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import app.EchoPlusApp;

import beldetix.cls_variable;

import dramerio.cls_datatable;
import dramerio.cls_db;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DRC screen's data classes (cls_txn_drc, cls_txn_drc_new): its save into the tables cls_create_table makes, and its product list. */
@RunWith(RobolectricTestRunner.class)
public class cls_txn_drcTest {

    private final String strDBPath = cls_variable.DB_PATH;

    @After
    public void tearDown() {
        EchoPlusApp.getInstance().deInitDB();
        cls_variable.DB_PATH = strDBPath;
    }

    /** A one-row table from column/value pairs. */
    private static cls_datatable table(String... strPairs) {
        cls_datatable dt = new cls_datatable();
        cls_datatable.cls_datarow dr = dt.newRow();
        for (int i = 0; i < strPairs.length; i += 2) {
            dt.addColumn(strPairs[i]);
            dr.put(strPairs[i], strPairs[i + 1]);
        }
        dt.add(dr);
        return dt;
    }

    /** With every warehouse, the code-sorted product list holds the name-sorted list's products, each once. */
    @Test
    public void theCodeSortedProductListHoldsEachProductOnce() {
        cls_variable.DB_PATH = new File(RuntimeEnvironment.getApplication().getFilesDir(), "FFMS_AND").getPath();
        EchoPlusApp.getInstance().initiateDB();
        cls_db db = EchoPlusApp.getDBInstance();
        db.execSQL("CREATE TABLE TBL_MST_PRD (prd_code, prd_name, prd_grp_code, agency, list_price, stk_level, disc_min_qty, disc_ind, exc_ind)");
        db.execSQL("INSERT INTO TBL_MST_PRD VALUES ('P0002','BISCUIT','FOOD','AG01',2.5,0,0,'N','N'), ('P0001','WATER','BEV','AG01',1.2,0,0,'N','N')");
        db.execSQL("CREATE TABLE TBL_MST_STK_LVL (cust_code, prd_code)");
        db.execSQL("INSERT INTO TBL_MST_STK_LVL VALUES ('C0001','P0001'), ('C0002','P0001')");   // none for P0002

        String strLists = "";
        for (Cursor csr : new Cursor[] {
                new cls_txn_drc(null).ProductListByAgencyPrdGrpWarehouseDRC(RuntimeEnvironment.getApplication(), "All", "All", "All", db, 0, "%"),
                new cls_txn_drc_new().ProductListByAgencyPrdGrpWarehouseDRC(RuntimeEnvironment.getApplication(), "All", "All", "All", db, 0, "%") }) {
            while (csr != null && csr.moveToNext()) strLists += csr.getString(0) + " ";
        }
        assertEquals("P0001 P0002 P0001 P0002 ", strLists);
    }

    @Test
    public void aLineCountedOnlyInTheStoreIsSaved() {
        cls_variable.DB_PATH = new File(RuntimeEnvironment.getApplication().getFilesDir(), "FFMS_AND").getPath();
        EchoPlusApp.getInstance().initiateDB();
        cls_datatable dtHdr = table("txn_no", "DRC0001", "txn_status", "P", "cust_code", "C0001", "cont_code", "K01",
                "cont_name", "", "salesrep_code", "S001", "sales_area_code", "A01", "visit_id", "V1", "txn_date_in", "",
                "txn_date_out", "", "act_txn_date", "", "print_config", "", "ord_flag", "", "txn_timestamp", "",
                "err_date", "", "err_flag", "", "err_desc", "");
        cls_datatable dtDtl = table("prd_code", "P0001", "shelf", "", "store", "5", "batch", "", "line_no", "1",
                "exp_date", "", "openbal", "0", "stock", "5", "propose", "0", "ico", "", "ams", "", "stktk", "",
                "stktrf", "", "uom", "BTL");

        assertTrue(new cls_txn_drc(null).SaveDRCNew(dtHdr, dtDtl));
        Cursor csr = EchoPlusApp.getDBInstance().query("SELECT prd_code, store_qty FROM TBL_TXN_DRC_DTL");
        assertTrue(csr.moveToFirst());
        assertEquals("P0001 5", csr.getString(0) + " " + csr.getString(1));
        csr.close();
    }
}
