package norvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.EchoPlusApp;
import beldetix.cls_variable;
import dramerio.cls_datatable;
import dramerio.cls_db;
import ep_next.com.R;
import testsupport.PhoneFixture;
import torsarel.ObjectClass;

/** Goods return (modules 2003 new, 3003 edit): lines and header entered and saved on the tables the program makes. */
@RunWith(RobolectricTestRunner.class)
public class GoodReturnActivityTest {

    @Rule public PhoneFixture phone = new PhoneFixture();

    private cls_db db;
    private GoodReturnActivity act;
    private int intGrtnNo;

    @Before
    public void setUp() {
        db = EchoPlusApp.getDBInstance();
        // prices open to change, lines typed as new or return ("RET" counts negative)
        db.execSQL("INSERT INTO TBL_MST_SETUP (salesrep_code, sales_area_code, setup_code, setup_value) VALUES "
                + "('S001','A01','txn_ret_pric_ovr','1'), ('S001','A01','txn_ret_line_type','1')");
        db.execSQL("INSERT INTO TBL_MST_REASON (reason_code, reason_name, reason_ind) VALUES ('RET','Stock return','Y')");
        cls_variable.loadSetupSettings();   // what the login runs
        intGrtnNo = grtnNo();
    }

    private int grtnNo() {
        Cursor csr = db.query("SELECT ifnull(grtn_no, 0) FROM TBL_MST_LOCAL_SETUP");
        int intNo = csr.moveToFirst() ? csr.getInt(0) : 0;
        csr.close();
        return intNo;
    }

    /** Opens a new return with the extras alretec.cls_modules gives module 2003. */
    private void open() {
        start(new Intent(RuntimeEnvironment.getApplication(), GoodReturnActivity.class)
                .putExtra("cust_code", "C0001").putExtra("cust_name", "Kedai Runcit Maju").putExtra("cont_code", "")
                .putExtra("cont_name", "").putExtra("VISIT_ID", "V1").putExtra("txn_status", "").putExtra("mode", "N")
                .putExtra("back_date", ""));
    }

