/*
 * Shows a product order summary in a scrolling data grid, filtered by a product picked from an
 * autocomplete list and by group and subgroup spinners. onCreate loads the filter lists from the
 * report store held in custDB, narrows the spinners on small screens, and defines the grid's
 * columns, labelling thirteen month columns from the current month back one year. A tap on Search
 * shows a blocking progress dialog and starts RefreshGrid, which reads the filters, builds a fresh
 * table through GetSummary off the UI thread, then swaps it into dtOrdStatus and the grid on the
 * UI thread. The bound table is saved and restored with the instance state, so a recreated screen
 * shows the last result without a new query.
 */
package galmenex;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;

import dramerio.cls_datatable;

import ralnoria.cls_rpt_order_eq;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import revamp.EPActivityBase;

import lanlelio.cls_splash;

import torsarel.CustomSearchArrayAdapter;

public class cls_rpt_summ_ord_qty extends EPActivityBase implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener{

    /**
     * Replaced in onCreate by the 13-entry array from constructMonths; the column setup reads
     * indexes 0 through 12, so that assignment has to come before it.
     */
    String[] arMonths = new String[12];
    Button btnSearch, btnClear;
    Button btnCustomFrDate, btnCustomToDate, btn_refresh;
    /**
     * Only its year is read, to head the rpt_type column.
     */
    Calendar frDateCalendar = Calendar.getInstance();
    Calendar toDateCalendar = Calendar.getInstance();
    Spinner spnGroup, spnSubGroup;
    Integer intAllowDays = 999999;
    /**
     * Approximate screen diagonal in inches, set in onCreate and tested once to choose the narrow
     * spinner layout.
     */
    Double screenInches;
    /**
     * The table the grid is bound to. It starts empty, is replaced whole on the UI thread after
     * each search, and is what onSaveInstanceState stores.
     */
    cls_datatable dtOrdStatus = new cls_datatable();
    Cursor cur = null;
    Cursor cur1 = null;
    String contents;
    boolean prd_list_agency_filter = false;
    cls_datagrid lv;
    cls_datatable DataSource = new cls_datatable();
    /**
     * Report data source taken from the application singleton; the product, group, subgroup and
     * summary queries on this screen all go through it.
     */
    private cls_rpt_order_eq custDB;
    /**
     * Progress dialog of the latest search; each click on Search overwrites it with a new one, and
     * RefreshGrid's onPostExecute dismisses whatever it holds at that moment.
     */
    ProgressDialog dialog;
    cls_menu.cls_menu_item mnuScan, mnuSort, mnuImage;
    cls_format format = new cls_format();
    AutoCompleteTextView etProduct;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before any view is set up because getProduct and LoadGrpSpn, called below, query
        // it.
        custDB = EchoPlusApp.getInstance().getOrdEQReport();
        setContentView(R.layout.frm_rpt_summ_ord_qty);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // All setup sits in one try: if any step throws, the message is shown and every later step
        // is skipped, so the grid can be left without columns or listeners.
        try {
            lv = (cls_datagrid) findViewById(R.id.lst_cust_dtl_fact_hist);
            TextView tvTitleMain = (TextView) findViewById(R.id.tvTitleMain);
            tvTitleMain.setText("SUMMARY ORDER BY PRODUCT");

            etProduct = (AutoCompleteTextView) findViewById(R.id.etProduct);
            // This will get the size of screen.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            int dens = dm.densityDpi;
            // Inches are pixels divided by dots per inch. Example: 1080 x 1920 px at 420 dpi gives
            // 2.571 and 4.571 inches; their squares 6.612 and 20.898 sum to 27.510, whose square
            // root is 5.245.
            double wi = (double) width / (double) dens;
            double hi = (double) height / (double) dens;
            double x = Math.pow(wi, 2);
            double y = Math.pow(hi, 2);
            // Adding 0.5 turns the example's 5.245 into 5.745, which passes the 8.5 test below;
            // the value is compared as is, not rounded.
            screenInches = Math.sqrt(x + y)+.5;

            spnGroup = (Spinner) findViewById(R.id.spnGroup);
            spnSubGroup = (Spinner) findViewById(R.id.spnSubGroup);

            // At 8.5 or less, both spinner rows and both spinners get a fixed width of 250 pixels
            // (this LayoutParams constructor takes pixels, not dp) and wrap their height; one
            // LayoutParams object is shared by all four views. Larger screens keep the layout
            // file's sizes.
            if (screenInches <= 8.5) {
                LinearLayout llGroup = (LinearLayout) findViewById(R.id.llGroup);
                LinearLayout llSubGroup = (LinearLayout) findViewById(R.id.llSubGroup);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(250, LinearLayout.LayoutParams.WRAP_CONTENT);
                llGroup.setLayoutParams(lp);
                llSubGroup.setLayoutParams(lp);
                spnGroup.setLayoutParams(lp);
                spnSubGroup.setLayoutParams(lp);
            }

            // Entries come from getProduct as "first column - second column"; the search later
            // keeps only the text before the first " - ", so that separator must stay in this
            // format.
            CustomSearchArrayAdapter adpProduct =
                    new CustomSearchArrayAdapter(cls_rpt_summ_ord_qty.this, R.layout.frm_action_search_list_item
                            , R.id.frm_action_search_list_item_txt1, getProduct());

            etProduct.setAdapter(adpProduct);
            // Android applies a threshold of 1 to any value of 0 or less, so suggestions appear
            // after the first typed character.
            etProduct.setThreshold(0);

            // The group spinner is filled first and gets the listener that rebuilds the subgroup
            // list on each group change; the explicit "ALL" load gives the subgroup spinner its
            // starting list.
            LoadGrpSpn();
            LoadSubGrpSpn("ALL");


            btnClear = (Button) findViewById(R.id.btnClear);
            // Position 0 is "ALL" in both spinners, since getGroup and getSubGroup add it first;
            // if the group selection actually changes, its listener refills the subgroup list,
            // which again starts at "ALL".
            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etProduct.setText("");
                    spnGroup.setSelection(0);
                    spnSubGroup.setSelection(0);
                }
            });

            btnSearch = (Button) findViewById(R.id.btnSearch);
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Not cancelable, so the back key cannot close it; it stays up until
                    // RefreshGrid's onPostExecute dismisses it, which happens even when the search
                    // fails.
                    dialog = new ProgressDialog(cls_rpt_summ_ord_qty.this);
                    dialog.setMessage("Fetching Result");
                    dialog.setCancelable(false);
                    dialog.setInverseBackgroundForced(false);
                    dialog.show();
                    // A new task is made per click because an AsyncTask instance can be executed
                    // only once.
                    cls_rpt_summ_ord_qty.RefreshGrid shw_itms = new cls_rpt_summ_ord_qty.RefreshGrid();
                    shw_itms.execute("null");

                }
            });




            // The current year, taken from the calendar created with the activity, heads the
            // rpt_type column.
            String curYear = String.valueOf(frDateCalendar.get(Calendar.YEAR));

            arMonths = constructMonths();

            // Each column key must match a key GetSummary sets on its rows, or the column stays
            // empty; every width is scaled by cls_splash.xdgfactor.
            lv.addColumnStyle(getString(R.string.rpt_ord_eq_rowid), "rowid", cls_splash.xdgfactor * 20);
            lv.addColumnStyle(getString(R.string.rpt_summ_ord_prd_lvl_code), "prd_lvl_code", cls_splash.xdgfactor * 50);
            lv.addColumnStyle(getString(R.string.rpt_summ_ord_prd_sub_lvl_code), "prd_sub_lvl_code", cls_splash.xdgfactor * 60);
            lv.addColumnStyle(getString(R.string.rpt_summ_ord_prd_code), "prd_code", cls_splash.xdgfactor * 100);
            lv.addColumnStyle(getString(R.string.rpt_summ_ord_prd_name), "prd_name", cls_splash.xdgfactor * 80);
            lv.addColumnStyle(curYear, "rpt_type", cls_splash.xdgfactor * 80);
            lv.addColumnStyle(getString(R.string.rpt_summ_ord_avg_12), "avg_12", cls_splash.xdgfactor * 50);
            lv.addColumnStyle(getString(R.string.rpt_summ_ord_avg_9), "avg_9", cls_splash.xdgfactor * 50);
            lv.addColumnStyle(getString(R.string.rpt_summ_ord_avg_6), "avg_6", cls_splash.xdgfactor * 50);
            lv.addColumnStyle(getString(R.string.rpt_summ_ord_avg_3), "avg_3", cls_splash.xdgfactor * 50);
            // Index 0 is the current month, marked month-to-date; month_2 through month_13 step
            // back one month each, ending at the same month a year earlier.
            lv.addColumnStyle(arMonths[0] + "(MTD)", "month_1", cls_splash.xdgfactor * 80);
            lv.addColumnStyle(arMonths[1], "month_2", cls_splash.xdgfactor * 100);
            lv.addColumnStyle(arMonths[2], "month_3", cls_splash.xdgfactor * 100);
            lv.addColumnStyle(arMonths[3], "month_4", cls_splash.xdgfactor * 80);
            lv.addColumnStyle(arMonths[4], "month_5", cls_splash.xdgfactor * 100);
            lv.addColumnStyle(arMonths[5], "month_6", cls_splash.xdgfactor * 100);
            lv.addColumnStyle(arMonths[6], "month_7", cls_splash.xdgfactor * 100);
            lv.addColumnStyle(arMonths[7], "month_8", cls_splash.xdgfactor * 100);
            lv.addColumnStyle(arMonths[8], "month_9", cls_splash.xdgfactor * 80);
            lv.addColumnStyle(arMonths[9], "month_10", cls_splash.xdgfactor * 100);
            lv.addColumnStyle(arMonths[10], "month_11", cls_splash.xdgfactor * 100);
            lv.addColumnStyle(arMonths[11], "month_12", cls_splash.xdgfactor * 100);
            lv.addColumnStyle(arMonths[12], "month_13", cls_splash.xdgfactor * 100);



            // The grid is first bound to the empty field table; create runs after every column
            // style is added and before the first refresh.
            lv.setDataSource(dtOrdStatus);
            lv.create();
            lv.refresh();


            // Row taps are forwarded to LvOnItemClick.
            lv.setLvOnItemClickListener(
                    new android.widget.AdapterView.OnItemClickListener(){

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            LvOnItemClick(parent, view, position, id);
                        }

                    }
            );



        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        }


    }

    /**
     * Fills the group spinner from getGroup and attaches an anonymous listener; the activity's own
     * onItemSelected is not the one used by this spinner.
     */
    private void LoadGrpSpn() {
        ArrayAdapter<String> adpGroup = new ArrayAdapter<String>(cls_rpt_summ_ord_qty.this, android.R.layout.simple_spinner_item, getGroup());
        adpGroup.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnGroup.setAdapter(adpGroup);
        spnGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected text, "ALL" included, is handed unchanged to LoadSubGrpSpn and from
                // there to RetrieveSubGroup.
                LoadSubGrpSpn(parent.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Setting a new adapter moves the subgroup selection back to position 0, which is "ALL".
     * Unlike GetSummary, this path does not turn "ALL" into an empty string.
     */
    private void LoadSubGrpSpn(String strGrp) {
        ArrayAdapter<String> adpSubGroup =
                new ArrayAdapter<String>(cls_rpt_summ_ord_qty.this, android.R.layout.simple_spinner_item, getSubGroup(strGrp));
        adpSubGroup.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSubGroup.setAdapter(adpSubGroup);
    }

    /**
     * Returns 13 short month labels, from the current month back to the same month last year;
     * months of the previous calendar year get "-" and that year appended. Each label is the first
     * three characters of the month's string resource, so every such resource needs at least three
     * characters.
     */
    private String[] constructMonths() {

        Calendar calNow = Calendar.getInstance();

        // One-based month, decremented at the top of each pass, so the first pass uses the
        // zero-based current month. In March (MONTH 2) it starts at 3, and the passes give 2, 1,
        // 0, then -1 down to -10.
        int intCurMonth = calNow.get(Calendar.MONTH) + 1;
        // One less than the current year, appended only to labels of negative cases.
        int intLastYear = (calNow.get(Calendar.YEAR)) - 1;

        String[] arTemp = new String[13];

        for (int x = 0; x < 13; x++) {
            intCurMonth--;
            switch (intCurMonth) {
                case 0:
                    arTemp[x] = getString(R.string.jan).substring(0, 3);
                    break;
                case 1:
                    arTemp[x] = getString(R.string.feb).substring(0, 3);
                    break;
                case 2:
                    arTemp[x] = getString(R.string.march).substring(0, 3);
                    break;
                case 3:
                    arTemp[x] = getString(R.string.april).substring(0, 3);
                    break;
                case 4:
                    arTemp[x] = getString(R.string.may).substring(0, 3);
                    break;
                case 5:
                    arTemp[x] = getString(R.string.jun).substring(0, 3);
                    break;
                case 6:
                    arTemp[x] = getString(R.string.july).substring(0, 3);
                    break;
                case 7:
                    arTemp[x] = getString(R.string.august).substring(0, 3);
                    break;
                case 8:
                    arTemp[x] = getString(R.string.september).substring(0, 3);
                    break;
                case 9:
                    arTemp[x] = getString(R.string.october).substring(0, 3);
                    break;
                case 10:
                    arTemp[x] = getString(R.string.november).substring(0, 3);
                    break;
                case 11:
                    arTemp[x] = getString(R.string.december).substring(0, 3);
                    break;
                // Negative values are months of the previous year: -1 is December and -12 is
                // January.
                case -1:
                    arTemp[x] = getString(R.string.december).substring(0, 3) + "-" + String.valueOf(intLastYear);
                    break;
                case -2:
                    arTemp[x] = getString(R.string.november).substring(0, 3) + "-" + String.valueOf(intLastYear);
                    break;
                case -3:
                    arTemp[x] = getString(R.string.october).substring(0, 3) + "-" + String.valueOf(intLastYear);
                    break;
                case -4:
                    arTemp[x] = getString(R.string.september).substring(0, 3) + "-" + String.valueOf(intLastYear);
                    break;
                case -5:
                    arTemp[x] = getString(R.string.august).substring(0, 3) + "-" + String.valueOf(intLastYear);
                    break;
                case -6:
                    arTemp[x] = getString(R.string.july).substring(0, 3) + "-" + String.valueOf(intLastYear);
                    break;
                case -7:
                    arTemp[x] = getString(R.string.jun).substring(0, 3) + "-" + String.valueOf(intLastYear);
                    break;
                case -8:
                    arTemp[x] = getString(R.string.may).substring(0, 3) + "-" + String.valueOf(intLastYear);
                    break;
                case -9:
                    arTemp[x] = getString(R.string.april).substring(0, 3) + "-" + String.valueOf(intLastYear);
                    break;
                case -10:
                    arTemp[x] = getString(R.string.march).substring(0, 3) + "-" + String.valueOf(intLastYear);
                    break;
                case -11:
                    arTemp[x] = getString(R.string.feb).substring(0, 3) + "-" + String.valueOf(intLastYear);
                    break;
                case -12:
                    arTemp[x] = getString(R.string.jan).substring(0, 3) + "-" + String.valueOf(intLastYear);
                    break;
                // Not reached: the first pass gives at most 11 and the last gives the zero-based
                // month minus 12, which is at least -12 in January.
                default:
                    break;
            }

        }
        return arTemp;
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onCreate, so lv already exists; the table stored under the same
        // "datatable" key is rebound and redrawn.
        dtOrdStatus = (cls_datatable) savedInstanceState.getSerializable("datatable");
        lv.setDataSource(dtOrdStatus);
        lv.refresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable accepts only a Serializable, so cls_datatable must remain one for this
        // line to compile.
        outState.putSerializable("datatable", dtOrdStatus);
    }

    /**
     * List for the group spinner: "ALL" at position 0, then the first column of each row from
     * RetrievePrdGroup in cursor order; the cursor is closed before returning.
     */
    public ArrayList<String> getGroup() {
        Cursor mCursor = custDB.RetrievePrdGroup();
        ArrayList<String> PrdGroup = new ArrayList<>();
        PrdGroup.add("ALL");
        // A new cursor sits before its first row, so moveToNext reads row 0 first, and an empty
        // result leaves only "ALL".
        while (mCursor.moveToNext()) {
            PrdGroup.add(mCursor.getString(0));
        }
        mCursor.close();
        return PrdGroup;
    }

    /**
     * Same shape as getGroup, listing the subgroups that RetrieveSubGroup returns for strGrp.
     */
    public ArrayList<String> getSubGroup(String strGrp) {
        Cursor mCursor = custDB.RetrieveSubGroup(strGrp);
        ArrayList<String> PrdSubGroup = new ArrayList<>();
        PrdSubGroup.add("ALL");
        while (mCursor.moveToNext()) {
            PrdSubGroup.add(mCursor.getString(0));
        }
        mCursor.close();
        return PrdSubGroup;
    }

    /**
     * One "first column - second column" string per product row, with no "ALL" entry; the cursor
     * is closed before returning.
     */
    public ArrayList<String> getProduct() {
        Cursor mCursor = custDB.RetrieveProducts();
        ArrayList<String> mArrayList = new ArrayList<>();
        while(mCursor.moveToNext()){
            // Looking up the index of a column's own name gives back that column's position, so
            // with distinct names this reads columns 0 and 1.
            String str = mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(0))) + " - " +
            mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(1)));
            mArrayList.add(str);
        }
        mCursor.close();
        return mArrayList;

    }

    /**
     * Builds a new table from scratch, leaving the dtOrdStatus field untouched. "ALL", in any letter case, becomes an empty string for
     * group or subgroup before the query runs. The table columns copy the cursor's column names,
     * so every key set below must be one the query returns.
     */
    private cls_datatable GetSummary(String strPrdCode, String strGroup, String strSubGroup) throws ParseException {

        cls_datatable dtOrdStatus = new cls_datatable();

        if(strGroup.toUpperCase().equals("ALL")){
            strGroup = "";
        }
        if(strSubGroup.toUpperCase().equals("ALL")){
            strSubGroup = "";
        }


        // The product code is trimmed; an empty code reaches the query when nothing with a " - "
        // separator was entered.
        Cursor csr = custDB.RetrieveSummOrdByPrd(strPrdCode.trim(), strGroup,strSubGroup);

        if (csr != null) {
            // Columns are copied in cursor order; a null cursor yields a table with no columns and
            // no rows.
            for (int x = 0; x < csr.getColumnCount(); x++) {
                dtOrdStatus.addColumn(csr.getColumnName(x));
            }
        }

        try {
        if (csr != null) {
            // For an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // is skipped and only the columns are returned.
            csr.moveToFirst();
            while (!csr.isAfterLast()) {

                cls_datatable.cls_datarow dr = dtOrdStatus.newRow();
                // getPosition is zero-based, so the row numbers shown start at 1.
                dr.set("rowid", String.valueOf(csr.getPosition() + 1));

                // Level, sublevel and product code cells are filled only when rpt_type parses
                // below 4; other types get empty cells. rpt_type is parsed only when the code is
                // non-null, and a non-numeric value throws NumberFormatException, which leaves
                // this method after the cursor is closed and is reported by RefreshGrid.
                if(csr.getString(csr.getColumnIndex("prd_lvl_code")) !=null && Integer.parseInt(csr.getString(csr.getColumnIndex("rpt_type"))) < 4){
                    dr.set("prd_lvl_code", csr.getString(csr.getColumnIndex("prd_lvl_code")));
                }else {
                    dr.set("prd_lvl_code", "");
                }


                if(csr.getString(csr.getColumnIndex("prd_sub_lvl_code")) !=null && Integer.parseInt(csr.getString(csr.getColumnIndex("rpt_type"))) < 4){
                    dr.set("prd_sub_lvl_code", csr.getString(csr.getColumnIndex("prd_sub_lvl_code")));
                }else {
                    dr.set("prd_sub_lvl_code", "");
                }


                if(csr.getString(csr.getColumnIndex("prd_code")) !=null && Integer.parseInt(csr.getString(csr.getColumnIndex("rpt_type"))) < 4){
                    dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
                }else {
                    dr.set("prd_code", "");
                }


                // Null and empty both become "", so no cell set in this row is ever null.
                if(csr.getString(csr.getColumnIndex("prd_name")) !=null && csr.getString(csr.getColumnIndex("prd_name")).compareTo("") !=0){
                    dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
                }else {
                    dr.set("prd_name", "");

                }

                // Types 1 and 4 both show "Sale Unit", 2 and 5 "Foc Unit", 3 and 6 "Baht".
                // Example: a "5" row shows "Foc Unit" with blank code cells, since 5 is not below
                // 4.
                if(csr.getString(csr.getColumnIndex("rpt_type")) !=null && csr.getString(csr.getColumnIndex("rpt_type")).compareTo("") !=0){

                    String strType = "";
                    if(csr.getString(csr.getColumnIndex("rpt_type")).equals("1")){
                        strType="Sale Unit";
                    }else if(csr.getString(csr.getColumnIndex("rpt_type")).equals("2")){
                        strType="Foc Unit";
                    }else if(csr.getString(csr.getColumnIndex("rpt_type")).equals("3")){
                        strType="Baht";
                    }else if(csr.getString(csr.getColumnIndex("rpt_type")).equals("4")){
                        strType="Sale Unit";
                    }else if(csr.getString(csr.getColumnIndex("rpt_type")).equals("5")){
                        strType="Foc Unit";
                    }else if(csr.getString(csr.getColumnIndex("rpt_type")).equals("6")){
                        strType="Baht";
                    }else{
                        strType = csr.getString(csr.getColumnIndex("rpt_type"));
                    }

                    // This line runs after every branch, so an unknown type keeps its raw
                    // value.
                    dr.set("rpt_type", strType);

                }else {
                    dr.set("rpt_type", "");
                }


                // Average values are copied as text, unchanged; only a null becomes "".
                if(csr.getString(csr.getColumnIndex("avg_12")) !=null && csr.getString(csr.getColumnIndex("avg_12")).compareTo("") !=0){
                    dr.set("avg_12", csr.getString(csr.getColumnIndex("avg_12")));
                }else {
                    dr.set("avg_12", "");
                }


                if(csr.getString(csr.getColumnIndex("avg_9")) !=null && csr.getString(csr.getColumnIndex("avg_9")).compareTo("") !=0){
                    dr.set("avg_9", csr.getString(csr.getColumnIndex("avg_9")));
                }else {
                    dr.set("avg_9", "");
                }


                if(csr.getString(csr.getColumnIndex("avg_6")) !=null && csr.getString(csr.getColumnIndex("avg_6")).compareTo("") !=0){
                    dr.set("avg_6", csr.getString(csr.getColumnIndex("avg_6")));
                }else {
                    dr.set("avg_6", "");
                }


                if(csr.getString(csr.getColumnIndex("avg_3")) !=null && csr.getString(csr.getColumnIndex("avg_3")).compareTo("") !=0){
                    dr.set("avg_3", csr.getString(csr.getColumnIndex("avg_3")));
                }else {
                    dr.set("avg_3", "");
                }


                // month_1 to month_13 follow the same rule and appear under the headers built from
                // arMonths indexes 0 to 12.
                if(csr.getString(csr.getColumnIndex("month_1")) !=null && csr.getString(csr.getColumnIndex("month_1")).compareTo("") !=0){
                    dr.set("month_1", csr.getString(csr.getColumnIndex("month_1")));
                }else {
                    dr.set("month_1", "");
                }


                if(csr.getString(csr.getColumnIndex("month_2")) !=null && csr.getString(csr.getColumnIndex("month_2")).compareTo("") !=0){
                    dr.set("month_2", csr.getString(csr.getColumnIndex("month_2")));
                }else {
                    dr.set("month_2", "");
                }


                if(csr.getString(csr.getColumnIndex("month_3")) !=null && csr.getString(csr.getColumnIndex("month_3")).compareTo("") !=0){
                    dr.set("month_3", csr.getString(csr.getColumnIndex("month_3")));
                }else {
                    dr.set("month_3", "");
                }


                if(csr.getString(csr.getColumnIndex("month_4")) !=null && csr.getString(csr.getColumnIndex("month_4")).compareTo("") !=0){
                    dr.set("month_4", csr.getString(csr.getColumnIndex("month_4")));
                }else {
                    dr.set("month_4", "");
                }


                if(csr.getString(csr.getColumnIndex("month_5")) !=null && csr.getString(csr.getColumnIndex("month_5")).compareTo("") !=0){
                    dr.set("month_5", csr.getString(csr.getColumnIndex("month_5")));
                }else {
                    dr.set("month_5", "");
                }


                if(csr.getString(csr.getColumnIndex("month_6")) !=null && csr.getString(csr.getColumnIndex("month_6")).compareTo("") !=0){
                    dr.set("month_6", csr.getString(csr.getColumnIndex("month_6")));
                }else {
                    dr.set("month_6", "");
                }


                if(csr.getString(csr.getColumnIndex("month_7")) !=null && csr.getString(csr.getColumnIndex("month_7")).compareTo("") !=0){
                    dr.set("month_7", csr.getString(csr.getColumnIndex("month_7")));
                }else {
                    dr.set("month_7", "");
                }


                if(csr.getString(csr.getColumnIndex("month_8")) !=null && csr.getString(csr.getColumnIndex("month_8")).compareTo("") !=0){
                    dr.set("month_8", csr.getString(csr.getColumnIndex("month_8")));
                }else {
                    dr.set("month_8", "");
                }


                if(csr.getString(csr.getColumnIndex("month_9")) !=null && csr.getString(csr.getColumnIndex("month_9")).compareTo("") !=0){
                    dr.set("month_9", csr.getString(csr.getColumnIndex("month_9")));
                }else {
                    dr.set("month_9", "");
                }


                if(csr.getString(csr.getColumnIndex("month_10")) !=null && csr.getString(csr.getColumnIndex("month_10")).compareTo("") !=0){
                    dr.set("month_10", csr.getString(csr.getColumnIndex("month_10")));
                }else {
                    dr.set("month_10", "");
                }



                if(csr.getString(csr.getColumnIndex("month_11")) !=null && csr.getString(csr.getColumnIndex("month_11")).compareTo("") !=0){
                    dr.set("month_11", csr.getString(csr.getColumnIndex("month_11")));
                }else {
                    dr.set("month_11", "");
                }


                if(csr.getString(csr.getColumnIndex("month_12")) !=null && csr.getString(csr.getColumnIndex("month_12")).compareTo("") !=0){
                    dr.set("month_12", csr.getString(csr.getColumnIndex("month_12")));
                }else {
                    dr.set("month_12", "");
                }

                if(csr.getString(csr.getColumnIndex("month_13")) !=null && csr.getString(csr.getColumnIndex("month_13")).compareTo("") !=0){
                    dr.set("month_13", csr.getString(csr.getColumnIndex("month_13")));
                }else {
                    dr.set("month_13", "");
                }

                // The row is added to the table only after every cell is set.
                dtOrdStatus.add(dr);
                csr.moveToNext();
            }
        }

        } finally {
        // The cursor is closed after all rows are copied, or when copying fails, so dtOrdStatus holds its own strings.
        if (csr != null) {
            csr.close();
        }
        }



        return dtOrdStatus;
    }

    /**
     * Grid row taps arrive here through the listener set in onCreate; the body is empty, so a tap
     * has no effect.
     */
    public void LvOnItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home (up) item is handled; it closes the activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        // True is returned for every item, handled or not, so no item reaches the superclass
        // handler.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Runs one search: doInBackground builds the table and posts it to the UI thread, and
     * onPostExecute closes the progress dialog. onPreExecute and onProgressUpdate do nothing.
     */
    private class RefreshGrid extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            try {

                // Example: "P01 - Tea" gives index 3 and product code "P01".
                int index= etProduct.getText().toString().indexOf(" - ");
                String strPrdCodeSelected = "";
                try{
                    // Text without " - ", including empty text, gives index -1, so substring
                    // throws and the code falls back to "", running the search with an empty
                    // product code.
                    strPrdCodeSelected=etProduct.getText().toString().substring(0,index);
                    etProduct.getText().toString().substring(index+3,etProduct.getText().toString().length());
                }catch(Exception e){
                    strPrdCodeSelected="";
                }
                // This reads the views from the background thread. dtOrdStatus is assigned and the
                // grid is rebound only on the UI thread, in the runnable below.
                final cls_datatable dtResult = GetSummary(strPrdCodeSelected,spnGroup.getSelectedItem().toString(), spnSubGroup.getSelectedItem().toString());


                // Posted before doInBackground returns, so the new data is queued on the UI thread
                // ahead of onPostExecute.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // dtResult is a final local so this Runnable can capture it; the field is
                        // written only here and in onRestoreInstanceState, both on the UI thread.
                        dtOrdStatus = dtResult;
                        lv.setDataSource(dtOrdStatus);
                        lv.refresh();
                    }
                });
            } catch (Exception e) {
                // On any failure the grid keeps its old data and the error is shown, and "Executed"
                // is still returned, so the dialog is still closed.
                e.printStackTrace();
                // Copied to a final local for the Runnable; getMessage returns null for an
                // exception created without a message.
                final String strErr = e.getMessage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cls_dialog.Err(cls_rpt_summ_ord_qty.this, strErr);
                    }
                });

            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {



            try{
                // The dialog is dismissed, and a new one is made on every search. Any
                // exception here is ignored.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }catch(Exception ex){

            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }
}
