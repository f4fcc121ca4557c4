package quavovio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import app.EchoPlusApp;
import beldetix.cls_variable;
import ep_next.com.R;
import java.lang.reflect.Field;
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

  /** A line opened in the edit dialog and closed: the product being entered keeps its own UOMs and prices. */
  @Test
  public void theProductBeingEnteredKeepsItsUomPricesAfterALineIsEdited() throws Exception {
    cls_so_old so = newOrder();
    product(so, "P0002");   // ORANGE JUICE 1L
    ((EditText) so.findViewById(R.id.txn_so_txt_qty)).setText("1");
    Field add = cls_so_old.class.getDeclaredField("mnuAdd");
    add.setAccessible(true);
    ((View) add.get(so)).performClick();
    product(so, "P0001");   // MINERAL WATER 500ML: BTL 1.20, CTN 27.60
    ListView lines = (ListView) ((ViewGroup) ((ViewGroup) ((ViewGroup) so.findViewById(R.id.txn_so_summ)).getChildAt(0)).getChildAt(0)).getChildAt(2);
    lines.getOnItemLongClickListener().onItemLongClick(lines, null, 0, 0);   // the orange juice line
    shadowOf(Looper.getMainLooper()).idle();
    ShadowDialog.getLatestDialog().dismiss();
    ((Spinner) so.findViewById(R.id.txn_so_ddl_uom)).setSelection(1);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("27.60", ((EditText) so.findViewById(R.id.txn_so_txt_price)).getText().toString());
  }

  /** Types a product code and presses its search button. */
  private static void product(cls_so_old so, String code) {
    cls_edit_text field = so.findViewById(R.id.txn_so_txt_prd_code);
    field.getEditText().setText(code);
    ((ViewGroup) ((ViewGroup) field.findViewById(R.id.et_rpanel)).getChildAt(0)).getChildAt(0).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The stock refresh with the phone off line: the screen stays and the stock button keeps its level. */
  @Test
  public void theStockRefreshOffLineKeepsTheScreen() throws Exception {
    cls_so_old so = newOrder();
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

  /** A confirmed order whose save fails stays on the screen, uncounted, and a KIV save then stores it as KIV. */
  @Test
  public void aFailedSaveKeepsTheOrderOnTheScreen() throws Exception {
    cls_so_old so = orderOfAHundredBottles();
    EchoPlusApp.getDBInstance().execSQL("CREATE TRIGGER full_disk BEFORE INSERT ON TBL_TXN_ORD_DTL BEGIN SELECT RAISE(ABORT, 'database or disk is full'); END");
    so.mnuSave.performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // Confirm
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Save not successful\nPls check admin", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    assertEquals(false, so.isFinishing());
    assertEquals(1, lines(so).getAdapter().getCount());
    assertEquals("0", one("SELECT count(*) FROM TBL_TXN_DAILY_TXN_SUMM"));

    EchoPlusApp.getDBInstance().execSQL("DROP TRIGGER full_disk");
    so.mnuSave.performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();   // KIV
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("K|100", one("SELECT h.txn_status||'|'||d.qty FROM TBL_TXN_ORD_HDR h JOIN TBL_TXN_ORD_DTL d ON d.txn_no = h.txn_no"));
  }

  /** A line's discount dialog opened from its edit dialog and cancelled: the line keeps its net. */
  @Test
  public void theEditDialogsDiscountButtonKeepsTheLinesNet() throws Exception {
    cls_so_old so = orderOfAHundredBottles();
    ListView lines = lines(so);
    lines.getOnItemLongClickListener().onItemLongClick(lines, null, 0, 0);
    shadowOf(Looper.getMainLooper()).idle();
    Dialog edit = ShadowDialog.getLatestDialog();
    edit.findViewById(R.id.txn_so_edit_btn_line_discount).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.txn_so_line_disc_btn_cancel).performClick();
    edit.findViewById(R.id.txn_so_edit_ok).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("120.00", ((java.util.Map<?, ?>) lines.getAdapter().getItem(0)).get("net_price"));
  }

  /** The customer's matrix pulled, its juice line deleted and the matrix pulled again: the juice comes back. */
  @Test
  public void pullingTheMatrixAgainAddsTheProductsNotInTheOrder() throws Exception {
    cls_so_old so = newOrder();
    so.mnuPullMatrix.performClick();   // coffee, water, juice
    ListView lines = lines(so);
    lines.performItemClick(null, 2, 2);   // ticks the juice
    so.mnuDelete.performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    so.mnuPullMatrix.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("ORANGE JUICE 1L", ((java.util.Map<?, ?>) lines.getAdapter().getItem(2)).get("prd_name"));
  }

  /** A free-goods line long-pressed where free goods may not be edited: the refusal shows and no edit dialog opens. */
  @Test
  public void aRefusedFreeGoodsLineOpensNoEditDialog() throws Exception {
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_MST_SETUP (salesrep_code, sales_area_code, setup_code, setup_value) VALUES ('S001','A01','txn_so_delete_foc','0')");
    cls_so_old so = newOrder();
    product(so, "P0004");   // COFFEE 3IN1 30X20G: 12 bags earn 1 free bag
    ((EditText) so.findViewById(R.id.txn_so_txt_qty)).setText("12");
    so.mnuAdd.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    ListView lines = lines(so);
    lines.getOnItemLongClickListener().onItemLongClick(lines, null, 1, 1);   // the free bag
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(so.getString(R.string.FOCRecordsEdit), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    assertEquals(false, so.dlgSOSumm.isShowing());
  }

  /** Logged in, a new order for Mini Market Sri Jaya, with the extras the time-in screen gives. */
  private static cls_so_old newOrder() throws Exception {
    assertEquals(cls_mst_login.LOGIN_OK, cls_mst_login.checkLogin(PhoneFixture.SALESREP, PhoneFixture.PASSWORD));
    cls_variable.loadSetupSettings();
    Intent intent = new Intent().putExtra("Cust_Code", "C0002").putExtra("Cust_Name", "Mini Market Sri Jaya").putExtra("Cont_Code", "K01").putExtra("Cont_Name", "Puan Siti")
        .putExtra("Visit_ID", "V1").putExtra("txn_status", "").putExtra("Mode", "N").putExtra("Sales_Area_Code", "A01").putExtra("GST", "0.0").putExtra("back_date", "");
    cls_so_old so = Robolectric.buildActivity(cls_so_old.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return so;
  }

  /** Logged in, a new order for Mini Market Sri Jaya with one line: 100 bottles of P0001 at 1.20, picked in the product list. */
  private static cls_so_old orderOfAHundredBottles() throws Exception {
    cls_so_old so = newOrder();
    so.findViewById(R.id.txn_so_btn_prd_code).performClick();   // the product list answers with P0001
    shadowOf(so).receiveResult(shadowOf(so).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
        new Intent().putExtra("Prd_Code", "P0001").putExtra("Prd_Desc", "MINERAL WATER 500ML").putExtra("Prd_Grp_Code", "BEV"));
    shadowOf(Looper.getMainLooper()).idle();
    ((EditText) so.findViewById(R.id.txn_so_txt_qty)).setText("100");
    shadowOf(Looper.getMainLooper()).idle();
    so.mnuAdd.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    return so;
  }

  /** The rows of the order's grid (cls_datagrid). */
  private static ListView lines(Activity so) {
    return (ListView) ((ViewGroup) ((ViewGroup) ((ViewGroup) so.findViewById(R.id.txn_so_summ)).getChildAt(0)).getChildAt(0)).getChildAt(2);
  }

  private static String one(String sql) {
    Cursor c = EchoPlusApp.getDBInstance().query(sql);
    c.moveToFirst();
    String s = c.getString(0);
    c.close();
    return s;
  }
}
