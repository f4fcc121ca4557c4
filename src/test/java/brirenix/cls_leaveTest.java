package brirenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.EchoPlusApp;
import beldetix.cls_variable;
import cytevan.CalendarAdapter;
import cytevan.cls_calendar;
import dramerio.cls_db;
import ep_next.com.R;
import obvitia.cls_format;
import testsupport.PhoneFixture;

/** Leave (module 1009): a leave applied from the list, saved and listed there. */
@RunWith(RobolectricTestRunner.class)
public class cls_leaveTest {

    @Rule public PhoneFixture phone = new PhoneFixture();
    private cls_db db;
    private Intent addIntent;

    @Before
    public void setUp() {
        db = EchoPlusApp.getDBInstance();
        cls_variable.loadSetupSettings();   // as the login does
    }

    private static String day(int intOffset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, intOffset);
        return cls_format.formatShortDate(cal);
    }

    private cls_leave_add addScreenFrom(cls_leave list) {
        addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(cls_leave_add.class.getName(), addIntent.getComponent().getClassName());
        return Robolectric.buildActivity(cls_leave_add.class, addIntent).setup().get();
    }

    /** Taps a date button and picks the day in the picker it opens. */
    private static void pickDate(Activity act, int intButton, int intOffset) {
        act.findViewById(intButton).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, intOffset);
        picker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestMessage() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    private static String text(Activity act, int intId) {
        return ((TextView) act.findViewById(intId)).getText().toString();
    }

    @Test
    public void leaveAppliedIsSavedAndListed() {
        cls_leave list = Robolectric.buildActivity(cls_leave.class).setup().get();
        list.findViewById(R.id.btn_leave_add).performClick();
        cls_leave_add add = addScreenFrom(list);

        assertEquals(day(0), text(add, R.id.txt_leave_frdate));
        assertEquals("", text(add, R.id.txt_leave_todate));
        ((Spinner) add.findViewById(R.id.cbo_leave_reason)).setSelection(1);   // Medical leave
        pickDate(add, R.id.txt_leave_todate, 1);
        ((EditText) add.findViewById(R.id.txt_leave_remarks)).setText("Clinic");
        add.findViewById(R.id.btnSave).performClick();

        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Cursor cur = db.query("SELECT visit_id, reason_code, start_date, end_date, remarks, txn_status, ifnull(cust_code,'') "
                + "FROM TBL_TXN_DAILY_TIME_SUMM");
        assertEquals(1, cur.getCount());
        cur.moveToFirst();
        assertTrue(cur.getString(0).length() > 0);
        assertEquals("S02|" + day(0) + "|" + day(1) + "|Clinic|P|", cur.getString(1) + "|" + cur.getString(2) + "|"
                + cur.getString(3) + "|" + cur.getString(4) + "|" + cur.getString(5) + "|" + cur.getString(6));
        cur.close();

        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        ListView lv = list.findViewById(R.id.lv_leave);
        assertEquals(1, lv.getAdapter().getCount());
        android.view.View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Medical leave", ((TextView) row.findViewById(R.id.tv_leave_reason)).getText().toString());
        assertEquals(day(0) + " - " + day(1), ((TextView) row.findViewById(R.id.tv_leave_date)).getText().toString());
    }

    /** The pre-plan (module 1008) shows Leave (setup pre_plan_timeoff): a day tapped there opens the leave from that day. */
    @Test
    public void preplanLeaveOpensTheLeaveOfTheDayTapped() {
        cls_calendar cal = Robolectric.buildActivity(cls_calendar.class).setup().get();
        GridView grid = cal.findViewById(R.id.gridview);
        int intPos = CalendarAdapter.dayString.indexOf(day(0));
        grid.performItemClick(grid.getAdapter().getView(intPos, null, grid), intPos, 0);
        assertEquals(View.VISIBLE, cal.findViewById(R.id.btnLeave).getVisibility());
        cal.findViewById(R.id.btnLeave).performClick();
        Intent it = shadowOf(cal).getNextStartedActivityForResult().intent;
        cls_leave_add add = Robolectric.buildActivity(cls_leave_add.class, it).setup().get();
        assertEquals(day(0), text(add, R.id.txt_leave_frdate));
    }

    /**
     * A from day further back than the leave_day setting allows, or a to day before the from day,
     * is cleared with a warning; a leave sharing a day with one already applied is refused.
     */
    @Test
    public void datesCheckedAndOverlapRefused() {
        db.execSQL("INSERT INTO TBL_TXN_DAILY_TIME_SUMM (sales_area_code, salesrep_code, visit_id, cust_code, reason_code, start_date, end_date, txn_status) "
                + "VALUES ('A01', 'S001', 'V9', '', 'S01', '" + day(3) + "', '" + day(4) + "', 'P')");
        cls_leave list = Robolectric.buildActivity(cls_leave.class).setup().get();
        list.findViewById(R.id.btn_leave_add).performClick();
        cls_leave_add add = addScreenFrom(list);

        pickDate(add, R.id.txt_leave_frdate, -15);                           // leave_day is 14
        assertEquals("", text(add, R.id.txt_leave_frdate));
        assertEquals(add.getString(R.string.strExceedLeave), latestMessage());
        pickDate(add, R.id.txt_leave_frdate, -14);
        assertEquals(day(-14), text(add, R.id.txt_leave_frdate));

        pickDate(add, R.id.txt_leave_todate, -15);
        assertEquals("", text(add, R.id.txt_leave_todate));
        assertEquals(add.getString(R.string.strLeaveInvalidDate), latestMessage());

        pickDate(add, R.id.txt_leave_todate, 3);
        add.findViewById(R.id.btnSave).performClick();
        assertEquals(add.getString(R.string.strLeaveOverlaps), latestMessage());
        assertFalse(add.isFinishing());
        assertEquals(1, count());

        pickDate(add, R.id.txt_leave_todate, 2);
        add.findViewById(R.id.btnSave).performClick();
        assertTrue(add.isFinishing());
        assertEquals(2, count());
    }

    /**
     * A pending leave tapped in the list opens for change and its save updates that row; one
     * already sent (S) opens with its fields locked.
     */
    @Test
    public void pendingLeaveChangedAndSentLeaveLocked() {
        db.execSQL("INSERT INTO TBL_TXN_DAILY_TIME_SUMM (sales_area_code, salesrep_code, visit_id, cust_code, reason_code, start_date, end_date, remarks, txn_status) "
                + "VALUES ('A01', 'S001', 'V1', '', 'S01', '" + day(5) + "', '" + day(6) + "', 'Trip', 'P')");
        db.execSQL("INSERT INTO TBL_TXN_DAILY_TIME_SUMM (sales_area_code, salesrep_code, visit_id, cust_code, reason_code, start_date, end_date, remarks, txn_status) "
                + "VALUES ('A01', 'S001', 'V2', '', 'S02', '" + day(-9) + "', '" + day(-9) + "', 'Flu', 'S')");
        cls_leave list = Robolectric.buildActivity(cls_leave.class).setup().get();
        ListView lv = list.findViewById(R.id.lv_leave);
        assertEquals(2, lv.getAdapter().getCount());

        shadowOf(lv).performItemClick(0);
        cls_leave_add edit = addScreenFrom(list);
        assertEquals(day(5), text(edit, R.id.txt_leave_frdate));
        assertEquals("Annual leave", ((Spinner) edit.findViewById(R.id.cbo_leave_reason)).getSelectedItem().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btnSave).getVisibility());
        ((EditText) edit.findViewById(R.id.txt_leave_remarks)).setText("Family trip");
        edit.findViewById(R.id.btnSave).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(1, count("remarks = 'Family trip' AND visit_id = 'V1'"));
        assertEquals(2, count());

        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        shadowOf(lv).performItemClick(1);
        cls_leave_add sent = addScreenFrom(list);
        assertEquals("Medical leave", ((Spinner) sent.findViewById(R.id.cbo_leave_reason)).getSelectedItem().toString());
        assertFalse(sent.findViewById(R.id.txt_leave_remarks).isEnabled());
        assertFalse(((Button) sent.findViewById(R.id.txt_leave_frdate)).isEnabled());
        assertFalse(sent.findViewById(R.id.cbo_leave_reason).isEnabled());
        assertEquals(View.GONE, sent.findViewById(R.id.btnSave).getVisibility());
    }

    private int count() {
        return count("1 = 1");
    }

    private int count(String strWhere) {
        Cursor cur = db.query("SELECT _id FROM TBL_TXN_DAILY_TIME_SUMM WHERE " + strWhere);
        int n = cur.getCount();
        cur.close();
        return n;
    }
}
