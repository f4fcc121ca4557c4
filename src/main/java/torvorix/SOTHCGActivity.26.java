/*
 * Loads a stored sales order into the activity's fields and collections. The header load copies a
 * header row into the customer, shipping, payment and amount fields. It then looks up department,
 * address, customer mapping and customer groups, fetches the pricing and bonus sequences for the
 * header's price procedure, and builds the customer mapping object from all of these. The detail
 * load rebuilds the summary table and the SOItem list side by side, attaches header discounts to
 * non-free lines when enabled, and prices every item. The header must be loaded first, because the
 * detail query and the pricing read the sales org, distribution channel and sequences that it
 * sets.
 */
package torvorix;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import cor_Utils.cls_Utils;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;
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

/**
 * Holds one sales order: header values in string fields, lines both as rows of dtSOSumm and as
 * SOItem objects in addedSOItemList, and the sequences used to price them. Load errors are
 * reported through cls_dialog.Err, not thrown, so the caller carries on with whatever fields were
 * set before the failure.
 */
public class SOTHCGActivity extends EPActivityBase implements  AdapterView.OnItemSelectedListener , ISelectCustomerListener,  ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener {

    /**
     * The header load calls SetCameraTick on this fragment when the header has an image, so it
     * must be set before such a header is loaded.
     */
    public SOTHCGMainContainerFragment soContainerFragment;
    /**
     * Holds one row per detail line with the columns copied in loadSODtl, and is cleared at the
     * start of each detail load.
     */
    public cls_datatable dtSOSumm = new cls_datatable();
    /**
     * Runs parallel to dtSOSumm: item n is built from row n, so after a full detail load both have
     * the same size and order.
     */
    public ArrayList<SOItem> addedSOItemList = new ArrayList<SOItem>();
    /**
     * Header-level discount conditions; a copy of each is appended to every non-free line item
     * when bShowHeaderDiscInLineItem is true.
     */
    private ArrayList<CondType> headerDiscList = new ArrayList<CondType>();

    private cls_txn_so_new soDB;
    public String strCustCode = "";
    public String strCustName = "";
    private String strVisitID = "";
    public String strContCode = "";
    private String strContName = "";
    /**
     * Starts at the utility's default amount, and the header load replaces it with gst_amt, the
     * same column that fills gstAmount.
     */
    public String strGST = cls_Utils.setDefaultAmount();
    public String strTxnStatus = "";
    private String strBackDate;
    public  String strSalesrepCode;
    public  String strSalesAreaCode;
    public String addr = "";
    public String salesOrgCode = "";
    public String division = "";
    public String distChannel = "";
    public String dept = "";
    private String priceProcedure = "";
    private String priceList = "";
    private String priceGroup = "";
    private String salesDistrict = "";
    private String shippingCondition = "";
    private String shippingInstruction = "";
    private String aroText = "";
    private String custText = "";
    private String strCustClass = "";
    private String strRegion = "";

    //CUST GROUP
    private String custGrp = "";
    private String custGrp1 = "";
    private String custGrp2 = "";
    private String custGrp3 = "";
    private String custGrp4 = "";
    private String custGrp5 = "";

    public String strShipToCode = "";
    public String strAdd1 = "";
    public String strAdd2 = "";
    public String strAdd3 = "";
    public String strAdd4 = "";
    public String strCity = "";
    public String strPostCode = "";
    public String strStreet = "";
    public String strTelNo = "";
    public String strZoneCode = "";
    /**
     * Holds "Y" until a header is loaded, which overwrites it with the stored partial_dlvy value.
     */
    public String strPartialDlvy = "Y";
    public String strDlvryDate = "";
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

    /**
     * Holds the header's txn_date_in, converted to short date form by
     * cls_format.formatShortDateFrStr.
     */
    public String strSOCreatedDate = "";

    /**
     * Together with bIsRtm, selects the header query: when both are true, rtrvSODelHdr is read;
     * any other combination reads rtrvSOHdr.
     */
    public boolean bIsDeliveryMan = false;
    public boolean bIsRtm = false;
    public String strOrdRefNo = "";
    private String prdCode = "";

