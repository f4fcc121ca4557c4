/*
 * Shows the detail rows of one report, picked by the report code and name passed in the launching
 * intent, either as a grid or as a list of title/value lines. onCreate first loads up to fifteen
 * column titles through LoadRptTitle, which also fills the sort spinner and the sort dialog. It
 * then reads the "screen_view" setting to choose grid mode ("G") or list mode. Grid mode copies
 * rows into the shared table dtRptDtl and binds it to the cls_datagrid, while list mode copies
 * rows into fifteen parallel arrays that SwitchAdapter reads by position. Typing a search, picking
 * a sort column or switching view reloads rows from the report database, using a search value and
 * a sort column name of the form "dcol_N".
 */
package lanvovan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.edit_text.cls_edit_text;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;

import ralnoria.cls_rpt;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

/**
 * Activity that lists, searches and sorts report detail rows; it registers itself as the listener
 * for item clicks on the list and for selections on the sort spinner.
 */
public class cls_rpt_dtl extends EPActivityBase implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	
	private EditText txtReportCode;
	private EditText txtReportName;
	private EditText txtReportDate;
	private EditText txtReportFeq;
	private cls_edit_text txtSearch;
	private cls_datatable DataSourceDtl;
	private AlertDialog ActionDialog;
    private CharSequence[] ActionList;
	private AutoCompleteTextView actSearch;
	public static TextView tvInfo;
	public static Button btAdd;
	private cls_topmenu TopMenu;
	private cls_menu BottomMenu;
	private EditText etSearch;
	private Long mRowId;
	cls_datagrid lv;
	String[][] dataSource;
	String strReportCode;
	String strReportName;
	String strReportDate;
	String strReportFreq;
    /**
     * The search box hint is built from these two fields, which LoadRptTitle sets from titles 1
     * and 2 of the last title row returned; the search and sort handlers compare the box text with
     * them to tell placeholder text from a real search.
     */
    private String strSearchField1;
	private String strSearchField2;
	/**
	 * Used in onCreate only for its report_code and report_name values, which are the keys for
	 * reading the intent extras.
	 */
	private cls_rpt reportDtlDB;
	/**
	 * Menu items that are shown or hidden as the view mode changes; every use checks them for null
	 * first.
	 */
	cls_menu.cls_menu_item mnuSort;
	cls_menu.cls_menu_item mnuSwitchView;
	ListView lvRptDtl;
	Spinner spinSort;

	/**
	 * Backing table for grid mode; GetRptDtl appends rows to it, so callers clear it first when
	 * they want only the new result.
	 */
	private cls_datatable dtRptDtl = new cls_datatable();
	
	/**
	 * Column titles indexed 1 to 15, matching dcol_1 to dcol_15, with index 0 left null; in list
	 * mode a null or empty title hides that line.
	 */
	protected String[] strTitle;
	protected ArrayAdapter<String> _adapter = null;
	private int ColCount = 11;

    /**
     * Fifteen parallel arrays, one per column, each as long as the last row list that LoadRptDtl
     * read; index i of every array belongs to row i, and SwitchAdapter reads them by list
     * position.
     */
    protected String[] strDCol1;
    protected String[] strDCol2;
    protected String[] strDCol3;
    protected String[] strDCol4;
    protected String[] strDCol5;
    protected String[] strDCol6;
    protected String[] strDCol7;
    protected String[] strDCol8;
    protected String[] strDCol9;
    protected String[] strDCol10;
    protected String[] strDCol11;
    protected String[] strDCol12;
    protected String[] strDCol13;
    protected String[] strDCol14;
    protected String[] strDCol15;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	// Created before the database check so that its key values are ready for reading the
    	// intent extras below.
    	reportDtlDB = new cls_rpt();

		// Without a report database none of the loaders can run, so the screen closes at once; the
		// return stops the rest of onCreate from touching views that were never inflated.
		if(EchoPlusApp.getInstance().getReportDB() == null){
			finish();
			return;
		}

        try
        {
    		// Any failure below, such as a missing view or a failed query, is caught and shown as
    		// an error dialog instead of closing the activity.
    		setContentView(R.layout.frm_rpt_report_dtl);

			// This first sort dialog offers only the code and name entries; LoadRptTitle rebuilds
			// ActionList and ActionDialog from the report's titles, so the dialog in use after
			// DisplayReport is the later one.
			List<String> actions = new ArrayList<String>();
            actions.add(getString(R.string.prd_sort_code));
            actions.add(getString(R.string.prd_sort_name));
            
            ActionList = actions.toArray(new CharSequence[actions.size()]);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.prd_sorting));
            builder.setItems(ActionList, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int position) {
                    	ActionDialogOnClick(position);
                   }
            });
            ActionDialog = builder.create();

            // The report code and name come from this intent's extras.
            final Intent myLocalIntent = getIntent();

            txtReportCode = (EditText) findViewById(R.id.txt_rpt_ReportCode);
            txtReportName = (EditText) findViewById(R.id.txt_rpt_ReportName);

            // With no extras the code field stays empty, and every later query then runs with an
            // empty report code.
            Bundle myBundle = myLocalIntent.getExtras();
            if (myBundle != null){

                // The code is put into the text field because the title and row queries later read
                // it from there.
                strReportCode = myBundle.getString(reportDtlDB.report_code);
                txtReportCode.setText(strReportCode);

                strReportName = myBundle.getString(reportDtlDB.report_name);
                txtReportName.setText(strReportName);
            }
            
            // The spinner must be found before DisplayReport, because LoadRptTitle sets its
            // adapter; setting the adapter can fire onItemSelected, which reloads the list rows
            // sorted by the first spinner entry.
            spinSort = (Spinner) findViewById(R.id.spn_txn_hist_sort);
            spinSort.setOnItemSelectedListener(this);

            lvRptDtl=(ListView)findViewById(R.id.lst_rpt_ReportDtl);
            lv = (cls_datagrid) findViewById(R.id.lst_rpt_dtl);

            // Order matters here: titles and search fields must exist before either view loads,
            // because the grid columns read strTitle and the list adapter hides lines based on it.
            DisplayReport();

            // The setting value "G" means grid and any other value falls to list mode; in grid
            // mode the list view is hidden so that only the grid shows.
            String strScreenView = cls_variable.retrieveLockSettingValue("screen_view");

            if (strScreenView.equals("G")){
            	LoadReportGridView();
            	lvRptDtl.setVisibility(View.GONE);
            }else{
            	LoadReportListView();
            }

            actSearch = (AutoCompleteTextView) findViewById(R.id.txt_mst_rpt_search);
            // The hint reads field1, the localized "or" word, then field2, separated by spaces;
            // for example, titles "Code" and "Name" give "Code or Name" when that word is "or".
            actSearch.setHint(strSearchField1 + " " + getString(R.string.report_search_or) + " " + strSearchField2);

            // Only onTextChanged acts; the other two callbacks are required by TextWatcher.
            actSearch.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable arg0) {

                }

                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                public void onTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
                    // Each keystroke runs a full search, while clearing the box (length 0) reloads
                    // the whole report with no filter in the current view mode.
                    if (arg0.length() > 0) {
                    	btnSearchOnClick();
                    }else{
                    	// The setting is read again on every change, so the reload follows
                    	// whichever mode is current.
                    	String strScreenView = cls_variable.retrieveLockSettingValue("screen_view");
                    	if (strScreenView.equals("G")){
                    		LoadReportGridView();
                    	}else{
                    		LoadReportListView();
                    	}
                    }
                }
            });
        }
		catch (Exception ex)
		{ 
			// Only the exception message is shown, and the activity stays open in whatever state
			// it had reached.
			cls_dialog.Err(this,ex.getMessage());
		}
    }
    
    /**
     * Shows the dialog last built by LoadRptTitle; a tap passes the picked position to
     * ActionDialogOnClick.
     */
    private void mnuSortOnClick(){
    	ActionDialog.show();
    }
    
    /**
     * Toggles the display between grid and list by checking the current "screen_view" setting; the
     * switch-view item is hidden first, and the null checks let this run when the menu items have
     * not been set.
     */
    private void mnuSwitchViewOnClick(View v){
		cls_menu.cls_menu_item mnuSwitchView = this.mnuSwitchView;
		if (mnuSwitchView != null) {
			mnuSwitchView.hide();
		}

        //=== Currently grid view: switch to list view
		String strScreenView = cls_variable.retrieveLockSettingValue("screen_view");
		if (strScreenView.equals("G")) {
			// Clearing before GetRptDtl keeps rows from the previous load from being appended a
			// second time.
			dtRptDtl.clear();
			GetRptDtl("", "report_code");

			// The grid's views and column styles are removed before the list is filled, so the
			// grid no longer shows the old columns.
			lv.removeAllViews();
			lv.removeColumnStyles();
			LoadReportListView();
        } else {
			//=== Currently list view: switch to grid view

			cls_menu.cls_menu_item mnuSort = this.mnuSort;
			if (mnuSort != null){
				mnuSort.hide();
			}

			dtRptDtl.clear();
			GetRptDtl("", "report_code");

            // Fifteen columns, each 120 wide, labelled from strTitle[1..15] and bound to the
            // matching dcol_ key of dtRptDtl.
            lv.addColumnStyle(strTitle[1], "dcol_1", 120);
            lv.addColumnStyle(strTitle[2], "dcol_2", 120);
            lv.addColumnStyle(strTitle[3], "dcol_3", 120);
            lv.addColumnStyle(strTitle[4], "dcol_4", 120);
            lv.addColumnStyle(strTitle[5], "dcol_5", 120);
            lv.addColumnStyle(strTitle[6], "dcol_6", 120);
            lv.addColumnStyle(strTitle[7], "dcol_7", 120);
            lv.addColumnStyle(strTitle[8], "dcol_8", 120);
            lv.addColumnStyle(strTitle[9], "dcol_9", 120);
            lv.addColumnStyle(strTitle[10], "dcol_10", 120);
            lv.addColumnStyle(strTitle[11], "dcol_11", 120);
            lv.addColumnStyle(strTitle[12], "dcol_12", 120);
            lv.addColumnStyle(strTitle[13], "dcol_13", 120);
            lv.addColumnStyle(strTitle[14], "dcol_14", 120);
            lv.addColumnStyle(strTitle[15], "dcol_15", 120);

			// The data source and columns must be set before create, and refresh then draws the
			// current rows.
			lv.setDataSource(dtRptDtl);
			lv.create();
			lv.refresh();

			// Clears the list's child views so that only the grid shows rows after the switch.
			lvRptDtl.removeAllViewsInLayout();

        }
    }

    /**
     * Loads only the column titles; the rows are loaded afterwards by the grid or list loader that
     * onCreate chooses.
     */
    private void DisplayReport(){
    	LoadRptTitle();
    }

    /**
     * Reloads every row of the current report into the list adapter, and shows the sort menu item
     * because sorting applies to the list.
     */
    private void LoadReportListView(){

    	// An empty search value with report_code ordering gives the full report in its default
    	// order.
    	LoadRptDtl("", "report_code");

    	//=== show sort menu in list view
		cls_menu.cls_menu_item mnuSort = this.mnuSort;
		if (mnuSort != null){
			mnuSort.show();
		}
    }

    /**
     * Builds the grid: removes its child views and column styles, reloads the rows of dtRptDtl,
     * adds fifteen columns of width 120, then binds the table and draws it.
     */
    private void LoadReportGridView(){

        lv.removeAllViews();
        lv.removeColumnStyles();
        dtRptDtl.clear();
    	GetRptDtl("", "report_code");

		//=== Add display columns config below
        lv.addColumnStyle(strTitle[1], "dcol_1", 120);
        lv.addColumnStyle(strTitle[2], "dcol_2", 120);
        lv.addColumnStyle(strTitle[3], "dcol_3", 120);
        lv.addColumnStyle(strTitle[4], "dcol_4", 120);
        lv.addColumnStyle(strTitle[5], "dcol_5", 120);
        lv.addColumnStyle(strTitle[6], "dcol_6", 120);
        lv.addColumnStyle(strTitle[7], "dcol_7", 120);
        lv.addColumnStyle(strTitle[8], "dcol_8", 120);
        lv.addColumnStyle(strTitle[9], "dcol_9", 120);
        lv.addColumnStyle(strTitle[10], "dcol_10", 120);
        lv.addColumnStyle(strTitle[11], "dcol_11", 120);
        lv.addColumnStyle(strTitle[12], "dcol_12", 120);
        lv.addColumnStyle(strTitle[13], "dcol_13", 120);
        lv.addColumnStyle(strTitle[14], "dcol_14", 120);
        lv.addColumnStyle(strTitle[15], "dcol_15", 120);

        lv.setDataSource(dtRptDtl);

        // create builds the grid from the columns and data source set above, and refresh then
        // draws the rows.
        lv.create();

        lv.refresh();

		//=== hide sort menu in grid view
		cls_menu.cls_menu_item mnuSort = this.mnuSort;
		if (mnuSort != null){
			mnuSort.hide();
		}
    }

    //=== Load title for each column
    private void LoadRptTitle(){
    	// actions and SortList collect the same titles; one feeds the sort dialog and the other
    	// feeds the sort spinner.
    	List<String> actions = new ArrayList<String>();
        ArrayList<String> SortList = new ArrayList<String>();
        
    	// One query by report code returns the title rows; it reads the text field, so it uses the
    	// code as it is set on screen.
    	final ArrayList<ReportTitleItem> dataList = EchoPlusApp.getInstance().getReportDB().getReportTitle(txtReportCode.getText().toString());
        // A new 16-slot array is made so that titles from an earlier load never linger; slot 0 is
        // unused, so slot N lines up with dcol_N.
        strTitle=new String[16];
        
        // When there are several title rows, each pass overwrites strTitle and the search fields,
        // so the last row's titles win, while the non-empty titles of every row are appended to
        // both sort lists. With no rows, strTitle stays all null and both lists stay empty.
        for ( int i = 0; i<= dataList.size()-1; i++){
            strSearchField1 = dataList.get(i).getTitle1();
            strSearchField2 = dataList.get(i).getTitle2();

            // Titles 1 and 2 are stored but never added to the sort lists, so only titles 3 to 15
            // are offered for sorting.
            strTitle[1] = dataList.get(i).getTitle1();
            strTitle[2] = dataList.get(i).getTitle2();
            strTitle[3] = dataList.get(i).getTitle3();

            // An empty title is left out of both sort lists, while strTitle still keeps its slot.
            if(!dataList.get(i).getTitle3().isEmpty()) {
                actions.add(dataList.get(i).getTitle3());
                SortList.add(dataList.get(i).getTitle3());
            }
        	
            strTitle[4] = dataList.get(i).getTitle4();

            if(!dataList.get(i).getTitle4().isEmpty()) {
                actions.add(dataList.get(i).getTitle4());
                SortList.add(dataList.get(i).getTitle4());
            }
        	
            strTitle[5] = dataList.get(i).getTitle5();

            if(!dataList.get(i).getTitle5().isEmpty()) {
                actions.add(dataList.get(i).getTitle5());
                SortList.add(dataList.get(i).getTitle5());
            }
        	
            strTitle[6] = dataList.get(i).getTitle6();

            if(!dataList.get(i).getTitle6().isEmpty()) {
                actions.add(dataList.get(i).getTitle6());
                SortList.add(dataList.get(i).getTitle6());
            }

            strTitle[7] = dataList.get(i).getTitle7();

            if(!dataList.get(i).getTitle7().isEmpty()) {
                actions.add(dataList.get(i).getTitle7());
                SortList.add(dataList.get(i).getTitle7());
            }

            strTitle[8] = dataList.get(i).getTitle8();

            if(!dataList.get(i).getTitle8().isEmpty()) {
                actions.add(dataList.get(i).getTitle8());
                SortList.add(dataList.get(i).getTitle8());
            }

            strTitle[9] = dataList.get(i).getTitle9();

            if(!dataList.get(i).getTitle9().isEmpty()) {
                actions.add(dataList.get(i).getTitle9());
                SortList.add(dataList.get(i).getTitle9());
            }

            strTitle[10] = dataList.get(i).getTitle10();

            if(!dataList.get(i).getTitle10().isEmpty()) {
                actions.add(dataList.get(i).getTitle10());
                SortList.add(dataList.get(i).getTitle10());
            }

            strTitle[11] = dataList.get(i).getTitle11();

            if(!dataList.get(i).getTitle11().isEmpty()) {
                actions.add(dataList.get(i).getTitle11());
                SortList.add(dataList.get(i).getTitle11());
            }

            strTitle[12] = dataList.get(i).getTitle12();

            if(!dataList.get(i).getTitle12().isEmpty()) {
                actions.add(dataList.get(i).getTitle12());
                SortList.add(dataList.get(i).getTitle12());
            }

            strTitle[13] = dataList.get(i).getTitle13();

            if(!dataList.get(i).getTitle13().isEmpty()) {
                actions.add(dataList.get(i).getTitle13());
                SortList.add(dataList.get(i).getTitle13());
            }

            strTitle[14] = dataList.get(i).getTitle14();

            if(!dataList.get(i).getTitle14().isEmpty()) {
                actions.add(dataList.get(i).getTitle14());
                SortList.add(dataList.get(i).getTitle14());
            }
            
            strTitle[15] = dataList.get(i).getTitle15();

            if(!dataList.get(i).getTitle15().isEmpty()) {
                actions.add(dataList.get(i).getTitle15());
                SortList.add(dataList.get(i).getTitle15());
            }
            
        }
        
        
        //=== Separate Spinner Sort only
        
    	ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, SortList);
		// The same one-line layout is used for the closed spinner and for its drop-down.
		sortAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinSort.setAdapter(sortAdapter);

        // Replaces the dialog built in onCreate, so the sort menu now offers the report's own
        // titles.
        ActionList = actions.toArray(new CharSequence[actions.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.prd_sorting));
        builder.setItems(ActionList, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int position) {
                	ActionDialogOnClick(position);
               }
        });

        ActionDialog = builder.create();
    }
    
    /**
     * Fills the fifteen column arrays from one query filtered by strSearchValue and ordered by
     * strSortColumn, then sets a new SwitchAdapter on the list so that it picks up the new arrays;
     * errors are caught and shown in a dialog.
     */
    private void LoadRptDtl(String strSearchValue, String strSortColumn){
        try
        {

        	// The report code comes from the same text field used for the titles, so the rows and
        	// the titles belong to one report.
        	final ArrayList<ReportDtlItem> dataList = EchoPlusApp.getInstance().getReportDB().getReportDetail(txtReportCode.getText().toString(), strSearchValue, strSortColumn);
            // Every array gets the row count, so all fifteen stay equal in length; with zero rows
            // they are empty and the list shows nothing.
            strDCol1 = new String[dataList.size()];
            strDCol2 = new String[dataList.size()];
            strDCol3 = new String[dataList.size()];
            strDCol4 = new String[dataList.size()];
            strDCol5 = new String[dataList.size()];
            strDCol6 = new String[dataList.size()];
            strDCol7 = new String[dataList.size()];
            strDCol8 = new String[dataList.size()];
            strDCol9 = new String[dataList.size()];
            strDCol10 = new String[dataList.size()];
            strDCol11 = new String[dataList.size()];
            strDCol12 = new String[dataList.size()];
            strDCol13 = new String[dataList.size()];
            strDCol14 = new String[dataList.size()];
            strDCol15 = new String[dataList.size()];
            
        	for ( int i = 0; i<= dataList.size()-1; i++){
                strDCol1[i] = dataList.get(i).getDCol1();
                strDCol2[i] = dataList.get(i).getDCol2();
                strDCol3[i] = dataList.get(i).getDCol3();
                strDCol4[i] = dataList.get(i).getDCol4();
                strDCol5[i] = dataList.get(i).getDCol5();
                strDCol6[i] = dataList.get(i).getDCol6();
                strDCol7[i] = dataList.get(i).getDCol7();
                strDCol8[i] = dataList.get(i).getDCol8();
                strDCol9[i] = dataList.get(i).getDCol9();
                strDCol10[i] = dataList.get(i).getDCol10();
                strDCol11[i] = dataList.get(i).getDCol11();
                strDCol12[i] = dataList.get(i).getDCol12();
                strDCol13[i] = dataList.get(i).getDCol13();
                strDCol14[i] = dataList.get(i).getDCol14();
                strDCol15[i] = dataList.get(i).getDCol15();
        	}
        	
            // A fresh adapter is needed because SwitchAdapter takes its item count from the
            // strDCol1 array given at construction.
            lvRptDtl.setAdapter(new SwitchAdapter(this));
            lvRptDtl.setItemsCanFocus(false);
            // Row clicks go to this activity's onItemClick.
            lvRptDtl.setOnItemClickListener(this);

        }
		catch (Exception e)
		{
			cls_dialog.Err(this,e.getMessage());
		}
    }
    
    /**
     * Appends one row to dtRptDtl for each detail row returned for the search value and sort
     * column, and returns that same table; it does not clear the table, so each call adds to the
     * rows already there.
     */
    private cls_datatable GetRptDtl(String strSearchValue, String strSortColumn){

        //=== Table structure config below
        dtRptDtl.addColumn("dcol_1");
        dtRptDtl.addColumn("dcol_2");
        dtRptDtl.addColumn("dcol_3");
        dtRptDtl.addColumn("dcol_4");
        dtRptDtl.addColumn("dcol_5");
        dtRptDtl.addColumn("dcol_6");
        dtRptDtl.addColumn("dcol_7");
        dtRptDtl.addColumn("dcol_8");
        dtRptDtl.addColumn("dcol_9");
        dtRptDtl.addColumn("dcol_10");
        dtRptDtl.addColumn("dcol_11");
        dtRptDtl.addColumn("dcol_12");
        dtRptDtl.addColumn("dcol_13");
        dtRptDtl.addColumn("dcol_14");
        dtRptDtl.addColumn("dcol_15");

		final ArrayList<ReportDtlItem> dataList = EchoPlusApp.getInstance().getReportDB().getReportDetail(txtReportCode.getText().toString(), strSearchValue, strSortColumn);
        // Row i of the result becomes one table row whose dcol_N cell holds column N of that
        // detail row.
        for(int i=0;i<dataList.size();i++){
            cls_datatable.cls_datarow dr = dtRptDtl.newRow();

            dr.set("dcol_1", dataList.get(i).getDCol1());
            dr.set("dcol_2", dataList.get(i).getDCol2());
            dr.set("dcol_3", dataList.get(i).getDCol3());
            dr.set("dcol_4", dataList.get(i).getDCol4());
            dr.set("dcol_5", dataList.get(i).getDCol5());
            dr.set("dcol_6", dataList.get(i).getDCol6());
            dr.set("dcol_7", dataList.get(i).getDCol7());
            dr.set("dcol_8", dataList.get(i).getDCol8());
            dr.set("dcol_9", dataList.get(i).getDCol9());
            dr.set("dcol_10", dataList.get(i).getDCol10());
            dr.set("dcol_11", dataList.get(i).getDCol11());
            dr.set("dcol_12", dataList.get(i).getDCol12());
            dr.set("dcol_13", dataList.get(i).getDCol13());
            dr.set("dcol_14", dataList.get(i).getDCol14());
            dr.set("dcol_15", dataList.get(i).getDCol15());
            // A row built by newRow becomes part of the table only once it is added here.
            dtRptDtl.add(dr);
        }

        return dtRptDtl;
    }
    
    /**
     * Clears the box only when it holds exactly field1, the "or" word and field2 joined with no
     * spaces, so real search text is kept.
     */
    private void etSearchOnClick(View v)
    {
   		if (etSearch.getText().toString().equals(strSearchField1 + getString(R.string.report_search_or) + strSearchField2)){
   			etSearch.setText("");
   		}
    }
    
    /**
     * Runs the search for the current box text in the current view mode; grid mode rebuilds the
     * grid from a cleared table and list mode reloads the arrays, and both sort by report_code.
     */
    private void btnSearchOnClick(){
        try
        {
            // Text equal to field1, the "or" word and field2 joined with no spaces counts as
            // placeholder text, so no search is run.
            if(actSearch.getText().toString().compareTo(strSearchField1 + getString(R.string.report_search_or) + strSearchField2) == 0){
               return;
            }

            // Surrounding spaces are trimmed, so "  ab " searches for "ab".
            final String strTxtSearch = actSearch.getText().toString().trim();

            String strScreenView = cls_variable.retrieveLockSettingValue("screen_view");
            if (strScreenView.equals("G")){

            	cls_menu.cls_menu_item mnuSort = this.mnuSort;
				if (mnuSort != null){
					mnuSort.hide();
				}

                // The table is cleared first so that the grid shows only the rows that match the
                // search.
                dtRptDtl.clear();
                GetRptDtl(strTxtSearch, "report_code");

                // The old grid views and column styles are removed so that the columns below are
                // not added a second time.
                lv.removeAllViews();
                lv.removeColumnStyles();
                
        		// The search grid shows only the first ten columns, each 150 wide, whereas the
        		// first grid load shows fifteen columns of width 120.
        		lv.addColumnStyle(strTitle[1], "dcol_1", 150);
        		lv.addColumnStyle(strTitle[2], "dcol_2", 150);
        		lv.addColumnStyle(strTitle[3], "dcol_3", 150);
        		lv.addColumnStyle(strTitle[4], "dcol_4", 150);
        		lv.addColumnStyle(strTitle[5], "dcol_5", 150);
        		lv.addColumnStyle(strTitle[6], "dcol_6", 150);
        		lv.addColumnStyle(strTitle[7], "dcol_7", 150);
        		lv.addColumnStyle(strTitle[8], "dcol_8", 150);
        		lv.addColumnStyle(strTitle[9], "dcol_9", 150);
        		lv.addColumnStyle(strTitle[10], "dcol_10", 150);

                lv.setDataSource(dtRptDtl);

                lv.create();
                lv.refresh();
            }else{

            	// List mode keeps sorting available, so the sort item is shown here.
            	cls_menu.cls_menu_item mnuSort = this.mnuSort;
				if (mnuSort != null){
					mnuSort.show();
				}

            	// List mode reloads the arrays with the search text, sorted by report_code.
            	LoadRptDtl(strTxtSearch, "report_code");
            }
        }
		catch (Exception ex)
		{
			cls_dialog.Err(this,ex.getMessage());
			
		}
    }
  
    /**
     * Required by OnItemClickListener; a row click has no effect here.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
    {
    }
    
     /**
      * Sorts the list by the column picked in the sort dialog: as in the sort spinner, position p
      * sorts by dcol_(p+3), so position 0 sorts by dcol_3. The current search text, trimmed, is
      * kept unless it is in the placeholder form, in which case all rows load.
      */
     private void ActionDialogOnClick(int position){

		if (position != -1){
			// Sort dialog entries start at title column 3
			int intTitleSeq = position + 3;
	    	
	    	// Placeholder-form text counts as no search, so all rows are loaded with the new sort.
	    	if (actSearch.getText().toString().equals(strSearchField1 + getString(R.string.report_search_or) + strSearchField2)){
	    		LoadRptDtl("", "dcol_" + String.valueOf(intTitleSeq));
	    	}else{
	    		LoadRptDtl(actSearch.getText().toString().trim(), "dcol_" + String.valueOf(intTitleSeq));
	    	}
    	}
    }

	/**
	 * Only the sort spinner is handled; position p sorts the list by dcol_(p+3), so position 0
	 * gives dcol_3 and position 4 gives dcol_7, and the search text is kept as in the dialog
	 * handler.
	 */
	@Override
	public void onItemSelected(AdapterView<?> v, View arg1, int position, long arg3) {
		if (v == spinSort) {
			if (position != -1){
		    	// Sort spinner entries start at title column 3
		    	int intTitleSeq = position + 3;
		    	
		    	if (actSearch.getText().toString().equals(strSearchField1 + getString(R.string.report_search_or) + strSearchField2)){
		    		LoadRptDtl("", "dcol_" + String.valueOf(intTitleSeq));
		    	}else{
		    		LoadRptDtl(actSearch.getText().toString().trim(), "dcol_" + String.valueOf(intTitleSeq));
		    	}
			}
		}
	}

	/**
	 * Returning true lets the options menu show; no menu resource is inflated here.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * The home button closes the screen and the sort item opens the sort dialog; any other id goes
	 * to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch(id) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.menu_rpt_report_sort:
				mnuSortOnClick();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}	

    /**
     * List adapter whose item count is the length of strDCol1 and whose rows show title/value
     * pairs, read from strTitle and the strDCol arrays by position.
     */
    private class SwitchAdapter extends ArrayAdapter<String> {

        /**
         * Kept so that the layout inflater can be reached when a new row view is needed.
         */
        Activity context;

        SwitchAdapter(Activity context) {
            // strDCol1 is passed only to set the item count, since getView reads all fifteen
            // arrays directly; LoadRptDtl must fill the arrays before it creates this adapter.
            super(context, android.R.layout.simple_expandable_list_item_1,
                    strDCol1);
            this.context = context;
        }
	
	//=== Fill title/value lines 1 - 15 of the list item layout; hide lines without a title
		
        public View getView(int position, View convertView, ViewGroup parent) {

            // All fifteen values for this position are read up front; every array has the same
            // length, so one index serves all of them.
            String item1 = strDCol1[position];
            String item2 = strDCol2[position];
            String item3 = strDCol3[position];
            String item4 = strDCol4[position];
            String item5 = strDCol5[position];
            String item6 = strDCol6[position];
            String item7 = strDCol7[position];
            String item8 = strDCol8[position];
            String item9 = strDCol9[position];
            String item10 = strDCol10[position];
            String item11 = strDCol11[position];
            String item12 = strDCol12[position];
            String item13 = strDCol13[position];
            String item14 = strDCol14[position];
            String item15 = strDCol15[position];
            
            View row;
            TextView txt_title;
            TextView txt_data;

            // A new row view is inflated only when there is none to reuse; both branches then
            // apply the same title check to each of the fifteen lines.
            if (convertView == null) {

                LayoutInflater inflater = context.getLayoutInflater();
                row = inflater.inflate(R.layout.frm_rpt_report_dtl_list_item, null);

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_1);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_1);

                if((strTitle[1] == null) || (strTitle[1].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[1] + " : ");
                    txt_data.setText(item1);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_2);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_2);

                if((strTitle[2] == null) || (strTitle[2].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[2] + " : ");
                    txt_data.setText(item2);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_3);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_3);
                if((strTitle[3] == null) || (strTitle[3].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[3] + " : ");
                    txt_data.setText(item3);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_4);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_4);
                if((strTitle[4] == null) || (strTitle[4].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[4] + " : ");
                    txt_data.setText(item4);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_5);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_5);
                if((strTitle[5] == null) || (strTitle[5].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[5] + " : ");
                    txt_data.setText(item5);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_6);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_6);
                if((strTitle[6] == null) || (strTitle[6].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[6] + " : ");
                    txt_data.setText(item6);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_7);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_7);
                if((strTitle[7] == null) || (strTitle[7].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[7] + " : ");
                    txt_data.setText(item7);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_8);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_8);
                if((strTitle[8] == null) || (strTitle[8].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[8] + " : ");
                    txt_data.setText(item8);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_9);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_9);
                if((strTitle[9] == null) || (strTitle[9].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[9] + " : ");
                    txt_data.setText(item9);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_10);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_10);
                if((strTitle[10] == null) || (strTitle[10].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[10] + " : ");
                    txt_data.setText(item10);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_11);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_11);
                if((strTitle[11] == null) || (strTitle[11].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[11] + " : ");
                    txt_data.setText(item11);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_12);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_12);
                if((strTitle[12] == null) || (strTitle[12].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[12] + " : ");
                    txt_data.setText(item12);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_13);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_13);
                if((strTitle[13] == null) || (strTitle[13].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[13] + " : ");
                    txt_data.setText(item13);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_14);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_14);
                if((strTitle[14] == null) || (strTitle[14].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[14] + " : ");
                    txt_data.setText(item14);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_15);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_15);
                if((strTitle[15] == null) || (strTitle[15].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[15] + " : ");
                    txt_data.setText(item15);
                }
			}else{
                // A recycled row skips inflation, and the same fifteen title checks below are
                // applied to it.
                row = convertView;

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_1);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_1);

                if((strTitle[1] == null) || (strTitle[1].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[1] + " : ");
                    txt_data.setText(item1);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_2);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_2);

                if((strTitle[2] == null) || (strTitle[2].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[2] + " : ");
                    txt_data.setText(item2);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_3);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_3);
                if((strTitle[3] == null) || (strTitle[3].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[3] + " : ");
                    txt_data.setText(item3);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_4);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_4);
                if((strTitle[4] == null) || (strTitle[4].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[4] + " : ");
                    txt_data.setText(item4);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_5);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_5);
                if((strTitle[5] == null) || (strTitle[5].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[5] + " : ");
                    txt_data.setText(item5);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_6);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_6);
                if((strTitle[6] == null) || (strTitle[6].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[6] + " : ");
                    txt_data.setText(item6);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_7);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_7);
                if((strTitle[7] == null) || (strTitle[7].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[7] + " : ");
                    txt_data.setText(item7);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_8);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_8);
                if((strTitle[8] == null) || (strTitle[8].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[8] + " : ");
                    txt_data.setText(item8);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_9);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_9);
                if((strTitle[9] == null) || (strTitle[9].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[9] + " : ");
                    txt_data.setText(item9);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_10);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_10);
                if((strTitle[10] == null) || (strTitle[10].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[10] + " : ");
                    txt_data.setText(item10);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_11);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_11);
                if((strTitle[11] == null) || (strTitle[11].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[11] + " : ");
                    txt_data.setText(item11);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_12);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_12);
                if((strTitle[12] == null) || (strTitle[12].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[12] + " : ");
                    txt_data.setText(item12);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_13);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_13);
                if((strTitle[13] == null) || (strTitle[13].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[13] + " : ");
                    txt_data.setText(item13);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_14);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_14);
                if((strTitle[14] == null) || (strTitle[14].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[14] + " : ");
                    txt_data.setText(item14);
                }

                txt_title = (TextView) row.findViewById(R.id.txt_rpt_title_15);
                txt_data = (TextView) row.findViewById(R.id.txt_rpt_col_15);
                if((strTitle[15] == null) || (strTitle[15].compareTo("") == 0)){
                    txt_title.setVisibility(View.GONE);
                    txt_data.setVisibility(View.GONE);
                }else{
                    txt_title.setText(strTitle[15] + " : ");
                    txt_data.setText(item15);
                }
            }

            // The same view, new or recycled, is returned for the list to show.
            return row;
        }




    }
}
