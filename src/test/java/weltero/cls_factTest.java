package weltero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.EchoPlusApp;
import beldetix.cls_variable;
import dramerio.cls_db;
import ep_next.com.R;
import testsupport.PhoneFixture;

/** Facts (module 2005): a fact line recorded for a customer and saved. */
@RunWith(RobolectricTestRunner.class)
public class cls_factTest {

    @Rule public PhoneFixture phone = new PhoneFixture();
    private cls_db db;

    @Before
    public void setUp() {
        db = EchoPlusApp.getDBInstance();
        cls_variable.loadSetupSettings();   // as the login does
    }

    /** The extras cls_modules.startModules gives module 2005 (createFACT from the menu: mode N). */
    private static Intent visitIntent(String strMode, String strStatus, String strTxnNo) {
        return new Intent(EchoPlusApp.getInstance(), cls_fact.class)
                .putExtra("cust_code", "C0001").putExtra("cust_name", "Kedai Runcit Maju")
                .putExtra("cont_code", "K1").putExtra("cont_name", "Mr Tan").putExtra("VISIT_ID", "V1")
                .putExtra("txn_status", strStatus).putExtra("mode", strMode).putExtra("back_date", "")
                .putExtra("LEAD_TXN_NO", "").putExtra("TXN_NO", strTxnNo);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the category, taps the sub-category and returns the line dialog it opens. */
    private static Dialog openLine(cls_fact act, int intCategory, int intSubCat) {
        ((Spinner) act.findViewById(R.id.spn_fact_category)).setSelection(intCategory);
        idle();
        shadowOf((ListView) act.findViewById(R.id.lv_fact_sub_cat)).performItemClick(intSubCat);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void save(cls_fact act, int intButton) {
        act.findViewById(R.id.btn_fact_save).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(intButton).performClick();
        idle();
    }

    @Test
    public void factLineSavedConfirmed() {
        cls_fact act = Robolectric.buildActivity(cls_fact.class, visitIntent("N", "", "")).setup().get();
        String strTxnNo = ((TextView) act.findViewById(R.id.tv_fact_txn_no)).getText().toString();

        Dialog line = openLine(act, 1, 0);                                   // Display / Floor display
        assertEquals("Floor display", ((TextView) line.findViewById(R.id.tv_fact_line_title)).getText().toString());
        ((EditText) line.findViewById(R.id.et_fact_qty)).setText("4");
        ((EditText) line.findViewById(R.id.et_fact_rating)).setText("5");
        ((CheckBox) line.findViewById(R.id.chk_fact_implemented)).setChecked(true);
        line.findViewById(R.id.btn_fact_line_ok).performClick();
        assertEquals(1, ((ListView) act.findViewById(R.id.lv_fact_lines)).getAdapter().getCount());

        save(act, AlertDialog.BUTTON_POSITIVE);                              // Confirm
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        Cursor hdr = db.query("SELECT txn_status, cust_code, cont_code, visit_id, salesrep_code FROM TBL_TXN_SFMS_HDR WHERE txn_no = ?",
                new String[] { strTxnNo });
        assertTrue(hdr.moveToFirst());
        assertEquals("P|C0001|K1|V1|S001", hdr.getString(0) + "|" + hdr.getString(1) + "|" + hdr.getString(2) + "|"
                + hdr.getString(3) + "|" + hdr.getString(4));
        hdr.close();
        Cursor dtl = db.query("SELECT cat_code, sub_cat_code, qty, rating, implemented, txn_status FROM TBL_TXN_SFMS_DTL WHERE txn_no = ?",
                new String[] { strTxnNo });
        assertEquals(1, dtl.getCount());
        dtl.moveToFirst();
        assertEquals("F01|F0102|4|5|1|P", dtl.getString(0) + "|" + dtl.getString(1) + "|" + dtl.getString(2) + "|"
                + dtl.getString(3) + "|" + dtl.getString(4) + "|" + dtl.getString(5));
        dtl.close();
        assertEquals(0, count("TBL_TMP_TXN_SFMS_DTL"));
    }

    /**
     * Nothing is saved without a line; a new line's extra categories are ticked at once, cancelling
     * the line takes them off again, and ticks kept with an OK line are saved with it.
     */
    @Test
    public void linesAndTheirExtraCategories() {
        cls_fact act = Robolectric.buildActivity(cls_fact.class, visitIntent("N", "", "")).setup().get();
        act.findViewById(R.id.btn_fact_save).performClick();
        assertEquals(act.getString(R.string.strNoDataSave),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

        Dialog line = openLine(act, 1, 1);                                   // Display / Shelf display
        ListView lvExtra = line.findViewById(R.id.lv_fact_extra);
        assertEquals(2, lvExtra.getAdapter().getCount());
        tick(lvExtra, 0);
        assertEquals(1, count("TBL_TMP_TXN_SFMS_DTL_CAT"));
        line.findViewById(R.id.btn_fact_line_cancel).performClick();
        idle();
        assertEquals(0, count("TBL_TMP_TXN_SFMS_DTL_CAT"));
        assertEquals(0, ((ListView) act.findViewById(R.id.lv_fact_lines)).getAdapter().getCount());

        line = openLine(act, 1, 1);
        tick((ListView) line.findViewById(R.id.lv_fact_extra), 1);
        line.findViewById(R.id.btn_fact_line_ok).performClick();
        save(act, AlertDialog.BUTTON_POSITIVE);
        Cursor cat = db.query("SELECT cat_code, sub_cat_code, extra_cat_code, txn_status FROM TBL_TXN_SFMS_DTL_CAT");
        assertEquals(1, cat.getCount());
        cat.moveToFirst();
        assertEquals("F01|F0101|E02|P", cat.getString(0) + "|" + cat.getString(1) + "|" + cat.getString(2) + "|" + cat.getString(3));
        cat.close();
    }

    /**
     * A fact kept (KIV, status K) reopens from the history (mode E) with its lines and can be
     * changed and confirmed without a second header; a confirmed one (P) opens view-only.
     */
    @Test
    public void keptFactChangedConfirmedOneViewOnly() {
        cls_fact act = Robolectric.buildActivity(cls_fact.class, visitIntent("N", "", "")).setup().get();
        String strTxnNo = ((TextView) act.findViewById(R.id.tv_fact_txn_no)).getText().toString();
        Dialog line = openLine(act, 2, 0);                                   // Promotion / Poster
        ((EditText) line.findViewById(R.id.et_fact_qty)).setText("2");
        line.findViewById(R.id.btn_fact_line_ok).performClick();
        save(act, AlertDialog.BUTTON_NEUTRAL);                               // KIV
        assertEquals(1, count("TBL_TXN_SFMS_HDR WHERE txn_status = 'K'"));

        cls_fact kept = Robolectric.buildActivity(cls_fact.class, visitIntent("E", "K", strTxnNo)).setup().get();
        ListView lvLines = kept.findViewById(R.id.lv_fact_lines);
        assertEquals(1, lvLines.getAdapter().getCount());
        shadowOf(lvLines).performItemClick(0);
        idle();
        line = ShadowDialog.getLatestDialog();
        assertEquals("2", ((EditText) line.findViewById(R.id.et_fact_qty)).getText().toString());
        ((EditText) line.findViewById(R.id.et_fact_qty)).setText("3");
        line.findViewById(R.id.btn_fact_line_ok).performClick();
        save(kept, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, count("TBL_TXN_SFMS_HDR"));
        assertEquals(1, count("TBL_TXN_SFMS_HDR WHERE txn_status = 'P'"));
        assertEquals(1, count("TBL_TXN_SFMS_DTL WHERE qty = '3' AND txn_status = 'P'"));

        cls_fact confirmed = Robolectric.buildActivity(cls_fact.class, visitIntent("E", "P", strTxnNo)).setup().get();
        assertEquals(View.GONE, confirmed.findViewById(R.id.btn_fact_save).getVisibility());
        assertEquals(View.GONE, confirmed.findViewById(R.id.lv_fact_sub_cat).getVisibility());
        assertEquals(1, ((ListView) confirmed.findViewById(R.id.lv_fact_lines)).getAdapter().getCount());
    }

    /** Taps the box of an extra category row as the user does. */
    private static void tick(ListView lv, int intRow) {
        View row = lv.getAdapter().getView(intRow, null, lv);
        row.findViewById(R.id.chkSelector).performClick();
    }

    private int count(String strFrom) {
        Cursor cur = db.query("SELECT * FROM " + strFrom);
        int n = cur.getCount();
        cur.close();
        return n;
    }
}
