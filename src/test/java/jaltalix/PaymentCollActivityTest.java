package jaltalix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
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
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import ralnoria.cls_mst_login;
import testsupport.PhoneFixture;

/**
 * Payment collection: C0001's open items (FI-50007 400.00, FI-50011 850.00) nominated and paid,
 * saved to TBL_TXN_COLL_HDR / DTL and TBL_TXN_INV_NOMINATE; transaction history reopens it (module 3010).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentCollActivityTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  @Before
  public void logIn() throws Exception {
    assertEquals(cls_mst_login.LOGIN_OK, cls_mst_login.checkLogin(PhoneFixture.SALESREP, PhoneFixture.PASSWORD));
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

  /** A new payment collection for C0001 during a visit. */
  private static PaymentCollActivity openNew() {
    PaymentCollActivity coll = buildNew().get();
    idle();
    return coll;
  }

  private static ActivityController<PaymentCollActivity> buildNew() {
    Intent intent = new Intent(EchoPlusApp.getInstance(), PaymentCollActivity.class)
        .putExtra("cust_code", "C0001").putExtra("cust_name", "Kedai Runcit Maju")
        .putExtra("cont_code", "K01").putExtra("cont_name", "Encik Razak").putExtra("VISIT_ID", "V1")
        .putExtra("txn_status", "").putExtra("back_date", "").putExtra("mode", "N");
    return Robolectric.buildActivity(PaymentCollActivity.class, intent).setup();
  }

  /** The transaction history's reopening of a saved collection (module 3010). */
  private static PaymentCollActivity openFromHistory(String txnNo, String status) {
    Activity history = Robolectric.buildActivity(Activity.class).setup().get();
    new cls_modules().startModulesHistory(history, history, 3010, txnNo, "C0001", "Kedai Runcit Maju", status, "K01", "Encik Razak");
    PaymentCollActivity coll = Robolectric.buildActivity(PaymentCollActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
    idle();
    return coll;
  }

  private static void tick(PaymentCollActivity coll, String docNo) {
    ListView lv = coll.findViewById(R.id.invoice_list);
    Adapter a = lv.getAdapter();
    for (int i = 0; i < a.getCount(); i++) {
      if (docNo.equals(((InvoiceItem) a.getItem(i)).getDocNo())) {
        // the row as laid out on screen (its payment mode spinner has set the amount paid)
        ((CheckBox) lv.getChildAt(i - lv.getFirstVisiblePosition()).findViewById(R.id.inv_selected_chk_box)).performClick();
        return;
      }
    }
    throw new AssertionError("no open item " + docNo);
  }

  /** The payment drawer: type, amount; then Add payment. */
  private static void pay(PaymentCollActivity coll, PaymentItem.PaymentType type, String amount) {
    Spinner types = coll.findViewById(R.id.payment_type);
    for (int i = 0; i < types.getCount(); i++) {
      if (type.equals(types.getItemAtPosition(i))) types.setSelection(i);
    }
    ((EditText) coll.findViewById(R.id.ttl_amt)).setText(amount);
    coll.findViewById(R.id.add_payment).performClick();
    idle();
  }

  /** Save, then the confirm dialog's button (Confirm or KIV). */
  private static void save(PaymentCollActivity coll, int button) {
    coll.findViewById(R.id.save).performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    idle();
  }

  private static String field(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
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
  public void collectionKeptAsKivIsReopenedFromHistoryAndConfirmed() {
    PaymentCollActivity kiv = openNew();
    String txnNo = field(kiv, R.id.txn_no);
    tick(kiv, "FI-50007");
    pay(kiv, PaymentItem.PaymentType.CASH, "400");
    save(kiv, DialogInterface.BUTTON_NEUTRAL);   // KIV
    assertEquals("K\n", rows("SELECT txn_status FROM TBL_TXN_COLL_HDR WHERE txn_no = '" + txnNo + "'"));

    PaymentCollActivity coll = openFromHistory(txnNo, "K");
    assertEquals("400.00", field(coll, R.id.ttl_paid));
    assertEquals("0.00", field(coll, R.id.ttl_unpaid));
    save(coll, DialogInterface.BUTTON_POSITIVE);   // Confirm

    assertEquals("P|C0001|K01|S001|400|0|400|0\n", rows("SELECT txn_status, cust_code, cont_code, salesrep_code,"
        + " ttl_cash, ttl_cheq, ttl_coll_amt, ttl_unapply FROM TBL_TXN_COLL_HDR WHERE txn_no = '" + txnNo + "'"));
    assertEquals("P|CASH|400\n", rows("SELECT txn_status, pay_type, amt FROM TBL_TXN_COLL_DTL WHERE txn_no = '" + txnNo + "'"));
    assertEquals("P|FI-50007|Invoice|400|400|FULL PAYMENT|0\n", rows("SELECT txn_status, doc_no, doc_type, doc_amt, pay_amt,"
        + " pay_mode, doc_bal FROM TBL_TXN_INV_NOMINATE WHERE txn_no = '" + txnNo + "'"));
  }

  @Test
  public void paymentsAreAppliedToTheNominatedInvoicesAndTheRestIsUnapplied() {
    PaymentCollActivity coll = openNew();
    tick(coll, "FI-50007");
    assertEquals("400.00", field(coll, R.id.ttl_unpaid));
    pay(coll, PaymentItem.PaymentType.CASH, "100");
    assertEquals("100.00", field(coll, R.id.ttl_paid));
    assertEquals("300.00", field(coll, R.id.ttl_unpaid));
    pay(coll, PaymentItem.PaymentType.CASH, "450");
    assertEquals("400.00", field(coll, R.id.ttl_paid));
    assertEquals("0.00", field(coll, R.id.ttl_unpaid));
    assertEquals("150.00", field(coll, R.id.unapplied));
  }

  @Test
  public void saveIsRefusedWithoutPaymentOrWithAnUnpaidBalance() {
    PaymentCollActivity coll = openNew();
    tick(coll, "FI-50007");
    coll.findViewById(R.id.save).performClick();
    assertEquals(coll.getString(R.string.coll_add_payment_warning), message());

    pay(coll, PaymentItem.PaymentType.CHEQUE, "400");   // a cheque without its date
    assertEquals("Please set date.", message());
    pay(coll, PaymentItem.PaymentType.CASH, "300");
    assertEquals("100.00", field(coll, R.id.ttl_unpaid));
    coll.findViewById(R.id.save).performClick();
    assertEquals(coll.getString(R.string.coll_check_balance_warning), message());
    assertEquals("", rows("SELECT txn_no FROM TBL_TXN_COLL_HDR"));
  }

  @Test
  public void anAmountThatIsNotANumberIsRefused() {
    PaymentCollActivity coll = openNew();
    tick(coll, "FI-50007");
    pay(coll, PaymentItem.PaymentType.CASH, ".");
    assertEquals("Please enter a valid amount.", message());
    assertEquals("0.00", field(coll, R.id.ttl_paid));
  }

  @Test
  public void anInvoicePaymentThatIsNotANumberLeavesThePaidAmount() {
    PaymentCollActivity coll = openNew();
    tick(coll, "FI-50007");
    ListView lv = coll.findViewById(R.id.invoice_list);
    EditText paid = lv.getChildAt(0).findViewById(R.id.payment_amt);
    paid.setText(".");
    paid.getOnFocusChangeListener().onFocusChange(paid, false);   // focus leaves the field
    assertEquals("400.00", field(coll, R.id.ttl_unpaid));
  }

  @Test
  public void theDueFilterKeepsAnInvoiceDueOnTheFirstOfTheMonth() {
    EchoPlusApp.getDBInstance().execSQL("UPDATE TBL_MST_OPEN_ITEM SET due_date = strftime('%Y-%m-01 00:00:00', 'now', 'localtime') WHERE doc_no = 'INV-10007'");
    PaymentCollActivity coll = openNew();
    coll.findViewById(R.id.filter_btn).performClick();
    android.app.Dialog filter = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    ((android.widget.RadioGroup) filter.findViewById(R.id.due_date_group)).check(R.id.due);
    filter.findViewById(R.id.btn_ok).performClick();
    Adapter a = ((ListView) coll.findViewById(R.id.invoice_list)).getAdapter();
    assertEquals("FI-50007", ((InvoiceItem) a.getItem(0)).getDocNo());
  }

  @Test
  public void aCollectionRotatedBeforeSavingKeepsItsReceiptNumber() {
    ActivityController<PaymentCollActivity> ctl = buildNew();
    idle();
    String txnNo = field(ctl.get(), R.id.txn_no);
    tick(ctl.get(), "FI-50007");
    pay(ctl.get(), PaymentItem.PaymentType.CASH, "400");
    PaymentCollActivity coll = ctl.recreate().get();   // the phone is turned
    idle();
    save(coll, DialogInterface.BUTTON_POSITIVE);
    assertEquals("S001" + txnNo.substring(txnNo.length() - 6) + "|400\n",
        rows("SELECT receipt_no, ttl_coll_amt FROM TBL_TXN_COLL_HDR WHERE txn_no = '" + txnNo + "'"));
  }

  @Test
  public void aChequeKeepsItsBankWhenAnotherBankCodeContainsIt() {
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_MST_BANK (bank_code, bank_name, comp_code) VALUES ('MBBI', 'Maybank Islamic', '1000')");
    PaymentCollActivity coll = openNew();
    String txnNo = field(coll, R.id.txn_no);
    tick(coll, "FI-50007");
    ((EditText) coll.findViewById(R.id.cheque_date)).setText("20/12/2026");
    pay(coll, PaymentItem.PaymentType.CHEQUE, "400");   // bank: the first, Maybank (MBB)
    coll.findViewById(R.id.payment).performClick();     // the payment lines are shown
    idle();
    save(coll, DialogInterface.BUTTON_POSITIVE);
    assertEquals("CHEQUE|MBB\n", rows("SELECT pay_type, bank_code FROM TBL_TXN_COLL_DTL WHERE txn_no = '" + txnNo + "'"));
  }
}
