package calroza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import beldetix.cls_variable;
import ep_next.com.R;
import testsupport.PhoneFixture;

/** Sales dashboard (module 9994): this month's figures, as downloaded. */
@RunWith(RobolectricTestRunner.class)
public class SalesDashboardActivityTest {

    @Rule public PhoneFixture phone = new PhoneFixture();

    @Test
    public void theMonthShowsItsKpisWeeksAndProductGroups() {
        cls_variable.loadSetupSettings();
        SalesDashboardActivity act = Robolectric.buildActivity(SalesDashboardActivity.class).setup().get();

        assertEquals("62%", ((TextView) act.findViewById(R.id.lblPercTimeGone)).getText().toString());
        String shown = texts(act.getWindow().getDecorView());
        assertTrue(shown, shown.contains("25,000.00 | 18,350.00 | -6,650.00 | 73% | "));   // month to date
        assertTrue(shown, shown.contains("260 / 214 | 82% | "));                            // calls
        Spinner groups = act.findViewById(R.id.spnPrdGroup);
        assertEquals("Sunrise Beverages", groups.getItemAtPosition(1).toString());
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
