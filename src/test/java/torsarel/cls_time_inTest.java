package torsarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import alretec.cls_modules;
import app.EchoPlusApp;
import beldetix.cls_variable;
import ep_next.com.R;
import java.time.Duration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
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
    setting("txn_visit_reason");   // the rep's setup asks for an end-visit reason
    cls_time_in timeIn = timeIn().get();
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

  /** With back-dating off the row is written at time in; a screen recreated (rotation) keeps that one row. */
  @Test
  public void aRecreatedVisitKeepsItsOneTimeInRow() throws Exception {
    setting("back_date");
    timeIn().recreate();
    assertEquals("1\n", rows("SELECT COUNT(*) FROM TBL_TXN_DAILY_TIME_SUMM"));
  }

  /** A time in on a phone whose user refused the location permission: no time-in row is written, so it reports the failure. */
  @Test
  @Config(shadows = LocationRefused.class)
  public void aTimeInWhoseLocationCannotStartReportsTheFailure() throws Exception {
    Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
    assertFalse(new cls_modules().startTimeIn(menu, menu, "C0001", "Kedai Runcit Maju", "K01", "Encik Razak", "V9", "", "N", "", "V"));
    assertEquals("0\n", rows("SELECT COUNT(*) FROM TBL_TXN_DAILY_TIME_SUMM"));
  }

  /** A long press on a module row offers its actions and does not open the module as well. */
  @Test
  public void aLongPressOnAModuleOnlyOpensTheActionMenu() throws Exception {
    cls_time_in timeIn = timeIn().get();
    ShadowDialog.getLatestDialog().findViewById(R.id.frm_txn_backdate_btnAdd).performClick();
    ListView modules = timeIn.findViewById(R.id.lv_txn_txn_time_in);
    View row = modules.getChildAt(1);
    float x = row.getLeft() + 5, y = row.getTop() + row.getHeight() / 2f;
    long down = SystemClock.uptimeMillis();
    modules.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    modules.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(timeIn.getString(R.string.action), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    assertNull(shadowOf(timeIn).getNextStartedActivity());
  }

  /** Location updates refused as Android refuses them to an app without the location permission. */
  @Implements(LocationManager.class)
  public static class LocationRefused extends ShadowLocationManager {
    @Implementation
    @Override
    protected void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
      throw new SecurityException("\"" + provider + "\" location provider requires ACCESS_FINE_LOCATION permission.");
    }
  }

  private static void setting(String code) throws Exception {
    ContentValues setting = new ContentValues();
    setting.put("salesrep_code", PhoneFixture.SALESREP);
    setting.put("sales_area_code", "A01");
    setting.put("setup_code", code);
    setting.put("setup_value", "1");
    EchoPlusApp.getDBInstance().insert("TBL_MST_SETUP", setting);
    cls_variable.loadSetupSettings();
  }

  /** The time-in screen as the modules open it for Encik Razak of C0001. */
  private static ActivityController<cls_time_in> timeIn() throws Exception {
    Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
    new cls_modules().createTimeIn(menu, menu, "C0001", "Kedai Runcit Maju", "K01", "Encik Razak", "", "", "N", "", "V");
    ActivityController<cls_time_in> timeIn = Robolectric.buildActivity(cls_time_in.class, shadowOf(menu).getNextStartedActivity()).setup();
    shadowOf(Looper.getMainLooper()).idle();
    return timeIn;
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
