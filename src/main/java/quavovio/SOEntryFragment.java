/*
 * Shows the sales order lines held by the host activity in an expandable list. The list has a text
 * search, a product group filter, and buttons to delete all lines, open packages and collapse or
 * expand every row. The fragment stores no order data of its own: every read and change goes
 * through the ISOCallbackListener that the activity must implement, taken in onAttach, and the
 * list is redrawn from onGetAddedSOItemList after changes. Each row edits one SOItem in place.
 * Leaving the quantity box or choosing a line type recomputes list price, total, discount and net
 * price, then reports the item back. Setup and lock values from cls_variable decide which controls
 * are shown, enabled or editable.
 */
package quavovio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import alretec.cls_product;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import dramerio.cls_scripter;

import ralnoria.cls_txn_so_new;

import obvitia.cls_format;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import revamp.EPFragmentBase;

import torsarel.LineType;
import torsarel.ObjectClass;
import torsarel.UOMFilter;

/**
 * Also acts as the listener of the group spinner, so picking a group swaps the contents of the
 * list.
 */
public class SOEntryFragment extends EPFragmentBase implements AdapterView.OnItemSelectedListener {
    private final String TAG = "SOEntryFragment";
    private ListView addedPrdSummaryListView;
    private TextView prdItemCount;
    private AutoCompleteTextView acTxtAddedPrdDrc;
    /**
     * Set in onCreateView from the txn_so_sloc setup value and read in getView to make the storage
     * location button focusable.
     */
    private boolean blnSlocOnOff = false;
    /**
     * Host activity, cast in onAttach; every method below relies on it being set, so the fragment
     * must be attached before views are built or clicked.
     */
    private ISOCallbackListener callbackListener = null;
    /**
     * Position last picked in the group spinner, stored in onItemSelected and put back to -1
     * whenever the spinner is rebuilt.
     */
    private int groupFilterSelection = -1;
    /**
     * Holds the net-per-unit field of whichever row getView bound last when the so_net_per_unit
     * lock is on.
     */
    private EditText etNetPricePerUnit = null;
    /**
     * Time of the last accepted delete tap; every row's delete button shares it, so the 500 ms
     * guard spans the whole list, not one row.
     */
    private long longLastClickTime = 0;
    /**
     * True when the UOM table has a pack_qty column; then a quantity committed on focus loss must
     * be a whole multiple of the pack size.
     */
    private boolean packedQtyCheck = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked once per fragment creation, so the quantity listener does not query the schema
        // on every edit.
        if(cls_scripter.CheckColumnExist("TBL_MST_PRD_UOM", "pack_qty"))
            packedQtyCheck = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Failing here with a clear message keeps a host without the interface from surfacing
            // later as a failed call during a click.
            callbackListener = (ISOCallbackListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ISOCallbackListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied to the
        // root view.
        View view = inflater.inflate(R.layout.so_entry_view, null);
        acTxtAddedPrdDrc = (AutoCompleteTextView) view.findViewById(R.id.frm_global_added_header_drc_actAddedSearch);
        prdItemCount = (TextView) view.findViewById(R.id.frm_global_added_header_drc_txtTotal);
        addedPrdSummaryListView = (ListView) view.findViewById(R.id.frm_txn_so_lvPrd);
        // Starts with an empty list; the real lines arrive through refreshSOSummaryListView once
        // the activity has been created.
        addedPrdSummaryListView.setAdapter(new AddedSOItemListAdapter(getActivity(), new ArrayList<SOItem>()));

        acTxtAddedPrdDrc.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke and also on setText, so clearing the box elsewhere
                // refilters the list too.
                ArrayList<SOItem> filterList = filterAddedProductList(s.toString());
                ((AddedSOItemListAdapter)addedPrdSummaryListView.getAdapter()).updateList(filterList);
            }
        });

        // Only the exact value "1" turns storage location on; any other value leaves it off.
        if(cls_variable.retrieveSetupSettingValue("txn_so_sloc").equals("1")){
            // display drop down list storage location
            blnSlocOnOff = true;
        }else{
            blnSlocOnOff = false;
        }

        Spinner groupFilter = (Spinner) view.findViewById(R.id.product_group_filter);
        groupFilter.setVisibility(View.VISIBLE);
        // Only the "All" entry exists until refreshProductGroupSpinner reads the group codes from
        // the summary table.
        ArrayList<ObjectClass> groupSelection = new ArrayList<ObjectClass>();
        groupSelection.add(new ObjectClass("All","All"));
        ArrayAdapter<ObjectClass> adapter = new ArrayAdapter<ObjectClass>(getActivity(), android.R.layout.simple_spinner_item, groupSelection);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        groupFilter.setAdapter(adapter);
        // Selection is handled by this fragment's own onItemSelected near the end of the class.
        groupFilter.setOnItemSelectedListener(this);

        // package button
        Button btnPackage = (Button)view.findViewById(R.id.package_btn);
        btnPackage.setVisibility(View.VISIBLE);
        btnPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Package selection is left to the activity; the fragment only forwards the tap.
                callbackListener.onNotifyPackageBtnClick();
            }
        });

        // Toggles every row between expanded and collapsed at once through the adapter's
        // visibility flags.
        Button collaspe_all = (Button) view.findViewById(R.id.collapse_btn);
        collaspe_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((AddedSOItemListAdapter)addedPrdSummaryListView.getAdapter()).collapseExpandAllLinearLayout();
            }
        });

        Button delete_all_btn = (Button) view.findViewById(R.id.delete_all_btn);
        delete_all_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog updateAlert;
                // Asks for confirmation only when there is something to remove; otherwise it shows
                // a notice with a single OK button.
                if(callbackListener.onGetAddedSOItemList().size()>0)   {
                    updateAlert = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_DARK)
                            .setMessage("Confirm to delete all entry?")
                            .setTitle("Warning")
                            .setNegativeButton("Cancel", null)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0,
                                                    int arg1) {
                                    // The activity clears its data first, then the item count and
                                    // list are redrawn from the now empty sources.
                                    callbackListener.onRemoveAllSOItem();
                                    refreshSOSummaryListView();
                                }
                            })
                            .create();
                }
                else {
                    updateAlert = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_DARK)
                            .setMessage("No entry to be deleted.")
                            .setTitle("Warning")
                            .setPositiveButton("OK", null)
                            .create();
                }
                updateAlert.show();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has run by now, so the views exist; an empty summary table leaves the empty
        // adapter and the single "All" group entry in place.
        if(callbackListener.onGetSOSummaryDatatable().getRowSize() > 0){
            refreshSOSummaryListView();
            refreshProductGroupSpinner();
        }
    }

    /**Updates the item count and the SO summary list view.*/
    public void refreshSOSummaryListView(){
        // getActivity returns null once the fragment is detached; the check keeps a late refresh
        // from touching views of a gone fragment.
        if(getActivity()!=null){
            // The count is the row count of the summary table, not the size of the possibly
            // filtered list below it.
            prdItemCount.setText(String.valueOf(callbackListener.onGetSOSummaryDatatable().getRowSize()));
            ((AddedSOItemListAdapter)addedPrdSummaryListView.getAdapter()).updateList(callbackListener.onGetAddedSOItemList());
        }
    }

    /**
     * Matches the group code exactly and case-sensitively; onItemSelected uses it when a group
     * other than "All" is chosen.
     */
    private ArrayList<SOItem> filterAddedProductListByPrdGroupName(String strCriteria){
        ArrayList<SOItem> list = new ArrayList<SOItem>();
        for (SOItem item : callbackListener.onGetAddedSOItemList()) {
            if(strCriteria.equals(item.getPrdGroupCode())){
                list.add(item);
            }
        }
        return list;
    }

    /**Returns the added items matching the criteria (product names and product codes) within the selected group.*/
    private ArrayList<SOItem> filterAddedProductList(String strCriteria) {
        ArrayList<SOItem> list = new ArrayList<SOItem>();
        ArrayList<SOItem> addedSOItemList = callbackListener.onGetAddedSOItemList();
        // The criteria is upper-cased, so a product name matches in any case through its
        // upper-cased copy, while the product code is compared as stored.
        strCriteria = strCriteria.toUpperCase(Locale.UK);
        boolean groupCheckFlag = false;
        // Needs the fragment's view and a selected spinner item; the only caller is the text
        // watcher, which exists only as long as the view does.
        View view = getView();
        Spinner groupFilterSel = (Spinner) view.findViewById(R.id.product_group_filter);
        ObjectClass groupFilter = (ObjectClass)groupFilterSel.getSelectedItem();

        if(!("All".equals(groupFilter.getText()))){
            groupCheckFlag= true;
        }

        ArrayList<SOItem> tmpList = new ArrayList<SOItem>();
        // With a group chosen, that group's items are collected first; for example, group G1
        // holding three of ten added lines leaves three candidates.
        if(groupCheckFlag){
            for (SOItem item : addedSOItemList) {
                if(item.getPrdGroupCode().equals(groupFilter.getValue()))
                    tmpList.add(item);
            }
        }

        //check if at least 1 item after group filter
        if(tmpList.size() > 0){
            for (SOItem item : tmpList) {
                //Product Code and Product Name
                if (item.getPrdCode().contains(strCriteria) || item.getPrdName().contains(strCriteria)
                        || item.getPrdName().toUpperCase(Locale.UK).contains(strCriteria))
                    list.add(item);
            }
        }else{
            // Reached for "All", and also when the chosen group has no added lines; in that case
            // the search covers every added line.
            for (SOItem item : addedSOItemList) {
                //Product Code and Product Name
                if (item.getPrdCode().contains(strCriteria) || item.getPrdName().contains(strCriteria)
                        || item.getPrdName().toUpperCase(Locale.UK).contains(strCriteria))
                    list.add(item);
            }
        }
        return list;
    }

    /**
     * Rebuilds the group filter from the summary table with "All" first and one entry per distinct
     * group code; for a code seen more than once, the name of its first row is shown.
     */
    public void refreshProductGroupSpinner(){
        // The activity can call this too; before onCreateView or after the view is destroyed there
        // is no spinner to fill, so it returns.
        if(getView()==null) return;
        groupFilterSelection = -1;
        ArrayList<ObjectClass> groupList = new ArrayList<ObjectClass>();
        groupList.add(new ObjectClass("All", "All"));
        ArrayList<String> tmpGroupNameList = new ArrayList<String>();
        for (cls_datatable.cls_datarow row : callbackListener.onGetSOSummaryDatatable().getAllRows()){
            String prdGroupName = row.get("prd_grp_name");
            String prdGroupCode = row.get("prd_grp_code");
            // Rows without a group code get no filter entry but still appear under "All".
            if(prdGroupCode!=null){
                if(!tmpGroupNameList.contains(prdGroupCode)){
                    tmpGroupNameList.add(prdGroupCode);
                    groupList.add(new ObjectClass(prdGroupName, prdGroupCode));
                }
            }
        }
        ArrayAdapter<ObjectClass> groupAdapter = new ArrayAdapter<ObjectClass>(getActivity(), android.R.layout.simple_spinner_item, groupList);
        groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner groupFilter = (Spinner) getView().findViewById(R.id.product_group_filter);
        // Setting a new adapter drops the earlier selection, which matches the reset of
        // groupFilterSelection above.
        groupFilter.setAdapter(groupAdapter);
    }

    // looks up the free (TANN) line linked to the given item
    private SOItem bindBonus(SOItem soItem) {
        // Matches the item's foc_ind and foc_uom together with ord_type TANN; only the first
        // matching row is used. Null means there is no such row or the table is empty.
        if (callbackListener.onGetSOSummaryDatatable().getRowSize() > 0) {
            HashMap<String, String> condition = new HashMap<String, String>();
            condition.put("foc_ind", soItem.getFocInd());
            condition.put("foc_uom", soItem.getFocUOM());
            condition.put("ord_type", "TANN");
            cls_datatable.cls_datarow[] drow = callbackListener.onGetSOSummaryDatatable().select(condition);
            if (drow.length > 0) {
                SOItem bonusItem = new SOItem();
                // Only code, name, UOM and quantity are copied; the row-number click handler fills
                // the bonus fields from these four values.
                bonusItem.setPrdCode(drow[0].get("prd_code").toString());
                bonusItem.setPrdName(drow[0].get("prd_name").toString());
                bonusItem.setUomCode(drow[0].get("uom_code").toString());
                bonusItem.setQuantity(drow[0].get("qty").toString());
                return bonusItem;
            }else{
                return null;
            }
        }
        return null;
    }

    /**
     * Adapter over the SOItem list last passed to updateList; rows edit those SOItem objects
     * directly and report changes through the callback listener.
     */
    public class AddedSOItemListAdapter extends BaseAdapter {
        private ArrayList<SOItem> list = new ArrayList<SOItem>();
        /**
         * One flag per row saying whether its detail sections are expanded; it must stay the same
         * size as list, because getView reads it by position.
         */
        private ArrayList<Boolean> layoutVisibility = new ArrayList<Boolean>();
        /**
         * Direction of the next collapseExpandAllLinearLayout call: false means expand all, true
         * means collapse all.
         */
        private boolean collapseFlag = false;
        private Context ctx;

        /**
         * One collapsed flag per item; a null list leaves the flags empty.
         */
        public AddedSOItemListAdapter(Context _ctx, ArrayList<SOItem> soItemList) {
            ctx = _ctx;
            list = soItemList;
            if (soItemList != null) {
                for (int i = 0; i < list.size(); i++) {
                    layoutVisibility.add(i, false);
                }
            }
        }

        /**
         * Each update collapses every row again, because the flags are rebuilt from scratch to
         * match the new size.
         */
        public void updateList(ArrayList<SOItem> soItemList) {
            list = soItemList;
            notifyDataSetChanged();
            layoutVisibility.clear();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    layoutVisibility.add(i, false);
                }
            }
            Log.d(TAG, "layout visibility size=" + layoutVisibility.size());
        }

        /**
         * Afterwards every row is either expanded or collapsed, whatever each was before, and the
         * next call does the opposite; with a null list the direction is not flipped.
         */
        public void collapseExpandAllLinearLayout() {
            layoutVisibility.clear();
            if (list != null) {
                if (collapseFlag) {
                    for (int i = 0; i < list.size(); i++) {
                        layoutVisibility.add(i, false);
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        layoutVisibility.add(i, true);
                    }
                }
                collapseFlag = !collapseFlag;
            }
            notifyDataSetChanged();
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        /**
         * The position doubles as the id, so ids change when the list is filtered or a line is
         * removed.
         */
        public long getItemId(int arg0) { return arg0; }

        /**
         * Binds one SOItem to a row and wires every listener again on each call, so a recycled
         * view never keeps handlers for the item it showed before. The closures capture item,
         * position and this row's views.
         */
        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView, ViewGroup arg2) {

            Spinner spnUom, spnAddedLineType;

            final SOItem item = list.get(position);

            // The layout is chosen only when a row is inflated; a recycled view keeps its layout,
            // so a change of the so_net_per_unit lock reaches only newly inflated rows.
            if (convertView == null) {
                if (!cls_variable.retrieveLockSetting("so_net_per_unit"))
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.frm_so_added_prd_list_item, null);
                else
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.frm_so_dms_added_prd_list_item, null);
            }

            Button lblNumber = (Button) convertView.findViewById(R.id.frm_so_added_prd_list_item_txtNumber);
            // Numbers are 1-based, so position 0 reads "1".
            lblNumber.setText("" + (position + 1));
            final LinearLayout lInfo1 = (LinearLayout) convertView.findViewById(R.id.frm_so_added_prd_list_item_dtl_info1);
            final LinearLayout lInfo2 = (LinearLayout) convertView.findViewById(R.id.frm_so_added_prd_list_item_dtl_info2);
            final LinearLayout lInfo3 = (LinearLayout) convertView.findViewById(R.id.frm_so_added_prd_list_item_dtl_info3);
            // Expanded state comes from layoutVisibility, not from the recycled view, so each row
            // keeps its own state while scrolling.
            if (layoutVisibility.get(position)) {
                lInfo1.setVisibility(View.VISIBLE);
                lInfo2.setVisibility(View.VISIBLE);
                // The third section appears only when the txn_so_contract lock is set.
                if (cls_variable.retrieveLockSetting("txn_so_contract"))
                    lInfo3.setVisibility(View.VISIBLE);
                else
                    lInfo3.setVisibility(View.GONE);
            } else {
                lInfo1.setVisibility(View.GONE);
                lInfo2.setVisibility(View.GONE);
                lInfo3.setVisibility(View.GONE);
            }
            ImageView imgPromo = (ImageView) convertView.findViewById(R.id.img_promtion);
            ImageView imgMustSell = (ImageView) convertView.findViewById(R.id.img_mustsell);
            EditText txtPrd = (EditText) convertView.findViewById(R.id.frm_so_added_prd_list_item_txtPrd);
            txtPrd.setText(item.getPrdCode() + " - " + item.getPrdName());

            spnUom = (Spinner) convertView.findViewById(R.id.frm_so_added_prd_list_item_spnUom);

            // A new UOM adapter is built on every bind from the activity's UOM list for this
            // product; the spinner is disabled and only shows the item's UOM.
            final cls_product.SpinnerDisabledUomAdapter adapterUOM = new cls_product.SpinnerDisabledUomAdapter(ctx, android.R.layout.simple_list_item_1, callbackListener.onGetUOMList(item.getPrdCode()));
            adapterUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnUom.setAdapter(adapterUOM);
            spnUom.setEnabled(false);

            // Selects the first UOM whose text contains the item's UOM code.
            for (int i = 0; i < adapterUOM.getCount(); i++) {
                // contains is a substring test, so the first UOM whose text includes the code is
                // chosen, even if a later entry matches it exactly.
                if (((UOMFilter) adapterUOM.getItem(i)).mText.contains(item.getUomCode())) {
                    spnUom.setSelection(i);
                    break;
                }
            }

            ImageButton btnDelete = (ImageButton) convertView
                    .findViewById(R.id.frm_so_added_prd_list_item_btnDelete);

            ImageView free_icon = (ImageView) convertView
                    .findViewById(R.id.frm_so_added_prd_list_item_free_item_icon);

            final Button btnSOAddedListPrice = (Button) convertView.findViewById(R.id.frm_so_added_prd_list_item_btnListPrice);
            // Only a setup value of "1" lets the user open the price override dialog from this
            // button.
            if (cls_variable.retrieveSetupSettingValue("txn_so_price_ovr").equals("1")){
                btnSOAddedListPrice.setEnabled(true);
            }else{
                btnSOAddedListPrice.setEnabled(false);
            }

            // Free (TANN) lines show a zero price and the check_f icon instead of their stored
            // list price.
            if("TANN".equals(item.getOrdType())){
                btnSOAddedListPrice.setText("0.0");
                free_icon.setImageResource(R.drawable.check_f);
                free_icon.setVisibility(View.VISIBLE);
            }else{
                String listPrice = item.getListPrice();
                // A price that already contains a comma is shown as it is; anything else is parsed
                // as a plain number and passed through cls_format.formatCurrency, e.g. "1500" is
                // parsed as 1500.0.
                if(listPrice.contains(",")){
                    btnSOAddedListPrice.setText(listPrice);
                }else{
                    listPrice = cls_format.formatCurrency(Double.parseDouble(listPrice));
                    btnSOAddedListPrice.setText(listPrice);
                }
                free_icon.setVisibility(View.GONE);
            }

            final Button btnSOAddedStklvl = (Button) convertView.findViewById(R.id.frm_so_added_prd_list_item_btnStkLvl);
            // An empty stock level falls back to the default stock level label.
            if ("".equals(item.getStockLevel())) {
                btnSOAddedStklvl.setText(R.string.prd_stk_lvl);
            } else {
                btnSOAddedStklvl.setText(item.getStockLevel());
            }
            // hide the stock level button when locked
            if(cls_variable.retrieveLockSetting("so_stk_lvl_upd")) {
                btnSOAddedStklvl.setVisibility(View.GONE);
            }

            // storage location
            final Button btnSOAddedSloc = (Button) convertView.findViewById(R.id.frm_so_added_prd_list_item_btnSloc);
            // A chosen location shows its code and the name the activity returns for it; with none
            // chosen, the default label is shown.
            if (item.getSelectedSLoc().length() > 0) {
                String locName = callbackListener.onGetStorageLocName(item.getSelectedSLoc());
                btnSOAddedSloc.setText(item.getSelectedSLoc() + " - " + locName);
            } else {
                btnSOAddedSloc.setText(getString(R.string.prd_sloc));
            }

            // Focusability follows the flag read in onCreateView, while the enabled state below
            // reads the setup value again on every bind.
            if (blnSlocOnOff) {
                btnSOAddedSloc.setFocusable(true);
            } else {
                btnSOAddedSloc.setFocusable(false);
            }

            if (cls_variable.retrieveSetupSettingValue("txn_so_sloc").equals("1")){
                btnSOAddedSloc.setEnabled(true);
            }else{
                btnSOAddedSloc.setEnabled(false);
            }

            final EditText txtQty = (EditText) convertView.findViewById(R.id.frm_so_added_prd_list_item_txtQty);
            txtQty.setText(item.getQuantity());
            if(!"".equals(item.getPackageCode()) || "TANN".equals(item.getOrdType())){ // package and free items cannot edit qty
                txtQty.setEnabled(false);
            }else{
                txtQty.setEnabled(true);
            }

            TextView tvAvgPurchaseQty = (TextView)convertView.findViewById(R.id.frm_so_added_prd_list_item_tvAvgQty);
            tvAvgPurchaseQty.setText(item.getAvgPurchaseQty());

            final EditText txtTtlAmt = (EditText) convertView.findViewById(R.id.frm_so_added_prd_list_item_txtTtlAmt);
            // Same comma rule as for the list price.
            if(item.getAmount().contains(",")){
                txtTtlAmt.setText(item.getAmount());
            }else{
                String amt = cls_format.formatCurrency(Double.parseDouble(item.getAmount()));
                txtTtlAmt.setText(amt);
            }

            final EditText lineDiscountAmount = (EditText) convertView.findViewById(R.id.line_disc_value);

            // For percentage discounts the amount is worked out from the line amount, e.g. amount
            // 200.00 at 5 gives 10.00; other types show the stored discount value.
            String discType = item.getDiscType();
            if("P".equals(discType)) {
                double amount = item.getAmountInDouble();
                double discValue = item.getDiscValueInDouble() * amount / 100;
                lineDiscountAmount.setText(cls_format.formatCurrency(discValue));
            }else{ // for value
                lineDiscountAmount.setText(item.getDiscValue());
            }
            // With the so_disc_cal_val lock and a currency code of "P", the field shows the
            // percentage instead of an amount.
            if(cls_variable.retrieveLockSetting("so_disc_cal_val"))
                if("P".equals(item.getCurrCode()))
                    lineDiscountAmount.setText(item.getDiscPercentage());
            final EditText tvAmt = (EditText) convertView.findViewById(R.id.frm_so_added_line_disc_amt);
            tvAmt.setText(item.getNetPrice());

            // net price per unit
            final EditText etRowNetPricePerUnit = cls_variable.retrieveLockSetting("so_net_per_unit")
                    ? (EditText) convertView.findViewById(R.id.frm_so_added_prd_list_net_price_per_item) : null;
            // The per-unit field exists only in the layout chosen under so_net_per_unit, so it is
            // filled only under that lock; otherwise etRowNetPricePerUnit is null and later code
            // skips it.
            if(cls_variable.retrieveLockSetting("so_net_per_unit")) {
                // Only the last bound row survives in the fragment field; this row's listeners use
                // their own captured copy.
                etNetPricePerUnit = etRowNetPricePerUnit;
                String netPricePerUnit = calcPricePerUnit(item.getNetPriceInDouble(), item.getQuantityInInteger());
                etNetPricePerUnit.setText(netPricePerUnit);
            }

            final TextView txtBonus = (TextView) convertView.findViewById(R.id.frm_so_added_prd_list_item_txtBonus2);
            // Package lines show their package code where other lines show their bonus text.
            if ("".equals(item.getPackageCode())) {
                txtBonus.setText(item.getBonusDisplayString());
            } else {
                txtBonus.setText(item.getPackageCode());
            }

            spnAddedLineType = (Spinner) convertView
                    .findViewById(R.id.frm_so_added_prd_list_item_spnLineType);
            ArrayList<LineType> lineTypeList;
            // Line types are reloaded from cls_product on every bind.
            lineTypeList = cls_product.LoadLineType(getActivity());

            ArrayAdapter<LineType> adapterLineType = new ArrayAdapter<LineType>(ctx, android.R.layout.simple_dropdown_item_1line,
                    lineTypeList);
            adapterLineType
                    .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

            spnAddedLineType.setAdapter(adapterLineType);
            // Same substring rule as for the UOM: the first type whose value contains the item's
            // line type code is selected.
            for (int i = 0; i < adapterLineType.getCount(); i++) {
                if (adapterLineType.getItem(i).getValue().toString().contains(item.getLineTypeCode())) {
                    spnAddedLineType.setSelection(i);
                    break;
                }
            }

            // Line type can change only when setup allows it and the line is neither part of a
            // package nor free.
            if (cls_variable.retrieveSetupSettingValue("txn_so_line_type").equals("1")){
                if("".equals(item.getPackageCode()) && !"TANN".equals(item.getOrdType())) {
                    spnAddedLineType.setEnabled(true);
                }else{
                    spnAddedLineType.setEnabled(false);
                }
            }else{
                spnAddedLineType.setEnabled(false);
            }

            // mark manual bonus lines and free lines
            if(cls_variable.retrieveLockSetting("txn_so_manual_bonus")){
                String strInd = callbackListener.onGetLineTypeIndicator(item.getLineTypeCode());
                // A non-free line whose type indicator is "0" gets the check_m mark, free lines
                // show check_f, and all other lines hide the icon.
                if(!"TANN".equals(item.getOrdType()) && strInd.equals("0")) {
                    free_icon.setImageResource(R.drawable.check_m);
                    free_icon.setVisibility(View.VISIBLE);
                }else if("TANN".equals(item.getOrdType())){
                    free_icon.setImageResource(R.drawable.check_f);
                    free_icon.setVisibility(View.VISIBLE);
                }else {
                    free_icon.setImageResource(R.drawable.check_f);
                    free_icon.setVisibility(View.GONE);
                }
            }

            final ImageButton btnLineDisc = (ImageButton) convertView.findViewById(R.id.frm_txn_so_added_land_btnLineDisc);
            // The button appears only when the txn_so_disc setup value is "1".
            if (cls_variable.retrieveSetupSettingValue("txn_so_disc").equals("1")){
                btnLineDisc.setVisibility(View.VISIBLE);
                btnLineDisc.setEnabled(true);
            }else{
                btnLineDisc.setVisibility(View.GONE);
            }

            // bonus item display
            final LinearLayout bonusLayout = (LinearLayout) convertView
                    .findViewById(R.id.bonus_display_layout);
            final EditText txtFocPrd = (EditText) convertView
                    .findViewById(R.id.frm_so_added_prd_list_item_txnBonusPrd);
            final EditText txtFocUom = (EditText) convertView
                    .findViewById(R.id.frm_so_added_prd_list_item_txnBonusUOM);
            final EditText txtFocQty = (EditText) convertView
                    .findViewById(R.id.frm_so_added_prd_list_item_txnBonusQty);

            // Same view as lblNumber; tapping the row number toggles the row's detail sections.
            Button txtNumberLL = (Button) convertView.findViewById(R.id.frm_so_added_prd_list_item_txtNumber);
            txtNumberLL.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public void onClick(View v) {
                    try {
                        // Clearing focus first fires the quantity focus listener, so a pending
                        // quantity is committed before the row changes layout.
                        if (txtQty.isFocused()) {
                            txtQty.clearFocus();
                        }

                        // Package and free lines never expand.
                        if(!"".equals(item.getPackageCode()) || "TANN".equals(item.getOrdType())){
                            return;
                        }

                        if (lInfo1 != null && lInfo2 != null && lInfo3 != null) {
                            if (lInfo1.getVisibility() == View.GONE) {
                                lInfo1.setVisibility(View.VISIBLE);
                                lInfo2.setVisibility(View.VISIBLE);
                                if (cls_variable.retrieveLockSetting("txn_so_contract"))
                                    lInfo3.setVisibility(View.VISIBLE);
                                else
                                    lInfo3.setVisibility(View.GONE);
                                layoutVisibility.set(position, true);
                                // The bonus line is looked up only when expanding, so it shows the
                                // summary table as it stands at the time of the tap.
                                SOItem bonusItem = bindBonus(item);
                                if (bonusItem != null) {
                                    bonusLayout.setVisibility(View.VISIBLE);
                                    txtFocPrd.setText(bonusItem.getPrdCode() + " - " + bonusItem.getPrdName());
                                    txtFocUom.setText(bonusItem.getUomCode());
                                    txtFocQty.setText(bonusItem.getQuantity());
                                } else {
                                    bonusLayout.setVisibility(View.GONE);
                                }
                            } else {
                                lInfo1.setVisibility(View.GONE);
                                lInfo2.setVisibility(View.GONE);
                                lInfo3.setVisibility(View.GONE);
                                layoutVisibility.set(position, false);
                            }
                        }
                    } catch (Exception e) {
                        // Errors are only logged; the row stays in whatever state it had reached.
                        Log.d(TAG, "lblNumber click exception error: e=" + e.toString());
                    }
                }
            });

            btnDelete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // ignore double clicks
                    if (SystemClock.elapsedRealtime() - longLastClickTime < 500) {
                        return;
                    }
                    // The time is stored before any dialog opens, so a second tap within 500 ms is
                    // dropped even when the first tap only opened a confirmation.
                    longLastClickTime = SystemClock.elapsedRealtime();
                    // Deleting any line of a package asks to remove the whole package, which the
                    // activity does by package code.
                    if (!"".equals(item.getPackageCode())) {
                        DialogInterface.OnClickListener onCLickListener = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                callbackListener.onRemovePackageFromList(item.getPackageCode());
                            }
                        };

                        AlertDialog dialog = new AlertDialog.Builder(ctx)
                                .setTitle(ctx.getString(R.string.information))
                                .setMessage("Confirm to delete package " + item.getPackageCode() + " items?")
                                .setPositiveButton("OK", onCLickListener)
                                .setNegativeButton("Cancel", null).create();
                        dialog.show();
                    } else {
                        // A line without a product code is left alone.
                        if (item.getPrdCode().length() <= 0)
                            return;

                        // commit a quantity that is still being edited
                        if (txtQty.hasFocus()) {
                            txtQty.clearFocus();
                        }

                        // FOC lines marked "F" are removed only when txn_so_delete_foc is not "0";
                        // the activity does the removal, and this path does not refresh the list.
                        if ("F".equals(item.getFoc())) {
                            if (cls_variable.retrieveSetupSettingValue("txn_so_delete_foc").equals("0")) {
                                cls_dialog.Info(ctx, "Cannot select FOC to delete.");
                            }else{
                                callbackListener.onRemoveFOCItemFromList(item);
                            }
                        }else{
                            // Removed from the adapter list first, then from the activity's data;
                            // the refresh then rebuilds the list and its visibility flags, so
                            // positions line up again.
                            list.remove(position);
                            callbackListener.onRemoveSOItemFromList(item);
                            refreshSOSummaryListView();
                        }
                    }
                }
            });

            btnSOAddedStklvl.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The button is passed so the dialog can write the new stock level into it.
                    callbackListener.onInitStkLvlDialog(item, item.getPrdCode(), btnSOAddedStklvl);
                }
            });

            // contract
            Button btnSOAddedContract = (Button) convertView.findViewById(R.id.frm_so_added_prd_list_item_btnContract);
            btnSOAddedContract.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    callbackListener.onInitContractDialog(item);
                }
            });

            btnSOAddedListPrice.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Package and free lines ignore the tap even when the button is enabled.
                    if ("".equals(item.getPackageCode()) && !"TANN".equals(item.getOrdType())){
                        // The row's price, total, net and discount views are passed so the dialog
                        // can update them directly.
                        callbackListener.onInitListPriceDialog(item, btnSOAddedListPrice, txtTtlAmt, tvAmt, lineDiscountAmount, true);
                    }
                }
            });

            btnSOAddedSloc.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The dialog receives the button so it can show the chosen location.
                    callbackListener.onInitStorageLocationDialog(item, btnSOAddedSloc);
                }
            });

            // Runs on both gaining and losing focus; the recalculation below runs in both cases
            // whenever quantity and price text are present.
            txtQty.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Package and free lines are never recalculated here.
                    if ("".equals(item.getPackageCode()) && !"TANN".equals(item.getOrdType())){
                        if(txtQty.getText().toString().length() > 0){
                            txtQty.setSelection(txtQty.getText().toString().length());
                        }
                        if(hasFocus){
                            if("0".equals(txtQty.getText().toString())){ //make empty if zero
                                txtQty.setText("");
                            }
                        }
                        Double dUnitValue = 0.00;
                        Double dbLineDiscPercentage = 0.00;
                        Double dbLineDiscValue = 0.00;
                        try {
                            // An empty quantity or an empty price button leaves the item
                            // untouched; for example, a "0" cleared on focus gain returns here.
                            if(txtQty.getText().toString().trim().length() <= 0 || btnSOAddedListPrice.getText().toString().trim().length() <= 0)
                                return;

                            Double dbQty = Double.parseDouble(txtQty.getText().toString());

                            if(dbQty > 0){
                                // The pack check runs only when leaving the box with a positive
                                // quantity and the pack_qty column present. With a pack size of 6,
                                // 12 passes, but 14 gives 14 % 6 = 2, so the quantity is reset to
                                // "0", an error is shown and the list is redrawn.
                                if(!hasFocus && packedQtyCheck){
                                    try{
                                        int packQty = cls_txn_so_new.getPackedQty(item.getPrdCode(),item.getUomCode());
                                        if(packQty>0){
                                            // parseInt rejects decimals such as "2.5"; that case
                                            // lands in the catch below, which also resets the
                                            // quantity to "0".
                                            int value = Integer.parseInt(txtQty.getText().toString())%packQty;
                                            if(value>0){
                                                item.setQuantity("0");
                                                String mssg = getString(R.string.strPackQtyMssg,packQty);
                                                cls_dialog.Err(getActivity(),mssg);
                                                callbackListener.onNotifyUpdateSOData(item);
                                                notifyDataSetChanged();
                                                return;
                                            }

                                        }
                                    }catch (Exception ex){
                                        item.setQuantity("0");
                                        cls_dialog.Err(getActivity(),"change quantity error :"+ex.toString());
                                        callbackListener.onNotifyUpdateSOData(item);
                                        notifyDataSetChanged();
                                        return;
                                    }
                                }
                            }

                            // Stored only after the pack check, so a rejected quantity never
                            // reaches the item.
                            item.setQuantity(txtQty.getText().toString().trim());

                            // A "C" price indicator keeps the price already on the item; other
                            // lines ask the activity for the current price and fall back to the
                            // item's own price when the answer is empty.
                            if("C".equals(item.getListPriceIndicator())) {
                                item.getListPrice();
                            } else {
                                String strPricing = callbackListener.onCheckPrdPricing(item);
                                if("".equals(strPricing)){
                                    strPricing = item.getListPrice();
                                }

                                if (strPricing != null && strPricing.length() > 0) {
                                    // The comma-free number goes into ListPriceOri for the totals;
                                    // the formatted string is only for display.
                                    item.setListPriceOri(Double.parseDouble(strPricing.replace(",", "")));

                                    if(!strPricing.contains(","))
                                        strPricing = cls_format.formatCurrency(Double.parseDouble(strPricing));

                                    if(!strPricing.equals(btnSOAddedListPrice.getText()))
                                        btnSOAddedListPrice.setText(strPricing);

                                    item.setListPrice(strPricing);
                                }
                            }

                            // A type indicator of "0" makes the line worth nothing: total and net
                            // are zeroed in the views and on the item.
                            String strInd = callbackListener.onGetLineTypeIndicator(item.getLineTypeCode());
                            if (strInd.equals("0")) {
                                txtTtlAmt.setText("0.00");
                                tvAmt.setText("0.00");
                                item.setAmount("0.00");
                                item.setNetPrice("0.00");
                            } else {

                                Double dbPrice = item.getListPriceOriInDouble();
                                // For example, quantity 4 at a price of 25.00 gives a total of
                                // 100.00.
                                Double dbTotal = dbQty * dbPrice;
                                txtTtlAmt.setText(cls_format.formatCurrency(dbTotal).toString());

                                Double dDiscValue = item.getDiscValueInDouble();
                                double dNetPrice = dbTotal;
                                // With that total, type "P" at 10 gives net 90.00 and a discount
                                // of 10.00, and type "V" at 15 gives net 85.00. Type "M" lets the
                                // activity compute the net, and any other type leaves the net
                                // equal to the total.
                                if ("P".equals(item.getDiscType())) {
                                    dNetPrice = (dbTotal - (dbTotal * (dDiscValue / 100)));
                                    double discountAmt = dbTotal * (dDiscValue / 100);
                                    lineDiscountAmount.setText(cls_format.formatCurrency(discountAmt));
                                    tvAmt.setText(cls_format.formatCurrency(dNetPrice).toString());
                                } else if ("V".equals(item.getDiscType())) {
                                    dNetPrice = (dbTotal - dDiscValue);
                                    tvAmt.setText(cls_format.formatCurrency(dNetPrice).toString());
                                } else if ("M".equals(item.getDiscType())) {
                                    // retrieve the multi discount
                                    item.setAmount(dbTotal.doubleValue());
                                    callbackListener.onNotifyCalculateMultiLineDiscount(item);
                                    dNetPrice = item.getNetPriceInDouble();
                                    lineDiscountAmount.setText(cls_format.formatCurrency(item.getDiscValueInDouble()));
                                    tvAmt.setText(cls_format.formatCurrency(dNetPrice).toString());
                                } else {
                                    tvAmt.setText(cls_format.formatCurrency(dbTotal).toString());
                                }

                                // For any positive quantity the activity recomputes the multi-line
                                // and retrieved discounts; the net and discount shown are then
                                // read back from the item, replacing the values worked out just
                                // above.
                                if (dbQty > 0) {
                                    item.setAmount(dbTotal.doubleValue());
                                    callbackListener.onNotifyCalculateMultiLineDiscount(item);
                                    callbackListener.onRetrieveDiscount(item);

                                    dNetPrice = item.getNetPriceInDouble();
                                    lineDiscountAmount.setText(cls_format.formatCurrency(item.getDiscValueInDouble()));
                                    tvAmt.setText(cls_format.formatCurrency(dNetPrice).toString());
                                }

                                // After the callbacks the amount is set back to the gross total,
                                // while the net keeps the value chosen above.
                                item.setAmount(dbTotal.doubleValue());
                                item.setNetPrice(dNetPrice);
                                // Only rows built under the so_net_per_unit lock have this field.
                                if(etRowNetPricePerUnit!= null){
                                    etRowNetPricePerUnit.setText(calcPricePerUnit(item.getNetPriceInDouble(),item.getQuantityInInteger()));
                                }

                                if (cls_variable.retrieveLockSetting("so_disc_cal_val"))
                                    if ("P".equals(item.getCurrCode()))
                                        lineDiscountAmount.setText(item.getDiscPercentage());
                            }
                            // The activity is told about the change on every path that got past
                            // the early returns, including lines zeroed by their type.
                            callbackListener.onNotifyUpdateSOData(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure shows the exception, the raw quantity text and the item
                            // in an error dialog.
                            String message = e.toString()+" txtQty.getText().toString()="+txtQty.getText().toString();
                            if (item != null){
                                message += " ("+item.toString()+")";
                            }
                            cls_dialog.Err(getActivity(),message);
                            Log.d(TAG, "txtQty onfocuschanged error. error=" + e.toString());
                        }
                    }
                }
            });

            // Handles a new line type for this row; a Spinner can also report the selection made
            // during binding, so this code may run without a user choice.
            Spinner.OnItemSelectedListener onSpnAddedLineTypeItemSelectedListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View v, int arg2, long arg3) {
                    LineType type = (LineType)arg0.getAdapter().getItem(arg2);

                    String prevLineTypeCode = item.getLineTypeCode();
                    // The item takes the new type before the TANN check, so free lines still
                    // record the choice but skip all pricing.
                    item.setLineTypeCode(type.getValue());
                    item.setLineTypeName(type.getText());

                    // avoid select line type for TANN
                    if("TANN".equals(item.getOrdType()))
                        return;

                    // unless free goods are allowed on the first line, a single line must keep a sales line type
                    if((cls_variable.retrieveSetupSettingValue("txn_so_first_line_free_goods").equals("") ||
                            cls_variable.retrieveSetupSettingValue("txn_so_first_line_free_goods").equals("0")) &&
                            callbackListener.onGetSOSummaryDatatable().getRowSize() == 1 && !"1".equals(callbackListener.onGetLineTypeIndicator(item.getLineTypeCode()))){
                        // The spinner is moved to the first entry containing the sales line type
                        // code, and nothing else is updated in this pass.
                        cls_dialog.Info(getActivity(), getString(R.string.txn_so_first_line_free_goods));
                        String lineTypeCode = cls_txn_so_new.getSalesLineTypeCode();
                        for (int i=0;i<spnAddedLineType.getAdapter().getCount();i++){
                            if(((LineType)(((ArrayAdapter)spnAddedLineType.getAdapter()).getItem(i))).getValue().toString().contains(lineTypeCode)){
                                spnAddedLineType.setSelection(i);
                                break;
                            }
                        }
                        return;
                    }

                    cls_txn_so_new objSO = new cls_txn_so_new();
                    // The indicators of the new and previous types decide below whether the kind
                    // of line changed.
                    String strInd = objSO.LineTypeInd(ctx, type.getValue());
                    String prevStrInd = objSO.LineTypeInd(ctx, prevLineTypeCode);

                    // Type indicator "0" zeroes the line's price, discount, amount and net.
                    if (strInd.equals("0")) {
                        txtTtlAmt.setText("0.00");
                        tvAmt.setText("0.00");
                        item.setDiscValue("0.00");
                        item.setAmount("0.00");
                        item.setNetPrice("0.00");
                        item.setListPrice("0.00");

                        // When the kind of line changed, the activity is told and all rows are
                        // redrawn; otherwise the single call at the end informs it.
                        if(!prevStrInd.equals(strInd)){
                            callbackListener.onNotifyUpdateLineType(item, prevLineTypeCode);
                            notifyDataSetChanged();
                            return;
                        }
                    } else {
                        Double dbQty = 0.00;
                        // An empty quantity counts as 0, so the total becomes 0.
                        if (!"".equals(txtQty.getText().toString())) {
                            dbQty = Double.parseDouble(txtQty.getText().toString());
                        }

                        String strPricing = "";
                        // Unlike the quantity listener, this path does not fall back to the item's
                        // price when the activity returns nothing.
                        if(item.getListPriceIndicator().equals("C"))
                            strPricing = item.getListPrice();
                        else
                            strPricing = callbackListener.onCheckPrdPricing(item);

                        // An empty or null pricing result returns quietly before the price
                        // string is parsed.
                        if (strPricing == null || strPricing.length() <= 0) // no add
                            return;
                        Double dbPrice = Double.parseDouble(strPricing.replace(",", ""));

                        item.setListPriceOri(dbPrice);
                        if(!strPricing.contains(","))
                            strPricing = cls_format.formatCurrency(Double.parseDouble(strPricing));
                        item.setListPrice(strPricing);

                        // Same total and discount rules as in the quantity listener, but without
                        // the onRetrieveDiscount call made there.
                        Double dbTotal = dbQty * dbPrice;
                        txtTtlAmt.setText(cls_format.formatCurrency(dbTotal));

                        Double dDiscValue = item.getDiscValueInDouble();
                        double dNetPrice = dbTotal;
                        if ("P".equals(item.getDiscType())) {
                            dNetPrice = (dbTotal - (dbTotal * (dDiscValue / 100)));
                            tvAmt.setText(cls_format.formatCurrency(dNetPrice).toString());
                        } else if ("V".equals(item.getDiscType())) {
                            dNetPrice = (dbTotal - dDiscValue);
                            tvAmt.setText(cls_format.formatCurrency(dNetPrice).toString());
                        } else if ("M".equals(item.getDiscType())) {
                            // retrieve the multi discount
                            item.setAmount(dbTotal.doubleValue());
                            callbackListener.onNotifyCalculateMultiLineDiscount(item);
                            dNetPrice = item.getNetPriceInDouble();
                            lineDiscountAmount.setText(cls_format.formatCurrency(item.getDiscValueInDouble()));
                            tvAmt.setText(cls_format.formatCurrency(dNetPrice).toString());
                        } else {
                            tvAmt.setText(cls_format.formatCurrency(dbTotal).toString());
                        }

                        // The discount value is written back as read, and the gross total and
                        // chosen net are stored on the item.
                        item.setDiscValue(dDiscValue.doubleValue());
                        item.setAmount(dbTotal.doubleValue());
                        item.setNetPrice(dNetPrice);

                        if(cls_variable.retrieveLockSetting("so_disc_cal_val")){
                            if("P".equals(item.getCurrCode())){
                                lineDiscountAmount.setText(item.getDiscPercentage());
                            }
                        }

                        if(!prevStrInd.equals(strInd)){
                            callbackListener.onNotifyUpdateLineType(item, prevLineTypeCode);
                            notifyDataSetChanged();
                            return;
                        }
                    }
                    // Reached when the kind of line did not change; the activity is told, and
                    // there is no full redraw.
                    callbackListener.onNotifyUpdateLineType(item, prevLineTypeCode);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            };
            spnAddedLineType.setOnItemSelectedListener(onSpnAddedLineTypeItemSelectedListener);

            btnLineDisc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Committing a pending quantity first means the dialog reads the item's
                    // current values.
                    if (txtQty.isFocused()) {
                        txtQty.clearFocus();
                    }
                    // The per-unit field is passed only when it exists in this row's layout.
                    if(cls_variable.retrieveLockSetting("so_net_per_unit")) {
                        callbackListener.onInitLineDiscDialog(item, true, tvAmt, lineDiscountAmount, etRowNetPricePerUnit);
                    }
                    else
                        callbackListener.onInitLineDiscDialog(item, true, tvAmt, lineDiscountAmount,null);
                }
            });
            // VAT
            if(cls_variable.retrieveLockSetting("so_vat_setting")){
                // VAT reuses the batch label and field of the row layout, relabelled "Vat".
                TextView tvVat =(TextView) convertView.findViewById(R.id.batch_label);
                EditText etVat =(EditText) convertView.findViewById(R.id.frm_so_added_batch_no);
                tvVat.setVisibility(convertView.VISIBLE);
                etVat.setVisibility(convertView.VISIBLE);
                tvVat.setText("Vat");
                etVat.setText(item.getVat());
            }
            return convertView;
        }

        // net price per unit, either formatted as currency or cut down to a few digits
        private String calcPricePerUnit(double netPriceInDouble, int quantityInInteger) {
            Double pricePerUnit;
            try {
                // Double division does not throw on zero: 0.0 divided by 0 is NaN, which is mapped
                // to 0.0 below, as for a line with no quantity and no net price.
                pricePerUnit =  netPriceInDouble / ((double) quantityInInteger);
            } catch (Exception e) {
                e.printStackTrace();
                pricePerUnit = 0.0;
            }

            if (pricePerUnit.isNaN()) {
                pricePerUnit = 0.0;
            }

            // Without the so_price_perunit_down lock, the value is formatted as currency.
            if(!cls_variable.retrieveLockSetting("so_price_perunit_down")){
                return cls_format.formatCurrency(pricePerUnit);
            }else{
                // Otherwise digits are cut, not rounded. 100.0 / 3 prints as 33.333333333333336,
                // which is longer than 8 characters, so it is cut to the first 7, "33.3333".
                // 12.50000001 becomes "12.5000" and then loses trailing zeros down to "12.5",
                // stopping at 4 characters.
                String roundDownString =  pricePerUnit.toString();
                if(roundDownString.length()>8) {
                    roundDownString = roundDownString.substring(0, 7);
                }
                while(roundDownString.endsWith("0") && roundDownString.length() > 4){
                    roundDownString = roundDownString.substring(0,roundDownString.length()-1);
                }
                return  roundDownString;
            }
        }
    }

    /**
     * Swaps the list for the chosen group: "All" reloads every added line, and any other entry
     * shows only that group's lines.
     */
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                               long arg3) {
        switch (arg0.getId()) {
            case R.id.product_group_filter:
                groupFilterSelection = arg2;
                ObjectClass groupFilter = (ObjectClass)arg0.getItemAtPosition(arg2);
                // Clearing the search box fires the text watcher first, so the group list set
                // afterwards is the one left on screen.
                acTxtAddedPrdDrc.setText("");
                if("All".equals(groupFilter.getText())){
                    Log.d("DEVLOG", "on item selected group selection refresh");
                    refreshSOSummaryListView();
                }else{
                    ArrayList<SOItem> list = filterAddedProductListByPrdGroupName(groupFilter.getValue());
                    ((AddedSOItemListAdapter)addedPrdSummaryListView.getAdapter()).updateList(list);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Nothing happens when the group selection empties; the list keeps its current contents.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

}
