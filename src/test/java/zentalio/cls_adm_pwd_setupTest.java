package zentalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.EchoPlusApp;
import dramerio.cls_db;
import ep_next.com.R;
import ralnoria.cls_mst_login;
import ralnoria.cls_mst_validation;
import testsupport.PhoneFixture;
import torsalio.cls_login;

/** Password setup, which the login opens when the password has expired. */
@RunWith(RobolectricTestRunner.class)
public class cls_adm_pwd_setupTest {

    @Rule public PhoneFixture phone = new PhoneFixture();

    private cls_db db;
    private cls_adm_pwd_setup act;

    @Before
    public void setUp() {
        db = EchoPlusApp.getDBInstance();
        // the password set up with the phone has expired: the login opens this screen
        db.execSQL("UPDATE TBL_MST_LOCAL_SETUP SET exp_date = '2020/01/01'");
        act = Robolectric.buildActivity(cls_adm_pwd_setup.class).setup().get();
    }

    @Test
    public void anExpiredPasswordIsChangedOnlyToOneThatKeepsTheRules() throws Exception {
        assertEquals(cls_mst_login.LOGIN_EXPIRED, cls_mst_login.checkLogin("S001", PhoneFixture.PASSWORD));
        assertEquals("S001", field(R.id.frm_adm_setup_txtUserId).getText().toString());

        save("password");
        assertEquals(act.getString(R.string.frm_login_password_lenght), message(top()));
        assertEquals(PhoneFixture.PASSWORD, first("SELECT password FROM TBL_MST_LOCAL_SETUP"));

        save("N3w@pass");
        assertEquals(act.getString(R.string.strRecordHasBeenSave), message(top()));
        assertEquals(cls_mst_login.LOGIN_OK, cls_mst_login.checkLogin("S001", "N3w@pass"));
        assertEquals(cls_mst_login.LOGIN_INVALID, cls_mst_login.checkLogin("S001", PhoneFixture.PASSWORD));
        assertEquals("demo1|0,N3w@pass|1", rows("SELECT password, is_active FROM TBL_MST_LOCAL_PWD_HIST ORDER BY _id"));
        ((AlertDialog) top()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cls_login.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPasswordNeedsSixCharactersAnUpperAndALowerCaseLetterAndASymbol() {
        for (String weak : new String[] {"Ab@12", "ab@123", "AB@123", "Abc123", "Abc 123", " Ab@12 "}) {
            save(weak);
            assertEquals(weak, act.getString(R.string.frm_login_password_lenght), message(top()));
        }
        assertEquals(PhoneFixture.PASSWORD, first("SELECT password FROM TBL_MST_LOCAL_SETUP"));
        assertTrue(cls_mst_validation.checkPassword("aB#"));
    }

    @Test
    public void aPasswordFromTheHistoryIsRefusedAndTheHistoryKeepsTheLatestOnes() {
        db.execSQL("INSERT INTO TBL_MST_LOCAL_PWD_HIST (user_id, password, salesrep_code, is_active, exp_date) VALUES ('S001','Old@pw1','S001',0,'2020/01/01')");
        save("Old@pw1");
        assertEquals(act.getString(R.string.frm_login_password_used_before), message(top()));
        assertEquals("2", first("SELECT count(*) FROM TBL_MST_LOCAL_PWD_HIST"));

        for (int i = 3; i <= cls_mst_validation.PWD_HIST_MAX + 1; i++) save("Pass@" + i);   // one over
        assertEquals(String.valueOf(cls_mst_validation.PWD_HIST_MAX), first("SELECT count(*) FROM TBL_MST_LOCAL_PWD_HIST"));
        assertFalse(cls_mst_validation.checkduplicate("S001", "Old@pw1"));                   // the oldest went
        assertTrue(cls_mst_validation.checkduplicate(" S001 ", PhoneFixture.PASSWORD));
        assertEquals("Pass@" + (cls_mst_validation.PWD_HIST_MAX + 1), first("SELECT password FROM TBL_MST_LOCAL_PWD_HIST WHERE is_active = 1"));
    }

    private void save(String password) {
        field(R.id.frm_adm_setup_txtPwd).setText(password);
        act.onOptionsItemSelected(new RoboMenuItem(R.id.adm_save));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText field(int id) {
        return act.findViewById(id);
    }

    private static Dialog top() {
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) top = d;
        return top;
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private String first(String query) {
        return rows(query);
    }

    private String rows(String query) {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = db.query(query)) {
            while (c.moveToNext()) {
                if (sb.length() > 0) sb.append(',');
                for (int i = 0; i < c.getColumnCount(); i++) sb.append(i > 0 ? "|" : "").append(c.getString(i));
            }
        }
        return sb.toString();
    }
}
