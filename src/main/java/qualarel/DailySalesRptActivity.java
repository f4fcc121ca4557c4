/*
 * Shows a daily sales report for the date in the label and the salesman code from cls_variable.
 * The top of the screen shows four call KPIs. Below them is a table split in two: customer columns
 * pinned on the left, and sales and exchange value columns that scroll sideways on the right, with
 * a total row under the headers. onCreate builds the header tables, and each header cell records
 * its measured width through a one-shot layout listener; the last of these listeners starts the
 * first load for today. Each load queries DailySalesRptDBHelper, rebuilds both body tables with
 * cell widths taken from the headers, sums the four values into the total row, evens the heights
 * of paired rows and links the scroll views. Picking a date (from one month back up to today)
 * reruns the same load, and tapping a customer name opens a per-product detail dialog.
 */
package qualarel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import qualarel.adapter.ProductSalesDtlAdapter;
import qualarel.object.DailySalesRowItem;
import qualarel.object.ProductSalesItem;
import qualarel.sql.DailySalesRptDBHelper;

import prinelor.ScrollableTableUtil;

import ralvalio.EPTableHorizontalScrollView;
import ralvalio.EPTableVerticalScrollView;

public class DailySalesRptActivity extends Activity {

    /**
     * Date label. Its text is the date the detail dialog queries with, and tapping it opens the
     * date picker.
     */
    private TextView tvPreOrderDateSel;
    private TextView tvCallPlan;
    private TextView tvActualCall;
    private TextView tvEffCall;
    private TextView tvPercEffCall;

    /**
     * The left header table holds the pinned customer header and the Total label under it. The
     * right table holds the sales and exchange headers and their total cells.
     */
    private TableLayout fixHeader;
    private TableLayout rightScrollableHeader;

    /**
     * Measured pixel widths of the header cells, zero until each cell's first layout pass. Body
     * cells are created at these widths so each column lines up with its header; Cell1-3 are the
     * pinned columns, Sales and Exch the two right-hand groups.
     */
    private int headerCell1Width = 0;
    private int headerCell2Width = 0;
    private int headerCell3Width = 0;
    private int headerSalesCell1Width = 0;
    private int headerSalesCell2Width = 0;
    private int headerSalesCell3Width = 0;
    private int headerExchCell1Width = 0;
    private int headerExchCell2Width = 0;
    private int headerExchCell3Width = 0;

    /**
     * Pixel height given to both halves of the total row.
     */
    private int intTtlHeaderWidthHeight = 50;

    /**
     * Total-row value cells, created by showTotalRow and rewritten by updateTotalRow after each
     * load; null until showTotalRow has run.
     */
    private TextView tvSalesOrdVal;
    private TextView tvSalesActOrdVal;
    private TextView tvExchVal;
    private TextView tvExchActVal;

    private DatePickerDialog dateDialog;
    /**
     * Today's date as yyyy-MM-dd, used by the first load that the header layout listener starts.
     */
    private String strTodayDate;

    /**
     * Order matters here. The date dialog must exist before the label's click handler can show it.
     * initTableHeaderLayout only registers listeners, so the first data load runs on a later
     * layout pass, after strTodayDate below has been set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.rpt_daily_sales_new);

        createDateDialog();
        initTableHeaderLayout();

        tvPreOrderDateSel = (TextView) findViewById(R.id.txtDateSel);
        tvCallPlan = (TextView) findViewById(R.id.txtCallPlan);
        tvActualCall = (TextView) findViewById(R.id.txtActCall);
        tvEffCall = (TextView) findViewById(R.id.txtEffCall);
        tvPercEffCall = (TextView) findViewById(R.id.txtPercEffCall);

        // Locale.ENGLISH keeps the digits ASCII, giving the same yyyy-MM-dd form that the picker
        // handler builds by hand.
        SimpleDateFormat sdf_day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String s = strTodayDate = sdf_day.format(new Date());

        tvPreOrderDateSel.setText(s);

        // The same dialog object is reused on every tap, so it reopens at the last date chosen.
        tvPreOrderDateSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.show();
            }
        });

    }

    /**
     * Builds the two header tables, records each header cell's width once it is laid out, and adds
     * the total row beneath them. The load for today is started from the listener on the last
     * exchange cell, so the body is built on a layout pass instead of during onCreate, when every
     * width is still zero.
     */
    @SuppressWarnings("static-access")
    private void initTableHeaderLayout() {

        TableRow row = (TableRow) new TableRow(this);
        TextView textView;
        LinearLayout headerLayout;
        LinearLayout.LayoutParams params;

        fixHeader = (TableLayout) findViewById(R.id.fix_left_header);
        // Inflated with a null parent, so the layout root's own params are ignored; the TableRow
        // params set further down decide how it sits in the row.
        headerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.daily_sales_callplan_header, null);

