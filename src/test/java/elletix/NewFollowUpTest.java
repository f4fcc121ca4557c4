package elletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import app.EchoPlusApp;
import beldetix.cls_variable;
import ep_next.com.R;
import java.util.Calendar;
import java.util.Map;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import ralnoria.cls_mst_login;
import testsupport.PhoneFixture;

/** AR follow-up: a reason, next follow-up date and comment recorded on C0001's invoice INV-10007, then submitted. */
@RunWith(RobolectricTestRunner.class)
public class NewFollowUpTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  private NewFollowUp follow;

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

  /** The follow-up screen for a customer, as the AR follow-up lists open it ("code - name"), and the invoice's feedback dialog. */
  private AlertDialog openFeedback(String invNo) {
    Intent intent = new Intent(EchoPlusApp.getInstance(), NewFollowUp.class).putExtra("customer", "C0001 - Kedai Runcit Maju");
    follow = Robolectric.buildActivity(NewFollowUp.class, intent).setup().get();
    idle();
    ListView lv = follow.findViewById(R.id.lvPendingDraft);
    Adapter a = lv.getAdapter();
    for (int i = 0; i < a.getCount(); i++) {
      Object item = a.getItem(i);
      if (item instanceof Map && invNo.equals(((Map<?, ?>) item).get("inv_no"))) {
        a.getView(i, null, lv).findViewById(R.id.ivFeedbackDtl).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
      }
    }
    throw new AssertionError("no row for " + invNo);
  }

  /** The feedback form: reason (by its "code - name"), the date from the date dialog (days from today, or none) and the comment; then Add. */
  private static void feedback(AlertDialog dialog, String reason, int inDays, String comment) {
    Spinner reasons = dialog.findViewById(R.id.spnFeedbackReasonCode);
    for (int i = 0; i < reasons.getCount(); i++) {
      if (reason.equals(reasons.getItemAtPosition(i))) reasons.setSelection(i);
    }
    assertEquals(reason, reasons.getSelectedItem());
    if (inDays >= 0) {
      dialog.findViewById(R.id.imgFeedbackFollowUpDate).performClick();
      Dialog date = ShadowDialog.getLatestDialog();
      Calendar c = Calendar.getInstance();
      c.add(Calendar.DATE, inDays);
      ((DatePicker) date.findViewById(R.id.dpFeedbackFollowUp)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
      date.findViewById(R.id.btnDialogOk).performClick();
    }
    ((EditText) dialog.findViewById(R.id.etFeedbackEntry)).setText(comment);
    dialog.findViewById(R.id.btnFeedbackDtlAdd).performClick();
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
  public void followUpOnAnInvoiceIsSubmitted() {
    AlertDialog dialog = openFeedback("INV-10007");
    feedback(dialog, "FB01 - Customer will pay next visit", 3, "Pays with the next order");
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DATE, 3);
    String date = String.format(java.util.Locale.UK, "%1$tY-%1$tm-%1$td", c);

    follow.findViewById(R.id.btnConfirm).performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();

    assertEquals("INV-10007|C0001|1000|FB01 - Customer will pay next visit|" + date + "|Pays with the next order|P\n",
        rows("SELECT inv_no, ar_customer, comp_code, reason_code, follow_up, comment, txn_status FROM TBL_TXN_AR_FEEDBACK_DTL"));
    assertTrue(rows("SELECT txn_no FROM TBL_TXN_AR_FEEDBACK_DTL").startsWith("MY-BU1-S001-"));
  }

  @Test
  public void followUpWithoutDateOrCommentIsRefused() {
    AlertDialog dialog = openFeedback("INV-10007");
    String refused = follow.getString(R.string.pleasecompleteallmandatoryfield);
    feedback(dialog, "FB02 - Invoice disputed", -1, "Disputed price");   // no follow-up date
    assertEquals(refused, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    feedback(dialog, "FB02 - Invoice disputed", 2, "   ");   // a blank comment
    assertEquals(refused, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    assertEquals("", rows("SELECT inv_no FROM TBL_TMP_TXN_AR_FEEDBACK_DTL"));
  }

  /** Invoice numbers in the screen's document list. */
  private String invoicesShown() {
    Adapter a = ((ListView) follow.findViewById(R.id.lvPendingDraft)).getAdapter();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < a.getCount(); i++) {
      Object item = a.getItem(i);
      if (item instanceof Map) sb.append(((Map<?, ?>) item).get("inv_no")).append(' ');
    }
    return sb.toString();
  }

  /** C0001 picked again from the customer search, then C0002: C0002's invoices are listed. */
  @Test
  public void customerPickedAfterAReloadShowsItsInvoices() {
    Intent intent = new Intent(EchoPlusApp.getInstance(), NewFollowUp.class).putExtra("customer", "C0001 - Kedai Runcit Maju");
    follow = Robolectric.buildActivity(NewFollowUp.class, intent).setup().get();
    idle();
    follow.onActivityResult(0, NewFollowUp.RESULT_OK, new Intent().putExtra("cust_code", "C0001 - Kedai Runcit Maju"));
    idle();
    follow.onActivityResult(0, NewFollowUp.RESULT_OK, new Intent().putExtra("cust_code", "C0002 - Mini Market Sri Jaya"));
    idle();
    String shown = invoicesShown();
    assertTrue(shown, shown.contains("INV-10021") && shown.contains("INV-10015") && !shown.contains("INV-10007"));
  }
}
