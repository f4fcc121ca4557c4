package dramerio;

import static org.junit.Assert.assertTrue;

import app.EchoPlusApp;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testsupport.PhoneFixture;

/** The structure update the splash runs on an existing database (cls_splash.checkDB). */
@RunWith(RobolectricTestRunner.class)
public class cls_scripterTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  @Test
  public void anOlderFactStagingTableGetsTheExtraCategoryColumn() {
    // the fact staging table as an older version made it, before the extra category
    EchoPlusApp.getDBInstance().execSQL("DROP TABLE TBL_TMP_TXN_SFMS_DTL");
    EchoPlusApp.getDBInstance().execSQL("CREATE TABLE TBL_TMP_TXN_SFMS_DTL (_id integer primary key autoincrement,"
        + " txn_no nvarchar(30) NULL, cat_code nvarchar(50) NULL, sub_cat_code nvarchar(50) NULL)");

    new cls_scripter().scripter();

    assertTrue(cls_scripter.CheckColumnExist("TBL_TMP_TXN_SFMS_DTL", "extra_cat_code"));
  }
}
