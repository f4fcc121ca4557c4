package ralnoria;

import static org.junit.Assert.assertEquals;

import beldetix.cls_variable;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The backups the main menu takes at login (SFA_BACKUP) and the splash's recovery from them. */
@RunWith(RobolectricTestRunner.class)
public class cls_backupTest {

    private final TimeZone tzDefault = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(tzDefault);
    }

    /** A backup taken at 5 in the morning is newer than one of yesterday at 10:00, so it is the one restored. */
    @Test
    public void theNewestBackupIsRestored() throws Exception {
        // The phone's clock reads 5 o'clock now (the hour of the current UTC time moved to 05).
        int intUtcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((5 - intUtcHour) * 3600000, "Phone"));
        File fDB = new File(cls_variable.DB_PATH), fConfig = new File(cls_variable.CONFIG_PATH);
        fDB.getParentFile().mkdirs();
        Files.write(fDB.toPath(), "today".getBytes(StandardCharsets.UTF_8));
        Files.write(fConfig.toPath(), "config".getBytes(StandardCharsets.UTF_8));
        cls_backup objBackup = new cls_backup();
        objBackup.startBackup("Login", RuntimeEnvironment.getApplication());

        Calendar calYesterday = Calendar.getInstance();
        calYesterday.add(Calendar.DAY_OF_MONTH, -1);
        File fOld = new File(fDB.getParentFile().getParentFile(), "SFA_BACKUP/FFMS_AND_Login_"
                + new SimpleDateFormat("yyyyMMdd").format(calYesterday.getTime()) + "_1000");
        Files.write(fOld.toPath(), "yesterday".getBytes(StandardCharsets.UTF_8));
        Files.write(fDB.toPath(), "damaged".getBytes(StandardCharsets.UTF_8));

        objBackup.startRecovery();
        assertEquals("today", new String(Files.readAllBytes(fDB.toPath()), StandardCharsets.UTF_8));
    }
}
