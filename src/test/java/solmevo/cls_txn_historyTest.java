package solmevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import alretec.cls_modules;
import app.EchoPlusApp;
import beldetix.cls_variable;
import dramerio.cls_db;
import ep_next.com.R;
import jaltalix.PaymentCollActivity;
import testsupport.PhoneFixture;
import torsalio.cls_menu_new;

/** Transaction history (module 1003): the saved transactions of the type picked. */
@RunWith(RobolectricTestRunner.class)
public class cls_txn_historyTest {

    @Rule public PhoneFixture phone = new PhoneFixture();

    private cls_db db;
    private cls_txn_history act;

    @Before
    public void setUp() {
        cls_variable.loadSetupSettings();                   // as the login does
        db = EchoPlusApp.getDBInstance();
        mss("A01S001MSS000001", "C0001", "P", "2026-12-16 10:00:00");
        mss("A01S001MSS000002", "C0002", "K", "2026-12-17 09:30:00");
        mss("A01S001MSS000003", "C0001", "S", "2026-12-15 11:00:00");
    }

    @Test
    public void savedSurveysAreListedByTheFirstSortLatestNumberFirst() {
        open();
        assertEquals(list("A01S001MSS000003 | S | C0001 | Kedai Runcit Maju | 2026-12-15 11:00:00",
                          "A01S001MSS000002 | K | C0002 | Mini Market Sri Jaya | 2026-12-17 09:30:00",
                          "A01S001MSS000001 | P | C0001 | Kedai Runcit Maju | 2026-12-16 10:00:00"), rows());
        ((Spinner) act.findViewById(R.id.spn_txn_hist_sort)).setSelection(3);   // by date
        layout();
        assertEquals(list("A01S001MSS000002", "A01S001MSS000001", "A01S001MSS000003"), txnNos());
    }

    @Test
    public void searchMatchesCustomerCodeOrName() {
        open();
        search("sri jaya");
        assertEquals(list("A01S001MSS000002"), txnNos());
        search("C0001");
        assertEquals(list("A01S001MSS000003", "A01S001MSS000001"), txnNos());
        search("");
        assertEquals(3, txnNos().size());
    }

    @Test
    public void cancelMarksThePendingOnesAndRefusesSentCancelledOrLockedOnes() {
        open();
        longPress(1);                                            // K: asks, then cancels
        ((AlertDialog) top()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("C", status("A01S001MSS000002"));
        assertEquals("A01S001MSS000002 | C", rows().get(1).substring(0, 20));

        longPress(1);                                            // already cancelled
        assertEquals(act.getString(R.string.strTransactionHasBeenCancel), message(top()));
        longPress(0);                                            // sent to the server
        assertEquals(act.getString(R.string.strNotAllowToCancel), message(top()));

        db.execSQL("INSERT INTO TBL_MST_SETUP (salesrep_code, sales_area_code, setup_code, setup_value) VALUES ('S001','A01','txn_mss_cancel','0')");
        cls_variable.getMSetupSetting();
        open();
        longPress(2);                                            // P, but cancelling is switched off
        assertEquals(act.getString(R.string.strNotAllowToCancel), message(top()));
        assertEquals("P", status("A01S001MSS000001"));
    }

    @Test
    public void paymentCollectionTypeListsSavedCollectionsAndOpensOne() throws Exception {
        db.execSQL("INSERT INTO TBL_TXN_COLL_HDR (txn_no, cust_code, cont_code, txn_status, txn_date_out) VALUES ('A01S001PColl000001','C0001','K01','K','2026-12-18 10:00:00')");
        Field mod = cls_menu_new.class.getDeclaredField("objMod");   // as the main menu's onCreate sets it
        mod.setAccessible(true);
        mod.set(null, new cls_modules());
        open(R.string.hist_txn_payment_collection);
        assertEquals(list("A01S001PColl000001"), txnNos());
        ListView lv = act.findViewById(R.id.lst_txn_hist);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(PaymentCollActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A01S001PColl000001|E", next.getStringExtra("TXN_NO") + "|" + next.getStringExtra("mode"));
    }

    @Test
    public void debitNotesAreListed() {
        db.execSQL("INSERT INTO TBL_TXN_DN (txn_no, cust_code, cont_name, txn_status, dn_no, dn_date) VALUES ('A01S001DN000001','C0001','','P','DN1','2026-12-18 10:00:00')");
        open(R.string.hist_txn_debit_note);
        assertEquals(list("A01S001DN000001"), txnNos());
    }

    @Test
    public void visitSearchLeavesOutRowsWithoutAVisit() {
        db.execSQL("INSERT INTO TBL_TXN_DAILY_TIME_SUMM (sales_area_code, salesrep_code, visit_id, cust_code, txn_status, call_date) VALUES ('A01','S001','V0001','C0002','P','2026-12-18 10:00:00'), ('A01','S001','','C0002','P','2026-12-18 11:00:00')");
        open(R.string.hist_txn_visit);
        search("sri jaya");
        assertEquals(list("V0001"), txnNos());
    }

    private void mss(String txnNo, String cust, String status, String date) {
        db.execSQL("INSERT INTO TBL_TXN_MSS_HDR_ADV (txn_no, cust_code, cont_code, cont_name, txn_status, txn_date_out, title_code) VALUES ('"
                + txnNo + "','" + cust + "','','','" + status + "','" + date + "','MS01')");
    }

    private void open() {
        open(R.string.hist_txn_mkt_survey);
    }

    /** As the menu opens 1003, then the type picked. */
    private void open(int type) {
        act = Robolectric.buildActivity(cls_txn_history.class).setup().get();
        layout();
        Spinner types = act.findViewById(R.id.spn_txn_hist_type);
        for (int i = 0; i < types.getCount(); i++) {
            if (act.getString(type).equals(types.getItemAtPosition(i))) types.setSelection(i);
        }
        layout();
    }

    private void search(String text) {
        ((AutoCompleteTextView) act.findViewById(R.id.frm_txn_history_actSearch)).setText(text);
        layout();
    }

    private void longPress(int position) {
        ListView lv = act.findViewById(R.id.lst_txn_hist);
        View row = lv.getAdapter().getView(position, null, lv);
        lv.getOnItemLongClickListener().onItemLongClick(lv, row, position, position);
        idle();
    }

    private List<String> rows() {
        ListView lv = act.findViewById(R.id.lst_txn_hist);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            out.add(text(row, R.id.txt_txn_no) + " | " + statusOf(row) + " | "
                    + text(row, R.id.txt_cust_code) + " | " + text(row, R.id.txt_cust_name) + " | " + text(row, R.id.txt_txn_date));
        }
        return out;
    }

    /** The status icon the row shows, by its letter. */
    private static String statusOf(View row) {
        int res = shadowOf(((android.widget.ImageView) row.findViewById(R.id.img_txn_status)).getDrawable()).getCreatedFromResId();
        if (res == R.drawable.icon_p) return "P";
        if (res == R.drawable.icon_k) return "K";
        if (res == R.drawable.icon_c) return "C";
        if (res == R.drawable.icon_s) return "S";
        return "?";
    }

    private List<String> txnNos() {
        List<String> out = new ArrayList<>();
        for (String r : rows()) out.add(r.substring(0, r.indexOf(' ')));
        return out;
    }

    private String status(String txnNo) {
        try (Cursor c = db.query("SELECT txn_status FROM TBL_TXN_MSS_HDR_ADV WHERE txn_no = ?", new String[] {txnNo})) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void layout() {
        View root = act.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog top() {
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) top = d;
        return top;
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static List<String> list(String... s) {
        return java.util.Arrays.asList(s);
    }
}
