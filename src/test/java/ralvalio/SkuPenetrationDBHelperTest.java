package ralvalio;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.EchoPlusApp;
import dramerio.cls_datatable;
import testsupport.PhoneFixture;

/** SKU penetration: the stores of a customer group listed for a product level. */
@RunWith(RobolectricTestRunner.class)
public class SkuPenetrationDBHelperTest {

    @Rule public PhoneFixture phone = new PhoneFixture();

    /** A routed mini market that carries neither must-sell product of the level is listed once per product. */
    @Test
    public void aStoreMissingTwoProductsIsListedForEach() throws Exception {
        EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_RPT_SKU_PENETRATION_CUST WHERE cust_code = 'C0002'");
        StringBuilder sb = new StringBuilder();
        ArrayList<cls_datatable.cls_datarow> rows = SkuPenetrationDBHelper.getAchievedStoreByPrdLevel("MM", "BEV");
        for (cls_datatable.cls_datarow row : rows) {
            if ("0".equals(row.get("ind"))) sb.append(row.get("cust_code")).append(" ").append(row.get("prd_code")).append(",");
        }
        assertEquals("C0002 P0001,C0002 P0004,", sb.toString());
    }
}
