/*
 * Builds the product-entry drawer of a sales-order screen and turns the user's product, UOM, line
 * type and quantity choices into one pending line item, tmpSOItem. initAddProductManualDrawer
 * loads storage locations, enables or hides footer widgets from setup and lock settings, and
 * attaches all listeners. Picking a product fills the UOM spinner. Each UOM selection builds a
 * fresh tmpSOItem with price, stock, group data and a matching line type. The quantity, checkbox
 * and line-type listeners then reprice that same object, and the Add button validates it before
 * handing it to addSOToSummaryData. All listeners share tmpSOItem, prdCode and prdName and the
 * pending discount collections, so they rely on each other's resets.
 */
package torvorix;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import cor_Utils.cls_Utils;

import alretec.cls_product;
import beldetix.cls_variable;
import cyroza.cls_properties;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import pelvanex.cls_product_detail_tabs;
import torsarel.CustomSearchArrayAdapter;
import torsarel.LineType;
import torsarel.ObjectClass;
import torsarel.UOMFilter;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

/**
 * Acts as the listener target for customer selection, order callbacks, stock-level and
 * draft-retrieval fragments. Its fields hold the pending line item and discounts that the drawer's
 * anonymous listeners read and overwrite.
 */
public class SOTHCGActivity extends EPActivityBase implements
		AdapterView.OnItemSelectedListener, ISelectCustomerListener, ISOCallbackListener,
        View.OnClickListener,
		StockLevelFragment.TaskCallbacks,
		RetrieveDraftFragment.RetrieveTaskCallBackListener{

    private AutoCompleteTextView acTxtPrd;
	/**
	 * Used only to load a product's UOM list when a product is picked from the autocomplete list.
	 */
	private cls_txn_drc_new ifcDB;
    /**
     * Supplies storage locations, line-type indicators, default UOMs, product details and the
     * customer product-matrix check. It must be assigned before initAddProductManualDrawer runs,
     * because that method queries it first.
     */
    private cls_txn_so_new soDB;
    /**
     * Told to refresh its entry list after a line is added through the Add button.
     */
    public SOTHCGMainContainerFragment soContainerFragment;

	/**
	 * Its row count decides whether the line being added is the first one, which triggers the
	 * first-line line-type rule.
	 */
	public cls_datatable dtSOSumm = new cls_datatable();
    /**
     * Lines already on the order; Add scans them to attach group condition types to items with the
     * same product and UOM.
     */
    public ArrayList<SOItem> addedSOItemList = new ArrayList<>();
    /**
     * Header discounts already merged into the order; a condition type code enters this list at
     * most once.
     */
    private ArrayList<CondType> headerDiscList = new ArrayList<>();
    /**
     * Header discounts waiting for the next Add, which merges them into headerDiscList and then
     * empties this list.
     */
    private ArrayList<CondType> tmpHeaderDiscList = new ArrayList<>();
    /**
     * Pending group condition types keyed by arrays of selected rows. Java arrays hash by
     * identity, so two selections of the same rows are separate entries. Switching the item to FOC
     * clears the whole map.
     */
    private Map<cls_datatable.cls_datarow[], ArrayList<CondType>> tmpGroupCondTypeList = new HashMap<>();

	/**
	 * An empty code means no customer is chosen, and the Add button then only shows an info
	 * message.
	 */
	public String strCustCode = "";
	/**
	 * The Add button is shown only when this is empty or "K" at the time the drawer is
	 * initialised.
	 */
	public String strTxnStatus = "";

    /**
     * Set from the text before the first " - " of the chosen autocomplete entry and copied into
     * every new tmpSOItem.
     */
    private String prdCode = "";
    private String prdName = "";

    /**
     * The line item being edited. It is null until a UOM is selected and goes back to null when
     * the product text is cleared. Every UOM selection replaces it, so edits made under the
     * previous UOM are discarded.
     */
    private SOItem tmpSOItem = null;

    private EditText condTypeDisplay = null;
    private EditText lineDiscValue = null;
    private EditText etNetAmount = null;

    /**
     * When true, Add stops for any product outside the customer's product matrix and shows the
     * reason-code dialog instead of adding directly.
     */
    private boolean pullMatrixSettings = false;
    /**
     * Its entries end in two flag characters followed by one more character; the item-click
     * handler reads those flags.
     */
    CustomSearchArrayAdapter adapterPrd;

    /**
     * Filled on each drawer initialisation: a leading "None" entry with an empty second value,
     * then one entry per storage-location row. Nothing here clears it, so every call appends.
     */
    private ArrayList<ObjectClass> mObjectSLoc = new ArrayList<>();
    /**
     * Looked up by condition type code when group conditions are applied. A missing entry, or one
     * marked as a group condition, is treated as a group type.
     */
    private Map<String, CondType> condTypeStepMapping = new HashMap<>();
    /**
     * When true, newly merged header discounts are also written with insertOrdHdrDisc as each one
     * is merged.
     */
    public boolean bAllowTempSave = false;
    /**
     * When true, a newly merged header discount is also copied into the pending item, and its
     * tiered amounts are recalculated.
     */
    private boolean bShowHeaderDiscInLineItem = false;

    /**
     * Holds the last info dialog opened by the first-line or controlled-promotion checks.
     */
    private Dialog curShowDialog = null;
    /**
     * Read only while the drawer is initialised, to show or hide the scanner field, so it must be
     * set before that call.
     */
    private boolean barcodeInput = false;

    /**
     * Wires the whole add-product drawer. If the storage-location cursor is null it returns before
     * any widget is set up, and the drawer then has no listeners at all.
     */
    private void initAddProductManualDrawer() {
        Cursor c;
        c = soDB.SLoc(this);
        if ( c == null)
            return;
        // For an empty cursor moveToFirst leaves it after the last row, so the loop is skipped and
        // only the "None" entry is added.
        c.moveToFirst();
        mObjectSLoc.add( new ObjectClass("None", ""));
        while (!c.isAfterLast()) {
            // Column 1 is passed first and column 0 second, the same order as the "None" entry
            // with its empty second value.
            mObjectSLoc.add( new ObjectClass(c.getString(1), c.getString(0)));
            c.moveToNext();
        }
        // The cursor is closed once all rows are copied, so mObjectSLoc is the only copy kept.
        c.close();

        final EditText txtQty = (EditText) findViewById(R.id.frm_global_added_footer_so_txtQty);
        final EditText amount = (EditText)findViewById(R.id.frm_global_added_footer_so_txtTtlAmt);
        final EditText bonus = (EditText)findViewById(R.id.frm_so_added_footer_txtBonus);

        lineDiscValue = (EditText)findViewById(R.id.footer_line_disc_value);
        etNetAmount = (EditText)findViewById(R.id.frm_so_footer_line_disc_amt);
        final CheckBox isSalesItemChkBox = (CheckBox)findViewById(R.id.sales_foc_ind);

        final Button btnlistPrice = (Button)findViewById(R.id.frm_global_added_footer_so_btnListPrice);
        // Price override is allowed only when the setting is exactly "1". Otherwise the button
        // stays visible as a price label, but it is disabled and its drawables are removed.
        if (cls_variable.retrieveSetupSettingValue("txn_so_price_ovr").equals("1")){
            btnlistPrice.setEnabled(true);
        } else {
            btnlistPrice.setEnabled(false);
            btnlistPrice.setCompoundDrawables(null, null, null, null);
        }

        final Button btnSOStkLvl = (Button)findViewById(R.id.frm_global_added_footer_so_btnStkLvl);
        final Button btnSOSloc = (Button)findViewById(R.id.frm_global_added_footer_so_btnSloc);
        final Button btnContract = (Button) findViewById(R.id.frm_global_added_footer_so_btnContract);

        final Button btn_prdDetails = (Button)findViewById(R.id.btn_prdDetails);
        btn_prdDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i= new Intent( SOTHCGActivity.this, cls_product_detail_tabs.class);
                startActivityForResult(i, 0);

            }
        });

        // The contract button depends on a lock setting rather than a setup value, and it is
        // hidden with GONE so it takes no layout space.
        if (cls_variable.retrieveLockSetting("txn_so_contract")){
            btnContract.setVisibility(View.VISIBLE);
        } else {
            btnContract.setVisibility(View.GONE);
        }

        if ( cls_variable.retrieveSetupSettingValue("txn_so_sloc").equals("1")){
            btnSOSloc.setEnabled(true);
        } else {
            btnSOSloc.setEnabled(false);
        }

        final EditText scannerInput = (EditText) findViewById(R.id.scanner_input);
        if ( barcodeInput )
            scannerInput.setVisibility(View.VISIBLE);
        else
            scannerInput.setVisibility(View.GONE);

        // Treats taps on the left and right compound drawables as buttons. A tap on the left icon
        // clears both fields and restores the icons. A tap on the right icon starts a scan
        // activity whose result comes back under request code 1008. The listener returns false, so
        // normal focus and cursor handling still happen.
        scannerInput.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // This indexing expects both a left and a right drawable, which the icon-reset
                    // calls always set as a pair.
                    if (motionEvent.getX() <= (scannerInput.getLeft() + scannerInput.getCompoundDrawables()[0].getBounds().width())) {
                        acTxtPrd.setText("");
                        scannerInput.setText("");
                        scannerInput.setError(null);
                        scannerInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.barcode_over, 0, R.drawable.scanner, 0);
                    } else if (motionEvent.getX() >= (scannerInput.getRight() - scannerInput.getCompoundDrawables()[2].getBounds().width())) {
                        try {
                            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                            intent.putExtra("com.google.zxing.client.android.SCAN_MODE", "QR_CODE_MODE");
                            startActivityForResult(intent, 1008);
                        } catch (ActivityNotFoundException anfe) {
                            cls_dialog.Err(SOTHCGActivity.this,
                                    getResources().getString(R.string.strNoBarcode) + " Please download Barcode Scanner from PlayStore.");
                        } catch (Exception e) {
                            cls_dialog.Err(SOTHCGActivity.this, "Open Barcode Scanner App Error:" + e.toString());
                        }
                    }
                }
                return false;
            }
        });

        scannerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Restores the default icons whenever the field becomes empty, for example after a
                // left-icon tap or when the user deletes the text.
                if (s.length() == 0) {
                    scannerInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.barcode_over, 0, R.drawable.scanner, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        scannerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Because && binds tighter than ||, a key-down event with code 66 and the IME done
                // action are two separate ways to submit. Either one passes the field text to
                // checkPrdByBarcode and consumes the event.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == 66 ||  actionId == EditorInfo.IME_ACTION_DONE) {
                    // This local string hides the barcodeInput field, which is not changed here.
                    String barcodeInput = v.getText().toString();
                    checkPrdByBarcode(barcodeInput);
                    return true;
                }
                return false;
            }
        });

        final Spinner spnLineType = (Spinner) findViewById(R.id.frm_global_added_footer_so_spnLineType);
        ArrayList<LineType> lineTypeList = new ArrayList<LineType>();
        // With the product-level setting the list is built for prdCode as it stands at
        // initialisation, which may still be empty. The UOM listener rebuilds this list for each
        // chosen product.
        if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl")){
            lineTypeList = cls_product.DMSLineTypeList(this, prdCode);
        }else{
            lineTypeList = cls_product.LoadLineType(this);
        }
        cls_product.LineTypeArrayAdapter adapterLineType = new cls_product.LineTypeArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, lineTypeList);
        adapterLineType.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spnLineType.setAdapter(adapterLineType);

        // The same setting enables or disables both the line-type spinner and the sales/FOC
        // checkbox. The UOM listener may override this later based on the product's FOC flag.
        if (cls_variable.retrieveSetupSettingValue("txn_so_line_type").equals("1")){
            spnLineType.setEnabled(true);
            isSalesItemChkBox.setEnabled(true);
        } else {
            spnLineType.setEnabled(false);
            isSalesItemChkBox.setEnabled(false);
        }

        acTxtPrd = (AutoCompleteTextView) findViewById(R.id.frm_global_added_footer_drc_actxtPrd);

        acTxtPrd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only a release over the right-hand clear icon is handled. Clearing the text
                    // triggers the product watcher's reset, and the scanner field is reset as well
                    // when it is visible.
                    if (event.getX() >= (acTxtPrd.getRight() - acTxtPrd.getCompoundDrawables()[2].getBounds().width())) {
                        acTxtPrd.setText("");
                        if (scannerInput.getVisibility() == View.VISIBLE) {
                            scannerInput.setText("");
                            scannerInput.setError(null);
                            scannerInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.barcode_over, 0, R.drawable.scanner, 0);
                        }
                    }
                }
                return false;
            }
        });

        // Runs in the background to fill the product autocomplete list, so products cannot be
        // picked until it finishes.
        new AutoCompletePrdListAsyncTask().execute();

        final Spinner spnSummUom = (Spinner) findViewById(R.id.frm_global_added_footer_so_spnUom);
        if (cls_variable.retrieveSetupSettingValue("so_uom_disable").equals("1")){
            spnSummUom.setEnabled(false);
        } else {
            spnSummUom.setEnabled(true);
        }
        Button btnAdd = (Button) findViewById(R.id.button_add);
        // Based on strTxnStatus at initialisation. Later status changes do not show or hide the
        // button.
        if (strTxnStatus.isEmpty() || strTxnStatus.equals("K")) {
            btnAdd.setVisibility(View.VISIBLE);
        } else {
            btnAdd.setVisibility(View.GONE);
        }

        LinearLayout batchLayout = (LinearLayout)findViewById(R.id.frm_so_batch_layout);
        batchLayout.setVisibility(View.VISIBLE);
        // "1".equals also works when the setting returns null. The batch row is first made visible
        // so that an earlier GONE is undone.
        if ( "1".equals(cls_variable.retrieveSetupSettingValue("vn_dms_on"))){
            batchLayout.setVisibility(View.GONE);
        }

        ImageButton btnLineDisc = (ImageButton)findViewById(R.id.frm_txn_so_footer_land_btnLineDisc);
        // The line-discount button is hidden, but the click listener attached further down stays
        // in place.
        btnLineDisc.setVisibility(View.GONE);

        final LinearLayout condTypeLayout = (LinearLayout) findViewById(R.id.cond_type_layout);
        condTypeLayout.setVisibility(View.VISIBLE);
        ImageButton condTypeBtn = (ImageButton) findViewById(R.id.edit_cond_type);
        condTypeDisplay = (EditText) findViewById(R.id.cond_type_value);
        TextView tvTitle = (TextView)findViewById(R.id.tvCondTypeTitle);
        tvTitle.setText(getString(R.string.txn_so_cond_type_dtl));
        if ("1".equals(cls_variable.retrieveSetupSettingValue("vn_dms_on"))){
            tvTitle.setText(getString(R.string.txn_so_cond_type_dtl2));
        }

        // Builds the pending line for the selected UOM. The UOM item's value is its price and must
        // parse as a double. Quantity, amount, bonus and net fields are cleared because the old
        // figures belong to the previous item.
        spnSummUom.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                UOMFilter uom = (UOMFilter) parent.getAdapter().getItem(pos);
                String strQuickSelectedPrice = uom.getValue();
                txtQty.setText("");
                amount.setText("");
                bonus.setText("");
                etNetAmount.setText("");
                String strQuickSelectedUOM = uom.getText();
                tmpSOItem = new SOItem();
                tmpSOItem.setPrdCode(prdCode);
                tmpSOItem.setPrdName(prdName);
                tmpSOItem.setUomCode(strQuickSelectedUOM);
                tmpSOItem.setListPrice(Double.parseDouble(strQuickSelectedPrice));
                tmpSOItem.setListPriceOri(Double.parseDouble(strQuickSelectedPrice));
                // Stock level is read for the product code only, before any line type is known.
                // The line-type listener may replace it later with a per-line-type value.
                tmpSOItem.setStockLevel(cls_product.getPrdLvl(SOTHCGActivity.this, soDB, prdCode));
                //query prd group
                SOItem prdGrpItem = getPrdGrpInfo(prdCode);
                // Group, hierarchy, tax rate, category and FOC flag come from getPrdGrpInfo. When
                // it returns null the new item keeps its defaults, which affects the category test
                // below.
                if (prdGrpItem != null) {
                    tmpSOItem.setPrdGroupCode(prdGrpItem.getPrdGroupCode());
                    tmpSOItem.setPrdGroupName(prdGrpItem.getPrdGroupName());
                    tmpSOItem.setPrdGroup(prdGrpItem.getPrdGroup());
                    tmpSOItem.setPrdGroup3(prdGrpItem.getPrdGroup3());
                    tmpSOItem.setPrdGroup4(prdGrpItem.getPrdGroup4());
                    tmpSOItem.setPrdGroup5(prdGrpItem.getPrdGroup5());
                    tmpSOItem.setPrdCatType(prdGrpItem.getPrdCatType());
                    tmpSOItem.setTaxRate(prdGrpItem.getTaxRate());
                    tmpSOItem.setPrdHier(prdGrpItem.getPrdHier());
                    tmpSOItem.setPrdHier1(prdGrpItem.getPrdHier1());
                    tmpSOItem.setPrdHier2(prdGrpItem.getPrdHier2());
                    tmpSOItem.setPrdHier3(prdGrpItem.getPrdHier3());
                    tmpSOItem.setPrdHier4(prdGrpItem.getPrdHier4());
                    tmpSOItem.setPrdHier5(prdGrpItem.getPrdHier5());
                    tmpSOItem.setPrdHier6(prdGrpItem.getPrdHier6());
                    tmpSOItem.setPrdHier7(prdGrpItem.getPrdHier7());
                    tmpSOItem.setIsFocPrd(prdGrpItem.isFOCPrd());
                }
                //display price
                btnlistPrice.setText(tmpSOItem.getListPrice());
                //query stock level
                String currStkLvl = getResources().getString(R.string.txn_so_stock) + tmpSOItem.getStockLevel();
                btnSOStkLvl.setText(currStkLvl);
                //query bonus
                String bonusStr = displayBonus(tmpSOItem.getPrdCode(),
                        tmpSOItem.getUomCode(), tmpSOItem.getQuantity());
                bonus.setText(bonusStr);
                tmpSOItem.setBonusDisplayString(bonusStr);
                // Free-goods handling applies to SAMPLE or FOC categories, and to NIL-category
                // products whose code begins with "2". These get an FOC line-type list with the
                // free-goods line type preselected.
                if((tmpSOItem.getPrdCatType() == SOItem.PrdCatType.NIL && tmpSOItem.getPrdCode().startsWith("2")) ||
                        tmpSOItem.getPrdCatType() == SOItem.PrdCatType.SAMPLE ||
                        tmpSOItem.getPrdCatType() == SOItem.PrdCatType.FOC) {

                    ArrayList<LineType> lineTypeList = new ArrayList<LineType>();
                    if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl")){
                        lineTypeList = cls_product.DMSLineTypeList(SOTHCGActivity.this, tmpSOItem.getPrdCode());
                    }else{
                        lineTypeList = cls_product.loadFOCLineType();
                    }
                    cls_product.LineTypeArrayAdapter adapterLineType = new cls_product.LineTypeArrayAdapter(SOTHCGActivity.this,
                            android.R.layout.simple_dropdown_item_1line, lineTypeList);
                    adapterLineType.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

                    spnLineType.setAdapter(adapterLineType);

                    LineType objLineType ;
                    String lineTypeCode = "";

                    if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl") && tmpSOItem != null) {
                        objLineType = SOTHCGDBHelper.getDMSFreeGoodLineTypeCode(tmpSOItem.getPrdCode());
                        for (int i=0; i < spnLineType.getAdapter().getCount(); i++){
                            // The first item whose value contains the code is selected, not
                            // necessarily an exact match. For example, with code "F1" and items
                            // "F10" then "F1", "F10" is chosen. A changed selection reaches the
                            // line-type listener below.
                            if (((LineType) spnLineType.getAdapter().getItem(i)).getValue().contains(objLineType.getValue())){
                                spnLineType.setSelection(i);
                                break;
                            }
                        }
                    } else {
                        lineTypeCode = SOTHCGDBHelper.getFreeGoodLineTypeCode();
                        for (int i=0; i < spnLineType.getAdapter().getCount(); i++){
                            if (((LineType) spnLineType.getAdapter().getItem(i)).getValue().toString().contains(lineTypeCode)){
                                spnLineType.setSelection(i);
                                break;
                            }
                        }
                    }

                    // If the box was checked, unchecking it fires the checkbox listener, which
                    // zeroes the price and sets bonus type "M". If it was already unchecked that
                    // listener will not fire, so the same zeroing is done here directly.
                    isSalesItemChkBox.setEnabled(false);
                    if ( isSalesItemChkBox.isChecked() ) {
                        isSalesItemChkBox.setChecked(false);
                    } else {
                        //ensure the bonus type is "M"
                        tmpSOItem.setBonusType("M");
                        tmpSOItem.setListPrice(cls_Utils.setDefaultAmount());

                        tmpSOItem.setNetPrice(cls_Utils.setDefaultAmount());
                        tmpSOItem.setAmount(cls_Utils.setDefaultAmount());

                        LineType lineType = (LineType)spnLineType.getSelectedItem();
                        tmpSOItem.setLineTypeCode(lineType.getValue());
                    }
                } else {
                    // Checking the box fires its listener when the state changes, and that
                    // listener prices the item as a sales line.
                    isSalesItemChkBox.setChecked(true);
                    ArrayList<LineType> lineTypeList = new ArrayList<LineType>();
                    if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl")){
                        lineTypeList = cls_product.DMSLineTypeList(SOTHCGActivity.this,tmpSOItem.getPrdCode());
                    }else{
                        lineTypeList = cls_product.LoadLineType(SOTHCGActivity.this);
                    }
                    cls_product.LineTypeArrayAdapter adapterLineType = new cls_product.LineTypeArrayAdapter(SOTHCGActivity.this,
                            android.R.layout.simple_dropdown_item_1line, lineTypeList);
                    adapterLineType.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                    spnLineType.setAdapter(adapterLineType);

                    if ( cls_variable.retrieveSetupSettingValue("txn_so_line_type").equals("1")) {
                        isSalesItemChkBox.setEnabled(true);
                    } else {
                        isSalesItemChkBox.setEnabled(false);
                    }
                }
                // This runs last and overrides the enabling above. Only products flagged as FOC
                // let the user change the line type or the sales/FOC choice.
                if (tmpSOItem.isFOCPrd()) {
                    spnLineType.setEnabled(true);
                    isSalesItemChkBox.setEnabled(true);
                } else {
                    spnLineType.setEnabled(false);
                    isSalesItemChkBox.setEnabled(false);
                }

                //finally set focus to txt qty
                txtQty.requestFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Keeps the pending item, the price display and the line type consistent with the
        // sales/FOC choice.
        isSalesItemChkBox.setOnCheckedChangeListener( new CheckBox.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){

                if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl") && tmpSOItem != null) {

                    ArrayList<String> strSalesInd = cls_txn_so_new.DMSLineTypeInd(SOTHCGActivity.this,tmpSOItem.getPrdCode());

                    // Under the product-level setting, a product with exactly one sales indicator
                    // is locked to it. If that forcing changes the state, the listener runs again,
                    // sees the same single indicator and sets the same value, so the chain stops
                    // after one re-entry.
                    if (strSalesInd.size() == 1){
                        if ("1".equals(strSalesInd.get(0))){
                            isSalesItemChkBox.setChecked(true);
                            buttonView.setText("Sales");
                            return;
                        } else if ("0".equals(strSalesInd.get(0))){
                            isSalesItemChkBox.setChecked(false);
                            buttonView.setText("FOC");
                            return;
                        }
                    }
                }

                if (tmpSOItem != null) {
                    tmpSOItem.setSalesItem(isChecked);
                }
                LineType lineType = (LineType)spnLineType.getSelectedItem();
                // Sales branch: clears the bonus type, reprices through checkPricing, shows the
                // condition-type editor and recalculates tiered amounts and the line discount.
                if ( isChecked ) {
                    buttonView.setText("Sales");
                    if (tmpSOItem != null) {
                        tmpSOItem.setBonusType("");
                        //display the pricing here
                        String strPricing = checkPricing(tmpSOItem, true);
                        if(strPricing != null && strPricing.length() > 0) {
                            // Thousands separators are stripped before parsing, so "1,250.00"
                            // becomes 1250.0.
                            strPricing = strPricing.replace(",", "");
                            tmpSOItem.setListPrice(Double.parseDouble(strPricing));
                            tmpSOItem.setListPriceOri(Double.parseDouble(strPricing));
                            btnlistPrice.setText(tmpSOItem.getListPrice());
                        }
                        condTypeLayout.setVisibility(View.VISIBLE);
                        condTypeDisplay.setText(calculateCondTypeValue(tmpSOItem.getCondTypeList()));
                        calculateAmountByTier(tmpSOItem);
                        lineDiscValue.setText(tmpSOItem.getDiscValue());
                    }
                    // If the current line type is not a sales type (indicator other than "1"), the
                    // first line type containing the sales code is selected and the handler
                    // returns.
                    String ind = soDB.LineTypeInd(SOTHCGActivity.this, lineType.getValue());
                    if( !"1".equals(ind) ){
                        String lineTypeCode = cls_txn_so_new.getSalesLineTypeCode();
                        for (int i=0; i < spnLineType.getAdapter().getCount(); i++){
                            if (((LineType) spnLineType.getAdapter().getItem(i)).getValue().toString().contains(lineTypeCode)){
                                spnLineType.setSelection(i);
                                return;
                            }
                        }
                    }
                }   else    {
                    // FOC branch: zeroes price, discount and tax and drops all condition types. It
                    // also clears every pending group condition, not only those for this item.
                    buttonView.setText("FOC");
                    //hide the condition type editor and clear the pricing and condition types
                    condTypeLayout.setVisibility(View.GONE);
                    if (tmpSOItem != null) {
                        tmpSOItem.setBonusType("M");
                        tmpSOItem.setListPrice(cls_Utils.setDefaultAmount());
                        tmpSOItem.setListPriceIndicator("");
                        btnlistPrice.setText(tmpSOItem.getListPrice());
                        tmpSOItem.setDiscValue(cls_Utils.setDefaultAmount());
                        lineDiscValue.setText(tmpSOItem.getDiscValue());
                        tmpSOItem.getCondTypeList().clear();
                        tmpSOItem.setTaxAmount(cls_Utils.setDefaultAmount());
                        tmpGroupCondTypeList.clear();
                    }
                    String ind = soDB.LineTypeInd(SOTHCGActivity.this, lineType.getValue());
                    //auto select foc line type
                    if( !"0".equals(ind) ){
                        String lineTypeCode = "";
                        if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl") && tmpSOItem != null){
                            LineType objLineType = SOTHCGDBHelper.getDMSFreeGoodLineTypeCode(tmpSOItem.getPrdCode());
                            for (int i=0; i < spnLineType.getAdapter().getCount(); i++){
                                if (((LineType) spnLineType.getAdapter().getItem(i)).getValue().contains(objLineType.getValue())){
                                    spnLineType.setSelection(i);
                                    return;
                                }
                            }
                        } else {
                            lineTypeCode = SOTHCGDBHelper.getFreeGoodLineTypeCode();
                            for (int i=0; i < spnLineType.getAdapter().getCount(); i++){
                                if (((LineType) spnLineType.getAdapter().getItem(i)).getValue().toString().contains(lineTypeCode)){
                                    spnLineType.setSelection(i);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        });

        acTxtPrd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty product field resets everything that depended on the old product. This
                // includes an empty UOM adapter and a null tmpSOItem, so Add then reports that no
                // product is selected.
                if (s.length() == 0) {
                    ArrayAdapter<UOMFilter> spnAdapterSummUom = new ArrayAdapter<>(SOTHCGActivity.this,
                            android.R.layout.simple_list_item_1, new ArrayList<UOMFilter>());
                    spnSummUom.setAdapter(spnAdapterSummUom);

                    txtQty.setText("");
                    amount.setText("");
                    bonus.setText("");
                    condTypeDisplay.setText("");
                    lineDiscValue.setText("");
                    btnlistPrice.setText(getString(R.string.prd_dtl_listprice));
                    etNetAmount.setText("");
                    btnSOSloc.setText(getString(R.string.prd_sloc));
                    btnSOStkLvl.setText(getString(R.string.prd_stk_lvl));
                    tmpSOItem = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        final ImageView img_promtion = (ImageView) findViewById(R.id.img_promtion);
        final ImageView imag_mustsell = (ImageView) findViewById(R.id.img_mustsell);
        acTxtPrd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // The chosen text is split at the first " - ": "A100 - Soap" gives code "A100"
                    // and name "Soap". Without the separator, indexOf returns -1, substring
                    // throws, and the catch only prints the stack trace, leaving the previous
                    // product in place.
                    int index = acTxtPrd.getText().toString().indexOf(" - ");
                    String strPrdCodeSelected = acTxtPrd.getText().toString().substring(0, index);
                    prdCode = strPrdCodeSelected;
                    prdName = acTxtPrd.getText().toString().substring(index + 3,acTxtPrd.getText().toString().length());
                    ArrayAdapter<UOMFilter> spnAdapterSummUom = new ArrayAdapter<>(SOTHCGActivity.this,
                            android.R.layout.simple_list_item_1, cls_product.LoadPrdUom(ifcDB, strPrdCodeSelected));
                    spnAdapterSummUom.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                    // A newly set adapter leads to a UOM selection, and the UOM listener then
                    // builds the new tmpSOItem.
                    spnSummUom.setAdapter(spnAdapterSummUom);

                    //try to setup the default uom
                    String defUOM = cls_product.getDefaultUOM(SOTHCGActivity.this, soDB ,prdCode);
                    // With no default UOM the first entry is used. Otherwise the loop has no
                    // break, so the last entry whose text contains defUOM wins.
                    if ("".equals(defUOM)) {
                        spnSummUom.setSelection(0);
                    } else {
                        for (int i=0; i < spnAdapterSummUom.getCount(); i++) {
                            if (spnAdapterSummUom.getItem(i).mText.contains(defUOM)) {
                                spnSummUom.setSelection(i);
                            }
                        }
                    }
                    //keep the selected product's details for the product detail screen
                    HashMap<String, String> product_property = new HashMap<String, String>();
                    // The product's list price, discount data, info and group fields are copied
                    // into cls_properties static fields. Keys missing from the returned map give
                    // null values.
                    product_property = soDB.getProductReqRemDetails("0", prdCode);

                    cls_properties.SelectedprdID = prdCode;
                    cls_properties.SelectedprdPrice = product_property.get("list_price");
                    cls_properties.SelectedprdMinQty = product_property.get("disc_min_qty");
                    cls_properties.SelectedprdDisc = product_property.get("disc_ind");
                    cls_properties.SelectedprdInfo = product_property.get("prd_info");
                    cls_properties.SelectedprdGrp = product_property.get("prd_grp_code");
                    cls_properties.SelectedprdDesc = product_property.get("prd_grp_name");

                    //the two flags before the last character mark promotion and must-sell products
                    String filterdItem = adapterPrd.getItem(position);
                    Log.v("filterdItem",""+filterdItem);

                    // Keeps the two characters just before the last one. An entry ending in "YNx"
                    // yields "YN", which shows the promotion icon and hides the must-sell icon;
                    // any letter other than Y or y hides an icon.
                    filterdItem = filterdItem.substring( filterdItem.length()-3,filterdItem.length()-1);
                    Log.v("filterdItem",""+filterdItem);
                    if(filterdItem.substring(0,1).equalsIgnoreCase("Y"))
                        img_promtion.setVisibility(View.VISIBLE);
                    else
                        img_promtion.setVisibility(View.INVISIBLE);
                    if(filterdItem.substring(1,2).equalsIgnoreCase("Y"))
                        imag_mustsell.setVisibility(View.VISIBLE);
                    else
                        imag_mustsell.setVisibility(View.INVISIBLE);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Checks run in a fixed order, and each failure shows a message and stops: customer,
        // pending product, stock, line type, the first-line rule, then controlled promotion. Only
        // after all pass is the item completed, given pending group and header discounts,
        // matrix-checked and added.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //a customer must be selected before adding products
                if ("".equals(strCustCode)) {
                    cls_dialog.Info(SOTHCGActivity.this, getString(R.string.txn_so_add_product_err));
                } else {
                    if (tmpSOItem != null && tmpSOItem.getPrdCode().length() > 0) {
                        if (cls_variable.retrieveLockSetting("txn_adv_so_stk_check")){
                            // With advanced stock checking, a result of 1 means ordinary stock is
                            // short for the chosen line type and 2 means FOC stock is short. Each
                            // shows the available quantity and blocks the add.
                            int intResult = onNotifygetBonusForStkLvlChecking(tmpSOItem, txtQty.getText().toString());
                            if ( intResult == 1 ){
                                int intAvailStock = SOTHCGDBHelper.getPrdStockLevel(tmpSOItem.getPrdCode(),
                                        tmpSOItem.getLineTypeCode());
                                cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_stock_warning)
                                        + " ! \n " + getString(R.string.txn_so_available_stock) + ": "
                                        + intAvailStock);
                                return;
                            } else if(intResult == 2) {
                                int intAvailFOCStock = SOTHCGDBHelper.getPrdStockLevel(tmpSOItem.getPrdCode(),
                                        "FOC");
                                cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_foc_stock_warning)
                                        + " ! \n " + getString(R.string.txn_so_available_foc_stock) + ": "
                                        + intAvailFOCStock);
                                return;
                            }
                        }
                        // Position -1 means the spinner has no selection, which can happen when
                        // the rebuilt line-type list is empty.
                        if (spnLineType.getSelectedItemPosition() == -1) {
                            cls_dialog.Info(SOTHCGActivity.this, getString(R.string.txn_so_select_line_type_err));
                            return;
                        }
                        String lineTypeCode = ((LineType) spnLineType.getSelectedItem()).getValue();
                        String lineTypeName = ((LineType) spnLineType.getSelectedItem()).getText();

                        // When the setting is empty or "0" and no line exists yet, the first line
                        // must use a sales line type (indicator "1"). A free-goods first line is
                        // refused.
                        if ((cls_variable.retrieveSetupSettingValue("txn_so_first_line_free_goods").equals("")
                                || cls_variable.retrieveSetupSettingValue("txn_so_first_line_free_goods").equals("0"))
                                && dtSOSumm.getRowSize() == 0
                                && !"1".equals(soDB.LineTypeInd(SOTHCGActivity.this, lineTypeCode))) {
                            curShowDialog = cls_dialog.Info(SOTHCGActivity.this, getString(R.string.txn_so_first_line_free_goods));
                            return;
                        }
                        String blockPromo = getPrdControlledPromo(prdCode);
                        // A product flagged for controlled promotion cannot be added as a
                        // non-sales line unless its code begins with "2".
                        if("1".equals(blockPromo)
                                && !prdCode.startsWith("2") && !tmpSOItem.isSalesItem()) {
                            curShowDialog = cls_dialog.Info(SOTHCGActivity.this, getString(R.string.txn_so_block_controller_promotion));
                            return;
                        }
                        // Group data is read again at add time, so the stored line has current
                        // group and hierarchy values even if the item was priced earlier.
                        SOItem prdGrpItem = getPrdGrpInfo(prdCode);
                        if (prdGrpItem != null) {
                            tmpSOItem.setPrdGroupCode(prdGrpItem.getPrdGroupCode());
                            tmpSOItem.setPrdGroupName(prdGrpItem.getPrdGroupName());
                            tmpSOItem.setPrdGroup(prdGrpItem.getPrdGroup());
                            tmpSOItem.setPrdGroup3(prdGrpItem.getPrdGroup3());
                            tmpSOItem.setPrdGroup4(prdGrpItem.getPrdGroup4());
                            tmpSOItem.setPrdGroup5(prdGrpItem.getPrdGroup5());
                            tmpSOItem.setPrdCatType(prdGrpItem.getPrdCatType());
                            tmpSOItem.setTaxRate(prdGrpItem.getTaxRate());
                            tmpSOItem.setPrdHier(prdGrpItem.getPrdHier());
                            tmpSOItem.setPrdHier1(prdGrpItem.getPrdHier1());
                            tmpSOItem.setPrdHier2(prdGrpItem.getPrdHier2());
                            tmpSOItem.setPrdHier3(prdGrpItem.getPrdHier3());
                            tmpSOItem.setPrdHier4(prdGrpItem.getPrdHier4());
                            tmpSOItem.setPrdHier5(prdGrpItem.getPrdHier5());
                            tmpSOItem.setPrdHier6(prdGrpItem.getPrdHier6());
                            tmpSOItem.setPrdHier7(prdGrpItem.getPrdHier7());
                        }
                        tmpSOItem.setLineTypeCode(lineTypeCode);
                        tmpSOItem.setLineTypeName(lineTypeName);

                        // Every non-sales line is stored with bonus type "M", whichever path made
                        // it non-sales.
                        if (!tmpSOItem.isSalesItem()) {
                            tmpSOItem.setBonusType("M");
                        }

                        EditText batchNo = (EditText)findViewById(R.id.frm_so_added_footer_txtBatch);
                        // The batch field's text is copied only when its editable text is present.
                        if ( batchNo.getEditableText() != null)
                            tmpSOItem.setBatchNo(batchNo.getEditableText().toString());

                        //check available group condition type
                        if (tmpGroupCondTypeList.size() > 0) {
                            //loop the group type, and add to the item
                            for (Map.Entry<cls_datatable.cls_datarow[], ArrayList<CondType>> groupCondType : tmpGroupCondTypeList.entrySet()) {
                                cls_datatable.cls_datarow[] dtArrSelectedRows = (cls_datatable.cls_datarow[]) groupCondType.getKey();
                                for (cls_datatable.cls_datarow row : dtArrSelectedRows) {
                                    // These locals hide the prdCode field inside the loop, so the
                                    // field still names the pending product.
                                    String prdCode = row.get("prd_code");
                                    String uomCode = row.get("uom_code");
                                    for(SOItem loopItem:addedSOItemList) {
                                        if(!"M".equals(loopItem.getBonusType())
                                                && (prdCode.equals(loopItem.getPrdCode())
                                                && uomCode.equals(loopItem.getUomCode()))
                                                && !"TANN".equals(loopItem.getOrdType())) {
                                            for (CondType tmpCondType : groupCondType.getValue()) {
                                                CondType mappingCondTypeFound = condTypeStepMapping.get(tmpCondType.getCondType());
                                                //insert into selected row
                                                if ( mappingCondTypeFound != null && !mappingCondTypeFound.isGroupCond()){
                                                     //not a group type
                                                } else {
                                                    //group type, add to condition type
                                                    loopItem.addCondTypeToList(new CondType(tmpCondType));
                                                    updateCondTypeList(loopItem);
                                                    Collections.sort(loopItem.getCondTypeList());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        //check if any available header discount
                        if (tmpHeaderDiscList.size() > 0) {
                            //merge to headerList and the item
                            for (CondType tmpHdrDisc : tmpHeaderDiscList) {
                                // Deduplicates by condition type code. If headerDiscList already
                                // holds "HD01" and the pending list has "HD01" and "HD02", only
                                // "HD02" is merged, saved and copied to the item.
                                boolean flag = false;
                                for (CondType hdrCondType : headerDiscList) {
                                    if (hdrCondType.getCondType().equals(tmpHdrDisc.getCondType())) {
                                        flag = true;
                                    }
                                }
                                if (!flag) {
                                    headerDiscList.add(tmpHdrDisc);
                                    if (bShowHeaderDiscInLineItem) {
                                        tmpSOItem.addCondTypeToList(new CondType(tmpHdrDisc));
                                        calculateAmountByTier(tmpSOItem);
                                    }
                                    if (bAllowTempSave)
                                        try {
                                            // A failed insert shows an error, but the loop
                                            // continues and the discount stays in headerDiscList.
                                            cls_txn_so_new.insertOrdHdrDisc(tmpHdrDisc);
                                        } catch (Exception e) {
                                            cls_dialog.Err(SOTHCGActivity.this, "add itemhdr error e:" + e.toString());
                                        }
                                }
                            }
                            // Emptied so the same pending header discounts are not merged again on
                            // the next Add.
                            tmpHeaderDiscList.clear();
                        }

                        //reason matrix on indicator
                        //if not exist, add reason dialog box
                        if (pullMatrixSettings) {
                            // A product outside the customer's matrix goes to the reason-code
                            // dialog. The return is needed because that dialog finishes the add
                            // itself; without it the item would be added twice.
                            if (!soDB.IsProductMatrix(SOTHCGActivity.this, strCustCode, tmpSOItem.getPrdCode(), tmpSOItem.getUomCode())) {
                                showReasonCodeDialogBox(tmpSOItem);
                                return; //show reason code dialog, then let it handle
                            }
                        }

                        // The summary data is updated before the container fragment is told to
                        // refresh, so the list shows the new line.
                        addSOToSummaryData(tmpSOItem);
                        soContainerFragment.onRefreshEntryListView(true);
                    } else {
                        cls_dialog.Info(SOTHCGActivity.this, getString(R.string.txn_drc_select_prd_err));
                    }
                }
            }
        });

        //the logic to recalculate listed based on quantity
        txtQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes price and amounts after every quantity edit once a product is
                // pending. If the price button is blank or the quantity is empty, the item is set
                // to quantity 0 and the amounts to the default.
                if (tmpSOItem != null && tmpSOItem.getPrdCode().length() > 0) {
                    String qty = s.toString();
                    if ( qty.length() > 0 && btnlistPrice.getText().toString().trim().length() > 0){
                        Double dbPrice = 0d;
                        Double dbQty = 0d;
                        Double dbTotal = 0d;
                        dbQty = Double.valueOf(txtQty.getText().toString());
                        tmpSOItem.setQuantity(txtQty.getText().toString());
                        String strPricing = "";
                        // Indicator "C" marks a user-overridden price. That price is read back
                        // from the button text and kept, instead of being replaced by
                        // checkPricing, and tier amounts are not recalculated in this case.
                        if ( "C".equals(tmpSOItem.getListPriceIndicator()) ){ //override price
                            strPricing = btnlistPrice.getText().toString().replace(",", "");
                            tmpSOItem.setListPrice(Double.parseDouble(strPricing));
                        } else {
                            strPricing = checkPricing(tmpSOItem, true);
                            if(strPricing != null && strPricing.length() > 0) {
                                strPricing = strPricing.replace(",", "");
                                tmpSOItem.setListPrice(Double.parseDouble(strPricing));
                                tmpSOItem.setListPriceOri(Double.parseDouble(strPricing));
                                btnlistPrice.setText(tmpSOItem.getListPrice());
                                calculateAmountByTier(tmpSOItem);
                            }
                        }
                        //if is not sales item, amount is 0.
                        //check the line type
                        if (soDB.LineTypeInd(SOTHCGActivity.this, tmpSOItem.getLineTypeCode()).equals("0")) {
                            amount.setText(cls_Utils.setDefaultAmount());
                            etNetAmount.setText(cls_Utils.setDefaultAmount());
                            condTypeDisplay.setText("");
                        } else {
                            amount.setText(tmpSOItem.getAmount());
                            lineDiscValue.setText(tmpSOItem.getDiscValue());
                            // With tax-inclusive pricing the net field shows net price plus tax: a
                            // net of 100 with tax of 6 displays 106.
                            if ( cls_variable.retrieveLockSetting("txn_so_price_taxinc") ){
                                double amt = tmpSOItem.getNetPriceInDouble() + tmpSOItem.getTaxAmtInDouble();
                                etNetAmount.setText(cls_format.formatCurrency(Double.valueOf(amt)));
                            } else {
                                etNetAmount.setText(tmpSOItem.getNetPrice());
                            }
                            condTypeDisplay.setText(calculateCondTypeValue(tmpSOItem.getCondTypeList()));
                        }
                    } else {
                        tmpSOItem.setQuantity(0);
                        condTypeDisplay.setText("");
                        etNetAmount.setText(cls_Utils.setDefaultAmount());
                        amount.setText(cls_Utils.setDefaultAmount());
                    }
                }
            }
        });

        condTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The condition-type dialog opens only for a pending item, and the false argument
                // marks it as the new-line entry rather than an existing line.
                if (tmpSOItem != null) {
                    onInitCondTypeDetailDialog(tmpSOItem, false);
                }
            }
        });

        spnLineType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The item takes the new line type first. When the lock settings are on, its stock
                // level and storage location also follow it.
                final LineType lineType = (LineType) parent.getAdapter().getItem(pos);
                String strInd = soDB.LineTypeInd(SOTHCGActivity.this, lineType.getValue());
                if (tmpSOItem != null) {
                    tmpSOItem.setLineTypeCode(lineType.getValue());
                    tmpSOItem.setLineTypeName(lineType.getText());
                    if ( cls_variable.retrieveLockSetting("so_stk_lvl_chk") ){
                        tmpSOItem.setStockLevel(cls_txn_so_new.getDMSStockValue(tmpSOItem.getPrdCode(), lineType.getValue()));
                        String stRcurrStkLvl = getResources().getString(R.string.txn_so_stock) + tmpSOItem.getStockLevel();
                        btnSOStkLvl.setText(stRcurrStkLvl);
                    }
                    if ( cls_variable.retrieveLockSetting("dms_sloc_line_type") ){
                        tmpSOItem.setSelectedSLoc(lineType.getValue());
                    }
                }
                // Indicator "0" means free goods. Unchecking the box fires the checkbox FOC
                // branch, and the amounts and price indicator are also zeroed here so the display
                // matches at once.
                if (strInd.equals("0")) {
                    isSalesItemChkBox.setChecked(false);
                    amount.setText(cls_Utils.setDefaultAmount());
                    lineDiscValue.setText(cls_Utils.setDefaultAmount());
                    etNetAmount.setText(cls_Utils.setDefaultAmount());
                    if (tmpSOItem != null) {
                        //clear the price in tmpSOItem object
                        tmpSOItem.setAmount(cls_Utils.setDefaultAmount());
                        tmpSOItem.setNetPrice(cls_Utils.setDefaultAmount());
                        tmpSOItem.setDiscValue(cls_Utils.setDefaultAmount());
                        tmpSOItem.setListPriceIndicator("");
                        tmpSOItem.setBonusType("M");
                    }
                    condTypeLayout.setVisibility(View.GONE);
                } else {
                    // Sales types recompute from the original list price, not the displayed one.
                    // Quantity 3 at 12.50 with a discount of 5 gives an amount of 37.50 and a net
                    // of 32.50.
                    isSalesItemChkBox.setChecked(true);
                    condTypeLayout.setVisibility(View.VISIBLE);
                    if (tmpSOItem != null) {
                        //recalculate the amount and net price from the original list price
                        if ( txtQty.getText().length() >  0) {
                            Double dbQty = Double.valueOf(txtQty.getText().toString());
                            String strPricing = btnlistPrice.getText().toString().replace(",", "");
                            Double dbPrice = tmpSOItem.getListPriceOriInDouble();
                            Double dbTotal = dbQty * dbPrice;
                            amount.setText(cls_format.formatCurrency(dbTotal));
                            tmpSOItem.setAmount(dbTotal.doubleValue());

                            Double dDiscValue = tmpSOItem.getDiscValueInDouble();
                            Double dTotal = dbTotal;
                            double dNetPrice = dTotal - dDiscValue;
                            etNetAmount.setText(cls_format.formatCurrency(Double.valueOf(dNetPrice)).toString());
                            tmpSOItem.setNetPrice(dNetPrice);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSOStkLvl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stock, storage-location and list-price dialogs open only when a pending item
                // with a non-empty product code exists. Each dialog receives the button it
                // updates.
                if (tmpSOItem != null && !tmpSOItem.getPrdCode().isEmpty()) {
                    onInitStkLvlDialog(tmpSOItem, tmpSOItem.getPrdCode(), btnSOStkLvl);
                }
            }
        });

        btnSOSloc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( tmpSOItem != null && !tmpSOItem.getPrdCode().isEmpty() )
                    initStorageLocationDialog(tmpSOItem, btnSOSloc);
            }
        });

        btnlistPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tmpSOItem != null && !tmpSOItem.getPrdCode().isEmpty()) {
                    // Passes the amount, net and discount fields so the dialog can update them
                    // after a price override; false again marks a new line.
                    initListPriceDialog(tmpSOItem, btnlistPrice, amount, etNetAmount, lineDiscValue, false);
                }
            }
        });

        btnLineDisc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes tmpSOItem even when it is null. This button is hidden earlier in this
                // method, so the listener is reached only if something makes it visible again.
                initLineDiscDialog(tmpSOItem, false, etNetAmount, lineDiscValue);
            }
        });
    }
}
