/*
 * Runs the add-product footer of a sales order screen and keeps the order's summary and line
 * discount tables. A product picked from the auto-complete list loads its UOMs. Picking a UOM
 * builds a pending line in tmpSOItem with its list price, stock level and bonus text. Typing a
 * quantity or changing the line type works out the amount, discount and net amount. Add checks the
 * customer, product, line type, contract and first-line rules, then appends the line and merges
 * its pending discounts into the committed table. The listeners share prdCode, prdName, quantity,
 * bIsContractPrd and tmpSOItem, so the expected order is product, then UOM, then quantity.
 */
package quavovio;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import alretec.cls_product;
import beldetix.cls_variable;
import cyroza.cls_properties;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import dramerio.cls_datatable.cls_datarow;
import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import revamp.EPActivityBase;

import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import pelvanex.cls_product_detail_tabs;
import torsarel.LineType;
import torsarel.ObjectClass;
import torsarel.UOMFilter;

/**
 * Implements many callback interfaces, so dialogs, fragments and spinners report back into this
 * one activity and its shared fields.
 */
public class SOActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener, ISelectCustomerListener, ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks, ContractFragment.ContractCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener, DialogInterface.OnCancelListener {
    /**
     * Summary rows for lines already added; the Add handler reads its row count to apply the
     * first-line free-goods rule.
     */
    public cls_datatable dtSOSumm = new cls_datatable();
    /**
     * Committed line discounts for added lines; pending rows are copied in on Add, and the whole
     * table goes to temporary storage when bAllowTempSave is set.
     */
    public cls_datatable dtSOLineDisc = new cls_datatable();
    /**
     * Discounts for the line still being entered; the quantity watcher reads it for multi-line
     * discounts, and Add merges it into dtSOLineDisc and then clears it.
     */
    public cls_datatable tmpDtSOLineDisc = new cls_datatable();
    /**
     * Empty until a customer is chosen; while empty, Add only shows an error.
     */
    public String strCustCode = "";
    /**
     * The Add button is visible only when this is empty or "K".
     */
    private String strTxnStatus = "";
    private AutoCompleteTextView acTxtPrd;
    private String prdCode = "";
    private String prdName = "";
    /**
     * A quantity supplied ahead of UOM selection; the UOM listener fills it into the quantity
     * field once and then resets it to "".
     */
    private String quantity = "";
    /**
     * Pending line; rebuilt on every UOM selection, set to null when the product text is cleared,
     * and checked for null by most handlers before use.
     */
    private SOItem tmpSOItem = null;
    private String strCurrCode;
    private String strVat;
    /**
     * When true, Add first checks the customer's product matrix and may divert to a reason code
     * dialog instead of adding.
     */
    private boolean pullMatrixSettings = false;
    private cls_txn_drc_new ifcDB;
    /**
     * Filled from the storage location cursor, with column 1 as the first constructor argument and
     * column 0 as the second.
     */
    private ArrayList<ObjectClass> mObjectSLoc = new ArrayList<ObjectClass>();
    private cls_txn_so_new soDB;
    /**
     * Controls whether the scanner field is shown; the editor listener below declares a local of
     * the same name, which hides this field inside that block.
     */
    private boolean barcodeInput = false;
    /**
     * Chooses between the multi-line discount activity and the single discount dialog, and makes
     * quantity changes fetch discounts on their own.
     */
    private boolean isMultiLineDiscount = false;
    /**
     * When true, each Add also writes the whole committed line discount table to temporary
     * storage.
     */
    private boolean bAllowTempSave = false;
    /**
     * Taken from the third flag character of the picked suggestion and copied into each new
     * tmpSOItem on UOM selection.
     */
    private boolean bIsContractPrd = false;
    private SOMainContainerFragment soContainerFragment;
    /**
     * Default storage location code; when non-blank, Add assigns it to the line.
     */
    private String defaultStorageLocation = "";
    /**
     * Display name for the default storage location; when non-blank, it replaces the storage
     * location button label after a product is picked.
     */
    private String defaultStorageLocationName = "";

    /**
     * Sets up the add-product drawer: loads storage locations and line types, wires the
     * footer controls, and adds the entered line to the summary and line discount tables.
     */
    private void initAddProductManualDrawer() {
        // Walks the cursor from its first row until it passes the last; an empty cursor adds
        // nothing.
        Cursor cur = soDB.SLoc(SOActivity.this);
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            mObjectSLoc.add(new ObjectClass(cur.getString(1), cur.getString(0)));
            cur.moveToNext();
        }

        final EditText txtQty = (EditText) findViewById(R.id.frm_global_added_footer_so_txtQty);
        final EditText amount = (EditText) findViewById(R.id.frm_global_added_footer_so_txtTtlAmt);
        final EditText bonus = (EditText) findViewById(R.id.frm_so_added_footer_txtBonus);
        final EditText lineDiscValue = (EditText) findViewById(R.id.footer_line_disc_value);
        final EditText netAmount = (EditText) findViewById(R.id.frm_so_footer_line_disc_amt);

