/*
 * Restores a saved sales-order draft for the current customer into this activity's in-memory
 * state. loadTmpSODatatables reads the draft header into string fields, then looks up pricing and
 * customer-group data for the header's sales org, division and channel. It then loads line
 * condition discounts into dtSOLineDisc, detail rows into dtSOSumm and addedSOItemList, and header
 * discounts into dtSOHdrDisc and headerDiscList, in that order. Each loader clears its tables
 * first, so running it again replaces the earlier draft rather than adding to it. Failures are
 * shown through cls_dialog.Err instead of being thrown.
 */
package torvorix;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import cor_Utils.cls_Utils;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;
import datastructure.CustomerMappingInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;


public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener, ISelectCustomerListener, ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener {

    /**
     * Detail lines of the order, one datatable row per product line; loadTmpSODtl rebuilds it and
     * keeps it in step with addedSOItemList.
     */
    public cls_datatable dtSOSumm = new cls_datatable();
    /**
     * Header-level discount rows as read from the draft; loadSOTmpHdrDisc turns the rows that
     * carry a cond_type into CondType entries in headerDiscList.
     */
    public cls_datatable dtSOHdrDisc = new cls_datatable();
    /**
     * Per-line condition discount rows filled by loadTmpCondTypeDisc, keyed by line_no and
     * prd_code.
     */
    private cls_datatable dtSOLineDisc = new cls_datatable();
    /**
     * SOItem objects built from the dtSOSumm rows in the same order, so item i comes from row i
     * when a draft is loaded.
     */
    public ArrayList<SOItem> addedSOItemList = new ArrayList<>();
    private ArrayList<CondType> headerDiscList = new ArrayList<>();

    public String strSalesrepCode;
    public String strCustCode = "";
    /**
     * Starts at the default from cls_Utils.setDefaultAmount() and is overwritten by the draft's
     * gst_amt when a draft loads.
     */
    public String strGST = cls_Utils.setDefaultAmount();

    /**
     * salesOrgCode, division and distChannel come from the draft header and drive the customer
     * mapping, customer group and detail lookups that follow.
     */
    public String salesOrgCode = "";
    public String division = "";
    public String distChannel = "";

    private String priceProcedure = "", priceList = "", priceGroup = "", salesDistrict = "", shippingCondition = "";
    private String shippingInstruction = "";
    private String custText = "", strCustClass = "", strRegion = "", custGrp = "", custGrp1 = "",
            custGrp2 = "", custGrp3 = "", custGrp4 = "", custGrp5 = "";


    public String strShipToCode = "";
    public String strAdd1 = "";
    public String strAdd2 = "";
    public String strAdd3 = "";
    public String strAdd4 = "";
    public String strCity = "";
    public String strPostCode = "";

    public String strPartialDlvy = "Y";
    public String strDlvryDate = "";
    /**
     * Set from the draft's urgent_flag column.
     */
    private String strUrgentFlat = "";
    private String strRouteCode = "";
    private String strCustDiscMode = "";
    private String strCustDiscAmt = "";
    private String strInvInd = "";
    private String strDescInd = "";
    private String strOrdType = "";
    private String strDlvyBlk = "";

    private String strHdrPayTermCode = "";
    private String strHdrPayTermName = "";
    private String strHdrPayTermDate = "";

    private String totalAmt = "";
    private String totalDiscount = "";
    private String netAmount = "";
    private String gstAmount = "";
    private String remarks = "";
    private String poNum = "";
    private String orderPerson = "";
    private String contractNum = "";


    private String prdCode = "";

    /**
     * Filled from the first detail row whose package_code is not empty, and only while it is still
     * empty, so later package codes never replace it.
     */
    private String strReturnTxnNo = "";

    /**
     * Cond-type lookup used by loadSOTmpHdrDisc to copy the description and plus/minus sign onto
     * each header discount; it must hold an entry for every trimmed cond_type found in the draft's
     * header discounts.
     */
    private Map<String, CondType> condTypeStepMapping = new HashMap<>();

    /**
     * Replaced with a new CustomerMappingInfo once the customer-group lookup succeeds; if that
     * lookup throws, the earlier object is kept.
     */
    private CustomerMappingInfo objCustMappingInfo = new CustomerMappingInfo();


    // function to retrieve draft
    private void loadTmpSODatatables() {
        try {
            // Header row of the temporary order for strCustCode; every header field below is read
            // from this single row.
            cls_datatable.cls_datarow row =
                cls_txn_so_new.getOrdTmpHdr(strCustCode);

            // strGST and gstAmount are both set from the same gst_amt column.
            strGST = row.get("gst_amt");
            strUrgentFlat = row.get("urgent_flag");
            strShipToCode = row.get("shipto_code");
            strDlvryDate = row.get("shipto_date");
            strAdd1 = row.get("add_1");
            strAdd2 = row.get("add_2");
            strAdd3 = row.get("add_3");
            strAdd4 = row.get("add_4");
            strCity = row.get("city");
            strPostCode = row.get("postcode");
            strRouteCode = row.get("route_code");
            strHdrPayTermCode = row.get("pay_term_code");
            strHdrPayTermName = row.get("pay_term_name");
            strHdrPayTermDate = row.get("pay_date");

            strCustDiscMode = row.get("cust_disc_mode");
            strCustDiscAmt = row.get("cust_disc_amt");

            strPartialDlvy = row.get("partial_dlvy");
            strDlvyBlk = row.get("dlvy_blk");
            strInvInd = row.get("inv_ind");
            strDescInd = row.get("desc_ind");
            strOrdType = row.get("ord_type");
            poNum = row.get("po_no");
            totalAmt = row.get("ttl_ord_amt");
            totalDiscount = row.get("disc_amt");
            netAmount = row.get("pay_amt");
            remarks = row.get("remarks");
            gstAmount = row.get("gst_amt");
            orderPerson = row.get("ord_person");

            contractNum = row.get("contract_no");
            salesOrgCode = row.get("sales_org_code");
            division = row.get("division");
            distChannel = row.get("distchannel");

            shippingCondition = row.get("shipping_condition");
            shippingInstruction = row.get("shipping_instruction");


            // Mapping lookup uses the sales org, division and channel just read from the header,
            // so it must come after those assignments.
            cls_datatable dtData = SOTHCGDBHelper.getCustomerMappingData(strSalesrepCode,
                strCustCode, salesOrgCode, division, distChannel);
            // Only the first mapping row is used; with no match, all seven pricing fields are
            // reset to empty so values from an earlier customer do not carry over.
            if (dtData.getRowSize() > 0) {

                priceProcedure = dtData.getRow(0).get("price_procedure");
                priceList = dtData.getRow(0).get("pricelist");
                priceGroup = dtData.getRow(0).get("pricegroup");
                salesDistrict = dtData.getRow(0).get("salesdistrict");
                custText = dtData.getRow(0).get("cust_text");
                strCustClass = dtData.getRow(0).get("cust_class");
                strRegion = dtData.getRow(0).get("region");
            } else {
                priceProcedure = "";
                priceList = "";
                priceGroup = "";
                salesDistrict = "";
                custText = "";
                strCustClass = "";
                strRegion = "";
            }

            // Runs in its own try, so a failed customer-group lookup shows an error but the
            // discount and detail loading below still runs.
            try {
                Cursor cur =
                    SOTHCGDBHelper.getCustGroup(strCustCode, salesOrgCode, distChannel, division);
                // only the first customer group row is used
                cur.moveToFirst();
                // If the cursor has no rows, custGrp to custGrp5 keep whatever values they held
                // before this call.
                if (!cur.isAfterLast()) {
                    custGrp = cls_Utils.CheckNull(cur.getString(cur.getColumnIndex("cgcode")));
                    custGrp1 = cls_Utils.CheckNull(cur.getString(cur.getColumnIndex("cgcode1")));
                    custGrp2 = cls_Utils.CheckNull(cur.getString(cur.getColumnIndex("cgcode2")));
                    custGrp3 = cls_Utils.CheckNull(cur.getString(cur.getColumnIndex("cgcode3")));
                    custGrp4 = cls_Utils.CheckNull(cur.getString(cur.getColumnIndex("cgcode4")));

                    custGrp5 = cls_Utils.CheckNull(cur.getString(cur.getColumnIndex("cgcode5")));
                }
                cur.close();

                // Built from the group codes and the pricing fields set above, so it reflects this
                // draft's customer.
                objCustMappingInfo =
                    new CustomerMappingInfo(strCustCode, salesOrgCode, distChannel, division,
                        custGrp, custGrp1, custGrp2, custGrp3, custGrp4, custGrp5, strRegion,
                        priceGroup, salesDistrict, priceList, strCustClass);
            } catch (Exception e) {
                cls_dialog.Err(SOTHCGActivity.this, e.toString());
            }
            // Line discounts, then detail lines, then header discounts; the header step needs
            // condTypeStepMapping to hold the draft's cond types.
            loadTmpCondTypeDisc();
            loadTmpSODtl();

            loadSOTmpHdrDisc();
        } catch (Exception e) {
            // Any failure in the header or mapping reads stops the remaining loads; the message is
            // prefixed with the class and a loader name.
            cls_dialog.Err(SOTHCGActivity.this,
                "SOTHCGActivityloadTmpSODtl:" + e.getMessage());
        }

    }

    private void loadTmpCondTypeDisc() {
        try {
            // Cleared first so that reloading a draft replaces the earlier discount rows instead
            // of adding to them.
            dtSOLineDisc.clear();
            Cursor csr = cls_txn_so_new.rtrvTmpCondTypeLineDisc();
            String strPriceId;
            for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
                cls_datatable.cls_datarow dr = dtSOLineDisc.newRow();

                // Each pass reads the same current cursor row, so the row gets that record's
                // values whatever the count.
                for (int j = 0; j < csr.getCount(); j++) {

                    dr.set("line_no", csr.getString(csr.getColumnIndex("line_no")));
                    dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
                    dr.set("cond_type", csr.getString(csr.getColumnIndex("cond_type")));
                    dr.set("disc_type", csr.getString(csr.getColumnIndex("disc_type")));
                    dr.set("disc_value", csr.getString(csr.getColumnIndex("disc_value")));
                    dr.set("calc_type", csr.getString(csr.getColumnIndex("calc_type")));
                    dr.set("disc_ind", csr.getString(csr.getColumnIndex("disc_ind")));
                    dr.set("price_type", csr.getString(csr.getColumnIndex("price_type")));
                    dr.set("seq_step", csr.getString(csr.getColumnIndex("seq_step")));
                    dr.set("ori_disc_value", csr.getString(csr.getColumnIndex("ori_disc_value")));
                    dr.set("ori_disc_ind", csr.getString(csr.getColumnIndex("ori_disc_ind")));

                    String tableSeq = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("table_seq")));
                    // An empty table_seq is stored as "0", so later code always finds a numeric
                    // string here.
                    dr.set("table_seq", "".equals(tableSeq) ? "0" : tableSeq);

                    strPriceId = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("price_id")));
                    dr.set("price_id", strPriceId);

                    String spcGrpCond = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("spc_grp_cond")));
                    dr.set("spc_grp_cond", spcGrpCond);
                    String strMaxScaleValue = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("max_scale_value")));
                    dr.set("max_scale_value", strMaxScaleValue);
                    String strScaleQty = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("scale_qty")));
                    dr.set("scale_qty", strScaleQty);
                    String strScaleType = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("scale_type")));
                    dr.set("scale_type", strScaleType);
                }

                // One datatable row is added per cursor record, in the order the cursor returns
                // them.
                dtSOLineDisc.add(dr);
            }

            csr.close();
        } catch (Exception e) {
            cls_dialog.Err(SOTHCGActivity.this,
                "SOTHCGActivityloadTmpCondTypeDisc:" + e.getMessage());
        }
    }

    private void loadTmpSODtl() {
        try {
            // Both collections are cleared together so their indexes stay aligned when the rows
            // are added again.
            dtSOSumm.clear();
            addedSOItemList.clear();
            // Detail rows are filtered by the sales org and distribution channel taken from the
            // draft header.
            Cursor csr = cls_txn_so_new.rtrvTmpAdvSODtl(salesOrgCode, distChannel);
            for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
                cls_datatable.cls_datarow dr = dtSOSumm.newRow();
                SOItem item;
                for (int j = 0; j < csr.getCount(); j++) {
                    dr.set("I", "");
                    // The row is not yet added when this runs, so getRowSize() counts earlier rows
                    // only: the first record gets line_no "1" and the third gets "3".
                    dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));
                    dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
                    dr.set("prdgrp", csr.getString(csr.getColumnIndex("prdgrp")));
                    dr.set("prdgrp3", csr.getString(csr.getColumnIndex("prdgrp3")));

                    dr.set("prdgrp4", csr.getString(csr.getColumnIndex("prdgrp4")));
                    dr.set("prdgrp5", csr.getString(csr.getColumnIndex("prdgrp5")));

                    dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
                    dr.set("ord_type", csr.getString(csr.getColumnIndex("ord_type")));
                    dr.set("qty", csr.getString(csr.getColumnIndex("qty")));
                    dr.set("foc_qty", csr.getString(csr.getColumnIndex("foc_qty")));
                    dr.set("list_price", csr.getString(csr.getColumnIndex("list_price")));
                    // The cursor's cond_type column is stored under listprice_cond_type, which
                    // keeps it apart from the discount cond_type kept in dtSOLineDisc.
                    dr.set("listprice_cond_type", csr.getString(csr.getColumnIndex("cond_type")));
                    dr.set("disc_amt", csr.getString(csr.getColumnIndex("disc_amt")));
                    dr.set("tax_value", csr.getString(csr.getColumnIndex("tax_value")));
                    dr.set("net_price", csr.getString(csr.getColumnIndex("net_price")));
                    dr.set("amt", csr.getString(csr.getColumnIndex("amt")));
                    dr.set("batch_no", csr.getString(csr.getColumnIndex("batch_no")));
                    dr.set("foc_ind", csr.getString(csr.getColumnIndex("foc_ind")));
                    dr.set("ext_foc_ind", csr.getString(csr.getColumnIndex("ext_foc_ind")));
                    dr.set("batch_no", csr.getString(csr.getColumnIndex("batch_no")));
                    dr.set("foc_uom", csr.getString(csr.getColumnIndex("foc_uom")));
                    dr.set("disc_type", csr.getString(csr.getColumnIndex("disc_type")));
                    dr.set("disc_reason", csr.getString(csr.getColumnIndex("disc_reason")));
                    dr.set("ean_no", csr.getString(csr.getColumnIndex("ean_no")));
                    dr.set("uom_code", csr.getString(csr.getColumnIndex("uom_code")));
                    dr.set("line_type_name", csr.getString(csr.getColumnIndex("line_type")));
                    dr.set("line_type_code", csr.getString(csr.getColumnIndex("line_type_code")));
                    dr.set("list_price_ind", csr.getString(csr.getColumnIndex("list_price_ind")));
                    dr.set("pkg_code", csr.getString(csr.getColumnIndex("package_code")));
                    dr.set("prd_grp_code", csr.getString(csr.getColumnIndex("prd_grp_code")));
                    dr.set("prd_grp_name", csr.getString(csr.getColumnIndex("prd_grp_name")));

                    // compareTo("") returns the string's length, so this is true for any
                    // package_code that is not empty, such as "A1", which gives 2.
                    boolean pkg_flag = csr.getString(csr.getColumnIndex("package_code")).compareTo(
                        "") > 0;
                    // keep the first non-empty package code
                    if (pkg_flag
                        & (strReturnTxnNo.matches(
                        ""))) {
                        // matches("") holds only while strReturnTxnNo is still empty, so only the
                        // first package code found is kept.
                        strReturnTxnNo =
                            csr.getString(csr.getColumnIndex("package_code")).toString();
                    }
                    dr.set("pkg_qty", csr.getString(csr.getColumnIndex("package_qty")));
                    dr.set("pkg_type", csr.getString(csr.getColumnIndex("package_type")));
                    dr.set("stk_level", csr.getString(csr.getColumnIndex("stk_level")));
                    dr.set("prd_reason_code", csr.getString(csr.getColumnIndex("prd_reason_code")));
                    dr.set("prd_reason_name", csr.getString(csr.getColumnIndex("prd_reason_name")));
                    dr.set("txn_timestamp", csr.getString(csr.getColumnIndex("txn_timestamp")));
                    dr.set("dg_grp_ind", csr.getString(csr.getColumnIndex("dg_grp_ind")));
                    // The lower-case foc column is stored under the upper-case key FOC, alongside
                    // the separate foc_ind and ext_foc_ind keys.
                    dr.set("FOC", csr.getString(csr.getColumnIndex("foc")));
                    dr.set("sloc", csr.getString(csr.getColumnIndex("sloc")));
                    dr.set("bonus_type", csr.getString(csr.getColumnIndex("bonus_type")));
                    dr.set("multiple_bonus_ind",
                        csr.getString(csr.getColumnIndex("multiple_bonus_ind")));

                    dr.set("grp_bonus_ind", csr.getString(csr.getColumnIndex("grp_bonus_ind")));
                    dr.set("bonus_id", csr.getString(csr.getColumnIndex("bonus_id")));
                    dr.set("inc_ind", csr.getString(csr.getColumnIndex("inc_ind")));
                    dr.set("ori_qty", csr.getString(csr.getColumnIndex("ori_qty")));
                    dr.set("scheme_code", csr.getString(csr.getColumnIndex("scheme_code")));
                    dr.set("scheme_name", csr.getString(csr.getColumnIndex("scheme_name")));
                    dr.set("exceed_ind", csr.getString(csr.getColumnIndex("exceed_ind")));
                    dr.set("exceed_reason", csr.getString(csr.getColumnIndex("exceed_reason")));

                    dr.set("price_id", csr.getString(csr.getColumnIndex("price_id")));
                    dr.set("price_name", csr.getString(csr.getColumnIndex("price_name")));
                    dr.set("price_exceed_reason",
                        csr.getString(csr.getColumnIndex("price_exceed_reason")));
                    dr.set("price_scheme_code",
                        csr.getString(csr.getColumnIndex("price_scheme_code")));

                }
                // The datatable row and its SOItem copy are added in the same step, keeping
                // addedSOItemList in step with dtSOSumm.
                dtSOSumm.add(dr);
                item = copySORowDataToSODataStructure(dr);
                addedSOItemList.add(item);
            }
            csr.close();

            // Runs once all rows are built, so it sees the full set of draft lines.
            cls_txn_so_new.retabulateTmpDtl(dtSOSumm);

            // remove group FOC
            removeAllGroupFOC();

            // remove special group item discount
            removeSpecialGroupDI();

            // Called with null, unlike the group removals above that take no argument.
            removeGroupCondGroupDI(null);

            // reset group bonus data of the retrieved items
            for (SOItem objCurSOItem : addedSOItemList) {
                // Only items carrying a group bonus indicator are reset; their bonus id, scheme,
                // scheme code and type are all cleared so group bonuses are not kept from the
                // draft.
                if (!"".equals(objCurSOItem.getGroupBonusIndicator())) {
                    objCurSOItem.setGroupBonusIndicator("");
                    objCurSOItem.setBonusId("");
                    objCurSOItem.setStrBonusScheme("");
                    objCurSOItem.setStrBonusSchemeCode("");
                    objCurSOItem.setBonusType("");
                    // Bonus frequency is cleared only when the item has no FOC indicator, so FOC
                    // lines keep theirs.
                    if ("".equals(objCurSOItem.getFocInd())) {
                        objCurSOItem.setBonusFrequency("");
                    }
                    // Each reset item is passed to updateGroupPrdSOItemData as soon as it is
                    // changed.
                    updateGroupPrdSOItemData(objCurSOItem);
                }
            }

        } catch (Exception e) {
            // Uses the same message prefix as the header loader.
            cls_dialog.Err(SOTHCGActivity.this,
                "SOTHCGActivityloadTmpSODtl:" + e.getMessage());
        }
    }

    private void loadSOTmpHdrDisc() {
        try {
            // dtSOHdrDisc and headerDiscList are both rebuilt from scratch on each call.
            dtSOHdrDisc.clear();
            headerDiscList.clear();
            Cursor csr = cls_txn_so_new.rtrvTmpSOHdrDisc();
            for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
                cls_datatable.cls_datarow dr = dtSOHdrDisc.newRow();

                for (int j = 0; j < csr.getCount(); j++) {
                    dr.set("I", "");
                    dr.set("disc_code", csr.getString(csr.getColumnIndex("disc_code")));
                    dr.set("disc_type", csr.getString(csr.getColumnIndex("disc_type")));
                    dr.set("disc_amt", csr.getString(csr.getColumnIndex("disc_amt")));
                    dr.set("reason_code", csr.getString(csr.getColumnIndex("reason_code")));
                    dr.set("cond_type", csr.getString(csr.getColumnIndex("cond_type")));

                    dr.set("calc_type", csr.getString(csr.getColumnIndex("calc_type")));
                    dr.set("disc_ind", csr.getString(csr.getColumnIndex("disc_ind")));
                    dr.set("seq_step", csr.getString(csr.getColumnIndex("seq_step")));

                    dr.set("ori_disc_value", csr.getString(csr.getColumnIndex("ori_disc_value")));
                    dr.set("ori_disc_ind", csr.getString(csr.getColumnIndex("ori_disc_ind")));
                }
                dtSOHdrDisc.add(dr);
            }

            csr.close();

            // A second pass over the finished rows builds the CondType list; rows with a null or
            // empty cond_type stay in dtSOHdrDisc but are skipped here.
            for (cls_datatable.cls_datarow discRow : dtSOHdrDisc.getAllRows()) {
                String condType = discRow.get("cond_type");
                if (condType != null && !"".equals(condType)) {
                    // The CondType takes disc_type as its currency argument and disc_amt as its
                    // value, in that order.
                    String condCurr = discRow.get("disc_type");
                    String condValue = discRow.get("disc_amt");
                    String calcType = discRow.get("calc_type");
                    String discInd = discRow.get("disc_ind");
                    String step = discRow.get("seq_step");
                    String oriDiscValue = discRow.get("ori_disc_value");
                    String oriDiscInd = discRow.get("ori_disc_ind");
                    // The grouping key is not one of the columns set on these rows in the loop
                    // above.
                    String grouping = discRow.get("grouping");

                    CondType type = new CondType(condType, condValue, condCurr);

                    type.setCalcType(calcType);
                    // The cond type is trimmed before lookup, so a stored "ZD01 " finds the "ZD01"
                    // entry; a cond type with no entry raises an exception, which the catch below
                    // turns into an error dialog and which ends the build of this list.
                    type.setCondTypeDesc(condTypeStepMapping.get(condType.trim()).getCondTypeDesc());
                    type.setPlusMinus(condTypeStepMapping.get(condType.trim()).getPlusMinus());
                    type.setStep(step);
                    type.setDiscInd(discInd);
                    type.setOriDiscInd(oriDiscInd);
                    type.setOriDiscValue(oriDiscValue);

                    type.setGrouping(grouping);

                    // Entries keep the order of dtSOHdrDisc.
                    headerDiscList.add(type);
                }
            }
        } catch (Exception e) {
            // On failure, headerDiscList holds only the entries added before the error.
            cls_dialog.Err(SOTHCGActivity.this,
                "SOTHCGActivityLoadTmpSOHdrDisc:" + e.getMessage());
        }
    }


}
