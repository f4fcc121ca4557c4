package elletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import alretec.cls_modules;
import app.EchoPlusApp;
import beldetix.cls_variable;
import ep_next.com.R;
import java.util.Map;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import ralnoria.cls_mst_login;
import testsupport.PhoneFixture;

/**
 * AR collection (module 2008): invoices of C0001 picked in NewArCollection, the payment keyed in
 * ArPayment and submitted from its unapplied-payment popup. C0001's invoices are INV-10007 (400.00)
 * and INV-10011 (850.00); company 1000 has a lower tolerance of 1.00 and an upper one of 5.00.
 */
@RunWith(RobolectricTestRunner.class)
public class NewArCollectionTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  @Before
  public void logIn() throws Exception {
    assertEquals(cls_mst_login.LOGIN_OK, cls_mst_login.checkLogin(PhoneFixture.SALESREP, PhoneFixture.PASSWORD));
    cls_variable.loadSetupSettings();
    // the tolerance write-offs of the unapplied popup (codes ArPayment checks against the company's limits)
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_MST_REASON (reason_code, reason_name, reason_ind) VALUES ('11001','Upper Tolerance','ARHC')");
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_MST_REASON (reason_code, reason_name, reason_ind) VALUES ('11002','Lower Tolerance','ARHD')");
  }

  private static void idle() {
    try {
      PhoneFixture.settle();
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The visit's payment collection for C0001 as the main menu starts it, with the invoice ticked, confirmed to ArPayment. */
  private ArPayment collect(String invNo) {
    Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
    new cls_modules().createPayment(menu, menu, "C0001", "Kedai Runcit Maju", "K01", "Encik Razak", "V1", "", "N", "");
    NewArCollection coll = Robolectric.buildActivity(NewArCollection.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    idle();
    ListView lv = coll.findViewById(R.id.lvPendingDraft);
    Adapter a = lv.getAdapter();
    int row = -1;
    for (int i = 0; i < a.getCount(); i++) {
      Object item = a.getItem(i);
      if (item instanceof Map && invNo.equals(((Map<?, ?>) item).get("invno"))) row = i;
    }
    assertTrue("no row for " + invNo, row > 0);
    ((CheckBox) a.getView(row, null, lv).findViewById(R.id.ckBox01)).performClick();
    coll.btnConfirm.performClick();
    ArPayment pay = Robolectric.buildActivity(ArPayment.class, shadowOf(coll).getNextStartedActivity()).setup().get();
    idle();
    return pay;
  }

  /** The payment drawer: the method (by its shown name), the amount and, for a cheque, its number; then Add. */
  private static void addPayment(ArPayment pay, int method, String amount, String chequeNo) {
    Spinner methods = pay.findViewById(R.id.spnPaymentMethod);
    String name = pay.getString(method);
    for (int i = 0; i < methods.getCount(); i++) {
      if (name.equals(methods.getItemAtPosition(i))) methods.setSelection(i);
    }
    assertEquals(name, methods.getSelectedItem());
    idle();
    ((EditText) pay.findViewById(R.id.etAmount)).setText(amount);
    ((EditText) pay.findViewById(R.id.etCN)).setText(chequeNo);
    pay.findViewById(R.id.btnAdd).performClick();
    idle();
  }

  /** Confirm: the unapplied-payment popup. */
  private static AlertDialog confirm(ArPayment pay) {
    pay.findViewById(R.id.btnConfirm).performClick();
    idle();
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  /** A write-off line in the popup: the reason (by name) and its amount; then Add. */
  private static void writeOff(AlertDialog popup, String reason, String amount) {
    Spinner reasons = popup.findViewById(R.id.spn01);
    for (int i = 0; i < reasons.getCount(); i++) {
      if (reason.equals(reasons.getItemAtPosition(i))) reasons.setSelection(i);
    }
    assertEquals(reason, reasons.getSelectedItem());
    ((EditText) popup.findViewById(R.id.etAmount)).setText(amount);
    popup.findViewById(R.id.btn01).performClick();
    idle();
  }

  private static String text(AlertDialog popup, int id) {
    return ((TextView) popup.findViewById(id)).getText().toString();
  }

  private static String message() {
    return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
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
  public void invoicePaidInCashIsSubmittedWithItsCollectionAndPayment() {
    ArPayment pay = collect("INV-10007");
    assertEquals("400.00", ((TextView) pay.findViewById(R.id.strTotalCollection)).getText().toString());
    addPayment(pay, R.string.ar_pay_cash, "400", "");
    assertEquals("0.00", ((TextView) pay.findViewById(R.id.strBalance)).getText().toString());

    AlertDialog popup = confirm(pay);
    popup.findViewById(R.id.btn02).performClick();   // submit
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();

    assertEquals("P|C0001|400.00|400.00|0.00|1000\n", rows("SELECT txn_status, ar_payer, ar_ttl_settlement, ar_ttl_collection,"
        + " ar_ttl_deduction, comp_code FROM TBL_TXN_AR_COLLECTION_HDR WHERE txn_status = 'P'"));
    String txnNo = rows("SELECT txn_no FROM TBL_TXN_AR_COLLECTION_HDR WHERE txn_status = 'P'").trim();
    assertEquals("C0001|Invoice|INV-10007|400.00|400.00|400.00\n", rows("SELECT ar_customer, ar_type, ar_inv_no, ar_ttl_amount,"
        + " ar_outstanding_amount, ar_collection FROM TBL_TXN_AR_COLLECTION_DTL WHERE txn_no = '" + txnNo + "' AND fi_document_number IS NOT NULL"));
    assertEquals("10021|400.00\n", rows("SELECT ar_pay_method, ar_amount FROM TBL_TXN_AR_PAYMENT_DTL WHERE txn_no = '" + txnNo + "'"));
    assertEquals("C0001|400.00|400.00|0.00\n", rows("SELECT ar_payer, ar_ttl_payment, ar_ttl_collection, ar_balance"
        + " FROM TBL_TXN_AR_PAYMENT_HDR WHERE txn_no = '" + txnNo + "' AND ar_payer IS NOT NULL"));
  }

  @Test
  public void overpaymentWithinTheUpperToleranceIsWrittenOffOnce() {
    ArPayment pay = collect("INV-10007");
    addPayment(pay, R.string.ar_pay_cash, "403", "");
    AlertDialog popup = confirm(pay);
    assertEquals("3.00", text(popup, R.id.tvTotalUnapplied));

    writeOff(popup, "Upper Tolerance", "3");
    assertEquals("0.00", text(popup, R.id.tvBalance));
    assertEquals("-3|11001|ARHC\n", rows("SELECT ar_amount, ar_reason_code, ar_type FROM TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL"));

    writeOff(popup, "Upper Tolerance", "1");   // a second tolerance line is refused
    assertEquals(pay.getString(R.string.ar_amountDuplicateTolerance), message());
    assertEquals(1, ((ListView) popup.findViewById(R.id.lvPendingDraft)).getAdapter().getCount());
  }

  @Test
  public void anEditedWriteOffSavedWithoutItsReasonIsLeftAsItWas() {
    AlertDialog popup = writeOffOpenedForEdit();
    ((Spinner) popup.findViewById(R.id.spn01)).setSelection(0);   // the reason back on its placeholder
    popup.findViewById(R.id.btnSave).performClick();
    idle();
    assertEquals("-3|11001|ARHC\n", rows("SELECT ar_amount, ar_reason_code, ar_type FROM TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL"));
  }

  /** A cash payment of 403 on INV-10007 with an Upper Tolerance write-off of 3, whose line is opened for editing. */
  private AlertDialog writeOffOpenedForEdit() {
    ArPayment pay = collect("INV-10007");
    addPayment(pay, R.string.ar_pay_cash, "403", "");
    AlertDialog popup = confirm(pay);
    writeOff(popup, "Upper Tolerance", "3");

    ListView lines = popup.findViewById(R.id.lvPendingDraft);
    lines.getAdapter().getView(0, null, lines).performClick();   // edit the line
    return popup;
  }

  /** The company has two business units: a write-off edited onto the second one is stored with it. */
  @Test
  public void anEditedWriteOffKeepsItsNewBusinessUnit() {
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_MST_AR_COMPANY_INFO (comp_code, comp_name, BU_code, tolerance_value, upper_tolerance_value) VALUES ('1000','Sunrise Trading Sdn Bhd','BU2',1.00,5.00)");
    AlertDialog popup = writeOffOpenedForEdit();
    ((Spinner) popup.findViewById(R.id.spnBU)).setSelection(1);   // BU2
    popup.findViewById(R.id.btnSave).performClick();
    idle();
    assertEquals("-3.00|11001|BU2\n", rows("SELECT ar_amount, ar_reason_code, ar_bu_code FROM TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL"));
  }

  @Test
  public void writeOffsBeyondTheCompanyToleranceAreRefusedAndAnOpenBalanceIsNotSubmitted() {
    ArPayment pay = collect("INV-10007");
    addPayment(pay, R.string.ar_pay_cash, "406", "");
    AlertDialog popup = confirm(pay);
    writeOff(popup, "Upper Tolerance", "6");   // above the upper tolerance 5.00
    assertEquals(pay.getString(R.string.ar_amountTolerance), message());
    assertEquals("6.00", text(popup, R.id.tvBalance));

    popup.findViewById(R.id.btn02).performClick();   // submit with 6.00 unapplied
    assertEquals(View.VISIBLE, popup.findViewById(R.id.tvPopUp).getVisibility());
    assertEquals("", rows("SELECT txn_no FROM TBL_TXN_AR_COLLECTION_HDR WHERE txn_status = 'P'"));

    popup.findViewById(R.id.btn03).performClick();   // close; short-pay instead
    ArPayment shortPay = collect("INV-10011");
    addPayment(shortPay, R.string.ar_pay_cash, "848", "");
    AlertDialog shortPopup = confirm(shortPay);
    assertEquals("-2.00", text(shortPopup, R.id.tvTotalUnapplied));
    writeOff(shortPopup, "Lower Tolerance", "2");   // above the lower tolerance 1.00
    assertEquals(shortPay.getString(R.string.ar_amountTolerance), message());
    assertEquals("", rows("SELECT ar_amount FROM TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL"));
  }

  @Test
  public void paymentsLackingWhatTheyNeedAreRefused() {
    ArPayment pay = collect("INV-10007");
    confirm(pay);   // nothing paid yet
    assertEquals(pay.getString(R.string.ar_payment_warning), message());

    addPayment(pay, R.string.ar_pay_cheque, "400", "");   // a cheque without its number
    assertEquals(pay.getString(R.string.chequeNoInsertNotice), message());
    assertEquals("", rows("SELECT amount FROM TBL_TEMP_TXN_PAYMENT_COLL"));

    addPayment(pay, R.string.ar_pay_cheque, "200", "MBB-1001");
    addPayment(pay, R.string.ar_pay_cheque, "200", "MBB-1001");   // the same cheque again
    assertEquals(pay.getString(R.string.duplicateChequeNotice), message());
    assertEquals("10022|200.00|MBB-1001\n", rows("SELECT pay_method, amount, cheque_no FROM TBL_TEMP_TXN_PAYMENT_COLL"));
  }

  /** A new collection opened without a customer: Add To Col List over the no-record row just clears the step. */
  @Test
  public void addToCollectionListBeforeAnyCustomerKeepsTheScreen() {
    NewArCollection coll = Robolectric.buildActivity(NewArCollection.class).setup().get();
    idle();
    coll.btnAddToColList.performClick();
    idle();
    assertTrue(!coll.isFinishing());
    assertEquals("", ((TextView) coll.findViewById(R.id.actv01)).getText().toString());
  }

  /** C0001's collection, C0001 picked again from the customer search, then C0002: C0002's invoices are listed. */
  @Test
  public void customerPickedAfterAReloadShowsItsInvoices() {
    Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
    new cls_modules().createPayment(menu, menu, "C0001", "Kedai Runcit Maju", "K01", "Encik Razak", "V1", "", "N", "");
    NewArCollection coll = Robolectric.buildActivity(NewArCollection.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    idle();
    coll.onActivityResult(0, Activity.RESULT_OK, new android.content.Intent().putExtra("cust_code", "C0001 - Kedai Runcit Maju"));
    idle();
    coll.onActivityResult(0, Activity.RESULT_OK, new android.content.Intent().putExtra("cust_code", "C0002 - Mini Market Sri Jaya"));
    idle();
    Adapter a = ((ListView) coll.findViewById(R.id.lvPendingDraft)).getAdapter();
    StringBuilder shown = new StringBuilder();
    for (int i = 0; i < a.getCount(); i++) {
      if (a.getItem(i) instanceof Map) shown.append(((Map<?, ?>) a.getItem(i)).get("invno")).append(' ');
    }
    assertTrue(shown.toString(), shown.indexOf("INV-10021") >= 0 && shown.indexOf("INV-10015") >= 0 && shown.indexOf("INV-10007") < 0);
  }
}
