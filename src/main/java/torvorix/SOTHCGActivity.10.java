/*
 * An order-entry activity that adds products as rows to an in-memory sales order summary table,
 * and adds their free-goods (FOC) rows and per-line discount rows to a separate table.
 * addSOToSummaryData is the main path. It clears group-level entries, checks the item for
 * duplicates, product category, minimum purchase, pack multiples and stock, adjusts quantity for
 * inclusive bonuses, and writes the row. It then writes the discount rows, appends the FOC rows
 * through addFOCProduct and refreshes the container fragment. dtSOSumm and addedSOItemList grow
 * together, and row counts are used to assign line numbers.
 */
package torvorix;

import android.util.Log;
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

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

/**
 * Activity that owns the summary and discount tables and receives callbacks from the selection,
 * stock-level and draft-retrieval fragments; adding lines always goes through addSOToSummaryData.
 */
public class SOTHCGActivity  extends EPActivityBase
        implements AdapterView.OnItemSelectedListener, ISelectCustomerListener, ISOCallbackListener
        , View.OnClickListener, StockLevelFragment.TaskCallbacks
        , RetrieveDraftFragment.RetrieveTaskCallBackListener
{
    /**
     * Static, so the minimum purchase check is switched on or off for every instance at once; it
     * only applies to sales items with a positive quantity.
     */
    public static Boolean intMinPurchaseQty = false;

    /**
     * Fragment that addSOToSummaryData asks to recalculate totals and refresh the entry list and
     * product group filter after every add.
     */
    public SOTHCGMainContainerFragment soContainerFragment;
    private cls_txn_so_new soDB;
    /**
     * Summary rows, one per order line including FOC lines; its row count plus one becomes the
     * next line number.
     */
    public cls_datatable dtSOSumm = new cls_datatable();
    /**
     * Per-line condition rows, keyed by product code and the line number of the row they belong
     * to.
     */
    private cls_datatable dtSOLineDisc = new cls_datatable();
    /**
     * Items in the order they were added: each parent item is followed by its FOC items.
     */
    public ArrayList<SOItem> addedSOItemList = new ArrayList<>();
    /**
     * Minimum-purchase messages accumulate here while prompts are skipped and are cleared only
     * after they are shown.
     */
    private String strWarningMessage = "";
    /**
     * Pack-multiple messages accumulate the same way as strWarningMessage.
     */
    private String strWarningMessagePack = "";
    public String strCustCode = "";
    private SOItem tmpSOItem=null;
    /**
     * Reset to false at the start of every add.
     */
    public boolean groupBonusCheck=false;
    public boolean bAllowTempSave = false; // controls whether lines are also saved to the tmp database

    /**
     * Gates the pack-multiple check in addSOToSummaryData.
     */
    private boolean packedQtyCheck = false;

    /**
     * Validates item and appends it, together with any FOC rows, to dtSOSumm; when
     * bFlagSkipPromptMessage is true, validation messages are collected instead of shown and the
     * stock check is skipped.
     */
    public void addSOToSummaryData(SOItem item, boolean bFlagSkipPromptMessage)
    {
        String strMssg = "addSOToSummaryData:"+
                item.getPrdCode()+ " "+item.getUomCode()+" "+
                item.getQuantity() +" linetype="+item.getLineTypeCode();
        Log.d("SOTHCGActivity",strMssg);
        cls_Utils.appendLog(strMssg);

        if (groupBonusCheck)
            groupBonusCheck=false;

        // The IFC check runs only for the first line of an order, and only when the lock setting
        // is "1"; if it fails, nothing else happens, not even the refresh.
        if ((dtSOSumm.getRowSize() == 0) && (cls_variable.retrieveLockSettingValue("txn_drc_so_check").equals("1")))
        {
            if (!soDB.IsIFCCreated(this, strCustCode))
            {
                cls_dialog.Info(this, getString(R.string.cls_so_ifc_validation));
                return;
            }
        }

        // These removals run before any validation, so group FOC and group discount entries are
        // gone even if this add is later rejected.
        removeAllGroupFOC(); //remove all group foc
        removeSpecialGroupDI();//remove all special group discount
        removeGroupCondGroupDI(null); // remove all group cond group header discount entry

        // With an empty product code or UOM, no row is added and only the totals and list refresh
        // at the end run.
        if ((item.getPrdCode().length() > 0) && (!"".equals(item.getUomCode())))
        {
            //check duplicate product add (as same product have diff line type, dun need allow)
            HashMap<String, String> condition = new HashMap<String, String>();
            // The match also requires empty ord_type and pkg_code, so rows written by
            // addFOCProduct (which carry an ord_type) are not counted as duplicates of a normal
            // line.
            condition.put("prd_code", item.getPrdCode());
            condition.put("uom_code", item.getUomCode());
            condition.put("line_type_code", item.getLineTypeCode());
            condition.put("ord_type", "");
            condition.put("pkg_code", "");

            cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
            // Any quantity below 1 is stored as 0 before the duplicate result is acted on.
            if (item.getQuantityInInteger()<1)
                item.setQuantity(0);
            if (drow.length > 0)
            {
                cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.strDuplicateProduct));
                return;
            }

            //PRODUCT VALIDATION: NIL products starting with 2, SAMPLE and FOC products cannot be ordered unless they are FOC products
            if ( (((item.getPrdCatType() == SOItem.PrdCatType.NIL) && (item.getPrdCode().startsWith("2")))
                    || (item.getPrdCatType() == SOItem.PrdCatType.SAMPLE)
                    || (item.getPrdCatType() == SOItem.PrdCatType.FOC))
                    && !item.isFOCPrd())
            {
                cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.add_prd_err_prdattrib2));
                return;
            }

            // Zero quantities skip both the minimum purchase and the pack-multiple checks.
            if (item.getQuantityInInteger() > 0)
            {
                //check product min pur qty
                if (intMinPurchaseQty && item.isSalesItem())
                {
                    // A positive result rejects the line; for example, a result of 10 for P1
                    // "Soap" adds "P1 - Soap (10)" to the message.
                    Integer intMinQtyPur = SOTHCGDBHelper.checkPrdMinPurchaseQty(item.getPrdCode(), item.getQuantity());
                    if (intMinQtyPur>0)
                    {
                        strWarningMessage += item.getPrdCode() + " - " + item.getPrdName() + " (" + intMinQtyPur + ")" + "\n";
                        // When prompts are skipped the message stays in the field, so the caller
                        // or a later call shows the whole list at once.
                        if (!bFlagSkipPromptMessage)
                        {
                            cls_dialog.Err(this, strWarningMessage);
                            strWarningMessage = "";
                        }
                        return;
                    }
                }

                if (packedQtyCheck)
                {
                    try {
                        int packQty = cls_txn_so_new.getPackedQty(item.getPrdCode(), item.getUomCode());
                        if (packQty > 0){
                            // The quantity must be an exact multiple of the pack size: with pack
                            // 12, quantity 24 passes and 25 leaves 1 and is rejected.
                            int value = item.getQuantityInInteger()%packQty;
                            if(value > 0){
                                strWarningMessagePack += getString(R.string.strPackQtyMssg, item.getPrdCode(), item.getPrdName(), packQty) + "\n";
                                if (!bFlagSkipPromptMessage)
                                {
                                    cls_dialog.Err(this, strWarningMessagePack);
                                    strWarningMessagePack = "";
                                }
                                return;
                            }
                        }
                    }

                    catch (Exception e) {
                        cls_dialog.Err(this, "addSOToSummaryData error:"+e.toString());
                        return;
                    }
                }
            }

            //#region "FOC Product"
            cls_datatable.cls_datarow dr;
            // The UOM is saved because calculateAmountByTier may change it, and the check further
            // down compares against this value.
            String prevUom = item.getUomCode();
            ArrayList<SOItem> focItemList = checkFOCPrd(item);
            //Inclusive Bonus
            if (focItemList.size() > 0){
                // The FOC quantity is the total over all FOC items, for example 2 + 3 = 5.
                int focQty = 0;
                for (SOItem focItem : focItemList){
                    focQty += focItem.getQuantityInInteger();
                }
                item.setFocQty(focQty);
                // The indicator, UOM and bonus attributes are copied from the first FOC item only.
                item.setFocInd(focItemList.get(0).getFocInd());
                item.setFocUOM(focItemList.get(0).getFocUOM());
                //If new prd UOM bonus inclusive, need reset bonus multiple here
                item.setBonusFrequency(focItemList.get(0).getBonusFrequency());
                item.setBonusInclusive(focItemList.get(0).isBonusInclusive());
                item.setBonusType(focItemList.get(0).getBonusType());
                item.setBonusId(focItemList.get(0).getBonusId());
                item.setStrBonusScheme(focItemList.get(0).getStrBonusScheme());
                item.setStrBonusSchemeCode(focItemList.get(0).getStrBonusSchemeCode());


                if (focItemList.get(0).isBonusInclusive()) {

                    // For an inclusive bonus the free units come out of the ordered quantity:
                    // ordering 12 with 2 free keeps 12 as the original quantity and stores 10.
                    item.setOriQuantity(item.getQuantityInInteger());
                    item.setQuantity(item.getQuantityInInteger() - focItemList.get(0).getQuantityInInteger());

                    //New price and disc for different UOM
                    calculateAmountByTier(item);

                    // If tier pricing switched the UOM, the duplicate check is repeated under the
                    // new UOM.
                    if ( !prevUom.equals(item.getUomCode()) ) {
                        //check duplicate product add (as same product have diff line type, dun need allow)
                        condition = new HashMap<String, String>();
                        condition.put("prd_code", item.getPrdCode());
                        condition.put("uom_code", item.getUomCode());
                        condition.put("line_type_code", item.getLineTypeCode());
                        condition.put("ord_type", "");
                        condition.put("pkg_code", "");

                        cls_datatable.cls_datarow[] rows = dtSOSumm.select(condition);
                        if (rows.length > 0) {
                            cls_dialog.Warning(this, getString(R.string.inclu_bonus_duplicate_prd));
                            return;
                        }
                    }

                }
            }
            //Inclusive Bonus

            //Insert new product line
            dr = dtSOSumm.newRow();
            // newRow does not add the row yet, so with 3 existing rows both the item and the row
            // get line "4".
            item.setLineNo(String.valueOf(dtSOSumm.getRowSize() + 1));
            dr.set("line_no", String.valueOf(dtSOSumm.getRowSize()+1));
            dr.set("prd_code", item.getPrdCode());
            dr.set("prd_name", item.getPrdName());
            dr.set("qty", item.getQuantity());
            dr.set("uom_code", item.getUomCode());
            dr.set("sloc", item.getSelectedSLoc());

            dr.set("list_price", item.getListPrice());
            dr.set("list_price_ind", item.getListPriceIndicator());
            dr.set("amt", item.getAmount());
            dr.set("net_price", item.getNetPrice());
            dr.set("line_type_code", item.getLineTypeCode());
            dr.set("line_type_name", item.getLineTypeName());
            dr.set("I", "");
            dr.set("FOC", "");
            dr.set("disc_amt",item.getDiscValue());
            dr.set("disc_type",item.getDiscType());
            dr.set("ord_type", "");
            dr.set("foc_type", "");
            dr.set("ean_no", "");
            dr.set("batch_no", item.getBatchNo());
            dr.set("foc_qty", item.getFocQty());
            if (focItemList.size()>0)
            {
                dr.set("foc_ind", item.getFocInd());
                dr.set("foc_uom",item.getFocUOM());
            }
            else
            {
                dr.set("foc_ind","");
                dr.set("foc_uom","");
            }
            dr.set("pkg_code", "");
            dr.set("pkg_qty", "");
            dr.set("pkg_type", "");

            // Bonus type "M" puts the line in group "0"; any other line forms its own group,
            // numbered by its line number.
            if ("M".equals(item.getBonusType()))
                dr.set("dg_grp_ind", "0");
            else
                dr.set("dg_grp_ind", String.valueOf(dtSOSumm.getRowSize()+1)); // grp ind default as line no

            // The item keeps the same group indicator as the row, so the two stay consistent.
            item.setDgGroupInd(dr.get("dg_grp_ind"));
            dr.set("foc_reason_code", "");
            dr.set("ext_foc_ind","");
            dr.set("line_type_ind", "");
            dr.set("stk_level", item.getStockLevel());
            dr.set("disc_reason",item.getDiscReason());

            dr.set("prd_reason_code", item.getPrdReasonCode());
            dr.set("prd_reason_name", item.getPrdReasonName());

            dr.set("prd_grp_code", item.getPrdGroupCode());
            dr.set("prd_grp_name", item.getPrdGroupName());
            dr.set("prdgrp", item.getPrdGroup());
            dr.set("prdgrp3", item.getPrdGroup3());
            dr.set("prdgrp4", item.getPrdGroup4());
            dr.set("prdgrp5", item.getPrdGroup5());
            dr.set("prdhier", item.getPrdHier());
            dr.set("prdhier1", item.getPrdHier1());
            dr.set("prdhier2", item.getPrdHier2());
            dr.set("prdhier3", item.getPrdHier3());
            dr.set("prdhier4", item.getPrdHier4());
            dr.set("prdhier5", item.getPrdHier5());
            dr.set("prdhier6", item.getPrdHier6());
            dr.set("prdhier7", item.getPrdHier7());
            // The list price condition column is only written when a condition type exists.
            if (item.getListPriceCondType()!=null) {
                dr.set("listprice_cond_type", item.getListPriceCondType().getCondType());
            }
            dr.set("bonus_type",item.getBonusType());
            dr.set("multiple_bonus_ind",item.getBonusFrequency());
            dr.set("bonus_id",item.getBonusId());


            // inc_ind records whether the stored qty was already reduced by the inclusive bonus.
            if(item.isBonusInclusive())
            {
                dr.set("inc_ind", "1");
            }
            else
            {
                dr.set("inc_ind", "0");
            }
            dr.set("ori_qty",item.getOriQuantity());
            dr.set("tax_value",item.getTaxRate());
            dr.set("scheme_code",item.getStrBonusSchemeCode());
            dr.set("scheme_name",item.getStrBonusScheme());
            dr.set("exceed_ind",item.getStrExceedBudgetIndicator());
            dr.set("exceed_reason",item.getStrExceedBudgetReason());

            dr.set("price_id",item.getStrPriceID());
            dr.set("price_name",item.getStrPriceName());
            dr.set("price_exceed_reason",item.getStrPriceExceedReason());
            dr.set("price_scheme_code",item.getStrPriceSchemeCode());

            //stock level check for the item and its FOC items
            if ((cls_variable.retrieveLockSetting("txn_adv_so_stk_check")))
            {
                if (!bFlagSkipPromptMessage)
                {
                    if (focItemList.size() > 0){
                        // Computed once for the list; it only relaxes the check on a different FOC
                        // product when the ordered product is TANN with a blank line type.
                        boolean isSelectiveAndHasStock = checkIsSelectiveAndHasStock(focItemList);
                        for(SOItem focItem : focItemList){

                            if (item.getPrdCode().equals(focItem.getPrdCode())) {
                                // When the FOC item is the same product, stock is checked on the
                                // combined quantity: 10 ordered plus 2 free requires 12 in total
                                // stock.
                                int intStkLevel = item.getQuantityInInteger()+focItem.getQuantityInInteger();

                                if(("TANN".equals(focItem.getOrdType()))&&("".equals(focItem.getLineTypeCode()))){
                                    if(!SOTHCGDBHelper.checkPrdStockLevelAll(item.getPrdCode(), intStkLevel)){
                                        int intAvailStock=SOTHCGDBHelper.getPrdStockLevelAll(item.getPrdCode());
                                        cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_stock_warning) + " ! \n " + getString(R.string.txn_so_available_stock)+ ": " + intAvailStock);
                                        return;
                                    }
                                }else{
                                    // Otherwise the paid quantity is checked against the stock for
                                    // its line type, and the free quantity against "FOC" stock.
                                    if(!SOTHCGDBHelper.checkPrdStockLevel(item.getPrdCode(), item.getQuantityInInteger(),item.getLineTypeCode())){
                                        int intAvailStock = SOTHCGDBHelper.getPrdStockLevel(item.getPrdCode(), item.getLineTypeCode());
                                        cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_stock_warning) + " ! \n " + getString(R.string.txn_so_available_stock)+ ": " + intAvailStock);
                                        return;
                                    }

                                    if(!SOTHCGDBHelper.checkPrdStockLevel(focItem.getPrdCode(), focItem.getQuantityInInteger(),"FOC")){
                                        int intAvailFOCStock = SOTHCGDBHelper.getPrdStockLevel(focItem.getPrdCode(), "FOC");
                                        cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_foc_stock_warning) + " ! \n " + getString(R.string.txn_so_available_foc_stock)+ ": " + intAvailFOCStock);
                                        return;
                                    }
                                }
                            } else {
                                // The FOC item is a different product here, so the paid and free
                                // quantities are checked against that product's stock separately.
                                if(("TANN".equals(focItem.getOrdType()))&&("".equals(focItem.getLineTypeCode()))){
                                    if(!SOTHCGDBHelper.checkPrdStockLevel(item.getPrdCode(), item.getQuantityInInteger(),item.getLineTypeCode())){
                                        int intAvailStock = SOTHCGDBHelper.getPrdStockLevel(item.getPrdCode(), item.getLineTypeCode());
                                        cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_stock_warning) + " ! \n " + getString(R.string.txn_so_available_stock)+ ": " + intAvailStock);
                                        return;
                                    }

                                    // In this case, a shortage of this FOC product is ignored when
                                    // the bonus is selective and another option has stock.
                                    if(!SOTHCGDBHelper.checkPrdStockLevelAll(focItem.getPrdCode(), focItem.getQuantityInInteger())
                                            && !isSelectiveAndHasStock){
                                        //a selective bonus with another option in stock is not blocked here
                                        int intAvailFOCStock = SOTHCGDBHelper.getPrdStockLevelAll(focItem.getPrdCode());
                                        cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_foc_stock_warning) + " ! \n " + getString(R.string.txn_so_available_foc_stock)+ ": " + intAvailFOCStock);
                                        return;
                                    }
                                }else{
                                    if(!SOTHCGDBHelper.checkPrdStockLevel(item.getPrdCode(), item.getQuantityInInteger(),item.getLineTypeCode())){
                                        int intAvailStock = SOTHCGDBHelper.getPrdStockLevel(item.getPrdCode(), item.getLineTypeCode());
                                        cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_stock_warning) + " ! \n " + getString(R.string.txn_so_available_stock)+ ": " + intAvailStock);
                                        return;
                                    }

                                    if(!SOTHCGDBHelper.checkPrdStockLevel(focItem.getPrdCode(), focItem.getQuantityInInteger(),"FOC")){
                                        int intAvailFOCStock = SOTHCGDBHelper.getPrdStockLevel(focItem.getPrdCode(), "FOC");
                                        cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_foc_stock_warning) + " ! \n " + getString(R.string.txn_so_available_foc_stock)+ ": " + intAvailFOCStock);
                                        return;
                                    }
                                }
                            }
                        }
                    } else {
                        // Without FOC items, only the paid quantity is checked against the stock
                        // for its line type.
                        if(!SOTHCGDBHelper.checkPrdStockLevel(item.getPrdCode(), item.getQuantityInInteger(), item.getLineTypeCode())){
                            int intAvailStock = SOTHCGDBHelper.getPrdStockLevel(item.getPrdCode(), item.getLineTypeCode());
                            cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_stock_warning) + " ! \n " + getString(R.string.txn_so_available_stock)+ ": " + intAvailStock);
                            return;
                        }
                    }
                }
            }


            // The row is added only after every check has passed; a failed temp save only shows an
            // error and leaves the row in the table.
            dtSOSumm.add(dr);
            if (bAllowTempSave)
            {
                try
                {
                    cls_txn_so_new.insertAdvOrdTmpDtl(dr);
                }
                catch (Exception e) {
                    cls_dialog.Err(this, "add SO To Summary Data error:"+e.toString());
                }
            }

            //Add Disc/cash info to datatable
            for (int s = 0; s < item.getCondTypeList().size(); s++) {
                if (item.getCondTypeList().get(s).getPriceType() == CondType.PriceType.DISCOUNT_HEADER) {
                    continue;
                }

                dr = dtSOLineDisc.newRow();
                dr.set("prd_code", item.getPrdCode());
                dr.set("line_no", item.getLineNo());
                dr.set("cond_type", item.getCondTypeList().get(s).getCondType());
                dr.set("disc_type", item.getCondTypeList().get(s).getDiscType());
                dr.set("disc_value", item.getCondTypeList().get(s).getDiscValue());
                dr.set("calc_type", item.getCondTypeList().get(s).getCalcType());
                dr.set("scale_qty", item.getCondTypeList().get(s).getScaleQty());
                dr.set("disc_ind", item.getCondTypeList().get(s).getDiscInd());
                dr.set("price_type", item.getCondTypeList().get(s).getPriceType().getValue());
                dr.set("seq_step", item.getCondTypeList().get(s).getStepInString());
                dr.set("ori_disc_value", item.getCondTypeList().get(s).getOriDiscValue());
                dr.set("ori_disc_ind", item.getCondTypeList().get(s).getOriDiscInd());
                dr.set("table_seq", item.getCondTypeList().get(s).getFrTableSequenceInString());
                dr.set("spc_grp_cond", item.getCondTypeList().get(s).getSpecialGroupCondString());
                dr.set("price_id", item.getCondTypeList().get(s).getStrPriceId());
                dr.set("disc_scheme_code", item.getCondTypeList().get(s).getSchemeCode());
                dr.set("disc_scheme_name", item.getCondTypeList().get(s).getSchemeName());
                dr.set("max_scale_value", item.getCondTypeList().get(s).getStrMaxScaleValue());
                dr.set("scale_type", item.getCondTypeList().get(s).getScaleType());
                dtSOLineDisc.add(dr);

                if (bAllowTempSave)
                {
                    try {
                        cls_txn_so_new.insertOrdLineDisc(dr);
                    }
                    catch (Exception e) {
                        cls_dialog.Err(this, "add so to summary data error:"+e.toString());
                    }
                }
            }
            // The item is recorded only after its row and discount rows are written, so its
            // position matches the summary row order.
            addedSOItemList.add(item);
            // When a temporary item is held, the right drawer is cleared after a successful add.
            if (tmpSOItem!=null) {
                clearRightDrawerContent();
            }

            soContainerFragment.onRefreshProductGroupFilter();

           //#region "handle FOC Group Product"
            if (!"0".equals(item.getLineTypeCode()) && (focItemList.size() > 0)) //update foc item amount to be 0 & set lineno
            {
                for (SOItem focItem : focItemList){
                    //FOC item takes the storage location of the parent item
                    focItem.setSelectedSLoc(item.getSelectedSLoc());
                    addFOCProduct(focItem,item.getLineNo());
                }

                // The selective-bonus dialog is opened only after all FOC rows exist, with the
                // whole list of options.
                if (focItemList.get(0).isSelectiveBonus()){
                    showSeletiveFOCDialog(focItemList);
                }
            }
            //#endregion

            //#endregion

        }

        // Totals and the list refresh run on every path that reaches here, including the empty
        // product or UOM case.
        soContainerFragment.onSummaryPageCalculateTotal();

        soContainerFragment.onRefreshEntryListView(true);
    }
    // Returns true if the bonus is selective and at least one FOC option has enough FOC stock
    private boolean checkIsSelectiveAndHasStock(final ArrayList<SOItem> focItemList) {
        // focItemList.get(0) requires a non-empty list; the only caller invokes this method only
        // after checking the size.
        boolean selectiveAndHasStock = false;
        if (!focItemList.get(0).isSelectiveBonus()) return selectiveAndHasStock;

        for (SOItem focItem : focItemList) {
            // The first FOC option with enough FOC stock ends the search.
            if (SOTHCGDBHelper.checkPrdStockLevel(focItem.getPrdCode(), focItem.getQuantityInInteger(),"FOC")) {
                selectiveAndHasStock = true;
                break;
            }
        }
        return selectiveAndHasStock;
    }

    /**
     * Appends one FOC row under parentLineNo with default amounts and an empty line type, sets the
     * item's line and group numbers, and records the item in addedSOItemList.
     */
    public void addFOCProduct(SOItem focPrdItem,String parentLineNo)
    {
        cls_datatable.cls_datarow dr;
        dr = dtSOSumm.newRow();
        // Numbering follows the same row count rule as parent lines, so FOC rows added right after
        // a parent get the next consecutive numbers.
        dr.set("line_no", String.valueOf(dtSOSumm.getRowSize()+1)); //default line no serially add
        focPrdItem.setLineNo(dr.get("line_no"));
        focPrdItem.setDgGroupInd(parentLineNo);
        dr.set("prd_code", focPrdItem.getPrdCode());
        dr.set("prd_name", focPrdItem.getPrdName());
        dr.set("qty", focPrdItem.getQuantity());
        dr.set("uom_code",focPrdItem.getUomCode());
        // Price, amount, tax, net price and discount all take the default amount, so the FOC line
        // adds no value to the order.
        dr.set("list_price",  cls_Utils.setDefaultAmount());
        dr.set("amt", cls_Utils.setDefaultAmount());
        dr.set("tax_value",cls_Utils.setDefaultAmount());
        dr.set("net_price",cls_Utils.setDefaultAmount());
        dr.set("line_type_code", ""); //FOC line type left blank to indicate it is FOC item
        dr.set("line_type_name", "");
        dr.set("I", "");
        dr.set("FOC", focPrdItem.getFoc());
        dr.set("disc_amt", cls_Utils.setDefaultAmount());
        dr.set("disc_type", "");
        dr.set("ord_type", focPrdItem.getOrdType());
        dr.set("foc_type", "");
        dr.set("ean_no", "");
        dr.set("batch_no", "");
        // foc_qty and ori_qty are "0" and inc_ind is "0" because the inclusive reduction applies
        // only to the parent line.
        dr.set("foc_qty", "0");
        dr.set("foc_ind", focPrdItem.getFocInd());
        dr.set("foc_uom",focPrdItem.getFocUOM());
        dr.set("pkg_code", "");
        dr.set("pkg_qty", "");
        dr.set("pkg_type", "");

        // The group indicator is the parent's line number, which links this row to the parent
        // line.
        dr.set("dg_grp_ind", parentLineNo); // grp ind
        dr.set("foc_reason_code", "");
        dr.set("list_price_ind", "");
        dr.set("ext_foc_ind", "");
        dr.set("prd_reason_code", "");
        dr.set("prd_reason_name", "");
        dr.set("line_type_ind", "");
        dr.set("disc_reason", "");
        dr.set("sloc",focPrdItem.getSelectedSLoc());
        dr.set("prd_grp_code",focPrdItem.getPrdGroupCode());
        dr.set("prd_grp_name",focPrdItem.getPrdGroupName());
        dr.set("ori_qty","0");
        dr.set("grp_bonus_ind", "");
        dr.set("inc_ind", "0");
        dr.set("bonus_type",focPrdItem.getBonusType());
        dr.set("bonus_id",focPrdItem.getBonusId());
        dr.set("scheme_code",focPrdItem.getStrBonusSchemeCode());
        dr.set("scheme_name",focPrdItem.getStrBonusScheme());

        // A failed temp save shows an error, but the row stays in the table and the item is still
        // recorded.
        dtSOSumm.add(dr);
        if (bAllowTempSave)
        {
            try
            {
                cls_txn_so_new.insertAdvOrdTmpDtl(dr);
            }
            catch (Exception e) {
                cls_dialog.Err(this, "add FOC product error:"+e.toString());
            }
        }
        // Recorded after the parent item, so addedSOItemList keeps the same order as dtSOSumm.
        addedSOItemList.add(focPrdItem);
    }


}
