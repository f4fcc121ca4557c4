/*
 * Records one transaction of per-product counts for a customer. The user finds a product by code,
 * by barcode scan or from a product list, picks a unit of measure, and enters shelf and store
 * counts. A proposed quantity is then worked out from the open balance. Each accepted line goes
 * into the in-memory table dtDtl, which the summary grid shows whole or through the group-filtered
 * copy dtTmpDtl, while dbTotalAmt keeps the running amount. Lines can be ticked, deleted, have
 * their proposal cleared, or be edited in a dialog that writes straight back into dtDtl. Saving
 * builds a header row in dtHdr and passes header and lines to cls_txn_drc, as a new record in mode
 * "N" or an update in mode "E", with status "P" or "K" taken from the confirm dialog.
 */
package almerex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.cls_tab;
import pridetor.data_grid.cls_datagrid;
import pridetor.edit_text.cls_edit_text;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;
import dramerio.cls_datatable.cls_datarow;

import ralnoria.cls_txn_daily_txn_summ;
import ralnoria.cls_txn_drc;

import obvitia.cls_format;

import bradelio.cls_read_xml;

import datastructure.DailyTxnSummDataItem;

import ep_next.com.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

import src_help.cls_help;

import dalravel.cls_cust_dtl_general;

import valnerex.cls_mst_product;

import torsarel.cls_txn_barcode;
import torsarel.cls_txn_multiple_prd;
import torsarel.cls_txn_prd_list;

import solmevo.cls_txn_history_old;

/**
 * One instance serves as the listener for clicks, date picks, spinner selections, focus changes
 * and tab changes. Each callback tells its sources apart by view id or by comparing the parent
 * view against a field, so a new view wired to "this" must get its own branch in the matching
 * callback.
 */
