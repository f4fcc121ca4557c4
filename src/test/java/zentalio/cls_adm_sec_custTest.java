package zentalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.widget.RadioButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.EchoPlusApp;
import beldetix.cls_variable;
import dramerio.cls_db;
import ep_next.com.R;
import testsupport.PhoneFixture;

/** Admin, Security, Customer: the lock boxes, field labels and default views. */
@RunWith(RobolectricTestRunner.class)
public class cls_adm_sec_custTest {

    @Rule public PhoneFixture phone = new PhoneFixture();

    @Test
    public void theCurrentMonthPerformanceViewIsSavedAndShownTickedOnReopening() {
        cls_db db = EchoPlusApp.getDBInstance();
        db.execSQL("INSERT INTO TBL_MST_SETUP (salesrep_code, setup_code, setup_value) VALUES ('S001', 'default_performance_view', '1')");
        cls_adm_sec_cust act = open();
        assertTrue(radio(act, R.id.year_sales_prf).isChecked());

        radio(act, R.id.cur_mth_perf).performClick();
        act.onOptionsItemSelected(new RoboMenuItem(R.id.adm_save));
        shadowOf(Looper.getMainLooper()).idle();
        try (Cursor c = db.query("SELECT setup_value FROM TBL_MST_SETUP WHERE setup_code = 'default_performance_view'")) {
            assertTrue(c.moveToFirst());
            assertEquals(cls_adm_sec_cust.CUR_MTH_PERFORMANCE, c.getString(0));
        }
        assertTrue(radio(open(), R.id.cur_mth_perf).isChecked());
    }

    /** As cls_adm_main opens it: the settings read again first. */
    private static cls_adm_sec_cust open() {
        cls_variable.getMSetupSetting();
        return Robolectric.buildActivity(cls_adm_sec_cust.class).setup().get();
    }

    private static RadioButton radio(cls_adm_sec_cust act, int id) {
        return act.findViewById(id);
    }
}