    private void start(Intent intent) {
        act = Robolectric.buildActivity(GoodReturnActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the product in the product list the add button opens. */
    private void addProduct(String strPrdCode) {
        act.findViewById(R.id.grtn_btnAddPrd).performClick();
        Intent pick = shadowOf(act).getNextStartedActivity();
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("Prd_Code", strPrdCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The line's row, scrolled to (the list shows about one line). */
    private View line(int intPos) {
        ListView list = act.findViewById(R.id.frm_txn_ret_lvPrd);
        list.setSelection(intPos);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(intPos - list.getFirstVisiblePosition());
    }

    /** Types the quantity of a line and leaves the box, as the user does. */
    private void quantity(View line, String strQty) {
        EditText qty = line.findViewById(R.id.ret_prd_list_item_txtQty);
        qty.setText(strQty);
        qty.getOnFocusChangeListener().onFocusChange(qty, false);
    }

    /** Selects the item of that value; the spinner tells its listener at its next layout. */
    private static void pick(Spinner spinner, String strValue) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (((ObjectClass) spinner.getAdapter().getItem(i)).getValue().equals(strValue)) spinner.setSelection(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the summary page: carton count, collector, header reason and storage. */
    private void header(String strCarton, String strCollBy) {
        act.findViewById(R.id.summary).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) act.findViewById(R.id.edit_text_carton)).setText(strCarton);
        pick((Spinner) act.findViewById(R.id.spn_collect_by), strCollBy);
        pick((Spinner) act.findViewById(R.id.spn_reason), "H01");
        pick((Spinner) act.findViewById(R.id.spn_storage), "W01");
    }

    private String save() {
        act.findViewById(R.id.save).performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void press(int intButton) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(intButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int intRes) {
        return act.getString(intRes);
    }

    @Test
    public void returnWithTwoLinesIsSavedWithItsHeaderAndCounted() {
        open();
        addProduct("P0002");
        addProduct("P0001");
        quantity(line(0), "3");
        pick((Spinner) line(0).findViewById(R.id.ret_prd_list_item_spnReason), "R02");
        quantity(line(1), "4");
        pick((Spinner) line(1).findViewById(R.id.ret_prd_list_item_spnReason), "R01");
        header("2", "DR");

        assertEquals("22.00", ((EditText) act.findViewById(R.id.edit_text_ttl_ret_amt)).getText().toString());
        assertEquals(text(R.string.strConfirmSave), save());
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);   // saved
        assertTrue(act.isFinishing());
        noErrors();

        Cursor hdr = db.query("SELECT txn_no, txn_status, cust_code, coll_code, reason_code, sloc_code, ctn_no, ttl_ret_amt, voucher_no, visit_id "
                + "FROM TBL_TXN_TRADE_RET_HDR");
        assertEquals(1, hdr.getCount());
        hdr.moveToFirst();
        String strTxnNo = hdr.getString(0);
        assertEquals("P C0001 DR H01 W01 2 22.0 V1", hdr.getString(1) + " " + hdr.getString(2) + " " + hdr.getString(3) + " "
                + hdr.getString(4) + " " + hdr.getString(5) + " " + hdr.getString(6) + " " + hdr.getDouble(7) + " " + hdr.getString(9));
        assertEquals("S001" + strTxnNo.substring(strTxnNo.length() - 4), hdr.getString(8));
        hdr.close();
        Cursor dtl = db.query("SELECT line_no, prd_code, uom_code, ret_qty, list_price, reason_code, ret_amt, txn_status "
                + "FROM TBL_TXN_TRADE_RET_DTL WHERE txn_no = ? ORDER BY line_no", new String[] { strTxnNo });
        assertEquals(2, dtl.getCount());
        dtl.moveToFirst();
        assertEquals("1 P0002 PKT 3 6 R02 18 P", row(dtl, 8));
        dtl.moveToNext();
        assertEquals("2 P0001 BTL 4 1 R01 4 P", row(dtl, 8));
        dtl.close();

        Cursor summ = db.query("SELECT ret_count, ret_amt FROM TBL_TXN_DAILY_TXN_SUMM");
        assertTrue(summ.moveToFirst());
        assertEquals("1 22.0", summ.getInt(0) + " " + summ.getDouble(1));
        summ.close();
        assertEquals(intGrtnNo + 1, grtnNo());
    }

    @Test
    public void saveIsRefusedUntilEveryLineAndTheHeaderAreComplete() {
        open();
        assertEquals(text(R.string.strNoDataSave), save());
        addProduct("P0002");
        assertEquals(text(R.string.strEnterQuantity), save());
        quantity(line(0), "3");
        pick((Spinner) line(0).findViewById(R.id.ret_prd_list_item_spnReason), "R01");
        act.findViewById(R.id.summary).performClick();
        assertEquals(text(R.string.strEnterIntForCarton), save());
        ((EditText) act.findViewById(R.id.edit_text_carton)).setText("0");
        assertEquals(text(R.string.strCartonValidation), save());
        ((EditText) act.findViewById(R.id.edit_text_carton)).setText("1");
        assertEquals(text(R.string.strCollectValidation), save());
        pick((Spinner) act.findViewById(R.id.spn_collect_by), "SR");
        assertEquals(text(R.string.strReasonValidation), save());
        pick((Spinner) act.findViewById(R.id.spn_reason), "H01");
        assertEquals(text(R.string.strStorageValidation), save());
        pick((Spinner) act.findViewById(R.id.spn_storage), "W01");
        assertEquals(text(R.string.strConfirmSave), save());
        press(AlertDialog.BUTTON_NEGATIVE);   // back
        assertFalse(act.isFinishing());
        assertEquals(0, count("TBL_TXN_TRADE_RET_HDR"));
    }

    @Test
    public void sameProductUnitReasonAndBatchIsRefusedOnASecondLine() {
        open();
        addProduct("P0002");
        pick((Spinner) line(0).findViewById(R.id.ret_prd_list_item_spnReason), "R01");
        addProduct("P0002");   // the same product for another reason
        assertEquals(2, ((ListView) act.findViewById(R.id.frm_txn_ret_lvPrd)).getAdapter().getCount());
        pick((Spinner) line(1).findViewById(R.id.ret_prd_list_item_spnReason), "R02");
        pick((Spinner) line(1).findViewById(R.id.ret_prd_list_item_spnReason), "R01");
        assertEquals(text(R.string.strDuplicateProduct), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("R02", ((ObjectClass) ((Spinner) line(1).findViewById(R.id.ret_prd_list_item_spnReason)).getSelectedItem()).getValue());
    }

    @Test
    public void priceAboveTheUnitPriceIsRefusedAndReturnLinesCountNegative() {
        open();
        addProduct("P0002");
        View line = line(0);
        quantity(line, "2");
        Button price = line.findViewById(R.id.ret_prd_list_item_btnListPrice);
        assertTrue(price.isEnabled());   // txn_ret_pric_ovr

        price.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        priceBox(ask).setText("7");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(text(R.string.strPriceCompare), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("6.00", price.getText().toString());

        price.performClick();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        priceBox(ask).setText("5");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("5.00", price.getText().toString());
        assertEquals("10.00", ((EditText) line.findViewById(R.id.ret_prd_list_item_txtTtlAmt)).getText().toString());

        pick((Spinner) line.findViewById(R.id.ret_prd_list_item_spnLineType), "RET");
        assertEquals("-10.00", ((EditText) line.findViewById(R.id.ret_prd_list_item_txtTtlAmt)).getText().toString());
        pick((Spinner) line.findViewById(R.id.ret_prd_list_item_spnReason), "R01");
        header("1", "SR");
        assertEquals("-10.00", ((EditText) act.findViewById(R.id.edit_text_ttl_ret_amt)).getText().toString());
        assertEquals(text(R.string.strConfirmNegativeAmt), save());
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);   // confirm
        Cursor dtl = db.query("SELECT list_price, list_price_ind, line_type, ret_amt FROM TBL_TXN_TRADE_RET_DTL");
        dtl.moveToFirst();
        assertEquals("5 C RET -10", row(dtl, 4));
        dtl.close();
    }

    @Test
    public void keptReturnReopenedForEditReplacesItsLines() {
        open();
        addProduct("P0002");
        addProduct("P0001");
        quantity(line(0), "3");
        pick((Spinner) line(0).findViewById(R.id.ret_prd_list_item_spnReason), "R02");
        quantity(line(1), "4");
        pick((Spinner) line(1).findViewById(R.id.ret_prd_list_item_spnReason), "R01");
        header("2", "DR");
        save();
        press(AlertDialog.BUTTON_NEUTRAL);    // KIV
        press(AlertDialog.BUTTON_POSITIVE);
        Cursor hdr = db.query("SELECT txn_no, txn_status FROM TBL_TXN_TRADE_RET_HDR");
        hdr.moveToFirst();
        String strTxnNo = hdr.getString(0);
        assertEquals("K", hdr.getString(1));
        hdr.close();

        // module 3003 for the kept return
        start(new Intent(RuntimeEnvironment.getApplication(), GoodReturnActivity.class).putExtra("TXN_NO", strTxnNo)
                .putExtra("cust_code", "C0001").putExtra("cust_name", "Kedai Runcit Maju").putExtra("mode", "E")
                .putExtra("txn_status", "K").putExtra("cont_code", "").putExtra("cont_name", ""));
        assertEquals(2, ((ListView) act.findViewById(R.id.frm_txn_ret_lvPrd)).getAdapter().getCount());
        quantity(line(1), "10");
        act.findViewById(R.id.summary).performClick();
        assertEquals("DR", ((ObjectClass) ((Spinner) act.findViewById(R.id.spn_collect_by)).getSelectedItem()).getValue());
        assertEquals("28.00", ((EditText) act.findViewById(R.id.edit_text_ttl_ret_amt)).getText().toString());
        assertEquals(text(R.string.strConfirmSave), save());
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);   // updated

        hdr = db.query("SELECT txn_no, txn_status, ttl_ret_amt FROM TBL_TXN_TRADE_RET_HDR");
        assertEquals(1, hdr.getCount());
        hdr.moveToFirst();
        assertEquals(strTxnNo + " P 28", row(hdr, 3));
        hdr.close();
        Cursor dtl = db.query("SELECT prd_code, ret_qty, ret_amt, txn_status FROM TBL_TXN_TRADE_RET_DTL ORDER BY line_no");
        assertEquals(2, dtl.getCount());
        dtl.moveToLast();
        assertEquals("P0001 10 10 P", row(dtl, 4));
        dtl.close();
    }

    @Test
    public void deleteOnASearchedLineRemovesThatLine() {
        open();
        addProduct("P0002");
        addProduct("P0001");
        ((EditText) act.findViewById(R.id.frm_global_added_header_drc_actAddedSearch)).setText("P0001");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ListView) act.findViewById(R.id.frm_txn_ret_lvPrd)).getAdapter().getCount());
        line(0).findViewById(R.id.ret_prd_list_item_btnDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, act.onGetAddedGrtnItemList().size());
        assertEquals("P0002", act.onGetAddedGrtnItemList().get(0).getPrdCode());
    }

