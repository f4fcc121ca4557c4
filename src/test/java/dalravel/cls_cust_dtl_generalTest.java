package dalravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import app.EchoPlusApp;
import beldetix.cls_variable;
import dramerio.cls_db;
import ep_next.com.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import testsupport.PhoneFixture;

/** A customer's general information, the first of its detail tabs (opened from the customer master). */
@RunWith(RobolectricTestRunner.class)
public class cls_cust_dtl_generalTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  private static cls_cust_dtl_general open(String strCustCode, String strCustName) {
    cls_variable.loadSetupSettings();
    Intent i = new Intent(RuntimeEnvironment.getApplication(), cls_cust_dtl_general.class)
        .putExtra("Cust_Code", strCustCode).putExtra("Cust_Name", strCustName);
    return Robolectric.buildActivity(cls_cust_dtl_general.class, i).setup().get();
  }

  private static String text(cls_cust_dtl_general act, int id) {
    return ((EditText) act.findViewById(id)).getText().toString();
  }

  @Test
  public void showsTheCustomersMasterData() {
    cls_cust_dtl_general act = open("C0001", "Kedai Runcit Maju");

    assertEquals("C0001", text(act, R.id.txt_Cust_Code));
    assertEquals("Kedai Runcit Maju", text(act, R.id.txt_Cust_Name));
    assertEquals("03-2141 1001", text(act, R.id.txt_Cust_Tel));
    assertEquals("Cash on delivery", text(act, R.id.txt_Cust_Pay_Term));
    assertEquals("Retail", text(act, R.id.txt_Cust_Type));
    assertEquals("1250.0", text(act, R.id.txt_Cust_Out_Bal));
    assertEquals("5000", text(act, R.id.txt_Cust_Cred_Limit));
    assertEquals("maju.runcit@example.com", text(act, R.id.txt_Cust_Email));
    assertEquals("9:00 - 11:00", text(act, R.id.txt_Cust_BT_Call));
    assertEquals("4", text(act, R.id.txt_Cust_Visit_Freq));
    assertEquals("High", text(act, R.id.txt_salesman_priority));
    assertEquals("08:00", text(act, R.id.txt_Cust_Opening));
  }

  @Test
  public void blankAmountsShowTheDefaultAndTheOperatingLettersPickTheFields() {
    cls_db db = EchoPlusApp.getDBInstance();
    db.execSQL("UPDATE TBL_MST_CUSTOMER SET out_bal = NULL, credit_limit = '' WHERE cust_code = 'C0004'");
    db.execSQL("DELETE FROM TBL_MST_CUST_OPR_TIME WHERE cust_code = 'C0004'");
    db.execSQL("INSERT INTO TBL_MST_CUST_OPR_TIME (cust_code, opr_ind, opr_time) VALUES ('C0004', 'OD', '10:00')");
    cls_cust_dtl_general act = open("C0004", "Kedai Serbaneka Ahmad");

    assertEquals("0.00", text(act, R.id.txt_Cust_Out_Bal));
    assertEquals("0.00", text(act, R.id.txt_Cust_Cred_Limit));
    assertEquals("10:00", text(act, R.id.txt_Cust_Opening));
    assertEquals("", text(act, R.id.txt_Cust_Closing));
    assertEquals("10:00", text(act, R.id.txt_Cust_Del_Day));
  }

  @Test
  public void lockedSectionsAreLeftOutOfTheMenuAndAChosenOneReplacesThisScreen() {
    cls_db db = EchoPlusApp.getDBInstance();
    db.execSQL("INSERT INTO TBL_MST_SETUP (salesrep_code, sales_area_code, setup_code, setup_value) VALUES "
        + "('S001', 'A01', 'cust_cont_lock', '1'), ('S001', 'A01', 'cust_paf_lock', '1')");
    cls_cust_dtl_general act = open("C0001", "Kedai Runcit Maju");

    // the first button of the bottom menu lists the sections
    ((ViewGroup) act.findViewById(R.id.menu_lpanel)).getChildAt(0).performClick();
    AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    ListView sections = dlg.getListView();
    List<String> items = new ArrayList<>();
    for (int i = 0; i < sections.getAdapter().getCount(); i++) items.add(sections.getAdapter().getItem(i).toString());
    assertEquals(12, items.size());
    assertTrue(items.contains(act.getString(R.string.mnu_custgen_deliveryaddress)));
    assertFalse(items.contains(act.getString(R.string.mnu_custgen_contact)));
    assertFalse(items.contains(act.getString(R.string.mnu_custgen_PAF)));

    shadowOf(sections).performItemClick(items.indexOf(act.getString(R.string.mnu_custgen_deliveryaddress)));
    shadowOf(Looper.getMainLooper()).idle();
    Intent next = shadowOf(act).getNextStartedActivity();
    assertEquals(cls_cust_dtl_del_add.class.getName(), next.getComponent().getClassName());
    assertEquals("C0001", next.getStringExtra("Cust_Code"));
    assertTrue(act.isFinishing());
  }
}
