/*
 * Works out which free goods (FOC lines) a sales order earns from material group bonus rules. The
 * activity's fields hold the order's customer, sales area, customer groups and order date, and
 * checkMatGroupFOC reads them into one parameter map together with the product groups it is given,
 * so they must be set before it is called. Each query in bonusSeqByPrdGrpOnly runs in list order.
 * For every rule row, the method picks the order lines the rule covers, totals them by quantity or
 * by value, and checks the minimums. Among the qualifying rows it keeps the one with the smallest
 * surplus and builds the free items from it. The first query that produces free items ends the
 * search.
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
import java.util.Map;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

/**
 * Besides its UI and callback roles, the activity holds the order context that checkMatGroupFOC
 * sends into every bonus query, plus the ordered query list and the pricing switch that the
 * calculation reads.
 */
public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener,
    ISelectCustomerListener, ISOCallbackListener,
    View.OnClickListener, StockLevelFragment.TaskCallbacks,
    RetrieveDraftFragment.RetrieveTaskCallBackListener

{
    /**
     * Customer, sales organisation, division and distribution channel of the order, copied as they
     * are into the cust_code, sales_org_code, division and distchannel query parameters; an unset
     * value goes in as an empty string.
     */
    public String strCustCode = "";
    public String salesOrgCode = "";
    public String division = "";
    public String distChannel = "";
    /**
     * Price list, price group and sales district, sent as the pricelist, pricegroup and
     * salesdistrict parameters; they start empty and are read only when checkMatGroupFOC builds
     * its map.
     */
    private String priceList = "";
    private String priceGroup = "";
    private String salesDistrict = "";
    /**
     * The customer group levels, mapped one to one onto the custgrp to custgrp5 parameters.
     */
    private String custGrp = "";
    private String custGrp1 = "";
    private String custGrp2 = "";
    private String custGrp3 = "";
    private String custGrp4 = "";
    private String custGrp5 = "";
    /**
     * Ship-to code, sent as the shipToCode parameter.
     */
    public String strShipToCode = "";
    /**
     * Order date sent as the orderdate parameter, in whatever text form the queries compare
     * against.
     */
    public String strSOCreatedDate = "";
    /**
     * Bonus queries tried in order, all with the same parameter map; the first query that yields
     * free items stops the loop. When the list is empty, checkMatGroupFOC returns an empty result.
     */
    private ArrayList<Query> bonusSeqByPrdGrpOnly = new ArrayList<>();
    /**
     * Goes up by one on every call to checkMatGroupFOC, before the bonus switch is checked, so it
     * counts calls even when bonus checking is off.
     */
    private int runningNumber=1;
    /**
     * When true, order values are summed from each item's amount; when false, from its net price.
     * The switch applies to all three value paths and to the per-product minimum checks of special
     * and fixed groups.
     */
    private boolean bCalcFOCByGrossPrice = false;

    // Runs the material group bonus rules against the order items and builds the free-goods (FOC) items they grant.
    public ArrayList<SOItem> checkMatGroupFOC(String prdGrp, String prdGrp3, String prdGrp4, String prdGrp5,
                                              String spcGroup, boolean isSpcGroupFixPackage,
                                              ArrayList<SOItem> soItemList)
    {
        String strBonusOnOff;
        Cursor cursor;
        String[] whereArg;
        // Set only on the quantity path; the value path compares against dbMinPurchaseValue
        // instead.
        int intMinQty = 0;
        int intFOCPurchaseQty;
        // Starts at "1" and is overwritten from every row; typeByQty compares against it to choose
        // between the quantity path and the value path.
        String minPurchaseType = "1";
        String minPurchaseValue;
        String minOrderValue;
        String foc1MatCode;
        String foc1MatType;
        String foc1MatUomCode;
        String foc1FocQty;
        String maxFOC1Type;
        String foc2MatCode;
        String foc2MatType;
        String foc2MatUomCode;
        String foc2FocQty;
        String maxFOC2Type;
        String prdCode;
        String uomCode;
        String matType;
        String matCode;
        String bonusId;
        String matAll;
        String schemeName;
        String schemeCode;


        int intFOCQty, intFOCQty1;
        int calcRules;
        int freegoodType;
        String freqType;
        ArrayList<SOItem> aryLstResult = new ArrayList<>();
        SOItem objFOCFreeItem = null, objFOCFreeItem2 = null;
        // averageDiff holds the surplus of the row currently chosen, in units for quantity rules
        // and in money for value rules; it is compared by every later row of the same query.
        double averageDiff = 0, dbFOCPurchaseValue, dbMinPurchaseValue = 0, dbPurchaseValue = 0;
        String groupBonusIndicator, bonusType;
        // Set only once the cursor's first row has produced a result. When that first row is
        // skipped, it stays false, and the next qualifying row is taken without a surplus
        // comparison.
        boolean firstCursor;
        boolean bPurchaseQualify;
        boolean foc2;
        boolean bFound;

        // Every step runs inside one try, so a parse failure or a database error stops the whole
        // check, shows an error dialog and returns whatever aryLstResult held at that moment.
        try {
            runningNumber++;

            // The lock setting works as a master switch. Any value other than "1" returns the
            // empty list before any database access.
            strBonusOnOff = cls_variable.retrieveLockSettingValue("txn_so_bonuscheck");
            if (!strBonusOnOff.equals("1"))
                return aryLstResult;

            // Each query fills its where arguments from this shared map by key, so the keys here
            // have to match the names the queries ask for.
            Map<String, SqlColumnParam> mapParameter = new HashMap<String, SqlColumnParam>();
            mapParameter.put("sales_org_code", new SqlColumnParam("sales_org_code", salesOrgCode));
            mapParameter.put("cust_code", new SqlColumnParam("cust_code", strCustCode));
            mapParameter.put("shipToCode", new SqlColumnParam("shipToCode", strShipToCode));

            mapParameter.put("custgrp", new SqlColumnParam("custgrp", custGrp));
            mapParameter.put("custgrp1", new SqlColumnParam("custgrp1", custGrp1));
            mapParameter.put("custgrp2", new SqlColumnParam("custgrp2", custGrp2));
            mapParameter.put("custgrp3", new SqlColumnParam("custgrp3", custGrp3));
            mapParameter.put("custgrp4", new SqlColumnParam("custgrp4", custGrp4));
            mapParameter.put("custgrp5", new SqlColumnParam("custgrp5", custGrp5));

            mapParameter.put("division", new SqlColumnParam("division", division));
            mapParameter.put("distchannel", new SqlColumnParam("distchannel", distChannel));
            mapParameter.put("salesdistrict", new SqlColumnParam("salesdistrict", salesDistrict));
            mapParameter.put("matgrp", new SqlColumnParam("matgrp", prdGrp));
            mapParameter.put("matgrp3", new SqlColumnParam("matgrp3", prdGrp3));
            mapParameter.put("matgrp4", new SqlColumnParam("matgrp4", prdGrp4));
            mapParameter.put("matgrp5", new SqlColumnParam("matgrp5", prdGrp5));
            mapParameter.put("spcgrp", new SqlColumnParam("spcgrp", spcGroup));
            mapParameter.put("pricelist", new SqlColumnParam("pricelist", priceList));
            mapParameter.put("pricegroup", new SqlColumnParam("pricegroup", priceGroup));
            // Payer code and customer hierarchy are always sent blank from here.
            mapParameter.put("payercode", new SqlColumnParam("payercode", ""));
            mapParameter.put("custhier", new SqlColumnParam("custhier", ""));
            mapParameter.put("orderdate", new SqlColumnParam("orderdate", strSOCreatedDate));

            // Material type codes that the rule rows carry in their mat_type column, plus the
            // order type stamped on every free item; the code compares against these values only
            // and does not decode them.
            final String fixMatType = "6";
            final String spcMatType = "4";
            final String typeByQty = "1";
            final String blankStr = "";
            final String ORDER_TYPE_TANN = "TANN";

            // Column name used to read each row's material type, which decides between the special
            // group, fixed group and selection paths below.
            String matTypeByNo = "mat_type";

            // The mat_type parameter follows the caller's group. With no special group it is "0".
            // A fixed-package group sends fixMatType, and any other special group sends
            // spcMatType.
            if (spcGroup == null || spcGroup.length()<=0)
            {
                mapParameter.put("mat_type", new SqlColumnParam("mat_type", "0"));
            }
            else
            {
                if (isSpcGroupFixPackage) {
                    mapParameter.put("mat_type", new SqlColumnParam("mat_type", fixMatType));
                } else {
                    mapParameter.put("mat_type", new SqlColumnParam("mat_type", spcMatType));
                }
            }

            // Queries are tried in order. The loop breaks as soon as one of them leaves free items
            // behind, so an earlier query takes precedence over a later one.
            for (Query query : bonusSeqByPrdGrpOnly)
            {
                // The query turns the shared map into its ordered where arguments; the same map
                // serves every query in the list.
                whereArg = query.setupWhereArg(mapParameter);
                cursor = EchoPlusApp.getDBInstance().query(query.getSqlQuery(), whereArg);

                // On an empty cursor, moveToFirst leaves it after the last row, so the while loop
                // is skipped and the cursor is closed straight away.
                cursor.moveToFirst();
                // Reset for each query, so the surplus comparison never crosses from one query's
                // rows to another's.
                firstCursor = false;
                while (!cursor.isAfterLast())
                {
                    // prdCode and matCode both come from mat_code. prdCode feeds the group bonus
                    // indicator, and matCode is matched against the bonus selection list.
                    prdCode = cursor.getString(cursor.getColumnIndex("mat_code"));
                    uomCode = cursor.getString(cursor.getColumnIndex("mat_uom_code"));
                    // CheckNull turns a missing minimum order value into something the blank test
                    // further down can catch; a blank value falls back to min_purchase_value.
                    minOrderValue = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("min_order_value")));
                    bonusId = cursor.getString(cursor.getColumnIndex("bonus_id"));

                    // The material type goes through CheckNull as well, so a null type matches
                    // none of the group constants and follows the selection or empty-list path.
                    matType = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex(matTypeByNo)));
                    matCode = cursor.getString(cursor.getColumnIndex("mat_code"));
                    matAll = cursor.getString(cursor.getColumnIndex("mat_all"));
                    minPurchaseValue = cursor.getString(cursor.getColumnIndex("min_purchase_value"));
                    minPurchaseType = cursor.getString(cursor.getColumnIndex("min_purchase_type"));
                    foc1MatCode = cursor.getString(cursor.getColumnIndex("foc1_mat_code"));
                    foc1MatType = cursor.getString(cursor.getColumnIndex("foc1_mat_type"));
                    foc1MatUomCode = cursor.getString(cursor.getColumnIndex("foc1_mat_uom_code"));
                    foc1FocQty = cursor.getString(cursor.getColumnIndex("max_foc1_value"));
                    maxFOC1Type = cursor.getString(cursor.getColumnIndex("max_foc1_type"));
                    foc2MatCode = cursor.getString(cursor.getColumnIndex("foc2_mat_code"));
                    foc2MatType = cursor.getString(cursor.getColumnIndex("foc2_mat_type"));
                    foc2MatUomCode = cursor.getString(cursor.getColumnIndex("foc2_mat_uom_code"));
                    foc2FocQty = cursor.getString(cursor.getColumnIndex("max_foc2_value"));
                    maxFOC2Type = cursor.getString(cursor.getColumnIndex("max_foc2_type"));
                    bonusType = cursor.getString(cursor.getColumnIndex("bonus_type"));
                    freqType = cursor.getString(cursor.getColumnIndex("freq_type"));
                    // calcRules and freegoods_type are read as integers. calcRules 2 adds an
                    // exact-multiple check below, and freegoods_type 1 marks the first free item
                    // as bonus inclusive.
                    calcRules = cursor.getInt(cursor.getColumnIndex("calc_rules"));
                    freegoodType = cursor.getInt(cursor.getColumnIndex("freegoods_type"));

                    // Scheme name and code are optional columns. getColumnIndex gives -1 when a
                    // query does not return them, and both then stay empty, as they do when the
                    // column holds null.
                    schemeName = "";
                    if (cursor.getColumnIndex("scheme_name")!=-1)
                    {
                        schemeName = cursor.getString(cursor.getColumnIndex("scheme_name"));
                        if (schemeName==null)schemeName="";
                    }

                    schemeCode = "";
                    if (cursor.getColumnIndex("scheme_code")!=-1)
                    {
                        schemeCode = cursor.getString(cursor.getColumnIndex("scheme_code"));
                        if (schemeCode==null)schemeCode="";
                    }

                    // Joins the row's product, UOM and material type with underscores; for example
                    // P100, CS and 4 give "P100_CS_4". The result is stamped on every free item
                    // this row produces.
                    groupBonusIndicator = prdCode + "_" + uomCode + "_" + matType;

                    // Reset for every row, so if min_purchase_value fails to parse on the value
                    // path, the row uses 0 and not the previous row's figure.
                    intFOCPurchaseQty = 0;
                    dbFOCPurchaseValue = 0;

                    // Special and fixed groups work on a copy of the order items with one line per product
                    ArrayList<SOItem> aryLstNewSOItemList = new ArrayList<SOItem>();
                    // Only special and fixed rows merge the lines. A repeated product is folded
                    // into its first line, so the later group checks count each distinct product
                    // once.
                    if (spcMatType.equals(matType) || fixMatType.equals(matType))
                    {

                        ArrayList<String> aryLstPrdCode = new ArrayList<>();
                        for (SOItem objSOItem: soItemList)
                        {
                            // aryLstPrdCode records the products already copied, and the inner
                            // loop finds that product's merged line to add this line into.
                            if (aryLstPrdCode.contains(objSOItem.getPrdCode()))
                            {
                                for (SOItem objNewSOItem: aryLstNewSOItemList)
                                {
                                    if (objNewSOItem.getPrdCode().equals(objSOItem.getPrdCode()))
                                    {
                                        // Quantity rules merge in base UOM. For example, a first
                                        // line of 2 at factor 12 to base and a later line of 5 at
                                        // factor 1 leave the merged line at 24 + 5 = 29 in base
                                        // UOM.
                                        if (typeByQty.equals(minPurchaseType))
                                        {
                                            // The conversion factor is multiplied into the
                                            // quantity and the product is cast to int, so a
                                            // fractional result is truncated on each line before
                                            // the two are added.
                                            String limitUomCode = SOTHCGDBHelper.getBaseUom(objNewSOItem.getPrdCode());
                                            double dbConvertNewUnitQty = SOTHCGDBHelper.getUomConversionFactor(objNewSOItem.getPrdCode(), objSOItem.getUomCode(), limitUomCode);
                                            int intNewItemInBaseQty = (int) (objSOItem.getQuantityInInteger() * dbConvertNewUnitQty);

                                            double dbConvertFactor = SOTHCGDBHelper.getUomConversionFactor(objNewSOItem.getPrdCode(), objNewSOItem.getUomCode(), limitUomCode);
                                            int intNewItemBaseQty = (int) (objNewSOItem.getQuantityInInteger() * dbConvertFactor);
                                            objNewSOItem.setUomCode(limitUomCode);
                                            objNewSOItem.setQuantity(intNewItemInBaseQty + intNewItemBaseQty);
                                        }
                                        else
                                        {
                                            // Value rules add the later line's net price onto the
                                            // merged line and leave its quantity and UOM as they
                                            // are.
                                            double dbNewNetPriceValue = objNewSOItem.getNetPriceInDouble() + objSOItem.getNetPriceInDouble();
                                            objNewSOItem.setNetPrice(dbNewNetPriceValue);
                                        }

                                    }
                                }
                            }
                            else
                            {
                                // The first line of a product goes into the merged list through
                                // the SOItem copy constructor, and later duplicates are added onto
                                // that copy.
                                aryLstPrdCode.add(objSOItem.getPrdCode());

                                SOItem objSOItemNew = new SOItem(objSOItem);
                                aryLstNewSOItemList.add(objSOItemNew);
                            }
                        }
                    }

                    // Group membership rows used for the must-buy and per-product minimum checks;
                    // other rule types leave the list empty.
                    ArrayList<SpcGroupItem> aryLstSpcGroup = new ArrayList<>();
                    if (spcMatType.equals(matType))
                    {
                        // The special group's products for this group and product group; those
                        // flagged as must-buy have to appear in the order for the row to count.
                        aryLstSpcGroup = SOTHCGDBHelper.retrieveSpecialGroupProductList(spcGroup, prdGrp, salesOrgCode);

                        ArrayList<String> aryLstMustBuyPrd = new ArrayList<>();
                        for (SpcGroupItem objSpcGrpItem: aryLstSpcGroup)
                        {
                            if (objSpcGrpItem.isbIsMustBuyPrd())
                            {
                                aryLstMustBuyPrd.add(objSpcGrpItem.getStrMatCode());
                            }
                        }

                        // bPrdFound starts true, so a group with no must-buy products always
                        // passes. The first must-buy product missing from the merged lines fails
                        // the row.
                        boolean bPrdFound = true;
                        for (String strPrdCode: aryLstMustBuyPrd)
                        {
                            bFound = false;
                            for (SOItem objSOItem: aryLstNewSOItemList)
                            {
                                if (objSOItem.getPrdCode().equals(strPrdCode))
                                {
                                    bFound = true;
                                }
                            }

                            if (!bFound)
                            {
                                bPrdFound = false;
                                break;
                            }
                        }

                        // The row is dropped before any totals are worked out, and the cursor
                        // moves on to the next rule.
                        if (!bPrdFound)
                        {
                            cursor.moveToNext();
                            continue;
                        }

                    }
                    else if (fixMatType.equals(matType))
                    {
                        // For a fixed package, the row is dropped when the order has fewer
                        // distinct products than the package has members. Only the counts are
                        // compared here, and each product is matched later, in the total loops.
                        aryLstSpcGroup = SOTHCGDBHelper.retrieveFixSpcMatGroupProductList(spcGroup, salesOrgCode);
                        if (aryLstNewSOItemList.size() < aryLstSpcGroup.size())
                        {
                            cursor.moveToNext();
                            continue;
                        }
                    }
                    else if ("1".equals(matAll))
                    {
                        // Products named in this bonus's material group selection. If the row's
                        // own material is not among them, only the order lines whose product is
                        // listed count toward the rule.
                        ArrayList<String> aryLstPrdCode = SOTHCGDBHelper.retrieveMatGroupSelectionProductList(bonusId);

                        if (aryLstPrdCode.size()>0)
                        {
                            if (!aryLstPrdCode.contains(matCode.trim()))
                            {
                                for (SOItem objSOItem: soItemList)
                                {
                                    if (aryLstPrdCode.contains(objSOItem.getPrdCode().trim()))
                                    {
                                        aryLstNewSOItemList.add(objSOItem);
                                    }
                                }
                            }
                            else
                            {
                                // The row's material is in the selection, so every order line
                                // counts, and the caller's list is used directly.
                                aryLstNewSOItemList = soItemList;
                            }
                        }
                        else
                        {
                            // An empty selection list means every order line counts.
                            aryLstNewSOItemList = soItemList;
                        }

                        // No order line matched the selection, so the row cannot qualify and is
                        // skipped.
                        if (aryLstNewSOItemList.size() == 0)
                        {
                            cursor.moveToNext();
                            continue;
                        }
                    }

                    // Rows of any other material type, or with matAll other than "1", arrive here
                    // with an empty line list, so their totals stay at zero.
                    int intAfterConvPurchaseQty = 0;
                    double dbNetPrice = 0;
                    dbPurchaseValue = 0;
                    // Value path: the rule's threshold is a money amount compared with the summed
                    // line values, not with quantities.
                    if (!typeByQty.equals(minPurchaseType))
                    {
                        try
                        {
                            // If min_purchase_value does not parse, dbFOCPurchaseValue keeps the 0
                            // set for this row.
                            dbFOCPurchaseValue = Double.parseDouble(minPurchaseValue);
                        } catch (NumberFormatException nfe)
                        {
                        }

                        // A blank min_order_value makes the purchase value serve as the minimum as
                        // well. A non-numeric, non-blank value throws and ends the whole check
                        // through the outer catch.
                        if (blankStr.equals(minOrderValue))
                            dbMinPurchaseValue = dbFOCPurchaseValue;
                        else
                            dbMinPurchaseValue = Double.parseDouble(minOrderValue);

                        // Special group by value: every line is summed, but a must-buy product
                        // below its own minimum value sets the total to zero and stops the sum.
                        if (spcMatType.equals(matType))
                        {
                            for (SOItem objSOItem : aryLstNewSOItemList)
                            {
                                SpcGroupItem objSpcGrpItem = null;
                                for (SpcGroupItem objSpcItem: aryLstSpcGroup)
                                {
                                    if (objSOItem.getPrdCode().equals(objSpcItem.getStrMatCode()))
                                    {
                                        objSpcGrpItem = objSpcItem;
                                        break;
                                    }
                                }


                                if (objSpcGrpItem!=null)
                                {
                                    if (objSpcGrpItem.isbIsMustBuyPrd())
                                    {
                                        double dbMinValuePurchase = objSpcGrpItem.getDbMinValue();
                                        double dbNetPriceValue = bCalcFOCByGrossPrice ? objSOItem.getAmountInDouble():objSOItem.getNetPriceInDouble();
                                        // After the break, dbNetPrice stays at zero and becomes
                                        // the purchase value, so the row fails whenever its
                                        // minimum is above zero.
                                        if (dbNetPriceValue<dbMinValuePurchase)
                                        {
                                            dbNetPrice = 0;
                                            break;
                                        }
                                    }
                                }

                                // Lines whose product is not in the group still add to the total;
                                // only the must-buy minimums can reject the row.
                                if (bCalcFOCByGrossPrice)
                                {
                                    dbNetPrice = dbNetPrice + objSOItem.getAmountInDouble();
                                }
                                else
                                {
                                    dbNetPrice = dbNetPrice + objSOItem.getNetPriceInDouble();
                                }
                            }
                            dbPurchaseValue = dbNetPrice;
                        }
                        else if (fixMatType.equals(matType))
                        {
                            // Fixed package by value: each member must reach its own minimum
                            // value, and the package counts as many whole times as its weakest
                            // member allows.
                            int intFoundRatio, intRatio = 1;
                            int counter = 0;
                            for (SOItem objSOItem : aryLstNewSOItemList)
                            {
                                SpcGroupItem objSpcGrpItem = null;
                                for (SpcGroupItem objSpcItem: aryLstSpcGroup)
                                {
                                    if (objSOItem.getPrdCode().equals(objSpcItem.getStrMatCode()))
                                    {
                                        objSpcGrpItem = objSpcItem;
                                        break;
                                    }
                                }

                                if (objSpcGrpItem != null)
                                {
                                    dbNetPrice = objSOItem.getNetPriceInDouble();
                                    if (bCalcFOCByGrossPrice)
                                    {
                                        dbNetPrice = objSOItem.getAmountInDouble();
                                    }

                                    // One member below its minimum sets the value to zero and ends
                                    // the loop; the multiplication afterwards keeps it at zero.
                                    if (dbNetPrice < objSpcGrpItem.getDbMinValue()) {
                                        dbPurchaseValue = 0;
                                        break;
                                    }
                                    else
                                    {
                                        if (counter == 0)
                                        {
                                            // The first line sets the starting ratio, and later
                                            // members can only lower it. An order line that is not
                                            // a package member still advances counter without
                                            // setting a ratio.
                                            intRatio = (int) (dbNetPrice / objSpcGrpItem.getDbMinValue());
                                        }

                                        intFoundRatio = (int) (dbNetPrice / objSpcGrpItem.getDbMinValue());

                                        if (intFoundRatio < intRatio)
                                        {
                                            intRatio = intFoundRatio;
                                        }

                                        // The package value is built from the members' minimum
                                        // values, not from what was actually spent on them.
                                        dbPurchaseValue += objSpcGrpItem.getDbMinValue();
                                    }
                                }

                                counter++;
                            }

                            // Example: minimums 100 and 50 with spends of 350 and 120 give ratios
                            // 3 and 2. The ratio is 2, so the package value is (100 + 50) × 2 =
                            // 300.
                            dbPurchaseValue = dbPurchaseValue * intRatio;
                        }
                        else
                        {
                            // Every other rule type simply sums the chosen lines' amounts or net
                            // prices.
                            for (SOItem objSOItem : aryLstNewSOItemList)
                            {
                                if (bCalcFOCByGrossPrice)
                                {
                                    dbNetPrice = dbNetPrice + objSOItem.getAmountInDouble();
                                }
                                else
                                {
                                    dbNetPrice = dbNetPrice + objSOItem.getNetPriceInDouble();
                                }
                            }
                            dbPurchaseValue = dbNetPrice;
                        }

                        // A row whose total is under the minimum is skipped. With calcRules 2 the
                        // total must also be an exact multiple of the minimum.
                        if (dbPurchaseValue < dbMinPurchaseValue)
                        {
                            cursor.moveToNext();
                            continue;
                        }
                        else if ((calcRules == 2) && dbPurchaseValue % dbMinPurchaseValue != 0)
                        {
                            // Reached when calcRules is 2 and the value is not an exact multiple
                            // of dbMinPurchaseValue. For example, with a minimum of 500, a total
                            // of 1000 passes and 1200 is skipped. If that minimum is 0, the
                            // remainder is NaN, so the row is skipped too.
                            cursor.moveToNext();
                            continue;
                        }
                    }
                    else
                    {
                        // Quantities may arrive as decimals; the fallback parses them as doubles
                        // and truncates, so "12.7" becomes 12. Text that is not a number fails
                        // both parses and goes to the outer catch.
                        try
                        {
                            intFOCPurchaseQty = Integer.parseInt(minPurchaseValue);
                        } catch (NumberFormatException nfe)
                        {
                            intFOCPurchaseQty = (int) Double.parseDouble(minPurchaseValue);
                        }
                        // A blank min_order_value makes the purchase quantity the minimum as well,
                        // in the same way as on the value path.
                        if (blankStr.equals(minOrderValue))
                        {
                            intMinQty = intFOCPurchaseQty;
                        }
                        else
                        {
                            try
                            {
                                intMinQty = Integer.parseInt(minOrderValue);
                            } catch (NumberFormatException nfe)
                            {
                                intMinQty = (int) Double.parseDouble(minOrderValue);
                            }
                        }
                        // Special group by quantity: every line is converted into the rule's UOM,
                        // or into a group-specific UOM when the rule's UOM is "ONE", before it is
                        // added.
                        if (spcMatType.equals(matType))
                        {
                            for (SOItem objSOItem : aryLstNewSOItemList)
                            {
                                SpcGroupItem objSpcGrpItem = null;
                                for (SpcGroupItem objSpcItem: aryLstSpcGroup)
                                {
                                    if (objSOItem.getPrdCode().equals(objSpcItem.getStrMatCode()))
                                    {
                                        objSpcGrpItem = objSpcItem;
                                        break;
                                    }
                                }

                                double dbConvertUnitQty = 1;
                                int intPrdQty = objSOItem.getQuantityInInteger();
                                // For a "ONE" rule, each group member is measured in its minimum
                                // UOM if one is set, otherwise in its sales UOM. A line outside
                                // the group keeps factor 1, and its quantity is added as it
                                // stands.
                                if ("ONE".equals(uomCode.trim()))
                                {
                                    if (objSpcGrpItem!=null)
                                    {
                                        String newUomCode;
                                        if (!blankStr.equals(objSpcGrpItem.getStrMinUomCode()))
                                        {
                                            newUomCode = objSpcGrpItem.getStrMinUomCode();
                                        }
                                        else
                                        {
                                            newUomCode = objSpcGrpItem.getStrSalesUomCode();
                                        }


                                        // A conversion is looked up only when the target UOM
                                        // differs from the line's own UOM after trimming;
                                        // otherwise the factor stays 1.
                                        if (!newUomCode.trim().equals(objSOItem.getUomCode().trim()))
                                        {
                                            dbConvertUnitQty = SOTHCGDBHelper.getUomConversionFactor(objSOItem.getPrdCode(), objSOItem.getUomCode(), newUomCode);
                                        }
                                    }

                                }
                                else if (!uomCode.trim().equals(objSOItem.getUomCode().trim()))
                                {
                                    // For any other rule UOM, each line is converted from its own
                                    // UOM into the rule's UOM.
                                    dbConvertUnitQty = SOTHCGDBHelper.getUomConversionFactor(objSOItem.getPrdCode(), objSOItem.getUomCode(), uomCode);
                                }

                                // The converted quantity is truncated to int when it is added, so
                                // fractions are lost line by line; for example, 3 × 0.5 adds 1.
                                double dbValue = intPrdQty * dbConvertUnitQty;

                                if (objSpcGrpItem==null)
                                {
                                    intAfterConvPurchaseQty += (int)dbValue;
                                }
                                else
                                {
                                    if (objSpcGrpItem.isbIsMustBuyPrd())
                                    {
                                        int intMustBuyQty = objSpcGrpItem.getIntMinQty();
                                        boolean bMatchMustBuy = false;
                                        // A must-buy product with a fixed quantity must match it
                                        // exactly after truncation; otherwise it needs at least
                                        // its minimum. Example: minimum 6, ordered 8, passes only
                                        // without the fixed-quantity flag.
                                        if (objSpcGrpItem.isbIsMustBuyPrdFixQty())
                                        {
                                            if (((int)dbValue) == intMustBuyQty)
                                            {
                                                bMatchMustBuy = true;
                                            }
                                        }
                                        else
                                        {
                                            if (!(dbValue<intMustBuyQty))
                                            {
                                                bMatchMustBuy = true;
                                            }
                                        }

                                        if (bMatchMustBuy)
                                        {
                                            intAfterConvPurchaseQty += (int)dbValue;
                                        }
                                        else
                                        {
                                            // A must-buy line that fails sets the total to zero
                                            // and stops the loop, which rejects the row whenever
                                            // intMinQty is above zero.
                                            intAfterConvPurchaseQty = 0;
                                            break;
                                        }
                                    }
                                    else
                                    {
                                        intAfterConvPurchaseQty += (int)dbValue;
                                    }
                                }

                            }
                        }
                        else if (fixMatType.equals(matType))
                        {
                            // Fixed package by quantity: each member must reach its own minimum
                            // quantity, and the package counts as many whole times as its weakest
                            // member allows.
                            int intFoundRatio, intRatio = 1;
                            int counter = 0;
                            // Once a product sets its sales UOM, it stays in use for the following products
                            String validateUomCode = uomCode;
                            for (SOItem objSOItem : aryLstNewSOItemList)
                            {
                                SpcGroupItem objSpcGrpItem = null;
                                for (SpcGroupItem objSpcItem: aryLstSpcGroup)
                                {
                                    if (objSOItem.getPrdCode().equals(objSpcItem.getStrMatCode()))
                                    {
                                        objSpcGrpItem = objSpcItem;
                                        break;
                                    }
                                }

                                if (objSpcGrpItem!=null)
                                {
                                    // A member with a sales UOM changes the target UOM for itself
                                    // and for every line after it.
                                    if (!blankStr.equals(objSpcGrpItem.getStrSalesUomCode()))
                                    {
                                        validateUomCode = objSpcGrpItem.getStrSalesUomCode();
                                    }
                                }
                                double dbConvertUnitQty = 1;
                                int intPrdQty = objSOItem.getQuantityInInteger();
                                // Lines are compared in validateUomCode and converted only when
                                // their UOM differs from it after trimming.
                                if (!validateUomCode.trim().equals(objSOItem.getUomCode().trim()))
                                {
                                    dbConvertUnitQty = SOTHCGDBHelper.getUomConversionFactor(objSOItem.getPrdCode(), objSOItem.getUomCode(), validateUomCode);
                                }

                                double dbValue = intPrdQty * dbConvertUnitQty;
                                if (objSpcGrpItem!=null)
                                {
                                    // A member below its minimum quantity sets the total to zero
                                    // and stops the loop, so the row fails the minimum check.
                                    if (dbValue< objSpcGrpItem.getIntMinQty())
                                    {
                                        intAfterConvPurchaseQty = 0;
                                        break;
                                    }
                                    else
                                    {
                                        if (counter==0)
                                        {
                                            // The cast applies to dbValue before the division, so
                                            // this is integer division; 25 against a minimum of 10
                                            // gives 2.
                                            intRatio = (int) dbValue / objSpcGrpItem.getIntMinQty();
                                        }

                                        intFoundRatio = (int) dbValue / objSpcGrpItem.getIntMinQty();

                                        if (intFoundRatio<intRatio)
                                        {
                                            intRatio = intFoundRatio;
                                        }

                                        // As on the value path, the package total is built from
                                        // the members' minimum quantities, not from the amounts
                                        // ordered.
                                        intAfterConvPurchaseQty = intAfterConvPurchaseQty + objSpcGrpItem.getIntMinQty();
                                    }
                                }

                                counter++;
                            }

                            // Example: minimums 10 and 5 with 25 and 12 ordered give ratios 2 and
                            // 2. The package total is (10 + 5) × 2 = 30.
                            intAfterConvPurchaseQty = intAfterConvPurchaseQty * intRatio;
                        }
                        else
                        {
                            // Every other rule type converts each chosen line into the rule's UOM
                            // and adds the truncated result.
                            for (SOItem objSOItem : aryLstNewSOItemList)
                            {
                                double dbConvertUnitQty = 1;
                                int intPrdQty = objSOItem.getQuantityInInteger();
                                if (!uomCode.trim().equals(objSOItem.getUomCode().trim()))
                                {
                                    dbConvertUnitQty = SOTHCGDBHelper.getUomConversionFactor(objSOItem.getPrdCode(), objSOItem.getUomCode(), uomCode);
                                }

                                double dbValue = intPrdQty * dbConvertUnitQty;
                                intAfterConvPurchaseQty += (int)dbValue;
                            }
                        }

                        // The minimum here is intMinQty, but the calcRules 2 multiple check below
                        // uses intFOCPurchaseQty. With that quantity at 0, the modulo throws
                        // ArithmeticException, which the outer catch reports.
                        if (intAfterConvPurchaseQty < intMinQty)
                        {
                            cursor.moveToNext();
                            continue;
                        }
                        else if ((calcRules == 2))
                        {
                            // For example, with a purchase unit of 12, a total of 36 goes on to
                            // build free goods and a total of 30 skips the row.
                            if (intAfterConvPurchaseQty % intFOCPurchaseQty == 0)
                            {

                            }
                            else
                            {
                                cursor.moveToNext();
                                continue;
                            }
                        }
                    }

                    // A second free product is given only when foc2_mat_code is present and not
                    // blank.
                    if ((foc2MatCode != null) )
                        foc2 = !blankStr.equals(foc2MatCode);
                    else
                        foc2 = false;

                    // The first cursor row that gets this far is taken without comparison. Rows
                    // that failed earlier have already moved on, so this branch runs only when the
                    // very first row qualifies.
                    if (cursor.isFirst())
                    {
                        // FOC group: the free products come from the bonus's selection list rather
                        // than from foc1_mat_code.
                        if ("2".equals(foc1MatType))
                        { // FOC Group
                            // Clearing here also empties a list a previous query may have left;
                            // the fetched list then takes its place.
                            aryLstResult.clear();

                            // Each returned item is stamped with the row's indicator, order type,
                            // bonus type, bonus id, scheme and FOC flag, so every free line
                            // carries the rule it came from.
                            ArrayList<SOItem> aryLstResultTemp = SOTHCGDBHelper.retrieveFOCGroupSelectionProductList(bonusId);
                            aryLstResult = aryLstResultTemp;
                            for (SOItem objInsertSOItem : aryLstResultTemp)
                            {
                                objInsertSOItem.setPrdName(SOTHCGDBHelper.getPrdNameByPrdCode(objInsertSOItem.getPrdCode().trim()));
                                SOItem objTempSOItem = getPrdGrpInfo(objInsertSOItem.getPrdCode());
                                if (objTempSOItem != null)
                                {
                                    objInsertSOItem.setPrdGroupCode(objTempSOItem.getPrdGroupCode());
                                    objInsertSOItem.setPrdGroupName(objTempSOItem.getPrdGroupName());
                                }
                                objInsertSOItem.setGroupBonusIndicator(groupBonusIndicator);
                                objInsertSOItem.setOrdType(ORDER_TYPE_TANN);
                                objInsertSOItem.setBonusType(bonusType);
                                objInsertSOItem.setBonusId(bonusId);
                                objInsertSOItem.setStrBonusScheme(schemeName);
                                objInsertSOItem.setStrBonusSchemeCode(schemeCode);

                                objInsertSOItem.setFoc("F");
                            }

                            // When the first item names a sub group, each item's own quantity is
                            // scaled by the rule. Otherwise only the first item gets the foc1
                            // quantity, and the other items keep the quantities the database
                            // returned.
                            if (aryLstResultTemp.size() > 0 && !blankStr.equals(aryLstResultTemp.get(0).getStrFocSubGroup()))
                            {
                                for (SOItem objInsertSOItem : aryLstResultTemp)
                                {
                                    if (typeByQty.equals(minPurchaseType))
                                    {
                                        // The stored quantity of each group item is passed in as
                                        // its base free quantity, along with the purchased total
                                        // and the purchase unit.
                                        intFOCQty = calculateFOCQuantity(calcRules, intAfterConvPurchaseQty, intFOCPurchaseQty, objInsertSOItem.getQuantityInInteger());
                                    }
                                    else
                                    {
                                        intFOCQty = calculateFOCQuantityByValue(calcRules, dbPurchaseValue, dbFOCPurchaseValue, objInsertSOItem.getQuantityInInteger());
                                    }
                                    objInsertSOItem.setQuantity(intFOCQty);
                                }
                                // Bonus flags, frequency and scheme go on the first item only; the
                                // other group items carry just the per-item fields set above.
                                aryLstResult.get(0).setBonusInclusive(false);
                                aryLstResult.get(0).setBonusFrequency(freqType);
                                aryLstResult.get(0).setSelectiveBonus(true);
                                aryLstResult.get(0).setStrBonusScheme(schemeName);
                                aryLstResult.get(0).setStrBonusSchemeCode(schemeCode);
                            }
                            else
                            {
                                // Without a sub group, max_foc1_value is the base free quantity.
                                // It is scaled by the same rule and written onto the first group
                                // item.
                                try
                                {
                                    intFOCQty = Integer.parseInt(foc1FocQty);
                                } catch (NumberFormatException nfe)
                                {
                                    intFOCQty = (int) Double.parseDouble(foc1FocQty);
                                }

                                if (typeByQty.equals(minPurchaseType))
                                    intFOCQty = calculateFOCQuantity(calcRules, intAfterConvPurchaseQty, intFOCPurchaseQty, intFOCQty);
                                else
                                    intFOCQty = calculateFOCQuantityByValue(calcRules, dbPurchaseValue, dbFOCPurchaseValue, intFOCQty);

                                // An empty selection list leaves no first item here, and the
                                // resulting exception ends the check through the outer catch.
                                aryLstResult.get(0).setQuantity(intFOCQty);

                                aryLstResult.get(0).setBonusInclusive(false);
                                aryLstResult.get(0).setBonusFrequency(freqType);
                                aryLstResult.get(0).setSelectiveBonus(true);

                                aryLstResult.get(0).setStrBonusScheme(schemeName);
                                aryLstResult.get(0).setStrBonusSchemeCode(schemeCode);
                            }
                        }
                        else
                        { // Single

                            // Single bonus: one free item is built for foc1_mat_code, and a second
                            // for foc2_mat_code when foc2 is set. They are kept in objFOCFreeItem
                            // and objFOCFreeItem2 and added to the result only after the cursor is
                            // done.
                            objFOCFreeItem = new SOItem();
                            objFOCFreeItem.setPrdCode(foc1MatCode.trim()); // set free prd code
                            objFOCFreeItem.setPrdName(SOTHCGDBHelper.getPrdNameByPrdCode(foc1MatCode.trim()));

                            SOItem objTempSOItem = getPrdGrpInfo(objFOCFreeItem.getPrdCode());
                            if (objTempSOItem != null) {
                                objFOCFreeItem.setPrdGroupCode(objTempSOItem.getPrdGroupCode());
                                objFOCFreeItem.setPrdGroupName(objTempSOItem.getPrdGroupName());
                            }
                            // The free item takes the UOM configured on the rule, not the UOM of
                            // the ordered lines.
                            objFOCFreeItem.setUomCode(foc1MatUomCode); // free prd uom
                            objFOCFreeItem.setGroupBonusIndicator(groupBonusIndicator);
                            objFOCFreeItem.setOrdType(ORDER_TYPE_TANN);
                            objFOCFreeItem.setBonusType(bonusType);
                            objFOCFreeItem.setBonusId(bonusId);
                            objFOCFreeItem.setFoc("F");
                            objFOCFreeItem.setStrBonusScheme(schemeName);
                            objFOCFreeItem.setStrBonusSchemeCode(schemeCode);

                            // max_foc1_value is parsed like the other quantities, with the decimal
                            // fallback truncated to int.
                            try
                            {
                                intFOCQty = Integer.parseInt(foc1FocQty);
                            } catch (NumberFormatException nfe)
                            {
                                intFOCQty = (int) Double.parseDouble(foc1FocQty);
                            }

                            // The quantity path scales by the converted purchased quantity against
                            // the purchase unit; the value path scales by the purchase value
                            // against dbFOCPurchaseValue.
                            if (typeByQty.equals(minPurchaseType))
                                intFOCQty = calculateFOCQuantity(calcRules, intAfterConvPurchaseQty, intFOCPurchaseQty, intFOCQty);
                            else
                                intFOCQty = calculateFOCQuantityByValue(calcRules, dbPurchaseValue, dbFOCPurchaseValue, intFOCQty);

                            objFOCFreeItem.setQuantity(intFOCQty);

                            // Cleared first, so a second free item from an earlier row never
                            // survives a row without one.
                            objFOCFreeItem2 = null;

                            // The second free item is built the same way from the foc2 columns and
                            // scaled by the same purchase totals.
                            if (foc2)
                            {
                                objFOCFreeItem2 = new SOItem();
                                objFOCFreeItem2.setPrdCode(foc2MatCode.trim());
                                objFOCFreeItem2.setPrdName(SOTHCGDBHelper.getPrdNameByPrdCode(foc2MatCode.trim()));

                                objTempSOItem = getPrdGrpInfo(objFOCFreeItem2.getPrdCode());
                                if (objTempSOItem!=null) {
                                    objFOCFreeItem2.setPrdGroupCode(objTempSOItem.getPrdGroupCode());
                                    objFOCFreeItem2.setPrdGroupName(objTempSOItem.getPrdGroupName());
                                }
                                objFOCFreeItem2.setUomCode(foc2MatUomCode);
                                objFOCFreeItem2.setGroupBonusIndicator(groupBonusIndicator);
                                objFOCFreeItem2.setOrdType(ORDER_TYPE_TANN);
                                objFOCFreeItem2.setBonusType(bonusType);
                                objFOCFreeItem2.setBonusId(bonusId);
                                objFOCFreeItem2.setFoc("F");
                                objFOCFreeItem2.setStrBonusScheme(schemeName);
                                objFOCFreeItem2.setStrBonusSchemeCode(schemeCode);
                                try {
                                    intFOCQty1 = Integer
                                            .parseInt(foc2FocQty);
                                } catch (NumberFormatException nfe) {
                                    intFOCQty1 = (int) Double
                                            .parseDouble(foc2FocQty);
                                }

                                if (typeByQty.equals(minPurchaseType))
                                    intFOCQty1 = calculateFOCQuantity(calcRules, intAfterConvPurchaseQty, intFOCPurchaseQty, intFOCQty1);
                                else
                                    intFOCQty1 = calculateFOCQuantityByValue(calcRules, dbPurchaseValue, dbFOCPurchaseValue, intFOCQty1);

                                objFOCFreeItem2.setQuantity(intFOCQty1);
                            }

                            // freegoods_type 1 marks the first free item as bonus inclusive; every
                            // other value clears the flag. The second item is never given this
                            // flag or a frequency.
                            if (freegoodType == 1)
                            {
                                objFOCFreeItem.setBonusInclusive(true);
                            } else {
                                objFOCFreeItem.setBonusInclusive(false);
                            }
                            objFOCFreeItem.setBonusFrequency(freqType);
                        }

                        // The surplus over the minimum is kept for comparison with later rows; for
                        // example, a minimum of 10 with 25 bought stores 15.
                        if (typeByQty.equals(minPurchaseType))
                            averageDiff = intAfterConvPurchaseQty - intMinQty; // differential
                        else
                            averageDiff = dbPurchaseValue - dbMinPurchaseValue;
                        // Marks that a first-row result exists, so later rows must beat its
                        // surplus.
                        firstCursor = true;
                    }
                    else
                    {
                        // A later bonus row only replaces the result when it leaves a smaller surplus over its minimum
                        bPurchaseQualify = (typeByQty.equals(minPurchaseType) ?
                                intAfterConvPurchaseQty >= intFOCPurchaseQty && (!firstCursor || averageDiff >= (intAfterConvPurchaseQty - intMinQty)) :
                                dbPurchaseValue >= dbMinPurchaseValue && (!firstCursor || averageDiff >= (dbPurchaseValue - dbMinPurchaseValue)));
                        // Later rows on the quantity path must also reach intFOCPurchaseQty. An
                        // equal surplus also replaces the current result, so among ties the last
                        // row wins. Example: a stored surplus of 15 and a new row at 5 replaces
                        // it.
                        if (!bPurchaseQualify)
                        {
                            cursor.moveToNext();
                            continue;
                        }
                        else
                        {
                            // The winning row's surplus becomes the new figure that any later row
                            // has to match or beat.
                            averageDiff = typeByQty.equals(minPurchaseType) ?
                                    intAfterConvPurchaseQty - intMinQty :
                                    dbPurchaseValue - dbMinPurchaseValue;

                            // The previous group result is dropped. A previous single item stays
                            // in objFOCFreeItem until it is overwritten, and is still added later
                            // if this row builds a group that comes back empty.
                            aryLstResult.clear();

                            // This repeats the first-row FOC group build, using the newly chosen
                            // row's values.
                            if ("2".equals(foc1MatType)) { // FOC Group
                                ArrayList<SOItem> aryLstResultTemp = SOTHCGDBHelper.retrieveFOCGroupSelectionProductList(bonusId);
                                aryLstResult = aryLstResultTemp;
                                for (SOItem objInsertSOItem : aryLstResultTemp)
                                {
                                    objInsertSOItem.setPrdName(SOTHCGDBHelper.getPrdNameByPrdCode(objInsertSOItem.getPrdCode().trim()));
                                    SOItem objTempSOItem = getPrdGrpInfo(objInsertSOItem.getPrdCode());
                                    if (objTempSOItem != null) {
                                        objInsertSOItem.setPrdGroupCode(objTempSOItem.getPrdGroupCode());
                                        objInsertSOItem.setPrdGroupName(objTempSOItem.getPrdGroupName());
                                    }
                                    objInsertSOItem.setGroupBonusIndicator(groupBonusIndicator);
                                    objInsertSOItem.setOrdType(ORDER_TYPE_TANN);
                                    objInsertSOItem.setBonusType(bonusType);
                                    objInsertSOItem.setBonusId(bonusId);
                                    objInsertSOItem.setStrBonusScheme(schemeName);
                                    objInsertSOItem.setStrBonusSchemeCode(schemeCode);

                                    objInsertSOItem.setFoc("F");
                                }

                                // The sub group test works as on the first row: per-item scaling
                                // when the first item names a sub group, otherwise the foc1
                                // quantity goes on the first item only.
                                if (aryLstResultTemp.size() > 0 && !blankStr.equals(aryLstResultTemp.get(0).getStrFocSubGroup()))
                                {
                                    for (SOItem objInsertSOItem : aryLstResultTemp)
                                    {
                                        if (typeByQty.equals(minPurchaseType))
                                        {
                                            intFOCQty = calculateFOCQuantity(calcRules, intAfterConvPurchaseQty, intFOCPurchaseQty, objInsertSOItem.getQuantityInInteger());
                                        }
                                        else
                                        {
                                            intFOCQty = calculateFOCQuantityByValue(calcRules, dbPurchaseValue, dbFOCPurchaseValue, objInsertSOItem.getQuantityInInteger());
                                        }
                                        objInsertSOItem.setQuantity(intFOCQty);
                                    }
                                    aryLstResult.get(0).setBonusInclusive(false);
                                    aryLstResult.get(0).setBonusFrequency(freqType);
                                    aryLstResult.get(0).setSelectiveBonus(true);
                                    aryLstResult.get(0).setStrBonusScheme(schemeName);
                                    aryLstResult.get(0).setStrBonusSchemeCode(schemeCode);
                                }
                                else
                                {
                                    // max_foc1_value is parsed again for this row, with the same
                                    // decimal fallback and truncation as before.
                                    try {
                                        intFOCQty = Integer.parseInt(foc1FocQty);
                                    } catch (NumberFormatException nfe) {
                                        intFOCQty = (int) Double.parseDouble(foc1FocQty);
                                    }

                                    if (typeByQty.equals(minPurchaseType))
                                        intFOCQty = calculateFOCQuantity(calcRules, intAfterConvPurchaseQty, intFOCPurchaseQty, intFOCQty);
                                    else
                                        intFOCQty = calculateFOCQuantityByValue(calcRules, dbPurchaseValue, dbFOCPurchaseValue, intFOCQty);

                                    aryLstResult.get(0).setQuantity(intFOCQty);

                                    aryLstResult.get(0).setBonusInclusive(false);
                                    aryLstResult.get(0).setBonusFrequency(freqType);
                                    aryLstResult.get(0).setSelectiveBonus(true);

                                    aryLstResult.get(0).setStrBonusScheme(schemeName);
                                    aryLstResult.get(0).setStrBonusSchemeCode(schemeCode);
                                }

                            }
                            else
                            {
                                // This rebuilds the single free item, and the optional second one,
                                // from the newly chosen row.
                                objFOCFreeItem = new SOItem();
                                objFOCFreeItem.setPrdCode(foc1MatCode.trim()); // set free prd code
                                objFOCFreeItem.setPrdName(SOTHCGDBHelper.getPrdNameByPrdCode(foc1MatCode.trim()));

                                SOItem objTempSOItem = getPrdGrpInfo(objFOCFreeItem.getPrdCode());
                                if (objTempSOItem != null) {
                                    objFOCFreeItem.setPrdGroupCode(objTempSOItem.getPrdGroupCode());
                                    objFOCFreeItem.setPrdGroupName(objTempSOItem.getPrdGroupName());
                                }
                                objFOCFreeItem.setUomCode(foc1MatUomCode); // free prd uom
                                objFOCFreeItem.setGroupBonusIndicator(groupBonusIndicator);
                                objFOCFreeItem.setOrdType(ORDER_TYPE_TANN);
                                objFOCFreeItem.setBonusType(bonusType);
                                objFOCFreeItem.setBonusId(bonusId);
                                objFOCFreeItem.setFoc("F");
                                objFOCFreeItem.setStrBonusScheme(schemeName);
                                objFOCFreeItem.setStrBonusSchemeCode(schemeCode);
                                try {
                                    intFOCQty = Integer.parseInt(foc1FocQty);
                                } catch (NumberFormatException nfe) {
                                    intFOCQty = (int) Double.parseDouble(foc1FocQty);
                                }

                                if (typeByQty.equals(minPurchaseType))
                                    intFOCQty = calculateFOCQuantity(calcRules, intAfterConvPurchaseQty, intFOCPurchaseQty, intFOCQty);
                                else
                                    intFOCQty = calculateFOCQuantityByValue(calcRules, dbPurchaseValue, dbFOCPurchaseValue, intFOCQty);

                                objFOCFreeItem.setQuantity(intFOCQty);

                                // Cleared so the second item from the replaced row cannot carry
                                // over.
                                objFOCFreeItem2 = null;

                                if (foc2) {
                                    objFOCFreeItem2 = new SOItem();
                                    objFOCFreeItem2.setPrdCode(foc2MatCode.trim());
                                    objFOCFreeItem2.setPrdName(SOTHCGDBHelper.getPrdNameByPrdCode(foc2MatCode.trim()));

                                    objTempSOItem = getPrdGrpInfo(objFOCFreeItem2.getPrdCode());
                                    if (objTempSOItem != null) {
                                        objFOCFreeItem2.setPrdGroupCode(objTempSOItem.getPrdGroupCode());
                                        objFOCFreeItem2.setPrdGroupName(objTempSOItem.getPrdGroupName());
                                    }
                                    objFOCFreeItem2.setUomCode(foc2MatUomCode);
                                    objFOCFreeItem2.setGroupBonusIndicator(groupBonusIndicator);
                                    objFOCFreeItem2.setOrdType(ORDER_TYPE_TANN);
                                    objFOCFreeItem2.setBonusType(bonusType);
                                    objFOCFreeItem2.setBonusId(bonusId);
                                    objFOCFreeItem2.setStrBonusScheme(schemeName);
                                    objFOCFreeItem2.setStrBonusSchemeCode(schemeCode);
                                    objFOCFreeItem2.setFoc("F");
                                    try {
                                        intFOCQty1 = Integer
                                                .parseInt(foc2FocQty);
                                    } catch (NumberFormatException nfe) {
                                        intFOCQty1 = (int) Double
                                                .parseDouble(foc2FocQty);
                                    }

                                    if (typeByQty.equals(minPurchaseType))
                                        intFOCQty1 = calculateFOCQuantity(calcRules, intAfterConvPurchaseQty, intFOCPurchaseQty, intFOCQty1);
                                    else
                                        intFOCQty1 = calculateFOCQuantityByValue(calcRules, dbPurchaseValue, dbFOCPurchaseValue, intFOCQty1);

                                    objFOCFreeItem2.setQuantity(intFOCQty1);
                                }

                                // The same inclusive and frequency rules as on the first row apply
                                // to the replacement item.
                                if (freegoodType == 1) {
                                    objFOCFreeItem.setBonusInclusive(true);
                                } else {
                                    objFOCFreeItem.setBonusInclusive(false);
                                }
                                objFOCFreeItem.setBonusFrequency(freqType);
                            }
                        }
                    }

                    // Every row that is kept ends here; skipped rows have already advanced the
                    // cursor before their continue.
                    cursor.moveToNext();
                }

                // The cursor is closed after each query. An exception thrown inside the row loop
                // skips this close.
                cursor.close();
                // A filled group result from this query wins, and later queries are not run.
                if (aryLstResult.size() != 0)
                    break;
                // A single free item from this query is added only here, after all of its rows
                // have been compared, and it also ends the search.
                if (objFOCFreeItem != null)
                {
                    // Free items whose scaled quantity is zero or less are left out, so a chosen
                    // row can still add nothing; the loop ends all the same.
                    if (objFOCFreeItem.getQuantityInInteger()>0)
                        aryLstResult.add(objFOCFreeItem);
                    if (objFOCFreeItem2 != null) {

                        if (objFOCFreeItem2.getQuantityInInteger()>0)
                            aryLstResult.add(objFOCFreeItem2);
                    }
                    break;
                }

            }
        }
        catch (Exception e)
        {
            // Any failure is shown to the user as an error dialog instead of being rethrown, and
            // the caller still gets a list back.
            cls_dialog.Err(this, "checkMatGroupFOC error: " + e.toString());
        }
        // The list may be empty when bonus checking is off, when no rule qualifies, or when an
        // error stopped the check before any item was added.
        return aryLstResult;
    }
}
