/*
 * Keeps the in-memory order summary table dtSOSumm in step with edits made to single SOItem lines.
 * Each public update method builds a criteria map from the item's key fields, selects matching
 * rows, and copies a chosen set of item values into the first row found. Most methods then write
 * the row back with dtSOSumm.update() and, when bAllowTempSave is true, also persist it through
 * soDB.insertAdvOrdTmpDtl. Changes to quantity, UOM or line type first pass the row's old values
 * to checkAndRemoveOrUpdateFOC or removeFOCandGroupFOC, so those calls must run before the row is
 * overwritten. A failed temp save shows an error dialog but leaves the in-memory change in place.
 */
package torvorix;

import android.view.View;
import android.widget.AdapterView;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;
import java.util.HashMap;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

/**
 * Acts as the callback target for spinner selection, clicks, customer selection, SO item edits,
 * stock level tasks and draft retrieval; the methods here are the item-edit side that writes
 * changes into dtSOSumm.
 */
public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener, ISelectCustomerListener, ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener {
    /**
     * Public, shared summary of all order lines; every method below reads and writes rows in it,
     * so code elsewhere that edits it directly must use the same column names.
     */
    public cls_datatable dtSOSumm 				= new cls_datatable();
    /**
     * Defaults to false, so nothing is written to the temporary detail store until other code
     * turns this on; in-memory updates to dtSOSumm happen either way.
     */
    public boolean bAllowTempSave                = false;
	/**
	 * Database helper used for line-type indicator lookups and for temp-saving rows; it is not
	 * assigned in this code, so it must be set before any method that reaches it runs.
	 */
	private cls_txn_so_new                     soDB;

    /**
     * Refreshes only the price-related columns (list price, condition type, amount, net price,
     * discount) of the matching row.
     */
    public void updateSOPricing(SOItem updatedSOItem) {
        // Six-column key: line number, product, UOM, order type, line type and package. A row
        // matches only when all six agree, so the item must still carry the same key values that
        // the row holds.
        HashMap<String, String> criteria = new HashMap<String, String>();
        criteria.put("line_no"			, updatedSOItem.getLineNo());
        criteria.put("prd_code"			, updatedSOItem.getPrdCode());
        criteria.put("uom_code"			, updatedSOItem.getUomCode());
        criteria.put("ord_type"			, updatedSOItem.getOrdType());
        criteria.put("line_type_code"	, updatedSOItem.getLineTypeCode());
        criteria.put("pkg_code"     	, updatedSOItem.getPackageCode());

        // Get row from dtSOSumm
        cls_datatable.cls_datarow[] drow = dtSOSumm.select(criteria);
        // Only the first matching row is changed; with no match the method does nothing. The row
        // is edited in place, and this method makes no update() or temp-save call afterward.
        if (drow.length > 0) {
            drow[0].set("list_price", updatedSOItem.getListPrice());
            // Condition type is written only when present; when it is null, the row keeps whatever
            // condition type it already held.
            if (updatedSOItem.getListPriceCondType() != null)
                drow[0].set("listprice_cond_type", updatedSOItem.getListPriceCondType().getCondType());
            drow[0].set("list_price_ind", updatedSOItem.getListPriceIndicator());
            drow[0].set("amt", updatedSOItem.getAmount());
            drow[0].set("net_price", updatedSOItem.getNetPrice());
            drow[0].set("disc_amt", updatedSOItem.getDiscValue());
        }
    }

    /**
     * Method updateSOData(): update ord summary data
     * @param updatedSOItem
     */
    public void updateSOData(SOItem updatedSOItem) {
        // Copies the full editable state of an item (quantity, UOM, price, FOC and bonus details,
        // batch, storage location, budget and price scheme fields) into its summary row, then
        // persists it and refreshes condition types.
        cls_datatable.cls_datarow[] drow;
        // Prepare the critera for select
        HashMap<String, String> criteria = new HashMap<String, String>();
        // Same six-column key as updateSOPricing; the row's current UOM and line type must equal
        // the item's for the lookup to succeed.
        criteria.put("line_no"			, updatedSOItem.getLineNo());
        criteria.put("prd_code"			, updatedSOItem.getPrdCode());
        criteria.put("uom_code"			, updatedSOItem.getUomCode());
        criteria.put("ord_type"			, updatedSOItem.getOrdType());
        criteria.put("line_type_code"	, updatedSOItem.getLineTypeCode());
        criteria.put("pkg_code"     	, updatedSOItem.getPackageCode());

        // Get row from dtSOSumm
        drow = dtSOSumm.select(criteria);
        if (drow.length > 0) {
            // Compared before the row is overwritten, so checkAndRemoveOrUpdateFOC receives the
            // old quantity. For example, if the row holds "10" and the item now has "12", the FOC
            // check runs with "10"; when both are "10" it is skipped.
            if (!drow[0].get("qty").equals(updatedSOItem.getQuantity())) {
                checkAndRemoveOrUpdateFOC(updatedSOItem, drow[0].get("qty"));
            }
            drow[0].set("qty", updatedSOItem.getQuantity());
            drow[0].set("uom_code", updatedSOItem.getUomCode());
            drow[0].set("list_price", updatedSOItem.getListPrice());
            if (updatedSOItem.getListPriceCondType() != null)
                drow[0].set("listprice_cond_type", updatedSOItem.getListPriceCondType().getCondType());
            drow[0].set("list_price_ind", updatedSOItem.getListPriceIndicator());
            drow[0].set("amt", updatedSOItem.getAmount());
            drow[0].set("line_type_code", updatedSOItem.getLineTypeCode());
            drow[0].set("line_type_name", updatedSOItem.getLineTypeName());
            drow[0].set("sloc", updatedSOItem.getSelectedSLoc());

            drow[0].set("net_price", updatedSOItem.getNetPrice());
            drow[0].set("disc_amt", updatedSOItem.getDiscValue());
            drow[0].set("foc_qty", updatedSOItem.getFocQty());
            drow[0].set("foc_ind", updatedSOItem.getFocInd());
            drow[0].set("foc_uom", updatedSOItem.getFocUOM());
            drow[0].set("batch_no", updatedSOItem.getBatchNo());
            drow[0].set("multiple_bonus_ind", updatedSOItem.getBonusFrequency());
            // Stored as "1" when the bonus is inclusive, else "0".
            drow[0].set("inc_ind", updatedSOItem.isBonusInclusive() ? "1" : "0");
            drow[0].set("ori_qty", updatedSOItem.getOriQuantity());
            drow[0].set("bonus_type", updatedSOItem.getBonusType());
            drow[0].set("bonus_id", updatedSOItem.getBonusId());
            drow[0].set("scheme_code", updatedSOItem.getStrBonusSchemeCode());
            drow[0].set("scheme_name", updatedSOItem.getStrBonusScheme());
            drow[0].set("exceed_ind", updatedSOItem.getStrExceedBudgetIndicator());
            drow[0].set("exceed_reason", updatedSOItem.getStrExceedBudgetReason());
            drow[0].set("price_id", updatedSOItem.getStrPriceID());
            drow[0].set("price_name", updatedSOItem.getStrPriceName());
            drow[0].set("price_exceed_reason", updatedSOItem.getStrPriceExceedReason());
            drow[0].set("price_scheme_code", updatedSOItem.getStrPriceSchemeCode());
            // This if/else sets the final condition type: the item's value when it has one,
            // otherwise "", which clears any earlier value.
            if (updatedSOItem.getListPriceCondType() != null)
                drow[0].set("listprice_cond_type", updatedSOItem.getListPriceCondType().getCondType());
            else
                drow[0].set("listprice_cond_type", "");

            // Update dtSOSumm
            dtSOSumm.update(drow[0]);
            // Runs only after the in-memory update, so a failing insert cannot stop dtSOSumm from
            // reflecting the change.
            if (bAllowTempSave) {
                try {
                    soDB.insertAdvOrdTmpDtl(drow[0]);
                } catch (Exception e) {
                    // Prefixes the method name so the dialog shows which update failed.
                    cls_dialog.Err(SOTHCGActivity.this, "updateSOData:" + e.toString());
                }
            }

            // Runs whenever a row matched, even when the temp save failed.
            updateCondTypeList(updatedSOItem);
        }
    }

    /**
     * Method updateLineType(): Update Line Type for this Line No
     * @param updatedSOItem
     * @param previousLineType
     */
    public void updateLineType(SOItem updatedSOItem, String previousLineType) {
        // Prepare the critera for select
        HashMap<String, String> criteria = new HashMap<String, String>();
        // The line-type criterion below uses previousLineType, because the row in dtSOSumm still
        // holds the old line type until this method changes it.
        criteria.put("line_no"			, updatedSOItem.getLineNo());
        criteria.put("prd_code"			, updatedSOItem.getPrdCode());
        criteria.put("uom_code"			, updatedSOItem.getUomCode());
        criteria.put("ord_type"			, updatedSOItem.getOrdType());
        criteria.put("line_type_code"	, previousLineType);
        criteria.put("pkg_code"     	, updatedSOItem.getPackageCode());

        // Both indicators are looked up before the row is selected; the branch below depends only
        // on these two values.
        String previousInd = soDB.LineTypeInd(SOTHCGActivity.this, previousLineType);
        String newInd = soDB.LineTypeInd(SOTHCGActivity.this, updatedSOItem.getLineTypeCode());

        // Get row from dtSOSumm
        cls_datatable.cls_datarow[] drow = dtSOSumm.select(criteria);
        if(drow.length > 0)
        {
            // Line type, pricing and bonus type are copied for every line-type change, whatever
            // branch follows.
            drow[0].set("line_type_code", updatedSOItem.getLineTypeCode());
            drow[0].set("line_type_name", updatedSOItem.getLineTypeName());

            drow[0].set("bonus_type", updatedSOItem.getBonusType());
            drow[0].set("amt", updatedSOItem.getAmount());
            drow[0].set("disc_amt", updatedSOItem.getDiscValue());
            drow[0].set("net_price", updatedSOItem.getNetPrice());
            drow[0].set("list_price", updatedSOItem.getListPrice());
            drow[0].set("list_price_ind", updatedSOItem.getListPriceIndicator());
            // Condition type is cleared to "" when the item has none, unlike updateSOPricing,
            // which leaves it as it was.
            if (updatedSOItem.getListPriceCondType() != null)
                drow[0].set("listprice_cond_type", updatedSOItem.getListPriceCondType().getCondType());
            else
                drow[0].set("listprice_cond_type", "");

            // Only the exact change from indicator "0" to "1" takes this branch. FOC handling gets
            // the row's current quantity before qty is overwritten below, and the item's full FOC
            // and bonus details are then copied onto the row.
            if("0".equals(previousInd) && "1".equals(newInd)){ //Bonus FOC to Sales line type change
                checkAndRemoveOrUpdateFOC(updatedSOItem, drow[0].get("qty"));

                drow[0].set("multiple_bonus_ind", updatedSOItem.getBonusFrequency());
                drow[0].set("foc_qty", updatedSOItem.getFocQty());
                drow[0].set("foc_ind", updatedSOItem.getFocInd());
                drow[0].set("foc_uom", updatedSOItem.getFocUOM());

                // Discount group indicator is set here and in updateManualFOCParentLink, before
                // the refresh that uses it.
                drow[0].set("dg_grp_ind", updatedSOItem.getDgGroupInd());

                drow[0].set("bonus_id", updatedSOItem.getBonusId());
                drow[0].set("grp_bonus_ind", updatedSOItem.getGroupBonusIndicator());
                drow[0].set("inc_ind", updatedSOItem.isBonusInclusive() ? "1" : "0");
                drow[0].set("qty", updatedSOItem.getQuantity());
                drow[0].set("ori_qty", updatedSOItem.getOriQuantity());
                drow[0].set("scheme_code", updatedSOItem.getStrBonusSchemeCode());
                drow[0].set("scheme_name", updatedSOItem.getStrBonusScheme());
                drow[0].set("exceed_ind", updatedSOItem.getStrExceedBudgetIndicator());
                drow[0].set("exceed_reason", updatedSOItem.getStrExceedBudgetReason());
                drow[0].set("price_id", updatedSOItem.getStrPriceID());
                drow[0].set("price_name", updatedSOItem.getStrPriceName());
                drow[0].set("price_exceed_reason", updatedSOItem.getStrPriceExceedReason());
                drow[0].set("price_scheme_code", updatedSOItem.getStrPriceSchemeCode());

                // Refresh the discount group info of the line numbers
                refreshLineNoDgGrpInfo();
            }else{
                // Any other pair of indicators, including equal ones or values other than "0" and
                // "1", gets no FOC handling; only the common fields set above change.
                if("1".equals(previousInd)) {
                    if("0".equals(newInd)) { //Sales to FOC
                        // Linked FOC rows are removed first, while the item still carries its FOC
                        // indicator and bonus id for locating them.
                        removeFOCandGroupFOC(updatedSOItem);

                        // Clears FOC, bonus and scheme data on the item object itself, so the
                        // caller's SOItem matches the row cleared below.
                        updatedSOItem.setFocInd("");
                        updatedSOItem.setFocUOM("");
                        updatedSOItem.setBonusFrequency("");
                        updatedSOItem.setBonusId("");
                        updatedSOItem.setOriQuantity("0");
                        updatedSOItem.setGroupBonusIndicator("");
                        updatedSOItem.setFocQty(0);
                        updatedSOItem.setStrBonusScheme("");
                        updatedSOItem.setStrBonusSchemeCode("");
                        updatedSOItem.setStrExceedBudgetIndicator("");
                        updatedSOItem.setStrExceedBudgetReason("");
                        updatedSOItem.setStrPriceID("");
                        updatedSOItem.setStrPriceName("");
                        updatedSOItem.setStrPriceExceedReason("");
                        updatedSOItem.setStrPriceSchemeCode("");

                        // Matching reset on the row: counts become "0", inc_ind "0", and text
                        // fields "".
                        drow[0].set("foc_qty", "0");
                        drow[0].set("foc_ind", "");
                        drow[0].set("foc_uom", "");
                        drow[0].set("multiple_bonus_ind", "");
                        drow[0].set("bonus_id", "");
                        drow[0].set("grp_bonus_ind", "");
                        drow[0].set("ori_qty", "0");
                        drow[0].set("inc_ind", "0");
                        drow[0].set("scheme_code", "");
                        drow[0].set("scheme_name", "");
                        drow[0].set("exceed_ind", "");
                        drow[0].set("exceed_reason", "");
                        drow[0].set("price_id", "");
                        drow[0].set("price_name", "");
                        drow[0].set("price_exceed_reason", "");
                        drow[0].set("price_scheme_code", "");

                        // Called with the already cleared item, so group pricing is worked out
                        // without its former FOC data.
                        updateGroupPricingSOItem(updatedSOItem);
                    }
                }
            }

            // Update dtSOSumm
            dtSOSumm.update(drow[0]);
            if (bAllowTempSave) {
                try {
                    // The two-argument insert also receives the old line type.
                    soDB.insertAdvOrdTmpDtl(drow[0], previousLineType);
                } catch (Exception e) {
                    cls_dialog.Err(SOTHCGActivity.this, "updateLineType:" + e.toString());
                }
            }
        }
    }

    /**
     * Method updateManualFOCParentLink(): Update the FOC parent link for this Line No
     * @param updatedSOItem
     */
    public void updateManualFOCParentLink(SOItem updatedSOItem) {
        // Prepare the critera for select
        HashMap<String, String> criteria = new HashMap<String, String>();
        // Six-column key built from the item's current values, including its line type.
        criteria.put("line_no"			, updatedSOItem.getLineNo());
        criteria.put("prd_code"			, updatedSOItem.getPrdCode());
        criteria.put("uom_code"			, updatedSOItem.getUomCode());
        criteria.put("ord_type"			, updatedSOItem.getOrdType());
        criteria.put("line_type_code"	, updatedSOItem.getLineTypeCode());
        criteria.put("pkg_code"     	, updatedSOItem.getPackageCode());

        // Get row from dtSOSumm
        cls_datatable.cls_datarow[] drow = dtSOSumm.select(criteria);
        if(drow.length > 0) {
            // Only the discount group indicator and the FOC link columns are changed; quantity and
            // pricing are left alone.
            drow[0].set("dg_grp_ind", updatedSOItem.getDgGroupInd());
            drow[0].set("foc_ind", updatedSOItem.getFocInd());
            drow[0].set("foc_uom", updatedSOItem.getFocUOM());

            // Update dtSOSumm
            dtSOSumm.update(drow[0]);
            // Same temp-save pattern as the other update methods: errors are shown and not
            // rethrown.
            if (bAllowTempSave) {
                try {
                    soDB.insertAdvOrdTmpDtl(drow[0]);
                } catch (Exception e) {
                    cls_dialog.Err(SOTHCGActivity.this, "updateManualFOCParentLink:"+e.toString());
                }
            }
        }
    }

    /**
     * Changes the storage location in two places: the item's own row, then one FOC row linked to
     * it.
     */
    public void updateSLocItemData(SOItem updatedSOItem) {
        // Prepare the critera for select
        HashMap<String, String> criteria = new HashMap<String, String>();
        criteria.put("line_no"			, updatedSOItem.getLineNo());
        criteria.put("prd_code"			, updatedSOItem.getPrdCode());
        criteria.put("uom_code"			, updatedSOItem.getUomCode());
        criteria.put("ord_type"			, updatedSOItem.getOrdType());
        criteria.put("line_type_code"	, updatedSOItem.getLineTypeCode());
        criteria.put("pkg_code"     	, updatedSOItem.getPackageCode());

        // Get row from dtSOSumm
        cls_datatable.cls_datarow[] drow = dtSOSumm.select(criteria);
        if(drow.length > 0) {
            // Only the storage location column changes on the item's own row.
            drow[0].set("sloc", updatedSOItem.getSelectedSLoc());

            // Update dtSOSumm
            dtSOSumm.update(drow[0]);
            if(bAllowTempSave) {
                try {
                    soDB.insertAdvOrdTmpDtl(drow[0]);
                } catch (Exception e) {
                    cls_dialog.Err(SOTHCGActivity.this, "updateSLocItemData:" + e.toString());
                }
            }
        }

        // Also update the storage location of the linked FOC row
        criteria = new HashMap<String, String>();
        // Locates the linked FOC row by the item's FOC indicator and FOC UOM, order type "TANN"
        // and package code. Requiring grp_bonus_ind to be "" leaves group child rows out. This
        // lookup runs even when the first one found nothing.
        criteria.put("foc_ind", updatedSOItem.getFocInd());
        criteria.put("foc_uom", updatedSOItem.getFocUOM());
        criteria.put("ord_type", "TANN");
        criteria.put("grp_bonus_ind", ""); //will not be updated if it is group child item
        criteria.put("pkg_code", updatedSOItem.getPackageCode());

        // Get row from dtSOSumm
        drow = dtSOSumm.select(criteria);
        // Only the first matching FOC row gets the new storage location; any further matches keep
        // their old value.
        if(drow.length > 0) {
            drow[0].set("sloc", updatedSOItem.getSelectedSLoc());

            // Update dtSOSumm
            dtSOSumm.update(drow[0]);
            if(bAllowTempSave) {
                try {
                    soDB.insertAdvOrdTmpDtl(drow[0]);
                } catch (Exception e) {
                    // Uses its own prefix so this failure can be told apart from the one for the
                    // item's own row.
                    cls_dialog.Err(SOTHCGActivity.this, "updateFOCSLocItemData:" + e.toString());
                }
            }
        }
    }

    /**
     * Method updateFOCItemData()
     * @param updatedSOItem
     */
    public void updateFOCItemData(SOItem updatedSOItem) {
        // Prepare the critera for select
        HashMap<String, String> criteria = new HashMap<String, String>();
        // Five-column key with no line type, so the row is found even if its line type differs
        // from the item's; the first match is used.
        criteria.put("line_no"			, updatedSOItem.getLineNo());
        criteria.put("prd_code"			, updatedSOItem.getPrdCode());
        criteria.put("uom_code"			, updatedSOItem.getUomCode());
        criteria.put("ord_type"			, updatedSOItem.getOrdType());
        criteria.put("pkg_code"     	, updatedSOItem.getPackageCode());

        // Get row from dtSOSumm
        cls_datatable.cls_datarow[] drow = dtSOSumm.select(criteria);
        if(drow.length > 0) {
            // Only quantity and original quantity are copied.
            drow[0].set("qty", updatedSOItem.getQuantity());
            drow[0].set("ori_qty", updatedSOItem.getOriQuantity());

            // Update dtSOSumm
            dtSOSumm.update(drow[0]);
            if (bAllowTempSave) {
                try {
                    soDB.insertAdvOrdTmpDtl(drow[0]);
                } catch (Exception e) {
                    cls_dialog.Err(SOTHCGActivity.this, "updateFOCItemData:" + e.toString());
                }
            }
        }
    }

    /**
     * Method updateDirectFOCParentData(): update the FOC data of the parent line
     * @param updatedSOItem
     */
    public void updateDirectFOCParentData(SOItem updatedSOItem)
    {
        // Prepare the critera for select
        HashMap<String, String> criteria = new HashMap<String, String>();
        // Six-column key from the item's current values; only the first matching row is changed.
        criteria.put("line_no"			, updatedSOItem.getLineNo());
        criteria.put("prd_code"			, updatedSOItem.getPrdCode());
        criteria.put("uom_code"			, updatedSOItem.getUomCode());
        criteria.put("line_type_code"	, updatedSOItem.getLineTypeCode());
        criteria.put("ord_type"			, updatedSOItem.getOrdType());
        criteria.put("pkg_code"     	, updatedSOItem.getPackageCode());

        cls_datatable.cls_datarow[] drow = dtSOSumm.select(criteria);
        if(drow.length > 0) {
            // Writes FOC indicator, UOM, bonus frequency and bonus id onto the parent row.
            drow[0].set("foc_ind", updatedSOItem.getFocInd());
            drow[0].set("foc_uom", updatedSOItem.getFocUOM());
            drow[0].set("multiple_bonus_ind", updatedSOItem.getBonusFrequency());
            drow[0].set("bonus_id", updatedSOItem.getBonusId());
            // The item's quantity becomes the parent row's foc_qty, so the passed item is expected
            // to describe the FOC side. For example, an item with quantity "2" sets foc_qty to
            // "2".
            drow[0].set("foc_qty", updatedSOItem.getQuantity());

            // Update dtSOSumm
            dtSOSumm.update(drow[0]);
            if (bAllowTempSave) {
                try {
                    soDB.insertAdvOrdTmpDtl(drow[0]);
                } catch (Exception e) {
                    cls_dialog.Err(SOTHCGActivity.this, "updateDirectFOCParentData:" + e.toString());
                }
            }
        }
    }

    //Update the group bonus data of a group product line
    public void updateGroupPrdSOItemData(SOItem updatedSOItem)
    {
        // Prepare the critera for select
        HashMap<String, String> criteria = new HashMap<String, String>();
        // Six-column key; the row's line type and UOM must already equal the item's.
        criteria.put("line_no"			, updatedSOItem.getLineNo());
        criteria.put("prd_code"			, updatedSOItem.getPrdCode());
        criteria.put("uom_code"			, updatedSOItem.getUomCode());
        criteria.put("ord_type"			, updatedSOItem.getOrdType());
        criteria.put("line_type_code"	, updatedSOItem.getLineTypeCode());
        criteria.put("pkg_code"     	, updatedSOItem.getPackageCode());

        // Get row from dtSOSumm
        cls_datatable.cls_datarow[] drow = dtSOSumm.select(criteria);
        if(drow.length > 0) {
            // Copies only the group bonus indicator, bonus frequency, type, id and scheme;
            // quantities and prices stay as they are.
            drow[0].set("grp_bonus_ind", updatedSOItem.getGroupBonusIndicator());
            drow[0].set("multiple_bonus_ind", updatedSOItem.getBonusFrequency());
            drow[0].set("bonus_type", updatedSOItem.getBonusType());
            drow[0].set("bonus_id", updatedSOItem.getBonusId());
            drow[0].set("scheme_code", updatedSOItem.getStrBonusSchemeCode());
            drow[0].set("scheme_name", updatedSOItem.getStrBonusScheme());

            // Update dtSOSumm
            dtSOSumm.update(drow[0]);
            if(bAllowTempSave) {
                try {
                    soDB.insertAdvOrdTmpDtl(drow[0]);
                } catch (Exception e) {
                    cls_dialog.Err(SOTHCGActivity.this, "updateGroupPrdSOItemData:" + e.toString());
                }
            }
        }
    }

    /**
     * Method updateUomCode(): Update UOM For this Line No & Prd Code
     * @param updatedSOItem
     */
    public void updateUomCode(SOItem updatedSOItem) {
        // Prepare the critera for select
        HashMap<String, String> criteria = new HashMap<String, String>();
        // UOM is left out of the key because it is the value being changed, so the row is found by
        // line number, product, order type, line type and package only.
        criteria.put("line_no"			, updatedSOItem.getLineNo());
        criteria.put("prd_code"			, updatedSOItem.getPrdCode());
        criteria.put("ord_type"			, updatedSOItem.getOrdType());
        criteria.put("line_type_code"	, updatedSOItem.getLineTypeCode());
        criteria.put("pkg_code"     	, updatedSOItem.getPackageCode());

        // Get row from dtSOSumm
        cls_datatable.cls_datarow[] drow = dtSOSumm.select(criteria);
        if(drow.length > 0) {
            // A change in either UOM or quantity triggers the FOC check, always with the row's old
            // quantity. For example, changing only the UOM from one code to another at the same
            // quantity still runs it.
            if (!drow[0].get("uom_code").equals(updatedSOItem.getUomCode()) || !drow[0].get("qty").equals(updatedSOItem.getQuantity())) {
                checkAndRemoveOrUpdateFOC(updatedSOItem, drow[0].get("qty"));
            }
            // From here the copy matches updateSOData field for field, with the row's UOM now
            // taking the item's new value.
            drow[0].set("uom_code", updatedSOItem.getUomCode());
            drow[0].set("list_price", updatedSOItem.getListPrice());
            if (updatedSOItem.getListPriceCondType() != null)
                drow[0].set("listprice_cond_type", updatedSOItem.getListPriceCondType().getCondType());
            drow[0].set("list_price_ind", updatedSOItem.getListPriceIndicator());
            drow[0].set("amt", updatedSOItem.getAmount());
            drow[0].set("line_type_code", updatedSOItem.getLineTypeCode());
            drow[0].set("line_type_name", updatedSOItem.getLineTypeName());
            drow[0].set("sloc", updatedSOItem.getSelectedSLoc());

            drow[0].set("net_price", updatedSOItem.getNetPrice());
            drow[0].set("disc_amt", updatedSOItem.getDiscValue());
            drow[0].set("foc_qty", updatedSOItem.getFocQty());
            drow[0].set("foc_ind", updatedSOItem.getFocInd());
            drow[0].set("foc_uom", updatedSOItem.getFocUOM());
            drow[0].set("batch_no", updatedSOItem.getBatchNo());
            drow[0].set("multiple_bonus_ind", updatedSOItem.getBonusFrequency());
            drow[0].set("inc_ind", updatedSOItem.isBonusInclusive() ? "1" : "0");
            drow[0].set("ori_qty", updatedSOItem.getOriQuantity());
            drow[0].set("bonus_type", updatedSOItem.getBonusType());
            drow[0].set("bonus_id", updatedSOItem.getBonusId());
            drow[0].set("scheme_code", updatedSOItem.getStrBonusSchemeCode());
            drow[0].set("scheme_name", updatedSOItem.getStrBonusScheme());
            drow[0].set("exceed_ind", updatedSOItem.getStrExceedBudgetIndicator());
            drow[0].set("exceed_reason", updatedSOItem.getStrExceedBudgetReason());
            drow[0].set("price_id", updatedSOItem.getStrPriceID());
            drow[0].set("price_name", updatedSOItem.getStrPriceName());
            drow[0].set("price_exceed_reason", updatedSOItem.getStrPriceExceedReason());
            drow[0].set("price_scheme_code", updatedSOItem.getStrPriceSchemeCode());
            if (updatedSOItem.getListPriceCondType() != null)
                drow[0].set("listprice_cond_type", updatedSOItem.getListPriceCondType().getCondType());
            else
                drow[0].set("listprice_cond_type", "");

            // Update dtSOSumm
            dtSOSumm.update(drow[0]);
            // Persists the row with its new UOM; errors are shown and the in-memory change stays.
            if(bAllowTempSave) {
                try {
                    soDB.insertAdvOrdTmpDtl(drow[0]);
                } catch (Exception e) {
                    cls_dialog.Err(SOTHCGActivity.this, "updateUomCode:" + e.toString());
                }
            }

            // Runs only when a row matched, as in updateSOData.
            updateCondTypeList(updatedSOItem);
        }
    }

    /**
     * Method updateFocUomCode(): Update FOC UOM For this Foc Uom
     * @param updatedSOItem
     */
    public void updateFocUomCode(SOItem updatedSOItem)
    {
        // Prepare the critera for select
        HashMap<String, String> criteria = new HashMap<String, String>();
        // Four-column key without UOM or line type; the first row for this line, product, order
        // type and package is the one changed.
        criteria.put("line_no"			, updatedSOItem.getLineNo());
        criteria.put("prd_code"			, updatedSOItem.getPrdCode());
        criteria.put("ord_type"			, updatedSOItem.getOrdType());
        criteria.put("pkg_code"     	, updatedSOItem.getPackageCode());

        // Get row from dtSOSumm
        cls_datatable.cls_datarow[] drow = dtSOSumm.select(criteria);
        if(drow.length > 0) {
            // Only foc_uom is changed, in place; this method makes no update() or temp-save call.
            drow[0].set("foc_uom", updatedSOItem.getFocUOM());
        }
    }

    /**
     * Method addSOToSummaryData(): add SO data to summary table
     * @param soItemObj: SO item info
     */
    public void addSOToSummaryData(SOItem soItemObj)
    {
        // Delegates to the two-argument overload, passing false as the second argument.
        addSOToSummaryData(soItemObj, false);
    }
}
