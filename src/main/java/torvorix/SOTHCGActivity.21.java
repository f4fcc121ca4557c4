/*
 * Works out group free-of-charge bonuses for the sales order lines the user has entered, and
 * writes the resulting free items into the order. groupBonusChecking sorts the eligible lines of
 * addedSOItemList into buckets keyed by group codes, then asks checkMatGroupFOC which free items
 * each bucket earns. For every bucket that earns items, it clears earlier TANN rows from dtSOSumm
 * and addedSOItemList, adds the new free items through addGroupFOCProduct, copies the bonus data
 * onto the buying lines, and refreshes soContainerFragment. checkGroupPrdStorageLocation must pass
 * before any items are added. When it fails, the whole check stops at once and leaves
 * groupBonusCheck unchanged.
 */
package torvorix;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import cor_Utils.cls_Utils;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

/**
 * Order entry activity for this module that answers spinner, click, customer, stock level and
 * draft retrieval callbacks. Of these, the group bonus pass and its storage location guard are
 * shown here.
 */
public class SOTHCGActivity extends EPActivityBase
        implements AdapterView.OnItemSelectedListener,
        ISelectCustomerListener,
        ISOCallbackListener,
        View.OnClickListener,
        StockLevelFragment.TaskCallbacks,
        RetrieveDraftFragment.RetrieveTaskCallBackListener
{

    /**
     * Hosts the entry views. groupBonusChecking calls onRefreshProductGroupFilter and
     * onRefreshEntryListView(true) on it after each bucket's free items change, so it must be
     * non-null before a bonus can be found.
     */
    public SOTHCGMainContainerFragment soContainerFragment;
    /**
     * Summary rows of the order. Earlier group free rows are found here by grp_bonus_ind, ord_type
     * and pkg_code, and removed before the new ones go in.
     */
    public cls_datatable dtSOSumm = new cls_datatable();
    /**
     * Lines entered by the user and the input to the bonus grouping. TANN lines are taken out of
     * it again when a bucket is recalculated. Every line needs a non-null group bonus indicator
     * and order type, because equals is called on both.
     */
    public ArrayList<SOItem> addedSOItemList = new ArrayList<>();
    /**
     * Set to true only when groupBonusChecking runs to its end. Any early return on a storage
     * location mismatch leaves the previous value in place.
     */
    public boolean groupBonusCheck = false;
    /**
     * When true, each summary row removed during recalculation is also deleted through
     * cls_txn_so_new.removeOrdTmpDtl, so the temporary saved copy matches the view.
     */
    public boolean bAllowTempSave = false;

    /**
     * Holds the last dialog opened by the bonus check or by the storage location guard.
     */
    private Dialog curShowDialog = null;

    /**
     * When the flag is true and no bucket earns a bonus, a save confirmation dialog is shown. When
     * the flag is false, an information message is shown instead. Each pass below follows the same
     * steps: build the bucket, query checkMatGroupFOC, decide whether to add, replace old rows,
     * add new rows, copy the bonus fields, then refresh.
     */
    public void groupBonusChecking(boolean showSaveDialogIfGrpBonusNotFoundFlag) {

        cls_Utils.appendLog("groupBonusChecking");
        boolean groupBonusFound = false;
        // Five buckets: group 4 code alone; product group with group 5; product group with special
        // group; special group code alone; and product group with fixed-quantity special group.
        Map<String, ArrayList<SOItem>> matGrp4List = new HashMap<>();
        Map<MatGrp5Info, ArrayList<SOItem>> matGrp5List = new HashMap<>();
        Map<MatGrp5Info, ArrayList<SOItem>> spcGroupList = new HashMap<>();
        Map<MatGrp5Info, ArrayList<SOItem>> fixQtySpcGroupList = new HashMap<>();
        Map<String, ArrayList<SOItem>> dmsSpcGroupList = new HashMap<>();
        // Chooses between the two special group maps. When it is on, special group codes are
        // pooled across product groups. When it is off, they are kept per product group.
        boolean bDMSSpecialGroup = cls_variable.retrieveLockSetting("dms_spcgrp");

        for (SOItem item : addedSOItemList) {
            //Skip group FOC items, package items and items with bonus frequency "S" or bonus type "M"
            if ("TANN".equals(item.getOrdType())) continue;
            // A null package code also goes through this test as not equal to the empty string, so
            // such lines are skipped too.
            if ("".equals(item.getPackageCode()) == false) continue;
            if ("S".equals(item.getBonusFrequency()) || "M".equals(item.getBonusType())) continue;

            String matGrp4 = item.getPrdGroup4();
            String matGrp = item.getPrdGroup();
            String matGrp5 = item.getPrdGroup5();
            // Both lists must be non-null, because size() is called on them below without a check.
            ArrayList<String> aryLstSpecGroup = item.getSpecialGroupList();
            ArrayList<String> aryLstFixQtySpecGroup = item.getFixQtySpcGroupList();

            // A line can join several buckets at once. For example, a line with group 4 "A",
            // product group "X" and group 5 "Y" goes into the group 4 bucket for "A" and the pair
            // bucket for ("X", "Y"), and each pass may grant its own bonus.
            if (matGrp4 != null && !"".equals(matGrp4)) {
                ArrayList<SOItem> data = matGrp4List.get(matGrp4);
                if (data == null) {
                    ArrayList<SOItem> list = new ArrayList<>();
                    list.add(item);
                    matGrp4List.put(item.getPrdGroup4(), list);
                } else {
                    data.add(item);
                    // Putting the same list back changes nothing, because data.add has already
                    // updated the list in the map.
                    matGrp4List.put(matGrp4, data);
                }
            }

            // Both the product group and group 5 must be non-empty. A line with only one of them
            // takes no part in the pair bucket.
            if (matGrp != null && matGrp5 != null && !"".equals(matGrp) && !"".equals(matGrp5)) {
                // Pair key. Lines join the same bucket only when the map lookup finds an equal
                // key.
                MatGrp5Info grpInfo = new MatGrp5Info(matGrp, matGrp5);
                ArrayList<SOItem> list = matGrp5List.get(grpInfo);
                if (list == null) {
                    ArrayList<SOItem> itemList = new ArrayList<>();
                    itemList.add(item);
                    matGrp5List.put(grpInfo, itemList);
                } else {
                    list.add(item);
                    matGrp5List.put(grpInfo, list);
                }
            }

            // Special group buckets also need a non-empty product group, even in the pooled mode
            // where the key leaves the product group out.
            if (matGrp != null && !"".equals(matGrp) && aryLstSpecGroup.size() > 0) {
                if (bDMSSpecialGroup) {
                    for (String strSpecGroup : aryLstSpecGroup) {
                        ArrayList<SOItem> list = dmsSpcGroupList.get(strSpecGroup);
                        if (list == null) {
                            ArrayList<SOItem> itemList = new ArrayList<>();
                            itemList.add(item);
                            dmsSpcGroupList.put(strSpecGroup, itemList);
                        } else {
                            list.add(item);
                            dmsSpcGroupList.put(strSpecGroup, list);
                        }
                    }
                } else {
                    // A line listing several special groups is added to one bucket per code, so it
                    // can count toward more than one bonus.
                    for (String strSpecGroup : aryLstSpecGroup) {
                        MatGrp5Info specGrpInfo = new MatGrp5Info(matGrp, strSpecGroup);
                        ArrayList<SOItem> list = spcGroupList.get(specGrpInfo);
                        if (list == null) {
                            ArrayList<SOItem> itemList = new ArrayList<>();
                            itemList.add(item);
                            spcGroupList.put(specGrpInfo, itemList);
                        } else {
                            list.add(item);
                            spcGroupList.put(specGrpInfo, list);
                        }
                    }
                }
            }
            // Fixed-quantity special groups always use the pair key, whatever the pooled setting
            // says, and they get their own pass with the last argument set to true.
            if (matGrp != null && !"".equals(matGrp) && aryLstFixQtySpecGroup.size() > 0) {
                for (String strSpecGroup : aryLstFixQtySpecGroup) {
                    MatGrp5Info specGrpInfo = new MatGrp5Info(matGrp, strSpecGroup);
                    ArrayList<SOItem> list = fixQtySpcGroupList.get(specGrpInfo);
                    if (list == null) {
                        ArrayList<SOItem> itemList = new ArrayList<>();
                        itemList.add(item);
                        fixQtySpcGroupList.put(specGrpInfo, itemList);
                    } else {
                        list.add(item);
                        fixQtySpcGroupList.put(specGrpInfo, list);
                    }
                }
            }
        }

        for (Map.Entry<String, ArrayList<SOItem>> entry : matGrp4List.entrySet()) {
            //Check the group FOC for the products of each mat group 4

            ArrayList<SOItem> groupPrdList = entry.getValue();
            // The group 4 code goes in the third slot of checkMatGroupFOC. The other code slots
            // are empty, and the fixed-quantity flag is false.
            ArrayList<SOItem> focItemList = checkMatGroupFOC("", "", entry.getKey(), "", "", false, groupPrdList);

            // A selective bonus counts only if its first free item has a positive quantity. A
            // plain bonus counts as soon as any free item is returned. For example, a selective
            // result with quantity 0 adds nothing and leaves the old free rows in place.
            boolean bAddFocFlag = false;
            if (focItemList.size() > 0) {
                if (focItemList.get(0).isSelectiveBonus()) {
                    if (focItemList.get(0).getQuantityInInteger() > 0) {
                        bAddFocFlag = true;
                    }
                } else {
                    bAddFocFlag = true;
                }
            }

            if (focItemList.size() > 0 && bAddFocFlag ) {
                //Check have group ord_type= 'TANN', with respected mat group
                HashMap<String, String> condition = new HashMap<>();
                // Looks for free rows of this bonus that are already in the summary, matched on
                // indicator, order type TANN and the package code of the first free item.
                condition.put("grp_bonus_ind", focItemList.get(0).getGroupBonusIndicator());
                condition.put("ord_type", "TANN");
                condition.put("pkg_code", focItemList.get(0).getPackageCode());
                cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
                String groupBonusIndicator = focItemList.get(0).getGroupBonusIndicator();
                // No earlier rows, so this is a first-time add with nothing to clear.
                if (drow.length == 0) {
                    // A mismatch ends the whole method, not just this bucket. Buckets already
                    // handled keep their changes, later buckets are skipped, and no completion
                    // dialog appears.
                    if (!checkGroupPrdStorageLocation(groupPrdList)) {
                        return;
                    }
                    //Add FOC products to itemDataArray
                    for (SOItem focItem : focItemList) {
                        // Every free item takes the storage location of the first buying line. The
                        // check above has just proved that all buying lines share it.
                        focItem.setSelectedSLoc(groupPrdList.get(0).getSelectedSLoc());
                        addGroupFOCProduct(focItem, groupBonusIndicator);
                        // Set once per free item added. It decides whether the "not found" dialog
                        // at the end is shown.
                        groupBonusFound = true;
                    }
                    //Update item dataArray
                    for (SOItem grpPrd : groupPrdList) {
                        // Every buying line in the bucket gets the frequency, indicator, id and
                        // scheme of the first free item. updateGroupPrdSOItemData is called per
                        // line after its fields change.
                        grpPrd.setBonusFrequency(focItemList.get(0).getBonusFrequency());
                        grpPrd.setGroupBonusIndicator(groupBonusIndicator);
                        grpPrd.setBonusId(focItemList.get(0).getBonusId());
                        grpPrd.setStrBonusScheme(focItemList.get(0).getStrBonusScheme());
                        grpPrd.setStrBonusSchemeCode(focItemList.get(0).getStrBonusSchemeCode());
                        updateGroupPrdSOItemData(grpPrd);
                    }

                } else {
                    //Delete previous added group FOC and new group FOC
                    if (drow.length > 0) {
                        //Delete previous group FOC
                        for (int i = 0; i <= drow.length - 1; i++) {
                            //remove on view
                            dtSOSumm.remove(drow[i]);
                            //remove on db
                            if (bAllowTempSave) {
                                // A failed temp delete shows an error and is logged, but the loop
                                // goes on. The row has already left the view, so view and temp
                                // data may differ from then on.
                                try {
                                    cls_txn_so_new.removeOrdTmpDtl(drow[i]);
                                } catch (Exception e) {
                                    cls_dialog.Err(this, "matgrp4 groupBonusChecking error:" + e.toString());
                                    cls_Utils.appendLog("matgrp4 groupBonusChecking " + e.toString());
                                }
                            }
                            // Delete group Bonus & free item item from Array (=== added one=====)
                            Iterator<SOItem> iter = addedSOItemList.iterator();
                            // Removal goes through the iterator so the list is not changed under a
                            // for-each. The scan runs once per matched row; for example, with 3
                            // rows the second and third scans find nothing left to remove.
                            while (iter.hasNext()) {
                                SOItem iteratorItem = iter.next();
                                // Only lines with this bonus indicator and order type TANN are
                                // dropped, so the buying lines that share the indicator stay.
                                if (iteratorItem.getGroupBonusIndicator().equals(focItemList.get(0).getGroupBonusIndicator())) {
                                    if (iteratorItem.getOrdType().equals("TANN")) { // if is group bonus item
                                        iter.remove();
                                    }
                                }
                            }
                        }
                    }

                    // Old rows are already gone at this point. The refresh before returning
                    // therefore shows the removal even though no new free items are added.
                    if (!checkGroupPrdStorageLocation(groupPrdList)) {
                        soContainerFragment.onRefreshProductGroupFilter();
                        soContainerFragment.onRefreshEntryListView(true);
                        return;
                    }


                    //Add new item
                    for (SOItem focItem : focItemList) {
                        focItem.setSelectedSLoc(groupPrdList.get(0).getSelectedSLoc());
                        addGroupFOCProduct(focItem, groupBonusIndicator);
                        groupBonusFound = true;
                    }
                    //Update item dataArray
                    for (SOItem grpPrd : groupPrdList) {
                        grpPrd.setBonusFrequency(focItemList.get(0).getBonusFrequency());
                        grpPrd.setGroupBonusIndicator(groupBonusIndicator);
                        grpPrd.setBonusId(focItemList.get(0).getBonusId());
                        grpPrd.setStrBonusScheme(focItemList.get(0).getStrBonusScheme());
                        grpPrd.setStrBonusSchemeCode(focItemList.get(0).getStrBonusSchemeCode());
                        updateGroupPrdSOItemData(grpPrd);
                    }

                }

                // The refresh runs once per bucket that earned a bonus, so several bonuses mean
                // several refreshes.
                soContainerFragment.onRefreshProductGroupFilter();
                soContainerFragment.onRefreshEntryListView(true);

                // The selective dialog is opened after the refresh, once per qualifying bucket, so
                // two selective bonuses open two dialogs.
                if (focItemList.get(0).isSelectiveBonus())
                    showSeletiveFOCDialog(focItemList);


            }
        }

        // The later passes use these three values as query keys and as the order type compared on
        // removal, in place of the literals used in the group 4 pass.
        String s = "ord_type";
        String s1 = "pkg_code";
        String s2 = "TANN";

        for (Map.Entry<MatGrp5Info, ArrayList<SOItem>> entry : matGrp5List.entrySet()) {
            ArrayList<SOItem> groupPrdList = entry.getValue();
            // The product group goes in the first slot and group 5 in the fourth. The other slots
            // are empty and the fixed-quantity flag is false.
            ArrayList<SOItem> focItemList = checkMatGroupFOC(entry.getKey().getMatGrp(), "", "", entry.getKey().getMatGrp5(), "", false, entry.getValue());

            // Same add rule as the group 4 pass: a selective bonus needs a positive quantity on
            // its first free item.
            boolean bAddFocFlag = false;
            if (focItemList.size() > 0) {
                if (focItemList.get(0).isSelectiveBonus()) {
                    if (focItemList.get(0).getQuantityInInteger() > 0) {
                        bAddFocFlag = true;
                    }
                } else {
                    bAddFocFlag = true;
                }
            }


            if (focItemList.size() > 0 && bAddFocFlag) {
                //Check have group ord_type= 'TANN', with respected mat group
                HashMap<String, String> condition = new HashMap<>();
                condition.put("grp_bonus_ind", focItemList.get(0).getGroupBonusIndicator());
                condition.put(s, s2);
                condition.put(s1, focItemList.get(0).getPackageCode());
                // Any free rows already present for this bonus and package decide between the
                // first-time add path and the replace path.
                cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
                String groupBonusIndicator = focItemList.get(0).getGroupBonusIndicator();
                if (drow.length == 0) {
                    // Same early exit as in the group 4 pass. Nothing from this bucket has been
                    // changed yet.
                    if (!checkGroupPrdStorageLocation(groupPrdList)) {
                        return;
                    }
                    //Add FOC products to itemDataArray
                    for (SOItem focItem : focItemList) {
                        // Free items follow the shared storage location of the pair bucket's
                        // buying lines.
                        focItem.setSelectedSLoc(groupPrdList.get(0).getSelectedSLoc());
                        addGroupFOCProduct(focItem, groupBonusIndicator);
                        groupBonusFound = true;
                    }
                    //Update item dataArray
                    for (SOItem grpPrd : groupPrdList) {
                        grpPrd.setGroupBonusIndicator(groupBonusIndicator);
                        grpPrd.setBonusId(focItemList.get(0).getBonusId());
                        grpPrd.setBonusFrequency(focItemList.get(0).getBonusFrequency());
                        grpPrd.setStrBonusScheme(focItemList.get(0).getStrBonusScheme());
                        grpPrd.setStrBonusSchemeCode(focItemList.get(0).getStrBonusSchemeCode());
                        updateGroupPrdSOItemData(grpPrd);
                    }

                } else {
                    //Delete previous added group FOC and new group FOC
                    if (drow.length > 0) {
                        //Delete previous group FOC
                        for (int i = 0; i <= drow.length - 1; i++) {
                            //remove on view
                            dtSOSumm.remove(drow[i]);
                            //remove on db
                            if (bAllowTempSave) {
                                try {
                                    cls_txn_so_new.removeOrdTmpDtl(drow[i]);
                                } catch (Exception e) {
                                    cls_dialog.Err(this, "matgrp5 groupBonusChecking error:" + e.toString());
                                    cls_Utils.appendLog("matgrp5 groupBonusChecking " + e.toString());
                                }
                            }
                            // Delete group Bonus & free item item from Array (=== added one=====)
                            Iterator<SOItem> iter = addedSOItemList.iterator();
                            // Drops the TANN lines for this indicator from the entered list while
                            // keeping the buying lines.
                            while (iter.hasNext()) {
                                SOItem iteratorItem = iter.next();
                                if (iteratorItem.getGroupBonusIndicator().equals(focItemList.get(0).getGroupBonusIndicator())) {
                                    if (iteratorItem.getOrdType().equals("TANN")) {
                                        iter.remove();
                                    }
                                }
                            }
                        }
                    }

                    // Old rows have already been cleared, so the views are refreshed to show that
                    // before the method stops.
                    if (!checkGroupPrdStorageLocation(groupPrdList)) {
                        soContainerFragment.onRefreshProductGroupFilter();
                        soContainerFragment.onRefreshEntryListView(true);
                        return;
                    }
                    //Add new item
                    for (SOItem focItem : focItemList) {
                        focItem.setSelectedSLoc(groupPrdList.get(0).getSelectedSLoc());
                        addGroupFOCProduct(focItem, groupBonusIndicator);
                        groupBonusFound = true;
                    }
                    //Update item dataArray
                    for (SOItem grpPrd : groupPrdList) {
                        // Only the indicator, id and frequency are copied on the replace path of
                        // this pass, before updateGroupPrdSOItemData is called.
                        grpPrd.setGroupBonusIndicator(groupBonusIndicator);
                        grpPrd.setBonusId(focItemList.get(0).getBonusId());
                        grpPrd.setBonusFrequency(focItemList.get(0).getBonusFrequency());
                        updateGroupPrdSOItemData(grpPrd);
                    }

                }

                // Refreshes the views once per pair bucket that earned a bonus.
                soContainerFragment.onRefreshProductGroupFilter();
                soContainerFragment.onRefreshEntryListView(true);

                if (focItemList.get(0).isSelectiveBonus())
                    showSeletiveFOCDialog(focItemList);

            }
        }

        // DMS special group: products are grouped by special group code only
        if (bDMSSpecialGroup) {
            // Pooled special group pass. The key is the bare special group code, and the product
            // group slot stays empty.
            for (Map.Entry<String, ArrayList<SOItem>> entry : dmsSpcGroupList.entrySet()) {
                ArrayList<SOItem> groupPrdList = entry.getValue();
                // The special group code goes in the fifth slot and all other code slots are
                // empty.
                ArrayList<SOItem> focItemList = checkMatGroupFOC("", "", "", "", entry.getKey(), false, entry.getValue());

                boolean bAddFocFlag = false;
                if (focItemList.size() > 0) {
                    if (focItemList.get(0).isSelectiveBonus()) {
                        if (focItemList.get(0).getQuantityInInteger() > 0) {
                            bAddFocFlag = true;
                        }
                    } else {
                        bAddFocFlag = true;
                    }
                }

                if (focItemList.size() > 0 && bAddFocFlag) {
                    //Check have group ord_type= 'TANN', with respected mat group
                    HashMap<String, String> condition = new HashMap<>();
                    condition.put("grp_bonus_ind", focItemList.get(0).getGroupBonusIndicator());
                    condition.put(s, s2);
                    condition.put(s1, focItemList.get(0).getPackageCode());
                    // Existing free rows for this bonus are found in the same way as in the
                    // earlier passes.
                    cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
                    String groupBonusIndicator = focItemList.get(0).getGroupBonusIndicator();
                    if (drow.length == 0) {
                        // Aborts the whole method before anything in this bucket is touched.
                        if (!checkGroupPrdStorageLocation(groupPrdList)) {
                            return;
                        }
                        //Add FOC products to itemDataArray
                        for (SOItem focItem : focItemList) {
                            focItem.setSelectedSLoc(groupPrdList.get(0).getSelectedSLoc());
                            addGroupFOCProduct(focItem, groupBonusIndicator);
                            groupBonusFound = true;
                        }
                        //Update item dataArray
                        for (SOItem grpPrd : groupPrdList) {
                            grpPrd.setBonusFrequency(focItemList.get(0).getBonusFrequency());
                            grpPrd.setGroupBonusIndicator(groupBonusIndicator);
                            grpPrd.setBonusId(focItemList.get(0).getBonusId());
                            grpPrd.setStrBonusScheme(focItemList.get(0).getStrBonusScheme());
                            grpPrd.setStrBonusSchemeCode(focItemList.get(0).getStrBonusSchemeCode());
                            updateGroupPrdSOItemData(grpPrd);
                        }

                    } else {
                        //Delete previous added group FOC and new group FOC
                        if (drow.length > 0) {
                            //Delete previous group FOC
                            for (int i = 0; i <= drow.length - 1; i++) {
                                //remove on view
                                dtSOSumm.remove(drow[i]);
                                //remove on db
                                if (bAllowTempSave) {
                                    try {
                                        cls_txn_so_new.removeOrdTmpDtl(drow[i]);
                                    } catch (Exception e) {
                                        cls_dialog.Err(this, "spc group groupBonusChecking error:" + e.toString());
                                        // The logged text differs from the dialog text only by the
                                        // extra number, which tells the two special group passes
                                        // apart in the log.
                                        cls_Utils.appendLog("spc group groupBonusChecking 11916 " + e.toString());
                                    }
                                }
                                // Delete group Bonus & free item item from Array (=== added one=====)
                                Iterator<SOItem> iter = addedSOItemList.iterator();
                                while (iter.hasNext()) {
                                    SOItem iteratorItem = iter.next();
                                    if (iteratorItem.getGroupBonusIndicator().equals(focItemList.get(0).getGroupBonusIndicator())) {
                                        if (iteratorItem.getOrdType().equals(s2)) {
                                            iter.remove();
                                        }
                                    }
                                }
                            }
                        }

                        // The views still need refreshing here, because earlier free rows have
                        // already been removed.
                        if (!checkGroupPrdStorageLocation(groupPrdList)) {
                            soContainerFragment.onRefreshProductGroupFilter();
                            soContainerFragment.onRefreshEntryListView(true);
                            return;
                        }

                        //Add new item
                        for (SOItem focItem : focItemList) {
                            focItem.setSelectedSLoc(groupPrdList.get(0).getSelectedSLoc());
                            addGroupFOCProduct(focItem, groupBonusIndicator);
                            groupBonusFound = true;
                        }
                        //Update item dataArray
                        for (SOItem grpPrd : groupPrdList) {
                            // The replace path of this pass copies the frequency, indicator and id
                            // before updateGroupPrdSOItemData is called.
                            grpPrd.setBonusFrequency(focItemList.get(0).getBonusFrequency());
                            grpPrd.setGroupBonusIndicator(groupBonusIndicator);
                            grpPrd.setBonusId(focItemList.get(0).getBonusId());
                            updateGroupPrdSOItemData(grpPrd);
                        }

                    }

                    soContainerFragment.onRefreshProductGroupFilter();
                    soContainerFragment.onRefreshEntryListView(true);

                    // One selective dialog per qualifying special group bucket.
                    if (focItemList.get(0).isSelectiveBonus())
                        showSeletiveFOCDialog(focItemList);

                }
            }
        } else {
            // Per product group special group pass, used when the pooled setting is off.
            for (Map.Entry<MatGrp5Info, ArrayList<SOItem>> entry : spcGroupList.entrySet()) {
                ArrayList<SOItem> groupPrdList = entry.getValue();
                // The product group goes in the first slot and the special group in the fifth. The
                // fixed-quantity flag is false.
                ArrayList<SOItem> focItemList = checkMatGroupFOC(entry.getKey().getMatGrp(), "", "", "", entry.getKey().getMatGrp5(), false, entry.getValue());

                boolean bAddFocFlag = false;
                if (focItemList.size() > 0) {
                    if (focItemList.get(0).isSelectiveBonus()) {
                        if (focItemList.get(0).getQuantityInInteger() > 0) {
                            bAddFocFlag = true;
                        }
                    } else {
                        bAddFocFlag = true;
                    }
                }

                if (focItemList.size() > 0 && bAddFocFlag) {
                    //Check have group ord_type= 'TANN', with respected mat group
                    HashMap<String, String> condition = new HashMap<>();
                    condition.put("grp_bonus_ind", focItemList.get(0).getGroupBonusIndicator());
                    condition.put(s, s2);
                    condition.put(s1, focItemList.get(0).getPackageCode());
                    // Same lookup as the pooled pass, on the order type TANN and the first free
                    // item's indicator and package code.
                    cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
                    String groupBonusIndicator = focItemList.get(0).getGroupBonusIndicator();
                    if (drow.length == 0) {
                        // Leaves the method with this bucket untouched and groupBonusCheck
                        // unchanged.
                        if (!checkGroupPrdStorageLocation(groupPrdList)) {
                            return;
                        }
                        //Add FOC products to itemDataArray
                        for (SOItem focItem : focItemList) {
                            focItem.setSelectedSLoc(groupPrdList.get(0).getSelectedSLoc());
                            addGroupFOCProduct(focItem, groupBonusIndicator);
                            groupBonusFound = true;
                        }
                        //Update item dataArray
                        for (SOItem grpPrd : groupPrdList) {
                            grpPrd.setBonusFrequency(focItemList.get(0).getBonusFrequency());
                            grpPrd.setGroupBonusIndicator(groupBonusIndicator);
                            grpPrd.setBonusId(focItemList.get(0).getBonusId());
                            grpPrd.setStrBonusScheme(focItemList.get(0).getStrBonusScheme());
                            grpPrd.setStrBonusSchemeCode(focItemList.get(0).getStrBonusSchemeCode());
                            updateGroupPrdSOItemData(grpPrd);
                        }

                    } else {
                        //Delete previous added group FOC and new group FOC
                        if (drow.length > 0) {
                            //Delete previous group FOC
                            for (int i = 0; i <= drow.length - 1; i++) {
                                //remove on view
                                dtSOSumm.remove(drow[i]);
                                //remove on db
                                if (bAllowTempSave) {
                                    try {
                                        cls_txn_so_new.removeOrdTmpDtl(drow[i]);
                                    } catch (Exception e) {
                                        cls_dialog.Err(this, "spc group groupBonusChecking error:" + e.toString());
                                        cls_Utils.appendLog("spc group groupBonusChecking 12056 " + e.toString());
                                    }
                                }
                                // Delete group Bonus & free item item from Array (=== added one=====)
                                Iterator<SOItem> iter = addedSOItemList.iterator();
                                while (iter.hasNext()) {
                                    SOItem iteratorItem = iter.next();
                                    if (iteratorItem.getGroupBonusIndicator().equals(focItemList.get(0).getGroupBonusIndicator())) {
                                        if (iteratorItem.getOrdType().equals(s2)) {
                                            iter.remove();
                                        }
                                    }
                                }
                            }
                        }
                        // Old rows are gone, so the refresh shows the bucket without its former
                        // free items before the method stops.
                        if (!checkGroupPrdStorageLocation(groupPrdList)) {
                            soContainerFragment.onRefreshProductGroupFilter();
                            soContainerFragment.onRefreshEntryListView(true);
                            return;
                        }
                        //Add new item
                        for (SOItem focItem : focItemList) {
                            focItem.setSelectedSLoc(groupPrdList.get(0).getSelectedSLoc());
                            addGroupFOCProduct(focItem, groupBonusIndicator);
                            groupBonusFound = true;
                        }
                        //Update item dataArray
                        for (SOItem grpPrd : groupPrdList) {
                            grpPrd.setBonusFrequency(focItemList.get(0).getBonusFrequency());
                            grpPrd.setGroupBonusIndicator(groupBonusIndicator);
                            grpPrd.setBonusId(focItemList.get(0).getBonusId());
                            updateGroupPrdSOItemData(grpPrd);
                        }

                    }

                    // Refreshes the views once per qualifying bucket in this pass.
                    soContainerFragment.onRefreshProductGroupFilter();
                    soContainerFragment.onRefreshEntryListView(true);

                    if (focItemList.get(0).isSelectiveBonus())
                        showSeletiveFOCDialog(focItemList);

                }
            }
        }

        // Fixed-quantity pass. It runs whatever the pooled setting is, after both special group
        // variants.
        for (Map.Entry<MatGrp5Info, ArrayList<SOItem>> entry : fixQtySpcGroupList.entrySet()) {
            ArrayList<SOItem> groupPrdList = entry.getValue();
            // Same slots as the per product group special pass, but the last argument is true,
            // which selects the fixed-quantity calculation in checkMatGroupFOC.
            ArrayList<SOItem> focItemList = checkMatGroupFOC(entry.getKey().getMatGrp(), "", "", "", entry.getKey().getMatGrp5(), true, entry.getValue());

            // Same add rule as the other passes. An empty result or a selective result with
            // quantity zero adds nothing.
            boolean bAddFocFlag = false;
            if (focItemList.size() > 0) {
                if (focItemList.get(0).isSelectiveBonus()) {
                    if (focItemList.get(0).getQuantityInInteger() > 0) {
                        bAddFocFlag = true;
                    }
                } else {
                    bAddFocFlag = true;
                }
            }


            if (focItemList.size() > 0 && bAddFocFlag) {
                //Check have group ord_type= 'TANN', with respected mat group
                HashMap<String, String> condition = new HashMap<>();
                condition.put("grp_bonus_ind", focItemList.get(0).getGroupBonusIndicator());
                condition.put(s, s2);
                condition.put(s1, focItemList.get(0).getPackageCode());
                // Looks for free rows of this fixed-quantity bonus that are already in the
                // summary.
                cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
                String groupBonusIndicator = focItemList.get(0).getGroupBonusIndicator();
                if (drow.length == 0) {
                    // A storage location mismatch here also stops all remaining work.
                    if (!checkGroupPrdStorageLocation(groupPrdList)) {
                        return;
                    }
                    //Add FOC products to itemDataArray
                    for (SOItem focItem : focItemList) {
                        focItem.setSelectedSLoc(groupPrdList.get(0).getSelectedSLoc());
                        addGroupFOCProduct(focItem, groupBonusIndicator);
                        groupBonusFound = true;
                    }
                    //Update item dataArray
                    for (SOItem grpPrd : groupPrdList) {
                        grpPrd.setBonusFrequency(focItemList.get(0).getBonusFrequency());
                        grpPrd.setGroupBonusIndicator(groupBonusIndicator);
                        grpPrd.setBonusId(focItemList.get(0).getBonusId());
                        grpPrd.setStrBonusScheme(focItemList.get(0).getStrBonusScheme());
                        grpPrd.setStrBonusSchemeCode(focItemList.get(0).getStrBonusSchemeCode());
                        updateGroupPrdSOItemData(grpPrd);
                    }

                } else {
                    //Delete previous added group FOC and new group FOC
                    if (drow.length > 0) {
                        //Delete previous group FOC
                        for (int i = 0; i <= drow.length - 1; i++) {
                            //remove on view
                            dtSOSumm.remove(drow[i]);
                            //remove on db

                            if (bAllowTempSave) {
                                try {
                                    cls_txn_so_new.removeOrdTmpDtl(drow[i]);
                                } catch (Exception e) {
                                    cls_dialog.Err(this, "spc group groupBonusChecking error:" + e.toString());
                                    cls_Utils.appendLog("spc group groupBonusChecking 12197 " + e.toString());
                                }
                            }

                            // Delete group Bonus & free item item from Array (=== added one=====)
                            Iterator<SOItem> iter = addedSOItemList.iterator();
                            while (iter.hasNext()) {
                                SOItem iteratorItem = iter.next();
                                if (iteratorItem.getGroupBonusIndicator().equals(focItemList.get(0).getGroupBonusIndicator())) {
                                    if (iteratorItem.getOrdType().equals(s2)) {
                                        iter.remove();
                                    }
                                }
                            }
                        }
                    }

                    // Refreshes the views to reflect the removed rows before returning early.
                    if (!checkGroupPrdStorageLocation(groupPrdList)) {
                        soContainerFragment.onRefreshProductGroupFilter();
                        soContainerFragment.onRefreshEntryListView(true);
                        return;
                    }


                    //Add new item
                    for (SOItem focItem : focItemList) {
                        focItem.setSelectedSLoc(groupPrdList.get(0).getSelectedSLoc());
                        addGroupFOCProduct(focItem, groupBonusIndicator);
                        groupBonusFound = true;
                    }
                    //Update item dataArray
                    for (SOItem grpPrd : groupPrdList) {
                        // The replace path here copies the frequency, indicator and id to each
                        // buying line.
                        grpPrd.setBonusFrequency(focItemList.get(0).getBonusFrequency());
                        grpPrd.setGroupBonusIndicator(groupBonusIndicator);
                        grpPrd.setBonusId(focItemList.get(0).getBonusId());
                        updateGroupPrdSOItemData(grpPrd);
                    }

                }

                soContainerFragment.onRefreshProductGroupFilter();
                soContainerFragment.onRefreshEntryListView(true);

                // As in the other passes, a selective bonus opens its selection dialog after the
                // views are refreshed.
                if (focItemList.get(0).isSelectiveBonus())
                    showSeletiveFOCDialog(focItemList);

            }
        }
        // Reached only when every bucket passed the storage location check.
        groupBonusCheck = true;
        // False when no bucket in any pass added a free item, including when every selective
        // result had quantity zero.
        if (!groupBonusFound) {
            if (showSaveDialogIfGrpBonusNotFoundFlag) {
                showSaveConfirmDialogBox(R.string.strConfirmSaveGrpBonusNotFound);
            } else {
                String strMessage = getString(R.string.strGroupBonusCompleted);
                // When the setup value "vn_dms_on" is "1", the completion text is swapped for the
                // second string resource.
                if ("1".equals(cls_variable.retrieveSetupSettingValue("vn_dms_on"))) {
                    strMessage = getString(R.string.strGroupBonusCompleted2);
                }

                // Kept so the information dialog can be reached later through curShowDialog.
                curShowDialog = cls_dialog.Info(this, strMessage);
            }
        }
    }

    /**
     * Returns true when every line in the list has the same selected storage location as the first
     * one. An empty list returns true. On the first mismatch it opens an error dialog and returns
     * false. Example: A(L1), B(L1), C(L2) fails at C. Each location is compared with equals, so a
     * null location on any line would throw before a result is returned.
     */
    private boolean checkGroupPrdStorageLocation(ArrayList<SOItem> groupPrdList) {
        String storageLocation = "";
        if (groupPrdList.size() > 0) {
            storageLocation = groupPrdList.get(0).getSelectedSLoc();
        }

        String strPrdCode = "";
        for (SOItem grpPrd : groupPrdList) {
            String tmpStorageLocation = grpPrd.getSelectedSLoc();
            // The codes are collected before the comparison, so the message lists every line up to
            // and including the mismatching one; in the example above it names "A B C ".
            strPrdCode = strPrdCode + grpPrd.getPrdCode() + " ";
            if (!tmpStorageLocation.equals(storageLocation)) {
                // The error dialog is stored in curShowDialog, replacing any dialog reference held
                // there before.
                curShowDialog = cls_dialog.Err(this, "Please confirm products: "+ strPrdCode + " have the same storage location for group bonus entitlement.");
                return false;
            }
        }
        return true;
    }



}
