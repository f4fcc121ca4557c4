package alretec;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import pridetor.cls_dialog;

import dramerio.cls_datatable;

import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_grtn_new;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import torsarel.UOMFilter;

import almerex.IFCItem;
import almerex.cls_drc_new;

public class cls_product {
    //region Declaration
    private static AutoCompleteTextView acTxtAddedPrdDrc;

    private Context ctx;
    private Activity act;
    private Button btnExpiry;
    private TextView txtHeaderTotal;
    private ArrayAdapter<UOMFilter> adapterUOM;

    private ListView lvPrdSummTmp;
    private View vTmp;

    private cls_txn_drc_new drcDB;

    //Others
    private Integer intStkTrf, intStkTk, intOpnBal;
    private String strICO = "",strAMS = "";
    private String[] strPrdGrp;
    private int intStkAllo = 0;

    //endregion

    public void editDrcProducts(View v) throws Exception{
        try {
            // Climbs four parents from the edited control to reach the list row that holds every
            // field; changing the row layout's nesting depth breaks these casts.
            LinearLayout tblrow = (LinearLayout) v.getParent();
            tblrow = (LinearLayout) tblrow.getParent();
            tblrow = (LinearLayout) tblrow.getParent();
            tblrow = (LinearLayout) tblrow.getParent();

            Spinner spnTmp = (Spinner) tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_spnUom);
            adapterUOM = (ArrayAdapter<UOMFilter>) spnTmp.getAdapter();
            String strUOM = adapterUOM.getItem(spnTmp.getSelectedItemPosition()).getText();
            String strPrice = adapterUOM.getItem(spnTmp.getSelectedItemPosition()).getValue();
            EditText txtShelf = (EditText) tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_txtShelf);
            EditText txtStore = (EditText) tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_txtStore);
            EditText txtProp = (EditText) tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_txtProp);
            EditText txtOpenBal = (EditText) tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_txtOpenBal);
            EditText txtA3M = (EditText) tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_txtA3M);
            EditText txtLQty = (EditText) tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_txtLQty);
            EditText txtBatch = (EditText)  tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_txtBatch);
            TextView label = (TextView) tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_txtPrd);
            Button btnExpiry = (Button)  tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_btnExpiry);
            // The product label is expected as "<code> - <name>"; without " - " indexOf returns
            // -1, substring throws, and the catch below swallows it so the edit is silently
            // dropped.
            final String strTmpPrdCode = label.getText().toString().substring(0, label.getText().toString().indexOf(" - "));

            LoadUOMInfoDRC(strUOM, label, drcDB, txtOpenBal);
            LoadStkInfo(label, txtA3M, txtLQty, drcDB);

            HashMap<String, String> condition = new HashMap<>();
            condition.put("prd_code", strTmpPrdCode);
            condition.put("uom", strUOM);

            cls_datatable.cls_datarow[] drow = cls_drc_new.dtDtl.select(condition);

            if (drow.length > 0) {
                if (txtShelf.getText().length() == 0)
                    txtShelf.setText("0");
                if (txtStore.getText().length() == 0)
                    txtStore.setText("0");

                // Shelf and store were defaulted to "0" just above, so an empty field cannot reach
                // this parse; non-numeric text still throws and is swallowed by the catch.
                final String strStock = String.valueOf(Integer.valueOf(txtShelf.getText().toString()).intValue() + Integer.valueOf(txtStore.getText().toString()).intValue());
                // Amount is proposed quantity times the selected UOM price, e.g. propose 4 at
                // price 2.50 gives 10.0; it uses the propose value from before it is recalculated
                // below.
                Double dbAmt = Double.parseDouble(txtProp.getText().toString()) * Double.parseDouble(strPrice);

                int intShelf = 0;
                int intStore = 0;
                if (txtShelf.getText().toString().length() > 0) {
                    intShelf = Integer.parseInt(txtShelf.getText().toString());
                }
                if (txtStore.getText().toString().length() > 0) {
                    intStore = Integer.parseInt(txtStore.getText().toString());
                }
                // Proposed quantity is opening balance minus counted stock, e.g. open 10, shelf 3,
                // store 2 gives 5; a negative result is clamped to 0.
                int intTotal = Integer.parseInt(txtOpenBal.getText().toString()) - (intShelf + intStore);

                // A negative store entry is reset to 0 and leaves the proposal unchanged rather
                // than recalculating it.
                if (intStore < 0) {
                    txtStore.setText("0");
                } else if (intTotal < 0) {
                    txtProp.setText("0");
                } else {

                    txtProp.setText(intTotal + "");
                }

                // Must run before the row is written so intStkTk and intStkTrf match the shelf and
                // store values saved below.
                CalculateStkTrfStkTk(txtShelf.getText().toString(), txtStore.getText().toString());

                // The row is updated only when the allocation covers the new proposal; otherwise
                // the on-screen edits are not saved to dtDtl.
                if (CheckStockAllocation(strTmpPrdCode, strUOM, txtProp.getText().toString())) {
                    drow[0].set("uom", strUOM);
                    drow[0].set("price", strPrice);
                    drow[0].set("shelf", txtShelf.getText().toString());
                    drow[0].set("store", txtStore.getText().toString());
                    drow[0].set("propose", txtProp.getText().toString());
                    drow[0].set("stock", strStock);
                    drow[0].set("openbal", txtOpenBal.getText().toString());
                    drow[0].set("ico", strICO);
                    drow[0].set("amt", cls_format.formatCurrency(dbAmt).toString());
                    drow[0].set("batch", txtBatch.getText().toString());
                    drow[0].set("exp_date", btnExpiry.getText().toString());
                    drow[0].set("ams", strAMS);
                    drow[0].set("stktk", String.valueOf(intStkTk));
                    drow[0].set("stktrf", String.valueOf(intStkTrf));
                    drow[0].set("avg_3_month_qty", txtA3M.getText().toString());
                    drow[0].set("last_qty", txtLQty.getText().toString());

                    cls_drc_new.dtDtl.update(drow[0]);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void UpdateExpiry(String strDate){
        try {

            // Climbs five parents, one more than editDrcProducts, so vTmp must be a control nested
            // one level deeper in the same row layout.
            LinearLayout tblrow = (LinearLayout) vTmp.getParent();
            tblrow = (LinearLayout) tblrow.getParent();
            tblrow = (LinearLayout) tblrow.getParent();
            tblrow = (LinearLayout) tblrow.getParent();
            tblrow = (LinearLayout) tblrow.getParent();

            Spinner spnTmp = (Spinner) tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_spnUom);
            adapterUOM = (ArrayAdapter<UOMFilter>) spnTmp.getAdapter();
            String strUOM = adapterUOM.getItem(spnTmp.getSelectedItemPosition()).getText();
            String strPrice = adapterUOM.getItem(spnTmp.getSelectedItemPosition()).getValue();
            TextView label = (TextView) tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_txtPrd);
            final String strTmpPrdCode = label.getText().toString().substring(0,label.getText().toString().indexOf(" - "));

            HashMap<String, String> condition = new HashMap<>();
            condition.put("prd_code", strTmpPrdCode);
            condition.put("uom", strUOM);

            cls_datatable.cls_datarow[] drow = cls_drc_new.dtDtl.select(condition);

            if (drow.length > 0){
                drow[0].set("exp_date", strDate);
                cls_drc_new.dtDtl.update(drow[0]);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public cls_datatable quickAddDrcSummaryData(cls_datatable dt, String strPrdCode, String strUOM, String strPrice, String strShelf, String strStore, String strProp, String strOpenBal, String strBatch, String strExpiry, String strA3M, String strLQty, String strPrdGrp, String strPrdGrpName){
        try{
            // Splits "<code> - <name>" on the first '-': the code drops the space before it and
            // the name keeps the leading space after it; a code containing '-' is cut short.
            String strCode = strPrdCode.substring(0,strPrdCode.toString().indexOf("-")-1);
            String strPrdName = strPrdCode.substring(strPrdCode.toString().indexOf("-")+1, strPrdCode.toString().length());

            // Shelf and store must be numeric here; an empty or non-numeric value throws
            // NumberFormatException, which is caught and returns dt unchanged.
            final String strStock = String.valueOf(Integer.valueOf(strShelf).intValue() + Integer.valueOf(strStore).intValue());
            Double dbAmt = Double.parseDouble(strProp) * Double.parseDouble(strPrice);

            // Sets intStkTk and intStkTrf from intOpnBal, which must already be assigned or the
            // unboxing throws a NullPointerException that this method does not catch.
            CalculateStkTrfStkTk(strShelf, strStore);

            // Only the first matching row counts as a duplicate; a product code may appear once
            // per UOM.
            if (strPrdCode.length() > 0 && !"".equals(strUOM)) {
                if (dt.getRowSize() > 0) {
                    final HashMap<String, String> condition = new HashMap<>();
                    condition.put("prd_code", strCode);
                    condition.put("uom", strUOM);

                    final cls_datatable.cls_datarow[] drow = dt.select(condition);

                    if (drow.length > 0) {
                        cls_dialog.Warning(act, act.getString(R.string.strDuplicateProduct));
                    } else {
                        if (CheckStockAllocation(strCode, strUOM, strProp)) {
                            cls_datatable.cls_datarow dr = dt.newRow();
                            dr.set("ind", "");
                            // Line numbers are one-based and follow the current row count, so
                            // removed rows can leave gaps or repeats.
                            dr.set("line_no", String.valueOf(dt.getRowSize() + 1));
                            dr.set("prd_code", strCode);
                            dr.set("prd_name", strPrdName);
                            dr.set("uom", strUOM);
                            dr.set("price", strPrice);
                            dr.set("shelf", strShelf);
                            dr.set("store", strStore);
                            dr.set("propose", strProp);
                            dr.set("stock", strStock);
                            dr.set("openbal", strOpenBal);
                            dr.set("ico", strICO);
                            dr.set("prd_grp", strPrdGrp);
                            dr.set("amt", cls_format.formatCurrency(dbAmt).toString());
                            dr.set("batch", strBatch);
                            dr.set("exp_date", strExpiry);
                            dr.set("ams", strAMS);
                            dr.set("cart_id", "");
                            dr.set("stktk", String.valueOf(intStkTk));
                            dr.set("stktrf", String.valueOf(intStkTrf));
                            dr.set("prd_grp_name", strPrdGrpName);
                            dr.set("avg_3_month_qty", strA3M);
                            dr.set("last_qty", strLQty);

                            dt.add(dr);
                            BindPrdGrp(strPrdGrp,strPrdGrpName);
                        } else {
                            cls_dialog.Warning(ctx, ctx.getString(R.string.txn_drc_insufficient) + String.valueOf(intStkAllo));
                        }
                    }

                } else {
                    if (CheckStockAllocation(strCode, strUOM, strProp)) {
                        cls_datatable.cls_datarow dr = dt.newRow();
                        dr.set("ind", "");
                        dr.set("line_no", String.valueOf(dt.getRowSize() + 1));
                        dr.set("prd_code", strCode);
                        dr.set("prd_name", strPrdName);
                        dr.set("uom", strUOM);
                        dr.set("price", strPrice);
                        dr.set("shelf", strShelf);
                        dr.set("store", strStore);
                        dr.set("propose", strProp);
                        dr.set("stock", strStock);
                        dr.set("openbal", strOpenBal);
                        dr.set("ico", strICO);
                        dr.set("prd_grp", strPrdGrp);
                        dr.set("amt", cls_format.formatCurrency(dbAmt).toString());
                        dr.set("batch", strBatch);
                        dr.set("exp_date", strExpiry);
                        dr.set("ams", strAMS);
                        dr.set("cart_id", "");
                        dr.set("stktk", String.valueOf(intStkTk));
                        dr.set("stktrf", String.valueOf(intStkTrf));
                        dr.set("prd_grp_name", strPrdGrpName);
                        dr.set("avg_3_month_qty", strA3M);
                        dr.set("last_qty", strLQty);

                        dt.add(dr);
                        BindPrdGrp(strPrdGrp,strPrdGrpName);
                    } else {
                        cls_dialog.Warning(ctx, ctx.getString(R.string.txn_drc_insufficient) + String.valueOf(intStkAllo));
                    }
                }
            }
            // The header shows the row count of the shared cls_drc_new.dtDtl, not of the dt passed
            // in.
            txtHeaderTotal.setText(String.valueOf(cls_drc_new.dtDtl.getRowSize()));
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return dt;
    }

    public cls_datatable quickRemoveDRCSummaryData(cls_datatable dt, String strPrdCode, String strUOM){
        try {
            if (strPrdCode.length() > 0) {
                HashMap<String, String> condition = new HashMap<>();
                condition.put("prd_code", strPrdCode);
                condition.put("uom", strUOM);

                cls_datatable.cls_datarow[] drow = dt.select(condition);

                if (drow.length > 0) {
                    // Removes every row matching code and UOM, so duplicates are cleared together.
                    for (int i = 0; i <= drow.length - 1; i++) {
                        dt.remove(drow[i]);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return dt;
    }

    public cls_datatable refreshAddedListViewDRC(cls_datatable dtDtl, ListView lvPrdSumm, cls_txn_drc_new DB) {
        try {
            // The list view and DB are kept from the first call; later arguments are ignored once
            // these fields are set.
            if (lvPrdSummTmp == null) {
                lvPrdSummTmp = lvPrdSumm;
            }

            if (drcDB == null) {
                drcDB = DB;
            }

            // The string array only sizes the adapter to the row count; its contents stay null and
            // rows are drawn from dtDtl.
            String[] str = new String[dtDtl.getRowSize()];

            if (lvPrdSummTmp != null) {
                // Clearing the adapter first forces the list to rebuild from the new adapter.
                lvPrdSummTmp.setAdapter(null);
                lvPrdSummTmp.setAdapter(new AddedProductSwitchAdapterDRC(act, str, dtDtl, drcDB));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return dtDtl;
    }

    /*------PRIVATE--------*/
    private boolean CheckStockAllocation(String strPrdCode, String strUOM, String strProp){
        boolean blnRet = false;

        try {
            Cursor cs = drcDB.CheckStockAllocation(strPrdCode, strUOM);

            // If several allocation rows exist, the last one wins; with no rows, 99999 stands for
            // an effectively unlimited allocation.
            if (cs.getCount() > 0) {
                if (cs.moveToFirst()) {
                    do {
                        intStkAllo = Integer.parseInt(cs.getString(cs.getColumnIndexOrThrow("qty")).toString())
                                - Integer.parseInt(cs.getString(cs.getColumnIndexOrThrow("used_qty")).toString());
                    } while (cs.moveToNext());

                }
            }
            else {
                intStkAllo = 99999;
            }

            // A non-numeric proposal throws NumberFormatException and counts as not allocated.
            if(intStkAllo >= Integer.parseInt(strProp)){
                blnRet = true;
            }

        }catch (NumberFormatException ex){
            blnRet = false;
        }
        catch (IllegalArgumentException ex){
            blnRet = false;
        }

        return blnRet;
    }

    private void CalculateStkTrfStkTk(String strShelf, String strStore){
        Integer intShelf = 0, intStore = 0, intTotalStock = 0;
        try {
            if (strShelf != null && strShelf.length() > 0){
                intShelf = Integer.parseInt(strShelf);
            }
            if (strStore != null && strStore.length() > 0){
                intStore = Integer.parseInt(strStore);
            }
            // Stock take is the shortfall below opening balance, floored at 0; stock transfer is
            // the excess above it, e.g. open 10, counted 13 gives stktk 0, stktrf 3.
            intStkTk = intOpnBal - (intShelf + intStore);
            if (intStkTk < 0) intStkTk = 0;
            if (intOpnBal < (intShelf + intStore)){
                intStkTrf = intShelf + intStore - intOpnBal;
            }
            else { intStkTrf = 0; }

        }catch (NumberFormatException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same calculation as CalculateStkTrfStkTk but without null checks, so a null argument throws
     * a NullPointerException.
     */
    private void CalculateDatatableStkTrfStkTk(String strShelf, String strStore){
        Integer intShelf = 0, intStore = 0;
        try {
            if (strShelf.length() > 0){
                intShelf = Integer.parseInt(strShelf);
            }
            if (strStore.length() > 0){
                intStore = Integer.parseInt(strStore);
            }
            intStkTk = intOpnBal - (intShelf + intStore);
            if (intStkTk < 0) intStkTk = 0;
            if (intOpnBal < (intShelf + intStore)){
                intStkTrf = intShelf + intStore - intOpnBal;
            }
            else { intStkTrf = 0; }
        }catch (NumberFormatException ex){
            ex.printStackTrace();
        }
    }

    private void BindPrdGrp(String strPrdGrpCode, String strPrdGrpName){
        // An empty list still needs the first group added
        boolean blnProceed = true;
        String [] strTmp = new String[0];

        if (strPrdGrp == null){
            strPrdGrp = new String[0];
        }

        // Matching uses contains on "<code> - <name>" entries, so a code that is a substring of an
        // existing entry counts as already present.
        for(int i =0; i< strPrdGrp.length; i++){
            if(strPrdGrp[i].contains(strPrdGrpCode)){
                blnProceed = false;
                break;
            }else{
                blnProceed =  true;
            }
        }

        if(blnProceed){
            if(strPrdGrp == null){
                strPrdGrp = new String [0];
            }else{
                strTmp = strPrdGrp;
            }
            // Grows the array by one and appends the new "<code> - <name>" entry last, copying
            // earlier entries from strTmp.
            strPrdGrp = new String[strPrdGrp.length + 1];

            for(int i =0; i< strPrdGrp.length; i++) {

                if (i == strPrdGrp.length - 1) {
                    strPrdGrp[i] = strPrdGrpCode + " - " + strPrdGrpName;
                } else {
                    strPrdGrp[i] = strTmp[i];
                }

            }
        }

        ArrayAdapter<String> adapterPrd = new ArrayAdapter<String>(ctx, R.layout.frm_action_search_list_item, R.id.frm_action_search_list_item_txt1, strPrdGrp);

        // The autocomplete field is static and shared by all instances; the adapter is only
        // attached when it has been set.
        if(acTxtAddedPrdDrc!=null){
            acTxtAddedPrdDrc.setAdapter(adapterPrd);
        }
    }

    /*---------PUBLIC--------*/
    /*---------COMMON--------*/
    public static List<UOMFilter> loadGrtnPrdUom(cls_txn_grtn_new db, String strPrdCode){
        List<UOMFilter> mInfoFilter = new ArrayList<UOMFilter>();

        try
        {
            Cursor cs = db.RetrievePrdUom(strPrdCode);

            // Each UOM pairs its trimmed code with lowest_price as text; any failure returns the
            // UOMs collected so far.
            if (cs.getCount() > 0){
                if (cs.moveToFirst()){
                    while(!cs.isAfterLast())
                    {
                        mInfoFilter.add(new UOMFilter(cs.getString(cs.getColumnIndexOrThrow("uom_code")).trim(),
                                                      String.valueOf(cs.getFloat(cs.getColumnIndexOrThrow("lowest_price")))));
                        cs.moveToNext();
                    }
                }
            }

            return mInfoFilter;
        }
        catch(Exception ex)
        {
            return mInfoFilter;
        }
    }

    public static ArrayList<IFCItem> loadPrdByEanCode(cls_txn_grtn_new db, String strPrdCode){
        ArrayList<IFCItem> strResult = new ArrayList<>();

        IFCItem rstItem;
        try{
            Cursor cursor = db.RetrievePrdByBarcode(strPrdCode,"");

            if (cursor.getCount() > 0){
                cursor.moveToFirst();

                while (cursor.isAfterLast() == false){
                    rstItem = new IFCItem();

                    rstItem.setPrdCode(cursor.getString(cursor.getColumnIndexOrThrow("prd_code")).trim());
                    rstItem.setPrdName(cursor.getString(cursor.getColumnIndexOrThrow("prd_name")).trim());

                    strResult.add(rstItem);

                    cursor.moveToNext();
                }
            }
            // The cursor is not closed if an exception is thrown before this point.
            cursor.close();
        }catch (Exception ex){
            return strResult;
        }

        return strResult;
    }

    public static String getPrdLvl(Context ctx, cls_txn_so_new db, String strProductCode){
        try{
            Cursor csr = db.rtrPrdLvl(ctx,strProductCode);

            // Returns the first row's stk_level, "0" when no row matches, and "" on any error, so
            // callers must handle both defaults.
            if ((csr.getCount() >= 1)){
                csr.moveToFirst();
                String strStkLvl = csr.getString(csr.getColumnIndex("stk_level"));
                csr.close();
                return strStkLvl;
            }
            csr.close();
            return "0";
        }catch (Exception e){
            return "";
        }

    }

    /*--------SO--------*/
    public class AddedProductSwitchAdapterSO extends ArrayAdapter<String> {
        private Activity act;
        private ArrayList<Boolean> layoutVisibility = new ArrayList<Boolean>();
        cls_datatable dtPrd;
        cls_txn_drc_new DB;
        String strUOM = "", strPrice = "";
        Spinner spnAddedLineType;
        public AddedProductSwitchAdapterSO(Activity act, String[] strPrdCode, cls_datatable dtPrd, cls_txn_drc_new DB) {
            super(act, android.R.layout.simple_list_item_1, strPrdCode);
            this.act = act;
            this.dtPrd = dtPrd;
            this.DB = DB;

            // One visibility flag per data row, all starting hidden.
            if (dtPrd != null){
                for (int i = 0; i < dtPrd.getRowSize();i++){
                    layoutVisibility.add(i, false);
                }
            }
        }
    }
}
