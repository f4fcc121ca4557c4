package alretec;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cor_Utils.cls_Utils;

import pridetor.cls_dialog;

import dramerio.cls_datatable;

import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_so_new;

import ep_next.com.R;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import torsarel.UOMFilter;
import almerex.cls_drc_new;

public class cls_product
{
    private Activity act;
    private Context ctx;

    private DatePickerDialog datedialog;
    private cls_txn_drc_new drcDB;

    private Spinner spnSummUOm;
    private String strQuickSelectedUOM;
    private String strQuickSelectedPrice;
    private String strCustCode = "";
    private String strAMS = "";
    private String strICO = "";

    private static AutoCompleteTextView acTxtPrd;
    private static AutoCompleteTextView acTxtAddedPrdDrc;
    private String[] strProductList;

    //Footer
    private ImageButton btnAdd;
    private Button btnExpiry;
    private EditText txtFooterShelf,txtFooterStore,txtFooterProp,txtFooterOpenBal,txtFooterA3M,txtFooterQty
            ,txtFooterLQty,txtFooterBatch;
    private TextView txtHeaderTotal;
    private ListView lvPrdSumm;
    private View vTmp;
    private String strPrdCodeSelected;
    private String strPrdNameSelected;
    private String strPrdGrpCode;
    private String strPrdGrpName;
    private Integer intOpnBal;


