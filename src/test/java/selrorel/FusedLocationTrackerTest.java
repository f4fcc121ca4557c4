package selrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import beldetix.cls_variable;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import testsupport.PhoneFixture;
import torsalio.cls_menu_new;

/** The main menu's tracking: a GPS fix goes through FusedLocationTracker and GPSUtils to the
 *  tracking server that the setup (ep_gps_on, ep_gps_http) names, here the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FusedLocationTrackerTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  /** Opens the main menu with location allowed and lets the phone's GPS give one fix. */
  private static void fix(double lat, double lng) {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    ReflectionHelpers.setStaticField(FusedLocationTracker.class, "instance", null);   // an earlier test's app is gone
    cls_menu_new menu = Robolectric.buildActivity(cls_menu_new.class).setup().get();
    Location l = new Location(LocationManager.GPS_PROVIDER);
    l.setLatitude(lat);
    l.setLongitude(lng);
    l.setTime(System.currentTimeMillis());
    shadowOf(menu.getSystemService(LocationManager.class)).simulateLocation(l);
  }

  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
  }

  @Test
  public void aFixReachesTheTrackingServerForTheRep() throws Exception {
    cls_variable.loadSetupSettings();   // as the login does
    fix(3.139, 101.6869);
    File points = new File(phone.serverData, "uploads/gps_points.csv");
    waitFor(points::exists);
    assertEquals("S001,3.139,101.6869,", Files.readAllLines(points.toPath()).get(1).substring(0, 20));
  }

  @Test
  public void aFixWithoutSalesRepIsRefused() throws Exception {
    cls_variable.loadSetupSettings();
    ReflectionHelpers.setStaticField(cls_variable.class, "strSlsmanCode", null);
    fix(3.139, 101.6869);
    waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("GPS send error"));
    assertEquals("GPS send error:A location needs salesrepCode, latitude and longitude", ShadowToast.getTextOfLatestToast());
    assertFalse(new File(phone.serverData, "uploads/gps_points.csv").exists());
  }
}
