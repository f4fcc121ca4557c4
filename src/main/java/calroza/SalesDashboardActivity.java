/*
 * Builds a sales dashboard screen as a scrollable table. It has a fixed left column, a fixed
 * header row, and a scrollable body for weeks W1 to W5 plus a month-to-date column and a
 * percentage column. Picking a month loads a KPI row and rebuilds the left column, which holds a
 * product-group spinner. Each group selection then rebuilds the right-hand rows: sales target,
 * actual and difference per week, call target versus actual, and effective call target versus
 * actual. The chosen month and group are kept in fields so the percentage-achievement header can
 * pass them to a detail screen.
 */
package calroza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;

import obvitia.cls_format;

import ep_next.com.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import calroza.object.CallCellItem;
import calroza.object.SalesCellItem;
import calroza.sql.SalesDashboardRptDBHelper;

import prinelor.ScrollableTableUtil;

import ralvalio.EPTableHorizontalScrollView;
import ralvalio.EPTableVerticalScrollView;

import torsarel.ObjectClass;

public class SalesDashboardActivity extends Activity {
    /**
     * Cell sizes start as density-independent units and become pixels once in onCreate. Every row
     * and column size is a multiple of these two values, which keeps the fixed column and the
     * scrolling body aligned.
     */
    private int intSingleCellHeight = 60;
    private int intSingleCellWidth = 150;

    /**
     * Set by the two spinner listeners and read when the detail screen is opened. The month is
     * also read when the left panel loads its group list. Each value stays empty until the first
     * selection fires.
     */
    private String strSelectedIntMonth = "";
    private String strSelectedPrdGrpName = "";
    private String strSelectedPrdGrpCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With a density of 2.0, the 60 and 150 unit sizes become 120 and 300 pixels. The cast
        // truncates any fraction, so 1.5 density gives exactly 90 and 225.
        float mDensityScale = getResources().getDisplayMetrics().density;
        intSingleCellHeight = (int) (intSingleCellHeight * mDensityScale);
        intSingleCellWidth = (int) (intSingleCellWidth * mDensityScale);

        setContentView(R.layout.rpt_sales_dashboard);

