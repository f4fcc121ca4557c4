package briveno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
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
import dramerio.cls_db;
import ep_next.com.R;
import obvitia.cls_format;
import testsupport.PhoneFixture;

/** Reminders (module 1011): a memo added from the summary, saved and listed there. */
@RunWith(RobolectricTestRunner.class)
public class cls_reminder_summaryTest {

    @Rule public PhoneFixture phone = new PhoneFixture();
    private cls_db db;
    private Intent memoIntent;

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

    /** Opens the memo screen the summary started for result. */
    private cls_reminder_memo memoFrom(cls_reminder_summary summary) {
        memoIntent = shadowOf(summary).getNextStartedActivityForResult().intent;
        assertEquals(cls_reminder_memo.class.getName(), memoIntent.getComponent().getClassName());
        return Robolectric.buildActivity(cls_reminder_memo.class, memoIntent).setup().get();
    }

    /** Picks the day in the memo's date picker, as the calendar button opens it. */
    private static void pickDate(cls_reminder_memo memo, int intOffset) {
        memo.btnFrCalendar.getChildAt(0).performClick();   // the calendar image takes the tap
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, intOffset);
        picker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void returnTo(cls_reminder_summary summary, Activity memo) {
        shadowOf(summary).receiveResult(memoIntent, shadowOf(memo).getResultCode(), null);
    }

    @Test
    public void reminderAddedIsSavedAndListed() {
        cls_reminder_summary summary = Robolectric.buildActivity(cls_reminder_summary.class).setup().get();
        summary.findViewById(R.id.btn_reminder_add).performClick();
        cls_reminder_memo memo = memoFrom(summary);

        ((EditText) memo.findViewById(R.id.edtReminder)).setText("Bring the new price list");
        pickDate(memo, 0);
        memo.findViewById(R.id.btn_save).performClick();

        assertTrue(memo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(memo).getResultCode());
        Cursor cur = db.query("SELECT txn_no, date, memo FROM TBL_TXN_REMINDER");
        assertEquals(1, cur.getCount());
        cur.moveToFirst();
        assertEquals("A01S001REM00001", cur.getString(0));
        assertEquals(day(0), cur.getString(1));
        assertEquals("Bring the new price list", cur.getString(2));
        cur.close();

        returnTo(summary, memo);
        ListView lv = summary.findViewById(R.id.lv_reminder);
        assertEquals(1, lv.getAdapter().getCount());
        TextView tvMemo = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_reminder_memo);
        assertEquals("Bring the new price list", tvMemo.getText().toString());
    }

    /**
     * A memo is required; a past day needs a confirmation; an empty memo, or a past day not
     * confirmed, saves nothing.
     */
    @Test
    public void memoRequiredAndPastDayConfirmed() {
        cls_reminder_summary summary = Robolectric.buildActivity(cls_reminder_summary.class).setup().get();
        summary.findViewById(R.id.btn_reminder_add).performClick();
        cls_reminder_memo memo = memoFrom(summary);

        pickDate(memo, 0);
        memo.findViewById(R.id.btn_save).performClick();
        assertEquals(memo.getString(R.string.save_reminder_empty_memo),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        assertEquals(0, count("TBL_TXN_REMINDER"));

        ((EditText) memo.findViewById(R.id.edtReminder)).setText("Overdue visit");
        pickDate(memo, -3);
        memo.findViewById(R.id.btn_save).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(memo.getString(R.string.save_reminder_past_date), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count("TBL_TXN_REMINDER"));

        memo.findViewById(R.id.btn_save).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(memo.isFinishing());
        Cursor cur = db.query("SELECT date, memo FROM TBL_TXN_REMINDER");
        cur.moveToFirst();
        assertEquals(day(-3) + "|Overdue visit", cur.getString(0) + "|" + cur.getString(1));
        cur.close();
    }

    /**
     * The summary lists the reminders due by its day, with their customers' names; a tap opens
     * one for change (mode K), whose save replaces it, and a long press deletes it once confirmed.
     */
    @Test
    public void listedReminderChangedAndDeleted() throws Exception {
        db.execSQL("INSERT INTO TBL_TXN_REMINDER (txn_no, date, memo, flag) VALUES ('A01S001REM00001','" + day(-1) + "','Collect cheque',0)");
        db.execSQL("INSERT INTO TBL_TXN_REMINDER (txn_no, date, memo, flag) VALUES ('A01S001REM00002','" + day(5) + "','Later one',0)");
        db.execSQL("INSERT INTO TBL_TXN_REMINDER_CUST (txn_no, cust_code) VALUES ('A01S001REM00001','C0001')");
        db.execSQL("INSERT INTO TBL_TXN_REMINDER_CUST (txn_no, cust_code) VALUES ('A01S001REM00001','C0404')");
        db.execSQL("INSERT INTO TBL_TXN_REMINDER_CONT (txn_no, cust_code, cont_code) VALUES ('A01S001REM00001','C0001','K1')");
        db.execSQL("INSERT INTO TBL_TXN_REMINDER_CONT (txn_no, cust_code, cont_code) VALUES ('A01S001REM00001','C0404','K7')");

        cls_reminder_summary summary = Robolectric.buildActivity(cls_reminder_summary.class).setup().get();
        ListView lv = summary.findViewById(R.id.lv_reminder);
        assertEquals(1, lv.getAdapter().getCount());
        TextView tvCust = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_reminder_cust);
        assertEquals("Kedai Runcit Maju , C0404", tvCust.getText().toString());

        shadowOf(lv).performItemClick(0);
        cls_reminder_memo memo = memoFrom(summary);
        EditText edtMemo = memo.findViewById(R.id.edtReminder);
        assertEquals("Collect cheque", edtMemo.getText().toString());
        edtMemo.setText("Collect two cheques");
        memo.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(memo).getResultCode());
        assertEquals(2, count("TBL_TXN_REMINDER"));
        Cursor cur = db.query("SELECT memo FROM TBL_TXN_REMINDER WHERE txn_no = 'A01S001REM00001'");
        cur.moveToFirst();
        assertEquals("Collect two cheques", cur.getString(0));
        cur.close();
        assertEquals(2, count("TBL_TXN_REMINDER_CUST"));
        assertEquals(2, count("TBL_TXN_REMINDER_CONT"));

        returnTo(summary, memo);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("TBL_TXN_REMINDER"));
        assertEquals(0, count("TBL_TXN_REMINDER_CUST"));
        assertEquals(0, count("TBL_TXN_REMINDER_CONT"));
        assertEquals(0, lv.getAdapter().getCount());
    }

    private int count(String strTable) {
        Cursor cur = db.query("SELECT * FROM " + strTable);
        int n = cur.getCount();
        cur.close();
        return n;
    }
}