        LinearLayout salesFocLayout = (LinearLayout) findViewById(R.id.sales_foc_layout);

        // The sales FOC section is always hidden in this drawer, whatever the settings say.
        salesFocLayout.setVisibility(View.GONE);
        final Button btnlistPrice = (Button) findViewById(R.id.frm_global_added_footer_so_btnListPrice);

        // Price override is allowed only when the setting is "1"; otherwise the button is disabled
        // and its icons are removed, so it shows a price but cannot be used to change it.
        if (cls_variable.retrieveSetupSettingValue("txn_so_price_ovr").equals("1")) {
            btnlistPrice.setEnabled(true);
        } else {
            btnlistPrice.setEnabled(false);
            btnlistPrice.setCompoundDrawables(null, null, null, null);
        }

        final Button btnSOStkLvl = (Button) findViewById(R.id.frm_global_added_footer_so_btnStkLvl);
        final Button btnSOSloc = (Button) findViewById(R.id.frm_global_added_footer_so_btnSloc);
        final Button btnContract = (Button) findViewById(R.id.frm_global_added_footer_so_btnContract);
        final Button btnPrdDetails = (Button) findViewById(R.id.btn_prdDetails);

        // The same lock setting also turns on the contract checks in the Add handler.
        if (cls_variable.retrieveLockSetting("txn_so_contract")) {
            btnContract.setVisibility(View.VISIBLE);
        } else {
            btnContract.setVisibility(View.GONE);
        }
        if (cls_variable.retrieveSetupSettingValue("txn_so_sloc").equals("1")) {
            btnSOSloc.setEnabled(true);
        } else {
            btnSOSloc.setEnabled(false);
        }
        // The spinner is always filled and given a selection, even when the setting leaves it
        // disabled, so every line still gets a line type.
        final Spinner spnLineType = (Spinner) findViewById(R.id.frm_global_added_footer_so_spnLineType);
        final ArrayList<LineType> lineTypeList = cls_product.LoadLineType(SOActivity.this);
        ArrayAdapter<LineType> adapterLineType = new ArrayAdapter<LineType>(SOActivity.this, android.R.layout.simple_dropdown_item_1line, lineTypeList);
        adapterLineType.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spnLineType.setAdapter(adapterLineType);
        if (cls_variable.retrieveSetupSettingValue("txn_so_line_type").equals("1")) {
            spnLineType.setEnabled(true);
        } else {
            spnLineType.setEnabled(false);
        }

        // Select the default
        int pos = lineTypeList.indexOf(".");
        if (pos != -1) {
            spnLineType.setSelection(pos); // Normal
        } else {
            spnLineType.setSelection(0); // Default - the first line type
        }

        final EditText scannerInput = (EditText) findViewById(R.id.scanner_input);
        // The scanner field appears only in barcode mode; the listeners below are attached either
        // way.
        if (barcodeInput) {
            scannerInput.setVisibility(View.VISIBLE);
        } else {
            scannerInput.setVisibility(View.GONE);
        }

