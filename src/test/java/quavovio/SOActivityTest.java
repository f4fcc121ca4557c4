package quavovio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import alretec.cls_modules;
import app.EchoPlusApp;
import beldetix.cls_variable;
import ep_next.com.R;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import ralnoria.cls_mst_login;
import testsupport.PhoneFixture;

/** Sales order (module 2001): lines keyed in the add-product drawer, saved to TBL_TXN_ORD_HDR / DTL. */
@RunWith(RobolectricTestRunner.class)
public class SOActivityTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  private SOActivity so;

  @Before
  public void logIn() throws Exception {
    // what the login screen does with the right password
    assertEquals(cls_mst_login.LOGIN_OK, cls_mst_login.checkLogin(PhoneFixture.SALESREP, PhoneFixture.PASSWORD));
    cls_variable.loadSetupSettings();
  }

  /** The main menu's "order management" for a customer and contact, as cls_modules starts it. */
  private SOActivity open(String custCode, String custName, String contCode, String contName) {
    Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
    new cls_modules().createSO2(menu, menu, custCode, custName, contCode, contName, "V1", "", "N", "A01", 0.0, "", "V");
    so = Robolectric.buildActivity(SOActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    idle();
    return so;
  }

  private static void idle() {
    try {
      PhoneFixture.settle();
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Types the code in the product search, picks the suggestion, its unit, keys the quantity and taps Add. */
  private void addLine(String prdCode, String uom, String qty) {
    AutoCompleteTextView search = so.findViewById(R.id.frm_global_added_footer_drc_actxtPrd);
    search.setText(prdCode);
    long end = System.currentTimeMillis() + 10000;
    while (!(search.getAdapter().getCount() == 1 && String.valueOf(search.getAdapter().getItem(0)).startsWith(prdCode + " - "))) {
      if (System.currentTimeMillis() > end) throw new AssertionError("no suggestion " + prdCode + " in the product search");
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }
    search.showDropDown();
    idle();
    search.setListSelection(0);
    search.performCompletion();
    idle();
    Spinner uoms = so.findViewById(R.id.frm_global_added_footer_so_spnUom);
    for (int i = 0; i < uoms.getCount(); i++) {
      if (String.valueOf(uoms.getItemAtPosition(i)).equals(uom)) uoms.setSelection(i);
    }
    idle();
    ((EditText) so.findViewById(R.id.frm_global_added_footer_so_txtQty)).setText(qty);
    so.findViewById(R.id.button_add).performClick();
    idle();
  }

  private static String rows(String sql) {
    Cursor c = EchoPlusApp.getDBInstance().query(sql);
    StringBuilder sb = new StringBuilder();
    while (c.moveToNext()) {
      for (int i = 0; i < c.getColumnCount(); i++) sb.append(i == 0 ? "" : "|").append(c.getString(i));
      sb.append("\n");
    }
    c.close();
    return sb.toString();
  }

  @Test
  public void orderForACustomerIsSavedWithItsLinesAndTotal() {
    open("C0001", "Kedai Runcit Maju", "K01", "Encik Razak");
    addLine("P0001", "BTL", "10");
    addLine("P0002", "PKT", "2");

    so.findViewById(R.id.save).performClick();
    AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();

    assertEquals("P0001|BTL|10|1.2|12\nP0002|PKT|2|6.5|13\n",
        rows("SELECT prd_code, uom_code, qty, list_price, amt FROM TBL_TXN_ORD_DTL ORDER BY line_no"));
    assertEquals("C0001|K01|P|25\n",
        rows("SELECT cust_code, cont_code, txn_status, ttl_ord_amt FROM TBL_TXN_ORD_HDR"));
  }
}
