package pridetor.data_grid;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dramerio.cls_datatable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The grid sorts its data source's rows in place, so list positions stay row indexes of the table. */
@RunWith(RobolectricTestRunner.class)
public class cls_datagridTest {

    @Test
    public void sortIsNumericForAmountsWithCommasAndTextOtherwiseAndTheSecondTapReverses() {
        cls_datatable dt = new cls_datatable();
        cls_datagrid grid = grid(dt, "amt", new String[][] { { "b", "950" }, { "A", "1,200.00" }, { "c", "80" } });

        grid.SortByASC("amt");
        assertEquals("80 950 1,200.00", column(dt, "amt"));

        header(grid, 1).performClick();
        assertEquals("1,200.00 950 80", column(dt, "amt"));

        header(grid, 0).performClick();
        assertEquals("A b c", column(dt, "prd_name"));
    }

    /** Empty cells and amounts with text after them in one column: one order, whatever order the rows came in. */
    @Test
    public void emptyCellsSortFirstAndNumbersBeforeText() {
        cls_datatable dt = new cls_datatable();
        cls_datagrid grid = grid(dt, "qty", new String[][] { { "a", "5" }, { "b", null }, { "c", "1 ctn" }, { "d", "10" }, { "e", "2" } });

        grid.SortByASC("qty");
        assertEquals("null 2 5 10 1 ctn", column(dt, "qty"));
    }

    /** A grid of two columns, prd_name and strColumn, over the rows. */
    private static cls_datagrid grid(cls_datatable dt, String strColumn, String[][] rows) {
        dt.addAllColumns(new String[] { "prd_name", strColumn });
        for (String[] r : rows) {
            cls_datatable.cls_datarow dr = dt.newRow();
            dr.set("prd_name", r[0]);
            dr.set(strColumn, r[1]);
            dt.add(dr);
        }
        cls_datagrid grid = new cls_datagrid(RuntimeEnvironment.getApplication());
        grid.setDataSource(dt);
        grid.addColumnStyle("Name", "prd_name", 100);
        grid.addColumnStyle(strColumn, strColumn, 80);
        grid.create();
        return grid;
    }

    private static String column(cls_datatable dt, String strColumn) {
        StringBuilder sb = new StringBuilder();
        for (cls_datatable.cls_datarow dr : dt.getAllRows()) {
            sb.append(sb.length() > 0 ? " " : "").append(dr.get(strColumn));
        }
        return sb.toString();
    }

    /** The title cell of a column: titles and splitters alternate in the header row. */
    private static TextView header(cls_datagrid grid, int intColumn) {
        HorizontalScrollView hsv = (HorizontalScrollView) grid.getChildAt(0);
        LinearLayout llBody = (LinearLayout) hsv.getChildAt(0);
        ViewGroup llHeader = (ViewGroup) llBody.getChildAt(0);
        return (TextView) llHeader.getChildAt(intColumn * 2);
    }
}
