package solvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.EchoPlusApp;
import beldetix.cls_variable;
import dkshcssc.printer.ZebraPrinterActivity;
import dramerio.cls_db;
import ep_next.com.R;
import testsupport.PhoneFixture;

/** End of day (module 9991): the van's stock counted and the end of day confirmed. */
@RunWith(RobolectricTestRunner.class)
public class RtmEndDayTest {

    private final String strToday = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    @Rule public PhoneFixture phone = new PhoneFixture();
    private cls_db db;

    @Before
    public void setUp() {
        // a finger on a touch screen: the list keeps no selected row, so a layout reuses its rows
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        db = EchoPlusApp.getDBInstance();
        cls_variable.loadSetupSettings();   // as the login does
        // two cartons of water loaded on the van today (a transfer order received)
        db.execSQL("INSERT INTO TBL_TXN_VANGR (to_date, prd_code, uom, qty, batch_no, status, to_no) "
                + "VALUES ('" + strToday + " 08:00:00','P0001','CTN','2','B1','C','TO1')");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the screen out as a phone of 480 x 1600 would, so the list makes its rows. */
    private static void layout(Activity act) {
        View root = act.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        idle();
    }

    private static RtmEndDay openAndSearch() {
        RtmEndDay act = Robolectric.buildActivity(RtmEndDay.class).setup().get();
        layout(act);
        act.findViewById(R.id.btnSearch).performClick();
        layout(act);
        return act;
    }

    /** Counts batch B1 of the first product: opens its batch panel, picks B1, keys on-van and damaged, saves. */
    private static void countBatch(RtmEndDay act, String strOnVan, String strDamaged) {
        ListView lv = act.findViewById(R.id.lvTransferAutoRecords);
        lv.getChildAt(0).findViewById(R.id.img_addBatchQty).performClick();
        layout(act);
        View row = lv.getChildAt(0);
        Spinner spBatch = row.findViewById(R.id.spn_selectBatchWise);
        spBatch.getOnItemSelectedListener().onItemSelected(spBatch, null, 1, 1);   // B1 picked from the list
        LinearLayout batch = (LinearLayout) ((LinearLayout) row.findViewById(R.id.linear_addQty)).getChildAt(0);
        assertEquals("B1", ((TextView) batch.getChildAt(0)).getText().toString());
        ((EditText) batch.getChildAt(2)).setText(strOnVan);
        ((EditText) batch.getChildAt(3)).setText(strDamaged);
        row.findViewById(R.id.btn_save).performClick();
        layout(act);
    }

    private static void confirm(RtmEndDay act) {
        act.findViewById(R.id.btnSaveMain).performClick();
        act.findViewById(R.id.btnSave).performClick();
        idle();
    }

    private static String txnNo() {
        return "EDS001" + new SimpleDateFormat("yyMMdd", Locale.ENGLISH).format(new Date()) + "01";
    }

    @Test
    public void endOfDayCountedAndConfirmed() {
        RtmEndDay act = openAndSearch();
        ListView lv = act.findViewById(R.id.lvTransferAutoRecords);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("48", ((TextView) lv.getChildAt(0).findViewById(R.id.txt_onHand)).getText().toString());

        countBatch(act, "45", "1");
        assertEquals("2", ((TextView) lv.getChildAt(0).findViewById(R.id.txt_difference)).getText().toString());
        assertFalse(act.findViewById(R.id.btnSave).isEnabled());
        confirm(act);

        assertEquals(txnNo(), ((TextView) act.findViewById(R.id.genetatedDocNum)).getText().toString());
        assertTrue(act.findViewById(R.id.btnPrint).isEnabled());
        assertFalse(act.findViewById(R.id.btnSave).isEnabled());
        assertEquals(txnNo() + "|" + strToday + "|C|S001|P0001|BTL|48|45|1|2|B1", rows("SELECT txn_no, txn_date, txn_status, "
                + "salesrep_code, prd_code, uom_code, on_hand_qty, on_van_qty, damaged_qty, diff_qty, batch_no FROM TBL_TXN_ENDDAY"));
        assertEquals("C|" + txnNo(), rows("SELECT DISTINCT status, txn_no FROM TBL_TMP_TXN_ENDDAY"));
    }

    /** A load in the product's base unit counts as it is (a factor of 1), beside the cartons. */
    @Test
    public void aLoadInTheBaseUnitCounts() {
        db.execSQL("INSERT INTO TBL_TXN_VANGR (to_date, prd_code, uom, qty, batch_no, status, to_no) "
                + "VALUES ('" + strToday + " 09:00:00','P0001','BTL','12','B1','C','TO2')");
        ListView lv = openAndSearch().findViewById(R.id.lvTransferAutoRecords);
        assertEquals("60", ((TextView) lv.getChildAt(0).findViewById(R.id.txt_onHand)).getText().toString());
    }

    /** A normal order and then an exchange order of the day each take their own bottles off the van. */
    @Test
    public void aNormalAndAnExchangeOrderEachCountOnce() {
        db.execSQL("INSERT INTO TBL_MST_SETUP (salesrep_code, setup_code, setup_value) VALUES ('S001','rtm_exchange_ord_type','EX')");
        db.execSQL("INSERT INTO TBL_TXN_ORD_HDR (txn_no, txn_status, ord_type, txn_date_out) VALUES ('SO1','P','ZOR','" + strToday + " 10:00:00')");
        db.execSQL("INSERT INTO TBL_TXN_ORD_DTL (txn_no, line_no, prd_code, qty, uom_code, batch_no) VALUES ('SO1',1,'P0001',5,'BTL','B1')");
        db.execSQL("INSERT INTO TBL_TXN_ORD_HDR (txn_no, txn_status, ord_type, txn_date_out) VALUES ('SO2','P','EX','" + strToday + " 11:00:00')");
        db.execSQL("INSERT INTO TBL_TXN_ORD_DTL (txn_no, line_no, prd_code, qty, uom_code, batch_no) VALUES ('SO2',1,'P0001',3,'BTL','B1')");
        ListView lv = openAndSearch().findViewById(R.id.lvTransferAutoRecords);
        assertEquals("40", ((TextView) lv.getChildAt(0).findViewById(R.id.txt_onHand)).getText().toString());
    }

    /**
     * A day already confirmed shows its number and saved count when searched again, with only
     * Print left; the printed label totals the difference at the lowest price and adds 7%.
     */
    @Test
    public void confirmedDayReopensAndPrintsItsDifference() throws Exception {
        RtmEndDay first = openAndSearch();
        countBatch(first, "45", "1");
        confirm(first);

        RtmEndDay act = openAndSearch();
        assertEquals(txnNo(), ((TextView) act.findViewById(R.id.genetatedDocNum)).getText().toString());
        assertFalse(act.findViewById(R.id.btnSaveMain).isEnabled());
        assertTrue(act.findViewById(R.id.btnPrint).isEnabled());
        ListView lv = act.findViewById(R.id.lvTransferAutoRecords);
        assertEquals("45", ((TextView) lv.getChildAt(0).findViewById(R.id.edtxt_onVan)).getText().toString());

        act.findViewById(R.id.btnPrint).performClick();
        Intent print = null;
        for (int i = 0; i < 100 && print == null; i++) {
            Thread.sleep(20);
            idle();
            print = shadowOf(act).getNextStartedActivity();
        }
        assertEquals(ZebraPrinterActivity.class.getName(), print.getComponent().getClassName());
        String strLabel = print.getStringExtra("ReportType");
        assertTrue(strLabel, strLabel.startsWith("! 0 200 200 "));
        assertFalse(strLabel, strLabel.contains("#"));
        assertTrue(strLabel, strLabel.contains("End Day Van Inventory Report"));
        assertTrue(strLabel, strLabel.contains("Trn : " + txnNo()));
        assertTrue(strLabel, strLabel.contains("Total Record : 1 Record(s)"));
        assertTrue(strLabel, strLabel.contains("Total Diff Amount : 2.00 Baht"));
        assertTrue(strLabel, strLabel.contains("Total Diff Amount + 7% : 2.14 Baht"));
        assertTrue(strLabel, strLabel.trim().endsWith("PRINT"));
    }

    /** Confirm takes the whole van: with one product group chosen it is refused and nothing is saved. */
    @Test
    public void confirmRefusedForOneGroup() {
        RtmEndDay act = openAndSearch();
        ((Spinner) act.findViewById(R.id.spn_prdgrp)).setSelection(2);          // AG01 only
        layout(act);
        act.findViewById(R.id.btnSearch).performClick();
        layout(act);
        confirm(act);
        assertEquals(act.getString(R.string.confirmAllMessage),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        assertEquals("", rows("SELECT txn_no FROM TBL_TXN_ENDDAY"));
        assertEquals("", ((TextView) act.findViewById(R.id.genetatedDocNum)).getText().toString());
    }

    /** Deleting one counted batch of a product leaves the product's other counted batch as it was. */
    @Test
    public void deletingOneBatchKeepsTheOther() {
        db.execSQL("INSERT INTO TBL_TXN_VANGR (to_date, prd_code, uom, qty, batch_no, status, to_no) "
                + "VALUES ('" + strToday + " 08:00:00','P0001','CTN','1','B2','C','TO1')");
        RtmEndDay act = openAndSearch();
        countBatch(act, "45", "1");
        View row = ((ListView) act.findViewById(R.id.lvTransferAutoRecords)).getChildAt(0);
        Spinner spBatch = row.findViewById(R.id.spn_selectBatchWise);
        spBatch.getOnItemSelectedListener().onItemSelected(spBatch, null, 2, 2);   // B2 picked
        LinearLayout batches = row.findViewById(R.id.linear_addQty);
        LinearLayout b2 = (LinearLayout) batches.getChildAt(1);
        assertEquals("B2", ((TextView) b2.getChildAt(0)).getText().toString());
        ((EditText) b2.getChildAt(2)).setText("20");
        ((EditText) b2.getChildAt(3)).setText("0");
        row.findViewById(R.id.btn_save).performClick();
        layout(act);
        row = ((ListView) act.findViewById(R.id.lvTransferAutoRecords)).getChildAt(0);
        ((LinearLayout) ((LinearLayout) row.findViewById(R.id.linear_addQty)).getChildAt(0)).getChildAt(4).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("B1|N|0,B2|E|20", rows("SELECT batch_no, status, onvan_qty FROM TBL_TMP_TXN_ENDDAY ORDER BY batch_no"));
    }

    /** The second line's insert fails: nothing of the end day stays saved and it is not shown as confirmed. */
    @Test
    public void aFailedSaveMidwayIsNotConfirmed() {
        db.execSQL("INSERT INTO TBL_TXN_VANGR (to_date, prd_code, uom, qty, batch_no, status, to_no) "
                + "VALUES ('" + strToday + " 08:00:00','P0001','CTN','1','B2','C','TO1')");
        db.execSQL("CREATE TRIGGER jd_full BEFORE INSERT ON TBL_TXN_ENDDAY WHEN NEW.line_no = '2' "
                + "BEGIN SELECT RAISE(ABORT, 'database or disk is full'); END");   // the store fails midway
        RtmEndDay act = openAndSearch();
        countBatch(act, "45", "1");
        View row = ((ListView) act.findViewById(R.id.lvTransferAutoRecords)).getChildAt(0);
        Spinner spBatch = row.findViewById(R.id.spn_selectBatchWise);
        spBatch.getOnItemSelectedListener().onItemSelected(spBatch, null, 2, 2);   // B2 picked
        LinearLayout b2 = (LinearLayout) ((LinearLayout) row.findViewById(R.id.linear_addQty)).getChildAt(1);
        ((EditText) b2.getChildAt(2)).setText("20");
        ((EditText) b2.getChildAt(3)).setText("0");
        row.findViewById(R.id.btn_save).performClick();
        layout(act);
        confirm(act);
        assertEquals(act.getString(R.string.cannotConfirmEndday),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        assertEquals("", ((TextView) act.findViewById(R.id.genetatedDocNum)).getText().toString());
        assertEquals("", rows("SELECT txn_no FROM TBL_TXN_ENDDAY"));
        assertEquals("", rows("SELECT txn_no FROM TBL_TMP_TXN_ENDDAY WHERE status = 'C'"));
    }

    /** Save pressed, then a search finds the day already confirmed: Confirm is locked again. */
    @Test
    public void searchOfAConfirmedDayLocksConfirm() {
        RtmEndDay first = openAndSearch();
        countBatch(first, "45", "1");
        confirm(first);
        RtmEndDay act = Robolectric.buildActivity(RtmEndDay.class).setup().get();
        layout(act);
        act.findViewById(R.id.btnSaveMain).performClick();
        act.findViewById(R.id.btnSearch).performClick();
        layout(act);
        assertFalse(act.findViewById(R.id.btnSave).isEnabled());
    }

    /** The rows of a query, columns joined by | and rows by a comma. */
    private String rows(String strSQL) {
        Cursor cur = db.query(strSQL);
        StringBuilder sb = new StringBuilder();
        while (cur.moveToNext()) {
            if (sb.length() > 0) sb.append(",");
            for (int i = 0; i < cur.getColumnCount(); i++) {
                sb.append(i > 0 ? "|" : "").append(cur.getString(i));
            }
        }
        cur.close();
        return sb.toString();
    }
}