public class cls_drc extends EPActivityBase  implements OnClickListener,
DatePickerDialog.OnDateSetListener,OnItemSelectedListener, OnFocusChangeListener, OnTabChangeListener,OnItemClickListener,TabContentFactory
										   {
	
	 /**
	  * Built once in SetupMenu. The order of the three entries in ActionList must match the
	  * position numbers handled in ActionDialogOnClick: 0 customer details, 1 product master,
	  * anything else transaction history.
	  */
	 private AlertDialog ActionDialog;
	 private CharSequence[] ActionList;

	/**
	 * The controls from actvEditPrd down to txtEditOpenBal belong to the edit dialog. ShowEdit
	 * looks them up again each time it builds that dialog, so they only point at live views while
	 * the dialog exists.
	 */
	AutoCompleteTextView actvEditPrd;
	Spinner spnUOM;
	Spinner spnPrdGrp;
	private ImageButton btnItem,btnSumm;
	Button btnSummUpd,btnSummTick,btnSummCP,btnPrdCode,btnExpDate,btnEan,btnProduct,btnSummDlt;
	Button btnScan;
	/**
	 * These are the fields of the item tab. txtShelf and txtStore drive txtProp through their text
	 * watchers, and AddProduct reads all of them, together with lblOpenBal, when it builds a new
	 * dtDtl row.
	 */
	EditText txtCustName,txtPrdName,txtBatchNo,txtExpDate,txtShelf,txtStore,txtProp,txtA3M,txtLQty,
			 lblSummTotal,txtTxnNo,txtSummShelf,txtSummStore,txtSummProp;
			 EditText lblItems;
	TextView lblOpenBal,lblEan,lblEditHeader;
	CheckBox chkTick;
	/**
	 * Summary grid. Its data source switches between dtDtl, for all groups, and dtTmpDtl, for one
	 * group. Any position it reports must therefore be resolved against whichever table is
	 * currently bound.
	 */
	cls_datagrid lv;
	ListView lvSumm;
	Spinner spnEditPrd;
	Button btnEditExpiry;
	EditText txtEditShelf,txtEditStore,txtEditProp,txtEditBatch,txtEditOpenBal;

	/* Image Button */
	private ImageButton btnTest1;
	private ImageButton btnTest2;
	private cls_txn_daily_txn_summ TxnSummDB;	
	/**
	 * populateEditSpinner fills this in dtDtl order, one "code - name" string per line.
	 * populateEditActv then uses it as the autocomplete source, so its positions line up with
	 * dtDtl rows.
	 */
	private String[] strProduct;              //Array - Keep All the Prd Code to allow user search prd from autocomplete	
	/**
	 * This is the history dialog opened from the History menu. LoadUomInfo writes the month,
	 * visit, AMS and ICO figures into its fields even while it is hidden, so it must be built in
	 * onCreate before any product is loaded.
	 */
	protected Dialog dialog;
	private cls_topmenu TopMenu;

	/**
	 * ShowEdit creates a new dialog on every long press, and the watchers it attaches write edits
	 * straight into dtDtl.
	 */
	private Dialog EditDialog;
	
	/* Bottom Menu */
	private cls_menu BottomMenu;
	
	protected cls_menu Menu;	    

	/**
	 * Tab 0 holds product entry and tab 1 holds the summary grid. onTabChanged switches the menu
	 * items and the two header image buttons to match.
	 */
	TabHost tabHost;
	private String selected_prdName;
	private String selected_prd;
	private String selected_shelf;
	private String selected_store;
	private String selected_prop;
	private String selected_uom;
	/**
	 * This is a dtDtl index even when the grid shows dtTmpDtl. populateEditSpinner selects this
	 * entry, and the edit spinner lists every dtDtl row.
	 */
	private Integer selected_row;
	private String selected_batch;
	private String selected_expiry;
	private String selected_open_bal;
	/**
	 * Holds the group code chosen in spnPrdGrp, or "All". The grid click handlers use it to choose
	 * between dtDtl and dtTmpDtl when they resolve a row.
	 */
	private String selected_prd_grp;
	
	private cls_tab tab;
	/* Menu */	
	cls_menu.cls_menu_item mnuAdd;
	cls_menu.cls_menu_item mnuHistory;
	cls_menu.cls_menu_item mnuSave;
	cls_menu.cls_menu_item mnuInfo;
	cls_menu.cls_menu_item mnuTick;
	cls_menu.cls_menu_item mnuUnTick;
	cls_menu.cls_menu_item mnuDelete;
	cls_menu.cls_menu_item mnuClearCP;
	
	/**
	 * dateDialog is shared by the entry screen and the edit dialog. blnisEditing tells onDateSet
	 * to also copy the picked date onto the edit dialog's expiry button.
	 */
	protected DatePickerDialog dateDialog;
	protected DatePickerDialog dateDialogEdit;										
	
	/* Calendar & Calendar Variables */
	Calendar calDateIn;
	/**
	 * Comes from the launch extras. In SaveDRC, a value longer than one character replaces the
	 * date-in and date-out of the header.
	 */
	private String strBackdate;
	private String strDate;
	
	private String strCurrDate;
	private String[] Product;
			
	/**
	 * "N" means a new transaction, which gets a fresh number and previous lines as a starting
	 * point. "E" means an existing one, loaded by strTxnNo. The launch extras default it to "".
	 */
	private String strMode;
	private String strTxnNo;
	/**
	 * In edit mode only "K" keeps the screen writable. "C", "P", "S" and "X" block the line edit
	 * dialog, and "K" or "" make the back key ask before leaving.
	 */
	private String strTxnStatus;
	private String strCustCode;
	private String strCustName;
	private String strContCode;
	private String strContName;		
	private String strSalesRepCode;
	private String strVisitID;
	private String strUOM;
	private String strPrice;
	private String strPrdGrpName;    
	private String strPrdGrpCode;
	/**
	 * strICO and strAMS are set by LoadUomInfo for the current product and UOM. They fall back to
	 * "" when the history row has null values or there is no history row, and AddProduct copies
	 * them into the new row.
	 */
	private String strICO = "";
	private String strAMS = "";
	/**
	 * Free allocation quantity set by CheckStockAllocation. Every call site compares it against a
	 * propose value right after the call, so it is only meaningful straight after that call.
	 */
	private Integer intStkAllo;
	/**
	 * intStkTrf and intStkTk are written by CalculateStkTrfStkTk or CalculateDatatableStkTrfStkTk.
	 * AddProduct and BeginUpdate then read them into the row's stktrf and stktk columns.
	 */
	private Integer intStkTrf;
	private Integer intStkTk;
	/**
	 * Open balance of the product and UOM last loaded by LoadUomInfo. Both stock calculations read
	 * it, including the one behind the edit dialog.
	 */
	private Integer intOpnBal = 0;
	/**
	 * Running sum of the line amounts. Every add, edit, delete and clear-propose changes it by the
	 * difference for each line it touches, instead of summing the table again.
	 */
	private Double  dbTotalAmt = 0.00;
	/**
	 * Multiplier for the grid column widths, chosen from the screen size class in onCreate.
	 * SetupDataGrid must run after it is set.
	 */
	private float fscale;
	/**
	 * IPC_ID and the next three constants are request codes for startActivityForResult.
	 * onActivityResult switches on them to decide how to read the returned extras.
	 */
	private final int IPC_ID = 1122;
	private final int BAR_ID = 1123;
	private final int EAN_ID = 1124;
	private final int MULTIPLE_PRD_ID = 1125;
	/**
	 * Data access object for every product, stock, history and save query in this screen. onCreate
	 * creates it before any lookup.
	 */
	private cls_txn_drc DB;
	private cls_datatable dtProduct = new cls_datatable();
	private cls_datatable dtPrdGrp = new cls_datatable();
	private cls_datatable dtPrdUOM = new cls_datatable();
	private cls_datatable dtStkLvl = new cls_datatable();
	/**
	 * Main line table, one row per product code and UOM pair. SetupPrdSummDtl defines its columns,
	 * and the grid, the tick logic and the save all read it.
	 */
	private cls_datatable dtDtl = new cls_datatable();
	/**
	 * Header table. SaveDRC adds a row here and passes it with dtDtl to the save call.
	 */
	private cls_datatable dtHdr = new cls_datatable();
	/**
	 * Holds the dtDtl rows of the group picked in spnPrdGrp. RefreshPrdGrp rebuilds it, and its
	 * rows are matched back to dtDtl by prd_code and uom before being changed.
	 */
	private cls_datatable dtTmpDtl = new cls_datatable();
	/**
	 * Group codes already added to mInfoFilterPrdGrp, used to skip duplicates. Because "All" is
	 * appended to the filter list after this one is complete, aryPrdGrp.size() is the position of
	 * "All".
	 */
	private ArrayList<String> aryPrdGrp;
	private List<InfoFilter> mInfoFilter;
	private List<InfoFilter> mInfoFilterPrdGrp; 
	ArrayAdapter<InfoFilter> adapterUOM;
	ArrayAdapter<InfoFilter> adapterPrdGrp;
	private ArrayAdapter<editPrd> mAdapter;
	private List<editPrd> mPrd = new ArrayList<editPrd>();        
	/**
	 * Reset by LoadPrdUom and set to the cursor position of the row whose based_uom is "1".
	 */
	private Integer intDefaultUomPos;
	/**
	 * Set when the edit dialog's expiry button opens the shared date picker. onDateSet reads it,
	 * and the Done and Cancel buttons clear it.
	 */
	private boolean blnisEditing = false;
	private cls_edit_text txtEan;
	private cls_edit_text.cls_button btnSearch;
	/**
	 * EanSearch and CodeSearch are the inner EditTexts of the composite fields txtEan and
	 * txtPrdCode. All text reads and writes for lookups go through these inner views.
	 */
	private EditText EanSearch;	
	private cls_edit_text txtPrdCode;
	private EditText CodeSearch;
	private cls_variable objSettings = new cls_variable();
	private cls_read_xml xml;    
	cls_gen_txn_no objGetTxnNo = new cls_gen_txn_no();
	cls_format format = new cls_format();
	cls_datatable objDataTable = new cls_datatable();
	
	/**
	 * Group code returned by the last product-list pick. It is sent back when the list is opened
	 * again and stays "" until the first pick.
	 */
	private String strReturnPrdGrp = "";
	/**
	 * Exclusion filter passed to the product and barcode queries. It starts as "%" and becomes "0"
	 * in onCreate when the txn_ifc_prd_exc_check lock setting is on.
	 */
	private String strPrdExc = "%";
    
    
  /* Get Result from Product Filter ( Drop Down)*/
 
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		Integer intPosition = 0;
		
		// A spinner can report INVALID_POSITION, and getItem would then fail, so only real
		// positions are handled.
		if(position != AdapterView.INVALID_POSITION)
		{	
			// In UOM spinner entries, the text is the UOM code and the value is its lowest price.
			// LoadUomInfo queries with strUOM, so it has to be assigned before that call.
			if (parent == spnUOM)
			{
				strUOM = "";
				
				InfoFilter objFilter = (InfoFilter) adapterUOM.getItem(position);
				strUOM = objFilter.getText();
				strPrice = objFilter.getValue();
				
				LoadUomInfo();
				LoadStkInfo();
			}
			if(position != AdapterView.INVALID_POSITION)
			{
				// In group spinner entries, the value is the group code, or "All" for the last
				// entry. RefreshPrdGrp reads selected_prd_grp to rebuild the filtered grid.
				if (parent == spnPrdGrp)
				{
					selected_prd_grp = "";
					InfoFilter objFilter = (InfoFilter) adapterPrdGrp.getItem(position);
					selected_prd_grp = objFilter.getValue();
					
					RefreshPrdGrp();
					
					
				}
			}
	            
			
		}
	
    }

    /* If no filter selected from Product Filter ( Drop Down)*/
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

    }
	
	/**
	 * The picker's month and Calendar.set both count from zero, so the values pass straight
	 * through. The formatted date always goes to the entry screen's expiry field and, while
	 * editing, to the edit dialog's expiry button as well.
	 */
	public void onDateSet(DatePicker view, int year, int month, int day)
	{
	
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day);
		
		 strDate = cls_format.formatShortDate(cal);
		 
		 txtExpDate.setText(strDate);
	    if(blnisEditing) {
	    	btnEditExpiry.setText(strDate);
	    }
		   
	}
	
	/**
	 * Each request code has its own branch. Every branch checks RESULT_OK before reading data,
	 * because a cancelled child can return no intent.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		String strReturnPrdCode;
		
		try
		{
	  		switch(requestCode) 
	  		{
	  		
	  		// The product list returns a product code and a group code. The group code is kept in
	  		// strReturnPrdGrp so the list is opened on that group next time.
	  		case (IPC_ID) :
	  				
						if (resultCode == Activity.RESULT_OK) 
						{
				  			Bundle myReturnedData = data.getExtras();
				  			strReturnPrdCode = myReturnedData.getString("Prd_Code");
				  			strReturnPrdGrp = myReturnedData.getString("Prd_Grp_Code");
				  			
				  			ArrayList<String> aryPrd = new ArrayList<String>(); 
				  			if (aryPrd.size() > 0)
				  			{
					  			for(int i=0; i<=aryPrd.size()-1; i++)
					  			{
					  				CodeSearch.setText(aryPrd.get(i));	
					  				LoadPrdByCode(aryPrd.get(i),strPrdExc);		    
					  				
					  				AddProduct();
					  				ClearContent();
					  				lv.refresh();
					  				
					  			}
				  			}
				  			else
				  			{
				  				// An empty returned code leaves the field blank and skips the
				  				// database lookup.
				  				CodeSearch.setText(strReturnPrdCode);
				  				if(strReturnPrdCode.length() > 0){
				  		    		LoadPrdByCode(CodeSearch.getText().toString(),strPrdExc);	
				  				}
				  				
				  			}
				  			
				  			CodeSearch.requestFocus();  	
						}
						break;  
		   // The chooser for several code matches returns the code, name and group. Those are
		   // written directly, so only the UOMs still need loading.
		   case (MULTIPLE_PRD_ID) : 
			   
				    if (resultCode == Activity.RESULT_OK) {
				    	
				    	  Bundle myReturnedData = data.getExtras();
				    	  
				    	  String strReturnPrdCodName;
				    	  String strReturnPrdGrpCode;
				    	  String strReturnPrdGrpName;
				    	  
				    	  strReturnPrdCode = myReturnedData.getString("Prd_Code");
				    	  strReturnPrdCodName = myReturnedData.getString("Prd_Name");
				    	  strReturnPrdGrpCode = myReturnedData.getString("Prd_Grp_Code");
				    	  strReturnPrdGrpName = myReturnedData.getString("Prd_Grp_Name");
				    	  
				    	
				    	  strPrdGrpCode = strReturnPrdGrpCode;
				    	  strPrdGrpName = strReturnPrdGrpName;
				    	  CodeSearch.setText(strReturnPrdCode);
				    	  txtPrdName.setText(strReturnPrdCodName);
				    	  LoadPrdUom(strReturnPrdCode);

				     }
		    	
		    	break;
			   
		   // The chooser for several barcode matches returns a product code. A lookup by code then
		   // fills in the name, group and UOMs.
		   case (BAR_ID) :
			   
				    if (resultCode == Activity.RESULT_OK) {
				    	
				    	  Bundle myReturnedData = data.getExtras();
				    	  
				    	  strReturnPrdCode = myReturnedData.getString("Prd_Code");
				    	  
				    	  CodeSearch.setText(strReturnPrdCode);
					      LoadPrdByCode(CodeSearch.getText().toString(),strPrdExc);
					      
				    	
					      CodeSearch.requestFocus();
				    	
				     }		    	
				    break;
		    // The scanner returns its text in SCAN_RESULT. The EAN field is enabled first so the
		    // barcode can be shown and searched like a typed one.
		    case (EAN_ID) : 
		    	        if (resultCode == Activity.RESULT_OK) {
		    	                String strBarcode = data.getStringExtra("SCAN_RESULT");
		    	                // Handle successful scan
		    	           	  	txtEan.setEnabled(true);
			  		      		EanSearch.setText(strBarcode);
			  		      		LoadPrdByBarcode(EanSearch.getText().toString(),strPrdExc);
			  		      		EanSearch.requestFocus();
		    	        }
		    	break;
		   }

		}
		catch(Exception e)
		{
			// Any failure in the branches, such as a missing extra, is shown as an error dialog
			// instead of ending the activity.
			cls_dialog.Err(cls_drc.this,e.getMessage());
		}
		
    }

		
	@Override
	public void onClick(View v)
	{
		try{	
			switch (v.getId())
			{		case R.id.frm_txn_drc_btnPrdSearch:
			
						//Go into cls_txn_prd_list Form
						Intent i = new Intent( cls_drc.this, cls_txn_prd_list.class );
		  		    	// Opens the product list with the last group returned by it, empty at
		  		    	// first, and the request code string "IFC". The result comes back to
		  		    	// onActivityResult under IPC_ID.
		  		    	Bundle rptData = new Bundle();
		  		    	rptData.putString("Prd_Grp_Code", strReturnPrdGrp);
		  		    	rptData.putString("Request_Code", "IFC");
	  			        i.putExtras(rptData);
   					    startActivityForResult(i,IPC_ID);	
   					    break;
		    case R.id.frm_txn_drc_dtPicker:
		  		    	// The shared date dialog starts on the date it was built with in onCreate,
		  		    	// or on the last date picked.
		  		    	dateDialog.show();
		  		    	break;
		    case R.id.txt_drc_lblean:
					        try {
					             // This is an implicit intent to an external scanner app. If no
					             // installed app handles it, startActivityForResult throws
					             // ActivityNotFoundException, which the catch turns into the
					             // strNoBarcode error.
					             Intent intent = new Intent("com.google.zxing.client.android.SCAN");
					             intent.putExtra("com.google.zxing.client.android.SCAN_MODE", "QR_CODE_MODE");
					             startActivityForResult(intent, EAN_ID);					                                           
					        } catch (Exception e) {
					        	cls_dialog.Err(cls_drc.this,getResources().getString(R.string.strNoBarcode));
					        }	
					        break;
  					    
			}
  		}
		catch(Exception err)
		{
			cls_dialog.Err(cls_drc.this,err.getMessage());		
		}		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	 
		
		Bundle myBundle;
																						
		try
	   	{
				super.onCreate(savedInstanceState);			
				// The layout must be set before any findViewById call below.
				setContentView(R.layout.frm_txn_drc);	   
				
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				// Keeps the soft keyboard hidden when the screen opens. Fields show it only when
				// the user taps them.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				
				TopMenu = new cls_topmenu(this);  
				TopMenu.setTitle(getString(R.string.tmnu_add_inv_forecast));
					    
				cls_menu.cls_menu_item mnuHelp = TopMenu.newMenuItem(R.drawable.ic_menu_help); //HELP MENU SETUP
			    TopMenu.addMenuItem(mnuHelp, cls_menu.RIGHT);		    
				
				TopMenu.create();
				mnuHelp.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						mnuHelpOnClick(v);
					}
				});
				
				// Created before any product lookup or load, because every loader below goes
				// through DB.
				DB = new cls_txn_drc(this);      
			    xml = new cls_read_xml();
			   
			   	tab = new cls_tab(); 		    
			   	TxnSummDB = new cls_txn_daily_txn_summ();
			   	
				lv = (cls_datagrid) findViewById(R.id.frm_txn_drc_dgSumm);
				
				btnItem = (ImageButton) findViewById(R.id.frm_txn_drc_btnItem);
				btnSumm = (ImageButton) findViewById(R.id.frm_txn_drc_btnSumm);
				
				txtTxnNo = (EditText) findViewById(R.id.frm_txn_drc_txtTxnNo);
				txtCustName = (EditText) findViewById(R.id.frm_txn_drc_txtCustName);
				txtEan = (cls_edit_text) findViewById(R.id.frm_txn_drc_txtEAN);
				txtPrdCode = (cls_edit_text) findViewById(R.id.frm_txn_drc_txtPrdCode);
		        txtPrdName = (EditText) findViewById(R.id.frm_txn_drc_txtPrdName);
		        txtExpDate = (EditText) findViewById(R.id.frm_txn_drc_txtExpDate);
		        txtBatchNo = (EditText) findViewById(R.id.frm_txn_drc_txtBatchNo);
		        
		        txtShelf = (EditText) findViewById(R.id.frm_txn_drc_txtShelf);		        
		        // Shelf, store and propose share the activity's onFocusChange. It clears a "0"
		        // when the field gains focus and puts "0" back when the field is left empty.
		        txtShelf.setOnFocusChangeListener(this);
		        
		        txtStore = (EditText) findViewById(R.id.frm_txn_drc_txtStore);
		        txtStore.setOnFocusChangeListener(this);
		         
		        txtProp = (EditText) findViewById(R.id.frm_txn_drc_txtProp);
		        txtProp.setOnFocusChangeListener(this);
		        
		        txtA3M = (EditText) findViewById(R.id.frm_txn_drc_txtA3M);
		        txtLQty = (EditText) findViewById(R.id.frm_txn_drc_txtLQty);
		        
		        // Summary Controls
		        txtSummShelf = (EditText)findViewById(R.id.frm_txn_drc_txtSh);
		        txtSummStore = (EditText)findViewById(R.id.frm_txn_drc_txtStr);
		        txtSummProp = (EditText)findViewById(R.id.frm_txn_drc_txtPr);
		         
		        lblOpenBal = (TextView) findViewById(R.id.frm_txn_drc_lblOpenBal);	 
	    				         
		        // The summary total is text. Every method that changes dbTotalAmt rewrites it
		        // through a "#.##" format.
		        lblSummTotal =  (EditText) findViewById(R.id.frm_txn_drc_lblTotal);
		        lblSummTotal.setText("0.00");  
		        lblItems = ( EditText)findViewById(R.id.frm_txn_drc_items);
		        		      		         	        
		     
			   	btnPrdCode = (Button) findViewById(R.id.frm_txn_drc_btnPrdSearch);		     
			   	btnPrdCode.setOnClickListener((android.view.View.OnClickListener) this);
			   	
				btnExpDate = (Button) findViewById(R.id.frm_txn_drc_dtPicker);
				btnExpDate.setOnClickListener((android.view.View.OnClickListener) this);
				
		
                btnSummUpd = (Button) findViewById(R.id.frm_txn_drc_btnUpd);     
			    btnSummUpd.setOnClickListener((android.view.View.OnClickListener) this);
			   	
			    btnScan = (Button) findViewById(R.id.txt_drc_lblean);     
			    btnScan.setOnClickListener((android.view.View.OnClickListener) this);
			    
		        txtEan = (cls_edit_text) findViewById(R.id.frm_txn_drc_txtEAN);		
		        
			    // Adds a search button inside the composite EAN field. EanSearch is the inner edit
			    // view that holds the typed barcode.
			    btnSearch = txtEan.newButton(R.drawable.ic_menu_search);
			    txtEan.add(btnSearch, Gravity.BOTTOM);		        
			    EanSearch = txtEan.getEditText();
			    
			    EanSearch.setOnClickListener(new OnClickListener() {
		               @Override
			           public void onClick(View v) {
		        		   
  		        	     }
	            	});
			    btnSearch.setOnClickListener(new android.view.View.OnClickListener() {
			    	
	        		@Override
		            public void onClick(View v) {
	        			
	        		
		            // The barcode is trimmed before the query, and LoadPrdByBarcode writes the
		            // trimmed value back into the field.
		            LoadPrdByBarcode(EanSearch.getText().toString().trim(),strPrdExc);	        			        		  
			          }
		               });


			    txtPrdCode = (cls_edit_text) findViewById(R.id.frm_txn_drc_txtPrdCode);			    
				    
					   
			    final cls_edit_text.cls_button btnCodeSearch = txtPrdCode.newButton(R.drawable.ic_menu_search);
			    txtPrdCode.add(btnCodeSearch, Gravity.BOTTOM);		        
			    CodeSearch = txtPrdCode.getEditText();								        
			    
			    CodeSearch.setOnClickListener(new OnClickListener() {
		               @Override
			           public void onClick(View v) {
						
		        		   
  		        	     }
	            	});
			    btnCodeSearch.setOnClickListener(new android.view.View.OnClickListener() {
			    	
	        		@Override
		            public void onClick(View v) {
	        			
	        		LoadPrdByCode(EanSearch.getText().toString(),strPrdExc);	
					     }
		               });
			    
				// Text Changed Listener Event
				txtShelf.addTextChangedListener(new TextWatcher(){
					 @Override  
			            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
			                
			            }  
					    @Override  
			            public void onTextChanged(CharSequence s, int start, int before, int count) 
			            {  
						
			            }  
			            @Override  
			            public void afterTextChanged(Editable s) {

			            	Integer intShelf = 0;
			            	Integer intStore = 0;
			            	Integer intTotal = 0;
			            	
			            	if(txtShelf.getText().toString().length() > 0){ intShelf = Integer.parseInt(txtShelf.getText().toString());}
			            	if(txtStore.getText().toString().length() > 0){ intStore = Integer.parseInt(txtStore.getText().toString());}
			            	
			            	// Example: open balance 20, shelf 5, store 3 gives 12. Open balance 5
			            	// with shelf 4 and store 3 gives -2, which the next branch turns into
			            	// "0". lblOpenBal must hold digits here, so LoadUomInfo and
			            	// ClearContent always set it to a number.
			            	intTotal = Integer.parseInt(lblOpenBal.getText().toString()) - (intShelf + intStore);
			            	
			            	if(intShelf < 0)
			            	{
			            		// Resetting the text fires this watcher again with 0, which
			            		// recomputes propose from the corrected shelf.
			            		txtShelf.setText("0");
			            		cls_dialog.Err(cls_drc.this, getString(R.string.txn_drc_shelf_negative));
			            	}else if(intTotal < 0)
			            	{
			            		txtProp.setText("0");	
			            	}else{
			            		
			            		txtProp.setText(intTotal.toString());			
			            		
			            	}			            	
			            	
			            	// Keeps intStkTk and intStkTrf in step with the fields, so AddProduct
			            	// stores current values.
			            	CalculateStkTrfStkTk();
			            }  	
				});

				
				// Same rule as the shelf watcher, with the check on store.
				txtStore.addTextChangedListener(new TextWatcher(){
					 @Override  
			            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
			                
			            }  
					    @Override  
			            public void onTextChanged(CharSequence s, int start, int before, int count) 
			            {  
						
			            }  
			            @Override  
			            public void afterTextChanged(Editable s) {

			            	Integer intShelf = 0;
			            	Integer intStore = 0;
			            	Integer intTotal = 0;
			            	
			            	if(txtShelf.getText().toString().length() > 0){ intShelf = Integer.parseInt(txtShelf.getText().toString());}
			            	if(txtStore.getText().toString().length() > 0){ intStore = Integer.parseInt(txtStore.getText().toString());}
			            	
			            	intTotal = Integer.parseInt(lblOpenBal.getText().toString()) - (intShelf + intStore);
			            	
			            	if(intStore < 0)
			            	{
			            		txtStore.setText("0");
			            		cls_dialog.Err(cls_drc.this, getString(R.string.txn_drc_shelf_negative));
			            	}else if(intTotal < 0)
			            	{
			            		txtProp.setText("0");	
			            	}else{
			            		
			            		txtProp.setText(intTotal.toString());			
			            		
			            	}			            		
			            	
			            	CalculateStkTrfStkTk();
			            }  	
				});
				
				
				txtProp.addTextChangedListener(new TextWatcher(){
					 @Override  
			            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
			                
			            }  
					    @Override  
			            public void onTextChanged(CharSequence s, int start, int before, int count) 
			            {  
						
			            }  
			            @Override  
			            public void afterTextChanged(Editable s) {
			            	
			            }  	
				});
				
				spnUOM = (Spinner) findViewById(R.id.frm_txn_drc_cboUOM);		    
			    spnUOM.setOnItemSelectedListener(this);
			    
			    spnPrdGrp = (Spinner) findViewById(R.id.frm_txn_drc_cboPrdGrp);		    
			    spnPrdGrp.setOnItemSelectedListener(this);
			    
			    // Date.getYear counts from 1900 and getMonth from zero, which matches what
			    // DatePickerDialog expects. The picker therefore opens on today.
			    Date dt = new Date();
				int i = dt.getYear() + 1900;
			    int Month = dt.getMonth();
			    int Day = dt.getDate();
			    dateDialog = new DatePickerDialog(this, this,i,Month ,Day);
			    
			    // The history dialog is built once here and reused. LoadUomInfo fills its fields
			    // before it is ever shown.
			    dialog = new Dialog(this,R.style.dialog);
				dialog.setContentView(R.layout.frm_txn_drc_hist);			     	       

			    // Both lists must exist before LoadPrdGrp runs, because it clears them first.
			    // LoadPrdGrp can be called from getDRCDetailByPrevTxnNo or LoadDRCDtl below.
			    mInfoFilterPrdGrp = new ArrayList<InfoFilter>();   
			    aryPrdGrp = new ArrayList<String>();
			   		    	  
			    myBundle = this.getIntent().getExtras();
			        
		    	if(myBundle != null)
		    	{
		    		
		    		strCustCode = myBundle.getString("Cust_Code");
		    		strCustName = myBundle.getString("Cust_Name");
		    		strContCode = myBundle.getString("Cont_Code");
		    		strContName = myBundle.getString("Cont_Name");
		    		strVisitID = myBundle.getString("Visit_ID");
		    		// txn_status and Mode default to "" when the key is missing, so the equals
		    		// checks below work for a launcher that leaves them out.
		    		strTxnStatus = myBundle.getString("txn_status","");
		    		strTxnNo = myBundle.getString("txn_no");
		    		strMode = myBundle.getString("Mode","");
		    		
		    		strBackdate = myBundle.getString("back_date");
		    		
		    		txtCustName.setText(strCustName);
		    	}

		    	// Setup Tab		    	
		    	 tabHost = (TabHost)findViewById(R.id.drc_tabhost);
			     // A TabHost obtained with findViewById needs setup() before tabs can be added.
			     tabHost.setup();
			    
			     // Masks out the screen size class. LARGE uses a column scale of 1.5 with 40
			     // pixels of top padding, while NORMAL and XLARGE use a scale of 2.0 with 80 and
			     // 65 pixels of padding.
			     int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			     switch(screenSize) {
			    
			     case Configuration.SCREENLAYOUT_SIZE_LARGE:			    	 			    	
			    	// Device is large 
			    	 fscale = 1.5f;			    	 
			    	 tabHost.setPadding(0, 40, 0,0);
			    	 break;
			    	 
			     case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			         // Device is xlarge				    					    	 
			    	 fscale = 2.0f;
			    	 tabHost.setPadding(0, 65, 0,0);
			    	 break;
			    	  			    	 
			     case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			    	// Device is normal			    	 			    					    	 
			    	 fscale = 2.0f;			    	 			    	 
			    	 tabHost.setPadding(0, 80, 0,0);
			    	 break; 
			     }

			     newTab("Item",
			    			getResources().getDrawable(R.drawable.so_product),		    	                     		    
			    			R.id.frm_txn_drc_tab1);
			    
			     newTab("Summ",
			    			getResources().getDrawable(R.drawable.so_summary),		    	                     		    
			    			R.id.frm_txn_drc_tab2);		    
			
			     tabHost.setCurrentTab(0);
			     // The listener is attached only after the first tab is selected. onTabChanged
			     // touches menu items that SetupMenu creates below, so it must not run before
			     // then.
			     tabHost.setOnTabChangedListener(this);				  
			     
			     txtCustName.setText(strCustName);			          
		    	
		    	 // The time this screen opened. SaveDRC uses it as txn_date_in when there is no
		    	 // back date.
		    	 calDateIn = Calendar.getInstance();			    
			     // SetupMenu reads strMode and strTxnStatus to hide items, so it must come after
			     // the extras are read.
			     SetupMenu();
			     			     
			     if(strMode.equals("N")){
			    	GetTxnNo(); 
			    	
		    		btnItem.setBackgroundResource(R.drawable.drc_item_over);  
		    		btnSumm.setBackgroundResource(R.drawable.drc_item_out);
		         }
			     
			     // SetupPrdSummDtl replaces dtDtl, so the tables must be set up before anything
			     // loads rows into them.
			     SetupPrdSummHdr();
			     SetupPrdSummDtl();
			     SetupTmpTable();

			     if(strMode.equals("N")){
			    	 // New transactions start with the lines of the customer's previous one. The
			    	 // item count is shown as soon as they are loaded.
			    	 getDRCDetailByPrevTxnNo();		
				     lblItems.setText(String.valueOf(dtDtl.getRowSize()));
			     }
			     	
			     // Edit mode loads the stored number and lines. LoadDRCDtl also sums the amounts
			     // into dbTotalAmt and switches to the summary tab.
			     if(strMode.equals("E")){
			    		LoadDRCHdr();	    		
			    		LoadDRCDtl();
			    		
			    		btnItem.setBackgroundResource(R.drawable.drc_item_out);  
			    		btnSumm.setBackgroundResource(R.drawable.drc_item_over); 
			    	 	}
			    	
			    // The grid is bound only after loading, so its first data source is the filled
			    // dtDtl. Changing the tab to 1 below then fires onTabChanged, now that the menu
			    // exists.
			    SetupDataGrid();
			    
			    if(dtDtl.getRowSize() > 0 ){
			    	 tabHost.setCurrentTab(1);
			    }
			    
		        lv.refresh();
		        
		        
		        // *** Disabling Controls *** //
		        if(strMode.equals("E") && !strTxnStatus.equals("K")){
		        	
		        	txtPrdCode.setEnabled(false);
			        btnCodeSearch.setEnabled(false);
			        
			        CodeSearch.setEnabled(false);
			        txtPrdName.setEnabled(false);
			        
			        txtEan.setEnabled(false);
			        btnSearch.setEnabled(false);
			        EanSearch.setEnabled(false);		  
		        	
				    txtExpDate.setEnabled(false);
				    txtA3M.setEnabled(false);
				    txtLQty.setEnabled(false);
				    txtBatchNo.setEnabled(false);
				    
		        	txtShelf.setEnabled(false);
			    	txtStore.setEnabled(false);
			        txtProp.setEnabled(false);
			        
			        btnPrdCode.setEnabled(false);
			        btnExpDate.setEnabled(false);

		        	spnUOM.setEnabled(false);
		        
		        }

		        // With the exclusion check on, the queries get "0" instead of "%". LoadPrdByCode
		        // and LoadPrdByBarcode also reject rows with exc_ind "1".
		        if(cls_variable.retrieveLockSetting("txn_ifc_prd_exc_check") == true)
		        {
		        	strPrdExc = "0";
		        }
		        
			} catch (Exception err) {
				cls_dialog.Err(this,err.getMessage());
	    	}
	 }
	

	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) 
    {
        super.onSaveInstanceState(savedInstanceState);
        // The keys differ from the launch extras' keys. onRestoreInstanceState must read the same
        // lowercase names.
        savedInstanceState.putString("cust_code", strCustCode);
        savedInstanceState.putString("cust_name", strCustName);
        savedInstanceState.putString("cont_code", strContCode);
        savedInstanceState.putString("cont_name", strContName);
        savedInstanceState.putString("visit_id", strVisitID);
        savedInstanceState.putString("txn_status", strTxnStatus);
        savedInstanceState.putString("txn_no", strTxnNo);
        savedInstanceState.putString("mode", strMode);
        // putSerializable only accepts a Serializable, so cls_datatable rows travel across
        // recreation with the typed lines.
        savedInstanceState.putSerializable("DataTable", dtDtl);
    }
   
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) 
    {
         // This runs after onCreate, which has already rebuilt dtDtl from the extras and the
         // database. The restored table then replaces that one, so the grid must be rebound to it.
         super.onRestoreInstanceState(savedInstanceState);
         
         if(savedInstanceState!=null)
         {
        	 strCustCode = savedInstanceState.getString("cust_code");
        	 strCustName = savedInstanceState.getString("cust_name");
        	 strContCode = savedInstanceState.getString("cont_code");
        	 strContName = savedInstanceState.getString("cont_name");
        	 strVisitID = savedInstanceState.getString("visit_id");
        	 strTxnStatus = savedInstanceState.getString("txn_status","");
        	 strTxnNo = savedInstanceState.getString("txn_no");
        	 strMode = savedInstanceState.getString("mode","");
        	 dtDtl  = (cls_datatable)savedInstanceState.getSerializable("DataTable");
        	 lv.setDataSource(dtDtl);
         }	
    }
   
   @Override
   protected void onResume()
   {
        super.onResume();
    
   }
   

   /*New Tab*/
   protected void newTab(String tag, Drawable drawable,int view)
   {
   	// The tag is used both as the tab id and as its label. The content is an existing view id
   	// inside the TabHost layout.
   	TabHost.TabSpec spec = tabHost.newTabSpec(tag);
   	spec.setIndicator(tag, drawable);
   	spec.setContent(view);
   	tabHost.addTab(spec);
   }
	  
    	public void SetupMenu() throws Exception 
    	{
 	
			// Each item is created first and added to the bar below. The bar is built by create()
			// before any hide call changes visibility.
			BottomMenu = new cls_menu(this);
		    
			mnuAdd = BottomMenu.newMenuItem(R.drawable.btn_btm_add);
			mnuHistory =  BottomMenu.newMenuItem(R.drawable.btn_btm_history);
		    mnuSave = BottomMenu.newMenuItem(R.drawable.btn_btm_save);
		    mnuInfo = BottomMenu.newMenuItem(R.drawable.btn_btm_info);
		    mnuTick = BottomMenu.newMenuItem(R.drawable.btn_btm_tick);
		    mnuUnTick = BottomMenu.newMenuItem(R.drawable.btn_btm_untick);
		    mnuDelete = BottomMenu.newMenuItem(R.drawable.btn_btm_delete);
		    mnuClearCP = BottomMenu.newMenuItem(R.drawable.btn_btm_cp);
		    
		    mnuAdd.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						mnuAddOnClick(v);
					}
				});
		    
		    mnuHistory.setOnClickListener(new android.view.View.OnClickListener() {
		    	public void onClick(View v) {
		    		// Shows the history dialog with whatever LoadUomInfo last wrote into it.
		    		dialog.show(); 
		    	}
			});
		    
		    mnuSave.setOnClickListener(new android.view.View.OnClickListener() {
		    	public void onClick(View v) {
		    		AlertDialog alert_save;	
		    		Boolean blnValid = true;
		    		
		    		// Saving needs at least one line and a passing CheckValidData. Either failure
		    		// shows the same "no data to save" toast.
		    		if(dtDtl.getRowSize() > 0)
		    		{
		    			blnValid = CheckValidData();
		    			if(blnValid)
		    			{
		    				alert_save = ShowSaveConfirmDialogBox();
		    				alert_save.show();
		    			}else{
		    				  Toast.makeText(getApplicationContext(), getString(R.string.cls_drc_no_data_to_save) , Toast.LENGTH_SHORT).show();
		    			}
		    			
		    		}else{
		    			Toast.makeText(getApplicationContext(), getString(R.string.cls_drc_no_data_to_save) , Toast.LENGTH_SHORT).show();
		    		}
		    					    		
		    	}
			});
		    
		    mnuTick.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						mnuTickOnClick(v);
					}
			});
		    
		    mnuUnTick.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					mnuUnTickOnClick(v);
				}
			});
		    		    		
		    mnuDelete.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					
					mnuDeleteOnClick(v);
				}
			});
		    
		    mnuClearCP.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					
					mnuClearCPOnClick(v);
				}
			});
		    		    		    	    	    
    		// *** INFO DIALOG BOX CONTENT *** //
    	    List<String> actions = new ArrayList<String>();    	
    	    actions.add(getString(R.string.txn_mss_cust_dtl));
    	    actions.add(getString(R.string.txn_mss_prd));
    	    actions.add(getString(R.string.txn_mss_txn_hist));
    	    
    	    // The builder takes a CharSequence array, and the action positions follow the order of
    	    // adds above.
    	    ActionList = actions.toArray(new CharSequence[actions.size()]);  	    
    		ActionList = actions.toArray(new CharSequence[actions.size()]); 
    		
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle(getString(R.string.txn_mss_action_view));
    		
    		// The dialog is built once and reused. ActionDialogOnClick receives the tapped row's
    		// position.
    		builder.setItems(ActionList, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int position) {
    				ActionDialogOnClick(position);	
    			}
    		});

    		ActionDialog = builder.create();
    		
    		
    		mnuInfo.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					mnuInfoOnClick(v);
				}
			});
				    		
		    // Save and info sit on the right, and the rest fill from the left in this order.
		    BottomMenu.addMenuItem(mnuAdd);
		    BottomMenu.addMenuItem(mnuHistory);
		    BottomMenu.addMenuItem(mnuTick);
		    BottomMenu.addMenuItem(mnuUnTick);
		    BottomMenu.addMenuItem(mnuDelete);
		    BottomMenu.addMenuItem(mnuClearCP);
		    BottomMenu.addMenuItem(mnuSave,cls_menu.RIGHT);
		    BottomMenu.addMenuItem(mnuInfo,cls_menu.RIGHT);
		    		    
		    
		    BottomMenu.create();
		    
		    // Read-only edit hides every item except history and info. Edit with status "K" hides
		    // only untick. A new transaction starts without tick, untick, delete and clear,
		    // because onTabChanged shows tick, delete and clear only on the summary tab.
		    if(strMode.equals("E")){
		    	if(!strTxnStatus.equals("K")){
		    		mnuAdd.hide();	    
		    	    mnuSave.hide();
		    	    mnuTick.hide();
				    mnuUnTick.hide();
				    mnuDelete.hide();
				    mnuClearCP.hide();
		    	}else if(strTxnStatus.equals("K"))
		    	{
				    mnuUnTick.hide();
				    	
		    	}
		    }else{
			    mnuTick.hide();
			    mnuUnTick.hide();
			    
			    mnuDelete.hide();
			    mnuClearCP.hide();
		    }
       }
    	
    	/**
    	 * Each column maps a heading to a dtDtl column key, so keys must match SetupPrdSummDtl.
    	 * Widths scale with fscale; for example, at 2.0 the name column is 360 and the line number
    	 * column is 52. ico, ams, cart_id and stktk are given zero width.
    	 */
    	private void SetupDataGrid()
    	{    	    	
				// Record Summary Grid
				lv.addColumnStyle( getString(R.string.inv_for_ind)  ,"ind"       ,fscale * 30.0f  );
				lv.addColumnStyle( getString(R.string.inv_for_line_no)  ,"line_no"   ,fscale * 26.0f  );
				lv.addColumnStyle( getString(R.string.inv_for_pro_name) ,"prd_name"  ,fscale * 180.0f );
				lv.addColumnStyle( getString(R.string.inv_for_shlf)     ,"shelf"     ,fscale * 50.0f  );
				lv.addColumnStyle( getString(R.string.inv_for_str)      ,"store"     ,fscale * 50.0f  );
				lv.addColumnStyle( getString(R.string.inv_for_prop)     ,"propose"   ,fscale * 50.0f  );
				lv.addColumnStyle( getString(R.string.inv_for_code)     ,"prd_code"  ,fscale * 80.0f  );
				lv.addColumnStyle( getString(R.string.inv_for_uom)      ,"uom"       ,fscale * 50.0f  );
				lv.addColumnStyle( getString(R.string.inv_for_price)    ,"price"     ,fscale * 50.0f  ); 
				lv.addColumnStyle( getString(R.string.inv_for_stk)      ,"stock"     ,fscale * 50.0f  );
				lv.addColumnStyle( getString(R.string.inv_for_ob)       ,"openbal"   ,fscale * 50.0f  );  
				lv.addColumnStyle( getString(R.string.inv_for_ico)      ,"ico"       ,0  );
				lv.addColumnStyle( getString(R.string.inv_for_prd_grp)  ,"prd_grp"   ,fscale * 50.0f  );
				lv.addColumnStyle( getString(R.string.inv_for_batch)    ,"batch"     ,fscale * 50.0f  );
				lv.addColumnStyle( getString(R.string.inv_for_exp_date) ,"exp_date"  ,fscale * 50.0f  );
				lv.addColumnStyle( getString(R.string.inv_for_ams)      ,"ams"       ,0  );
				lv.addColumnStyle( getString(R.string.inv_for_amt)      ,"amt"       ,fscale * 50.0f  );
				lv.addColumnStyle( getString(R.string.inv_for_cart)     ,"cart_id"   ,0  );
				lv.addColumnStyle( getString(R.string.inv_for_tk)       ,"stktk"     ,0  );
				lv.addColumnStyle( getString(R.string.inv_for_trf)      ,"stktrf"    ,fscale * 50.0f  );
				
				// The first source is the whole dtDtl. RefreshPrdGrp later swaps in dtTmpDtl when
				// a single group is chosen.
				lv.setDataSource(dtDtl);					
				lv.create();
				lv.refresh();
				
	            lv.setLvOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						selected_row = position;
						String strPrdCode = "";
						String strUOMCode = "";
	    				// The grid position indexes the table currently shown. With a single group
	    				// selected, the row comes from dtTmpDtl.
	    				if(selected_prd_grp.equals("All"))
						{
		    				strPrdCode = dtDtl.getRow(selected_row).get("prd_code").toString();
		    				strUOMCode = dtDtl.getRow(selected_row).get("uom").toString();
						}else{
		    				strPrdCode = dtTmpDtl.getRow(selected_row).get("prd_code").toString();
		    				strUOMCode = dtTmpDtl.getRow(selected_row).get("uom").toString();
						}
	    				
						HashMap<String, String> condition = new HashMap<String, String>();
						condition.put("prd_code",strPrdCode );
						condition.put("uom", strUOMCode);
						
						// The tick is toggled on the dtDtl row found by code and UOM, so it lands
						// in the main table even when the grid shows the filtered copy. Only the
						// first match is changed, which is enough because AddProduct rejects
						// duplicates.
						cls_datarow[] drow = dtDtl.select(condition);  	
						if (drow.length > 0){
							if(drow[0].get("ind").contains("*")){
								drow[0].set("ind", "");
							}else{
								drow[0].set("ind", "*");	
							}
							
						}
                    
						// Rebuilds the filtered copy so the grid shows the new mark under the
						// current group.
						RefreshPrdGrp();
						
						lv.refresh();	
						BindListView(null);
						
					}
					
				});
	            
	            lv.setLvOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> adapter,
							View v, int position, long id) {
						
						 selected_row = position;
						 
						 // Transactions in status "C", "P", "S" or "X" open no edit dialog on a
						 // long press.
						 if (strTxnStatus.equals("C") || strTxnStatus.equals("P") || strTxnStatus.equals("S") ||strTxnStatus.equals("X"))
						 {
							return false; 
						 }
						 else
						 {
							 // The selected_* fields are read by ShowEdit to fill the dialog. The
							 // existing comment below explains why selected_row is then mapped
							 // back into dtDtl.
							 if(selected_prd_grp.equals("All")){
								 selected_prd = dtDtl.getRow(selected_row).get("prd_code").toString();
								 selected_prdName = dtDtl.getRow(selected_row).get("prd_name").toString();
								 selected_shelf = dtDtl.getRow(selected_row).get("shelf").toString();
								 selected_store = dtDtl.getRow(selected_row).get("store").toString();
								 selected_prop = dtDtl.getRow(selected_row).get("propose").toString();
								 selected_uom = dtDtl.getRow(selected_row).get("uom").toString();
								 selected_batch = dtDtl.getRow(selected_row).get("batch");
								 selected_expiry = dtDtl.getRow(selected_row).get("exp_date").toString();
								 selected_open_bal = dtDtl.getRow(selected_row).get("openbal").toString();
							 	 }else{					 
								 selected_prd = dtTmpDtl.getRow(selected_row).get("prd_code").toString();
								 selected_prdName = dtTmpDtl.getRow(selected_row).get("prd_name").toString();
								 selected_shelf = dtTmpDtl.getRow(selected_row).get("shelf").toString();
								 selected_store = dtTmpDtl.getRow(selected_row).get("store").toString();
								 selected_prop = dtTmpDtl.getRow(selected_row).get("propose").toString();
								 selected_uom = dtTmpDtl.getRow(selected_row).get("uom").toString();
								 selected_batch = dtTmpDtl.getRow(selected_row).get("batch");
								 selected_expiry = dtTmpDtl.getRow(selected_row).get("exp_date").toString();
								 selected_open_bal = dtTmpDtl.getRow(selected_row).get("openbal").toString();
								 // The edit spinner lists dtDtl, so it takes the row's place in dtDtl.
								 selected_row = dtDtl.getAllRows().indexOf(dtTmpDtl.getRow(selected_row));
									
							 }
							 
							 // Returns false either way, so the long press is not reported as
							 // consumed.
							 ShowEdit();						 
							 return false;
						 }															
					}
				});
    		
    	}    	
    	    	
    	private void SetupPrdSummHdr()
    	{
	    		// SaveDRC sets every column listed here when it builds the header row.
	    		dtHdr = new cls_datatable();
	    	    dtHdr.addColumn("txn_no");              
	    	    dtHdr.addColumn("txn_status");          
	    	    dtHdr.addColumn("cust_code");           
	    	    dtHdr.addColumn("cont_code");           
	    	    dtHdr.addColumn("cont_name");           
	    	    dtHdr.addColumn("sales_area_code");     
	    	    dtHdr.addColumn("salesrep_code");       
	    	    dtHdr.addColumn("visit_id");            
	    	    dtHdr.addColumn("txn_date_in");         
	    	    dtHdr.addColumn("txn_date_out");        
	    	    dtHdr.addColumn("act_txn_date");        
	    	    dtHdr.addColumn("print_config");        
	    	    dtHdr.addColumn("ord_flag");            
	    	    dtHdr.addColumn("txn_timestamp");       
	    	    dtHdr.addColumn("err_date");           
	    	    dtHdr.addColumn("err_flag");            
	    	    dtHdr.addColumn("err_desc");            
	    	   	
    	}
    
		private void SetupPrdSummDtl()
		{
    		// Column names are shared with dtTmpDtl, the grid column keys and every dr.set call. A
    		// new column must be added in all of these places.
    		dtDtl  = new cls_datatable();
    		dtDtl.addColumn("ind");
		  	dtDtl.addColumn("line_no");           
		    dtDtl.addColumn("prd_code");         
		    dtDtl.addColumn("prd_name");         
		    dtDtl.addColumn("uom");              
		    dtDtl.addColumn("price");            
		    dtDtl.addColumn("shelf");            
		    dtDtl.addColumn("store");            
		    dtDtl.addColumn("propose");          
		    dtDtl.addColumn("stock");            
		    dtDtl.addColumn("openbal");
		    dtDtl.addColumn("ico");
		    dtDtl.addColumn("prd_grp");
		    dtDtl.addColumn("batch");          
		    dtDtl.addColumn("exp_date");         
		    dtDtl.addColumn("ams");              
		    dtDtl.addColumn("amt");              
		    dtDtl.addColumn("cart_id");          
		    dtDtl.addColumn("stktk");            
		    dtDtl.addColumn("stktrf");
		    dtDtl.addColumn("prd_grp_name");
		    dtDtl.addColumn("avg_3_month_qty");
		    dtDtl.addColumn("last_qty");           
		    
		}
    		
		private void SetupTmpTable()
		{
    		// Same columns as dtDtl, so rows selected from dtDtl fit straight into this table.
    		dtTmpDtl  = new cls_datatable();
    		dtTmpDtl.addColumn("ind");
		  	dtTmpDtl.addColumn("line_no");           
		  	dtTmpDtl.addColumn("prd_code");         
		  	dtTmpDtl.addColumn("prd_name");         
		  	dtTmpDtl.addColumn("uom");              
		  	dtTmpDtl.addColumn("price");            
		  	dtTmpDtl.addColumn("shelf");            
		  	dtTmpDtl.addColumn("store");            
		  	dtTmpDtl.addColumn("propose");          
		  	dtTmpDtl.addColumn("stock");            
		  	dtTmpDtl.addColumn("openbal");
		  	dtTmpDtl.addColumn("ico");
		  	dtTmpDtl.addColumn("prd_grp");
		  	dtTmpDtl.addColumn("batch");          
		  	dtTmpDtl.addColumn("exp_date");         
		  	dtTmpDtl.addColumn("ams");              
		  	dtTmpDtl.addColumn("amt");              
		  	dtTmpDtl.addColumn("cart_id");          
		  	dtTmpDtl.addColumn("stktk");            
		  	dtTmpDtl.addColumn("stktrf");
		  	dtTmpDtl.addColumn("prd_grp_name");
		  	dtTmpDtl.addColumn("avg_3_month_qty");
		  	dtTmpDtl.addColumn("last_qty");    		    
		}

    	private void LoadPrdGrp(String strPrdGrp, String strPrdGrpName,Integer intDefault)
    	{
    			    		
    		try {
    			
    			// The list is rebuilt from scratch from the current lines on every call.
    			mInfoFilterPrdGrp.clear();
    			aryPrdGrp.clear();
    			
    			if(dtDtl.getRowSize() > 0)
    			{
    				for(Integer i = 0; i <= dtDtl.getRowSize() - 1; i++)
    				{
    						// Each group code is added once. Rows with an empty group code still
    						// get an entry, but a row that has a group code and no group name is
    						// skipped. Example: groups A "Alpha", "" with no name, and B with no
    						// name give the entries "Alpha" and a blank one.
    						if(!aryPrdGrp.contains(dtDtl.getRow(i).get("prd_grp")) && (checkNull(dtDtl.getRow(i).get("prd_grp")).equals("") || !checkNull(dtDtl.getRow(i).get("prd_grp_name")).equals("")))		
    						{
    							mInfoFilterPrdGrp.add(new InfoFilter(checkNull(dtDtl.getRow(i).get("prd_grp_name")),checkNull(dtDtl.getRow(i).get("prd_grp"))));
    							aryPrdGrp.add(dtDtl.getRow(i).get("prd_grp"));
    						}
    				}
    					

    				// Entries are sorted by the displayed name, ignoring case. aryPrdGrp keeps
    				// insertion order, which does not matter because it is only used for contains
    				// checks and its size.
    				Comparator<InfoFilter> comperator= new Comparator<InfoFilter>() 
   				    {		
  				        @Override
  				        public int compare(InfoFilter object1, InfoFilter object2) {
  				             return object1.getText().compareToIgnoreCase(object2.getText());
   				        }
   				    };
   				    Collections.sort(mInfoFilterPrdGrp, comperator);    				    
    					
    			}
    							
      			// "All" is always appended last. TickAll and UnTickAll detect it by comparing the
      			// spinner position with getCount() - 1.
      			mInfoFilterPrdGrp.add(new InfoFilter("All","All"));    		
    		    

    			adapterPrdGrp = new ArrayAdapter<InfoFilter>(this, R.layout.frm_spinner_text, mInfoFilterPrdGrp);
    			adapterPrdGrp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		        spnPrdGrp.setAdapter(adapterPrdGrp);
		        spnPrdGrp.setOnItemSelectedListener(this);
		        // aryPrdGrp.size() equals the position of "All", so the grid is reset to all
		        // groups after every rebuild.
		        spnPrdGrp.setSelection(aryPrdGrp.size());
			        
    			
				
				
			} 
    		catch (Exception e)
    		{
    			cls_dialog.Err(this,e.getMessage());
    			
			}
    		

    	}

    	
    	private void GetTxnNo(){

    		// A new number is generated for display and for the header. cls_gen_txn_no.UpdateTxnNo
    		// runs in SaveDRC only after a successful save.
    		String strNewIfcId = cls_gen_txn_no.GenTxnNo("IFC");
    		strTxnNo = strNewIfcId;
    		txtTxnNo.setText(strNewIfcId);
    		return;
    		
    	}
	
    	private void LoadPrdByCode(String strPrdCode, String strPrdExc) {
    	    
    		
    		try{
    		    		
    			// The query uses the text currently in CodeSearch, together with the customer code
    			// and the exclusion filter.
    			Cursor cursor = DB.getProductByCode(CodeSearch.getText().toString(), strCustCode, strPrdExc);
    			
    			// Exactly one match fills the form. Several matches open a chooser. None clears
    			// the code and warns.
    			if (cursor.getCount() == 1)
    	  		{
    					      		
	    				for(cursor.moveToFirst(); !(cursor.isAfterLast()); cursor.moveToNext()) 
	    				{
	    					if(cls_variable.retrieveLockSetting("txn_ifc_prd_exc_check") == true)
		    				{
		    					if(cursor.getString(cursor.getColumnIndex("exc_ind")).equals("1"))
		    					{
		    						cls_dialog.Warning(cls_drc.this, getString(R.string.strExclusionPrdCode));
		    						CodeSearch.setText("");
		    						return;
		    					}
		    				}
	        				
	    					// The name field is only overwritten when the row has a non-empty
	    					// name.
	    					if(cursor.getString(cursor.getColumnIndex("prd_name")) != null && cursor.getString(cursor.getColumnIndex("prd_name")).compareTo("")!=0) {
	            	 		
	    						txtPrdName.setText(cursor.getString(cursor.getColumnIndex("prd_name")));
	    						
	    					}
					
	    					// The group code and name are kept for AddProduct and for the group
	    					// spinner.
	    					strPrdGrpCode = cursor.getString(cursor.getColumnIndex("prd_grp_code"));
	    					strPrdGrpName = cursor.getString(cursor.getColumnIndex("prd_grp_name"));
					        
					        
					 }

	    				// Loading the UOMs sets the UOM spinner, whose selection then loads
	    				// history, open balance and stock for the chosen UOM.
	    				LoadPrdUom(CodeSearch.getText().toString());
	    			
					
    			}
    			else{  
    				
    				
    				if (cursor.getCount() > 1 )
    				{   
    					Intent i = new Intent( cls_drc.this, cls_txn_multiple_prd.class );
    				    // The search text is handed to the chooser through a static field before
    				    // it starts. Its result comes back under MULTIPLE_PRD_ID.
    				    cls_txn_multiple_prd.strMultiplePrdCode = CodeSearch.getText().toString();
    					startActivityForResult(i,MULTIPLE_PRD_ID);	
    					
    					// Returns so the not-found warning below is skipped while the chooser is
    					// open.
    					return;
        				
    				}else{
    					
        				CodeSearch.setText("");
        				
    				}
    				    	  		      	
    			}
    			
    			if(cursor.getCount() < 1) {
    				cls_dialog.Warning(cls_drc.this, getString(R.string.strUnknownPrdCode));
    			}
    			
			} catch (Exception ex) {
				cls_dialog.Err(this, ex.getMessage());
			}

    	}
    	
	private void LoadPrdByBarcode(String strBarcode, String strPrdExc) {
    		
    		Cursor curByBarcode;
    		
    		try{
    			
    				curByBarcode = DB.RetrievePrdByBarcode(strBarcode,strPrdExc);
    				EanSearch.setText(strBarcode);
    		    		    		  			    
	    		    // Same rule as LoadPrdByCode: one match fills the form, several open a
	    		    // chooser, and none clears the code, name and barcode.
	    		    if (curByBarcode.getCount() == 1)    	    		
	    		    {
		    		      for(curByBarcode.moveToFirst(); !(curByBarcode.isAfterLast()); curByBarcode.moveToNext()) 
		    		      {
		    		    	  
		    		    	  if(cls_variable.retrieveLockSetting("txn_ifc_prd_exc_check") == true)
		    		    	  {
			    					// An excluded product clears all three lookup fields, so
			    					// nothing from it can be added.
			    					if(curByBarcode.getString(curByBarcode.getColumnIndex("exc_ind")).equals("1"))
			    					{
	    		    					cls_dialog.Warning(cls_drc.this, getString(R.string.strExclusionPrdCode));
	    		    					EanSearch.setText("");
	    		    					CodeSearch.setText("");
	    		    					txtPrdName.setText("");
	    		    					return;
			    					}
		    		    	  }
		    		    	  
		    		    	  
			    		      // The barcode row supplies the product code. LoadPrdUom below reads
			    		      // it back from CodeSearch.
			    		      if(curByBarcode.getString(curByBarcode.getColumnIndex("prd_code")) != null && curByBarcode.getString(curByBarcode.getColumnIndex("prd_code")).compareTo("")!=0) {
			    		    	  CodeSearch.setText(curByBarcode.getString(curByBarcode.getColumnIndex("prd_code")));
					      }
			    		     	    		      
						  if(curByBarcode.getString(curByBarcode.getColumnIndex("prd_name")) != null && curByBarcode.getString(curByBarcode.getColumnIndex("prd_name")).compareTo("")!=0) {
					    	  txtPrdName.setText(curByBarcode.getString(curByBarcode.getColumnIndex("prd_name")));   
						  }
						
						strPrdGrpCode = curByBarcode.getString(curByBarcode.getColumnIndex("prd_grp_code"));
						strPrdGrpName = curByBarcode.getString(curByBarcode.getColumnIndex("prd_grp_name"));
		    		    	        		    		  
						 }
		    		      
		    		      LoadPrdUom(CodeSearch.getText().toString());
	    		    		    		    		
	    		    }
	    		    else{
	    		    	if (curByBarcode.getCount() > 1)
	    		    	{
	    					Intent i = new Intent( cls_drc.this, cls_txn_barcode.class );
	    					// The open cursor and the barcode are handed to the chooser through
	    					// static fields, not through the intent. The pick returns under
	    					// BAR_ID.
	    					cls_txn_barcode.curBarcode = curByBarcode;
	    					cls_txn_barcode.strBarcode = EanSearch.getText().toString();
	    					startActivityForResult(i,BAR_ID);	
	    					
	    	    			return;
	    		    		
	    		    	}else{
	    		    		
	        				EanSearch.setText("");
	        				CodeSearch.setText("");	
	        				txtPrdName.setText("");
	        				
	    		    	}	    		      	
	    		    }
	    		    
	    		    if(curByBarcode.getCount() < 1)
	    		    {
    				cls_dialog.Warning(cls_drc.this, getString(R.string.strUnknownBarcode));
    			}
    			
			} catch (Exception ex) {
				cls_dialog.Err(this, ex.getMessage());
			}
    		   		
    	}

    	private void LoadPrdUom(String strPrdCode) {          
 	       intDefaultUomPos = 0;
 	       
 	       // A new list is built for every product, and the adapter below is replaced with it.
 	       mInfoFilter = new ArrayList<InfoFilter>();          
    		
           try {
               
           		Cursor cursor = DB.RetrievePrdUom(strPrdCode);
           		
           		InfoFilter objfilter;
           		// getColumnIndexOrThrow throws when a column is missing. The catch shows that as
           		// an error, and the spinner keeps its old adapter.
           		final int UOM_CODE = cursor.getColumnIndexOrThrow("uom_code");
           		final int BASED_UOM = cursor.getColumnIndexOrThrow("based_uom");
          		final int PRICE = cursor.getColumnIndexOrThrow("lowest_price");
           		if (cursor.moveToFirst()) {
                   	do {
                   		objfilter = new InfoFilter(cursor.getString(UOM_CODE),cursor.getString(PRICE));
                   		mInfoFilter.add(objfilter);   
                   			strUOM = cursor.getString(UOM_CODE);
                   			strPrice = cursor.getString(PRICE);
                   		
                   		// The row whose based_uom is "1" is remembered as the default position,
                   		// and its UOM and price are copied.
                   		if (cursor.getString(BASED_UOM).matches("1")) { 
                       	     intDefaultUomPos = cursor.getPosition();
                       	     strUOM = cursor.getString(UOM_CODE);
                            strPrice = cursor.getString(PRICE);
                        }
           			
                    }
                    while (cursor.moveToNext()) ;
                    
                    
                                        
                }
           		
                // Once the new adapter selects an entry, onItemSelected replaces strUOM and
                // strPrice with that entry and loads its history and stock.
                adapterUOM = new ArrayAdapter<InfoFilter>(this, R.layout.frm_spinner_text, mInfoFilter);
   			    adapterUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
   			    spnUOM.setAdapter(adapterUOM);
   			    
}
           
        catch (Exception ex) {
           cls_dialog.Err(this,ex.getMessage());
    	   }
  
    	}
    	
    	private void LoadUomInfo()
    	{
    		EditText txtMth1;
			EditText txtMth2;
			EditText txtMth3;
			EditText txtAMS;
			EditText txtVisit1;
			EditText txtVisit2;
			EditText txtVisit3;
			EditText txtICO;

    		try{

    			// The fields live in the history dialog, which onCreate built, so they are found
    			// through dialog and not through the activity.
    			txtMth1 = (EditText) dialog.findViewById(R.id.frm_txn_drc_txtMth1);		    
			    txtMth2 = (EditText) dialog.findViewById(R.id.frm_txn_drc_txtMth2);		    
			    txtMth3 = (EditText) dialog.findViewById(R.id.frm_txn_drc_txtMth3);	
                txtAMS = (EditText) dialog.findViewById(R.id.frm_txn_drc_txtAMS);	
                
                txtVisit1 = (EditText) dialog.findViewById(R.id.frm_txn_drc_txtVisit1);		    
			    txtVisit2 = (EditText) dialog.findViewById(R.id.frm_txn_drc_txtVisit2);		    
			    txtVisit3 = (EditText) dialog.findViewById(R.id.frm_txn_drc_txtVisit3);		 
			    txtICO = (EditText) dialog.findViewById(R.id.frm_txn_drc_txtICO);		 
    		
    			// History is keyed by product code, customer and strUOM, so onItemSelected sets
    			// strUOM first.
    			Cursor cs = DB.RetrieveUomInfoHist(CodeSearch.getText().toString(), strCustCode, strUOM);
			    final int RES_MTH1 = cs.getColumnIndexOrThrow("mth_1");
			    final int RES_MTH2 = cs.getColumnIndexOrThrow("mth_2");
			    final int RES_MTH3 = cs.getColumnIndexOrThrow("mth_3");
			    
			    final int RES_AMS = cs.getColumnIndexOrThrow("ams");
			    
			    final int RES_VISIT1 = cs.getColumnIndexOrThrow("visit_1");
			    final int RES_VISIT2 = cs.getColumnIndexOrThrow("visit_2");
			    final int RES_VISIT3 = cs.getColumnIndexOrThrow("visit_3");
			    
			    final int RES_OPEN_BAL = cs.getColumnIndexOrThrow("open_bal_qty");
			    final int RES_ICO = cs.getColumnIndexOrThrow("ico");
			    
			    
			    // The loop writes every row, so with several rows the last one's figures stay on
			    // screen.
			    if(cs.getCount() > 0){  
				        if (cs.moveToFirst()) {
				            do
				            {
				            	txtMth1.setText(cs.getString(RES_MTH1));
				            	txtMth2.setText(cs.getString(RES_MTH2));
				            	txtMth3.setText(cs.getString(RES_MTH3));
				            	
				            	txtVisit1.setText(cs.getString(RES_VISIT1));
				            	txtVisit2.setText(cs.getString(RES_VISIT2));
				            	txtVisit3.setText(cs.getString(RES_VISIT3));
				            	
				            	txtAMS.setText(cs.getString(RES_AMS));
				            	if(cs.getString(RES_AMS) != null){  
				            		strAMS = cs.getString(RES_AMS);
				            	}else{
				            		strAMS = "";
				            	}
				            	
				            	txtICO.setText(cs.getString(RES_ICO));
				            	
				            	if(cs.getString(RES_ICO) != null){  
				            		strICO = cs.getString(RES_ICO);
				            	}else{
				            		strICO = ""; 
				            	}
				            	
				            	// An empty open balance counts as 0. Otherwise the text is parsed
				            	// and kept both on screen and in intOpnBal for the stock
				            	// calculations.
				            	if(cs.getString(RES_OPEN_BAL).equals("")){ 
				            			lblOpenBal.setText("0");
				            			intOpnBal = 0; 
				            		}else{
				            			lblOpenBal.setText(cs.getString(RES_OPEN_BAL));
				            			intOpnBal =  Integer.parseInt(cs.getString(RES_OPEN_BAL));
				            		}
				            	
				            	} while (cs.moveToNext());
		             
				        }
		        	}else{
			        	// Set zero if no record.
			        	txtMth1.setText("0");
		            	txtMth2.setText("0");
		            	txtMth3.setText("0");
		            	txtAMS.setText("0");
		            	
		            	txtVisit1.setText("0");
		            	txtVisit2.setText("0");
		            	txtVisit3.setText("0");
		            	txtICO.setText("0");
		            	lblOpenBal.setText("0");
		            	intOpnBal = 0;
		            	strICO = "";
		            	strAMS = "";
		        	}
				    
    		}catch (Exception e) {
    			cls_dialog.Err(this, e.getMessage());
			}
    	}
    	
    	private void LoadStkInfo()
    	{
    		try{
			    // Stock figures are looked up by product and customer only, so they do not change
			    // with the UOM.
			    Cursor cs = DB.RetrievePrdStkInfo(CodeSearch.getText().toString().trim(), strCustCode.trim());
			    
			    final int RES_AVG3MTH_QTY = cs.getColumnIndexOrThrow("avg_3_month_qty");
			    final int RES_LAST_QTY = cs.getColumnIndexOrThrow("last_qty");
			    
			    if(cs.getCount() > 0){  
				        if (cs.moveToFirst()) {
				            do
				            {
				            	
				            	   // Average three-month and last quantities are shown, and
				            	   // AddProduct copies them into the new row.
				            	   txtA3M.setText(cs.getString(RES_AVG3MTH_QTY));
					               txtLQty.setText(cs.getString(RES_LAST_QTY));

				            }
				            while (cs.moveToNext());
		             
				        }
		        	}else{
			        	// Set zero if no record.
				        txtA3M.setText("0");
				        txtLQty.setText("0");
		        	}
		
    		}catch(Exception e){
    			cls_dialog.Err(this, e.getMessage());
    		}
    		
    	}

    	/**
    	 * Sets intStkAllo for the given product code and UOM. Callers compare it against the
    	 * propose value before accepting it.
    	 */
    	private void CheckStockAllocation(String strPrdCode, String strUom)
    	{
    		
    		// Not wrapped in try, so a query or parse failure is passed to the caller's handler.
    		Cursor cs = DB.CheckStockAllocation(strPrdCode,strUom);
    		
		    final int RES_QTY = cs.getColumnIndexOrThrow("qty");
		    final int RES_USED_QTY = cs.getColumnIndexOrThrow("used_qty"); 
		    
		    if(cs.getCount() > 0){  
			        if (cs.moveToFirst()) {
			            do
			            {
			            	// Free allocation is qty minus used_qty, and the last row wins.
			            	// Example: qty 50 and used 20 give 30.
			            	intStkAllo = Integer.parseInt(cs.getString(RES_QTY).toString()) - Integer.parseInt(cs.getString(RES_USED_QTY).toString());
	            	
			            }
			            while (cs.moveToNext());
			        }
			}else{
				// With no allocation row the value is set to 99999, so the propose check passes
				// for any propose up to that value.
				intStkAllo = 99999;
			}
		    
		    
    	}

    	private Boolean AddProduct()
    	{
    		// Duplicate product (same code and UOM) is rejected, 
    		// else new product will be added into the grid
    			
    			Integer intShelf = Integer.parseInt(txtShelf.getText().toString());
    			// An empty shelf, store or propose field makes parseInt throw
    			// NumberFormatException. IsValidPrdCode catches it before any row is added.
    			Integer intStore = Integer.parseInt(txtStore.getText().toString());
    			Integer intStock = intShelf + intStore;
    			// The line amount is propose times unit price. Example: propose 12 at 2.50 gives
    			// 30.0.
    			Double dbAmt = Double.parseDouble(txtProp.getText().toString()) * Double.parseDouble(strPrice);
    			    			
    			// Calculate StkTrf and StkTk
    			CalculateStkTrfStkTk();
    			
    			// Must run before the propose comparisons below, which read intStkAllo.
    			CheckStockAllocation(CodeSearch.getText().toString(), strUOM);
    		
  		    if(CodeSearch.getText().toString().length() > 0){    		    
  		    	
  		    	if(strUOM != ""){
  		    		
  		    		if (dtDtl.getRowSize() > 0){
  		    			
  		    			// A product already present with the same code and UOM is rejected. The
  		    			// same code with another UOM becomes a separate line.
  		    			HashMap<String, String> condition = new HashMap<String, String>();
  		    			condition.put("prd_code",CodeSearch.getText().toString() );
  		    			condition.put("uom", strUOM);  		    								    					
  		    					    			
  		    			cls_datarow[] drow = dtDtl.select(condition);
  		    			
  		    			// product with same UOM already added
  		    			if (drow.length > 0){
  		    				
  		    				cls_dialog.Warning(this, getString(R.string.strDuplicateProduct));
  		    				return false;
  		    				
  		    			}else{
  							
  		    				// Example: allocation 30 accepts propose 12, while propose 40 shows
  		    				// the insufficient warning with 30 appended.
  		    				if(intStkAllo >= Integer.parseInt(txtProp.getText().toString()))
  		    				{
  		    					
  		    					cls_datarow dr = dtDtl.newRow();
								dr.set("ind","");
								// Line numbers run from 1 and are taken before the row is added.
								// RefreshLine renumbers after deletions.
								dr.set("line_no",String.valueOf(dtDtl.getRowSize() + 1));
								dr.set("prd_code",CodeSearch.getText().toString());
								dr.set("prd_name",txtPrdName.getText().toString());
								dr.set("uom",strUOM);
								dr.set("price",strPrice);
								dr.set("shelf",txtShelf.getText().toString());
								dr.set("store",txtStore.getText().toString());
								dr.set("propose",txtProp.getText().toString());
								dr.set("stock",intStock.toString());
								
								if(lblOpenBal.getText().toString().length() > 0){
									dr.set("openbal", lblOpenBal.getText().toString());  	
								}else{
									dr.set("openbal", "0");  
								}
						
								dr.set("ico", strICO);
								dr.set("prd_grp", strPrdGrpCode);
								// The stored amount is formatted text, possibly with grouping
								// commas. Every later subtraction strips commas before parsing.
								dr.set("amt", format.formatCurrency(dbAmt).toString());
								dr.set("batch", txtBatchNo.getText().toString());
								dr.set("exp_date", txtExpDate.getText().toString());
								dr.set("ams", strAMS);
								dr.set("cart_id", "");
								dr.set("stktk", intStkTk.toString());
								dr.set("stktrf", intStkTrf.toString());
								dr.set("prd_grp_name", strPrdGrpName);
							    dr.set("avg_3_month_qty", txtA3M.getText().toString());
								dr.set("last_qty", txtLQty.getText().toString());
				
								
								dtDtl.add(dr);
								lv.refresh();
  								
								Toast.makeText(this, getString(R.string.cls_drc_itm_added), Toast.LENGTH_SHORT).show();
  								lblItems.setText(String.valueOf(dtDtl.getRowSize()));
  								
  								// "#.##" drops trailing zeros, so 30.0 shows as "30" and 30.5 as
  								// "30.5".
  								dbTotalAmt = dbTotalAmt + dbAmt;
  								DecimalFormat twoDForm = new DecimalFormat("#.##");
  								   
  								String str = twoDForm.format(dbTotalAmt);
  								lblSummTotal.setText(str);
  								
  								// The group spinner is rebuilt only when the product has a group
  								// code, which also resets it to "All".
  								if(strPrdGrpCode != null && strPrdGrpCode.compareTo("")!=0) {           
  									LoadPrdGrp(strPrdGrpCode, strPrdGrpName,0);	
  								}
  								
  								BindListView(null);
   								
							}else{
								cls_dialog.Warning(this, getString(R.string.txn_drc_insufficient) + intStkAllo.toString());  
								return false;
								
							}
  						    							
  		    			}
  		    					    			
  		    		}else{
  		    			
  		    			// With an empty table no duplicate check is needed. The same allocation
  		    			// rule and row fields apply.
  		    			if(intStkAllo >= Integer.parseInt(txtProp.getText().toString()))
  		    			{
	  		    		
  		    			
					    	cls_datarow dr = dtDtl.newRow();
							dr.set("ind","");
							dr.set("line_no",String.valueOf(dtDtl.getRowSize() + 1));
							dr.set("prd_code",CodeSearch.getText().toString());
							dr.set("prd_name",txtPrdName.getText().toString());
							dr.set("uom",strUOM);
							dr.set("price",strPrice);
							dr.set("shelf",txtShelf.getText().toString());
							dr.set("store",txtStore.getText().toString());
							dr.set("propose",txtProp.getText().toString());
							dr.set("stock",intStock.toString());
							dr.set("openbal", lblOpenBal.getText().toString());
							dr.set("ico", strICO);
							dr.set("prd_grp", strPrdGrpCode);
							dr.set("amt", format.formatCurrency(dbAmt).toString());
							dr.set("batch", txtBatchNo.getText().toString());
							dr.set("exp_date", txtExpDate.getText().toString());
							dr.set("ams", strAMS);
							dr.set("cart_id", "");
							dr.set("stktk", intStkTk.toString());
							dr.set("stktrf", intStkTrf.toString());
							dr.set("prd_grp_name", strPrdGrpName);
							dr.set("avg_3_month_qty", txtA3M.getText().toString());
							dr.set("last_qty", txtLQty.getText().toString());
							
							dtDtl.add(dr);
							lv.refresh();
  	    					
  							dbTotalAmt = dbTotalAmt + dbAmt;
  							DecimalFormat twoDForm = new DecimalFormat("#.##");
  							   
  							String str = twoDForm.format(dbTotalAmt);
  							lblSummTotal.setText(str);
  	    					
  	    					lblItems.setText(String.valueOf(dtDtl.getRowSize()));
  							
  	    					if(strPrdGrpCode != null && strPrdGrpCode.compareTo("")!=0) {           
  	    						LoadPrdGrp(strPrdGrpCode, strPrdGrpName,0);	
  	    					}
  	    					BindListView(null);
  	    					// This branch also clears the form itself. IsValidPrdCode clears it
  	    					// again when AddProduct returns true.
  	    					ClearContent();
  	    					
  	    					
  		    			}
  		    			else
  		    			{
  		    				cls_dialog.Warning(this, getString(R.string.txn_drc_insufficient) + intStkAllo.toString());
  		    				return false;
  		    			}
  		    			
  		    		}

  		    	}
  		    	
  		    }else{
  		    	cls_dialog.Warning(this, getResources().getString(R.string.strSelectProduct));       	    	 		    	
  		    }
  		    
  		    // Returns false only on a duplicate or short allocation. IsValidPrdCode clears the
  		    // form whenever this returns true.
  		    return true;
    	}

    	
    	private void SaveDRC(String strStatus){
    		
    		// Re-checks the same rule as the save menu, so a save never starts without lines.
    		if(dtDtl.getRowSize() > 0 && CheckValidData())
    		{
    		    	// The time of saving, used for txn_date_out and act_txn_date.
    		    	Calendar calDateOut = Calendar.getInstance();	    			    	
    		    	cls_datarow dr = dtHdr.newRow();
    		    	
    		    	dr.set("txn_no", txtTxnNo.getText().toString());
    		    	dr.set("txn_status", strStatus); 
    				dr.set("cust_code", strCustCode);
    				dr.set("cont_code", strContCode);
    				dr.set("cont_name", strContName);
    				// Sales area and salesrep codes come from the stored settings, not from the
    				// launch extras.
    				dr.set("sales_area_code", cls_variable.getSalesAreaCodeSetupTable());
    				dr.set("salesrep_code", cls_variable.getSalesmanCode());
    				dr.set("visit_id", strVisitID); 
					
    				// A missing back date becomes "", which the length test below treats as none.
    				if(strBackdate == null){
		    			strBackdate = "";
    				} 
		    		
		    		// With a back date, both date-in and date-out take it while act_txn_date keeps
		    		// the real save time. Without one, date-in is the time the screen opened.
		    		if(strBackdate.length() > 1){
		    			
		    			dr.set("txn_date_out", strBackdate);
		    			dr.set("txn_date_in", strBackdate);
		    			dr.set("act_txn_date", format.formatLongDate(calDateOut));
		    			
		    		}else{
		    			
		    			dr.set("txn_date_out", format.formatLongDate(calDateOut));
    					dr.set("txn_date_in", format.formatLongDate(calDateIn)); 
    					dr.set("act_txn_date", format.formatLongDate(calDateOut));                        
		    				    			
		    		}
		    		
		    		dr.set("print_config", "");
		    		// Fixed starting values for the order and error flags. The print and timestamp
		    		// fields stay empty.
		    		dr.set("ord_flag", "0");
		    		dr.set("txn_timestamp", "");
		    		dr.set("err_date", "");
		    		dr.set("err_flag", "0");
		    		dr.set("err_desc", "");
	
		    		dtHdr.add(dr);  
		    		
        		try{
		    		if(strMode.equals("N")){
		    		
		    			// A new transaction inserts header and lines. The counter is advanced only
		    			// on success, so a failed save does not use up the number.
		    			Boolean blnSaved = DB.SaveDRCNew(dtHdr,dtDtl);

		    			if(blnSaved == true){
		    				    
			    				cls_gen_txn_no.UpdateTxnNo("IFC");
			    				cls_gen_txn_no.isTxnSaved = true;
		    				 
		    				cls_dialog.Info(this, getString(R.string.strTransactionHasBeenSave));	
		    				// Closes the screen after a successful new save.
		    				finish();
		    			}
		    			else
		    			{
		
		    				cls_dialog.Err(this, getString(R.string.strRecordHasError)); 
		    			}	    			
		    		}else{
		    			
		    			// An existing transaction is updated. On success ShowTxnHist reports
		    			// RESULT_OK to the caller in edit mode and closes.
		    			Boolean blnEdit = DB.SaveDRCEdit(dtHdr,dtDtl);
		
		    			if(blnEdit == true){
		    				cls_dialog.Info(this, getString(R.string.strTransactionHasBeenUpdate)); 
		    				ShowTxnHist();	
		    				
		    			} else{
	
		    				cls_dialog.Err(this, getString(R.string.strRecordHasError));
		    			}	    					    			
		    		}
		    					    	
			} catch (Exception ex) {
				cls_dialog.Err(this, ex.getMessage());
			}
    	}
    		
    	}
     
    	private void UpdateDailyTxnSumm(){
    		
    	
    		String strDate = cls_format.formatShortDate(Calendar.getInstance());
    		Double dblTtlAmt = 0.00;
    		Integer intTttlTxn = 0;
    		DailyTxnSummDataItem data = null;
    		
    		data =  cls_txn_daily_txn_summ.GetTxnDailyTxnSumm("DRC",strDate);
    			
    		
	      try {
      		
					if(data != null){
						
						dblTtlAmt = dblTtlAmt + data.getAmount();
						cls_txn_daily_txn_summ.Update_TBL_TXN_DAILY_TXN_SUMM(strDate, data.getNumber() + 1, dblTtlAmt.toString(), "DRC", data.getId());
					}else{
						cls_txn_daily_txn_summ.Insert_TBL_TXN_DAILY_TXN_SUMM(strDate, "1", dblTtlAmt.toString(), "DRC");
					}
					
			  } catch (Exception e) {
					cls_dialog.Err(this, e.getMessage());
				}
    		
    		return;
		}
    	
    	private void getDRCDetailByPrevTxnNo(){	    	
	    	
	    	// Loads the lines of the customer's previous transaction as a starting point. Their
	    	// line numbers are restarted from 1.
	    	Cursor csr = DB.getDRCDetailByPrevTxnNo(strCustCode);
	    	Integer i = 1;

	    	if(csr.getCount() > 0){
	    		
	    		if (csr.moveToFirst()) 
                {
        	    	do
                    {
        	    		cls_datarow dr = dtDtl.newRow();
        	    		dr.set("ind", "");
        	    		dr.set("line_no", String.valueOf(i));
         	    		// Codes and UOMs are trimmed so later matches by code and UOM, such as
         	    		// duplicate checks and ticks, find these rows.
         	    		dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")).trim());
         	    		dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
         	    		dr.set("uom", csr.getString(csr.getColumnIndex("uom")).trim());
        	        	
         	    		// Null columns become "0.0" for price and "" for the counts, so later
         	    		// toString and equals calls on these cells do not meet null.
         	    		if (csr.getString(csr.getColumnIndex("price")) == null){
         	    			dr.set("price", "0.0");
         	    		}else{
         	    			dr.set("price", csr.getString(csr.getColumnIndex("price")));
         	    		}
         	    		
         	    		if (csr.getString(csr.getColumnIndex("shelf")) == null){
         	    			dr.set("shelf", "");
         	    		}else{
         	    			dr.set("shelf", csr.getString(csr.getColumnIndex("shelf")));
         	    		}
         	    		
         	    		if (csr.getString(csr.getColumnIndex("store")) == null){
         	    			dr.set("store", "");
         	    		}else{
         	    			dr.set("store", csr.getString(csr.getColumnIndex("store")));
         	    		}
         	    		
         	    		if (csr.getString(csr.getColumnIndex("propose")) == null){
         	    			dr.set("propose", "");
         	    		}else{
         	    			dr.set("propose", csr.getString(csr.getColumnIndex("propose")));
         	    		}
         	    		
        	        dr.set("stock", csr.getString(csr.getColumnIndex("stock")));              			
        	        
        			if (csr.getString(csr.getColumnIndex("openbal")) == null){
        	    			dr.set("openbal", "");
        	    		}else{
        	    			dr.set("openbal", csr.getString(csr.getColumnIndex("openbal")));
        	    		}
        			
        			if (csr.getString(csr.getColumnIndex("ico")) == null){
    	    			dr.set("ico", "");
    	    		}else{
    	    			dr.set("ico", csr.getString(csr.getColumnIndex("ico")));
    	    		}
        			
        			dr.set("prd_grp", csr.getString(csr.getColumnIndex("prd_grp")));
        			dr.set("batch", csr.getString(csr.getColumnIndex("batch")));
        			dr.set("exp_date", csr.getString(csr.getColumnIndex("exp_date")));
        			dr.set("ams", csr.getString(csr.getColumnIndex("ams")));
        			dr.set("cart_id", csr.getString(csr.getColumnIndex("cart_id")));
        			dr.set("stktk", csr.getString(csr.getColumnIndex("stktk")));
        			dr.set("stktrf", csr.getString(csr.getColumnIndex("stktrf")));
        			dr.set("prd_grp_name", csr.getString(csr.getColumnIndex("prd_grp_name")));
        			// Preloaded lines carry an amount of "0.0", so dbTotalAmt and the total label
        			// stay at zero until a line is edited.
        			dr.set("amt", "0.0");    			
        			dtDtl.add(dr);
        			
        			i++;
        			
                    }while (csr.moveToNext());	
                  
        	    	
        	   }  
        	    	
        	    	// Rebuilds the group spinner from the preloaded lines and selects "All".
        	    	LoadPrdGrp("","",0);
	    			
	    		}
	    	}
    	
    	
    	private AlertDialog ShowExitConfirmDialogBox()
        {
                AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.cls_drc_warning))
                .setMessage(R.string.strConfirmExit)
                .setPositiveButton(getString(R.string.cls_drc_yes), new DialogInterface.OnClickListener() {

        	
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
            			// Confirming closes the screen without saving. The typed lines exist only
            			// in memory and are dropped.
            			finish();
                    }
                })
                .setNegativeButton(getString(R.string.cls_drc_cancel), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton)
                    {                                                                       
    
                    }
                })
                .create();
                return exitConfirmDialogBox;
        } 
    	
    	private void ShowDltCPConfirmDialogBox(final Integer intSelection)
    	{
    		
    			// Choice 1 deletes the ticked lines. Any other value clears their propose. Both
    			// act only when the user confirms.
    			if(intSelection == 1)
    			{
    				AlertDialog ConfirmDialogBox = new AlertDialog.Builder(this)
	                .setTitle(getString(R.string.cls_drc_warning))
	                .setMessage(R.string.strDRCClear)
	                .setPositiveButton(getString(R.string.cls_drc_yes), new DialogInterface.OnClickListener() {
		                	public void onClick(DialogInterface dialog, int whichButton)
		                    {      	         	
		                	DeletePrdDtl();
		                	// Rebuilds the group list because deleted lines may have been the last
		                	// of a group, and updates the item count.
		                	LoadPrdGrp("","", spnPrdGrp.getSelectedItemPosition());
		                  	lblItems.setText(String.valueOf(dtDtl.getRowSize()));
		                	
		                	}
		                })
		                .setNegativeButton(getString(R.string.cls_drc_cancel), new DialogInterface.OnClickListener() {
		
		                    public void onClick(DialogInterface dialog, int whichButton)
		                    {}
		                })
		                .create();                                                                               
		                
		                ConfirmDialogBox.show();
    				
    			}else{
    				
    				AlertDialog ConfirmDialogBox = new AlertDialog.Builder(this)
	                .setTitle(getString(R.string.cls_drc_warning))
	                .setMessage(R.string.strDRCClear)
	                .setPositiveButton(getString(R.string.cls_drc_yes), new DialogInterface.OnClickListener() {
		                	public void onClick(DialogInterface dialog, int whichButton)
		                    {      	         		                	
		                		ClearPropose();
		                	}
		                })
		                .setNegativeButton(getString(R.string.cls_drc_cancel), new DialogInterface.OnClickListener() {
		
		                    public void onClick(DialogInterface dialog, int whichButton)
		                    {}
		                })
		                .create();                                                                               
		                
		                ConfirmDialogBox.show();
    				
    			}
    			
    			
    			// BindListView has an empty body, so this call leaves the grid as it is.
    			BindListView(null);
    			
    	}


		@Override
        public boolean onKeyDown(int keyCode, KeyEvent event) 
        {
                if(keyCode==KeyEvent.KEYCODE_BACK)
                {
                		// Status "K" or "" asks before leaving. Any other status leaves through
                		// the default back handling.
                		if(strTxnStatus.equals("K") || strTxnStatus.equals(""))
                		{
                    		AlertDialog alert_exit;
                            alert_exit = ShowExitConfirmDialogBox();
                            alert_exit.show();
                    		return false;
                		}
                		else
                		{
                			return super.onKeyDown(keyCode, event);
                		}
                }
                else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                {
	                    // The volume-down key starts the barcode scan as if the scan button were
	                    // tapped.
	                    onClick(btnScan);
	                    return true;                	
                }
                else  if (keyCode == KeyEvent.KEYCODE_VOLUME_UP )
                {
      	
                	// The volume-up key adds the current product when a name is loaded. Otherwise
                	// it falls through to false, so the system handles the key.
                	txtPrdCode.requestFocus();                		
                    
                	if(txtPrdName.getText().toString().length() > 0)
                	{
                		mnuAddOnClick(null);
                		return true;
                	}
                	
                }
                return false;
               
        }
                
	private AlertDialog ShowSaveConfirmDialogBox()
    {
            AlertDialog saveConfirmDialogBox = new AlertDialog.Builder(this)
            .setTitle(getString(R.string.cls_drc_warning))
            .setMessage(R.string.strConfirmSave)
            .setPositiveButton(getString(R.string.cls_drc_confirm), new DialogInterface.OnClickListener() {

    		
                public void onClick(DialogInterface dialog, int whichButton)
                {  
                	// Confirm saves with status "P". KIV saves with "K", which keeps the
                	// transaction editable when it is opened again.
                	SaveDRC("P");                	                 	
                }
            })
            .setNeutralButton(getString(R.string.cls_drc_kiv), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton)
                {  
                	SaveDRC("K");   
                	                 	
                }
            })
            .setNegativeButton(getString(R.string.cls_drc_back), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton)
                {                                                                       

                }
            })
            .create();
            return saveConfirmDialogBox;
    } 
	
    private void ClearContent()
    {
		
    	// Resets the entry form after a line is added.
    	EanSearch.setText("");
	    CodeSearch.setText("");
	    txtPrdName.setText("");
	    
	    // adapterUOM is null until the first product is loaded.
	    if(adapterUOM !=null){
	    	adapterUOM.clear();
	    }
	    
	    spnUOM.setSelection(0);
	    txtBatchNo.setText("");
	    
	    // Setting shelf and store fires their watchers, which rewrite propose from the open
	    // balance still shown. Propose is then forced to "0", and lblOpenBal is reset last.
	    txtShelf.setText("0");
	    txtStore.setText("0");
	    txtProp.setText("0"); 	    
	    
	    txtExpDate.setText("");
	    txtA3M.setText("");
	    txtLQty.setText("");
	    lblOpenBal.setText("0");
	    
	    txtPrdCode.setFocusable(true);
	     	    	    	
	}

    private void TickAndUntickAll()
    {
    	
    	
    	String strTick = "Tick"; 
    	String strUnTick = "UnTick";
    	
    	if(btnSummTick.getText().toString().trim().equals(strTick)){
    		
    		// Tick All Products
    		
    		if(spnPrdGrp.getSelectedItemPosition() > 0){
    			
    			if(dtTmpDtl.getRowSize() > 0){
        			
        			for(int i=0; i<=dtTmpDtl.getRowSize()-1;i++){
        				
       					HashMap<String, String> condition = new HashMap<String, String>();
      					condition.put("prd_code", dtTmpDtl.getRow(i).get("prd_code") );
		    			condition.put("uom", dtTmpDtl.getRow(i).get("uom"));						    					    			
   						
	  			    			
	  			    	cls_datarow[] drow = dtDtl.select(condition); 
	  			    	if (drow.length > 0){
			    			
	  			    		drow[0].set("ind", "*");
	  			    		dtDtl.update(drow[0]);
			    		}
           			
        			}
        			
        			btnSummTick.setText(strUnTick);
					
        		}
    			
    		}else{
    			
				if(dtDtl.getRowSize() > 0){
	      			
    				for(int i=0; i<=dtDtl.getRowSize()-1;i++){
	      				dtDtl.getRow(i).set("ind", "*");
	      			}
	     			
	     			btnSummTick.setText(strUnTick);
	  			}
    		}

    		 	
    	}else{
    		
			if(spnPrdGrp.getSelectedItemPosition() > 0){
    			
    			if(dtTmpDtl.getRowSize() > 0){
        			
        			for(int i=0; i<=dtTmpDtl.getRowSize()-1;i++){
        				
       					HashMap<String, String> condition = new HashMap<String, String>();
      					condition.put("prd_code", dtTmpDtl.getRow(i).get("prd_code") );
		    			condition.put("uom", dtTmpDtl.getRow(i).get("uom"));						    					    			
   						
	  			    			
	  			    	cls_datarow[] drow = dtDtl.select(condition); 
	  			    	if (drow.length > 0){
			    			
	  			    		drow[0].set("ind", "");
	  			    		dtDtl.update(drow[0]);
			    		}
           			
        			}
        			
        			btnSummTick.setText(strTick);
      			 
        		}
    			
    		}else{
    			
				if(dtDtl.getRowSize() > 0){
	      			
    				for(int i=0; i<=dtDtl.getRowSize()-1;i++){
	      				dtDtl.getRow(i).set("ind", "");
	      			}
	     			
	     			btnSummTick.setText(strTick);
	  			}
    		}

    		}
    		
    }

    /**
     * Removes every ticked line from dtDtl and takes its amount off the running total.
     */
    private void DeletePrdDtl()
    {
    	HashMap<String, String> condition = new HashMap<String, String>();
    	condition.put("ind","*");
	    			
    	cls_datarow[] drow = dtDtl.select(condition);
    	
    	if (drow.length > 0){
    		
    		for(int i=0;i<= drow.length-1;i++)
    		{
    			// Update AmtValue Here
    			dtDtl.remove(drow[i]);
    		
    			// Grouping commas are stripped before parsing. Example: "1,250.00" subtracts 1250.
    			dbTotalAmt = dbTotalAmt - Double.parseDouble(drow[i].get("amt").replace(",", ""));
    			
    		}
    		
    	}
    	
    	// The total is held at zero so rounding on repeated subtraction cannot show a negative
    	// sum.
    	if(dbTotalAmt < 0)
    	{
    		dbTotalAmt = 0.00;
    	}
    	
    	  DecimalFormat twoDForm = new DecimalFormat("#.##");
		   
		  String str = twoDForm.format(dbTotalAmt);
		  lblSummTotal.setText(str);
    	    	
    	// Renumbers the remaining lines so line_no stays 1 to n.
    	RefreshLine();
		    		
    		
    	
    }
    
    private void RefreshLine()
    {
    	cls_datarow EditRow = null;

		if(dtDtl.getRowSize() > 0)
		{
			for(int i =0; i<dtDtl.getRowSize();i++)
			{
				EditRow = dtDtl.getRow(i);
				EditRow.set("line_no", String.valueOf(i + 1));				
			}       
			
			dtDtl.update(EditRow);
			// The grid is rebound to dtDtl, so a group filter in effect is dropped until the
			// spinner is used again.
			lv.setDataSource(dtDtl);
		 	lv.refresh();
		}
     
    }

   
    private void ShowEdit()
    {

		// A new dialog is built for each long press. The control fields are rebound to its views,
		// so earlier dialogs' views are no longer referenced.
		EditDialog = new Dialog(this,R.style.dialog);
		EditDialog.setContentView(R.layout.frm_txn_drc_edit);
				
		actvEditPrd = (AutoCompleteTextView) EditDialog.findViewById(R.id.actvDrcEditProduct);
 
		spnEditPrd = (Spinner) EditDialog.findViewById(R.id.spnDrcEditProduct);	
		txtEditShelf = (EditText)EditDialog.findViewById(R.id.frm_txn_drc_edit_txtShelf);   	
		
		txtEditStore = (EditText)EditDialog.findViewById(R.id.frm_txn_drc_edit_txtStore);
		
		txtEditProp = (EditText)EditDialog.findViewById(R.id.frm_txn_drc_edit_txtProp);		
		txtEditOpenBal = (EditText)EditDialog.findViewById(R.id.frm_txn_drc_edit_txtOpenBal);
		
		lblEditHeader = (TextView)EditDialog.findViewById(R.id.frm_txn_drc_edit_header);
		
		txtEditBatch = (EditText)EditDialog.findViewById(R.id.frm_txn_drc_edit_txtBatch);
		btnEditExpiry = (Button)EditDialog.findViewById(R.id.frm_txn_drc_edit_btnExpiry);
			
		// The header reads "(UOM) name - code". The Done button appends "(Updated)".
		lblEditHeader.setText("("+selected_uom.trim()+") " + selected_prdName + " - " + selected_prd);
		             		
		txtEditBatch.setText(selected_batch);
		btnEditExpiry.setText(selected_expiry);
		 
		txtEditOpenBal.setText(selected_open_bal);
		
		
		// Empty counts are shown as "0". These texts are set before the watchers are attached, so
		// loading the dialog does not write back into dtDtl.
		if(selected_shelf.equals("")){selected_shelf = "0";}
		txtEditShelf.setText(selected_shelf);
		if(selected_store.equals("")){selected_store = "0";}
		txtEditStore.setText(selected_store);
		if(selected_prop.equals("")){selected_prop = "0";}
		txtEditProp.setText(selected_prop);
		
		
		// Text Changed Listener Event
	
		txtEditShelf.addTextChangedListener(new TextWatcher(){
			 @Override  
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
	                
	            }  
			    @Override  
	            public void onTextChanged(CharSequence s, int start, int before, int count) 
	            {  
				
	            }  
	            @Override  
	            public void afterTextChanged(Editable s) {
					Integer intShelf = 0;
					Integer intStore = 0;
					Integer intTotal = 0;
					Integer intOpnBal = 0;
					
					// An empty store becomes "0" first, so the sums below always have a number to
					// parse.
					if(txtEditStore.getText().toString().length() > 0){ 				}else{txtEditStore.setText("0");}
					
					if(txtEditShelf.getText().toString().length() > 0){ intShelf = Integer.parseInt(txtEditShelf.getText().toString());}
					if(txtEditStore.getText().toString().length() > 0){ intStore = Integer.parseInt(txtEditStore.getText().toString());}
					// The open balance for the propose rule comes from the dialog's own field,
					// that is from the line's openbal column. Example: open balance 15, shelf 6
					// and store 4 give propose 5.
					if(txtEditOpenBal.getText().toString().length() > 0){ intOpnBal = Integer.parseInt(txtEditOpenBal.getText().toString());}
					intTotal = intOpnBal - (intShelf + intStore);
					if(intShelf < 0)
					{
						txtEditShelf.setText("0");
						cls_dialog.Err(cls_drc.this, getString(R.string.txn_drc_shelf_negative));
					}else if(intTotal < 0)
					{
						txtEditProp.setText("0");	
					}else{
						txtEditProp.setText(intTotal.toString());	
					}
					
					
					// The stock transfer and stock take figures use the intOpnBal field, which
					// LoadUomInfo sets for the product loaded on the entry screen.
					CalculateDatatableStkTrfStkTk();
	            	// Every keystroke writes the current dialog values into the matching dtDtl
	            	// line and updates the total.
	            	instantUpdateRecords();
	            	
	            }  	
	});
		
		txtEditStore.addTextChangedListener(new TextWatcher(){
			 @Override  
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
	                
	            }  
			    @Override  
	            public void onTextChanged(CharSequence s, int start, int before, int count) 
	            {  
				
	            }  
	            @Override  
	            public void afterTextChanged(Editable s) {
					Integer intShelf = 0;
					Integer intStore = 0;
					Integer intTotal = 0;
					Integer intOpnBal = 0;
	
					if(txtEditShelf.getText().toString().length() > 0){ intShelf = Integer.parseInt(txtEditShelf.getText().toString());}
					if(txtEditStore.getText().toString().length() > 0){ intStore = Integer.parseInt(txtEditStore.getText().toString());}
					if(txtEditOpenBal.getText().toString().length() > 0){ intOpnBal = Integer.parseInt(txtEditOpenBal.getText().toString());}
					intTotal = intOpnBal - (intShelf + intStore);
					if(intStore < 0)
					{
						txtEditStore.setText("0");
						cls_dialog.Err(cls_drc.this, getString(R.string.txn_drc_store_negative));  
					}else if(intTotal < 0)
					{
						txtEditProp.setText("0");	
					}else{
						txtEditProp.setText(intTotal.toString());	
					}
					
					CalculateDatatableStkTrfStkTk();
					instantUpdateRecords();

	            }  	
		});

	// A typed propose is written straight into the line with no recalculation from shelf and
	// store.
	txtEditProp.addTextChangedListener(new TextWatcher(){
	 @Override  
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
	            
	        }  
			    @Override  
	            public void onTextChanged(CharSequence s, int start, int before, int count) 
	            {  
				
	            }  
	            @Override  
	            public void afterTextChanged(Editable arg0) {
	            	
	            	instantUpdateRecords();
	            }  	
		});
			
	// Focus Change Listener
	txtEditShelf.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					// On gaining focus a "0" is cleared so typing replaces it. On losing focus an
					// empty field gets "0" back.
					if(Integer.parseInt(txtEditShelf.getText().toString()) == 0)
					{
						txtEditShelf.setText("");	
					}
				}
				else
				{
					// Lost Focus
					if(txtEditShelf.getText().toString().length() > 0){}else{txtEditShelf.setText("0");}
					}        
				}		
			});
	
	txtEditStore.setOnFocusChangeListener(new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus)
			{
				if(Integer.parseInt(txtEditStore.getText().toString()) == 0)
				{
					txtEditStore.setText("");	
				}
			}
			else
			{
				// Lost Focus
				if(txtEditStore.getText().toString().length() > 0){}else{txtEditStore.setText("0");}
				}       
			}		
		});
	
	txtEditProp.setOnFocusChangeListener(new OnFocusChangeListener() {
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus)
		{
			if(Integer.parseInt(txtEditProp.getText().toString()) == 0)
			{
				txtEditProp.setText("");	
			}
		}
		else
		{
			// Lost Focus
			if(txtEditProp.getText().toString().length() > 0){}else{txtEditProp.setText("0");}
			
			if(Integer.parseInt(txtEditProp.getText().toString()) < 0)
			{
				cls_dialog.Warning(cls_drc.this, getString(R.string.txn_drc_prop_negative));
			}
	   		
    		// Allocation is checked for the product and UOM being edited. Example: allocation 8
    		// with propose 10 warns with 8 and resets propose to 0.
    		CheckStockAllocation(selected_prd, selected_uom);
	    	
    		if(intStkAllo < Integer.parseInt(txtEditProp.getText().toString()))
	    	{
    			cls_dialog.Warning(cls_drc.this, getString(R.string.txn_drc_insufficient)+ intStkAllo.toString());
    			txtEditProp.setText("0");
	    	}

			
		} 
		}		
	});
	        			
	final Button btnDone = (Button)EditDialog.findViewById(R.id.frm_txn_drc_edit_btnDone);
	final Button btnCancel = (Button)EditDialog.findViewById(R.id.frm_txn_drc_edit_btnCancel);

	// The dialog is shown before the buttons are wired. The buttons only act on later taps, so the
	// order does not matter.
	EditDialog.show();

	btnDone.setOnClickListener(new android.view.View.OnClickListener() {
		
	public void onClick(View v) {
			// Writes the current values once more and marks the header. The dialog stays open, so
			// more lines can be chosen from the spinner.
			instantUpdateRecords();
		    blnisEditing = false;
		    
		    lblEditHeader.setText("("+selected_uom.trim()+") " + selected_prdName + " - " + selected_prd + "(Updated)");
		    
		    Toast.makeText(getApplicationContext(), "Updated" , Toast.LENGTH_SHORT).show();
	  	}
	});	
					              					
	 btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
	 public void onClick(View v) {
		     // Closes the dialog. The watchers have already written each edit into dtDtl, so
		     // closing here does not undo them.
		     blnisEditing = false;
		     EditDialog.dismiss();
	 }
	});
	
	btnEditExpiry.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Uses the shared date dialog. blnisEditing makes onDateSet also set this button's
			// text, and the entry screen's expiry field is written as well.
			dateDialog.show();
			blnisEditing = true;
			
		}});
	 
	// The spinner is filled and set to selected_row, which loads that line through getRecordEdit.
	// populateEditActv relies on strProduct built by this call.
	populateEditSpinner();
	populateEditActv();
	
    }

    /**
     * Writes the edited quantities, batch and expiry into the dtDtl line that matches the code and
     * UOM, then refreshes the amount, the total and the group view.
     */
    private void BeginUpdate(String strPrdCode, Integer intPosition,Integer intShelf,Integer intStore,
							 Integer intPorpose,Integer intStock,String strUOM, 
							 String strShelf, String strStore, String strPropose, String strExpiry, String strBatch)
    {
    	
    	// BeginUpdate matches the line by code and UOM.
    	Double dbAmt = 0.0;
    	
    	try
    	{
			  	HashMap<String, String> condition = new HashMap<String, String>();
    			condition.put("prd_code", strPrdCode);
    			condition.put("uom", strUOM);

    			cls_datarow[] drow = dtDtl.select(condition);
    	        
    			// The old amount leaves the total before the new one is added, so the total
    			// changes by the difference.
    			if (drow.length > 0){
    				
    				// Update AmtValue Here
    				dbTotalAmt = dbTotalAmt - Double.parseDouble(drow[0].get("amt").toString().replace(",", ""));
    				
    				drow[0].set("shelf", intShelf.toString());
    				drow[0].set("store", intStore.toString());
    				drow[0].set("propose", intPorpose.toString());
    				drow[0].set("stock", intStock.toString());
    				
    				// stktk and stktrf come from the last CalculateDatatableStkTrfStkTk run, which
    				// instantUpdateRecords performs just before this call.
    				drow[0].set("stktk", intStkTk.toString());
    				drow[0].set("stktrf", intStkTrf.toString());
    				drow[0].set("batch", strBatch);
    				drow[0].set("exp_date", strExpiry);
    				
    				// Example: propose 5 at price "3.20" gives 16.0, stored as formatted currency
    				// text.
    				dbAmt = intPorpose * Double.parseDouble(drow[0].get("price").replace(",", ""));
    				drow[0].set("amt", format.formatCurrency(dbAmt).toString());
    				
    				lv.refresh();
    				
    				dbTotalAmt = dbTotalAmt + dbAmt;
    				dtDtl.update(drow[0]);
    				
    			}
    			
    			DecimalFormat twoDForm = new DecimalFormat("#.##");
				   
				  	String str = twoDForm.format(dbTotalAmt);
					lblSummTotal.setText(str);
					
					// Rebuilds the filtered copy so an edited line shows correctly under the
					// current group.
					RefreshPrdGrp();
					  BindListView(null);
		}
    	catch(NumberFormatException e)
    	{
    		cls_dialog.Err(this, e.getMessage());
    	}
    }

    private void LoadDRCHdr()
    {
    	// Only the stored transaction number is taken from the header. The customer name comes
    	// from the launch extras.
    	Cursor csr = DB.LoadDRCHdr(strTxnNo);

    	if(csr.getCount() > 0){
    		
    		if (csr.moveToFirst()) 
            {
    	    	do
                {
    	             txtTxnNo.setText(csr.getString(csr.getColumnIndex("txn_no")));            						
      				 txtCustName.setText(strCustName);						
                }while (csr.moveToNext());	
		     }  
    	}
    }
    
    private void LoadDRCDtl()
    {
    	Cursor csr = DB.LoadDRCDtl(strTxnNo);

    	if(csr.getCount() > 0){
    		
    		if (csr.moveToFirst()) 
            {
    	    	do
                {
    	    		cls_datarow dr = dtDtl.newRow();
    	    		dr.set("ind", "");
    	    		// Rows are numbered in cursor order from 1.
    	    		dr.set("line_no", String.valueOf(dtDtl.getRowSize() + 1));
     	    		dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
     	    		dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));            		
            		dr.set("uom", csr.getString(csr.getColumnIndex("uom")));
            		dr.set("price", csr.getString(csr.getColumnIndex("price")));
            		dr.set("shelf", csr.getString(csr.getColumnIndex("shelf")));
            		dr.set("store", csr.getString(csr.getColumnIndex("store")));
            		dr.set("propose", csr.getString(csr.getColumnIndex("propose")));
            		dr.set("stock", csr.getString(csr.getColumnIndex("stock")));            		
            		dr.set("openbal", csr.getString(csr.getColumnIndex("openbal")));
            		
             	    if (csr.getString(csr.getColumnIndex("ico")) != null){
         	    		dr.set("ico", csr.getString(csr.getColumnIndex("ico")));
         	    	}else{
         	    		dr.set("ico", "");
         	    	}
            		
            		dr.set("prd_grp", csr.getString(csr.getColumnIndex("prd_grp")));
            		dr.set("batch", csr.getString(csr.getColumnIndex("batch")));
            		dr.set("exp_date", csr.getString(csr.getColumnIndex("exp_date")));

            		if (csr.getString(csr.getColumnIndex("ams")) != null){
         	    		dr.set("ams", csr.getString(csr.getColumnIndex("ams")));
         	    	}else{
         	    		dr.set("ams", "");
         	    	}
            		
            		dr.set("cart_id", csr.getString(csr.getColumnIndex("cart_id")));
            		dr.set("stktk", csr.getString(csr.getColumnIndex("stktk")));
            		dr.set("stktrf", csr.getString(csr.getColumnIndex("stktrf")));
            		dr.set("prd_grp_name", csr.getString(csr.getColumnIndex("prd_grp_name")));
            		
            		// Amounts are not read from the database; they are worked out again as price
            		// times propose. Example: price 2.50 and propose 4 give 10.0, which is added
            		// to dbTotalAmt.
            		Double dbAmt = Double.parseDouble(csr.getString(csr.getColumnIndex("price"))) * Double.parseDouble(csr.getString(csr.getColumnIndex("propose")));
            		dr.set("amt", format.formatCurrency(dbAmt).toString());
            		
            		dtDtl.add(dr);
            		
            		dbTotalAmt = dbTotalAmt + dbAmt;
  					DecimalFormat twoDForm = new DecimalFormat("#.##");
  					   
  					String str = twoDForm.format(dbTotalAmt);
  					lblSummTotal.setText(str);
  					
                    }while (csr.moveToNext());	
                  
        	    	
        	    }  
    		    
      			lblItems.setText(String.valueOf(dtDtl.getRowSize()));  

          		// Rebuilds the group spinner from the loaded lines and selects "All".
          		LoadPrdGrp("","",0);	
    				    			
      			BindListView(null);  
      			
      			// Stored transactions open on the summary tab.
      			tabHost.setCurrentTab(1);
          		
    	}
            	
    }
    
    private void CalculateStkTrfStkTk() {
    	
    	Integer intShelf = 0;
    	Integer intStore = 0;
    	
    	if(txtShelf != null){
    		 if(txtShelf.getText().length() > 0) {
    		        intShelf = Integer.parseInt(txtShelf.getText().toString());    		        
    		  } 
    	}
    	
    	if(txtStore != null){
	        if(txtStore.getText().length() > 0) {  
	        	intStore = Integer.parseInt(txtStore.getText().toString());
	        } 
    	}
        
		// Stock take is the open balance minus the counted quantity, never below 0. Stock transfer
		// is the excess of the count over the open balance. Example: open balance 10, shelf 4 and
		// store 3 give take 3 and transfer 0. Shelf 8 and store 5 give take 0 and transfer 3.
		intStkTk = intOpnBal - (intShelf + intStore);  
		if (intStkTk < 0) { intStkTk = 0;}
    	
		 if(intOpnBal < (intShelf + intStore) ){
				intStkTrf = (intShelf + intStore) - intOpnBal;
		 }else{
				intStkTrf = 0;
		 }
		 
	}
    
    /**
     * Same rule as CalculateStkTrfStkTk, but read from the edit dialog's shelf and store fields.
     * It needs the dialog's views to exist.
     */
    private void CalculateDatatableStkTrfStkTk() {
    	
    	Integer intShelf = 0;
    	Integer intStore = 0;
    	
    	if(txtEditShelf.getText().length() > 0) {
    		intShelf = Integer.parseInt(txtEditShelf.getText().toString());    		        
    	} 
    	
    	if(txtEditStore.getText().length() > 0) {  
    		intStore = Integer.parseInt(txtEditStore.getText().toString());
    	} 
        
		intStkTk = intOpnBal - (intShelf + intStore);  
		if (intStkTk < 0) { intStkTk = 0;}
    	
		 if(intOpnBal < (intShelf + intStore) ){
				intStkTrf = (intShelf + intStore) - intOpnBal;
		 }else{
				intStkTrf = 0;
		 }
		 
	}
    
   	/**
   	 * Only the entry screen's propose, shelf and store fields are registered here. Other ids fall
   	 * through the switch.
   	 */
   	public void onFocusChange(View v, boolean hasFocus) 
   	{
            
			 try {
					
					Integer intShelf = 0;
					Integer intStore = 0;
					Integer intSummProp = 0;
					
					switch (v.getId())			
					{
					
						case R.id.frm_txn_drc_txtProp:
							
							if(hasFocus)
							{
								// On gaining focus a "0" is cleared so typing replaces it. On
								// losing focus an empty field gets "0" back.
								if(Integer.parseInt(txtProp.getText().toString()) == 0)
								{
									txtProp.setText("");	
								}
							}
							else
							{
								// Lost Focus
								if(txtProp.getText().toString().length() > 0){}else{txtProp.setText("0");}
								
								if(Integer.parseInt(txtProp.getText().toString()) < 0)
								{
									cls_dialog.Warning(this, getString(R.string.txn_drc_prop_negative));
								}
						   		
					    		// Allocation is checked against the product and UOM on the entry
					    		// screen. Too large a propose is reset to 0 with a warning.
					    		CheckStockAllocation(CodeSearch.getText().toString(), strUOM);
						    	
					    		if(intStkAllo < Integer.parseInt(txtProp.getText().toString()))
						    	{
					    			cls_dialog.Warning(cls_drc.this, getString(R.string.txn_drc_insufficient)+ intStkAllo.toString());
					    			txtProp.setText("0");
						    	}

								
							} 
							break;
							
					case R.id.frm_txn_drc_txtShelf:
							
							if(hasFocus)
							{
								if(Integer.parseInt(txtShelf.getText().toString()) == 0)
								{
									txtShelf.setText("");	
								}
							}
							else
							{
								// Lost Focus
								if(txtShelf.getText().toString().length() > 0){}else{txtShelf.setText("0");}
								}
							
							break;
							
					case R.id.frm_txn_drc_txtStore:	
	   					
						if(hasFocus)
						{
							if(Integer.parseInt(txtStore.getText().toString()) == 0)
							{
								txtStore.setText("");	
							}
						}
						else
						{
							// Lost Focus
							if(txtStore.getText().toString().length() > 0){}else{txtStore.setText("0");}
							}						
						break;	
													
						 }
		        	} catch (Exception err) {	      			
		        		cls_dialog.Err(this,err.getMessage());
		    	}
						
    }

    private Boolean CheckValidData()
    {
    	// Only the first line with a non-empty shelf decides the result. It passes if its shelf or
    	// store is 0 or more. A table where every shelf is empty returns false.
    	for(int i=0;i<=dtDtl.getRowSize()-1;i++)
    	{
    		if(!dtDtl.getRow(i).get("shelf").toString().equals(""))
    		{
	    		if(Integer.parseInt(dtDtl.getRow(i).get("shelf").toString()) > -1  || Integer.parseInt(dtDtl.getRow(i).get("store").toString()) > -1){
	    			return true;
	    		}else{
	    			return false;
	    		}
	    		
    		}
    	}
    		
    	return false;
    	
    }
    
    /**
     * For every ticked line, sets propose to "0" and amount to "0.00", and takes the old amount
     * off the running total.
     */
    private Boolean ClearPropose()
    {
    	try{
    		HashMap<String, String> condition = new HashMap<String, String>();
    		condition.put("ind","*");					
    		cls_datarow[] drow = dtDtl.select(condition);
    	 	if (drow.length > 0){
    	 		
		    		for(int i=0;i<= drow.length-1;i++)
		    		{
		    			// Update AmtValue Here
		    			    			
		    			dbTotalAmt = dbTotalAmt - Double.parseDouble(drow[i].get("amt").toString().replace(",", ""));
		    			
		    			drow[i].set("propose", "0");
		    			drow[i].set("amt", "0.00");
		    	    	dtDtl.update(drow[i]);
		    			
		    		}
    	 	
    	 	  DecimalFormat twoDForm = new DecimalFormat("#.##");
  		   
  		  String str = twoDForm.format(dbTotalAmt);
  		  lblSummTotal.setText(str);
  		  
  		  Toast.makeText(this, "Propose Cleared", Toast.LENGTH_SHORT).show();
  			
  		     }
  		    	
  		    lv.refresh();
    	 	
    	} 	
    	    catch (Exception e) {
    	    	cls_dialog.Err(this,e.getMessage());
    	    	// Returns false only when an exception was caught. Finding no ticked lines still
    	    	// returns true.
    	    	return false;
    			
    		}
    	
    		return true;
    }
    
    public void ShowTxnHist()
	   {
    	   // In edit mode the caller gets RESULT_OK so it can refresh. The screen then always
    	   // closes.
    	   if(strMode.matches("E")){
			    setResult(RESULT_OK);   	   
    	   }
		   
		   finish();
	   }
    
    private void RefreshPrdGrp()
    {
    	Integer i = 0;
    	
    	try{
    		
    		// The filtered copy is emptied first, so it only ever holds the current group's lines.
    		if(dtTmpDtl.getRowSize() > 0){dtTmpDtl.clear();}
    		
			if(selected_prd_grp.length() > 0){
					    					
   			   if(selected_prd_grp == "All"){
					
					lv.setDataSource(dtDtl);
					lv.refresh();					
					
				}else{
					
					HashMap<String, String> condition = new HashMap<String, String>();
    				condition.put("prd_grp", selected_prd_grp);										    			
    				
    				// Lines are picked by group code. When none match, the grid keeps its previous
    				// data source.
    				cls_datarow[] drow = dtDtl.select(condition);  
    				if (drow.length > 0){
		    		
    					for(i=0;i<= drow.length-1;i++)
    					{
    						dtTmpDtl.add(drow[i]);				
    					}
    	  				
    					if(dtTmpDtl.getRowSize() > 0)
						{
    						lv.setDataSource(dtTmpDtl);
    						lv.refresh();
						}
		    		}
				}
				
				
				
			}
			
    	}catch(Exception e){
    		cls_dialog.Err(this, e.getMessage());
    	}
 
    }
	
	private void ActionDialogOnClick(int position)
    {

 		  // Position 0 opens customer details, 1 opens the product master for the code in the
 		  // entry field, and anything else opens the history list with txn_type "0".
 		  if(position == 0) 
		  {	
		    	Intent i = new Intent( this, cls_cust_dtl_general.class );
		    	Bundle rptData = new Bundle();
		    	rptData.putString("Cust_Code", strCustCode);
		    	rptData.putString("Cust_Name", strCustName);
		    	i.putExtras(rptData);
		    	startActivityForResult(i,0);		
			}else if(position == 1){
									
				  Intent i = new Intent( this,cls_mst_product.class);
					 Bundle rptData = new Bundle();
					 rptData.putString("prd_code",CodeSearch.getText().toString());	
					 rptData.putString("prev_prd","1");								 
					 i.putExtras(rptData);
					 startActivityForResult(i,2);	
			}else{
						
				 Intent i = new Intent( cls_drc.this, cls_txn_history_old.class );
  					Bundle rptData = new Bundle();
		     		rptData.putString("txn_type","0");		     	    		
					rptData.putString("cust_code",strCustCode);
					i.putExtras(rptData);
    			    startActivityForResult(i,1);	
			}
			return ;
	}
    
    
    /*Info Dialog Boxes*/
    private void mnuInfoOnClick(View v)
    {
 	  ActionDialog.show();
    }
	  
    public void dispose() {
		disposeNative();
	}

	@Override
	protected void finalize() {
		// Ensure resources are always safely disposed
		dispose();
	}

	private native void disposeNative();
	
    @Override
	public void onTabChanged(String tabId) {

		
		// On the summary tab, add and history are hidden. Tick, delete and clear-propose show
		// unless the transaction is read-only.
		if(tabHost.getCurrentTab() > 0)
		{
			btnItem.setBackgroundResource(R.drawable.drc_item_out);  
			btnSumm.setBackgroundResource(R.drawable.drc_item_over);
			
			if(!strTxnStatus.equals("K") && strMode.equals("E")){
				mnuAdd.hide();
				
				mnuHistory.hide();
				mnuTick.hide();
			    
				mnuDelete.hide();
				mnuClearCP.hide();
 
			}else{
				mnuAdd.hide();
				
				mnuHistory.hide();
	    		mnuTick.show();
	            
	    		mnuDelete.show();
	    		mnuClearCP.show();
			}
			
		}
		else
		{
			// On the item tab, tick, untick, delete and clear are hidden. Add and history show
			// unless the transaction is read-only.
			btnItem.setBackgroundResource(R.drawable.drc_item_over);  
			btnSumm.setBackgroundResource(R.drawable.drc_item_out);
			
			if(!strTxnStatus.equals("K") && strMode.equals("E")){
				mnuAdd.hide();
				mnuTick.hide();
			    mnuUnTick.hide();
			    mnuDelete.hide();
			    mnuClearCP.hide();
 
			}else{
				mnuAdd.show();
				mnuHistory.show();
				mnuTick.hide();
			    mnuUnTick.hide();
			    mnuDelete.hide();
			    mnuClearCP.hide();
			    
			}

		}
		
	}											
    
   
	@Override  
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			
		selected_row = position;
		
		
		if(dtDtl.getRow(position).get("ind").contains("*")){
			dtDtl.getRow(position).set("ind", "");
		}else{
			dtDtl.getRow(position).set("ind", "*");
	    	RefreshPrdGrp();
		}

		
		BindListView(null);  
 
	}

	private void BindListView(cls_datatable dt)
	{

	}
	
	@Override
	public View createTabContent(String tag) 
	{
		return null;
	}
    
    private void setupTab(Integer view, final String tag, Drawable icon)
      	{
         View tabview = createTabView(tabHost.getContext(), tag, icon);
         TabSpec Content = tabHost.newTabSpec(tag).setIndicator(tabview).setContent(view);
         tabHost.addTab(Content);
	}
     
     private static View createTabView(final Context context, final String text, Drawable icon) {
         final int tab_style = R.layout.tabs_bg;
         View view = LayoutInflater.from(context).inflate(tab_style, null);
         TextView tv = (TextView) view.findViewById(R.id.tabsText);
         tv.setText(text);
         ImageView imgV = (ImageView)view.findViewById(R.id.tabImg);
         imgV.setBackgroundDrawable(icon);
         return view;
	}
     
	/**
	 * The text is what the spinner displays, because ArrayAdapter uses toString. The value is the
	 * lowest price for UOM entries and the group code for group entries.
	 */
	public static class InfoFilter {
		private String mText;
        private  String mValue;

        public InfoFilter(String text, String value) {
             mText = text;
             mValue = value;
        }

        public String getValue() {
             return mValue;
        }
        
        public void setValue(String value) {
             mValue = value;
        }
        public String getText() {
             return mText;
       }
        
        public void setText(String mText) {
            this.mText = mText;
       }
        
        @Override
        public String toString() {
             return mText;
      }
        

   }
     
	 /**
	  * Edit spinner entry whose text is "name(code)" and whose value is the product code. The
	  * spinner's positions follow dtDtl order.
	  */
	 public class editPrd {
	    private String mText;
	    private  String mValue;
	
	    public editPrd(String text, String value) {
	         mText = text;
	         mValue = value;
	    }
	
	    public String getValue() {
	         return mValue;
	    }
	    
	    public void setValue(String value) {
	         mValue = value;
	    }
	    public String getText() {
	         return mText;
	   }
	    
	    public void setText(String mText) {
	        this.mText = mText;
	   }
	    
	    @Override
	    public String toString() {
	         return mText;
	  }
	  }

     

