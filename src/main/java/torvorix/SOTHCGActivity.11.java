/*
 * Keeps an in-memory sales order in step across several stores: dtSOSumm holds one row per order
 * line, addedSOItemList holds the matching SOItem objects, and dtSOLineDisc, dtSOHdrDisc and
 * headerDiscList hold the discounts. Every add or delete changes the table and the list together.
 * When bAllowTempSave is set, each row change is also written to temporary storage through
 * cls_txn_so_new; a failure there only shows an error dialog and leaves the in-memory change in
 * place. Deleting a line cascades to its free rows, group FOC, line discounts and any header
 * discounts the remaining lines no longer satisfy. Line numbers and dg group indices are rebuilt
 * by refreshLineNoDgGrpInfo only after all lookups by the old numbers have run.
 */
package torvorix;
import android.view.View;
import android.widget.AdapterView;
import cor_Utils.cls_Utils;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

public class SOTHCGActivity extends EPActivityBase
implements AdapterView.OnItemSelectedListener, ISelectCustomerListener, 
     ISOCallbackListener, View.OnClickListener, 
      StockLevelFragment.TaskCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener {


    /**
     * Delete methods call this fragment to redraw the entry list without checking for null, so it
     * must be assigned before any delete method runs.
     */
    public SOTHCGMainContainerFragment soContainerFragment;

    /**
     * Order lines. A new row's line_no is taken from the row count, so rows are renumbered after
     * each removal to keep the numbers contiguous.
     */
    public cls_datatable dtSOSumm = new cls_datatable();
    public cls_datatable dtSOHdrDisc = new cls_datatable();
    /**
     * Line discount rows, looked up by prd_code and line_no. When an order line is deleted its
     * rows are dropped here, and the rows of later lines are renumbered through
     * refreshSOLineDiscLineNo.
     */
    private cls_datatable dtSOLineDisc = new cls_datatable();

    /**
     * Mirrors dtSOSumm row for row. Entries are matched to rows by comparing line number, product,
     * UOM and type fields, not by object identity.
     */
    public ArrayList<SOItem> addedSOItemList = new ArrayList<SOItem>();

    /**
     * Header discounts in force. They are re-tested against the remaining lines each time a line
     * is deleted.
     */
    private ArrayList<CondType> headerDiscList = new ArrayList<CondType>();
    /**
     * Maps a header cond type to its qualifying parameter sets. Each inner list is one set of
     * tagged values (matgrp, prd_code, cust_code and so on) read by checkHdrDiscountValid.
     */
    private Map<String, ArrayList<ArrayList<SqlColumnParam>>> headerDiscRelation =
            new HashMap<String, ArrayList<ArrayList<SqlColumnParam>>>();

    /**
     * Compared against the cust_code and sales_org_code parameters of header discounts.
     */
    public String strCustCode = "";
    public String salesOrgCode = "";

    /**
     * When non-null, deleting an order line also clears the right drawer.
     */
    private SOItem tmpSOItem = null;
    /**
     * Reset to false at the start of every line deletion.
     */
    public boolean groupBonusCheck = false;
    /**
     * Gates every temporary-storage insert and removal in this class, except the full discount
     * purge that runs when the order becomes empty.
     */
    public boolean bAllowTempSave = false;
    /**
     * When true, removing a header discount also removes its DISCOUNT_HEADER entries from each
     * item's cond type list.
     */
    private boolean bShowHeaderDiscInLineItem = false;


    /**
     * Appends a free group-bonus line at the end of the table and records it in the list. Price,
     * amount, tax and discount fields get the default amount, and most other columns are blank.
     * With 4 rows already present, both line_no and dg_grp_ind become "5" and are written back
     * into focPrdItem, so the item carries the same keys the delete methods later search for.
     */
    public void addGroupFOCProduct(SOItem focPrdItem, String groupBonusInd) {
        cls_datatable.cls_datarow dr = dtSOSumm.newRow();

        // The count is read before the row is added, so size plus one is the new row's position.
        // For example, 3 existing rows give "3"+1 = "4".
        dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));
        focPrdItem.setLineNo(dr.get("line_no"));
        dr.set("prd_code", focPrdItem.getPrdCode());
        dr.set("prd_name", focPrdItem.getPrdName());
        dr.set("qty", focPrdItem.getQuantity());
        dr.set("uom_code", focPrdItem.getUomCode());
        dr.set("list_price", cls_Utils.setDefaultAmount());
        dr.set("amt", cls_Utils.setDefaultAmount());
        dr.set("tax_value", cls_Utils.setDefaultAmount());
        dr.set("net_price", cls_Utils.setDefaultAmount());
        dr.set("line_type_code", "");
        dr.set("line_type_name", "");
        dr.set("I", "");
        dr.set("FOC", focPrdItem.getFoc());
        dr.set("disc_amt", cls_Utils.setDefaultAmount());
        dr.set("disc_type", "");
        dr.set("ord_type", focPrdItem.getOrdType());
        dr.set("foc_type", "");
        dr.set("ean_no", "");
        dr.set("batch_no", "");
        dr.set("foc_qty", "0");
        dr.set("foc_ind", "");
        dr.set("foc_uom", "");
        dr.set("pkg_code", "");
        dr.set("pkg_qty", "");
        dr.set("pkg_type", "");
        dr.set("grp_bonus_ind", groupBonusInd);
        // The row is still not in the table, so this equals line_no. The free line therefore forms
        // its own dg group.
        dr.set("dg_grp_ind", String.valueOf(dtSOSumm.getRowSize() + 1));
        focPrdItem.setDgGroupInd(dr.get("dg_grp_ind"));
        dr.set("bonus_id", focPrdItem.getBonusId());
        dr.set("foc_reason_code", "");
        dr.set("list_price_ind", "");
        dr.set("ext_foc_ind", "");
        dr.set("prd_reason_code", "");
        dr.set("prd_reason_name", "");
        dr.set("line_type_ind", "");
        dr.set("disc_reason", "");
        dr.set("sloc", focPrdItem.getSelectedSLoc());
        dr.set("prd_grp_code", focPrdItem.getPrdGroupCode());
        dr.set("prd_grp_name", focPrdItem.getPrdGroupName());
        dr.set("ori_qty", "0");
        dr.set("inc_ind", "0");
        dr.set("bonus_type", focPrdItem.getBonusType());

        dtSOSumm.add(dr);

        // If the temp insert fails, the row is still in dtSOSumm and the item is still added
        // below, so memory and temporary storage can differ.
        if (bAllowTempSave) {
            try {
                cls_txn_so_new.insertAdvOrdTmpDtl(dr);
            } catch (Exception e) {
                cls_dialog.Err(this, "add group FOC product error:" + e.toString());
            }
        }

        addedSOItemList.add(focPrdItem);
    }

    /**
     * Removes every summary row and selected item that belongs to the given package.
     **/
    public void deletePackageItemFromTable(String packageCode) {
        // An empty code returns with no change. addGroupFOCProduct writes an empty pkg_code for
        // non-package rows, so this guard keeps such rows out of the lookup.
        if (!"".equals(packageCode)) {
            HashMap<String, String> conditionPkg = new HashMap<String, String>();
            conditionPkg.put("pkg_code", packageCode);

            // Each matched row is removed from the table and from temporary storage one at a time.
            cls_datatable.cls_datarow[] drPkg = dtSOSumm.select(conditionPkg);
            if (drPkg.length > 0) {
                for (int i = 0; i <= drPkg.length - 1; i++) {
                    dtSOSumm.remove(drPkg[i]);

                    if (bAllowTempSave) {
                        try {
                            cls_txn_so_new.removeOrdTmpDtl(drPkg[i]);
                        } catch (Exception e) {
                            cls_dialog.Err(this, "deletePackageItemFromTable error:" + e.toString());
                        }
                    }

                    // List entries are removed by package code alone, whatever their line number,
                    // so every item of the package leaves the list.
                    Iterator<SOItem> iter = addedSOItemList.iterator();
                    while (iter.hasNext()) {
                        SOItem iteratorItem = iter.next();
                        if (iteratorItem.getPackageCode().equals(packageCode)) {
                            iter.remove();
                        }
                    }

                    // Renumbers the remaining lines and redraws the list once the package rows are
                    // gone.
                    refreshLineNoDgGrpInfo();
                    soContainerFragment.onRefreshEntryListView(false);
                }
            }
        }
    }

    /**
     * Removes one free line, matched by line_no, prd_code, uom_code and FOC; only the first
     * matching row is taken. It then recomputes the parent line's free quantity from the direct
     * free rows that remain, and clears group bonus data if the group has no free rows left. If
     * nothing matches, nothing changes and nothing is redrawn.
     */
    public void deleteFOCItemFromTable(SOItem item) {
        HashMap<String, String> condition = new HashMap<String, String>();
        condition.put("line_no", item.getLineNo());
        condition.put("prd_code", item.getPrdCode());
        condition.put("uom_code", item.getUomCode());
        condition.put("FOC", item.getFoc());

        cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);
        if (dr.length > 0) {
            dtSOSumm.remove(dr[0]);

            if (bAllowTempSave) {
                try {
                    cls_txn_so_new.removeOrdTmpDtl(dr[0]);
                } catch (Exception e) {
                    cls_dialog.Err(this, "deleteFOCItemFromTable error:" + e.toString());
                }
            }

            String parentFocPrdCode = item.getFocInd();	//always get prd code

            Iterator<SOItem> iter = addedSOItemList.iterator();
            while (iter.hasNext()) {
                SOItem iteratorItem = iter.next();
                if (item.getPrdCode().equals(iteratorItem.getPrdCode()) &&
                        item.getUomCode().equals(iteratorItem.getUomCode()) &&
                        item.getFoc().equals(iteratorItem.getFoc()) &&
                        item.getLineNo().equals(iteratorItem.getLineNo())) {
                    // Line discounts are renumbered using the removed line's number before the
                    // entry leaves the list.
                    refreshSOLineDiscLineNo(iteratorItem.getLineNo());
                    iter.remove();
                }
            }

            //to recalculate parent prd foc qty
            condition = new HashMap<String, String>();
            // Finds the remaining direct free rows of the same parent product, free UOM and
            // package.
            condition.put("foc_ind", item.getFocInd());
            condition.put("foc_uom", item.getFocUOM());
            condition.put("ord_type", "TANN");
            condition.put("pkg_code", item.getPackageCode());
            cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
            // No free rows remain, so the parent's free data is reset. Only parents with the same
            // UOM and an empty order type are touched, which skips the free lines themselves.
            if (drow.length <= 0) {
                for (SOItem soItem : addedSOItemList) {
                    if (soItem.getPrdCode().equals(parentFocPrdCode) &&
                            soItem.getUomCode().equals(item.getFocUOM()) &&
                            "".equals(soItem.getOrdType())) {	//filter excluded direct foc
                        soItem.setFocQty(0);
                        soItem.setFocUOM("");
                        soItem.setFocInd("");
                        // Bonus frequency, type and id are kept when the parent still belongs to a
                        // group bonus.
                        if ("".equals(soItem.getGroupBonusIndicator())) {
                            soItem.setBonusFrequency("");
                            soItem.setBonusType("");
                            soItem.setBonusId("");
                        }
                        updateDirectFOCParentData(soItem);
                    }
                }
            }
            else {
                // Sums the qty of the remaining free rows; a non-numeric qty counts as zero. For
                // example, rows with qty "2", "3" and "x" give 5.
                int focQty = 0;
                for (cls_datatable.cls_datarow cls_datarow1 : drow) {
                    String qty = cls_datarow1.get("qty");
                    try {
                        focQty += Integer.parseInt(qty);
                    } catch (NumberFormatException e) {
                        focQty += 0;
                    }
                }

                for (SOItem soItem : addedSOItemList) {
                    // Every list entry whose product code equals the parent's gets the new total,
                    // without a UOM or order type check.
                    if (soItem.getPrdCode().equals(parentFocPrdCode)) {
                        soItem.setFocQty(focQty);
                        updateDirectFOCParentData(soItem);
                    }
                }
            }

            //disable group product disc cond type when group product eliminate entire group
            if (!"".equals(item.getGroupBonusIndicator())) {
                HashMap<String, String> condition1  = new HashMap<String, String>();
                condition1.put("grp_bonus_ind", item.getGroupBonusIndicator());
                condition1.put("ord_type", "TANN");

                // Group data is cleared only when no direct free row with this group indicator
                // remains in the table.
                if (dtSOSumm.select(condition1).length <= 0) {
                    for (SOItem soItem : addedSOItemList) {
                        if (item.getGroupBonusIndicator().equals(soItem.getGroupBonusIndicator())) {
                            soItem.setBonusFrequency("");
                            soItem.setGroupBonusIndicator("");
                            soItem.setBonusId("");
                            updateGroupPrdSOItemData(soItem);
                        }
                    }
                }
            }

            // Renumbering comes last because the lookups above still rely on the old line numbers
            // and dg group indices.
            refreshLineNoDgGrpInfo();
            soContainerFragment.onRefreshEntryListView(false);
            soContainerFragment.onRefreshProductGroupFilter();
        }
    }

    /*
     * To remove manual foc from table & items in selected item list
     */
    public void deleteManualFOCItemFromTable(SOItem item) {
        // A manual free line is identified by line_no, prd_code, uom_code, line_type_code and
        // bonus_type; only the first matching row is removed.
        HashMap<String, String> condition = new HashMap<String, String>();
        condition.put("line_no", item.getLineNo());
        condition.put("prd_code", item.getPrdCode());
        condition.put("uom_code", item.getUomCode());
        condition.put("line_type_code", item.getLineTypeCode());
        condition.put("bonus_type", item.getBonusType());

        cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);
        if (dr.length > 0) {
            //remove item from table
            dtSOSumm.remove(dr[0]);

            if (bAllowTempSave) {
                try {
                    cls_txn_so_new.removeOrdTmpDtl(dr[0]);
                } catch (Exception e) {
                    cls_dialog.Err(this, "deleteManualFOCItemFromTable error:" + e.toString());
                }
            }

            //remove item from addedSOItemList
            Iterator<SOItem> iter = addedSOItemList.iterator();
            while (iter.hasNext()) {
                SOItem iteratorItem = iter.next();

                if (item.getPrdCode().equals(iteratorItem.getPrdCode()) &&
                        item.getUomCode().equals(iteratorItem.getUomCode()) &&
                        item.getLineTypeCode().equals(iteratorItem.getLineTypeCode()) &&
                        item.getBonusType().equals(iteratorItem.getBonusType()) &&
                        item.getLineNo().equals(iteratorItem.getLineNo())) {
                    iter.remove();
                }
            }

            refreshLineNoDgGrpInfo();
            // Here line discounts are renumbered after refreshLineNoDgGrpInfo, using the removed
            // item's own line number.
            refreshSOLineDiscLineNo(item.getLineNo());
            soContainerFragment.onRefreshEntryListView(false);
            soContainerFragment.onRefreshProductGroupFilter();
        }
    }

    /**
     * Deletes an order line and everything that hangs off it. The steps run in this order: the
     * line itself, its direct free rows, all group FOC and dropdown inputs, its manual free rows,
     * its line discounts, renumbering of discount lines, re-testing of header discounts, and
     * finally line renumbering. If the product code is empty, the first two steps are skipped, but
     * everything from group removal onward still runs.
     */
    public void deleteSOItemFromSummaryData(SOItem item) {
        if (groupBonusCheck) {
            groupBonusCheck = false;
        }

        cls_Utils.appendLog("deleteSOItemFromSummaryData, prdCode=" +
                item.getPrdCode() + " uomCode=" + item.getUomCode());

        //1st delete normal Row
        if (item.getPrdCode().length() > 0) {
            HashMap<String, String> condition = new HashMap<String, String>();
            condition.put("line_no", item.getLineNo());
            condition.put("prd_code", item.getPrdCode());
            condition.put("uom_code", item.getUomCode());
            condition.put("line_type_code", item.getLineTypeCode());
            condition.put("ord_type", ""); //to avoid delete free item

            cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
            if (drow.length > 0) {
                for (int i = 0; i <= drow.length - 1; i++) {
                    dtSOSumm.remove(drow[i]);

                    if (bAllowTempSave) {
                        try {
                            cls_txn_so_new.removeOrdTmpDtl(drow[i]);
                        } catch (Exception e) {
                            cls_dialog.Err(this, "deleteSOItemFromTable error:" + e.toString());
                        }
                    }
                }
            }

            //to purge selected item list
            Iterator<SOItem> iter = addedSOItemList.iterator();
            while(iter.hasNext()){
                SOItem iteratorItem = iter.next();
                if(item.getLineNo().equals(
                        iteratorItem.getLineNo()) &&
                        item.getPrdCode().equals(iteratorItem.getPrdCode()) &&
                        item.getUomCode().equals(iteratorItem.getUomCode()) &&
                        item.getLineTypeCode().equals(iteratorItem.getLineTypeCode()) &&
                        "".equals(item.getOrdType())){ //to avoid delete free item
                    iter.remove();
                }
            }

            // Called with the removed item after it has left both the table and the list.
            updateGroupPricingSOItem(item);

            //blank right drawer
            if (tmpSOItem != null) {
                // The drawer is cleared on the UI thread, so this method can be called from a
                // background thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        clearRightDrawerContent();
                    }
                });
            }
        }

        // Collects the line numbers of every row removed in this call so their discounts can be
        // renumbered afterwards.
        ArrayList<String> deletedLineNo = new ArrayList<String>();
        //2nd delete Direct FOC Row
        if (item.getPrdCode().length() > 0) {
            HashMap<String, String> condition = new HashMap<String, String>();
            //to search for / delete direct foc items
            condition.put("foc_ind", item.getFocInd());
            condition.put("foc_uom", item.getFocUOM());
            condition.put("ord_type", "TANN"); //to search for direct foc
            condition.put("grp_bonus_ind", ""); //to avoid remove group bonus foc items
            condition.put("dg_grp_ind", item.getLineNo()); //to removed foc of deleted item
            condition.put("pkg_code", item.getPackageCode()); //to remove promo item with package

            cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
            if (drow.length > 0) {
                for (int i = 0; i <= drow.length - 1; i++) {
                    dtSOSumm.remove(drow[i]);

                    if (bAllowTempSave) {
                        try {
                            cls_txn_so_new.removeOrdTmpDtl(drow[i]);
                        } catch (Exception e) {
                            cls_dialog.Err(this, "direct FOC deleteSOItemFromTable error:" + e.toString());
                        }
                    }

                    // Each matching list entry's line number is recorded before removal, so its
                    // line discounts can be renumbered later.
                    Iterator<SOItem> iter = addedSOItemList.iterator();
                    while (iter.hasNext()) {
                        SOItem iteratorItem = iter.next();
                        if (item.getFocInd().equals(iteratorItem.getFocInd()) &&
                                item.getDgGroupInd().equals(iteratorItem.getDgGroupInd()) &&
                                item.getFocUOM().equals(iteratorItem.getFocUOM()) &&
                                iteratorItem.getOrdType().equals("TANN") &&
                                item.getPackageCode().equals(iteratorItem.getPackageCode())) {
                            deletedLineNo.add(iteratorItem.getLineNo());
                            iter.remove();
                        }
                    }
                }
            }
        }

        //remove all group FOC items
        removeAllGroupFOC();

        //remove all special group condition dropdown input
        removeSpecialGroupDI();

        //remove all group condition group main product dropdown input
        removeGroupCondGroupDI(null);

        //remove all manual free item rows of the deleted item's dg_grp_ind
        HashMap<String, String> condition = new HashMap<String, String>();
        // Manual free rows point at their parent through foc_ind (product code) and foc_uom (UOM),
        // within the parent's dg group.
        condition.put("bonus_type", "M");
        condition.put("dg_grp_ind", item.getDgGroupInd());
        condition.put("foc_ind", item.getPrdCode());
        condition.put("foc_uom", item.getUomCode());
        cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
        if (drow.length > 0) {
            for (int i = 0; i <= drow.length - 1; i++) {
                dtSOSumm.remove(drow[i]);

                if (bAllowTempSave) {
                    try {
                        cls_txn_so_new.removeOrdTmpDtl(drow[i]);
                    } catch (Exception e) {
                        cls_dialog.Err(this, "manual foc deleteSOItemFromTable error:" + e.toString());
                    }
                }

                Iterator<SOItem> iter = addedSOItemList.iterator();
                while (iter.hasNext()) {
                    SOItem iteratorItem = iter.next();
                    if (item.getPrdCode().equals(iteratorItem.getFocInd()) &&
                            item.getDgGroupInd().equals(iteratorItem.getDgGroupInd()) &&
                            item.getUomCode().equals(iteratorItem.getFocUOM()) &&
                            "M".equals(iteratorItem.getBonusType())) {
                        // As with direct free rows, the line number is kept for the discount
                        // renumbering below.
                        deletedLineNo.add(iteratorItem.getLineNo());
                        iter.remove();
                    }
                }
            }
        }

        //remove the line discounts of the deleted item
        condition = new HashMap<String, String>();
        // Only this line's own discounts are dropped; discounts of its free rows are handled only
        // through the renumbering below.
        condition.put("prd_code", item.getPrdCode());
        condition.put("line_no", item.getLineNo());

        cls_datatable.cls_datarow[] drow1 = dtSOLineDisc.select(condition);
        if (drow1.length > 0) {
            for (cls_datatable.cls_datarow row : drow1) {
                dtSOLineDisc.remove(row);
                if (bAllowTempSave) {
                    try {
                        cls_txn_so_new.removeOrdLineDisc(row);
                    } catch (Exception e) {
                        cls_dialog.Err(this, "deleteSOItemFromSummaryData error:" + e.toString());
                    }
                }
            }
        }

        //refresh line discount line numbers, highest deleted line first
        deletedLineNo.add(item.getLineNo());
        // Collections.reverseOrder compares the line numbers as strings, so "7", "5" and "4" are
        // processed in that order.
        Collections.sort(deletedLineNo, Collections.reverseOrder());
        for (String lineNo : deletedLineNo) {
            refreshSOLineDiscLineNo(lineNo);
        }

        //drop or reset header discounts that the remaining items no longer satisfy
        for (Iterator<CondType> iterator = headerDiscList.iterator(); iterator.hasNext();) {
            CondType iteratorItem = iterator.next();
            ArrayList<ArrayList<SqlColumnParam>> paramList =
                    headerDiscRelation.get(iteratorItem.getCondType());

            String strRemovedCondType = "";
            if (paramList!=null && paramList.size()>0) {
                //if the conditions are not satisfied, delete header discount
                if (!checkHdrDiscountValid(paramList)) {
                    // Indicator "M" stays in the list with its original value zeroed; any other
                    // indicator is removed, and its cond type is remembered for the item-level
                    // cleanup.
                    if ("M".equals(iteratorItem.getDiscInd())) {
                        iteratorItem.setOriDiscInd("");	//show only to purge header disc from calculation
                        iteratorItem.setOriDiscValue("0");
                    }
                    else {
                        strRemovedCondType = iteratorItem.getCondType();
                        iterator.remove();
                    }
                }
            }

            //remove the deleted header discount from the line items
            if (bShowHeaderDiscInLineItem) {
                // When a cond type was removed, item entries of type DISCOUNT_HEADER with that
                // code are removed from each item's list.
                for (SOItem foundItem : addedSOItemList) {
                    for (Iterator<CondType> foundIter = foundItem.getCondTypeList().iterator(); foundIter.hasNext();) {
                        CondType iterItem = foundIter.next();
                        if (!"".equals(strRemovedCondType)) {
                            CondType.PriceType priceType = iterItem.getPriceType();
                            if (priceType == CondType.PriceType.DISCOUNT_HEADER &&
                                    iterItem.getCondType().equals(strRemovedCondType)) {
                                foundIter.remove();
                            }
                            else {
                                iteratorItem.setOriDiscInd("");	//show only to purge header disc from calculation
                                iteratorItem.setOriDiscValue("0");
                            }
                        }
                        else {
                            iteratorItem.setOriDiscInd("");	//show only to purge header disc from calculation
                            iteratorItem.setOriDiscValue("0");
                        }
                    }
                }
            }
        }

        //clear header discount
        if (dtSOSumm.getRowSize()==0) {
            dtSOHdrDisc.clear();
            headerDiscList.clear();
            cls_txn_so_new.removeAllTmpHdrDisc();

            cls_txn_so_new.removeAllTmpLineDisc();
        }

        // Renumbering runs last, after every lookup by old line number or dg group index is done.
        refreshLineNoDgGrpInfo();
    }
    
    /**
     * Reads each parameter set's tagged values and tests them against the non-free lines. For each
     * line, every non-null parameter overwrites matchFound with its own comparison, so the last
     * non-null parameter checked decides the result for that line. The first line that matches
     * ends the scan for the current set. The value returned is whatever the last set left behind.
     * The tag variables are declared outside the loop, so a value from an earlier set stays in
     * force for later sets unless it is overwritten.
     */
    private boolean checkHdrDiscountValid(ArrayList<ArrayList<SqlColumnParam>> hdrParamList) {
        boolean matchFound = false;

        String paramCustCode = null;
        String prdCode = null;

        String matgrp = null;
        String matgrp3 = null;
        String matgrp4 = null;
        String matgrp5 = null;
        String paramSalesOrgCode = null;

        for (ArrayList<SqlColumnParam> paramList : hdrParamList) {
            for (SqlColumnParam arg : paramList) {
                // Tags other than the seven listed are ignored.
                if ("matgrp".equals(arg.getKeyTag())) {
                    matgrp = arg.getValue();
                }
                else if ("matgrp3".equals(arg.getKeyTag())) {
                    matgrp3 = arg.getValue();
                }
                else if ("matgrp4".equals(arg.getKeyTag())) {
                    matgrp4 = arg.getValue();
                }
                else if ("matgrp5".equals(arg.getKeyTag())) {
                    matgrp5 = arg.getValue();
                }
                else if ("prd_code".equals(arg.getKeyTag())) {
                    prdCode = arg.getValue();
                }
                else if ("cust_code".equals(arg.getKeyTag())) {
                    paramCustCode = arg.getValue();
                }
                else if ("sales_org_code".equals(arg.getKeyTag())) {
                    paramSalesOrgCode = arg.getValue();
                }
            }

            //check matching condition with current sales order items
            for (SOItem item : addedSOItemList) {
                // Manual free lines (bonus type "M") and direct free lines ("TANN") never count
                // toward a match. An order holding only free lines leaves matchFound unchanged,
                // which is false unless an earlier set set it.
                if (!"M".equals(item.getBonusType()) &&
                        !"TANN".equals(item.getOrdType())) { //ignore free items


                    // Order of tests: sales org, customer, product, then matgrp to matgrp5. With
                    // params sales_org_code=A and prd_code=P, sales org A and a line for product
                    // Q, sales org sets true but product then sets false. A later line for P
                    // yields true.
                    if (paramSalesOrgCode!=null && salesOrgCode.equals(paramSalesOrgCode)) {
                        matchFound = true;
                    }
                    else if (paramSalesOrgCode!=null) {
                        matchFound = false;
                    }

                    if (paramCustCode!=null && strCustCode.equals(paramCustCode)) {
                        matchFound = true;
                    }
                    else if (paramCustCode!=null) {
                        matchFound = false;
                    }

                    if (prdCode!=null && prdCode.equals(item.getPrdCode())) {
                        matchFound = true;
                    }
                    else if (prdCode!=null) {
                        matchFound = false;
                    }

                    if (matgrp!=null && matgrp.equals(item.getPrdGroup())) {
                        matchFound = true;
                    }
                    else if (matgrp!=null) {
                        matchFound = false;
                    }

                    if (matgrp3!=null && matgrp3.equals(item.getPrdGroup3())) {
                        matchFound = true;
                    }
                    else if (matgrp3!=null) {
                        matchFound = false;
                    }

                    if (matgrp4!=null && matgrp4.equals(item.getPrdGroup4())) {
                        matchFound = true;
                    }
                    else if (matgrp4!=null) {
                        matchFound = false;
                    }

                    if (matgrp5!=null && matgrp5.equals(item.getPrdGroup5())) {
                        matchFound = true;
                    }
                    else if (matgrp5!=null) {
                        matchFound = false;
                    }

                    // Stops at the first line that satisfies the current set, so later lines
                    // cannot reset the result to false.
                    if (matchFound) {
                        break;
                    }
                }
            }
        }

        return matchFound;
    }
}
