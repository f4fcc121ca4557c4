/*
 * Builds a read-only screen of one month's daily figures for the salesman code held by
 * cls_variable. Each day shows sales target, actual and difference, call target against actual
 * calls, and effective call target against effective calls. onCreate scales the cell sizes, reads
 * the month and product group from the launching intent, then initTableHeaderLayoutNew2 builds the
 * headers, the fixed row labels and the 31 data columns in that order. Data come from
 * SalesDashboardRptDBHelper, and each row method looks up the item tagged with each day from 1 to
 * 31, showing "-" where none matches.
 */
package calroza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import ep_next.com.R;

import java.util.List;

import calroza.object.CallCellItem;
import calroza.object.SalesCellItem;
import calroza.sql.SalesDashboardRptDBHelper;

import prinelor.ScrollableTableUtil;

import ralvalio.EPTableHorizontalScrollView;
import ralvalio.EPTableVerticalScrollView;

public class SalesDetailActivity extends Activity {
    /**
     * Base sizes in density-independent units; onCreate multiplies them by the display density
     * once, so every layout param built later is in pixels. At density 2.0, 60 becomes 120 and 150
     * becomes 300; the int cast truncates, so density 1.33 gives 79 and 199.
     */
    private int intSingleCellHeight = 60;
    private int intSingleCellWidth = 150;

