package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import app.EchoPlusApp;
import beldetix.cls_variable;
import ep_next.com.R;
import garvalia.cls_download_not_exist;
import jalmenia.cls_new_setup_comm;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import stubserver.SyncServer;

/**
 * A new phone set up as a user sets it up, for Robolectric tests: {@code @Rule public PhoneFixture
 * phone = new PhoneFixture();}. Before the test it starts the server stand-in on a free loopback
 * port with a temp copy of stubs/server-data, opens the app's database as the splash does, fills and
 * saves the comm setup (jalmenia.cls_new_setup_comm: S001 / demo1 / MOB01) and lets it authenticate
 * and download the master list, then downloads every master table through
 * garvalia.cls_download_not_exist ("Download All"). The app's DB (cls_variable.DB_PATH) then holds
 * the downloaded tables. That takes some 20 s, so it is done once in a JVM: a later phone gets a
 * copy of that database, its server the same port, and leaves the comm setup keeping the database.
 * After the test it closes the database and stops the server.
 */
public class PhoneFixture extends ExternalResource {
  public static final String SALESREP = "S001", PASSWORD = "demo1", MOBILE = "MOB01";

  /** The server's own copy of its data; what the app uploads lands in serverData/uploads. */
  public File serverData;
  /** The AuthenticationURL of the comm setup. */
  public String url;
  private SyncServer server;
  /** The JVM's server port (kept, so the server's address in a copied database stays right) ... */
  private static int port;
  /** ... and the database as the first full setup in this JVM left it. */
  private static File downloaded;

  @Override
  protected void before() throws Throwable {
    Path to = RuntimeEnvironment.getTempDirectory().create("server-data"), from = Paths.get("stubs/server-data");
    try (Stream<Path> files = Files.walk(from)) {
      for (Path p : (Iterable<Path>) files::iterator) {
        if (!p.equals(from) && !p.startsWith(from.resolve("uploads"))) Files.copy(p, to.resolve(from.relativize(p).toString()));
      }
    }
    serverData = to.toFile();
    server = new SyncServer(port, serverData);
    server.start();
    port = server.port();
    url = "http://127.0.0.1:" + server.port() + "/sync.asmx";

    // The phone is on Wi-Fi, its network named as a device names it (the download shows the name).
    NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
    Context app = RuntimeEnvironment.getApplication();
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);

    // The splash: the paths follow this test's storage, the database opens (one an earlier
    // test's application left open is closed first).
    cls_variable.refreshDBnConfigPaths();
    new File(cls_variable.DB_PATH).getParentFile().mkdirs();
    if (EchoPlusApp.getDBInstance() != null) {
      try {
        EchoPlusApp.getInstance().deInitDB();
      } catch (IllegalArgumentException notThisApp) {
        // its connectivity receiver belonged to that application
      }
    }
    if (downloaded != null) Files.copy(downloaded.toPath(), Paths.get(cls_variable.DB_PATH), StandardCopyOption.REPLACE_EXISTING);
    EchoPlusApp.getInstance().initiateDB();

    // The comm setup: its menu saves the config and, the database being there, asks to rebuild it.
    cls_new_setup_comm setup = Robolectric.buildActivity(cls_new_setup_comm.class).setup().get();
    ((EditText) setup.findViewById(R.id.salesrep)).setText(SALESREP);
    ((EditText) setup.findViewById(R.id.password)).setText(PASSWORD);
    ((EditText) setup.findViewById(R.id.mobileid)).setText(MOBILE);
    ((EditText) setup.findViewById(R.id.autheticationurl)).setText(url);
    setup.onOptionsItemSelected(new RoboMenuItem(R.id.gen_db));
    AlertDialog rebuild = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    if (downloaded != null) {   // a phone set up before in this JVM: its database is kept
      rebuild.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
      return;
    }
    rebuild.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Its thread authenticates, makes the tables and the master list, then opens the download.
    Intent[] next = new Intent[1];
    waitFor(() -> (next[0] = shadowOf(setup).getNextStartedActivity()) != null, 60000);
    if (next[0] == null) throw new AssertionError("the comm setup did not reach the download (authentication failed?)");

    cls_download_not_exist download = Robolectric.buildActivity(cls_download_not_exist.class, next[0]).setup().get();
    download.onOptionsItemSelected(new RoboMenuItem(R.id.mnudownload_All));
    settle();
    downloaded = File.createTempFile("phone", ".db");
    downloaded.deleteOnExit();
    Files.copy(Paths.get(cls_variable.DB_PATH), downloaded.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  /** Runs the main looper until the app's AsyncTasks (downloads, uploads) have ended. */
  public static void settle() throws InterruptedException {
    ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 120000);
  }

  /** Uploads from the app's upload screen; returns the files the server kept under uploads/, their contents joined. */
  public String upload() throws Exception {
    Robolectric.buildActivity(lanronia.cls_upload.class).setup().get().findViewById(R.id.btn_upload).performClick();
    settle();
    File uploads = new File(serverData, "uploads");
    if (!uploads.exists()) return "";
    StringBuilder kept = new StringBuilder();
    try (Stream<Path> files = Files.walk(uploads.toPath())) {
      for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".xml"))::iterator) {
        kept.append(new String(Files.readAllBytes(f), "UTF-8")).append('\n');
      }
    }
    return kept.toString();
  }

  @Override
  protected void after() {
    EchoPlusApp.getInstance().deInitDB();
    server.stop();
  }

  /** Runs the main looper until the condition holds or the time is up. */
  private static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
    long end = System.currentTimeMillis() + ms;
    do {
      shadowOf(Looper.getMainLooper()).idle();
      if (done.getAsBoolean()) break;
      Thread.sleep(50);
    } while (System.currentTimeMillis() < end);
    shadowOf(Looper.getMainLooper()).idle();
  }
}