    /**
     * Is set from the header's image column only when that blob is non-null, so a header without
     * an image leaves any earlier value in place.
     */
    public byte[] byteArray;
    public String strTxnNo;

    /**
     * Holds the first non-empty package_code seen in the detail rows; later rows don't change it
     * once it is set.
     */
    private String strReturnTxnNo = "";
    private ArrayList<Query> bonusSeqByPrdOnly = new ArrayList<Query>();
    private ArrayList<Query> bonusSeqByPrdGrpOnly = new ArrayList<Query>();
    private ArrayList<Query> listPriceSeq = new ArrayList<Query>();

    /**
     * Filled in loadSOHdr from priceProcedure, as are listPriceSeq and condTypeStepMapping, so
     * they follow whatever customer mapping was found, with an empty procedure when none was.
     */
    private ArrayList<Query> pricingSeq = new ArrayList<Query>();
    private ArrayList<Query> specialGrpPricingSeq = new ArrayList<Query>();

    private Map<String, CondType> condTypeStepMapping = new HashMap<>();
    /**
     * When true, header discounts are copied into each non-free line item during the detail load.
     */
    private boolean bShowHeaderDiscInLineItem = false;

    /**
     * Rebuilt in loadSOHdr once the customer, group, region and pricing fields are all known.
     */
    private CustomerMappingInfo objCustMappingInfo = new CustomerMappingInfo();

    /**
     * Reads the header for strTxnNo into the fields, then derives department, address, mapping,
     * customer groups, sequences and the mapping object. Each derived step reads fields set
     * earlier in the same pass, so the blocks must keep this order.
     */
    private void loadSOHdr(String strTxnNo) {
        Cursor csr;
        Cursor cur;
        try {
            if (bIsRtm && bIsDeliveryMan) {
                csr = soDB.rtrvSODelHdr(strTxnNo);
            } else {
                csr = soDB.rtrvSOHdr(strTxnNo);
            }

            csr.moveToFirst();
            // The inner for loop never moves the cursor, so each of its passes re-reads the
            // current row. With several header rows the fields end up holding the last row's
            // values, and the lookups run once per pass.
            while (!csr.isAfterLast()) {
                for (int i = 0; i < csr.getCount(); i++) {
                    strSalesrepCode = csr.getString(csr.getColumnIndex("salesrep_code"));
                    strCustCode = csr.getString(csr.getColumnIndex("cust_code"));
                    strCustName = csr.getString(csr.getColumnIndex("cust_name"));
                    strContCode = csr.getString(csr.getColumnIndex("cont_code"));
                    strContName = csr.getString(csr.getColumnIndex("cont_name"));
                    strVisitID = csr.getString(csr.getColumnIndex("visit_id"));
                    strTxnStatus = csr.getString(csr.getColumnIndex("txn_status"));
                    // The back date is always cleared on load; no column supplies it.
                    strBackDate = "";
                    strGST = csr.getString(csr.getColumnIndex("gst_amt"));
                    strSalesAreaCode = csr.getString(csr.getColumnIndex("sales_area_code"));
                    strUrgentFlat = csr.getString(csr.getColumnIndex("urgent_flag"));
                    strShipToCode = csr.getString(csr.getColumnIndex("shipto_code"));
                    strDlvryDate = csr.getString(csr.getColumnIndex("shipto_date"));
                    strAdd1 = csr.getString(csr.getColumnIndex("add_1"));
                    strAdd2 = csr.getString(csr.getColumnIndex("add_2"));
                    strAdd3 = csr.getString(csr.getColumnIndex("add_3"));
                    strAdd4 = csr.getString(csr.getColumnIndex("add_4"));
                    strCity = csr.getString(csr.getColumnIndex("city"));
                    strStreet = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("street")));
                    strTelNo = cls_Utils.CheckNull((csr.getString(csr.getColumnIndex("tel"))));
                    strZoneCode = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("zone_code")));
                    strPostCode = csr.getString(csr.getColumnIndex("postcode"));
                    strRouteCode = csr.getString(csr.getColumnIndex("route_code"));
                    strHdrPayTermCode = csr.getString(csr.getColumnIndex("pay_term_code"));
                    strHdrPayTermName = csr.getString(csr.getColumnIndex("pay_term_name"));
                    strHdrPayTermDate = csr.getString(csr.getColumnIndex("pay_date"));

