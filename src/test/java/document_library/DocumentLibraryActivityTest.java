package document_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.EchoPlusApp;

import ep_next.com.R;
import testsupport.PhoneFixture;

/** Document library (module 1016): Download Files fetches the listed documents; a tap opens one. */
@RunWith(RobolectricTestRunner.class)
public class DocumentLibraryActivityTest {

    @Rule public PhoneFixture phone = new PhoneFixture();

    @Test
    public void downloadedFilesAreListedAndOneOpens() throws Exception {
        DocumentLibraryActivity act = Robolectric.buildActivity(DocumentLibraryActivity.class).setup().get();
        shadowOf(act).clickMenuItem(1);   // Download Files
        PhoneFixture.settle();
        shadowOf(Looper.getMainLooper()).idle();

        ListView lv = act.findViewById(R.id.lv_files);
        assertEquals(2, lv.getAdapter().getCount());
        File price = (File) lv.getAdapter().getItem(0);
        assertEquals("price_list.txt", price.getName());
        assertTrue(new String(Files.readAllBytes(price.toPath()), "UTF-8").startsWith("Price list"));

        shadowOf(lv).performItemClick(0);
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " text/plain", open.getAction() + " " + open.getType());
    }

    /** A phone without the library's table: Download Files shows the read error, not a null progress dialog. */
    @Test
    public void downloadWithoutTheLibraryTableShowsTheReadError() {
        EchoPlusApp.getDBInstance().execSQL("DROP TABLE TBL_MST_DOCUMENT_LIBRARY");
        DocumentLibraryActivity act = Robolectric.buildActivity(DocumentLibraryActivity.class).setup().get();
        shadowOf(act).clickMenuItem(1);   // Download Files
        shadowOf(Looper.getMainLooper()).idle();

        String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
        assertTrue(toast, toast.contains("no such table: TBL_MST_DOCUMENT_LIBRARY"));
    }
}
