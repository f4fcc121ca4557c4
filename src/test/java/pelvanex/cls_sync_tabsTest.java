package pelvanex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import alretec.cls_modules;
import ep_next.com.R;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import testsupport.PhoneFixture;
import torsalio.cls_menu_new;

/** The sync screen (pelvanex.cls_sync_tabs). */
@RunWith(RobolectricTestRunner.class)
public class cls_sync_tabsTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  @Test
  public void uploadShowsItsResultOnce() throws Exception {
    Field mod = cls_menu_new.class.getDeclaredField("objMod");   // as the main menu's onCreate sets it
    mod.setAccessible(true);
    mod.set(null, new cls_modules());
    cls_sync_tabs sync = Robolectric.buildActivity(cls_sync_tabs.class).setup().get();
    int before = ShadowDialog.getShownDialogs().size();
    sync.findViewById(R.id.btn_sync).performClick();   // upload mode, every table ticked
    long end = System.currentTimeMillis() + 60000;   // the progress messages wait until the last table is counted
    while (!(cls_sync_tabs.max > 0 && cls_sync_tabs.UpProgress == cls_sync_tabs.max) && System.currentTimeMillis() < end)
      Thread.sleep(5);
    shadowOf(Looper.getMainLooper()).idle();
    PhoneFixture.settle();
    List<String> shown = new ArrayList<>();
    for (Dialog d : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size()))
      if (d instanceof AlertDialog && !(d instanceof ProgressDialog))
        shown.add(shadowOf((AlertDialog) d).getMessage().toString());
    List<String> expected = new ArrayList<>();
    expected.add(sync.getString(R.string.cls_upload_ul_complete));
    assertEquals(expected, shown);
  }
}
