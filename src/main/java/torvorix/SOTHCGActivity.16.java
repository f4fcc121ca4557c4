/*
 * Prices sales-order lines and totals product-group quantities and amounts so that scaling
 * conditions can see how much of a group is on the order. calculateAmountByTier walks an item's
 * conditions in ascending grouping order and calls calculateCondTypeByCalcType for each one
 * against a running base, then writes the discount, net price and tax back onto the SOItem. The
 * group helpers read rows from dtSOSumm, or items from addedSOItemList, and put the item being
 * edited in place of its stored copy, recalculating it first. Fields such as bDecimalRounded,
 * bDMSScaleCalc, bTaxIncludedPrice, totalAmt and dmsSpcGroupPriceList are read on every
 * calculation. loadProductList fills the product ListView from a database cursor.
 */
package torvorix;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import cor_Utils.cls_Utils;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;
import datastructure.CustomerMappingInfo;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

/**
 * Declares several callback interfaces; the code here covers pricing, group totals and loading the
 * product list.
 */
public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener,
        ISelectCustomerListener, ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks,
        RetrieveDraftFragment.RetrieveTaskCallBackListener {


    /**
     * Order summary table. getPrdRowByGroup filters it, and the group helpers read prd_code, qty,
     * amt, bonus_type, ord_type and uom_code from the rows it returns.
     */
    public cls_datatable dtSOSumm = new cls_datatable();

    /**
     * Read by the special-group scaling fallback and by getGroupCondPurchaseAmount; each entry's
     * group bonus indicator must contain an underscore for the fallback.
     */
    public ArrayList<SOItem> addedSOItemList = new ArrayList<SOItem>(); // products added into the order

    public String strCustCode = "";
    public String strContCode = "";
    public String salesOrgCode = "";
    private String custGrp = "";
    /**
     * Kept as text, and commas are stripped before it is parsed as the divisor for header-discount
     * sharing in calculation type "B".
     */
    private String totalAmt = "";

    /**
     * Passed unchanged to the product list query.
     */
    private String strPrdExc = "%";
    private String prdCode = "";
    /**
     * Keyed by condition number. constructZeroCondType copies the description and plus/minus sign
     * from here, so an entry for its condNo must exist.
     */
    private Map<String, CondType> condTypeStepMapping = new HashMap<>();
    /**
     * getGroupCondPurchaseAmount collects every key whose list holds a given condition code and
     * then matches those keys against product codes.
     */
    private Map<String, ArrayList<String>> mapDMSGroupCondition = new HashMap<>(); // key = group id, value = aryLst of condition code
    /**
     * When non-empty, special-group scaling totals quantities from these lists instead of from
     * addedSOItemList.
     */
    private Map<String, ArrayList<SOItem>> dmsSpcGroupPriceList = new HashMap<>(); // key = special group code
    /**
     * When set, each condition amount and the tax are rounded with formatDoubleDecimalRoundUp
     * before they are stored.
     */
    private boolean bDecimalRounded = false;
    /**
     * Switches calculation type "C" from a proportional share to whole scale steps.
     */
    private boolean bDMSScaleCalc = false;
    /**
     * True takes the tax out of a price that already includes it; false adds the tax on top of the
     * net price.
     */
    private boolean bTaxIncludedPrice = true;
    private CustomerMappingInfo objCustMappingInfo = new CustomerMappingInfo();

    /**
     * Builds a condition whose value is "0" and whose disc indicator is "A", filling it from the
     * arguments and from condTypeStepMapping. Note that priceValue is stored as the scale
     * quantity.
     */
    private CondType constructZeroCondType(String condNo, String condType,
                                           String calcType, String scaleValue, String scaleType, int intStep,
                                           String priceValue, String priceType, int intSequence, String uomCode,
                                           String grouping, boolean bGroupCond, String strPriceId,
                                           String strDiscSchemeCode, String strDiscSchemeName, boolean isSpecialGroupCond) {
        CondType condType1 = new CondType(condNo, "0", condType);
        condType1.setCalcType(calcType);
        condType1.setScaleValue(scaleValue);
        // Looks up condTypeStepMapping by condNo, so a missing entry throws NullPointerException
        // here.
        condType1.setCondTypeDesc(condTypeStepMapping.get(condNo).getCondTypeDesc());
        condType1.setScaleQty(priceValue);
        condType1.setScaleType(scaleType);
        condType1.setPlusMinus(condTypeStepMapping.get(condNo).getPlusMinus());
        condType1.setPriceType(priceType);
        condType1.setStep(intStep);
        condType1.setFrTableSequence(intSequence);
        condType1.setDiscInd("A");
        condType1.setUomCode(uomCode);
        condType1.setGrouping(grouping);
        //for group condition
        condType1.setGroupCond(bGroupCond);
        condType1.setStrPriceId(strPriceId);
        condType1.setSchemeCode(strDiscSchemeCode);
        condType1.setSchemeName(strDiscSchemeName);
        condType1.setSpecialGroupCond(isSpecialGroupCond);
        return condType1;
    }

    /**
     * Example: list price 10 and quantity 10 give a base of 100. Two grouping-1 conditions of type
     * "A" with value -10 each give -10, so the base becomes 80. A grouping-2 condition of -5 then
     * gives -4. The discount is -24, the net price 76, and with tax included at 6 percent the tax
     * is 6 × 76 / 106 ≈ 4.30.
     */
    public void calculateAmountByTier(SOItem soItem) {
        ArrayList<Integer> aryLstGroupingInt = new ArrayList<Integer>();
        for (CondType condType : soItem.getCondTypeList()) {
            String groupInd = condType.getGrouping();
            if (groupInd != null && !"".equals(groupInd)) {
                boolean isExist = false;
                for (Integer grouping : aryLstGroupingInt) {
                    // Keeps each grouping number once; the order of first appearance does not
                    // matter because the list is sorted next.
                    if (condType.getGroupingInInt() == grouping) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    aryLstGroupingInt.add(condType.getGroupingInInt());
                }
            }
        }
        //sort arylst grouping
        Collections.sort(aryLstGroupingInt);
        // The running base starts at the gross line value, list price times quantity.
        double dbCurAmt = soItem.getListPriceOriInDouble() * (double) soItem.getQuantityInInteger();
        double dbCalAmt = 0, dbTotal = 0;
        for (Integer grouping : aryLstGroupingInt) {
            int step = grouping;
            for (CondType condType : soItem.getCondTypeList()) {
                if (condType.getGroupingInInt() == step) {
                    //prepare param
                    String calcReq = condType.getCalcType();
                    // Every condition in one grouping is worked out from the same dbCurAmt, so
                    // within a tier the conditions do not compound.
                    dbCalAmt = calculateCondTypeByCalcType(dbCurAmt, soItem, soItem.getQuantityInInteger(), calcReq, condType);
                    if (bDecimalRounded)
                        dbCalAmt = cls_format.formatDoubleDecimalRoundUp(dbCalAmt);
                    condType.setTtlCondTypeAmt(cls_format.formatCurrency(dbCalAmt));
                    dbTotal = dbTotal + dbCalAmt;
                }
            }
            // Only after a whole grouping is done does its sum move the base, so later tiers
            // compound on earlier ones.
            dbCurAmt = dbCurAmt + dbTotal;
            dbTotal = 0;
        }
        //no grouping: apply the conditions one after another
        if (aryLstGroupingInt.size() == 0) {
            // Here each condition compounds at once on the result of the one before it.
            for (CondType condType : soItem.getCondTypeList()) {
                String calcReq = condType.getCalcType();
                dbCalAmt = calculateCondTypeByCalcType(dbCurAmt, soItem, soItem.getQuantityInInteger(), calcReq, condType);
                if (bDecimalRounded)
                    dbCalAmt = cls_format.formatDoubleDecimalRoundUp(dbCalAmt);
                condType.setTtlCondTypeAmt(cls_format.formatCurrency(dbCalAmt));
                dbCurAmt = dbCurAmt + dbCalAmt;
            }
        }
        //set item level SO summary
        double dbAmt = soItem.getListPriceOriInDouble() * (double) soItem.getQuantityInInteger();
        double dbDiscValue = 0;
        soItem.setAmount(dbAmt);
        for (CondType condType : soItem.getCondTypeList()) {
            // Sums the totals by parsing the formatted currency strings back. Because they are
            // added to the gross, reductions must come through as negative values.
            dbDiscValue += condType.getTtlCondTypeAmtInDouble();
        }

        soItem.setDiscValue(dbDiscValue);
        double dbNetPriceBeforeTax = dbAmt + dbDiscValue;

        //calculate tax
        double dbTaxValue = 0;
        if (bTaxIncludedPrice) {
            // Tax taken out of the price: rate 6 and net 106 give 6 × 106 / 106 = 6.
            dbTaxValue = soItem.getTaxRateInDouble() * dbNetPriceBeforeTax / (soItem.getTaxRateInDouble() + 100);
        } else {
            // Tax added on top: rate 6 and net 100 give 6.
            dbTaxValue = soItem.getTaxRateInDouble() * dbNetPriceBeforeTax / 100;
        }

        if (bDecimalRounded) {
            dbTaxValue = cls_format.formatDoubleDecimalRoundUp(dbTaxValue);
        }
        soItem.setTaxAmount(dbTaxValue);
        // The net price excludes the tax in both modes; the tax is stored on its own.
        soItem.setNetPrice(dbNetPriceBeforeTax);
    }

    /**
     * Returns one condition's amount from the base amount, the item and the quantity. "A" is a
     * percentage, "B" a fixed or header-shared value, and "C" a scale. Any other calculation type
     * gives 0.
     */
    private double calculateCondTypeByCalcType(double amount, SOItem soItem, int quantity, String calcType, CondType condType) {
        double dbCalAmt = 0;
        double dbMaxScaleValue = 0;
        //cap the amount at the max scale value
        if (condType.getStrMaxScaleValue() != null && condType.getStrMaxScaleValue().length() > 0) {
            // If the cap text does not parse, the error is ignored and no cap applies; a cap of
            // zero or less is also ignored. Example: a cap of 500 on an amount of 800 gives 500.
            try {
                dbMaxScaleValue = Double.parseDouble(condType.getStrMaxScaleValue());
                if (dbMaxScaleValue > 0 && amount > dbMaxScaleValue)
                    amount = dbMaxScaleValue;
            } catch (Exception ex) {
            }
        }
        if ("A".equals(calcType)) { //for percentage discount
            // Example: value 10 on an amount of 200 gives 20.
            dbCalAmt = condType.getDiscValueInDouble() * amount / 100;
        } else if ("B".equals(calcType)) { //for fixed discount, header discount
            // A header discount is shared in proportion to the item's stored amount over totalAmt.
            // Example: item 200, totalAmt "1,000", value -50 gives -10.
            if (condType.getPriceType() == CondType.PriceType.DISCOUNT_HEADER) {
                dbCalAmt = soItem.getAmountInDouble() / Double.valueOf(totalAmt.replaceAll(",","")) * condType.getDiscValueInDouble();
            } else
                dbCalAmt = condType.getDiscValueInDouble();
        } else if ("C".equals(calcType)) { //for scaling value discount
            // A scale quantity of zero or less yields 0, which also avoids dividing by it below.
            if (Double.valueOf(condType.getScaleQty()) > 0) {
                if (bDMSScaleCalc) {
                    // A special-group condition with a scale quantity above 1 pools the whole
                    // group instead of this line alone.
                    if (condType.isSpecialGroupCond() && condType.getScaleQtyInInteger() > 1) { //use special group scaling value if greater than 1.
                        int dbTotalPrdGroupQty = 0;
                        ArrayList<String> aryLstSpecGroup = null;
                        try {
                            // Special groups of this product for the current sales org and product
                            // group; an exception is only printed.
                            aryLstSpecGroup = SOTHCGDBHelper.getPrdSpecGroupList(soItem.getPrdCode(), salesOrgCode, soItem.getPrdGroup());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // For scale type "2", the map path adds item quantities, while the
                        // fallback adds integer item amounts.
                        if ("2".equals(condType.getScaleType())) {
                            // This local shadows the totalAmt field inside the block, so the
                            // header-discount total is left as it is.
                            int totalAmt = 0;
                            if (dmsSpcGroupPriceList.size() > 0) {
                                for (Map.Entry<String, ArrayList<SOItem>> entry : dmsSpcGroupPriceList.entrySet()) {
                                    String groupCode = entry.getKey();
                                    if (aryLstSpecGroup.contains(groupCode)) {
                                        //total the quantity of this group
                                        ArrayList<SOItem> grpSOItemList = entry.getValue();
                                        for (SOItem grpSOItem : grpSOItemList) {
                                            totalAmt += grpSOItem.getQuantityInInteger();
                                        }
                                    }
                                }
                            } else {
                                //get all prd amount which the group1 equal to current special group if not calculated yet.
                                for (SOItem itemList : addedSOItemList) {
                                    // The special group code is the text before the first
                                    // underscore of the group bonus indicator, for example "G1"
                                    // from "G1_5".
                                    String strSpcGrp = itemList.getGroupBonusIndicator().substring(0, itemList.getGroupBonusIndicator().indexOf("_"));
                                    if (aryLstSpecGroup.contains(strSpcGrp)) {
                                        totalAmt += itemList.getAmountInInteger();
                                    }
                                }
                            }
                            dbTotalPrdGroupQty = totalAmt;
                        } else { //scale based on quantity
                            int totalQty = 0;
                            if (dmsSpcGroupPriceList.size() > 0) {
                                for (Map.Entry<String, ArrayList<SOItem>> entry : dmsSpcGroupPriceList.entrySet()) {
                                    String groupCode = entry.getKey();
                                    if (aryLstSpecGroup.contains(groupCode)) {
                                        //total the quantity of this group
                                        ArrayList<SOItem> grpSOItemList = entry.getValue();
                                        for (SOItem grpSOItem : grpSOItemList) {
                                            totalQty += grpSOItem.getQuantityInInteger();
                                        }
                                    }
                                }
                            } else {
                                //get all prd qty which the group1 equal to current special group if not calculated yet.
                                for (SOItem itemList : addedSOItemList) {
                                    String strSpcGrp = itemList.getGroupBonusIndicator().substring(0, itemList.getGroupBonusIndicator().indexOf("_"));
                                    if (aryLstSpecGroup.contains(strSpcGrp)) {
                                        totalQty += itemList.getQuantityInInteger();
                                    }
                                }
                            }
                            dbTotalPrdGroupQty = totalQty;
                        }
                        // Counts only whole scale steps by integer division. Example: a group
                        // total of 25, a scale of 10 and a value of 5 give 2 × 5 = 10. The value
                        // is read as an integer.
                        dbCalAmt = (double) condType.getDiscValueInInteger() * Integer.valueOf(dbTotalPrdGroupQty / condType.getScaleQtyInInteger()).intValue();
                    } else {
                        if ("2".equals(condType.getScaleType())) { //scale based on order amount
                            // Scale type "2" swaps the quantity for the truncated line amount.
                            // Example: price 12.5 and quantity 3 give 37.
                            quantity = Integer.valueOf((int) (soItem.getListPriceOriInDouble() * (double) soItem.getQuantityInInteger()));
                        }
                        // Whole steps again: quantity 37 on a scale of 10 counts 3 steps.
                        dbCalAmt = (double) condType.getDiscValueInInteger() * Integer.valueOf(quantity / condType.getScaleQtyInInteger()).intValue();
                    }
                } else {
                    // Proportional mode: value 3, quantity 25 and scale 10 give 7.5, with no
                    // rounding down to whole steps.
                    dbCalAmt = condType.getDiscValueInDouble() * (double) quantity / Double.valueOf(condType.getScaleQty());
                }
            } else
                dbCalAmt = 0;
        }
        return dbCalAmt;
    }

    /**
     * Maps each known column name to the filter key of the same product attribute on the item and
     * ignores unknown names. An ord_type filter with an empty value is always added.
     */
    private cls_datatable.cls_datarow[] getPrdRowByGroup(ArrayList<String> aryLstGroupColumn, SOItem soItem) {
        //param
        HashMap<String, String> param = new HashMap<>();
        for (String column : aryLstGroupColumn) {
            if ("matgrp".equals(column)) {
                param.put("prdgrp", soItem.getPrdGroup());
            } else if ("matgrp3".equals(column)) {
                param.put("prdgrp3", soItem.getPrdGroup3());
            } else if ("matgrp4".equals(column)) {
                param.put("prdgrp4", soItem.getPrdGroup4());
            } else if ("matgrp5".equals(column)) {
                param.put("prdgrp5", soItem.getPrdGroup5());
            } else if ("ph".equals(column)) {
                param.put("prdhier", soItem.getPrdHier());
            } else if ("ph1".equals(column)) {
                param.put("prdhier1", soItem.getPrdHier1());
            } else if ("ph2".equals(column)) {
                param.put("prdhier2", soItem.getPrdHier2());
            } else if ("ph3".equals(column)) {
                param.put("prdhier3", soItem.getPrdHier3());
            } else if ("ph4".equals(column)) {
                param.put("prdhier4", soItem.getPrdHier4());
            } else if ("ph5".equals(column)) {
                param.put("prdhier5", soItem.getPrdHier5());
            } else if ("ph6".equals(column)) {
                param.put("prdhier6", soItem.getPrdHier6());
            } else if ("ph7".equals(column)) {
                param.put("prdhier7", soItem.getPrdHier7());
            }
        }
        param.put("ord_type", "");
        cls_datatable.cls_datarow[] drow_so = dtSOSumm.select(param);
        return drow_so;
    }

    /**
     * Totals quantities in strUOMCode over the rows, skipping bonus type "M" and order type
     * "TANN". The edited item's current quantity replaces its stored row, or is added if no row
     * matches. Example: a row of 2 at factor 12 plus the edited 5 already in strUOMCode gives 29.
     */
    private int getPrdGroupQty(cls_datatable.cls_datarow[] drow_so, SOItem soItem, String strUOMCode) {
        double dbTotalPrdCount = 0;
        boolean bCurrentPrdAdded = false;
        try {
            if (drow_so.length > 0) {
                for (cls_datatable.cls_datarow drow : drow_so) {
                    String strTableProdCode = drow.get("prd_code");
                    String strTableQuantity = drow.get("qty");
                    String strTableBonusType = drow.get("bonus_type");
                    String strTableOrderType = drow.get("ord_type");
                    String strTableUOMCode = drow.get("uom_code");

                    int iTableQuantity = 0;
                    if ("M".equals(strTableBonusType))
                        continue;

                    if ("TANN".equals(strTableOrderType)) //order type not counted
                        continue;

                    // A row counts as the edited item only when both product code and UOM code
                    // match, so the same product in another UOM is counted from the table.
                    if (strTableProdCode.equals(soItem.getPrdCode()) && strTableUOMCode.equals(soItem.getUomCode())) {
                        //use the quantity of the item being edited instead of the stored one
                        if (!soItem.getUomCode().equals(strUOMCode)) { //convert to the target uom
                            double dbUOMConversionFactor = SOTHCGDBHelper.getUomConversionFactor(soItem.getPrdCode().trim(), soItem.getUomCode().trim(), strUOMCode);
                            iTableQuantity = soItem.getQuantityInInteger();
                            dbTotalPrdCount = dbTotalPrdCount + ((double) iTableQuantity * dbUOMConversionFactor);
                        } else {
                            iTableQuantity = soItem.getQuantityInInteger();
                            dbTotalPrdCount = dbTotalPrdCount + (double) iTableQuantity;
                        }
                        // Stops the edited item from being counted a second time after the loop.
                        bCurrentPrdAdded = true;
                    } else {
                        // Quantity text that is not a whole number throws, and the catch below
                        // then returns the total gathered so far.
                        iTableQuantity = Integer.parseInt(strTableQuantity);
                        if (!strTableUOMCode.equals(strUOMCode)) { //convert to the target uom
                            double dbUOMConversionFactor = SOTHCGDBHelper.getUomConversionFactor(strTableProdCode.trim(), strTableUOMCode.trim(), strUOMCode);
                            dbTotalPrdCount = dbTotalPrdCount + ((double) iTableQuantity * dbUOMConversionFactor);
                        } else
                            dbTotalPrdCount = dbTotalPrdCount + (double) iTableQuantity;
                    }
                }
            }
            // The item is added only when it passes the same bonus and order-type exclusions as
            // the rows.
            if (!bCurrentPrdAdded) {
                if (!"M".equals(soItem.getBonusType()) &&
                        !"TANN".equals(soItem.getOrdType())) { //item being edited not in the table yet, add into counter
                    int iTableQuantity = 0;

                    if (soItem.getUomCode().equals(strUOMCode)) {
                        iTableQuantity = soItem.getQuantityInInteger();
                        dbTotalPrdCount = dbTotalPrdCount + (double) iTableQuantity;
                    } else { //convert to the target uom
                        double dbUOMConversionFactor = SOTHCGDBHelper.getUomConversionFactor(soItem.getPrdCode().trim(), soItem.getUomCode().trim(), strUOMCode);
                        iTableQuantity = soItem.getQuantityInInteger();
                        dbTotalPrdCount = dbTotalPrdCount + ((double) iTableQuantity * dbUOMConversionFactor);
                    }
                }
            }
        } catch (Exception ex) {
            // Shows the error in a dialog; the method still returns whatever it had totalled.
            cls_dialog.Err(
                    SOTHCGActivity.this,
                    "getPrdGroupQty error:" + ex.getMessage());
        }
        // The cast drops fractions from converted quantities, so 2.5 becomes 2.
        return (int) dbTotalPrdCount;
    }

    /**
     * Same pattern as getPrdGroupQty but for amounts. Blank amounts count as 0, and commas are
     * stripped. The edited item is recalculated, and its gross amount (list price times quantity)
     * is used.
     */
    private double getPrdGroupPurchaseAmount(cls_datatable.cls_datarow[] drow_so, SOItem soItem) {
        double dbTotalAmt = 0;
        boolean bCurrentPrdAdded = false;
        try {
            if (drow_so.length > 0) {
                for (cls_datatable.cls_datarow drow : drow_so) {
                    String strTableProdCode = drow.get("prd_code");
                    String strTablePurAmt = drow.get("amt");
                    String strTableBonusType = drow.get("bonus_type");
                    String strTableOrderType = drow.get("ord_type");
                    String strTableUOMCode = drow.get("uom_code");
                    Log.d("MM", strTableProdCode + " ttlPrice=" + strTablePurAmt);
                    if (strTablePurAmt != null && strTablePurAmt.length() > 0) {
                        strTablePurAmt = strTablePurAmt.replace(",", "");
                    } else {
                        strTablePurAmt = "0";
                    }

                    double dbTableAmount = 0;
                    if ("M".equals(strTableBonusType))
                        continue;

                    if ("TANN".equals(strTableOrderType)) //order type not counted
                        continue;

                    // As in getPrdGroupQty, a match needs both the product code and the UOM code.
                    if (strTableProdCode.equals(soItem.getPrdCode()) && strTableUOMCode.equals(soItem.getUomCode())) {
                        //use the amount of the item being edited instead of the stored one
                        calculateAmountByTier(soItem);
                        Log.d("MM", "currentEditing prdCode netPrice=" + soItem.getAmount());
                        dbTotalAmt = dbTotalAmt + soItem.getAmountInDouble();
                        bCurrentPrdAdded = true;
                    } else {
                        // Example: "1,250.50" was stripped above to 1250.50 and adds 1250.5.
                        dbTableAmount = Double.valueOf(strTablePurAmt);
                        dbTotalAmt = dbTotalAmt + dbTableAmount;
                    }
                }
            }
            if (!bCurrentPrdAdded) {
                if (!"M".equals(soItem.getBonusType()) &&
                        !"TANN".equals(soItem.getOrdType())) { //item being edited not in the table yet, add into counter
                    calculateAmountByTier(soItem);
                    dbTotalAmt = dbTotalAmt + soItem.getAmountInDouble();
                }
            }
        } catch (Exception ex) {
            cls_dialog.Err(
                    SOTHCGActivity.this,
                    "getPrdGroupPurchaseAmount error:" + ex.getMessage());
        }
        return dbTotalAmt;
    }

    /**
     * Sums the amounts of added items whose product code is a group key linked to strCondType,
     * putting the freshly recalculated edited item in place of its stored copy. Rows of bonus type
     * "M" and order type "TANN" are left out.
     */
    private double getGroupCondPurchaseAmount(String strCondType, SOItem soItem) {
        double dbTotalAmt = 0;
        boolean bCurrentPrdAdded = false;
        ArrayList<String> aryLstGroup = new ArrayList<>();
        for (Map.Entry<String, ArrayList<String>> mapEntry : mapDMSGroupCondition.entrySet()) {
            ArrayList<String> aryLstCondType = mapEntry.getValue();
            if (aryLstCondType.contains(strCondType)) {
                //means is scaling set
                aryLstGroup.add(mapEntry.getKey());
                Log.d("TEST", "product with scaling set:" + mapEntry.getKey());
            }
        }
        try {
            for (SOItem soItemList : addedSOItemList) {
                if (!"M".equals(soItemList.getBonusType()) &&
                        !"TANN".equals(soItemList.getOrdType())) { //not count order type
                    // Group keys are compared directly with product codes.
                    if (aryLstGroup.contains(soItemList.getPrdCode())) {
                        // Unlike the table helpers, the match here is on product code alone, not
                        // UOM.
                        if (soItem.getPrdCode().equals(soItemList.getPrdCode())) {
                            //use the amount of the item being edited instead of the stored one
                            calculateAmountByTier(soItem);
                            Log.d("MM", "currentEditing prdCode amount=" + soItem.getAmount());
                            dbTotalAmt = dbTotalAmt + soItem.getAmountInDouble();
                            bCurrentPrdAdded = true;
                        } else {
                            dbTotalAmt = dbTotalAmt + soItemList.getAmountInDouble();
                        }
                    }
                }
            }
            // Adds the edited item only if it was not met in the list and its product code is one
            // of the groups.
            if (!bCurrentPrdAdded) {
                if (!"M".equals(soItem.getBonusType()) &&
                        !"TANN".equals(soItem.getOrdType())) {
                    if (aryLstGroup.contains(soItem.getPrdCode())) { //item being edited not in the list yet, add into counter
                        calculateAmountByTier(soItem);
                        dbTotalAmt = dbTotalAmt + soItem.getAmountInDouble();
                    }
                }
            }
        } catch (Exception ex) {
            cls_dialog.Err(
                    SOTHCGActivity.this,
                    "getGroupCondPurchaseAmount error:" + ex.getMessage());
        }
        Log.d("TEST", "total group amt=" + dbTotalAmt);
        return dbTotalAmt;
    }

    /**
     * Queries products for the agency, group, warehouse and filters, builds one SOItem per row,
     * and hands the list to the ListView's adapter. The cursor is closed on both the success and
     * the error path.
     */
    private void loadProductList(String _agency_code, String _prd_grp,
                                 String _prd_grp_nm, String _warehouse_code, int _sort, String SalesOrg, String DistChannel, String strFilter) {
        Cursor _oCursor = null;
        ListView lv = null;
        ArrayList<SOItem> aryLstSOItem = new ArrayList<SOItem>();
        try {
            _oCursor = SOTHCGDBHelper.ProductListByAgencyPrdGrpWarehouse(
                    _agency_code, _prd_grp, _warehouse_code, _sort, strPrdExc, SalesOrg, DistChannel, strFilter,
                    custGrp, strCustCode, strContCode, objCustMappingInfo);
            // On an empty cursor isAfterLast is at once true, so an empty list is passed to the
            // adapter.
            _oCursor.moveToFirst();
            while (!_oCursor.isAfterLast()) {
                // Code and name are read by column position, and the other fields by column name.
                String productCode = _oCursor.getString(0);
                String productName = _oCursor.getString(1);
                String stockLevel = _oCursor.getString(
                        _oCursor.getColumnIndex("stk_level"));
                String isPromotion = _oCursor.getString(_oCursor.getColumnIndex(
                        "isPromotion"));
                String isMustSell = _oCursor.getString(_oCursor.getColumnIndex(
                        "mustSell"));

                SOItem soItem = new SOItem(productCode, productName, _prd_grp,
                        _prd_grp_nm, isPromotion, isMustSell);
                // An absent item_cat_grp column gives PrdCatType.NIL; a null value goes through
                // CheckNull.
                if (_oCursor.getColumnIndex("item_cat_grp")!=-1) {
                    String itemCatType = cls_Utils.CheckNull(_oCursor.getString(_oCursor.getColumnIndexOrThrow("item_cat_grp")));
                    soItem.setPrdCatType(itemCatType);
                }else{
                    soItem.setPrdCatType(SOItem.PrdCatType.NIL);
                }

                if (_oCursor.getColumnIndex("prd_attrib_2")!=-1) {
                    String strIsFocPrd = cls_Utils.CheckNull(_oCursor.getString(_oCursor.getColumnIndexOrThrow("prd_attrib_2")));
                    // Only "X" sets the flag, but a cursor without the prd_attrib_2 column sets it
                    // to true for every item.
                    boolean isFocPrd = "X".equals(strIsFocPrd) ? true : false;
                    soItem.setIsFocPrd(isFocPrd);
                }else{
                    soItem.setIsFocPrd(true);
                }

                // When this lock setting is on, the stock level comes from getDMSStockValue
                // instead of the stk_level column.
                if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl")) {
                    soItem.setStockLevel(cls_txn_so_new.getDMSStockValue(productCode, ""));
                } else
                    soItem.setStockLevel(stockLevel);

                aryLstSOItem.add(soItem);
                _oCursor.moveToNext();
            }
            lv = findViewById(R.id.frm_txn_drc_lvPrd);

            ((ProductListAdapter) lv.getAdapter()).updateProductList(
                    aryLstSOItem);
            _oCursor.close();
        } catch (Exception err) {
            if (_oCursor != null) {
                _oCursor.close();
            }
            // The message of any failure, from the query, the cursor or the adapter, goes to an
            // error dialog.
            cls_dialog.Err(SOTHCGActivity.this, err.getMessage());
        }
    }

}
