/*
 * Maintains a sales order being entered on screen, held as the summary table dtSOSumm plus the
 * matching in-memory item list addedSOItemList, where rows with ord_type "TANN" are the
 * free-of-charge (FOC) lines tied to a purchased line. When a line's quantity changes,
 * checkAndRemoveOrUpdateFOC clears group-level bonus rows, has the stock helpers check the new
 * quantity, then adds, replaces or deletes that line's FOC rows in both collections and copies the
 * bonus details back onto the purchased item before refreshing soContainerFragment.
 * checkGroupBonusStorageLocation checks that all order lines sharing one group-bonus indicator use
 * a single storage location, and writes that location onto the group bonus row. Both methods
 * assume the table and the list are kept in step and that the container fragment is set before
 * they run.
 */
package torvorix;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import beldetix.cls_variable;
import pridetor.cls_dialog;
import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;
import ep_next.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

public class SOTHCGActivity extends EPActivityBase  implements AdapterView.OnItemSelectedListener, ISelectCustomerListener, ISOCallbackListener
        , View.OnClickListener, StockLevelFragment.TaskCallbacks,RetrieveDraftFragment.RetrieveTaskCallBackListener{

    /**
     * Container fragment that is asked to redraw the product filter and entry list after FOC
     * changes; it must be assigned before checkAndRemoveOrUpdateFOC reaches a refresh, or the
     * resulting NullPointerException is caught and only printed, leaving the edits made so far in
     * place.
     */
    public SOTHCGMainContainerFragment soContainerFragment;
    /**
     * Order summary rows, queried by column values such as ord_type, pkg_code, foc_ind, foc_uom,
     * dg_grp_ind, grp_bonus_ind, sloc and prd_code; removing an FOC line here must be matched by
     * removing its SOItem from addedSOItemList.
     */
    public cls_datatable dtSOSumm = new cls_datatable();

    /**
     * In-memory SOItem objects for the order lines; FOC removal deletes from this list and from
     * dtSOSumm in the same pass.
     */
    public ArrayList<SOItem> addedSOItemList = new ArrayList<SOItem>();

    /**
     * When true, removing an FOC row in the replace path also deletes its temporary detail record
     * through cls_txn_so_new.removeOrdTmpDtl.
     */
    public boolean bAllowTempSave = false;
    /**
     * Holds the error dialog raised by checkGroupBonusStorageLocation when a group's storage
     * locations differ.
     */
    private Dialog curShowDialog = null;

    /**
     * Checks the stock levels and removes or updates the FOC lines of the given item.
     */
    public void checkAndRemoveOrUpdateFOC(SOItem soItem, String strPrevPurchaseQty) {
        // Every exception inside is caught at the end and only printed, so a failure midway leaves
        // any rows already removed or added, and any item fields already set, as they are.
        try {
            // Items with bonus type "M" return at once: neither group rows nor the item's own FOC
            // rows are touched.
            if ("M".equals(soItem.getBonusType())) {
                return;
            }

            // group condition bonus
            removeAllGroupFOC();
            // remove special group DI
            removeSpecialGroupDI();
            // These removals run before any stock check, so they take effect even when the new
            // quantity is rejected further down and restored.
            removeGroupCondGroupDI(soItem);

            // Matches the existing FOC rows of this item by its current FOC indicator, FOC UOM and
            // package code; an empty result means the item has no FOC lines yet and the first-FOC
            // branch is taken.
            HashMap<String, String> condition = new HashMap<String, String>();
            condition.put("foc_ind", soItem.getFocInd());
            condition.put("foc_uom", soItem.getFocUOM());
            condition.put("ord_type", "TANN");
            condition.put("pkg_code", soItem.getPackageCode());

            cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
            // Taken before recalculation so the replace branch can tell whether the earned FOC
            // total changed.
            int previousFOCQty = soItem.getFocQtyInInteger();


            // A result of 1 leads to the product-stock warning and 2 to the FOC-stock warning; any
            // other value continues to FOC calculation.
            int intResult = getBonusForStkLvlChecking(soItem, soItem.getQuantity());
            if (intResult == 1) {
                int intAvailStock = SOTHCGDBHelper.getPrdStockLevel(soItem.getPrdCode(), soItem.getLineTypeCode());
                cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_stock_warning) + " ! \n " + getString(R.string.txn_so_available_stock) + ": " + intAvailStock);
                (soItem).setQuantity(strPrevPurchaseQty);
                // After the quantity is restored to strPrevPurchaseQty, the filter is redrawn so
                // the screen shows the reverted value.
                soContainerFragment.onRefreshProductGroupFilter();
                return;
            } else if (intResult == 2) {
                int intAvailFOCStock = SOTHCGDBHelper.getPrdStockLevel(soItem.getPrdCode(), "FOC");
                cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_foc_stock_warning) + " ! \n " + getString(R.string.txn_so_available_foc_stock) + ": " + intAvailFOCStock);
                (soItem).setQuantity(strPrevPurchaseQty);
                soContainerFragment.onRefreshProductGroupFilter();
                return;
            }
            // FOC lines earned by the new quantity; an empty list sends control to the removal
            // branch at the end.
            ArrayList<SOItem> focItemList = checkFOCPrd(soItem);

            if (focItemList.size() > 0) {
                // Total free units across all earned FOC lines, e.g. two lines of 2 and 3 give 5,
                // stored later as the item's FOC quantity.
                int focQty = 0;
                for (SOItem focItem : focItemList) {
                    focQty += focItem.getQuantityInInteger();
                }

                if (drow.length == 0) {
                    //first FOC
                    for (SOItem focItem : focItemList) {
                        // The FOC line inherits the purchased line's storage location before its
                        // stock is checked and before it is added.
                        focItem.setSelectedSLoc(soItem.getSelectedSLoc());
                        // Per-line stock checks run only when this lock setting is on; otherwise
                        // every earned FOC line is added without them.
                        if (cls_variable.retrieveLockSetting("txn_adv_so_stk_check")) {
                            //Advan SO
                            //検出の論理は：第１回の製品ＦＯＣは新規品になるかどうかを判定します。
                            //①自分自身の場合、この注文の量：PRD＋FOC　の合計在庫
                            //②自分以外の製品の場合、この注文の量＋FOCの量=在庫数
                            if (!soItem.getPrdCode().equals(focItem.getPrdCode())) {

                                // FOC of a different product: a "TANN" line with an empty line
                                // type is checked against the product's whole stock
                                // (checkPrdStockLevelAll), any other against its "FOC" stock; the
                                // purchased product is always checked against its own line type.
                                if ("TANN".equals(focItem.getOrdType()) && "".equals(focItem.getLineTypeCode())) {
                                    if (!SOTHCGDBHelper.checkPrdStockLevel(soItem.getPrdCode(), soItem.getQuantityInInteger(), soItem.getLineTypeCode())) {
                                        int intAvailStock = SOTHCGDBHelper.getPrdStockLevel(soItem.getPrdCode(), soItem.getLineTypeCode());
                                        cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_stock_warning) + " ! \n " + getString(R.string.txn_so_available_stock) + ": " + intAvailStock);
                                        (soItem).setQuantity(strPrevPurchaseQty);
                                        return;
                                    }
                                    if (!SOTHCGDBHelper.checkPrdStockLevelAll(focItem.getPrdCode(), focItem.getQuantityInInteger())) {
                                        int intAvailFOCStock = SOTHCGDBHelper.getPrdStockLevelAll(focItem.getPrdCode());
                                        cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_foc_stock_warning) + " ! \n " + getString(R.string.txn_so_available_foc_stock) + ": " + intAvailFOCStock);
                                        (soItem).setQuantity(strPrevPurchaseQty);
                                        return;
                                    }
                                } else {
                                    if (!SOTHCGDBHelper.checkPrdStockLevel(soItem.getPrdCode(), soItem.getQuantityInInteger(), soItem.getLineTypeCode())) {
                                        int intAvailStock = SOTHCGDBHelper.getPrdStockLevel(soItem.getPrdCode(), soItem.getLineTypeCode());
                                        cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_stock_warning) + " ! \n " + getString(R.string.txn_so_available_stock) + ": " + intAvailStock);
                                        (soItem).setQuantity(strPrevPurchaseQty);
                                        return;
                                    }
                                    if (!SOTHCGDBHelper.checkPrdStockLevel(focItem.getPrdCode(), focItem.getQuantityInInteger(), "FOC")) {
                                        int intAvailFOCStock = SOTHCGDBHelper.getPrdStockLevel(focItem.getPrdCode(), "FOC");
                                        cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_foc_stock_warning) + " ! \n " + getString(R.string.txn_so_available_foc_stock) + ": " + intAvailFOCStock);
                                        (soItem).setQuantity(strPrevPurchaseQty);
                                        return;
                                    }

                                }

                            } else {
                                if ("TANN".equals(focItem.getOrdType()) && "".equals(focItem.getLineTypeCode())) {
                                    // Same product as the purchase: ordered and free units are
                                    // checked together, e.g. 10 ordered plus 2 free means 12 must
                                    // be available in total stock.
                                    int intStkLevel = soItem.getQuantityInInteger() + focItem.getQuantityInInteger();
                                    if (!SOTHCGDBHelper.checkPrdStockLevelAll(soItem.getPrdCode(), intStkLevel)) {
                                        int intAvailStock = SOTHCGDBHelper.getPrdStockLevelAll(soItem.getPrdCode());
                                        cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_stock_warning) + " ! \n " + getString(R.string.txn_so_available_stock) + ": " + intAvailStock);
                                        (soItem).setQuantity(strPrevPurchaseQty);
                                        return;
                                    }

                                } else {
                                    // Same product but not a plain "TANN" line: ordered units are
                                    // checked against the line's own type and free units against
                                    // the "FOC" pool separately.
                                    if (!SOTHCGDBHelper.checkPrdStockLevel(soItem.getPrdCode(), soItem.getQuantityInInteger(), soItem.getLineTypeCode())) {
                                        int intAvailStock = SOTHCGDBHelper.getPrdStockLevel(soItem.getPrdCode(), soItem.getLineTypeCode());
                                        cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_stock_warning) + " ! \n " + getString(R.string.txn_so_available_stock) + ": " + intAvailStock);
                                        (soItem).setQuantity(strPrevPurchaseQty);
                                        return;
                                    }
                                    if (!SOTHCGDBHelper.checkPrdStockLevel(focItem.getPrdCode(), focItem.getQuantityInInteger(), "FOC")) {
                                        int intAvailFOCStock = SOTHCGDBHelper.getPrdStockLevel(focItem.getPrdCode(), "FOC");
                                        cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_foc_stock_warning) + " ! \n " + getString(R.string.txn_so_available_foc_stock) + ": " + intAvailFOCStock);
                                        (soItem).setQuantity(strPrevPurchaseQty);
                                        return;
                                    }

                                }
                            }
                        }
                        // Checks and adds alternate per FOC item, so when a later item fails its
                        // check and returns, the earlier items of the list have already been
                        // added.
                        addFOCProduct(focItem, soItem.getLineNo());

                    }

                    // The purchased item takes its FOC quantity, UOM and indicator from itself and
                    // its bonus details from the first FOC line, assuming all earned lines share
                    // one scheme.
                    soItem.setFocQty(focQty);
                    soItem.setFocUOM(soItem.getUomCode());
                    soItem.setFocInd(soItem.getPrdCode());
                    soItem.setBonusFrequency(focItemList.get(0).getBonusFrequency());
                    soItem.setBonusInclusive(focItemList.get(0).isBonusInclusive());
                    soItem.setBonusType(focItemList.get(0).getBonusType());
                    soItem.setBonusId(focItemList.get(0).getBonusId());
                    soItem.setStrBonusScheme(focItemList.get(0).getStrBonusScheme());
                    soItem.setStrBonusSchemeCode(focItemList.get(0).getStrBonusSchemeCode());

                    // For an inclusive bonus the free units come out of the ordered quantity:
                    // ordered 12 with a first FOC line of 2 gives OriQuantity 12 and Quantity 10;
                    // only the first line's quantity is subtracted.
                    if (focItemList.get(0).isBonusInclusive()) {
                        soItem.setOriQuantity(soItem.getQuantityInInteger());
                        soItem.setQuantity(soItem.getQuantityInInteger() - focItemList.get(0).getQuantityInInteger());
                    }

                    // Selective bonuses open a dialog over the whole earned list.
                    if (focItemList.get(0).isSelectiveBonus()) {
                        showSeletiveFOCDialog(focItemList);
                    }

                    soContainerFragment.onRefreshProductGroupFilter();
                    soContainerFragment.onRefreshEntryListView(false);
                } else {
                    // Keeps the line number of the last FOC item removed, used below to renumber
                    // line discounts that point to it.
                    String strDeletedLineNo = "";
                    // Replacement happens when a nonzero earlier FOC total differs from the new
                    // one, e.g. 2 becoming 3, or when the purchase quantity differs from the
                    // previous value; with neither change the existing FOC rows stay as they are.
                    if ((previousFOCQty > 0 && previousFOCQty != focQty) || !strPrevPurchaseQty.equals(soItem.getQuantity())) {
                        //先remove  FOC 行项目
                        if (drow.length > 0) {
                            for (int i = 0; i <= drow.length - 1; i++) {
                                // Only FOC rows in the same dg_grp_ind group as the purchased item
                                // are removed.
                                if (drow[i].get("dg_grp_ind").equals(soItem.getDgGroupInd())) {
                                    dtSOSumm.remove(drow[i]);

                                    if (bAllowTempSave) {
                                        try {
                                            // A failure to delete the temporary record shows an
                                            // error but does not stop the removal loop.
                                            cls_txn_so_new.removeOrdTmpDtl(drow[i]);
                                        } catch (Exception e) {
                                            cls_dialog.Err(this, "remove checkAndRemoveOrUpdateFOC error:" + e.toString());
                                        }
                                    }

                                    // Removal goes through the iterator so the list can be changed
                                    // while it is being walked.
                                    Iterator<SOItem> iter = addedSOItemList.iterator();
                                    while (iter.hasNext()) {
                                        SOItem iteratorItem = iter.next();
                                        // Matching uses the item's FOC UOM and indicator as they
                                        // stood before this call, since they are overwritten only
                                        // after the new FOC lines are added.
                                        if (iteratorItem.getFocUOM().equals(soItem.getFocUOM()) && iteratorItem.getFocInd().equals(soItem.getFocInd()) &&
                                                iteratorItem.getDgGroupInd().equals(soItem.getDgGroupInd()) && iteratorItem.getOrdType().equals("TANN")) {
                                            strDeletedLineNo = iteratorItem.getLineNo();
                                            iter.remove();
                                        }
                                    }
                                }
                            }
                        }

                        //add 新的 FOC 行项目
                        for (SOItem focItem : focItemList) {
                            focItem.setSelectedSLoc(soItem.getSelectedSLoc());
                            if (cls_variable.retrieveLockSetting("txn_adv_so_stk_check")) {
                                //Advan SO 新增ＦＯＣ一行时，检测在户口库存是否充足
                                if (!soItem.getPrdCode().equals(focItem.getPrdCode())) {
                                    if ("TANN".equals(focItem.getOrdType()) && "".equals(focItem.getLineTypeCode())) {
                                        if (!SOTHCGDBHelper.checkPrdStockLevel(soItem.getPrdCode(), soItem.getQuantityInInteger(), soItem.getLineTypeCode())) {
                                            int intAvailStock = SOTHCGDBHelper.getPrdStockLevel(soItem.getPrdCode(), soItem.getLineTypeCode());
                                            cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_stock_warning) + " ! \n " + getString(R.string.txn_so_available_stock) + ": " + intAvailStock);
                                            (soItem).setQuantity(strPrevPurchaseQty);
                                            return;
                                        }
                                        if (!SOTHCGDBHelper.checkPrdStockLevelAll(focItem.getPrdCode(), focItem.getQuantityInInteger())) {
                                            int intAvailFOCStock = SOTHCGDBHelper.getPrdStockLevelAll(focItem.getPrdCode());
                                            cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_foc_stock_warning) + " ! \n " + getString(R.string.txn_so_available_foc_stock) + ": " + intAvailFOCStock);
                                            (soItem).setQuantity(strPrevPurchaseQty);
                                            return;
                                        }

                                    } else {
                                        if (!SOTHCGDBHelper.checkPrdStockLevel(soItem.getPrdCode(), soItem.getQuantityInInteger(), soItem.getLineTypeCode())) {
                                            int intAvailStock = SOTHCGDBHelper.getPrdStockLevel(soItem.getPrdCode(), soItem.getLineTypeCode());
                                            cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_stock_warning) + " ! \n " + getString(R.string.txn_so_available_stock) + ": " + intAvailStock);
                                            (soItem).setQuantity(strPrevPurchaseQty);
                                            return;
                                        }
                                        if (!SOTHCGDBHelper.checkPrdStockLevel(focItem.getPrdCode(), focItem.getQuantityInInteger(), "FOC")) {
                                            int intAvailFOCStock = SOTHCGDBHelper.getPrdStockLevel(focItem.getPrdCode(), "FOC");
                                            cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_foc_stock_warning) + " ! \n " + getString(R.string.txn_so_available_foc_stock) + ": " + intAvailFOCStock);
                                            (soItem).setQuantity(strPrevPurchaseQty);
                                            return;
                                        }

                                    }
                                } else {
                                    if ("TANN".equals(focItem.getOrdType()) && "".equals(focItem.getLineTypeCode())) {
                                        int intStkLevel = soItem.getQuantityInInteger() + focItem.getQuantityInInteger();
                                        if (!SOTHCGDBHelper.checkPrdStockLevelAll(soItem.getPrdCode(), intStkLevel)) {
                                            int intAvailStock = SOTHCGDBHelper.getPrdStockLevelAll(soItem.getPrdCode());
                                            cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_stock_warning) + " ! \n " + getString(R.string.txn_so_available_stock) + ": " + intAvailStock);
                                            (soItem).setQuantity(strPrevPurchaseQty);
                                            return;
                                        }

                                    } else {
                                        if (!SOTHCGDBHelper.checkPrdStockLevel(soItem.getPrdCode(), soItem.getQuantityInInteger(), soItem.getLineTypeCode())) {
                                            int intAvailStock = SOTHCGDBHelper.getPrdStockLevel(soItem.getPrdCode(), soItem.getLineTypeCode());
                                            cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_stock_warning) + " ! \n " + getString(R.string.txn_so_available_stock) + ": " + intAvailStock);
                                            (soItem).setQuantity(strPrevPurchaseQty);
                                            return;
                                        }
                                        if (!SOTHCGDBHelper.checkPrdStockLevel(focItem.getPrdCode(), focItem.getQuantityInInteger(), "FOC")) {
                                            int intAvailFOCStock = SOTHCGDBHelper.getPrdStockLevel(soItem.getPrdCode(), "FOC");
                                            cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_foc_stock_warning) + " ! \n " + getString(R.string.txn_so_available_foc_stock) + ": " + intAvailFOCStock);
                                            (soItem).setQuantity(strPrevPurchaseQty);
                                            return;
                                        }
                                    }

                                }
                            }
                            // Each new FOC line is linked to the purchased line through its line
                            // number.
                            addFOCProduct(focItem, soItem.getLineNo());
                        }

                        // Same summary update as the first-FOC path, copied from the first earned
                        // FOC line.
                        soItem.setFocQty(focQty);
                        soItem.setFocUOM(soItem.getUomCode());
                        soItem.setFocInd(soItem.getPrdCode());
                        soItem.setBonusFrequency(focItemList.get(0).getBonusFrequency());
                        soItem.setBonusId(focItemList.get(0).getBonusId());
                        soItem.setStrBonusScheme(focItemList.get(0).getStrBonusScheme());
                        soItem.setStrBonusSchemeCode(focItemList.get(0).getStrBonusSchemeCode());

                        // Same inclusive-bonus subtraction as in the first-FOC path, based on the
                        // item's current quantity.
                        if (focItemList.get(0).isBonusInclusive()) {
                            soItem.setOriQuantity(soItem.getQuantityInInteger());
                            soItem.setQuantity(soItem.getQuantityInInteger() - focItemList.get(0).getQuantityInInteger());
                        }

                        if (focItemList.get(0).isSelectiveBonus()) {
                            showSeletiveFOCDialog(focItemList);
                        }

                        // Line numbers and group info are renumbered after the removal and
                        // re-adding above.
                        refreshLineNoDgGrpInfo();

                        // Line discounts that referred to a removed FOC line are renumbered;
                        // skipped when nothing was removed.
                        if (strDeletedLineNo != null && strDeletedLineNo.length() > 0) {
                            refreshSOLineDiscLineNo(strDeletedLineNo);
                        }
                        soContainerFragment.onRefreshProductGroupFilter();
                        soContainerFragment.onRefreshEntryListView(false);
                    }
                }
            } else {
                // clear all entries if no matching criteria
                String strDeletedLineNo = "";
                // When the item has no existing FOC rows, nothing is changed and no refresh
                // happens.
                if (drow.length > 0) {
                    for (int i = 0; i <= drow.length - 1; i++) {
                        if (drow[i].get("dg_grp_ind").equals(soItem.getDgGroupInd())) {
                            dtSOSumm.remove(drow[i]);

                            Iterator<SOItem> iter = addedSOItemList.iterator();
                            while (iter.hasNext()) {
                                SOItem iteratorItem = iter.next();
                                if (iteratorItem.getFocUOM().equals(soItem.getFocUOM()) && iteratorItem.getFocInd().equals(soItem.getFocInd()) &&
                                        iteratorItem.getDgGroupInd().equals(soItem.getDgGroupInd()) && iteratorItem.getOrdType().equals("TANN")) {
                                    strDeletedLineNo = iteratorItem.getLineNo();
                                    iter.remove();
                                }
                            }
                        }
                    }

                    // The item's FOC fields are cleared so it no longer refers to the removed
                    // rows.
                    soItem.setFocQty(0);  //设置当前资料为零.
                    soItem.setFocUOM("");
                    soItem.setFocInd("");
                    soItem.setBonusFrequency("");
                    soItem.setBonusId("");
                    soItem.setStrBonusScheme("");
                    soItem.setStrBonusSchemeCode("");
                    refreshLineNoDgGrpInfo();

                    if (strDeletedLineNo != null && strDeletedLineNo.length() > 0) {
                        refreshSOLineDiscLineNo(strDeletedLineNo);
                    }
                    // Only the product group filter is refreshed in this path, not the entry list.
                    soContainerFragment.onRefreshProductGroupFilter();
                }
            }

        } catch (Exception e) {
            // Errors are printed and swallowed, so the caller gets no sign that the update stopped
            // partway.
            e.printStackTrace();
        }
    }

    //检查同一组赠品的销售产品是否使用相同的仓位
    private boolean checkGroupBonusStorageLocation() {
        // Selects the group bonus rows: "TANN" lines with no package code.
        HashMap<String, String> condition = new HashMap<String, String>();
        condition.put("ord_type", "TANN");
        condition.put("pkg_code", "");
        cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);

        if (drow.length > 0) {
            for (int i = 0; i <= drow.length - 1; i++) {
                String groupBonusInd = drow[i].get("grp_bonus_ind");

                // Rows without a group-bonus indicator are skipped.
                if (groupBonusInd != null && !"".equals(groupBonusInd)) {
                    //找出与grp_bonus_ind相同的记录
                    condition = new HashMap<String, String>();
                    // Selects the ordinary order lines (empty ord_type, no package) that share
                    // this group-bonus indicator.
                    condition.put("ord_type", "");
                    condition.put("grp_bonus_ind", groupBonusInd);
                    condition.put("pkg_code", "");
                    cls_datatable.cls_datarow[] filterRow = dtSOSumm.select(condition);

                    String selectedLocation = "";
                    if (filterRow.length > 0) {
                        String strPrdCode = "";
                        // The first matching line's location is the reference; e.g. lines P1 at A,
                        // P2 at A, P3 at B fail at P3 with the message listing "P1 P2 P3".
                        selectedLocation = filterRow[0].get("sloc");
                        for (int j = 0; j <= filterRow.length - 1; j++) {
                            String tmpSLoc = filterRow[j].get("sloc");
                            strPrdCode = strPrdCode + filterRow[j].get("prd_code") + " ";
                            if (!tmpSLoc.equals(selectedLocation)) {
                                // Returns on the first mismatch; group rows handled earlier in the
                                // outer loop keep the location already written to them.
                                curShowDialog = cls_dialog.Err(SOTHCGActivity.this, "Please confirm products: " + strPrdCode + " have the same storage location for group bonus entitlement.");
                                return false;
                            }
                        }
                    }

                    // update sloc of the group bonus line
                    if (!"".equals(groupBonusInd)) {
                        // When no ordinary lines match, selectedLocation is still empty and the
                        // group row's sloc is set to an empty string.
                        drow[i].set("sloc", selectedLocation);
                    }
                }
            }
        }

        // True when every group's lines share one location, or when the order has no group bonus
        // rows.
        return true;
    }


}
