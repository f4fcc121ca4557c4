/*
 * Keeps the sales order's line table dtSOSumm in step with the entry footer. New lines are checked
 * and then appended. Existing lines are found by product, UOM, line type, order type and package
 * code and then rewritten, and stored rows can be turned back into SOItem objects. When
 * bAllowTempSave is on, each table write is copied to the temporary order store through
 * cls_txn_so_new, and any failure is shown in a dialog rather than thrown. Free-of-charge data and
 * multi-line discounts are gathered before a line is stored, and a line type change that flips the
 * sales indicator adds or removes FOC data. Spinner selections reload product groups and the
 * product list, and every add ends by refreshing totals and lists in the container fragment.
 */
package quavovio;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import alretec.cls_product;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import torsarel.Agency;
import torsarel.ProductGroupPrd;
import torsarel.UOMFilter;
import torsarel.Warehouse;

// This file is one section of a larger sales order activity class. It handles the
// summary lines of an order: copying rows into items, adding, updating and changing
// line types, and keeping free-of-charge and line discount data in step.
// Members used here but declared elsewhere in the class:
//   private void calculateLineDisc(SOItem item, cls_datatable datatable)
//   private String RetrieveAvgPurchaseQty(String strCustCode, String strPrdCode, String strUOM)
//   public void addFOCProduct(SOItem focPrdItem, String parentLineNo)
//   public void removeFOC(SOItem item)
//   private void refreshLineNoDgGrpInfo()
//   public SOItem checkFOCPrd(SOItem soItem)
//   private void loadProductList(String strAgencyCode, String strPrdGrpCode, String strPrdGrpName, String strWarehouse, int intSort, String strFilter)
//   private String displayBonus(String strPrdCode, String strUOM, String strPuchaseQty)
//   public void checkAndRemoveOrUpdateFOC(SOItem item)
//   public void RetrieveDiscount(cls_datatable dataTable, SOItem item, String strValue1, String strValue2, String strValue3, int strValue4, String strValue5, String strValue6)
public class SOActivity extends EPActivityBase
        implements AdapterView.OnItemSelectedListener,
        ISelectCustomerListener,
        ISOCallbackListener, View.OnClickListener,
        StockLevelFragment.TaskCallbacks,
        ContractFragment.ContractCallbacks,
        RetrieveDraftFragment.RetrieveTaskCallBackListener,
        DialogInterface.OnCancelListener {

    /**
     * Container fragment that addSOToSummaryData tells to refresh the product group filter,
     * recalculate totals and redraw the entry list, so it must be set before any line is added.
     */
    private SOMainContainerFragment soContainerFragment;
    /**
     * Holds one row per order line, keyed in practice by prd_code, uom_code, line_type_code,
     * ord_type and pkg_code; its row count also gives the next line_no and dg_grp_ind.
     */
    public cls_datatable dtSOSumm = new cls_datatable(); // so summary datatable
    /**
     * Passed to RetrieveDiscount when a product's multi-line discount is not yet in
     * tmpDtSOLineDisc, and written as a whole to the temporary header store whenever it has rows.
     */
    public cls_datatable dtSOLineDisc = new cls_datatable(); // line discount data
    /**
     * Searched for rows with disc_ind "M"; a match lets calculateLineDisc reuse those rows instead
     * of fetching the discount again.
     */
    public cls_datatable tmpDtSOLineDisc = new cls_datatable(); // temporary line discount data
    /**
     * Customer key passed to product group loading, the IFC check, the average purchase quantity
     * lookup and the discount lookup.
     */
    public String strCustCode = "";
    public String strCustTypeCode;
    private String strContCode = "";
    /**
     * Visit type "P" skips the IFC check before the first line.
     */
    public String strVisitType = "";
    /**
     * Gives line type sales indicators and the IFC check, so it must be set before updateLineType
     * or the first addSOToSummaryData call.
     */
    private cls_txn_so_new soDB;
    /**
     * When true and the agency spinner has entries, the product list is loaded for the selected
     * agency; otherwise "%" is passed in place of an agency code.
     */
    private boolean prdListAgencyFilter = false;
    /**
     * Product code used as the lookup key in tmpDtSOLineDisc when a line is added with multi-line
     * discount on.
     */
    private String prdCode = "";
    /**
     * Product entry box that clearRightDrawerContent empties, so it must be bound before that
     * method runs.
     */
    private AutoCompleteTextView acTxtPrd;

    /**
     * When true, clearing the footer also empties the scanner field and gives it focus for the
     * next scan.
     */
    private boolean barcodeInput = false;
    /**
     * Turns on the multi-line discount lookup for lines whose quantity is above zero.
     */
    private boolean isMultiLineDiscount = false;

    /**
     * When true, every change to dtSOSumm and dtSOLineDisc is also written to the temporary order
     * store.
     */
    private boolean bAllowTempSave = false;
    /**
     * Requires the quantity of a new line to be a whole multiple of the product's pack quantity.
     */
    private boolean packedQtyCheck = false;
    /**
     * Together with altPrdCheck, only consulted when the new line's stock level is zero.
     */
    private boolean etaDateCheck = false;
    private boolean altPrdCheck = false;
    /**
     * Reports a product whose condition code is "D" or "O", without stopping the add.
     */
    private boolean prdConditionCheck = false;

    /**
     * Resets the footer entry form after a line is added. Text fields are emptied, button captions
     * go back to their default labels, the UOM spinner gets an empty list so no stale units stay
     * selectable, and the line type spinner goes back to its first entry.
     */
    private void clearRightDrawerContent() {
        // Clearing the item under edit first means a later add will not call this method again
        // until a new item is loaded.
        tmpSOItem = null;
        EditText txtQty = (EditText) findViewById(R.id.frm_global_added_footer_so_txtQty);
        EditText amount = (EditText) findViewById(R.id.frm_global_added_footer_so_txtTtlAmt);
        EditText bonus = (EditText) findViewById(R.id.frm_so_added_footer_txtBonus);
        EditText lineDiscValue=(EditText) findViewById(R.id.footer_line_disc_value);
        EditText netAmount=(EditText) findViewById(R.id.frm_so_footer_line_disc_amt);
        Button btnlistPrice = (Button) findViewById(R.id.frm_global_added_footer_so_btnListPrice);
        Button btnSOStkLvl = (Button) findViewById(R.id.frm_global_added_footer_so_btnStkLvl);
        Button btnSOSloc = (Button) findViewById(R.id.frm_global_added_footer_so_btnSloc);
        Spinner spnLineType = (Spinner) findViewById(R.id.frm_global_added_footer_so_spnLineType);

        EditText scannerInput = (EditText) findViewById(R.id.scanner_input);
        acTxtPrd.setText("");
        txtQty.setText("");
        amount.setText("");
        bonus.setText("");
        lineDiscValue.setText("");
        btnlistPrice.setText(getString(R.string.prd_dtl_listprice));
        netAmount.setText("");
        if(barcodeInput){
            scannerInput.setText("");
            scannerInput.requestFocus();
        }

        btnSOSloc.setText(getString(R.string.prd_sloc));
        btnSOStkLvl.setText(getString(R.string.prd_stk_lvl));

        Spinner spnSummUom = (Spinner) findViewById(R.id.frm_global_added_footer_so_spnUom);
        // An empty adapter leaves the UOM spinner with no choices until a product is picked again.
        ArrayAdapter<UOMFilter> adapter = new ArrayAdapter<UOMFilter>(this, android.R.layout.simple_list_item_1, new ArrayList<UOMFilter>());
        spnSummUom.setAdapter(adapter);
        spnLineType.setSelection(0);
    }

    /**
     * Handles the filter, agency, product group and warehouse spinners, chosen by the id of the
     * spinner that fired.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
        Spinner spnPrdGrpPrd = (Spinner) findViewById(R.id.frm_txn_drc_spnPrdGrp);
        Spinner spnwhs = (Spinner) findViewById(R.id.frm_txn_drc_spnWhs);
        Spinner spnAgency = (Spinner) findViewById(R.id.frm_txn_drc_spnAgency);
        Spinner spnFilter = (Spinner) findViewById(R.id.frm_txn_drc_filter);
        // The filter spinner is read for every branch, so it must have a selected item whenever
        // any of these spinners fires.
        String strFilter = spnFilter.getSelectedItem().toString();


        String prdGroup = "";
        String prdGroupName = "";
        String agencyCode = "";
        String warehouseCode = "";

        AutoCompleteTextView searchAutoComplete = (AutoCompleteTextView) findViewById(R.id.autocomplete_prd);

        switch (parent.getId()) {
            // A filter change only rebuilds the product group list, using the selected agency or
            // "All" when the agency spinner has no selection; the product list is not reloaded
            // here.
            case R.id.frm_txn_drc_filter:
                // check if spnagency is null
                if(spnAgency.getSelectedItem() != null){
                    agencyCode = ((Agency) spnAgency.getSelectedItem()).getValue();
                }
                else{
                    agencyCode = "All";
                }
                // Groups depend on agency, filter, customer, contract and customer type, so a
                // change in any of them needs this reload.
                List<ProductGroupPrd> prdGrpFilter1 = cls_product.LoadProductGroup(this, agencyCode, strFilter, strCustCode, strContCode, strCustTypeCode, "", "");

                ArrayAdapter<ProductGroupPrd> adapterPrdGrpPrd1 = new ArrayAdapter<ProductGroupPrd>(this,
                        android.R.layout.simple_spinner_item, android.R.id.text1, prdGrpFilter1);
                adapterPrdGrpPrd1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                spnPrdGrpPrd.setAdapter(adapterPrdGrpPrd1);

                break;
            // An agency change rebuilds the group list for that agency and clears the product
            // search text.
            case R.id.frm_txn_drc_spnAgency:
                agencyCode = ((Agency) parent.getSelectedItem()).getValue();

                List<ProductGroupPrd> prdGrpFilter = cls_product.LoadProductGroup(this, agencyCode, strFilter, strCustCode, strContCode, strCustTypeCode, "", "");


                ArrayAdapter<ProductGroupPrd> adapterPrdGrpPrd = new ArrayAdapter<ProductGroupPrd>(this,
                        android.R.layout.simple_spinner_item, android.R.id.text1, prdGrpFilter);
                adapterPrdGrpPrd.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                spnPrdGrpPrd.setAdapter(adapterPrdGrpPrd);


                prdGroup = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getValue();
                prdGroupName = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getText();
                warehouseCode = ((Warehouse) spnwhs.getSelectedItem()).getValue();

                searchAutoComplete.getText().clear();
                break;
            // A group or warehouse change reloads the product list with the selected group and
            // warehouse, sort order 0 and the current filter.
            case R.id.frm_txn_drc_spnPrdGrp:
            case R.id.frm_txn_drc_spnWhs:

                prdGroup = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getValue();
                prdGroupName = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getText();
                warehouseCode = ((Warehouse) spnwhs.getSelectedItem()).getValue();

                searchAutoComplete.getText().clear();
                //if prdListAgencyFilter true and agency count is more than 0, load products by selected agency filter
                if (Boolean.valueOf(prdListAgencyFilter) && spnAgency.getCount() > 0) {
                    agencyCode = ((Agency) spnAgency.getSelectedItem()).getValue();
                    loadProductList(agencyCode, prdGroup, prdGroupName, warehouseCode, 0, strFilter);
                } else {
                    loadProductList("%", prdGroup, prdGroupName, warehouseCode, 0, strFilter);
                }
                break;
        }
    }

    /**
     * The item loaded into the footer for editing; when it is non-null, a successful add clears
     * the footer.
     */
    private SOItem tmpSOItem = null;

    /**
     * Builds an SOItem from one summary row, copying the columns one by one, and returns null for
     * a null row. Contract data, VAT and the bonus text are set under conditions below.
     */
    private SOItem copySORowDataToSODataStructure(cls_datatable.cls_datarow row) {
        if (row == null)
            return null;

        SOItem item = new SOItem();
        item.setLineNo(row.get("line_no"));
        item.setPrdCode(row.get("prd_code"));
        item.setPrdName(row.get("prd_name"));
        String strContractPrd;

        item.setQuantity(row.get("qty"));
        item.setUomCode(row.get("uom_code"));
        item.setSelectedSLoc(row.get("sloc"));
        item.setListPrice(row.get("list_price"));
        item.setListPriceIndicator(row.get("list_price_ind"));
        item.setAmount(row.get("amt"));
        item.setNetPrice(row.get("net_price"));
        item.setLineTypeCode(row.get("line_type_code"));
        item.setLineTypeName(row.get("line_type_name"));

        item.setFoc(row.get("FOC"));
        item.setDiscValue(row.get("disc_amt"));
        item.setDiscType(row.get("disc_type"));
        item.setOrdType(row.get("ord_type"));
        item.setFocType(row.get("foc_type"));
        item.setEanNo(row.get("ean_no"));
        item.setBatchNo(row.get("batch_no"));
        item.setFocQty(row.get("foc_qty"));
        item.setFocInd(row.get("foc_ind"));
        item.setFocUOM(row.get("foc_uom"));
        item.setPackageCode(row.get("pkg_code"));
        item.setPackageQty(row.get("pkg_qty"));
        item.setPackageType(row.get("pkg_type"));
        item.setDgGroupInd(row.get("dg_grp_ind"));
        item.setFocReasonCode(row.get("foc_reason_code"));
        item.setExtFocInd(row.get("ext_foc_ind"));
        item.setLineTypeInd(row.get("line_type_ind"));
        item.setDiscReason(row.get("disc_reason"));
        item.setPrdReasonCode(row.get("prd_reason_code"));
        item.setPrdReasonName(row.get("prd_reason_name"));
        item.setPrdGroupCode(row.get("prd_grp_code"));
        item.setPrdGroupName(row.get("prd_grp_name"));

        item.setContractCode(row.get("contract_no"));
        item.setContractName(row.get("contract_no"));
        strContractPrd = row.get("contract_prd");
        // Only a contract_prd of "1" marks a contract product, and the remaining quantity is
        // copied only when present and non-empty, so otherwise the item keeps its own default.
        if ((strContractPrd != null) && "1".equals(strContractPrd)) {
            item.setContractPrd(true);
            if(row.get("contract_remain_qty")!=null && !"".equals(row.get("contract_remain_qty"))){
                item.setStrContractRemainingQty(row.get("contract_remain_qty"));
            }
        }
        // With the VAT lock setting on, the stored rate gets a percent sign, for example "6"
        // becomes "6%".
        if (cls_variable.retrieveLockSetting("so_vat_setting")) {
            item.setVat(row.get("vat") + "%");
        }

        // The bonus text comes from product, UOM and quantity but is shown only when the order
        // type is not "TANN". The row must carry ord_type, since equals is called on it.
        String bonusStr = displayBonus(item.getPrdCode(), item.getUomCode(), item.getQuantity());
        if (!item.getOrdType().equals("TANN"))
            item.setBonusDisplayString(bonusStr);

        return item;
    }

    /**
     * Finds the line by the item's current key values and rewrites its quantity, price, amount,
     * storage location, FOC and contract columns. Only the first match is changed, and nothing
     * happens when no row matches.
     */
    public void updateSOData(SOItem item) {


        HashMap<String, String> condition = new HashMap<>();
        condition.put("prd_code", item.getPrdCode());
        condition.put("uom_code", item.getUomCode());
        condition.put("line_type_code", item.getLineTypeCode());
        condition.put("ord_type", item.getOrdType());
        condition.put("pkg_code", item.getPackageCode());

        cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
        if (drow.length > 0) {
            // Runs before the FOC columns are copied from the item, so the FOC state the item
            // holds after this call is what gets stored.
            checkAndRemoveOrUpdateFOC(item);
            drow[0].set("qty", item.getQuantity());
            drow[0].set("uom_code", item.getUomCode());
            drow[0].set("list_price", item.getListPrice());
            drow[0].set("amt", item.getAmount());
            drow[0].set("line_type_code", item.getLineTypeCode());
            drow[0].set("line_type_name", item.getLineTypeName());
            drow[0].set("sloc", item.getSelectedSLoc());
            drow[0].set("net_price", item.getNetPrice());
            drow[0].set("foc_qty", item.getFocQty());
            drow[0].set("foc_ind", item.getFocInd());
            drow[0].set("foc_uom", item.getFocUOM());
            drow[0].set("contract_no", item.getContractCode());
            drow[0].set("contract_remain_qty", item.getStrContractRemainingQty());

            // The in-memory row is committed before the temporary save, so a failed save still
            // leaves the table updated.
            dtSOSumm.update(drow[0]);

            if (bAllowTempSave) {
                try {
                    cls_txn_so_new.insertOrdTmpDtl(drow[0]);
                } catch (Exception e) {
                    cls_dialog.Err(this, "updateSOData:" + e.toString());
                }
            }
        }

    }

    /**
     * Applies a line type change. The row is found with the previous line type code, because the
     * item already carries the new one.
     */
    public void updateLineType(SOItem item, String prevLineTypeCode) {

        // update the item line type code in the summary
        HashMap<String, String> condition = new HashMap<>();
        condition.put("prd_code", item.getPrdCode());
        condition.put("uom_code", item.getUomCode());
        condition.put("ord_type", item.getOrdType());
        condition.put("line_type_code", prevLineTypeCode);
        condition.put("pkg_code", item.getPackageCode());

        // The sales indicators of the old and new line types decide what happens to the FOC data
        // below.
        String prevLineTypeSalesInd = soDB.LineTypeInd(this, prevLineTypeCode);
        String newLineTypeSalesInd = soDB.LineTypeInd(this, item.getLineTypeCode());
        cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
        if (drow.length > 0) {
            drow[0].set("line_type_code", item.getLineTypeCode());
            drow[0].set("line_type_name", item.getLineTypeName());
            drow[0].set("amt", item.getAmount());
            drow[0].set("disc_amt", item.getDiscValue());
            drow[0].set("net_price", item.getNetPrice());
            drow[0].set("list_price", item.getListPrice());
            // FOC data follows the change of the line type's sales indicator
            if ("0".equals(prevLineTypeSalesInd) && "1".equals(newLineTypeSalesInd)) {
                checkAndRemoveOrUpdateFOC(item);
                drow[0].set("foc_qty", item.getFocQty());
                drow[0].set("foc_ind", item.getFocInd());
                drow[0].set("foc_uom", item.getFocUOM());
                refreshLineNoDgGrpInfo();
            } else if ("1".equals(prevLineTypeSalesInd) && "0".equals(newLineTypeSalesInd)) {
                removeFOC(item);
                item.setFocInd("");
                item.setFocUOM("");
                item.setFocQty(0);
                drow[0].set("foc_qty", "0");
                drow[0].set("foc_ind", "");
                drow[0].set("foc_uom", "");
                refreshLineNoDgGrpInfo();
            }

            dtSOSumm.update(drow[0]);
            if (bAllowTempSave) {
                try {
                    // The previous line type code goes along with the row because the row's key
                    // has changed.
                    cls_txn_so_new.insertOrdTmpDtl(drow[0], prevLineTypeCode);
                } catch (Exception e) {
                    cls_dialog.Err(this, "updateLineType:" + e.toString());
                }
            }
        }
    }

    /**
     * Changes only the storage location column of the matching line; the key is built the same way
     * as in updateSOData.
     */
    public void updateSLocItemData(SOItem item) {

        // update the item sloc in the summary
        HashMap<String, String> condition = new HashMap<>();
        condition.put("prd_code", item.getPrdCode());
        condition.put("uom_code", item.getUomCode());

        condition.put("ord_type", item.getOrdType());
        condition.put("line_type_code", item.getLineTypeCode());
        condition.put("pkg_code", item.getPackageCode());
        cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
        if (drow.length > 0) {
            drow[0].set("sloc", item.getSelectedSLoc());
            dtSOSumm.update(drow[0]);
            if (bAllowTempSave) {
                try {
                    cls_txn_so_new.insertOrdTmpDtl(drow[0]);
                } catch (Exception e) {
                    cls_dialog.Err(this, "updateSLocItemData:" + e.toString());
                }
            }
        }
    }


    /**
     * Every item that reached dtSOSumm through addSOToSummaryData, in the order it was added.
     */
    private ArrayList<SOItem> addedSOItemList = new ArrayList<SOItem>();

    /**
     * Checks a new line, appends it to dtSOSumm with its FOC and discount data, then adds any FOC
     * line and refreshes the screen. The IFC and pack quantity checks return early, while a
     * duplicate or missing product or UOM only skips the add.
     */
    public void addSOToSummaryData(SOItem item) {
        // IFC checking before the first SO line can be added
        if (dtSOSumm.getRowSize() == 0) {
            // Blocks the add when the lock setting is "1", the visit type is not "P" and the
            // customer has no IFC; this returns before totals are refreshed.
            if ((cls_variable.retrieveLockSettingValue("txn_drc_so_check").equals("1")) && (!strVisitType.equals("P") && !soDB.IsIFCCreated(this, this.strCustCode))) {
                cls_dialog.Info(this, getString(R.string.cls_so_ifc_validation));
                return;
            }
        }

        // Needs both a product code and a UOM; without them the method goes straight to the
        // refresh calls.
        if (item.getPrdCode().length() > 0 && !"".equals(item.getUomCode())) {
            HashMap<String, String> condition = new HashMap<>();
            condition.put("prd_code", item.getPrdCode());
            condition.put("uom_code", item.getUomCode());
            condition.put("line_type_code", item.getLineTypeCode());
            // New rows are always stored with empty ord_type and pkg_code, so this finds an
            // existing plain line with the same product, UOM and line type.
            condition.put("ord_type", "");
            condition.put("pkg_code", "");

            cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
            // A quantity below 1, such as -2, is stored as 0 and the line is still added.
            if (item.getQuantityInInteger() < 1) {
                item.setQuantity(0);
            }

            // Set average purchase quantity for customer
            String strAvgPurchaseQty = RetrieveAvgPurchaseQty(strCustCode, item.getPrdCode(), item.getUomCode());

            item.setAvgPurchaseQty(strAvgPurchaseQty);

            // A duplicate shows a warning and adds nothing, but totals and lists are still
            // refreshed below.
            if (drow.length > 0) {
                cls_dialog.Warning(this, getString(R.string.strDuplicateProduct));
            } else {
                if (item.getQuantityInInteger() > 0) {
                    // For example, with a pack quantity of 12, a quantity of 30 leaves 6 and is
                    // rejected, while 24 is accepted; a pack quantity of 0 or less skips the
                    // check, and a lookup failure aborts the add.
                    if (packedQtyCheck) {
                        try {
                            int packQty;
                            packQty = cls_txn_so_new.getPackedQty(item.getPrdCode(), item.getUomCode());
                            if (packQty > 0) {
                                int value = item.getQuantityInInteger() % packQty;
                                if (value > 0) {
                                    cls_dialog.Err(this, "Please key in the correct quantity. The pack quantity is " + packQty);
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            cls_dialog.Err(this, "addSOToSummaryData error:" + e.toString());
                            return;
                        }
                    }
                }

                String message = "";
                String conditionMessage = "";
                try {
                    // Alternate product and ETA notes are joined into one message and are only
                    // built when the stock level is zero.
                    if (item.getStockLevelInInteger() == 0) {
                        if (altPrdCheck) {
                            String altPrdCode = "";
                            altPrdCode = cls_txn_so_new.checkAltPrd(item.getPrdCode());
                            if (altPrdCode != null) {
                                if (altPrdCode.length() > 0) {
                                    message = message + item.getPrdCode() + " - " + item.getPrdName() + " is out of stock.\r\n Please use alternate product code " + altPrdCode + ".\r\n";
                                }
                            }

                        }

                        if (etaDateCheck) {
                            String etaDate = "";
                            etaDate = cls_txn_so_new.checkETADate(item.getPrdCode());
                            if (etaDate != null) {
                                if (etaDate.length() > 0) {
                                    message = message + item.getPrdName().trim() + " next available date:" + etaDate;
                                }
                            }
                        }
                    }
                    if (prdConditionCheck) {
                        String prdCondition = "";
                        prdCondition = cls_txn_so_new.checkPrdCondition(item.getPrdCode());
                        if (prdCondition != null) {
                            if (prdCondition.length() > 0) {
                                // The condition code is trimmed, so " D" counts as deleted; other
                                // codes produce no message.
                                if ("D".equals(prdCondition.trim())) {
                                    conditionMessage = "The product is deleted.";
                                } else if ("O".equals(prdCondition.trim())) {
                                    conditionMessage = "The product is obsolete.";
                                }
                            }
                        }
                    }

                    // The condition dialog is raised before the stock message; both are
                    // informational and the add continues.
                    if (conditionMessage.length() > 0) {
                        cls_dialog.Info(this, conditionMessage);
                    }
                    if (message.length() > 0) {
                        cls_dialog.Info(this, message);
                    }
                } catch (Exception e) {
                    cls_dialog.Err(this, "addSOToSummaryData additional checking error:" + e.toString());
                }

                // The FOC quantity comes from the FOC item's own quantity, while its indicator and
                // UOM are copied as they are.
                SOItem focItem = checkFOCPrd(item);
                if (focItem != null) {
                    item.setFocQty(focItem.getQuantity());
                    item.setFocInd(focItem.getFocInd());
                    item.setFocUOM(focItem.getFocUOM());
                }

                if (isMultiLineDiscount) {
                    // The discount step runs only for a quantity above zero, so a line held at 0
                    // gets no discount lookup.
                    if (Double.valueOf(item.getQuantity()) > 0) {//check whether key in qty = 0 ?
                        //check whether line disc of this prd was already retrieved: yes --> use old data & amend disc, no --> retrieve new data & amend disc
                        HashMap<String, String> condition2 = new HashMap<>();
                        condition2.put("prd_code", prdCode);
                        condition2.put("disc_ind", "M");
                        cls_datatable.cls_datarow[] dr2 = tmpDtSOLineDisc.select(condition2);
                        // With cached rows the discount is recalculated as type "M" only if the
                        // item has none yet, so a discount of 5 already keyed in is kept; without
                        // cached rows the discount is fetched using the integer quantity.
                        if (dr2.length > 0) {
                            if (item.getDiscValueInDouble() <= 0) {
                                item.setDiscType("M");
                                calculateLineDisc(item, tmpDtSOLineDisc);
                            }
                        } else {
                            RetrieveDiscount(dtSOLineDisc, item, item.getPrdCode(), strCustCode, item.getUomCode(), item.getQuantityInInteger(), "", "");
                        }

                        if (bAllowTempSave) {
                            if (dtSOLineDisc.getRowSize() > 0) {
                                try {
                                    cls_txn_so_new.insertTmpHdrLineDiscount(dtSOLineDisc);
                                } catch (Exception e) {
                                    cls_dialog.Info(this, "insert line discount error:" + e.toString());
                                }
                            }
                        }
                    }
                }

                // newRow does not append, so with 3 rows the new line gets line_no "4" and
                // dg_grp_ind "4"; the item receives the same number.
                cls_datatable.cls_datarow dr = dtSOSumm.newRow();
                item.setLineNo(String.valueOf(dtSOSumm.getRowSize() + 1));
                dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));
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
                // New lines start as plain lines with empty flags, order type and package columns,
                // which matches the key used in the duplicate check above.
                dr.set("I", "");
                dr.set("FOC", "");
                dr.set("disc_amt", item.getDiscValue());
                dr.set("disc_type", item.getDiscType());
                dr.set("ord_type", "");

                dr.set("foc_type", "");
                dr.set("ean_no", "");
                dr.set("batch_no", "");
                dr.set("foc_qty", item.getFocQty());
                // FOC indicator and UOM come from the item only when an FOC product was found;
                // otherwise they are stored empty.
                if (focItem != null) {
                    dr.set("foc_ind", item.getFocInd());
                    dr.set("foc_uom", item.getFocUOM());
                } else {
                    dr.set("foc_ind", "");
                    dr.set("foc_uom", "");
                }

                dr.set("pkg_code", "");
                dr.set("pkg_qty", "");
                dr.set("pkg_type", "");

                dr.set("dg_grp_ind", String.valueOf(dtSOSumm.getRowSize() + 1));
                dr.set("foc_reason_code", "");
                dr.set("ext_foc_ind", "");
                dr.set("line_type_ind", "");
                dr.set("disc_reason", item.getDiscReason());
                dr.set("prd_reason_code", item.getPrdReasonCode());
                dr.set("prd_reason_name", item.getPrdReasonName());
                dr.set("prd_grp_code", item.getPrdGroupCode());
                dr.set("prd_grp_name", item.getPrdGroupName());
                dr.set("contract_no", item.getContractCode());
                dr.set("contract_name", item.getContractName());
                // Stored as "1" or "0", which copySORowDataToSODataStructure reads back as the
                // contract flag.
                dr.set("contract_prd", item.isContractPrd() ? "1" : "0");
                dr.set("contract_remain_qty", item.getStrContractRemainingQty());
                // The vat column exists only when the VAT lock setting is on, matching the read in
                // copySORowDataToSODataStructure.
                if (cls_variable.retrieveLockSetting("so_vat_setting")) {
                    dr.set("vat", item.getVat());
                }

                // Appending after all columns are set makes the row count include this line for
                // the next add.
                dtSOSumm.add(dr);

                if (bAllowTempSave) {
                    try {
                        cls_txn_so_new.insertOrdTmpDtl(dr);
                    } catch (Exception e) {
                        cls_dialog.Err(this, "addSOToSummaryData:" + e.toString());
                    }
                }

                addedSOItemList.add(item);

                // The footer is cleared only when an item was loaded for editing.
                if (tmpSOItem != null) //if update to list , clear right side fragment, else do nth
                    clearRightDrawerContent();


                soContainerFragment.onRefreshProductGroupFilter();

                // add the FOC item unless the line type is "0"
                if((!"0".equals(item.getLineTypeCode())))
                {
                    if (focItem != null) {
                        addFOCProduct(focItem, item.getLineNo());
                    }
                }
            }
        }

        // Runs after a successful add, a duplicate or a missing product or UOM, but not after an
        // early return from the IFC or pack quantity checks.
        soContainerFragment.onSummaryPageCalculateTotal();
        soContainerFragment.onRefreshEntryListView();
    }
}
