package almerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;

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
import ep_next.com.R;
import testsupport.PhoneFixture;

/** The DRC screen (cls_time_in opens it): lines edited in the grid's edit dialog. */
@RunWith(RobolectricTestRunner.class)
public class cls_drcTest {

    @Rule public PhoneFixture phone = new PhoneFixture();

    /** With the Food group shown, the noodles line (4.30) is edited, not dtDtl's first line; a line picked next in the dialog takes its own price. */
    @Test
    public void aLineEditedUnderAGroupFilterIsTheLinePressed() {
        cls_variable.loadSetupSettings();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls_drc.class).putExtra("Cust_Code", "C0001")
                .putExtra("Cust_Name", "Kedai Runcit Maju").putExtra("Visit_ID", "V1").putExtra("txn_status", "")
                .putExtra("Mode", "N").putExtra("back_date", "");
        cls_drc act = Robolectric.buildActivity(cls_drc.class, intent).setup().get();
        ((Spinner) act.findViewById(R.id.frm_txn_drc_cboPrdGrp)).setSelection(1);   // Beverages, Food, All
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = list(act.findViewById(R.id.frm_txn_drc_dgSumm));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);   // the one Food line
        shadowOf(Looper.getMainLooper()).idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.frm_txn_drc_edit_txtProp)).setText("10");
        edit.findViewById(R.id.frm_txn_drc_edit_btnDone).performClick();
        assertEquals("(CTN) INSTANT NOODLES CHICKEN 5X70G - P0003(Updated)",
                ((TextView) edit.findViewById(R.id.frm_txn_drc_edit_header)).getText().toString());
        assertEquals("43", ((TextView) act.findViewById(R.id.frm_txn_drc_lblTotal)).getText().toString());

        ((Spinner) edit.findViewById(R.id.spnDrcEditProduct)).setSelection(0);   // then the water line, at 1.20
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) edit.findViewById(R.id.frm_txn_drc_edit_txtProp)).setText("5");
        edit.findViewById(R.id.frm_txn_drc_edit_btnDone).performClick();
        assertEquals("49", ((TextView) act.findViewById(R.id.frm_txn_drc_lblTotal)).getText().toString());
    }

    /** A new batch and expiry for the water line are kept: the line opened again shows them. */
    @Test
    public void aLineEditedKeepsItsNewBatchAndExpiry() {
        cls_drc act = drc();
        ListView list = list(act.findViewById(R.id.frm_txn_drc_dgSumm));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);   // the water line
        shadowOf(Looper.getMainLooper()).idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.frm_txn_drc_edit_txtBatch)).setText("B77");
        edit.findViewById(R.id.frm_txn_drc_edit_btnExpiry).performClick();
        act.onDateSet(null, 2027, 0, 15);
        edit.findViewById(R.id.frm_txn_drc_edit_btnDone).performClick();
        edit.findViewById(R.id.frm_txn_drc_edit_btnCancel).performClick();

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        edit = ShadowDialog.getLatestDialog();
        assertEquals("B77 2027-01-15", ((EditText) edit.findViewById(R.id.frm_txn_drc_edit_txtBatch)).getText() + " "
                + ((Button) edit.findViewById(R.id.frm_txn_drc_edit_btnExpiry)).getText());
    }

    /** The water line's propose of 10 is over its allocation of 5, though the Item tab holds no product. */
    @Test
    public void aLineEditedIsCappedByItsOwnAllocation() {
        EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_MST_STK_ALLC (salesrep_code, prd_code, uom_code, qty, used_qty, start_date, end_date)"
                + " VALUES ('S001', 'P0001', 'CTN', 5, 0, date('now', '-1 day') || ' 00:00:00', date('now', '+1 day') || ' 00:00:00')");
        cls_drc act = drc();
        ListView list = list(act.findViewById(R.id.frm_txn_drc_dgSumm));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);   // the water line
        shadowOf(Looper.getMainLooper()).idle();
        EditText prop = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.frm_txn_drc_edit_txtProp);
        prop.setText("10");
        prop.getOnFocusChangeListener().onFocusChange(prop, false);
        assertEquals("0", prop.getText().toString());
    }

    /** A partial code that several products match: the product picked in the chooser is the one the line takes. */
    @Test
    public void aProductPickedAmongSeveralMatchesTakesItsOwnCode() {
        cls_drc act = drc();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup code = act.findViewById(R.id.frm_txn_drc_txtPrdCode);
        ((EditText) code.findViewById(R.id.et_et)).setText("P000%");
        ((ViewGroup) ((ViewGroup) code.findViewById(R.id.et_rpanel)).getChildAt(0)).getChildAt(0).performClick();   // search
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent()
                .putExtra("Prd_Code", "P0002").putExtra("Prd_Name", "ORANGE JUICE 1L").putExtra("Prd_Grp_Code", "BEV").putExtra("Prd_Grp_Name", "Beverages"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("P0002|ORANGE JUICE 1L", ((EditText) code.findViewById(R.id.et_et)).getText() + "|" + ((EditText) act.findViewById(R.id.frm_txn_drc_txtPrdName)).getText());
    }

    /** Water's carton picked (opening 6, ICO 2, AMS 18), then juice, which has no history: the juice line takes none of the water's figures. */
    @Test
    public void aProductWithNoHistoryKeepsNoneOfTheLastProductsFigures() {
        cls_drc act = drc();
        pick(act, "P0001");
        ((Spinner) act.findViewById(R.id.frm_txn_drc_cboUOM)).setSelection(1);   // BTL, CTN: the carton has the history
        shadowOf(Looper.getMainLooper()).idle();
        pick(act, "P0002");
        for (int id : new int[] {R.id.frm_txn_drc_txtShelf, R.id.frm_txn_drc_txtStore, R.id.frm_txn_drc_txtProp}) ((EditText) act.findViewById(id)).setText("0");
        ((View) ReflectionHelpers.getField(act, "mnuAdd")).performClick();
        HashMap<String, String> condition = new HashMap<String, String>();
        condition.put("prd_code", "P0002");
        cls_datatable.cls_datarow dr = ((cls_datatable) ReflectionHelpers.getField(act, "dtDtl")).select(condition)[0];
        assertEquals("P0002|0||0|", dr.get("prd_code") + "|" + dr.get("openbal") + "|" + dr.get("ico") + "|" + dr.get("stktk") + "|" + dr.get("ams"));
    }

    /** Volume-up adds as the Add button does: a blank shelf is refused with a message, not a crash. */
    @Test
    public void volumeUpWithABlankShelfIsRefusedAsTheAddButtonIs() {
        cls_drc act = drc();
        pick(act, "P0002");
        ((EditText) act.findViewById(R.id.frm_txn_drc_txtShelf)).setText("");
        act.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Volume-down scans as the scan button does: with no scanner app the message is shown, not a crash. */
    @Test
    public void volumeDownWithNoScannerAppShowsTheMessage() {
        cls_drc act = drc();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        act.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** On a new screen a shelf count typed before any product is picked: propose is worked out, not a crash. */
    @Test
    public void aShelfCountTypedBeforeAnyProductWorksOutPropose() {
        cls_drc act = drc();
        ((EditText) act.findViewById(R.id.frm_txn_drc_txtShelf)).setText("1");
        assertEquals("0", ((EditText) act.findViewById(R.id.frm_txn_drc_txtProp)).getText().toString());
    }

    /** Types the product code in the Item tab and presses its search. */
    private static void pick(cls_drc act, String strPrdCode) {
        act.btnItemClick(null);
        ViewGroup code = act.findViewById(R.id.frm_txn_drc_txtPrdCode);
        ((EditText) code.findViewById(R.id.et_et)).setText(strPrdCode);
        ((ViewGroup) ((ViewGroup) code.findViewById(R.id.et_rpanel)).getChildAt(0)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static cls_drc drc() {
        cls_variable.loadSetupSettings();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls_drc.class).putExtra("Cust_Code", "C0001")
                .putExtra("Cust_Name", "Kedai Runcit Maju").putExtra("Visit_ID", "V1").putExtra("txn_status", "")
                .putExtra("Mode", "N").putExtra("back_date", "");
        return Robolectric.buildActivity(cls_drc.class, intent).setup().get();
    }

    private static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
