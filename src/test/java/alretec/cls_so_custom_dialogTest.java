package alretec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import beldetix.cls_variable;
import ep_next.com.R;
import java.time.LocalDate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import ralnoria.cls_mst_login;
import testsupport.PhoneFixture;

/** The sales order's pay term dialog of alretec.cls_so_custom_dialog, for Mini Market Sri Jaya (pay term N30). */
@RunWith(RobolectricTestRunner.class)
public class cls_so_custom_dialogTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  /** The customer's own term is offered, and a pay date past its 30 days is refused. */
  @Test
  public void theCustomersTermIsOfferedAndLimitsThePayDate() throws Exception {
    assertEquals(cls_mst_login.LOGIN_OK, cls_mst_login.checkLogin(PhoneFixture.SALESREP, PhoneFixture.PASSWORD));
    cls_variable.loadSetupSettings();
    Activity order = Robolectric.buildActivity(Activity.class).setup().get();
    new cls_so_custom_dialog(order, order, "C0002", "N", "").initPayTermDialog();
    Dialog payTerm = ShadowDialog.getLatestDialog();
    assertEquals("N30", ((EditText) payTerm.findViewById(R.id.txn_so_pay_term_txt)).getText().toString());

    ((RadioButton) payTerm.findViewById(R.id.rdoDate)).setChecked(true);
    ((EditText) payTerm.findViewById(R.id.txn_so_pay_term_txt_date)).setText(LocalDate.now().plusDays(60).toString());
    payTerm.findViewById(R.id.txn_so_pay_term_btn_ok).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Pay Term date cannot larger than 30 days.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
  }
}
