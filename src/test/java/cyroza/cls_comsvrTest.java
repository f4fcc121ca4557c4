package cyroza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import app.EchoPlusApp;
import bradelio.cls_read_xml;
import ep_next.com.R;
import garvalia.cls_download_not_exist;
import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import pelvanex.cls_sync_tabs;
import testsupport.PhoneFixture;

/** The sync with the server: authentication and the download of master tables. */
@RunWith(RobolectricTestRunner.class)
public class cls_comsvrTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  /** The credentials the app's downloads give Authentication (cls_download, DBThreadHandler). */
  private static void credentials(String salesrep, String mobile, String pwd) {
    cls_properties.URL = cls_read_xml.AuthURL();
    cls_properties.strSalesrepCode = salesrep;
    cls_properties.strMobileCode = mobile;
    cls_properties.strMobilePwd = pwd;
  }

  private static String customers() {
    StringBuilder sb = new StringBuilder();
    try (Cursor c = EchoPlusApp.getDBInstance().query("SELECT cust_code FROM TBL_MST_CUST_MAIN ORDER BY cust_code")) {
      while (c.moveToNext()) sb.append(c.getString(0)).append(' ');
    }
    return sb.toString().trim();
  }

  /** A new customer on the server reaches the phone when the rep downloads the customer table. */
  @Test
  public void downloadOfOneMasterTableFillsItInThePhonesDatabase() throws Exception {
    assertEquals("C0001 C0002 C0003 C0004 OTC001", customers());
    credentials(cls_read_xml.SalesrepCode(), cls_read_xml.MobileID(), "test");
    assertTrue(new cls_comsvr().Authentication());

    Files.write(new File(phone.serverData, "tables/TBL_MST_CUST_MAIN.csv").toPath(),
        "C0009,Kedai Baru,S001,R01,9,N,B,4,0,,,,,\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
    Intent one = new Intent(RuntimeEnvironment.getApplication(), cls_download_not_exist.class)
        .putExtra("TABLE_NAME", "TBL_MST_CUST_MAIN");
    cls_download_not_exist screen = Robolectric.buildActivity(cls_download_not_exist.class, one).setup().get();
    screen.onOptionsItemSelected(new RoboMenuItem(R.id.mnudownload_All));
    PhoneFixture.settle();

    assertEquals("C0001 C0002 C0003 C0004 C0009 OTC001", customers());
  }

  /** Sync, Download, filter Master List: the server's list of tables replaces the phone's. */
  @Test
  public void masterListDownloadFromTheSyncScreenFillsTheList() throws Exception {
    Files.write(new File(phone.serverData, "tables/TBL_ADM_MASTER_LIST_ANDROID.csv").toPath(),
        "999,TBL_MST_NEW,New,TBL_MST_NEW,SELECT 1,M,U,New table,,G\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
    cls_sync_tabs screen = Robolectric.buildActivity(cls_sync_tabs.class).setup().get();
    screen.findViewById(R.id.btn_download).performClick();   // its filter opens on "Master List"
    screen.findViewById(R.id.btn_sync).performClick();
    PhoneFixture.settle();

    try (Cursor c = EchoPlusApp.getDBInstance().query("SELECT table_name FROM TBL_ADM_MASTER_LIST_ANDROID WHERE id = 999")) {
      assertTrue(c.moveToFirst());
      assertEquals("New", c.getString(0));
    }
  }

  @Test
  public void authenticationRefusesAWrongPasswordAndAnUnknownUser() {
    credentials(PhoneFixture.SALESREP, PhoneFixture.MOBILE, "wrong");
    assertFalse(new cls_comsvr().Authentication());
    credentials("S999", PhoneFixture.MOBILE, "test");
    assertFalse(new cls_comsvr().Authentication());
    credentials(PhoneFixture.SALESREP, "MOB02", "test");
    assertFalse(new cls_comsvr().Authentication());
  }

  private static String status(String sql) {
    try (Cursor c = EchoPlusApp.getDBInstance().query(sql)) {
      return c.moveToFirst() ? c.getString(0) : "";
    }
  }

  /** Two files wait in the upload folder: each is sent and the local update of each marks its row sent. */
  @Test
  public void uploadOfTwoWaitingFilesMarksBothRowsSent() throws Exception {
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_TXN_DAILY_TIME_SUMM (sales_area_code, salesrep_code, visit_id, txn_status) VALUES ('A01', 'S001', 'V9', 'P')");
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_TXN_ORD_HDR (txn_no, salesrep_code, visit_id, txn_status) VALUES ('T9', 'S001', 'V9', 'P')");
    File upload = new File(Environment.getExternalStorageDirectory(), "Upload");
    upload.mkdirs();
    Files.write(new File(upload, "TBL_TXN_DAILY_TIME_SUMM_S001_1.xml").toPath(),
        "<VISIT><TBL_TXN_DAILY_TIME_SUMM salesrep_code=\"S001\" visit_id=\"V9\"/></VISIT>".getBytes(StandardCharsets.UTF_8));
    Files.write(new File(upload, "TBL_TXN_ORD_HDR_S001_1.xml").toPath(),
        "<ORD><TBL_TXN_ORD_HDR txn_no=\"T9\" salesrep_code=\"S001\"/></ORD>".getBytes(StandardCharsets.UTF_8));
    cls_properties.URL = cls_read_xml.AuthURL();
    cls_wraptoxml.VariablesForLocalDB("T9", "", "C0002", "", "", "", "S001", "V9", "P");

    cls_comsvr.UploadData();

    assertEquals("S", status("SELECT txn_status FROM TBL_TXN_DAILY_TIME_SUMM WHERE visit_id = 'V9'"));
    assertEquals("S", status("SELECT txn_status FROM TBL_TXN_ORD_HDR WHERE txn_no = 'T9'"));
  }

  /** An image upload that cannot reach the server fails with the network's own error, which its callers retry on. */
  @Test
  public void imageUploadWithoutTheServerThrowsTheNetworkError() throws Exception {
    cls_properties.URL = "http://127.0.0.1:1/sync.asmx";   // nothing listens there
    try {
      cls_comsvr.SendSOImageFile_WebMethod("aW1n", "T9");
      fail("the order image upload answered without a server");
    } catch (IOException e) {
      assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof ConnectException);
    }
    try {
      cls_comsvr.SendImageFile_WebMethod(new StringBuilder("aW1n"), "T9", "C1", "S1");
      fail("the facts image upload answered without a server");
    } catch (IOException e) {
      assertTrue(String.valueOf(e), e.getCause() != null);
    }
  }

  /** A pending payment signature row without a file is flagged as failed, and the signature upload ends. */
  @Test
  public void paymentSignatureWithoutAFileIsFlaggedAndTheUploadEnds() throws Exception {
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_TXN_RTM_PAYMENT_DTL (txn_no, signature_name, signature_filename, image_status) VALUES ('T9', 'Ali', NULL, 'P')");
    transport("TBL_TXN_RTM_PAYMENT_DTL");
    assertEquals("1", status("SELECT err_flag FROM TBL_TXN_RTM_PAYMENT_DTL WHERE txn_no = 'T9'"));
  }

  /** Uploads one table as the upload screen does; fails when the upload has not ended within 30 s. */
  private static void transport(String table) throws Exception {
    ExecutorService upload = Executors.newSingleThreadExecutor();
    upload.submit(() -> cls_comsvr.TransportDataToSvr(table)).get(30, TimeUnit.SECONDS);
    upload.shutdown();
  }

  /** A pending order image row without a file name is flagged as failed, and the order image upload ends. */
  @Test
  public void orderImageWithoutAFileNameIsFlaggedAndTheUploadEnds() throws Exception {
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_TXN_ORD_IMAGE (salesrep_code, txn_no, cust_code, file_name, image_status) VALUES ('S001', 'T9', 'C0002', NULL, 'P')");
    transport("TBL_TXN_ORD_IMAGE");
    assertEquals("1", status("SELECT err_flag FROM TBL_TXN_ORD_IMAGE WHERE txn_no = 'T9'"));
  }

  /** A pending survey image row without an image has nothing to send: it is marked sent, and the survey upload ends. */
  @Test
  public void surveyImageRowWithoutAnImageIsMarkedSentAndTheUploadEnds() throws Exception {
    EchoPlusApp.getDBInstance().execSQL("INSERT INTO TBL_TXN_MSS_IMAGES (salesrep_code, txn_no, title_code, ques_code, sub_ques_code, sub_ques_image_pos, image_status) VALUES ('S001', 'M9', 'T1', 'Q1', 'Q1A', '1', 'P')");
    transport("TBL_TXN_MSS_HDR_ADV");
    assertEquals("S", status("SELECT image_status FROM TBL_TXN_MSS_IMAGES WHERE txn_no = 'M9'"));
  }

  /** Table data that breaks off partway (a cut download) loads none of its rows and reaches the caller as a failure. */
  @Test
  public void tableDataThatBreaksOffPartwayIsRolledBackAndReported() throws Exception {
    EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_MST_CUST_MAIN");   // as the download drops and creates it
    byte[] data = "<NewDataSet><Table><cust_code>C0008</cust_code></Table><Table><cust_code>C0009</cust_code></Table><Table><cust_co"
        .getBytes(StandardCharsets.UTF_8);
    try {
      new cls_comsvr().InsertXMLData(data, "TBL_MST_CUST_MAIN");
      fail("a cut table download was taken as loaded");
    } catch (IOException e) {
      assertEquals("", customers());
    }
  }
}
