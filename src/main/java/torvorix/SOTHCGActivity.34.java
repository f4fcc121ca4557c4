/*
 * Hosts a sales-order entry screen whose fragments report back through the listener interfaces it
 * implements, while it keeps the order state itself: the list of added items, the summary and
 * temporary-header datatables, and the customer, contact and status strings. Pricing helpers strip
 * special-group or group conditions from items and then reprice or refresh them, and the stock
 * helpers check quantities through SOTHCGDBHelper against a lock setting. On entry, either
 * onRetrieveDraft reloads a saved draft header and its lines, or onCancel discards the draft and
 * writes a fresh header for the current customer. Dialogs cover attachments, the return list and
 * choosing among several barcode matches, and background downloads refresh product or budget
 * tables.
 */
package torvorix;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import app.EchoPlusApp;
import cor_Utils.cls_Utils;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import revamp.EPActivityBase;

import torsalio.CustomerTarget;
import torsalio.DBThreadHandler;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsalio.cls_menu_new;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StableArrayAdapter;
import quavovio.StockLevelFragment;

public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener, ISelectCustomerListener, ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener {

    /**
     * Summary rows of the order; checkStockLevelOfAllItems reads prd_code, qty, ord_type,
     * line_type_code and line_no from each row.
     */
    public cls_datatable dtSOSumm = new cls_datatable();
    /**
     * Temporary order header: onRetrieveDraft appends the saved draft header row, and onCancel
     * clears it and rebuilds one row from the current customer fields before inserting it.
     */
    public cls_datatable dtTmpHdr = new cls_datatable();
    /**
     * Items in the current order; both condition-removal methods walk this list and change each
     * item's condition list in place.
     */
    public ArrayList<SOItem> addedSOItemList = new ArrayList<>();
    public DrawerLayout drawerLayout;
    /**
     * strTxnStatus "P" blocks opening either drawer and, like "S", disables the attachment
     * buttons.
     */
    public String strCustCode = "", strContCode = "", strTxnStatus = "", salesOrgCode = "", division = "", distChannel="", strShipToCode = "";
    /**
     * With bIsRtm also set, hides the camera button in the attachment dialog.
     */
    public boolean bIsDeliveryMan = false;
    /**
     * When set, the attachment dialog hides the file-picker button.
     */
    public boolean bIsRtm = false;
    public SOTHCGMainContainerFragment soContainerFragment;
    /**
     * Returned as-is by isBonusChecked to the fragments that ask.
     */
    public boolean groupBonusCheck = false;
    private String strVisitID = "";
    private cls_txn_so_new soDB;
    private String strContName = "";
    /**
     * Cached result of the txn_so_pull_matrix setting, read again on each onCancel.
     */
    private boolean pullMatrixSettings = false;
    protected ListView lstPayTerm;

    /**
     * Acts only as a gate here: removeSpecialGroupDI does nothing while it is empty.
     */
    private ArrayList<Query> specialGrpPricingSeq = new ArrayList<>();
    /**
     * Gate for removeGroupCondGroupDI; while false, group conditions stay on every item.
     */
    private boolean bDMSGroupCondType = false;
    /**
     * Target of the stock-level task result: onPostExecute writes the result text onto this button
     * and into tmpStkSOItem when they are non-null.
     */
    private Button tmpStockBtn = null;
    private SOItem tmpStkSOItem = null;
    /**
     * True only while onRetrieveDraft runs, from its first step to its last.
     */
    private boolean bRetrievingDraft = false;
    private Dialog dlgImg;
    /**
     * Shared backing list of the attachment adapter; each map is one attachment, and the dialog
     * limits new captures by its size.
     */
    public ArrayList<HashMap<String, String>> alAttachementItems = new ArrayList<>();
    public AttachementAdapter adAttachment = new AttachementAdapter(alAttachementItems);

    public void removeSpecialGroupDI() {
        //Remove special group conditions from regular items and reprice them
        if (specialGrpPricingSeq.size() > 0) {
            for (SOItem item : addedSOItemList) {
                // Only regular lines are touched: items with ord type TANN, a package code, or
                // bonus type "M" keep their conditions and are not repriced.
                if (!"TANN".equals(item.getOrdType()) && "".equals(item.getPackageCode()) && !"M".equals(item.getBonusType())) {
                    // Removal goes through the iterator so the condition list can shrink while
                    // being walked without a ConcurrentModificationException.
                    Iterator<CondType> iter = item.getCondTypeList().iterator();
                    while (iter.hasNext()) {
                        CondType iteratorItem = iter.next();
                        if (iteratorItem.isSpecialGroupCond()) {
                            iter.remove();
                        }
                    }
                    // Repriced only after all special-group conditions are gone, so the price
                    // reflects the remaining conditions.
                    checkPricing(item);
                }
            }
        }
    }

    public void removeGroupCondGroupDI(SOItem objCurSOItem) {
        //Remove group conditions from the other items
        if (bDMSGroupCondType) {
            for (SOItem item : addedSOItemList) {
                //Skip the currently selected SOItem
                if (objCurSOItem != null && objCurSOItem.getPrdCode().equals(item.getPrdCode()))
                    continue;

                Iterator<CondType> iter = item.getCondTypeList().iterator();
                while (iter.hasNext()) {
                    CondType iteratorItem = iter.next();
                    if (iteratorItem.isGroupCond()) {
                        iter.remove();
                    }
                }
                // Called for every non-skipped item, even when nothing was removed from its list.
                updateCondTypeList(item);
            }
        }
    }

    @Override
    public void onProgressUpdate(int percent) {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onPostExecute(String result) {
        // Both targets are optional; whichever is set receives the same result string.
        if (null != tmpStockBtn) {
            tmpStockBtn.setText(result);
        }
        if (null != tmpStkSOItem) {
            tmpStkSOItem.setStockLevel(result);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.add_product_side:
                // A transaction in status "P" cannot be edited, so the drawers stay closed; the
                // right drawer serves adding products and the left one the product listing.
                if(!"P".equals(strTxnStatus)){
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
                break;
            case R.id.product_listing_side:
                if(!"P".equals(strTxnStatus)){
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
            default:
        }
    }

    @Override
    public void onRetrieveDraft() {
        bRetrievingDraft = true;
        // Reads the saved temporary header for the current customer; a null row means no draft
        // header exists, yet the temporary lines are still loaded below.
        cls_datatable.cls_datarow row = cls_txn_so_new.getOrdTmpHdr(strCustCode);
        cls_Utils.appendLog("retrieve draft");

        if (null != row) {
            dtTmpHdr.add(row);
            String custCode = row.get("cust_code");
            String contCode = row.get("cont_code");
            String custName = row.get("cust_name");
            String contName = row.get("cont_name");

            strShipToCode = row.get("shipto_code");

            // An empty customer code in the draft skips the customer switch.
            if (!"".equals(custCode)) {
                // A draft saved for another customer or contact starts a new time-in for that
                // draft customer before its lines are loaded.
                if (!custCode.equals(strCustCode) || !contCode.equals(strContCode)) {
                    //Entry code to start a new time in for the customer
                    cls_menu_new.getClsModules().startTimeInForCustomer(custCode,
                            custName, contCode, contName, this, this, strVisitID);
                    cls_Utils.appendLog("retrieve draft custCode=" + strCustCode + " contCode=" + strContCode);
                }
            }
        }

        // Lines must be loaded before the fragment refreshes, which run in order: entry list,
        // product group filter, then summary totals.
        loadTmpSODatatables();
        soContainerFragment.onRefreshEntryListView(true);
        soContainerFragment.onRefreshProductGroupFilter();
        soContainerFragment.onSummaryPageCalculateTotal();
        bRetrievingDraft = false;
    }

    @Override
    public void onCancel() {
        try {
            cls_Utils.appendLog("cancel to retrieve draft");
            // Discarding the draft wipes the temporary order table first, so the new header is the
            // only one left.
            cls_txn_so_new.clearOrdTmpTable();
            dtTmpHdr.clear();
            cls_datatable.cls_datarow dr = dtTmpHdr.newRow();
            dr.set("cust_code", strCustCode);
            dr.set("cont_code", strContCode);
            dr.set("cont_name", strContName);
            dr.set("sales_org_code", salesOrgCode);
            dr.set("division", division);
            dr.set("distchannel", distChannel);
            dtTmpHdr.add(dr);

            // Any failure while clearing or inserting is shown as an error dialog, and the steps
            // below still run.
            cls_txn_so_new.insertOrdTxnHdr(dtTmpHdr);
        } catch (Exception e) {
            cls_dialog.Err(this, "Start new transaction error:" + e.toString());
        }

        // Propose order and matrix only apply once a customer is set; an empty or null code leaves
        // the new order empty.
        if (null != strCustCode && !strCustCode.isEmpty()) {
            //Load SO Propose order
            loadSOProposeOrder(strCustCode);

            // The setting must be exactly "1" to pull the matrix; any other value skips it.
            pullMatrixSettings = cls_variable.retrieveSetupSettingValue("txn_so_pull_matrix").equals("1");
            //Pull Matrix based on setting
            if (pullMatrixSettings) {
                pullMatrix();
            }
        }
    }

    @Override
    public void onPromptCamera() {
        try
        {
            // A new dialog is built on each call, and dlgImg always refers to the latest one so
            // the close button dismisses it.
            dlgImg =new Dialog(this, R.style.dialog);
            dlgImg.setContentView(R.layout.frm_main_so_attachment_list);

            ImageButton btnClose = dlgImg.findViewById(R.id.btnCloseAttachment);
            ImageButton btnFileAttachment = dlgImg.findViewById(R.id.btnFileAttachment);

            btnClose.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    dlgImg.dismiss();
                }
            });

            final ImageButton btnOpenCamera = dlgImg.findViewById(R.id.btnCameraAttachment);

            // RTM users cannot pick files, and RTM delivery men cannot take photos either, which
            // leaves neither button visible.
            if(bIsRtm){
                btnFileAttachment.setVisibility(View.GONE);
                if(bIsDeliveryMan){
                    btnOpenCamera.setVisibility(View.GONE);
                }
            }

            // Statuses "P" and "S" keep both buttons visible but disabled, so the list can be
            // viewed but not extended.
            if(strTxnStatus.equals("P")||strTxnStatus.equals("S")) {
                btnOpenCamera.setEnabled(false);
                btnFileAttachment.setEnabled(false);
            }
            final ListView lvAttachments = dlgImg.findViewById(R.id.lvAttachmentList);

            btnFileAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Attachments need a customer; an empty customer code shows the add-product
                    // error instead.
                    if("".equals(strCustCode)){
                        cls_dialog.Info(SOTHCGActivity.this, getString(R.string.txn_so_add_product_err));
                        return;
                    }

                    // Size above 4 blocks, so adding is allowed up to a fifth attachment: with 4
                    // in the list the picker opens, with 5 the limit message shows.
                    if(alAttachementItems.size() > 4){
                        cls_dialog.Info(SOTHCGActivity.this, getString(R.string.txn_so_lbl_maximum_attachment));
                        return;
                    }

                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    //noinspection deprecation
                    startActivityForResult(Intent.createChooser(intent,"Select Picture"), 1009);
                }
            });

            btnOpenCamera.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if("".equals(strCustCode)){
                        cls_dialog.Info(SOTHCGActivity.this, getString(R.string.txn_so_add_product_err));
                        return;
                    }

                    // Same five-attachment limit as the file picker, checked against the same
                    // shared list.
                    if(alAttachementItems.size() > 4){
                        cls_dialog.Info(SOTHCGActivity.this, getString(R.string.txn_so_lbl_maximum_attachment));
                        return;
                    }
                    captureCameraImage();
                }
            });

            ArrayAdapter<HashMap<String, String>> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_1, alAttachementItems);

            // A fresh adapter over the shared list replaces the field, so later changes to
            // alAttachementItems show in this dialog's list view.
            adAttachment = new AttachementAdapter(alAttachementItems);
            adAttachment.notifyDataSetChanged();

            lvAttachments.setAdapter(adAttachment);
            dlgImg.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                public void onCancel(DialogInterface dialog)
                {

                }
            });
            dlgImg.show();
        } catch(Exception ex) {
            cls_dialog.Err(this, "cls_stock_input.PromptCamera:" + ex.getMessage());
        }
    }
    /**
     * Copies the dialog window's current attributes first so that only width and height change,
     * both to wrap content.
     */
    private static void doKeepDialog(Dialog dialog)
    {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT ;
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onInitContractDialog(SOItem soItem) {
    }

    @Override
    public void onCancelContractDialog() {
    }

    @Override
    public void onUpdateTmpOrderItem(SOItem objSOItem) {

    }

    @Override
    public boolean isBonusChecked() {
        return groupBonusCheck;
    }

    @Override
    public void onNotifyUpdateUomCode(SOItem soItem) {
        updateUomCode(soItem);
    }

    @Override
    public void onNotifyPrintButtonClick(String strPrintBtnTag) {
    }

    /**
     * Stacks the fragment over the activity content with tag and back-stack name "Doc", so Back
     * removes it; the path reaches it as the FILE_PATH argument.
     */
    public void setFragment(Fragment frag, String path)
    {
        Bundle data = new Bundle();
        data.putString("FILE_PATH", path);
        frag.setArguments(data);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(android.R.id.content, frag,"Doc");
        fragmentTransaction.addToBackStack("Doc");
        fragmentTransaction.commit();
    }

    /**
     * Opens the customer target fragment for the given customer code in its "Large" layout,
     * stacked over the content with tag "Target" so Back returns here.
     */
    public void setFragmentForCustomerTarget(String code)
    {
        Bundle data = new Bundle();
        data.putString("cust_code", code);
        data.putString("Layout", "Large");
        Log.e("46", "layout -> Large");
        CustomerTarget fragment = new CustomerTarget();
        fragment.setArguments(data);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(android.R.id.content, fragment,"Target");
        fragmentTransaction.addToBackStack("Target");
        fragmentTransaction.commit();
    }

    public void initSORetDialog() {

        // Adjust-pan with the keyboard always hidden keeps the list in view until a field asks for
        // input.
        final Dialog payTermDialog = new Dialog(this, R.style.dialog);
        payTermDialog.setContentView(R.layout.frm_txn_so_ret_new);
        payTermDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        payTermDialog.show();

        lstPayTerm = payTermDialog.findViewById(R.id.txn_so_ret_list);
        // The list view is also kept in lstPayTerm, and loadPayTermList fills it.
        loadPayTermList(lstPayTerm);

        Button btnOK = payTermDialog.findViewById(R.id.txn_so_ret_btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        Button btnCancel = payTermDialog.findViewById(R.id.txn_so_ret_btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTermDialog.dismiss();

            }
        });
        payTermDialog.show();
    }

    /**
     * Returns 0 when stock is enough or checking is locked off, 1 when the ordered item is short,
     * and 2 when a free-of-charge item is short; each check overwrites the result, so the last
     * failing check in the last FOC item decides it.
     */
    public int getBonusForStkLvlChecking(SOItem item, String strQty) {
        int intResult = 0;
        if(!cls_variable.retrieveLockSetting("txn_adv_so_stk_check"))
        {
            return  intResult;
        }
        SOItem focSOItem;
        // Copied into a new list so the iteration below works on its own snapshot of the FOC
        // products.
        ArrayList<SOItem> focItems = new ArrayList<>(checkFOCPrd(item));
        int intStkLevel;
        int itemQty = 0;

        try {
            // A quantity that does not parse stays 0 and is checked as such.
            itemQty = Integer.parseInt(strQty);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (focItems.size() > 0) {
            for (Iterator<SOItem> iteratorItem = focItems.iterator(); iteratorItem.hasNext(); ) {
                focSOItem = iteratorItem.next();
                try {
                    // When the FOC product is the ordered product itself, FOC and ordered
                    // quantities come from one stock: for example, 2 FOC plus 10 ordered is
                    // checked as 12 against the total.
                    if (item.getPrdCode().equals(focSOItem.getPrdCode())) {
                        intStkLevel = item.getFocQtyInInteger() + itemQty;
                        // TANN lines with no line type are checked against total stock over all
                        // line types; otherwise the ordered item is checked under its own line
                        // type and the FOC quantity under "FOC".
                        if ("TANN".equals(focSOItem.getOrdType()) && "".equals(focSOItem.getLineTypeCode())) {
                            if (!SOTHCGDBHelper.checkPrdStockLevelAll(item.getPrdCode(), intStkLevel)) {
                                intResult = 1;
                            }
                        } else {
                            if (!SOTHCGDBHelper.checkPrdStockLevel(item.getPrdCode(), itemQty, item.getLineTypeCode())) {
                                intResult = 1;
                            }
                            if (!SOTHCGDBHelper.checkPrdStockLevel(focSOItem.getPrdCode(), focSOItem.getQuantityInInteger(), "FOC")) {
                                intResult = 2;
                            }
                        }
                    } else {
                        // A different FOC product is checked separately: against total stock for
                        // TANN lines with no line type, otherwise under the "FOC" line type.
                        if ("TANN".equals(focSOItem.getOrdType()) && "".equals(focSOItem.getLineTypeCode())) {
                            if (!SOTHCGDBHelper.checkPrdStockLevel(item.getPrdCode(), itemQty, item.getLineTypeCode())) {
                                intResult = 1;
                            }
                            if (!SOTHCGDBHelper.checkPrdStockLevelAll(focSOItem.getPrdCode(), focSOItem.getQuantityInInteger())) {
                                intResult = 2;
                            }
                        } else {
                            if (!SOTHCGDBHelper.checkPrdStockLevel(item.getPrdCode(), itemQty, item.getLineTypeCode())) {
                                intResult = 1;
                            }
                            if (!SOTHCGDBHelper.checkPrdStockLevel(focSOItem.getPrdCode(), focSOItem.getQuantityInInteger(), "FOC")) {
                                intResult = 2;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Without FOC items only the ordered item itself is checked.
            if (!SOTHCGDBHelper.checkPrdStockLevel(item.getPrdCode(), itemQty, item.getLineTypeCode())) {
                intResult = 1;
            }
        }
        return intResult;
    }

    @Override
    public void onNotifyDownloadStockLvl() {
        DBThreadHandler objDbDownloadHandler = EchoPlusApp.getInstance().startDBThreadHandler(this);
        // Both product tables go in one call as a quoted, comma-separated list; on success the
        // product list is refreshed before the message dialog.
        objDbDownloadHandler.downloadTable(SOTHCGActivity.this, "'TBL_MST_PRD', 'TBL_MST_PRD_LVL'", new DBThreadHandler.DownloadCompletedCallbackInterface() {
            @Override
            public void onDownloadCompleted(String strTableName, Boolean bResult) {
                String message;
                if (bResult) {
                    refreshProductListView();
                    message = getString(R.string.strDownloadCompleted);
                } else {
                    message = strTableName + ". " + getString(R.string.strDownloadFailed);
                }

                cls_dialog.Info(SOTHCGActivity.this, message);
            }
        });
    }

    @Override
    public void onNotifyUpdateBudget() {
        try {
            DBThreadHandler objDbDownloadHandler = EchoPlusApp.getInstance().startDBThreadHandler(this);
            ArrayList<String> arTablesToDownload = new ArrayList<String>();
            arTablesToDownload.add("TBL_MST_BUDGET_CONTROL_DISC");
            arTablesToDownload.add("TBL_MST_BUDGET_CONTROL_FOC");

            ArrayList<String> arTablesDownloadInProgress = new ArrayList<String>();

            // Each budget table is downloaded on its own, so each reports its own toast and
            // refreshes the product list on success.
            for (String strTableName : arTablesToDownload) {
                objDbDownloadHandler.downloadTable(SOTHCGActivity.this, strTableName, new DBThreadHandler.DownloadCompletedCallbackInterface() {
                    @Override
                    public void onDownloadCompleted(String strTableName, Boolean bResult) {
                        String message;
                        if (bResult) {
                            refreshProductListView();
                            message = getString(R.string.strDownloadCompleted);
                        } else {
                            message = strTableName + ". " + getString(R.string.strDownloadFailed);
                        }

                        Toast.makeText(SOTHCGActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            cls_dialog.Info(SOTHCGActivity.this, e.toString());
        }
    }

    /**
     * Returns true only when stock checking is on and at least one summary line is short; every
     * short line is listed in one warning dialog.
     */
    private boolean checkStockLevelOfAllItems() {
        boolean blnWarning = false;
        if(cls_variable.retrieveLockSetting("txn_adv_so_stk_check")) {
            StringBuilder warningList = new StringBuilder(getString(R.string.not_enough_stock_items_warning) + "\n");
            for (int i = 0; i <= dtSOSumm.getRowSize() - 1; i++) {

                // TANN lines with no line type count against total stock and report the total
                // available; other lines count against their line type's stock.
                if ("TANN".equals(dtSOSumm.getRow(i).get("ord_type").toString()) && "".equals(dtSOSumm.getRow(i).get("line_type_code").toString())) {
                    if (!SOTHCGDBHelper.checkPrdStockLevelAll(dtSOSumm.getRow(i).get("prd_code").toString(), Integer.parseInt(dtSOSumm.getRow(i).get("qty").toString()))) {
                        warningList.append(getString(R.string.txn_so_line_no) + ": " + dtSOSumm.getRow(i).get("line_no") + " - " + getString(R.string.txn_so_available_stock) + ": " + SOTHCGDBHelper.getPrdStockLevelAll(dtSOSumm.getRow(i).get("prd_code").toString()) + "\n");
                        blnWarning = true;
                    }
                } else {
                    if (!SOTHCGDBHelper.checkPrdStockLevel(dtSOSumm.getRow(i).get("prd_code").toString(), Integer.parseInt(dtSOSumm.getRow(i).get("qty").toString()), dtSOSumm.getRow(i).get("line_type_code").toString())) {
                        warningList.append(getString(R.string.txn_so_line_no) + ": " + dtSOSumm.getRow(i).get("line_no") + " - " + getString(R.string.txn_so_available_stock) + ": " + SOTHCGDBHelper.getPrdStockLevel(dtSOSumm.getRow(i).get("prd_code").toString(), dtSOSumm.getRow(i).get("line_type_code").toString()) + "\n");
                        blnWarning = true;
                    }
                }
            }

            if (blnWarning) {
                cls_dialog.Warning(this, warningList.toString());
                return true;
            }
        }
    return false;
    }

    private void checkPrdByBarcode(String barcode) {
        final EditText scannerInput = (EditText) findViewById(R.id.scanner_input);
        try {
            ArrayList<SOItem> bardcodeResultList = soDB.retrievePrdByBarcode(barcode);
            // Several products sharing a barcode need a choice, one match is added directly, and
            // none marks the scanner field with an error and a clear icon.
            if (bardcodeResultList.size() > 1) {

                showCustomerDialog(bardcodeResultList);
            } else if (bardcodeResultList.size() == 1) {
                updateManualPrd(bardcodeResultList.get(0));
            } else {
                scannerInput.setError("Barcode not found");
                scannerInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.grey_close_btn, 0, R.drawable.scanner, 0);
            }
        } catch (Exception e) {
            cls_dialog.Err(this, "Scanner onActivityResult error=" + e.toString());
        }
    }

    /**
     * Lists the matched products as "code - name - uom"; labels are built in list order, so a
     * tapped position maps straight back to its item.
     */
    private void showCustomerDialog(final ArrayList<SOItem> list) {
        final Dialog dialog = new Dialog(this);
        StableArrayAdapter adapter;
        final ArrayList<String> lsViewPrd = new ArrayList<>();
        String strLabel;
        dialog.setTitle(getString(R.string.mst_cust_title));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = getLayoutInflater().inflate(R.layout.barcode_select_customer_layout, null);
        ListView lv = view.findViewById(R.id.customer_list);

        for (SOItem items : list) {
            strLabel = items.getPrdCode() + " - " + items.getPrdName() + " - " + items.getUomCode();
            lsViewPrd.add(strLabel);
        }

        adapter = new StableArrayAdapter(getApplicationContext(), R.layout.cust_list_view, lsViewPrd);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // The chosen product goes through the same path as a single barcode match, and the
                // dialog then closes.
                updateManualPrd(list.get(position));
                dialog.dismiss();
            }
        });

        lv.setFocusable(false);
        dialog.setContentView(view);
        dialog.show();
    }

}
