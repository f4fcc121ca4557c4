package lanlelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import app.EchoPlusApp;
import beldetix.cls_variable;
import ep_next.com.R;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import jalmenia.cls_new_setup_comm;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import stubserver.SyncServer;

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

  /** The comm setup against a server that has no master list: the failed generation ends its thread. */
  @Test
  public void aFailedDatabaseGenerationIsNotRetriedForever() throws Exception {
    Path data = RuntimeEnvironment.getTempDirectory().create("server-data"), from = Paths.get("stubs/server-data");
    try (Stream<Path> files = Files.walk(from)) {
      for (Path p : (Iterable<Path>) files::iterator) {
        if (!p.equals(from) && !p.endsWith("TBL_ADM_MASTER_LIST_ANDROID.csv")) Files.copy(p, data.resolve(from.relativize(p).toString()));
      }
    }
    SyncServer server = new SyncServer(0, data.toFile());
    server.start();
    try {
      new File(cls_variable.DB_PATH).getParentFile().mkdirs();
      if (EchoPlusApp.getDBInstance() != null) {   // left open by an earlier test, whose app holds its receiver
        try { EchoPlusApp.getInstance().deInitDB(); } catch (IllegalArgumentException notThisApp) { }
      }
      EchoPlusApp.getInstance().initiateDB();   // as the splash does
      cls_new_setup_comm setup = Robolectric.buildActivity(cls_new_setup_comm.class).setup().get();
      ((EditText) setup.findViewById(R.id.salesrep)).setText("S001");
      ((EditText) setup.findViewById(R.id.password)).setText("demo1");
      ((EditText) setup.findViewById(R.id.mobileid)).setText("MOB01");
      ((EditText) setup.findViewById(R.id.autheticationurl)).setText("http://127.0.0.1:" + server.port() + "/sync.asmx");
      setup.onOptionsItemSelected(new RoboMenuItem(R.id.gen_db));
      ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      Thread generation = ReflectionHelpers.getField(setup, "UpThread");

      generation.join(20000);
      assertFalse(generation.isAlive());
    } finally {
      server.stop();
    }
  }
}
