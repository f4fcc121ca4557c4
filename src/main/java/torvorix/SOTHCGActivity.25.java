/*
 * Builds the lines of a sales order summary for a customer from two database sources: a product
 * matrix, where each product enters with zero quantity and default amounts, and a proposed order,
 * where quantity, price, product-group data, pricing conditions and optional free-goods bonuses
 * are filled in. Both loaders append rows to the shared dtSOSumm table and SOItem objects to
 * addedSOItemList. When bAllowTempSave is set, each new row is also written through
 * cls_txn_so_new.insertAdvOrdTmpDtl. salesOrgCode and distChannel narrow the proposed-order query,
 * so they must be set before loadSOProposeOrder runs, while pullMatrix reads the customer from the
 * strCustCode field.
 */
package torvorix;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import cor_Utils.cls_Utils;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;
import java.util.ArrayList;
import java.util.HashMap;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

/**
 * Receives spinner selection, customer selection, sales-order, click, stock-level and
 * draft-retrieval callbacks through the interfaces it implements.
 */
public class SOTHCGActivity extends EPActivityBase implements  AdapterView.OnItemSelectedListener,
        ISelectCustomerListener, ISOCallbackListener,View.OnClickListener,
        StockLevelFragment.TaskCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener {
    /**
     * Database helper whose rtrvProductMatrix supplies the rows that pullMatrix turns into order
     * lines.
     */
    private cls_txn_so_new soDB;
    /**
     * Order summary table that both loaders add rows to, one row per order line.
     */
    public cls_datatable dtSOSumm = new cls_datatable();
    /**
     * SOItem form of the lines added by the loaders, appended right after the matching row goes
     * into dtSOSumm.
     */
    public ArrayList<SOItem> addedSOItemList = new ArrayList<>();
    /**
     * Customer whose product matrix pullMatrix reads; loadSOProposeOrder takes its customer as a
     * parameter that hides this field.
     */
    public String strCustCode = "";
    public String salesOrgCode = "";
    public String distChannel = "";
    /**
     * When true, every row the loaders add is also stored via insertAdvOrdTmpDtl; when false the
     * lines exist only in memory.
     */
    public boolean bAllowTempSave = false;

    /**
     * Turns each product-matrix row for strCustCode into an empty order line and adds it to both
     * dtSOSumm and addedSOItemList. Any exception, including a failed query, is shown in an error
     * dialog rather than thrown.
     */
    private void pullMatrix() {
        String strPrdCode, strPrdName, strPrdUOMCode, strPrdUOMPrice, strPrdGroupCode,
                strPrdGroupName;
        Cursor cur;

        try {
            // A null or empty cursor adds no lines.
            cur = soDB.rtrvProductMatrix(this, strCustCode);

            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();

                    while (!cur.isAfterLast()) {
                        // The first four columns are read by position as code, name, UOM code and
                        // UOM price, so the query's column order must stay fixed; the group
                        // columns are looked up by name.
                        strPrdCode = cur.getString(0);
                        strPrdName = cur.getString(1);
                        strPrdGroupCode = cur.getString(cur.getColumnIndex("prd_grp_code"));
                        strPrdGroupName = cur.getString(cur.getColumnIndex("prd_grp_name"));

                        strPrdUOMCode = cur.getString(2);

                        strPrdUOMPrice = cur.getString(3);


                        // check the current line exists or not based upon the below key values
                        HashMap<String, String> condition = new HashMap<String, String>();
                        // The key uses the same blank line_type_code and FOC values that the new
                        // row is given below, so a matrix product is compared against other
                        // untyped lines with the same product and unit.
                        condition.put("prd_code", strPrdCode);
                        condition.put("uom_code", strPrdUOMCode);
                        condition.put("line_type_code", "");
                        condition.put("FOC", "");

                        cls_datatable.cls_datarow dr;
                        cls_datatable.cls_datarow[] drCount;
                        drCount = dtSOSumm.select(condition);

                        if (drCount.length > 0) {
                            return;
                        }

                        dr = dtSOSumm.newRow();
                        dr.set("prd_code", strPrdCode);
                        dr.set("prd_name", strPrdName);
                        // Quantity starts at 0 and the amount fields at
                        // cls_Utils.setDefaultAmount(), so matrix lines carry a list price but no
                        // value until a quantity is entered.
                        dr.set("qty", "0");
                        dr.set("uom_code", strPrdUOMCode);
                        dr.set("sloc", "");
                        dr.set("list_price", strPrdUOMPrice);
                        dr.set("list_price_ind", "");
                        dr.set("amt", cls_Utils.setDefaultAmount());
                        dr.set("net_price", cls_Utils.setDefaultAmount());
                        dr.set("line_type_code", "");
                        dr.set("line_type_name", "");
                        dr.set("I", "");
                        dr.set("FOC", "");
                        dr.set("disc_amt", cls_Utils.setDefaultAmount());
                        dr.set("disc_type", "");
                        dr.set("ord_type", "");
                        dr.set("foc_type", "");
                        dr.set("ean_no", "");
                        dr.set("batch_no", "");
                        dr.set("foc_qty", "0");
                        dr.set("foc_ind", "");
                        dr.set("foc_uom", "");
                        dr.set("pkg_code", "");
                        dr.set("pkg_qty", "");
                        dr.set("pkg_type", "");
                        dr.set("dg_grp_ind", "");
                        dr.set("foc_reason_code", "");
                        dr.set("ext_foc_ind", "");
                        dr.set("prd_reason_code", "");
                        dr.set("prd_reason_name", "");
                        dr.set("line_type_ind", "");
                        dr.set("disc_reason", "");
                        dr.set("prd_grp_code", strPrdGroupCode);
                        dr.set("prd_grp_name", strPrdGroupName);

                        dtSOSumm.add(dr);
                        if (bAllowTempSave) {
                            // A failed temp save only shows a dialog; the line stays in dtSOSumm
                            // and the loop goes on.
                            try {
                                cls_txn_so_new.insertAdvOrdTmpDtl(dr);
                            } catch (Exception ex) {
                                cls_dialog.Err(this, "pullmatrix error:" + ex.toString());
                            }
                        }
                        // The SOItem is built from the finished row, so it holds the same values
                        // that were stored in the table.
                        SOItem soItem = copySORowDataToSODataStructure(dr);
                        addedSOItemList.add(soItem);
                        cur.moveToNext();
                    }
                }
                // The cursor is closed only after all rows are read.
                cur.close();
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "SOTHCGActivityPullMatrix:" + ex.getMessage());
        }
    }

    /**
     * Loads the proposed order for the given customer, salesOrgCode and distChannel: each cursor
     * row becomes a sales line whose amount is quantity times UOM price. The line is then enriched
     * with product-group and tax data and pricing conditions, and it also gets free-goods lines
     * when the txn_so_bonuscheck lock setting is "1". Errors end the load and show an error
     * dialog.
     */
    private void loadSOProposeOrder(String strCustCode) {

        cls_datatable.cls_datarow dr;
        String strKey = "prd_code";
        String uomCodeKey = "uom_code";
        String focUomKey = "foc_uom";
        String focIndKey = "foc_ind";
        Double dQty, dPrice;

        try {

            Cursor csr = SOTHCGDBHelper.rtrvProposeOrder(strCustCode,this.salesOrgCode,this.distChannel);
            SOItem soItem;
            SOItem item;
            csr.moveToFirst();
            while (!csr.isAfterLast()) {
                dr = dtSOSumm.newRow();
                dr.set("I", "");
                // line_no comes from the row count before the row is added, so lines number from 1
                // upward; with two rows already present the new one gets "3". dg_grp_ind below
                // gets the same value.
                dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));
                // Product and UOM codes are trimmed so the stored codes carry no surrounding
                // spaces.
                dr.set(strKey, csr.getString(csr.getColumnIndex(strKey)).trim());
                dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));


                dr.set("uom_code", csr.getString(csr.getColumnIndex(uomCodeKey)).trim());
                dr.set("qty", csr.getString(csr.getColumnIndex("proposed_ord_qty")));
                dr.set("list_price", csr.getString(csr.getColumnIndex("uom_price")));
                // Quantity and price are parsed as numbers; quantity "3" and price "2.50" give
                // 7.5, stored raw in net_price and as formatted currency in amt. A non-numeric
                // value raises NumberFormatException and stops the whole load.
                dQty = Double.parseDouble(csr.getString(csr.getColumnIndex("proposed_ord_qty")));
                dPrice = Double.parseDouble(csr.getString(csr.getColumnIndex("uom_price")));
                dr.set("net_price", String.valueOf((dQty * dPrice)));
                dr.set("amt", cls_format.formatCurrency(Double.valueOf(dQty * dPrice)).toString());
                dr.set("prd_grp_code", csr.getString(csr.getColumnIndex("prd_grp_code")));
                dr.set("prd_grp_name", csr.getString(csr.getColumnIndex("prd_grp_name")));

                dr.set("ord_type", "");
                dr.set("foc_qty", "0");

                dr.set("disc_amt", "0");
                dr.set("tax_value", "0");
                dr.set("batch_no", "");
                dr.set("foc_ind", "");
                dr.set("ext_foc_ind", "");
                dr.set("foc_uom", "");
                dr.set("disc_type", "");
                dr.set("disc_reason", "");
                dr.set("ean_no", "");
                dr.set("line_type_name", "");
                // Unlike matrix lines, proposed lines carry the sales line type code from
                // cls_txn_so_new.
                dr.set("line_type_code",cls_txn_so_new.getSalesLineTypeCode());
                dr.set("list_price_ind", "");
                dr.set("pkg_code", "");
                dr.set("pkg_qty", "");
                dr.set("pkg_type", "");
                dr.set("prd_reason_code", "");
                dr.set("prd_reason_name", "");
                dr.set("txn_timestamp", "");
                dr.set("dg_grp_ind", String.valueOf(dtSOSumm.getRowSize() + 1));
                dr.set("FOC", "");
                dr.set("sloc", "");
                dr.set("bonus_type", "");
                dr.set("multiple_bonus_ind","");
                dr.set("grp_bonus_ind","");
                dr.set("bonus_id","");
                dr.set("inc_ind","");
                dr.set("ori_qty","0");
                dtSOSumm.add(dr);
                // The row is saved to the temp detail before bonus processing; once the bonus step
                // has updated it, it is written again below.
                if (bAllowTempSave) {
                    cls_txn_so_new.insertAdvOrdTmpDtl(dr);
                }

                String prdCodeChecking = dr.get("prd_code");
                // Rows without a product code stay in the table but get no SOItem, pricing or
                // bonus handling.
                if (prdCodeChecking == null || prdCodeChecking.length() == 0) {
                    csr.moveToNext();
                }else{
                    soItem = copySORowDataToSODataStructure(dr);
                    if (soItem != null) {
                        // Group, hierarchy and tax values from getPrdGrpInfo are copied to both
                        // the row and the SOItem so the two agree; if no info is found, both keep
                        // their earlier values, such as tax_value "0".
                        item = getPrdGrpInfo(soItem.getPrdCode());
                        if (item != null) {

                            dr.set("prdgrp", item.getPrdGroup());
                            dr.set("prdgrp3", item.getPrdGroup3());
                            dr.set("prdgrp4", item.getPrdGroup4());
                            dr.set("prdgrp5", item.getPrdGroup5());
                            dr.set("tax_value",item.getTaxRate()); // tax value into the summary table
                            dr.set("prdhier",item.getPrdHier());
                            dr.set("prdhier1",item.getPrdHier1());
                            dr.set("prdhier2",item.getPrdHier2());
                            dr.set("prdhier3",item.getPrdHier3());
                            dr.set("prdhier4",item.getPrdHier4());
                            dr.set("prdhier5",item.getPrdHier5());
                            dr.set("prdhier6",item.getPrdHier6());
                            dr.set("prdhier7",item.getPrdHier7());

                            soItem.setPrdGroup(item.getPrdGroup());
                            soItem.setPrdGroup3(item.getPrdGroup3());
                            soItem.setPrdGroup4(item.getPrdGroup4());
                            soItem.setPrdGroup5(item.getPrdGroup5());
                            soItem.setPrdCatType(item.getPrdCatType());
                            soItem.setTaxRate(item.getTaxRate());
                            soItem.setPrdHier(item.getPrdHier());
                            soItem.setPrdHier1(item.getPrdHier1());
                            soItem.setPrdHier2(item.getPrdHier2());
                            soItem.setPrdHier3(item.getPrdHier3());
                            soItem.setPrdHier4(item.getPrdHier4());
                            soItem.setPrdHier5(item.getPrdHier5());
                            soItem.setPrdHier6(item.getPrdHier6());
                            soItem.setPrdHier7(item.getPrdHier7());

                        }
                        // checkPricing runs after group and tax data are set, and the list-price
                        // condition type it leaves on the item is copied into the row when
                        // present.
                        checkPricing(soItem);

                        if (soItem.getListPriceCondType() != null) {
                            dr.set("listprice_cond_type", soItem.getListPriceCondType().getCondType());
                        }
                        updateCondTypeList(soItem);
                        addedSOItemList.add(soItem);
                    }
                    // Bonus processing runs only when the txn_so_bonuscheck lock setting has the
                    // value "1".
                    if(cls_variable.retrieveLockSettingValue("txn_so_bonuscheck").equals("1")) {
                        ArrayList<SOItem> focItemList = checkFOCPrd(soItem);
                        if (focItemList.size() > 0) {
                            int focQty = 0;
                            // Each free item inherits the parent's storage location and is added
                            // as its own line tied to the parent's line number, while focQty sums
                            // all free quantities.
                            for (SOItem focItem : focItemList) {
                                focItem.setSelectedSLoc(soItem.getSelectedSLoc());
                                addFOCProduct(focItem, soItem.getLineNo());
                                focQty += focItem.getQuantityInInteger();
                            }

                            soItem.setFocQty(focQty);
                            // Bonus metadata (indicator, UOM, frequency, inclusiveness, id and
                            // scheme) is taken from the first free item only.
                            soItem.setFocInd(focItemList.get(0).getFocInd());
                            soItem.setFocUOM(focItemList.get(0).getFocUOM());
                            soItem.setBonusFrequency(focItemList.get(0).getBonusFrequency());
                            soItem.setBonusInclusive(focItemList.get(0).isBonusInclusive());
                            soItem.setBonusId(focItemList.get(0).getBonusId());
                            soItem.setStrBonusScheme(focItemList.get(0).getStrBonusScheme());
                            soItem.setStrBonusSchemeCode(focItemList.get(0).getStrBonusSchemeCode());
                            // For an inclusive bonus the free quantity is taken out of the ordered
                            // one: ordering 12 with 2 free stores 12 as the original quantity and
                            // 10 as the quantity. Only the first free item's quantity is
                            // subtracted.
                            if (focItemList.get(0).isBonusInclusive()) {
                                soItem.setOriQuantity(soItem.getQuantityInInteger());
                                soItem.setQuantity(soItem.getQuantityInInteger() - focItemList.get(0).getQuantityInInteger());
                            }

                            // Selective bonuses open a dialog with the whole free-item list.
                            if(focItemList.get(0).isSelectiveBonus()){
                                showSeletiveFOCDialog(focItemList);
                            }
                        }
                        // Bonus results are written back to the row; with no free items the
                        // indicator and UOM are cleared, inc_ind becomes "1" or "0", and
                        // dtSOSumm.update stores the change.
                        dr.set("foc_qty", soItem.getFocQty());
                        if (focItemList.size() > 0) {
                            dr.set(focIndKey, soItem.getFocInd());
                            dr.set(focUomKey, soItem.getFocUOM());
                        } else {
                            dr.set(focIndKey, "");
                            dr.set(focUomKey, "");
                        }
                        dr.set("multiple_bonus_ind",soItem.getBonusFrequency());
                        dr.set("inc_ind",soItem.isBonusInclusive() ? "1" : "0");
                        dr.set("qty", soItem.getQuantity());
                        dr.set("ori_qty",soItem.getOriQuantity());
                        dr.set("bonus_type",soItem.getBonusType());
                        dr.set("bonus_id",soItem.getBonusId());
                        dtSOSumm.update(dr);
                        if (bAllowTempSave) {
                            cls_txn_so_new.insertAdvOrdTmpDtl(dr);
                        }
                    }

                    // The cursor advances here and in the empty-code branch, so each cursor row is
                    // visited exactly once.
                    csr.moveToNext();
                }
            }
            // Closed only after the loop ends.
            csr.close();
        } catch (Exception ex) {
            cls_dialog.Err(this, "SOTHCGActivity LoadSOProposeOrder:" + ex.getMessage());
        }
    }
}
