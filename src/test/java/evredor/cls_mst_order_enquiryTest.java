package evredor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import beldetix.cls_variable;
import dramerio.cls_datatable;
import ep_next.com.R;
import testsupport.PhoneFixture;

/** Order enquiry (module 1018): the first Search, with no filter set, lists the downloaded orders. */
@RunWith(RobolectricTestRunner.class)
public class cls_mst_order_enquiryTest {

    @Rule public PhoneFixture phone = new PhoneFixture();

    @Test
    public void firstSearchListsTheRepsOrders() throws Exception {
        cls_variable.loadSetupSettings();
        cls_mst_order_enquiry act = Robolectric.buildActivity(cls_mst_order_enquiry.class).setup().get();
        act.findViewById(R.id.btnSearch).performClick();
        PhoneFixture.settle();
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder shown = new StringBuilder();
        for (cls_datatable.cls_datarow row : act.dtOrdStatus.getAllRows()) shown.append(row.get("pda_ord_no")).append(' ');
        assertTrue(shown.toString(), shown.indexOf("SO-S001-0041") >= 0 && shown.indexOf("SO-S001-0043") >= 0
                && shown.indexOf("SO-S001-0044") >= 0);
    }
}
