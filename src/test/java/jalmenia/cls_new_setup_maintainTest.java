package jalmenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import app.EchoPlusApp;
import ep_next.com.R;
import garvalia.cls_download_not_exist;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import testsupport.PhoneFixture;

/** The setup maintenance screen's database generation on a set-up phone. */
@RunWith(RobolectricTestRunner.class)
public class cls_new_setup_maintainTest {

  @Rule public PhoneFixture phone = new PhoneFixture();

  /** A generation that succeeds runs once and opens the list of missing master tables once. */
  @Test
  public void aSuccessfulGenerationRunsOnce() throws Exception {
    EchoPlusApp.getDBInstance().execSQL("DROP TABLE TBL_MST_WHS");   // a master table to download
    cls_new_setup_maintain act = Robolectric.buildActivity(cls_new_setup_maintain.class).setup().get();
    act.onOptionsItemSelected(new RoboMenuItem(R.id.gen_db));
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Thread generation = ReflectionHelpers.getField(act, "UpThread");
    generation.join(30000);
    assertEquals(cls_download_not_exist.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    assertNull(shadowOf(act).getNextStartedActivity());
  }

  /** The server cannot send the master list: the failed generation is reported and ends once. */
  @Test
  public void aFailedGenerationIsReported() throws Exception {
    new File(phone.serverData, "tables/TBL_ADM_MASTER_LIST_ANDROID.csv").delete();
    cls_new_setup_maintain act = Robolectric.buildActivity(cls_new_setup_maintain.class).setup().get();
    act.onOptionsItemSelected(new RoboMenuItem(R.id.gen_db));
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Thread generation = ReflectionHelpers.getField(act, "UpThread");
    ProgressDialog progress = ReflectionHelpers.getStaticField(cls_new_setup_maintain.class, "UpProgressBar");
    Set<String> shown = new HashSet<>();
    for (int i = 0; i < 400 && generation.isAlive(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      shown.add(String.valueOf(shadowOf(progress).getMessage()));
      Thread.sleep(50);
    }
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(generation.isAlive());
    assertTrue(shown.toString(), shown.contains("New database creation failed! Please verify configuration settings"));
    assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("DownloadMasterList"));
  }
}
