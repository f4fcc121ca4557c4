/*
 * Works out the free-of-charge lines that one sales-order item earns. checkFOCPrd puts the
 * customer and order context held in the activity's fields, plus the item's product code and
 * material groups, into a shared parameter map. It then runs each bonus query of bonusSeqByPrdOnly
 * in list order and walks the tier rows each query returns. A row qualifies when the item's
 * converted quantity or its value reaches the row's threshold (under calc rule 2, as an exact
 * multiple) and any product-list restriction matches; a later qualifying row can displace the one
 * already taken. The first query that yields a taken row ends the search. The result is either a
 * quota list of products or up to two fixed free items, with quantities from calculateFOCQuantity
 * or calculateFOCQuantityByValue.
 */
package torvorix;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import app.EchoPlusApp;
import cor_Utils.cls_Utils;
import beldetix.cls_variable;

import pridetor.cls_dialog;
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
 * Besides the listener roles it declares, the activity holds the customer and order context that
 * checkFOCPrd turns into query parameters, so those fields must be filled before any bonus check
 * runs.
 */
public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener, ISelectCustomerListener, ISOCallbackListener,
        View.OnClickListener, StockLevelFragment.TaskCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener{

    /**
     * Customer-level values that checkFOCPrd binds into every bonus query under fixed parameter
     * names. The public ones can be set from outside the class. All start as non-null strings, so
     * a field that was never assigned still yields a parameter.
     */
    public String strCustCode = "";
    public String salesOrgCode = "";
    public String division = "";
    public String distChannel = "";
    private String priceList = "";
    private String priceGroup = "";
    private String salesDistrict = "";
    private String custGrp = "";
    private String custGrp1 = "";
    private String custGrp2 = "";
    private String custGrp3 = "";
    private String custGrp4 = "";
    private String custGrp5 = "";
    /**
     * The ship-to code is bound as shipToCode and the creation date as orderdate, so the queries
     * judge a scheme's validity against the order's own date held here, not the current time.
     */
    public String strShipToCode = "";
    public String strSOCreatedDate = "";
    /**
     * Bonus queries tried in list order. Each one supplies its SQL and builds its where-argument
     * array from the shared parameter map, so it can pick only the names it needs. The first query
     * with a taken row ends the search, which gives earlier entries priority.
     */
    private ArrayList<Query> bonusSeqByPrdOnly = new ArrayList<Query>();

    /**
     * When true, value-based tiers compare against the item's amount instead of its net price.
     * Quantity-based tiers never read the purchase value, so for them this flag has no effect.
     */
    private boolean bCalcFOCByGrossPrice = false;



    /**
     * Returns the free items earned by soItem, or an empty list when the item's bonus type is M,
     * the bonus setting is off, or no tier qualifies. On an exception it shows an error dialog and
     * returns whatever the list held at that point. For inclusive free goods, soItem itself is
     * rewritten into its base UOM, so the caller's line changes too.
     */
    public ArrayList<SOItem> checkFOCPrd(SOItem soItem) {

        String strBonusSchemeCode = "";
        String strBonusScheme = "";

        int intPurchaseQty = 0;
        int intFocPurchaseQty = 0;
        int conversionPurchaseQty = 0;
        int intMinQty = 0;

        double conversionFactor = 0.0;

        double dbPurchaseValue = 0.0;
        double dbMinPurchaseValue = 0.0;
        double dbFocPurchaseValue = 0.0;
        double dbAverage = 0.0;


        String uom = "";
        String strPrdCode;
        String bonus_id;

        String strMatType;
        String strMinPurchaseValue;
        String strMinPurchaseType;
        // Hold the fixed free items of the row currently taken. A later qualifying row replaces
        // them and a skipped row leaves them. They are read only after the cursor has been walked.
        SOItem firstFreeOfChargeItem = null;
        SOItem secondFreeOfChargeItem = null;
        String strFoc1Prd;
        String strFoc1Type;
        String strFoc1Uom;
        String strFoc1Qty;
        String strFoc1ValueType;
        String strFoc2Prd;
        String strFoc2Type;
        String strFoc2Uom;
        String strFoc2Qty;
        String strFoc2ValueType;
        String matGrpSelection;
        String bonusType;
        String freqType;
        boolean bSecGroupCheck = false;
        int intFOCQty;
        int calculationRules = 0;
        int freeGoodsType;
        // Result list. It can be replaced wholesale by a quota product list further down, so later
        // code must read this variable again rather than keep an earlier reference to it.
        ArrayList<SOItem> productQueue = new ArrayList<SOItem>();


        // Items already carrying bonus type M get no free goods from this check and return at once
        // with the empty list.
        if ("M".equals(soItem.getBonusType())) {
            return productQueue;
        }


        try {
            // The check runs only when the lock setting is exactly "1". Any other value returns
            // the empty list before any query runs.
            String bonusSwitch = cls_variable.retrieveLockSettingValue("txn_so_bonuscheck");
            if (!bonusSwitch.equals("1")) {
                return productQueue;
            }
            // Keys are the parameter names the Query objects look up. Customer-level entries come
            // from the activity fields, while product code and material groups come from the
            // ordered item.
            Map<String, SqlColumnParam> arrSquColParam = new HashMap<String, SqlColumnParam>();
            arrSquColParam.put("cust_code", new SqlColumnParam("cust_code", strCustCode));
            arrSquColParam.put("sales_org_code", new SqlColumnParam("sales_org_code", salesOrgCode));
            arrSquColParam.put("shipToCode", new SqlColumnParam("shipToCode", strShipToCode));
            arrSquColParam.put("prd_code", new SqlColumnParam("prd_code", soItem.getPrdCode()));
            arrSquColParam.put("custgrp", new SqlColumnParam("custgrp", custGrp));
            arrSquColParam.put("custgrp1", new SqlColumnParam("custgrp1", custGrp1));
            arrSquColParam.put("custgrp2", new SqlColumnParam("custgrp2", custGrp2));
            arrSquColParam.put("custgrp3", new SqlColumnParam("custgrp3", custGrp3));
            arrSquColParam.put("custgrp4", new SqlColumnParam("custgrp4", custGrp4));
            arrSquColParam.put("custgrp5", new SqlColumnParam("custgrp5", custGrp5));
            arrSquColParam.put("division", new SqlColumnParam("division", division));
            arrSquColParam.put("distchannel", new SqlColumnParam("distchannel", distChannel));
            arrSquColParam.put("salesdistrict", new SqlColumnParam("salesdistrict", salesDistrict));
            arrSquColParam.put("pricelist", new SqlColumnParam("pricelist", priceList));
            arrSquColParam.put("pricegroup", new SqlColumnParam("pricegroup", priceGroup));
            arrSquColParam.put("matgrp", new SqlColumnParam("matgrp", soItem.getPrdGroup()));
            arrSquColParam.put("matgrp3", new SqlColumnParam("matgrp3", soItem.getPrdGroup3()));
            arrSquColParam.put("matgrp4", new SqlColumnParam("matgrp4", soItem.getPrdGroup4()));
            arrSquColParam.put("matgrp5", new SqlColumnParam("matgrp5", soItem.getPrdGroup5()));

            arrSquColParam.put("orderdate", new SqlColumnParam("orderdate", strSOCreatedDate));


            String[] strArr = {};
            String strSqlQry;
            for (Query query : bonusSeqByPrdOnly) {
                strArr = query.setupWhereArg(arrSquColParam);
                strSqlQry = query.getSqlQuery();

                // Each query runs with its own argument array. The order of the rows it returns
                // matters, because the first row is taken without comparison while every later row
                // must beat the current choice.
                Cursor dbCursor = EchoPlusApp.getDBInstance().query(
                        strSqlQry, strArr);
                // With no rows, the cursor is already after last, so the loop body never runs and
                // only the checks after close decide what happens.
                dbCursor.moveToFirst();
                // True once the first row has qualified and been taken. Only the first-row branch
                // sets it, so it stays false for the whole query when that row was skipped.
                boolean bCursorFlag = false;

                while (!dbCursor.isAfterLast()) {
                    strPrdCode = dbCursor.getString(dbCursor.getColumnIndex("mat_code"));
                    uom = dbCursor.getString(dbCursor.getColumnIndex("mat_uom_code"));

                    String strPurchaseQtyControl = "";
                    // min_order_value, when present, overrides the threshold a row must reach.
                    // When it is empty, min_purchase_value serves both as the threshold and as the
                    // step.
                    strPurchaseQtyControl = cls_Utils.CheckNull(dbCursor.getString(dbCursor.getColumnIndex("min_order_value")));

                    bonus_id = dbCursor.getString(dbCursor.getColumnIndex("bonus_id"));
                    strMatType = dbCursor.getString(dbCursor.getColumnIndex("mat_type"));
                    matGrpSelection = dbCursor.getString(dbCursor.getColumnIndex("mat_all"));
                    strMinPurchaseValue = dbCursor.getString(dbCursor.getColumnIndex("min_purchase_value"));
                    strMinPurchaseType = dbCursor.getString(dbCursor.getColumnIndex("min_purchase_type"));
                    strFoc1Prd = dbCursor.getString(dbCursor.getColumnIndex("foc1_mat_code"));
                    strFoc1Type = dbCursor.getString(dbCursor.getColumnIndex("foc1_mat_type"));
                    strFoc1Uom = dbCursor.getString(dbCursor.getColumnIndex("foc1_mat_uom_code"));
                    strFoc1Qty = dbCursor.getString(dbCursor.getColumnIndex("max_foc1_value"));
                    strFoc1ValueType = dbCursor.getString(dbCursor.getColumnIndex("max_foc1_type"));
                    strFoc2Prd = dbCursor.getString(dbCursor.getColumnIndex("foc2_mat_code"));
                    strFoc2Type = dbCursor.getString(dbCursor.getColumnIndex("foc2_mat_type"));
                    strFoc2Uom = dbCursor.getString(dbCursor.getColumnIndex("foc2_mat_uom_code"));
                    strFoc2Qty = dbCursor.getString(dbCursor.getColumnIndex("max_foc2_value"));
                    strFoc2ValueType = dbCursor.getString(dbCursor.getColumnIndex("max_foc2_type"));
                    bonusType = dbCursor.getString(dbCursor.getColumnIndex("bonus_type"));
                    freqType = dbCursor.getString(dbCursor.getColumnIndex("freq_type"));
                    calculationRules = dbCursor.getInt(dbCursor.getColumnIndex("calc_rules"));
                    // A null calc_rules or freegoods_type reads as 0 through getInt, which selects
                    // neither rule 2 nor inclusive free goods.
                    freeGoodsType = dbCursor.getInt(dbCursor.getColumnIndex("freegoods_type"));

                    strBonusScheme = "";
                    // scheme_name and scheme_code are optional columns. getColumnIndex returns -1
                    // when a query's result lacks them, and both a missing column and a null value
                    // leave the scheme empty.
                    int columnIndex = dbCursor.getColumnIndex("scheme_name");
                    if (columnIndex != -1) {
                        strBonusScheme = dbCursor.getString(dbCursor.getColumnIndex("scheme_name"));
                        if (strBonusScheme == null)
                            strBonusScheme = "";
                    }
                    strBonusSchemeCode = "";
                    columnIndex = dbCursor.getColumnIndex("scheme_code");
                    if (columnIndex != -1) {
                        strBonusSchemeCode = dbCursor.getString(dbCursor.getColumnIndex("scheme_code"));
                        if (strBonusSchemeCode == null)
                            strBonusSchemeCode = "";
                    }

                    // Read again for every row because the inclusive free-goods branch may already
                    // have rewritten soItem's quantity and UOM. Later rows of the same cursor
                    // therefore see the converted values.
                    intPurchaseQty = soItem.getQuantityInInteger();
                    dbPurchaseValue = soItem.getNetPriceInDouble();
                    if(bCalcFOCByGrossPrice) {
                        dbPurchaseValue = soItem.getAmountInDouble();
                    }
                    // Reset per row so that a value-based row never reuses the converted quantity,
                    // step or factor of an earlier quantity-based row.
                    conversionPurchaseQty = 0;
                    intFocPurchaseQty = 0;
                    conversionFactor = 1;
                    dbFocPurchaseValue = 0;
                    // The tier's UOM may differ from the ordered UOM. The ordered quantity times
                    // this factor is compared with the tier, so 3 ordered units with a factor of
                    // 12 count as 36.
                    if (!uom.trim().equals(soItem.getUomCode().trim())) {
                        conversionFactor = SOTHCGDBHelper.getUomConversionFactor(soItem.getPrdCode(), soItem.getUomCode(), uom);
                    }

                    // purchase type
                    boolean bPurchaseByQuantity = false;
                    String value = "1";
                    // Purchase type "1" measures the tier in quantity. Any other value, including
                    // null, goes to the value branch.
                    bPurchaseByQuantity = value.equals(strMinPurchaseType);
                    if (bPurchaseByQuantity) {
                        // The integer parse comes first, then a double parse truncated toward
                        // zero, so "5.0" and "5.9" both give 5. Text that is neither still throws
                        // and ends the check in the outer catch.
                        try {
                            intFocPurchaseQty = Integer.parseInt(strMinPurchaseValue);
                        } catch (NumberFormatException e) {
                            intFocPurchaseQty = (int) Double.parseDouble(strMinPurchaseValue);
                        }
                        if ("".equals(strPurchaseQtyControl)) {
                            intMinQty = intFocPurchaseQty;
                        } else {
                            try {
                                intMinQty = Integer.parseInt(strPurchaseQtyControl);
                            } catch (NumberFormatException e) {
                                intMinQty = (int) Double.parseDouble(strPurchaseQtyControl);
                            }
                        }

                        // Truncated after conversion, so 2.5 converted units count as 2 toward the
                        // threshold.
                        conversionPurchaseQty = (int) (intPurchaseQty * (double) conversionFactor);
                        // Rows below the threshold are skipped. Under rule 2 the converted
                        // quantity must also be an exact multiple of min_purchase_value. With a
                        // step of 12, 36 passes and 30 is skipped, even when 30 reaches the
                        // threshold.
                        if (conversionPurchaseQty >= intMinQty) {
                            if (2 == calculationRules) {
                                if (((conversionPurchaseQty % intFocPurchaseQty) != 0)) {
                                    dbCursor.moveToNext();
                                    continue;
                                }
                            }
                        } else {
                            dbCursor.moveToNext();
                            continue;
                        }
                    } else {//value by purchase
                        try {
                            dbFocPurchaseValue = Double.parseDouble(strMinPurchaseValue);
                        } catch (NumberFormatException e) {
                            // not a number: the purchase value stays 0
                        }
                        if ("".equals(strPurchaseQtyControl)) {
                            dbMinPurchaseValue = dbFocPurchaseValue;
                        } else {
                            // Unlike the parse of min_purchase_value just above, this has no
                            // fallback, so non-numeric text here throws into the outer catch.
                            dbMinPurchaseValue = Double.parseDouble(strPurchaseQtyControl);
                        }
                        // Under rule 2 the value must be an exact multiple of the threshold
                        // itself, not of min_purchase_value as in the quantity branch. With a
                        // threshold of 100, a value of 300 passes and 250 is skipped.
                        if (dbPurchaseValue < dbMinPurchaseValue) {
                            dbCursor.moveToNext();
                            continue;
                        } else {
                            if ((2 == calculationRules) && (dbPurchaseValue % dbMinPurchaseValue) != 0) {
                                dbCursor.moveToNext();
                                continue;
                            }
                        }
                    }

                    // product group selection
                    if (value.equals(matGrpSelection)) {  // only the listed products qualify
                        // Product codes listed for this bonus. The row passes if either the row's
                        // mat_code or the ordered product code is in the list, both compared
                        // trimmed.
                        ArrayList<String> products = SOTHCGDBHelper.retrieveMatGroupSelectionProductList(bonus_id);
                        if (!products.contains(strPrdCode.trim()) && !products.contains(soItem.getPrdCode().trim())) {
                            dbCursor.moveToNext();
                            continue;
                        }
                    }

                    // A second fixed free item is built only when foc2_mat_code is non-null and
                    // non-empty.
                    bSecGroupCheck = false;
                    if (strFoc2Prd != null)
                        if (!"".equals(strFoc2Prd))
                            bSecGroupCheck = true;
                    // The first cursor row is taken without comparison. If that row was skipped by
                    // a continue, isFirst is false for every later row, and they all go through
                    // the comparison branch instead.
                    if (dbCursor.isFirst()) {
                        // foc1_mat_type "2" marks a quota bonus whose free products come from a
                        // product list. Any other value names one fixed free product in
                        // foc1_mat_code.
                        if (!"2".equals(strFoc1Type)) {
                            firstFreeOfChargeItem = new SOItem();
                            firstFreeOfChargeItem.setPrdCode(strFoc1Prd.trim());
                            firstFreeOfChargeItem.setPrdName(SOTHCGDBHelper.getPrdNameByPrdCode(strFoc1Prd.trim()));

                            SOItem st = getPrdGrpInfo(firstFreeOfChargeItem.getPrdCode());
                            if (st != null) {
                                firstFreeOfChargeItem.setPrdGroupCode(st.getPrdGroupCode());
                                firstFreeOfChargeItem.setPrdGroupName(st.getPrdGroupName());
                            }

                            try {
                                intFOCQty = Integer.parseInt(strFoc1Qty);
                            } catch (NumberFormatException e) {
                                intFOCQty = (int) Double.parseDouble(strFoc1Qty);
                            }

                            firstFreeOfChargeItem.setUomCode(strFoc1Uom);
                            // focInd and focUOM link the free line to the ordered product code and
                            // UOM that earned it.
                            firstFreeOfChargeItem.setFocInd(soItem.getPrdCode());
                            firstFreeOfChargeItem.setFocUOM(soItem.getUomCode());
                            firstFreeOfChargeItem.setOrdType("TANN");
                            firstFreeOfChargeItem.setBonusType(bonusType);
                            firstFreeOfChargeItem.setFoc("F");
                            firstFreeOfChargeItem.setBonusId(bonus_id);
                            firstFreeOfChargeItem.setStrBonusScheme(strBonusScheme);
                            firstFreeOfChargeItem.setStrBonusSchemeCode(strBonusSchemeCode);

                            // A quantity tier passes the converted purchase quantity and the step.
                            // A value tier passes the purchase value and min_purchase_value, which
                            // is 0 if that text was not numeric.
                            if (bPurchaseByQuantity)
                                intFOCQty = calculateFOCQuantity(calculationRules, conversionPurchaseQty, intFocPurchaseQty, intFOCQty);
                            else
                                intFOCQty = calculateFOCQuantityByValue(calculationRules, dbPurchaseValue, dbFocPurchaseValue, intFOCQty);
                            firstFreeOfChargeItem.setQuantity(intFOCQty);

                            // Cleared on every taken row, so a second item from an earlier tier
                            // never survives when the new tier has none.
                            secondFreeOfChargeItem = null;
                            if (bSecGroupCheck) {
                                secondFreeOfChargeItem = new SOItem();
                                secondFreeOfChargeItem.setPrdCode(strFoc2Prd.trim());
                                secondFreeOfChargeItem.setPrdName(SOTHCGDBHelper.getPrdNameByPrdCode(strFoc2Prd.trim()));

                                SOItem secondSt = getPrdGrpInfo(secondFreeOfChargeItem.getPrdCode());
                                if (secondSt != null) {
                                    secondFreeOfChargeItem.setPrdGroupCode(secondSt.getPrdGroupCode());
                                    secondFreeOfChargeItem.setPrdGroupName(secondSt.getPrdGroupName());
                                }

                                try {
                                    intFOCQty = Integer.parseInt(strFoc2Qty);
                                } catch (NumberFormatException e) {
                                    intFOCQty = (int) Double.parseDouble(strFoc2Qty);
                                }
                                secondFreeOfChargeItem.setUomCode(strFoc2Uom);
                                secondFreeOfChargeItem.setFocInd(soItem.getPrdCode());
                                secondFreeOfChargeItem.setFocUOM(soItem.getUomCode());
                                secondFreeOfChargeItem.setOrdType("TANN");
                                secondFreeOfChargeItem.setBonusType(bonusType);
                                secondFreeOfChargeItem.setFoc("F");
                                secondFreeOfChargeItem.setBonusId(bonus_id);
                                secondFreeOfChargeItem.setStrBonusScheme(strBonusScheme);
                                secondFreeOfChargeItem.setStrBonusSchemeCode(strBonusSchemeCode);

                                if (bPurchaseByQuantity)
                                    intFOCQty = calculateFOCQuantity(calculationRules, conversionPurchaseQty, intFocPurchaseQty, intFOCQty);
                                else
                                    intFOCQty = calculateFOCQuantityByValue(calculationRules, dbPurchaseValue, dbFocPurchaseValue, intFOCQty);
                                secondFreeOfChargeItem.setQuantity(intFOCQty);
                            }
                            // free goods: order and free item are expressed in the base UOM
                            if (freeGoodsType == 1) {
                                firstFreeOfChargeItem.setBonusInclusive(true);
                                // The base UOM is looked up for the ordered product and is used
                                // for both lines. For example, 2 ordered units at a list price of
                                // 120 with a factor of 12 become 24 base units at 10 each. The
                                // list-price condition gets the same UOM and value.
                                String baseUom = SOTHCGDBHelper.getBaseUom(soItem.getPrdCode());
                                if (!baseUom.equals(soItem.getUomCode().trim())) {
                                    double dFactor = SOTHCGDBHelper.getUomConversionFactor(soItem.getPrdCode(),soItem.getUomCode(), baseUom);
                                    // This conversion runs after the free quantity was computed
                                    // from the original ordered quantity, so it does not change
                                    // the bonus amount already set.
                                    int qty = (int)(soItem.getQuantityInInteger() * dFactor);
                                    soItem.setQuantity(qty);
                                    soItem.setUomCode(baseUom);
                                    soItem.setListPrice(soItem.getListPriceInDouble() / dFactor);
                                    soItem.getListPriceCondType().setUomCode(baseUom);
                                    soItem.getListPriceCondType().setDiscValue(soItem.getListPrice());
                                    firstFreeOfChargeItem.setFocUOM(soItem.getUomCode());
                                }
                                // The free item is converted with the factor for its own product
                                // code into the ordered product's base UOM. Its focUOM then
                                // follows the ordered line's new UOM.
                                if (!baseUom.equals(firstFreeOfChargeItem.getUomCode().trim())) {
                                    double dFactor = SOTHCGDBHelper.getUomConversionFactor(firstFreeOfChargeItem.getPrdCode(), firstFreeOfChargeItem.getUomCode(), baseUom);
                                    int qty = (int)(firstFreeOfChargeItem.getQuantityInInteger() * dFactor);
                                    firstFreeOfChargeItem.setQuantity(qty);
                                    firstFreeOfChargeItem.setUomCode(baseUom);
                                    firstFreeOfChargeItem.setFocUOM(soItem.getUomCode());
                                }
                            }
                            else {
                                firstFreeOfChargeItem.setBonusInclusive(false);
                            }

                            firstFreeOfChargeItem.setBonusFrequency(freqType);
                        } else {
                            // Quota bonus: the result list is replaced by the product list stored
                            // for this bonus_id. Any fixed items are left alone, but a non-empty
                            // productQueue is returned ahead of them.
                            productQueue.clear();
                            ArrayList<SOItem> quotaProducts = SOTHCGDBHelper.retrieveFOCGroupSelectionProductList(bonus_id);
                            productQueue = quotaProducts;
                            for (SOItem focItem : quotaProducts) {
                                focItem.setPrdName(SOTHCGDBHelper.getPrdNameByPrdCode(focItem.getPrdCode().trim()));

                                SOItem st = getPrdGrpInfo(focItem.getPrdCode());
                                if (st != null) {
                                    focItem.setPrdGroupCode(st.getPrdGroupCode());
                                    focItem.setPrdGroupName(st.getPrdGroupName());
                                }

                                focItem.setFocInd(soItem.getPrdCode());
                                focItem.setFocUOM(soItem.getUomCode());
                                focItem.setOrdType("TANN");
                                focItem.setBonusType(bonusType);
                                focItem.setFoc("F");
                                focItem.setBonusId(bonus_id);
                                focItem.setStrBonusScheme(strBonusScheme);
                                focItem.setStrBonusSchemeCode(strBonusSchemeCode);
                            }
                            // A non-empty sub group on the first product means every product
                            // carries its own quantity, each scaled through the calculation.
                            // Otherwise only the first product gets max_foc1_value scaled, and the
                            // others keep the quantities the list came with.
                            if (quotaProducts.size() > 0 && !"".equals(quotaProducts.get(0).getStrFocSubGroup())) {
                                Iterator<SOItem> itemIterator = quotaProducts.iterator();
                                while (itemIterator.hasNext()){
                                    SOItem focItem = itemIterator.next();
                                    if (bPurchaseByQuantity) {
                                        SOItem temp = focItem;
                                        int tempQuantity = temp.getQuantityInInteger();
                                        tempQuantity = calculateFOCQuantity(calculationRules, conversionPurchaseQty, intFocPurchaseQty, tempQuantity);
                                        temp.setQuantity(tempQuantity);
                                    } else {
                                        SOItem temp = focItem;
                                        int tempQuantity = temp.getQuantityInInteger();
                                        tempQuantity = calculateFOCQuantityByValue(calculationRules, dbPurchaseValue,dbFocPurchaseValue, tempQuantity);
                                        temp.setQuantity(tempQuantity);
                                    }
                                }
                                // Only the first product carries the bonus-level flags: not
                                // inclusive, the frequency, the selectable mark and the scheme
                                // name and code.
                                quotaProducts.get(0).setBonusInclusive(false);
                                quotaProducts.get(0).setBonusFrequency(freqType);
                                quotaProducts.get(0).setSelectiveBonus(true);
                                quotaProducts.get(0).setStrBonusScheme(strBonusScheme);
                                quotaProducts.get(0).setStrBonusSchemeCode(strBonusSchemeCode);
                            } else {
                                try {
                                    intFOCQty = Integer.parseInt(strFoc1Qty);
                                } catch (NumberFormatException e) {
                                    intFOCQty = (int) Double.parseDouble(strFoc1Qty);
                                }
                                if (bPurchaseByQuantity) {
                                    quotaProducts.get(0).setQuantity(calculateFOCQuantity(calculationRules, conversionPurchaseQty, intFocPurchaseQty, intFOCQty));
                                } else {
                                    quotaProducts.get(0).setQuantity(calculateFOCQuantityByValue(calculationRules, dbPurchaseValue, dbFocPurchaseValue, intFOCQty));
                                }
                                quotaProducts.get(0).setBonusInclusive(false);
                                quotaProducts.get(0).setBonusFrequency(freqType);
                                quotaProducts.get(0).setSelectiveBonus(true);
                                quotaProducts.get(0).setStrBonusScheme(strBonusScheme);
                                quotaProducts.get(0).setStrBonusSchemeCode(strBonusSchemeCode);
                            }
                        }

                        // Records the taken row's surplus over its threshold for later rows to
                        // beat. For example, 25 ordered against a threshold of 10 leaves 15.
                        bCursorFlag = true;
                        if (bPurchaseByQuantity)
                            dbAverage = conversionPurchaseQty - intMinQty;
                        else
                            dbAverage = dbPurchaseValue - dbMinPurchaseValue;
                    } else {
                        // a later tier replaces the current one only if it leaves a smaller surplus over its minimum
                        boolean comparisonFlag;
                        // A later row must also reach its min_purchase_value step, in addition to
                        // the threshold it already passed. If the first row left a surplus of 15,
                        // a row with a threshold of 20 and 25 ordered leaves 5 and replaces it. A
                        // tie also replaces, because the test is >=.
                        if (bPurchaseByQuantity)
                            comparisonFlag = conversionPurchaseQty >= intFocPurchaseQty
                                    && (!bCursorFlag || dbAverage >= conversionPurchaseQty - intMinQty);
                        else
                            comparisonFlag = dbPurchaseValue >= dbMinPurchaseValue
                                    && (!bCursorFlag || dbAverage >= dbPurchaseValue - dbMinPurchaseValue);

                        // dbAverage is updated here but bCursorFlag is not. When the first row did
                        // not qualify, every later qualifying row therefore replaces the previous
                        // one, and the last such row wins.
                        if (comparisonFlag) {
                            if (bPurchaseByQuantity)
                                dbAverage = conversionPurchaseQty - intMinQty;
                            else
                                dbAverage = dbPurchaseValue - dbMinPurchaseValue;
                            // Drops any quota list from the row being replaced before the new
                            // row's free goods are built.
                            productQueue.clear();
                            if ("2".equals(strFoc1Type)) {
                                ArrayList<SOItem> quotaProducts = SOTHCGDBHelper.retrieveFOCGroupSelectionProductList(bonus_id);
                                productQueue = quotaProducts;
                                for (SOItem item : quotaProducts) {
                                    item.setPrdName(SOTHCGDBHelper.getPrdNameByPrdCode(item.getPrdCode().trim()));

                                    SOItem st = getPrdGrpInfo(item.getPrdCode());
                                    if (st != null) {
                                        item.setPrdGroupCode(st.getPrdGroupCode());
                                        item.setPrdGroupName(st.getPrdGroupName());
                                    }

                                    item.setFocInd(soItem.getPrdCode());
                                    item.setFocUOM(soItem.getUomCode());
                                    item.setOrdType("TANN");
                                    item.setBonusType(bonusType);
                                    item.setFoc("F");
                                    item.setBonusId(bonus_id);
                                }
                                if (quotaProducts.size() > 0 && !"".equals(quotaProducts.get(0).getStrFocSubGroup())) {
                                    Iterator<SOItem> itemIterator = quotaProducts.iterator();
                                    while (itemIterator.hasNext()){
                                        SOItem focItem = itemIterator.next();
                                        if (bPurchaseByQuantity) {
                                            SOItem temp = focItem;
                                            int tempQuantity = temp.getQuantityInInteger();
                                            tempQuantity = calculateFOCQuantity(calculationRules, conversionPurchaseQty, intFocPurchaseQty, tempQuantity);
                                            temp.setQuantity(tempQuantity);
                                        } else {
                                            SOItem temp = focItem;
                                            int tempQuantity = temp.getQuantityInInteger();
                                            tempQuantity = calculateFOCQuantityByValue(calculationRules, dbPurchaseValue,dbFocPurchaseValue, tempQuantity);
                                            temp.setQuantity(tempQuantity);
                                        }
                                    }
                                    quotaProducts.get(0).setBonusInclusive(false);
                                    quotaProducts.get(0).setBonusFrequency(freqType);
                                    quotaProducts.get(0).setSelectiveBonus(true);
                                    quotaProducts.get(0).setStrBonusScheme(strBonusScheme);
                                    quotaProducts.get(0).setStrBonusSchemeCode(strBonusSchemeCode);
                                } else {
                                    try {
                                        intFOCQty = Integer.parseInt(strFoc1Qty);
                                    } catch (NumberFormatException e) {
                                        intFOCQty = (int) Double.parseDouble(strFoc1Qty);
                                    }
                                    if (bPurchaseByQuantity) {
                                        quotaProducts.get(0).setQuantity(calculateFOCQuantity(calculationRules, conversionPurchaseQty, intFocPurchaseQty, intFOCQty));
                                    } else {
                                        quotaProducts.get(0).setQuantity(calculateFOCQuantityByValue(calculationRules, dbPurchaseValue, dbFocPurchaseValue, intFOCQty));
                                    }
                                    quotaProducts.get(0).setBonusInclusive(false);
                                    quotaProducts.get(0).setBonusFrequency(freqType);
                                    quotaProducts.get(0).setSelectiveBonus(true);
                                    quotaProducts.get(0).setStrBonusScheme(strBonusScheme);
                                    quotaProducts.get(0).setStrBonusSchemeCode(strBonusSchemeCode);
                                }
                            } else {
                                // Fixed free item for the replacing row, built the same way as for
                                // the first row. The previously chosen item is discarded.
                                firstFreeOfChargeItem = new SOItem();
                                firstFreeOfChargeItem.setPrdCode(strFoc1Prd.trim());
                                firstFreeOfChargeItem.setPrdName(SOTHCGDBHelper.getPrdNameByPrdCode(strFoc1Prd.trim()));

                                SOItem st = getPrdGrpInfo(firstFreeOfChargeItem.getPrdCode());
                                if (st != null) {
                                    firstFreeOfChargeItem.setPrdGroupCode(st.getPrdGroupCode());
                                    firstFreeOfChargeItem.setPrdGroupName(st.getPrdGroupName());
                                }

                                try {
                                    intFOCQty = Integer.parseInt(strFoc1Qty);
                                } catch (NumberFormatException e) {
                                    intFOCQty = (int) Double.parseDouble(strFoc1Qty);
                                }

                                firstFreeOfChargeItem.setUomCode(strFoc1Uom);
                                firstFreeOfChargeItem.setFocInd(soItem.getPrdCode());
                                firstFreeOfChargeItem.setFocUOM(soItem.getUomCode());
                                firstFreeOfChargeItem.setOrdType("TANN");
                                firstFreeOfChargeItem.setBonusType(bonusType);
                                firstFreeOfChargeItem.setFoc("F");
                                firstFreeOfChargeItem.setBonusId(bonus_id);
                                firstFreeOfChargeItem.setStrBonusScheme(strBonusScheme);
                                firstFreeOfChargeItem.setStrBonusSchemeCode(strBonusSchemeCode);
                                if (bPurchaseByQuantity)
                                    intFOCQty = calculateFOCQuantity(calculationRules, conversionPurchaseQty, intFocPurchaseQty, intFOCQty);
                                else
                                    intFOCQty = calculateFOCQuantityByValue(calculationRules, dbPurchaseValue, dbFocPurchaseValue, intFOCQty);
                                firstFreeOfChargeItem.setQuantity(intFOCQty);

                                secondFreeOfChargeItem = null;
                                if (bSecGroupCheck) {
                                    secondFreeOfChargeItem = new SOItem();
                                    secondFreeOfChargeItem.setPrdCode(strFoc2Prd.trim());
                                    secondFreeOfChargeItem.setPrdName(SOTHCGDBHelper.getPrdNameByPrdCode(strFoc2Prd.trim()));

                                    SOItem secondSt = getPrdGrpInfo(secondFreeOfChargeItem.getPrdCode());
                                    if (secondSt != null) {
                                        secondFreeOfChargeItem.setPrdGroupCode(secondSt.getPrdGroupCode());
                                        secondFreeOfChargeItem.setPrdGroupName(secondSt.getPrdGroupName());
                                    }

                                    try {
                                        intFOCQty = Integer.parseInt(strFoc2Qty);
                                    } catch (NumberFormatException e) {
                                        intFOCQty = (int) Double.parseDouble(strFoc2Qty);
                                    }
                                    secondFreeOfChargeItem.setUomCode(strFoc2Uom);
                                    secondFreeOfChargeItem.setFocInd(soItem.getPrdCode());
                                    secondFreeOfChargeItem.setFocUOM(soItem.getUomCode());
                                    secondFreeOfChargeItem.setOrdType("TANN");
                                    secondFreeOfChargeItem.setBonusType(bonusType);
                                    secondFreeOfChargeItem.setFoc("F");
                                    secondFreeOfChargeItem.setBonusId(bonus_id);
                                    secondFreeOfChargeItem.setStrBonusScheme(strBonusScheme);
                                    secondFreeOfChargeItem.setStrBonusSchemeCode(strBonusSchemeCode);

                                    if (bPurchaseByQuantity)
                                        intFOCQty = calculateFOCQuantity(calculationRules, conversionPurchaseQty, intFocPurchaseQty, intFOCQty);
                                    else
                                        intFOCQty = calculateFOCQuantityByValue(calculationRules, dbPurchaseValue, dbFocPurchaseValue, intFOCQty);
                                    secondFreeOfChargeItem.setQuantity(intFOCQty);
                                }
                                // free goods: order and free item are expressed in the base UOM
                                if (freeGoodsType == 1) {
                                    firstFreeOfChargeItem.setBonusInclusive(true);
                                    String baseUom = SOTHCGDBHelper.getBaseUom(soItem.getPrdCode());
                                    if (!baseUom.equals(soItem.getUomCode().trim())) {
                                        double dFactor = SOTHCGDBHelper.getUomConversionFactor(soItem.getPrdCode(),soItem.getUomCode(), baseUom);
                                        int qty = (int)(soItem.getQuantityInInteger() * dFactor);
                                        soItem.setQuantity(qty);
                                        soItem.setUomCode(baseUom);
                                        soItem.setListPrice(soItem.getListPriceInDouble() / dFactor);
                                        soItem.getListPriceCondType().setUomCode(baseUom);
                                        soItem.getListPriceCondType().setDiscValue(soItem.getListPrice());
                                        firstFreeOfChargeItem.setFocUOM(soItem.getUomCode());
                                    }
                                    if (!baseUom.equals(firstFreeOfChargeItem.getUomCode().trim())) {
                                        double dFactor = SOTHCGDBHelper.getUomConversionFactor(firstFreeOfChargeItem.getPrdCode(), firstFreeOfChargeItem.getUomCode(), baseUom);
                                        int qty = (int)(firstFreeOfChargeItem.getQuantityInInteger() * dFactor);
                                        firstFreeOfChargeItem.setQuantity(qty);
                                        firstFreeOfChargeItem.setUomCode(baseUom);
                                        firstFreeOfChargeItem.setFocUOM(soItem.getUomCode());
                                    }
                                }
                                else {
                                    firstFreeOfChargeItem.setBonusInclusive(false);
                                }

                                firstFreeOfChargeItem.setBonusFrequency(freqType);
                            }
                        }
                    }

                    // Every row that was not skipped advances here. Skipped rows advance before
                    // their continue, so each row is visited exactly once.
                    dbCursor.moveToNext();
                }
                dbCursor.close();
                // A quota list wins over fixed items. It is returned as it stands, without
                // filtering out zero quantities.
                if (productQueue.size() != 0)
                    return productQueue;
                // No fixed item was taken in this query, so the search moves on to the next query
                // in bonusSeqByPrdOnly.
                if (firstFreeOfChargeItem == null)
                    continue;
                // Fixed items are added only with a positive quantity. The method returns after
                // this query even when both are dropped, so later queries are never tried.
                if (firstFreeOfChargeItem.getQuantityInInteger() > 0)
                    productQueue.add(firstFreeOfChargeItem);
                if (secondFreeOfChargeItem != null && secondFreeOfChargeItem.getQuantityInInteger() > 0)
                    productQueue.add(secondFreeOfChargeItem);
                return productQueue;
            }
        } catch (Exception e) {
            // Any exception, such as a failed parse or lookup, shows an error dialog and falls
            // through to return productQueue as it stood at that point.
            cls_dialog.Err(this, "checkFOCPrd error: " + e.toString());
        }
        return productQueue;
    }



}