        // Tap handling on the scanner field's icons: a tap on the left icon clears both inputs, a
        // tap on the right icon opens a barcode scanner app. Returning false lets the field handle
        // the touch as usual.
        scannerInput.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The left icon's area is taken as its drawable width measured from the
                    // field's left edge.
                    if (event.getX() <= (scannerInput.getLeft() + scannerInput.getCompoundDrawables()[0].getBounds().width())) {
                        acTxtPrd.setText("");
                        scannerInput.setText("");
                        scannerInput.setError(null);

                        // Puts back the default left and right icons after clearing.
                        scannerInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.barcode_over, 0, R.drawable.scanner, 0);
                    } else if (event.getX() >= (scannerInput.getRight() - scannerInput.getCompoundDrawables()[2].getBounds()
                            .width())) {
                        try {
                            // Starts the scanner app by intent action in QR mode; its result comes
                            // back to this activity under request code 1008.
                            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                            intent.putExtra("com.google.zxing.client.android.SCAN_MODE", "QR_CODE_MODE");
                            startActivityForResult(intent, 1008);
                        } catch (ActivityNotFoundException e) {
                            cls_dialog.Err(SOActivity.this, getResources().getString(R.string.strNoBarcode) + " Please download Barcode Scanner from PlayStore.");
                        } catch (Exception e) {
                            cls_dialog.Err(SOActivity.this, "Open Barcode Scanner App Error:" + e.toString());
                        }

                    }
                }
                return false;
            }
        });

        // Whenever the scanner text becomes empty, the default icons are restored.
        scannerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (arg0.length() == 0) {
                    scannerInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.barcode_over, 0, R.drawable.scanner, 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // Only an Enter key-down or the IME Done action submits the scanned text to
        // checkPrdByBarcode; returning true consumes the event, and any other action returns false
        // so the field handles it.
        scannerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
                // A key-down event on the "enter" button, or the "done" action
                if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    String barcodeInput = arg0.getText().toString();
                    checkPrdByBarcode(barcodeInput);
                    return true;
                }
                return false;
            }
        });

        // Product search field; a tap on its right icon clears it, which fires the text watcher
        // below and resets the whole pending line.
        acTxtPrd = (AutoCompleteTextView) findViewById(R.id.frm_global_added_footer_drc_actxtPrd);
        acTxtPrd.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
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

        // Loads the product suggestions in the background, so the list may be empty until the task
        // finishes.
        new AutoCompletePrdListAsyncTask().execute();

        final Spinner spnSummUom = (Spinner) findViewById(R.id.frm_global_added_footer_so_spnUom);
        // When the setting is "1", the UOM spinner is disabled and the line keeps whichever UOM
        // was selected in code.
        if (cls_variable.retrieveSetupSettingValue("so_uom_disable").equals("1")) {
            spnSummUom.setEnabled(false);
        } else {
            spnSummUom.setEnabled(true);
        }

        // Add is shown only for a new transaction (empty status) or status "K"; the rest of the
        // drawer is still wired.
        Button btnAdd = (Button) findViewById(R.id.button_add);
        if (strTxnStatus.isEmpty() || strTxnStatus.equals("K"))
            btnAdd.setVisibility(View.VISIBLE);
        else
            btnAdd.setVisibility(View.GONE);
        final ImageButton btnLineDisc = (ImageButton) findViewById(R.id.frm_txn_so_footer_land_btnLineDisc);

        // Line discount entry is offered only when the setting is "1".
        if (cls_variable.retrieveSetupSettingValue("txn_so_disc").equals("1")) {
            btnLineDisc.setVisibility(View.VISIBLE);
            btnLineDisc.setEnabled(true);
        } else {
            btnLineDisc.setVisibility(View.GONE);
        }

        // These are aliases of locals that are already final, so both names refer to the same
        // views.
        final Spinner spnLineTypeFinal = spnLineType;
        final ArrayList<LineType> lineTypeListFinal = lineTypeList;
        final Spinner spnSummUomFinal = spnSummUom;
        final Button btnSOSlocFinal = btnSOSloc;
        final EditText lineDiscValueFinal = lineDiscValue;
        final Button btnSOStkLvlFinal = btnSOStkLvl;
        final Button btnlistPriceFinal = btnlistPrice;
        final EditText netAmountFinal = netAmount;

        // A UOM selection starts a new pending line from the picked product and the UOMFilter,
        // whose text becomes the UOM code and whose value becomes the price. Example: value
        // "12.50" sets both list price and original list price to 12.5. A non-numeric value makes
        // parseDouble throw, and nothing here catches it.
        spnSummUom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                UOMFilter uom = (UOMFilter) arg0.getAdapter().getItem(arg2);
                // Clearing the quantity fires its watcher while tmpSOItem is still the old line,
                // which sets its quantity to 0 and the amounts to zero; the clears after it then
                // blank those amount fields again.
                txtQty.setText("");
                amount.setText("");
                bonus.setText("");
                netAmount.setText("");
                String strQuickSelectedUOM = uom.getText();
                String strQuickSelectedPrice = uom.getValue();
                tmpSOItem = new SOItem();
                tmpSOItem.setPrdCode(prdCode);
                tmpSOItem.setPrdName(prdName);
                tmpSOItem.setVat(strVat);
                tmpSOItem.setCurrCode(strCurrCode);
                tmpSOItem.setContractPrd(bIsContractPrd);
                tmpSOItem.setUomCode(strQuickSelectedUOM);
                tmpSOItem.setListPrice(Double.parseDouble(strQuickSelectedPrice));
                tmpSOItem.setListPriceOri(Double.parseDouble(strQuickSelectedPrice));

                // The stock label is the resource prefix plus the level read for prdCode; it is
                // stored on the line and shown on the button.
                String stRcurrStkLvl = getResources().getString(R.string.txn_so_stock) + cls_product.getPrdLvl(SOActivity.this, soDB, prdCode);
                tmpSOItem.setStockLevel(stRcurrStkLvl);
                btnSOStkLvl.setText(stRcurrStkLvl);

                btnlistPrice.setText(tmpSOItem.getListPrice());
                // The bonus text is worked out before any quantity is entered for the new line and
                // is recorded on it for later display.
                String bonusStr = displayBonus(tmpSOItem.getPrdCode(), tmpSOItem.getUomCode(), tmpSOItem.getQuantity());
                bonus.setText(bonusStr);
                tmpSOItem.setBonusDisplayString(bonusStr);
                // Select the default
                int pos = lineTypeListFinal.indexOf(".");
                // A spinner reports a selection only when its position changes, so this reset may
                // not run the line type listener, and the new line may get its line type only from
                // Add.
                if (pos != -1) {
                    spnLineTypeFinal.setSelection(pos); // Normal
                } else {
                    spnLineTypeFinal.setSelection(0); // Default - the first line
                    // type
                }
                // A quantity supplied earlier is used once: setting it runs the quantity watcher,
                // which prices the line, and the field is then reset so later UOM changes start
                // empty.
                if (!"".equals(quantity)) {
                    txtQty.setText(quantity);
                    quantity = "";
                } else {
                    txtQty.requestFocus();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        // When the product text becomes empty, the UOM spinner gets an empty adapter, amount
        // fields and button labels go back to their defaults, and tmpSOItem becomes null, so Add
        // then reports that no product is selected.
        acTxtPrd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (arg0.length() == 0) {
                    ArrayList<UOMFilter> arrUom = new ArrayList<UOMFilter>();
                    ArrayAdapter<UOMFilter> adapter = new ArrayAdapter<UOMFilter>(SOActivity.this, android.R.layout.simple_list_item_1, arrUom);
                    spnSummUomFinal.setAdapter(adapter);
                    txtQty.setText("");
                    amount.setText("");
                    bonus.setText("");
                    lineDiscValueFinal.setText("");
                    btnlistPriceFinal.setText(getString(R.string.prd_dtl_listprice));
                    netAmountFinal.setText("");
                    btnSOSlocFinal.setText(getString(R.string.prd_sloc));
                    btnSOStkLvlFinal.setText(getString(R.string.prd_stk_lvl));
                    tmpSOItem = null;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        final ImageView img_promtion = (ImageView) findViewById(R.id.img_promtion);
        final ImageView imag_mustsell = (ImageView) findViewById(R.id.img_mustsell);
        // Splits the chosen "CODE - NAME" text at the first " - ". Example: "P001 - Soap" gives
        // index 4, code "P001" and name "Soap". Without the separator, index is -1, substring
        // throws, and the catch only prints the trace, so the earlier product state stays.
        acTxtPrd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {

                    int index = acTxtPrd.getText().toString().indexOf(" - ");
                    String strPrdCodeSelected = acTxtPrd.getText().toString().substring(0, index);

                    prdCode = strPrdCodeSelected;
                    prdName = acTxtPrd.getText().toString().substring(index + 3, acTxtPrd.getText().toString().length());
                    // The UOM list comes from ifcDB and the default UOM from soDB for the same
                    // product code.
                    ArrayList<UOMFilter> resultUom = cls_product.LoadPrdUom(ifcDB, strPrdCodeSelected);
                    ArrayAdapter<UOMFilter> uomAdapter = new ArrayAdapter<UOMFilter>(SOActivity.this,
                            android.R.layout.simple_list_item_1, resultUom);
                    uomAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                    spnSummUomFinal.setAdapter(uomAdapter);

                    String defUOM = cls_product.getDefaultUOM(SOActivity.this, soDB, prdCode);

                    // With no default UOM, the first entry is chosen. Otherwise every UOM whose
                    // text contains the default is selected in turn without breaking, so the last
                    // match wins.
                    if ("".equals(defUOM)) {
                        spnSummUomFinal.setSelection(0);
                    } else {
                        for (int i = 0; i < uomAdapter.getCount(); i++) {
                            if (uomAdapter.getItem(i).mText.contains(defUOM)) {
                                spnSummUomFinal.setSelection(i);
                            }
                        }
                    }
                    // Only a non-blank default name replaces the button label; otherwise the label
                    // set by the clear logic stays.
                    if (defaultStorageLocationName.trim().length() > 0) {
                        btnSOSlocFinal.setText(defaultStorageLocationName);
                    }

                    if (defaultStorageLocationName.trim().length() > 0) {
                        btnSOSlocFinal.setText(defaultStorageLocationName);
                    }
                    // The product's request details are copied into global static fields, so any
                    // screen that reads cls_properties sees this product until another one is
                    // picked.
                    HashMap<String, String> map = soDB.getProductReqRemDetails("0", prdCode);
                    cls_properties.SelectedprdID = prdCode;
                    cls_properties.SelectedprdPrice = map.get("list_price");
                    cls_properties.SelectedprdMinQty = map.get("disc_min_qty");
                    cls_properties.SelectedprdDisc = map.get("disc_ind");
                    cls_properties.SelectedprdInfo = map.get("prd_info");
                    cls_properties.SelectedprdGrp = map.get("prd_grp_code");
                    cls_properties.SelectedprdDesc = map.get("prd_grp_name");

                    // The adapter item ends with flag characters; the three characters just before
                    // the last one are taken. Example: an item ending in "YN1x" gives "YN1", which
                    // shows the promotion icon, hides the must-sell icon and marks a contract
                    // product.
                    String filterdItem = (String) arg0.getAdapter().getItem(arg2);
                    Log.v("filterdItem", "" + filterdItem);
                    filterdItem = filterdItem.substring(filterdItem.length() - 4, filterdItem.length() - 1);
                    Log.v("filterdItem", "" + filterdItem);
                    // The first flag, compared without regard to case, controls the promotion
                    // icon; INVISIBLE keeps its space in the layout.
                    if (filterdItem.substring(0, 1).equalsIgnoreCase("Y")) {
                        img_promtion.setVisibility(View.VISIBLE);
                    } else {
                        img_promtion.setVisibility(View.INVISIBLE);
                    }


                    // The second flag controls the must-sell icon in the same way.
                    if (filterdItem.substring(1, 2).equalsIgnoreCase("Y")) {
                        imag_mustsell.setVisibility(View.VISIBLE);
                    } else {
                        imag_mustsell.setVisibility(View.INVISIBLE);
                    }

                    // Only "1" in the third flag marks a contract product; the UOM listener later
                    // copies this into tmpSOItem.
                    if ("1".equals(filterdItem.substring(2, 3))) {
                        bIsContractPrd = true;
                    } else {
                        bIsContractPrd = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Add runs its checks in order: customer, pending product, line type, contract, first-line
        // free-goods rule, then product matrix. Each failure shows a dialog and adds nothing.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ("".equals(strCustCode)) {
                    cls_dialog.Info(SOActivity.this, getString(R.string.txn_so_add_product_err));
                } else {
                    // tmpSOItem is null before any UOM is picked or after the product text is
                    // cleared.
                    if (tmpSOItem == null || tmpSOItem.getPrdCode().length() <= 0) {
                        cls_dialog.Info(SOActivity.this, getString(R.string.txn_drc_select_prd_err));
                    } else {
                        // -1 means the line type spinner has no selection, for example when no
                        // line types were loaded.
                        if (spnLineTypeFinal.getSelectedItemPosition() == -1) {

                            cls_dialog.Info(SOActivity.this, getString(R.string.txn_so_select_line_type_err));
                        } else {
                            // check if the selected product is contract
                            // product and check remaining quantity of that
                            // contract item

                            if (cls_variable.retrieveLockSetting("txn_so_contract") && tmpSOItem.isContractPrd()) {

                                if (tmpSOItem.getContractCode() == null || "".equals(tmpSOItem.getContractCode())) {
                                    cls_dialog.Warning(SOActivity.this,
                                            getString(R.string.contractSelWarning));
                                    return;
                                } else if (tmpSOItem.getQuantityInInteger() > tmpSOItem.getIntContractRemainingQty()) {
                                    cls_dialog.Warning(SOActivity.this,
                                            getString(R.string.contractExceedQtyWarning));
                                    return;
                                }
                            }

                            String lineTypeCode = ((LineType) spnLineTypeFinal.getSelectedItem()).getValue();
                            String lineTypeName = ((LineType) spnLineTypeFinal.getSelectedItem()).getText();
                            // With the setting empty or "0" and no lines yet, the first line's
                            // type must have indicator "1"; any other type shows an info message
                            // and stops. Any other setting value lifts this rule.
                            if ((cls_variable.retrieveSetupSettingValue("txn_so_first_line_free_goods").equals("") || cls_variable.retrieveSetupSettingValue
                                    ("txn_so_first_line_free_goods").equals("0")) &&
                                    dtSOSumm.getRowSize() == 0
                                    && !"1".equals(soDB.LineTypeInd(SOActivity.this, lineTypeCode))) {
                                cls_dialog.Info(SOActivity.this, getString(R.string.txn_so_first_line_free_goods));
                            } else {

                                // When group info is found, it also supplies the VAT and the
                                // spinner's line type; when it is null, the line keeps whatever
                                // line type was set earlier.
                                SOItem item = getPrdGrpInfo(prdCode);
                                if (item != null) {
                                    tmpSOItem.setPrdGroupCode(item.getPrdGroupCode());
                                    tmpSOItem.setPrdGroupName(item.getPrdGroupName());
                                    tmpSOItem.setLineTypeCode(lineTypeCode);
                                    tmpSOItem.setLineTypeName(lineTypeName);
                                    tmpSOItem.setVat(item.getVat());
                                }
                                // A non-blank default storage location overrides any location
                                // chosen for this line.
                                if (defaultStorageLocation.trim().length() > 0) {
                                    tmpSOItem.setSelectedSLoc(defaultStorageLocation);
                                }

                                if (defaultStorageLocation.trim().length() > 0) {
                                    tmpSOItem.setSelectedSLoc(defaultStorageLocation);
                                }
                                // A product and UOM outside the customer's matrix go to the reason
                                // code dialog, and this handler returns before adding or merging
                                // discounts, so tmpSOItem and tmpDtSOLineDisc are left as they
                                // are.
                                if (pullMatrixSettings) {
                                    if (!soDB.IsProductMatrix(SOActivity.this, strCustCode, tmpSOItem.getPrdCode(), tmpSOItem
                                            .getUomCode())) {
                                        // show the reason code dialog for reasoning
                                        showReasonCodeDialogBox(tmpSOItem);
                                        return;
                                    }
                                }
                                // The summary row is added before discounts are merged, so the
                                // discount merge runs only for lines that were actually added.
                                addSOToSummaryData(tmpSOItem);

                                // add user modified discount
                                if (tmpDtSOLineDisc.getRowSize() > 0) {
                                    for (cls_datarow row : tmpDtSOLineDisc.getAllRows()) {
                                        HashMap<String, String> condition = new HashMap<String, String>();
                                        condition.put("prd_code", prdCode);
                                        condition.put("cond_type", row.get("cond_type"));
                                        condition.put("disc_code", row.get("disc_code"));
                                        cls_datarow[] dr = tmpDtSOLineDisc.select(condition);
                                        if (dr.length > 0) {
                                            HashMap<String, String> condition2 = new HashMap<String, String>();
                                            condition2.put("prd_code", prdCode);
                                            condition2.put("cond_type", row.get("cond_type"));
                                            condition2.put("disc_code", row.get("disc_code"));
                                            cls_datarow[] drDisc = dtSOLineDisc.select(condition2);
                                            for (int i = 0; i < drDisc.length; i++) {
                                                dtSOLineDisc.remove((cls_datarow) drDisc[i]);
                                            }
                                            cls_datarow dr1 = dtSOLineDisc.newRow();
                                            dr1.set("prd_code", row.get("prd_code"));
                                            dr1.set("disc_code", row.get("disc_code"));
                                            dr1.set("disc_type", row.get("disc_type"));
                                            dr1.set("disc_value", row.get("disc_value"));
                                            dr1.set("cond_type", row.get("cond_type"));
                                            dr1.set("reason_code", row.get("reason_code"));
                                            dr1.set("reason_name", row.get("reason_name"));
                                            dr1.set("calc_type", row.get("calc_type"));
                                            dr1.set("disc_ind", row.get("disc_ind"));
                                            // In the replace branch, curr_code is copied only when
                                            // so_dms_on is set; the append branch always copies
                                            // it.
                                            if (cls_variable.retrieveLockSetting("so_dms_on")) {
                                                dr1.set("curr_code", row.get("curr_code"));
                                            }

                                            dtSOLineDisc.add(dr1);

                                        } else {
                                            cls_datarow dr1 = dtSOLineDisc.newRow();
                                            dr1.set("prd_code", row.get("prd_code"));
                                            dr1.set("disc_code", row.get("disc_code"));
                                            dr1.set("disc_type", row.get("disc_type"));
                                            dr1.set("disc_value", row.get("disc_value"));
                                            dr1.set("cond_type", row.get("cond_type"));
                                            dr1.set("reason_code", row.get("reason_code"));
                                            dr1.set("reason_name", row.get("reason_name"));
                                            dr1.set("calc_type", row.get("calc_type"));
                                            dr1.set("disc_ind", row.get("disc_ind"));
                                            dr1.set("calc_type", row.get("calc_type"));
                                            dr1.set("curr_code", row.get("curr_code"));
                                            dtSOLineDisc.add(dr1);
                                        }

                                    }
                                    // Clearing the pending rows after the merge keeps this line's
                                    // discounts from carrying over to the next product.
                                    tmpDtSOLineDisc.clear();
                                }

                                // Only when temporary saving is on; a failed write shows its
                                // message, but the line stays in the summary.
                                if (bAllowTempSave) {
                                    if (dtSOLineDisc.getRowSize() > 0) {
                                        try {

                                            cls_txn_so_new.insertTmpHdrLineDiscount(dtSOLineDisc);
                                        } catch (Exception e) {
                                            cls_dialog.Info(SOActivity.this,
                                                    "insert line discount error:" + e.toString());
                                        }
                                    }
                                }


                                // Refreshes the entry list so the new line appears.
                                soContainerFragment.onRefreshEntryListView();
                            }
                        }
                    }
                }
            }
        });

        // Reprices the pending line on every quantity edit, but only after a UOM has built a
        // pending line with a product.
        txtQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tmpSOItem != null && tmpSOItem.getPrdCode().length() > 0) {
                    String qty = s.toString();
                    // Needs both a quantity and a non-blank price label; otherwise the else branch
                    // sets quantity 0 and zero amounts.
                    if (qty.length() > 0 && btnlistPriceFinal.getText().toString().trim().length() > 0) {
                        Double dbPrice = 0.0;
                        Double dDiscValue = 0.0;
                        Double dbTotal = 0.0;
                        Double dbQty = Double.valueOf(txtQty.getText().toString());
                        tmpSOItem.setQuantity(txtQty.getText().toString());

                        String strPricing;
                        // With indicator "C", the price shown on the button, without commas, is
                        // kept as the list price. Otherwise checkPricing is asked for a price for
                        // this quantity, and an empty or null answer keeps the current price.
                        if ("C".equals(tmpSOItem.getListPriceIndicator())) {
                            strPricing = btnlistPriceFinal.getText().toString().replace(",", "");
                            tmpSOItem.setListPrice(Double.parseDouble(strPricing));

                        } else {
                            strPricing = checkPricing(tmpSOItem.getPrdCode(), tmpSOItem.getUomCode(), qty);
                            if (strPricing != null && strPricing.length() > 0) {
                                strPricing = strPricing.replace(",", "");
                                tmpSOItem.setListPrice(Double.parseDouble(strPricing));

                                tmpSOItem.setListPriceOri(Double.parseDouble(strPricing));
                                btnlistPriceFinal.setText(tmpSOItem.getListPrice());
                            }
                        }
                        // A line type whose indicator is "0" shows zero amounts, and the line's
                        // amount and net price are left unchanged.
                        if (soDB.LineTypeInd(SOActivity.this, tmpSOItem.getLineTypeCode()).equals("0")) {
                            amount.setText("0.00");

                            netAmountFinal.setText("0.00");

                        } else {

                            // The gross total uses the original list price. Example: quantity 3 at
                            // 12.50 gives 37.50.
                            dbPrice = tmpSOItem.getListPriceOriInDouble();
                            dbTotal = dbQty * dbPrice;

                            amount.setText(cls_format.formatCurrency(dbTotal).toString());
                            tmpSOItem.setAmount(dbTotal);

                            // For multi-line discounts with a positive quantity: if pending "M"
                            // rows already exist for the product, they are recalculated only when
                            // the line has no discount value yet; otherwise discounts are fetched.
                            // Integer.valueOf needs a whole-number quantity, and a decimal entry
                            // throws.
                            if (isMultiLineDiscount && dbQty > 0) {
                                HashMap<String, String> condition = new HashMap<String, String>();
                                condition.put("prd_code", prdCode);
                                condition.put("disc_ind", "M");
                                cls_datarow[] dr = tmpDtSOLineDisc.select(condition);
                                if (dr.length > 0) {
                                    if (tmpSOItem.getDiscValueInDouble() <= 0) {
                                        tmpSOItem.setDiscType("M");
                                        calculateLineDisc(tmpSOItem, tmpDtSOLineDisc);
                                    }
                                } else {
                                    RetrieveDiscount(tmpDtSOLineDisc, tmpSOItem, prdCode, strCustCode, tmpSOItem.getUomCode(),
                                            Integer.valueOf(qty), "", "");
                                    dDiscValue = Double.valueOf(tmpSOItem.getDiscValueInDouble());
                                    Double cDiscAmt = (dbTotal * dDiscValue / 100);

                                    lineDiscValueFinal.setText(cls_format.formatCurrency(Double.valueOf(tmpSOItem
                                            .getDiscValueInDouble())));
                                    // With so_disc_cal_val on and currency code "P", the discount
                                    // field shows the percentage text instead of the value.
                                    if (cls_variable.retrieveLockSetting("so_disc_cal_val") && "P".equals(tmpSOItem.getCurrCode())) {
                                        lineDiscValueFinal.setText(tmpSOItem.getDiscPercentage());
                                    }
                                    double dNetPrice = tmpSOItem.getNetPriceInDouble();

                                    netAmountFinal.setText(cls_format.formatCurrency(Double.valueOf(dNetPrice)).toString());
                                }
                            }


                            // Net amount by discount type. P takes a percentage: 37.50 at 10 gives
                            // 3.75 off, so 33.75. V takes a fixed value: 37.50 minus 5 gives
                            // 32.50. M is worked out over the pending discount rows. Any other
                            // type keeps the gross total.
                            double dNetPrice = 0.0;

                            dDiscValue = tmpSOItem.getDiscValueInDouble();
                            dNetPrice = dbTotal;
                            if ("P".equals(tmpSOItem.getDiscType())) {
                                double cDiscAmt = dbTotal * dDiscValue / 100;
                                dNetPrice = dbTotal - cDiscAmt;
                                netAmountFinal.setText(cls_format.formatCurrency(Double.valueOf(dNetPrice)).toString());

                            } else if ("V".equals(tmpSOItem.getDiscType().toUpperCase(Locale.UK))) {
                                dNetPrice = dbTotal - dDiscValue;
                                netAmountFinal.setText(cls_format.formatCurrency(Double.valueOf(dNetPrice)).toString());

                            } else if ("M".equals(tmpSOItem.getDiscType())) {
                                calculateLineDisc(tmpSOItem, tmpDtSOLineDisc);
                                dNetPrice = tmpSOItem.getNetPriceInDouble();

                                netAmountFinal.setText(cls_format.formatCurrency(Double.valueOf(dNetPrice)).toString());
                            } else {

                                netAmountFinal.setText(cls_format.formatCurrency(dbTotal).toString());
                            }
                            tmpSOItem.setNetPrice(dNetPrice);
                        }
                    } else {
                        // No quantity or no price label: the line is reset to quantity 0 and both
                        // amounts show zero.
                        tmpSOItem.setQuantity(0);
                        netAmountFinal.setText("0.0");
                        amount.setText("0.00");
                    }
                }
            }
        });

        // Copies the chosen line type into the pending line and reprices it. Indicator "0" zeroes
        // the amounts. Otherwise the total is taken from the price on the button, not the original
        // price; example "1,250.00" becomes 1250.0. The same discount rules then apply.
        spnLineTypeFinal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                LineType lineType = (LineType) arg0.getAdapter().getItem(arg2);
                String strInd = soDB.LineTypeInd(SOActivity.this, lineType.getValue());
                if (tmpSOItem != null) {
                    tmpSOItem.setLineTypeCode(lineType.getValue());
                    tmpSOItem.setLineTypeName(lineType.getText());
                }
                if (strInd.equals("0")) {
                    amount.setText("0.00");
                    netAmountFinal.setText("0.00");
                } else if (tmpSOItem != null && txtQty.getText().length() > 0) {

                    Double dbQty = Double.valueOf(txtQty.getText().toString());
                    String listPrice = btnlistPriceFinal.getText().toString().replace(",", "");
                    Double dbPrice = Double.valueOf(listPrice);
                    Double dbTotal = dbQty * dbPrice;
                    amount.setText(cls_format.formatCurrency(dbTotal));

                    tmpSOItem.setAmount(dbTotal);
                    double dNetPrice = 0.0;
                    Double dDiscValue = 0.0;

                    dDiscValue = tmpSOItem.getDiscValueInDouble();
                    dNetPrice = dbTotal;
                    if ("P".equals(tmpSOItem.getDiscType())) {
                        Double cDiscAmt = dbTotal * dDiscValue / 100;
                        dNetPrice = dbTotal - cDiscAmt;
                        netAmountFinal.setText(cls_format.formatCurrency(Double.valueOf(dNetPrice)).toString());
                    } else if ("V".equals(tmpSOItem.getDiscType().toUpperCase(Locale.UK))) {
                        dNetPrice = dbTotal - dDiscValue;
                        netAmountFinal.setText(cls_format.formatCurrency(Double.valueOf(dNetPrice)).toString());
                    } else if ("M".equals(tmpSOItem.getDiscType())) {
                        calculateLineDisc(tmpSOItem, tmpDtSOLineDisc);
                        dNetPrice = tmpSOItem.getNetPriceInDouble();
                        netAmountFinal.setText(cls_format.formatCurrency(Double.valueOf(dNetPrice)).toString());
                    } else {
                        netAmountFinal.setText(cls_format.formatCurrency(dbTotal).toString());
                    }
                    tmpSOItem.setNetPrice(dNetPrice);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });


        // Stock level opens only once a pending line with a product exists.
        btnSOStkLvlFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tmpSOItem != null) {
                    if (!tmpSOItem.getPrdCode().isEmpty()) {
                        onInitStkLvlDialog(tmpSOItem, tmpSOItem.getPrdCode(), btnSOStkLvlFinal);
                    }
                }
            }

        });


        // The storage location dialog likewise needs a pending line with a product.
        btnSOSlocFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tmpSOItem != null) {
                    if (!tmpSOItem.getPrdCode().isEmpty()) {
                        initStorageLocationDialog(tmpSOItem, btnSOSlocFinal);
                    }
                }
            }

        });


        btnContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the pending line as it stands; unlike the other buttons, there is no null
                // check before the call.
                onInitContractDialog(tmpSOItem);
            }
        });


        btnPrdDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SOActivity.this,
                        cls_product_detail_tabs.class);
                // Opens the product detail tabs with request code 0.
                startActivityForResult(intent, 0);
            }
        });

        View.OnClickListener listPriceClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tmpSOItem != null) {
                    if (!tmpSOItem.getPrdCode().isEmpty()) {
                        // Price override needs a pending line with a product; the dialog gets the
                        // fields it may update.
                        initListPriceDialog(tmpSOItem, btnlistPriceFinal, amount, netAmountFinal, lineDiscValueFinal, false);
                    }
                }
            }
        };

        btnlistPriceFinal.setOnClickListener(listPriceClickListener);

        final EditText netAmountFinal1 = netAmount;
        final EditText lineDiscValueFinal1 = lineDiscValue;
        // Opens the multi-line discount activity or the single discount dialog, depending on
        // isMultiLineDiscount; both get the net amount and discount value fields to update.
        btnLineDisc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (tmpSOItem != null) {
                    if (isMultiLineDiscount) {
                        initMultiLineDiscActivity(tmpSOItem, false, netAmountFinal1, lineDiscValueFinal1, null);
                    } else {
                        initLineDiscDialog(tmpSOItem, false, netAmountFinal1, lineDiscValueFinal1);
                    }
                }
            }
        });
    }
}
