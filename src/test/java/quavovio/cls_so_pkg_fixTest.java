package quavovio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import beldetix.cls_variable;
import dramerio.cls_datatable;
import ep_next.com.R;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import ralnoria.cls_mst_login;
import testsupport.PhoneFixture;

/** The fixed package screens (cls_so_pkg_fix and cls_so_pkg_fix_old) with the fixed package PK003. */
@RunWith(RobolectricTestRunner.class)
public class cls_so_pkg_fixTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  @Before
  public void login() throws Exception {
    assertEquals(cls_mst_login.LOGIN_OK, cls_mst_login.checkLogin(PhoneFixture.SALESREP, PhoneFixture.PASSWORD));
    cls_variable.loadSetupSettings();
  }

  private static <T extends Activity> T open(Class<T> screen, String edit, cls_datatable summ) {
    Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Pkg_Code", "PK003").putExtra("Pkg_Desc", "Snack Carton Deal").putExtra("Period_From", "")
        .putExtra("Pkg_Qty", "2").putExtra("Edit", edit).putExtra("SOSumm", summ);
    return Robolectric.buildActivity(screen, i).setup().get();
  }

  /** A quantity typed with a decimal comma, "1,5": entering the field again leaves it as typed. */
  @Test
  public void aQuantityThatIsNotANumberIsLeftAsTypedOnFocus() {
    for (Activity pkg : new Activity[] {open(cls_so_pkg_fix_old.class, "N", new cls_datatable()), open(cls_so_pkg_fix.class, "N", new cls_datatable())}) {
      EditText qty = pkg.findViewById(R.id.txn_so_pkg_fix_txt_qty);
      qty.setText("1,5");
      qty.getOnFocusChangeListener().onFocusChange(qty, true);
      assertEquals("1,5", qty.getText().toString());
    }
  }

  /** PK003 edited on an order whose first line is PK003's and second another product's: no line number repeats. */
  @Test
  public void anEditedPackageAfterAnotherLineTakesTheNextLineNumbers() {
    cls_datatable summ = new cls_datatable();
    summ.addAllColumns(new String[] {"line_no", "prd_code", "pkg_code"});
    for (String[] r : new String[][] {{"1", "P0003", "PK003"}, {"2", "P0001", ""}}) {
      cls_datatable.cls_datarow dr = summ.newRow();
      dr.set("line_no", r[0]); dr.set("prd_code", r[1]); dr.set("pkg_code", r[2]);
      summ.add(dr);
    }
    cls_so_pkg_fix fix = open(cls_so_pkg_fix.class, "Y", summ);
    fix.findViewById(R.id.img_confirmMixedPkgQty).performClick();
    fix.findViewById(R.id.save).performClick();
    StringBuilder lines = new StringBuilder();
    for (cls_datatable.cls_datarow dr : ((cls_datatable) shadowOf(fix).getResultIntent().getSerializableExtra("SOSumm")).getAllRows()) lines.append(dr.get("line_no")).append(dr.get("prd_code")).append(' ');
    assertEquals("1P0001 2P0003 3P0005 4P0003 ", lines.toString());
  }

  /** The same "1,5" confirmed with the tick: an error shows and the lines keep their quantities. */
  @Test
  public void aQuantityThatIsNotANumberIsRefusedOnConfirm() {
    cls_so_pkg_fix fix = open(cls_so_pkg_fix.class, "N", new cls_datatable());
    ((EditText) fix.findViewById(R.id.txn_so_pkg_fix_txt_qty)).setText("1,5");
    fix.findViewById(R.id.img_confirmMixedPkgQty).performClick();
    assertEquals("For input string: \"1,5\"", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
  }
}