// ***** REVAMP CODES ***** //

private void mnuHelpOnClick(View v)
{

   	// Opens the help screen on the topic named by the txn_time_in_drc string.
   	Intent i = new Intent( this, cls_help.class );
	Bundle rptData = new Bundle();
   	rptData.putString("topic_name",getString(R.string.txn_time_in_drc));
	
   	i.putExtras(rptData);
   	startActivityForResult(i,0);	
}

private void mnuTickOnClick(View v)
{
	// Ticks lines, then swaps the tick item for untick so the next tap reverses it.
	TickAll();
    lv.refresh();
    
    BindListView(null);
    
    if(mnuTick != null)
    {mnuTick.hide();}
    
    if(mnuUnTick != null)
    {mnuUnTick.show();}
    
}   
  
private void mnuUnTickOnClick(View v)
{
	// Mirror of mnuTickOnClick: it clears ticks and brings the tick item back.
	UnTickAll();
    lv.refresh();	  
    BindListView(null);
    
    if(mnuTick != null)
    {mnuTick.show();}
    
    if(mnuUnTick != null)
    {mnuUnTick.hide();}
    
}

private void mnuDeleteOnClick(View v)
{
    // Asks before deleting the ticked lines.
    ShowDltCPConfirmDialogBox(1);			  
}