                    strCustDiscMode = csr.getString(csr.getColumnIndex("cust_disc_mode"));
                    strCustDiscAmt = csr.getString(csr.getColumnIndex("cust_disc_amt"));

                    strPartialDlvy = csr.getString(csr.getColumnIndex("partial_dlvy"));
                    strDlvyBlk = csr.getString(csr.getColumnIndex("dlvy_blk"));
                    strInvInd = csr.getString(csr.getColumnIndex("inv_ind"));
                    strDescInd = csr.getString(csr.getColumnIndex("desc_ind"));
                    strOrdType = csr.getString(csr.getColumnIndex("ord_type"));
                    // this. is needed because the parameter shadows the field; the log line below
                    // prints the parameter, not this stored value.
                    this.strTxnNo = csr.getString(csr.getColumnIndex("txn_no"));
                    poNum = csr.getString(csr.getColumnIndex("po_no"));
                    totalAmt = csr.getString(csr.getColumnIndex("ttl_ord_amt"));
                    totalDiscount = csr.getString(csr.getColumnIndex("disc_amt"));
                    netAmount = csr.getString(csr.getColumnIndex("pay_amt"));
                    remarks = csr.getString(csr.getColumnIndex("remarks"));
                    gstAmount = csr.getString(csr.getColumnIndex("gst_amt"));
                    orderPerson = csr.getString(csr.getColumnIndex("ord_person"));
                    contractNum = csr.getString(csr.getColumnIndex("contract_no"));

                    // The blob is checked first, so a header without an image never calls
                    // SetCameraTick.
                    if (csr.getBlob(csr.getColumnIndex("image")) != null) {
                        byteArray = csr.getBlob(csr.getColumnIndex("image"));
                        soContainerFragment.SetCameraTick();
                    }

                    salesOrgCode = csr.getString(csr.getColumnIndex("sales_org_code"));
                    division = csr.getString(csr.getColumnIndex("division"));
                    distChannel = csr.getString(csr.getColumnIndex("distchannel"));
                    shippingCondition = csr.getString(csr.getColumnIndex("shipping_condition"));
                    shippingInstruction = csr.getString(csr.getColumnIndex("shipping_instruction"));
                    aroText = csr.getString(csr.getColumnIndex("aro_text"));

                    String strTxnDate = csr.getString(csr.getColumnIndex("txn_date_in"));
                    strSOCreatedDate = cls_format.formatShortDateFrStr(strTxnDate);

