package calrarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.EchoPlusApp;
import beldetix.cls_variable;
import dkshcssc.printer.ZebraPrinterActivity;
import dramerio.cls_db;
import ep_next.com.R;
import testsupport.PhoneFixture;

/** RTM print (module 9992): a bill register printed on the van's Zebra printer. */
@RunWith(RobolectricTestRunner.class)
public class RTMPrintTest {

    private final String strToday = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    @Rule public PhoneFixture phone = new PhoneFixture();
    private cls_db db;

    @Before
    public void setUp() {
        db = EchoPlusApp.getDBInstance();
        cls_variable.loadSetupSettings();   // as the login does
        // two bills of today (one sent, one pending), one of yesterday and one cancelled
        bill("EB0001", "C0001", "P", strToday, "100.00", "0", "7.00", "107.00");
        bill("EB0002", "C0002", "S", strToday, "50.00", "0", "3.50", "53.50");
        bill("EB0003", "C0001", "P", day(-1), "10.00", "0", "0.70", "10.70");
        bill("EB0004", "C0002", "C", strToday, "20.00", "0", "1.40", "21.40");
        db.execSQL("INSERT INTO TBL_TXN_RTM_PAYMENT_DTL (txn_no, cash_amt, cc1_amt, cc2_amt) VALUES ('EB0001', 107.00, 0, 0)");
        db.execSQL("INSERT INTO TBL_TXN_RTM_PAYMENT_DTL (txn_no, cash_amt, cc1_amt, cc2_amt) VALUES ('EB0002', 0, 53.50, 0)");
    }

    private static String day(int intOffset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, intOffset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(cal.getTime());
    }

