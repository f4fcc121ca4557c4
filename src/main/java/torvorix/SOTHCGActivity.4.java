/*
 * Runs the sales order entry screen: it decides what the back key does, saves the whole order in
 * progress (customer, header fields, line and discount tables, attachments, the product being
 * typed) when the activity is torn down, and rebuilds it on restore. Saving cancels any running
 * load or remove task and dismisses open dialogs. It also records whether the load task was
 * running, so restore can start a new one instead of rebuilding items from the saved summary
 * table. Restore then re-reads customer group codes, rebuilds SOItem and header CondType lists
 * from the saved tables, and pushes everything back into soContainerFragment.
 */
package torvorix;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import cor_Utils.cls_Utils;

import alretec.cls_product;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_so_new;
import datastructure.CustomerMappingInfo;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsarel.UOMFilter;
import dravelix.RtmSODBHelper;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

/**
 * Serves as the listener for spinner selection, customer selection, SO callbacks, clicks, stock
 * level task results and draft retrieval results, so its fields are the state shared by all of
 * those flows.
 */
public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener, ISelectCustomerListener, ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener {
    //Variables Declaration
    //SQl-LITE
    private cls_txn_so_new soDB;
    /**
     * Helper passed to cls_product.LoadPrdUom when restore rebuilds the unit spinner.
     */
    private cls_txn_drc_new ifcDB;

    /**
     * strTxnNo is checked with RtmSODBHelper.isTxnSaved on back; both values are saved as "txn_no"
     * and "sales_area_code".
     */
    public String strTxnNo,
            //Customer Information
    strSalesAreaCode;
    /**
     * All three tables are swapped for the deserialized copies on restore. dtSOSumm rows become
     * addedSOItemList entries and dtSOHdrDisc rows become headerDiscList entries; the empty
     * instances only matter until then.
     */
    public cls_datatable
            dtSOSumm = new cls_datatable(),
            dtSOHdrDisc = new cls_datatable(),
            dtSOHDR = new cls_datatable();
    /**
     * Saved and restored as "LineDiscTable"; nothing else in the shown code reads it.
     */
    private cls_datatable dtSOLineDisc = new cls_datatable();
    public cls_datatable dtTmpHdr = new cls_datatable();

    /**
     * In-memory lines of the order; restore clears it and refills it from dtSOSumm, except when a
     * load task is restarted.
     */
    public ArrayList<SOItem> addedSOItemList = new ArrayList<SOItem>();
    /**
     * Header discount conditions; restore appends one DISCOUNT_HEADER entry per dtSOHdrDisc row
     * that has a non-empty cond_type.
     */
    private ArrayList<CondType> headerDiscList = new ArrayList<CondType>();
    private boolean copyOrderAction = false;

    /**
     * strSalesrepCode is not in the saved bundle; restore passes its current value to
     * getCustomerSalesOrgInfo.
     */
    public String strCustCode = "", strCustName = "", strSalesrepCode;
    private String strVisitID = "", strContName = "";
    public String strContCode = "";
    public String strMode = "";
    /**
     * strTxnStatus drives the back key: "P", "C", "S" or "X" let the default back handling close
     * the screen with no confirmation.
     */
    public String strGST = cls_Utils.setDefaultAmount(),
            strTxnStatus = "";

    /**
     * Saved as a double under "minVal"; restore defaults it to 0.00 when the key is absent.
     */
    private double dMinValue = 0.00f;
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
    private String custGrp = "", custGrp1 = "", custGrp2 = "", custGrp3 = "", custGrp4 = "", custGrp5 = "";
    /**
     * strShipToCode empty or null on restore makes the activity call checkShipToCode; partial
     * delivery starts as "Y".
     */
    public String strShipToCode = "", strAdd1 = "", strAdd2 = "", strAdd3 = "", strAdd4 = "", strCity = "", strPostCode = "", strPartialDlvy = "Y", strDlvryDate = "";
    private String strOrdType = "", strDlvyBlk = "", remarks = "";
    private String poNum = "", orderPerson = "", contractNum = "";
    public String strSOCreatedDate = "";
    public boolean bIsDeliveryMan = false;
    public String strOrdRefNo = "";
    /**
     * Product code being entered; it is saved only while tmpSOItem is non-null, and a non-empty
     * restored value rebuilds the UOM spinner and the line indicators.
     */
    private String prdCode = "";

    private String prdName = "";
    /**
     * Only its null check is used here, as the gate for saving prdCode and prdName.
     */
    private SOItem tmpSOItem = null;

    /**
     * Restore refreshes the storage location button only when this is non-empty.
     */
    private String selectedStorageLocation = "";

    /**
     * Keyed by trimmed condition type. Restore copies description and plus/minus sign from here
     * for every header discount row, so each cond_type in dtSOHdrDisc needs an entry.
     */
    private Map<String, CondType> condTypeStepMapping = new HashMap<String, CondType>();

    /**
     * Persisted as "groupbonuscheck"; restore defaults it to false.
     */
    public boolean groupBonusCheck = false;

    /**
     * Any dialog still open at save time is dismissed, because it belongs to the window of the
     * instance being destroyed.
     */
    private Dialog curShowDialog = null;
    /**
     * The flag is saved as "loading_async_task". When it is true, restore runs a new
     * LoadSODtlAysncTask instead of rebuilding lines itself.
     */
    private LoadSODtlAysncTask loadingAysncTask = null;
    private boolean isLoadinHdrTaskRunning = false;
    /**
     * One progress dialog is shared by the load and remove tasks, so save dismisses it in either
     * case.
     */
    private ProgressDialog loadingProgressDialog = null;
    /**
     * Cancelled on save when non-null; nothing in the saved state restarts it.
     */
    private RemoveItemAysncTask removeItemAsyncTask = null;

    /**
     * Receives every view refresh made during restore, so it must exist before
     * onRestoreInstanceState runs.
     */
    public SOTHCGMainContainerFragment soContainerFragment;
    /**
     * While the document library is shown, the first back press only clears this flag and then
     * falls through to the default back handling.
     */
    private boolean isDocLibShow = false;
    /**
     * Attachment rows; a non-empty restored list makes the fragment show the camera tick.
     */
    public ArrayList<HashMap<String, String>> alAttachementItems = new ArrayList<HashMap<String, String>>();
    /**
     * Camera target URI and file name survive recreation through the bundle ("URL",
     * "CameraFileName").
     */
    private Uri imageToUploadUri;
    private String imageCapturedFileName = "";
    /**
     * Value "2" blocks the back key.
     */
    private String strCustBlockInd;
    /**
     * Rebuilt on restore from the restored sales area fields and the re-read customer group codes.
     */
    private CustomerMappingInfo objCustMappingInfo = new CustomerMappingInfo();


    // Handle the back key
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key gets custom handling; other keys go straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns false without calling super, so the default back handling does not run for
            // this press.
            if ("2".equals(strCustBlockInd))
                return false;
            // Clearing the flag and then falling through to super lets the default back handling
            // run as well.
            if (isDocLibShow) {
                isDocLibShow = false;
            } else if (strTxnStatus.matches("P") || strTxnStatus.matches("C") || strTxnStatus.matches("S") || strTxnStatus.matches("X")) {
            } else if (bIsDeliveryMan && RtmSODBHelper.isTxnSaved(strTxnNo)) {
                try {
                    cls_txn_so_new.clearOrdTmpTable();
                } catch (Exception e) {
                    cls_dialog.Err(this, e.toString());
                }
                setResult(Activity.RESULT_OK);
                this.finish();
                return true;
            } else {
                // Every other case asks for confirmation and consumes the key, so the activity
                // stays open until the dialog decides.
                showExitConfirmDialogBox();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    // Life cycle of android
    // to persist the view
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keys written here are read back under the same names in onRestoreInstanceState; renaming
        // one on only one side makes restore see null or its default.
        super.onSaveInstanceState(savedInstanceState);
        cls_Utils.appendLog("onSaveInstanceState");
        savedInstanceState.putString("strCustBlockInd", strCustBlockInd);
        savedInstanceState.putString("cust_code", strCustCode);
        savedInstanceState.putString("cust_name", strCustName);
        savedInstanceState.putString("cont_code", strContCode);
        savedInstanceState.putString("cont_name", strContName);
        savedInstanceState.putString("visit_id", strVisitID);
        savedInstanceState.putString("txn_status", strTxnStatus);
        savedInstanceState.putString("mode", strMode);
        savedInstanceState.putString("txn_no", strTxnNo);
        savedInstanceState.putString("sales_area_code", strSalesAreaCode);
        savedInstanceState.putString("gst", strGST);
        savedInstanceState.putString("sel_storage_loc", selectedStorageLocation);
        savedInstanceState.putBoolean("groupbonuscheck", groupBonusCheck);
        savedInstanceState.putBoolean("copyorder_action", copyOrderAction);

        // Runs before the tables are put into the bundle, so any change it makes to them is part
        // of the saved copies.
        updateHdrCondTypeList();

        // The datatables go in as Serializable objects, so their whole row contents travel with
        // the bundle.
        savedInstanceState.putSerializable("DataTable", dtSOSumm);
        savedInstanceState.putSerializable("HdrDiscTable", dtSOHdrDisc);
        savedInstanceState.putSerializable("LineDiscTable", dtSOLineDisc);
        savedInstanceState.putSerializable("Header", dtSOHDR);
        savedInstanceState.putSerializable("TmpHdrTable", dtTmpHdr);

        //Get Header Info
        savedInstanceState.putString("remarks", remarks);
        savedInstanceState.putString("poNum", poNum);
        savedInstanceState.putString("ordPerson", orderPerson);
        savedInstanceState.putString("contractNum", contractNum);
        savedInstanceState.putString("ordType", strOrdType);
        savedInstanceState.putString("shiptocode", strShipToCode);
        savedInstanceState.putString("add1", strAdd1);
        savedInstanceState.putString("add2", strAdd2);
        savedInstanceState.putString("add3", strAdd3);
        savedInstanceState.putString("add4", strAdd4);
        savedInstanceState.putString("city", strCity);
        savedInstanceState.putString("postcode", strPostCode);
        savedInstanceState.putString("partialdelivery", strPartialDlvy);
        savedInstanceState.putString("deliveryBlock", strDlvyBlk);
        savedInstanceState.putString("shiptodate", strDlvryDate);

        //Keep the input product code
        if (tmpSOItem != null) {
            // Skipped when tmpSOItem is null, so restore then reads a null prdCode and leaves the
            // entry footer alone.
            savedInstanceState.putString("input_prd_code", prdCode);
            savedInstanceState.putString("input_prd_name", prdName);
        }

        savedInstanceState.putString("sales_org_code", salesOrgCode);
        savedInstanceState.putString("division", division);
        savedInstanceState.putString("dist_channel", distChannel);
        savedInstanceState.putString("dept", dept);
        savedInstanceState.putString("addr", addr);
        savedInstanceState.putString("shipping_condition", shippingCondition);
        savedInstanceState.putString("shipping_instruction", shippingInstruction);
        savedInstanceState.putString("aro_text", aroText);
        savedInstanceState.putString("cust_text", custText);
        savedInstanceState.putString("custGrp", custGrp);
        savedInstanceState.putString("custGrp1", custGrp1);
        savedInstanceState.putString("custGrp2", custGrp2);
        savedInstanceState.putString("custGrp3", custGrp3);
        savedInstanceState.putString("custGrp4", custGrp4);
        savedInstanceState.putString("custGrp5", custGrp5);
        savedInstanceState.putString("priceList", priceList);
        savedInstanceState.putString("salesdistrict", salesDistrict);
        savedInstanceState.putString("priceGroup", priceGroup);
        savedInstanceState.putString("custClass", strCustClass);
        savedInstanceState.putString("region", strRegion);
        savedInstanceState.putString("priceprocedure", priceProcedure);
        savedInstanceState.putString("orderdate", strSOCreatedDate);
        savedInstanceState.putSerializable("attachmentlist", alAttachementItems);
        // The camera URI is stored as a Parcelable.
        savedInstanceState.putParcelable("URL", imageToUploadUri);
        savedInstanceState.putString("CameraFileName", imageCapturedFileName);

        savedInstanceState.putString("ordRefNo", strOrdRefNo);
        savedInstanceState.putDouble("minVal", dMinValue);

        // The load task is cancelled but its flag is still saved as true below, which is what
        // makes restore start a fresh load.
        if (isLoadinHdrTaskRunning) {
            loadingAysncTask.cancel(true);
            if (loadingProgressDialog != null && loadingProgressDialog.isShowing())
                loadingProgressDialog.dismiss();
        }
        if (removeItemAsyncTask != null) {
            removeItemAsyncTask.cancel(true);
            if (loadingProgressDialog != null && loadingProgressDialog.isShowing())
                loadingProgressDialog.dismiss();
        }

        // Runs after both task checks, so every dialog owned by this instance is closed before it
        // goes away.
        if (curShowDialog != null && curShowDialog.isShowing()) {
            curShowDialog.dismiss();
        }

        // Written last, after the cancel, and it still records that a load was in progress.
        savedInstanceState.putBoolean("loading_async_task", isLoadinHdrTaskRunning);
    }

    // to load the values of the view
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cls_Utils.appendLog("onRestoreInstanceState");
        // Restore does nothing when there is no bundle.
        if (savedInstanceState != null) {
            strCustBlockInd = savedInstanceState.getString("strCustBlockInd");
            strCustCode = savedInstanceState.getString("cust_code");
            strCustName = savedInstanceState.getString("cust_name");
            strContCode = savedInstanceState.getString("cont_code");
            strContName = savedInstanceState.getString("cont_name");
            strVisitID = savedInstanceState.getString("visit_id");
            strTxnStatus = savedInstanceState.getString("txn_status");
            strMode = savedInstanceState.getString("mode");
            strTxnNo = savedInstanceState.getString("txn_no");
            strSalesAreaCode = savedInstanceState.getString("sales_area_code");
            strGST = savedInstanceState.getString("gst");
            selectedStorageLocation = savedInstanceState.getString("sel_storage_loc");
            groupBonusCheck = savedInstanceState.getBoolean("groupbonuscheck", false);
            copyOrderAction = savedInstanceState.getBoolean("copyorder_action", false);

            // Tables are replaced by the saved objects, not merged into the current ones.
            dtSOSumm = (cls_datatable) savedInstanceState.getSerializable("DataTable");
            dtSOHdrDisc = (cls_datatable) savedInstanceState.getSerializable("HdrDiscTable");
            dtSOLineDisc = (cls_datatable) savedInstanceState.getSerializable("LineDiscTable");
            dtSOHDR = (cls_datatable) savedInstanceState.getSerializable("Header");
            dtTmpHdr = (cls_datatable) savedInstanceState.getSerializable("TmpHdrTable");

            //Get Header Info
            remarks = savedInstanceState.getString("remarks", "");
            poNum = savedInstanceState.getString("poNum", "");
            orderPerson = savedInstanceState.getString("ordPerson", "");
            contractNum = savedInstanceState.getString("contractNum", "");
            strOrdType = savedInstanceState.getString("ordType", "");
            // The ship-to code falls back to its current value rather than to "".
            strShipToCode = savedInstanceState.getString("shiptocode", strShipToCode);
            strAdd1 = savedInstanceState.getString("add1");
            strAdd2 = savedInstanceState.getString("add2");
            strAdd3 = savedInstanceState.getString("add3");
            strAdd4 = savedInstanceState.getString("add4");
            strCity = savedInstanceState.getString("city");
            strPostCode = savedInstanceState.getString("postcode");
            strPartialDlvy = savedInstanceState.getString("partialdelivery");
            strDlvyBlk = savedInstanceState.getString("deliveryBlock");
            strDlvryDate = savedInstanceState.getString("shiptodate");

            salesOrgCode = savedInstanceState.getString("sales_org_code", "");
            division = savedInstanceState.getString("division", "");
            distChannel = savedInstanceState.getString("dist_channel", "");
            dept = savedInstanceState.getString("dept", "");

            addr = savedInstanceState.getString("addr", "");
            shippingCondition = savedInstanceState.getString("shipping_condition", "");
            shippingInstruction = savedInstanceState.getString("shipping_instruction", "");
            aroText = savedInstanceState.getString("aro_text", "");
            custText = savedInstanceState.getString("cust_text", "");
            custGrp = savedInstanceState.getString("custGrp");
            custGrp1 = savedInstanceState.getString("custGrp1");
            custGrp2 = savedInstanceState.getString("custGrp2");
            custGrp3 = savedInstanceState.getString("custGrp3");
            custGrp4 = savedInstanceState.getString("custGrp4");
            custGrp5 = savedInstanceState.getString("custGrp5");
            priceList = savedInstanceState.getString("priceList");
            salesDistrict = savedInstanceState.getString("salesdistrict");
            priceGroup = savedInstanceState.getString("priceGroup");
            strCustClass = savedInstanceState.getString("custClass");
            strRegion = savedInstanceState.getString("region");
            priceProcedure = savedInstanceState.getString("priceprocedure");
            strSOCreatedDate = savedInstanceState.getString("orderdate");

            alAttachementItems = (ArrayList<HashMap<String, String>>) savedInstanceState.getSerializable("attachmentlist");
            imageToUploadUri = savedInstanceState.getParcelable("URL");
            imageCapturedFileName = savedInstanceState.getString("CameraFileName");

            strOrdRefNo = savedInstanceState.getString("ordRefNo");
            dMinValue = savedInstanceState.getDouble("minVal", 0.00);

            try {
                // A known customer with no sales org (for example strCustCode "C1", salesOrgCode
                // "") reopens the sales org selection dialog. Otherwise the six customer group
                // codes are re-read for the restored sales area.
                if (!"".equals(strCustCode) && "".equals(salesOrgCode)) {
                    cls_datatable oDt = SOTHCGDBHelper.getCustomerSalesOrgInfo(strSalesrepCode, strCustCode);
                    showSelectSalesOrgDialog(oDt);
                } else {
                    Cursor curAttribute = SOTHCGDBHelper.getCustGroup(strCustCode, salesOrgCode, distChannel, division);
                    // moveToFirst followed by isAfterLast handles an empty cursor: no row means
                    // the restored group codes stay as they were.
                    curAttribute.moveToFirst();

                    if (!curAttribute.isAfterLast()) {
                        custGrp = cls_Utils.CheckNull(curAttribute.getString(curAttribute.getColumnIndex("cgcode")));
                        custGrp1 = cls_Utils.CheckNull(curAttribute.getString(curAttribute.getColumnIndex("cgcode1")));
                        custGrp2 = cls_Utils.CheckNull(curAttribute.getString(curAttribute.getColumnIndex("cgcode2")));
                        custGrp3 = cls_Utils.CheckNull(curAttribute.getString(curAttribute.getColumnIndex("cgcode3")));
                        custGrp4 = cls_Utils.CheckNull(curAttribute.getString(curAttribute.getColumnIndex("cgcode4")));
                        custGrp5 = cls_Utils.CheckNull(curAttribute.getString(curAttribute.getColumnIndex("cgcode5")));
                    }
                    curAttribute.close();
                    // Combines the restored region, price group, sales district, price list and
                    // class with the group codes just read.
                    objCustMappingInfo = new CustomerMappingInfo(strCustCode, salesOrgCode, distChannel, division
                            , custGrp, custGrp1, custGrp2, custGrp3, custGrp4, custGrp5, strRegion, priceGroup, salesDistrict, priceList, strCustClass);
                }
            } catch (Exception e) {
                // Any failure in this block is shown as an error dialog, and restore carries on
                // with the rest of the state.
                cls_dialog.Err(this, e.toString());
            }

            //Get Product Code
            prdCode = savedInstanceState.getString("input_prd_code");

            // Null here means no product was being entered at save time (tmpSOItem was null).
            if (prdCode != null && !prdCode.isEmpty()) {
                prdName = savedInstanceState.getString("input_prd_name");

                // Builds the unit spinner for the restored product from cls_product.LoadPrdUom.
                ArrayAdapter<UOMFilter> arrUOM = new ArrayAdapter<UOMFilter>(this, android.R.layout.simple_list_item_1, cls_product.LoadPrdUom(ifcDB, prdCode));
                arrUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

                Spinner spnSummUom = (Spinner) findViewById(R.id.frm_global_added_footer_so_spnUom);
                spnSummUom.setAdapter(arrUOM);

                //Set Default UOM
                String defUOM = cls_product.getDefaultUOM(this, soDB, prdCode);
                // No default unit selects the first entry. Otherwise every entry whose text
                // contains defUOM is selected in turn, so the last match wins.
                if ("".equals(defUOM)) {
                    spnSummUom.setSelection(0);
                } else {
                    for (int x = 0; x < arrUOM.getCount(); x++) {
                        if (arrUOM.getItem(x).mText.contains(defUOM)) {
                            spnSummUom.setSelection(x);
                        }
                    }
                }
                //Set Line Details
                //Load Indicator for Sales Item
                SOItem tmpMatGrpInfo = getPrdGrpInfo(prdCode);
                //determine the itemType

                CheckBox isSalesItemChkBox = (CheckBox) findViewById(R.id.sales_foc_ind);
                // The sales item box starts unchecked and disabled for SAMPLE or FOC products, and
                // for NIL-category codes starting with "2"; every other product starts checked and
                // enabled.
                if ((tmpMatGrpInfo.getPrdCatType() == SOItem.PrdCatType.NIL && prdCode.startsWith("2")) || tmpMatGrpInfo.getPrdCatType() == SOItem.PrdCatType.SAMPLE || tmpMatGrpInfo.getPrdCatType() == SOItem.PrdCatType.FOC) {
                    isSalesItemChkBox.setChecked(false);
                    isSalesItemChkBox.setEnabled(false);
                } else {
                    isSalesItemChkBox.setChecked(true);
                    isSalesItemChkBox.setEnabled(true);
                }

                Spinner spnLineType = (Spinner) findViewById(R.id.frm_global_added_footer_so_spnLineType);

                // Overrides the enabled state set just above: only an FOC-capable product enables
                // the box and the line type spinner. For example, a SAMPLE product that is
                // FOC-capable ends up unchecked but enabled.
                if (tmpMatGrpInfo.isFOCPrd()) {

                    isSalesItemChkBox.setEnabled(true);

                    spnLineType.setEnabled(true);

                } else {
                    isSalesItemChkBox.setEnabled(false);
                    spnLineType.setEnabled(false);
                }
            }

            // Cleared in both branches, so the list never keeps lines from before the restore.
            addedSOItemList.clear();

            isLoadinHdrTaskRunning = savedInstanceState.getBoolean("loading_async_task");

            // While the load task reruns, lines and header discounts are not rebuilt in this
            // branch.
            if (isLoadinHdrTaskRunning) {
                loadingAysncTask = new LoadSODtlAysncTask();
                loadingAysncTask.execute();
            } else {
                // Each saved summary row is converted back into an SOItem in table order.
                for (cls_datatable.cls_datarow drSummItem : dtSOSumm.getAllRows()) {
                    SOItem currentSOItem = copySORowDataToSODataStructure(drSummItem);
                    addedSOItemList.add(currentSOItem);
                }

                // The entry view is switched on only when at least one line exists; the list and
                // product group filter are refreshed in every case.
                if (addedSOItemList.size() > 0) {
                    soContainerFragment.onUpdateShowEntryView();
                }
                soContainerFragment.onRefreshEntryListView(true);
                soContainerFragment.onRefreshProductGroupFilter();

                if (strShipToCode == null || strShipToCode.equals(""))
                    checkShipToCode();

                //To distribute the header discountlist
                for (cls_datatable.cls_datarow hdrDiscRow : dtSOHdrDisc.getAllRows()) {
                    String condType = hdrDiscRow.get("cond_type");
                    // Effectively keeps rows whose cond_type is non-null and non-empty.
                    if (condType != null && (condType == null || !"".equals(condType))) {
                        String condCurr = hdrDiscRow.get("disc_type");
                        String condValue = hdrDiscRow.get("disc_amt");
                        String calcType = hdrDiscRow.get("calc_type");
                        String discInd = hdrDiscRow.get("disc_ind");
                        String step = hdrDiscRow.get("seq_step");
                        String oriDiscValue = hdrDiscRow.get("ori_disc_value");
                        String oriDiscInd = hdrDiscRow.get("ori_disc_ind");
                        String grouping = hdrDiscRow.get("grouping");
                        String strPriceId = hdrDiscRow.get("price_id");

                        // Built with disc_amt as the value and disc_type as the currency argument;
                        // the saved step, indicators, original value, grouping and price id are
                        // copied onto it.
                        CondType cond = new CondType(condType, condValue, condCurr);
                        cond.setCalcType(calcType);
                        // Lookups use the trimmed code, so padded cond_type values still match
                        // their mapping entry.
                        cond.setCondTypeDesc(condTypeStepMapping.get(condType.trim()).getCondTypeDesc());
                        cond.setPlusMinus(condTypeStepMapping.get(condType.trim()).getPlusMinus());
                        cond.setStep(step);
                        cond.setDiscInd(discInd);
                        cond.setOriDiscInd(oriDiscInd);
                        cond.setOriDiscValue(oriDiscValue);
                        cond.setGrouping(grouping);
                        cond.setStrPriceId(strPriceId);
                        cond.setPriceType(CondType.PriceType.DISCOUNT_HEADER);
                        headerDiscList.add(cond);
                    }
                }
            }
            //*******Reload the Storage Location Information*********
            if (!"".equals(selectedStorageLocation)) {
                soContainerFragment.onRefreshStorageLocBtn(selectedStorageLocation);
            }

            // Trims both values, so the restored customer name and code must be non-null.
            soContainerFragment.onUpdateCustomerNameBtn(strCustName.trim(), strCustCode.trim());
            //check if there is camera attachment go to set Tick
            if (alAttachementItems.size() > 0) {
                soContainerFragment.SetCameraTick();
            }

            // After the views are restored, product autocomplete is reloaded, the agency filter is
            // refreshed and the options menu is rebuilt for the restored state.
            new AutoCompletePrdListAsyncTask().execute();
            reloadAgencyFilter();
            invalidateOptionsMenu();
        }
    }

}