    public void initFooterViewDRC(final cls_txn_drc_new DB, String strPrdExc
    ,ListView lst, ViewGroup vgAddedItemsHeader, ViewGroup vgAddedItemsFooter){

        try{

            lvPrdSumm = lst;

            //Footer
                btnAdd = (ImageButton)vgAddedItemsFooter.findViewById(R.id.frm_global_added_footer_drc_btnAdd);

                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Adding needs both a product text and a UOM. strQuickSelectedUOM is set
                        // only when a spinner item is selected, and it is cleared again after each
                        // add, so every row needs a fresh UOM choice.
                        if(acTxtPrd.getText().toString().trim().length() > 0 && strQuickSelectedUOM.length() > 0)
                        {

                            // The code is read as the text before " -" in entries shaped "CODE -
                            // NAME". Free text without a dash would leave no code to cut out, so
                            // it is rejected here.
                            if (!(acTxtPrd.getText().toString().contains("-"))) {
                                cls_dialog.Info(act, ctx.getString(R.string.txn_drc_add_prd_err));
                                return;
                            }


                            // At least one of shelf or store must be filled. Either one alone is
                            // enough.
                            if("".equals(txtFooterShelf.getText().toString()) && "".equals(txtFooterStore.getText().toString()))
                            {
                                cls_dialog.Info(act,  ctx.getString(R.string.txn_drc_add_store_shelf_val_err));
                                return;
                            }



                            // The open balance is loaded again just before the row is built, so
                            // txtFooterOpenBal holds the value for the chosen product and UOM when
                            // it is read below.
                            LoadUOMInfoDRC(strQuickSelectedUOM, acTxtPrd, DB, txtFooterOpenBal);
                            // This sets strPrdGrpCode and strPrdGrpName, which
                            // quickAddDrcSummaryData receives next. If no group row is found, the
                            // values from the previous lookup are kept.
                            GetPrdGrpInfo(acTxtPrd.getText().toString().substring(0,acTxtPrd.getText().toString().indexOf(" -")));

                            if(cls_Utils.getEditText(txtFooterShelf).length()>0 || cls_Utils.getEditText(txtFooterStore).length()>0){
                                cls_drc_new.dtDtl = quickAddDrcSummaryData(cls_drc_new.dtDtl,acTxtPrd.getText().toString()
                                        ,strQuickSelectedUOM,strQuickSelectedPrice, cls_Utils.getEditText(txtFooterShelf)
                                        , cls_Utils.getEditText(txtFooterStore), cls_Utils.getEditText(txtFooterProp)
                                        , cls_Utils.getEditText(txtFooterOpenBal), cls_Utils.getEditText(txtFooterBatch)
                                        , btnExpiry.getText().toString().trim(), cls_Utils.getEditText(txtFooterA3M)
                                ,cls_Utils.getEditText(txtFooterLQty), strPrdGrpCode, strPrdGrpName);

                                // This forces a new UOM selection before the next add is accepted
                                // by the check above.
                                strQuickSelectedUOM = "";
                                strQuickSelectedPrice = "";

                                if(cls_drc_new.dtDtl.getRowSize()>0)
                                    refreshAddedListViewDRC(cls_drc_new.dtDtl,lvPrdSumm,DB);
                                else
                                    refreshAddedListViewDRC(cls_drc_new.dtDtl,lvPrdSumm,DB);

                                // The footer is cleared only after the row is stored and the list
                                // is redrawn.
                                clearFooterContent();
                            }

                        }
                        else
                            cls_dialog.Info(act, ctx.getString(R.string.txn_drc_select_prd_err));
                    }//end of onClick
                });//end of onClickListener

            txtHeaderTotal = (TextView) act.findViewById(R.id.frm_txn_drc_txtTotal);

            acTxtAddedPrdDrc = (AutoCompleteTextView) act.findViewById(R.id.frm_txn_drc_actAddedSearch);

            // A non-empty search text filters the added rows. An empty search text shows the full
            // list again.
            acTxtAddedPrdDrc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (acTxtAddedPrdDrc != null && acTxtAddedPrdDrc.getText().length() > 0) {
                        FilterAddedProductList(cls_drc_new.dtDtl, acTxtAddedPrdDrc.getText().toString().trim());
                    }
                    else
                    {
                        refreshAddedListViewDRC(cls_drc_new.dtDtl,lvPrdSumm,DB);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            txtFooterShelf = (EditText)vgAddedItemsFooter.findViewById(R.id.frm_global_added_footer_drc_txtShelf);
            txtFooterStore = (EditText)vgAddedItemsFooter.findViewById(R.id.frm_global_added_footer_drc_txtStore);
            txtFooterProp = (EditText)vgAddedItemsFooter.findViewById(R.id.frm_global_added_footer_drc_txtProp);
            txtFooterOpenBal = (EditText)vgAddedItemsFooter.findViewById(R.id.frm_global_added_footer_drc_txtOpenBal);
            txtFooterA3M = (EditText)vgAddedItemsFooter.findViewById(R.id.frm_global_added_footer_drc_txtA3M);
            txtFooterLQty = (EditText) vgAddedItemsFooter.findViewById(R.id.frm_global_added_prd_footer_drc_txtLQty);
            txtFooterBatch = (EditText)vgAddedItemsFooter.findViewById(R.id.frm_global_added_footer_drc_txtBatch);

            btnExpiry = (Button) vgAddedItemsFooter.findViewById(R.id.frm_global_added_footer_drc_btnExpiry);

            //Set Expiry date
            btnExpiry.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            //To show current date in the datepicker
                            if (ctx.getResources().getString(R.string.txn_drc_ExpDate).equals(btnExpiry.getText())) {
                                cls_drc_new.receiveView(btnExpiry);

                                Date currentTime = new Date();
                                // Date.getYear counts from 1900, so 125 becomes 2025. getMonth is
                                // zero-based, which is the same month form DatePickerDialog
                                // expects.
                                int mYear = (currentTime.getYear()) + 1900;
                                int mMonth = currentTime.getMonth();
                                int mDay = currentTime.getDate();
                                datedialog = new DatePickerDialog(ctx, cls_drc_new.DatePickerExpiry, mYear, mMonth, mDay);
                                datedialog.show();

                                vTmp = v;
                            }
                            //to show selected date in the datepicker
                            else {
                                // A picked expiry is stored on the button as yyyy-MM-dd, so
                                // parsing it reopens the picker on that date. If the text does not
                                // parse, no picker is shown.
                                SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");

                                try {
                                        Date tmptxt = date.parse(btnExpiry.getText().toString());
                                        cls_drc_new.receiveView(btnExpiry);
                                        int mYear = (tmptxt.getYear()) + 1900;
                                        int mMonth = tmptxt.getMonth();
                                        int mDay = tmptxt.getDate();
                                        datedialog = new DatePickerDialog(ctx, cls_drc_new.DatePickerExpiry, mYear, mMonth, mDay);
                                        datedialog.show();

                                        vTmp = v;
                                    }
                                    catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
            );


            spnSummUOm = (Spinner)vgAddedItemsFooter.findViewById(R.id.frm_global_added_footer_drc_spnUom);

            acTxtPrd = (AutoCompleteTextView)vgAddedItemsFooter.findViewById(R.id.frm_global_added_footer_drc_actxtPrd);
            final TextWatcher tw1 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int start, int before, int count) {
                    // Clearing the product text empties the UOM spinner, so a UOM from the
                    // previous product cannot stay selected.
                    if(arg0.length()==0){
                        ArrayAdapter<UOMFilter> adapterUOM = new ArrayAdapter<UOMFilter>(ctx, android.R.layout.simple_list_item_1,new ArrayList<UOMFilter>());
                        spnSummUOm.setAdapter(adapterUOM);
                    }
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            };
            acTxtPrd.addTextChangedListener(tw1);
            acTxtPrd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    try{
                        // The text is split on " - ". For "A1 - Soap" the code is "A1", and the
                        // name starts 3 characters after the separator, giving "Soap".
                        strPrdCodeSelected = acTxtPrd.getText().toString().substring(0,acTxtPrd.getText().toString().indexOf(" - "));
                        strPrdNameSelected = acTxtPrd.getText().toString().substring(acTxtPrd.getText().toString().indexOf(" - ") + 3
                                ,acTxtPrd.getText().toString().length());
                        final ArrayAdapter<UOMFilter> adapterUOM = new ArrayAdapter<UOMFilter>(ctx, android.R.layout.simple_list_item_1,LoadPrdUom(DB,strPrdCodeSelected));
                        adapterUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        // The spinner and its listener are replaced only when the product has at
                        // least one UOM. Otherwise the previous adapter stays as it is.
                        if(!adapterUOM.isEmpty()) {
                            spnSummUOm.setAdapter(adapterUOM);
                            spnSummUOm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // The item text is the UOM and the item value is its price.
                                    // Both are kept for the add button.
                                    strQuickSelectedUOM = adapterUOM.getItem(position).getText();
                                    strQuickSelectedPrice = adapterUOM.getItem(position).getValue();
                                    LoadUOMInfoDRC(strQuickSelectedUOM, acTxtPrd, DB ,txtFooterOpenBal);

                                    // Stock figures are refreshed together with the UOM info each
                                    // time a UOM is selected.
                                    LoadStkInfo(acTxtPrd,txtFooterA3M,txtFooterLQty,DB);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }

                            });
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            txtFooterQty = (EditText)vgAddedItemsFooter.findViewById(R.id.frm_global_added_footer_drc_txtQty);
            txtFooterQty.addTextChangedListener((new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            }));

            //summ
            initAutocompletePrdListDRC(strPrdExc);
            // The footer view is attached before the adapter is set, because older Android
            // versions reject addFooterView after setAdapter.
            lvPrdSumm.addFooterView(vgAddedItemsFooter);
            // The list starts with an empty adapter. Rows appear after refreshAddedListViewDRC is
            // called.
            String[] prdList= new String[0];
            lvPrdSumm.setAdapter(new AddedProductSwitchAdapterDRC
                    (act, prdList
                            ,null
                            ,DB));


        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * This filters the added rows by product code, or by product name when no code matches. It
     * returns false if any exception is thrown. An empty criteria or no match shows every row.
     */
    public boolean FilterAddedProductList(cls_datatable dtPrd, String strCriteria) {


        try {

            cls_datatable dtUOMFiltered = new cls_datatable();
            // A copy that is then cleared gives an empty table with the same structure, so the
            // input table is never changed by filtering.
            cls_datatable dtTmp = dtPrd.copy();
            if (dtTmp.getRowSize() > 0) {
                dtTmp.clear();
            }
            if (strCriteria.length() > 0) {

                HashMap<String, String> condition = new HashMap<String, String>();

                condition.put("prd_code", strCriteria);

                cls_datatable.cls_datarow[] rows = dtPrd.select(condition);

                // The code is tried first. Name matching is tried only when no row matched by
                // code.
                if (rows.length < 1) {
                    condition.put("prd_name", strCriteria);
                    rows = dtPrd.select(condition);
                }

                // When nothing matches, the full list is shown rather than an empty one.
                if (rows.length > 0) {
                    for (int i = 0; i < rows.length; i++) {
                        dtTmp.add(rows[i]);
                    }
                    // A null DB is passed for filtered views.
                    refreshAddedListViewDRC(dtTmp,lvPrdSumm,null);
                } else {
                    refreshAddedListViewDRC(dtPrd,lvPrdSumm,null);
                }
            } else {
                refreshAddedListViewDRC(dtPrd,lvPrdSumm,null);
            }

            // Focus goes back to the search box, because redrawing the list can take it away.
            acTxtAddedPrdDrc.requestFocus();


            return true;

        } catch (Exception e) {
            return false;
        }

    }

    /**
     * This works like FilterAddedProductList but matches only on "prd_grp". An empty criteria or
     * no match shows every row.
     */
    public boolean FilterAddedProductListByPrdGrp(cls_datatable dtPrd,String strCriteria){

        try {
            //create the copy of the original list in which filtered result will be populated.

            cls_datatable dtUOMFiltered = new cls_datatable();
            cls_datatable dtTmp = dtPrd.copy();
            if(dtTmp.getRowSize()>0){
                dtTmp.clear();
            }
            if(strCriteria.length()>0){

                HashMap<String,String> condition = new HashMap<String,String>();

                condition.put("prd_grp",strCriteria);

                cls_datatable.cls_datarow[] rows =  dtPrd.select(condition);

                if(rows.length>0){
                    for (int i=0;i<rows.length;i++){
                        dtTmp.add(rows[i]);
                    }
                    refreshAddedListViewDRC(dtTmp,lvPrdSumm,null);
                }
                else{
                    refreshAddedListViewDRC(dtPrd,lvPrdSumm,null);
                }
            }
            else{
                refreshAddedListViewDRC(dtPrd,lvPrdSumm,null);
            }

            acTxtAddedPrdDrc.requestFocus();


            return true;

        }
        catch (Exception e){

            return false;
        }

    }

    /**
     * This fills the product suggestions with every product from the "All" filters, excluding
     * strPrdExc.
     */
    private void initAutocompletePrdListDRC(String strPrdExc) {
        Cursor cur = new cls_txn_so_new().ProductListByAgencyPrdGrpWarehouse(act,"All","All","All",0,strPrdExc,"","", "", "");

        // The array is sized from the cursor count, so there is exactly one entry per row.
        strProductList = new String[cur.getCount()];
        int i=0;

        for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext())
        {
            // The "CODE - NAME" format built here is the form that the click handler and the UOM
            // and stock lookups split on.
            strProductList[i] = cur.getString(0)+ " - " + cur.getString(1);
            i++;
        }
        cur.close();

        ArrayAdapter<String> adapterPrd = new ArrayAdapter<String>(ctx,
                R.layout.frm_action_search_list_item, R.id.frm_action_search_list_item_txt1,
                strProductList);

        // acTxtPrd is static and is assigned in initFooterViewDRC before this call, which is why
        // it is checked for null.
        if(acTxtPrd != null) {
            acTxtPrd.setAdapter(adapterPrd);
        }
    }

    /**
     * This loads the product group for a product code into the group fields.
     */
    private void GetPrdGrpInfo(String strPrdCode){

        try{
            Cursor cs = drcDB.RetrievePrdGrpInfo(strPrdCode);

            if(cs.getCount()>0) {
                if (cs.moveToFirst()) {
                    // When several rows come back, the last row's values are the ones kept.
                    do {
                        strPrdGrpCode = cs.getString(cs.getColumnIndexOrThrow("prd_grp_code"));
                        strPrdGrpName = cs.getString(cs.getColumnIndexOrThrow("prd_grp_name"));
                    }
                    while (cs.moveToNext());
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This loads the open balance, AMS and ICO for the product in the label, the customer and the
     * UOM.
     */
    private void LoadUOMInfoDRC(String strUOM,TextView txtUOMInfoLabel,cls_txn_drc_new DB, EditText txtFooterOpenBal) {
        try {

            // The product code is the text before " -" in the label.
            String strPrd = txtUOMInfoLabel.getText().toString().substring(0,txtUOMInfoLabel.getText().toString().indexOf(" -"));
            Cursor cs = DB.RetrieveUomInfoHist(strPrd,strCustCode, strUOM);

            if(cs.getCount()>0) {
                if (cs.moveToFirst()) {
                    do {
                        // A blank open balance is shown and stored as 0. A non-numeric value
                        // throws NumberFormatException, which is caught below and leaves the
                        // fields as they were.
                        if(cs.getString(cs.getColumnIndexOrThrow("open_bal_qty")).equals("")){
                            txtFooterOpenBal.setText("0");
                            intOpnBal = 0;
                        }else {
                            txtFooterOpenBal.setText(cs.getString(cs.getColumnIndexOrThrow("open_bal_qty")));
                            intOpnBal = Integer.parseInt(cs.getString(cs.getColumnIndexOrThrow("open_bal_qty")));
                        }

                        // A null AMS or ICO becomes an empty string, so later use of these fields
                        // never sees null.
                        if(cs.getString(cs.getColumnIndexOrThrow("ams"))!=null){
                            strAMS = cs.getString(cs.getColumnIndexOrThrow("ams"));
                        }
                        else{
                            strAMS = "";
                        }

                        if(cs.getString(cs.getColumnIndexOrThrow("ico"))!=null){
                            strICO = cs.getString(cs.getColumnIndexOrThrow("ico"));
                        }
                        else{
                            strICO = "";
                        }

                    }
                    while (cs.moveToNext());
                }
                cs.close();

            }else {
                txtFooterOpenBal.setText("0");
            }
        }
        catch(NumberFormatException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    /**
     * This shows the 3-month average and last quantity for the product and the customer. Either
     * text field may be null and is then skipped.
     */
    private void LoadStkInfo(TextView txtUOMInfoLabel,EditText txtA3M,EditText txtLQty,cls_txn_drc_new DB){
        try {
            String strPrd = txtUOMInfoLabel.getText().toString().substring(0, txtUOMInfoLabel.getText().toString().indexOf(" -"));
            // The customer code is trimmed before the lookup, which is not done in LoadUOMInfoDRC.
            Cursor cs = DB.RetrievePrdStkInfo(strPrd,strCustCode.trim());
            if(cs.getCount()>0)
            {
                if (cs.moveToFirst()) {
                        do {
                            if (txtA3M != null) {
                                txtA3M.setText(cs.getString(cs.getColumnIndexOrThrow("avg_3_month_qty")));
                            }
                            if (txtLQty != null) {
                                txtLQty.setText(cs.getString(cs.getColumnIndexOrThrow("last_qty")));
                            }
                        }
                        while (cs.moveToNext());
                }
            }else{
                // With no stock row, both values are shown as 0 rather than left as they were.
                if (txtA3M != null)
                    txtA3M.setText("0");
                if (txtLQty != null)
                    txtLQty.setText("0");
            }

            cs.close();

        } catch (Exception e) {
            // Any failure here is shown to the user in an error dialog instead of only being
            // logged.
            cls_dialog.Err(ctx, e.getMessage());
        }
    }
}