                    strOrdRefNo = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("ord_ref_no")));

                    cls_Utils.appendLog("loadSOHdr: strSOCreatedDate=" + strSOCreatedDate + " strTxnNo=" + strTxnNo);

                    // These lookups need the salesrep and customer codes read just above.
                    dept = SOTHCGDBHelper.getDeptName(strSalesrepCode, strCustCode);
                    addr = SOTHCGDBHelper.getCustomerAddress(strSalesrepCode, strCustCode);

                    // The mapping is keyed by salesrep, customer, sales org, division and channel,
                    // all read from this header. When no row matches, every mapping field is reset
                    // to empty so values from an earlier customer don't carry over.
                    cls_datatable dtData = SOTHCGDBHelper.getCustomerMappingData(strSalesrepCode, strCustCode, salesOrgCode, division, distChannel);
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

                    // Only the first customer-group row is used, and when none is found the
                    // custGrp fields keep their previous values. A failure here is reported, and
                    // the sequence step below still runs.
                    try {
                        //cust grp
                        cur = SOTHCGDBHelper.getCustGroup(strCustCode, this.salesOrgCode, this.distChannel, this.division);
                        cur.moveToFirst();
                        if (!cur.isAfterLast()) {
                            custGrp = cls_Utils.CheckNull(cur.getString(cur.getColumnIndex("cgcode")));
                            custGrp1 = cls_Utils.CheckNull(cur.getString(cur.getColumnIndex("cgcode1")));
                            custGrp2 = cls_Utils.CheckNull(cur.getString(cur.getColumnIndex("cgcode2")));
                            custGrp3 = cls_Utils.CheckNull(cur.getString(cur.getColumnIndex("cgcode3")));
                            custGrp4 = cls_Utils.CheckNull(cur.getString(cur.getColumnIndex("cgcode4")));
                            custGrp5 = cls_Utils.CheckNull(cur.getString(cur.getColumnIndex("cgcode5")));
                        }
                        cur.close();
                    } catch (Exception e) {
                        cls_dialog.Err(this, e.toString());
                    }

                    //store related seq for later use
                    try {
                        // priceProcedure comes from the mapping lookup above, so these queries
                        // must follow it; an empty procedure is passed through unchanged.
                        bonusSeqByPrdOnly = SOTHCGDBHelper.retrieveBonusSeqByMatOnly();
                        bonusSeqByPrdGrpOnly = SOTHCGDBHelper.retrieveBonusSeqByMatGrpOnly();
                        listPriceSeq = SOTHCGDBHelper.retrieveListPriceSeq(priceProcedure);
                        pricingSeq = SOTHCGDBHelper.retrievePricingSeq(priceProcedure);
                        specialGrpPricingSeq = SOTHCGDBHelper.retrieveSpecialGroupPricingSeq(priceProcedure);
                        condTypeStepMapping = SOTHCGDBHelper.retrieveCondTypeConfiguration(priceProcedure);

                        // Runs after the sequences are loaded and before the mapping object is
                        // built from the fields.
                        getMinValueandCustType();

                        // These locals copy the fields into the argument order CustomerMappingInfo
                        // expects. priceList goes into the slipTo slot and strRegion into strZone,
                        // while custGrp through custGrp5 fill the channel, class, activity, rtm,
                        // cluster and zone slots in that order.
                        String strCustCode = this.strCustCode, salesOrgCode = this.salesOrgCode,
                                distChannel = this.distChannel, division = this.division,
                                pChannel_ = this.custGrp, pClass_ = this.custGrp1,
                                pActivity_ = this.custGrp2, pRtm_ = this.custGrp3,
                                pCluster_ = this.custGrp4, pZone_ = this.custGrp5,
                                strZone = this.strRegion, pricingGrp = this.priceGroup,
                                salesDistrict = this.salesDistrict, slipTo = this.priceList, custClass = this.strCustClass;

                        objCustMappingInfo = new CustomerMappingInfo(strCustCode, salesOrgCode, distChannel, division,
                                pChannel_, pClass_, pActivity_, pRtm_, pCluster_, pZone_, strZone, pricingGrp,
                                salesDistrict, slipTo, custClass);
                    } catch (Exception e) {
                        cls_dialog.Err(this, "retrieve Seq error at loadSOHdr: " + e.toString());
                    }
                }
                csr.moveToNext();
            }
            csr.close();
        } catch (Exception e) {
            // Any exception not caught inside stops the whole header load here and shows the
            // message; fields already assigned keep their new values.
            cls_dialog.Err(this, "SOTHCGActivityLoadSOHdr:" + e.getMessage());
        }
    }

    /**
     * Rebuilds dtSOSumm and addedSOItemList from the detail rows of strTxnNo, then prices every
     * item. The query uses salesOrgCode and distChannel, so loadSOHdr must run first for the same
     * transaction.
     */
    private void loadSODtl(String strTxnNo) {
        try {
            Cursor csr;
            // Both collections are cleared first, so a reload replaces the lines instead of
            // appending to them.
            dtSOSumm.clear();
            addedSOItemList.clear();
            csr = SOTHCGDBHelper.rtrvSODtl(strTxnNo, salesOrgCode, distChannel);
            csr.moveToFirst();
            while (!csr.isAfterLast()) {
                cls_datatable.cls_datarow dr = dtSOSumm.newRow();

                // As in the header load, this loop re-reads the same row without moving the
                // cursor, so the row's columns are set repeatedly to the same values.
                for (int i = 0; i < csr.getCount(); i++) {
                    dr.set("I", "");//filler
                    // Computed before the row is added: with three rows already in the table this
                    // row gets "4", so line numbers run 1, 2, 3 in cursor order.
                    dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));
                    String prdCode = csr.getString(csr.getColumnIndex("prd_code"));
                    dr.set("prd_code", prdCode);
                    dr.set("prdgrp", csr.getString(csr.getColumnIndex("prdgrp")));
                    dr.set("prdgrp3", csr.getString(csr.getColumnIndex("prdgrp3")));
                    dr.set("prdgrp4", csr.getString(csr.getColumnIndex("prdgrp4")));
                    dr.set("prdgrp5", csr.getString(csr.getColumnIndex("prdgrp5")));

                    // Hierarchy columns are copied only when the query returned ph1; otherwise the
                    // row has no prdhier keys.
                    if (csr.getColumnIndex("ph1") != -1) {
                        dr.set("prdhier", csr.getString(csr.getColumnIndex("ph")));
                        dr.set("prdhier1", csr.getString(csr.getColumnIndex("ph1")));
                        dr.set("prdhier2", csr.getString(csr.getColumnIndex("ph2")));
                        dr.set("prdhier3", csr.getString(csr.getColumnIndex("ph3")));
                        dr.set("prdhier4", csr.getString(csr.getColumnIndex("ph4")));
                        dr.set("prdhier5", csr.getString(csr.getColumnIndex("ph5")));
                        dr.set("prdhier6", csr.getString(csr.getColumnIndex("ph6")));
                        dr.set("prdhier7", csr.getString(csr.getColumnIndex("ph7")));
                    }

                    dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
                    dr.set("ord_type", csr.getString(csr.getColumnIndex("ord_type")));
                    dr.set("qty", csr.getString(csr.getColumnIndex("qty")));
                    dr.set("foc_qty", csr.getString(csr.getColumnIndex("foc_qty")));
                    // Numeric columns are read as doubles and turned into strings, so 12.5 becomes
                    // "12.5" and 10 becomes "10.0".
                    dr.set("list_price", String.valueOf(csr.getDouble(csr.getColumnIndex("list_price"))));

                    dr.set("listprice_cond_type", csr.getString(csr.getColumnIndex("cond_type")));

                    dr.set("disc_amt", String.valueOf(csr.getDouble(csr.getColumnIndex("disc_amt"))));
                    dr.set("net_price", String.valueOf(csr.getDouble(csr.getColumnIndex("net_price"))));
                    dr.set("amt", String.valueOf(csr.getDouble(csr.getColumnIndex("amt"))));
                    dr.set("batch_no", csr.getString(csr.getColumnIndex("batch_no")));
                    dr.set("foc_ind", csr.getString(csr.getColumnIndex("foc_ind")));
                    dr.set("ext_foc_ind", csr.getString(csr.getColumnIndex("ext_foc_ind")));
                    dr.set("foc_uom", csr.getString(csr.getColumnIndex("foc_uom")));
                    dr.set("disc_type", csr.getString(csr.getColumnIndex("disc_type")));
                    dr.set("disc_reason", csr.getString(csr.getColumnIndex("disc_reason")));
                    dr.set("ean_no", csr.getString(csr.getColumnIndex("ean_no")));
                    dr.set("uom_code", csr.getString(csr.getColumnIndex("uom_code")));
                    dr.set("line_type_name", csr.getString(csr.getColumnIndex("line_type")));//line type name
                    dr.set("line_type_code", csr.getString(csr.getColumnIndex("line_type_code")));//line type code
                    dr.set("list_price_ind", csr.getString(csr.getColumnIndex("list_price_ind")));
                    dr.set("pkg_code", csr.getString(csr.getColumnIndex("package_code")));
                    dr.set("prd_grp_code", csr.getString(csr.getColumnIndex("prd_grp_code")));
                    dr.set("prd_grp_name", csr.getString(csr.getColumnIndex("prd_grp_name")));

                    // compareTo("") > 0 holds for any non-empty code, and matches("") holds only
                    // while strReturnTxnNo is still empty. For example, codes "", "P1", "P2" leave
                    // it as "P1".
                    if ((csr.getString(csr.getColumnIndex("package_code")).compareTo("") > 0)
                            & strReturnTxnNo.matches("")) {
                        strReturnTxnNo = csr.getString(csr.getColumnIndex("package_code"));
                    }

                    dr.set("pkg_qty", csr.getString(csr.getColumnIndex("package_qty")));
                    dr.set("pkg_type", csr.getString(csr.getColumnIndex("package_type")));
                    dr.set("stk_level", csr.getString(csr.getColumnIndex("stk_level")));
                    dr.set("prd_reason_code", csr.getString(csr.getColumnIndex("prd_reason_code")));
                    dr.set("prd_reason_name", csr.getString(csr.getColumnIndex("prd_reason_name")));
                    dr.set("txn_timestamp", csr.getString(csr.getColumnIndex("txn_timestamp")));
                    dr.set("dg_grp_ind", csr.getString(csr.getColumnIndex("dg_grp_ind")));
                    dr.set("FOC", csr.getString(csr.getColumnIndex("foc")));

                    dr.set("sloc", csr.getString(csr.getColumnIndex("sloc")));
                    dr.set("bonus_type", csr.getString(csr.getColumnIndex("bonus_type")));
                    dr.set("multiple_bonus_ind", csr.getString(csr.getColumnIndex("multiple_bonus_ind")));
                    dr.set("grp_bonus_ind", csr.getString(csr.getColumnIndex("grp_bonus_ind")));
                    dr.set("bonus_id", csr.getString(csr.getColumnIndex("bonus_id")));
                    dr.set("inc_ind", csr.getString(csr.getColumnIndex("inc_ind")));
                    dr.set("ori_qty", csr.getString(csr.getColumnIndex("ori_qty")));
                    dr.set("tax_value", csr.getString(csr.getColumnIndex("tax_value")));

                    dr.set("scheme_code", csr.getString(csr.getColumnIndex("scheme_code")));
                    dr.set("scheme_name", csr.getString(csr.getColumnIndex("scheme_name")));

                    dr.set("exceed_ind", csr.getString(csr.getColumnIndex("exceed_ind")));
                    dr.set("exceed_reason", csr.getString(csr.getColumnIndex("exceed_reason")));

                    dr.set("price_id", csr.getString(csr.getColumnIndex("price_id")));
                    dr.set("price_name", csr.getString(csr.getColumnIndex("price_name")));
                    dr.set("price_exceed_reason", csr.getString(csr.getColumnIndex("price_exceed_reason")));
                    dr.set("price_scheme_code", csr.getString(csr.getColumnIndex("price_scheme_code")));
                }
                // The row is added to the table before its SOItem is built, so the table and the
                // list grow together.
                dtSOSumm.add(dr);

                //copy the row data into an SOItem
                SOItem oItem = copySORowDataToSODataStructure(dr);

                //check discount line should show within line item or not
                String strInd = onGetLineTypeIndicator(oItem.getLineTypeCode());
                // A line counts as free goods when its order type is TANN, or when its line-type
                // indicator is "0"; such lines never receive header discounts.
                boolean onGetLineTypeIndicator = !"TANN".equals(oItem.getOrdType()) && strInd.equals("0");
                boolean types = "TANN".equals(oItem.getOrdType());//FOC, TANN->SOItem.getOrdtype=TANN
                boolean bIsFreeGoods = (onGetLineTypeIndicator || types);

                //add the header discount into the product line
                if (bShowHeaderDiscInLineItem && !bIsFreeGoods) {
                    // Each header condition goes through the CondType copy constructor, so every
                    // item holds its own instance.
                    for (CondType condType : headerDiscList) {
                        //needs to clone a new object
                        oItem.addCondTypeToList(new CondType(condType));
                    }
                }

                addedSOItemList.add(oItem);
                csr.moveToNext();
            }

            //calculate the pricing for all items once again
            for (SOItem item : addedSOItemList) {
                calculateAmountByTier(item);
            }

            csr.close();
        } catch (Exception e) {
            // An error stops the remaining rows and skips the pricing pass; lines added before the
            // failure stay in both collections.
            cls_dialog.Err(this, "SOTHCGActivityLoadSODtl:" + e.getMessage());
        }
    }

}
