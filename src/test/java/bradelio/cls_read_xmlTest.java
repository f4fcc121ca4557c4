package bradelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import app.EchoPlusApp;

import beldetix.cls_variable;

import cor_Utils.Contants;

import ep_next.com.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zentalio.cls_adm_comm;

/** The comm config as the admin screen saves it, read back by cls_read_xml for the sync. */
@RunWith(RobolectricTestRunner.class)
public class cls_read_xmlTest {

    private String strDBPath, strDBName, strConfigName, strConfigPath, strContantsDBPath, strContantsConfigPath;
    private boolean blnLoaded;

    @Before
    public void setUp() {
        strDBPath = cls_variable.DB_PATH;
        strDBName = cls_variable.DB_NAME;
        strConfigName = cls_variable.CONFIG_NAME;
        strConfigPath = cls_variable.CONFIG_PATH;
        blnLoaded = cls_variable.isLoaded;
        strContantsDBPath = Contants.DB_PATH;
        strContantsConfigPath = Contants.CONFIG_PATH;
    }

    @After
    public void tearDown() {
        if (EchoPlusApp.getDBInstance() != null) {
            EchoPlusApp.getInstance().deInitDB();
        }
        cls_variable.DB_PATH = strDBPath;
        cls_variable.DB_NAME = strDBName;
        cls_variable.CONFIG_NAME = strConfigName;
        cls_variable.CONFIG_PATH = strConfigPath;
        cls_variable.isLoaded = blnLoaded;
        Contants.DB_PATH = strContantsDBPath;
        Contants.CONFIG_PATH = strContantsConfigPath;
    }

    @Test
    public void whatTheAdminScreenSavesForTheChosenDatabaseIsWhatTheSyncReads() {
        // as the splash does: the folders first, then the second database picked from its dialog
        new File(Contants.DB_FOLDER).mkdirs();
        cls_variable.CONFIG_NAME = "CommConfig2";
        cls_variable.DB_NAME = "FFMS_AND2";
        cls_variable.refreshDBnConfigPaths();
        new File(cls_variable.CONFIG_PATH).getParentFile().mkdirs();
        EchoPlusApp.getInstance().initiateDB();

        cls_adm_comm act = Robolectric.buildActivity(cls_adm_comm.class).setup().get();
        ((TextView) act.findViewById(R.id.frm_adm_comm_txtAuthURL)).setText("http://127.0.0.1:8765/sync.asmx?a=1&b=<2>");
        ((TextView) act.findViewById(R.id.frm_adm_comm_txtSRCode)).setText("S001");
        ((TextView) act.findViewById(R.id.frm_adm_comm_txtPwd)).setText("p&w<d>");
        ((TextView) act.findViewById(R.id.frm_adm_comm_txtMobileID)).setText("");
        shadowOf(act).clickMenuItem(R.id.adm_save);

        assertEquals("http://127.0.0.1:8765/sync.asmx?a=1&b=<2>", cls_read_xml.AuthURL());
        assertEquals("S001", cls_read_xml.SalesrepCode());
        assertEquals("p&w<d>", new cls_read_xml().ReadXml("Pwd"));
        assertEquals("", cls_read_xml.MobileID());
        assertNull(cls_read_xml.Server());
    }

    @Test
    public void noConfigFileGivesNullSoTheSetupScreenKeepsItsFieldsEmpty() {
        cls_variable.CONFIG_PATH = new File(RuntimeEnvironment.getApplication().getFilesDir(), "none.xml").getPath();
        assertNull(cls_read_xml.SalesrepCode());
        assertNull(cls_read_xml.AuthURL());
    }
}
