/*
 * Runs the sales order entry screen. It holds the order's summary table, the added item list and
 * the customer and ship-to fields, and answers callbacks from the container, entry and stock-level
 * fragments. A save tap is debounced, then passes a fixed chain of checks: quantities, sales
 * lines, the FOC first line, stock, and the one-time customer address. After that it reprices,
 * tests the minimum net value, and either asks for confirmation or runs the special-group and
 * budget checks. Refresh runs the same pricing and budget steps without validating. curShowDialog
 * keeps the last warning so later steps can dismiss it.
 */
package torvorix;
import android.app.Dialog;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import cor_Utils.cls_Utils;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import dramerio.cls_scripter;

import ep_next.com.R;
import java.util.ArrayList;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener,
        ISelectCustomerListener, ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener {
    /**
     * Must be assigned before save or refresh runs, since both call it to refresh the entry list
     * and recalculate totals.
     */
    public SOTHCGMainContainerFragment soContainerFragment;

    /**
     * Its row count decides whether saving is allowed at all; with no rows, save only shows the
     * empty-list warning.
     */
    public cls_datatable dtSOSumm = new cls_datatable();

    public ArrayList<SOItem> addedSOItemList = new ArrayList<>();

    public String strCustCode = "";
    /**
     * Lower bound on the net order value, enforced at save only while setting txn_so_min_value_kiv
     * is "0".
     */
    private double dMinValue = 0;
    public String strShipToCode = "", strAdd1 = "", strAdd2 = "", strCity = "", strPostCode = "",
            strStreet = "", strTelNo = "";
    /**
     * Read at save after removing commas, so a value such as "1,250.50" is compared as 1250.5.
     */
    private String totalAmt = "";

    /**
     * When non-empty, save and refresh first run removeSpecialGroupDI and then the special-group
     * pricing steps.
     */
    private ArrayList<Query> specialGrpPricingSeq = new ArrayList<>();

    /**
     * Chooses the save branch: when true, save goes on to the storage-location check and the
     * confirmation prompt; otherwise it runs the budget checks and returns.
     */
    public boolean groupBonusCheck = false;
    /**
     * When true, every item whose order type is not "TANN" is repriced and written back before
     * totals are computed.
     */
    private boolean bDMSGroupCondType = false;

    /**
     * The stock-level fragment, plus the button and item it was opened for, kept so the
     * TaskCallbacks result can reach the right row.
     */
    private StockLevelFragment stkLvlFragment = null;
    private Button tmpStockBtn = null;
    private SOItem tmpStkSOItem = null;

    private Dialog curShowDialog = null;

    /**
     * When true, an order with only FOC lines, or with an FOC first line, may still be saved.
     */
    private Boolean bEnableSaveFOCItems = false;

    /**
     * Lets one save pass the one-time customer check; it is cleared right after that check so the
     * next save checks again.
     */
    private boolean bSkipOneTimeShiptoAddrCheck = false;

    /**
     * Checks run in a fixed order and each failure returns at once, so a later check never runs on
     * an order that failed an earlier one.
     */
    @Override
    public void onNotifySaveBtnClick() {
        // ignore repeated taps within one second
        if ((SystemClock.elapsedRealtime() - longLastClickTime) < 1000) {
            return;
        }

        // Updated only when a tap is accepted: taps at 0, 600 and 1200 ms give an ignored 600 ms
        // tap and an accepted 1200 ms tap, because 1200 is measured from 0.
        longLastClickTime = SystemClock.elapsedRealtime();

        Log.d("SOTHCGActivity", "onNotifySaveBtnClick");
        if (dtSOSumm.getRowSize() > 0) {
            if (!checkSOQuantityData()) {
                curShowDialog = cls_dialog.Warning(this, this.getString(R.string.txn_so_quantity_err_mssg));
                return;
            }

            if (!checkHasSalesItem() && !bEnableSaveFOCItems) {
                curShowDialog = cls_dialog.Warning(this, this.getString(R.string.txn_so_manual_foc_only_err_mssg));
                return;
            }

            if (checkIsFirstLineFOC() && !bEnableSaveFOCItems) {
                curShowDialog = cls_dialog.Warning(this, this.getString(R.string.txn_so_first_line_free_goods));
                return;
            }

            // A true result from the stock check stops the save.
            if (checkStockLevelOfAllItems())
                return;

            if (!bSkipOneTimeShiptoAddrCheck && !oneTimeCustomerChecking())
                return;

            // Reset only after the address check has been passed or skipped, so the skip covers
            // exactly one save.
            bSkipOneTimeShiptoAddrCheck = false;


            cls_Utils.appendLog("onNotifySaveBtnClick");

            if (bDMSGroupCondType) {
                for (SOItem obj : addedSOItemList) {
                    if (!"TANN".equals(obj.getOrdType())) {
                        checkPricing(obj);
                        updateSOData(obj);
                    }
                }
                soContainerFragment.onRefreshEntryListView(false);
            }

            // The total is recalculated after any DMS repricing, so it uses the updated lines.
            soContainerFragment.onSummaryPageCalculateTotal();

            // A placeholder item with empty codes and "0" values goes through checkPricing after
            // the total is computed and before totalAmt is read below.
            checkPricing(new SOItem("", "", "", "", "0", "0"));
            if (cls_variable.retrieveSetupSettingValue("txn_so_min_value_kiv").equals("0")) {
                Double dNet = Double.parseDouble(totalAmt.replace(",", ""));
                // Example: dMinValue 500 and net 450 show the info message and abort the save; a
                // net of exactly 500 passes.
                if (dMinValue > dNet) {
                    cls_dialog.Info(this, getString(R.string.strSONetValue) + " " + dNet + " " + getString(R.string.strLessThanMinValue) + " "
                            + String.valueOf(dMinValue));
                    return;
                }
            }

            if (groupBonusCheck) {
                if (!checkGroupBonusStorageLocation())
                    return;
                // Each budget step has its own try, so a failure is only logged and the
                // confirmation prompt is still shown.
                try {
                    discountBudgetControlChecking();
                } catch (Exception e) {
                    cls_Utils.appendLog("onNotifySaveBtnClick 16954: discountBudgetControlChecking " + e.toString());
                }
                try {
                    checkFOCItemsAgainstFOCBudget();
                } catch (Exception e) {
                    cls_Utils.appendLog("onNotifySaveBtnClick 16961: checkFOCItemsAgainstFOCBudget " + e.toString());
                }

                showSaveConfirmDialogBox(R.string.strConfirmSave);
            } else {
                if (specialGrpPricingSeq.size() > 0)
                {
                    try {
                        removeSpecialGroupDI();
                        getPricingSpecialGroupForAddedProducts();
                        specialGroupPricingChecking();
                    } catch (Exception e) {
                        cls_dialog.Err(this, "getPricingSpecialGroupForAddedProducts error: e" + e.toString());
                    }
                }

                try {
                    getSpecialGroupForAddedProducts();
                } catch (Exception e) {
                    cls_dialog.Err(this, "getSpecialGroupForAddedProducts error: e" + e.toString());
                }

                // If either budget table exists, save ends here without a confirmation prompt. A
                // failed FOC budget check clears groupBonusCheck, so the next tap does not take
                // the confirmation branch.
                if (((cls_scripter.CheckTableExist("TBL_MST_BUDGET_CONTROL_FOC") == 1 ||
                        cls_scripter.CheckTableExist("TBL_MST_BUDGET_CONTROL_DISC") == 1))) {
                    try {
                        groupBonusChecking(true);
                    } catch (Exception e) {
                        cls_Utils.appendLog("onNotifySaveBtnClick 16994: groupBonusChecking " + e.toString());
                    }
                    try {
                        discountBudgetControlChecking();
                    } catch (Exception e) {
                        cls_Utils.appendLog("onNotifySaveBtnClick 17000: discountBudgetControlChecking " + e.toString());
                    }
                    try {
                        if (!checkFOCItemsAgainstFOCBudget())
                            groupBonusCheck = false;
                    } catch (Exception e) {
                        cls_Utils.appendLog("onNotifySaveBtnClick 17009: checkFOCItemsAgainstFOCBudget " + e.toString());
                    }

                    // When the flag is false, any warning left open by the checks above is closed.
                    if (!groupBonusCheck) {
                        if (curShowDialog != null && curShowDialog.isShowing())
                            curShowDialog.dismiss();
                    }

                    return;
                } else {
                    try {
                        groupBonusChecking(true);
                    } catch (Exception e) {
                        cls_Utils.appendLog("onNotifySaveBtnClick 17021: groupBonusChecking " + e.toString());
                    }
                }
            }
        } else {
            curShowDialog = cls_dialog.Warning(this, this.getString(R.string.txn_so_emptylist_mssg));
        }
    }

    /**
     * Starts at 0, so the first tap passes the one-second debounce once the device has been up
     * longer than that.
     */
    private long longLastClickTime = 0;

    /**
     * Example: setting "OTC" and customer "OTC001" with an empty strTelNo open the ship-to address
     * dialog and return false. A null or empty setting, or a customer without that prefix, always
     * returns true.
     */
    public boolean oneTimeCustomerChecking() {
        String strCompCode = cls_variable.retrieveSetupSettingValue("one_time_customer");
        if (strCompCode != null && !"".equals(strCompCode)) {
            if (strCustCode.startsWith(strCompCode)) {
                if ("".equals(strShipToCode) || "".equals(strAdd1) || "".equals(strAdd2) || "".equals(strStreet) || "".equals(strTelNo) || "".equals(strCity) || "".equals(strPostCode)) {
                    showOneTimeCustShipToAddrDialogBox();
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Unlike save, there is no debounce and no validation, and group FOC lines are removed before
     * groupBonusChecking(false) rebuilds them. Each later step logs its own exception so the steps
     * after it still run.
     */
    @Override
    public void onNotifyRefreshBtnClick() {
        cls_Utils.appendLog("onNotifyRefreshBtnClick");

        if (specialGrpPricingSeq.size() > 0) {

            cls_Utils.appendLog("onNotifyRefreshBtnClick special group pricing checking");

            removeSpecialGroupDI();
            try {
                getPricingSpecialGroupForAddedProducts();
                specialGroupPricingChecking();
            } catch (Exception e) {
                cls_dialog.Err(this, "getPricingSpecialGroupForAddedProducts error: e" + e.toString());
            }
        }

        if (bDMSGroupCondType) {
            for (SOItem obj : addedSOItemList) {
                if (!"TANN".equals(obj.getOrdType())) {
                    checkPricing(obj);
                    updateSOData(obj);
                }
            }
            soContainerFragment.onRefreshEntryListView(false);
        }

        try {
            getSpecialGroupForAddedProducts();
        } catch (Exception e) {
            cls_dialog.Err(this, "getSpecialGroupForAddedProducts error: e" + e.toString());
        }

        removeAllGroupFOC();
        try {
            groupBonusChecking(false);
        } catch (Exception e) {
            cls_Utils.appendLog("onNotifyRefreshBtnClick: groupBonusChecking " + e.toString());
        }
        try {
            discountBudgetControlChecking();
        } catch (Exception e) {
            cls_Utils.appendLog("onNotifyRefreshBtnClick: discountBudgetControlChecking " + e.toString());
        }
        try {
            checkFOCItemsAgainstFOCBudget();
        } catch (Exception e) {
            cls_Utils.appendLog("onNotifyRefreshBtnClick: checkFOCItemsAgainstFOCBudget " + e.toString());
        }
    }

    /**
     * Forwards to initLineDiscDialog; the price-per-unit field is not passed on.
     */
    @Override
    public void onInitLineDiscDialog(SOItem item, boolean addedProductFlag, EditText netAmount, EditText lineDiscountAmountEditText, EditText pricePerUnitEditText) {
        initLineDiscDialog(item, addedProductFlag, netAmount, lineDiscountAmountEditText);
    }

    @Override
    public void onInitListPriceDialog(SOItem item, Button btnSOPrice, EditText strSOAmt, EditText strSONet, EditText strSODiscAmt, boolean addedProductFlag) {
        initListPriceDialog(item, btnSOPrice, strSOAmt, strSONet, strSODiscAmt, addedProductFlag);
    }

    /**
     * A null item means apply to all: the storage location goes to every added item, and nothing
     * happens when the list is empty.
     */
    @Override
    public void onInitStorageLocationDialog(SOItem item, Button btnSOSloc) {
        if (item != null) {
            initStorageLocationDialog(item, btnSOSloc);
        } else if (addedSOItemList.size() > 0) {
            applyStorageLocationToAll(btnSOSloc);
        }
    }

    @Override
    public void onInitStkLvlDialog(SOItem item, String prdCode, Button stkLevelBtn) {
        // The stock-level dialog is never opened while the txn_adv_so_dms lock setting is on.
        if (cls_variable.retrieveLockSetting("txn_adv_so_dms"))
            return;

        FragmentManager fm = getFragmentManager();
        stkLvlFragment = (StockLevelFragment) fm.findFragmentByTag("STK_LVL_FRAGMENT");

        // Any fragment already tagged STK_LVL_FRAGMENT is removed first, so only the new one holds
        // that tag.
        if (stkLvlFragment != null)
            getFragmentManager().beginTransaction().remove(stkLvlFragment).commit();

        tmpStockBtn = stkLevelBtn;
        tmpStkSOItem = item;

        Bundle arguments = new Bundle();
        arguments.putString("prd_code", prdCode);

        stkLvlFragment = new StockLevelFragment();
        stkLvlFragment.setArguments(arguments);
        fm.beginTransaction().add(stkLvlFragment, "STK_LVL_FRAGMENT").commit();
    }

    /**
     * Opens a numeric dialog to edit an FOC line's quantity. The line's first quantity is kept as
     * an upper cap for later edits.
     */
    @Override
    public void onInitEditFOCQtyDialog(final SOItem item, final BaseAdapter adapter) {
        final android.content.Context context = this;
        // Fixed view id used to find the input field again from inside the button listener.
        final int idTxt = 100;

        EditText input = new EditText(context);
        input.setId(idTxt);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(item.getQuantity());
        input.setHint(R.string.cust_dtl_value);
        input.setPadding(10, 10, 10, 10);

        android.content.DialogInterface.OnClickListener btnListener = new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface arg0, int arg1) {
                android.app.AlertDialog dialogView = (android.app.AlertDialog) arg0;
                EditText edit = (EditText) dialogView.findViewById(idTxt);

                // Empty input changes nothing; the positive button still closes the dialog.
                if (edit == null || edit.getEditableText().length() <= 0) {
                    return;
                }

                String editVal = edit.getEditableText().toString();
                // Non-numeric input stays 0 and is rejected by the range test below.
                int dVal = 0;
                try {
                    dVal = Integer.parseInt(editVal);
                } catch (NumberFormatException ignored) {
                }
                // Example: original 0 and quantity 10; entering 12 is rejected with "less than
                // 10", and entering 6 stores original "10" with quantity 6. After that, entries up
                // to 10 are accepted because the cap is now the original.
                if (dVal == 0 ||
                        (item.getOriQuantityInInteger() > 0 && dVal > item.getOriQuantityInInteger()) ||
                        item.getOriQuantityInInteger() == 0 && dVal > item.getQuantityInInteger()) {
                    String strMsg = "You must enter value less than ";
                    String tmpVal = item.getQuantity();
                    if (item.getOriQuantityInInteger() > 0) {
                        tmpVal = item.getOriQuantity();
                    }

                    strMsg += tmpVal + " and more than 0.";
                    cls_dialog.Info(SOTHCGActivity.this, strMsg);
                    return;
                }

                // The original is set only on the first accepted edit, so repeated edits cannot
                // raise the cap.
                if (item.getOriQuantityInInteger() == 0) {
                    item.setOriQuantity(item.getQuantity());
                }
                item.setQuantity(dVal);

                updateFOCItemData(item);

                // A refresh happens only for the entry fragment's AddedSOItemListAdapter; any
                // other adapter type shows an error dialog instead.
                try {
                    ((SOTHCGEntryFragment.AddedSOItemListAdapter) adapter).refreshListView();
                } catch (Exception e) {
                    cls_dialog.Err(SOTHCGActivity.this, "Unable to cast adapter to refresh list view.");
                }
            }
        };

        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context)
                .setTitle("Edit Quantity")
                .setPositiveButton(R.string.txn_time_out_ok, btnListener)
                .setNegativeButton(R.string.txn_time_out_cancel, null)
                .setView(input)
                .create();

        dialog.show();
    }

}
