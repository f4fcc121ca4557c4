package mivara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import app.EchoPlusApp;
import beldetix.cls_variable;
import cytevan.cls_calendar;
import dramerio.cls_db;
import ep_next.com.R;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import testsupport.PhoneFixture;

/**
 * The customer plan of a day, as the calendar's Pre Plan button (torsalio.PreplanFragment) opens it:
 * a contact picked under a customer is booked for the day.
 */
@RunWith(RobolectricTestRunner.class)
public class cls_mst_custplan_newTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  private cls_db db;
  private String strDate;   // the 15th of a month the route plan does not reach

  @Before
  public void setUp() {
    db = EchoPlusApp.getDBInstance();
    cls_variable.loadSetupSettings();
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.DAY_OF_MONTH, 15);
    cal.add(Calendar.MONTH, 2);
    strDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
  }

  private cls_mst_custplan_new open() {
    Intent i = new Intent(RuntimeEnvironment.getApplication(), cls_mst_custplan_new.class)
        .putExtra("selected_date", strDate).putExtra("sel_date", strDate).putExtra("summ_id", "0").putExtra("class", "");
    return Robolectric.buildActivity(cls_mst_custplan_new.class, i).setup().get();
  }

  /** Taps the contact under the customer in the customer list. */
  private static void pick(cls_mst_custplan_new act, String strCustCode, String strContCode) {
    ExpandableListView lv = act.findViewById(R.id.exlvcustomerDetails);
    ExpandListAdapter adp = (ExpandListAdapter) lv.getExpandableListAdapter();
    for (int g = 0; g < adp.getGroupCount(); g++) {
      for (int c = 0; strCustCode.equals(adp.getGroupSetId(g)) && c < adp.getChildrenCount(g); c++) {
        if (strContCode.equals(adp.getChildTag(g, c))) {
          lv.expandGroup(g);
          lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
          shadowOf(Looper.getMainLooper()).idle();
          return;
        }
      }
    }
    throw new AssertionError("no contact " + strContCode + " of " + strCustCode);
  }

  /** The day's rows of the plan (cust_code:status) and of its add-on (cust_code/cont_code:status). */
  private String plan() {
    return rows("SELECT cust_code || ':' || txn_status FROM TBL_TXN_CUSTPLAN WHERE salesrep_code = 'S001' AND route_date = ? ORDER BY cust_code")
        + " | " + rows("SELECT cust_code || '/' || cont_code || ':' || txn_status FROM TBL_TXN_CUSTPLAN_ADDON "
        + "WHERE salesrep_code = 'S001' AND route_date = ? ORDER BY cust_code");
  }

  private String rows(String strSQL) {
    StringBuilder sb = new StringBuilder();
    Cursor csr = db.query(strSQL, new String[] {strDate});
    while (csr.moveToNext()) sb.append(sb.length() > 0 ? " " : "").append(csr.getString(0));
    csr.close();
    return sb.toString();
  }

  /** A row of the plan (strContCode null) or of its add-on, as an earlier booking left it. */
  private void booked(String strRouteDate, String strCustCode, String strContCode, String strStatus) throws Exception {
    ContentValues cv = new ContentValues();
    cv.put("salesrep_code", "S001");
    cv.put("route_date", strRouteDate);
    cv.put("cust_code", strCustCode);
    cv.put("txn_status", strStatus);
    if (strContCode != null) cv.put("cont_code", strContCode);
    db.insert(strContCode == null ? "TBL_TXN_CUSTPLAN" : "TBL_TXN_CUSTPLAN_ADDON", cv);
  }

  private static String message() {
    return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
  }

  @Test
  public void pickingAContactBooksTheCustomerForTheDay() {
    cls_mst_custplan_new act = open();
    pick(act, "C0002", "K01");

    assertEquals("C0002:P | C0002/K01:P", plan());
    assertEquals(1, ((ListView) act.findViewById(R.id.lvCustCont)).getAdapter().getCount());
  }

  @Test
  public void aContactBookedThatDayIsRefusedAndACancelledBookingIsRevived() throws Exception {
    booked(strDate, "C0003", null, "C");
    booked(strDate, "C0003", "K01", "C");
    cls_mst_custplan_new act = open();

    pick(act, "C0002", "K01");
    pick(act, "C0002", "K01");
    assertEquals("You already set appointment for this customer C0002.", message());
    pick(act, "C0003", "K01");
    assertEquals("C0002:P C0003:P | C0002/K01:P C0003/K01:P", plan());
  }

  @Test
  public void aContactVisitedAsOftenAsItsFrequencyIsBookedOnlyWhenTheRepProceeds() throws Exception {
    // C0004's contact K01 is to be visited twice a month: two other days of the month are booked
    booked(strDate.substring(0, 8) + "01", "C0004", "K01", "P");
    booked(strDate.substring(0, 8) + "02", "C0004", "K01", "S");
    cls_mst_custplan_new act = open();

    pick(act, "C0004", "K01");
    assertEquals("The number of Visit Frequency for this customer C0004 is already exceeded, please select another customer.", message());
    assertEquals(" | ", plan());
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("C0004:P | C0004/K01:P", plan());
  }

  @Test
  public void theOfficesAddOnsOfADayAreListedWithThePhonesOwnUnderOneDate() throws Exception {
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.DAY_OF_MONTH, 9);   // the server's TBL_MST_PLAN_ADDON_HIST: C0002 and C0004 that day
    String strDay = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
    booked(strDay, "C0001", null, "P");
    cls_calendar act = Robolectric.buildActivity(cls_calendar.class).setup().get();
    act.onNotifyPreplanBtnClick(strDay);
    shadowOf(Looper.getMainLooper()).idle();

    Spinner spDate = act.findViewById(R.id.frm_mst_custplan_cboDate);
    int intDays = 0;
    for (int i = 0; i < spDate.getCount(); i++) if (((String) spDate.getItemAtPosition(i)).startsWith(strDay)) intDays++;
    assertEquals(1, intDays);
    assertEquals(3, ((ListView) act.findViewById(R.id.frm_mst_custplan_lvplan)).getAdapter().getCount());
  }

  /** A day pasted onto another in the pre-plan calendar (TVFragment through cls_mst_cust_plan.StartCopyCustData). */
  @Test
  public void aCustomerPlannedWithTwoContactsIsCopiedOnceToTheOtherDay() throws Exception {
    String strFrom = strDate.substring(0, 8) + "14";
    booked(strFrom, "C0001", null, "P");
    booked(strFrom, "C0001", "K01", "P");
    booked(strFrom, "C0001", "K02", "P");
    EchoPlusApp.getInstance().getCustomerPlanDB().StartCopyCustData("('C0001')##NO", strDate, strFrom, "", null);

    assertEquals("C0001:P | C0001/K01:P C0001/K02:P", plan());
  }

  /** Ticks the pick list's row that shows the customer. */
  private static void tick(ListView list, String strCustCode) {
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (String.valueOf(list.getAdapter().getItem(i)).startsWith(strCustCode + " - ")) {
        ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(i)).setChecked(true);
        return;
      }
    }
    throw new AssertionError("no customer " + strCustCode);
  }

  /** The day's plan screen (cls_mst_custplan): customers picked in its pick dialog are planned for the day. */
  @Test
  public void customerWhoseCodeStartsAnotherPickedCodeIsPlannedToo() {
    db.execSQL("INSERT INTO TBL_MST_CUST_MAIN (cust_code, cust_name, salesrep_code, route_code, seq, cust_class) "
        + "VALUES ('C00011', 'Kedai Baru', 'S001', 'R01', 9, 'B')");
    Intent i = new Intent(RuntimeEnvironment.getApplication(), cls_mst_custplan.class).putExtra("selected_date", strDate);
    Robolectric.buildActivity(cls_mst_custplan.class, i).setup();
    shadowOf(Looper.getMainLooper()).idle();
    Dialog pick = ShadowDialog.getLatestDialog();
    ListView list = pick.findViewById(R.id.frm_mst_custplan_lvCustList);
    tick(list, "C00011");
    tick(list, "C0001");
    pick.findViewById(R.id.frm_mst_custplan_CustList_btnAdd).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    StringBuilder sb = new StringBuilder();
    try (Cursor c = db.query("SELECT cust_code FROM TBL_TXN_CUSTPLAN WHERE route_date = ? ORDER BY cust_code", new String[] { strDate })) {
      while (c.moveToNext()) sb.append(c.getString(0)).append(' ');
    }
    assertEquals("C0001 C00011", sb.toString().trim());
  }

  /** The calendar's plan of a day (torsalio.CustPlanFragment): a customer ticked in the pick list stays ticked when its route is shown again. */
  @Test
  public void aTickedCustomerStaysTickedAfterAnotherRouteWasShown() {
    cls_calendar act = Robolectric.buildActivity(cls_calendar.class).setup().get();
    act.onNotifyPreplanBtnClick(strDate);
    shadowOf(Looper.getMainLooper()).idle();
    Dialog pick = ShadowDialog.getLatestDialog();
    ListView list = pick.findViewById(R.id.frm_mst_custplan_lvCustList);
    list.getAdapter().getView(1, null, list).findViewById(1).performClick();
    Spinner route = pick.findViewById(R.id.frm_mst_custplan_cboRoute);
    route.setSelection(1);
    shadowOf(Looper.getMainLooper()).idle();
    route.setSelection(0);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(1)).isChecked());
  }
}
