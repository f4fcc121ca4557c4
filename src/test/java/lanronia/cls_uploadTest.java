package lanronia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import app.EchoPlusApp;
import ep_next.com.R;
import java.nio.charset.StandardCharsets;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import testsupport.PhoneFixture;

/** The upload of the phone's transactions (lanronia.cls_upload) to the server. */
@RunWith(RobolectricTestRunner.class)
public class cls_uploadTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  @Before
  public void planACustomer() {
    // what the preplan screen (CustPlanFragment) stores when the rep plans a customer for a day
    EchoPlusApp.getInstance().getCustomerPlanDB().insertPlanCustomer(PhoneFixture.SALESREP, "2026-01-15", "C0002");
  }

  private static String planStatus() {
    try (Cursor c = EchoPlusApp.getDBInstance().query("SELECT txn_status FROM TBL_TXN_CUSTPLAN WHERE cust_code = 'C0002'")) {
      return c.moveToFirst() ? c.getString(0) : null;
    }
  }

  @Test
  public void plannedCustomerIsUploadedAndKeptByTheServer() throws Exception {
    String kept = phone.upload();
    assertTrue(kept, kept.contains("<TBL_TXN_CUSTPLANV2 salesrep_code=\"S001\" cust_code=\"C0002\" route_date=\"2026-01-15\""));
    assertEquals("S", planStatus());
  }

  @Test
  public void nothingIsUploadedWhenTheServerNoLongerKnowsThePhone() throws Exception {
    Files.write(new File(phone.serverData, "users.csv").toPath(),
        "user_id,password,salesrep_code,mobile_id,mobile_pwd,manager\n".getBytes(StandardCharsets.UTF_8));
    assertFalse(phone.upload().contains("C0002"));
    assertEquals("P", planStatus());
  }

  @Test
  public void uploadSignsInWithThePasswordOfTheCommSetup() throws Exception {
    // the server keeps a mobile password of its own for the phone; the comm setup's password still signs in
    File users = new File(phone.serverData, "users.csv");
    Files.write(users.toPath(), new String(Files.readAllBytes(users.toPath()), StandardCharsets.UTF_8)
        .replace("S001,MOB01,test,", "S001,MOB01,mob01,").getBytes(StandardCharsets.UTF_8));
    assertTrue(phone.upload().contains("C0002"));
    assertEquals("S", planStatus());
  }

  @Test
  public void uploadEndsWithItsResultAfterUncheckTickAndCheckAll() throws Exception {
    cls_upload upload = Robolectric.buildActivity(cls_upload.class).setup().get();
    upload.findViewById(R.id.btn_uncheck).performClick();   // uncheck all
    shadowOf(Looper.getMainLooper()).idle();
    ListView tables = upload.findViewById(R.id.lvupload);
    ((CheckBox) tables.getChildAt(0).findViewById(R.id.chkUpload)).performClick();   // tick one
    upload.findViewById(R.id.btn_uncheck).performClick();   // check all again
    upload.findViewById(R.id.btn_upload).performClick();
    PhoneFixture.settle();
    assertEquals(upload.getString(R.string.cls_upload_ul_complete),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    assertEquals("S", planStatus());
  }

  /** A pending sample with its line reaches the server with its customer and is marked sent. */
  @Test
  public void pendingSampleIsUploadedWithItsCustomer() throws Exception {
    new rallato.cls_create_table().TBL_TXN_SMPL_ISSUED_HDR();
    new rallato.cls_create_table().TBL_TXN_SMPL_ISSUED_DTL();
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_TXN_SMPL_ISSUED_HDR (txn_no, txn_status, cust_code, salesrep_code, visit_id) VALUES ('SM1', 'P', 'C0002', 'S001', 'V1')");
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_TXN_SMPL_ISSUED_DTL (txn_no, line_no, prd_code, qty) VALUES ('SM1', 1, 'P001', 2)");
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_ADM_MASTER_LIST_ANDROID (table_code, table_name, category, sync_operation) VALUES ('TBL_TXN_SMPL_ISSUED_HDR', 'Sampling', 'T', 'U')");
    String kept = phone.upload();
    assertTrue(kept, kept.contains("<TBL_TXN_SMPL_ISSUED_HDR txn_no=\"SM1\" txn_status=\"P\" cust_code=\"C0002\""));
    try (Cursor c = EchoPlusApp.getDBInstance().query("SELECT txn_status FROM TBL_TXN_SMPL_ISSUED_HDR WHERE txn_no = 'SM1'")) {
      assertTrue(c.moveToFirst());
      assertEquals("S", c.getString(0));
    }
  }

  /** A pending AR payment image row without a file name is flagged as failed, and the upload ends. */
  @Test
  public void arPaymentImageWithoutAFileNameIsFlaggedAndTheUploadEnds() throws Exception {
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_TXN_AR_PAYMENT_IMAGES (collector_code, txn_no, cust_code, image_ind, image_name, txn_status) VALUES ('S001', 'AR1', 'C0002', '0', NULL, 'P')");
    phone.upload();
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cls_upload_ul_complete),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    try (Cursor c = EchoPlusApp.getDBInstance().query("SELECT txn_status, err_flag FROM TBL_TXN_AR_PAYMENT_IMAGES WHERE txn_no = 'AR1'")) {
      assertTrue(c.moveToFirst());
      assertEquals("P", c.getString(0));
      assertEquals("1", c.getString(1));
    }
  }

  /** Two pending visits, each with its own end-visit photo: each visit is uploaded with its own photo. */
  @Test
  public void eachPendingVisitIsUploadedWithItsOwnImage() throws Exception {
    for (String v : new String[] {"V1", "V2"}) {
      EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_TXN_DAILY_TIME_SUMM (sales_area_code, salesrep_code, visit_id, cust_code, txn_status) VALUES ('A01', 'S001', '" + v + "', 'C0002', 'P')");
      EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_TXN_DAILY_TIME_SUMM_IMG (txn_Status, img_Status, salesrep_code, visit_id, img_file_path) VALUES ('P', 'P', 'S001', '" + v + "', '" + v + ".jpg')");
    }
    String kept = phone.upload();
    assertTrue(kept, kept.matches("(?s).*visit_id=\"V2\"[^>]*img_file_path=\"V2.jpg\".*"));
  }
}
