package bradelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;
import android.widget.TextView;

import ep_next.com.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The config screen bradelio.cls_xml: what its save writes, its read shows again. */
@RunWith(RobolectricTestRunner.class)
public class cls_xmlTest {

    @Test
    public void savedPasswordsStayInTheAppsOwnFolderAndReadBack() {
        cls_xml act = Robolectric.buildActivity(cls_xml.class).setup().get();
        ((TextView) act.findViewById(R.id.txtPwd)).setText("demo1");
        ((TextView) act.findViewById(R.id.txtProxyPwd)).setText("proxy1");
        act.findViewById(R.id.btnSave).performClick();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "CommConfig.xml").exists());

        ((TextView) act.findViewById(R.id.txtPwd)).setText("");
        act.findViewById(R.id.btnRead).performClick();
        assertEquals("demo1", ((TextView) act.findViewById(R.id.txtPwd)).getText().toString());
        assertEquals("proxy1", ((TextView) act.findViewById(R.id.txtProxyPwd)).getText().toString());
    }
}