    private static EditText priceBox(AlertDialog ask) {
        ViewGroup content = ask.findViewById(android.R.id.custom);
        while (!(content.getChildAt(0) instanceof EditText)) content = (ViewGroup) content.getChildAt(0);
        return (EditText) content.getChildAt(0);
    }

    private static void noErrors() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) assertFalse(String.valueOf(shadowOf((AlertDialog) d).getMessage()),
                    "Error".contentEquals(String.valueOf(shadowOf((AlertDialog) d).getTitle())));
        }
    }

    private int count(String strTable) {
        Cursor csr = db.query("SELECT COUNT(*) FROM " + strTable);
        csr.moveToFirst();
        int intCount = csr.getInt(0);
        csr.close();
        return intCount;
    }

    private static String row(Cursor csr, int intCols) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < intCols; i++) sb.append(i > 0 ? " " : "").append(csr.getString(i));
        return sb.toString();
    }

    /** Selects the item shown with that text. */
    private static void pickText(Spinner spinner, String strText) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (String.valueOf(spinner.getAdapter().getItem(i)).equals(strText)) spinner.setSelection(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The older return screen (cls_grtn, opened by torsarel.cls_time_in): a line's type changed in its edit dialog keeps its code. */
    @Test
    public void lineTypeChangedInTheEditDialogIsStoredAsItsCode() {
        cls_grtn grtn = Robolectric.buildActivity(cls_grtn.class, new Intent(RuntimeEnvironment.getApplication(), cls_grtn.class)
                .putExtra("Cust_Code", "C0001").putExtra("Cust_Name", "Kedai Runcit Maju").putExtra("Cont_Code", "")
                .putExtra("Cont_Name", "").putExtra("Visit_ID", "V1").putExtra("txn_status", "").putExtra("Mode", "N")
                .putExtra("back_date", "")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) grtn.findViewById(R.id.txt_txn_grtn_prd).findViewById(R.id.et_et)).setText("P0001");
        ReflectionHelpers.callInstanceMethod(grtn, "btnSearchOnClick", ReflectionHelpers.ClassParameter.from(View.class, null));
        pickText((Spinner) grtn.findViewById(R.id.cbo_txn_grtn_reason), "Damaged goods");
        ((EditText) grtn.findViewById(R.id.txt_txn_grtn_qty)).setText("2");
        pickText((Spinner) grtn.findViewById(R.id.cbo_txn_grtn_line_type), "Return for credit");
        ReflectionHelpers.callInstanceMethod(grtn, "mnuAddOnClick", ReflectionHelpers.ClassParameter.from(View.class, null));
        cls_datatable dtLines = ReflectionHelpers.getField(grtn, "dtGrtntDtl");
        assertEquals("Y01", dtLines.getRow(0).get("line_type"));

        grtn.LvOnItemLongClick(null, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        pickText((Spinner) edit.findViewById(R.id.cbo_txn_grtn_edit_line_type), "Return for exchange");
        edit.findViewById(R.id.btn_txn_grtn_edit_update).performClick();
        assertEquals("Y02", dtLines.getRow(0).get("line_type"));
    }
}
