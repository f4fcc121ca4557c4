package lanlelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import beldetix.cls_variable;
import ep_next.com.R;
import jalmenia.cls_new_setup_comm;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The launcher on a new phone (a phone set up before: torsalio.cls_loginTest). */
@RunWith(RobolectricTestRunner.class)
public class cls_splashTest {
  @Before
  public void userAllowsCalendarAccess() {
    // asked for by the splash; storage is all-files access, which Robolectric grants
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    cls_variable.refreshDBnConfigPaths();   // this phone's storage
  }

  private static Intent next(cls_splash splash) {
    Intent next = shadowOf(splash).getNextStartedActivity();
    return next == null ? new Intent() : next;
  }

  @Test
  public void newPhoneIsSentToTheCommSetup() {
    cls_splash splash = Robolectric.buildActivity(cls_splash.class).setup().get();
    AlertDialog missing = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertEquals(splash.getString(R.string.alrt_msg_missing_conf_file), shadowOf(missing).getMessage());

    missing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(cls_new_setup_comm.class.getName(), next(splash).getComponent().getClassName());
    assertTrue(splash.isFinishing());
  }
}
