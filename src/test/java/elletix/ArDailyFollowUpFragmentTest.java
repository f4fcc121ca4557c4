package elletix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import app.EchoPlusApp;
import beldetix.cls_variable;
import ep_next.com.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import ralnoria.cls_mst_login;
import testsupport.PhoneFixture;

/** The main menu's My Daily Follow-Up tab (ArDailyFollowUpFragment) and its customer filter dialog. */
@RunWith(RobolectricTestRunner.class)
public class ArDailyFollowUpFragmentTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  private static void idle() throws InterruptedException {
    PhoneFixture.settle();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** C0001's first invoice has no due date, its later ones have: picking C0001 in the filter dialog fills the search box. */
  @Test
  public void customerWhoseFirstInvoiceHasNoDueDateIsPickedInTheFilter() throws Exception {
    assertEquals(cls_mst_login.LOGIN_OK, cls_mst_login.checkLogin(PhoneFixture.SALESREP, PhoneFixture.PASSWORD));
    cls_variable.loadSetupSettings();
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_MST_AR_COLLECTION (ar_cust_code, salesrep_code, comp_code, ar_type,"
        + " ar_inv_no, ar_ttl_amt, ar_orig_amt) VALUES ('C0001','S001','1000','Invoice','INV-10000',100,100)");
    Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
    ArDailyFollowUpFragment tab = new ArDailyFollowUpFragment();
    menu.getFragmentManager().beginTransaction().add(android.R.id.content, tab, "My Daily Follow-Up").commitNow();
    idle();

    tab.getView().findViewById(R.id.btnFilter).performClick();
    AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
    filter.findViewById(R.id.btnSearch).performClick();
    ListView customers = filter.findViewById(R.id.lvPendingDraft);
    assertEquals("C0001 - Kedai Runcit Maju", ((TextView) customers.getAdapter().getView(0, null, customers)
        .findViewById(R.id.txCustomer)).getText().toString());
    customers.getAdapter().getView(0, null, customers).performClick();
    idle();
    assertEquals("C0001 - Kedai Runcit Maju", ((TextView) tab.getView().findViewById(R.id.autocompletetextview01)).getText().toString());
  }

  /** Today's follow-ups of C0001 and C0002: picking C0001 in the filter dialog leaves only C0001's in the list. */
  @Test
  public void customerPickedInTheFilterNarrowsTheList() throws Exception {
    assertEquals(cls_mst_login.LOGIN_OK, cls_mst_login.checkLogin(PhoneFixture.SALESREP, PhoneFixture.PASSWORD));
    cls_variable.loadSetupSettings();
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_TXN_AR_FEEDBACK_HDR (txn_no, action_by, ar_customer, comp_code, follow_up,"
        + " comment, txn_status, txn_timestamp) VALUES ('FU1','S001','C0001','1000',date('now','localtime','+3 day'),'Call back','P',"
        + "datetime('now','localtime')), ('FU2','S001','C0002','1000',date('now','localtime','+5 day'),'Cheque','P',datetime('now','localtime'))");
    Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
    ArDailyFollowUpFragment tab = new ArDailyFollowUpFragment();
    menu.getFragmentManager().beginTransaction().add(android.R.id.content, tab, "My Daily Follow-Up").commitNow();
    idle();
    ListView list = tab.getView().findViewById(R.id.lvPendingDraft);
    assertEquals(2, list.getAdapter().getCount());

    tab.getView().findViewById(R.id.btnFilter).performClick();
    AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
    filter.findViewById(R.id.btnSearch).performClick();
    ListView customers = filter.findViewById(R.id.lvPendingDraft);
    customers.getAdapter().getView(0, null, customers).performClick();   // C0001 - Kedai Runcit Maju
    idle();
    assertEquals(1, list.getAdapter().getCount());
    assertEquals("FU1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvFollowUpNo)).getText().toString());
  }
}
