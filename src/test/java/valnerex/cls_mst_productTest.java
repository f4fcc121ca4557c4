package valnerex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import beldetix.cls_variable;
import ep_next.com.R;
import pridetor.menu.cls_menu;
import pelvanex.cls_product_detail_tabs;
import testsupport.PhoneFixture;

/** The product master (module 1002) on a phone set up with the stand-in's master data: a group's products and a product's detail. */
@RunWith(RobolectricTestRunner.class)
public class cls_mst_productTest {
    @Rule public PhoneFixture phone = new PhoneFixture();

    @Before
    public void logIn() {
        cls_variable.loadSetupSettings();   // what the login runs
    }

    @Test
    public void listsTheFirstGroupsProductsAndOpensTheChosenProductsDetail() {
        cls_mst_product act = Robolectric.buildActivity(cls_mst_product.class,
                new Intent(RuntimeEnvironment.getApplication(), cls_mst_product.class)).setup().get();

        assertEquals("Beverages", ((Spinner) act.findViewById(R.id.spinPrdGrp)).getSelectedItem().toString());
        ListView list = act.findViewById(R.id.Productgrid);
        shadowOf(list).populateItems();
        assertEquals(3, list.getAdapter().getCount());   // P0001, P0002, P0004
        assertEquals("P0001", ((ProductData) list.getAdapter().getItem(0)).getPrdCode());
        TextView price = list.getChildAt(1).findViewById(R.id.prd_unit_price);
        assertEquals("6.50", price.getText().toString());

        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(cls_product_detail_tabs.class.getName(), detail.getComponent().getClassName());
        assertEquals("All", detail.getStringExtra("whs_code"));

        cls_product_detail dtl = Robolectric.buildActivity(cls_product_detail.class).setup().get();
        assertEquals("P0002", ((EditText) dtl.findViewById(R.id.edtPrdID)).getText().toString());
        assertEquals("ORANGE JUICE 1L", ((EditText) dtl.findViewById(R.id.edtDesc)).getText().toString());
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
        ((Spinner) act.findViewById(R.id.spinPrdGrp)).setSelection(0);   // All, told at the spinner's next layout
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("P0001 P0002 P0003 P0004 P0005", codes(list));
        menuItem(act.getWindow().getDecorView(), R.drawable.btn_btm_sort).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // by name
        assertEquals("P0004 P0005 P0003 P0001 P0002", codes(list));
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