private void mnuClearCPOnClick(View v)
{
	HashMap<String, String> condition = new HashMap<String, String>();
	condition.put("ind","*");					
	// Clear-propose needs at least one ticked line. Otherwise the user is asked to select a
	// product.
	cls_datarow[] drow = dtDtl.select(condition);

	if(drow.length>0){
		
		ShowDltCPConfirmDialogBox(2);
		
	}else{
		
		cls_dialog.Warning(this, getResources().getString(R.string.strSelectProduct)); 
	}
    			  
}

private void mnuAddOnClick(View v)
{

	txtPrdCode.requestFocus();
	
	// A loaded product name stands for a completed lookup. An empty UOM adapter means the product
	// has no UOM maintained.
	if(txtPrdName.getText().toString().length() > 0){
		
	  	if(adapterUOM.isEmpty()){
	  		
  				cls_dialog.Info(this, getString(R.string.strNoUOMMaintain)); 	  		
  		
  		}else{
  			
  			IsValidPrdCode();
  			
  		}

	}else{
		cls_dialog.Warning(this, getResources().getString(R.string.strSelectProduct));       	    	 		    	
	}
	

}

private void TickAll()
{
	// Checking Tick
	if(spnPrdGrp.getSelectedItemPosition() == spnPrdGrp.getCount() - 1)
	{
		// Tick All if All Selected in Filter
		if(dtDtl.getRowSize() > 0){
			
			// "All" is the last spinner entry, so every dtDtl line is ticked. For any other group,
			// only the dtDtl lines matching the filtered copy are ticked.
			for(cls_datarow drRow: dtDtl.getAllRows()){
				
		  			drRow.set("ind", "*");
		  			    
		  		}
		}
   
	}else{
		
		// Tick Selected Product Group
		if(dtTmpDtl.getRowSize() > 0){
			
			for(int i=0; i<=dtTmpDtl.getRowSize()-1;i++){
				
			  			HashMap<String, String> condition = new HashMap<String, String>();
					    // Filtered rows are matched back to dtDtl by code and UOM, so the tick
					    // lands in the main table.
					    condition.put("prd_code", dtTmpDtl.getRow(i).get("prd_code"));
						condition.put("uom", dtTmpDtl.getRow(i).get("uom"));
					    
					    cls_datarow[] drow = dtDtl.select(condition); 
					 			    				
					    if (drow.length > 0){
					    				    				
					    	drow[0].set("ind", "*");
					    	dtDtl.update(drow[0]);
					    
					    }	
					  			   	
			  		}	
		}
		
	}

	
}

