package torsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import app.EchoPlusApp;
import ep_next.com.R;
import lanlelio.cls_splash;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import testsupport.PhoneFixture;
import zentalio.cls_adm_pwd_setup;

/** Opening the app on a phone set up before, and the login. */
@RunWith(RobolectricTestRunner.class)
public class cls_loginTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  private static Intent next(Activity a) {
    Intent next = shadowOf(a).getNextStartedActivity();
    return next == null ? new Intent() : next;
  }

  private static cls_login logIn(String user, String password) {
    cls_login login = Robolectric.buildActivity(cls_login.class).setup().get();
    ((EditText) login.findViewById(R.id.frm_login_txtUserId)).setText(user);
    ((EditText) login.findViewById(R.id.frm_login_txtPwd)).setText(password);
    login.findViewById(R.id.frm_login_btnLogin).performClick();
    return login;
  }

  @Test
  public void repOpensTheAppAndLogsInToTheMainMenu() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    cls_splash splash = Robolectric.buildActivity(cls_splash.class).setup().get();
    assertEquals(cls_login.class.getName(), next(splash).getComponent().getClassName());

    cls_login login = logIn(PhoneFixture.SALESREP, PhoneFixture.PASSWORD);
    assertEquals(cls_menu_new.class.getName(), next(login).getComponent().getClassName());
    assertTrue(login.isFinishing());
  }

  @Test
  public void wrongPasswordOrUnknownUserIsRefused() {
    for (String[] attempt : new String[][] {{PhoneFixture.SALESREP, "wrong"}, {"S002", "demo2"}}) {
      cls_login login = logIn(attempt[0], attempt[1]);
      assertNull(shadowOf(login).getNextStartedActivity());
      assertEquals(login.getString(R.string.InvalidLogin), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
      assertEquals("", ((EditText) login.findViewById(R.id.frm_login_txtPwd)).getText().toString());
    }
  }

  @Test
  public void expiredPasswordLeadsToThePasswordSetup() {
    EchoPlusApp.getDBInstance().execSQL("UPDATE TBL_MST_LOCAL_SETUP SET exp_date = '2000/01/01'");
    cls_login login = logIn(PhoneFixture.SALESREP, PhoneFixture.PASSWORD);
    AlertDialog expired = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertEquals(login.getString(R.string.frm_login_password_expired), shadowOf(expired).getMessage());
    expired.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(cls_adm_pwd_setup.class.getName(), next(login).getComponent().getClassName());
  }
}
