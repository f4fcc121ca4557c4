package valnerex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.EchoPlusApp;
import beldetix.cls_variable;
import dramerio.cls_db;
import ep_next.com.R;
import pridetor.menu.cls_menu;
import pelvanex.cls_product_detail_tabs;

/** The product master (module 1002): the product list of a group and a product's detail. */
@RunWith(RobolectricTestRunner.class)
public class cls_mst_productTest {

    private String strDBPath;
    private cls_db db;

    @Before
    public void setUp() throws Exception {
        strDBPath = cls_variable.DB_PATH;
        cls_variable.DB_PATH = new File(RuntimeEnvironment.getApplication().getFilesDir(), "FFMS_AND").getPath();
        EchoPlusApp.getInstance().initiateDB();
        db = EchoPlusApp.getDBInstance();
        masterTables();
        db.execSQL("INSERT INTO TBL_MST_SETUP (salesrep_code, sales_area_code, setup_code, setup_value) VALUES ('S001','A01','multi_language','en')");
        db.execSQL("INSERT INTO TBL_MST_SALESREP (salesrep_code, salesrep_name, area_code, whs_code, comp_code, team) VALUES ('S001','Ali','A01','W01','1000','T01')");
        db.execSQL("INSERT INTO TBL_MST_PRD_GRP VALUES ('BEV','Beverages','AG01','W01'), ('FOOD','Food','AG02','W01')");
        db.execSQL("INSERT INTO TBL_MST_WHS VALUES ('W01','Van Stock North','1000','Y')");
        db.execSQL("INSERT INTO TBL_MST_PLANT VALUES ('1000','Shah Alam Plant','W01')");
        db.execSQL("INSERT INTO TBL_MST_PRD (prd_code, prd_name, prd_grp_code, prd_grp_name, agency, list_price, disc_ind, disc_min_qty, exc_ind, stk_level, prd_info) VALUES "
                + "('P0002','Orange Juice 1L','BEV','Beverages','AG01',6.5,'Y',12,'N',96,'12 packs a carton'),"
                + "('P0001','Mineral Water 500ml','BEV','Beverages','AG01',1.2,'',24,'N',480,'24 bottles a carton'),"
                + "('P0003','Instant Noodles','FOOD','Food','AG02',4.9,'',0,'N',60,'')");
        db.execSQL("INSERT INTO TBL_MST_PRD_UOM (prd_code, uom_code, uom_name, convertion_factor, uom_price) VALUES "
                + "('P0002','PKT','Pack',1,6.5), ('P0002','CTN','Carton',12,75)");
        cls_variable.loadSetupSettings();
    }

    @After
    public void tearDown() {
        EchoPlusApp.getInstance().deInitDB();
        cls_variable.DB_PATH = strDBPath;
    }

    /** Every master table, empty, with the columns the server's structure gives it (stubs/server-data), as the download makes them. */
    private void masterTables() throws Exception {
        try (DirectoryStream<Path> csvs = Files.newDirectoryStream(Paths.get("stubs/server-data/tables"), "*.csv")) {
            for (Path csv : csvs) {
                String strTable = csv.getFileName().toString().replace(".csv", "");
                String strHeader = Files.readAllLines(csv).get(0);
                db.execSQL("CREATE TABLE IF NOT EXISTS " + strTable + " (" + strHeader.replace(":", " ") + ")");
            }
        }
    }

    @Test
    public void listsTheFirstGroupsProductsAndOpensTheChosenProductsDetail() {
        cls_mst_product act = Robolectric.buildActivity(cls_mst_product.class,
                new Intent(RuntimeEnvironment.getApplication(), cls_mst_product.class)).setup().get();

        assertEquals("Beverages", ((Spinner) act.findViewById(R.id.spinPrdGrp)).getSelectedItem().toString());
        ListView list = act.findViewById(R.id.Productgrid);
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("P0001", ((ProductData) list.getAdapter().getItem(0)).getPrdCode());
        TextView price = list.getChildAt(1).findViewById(R.id.prd_unit_price);
        assertEquals("6.50", price.getText().toString());

        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(cls_product_detail_tabs.class.getName(), detail.getComponent().getClassName());
        assertEquals("All", detail.getStringExtra("whs_code"));

        cls_product_detail dtl = Robolectric.buildActivity(cls_product_detail.class).setup().get();
        assertEquals("P0002", ((EditText) dtl.findViewById(R.id.edtPrdID)).getText().toString());
        assertEquals("Orange Juice 1L", ((EditText) dtl.findViewById(R.id.edtDesc)).getText().toString());
        assertEquals("Beverages", ((EditText) dtl.findViewById(R.id.edtPrdGrp)).getText().toString());
        assertEquals("1000", ((Spinner) dtl.findViewById(R.id.spnPrdPlant)).getSelectedItem().toString());
    }

    @Test
    public void typedTextSearchesCodesAndNamesAndTheSortDialogSortsByName() {
        cls_mst_product act = Robolectric.buildActivity(cls_mst_product.class,
                new Intent(RuntimeEnvironment.getApplication(), cls_mst_product.class)).setup().get();
        ListView list = act.findViewById(R.id.Productgrid);
        AutoCompleteTextView search = act.findViewById(R.id.edtPrdID);

        search.setText("noodle");
        assertEquals("P0003", codes(list));
        search.setText("zzz");   // nothing found: the list stays
        assertEquals(act.getString(R.string.strNoSelectedRecord), ShadowToast.getTextOfLatestToast());
        assertEquals("P0003", codes(list));

        search.setText("");
        ((Spinner) act.findViewById(R.id.spinPrdGrp)).setSelection(0);   // All
        assertEquals("P0001 P0002 P0003", codes(list));
        menuItem(act.getWindow().getDecorView(), R.drawable.btn_btm_sort).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // by name
        assertEquals("P0003 P0001 P0002", codes(list));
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

    private static String codes(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(i > 0 ? " " : "").append(((ProductData) list.getAdapter().getItem(i)).getPrdCode());
        }
        return sb.toString();
    }
}