private void UnTickAll()
{
	// Checking Untick
	if(spnPrdGrp.getSelectedItemPosition() == spnPrdGrp.getCount() - 1)
	{
		// Untick All if All Selected in Filter
		if(dtDtl.getRowSize() > 0){
			
			// Same structure as TickAll, clearing the mark instead of setting it.
			for(cls_datarow drRow: dtDtl.getAllRows()){
				
		  			drRow.set("ind", "");
		  			    
		  		}
		}
   
	}else{
		
		// Untick Selected Product Group
		if(dtTmpDtl.getRowSize() > 0){
			
			for(int i=0; i<=dtTmpDtl.getRowSize()-1;i++){
				
			  			HashMap<String, String> condition = new HashMap<String, String>();
					    condition.put("prd_code", dtTmpDtl.getRow(i).get("prd_code"));
						condition.put("uom", dtTmpDtl.getRow(i).get("uom"));
					    
					    cls_datarow[] drow = dtDtl.select(condition); 
					 			    				
					    if (drow.length > 0){
			    				    				
					    	drow[0].set("ind", "");
					    	dtDtl.update(drow[0]);
					    
					    }	
					  			   	
			  		}	
		}
		
	}

}

public void btnItemClick(View v)
{
		// Switching tabs fires onTabChanged, which updates the menu and the header buttons.
		if(tabHost.getCurrentTab() != 0)
		{
	        tabHost.setCurrentTab(0);
		}	
}

