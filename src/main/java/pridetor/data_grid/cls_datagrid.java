package pridetor.data_grid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dramerio.cls_datatable;

import java.util.ArrayList;

/**
 * Grid view: a header of column titles over a list of the data source's rows. Each column style
 * names the table column it shows, its title and its width (pixels times SCALE); a zero width
 * keeps the column in the data but out of sight. Tapping a title sorts the rows by that column,
 * ascending, then descending on the next tap. List positions are row indexes of the data source.
 */
public class cls_datagrid extends LinearLayout {

    /** What the grid and its helpers (cls_sort, cls_spliter2_view) share. */
    public static class members_collection {
        public cls_datatable DATA_SOURCE;
        public ArrayList<cls_column_style> COLUMN_STYLE = new ArrayList<>();
        public int SCALE = 1;
        public int xfactor = 1;
        public String NO_DATA_TEXT = "";
    }

    public static class cls_column_style {
        private final String strHeader, strColumnName;
        private final int intWidth;

        public cls_column_style(String strHeader, String strColumnName, int intWidth) {
            this.strHeader = strHeader;
            this.strColumnName = strColumnName;
            this.intWidth = intWidth;
        }

        public String getHeader() {
            return strHeader;
        }

        public String getColumnName() {
            return strColumnName;
        }

        public int getWitdh() {
            return intWidth;
        }
    }

    private final members_collection mc = new members_collection();
    private final cls_sort sorter = new cls_sort(mc);
    private ListView lvRows;
    private TextView tvNoData;
    private final GridAdapter adapter = new GridAdapter();
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private boolean blnLvClickable = true;
    private int intSortColumn = -1, intSortType = cls_sort.SORT_NOSORT;
    private boolean blnCreated = false;

    public cls_datagrid(Context context) {
        super(context);
        init(context);
    }

