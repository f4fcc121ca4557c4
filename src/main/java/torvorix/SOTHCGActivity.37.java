/*
 * Drives sales-order line entry: the nested ProductListAdapter draws one row per candidate
 * product, with UOM and line-type spinners, a quantity field, a stock label and a sales/FOC
 * checkbox, and each widget writes the user's choice straight back into that row's SOItem.
 * Pressing a row's add button runs its checks, then builds a new SOItem filled with product group
 * data, bonus text and pricing, and hands it either to a reason-code dialog or directly to the
 * summary table. Rows share activity state: the DB helpers, the dtSOSumm summary table, the
 * customer code, the transaction status and the matrix flag. Setup and lock settings read through
 * cls_variable change most of the behaviour each time a row is drawn.
 */
package torvorix;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import alretec.cls_product;
import beldetix.cls_variable;
import cyroza.cls_properties;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_so_new;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import pelvanex.cls_product_detail_tabs;
import torsarel.LineType;
import torsarel.UOMFilter;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

/**
 * Sales Order Activity
 */
public class SOTHCGActivity extends EPActivityBase implements
        AdapterView.OnItemSelectedListener,
        ISelectCustomerListener, ISOCallbackListener, View.OnClickListener,
        StockLevelFragment.TaskCallbacks,
        RetrieveDraftFragment.RetrieveTaskCallBackListener {


    /**
     * Binds each SOItem in productList to a row view. The row's listeners store edits in that same
     * SOItem, so quantity, UOM and line-type choices come back when the row is drawn again after
     * scrolling.
     */
    public class ProductListAdapter extends BaseAdapter {

        /**
         * Backing rows, indexed directly by the position given to getView; row listeners change
         * these items in place and never replace them.
         */
        private ArrayList<SOItem> productList = new ArrayList<SOItem>();

        /**
         * A recycled convertView keeps its old colours, enabled flags and selections, so each call
         * sets them all again and installs new listeners. Those listeners replace the ones left
         * from the view's previous position.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            Button btnDetails;

            // Every listener created below closes over this final item, so they always act on this
            // position's SOItem.
            final SOItem item = productList.get(position);

            View view = convertView;
            if (view == null) {
                LayoutInflater inflator = getLayoutInflater();
                view = inflator.inflate(R.layout.so_auto_add_product_item, null);
            }

            // All binding, including the add, details and selection listeners, happens only when
            // the item has a non-empty product code.
            if (item.getPrdCode().length() > 0) {
                final TextView label = (TextView) view
                        .findViewById(R.id.frm_so_prd_list_item_txtPrd);
                label.setText(item.getPrdCode() + " - " + item.getPrdName());
                try {
                    // Colouring and bolding run only when the prd_priority setting is "1". Any
                    // exception in this block is caught and printed, so the row still gets its UOM
                    // list, line types and listeners.
                    if (cls_variable.retrieveSetupSettingValue("prd_priority").equals("1")){
                        // Priority level 1 gives red, 2 purple, 3 black; any other level,
                        // including one not found, gives white text.
                        int intPriorityLvl = SOTHCGDBHelper.LoadProductPriority(item.getPrdCode());
                        if (intPriorityLvl == 1) {
                            label.setTextColor(Color.RED);
                        } else if (intPriorityLvl == 2) {
                            label.setTextColor(getResources().getColor(R.color.purple));
                        } else if (intPriorityLvl == 3) {
                            label.setTextColor(Color.BLACK);
                        } else {
                            label.setTextColor(Color.WHITE);
                        }

                        // Matches summary rows on product, UOM and line type, with empty ord_type
                        // and pkg_code. A product already ordered under another UOM or line type
                        // therefore does not count as a match here.
                        HashMap<String, String> condition = new HashMap<String, String>();
                        condition.put("prd_code", item.getPrdCode());
                        condition.put("uom_code", item.getUomCode());
                        condition.put("line_type_code", item.getLineTypeCode());
                        condition.put("ord_type", "");
                        condition.put("pkg_code", "");

                        cls_datatable.cls_datarow[] drow = dtSOSumm
                                .select(condition);

                        // Any quantity below 1 is stored as 0. For example, a typed "-3" or "0"
                        // becomes 0 before the field is filled below.
                        if (item.getQuantityInInteger() < 1) {
                            item.setQuantity(0);
                        }

                        // Products already in the summary under this key are shown bold, with a
                        // text size 2 above the label's current size. Other products go back to
                        // size 18 and normal weight.
                        if (drow.length > 0) {
                            label.setTextSize(label.getTextSize() + 2);
                            label.setTypeface(null, Typeface.BOLD);
                        } else {
                            label.setTextSize(18);
                            label.setTypeface(null, Typeface.NORMAL);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // populate the UOM list
                Spinner uomSpinner = (Spinner) view
                        .findViewById(R.id.frm_so_prd_list_item_spnUom);
                // The UOM list is loaded from the product tables on every bind. Each UOMFilter's
                // text is the UOM code, and its value is later used as the list price.
                ArrayAdapter<UOMFilter> adapterUOM = new ArrayAdapter<UOMFilter>(
                        SOTHCGActivity.this,
                        android.R.layout.simple_list_item_1,
                        cls_product.LoadPrdUom(ifcDB,item.getPrdCode()));
                adapterUOM
                        .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                uomSpinner.setAdapter(adapterUOM);

                // When so_uom_disable is "1" the spinner is locked, but the selection code below
                // still picks the entry.
                if(cls_variable.retrieveSetupSettingValue("so_uom_disable").equals("1"))
                    uomSpinner.setEnabled(false);
                else
                    uomSpinner.setEnabled(true);

                ImageView imgPromotion = (ImageView) view.findViewById(R.id.img_promtion);
                ImageView imgMustSell = (ImageView) view.findViewById(R.id.img_mustsell);
                if(item.isPromotion().equalsIgnoreCase("1")) {
                    imgPromotion.setVisibility(View.VISIBLE);
                } else {
                    imgPromotion.setVisibility(View.INVISIBLE);
                }
                if(item.isMustSell().equalsIgnoreCase("1")) {
                    imgMustSell.setVisibility(View.VISIBLE);
                } else {
                    imgMustSell.setVisibility(View.INVISIBLE);
                }

                btnDetails = (Button) view.findViewById(R.id.btn_prdDetails);
                // The selection loops never break, so the last entry whose text contains the code
                // wins. For example, entries "CTN" and "PCTN" with code "CTN" select index 1. With
                // no default UOM and an empty item code, contains("") is true for every entry, so
                // the last entry is selected.
                final String defUOM = cls_product.getDefaultUOM(SOTHCGActivity.this,soDB,
                        item.getPrdCode());
                if ("".equals(defUOM)) {
                    uomSpinner.setSelection(0);
                    for (int i = 0; i < adapterUOM.getCount(); i++) {
                            if (adapterUOM.getItem(i).mText.contains(item.getUomCode().trim()))
                                uomSpinner.setSelection(i);
                    }
                } else {
                    // When there is a default UOM, it is used only if the item has no UOM yet;
                    // otherwise the item's own UOM choice takes priority.
                    if ("".equals(item.getUomCode())) {
                        for (int i = 0; i < adapterUOM.getCount(); i++) {
                            if (adapterUOM.getItem(i).mText.contains(defUOM.trim())) {
                                uomSpinner.setSelection(i);
                            }
                        }
                    } else {

                        for (int i = 0; i < adapterUOM.getCount(); i++) {
                            if (adapterUOM.getItem(i).mText.contains(item.getUomCode().trim())) {
                                uomSpinner.setSelection(i);
                            }
                        }
                   }
                }


                // set the quantity and the stock level
                final EditText quantity = (EditText) view
                        .findViewById(R.id.quantity);
                // The field shows the item's stored quantity, which the focus listener below keeps
                // updated. This lets typed values survive when the view is recycled.
                quantity.setText(item.getQuantity());

                final TextView label2 = (TextView) view
                        .findViewById(R.id.frm_so_prd_list_item_txtStk);
                // Shows the item's stock level; the line-type listener rewrites this label when
                // storage locations are tracked per product.
                label2.setText(item.getStockLevel());

                // add the click listener for the button

                final Spinner spnLineType = (Spinner) view
                        .findViewById(R.id.frm_so_prd_list_item_spnlinetype);

                // Fills the static cls_properties selection fields, then opens the product detail
                // tabs for a result with request code 0. The price and group data come from
                // getProductReqRemDetails called with "0" and the activity's prdCode field, while
                // SelectedprdID takes this row's product code.
                btnDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = soDB
                                .getProductReqRemDetails("0", prdCode);

                        cls_properties.SelectedprdID = item.getPrdCode();
                        cls_properties.SelectedprdPrice = map
                                .get("list_price");
                        cls_properties.SelectedprdMinQty = map
                                .get("disc_min_qty");
                        cls_properties.SelectedprdDisc = map
                                .get("disc_ind");
                        cls_properties.SelectedprdInfo = map
                                .get("prd_info");
                        cls_properties.SelectedprdGrp = map
                                .get("prd_grp_code");
                        cls_properties.SelectedprdDesc = map
                                .get("prd_grp_name");

                        Intent Intent1 = new Intent(
                                SOTHCGActivity.this,
                                cls_product_detail_tabs.class);
                        startActivityForResult(Intent1, 0);
                    }
                });

                final Button btnAdd = (Button) view
                        .findViewById(R.id.frm_so_prd_list_item_btnAdd);

                // The add button is shown only when the transaction status is empty or "K".
                // Otherwise it is hidden, though its click listener is still attached below.
                if (strTxnStatus.isEmpty()
                        || strTxnStatus.equals("K")) {
                    btnAdd.setVisibility(View.VISIBLE);
                }
                else {
                    btnAdd.setVisibility(View.INVISIBLE);
                }

                // Checked means the line is a sales line and unchecked means FOC; the checkbox
                // listener sets the label to "Sales" or "FOC".
                final CheckBox isSalesItemChkBox = (CheckBox) view.findViewById(R.id.list_sales_foc_ind);

                SOItem.PrdCatType prdCatType = item.getPrdCatType();

                // Free-goods line types are offered for SAMPLE or FOC products, and for
                // NIL-category products whose code starts with "2". Every other product gets the
                // general line-type list in the else branch.
                if((prdCatType == SOItem.PrdCatType.NIL && item.getPrdCode().startsWith("2"))
                || (item.getPrdCatType() == SOItem.PrdCatType.SAMPLE || item.getPrdCatType() == SOItem.PrdCatType.FOC)) {
                    isSalesItemChkBox.setEnabled(false);
                    ArrayList<LineType> lineTypeList = new ArrayList<>();
                    // When so_sloc_prd_lvl is locked on, line types come per product from
                    // DMSLineTypeList. Otherwise the fixed FOC list is used.
                    if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl")) {
                        lineTypeList = cls_product.DMSLineTypeList(SOTHCGActivity.this, item.getPrdCode());
                    } else {
                        lineTypeList = cls_product.loadFOCLineType();
                    }

                    cls_product.LineTypeArrayAdapter adapterLineType = new cls_product.LineTypeArrayAdapter(
                            SOTHCGActivity.this,
                            android.R.layout.simple_dropdown_item_1line,
                            lineTypeList);
                    adapterLineType
                            .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                    spnLineType.setAdapter(adapterLineType);
                    // If the item has no line type yet, the spinner defaults to the product's DMS
                    // free-good line type. If it has one, the first entry containing that code is
                    // chosen. These loops break, so here the first match wins, unlike the UOM
                    // loops.
                    if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl")){
                        // default selection for the storage location line type
                        if ("".equals(item.getLineTypeCode())) {
                            LineType objLineType = SOTHCGDBHelper.getDMSFreeGoodLineTypeCode(item.getPrdCode());
                            for (int i = 0; i < spnLineType.getAdapter().getCount(); i++) {
                                if (((LineType) ((ArrayAdapter) spnLineType.getAdapter()).getItem(i))
                                        .getValue()
                                        .contains(objLineType.getValue())) {
                                    spnLineType.setSelection(i);
                                    break;
                                }
                            }
                        } else {
                            for (int i = 0; i < adapterLineType.getCount(); i++) {
                                if (adapterLineType.getItem(i).getValue()
                                        .contains(item.getLineTypeCode())) {
                                    spnLineType.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }
                    else {
                    	
                        // Without per-product storage locations, the default is the single
                        // free-good line-type code from SOTHCGDBHelper. The first entry whose
                        // value contains it is selected.
                        if ("".equals(item.getLineTypeCode())) {
                            String lineTypeCode = SOTHCGDBHelper.getFreeGoodLineTypeCode();

                            for (int i = 0; i < spnLineType.getAdapter().getCount(); i++) {
                                if (((LineType) ((ArrayAdapter) spnLineType.getAdapter()).getItem(i))
                                        .getValue().toString()
                                        .contains(lineTypeCode)) {
                                    spnLineType.setSelection(i);
                                    break;
                                }
                            }
                        } else {
                            for (int i = 0; i < adapterLineType.getCount(); i++) {
                                if (adapterLineType.getItem(i).getValue().toString()
                                        .contains(item.getLineTypeCode())) {
                                    spnLineType.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }

                } else {
                    // For sales-type products, line types come per product under so_sloc_prd_lvl,
                    // or from the general LoadLineType list otherwise.
                    ArrayList<LineType> lineTypeList = new ArrayList<>();
                    if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl")) {
                        lineTypeList = cls_product.DMSLineTypeList(SOTHCGActivity.this, item.getPrdCode());
                    } else {
                        lineTypeList = cls_product.LoadLineType(SOTHCGActivity.this);
                    }
                    cls_product.LineTypeArrayAdapter adapterLineType = new cls_product.LineTypeArrayAdapter(
                            SOTHCGActivity.this,
                            android.R.layout.simple_dropdown_item_1line,
                            lineTypeList);

                    adapterLineType
                            .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

                    spnLineType.setAdapter(adapterLineType);
                    // The first entry containing the item's line-type code is selected. An empty
                    // code matches index 0, because every string contains "".
                    for (int i = 0; i < adapterLineType.getCount(); i++) {
                        if (adapterLineType.getItem(i).getValue().toString()
                                .contains(item.getLineTypeCode())) {

                        	spnLineType.setSelection(i);
                            break;
                        }

                    }
                }

                // Enabled states are settled here in order, after any earlier disabling of the
                // checkbox. Net result: the line-type spinner is enabled only when item.isFOCPrd()
                // is true. The checkbox is enabled only when txn_so_line_type is "1" and
                // isFOCPrd() is also true. For example, with the setting "1" and a non-FOC
                // product, both widgets end up disabled.
                isSalesItemChkBox.setEnabled(true);

                if (cls_variable.retrieveSetupSettingValue("txn_so_line_type").equals("1"))
                     spnLineType.setEnabled(true);
                else{
                     spnLineType.setEnabled(false);
                    isSalesItemChkBox.setEnabled(false);
                }

                if(item.isFOCPrd())
                    spnLineType.setEnabled(true);
                else
                {
                    spnLineType.setEnabled(false);
                    isSalesItemChkBox.setEnabled(false);
                }

                // On every focus change this moves the cursor to the end and clears a lone "0"
                // when focus arrives, so typing replaces it. It then copies the text into the
                // item. Typed quantities therefore reach the item only when focus moves, which is
                // why the add handler calls clearFocus before copying the quantity.
                quantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (quantity.getText().toString().length() > 0) {
                            quantity.setSelection(quantity
                                    .getText().toString().length());
                        }
                        if (hasFocus
                                && "0".equals(quantity
                                .getText()
                                .toString())) {
                            quantity.getText().clear();
                        }
                        item.setQuantity(((EditText) v).getText().toString());
                    }
                });

                // Stores the selected UOM code in the item. This also records the selection made
                // in code above once the spinner reports it.
                uomSpinner
                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(
                                            AdapterView<?> parent,
                                            View selectedView,
                                            int position, long id) {
                                        UOMFilter uom = (UOMFilter) parent.getAdapter()
                                                .getItem(position);
                                        item.setUomCode(uom.getText());
                                    }

                                    @Override
                                    public void onNothingSelected(
                                            AdapterView<?> parent) {
                                    }
                                });
                // Stores the chosen line type's code and name in the item. It sets the item's
                // sales flag from soDB.LineTypeInd ("1" means sales) and mirrors that flag in the
                // checkbox.
                spnLineType
                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(
                                    AdapterView<?> parent,
                                    View selectedView,
                                    int position, long id) {
                                LineType type = (LineType) parent.getAdapter()
                                        .getItem(position);
                                item.setLineTypeCode(type.getValue());
                                item.setLineTypeName(type.getText());
                                if("1".equals(soDB.LineTypeInd(SOTHCGActivity.this,type.getValue())))
                                {
                                    item.setSalesItem(true);
                                }
                                else {
                                    item.setSalesItem(false);
                                }
                                // setChecked fires the checkbox listener only when the checked
                                // state actually changes. That listener moves the spinner only
                                // when the current line type's indicator disagrees with the
                                // checkbox, so this back-and-forth settles after at most one
                                // round.
                                isSalesItemChkBox.setChecked(item.isSalesItem());
                                // When storage locations are tracked per product, stock depends on
                                // the line type, so the item's stock and the label are refreshed
                                // from the DMS stock value for this product and line type.
                                if (cls_variable
                                        .retrieveLockSetting("so_sloc_prd_lvl")) {
                                    //need to change product stock when line type changes
                                    item.setStockLevel(cls_txn_so_new.getDMSStockValue(item.getPrdCode(),
                                            type.getValue()));
                                    label2.setText(item.getStockLevel());
                                }

                                // Under dms_sloc_line_type, the line-type value also serves as the
                                // item's selected storage location.
                                if(cls_variable.retrieveLockSetting("dms_sloc_line_type")){
                                    item.setSelectedSLoc(type.getValue());
                                }

                            }

                            @Override
                            public void onNothingSelected(
                                    AdapterView<?> parent) {
                            }
                        });

                // Under so_sloc_prd_lvl, a product with exactly one line-type indicator has its
                // checkbox forced to match that indicator, and the listener returns without
                // changing the item or the spinner. For example, with indicators ["0"], checking
                // the box sets it back to unchecked with the label "FOC". The nested setChecked
                // call re-enters here and ends in the same branch.
                isSalesItemChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (cls_variable	.retrieveLockSetting("so_sloc_prd_lvl")) {
                            ArrayList<String> strSalesInd = cls_txn_so_new.DMSLineTypeInd(SOTHCGActivity.this, item.getPrdCode());
                            if(strSalesInd.size() == 1) {
                                if("1".equals(strSalesInd.get(0))) {
                                    isSalesItemChkBox.setChecked(true);
                                    buttonView.setText("Sales");
                                    return;

                                } else if("0".equals(strSalesInd.get(0))) {
                                    isSalesItemChkBox.setChecked(false);
                                    buttonView.setText("FOC");
                                    return;
                                }
                            }
                        }
                        // Otherwise the item takes the checked state. The spinner is moved only if
                        // the current line type's indicator disagrees: checking selects the first
                        // entry containing the sales line-type code, and unchecking selects the
                        // free-good line type for this product, or the general one.
                        item.setSalesItem(isChecked);
                        LineType lineType = (LineType) spnLineType.getSelectedItem();
                        if(isChecked) {

                            buttonView.setText("Sales");
                            if(!"1".equals(soDB.LineTypeInd(SOTHCGActivity.this, lineType.getValue()))) {
                                String lineTypeCode = cls_txn_so_new.getSalesLineTypeCode();
                                for (int i = 0; i < spnLineType.getAdapter().getCount(); i++) {
                                    if (((LineType) ((ArrayAdapter) spnLineType.getAdapter()).getItem(i))
                                            .getValue().toString()
                                            .contains(lineTypeCode)) {
                                        spnLineType.setSelection(i);
                                        break;
                                    }
                                }
                            }
                        } else {
                            buttonView.setText("FOC");

                            if(!"0".equals(soDB.LineTypeInd(SOTHCGActivity.this, lineType.getValue()))) {
                                if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl")) {
                                    LineType objLineType = SOTHCGDBHelper.getDMSFreeGoodLineTypeCode(item.getPrdCode());
                                    for (int i = 0; i < spnLineType.getAdapter().getCount(); i++) {
                                        if (((LineType) ((ArrayAdapter) spnLineType.getAdapter()).getItem(i))
                                                .getValue()
                                                .contains(objLineType.getValue())) {
                                            spnLineType.setSelection(i);
                                            break;
                                        }
                                    }
                                } else {
                                    String lineTypeCode = SOTHCGDBHelper.getFreeGoodLineTypeCode();
                                    for (int i = 0; i < spnLineType.getAdapter().getCount(); i++) {
                                        if (((LineType) ((ArrayAdapter) spnLineType.getAdapter()).getItem(i))
                                                .getValue().toString()
                                                .contains(lineTypeCode)) {
                                            spnLineType.setSelection(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                    }

                });
            // The checks run in order, and the first failure shows an info dialog and stops: a
            // customer must be chosen, then a UOM, then a line type, then the optional stock
            // check.
            btnAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if ("".equals(strCustCode)) {
                        cls_dialog
                                .Info(SOTHCGActivity.this,
                                        getString(R.string.txn_so_add_product_err));
                        return;
                    }

                    if (uomSpinner.getSelectedItemPosition() == -1) {
                        cls_dialog
                                .Info(SOTHCGActivity.this,
                                        getString(R.string.txn_drc_select_prd_err));
                        return;
                    }

                    if (spnLineType.getSelectedItemPosition() == -1) {
                        cls_dialog
                                .Info(SOTHCGActivity.this,
                                        getString(R.string.txn_so_select_line_type_err));
                        return;
                    }

                    // When txn_adv_so_stk_check is locked on and the quantity text is non-empty,
                    // the item's quantity is checked against stock for its line type. On failure,
                    // a warning shows the available stock from getPrdStockLevel.
                    if (cls_variable
                            .retrieveLockSetting("txn_adv_so_stk_check")) {
                        String strQty = quantity.getText().toString();

                        if (strQty != null && strQty.length() > 0) {
                            if (!SOTHCGDBHelper.checkPrdStockLevel(item.getPrdCode(), item.getQuantityInInteger(), item.getLineTypeCode())) {
                                int intAvailStock = SOTHCGDBHelper.getPrdStockLevel(item.getPrdCode(), item.getLineTypeCode());
                                cls_dialog.Warning(SOTHCGActivity.this, getString(R.string.not_enough_stock_warning) + " ! \n "
                                        + getString(R.string.txn_so_available_stock) + ": " + intAvailStock);
                                return;
                            }
                        }
                    }


                    // The line is allowed if txn_so_first_line_free_goods is set to anything other
                    // than "" or "0", or the summary already has rows, or the chosen line type is
                    // a sales type. For example, with the setting "0", an empty summary and an FOC
                    // line type, the else branch shows the first-line message and nothing is
                    // added.
                    if ((!cls_variable.retrieveSetupSettingValue("txn_so_first_line_free_goods").equals("") && !cls_variable.retrieveSetupSettingValue("txn_so_first_line_free_goods").equals("0")) || dtSOSumm.getRowSize() != 0 || "1".equals(soDB.LineTypeInd(SOTHCGActivity.this,((LineType) spnLineType.getSelectedItem()).getValue()))) {
                            // When getPrdControlledPromo returns "1", non-sales lines are refused
                            // for products whose code does not start with "2".
                            String blockPromo = getPrdControlledPromo(item.getPrdCode());
                            if ("1".equals(blockPromo) && !item.getPrdCode().startsWith("2") && !item.isSalesItem()) {
                            curShowDialog = cls_dialog
                                    .Info(SOTHCGActivity.this,
                                            getString(R.string.txn_so_block_controller_promotion));
                            return;
                        }
                            // Clearing focus runs the quantity focus listener, so the item picks
                            // up the typed text before its quantity is copied below.
                            quantity.clearFocus();
                        String uomCode = ((UOMFilter) uomSpinner.getSelectedItem())
                                .getText();
                        String price = ((UOMFilter) uomSpinner.getSelectedItem())
                                .getValue();
                        String lineTypeName = ((LineType) spnLineType
                                .getSelectedItem()).getText();
                        String lineTypeCode = ((LineType) spnLineType
                                .getSelectedItem()).getValue();
                        // Builds the bonus text for this product and UOM, with "0" as the last
                        // argument.
                        String bonusStr = displayBonus(item.getPrdCode(), uomCode, "0");

                        // A new SOItem is added instead of the row's item, so resetting the row
                        // afterwards does not change the line already added.
                        SOItem soItem = new SOItem();
                        soItem.setPrdCode(item.getPrdCode());
                        soItem.setPrdName(item.getPrdName());
                        soItem.setStockLevel(item.getStockLevel());

                        // Group, hierarchy, category, tax and FOC data are copied only when
                        // getPrdGrpInfo returns an item. Otherwise those fields keep SOItem's
                        // defaults.
                        SOItem prdGroupInfoItem = getPrdGrpInfo(item.getPrdCode());
                        if (prdGroupInfoItem != null) {
                            soItem.setPrdGroupCode(prdGroupInfoItem
                                    .getPrdGroupCode());
                            soItem.setPrdGroupName(prdGroupInfoItem
                                    .getPrdGroupName());
                            soItem.setPrdGroup(prdGroupInfoItem.getPrdGroup());
                            soItem.setPrdGroup3(prdGroupInfoItem.getPrdGroup3());
                            soItem.setPrdGroup4(prdGroupInfoItem.getPrdGroup4());
                            soItem.setPrdGroup5(prdGroupInfoItem.getPrdGroup5());
                            soItem.setPrdCatType(prdGroupInfoItem
                                    .getPrdCatType());
                            soItem.setTaxRate(prdGroupInfoItem.getTaxRate());

                            soItem.setPrdHier(prdGroupInfoItem.getPrdHier());
                            soItem.setPrdHier1(prdGroupInfoItem.getPrdHier1());
                            soItem.setPrdHier2(prdGroupInfoItem.getPrdHier2());
                            soItem.setPrdHier3(prdGroupInfoItem.getPrdHier3());
                            soItem.setPrdHier4(prdGroupInfoItem.getPrdHier4());
                            soItem.setPrdHier5(prdGroupInfoItem.getPrdHier5());
                            soItem.setPrdHier6(prdGroupInfoItem.getPrdHier6());
                            soItem.setPrdHier7(prdGroupInfoItem.getPrdHier7());
                            soItem.setIsFocPrd((prdGroupInfoItem.isFOCPrd()));
                        }

                        soItem.setSalesItem(item.isSalesItem());

                        // Non-sales lines are marked with bonus type "M".
                        if (!item.isSalesItem()) {
                            soItem.setBonusType("M");
                        }

                        // Looks up the customer's average purchase quantity for this product and
                        // UOM, and stores it on the new line.
                        String strAvgPurchaseQty = RetrieveAvgPurchaseQty(
                                strCustCode, item.getPrdCode(), uomCode);

                        soItem.setAvgPurchaseQty(strAvgPurchaseQty);

                        soItem.setUomCode(uomCode);
                        soItem.setQuantity(item.getQuantity());
                        soItem.setLineTypeCode(lineTypeCode);
                        soItem.setLineTypeName(lineTypeName);
                        soItem.setBonusDisplayString(bonusStr);
                        soItem.setListPrice(price);

                        // Pricing runs only for quantities above 0, so a zero-quantity line is
                        // added without checkPricing.
                        if (soItem.getQuantityInInteger() > 0)
                            checkPricing(soItem);

                        // When pullMatrixSettings is set, a product outside the customer's matrix
                        // for this UOM goes through the reason-code dialog; all other lines are
                        // added to the summary directly.
                        if (pullMatrixSettings) {
                            if (!soDB.IsProductMatrix(SOTHCGActivity.this,
                                    strCustCode, soItem.getPrdCode(),
                                    soItem.getUomCode()))
                                showReasonCodeDialogBox(soItem);
                            else
                                addSOToSummaryData(soItem);
                        } else
                            addSOToSummaryData(soItem);

                        // The row goes back to 0 in both the field and the item, so drawing the
                        // row again also shows 0.
                        quantity.setText("0");
                        item.setQuantity("0");

                        // The checkbox goes back to "sales" for SALES products, and for NIL
                        // products whose code does not start with "2". If the state changes, its
                        // listener may move the line-type spinner back to a sales type.
                        if ((item.getPrdCatType() == SOItem.PrdCatType.SALES) || ((item.getPrdCatType() == SOItem.PrdCatType.NIL) && !(item.getPrdCode().startsWith("2")))) {
                            isSalesItemChkBox.setChecked(true);
                        }
                        // Sets the window to keep the soft keyboard hidden and pan the layout. The
                        // lines that follow also close any keyboard that is open now.
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                        // hide the keyboard if a view has focus
                        View view1 = getWindow().getCurrentFocus();
                        // The keyboard is hidden using the window token of whichever view
                        // currently has focus. This is skipped when no view has focus.
                        if (view1 != null) {

                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(
                                    view1.getWindowToken(), 0);

                        }
                    }else
                         {
                        // The dialog is kept in curShowDialog, as with the controlled-promotion
                        // message.
                        curShowDialog = cls_dialog
                                 .Info(SOTHCGActivity.this,
                                         getString(R.string.txn_so_first_line_free_goods));
                        return;

                    }
                }
            });
            }
            return view;
        }
    }

    /**
     * Used here only to load each product's UOM list.
     */
    private cls_txn_drc_new ifcDB;
    /**
     * Supplies default UOMs, product detail lookups, line-type sales indicators and the customer
     * matrix check.
     */
    private cls_txn_so_new soDB;

    /**
     * Summary of lines already added. It decides bold highlighting and whether a first line may be
     * a non-sales line.
     */
    public cls_datatable dtSOSumm = new cls_datatable();

    /**
     * Customer code; while it is empty, the add handler refuses every line.
     */
    public String strCustCode = "";

    /**
     * Transaction status; only an empty value or "K" shows the add buttons.
     */
    public String strTxnStatus = "";

    /**
     * Product code used by the details button to look up price and group data.
     */
    private String prdCode = "";

    /**
     * When false, the default, every line skips the matrix check and goes straight to the summary.
     */
    private boolean pullMatrixSettings = false;

    /**
     * Holds the last info dialog opened from the add flow.
     */
    private Dialog curShowDialog = null;

}
