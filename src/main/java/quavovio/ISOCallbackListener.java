/*
 * Defines the contract between the sales-order screens and their host activity: getters for header
 * values, datatables and item lists, initializers that open per-item dialogs, a setter for header
 * fields, and notifications fired after an item or the order changes. ContractFragment casts its
 * host to this type and, on Save, calls onUpdateTmpOrderItem, onNotifyUpdateSOData and
 * onCancelContractDialog in that order. HeaderType names the header fields read and written
 * through onGetSOHeaderVariable and onSetSOHeaderVariable.
 */
package quavovio;

import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import dramerio.cls_datatable;

import java.util.ArrayList;
import java.util.List;

import torsarel.UOMFilter;

import torvorix.CondType;

public interface ISOCallbackListener {
    //Retrieve Methods
    public cls_datatable onGetSOHeaderDiscountDatatable();
    public ArrayList<CondType> onGetHeaderDiscountList();
    public  int containsAttachements();
    public cls_datatable onGetSOSummaryDatatable();
    public String onGetLineTypeIndicator(String value);
    /**
     * Reads one header field chosen by HeaderType as a string; onSetSOHeaderVariable is the
     * matching writer.
     */
    public String onGetSOHeaderVariable(ISOCallbackListener.HeaderType mHeader);
    public String onGetStorageLocName(String value);
    public List<UOMFilter> onGetUOMList(String prdCode);
    public ArrayList<SOItem> onGetAddedSOItemList();

    //Initializers Methods
    public void onInitAddInfoDialog();
    public void onInitDeliveryDialog();
    public void onInitSORetDialog();
    /**
     * Opens the contract dialog for one item, the item that ContractFragment later updates and
     * hands back on Save.
     */
    public void onInitContractDialog(SOItem item);
    public void onInitPayTermDialog();
    /**
     * The button is passed along with the item so the implementation can act on it once stock
     * level work finishes.
     */
    public void onInitStkLvlDialog(SOItem item, String prdCode,Button btnStkLvl);
    /**
     * Receives the price and amount fields so the implementation can write recalculated values
     * straight into them.
     */
    public void onInitListPriceDialog(SOItem item, Button btnPrice, EditText editAmt, EditText editNetAmt,EditText editDiscountAmt,boolean addedProductFlag);
    public void onInitCondTypeDetailDialog(SOItem item, boolean addedProductFlag);
    public void onInitLineDiscDialog(SOItem item, boolean addedProductFlag,EditText netAmount, EditText lineDiscountAmountEditText, EditText pricePerUnitEditText);
    public void onInitHdrDiscDialog(double netAmount);
    public void onInitStorageLocationDialog(SOItem item, Button btnStorageLoc);
    public void onInitEditFOCQtyDialog(SOItem selectedItem, BaseAdapter  mAdapter);


    //Set Methods
    public void onSetSOHeaderVariable(ISOCallbackListener.HeaderType mHeader,String value);

    // Update Callbacks
    public void onCancelContractDialog();
    /**
     * ContractFragment calls this first on Save, handing over the item with its new contract code,
     * name and remaining quantity.
     */
    public void onUpdateTmpOrderItem(SOItem item);
    public String onCheckPrdPricing(SOItem item);
    public void onNotifyUpdateLineType( SOItem item,String  prevLineTypeCode);
    public void onNotifyCalculateMultiLineDiscount(SOItem item);
    public void onRemoveSOItemFromList(SOItem itemSOList);
    public void onRemoveFOCItemFromList(SOItem item);
    public void onNotifyDownloadStockLvl();
    /**
     * Called by ContractFragment right after onUpdateTmpOrderItem with the same item.
     */
    public void onNotifyUpdateSOData(SOItem item);
    public void onRetrieveDiscount(SOItem item);
    public void onNotifyUpdateManualFOCParentLink(SOItem item);
    public boolean isBonusChecked();
    public void onRemovePackageFromList(String packageCode);
    public void onRemoveAllSOItem();
    public void onNotifyUpdateCondType(SOItem item);
    public void onNotifyPackageBtnClick();
    public int onNotifygetBonusForStkLvlChecking(SOItem item,String strQty);
    public void onNotifyUpdateUomCode(SOItem item);
    public void onNotifyUpdateBudget();
    public void onPromptCamera();
    public void onPromptCameraAttachment();
    public void onNotifyCustomerBtnClick();
    public void onNotifyRefreshBtnClick();
    public void onNotifyPrintButtonClick(String txnNo);

    public void onNotifySaveBtnClick();

    /**
     * Keys for header fields; CONTRACT_NUM is one of them, separate from the per-item contract
     * code that ContractFragment sets.
     */
    enum HeaderType{
        CUST_CODE,
        TXN_NO,
        TOTAL_AMOUNT,
        NET_AMOUNT,
        TOTAL_DISC,
        REMARKS,
        GST_AMT,
        ORDER_TYPE,
        PO_NUM,
        ORDER_PERSON,
        CONTRACT_NUM,
        SALES_ORG_CODE_DEPT_NAME,
        DIV_DIST_CHANNEL,
        SHIPPING_CONDITION,
        SHIPPING_INSTRUCTION,
        ADDRESS,
        CUSTOM_TEXT1,
        CUSTOM_TEXT2,
        CHANNEL,
        ORD_REF_NO,
        HEADER_DISC
    }


}
