/*
 * Lets the user pick one product from a list and returns the choice to the calling activity as
 * result extras. The list is filtered by warehouse and product group, and also by agency when a
 * lock setting turns that on; a typed code or name search can fill it instead. onCreate fills the
 * spinners and wires their listeners; each spinner selection reloads the list through
 * LoadProductList. LoadProductList fills four parallel string arrays, and the inner SwitchAdapter
 * reads them to draw each row. The request code passed in decides whether excluded products are
 * filtered out of queries and whether a search that hits one is refused.
 */
package torsarel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.EchoPlusApp;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.edit_text.cls_edit_text;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import ralnoria.cls_txn_so;

import obvitia.cls_format;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

import quavovio.cls_so_prd_list;

/**
 * Listens both to the three spinners' selection changes and to taps on rows of the product list.
 */
public class cls_txn_prd_list extends EPActivityBase implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
    protected Spinner spnwhs;
    protected Spinner spnPrdGrp;
    protected Spinner spnAgency;

    EditText txtPrdCode;
    /**
     * Parallel arrays: index i in each one describes the same product row. Both list loaders
     * replace all four together, and SwitchAdapter.getView reads them by position.
     */
    protected String[] strPrdCode=null, strPrdDesc=null, strPrdPrice=null, strStkLvl=null;
    private cls_topmenu TopMenu;
    private cls_menu BottomMenu;
    /**
     * Sort chooser built once in onCreate and shown from the bottom menu; ActionList position 0
     * sorts by code and position 1 by name.
     */
    private AlertDialog ActionDialog;
    private CharSequence[] ActionList;
    protected ArrayAdapter<ProductGroup> adapterPrdGrp;
    protected ArrayAdapter<cls_so_prd_list.Warehouse> adapterWhs;
    protected ArrayAdapter<Agency> adapterAgency;
    cls_menu.cls_menu_item mnuAdd, mnuInfo;

    /**
     * Set only from the lock setting in onCreate; while false the agency spinner is hidden and "%"
     * is passed as the agency code.
     */
    boolean prd_list_agency_filter = false;
    ListView lvProduct;
    CheckBox chkPrd;

    /**
     * Put in the result as the "Prd List" extra; onItemClick clears it just before building its
     * result.
     */
    private ArrayList<String> aryPrd = new ArrayList<String>();
    cls_format format = new cls_format();
    private cls_edit_text txtCustomPrdCode;
    cls_edit_text.cls_button btnSearch;
    /**
     * strPrevPrdGrp is the group code given by the caller, used to preselect a group;
     * strRequestCode picks which exclusion lock setting applies.
     */
    private String strPrevPrdGrp = "", strRequestCode = "";
    /**
     * Starts as "%" and becomes "0" in onCreate when the caller's request code has its exclusion
     * check turned on; both product queries receive it unchanged.
     */
    private String strPrdExc =  "%";
    /**
     * Spinner index of the warehouse row flagged as default; 0 leaves the spinner on its first
     * entry.
     */
    private int intDefaultWhsPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_txn_prd_list);
        // Fixed to portrait with the soft keyboard hidden until the search box is used.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try {
            TopMenu = new cls_topmenu(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list stays empty until a spinner reports a selection, because onCreate never calls
        // LoadProductList itself.
        lvProduct = (ListView) findViewById(R.id.so_lv_prd);
        TopMenu.setTitle("Product");
        TopMenu.create();

        //Get spinner reference
        spnPrdGrp = (Spinner) findViewById(R.id.so_spn_prd_grp);
        spnwhs = (Spinner) findViewById(R.id.so_spn_prd_whs);
        spnAgency = (Spinner) findViewById(R.id.so_spn_prd_agency);

        List<String> actions = new ArrayList<String>();
        actions.add(getString(R.string.prd_sort_code));
        actions.add(getString(R.string.prd_sort_name));
        // The order here fixes the positions ActionDialogOnClick tests: 0 is code, 1 is name.
        ActionList = actions.toArray(new CharSequence[actions.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.prd_sorting));
        builder.setItems(ActionList,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                ActionDialogOnClick(position);
            }
        });
        // Built once and reused; mnuInfoOnClick only shows it.
        ActionDialog = builder.create();

        Intent myLocalIntent = getIntent();
        Bundle myBundle = myLocalIntent.getExtras();
        if(myBundle != null) {
            // strPrevPrdGrp can be null when the caller omits the key, and LoadProductGroup checks
            // it for null before using it. A missing request code is read as "".
            strPrevPrdGrp   = myBundle.getString("Prd_Grp_Code");
            // Read before any loader runs, since LoadProductGroup and the exclusion checks below
            // depend on these two fields.
            strRequestCode  = myBundle.getString("Request_Code", "");
        }

        // Warehouses load first so spnwhs has an item before any selection callback reads
        // getSelectedItem from it.
        LoadWarehouse();

        // With the setting off, spnAgency gets no adapter and is hidden, and every later call
        // passes "%" as the agency.
        if (cls_variable.retrieveLockSetting("prd_list_agency_filter"))
        {
            prd_list_agency_filter = true;
            LoadAgency();
        }else{
            spnAgency.setVisibility(View.GONE);
        }

        //Load Product Group by Agency
        LoadProductGroup("%");


        try{
            //Set up Menu Bottom
            SetupMenu();
        } catch (Exception e) {
        }
        //Set up product search box
        //======================================================================================================================================
        txtCustomPrdCode = (cls_edit_text)findViewById(R.id.txt_mst_prd_search);
        // The search button sits inside the custom edit text at position 0; its click is handled
        // by btnSearchOnClick.
        btnSearch = txtCustomPrdCode.newButton(R.drawable.ic_menu_search);

        txtCustomPrdCode.add(btnSearch, 0);

        txtPrdCode  = txtCustomPrdCode.getEditText();
        // The prompt text is the real content of the field, so etSearchOnClick clears it on tap
        // and btnSearchOnClick ignores it.
        txtPrdCode.setText(getString(R.string.prd_code_name));
        txtPrdCode.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                etSearchOnClick(v);
            }
        });

        //Check EXCLUSION product indicator
        if (strRequestCode.equals("IFC") && cls_variable.retrieveLockSetting("txn_ifc_prd_exc_check"))
        {
            strPrdExc = "0";
        }
        if (strRequestCode.equals("SO") && cls_variable.retrieveLockSetting("txn_so_prd_exc_check"))
        {
            strPrdExc = "0";
        }
        if (strRequestCode.equals("OOS") && cls_variable.retrieveLockSetting("txn_oos_prd_exc_check"))
        {
            strPrdExc = "0";
        }
        if (strRequestCode.equals("GRT") && cls_variable.retrieveLockSetting("txn_grt_prd_exc_check"))
        {
            strPrdExc = "0";
        }

        btnSearch.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                btnSearchOnClick(v);
            }
        });
        //======================================================================================================================================
        //Add Item Selected Listener
        spnwhs.setOnItemSelectedListener(this);
        spnPrdGrp.setOnItemSelectedListener(this);
        spnAgency.setOnItemSelectedListener(this);
    }

    /**
     * Builds the bottom bar with an add item on the left and a sort item on the right. onCreate
     * calls this inside a try that discards any exception, so a failure leaves the screen without
     * a bottom menu.
     */
    public void SetupMenu() throws Exception {
        BottomMenu = new cls_menu(this);
        mnuAdd		= BottomMenu.newMenuItem(R.drawable.ic_menu_add);
        mnuInfo		= BottomMenu.newMenuItem(R.drawable.btn_btm_sort);

        mnuAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mnuAddOnClick(v);
            }
        });

        mnuInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mnuInfoOnClick(v);
            }
        });

        BottomMenu.addMenuItem(mnuAdd);
        BottomMenu.addMenuItem(mnuInfo, cls_menu.RIGHT);
        BottomMenu.create();
        // The add item is created and wired but hidden right after the bar is built.
        mnuAdd.hide();
    }

    /**
     * Reloads the list with the current spinner selections, passing intSort 0 for position 0 and 1
     * for any other position. The agency value is used only when the filter is on and the agency
     * spinner has items; otherwise "%" is sent.
     */
    private void ActionDialogOnClick(int position){
        if (position == 0){
            //Sort by Code
            if (prd_list_agency_filter && spnAgency.getCount() > 0)
            {
                LoadProductList(((Agency)spnAgency.getSelectedItem()).getValue(), ((ProductGroup) spnPrdGrp.getSelectedItem()).getValue(), ((cls_so_prd_list.Warehouse) spnwhs.getSelectedItem()).getValue(), 0 );
            }
            else
            {
                LoadProductList("%", ((ProductGroup) spnPrdGrp.getSelectedItem()).getValue(), ((cls_so_prd_list.Warehouse) spnwhs.getSelectedItem()).getValue(), 0 );
            }
        }else{
            //Sort by Name
            if (prd_list_agency_filter && spnAgency.getCount() > 0)
            {
                LoadProductList(((Agency)spnAgency.getSelectedItem()).getValue(), ((ProductGroup) spnPrdGrp.getSelectedItem()).getValue(), ((cls_so_prd_list.Warehouse)spnwhs.getSelectedItem()).getValue(), 1);
            }
            else
            {
                LoadProductList("%", ((ProductGroup) spnPrdGrp.getSelectedItem()).getValue(), ((cls_so_prd_list.Warehouse)spnwhs.getSelectedItem()).getValue(), 1);
            }
        }
    }

    /**
     * Returns RESULT_OK with an empty code and description plus aryPrd. finish runs even if
     * building the extras throws. In that case no result is set here, and the caller sees whatever
     * result was last set, by default RESULT_CANCELED.
     */
    private void mnuAddOnClick(View v){
        Intent mLocalIntent = new Intent();
        Bundle mBundle = new Bundle();

        try{
            mBundle.putString("Prd_Code","");
            mBundle.putString("Prd_Desc","");
            mBundle.putStringArrayList("Prd List",aryPrd);

            mLocalIntent.putExtras(mBundle);
            setResult(RESULT_OK, mLocalIntent);
        }catch(Exception ex){
            cls_dialog.Err(this,ex.getMessage());
        }
        this.finish();
    }

    private void mnuInfoOnClick(View v){
        ActionDialog.show();
    }

    /**
     * Fills spnwhs from the cursor, where column 2 carries the default flag. The flag goes through
     * checkData, so null becomes "" and the value is trimmed, then it is tested with
     * contains("1"), and a later flagged row overrides an earlier one. Example: rows A (flag 0)
     * and B (flag 1) give intDefaultWhsPosition 1. "All" is then added at index 2, and the spinner
     * is set to B.
     */
    public void LoadWarehouse(){
        Cursor cur = null;
        try{

            //Add Warehouse Codes & Name to ArrayList
            List<cls_so_prd_list.Warehouse> mWarehouse = new ArrayList<cls_so_prd_list.Warehouse>();
            cls_txn_so objSO = new cls_txn_so();
            cur = objSO.Warehouse(this, EchoPlusApp.getDBInstance());
            cur.moveToFirst();
            while (cur.isAfterLast() == false) {
                mWarehouse.add(new cls_so_prd_list.Warehouse(cur.getString(1), cur.getString(0)));

                //SET SELECTED WAREHOUSE TO DEFAULT (DEFAULT_INDICATOR = 1)
                if(checkData(cur.getString(2)).toString().contains("1")){
                    intDefaultWhsPosition = cur.getPosition();
                }
                cur.moveToNext();
            }
            //Add All Item
            mWarehouse.add(new cls_so_prd_list.Warehouse("All", "All"));

            //Creating Adapter for Spinner
            adapterWhs = new ArrayAdapter<cls_so_prd_list.Warehouse>(this, R.layout.frm_spinner_text, mWarehouse);

            //Drop down layout style - list view
            adapterWhs.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            //Attaching data adapter to spinner
            spnwhs.setAdapter(adapterWhs);

            //SET SELECTED WAREHOUSE TO DEFAULT (DEFAULT_INDICATOR = 1)
            if(intDefaultWhsPosition != 0){
                spnwhs.setSelection(intDefaultWhsPosition);
            }
        }catch(Exception e) {
            cls_dialog.Err(this, e.getMessage());
        } finally
        {
            cur.close();
        }
    }

    // Include agency codes for product group filtering
    public void LoadProductGroup(String strAgency) {
        Cursor cur = null;
        // Stays 0 when no row matches strPrevPrdGrp, so setSelection then picks the first group.
        Integer intPrevPrdGrpCode = 0;
        try {
            //Add Product Group Codes & Name to ArrayList
            List<ProductGroup> mPrdGrpFilter = new ArrayList<ProductGroup>();
            cls_txn_so objSO = new cls_txn_so();
            cur = objSO.ProductGroup(this, EchoPlusApp.getDBInstance(), strAgency);
            cur.moveToFirst();
            while (cur.isAfterLast() == false) {
                // Add value and text
                mPrdGrpFilter.add(new ProductGroup(cur.getString(1), cur.getString(0)));

                // GET PREVIOUS SELECTED PRODUCT GROUP [IF ANY]
                if (strPrevPrdGrp != null) {
                    if (strPrevPrdGrp.compareTo("") != 0) {
                        String strSelectedPrdGrp = cur.getString(cur.getColumnIndex("prd_grp_code"));
                        if (strSelectedPrdGrp.equals(strPrevPrdGrp)) {
                            intPrevPrdGrpCode = cur.getPosition();
                        }
                    }
                }

                cur.moveToNext();
            }
            //Add All Item
            mPrdGrpFilter.add(new ProductGroup("All", "All"));

            //Creating Adapter for Spinner
            adapterPrdGrp = new ArrayAdapter<ProductGroup>(this, R.layout.frm_spinner_text, mPrdGrpFilter);

            //Drop down layout style - list view
            adapterPrdGrp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

            //Attaching data adapter to spinner
            spnPrdGrp.setAdapter(adapterPrdGrp);

            // SET SELECTED PRODUCT GROUP TO PREVIOUS SELECTED
            if (intPrevPrdGrpCode != null) {
                spnPrdGrp.setSelection(intPrevPrdGrpCode);
            }

        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        } finally {
            cur.close();
        }
    }
    /**
     * Fills spnAgency with column 1 as text and column 0 as value, followed by an "All" entry
     * valued "All".
     */
    public void LoadAgency(){
        Cursor cur = null;
        try{
            //Add Agency Codes & Name to ArrayList
            List<Agency> mAgency = new ArrayList<Agency>();
            cls_txn_so objSO = new cls_txn_so();
            cur = objSO.ProductAgency(this, EchoPlusApp.getDBInstance());
            cur.moveToFirst();
            while (cur.isAfterLast() == false) {
                mAgency.add(new Agency(cur.getString(1), cur.getString(0)));
                cur.moveToNext();
            }
            //Add All Item
            mAgency.add(new Agency("All", "All"));

            //Creating Adapter for Spinner
            adapterAgency = new ArrayAdapter<Agency>(this, R.layout.frm_spinner_text, mAgency);

            //Drop down layout style - list view
            adapterAgency.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

            //Attaching data adapter to spinner
            spnAgency.setAdapter(adapterAgency);

        }catch(Exception e) {
            cls_dialog.Err(this, e.getMessage());
        } finally
        {
            cur.close();
        }
    }

    /**
     * Queries products for the given agency, group and warehouse, with intSort 0 for code order
     * and 1 for name order. Column 0 is the code, 1 the description, 2 the price as a string, and
     * 3 the stock level.
     */
    public void LoadProductList(String strAgencyCode, String strPrdGrpCode, String strWarehouse, int intSort){
        Cursor cur = null;
        try{
            cls_txn_so objSO = new cls_txn_so();
            cur = objSO.ProductListByAgencyPrdGrpWarehouse(this, strAgencyCode, strPrdGrpCode, strWarehouse, EchoPlusApp.getDBInstance(), intSort, strPrdExc);

            // The rows are read into local arrays, and the fields are replaced only after every
            // row has been read, just before a new SwitchAdapter is attached. The adapter reads
            // these fields directly in getView, so their lengths must match the count the adapter
            // was built with.
            String[] newPrdCode  = new String[cur.getCount()];
            String[] newPrdDesc  = new String[cur.getCount()];
            String[] newPrdPrice = new String[cur.getCount()];
            String[] newStkLvl   = new String[cur.getCount()];

            cur.moveToFirst();
            int i=0;
            while(cur.isAfterLast() == false){
                newPrdCode[i]  = cur.getString(0);
                newPrdDesc[i]  = cur.getString(1);

                // A price that is null or not numeric throws here. The catch then shows the error,
                // and because the fields are assigned only after the loop, the list keeps its
                // previous rows.
                Double dblListPrice = Double.valueOf(cur.getString(2));

                //Use price format
                newPrdPrice[i] = cls_format.formatCurrency(dblListPrice);

                newStkLvl[i]   = cur.getString(3);
                cur.moveToNext();
                i++;
            }
            strPrdCode  = newPrdCode;
            strPrdDesc  = newPrdDesc;
            strPrdPrice = newPrdPrice;
            strStkLvl   = newStkLvl;

            // A new adapter is built on each load, taking its row count from the freshly assigned
            // strPrdCode.
            lvProduct.setAdapter(new SwitchAdapter(this));
            lvProduct.setItemsCanFocus(false);
            lvProduct.setOnItemClickListener(this);
            cur.close();

        }catch(Exception e) {
            cls_dialog.Err(this, e.getMessage());
            if (cur != null) cur.close();
        }
    }

    /**
     * Runs the code-or-name search with the pattern from btnSearchOnClick. If the cursor has no
     * rows, a toast is shown and the current list is kept. If any row fails the exclusion check
     * below, the search is abandoned before the fields change.
     */
    public void LoadProductListByCodeName(String strPrdCodeName){
        Cursor cur = null;
        try{
            cls_txn_so objSO = new cls_txn_so();
            cur = objSO.ProductListByCodeName(this, strPrdCodeName, strPrdExc, EchoPlusApp.getDBInstance() );

            //Show a message when no records are found
            if (cur.getCount() > 0)
            {
                String[] newPrdCode  = new String[cur.getCount()];
                String[] newPrdDesc  = new String[cur.getCount()];
                String[] newPrdPrice = new String[cur.getCount()];
                String[] newStkLvl   = new String[cur.getCount()];

                cur.moveToFirst();
                int i=0;
                while(cur.isAfterLast() == false){

                    //For CUSTOM EXCLUSION PRODUCT INDICATOR
                    if (strRequestCode.equals("IFC") && cls_variable.retrieveLockSetting("txn_ifc_prd_exc_check")
                            && cls_variable.retrieveLockSetting("txn_ifc_prd_exc_check") )
                    {
                        // Any returned row flagged exc_ind "1" aborts the whole search with a
                        // warning. The list view and its arrays are not updated.
                        if (cur.getString(cur.getColumnIndex("exc_ind")).equals("1"))
                        {
                            cls_dialog.Warning(this, getString(R.string.strExclusionPrdCode) );
                            cur.close();
                            return;
                        }
                    }
                    // This check has the same outcome as the IFC one above, for the SO request
                    // code and its own setting.
                    if (strRequestCode.equals("SO") && cls_variable.retrieveLockSetting("txn_so_prd_exc_check")
                        && cls_variable.retrieveLockSetting("txn_so_prd_exc_check") )
                    {
                        if (cur.getString(cur.getColumnIndex("exc_ind")).equals("1"))
                        {
                            cls_dialog.Warning(this, getString(R.string.strExclusionPrdCode) );
                            cur.close();
                            return;
                        }
                    }

                    if (strRequestCode.equals("OOS") && cls_variable.retrieveLockSetting("txn_oos_prd_exc_check")
                            && cls_variable.retrieveLockSetting("txn_oos_prd_exc_check") )
                    {
                        if (cur.getString(cur.getColumnIndex("exc_ind")).equals("1"))
                        {
                            cls_dialog.Warning(this, getString(R.string.strExclusionPrdCode) );
                            cur.close();
                            return;
                        }
                    }

                    if (strRequestCode.equals("GRT") && cls_variable.retrieveLockSetting("txn_grt_prd_exc_check")
                            && cls_variable.retrieveLockSetting("txn_grt_prd_exc_check") )
                    {
                        if (cur.getString(cur.getColumnIndex("exc_ind")).equals("1"))
                        {
                            cls_dialog.Warning(this, getString(R.string.strExclusionPrdCode) );
                            cur.close();
                            return;
                        }
                    }


                    // Reached only once the row has passed every exclusion check that applies to
                    // the current request code.
                    newPrdCode[i]  = cur.getString(0);
                    newPrdDesc[i]  = cur.getString(1);

                    Double dblListPrice = Double.valueOf(cur.getString(2));

                    //Use price format
                    newPrdPrice[i] = cls_format.formatCurrency(dblListPrice);

                    newStkLvl[i]   = cur.getString(3);
                    cur.moveToNext();
                    i++;
                }
                // The fields change only after every row has been read and checked, so an
                // abandoned search leaves the old arrays, which still match the current adapter.
                strPrdCode  = newPrdCode;
                strPrdDesc  = newPrdDesc;
                strPrdPrice = newPrdPrice;
                strStkLvl   = newStkLvl;

                lvProduct.setAdapter(new SwitchAdapter(this));
                lvProduct.setItemsCanFocus(false);
                lvProduct.setOnItemClickListener(this);
            } else
            {
                Toast.makeText(this, getString(R.string.strNoSelectedRecord), 100).show();
            }

            cur.close();
        }catch(Exception e) {
            cls_dialog.Err(this, e.getMessage());
            if (cur != null) cur.close();
        }
    }

    /**
     * A change on any spinner reloads the list, sorted by code, using all three current
     * selections. A change of agency also refills the group spinner for that agency, after the
     * list has been loaded with the group that was selected before.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == spnPrdGrp){
            //CALL Product List
            if (prd_list_agency_filter && spnAgency.getCount() > 0)
            {
                LoadProductList(((Agency)spnAgency.getSelectedItem()).getValue(), ((ProductGroup)spnPrdGrp.getSelectedItem()).getValue(), ((cls_so_prd_list.Warehouse)spnwhs.getSelectedItem()).getValue(), 0 );
            }
            else
            {
                LoadProductList("%", ((ProductGroup)spnPrdGrp.getSelectedItem()).getValue(), ((cls_so_prd_list.Warehouse)spnwhs.getSelectedItem()).getValue(), 0 );
            }
        }else if (parent == spnwhs){
            //CALL Product List
            if (prd_list_agency_filter && spnAgency.getCount() > 0)
            {
                LoadProductList(((Agency)spnAgency.getSelectedItem()).getValue(), ((ProductGroup)spnPrdGrp.getSelectedItem()).getValue(), ((cls_so_prd_list.Warehouse)spnwhs.getSelectedItem()).getValue(), 0 );
            }
            else
            {
                LoadProductList("%", ((ProductGroup)spnPrdGrp.getSelectedItem()).getValue(), ((cls_so_prd_list.Warehouse)spnwhs.getSelectedItem()).getValue(), 0 );
            }
        }else if (parent == spnAgency)
        {
            if (prd_list_agency_filter && spnAgency.getCount() > 0)
            {
                LoadProductList(((Agency)spnAgency.getSelectedItem()).getValue(), ((ProductGroup)spnPrdGrp.getSelectedItem()).getValue(), ((cls_so_prd_list.Warehouse)spnwhs.getSelectedItem()).getValue(), 0 );
                LoadProductGroup(((Agency)spnAgency.getSelectedItem()).getValue());
            }
            else
            {
                LoadProductList("%", ((ProductGroup)spnPrdGrp.getSelectedItem()).getValue(), ((cls_so_prd_list.Warehouse)spnwhs.getSelectedItem()).getValue(), 0 );
                LoadProductGroup("%");
            }
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }

    /**
     * The code and description are read from the tapped row's TextViews rather than from the
     * arrays. The selected group code goes back under "Prd_Grp_Code", the key onCreate reads, so a
     * caller that passes it back reopens the list on that group.
     */
    public void onItemClick(AdapterView<?> parent, View v, int position, long id){
        TextView tvPrdCode = (TextView) v.findViewById(R.id.so_tv_prd_code);
        TextView tvPrdDesc = (TextView) v.findViewById(R.id.so_tv_prd_desc);
        String strSelectedPrd     = tvPrdCode.getText().toString();
        String strSelectedPrdDesc = tvPrdDesc.getText().toString();
        Intent mLocalIntent = new Intent();
        Bundle mBundle = new Bundle();

        aryPrd.clear();

        try{
            mBundle.putString("Prd_Code",strSelectedPrd);
            mBundle.putString("Prd_Desc",strSelectedPrdDesc);
            mBundle.putStringArrayList("Prd List",aryPrd);

            //Get selected product group code
            mBundle.putString("Prd_Grp_Code", ((ProductGroup)spnPrdGrp.getSelectedItem()).getValue());

            mLocalIntent.putExtras(mBundle);
            setResult(RESULT_OK, mLocalIntent);
        }catch(Exception ex){
            cls_dialog.Err(this,ex.getMessage());
        }
        // finish runs even when building the result fails, in which case the caller sees whatever
        // result was last set.
        this.finish();
    }

    /**
     * An empty field or the untouched prompt text does nothing. Otherwise '*' is replaced by '%'
     * and the text trimmed: " ABC* " becomes "ABC%".
     */
    private void btnSearchOnClick(View v) {
        try{
            if (txtPrdCode.getText().length() == 0 ||
                    txtPrdCode.getText().toString().compareTo(getString(R.string.prd_code_name)) == 0)
            {
                // Nothing to search
            } else
            {
                String strTxtSearch;
                strTxtSearch = txtPrdCode.getText().toString().replace('*','%').trim();

                LoadProductListByCodeName(strTxtSearch);
            }
        }catch(Exception ex){
            cls_dialog.Err(this,ex.getMessage());
        }
    }

    /**
     * Clears the field only while it still shows the prompt, so text the user typed is kept.
     */
    private void etSearchOnClick(View v) {
        if(txtPrdCode.getText().toString().equals(getString(R.string.prd_code_name))){
            txtPrdCode.setText("");
        }
    }

    public void StatusCheck(View v){

    }

    /**
     * Its item count comes from strPrdCode at construction time, while getView reads all four
     * arrays directly. Price and stock get a leading space for display. stockColors holds the
     * stock label's layout colour from the first inflated row, so recycled rows can drop the red
     * colour again.
     */
    private class SwitchAdapter extends ArrayAdapter<String>
    {
        Activity context;
        ColorStateList stockColors;
        SwitchAdapter(Activity context) {
            super(context, android.R.layout.simple_expandable_list_item_1, strPrdCode);
            this.context = context;
        }
        public View getView(int position, View convertView, ViewGroup parent){
            String item     = strPrdCode[position];
            String item2    = strPrdDesc[position];
            String item3    = " " + strPrdPrice[position];
            String item4	= " " + strStkLvl[position];

            View row = convertView;
            if (row == null)
            {
                row = context.getLayoutInflater().inflate(R.layout.frm_txn_so_prd_list_item, null);

                TextView label = (TextView)row.findViewById(R.id.so_tv_prd_code);
                label.setText(item);

                label = (TextView)row.findViewById(R.id.so_tv_prd_desc);
                label.setText(item2);

                label = (TextView)row.findViewById(R.id.so_tv_prd_price);
                label.setText(item3);

                label = (TextView)row.findViewById(R.id.so_tv_prd_stock);
                label.setText(item4);
                // Captured before this row's label may be turned red, so it holds the layout's
                // default colour.
                if (stockColors == null)
                {
                    stockColors = label.getTextColors();
                }

                // Stock "0" becomes " 0", which trims to "0" and is shown in red; a value such as
                // "0.00" is not matched.
                if("0".equals(item4.trim()))
                {
                    label.setTextColor(Color.RED);
                }
            }else
            {
                TextView label = (TextView)convertView.findViewById(R.id.so_tv_prd_code);
                label.setText(item);

                TextView label2 = (TextView)convertView.findViewById(R.id.so_tv_prd_desc);
                label2.setText(item2);

                TextView label3 = (TextView)convertView.findViewById(R.id.so_tv_prd_price);
                label3.setText(item3);

                TextView label4 = (TextView)convertView.findViewById(R.id.so_tv_prd_stock);
                label4.setText(item4);

                // A recycled view may still be red from an earlier row, so non-zero stock resets
                // it to the saved colour when one exists.
                if("0".equals(item4.trim()))
                {
                    label4.setTextColor(Color.RED);
                }else if (stockColors != null)
                {
                    label4.setTextColor(stockColors);
                }
            }
            return(row);
        }
    }

    /**
     * Turns null into "" and trims, so the default-flag test never sees null.
     */
    private String checkData(String input){
        return (input == null) ? "" : input.toString().trim();
    }

    // Checks whether keyword occurs in value, stopping at the first mismatch after a partial match
    public static boolean match(String value, String keyword) {
        if (value == null || keyword == null) {
            return false;
        }
        if (keyword.length() > value.length()) {
            return false;
        }
        int i = 0;
        int j = 0;
        do {
            if (keyword.charAt(j) == value.charAt(i)) {
                i++;
                j++;
            } else {
                if (j > 0) {
                    break;
                }
                i++;
            }
        } while (i < value.length() && j < keyword.length());
        return j == keyword.length();
    }

    /**
     * Spinner item pairing shown text with the code passed to queries and returned to the caller.
     */
    public static class ProductGroup {
        private String mText;
        private String mValue;

        public ProductGroup(String text, String value) {
            mText = text;
            mValue = value;
        }

        /**
         * @return the mValue
         */
        public String getValue() {
            return mValue;
        }

        /**
         * @param mValue the mValue to set
         */
        public void setValue(String mValue) {
            this.mValue = mValue;
        }

        /**
         * @return the mText
         */
        public String getText() {
            return mText;
        }

        /**
         * @param mText the mText to set
         */
        public void setText(String mText) {
            this.mText = mText;
        }

        /**
         * ArrayAdapter shows this string, so the spinner displays mText while getValue supplies
         * the code.
         */
        @Override
        public String toString() {
            return mText;
        }
    }

}
