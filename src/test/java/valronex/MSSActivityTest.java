package valronex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.EchoPlusApp;
import beldetix.cls_variable;
import dramerio.cls_db;
import ep_next.com.R;
import pridetor.menu.cls_menu;
import testsupport.PhoneFixture;

/** Market survey (module 2004 new, 3004 from the history) on a phone with the downloaded surveys. */
@RunWith(RobolectricTestRunner.class)
public class MSSActivityTest {

    @Rule public PhoneFixture phone = new PhoneFixture();

    private cls_db db;
    private MSSActivity act;

    @Before
    public void setUp() {
        // spinners pick as on a phone: the listener gets the chosen row's view after layout
        cls_variable.loadSetupSettings();                   // as the login does
        db = EchoPlusApp.getDBInstance();
    }

    @Test
    public void answeredSurveyIsSavedConfirmed() {
        startNew();
        answer("12", 1);                                    // 12 facings, eye level
        save(AlertDialog.BUTTON_POSITIVE);                  // confirm

        assertTrue(act.isFinishing());
        assertEquals("C0001|MS01|P", row("SELECT cust_code, title_code, txn_status FROM TBL_TXN_MSS_HDR_ADV WHERE txn_no = ?", act.strTxnNo));
        assertEquals("S01|12||P,S02||C1|P", rows("SELECT sub_ques_code, expec, criteria_code, txn_status FROM TBL_TXN_MSS_DTL_ADV WHERE txn_no = ? ORDER BY sub_ques_code", act.strTxnNo));
        assertEquals("1", row("SELECT mss_no FROM TBL_TXN_DAILY_TXN_SUMM"));   // the day's first count
    }

    @Test
    public void saveScoresTheChosenCriteriaKeepsOnRequestAndRefusesAnEmptySurvey() {
        startNew();
        menuItem(R.drawable.btn_btm_save).performClick();   // nothing answered
        assertEquals(act.getString(R.string.txn_mss_nothing_to_save), message(top()));
        assertEquals("0", row("SELECT count(*) FROM TBL_TXN_MSS_HDR_ADV WHERE txn_no = ?", act.strTxnNo));

        answer("7", 2);                                     // top shelf scores 2 of the title's 6
        menuItem(R.drawable.btn_btm_save).performClick();
        assertEquals(act.getResources().getString(R.string.txn_mss_score_msg, 2, 6), message(top()));
        keyOnSaveDialog(AlertDialog.BUTTON_NEUTRAL);        // keep (KIV)

        assertEquals("K", row("SELECT txn_status FROM TBL_TXN_MSS_HDR_ADV WHERE txn_no = ?", act.strTxnNo));
        assertEquals("K,K", rows("SELECT txn_status FROM TBL_TXN_MSS_DTL_ADV WHERE txn_no = ?", act.strTxnNo));
        assertEquals("2", row("SELECT mss_no FROM TBL_MST_LOCAL_SETUP"));
    }

    @Test
    public void historyReopensAKeptSurveyEditableAndAConfirmedOneReadOnly() {
        startNew();
        String txnNo = act.strTxnNo;
        answer("12", 1);
        save(AlertDialog.BUTTON_NEUTRAL);

        startFromHistory(txnNo, "K");
        assertEquals("Shelf check", ((TextView) act.findViewById(R.id.txt_title_txn_mss)).getText().toString());
        assertEquals("12", answerField().getText().toString());   // the answered question opens
        assertTrue(menuItem(R.drawable.btn_btm_save).isEnabled());
        answerField().setText("15");
        save(AlertDialog.BUTTON_POSITIVE);
        assertEquals("15|P", row("SELECT expec, txn_status FROM TBL_TXN_MSS_DTL_ADV WHERE txn_no = ? AND sub_ques_code = 'S01'", txnNo));
        assertEquals("1", row("SELECT count(*) FROM TBL_TXN_MSS_HDR_ADV WHERE txn_no = ?", txnNo));

        startFromHistory(txnNo, "P");
        assertFalse(menuItem(R.drawable.btn_btm_save).isEnabled());
        assertFalse(menuItem(R.drawable.btn_btm_cancel).isEnabled());
    }

    @Test
    public void leavingAnUnansweredSurveyAsksForAReason() {
        startNew();
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) top()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();   // yes, leave
        idle();
        Dialog reason = top();
        reason.findViewById(R.id.btn_ok_txn_mss).performClick();                        // no reason picked
        assertEquals(act.getString(R.string.txn_mss_select_reason), message(top()));
        assertFalse(act.isFinishing());

