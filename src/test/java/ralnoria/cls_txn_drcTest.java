package ralnoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import app.EchoPlusApp;

import beldetix.cls_variable;

import dramerio.cls_datatable;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DRC screen's save (almerex.cls_drc through cls_txn_drc) into the tables cls_create_table makes. */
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
