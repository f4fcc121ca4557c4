/*
 * Resolves a scanned or typed product into the product field and unit spinner, and checks the
 * order's lines against the discount and free-goods budget tables. Each order line exists twice:
 * as an SOItem in addedSOItemList and as a row in dtSOSumm keyed by line_no. The update methods
 * keep the two in step, and when bAllowTempSave is set they also copy each changed row to the
 * temporary order detail store. Each budget check rebuilds its usage list (arDiscList or
 * arFOCList), and the matching update...UsageAmount method writes that list out, so it must run
 * after its check.
 */
package torvorix;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import cor_Utils.cls_Utils;

import alretec.cls_product;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import dramerio.cls_scripter;
import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;

import ep_next.com.R;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsarel.ObjectClass;
import torsarel.UOMFilter;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

/**
 * Of the listener callbacks, only the camera-attachment pair is handled here: one reports no
 * attachments and the other does nothing.
 */
public class SOTHCGActivity extends EPActivityBase implements
AdapterView.OnItemSelectedListener,ISelectCustomerListener,ISOCallbackListener,View.OnClickListener,StockLevelFragment.TaskCallbacks,
        RetrieveDraftFragment.RetrieveTaskCallBackListener
{
    //region Variable declare
    private AutoCompleteTextView acTxtPrd;
    /**
     * Owns the summary page and the entry list; refreshSummaryPage and the discount check delegate
     * their redraws to it.
     */
    public SOTHCGMainContainerFragment soContainerFragment;


    //Summary table
    public cls_datatable dtSOSumm=new cls_datatable();
    /**
     * Each row pairs a line_no with a discount price_id; the discount budget check reads these
     * pairs to find which lines use which discount.
     */
    private cls_datatable dtSOLineDisc =new cls_datatable();
    public String strTxnNo;
    /**
     * Same lines as dtSOSumm, held as objects; the budget checks read and change these, then push
     * the changes back into the table.
     */
    public ArrayList<SOItem> addedSOItemList=new ArrayList<>();

    private cls_txn_so_new soDB;
    private cls_txn_drc_new ifcDB;


    public String strCustCode="";

    /**
     * Set by updateManualPrd only when a product resolves, so they keep the last good product
     * after a failed scan.
     */
    private String prdCode="",prdName="";
    /**
     * When true, every summary row change is also written through
     * cls_txn_so_new.insertAdvOrdTmpDtl.
     */
    public boolean bAllowTempSave=false;

    private Uri imageToUploadUri;
    private String imageCapturedFileName="";
    /**
     * Part of the captured image's file name, so each attachment line gets its own file.
     */
    public int intAttachmentLine=1;

    /**
     * Free-goods budget rows from the last FOC check, with running utilized_qty and bal_qty; read
     * later by updateFOCBudgetUsageAmount.
     */
    private ArrayList<HashMap<String, String>> arFOCList = new ArrayList<>();
    /**
     * Discount budgets that still had room in the last discount check, with their new utilized and
     * balance amounts.
     */
    private ArrayList<HashMap<String, String>> arDiscList = new ArrayList<>();
    //endregion

    protected void updateManualPrd(SOItem obj) {
        // A null result means the lookup found nothing, so the else branch at the end shows the
        // same "Barcode not found" error.
        if(obj!=null){
            EditText scannerInput=(EditText)findViewById(R.id.scanner_input);
            // An item with an empty product code is also treated as not found.
            if("".equals(obj.getPrdCode())) {
                //test if the prd code is existed in the prd selection or not if not alert out
                scannerInput.setError("Barcode not found");
                scannerInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.grey_close_btn,
                        0,
                        R.drawable.scanner,
                        0);
            }
            else{
                //select the prd in the prd selection
                prdCode=obj.getPrdCode();
                prdName=obj.getPrdName();
                boolean flag = false;
                //load UOM based on the prd code
                List<UOMFilter> spnIDList = cls_product.LoadPrdUom(ifcDB, prdCode);
                // A typed UOM must equal one filter's text exactly. The loop does not break, but
                // flag can only become true, so one match is enough.
                if (obj.getUomCode() != null && !"".equals(obj.getUomCode())) {
                    //if manual key in with UOM
                    //test if the UOM is existed in the uom filter list
                    for (UOMFilter filter : spnIDList) {
                        if (obj.getUomCode().equals(filter.getText())) {
                            flag = true;
                        }
                    }

                    if (!flag) {
                        scannerInput.setError("Product with this UOM is not available for ordering.");
                        scannerInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.grey_close_btn,
                                0,
                                R.drawable.scanner,
                                0);
                        // On a bad UOM, the product field and spinner are left untouched and
                        // prdCode and prdName already hold the new product.
                        return;
                    }
                }
                //update the choosen prd to the auto complete control
                acTxtPrd.setText(prdCode+" - "+prdName);

                //uom
                ArrayAdapter<UOMFilter> adapterUom = new ArrayAdapter<>(this,
                        android.R.layout.simple_list_item_1, spnIDList);
                adapterUom
                        .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

                // A typed UOM takes priority; otherwise the product's default UOM from soDB is
                // used.
                String defUOM;

                //if manual key in with uom, only use it
                if (obj.getUomCode() != null && !"".equals(obj.getUomCode()))
                    defUOM = obj.getUomCode();
                else
                    defUOM = cls_product.getDefaultUOM(this, soDB, prdCode);

                Spinner spnSummUom = (Spinner) findViewById(R.id.frm_global_added_footer_so_spnUom);
                spnSummUom.setAdapter(adapterUom);
                // The match uses contains and does not break, so the last matching entry wins.
                // With defUOM "PC" and entries "PC" then "PCS", index 1 ("PCS") ends up selected.
                for (int i = 0; i < adapterUom.getCount(); i++) {
                    if (adapterUom.getItem(i).mText.contains(defUOM)) {
                        spnSummUom.setSelection(i);
                    }
                }
            }

        }
        else{
            //popup error message
            EditText scannerInput=(EditText)findViewById(R.id.scanner_input);
            scannerInput.setError("Barcode not found");
            scannerInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.grey_close_btn,
                    0,
                    R.drawable.scanner,
                    0);
        }
    }

    private void captureCameraImage() {
        Intent captureString = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        imageCapturedFileName=strTxnNo+"_"+intAttachmentLine+"_"+strCustCode+".jpg";
        File file = new File(cls_variable.TXN_SO_IMAGE_LOCATION,imageCapturedFileName);

        captureString.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
        // The URI is kept in a field so the same file location is still known when the activity
        // started with request code 111 returns.
        imageToUploadUri=Uri.fromFile(file);
        startActivityForResult(captureString, 111);

    }

    public void refreshSummaryPage(){
        soContainerFragment.refreshSummaryPage();
    }


    @Override
    public int containsAttachements() {
        return 0;
    }

    @Override
    public void onPromptCameraAttachment() {
    }


    /**
     * Runs only when TBL_MST_BUDGET_CONTROL_DISC exists. For each discount budget it adds up what
     * the order's lines use. If the budget would not be left with a positive balance, it strips
     * that discount from those lines and marks them.
     */
    public void discountBudgetControlChecking(){
        //check the discounted lines against the discount budget control and
        //remove the discounts whose budget is exceeded

        if (cls_scripter.CheckTableExist("TBL_MST_BUDGET_CONTROL_DISC") == 1) {

            // Both the list and every line's price remarks are reset first, so a rerun does not
            // carry over usage or reasons from the previous check.
            arDiscList.clear();
            clearDIBudgetRemarks();


            List<ObjectClass> aryListLineDisc= new ArrayList<>();
            ArrayList<String>aryListPriceId= new ArrayList<>();

            // The line numbers and price ids come from dtSOLineDisc; the price id list selects
            // which budget rows the helper returns.
            for (cls_datatable.cls_datarow dtRow: dtSOLineDisc.getAllRows()){
                String lineNo=dtRow.get("line_no");
                String strPriceId=dtRow.get("price_id");
                ObjectClass obj= new ObjectClass(lineNo,strPriceId);
                aryListLineDisc.add(obj);
                aryListPriceId.add(strPriceId);
            }
            cls_Utils.appendLog("discountBudgetControlChecking");

            try {

                List<BudgetControlItem> aryListBudgetControlLineDisc = SOTHCGDBHelper.getBudgetControlDiscount(aryListPriceId);



                String strReturnMssg = "";
                boolean bFlag = false;

                if (aryListBudgetControlLineDisc.size() > 0) {


                    // For one budget, every discount pair with its id is matched to its order
                    // line. The line's usage is the absolute amount of the first condition type
                    // with that price id, and the break stops any later duplicates from being
                    // counted.
                    for (BudgetControlItem objItem : aryListBudgetControlLineDisc) {
                        String strLineNo, strPriceID = "", strPriceNameFound = "", strPriceSchemeCodeFound = "";
                        double dbPrdSalesValue = 0.0;
                        ArrayList<SOItem> aryLstFoundSOItem = new ArrayList<>();

                        for (ObjectClass obj : aryListLineDisc) {
                            if (obj.getValue().equals(objItem.getStrId())) {
                                strLineNo = obj.getText();
                                strPriceID = objItem.getStrId();
                                strPriceNameFound = objItem.getStrSchemeName();
                                strPriceSchemeCodeFound = objItem.getStrSchemeCode();

                                for (SOItem objSOItem : addedSOItemList) {
                                    if (strLineNo.equals(objSOItem.getLineNo())) {
                                        for (CondType objCondType : objSOItem.getCondTypeList()) {
                                            if (objCondType.getStrPriceId().equals(strPriceID)) {
                                                dbPrdSalesValue = dbPrdSalesValue + Math.abs(objCondType.getTtlCondTypeAmtInDouble());
                                                break;
                                            }
                                        }
                                        // Each matched line is remembered, so that if the budget
                                        // is exceeded every line that used it is changed.
                                        aryLstFoundSOItem.add(objSOItem);
                                        break;
                                    }
                                }
                            }
                        }

                        // If the budget has no usage yet, the full allocation is available;
                        // otherwise the stored balance is. With a balance of 100 and line usages
                        // 30 and 50, dbBalAmt is 20, so the budget keeps utilized plus 80 and a
                        // balance of 20.
                        double dbTtlAvailableAmt = 0.0;
                        if (!objItem.bHasUtilizedBudget()) {
                            dbTtlAvailableAmt = objItem.getAllocateQtyInDouble();
                        } else {
                            dbTtlAvailableAmt = objItem.getBalQtyInDouble();
                        }
                        double dbBalAmt = dbTtlAvailableAmt - dbPrdSalesValue;
                        // Only a strictly positive remainder passes. Usage of exactly 100 against
                        // 100 leaves 0 and is treated as over budget.
                        if (dbBalAmt > 0) {
                            //keep the new usage for updating the discount budget control
                            HashMap<String, String> arDiscItem = new HashMap<>();
                            arDiscItem.put("price_id", strPriceID);
                            arDiscItem.put("utilized_qty", String.valueOf(objItem.getUtilizeQtyInDouble() +
                                    dbPrdSalesValue));
                            arDiscItem.put("bal_qty", String.valueOf(dbBalAmt));
                            arDiscList.add(arDiscItem);
                        } else {
                            //alert the discount budget control exceed
                            bFlag = true;

                            // Every line that used the over-spent budget loses all condition types
                            // with that price id, gets a reason that includes the negative
                            // remainder, and has its summary row rewritten.
                            for (SOItem objFoundPrd : aryLstFoundSOItem) {
                                strReturnMssg += "Over budget control for prd=" + objFoundPrd.getPrdCode() + " - " + objFoundPrd.getPrdName() + "\r\n";

                                //delete the price by id from the cond type list of the found prd
                                Iterator<CondType> iter=objFoundPrd.getCondTypeList().iterator();

                                // An explicit iterator is used because removing from the list
                                // inside a for-each loop would throw
                                // ConcurrentModificationException.
                                while (iter.hasNext()){
                                    CondType iteratorItem=iter.next();
                                    if (objItem.getStrId().equals(iteratorItem.getStrPriceId())) {
                                        iter.remove();
                                    }
                                }

                                //should call update cond type list
                                updateCondTypeList(objFoundPrd);

                                // The first exceeded budget sets the reason; later ones on the
                                // same line are appended after a line break.
                                if ("".equals(objFoundPrd.getStrPriceID())) {
                                    objFoundPrd.setStrPriceExceedReason
                                            (getString(R.string.cls_thcg_so_exceed_budget_amount_discount)+cls_format.formatTwoDecimal(dbBalAmt));
                                } else {
                                    String strMssg = getString(R.string.cls_thcg_so_exceed_budget_amount_discount) + cls_format.formatTwoDecimal(dbBalAmt);
                                    String strNewStr = objFoundPrd.getStrPriceExceedReason() + "\r\n" + strMssg;
                                    objFoundPrd.setStrPriceExceedReason(strNewStr);
                                }

                                if ("".equals(objFoundPrd.getStrPriceID())) {
                                    objFoundPrd.setStrPriceID(strPriceID);
                                    objFoundPrd.setStrPriceSchemeCode(strPriceSchemeCodeFound);
                                } else {
                                    String strNewStr =
                                            objFoundPrd.getStrPriceSchemeCode() + "," + strPriceSchemeCodeFound;
                                    objFoundPrd.setStrPriceID(strNewStr);
                                    strNewStr =
                                            objFoundPrd.getStrPriceID() + "," + strPriceID;
                                    objFoundPrd.setStrPriceID(strNewStr);
                                }

                                // When several budgets are exceeded on one line, names and scheme
                                // codes build up as comma-separated lists.
                                if ("".equals(objFoundPrd.getStrPriceName())) {
                                    objFoundPrd.setStrPriceName(strPriceNameFound);
                                    objFoundPrd.setStrPriceSchemeCode(strPriceSchemeCodeFound);
                                } else {
                                    String strNewStr =
                                            objFoundPrd.getStrPriceName() + "," + strPriceNameFound;
                                    objFoundPrd.setStrPriceName(strNewStr);
                                    strNewStr =
                                            objFoundPrd.getStrPriceSchemeCode() + "," + strPriceSchemeCodeFound;
                                    objFoundPrd.setStrPriceSchemeCode(strNewStr);
                                }

                                // The "A" indicator and the accumulated fields reach dtSOSumm only
                                // through this write-back.
                                objFoundPrd.setStrExceedBudgetIndicator("A");
                                updateSODataByLineNumber
                                        (objFoundPrd.getLineNo(), objFoundPrd);
                            }
                        }
                    }
                }

                // One warning lists every affected line after all budgets are processed, and the
                // entry list is redrawn to show the removed discounts.
                if (bFlag) {
                    cls_dialog.Warning(SOTHCGActivity.this, strReturnMssg);
                    soContainerFragment.onRefreshEntryList();
                }
            }catch (Exception ex){
                cls_dialog.Err(SOTHCGActivity.this,ex.toString());
                cls_Utils.appendLog("discountBudgetControlChecking "+ex.toString());
            }
        }
    }

    /**
     * Blanks the five discount-budget fields on every line and writes each line back to its
     * summary row and, if enabled, the temporary store.
     */
    private void clearDIBudgetRemarks(){
        for (SOItem soItems : addedSOItemList){
            soItems.setStrPriceID("");
            soItems.setStrPriceName("");
            soItems.setStrPriceExceedReason("");
            soItems.setStrExceedBudgetIndicator("");
            soItems.setStrPriceSchemeCode("");
            updateSODataByLineNumber(soItems.getLineNo(),soItems);

        }
    }

    /**
     * Returns false only when at least one free-goods line went over budget and a warning was
     * shown. It returns true when the table is missing, when everything fits, and also after an
     * exception.
     */
    public boolean checkFOCItemsAgainstFOCBudget() {
        //check the free goods of the order against the free of charge budget control,
        //mark and delete the free goods which are over budget

        try {
            if (cls_scripter.CheckTableExist("TBL_MST_BUDGET_CONTROL_FOC") == 1) {
                cls_Utils.appendLog("checkFOCItemsAgainstFOCBudget");
                ArrayList<SOItem> arSOItemsToBeDeleted = new ArrayList<>();

                // The previous FOC list is replaced, so updateFOCBudgetUsageAmount always works
                // from this run.
                arFOCList = SOTHCGDBHelper.retrieveBudgetFOC(addedSOItemList);

                int intAllocateQty,intUtilizeQty;
                String strMsg = "--Foc Items--\n";

                // A missing or non-numeric count fails to parse and counts as 0. Each scheme's
                // starting balance is allocate minus utilized.
                for (HashMap<String, String> hmFOCBudget : arFOCList) {
                    try {
                        intAllocateQty = Integer.parseInt(hmFOCBudget.get("allocate_qty"));
                    } catch (NumberFormatException ex) {
                        intAllocateQty = 0;
                    }

                    try {
                        intUtilizeQty = Integer.parseInt(hmFOCBudget.get("utilized_qty"));
                    } catch (NumberFormatException ex) {
                        intUtilizeQty = 0;
                    }
                    hmFOCBudget.put("bal_qty",
                            String.valueOf(intAllocateQty - intUtilizeQty));
                }

                // Only lines with order type "TANN" use up free-goods budget; other lines are
                // neither checked nor listed.
                for (SOItem soitem : addedSOItemList) {
                    Boolean blnDeleted = false;
                    if (soitem.getOrdType().equals("TANN")) {
                        for (HashMap<String, String> hmFOCBudget : arFOCList) {
                            intUtilizeQty = 0;
                            intAllocateQty = 0;
                            try {
                                intUtilizeQty = Integer.parseInt(hmFOCBudget.get("utilized_qty"));
                            } catch (NumberFormatException ex) {

                            }
                            try {
                                intAllocateQty = Integer.parseInt(hmFOCBudget.get("allocate_qty"));
                            } catch (NumberFormatException ex) {

                            }
                            // A line draws on the scheme row whose scheme_code matches its bonus
                            // scheme code. With allocate 10 and utilized 4 the balance is 6: a
                            // line of 5 fits and leaves 1, then a line of 3 is over by 2.0.
                            if (soitem.getStrBonusSchemeCode().equals(hmFOCBudget.get("scheme_code"))) {
                                int quantityInInteger = soitem.getQuantityInInteger();
                                Double dbTotal = (double) quantityInInteger;
                                Double dbBalance = 0.0;
                                try {
                                    dbBalance = Double.parseDouble(hmFOCBudget.get("bal_qty"));
                                } catch (NumberFormatException ex) {

                                }
                                if (dbTotal > dbBalance) {
                                    // A copy is marked rather than the line itself, and each copy
                                    // is put at the front, so the marked list ends up in reverse
                                    // order.
                                    SOItem itemTobeDelete = new SOItem(soitem);
                                    itemTobeDelete.setStrExceedBudgetIndicator("A");
                                    itemTobeDelete.setStrExceedBudgetReason(getString(R.string.cls_thcg_so_exceed_budget_amount)+String.valueOf(dbTotal - dbBalance));
                                    arSOItemsToBeDeleted.add(0, itemTobeDelete);
                                    blnDeleted = true;
                                } else {
                                    // An accepted line adds to the running utilized count, so
                                    // later lines in the same scheme see a smaller balance.
                                    intUtilizeQty += soitem.getQuantityInInteger();
                                    hmFOCBudget.put("utilized_qty", String.valueOf(intUtilizeQty));
                                    updateSODataByLineNumber(soitem.getDgGroupInd(), "exceed_reason", "");
                                }
                            }
                            // The balance is recomputed for every scheme row on every line, even
                            // rows that did not match.
                            hmFOCBudget.put("bal_qty", String.valueOf(intAllocateQty - intUtilizeQty));
                        }
                        if (!blnDeleted) {
                            strMsg += soitem.getPrdCode() + " : " + soitem.getStrBonusScheme() +
                                    " : " + soitem.getStrBonusSchemeCode() + " : " +
                                    soitem.getQuantity() + "\n";
                        }
                    }
                }
                strMsg += "--FOC --\n";
                for (HashMap<String, String> hmFOCBudget : arFOCList) {
                    strMsg += hmFOCBudget.get("scheme_code") + " : " +
                            hmFOCBudget.get("allocate_qty") + " : " +
                            hmFOCBudget.get("utilized_qty") + " : " +
                            hmFOCBudget.get("bal_qty") + " \n ";
                }

                // Summary rows are found by the line's group indicator. exceed_ind is overwritten,
                // while exceed_reason is appended to any existing text.
                for (SOItem item : arSOItemsToBeDeleted) {
                    updateSODataByLineNumber
                            (item.getDgGroupInd(), "exceed_ind", item.getStrExceedBudgetIndicator());
                    updateSODataByLineNumber
                            (item.getDgGroupInd(), "exceed_reason"
                                    , item.getStrExceedBudgetReason());

                }
                strMsg = "";
                // Each over-budget line is named in the warning and passed to
                // deleteFOCItemFromTable as its marked copy.
                for (SOItem item : arSOItemsToBeDeleted) {
                    strMsg += "Over budget control for prd=" + item.getPrdCode() + " - " + item.getPrdName() + "\r\n";
                    deleteFOCItemFromTable(item);
                }

                if (!strMsg.equals("")) {
                    cls_dialog.Warning(SOTHCGActivity.this, strMsg);
                    return false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            cls_dialog.Info(SOTHCGActivity.this,ex.toString());
            cls_Utils.appendLog("checkFOCItemsAgainstFOCBudget "+ex.toString());

        }
        return true;
    }

    /**
     * Copies the five discount-budget fields of the item into the first summary row whose line_no
     * matches. If no row matches, nothing is written.
     */
    public void updateSODataByLineNumber(String strLineNo, SOItem objSOItem) {
        HashMap<String, String> condition = new HashMap<>();
        condition.put("line_no", strLineNo);
        cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
        if (drow.length > 0) {

            drow[0].set("exceed_ind", objSOItem.getStrExceedBudgetIndicator());
            drow[0].set("price_exceed_reason", objSOItem.getStrPriceExceedReason());
            drow[0].set("price_id", objSOItem.getStrPriceID());
            drow[0].set("price_name", objSOItem.getStrPriceName());
            drow[0].set("price_scheme_code", objSOItem.getStrPriceSchemeCode());

            dtSOSumm.update(drow[0]);//update the prd in the summary table

            // A failed temporary save is shown in a dialog and not rethrown, so the in-memory row
            // stays updated.
            if(bAllowTempSave){
                try{
                    cls_txn_so_new.insertAdvOrdTmpDtl(drow[0]);
                }catch(Exception ex){
                    cls_dialog.Err(SOTHCGActivity.this, "updateSODataByLineNumber:"+ex.toString());
                }
            }
        }
    }

    /**
     * Sets a single column on the first summary row whose line_no matches. An empty value is
     * replaced, exceed_ind is always replaced, and any other column is appended with " , ". For
     * example, a reason "X" followed by "Y" becomes "X , Y".
     */
    public void updateSODataByLineNumber(String strLineNo, String strKey,String strValue){
        HashMap<String, String> condition = new HashMap<>();
        condition.put("line_no", strLineNo);
        cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
        if (drow.length > 0) {
            if (cls_Utils.CheckNull(drow[0].get(strKey)).toString().equals("")) {
                drow[0].set(strKey, strValue);
            } else {
                if(strKey.equals("exceed_ind")){
                    drow[0].set(strKey, strValue);
                }
                else {
                    drow[0].set(strKey, drow[0].get(strKey) + " , " + strValue);
                }
            }

            dtSOSumm.update(drow[0]);//update the prd in the summary table

            if(bAllowTempSave){
                try{
                    cls_txn_so_new.insertAdvOrdTmpDtl(drow[0]);
                }catch(Exception ex){
                    cls_dialog.Err(SOTHCGActivity.this, "updateSODataByLineNumber:"+ex.toString());
                }
            }
        }

        // This runs even when no row matched. It copies only exceed_ind and exceed_reason onto the
        // first item whose group indicator equals the key; other columns change in the table only.
        switch (strKey){
            case "exceed_ind":
                for (SOItem item : addedSOItemList){
                    if (item.getDgGroupInd().equals(strLineNo)){
                        item.setStrExceedBudgetIndicator(strValue);
                        break;
                    }
                }
                break;

            case "exceed_reason":
                for (SOItem item : addedSOItemList){
                    if (item.getDgGroupInd().equals(strLineNo)){
                        item.setStrExceedBudgetReason(strValue);
                        break;
                    }
                }
                break;
        }
    }


    /**
     * Writes each scheme's utilized and balance counts from the last FOC check, keyed by
     * scheme_code; run it after checkFOCItemsAgainstFOCBudget.
     */
    public void updateFOCBudgetUsageAmount(){
        for (HashMap<String,String> hmFOCBudget : arFOCList) {
            SOTHCGDBHelper.updateFOCBudgetUsageAmount(hmFOCBudget.get("scheme_code"), hmFOCBudget);
        }
    }

    /**
     * Writes the new usage only for discount budgets that passed in the last discount check, keyed
     * by price_id.
     */
    public void updateDIBudgetUsageAmount(){
        for (HashMap<String,String> hmDIBudget : arDiscList) {
            SOTHCGDBHelper.updateDIBudgetUsageAmount(hmDIBudget.get("price_id"), hmDIBudget);
        }
    }
}
