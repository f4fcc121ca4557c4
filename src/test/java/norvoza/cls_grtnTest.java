package norvoza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import app.EchoPlusApp;
import beldetix.cls_variable;
import dramerio.cls_datatable;
import ep_next.com.R;
import testsupport.PhoneFixture;

/** Goods return, the visit's screen (cls_grtn, mode N): lines added, ticked and deleted. */
@RunWith(RobolectricTestRunner.class)
public class cls_grtnTest {

    @Rule public PhoneFixture phone = new PhoneFixture();

    private cls_grtn act;

    @Before
    public void setUp() {
        EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_MST_SETUP (salesrep_code, sales_area_code, setup_code, setup_value) VALUES ('S001','A01','txn_ret_line_type','1')");
        cls_variable.loadSetupSettings();
        act = Robolectric.buildActivity(cls_grtn.class, new Intent(RuntimeEnvironment.getApplication(), cls_grtn.class)
                .putExtra("Cust_Code", "C0001").putExtra("Cust_Name", "Kedai Runcit Maju").putExtra("Cont_Code", "K01")
                .putExtra("Cont_Name", "Encik Razak").putExtra("Visit_ID", "V1").putExtra("txn_status", "")
                .putExtra("Mode", "N").putExtra("back_date", "")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the product in the product list, types the quantity and adds the line. */
    private void add(String strPrdCode) {
        act.findViewById(R.id.btn_grtn_prd).performClick();
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("Prd_Code", strPrdCode));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) act.findViewById(R.id.txt_txn_grtn_qty)).setText("2");
        ((View) ReflectionHelpers.getField(act, "mnuAdd")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDeletedLineWithALineTypeCanBeAddedAgain() {
        add("P0001");
        cls_datatable dtl = ReflectionHelpers.getField(act, "dtGrtntDtl");
        assertEquals(1, dtl.getRowSize());
        ((TabHost) act.findViewById(R.id.tabhost)).setCurrentTab(2);   // Summary
        act.LvOnItemClick(null, null, 0, 0);                           // tick the line
        ((View) ReflectionHelpers.getField(act, "mnuDelete")).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dtl.getRowSize());

        add("P0001");
        assertEquals(1, dtl.getRowSize());
    }

    /** A return of two lines copied from another transaction: the copied lines are numbered 1 and 2. */
    @Test
    public void linesCopiedFromAnotherReturnAreNumbered() {
        for (String strPrd : new String[] {"P0001", "P0002"}) {
            EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_TXN_TRADE_RET_DTL (txn_no, prd_code, batch_no, ret_qty, list_price, line_no, reason_code, ret_amt, line_type, uom_code)"
                    + " VALUES ('R1', '" + strPrd + "', '', 1, 6.5, " + strPrd.substring(4) + ", '', 6.5, 'RET', 'PKT')");
        }
        ((View) ReflectionHelpers.getField(act, "mnuCopy")).performClick();
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("txn_no", "R1"));
        shadowOf(Looper.getMainLooper()).idle();
        cls_datatable dtl = ReflectionHelpers.getField(act, "dtGrtntDtl");
        assertEquals("1 2", dtl.getRow(0).get("line_no") + " " + dtl.getRow(1).get("line_no"));
    }

    @Test
    public void aProductPickedAmongSeveralMatchesIsAddedWithItsOwnCode() {
        EditText code = ReflectionHelpers.getField(act, "txtPrdCode");
        code.setText("P000*");
        ((ViewGroup) ReflectionHelpers.getField(act, "btnSearch")).getChildAt(0).performClick();   // several products match
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("Prd_Code", "P0002").putExtra("Prd_Name", "ORANGE JUICE 1L"));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) act.findViewById(R.id.txt_txn_grtn_qty)).setText("2");
        ((View) ReflectionHelpers.getField(act, "mnuAdd")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        cls_datatable dtl = ReflectionHelpers.getField(act, "dtGrtntDtl");
        assertEquals("P0002|ORANGE JUICE 1L", dtl.getRow(0).get("prd_id") + "|" + dtl.getRow(0).get("prd_name"));
    }
}
