/*
 * Sales order entry screen that serves as the callback hub for its fragments, answering
 * ISOCallbackListener queries for header values, the added item list, the summary table, UOMs,
 * storage location names and line type indicators. Order state lives in public header strings, the
 * addedSOItemList collection and datatables for summary, header discounts and line discounts,
 * which the fragments read through the callbacks. The condition type dialog lets the user view and
 * add manual price or discount conditions on one item, then writes changes back through
 * updateCondTypeList and updateSOData before asking soContainerFragment to refresh. Removal
 * requests are routed by kind: packages, FOC lines by bonus type, and ordinary lines through a
 * fresh RemoveItemAysncTask.
 */
package torvorix;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import cor_Utils.cls_Utils;

import alretec.cls_product;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;

import bradelio.cls_read_xml;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsarel.ObjectClass;
import torsarel.UOMFilter;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener, ISelectCustomerListener, ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener {

    //DB
    private cls_txn_drc_new ifcDB;
    /**
     * Used by onGetLineTypeIndicator to resolve a line type code into its indicator.
     */
    private cls_txn_so_new soDB;
    /**
     * Receives the refresh calls after condition changes and after clearing all items, so it must
     * be set before those paths run.
     */
    public SOTHCGMainContainerFragment soContainerFragment;
    public String strTxnNo;
    /**
     * Order summary table; a fresh empty table is handed out instead while the header load task is
     * running.
     */
    public cls_datatable dtSOSumm = new cls_datatable();
    public cls_datatable dtSOHdrDisc = new cls_datatable();
    private cls_datatable dtSOLineDisc = new cls_datatable();
    /**
     * Items already added to the order; the condition dialog treats an item from here as added
     * (addedProductFlag true).
     */
    public ArrayList<SOItem> addedSOItemList = new ArrayList<>();
    private ArrayList<CondType> headerDiscList = new ArrayList<>();
    /**
     * Starts at the default amount from cls_Utils and is returned for GST_AMT.
     */
    public String strGST = cls_Utils.setDefaultAmount();
    /**
     * Empty or "K" keeps the condition dialog editable; any other value makes it read-only, with
     * input disabled and the add button hidden.
     */
    public String strTxnStatus = "";
    //header variables
    public String addr = "", salesOrgCode = "", division = "", distChannel = "", dept = "";
    /**
     * Header values with no getter of their own; they reach the fragments only through
     * onGetSOHeaderVariable.
     */
    private String shippingCondition = "", shippingInstruction = "", aroText = "", custText = "", strOrdType = "",
            netAmount = "", remarks = "", poNum = "", orderPerson = "", contractNum = "", hdrDisc ="";
    public String strOrdRefNo = "";
    /**
     * When true, an item may carry at most one DISCOUNT_ITEM condition, which the dialog's add
     * button enforces.
     */
    public boolean bDMSSingleLineDIOnly = false;
    //Condition type
    private SOItem tmpSOItem = null;
    /**
     * Footer fields refreshed after the dialog closes for a footer item; if condTypeDisplay is
     * null the OK button skips that refresh.
     */
    private EditText condTypeDisplay = null, lineDiscValue = null;
    private EditText etNetAmount = null;
    /**
     * Storage location code/text pairs searched linearly by onGetStorageLocName.
     */
    private ArrayList<ObjectClass> mObjectSLoc = new ArrayList<>();
    /**
     * Keyed by condition type code, holding the step, description, grouping, calc type, sign and
     * scale type used to build new conditions; a code missing here is refused as not allowed for
     * the customer.
     */
    private Map<String, CondType> condTypeStepMapping = new HashMap<>();
    /**
     * Holds whichever dialog was shown last, either the condition dialog or an error dialog raised
     * from it.
     */
    private Dialog curShowDialog = null;
    /**
     * While true, the list and summary getters return empty objects so fragments do not read data
     * that is still loading.
     */
    private boolean isLoadinHdrTaskRunning = false;
    private RemoveItemAysncTask removeItemAsyncTask = null;

    //******************************
    //Condition Type Interface
    //******************************
    @Override
    public void onInitCondTypeDetailDialog(final SOItem item, final boolean addedProductFlag) {
        //Init Dialog
        final Dialog dlg = new Dialog(this, R.style.dialog);
        // Recorded before any content is set, so the field points at this dialog even if a later
        // step raises an error dialog.
        curShowDialog = dlg;

        dlg.setContentView(R.layout.cond_type_dtl_layout);
        // Keeps the keyboard hidden on open; the add button later switches to
        // SOFT_INPUT_STATE_HIDDEN after each entry.
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Outside touches cannot close the dialog, so it always closes through the back key or OK,
        // both of which validate the net price first.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                // Back mirrors the OK button, so closing with back still commits the edited
                // conditions.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only editable transactions apply the changes before closing
                    if(strTxnStatus.isEmpty() || strTxnStatus.equals("K") == true) {
                        if(addedProductFlag) {
                            // A negative net price, for example a list price of 10.00 with
                            // discounts totalling 12.00, is refused and the dialog stays open
                            // until corrected.
                            if(item.getNetPriceInDouble() >= 0) {
                                updateCondTypeList(item);
                                updateSOData(item);
                                soContainerFragment.onRefreshEntryList();
                                soContainerFragment.onSummaryPageCalculateTotal();
                            } else{
                                curShowDialog = cls_dialog.Err(SOTHCGActivity.this, getResources().getString(R.string.txn_so_cond_type_error));
                                // Returning true consumes the key without dismissing, leaving the
                                // error dialog over the still open condition dialog.
                                return true;
                            }
                        } else {
                            if (tmpSOItem.getNetPriceInDouble() >= 0) {
                                if (condTypeDisplay != null) {
                                    condTypeDisplay.setText(calculateCondTypeValue(tmpSOItem.getCondTypeList()));
                                    // Tier amounts are recalculated before the amount field is
                                    // read, so the footer shows the totals after the new
                                    // conditions.
                                    calculateAmountByTier(tmpSOItem);
                                    EditText amount = (EditText) findViewById(R.id.frm_global_added_footer_so_txtTtlAmt);
                                    amount.setText(tmpSOItem.getAmount());
                                    Button btnlistPrice = (Button) findViewById(R.id.frm_global_added_footer_so_btnListPrice);
                                    btnlistPrice.setText(tmpSOItem.getListPrice());
                                    lineDiscValue.setText(tmpSOItem.getDiscValue());
                                    etNetAmount.setText(tmpSOItem.getNetPrice());
                                }
                            } else {
                                curShowDialog = cls_dialog.Err(SOTHCGActivity.this, getResources().getString(R.string.txn_so_cond_type_error));
                                return true;
                            }
                        }
                    }
                    dlg.dismiss();
                    return true;
                }
                // Any other key returns false and keeps its normal handling.
                return false;
            }
        });

        final Spinner manualCondType = (Spinner) dlg.findViewById(R.id.manual_cond_type);

        List<CondTypeObjClass> manualCondTypeList = new ArrayList<>();

        try {
            // A result of "1" blocks manual conditions for this product; null or any other value
            // loads the salesrep's manual discount types into the spinner.
            String strBlockPromo = SOTHCGDBHelper.checkPrdControlledPromo(item.getPrdCode());

            if (strBlockPromo == null || !"1".equals(strBlockPromo)) {
                //Load manual discount condition types
                manualCondTypeList = SOTHCGDBHelper.loadManualDiscountCondType(cls_read_xml.SalesrepCode());
                // Apply the adapter to the spinner
                ArrayAdapter<CondTypeObjClass> adapterWhs = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, manualCondTypeList);
                adapterWhs.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                manualCondType.setAdapter(adapterWhs);
            }
        } catch (Exception e) {
            // On failure the list stays empty, so the add button below ends up disabled.
            cls_dialog.Err(this, "onInitCondTypeDetailDialog error: e" + e.toString());
        }

        final EditText condValue = (EditText) dlg.findViewById(R.id.cond_type_value);
        condValue.setSelectAllOnFocus(true);

        Button addBtn = (Button) dlg.findViewById(R.id.btn_add);
        // No manual types, because of a promo block, an empty result or an error, means nothing
        // can be added, and the spinner never has a selection when clicked.
        if (manualCondTypeList.size() == 0) {
            addBtn.setEnabled(false);
        }

        addBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CondTypeObjClass condTypeObj = (CondTypeObjClass) manualCondType.getSelectedItem();
                String value = condValue.getEditableText().toString();
                double dValue;
                try {
                    // Empty or non-numeric text throws NumberFormatException and is answered with
                    // a prompt; a parsed zero is refused as well.
                    dValue = Double.parseDouble(value);

                    if (dValue == 0) {
                        cls_dialog.Info(SOTHCGActivity.this, "0 cannot be added.");
                        return;
                    }
                } catch (NumberFormatException e) {
                    cls_dialog.Info(SOTHCGActivity.this, "Please input value for adding.");
                    return;
                }

                // Checking same condition type exist
                for (CondType type : item.getCondTypeList()) {
                    // A code already in the item's condition list cannot be added twice; the user
                    // must edit its amount in the table instead.
                    if (type.getCondType().equals(condTypeObj.getValue())) {
                        cls_dialog.Info(SOTHCGActivity.this, "Condition type is already in the list. Please edit amount in table.");
                        return;
                    }
                }

                // The step mapping decides both whether the code is allowed and whether it is a
                // price or a discount condition.
                CondType stepChecking = condTypeStepMapping.get(condTypeObj.getValue());
                if (stepChecking == null) {
                    cls_dialog.Info(SOTHCGActivity.this, "Condition type is not allowed for this customer.");
                    return;
                }

                // With the single line flag on, an item that already has any DISCOUNT_ITEM
                // condition cannot receive another.
                if(bDMSSingleLineDIOnly){
                    for (CondType type : item.getCondTypeList()) {
                        if (type.getPriceType() == CondType.PriceType.DISCOUNT_ITEM) {
                            cls_dialog.Info(SOTHCGActivity.this, "Cannot add multiple line discount.");
                            return;
                        }
                    }
                }

                // A PRICE condition replaces the item's list price with the typed value and is
                // stored as the list price condition, not in the discount list.
                if (stepChecking.getPriceType() == CondType.PriceType.PRICE) {
                    //Set user input as list price
                    item.setListPrice(dValue);
                    item.setListPriceIndicator("C");

                    CondType type = new CondType(condTypeObj.getValue(), value, stepChecking.getDiscType());
                    type.setStep(stepChecking.getStep());
                    type.setPriceType(CondType.PriceType.PRICE);
                    type.setCondTypeDesc(stepChecking.getCondTypeDesc());
                    type.setGrouping(stepChecking.getGrouping());
                    type.setCalcType(stepChecking.getCalcType());
                    type.setPlusMinus(stepChecking.getPlusMinus());
                    // Scale quantity is fixed at "1" for manual entries, here and in the discount
                    // path.
                    type.setScaleQty("1");
                    type.setScaleType(stepChecking.getScaleType());
                    type.setUomCode(item.getUomCode());

                    item.setListPriceCondType(type);
                } else {

                    // Defaults to an amount discount; discount type "P" switches to percent and
                    // keeps the typed text, otherwise the value is reformatted as currency.
                    String condCurr = "$";

                    if ("P".equals(condTypeObj.getDiscType())) {
                        condCurr = "%";
                    } else {
                        value = cls_format.formatCurrency(dValue);
                    }

                    // The maximum discount lookup runs only when setup "dst_max_header_disc" is
                    // "1"; if the lookup throws, the warning is logged and the entry proceeds.
                    if(cls_variable.retrieveSetupSetting("dst_max_header_disc").equals("1")) {
                        try {
                            boolean blnMaxHeaderDiscLimit = SOTHCGDBHelper.checkMaxHeaderDisc(cls_read_xml.SalesrepCode(), dValue, condTypeObj.getValue());
                            if ("%".equals(condTypeObj.getDiscType()) && blnMaxHeaderDiscLimit) {
                                cls_dialog.Info(SOTHCGActivity.this, "The value exceed maximum discount limit.");
                                return;
                            }
                        } catch (Exception ee) {
                            cls_Utils.appendLog("initHeaderDiscDialog: Warning max header discount limit " + ee.toString());
                        }
                    }

                    // Percentages must lie between -100 and 100 inclusive: 15 and -20 pass, 150 is
                    // refused.
                    if ("%".equals(condCurr) && (!(dValue <= 100) || !(dValue >= -100))) {
                        cls_dialog.Info(SOTHCGActivity.this, "Percentage cannot be larger than 100%.");
                        return;
                    }

                    CondType type = new CondType(condTypeObj.getValue(), value, condCurr);
                    // These attributes come from the same mapping entry as stepChecking, so the
                    // new condition copies the configured step and calculation settings.
                    type.setStep(condTypeStepMapping.get(condTypeObj.getValue()).getStep());
                    type.setPriceType(CondType.PriceType.DISCOUNT_ITEM);
                    type.setCondTypeDesc(condTypeStepMapping.get(condTypeObj.getValue()).getCondTypeDesc());
                    type.setGrouping(condTypeStepMapping.get(condTypeObj.getValue()).getGrouping());
                    type.setCalcType(condTypeStepMapping.get(condTypeObj.getValue()).getCalcType());
                    type.setPlusMinus(condTypeStepMapping.get(condTypeObj.getValue()).getPlusMinus());
                    type.setScaleQty("1");
                    type.setScaleType(condTypeStepMapping.get(condTypeObj.getValue()).getScaleType());
                    // Manually added discounts carry indicator "M" together with the item's
                    // current UOM code.
                    type.setDiscInd("M");
                    type.setUomCode(item.getUomCode());

                    //Sign of the value follows the condition type's plus/minus
                    value = value.replace("-", "");
                    // The typed sign is dropped and the mapping's sign applied: "5" with
                    // plus/minus "-" becomes "-5", and "-5" with "+" becomes "5".
                    if("-".equals(type.getPlusMinus())){
                        value = "-" + value;
                    }
                    type.setDiscValue(value);

                    item.addCondTypeToList(type);
                }

                // The table is rebuilt with the list price condition first and the discounts after
                // it, and a new adapter is bound so the added row appears at once.
                ArrayList<CondType> condTypeList = new ArrayList<CondType>();
                if (item.getListPriceCondType() != null) {
                    condTypeList.add(item.getListPriceCondType());
                }

                for (CondType condType : item.getCondTypeList()) {
                    condTypeList.add(condType);
                }

                ListView condTypeListView = (ListView) dlg.findViewById(R.id.cond_type_list);
                CondTypeAdapter adapter = new CondTypeAdapter(condTypeList, item);
                condTypeListView.setAdapter(adapter);

                TextView tvRemarks = (TextView) dlg.findViewById(R.id.tvCondTypeRemark);
                tvRemarks.setText(getString(R.string.txn_so_cond_type_remarks));

                TextView tvTitle = (TextView) dlg.findViewById(R.id.tvCondTypeTitle);
                tvTitle.setText(getString(R.string.txn_so_cond_type_dtl));

                // When setup "vn_dms_on" is "1" the alternate remark and title strings replace the
                // defaults, the same as on first display.
                if("1".equals(cls_variable.retrieveSetupSettingValue("vn_dms_on"))){
                    tvRemarks.setText(getString(R.string.txn_so_cond_type_remarks2));
                    tvTitle.setText(getString(R.string.txn_so_cond_type_dtl2));
                }
                // Clears the value box ready for the next entry.
                condValue.setText("");
                dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        });

        // Read-only statuses keep the table visible but block new conditions.
        if(strTxnStatus.isEmpty() == false && strTxnStatus.equals("K") == false) {
            condValue.setEnabled(false);
            addBtn.setVisibility(View.GONE);
        }

        Button okBtn = (Button) dlg.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For a read-only status OK only closes the dialog and commits nothing.
                if(strTxnStatus.isEmpty() == false && strTxnStatus.equals("K") == false){
                    dlg.dismiss();
                    return;
                }

                // For an added item the conditions are written back to the order data, and the
                // entry list and summary totals are refreshed.
                if(addedProductFlag){
                    if(item.getNetPriceInDouble() >= 0) {
                        updateCondTypeList(item);
                        updateSOData(item);
                        soContainerFragment.onRefreshEntryList();
                        soContainerFragment.onSummaryPageCalculateTotal();
                    } else{
                        curShowDialog = cls_dialog.Err(SOTHCGActivity.this, getResources().getString(R.string.txn_so_cond_type_error));
                        return;
                    }
                }else{
                    // For a footer item the footer fields are refreshed from tmpSOItem, but only
                    // when condTypeDisplay exists.
                    if(condTypeDisplay != null) {
                        if(tmpSOItem.getNetPriceInDouble() >= 0) {
                            condTypeDisplay.setText(calculateCondTypeValue(tmpSOItem.getCondTypeList()));
                            EditText amount = (EditText) findViewById(R.id.frm_global_added_footer_so_txtTtlAmt);
                            amount.setText(tmpSOItem.getAmount());
                            Button btnlistPrice = (Button) findViewById(R.id.frm_global_added_footer_so_btnListPrice);
                            btnlistPrice.setText(tmpSOItem.getListPrice());

                            calculateAmountByTier(tmpSOItem);

                            lineDiscValue.setText(tmpSOItem.getDiscValue());
                            etNetAmount.setText(tmpSOItem.getNetPrice());
                        } else{
                            curShowDialog = cls_dialog.Err(SOTHCGActivity.this, getResources().getString(R.string.txn_so_cond_type_error));
                            return;
                        }
                    }
                }
                dlg.dismiss();
            }
        });

        // Before showing, each existing condition's description, and for discount conditions also
        // its sign, is refreshed from the step mapping, so every code on the item is expected to
        // have a mapping entry.
        ArrayList<CondType> condTypeList = new ArrayList<CondType>();
        if(item.getListPriceCondType() != null){
            item.getListPriceCondType().setCondTypeDesc(condTypeStepMapping.get(item.getListPriceCondType().getCondType()).getCondTypeDesc());
            condTypeList.add(item.getListPriceCondType());
        }

        for(CondType condType : item.getCondTypeList()){
            condType.setCondTypeDesc(condTypeStepMapping.get(condType.getCondType()).getCondTypeDesc());
            condType.setPlusMinus(condTypeStepMapping.get(condType.getCondType()).getPlusMinus());
            condTypeList.add(condType);
        }

        ListView condTypeListView = (ListView) dlg.findViewById(R.id.cond_type_list);
        CondTypeAdapter adapter = new CondTypeAdapter(condTypeList, item);
        condTypeListView.setAdapter(adapter);

        TextView tvRemarks = (TextView) dlg.findViewById(R.id.tvCondTypeRemark);
        tvRemarks.setText(getString(R.string.txn_so_cond_type_remarks));

        TextView tvTitle = (TextView) dlg.findViewById(R.id.tvCondTypeTitle);
        tvTitle.setText(getString(R.string.txn_so_cond_type_dtl));

        if("1".equals(cls_variable.retrieveSetupSettingValue("vn_dms_on"))){
            tvRemarks.setText(getString(R.string.txn_so_cond_type_remarks2));
            tvTitle.setText(getString(R.string.txn_so_cond_type_dtl2));
        }
        // Shown only after all listeners and the table are set up, so the first frame is already
        // complete.
        dlg.show();
    }

    @Override
    public String onCheckPrdPricing(SOItem item) {
        // Delegates to checkPricing and returns its result unchanged.
        return checkPricing(item);
    }

    //******************************
    //SO Item List Function
    //******************************
    @Override
    public ArrayList<SOItem> onGetAddedSOItemList() {
        // An empty new list is returned during the header load, so callers see no items rather
        // than a partly filled list.
        if (isLoadinHdrTaskRunning) {
            return new ArrayList<>();
        } else {
            return addedSOItemList;
        }
    }

    @Override
    public cls_datatable onGetSOSummaryDatatable() {
        if (isLoadinHdrTaskRunning) {
            return new cls_datatable();
        } else {
            return dtSOSumm;
        }
    }

    @Override
    public List<UOMFilter> onGetUOMList(String prdCode) {
        // UOMs are read through ifcDB for the given product code.
        return cls_product.LoadPrdUom(ifcDB, prdCode);
    }

    @Override
    public void onRemovePackageFromList(String packageCode) {
        deletePackageItemFromTable(packageCode);
    }

    @Override
    public void onRemoveFOCItemFromList(SOItem soItem) {
        // Manual FOC lines ("M") are deleted, SAP FOC lines ("S") are refused with a message, and
        // any other bonus type, including null, goes through the general FOC delete.
        if("M".equals(soItem.getBonusType())){
            deleteManualFOCItemFromTable(soItem);
        } else if("S".equals(soItem.getBonusType())){
            cls_dialog.Info(this, "Cannot delete SAP FOC.");
        } else {
            deleteFOCItemFromTable(soItem);
        }
    }

    @Override
    public void onRemoveSOItemFromList(SOItem soItem) {
        // A new task is created on every call because an AsyncTask instance can be executed only
        // once.
        removeItemAsyncTask = new RemoveItemAysncTask();
        removeItemAsyncTask.execute(soItem);
    }

    @Override
    public void onRemoveAllSOItem() {
        // Clears the in-memory lists and tables and the temporary detail, header discount and line
        // discount rows, then refreshes the product group filter; header strings are left
        // untouched.
        dtSOSumm.clear();
        addedSOItemList.clear();
        dtSOLineDisc.clear();
        dtSOHdrDisc.clear();
        headerDiscList.clear();
        cls_txn_so_new.removeAllTmpDtl();
        cls_txn_so_new.removeAllTmpHdrDisc();
        cls_txn_so_new.removeAllTmpLineDisc();
        soContainerFragment.onRefreshProductGroupFilter();
    }

    @Override
    public String onGetStorageLocName(String storeLocCode) {
        // Returns the text of the first matching code, or "" when no location matches.
        for (ObjectClass obj : mObjectSLoc) {
            if (storeLocCode.equals(obj.getValue())) {
                return obj.getText();
            }
        }
        return "";
    }

    @Override
    public String onGetLineTypeIndicator(String lineTypeCode) {
        return soDB.LineTypeInd(this, lineTypeCode);
    }

    @Override
    public String onGetSOHeaderVariable(ISOCallbackListener.HeaderType type) {
        // Composite cases join two fields with "/", for example salesOrgCode "1000" and dept "D1"
        // give "1000/D1", or "1000/" when dept is empty; any unlisted type yields "".
        switch (type) {
            case TXN_NO:
                return strTxnNo;
            case CONTRACT_NUM:
                return contractNum;
            case ORDER_PERSON:
                return orderPerson;
            case ORDER_TYPE:
                return strOrdType;
            case GST_AMT:
                return strGST;
            case PO_NUM:
                return poNum;
            case REMARKS:
                return remarks;
            case SALES_ORG_CODE_DEPT_NAME:
                return salesOrgCode + "/" + dept;
            case DIV_DIST_CHANNEL:
                return division + "/" + distChannel;
            case SHIPPING_INSTRUCTION:
                return shippingInstruction;
            case SHIPPING_CONDITION:
                return shippingCondition;
            case ADDRESS:
                return addr;
            case CUSTOM_TEXT1:
                return custText;
            case CUSTOM_TEXT2:
                return aroText;
            case ORD_REF_NO:
                return strOrdRefNo;
            case NET_AMOUNT:
                return netAmount;
            case HEADER_DISC:
                return hdrDisc;
            default:
                return "";
        }
    }
}
