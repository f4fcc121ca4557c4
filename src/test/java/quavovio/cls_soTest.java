package quavovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import alretec.cls_modules;
import beldetix.cls_variable;
import dramerio.cls_datatable;
import ep_next.com.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import ralnoria.cls_mst_login;
import testsupport.PhoneFixture;

/** The sales order screen quavovio.cls_so, started with the extras the main menu gives SOActivity. */
@RunWith(RobolectricTestRunner.class)
public class cls_soTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  @Test
  public void opensWithoutErrorAndAddPutsTheProductLineInTheOrder() throws Exception {
    assertEquals(cls_mst_login.LOGIN_OK, cls_mst_login.checkLogin(PhoneFixture.SALESREP, PhoneFixture.PASSWORD));
    cls_variable.loadSetupSettings();
    Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
    new cls_modules().createSO2(menu, menu, "C0002", "Mini Market Sri Jaya", "K01", "Puan Siti", "V1", "", "N", "A01", 0.0, "", "V");
    Intent intent = new Intent(menu, cls_so.class).putExtras(shadowOf(menu).getNextStartedActivity().getExtras());
    Dialog before = ShadowDialog.getLatestDialog();   // the comm setup's
    cls_so so = Robolectric.buildActivity(cls_so.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertSame(before, ShadowDialog.getLatestDialog());   // no error dialog

    ListView products = so.findViewById(R.id.frm_txn_so_lvPrd);
    products.performItemClick(null, 0, 0);   // P0001 MINERAL WATER 500ML
    shadowOf(Looper.getMainLooper()).idle();
    ((EditText) so.findViewById(R.id.txn_so_txt_qty)).setText("10");
    so.onOptionsItemSelected(new RoboMenuItem(R.id.frm_mnu_add));
    Bundle state = new Bundle();
    so.onSaveInstanceState(state);
    cls_datatable.cls_datarow line = ((cls_datatable) state.getSerializable("DataTable")).getRow(0);
    assertEquals("P0001|10|BTL|1.20|12.00", line.get("prd_code") + "|" + line.get("qty") + "|" + line.get("uom_code") + "|" + line.get("list_price") + "|" + line.get("amt"));
  }
}
