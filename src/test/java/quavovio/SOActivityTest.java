package quavovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import alretec.cls_modules;
import androidx.test.platform.app.InstrumentationRegistry;
import app.EchoPlusApp;
import beldetix.cls_variable;
import ep_next.com.R;
import java.time.Duration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import ralnoria.cls_mst_login;
import testsupport.PhoneFixture;
import testsupport.WindowFocus;

/**
 * Sales order (module 2001) on a phone set up from the server stand-in: lines keyed in the
 * add-product drawer, priced from the master prices, discounted, checked and saved to
 * TBL_TXN_ORD_HDR / DTL / DISC.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WindowFocus.class)
public class SOActivityTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  private SOActivity so;

  @Before
  public void logIn() throws Exception {
    // what the login screen does with the right password
    assertEquals(cls_mst_login.LOGIN_OK, cls_mst_login.checkLogin(PhoneFixture.SALESREP, PhoneFixture.PASSWORD));
    cls_variable.loadSetupSettings();
  }

  @Test
  public void orderForACustomerIsSavedWithItsLinesAndTotal() {
    open("C0001", "Kedai Runcit Maju", "K01", "Encik Razak");
    addLine("P0001", "BTL", "10");
    addLine("P0002", "PKT", "2");

    so.findViewById(R.id.save).performClick();
    button(DialogInterface.BUTTON_POSITIVE);   // Confirm

    assertEquals(so.getString(R.string.strTransactionHasBeenSave), message());
    assertEquals("P0001|BTL|10|1.2|12\nP0002|PKT|2|6.5|13\n",
        rows("SELECT prd_code, uom_code, qty, list_price, amt FROM TBL_TXN_ORD_DTL ORDER BY line_no"));
    assertEquals("C0001|K01|S001|P|25\n",
        rows("SELECT cust_code, cont_code, salesrep_code, txn_status, ttl_ord_amt FROM TBL_TXN_ORD_HDR"));
    assertEquals("1\n", rows("SELECT ord_no FROM TBL_TXN_DAILY_TXN_SUMM"));   // counted once
  }

  @Test
  public void priceIsTheCustomersOwnElseTheGroupTierTheQuantityReachesElseTheStandard() {
    // C0002 is a mini market (type MM) with its own carton price for P0001
    open("C0002", "Mini Market Sri Jaya", "K01", "Puan Siti");
    pick("P0001", "CTN");
    assertEquals("26.00", price("1"));      // own price, though the MM group has 26.80 from 10
    assertEquals("26.00", price("10"));
    pick("P0002", "CTN");
    assertEquals("75.00", price("1"));      // standard: the MM group price starts at 5
    assertEquals("73.50", price("5"));
  }

  @Test
  public void aLineIsRefusedWhenItRepeatsAProductButCartonsAreOrderedByTheCarton() {
    open("C0001", "Kedai Runcit Maju", "K01", "Encik Razak");
    addLine("P0001", "BTL", "10");
    addLine("P0001", "BTL", "5");
    assertEquals(so.getString(R.string.strDuplicateProduct), message());
    addLine("P0001", "CTN", "3");           // a carton's pack quantity is 1
    addLine("P0004", "BAG", "24");

    assertEquals("P0001|10|BTL\nP0001|3|CTN\nP0004|24|BAG\nP0004|2|BAG\n", lines());   // 24 bags earn 2 free bags
  }

  @Test
  public void confirmIsRefusedWithoutPoOrBelowTheMinimumButKivKeepsTheOrder() {
    setup("txn_so_po_validation", "1");
    setup("txn_so_min_value_kiv", "1");
    open("C0001", "Kedai Runcit Maju", "K01", "Encik Razak");   // minimum order value 50.00
    so.findViewById(R.id.save).performClick();
    assertEquals(so.getString(R.string.txn_so_emptylist_mssg), message());

    addLine("P0001", "BTL", "10");
    so.findViewById(R.id.save).performClick();
    button(DialogInterface.BUTTON_POSITIVE);   // Confirm
    assertEquals(so.getString(R.string.strSOPOValidation), message());
    so.findViewById(R.id.summary).performClick();
    idle();
    ((EditText) so.findViewById(R.id.edit_text_po_num)).setText("PO-77");
    so.findViewById(R.id.save).performClick();
    button(DialogInterface.BUTTON_POSITIVE);
    assertEquals(so.getString(R.string.strSONetValue) + " 12.0 " + so.getString(R.string.strLessThanMinValue) + " 50.0", message());
    assertEquals("", rows("SELECT txn_no FROM TBL_TXN_ORD_HDR"));

    so.findViewById(R.id.save).performClick();
    button(DialogInterface.BUTTON_NEUTRAL);    // KIV
    assertEquals("K|PO-77|12\n", rows("SELECT txn_status, po_no, ttl_ord_amt FROM TBL_TXN_ORD_HDR"));
  }

  /** The database refuses the order (its disk is full): the error shows, the lines stay, and another save, as KIV, stores a KIV order. */
  @Test
  public void aRefusedSaveKeepsTheLines() {
    open("C0001", "Kedai Runcit Maju", "K01", "Encik Razak");
    addLine("P0001", "BTL", "10");
    EchoPlusApp.getDBInstance().execSQL("CREATE TRIGGER full_disk BEFORE INSERT ON TBL_TXN_ORD_HDR BEGIN SELECT RAISE(ABORT, 'database or disk is full'); END");
    so.findViewById(R.id.save).performClick();
    button(DialogInterface.BUTTON_POSITIVE);   // Confirm
    assertEquals(so.getString(R.string.cls_so_save_success) + "\n" + so.getString(R.string.cls_so_pls_check_admin), message());
    assertEquals("P0001|10|BTL\n", lines());
    EchoPlusApp.getDBInstance().execSQL("DROP TRIGGER full_disk");
    so.findViewById(R.id.save).performClick();
    button(DialogInterface.BUTTON_NEUTRAL);    // KIV
    assertEquals("K|12\n", rows("SELECT txn_status, ttl_ord_amt FROM TBL_TXN_ORD_HDR"));
  }

  /** The database refuses the update of an order edited from history (its disk is full): the same error as for a refused new order shows. */
  @Test
  public void aRefusedEditShowsTheError() {
    open("C0001", "Kedai Runcit Maju", "K01", "Encik Razak");
    addLine("P0001", "BTL", "10");
    so.findViewById(R.id.save).performClick();
    button(DialogInterface.BUTTON_POSITIVE);   // Confirm
    message();
    EchoPlusApp.getDBInstance().execSQL("CREATE TRIGGER full_disk BEFORE UPDATE ON TBL_TXN_ORD_HDR BEGIN SELECT RAISE(ABORT, 'database or disk is full'); END");
    editFromHistory();
    so.findViewById(R.id.save).performClick();
    button(DialogInterface.BUTTON_POSITIVE);
    assertEquals(so.getString(R.string.cls_so_save_success) + "\n" + so.getString(R.string.cls_so_pls_check_admin), message());
  }

  /** An order from history whose header has no delivery date: saved again, it takes the default date, as a new order does. */
  @Test
  public void anOrderWithoutADeliveryDateIsSavedWithTheDefault() {
    open("C0001", "Kedai Runcit Maju", "K01", "Encik Razak");
    addLine("P0001", "BTL", "10");
    so.findViewById(R.id.save).performClick();
    button(DialogInterface.BUTTON_POSITIVE);   // Confirm
    String date = rows("SELECT shipto_date FROM TBL_TXN_ORD_HDR");
    EchoPlusApp.getDBInstance().execSQL("UPDATE TBL_TXN_ORD_HDR SET shipto_date = NULL");
    editFromHistory();
    so.findViewById(R.id.save).performClick();
    button(DialogInterface.BUTTON_POSITIVE);
    assertEquals(so.getString(R.string.strTransactionHasBeenUpdate), message());
    assertEquals(date, rows("SELECT shipto_date FROM TBL_TXN_ORD_HDR"));
  }

  /** The delivery screen of an order from history whose header has no delivery date: it opens on the default date. */
  @Test
  public void theDeliveryScreenOfAnOrderWithoutADeliveryDateOffersTheDefault() {
    open("C0001", "Kedai Runcit Maju", "K01", "Encik Razak");
    addLine("P0001", "BTL", "10");
    so.findViewById(R.id.save).performClick();
    button(DialogInterface.BUTTON_POSITIVE);   // Confirm
    String date = rows("SELECT shipto_date FROM TBL_TXN_ORD_HDR").trim();
    EchoPlusApp.getDBInstance().execSQL("UPDATE TBL_TXN_ORD_HDR SET shipto_date = NULL");
    editFromHistory();
    so.findViewById(R.id.summary).performClick();
    idle();
    so.findViewById(R.id.so_btnDelivery).performClick();
    cls_so_add add = Robolectric.buildActivity(cls_so_add.class, shadowOf(so).getNextStartedActivity()).setup().get();
    assertEquals(date, ((Button) add.findViewById(R.id.txn_so_add_btn_delivery_date)).getText().toString());
  }

  /** Multi-camera on while the single camera setting is off: the order screen opens, its camera button stays hidden. */
  @Test
  public void anOrderOpensWithMultiCameraOnAndTheCameraButtonOff() {
    setup("txn_so_multi_camera", "1");
    open("C0001", "Kedai Runcit Maju", "K01", "Encik Razak");
    assertFalse(so.findViewById(R.id.Camera).isShown());
    addLine("P0001", "BTL", "10");
    assertEquals("P0001|10|BTL\n", lines());
  }

  @Test
  public void lineAndHeaderDiscountsComeOffTheOrderTotal() {
    open("C0001", "Kedai Runcit Maju", "K01", "Encik Razak");
    pick("P0001", "BTL");
    qty("10");                               // 12.00
    lineDiscount(true, "100");
    assertEquals(so.getString(R.string.txn_so_disc_percentage_more_than_100), message());
    lineDiscount(false, "12");
    assertEquals(so.getString(R.string.txn_so_disc_value_more_than_net_price), message());
    lineDiscount(true, "10");
    assertEquals("10.80", text(R.id.frm_so_footer_line_disc_amt));
    so.findViewById(R.id.button_add).performClick();
    idle();

    headerDiscount("2");                     // the order's prompt-payment discount (2 %)
    assertEquals("12.00", text(R.id.edit_text_ttl_amt));
    assertEquals("1.42", text(R.id.edit_text_ttl_discount));   // 1.20 + 2 % of 10.80
    assertEquals("10.58", text(R.id.edit_text_netamt));

    so.findViewById(R.id.save).performClick();
    button(DialogInterface.BUTTON_POSITIVE);
    assertEquals("12|1.42|10.58\n", rows("SELECT ttl_ord_amt, disc_amt, pay_amt FROM TBL_TXN_ORD_HDR"));
    assertEquals("P|10|10.8\n", rows("SELECT disc_type, disc_amt, net_price FROM TBL_TXN_ORD_DTL"));
    assertEquals("OD01|P|2\n", rows("SELECT disc_code, disc_type, disc_amt FROM TBL_TXN_ORD_DISC"));
  }

  /** A value tapped after a percentage line discount: the dialog opens on percentage, the tap must leave only value checked. */
  @Test
  public void aValueLineDiscountIsStoredAsAValue() {
    open("C0001", "Kedai Runcit Maju", "K01", "Encik Razak");
    pick("P0001", "BTL");
    qty("10");                               // 12.00
    lineDiscount(true, "10");
    lineDiscount(false, "3.50");
    so.findViewById(R.id.button_add).performClick();
    idle();

    so.findViewById(R.id.save).performClick();
    button(DialogInterface.BUTTON_POSITIVE);   // Confirm
    assertEquals("V|3.5|8.5\n", rows("SELECT disc_type, disc_amt, net_price FROM TBL_TXN_ORD_DTL"));
  }

  /** The multi-line discount screen: a value above the code's limit (LD01, at most 5) is refused. */
  @Test
  public void aLineDiscountAboveItsCodesLimitIsRefused() {
    setup("multi_line_disc", "1");
    open("C0001", "Kedai Runcit Maju", "K01", "Encik Razak");
    pick("P0001", "BTL");
    qty("10");
    so.findViewById(R.id.frm_txn_so_footer_land_btnLineDisc).performClick();
    cls_so_line_disc disc = Robolectric.buildActivity(cls_so_line_disc.class, shadowOf(so).getNextStartedActivity()).setup().get();
    idle();
    ((EditText) disc.findViewById(R.id.txn_so_hdr_disc_txt_disc_value)).setText("8");
    disc.findViewById(R.id.addDiscount).performClick();
    assertEquals("Discount over the limit, maximum discount is 5.0", message());
  }


  /** History's sales order (mode E, status P): a quantity changed, the header discount screen opened on it, saved again. */
  @Test
  public void anOrderWithAHeaderDiscountEditedFromHistoryKeepsTheChange() {
    open("C0001", "Kedai Runcit Maju", "K01", "Encik Razak");
    addLine("P0001", "BTL", "10");
    headerDiscount("2");
    so.findViewById(R.id.save).performClick();
    button(DialogInterface.BUTTON_POSITIVE);   // Confirm

    InstrumentationRegistry.getInstrumentation().setInTouchMode(true);   // a finger on a touch screen
    Activity history = Robolectric.buildActivity(Activity.class).setup().get();
    new cls_modules().startModulesHistory(history, history, 3001, rows("SELECT txn_no FROM TBL_TXN_ORD_HDR").trim(),
        "C0001", "Kedai Runcit Maju", "P", "K01", "Encik Razak");
    so = Robolectric.buildActivity(SOActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
    idle();
    View root = so.getWindow().getDecorView();   // a frame: the order's lines laid out
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
    EditText qty = ((ListView) so.findViewById(R.id.frm_txn_so_lvPrd)).getChildAt(0).findViewById(R.id.frm_so_added_prd_list_item_txtQty);
    qty.requestFocus();
    qty.setText("20");
    headerDiscount(null);                    // read-only on a saved order: kept as it is
    so.findViewById(R.id.save).performClick();
    button(DialogInterface.BUTTON_POSITIVE);
    assertEquals("24|0.48|23.52\n", rows("SELECT ttl_ord_amt, disc_amt, pay_amt FROM TBL_TXN_ORD_HDR"));
    assertEquals("OD01|P|2\n", rows("SELECT disc_code, cond_type, disc_amt FROM TBL_TXN_ORD_DISC"));
  }

  /** The package button: the package screens' Item/FOC buttons switch what shows; the fixed package PK003 taken twice, its lines saved with their package code. */
  @Test
  public void aFixedPackageIsTakenFromThePackageListAndSavedWithItsLines() throws Exception {
    open("C0002", "Mini Market Sri Jaya", "K01", "Puan Siti");
    so.findViewById(R.id.package_btn).performClick();
    Intent listIntent = shadowOf(so).getNextStartedActivity();
    cls_so_package list = Robolectric.buildActivity(cls_so_package.class, listIntent).setup().get();
    ListView pkgs = list.findViewById(R.id.txn_so_pkg_list);
    pkgs.performItemClick(null, 0, 0);      // PK001 Breakfast Bundle, Selective: its FOC button shows the free goods only
    cls_so_pkg_sel sel = Robolectric.buildActivity(cls_so_pkg_sel.class, shadowOf(list).getNextStartedActivity()).setup().get();
    assertEquals("01100", shown(sel, R.id.edtxt_mixedPkgQty));   // it opens on the item group alone
    for (int id : new int[] {R.id.txn_so_pkg_txt_qty, R.id.txn_so_pkg_pkg_qty}) assertEquals(null, sel.findViewById(id));   // the quantity dialog's, not this screen's
    sel.findViewById(R.id.foc).performClick();
    assertEquals("00011", shown(sel, R.id.edtxt_mixedPkgQty));
    pkgs.performItemClick(null, 1, 1);      // PK003 Snack Carton Deal, Fixed
    Intent fixIntent = shadowOf(list).getNextStartedActivity();
    so.getPackageManager().getActivityInfo(listIntent.getComponent(), 0);   // a phone starts only what the manifest declares
    so.getPackageManager().getActivityInfo(fixIntent.getComponent(), 0);
    cls_so_pkg_fix fix = Robolectric.buildActivity(cls_so_pkg_fix.class, fixIntent).setup().get();
    idle();
    assertEquals("11100", shown(fix, R.id.txn_so_pkg_fix_txt_qty));   // it opens on the item group alone
    fix.findViewById(R.id.foc).performClick();
    assertEquals("00011", shown(fix, R.id.txn_so_pkg_fix_txt_qty));
    fix.findViewById(R.id.item).performClick();
    assertEquals("11100", shown(fix, R.id.txn_so_pkg_fix_txt_qty));
    ((EditText) fix.findViewById(R.id.txn_so_pkg_fix_txt_qty)).setText("2");
    fix.findViewById(R.id.img_confirmMixedPkgQty).performClick();
    fix.findViewById(R.id.save).performClick();
    shadowOf(list).receiveResult(fixIntent, shadowOf(fix).getResultCode(), shadowOf(fix).getResultIntent());
    shadowOf(so).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    idle();

    so.findViewById(R.id.save).performClick();
    button(DialogInterface.BUTTON_POSITIVE);   // Confirm
    assertEquals("P0003|CTN|4|24.9|99.6|PK003|2\nP0005|CTN|2|62|124|PK003|2\nP0003|PKT|4|0|0|PK003|2\n",
        rows("SELECT prd_code, uom_code, qty, list_price, amt, package_code, package_qty FROM TBL_TXN_ORD_DTL ORDER BY line_no"));
  }

  /** The shared order menu shows only what this screen turns on: no copy order, save, target or library. */
  @Test
  public void optionsMenuOffersOnlyTheItemsTheOrderScreenShows() {
    open("C0001", "Kedai Runcit Maju", "K01", "Encik Razak");
    Menu options = new RoboMenu(so);
    so.onCreateOptionsMenu(options);
    StringBuilder titles = new StringBuilder();
    for (int i = 0; i < options.size(); i++) if (options.getItem(i).isVisible()) titles.append(options.getItem(i).getTitle()).append('|');
    assertEquals("Gps location|Last visit history|Kedai Runcit Maju|", titles.toString());
  }

  /** Summary's pay term for a customer on N30: N60 is refused and leaves no term, then N30 taken stays after a refused N60. */
  @Test
  public void aPayTermLongerThanTheCustomersIsRefusedAndTheEarlierChoiceKept() {
    setup("txn_so_pay_term", "1");
    open("C0003", "Restoran Selera Kampung", "K01", "");
    addLine("P0001", "BTL", "10");
    so.findViewById(R.id.summary).performClick();
    idle();
    so.findViewById(R.id.so_btnPayTerm).performClick();
    Dialog terms = ShadowDialog.getLatestDialog();
    ListView list = terms.findViewById(R.id.txn_so_pay_term_list);
    list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);   // N60
    assertEquals(so.getString(R.string.cls_so_err_msg) + " N30", message());
    terms.findViewById(R.id.rdoTerm).performClick();
    terms.findViewById(R.id.txn_so_pay_term_btn_ok).performClick();
    assertEquals("Please select pay term from list.", message());
    list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);   // N30
    list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);   // N60
    assertEquals(so.getString(R.string.cls_so_err_msg) + " N30", message());
    terms.findViewById(R.id.txn_so_pay_term_btn_ok).performClick();
    so.findViewById(R.id.save).performClick();
    button(DialogInterface.BUTTON_POSITIVE);   // Confirm
    assertEquals("N30|Net 30 days\n", rows("SELECT pay_term_code, pay_term_name FROM TBL_TXN_ORD_HDR"));
  }

  /** A matrix that lists the customer's water carton at a second price too: a new order still takes the juice after it. */
  @Test
  public void aNewOrderTakesTheWholeMatrix() {
    setup("txn_so_pull_matrix", "1");
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_MST_PRD_MATRIX (team_code, cg_code, prd_code, prd_name, uom_code, uom_price) VALUES ('T02','MM','P0001','MINERAL WATER 500ML','CTN',28.00)");
    open("C0002", "Mini Market Sri Jaya", "K01", "Puan Siti");
    assertEquals("P0004|0|BAG\nP0001|0|CTN\nP0002|0|PKT\n", lines());
  }

  // ---- the screen, as a user works it ------------------------------------------------------

  /** The main menu's order management for a customer and contact, as cls_modules starts it. */
  private void open(String custCode, String custName, String contCode, String contName) {
    Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
    new cls_modules().createSO2(menu, menu, custCode, custName, contCode, contName, "V1", "", "N", "A01", 0.0, "", "V");
    so = Robolectric.buildActivity(SOActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    idle();
  }

  /** History's sales order (mode E, status P) of C0001, as the history screen opens it. */
  private void editFromHistory() {
    Activity history = Robolectric.buildActivity(Activity.class).setup().get();
    new cls_modules().startModulesHistory(history, history, 3001, rows("SELECT txn_no FROM TBL_TXN_ORD_HDR").trim(),
        "C0001", "Kedai Runcit Maju", "P", "K01", "Encik Razak");
    so = Robolectric.buildActivity(SOActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
    idle();
  }

  /** Types the code in the product search of the add drawer, takes the suggestion and the unit. */
  private void pick(String prdCode, String uom) {
    AutoCompleteTextView search = so.findViewById(R.id.frm_global_added_footer_drc_actxtPrd);
    search.setText(prdCode);
    long end = System.currentTimeMillis() + 10000;
    while (!(search.getAdapter().getCount() == 1 && String.valueOf(search.getAdapter().getItem(0)).startsWith(prdCode + " - "))) {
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

  private void qty(String qty) {
    ((EditText) so.findViewById(R.id.frm_global_added_footer_so_txtQty)).setText(qty);
    idle();
  }

  /** The list price the footer shows for that quantity. */
  private String price(String qty) {
    qty(qty);
    return text(R.id.frm_global_added_footer_so_btnListPrice);
  }

  private void addLine(String prdCode, String uom, String qty) {
    pick(prdCode, uom);
    qty(qty);
    so.findViewById(R.id.button_add).performClick();
    idle();
  }

  /** The line discount dialog of the footer: percentage or value, then OK. */
  private void lineDiscount(boolean percentage, String value) {
    so.findViewById(R.id.frm_txn_so_footer_land_btnLineDisc).performClick();
    Dialog d = ShadowDialog.getLatestDialog();
    d.findViewById(percentage ? R.id.txn_so_line_disc_rdo_percentage : R.id.txn_so_line_disc_rdo_value).performClick();   // a tap
    ((EditText) d.findViewById(R.id.txn_so_line_disc_txt_value)).setText(value);
    d.findViewById(R.id.txn_so_line_disc_btn_ok).performClick();
    idle();
    if (d.isShowing()) d.dismiss();
  }

  /** 1 or 0 for each shown or hidden: the package-quantity field, the item group and grid, the FOC group and grid. */
  private static String shown(Activity pkg, int qtyId) {
    StringBuilder sb = new StringBuilder();
    for (int id : new int[] {qtyId, R.id.spn_prdGrp_item, R.id.txn_so_dg_pkg_item, R.id.spn_prdGrp_foc, R.id.txn_so_dg_pkg_foc}) sb.append(pkg.findViewById(id).isShown() ? 1 : 0);
    return sb.toString();
  }

  /** The summary page's header discount screen: a discount of that value added (null: none), saved back. */
  private void headerDiscount(String value) {
    so.findViewById(R.id.summary).performClick();
    idle();
    so.findViewById(R.id.so_btnHdrDisc).performClick();
    Intent hdrIntent = shadowOf(so).getNextStartedActivity();
    cls_so_hdr_disc hdr = Robolectric.buildActivity(cls_so_hdr_disc.class, hdrIntent).setup().get();
    idle();
    if (value != null) {
      ((EditText) hdr.findViewById(R.id.txn_so_hdr_disc_txt_disc_value)).setText(value);
      hdr.findViewById(R.id.addDiscount).performClick();
    }
    hdr.onOptionsItemSelected(new RoboMenuItem(R.id.frm_mnu_so_dtl_save));
    shadowOf(so).receiveResult(hdrIntent, Activity.RESULT_OK, shadowOf(hdr).getResultIntent());
    so.findViewById(R.id.summary).performClick();   // the page comes back and adds up again
    idle();
  }

  private String text(int id) {
    return ((TextView) so.findViewById(id)).getText().toString();
  }

  /** The message of the latest alert, which is then closed. */
  private static String message() {
    Dialog d = ShadowDialog.getLatestDialog();
    assertFalse("no alert is showing", d == null || !d.isShowing() || !(d instanceof AlertDialog));
    String m = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    d.dismiss();
    return m;
  }

  private static void button(int which) {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    idle();
  }

  private String lines() {
    StringBuilder sb = new StringBuilder();
    for (dramerio.cls_datatable.cls_datarow r : so.onGetSOSummaryDatatable().getAllRows()) {
      sb.append(r.get("prd_code")).append("|").append(r.get("qty")).append("|").append(r.get("uom_code")).append("\n");
    }
    return sb.toString();
  }

  /** A setting of the rep's setup, as the server sends it in TBL_MST_SETUP. */
  private static void setup(String code, String value) {
    android.content.ContentValues row = new android.content.ContentValues();
    row.put("salesrep_code", PhoneFixture.SALESREP);
    row.put("sales_area_code", "A01");
    row.put("setup_code", code);
    row.put("setup_value", value);
    try {
      EchoPlusApp.getDBInstance().insert("TBL_MST_SETUP", row);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
    cls_variable.loadSetupSettings();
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
