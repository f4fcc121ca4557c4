/*
 * Backs a screen where a customer and contact are chosen and product rows are collected into the
 * shared table dtDtl, one row per product code, UOM and batch. Each add or edit first derives
 * values on the IFCItem: stock is shelf plus store, amount is propose times price, and stktk and
 * stktrf come from shelf, store and opening balance. The row is written only if
 * checkStockAllocation accepts the propose quantity. When bAllowTempSave is set, every changed
 * detail row and the header row are also written through cls_txn_drc_new. Choosing a customer runs
 * onNotifyContactSelected and then onNotifyVisitInfoUpdated, which loads earlier detail rows in
 * new mode.
 */
package almerex;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_drc_new;

import datastructure.ContactItem;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsalio.cls_menu_new;

/**
 * Acts as its own click listener and as the listener told when a customer or contact is chosen and
 * when visit info changes.
 */
public class IFCActivity extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        ISelectCustomerListener, RetrieveDraftFragment.RetrieveTaskCallBackListener {
    private DrawerLayout drawerLayout;
    private TextView tvSelectedCustomer;

    private ListView addedProductListView;

    /**
     * Customer and contact codes and names start empty and are set only by
     * onNotifyContactSelected; an empty customer code blocks saving.
     */
    private String strCustCode = "";
    private String strCustName = "";
    private String strContCode = "";
    private String strContName = "";
    private String strVisitID = "";
    /**
     * "N" lets onNotifyVisitInfoUpdated load earlier detail rows; "E" stops the customer from
     * being changed.
     */
    private String strMode = "";
    private String strBackdate = "";
    /**
     * Static, so all instances of the activity share one detail table and its rows stay with the
     * class rather than with a single screen. Rows are matched by prd_code, uom and batch.
     */
    public static cls_datatable dtDtl = new cls_datatable();
    /**
     * Only row 0 is ever read or written; it holds the customer and contact codes for the temp
     * header.
     */
    public cls_datatable dtTmpHdr = new cls_datatable();
    /**
     * Grows alongside dtDtl on add and is cleared alongside it on delete all; it is what quick
     * edit receives.
     */
    private ArrayList<IFCItem> addedIfcItemList = new ArrayList<>();
    /**
     * Shown after the insufficient-stock warning text when an allocation check fails on add.
     */
    private int stockAllocation = 0;
    /**
     * When true, each change to dtDtl is also written to temp storage so the entry can be kept
     * outside memory.
     */
    private boolean bAllowTempSave;

