package cyririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.EchoPlusApp;
import dramerio.cls_db;
import ep_next.com.R;
import testsupport.PhoneFixture;

/** Lead survey (module 3008): a new outlet's questions, as downloaded, answered and saved. */
@RunWith(RobolectricTestRunner.class)
public class LeadSurveyActivityTest {

    @Rule public PhoneFixture phone = new PhoneFixture();

    private cls_db db;
    private LeadSurveyActivity act;

    @Before
    public void setUp() {
        db = EchoPlusApp.getDBInstance();
    }

    @Test
    public void mandatoryAnswersAreAskedForThenTheSurveyIsSavedAndUploaded() throws Exception {
        act = Robolectric.buildActivity(LeadSurveyActivity.class, new Intent().putExtra("cust_code", "")).setup().get();
        input(1).setText("Mr Tan");
        act.findViewById(R.id.save).performClick();
        assertEquals(act.getString(R.string.lead_alert_msg), message(top()));
        assertEquals("0", count());

        ((Spinner) question(2).findViewById(R.id.selections)).setSelection(2);                  // Mini Market
        ((RadioButton) ((RadioGroup) question(5).findViewById(R.id.option_group)).getChildAt(0)).setChecked(true);   // Yes
        act.findViewById(R.id.save).performClick();
        ((AlertDialog) top()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(act.isFinishing());
        Intent result = shadowOf(act).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("Mr Tan", result.getStringExtra(LeadSurveyActivity.LEAD_CONT_NAME));
        String txnNo = result.getStringExtra(LeadSurveyActivity.LEAD_TXN_NO);
        assertTrue(txnNo, txnNo.endsWith("00000001"));
        assertEquals("L01=Mr Tan,L02=Mini Market,L03=,L05=Yes", answers(txnNo).replaceAll(",L04=[0-9-]*", ""));
        assertEquals("2", first("SELECT lead_id FROM TBL_MST_LOCAL_SETUP"));
        String xml = phone.upload();
        assertTrue(xml, xml.contains("txn_no=\"" + txnNo + "\" survey_id=\"1\" ques_code=\"L01\""));
    }

    @Test
    public void aSurveySavedBeforeTheScreenTurnsIsStillReturnedOnBack() {
        ActivityController<LeadSurveyActivity> screen = Robolectric.buildActivity(LeadSurveyActivity.class, new Intent().putExtra("cust_code", "")).setup();
        act = screen.get();
        input(1).setText("Mr Tan");
        ((Spinner) question(2).findViewById(R.id.selections)).setSelection(2);
        ((RadioButton) ((RadioGroup) question(5).findViewById(R.id.option_group)).getChildAt(0)).setChecked(true);
        act.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        act = screen.recreate().get();                                         // the phone turns
        act.onBackPressed();

        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        String txnNo = shadowOf(act).getResultIntent().getStringExtra(LeadSurveyActivity.LEAD_TXN_NO);
        assertTrue(txnNo, txnNo.endsWith("00000001"));
        assertEquals("Mr Tan", shadowOf(act).getResultIntent().getStringExtra(LeadSurveyActivity.LEAD_CONT_NAME));
    }

    @Test
    public void aSavedSurveyReopensWithItsAnswersAndNoSave() {
        db.execSQL("INSERT INTO TBL_TXN_LEAD_ANS (txn_no, cust_code, survey_id, ques_code, value, txn_status) VALUES ('2026121800000001','',1,'L01','Mr Tan','P')");
        db.execSQL("INSERT INTO TBL_TXN_LEAD_ANS (txn_no, cust_code, survey_id, ques_code, value, txn_status) VALUES ('2026121800000001','',1,'L02','Cafe','P')");
        act = Robolectric.buildActivity(LeadSurveyActivity.class,
                new Intent().putExtra("TXN_NO", "2026121800000001").putExtra("txn_status", "P")).setup().get();

        assertEquals(View.GONE, act.findViewById(R.id.save).getVisibility());
        assertEquals("Mr Tan", input(1).getText().toString());
        assertEquals("Cafe", ((Spinner) question(2).findViewById(R.id.selections)).getSelectedItem());
        int dialogs = ShadowDialog.getShownDialogs().size();
        act.onBackPressed();                                                   // no exit prompt
        assertTrue(act.isFinishing());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    }

    /** The layout of the n-th question (the screen's heading is child 0). */
    private LinearLayout question(int n) {
        return (LinearLayout) ((ViewGroup) act.findViewById(R.id.survey_main_layout)).getChildAt(n);
    }

    private EditText input(int n) {
        return question(n).findViewById(R.id.inputfield);
    }

    private static Dialog top() {
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) top = d;
        return top;
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private String count() {
        return first("SELECT count(*) FROM TBL_TXN_LEAD_ANS");
    }

    private String first(String query) {
        try (Cursor c = db.query(query)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private String answers(String txnNo) {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = db.query("SELECT ques_code, value FROM TBL_TXN_LEAD_ANS WHERE txn_no = ? AND txn_status = 'P' ORDER BY ques_code", new String[] {txnNo})) {
            while (c.moveToNext()) sb.append(sb.length() > 0 ? "," : "").append(c.getString(0)).append('=').append(c.getString(1));
        }
        return sb.toString();
    }
}