public void btnSummClick(View v)
{
	if(tabHost.getCurrentTab() != 1)
	{
        tabHost.setCurrentTab(1);
	}	
}

private void IsValidPrdCode()
{
	try {
			
			if(CodeSearch.getText().length() == 0 && CodeSearch.getText().toString().compareTo("") > 0)
			{
				return;
			}
				
			// The code must exist in the product master before AddProduct runs. An unknown code
			// clears the form.
			if(!DB.IsValidPrdByCode(CodeSearch.getText().toString())) 
			{
				cls_dialog.Warning(this, getString(R.string.strInValidPrdCode) + CodeSearch.getText().toString());
				ClearContent();
				return;
			}else{
				
				// The form is cleared and the grid refreshed only when the line was added.
				if(AddProduct())
				{
					ClearContent();
					lv.refresh();
				}
				
			}
			
			
		}catch(Exception ex){	
			cls_dialog.Err(this, ex.getMessage());
			
		}
}

private String checkNull(Object Value) 
{
	String strResult;

	// Null becomes "" so LoadPrdGrp can compare group cells with equals.
	if (Value != null) {
		strResult = Value.toString();
	} else {
		strResult = "";
	}

	return strResult;
}

private void populateEditSpinner() {
	
	editPrd editProduct;
	
	mPrd.clear();
	
	if(dtDtl.getRowSize() > 0){
		
		// Both strProduct and mPrd are rebuilt in dtDtl order, so a position in either matches a
		// dtDtl row.
		strProduct = new String[dtDtl.getRowSize()];
		
		for(int i = 0; i < dtDtl.getRowSize(); i++){
		
			
			strProduct[i] = dtDtl.getRow(i).get("prd_code") + " - " + dtDtl.getRow(i).get("prd_name");
			
			editProduct = new editPrd(dtDtl.getRow(i).get("prd_name") + "(" + dtDtl.getRow(i).get("prd_code") + ")" , dtDtl.getRow(i).get("prd_code"));
			mPrd.add(editProduct);
			
		}
		
	}
	
	
	

	mAdapter = new ArrayAdapter<editPrd>(this, R.layout.frm_spinner_text, mPrd);
	mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	spnEditPrd.setAdapter(mAdapter);
	
	spnEditPrd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			getRecordEdit(position);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	});
	
	// Selecting the long-pressed line fires the spinner listener, which loads that line's values
	// through getRecordEdit.
	spnEditPrd.setSelection(selected_row);	
}




