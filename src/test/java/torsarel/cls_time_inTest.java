package torsarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import alretec.cls_modules;
import app.EchoPlusApp;
import beldetix.cls_variable;
import ep_next.com.R;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import ralnoria.cls_mst_login;
import testsupport.PhoneFixture;

/** Time in (module 2100): a visit's row in TBL_TXN_DAILY_TIME_SUMM, opened at time in, closed at time out. */
@RunWith(RobolectricTestRunner.class)
public class cls_time_inTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  @Before
  public void logIn() throws Exception {
    assertEquals(cls_mst_login.LOGIN_OK, cls_mst_login.checkLogin(PhoneFixture.SALESREP, PhoneFixture.PASSWORD));
    cls_variable.loadSetupSettings();
  }

  @Test
  public void aVisitIsTimedInAndTimedOutWithAnEndVisitReason() throws Exception {
    // the rep's setup asks for an end-visit reason
    ContentValues setting = new ContentValues();
    setting.put("salesrep_code", PhoneFixture.SALESREP);
    setting.put("sales_area_code", "A01");
    setting.put("setup_code", "txn_visit_reason");
    setting.put("setup_value", "1");
    EchoPlusApp.getDBInstance().insert("TBL_MST_SETUP", setting);
    cls_variable.loadSetupSettings();

    Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
    new cls_modules().createTimeIn(menu, menu, "C0001", "Kedai Runcit Maju", "K01", "Encik Razak", "", "", "N", "", "V");
    cls_time_in timeIn = Robolectric.buildActivity(cls_time_in.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Encik Razak", ((TextView) timeIn.findViewById(R.id.lbl_cont_txn_time_in)).getText().toString());

    // the visit date (the back-date setting is off, so the phone asks for the day): Add keeps today
    ShadowDialog.getLatestDialog().findViewById(R.id.frm_txn_backdate_btnAdd).performClick();
    assertEquals("C0001|K01|Encik Razak|V|P|00:00|null\n",
        rows("SELECT cust_code, cont_code, cont_name, visit_ind, txn_status, time_spend, reason_code FROM TBL_TXN_DAILY_TIME_SUMM"));

    // Back asks for the time out; OK without an end-visit reason is refused
    timeIn.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    Dialog timeOut = ShadowDialog.getLatestDialog();
    timeOut.findViewById(R.id.btn_ok_txn_time_out).performClick();
    AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(timeIn.getString(R.string.txn_time_out_reason), ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
    refusal.dismiss();

    Spinner reasons = timeOut.findViewById(R.id.spn_reason_txn_time_out);
    for (int i = 0; i < reasons.getCount(); i++) {
      if (reasons.getItemAtPosition(i).toString().equals("Owner not available")) reasons.setSelection(i);
    }
    ((EditText) timeOut.findViewById(R.id.txt_remark_txn_time_out)).setText("come back friday");
    timeOut.findViewById(R.id.btn_ok_txn_time_out).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("N02|come back friday\n", rows("SELECT reason_code, remarks FROM TBL_TXN_DAILY_TIME_SUMM"));
    assertTrue(timeIn.isFinishing());
  }

  private static String rows(String sql) {
    Cursor c = EchoPlusApp.getDBInstance().query(sql);
    StringBuilder sb = new StringBuilder();
    while (c.moveToNext()) {
      for (int i = 0; i < c.getColumnCount(); i++) sb.append(i == 0 ? "" : "|").append(c.getString(i));
      sb.append("\n");
    }
    c.close();
    return sb.toString();
  }
}
