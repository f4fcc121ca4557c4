package welrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The GPS timer service (welrivel.cls_timer) and the last fix that the time-in screen reads from it. */
@RunWith(RobolectricTestRunner.class)
public class cls_timerTest {

    @Test
    public void lastFixIsKeptInTheAppsOwnFolderAndReadByTheTimeIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceController<cls_timer> timer = Robolectric.buildService(cls_timer.class).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(3.139);
        fix.setLongitude(101.6869);
        fix.setTime(System.currentTimeMillis());
        timer.get().onLocationChanged(fix);
        Thread.sleep(11000);   // the service writes the last fix every ten seconds
        timer.destroy();

        new cls_gps_read();
        assertEquals("3.139", cls_gps_read.Latitute());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "GPS.xml").exists());
    }
}
