package valronex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.EchoPlusApp;
import beldetix.cls_variable;
import dramerio.cls_db;
import ep_next.com.R;
import pridetor.menu.cls_menu;
import rallato.cls_create_table;

/** A market survey (module 2004) answered and saved, on the tables the program makes. */
@RunWith(RobolectricTestRunner.class)
public class MSSActivityTest {

    private cls_db db;

    @Before
    public void setUp() {
        // spinners pick as on a phone: the listener gets the chosen row's view after layout
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        cls_variable.refreshDBnConfigPaths();
        new File(cls_variable.DB_PATH).getParentFile().mkdirs();
        EchoPlusApp.getInstance().initiateDB();
        db = EchoPlusApp.getDBInstance();
        cls_create_table tables = new cls_create_table();
        tables.CreateTable();
        db.execSQL("CREATE TABLE TBL_MST_SETUP (salesrep_code, sales_area_code, setup_code, setup_value)");
        db.execSQL("INSERT INTO TBL_MST_SETUP (salesrep_code, sales_area_code, setup_code, setup_value) VALUES ('S001','A01','mss_mandatory','0')");
        db.execSQL("CREATE TABLE TBL_MST_SALESREP (salesrep_code, salesrep_name, area_code, whs_code, comp_code, team)");
        db.execSQL("INSERT INTO TBL_MST_SALESREP VALUES ('S001','Ali','A01','W01','1000','T01')");
        db.execSQL("INSERT INTO TBL_MST_LOCAL_SETUP (user_id, salesrep_code, mss_no) VALUES ('S001','S001',1)");
        db.execSQL("CREATE TABLE TBL_MST_MSS_TITLE_ADV (title_code, title_name, start_date, end_date)");
        db.execSQL("INSERT INTO TBL_MST_MSS_TITLE_ADV VALUES ('MS01','Shelf check',date('now','-30 day'),date('now','+60 day'))");
        db.execSQL("CREATE TABLE TBL_MST_MSS_QUES_ADV (title_code, ques_code, ques_name, sub_name, seq)");
        db.execSQL("INSERT INTO TBL_MST_MSS_QUES_ADV VALUES ('MS01','Q01','Shelf','Shelf share',1)");
        db.execSQL("CREATE TABLE TBL_MST_MSS_SUBQUES_ADV (title_code, ques_code, sub_ques_code, sub_ques_name, section, object_tool, data_type, mandatory, table_code, field_name, sql_ind, sql_command)");
        db.execSQL("INSERT INTO TBL_MST_MSS_SUBQUES_ADV VALUES ('MS01','Q01','S01','Facings',1,'1','int','1','','','0','')");
        db.execSQL("INSERT INTO TBL_MST_MSS_SUBQUES_ADV VALUES ('MS01','Q01','S02','Shelf position',1,'2','text','1','','','0','')");
        db.execSQL("CREATE TABLE TBL_MST_MSS_CRITERIA_ADV (title_code, ques_code, sub_ques_code, criteria_code, criteria_name, score)");
        db.execSQL("INSERT INTO TBL_MST_MSS_CRITERIA_ADV VALUES ('MS01','Q01','S02','C1','Eye level',3)");
        db.execSQL("INSERT INTO TBL_MST_MSS_CRITERIA_ADV VALUES ('MS01','Q01','S02','C2','Top shelf',2)");
        db.execSQL("CREATE TABLE TBL_MST_MSS_QUES_DISABLE (title_code, ques_code, sub_ques_code, criteria_code, criteria_value, disable_code)");
        cls_variable.loadSetupSettings();
    }

    @After
    public void tearDown() {
        EchoPlusApp.getInstance().deInitDB();
    }

    @Test
    public void answeredSurveyIsSavedConfirmed() {
        Intent intent = new Intent(EchoPlusApp.getInstance(), MSSActivity.class)
                .putExtra("cust_code", "C0001").putExtra("cust_name", "Kedai Runcit Maju")
                .putExtra("cont_code", "").putExtra("cont_name", "").putExtra("VISIT_ID", "V1")
                .putExtra("txn_status", "").putExtra("mode", "N").putExtra("back_date", "");
        ActivityController<MSSActivity> ctl = Robolectric.buildActivity(MSSActivity.class, intent).setup();
        MSSActivity act = ctl.get();

        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);   // title MS01
        ListView lvQues = act.findViewById(R.id.lv_quest_txn_mss);
        shadowOf(lvQues).performItemClick(0);                                         // question Q01
        shadowOf(Looper.getMainLooper()).idle();

        View root = act.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        LinearLayout content = act.findViewById(R.id.ll_content_txn_mss_ques);
        ((EditText) ((LinearLayout) content.getChildAt(0)).getChildAt(1)).setText("12");
        ((Spinner) ((LinearLayout) content.getChildAt(1)).getChildAt(1)).setSelection(1);   // Eye level
        root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();

        menuItem(act.getWindow().getDecorView(), R.drawable.btn_btm_save).performClick();
        // the confirm dialog (confirm / keep / back) lies under the score dialog
        AlertDialog confirm = (AlertDialog) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String txnNo = act.strTxnNo;
        assertTrue(act.isFinishing());
        Cursor hdr = db.query("SELECT cust_code, title_code, txn_status FROM TBL_TXN_MSS_HDR_ADV WHERE txn_no = '" + txnNo + "'");
        assertEquals(1, hdr.getCount());
        hdr.moveToFirst();
        assertEquals("C0001", hdr.getString(0));
        assertEquals("P", hdr.getString(2));
        Cursor dtl = db.query("SELECT sub_ques_code, expec, criteria_code, txn_status FROM TBL_TXN_MSS_DTL_ADV WHERE txn_no = '" + txnNo + "' ORDER BY sub_ques_code");
        assertEquals(2, dtl.getCount());
        dtl.moveToFirst();
        assertEquals("12", dtl.getString(1));
        dtl.moveToNext();
        assertEquals("C1", dtl.getString(2));
        assertEquals("P", dtl.getString(3));
    }

    /** The bottom-menu button that shows the given picture. */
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
}
