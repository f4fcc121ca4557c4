/*
 * Shows the sales-order lines held by the host activity in a list and edits them in place. Lines
 * can be filtered by search text and by product group, and each row edits quantity, unit, line
 * type, batch number and the parent line of a free item. Every order datum is read from and
 * reported back to the ISOCallbackListener that the activity must implement, through its onGet…
 * and onNotify… calls. onCreate fixes the flags from setup settings and the transaction status,
 * and the nested adapter reads those flags to enable or hide controls and attach validating
 * listeners on each row. The activity drives redraws by calling refreshSOSummaryListView,
 * refreshProductGroupSpinner or refreshList.
 */
package torvorix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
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

import cor_Utils.cls_Utils;

import alretec.cls_product;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import dramerio.cls_scripter;

import ralnoria.cls_txn_so_new;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import revamp.EPFragmentBase;

import torsarel.LineType;
import torsarel.ObjectClass;
import torsarel.UOMFilter;

import dravelix.RtmSODBHelper;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;

/**
 * The fragment is the item-selected listener for its own group filter spinner, and onItemSelected
 * tells that spinner apart by view id.
 */
public class SOTHCGEntryFragment extends EPFragmentBase implements AdapterView.OnItemSelectedListener {
    private final String TAG = "SOEntryFragment";
    /**
     * Set in onCreateView from the txn_so_sloc setting, and read by getView to decide whether each
     * row's storage location button can take focus.
     */
    private boolean blnSlocOnOff = false;
    private AutoCompleteTextView acTxtAddedPrdDrc;
    private ListView addedPrdSummaryListView;
    /**
     * Stays null until onAttach, and almost every method below dereferences it, so none of them
     * may run before the fragment is attached.
     */
    private ISOCallbackListener callbackListener = null;
    private TextView prdItemCount;
    /**
     * Holds the position last picked in the group spinner, and refreshProductGroupSpinner resets
     * it to -1 whenever it rebuilds the spinner's entries.
     */
    private int groupFilterSelection = -1;
    /**
     * An empty string or "K" leaves the order editable. Any other status hides the delete buttons
     * and disables the quantity, line type, batch and parent-line inputs on every row.
     */
    private String strTxnStatus = "";
    /**
     * Shared by the delete buttons of all rows, so a second delete tap on any row within 500 ms of
     * the last one is ignored.
     */
    private long longLastClickTime = 0;
    /**
     * True only when the UOM master table has a pack_qty column, and only then is an entered
     * quantity checked against the pack size.
     */
    private boolean packedQtyCheck = false;
    /**
     * Read while binding rows: when true, the unit spinner of every non-TANN row is enabled and
     * gets listeners that change the line's unit.
     */
    private boolean bEnableUom = false;
    private boolean bIsRtm = false;
    private boolean bIsDeliveryMan = false;
    private boolean bIsPackageEnable = false;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, with
     * their inputs passed through getArguments.
     */
    public SOTHCGEntryFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the flags once per fragment instance, before any view exists, because onCreateView
        // and the row binding read them.
        super.onCreate(savedInstanceState);
        final Bundle dataBundle = getArguments();

        // The schema is probed first, so the pack-quantity lookup in the quantity listener only
        // runs on databases that have the column.
        boolean booleanValue = cls_scripter.CheckColumnExist("TBL_MST_PRD_UOM", "pack_qty");
        if(booleanValue){
            packedQtyCheck = true;
        }

        // txn_status is read before the UOM flag because that flag depends on it. A missing key
        // keeps the empty string, which counts as an editable order.
        if(dataBundle != null && dataBundle.containsKey("txn_status")) {
            strTxnStatus = dataBundle.getString("txn_status", "");
        }

        bIsRtm = "1".equals(cls_variable.retrieveSetupSettingValue("rtm"));
        bIsDeliveryMan = RtmSODBHelper.isDeliveryMan();
        // The unit can be changed only when RTM is on, the user is a delivery man and the order is
        // new or in status "K". updateEnableUomSpinnerSetting can later recompute this flag
        // without looking at the status.
        if(bIsRtm && bIsDeliveryMan && ("K".equals(strTxnStatus) || "".equals(strTxnStatus))) {
            bEnableUom = true;
        }

        // The package button and its click handler exist only when adv_so_package is "1".
        bIsPackageEnable = "1".equals(cls_variable.retrieveSetupSettingValue("adv_so_package"));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast ties the fragment to its host. A host that does not implement
            // ISOCallbackListener fails at once with a message naming it, rather than failing
            // later at the first callback.
            callbackListener = (ISOCallbackListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ISOCallbackListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing null as the parent means the layout_ attributes on the root of so_entry_view are
        // not applied when it is inflated.
        View view = inflater.inflate(R.layout.so_entry_view, null);

        // The search box filters only the lines already added to the order, and the total label
        // next to it shows the row count of the summary table.
        acTxtAddedPrdDrc = (AutoCompleteTextView) view.findViewById(R.id.frm_global_added_header_drc_actAddedSearch);
        prdItemCount = (TextView) view.findViewById(R.id.frm_global_added_header_drc_txtTotal);

        // Get the ListView from the XML layout.
        addedPrdSummaryListView = (ListView) view
                .findViewById(R.id.frm_txn_so_lvPrd);

        // Associates an adapter so it can be displayed into that ListView.
        AddedSOItemListAdapter objListAdapter = new AddedSOItemListAdapter(
                getActivity(), new ArrayList<SOItem>());

        // The adapter starts with an empty list; rows arrive only when refreshSOSummaryListView or
        // a filter hands it a list.
        addedPrdSummaryListView.setAdapter(objListAdapter);
        addedPrdSummaryListView
                .setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // Each keystroke rebuilds the visible list through filterAddedProductList, which also
        // honours the product group chosen in the spinner.
        acTxtAddedPrdDrc.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // An empty string is contained in every string, so clearing the box, for example
                // by the setText("") in onItemSelected, matches every line.
                ArrayList<SOItem> list = filterAddedProductList(s.toString());
                AddedSOItemListAdapter objAdapter = (AddedSOItemListAdapter) addedPrdSummaryListView
                        .getAdapter();

                // updateList also collapses every row, so typing in the search box closes any
                // expanded details.
                objAdapter.updateList(list);
            }

