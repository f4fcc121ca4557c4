package almerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.EchoPlusApp;
import beldetix.cls_variable;
import dramerio.cls_db;
import ep_next.com.R;
import testsupport.PhoneFixture;

/** The call card (IFC, modules 2002 new and 3002 edit): shelf and store counts saved on the tables the program makes. */
@RunWith(RobolectricTestRunner.class)
public class IFCActivityTest {

    @Rule public PhoneFixture phone = new PhoneFixture();

    private cls_db db;
    private IFCActivity act;
    private int intIfcNo;

    @Before
    public void setUp() {
        db = EchoPlusApp.getDBInstance();
        cls_variable.loadSetupSettings();   // what the login runs
        intIfcNo = ifcNo();
    }

    private int ifcNo() {
        Cursor csr = db.query("SELECT ifnull(ifc_no, 0) FROM TBL_MST_LOCAL_SETUP");
        int intNo = csr.moveToFirst() ? csr.getInt(0) : 0;
        csr.close();
        return intNo;
    }

    /** Opens the call card with the extras alretec.cls_modules gives module 2002. */
    private void open(String strCustCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IFCActivity.class)
                .putExtra("cust_code", strCustCode).putExtra("cust_name", "Kedai Runcit Maju").putExtra("cont_code", "")
                .putExtra("cont_name", "").putExtra("VISIT_ID", "V1").putExtra("txn_status", "").putExtra("mode", "N")
                .putExtra("back_date", "");
        act = Robolectric.buildActivity(IFCActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View line(int intPos) {
        ListView list = act.findViewById(R.id.txn_drc_lvSumm);
        shadowOf(list).populateItems();
        return list.getChildAt(intPos);
    }

    /** Types a count into a box of a line and leaves the box, as the user does. */
    private static void count(View line, int intId, String strQty) {
        EditText box = line.findViewById(intId);
        box.setText(strQty);
        box.getOnFocusChangeListener().onFocusChange(box, false);
    }

    private static String lastMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void press(int intButton) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(intButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void noErrors() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) assertFalse(String.valueOf(shadowOf((AlertDialog) d).getMessage()),
                    "Error".contentEquals(String.valueOf(shadowOf((AlertDialog) d).getTitle())));
        }
    }

    private static String row(Cursor csr) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < csr.getColumnCount(); i++) sb.append(i > 0 ? " " : "").append(csr.getString(i));
        return sb.toString();
    }

    /** Picks a product in the add drawer's search box and its first unit. */
    private void chooseProduct(String strEntry) {
        AutoCompleteTextView search = act.findViewById(R.id.frm_global_added_footer_drc_actxtPrd);
        search.setText(strEntry);
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Spinner uom = act.findViewById(R.id.frm_global_added_footer_drc_spnUom);
        uom.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void footer(int intId, String strText) {
        ((EditText) act.findViewById(intId)).setText(strText);
    }

    private String add() {
        act.findViewById(R.id.button_add).performClick();
        return lastMessage();
    }

    private int lines() {
        return ((ListView) act.findViewById(R.id.txn_drc_lvSumm)).getAdapter().getCount();
    }

    @Test
    public void countsOfTheCustomersLinesAndAnAddedProductAreSaved() {
        open("C0001");
        assertEquals("2", ((TextView) act.findViewById(R.id.frm_global_added_header_drc_txtTotal)).getText().toString());
        View noodles = line(0);   // lines sorted by name
        View water = line(1);
        count(water, R.id.frm_global_added_prd_list_item_drc_txtShelf, "2");
        count(water, R.id.frm_global_added_prd_list_item_drc_txtStore, "1");
        assertEquals("3", ((EditText) water.findViewById(R.id.frm_global_added_prd_list_item_drc_txtProp)).getText().toString());
        count(noodles, R.id.frm_global_added_prd_list_item_drc_txtShelf, "5");   // more than the opening 4
        assertEquals("0", ((EditText) noodles.findViewById(R.id.frm_global_added_prd_list_item_drc_txtProp)).getText().toString());

        chooseProduct("P0002 - ORANGE JUICE 1L");
        footer(R.id.frm_global_added_footer_drc_txtShelf, "4");
        act.findViewById(R.id.button_add).performClick();
        assertEquals(3, lines());

        act.findViewById(R.id.save).performClick();
        assertEquals(act.getString(R.string.strConfirmSave), lastMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);   // saved
        assertTrue(act.isFinishing());
        noErrors();

        Cursor hdr = db.query("SELECT txn_no, txn_status, cust_code, salesrep_code, visit_id FROM TBL_TXN_DRC_HDR");
        assertEquals(1, hdr.getCount());
        hdr.moveToFirst();
        String strTxnNo = hdr.getString(0);
        assertEquals(strTxnNo + " P C0001 S001 V1", row(hdr));
        hdr.close();
        Cursor dtl = db.query("SELECT prd_code, uom_code, open_bal_qty, shelf_qty, store_qty, cur_stk_qty, proposed_ord_qty, txn_status "
                + "FROM TBL_TXN_DRC_DTL WHERE txn_no = ? ORDER BY line_no", new String[] { strTxnNo });
        assertEquals(3, dtl.getCount());
        dtl.moveToFirst();
        assertEquals("P0003 CTN 4 5 0 5 0 P", row(dtl));
        dtl.moveToNext();
        assertEquals("P0001 CTN 6 2 1 3 3 P", row(dtl));
        dtl.moveToNext();
        assertEquals("P0002 PKT 0 4 0 4 0 P", row(dtl));
        dtl.close();
        Cursor summ = db.query("SELECT drc_no FROM TBL_TXN_DAILY_TXN_SUMM");
        assertTrue(summ.moveToFirst());
        assertEquals(1, summ.getInt(0));
        summ.close();
        assertEquals(intIfcNo + 1, ifcNo());
    }

    @Test
    public void aCountBeyondTheOpeningSavesTheTransferOfTheDifference() {
        open("C0001");
        count(line(0), R.id.frm_global_added_prd_list_item_drc_txtShelf, "5");   // noodles, opening 4
        count(line(1), R.id.frm_global_added_prd_list_item_drc_txtShelf, "2");   // water, opening 6
        act.findViewById(R.id.save).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        noErrors();

        Cursor dtl = db.query("SELECT prd_code, open_bal_qty, stk_trf_qty FROM TBL_TXN_DRC_DTL ORDER BY line_no");
        assertEquals(2, dtl.getCount());
        dtl.moveToFirst();
        assertEquals("P0003 4 1", row(dtl));
        dtl.moveToNext();
        assertEquals("P0001 6 0", row(dtl));
        dtl.close();
    }

    @Test
    public void addIsRefusedWithoutProductOrCountsBeyondTheAllocationAndTwice() {
        db.execSQL("UPDATE TBL_MST_STK_ALLC SET used_qty = 40 WHERE salesrep_code = 'S001' AND prd_code = 'P0002'");
        open("C0001");
        assertEquals(act.getString(R.string.txn_drc_select_prd_err), add());
        chooseProduct("P0002 - ORANGE JUICE 1L");
        assertEquals(act.getString(R.string.txn_drc_add_store_shelf_val_err), add());
        footer(R.id.frm_global_added_footer_drc_txtShelf, "1");
        footer(R.id.frm_global_added_footer_drc_txtProp, "9");
        assertEquals(act.getString(R.string.txn_drc_insufficient) + "8", add());   // 48 allocated, 40 used
        assertEquals(2, lines());

        chooseProduct("P0002 - ORANGE JUICE 1L");
        footer(R.id.frm_global_added_footer_drc_txtShelf, "1");
        footer(R.id.frm_global_added_footer_drc_txtProp, "8");
        add();
        assertEquals(3, lines());
        chooseProduct("P0002 - ORANGE JUICE 1L");
        footer(R.id.frm_global_added_footer_drc_txtStore, "2");
        assertEquals(act.getString(R.string.strDuplicateProduct), add());
        assertEquals(3, lines());
    }

    @Test
    public void saveIsRefusedWithoutACustomerOrWithoutAnyCount() {
        open("C0001");
        act.findViewById(R.id.save).performClick();
        assertEquals(act.getString(R.string.txn_ifc_shelf_store_warning), lastMessage());

        open("");
        act.findViewById(R.id.save).performClick();
        assertEquals(act.getString(R.string.txn_mss_select_customer), lastMessage());
        assertEquals(0, rows("TBL_TXN_DRC_HDR"));
    }

    @Test
    public void keptCallCardReopenedForEditReplacesItsLines() {
        open("C0001");
        count(line(1), R.id.frm_global_added_prd_list_item_drc_txtShelf, "2");
        count(line(0), R.id.frm_global_added_prd_list_item_drc_txtShelf, "1");
        act.findViewById(R.id.save).performClick();
        press(AlertDialog.BUTTON_NEUTRAL);    // KIV
        press(AlertDialog.BUTTON_POSITIVE);
        Cursor hdr = db.query("SELECT txn_no, txn_status FROM TBL_TXN_DRC_HDR");
        hdr.moveToFirst();
        String strTxnNo = hdr.getString(0);
        assertEquals("K", hdr.getString(1));
        hdr.close();

        // module 3002 for the kept call card
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IFCActivity.class).putExtra("TXN_NO", strTxnNo)
                .putExtra("cust_code", "C0001").putExtra("cust_name", "Kedai Runcit Maju").putExtra("mode", "E")
                .putExtra("txn_status", "K").putExtra("cont_code", "").putExtra("cont_name", "");
        act = Robolectric.buildActivity(IFCActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, lines());
        count(line(1), R.id.frm_global_added_prd_list_item_drc_txtStore, "3");
        act.findViewById(R.id.save).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);   // updated
        noErrors();

        hdr = db.query("SELECT txn_no, txn_status FROM TBL_TXN_DRC_HDR");
        assertEquals(1, hdr.getCount());
        hdr.moveToFirst();
        assertEquals(strTxnNo + " P", row(hdr));
        hdr.close();
        Cursor dtl = db.query("SELECT prd_code, shelf_qty, store_qty, proposed_ord_qty, txn_status FROM TBL_TXN_DRC_DTL ORDER BY line_no");
        assertEquals(2, dtl.getCount());
        dtl.moveToFirst();
        assertEquals("P0003 1 0 3 P", row(dtl));
        dtl.moveToNext();
        assertEquals("P0001 2 3 1 P", row(dtl));
        dtl.close();
    }

    private int rows(String strTable) {
        Cursor csr = db.query("SELECT COUNT(*) FROM " + strTable);
        csr.moveToFirst();
        int intCount = csr.getInt(0);
        csr.close();
        return intCount;
    }
}