    /** A van bill (order header with one line) of the day, as RtmSOActivity saves it. */
    private void bill(String strTxnNo, String strCust, String strStatus, String strDay, String strOrd, String strDisc,
                      String strGst, String strPay) {
        db.execSQL("INSERT INTO TBL_TXN_ORD_HDR (txn_no, txn_status, cust_code, cont_code, salesrep_code, sales_area_code, "
                + "visit_id, txn_date_in, txn_date_out, shipto_date, ttl_ord_amt, disc_amt, gst_amt, pay_amt, ord_type) VALUES ('"
                + strTxnNo + "','" + strStatus + "','" + strCust + "','','S001','A01','V1','" + strDay + " 09:00:00','" + strDay
                + " 09:15:00','" + strDay + "'," + strOrd + "," + strDisc + "," + strGst + "," + strPay + ",'ZOR')");
        db.execSQL("INSERT INTO TBL_TXN_ORD_DTL (txn_no, txn_status, line_no, prd_code, qty) VALUES ('" + strTxnNo + "','"
                + strStatus + "',1,'P0001',2)");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RTMPrint openWithReport(int intReport) {
        RTMPrint act = Robolectric.buildActivity(RTMPrint.class).setup().get();
        ((Spinner) act.findViewById(R.id.spnRptType)).setSelection(intReport);
        View root = act.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        idle();
        return act;
    }

    @Test
    public void billRegisterPrintedToThePrinter() throws Exception {
        RTMPrint act = openWithReport(1);                                    // Bill Register Report
        assertTrue(act.findViewById(R.id.btnPrint).isEnabled());
        act.findViewById(R.id.btnPrint).performClick();

        Intent job = shadowOf(act).getNextStartedActivity();
        assertEquals(ZebraPrinterActivity.class.getName(), job.getComponent().getClassName());
        ZebraPrinterActivity printer = Robolectric.buildActivity(ZebraPrinterActivity.class, job).setup().get();
        String strLabel = ((TextView) printer.findViewById(R.id.txt_print_data)).getText().toString();
        assertTrue(strLabel, strLabel.contains("BILL REGISTER REPORT"));

        File folder = new File(cls_variable.EP_FOLDER + "Print/");
        File[] before = folder.listFiles();
        printer.findViewById(R.id.btnPrint).performClick();
        File[] after = folder.listFiles();
        assertEquals((before == null ? 0 : before.length) + 1, after.length);
        File printed = after[0];
        for (File f : after) {
            if (f.lastModified() >= printed.lastModified()) printed = f;
        }
        String strPrinted = new String(Files.readAllBytes(printed.toPath()), StandardCharsets.UTF_8);
        assertEquals(strLabel, strPrinted);
        assertTrue(strPrinted, strPrinted.contains(" EB0001 "));
        assertTrue(strPrinted, strPrinted.contains(" C0002 "));
        assertTrue(strPrinted, strPrinted.contains(" Kedai Runcit Maj \r\n"));           // names cut to 16
        assertTrue(strPrinted, strPrinted.contains("PRINT"));
    }

    /**
     * The bill register takes the pending and sent bills of the days chosen, totals each status
     * and all, totals cash and credit payments, and sizes the label by the number of bills.
     */
    @Test
    public void billRegisterCountsTheBillsOfTheDays() {
        RTMPrint act = openWithReport(1);
        act.findViewById(R.id.btnPrint).performClick();
        String strLabel = shadowOf(act).getNextStartedActivity().getStringExtra("ReportType");

        assertTrue(strLabel, strLabel.startsWith("! 0 200 200 1360 1 "));         // 400 + 2 x 60 + 30 + 90 + 120 + 600
        assertFalse(strLabel, strLabel.contains("EB0003"));
        assertFalse(strLabel, strLabel.contains("EB0004"));
        assertTrue(strLabel, strLabel.matches("(?s).*STATUS 'P' .*? 1 BILL .*? 107\\.00 .*"));
        assertTrue(strLabel, strLabel.matches("(?s).*STATUS 'S' .*? 1 BILL .*? 53\\.50 .*"));
        assertTrue(strLabel, strLabel.matches("(?s).*STATUS ALL .*? 2 BILL .*? 160\\.50 .*"));
        assertTrue(strLabel, strLabel.matches("(?s).*CASH \\d+ BILL .*? 107\\.00 .*"));
        assertTrue(strLabel, strLabel.matches("(?s).*CREDIT \\d+ BILL .*? 53\\.50 .*"));
        assertTrue(strLabel, strLabel.matches("(?s).*ALL BILL [0-9.]+ BILL .*? 160\\.50 .*"));
    }

    /**
     * The summary register gives one line a day with net (order plus discount), tax and total,
     * and their sums; a from date after the to date prints nothing.
     */
    @Test
    public void summaryRegisterAndDateRange() {
        RTMPrint act = openWithReport(2);                                    // Summary Register Report
        act.findViewById(R.id.btnPrint).performClick();
        String strLabel = shadowOf(act).getNextStartedActivity().getStringExtra("ReportType");
        assertTrue(strLabel, strLabel.startsWith("! 0 200 200 460 1 \r\nENCODING CASHVAN \r\n")); // 400 + 1 day x 60
        assertTrue(strLabel, strLabel.contains("SUMMARY REGISTER REPORT"));
        assertTrue(strLabel, strLabel.matches("(?s).* 480 240 2 \r\n.* 20 270 150(\\.0)?  \r\n.* 240 270 10\\.5  \r\n.* 480 270 160\\.5  \r\n.*"));
        assertTrue(strLabel, strLabel.contains(" 150.0 \r\n") && strLabel.contains(" 10.5 \r\n") && strLabel.contains(" 160.5 \r\n"));

        String strTomorrow = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(
                new Date(System.currentTimeMillis() + 24L * 3600 * 1000));
        ((TextView) act.findViewById(R.id.txt_datefrom)).setText(strTomorrow);
        act.findViewById(R.id.btnPrint).performClick();
        assertNull(shadowOf(act).getNextStartedActivity());
        assertEquals("Invalid Date", ShadowToast.getTextOfLatestToast());
    }

    /** With no printer configured, Print says so and starts no print job. */
    @Test
    public void printWithNoPrinterSaysSo() {
        db.execSQL("DELETE FROM TBL_MST_PRINTER");
        RTMPrint act = openWithReport(1);
        act.findViewById(R.id.btnPrint).performClick();
        assertNull(shadowOf(act).getNextStartedActivity());
        assertEquals("No printer", ShadowToast.getTextOfLatestToast());
    }
}