    public cls_datagrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        mc.SCALE = Math.max(1, Math.round(metrics.density));
        // the same factor as the splash screen's: 1 at high density, 2 elsewhere
        mc.xfactor = metrics.densityDpi == DisplayMetrics.DENSITY_HIGH ? 1 : 2;
    }

    public void setDataSource(cls_datatable dt) {
        mc.DATA_SOURCE = dt;
    }

    public void addColumnStyle(String strHeader, String strColumnName, int intWidth) {
        mc.COLUMN_STYLE.add(new cls_column_style(strHeader, strColumnName, intWidth));
    }

    public void addColumnStyle(String strHeader, String strColumnName, float fltWidth) {
        addColumnStyle(strHeader, strColumnName, (int) fltWidth);
    }

    public void removeColumnStyles() {
        mc.COLUMN_STYLE.clear();
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        blnCreated = false;
    }

    public void setNoDataText(String strText) {
        mc.NO_DATA_TEXT = strText;
        if (tvNoData != null) {
            tvNoData.setText(strText);
        }
    }

    public void setLvOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
        if (lvRows != null) {
            lvRows.setOnItemClickListener(listener);
        }
    }

    public void setLvOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        itemLongClickListener = listener;
        if (lvRows != null) {
            lvRows.setOnItemLongClickListener(listener);
        }
    }

    public void setLvClickable(boolean blnClickable) {
        blnLvClickable = blnClickable;
        if (lvRows != null) {
            lvRows.setEnabled(blnClickable);
        }
    }

    /** Builds the header and the list from the column styles. */
    public void create() {
        super.removeAllViews();
        Context ctx = getContext();

        HorizontalScrollView hsv = new HorizontalScrollView(ctx);
        hsv.setFillViewport(true);
        addView(hsv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout llBody = new LinearLayout(ctx);
        llBody.setOrientation(VERTICAL);
        hsv.addView(llBody, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout llHeader = new LinearLayout(ctx);
        llHeader.setOrientation(HORIZONTAL);
        llHeader.setBackgroundColor(Color.LTGRAY);
        for (int i = 0; i < mc.COLUMN_STYLE.size(); i++) {
            final int intStyle = i;
            TextView tv = newCell(ctx, mc.COLUMN_STYLE.get(i), mc.COLUMN_STYLE.get(i).getHeader());
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortByStyle(intStyle);
                }
            });
            llHeader.addView(tv);
            llHeader.addView(new cls_spliter2_view(ctx, mc, i));
        }
        llBody.addView(llHeader, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tvNoData = new TextView(ctx);
        tvNoData.setText(mc.NO_DATA_TEXT);
        tvNoData.setPadding(mc.SCALE * 5, mc.SCALE * 5, mc.SCALE * 5, mc.SCALE * 5);
        llBody.addView(tvNoData, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        lvRows = new ListView(ctx);
        lvRows.setAdapter(adapter);
        lvRows.setOnItemClickListener(itemClickListener);
        lvRows.setOnItemLongClickListener(itemLongClickListener);
        lvRows.setEnabled(blnLvClickable);
        lvRows.setEmptyView(tvNoData);
        llBody.addView(lvRows, new LayoutParams(totalWidth(), 0, 1f));
        blnCreated = true;
    }

    /** Shows the data source's current rows; builds the grid first when create was not called. */
    public void refresh() {
        if (!blnCreated) {
            create();
        }
        adapter.notifyDataSetChanged();
    }

    /** Sorts the data source's rows by the named column, ascending, and shows them. */
    public void SortByASC(String strColumnName) {
        int intColumn = columnIndex(strColumnName);
        if (intColumn >= 0) {
            sorter.sortByColumn(intColumn, cls_sort.SORT_ASC);
            intSortColumn = intColumn;
            intSortType = cls_sort.SORT_ASC;
        }
        refresh();
    }

    private void sortByStyle(int intStyle) {
        int intColumn = columnIndex(mc.COLUMN_STYLE.get(intStyle).getColumnName());
        if (intColumn < 0 || mc.DATA_SOURCE == null) {
            return;
        }
        int intType = (intColumn == intSortColumn && intSortType == cls_sort.SORT_ASC) ? cls_sort.SORT_DESC : cls_sort.SORT_ASC;
        sorter.sortByColumn(intColumn, intType);
        intSortColumn = intColumn;
        intSortType = intType;
        refresh();
    }

    private int columnIndex(String strColumnName) {
        if (mc.DATA_SOURCE == null) {
            return -1;
        }
        for (int i = 0; i < mc.DATA_SOURCE.getColumnSize(); i++) {
            if (mc.DATA_SOURCE.getColumnName(i).equals(strColumnName)) {
                return i;
            }
        }
        return -1;
    }

    private int totalWidth() {
        int intWidth = 0;
        for (cls_column_style style : mc.COLUMN_STYLE) {
            intWidth += style.getWitdh() * mc.SCALE + mc.SCALE * 2;
        }
        return intWidth > 0 ? intWidth : LayoutParams.MATCH_PARENT;
    }

    private TextView newCell(Context ctx, cls_column_style style, String strText) {
        TextView tv = new TextView(ctx);
        tv.setText(strText == null ? "" : strText);
        tv.setSingleLine(false);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(mc.SCALE * 2, mc.SCALE * 4, mc.SCALE * 2, mc.SCALE * 4);
        tv.setLayoutParams(new LayoutParams(style.getWitdh() * mc.SCALE, LayoutParams.MATCH_PARENT));
        tv.setVisibility(style.getWitdh() == 0 ? View.GONE : View.VISIBLE);
        return tv;
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mc.DATA_SOURCE == null ? 0 : mc.DATA_SOURCE.getRowSize();
        }

        @Override
        public Object getItem(int position) {
            return mc.DATA_SOURCE.getRow(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context ctx = parent.getContext();
            cls_datatable.cls_datarow dr = mc.DATA_SOURCE.getRow(position);
            LinearLayout llRow = new LinearLayout(ctx);
            llRow.setOrientation(HORIZONTAL);
            for (int i = 0; i < mc.COLUMN_STYLE.size(); i++) {
                cls_column_style style = mc.COLUMN_STYLE.get(i);
                llRow.addView(newCell(ctx, style, dr.get(style.getColumnName())));
                llRow.addView(new cls_spliter2_view(ctx, mc, i));
            }
            return llRow;
        }
    }
}
