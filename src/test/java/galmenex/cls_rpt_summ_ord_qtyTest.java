package galmenex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import beldetix.cls_variable;
import ep_next.com.R;
import testsupport.PhoneFixture;

/** Order quantity summary (module 1021): a product's months, as downloaded. */
@RunWith(RobolectricTestRunner.class)
public class cls_rpt_summ_ord_qtyTest {

    @Rule public PhoneFixture phone = new PhoneFixture();

    @Test
    public void aProductShowsItsAveragesAndThirteenMonths() throws Exception {
        cls_variable.loadSetupSettings();
        cls_rpt_summ_ord_qty act = Robolectric.buildActivity(cls_rpt_summ_ord_qty.class).setup().get();
        ((AutoCompleteTextView) act.findViewById(R.id.etProduct)).setText("P0001 - MINERAL WATER 500ML");
        act.findViewById(R.id.btnSearch).performClick();
        PhoneFixture.settle();
        shadowOf(Looper.getMainLooper()).idle();

        String shown = texts(act.findViewById(R.id.lst_cust_dtl_fact_hist));
        // avg 12, 9, 6, 3, then this month back to the same month a year ago
        assertTrue(shown, shown.contains("MINERAL WATER 500ML | Sale Unit | 66 | 69 | 72 | 74 | 78 | 70 | 76 | 72 | 78 | 74 | 70 | 76 | 72 | 78 | 74 | 70 | 76 | "));
        assertTrue(shown, !shown.contains("COFFEE"));
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
