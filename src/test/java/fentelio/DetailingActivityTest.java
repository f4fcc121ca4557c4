package fentelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.EchoPlusApp;
import beldetix.cls_variable;
import cor_Utils.Contants;
import ep_next.com.R;
import testsupport.PhoneFixture;

/** Detailing (module 6001): Download Files fetches each material link; the folder lists it, a tap and Open open it; a saved detailing uploads. */
@RunWith(RobolectricTestRunner.class)
public class DetailingActivityTest {

    @Rule public PhoneFixture phone = new PhoneFixture();

    private static DetailingActivity start() {
        return Robolectric.buildActivity(DetailingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailingActivity.class).putExtra("cust_code", "C0002")
                        .putExtra("cust_name", "Mini Market Sri Jaya").putExtra("cont_code", "").putExtra("cont_name", "")
                        .putExtra("TXN_NO", "").putExtra("txn_status", "").putExtra("mode", "N").putExtra("VISIT_ID", "V1")
                        .putExtra("sales_area_code", "A01").putExtra("back_date", "").putExtra("action", "2011")).setup().get();
    }

    @Test
    public void downloadedFilesAreListedAndOpen() throws Exception {
        DetailingActivity act = start();
        shadowOf(act).clickMenuItem(R.id.frm_mnu_loading);   // Download Files
        PhoneFixture.settle();
        shadowOf(Looper.getMainLooper()).idle();
        File soap = new File(Contants.DETAILING_FOLDER + "household/dishsoap.html");
        assertTrue(new String(Files.readAllBytes(soap.toPath()), "UTF-8").contains("Cleaning power"));

        ListView lvDetails = act.findViewById(R.id.lvDetails);
        lvDetails.getAdapter().getView(0, null, lvDetails).findViewById(R.id.btn_det_folder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = act.getFragmentManager().findFragmentByTag("Doc").getView().findViewById(R.id.lv_files);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("juice.html", ((File) lv.getAdapter().getItem(0)).getName());
        shadowOf(lv).performItemClick(0);
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " text/html ep_next.com.provider", open.getAction() + " " + open.getType() + " " + open.getData().getAuthority());

        ListView lvSub = act.findViewById(R.id.lvSubDetails);
        lvSub.getAdapter().getView(0, null, lvSub).findViewById(R.id.btn_sub_det_open).performClick();
        open = shadowOf(act).getNextStartedActivity();
        assertTrue(open.getData().getPath().endsWith("/Detailing/beverages/water.html"));
    }

    /** A ticked item with feedback is saved and, from the upload screen, reaches the server with the place shown (1). */
    @Test
    public void savedDetailingIsUploadedWithItsSeq() throws Exception {
        cls_variable.loadSetupSettings();   // as the login does
        DetailingActivity act = start();
        ListView lvSub = act.findViewById(R.id.lvSubDetails);
        lvSub.getChildAt(0).findViewById(R.id.chk_sub_det).performClick();
        EditText etFeedback = lvSub.getChildAt(0).findViewById(R.id.et_sub_det_feedback);
        etFeedback.requestFocus();
        etFeedback.setText("Likes the new bottle");
        act.findViewById(R.id.btnSave).performClick();   // the feedback is kept as the focus leaves
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String xml = phone.upload();
        assertTrue(xml, xml.matches("(?s).*sub_det_name=\"Mineral water\"[^>]*feedback=\"Likes the new bottle\"[^>]*seq=\"1\".*"));
    }

    /** A material right in the detailing folder stays there after the download (run last, as the folder path is kept from the first case). */
    @Test
    public void materialRightInTheFolderStaysAfterTheDownload() throws Exception {
        Files.write(new File(phone.serverData, "files/detailing/Detailing/brochure.html").toPath(), "Brochure".getBytes("UTF-8"));
        EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_MST_DETAILING_EXTRA_CAT VALUES ('DT01', 'SD01', 'EX09', 'Brochure', '\\brochure.html')");
        DetailingActivity act = start();
        shadowOf(act).clickMenuItem(R.id.frm_mnu_loading);   // Download Files
        PhoneFixture.settle();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(Contants.DETAILING_FOLDER + "brochure.html").isFile());
        assertTrue(new File(Contants.DETAILING_FOLDER + "beverages/water.html").isFile());
    }
}
