/*
 * Shows the goods-return lines held by the host activity as an expandable list, with a search box
 * and a product-group spinner to narrow it, and buttons to expand or collapse all rows and to
 * delete every line. The return lines, the summary datatable, UOM lists and all change
 * notifications go through the IGoodRetCallbackListener that the host activity must implement.
 * Each row edits one GoodReturnItem in place (quantity, line type, reason, expiry, remark, batch),
 * recomputes its amount where needed and reports the change back through that listener. Reason and
 * batch edits are first checked against the summary datatable by product, UOM, reason and batch,
 * so that two lines never share all four.
 */
package norvoza;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;

import ralnoria.cls_txn_grtn_new;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import revamp.EPFragmentBase;

import torsarel.ObjectClass;
import torsarel.UOMFilter;

public class GoodReturnEntryFragment extends EPFragmentBase implements AdapterView.OnItemSelectedListener {

    public static final String TAG = "GoodReturnEntryFragment";
    /**
     * Position last chosen in the group spinner; -1 means nothing chosen since construction or
     * since the spinner was last rebuilt.
     */
    private int groupFilterSelection; // selected group filter selection
    private ListView addedPrdSummaryListView;
    private TextView prdItemCount;
    private AutoCompleteTextView acTxtAddedPrdDrc;
    /**
     * Choices for every row's line-type spinner; loaded once in onCreateView and shared by all row
     * adapters.
     */
    private ArrayList<ObjectClass> retLineTypeList = new ArrayList<>();
    /**
     * Choices for every row's reason spinner, shared by all rows in the same way as the line-type
     * list.
     */
    private ArrayList<ObjectClass> retReasonCodeList = new ArrayList<>();
    /**
     * Host activity set in onAttach; every method that reads or changes return lines goes through
     * it, so they need the fragment to be attached.
     */
    private IGoodRetCallbackListener callbackListener;

