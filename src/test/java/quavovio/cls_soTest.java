package quavovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import alretec.cls_modules;
import app.EchoPlusApp;
import beldetix.cls_variable;
import ep_next.com.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import pridetor.edit_text.cls_edit_text;
import ralnoria.cls_mst_login;
import testsupport.PhoneFixture;
import testsupport.WindowFocus;
import torsarel.cls_txn_multiple_prd;

/** The sales order screen quavovio.cls_so, started with the extras the main menu gives SOActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WindowFocus.class)
public class cls_soTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  @Test
  public void takesAProductAndAPackageAndItsMenuSaveStoresTheOrder() throws Exception {
    Intent intent = orderForMiniMarket();
    Dialog before = ShadowDialog.getLatestDialog();   // the comm setup's
    cls_so so = Robolectric.buildActivity(cls_so.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertSame(before, ShadowDialog.getLatestDialog());   // no error dialog
    Menu options = new RoboMenu(so);
    so.onCreateOptionsMenu(options);   // the screen's own menu: its items as the user sees them

    so.onOptionsItemSelected(options.findItem(R.id.frm_mnu_save));   // no line yet
    assertEquals(so.getString(R.string.strNoDataSave), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

    ListView products = so.findViewById(R.id.frm_txn_so_lvPrd);
    products.performItemClick(null, 0, 0);   // P0001 MINERAL WATER 500ML
    shadowOf(Looper.getMainLooper()).idle();
    ((EditText) so.findViewById(R.id.txn_so_txt_qty)).setText("10");
    so.onOptionsItemSelected(options.findItem(R.id.frm_mnu_add));

    // package PK001: 1 CTN orange juice and 2 bags of coffee earn 3 free bottles
    ListView packages = so.findViewById(R.id.txn_so_pkg_list);
    packages.performItemClick(packages.getAdapter().getView(0, null, packages), 0, 0);
    cls_so_pkg_sel pkg = started(so, cls_so_pkg_sel.class);
    qty(pkg, R.id.txn_so_dg_pkg_item, 0, "1");
    qty(pkg, R.id.txn_so_dg_pkg_item, 1, "2");
    pkg.findViewById(R.id.foc).performClick();
    qty(pkg, R.id.txn_so_dg_pkg_foc, 0, "3");
    pkg.findViewById(R.id.save).performClick();
    result(so, pkg);

    // the header from the menu's screens: order type, the second ship-to, 1.5 % discount, cash on delivery
    so.onOptionsItemSelected(options.findItem(R.id.txn_main_menu_addtional_info));
    cls_so_rmks rmks = started(so, cls_so_rmks.class);
    rmks.onOptionsItemSelected(new RoboMenuItem(R.id.frm_mnu_so_dtl_save));
    result(so, rmks);
    so.onOptionsItemSelected(options.findItem(R.id.txn_main_menu_delivery));
    cls_so_add add = started(so, cls_so_add.class);
    ListView shipTo = add.findViewById(R.id.txn_so_add_lvShipTo);
    shipTo.performItemClick(shipTo.getAdapter().getView(1, null, shipTo), 1, 1);
    add.onOptionsItemSelected(new RoboMenuItem(R.id.frm_mnu_so_dtl_save));
    result(so, add);
    so.onOptionsItemSelected(options.findItem(R.id.txn_main_menu_header_discount));
    cls_so_hdr_disc disc = started(so, cls_so_hdr_disc.class);
    ((EditText) disc.findViewById(R.id.txn_so_hdr_disc_txt_disc_value)).setText("1.5");
    disc.findViewById(R.id.addDiscount).performClick();
    disc.onOptionsItemSelected(new RoboMenuItem(R.id.frm_mnu_so_dtl_save));
    result(so, disc);
    so.onOptionsItemSelected(options.findItem(R.id.txn_main_menu_payterm));
    Dialog payTerm = ShadowDialog.getLatestDialog();
    ListView terms = payTerm.findViewById(R.id.txn_so_pay_term_list);
    terms.performItemClick(terms.getAdapter().getView(0, null, terms), 0, 0);
    terms.performItemClick(terms.getAdapter().getView(2, null, terms), 2, 2);   // N60, longer than the customer's N30: refused
    payTerm.findViewById(R.id.txn_so_pay_term_btn_ok).performClick();

    so.onOptionsItemSelected(options.findItem(R.id.frm_mnu_save));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // Confirm
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("C0002|P|124.8|1.87|122.93|ZOR|C0002-1|Kuala Lumpur|COD", one("SELECT cust_code||'|'||txn_status||'|'||ttl_ord_amt||'|'||disc_amt||'|'||pay_amt"
        + "||'|'||ord_type||'|'||shipto_code||'|'||city||'|'||pay_term_code FROM TBL_TXN_ORD_HDR"));
    assertEquals("OD01|P|1.5", one("SELECT disc_code||'|'||cond_type||'|'||disc_amt FROM TBL_TXN_ORD_DISC"));
    assertEquals("P0001|10|BTL|,P0002|1|CTN|PK001,P0004|2|BAG|PK001,P0001|3|BTL|PK001",
        one("SELECT group_concat(prd_code||'|'||qty||'|'||uom_code||'|'||package_code) FROM (SELECT * FROM TBL_TXN_ORD_DTL ORDER BY line_no)"));
  }

  /** A KIV order with a header discount, opened in mode E: a line's quantity changed and confirmed. */
  @Test
  public void aKivOrderEditedKeepsItsHeaderDiscount() throws Exception {
    Intent intent = orderForMiniMarket();
    cls_so so = Robolectric.buildActivity(cls_so.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    ListView products = so.findViewById(R.id.frm_txn_so_lvPrd);
    products.performItemClick(null, 0, 0);   // P0001 MINERAL WATER 500ML, 1.20
    shadowOf(Looper.getMainLooper()).idle();
    ((EditText) so.findViewById(R.id.txn_so_txt_qty)).setText("100");
    so.onOptionsItemSelected(new RoboMenuItem(R.id.frm_mnu_add));
    so.onOptionsItemSelected(new RoboMenuItem(R.id.txn_main_menu_header_discount));
    cls_so_hdr_disc disc = started(so, cls_so_hdr_disc.class);
    ((EditText) disc.findViewById(R.id.txn_so_hdr_disc_txt_disc_value)).setText("2");
    disc.findViewById(R.id.addDiscount).performClick();
    disc.onOptionsItemSelected(new RoboMenuItem(R.id.frm_mnu_so_dtl_save));
    result(so, disc);
    so.onOptionsItemSelected(new RoboMenuItem(R.id.frm_mnu_save));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();   // KIV
    shadowOf(Looper.getMainLooper()).idle();

    intent.putExtra("mode", "E").putExtra("txn_status", "K").putExtra("Txn_No", one("SELECT txn_no FROM TBL_TXN_ORD_HDR"));
    so = Robolectric.buildActivity(cls_so.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    ListView lines = rows(so, R.id.txn_so_summ);
    lines.getOnItemLongClickListener().onItemLongClick(lines, null, 0, 0);
    shadowOf(Looper.getMainLooper()).idle();
    ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txn_so_txt_qty)).setText("150");
    ShadowDialog.getLatestDialog().findViewById(R.id.txn_so_edit_ok).performClick();
    so.onOptionsItemSelected(new RoboMenuItem(R.id.frm_mnu_save));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // Confirm
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("P|180|3.6|176.4", one("SELECT txn_status||'|'||ttl_ord_amt||'|'||disc_amt||'|'||pay_amt FROM TBL_TXN_ORD_HDR"));
    assertEquals("OD01|P|2", one("SELECT disc_code||'|'||cond_type||'|'||disc_amt FROM TBL_TXN_ORD_DISC"));
  }

  /** A line opened in the edit dialog and closed: the product being entered keeps its own UOMs and prices. */
  @Test
  public void theProductBeingEnteredKeepsItsUomPricesAfterALineIsEdited() throws Exception {
    cls_so so = Robolectric.buildActivity(cls_so.class, orderForMiniMarket()).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    ListView products = so.findViewById(R.id.frm_txn_so_lvPrd);
    products.performItemClick(null, 1, 1);   // P0002 ORANGE JUICE 1L
    shadowOf(Looper.getMainLooper()).idle();
    ((EditText) so.findViewById(R.id.txn_so_txt_qty)).setText("1");
    so.onOptionsItemSelected(new RoboMenuItem(R.id.frm_mnu_add));
    products.performItemClick(null, 0, 0);   // P0001 MINERAL WATER 500ML: BTL 1.20, CTN 27.60
    shadowOf(Looper.getMainLooper()).idle();
    ListView lines = rows(so, R.id.txn_so_summ);
    lines.getOnItemLongClickListener().onItemLongClick(lines, null, 0, 0);   // the orange juice line
    shadowOf(Looper.getMainLooper()).idle();
    ShadowDialog.getLatestDialog().dismiss();
    ((android.widget.Spinner) so.findViewById(R.id.txn_so_ddl_uom)).setSelection(1);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("27.60", ((cls_edit_text) so.findViewById(R.id.txn_so_txt_price)).getEditText().getText().toString());
  }

  /** A confirmed order starts the day's summary, and opened again in mode E the screen opens without an error, its product button off. */
  @Test
  public void aConfirmedOrderOpensInModeE() throws Exception {
    Intent intent = orderForMiniMarket();
    cls_so so = Robolectric.buildActivity(cls_so.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    ((ListView) so.findViewById(R.id.frm_txn_so_lvPrd)).performItemClick(null, 0, 0);   // P0001
    shadowOf(Looper.getMainLooper()).idle();
    ((EditText) so.findViewById(R.id.txn_so_txt_qty)).setText("100");
    so.onOptionsItemSelected(new RoboMenuItem(R.id.frm_mnu_add));
    so.onOptionsItemSelected(new RoboMenuItem(R.id.frm_mnu_save));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // Confirm
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("1|120", one("SELECT ord_no||'|'||ord_amt FROM TBL_TXN_DAILY_TXN_SUMM"));   // the day's first order
    intent.putExtra("mode", "E").putExtra("txn_status", "P").putExtra("Txn_No", one("SELECT txn_no FROM TBL_TXN_ORD_HDR"));
    Dialog before = ShadowDialog.getLatestDialog();
    so = Robolectric.buildActivity(cls_so.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertSame(before, ShadowDialog.getLatestDialog());   // no error dialog
    cls_edit_text code = so.findViewById(R.id.txn_so_txt_prd_code);
    assertEquals(false, ((ViewGroup) code.findViewById(R.id.et_rpanel)).getChildAt(0).isEnabled());   // search
  }

  /** A line's discount dialog opened from its edit dialog and cancelled: the line keeps its net. */
  @Test
  public void theEditDialogsDiscountButtonKeepsTheLinesNet() throws Exception {
    cls_so so = Robolectric.buildActivity(cls_so.class, orderForMiniMarket()).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    ((ListView) so.findViewById(R.id.frm_txn_so_lvPrd)).performItemClick(null, 0, 0);   // P0001, 1.20
    shadowOf(Looper.getMainLooper()).idle();
    ((EditText) so.findViewById(R.id.txn_so_txt_qty)).setText("100");
    so.onOptionsItemSelected(new RoboMenuItem(R.id.frm_mnu_add));
    ListView lines = rows(so, R.id.txn_so_summ);
    lines.getOnItemLongClickListener().onItemLongClick(lines, null, 0, 0);
    shadowOf(Looper.getMainLooper()).idle();
    Dialog edit = ShadowDialog.getLatestDialog();
    edit.findViewById(R.id.txn_so_edit_btn_line_discount).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.txn_so_line_disc_btn_cancel).performClick();
    edit.findViewById(R.id.txn_so_edit_ok).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("120.00", ((java.util.Map<?, ?>) lines.getAdapter().getItem(0)).get("net_price"));
  }

  /** A code that two product rows hold: the search opens the chooser, and the row picked there fills the line. */
  @Test
  public void aProductPickedInTheChooserIsTaken() throws Exception {
    Intent intent = orderForMiniMarket();
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_MST_PRD (prd_code, prd_name, prd_grp_code, prd_grp_name, agency, base_uom, list_price, exc_ind, stk_level, whs_code, status)"
        + " VALUES ('P0003', 'INSTANT NOODLES CHICKEN 5X70G PROMO', 'FOOD', 'Food', 'AG02', 'PKT', 4.00, 'N', 40, 'W01', 'A')");
    cls_so so = Robolectric.buildActivity(cls_so.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    Dialog before = ShadowDialog.getLatestDialog();
    cls_edit_text code = so.findViewById(R.id.txn_so_txt_prd_code);
    code.getEditText().setText("P0003");
    ((ViewGroup) ((ViewGroup) code.findViewById(R.id.et_rpanel)).getChildAt(0)).getChildAt(0).performClick();   // search
    cls_txn_multiple_prd chooser = started(so, cls_txn_multiple_prd.class);
    ListView list = chooser.findViewById(R.id.lv_txn_prd);
    assertEquals(2, list.getAdapter().getCount());
    list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
    result(so, chooser);
    shadowOf(Looper.getMainLooper()).idle();
    assertSame(before, ShadowDialog.getLatestDialog());   // no error dialog
    assertEquals("INSTANT NOODLES CHICKEN 5X70G PROMO", ((EditText) so.findViewById(R.id.txn_so_txt_prd_desc)).getText().toString());
    assertEquals("PKT", String.valueOf(((android.widget.Spinner) so.findViewById(R.id.txn_so_ddl_uom)).getSelectedItem()));
  }

  /** A package item's quantity cleared and updated: an error shows, the package screen stays. */
  @Test
  public void anEmptyPackageQuantityShowsAnError() throws Exception {
    cls_so so = Robolectric.buildActivity(cls_so.class, orderForMiniMarket()).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    ListView packages = so.findViewById(R.id.txn_so_pkg_list);
    packages.performItemClick(packages.getAdapter().getView(0, null, packages), 0, 0);
    cls_so_pkg_sel pkg = started(so, cls_so_pkg_sel.class);
    qty(pkg, R.id.txn_so_dg_pkg_item, 0, "");
    assertEquals("For input string: \"\"", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
  }

  /** The return picker lists Encik Razak's credited return with its date only. */
  @Test
  public void theReturnListShowsTheDateOfEachReturn() throws Exception {
    assertEquals(cls_mst_login.LOGIN_OK, cls_mst_login.checkLogin(PhoneFixture.SALESREP, PhoneFixture.PASSWORD));
    cls_so_ret.CustCode = "C0001";
    cls_so_ret ret = Robolectric.buildActivity(cls_so_ret.class).setup().get();
    ListView list = ret.findViewById(R.id.lv_txn_so_ret);
    TextView date = list.getAdapter().getView(0, null, list).findViewById(R.id.so_tv_txn_date);
    assertEquals(java.time.LocalDate.now().minusDays(10).toString(), date.getText().toString());
  }


  /** A confirmed order whose save fails stays on the screen, uncounted, and a KIV save then stores it as KIV. */
  @Test
  public void aFailedSaveKeepsTheOrderOnTheScreen() throws Exception {
    cls_so so = Robolectric.buildActivity(cls_so.class, orderForMiniMarket()).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    ((ListView) so.findViewById(R.id.frm_txn_so_lvPrd)).performItemClick(null, 0, 0);   // P0001
    shadowOf(Looper.getMainLooper()).idle();
    ((EditText) so.findViewById(R.id.txn_so_txt_qty)).setText("100");
    so.onOptionsItemSelected(new RoboMenuItem(R.id.frm_mnu_add));
    EchoPlusApp.getDBInstance().execSQL("CREATE TRIGGER full_disk BEFORE INSERT ON TBL_TXN_ORD_DTL BEGIN SELECT RAISE(ABORT, 'database or disk is full'); END");
    so.onOptionsItemSelected(new RoboMenuItem(R.id.frm_mnu_save));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // Confirm
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Save not successful\nPls check admin", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    assertEquals(false, so.isFinishing());
    assertEquals(1, rows(so, R.id.txn_so_summ).getAdapter().getCount());
    assertEquals("0", one("SELECT count(*) FROM TBL_TXN_DAILY_TXN_SUMM"));

    EchoPlusApp.getDBInstance().execSQL("DROP TRIGGER full_disk");
    so.onOptionsItemSelected(new RoboMenuItem(R.id.frm_mnu_save));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();   // KIV
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("K|100", one("SELECT h.txn_status||'|'||d.qty FROM TBL_TXN_ORD_HDR h JOIN TBL_TXN_ORD_DTL d ON d.txn_no = h.txn_no"));
  }

  /** A matrix that lists the customer's water carton at a second price too: a new order still takes the juice after it. */
  @Test
  public void aNewOrderTakesTheWholeMatrix() throws Exception {
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_MST_SETUP (salesrep_code, sales_area_code, setup_code, setup_value) VALUES ('S001','A01','txn_so_pull_matrix','1')");
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_MST_PRD_MATRIX (team_code, cg_code, prd_code, prd_name, uom_code, uom_price) VALUES ('T02','MM','P0001','MINERAL WATER 500ML','CTN',28.00)");
    cls_so so = Robolectric.buildActivity(cls_so.class, orderForMiniMarket()).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    ListView lines = rows(so, R.id.txn_so_summ);
    assertEquals(3, lines.getAdapter().getCount());   // coffee, water, juice
    assertEquals("ORANGE JUICE 1L", ((java.util.Map<?, ?>) lines.getAdapter().getItem(2)).get("prd_name"));
  }

  /** A free-goods line long-pressed where free goods may not be edited: the refusal shows and no edit dialog opens. */
  @Test
  public void aRefusedFreeGoodsLineOpensNoEditDialog() throws Exception {
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_MST_SETUP (salesrep_code, sales_area_code, setup_code, setup_value) VALUES ('S001','A01','txn_so_delete_foc','0')");
    cls_so so = Robolectric.buildActivity(cls_so.class, orderForMiniMarket()).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    ((ListView) so.findViewById(R.id.frm_txn_so_lvPrd)).performItemClick(null, 2, 2);   // P0004 COFFEE: 12 bags earn 1 free bag
    shadowOf(Looper.getMainLooper()).idle();
    ((EditText) so.findViewById(R.id.txn_so_txt_qty)).setText("12");
    so.onOptionsItemSelected(new RoboMenuItem(R.id.frm_mnu_add));
    shadowOf(Looper.getMainLooper()).idle();
    ListView lines = rows(so, R.id.txn_so_summ);
    lines.getOnItemLongClickListener().onItemLongClick(lines, null, 1, 1);   // the free bag
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(so.getString(R.string.FOCRecordsEdit), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    assertEquals(false, so.dlgSOSumm.isShowing());
  }

  /** Logged in, the extras the main menu gives SOActivity for Mini Market Sri Jaya, put on cls_so. */
  private static Intent orderForMiniMarket() throws Exception {
    assertEquals(cls_mst_login.LOGIN_OK, cls_mst_login.checkLogin(PhoneFixture.SALESREP, PhoneFixture.PASSWORD));
    cls_variable.loadSetupSettings();
    Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
    new cls_modules().createSO2(menu, menu, "C0002", "Mini Market Sri Jaya", "K01", "Puan Siti", "V1", "", "N", "A01", 0.0, "", "V");
    return new Intent(menu, cls_so.class).putExtras(shadowOf(menu).getNextStartedActivity().getExtras());
  }

  /** The rows of a grid (cls_datagrid). */
  private static ListView rows(Activity screen, int grid) {
    return (ListView) ((ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(grid)).getChildAt(0)).getChildAt(0)).getChildAt(2);
  }

  /** Long-presses a row of a package grid and updates its quantity in the dialog that opens. */
  private static void qty(Activity pkg, int grid, int row, String qty) {
    ListView rows = rows(pkg, grid);
    rows.getOnItemLongClickListener().onItemLongClick(rows, null, row, row);
    Dialog d = ShadowDialog.getLatestDialog();
    ((EditText) d.findViewById(R.id.txn_so_pkg_txt_qty)).setText(qty);
    d.findViewById(R.id.txn_so_pgk_btn_update).performClick();
  }

  /** The screen that the order screen has just started, built as the system builds it. */
  private static <T extends Activity> T started(cls_so so, Class<T> screen) {
    return Robolectric.buildActivity(screen, shadowOf(so).peekNextStartedActivityForResult().intent).setup().get();
  }

  /** Hands the finished screen's result back to the order screen. */
  private static void result(cls_so so, Activity screen) {
    shadowOf(so).receiveResult(shadowOf(so).getNextStartedActivityForResult().intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
  }

  private static String one(String sql) {
    Cursor c = EchoPlusApp.getDBInstance().query(sql);
    c.moveToFirst();
    String s = c.getString(0);
    c.close();
    return s;
  }
}