        pick((Spinner) reason.findViewById(R.id.spn_txn_mss_reason), 1);                 // No time
        ((EditText) reason.findViewById(R.id.txt_txn_mss_comment)).setText("closed");
        reason.findViewById(R.id.btn_ok_txn_mss).performClick();
        assertTrue(act.isFinishing());
        assertEquals("P|M02|closed", row("SELECT txn_status, reason_code, gen_comment FROM TBL_TXN_MSS_HDR_ADV WHERE txn_no = ?", act.strTxnNo));
        assertEquals("0", row("SELECT count(*) FROM TBL_TXN_MSS_DTL_ADV"));
    }

    @Test
    public void aNewSurveyIsNumberedPastTheStoredOnes() {
        db.execSQL("INSERT INTO TBL_TXN_MSS_HDR_ADV (txn_no, title_code) VALUES ('A01S001MSS000007','MS01')");
        startNew();
        assertEquals("A01S001MSS000008", act.strTxnNo);
        assertEquals("A01S001MSS000008", ((TextView) act.findViewById(R.id.txt_txn_no_txn_mss)).getText().toString());
    }

    @Test
    public void aDecimalAnswerKeepsTwoDecimalPlaces() {
        db.execSQL("UPDATE TBL_MST_MSS_SUBQUES_ADV SET data_type = 'DOUBLE' WHERE ques_code = 'Q02'");
        startNew();
        answer("12", 1);
        shadowOf((ListView) act.findViewById(R.id.lv_quest_txn_mss)).performItemClick(1);   // Q02, price
        idle();
        for (char c : "2.505".toCharArray()) answerField().getText().append(c);              // typed key by key
        save(AlertDialog.BUTTON_POSITIVE);
        assertEquals("2.50", row("SELECT expec FROM TBL_TXN_MSS_DTL_ADV WHERE txn_no = ? AND ques_code = 'Q02'", act.strTxnNo));
    }

    @Test
    public void aShelfPickThatLeavesAGridEnabledKeepsItsTypedValues() {
        db.execSQL("INSERT INTO TBL_MST_MSS_SUBQUES_ADV (title_code, ques_code, sub_ques_code, sub_ques_name, section, object_tool, data_type, mandatory, sql_ind) VALUES ('MS01','Q01','S03','Stock',1,'8','int','0','0')");
        db.execSQL("INSERT INTO TBL_MST_MSS_CRITERIA_ADV (title_code, ques_code, sub_ques_code, criteria_code, criteria_name, score) VALUES ('MS01','Q01','S03','C0','Brand;Cans;Bottles;Packs',0), ('MS01','Q01','S03','C1','Cola',0)");
        db.execSQL("INSERT INTO TBL_MST_MSS_QUES_DISABLE (title_code, ques_code, sub_ques_code, criteria_code, criteria_value, disable_code) VALUES ('MS01','Q01','S02','C3','C3','S03')");
        startNew();
        shadowOf((ListView) act.findViewById(R.id.lv_quest_txn_mss)).performItemClick(0);
        idle();
        answerField().setText("12");
        ViewGroup cola = (ViewGroup) ((ViewGroup) ((LinearLayout) content().getChildAt(2)).getChildAt(1)).getChildAt(1);
        for (int i = 1; i <= 3; i++) ((EditText) cola.getChildAt(i)).setText(String.valueOf(i + 4));
        pick((Spinner) ((LinearLayout) content().getChildAt(1)).getChildAt(1), 1);      // eye level: the grid stays enabled
        save(AlertDialog.BUTTON_POSITIVE);
        assertEquals("5 : 6 : 7", row("SELECT group_concat(expec) FROM TBL_TXN_MSS_DTLMULTI_ADV WHERE txn_no = ? AND sub_ques_code = 'S03'", act.strTxnNo));
    }

    @Test
    public void aKeptYesAnswerWhoseRuleNamesTheShelfSpinnerReopens() {
        db.execSQL("INSERT INTO TBL_MST_MSS_SUBQUES_ADV (title_code, ques_code, sub_ques_code, sub_ques_name, section, object_tool, data_type, mandatory, sql_ind) VALUES ('MS01','Q01','S03','Promoter present',1,'4','text','0','0')");
        db.execSQL("INSERT INTO TBL_MST_MSS_QUES_DISABLE (title_code, ques_code, sub_ques_code, criteria_code, criteria_value, disable_code) VALUES ('MS01','Q01','S03','N','N','S02')");
        startNew();
        String txnNo = act.strTxnNo;
        answer("12", 1);
        ((ViewGroup) ((LinearLayout) content().getChildAt(2)).getChildAt(1)).getChildAt(0).performClick();   // Yes
        save(AlertDialog.BUTTON_NEUTRAL);

        int dialogs = ShadowDialog.getShownDialogs().size();
        startFromHistory(txnNo, "K");
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals("", shown.size() == dialogs ? "" : message(shown.get(shown.size() - 1)));   // no error dialog
        assertEquals("12", answerField().getText().toString());
        assertEquals("Y", row("SELECT opt_val FROM TBL_TXN_MSS_DTL_ADV WHERE txn_no = ? AND sub_ques_code = 'S03'", txnNo));
    }

    @Test
    public void tappingYesLeavesTheQuestionThatANoAnswerDisables() {
        db.execSQL("INSERT INTO TBL_MST_MSS_SUBQUES_ADV (title_code, ques_code, sub_ques_code, sub_ques_name, section, object_tool, data_type, mandatory, sql_ind) VALUES ('MS01','Q01','S03','Promoter present',1,'4','text','0','0')");
        db.execSQL("INSERT INTO TBL_MST_MSS_QUES_DISABLE (title_code, ques_code, sub_ques_code, criteria_code, criteria_value, disable_code) VALUES ('MS01','Q01','S03','N','N','S01')");
        startNew();
        answer("12", 1);
        ((ViewGroup) ((LinearLayout) content().getChildAt(2)).getChildAt(1)).getChildAt(0).performClick();   // Yes
        assertTrue(answerField().isEnabled());
        assertEquals("12", answerField().getText().toString());
    }

    // ---- the user's steps -----------------------------------------------------------------

    private void startNew() {
        start(new Intent(EchoPlusApp.getInstance(), MSSActivity.class)
                .putExtra("cust_code", "C0001").putExtra("cust_name", "Kedai Runcit Maju")
                .putExtra("cont_code", "").putExtra("cont_name", "").putExtra("VISIT_ID", "V1")
                .putExtra("txn_status", "").putExtra("mode", "N").putExtra("back_date", ""));
        shadowOf((AlertDialog) top()).clickOnItem(0);                                   // title MS01
        idle();
    }

    /** As cls_modules.startModulesHistory opens 3004. */
    private void startFromHistory(String txnNo, String status) {
        start(new Intent(EchoPlusApp.getInstance(), MSSActivity.class)
                .putExtra("TXN_NO", txnNo).putExtra("cust_code", "C0001").putExtra("cust_name", "Kedai Runcit Maju")
                .putExtra("mode", "E").putExtra("txn_status", status).putExtra("cont_code", "").putExtra("cont_name", ""));
    }

    private void start(Intent intent) {
        act = Robolectric.buildActivity(MSSActivity.class, intent).setup().get();
        layout();
    }

    /** Opens question Q01 and answers its facings (text) and shelf position (spinner row). */
    private void answer(String facings, int position) {
        shadowOf((ListView) act.findViewById(R.id.lv_quest_txn_mss)).performItemClick(0);
        idle();
        answerField().setText(facings);
        pick((Spinner) ((LinearLayout) content().getChildAt(1)).getChildAt(1), position);
    }

    private void save(int button) {
        menuItem(R.drawable.btn_btm_save).performClick();
        keyOnSaveDialog(button);
    }

    /** The confirm / keep / back dialog lies under the score dialog. */
    private void keyOnSaveDialog(int button) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        ((AlertDialog) shown.get(shown.size() - 2)).getButton(button).performClick();
        idle();
    }

    private LinearLayout content() {
        return act.findViewById(R.id.ll_content_txn_mss_ques);
    }

    private EditText answerField() {
        return (EditText) ((LinearLayout) content().getChildAt(0)).getChildAt(1);
    }

    private void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        layout();
    }

    private void layout() {
        View root = act.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.getWindow().getDecorView();
            v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.AT_MOST));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog top() {
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) top = d;
        return top;
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** The bottom-menu button that shows the given picture. */
    private View menuItem(int drawable) {
        return menuItem(act.getWindow().getDecorView(), drawable);
    }

    private static View menuItem(View v, int drawable) {
        if (v instanceof cls_menu.cls_menu_item && v.getBackground() != null
                && shadowOf(v.getBackground()).getCreatedFromResId() == drawable) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = menuItem(((ViewGroup) v).getChildAt(i), drawable);
                if (f != null) return f;
            }
        }
        return null;
    }

    // ---- the database ---------------------------------------------------------------------

    private String row(String query, String... args) {
        return rows(query, args);
    }

    /** Rows joined by ",", columns by "|", nulls as "". */
    private String rows(String query, String... args) {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = db.query(query, args)) {
            while (c.moveToNext()) {
                if (sb.length() > 0) sb.append(',');
                for (int i = 0; i < c.getColumnCount(); i++) {
                    if (i > 0) sb.append('|');
                    sb.append(c.isNull(i) ? "" : c.getString(i));
                }
            }
        }
        return sb.toString();
    }
}
