/*
 * Lets the user add or re-edit a fixed package on a sales order. It lists the package's item lines
 * and FOC lines in two grids, lets the user scale them by a package quantity, and returns the
 * updated order summary to the calling activity. onCreate reads the package code, edit flag and
 * summary table from the intent, builds both tables and grids, fills the product-group spinners,
 * and wires the search box, spinners and buttons. LoadPackagePrd and LoadPackageFOC rebuild
 * dtPkgItem and dtPkgFOC from cls_txn_so_new queries whenever the search text, group or tab
 * changes. isItemClicked decides which grid the shared search box drives, and saving appends one
 * summary row per grid row to dtSOSumm.
 */
package quavovio;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;

import dramerio.cls_datatable;
import dramerio.cls_db;

import ralnoria.cls_txn_so_new;

import ep_next.com.R;

import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

import torsalio.cls_menu_fragment;

import torsarel.Warehouse;

//CLASS_NAME[cls_so_pkg_fix]

public class cls_so_pkg_fix extends EPActivityBase implements View.OnFocusChangeListener,View.OnClickListener{

	/**
	 * Package identity shown in the header: strPkgCode always comes from the intent, while name
	 * and period come from the intent for a new package or from LoadPackageHDR when editing.
	 */
	protected String strPkgCode,strFOC,strMinQty,strPkgName,strPkgPeriodFrom,strPkgPeriodTo;
    /**
     * Backing rows for the item grid; org_qty keeps the per-package quantity from the query so the
     * confirm button can rescale pkg_qty from a fixed base.
     */
    private cls_datatable dtPkgItem = new cls_datatable();
    /**
     * Backing rows for the FOC grid, with the same column layout as dtPkgItem so both tables are
     * filled and saved the same way.
     */
    private cls_datatable dtPkgFOC = new cls_datatable();
    private cls_datagrid dgPkgItem,dgPkgFOC;

    /**
     * Edit flag from the intent; "Y" means the package is already in dtSOSumm and its old rows are
     * removed on save.
     */
    private String strEdit;

    protected Dialog dlgQty;
    protected TabHost tabHost;
    
    // Menu
    protected cls_menu Menu;
    protected cls_menu.cls_menu_item mnuSave;
    protected cls_menu.cls_menu_item mnuCancel;
    protected cls_menu.cls_menu_item mnuReset;

    protected int intEditRowSelected;

    protected EditText txtQty;
    private cls_db DB;
    private ImageView img_confirmMixedPkgQty=null;
    /**
     * Order summary passed in by the caller under "SOSumm"; it is replaced by the deserialized
     * copy in onCreate and sent back, with this package's rows appended, on save.
     */
    private cls_datatable dtSOSumm = new cls_datatable();
    protected Spinner spn_prdGrp_item=null;
    protected Spinner spn_prdGrp_foc=null;
    ArrayAdapter<Warehouse> adapterWhs=null;
    ArrayAdapter<Warehouse> adapterWhs_Foc=null;
    /**
     * True while the Item tab is active; it chooses which grid and which group spinner the search
     * box and save button act on.
     */
    boolean isItemClicked=true;
    private LinearLayout linear_mixedPkgQty=null;

