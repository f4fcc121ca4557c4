package torsalio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import beldetix.cls_variable;
import ep_next.com.R;
import java.util.TreeSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import testsupport.PhoneFixture;

/** The main menu, opened by the login (torsalio.cls_loginTest) with no extras. */
@RunWith(RobolectricTestRunner.class)
public class cls_menu_newTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  @Test
  public void customersTabListsTheRoutesCustomers() {
    cls_menu_new menu = Robolectric.buildActivity(cls_menu_new.class).setup().get();
    ActionBar bar = menu.getActionBar();
    for (int i = 0; i < bar.getTabCount(); i++) {
      if (menu.getString(R.string.frm_dashboard_tabs_customers).equals(bar.getTabAt(i).getText())) bar.getTabAt(i).select();
    }
    shadowOf(Looper.getMainLooper()).idle();

    ListAdapter rows = ((ListView) menu.findViewById(R.id.customer_list_view)).getAdapter();
    TreeSet<String> customers = new TreeSet<>();
    for (int i = 0; i < rows.getCount(); i++) {
      if (rows.getItem(i) instanceof CustomerInfoItem) customers.add(((CustomerInfoItem) rows.getItem(i)).getCustCode());
    }
    assertEquals("[C0001, C0002, C0003, C0004, OTC001]", customers.toString());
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
}
