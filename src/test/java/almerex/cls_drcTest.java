package almerex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import beldetix.cls_variable;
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

    private static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