    /**
     * Shared search box for both grids; a tap on its right-hand drawable clears it.
     */
    AutoCompleteTextView autocomplete_prd=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.so_fix_package_layout);
        // clear temp table
        cls_txn_so_new.ClearTMPTable();
        // Any failure in the setup below, such as a missing view or a missing "Edit" extra, is
        // caught at the end and shown in an error dialog.
        try {
            Intent myLocalIntent = getIntent();
            Bundle myBundle = myLocalIntent.getExtras();
            txtQty=(EditText)findViewById(R.id.txn_so_pkg_fix_txt_qty);
            img_confirmMixedPkgQty=(ImageView)findViewById(R.id.img_confirmMixedPkgQty);
            linear_mixedPkgQty=(LinearLayout)findViewById(R.id.linear_mixedPkgQty);
            spn_prdGrp_item=(Spinner)findViewById(R.id.spn_prdGrp_item);
            spn_prdGrp_foc=(Spinner)findViewById(R.id.spn_prdGrp_foc);

            if (myBundle != null) {
                strPkgCode = myBundle.getString("Pkg_Code");
                strEdit = myBundle.getString("Edit");
                dtSOSumm = (cls_datatable) myBundle.getSerializable("SOSumm");

                TextView tvPkgCode = (TextView) findViewById(R.id.txn_so_pkg_fix_lbl_pkg_code);
                tvPkgCode.setText(strPkgCode);

                // The bundle must carry "Edit", since equals is called on it directly; only this
                // branch restores the saved package quantity and reads the header from the
                // database.
                if (strEdit.equals("Y")) {
                    String strPkgQty = myBundle.getString("Pkg_Qty");
                    txtQty.setText(strPkgQty);
                    LoadPackageHDR(strPkgCode);

                } else {
                    strPkgName = myBundle.getString("Pkg_Desc");
                    strPkgPeriodFrom = myBundle.getString("Period_From");
                    strPkgPeriodTo = myBundle.getString("Period_To");

                    TextView tvPkgDesc = (TextView) findViewById(R.id.txn_so_pkg_fix_lbl_pkg_desc);
                    tvPkgDesc.setText(strPkgName);

                    TextView tvPkgPeridFrom = (TextView) findViewById(R.id.txn_so_pkg_fix_lbl_period_from);
                    tvPkgPeridFrom.setText(strPkgPeriodFrom.trim());
                }
            }


            // Both tables must have their columns before the grids are bound to them and before
            // the load methods set values by column name.
            dtPkgItem.addAllColumns(new String[]{
                    "pkg_code", "prd_code", "prd_name", "qty",
                    "uom_code", "pkg_qty",
                    "must_ind", "prd_list_price", "prd_name_code","org_qty"
            });

            dtPkgFOC.addAllColumns(new String[]{
                    "pkg_code", "prd_code", "prd_name", "qty",
                    "uom_code", "pkg_qty",
                    "must_ind", "prd_list_price", "prd_name_code","org_qty"
            });

            // set relative size of the columns based on current screen size. 
            float fscale = 1;
            // The screen-size bits are masked out of screenLayout so one value can be compared
            // with the size constants.
            Configuration config = getResources().getConfiguration();
            int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

            // If it's a large tablet
            if (size == Configuration.SCREENLAYOUT_SIZE_LARGE) fscale = 1.5f;
            // If it's a extra large tablet
            if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE) fscale = 2f;

            // Package item grid
            dgPkgItem = (cls_datagrid) findViewById(R.id.txn_so_dg_pkg_item);
            // Column widths are scaled by fscale, so the 350 description column becomes 525 on a
            // large screen (1.5) and 700 on an extra-large one (2).
            dgPkgItem.addColumnStyle(getString(R.string.cls_so_prd_desc), "prd_name_code", 350 * fscale);
            dgPkgItem.addColumnStyle(getString(R.string.cls_so_uom), "uom_code", 80 * fscale);
            dgPkgItem.addColumnStyle(getString(R.string.cls_so_qty), "pkg_qty", 80 * fscale);
            dgPkgItem.addColumnStyle(getString(R.string.cls_so_lst_price), "prd_list_price", 100 * fscale);
            dgPkgItem.setDataSource(dtPkgItem);

            // Package FOC grid
            dgPkgFOC = (cls_datagrid) findViewById(R.id.txn_so_dg_pkg_foc);
            dgPkgFOC.addColumnStyle(getString(R.string.cls_so_prd_desc), "prd_name_code", 350 * fscale);
            dgPkgFOC.addColumnStyle(getString(R.string.cls_so_uom), "uom_code", 80 * fscale);
            dgPkgFOC.addColumnStyle(getString(R.string.cls_so_qty), "pkg_qty", 80 * fscale);
            dgPkgFOC.addColumnStyle(getString(R.string.cls_so_lst_price), "prd_list_price", 100 * fscale);
            dgPkgFOC.setDataSource(dtPkgFOC);

            // Attached so onFocusChange can clear a default quantity of 1 when the field is
            // entered.
            txtQty.setOnFocusChangeListener(this);
            
            // Load product groups into the item and FOC spinners
            loadProductGroup(strPkgCode);

            // Item and FOC buttons switch the visible grid, and the save button runs the checks in
            // onClick before saving.
            Button packageBtn = (Button) findViewById(R.id.item);
            packageBtn.setOnClickListener(this);
            Button focBtn = (Button) findViewById(R.id.foc);
            focBtn.setOnClickListener(this);
            Button saveBtn = (Button) findViewById(R.id.save);
            saveBtn.setOnClickListener(this);

            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


            // The confirm icon applies the typed package quantity to every row of both grids. It
            // only works on the rows currently loaded, which is why the quantity is disabled while
            // a search or a non-first group narrows the list.
            img_confirmMixedPkgQty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty quantity does nothing; a non-numeric one shows the error and changes
                    // no row.
                    if(txtQty.getText().toString().length()>0) {
                        // The quantity may be fractional, and the product is truncated with
                        // intValue: for example, org_qty 3 × 1.5 = 4.5 gives pkg_qty "4", and
                        // org_qty 2 × 1.5 gives "3".
                        double dQty;
                        try {
                            dQty = Double.parseDouble(txtQty.getText().toString());
                        } catch (NumberFormatException e) {
                            cls_dialog.Err(cls_so_pkg_fix.this, e.getMessage());
                            return;
                        }

                        if (dtPkgItem.getRowSize() > 0) {
                            for (int i = 0; i < dtPkgItem.getRowSize(); i++) {
                                // Multiplying from org_qty and not pkg_qty means pressing confirm
                                // twice with the same quantity gives the same result and does not
                                // compound.
                                Double dFinalQty=(Double.parseDouble(dtPkgItem.getRow(i).
                                        get("org_qty").toString()) * dQty);
                                dtPkgItem.getRow(i).set("pkg_qty",
                                        String.valueOf(dFinalQty.intValue()));

                                //update to temp table
                                cls_txn_so_new.UpdateITEMTempTable(dtPkgItem, i,
                                        ((Warehouse) spn_prdGrp_item.getSelectedItem()).getValue(),
                                        ((Warehouse) spn_prdGrp_item.getSelectedItem()).getText(),false);
                            }
                        }
                        // The grid reads from dtPkgItem, so it must be refreshed after the rows
                        // change.
                        dgPkgItem.refresh();

                        if (dtPkgFOC.getRowSize() > 0) {
                            for (int i = 0; i < dtPkgFOC.getRowSize(); i++) {

                                Double dFinalQty=(Double.parseDouble(dtPkgFOC.getRow(i).
                                        get("org_qty").toString()) * dQty);
                                dtPkgFOC.getRow(i).set("pkg_qty",
                                        String.valueOf(dFinalQty.intValue()));


                                //update to temp table
                                cls_txn_so_new.UpdateFOCTempTable(dtPkgFOC, i,
                                        ((Warehouse) spn_prdGrp_item.getSelectedItem()).getValue(),
                                        ((Warehouse) spn_prdGrp_item.getSelectedItem()).getText(),false);

                            }
                        }
                        dgPkgFOC.refresh();
                    }
                }
            });

            // Typing reloads the active grid with a filtered query and locks the quantity controls
            // while a filter is in force.
            autocomplete_prd = (AutoCompleteTextView) findViewById(R.id.autocomplete_prd);
            autocomplete_prd.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The search applies to the grid of the active tab, using that tab's selected
                    // product group.
                    if(isItemClicked){
                        String strPrdGrpCode = ((Warehouse) spn_prdGrp_item.getSelectedItem()).getValue();
                        LoadPackagePrd(s.toString().trim(),strPrdGrpCode);
                    }else {
                        String strPrdGrpCode = ((Warehouse) spn_prdGrp_foc.getSelectedItem()).getValue();
                        LoadPackageFOC(s.toString().trim(),strPrdGrpCode);
                    }



                    // Non-empty search text disables the quantity; with empty text it is enabled
                    // only when the active tab's group spinner is on its first entry, so the
                    // multiplier is only applied to the full unfiltered list.
                    if(s.toString().length()>0) {
                        txtQty.setEnabled(false);
                        img_confirmMixedPkgQty.setEnabled(false);
                    }else {
                        if(isItemClicked) {
                            if(spn_prdGrp_item.getSelectedItemPosition()==0) {
                                txtQty.setEnabled(true);
                                img_confirmMixedPkgQty.setEnabled(true);
                            }else {
                                txtQty.setEnabled(false);
                                img_confirmMixedPkgQty.setEnabled(false);
                            }
                        }else {
                            if(spn_prdGrp_foc.getSelectedItemPosition()==0) {
                                txtQty.setEnabled(true);
                                img_confirmMixedPkgQty.setEnabled(true);
                            }else {
                                txtQty.setEnabled(false);
                                img_confirmMixedPkgQty.setEnabled(false);
                            }
                        }

                    }
                }
            });

            autocomplete_prd.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent event) {
                    // Only the finger-up event counts, and only when it lands inside the width of
                    // the right compound drawable measured from the view's right edge. Returning
                    // false lets the view still handle the touch normally.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if(event.getX() >= (autocomplete_prd.getRight()-autocomplete_prd.getCompoundDrawables()[2].getBounds().width())) {
                            autocomplete_prd.setText("");
                        }
                    }
                    return false;
                }
            });

            // adapterWhs is null until loadProductGroup has set the adapters, so selections fired
            // before then do not query.
            spn_prdGrp_foc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(adapterWhs!=null) {
                        String strPrdGrpCode = ((Warehouse) spn_prdGrp_foc.getSelectedItem()).getValue();
                        LoadPackageFOC("",strPrdGrpCode);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Choosing an item group reloads the item list and also the FOC list with the same
            // group code.
            spn_prdGrp_item.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(adapterWhs!=null) {
                        String strPrdGrpCode = ((Warehouse) spn_prdGrp_item.getSelectedItem()).getValue();
                        LoadPackagePrd("",strPrdGrpCode);

                        LoadPackageFOC("",strPrdGrpCode);
                    }

                    // A group other than the first disables only the confirm icon here; txtQty is
                    // left as it was unless the first group is chosen.
                    if(position>0){
                        img_confirmMixedPkgQty.setEnabled(false);
                    }else {
                        if(autocomplete_prd.getText().toString().length()==0) {
                            txtQty.setEnabled(true);
                            img_confirmMixedPkgQty.setEnabled(true);
                        }else {
                            txtQty.setEnabled(false);
                            img_confirmMixedPkgQty.setEnabled(false);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } catch (Exception e) {
            cls_dialog.Err(this, "onCreate:" + e.getMessage());
        }
    }

    /**
     * Called from the save button (after its checks) and from the save menu item. The view
     * argument is not used, so callers pass null.
     */
    private void mnuSaveOnClick(View v) {
        try {
            // Without a package quantity, nothing is saved and the screen stays open.
            if (txtQty.getText().toString().equals("")) {
                return;
            }

            double dQty = Double.parseDouble(txtQty.getText().toString());

            // When editing, every summary row whose pkg_code matches is removed first, so saving
            // replaces the package instead of adding it twice, and the rows left are numbered
            // again from 1 so the new lines follow on without repeating a line number.
            if (strEdit.equals("Y")) {
                HashMap<String, String> condition = new HashMap<String, String>();
                condition.put("pkg_code", strPkgCode);
                cls_datatable.cls_datarow[] drSelected = dtSOSumm.select(condition);

                for (cls_datatable.cls_datarow drDataRow : drSelected) {
                    dtSOSumm.remove(drDataRow);
                }
                for (int i = 0; i < dtSOSumm.getRowSize(); i++) {
                    dtSOSumm.getRow(i).set("line_no", String.valueOf(i + 1));
                }
            }
            for (int i = 0; i <= dtPkgItem.getRowSize() - 1; i++) {

                // One summary row is built per item line; unused summary columns are set to empty
                // strings or "0" so every row carries the full set.
                cls_datatable.cls_datarow dr = dtSOSumm.newRow();
                dr.set("prd_code", dtPkgItem.getRow(i).get("prd_code").toString());
                dr.set("prd_name", dtPkgItem.getRow(i).get("prd_name").toString());
                dr.set("qty", dtPkgItem.getRow(i).get("pkg_qty").toString());
                dr.set("uom_code", dtPkgItem.getRow(i).get("uom_code").toString());
                dr.set("list_price", dtPkgItem.getRow(i).get("prd_list_price").toString());
                // Amount is list price × the line's quantity (pkg_qty, which the confirm icon has
                // already scaled by the package quantity), stored as both amt and net_price.
                Double dAmt = Double.parseDouble(dtPkgItem.getRow(i).get("prd_list_price").toString()) *
                        Double.parseDouble(dtPkgItem.getRow(i).get("pkg_qty").toString());
                dr.set("amt", String.valueOf(dAmt));
                dr.set("net_price", String.valueOf(dAmt));
                dr.set("line_type_code", "");
                dr.set("line_type_name", "");
                dr.set("I", "");
                // line_no and dg_grp_ind are taken from the row count before add, so rows numbered
                // this way run on from the current size, 1-based.
                dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));
                dr.set("FOC", "");
                dr.set("disc_amt", "0");
                dr.set("disc_type", "");
                dr.set("ord_type", "");
                dr.set("foc_type", "");
                dr.set("ean_no", "");
                dr.set("batch_no", "");
                dr.set("foc_qty", "0");
                dr.set("foc_ind", "");
                dr.set("foc_uom", "");
                dr.set("pkg_code", dtPkgItem.getRow(i).get("pkg_code").toString());
                // pkg_qty on the summary row holds the typed package quantity, while qty holds the
                // line's own quantity from the grid.
                dr.set("pkg_qty", txtQty.getText().toString());
                dr.set("pkg_type", "Fixed");
                dr.set("dg_grp_ind", String.valueOf(dtSOSumm.getRowSize() + 1));
                dr.set("foc_reason_code", "");
                dr.set("list_price_ind", "");
                dr.set("ext_foc_ind", "");
                dr.set("prd_reason_code", "");
                dr.set("prd_reason_name", "");
                dr.set("line_type_ind", "");
                dr.set("disc_reason", "");
                dr.set("sloc", "");

                dtSOSumm.add(dr);
            }

            String s = "FOC";
            // FOC rows are added after the item rows, with zero price and amount, "F" in the FOC
            // column and ord_type "TANN".
            for (int i = 0; i <= dtPkgFOC.getRowSize() - 1; i++) {
                cls_datatable.cls_datarow dr = dtSOSumm.newRow();

                dr.set("prd_code", dtPkgFOC.getRow(i).get("prd_code").toString());
                dr.set("prd_name", dtPkgFOC.getRow(i).get("prd_name").toString());
                dr.set("qty", dtPkgFOC.getRow(i).get("pkg_qty").toString());
                dr.set("uom_code", dtPkgFOC.getRow(i).get("uom_code").toString());
                dr.set("list_price", "0.00");
                dr.set("amt", "0.00");
                dr.set("net_price", "0.00");
                dr.set("line_type_code", "");
                dr.set("line_type_name", "");
                dr.set("I", "");
                dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));
                dr.set(s, "F");
                dr.set("disc_amt", "0");
                dr.set("disc_type", "");
                dr.set("ord_type", "TANN");
                dr.set("foc_type", "");
                dr.set("ean_no", "");
                dr.set("batch_no", "");
                dr.set("foc_qty", "0");
                dr.set("foc_ind", "");
                dr.set("foc_uom", "");
                dr.set("pkg_code", dtPkgFOC.getRow(i).get("pkg_code").toString());
                dr.set("pkg_qty", txtQty.getText().toString());
                dr.set("pkg_type", "Fixed");
                dr.set("dg_grp_ind", String.valueOf(dtSOSumm.getRowSize() + 1));
                dr.set("foc_reason_code", "");
                dr.set("list_price_ind", "");
                dr.set("ext_foc_ind", "");
                dr.set("prd_reason_code", "");
                dr.set("prd_reason_name", "");
                dr.set("line_type_ind", "");
                dr.set("disc_reason", "");
                dr.set("sloc", "");

                dtSOSumm.add(dr);
            }
            // Return SOSumm to the calling activity
            Intent mLocalIntent = new Intent();
            // dtSOSumm is sent back as a Serializable extra under the same "SOSumm" key it arrived
            // with.
            mLocalIntent.putExtra("SOSumm", dtSOSumm);
            setResult(RESULT_OK, mLocalIntent);
            finish();
        } catch (Exception ex) {
            // A parse failure, such as a non-numeric quantity or list price, ends here and the
            // activity stays open.
            cls_dialog.Err(this, "cls_so_pkg_fix.mnuSaveOnClick:" + ex.getMessage());
        }
    }

    private void mnuResetOnClick(View v) {
        // Closing without setResult gives the caller the default RESULT_CANCELED, so dtSOSumm is
        // not returned.
        finish();
    }

    private void mnuCancelOnClick(View v) {
        finish();
    }

    /**
     * Adds a page to tabHost, using the label as both tag and indicator text; tabHost must be
     * assigned before this is called.
     */
    protected void newTab(String label, Drawable icon, int page) {
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(label);
        tabSpec.setIndicator(label, icon);
        tabSpec.setContent(page);
        tabHost.addTab(tabSpec);
    }

    /**
     * Fills the description and start-date labels from the package query; if the cursor holds
     * several rows, the last one's values are the ones shown.
     */
    public void LoadPackageHDR(String strPkgCode) {
        try {

            Cursor cur = cls_txn_so_new.Packaging(this, strPkgCode);
            cur.moveToFirst();
            int i = 0;

            while ((cur.isAfterLast() == false)) {
                TextView tvPkgDesc = (TextView) findViewById(R.id.txn_so_pkg_fix_lbl_pkg_desc);
                tvPkgDesc.setText(cur.getString(cur.getColumnIndex("package_name")));

                TextView tvPkgPeridFrom = (TextView) findViewById(R.id.txn_so_pkg_fix_lbl_period_from);
                tvPkgPeridFrom.setText(cur.getString(cur.getColumnIndex("start_date")).trim());

                cur.moveToNext();
                i++;
            }
            cur.close();
        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        }
    }

    /**
     * Rebuilds dtPkgFOC for the current package: a search query when text is given, otherwise the
     * full list for the product group.
     */
    public void LoadPackageFOC(String strSearchText,String strPrdGrpCode) { //load package FOC
        try {

            Cursor cur;
            if (strSearchText.length() > 0) {
                cur = cls_txn_so_new.PackageFOCSearch(this, strPkgCode, strSearchText,strPrdGrpCode);
            } else {
                cur = cls_txn_so_new.PackageFOC(this, strPkgCode,strPrdGrpCode);
            }
            cur.moveToFirst();
            int i = 0;
            // Old rows are cleared before the new cursor rows are added, so the grid shows only
            // the latest query.
            if (dtPkgFOC.getRowSize() > 0) {
                dtPkgFOC.clear();
            }

            while ((cur.isAfterLast() == false)) {
                cls_datatable.cls_datarow dr = dtPkgFOC.newRow();

                dr.set("pkg_code", cur.getString(cur.getColumnIndex("package_code")));
                dr.set("prd_code", cur.getString(cur.getColumnIndex("prd_code")));
                dr.set("prd_name", cur.getString(cur.getColumnIndex("prd_name")));
                dr.set("uom_code", cur.getString(cur.getColumnIndex("uom_code")));
                // FOC rows read the quantity and price from the "qty" and "list_price" columns,
                // unlike item rows, which use "package_qty" and "prd_list_price".
                dr.set("pkg_qty", cur.getString(cur.getColumnIndex("qty")));
                dr.set("must_ind", cur.getString(cur.getColumnIndex("must_ind")));
                dr.set("prd_list_price", cur.getString(cur.getColumnIndex("list_price")));
                dr.set("prd_name_code", cur.getString(cur.getColumnIndex("prd_code")) + "  " + cur.getString(cur.getColumnIndex("prd_name")));
                dr.set("org_qty", cur.getString(cur.getColumnIndex("qty")));
                // A tempQty other than null or "NO" (any case) overrides pkg_qty, so a quantity
                // already held in the temp table survives a reload, while org_qty keeps the base.
                if(cur.getString(cur.getColumnIndex("tempQty"))!=null && !cur.getString(cur.getColumnIndex("tempQty")).equalsIgnoreCase("NO"))
                    dr.set("pkg_qty",cur.getString(cur.getColumnIndex("tempQty")));
                dtPkgFOC.add(dr);
                cur.moveToNext();
                i++;
            }

            cur.close();
            dgPkgFOC.refresh();

        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        }
    }

    /**
     * Same flow as LoadPackageFOC but for item lines, using the product search or list query and
     * the item column names.
     */
    public void LoadPackagePrd(String strSearchtext,String strPrdGrpCode) {
        try {

            Cursor cur;
            if (strSearchtext.length() > 0) {
                cur = cls_txn_so_new.PackageProductSearch(this, strPkgCode, strSearchtext,strPrdGrpCode);
            } else  {
                cur = cls_txn_so_new.PackageProduct(this, strPkgCode,strPrdGrpCode);
            }
            cur.moveToFirst();
            int i = 0;
            if (dtPkgItem.getRowSize() > 0) {
                dtPkgItem.clear();
            }
            while ((cur.isAfterLast() == false)) {
                cls_datatable.cls_datarow dr = dtPkgItem.newRow();

                dr.set("pkg_code", cur.getString(cur.getColumnIndex("package_code")));
                dr.set("prd_code", cur.getString(cur.getColumnIndex("prd_code")));
                dr.set("prd_name", cur.getString(cur.getColumnIndex("prd_name")));
                dr.set("uom_code", cur.getString(cur.getColumnIndex("uom_code")));
                dr.set("pkg_qty", cur.getString(cur.getColumnIndex("package_qty")));
                dr.set("must_ind", cur.getString(cur.getColumnIndex("must_ind")));
                dr.set("prd_list_price", cur.getString(cur.getColumnIndex("prd_list_price")));
                dr.set("prd_name_code", cur.getString(cur.getColumnIndex("prd_code")) + "  " + cur.getString(cur.getColumnIndex("prd_name")));
                dr.set("org_qty", cur.getString(cur.getColumnIndex("package_qty")));
                // Same temp-table override as for FOC rows: pkg_qty shows the scaled quantity from
                // an earlier confirm, while org_qty stays at package_qty.
                if(cur.getString(cur.getColumnIndex("tempQty"))!=null && !cur.getString(cur.getColumnIndex("tempQty")).equalsIgnoreCase("NO"))
                    dr.set("pkg_qty",cur.getString(cur.getColumnIndex("tempQty")));
                dtPkgItem.add(dr);
                cur.moveToNext();
                i++;
            }

            cur.close();
            dgPkgItem.refresh();

        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        }
    }
    
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the quantity field is handled; other views fall through the switch.
        switch (v.getId()) {
        case R.id.txn_so_pkg_fix_txt_qty:
            // An empty field returns before parsing.
            if (txtQty.getText().toString().equals("")) {
                return;
            }
            if (hasFocus) {
                // On entering the field, a value of exactly 1 is cleared so the user can type
                // straight away; the value is parsed as a decimal, so fractional values are accepted,
                // and text that does not parse is left as typed.
                try {
                    if (Double.parseDouble(txtQty.getText().toString()) == 1) {
                        txtQty.setText("");
                    }
                } catch (NumberFormatException e) {
                    return;
                }
            } else {
                if (txtQty.getText().toString().length() <= 0) {
                    txtQty.setText("0");
                }
            }
            break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        // The save menu item skips the product-group check that the save button performs.
        case R.id.frm_mnu_so_dtl_save:
            mnuSaveOnClick(null);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sets up two action-bar tabs, "Item" and "FOC", each with its own cls_menu_fragment and a
     * MyTabsListener that switches tabHost.
     */
    private void initTabs() {
        ActionBar actionbar = getActionBar();
        actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        ActionBar.Tab ItemTab = actionbar.newTab().setText("Item");
        ActionBar.Tab FOCTab = actionbar.newTab().setText("FOC");

        Fragment ItemFragment = new cls_menu_fragment();
        Fragment PackagingFragment = new cls_menu_fragment();

        ItemTab.setTabListener(new MyTabsListener(ItemFragment));
        FOCTab.setTabListener(new MyTabsListener(PackagingFragment));

        actionbar.addTab(ItemTab);
        actionbar.addTab(FOCTab);
    }

    @Override
    public void onClick(View v) {
        Button itemBtn = (Button) findViewById(R.id.item);
        Button focBtn = (Button) findViewById(R.id.foc);
        LinearLayout itemLayout = (LinearLayout) findViewById(R.id.package_item);
        LinearLayout focLayout = (LinearLayout) findViewById(R.id.package_foc);

        // Item and FOC toggle which grid, button style and quantity row are shown; save checks the
        // filter state before saving.
        switch (v.getId()) {
            case R.id.foc:
                //if FOC chosen, reset the item product group and the search text
                if(spn_prdGrp_item.getSelectedItemPosition()>0) {
                    // Going back to the first group fires the item spinner listener, which reloads
                    // the lists unfiltered.
                    spn_prdGrp_item.setSelection(0);
                }

                // Clearing the text fires onTextChanged while isItemClicked is still true, so the
                // item list is reset before the switch to FOC.
                autocomplete_prd.setText("");

                isItemClicked=false;
                linear_mixedPkgQty.setVisibility(View.GONE);
                //if foc is touched, color is changed, also for item
                focBtn.setBackgroundResource(R.drawable.btn_item_active);
                itemBtn.setBackgroundResource(R.drawable.btn_item);
                itemLayout.setVisibility(View.GONE);
                focLayout.setVisibility(View.VISIBLE);

                // The FOC grid is reloaded with the group code "All" and no search text.
                LoadPackageFOC("","All");
                break;
            case R.id.item:
                //if item chosen, reset the FOC product group and the search text
                if(spn_prdGrp_foc.getSelectedItemPosition()>0) {
                    spn_prdGrp_foc.setSelection(0);
                }
                autocomplete_prd.setText("");
                isItemClicked=true;
                // Only the Item tab shows the package-quantity row; FOC lines are scaled from
                // there as well.
                linear_mixedPkgQty.setVisibility(View.VISIBLE);
                itemBtn.setBackgroundResource(R.drawable.btn_item_active);
                focBtn.setBackgroundResource(R.drawable.btn_item);
                itemLayout.setVisibility(View.VISIBLE);
                focLayout.setVisibility(View.GONE);
                break;
            case R.id.save:
                // Saving is refused while the active tab's group spinner is not on its first
                // entry, because the grid would then hold only part of the package.
                if(isItemClicked){
                    if(spn_prdGrp_item.getSelectedItemPosition()>0) {
                        cls_dialog.Info(this,"Please select All from Product Group drop down !");
                        return;
                    }
                }else {
                    if(spn_prdGrp_foc.getSelectedItemPosition()>0) {
                        cls_dialog.Info(this,"Please select All from Product Group drop down !");
                        return;
                    }
                }

                // Clearing the search fires onTextChanged, which reloads the active grid
                // unfiltered, so every package line is present when mnuSaveOnClick copies the
                // rows.
                if(autocomplete_prd.getText().toString().length()>0){
                    autocomplete_prd.setText("");
                }
                mnuSaveOnClick(null);
                break;
        }
    }

    // Load product groups into the item and FOC spinners
    public void loadProductGroup(String packageCode) {
        // The item and FOC groups come from separate queries for the same package.
        List<Warehouse> productGrpList_item = cls_txn_so_new.loadProductGroup(packageCode);
        adapterWhs = new ArrayAdapter<Warehouse>(this, android.R.layout.simple_spinner_item,
                android.R.id.text1, productGrpList_item);
        adapterWhs.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spn_prdGrp_item.setAdapter(adapterWhs);
        spn_prdGrp_item.setSelection(0);

        List<Warehouse> productGrpList_foc = cls_txn_so_new.loadProductGroup_foc(packageCode);
        // adapterWhs is reassigned to the FOC adapter, and a non-null value is what tells the
        // spinner listeners the groups are loaded.
        adapterWhs = new ArrayAdapter<Warehouse>(this, android.R.layout.simple_spinner_item,
                android.R.id.text1, productGrpList_foc);
        adapterWhs.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spn_prdGrp_foc.setAdapter(adapterWhs);
        spn_prdGrp_foc.setSelection(0);
    }

    /**
     * Maps the selected action-bar tab position (0, 1 or 2) to the tabHost tab with the same
     * index; the held fragment is stored but never added to a transaction here.
     */
    class MyTabsListener implements ActionBar.TabListener {
        public Fragment fragment;

        public MyTabsListener(Fragment fragment) {
            this.fragment = fragment;
        }


        @Override
        public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
            // Reselecting a tab only shows a toast; the view does not change.
            Toast.makeText(getApplicationContext(), "Reselected1!", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onTabSelected(ActionBar.Tab arg0, FragmentTransaction arg1) {
            if (arg0.getPosition() == 0) {
                tabHost.setCurrentTab(0);
            }
            if (arg0.getPosition() == 1) {
                tabHost.setCurrentTab(1);
            }

            if (arg0.getPosition() == 2) {
                tabHost.setCurrentTab(2);
            }
        }


        @Override
        public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {

        }
    }
}   
//CLASS_NAME[/cls_so_pkg_fix]
