package lanvovan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.EchoPlusApp;
import beldetix.cls_variable;
import ep_next.com.R;
import pridetor.data_grid.cls_datagrid;
import testsupport.PhoneFixture;

/** Reports (module 1005): the downloaded reports and the rows of the one picked. */
@RunWith(RobolectricTestRunner.class)
public class cls_rpt_dtlTest {

    @Rule public PhoneFixture phone = new PhoneFixture();

    @Before
    public void setUp() {
        cls_variable.loadSetupSettings();                   // as the login does
    }

    @Test
    public void aPickedReportShowsItsRows() {
        cls_rpt_hdr hdr = Robolectric.buildActivity(cls_rpt_hdr.class).setup().get();
        ListView reports = hdr.findViewById(R.id.lst_rpt_ReportHdr);
        assertEquals("Sales by customer RPT01 Daily", rowText(reports, 0).replaceAll(" [0-9-]{10}", ""));
        assertEquals(2, reports.getCount());

        shadowOf(reports).performItemClick(0);
        Intent open = shadowOf(hdr).getNextStartedActivity();
        cls_rpt_dtl dtl = Robolectric.buildActivity(cls_rpt_dtl.class, open).setup().get();
        layout(dtl);

        assertEquals("Sales by customer", ((TextView) dtl.findViewById(R.id.txt_rpt_ReportName)).getText().toString());
        assertEquals(list("Customer :  C0001 Name :  Kedai Runcit Maju Orders :  3 Sales (RM) :  2100.00 Target (RM) :  2500.00 Achieved % :  84.0",
                          "Customer :  C0002 Name :  Mini Market Sri Jaya Orders :  2 Sales (RM) :  6286.50 Target (RM) :  6000.00 Achieved % :  104.8",
                          "Customer :  C0003 Name :  Restoran Selera Kampung Orders :  1 Sales (RM) :  2100.00 Target (RM) :  3000.00 Achieved % :  70.0"), rows(dtl));
    }

    @Test
    public void searchMatchesCodeOrNameAndTheSortSpinnerOrdersByItsColumnDescending() {
        cls_rpt_dtl dtl = open("RPT01");
        assertEquals("Customer or Name", ((AutoCompleteTextView) dtl.findViewById(R.id.txt_mst_rpt_search)).getHint().toString()
                .replace(dtl.getString(R.string.report_search_or), "or"));

        Spinner sort = dtl.findViewById(R.id.spn_txn_hist_sort);
        assertEquals(4, sort.getCount());                        // titles 3 to 6; the empty ones are left out
        sort.setSelection(2);                                    // Target (RM)
        layout(dtl);
        assertEquals(list("C0002", "C0003", "C0001"), firstColumn(dtl));
        sort.setSelection(3);                                    // Achieved %, compared as text: 104.8 last
        layout(dtl);
        assertEquals(list("C0001", "C0003", "C0002"), firstColumn(dtl));

        ((AutoCompleteTextView) dtl.findViewById(R.id.txt_mst_rpt_search)).setText("maju");
        layout(dtl);
        assertEquals(list("C0001"), firstColumn(dtl));
        ((AutoCompleteTextView) dtl.findViewById(R.id.txt_mst_rpt_search)).setText("C000");
        layout(dtl);
        assertEquals(3, firstColumn(dtl).size());                          // code matches, RPT02 left out
        ((AutoCompleteTextView) dtl.findViewById(R.id.txt_mst_rpt_search)).setText("zzz");
        layout(dtl);
        assertEquals(0, firstColumn(dtl).size());
        ((AutoCompleteTextView) dtl.findViewById(R.id.txt_mst_rpt_search)).setText("");
        layout(dtl);
        assertEquals(3, firstColumn(dtl).size());
    }

    @Test
    public void theSortDialogOrdersByThePickedTitle() {
        cls_rpt_dtl dtl = open("RPT01");
        shadowOf(dtl).clickMenuItem(R.id.menu_rpt_report_sort);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);   // Target (RM), the third title
        layout(dtl);
        assertEquals(list("C0002", "C0003", "C0001"), firstColumn(dtl));
    }

    @Test
    public void theGridViewSettingShowsTheRowsInTheGrid() {
        EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_MST_SETUP (salesrep_code, sales_area_code, setup_code, setup_value) VALUES ('S001','A01','screen_view','G')");
        cls_variable.getMSetupSetting();
        cls_rpt_dtl dtl = open("RPT01");

        assertEquals(View.GONE, dtl.findViewById(R.id.lst_rpt_ReportDtl).getVisibility());
        cls_datagrid grid = dtl.findViewById(R.id.lst_rpt_dtl);
        String shown = texts(grid);
        for (String s : new String[] {"Customer", "Achieved %", "C0003", "Mini Market Sri Jaya", "104.8"}) {
            assertEquals(s, true, shown.contains(s));
        }
        assertEquals(false, shown.contains("4820.50"));          // RPT02's rows stay out
    }

    @Test
    public void aClearedSearchShowsTheGridOnceAgain() {
        EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_MST_SETUP (salesrep_code, sales_area_code, setup_code, setup_value) VALUES ('S001','A01','screen_view','G')");
        cls_variable.getMSetupSetting();
        cls_rpt_dtl dtl = open("RPT01");
        ((AutoCompleteTextView) dtl.findViewById(R.id.txt_mst_rpt_search)).setText("maju");
        ((AutoCompleteTextView) dtl.findViewById(R.id.txt_mst_rpt_search)).setText("");
        layout(dtl);
        String shown = texts(dtl.findViewById(R.id.lst_rpt_dtl));
        assertEquals(shown, 1, shown.split("Kedai Runcit Maju", -1).length - 1);
        assertEquals(shown, 1, shown.split("Customer \\|", -1).length - 1);
    }

    private cls_rpt_dtl open(String code) {
        Intent intent = new Intent(EchoPlusApp.getInstance(), cls_rpt_dtl.class)
                .putExtra("report_code", code).putExtra("report_name", "Sales by customer");
        cls_rpt_dtl dtl = Robolectric.buildActivity(cls_rpt_dtl.class, intent).setup().get();
        layout(dtl);
        return dtl;
    }

    private static void layout(android.app.Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(cls_rpt_dtl dtl) {
        ListView lv = dtl.findViewById(R.id.lst_rpt_ReportDtl);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) out.add(rowText(lv, i));
        return out;
    }

    private static List<String> firstColumn(cls_rpt_dtl dtl) {
        List<String> out = new ArrayList<>();
        for (String row : rows(dtl)) out.add(row.split(" ")[3]);
        return out;
    }

    private static String rowText(ListView lv, int i) {
        return texts(lv.getAdapter().getView(i, null, lv)).trim().replaceAll(" \\| ", " ").replaceAll(" +\\|$", "");
    }

    /** The texts of the shown views under v, each followed by " | ". */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static List<String> list(String... s) {
        return java.util.Arrays.asList(s);
    }
}
