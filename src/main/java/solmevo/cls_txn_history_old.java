/*
 * Shows a portrait screen that lists past transactions of one type, such as sales orders or
 * returns, and opens, sorts, searches or cancels them. onCreate reads the module switches and
 * builds the type spinner, the sort dialog, the search box and the menus. Every refresh goes
 * through LoadTxnHist, which copies the cursor rows into parallel arrays that SwitchAdapter draws
 * as list rows. A tap opens the matching edit screen for the current type, and onActivityResult
 * reloads that type when the screen returns OK. A long press checks status and the cancel settings
 * before asking to cancel the transaction.
 */
package solmevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.edit_text.cls_edit_text;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;

import ralnoria.cls_txn_hist_old;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

import src_help.cls_help;

import almerex.cls_drc;

import norvoza.cls_grtn;

import valronex.cls_mss;

import bralenex.cls_oos;

import braberia.cls_sfms;

import quavovio.cls_so_old;

public class cls_txn_history_old  extends EPActivityBase
implements  AdapterView.OnItemClickListener,
			AdapterView.OnItemSelectedListener,
			AdapterView.OnItemLongClickListener
{
	//*****************************************************************************
	//
	// Class and global variable declaration
	//
	//*****************************************************************************
	ListView lv;	
	public static TextView tvInfo;
	Spinner spin;
	
	public  static int ColCount = 7;
	public static Cursor curTxnHist = null;

	String[] txn_type = { "Inventory Forecasting","Sales Order",
			  			  "Field Activities","Market Survey","Good Return",
			  			  "Visit","Payment Collection","Debit Note","Out of Stock" };

	protected ArrayAdapter<String> _adapter = null;
	
	/**
	 * Module code passed in the intent's "txn_type" extra; it stays 0 when there are no extras.
	 */
	private Integer intSelected_Module = 0;
	/**
	 * Current transaction type code (0 to 8) in the order of the spinner labels; it is set only in
	 * onItemSelected, and LoadTxnHist, AllowCancel, onItemClick and the cancel dialog all read it.
	 */
	private Integer intSelected_type;
	private Integer selected_row;
	private String strCustCode = "";

    protected String []strTxnNo = null;
    protected String []strTxnStatus = null;
    protected String []strCust = null;
    protected String []strCustName = null;
    protected String []strTxnDate = null;
    protected String []strContcode = null;
    protected String []strDNNo = null;
    protected String[] strTxnId = null;

    /**
     * Per-type cancel settings read by RetriveOnOffFeatures; AllowCancel returns one of them, and
     * the value "0" blocks cancelling in LvOnItemLongClick.
     */
    private String strIFCCancel;
    private String strSOrdCancel;
    private String strSFMSCancel;
    private String strGrtnCancel;
    private String strMSSCancel;
    private String strOOSCancel ;

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell which edit
     * screen returned, so each one must stay unique within this screen.
     */
    private static final int IFC_ID = 1122;
    private static final int ORD_ID = 1123;
    private static final int FACT_ID = 1124;
    private static final int MSS_ID = 1125;
    private static final int GRTN_ID = 1126;
    private static final int OOS_ID = 1127;


    /**
     * Labels of the modules that are not locked, in fixed order; it backs the spinner, so a
     * spinner position indexes this array.
     */
    protected String stroption[] = null;

    /**
     * Spinner position of each module, set in onCreate by counting the unlocked modules before it;
     * a locked module keeps the default 0.
     */
    private int intDRC;
    private int intSO;
    private int intSFMS;
    private int intMSS;
    private int intGrtn;
    private int intVisit;
    private int intPColl;
    private int intDN;
    private int intOOS;

    /**
     * True when the matching setup setting is "1"; a locked module is left out of the spinner.
     */
    Boolean bln_drc_lock;
    Boolean bln_so_lock;
    Boolean bln_sfms_lock;
    Boolean bln_coll_lock;
    Boolean bln_mss_lock;
    Boolean bln_visit_lock;
    Boolean bln_return_lock;
    Boolean bln_dn_lock;
    Boolean bln_oos_lock;
    Boolean oos_lock;
    private cls_txn_hist_old txn_hist_DB;

    public cls_datagrid DataGrid;
    public cls_datatable DataSource;
    String[][] dataSource;

    cls_menu.cls_menu_item mnuSort;
    private AlertDialog ActionDialog;
    private CharSequence[] ActionList;
    private int intPrdSort = 0;
    /**
     * Sort text passed to the history query; it starts as date descending then number, and
     * ActionDialogOnClick replaces it with a single column name.
     */
    private String strSortColumn = "txn_date_out desc,txn_no";
    private String oneTimeCustCode = "";
    private EditText etSearch;
    private cls_edit_text txtSearch;

	private cls_menu BottomMenu;
	private cls_topmenu TopMenu;
	TextView selection;

    //*****************************************************************************
    //
    // Procedure : onCreate
    // Variable  : savedInstanceState
    //
    //*****************************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_txn_history_old);
        
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
    	
    	try 
    	{
    		txn_hist_DB = new cls_txn_hist_old(this);

            //intent and bundle variable declaration
            Intent myLocalIntent = getIntent();
            Bundle myBundle = myLocalIntent.getExtras();

            // Without extras the module stays 0 and the customer filter stays "", so the screen
            // opens on the first module.
            if (myBundle != null)
            {
                String strSelectedModule = myBundle.getString("txn_type");
                strCustCode = myBundle.getString("cust_code");

                // parseInt throws NumberFormatException when the "txn_type" extra is missing or
                // not a number, and the catch at the end of onCreate shows the message, which
                // skips the rest of the setup.
                intSelected_Module = Integer.parseInt(strSelectedModule);
            }
    		
			//Retrieve setting value
     		cls_variable v = new cls_variable();  
    		// Any setting value other than "1", including null, leaves the module unlocked.
    		bln_drc_lock = ("1".equals(v.retrieveSetupSettingValue("drc_lock"))?true:false);
    		bln_so_lock = ("1".equals(v.retrieveSetupSettingValue("so_lock"))?true:false);
    		bln_sfms_lock = ("1".equals(v.retrieveSetupSettingValue("sfms_lock"))?true:false);
    		bln_coll_lock = ("1".equals(v.retrieveSetupSettingValue("coll_lock"))?true:false);
    		bln_mss_lock = ("1".equals(v.retrieveSetupSettingValue("mss_lock"))?true:false);
    		bln_visit_lock = ("1".equals(v.retrieveSetupSettingValue("visit_lock"))?true:false);
    		bln_return_lock = ("1".equals(v.retrieveSetupSettingValue("return_lock"))?true:false);
    		bln_dn_lock = ("1".equals(v.retrieveSetupSettingValue("dn_lock"))?true:false);
    		bln_oos_lock = ("1".equals(v.retrieveSetupSettingValue("oos_lock"))?true:false);

    		Integer intItemCount = 0;
    		Integer intItemAdd = 0;
    		
    		// The position counter moves only for unlocked modules, in the same order stroption is
    		// filled below. For example, with only the forecast and sales order locked, field
    		// activities gets position 0, survey 1 and return 2.
    		if(bln_drc_lock==false){intDRC = intItemCount;intItemCount++;}
    		if(bln_so_lock==false){intSO = intItemCount;intItemCount++;}
    		if(bln_sfms_lock==false){intSFMS = intItemCount;intItemCount++;}
    		if(bln_mss_lock==false){intMSS = intItemCount;intItemCount++;}
    		if(bln_return_lock==false){intGrtn = intItemCount;intItemCount++;}
    		if(bln_visit_lock==false){intVisit = intItemCount;intItemCount++;}
    		if(bln_coll_lock==false){intPColl = intItemCount;intItemCount++;}
    		if(bln_dn_lock==false){intDN = intItemCount;intItemCount++;}
    		if(bln_oos_lock==false){intOOS = intItemCount;intItemCount++;}
			
			// Array size equals the number of unlocked modules, so the second pass fills every
			// slot.
			stroption = new String[intItemCount];
			
			if(bln_drc_lock==false){stroption[intItemAdd] = getString(R.string.hist_txn_inv_forecast);	intItemAdd++;}
			if(bln_so_lock==false){stroption[intItemAdd] = getString(R.string.hist_txn_sales_order);intItemAdd++;}
			if(bln_sfms_lock==false){stroption[intItemAdd] = getString(R.string.hist_txn_fld_Activities);intItemAdd++;}
			if(bln_mss_lock==false){stroption[intItemAdd] = getString(R.string.hist_txn_mkt_survey);intItemAdd++;}
			if(bln_return_lock==false){stroption[intItemAdd] = getString(R.string.hist_txn_good_return);intItemAdd++;}
			if(bln_visit_lock==false){stroption[intItemAdd] = getString(R.string.hist_txn_visit);intItemAdd++;}
			if(bln_coll_lock==false){stroption[intItemAdd] = getString(R.string.hist_txn_payment_collection);intItemAdd++;}
			if(bln_dn_lock==false){stroption[intItemAdd] = getString(R.string.hist_txn_debit_note);intItemAdd++;}
			if(bln_oos_lock==false){stroption[intItemAdd] = getString(R.string.hist_txn_oos);intItemAdd++;}

			spin = (Spinner) findViewById(R.id.spn_txn_hist_type);
			// The spinner reports its first selection to onItemSelected, which sets
			// intSelected_type and reloads the list.
			spin.setOnItemSelectedListener(this);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.frm_spinner_text,stroption);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spin.setAdapter(adapter);

			// The cancel settings must be loaded before any long press reaches AllowCancel.
			RetriveOnOffFeatures();

			lv = (ListView) findViewById(R.id.lst_txn_hist);
			// Long presses are routed to LvOnItemLongClick, not to the activity's own
			// onItemLongClick.
			lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> pa,
					View v, int pos, long id) {
					return LvOnItemLongClick(pa, v, pos, id);
					}    
			});
			
			// The module code is turned into a spinner position through the position fields. For
			// example, code 4 (return) with the forecast locked gives position intGrtn = 3.
			if(intSelected_Module > 0)
			{
				int intSelection = 0;
				if(intSelected_Module == 0){intSelection = intDRC;}
				if(intSelected_Module == 1){intSelection = intSO;}
				if(intSelected_Module == 2){intSelection = intSFMS;}
				if(intSelected_Module == 3){intSelection = intMSS;}
				if(intSelected_Module == 4){intSelection = intGrtn;}
				if(intSelected_Module == 5){intSelection = intVisit;}
				if(intSelected_Module == 6){intSelection = intPColl;}
				if(intSelected_Module == 7){intSelection = intDN;}
				if(intSelected_Module == 8){intSelection = intOOS;}
				
				// Selecting a position fires onItemSelected, which works out the type again from
				// the label and reloads the list.
				spin.setSelection(intSelection);
				LoadTxnHist(intSelected_Module, strCustCode, strSortColumn);
			}else{
				LoadTxnHist(0, strCustCode, strSortColumn);
			}
			
			// The order here sets the position that ActionDialogOnClick maps to a sort column, so
			// both lists must change together.
			List<String> actions = new ArrayList<String>();
			actions.add(getString(R.string.txn_hist_txn_sort));
			actions.add(getString(R.string.txn_hist_cust_code_sort));
			actions.add(getString(R.string.txn_hist_cust_name_sort));
			actions.add(getString(R.string.txn_hist_txn_date_sort));
			actions.add(getString(R.string.txn_hist_status_sort));
			ActionList = actions.toArray(new CharSequence[actions.size()]);

			//create an action dialog box
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.prd_sorting));
			builder.setItems(ActionList, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int position)
				{
					ActionDialogOnClick(position);
				}
			});
			// The dialog is built once and shown again each time the sort button is tapped.
			ActionDialog = builder.create();
			
			txtSearch = (cls_edit_text) findViewById(R.id.txt_mst_cust_search);
			cls_edit_text.cls_button btnSearch = txtSearch.newButton(R.drawable.ic_menu_search);
			txtSearch.add(btnSearch);
			
			etSearch = txtSearch.getEditText();
			etSearch.setTextSize(16);
			// The hint is stored as real text, so every search path compares against this same
			// string to tell the hint from a typed value.
			etSearch.setText(getString(R.string.mst_cust_custcode_or_custname));
			etSearch.setOnClickListener(new EditText.OnClickListener() 
			{
		    public void onClick(View v) 
			    {
			    etSearchOnClick(v);
			    }
			});
						
			btnSearch.setOnClickListener(new View.OnClickListener() 
			{
		    public void onClick(View v) 
			    {
			    btnSearchOnClick(v);
			    }
		    });
			
			// The menus are built last, and an exception from any step above skips them.
			SetupMenu();
			
		}catch(Exception ex){
		    cls_dialog.Err(this, ex.getMessage());										
		}
    }


    //=============================================================================
    //
    // Procedure : Menu
    // Object    : Main
    //
    //=============================================================================
    public void SetupMenu() throws Exception 
    {
    	//Top Menu
        TopMenu = new cls_topmenu(this);
        TopMenu.setTitle(getString(R.string.txn_hist));
        
    	cls_menu.cls_menu_item mnuHelp = TopMenu.newMenuItem(R.drawable.ic_menu_help);
       	TopMenu.addMenuItem(mnuHelp, cls_menu.RIGHT);
       	TopMenu.create();
       	mnuHelp.setOnClickListener(new View.OnClickListener() {
       	    public void onClick(View v) {
       	    mnuHelpOnClick(v);
       	    }
       	});	    	
        
		//Bottom Menu
		BottomMenu = new cls_menu(this);
		
		// The sort button only opens the ActionDialog built in onCreate.
		mnuSort = BottomMenu.newMenuItem(R.drawable.btn_btm_sort);
		mnuSort.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			mnuSortOnClick(v);
			}
		});
				
	 	BottomMenu.addMenuItem(mnuSort,cls_menu.RIGHT);	  	
		BottomMenu.create();
		
	}
    
    private void mnuSortOnClick(View v)
    {
    	ActionDialog.show();
    }
      
    private void ActionDialogOnClick(int position)
    {
		// Positions 0 to 4 match the action list in onCreate. Any other position keeps the current
		// sort text.
		if (position == 0) 
		{
			strSortColumn = "TXN_NO";
		}else if (position == 1) 
		{
			strSortColumn = "A.CUST_CODE";
		} else if (position == 2) 
		{
			strSortColumn = "CUST_NAME";
		} else if (position == 3) 
		{
			strSortColumn = "TXN_DATE_OUT";
		}else if (position == 4) 
		{
			strSortColumn = "TXN_STATUS";
		}
		
		// A typed search value, meaning text that is neither empty nor the hint, replaces the
		// intent's customer code as the filter, so a resort keeps the current search. For example,
		// "C001" sorted by name reloads with filter "C001" and sort "CUST_NAME".
		if (etSearch.getText().toString().trim().length() > 0)
		{
			if (etSearch.getText().toString().compareTo(getString(R.string.mst_cust_custcode_or_custname)) == 0)
			{
				LoadTxnHist(intSelected_type, strCustCode, strSortColumn);
			}else{
				LoadTxnHist(intSelected_type, etSearch.getText().toString().trim(), strSortColumn);
			}
		}else{
            LoadTxnHist(intSelected_type, strCustCode, strSortColumn);
		}
    }

    /**
     * Runs the history query for one type, filter and sort, then replaces every row array and sets
     * a new adapter. The strCustCode parameter hides the field of the same name, so callers can
     * pass search text in its place. Errors are shown in a dialog and leave the old arrays and
     * adapter in place.
     */
    public void LoadTxnHist(Integer intTxnType, String strCustCode, String strSortColumn)
    {
    	try 
    	{
    		//retrieve transaction code
    		Cursor curTxnHist = txn_hist_DB.getTransactionHistory2(intTxnType, strCustCode, strSortColumn);

    		//store in the array of respective column
    		strTxnNo = new String[curTxnHist.getCount()];
    	    // All arrays are sized to the row count, so a row index is valid in each one and
    	    // SwitchAdapter can read them by the same position.
    	    strTxnStatus = new String[curTxnHist.getCount()];
    	    strCust = new String[curTxnHist.getCount()];
    	    strCustName = new String[curTxnHist.getCount()];
    	    strTxnDate = new String[curTxnHist.getCount()];
    		strContcode = new String[curTxnHist.getCount()];
            strTxnId = new String[curTxnHist.getCount()];

    		int i = 0;
    		// The loop walks the cursor from the first row until it is past the last, so an empty
    		// result leaves the arrays at length 0.
    		curTxnHist.moveToFirst();
    		
    		while(curTxnHist.isAfterLast() == false)
    		{
    		strTxnNo[i] = curTxnHist.getString(0);
    		strTxnStatus[i] = curTxnHist.getString(1);
    		strCust[i] = curTxnHist.getString(2);
    		strCustName[i] = curTxnHist.getString(3);
    		strTxnDate[i] = curTxnHist.getString(4);
            strContcode[i] = curTxnHist.getString(5);
            // Cursor column 6 is not read here; the transaction id comes from column 7 and later
            // feeds the cancel call.
            strTxnId[i] = curTxnHist.getString(7);

            curTxnHist.moveToNext();
    		i++;
    		}
            // A new adapter is made on each load because it is bound to the strTxnNo array that
            // was just replaced.
            lv.setAdapter(new SwitchAdapter(this));
            lv.setItemsCanFocus(false);
            lv.setOnItemClickListener(this);

            // The cursor can be closed at this point because every value has already been copied
            // into the arrays.
            curTxnHist.close();
            
    	}catch(Exception e){
		    cls_dialog.Err(this, e.getMessage());										
    	}
    	
    }

    private void RetriveOnOffFeatures()
    {
        // Reads lock settings for the six types that support cancelling: forecast, sales order,
        // return, survey, field activities and out of stock.
        cls_variable v = new cls_variable();
        strIFCCancel = v.retrieveLockSettingValue("txn_drc_cancel");
        strSOrdCancel = v.retrieveLockSettingValue("txn_so_cancel");
        strGrtnCancel = v.retrieveLockSettingValue("txn_ret_cancel");
        strMSSCancel = v.retrieveLockSettingValue("txn_mss_cancel");
        strSFMSCancel = v.retrieveLockSettingValue("txn_sfms_cancel");
        strOOSCancel = v.retrieveLockSettingValue("txn_oos_cancel");

    }

	/**
	 * Adapter over strTxnNo whose rows show the matching entries of all the parallel arrays at the
	 * same position.
	 */
	private class SwitchAdapter extends ArrayAdapter<String>
	{
	    Activity context;
	    
	    SwitchAdapter(Activity context)
	    {
	    super(context, android.R.layout.simple_expandable_list_item_1, strTxnNo);
	    this.context = context;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    String item = strTxnNo[position];
	    String item2 = strTxnStatus[position];
	    String item3 = strCust[position];
	    String item4 = strCustName[position];
	    String item5 = strTxnDate[position];
	    String item6 = strContcode[position];
	    String item7 = strTxnId[position];

	    // A new view is inflated only when none is recycled; both branches then fill every field,
	    // because a recycled view still holds the values of its old row.
	    if (convertView == null)
	    {
				convertView = context.getLayoutInflater().inflate(R.layout.frm_txn_hist_list_item_old, null);
				
				TextView label = (TextView) convertView.findViewById(R.id.txt_txn_no);
				label.setText(item);
				
				label = (TextView) convertView.findViewById(R.id.txt_txn_status);
				label.setText(item2);
		    	
				ImageView imgTxnStatus = (ImageView) convertView.findViewById(R.id.img_txn_status);
		        // String.matches tests the whole string, so only a status that is exactly one of
		        // these letters gets an icon; any other status leaves the background the view
		        // already had.
		        if (item2.toString().matches("P"))
		        {
		            imgTxnStatus.setBackgroundDrawable( getResources().getDrawable(R.drawable.check_p));
		        }else if (item2.toString().matches("K")){
		            imgTxnStatus.setBackgroundDrawable( getResources().getDrawable(R.drawable.check_k));
			    }else if (item2.toString().matches("C")){
		            imgTxnStatus.setBackgroundDrawable( getResources().getDrawable(R.drawable.check_c));
		        }else if (item2.toString().matches("S")){
		            imgTxnStatus.setBackgroundDrawable( getResources().getDrawable(R.drawable.check_s));
			    }else if (item2.toString().matches("X")){
		            imgTxnStatus.setBackgroundDrawable( getResources().getDrawable(R.drawable.check_x));
			    }
		        
				label = (TextView) convertView.findViewById(R.id.txt_cust_code);
				label.setText(item3);
				
				label = (TextView) convertView.findViewById(R.id.txt_cust_name);
				label.setText(item4);
				
				label = (TextView) convertView.findViewById(R.id.txt_txn_date);
				label.setText(item5);

			label = (TextView) convertView.findViewById(R.id.txt_cont_code);
			label.setText(item6);

			label = (TextView) convertView.findViewById(R.id.txt_txn_id);
			label.setText(item7);
		}
	    else
	    {
			// Same filling as the new-view branch, applied to a recycled row view.
			TextView label = (TextView) convertView.findViewById(R.id.txt_txn_no);
			label.setText(item);

			label = (TextView) convertView.findViewById(R.id.txt_txn_status);
			label.setText(item2);

            ImageView imgTxnStatus = (ImageView) convertView.findViewById(R.id.img_txn_status);
            if (item2.toString().matches("P"))
            {
                imgTxnStatus.setBackgroundDrawable( getResources().getDrawable(R.drawable.check_p));
            }else if (item2.toString().matches("K")){
                imgTxnStatus.setBackgroundDrawable( getResources().getDrawable(R.drawable.check_k));
            }else if (item2.toString().matches("C")){
                imgTxnStatus.setBackgroundDrawable( getResources().getDrawable(R.drawable.check_c));
            }else if (item2.toString().matches("S")){
                imgTxnStatus.setBackgroundDrawable( getResources().getDrawable(R.drawable.check_s));
            }else if (item2.toString().matches("X")){
                imgTxnStatus.setBackgroundDrawable( getResources().getDrawable(R.drawable.check_x));
            }
			label = (TextView) convertView.findViewById(R.id.txt_cust_code);
			label.setText(item3);

			label = (TextView) convertView.findViewById(R.id.txt_cust_name);
			label.setText(item4);

			label = (TextView) convertView.findViewById(R.id.txt_txn_date);
			label.setText(item5);

			label = (TextView) convertView.findViewById(R.id.txt_cont_code);
			label.setText(item6);

			label = (TextView) convertView.findViewById(R.id.txt_txn_id);
			label.setText(item7);
		}
            return convertView;
        }
    }
    
    /**
     * Returns the cancel setting for a type code. Codes with no cancel setting (5, 6, 7) get "",
     * which is not "0", but LvOnItemLongClick rejects those codes before calling this.
     */
    private String AllowCancel(Integer intTxnType){
    	
    String strCancel = "";

    // The case labels follow the type codes, not the field order; return is 4 and survey is 3.
    switch (intTxnType)
    {
        case 0: strCancel = strIFCCancel; break;
        case 1: strCancel = strSOrdCancel; break;
        case 2: strCancel = strSFMSCancel; break;
        case 4: strCancel = strGrtnCancel; break;
        case 3: strCancel = strMSSCancel; break;
        case 8: strCancel = strOOSCancel; break;
        default: strCancel = ""; break;
    }

    return strCancel;
    	
    }
    

    //*****************************************************************************
	//
	// Procedure: onItemSelected
	// Purpose  : It is the transaction type Spinner onItemSelected event
	//
	//*****************************************************************************
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// The label at this position is matched against each module label to get the type code, so
		// the code does not depend on which modules are hidden. For example, if the forecast is
		// locked, position 0 holds the sales order label and gives type 1. The test uses
		// String.matches, so each label is read as a regular expression.
		String strSelection = stroption[position].toString();

		if (strSelection.matches(getString(R.string.hist_txn_inv_forecast)))
		{
			intSelected_type = 0;
		}
	
		if (strSelection.matches(getString(R.string.hist_txn_sales_order)))
		{
			intSelected_type = 1;
		}
		
		if (strSelection.matches(getString(R.string.hist_txn_fld_Activities)))
		{
			intSelected_type = 2;
		}

		if (strSelection.matches(getString(R.string.hist_txn_mkt_survey)))
		{
			intSelected_type = 3;
		}
		
		if (strSelection.matches(getString(R.string.hist_txn_good_return)))
		{
			intSelected_type = 4;
		}
		
		if (strSelection.matches(getString(R.string.hist_txn_visit)))
		{
			intSelected_type = 5;
		}
		
		if (strSelection.matches(getString(R.string.hist_txn_payment_collection)))
		{
			intSelected_type = 6;
		}
		
		if (strSelection.matches(getString(R.string.hist_txn_debit_note)))
		{
			intSelected_type = 7;
		}

		if (strSelection.matches(getString(R.string.hist_txn_oos)))
		{
			intSelected_type = 8;
		}
		
		// Changing the type puts back the search hint, so the reload below filters by the intent's
		// customer code again.
		etSearch.setText(getString(R.string.mst_cust_custcode_or_custname));
		
		LoadTxnHist(intSelected_type,strCustCode,strSortColumn);
	}

 
    // *****************************************************************************
    //
    // Procedure : onNothingSelected
    //
    // *****************************************************************************
	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{
	//nothing to do
	}
	
    /**
     * Builds a YES/NO confirmation for cancelling one transaction and returns it without showing
     * it; the caller shows it.
     */
    private AlertDialog makeAndShowDialogBox(final String strTxnNo, final Integer id)
    {

        AlertDialog cancelDialogBox =
                new AlertDialog.Builder(this)
                        .setTitle("Warning")
                        .setMessage(R.string.strConfirmYourTransaction)
                        .setPositiveButton("YES",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {

                                        // The cancel uses the type selected when YES is pressed,
                                        // together with the transaction number and id taken from
                                        // the row.
                                        txn_hist_DB.CancelTxn(strTxnNo,intSelected_type,id);
                                        if(intSelected_type == 1)
                                        {
                                            // For a sales order, a linked return number is looked
                                            // up by order number; compareTo("") is positive for
                                            // any non-empty string, so the link is cleared
                                            // whenever one exists.
                                            String strSoRet = txn_hist_DB.RetLinkage(strTxnNo.toString());
                                           if(strSoRet.compareTo("")>0)
                                           {
                                               try {
                                                   txn_hist_DB.UpdateRetLinkage(strSoRet,"");
                                               } catch (Exception e) {
                                                   e.printStackTrace();
                                               }
                                           }
                                        }
                                        // Reload so the row shows its new status.
                                        LoadTxnHist(intSelected_type, strCustCode, strSortColumn);

                                    }
                                })
                        .setNegativeButton("NO",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                              //ok - do nothing
                                             }

                                }).create();
        return cancelDialogBox;

    }
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Each request code reloads the type whose screen it opened, and only on RESULT_OK; the
		// fixed type code is used, not intSelected_type. Any other request code, including the
		// help screen's, does nothing.
		switch (requestCode)
		{
          case IFC_ID:
          try
          {
              // *** result OK ***
			  if (resultCode == Activity.RESULT_OK)
			  {
				  LoadTxnHist(0,strCustCode, strSortColumn);
			  }
              // This break leaves the switch on success, and the break after the catch ends the
              // case when an exception was shown.
              break;
              // *** catch any exception ***
		  }catch (Exception ex){
              cls_dialog.Err(this, ex.getMessage());
		  }
			break;
		case ORD_ID:
			try 
			{
				// *** result OK ***
				if (resultCode == Activity.RESULT_OK)
				{
					if (resultCode == RESULT_OK) 
					{

						LoadTxnHist(1,strCustCode, strSortColumn);
					}
				}
				break;
			
			// *** catch any exception ***
			}catch (Exception ex){
			cls_dialog.Err(this, ex.getMessage());
			}
		break;
		
		case FACT_ID:
			  try
			  {
			  // *** result OK ***
			  if (resultCode == Activity.RESULT_OK)
			  {
			  LoadTxnHist(2,strCustCode, strSortColumn);
			  }
			  break;
			  }catch (Exception ex){
			  cls_dialog.Err(this, ex.getMessage());
			  }
			
			break;
			
		case MSS_ID:
		  try
		  {
		  // *** result OK ***
		  if (resultCode == Activity.RESULT_OK)
		  {
		  LoadTxnHist(3,strCustCode, strSortColumn);
		  }
		  break;
		  // *** catch any exception ***
		  }catch (Exception ex){
		  cls_dialog.Err(this, ex.getMessage());
		  }
			  
			break;
			
		case GRTN_ID:
			try
			{
				// *** result OK ***
				if (resultCode == RESULT_OK)
				{
				LoadTxnHist(4,strCustCode, strSortColumn);
				}
				break;
				// *** catch any exception ***
				}catch (Exception ex){
				cls_dialog.Err(this, ex.getMessage());
				}
				
			break;

		case OOS_ID:
			// Here the result check comes first and only the reload sits inside the try, unlike
			// the cases above.
			if (resultCode == RESULT_OK)
			{
				try
				{
					// *** result OK ***
					LoadTxnHist(8,strCustCode, strSortColumn);
				}
				// *** catch any exception ***
				catch (Exception ex){
					cls_dialog.Err(this, ex.getMessage());
				}

			}
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)

	{
		// Returns false so the long press is not consumed if this is ever called; the list's
		// long-click listener set in onCreate goes to LvOnItemLongClick instead.
		return false;
	}
	
	/**
	 * Reads the status, number and id from the pressed row's text views, checks whether a cancel
	 * is allowed, and shows either a warning or the confirm dialog. Returning true consumes the
	 * long press, so onItemClick does not also open the row.
	 */
	public boolean LvOnItemLongClick(AdapterView<?> parent, View v, final int position, long id)
	{
        selected_row = position;
        TextView txtTxnStatus = (TextView) v.findViewById(R.id.txt_txn_status);
        String strTxnStatus = txtTxnStatus.getText().toString();
        TextView txtTxnNo = (TextView) v.findViewById(R.id.txt_txn_no);
        String strTxnNo = txtTxnNo.getText().toString();
        TextView txtTxnId = (TextView) v.findViewById(R.id.txt_txn_id);
        String strTxnId = txtTxnId.getText().toString();

        if (selected_row >= 0)
        {
            // Checks run in order: visit, collection and debit note can never be cancelled; then
            // status "S" or "X" is refused; then "C" is reported as already cancelled; then a "0"
            // cancel setting is refused. The status tests use contains, so any status that holds
            // one of these letters matches.
            if (intSelected_type == 5 || intSelected_type == 6 || intSelected_type == 7)
            {
                cls_dialog.Warning(this, getString(R.string.strNotAllowToCancel));
            }
            else if (strTxnStatus.contains("S") || strTxnStatus.contains("X"))
            {
                cls_dialog.Warning(this, getString(R.string.strNotAllowToCancel));
            }else if (strTxnStatus.contains("C")){
                //transaction has been cancel before
                cls_dialog.Warning(this, getString(R.string.strTransactionHasBeenCancel));
            }else if (AllowCancel(intSelected_type).equals("0")){
                //allow to cancel or not
                cls_dialog.Warning(this, getString(R.string.strNotAllowToCancel));
            }else{

                // The id text from the row is parsed as an int, so it must be numeric or parseInt
                // throws.
                selected_row = position;

                //call a subprogram to cancel the transaction
                AlertDialog alert_cancel = makeAndShowDialogBox(strTxnNo, Integer.parseInt(strTxnId));
                alert_cancel.show();
            }
		}else{
            cls_dialog.Info(this, "strNoTransactionSelected");
        }
		
		return true;
	}
	
	//*****************************************************************************
		//
		// Procedure: onItemClick
		// Purpose  : It is ListView onItemClick events
		//
		//*****************************************************************************
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Reads the tapped row's fields from its text views and starts the edit screen for the
		// current type in mode "E", with a request code that onActivityResult matches. Bundle key
		// spelling differs per target screen and must match what that screen reads.
		try
		{
		//Initial varible declaration	
		Bundle txnBundle = new Bundle();
		
		TextView txtTxnNo = (TextView) view.findViewById(R.id.txt_txn_no);
		String strTxnNo= txtTxnNo.getText().toString();
		
		TextView txtTxnStatus = (TextView) view.findViewById(R.id.txt_txn_status);
		String strTxnStatus= txtTxnStatus.getText().toString();

		TextView txtCustCode = (TextView) view.findViewById(R.id.txt_cust_code);
		String strCustCode= txtCustCode.getText().toString();
		
		TextView txtCustName = (TextView) view.findViewById(R.id.txt_cust_name);
		String strCustName= txtCustName.getText().toString();
		
		TextView txtTxnDate = (TextView) view.findViewById(R.id.txt_txn_date);
		String strTxnDate = txtTxnDate.getText().toString();

		TextView txtContCode = (TextView) view.findViewById(R.id.txt_cont_code);
		String strContCode = txtContCode.getText().toString();

		// Any other type code, such as visit, collection or debit note, reaches the default case
		// and opens no screen.
		if(intSelected_type != -1)
		{
			switch(intSelected_type)
			{
				case 0:
				//===================== transaction 0 ===================
				//Intent and bundle initialization
			    Intent i = new Intent(this, cls_drc.class);
                txnBundle.putString("txn_no", strTxnNo);
                txnBundle.putString("Cust_Code", strCustCode);
                txnBundle.putString("Cust_Name", strCustName);
                txnBundle.putString("Cont_Code", strContCode);
                txnBundle.putString("Mode", "E");
                txnBundle.putString("Cont_Name", "");
                txnBundle.putString("Visit_ID", "");
                txnBundle.putString("txn_status", strTxnStatus);
                i.putExtras(txnBundle);

                //event handler
                startActivityForResult(i, IFC_ID);

				break;
				case 1:
				//===================== transaction 1 ===================
				//event handler

                cls_variable cls_v = new cls_variable();

                // The tax rate defaults to 0.0 when the "crd_tax" setting is null or empty; a
                // non-numeric value throws and is shown by the catch below.
                Double dbTax = 0.0;

                if (cls_v.retrieveSetupSettingValue("crd_tax") != null) {
                    if (cls_v.retrieveSetupSettingValue("crd_tax").compareTo("") != 0)
                    {
                        dbTax = Double.parseDouble(cls_v.retrieveSetupSettingValue("crd_tax"));
                    }
                }

				Intent a = new Intent(this, cls_so_old.class);
                txnBundle.putString("Txn_No", strTxnNo);
                txnBundle.putString("Cust_Code", strCustCode);
                txnBundle.putString("Cust_Name", strCustName);
                txnBundle.putString("Cont_Code", strContCode);
                txnBundle.putString("Mode", "E");
                txnBundle.putString("Cont_Name", "");
                txnBundle.putString("Visit_ID", "");
                txnBundle.putString("txn_status", strTxnStatus);
                txnBundle.putString("Sales_Area_Code", "");
                // The rate is passed as text, so a setting of "6" arrives as "6.0".
                txnBundle.putString("GST", String.valueOf(dbTax));
                a.putExtras(txnBundle);

                startActivityForResult(a, ORD_ID);
			break;
			case 2:
			//===================== transaction 2 ===================
			//event handler
			Intent d = new Intent(this, cls_sfms.class);
			txnBundle.putString("Txn_No", strTxnNo);
			txnBundle.putString("Cust_Code", strCustCode);
			txnBundle.putString("Cust_Name", strCustName);
            txnBundle.putString("Cont_Code", strContCode);
            txnBundle.putString("Mode", "E");
            // Cont_Name is filled with the contact code here, while the other screens get "".
            txnBundle.putString("Cont_Name", strContCode);
            txnBundle.putString("Visit_ID", "");
            txnBundle.putString("Txn_Status", strTxnStatus);
            d.putExtras(txnBundle);
			startActivityForResult(d, FACT_ID);
			
			break;
			case 3:
				
				Intent g = new Intent(this, cls_mss.class);
				txnBundle.putString("txn_no", strTxnNo);
				txnBundle.putString("cust_code", strCustCode);
				txnBundle.putString("cust_name", strCustName);
				txnBundle.putString("cont_code", strContCode);
				txnBundle.putString("mode", "E");
				txnBundle.putString("cont_name", "");
				txnBundle.putString("visit_id", "");
				txnBundle.putString("txn_status", strTxnStatus);
                g.putExtras(txnBundle);
				
				startActivityForResult(g, MSS_ID);
				
				break;
			case 4: 
				//===================== transaction 4 ===================
				//return product
				Intent k = new Intent(this, cls_grtn.class);
				txnBundle.putString("txn_no", strTxnNo);
				txnBundle.putString("Cust_Code", strCustCode);
				txnBundle.putString("Cust_Name", strCustName);
                txnBundle.putString("Cont_Code", strContCode);
                txnBundle.putString("Mode", "E");
                txnBundle.putString("Cont_Name", "");
                txnBundle.putString("Visit_ID", "");
                txnBundle.putString("txn_status", strTxnStatus);
                k.putExtras(txnBundle);

                startActivityForResult(k, GRTN_ID);
				break;
				
            case 8:

                Intent h = new Intent(this, cls_oos.class);
                txnBundle.putString("txn_no", strTxnNo);
                txnBundle.putString("Cust_Code", strCustCode);
                txnBundle.putString("Cust_Name", strCustName);
                txnBundle.putString("Cont_Code", strContCode);
                txnBundle.putString("Mode", "E");
                txnBundle.putString("Cont_Name", "");
                txnBundle.putString("Visit_ID", "");
                txnBundle.putString("Txn_Status", strTxnStatus);
                h.putExtras(txnBundle);
                startActivityForResult(h, OOS_ID);
                break;
					
			default: break;			
			}
		}else{
		    cls_dialog.Info(this, getString(R.string.strNoTransactionSelected));
		    }
			
		}catch(Exception ex){
		    cls_dialog.Err(this, ex.getMessage());										
		    }
	}
	
	// *****************************************************************************
	//          
	//	Event handler
	//
	//****************************************************************************
	
	private void mnuHelpOnClick(View v)
	{
		// Opens the help screen on this screen's topic; its request code matches no case in
		// onActivityResult, so its result is ignored.
		Intent i = new Intent(this, src_help.cls_help.class);
		Bundle rptData = new Bundle();
		rptData.putString("topic_name", this.getString(R.string.txn_hist));
		i.putExtras(rptData);
		startActivityForResult(i, Activity.RESULT_CANCELED);
	}
	
	private void etSearchOnClick(View v)
	{
		// Tapping the box clears the hint so the user can type; real text is left unchanged.
		if (etSearch.getText().toString().equals(getString(R.string.mst_cust_custcode_or_custname)))
		{
			etSearch.setText("");
		}		
	}
	
	private void btnSearchOnClick(View v)
	{
		try 
		{
			// Searching while the hint is shown does nothing, which keeps the current list.
			if (etSearch.getText().toString().compareTo(getString(R.string.mst_cust_custcode_or_custname)) == 0)
			{
				return;
			}
			
			String strTxtSearch = etSearch.getText().toString().trim();
			// The trimmed text is passed in place of the customer code, and the current type and
			// sort stay the same; blank text is passed as "".
			LoadTxnHist(intSelected_type, strTxtSearch, strSortColumn);
		}catch(Exception ex){
			cls_dialog.Err(this, ex.getMessage());
		}				
	}
	
}