        // The month spinner is set up first, and the header is built once afterwards. The data
        // panels are filled later from the selection callbacks, not from here.
        initUI();
        initTableHeaderLayout();
    }

    private void initUI() {
        Spinner spnSelMth = (Spinner)findViewById(R.id.spnMonth);
        final TextView tvPercTimeGone = (TextView)findViewById(R.id.lblPercTimeGone);

        // Calendar months are zero-based. The spinner values add 1, so January is stored as "1"
        // and December as "12".
        int intTodayMth = Calendar.getInstance().get(Calendar.MONTH);
        String strTodayMth = Calendar.getInstance().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK);
        Calendar prevMonth = Calendar.getInstance();
        // Adding -1 month rolls back into December of the previous year and clamps the day, so
        // the name is always that of the previous month.
        prevMonth.add(Calendar.MONTH, -1);
        String strPrevMth = prevMonth.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK);

        // Each month pick reloads the KPI row for that month and the current salesman. It then
        // rebuilds the left panel, which in turn refreshes the right-hand table through its own
        // group spinner.
        spnSelMth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ObjectClass objSel = (ObjectClass) adapterView.getAdapter().getItem(i);
                String strIntMonth = objSel.getValue();
                // Must be stored before generateFixLeftTablePanel runs, because that method reads
                // this field to load the product-group list for the month.
                strSelectedIntMonth = strIntMonth;

                try{
                    cls_datatable dtData = SalesDashboardRptDBHelper.getDashboardSalesKpi(strIntMonth,
                            cls_variable.getSalesmanCode());

                    // Only row 0 of the KPI table is used here and in every tabulate method. It
                    // supplies the time-gone percentage and the month totals.
                    if (dtData.getRowSize() > 0) {
                        cls_datatable.cls_datarow row = dtData.getRow(0);
                        tvPercTimeGone.setText(row.get("time_gone") + "%");
                        generateFixLeftTablePanel(dtData);
                    } else {
                        // With no KPI row, the label shows just "%", and both panels are cleared
                        // by passing null. The empty month string and group code are not used
                        // because the null table makes tabulateTableData return early.
                        tvPercTimeGone.setText("%");
                        generateFixLeftTablePanel(null);
                        tabulateTableData("", null,"");
                    }
                }catch (Exception e){
                    // Any exception from the query or from building the left panel is shown in an
                    // error dialog instead of ending the activity. Views already changed before
                    // the failure stay as they are.
                    cls_dialog.Err(SalesDashboardActivity.this, "getDashboardSalesKpi error:" + e.toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Sales Dashboard Layout, Month Spinner Layout
        List<ObjectClass> aryLstMth = new ArrayList<ObjectClass>();
        // Each entry pairs the English month name, shown to the user, with its 1-based month
        // number. The number is what the queries receive. The current month comes first, so it is
        // the default selection.
        aryLstMth.add(new ObjectClass(strTodayMth, String.valueOf(intTodayMth + 1)));
        aryLstMth.add(new ObjectClass(strPrevMth, String.valueOf(prevMonth.get(Calendar.MONTH) + 1)));

        ArrayAdapter<ObjectClass> adapterMth = new ArrayAdapter<ObjectClass>(this, R.layout.frm_spinner_text, aryLstMth);
        adapterMth.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        // Giving the spinner an adapter leads Android to report the initial selection to the
        // listener set above. That is how the current month's data loads without any explicit
        // call.
        spnSelMth.setAdapter(adapterMth);
    }

    /**
     * Builds the header once. The fixed left header gets one cell, and the scrollable header gets
     * one row: the weekly block, the MTD sales column and the clickable percentage column.
     */
    private void initTableHeaderLayout() {
        TableLayout fixHeader = (TableLayout) findViewById(R.id.fix_left_header);
        TableLayout rightScrollableHeader = (TableLayout)findViewById(R.id.scrollable_table_header);

        TableRow row = new TableRow(this);
        TextView textView = ScrollableTableUtil
                .fixColumnBodyTextView(
                        this, getString(R.string.ind), R.color.darkgray, R.color.black, Gravity.CENTER);
        // Double height matches the weekly block beside it, which stacks two lines: the "Weekly"
        // title over the W1 to W5 labels.
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, intSingleCellHeight * 2); //double height
        rowParams.weight = 1f;
        row.addView(textView, rowParams);
        fixHeader.addView(row);

        row = new TableRow(this);
        LinearLayout panel1 = (LinearLayout) getLayoutInflater().inflate(R.layout.dashboard_sales_linearlayout_container, null);
        panel1.setBackgroundResource(R.color.blue);
        // The weekly block spans five cell widths, so its W1 to W5 labels line up above the five
        // week columns of the body rows.
        panel1 = configureWeeklyHeader(panel1);
        row.addView(panel1, rowParams);

        //generate MTD Sales Column
        TableRow.LayoutParams params = new TableRow.LayoutParams(intSingleCellWidth, TableRow.LayoutParams.MATCH_PARENT);
        textView = ScrollableTableUtil.fixColumnBodyTextView(this, getString(R.string.lblMtdSales), R.color.peach, R.color.black, Gravity.CENTER);
        row.addView(textView, params);

        //generate %achievement Column
        TableRow.LayoutParams params1 = new TableRow.LayoutParams(intSingleCellWidth, TableRow.LayoutParams.MATCH_PARENT);
        textView = ScrollableTableUtil.fixColumnBodyTextViewUnderline(this, getString(R.string.lblPercAchievement), R.color.peach, R.color.blue, Gravity.CENTER);
        // Opens the detail screen with the current month and product group. If no selection has
        // fired yet, the extras are empty strings.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentDetailActivity = new Intent(SalesDashboardActivity.this, SalesDetailActivity.class);
                intentDetailActivity.putExtra("month", strSelectedIntMonth);
                intentDetailActivity.putExtra("prdGrpName", strSelectedPrdGrpName);
                intentDetailActivity.putExtra("prdGrpCode", strSelectedPrdGrpCode);
                startActivity(intentDetailActivity);
            }
        });
        row.addView(textView, params1);

        rightScrollableHeader.addView(row);
    }

    /**
     * Adds the weekly title across five cell widths. Below it, it adds a horizontal strip of five
     * single-width cells labelled W1 to W5. It returns the same container it was given.
     */
    private LinearLayout configureWeeklyHeader(LinearLayout panel1) {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(intSingleCellWidth * 5, intSingleCellHeight);
        TextView textView = ScrollableTableUtil
                .fixColumnBodyTextView(
                        this, getString(R.string.lblWeekly), R.color.blue, R.color.black, Gravity.CENTER);
        panel1.addView(textView, llParams);

        LinearLayout line2 = new LinearLayout(this);
        line2.setLayoutParams(llParams);
        line2.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams cellParam = new LinearLayout.LayoutParams(intSingleCellWidth, intSingleCellHeight);
        // Runs for i from 1 to 5, giving five week labels. The body rows use the same 1 to 5 range
        // when they look up week tags.
        for(int i=1; i<6; i++) {
            textView = ScrollableTableUtil.fixColumnBodyTextView(this, "W"+i, R.color.blue, R.color.black, Gravity.CENTER);
            line2.addView(textView, cellParam);
        }

        panel1.addView(line2, llParams);

        return panel1;
    }

    /**
     * Rebuilds the fixed left column for a month. The first row is three cells high and holds the
     * group spinner with Target, Actual and sign labels. The next two rows are each one cell high
     * and hold the call and effective call labels. A null table leaves the column empty.
     */
    private void generateFixLeftTablePanel(final cls_datatable dtDashboardSalesKpi) {
        TableLayout scrollableLeftPanel = (TableLayout) findViewById(R.id.v_scrollable_fix_column);
        // Clearing first stops rows from stacking up each time the month changes.
        scrollableLeftPanel.removeAllViews();

        if(dtDashboardSalesKpi == null) {
            return;
        }

        TableRow row = new TableRow(this);
        LinearLayout llc1r1 = (LinearLayout) getLayoutInflater().inflate(R.layout.dashboard_sales_c1r1, null);
        // Triple height matches the three stacked sub-cells (target, actual, difference) in every
        // weekly sales cell of the right-hand table.
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, intSingleCellHeight * 3);

        // The group list depends on strSelectedIntMonth, so the month listener must set that field
        // before calling this method.
        List<ObjectClass> aryLstPrdGroup = SalesDashboardRptDBHelper.getSalesPrdGroupList(strSelectedIntMonth,
                cls_variable.getSalesmanCode());
        Spinner spnPrdGrp = (Spinner) llc1r1.findViewById(R.id.spnPrdGroup);
        ArrayAdapter<ObjectClass> adapterPrdGrpPrd = new ArrayAdapter<ObjectClass>(this, R.layout.frm_spinner_text, aryLstPrdGroup);
        adapterPrdGrpPrd.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spnPrdGrp.setAdapter(adapterPrdGrpPrd);
        // Each group pick records the group's name and code, then rebuilds the right-hand rows for
        // it. The first selection that follows setAdapter above is what fills the table after a
        // month change.
        spnPrdGrp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ObjectClass objPrdGrp = (ObjectClass) adapterView.getAdapter().getItem(i);
                String strPrdGrpCode = objPrdGrp.getValue();
                strSelectedPrdGrpName = objPrdGrp.getText();
                strSelectedPrdGrpCode = objPrdGrp.getValue();

                tabulateTableData(strSelectedIntMonth, dtDashboardSalesKpi, strPrdGrpCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The three labels stack inside the spinner row, one cell high each, naming the three
        // sub-cells of the sales row to their right.
        LinearLayout rightPanel = (LinearLayout) llc1r1.findViewById(R.id.rightPanel);
        LinearLayout.LayoutParams paramsCell = new LinearLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, intSingleCellHeight);
        TextView cell = ScrollableTableUtil
                .fixColumnBodyTextView(
                        this, getString(R.string.sfekpitab_LblTarget), R.color.black);
        rightPanel.addView(cell, paramsCell);
        cell = ScrollableTableUtil
                .fixColumnBodyTextView(
                        this, getString(R.string.sfekpitab_LblActual), R.color.black);
        rightPanel.addView(cell, paramsCell);
        cell = ScrollableTableUtil
                .fixColumnBodyTextView(
                        this, getString(R.string.lblSign), R.color.black);
        rightPanel.addView(cell, paramsCell);

        row.addView(llc1r1, rowParams);
        scrollableLeftPanel.addView(row);

        row = new TableRow(this);
        // Call rows are one cell high, matching the single-height cells built by the two call
        // tabulate methods.
        rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, intSingleCellHeight);
        cell = ScrollableTableUtil
                .fixColumnBodyTextView(
                        this, getString(R.string.lblCallTargetAct), R.color.black);
        row.addView(cell, rowParams);
        scrollableLeftPanel.addView(row);

        row = new TableRow(this);
        cell = ScrollableTableUtil
                .fixColumnBodyFullBorderTextView(
                        this, getString(R.string.lblEffCallTargetAct), R.color.black);
        row.addView(cell, rowParams);
        scrollableLeftPanel.addView(row);
    }

    /**
     * Clears and rebuilds the three right-hand rows in the same order as the left labels: sales,
     * calls, effective calls. It returns early on a null table. Otherwise it loads weekly sales
     * for the group and weekly call data for the month, then links the scroll views.
     */
    private void tabulateTableData(String month,
                                   cls_datatable dtDashboardSalesKpi,
                                   String strPrdGrp) {
        TableLayout scrollableRightPanel = (TableLayout) findViewById(R.id.scrollable_table_column);
        scrollableRightPanel.removeAllViews();

        // Returning here also skips the scroll linking below, so clearing the table never touches
        // the scroll views.
        if(dtDashboardSalesKpi == null) {
            return;
        }

        try {
            // Weekly sales depend on the product group. Weekly calls depend only on month and
            // salesman, so one call list feeds both call rows.
            List<SalesCellItem> aryLstSales = SalesDashboardRptDBHelper.getDashboardSalesDataByWeek(month,
                    cls_variable.getSalesmanCode(), strPrdGrp);

            List<CallCellItem> aryLstCall = SalesDashboardRptDBHelper.getDashboardCallDataByWeek(month,
                    cls_variable.getSalesmanCode());

            TableRow rowMthlySales = tabulateMonthlySalesRow(aryLstSales, strPrdGrp, dtDashboardSalesKpi);
            scrollableRightPanel.addView(rowMthlySales);

            TableRow rowCallTarget = tabulateCallTargetVsActRow(aryLstCall, dtDashboardSalesKpi);
            scrollableRightPanel.addView(rowCallTarget);

            TableRow rowEffCallTarget = tabulateEffCallTargetVsActRow(aryLstCall, dtDashboardSalesKpi);
            scrollableRightPanel.addView(rowEffCallTarget);
        }catch (Exception e){
            // A failure in any query or row stops the remaining rows from being added. Rows
            // already added stay, and the month is included in the error text.
            cls_dialog.Err(SalesDashboardActivity.this, "tabulateTableData data: month=" + month + " " + e.toString());
        }

        EPTableHorizontalScrollView header = (EPTableHorizontalScrollView)findViewById(R.id.scrollable_header);
        EPTableHorizontalScrollView column = (EPTableHorizontalScrollView)findViewById(R.id.scrollable_column);
        EPTableVerticalScrollView verticalHeaderScroll = (EPTableVerticalScrollView)findViewById(R.id.fix_column_scroll_view);
        EPTableVerticalScrollView verticalDataScroll = (EPTableVerticalScrollView)findViewById(R.id.column_scroll_view);

        // Each pair is linked both ways, so the header follows horizontal scrolling of the body
        // and the reverse. The fixed column follows vertical scrolling in the same way.
        header.setMatchingScrollView(column);
        column.setMatchingScrollView(header);

        verticalHeaderScroll.setMatchingScrollView(verticalDataScroll);
        verticalDataScroll.setMatchingScrollView(verticalHeaderScroll);
    }

    /**
     * Builds the sales row. It has five weekly cells, each stacking target, actual and difference,
     * then a month cell with the same three values, then a truncated achievement percentage. Weeks
     * with no data show three dashes.
     */
    private TableRow tabulateMonthlySalesRow(List<SalesCellItem> aryLstSales, String strPrdGrp, cls_datatable dtDashboardSalesKpi) {
        TableRow row = new TableRow(this);
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(intSingleCellWidth, intSingleCellHeight*3);

        double dbTtlActual = 0d;
        double dbTtlTarget = 0d;
        double dbTtlDiff = 0d;
        // For each week 1 to 5, the list is searched for the first item tagged with that week.
        // With duplicate tags, only the first is used, and tags outside 1 to 5 are ignored.
        for(int i=1; i<6; i++) {
            SalesCellItem objFoundItem = null;
            for(SalesCellItem objItem : aryLstSales) {
                if(objItem.getIntTag() == i) {
                    objFoundItem = objItem;
                    break;
                }
            }
            // With a group selected, the month cell uses the sum of the found weeks. For weeks
            // tagged 1 and 3 with targets 200 and 300, the month target shown is 500.
            if(!"".equals(strPrdGrp) && objFoundItem != null) {
                dbTtlActual += objFoundItem.getDbActual();
                dbTtlTarget += objFoundItem.getDbTarget();
                dbTtlDiff += objFoundItem.getDbDiff();
            } else if("".equals(strPrdGrp) && objFoundItem != null) {
                dbTtlActual = objFoundItem.getDbActual();
                dbTtlTarget = objFoundItem.getDbTarget();
                dbTtlDiff = objFoundItem.getDbDiff();
            }

            LinearLayout llc1r1 = (LinearLayout) getLayoutInflater().inflate(R.layout.dashboard_sales_linearlayout_container, null);
            LinearLayout.LayoutParams paramsCell = new LinearLayout.LayoutParams(intSingleCellWidth, intSingleCellHeight);
            if(objFoundItem != null) {
                TextView cell = ScrollableTableUtil
                        .fixColumnBodyTextView(
                                this, objFoundItem.getStrTargetInCurrency(), R.color.black);
                llc1r1.addView(cell, paramsCell);

                cell = ScrollableTableUtil
                        .fixColumnBodyTextView(
                                this, objFoundItem.getStrActualInCurrency(), R.color.black);
                llc1r1.addView(cell, paramsCell);

                int intColor = R.color.black;
                // A negative difference, meaning actual below target, is drawn in red. Zero or a
                // positive value stays black.
                if(objFoundItem.getDbDiff() < 0d) {
                    intColor = R.color.red;
                }
                cell = ScrollableTableUtil
                        .fixColumnBodyTextView(
                                this, objFoundItem.getStrDiffInCurrency(), intColor);
                llc1r1.addView(cell, paramsCell);
            } else {
                // A missing week still adds three cells, so the row keeps its five-column shape
                // under the W1 to W5 header.
                TextView cell = ScrollableTableUtil
                        .fixColumnBodyTextView(
                                this, "-", R.color.black);
                llc1r1.addView(cell, paramsCell);
                cell = ScrollableTableUtil
                        .fixColumnBodyTextView(
                                this, "-", R.color.black);
                llc1r1.addView(cell, paramsCell);
                TextView cell1 = ScrollableTableUtil
                        .fixColumnBodyTextView(
                                this, "-", R.color.black);
                llc1r1.addView(cell1, paramsCell);
            }

            row.addView(llc1r1, rowParams);
        }

        // Month totals come from the KPI row. A missing or non-numeric value makes Double.valueOf
        // throw, and tabulateTableData catches it and reports it.
        String strTargetSales = dtDashboardSalesKpi.getRow(0).get("target_sales");
        String strActSales = dtDashboardSalesKpi.getRow(0).get("actual_sales");
        double dbTargetSales = Double.valueOf(strTargetSales);
        double dbActSales = Double.valueOf(strActSales);

        LinearLayout llc1r1 = (LinearLayout) getLayoutInflater().inflate(R.layout.dashboard_sales_linearlayout_container, null);
        LinearLayout.LayoutParams paramsCell = new LinearLayout.LayoutParams(intSingleCellWidth, intSingleCellHeight);

        // With no group selected, the month cell shows the KPI row's own totals. For target 1000
        // and actual 850, the difference is -150 and is shown in red.
        if("".equals(strPrdGrp)) {
            TextView cell = ScrollableTableUtil
                    .fixColumnBodyTextView(
                            this, cls_format.formatCurrency(Double.valueOf(dbTargetSales)), R.color.black);
            llc1r1.addView(cell, paramsCell);

            TextView cell1 = ScrollableTableUtil
                    .fixColumnBodyTextView(
                            this, cls_format.formatCurrency(Double.valueOf(dbActSales)), R.color.black);
            llc1r1.addView(cell1, paramsCell);

            double diff = dbActSales - dbTargetSales;
            int intColor = R.color.black;
            if (diff < 0d) {
                intColor = R.color.red;
            }
            TextView cell2 = ScrollableTableUtil
                    .fixColumnBodyTextView(
                            this, cls_format.formatCurrency(Double.valueOf(diff)), intColor);
            llc1r1.addView(cell2, paramsCell);
        }else {
            TextView cell = ScrollableTableUtil
                    .fixColumnBodyTextView(
                            this, cls_format.formatCurrency(Double.valueOf(dbTtlTarget)), R.color.black);
            llc1r1.addView(cell, paramsCell);

            cell = ScrollableTableUtil
                    .fixColumnBodyTextView(
                            this, cls_format.formatCurrency(Double.valueOf(dbTtlActual)), R.color.black);
            llc1r1.addView(cell, paramsCell);

            int intColor = R.color.black;
            if (dbTtlDiff < 0d) {
                intColor = R.color.red;
            }
            cell = ScrollableTableUtil
                    .fixColumnBodyTextView(
                            this, cls_format.formatCurrency(Double.valueOf(dbTtlDiff)), intColor);
            llc1r1.addView(cell, paramsCell);
        }
        row.addView(llc1r1, rowParams);

        // Percentage uses the same source as the month cell: the KPI totals with no group, or the
        // summed weeks with a group. A zero target gives "N/A" instead of dividing by zero.
        String strPerc = "";
        if("".equals(strPrdGrp)) {
            if(dbTargetSales == 0f) {
                strPerc = "N/A";
            } else {
                // For actual 850 and target 1000 this gives 85.0, shown as "85%". For actual 999.7
                // it gives 99.97, which becomes "99%".
                double dbPerc = (dbActSales / dbTargetSales) * 100f;

            /*Truncate the value (round down)*/
                BigDecimal value = BigDecimal.valueOf(dbPerc);
                // RoundingMode.DOWN drops the fraction toward zero, so the shown figure never
                // rounds up to a target not yet reached. A negative value such as -12.7 becomes
                // -12.
                BigDecimal scaled = value.setScale(0, RoundingMode.DOWN);

                strPerc = scaled + "%";
            }
        } else {
            if(dbTtlTarget == 0f) {
                strPerc = "N/A";
            } else {
                double dbPerc = (dbTtlActual / dbTtlTarget) * 100f;

            /*Truncate the value (round down)*/
                BigDecimal value = BigDecimal.valueOf(dbPerc);
                BigDecimal scaled = value.setScale(0, RoundingMode.DOWN);

                strPerc = scaled + "%";
            }
        }

        TextView textView = ScrollableTableUtil
                .fixColumnBodyTextView(
                        this, strPerc, R.color.black);
        row.addView(textView, rowParams);

        return row;
    }

    /**
     * Builds the call row. It has five weekly "target / actual" cells, then the month's "target /
     * actual" from the KPI row, then the truncated achievement percentage.
     */
    private TableRow tabulateCallTargetVsActRow(List<CallCellItem> aryLstCall, cls_datatable dtDashboardSalesKpi) {
        TableRow row = new TableRow(this);
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(intSingleCellWidth, intSingleCellHeight);

        for(int i=1; i<6; i++) {
            CallCellItem objFoundItem = null;
            for(CallCellItem objItem : aryLstCall) {
                if(objItem.getIntTag() == i) {
                    objFoundItem = objItem;
                    break;
                }
            }

            if(objFoundItem != null) {
                // Both values are shown exactly as the item returns them, with no parsing.
                String data = objFoundItem.getStrCallTarget() + " / " + objFoundItem.getStrActCall();
                TextView cell = ScrollableTableUtil
                        .fixColumnBodyTextView(
                                this, data, R.color.black);
                row.addView(cell, rowParams);
            } else {
                TextView cell = ScrollableTableUtil
                        .fixColumnBodyTextView(
                                this, "-", R.color.black);
                row.addView(cell, rowParams);
            }
        }

        // The month cell shows both raw strings, even when they are not numbers. Only the
        // percentage below depends on parsing them.
        String strTargetCall = dtDashboardSalesKpi.getRow(0).get("call_plan_target");
        String strActCall = dtDashboardSalesKpi.getRow(0).get("actual_call");

        TextView cell = ScrollableTableUtil
                .fixColumnBodyTextView(
                        this, strTargetCall + " / " + strActCall, R.color.black);
        row.addView(cell, rowParams);

        // Values that fail to parse as integers count as 0. A target that does not parse therefore
        // yields "N/A", and an actual that does not parse yields "0%".
        int intActCall = 0;
        try {
            intActCall = Integer.parseInt(strActCall);
        } catch (NumberFormatException nfe) {}

        int intTargetCall = 0;
        try {
            intTargetCall = Integer.parseInt(strTargetCall);
        } catch (NumberFormatException nfe) {}

        String strPercAchiecement = "";
        if(intTargetCall == 0) {
            strPercAchiecement = "N/A";
        } else {
            // With a target of 40 calls and 33 actual, this gives 82.5, truncated to "82%". With
            // 41 of 40 it gives 102.5, shown as "102%".
            double dbPerAchievemt = ((double)intActCall / (double)intTargetCall) * 100f;

            BigDecimal value = BigDecimal.valueOf(dbPerAchievemt);
            BigDecimal scaled = value.setScale(0, RoundingMode.DOWN);

            strPercAchiecement = scaled + "%";
        }
        cell = ScrollableTableUtil
                .fixColumnBodyTextView(
                        this, strPercAchiecement, R.color.black);
        row.addView(cell, rowParams);

        return row;
    }

    /**
     * Builds the effective call row with the same layout and rules as the call row, but using the
     * effective call fields of the weekly items and of the KPI row.
     */
    private TableRow tabulateEffCallTargetVsActRow(List<CallCellItem> aryLstCall, cls_datatable dtDashboardSalesKpi) {
        TableRow row = new TableRow(this);
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(intSingleCellWidth, intSingleCellHeight);

        for(int i=1; i<6; i++) {
            CallCellItem objFoundItem = null;
            for(CallCellItem objItem : aryLstCall) {
                if(objItem.getIntTag() == i) {
                    objFoundItem = objItem;
                    break;
                }
            }

            if(objFoundItem != null) {
                // Weekly effective call target and count are shown as returned. Weeks with no
                // matching tag show a dash.
                String data = objFoundItem.getStrEffCallTarget() + " / " + objFoundItem.getStrEffCall();
                TextView cell = ScrollableTableUtil
                        .fixColumnBodyTextView(
                                this, data, R.color.black);
                row.addView(cell, rowParams);
            } else {
                TextView cell = ScrollableTableUtil
                        .fixColumnBodyTextView(
                                this, "-", R.color.black);
                row.addView(cell, rowParams);
            }
        }

        // The month cell is built from these two raw KPI strings. The percentage below is computed
        // from their integer parse.
        String strTargetEffCall = dtDashboardSalesKpi.getRow(0).get("eff_call_target");
        String strEffCall = dtDashboardSalesKpi.getRow(0).get("eff_call");

        TextView cell = ScrollableTableUtil
                .fixColumnBodyTextView(
                        this, strTargetEffCall + " / " + strEffCall, R.color.black);
        row.addView(cell, rowParams);

        // Parse failures fall back to 0, as in the call row. An unparsable target therefore shows
        // "N/A".
        int intEffCall = 0;
        try {
            intEffCall = Integer.parseInt(strEffCall);
        } catch (NumberFormatException nfe) {}

        int intTargetEffCall = 0;
        try {
            intTargetEffCall = Integer.parseInt(strTargetEffCall);
        } catch (NumberFormatException nfe) {}

        String strPercAchiecement = "";
        // A zero effective call target means no percentage can be taken. Otherwise, 18 effective
        // calls against a target of 24 gives 75.0, shown as "75%".
        if(intTargetEffCall == 0) {
            strPercAchiecement = "N/A";
        } else {
            double dbPerAchievemt = ((double)intEffCall / (double)intTargetEffCall) * 100f;

            BigDecimal value = BigDecimal.valueOf(dbPerAchievemt);
            BigDecimal scaled = value.setScale(0, RoundingMode.DOWN);

            strPercAchiecement = scaled + "%";
        }
        cell = ScrollableTableUtil
                .fixColumnBodyTextView(
                        this, strPercAchiecement, R.color.black);
        row.addView(cell, rowParams);

        return row;
    }

}
