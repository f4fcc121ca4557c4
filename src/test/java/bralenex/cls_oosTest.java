package bralenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.EchoPlusApp;
import beldetix.cls_variable;
import dramerio.cls_db;
import ep_next.com.R;
import testsupport.PhoneFixture;

/** Out-of-stock (module 2006): products found out of stock at a customer, saved. */
@RunWith(RobolectricTestRunner.class)
public class cls_oosTest {

    @Rule public PhoneFixture phone = new PhoneFixture();
    private cls_db db;

    @Before
    public void setUp() {
        db = EchoPlusApp.getDBInstance();
        cls_variable.loadSetupSettings();   // as the login does
        // a reason of the header list that asks for remarks
        db.execSQL("INSERT INTO TBL_MST_REASON (reason_code, reason_name, reason_ind) VALUES ('L008','Other','H')");
    }

    /** The extras cls_modules.startModules gives module 2006 (createOOS from the menu: mode N). */
    private static cls_oos open(String strMode, String strStatus, String strTxnNo) {
        Intent intent = new Intent(EchoPlusApp.getInstance(), cls_oos.class)
                .putExtra("cust_code", "C0001").putExtra("cust_name", "Kedai Runcit Maju")
                .putExtra("cont_code", "K1").putExtra("cont_name", "Mr Tan").putExtra("VISIT_ID", "V1")
                .putExtra("txn_status", strStatus).putExtra("mode", strMode).putExtra("back_date", "");
        if (strTxnNo != null) intent.putExtra("TXN_NO", strTxnNo);
        return Robolectric.buildActivity(cls_oos.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the product, picks the reason (row of the spinner, 0 = select) and taps Add. */
    private static void addLine(cls_oos act, String strPrdCode, int intReason, String strRemarks) {
        act.txtPrdCode.setText(strPrdCode);
        act.spin_Reason.setSelection(intReason);
        idle();
        act.txtRemarks.setText(strRemarks);
        act.mnuAdd.performClick();
        idle();
    }

    private static void save(cls_oos act, int intButton) {
        act.mnuSave.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(intButton).performClick();
        idle();
    }

    private static String latestMessage() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void outOfStockSaved() {
        cls_oos act = open("N", "", null);
        String strTxnNo = act.txtTxnNo.getText().toString();
        assertTrue(strTxnNo.length() > 0);

        addLine(act, "P0002", 1, "");                                        // Customer request
        act.txtActionPlan.setText("Order more");
        addLine(act, "P0001", 1, "");
        assertEquals(2, lines(act));
        save(act, AlertDialog.BUTTON_POSITIVE);                              // Confirm

        assertTrue(act.isFinishing());
        Cursor hdr = db.query("SELECT txn_status, cust_code, cont_code, visit_id, salesrep_code FROM TBL_TXN_OOS_HDR WHERE txn_no = ?",
                new String[] { strTxnNo });
        assertTrue(hdr.moveToFirst());
        assertEquals("P|C0001|K1|V1|S001", hdr.getString(0) + "|" + hdr.getString(1) + "|" + hdr.getString(2) + "|"
                + hdr.getString(3) + "|" + hdr.getString(4));
        hdr.close();
        assertEquals("1|P0002|H01|P,2|P0001|H01|P", rows("SELECT line_no, prd_code, reason_code, txn_status FROM TBL_TXN_OOS_DTL "
                + "WHERE txn_no = '" + strTxnNo + "' ORDER BY line_no"));
    }

    /**
     * A line needs a product of the product master (another code clears the entry), then a
     * reason, and reason L008 needs remarks; a product already on the transaction is refused.
     */
    @Test
    public void lineChecks() {
        cls_oos act = open("N", "", null);
        addLine(act, "P0001", 0, "");
        assertEquals(act.getString(R.string.strSelectOOSReason), latestMessage());
        addLine(act, "P0001", 2, "");                                        // Other (L008)
        assertEquals(act.getString(R.string.strSelectOOSRemarks), latestMessage());
        assertEquals(0, lines(act));

        addLine(act, "X9999", 1, "");
        assertEquals(act.getString(R.string.strInValidPrdCode) + "X9999", latestMessage());
        assertEquals("", act.txtPrdCode.getText().toString());

        addLine(act, "P0001", 2, "Shelf empty");
        addLine(act, "P0001", 1, "");
        assertEquals(act.getString(R.string.strDuplicateProduct), latestMessage());
        assertEquals(1, lines(act));

        save(act, AlertDialog.BUTTON_NEGATIVE);                              // Back: nothing saved
        assertEquals("", rows("SELECT txn_no FROM TBL_TXN_OOS_HDR"));
    }

    /**
     * A transaction kept (KIV) reopens from the history with its lines; ticked lines are deleted
     * and the rest renumbered, and the save replaces the lines under the same header.
     */
    @Test
    public void keptTransactionChangedAndSavedAgain() {
        cls_oos act = open("N", "", null);
        String strTxnNo = act.txtTxnNo.getText().toString();
        addLine(act, "P0001", 1, "");
        addLine(act, "P0002", 1, "");
        addLine(act, "P0003", 1, "");
        save(act, AlertDialog.BUTTON_NEUTRAL);                               // KIV
        assertEquals("K", rows("SELECT txn_status FROM TBL_TXN_OOS_HDR"));

        cls_oos kept = open("E", "K", strTxnNo);
        assertEquals(strTxnNo, kept.txtTxnNo.getText().toString());
        assertEquals(3, lines(kept));
        assertEquals(View.GONE, kept.mnuAdd.getVisibility());
        kept.LvOnItemClick(null, null, 1, 0);                                // tick P0002
        kept.mnuDelete.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, lines(kept));
        save(kept, AlertDialog.BUTTON_POSITIVE);

        assertTrue(kept.isFinishing());
        assertEquals(strTxnNo + "|P", rows("SELECT txn_no, txn_status FROM TBL_TXN_OOS_HDR"));
        assertEquals("1|P0001|P,2|P0003|P", rows("SELECT line_no, prd_code, txn_status FROM TBL_TXN_OOS_DTL ORDER BY line_no"));
    }

    /**
     * On a new transaction the grid takes taps; a row opened for edit starts on its own reason
     * (not the one of the row edited before), and an update left on the placeholder is refused.
     */
    @Test
    public void editedReasonNotCarriedToNextRow() {
        cls_oos act = open("N", "", null);
        String strTxnNo = act.txtTxnNo.getText().toString();
        addLine(act, "P0001", 1, "");                                        // Customer request (H01)
        addLine(act, "P0002", 1, "");
        assertTrue(findList(act.lv).isEnabled());

        act.LvOnItemLongClick(null, null, 0, 0);
        act.spin_Edit_Reason.setSelection(1);                                // Not delivered (L01)
        idle();
        act.btnEditUpdate.performClick();
        act.LvOnItemLongClick(null, null, 0, 0);                             // opens on L01 now
        act.LvOnItemLongClick(null, null, 1, 0);                             // H01 is not an edit reason
        act.btnEditUpdate.performClick();                                    // refused: no reason chosen

        save(act, AlertDialog.BUTTON_POSITIVE);
        assertEquals("1|L01,2|H01", rows("SELECT line_no, reason_code FROM TBL_TXN_OOS_DTL "
                + "WHERE txn_no = '" + strTxnNo + "' ORDER BY line_no"));
    }

    /** The info icon's transaction history opens on the out-of-stock type (8). */
    @Test
    public void infoHistoryOpensOutOfStockType() {
        cls_oos act = open("N", "", null);
        act.mnuInfo.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);   // transaction history
        assertEquals("8", shadowOf(act).getNextStartedActivity().getStringExtra("txn_type"));
    }

    @Test
    public void aProductPickedAmongSeveralMatchesIsAddedWithItsOwnCode() {
        cls_oos act = open("N", "", null);
        String strTxnNo = act.txtTxnNo.getText().toString();
        act.txtPrdCode.setText("P000*");
        ((ViewGroup) act.btnSearch).getChildAt(0).performClick();           // several products match
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("Prd_Code", "P0002").putExtra("Prd_Name", "ORANGE JUICE 1L"));
        idle();
        act.spin_Reason.setSelection(1);                                     // Customer request
        idle();
        act.mnuAdd.performClick();
        idle();
        save(act, AlertDialog.BUTTON_POSITIVE);
        assertEquals("1|P0002", rows("SELECT line_no, prd_code FROM TBL_TXN_OOS_DTL WHERE txn_no = '" + strTxnNo + "'"));
    }

    /** The lines the screen's grid shows. */
    private static int lines(cls_oos act) {
        return findList(act.lv).getAdapter().getCount();
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView lv = findList(((ViewGroup) v).getChildAt(i));
                if (lv != null) return lv;
            }
        }
        return null;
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
