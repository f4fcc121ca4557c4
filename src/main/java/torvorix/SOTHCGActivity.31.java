/*
 * Keeps the header state of a sales order being entered and edits its manual header discounts.
 * Header values come in through onSetSOHeaderVariable, and several of them are also written into
 * row 0 of dtTmpHdr and saved through cls_txn_so_new when bAllowTempSave is set. The header
 * discount dialog adds entries to headerDiscList, taking their attributes from
 * condTypeStepMapping. When the dialog closes by OK or Back, the list is copied into dtSOHdrDisc,
 * pushed into eligible line items if that is enabled, and the container fragment is asked to
 * recalculate totals and redraw its entries. The special group and pricing group lists of added
 * items are loaded on demand, and only for lists that are still empty.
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
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;

import bradelio.cls_read_xml;

import ep_next.com.R;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener, ISelectCustomerListener, ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener {

    /**
     * The header discount dialog's OK and Back paths and onInitHdrDiscDialog call this fragment,
     * so it must be assigned before any of them runs.
     */
    public SOTHCGMainContainerFragment soContainerFragment;
    /**
     * Rebuilt from headerDiscList by updateHdrCondTypeList and handed to callers through
     * onGetSOHeaderDiscountDatatable.
     */
    public cls_datatable dtSOHdrDisc = new cls_datatable();
    /**
     * Only row 0 is ever changed; when the table has no rows, the header insert still runs with
     * nothing updated.
     */
    public cls_datatable dtTmpHdr = new cls_datatable();
    public ArrayList<SOItem> addedSOItemList = new ArrayList<>();
    /**
     * The add path appends an entry only when its condition type code is not already present, so
     * each code appears at most once through that path.
     */
    private ArrayList<CondType> headerDiscList = new ArrayList<>();
    private String contractNum = "";
    private String poNum = "";
    private String orderPerson = "";
    private String remarks = "";
    private String shippingInstruction = "";
    private String shippingCondition = "";
    public String strGST = cls_Utils.setDefaultAmount();
    /**
     * An empty status or "K" leaves the header discount dialog editable; any other value makes it
     * read-only.
     */
    public String strTxnStatus = "";
    private String strOrdType = "";

    private String aroText = "";
    public String strOrdRefNo = "";
    private String hdrDisc = "";
    private String netAmount = "";
    private String totalAmt = "";
    private String totalDiscount = "";
    public String salesOrgCode = "";
    public String division = "";
    /**
     * Keyed by condition type code, and supplies the step, grouping, description, calc type and
     * plus/minus for header discount entries. Every code added in the dialog or already held in
     * headerDiscList is looked up here, so the mapping must contain it first.
     */
    private Map<String, CondType> condTypeStepMapping = new HashMap<>();
    /**
     * Gates every write to the temporary header and header discount tables in this class.
     */
    public boolean bAllowTempSave = false;
    /**
     * Together with hasSpecialFixGrpFoc, decides which group lists getSpecialGroupForAddedProducts
     * loads.
     */
    private boolean hasSpecialGrpFoc = false;
    private boolean hasSpecialFixGrpFoc = false;
    /**
     * When false, addHeaderDiscTolineItem returns at once and the line items keep their own
     * condition lists unchanged.
     */
    private boolean bShowHeaderDiscInLineItem = false;
    /**
     * While true, both header discount getters return new empty containers instead of the live
     * data.
     */
    private boolean isLoadinHdrTaskRunning = false;

    /**
     * Stores one header value by its type. Contract number, order person, PO number, remarks,
     * shipping instruction and shipping condition are also copied into their column of row 0 of
     * dtTmpHdr, and the whole header is reinserted when temp save is on. The other types change
     * only the field in memory. If a save fails, an error dialog is shown, but the field keeps the
     * new value.
     */
    @Override
    public void onSetSOHeaderVariable(HeaderType type, String value) {
        switch(type){
            case CONTRACT_NUM:
                this.contractNum = value;
                if(bAllowTempSave) {
                    if (dtTmpHdr.getRowSize() > 0) {
                        dtTmpHdr.getRow(0).set("contract_no", this.contractNum);
                    }
                    try {
                        cls_txn_so_new.insertOrdTxnHdr(dtTmpHdr);
                    } catch (Exception e) {
                        cls_dialog.Err(this, "Failed to insert contract num to database");
                    }
                }
                break;
            case ORDER_PERSON:
                this.orderPerson = value;
                if(bAllowTempSave) {
                    if (dtTmpHdr.getRowSize() > 0) {
                        dtTmpHdr.getRow(0).set("ord_person", this.orderPerson);
                    }
                    try {
                        cls_txn_so_new.insertOrdTxnHdr(dtTmpHdr);
                    } catch (Exception e) {
                        cls_dialog.Err(this, "Failed to insert order person to database");
                    }
                }
                break;
            case ORDER_TYPE:
                this.strOrdType = value;
                break;
            case GST_AMT:
                this.strGST = value;
                break;
            case PO_NUM:
                this.poNum = value;
                if(bAllowTempSave) {
                    if (dtTmpHdr.getRowSize() > 0) {
                        dtTmpHdr.getRow(0).set("po_no", this.poNum);
                    }
                    try {
                        cls_txn_so_new.insertOrdTxnHdr(dtTmpHdr);
                    } catch (Exception e) {
                        cls_dialog.Err(this, "Failed to insert poNum to database");
                    }
                }
                break;
            case REMARKS:
                this.remarks = value;
                if(bAllowTempSave) {
                    if (dtTmpHdr.getRowSize() > 0) {
                        dtTmpHdr.getRow(0).set("remarks", this.remarks);
                    }
                    try {
                        cls_txn_so_new.insertOrdTxnHdr(dtTmpHdr);
                    } catch (Exception e) {
                        cls_dialog.Err(this, "Failed to insert remarks to database");
                    }
                }
                break;
            case SHIPPING_INSTRUCTION:
                this.shippingInstruction = value;
                if(bAllowTempSave) {
                    if (dtTmpHdr.getRowSize() > 0) {
                        dtTmpHdr.getRow(0).set("shipping_instruction", this.shippingInstruction);
                    }
                    try {
                        cls_txn_so_new.insertOrdTxnHdr(dtTmpHdr);
                    } catch (Exception e) {
                        cls_dialog.Err(this, "Failed to insert shippingInstruction to database");
                    }
                }
                break;
            case SHIPPING_CONDITION:
                this.shippingCondition = value;
                if(bAllowTempSave) {
                    if (dtTmpHdr.getRowSize() > 0) {
                        dtTmpHdr.getRow(0).set("shipping_condition", this.shippingCondition);
                    }
                    try {
                        cls_txn_so_new.insertOrdTxnHdr(dtTmpHdr);
                    } catch (Exception e) {
                        cls_dialog.Err(this, "Failed to insert shippingCondition to database");
                    }
                }
                break;
            case CUSTOM_TEXT2:
                this.aroText = value;
                break;
            case ORD_REF_NO:
                this.strOrdRefNo = value;
                break;
            case NET_AMOUNT:
                this.netAmount = value;
                break;
            case HEADER_DISC:
                this.hdrDisc = value;
                break;
            case TOTAL_AMOUNT:
                this.totalAmt = value;
                break;
            case TOTAL_DISC:
                this.totalDiscount = value;
                break;
        }
    }

    @Override
    public void onInitDeliveryDialog() {
        initDeliveryDialog();
    }

    @Override
    public void onInitAddInfoDialog() {
        initAddInfoDialog();
    }

    /**
     * Recalculates the summary totals, then runs checkPricing on a blank item whose two numeric
     * fields are "0", and only after that opens the dialog.
     */
    @Override
    public void onInitHdrDiscDialog(double netAmount) {
        soContainerFragment.onSummaryPageCalculateTotal();
        checkPricing(new SOItem("", "", "", "", "0", "0"));
        initHeaderDiscDialog();
    }

    @Override
    public void onInitPayTermDialog() {
        initPayTermDialog();
    }

    @Override
    public void onInitSORetDialog() {
        initSORetDialog();
    }

    /**
     * A fresh empty table comes back while the header load runs, so callers see no rows until it
     * ends.
     */
    @Override
    public cls_datatable onGetSOHeaderDiscountDatatable() {
        if(this.isLoadinHdrTaskRunning){
            // return an empty datatable
            cls_datatable table = new cls_datatable();
            return table;
        }

        return dtSOHdrDisc;
    }

    /**
     * Outside the loading window, the list itself is returned, so changes a caller makes to it
     * show up in this activity's dialog.
     */
    @Override
    public ArrayList<CondType> onGetHeaderDiscountList() {
        if(this.isLoadinHdrTaskRunning){
            return new ArrayList<>();
        }
        return headerDiscList;
    }

    /**
     * Builds and shows the manual header discount dialog. Add validates the input and appends one
     * entry to headerDiscList. OK and Back both commit the list to dtSOHdrDisc, apply it to the
     * line items and refresh the container fragment. Touching outside the dialog does not close
     * it, so those two paths are the only ones that commit.
     */
    private void initHeaderDiscDialog() {
        final Dialog dlg = new Dialog(this, R.style.dialog_new);
        dlg.setContentView(R.layout.cond_type_dtl_layout);
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dlg.setCanceledOnTouchOutside(false);
        // Back runs the same commit steps as OK, so leaving by the back key does not drop the
        // edits.
        dlg.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    updateHdrCondTypeList();
                    addHeaderDiscTolineItem();
                    soContainerFragment.onSummaryPageCalculateTotal();
                    soContainerFragment.onRefreshEntryListView(false);
                    dlg.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // setup spinner for condition type
        final Spinner manualHdrCondType = (Spinner) dlg.findViewById(R.id.manual_cond_type);
        // Stays empty if the lookup below throws; the error is shown and the Add button is then
        // disabled.
        List<CondTypeObjClass> manualCondTypeList = new ArrayList<>();

        try {
            manualCondTypeList = SOTHCGDBHelper.loadManualHeaderDiscCondType(cls_read_xml.SalesrepCode());
            ArrayAdapter<CondTypeObjClass> adapterWhs = new ArrayAdapter<CondTypeObjClass>(this,
                    android.R.layout.simple_list_item_1, manualCondTypeList);
            adapterWhs.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            manualHdrCondType.setAdapter(adapterWhs);
        } catch (Exception e) {
            cls_dialog.Err(this, "onInitCondTypeDetailDialog error: e" + e.toString());
        }
        // end spinner for condition type
        final EditText condValue = (EditText) dlg.findViewById(R.id.cond_type_value);
        // Selecting all the text on focus lets a new value replace the old one without clearing it
        // by hand.
        condValue.setSelectAllOnFocus(true);

        final Button addBtn = (Button) dlg.findViewById(R.id.btn_add);
        if (manualCondTypeList.size() == 0) {
            addBtn.setEnabled(false);
        }

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks below run in order: a type must be selected, the input must parse as
                // a number, and it must not be zero. For example, "abc" is rejected as missing
                // input, and "0" is rejected as zero.
                CondTypeObjClass condTypeObj = (CondTypeObjClass) manualHdrCondType.getSelectedItem();
                if (condTypeObj == null) {
                    cls_dialog.Info(SOTHCGActivity.this, "Please select condition type for adding.");
                    return;
                }
                String value = condValue.getEditableText().toString();
                double dValue;
                try {
                    dValue = Double.parseDouble(value);
                    if (dValue == 0) {
                        cls_dialog.Info(SOTHCGActivity.this, "0 cannot be added.");
                        return;
                    }
                } catch (NumberFormatException e) {
                    cls_dialog.Info(SOTHCGActivity.this, "Please input value for adding.");
                    return;
                }
                for (CondType type : headerDiscList) {
                    if (type.getCondType().equals(condTypeObj.getValue())) {
                        cls_dialog.Info(SOTHCGActivity.this, "Condition type is already in the list. Please edit amount in table.");
                        break;
                    }
                }
                // A disc type of "P" marks a percentage, and the typed text is kept as it is. Any
                // other type is treated as an amount, and the value is reformatted as currency.
                String condCurr = "$";
                if ("P".equals(condTypeObj.getDiscType())) {
                    condCurr = "%";
                } else {
                    value = cls_format.formatCurrency(dValue);
                }

                // check whether the value exceeds the maximum header discount of the condition type
                if (cls_variable.retrieveSetupSetting("dst_max_header_disc").equals("1")) {
                    // The maximum limit is checked only when the setup setting is "1", and it
                    // rejects only percentage entries. If the check throws, a warning is logged
                    // and the add goes on unchecked.
                    try {
                        boolean blnMaxHeaderDiscLimit = SOTHCGDBHelper.checkMaxHeaderDisc(cls_read_xml.SalesrepCode(), dValue, condTypeObj.getValue());
                        if ("%".equals(condCurr) && blnMaxHeaderDiscLimit) {
                            cls_dialog.Info(SOTHCGActivity.this, "The value exceed maximum discount limit.");
                            return;
                        }
                    } catch (Exception e) {
                        cls_Utils.appendLog("initHeaderDiscDialog: Warning max header discount limit " + e.toString());
                    }
                }
                // Percentages must lie between -100 and 100 inclusive. For example, 150 is
                // rejected and -100 is accepted.
                if ("%".equals(condCurr) && (((dValue <= 100) && (dValue >= -100)) == false)) {
                    cls_dialog.Info(SOTHCGActivity.this, "Percentage cannot be larger than 100%.");
                    return;
                }
                // Step, grouping, description, calc type and plus/minus are copied from the
                // mapping for the selected code. The disc indicator "M" marks the entry as
                // manually entered.
                CondType type = new CondType(condTypeObj.getValue(), value, condCurr);
                type.setStep(condTypeStepMapping.get(condTypeObj.getValue()).getStep());
                type.setGrouping(condTypeStepMapping.get(condTypeObj.getValue()).getGrouping());
                type.setPriceType(CondType.PriceType.DISCOUNT_HEADER);
                type.setCondTypeDesc(condTypeStepMapping.get(condTypeObj.getValue()).getCondTypeDesc());
                type.setCalcType(condTypeStepMapping.get(condTypeObj.getValue()).getCalcType());
                type.setPlusMinus(condTypeStepMapping.get(condTypeObj.getValue()).getPlusMinus());
                type.setDiscInd("M");
                // The sign comes from the condition type, not from the input. All minus signs are
                // stripped first, and "-" is put back only when plusMinus is "-". For example, "5"
                // with plusMinus "-" is stored as "-5", and "-5" with "+" is stored as "5".
                value = value.replace("-", "");
                if ("-".equals(type.getPlusMinus())) {
                    value = "-" + value;
                }
                type.setDiscValue(value);
                // A code that is already in the list leaves it unchanged; the new entry is only
                // appended when no existing entry has the same code.
                boolean foundFlag = false;

                for (CondType entry: headerDiscList) {
                    if(type.getCondType().equals(entry.getCondType())) {
                        foundFlag=true;
                    }
                }
                if(!foundFlag) {
                    headerDiscList.add(type);
                }
                // The list view gets a new adapter over the same list, so the added row shows at
                // once.
                ListView condTypeListView = (ListView) dlg.findViewById(R.id.cond_type_list);
                condTypeListView.setAdapter(new CondTypeAdapter(headerDiscList));

                TextView tvRemarks = (TextView) dlg.findViewById(R.id.tvCondTypeRemark);
                tvRemarks.setText(getString(R.string.txn_so_cond_type_remarks));
                TextView tvTitle = (TextView) dlg.findViewById(R.id.tvCondTypeTitle);
                tvTitle.setText(getString(R.string.txn_so_cond_type_dtl));
                // When the vn_dms_on setting is "1", the alternate remark and title strings
                // replace the defaults.
                if ("1".equals(cls_variable.retrieveSetupSettingValue("vn_dms_on"))) {
                    tvRemarks.setText(getString(R.string.txn_so_cond_type_remarks2));
                    tvTitle.setText(getString(R.string.txn_so_cond_type_dtl2));
                }
                condValue.setText("");
            }
        });

        // In read-only status, the value input is disabled and Add is hidden, but OK still commits
        // the list as it stands.
        if (!strTxnStatus.isEmpty() && !strTxnStatus.equals("K")) {
            condValue.setEnabled(false);
            addBtn.setVisibility(View.GONE);
        }

        Button okBtn = (Button) dlg.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateHdrCondTypeList();
                addHeaderDiscTolineItem();
                soContainerFragment.onSummaryPageCalculateTotal();
                soContainerFragment.onRefreshEntryListView(false);
                dlg.dismiss();
            }
        });

        ListView condTypeListView = (ListView) dlg.findViewById(R.id.cond_type_list);
        // Existing entries are given the current description, plus/minus and grouping from the
        // mapping before they are shown.
        for (CondType type : headerDiscList) {
            type.setCondTypeDesc(condTypeStepMapping.get(type.getCondType()).getCondTypeDesc());
            type.setPlusMinus(condTypeStepMapping.get(type.getCondType()).getPlusMinus());
            type.setGrouping(condTypeStepMapping.get(type.getCondType()).getGrouping());
        }
        condTypeListView.setAdapter(new CondTypeAdapter(headerDiscList));

        TextView tvRemarks = (TextView) dlg.findViewById(R.id.tvCondTypeRemark);
        tvRemarks.setText(getString(R.string.txn_so_cond_type_remarks));
        TextView tvTitle = (TextView) dlg.findViewById(R.id.tvCondTypeTitle);
        tvTitle.setText(getString(R.string.txn_so_cond_type_dtl));
        if ("1".equals(cls_variable.retrieveSetupSettingValue("vn_dms_on"))) {
            tvRemarks.setText(getString(R.string.txn_so_cond_type_remarks2));
            tvTitle.setText(getString(R.string.txn_so_cond_type_dtl2));
        }
        dlg.show();
    }

    /**
     * For every header discount, and every item that is neither bonus type "M" nor order type
     * "TANN", this looks for the item's header-type condition with the same code. If one is found
     * it is updated; if not, a new CondType built from the header entry is added. The item's tier
     * amounts are then recalculated once for each header discount applied.
     */
    private void addHeaderDiscTolineItem() {
        if (!bShowHeaderDiscInLineItem) {
            return;
        }
        boolean bHdrFound;
        for (CondType condType : headerDiscList) {
            for (SOItem soItem : addedSOItemList) {
                if (!"M".equals(soItem.getBonusType()) && !"TANN".equals(soItem.getOrdType())) {
                    bHdrFound = false;
                    for (CondType foundCondType : soItem.getCondTypeList()) {
                        if (foundCondType.getPriceType() == CondType.PriceType.DISCOUNT_HEADER) {
                            if (foundCondType.getCondType().equals(condType.getCondType())) {
                                bHdrFound = true;
                                // When the item's entry was automatic ("A") and the header entry
                                // is manual ("M"), the automatic indicator and value are kept in
                                // the ori fields before the manual value replaces them. In all
                                // other cases only the value and the product group tag are copied.
                                if ("A".equals(foundCondType.getDiscInd()) && "M".equals(condType.getDiscInd())) {
                                    foundCondType.setOriDiscInd("A");
                                    foundCondType.setOriDiscValue(foundCondType.getDiscValue());
                                    foundCondType.setDiscInd("M");
                                    foundCondType.setDiscValue(condType.getDiscValue());
                                } else {
                                    foundCondType.setDiscValue(condType.getDiscValue());
                                    foundCondType.setPrdGroupTag(condType.getPrdGroupTag());
                                }
                                break;
                            }
                        }
                    }
                    if (!bHdrFound) {
                        soItem.addCondTypeToList(new CondType(condType));
                    }
                    // This runs whether the entry was updated or newly added, so the item's
                    // amounts always reflect the header value just applied.
                    calculateAmountByTier(soItem);
                }
            }
        }
    }

    private void updateHdrCondTypeList() {
        // Clearing first makes the table mirror the list exactly, so an entry removed from the
        // list leaves no stale row behind.
        dtSOHdrDisc.clear();
        for (CondType type : headerDiscList) {
            cls_datatable.cls_datarow dr = dtSOHdrDisc.newRow();
            dr.set("cond_type", type.getCondType());
            dr.set("disc_type", type.getDiscType());
            dr.set("disc_amt", type.getDiscValue());
            dr.set("calc_type", type.getCalcType());
            dr.set("disc_ind", type.getDiscInd());
            dr.set("seq_step", type.getStepInString());
            dr.set("ori_disc_ind", type.getOriDiscInd());
            dr.set("ori_disc_value", type.getOriDiscValue());
            dr.set("grouping", type.getGrouping());
            dr.set("price_id", type.getStrPriceId());
            dtSOHdrDisc.add(dr);
        }
        // When temp save is on, the rebuilt table is saved. A failure only shows an error, and the
        // in-memory table stays rebuilt.
        if(bAllowTempSave) {
            try {
                cls_txn_so_new.insertTmpHdrDiscount(dtSOHdrDisc);
            } catch (Exception e) {
                cls_dialog.Err(SOTHCGActivity.this, "updateHdrCondTypeList:" + e.toString());
            }
        }
    }

    /**
     * Builds a summary text that sums percentage entries and amount entries separately. For
     * example, 5%, 2.5% and $10 give a percentage total of 7.5 and an amount total of 10, each
     * then formatted.
     */
    private String calculateCondTypeValue(ArrayList<CondType> condTypeList) {
        double percentage = 0;
        double value = 0;
        for (CondType condType : condTypeList) {
            if ("%".equals(condType.getDiscType())) {
                percentage += condType.getDiscValueInDouble();
            } else {
                value += condType.getDiscValueInDouble();
            }
        }
        DecimalFormat formatter = new DecimalFormat(cls_Utils.setDefaultAmount());
        String strPercentage = formatter.format(percentage);
        String strValue = cls_format.formatCurrency(value);

        // With the dms_decimal_flag lock setting on, the percentage uses Double.toString, for
        // example "7.5", instead of the default amount pattern.
        if (cls_variable.retrieveLockSetting("dms_decimal_flag")){
            // show the percentage at full precision
            strPercentage = Double.toString(percentage);
        }

        return "%: " + strPercentage + " $: " + strValue;
    }


    @Override
    public void onRetrieveDiscount(SOItem soItem) {

    }

    @Override
    public void onNotifyCalculateMultiLineDiscount(SOItem soItem) {

    }

    @Override
    public void onPreExecute() {

    }

    /**
     * Only regular items are handled here: order type not "TANN", empty package code and bonus
     * type not "M". A list that is already filled is never queried again, while an empty result is
     * queried again on the next call. When both flags are on, a single pass fills both lists.
     * Exceptions from the helper reach the caller.
     */
    public void getSpecialGroupForAddedProducts() throws Exception {
        if (hasSpecialGrpFoc && hasSpecialFixGrpFoc) {
            for (SOItem item : addedSOItemList) {
                if (!"TANN".equals(item.getOrdType()) && "".equals(item.getPackageCode()) && !"M".equals(item.getBonusType())) {
                    if (item.getSpecialGroupList().size() == 0) {
                        ArrayList<String> aryLstSpecGroup = SOTHCGDBHelper.getPrdSpecGroupList(item.getPrdCode(), salesOrgCode, item.getPrdGroup());
                        item.setSpecialGroupList(aryLstSpecGroup);
                    }
                    if (item.getFixQtySpcGroupList().size() == 0) {
                        ArrayList<String> aryLstSpecGroup = SOTHCGDBHelper.getPrdFixQtySpecGroupList(item.getPrdCode(), salesOrgCode);
                        item.setFixQtySpecialGroupList(aryLstSpecGroup);
                    }
                }
            }
        } else {
            // With only one flag on, only the matching list is loaded, and the loop uses the same
            // eligibility rule as above.
            if (hasSpecialGrpFoc) {
                for (SOItem item : addedSOItemList) {
                    if (!"TANN".equals(item.getOrdType()) && "".equals(item.getPackageCode()) && !"M".equals(item.getBonusType())) {
                        if (item.getSpecialGroupList().size() == 0) {
                            ArrayList<String> aryLstSpecGroup = SOTHCGDBHelper.getPrdSpecGroupList(item.getPrdCode(), salesOrgCode, item.getPrdGroup());
                            item.setSpecialGroupList(aryLstSpecGroup);
                        }
                    }
                }
            }

            if (hasSpecialFixGrpFoc) {
                for (SOItem item : addedSOItemList) {
                    if (!"TANN".equals(item.getOrdType()) && "".equals(item.getPackageCode()) && !"M".equals(item.getBonusType())) {
                        if (item.getFixQtySpcGroupList().size() == 0) {
                            ArrayList<String> aryLstSpecGroup = SOTHCGDBHelper.getPrdFixQtySpecGroupList(item.getPrdCode(), salesOrgCode);
                            item.setFixQtySpecialGroupList(aryLstSpecGroup);
                        }
                    }
                }
            }
        }
    }

    // load the pricing special group and fixed package lists of the added products
    public void getPricingSpecialGroupForAddedProducts() throws Exception {
        // Uses the same eligibility and lazy loading rules as getSpecialGroupForAddedProducts,
        // with division added to the lookup key. Both lists load whatever the special group flags
        // are.
        for (SOItem item : addedSOItemList) {
            if (!"TANN".equals(item.getOrdType()) && "".equals(item.getPackageCode()) && !"M".equals(item.getBonusType())) {
                if (item.getSpcGroupPricingList().size() == 0) {
                    ArrayList<String> aryLstSpecGroupPricing = SOTHCGDBHelper.getPrdSpecGroupPricingList(item.getPrdCode(), salesOrgCode, item.getPrdGroup(), division);
                    item.setSpcGroupPricingList(aryLstSpecGroupPricing);
                }
                if (item.getFixPkgSpcGroupPricingList().size() == 0) {
                    ArrayList<String> aryLstFixedPkgPricing = SOTHCGDBHelper.getPrdFixPkgSpecGroupPricingList(item.getPrdCode(), salesOrgCode, division);
                    item.setFixPkgSpcGroupPricingList(aryLstFixedPkgPricing);
                }
            }
        }
    }
}