        textView = (TextView) headerLayout.findViewById(R.id.title);
        textView.setText(getString(R.string.lblCallPlanTitle));

        // Weights 2, 3 and 1 share the header's spare width in that ratio, so the name column gets
        // half of it, the code column a third and the class column a sixth.
        final TextView tvCell1 = (TextView) headerLayout.findViewById(R.id.cell1);
        params = (LinearLayout.LayoutParams) tvCell1.getLayoutParams();
        params.weight = 2;
        tvCell1.setLayoutParams(params);
        tvCell1.setText(getString(R.string.rpt_ar_eq_cust_code));
        // The listener removes itself on its first call, so the width is recorded once instead of
        // being rewritten on every later layout pass. Older API levels only have the deprecated
        // remove method, which is why the call is chosen by SDK version; every cell below uses the
        // same pattern.
        tvCell1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    tvCell1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    tvCell1.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                headerCell1Width = tvCell1.getWidth();
            }
        });

        final TextView tvCell2 = (TextView) headerLayout.findViewById(R.id.cell2);
        params = (LinearLayout.LayoutParams) tvCell2.getLayoutParams();
        params.weight = 3;
        tvCell2.setLayoutParams(params);
        tvCell2.setText(getString(R.string.rpt_ar_eq_cust_name));
        tvCell2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    tvCell2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    tvCell2.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                headerCell2Width = tvCell2.getWidth();
            }
        });

        final TextView tvCell3 = (TextView) headerLayout.findViewById(R.id.cell3);
        params = (LinearLayout.LayoutParams) tvCell3.getLayoutParams();
        params.weight = 1;
        tvCell3.setLayoutParams(params);
        tvCell3.setText(getString(R.string.mst_cust_class));
        tvCell3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    tvCell3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    tvCell3.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                headerCell3Width = tvCell3.getWidth();
            }
        });

        // One params object, full width with weight 1, is reused for the left header and for both
        // right-hand header blocks.
        params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        params.weight = 1;

        row.addView(headerLayout, params);
        // The pinned header row goes into the left table; showTotalRow later adds the Total label
        // row under it.
        fixHeader.addView(row);

        row = new TableRow(this);

        // The same header layout is inflated twice more to form the sales and exchange blocks side
        // by side in one row of the scrollable header. Their cells keep the layout's own weights,
        // since none are set here.
        rightScrollableHeader = (TableLayout) findViewById(R.id.scrollable_table_header);
        headerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.daily_sales_callplan_header, null);
        headerLayout.setTag("sales");

        textView = (TextView) headerLayout.findViewById(R.id.title);
        textView.setText(getString(R.string.sales));
        textView.setBackgroundResource(R.color.blue);

        LinearLayout li = (LinearLayout) headerLayout.findViewById(R.id.daily_sales_subheader);
        li.setBackgroundResource(R.color.blueSelection);

        final TextView tvRightPanelCell1 = (TextView) headerLayout.findViewById(R.id.cell1);
        tvRightPanelCell1.setText(getString(R.string.lblOrderVal));
        tvRightPanelCell1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    tvRightPanelCell1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    tvRightPanelCell1.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                headerSalesCell1Width = tvRightPanelCell1.getWidth();
            }
        });

        final TextView tvRightPanelCell2 = (TextView) headerLayout.findViewById(R.id.cell2);
        tvRightPanelCell2.setText(getString(R.string.lblActVal));
        tvRightPanelCell2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    tvRightPanelCell2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    tvRightPanelCell2.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                headerSalesCell2Width = tvRightPanelCell2.getWidth();
            }
        });

        final TextView tvRightPanelCell3 = (TextView) headerLayout.findViewById(R.id.cell3);
        tvRightPanelCell3.setText(getString(R.string.lblDelStatus));
        tvRightPanelCell3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    tvRightPanelCell3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    tvRightPanelCell3.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                headerSalesCell3Width = tvRightPanelCell3.getWidth();
            }
        });

        row.addView(headerLayout, params);

        headerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.daily_sales_callplan_header, null);
        headerLayout.setTag("exchange");

        textView = (TextView) headerLayout.findViewById(R.id.title);
        textView.setText(getString(R.string.lblPrdExchTitle));
        textView.setBackgroundResource(R.color.peach);

        li = (LinearLayout) headerLayout.findViewById(R.id.daily_sales_subheader);
        li.setBackgroundResource(R.color.light_peach);

        final TextView tvRightPanelCell11 = (TextView) headerLayout.findViewById(R.id.cell1);
        tvRightPanelCell11.setText(getString(R.string.lblExchVal));
        tvRightPanelCell11.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    tvRightPanelCell11.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    tvRightPanelCell11.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                headerExchCell1Width = tvRightPanelCell11.getWidth();
            }
        });

        final TextView tvRightPanelCell12 = (TextView) headerLayout.findViewById(R.id.cell2);
        tvRightPanelCell12.setText(getString(R.string.lblActVal));
        tvRightPanelCell12.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    tvRightPanelCell12.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    tvRightPanelCell12.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                headerExchCell2Width = tvRightPanelCell12.getWidth();
            }
        });

        final TextView tvRightPanelCell13 = (TextView) headerLayout.findViewById(R.id.cell3);
        tvRightPanelCell13.setText(getString(R.string.lblExchStatus));
        tvRightPanelCell13.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    tvRightPanelCell13.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    tvRightPanelCell13.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                headerExchCell3Width = tvRightPanelCell13.getWidth();

                // header widths are known now, so the body rows can be built to match them
                loadDailySalesKpi(strTodayDate);
                tabulateDailySalesData(strTodayDate);
            }
        });

        row.addView(headerLayout, params);

        rightScrollableHeader.addView(row);

        // Creates the total row now with an empty item so its four value cells exist before any
        // load; updateTotalRow later only rewrites their text.
        showTotalRow(new DailySalesRowItem("", "", ""));
    }

    /**
     * Fills the KPI labels from the first row of the result only. With no rows, the labels are
     * cleared. Any error is shown in a dialog rather than thrown.
     */
    private void loadDailySalesKpi(String strPreOrderDate){
        try {
            // The query is keyed by the date string and the code returned by
            // cls_variable.getSalesmanCode().
            cls_datatable dtData = DailySalesRptDBHelper.getDailySalesKpi(strPreOrderDate, cls_variable.getSalesmanCode());
            cls_datatable.cls_datarow row;

            if (dtData.getRowSize() > 0){
                row = dtData.getRow(0);

                tvCallPlan.setText(row.get("call_plan"));
                tvActualCall.setText(row.get("actual_call"));
                tvEffCall.setText(row.get("eff_call"));
                tvPercEffCall.setText(row.get("perc_eff_call"));
            } else {
                tvCallPlan.setText("");
                tvActualCall.setText("");
                tvEffCall.setText("");
                tvPercEffCall.setText("");
            }

        }catch (Exception e){
            cls_dialog.Err(this, "Load Daily Sales KPI error:" + e.toString());
        }
    }

    /**
     * Rebuilds the body for one date. It clears both body tables and adds one left row and one
     * right row per item in the same order, so index x on each side belongs to the same customer.
     * It then fills the total row, evens the row heights and links the scroll views.
     */
    private void tabulateDailySalesData(String strPreOrderDate) {

        TableLayout fixColumnTable = (TableLayout) findViewById(R.id.v_scrollable_fix_column);
        TableLayout scrollableDataColumn = (TableLayout) findViewById(R.id.scrollable_table_column);

        // Clearing first makes a new date replace the old rows instead of appending to them.
        fixColumnTable.removeAllViews();
        scrollableDataColumn.removeAllViews();

        ArrayList<DailySalesRowItem> aryListDailySalesRowItem = DailySalesRptDBHelper.getDailySalesRowItem(strPreOrderDate, cls_variable.getSalesmanCode());
        DailySalesRowItem objTtlSalesItem = new DailySalesRowItem("", "", "");
        // Running sums of the four numeric values; with no items all four stay 0.0.
        double dbTtlOrderlVal = 0, dbTtlActVal = 0, dbTtlExchVal = 0, dbTtlExchActVal = 0;

        for (final DailySalesRowItem objItem : aryListDailySalesRowItem) {
            dbTtlOrderlVal += objItem.getDbOrdValue();
            dbTtlActVal += objItem.getDbActOrdValue();
            dbTtlExchVal += objItem.getDbExchOrdValue();
            dbTtlExchActVal += objItem.getDbExchActValue();

            TableRow row = tableRowForFixColumn(objItem);
            fixColumnTable.addView(row);

            row = tableRowForScrollableDataColumn(objItem);
            scrollableDataColumn.addView(row);
        }

        // Totals are passed in as strings made by double concatenation, e.g. 100.5 and 200.0 give
        // "300.5"; updateTotalRow then reads the item's numeric getters.
        objTtlSalesItem.setStrOrdValue(dbTtlOrderlVal + "");
        objTtlSalesItem.setStrActOrdValue(dbTtlActVal + "");
        objTtlSalesItem.setStrExchOrdValue(dbTtlExchVal + "");
        objTtlSalesItem.setStrExchActValue(dbTtlExchActVal + "");
        updateTotalRow(objTtlSalesItem);

        // Has to come after the loop, because it pairs rows by index across both filled tables.
        resizeBodyTableRowHeight();

        final EPTableHorizontalScrollView header = (EPTableHorizontalScrollView) findViewById(R.id.scrollable_header);
        final EPTableHorizontalScrollView column = (EPTableHorizontalScrollView) findViewById(R.id.scrollable_column);
        final EPTableHorizontalScrollView footer = (EPTableHorizontalScrollView) findViewById(R.id.scrollable_footer);
        EPTableVerticalScrollView verticalHeaderScroll = (EPTableVerticalScrollView) findViewById(R.id.fix_column_scroll_view);
        EPTableVerticalScrollView verticalDataScroll = (EPTableVerticalScrollView) findViewById(R.id.column_scroll_view);

        // Each vertical scroll view is given the other, so scrolling either half moves the pinned
        // customer column and the data together.
        verticalHeaderScroll.setMatchingScrollView(verticalDataScroll);
        verticalDataScroll.setMatchingScrollView(verticalHeaderScroll);

        // Header, body and footer share one partner list so their horizontal offsets stay in step;
        // a new list is built on every load.
        List<EPTableHorizontalScrollView> aryLstScrollPartner = new ArrayList<EPTableHorizontalScrollView>();
        aryLstScrollPartner.add(header);
        aryLstScrollPartner.add(column);
        aryLstScrollPartner.add(footer);

        header.setMatchingScrollView(aryLstScrollPartner);
        column.setMatchingScrollView(aryLstScrollPartner);
        footer.setMatchingScrollView(aryLstScrollPartner);
    }

    /**
     * Builds the pinned left row: code, then the underlined, clickable name, then class, each
     * sized to its header cell's measured width and tagged with the customer code. A null item
     * yields an empty row, which is still returned and added.
     */
    private TableRow tableRowForFixColumn(final DailySalesRowItem objRowItem) {
        TableRow tableRowForFixColumn = new TableRow(this);

        int headerTvCustCodeWidth = headerCell1Width;
        int headerTvCustNameWidth = headerCell2Width;
        int headerTvCustClassWidth = headerCell3Width;

        TableRow.LayoutParams params;
        TextView textView;

        if (objRowItem != null) {
            tableRowForFixColumn.setTag(objRowItem.getStrCustCode());

            params = new TableRow.LayoutParams(headerTvCustCodeWidth, TableRow.LayoutParams.MATCH_PARENT);
            // Every body cell on both sides gets the same 1 px left margin, so the widths add up
            // alike in the header and body.
            params.setMargins(1, 0, 0, 0);
            textView = fixColumnBodyTextView(objRowItem.getStrCustCode());
            tableRowForFixColumn.addView(textView, params);

            params = new TableRow.LayoutParams(headerTvCustNameWidth, TableRow.LayoutParams.MATCH_PARENT);
            params.setMargins(1, 0, 0, 0);
            textView = fixColumnBodyTextViewUnderline(objRowItem.getStrCustName());
            // The listener captures this row's item, so each name opens the detail dialog for its
            // own customer.
            View.OnClickListener clickListener = new View.OnClickListener() {
                public void onClick(View arg0) {
                    showCustomerSalesDtlDialog(objRowItem);
                }
            };

            textView.setOnClickListener(clickListener);
            tableRowForFixColumn.addView(textView, params);

            params = new TableRow.LayoutParams(headerTvCustClassWidth, TableRow.LayoutParams.MATCH_PARENT);
            params.setMargins(1, 0, 0, 0);
            textView = fixColumnBodyTextView(objRowItem.getStrClass());
            tableRowForFixColumn.addView(textView, params);

        }

        return tableRowForFixColumn;
    }

    /**
     * Builds the six scrollable cells in header order: order value, actual value and status for
     * sales, then the same three for exchange. Each cell takes the width of the matching header
     * cell.
     */
    private TableRow tableRowForScrollableDataColumn(DailySalesRowItem objItem) {

        TableRow row = new TableRow(this);
        TableRow.LayoutParams params;
        TextView textView;

        params = new TableRow.LayoutParams(headerSalesCell1Width, TableRow.LayoutParams.MATCH_PARENT);
        params.setMargins(1, 0, 0, 0);
        textView = fixColumnBodyTextView(cls_format.formatCurrency(objItem.getDbOrdValue()));
        row.addView(textView, params);

        params = new TableRow.LayoutParams(headerSalesCell2Width, TableRow.LayoutParams.MATCH_PARENT);
        params.setMargins(1, 0, 0, 0);
        textView = fixColumnBodyTextView(cls_format.formatCurrency(objItem.getDbActOrdValue()));
        row.addView(textView, params);

        params = new TableRow.LayoutParams(headerSalesCell3Width, TableRow.LayoutParams.MATCH_PARENT);
        params.setMargins(1, 0, 0, 0);
        textView = fixColumnBodyTextView(objItem.getStrStatus());
        row.addView(textView, params);

        params = new TableRow.LayoutParams(headerExchCell1Width, TableRow.LayoutParams.MATCH_PARENT);
        params.setMargins(1, 0, 0, 0);
        textView = fixColumnBodyTextView(cls_format.formatCurrency(objItem.getDbExchOrdValue()));
        row.addView(textView, params);

        params = new TableRow.LayoutParams(headerExchCell2Width, TableRow.LayoutParams.MATCH_PARENT);
        params.setMargins(1, 0, 0, 0);
        textView = fixColumnBodyTextView(cls_format.formatCurrency(objItem.getDbExchActValue()));
        row.addView(textView, params);

        params = new TableRow.LayoutParams(headerExchCell3Width, TableRow.LayoutParams.MATCH_PARENT);
        params.setMargins(1, 0, 0, 0);
        textView = fixColumnBodyTextView(objItem.getStrExchStatus());
        row.addView(textView, params);

        return row;
    }

    /**
     * Adds the total row to both header tables. The left side gets a Total label; the right side
     * gets two more copies of the header layout with their titles hidden, so their three cells sit
     * under the header cells. Only cells 1 and 2 of each block get values, cell 3 stays blank, and
     * the value cells are kept in fields for updateTotalRow.
     */
    private void showTotalRow(DailySalesRowItem objTtlSales) {

        TableRow row = new TableRow(this);
        TextView textView;
        LinearLayout headerLayout;
        TableRow.LayoutParams params;

        textView = ScrollableTableUtil.fixColumnBodyTextView(DailySalesRptActivity.this, getString(R.string.total), R.drawable.sku_table_secondary_header_border, R.color.black, 21);
        // The left label and both right-hand blocks use full width and the same fixed height, so
        // the two halves of the total row match.
        params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, intTtlHeaderWidthHeight);
        params.weight = 1;
        row.addView(textView, params);

        fixHeader.addView(row);

        row = new TableRow(this);
        params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, intTtlHeaderWidthHeight);

        rightScrollableHeader = (TableLayout) findViewById(R.id.scrollable_table_header);
        headerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.daily_sales_callplan_header, null);

        textView = (TextView) headerLayout.findViewById(R.id.title);
        textView.setVisibility(View.GONE);

        tvSalesOrdVal = (TextView) headerLayout.findViewById(R.id.cell1);
        tvSalesOrdVal.setText(cls_format.formatCurrency(objTtlSales.getDbOrdValue()));
        tvSalesOrdVal.setBackgroundResource(R.drawable.sku_table_secondary_header_border);

        tvSalesActOrdVal = (TextView) headerLayout.findViewById(R.id.cell2);
        tvSalesActOrdVal.setText(cls_format.formatCurrency(objTtlSales.getDbActOrdValue()));
        tvSalesActOrdVal.setBackgroundResource(R.drawable.sku_table_secondary_header_border);

        TextView tvRightPanelCell3 = (TextView) headerLayout.findViewById(R.id.cell3);
        tvRightPanelCell3.setText("");
        tvRightPanelCell3.setBackgroundResource(R.drawable.sku_table_secondary_header_border);

        row.addView(headerLayout, params);

        headerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.daily_sales_callplan_header, null);

        textView = (TextView) headerLayout.findViewById(R.id.title);
        textView.setVisibility(View.GONE);

        tvExchVal = (TextView) headerLayout.findViewById(R.id.cell1);
        tvExchVal.setText(cls_format.formatCurrency(objTtlSales.getDbExchOrdValue()));
        tvExchVal.setBackgroundResource(R.drawable.sku_table_secondary_header_border);

        tvExchActVal = (TextView) headerLayout.findViewById(R.id.cell2);
        tvExchActVal.setText(cls_format.formatCurrency(objTtlSales.getDbExchActValue()));
        tvExchActVal.setBackgroundResource(R.drawable.sku_table_secondary_header_border);

        TextView tvRightPanelCell31 = (TextView) headerLayout.findViewById(R.id.cell3);
        tvRightPanelCell31.setText("");
        tvRightPanelCell31.setBackgroundResource(R.drawable.sku_table_secondary_header_border);
        row.addView(headerLayout, params);

        rightScrollableHeader.addView(row);
    }

    /**
     * Rewrites the four total cells in place. The null check covers a call made before
     * showTotalRow has created them; testing only tvSalesOrdVal is enough because showTotalRow
     * assigns all four in one pass.
     */
    private void updateTotalRow(DailySalesRowItem objTtlSales) {


        if (tvSalesOrdVal != null) {
            tvSalesOrdVal.setText(cls_format.formatCurrency(objTtlSales.getDbOrdValue()));
            tvSalesActOrdVal.setText(cls_format.formatCurrency(objTtlSales.getDbActOrdValue()));
            tvExchVal.setText(cls_format.formatCurrency(objTtlSales.getDbExchOrdValue()));
            tvExchActVal.setText(cls_format.formatCurrency(objTtlSales.getDbExchActValue()));
        }
    }

    /**
     * Opens a full-width dialog listing product sales for one customer. The date is read from the
     * label text, so it follows the last picked date rather than today. Any failure, including one
     * in the query or the adapter, is reported in an error dialog instead of being thrown.
     */
    private void showCustomerSalesDtlDialog(final DailySalesRowItem objSalesItem) {
        try {
            final Dialog dlg = new Dialog(DailySalesRptActivity.this, R.style.dialog);
            dlg.setContentView(R.layout.daily_sales_cust_dtl_layout);
            dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Copies the window's current attributes and changes only width and height, so every
            // other attribute keeps its value.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dlg.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            TextView text = (TextView) dlg.findViewById(R.id.title);
            text.setText(objSalesItem.getStrCustName() + " - " + objSalesItem.getStrClass());

            String strSelDate = tvPreOrderDateSel.getText().toString();
            ListView list;
            Button okBtn;
            // Detail rows are keyed by the customer code and the label's date text.
            List<ProductSalesItem> aryLstPrdList = DailySalesRptDBHelper.getProductSalesDtl(objSalesItem.getStrCustCode(), strSelDate);
            list = (ListView) dlg.findViewById(R.id.prd_list);
            list.setAdapter(new ProductSalesDtlAdapter(DailySalesRptActivity.this, R.id.text1, aryLstPrdList));

            okBtn = (Button) dlg.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg) {
                    dlg.dismiss();
                }
            });

            dlg.show();
            // The new size is applied once the dialog is showing.
            dlg.getWindow().setAttributes(lp);

        } catch (Exception e) {
            cls_dialog.Err(DailySalesRptActivity.this, "showCustomerSalesDtlDialog error:" + e.toString());
        }

    }

    /**
     * Pairs row x of the pinned table with row x of the data table and gives both the taller
     * height, e.g. rows of 48 and 60 px both become 60. It counts only the left table, so it
     * relies on both tables having the same number of rows, as tabulateDailySalesData builds them.
     */
    private void resizeBodyTableRowHeight() {

        TableLayout fixColumnTable = (TableLayout) findViewById(R.id.v_scrollable_fix_column);
        TableLayout scrollableDataColumn = (TableLayout) findViewById(R.id.scrollable_table_column);

        int fixColumnTableChildCount = fixColumnTable.getChildCount();

        for (int x = 0; x < fixColumnTableChildCount; x++) {

            TableRow customerInfoHeaderTableRow = (TableRow) fixColumnTable.getChildAt(x);
            TableRow dataInfoTableRow = (TableRow) scrollableDataColumn.getChildAt(x);

            int rowAHeight = ScrollableTableUtil.viewHeight(customerInfoHeaderTableRow);
            int rowBHeight = ScrollableTableUtil.viewHeight(dataInfoTableRow);

            int finalHeight;
            if (rowAHeight > rowBHeight) {
                finalHeight = rowAHeight;
            } else {
                finalHeight = rowBHeight;
            }

            ScrollableTableUtil.matchLayoutHeight(customerInfoHeaderTableRow, finalHeight, dataInfoTableRow);
        }
    }

    /**
     * Plain black body cell, used on both halves of the table.
     */
    public TextView fixColumnBodyTextView(String label) {

        return ScrollableTableUtil.fixColumnBodyTextView(DailySalesRptActivity.this, label, R.color.black);
    }

    /**
     * Blue underlined cell, used for the clickable customer name.
     */
    public TextView fixColumnBodyTextViewUnderline(String label) {

        return ScrollableTableUtil.fixColumnBodyTextViewUnderline(DailySalesRptActivity.this, label, R.color.blue);
    }

    /**
     * Creates the date picker once, opening on today. Choosing a date sets the label, then reloads
     * the KPIs and the table for that date.
     */
    private void createDateDialog() {
        Calendar newCalendar = Calendar.getInstance();
        dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String strYear = String.valueOf(year);
                // DatePicker months are zero-based, so index 2 becomes "3" and is padded to "03",
                // and day 7 becomes "07". This keeps the yyyy-MM-dd form used for the first load.
                String strMonth = String.valueOf(monthOfYear + 1);
                String strDay = String.valueOf(dayOfMonth);

                if (strMonth.length() < 2) {
                    strMonth = "0" + strMonth;
                }

                if (strDay.length() < 2) {
                    strDay = "0" + strDay;
                }

                String selectedDate = strYear + "-" + strMonth + "-" + strDay;

                tvPreOrderDateSel.setText(selectedDate);
                loadDailySalesKpi(selectedDate);
                tabulateDailySalesData(selectedDate);

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


        // The earliest selectable date is one month before now. Calendar is lenient by default, so
        // in January month -1 rolls back to December of the previous year. A day the earlier month
        // lacks, such as the 31st after a 30-day month, rolls forward into the current month.
        Calendar minCal = Calendar.getInstance();
        minCal.set(Calendar.MONTH, minCal.get(Calendar.MONTH) - 1);

        dateDialog.getDatePicker().setMinDate(minCal.getTimeInMillis());
        // The latest selectable date is the moment this dialog was created, so future dates cannot
        // be picked.
        dateDialog.getDatePicker().setMaxDate(newCalendar.getTimeInMillis());

    }

}