    /**
     * Starts with no group selection recorded.
     */
    public GoodReturnEntryFragment() {
        groupFilterSelection = -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast makes a host that lacks the interface fail here at attach time, with a
            // message naming the activity, instead of failing at the first callback.
            callbackListener = (IGoodRetCallbackListener) activity;
        } catch (ClassCastException err) {
            throw new ClassCastException(activity.toString() + " must implement IGoodRetCallbackListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ret_entry_view, null);
        // Both lists are fetched before any row is drawn because getView binds them into every
        // row's spinners.
        retLineTypeList = cls_txn_grtn_new.retrieveReason("Y"); // For line type code
        retReasonCodeList = cls_txn_grtn_new.retrieveReason("R"); // for reason code

        acTxtAddedPrdDrc = (AutoCompleteTextView) view.findViewById(R.id.frm_global_added_header_drc_actAddedSearch);
        prdItemCount = (TextView) view.findViewById(R.id.frm_global_added_header_drc_txtTotal);
        addedPrdSummaryListView = (ListView) view.findViewById(R.id.frm_txn_ret_lvPrd);
        // Starts with an empty list; real rows arrive through refreshGoodRetSummaryListView once
        // the host has data.
        addedPrdSummaryListView.setAdapter(new AddedGoodReturnItemListAdapter(getActivity(), new ArrayList<GoodReturnItem>()));
        acTxtAddedPrdDrc.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each keystroke filters again from the host's full list, together with the
                // current group selection, so deleting characters widens the result again.
                ArrayList<GoodReturnItem> filterList = filterAddedProductList(s.toString());
                ((AddedGoodReturnItemListAdapter) addedPrdSummaryListView.getAdapter()).updateList(filterList);
            }
        });

        /**
         * Initialize product group filter.
         */
        Spinner groupFilter = (Spinner) view.findViewById(R.id.product_group_filter);
        // The spinner starts with only "All"; the real groups are added by
        // refreshProductGroupSpinner once data exists. The text "All" is the marker that the
        // filter methods and onItemSelected check for.
        groupFilter.setVisibility(View.VISIBLE);
        ArrayList<ObjectClass> groupSelection = new ArrayList<>();
        groupSelection.add(new ObjectClass("All", "All"));
        ArrayAdapter<ObjectClass> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, groupSelection);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        groupFilter.setAdapter(adapter);
        // Selections are handled by this fragment and dispatched by view id in onItemSelected.
        groupFilter.setOnItemSelectedListener(this);

        /**
         * To expand or collapse view
         */
        Button collapseAll = (Button) view.findViewById(R.id.collapse_btn);
        // The expanded or collapsed state lives in the adapter, so the button only asks the
        // adapter to toggle.
        collapseAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((AddedGoodReturnItemListAdapter) addedPrdSummaryListView.getAdapter()).collapseExpandAllLinearLayout();
            }
        });

        Button deleteAll = (Button) view.findViewById(R.id.delete_all_btn);
        deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog confirmDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK)
                        .setMessage("Confirm to delete all entry?")
                        .setTitle("Warning")
                        .setNegativeButton("Cancel", null)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The host clears its lines first; the count and list are then
                                // read back from the host so the view shows the emptied state.
                                callbackListener.onRemoveAllGrtnItem();
                                refreshGoodRetSummaryListView();
                            }
                        }).create();
                confirmDialog.show();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Rows and groups load only when the datatable has rows; otherwise the empty adapter and
        // the "All"-only spinner from onCreateView remain.
        if (callbackListener.onGetGrtnSummaryDatatable().getRowSize() > 0) {
            refreshGoodRetSummaryListView();
            refreshProductGroupSpinner(); // Refresh product group Filter
        }
    }

    //refresh overview listview
    public void refreshGoodRetSummaryListView() {
        // Skipped while detached. The count comes from the summary datatable's row count and the
        // rows from the added-item list; these are two separate host sources.
        if (getActivity() != null) {
            prdItemCount.setText(String.valueOf(callbackListener.onGetGrtnSummaryDatatable().getRowSize()));
            ((AddedGoodReturnItemListAdapter) addedPrdSummaryListView.getAdapter()).updateList(callbackListener.onGetAddedGrtnItemList());
        }
    }

    /**
     * Keeps items from the host's full list whose group code equals the criteria exactly, e.g.
     * "G01" keeps only items with group code "G01". Items with no group code never match.
     */
    private ArrayList<GoodReturnItem> filterAddedProductListByPrdGroupName(String strCriteria) {
        ArrayList<GoodReturnItem> list = new ArrayList<>();

        /**
         * Filter by group code
         */
        for (GoodReturnItem item : callbackListener.onGetAddedGrtnItemList()) {
            if (strCriteria.equals(item.getPrdGroupCode())) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Combines the group spinner's selection with a text search. The text is upper-cased with
     * Locale.UK; the product code and the raw name are tested against that upper-cased text, and
     * so is the upper-cased name, so name matching ignores case. For example "abc" becomes "ABC":
     * a name "Abcd" matches through "ABCD", but a code "abc1" does not. Empty text is contained in
     * every string, so all items of the chosen group (or of the whole list) are returned.
     */
    private ArrayList<GoodReturnItem> filterAddedProductList(String strCriteria) {
        ArrayList<GoodReturnItem> list = new ArrayList<>();
        ArrayList<GoodReturnItem> addedGrtnItemList = callbackListener.onGetAddedGrtnItemList();
        String s = strCriteria.toUpperCase(Locale.UK);

        boolean groupCheckFlag = false;
        // Reads the selection straight from the view, so this needs the view to exist and the
        // spinner to have a selected item.
        Spinner groupFilterSel = (Spinner) getView().findViewById(R.id.product_group_filter);
        ObjectClass groupFilter = (ObjectClass) groupFilterSel.getSelectedItem();
        if (!"All".equals(groupFilter.getText())) {
            groupCheckFlag = true;
        }
        /**
         * Reduce filter effort
         */
        ArrayList<GoodReturnItem> tmpList = new ArrayList<>();
        // When a group is chosen, items outside it are dropped first so the text test runs only on
        // that group.
        if (groupCheckFlag) {
            for (GoodReturnItem item : addedGrtnItemList) {
                if (item.getPrdGroupCode().equals(groupFilter.getValue())) {
                    tmpList.add(item);
                }
            }
        }
        /**
         * Search product based on group parameter
         */
        if (groupCheckFlag) {
            for (GoodReturnItem item : tmpList) {
                if (item.getPrdCode().contains(s)
                        || item.getPrdName().contains(s)
                        || item.getPrdName().toUpperCase(Locale.UK).contains(s)) {
                    list.add(item);
                }
            }
        } else {
            for (GoodReturnItem item : addedGrtnItemList) {
                if (item.getPrdCode().contains(s)
                        || item.getPrdName().contains(s)
                        || item.getPrdName().toUpperCase(Locale.UK).contains(s)) {
                    list.add(item);
                }
            }
        }

        return list;
    }

    /**
     * Rebuilds the group spinner from the distinct group codes in the summary datatable, with
     * "All" first and the other groups in first-seen order. For example rows (A, "Snacks"), (B,
     * "Drinks"), (A, "Snack") give All, Snacks, Drinks: a repeated code keeps the first name it
     * met. Rows with a null group code are skipped.
     */
    public void refreshProductGroupSpinner() {
        /**
         * View not yet created
         */
        if (getView() == null) {
            return;
        }

        // Reset because the old position refers to the adapter about to be replaced.
        groupFilterSelection = -1;

        /**
         * Create spinner adapter list from the distinct product groups
         */
        ArrayList<ObjectClass> groupList = new ArrayList<>();
        groupList.add(new ObjectClass("All", "All"));
        ArrayList<String> tmpGroupNameList = new ArrayList<>();
        for (cls_datatable.cls_datarow row : callbackListener.onGetGrtnSummaryDatatable().getAllRows()) {
            String prdGroupName = row.get("prd_grp_name");
            String prdGroupCode = row.get("prd_grp_code");
            if (prdGroupCode == null) {
                continue;
            }
            if (!tmpGroupNameList.contains(prdGroupCode)) {
                tmpGroupNameList.add(prdGroupCode);
                groupList.add(new ObjectClass(prdGroupName, prdGroupCode));
            }
        }
        ArrayAdapter<ObjectClass> groupAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, groupList);
        groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner groupFilter = (Spinner) getView().findViewById(R.id.product_group_filter);
        // The new adapter replaces the old one, so the previous group choice is dropped; the
        // search text is left as it is here.
        groupFilter.setAdapter(groupAdapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View selectedView, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.product_group_filter:
                groupFilterSelection = position;
                ObjectClass groupFilter = (ObjectClass) adapterView.getItemAtPosition(position);
                acTxtAddedPrdDrc.setText("");
                if (!"All".equals(groupFilter.getText())) {
                    ArrayList<GoodReturnItem> list = filterAddedProductListByPrdGroupName(groupFilter.getValue());
                    ((AddedGoodReturnItemListAdapter) addedPrdSummaryListView.getAdapter()).updateList(list);
                } else {
                    refreshGoodRetSummaryListView();
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Adapter whose layoutVisibility holds one expanded flag per position, parallel to list. The
     * two must stay the same length because getView indexes the flags by position.
     */
    public class AddedGoodReturnItemListAdapter extends BaseAdapter {
        private ArrayList<GoodReturnItem> list = new ArrayList<>();
        private ArrayList<Boolean> layoutVisibility = new ArrayList<Boolean>();
        /**
         * Direction of the next expand/collapse-all: false means the next press expands every row.
         */
        private boolean collapseFlag = false;
        private Context ctx;

        /**
         * A null list leaves the flags empty.
         */
        public AddedGoodReturnItemListAdapter(Context context, ArrayList<GoodReturnItem> goodRetItemList) {
            super();
            this.ctx = context;
            list = goodRetItemList;
            if (goodRetItemList != null) {
                for (int i = 0; i < list.size(); i++) {
                    layoutVisibility.add(i, false);
                }
            }

        }

        /**
         * Replacing the list collapses every row. collapseFlag is not reset, so the next
         * toggle-all keeps going in its previous direction.
         */
        public void updateList(ArrayList<GoodReturnItem> goodRetItemList) {
            list = goodRetItemList;
            notifyDataSetChanged();
            layoutVisibility.clear();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    layoutVisibility.add(i, false);
                }
            }
        }

        /**
         * Example with 3 rows: the first press sets [true, true, true] and flips collapseFlag to
         * true; the next press sets [false, false, false]. Opening single rows by their number
         * does not change collapseFlag, so a toggle-all afterwards still applies the flag's
         * direction to every row.
         */
        public void collapseExpandAllLinearLayout() {
            /*
             * Toggle all rows between expanded and collapsed
             */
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

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is only the position, so ids change whenever the list is filtered.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final GoodReturnItem item = list.get(position);

            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.ret_added_prd_list_item, null);
            }

            Button lblNumber = (Button) convertView.findViewById(R.id.ret_prd_list_item_txtNumber);
            // The number is the 1-based position in the current, possibly filtered, list.
            int number = position + 1;
            lblNumber.setText(number + "");

            /**
             * Show or hide layout1 base on layoutVisibility array
             */
            final LinearLayout lInfo1 = (LinearLayout) convertView.findViewById(R.id.ret_prd_list_item_dtl_info1);
            if (layoutVisibility.get(position)) {
                lInfo1.setVisibility(View.VISIBLE);
            } else {
                lInfo1.setVisibility(View.GONE);
            }

            final EditText txtPrd = (EditText) convertView.findViewById(R.id.ret_prd_list_item_txtPrd);
            txtPrd.setText(item.getPrdCode() + " - " + item.getPrdName());

            Spinner spnUom = (Spinner) convertView.findViewById(R.id.ret_prd_list_item_spnUom);
            // The UOM list comes from the host per product, and the spinner is disabled so the
            // unit is display-only. The loop selects the last entry whose text contains the item's
            // UOM code, so if two entries' texts both contain it, the later one wins.
            ArrayAdapter<UOMFilter> adapterUOM = new ArrayAdapter<UOMFilter>(ctx, android.R.layout.simple_list_item_1, callbackListener.onGetRetUOMList(item.getPrdCode()));
            adapterUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnUom.setAdapter(adapterUOM);
            spnUom.setEnabled(false);
            for (int i = 0; i < adapterUOM.getCount(); i++) {
                if (adapterUOM.getItem(i).mText.contains(item.getUomCode())) {
                    spnUom.setSelection(i);
                }
            }

            ImageButton btnDelete = (ImageButton) convertView.findViewById(R.id.ret_prd_list_item_btnDelete);
            final Button btnRetListPrice = (Button) convertView.findViewById(R.id.ret_prd_list_item_btnListPrice);
            btnRetListPrice.setText(item.getListPrice());

            // The price button is enabled only when setup setting "txn_ret_pric_ovr" is exactly
            // "1"; any other value disables it.
            if (cls_variable.retrieveSetupSettingValue("txn_ret_pric_ovr").equals("1")) {
                btnRetListPrice.setEnabled(true);
            } else {
                btnRetListPrice.setEnabled(false);
            }

            final EditText txtQty = (EditText) convertView.findViewById(R.id.ret_prd_list_item_txtQty);
            txtQty.setText(item.getQuantity());

            /**
             * Set return and expired return line type code. Lock setting
             * include line type code by txn_ret_line_type
             */
            final Spinner spnLineType = (Spinner) convertView.findViewById(R.id.ret_prd_list_item_spnLineType);
            // When the lock setting is off, the spinner is hidden and gets no adapter; the
            // quantity listener checks this visibility before applying the return sign.
            if (!cls_variable.retrieveLockSetting("txn_ret_line_type")) {
                spnLineType.setVisibility(View.GONE);
            } else {
                spnLineType.setVisibility(View.VISIBLE);
                ArrayAdapter<ObjectClass> returnLineTypeAdapt = new ArrayAdapter<ObjectClass>(getActivity(), android.R.layout.simple_list_item_1, retLineTypeList);
                spnLineType.setAdapter(returnLineTypeAdapt);
                for (int i = 0; i < returnLineTypeAdapt.getCount(); i++) {
                    // Selects the last entry whose value equals the item's line-type code; with no
                    // match the spinner keeps its default position.
                    if (returnLineTypeAdapt.getItem(i).getValue().equals(item.getRetLineTypeCode())) {
                        spnLineType.setSelection(i);
                    }
                }
            }

            /**
             * Initilize return reason code
             */
            final Spinner spnReasonCode = (Spinner) convertView.findViewById(R.id.ret_prd_list_item_spnReason);
            // Same matching as the line-type spinner: the last entry whose value equals the item's
            // reason code is selected.
            ArrayAdapter<ObjectClass> adapterRtnReason = new ArrayAdapter<ObjectClass>(getActivity(), android.R.layout.simple_dropdown_item_1line, retReasonCodeList);
            spnReasonCode.setAdapter(adapterRtnReason);
            for (int i = 0; i < adapterRtnReason.getCount(); i++) {
                if (adapterRtnReason.getItem(i).getValue().equals(item.getReasonCode())) {
                    spnReasonCode.setSelection(i);
                }
            }

            final EditText txtTtlAmt = (EditText) convertView.findViewById(R.id.ret_prd_list_item_txtTtlAmt);
            // An amount containing a comma is taken as already formatted and shown as it is. Any
            // other amount must parse as a double, e.g. "-12.5", and is shown through
            // cls_format.formatCurrency.
            if (item.getAmount().contains(",")) {
                txtTtlAmt.setText(item.getAmount());
            } else {
                String amt = cls_format.formatCurrency(Double.parseDouble(item.getAmount()));
                txtTtlAmt.setText(amt);
            }


            /**
             * Expiry Date
             */
            final Button btnExpiry = (Button) convertView.findViewById(R.id.ret_prd_list_item_drc_btnExpiry);
            // An empty expiry shows the placeholder string instead of a date.
            if (!"".equals(item.getRetExpiry())) {
                btnExpiry.setText(item.getRetExpiry());
            } else {
                btnExpiry.setText(ctx.getResources().getString(R.string.txn_drc_ExpDate));
            }

            /**
             * Remark text box
             */
            final EditText remark = (EditText) convertView.findViewById(R.id.ret_prd_list_item_drc_txtremark);
            remark.setText(item.getRemark());

            /**
             * Batch Number
             */
            final EditText batch = (EditText) convertView.findViewById(R.id.ret_prd_list_item_drc_txtBatch);
            batch.setText(item.getBatch());

            /**
             * Line number click and show information view
             */
            lblNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (txtQty.isFocused()) {
                            txtQty.clearFocus();
                        }
                        if (lInfo1 != null) {
                            if (lInfo1.getVisibility() == View.GONE) {
                                lInfo1.setVisibility(View.VISIBLE);
                                layoutVisibility.set(position, true);
                            } else {
                                lInfo1.setVisibility(View.GONE);
                                layoutVisibility.set(position, false);
                            }
                        }
                    } catch (Exception e) {
                        // Failures are only logged; the panel state may then be left unchanged.
                        Log.d(TAG, "lblNumber click exception error: e=" + e.toString());
                    }
                }
            });

            /**
             * Remove item from list
             */
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A line with an empty product code cannot be deleted. The item goes to the
                    // callback first, and then the same item is removed from the activity's
                    // list.
                    if (item.getPrdCode().length() > 0) {
                        callbackListener.onRemoveGrtnItemFromList(item);
                        callbackListener.onGetAddedGrtnItemList().remove(item);
                        // The list is read back from the host, so after a delete the full list is
                        // shown even if a filter was active.
                        refreshGoodRetSummaryListView();
                    }
                }
            });

            btnRetListPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host gets the item, the price button and the total field, so it can
                    // write the new price and amount back into them.
                    callbackListener.onInitListPriceDialog(item, btnRetListPrice, txtTtlAmt, true);

                }
            });

            /**
             * Recalculate total amount when line type changed
             */
            spnLineType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View selectedView,
                                           int selectedPosition, long id) {
                    // Stores the new line type, then recomputes the amount only when the quantity
                    // is above 0. Example: quantity 3 at list price 2.50 gives 7.50, and -7.50
                    // when the code is "RET"; other codes keep it positive. The host is notified
                    // even when the quantity is 0.
                    String strGrtnLineTypeCode = ((ObjectClass) adapterView.getAdapter().getItem(selectedPosition)).getValue();
                    item.setRetLineTypeCode(strGrtnLineTypeCode);
                    if (item.getQuantityInInteger() > 0) {
                        Double dbTotal = 0.00;
                        dbTotal = item.getQuantityInInteger() * item.getListPriceInDouble();
                        if ("RET".equals(strGrtnLineTypeCode)) {
                            if (dbTotal > 0) {
                                dbTotal = dbTotal * -1;
                            }
                        }
                        item.setAmount(dbTotal);
                        txtTtlAmt.setText(item.getAmount());
                    }
                    callbackListener.onNotifyUpdateGrtnData(item);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            /**
             * Return reason code selection changed
             */
            spnReasonCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View selectedView, int selectedPosition, long id) {
                    // Acts only when the chosen reason differs from the item's. If the datatable
                    // already has a row with the same product, UOM, new reason and current batch,
                    // the user is warned and the previous reason is selected again. That
                    // reselection runs this listener again with the old reason, which equals the
                    // item's, so nothing more happens.
                    String prevReasonCode = item.getReasonCode();
                    ObjectClass reasonCode = (ObjectClass) adapterView.getAdapter().getItem(selectedPosition);
                    if (!reasonCode.getValue().equals(prevReasonCode)) {
                        HashMap<String, String> condition = new HashMap<>();
                        condition.put("prd_code", item.getPrdCode());
                        condition.put("uom_code", item.getUomCode());
                        condition.put("reason_code", reasonCode.getValue());
                        condition.put("batch_no", item.getBatch());
                        cls_datatable.cls_datarow[] drow = callbackListener.onGetGrtnSummaryDatatable().select(condition);
                        if (drow.length > 0) { // record found...
                            cls_dialog.Warning(getActivity(), getString(R.string.strDuplicateProduct));
                            for (int i = 0; i < adapterView.getAdapter().getCount(); i++) {
                                if (((ObjectClass) adapterView.getAdapter().getItem(i)).getValue().equals(prevReasonCode)) {
                                    spnReasonCode.setSelection(i);
                                }
                            }
                            return;
                        }

                        // The host is called while the item still holds the old reason code, with
                        // the new code passed separately; the item is updated only afterwards.
                        callbackListener.onNotifyUpdateGrtnReasonCodeChangedData(item, reasonCode.getValue());
                        item.setReasonCode(reasonCode.getValue());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            /**
             * On focus change refresh text box data
             */
            final Spinner lineTypeSpinner = spnLineType;
            // Runs on both gain and loss of focus. On gain, a quantity of "0" is cleared so typing
            // replaces it; that empty text then takes the else branch and resets the amount.
            // Non-empty text is parsed as a double and multiplied by the list price, e.g. "4" at
            // 1.25 gives 5.00, or -5.00 for line type "RET". The host is notified on every focus
            // change.
            txtQty.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (txtQty.getText().toString().length() > 0) {
                        txtQty.setSelection(txtQty.getText().toString().length());
                    }
                    if (hasFocus) {
                        if ("0".equals(txtQty.getText().toString())) {
                            txtQty.setText("");
                        }
                    }
                    String qty = txtQty.getText().toString();
                    if (qty.length() > 0) {
                        Double dbQty = 0.00;
                        Double dbPrice = 0.00;
                        Double dbTotal = 0.00;

                        dbQty = Double.valueOf(txtQty.getText().toString());
                        dbPrice = item.getListPriceInDouble();
                        item.setQuantity(txtQty.getText().toString());
                        dbTotal = dbQty * dbPrice;
                        // return line type makes the amount negative
                        if (lineTypeSpinner.getVisibility() == View.VISIBLE) {
                            // Position -1 means no line type is selected, so the sign is left
                            // positive.
                            if (lineTypeSpinner.getSelectedItemPosition() != -1) {
                                if ("RET".equals(((ObjectClass) lineTypeSpinner.getSelectedItem()).getValue())) {
                                    if (dbTotal > 0) {
                                        dbTotal = (dbTotal * -1);
                                    }
                                }
                            }
                        }

                        item.setAmount(dbTotal); // update object
                        txtTtlAmt.setText(item.getAmount()); // reflect field value
                    } else {
                        // An empty quantity stores amount "0.00" and quantity 0, while the field
                        // shows "0".
                        item.setAmount("0.00");
                        txtTtlAmt.setText("0");
                        item.setQuantity(0);
                    }

                    callbackListener.onNotifyUpdateGrtnData(item);
                }
            });

            /**
             * Show date picker when expiry date button was clicked. Check
             * wether the button is empty or not For empty control current date
             * for other control required selected date
             */
            btnExpiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View dView) {
                    DatePickerDialog.OnDateSetListener datePickerExpiry = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Calendar.getInstance starts from now, and only year, month and day
                            // are overwritten, so the time of day is kept. The month is
                            // zero-based, as both DatePicker and Calendar use it.
                            Calendar expiryDateCalendar = Calendar.getInstance();
                            expiryDateCalendar.set(Calendar.YEAR, year);
                            expiryDateCalendar.set(Calendar.MONTH, monthOfYear);
                            expiryDateCalendar.set(Calendar.DATE, dayOfMonth);

                            // The picked date is stored in the format from
                            // cls_format.formatShortDate, and that same text is what the next
                            // click parses.
                            String strToDate = cls_format.formatShortDate(expiryDateCalendar.getTime());
                            ((Button) dView).setText(strToDate);
                            item.setRetExpiry(strToDate);
                            callbackListener.onNotifyUpdateGrtnData(item);
                        }
                    };
                    if ("".equals(item.getRetExpiry())) {
                        Calendar dt = Calendar.getInstance();
                        new DatePickerDialog(ctx, datePickerExpiry, dt.get(Calendar.YEAR), dt.get(Calendar.MONTH), dt.get(Calendar.DAY_OF_MONTH)).show();
                    } else {
                        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date dateObj = date.parse(item.getRetExpiry());
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(dateObj);
                            DatePickerDialog datedialog = new DatePickerDialog(ctx, datePickerExpiry,
                                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                                    cal.get(Calendar.DAY_OF_MONTH));
                            datedialog.show();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            /**
             * Update ret drc remark change data
             */
            remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    EditText et = (EditText) view;
                    item.setRemark(et.getText().toString());
                    callbackListener.onNotifyUpdateGrtnData(item);
                }
            });

            // Rejects a batch that would duplicate another line: it looks for datatable rows with
            // the same product, UOM, reason and new batch, and any match whose line_no differs
            // from this item's trimmed line number counts as a duplicate. The user is then warned,
            // the old batch is put back and nothing is saved. A match on this item's own line is
            // allowed, e.g. leaving the field without changing the batch.
            batch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    EditText et = (EditText) view;
                    String etNewBatchNo = et.getText().toString();
                    HashMap<String, String> condition = new HashMap<String, String>();
                    condition.put("prd_code", item.getPrdCode());
                    condition.put("uom_code", item.getUomCode());
                    condition.put("reason_code", item.getReasonCode());
                    condition.put("batch_no", etNewBatchNo);
                    cls_datatable.cls_datarow[] drow = callbackListener.onGetGrtnSummaryDatatable().select(condition);
                    if (drow.length > 0) {
                        for (cls_datatable.cls_datarow dr : drow) {
                            String strGetLineNo = item.getLineNo().trim(); // line No
                            item.getBatch();
                            if (!dr.get("line_no").equals(strGetLineNo)) { // line no is different
                                cls_dialog.Warning(getActivity(), getString(R.string.strDuplicateProduct));
                                et.setText(item.getBatch());
                                return;
                            }
                        }
                    }
                    item.setBatch(et.getText().toString());
                    // Unlike the reason change, the item is updated before the host is notified,
                    // and the new batch is also passed separately.
                    callbackListener.onNotifyUpdateGrtnBatchNoChangedData(item, etNewBatchNo);
                }
            });

            return convertView;
        }


    }

}
