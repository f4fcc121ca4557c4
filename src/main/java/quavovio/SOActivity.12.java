/*
 * Builds a sales order for one customer, keeping its lines in the dtSOSumm datatable and a
 * matching SOItem for each added line in addedSOItemList. Lines come from one of three loaders:
 * the customer's proposed order, the customer's product matrix, or a temporarily saved draft whose
 * header also refills the shipping, pay-term, discount and total fields. When bAllowTempSave is
 * true, the proposed-order and matrix loaders also write each new row through
 * cls_txn_so_new.insertOrdTmpDtl. All loaders read strCustCode, and most query through soDB, so
 * both must be set before a loader runs. Failures are shown with cls_dialog.Err and not rethrown,
 * so a loader can stop partway and keep the rows it has already added.
 */
package quavovio;
import android.content.DialogInterface;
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

/**
 * Acts as the listener for spinner selection, customer selection, SO callbacks, clicks, the
 * stock-level, contract and draft-retrieval fragments, and dialog cancel, so those components call
 * back into this one activity.
 */
public class SOActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener, ISelectCustomerListener, ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks, ContractFragment.ContractCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener, DialogInterface.OnCancelListener {

    /**
     * Customer whose ship-to addresses, proposed order, product matrix, contracts and temporary
     * header are looked up; it starts empty and must be set before any loader runs.
     */
    public String strCustCode = "";
    /**
     * Starts as "0.0" and is overwritten by the gst_amt column when a temporary header is loaded.
     */
    public String strGST = "0.0";

    /**
     * Order lines, one datarow per line; line_no and dg_grp_ind are derived from its row count at
     * the time each row is built.
     */
    public cls_datatable dtSOSumm = new cls_datatable();

    /**
     * Holds an SOItem for each line added to dtSOSumm; rows dropped by the product exclusion check
     * get no entry.
     */
    private ArrayList<SOItem> addedSOItemList = new ArrayList<>();

    // Default ship-to code when the customer has a single shipping address
    private String strDefaultShipto = "";
    // Shipping address info
    private String strShipToCode = "", strAdd1 = "", strAdd2 = "", strAdd3 = "", strAdd4 = "";
    /**
     * Only loadTmpSODatatables sets strStreet, strTel and strZoneCode; getShipToAddressCount fills
     * the address lines, post code and city.
     */
    private String strCity = "", strStreet = "", strTel = "", strZoneCode = "", strPostCode = "";

    // Used to hold value for partial delivery
    private String strPartialDlvy = "Y";
    /**
     * Filled from the temporary header's shipto_date column.
     */
    private String strDlvryDate = "";
    // urgent flag
    private String strUrgentFlat = "";
    /**
     * Filled from the temporary header's route_code column.
     */
    private String strRouteCode = "";
    private String strCustDiscMode = "";
    private String strCustDiscAmt = "";
    private String strInvInd = "";
    private String strDescInd = "";
    private String strOrdType = "";
    /**
     * Starts as "N" and is replaced by dlvy_blk when a draft header is loaded.
     */
    private String strDlvyBlk = "N";
    /**
     * Set by loadTmpSODtl to the first non-empty package_code it reads; later rows never replace
     * it.
     */
    private String strReturnTxnNo = "";
    /**
     * Pay-term code, name and date for the header, restored from a draft's pay_term_code,
     * pay_term_name and pay_date.
     */
    private String strHdrPayTermCode = "";
    private String strHdrPayTermName = "";
    private String strHdrPayTermDate = "";

    /**
     * Totals are kept as the strings stored in the temporary header, not as numbers.
     */
    private String totalAmt = "";
    private String totalDiscount = "";
    private String netAmount = "";
    private String gstAmount = "";
    private String remarks = "";
    private String poNum = "";
    private String orderPerson = "";
    private String contractNum = "";

    /**
     * Instance used for the ShipToAddress, PayTermDays, propose-order, matrix, exclusion and
     * contract queries; it must be assigned before those methods run.
     */
    private cls_txn_so_new soDB;

    /**
     * When true, rows added by the proposed-order and matrix loaders are also written to the
     * temporary detail store.
     */
    private boolean bAllowTempSave = false;

