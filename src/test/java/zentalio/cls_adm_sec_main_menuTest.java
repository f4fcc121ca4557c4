package zentalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import beldetix.cls_variable;
import ep_next.com.R;
import testsupport.PhoneFixture;

/** Admin, Security, Main menu: which entries the main menu shows, in what order. */
@RunWith(RobolectricTestRunner.class)
public class cls_adm_sec_main_menuTest {

    @Rule public PhoneFixture phone = new PhoneFixture();

    @Test
    public void anEntryAddedAndRemovedAgainIsOfferedOnce() {
        cls_variable.getMSetupSetting();         // as cls_adm_main does before opening it
        cls_adm_sec_main_menu act = Robolectric.buildActivity(cls_adm_sec_main_menu.class).setup().get();
        ListView list = act.findViewById(R.id.menu_list_view);
        Spinner spinner = act.findViewById(R.id.menu_sel_spinner);
        Button add = act.findViewById(R.id.btn_add);
        String report = act.getString(R.string.mnu_mainmenu_menu_report);

        add.performClick();                      // every entry is on the menu: nothing to add
        assertEquals(24, list.getAdapter().getCount());

        remove(list, report);
        add.performClick();
        remove(list, report);
        assertEquals(1, spinner.getAdapter().getCount());
        assertEquals(report, spinner.getSelectedItem());
    }

    /** Presses the delete button of the row that shows the label. */
    private static void remove(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.delete_btn).performClick();
                return;
            }
        }
        fail(label + " is not on the menu");
    }
}