    /**
     * Derives stock, amount, stktk and stktrf on the item, then appends a new row if the item has
     * a product code and UOM, the key is new, and the allocation check passes. Example: shelf 3,
     * store 2, propose 4, price 1.50 gives stock 5 and amount 6.0.
     */
    public void addDRCToSummaryData(IFCItem item) {
        try {
            Log.d("IFCActivity", "addDRCToSummaryData: "+item.toString());

            int total = 0;
            total = item.getShelfInInteger() + item.getStoreInInteger();
            item.setStock(total);

            // Integer propose times double price, so the amount keeps its fraction, e.g. 4 × 1.50
            // = 6.0.
            double dblAmt = item.getProposeInInteger() * item.getPriceInDouble();
            item.setAmount(dblAmt);

            item.setStkTk(calculateStkTk(item.getShelfInInteger(), item.getStoreInInteger(), item.getOpenBalanceInInteger()));
            item.setStkTrf(calculateStkTrf(item.getShelfInInteger(), item.getStoreInInteger(), item.getOpenBalanceInInteger()));

            // An item with an empty product code or UOM is ignored without any message.
            if (item.getPrdCode().length() > 0 && !"".equals(item.getUomCode())) {
                // Reject a product/UOM/batch combination that is already in the list
                if (dtDtl.getRowSize() > 0) {
                    HashMap<String, String> conditionDrc = new HashMap<>();
                    conditionDrc.put("prd_code", item.getPrdCode());
                    conditionDrc.put("uom", item.getUomCode());
                    conditionDrc.put("batch", item.getBatch());

                    cls_datatable.cls_datarow[] drDrcInItem = dtDtl.select(conditionDrc);
                    if (drDrcInItem.length > 0) {
                        cls_dialog.Warning(IFCActivity.this, getString(R.string.strDuplicateProduct));
                        return;
                    }
                }
                // The check uses the propose quantity; on failure no row is added and the warning
                // shows stockAllocation.
                if (checkStockAllocation(item.getPrdCode(), item.getUomCode(), item.getProposeInInteger())) {

                    cls_datatable.cls_datarow dr = dtDtl.newRow();
                    dr.set("ind", "");
                    // Numbered from the row count before the add, so rows are numbered from 1 in
                    // the order they are added; with 2 rows the new one gets "3".
                    dr.set("line_no", String.valueOf(dtDtl.getRowSize() + 1));
                    dr.set("prd_code", item.getPrdCode());
                    dr.set("prd_name", item.getPrdName());
                    dr.set("uom", item.getUomCode());
                    dr.set("price", item.getPrice());
                    dr.set("shelf", item.getShelf());
                    dr.set("store", item.getStore());
                    dr.set("propose", item.getPropose());
                    dr.set("stock", item.getStock());
                    dr.set("openbal", item.getOpenBalance());
                    dr.set("ico", item.getIco());
                    dr.set("prd_grp", item.getPrdGroup());
                    dr.set("amt", item.getAmount());
                    dr.set("batch", item.getBatch());
                    dr.set("exp_date", item.getExpDate());
                    dr.set("ams", item.getAms());
                    dr.set("cart_id", "");
                    dr.set("stktk", item.getStkTk());
                    dr.set("stktrf", item.getStkTrf());
                    dr.set("prd_grp_name", item.getPrdGroupName());

                    dr.set("last_qty", item.getLastQty());
                    dr.set("off_take", item.getOffTake());

                    dr.set("warehouse_code", item.getStrBrandCode());
                    dr.set("warehouse_name", item.getStrBrandName());
                    // The boolean is stored as the text "1" or "0", the same form the update
                    // methods write.
                    if (item.getMegaShelf()) {
                        dr.set("mega_shelf", "1");
                    } else {
                        dr.set("mega_shelf", "0");
                    }
                    dr.set("prd_highlight", item.getPrdHighlight());

                    // When the ifc_shelf_mega setting is "1", the 3-month average is looked up by
                    // product code instead of taken from the item.
                    if ("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("ifc_shelf_mega"))) {
                        dr.set("avg_3_month_qty", loadAvg3MonthStkInfo(item.getPrdCode()));
                    } else {
                        dr.set("avg_3_month_qty", item.getAvg3MthQty());
                    }

                    // The row goes into dtDtl before the temp write, and insertDrcTmpDtl receives
                    // that same row object.
                    dtDtl.add(dr);

                    if (bAllowTempSave) {
                        cls_txn_drc_new.insertDrcTmpDtl(dr);
                    }

                    addedIfcItemList.add(item);
                    // Always-scroll mode scrolls the list to its end when data changes, so the new
                    // row comes into view.
                    addedProductListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    refreshProductGroupSpinner();

                } else {
                    cls_dialog.Warning(IFCActivity.this, getString(R.string.txn_drc_insufficient) + stockAllocation);
                }
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            // Any other failure is shown to the user as an error dialog with the exception text.
            cls_dialog.Err(IFCActivity.this, "addDRCToSummaryData error:" + ex.toString());
        }
    }

    /**
     * Sets exp_date on the first row matching the item's product, UOM and batch. The dtDtl
     * parameter hides the static field, so the caller chooses the table. When nothing matches,
     * nothing changes.
     */
    private void updateData(String strToDate, IFCItem item, cls_datatable dtDtl) {
        HashMap<String, String> conditionDrc = new HashMap<>();
        conditionDrc.put("prd_code", item.getPrdCode());
        conditionDrc.put("uom", item.getUomCode());
        conditionDrc.put("batch", item.getBatch());

        cls_datatable.cls_datarow[] drDrcInItem = dtDtl.select(conditionDrc);
        if (drDrcInItem.length > 0) {
            drDrcInItem[0].set("exp_date", strToDate);
            dtDtl.update(drDrcInItem[0]);

            // A failed temp write is only logged; the in-memory row keeps the new date.
            if (bAllowTempSave) {
                try {
                    cls_txn_drc_new.insertDrcTmpDtl(drDrcInItem[0]);
                } catch (Exception ex) {
                    Log.d("IFCActivity", "updateData error:" + ex.toString());
                }
            }
        }
    }

    /**
     * Reloads UOM and stock details into the item, then rebuilds its derived values and copies
     * them onto the first matching row. Nothing is written when no row matches or the allocation
     * check fails, and no warning is shown in that case.
     */
    private void updateIFCData(IFCItem item) {
        int intTotal = 0;
        double dblAmount = 0d;

        loadUOMInfoDRC(item.getUomCode(), item.getPrdCode(), item);
        loadStkInfo(item.getPrdCode(), item);

        HashMap<String, String> hmConditionResult = new HashMap<>();
        hmConditionResult.put("prd_code", item.getPrdCode());
        hmConditionResult.put("uom", item.getUomCode());
        hmConditionResult.put("batch", item.getBatch());

        cls_datatable.cls_datarow[] drsCollectResult = dtDtl.select(hmConditionResult);

        if (drsCollectResult.length > 0) {
            intTotal = item.getShelfInInteger() + item.getStoreInInteger();
            item.setStock(intTotal);

            dblAmount = item.getProposeInInteger() * item.getPriceInDouble();
            item.setAmount(dblAmount);

            // Opening balance minus counted stock becomes the off-take or the propose quantity
            intTotal = item.getOpenBalanceInInteger() - (item.getShelfInInteger() + item.getStoreInInteger());
            // Outside mega-shelf mode the difference goes to off-take when propose_view_only is
            // "1", otherwise to propose, and a negative difference becomes 0. Example: opening 10,
            // shelf 3, store 2 gives 5; opening 4 gives -1, stored as 0.
            if (!cls_variable.retrieveSetupSettingValue("ifc_shelf_mega").equalsIgnoreCase("1")) {
                if ("1".equals(cls_variable.retrieveSetupSettingValue("propose_view_only"))) {
                    if (intTotal < 0) {
                        item.setOffTake("0");
                    } else {
                        item.setOffTake(intTotal);
                    }
                } else {
                    if (intTotal < 0) {
                        item.setPropose(0);
                    } else {
                        item.setPropose(intTotal);
                    }
                }
            }

            calculateStkTk(item.getShelfInInteger(), item.getStoreInInteger(), item.getOpenBalanceInInteger());
            calculateStkTrf(item.getShelfInInteger(), item.getStoreInInteger(), item.getOpenBalanceInInteger());

            // The check sees the propose value that may have just been rederived above.
            if (checkStockAllocation(item.getPrdCode(), item.getUomCode(), item.getProposeInInteger())) {
                drsCollectResult[0].set("uom", item.getUomCode());
                drsCollectResult[0].set("price", item.getPrice());
                drsCollectResult[0].set("shelf", item.getShelf());
                drsCollectResult[0].set("store", item.getStore());
                drsCollectResult[0].set("propose", item.getPropose());
                drsCollectResult[0].set("off_take", item.getOffTake());
                drsCollectResult[0].set("stock", item.getStock());
                drsCollectResult[0].set("openbal", item.getOpenBalance());
                drsCollectResult[0].set("ico", item.getIco());
                drsCollectResult[0].set("amt", item.getAmount());
                drsCollectResult[0].set("batch", item.getBatch());
                drsCollectResult[0].set("exp_date", item.getExpDate());
                drsCollectResult[0].set("ams", item.getAms());
                drsCollectResult[0].set("stktk", item.getStkTk());
                drsCollectResult[0].set("stktrf", item.getStkTrf());
                drsCollectResult[0].set("avg_3_month_qty", item.getAvg3MthQty());
                drsCollectResult[0].set("last_qty", item.getLastQty());
                // The boolean is turned into "1" or "0" through its text form.
                drsCollectResult[0].set("mega_shelf", item.getMegaShelf().toString().equals("true") ? "1" : "0");
                dtDtl.update(drsCollectResult[0]);

                // Temp write failures are only logged, so dtDtl and temp storage can end up
                // holding different values.
                if (bAllowTempSave) {
                    try {
                        cls_txn_drc_new.insertDrcTmpDtl(drsCollectResult[0]);
                    } catch (Exception ex) {
                        Log.d("IFCActivity", "updateIFCData error:" + ex.toString());
                    }
                }
            }
        }
    }

    /**
     * Same flow as updateIFCData, except that propose and off-take are not rederived from the
     * opening balance, so the item's own values are written to the row.
     */
    private void updateIFCDataMEGA(IFCItem item) {
        int intTotal = 0;
        double dblAmount = 0d;

        loadUOMInfoDRC(item.getUomCode(), item.getPrdCode(), item);
        loadStkInfo(item.getPrdCode(), item);

        HashMap<String, String> hmConditionResult = new HashMap<>();
        hmConditionResult.put("prd_code", item.getPrdCode());
        hmConditionResult.put("uom", item.getUomCode());
        hmConditionResult.put("batch", item.getBatch());

        cls_datatable.cls_datarow[] drsCollectResult = dtDtl.select(hmConditionResult);

        if (drsCollectResult.length > 0) {
            intTotal = item.getShelfInInteger() + item.getStoreInInteger();
            item.setStock(intTotal);

            dblAmount = item.getProposeInInteger() * item.getPriceInDouble();
            item.setAmount(dblAmount);

            calculateStkTk(item.getShelfInInteger(), item.getStoreInInteger(), item.getOpenBalanceInInteger());
            calculateStkTrf(item.getShelfInInteger(), item.getStoreInInteger(), item.getOpenBalanceInInteger());

            if (checkStockAllocation(item.getPrdCode(), item.getUomCode(), item.getProposeInInteger())) {
                drsCollectResult[0].set("uom", item.getUomCode());
                drsCollectResult[0].set("price", item.getPrice());
                drsCollectResult[0].set("shelf", item.getShelf());
                drsCollectResult[0].set("store", item.getStore());
                drsCollectResult[0].set("propose", item.getPropose());
                drsCollectResult[0].set("off_take", item.getOffTake());
                drsCollectResult[0].set("stock", item.getStock());
                drsCollectResult[0].set("openbal", item.getOpenBalance());
                drsCollectResult[0].set("ico", item.getIco());
                drsCollectResult[0].set("amt", item.getAmount());
                drsCollectResult[0].set("batch", item.getBatch());
                drsCollectResult[0].set("exp_date", item.getExpDate());
                drsCollectResult[0].set("ams", item.getAms());
                drsCollectResult[0].set("stktk", item.getStkTk());
                drsCollectResult[0].set("stktrf", item.getStkTrf());
                drsCollectResult[0].set("avg_3_month_qty", item.getAvg3MthQty());
                drsCollectResult[0].set("last_qty", item.getLastQty());
                drsCollectResult[0].set("mega_shelf", item.getMegaShelf().toString().equals("true") ? "1" : "0");
                dtDtl.update(drsCollectResult[0]);
                if (bAllowTempSave) {
                    try {
                        cls_txn_drc_new.insertDrcTmpDtl(drsCollectResult[0]);
                    } catch (Exception ex) {
                        Log.d("IFCActivity", "updateIFCData error:" + ex.toString());
                    }
                }
            }
        }
    }

    /**
     * Quick-edit version of updateIFCData: it always derives the opening-balance difference,
     * whatever ifc_shelf_mega is set to, and leaves the row's propose and mega_shelf columns
     * untouched.
     */
    private void updateIFCDataQuickEdit(IFCItem item) {
        int intTotal = 0;
        double dblNetAmount = 0d;

        loadUOMInfoDRC(item.getUomCode(), item.getPrdCode(), item);
        loadStkInfo(item.getPrdCode(), item);

        HashMap<String, String> hmConditionResult = new HashMap<>();
        hmConditionResult.put("prd_code", item.getPrdCode());
        hmConditionResult.put("uom", item.getUomCode());
        hmConditionResult.put("batch", item.getBatch());

        cls_datatable.cls_datarow[] drsCollectResult = dtDtl.select(hmConditionResult);

        if (drsCollectResult.length > 0) {
            intTotal = item.getShelfInInteger() + item.getStoreInInteger();
            item.setStock(intTotal);

            dblNetAmount = item.getProposeInInteger() * item.getPriceInDouble();
            item.setAmount(dblNetAmount);
            // Example: opening 8, shelf 5, store 1 gives 2; when propose_view_only is "1" this
            // becomes the off-take, and a negative result becomes "0".
            intTotal = item.getOpenBalanceInInteger() - (item.getShelfInInteger() + item.getStoreInInteger());
            if ("1".equals(cls_variable.retrieveSetupSettingValue("propose_view_only"))) {
                if (intTotal < 0) {
                    item.setOffTake("0");
                } else {
                    item.setOffTake(intTotal);
                }
            } else {
                if (intTotal < 0) {
                    item.setPropose(0);
                }
            }
            calculateStkTk(item.getShelfInInteger(), item.getStoreInInteger(), item.getOpenBalanceInInteger());
            calculateStkTrf(item.getShelfInInteger(), item.getStoreInInteger(), item.getOpenBalanceInInteger());

            // The propose quantity in the row is left as it is on quick edit
            if (checkStockAllocation(item.getPrdCode(), item.getUomCode(), item.getProposeInInteger())) {
                drsCollectResult[0].set("uom", item.getUomCode());
                drsCollectResult[0].set("price", item.getPrice());
                drsCollectResult[0].set("shelf", item.getShelf());
                drsCollectResult[0].set("store", item.getStore());
                drsCollectResult[0].set("off_take", item.getOffTake());
                drsCollectResult[0].set("stock", item.getStock());
                drsCollectResult[0].set("openbal", item.getOpenBalance());
                drsCollectResult[0].set("ico", item.getIco());
                drsCollectResult[0].set("amt", item.getAmount());
                drsCollectResult[0].set("batch", item.getBatch());
                drsCollectResult[0].set("exp_date", item.getExpDate());
                drsCollectResult[0].set("ams", item.getAms());
                drsCollectResult[0].set("stktk", item.getStkTk());
                drsCollectResult[0].set("stktrf", item.getStkTrf());
                drsCollectResult[0].set("avg_3_month_qty", item.getAvg3MthQty());
                drsCollectResult[0].set("last_qty", item.getLastQty());
                dtDtl.update(drsCollectResult[0]);
                if (bAllowTempSave) {
                    try {
                        cls_txn_drc_new.insertDrcTmpDtl(drsCollectResult[0]);
                    } catch (Exception ex) {
                        Log.d("IFCActivity", "updateIFCData error:" + ex.toString());
                    }
                }
            }
        }
    }

    /**
     * Copies only the item's propose value onto its matching row and mirrors that row to temp
     * storage when enabled.
     */
    private void updateProposeValue(IFCItem item) {
        HashMap<String, String> conditionDrc = new HashMap<>();
        conditionDrc.put("prd_code", item.getPrdCode());
        conditionDrc.put("uom", item.getUomCode());
        conditionDrc.put("batch", item.getBatch());

        cls_datatable.cls_datarow[] drDrcInItem = dtDtl.select(conditionDrc);
        if (drDrcInItem.length > 0) {
            drDrcInItem[0].set("propose", item.getPropose());
            dtDtl.update(drDrcInItem[0]);

            if (bAllowTempSave) {
                try {
                    cls_txn_drc_new.insertDrcTmpDtl(drDrcInItem[0]);
                } catch (Exception ex) {
                    Log.d("IFCActivity", "updateProposeValue error:" + ex.toString());
                }
            }
        }
    }

    /**
     * The row is found by the batch passed in, which is the one the row still holds, and is then
     * given the item's batch. The item must therefore already carry the new batch when this is
     * called.
     */
    private void updateBatchValue(IFCItem item, String batch) {
        HashMap<String, String> conditionDrc = new HashMap<>();
        conditionDrc.put("prd_code", item.getPrdCode());
        conditionDrc.put("uom", item.getUomCode());
        conditionDrc.put("batch", batch);

        cls_datatable.cls_datarow[] drDrcInItem = dtDtl.select(conditionDrc);
        if (drDrcInItem.length > 0) {
            drDrcInItem[0].set("batch", item.getBatch());
            dtDtl.update(drDrcInItem[0]);

            if (bAllowTempSave) {
                try {
                    cls_txn_drc_new.insertDrcTmpDtl(drDrcInItem[0]);
                } catch (Exception ex) {
                    Log.d("IFCActivity", "updateData error:" + ex.toString());
                }
            }
        }
    }

    /**
     * The previous customer code is kept before the fields are overwritten, so it can be passed to
     * removeDRCDetailByPrevTxnNo afterwards.
     */
    @Override
    public void onNotifyContactSelected(ContactItem contactItem) {
        String strPrevCode = strCustCode;

        strCustCode = contactItem.getStrCustCode();
        strCustName = contactItem.getStrCustName();
        strContCode = contactItem.getStrContactCode();
        strContName = contactItem.getStrContactName();

        // The existing header row is updated in place; a new one is built only when the header
        // table is empty.
        if (bAllowTempSave) {
            if (dtTmpHdr.getRowSize() > 0) {
                dtTmpHdr.getRow(0).set("cust_code", strCustCode);
                dtTmpHdr.getRow(0).set("cont_code", strContCode);
                dtTmpHdr.getRow(0).set("cont_name", strContName);

            } else {
                dtTmpHdr.clear();

                cls_datatable.cls_datarow dr = dtTmpHdr.newRow();
                dr.set("cust_code", strCustCode);
                dr.set("cont_code", strContCode);
                dr.set("cont_name", strContName);
                dtTmpHdr.add(dr);
            }

            try {
                cls_txn_drc_new.insertDrcTxnHdr(dtTmpHdr);
            } catch (Exception ex) {
                // A failed header write shows an error, but the rest of the selection still runs.
                cls_dialog.Err(this, ex.toString());
            }
        }


        // Skipped on the first selection, when no earlier customer code exists.
        if (!"".equals(strPrevCode)) {
            removeDRCDetailByPrevTxnNo(strPrevCode);
        }

        if (strCustName != null && !"".equals(strCustName)) {
            // Label form: "C01-Name\n(K1 -Contact)", with the contact on a second line.
            tvSelectedCustomer.setText(strCustCode + "-" + strCustName + "\n(" + strContCode + " -" + strContName + ")");

            refreshProductListView();
        }

        // Rebuilds the options menu so it reflects the new selection.
        invalidateOptionsMenu();
    }

    /**
     * Stores the visit id and backdate; in new mode, earlier detail rows are loaded unless temp
     * save is on and the temp table already holds data.
     */
    @Override
    public void onNotifyVisitInfoUpdated(String visitId, String visitFlag, String backdate) {
        strVisitID = visitId;
        strBackdate = backdate;

        if (strMode.equals("N")) {
            if (!(bAllowTempSave) || cls_txn_drc_new.isTempTableEmpty()) {
                getDRCDetailByPrevTxnNo();
            }
        }

        // The summary list and the group spinner are refreshed only when there are rows to show.
        if (dtDtl.getRowSize() > 0) {
            refreshIFCSummaryListView();

            refreshProductGroupSpinner();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.add_product_side:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;

            case R.id.product_listing_side:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;

            case R.id.collapse_btn:
                ((AddedIFCItemListAdapter) addedProductListView.getAdapter()).collapseExpandAllLinearLayout();
                break;

            case R.id.customer_sel:
                // The customer can be changed only while the transaction is unsaved and the screen
                // is not in edit mode; the stored back date is cleared before the prompt opens.
                if (!cls_gen_txn_no.isTxnSaved && !strMode.equals("E")) {
                    cls_variable.str_SelectedBackDate = "";
                    cls_menu_new.getClsModules().promptSelectCustomerDialog(this, this, strVisitID, false);
                }
                break;

            case R.id.save:
                // Save checks run in order: a customer is chosen, then (outside mega-shelf mode)
                // the shelf and store data check, then at least one row exists.
                if (strCustCode == null || strCustCode.isEmpty()) {
                    cls_dialog.Warning(IFCActivity.this, getString(R.string.txn_mss_select_customer));

                } else {
                    // Focus is cleared before the checks, so the focused view gives up focus
                    // before the data is read.
                    if (getCurrentFocus() != null) {
                        getCurrentFocus().clearFocus();
                    }
                    if (!cls_variable.retrieveSetupSettingValue("ifc_shelf_mega").equals("1")) {
                        if (checkIFCShelfStoreData()) {
                            if (dtDtl.getRowSize() > 0) {
                                showSaveConfirmDialogBox();
                            } else {
                                cls_dialog.Warning(IFCActivity.this, getString(R.string.txn_mss_nothing_to_save));
                            }
                        } else {
                            cls_dialog.Warning(IFCActivity.this, getString(R.string.txn_ifc_shelf_store_warning));
                        }
                    } else {
                        // In mega-shelf mode the shelf and store check is skipped and only an
                        // empty table blocks saving.
                        if (dtDtl.getRowSize() > 0) {
                            showSaveConfirmDialogBox();
                        } else {
                            cls_dialog.Warning(IFCActivity.this, getString(R.string.txn_mss_nothing_to_save));
                        }
                    }
                }
                break;

            case R.id.clear_propose_btn:
                showClearProposeConfirmDialogBox();
                break;

            case R.id.delete_all_btn:
                // On OK, clears dtDtl, the temp detail table when enabled, and the item list, then
                // redraws the summary; Cancel leaves everything as it is.
                AlertDialog.Builder deleteAllBuilder = null;

                deleteAllBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
                        .setMessage("Confirm to delete all entry?")
                        .setTitle("Warning").setNegativeButton("Cancel", null)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dtDtl.clear();

                                if (bAllowTempSave) {
                                    try {
                                        cls_txn_drc_new.clearDrcTmpDtlTable();
                                    } catch (Exception ex) {
                                        // A failed temp clear is only logged; the in-memory rows
                                        // are still removed.
                                        Log.d("IFCActivity", "delete all entry error:" + ex.toString());
                                    }
                                }

                                addedIfcItemList.clear();

                                refreshIFCSummaryListView();
                            }
                        });

                AlertDialog deleteAllDialog = deleteAllBuilder.create();
                deleteAllDialog.show();
                break;

            case R.id.ret_quick_edit:
                // Quick edit works on the item list rather than the table rows.
                showIFCQuickEdit(addedIfcItemList);
                break;

            default:
                break;
        }
    }
}
