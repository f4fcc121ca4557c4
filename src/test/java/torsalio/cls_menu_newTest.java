package torsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import app.EchoPlusApp;
import beldetix.cls_variable;
import ep_next.com.R;
import java.time.Duration;
import java.util.TreeSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import testsupport.PhoneFixture;

/** The main menu, opened by the login (torsalio.cls_loginTest) with no extras. */
@RunWith(RobolectricTestRunner.class)
public class cls_menu_newTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  private static cls_menu_new customersTab() {
    cls_menu_new menu = Robolectric.buildActivity(cls_menu_new.class).setup().get();
    ActionBar bar = menu.getActionBar();
    for (int i = 0; i < bar.getTabCount(); i++) {
      if (menu.getString(R.string.frm_dashboard_tabs_customers).equals(bar.getTabAt(i).getText())) bar.getTabAt(i).select();
    }
    shadowOf(Looper.getMainLooper()).idle();
    return menu;
  }

  @Test
  public void customersTabListsTheRoutesCustomers() {
    cls_menu_new menu = customersTab();
    ListAdapter rows = ((ListView) menu.findViewById(R.id.customer_list_view)).getAdapter();
    TreeSet<String> customers = new TreeSet<>();
    for (int i = 0; i < rows.getCount(); i++) {
      if (rows.getItem(i) instanceof CustomerInfoItem) customers.add(((CustomerInfoItem) rows.getItem(i)).getCustCode());
    }
    assertEquals("[C0001, C0002, C0003, C0004, OTC001]", customers.toString());
  }

  /** A customer's map entry (the Baidu map: the phone has no Play services) saves a GPS fix for it, and the upload sends it. */
  @Test
  public void customerGpsFromTheMapIsUploaded() throws Exception {
    cls_variable.loadSetupSettings();   // as the login does
    cls_menu_new menu = customersTab();
    menu.findViewById(R.id.customer_view_btn).performClick();
    ListView custs = menu.findViewById(R.id.customer_list_view), info = menu.findViewById(R.id.customer_info_menu_list);
    for (int i = 0; i < custs.getCount(); i++) {
      if (custs.getItemAtPosition(i) instanceof CustomerInfoItem && "C0004".equals(((CustomerInfoItem) custs.getItemAtPosition(i)).getCustCode())) shadowOf(custs).performItemClick(i);
    }
    while (shadowOf(menu).getNextStartedActivity() != null) { }   // what its start opened
    shadowOf(info).performItemClick(info.getCount() - 1);   // Map
    cls_map_baidu map = Robolectric.buildActivity(cls_map_baidu.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));   // the update interval it asked for
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(3.139);
    fix.setLongitude(101.6869);
    shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    shadowOf(Looper.getMainLooper()).idle();
    shadowOf(map).clickMenuItem(R.id.frm_mnu_gps_update);
    PhoneFixture.settle();
    String xml = phone.upload();
    assertTrue(xml, xml.contains("cust_code=\"C0004\" latitude=\"3.139\" longitude=\"101.6869\""));
  }

  /** Admin opens (module 1501) only for the rep's admin password, admin1 as the README names it. */
  @Test
  public void adminAsksForTheAdminPassword() {
    cls_variable.loadSetupSettings();   // as the login does
    cls_menu_new menu = Robolectric.buildActivity(cls_menu_new.class).setup().get();
    while (shadowOf(menu).getNextStartedActivity() != null) { }   // what its start opened
    menu.onOptionsItemSelected(new RoboMenuItem(R.id.txn_main_menu_adm));
    Dialog adm = ShadowDialog.getLatestDialog();
    for (String pwd : new String[] {"", "wrong", "admin1"}) {
      ((EditText) adm.findViewById(R.id.frm_adm_password_txtPass)).setText(pwd);
      adm.findViewById(R.id.frm_amd_password_login).performClick();
      Intent next = shadowOf(menu).getNextStartedActivity();
      assertEquals(pwd, pwd.equals("admin1") ? "zentalio.cls_adm_main" : null, next == null ? null : next.getComponent().getClassName());
    }
  }

  @Test
  public void optionsMenuOffersOnlyTheItemsItHandles() {
    cls_menu_new menu = Robolectric.buildActivity(cls_menu_new.class).setup().get();
    Menu options = new RoboMenu(menu);
    menu.onCreateOptionsMenu(options);
    TreeSet<String> titles = new TreeSet<>();
    for (int i = 0; i < options.size(); i++) titles.add(options.getItem(i).getTitle().toString());
    assertEquals("[Admin, End visit, Switch view, Update]", titles.toString());
  }

  /** The older main menu (cls_menu): a database backup that fails (no database file to zip) shows its error. */
  @Test
  public void olderMenuBackupFailureShowsTheError() {
    cls_menu menu = Robolectric.buildActivity(cls_menu.class).setup().get();
    menu.onOptionsItemSelected(new RoboMenuItem(1));   // the backup item
    assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
  }

  /** A new customer photo taken in the customer's image dialog is recorded when the dialog closes with Visit. */
  @Test
  public void customerPhotoRecordedWhenTheImageDialogClosesWithVisit() {
    cls_menu_new menu = customersTab();
    menu.findViewById(R.id.customer_view_btn).performClick();
    ListView custs = menu.findViewById(R.id.customer_list_view);
    for (int i = 0; i < custs.getCount(); i++) {
      if (custs.getItemAtPosition(i) instanceof CustomerInfoItem && "C0002".equals(((CustomerInfoItem) custs.getItemAtPosition(i)).getCustCode())) shadowOf(custs).performItemClick(i);
    }
    while (shadowOf(menu).getNextStartedActivity() != null) { }   // what its start opened
    menu.findViewById(R.id.profile_image).performClick();
    Dialog images = ShadowDialog.getLatestDialog();
    images.findViewById(R.id.camera_image).performClick();
    shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);   // the photo taken
    images.findViewById(R.id.frm_mst_menu_new_custimage_btnVisit).performClick();
    Cursor row = EchoPlusApp.getDBInstance().query("SELECT file_path FROM TBL_TXN_CUST_IMG WHERE cust_code = 'C0002'");
    assertTrue(row.moveToFirst());
    assertTrue(row.getString(0), row.getString(0).endsWith("/C0002_Mini Market Sri Jaya.jpg"));
  }
}
