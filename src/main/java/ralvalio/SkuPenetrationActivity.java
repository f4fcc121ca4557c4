/*
 * Builds a SKU penetration table with product groups in a fixed left column and, for each customer
 * group, three columns (stores, achieved, percent achieved) in an area that scrolls sideways, plus
 * a computed Total column. onCreate calls loadData, which fetches the groupings from
 * SkuPenetrationDBHelper and appends the Total aggregates. It then calls tabulateSkuPenetration,
 * which builds the header, the fixed column and the data rows and links the scroll views.
 * Fixed-column rows and data rows share index positions, so expanding or collapsing a group
 * inserts or removes the same range in both tables and then evens out row heights. Tapping an
 * achieved count lists the matching stores in a dialog.
 */
package ralvalio;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import pridetor.cls_dialog;

import dramerio.cls_datatable;

import ep_next.com.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import revamp.EPActivityBase;

import torsarel.ObjectClass;

/**
 * Holds the loaded data in two insertion-ordered maps. Every table row is built from them, so the
 * order of entries becomes the order of rows and columns on screen.
 */
public class SkuPenetrationActivity extends EPActivityBase {

    /**
     * Used as both display text and value of the synthetic total customer group. The header
     * layout's tag is later compared with it to decide whether a click runs the total queries or
     * the per-customer-group queries.
     */
    private static final String TOTAL = "Total";
    /**
     * Maps each product group to its child products. getValue on an ObjectClass is used as the
     * code for lookups and queries, and getText as the label.
     */
    private Map<ObjectClass, ArrayList<ObjectClass>> prdGrpList = new LinkedHashMap<>();
    /**
     * Maps each customer group to its per-product-group data, keyed by product group code.
     * loadData appends the Total entry last, so it always becomes the rightmost column.
     */
    private Map<CustGroupInfo, TreeMap<String, PrdGroupDataItem>> custGrpToPrdGrpMappingList = new LinkedHashMap<>();
    /**
     * Holds the last clicked group row. Expanding a group first collapses this one, so at most one
     * group is open at a time and the stored parent positions stay valid.
     */
    private RowTagItem curSelectedRowItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before loadData and tabulateSkuPenetration, because tabulation
        // looks up its tables by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sku_penetration_layout);
        loadData();
        tabulateSkuPenetration();
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button is handled, and it closes the screen. Every other item is still
		// reported as consumed by returning true.
		switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        default:
            break;
		}
		return true;
	}

    /**
     * Fills both maps and then computes the Total customer group. If any step throws, an error
     * dialog is shown and the maps keep whatever was assigned before the failure.
     */
    private void loadData() {
        // These clears act on the old map instances. The assignments below then replace both
        // fields with the helper's maps.
        prdGrpList.clear();
        custGrpToPrdGrpMappingList.clear();
        try {
            prdGrpList = SkuPenetrationDBHelper.getPrdGrpList();
            custGrpToPrdGrpMappingList = SkuPenetrationDBHelper.getCustGrpToPrdGrpMappingList();

            // Builds the Total column header. Its target-per-store value comes from a separate
            // helper query, not from summing the other groups.
            CustGroupInfo totalGrpInfo = new CustGroupInfo(TOTAL, TOTAL);
            totalGrpInfo.setTargetPerStore(SkuPenetrationDBHelper.getTotalSkuTargetPerStore());

            // prdGrp key = prdGrp Code
            TreeMap<String, PrdGroupDataItem> totalSkuDataMapping = new TreeMap<>();
            // With no mandatory integer digits, 50 formats as "50.00", and 0 formats as ".00".
            DecimalFormat form = new DecimalFormat("###.00");
            
            for (Map.Entry<ObjectClass, ArrayList<ObjectClass>> prdGrouping : prdGrpList.entrySet()) {
                // Every child product is seeded with a zero entry first. Without this, the total
                // lookup below could return null for a product with no data.
                PrdGroupDataItem totalPrdGroupData = new PrdGroupDataItem();
                for (ObjectClass childPrd: prdGrouping.getValue()) {
                    totalPrdGroupData.addProductToMappingList(childPrd.getValue(), new SkuDataItem("0", "0", "0"));
                }
                double avgTgtStore = 0;
                double avgAchieve = 0;
                double avgPerAchieved = 0;

                // Sums this product group across every customer group loaded so far. The Total
                // entry is only put into the map after this loop, so it never counts itself.
                for (Entry<CustGroupInfo, TreeMap<String, PrdGroupDataItem>> entry : custGrpToPrdGrpMappingList.entrySet()) {
                    TreeMap<String, PrdGroupDataItem> prdMapping = entry.getValue();

                    PrdGroupDataItem prdGrpData = prdMapping.get(prdGrouping.getKey().getValue());
                    if (prdGrpData != null) {
                        // The group-level total adds up each customer group's average item for
                        // this product group. For example, with (stores 10, achieved 4) and
                        // (stores 6, achieved 2) the sums are 16 and 6.
                        avgTgtStore += prdGrpData.getAverageSkuDataItem().getNoOfStoresInInteger();
                        avgAchieve += prdGrpData.getAverageSkuDataItem().getAchievedInInteger();
                    }

                    for (ObjectClass childPrd: prdGrouping.getValue()) {
                        if (prdGrpData != null) {
                            SkuDataItem item = prdGrpData.getPrdSkuDataItem(childPrd.getValue());
                            // Products with zero stores in a customer group are skipped, so they
                            // add nothing to the totals.
                            if (item != null && item.getNoOfStoresInInteger() != 0) {
                                SkuDataItem totalItem = totalPrdGroupData.getPrdSkuDataItem(childPrd.getValue());
                                totalItem.setNoOfStores(totalItem.getNoOfStoresInInteger() + item.getNoOfStoresInInteger());
                                totalItem.setAchieved(totalItem.getAchievedInInteger() + item.getAchievedInInteger());
                                double achievePer = 0;
                                if (totalItem.getNoOfStoresInInteger() != 0) {
                                    // The percentage is recomputed from the running sums each time
                                    // rather than averaged. For example, stores 4+6 and achieved
                                    // 2+3 give 5/10*100 = 50.00.
                                    achievePer = (double) totalItem.getAchievedInInteger() / totalItem.getNoOfStoresInInteger() * 100;
                                }
                                totalItem.setAchievedPerc(form.format(achievePer));
                            }
                        }
                    }
                }

                // When no stores are counted, the percentage stays 0 to avoid dividing by zero.
                // Otherwise, for example, 6 achieved out of 16 stores gives 37.50.
                if (avgTgtStore != 0) {
                    avgPerAchieved = avgAchieve / avgTgtStore * 100;
                }
                totalPrdGroupData.setAverageSkuDataItem(Integer.toString((int) avgTgtStore), Integer.toString((int) avgAchieve),
                        form.format(avgPerAchieved));
                totalSkuDataMapping.put(prdGrouping.getKey().getValue(), totalPrdGroupData);
            }

            // Added after all sums are done, so the total column also appears after every real
            // customer group.
            custGrpToPrdGrpMappingList.put(totalGrpInfo, totalSkuDataMapping);
        } catch (Exception e) {
            cls_dialog.Err(this, "loadData eror:" + e.toString());
        }
    }

    /**
     * Rebuilds all three tables from the maps. The header has to come first, because
     * tableRowForScrollableDataColumn finds each customer group's header cell by tag to size its
     * cells.
     */
    private void tabulateSkuPenetration() {
        curSelectedRowItem = null;
        final TableLayout scrollableHeader = (TableLayout) findViewById(R.id.scrollable_table_header);
        final TableLayout fixColumnTable = (TableLayout) findViewById(R.id.v_scrollable_fix_column);
        final TableLayout scrollableDataColumn = (TableLayout) findViewById(R.id.scrollable_table_column);

        scrollableHeader.removeAllViews();
        fixColumnTable.removeAllViews();
        scrollableDataColumn.removeAllViews();

        // With no product groups or no customer groups, the tables stay empty and the scroll views
        // are not linked.
        if (prdGrpList.size() == 0 || custGrpToPrdGrpMappingList.size() == 0)
            return;

        TableRow row;
        row = tableRowForScrollableHeaderColumn();
        scrollableHeader.addView(row);

        int totalPrd = 0;
        for (Map.Entry<ObjectClass, ArrayList<ObjectClass>> entry : prdGrpList.entrySet()) {
            ObjectClass prdGrpInfo = entry.getKey();
            String prdListSize = String.valueOf(entry.getValue().size());

            row = tableRowForFixColumn(prdGrpInfo, prdListSize);

            totalPrd += entry.getValue().size();
            fixColumnTable.addView(row);
            // Read after addView, so the count is the index just below this group row. Child rows
            // are inserted from there, and the same index is used in the data table.
            int curPosition = fixColumnTable.getChildCount();
            RowTagItem tagItem = new RowTagItem();
            tagItem.setPrdGroupCode(prdGrpInfo.getValue()).setExpanded(false).setParentPosition(curPosition);
            row.setTag(tagItem);
            final ArrayList<ObjectClass> prdList = entry.getValue();
            // OnClick for Fix Table Header Column
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RowTagItem item = (RowTagItem) view.getTag();
                    RowTagItem prevSelectedRowItem = curSelectedRowItem;
                    curSelectedRowItem = item;
                    if (item.isExpanded()) {
                        int parentPosition = item.getParentPosition();
                        item.setExpanded(false);
                        // Removes exactly the number of children inserted on expansion, starting
                        // just below the group row. The data table is trimmed by the same range so
                        // both tables keep their row indexes in step.
                        fixColumnTable.removeViews(parentPosition, item.getChildCount());
                        notifyOnClickCollapseTableRowForScrollableDataColumn(parentPosition, item.getChildCount());
                    } else {
                        // Closing the earlier group before opening this one keeps parent positions
                        // correct, since they were stored when nothing was expanded.
                        if (prevSelectedRowItem != null && prevSelectedRowItem.isExpanded()) {
                            int parentPosition = prevSelectedRowItem.getParentPosition();
                            prevSelectedRowItem.setExpanded(false);
                            fixColumnTable.removeViews(parentPosition, prevSelectedRowItem.getChildCount());
                            notifyOnClickCollapseTableRowForScrollableDataColumn(parentPosition, prevSelectedRowItem.getChildCount());
                        }
                        int parentPosition = item.getParentPosition();
                        item.setChildCount(prdList.size()).setExpanded(true);
                        for (int j = 0; j < prdList.size(); j++) {
                            String displayText = prdList.get(j).getValue() + " - " + prdList.get(j).getText();
                            TableRow childRow = tableRowForFixColumn(null, displayText);
                            // prdGrpInfo is null here, so tableRowForFixColumn builds a single
                            // cell spanning two columns with "code - name" text.
                            fixColumnTable.addView(childRow, parentPosition + j);
                        }
                        notifyOnClickExpandTableRowForScrollableDataColumn(item, prdList);
                        // Only the expand path resizes rows, because the newly inserted rows in
                        // the two tables can differ in height.
                        resizeBodyTableRowHeight();
                    }
                }
            });
        }

        TextView ttlPrd = (TextView) findViewById(R.id.ttl_prd);
        // Shows the total number of child products across all groups.
        ttlPrd.setText(String.valueOf(totalPrd));

        // Builds one data row per product group. It passes the same row to each customer group in
        // turn, so three cells are appended per customer group in map order.
        for (Map.Entry<ObjectClass, ArrayList<ObjectClass>> entry : prdGrpList.entrySet()) {
            ObjectClass prdGrpInfo = entry.getKey();
            row = null;

            for (Map.Entry<CustGroupInfo, TreeMap<String, PrdGroupDataItem>> rowItem : custGrpToPrdGrpMappingList.entrySet()) {
                // set scrollable column table values
                SkuDataItem prdGrpAvgSkuDataItem;
                if (rowItem.getValue().get(prdGrpInfo.getValue()) != null) {
                    prdGrpAvgSkuDataItem = rowItem.getValue().get(prdGrpInfo.getValue()).getAverageSkuDataItem();
                } else {
                    // A customer group with no data for this product group shows dashes in its
                    // three cells.
                    prdGrpAvgSkuDataItem = new SkuDataItem("-", "-", "-");
                }

                final CustGroupInfo custInfo = rowItem.getKey();
                // Passes the group code with isChild false, so tapping the achieved cell queries
                // by product group level.
                row = tableRowForScrollableDataColumn(row, custInfo, prdGrpAvgSkuDataItem, prdGrpInfo.getValue(), false);
            }
            scrollableDataColumn.addView(row);
            int curPosition = scrollableDataColumn.getChildCount();
            // The stripe colour is chosen by the row's index after adding: even counts take one
            // colour and odd counts the alternate.
            if (curPosition % 2 == 0)
                row.setBackgroundColor(getResources().getColor(R.color.customer_detail_list_bg_color));
            else
                row.setBackgroundColor(getResources().getColor(R.color.customer_detail_list_bg_color_alt));
        }

        resizeBodyTableRowHeight();

        EPTableHorizontalScrollView header = (EPTableHorizontalScrollView) findViewById(R.id.scrollable_header);
        EPTableHorizontalScrollView column = (EPTableHorizontalScrollView) findViewById(R.id.scrollable_column);

        EPTableVerticalScrollView verticalHeaderScroll = (EPTableVerticalScrollView) findViewById(R.id.fix_column_scroll_view);
        EPTableVerticalScrollView verticalDataScroll = (EPTableVerticalScrollView) findViewById(R.id.column_scroll_view);

        // Each scroll view is paired both ways, so scrolling either one of a pair moves the other
        // and the header and fixed column stay aligned with the data.
        verticalHeaderScroll.setMatchingScrollView(verticalDataScroll);
        verticalDataScroll.setMatchingScrollView(verticalHeaderScroll);
        header.setMatchingScrollView(column);
        column.setMatchingScrollView(header);
    }

    /**
     * Mirrors the fixed-column collapse: the same start index and count are removed from the data
     * table.
     */
    private void notifyOnClickCollapseTableRowForScrollableDataColumn(int parentPosition, int childCount) {
        TableLayout scrollableDataColumn = (TableLayout) findViewById(R.id.scrollable_table_column);
        scrollableDataColumn.removeViews(parentPosition, childCount);
    }

    /**
     * For each child product, builds one row across all customer groups and inserts it at
     * parentPosition + j. The rows land directly under the group row, in the same positions as the
     * child rows in the fixed column.
     */
    private void notifyOnClickExpandTableRowForScrollableDataColumn(RowTagItem curTagItem, ArrayList<ObjectClass> prdList) {
        TableLayout scrollableDataColumn = (TableLayout) findViewById(R.id.scrollable_table_column);
        TableRow row;
        int parentPosition = curTagItem.getParentPosition();
        String prdGroupCode = curTagItem.getPrdGrpCode();
        row = null;
        for (int j = 0; j < prdList.size(); j++) {
            for (Entry<CustGroupInfo, TreeMap<String, PrdGroupDataItem>> rowItem : custGrpToPrdGrpMappingList.entrySet()) {
                final CustGroupInfo custInfo = rowItem.getKey();
                PrdGroupDataItem prdGroupDataItem = rowItem.getValue().get(prdGroupCode);
                if (prdGroupDataItem != null) {
                    // Passes the product code with isChild true, so a click on the achieved cell
                    // queries by product code.
                    row = tableRowForScrollableDataColumn(row, custInfo, prdGroupDataItem.getPrdSkuDataItem(prdList.get(j).getValue()),
                            prdList.get(j).getValue(), true);
                } else {
                    // The null value makes the achieved cell's click handler do nothing for a
                    // customer group that has no data for this product group.
                    row = tableRowForScrollableDataColumn(row, custInfo, new SkuDataItem("-", "-", "-"), null, true);
                }
            }
            if (row != null) {
                row.setBackgroundColor(getResources().getColor(R.color.grey));
                scrollableDataColumn.addView(row, parentPosition + j);
            }
            // Reset so the next product starts a fresh row instead of appending to this one.
            row = null;
        }
    }

    /**
     * Builds a single header row with one inflated cell per customer group, Total included,
     * showing the group's totals across all its product groups.
     */
    private TableRow tableRowForScrollableHeaderColumn() {
        TableRow.LayoutParams params;
        TableRow componentBTableRow = new TableRow(this);

        params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        params.setMargins(1, 1, 0, 0);

        for (Entry<CustGroupInfo, TreeMap<String, PrdGroupDataItem>> entry : custGrpToPrdGrpMappingList.entrySet()) {
            double totalSku = 0;
            double totalAchived = 0;

            for (Entry<String, PrdGroupDataItem> dataItem : entry.getValue().entrySet()) {
                // Sums each product group's average item. For example, 12 and 8 stores with 3 and
                // 2 achieved give 20 and 5, which is 25.00 percent.
                totalSku += dataItem.getValue().getAverageSkuDataItem().getNoOfStoresInInteger();
                totalAchived += dataItem.getValue().getAverageSkuDataItem().getAchievedInInteger();
            }

            double perAchieved = 0;
            // The percentage stays 0 when nothing was achieved or there are no stores, which also
            // rules out dividing by zero.
            if (totalAchived > 0 && totalSku != 0)
                perAchieved = totalAchived / totalSku * 100;

            DecimalFormat form = new DecimalFormat("###.00");
            SkuDataItem prdGrpAvgSkuDataItem = new SkuDataItem(Integer.toString((int) totalSku), Integer.toString((int) totalAchived),
                    form.format(perAchieved));

            LinearLayout textView1 = headerLayout(entry.getKey(), prdGrpAvgSkuDataItem);
            componentBTableRow.addView(textView1, params);
        }
        return componentBTableRow;

    }

    /**
     * Fills one header cell. The tag set here is the customer group value, which
     * tableRowForScrollableDataColumn later looks up with findViewWithTag.
     */
    private LinearLayout headerLayout(CustGroupInfo custGrpInfo, SkuDataItem data) {
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.sku_scrollable_header, null);
        TextView headerTextView = (TextView) layout.findViewById(R.id.cust_grp);
        TextView targetPerStore = (TextView) layout.findViewById(R.id.target_per_store);

        layout.setTag(custGrpInfo.getValue());
        // Measured so that viewWidth on its label views can return natural sizes before the header
        // is laid out.
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        headerTextView.setText(custGrpInfo.getText());
        targetPerStore.setText(custGrpInfo.getTargetPerStore());

        TextView ttlTargetStore = (TextView) layout.findViewById(R.id.ttl_no_store);
        ttlTargetStore.setText(data.getNoOfStores());
        TextView ttlAchieved = (TextView) layout.findViewById(R.id.ttl_achieved);
        ttlAchieved.setText(data.getAchieved());
        TextView ttlPerAchieved = (TextView) layout.findViewById(R.id.ttl_per_achieved);
        ttlPerAchieved.setText(data.getAchievedPerc());
        return layout;
    }

    /**
     * Makes a fixed-column row whose cell widths copy the measured widths of the fixed header
     * labels, so body and header columns line up. A null prdGrpInfo makes a child row.
     */
    private TableRow tableRowForFixColumn(ObjectClass prdGrpInfo, String prdCode) {
        TableRow.LayoutParams params;
        TableRow tableRowForFixColumn = new TableRow(this);
        final TableLayout fixHeader = (TableLayout) findViewById(R.id.fix_header);
        final TableRow headerRow = (TableRow) fixHeader.getChildAt(0);
        final TextView prdGrpNameTv = (TextView) fixHeader.findViewById(R.id.prggrp_name);
        final TextView prdCodeTv = (TextView) fixHeader.findViewById(R.id.prdcode);
        TextView tvProductCode = null;
        TextView tvProductPrdGrpName = null;

        int headerPrdGrpTvWidth = viewWidth(prdGrpNameTv);
        int headerPrdCodeTvWidth = viewWidth(prdCodeTv);
        if (prdGrpInfo != null) {
            tableRowForFixColumn.setTag(prdGrpInfo.getValue());
            String prdGrpCellLabel = prdGrpInfo.getText();
            // A group row has two cells, the group name and the child product count passed in as
            // prdCode, each as wide as its header label.
            params = new TableRow.LayoutParams(headerPrdGrpTvWidth, LayoutParams.MATCH_PARENT);

            params.setMargins(2, 2, 0, 0);
            tvProductPrdGrpName = fixColumnBodyTextView(prdGrpCellLabel);
            tableRowForFixColumn.addView(tvProductPrdGrpName, params);

            params = new TableRow.LayoutParams(headerPrdCodeTvWidth, LayoutParams.MATCH_PARENT);
            params.setMargins(2, 2, 0, 0);
            tvProductCode = fixColumnBodyTextView(prdCode);
            tableRowForFixColumn.addView(tvProductCode, params);
        } else {
            // A child row has one cell spanning both columns, sized to the header row's current
            // width. This row is only built from the click handler, after the header has been laid
            // out.
            params = new TableRow.LayoutParams(headerRow.getWidth(), LayoutParams.MATCH_PARENT);
            params.span = 2;
            params.setMargins(2, 2, 0, 0);
            tvProductCode = fixColumnBodyTextView(prdCode);
            tvProductCode.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            tableRowForFixColumn.addView(tvProductCode, params);
        }

        return tableRowForFixColumn;
    }

    /**
     * Used for all plain body cells: bordered, centred and black.
     */
    public TextView fixColumnBodyTextView(String label) {
        TextView bodyTextView = new TextView(this);

        bodyTextView.setBackgroundResource(R.drawable.sku_table_secondary_header_border);
        bodyTextView.setText(label);
        bodyTextView.setTextColor(Color.parseColor("#000000"));
        bodyTextView.setGravity(Gravity.CENTER);
        bodyTextView.setPadding(5, 5, 5, 5);

        return bodyTextView;
    }

    /**
     * Used for achieved counts. The blue underlined text marks the cell that carries the click
     * listener.
     */
    public TextView fixColumnBodyTextViewUnderline(String label) {
        SpannableString spanString = new SpannableString(label);
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        TextView bodyTextView = new TextView(this);

        bodyTextView.setBackgroundResource(R.drawable.left_side_border_only);
        bodyTextView.setText(spanString);
        bodyTextView.setTextColor(getResources().getColor(R.color.blue));
        bodyTextView.setGravity(Gravity.CENTER);
        bodyTextView.setPadding(5, 5, 5, 5);

        return bodyTextView;
    }

    /**
     * Appends three cells for one customer group to curTableRow, or to a new row when it is null,
     * and returns it. Each cell is as wide as the matching label in that customer group's header
     * cell.
     */
    private TableRow tableRowForScrollableDataColumn(TableRow curTableRow, CustGroupInfo custGrp, SkuDataItem skuDataItem, String value,
            boolean isChild) {
        TableRow.LayoutParams params;
        TextView textView;

        TableRow row = new TableRow(this);
        if (curTableRow != null)
            row = curTableRow;

        final TableLayout fixHeader = (TableLayout) findViewById(R.id.scrollable_table_header);
        // The header cell must already exist with this tag. Otherwise nFixHeader is null and the
        // label lookups below fail.
        final LinearLayout nFixHeader = (LinearLayout) fixHeader.findViewWithTag(custGrp.getValue());
        final TextView noOfStoreHeader = (TextView) nFixHeader.findViewById(R.id.no_store_lbl);
        final TextView achieveHeader = (TextView) nFixHeader.findViewById(R.id.achieved_lbl);
        final TextView perAchieveHeader = (TextView) nFixHeader.findViewById(R.id.per_achieved_lbl);

        final OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Picks one of four queries. isChild chooses product code or product group
                    // level, and the header tag equal to TOTAL chooses the total query, which
                    // takes no customer group. A null value does nothing.
                    if (isChild) {
                        if (value != null) {
                            if (nFixHeader.getTag().equals(TOTAL)) {
                                ArrayList<cls_datatable.cls_datarow> dataList = SkuPenetrationDBHelper.getTotalAchievedStoreByPrdCode(value);
                                showAchievedStoreDtlDialog(custGrp, dataList);
                            } else {
                                ArrayList<cls_datatable.cls_datarow> dataList = SkuPenetrationDBHelper.getAchievedStoreByPrdCode(
                                        custGrp.getValue(), value);
                                showAchievedStoreDtlDialog(custGrp, dataList);
                            }
                        }
                    } else {
                        if (value != null) {
                            if (nFixHeader.getTag().equals(TOTAL)) {
                                ArrayList<cls_datatable.cls_datarow> dataList = SkuPenetrationDBHelper.getTotalAchievedStoreByPrdLevel(value);
                                showAchievedStoreDtlDialog(custGrp, dataList);
                            } else {
                                ArrayList<cls_datatable.cls_datarow> dataList = SkuPenetrationDBHelper.getAchievedStoreByPrdLevel(
                                        custGrp.getValue(), value);
                                showAchievedStoreDtlDialog(custGrp, dataList);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Query failures are only printed, so the tap has no visible effect.
                    e.printStackTrace();
                }
            }
        };

        int width = viewWidth(noOfStoreHeader);
        params = new TableRow.LayoutParams(width, LayoutParams.MATCH_PARENT);
        params.setMargins(1, 0, 0, 0);

        textView = fixColumnBodyTextView(skuDataItem.getNoOfStores());
        row.addView(textView, params);

        width = viewWidth(achieveHeader);
        params = new TableRow.LayoutParams(width, LayoutParams.MATCH_PARENT);
        params.setMargins(1, 0, 0, 0);

        textView = fixColumnBodyTextViewUnderline(skuDataItem.getAchieved());
        textView.setOnClickListener(clickListener);
        row.addView(textView, params);

        width = viewWidth(perAchieveHeader);
        params = new TableRow.LayoutParams(width, LayoutParams.MATCH_PARENT);
        params.setMargins(1, 0, 0, 0);

        textView = fixColumnBodyTextView(skuDataItem.getAchievedPerc());
        row.addView(textView, params);
        return row;
    }

    /**
     * Measuring with UNSPECIFIED gives the view's natural size, ignoring any parent limits.
     */
    private int viewHeight(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    private int viewWidth(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    /**
     * Pairs each fixed-column row with the data row at the same index and sets both to the taller
     * of the two measured heights. Both tables must have the same number of rows, which expand and
     * collapse keep true.
     */
    void resizeBodyTableRowHeight() {

        TableLayout fixColumnTable = (TableLayout) findViewById(R.id.v_scrollable_fix_column);
        TableLayout scrollableReasonColumn = (TableLayout) findViewById(R.id.scrollable_table_column);

        int fixColumnTableChildCount = fixColumnTable.getChildCount();

        for (int x = 0; x < fixColumnTableChildCount; x++) {
            TableRow productNameHeaderTableRow = (TableRow) fixColumnTable.getChildAt(x);
            TableRow productInfoTableRow = (TableRow) scrollableReasonColumn.getChildAt(x);
            int finalHeight;

            int rowAHeight = viewHeight(productNameHeaderTableRow);
            int rowBHeight = viewHeight(productInfoTableRow);

            if (rowAHeight > rowBHeight)
                finalHeight = rowAHeight;
            else
                finalHeight = rowBHeight;
            matchLayoutHeight(productNameHeaderTableRow, finalHeight, productInfoTableRow);
        }

    }

    /**
     * Sets the target height on one cell per row, and MATCH_PARENT siblings stretch to fill it. In
     * a row with more than one cell, the first cell that is not the tallest is chosen. A single
     * cell is set directly.
     */
    private void matchLayoutHeight(TableRow tableRow, int height, TableRow matchinTableRow) {

        LayoutParams params;
        View view;
        int tableRowChildCount = tableRow.getChildCount();

        // if only one product exist
        if (tableRow.getChildCount() != 1) {
            for (int x = 0; x < tableRowChildCount; x++) {
                view = tableRow.getChildAt(x);
                params = (TableRow.LayoutParams) view.getLayoutParams();
                if (!isTheHeighestLayout(tableRow, x)) {
                    // Margins are taken out so the cell plus margins equals the target. For
                    // example, a fixed-column cell with top margin 2 and target 60 gets height 58,
                    // while data cells, which have no top margin, get 60.
                    params.height = height - (params.bottomMargin + params.topMargin);
                    break;
                }
            }
        } else {

            view = tableRow.getChildAt(0);
            params = (TableRow.LayoutParams) view.getLayoutParams();
            params.height = height - (params.bottomMargin + params.topMargin);
        }

        int mtableRowChildCount = matchinTableRow.getChildCount();

        for (int x = 0; x < mtableRowChildCount; x++) {
            view = matchinTableRow.getChildAt(x);
            params = (TableRow.LayoutParams) view.getLayoutParams();
            // Same rule for the data row. If every cell is reported as the tallest, which only
            // happens with one cell, nothing is set.
            if (!isTheHeighestLayout(matchinTableRow, x)) {
                params.height = height - (params.bottomMargin + params.topMargin);
                return;
            }
        }

    }

    /**
     * Returns true only for the first child with the greatest measured height, since ties keep the
     * earlier position. If every child measures 0, no position matches and all calls return false.
     */
    private boolean isTheHeighestLayout(TableRow tableRow, int layoutPosition) {
        int tableRowChildCount = tableRow.getChildCount();

        int heighestViewPosition = -1;
        int viewHeight = 0;

        for (int x = 0; x < tableRowChildCount; x++) {
            View view = tableRow.getChildAt(x);
            int height = viewHeight(view);

            if (viewHeight < height) {
                heighestViewPosition = x;
                viewHeight = height;
            }
        }

        return heighestViewPosition == layoutPosition;
    }

    /**
     * Shows the list of stores returned by a query, titled with the customer group's text, in a
     * dialog that fills the screen width.
     */
    private void showAchievedStoreDtlDialog(CustGroupInfo custGroup, ArrayList<cls_datatable.cls_datarow> datalist) {
        // custom dialog
        final Dialog dlg = new Dialog(this, R.style.dialog);
        dlg.setContentView(R.layout.sku_achieved_store_dtl_layout);
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dlg.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView title = (TextView) dlg.findViewById(R.id.achieved_store_title);
        title.setText(custGroup.getText());

        ListView list = (ListView) dlg.findViewById(R.id.achieved_store_list);
        list.setAdapter(new AcheivedStoreAdapter(this, R.id.text1, datalist));

        Button okBtn = (Button) dlg.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
        dlg.show();
        // Applied after show, so the copied window attributes with MATCH_PARENT width replace the
        // ones the shown dialog already has.
        dlg.getWindow().setAttributes(lp);
    }

    private void setTextColor(int color, TextView[] aryView) {
        for (TextView tv : aryView) {
            tv.setTextColor(color);
        }
    }

    /**
     * Lists query rows. getView fills every column from the row's named fields, so the resource id
     * passed to the constructor is never used for display.
     */
    private class AcheivedStoreAdapter extends ArrayAdapter<cls_datatable.cls_datarow> {

        public AcheivedStoreAdapter(Context context, int textViewResourceId, List<cls_datatable.cls_datarow> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            cls_datatable.cls_datarow item = getItem(position);

            // A recycled row view is reused, and a new one is inflated only when none is given.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.sku_achieved_store_row_item, null);
            }

            if (convertView != null) {
                TextView col1 = (TextView) convertView.findViewById(R.id.column1);
                // Shows a 1-based serial number, so the first row reads 1.
                col1.setText("" + (position + 1));

                TextView colR = (TextView) convertView.findViewById(R.id.columnR);
                colR.setText(item.get("route"));

                TextView col2 = (TextView) convertView.findViewById(R.id.column2);
                col2.setText(item.get("prd_code"));

                TextView col3 = (TextView) convertView.findViewById(R.id.column3);
                col3.setText(item.get("prd_name"));

                TextView col4 = (TextView) convertView.findViewById(R.id.column4);
                col4.setText(item.get("cust_code"));

                TextView col5 = (TextView) convertView.findViewById(R.id.column5);
                col5.setText(item.get("cust_name"));

                ImageView col6 = (ImageView) convertView.findViewById(R.id.column6);
                String indicator = item.get("ind");

                TextView[] aryTv = { col1, col2, col3, col4, col5, colR };

                // When the ind field is "1", the icon is shown and the text is black. Any other
                // value, null included, hides the icon but keeps its space and turns the text red.
                if ("1".equals(indicator)) {
                    col6.setVisibility(View.VISIBLE);
                    setTextColor(Color.BLACK, aryTv);
                } else {
                    col6.setVisibility(View.INVISIBLE);
                    setTextColor(Color.RED, aryTv);
                }

            }

            return convertView;
        }

    }
}
