package dramerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.File;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A table filled from a cls_db cursor the way the DB classes do, then read and edited as the screens do. */
@RunWith(RobolectricTestRunner.class)
public class cls_datatableTest {

    private cls_db db;
    private cls_datatable dt;

    @Before
    public void setUp() throws Exception {
        db = new cls_db(new File(RuntimeEnvironment.getApplication().getFilesDir(), "dt.db").getPath()).open();
        db.execSQL("CREATE TABLE T (prd_code text, uom_code text, qty text)");
        String[][] rows = { { "P1", "PC", "5" }, { "P1", "CTN", "1" }, { "P2", "PC", null }, { "P1", "PC", "5" } };
        for (String[] r : rows) {
            ContentValues cv = new ContentValues();
            cv.put("prd_code", r[0]);
            cv.put("uom_code", r[1]);
            cv.put("qty", r[2]);
            db.insert("T", cv);
        }
        dt = new cls_datatable();
        Cursor csr = db.query("SELECT prd_code, uom_code, qty FROM T ORDER BY rowid", new String[] {});
        dt.addAllColumns(csr.getColumnNames());
        while (csr.moveToNext()) {
            cls_datatable.cls_datarow dr = dt.newRow();
            for (int i = 0; i < csr.getColumnCount(); i++) {
                dr.set(i, csr.getString(i));
            }
            dt.add(dr);
        }
        csr.close();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void selectFindsRowsMatchingEveryConditionAndEditsReachTheTable() {
        assertEquals(4, dt.getRowSize());
        assertEquals("uom_code", dt.getColumnName(1));
        assertNull(dt.getRow(2).get(2));

        HashMap<String, String> condition = new HashMap<>();
        condition.put("prd_code", "P1");
        condition.put("uom_code", "PC");
        cls_datatable.cls_datarow[] found = dt.select(condition);
        assertEquals(2, found.length);
        assertSame(dt.getRow(0), found[0]);
        assertSame(dt.getRow(3), found[1]);

        condition.put("uom_code", "CTN");
        found = dt.select(condition);
        assertEquals(1, found.length);
        found[0].set("qty", "7");
        dt.update(found[0]);
        assertEquals("7", dt.getRow(1).get("qty"));
        assertEquals("7", dt.getRow(1).get(2));
    }

    @Test
    public void removeTakesOutTheSelectedRowsOnlyAndACopyStaysApart() {
        cls_datatable dtCopy = dt.copy();

        HashMap<String, String> condition = new HashMap<>();
        condition.put("prd_code", "P1");
        condition.put("uom_code", "PC");
        cls_datatable.cls_datarow[] found = dt.select(condition);
        cls_datatable.cls_datarow drCtn = dt.getRow(1);
        cls_datatable.cls_datarow drP2 = dt.getRow(2);
        // rows 0 and 3 hold the same values: each goes by itself
        dt.remove(found[1]);
        assertEquals(3, dt.getRowSize());
        assertSame(found[0], dt.getRow(0));
        dt.remove(found[0]);
        assertEquals(2, dt.getRowSize());
        assertSame(drCtn, dt.getRow(0));
        assertSame(drP2, dt.getRow(1));

        assertEquals(4, dtCopy.getRowSize());
        dtCopy.getRow(1).set("qty", "9");
        assertEquals("1", drCtn.get("qty"));
        // new rows of the copy are told apart from the rows it copied
        cls_datatable.cls_datarow drNew = dtCopy.newRow();
        drNew.set("prd_code", "P3");
        dtCopy.add(drNew);
        dtCopy.remove(drNew);
        assertEquals(4, dtCopy.getRowSize());
        assertEquals("P1", dtCopy.getRow(3).get("prd_code"));
    }
}
