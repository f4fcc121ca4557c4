/*
 * Prices a sales-order item from the customer's list-price condition records, and works out
 * free-of-charge (FOC) quantities from purchase quantity or value. The customer, ship-to and
 * order-date fields, listPriceSeq and condTypeStepMapping must all be filled before checkListPrice
 * runs. checkListPrice binds those fields and the item's product attributes into every query in
 * listPriceSeq and keeps one best condition per cond_type. It then writes the best one, by step,
 * back onto the SOItem. The single-argument checkPricing only forwards to its two-argument
 * overload.
 */
package torvorix;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import app.EchoPlusApp;
import cor_Utils.cls_Utils;

import pridetor.cls_dialog;
import java.math.BigDecimal;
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
 * Implements the selection, customer, sales-order, stock-level, click and draft-retrieval callback
 * interfaces, so one activity instance is the listener for each of them.
 */
public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener,
        ISelectCustomerListener, ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener {

    //Customer detail vars
    public String strCustCode = "";
    /**
     * Together with the fields below, bound by name into the list-price queries; an empty string
     * is bound as it is, not skipped.
     */
    public String salesOrgCode = "";
    public String division = "";
    public String distChannel = "";
    private String priceList = "";
    private String priceGroup = "";
    private String salesDistrict = "";

    /**
     * Customer group codes, each bound under its own lower-case key (custgrp to custgrp5) in
     * checkListPrice.
     */
    private String custGrp = "";
    private String custGrp1 = "";
    private String custGrp2 = "";
    private String custGrp3 = "";
    private String custGrp4 = "";
    private String custGrp5 = "";

    // Ship to related vars
    public String strShipToCode = "";

    /**
     * Bound as the "orderdate" parameter, so queries can filter condition records by the order's
     * date.
     */
    public String strSOCreatedDate = "";
    /**
     * Run in list order by checkListPrice; each query's sequence number is stored on the
     * conditions it yields and decides which table wins when a cond_type repeats.
     */
    private ArrayList<Query> listPriceSeq = new ArrayList<>();
    /**
     * Keyed by cond_type code and supplies step, grouping, description and plus/minus; a cond_type
     * missing here throws inside checkListPrice, which the outer catch reports as a pricing error.
     */
    private Map<String, CondType> condTypeStepMapping = new HashMap<String, CondType>();

    /**
     * Uses integer arithmetic for the rules that need whole multiples. Example with purchaseQty
     * 25, focPurchaseQty 10, focQty 2: Multiples gives 2*2=4, Full gives 0 because 25%10 is 5,
     * Round and Truncate both give 2.5*2=5. A zero focPurchaseQty throws ArithmeticException in
     * the integer branches.
     */
    private int calculateFOCQuantity(int calculationRules, int purchaseQty, int focPurchaseQty, int focQty){
        int focQuantity = 0;

        switch (calculationRules) {
            case 1 : // 1 => Multiples   -->  Multiple of purchase quantity
                // Integer division drops the remainder before multiplying, so only complete
                // purchase blocks earn FOC; abs applies only to the quotient, not to focQty.
                focQuantity = Math.abs(purchaseQty / focPurchaseQty) * focQty;
                break;
            case 2 : // 2 => Full         -->  exact amount of purchase quantity, otherwise FOC is 0
                if(purchaseQty % focPurchaseQty == 0){
                    focQuantity = (purchaseQty / focPurchaseQty) * focQty;
                } else {
                    focQuantity = 0;
                }
                break;
            case 3 : // 3 => Round   --> 0.5 - round up
                // Divides as doubles so the fraction survives; Math.round takes halves upward,
                // e.g. 25/10*1 = 2.5 gives 3.
                focQuantity = (int) Math.round(((purchaseQty/(double)focPurchaseQty) * (double)focQty));
                break;
            case 4 : // 4 => Truncate
                // The int cast drops the fraction toward zero, e.g. 2.5 becomes 2.
                focQuantity = (int)((purchaseQty/(double)focPurchaseQty) * (double)focQty);
                break;
            default : // go with multiples by default
                focQuantity = Math.abs(purchaseQty / focPurchaseQty) * focQty;
                break;
        }
        return focQuantity;
    }

    /**
     * Same four rules as calculateFOCQuantity but on double amounts, so a zero focPurchaseValue
     * throws nothing here. Example with purchaseValue 250.0, focPurchaseValue 100.0, focQty 1:
     * Multiples 2, Full 0 (remainder 50), Round 3, Truncate 2.
     */
    private int calculateFOCQuantityByValue(int calculationRules, double purchaseValue, double focPurchaseValue, int focQty){
        int focQuantity = 0;

        switch (calculationRules) {
            case 1 : // 1 => Multiples   -->  Multiple of purchase value
                // The quotient is truncated to a whole count before multiplying, so 250/100 counts
                // as 2 blocks.
                focQuantity = Math.abs((int)(purchaseValue / focPurchaseValue)) * focQty;
                break;
            case 2 : // 2 => Full         -->  exact amount of purchase value, otherwise FOC is 0
                // Full pays only when the value is an exact multiple; with a zero divisor the
                // remainder is NaN, which never equals 0, so the result is 0.
                if(purchaseValue % focPurchaseValue == 0){
                    focQuantity = (int)((purchaseValue / focPurchaseValue) * (double)focQty);
                } else {
                    focQuantity = 0;
                }
                break;
            case 3 : // 3 => Round   --> 0.5 - round up
                focQuantity = (int) Math.round(((purchaseValue/focPurchaseValue) * (double)focQty));
                break;
            case 4 : // 4 => Truncate
                focQuantity = (int)((purchaseValue/focPurchaseValue) * (double)focQty);
                break;
            default : // go with multiples by default
                // Unlike case 1, the fraction is kept until after multiplying: 2.5 * 2 gives 5
                // here but 2 * 2 = 4 under Multiples.
                focQuantity = (int)(Math.abs((purchaseValue / focPurchaseValue)) * (double)focQty);
                break;
        }
        return focQuantity;
    }

    /**
     * Check list price with customer condition price table
     */
    public boolean checkListPrice(SOItem soItem) {
        // Starts from the default amount and is overwritten only by a qualifying row. The method
        // returns true after setting the item's list price and condition, and false when no row
        // qualifies or on any error.
        String strPrice = cls_Utils.setDefaultAmount();
        CondType condType = null;
        int intPurchaseQty = 0;
        int intAverage = 0;
        int intMinQty = 0;
        Cursor cur;

        try{
            // Each parameter pairs a placeholder name with its current value; setupWhereArg later
            // draws from these to build each query's positional selection arguments.
            SqlColumnParam cust_code = new SqlColumnParam("cust_code", strCustCode);
            SqlColumnParam sales_org_code = new SqlColumnParam("sales_org_code", salesOrgCode);
            SqlColumnParam prd_code = new SqlColumnParam("prd_code", soItem.getPrdCode());
            SqlColumnParam pricelist = new SqlColumnParam("pricelist", priceList);
            SqlColumnParam pricegroup = new SqlColumnParam("pricegroup", priceGroup);
            SqlColumnParam salesdistrict = new SqlColumnParam("salesdistrict", salesDistrict);
            SqlColumnParam custgrp = new SqlColumnParam("custgrp", custGrp);
            SqlColumnParam custgrp1 = new SqlColumnParam("custgrp1", custGrp1);
            SqlColumnParam custgrp2 = new SqlColumnParam("custgrp2", custGrp2);
            SqlColumnParam custgrp3 = new SqlColumnParam("custgrp3", custGrp3);
            SqlColumnParam custgrp4 = new SqlColumnParam("custgrp4", custGrp4);
            SqlColumnParam custgrp5 = new SqlColumnParam("custgrp5", custGrp5);
            SqlColumnParam division = new SqlColumnParam("division", this.division);
            SqlColumnParam distchannel = new SqlColumnParam("distchannel", distChannel);
            SqlColumnParam matgrp = new SqlColumnParam("matgrp", soItem.getPrdGroup());
            SqlColumnParam matgrp3 = new SqlColumnParam("matgrp3", soItem.getPrdGroup3());
            SqlColumnParam matgrp4 = new SqlColumnParam("matgrp4", soItem.getPrdGroup4());
            SqlColumnParam matgrp5 = new SqlColumnParam("matgrp5", soItem.getPrdGroup5());
            SqlColumnParam shipToCode = new SqlColumnParam("shipToCode", strShipToCode);
            SqlColumnParam ph = new SqlColumnParam("ph", soItem.getPrdHier());
            SqlColumnParam ph1 = new SqlColumnParam("ph1", soItem.getPrdHier1());
            SqlColumnParam ph2 = new SqlColumnParam("ph2", soItem.getPrdHier2());
            SqlColumnParam ph3 = new SqlColumnParam("ph3", soItem.getPrdHier3());
            SqlColumnParam ph4 = new SqlColumnParam("ph4", soItem.getPrdHier4());
            SqlColumnParam ph5 = new SqlColumnParam("ph5", soItem.getPrdHier5());
            SqlColumnParam ph6 = new SqlColumnParam("ph6", soItem.getPrdHier6());
            SqlColumnParam ph7 = new SqlColumnParam("ph7", soItem.getPrdHier7());
            SqlColumnParam orderdate = new SqlColumnParam("orderdate", strSOCreatedDate);

            // The map keys must equal the names the queries ask for, since that is how
            // setupWhereArg finds the values.
            Map<String, SqlColumnParam> columnKeyParam = new HashMap<String, SqlColumnParam>();
            columnKeyParam.put("cust_code", cust_code);
            columnKeyParam.put("sales_org_code", sales_org_code);
            columnKeyParam.put("prd_code", prd_code);
            columnKeyParam.put("pricelist", pricelist);
            columnKeyParam.put("pricegroup", pricegroup);
            columnKeyParam.put("salesdistrict", salesdistrict);
            columnKeyParam.put("custgrp", custgrp);
            columnKeyParam.put("custgrp1", custgrp1);
            columnKeyParam.put("custgrp2", custgrp2);
            columnKeyParam.put("custgrp3", custgrp3);
            columnKeyParam.put("custgrp4", custgrp4);
            columnKeyParam.put("custgrp5", custgrp5);
            columnKeyParam.put("division", division);
            columnKeyParam.put("distchannel", distchannel);
            columnKeyParam.put("matgrp", matgrp);
            columnKeyParam.put("matgrp3", matgrp3);
            columnKeyParam.put("matgrp4", matgrp4);
            columnKeyParam.put("matgrp5", matgrp5);
            columnKeyParam.put("shipToCode", shipToCode);
            columnKeyParam.put("ph", ph);
            columnKeyParam.put("ph1", ph1);
            columnKeyParam.put("ph2", ph2);
            columnKeyParam.put("ph3", ph3);
            columnKeyParam.put("ph4", ph4);
            columnKeyParam.put("ph5", ph5);
            columnKeyParam.put("ph6", ph6);
            columnKeyParam.put("ph7", ph7);
            columnKeyParam.put("orderdate", orderdate);

            // Holds the best candidate CondType per cond_type code across all queries; its size
            // decides how the final price is chosen.
            Map<String, CondType> listPriceCondTypeList = new HashMap<String, CondType>();
            int listPriceTableSeq;

            // listPriceTableSeq carries the running query's sequence into the precedence check and
            // into setFrTableSequence.
            for (Query queryObj : listPriceSeq) {
                String[] selectionArgs = queryObj.setupWhereArg(columnKeyParam);
                listPriceTableSeq = queryObj.getSeqInInteger();
                String sql = queryObj.getSqlQuery();
                cur = EchoPlusApp.getDBInstance().query(sql, selectionArgs);
                // On an empty result the cursor stays before the first row, isAfterLast is true
                // and the loop body is skipped.
                cur.moveToFirst();

                while (!cur.isAfterLast()) {
                    String condValue = cur.getString(cur.getColumnIndex("cond_value"));
                    String condCurr = cur.getString(cur.getColumnIndex("cond_curr"));
                    String strCondType = cur.getString(cur.getColumnIndex("cond_type"));
                    String calculationType = cur.getString(cur.getColumnIndex("calculation_type"));
                    String rawMinQty = cur.getString(cur.getColumnIndex("SCALE_QTY"));
                    String minQty = rawMinQty;
                    String valueQty = cur.getString(cur.getColumnIndex("VALUE_QTY"));
                    String scaleType = cur.getString(cur.getColumnIndex("SCALE_TYPE"));
                    String priceType = cur.getString(cur.getColumnIndex("value_type"));
                    String compareUomCode = cur.getString(cur.getColumnIndex("uom_code"));
                    // Throws if the row's cond_type is not in condTypeStepMapping; the outer catch
                    // then shows an error and returns false.
                    int condTypeStep = condTypeStepMapping.get(strCondType).getStep();
                    String grouping = condTypeStepMapping.get(strCondType).getGrouping();

                    CondType condTypeFromList;
                    // When this cond_type already has a candidate from a query with a lower
                    // sequence, rows from this later table are skipped. For example, a stored
                    // sequence of 10 against a current 20 skips, while an equal sequence is still
                    // compared.
                    if (listPriceCondTypeList.containsKey(strCondType)) {
                        condTypeFromList = listPriceCondTypeList.get(strCondType);
                        if (condTypeFromList.getFrTableSequence() < listPriceTableSeq) {
                            cur.moveToNext();
                            continue;
                        }
                    }
                    // SCALE_QTY must be an integer string; null or decimal text throws
                    // NumberFormatException and ends pricing through the outer catch.
                    intMinQty = Integer.parseInt(minQty);
                    double dListPrice = Double.parseDouble(condValue);

                    double dFactor = 1;
                    // The condition comes down to "uom_code is non-null and non-empty". Otherwise
                    // the item's list price is reset to the default and the method returns at
                    // once, leaving any remaining rows and queries unread.
                    if (compareUomCode != null && (compareUomCode == null ? false : !"".equals(compareUomCode))) {
                        // A conversion factor is fetched only when the condition's UOM differs
                        // from the item's UOM after trimming; matching units keep the factor at 1.
                        if (!compareUomCode.trim().equals(soItem.getUomCode().trim())) {
                            dFactor = SOTHCGDBHelper.getUomConversionFactor(soItem.getPrdCode().trim(), soItem.getUomCode().trim(), compareUomCode.trim());
                        }
                    } else {
                        cls_dialog.Err(this,"check Pricing error: uom code for list pricing is null or empty");
                        soItem.setListPrice(cls_Utils.setDefaultAmount());
                        return false;
                    }

                    // VALUE_QTY is the quantity the condition value is quoted for; unparsable text
                    // counts as 0 and leaves the price undivided.
                    double dbValueQty = 0;
                    try {
                        dbValueQty = Double.parseDouble(valueQty);
                    } catch (NumberFormatException e) {
                        dbValueQty = 0;
                    }
                    // Only divisors above 1 apply. For example, a value of 120 quoted for 12
                    // becomes 10 per unit.
                    if (dbValueQty > 1) {
                        dListPrice = dListPrice / dbValueQty;
                    }
                    double dConvPurchaseQty;
                    dConvPurchaseQty = intPurchaseQty * dFactor;
                    // The per-unit price and the purchase quantity are scaled by the same factor,
                    // so both are in the condition's unit. A factor of 6 turns 10 into 60.
                    dListPrice = dListPrice * dFactor;
                    BigDecimal objDcm = BigDecimal.valueOf(dListPrice);
                    // Round-trips through BigDecimal.valueOf, which gives back the same double, so
                    // condValue becomes the double's decimal text, e.g. "60.0".
                    condValue = String.valueOf(objDcm.doubleValue());

                    // A row qualifies only when the converted quantity, truncated to int, reaches
                    // its scale quantity.
                    if ((int) dConvPurchaseQty >= intMinQty) {
                        int intQty = (int) dConvPurchaseQty;

                        // The cursor's first row always seeds the candidate. Later rows replace it
                        // only when their gap (quantity minus scale quantity) is smaller, so the
                        // highest reached scale tier wins. intAverage and strPrice are shared
                        // across every query and cond_type.
                        if (cur.isFirst()) {
                            intAverage = intQty - intMinQty;
                            strPrice = condValue;
                            condType = new CondType(strCondType, condValue, condCurr);
                            condType.setCalcType(calculationType);
                            condType.setCondTypeDesc(condTypeStepMapping.get(strCondType).getCondTypeDesc());
                            condType.setScaleQty(minQty);
                            condType.setScaleType(scaleType);
                            condType.setPlusMinus(condTypeStepMapping.get(strCondType).getPlusMinus());
                            condType.setPriceType(priceType);
                            condType.setStep(condTypeStep);
                            condType.setFrTableSequence(listPriceTableSeq);
                            condType.setUomCode(soItem.getUomCode());
                            condType.setGrouping(grouping);
                            listPriceCondTypeList.put(strCondType, condType);
                        } else {
                            // Example with quantity 25 and scale rows 0, 10 and 20: the gaps are
                            // 25, 15 and 5, so the scale-20 row ends up as the candidate.
                            if (intAverage > intQty - intMinQty) {
                                intAverage = (intQty - intMinQty);
                                strPrice = condValue;
                                condType = new CondType(strCondType, condValue, condCurr);
                                condType.setCalcType(calculationType);
                                condType.setCondTypeDesc(condTypeStepMapping.get(strCondType).getCondTypeDesc());
                                condType.setScaleQty(minQty);
                                condType.setScaleType(scaleType);
                                condType.setPlusMinus(condTypeStepMapping.get(strCondType).getPlusMinus());
                                condType.setPriceType(priceType);
                                condType.setStep(condTypeStep);
                                condType.setFrTableSequence(listPriceTableSeq);
                                condType.setUomCode(soItem.getUomCode());
                                condType.setGrouping(grouping);
                                listPriceCondTypeList.put(strCondType, condType);
                            } else if (intAverage == (intQty - intMinQty)) {
                                // On an equal gap the lower price wins; commas are stripped so
                                // amounts formatted with thousands separators still parse.
                                double tempRS = Double.parseDouble(condValue.replaceAll(",", ""));
                                double tempStrPrice = Double.parseDouble(strPrice.replaceAll(",", ""));
                                intAverage = (intQty - intMinQty);
                                if (tempRS < tempStrPrice) {
                                    strPrice = condValue;
                                    condType = new CondType(strCondType, condValue, condCurr);
                                    condType.setCalcType(calculationType);
                                    condType.setCondTypeDesc(condTypeStepMapping.get(strCondType).getCondTypeDesc());
                                    condType.setScaleQty(minQty);
                                    condType.setScaleType(scaleType);
                                    condType.setPlusMinus(condTypeStepMapping.get(strCondType).getPlusMinus());
                                    condType.setPriceType(priceType);
                                    condType.setStep(condTypeStep);
                                    condType.setFrTableSequence(listPriceTableSeq);
                                    condType.setUomCode(soItem.getUomCode());
                                    condType.setGrouping(grouping);
                                    listPriceCondTypeList.put(strCondType, condType);
                                }
                            }
                        }
                    }
                    cur.moveToNext();
                }
                cur.close();
            }
            // With no candidates the item is left untouched and false is returned.
            if (listPriceCondTypeList.size() > 0) {
                // With a single cond_type, the most recently built condType is the one stored in
                // the map, so it and strPrice are used directly.
                if (listPriceCondTypeList.size() == 1) {
                    if (condType != null) {
                        soItem.setListPrice(strPrice);
                        soItem.setListPriceCondType(condType);
                        return true;
                    }
                }

                // With several cond_types, the highest step wins. On equal steps the earlier entry
                // stays, and that order is HashMap iteration order, which is unspecified.
                Iterator<Map.Entry<String, CondType>> iter = listPriceCondTypeList.entrySet().iterator();
                CondType compareCondType = null;
                while (iter.hasNext()) {
                    Map.Entry<String, CondType> entry = iter.next();
                    if (compareCondType == null) {
                        compareCondType = entry.getValue();
                        continue;
                    }
                    CondType condTypeObj = entry.getValue();
                    // check for condType step
                    if (condTypeObj.getStep() > compareCondType.getStep()) {
                        compareCondType = condTypeObj;
                    }
                }
                // keep the condition type with the highest step

                strPrice = compareCondType.getDiscValue();
                // The price is taken from the chosen CondType rather than strPrice, because
                // strPrice may hold a different cond_type's value.
                soItem.setListPrice(strPrice);
                soItem.setListPriceCondType(compareCondType);
                return true;
            } else {
                return false;
            }
        }
        catch(Exception e){
            // Catches query failures, parse errors and unmapped cond_types alike; the item keeps
            // whatever list price it held before, unless the empty-UOM branch already reset it.
            cls_dialog.Err(this,"check list Price error: "+e.toString());
            return false;
        }
    }

    /**
     * To determine final pricing for sales order item
     */
    public String checkPricing(SOItem soItem) {
        // Forwards with false as the second argument, so both entry points share one pricing path.
        return checkPricing(soItem, false);
    }
}