    /**
     * Returns how many ship-to rows the customer has and, only when there is exactly one, stores
     * it in strDefaultShipto and copies its address lines, post code and city into the fields.
     * Example: one ship-to gives 1 with the address filled in; three give 3 with the fields left
     * unchanged; none, or an exception, gives 0.
     */
    private int getShipToAddressCount() {
        Cursor cur;
        int count = 0;
        try {
            cur = cls_txn_so_new.ShipToName(this, strCustCode);
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                // Reads the total row count on every pass, so the result equals the cursor size
                // whenever the loop runs at least once.
                count = cur.getCount();
                if (cur.getCount() == 1) {
                    strDefaultShipto = cur.getString(cur.getColumnIndex("shipto_code"));
                    // Looks up the address of the single ship-to code; only its first row is read.
                    Cursor curShipAddr = soDB.ShipToAddress(this, strDefaultShipto);
                    curShipAddr.moveToFirst();
                    if (!curShipAddr.isAfterLast()) {
                        strAdd1 = cls_Utils.CheckNull(curShipAddr.getString(curShipAddr.getColumnIndex("add_1")));
                        strAdd2 = cls_Utils.CheckNull(curShipAddr.getString(curShipAddr.getColumnIndex("add_2")));
                        strAdd3 = cls_Utils.CheckNull(curShipAddr.getString(curShipAddr.getColumnIndex("add_3")));
                        strAdd4 = cls_Utils.CheckNull(curShipAddr.getString(curShipAddr.getColumnIndex("add_4")));
                        strPostCode = cls_Utils.CheckNull(curShipAddr.getString(curShipAddr.getColumnIndex("pobox")));
                        strCity = cls_Utils.CheckNull(curShipAddr.getString(curShipAddr.getColumnIndex("city")));
                    }
                    curShipAddr.close();
                    // With a single row there is nothing more to scan.
                    break;
                }
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "LoadShipToName:" + ex.getMessage());
        }
        return count;
    }

    /**
     * Returns the number of days for the given pay-term code, or 0 when the lookup throws.
     */
    private int loadPayTermDays(String strPayTermCode) {
        int intPayTerm = 0;
        try {
            intPayTerm = soDB.PayTermDays(this, strPayTermCode);
        } catch (Exception ex) {
            cls_dialog.Err(this, "LoadPayTermDays:" + ex.getMessage());
        }
        return intPayTerm;
    }

    /**
     * Returns the pay-term days for strCustCode, or 0 when the lookup throws.
     */
    private int loadCustomerPayTerms() {
        int intPayTerm = 0;
        try {
            intPayTerm = soDB.CustomerPayTermDays(this, strCustCode);
        } catch (Exception ex) {
            cls_dialog.Err(this, "LoadCustomerPayTerms:" + ex.getMessage());
        }
        return intPayTerm;
    }

    /**
     * Appends one order line per proposed-order row for the customer, with qty from
     * proposed_ord_qty and list_price from uom_price. When the txn_so_prd_exc_check setting is
     * "1", each product is first checked for exclusion and only kept when exc_ind is "0"; kept
     * rows also get a contract_prd flag. Each kept row becomes an SOItem and, with
     * txn_so_bonuscheck set to "1", may add a linked FOC line.
     */
    private void loadSOProposeOrder(String strCustCode) {
        try {
            Cursor csr = this.soDB.rtrvProposeOrder(this, strCustCode);
            for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
                cls_datatable.cls_datarow dr = dtSOSumm.newRow();
                // Without the exclusion setting every proposed row is added and contract_prd is
                // not set.
                if (!cls_variable.retrieveLockSettingValue("txn_so_prd_exc_check").equals("1")) {

                    dr.set("I", "");
                    // Computed before the add, so the first row gets "1", the second "2", and so
                    // on.
                    dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));
                    dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")).trim());
                    dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
                    dr.set("uom_code", csr.getString(csr.getColumnIndex("uom_code")).trim());
                    dr.set("qty", csr.getString(csr.getColumnIndex("proposed_ord_qty")));
                    dr.set("list_price", csr.getString(csr.getColumnIndex("uom_price")));
                    // A non-numeric quantity or price makes parseDouble throw; the outer catch
                    // then ends the whole load, keeping the rows already added.
                    Double dQty = Double.parseDouble(csr.getString(csr.getColumnIndex("proposed_ord_qty")));
                    Double dPrice = Double.parseDouble(csr.getString(csr.getColumnIndex("uom_price")));
                    // net_price holds the line total, not a unit price; for example qty 3 and
                    // price 2.5 give "7.5", and amt gets the same value passed through
                    // formatCurrency.
                    dr.set("net_price", String.valueOf(dQty * dPrice));
                    dr.set("amt", cls_format.formatCurrency(dQty * dPrice).toString()); // Format to Currency
                    dr.set("prd_grp_code", csr.getString(csr.getColumnIndex("prd_grp_code")));
                    dr.set("prd_grp_name", csr.getString(csr.getColumnIndex("prd_grp_name")));
                    dr.set("ord_type", "");
                    dr.set("foc_qty", "");
                    dr.set("disc_amt", "0");
                    dr.set("disc_amt", "0");
                    dr.set("batch_no", "");
                    dr.set("foc_ind", "");
                    dr.set("ext_foc_ind", "");
                    dr.set("foc_uom", "");
                    dr.set("disc_type", "");
                    dr.set("disc_reason", "");
                    dr.set("ean_no", "");
                    dr.set("line_type_name", ".");
                    dr.set("line_type_code", ".");
                    dr.set("list_price_ind", "");
                    dr.set("pkg_code", "");
                    dr.set("pkg_qty", "");
                    dr.set("pkg_type", "");
                    dr.set("prd_reason_code", "");
                    dr.set("prd_reason_name", "");
                    dr.set("txn_timestamp", "");
                    // Each line starts in its own group, numbered the same as its line_no.
                    dr.set("dg_grp_ind", String.valueOf(dtSOSumm.getRowSize() + 1));
                    dr.set("FOC", "");
                    dr.set("sloc", "");
                    dtSOSumm.add(dr);

                    if (bAllowTempSave) {
                        cls_txn_so_new.insertOrdTmpDtl(dr);
                    }
                } else {
                    // Exclusion flag for this product; only the first row of the result is read.
                    Cursor csrExcInd = this.soDB.rtrvProductExcInd(this, csr.getString(csr.getColumnIndex("prd_code")).trim());
                    csrExcInd.moveToFirst();

                    // Only products that are not excluded are added
                    if (csrExcInd.getString(csrExcInd.getColumnIndex("exc_ind")).equals("0")) {
                        dr.set("I", "");
                        dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));

                        String strPrdCode = csr.getString(csr.getColumnIndex("prd_code")).trim();

                        dr.set("prd_code", strPrdCode);
                        dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
                        dr.set("uom_code", csr.getString(csr.getColumnIndex("uom_code")).trim());
                        dr.set("qty", csr.getString(csr.getColumnIndex("proposed_ord_qty")));
                        dr.set("list_price", csr.getString(csr.getColumnIndex("uom_price")));
                        Double dQty = Double.parseDouble(csr.getString(csr.getColumnIndex("proposed_ord_qty")));
                        Double dPrice = Double.parseDouble(csr.getString(csr.getColumnIndex("uom_price")));
                        dr.set("net_price", String.valueOf(dQty * dPrice));
                        dr.set("amt", cls_format.formatCurrency(dQty * dPrice).toString()); // Format to Currency
                        dr.set("prd_grp_code", csr.getString(csr.getColumnIndex("prd_grp_code")));
                        dr.set("prd_grp_name", csr.getString(csr.getColumnIndex("prd_grp_name")));
                        dr.set("ord_type", "");
                        dr.set("foc_qty", "");
                        dr.set("disc_amt", "0");
                        dr.set("disc_amt", "0");
                        dr.set("batch_no", "");
                        dr.set("foc_ind", "");
                        dr.set("ext_foc_ind", "");
                        dr.set("foc_uom", "");
                        dr.set("disc_type", "");
                        dr.set("disc_reason", "");
                        dr.set("ean_no", "");
                        dr.set("line_type_name", ".");
                        dr.set("line_type_code", ".");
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

                        // contract_prd is "1" when getContract returns at least one row for this
                        // customer and product, otherwise "0"; with the txn_so_contract setting
                        // off it is always "0".
                        if (cls_variable.retrieveLockSetting("txn_so_contract")) {


                            Cursor crsCnt = soDB.getContract(this, strCustCode, strPrdCode);

                            if (crsCnt.getCount() > 0) {
                                dr.set("contract_prd", "1");
                            } else {
                                dr.set("contract_prd", "0");
                            }

                            crsCnt.close();

                        } else {
                            dr.set("contract_prd", "0");
                        }

                        dtSOSumm.add(dr);

                        if (bAllowTempSave) {
                            cls_txn_so_new.insertOrdTmpDtl(dr);
                        }
                    }

                    // Closed whether or not the row was kept.
                    if (csrExcInd != null) {
                        csrExcInd.close();
                    }
                }

                // An excluded product leaves dr unpopulated, so an empty or null prd_code means no
                // line was added and no SOItem or bonus check is made.
                String prdCodeChecking = dr.get("prd_code");

                if (prdCodeChecking==null || prdCodeChecking.length() == 0) {
                } else {

                    SOItem soItem = copySORowDataToSODataStructure(dr);

                    if (soItem != null) {
                        addedSOItemList.add(soItem);
                    }


                    if (cls_variable.retrieveLockSettingValue("txn_so_bonuscheck").equals("1")) {

                        // When checkFOCPrd returns an item, its quantity becomes the source item's
                        // FOC quantity and addFOCProduct receives it with the source line number.
                        SOItem focItem = checkFOCPrd(soItem);

                        if (focItem != null) {
                            soItem.setFocQty(focItem.getQuantity());
                            addFOCProduct(focItem, soItem.getLineNo());
                        }
                    }

                }
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "SOActivity LoadSOProposeOrder:" + ex.getMessage());
        }
    }

    /**
     * Appends one zero-quantity line per product in the customer's matrix, with the UOM price as
     * list price and zero amounts. Existing normal lines are found by matching product, UOM, empty
     * line type and empty FOC marker.
     */
    private void pullMatrix() {

        try {

            Cursor cur = soDB.rtrvProductMatrix(this, strCustCode);

            if (cur != null && cur.getCount() > 0) {
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    // Columns 0 to 3 are read by position as product code, name, UOM code and UOM
                    // price; the group columns are read by name.
                    String strPrdCode = cur.getString(0);// 1st Column is 'Product Code'
                    String strPrdName = cur.getString(1);
                    String strPrdUOMCode = cur.getString(2);
                    String strPrdUOMPrice = cur.getString(3);
                    String strPrdGroupCode = cur.getString(cur.getColumnIndex("prd_grp_code"));
                    String strPrdGroupName = cur.getString(cur.getColumnIndex("prd_grp_name"));

                    // Matches only a normal line for the same product and UOM: line_type_code and
                    // FOC must both be empty.
                    HashMap<String, String> condition = new HashMap<String, String>();
                    condition.put("prd_code", strPrdCode);
                    condition.put("uom_code", strPrdUOMCode);
                    condition.put("line_type_code", "");
                    condition.put("FOC", "");
                    cls_datatable.cls_datarow[] drCount = dtSOSumm.select(condition);
                    if (drCount.length > 0) {
                        // Returns from the whole method, so once one matrix product is found
                        // already in the table, no later matrix rows are added either.
                        return;
                    }

                    cls_datatable.cls_datarow dr = dtSOSumm.newRow();
                    dr.set("prd_code", strPrdCode);
                    dr.set("prd_name", strPrdName);
                    // Matrix lines begin with qty "0", amt "0.00" and foc_qty "0" until a quantity
                    // is entered.
                    dr.set("qty", "0");
                    dr.set("uom_code", strPrdUOMCode);
                    dr.set("sloc", "");
                    dr.set("list_price", strPrdUOMPrice);
                    dr.set("list_price_ind", "");
                    dr.set("amt", "0.00");// Default
                    dr.set("net_price", "0.00");// Default
                    dr.set("line_type_code", "");
                    dr.set("line_type_name", "");
                    dr.set("I", "");
                    dr.set("FOC", "");
                    dr.set("disc_amt", "0.0");//Default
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
                    // Unlike proposed-order lines, matrix lines get neither a line_no nor a group
                    // number.
                    dr.set("dg_grp_ind", "");
                    dr.set("foc_reason_code", "");
                    dr.set("ext_foc_ind", "");
                    dr.set("prd_reason_code", "");
                    dr.set("prd_reason_name", "");
                    dr.set("line_type_ind", "");
                    dr.set("disc_reason", "");
                    dr.set("prd_grp_code", strPrdGroupCode);
                    dr.set("prd_grp_name", strPrdGroupName);

                    if (cls_variable.retrieveLockSetting("txn_so_contract")) {
                        Cursor crsCnt = soDB.getContract(this, strCustCode, strPrdCode);

                        if (crsCnt.getCount() > 0) {
                            dr.set("contract_prd", "1");
                        } else {
                            dr.set("contract_prd", "0");
                        }

                        crsCnt.close();

                    } else {
                        dr.set("contract_prd", "0");
                    }


                    dtSOSumm.add(dr);
                    if (bAllowTempSave) {
                        // Has its own catch, so a failed temporary write is reported but the row
                        // stays in dtSOSumm and still gets an SOItem.
                        try {
                            cls_txn_so_new.insertOrdTmpDtl(dr);
                        } catch (Exception e) {
                            cls_dialog.Err(this, "pullmatrix error:" + e.toString());
                        }
                    }

                    SOItem soItem = copySORowDataToSODataStructure(dr);

                    addedSOItemList.add(soItem);

                }
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "SOActivityPullMatrix:" + ex.getMessage());
        }
    }

    /**
     * Restores a saved draft for strCustCode: header columns are copied into the activity's
     * fields, then the detail lines are loaded. Both strGST and gstAmount take the gst_amt column,
     * and totals stay as stored strings.
     */
    private void loadTmpSODatatables() {
        try {
            cls_datatable.cls_datarow row = cls_txn_so_new.getOrdTmpHdr(strCustCode);
            strGST = row.get("gst_amt");
            strUrgentFlat = row.get("urgent_flag");
            strShipToCode = row.get("shipto_code");
            strDlvryDate = row.get("shipto_date");
            strAdd1 = row.get("add_1");
            strAdd2 = row.get("add_2");
            strAdd3 = row.get("add_3");
            strAdd4 = row.get("add_4");
            strCity = row.get("city");
            strStreet = row.get("street");
            strTel = row.get("tel");
            strZoneCode = row.get("zone_code");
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

            // Runs after the header fields are set; an exception in the header read skips the
            // detail load.
            loadTmpSODtl();

        } catch (Exception e) {
            cls_dialog.Err(this, "SOActivityloadTmpSODtl:" + e.getMessage());
        }


    }

    /**
     * Rebuilds order lines from the temporary detail cursor, copying each stored column into a
     * datarow, adding it to dtSOSumm and creating its SOItem. Unlike the other loaders it does not
     * write back to the temporary store. The cursor is read without a customer argument.
     */
    private void loadTmpSODtl() {
        try {
            Cursor csr = cls_txn_so_new.rtrvTmpSODtl();
            for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
                cls_datatable.cls_datarow dr = dtSOSumm.newRow();
                for (int j = 0; j < csr.getCount(); j++) {
                    // line_no is renumbered from the current row count rather than read from
                    // storage.
                    dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));
                    dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
                    dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
                    dr.set("ord_type", csr.getString(csr.getColumnIndex("ord_type")));
                    dr.set("qty", csr.getString(csr.getColumnIndex("qty")));
                    dr.set("foc_qty", csr.getString(csr.getColumnIndex("foc_qty")));
                    dr.set("list_price", csr.getString(csr.getColumnIndex("list_price")));
                    dr.set("disc_amt", csr.getString(csr.getColumnIndex("disc_amt")));
                    dr.set("net_price", csr.getString(csr.getColumnIndex("net_price")));
                    dr.set("amt", csr.getString(csr.getColumnIndex("amt")));
                    dr.set("disc_amt", csr.getString(csr.getColumnIndex("disc_amt")));
                    dr.set("batch_no", csr.getString(csr.getColumnIndex("batch_no")));
                    dr.set("foc_ind", csr.getString(csr.getColumnIndex("foc_ind")));
                    dr.set("ext_foc_ind", csr.getString(csr.getColumnIndex("ext_foc_ind")));
                    dr.set("foc_uom", csr.getString(csr.getColumnIndex("foc_uom")));
                    dr.set("disc_type", csr.getString(csr.getColumnIndex("disc_type")));
                    dr.set("disc_reason", csr.getString(csr.getColumnIndex("disc_reason")));
                    dr.set("ean_no", csr.getString(csr.getColumnIndex("ean_no")));
                    dr.set("uom_code", csr.getString(csr.getColumnIndex("uom_code")));
                    // The stored line_type column fills line_type_name, while line_type_code is
                    // read separately.
                    dr.set("line_type_name", csr.getString(csr.getColumnIndex("line_type")));
                    dr.set("line_type_code", csr.getString(csr.getColumnIndex("line_type_code")));
                    dr.set("list_price_ind", csr.getString(csr.getColumnIndex("list_price_ind")));
                    dr.set("pkg_code", csr.getString(csr.getColumnIndex("package_code")));
                    dr.set("prd_grp_code", csr.getString(csr.getColumnIndex("prd_grp_code")));
                    dr.set("prd_grp_name", csr.getString(csr.getColumnIndex("prd_grp_name")));
                    // compareTo("") > 0 holds for any non-empty string, so the first non-empty
                    // package code becomes strReturnTxnNo, which is only set while still empty.
                    if (csr.getString(csr.getColumnIndex("package_code")).compareTo("") > 0
                            & strReturnTxnNo.matches("")) {
                        strReturnTxnNo = csr.getString(csr.getColumnIndex("package_code")).toString();
                    }
                    dr.set("pkg_qty", csr.getString(csr.getColumnIndex("package_qty")));
                    dr.set("pkg_type", csr.getString(csr.getColumnIndex("package_type")));
                    dr.set("prd_reason_code", csr.getString(csr.getColumnIndex("prd_reason_code")));
                    dr.set("prd_reason_name", csr.getString(csr.getColumnIndex("prd_reason_name")));
                    dr.set("dg_grp_ind", csr.getString(csr.getColumnIndex("dg_grp_ind")));
                    dr.set("FOC", csr.getString(csr.getColumnIndex("foc")));
                    dr.set("sloc", csr.getString(csr.getColumnIndex("sloc")));

                    //add contract no
                    String strContractNo = csr.getString(csr.getColumnIndex("contract_no"));
                    dr.set("contract_no", strContractNo);

                    // The vat column is copied only when the so_vat_setting is on; otherwise the
                    // row has no vat value.
                    if (cls_variable.retrieveLockSetting("so_vat_setting")) {

                        dr.set("vat", csr.getString(csr.getColumnIndex("vat")));
                    }


                    String strPrdCode = csr.getString(csr.getColumnIndex("prd_code"));

                    // Same contract_prd rule as the other loaders: "1" when any contract row
                    // exists for this customer and product, otherwise "0", and "0" when the
                    // setting is off.
                    if (cls_variable.retrieveLockSetting("txn_so_contract")) {

                        Cursor crsCnt = soDB.getContract(this, strCustCode, strPrdCode);

                        if (crsCnt.getCount() > 0) {
                            dr.set("contract_prd", "1");
                        } else {
                            dr.set("contract_prd", "0");
                        }

                        crsCnt.close();

                    } else {
                        dr.set("contract_prd", "0");
                    }


                }
                // Every cursor row is added, with no duplicate or exclusion check.
                dtSOSumm.add(dr);
                SOItem soItem = copySORowDataToSODataStructure(dr);

                addedSOItemList.add(soItem);

            }

        } catch (Exception ex) {
            cls_dialog.Err(this, "SOActivityLoadTmpSODtl:" + ex.getMessage());
        }
    }




}
