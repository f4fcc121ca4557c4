package torvorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import alretec.cls_modules;
import app.EchoPlusApp;
import beldetix.cls_variable;
import ep_next.com.R;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import quavovio.cls_so_add;
import quavovio.cls_so_package;
import quavovio.cls_so_pkg_fix;
import ralnoria.cls_mst_login;
import testsupport.PhoneFixture;
import torsalio.cls_menu_new;

/** Advance sales order (module 2009): lines keyed in the add drawer, saved to TBL_TXN_ORD_HDR / DTL. */
@RunWith(RobolectricTestRunner.class)
public class SOTHCGActivityTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  private SOTHCGActivity so;

  @Before
  public void logIn() throws Exception {
    assertEquals(cls_mst_login.LOGIN_OK, cls_mst_login.checkLogin(PhoneFixture.SALESREP, PhoneFixture.PASSWORD));
    cls_variable.loadSetupSettings();
    for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();   // the set-up's "download completed"
  }

  @Test
  public void advanceOrderIsSavedWithItsLines() {
    open("C0001", "Kedai Runcit Maju", "K01", "Encik Razak");
    addLine("P0001", "BTL", "24");
    addLine("P0003", "PKT", "3");
    saveAndConfirm();

    assertEquals("P0001|BTL|24|1.15|27.6\nP0003|PKT|3|4.3|12.9\n",
        rows("SELECT prd_code, uom_code, qty, list_price, amt FROM TBL_TXN_ORD_DTL ORDER BY line_no"));
    assertEquals("C0001|K01|S001|P|40.5\n",
        rows("SELECT cust_code, cont_code, salesrep_code, txn_status, ttl_ord_amt FROM TBL_TXN_ORD_HDR"));
    assertEquals("1\n", rows("SELECT ord_no FROM TBL_TXN_DAILY_TXN_SUMM"));   // counted once
  }

  /** The database refuses the order (its disk is full): the error shows, the lines stay, and another save, as KIV, stores a KIV order. */
  @Test
  public void aRefusedSaveKeepsTheLines() {
    open("C0001", "Kedai Runcit Maju", "K01", "Encik Razak");
    addLine("P0001", "BTL", "24");
    EchoPlusApp.getDBInstance().execSQL("CREATE TRIGGER full_disk BEFORE INSERT ON TBL_TXN_ORD_HDR BEGIN SELECT RAISE(ABORT, 'database or disk is full'); END");
    saveAndConfirm();
    assertTrue(message().startsWith("SOTHCGActivitySaveSOTxn:"));
    assertEquals("P0001|24|BTL\n", lines());
    EchoPlusApp.getDBInstance().execSQL("DROP TRIGGER full_disk");
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    so.findViewById(R.id.save).performClick();
    idle();
    button(DialogInterface.BUTTON_NEUTRAL);    // KIV
    assertEquals("K|27.6\n", rows("SELECT txn_status, ttl_ord_amt FROM TBL_TXN_ORD_HDR"));
  }

  /** A KIV order from history whose header has no delivery date: confirmed, it takes the default date, as a new order does. */
  @Test
  public void aKivOrderWithoutADeliveryDateIsConfirmedWithTheDefault() throws Exception {
    open("C0001", "Kedai Runcit Maju", "K01", "Encik Razak");
    addLine("P0001", "BTL", "24");
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    so.findViewById(R.id.save).performClick();
    idle();
    button(DialogInterface.BUTTON_NEUTRAL);    // KIV
    String date = rows("SELECT shipto_date FROM TBL_TXN_ORD_HDR");
    EchoPlusApp.getDBInstance().execSQL("UPDATE TBL_TXN_ORD_HDR SET shipto_date = NULL");
    Field mod = cls_menu_new.class.getDeclaredField("objMod");   // as the main menu's onCreate sets it
    mod.setAccessible(true);
    mod.set(null, new cls_modules());
    Activity history = Robolectric.buildActivity(Activity.class).setup().get();
    new cls_modules().startModulesHistory(history, history, 3009, rows("SELECT txn_no FROM TBL_TXN_ORD_HDR").trim(),
        "C0001", "Kedai Runcit Maju", "K", "K01", "Encik Razak");
    so = Robolectric.buildActivity(SOTHCGActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
    idle();
    saveAndConfirm();
    assertEquals(so.getString(R.string.strTransactionHasBeenUpdate), message());
    assertEquals("P|" + date, rows("SELECT txn_status, shipto_date FROM TBL_TXN_ORD_HDR"));
  }

  /** The one-time customer (setup one_time_customer OTC): its delivery street and telephone are typed and saved. */
  @Test
  public void aOneTimeCustomersTypedStreetAndTelephoneAreSaved() {
    open("OTC001", "Walk-in Customer", "K01", "Walk-in Buyer");
    so.findViewById(R.id.so_btnDelivery).performClick();
    Intent it = shadowOf(so).getNextStartedActivityForResult().intent;
    cls_so_add add = Robolectric.buildActivity(cls_so_add.class, it).setup().get();
    assertTrue(add.findViewById(R.id.street_layout).isShown() && add.findViewById(R.id.tel_layout).isShown());
    int[] ids = {R.id.txn_so_add_txt_po_box, R.id.txn_so_add_txt_add1, R.id.txn_so_add_txt_add2, R.id.txn_so_add_txt_street, R.id.txn_so_add_txt_tel};
    String[] typed = {"50200", "9 Jalan Tun Perak", "Masjid Jamek", "Jalan Tun Perak", "012-345 6789"};
    for (int i = 0; i < ids.length; i++) ((EditText) add.findViewById(ids[i])).setText(typed[i]);
    add.onOptionsItemSelected(new RoboMenuItem(R.id.frm_mnu_so_dtl_save));
    shadowOf(so).receiveResult(it, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    addLine("P0001", "BTL", "24");
    saveAndConfirm();

    assertEquals("OTC001|Jalan Tun Perak|012-345 6789\n", rows("SELECT cust_code, street, tel FROM TBL_TXN_ORD_HDR"));
  }

  @Test
  public void theFreeGoodsOfABonusAreSavedWithTheLine() {
    open("C0001", "Kedai Runcit Maju", "K01", "Encik Razak");
    addLine("P0004", "BAG", "12");           // standard bonus: 12 bags earn 1 bag free
    saveAndConfirm();

    assertEquals("|12|1\nTANN|1|0\n", rows("SELECT ord_type, qty, foc_qty FROM TBL_TXN_ORD_DTL ORDER BY line_no"));
  }

  /** The package button: the fixed package PK003 taken twice; its lines (no bonus type) are saved with the package code. */
  @Test
  public void aFixedPackageIsSavedWithItsLines() {
    open("C0001", "Kedai Runcit Maju", "K01", "Encik Razak");
    so.findViewById(R.id.package_btn).performClick();
    Intent listIntent = shadowOf(so).getNextStartedActivity();
    cls_so_package list = Robolectric.buildActivity(cls_so_package.class, listIntent).setup().get();
    ((ListView) list.findViewById(R.id.txn_so_pkg_list)).performItemClick(null, 1, 1);   // PK003 Snack Carton Deal, Fixed
    Intent fixIntent = shadowOf(list).getNextStartedActivity();
    cls_so_pkg_fix fix = Robolectric.buildActivity(cls_so_pkg_fix.class, fixIntent).setup().get();
    idle();
    ((EditText) fix.findViewById(R.id.txn_so_pkg_fix_txt_qty)).setText("2");
    fix.findViewById(R.id.img_confirmMixedPkgQty).performClick();
    fix.findViewById(R.id.save).performClick();
    shadowOf(list).receiveResult(fixIntent, shadowOf(fix).getResultCode(), shadowOf(fix).getResultIntent());
    shadowOf(so).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    saveAndConfirm();

    assertEquals("P0003|CTN|4||PK003|2\nP0005|CTN|2||PK003|2\nP0003|PKT|4|TANN|PK003|2\n",
        rows("SELECT prd_code, uom_code, qty, ord_type, package_code, package_qty FROM TBL_TXN_ORD_DTL ORDER BY line_no"));
  }

  @Test
  public void aTierInAnotherUnitAppliesThroughTheConversionFactor() {
    open("C0001", "Kedai Runcit Maju", "K01", "Encik Razak");
    pick("P0001", "BTL");                    // bottles 1.20, a carton of 24 is 27.60
    assertEquals("1.20 24.00", qty("20"));
    assertEquals("1.15 27.60", qty("24"));   // 24 bottles make a carton: the carton price a bottle
    pick("P0003", "CTN");                    // a carton holds 6 packs at 4.30, the carton is 24.90
    assertEquals("24.90 49.80", qty("2"));
  }

  /** P0001 also sold in BTLS (a pack of bottles), a later unit whose code holds BTL: the BTL line shows BTL. */
  @Test
  public void anAddedLineShowsItsOwnUnitWhenALaterUnitsCodeHoldsIt() {
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_MST_PRD_UOM (prd_code, uom_code, uom_name, uom_ind, convertion_factor, based_uom, pack_qty, uom_price, lowest_price)"
        + " VALUES ('P0001','BTLS','Bottles (6)','0',6,'BTL',1,7.00,6.50)");
    open("C0001", "Kedai Runcit Maju", "K01", "Encik Razak");
    addLine("P0001", "BTL", "24");
    ListView added = so.findViewById(R.id.frm_txn_so_lvPrd);
    Spinner uom = added.getAdapter().getView(0, null, added).findViewById(R.id.frm_so_added_prd_list_item_spnUom);

    assertEquals("BTL", String.valueOf(uom.getSelectedItem()));
  }

  @Test
  public void aLineIsRefusedBelowTheMinimumOrderQuantityOrWhenItRepeatsAProduct() {
    open("C0001", "Kedai Runcit Maju", "K01", "Encik Razak");
    addLine("P0001", "BTL", "10");           // P0001 is ordered from 24
    assertEquals("P0001 - MINERAL WATER 500ML (YY) (24)\n", message());   // (YY): it has a promotion and is a must-sell
    addLine("P0003", "PKT", "3");
    addLine("P0003", "PKT", "5");
    assertEquals(so.getString(R.string.strDuplicateProduct), message());

    assertEquals("P0003|3|PKT\n", lines());
  }

  /** With txn_so_pay_term 1, a term longer than the customer's N30 is refused and OK does not take it; N30 is taken. */
  @Test
  public void aPayTermLongerThanTheCustomersIsRefusedAndOkKeepsTheEarlierChoice() {
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_MST_SETUP (salesrep_code, sales_area_code, setup_code, setup_value) VALUES ('S001','A01','txn_so_pay_term','1')");
    cls_variable.loadSetupSettings();
    open("C0003", "Restoran Selera Kampung", "K01", "Encik Hamid");
    so.findViewById(R.id.so_btnPayTerm).performClick();
    Dialog terms = ShadowDialog.getLatestDialog();
    terms.findViewById(R.id.rdoTerm).performClick();
    term(terms, 2);   // N60, refused
    assertEquals(so.getString(R.string.cls_so_err_msg) + " N30", message());
    terms.findViewById(R.id.txn_so_pay_term_btn_ok).performClick();
    assertEquals("Please select pay term from list.", message());
    term(terms, 1);   // N30
    terms.findViewById(R.id.txn_so_pay_term_btn_ok).performClick();
    so.findViewById(R.id.so_btnPayTerm).performClick();
    terms = ShadowDialog.getLatestDialog();
    term(terms, 2);   // N60, refused
    message();
    terms.findViewById(R.id.txn_so_pay_term_btn_ok).performClick();
    addLine("P0001", "BTL", "24");
    saveAndConfirm();

    assertEquals("C0003|N30|Net 30 days\n", rows("SELECT cust_code, pay_term_code, pay_term_name FROM TBL_TXN_ORD_HDR"));
  }

  /** A matrix that lists the customer's noodles at a second price too: a new order still takes the water after them. */
  @Test
  public void aNewOrderTakesTheWholeMatrix() {
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_MST_SETUP (salesrep_code, sales_area_code, setup_code, setup_value) VALUES ('S001','A01','txn_so_pull_matrix','1')");
    cls_variable.loadSetupSettings();
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_MST_PRD_MATRIX (team_code, cg_code, prd_code, prd_name, uom_code, uom_price) VALUES ('T02','RET','P0003','INSTANT NOODLES CHICKEN 5X70G','PKT',4.50)");
    open("C0001", "Kedai Runcit Maju", "K01", "Encik Razak");
    assertEquals("P0003|0|PKT\nP0001|0|BTL\n", lines());
  }

  // ---- the screen, as a user works it ------------------------------------------------------

  /** The main menu's advanced order management for a customer and contact, as cls_modules starts it. */
  private void open(String custCode, String custName, String contCode, String contName) {
    Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
    new cls_modules().createAdvanceSO(menu, menu, custCode, custName, contCode, contName, "V1", "", "N", "A01", 0.0, "", "V", "");
    so = Robolectric.buildActivity(SOTHCGActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    idle();
    Dialog d = ShadowDialog.getLatestDialog();
    if (d != null && d.isShowing()) throw new AssertionError("the order opened with a dialog: " + text(d));
  }

  /** Types the code in the product search of the add drawer, takes the suggestion and the unit. */
  private void pick(String prdCode, String uom) {
    AutoCompleteTextView search = so.findViewById(R.id.frm_global_added_footer_drc_actxtPrd);
    search.setText(prdCode);
    long end = System.currentTimeMillis() + 10000;
    while (!(search.getAdapter() != null && search.getAdapter().getCount() == 1
        && String.valueOf(search.getAdapter().getItem(0)).startsWith(prdCode + " - "))) {
      if (System.currentTimeMillis() > end) throw new AssertionError("no suggestion " + prdCode + " in the product search");
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
  }

  /** Keys the quantity; the footer then shows the unit price and the amount. */
  private String qty(String qty) {
    ((EditText) so.findViewById(R.id.frm_global_added_footer_so_txtQty)).setText(qty);
    idle();
    return ((TextView) so.findViewById(R.id.frm_global_added_footer_so_btnListPrice)).getText() + " "
        + ((TextView) so.findViewById(R.id.frm_global_added_footer_so_txtTtlAmt)).getText();
  }

  private void addLine(String prdCode, String uom, String qty) {
    pick(prdCode, uom);
    qty(qty);
    so.findViewById(R.id.button_add).performClick();
    idle();
  }

  /** Taps a row of the pay term dialog's list. */
  private static void term(Dialog terms, int row) {
    ListView list = terms.findViewById(R.id.txn_so_pay_term_list);
    list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    idle();
  }

  /** The message of the latest alert, which is then closed. */
  private static String message() {
    Dialog d = ShadowDialog.getLatestDialog();
    assertFalse("no alert is showing", d == null || !d.isShowing() || !(d instanceof AlertDialog));
    d.dismiss();
    return text(d);
  }

  private String lines() {
    StringBuilder sb = new StringBuilder();
    for (dramerio.cls_datatable.cls_datarow r : so.onGetSOSummaryDatatable().getAllRows()) {
      sb.append(r.get("prd_code")).append("|").append(r.get("qty")).append("|").append(r.get("uom_code")).append("\n");
    }
    return sb.toString();
  }

  private static String text(Dialog d) {
    TextView m = d.findViewById(android.R.id.message);
    return m == null ? String.valueOf(d) : m.getText().toString();
  }

  /** Save, then Confirm; save ignores taps within 1 s of the clock's start. */
  private void saveAndConfirm() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    so.findViewById(R.id.save).performClick();
    idle();
    button(DialogInterface.BUTTON_POSITIVE);   // Confirm
  }

  private static void button(int which) {
    Dialog d = ShadowDialog.getLatestDialog();
    assertFalse("no alert is showing", d == null || !d.isShowing() || !(d instanceof AlertDialog));
    ((AlertDialog) d).getButton(which).performClick();
    idle();
  }

  private static void idle() {
    try {
      PhoneFixture.settle();
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
    shadowOf(Looper.getMainLooper()).idle();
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
}