            public void afterTextChanged(Editable arg0) {
            }
        });

        // The same setting also enables the sloc-all button below and each row's sloc button.
        if(cls_variable.retrieveSetupSettingValue("txn_so_sloc").equals("1")){
            blnSlocOnOff = true;
        }else{
            blnSlocOnOff = false;
        }

        //product group filter spinner
        Spinner groupFilter = (Spinner) view.findViewById(R.id.product_group_filter);
        // Only the "All" entry exists at first. refreshProductGroupSpinner adds the groups found
        // in the summary table later.
        groupFilter.setVisibility(View.VISIBLE);
        ArrayList<ObjectClass> groupSelection = new ArrayList<>();
        groupSelection.add(new ObjectClass("All", "All"));
        ArrayAdapter<ObjectClass> groupAdapter = new ArrayAdapter<ObjectClass>(getActivity(), android.R.layout.simple_spinner_item, groupSelection);
        groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        groupFilter.setAdapter(groupAdapter);
        groupFilter.setOnItemSelectedListener(this);

        Button btnPackage = (Button) view.findViewById(R.id.package_btn);
        // The package button shows only for an editable order, that is an empty status or "K". It
        // does nothing itself and only forwards the click to the host.
        if(bIsPackageEnable) {
            if (!strTxnStatus.isEmpty() && !strTxnStatus.equals("K")) {
                btnPackage.setVisibility(View.GONE);
            } else {
                btnPackage.setVisibility(View.VISIBLE);
            }

            btnPackage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbackListener.onNotifyPackageBtnClick();
                }
            });
        } else {
            btnPackage.setVisibility(View.GONE);
        }

        final Button slocAll = (Button) view.findViewById(R.id.sloc_all_btn);
        // The sloc-all button is always visible, but it can be pressed only when txn_so_sloc is
        // "1".
        if(cls_variable.retrieveSetupSettingValue("txn_so_sloc").equals("1")){
            slocAll.setEnabled(true);
        }else{
            slocAll.setEnabled(false);
        }

        slocAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes null as the item, unlike each row's sloc button, which passes its own
                // line. The button itself is passed so the dialog can update it, as
                // updateSLocAllBtn also does.
                callbackListener.onInitStorageLocationDialog(null, slocAll);
            }
        });

        LinearLayout acLayout = (LinearLayout) view.findViewById(R.id.autocomplete_layout);
        LinearLayout.LayoutParams acParams = (LinearLayout.LayoutParams) acLayout.getLayoutParams();
        // Weight 2 widens the search box's layout relative to its siblings in the same
        // LinearLayout.
        acParams.weight = 2;
        acLayout.setLayoutParams(acParams);
        slocAll.setVisibility(View.VISIBLE);

        Button collapseAll = (Button) view.findViewById(R.id.collapse_btn);
        collapseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every press flips all rows together: the first press expands them and the next
                // one collapses them.
                AddedSOItemListAdapter adapter = (AddedSOItemListAdapter) addedPrdSummaryListView.getAdapter();
                adapter.collapseExpandAllLinearLayout();
            }
        });

        Button deleteAll = (Button) view.findViewById(R.id.delete_all_btn);
        // Delete-all follows the same status rule as the package button: it is shown only while
        // the status is empty or "K".
        if (!strTxnStatus.isEmpty() && !strTxnStatus.equals("K")) {
            deleteAll.setVisibility(View.GONE);
        } else {
            deleteAll.setVisibility(View.VISIBLE);
        }

        deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder;

                // The confirmation is offered only when there are lines; otherwise an
                // information-only dialog says that nothing can be deleted.
                if ( callbackListener.onGetAddedSOItemList().size() > 0 ){
                    builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK);

                    builder
                            .setMessage("Confirm to delete all entry?")
                            .setTitle("Warning")
                            .setNegativeButton(
                                    "Cancel",
                                    null
                            )
                            .setPositiveButton(
                                    "OK",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            // The host removes the lines first, and then the list
                                            // is redrawn from the now empty data without jumping
                                            // to the end.
                                            callbackListener.onRemoveAllSOItem();
                                            refreshSOSummaryListView(false);
                                        }
                                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }else{
                    builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK);

                    builder
                            .setMessage("No entry to be deleted.")
                            .setTitle("Warning")
                            .setPositiveButton(
                                    "OK",
                                    null);

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list and group spinner are filled here only when the summary table already has rows,
        // so a recreated fragment shows the existing lines; a new order keeps the empty list.
        if(callbackListener.onGetSOSummaryDatatable().getRowSize() > 0){
            refreshSOSummaryListView(false);
            refreshProductGroupSpinner();
        }
    }

    /**
     * Replaces the visible list with the full line list, whatever the search text or group spinner
     * shows. The row count comes from the summary table, while the rows come from
     * onGetAddedSOItemList.
     */
    public void refreshSOSummaryListView(boolean moveListToEndOfList) {
        // Skipped while the fragment is detached, because the views and the adapter cannot be used
        // then.
        if (getActivity() != null) {
            prdItemCount.setText(String.valueOf(callbackListener.onGetSOSummaryDatatable().getRowSize()));

            AddedSOItemListAdapter adapter = (AddedSOItemListAdapter) addedPrdSummaryListView.getAdapter();
            adapter.updateList(callbackListener.onGetAddedSOItemList());

            // ALWAYS_SCROLL keeps the list scrolled to its last row on every data change, for
            // example after a line is appended. NORMAL scrolls only when the last row is already
            // visible.
            if (moveListToEndOfList) {
                addedPrdSummaryListView
                        .setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            } else {
                addedPrdSummaryListView
                        .setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
            }
        }
    }

    public void refreshList(){
        if (getActivity() != null) {
            // Redraws the rows from the adapter's current list without reloading data or resetting
            // the expanded rows.
            AddedSOItemListAdapter adapter = (AddedSOItemListAdapter) addedPrdSummaryListView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    public void updateSLocAllBtn(String selStorageLoc){
        // Does nothing when the view has not been created or has been destroyed, since the button
        // lives in that view.
        if (getView() != null){
            Button slocAll = (Button) getView().findViewById(R.id.sloc_all_btn);
            slocAll.setText(selStorageLoc);
        }
    }

    // From the added product list, filter only the product group code with
    // passed criteria.
    private ArrayList<SOItem> filterAddedProductListByPrdGroupName(String strCriteria) {
        // Exact match on the group code, with no case folding. Because the criteria is the
        // receiver of equals, a line whose group code is null never matches.
        ArrayList<SOItem> tempGroupNameList = new ArrayList<SOItem>();
        ArrayList<SOItem> addedSOItemList = callbackListener.onGetAddedSOItemList();

        for (SOItem item: addedSOItemList) {
            if (strCriteria.equals(item.getPrdGroupCode())) {
                tempGroupNameList.add(item);
            }
        }
        return tempGroupNameList;
    }

    // From the added product list, filter only the product code/product name
    // with passed criteria.
    private ArrayList<SOItem> filterAddedProductList(String strCriteria) {
        // Needs the fragment's view, because it reads the current group spinner selection each
        // time it is called.
        ArrayList<SOItem> tmpArrayList = new ArrayList<SOItem>();
        ArrayList<SOItem> addedSOItemList = callbackListener.onGetAddedSOItemList();
        ArrayList<SOItem> filteredPrdList;

        // Only the criteria and the product name are upper-cased. Product codes are compared as
        // stored, and names are tried both as stored and upper-cased.
        strCriteria = strCriteria.toUpperCase(Locale.UK);
        boolean groupCheckFlag = false;
        Spinner groupFilterSel = (Spinner) getView().findViewById(R.id.product_group_filter);
        ObjectClass groupFilter = (ObjectClass) groupFilterSel.getSelectedItem();
        // The group filter is applied when the spinner's selected entry has any text other than
        // "All".
        if (!"All".equals(groupFilter.getText())){
            groupCheckFlag = true;
        }

        filteredPrdList = new ArrayList<>();
        if(groupCheckFlag){
            for(SOItem addedItem: addedSOItemList) {
                // Collects the lines whose group code equals the value of the selected entry,
                // which is the group code stored by refreshProductGroupSpinner.
                if(addedItem.getPrdGroupCode().equals(groupFilter.getValue())) {
                    filteredPrdList.add(addedItem);
                }
            }
        }

        // An empty group result, whether because the spinner shows "All" or because no line
        // carries the chosen code, makes the text search run over every added line.
        if(filteredPrdList.size() > 0) {
            for(SOItem addedSOData : filteredPrdList){
                // A line matches when its code or name contains the criteria. For example, "abc"
                // becomes "ABC", which matches a line named "Abc Soap" through its upper-cased
                // name.
                if((addedSOData.getPrdCode()).contains(strCriteria) || (addedSOData.getPrdName()).contains(strCriteria)
                        || (addedSOData.getPrdName()).toUpperCase(Locale.UK).contains(strCriteria)) {
                    tmpArrayList.add(addedSOData);
                }
            }
        } else {
            for(SOItem addedSOData : addedSOItemList){
                if((addedSOData.getPrdCode()).contains(strCriteria) || (addedSOData.getPrdName()).contains(strCriteria)
                        || (addedSOData.getPrdName()).toUpperCase(Locale.UK).contains(strCriteria)) {
                    tmpArrayList.add(addedSOData);
                }
            }
        }
        return tmpArrayList;
    }

    public void refreshProductGroupSpinner(){
        // Returns quietly when there is no view, since the spinner to rebuild lives in it.
        if (getView() == null) {
            return;
        }

        // The stored selection is cleared because the spinner is about to get a new list of
        // entries.
        groupFilterSelection = -1;
        ArrayList<ObjectClass> groupList = new ArrayList<>();
        ArrayList<String> tmpGroupNameList = new ArrayList<>();

        // Builds one entry per distinct non-null group code, labelled with the group name of the
        // first row that carries that code.
        for(cls_datatable.cls_datarow row : callbackListener.onGetSOSummaryDatatable().getAllRows()){
            String prdGroupName = row.get("prd_grp_name");
            String prdGroupCode = row.get("prd_grp_code");

            if(prdGroupCode != null && !tmpGroupNameList.contains(prdGroupCode)){
                tmpGroupNameList.add(prdGroupCode);
                groupList.add(new ObjectClass(prdGroupName, prdGroupCode));
            }
            // The list is re-sorted after each row using ObjectClass's own ordering, so it is in
            // order once the loop ends.
            Collections.sort(groupList);
        }

        // "All" is inserted after the sort so it is always the first entry, which
        // filterAddedProductList and onItemSelected detect by its text.
        groupList.add(0, new ObjectClass("All", "All"));
        ArrayAdapter<ObjectClass> groupAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, groupList);
        groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner groupFilter = (Spinner) getView().findViewById(R.id.product_group_filter);
        groupFilter.setAdapter(groupAdapter);
    }

    public void updateEnableUomSpinnerSetting(String strOrdType){
        // Recomputes the unit flag from the RTM setting, the delivery-man role and the header's
        // order type, without the status check made in onCreate. Rows show the new value only when
        // they are bound again.
        if("1".equals(cls_variable.retrieveSetupSettingValue("rtm"))
                && RtmSODBHelper.isDeliveryMan()
                && !RtmSODBHelper.isExchangeOrder(callbackListener.onGetSOHeaderVariable(ISOCallbackListener.HeaderType.ORDER_TYPE)) ) {
            bEnableUom = true;
        } else {
            bEnableUom = false;
        }
    }

    // Look up the FOC bonus line linked to the given item in the summary table.
    private SOItem bindBonus(SOItem soItem) {

        // Returns null when the summary table is empty or when no row matches.
        SOItem tmpSOItem = null;
        cls_datatable.cls_datarow[] drow = null;

        if (callbackListener.onGetSOSummaryDatatable().getRowSize() > 0) {

            // The match needs a row whose foc_ind, foc_uom and grp_bonus_ind equal the given
            // item's, and whose ord_type is TANN. Only the first matching row is used.
            HashMap<String, String> propConditionValue = new HashMap<String, String>();
            propConditionValue.put("foc_ind", soItem.getFocInd());
            propConditionValue.put("foc_uom", soItem.getFocUOM());
            propConditionValue.put("grp_bonus_ind", soItem.getGroupBonusIndicator());
            propConditionValue.put("ord_type", "TANN");

            drow = callbackListener.onGetSOSummaryDatatable().select(propConditionValue);

            if (drow.length > 0) {
                // product found
                tmpSOItem = new SOItem();

                //Prepare the data structure
                tmpSOItem.setPrdCode(drow[0].get("prd_code").toString());
                // The returned item carries only the code, name, unit and quantity copied from
                // that row, which is all the bonus fields of a row display.
                tmpSOItem.setPrdName(drow[0].get("prd_name").toString());
                tmpSOItem.setUomCode(drow[0].get("uom_code").toString());
                tmpSOItem.setQuantity(drow[0].get("qty").toString());
            }
        }
        return tmpSOItem;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the group spinner is handled; selections from any other view fall through to the
        // default case.
        switch (parent.getId()){

            case R.id.product_group_filter:
                //disable auto complete text view from product name or code filter
                groupFilterSelection = position;
                ObjectClass groupFilter = (ObjectClass) parent.getItemAtPosition(position);
                // Clearing the search box makes the group choice the only filter in effect.
                acTxtAddedPrdDrc.setText(""); //disable the existing filter on selected product item
                // "All" restores the full line list. Any other entry shows only the lines whose
                // group code equals the entry's value.
                if ("All".equals(groupFilter.getText())){
                    Log.d("NORA","on item selected group selection refresh");
                    refreshSOSummaryListView(false);
                }else{
                    ArrayList<SOItem> list = filterAddedProductListByPrdGroupName(groupFilter.getValue());
                    AddedSOItemListAdapter objAdapter = (AddedSOItemListAdapter) addedPrdSummaryListView.getAdapter();
                    objAdapter.updateList(list);
                }

                break;



            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public ArrayList<Integer> getSOItemNumber() {
        // Builds the choices of the parent-line spinner. 0 means no parent, and each other number
        // is the 1-based position of a line in the full list.
        ArrayList<SOItem> soItemList = callbackListener.onGetAddedSOItemList();
        ArrayList<Integer> numbers = new ArrayList<>();
        // 0 is always the first entry, so a saved parent that is no longer offered falls back to
        // it.
        numbers.add(0);

        for(int x = 0; x < soItemList.size(); x++) {
            SOItem item = soItemList.get(x);
            // TANN lines and manual bonus lines (bonus type "M") cannot be parents. For example,
            // lines [sales, TANN, M, sales] give [0, 1, 4]. The numbers stay positions in the full
            // list, so the parent lookup can use number minus one.
            if(!"TANN".equals(item.getOrdType()) && !"M".equals(item.getBonusType())) {
                // TANN item should not be added into highlevel mapping
                // manual FOC should not be added into highlevel mapping
                numbers.add(x + 1);
            }
        }
        return numbers;
    }

    /**
     * An inner class, so every row reads the fragment's flags, callbackListener and getActivity(),
     * and it must only be used while the fragment is attached.
     */
    public class AddedSOItemListAdapter extends BaseAdapter {
        private Context ctx;
        /**
         * Holds the list object that was passed in, not a copy, and the delete button removes from
         * that same object.
         */
        private ArrayList<SOItem> list = new ArrayList<>();
        /**
         * One expanded flag per row, kept at the same size as list. getView reads the flag at the
         * row's position, so the two must always be rebuilt together.
         */
        private ArrayList<Boolean> layoutVisibility = new ArrayList<>();
        /**
         * Decides which way the next collapse/expand-all press goes. Expanding or collapsing a
         * single row does not change it.
         */
        private boolean collapseFlag = false;

        public AddedSOItemListAdapter(Context context,
                                      ArrayList<SOItem> soItemList) {
            super();
            this.ctx = context;
            this.list = soItemList;

            // initialize all rows as collapsed
            if(soItemList != null) {
                // Every row starts collapsed; with a null list no flags are made.
                for (int i = 0; i < list.size(); i++) {
                    layoutVisibility.add(i, false);
                }
            }
        }

        public void updateList(ArrayList<SOItem> soItemList) {
            this.list = soItemList;
            // The redraw this asks for happens during a later layout pass, after the flags below
            // have been rebuilt to match the new list.
            notifyDataSetChanged();

            // Every row comes back collapsed after any list change, whether the change came from a
            // filter, a refresh or a deletion.
            layoutVisibility.clear();

            if(list != null) {
                for ( int i=0 ; i < list.size() ; i++) {
                    layoutVisibility.add(i, false);
                }
            }

            Log.d("SOEntryFragment","layout visibility size=" + layoutVisibility.size());
        }

        public void refreshListView() {
            this.notifyDataSetChanged();
        }

        public void collapseExpandAllLinearLayout() {
            layoutVisibility.clear();
            if(list != null) {
                // The direction comes from collapseFlag, not from the rows' current state. For
                // example, after one row is opened by hand, the first press still expands all
                // rows, and the second collapses them.
                if (collapseFlag) {
                    for ( int i = 0; i < list.size(); i++) {
                        layoutVisibility.add(i, false);
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        layoutVisibility.add(i, true);
                    }
                }
                // The flag flips only when there is a list, so a press on a null list changes
                // nothing except asking for a redraw.
                collapseFlag = !collapseFlag;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id, so ids are not stable when lines are removed or
            // filtered.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row view keeps the visibility, text and listeners of the line it showed
            // before. For that reason every setting below is applied for each row, and each
            // listener is replaced.
            final SOItem item = list.get(position);

            if (convertView == null) {
                LayoutInflater objLayoutInflater = getActivity()
                        .getLayoutInflater();
                convertView = objLayoutInflater.inflate(
                        R.layout.frm_so_th_cg_added_prd_list_item, null);
            }

            final Button lblNumber;
            final ImageButton btnDelete;
            final Spinner spnAddedLineType;
            final EditText txtQty;
            final TextView tvAvgPurchaseQty;
            final EditText txtTtlAmt;
            final EditText discountedAmountEditText;
            final EditText lineDiscountAmount;
            final Button btnSOAddedListPrice;
            final ImageButton condTypeDtlBtn;
            final LinearLayout highLevellayout;
            final Spinner spnUom;

            final ImageView freeItemIcon ;
            final Button btnSOAddedStklvl;
            final Button btnSOAddedSloc;
            final ImageButton btnLineDisc;
            final TextView tvTaxRate;
            final EditText etTaxAmount;
            final EditText etBatchNo;
            final TextView tvBonus;

            // expandable linear layout
            final LinearLayout lInfo1;
            final LinearLayout lInfo2;
            final LinearLayout lInfo3;

            lblNumber = (Button) convertView.findViewById(R.id.frm_so_added_prd_list_item_txtNumber);
            // Row numbers are 1-based positions in the list as currently shown, so they change
            // when the list is filtered.
            lblNumber.setText(position + 1 +"");

            // buy one get one bonus laytout
            final LinearLayout bonusLayout = (LinearLayout) convertView.findViewById(R.id.bonus_display_layout);
            final EditText txtFocPrd = (EditText) convertView.findViewById(R.id.frm_so_added_prd_list_item_txnBonusPrd);
            final EditText txtFocUom = (EditText) convertView.findViewById(R.id.frm_so_added_prd_list_item_txnBonusUOM);
            final EditText txtFocQty = (EditText) convertView.findViewById(R.id.frm_so_added_prd_list_item_txnBonusQty);

            // collapsible layout
            lInfo1 = (LinearLayout) convertView.findViewById(R.id.frm_so_added_prd_list_item_dtl_info1);
            // These three detail blocks, together with the bonus block, are what a tap on the row
            // number opens or closes.
            lInfo2 = (LinearLayout) convertView.findViewById(R.id.frm_so_added_prd_list_item_dtl_info2);
            lInfo3 = (LinearLayout) convertView.findViewById(R.id.frm_so_added_prd_list_item_dtl_info3);

            // TANN rows never show details, even when flagged as expanded, matching the row-number
            // click handler, which refuses to expand them.
            if(layoutVisibility.get(position).booleanValue()) {
                if ("TANN".equals(item.getOrdType())) {
                    lInfo1.setVisibility(View.GONE);
                    lInfo2.setVisibility(View.GONE);
                    lInfo3.setVisibility(View.GONE);
                } else {
                    lInfo1.setVisibility(View.VISIBLE);
                    lInfo2.setVisibility(View.VISIBLE);

                    // The third detail block also needs the txn_so_contract lock setting;
                    // otherwise it stays hidden even in an expanded row.
                    if(cls_variable.retrieveLockSetting("txn_so_contract")) {
                        lInfo3.setVisibility(View.VISIBLE);
                    } else {
                        lInfo3.setVisibility(View.GONE);
                    }

                    // A non-empty bonus scheme text takes precedence over looking up a bonus line
                    // in the summary table, and only the product field is filled in that case.
                    if(item.getStrBonusScheme() != null &&
                            !"".equals(item.getStrBonusScheme())) {
                        bonusLayout.setVisibility(View.VISIBLE);
                        txtFocPrd.setText(item.getStrBonusScheme());
                    } else {
                        // not contract product
                        SOItem bonusItem = bindBonus(item);
                        if(bonusItem != null) {
                            // normal flow
                            bonusLayout.setVisibility(View.VISIBLE);
                            txtFocPrd.setText(bonusItem.getPrdCode() + " - " +
                                    bonusItem.getPrdName());
                            txtFocUom.setText(bonusItem.getUomCode());
                            txtFocQty.setText(bonusItem.getQuantity());
                        } else {
                            bonusLayout.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                lInfo1.setVisibility(View.GONE);
                lInfo2.setVisibility(View.GONE);
                lInfo3.setVisibility(View.GONE);
                bonusLayout.setVisibility(View.GONE);
            }

            final EditText txtPrd = (EditText) convertView.findViewById(R.id.frm_so_added_prd_list_item_txtPrd);
            txtPrd.setText(item.getPrdCode() + " - " + item.getPrdName());

            boolean bFlag = false;
            // The unit spinner is editable only when the unit flag is on and the line is not TANN.
            // The same flag is passed to the adapter, which receives the product's unit list from
            // the host.
            if ( bEnableUom && !("TANN".equals(item.getOrdType())) ) {
                bFlag = true;
            }

            spnUom = (Spinner) convertView.findViewById(R.id.frm_so_added_prd_list_item_spnUom);
            cls_product.SpinnerDisabledUomAdapter adapterUOM = new cls_product.SpinnerDisabledUomAdapter(ctx,
                    android.R.layout.simple_list_item_1,
                    callbackListener.onGetUOMList(item.getPrdCode()), bFlag);

            adapterUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnUom.setAdapter(adapterUOM);
            spnUom.setEnabled(bFlag);

            boolean uomFound = false;
            // The first UOM whose text contains the item's code is selected. A code
            // such as "CS" can also match longer names that contain it.
            for (int i = 0; i < adapterUOM.getCount(); i++) {
                // The unit list returned for the product decides which entry is selected; an item
                // unit missing from it is handled just below.
                if ( (((UOMFilter) adapterUOM.getItem(i)).mText).contains(item.getUomCode()) ) {
                    spnUom.setSelection(i, true);
                    uomFound = true;
                    break;
                }
            }

            // When no entry contains the line's unit, that unit is appended and selected so the
            // row still shows it. The appended entry's price text is whatever setDefaultAmount
            // returns.
            if(!uomFound) {
                // ori product master has been changed
                UOMFilter uom = new UOMFilter(item.getUomCode(), cls_Utils.setDefaultAmount());
                adapterUOM.add(uom);
                int uomPos = adapterUOM.getPosition(uom);
                spnUom.setSelection(uomPos);
            }

            btnDelete = (ImageButton) convertView.findViewById(R.id.frm_so_added_prd_list_item_btnDelete);

            freeItemIcon = (ImageView) convertView.findViewById(R.id.frm_so_added_prd_list_item_free_item_icon);
            btnSOAddedListPrice = (Button) convertView.findViewById(R.id.frm_so_added_prd_list_item_btnListPrice);

            // txn_so_price_ovr
            if (cls_variable.retrieveSetupSettingValue("txn_so_price_ovr").equals("1")) {
                // The list price button can open the price dialog only when the txn_so_price_ovr
                // setting is "1".
                btnSOAddedListPrice.setEnabled(true);
            } else {
                btnSOAddedListPrice.setEnabled(false);
            }

            boolean equals = "TANN".equals(item.getOrdType());
            // TANN lines show the default amount as price and the check_f free-item icon in place
            // of their stored price.
            if (equals) {
                btnSOAddedListPrice.setText(cls_Utils.setDefaultAmount());
                freeItemIcon.setImageResource(R.drawable.check_f);
                freeItemIcon.setVisibility(View.VISIBLE);
            } else {
                String listPrice = item.getListPrice();
                // A price that already contains a comma counts as formatted and is shown as is.
                // For example, "1,234.50" is shown unchanged, while "1234.5" is parsed and passed
                // through formatCurrency.
                if (listPrice.contains(",")) {
                    btnSOAddedListPrice.setText(listPrice);
                } else {
                    listPrice = cls_format.formatCurrency(Double.valueOf(Double.parseDouble(listPrice)));
                    btnSOAddedListPrice.setText(listPrice);
                }
                freeItemIcon.setVisibility(View.GONE);
            }

            btnSOAddedStklvl = (Button) convertView.findViewById(R.id.frm_so_added_prd_list_item_btnStkLvl);
            // An empty stock level shows the stock-level label text instead of a number.
            if("".equals(item.getStockLevel())) {
                btnSOAddedStklvl.setText(R.string.prd_stk_lvl);
            } else {
                btnSOAddedStklvl.setText(item.getStockLevel());
            }

            btnSOAddedSloc = (Button) convertView.findViewById(R.id.frm_so_added_prd_list_item_btnSloc);

            // A chosen storage location is shown as its code and the name the host returns, for
            // example "A01 - <name>"; without one, the button shows the sloc label.
            if ( item.getSelectedSLoc().length() > 0 ) {
                String locName = callbackListener.onGetStorageLocName(item.getSelectedSLoc());
                btnSOAddedSloc.setText(item.getSelectedSLoc() + " - " + locName);
            } else {
                btnSOAddedSloc.setText(getString(R.string.prd_sloc));
            }

            // Focusability and the enabled state both follow txn_so_sloc, one through the flag
            // cached in onCreateView and one through a fresh read of the setting.
            if(blnSlocOnOff) {
                btnSOAddedSloc.setFocusable(true);
            } else {
                btnSOAddedSloc.setFocusable(false);
            }

            if (cls_variable.retrieveSetupSettingValue("txn_so_sloc").equals("1")) {
                btnSOAddedSloc.setEnabled(true);
            } else {
                btnSOAddedSloc.setEnabled(false);
            }

            condTypeDtlBtn = (ImageButton) convertView.findViewById(R.id.cond_type_dtl);
            condTypeDtlBtn.setVisibility(View.VISIBLE);

            TextView condTypeDisplay = (TextView) convertView.findViewById(R.id.frm_so_added_cond_type_display);
            ArrayList<CondType> condTypeList = item.getCondTypeList();

            double percentage = 0.00;
            double value = 0.00;

            // Percentage and fixed-value conditions are totalled separately. For example,
            // conditions of 5 %, 2.5 % and 10 give a percentage of 7.5 and a value of 10.
            for (CondType condType : condTypeList) {
                if ("%".equals(condType.getDiscType())) {
                    percentage += condType.getDiscValueInDouble();
                } else {
                    value += condType.getDiscValueInDouble();
                }
            }

            // The string returned by setDefaultAmount is used here as the DecimalFormat pattern
            // for the percentage total.
            DecimalFormat formatter = new DecimalFormat(cls_Utils.setDefaultAmount());
            String strPercentage = formatter.format(percentage);
            String strValue = cls_format.formatCurrency(Double.valueOf(value));

            // With dms_decimal_flag on, the raw double text is shown instead, for example "7.5"
            // for a total of 7.5.
            if (cls_variable.retrieveLockSetting("dms_decimal_flag")) {
                strPercentage = Double.toString(percentage);
            }

            condTypeDisplay.setText("%: " + strPercentage + " $: " + strValue);

            txtQty = (EditText) convertView.findViewById(R.id.frm_so_added_prd_list_item_txtQty);
            txtQty.setText(item.getQuantity());

            // Package lines and TANN lines have a fixed quantity. The status and exchange-order
            // checks further down can disable the field for other lines too.
            if ( !"".equals(item.getPackageCode())  || "TANN".equals(item.getOrdType()) ) {
                txtQty.setEnabled(false);
            } else {
                txtQty.setEnabled(true);
            }

            tvAvgPurchaseQty = (TextView) convertView.findViewById(R.id.frm_so_added_prd_list_item_tvAvgQty);
            tvAvgPurchaseQty.setText(item.getAvgPurchaseQty());

            txtTtlAmt = (EditText) convertView.findViewById(R.id.frm_so_added_prd_list_item_txtTtlAmt);
            // The line amount follows the same rule as the list price: text with a comma is shown
            // as is, and anything else is parsed and formatted.
            if ( item.getAmount().contains(",") ) {
                txtTtlAmt.setText(item.getAmount());
            } else {
                String amt = cls_format.formatCurrency(Double.valueOf(Double.parseDouble(item.getAmount())));
                txtTtlAmt.setText(amt);
            }

            lineDiscountAmount = (EditText) convertView.findViewById(R.id.line_disc_value);
            // For discount type "P" the discount value is a percentage of the line amount. For
            // example, an amount of 200 with a value of 10 gives 20, which is then formatted;
            // other types show the stored value.
            if ("P".equals(item.getDiscType())) {
                double amount = item.getAmountInDouble();
                double amount1 = (item.getDiscValueInDouble() * amount) / 100;
                lineDiscountAmount.setText(cls_format.formatCurrency(Double.valueOf(amount1)));
            } else {
                lineDiscountAmount.setText(item.getDiscValue());
            }

            discountedAmountEditText = (EditText) convertView.findViewById(R.id.frm_so_added_line_disc_amt);
            // With tax-inclusive pricing, the shown net price is net plus tax, for example 100 + 7
            // gives 107 formatted; otherwise the stored net price is shown.
            if (cls_variable.retrieveLockSetting("txn_so_price_taxinc")) {
                double amt = item.getNetPriceInDouble() + item.getTaxAmtInDouble();
                discountedAmountEditText.setText(cls_format.formatCurrency(Double.valueOf(amt)));
            } else {
                discountedAmountEditText.setText(item.getNetPrice());
            }

            tvTaxRate = (TextView) convertView.findViewById(R.id.frm_so_added_tax_rate);
            // The label is the tax string followed by the rate in brackets, so a rate of "7" reads
            // as the tax text followed by "(7%)".
            String lbl = getString(R.string.tax) + "(" + item.getTaxRate() + "%)";
            tvTaxRate.setText(lbl);

            etTaxAmount = (EditText) convertView.findViewById(R.id.frm_so_added_tax_amt);
            etTaxAmount.setText(item.getTaxAmount());

            tvBonus = (TextView) convertView.findViewById(R.id.frm_so_added_prd_list_item_txtBonus2);
            // A package line shows its package code where other lines show their bonus
            // description.
            if("".equals(item.getPackageCode())) {
                tvBonus.setText(item.getBonusDisplayString());
            } else {
                tvBonus.setText(item.getPackageCode());
            }

            spnAddedLineType = (Spinner) convertView.findViewById(R.id.frm_so_added_prd_list_item_spnLineType);
            ArrayList<LineType> lineTypeList = new ArrayList<>();

            // && binds tighter than ||, so the FOC-style list is used for NIL lines whose code
            // starts with "2", and for every SAMPLE or FOC line.
            if (item.getPrdCatType() == SOItem.PrdCatType.NIL && item.getPrdCode().startsWith("2")
                    || item.getPrdCatType() == SOItem.PrdCatType.SAMPLE || item.getPrdCatType() == SOItem.PrdCatType.FOC) {
                // The so_sloc_prd_lvl lock setting switches both branches to the product-level
                // line type list, so the category matters only when that setting is off.
                if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl")) {
                    lineTypeList = cls_product.DMSLineTypeList(getActivity(), item.getPrdCode());
                } else {
                    lineTypeList = cls_product.loadFOCLineType();
                }
            } else {
                if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl")) {
                    lineTypeList = cls_product.DMSLineTypeList(getActivity(), item.getPrdCode());
                } else {
                    lineTypeList = cls_product.LoadLineType(getActivity());
                }
            }

            cls_product.LineTypeArrayAdapter adapterLineType = new cls_product.LineTypeArrayAdapter(ctx,
                    android.R.layout.simple_dropdown_item_1line, lineTypeList);
            adapterLineType.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnAddedLineType.setAdapter(adapterLineType);

            // Under so_sloc_prd_lvl the line type is found by its exact name. Otherwise it is the
            // first entry whose value contains the line's line type code.
            if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl")) {
                for (int i = 0; i < adapterLineType.getCount(); i++) {
                    if (adapterLineType.getItem(i).getText().equals(item.getLineTypeName())) {
                        spnAddedLineType.setSelection(i);
                        break;
                    }
                }
            } else {
                for (int i = 0; i < adapterLineType.getCount(); i++) {
                    if (adapterLineType.getItem(i).getValue().toString().contains(item.getLineTypeCode())) {
                        spnAddedLineType.setSelection(i);
                        break;
                    }
                }
            }

            // txn_so_line_type
            if (cls_variable.retrieveSetupSettingValue("txn_so_line_type").equals("1")) {
                // With the txn_so_line_type setting on, only lines that are neither package nor
                // TANN can change their line type.
                if ( ( "".equals(item.getPackageCode()) ) && ( !"TANN".equals(item.getOrdType()) ) ) {
                    spnAddedLineType.setEnabled(true);
                } else {
                    spnAddedLineType.setEnabled(false);
                }
            } else {
                spnAddedLineType.setEnabled(false);
            }

            // turn on lineType for FOC product
            if (item.isFOCPrd() && "".equals(item.getPackageCode()) && !"TANN".equals(item.getOrdType())) {
                // FOC products that are neither package nor TANN can always change their line
                // type, even when the txn_so_line_type setting is off.
                spnAddedLineType.setEnabled(true);
            }

            final LinearLayout condTypeLayout = (LinearLayout) convertView.findViewById(R.id.cond_type_layout);
            highLevellayout = (LinearLayout) convertView.findViewById(R.id.parent_line_ind_layout);

            final Spinner spnHighLevelMapping = (Spinner) convertView.findViewById(R.id.frm_so_added_parent_line_ind);
            // The choices are rebuilt from the full line list each time a row is bound, so they
            // follow additions and removals once the row is redrawn.
            ArrayAdapter<Integer> soLineNoAdpt = new ArrayAdapter<>(ctx,
                    android.R.layout.simple_dropdown_item_1line, getSOItemNumber());

            soLineNoAdpt.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnHighLevelMapping.setAdapter(soLineNoAdpt);

            String strInd = callbackListener.onGetLineTypeIndicator(item.getLineTypeCode());
            // The line counts as a free-goods line only when its line type's indicator is exactly
            // "0". Such a line gets the check_m icon, loses the condition layout and may be linked
            // to a parent line.
            final boolean blnIndicator = (!("".equals(strInd)) && "0".equals(strInd));
            boolean equals1 = "TANN".equals(item.getOrdType());

            if (equals1 || !blnIndicator) {
                highLevellayout.setVisibility(View.GONE);
                // A TANN line hides its condition layout when txn_so_delete_foc is "1". INVISIBLE
                // keeps the space, so the row heights stay aligned.
                if(equals1 && "1".equals(cls_variable.retrieveSetupSettingValue("txn_so_delete_foc"))) {
                    condTypeLayout.setVisibility(View.INVISIBLE);
                } else {
                    condTypeLayout.setVisibility(View.VISIBLE);
                }
            } else {
                freeItemIcon.setImageResource(R.drawable.check_m);
                freeItemIcon.setVisibility(View.VISIBLE);
                condTypeLayout.setVisibility(View.INVISIBLE);
                // With vn_dms_on at "1", the parent-line control of a free-goods line is hidden
                // while still keeping its space.
                if ("1".equals(cls_variable.retrieveSetupSettingValue("vn_dms_on")) ) {
                    highLevellayout.setVisibility(View.INVISIBLE);
                } else {
                    highLevellayout.setVisibility(View.VISIBLE);
                    String dgGroupInd = item.getDgGroupInd();
                    boolean flag = false;

                    // The saved parent number is looked up among the offered numbers. For example,
                    // a saved "3" with choices [0, 1, 4] is not found, so the spinner falls back
                    // to 0.
                    if (!"".equals(dgGroupInd)) {
                        for (int i = 0; i < soLineNoAdpt.getCount(); i++) {
                            if ( soLineNoAdpt.getItem(i).equals(Integer.parseInt(dgGroupInd)) ) {
                                spnHighLevelMapping.setSelection(i, true);
                                flag = true;
                                break;
                            }
                        }

                        if (!flag) {
                            spnHighLevelMapping.setSelection(0, true);
                        }
                    } else{
                        spnHighLevelMapping.setSelection(0, true);
                    }
                }
            }

            btnLineDisc = (ImageButton) convertView.findViewById(R.id.frm_txn_so_added_land_btnLineDisc);
            // The line-discount button is hidden on every row; its click listener is still set
            // further down.
            btnLineDisc.setVisibility(View.GONE);

            final TextView batchTv = (TextView) convertView.findViewById(R.id.batch_label);
            batchTv.setVisibility(View.VISIBLE);
            etBatchNo = (EditText) convertView.findViewById(R.id.frm_so_added_batch_no);
            etBatchNo.setVisibility(View.VISIBLE);
            etBatchNo.setText(item.getBatchNo());

            // The batch label and field keep their space but are hidden when vn_dms_on is "1".
            if("1".equals(cls_variable.retrieveSetupSettingValue("vn_dms_on"))) {
                batchTv.setVisibility(View.INVISIBLE);
                etBatchNo.setVisibility(View.INVISIBLE);
            }

            // This runs after every enabling step above, so a locked transaction status overrides
            // them all, including the delete button.
            if (!strTxnStatus.isEmpty() && !strTxnStatus.equals("K")) {
                txtQty.setEnabled(false);
                spnAddedLineType.setEnabled(false);
                etBatchNo.setEnabled(false);
                btnDelete.setVisibility(View.GONE);
                spnHighLevelMapping.setEnabled(false);
            }

            lblNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Clearing the quantity focus first fires its focus listener, which saves
                        // a pending quantity before the row changes.
                        if(txtQty.isFocused()) {
                            txtQty.clearFocus();
                        }

                        if (!("".equals(item.getPackageCode())) || ("TANN".equals(item.getOrdType()))) // packaged items cannot expand as it only 1 line with package name
                            return ;

                        if (lInfo1 != null && lInfo2 != null) {
                            // The visibility of the first detail block decides whether this tap
                            // opens or closes the row.
                            if (lInfo1.getVisibility() == View.GONE) {
                                lInfo1.setVisibility(View.VISIBLE);
                                lInfo2.setVisibility(View.VISIBLE);

                                if(cls_variable.retrieveLockSetting("txn_so_contract")) {
                                    lInfo3.setVisibility(View.VISIBLE);
                                } else {
                                    lInfo3.setVisibility(View.GONE);
                                }

                                // Recording the state keeps the row opened when it is rebound
                                // after scrolling or a redraw, until the next updateList.
                                layoutVisibility.set(position, true);

                                // contract bonus scheme handling
                                if(item.getStrBonusScheme() != null &&
                                        !"".equals(item.getStrBonusScheme())) {
                                    bonusLayout.setVisibility(View.VISIBLE);
                                    txtFocPrd.setText(item.getStrBonusScheme());
                                } else {
                                    SOItem bonusItem = bindBonus(item);
                                    if(bonusItem != null) {
                                        // normal flow
                                        bonusLayout.setVisibility(View.VISIBLE);
                                        txtFocPrd.setText(bonusItem.getPrdCode() + " - " +
                                                bonusItem.getPrdName());
                                        txtFocUom.setText(bonusItem.getUomCode());
                                        txtFocQty.setText(bonusItem.getQuantity());
                                    } else {
                                        bonusLayout.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                lInfo1.setVisibility(View.GONE);
                                lInfo2.setVisibility(View.GONE);
                                lInfo3.setVisibility(View.GONE);
                                bonusLayout.setVisibility(View.GONE);
                                layoutVisibility.set(position, false);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while toggling is only logged, so a tap never ends in an
                        // error dialog.
                        Log.d("SOEntryFragment", "lblNumber click exception error: e=" + e.toString());
                    }
                }
            });

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // elapsedRealtime does not change when the wall clock is changed, so the 500
                    // ms gap between delete taps is measured reliably.
                    if (SystemClock.elapsedRealtime() - longLastClickTime < 500L) {
                        return;
                    }

                    longLastClickTime = SystemClock.elapsedRealtime();
                    // A package line deletes the whole package: after confirmation, the host
                    // removes the lines by package code, and nothing else in this handler runs.
                    if (!("".equals(item.getPackageCode()))) {

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                callbackListener.onRemovePackageFromList(item.getPackageCode());
                                return;
                            }
                        };

                        AlertDialog dialog = new AlertDialog.Builder(ctx).
                                setTitle(ctx.getString(R.string.information)).
                                setMessage("Confirm to delete package " + item.getPackageCode() + " items?").
                                setPositiveButton("OK", dialogClickListener).
                                setNegativeButton("Cancel", null).
                                create();

                        dialog.show();
                        return;
                    }

                    // A row without a product code ignores the tap.
                    if (item.getPrdCode().length() > 0) {
                        // Clearing the quantity focus first lets its listener save any pending
                        // quantity before the line is removed.
                        if (txtQty.hasFocus()) {
                            txtQty.clearFocus();
                        }
                        // A line whose foc is "F" can be deleted only when txn_so_delete_foc is
                        // not "0". Manual bonus lines, bonus type "M", always can; both go through
                        // the FOC removal callback.
                        if ( "F".equals(item.getFoc()) ) {
                            if (cls_variable.retrieveSetupSettingValue("txn_so_delete_foc").equals("0")) {
                                cls_dialog.Info(ctx, "Cannot select FOC to delete.");
                            } else {
                                callbackListener.onRemoveFOCItemFromList(item);
                            }
                        } else if ("M".equals(item.getBonusType())) { // manual foc
                            callbackListener.onRemoveFOCItemFromList(item);
                        } else {
                            // Remove item from list
                            list.remove(position);
                            // For an ordinary line, the adapter's list loses the row at this bound
                            // position before the host is told which item was removed.
                            callbackListener.onRemoveSOItemFromList(item);
                        }
                    }
                }
            });

            btnSOAddedStklvl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is passed along so the stock-level dialog can write its result
                    // onto it.
                    callbackListener.onInitStkLvlDialog(item, item.getPrdCode(), btnSOAddedStklvl);
                }
            });

            View.OnClickListener priceClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // disable price selection for package and TANN items
                    if ( ("".equals(item.getPackageCode())) && ( !"TANN".equals(item.getOrdType()) ) ) {
                        // The price dialog gets the price, amount, net price and discount views so
                        // it can update them directly. Package and TANN lines ignore the tap.
                        callbackListener.onInitListPriceDialog(item, btnSOAddedListPrice,
                                txtTtlAmt, discountedAmountEditText, lineDiscountAmount, true);
                    }else{
                        return;
                    }
                }
            };

            btnSOAddedListPrice.setOnClickListener(priceClickListener);

            btnSOAddedSloc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbackListener.onInitStorageLocationDialog(item, btnSOAddedSloc);
                }
            });

            condTypeDtlBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing whatever has focus first lets a quantity being typed be saved
                    // before the condition dialog opens.
                    View focusedView = getActivity().getCurrentFocus();
                    if (focusedView != null) {
                        focusedView.clearFocus();
                    }
                    if (!"TANN".equals(item.getOrdType())) {
                        // Non-TANN lines open the condition-type detail dialog. A TANN line opens
                        // the FOC quantity dialog, with this adapter passed for redrawing, only
                        // when txn_so_delete_foc is "1"; otherwise the tap does nothing.
                        callbackListener.onInitCondTypeDetailDialog(item, true);
                    } else if("1".equals(cls_variable.retrieveSetupSettingValue("txn_so_delete_foc"))) {
                        callbackListener.onInitEditFOCQtyDialog(item, AddedSOItemListAdapter.this);
                    }
                }
            });

            if ( bEnableUom && !("TANN".equals(item.getOrdType())) ) {
                // set listener for user select
                View.OnTouchListener uomTouchListener = new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        item.setbUomSpinnerTouchFlag(true);
                        return false;
                    }
                };
                // A touch sets the item's flag, so the selection listener can tell a change made
                // by the user from the setSelection calls made while binding the row.
                spnUom.setOnTouchListener(uomTouchListener);

                spnUom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // The flag is cleared as soon as it is used, so the setSelection that puts
                        // the old unit back after a rejected change does not run this code a
                        // second time.
                        if (item.isbUomSpinnerTouchFlag()) {
                            item.setbUomSpinnerTouchFlag(false); // reset after user complete selection

                            UOMFilter uom = (UOMFilter) adapterView.getAdapter().getItem(i);
                            String strQuickSelectedPrice = uom.getValue();
                            String strQuickSelectedUOM = uom.getText();
                            String prevUom = item.getUomCode();

                            boolean duplicateUom = false; // check duplicate uom code product
                            // A change is refused when any non-TANN line with the same product
                            // already uses the chosen unit. The spinner then goes back to the
                            // first entry containing the previous unit.
                            for (SOItem objAddedItem: list) {
                                if ( (objAddedItem.getPrdCode()).equals(item.getPrdCode()) &&
                                        (objAddedItem.getUomCode()).equals(strQuickSelectedUOM)
                                        && !"TANN".equals(objAddedItem.getOrdType())) {
                                    cls_dialog.Warning(getActivity(), "Product with the same uom code is already exist. Cannot change uom for this product.");
                                    duplicateUom = true;
                                    // set back original uom to spinner
                                    for (int j = 0; j < spnUom.getAdapter().getCount(); j++) {
                                        if ( ((UOMFilter) ((ArrayAdapter) spnUom.getAdapter()).getItem(j)).
                                                getText().toString().contains(prevUom) ) {
                                            spnUom.setSelection(j, true);
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            if(duplicateUom) {
                                return;
                            }
                            // none changes selected. Same uom selected
                            if (strQuickSelectedUOM.equals(prevUom)) {
                                return;
                            }

                            // do not allow update the UOM of tann item
                            if ("TANN".equals(item.getOrdType())) {
                                return;
                            }

                            // The new unit's value is parsed as the starting list price. A
                            // non-numeric value throws here before any pricing is done.
                            item.setUomCode(strQuickSelectedUOM);

                            item.setListPrice(Double.parseDouble(strQuickSelectedPrice));

                            // update listPrice
                            String strPricing = callbackListener.onCheckPrdPricing(item);
                            // The host's pricing result takes precedence. An empty result falls
                            // back to the unit's own price, which is formatted unless it already
                            // contains a comma, and is then shown and stored.
                            if ("".equals(strPricing)) {
                                strPricing = strQuickSelectedPrice;
                            }

                            if (strPricing != null && strPricing.length() > 0) {
                                if (!strPricing.contains(",")) {
                                    strPricing = cls_format.formatCurrency(Double.valueOf(Double.parseDouble(strPricing)));
                                }

                                btnSOAddedListPrice.setText(strPricing);
                                item.setListPrice(strPricing);
                            }

                            Log.d("TEST", "uom=" + strQuickSelectedUOM + " listprice=" + strQuickSelectedPrice);
                            // The host is told about the new unit before the list is redrawn, so
                            // the redraw shows the updated data.
                            callbackListener.onNotifyUpdateUomCode(item);

                            if (!strQuickSelectedUOM.equals(prevUom)) {
                                notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }

            // restrict RTM exchange order quantity
            if (bIsRtm && bIsDeliveryMan &&
                    RtmSODBHelper.isExchangeOrder(callbackListener.onGetSOHeaderVariable(ISOCallbackListener.HeaderType.ORDER_TYPE))){
                txtQty.setEnabled(false);
            }

            // Warning message when user click directly into another row (While
            // another row is still selected (highlighted and keyboard is
            // opened) )
            View.OnFocusChangeListener qtyFocusListener;
            // Runs when the field both gains and loses focus, and the validation below also runs
            // on both, provided a quantity and a price are present.
            txtQty.setOnFocusChangeListener(qtyFocusListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Package and TANN lines skip all of this, since their quantity cannot be
                    // edited.
                    if ( "".equals(item.getPackageCode()) && ( !"TANN".equals(item.getOrdType()) ) ) { // no inputting for package product
                        if(txtQty.getText().toString().length() > 0) {
                            txtQty.setSelection(txtQty.getText().toString().length());
                        }

                        if (hasFocus) {
                            // Gaining focus clears a "0" so a new number can be typed without
                            // deleting it first.
                            if ("0".equals(txtQty.getText().toString())) {
                                txtQty.setText("");
                            }
                        }

                        if (!(hasFocus)) {
                            // Losing focus hides the keyboard, passing flag 0 on API 19 and 20 and
                            // flag 1, HIDE_IMPLICIT_ONLY, on every other version.
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {//19 or 20
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            } else {
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 1);
                            }
                        }

                        Double dbPrice = 0.0;
                        Double dQty = 0.0;
                        String prevLinePrice = "";

                        try {
                            if ( (txtQty.getText().toString().trim().length() > 0) &&
                                    (btnSOAddedListPrice.getText().toString().trim().length() > 0) ) {
                                // The host checks stock for the entered quantity first. Result 1
                                // means the line's own stock is short, 2 means the FOC stock is
                                // short, and any other value lets the quantity through.
                                int intResult = callbackListener.onNotifygetBonusForStkLvlChecking(
                                        item, txtQty.getText().toString().trim());
                                // (Not enough stocklevel block qty)
                                if (1 == intResult) {
                                    notifyDataSetChanged();

                                    // Get Product Stock Level From DB
                                    int intAvailStock = SOTHCGDBHelper.getPrdStockLevel(
                                            item.getPrdCode(), item.getLineTypeCode());

                                    // The warning shows the line number and the stock read from
                                    // the database for the line's line type; the quantity itself
                                    // is not saved in this branch.
                                    cls_dialog.Warning(getActivity(), getString(R.string.not_enough_stock_items_warning) + "\n"
                                            + getString(R.string.txn_so_line_no) + ": " + item.getLineNo() + " - "
                                            + getString(R.string.txn_so_available_stock) + ": " + intAvailStock);

                                } else if (2 == intResult) {

                                    // Not enough stocklevel block qty for bonus
                                    notifyDataSetChanged();

                                    // Get Product Stock Level From DB
                                    int intAvailFOCStock = SOTHCGDBHelper.getPrdStockLevel(
                                            item.getPrdCode(), "FOC");

                                    // The FOC shortage reads the stock under the "FOC" line type
                                    // instead of the line's own type.
                                    cls_dialog.Warning(getActivity(),
                                            getString(R.string.not_enough_foc_stock_items_warning) + "\n "
                                                    + getString(R.string.txn_so_line_no)+ ": " + item.getLineNo() + " - "
                                                    + getString(R.string.txn_so_available_stock) + ": " + intAvailFOCStock);
                                } else {

                                    // A quantity that is not a number throws here and ends in the
                                    // error dialog of the outer catch.
                                    dQty = Double.parseDouble(txtQty.getText().toString());

                                    // The minimum and pack-size checks run only on leaving the
                                    // field with a positive quantity.
                                    if (dQty > 0 && !hasFocus) {

                                        // check min qty for sales item //
                                        if (SOTHCGActivity.intMinPurchaseQty) {
                                            // When the SOTHCGActivity.intMinPurchaseQty switch is
                                            // on, sales items are checked against their minimum. A
                                            // positive result is shown in the warning, and the
                                            // quantity is reset to 0 and sent to the host.
                                            if (item.isSalesItem()) {
                                                Integer intMinQtyPur = SOTHCGDBHelper
                                                        .checkPrdMinPurchaseQty(
                                                                item.getPrdCode(),
                                                                String.valueOf(txtQty.getText()));

                                                if (intMinQtyPur > 0) {

                                                    String message = item.getPrdCode()
                                                            + " - "
                                                            + item.getPrdName() + " (" + intMinQtyPur + ")";
                                                    cls_dialog.Warning(getActivity(), message);
                                                    item.setQuantity("0");
                                                    callbackListener.onNotifyUpdateSOData(item);
                                                    notifyDataSetChanged();

                                                    return;
                                                }
                                            }
                                        }

                                        if (packedQtyCheck) {
                                            try {
                                                int packQty = cls_txn_so_new.getPackedQty(item.getPrdCode(), item.getUomCode());

                                                if (packQty > 0) {
                                                    // The quantity must be a whole multiple of the pack
                                                    // size. For example, a pack of 12 rejects 30, since
                                                    // 30 % 12 = 6, but accepts 24, since 24 % 12 = 0.
                                                    int value = Integer.parseInt(txtQty.getText().toString()) % packQty;
                                                    if (value > 0) {
                                                        item.setQuantity("0");
                                                        String mssg = getString(R.string.strPackQtyMssg,item.getPrdCode(),item.getPrdName(),packQty)+"\n";
                                                        cls_dialog.Err(getActivity(),mssg);
                                                        callbackListener.onNotifyUpdateSOData(item);
                                                        notifyDataSetChanged();
                                                        return;
                                                    }
                                                }
                                            } catch (Exception e) {
                                                // Any error in the pack check, such as a decimal
                                                // quantity that Integer.parseInt cannot read, also
                                                // resets the quantity to 0 and reports it.
                                                item.setQuantity("0");
                                                cls_dialog.Err(getActivity(),"change quantity error :" + e.toString());
                                                callbackListener.onNotifyUpdateSOData(item);
                                                notifyDataSetChanged();
                                                return;
                                            }
                                        }
                                    }

                                    String prevQty = item.getQuantity();
                                    // The trimmed quantity is stored before pricing, so the
                                    // pricing callback sees the new value.
                                    item.setQuantity(txtQty.getText().toString().trim());
                                    String curQty = item.getQuantity();

                                    // Price indicator "C" keeps the current list price. Other
                                    // lines are priced again by the host, falling back to the
                                    // stored list price when the host returns an empty string.
                                    if ("C".equals(item.getListPriceIndicator())) {
                                        prevLinePrice = item.getListPrice();
                                    } else {
                                        String strPricing = callbackListener.onCheckPrdPricing(item);
                                        if ("".equals(strPricing)) {
                                            strPricing = item.getListPrice();
                                        }
                                        if (strPricing != null && strPricing.length() > 0) {
                                            // The original price is stored without thousands
                                            // separators. For example, "1,234.50" becomes 1234.5.
                                            dbPrice = Double.valueOf(strPricing.replace(",", ""));
                                            if (!strPricing.contains(",")) {
                                                strPricing = cls_format.formatCurrency(Double.valueOf(Double.parseDouble(strPricing)));
                                            }

                                            btnSOAddedListPrice.setText(strPricing);
                                            item.setListPrice(strPricing);
                                            item.setListPriceOri(dbPrice);
                                        }
                                    }

                                    String strInd = callbackListener.onGetLineTypeIndicator(item.getLineTypeCode());

                                    // A line type whose indicator is "0" zeroes the amount and net
                                    // price on both the screen and the item.
                                    if (strInd.equals("0")) {
                                        txtTtlAmt.setText(cls_Utils.setDefaultAmount());
                                        discountedAmountEditText.setText(cls_Utils.setDefaultAmount());
                                        item.setAmount(cls_Utils.setDefaultAmount());
                                        item.setNetPrice(cls_Utils.setDefaultAmount());
                                    } else {
                                        // Other lines show the item's current amount, discount
                                        // value and net price, with tax added when prices include
                                        // tax.
                                        txtTtlAmt.setText(item.getAmount());
                                        lineDiscountAmount.setText(item.getDiscValue());
                                        if (cls_variable.retrieveLockSetting("txn_so_price_taxinc")) {
                                            double amt = item.getNetPriceInDouble() + item.getTaxAmtInDouble();
                                            discountedAmountEditText.setText(cls_format.formatCurrency(Double.valueOf(amt)));
                                        } else {
                                            discountedAmountEditText.setText(item.getNetPrice());
                                        }
                                    }

                                    callbackListener.onNotifyUpdateSOData(item);
                                    // The host always gets the updated item, but the list is
                                    // redrawn only when the quantity text actually changed.
                                    if (!curQty.equals(prevQty)) { // only refresh when qty changed
                                        notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure in the validation is shown in an error dialog with the
                            // quantity text and the item, and is also logged.
                            e.printStackTrace();
                            String message;
                            message = e.toString() + " txtQty.getText().toString()="
                                    + txtQty.getText().toString();
                            if (item != null) {
                                message += " (" + item.toString() + ")";
                            }
                            cls_dialog.Err(getActivity(), message);
                            Log.d("SOEntryFragment", "txtQty onfocuschanged error. error=" + e.toString());
                        }
                    }
                }
            });

            spnAddedLineType
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int selectedPos, long id) {

                            // Also fires for the selection made while the row is bound. Picking
                            // the line's current type returns at once, so that selection changes
                            // nothing.
                            LineType line = (LineType) parent.getAdapter().getItem(selectedPos);
                            String prevLineTypeCode = item.getLineTypeCode();

                            if (prevLineTypeCode.equals(line.getValue())) {
                                return;
                            }

                            // The item takes the new type before the checks below. A rejection
                            // only moves the spinner back, and the selection callback that follows
                            // restores the item's type.
                            item.setLineTypeCode(line.getValue());
                            item.setLineTypeName(line.getText());

                            // TANN lines keep just the new code and name, with no checks,
                            // repricing or host notification.
                            if ( "TANN".equals(item.getOrdType()) ) {
                                return;
                            }

                            // With txn_adv_so_stk_check on, the count includes the line itself.
                            // For example, two lines of one product both on the new type give 2,
                            // so the change is refused.
                            if (cls_variable.retrieveLockSetting("txn_adv_so_stk_check")) {
                                int number = 0;

                                ArrayList<SOItem> soItems = callbackListener.onGetAddedSOItemList();
                                for (int x = 0; x < soItems.size(); x++) {
                                    if ( (item.getPrdCode()).equals(soItems.get(x).getPrdCode()) &&
                                            (item.getLineTypeCode()).equals(soItems.get(x).getLineTypeCode()) ) {
                                        number++;
                                    }
                                }

                                if (number > 1) {
                                    cls_dialog.Warning(getActivity(), getString(R.string.strDuplicateProduct) + " " + item.getPrdCode());

                                    for (int i = 0; i < spnAddedLineType.getAdapter().getCount(); i++) {
                                        if ( ((LineType) ((ArrayAdapter) spnAddedLineType.getAdapter()).
                                                getItem(i)).getValue().toString().contains(prevLineTypeCode) ) {
                                            spnAddedLineType.setSelection(i);
                                            break;
                                        }
                                    }
                                    return;
                                }
                            }

                            // unless allowed by setup, a sales item on the first line cannot take a non-sales line type
                            if (( "".equals(cls_variable.retrieveSetupSettingValue("txn_so_first_line_free_goods")) ||
                                    "0".equals(cls_variable.retrieveSetupSettingValue("txn_so_first_line_free_goods"))) &&
                                    position == 0 &&
                                    ((item.getPrdCatType() == SOItem.PrdCatType.NIL &&
                                            !item.getPrdCode().startsWith("2")) ||
                                            item.getPrdCatType() == SOItem.PrdCatType.SALES) &&
                                    !"1".equals(callbackListener.onGetLineTypeIndicator(item.getLineTypeCode()))){

                                // This rule applies when txn_so_first_line_free_goods is empty or
                                // "0", the row is the first, the line is a sales product and the
                                // new type's indicator is not "1". The spinner is then moved to
                                // the sales line type.
                                cls_dialog.Info(getActivity(), getString(R.string.txn_so_first_line_free_goods));

                                String lineTypeCode = cls_txn_so_new.getSalesLineTypeCode();
                                for (int i = 0; i < spnAddedLineType.getAdapter().getCount(); i++) {
                                    if (((LineType) ((ArrayAdapter) spnAddedLineType.getAdapter()).getItem(i)).
                                            getValue().toString().contains(lineTypeCode)) {
                                        spnAddedLineType.setSelection(i);
                                        break;
                                    }
                                }
                                return;
                            }

                            try {
                                // A product flagged with a controlled promotion cannot take a line
                                // type whose indicator is not "1", unless its code starts with
                                // "2". A failed check is only printed, and processing goes on.
                                String blockPromo = SOTHCGDBHelper.checkPrdControlledPromo(item.getPrdCode());
                                if ( "1".equals(blockPromo) && !(item.getPrdCode().startsWith("2")) &&
                                        !("1".equals(callbackListener.onGetLineTypeIndicator(item.getLineTypeCode()))) ) {

                                    cls_dialog.Info(getActivity(), getString(R.string.txn_so_block_controller_promotion));
                                    String lineTypeCode = cls_txn_so_new.getSalesLineTypeCode();

                                    for (int i = 0; i < spnAddedLineType.getAdapter().getCount(); i++) {
                                        if (((LineType) ((ArrayAdapter) spnAddedLineType.getAdapter()).getItem(i)).
                                                getValue().toString().contains(lineTypeCode)) {
                                            spnAddedLineType.setSelection(i);
                                            break;
                                        }
                                    }
                                    return;
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }

                            // refresh stock level for the selected line type
                            if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl")) {
                                // Only the stock level is refreshed here, so the stock button
                                // shows the stock for the newly chosen line type.
                                item.setStockLevel(cls_txn_so_new.getDMSStockValue(item.getPrdCode(), line.getValue()));
                                btnSOAddedStklvl.setText(item.getStockLevel());
                            }

                            cls_txn_so_new objSO = new cls_txn_so_new();
                            String strNewInd = objSO.LineTypeInd(ctx, line.getValue());
                            String prevBonusType = item.getBonusType();

                            // Indicator "0" makes the line free goods: every amount goes to the
                            // default amount, the bonus type becomes "M", and the parent-line
                            // control is shown.
                            if ( strNewInd.equals("0") ) { //free goods
                                txtTtlAmt.setText(cls_Utils.setDefaultAmount());
                                discountedAmountEditText.setText(cls_Utils.setDefaultAmount());
                                item.setListPrice(cls_Utils.setDefaultAmount());
                                item.setListPriceCondType(null);
                                item.setAmount(cls_Utils.setDefaultAmount());
                                item.setNetPrice(cls_Utils.setDefaultAmount());
                                item.setDiscValue(cls_Utils.setDefaultAmount());
                                item.setTaxAmount(cls_Utils.setDefaultAmount());
                                item.setBonusType("M");
                                item.setListPriceIndicator("");
                                item.setListPriceOri(0.0);

                                freeItemIcon.setImageResource(R.drawable.check_m);
                                freeItemIcon.setVisibility(View.VISIBLE);
                                highLevellayout.setVisibility(View.VISIBLE);

                                // When the line becomes free goods for the first time, the host is
                                // told about the cleared conditions, the line type change and a
                                // repricing, in that order. The early return skips the generic
                                // notification at the end.
                                if (!("M".equals(prevBonusType))) {
                                    item.getCondTypeList().clear();
                                    callbackListener.onNotifyUpdateCondType(item);
                                    callbackListener.onNotifyUpdateLineType(item, prevLineTypeCode);
                                    callbackListener.onCheckPrdPricing(item);
                                    notifyDataSetChanged();
                                    return;
                                }

                            } else { //non -freegoods
                                // Moving to a paying type clears the bonus type and reprices the
                                // line. A "C" price indicator keeps the list price but still
                                // receives the host's pricing call.
                                item.setBonusType("");

                                Double dQty = 0.0;
                                if(!"".equals(txtQty.getText().toString())) {
                                    dQty = Double.valueOf(txtQty.getText().toString());
                                }

                                String price = callbackListener.onCheckPrdPricing(item);

                                if (price != null && price.length() > 0) {
                                    Double dbPrice = Double.valueOf(price.replace(",", ""));
                                    if (!(price.contains(","))) {

                                        price = cls_format.formatCurrency(Double.valueOf(Double.parseDouble(price)));
                                    }

                                    if (!("C".equals(item.getListPriceIndicator()))) {
                                        item.setListPrice(price);
                                        item.setListPriceOri(dbPrice);
                                    }
                                }

                                txtTtlAmt.setText(item.getAmount());
                                lineDiscountAmount.setText(item.getDiscValue());
                                if (cls_variable.retrieveLockSetting("txn_so_price_taxinc")) {
                                    double amt = item.getNetPriceInDouble() + item.getTaxAmtInDouble();
                                    discountedAmountEditText.setText(cls_format.formatCurrency(Double.valueOf(amt)));
                                } else {
                                    discountedAmountEditText.setText(item.getNetPrice());
                                }
                                etTaxAmount.setText(item.getTaxAmount());

                                freeItemIcon.setVisibility(View.GONE);
                                highLevellayout.setVisibility(View.GONE);

                                // A line that was a manual bonus also loses its parent product and
                                // unit before the host is told, in the opposite order to the
                                // free-goods branch.
                                if ("M".equals(prevBonusType)) {
                                    item.setFocInd("");
                                    item.setFocUOM("");
                                    callbackListener.onNotifyUpdateLineType(item, prevLineTypeCode);
                                    callbackListener.onNotifyUpdateCondType(item);
                                    notifyDataSetChanged();
                                    return;
                                }
                            }

                            // Reached when the new type keeps the line in the same free or paying
                            // state as before, so only the line type change is reported.
                            callbackListener.onNotifyUpdateLineType(item, prevLineTypeCode);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

            spnHighLevelMapping.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Selections made while the control is hidden, for example for paying lines,
                    // are ignored so that they never set a parent link.
                    if (highLevellayout.getVisibility() != View.VISIBLE) {
                        return;
                    }

                    // 0 clears the link. Any other number is a 1-based position in the full list.
                    // For example, choosing 4 takes the fourth line's product and unit as this
                    // line's foc_ind and foc_uom.
                    int lineNo = (int) parent.getAdapter().getItem(position);
                    if (lineNo > 0) {
                        item.setDgGroupInd(lineNo + "");
                        SOItem parentItem = callbackListener.
                                onGetAddedSOItemList().get(lineNo - 1);
                        item.setFocInd(parentItem.getPrdCode());
                        item.setFocUOM(parentItem.getUomCode());
                    } else {
                        item.setDgGroupInd("0");
                        item.setFocInd("");
                        item.setFocUOM("");
                    }

                    callbackListener.onNotifyUpdateManualFOCParentLink(item);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            btnLineDisc.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes no fourth view, only the net price and discount fields for the dialog
                    // to update.
                    callbackListener.onInitLineDiscDialog(item, true,
                            discountedAmountEditText,
                            lineDiscountAmount, null);



                }
            });

            etBatchNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try{
                        EditText batch = (EditText) v;
                        // The batch number is saved to the item and sent to the host on every
                        // focus change, whether the field gains or loses focus.
                        item.setBatchNo(batch.getText().toString());

                        callbackListener.onNotifyUpdateSOData(item);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });


            return convertView;
        }
    }
}
