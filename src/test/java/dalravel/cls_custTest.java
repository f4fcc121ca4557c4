package dalravel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import app.EchoPlusApp;
import beldetix.cls_variable;
import dramerio.cls_datatable;
import ep_next.com.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testsupport.PhoneFixture;

/** The customer master (module 1001, opened by alretec.cls_modules with no extras). */
@RunWith(RobolectricTestRunner.class)
public class cls_custTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  @Test
  public void routeAndSearchNarrowTheCustomersAndACustomerOpensItsGeneralInfo() {
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_MST_CUST_MAIN (cust_code, cust_name, salesrep_code, route_code) "
        + "VALUES ('C0009', 'Warung Hujung', 'S001', 'R02')");
    cls_variable.loadSetupSettings();
    cls_cust cust = Robolectric.buildActivity(cls_cust.class).setup().get();
    ListView rows = rows(cust.findViewById(R.id.lst_mst_cust));

    Spinner route = cust.findViewById(R.id.spn_mst_cust_route);
    assertEquals("All R01 R02", items(route));
    assertEquals("C0001 C0004 C0002 C0003 OTC001 C0009", codes(rows));   // by name, the setup's sort
    route.setSelection(1);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("C0001 C0004 C0002 C0003 OTC001", codes(rows));
    ((EditText) cust.findViewById(R.id.txt_mst_cust_search)).setText("sri");
    assertEquals("C0002", codes(rows));
    assertEquals("03-2692 2002", ((cls_datatable.cls_datarow) rows.getAdapter().getItem(0)).get("tel_no"));

    shadowOf(rows).performItemClick(0);
    Intent detail = shadowOf(cust).getNextStartedActivity();
    assertEquals(cls_cust_dtl_general.class.getName(), detail.getComponent().getClassName());
    assertEquals("C0002", detail.getStringExtra("Cust_Code"));
    assertEquals("Mini Market Sri Jaya", detail.getStringExtra("Cust_Name"));
  }

  private static ListView rows(View v) {
    if (v instanceof ListView) return (ListView) v;
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      ListView lv = rows(((ViewGroup) v).getChildAt(i));
      if (lv != null) return lv;
    }
    return null;
  }

  private static String codes(ListView rows) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < rows.getAdapter().getCount(); i++) {
      sb.append(i > 0 ? " " : "").append(((cls_datatable.cls_datarow) rows.getAdapter().getItem(i)).get("cust_code"));
    }
    return sb.toString();
  }

  private static String items(Spinner spn) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < spn.getAdapter().getCount(); i++) sb.append(i > 0 ? " " : "").append(spn.getAdapter().getItem(i));
    return sb.toString();
  }
}
