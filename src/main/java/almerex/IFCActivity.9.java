/*
 * Shows the IFC items already added in a list, filters that list by typed product text or by a
 * product group spinner, reads brand info for a product code from the database helper, and opens a
 * customer target screen. When a dialog closes, UpdateViewAfterClose reads the search text first
 * and the group spinner second, passes the filtered list to the inner adapter, then dismisses the
 * dialog. The adapter keeps a list of per-row visibility flags, one per item at the same index,
 * and rebuilds it whenever its item list is replaced or toggled.
 */
package almerex;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import ralnoria.cls_txn_drc_new;

import ep_next.com.R;
import java.util.ArrayList;

import revamp.EPActivityBase;

import torsalio.CustomerTarget;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsarel.ObjectClass;

public class IFCActivity extends EPActivityBase implements
        View.OnClickListener, AdapterView.OnItemSelectedListener,
        ISelectCustomerListener, RetrieveDraftFragment.RetrieveTaskCallBackListener {

    private ListView addedProductListView;

    private cls_txn_drc_new ifcDB;

    private AutoCompleteTextView acTxtAddedPrdDrc;

    /**
     * The search text takes priority. Any non-empty text ignores the group spinner. With empty
     * text, the group labelled "All" reloads the full summary, and any other group filters by the
     * selected item's value. The spinner is expected to hold an ObjectClass selection.
     */
    protected void UpdateViewAfterClose(Dialog dialog) {

        String prdAutoSearch = acTxtAddedPrdDrc.getText().toString();

        Spinner groupFilterSel = (Spinner) findViewById(R.id.product_group_filter);
        ObjectClass groupFilter = (ObjectClass)groupFilterSel.getSelectedItem();

        if(!prdAutoSearch.equals("")) {
            ArrayList<IFCItem> filterList = filterAddedProductList(acTxtAddedPrdDrc.getText().toString());
            ((AddedIFCItemListAdapter) addedProductListView.getAdapter()).updateList(filterList);
        } else {
            if("All".equals(groupFilter.getText())) {
                refreshIFCSummaryListView();
            } else {
                ArrayList<IFCItem> list = filterAddedProductListByPrdGroupName(groupFilter.getValue());
                ((AddedIFCItemListAdapter) addedProductListView.getAdapter()).updateList(list);
            }
        }

        dialog.dismiss();

    }

    /**
     * Copies the window's current attributes so all other window settings are kept, and changes
     * only the width and height to wrap content.
     */
    private static void doKeepDialog(Dialog dialog){
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    private ObjectClass getBrandInfo(String strPrdCode) {
        ObjectClass item = null;
        try {
            Cursor cs = ifcDB.RetrievePrdBrandInfo(strPrdCode);
            if (cs.getCount() > 0) {
                if (cs.moveToFirst()) {
                    // Every row overwrites item, so the last row returned wins. An empty cursor
                    // leaves item null.
                    do {
                        item = new ObjectClass(cs.getString(cs.getColumnIndexOrThrow("whs_name")),
                                cs.getString(cs.getColumnIndexOrThrow("whs_code")));
                    }
                    while (cs.moveToNext());
                }
            }
            cs.close();
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a missing whs_name or whs_code column, gives the same null
            // result as finding no rows.
            return null;
        }

    }

    /**
     * Puts the customer code and a "Large" layout value into the fragment's arguments.
     */
    public void setFragmentForCustomerTarget(String code) {

        Bundle data = new Bundle();
        data.putString("cust_code", code);
        data.putString("Layout", "Large");
        Log.e("46", "layout -> Large");
        FragmentManager fm;
        FragmentTransaction fragmentTransaction;
        CustomerTarget fragment;
        fragment = new CustomerTarget();
        fragment.setArguments(data);
        fm = getFragmentManager();
        fragmentTransaction = fm.beginTransaction();
        // Replacing android.R.id.content swaps the whole screen content. The back stack entry lets
        // Back return to this list.
        fragmentTransaction.replace(android.R.id.content, fragment, "Target");
        fragmentTransaction.addToBackStack("Target");
        fragmentTransaction.commit();
    }

    public class AddedIFCItemListAdapter extends BaseAdapter {
        private ArrayList<IFCItem> list = null;
        /**
         * Holds one flag per item at the same index as list. Every rebuild makes it exactly
         * list.size() long.
         */
        private ArrayList<Boolean> layoutVisibility = new ArrayList<Boolean>();
        private boolean collapseFlag = false;
        private Context ctx;

        public AddedIFCItemListAdapter(Context context, ArrayList<IFCItem> ifcItemList) {
            ctx = context;
            list = ifcItemList;
            if(ifcItemList != null)
                for(int i=0; i<list.size(); i++){
                    layoutVisibility.add(i, false);
                }
        }

        public void updateList(ArrayList<IFCItem> ifcItemList) {
            list = ifcItemList;
            notifyDataSetChanged();
            // Replacing the list collapses every row, so no expand state carries over to the
            // filtered items.
            layoutVisibility.clear();
            if (list != null)
                for (int i = 0; i < list.size(); i++) {
                    layoutVisibility.add(i, false);
                }
        }

        /**
         * Alternates between expanding and collapsing all rows. With 3 items and collapseFlag
         * false, the flags become [true, true, true] and collapseFlag turns true. The next call
         * makes them all false again. A null list leaves collapseFlag unchanged.
         */
        public void collapseExpandAllLinearLayout() {
            layoutVisibility.clear();
            if(list != null) {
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
            // The id is the row position, so the same item can get a different id after the list
            // is filtered.
            return i;
        }
    }
}
