package quavovio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;
import beldetix.cls_variable;
import ep_next.com.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import pridetor.edit_text.cls_edit_text;
import ralnoria.cls_mst_login;
import testsupport.PhoneFixture;
import testsupport.WindowFocus;

/** The older sales order screen quavovio.cls_so_old, started with the extras the time-in screen gives it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WindowFocus.class)
public class cls_so_oldTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  /** The stock refresh with the phone off line: the screen stays and the stock button keeps its level. */
  @Test
  public void theStockRefreshOffLineKeepsTheScreen() throws Exception {
    assertEquals(cls_mst_login.LOGIN_OK, cls_mst_login.checkLogin(PhoneFixture.SALESREP, PhoneFixture.PASSWORD));
    cls_variable.loadSetupSettings();
    Intent intent = new Intent().putExtra("Cust_Code", "C0002").putExtra("Cust_Name", "Mini Market Sri Jaya").putExtra("Cont_Code", "K01")
        .putExtra("Visit_ID", "V1").putExtra("txn_status", "").putExtra("Mode", "N").putExtra("Sales_Area_Code", "A01").putExtra("GST", "0.0").putExtra("back_date", "");
    cls_so_old so = Robolectric.buildActivity(cls_so_old.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    ((cls_edit_text) so.findViewById(R.id.txn_so_txt_prd_code)).getEditText().setText("P0001");
    ConnectivityManager cm = (ConnectivityManager) so.getSystemService(Context.CONNECTIVITY_SERVICE);
    for (int type = 0; type < 2; type++) {
      shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
    }
    so.findViewById(R.id.frm_txn_so_btnStkLvl).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    ShadowDialog.getLatestDialog().findViewById(R.id.frm_txn_so_btnRefresh).performClick();
    PhoneFixture.settle();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("0", ((Button) so.findViewById(R.id.frm_txn_so_btnStkLvl)).getText().toString());
  }
}