    /**
     * Stay empty when the intent carries no extras. The name only labels the spinner, while the
     * code and month go to the database queries.
     */
    private String strSelectedIntMonth = "";
    private String strPrdGrpName = "";
    private String strPrdGrpCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rpt_sales_dashboard);

        // scale cell sizes by screen density
        float mDensityScale = getResources().getDisplayMetrics().density;
        // Must run before initTableHeaderLayoutNew2, since every layout param there reads these
        // fields.
        intSingleCellHeight = (int)(intSingleCellHeight * mDensityScale);
        intSingleCellWidth = (int)(intSingleCellWidth * mDensityScale);

        Intent data = getIntent();
        // Checked first so a launch without extras keeps the empty defaults.
        if (data.getExtras() != null) {
            strSelectedIntMonth = data.getStringExtra("month");
            strPrdGrpName = data.getStringExtra("prdGrpName");
            strPrdGrpCode = data.getStringExtra("prdGrpCode");
        }

        LinearLayout topLayout = (LinearLayout)findViewById(R.id.topLayout);
        // The shared report layout's top section is not used on this screen, so it is removed from
        // layout space.
        topLayout.setVisibility(View.GONE);

        // Called last so the month and product group fields are already set when the queries run.
        initTableHeaderLayoutNew2();
    }

    /**
     * The left header cell and the right header must match in height. configureDailyHeader stacks
     * two lines of one cell height each, so both header rows use twice the cell height.
     */
    private void initTableHeaderLayoutNew2(){
        TableLayout fixHeader = (TableLayout) findViewById(R.id.fix_left_header);
        TableLayout rightScrollableHeader = (TableLayout) findViewById(R.id.scrollable_table_header);
        TableRow row = new TableRow(this);

        TextView textView = ScrollableTableUtil.fixColumnBodyTextView(this, getString(R.string.ind), R.color.darkgray, R.color.black, Gravity.CENTER);
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                intSingleCellHeight*2);
        rowParams.weight = 1;
        row.addView(textView, rowParams);
        fixHeader.addView(row);

        row = new TableRow(this);

        LinearLayout panel1 = (LinearLayout) getLayoutInflater().inflate(R.layout.dashboard_sales_linearlayout_container,null);
        panel1.setBackgroundResource(R.color.blue);
        // daily header and sub header panel attachment
        panel1 = configureDailyHeader(panel1);

        // Reuses rowParams from the left header cell, giving both header rows the same two-cell
        // height.
        row.addView(panel1, rowParams);

        rightScrollableHeader.addView(row);

        // table generation for fixed left panel
        generateFixLeftTablePanel();

        // data panel generation for daily columns
        tabulateTableData(strSelectedIntMonth, strPrdGrpCode);
    }

    /*
     Daily header */
    private LinearLayout configureDailyHeader(LinearLayout panel1){

        // The title line and the day strip each span 31 cell widths, one per day column in the
        // data rows. At density 2.0 that is 300 * 31 = 9300 px.
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                intSingleCellWidth*31,
                intSingleCellHeight);
        TextView textView;
        textView = ScrollableTableUtil.fixColumnBodyTextView(this, getString(R.string.cust_dtl_preplan_route_date), R.color.blue, R.color.black, Gravity.CENTER);
        panel1.addView(textView, llParams);

        // Daily header section child panel elements set daily tabulation
        LinearLayout line2 = new LinearLayout(this);
        line2.setLayoutParams(llParams);
        line2.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams cellParam = new LinearLayout.LayoutParams(intSingleCellWidth, intSingleCellHeight);
        // Always 31 day numbers whatever the month's length; the data row methods loop over the
        // same 1 to 31, so header and data columns line up.
        for (int i=1;i<=31;i++) {
            textView = ScrollableTableUtil.fixColumnBodyTextView(this, (i+""), R.color.blue, R.color.black, Gravity.CENTER);
            line2.addView(textView, cellParam);
        }

        panel1.addView(line2, llParams);
        return panel1;
    }

    /*
     Table render for fixed left panel */
    private void generateFixLeftTablePanel(){
        // Row heights here must match the data rows: three cell heights for the sales block, then
        // two rows of one cell height for the call rows.
        TableLayout scrollableLeftPanel = (TableLayout) findViewById(R.id.v_scrollable_fix_column);

        // Sales panel section
        TableRow row = new TableRow(this);
        LinearLayout llc1r1 = (LinearLayout) getLayoutInflater().inflate(R.layout.dashboard_sales_c1r1,null);
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, intSingleCellHeight*3);
        LinearLayout rightPanel = (LinearLayout) llc1r1.findViewById(R.id.rightPanel);

        // The spinner shows "All" when no group name was passed. It is disabled, so it only
        // displays the chosen group.
        String[] data = {"All"};
        if(!"".equals(strPrdGrpName))
            data = new String[]{strPrdGrpName};

        Spinner spnPrdGrp = (Spinner) llc1r1.findViewById(R.id.spnPrdGroup);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.frm_spinner_text,data);
        spnPrdGrp.setAdapter(dataAdapter);
        spnPrdGrp.setEnabled(false);

        // Each label takes one cell height, so the three stacked labels fill the three-cell sales
        // row.
        LinearLayout.LayoutParams paramsCell = new LinearLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, intSingleCellHeight);
        TextView cell = ScrollableTableUtil.fixColumnBodyTextView(this, getString(R.string.sfekpitab_LblTarget), R.color.black);
        rightPanel.addView(cell, paramsCell);
        cell = ScrollableTableUtil.fixColumnBodyTextView(this, getString(R.string.sfekpitab_LblActual), R.color.black);
        rightPanel.addView(cell, paramsCell);
        cell = ScrollableTableUtil.fixColumnBodyTextView(this, getString(R.string.lblSign), R.color.black);
        rightPanel.addView(cell, paramsCell);

        row.addView(llc1r1, rowParams);
        scrollableLeftPanel.addView(row);

        // Call Target vs Call Actual section
        row = new TableRow(this);
        // This one-cell height is reused for the effective call row below.
        rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, intSingleCellHeight);
        TextView cell1 = ScrollableTableUtil.fixColumnBodyTextView(this, getString(R.string.lblCallTargetAct), R.color.black);
        row.addView(cell1, rowParams);
        scrollableLeftPanel.addView(row);

        // Effective CallTarget vs Effective CallActual section
        row = new TableRow(this);
        cell1 = ScrollableTableUtil.fixColumnBodyFullBorderTextView(this, getString(R.string.lblEffCallTargetAct), R.color.black);
        row.addView(cell1, rowParams);
        scrollableLeftPanel.addView(row);
    }

    /*
     Generating table for daily data */
    private void tabulateTableData(String strIntMonth, String strPrdGrpCode){
        // Both lists are loaded before any row is built. An exception from loading or building
        // shows an error dialog with the month and group code and skips the remaining rows.
        TableLayout scrollableRightPanel = (TableLayout) findViewById(R.id.scrollable_table_column);
        TableRow row;

        try {
            // Sales data are filtered by product group code; call data are not, so both call rows
            // show the same figures whatever group was chosen.
            List<SalesCellItem> aryLstSales = SalesDashboardRptDBHelper.getDashboardSalesDataByDay(strIntMonth, cls_variable.getSalesmanCode(), strPrdGrpCode);
            List<CallCellItem> aryLstCall = SalesDashboardRptDBHelper.getDashboardCallDataByDay(strIntMonth, cls_variable.getSalesmanCode());
            // Sales section
            row = tabulateDailySalesRow(aryLstSales);
            scrollableRightPanel.addView(row);

            // Call Target vs Call Actual section
            row = tabulateDailyCallTargetVsActRow(aryLstCall);
            scrollableRightPanel.addView(row);

            // Effective CallTarget vs Effective CallActual section
            row = tabulateDailyEffCallTargetVsActRow(aryLstCall);
            scrollableRightPanel.addView(row);
        }catch(Exception e){
            cls_dialog.Err(this,"tabulateTableData data:month="+ strIntMonth + " strPrdGrpName="+strPrdGrpCode +" "+ e.toString());
        }

        // Outside the try block, so the scroll views are paired even when loading the data failed.
        EPTableHorizontalScrollView header = (EPTableHorizontalScrollView) findViewById(R.id.scrollable_header);
        EPTableHorizontalScrollView column = (EPTableHorizontalScrollView) findViewById(R.id.scrollable_column);
        EPTableVerticalScrollView verticalHeaderScroll = (EPTableVerticalScrollView) findViewById(R.id.fix_column_scroll_view);
        EPTableVerticalScrollView verticalDataScroll = (EPTableVerticalScrollView) findViewById(R.id.column_scroll_view);

        // keep header and data panels scrolling in sync
        header.setMatchingScrollView(column);
        // Each pair is linked in both directions so scrolling either panel moves its partner.
        column.setMatchingScrollView(header);
        verticalHeaderScroll.setMatchingScrollView(verticalDataScroll);
        verticalDataScroll.setMatchingScrollView(verticalHeaderScroll);
    }

    /*
      Table day wise sales for attaching render on the widget*/
    private TableRow tabulateDailySalesRow(List<SalesCellItem> aryLstSales){
        // Builds 31 columns, each a container of three stacked cells matching the fixed labels.
        // The lookup scans the whole list for every day, so the first item with a matching tag
        // wins, and items tagged outside 1 to 31 are never shown.
        TableRow row = new TableRow(this);

        // Column height is three cells to hold target, actual and difference.
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(intSingleCellWidth, intSingleCellHeight*3);
        LinearLayout.LayoutParams paramsCell = new LinearLayout.LayoutParams(intSingleCellWidth, intSingleCellHeight);

        for (int i = 1; i < 32; i++) {
            SalesCellItem objFoundItem = null;
            for (SalesCellItem objItem : aryLstSales) {
                if(objItem.getIntTag() == i ){
                    objFoundItem = objItem;
                    break;
                }
            }

            LinearLayout llc1r1 = (LinearLayout) getLayoutInflater().inflate(R.layout.dashboard_sales_linearlayout_container, null);
            if(objFoundItem != null) {
                TextView cell = ScrollableTableUtil.fixColumnBodyTextView(this, objFoundItem.getStrTargetInCurrency(), R.color.black);
                llc1r1.addView(cell, paramsCell);

                TextView cell1 = ScrollableTableUtil.fixColumnBodyTextView(this, objFoundItem.getStrActualInCurrency(), R.color.black);
                llc1r1.addView(cell1, paramsCell);

                int intColor = R.color.black;
                // Only a negative difference is drawn red; zero and positive stay black. A
                // getDbDiff of -250.0 gives a red cell.
                if(objFoundItem.getDbDiff() < 0) intColor = R.color.red;

                cell1 = ScrollableTableUtil.fixColumnBodyTextView(this, objFoundItem.getStrDiffInCurrency(), intColor);
                llc1r1.addView(cell1, paramsCell);
            } else{
                // A day with no item still gets three dashes, so its column keeps the same
                // three-cell height as the others.
                TextView cell = ScrollableTableUtil.fixColumnBodyTextView(this, "-", R.color.black);
                llc1r1.addView(cell, paramsCell);
                cell = ScrollableTableUtil.fixColumnBodyTextView(this, "-", R.color.black);
                llc1r1.addView(cell, paramsCell);
                TextView cell1 = ScrollableTableUtil.fixColumnBodyTextView(this, "-", R.color.black);
                llc1r1.addView(cell1, paramsCell);
            }

            row.addView(llc1r1, rowParams);
        }
        return row;
    }

    /*
      Table day wise call target vs call actual for attaching render on the widget */
    private TableRow tabulateDailyCallTargetVsActRow(List<CallCellItem> aryLstCall){
        // One cell per day, using the same tag lookup as the sales row, so a repeated tag shows
        // only its first item.
        TableRow row = new TableRow(this);

        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(intSingleCellWidth, intSingleCellHeight);

        for (int i = 1; i < 32; i++) {
            CallCellItem objFoundItem = null;
            for (CallCellItem objItem : aryLstCall) {
                if(objItem.getIntTag() == i ){
                    objFoundItem = objItem;
                    break;
                }
            }
            if(objFoundItem != null) {
                // A call target of "5" and actual of "3" give "5 / 3".
                String data = objFoundItem.getStrCallTarget() + " / " + objFoundItem.getStrActCall();
                TextView cell = ScrollableTableUtil.fixColumnBodyTextView(this, data, R.color.black);
                row.addView(cell, rowParams);
            } else{
                // A single dash keeps the column present, so later days stay under their headers.
                TextView cell = ScrollableTableUtil.fixColumnBodyTextView(this, "-", R.color.black);
                row.addView(cell, rowParams);
            }
        }
        return row;
    }

    /*
      Table day wise effective call target vs actual effective call for attaching render on the widget*/
    private TableRow tabulateDailyEffCallTargetVsActRow(List<CallCellItem> aryLstCall){
        // Reads the same call list as the call row above, using the effective call fields instead.
        TableRow row = new TableRow(this);

        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(intSingleCellWidth, intSingleCellHeight);

        for (int i = 1; i < 32; i++) {
            CallCellItem objFoundItem = null;
            for (CallCellItem objItem : aryLstCall) {
                if(objItem.getIntTag() == i ){
                    objFoundItem = objItem;
                    break;
                }
            }
            if(objFoundItem != null) {
                // An effective target of "4" and effective calls of "2" give "4 / 2".
                String data = objFoundItem.getStrEffCallTarget() + " / " + objFoundItem.getStrEffCall();
                TextView cell = ScrollableTableUtil.fixColumnBodyTextView(this, data, R.color.black);
                row.addView(cell, rowParams);
            } else{
                TextView cell = ScrollableTableUtil.fixColumnBodyTextView(this, "-", R.color.black);
                row.addView(cell, rowParams);
            }
        }
        return row;
    }

}