private void populateEditActv() {
	
	if(strProduct.length > 0){
		
		// The autocomplete lists "code - name" strings, and a chosen position is passed to
		// getRecordEdit and mirrored in the spinner.
		actvEditPrd.setAdapter(new ArrayAdapter<String>( 
		        this,android.R.layout.simple_dropdown_item_1line, strProduct));	    	        
		actvEditPrd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				getRecordEdit(position);
				spnEditPrd.setSelection(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	    	    
		actvEditPrd.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				getRecordEdit(position);
			}
		});
	}
	
}

private void getRecordEdit(int intPosition) {

	try {
		
			// Copies the dtDtl line at this position into the selected_* fields, then into the
			// dialog. The watchers then write those values back into the same line.
			selected_prd = dtDtl.getRow(intPosition).get("prd_code").toString();
			selected_prdName = dtDtl.getRow(intPosition).get("prd_name").toString();
		    selected_shelf = dtDtl.getRow(intPosition).get("shelf").toString();
			selected_store = dtDtl.getRow(intPosition).get("store").toString();
		    selected_prop = dtDtl.getRow(intPosition).get("propose").toString();
		    selected_uom = dtDtl.getRow(intPosition).get("uom").toString();
		    selected_batch = dtDtl.getRow(intPosition).get("batch");
			selected_expiry = dtDtl.getRow(intPosition).get("exp_date").toString();
			selected_open_bal = dtDtl.getRow(intPosition).get("openbal").toString();
								
					lblEditHeader.setText("("+selected_uom.trim()+") " + selected_prdName + " - " + selected_prd);
					txtEditBatch.setText(selected_batch);

					btnEditExpiry.setText(selected_expiry);
					
					txtEditOpenBal.setText(selected_open_bal);
					
					if(selected_shelf.equals("")){selected_shelf = "0";}
				    txtEditShelf.setText(selected_shelf);
					if(selected_store.equals("")){selected_store = "0";}
					txtEditStore.setText(selected_store);
					if(selected_prop.equals("")){selected_prop = "0";}
					txtEditProp.setText(selected_prop);
					

				} catch (Exception e) {
		
			// A failure while loading a line is only printed, and the dialog keeps its previous
			// values.
			e.printStackTrace();
		}
		

}	
	
	private void instantUpdateRecords() {

	  	// Refreshes intStkTk and intStkTrf from the dialog first, because BeginUpdate stores them
	  	// into the line.
	  	CalculateDatatableStkTrfStkTk();
	  
	  	Integer intShelf = 0;
		Integer intStore = 0;
		Integer intProp = 0;
				
	  	if(txtEditShelf.getText().length() > 0) {         		
	   	    intShelf = Integer.parseInt(txtEditShelf.getText().toString());
	   	}
	  	
	   	if(txtEditStore.getText().length() > 0) {         		
	   	   	intStore = Integer.parseInt(txtEditStore.getText().toString());
	   	}
	   	
	   	if(txtEditProp.getText().length() > 0) {         		
	   	   	intProp = Integer.parseInt(txtEditProp.getText().toString());
	   	}
	   	
	   	// Empty fields count as 0. Stock is shelf plus store; for example, shelf 6 and store 4
	   	// store a stock of 10.
	   	Integer intStock = intShelf + intStore;
	   	
	   	  
	   	BeginUpdate(selected_prd, selected_row,intShelf,intStore,intProp,intStock,selected_uom,txtEditShelf.getText().toString(),
	   			   txtEditStore.getText().toString(),txtEditProp.getText().toString() , btnEditExpiry.getText().toString(),
	   			   txtEditBatch.getText().toString());
	   	  	
	}
	
	class  SwitchAdapter extends ArrayAdapter<String> {
		Activity context;
		SwitchAdapter(Activity context)
		{   
			super(context,android.R.layout.simple_expandable_list_item_1,Product);   			
			this.context=context;
		}
		
		@Override
	    public View getView(int position,  View convertView, ViewGroup parent) 
	    {        
	       
			View row=convertView;      
	        
	     	// Builds each row's text from dtDtl at the same position, so the adapter's count must
	     	// not exceed dtDtl's rows.
	     	String item  = dtDtl.getRow(position).get("prd_name") + "(" +  dtDtl.getRow(position).get("prd_code") + ")";
	     	String item2 = "Shelf : " + dtDtl.getRow(position).get("shelf") + " Store : "+  dtDtl.getRow(position).get("store") + " Propose : " +  dtDtl.getRow(position).get("propose") ;
	     	String subitem1 = dtDtl.getRow(position).get("uom");
	     	String subitem2 = dtDtl.getRow(position).get("price");
		
	     	if(row==null)  
	     	{    	         
	     		LayoutInflater inflater=context.getLayoutInflater();  
	           	row=inflater.inflate(R.layout.frm_custom_list_view, null);   	
	     	}	        
	
	     	TextView label=(TextView)row.findViewById(R.id.item1);  
	       	label.setText(item);    	
	       	
	       	TextView label2=(TextView)row.findViewById(R.id.item2);  
	       	label2.setText(item2); 
	       	
	       	TextView sublabel=(TextView)row.findViewById(R.id.sub_item1);  
	       	sublabel.setText(subitem1);       
	     	
	       	TextView sublabel2=(TextView)row.findViewById(R.id.sub_item2);  
	       	sublabel2.setText(subitem2);       
	     	
	       	ImageView ll = (ImageView)row.findViewById(R.id.chk);       		       	
	       	
	       	// Ticked lines, whose ind is "*", get the checked image.
	       	if(dtDtl.getRow(position).get("ind").equals("*")){
	       		ll.setBackgroundResource(R.drawable.btn_check_buttonless_on);
		    }    
	       	
	   		return(row);
	     }	    
	}	
	
}
