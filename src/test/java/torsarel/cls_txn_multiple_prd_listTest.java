package torsarel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.EchoPlusApp;
import beldetix.cls_variable;
import ep_next.com.R;
import testsupport.PhoneFixture;

/** The multiple-product picker of the sales order (request code SO). */
@RunWith(RobolectricTestRunner.class)
public class cls_txn_multiple_prd_listTest {

    @Rule public PhoneFixture phone = new PhoneFixture();

    @Test
    public void aSearchStoppedOnAnExcludedProductKeepsTheShownList() {
        EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_MST_SETUP (salesrep_code, sales_area_code, setup_code, setup_value) VALUES ('S001','A01','txn_so_prd_exc_check','1')");
        EchoPlusApp.getDBInstance().execSQL("UPDATE TBL_MST_PRD SET exc_ind = '1' WHERE prd_code = 'P0003'");
        cls_variable.loadSetupSettings();
        cls_txn_multiple_prd_list act = Robolectric.buildActivity(cls_txn_multiple_prd_list.class,
                new Intent(RuntimeEnvironment.getApplication(), cls_txn_multiple_prd_list.class).putExtra("Request_Code", "SO")).setup().get();
        act.LoadProductListByCodeName("ORANGE");
        act.LoadProductListByCodeName("E");              // P0001 and P0002 match before P0003, which is excluded
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ListView) act.findViewById(R.id.so_lv_prd)).getAdapter().getCount());
    }
}
