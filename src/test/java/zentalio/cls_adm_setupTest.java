package zentalio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.EchoPlusApp;
import ep_next.com.R;
import testsupport.PhoneFixture;

/** The admin setup: user, password and printer port. */
@RunWith(RobolectricTestRunner.class)
public class cls_adm_setupTest {

    @Rule public PhoneFixture phone = new PhoneFixture();

    @Test
    public void aPrinterPortThatIsNoNumberIsRefusedAndNothingIsSaved() {
        cls_adm_setup act = Robolectric.buildActivity(cls_adm_setup.class).setup().get();
        ((EditText) act.findViewById(R.id.frm_adm_setup_txtPwd)).setText("N3w@pass");
        ((EditText) act.findViewById(R.id.frm_adm_setup_txtPrtPort)).setText("abc");
        act.onOptionsItemSelected(new RoboMenuItem(R.id.adm_save));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) top = d;
        assertEquals(act.getString(R.string.strRecordHasError), ((TextView) top.findViewById(android.R.id.message)).getText().toString());
        try (Cursor c = EchoPlusApp.getDBInstance().query("SELECT password, printer_port FROM TBL_MST_LOCAL_SETUP")) {
            c.moveToFirst();
            assertEquals(PhoneFixture.PASSWORD + "|0", c.getString(0) + "|" + c.getString(1));
        }
    }
}
