/*
 * Keeps the working state of a sales-order entry screen (customer and contact, visit, delivery
 * address, header fields, a half-entered product line, camera attachments and several data tables)
 * and carries it across activity re-creation. onSaveInstanceState writes every field into the
 * Bundle under string keys, and onRestoreInstanceState reads the same keys back, so a key renamed
 * on one side must be renamed on the other. Restore also rebuilds derived state instead of saving
 * it: the UOM spinner for the pending product, addedSOItemList from dtSOSumm, and the product
 * autocomplete list. Restore calls ifcDB, soDB and soContainerFragment directly, so they must
 * already be assigned when Android calls it after onStart.
 */
package quavovio;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import alretec.cls_product;
import beldetix.cls_variable;

import dramerio.cls_datatable;
import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_so_new;
import datastructure.CustomerMappingInfo;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;

import revamp.EPActivityBase;

import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsarel.UOMFilter;

/**
 * The many callback interfaces let fragments, dialogs and the customer picker report back to this
 * activity.
 */
public class SOActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener,
        ISelectCustomerListener,
        ISOCallbackListener,
        View.OnClickListener,
        StockLevelFragment.TaskCallbacks,
        ContractFragment.ContractCallbacks,
        RetrieveDraftFragment.RetrieveTaskCallBackListener,
        DialogInterface.OnCancelListener
{
    /**
     * Summary table of added order lines; addedSOItemList is rebuilt from its rows on restore, so
     * it is the copy that survives re-creation.
     */
    public cls_datatable dtSOSumm = new cls_datatable();
    public cls_datatable dtSOHdrDisc = new cls_datatable();
    public cls_datatable dtSOHDR = new cls_datatable();
    public cls_datatable dtSOLineDisc = new cls_datatable();
    public cls_datatable dtTmpHdr = new cls_datatable();

    /**
     * Dereferenced in both save and restore, so it must be non-null whenever either runs.
     */
    private SOMainContainerFragment soContainerFragment;

    private cls_txn_drc_new ifcDB;
    private cls_txn_so_new soDB;

    private String strTxnNo;
    private String strCurrCode;
    private String strVat;

    public String strSalesAreaCode;

    public String strCustCode = "";
    private String strCustName = "";
    private String strVisitID = "";
    private String strContCode = "";
    private String strContName = "";
    private String strMode = "";
    /**
     * Held as a string and saved and restored as one, starting at "0.0" until changed.
     */
    public String strGST = "0.0";

    private String strTxnStatus = "";

    private String strShipToCode = "";
    private String strAdd1 = "";
    private String strAdd2 = "";
    private String strAdd3 = "";
    private String strAdd4 = "";
    private String strCity = "";
    private String strPostCode = "";
    /**
     * Defaults are "Y" here and "N" for the delivery block; both are saved and restored as plain
     * strings.
     */
    private String strPartialDlvy = "Y";
    private String strDlvryDate = "";
    private String strOrdType = "";
    private String strDlvyBlk = "N";
    private String remarks = "";
    private String poNum = "";
    private String orderPerson = "";
    private String contractNum = "";
    private String strChannel = "";

    private String prdCode = "";
    private String prdName = "";
    private String quantity = "";

    /**
     * A non-null value marks a product line in progress; only then are the product input fields
     * saved.
     */
    private SOItem tmpSOItem = null;
    private SOItem tmpLineDiscSOItem = null;
    private boolean tmpLineDiscAddedPrdFlag = false;
    private boolean bIsContractPrd = false;

    private byte[] byteArray;
    private ArrayList<HashMap<String, String>> alAttachementItems = new ArrayList<HashMap<String, String>>();
    private Uri imageToUploadUri;
    private String imageCapturedFileName = "";
    /**
     * Never put into the Bundle itself; restore clears it and refills it from dtSOSumm, so the two
     * must describe the same lines.
     */
    private ArrayList<SOItem> addedSOItemList = new ArrayList<SOItem>();
    private CustomerMappingInfo objCustMappingData = new CustomerMappingInfo();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("cust_code", strCustCode);
        outState.putString("cust_name", strCustName);
        outState.putString("cont_code", strContCode);
        outState.putString("cont_name", strContName);
        outState.putString("visit_id", strVisitID);
        outState.putString("txn_status", strTxnStatus);
        outState.putString("mode", strMode);
        outState.putString("txn_no", strTxnNo);
        outState.putString("sales_area_code", strSalesAreaCode);
        outState.putString("gst", strGST);
        // putSerializable needs cls_datatable to be Serializable; each table is restored under the
        // same key and cast back.
        outState.putSerializable("DataTable", dtSOSumm);
        outState.putSerializable("HdrDiscTable", dtSOHdrDisc);
        outState.putSerializable("Header", dtSOHDR);
        outState.putSerializable("LineDiscount", dtSOLineDisc);
        outState.putSerializable("TmpHdrTable", dtTmpHdr);
        outState.putSerializable("tmpLineDiscSOItem", tmpLineDiscSOItem);
        // The boolean is autoboxed to a Boolean so it fits putSerializable; restore casts it back
        // and unboxes it.
        outState.putSerializable("tmpLineDiscAddedPrdFlag", tmpLineDiscAddedPrdFlag);
        outState.putString("remarks", remarks);
        outState.putString("poNum", poNum);
        outState.putString("ordPerson", orderPerson);
        outState.putString("contractNum", contractNum);
        outState.putString("ordType", strOrdType);
        // Saves which view is showing so restore can switch back to the summary when it was
        // visible.
        outState.putBoolean("summaryVisible", soContainerFragment.isSummaryViewVisible());

        // With no product in progress these keys are absent, so restore reads a null product code
        // and skips rebuilding the UOM spinner.
        if (tmpSOItem != null) {
            outState.putString("input_prd_code", prdCode);
            outState.putString("input_prd_name", prdName);
            // The quantity is taken from tmpSOItem, not from the quantity field, so it reflects
            // the item being edited.
            outState.putString("input_qty", tmpSOItem.getQuantity());
            outState.putString("vat", strVat);
            outState.putBoolean("bIsContractPrd", bIsContractPrd);
            outState.putString("curr_code", strCurrCode);
        }

        outState.putString("shiptocode", strShipToCode);
        outState.putString("add1", strAdd1);
        outState.putString("add2", strAdd2);
        outState.putString("add3", strAdd3);
        outState.putString("add4", strAdd4);
        outState.putString("city", strCity);
        outState.putString("postcode", strPostCode);
        outState.putString("partialdelivery", strPartialDlvy);
        outState.putString("deliveryBlock", strDlvyBlk);
        outState.putString("shiptodate", strDlvryDate);
        outState.putByteArray("Camera", byteArray);
        outState.putSerializable("CameraAttached", alAttachementItems);
        outState.putParcelable("URL", imageToUploadUri);
        outState.putString("CameraFileName", imageCapturedFileName);
        outState.putString("Channel", strChannel);
        outState.putSerializable("custmappinginfo", objCustMappingData);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Guards against a fresh start with no saved state, in which case the fields keep their
        // initial values.
        if (savedInstanceState != null) {
            tmpLineDiscSOItem = (SOItem) savedInstanceState.getSerializable("tmpLineDiscSOItem");
            tmpLineDiscAddedPrdFlag = (Boolean) savedInstanceState.getSerializable("tmpLineDiscAddedPrdFlag");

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

            // These assignments replace the empty tables created at construction, and the rebuild
            // loop below reads the restored dtSOSumm.
            dtSOSumm = (cls_datatable) savedInstanceState.getSerializable("DataTable");
            dtSOHdrDisc = (cls_datatable) savedInstanceState.getSerializable("HdrDiscTable");
            dtSOHDR = (cls_datatable) savedInstanceState.getSerializable("Header");
            dtSOLineDisc = (cls_datatable) savedInstanceState.getSerializable("LineDiscount");
            dtTmpHdr = (cls_datatable) savedInstanceState.getSerializable("TmpHdrTable");

            // These reads fall back to "" when a key is missing; the reads without a default
            // return null instead.
            remarks = savedInstanceState.getString("remarks", "");
            poNum = savedInstanceState.getString("poNum", "");
            orderPerson = savedInstanceState.getString("ordPerson", "");
            contractNum = savedInstanceState.getString("contractNum", "");
            strOrdType = savedInstanceState.getString("ordType", "");

            prdCode = savedInstanceState.getString("input_prd_code");
            // Runs only for a product saved in progress, since an empty code means no line was
            // being entered.
            if (prdCode != null && !prdCode.isEmpty()) {
                prdName = savedInstanceState.getString("input_prd_name");

                quantity = savedInstanceState.getString("input_qty");
                strVat = savedInstanceState.getString("vat");
                strCurrCode = savedInstanceState.getString("curr_code");
                bIsContractPrd = savedInstanceState.getBoolean("bIsContractPrd");

                // restore the UOM from DB when the device is rotated
                ArrayAdapter<UOMFilter> spinnerArrayAdapter = new ArrayAdapter<UOMFilter>(this, android.R.layout.simple_list_item_1, cls_product.LoadPrdUom(ifcDB, prdCode));

                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line); // The drop down view
                Spinner spnSummUom = (Spinner) findViewById(R.id.frm_global_added_footer_so_spnUom);
                spnSummUom.setAdapter(spinnerArrayAdapter);

                // An empty default UOM selects the first spinner entry; otherwise the loop below
                // searches the entries.
                String defUOM = cls_product.getDefaultUOM(this, soDB, prdCode);
                if ("".equals(defUOM)) {
                    spnSummUom.setSelection(0); // set to 1st value
                } else {
                    // The loop has no break and matches by substring, so the last matching entry
                    // wins; with default "BOX" and entries "BOX" then "BOX10", both contain it and
                    // index 1 ends up selected.
                    for (int i = 0; i < spinnerArrayAdapter.getCount(); i++) {
                        UOMFilter uom = spinnerArrayAdapter.getItem(i);

                        if (uom.mText.contains(defUOM)) {
                            spnSummUom.setSelection(i); // preselect the predefine UOM

                        }
                    }
                }
            }

            strShipToCode = savedInstanceState.getString("shiptocode", strShipToCode); // if null then set to current value
            // No default is given, so a missing key leaves these fields null rather than keeping
            // their current values.
            strAdd1 = savedInstanceState.getString("add1");
            strAdd2 = savedInstanceState.getString("add2");
            strAdd3 = savedInstanceState.getString("add3");
            strAdd4 = savedInstanceState.getString("add4");
            strCity = savedInstanceState.getString("city");
            strPostCode = savedInstanceState.getString("postcode");
            strPartialDlvy = savedInstanceState.getString("partialdelivery");
            strDlvyBlk = savedInstanceState.getString("deliveryBlock");
            strDlvryDate = savedInstanceState.getString("shiptodate");
            // Customer mapping data comes back as a deserialized object and replaces the instance
            // made at construction.
            objCustMappingData = (CustomerMappingInfo) savedInstanceState.getSerializable("custmappinginfo");

            //restore the addedItemList here
            addedSOItemList.clear();
            // The list is rebuilt in the row order of dtSOSumm, one SOItem per row.
            SOItem tmpItem;
            for(cls_datatable.cls_datarow dr : dtSOSumm.getAllRows()) {

                tmpItem = copySORowDataToSODataStructure(dr);

                addedSOItemList.add(tmpItem);
            }

            // A new task instance is needed on each call because an AsyncTask can be executed only
            // once.
            AutoCompletePrdListAsyncTask prdListTask = new AutoCompletePrdListAsyncTask();
            prdListTask.execute();

            //since the data is back, refresh the listview
            soContainerFragment.onRefreshEntryListView();

            //refresh the product group filter list
            soContainerFragment.onRefreshProductGroupFilter();

            // populate the customer/outlet name
            soContainerFragment.onUpdateCustomerNameBtn(strCustCode.trim(), strCustName.trim(), strContCode.trim(),
                    strContName.trim());

            // The list views are refreshed only after the tables and addedSOItemList are back, so
            // they show the restored lines.
            refreshProductListView();
            Log.d("SOPHIA", "onRestore refresh view");
            // Defaults to false, so without the key the screen stays on its normal view.
            boolean bIsSummaryVisible = savedInstanceState.getBoolean("summaryVisible", false);
            if (bIsSummaryVisible) {
                soContainerFragment.onUpdateShowSummaryView();
            }

            // Camera data is restored after the views are refreshed; the camera button state below
            // depends on alAttachementItems.
            byteArray = savedInstanceState.getByteArray("Camera");
            alAttachementItems = (ArrayList<HashMap<String, String>>) savedInstanceState.getSerializable("CameraAttached");
            imageToUploadUri = (Uri) savedInstanceState.getParcelable("URL");
            imageCapturedFileName = savedInstanceState.getString("CameraFileName");
            strChannel = savedInstanceState.getString("Channel");
            // The camera tick is updated only when the txn_so_camera setting is "1"; any
            // attachment ticks the button, and an empty list unticks it.
            if (cls_variable.retrieveSetupSettingValue("txn_so_camera").equals("1")) {
                if (alAttachementItems.size() > 0) {
                    soContainerFragment.SetButtonCameraTick();
                } else {
                    soContainerFragment.SetButtonCameraUnTick();
                }
            }
            // Makes Android rebuild the options menu so it reflects the restored state.
            invalidateOptionsMenu();
        }
    }
}
