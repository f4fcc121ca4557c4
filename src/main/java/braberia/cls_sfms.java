/*
 * Runs one transaction screen for a customer contact. The screen builds a grid of category and
 * sub-category lines, then saves them as a header plus detail rows under a transaction number.
 * Values come in through intent extras and are kept in static cls_properties fields, which are
 * shared with the remarks screens that this screen starts for results. New transactions (any mode
 * other than "E") get a fresh "FACT" number and may limit the category choices to the contact's
 * speciality. Mode "E" reloads the saved header and detail rows. The status value decides whether
 * the add, save, delete and mark actions are offered.
 */
package braberia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import cyroza.cls_properties;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.edit_text.cls_edit_text;
import pridetor.menu.cls_bottommenu;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;
import dramerio.cls_db;

import ralnoria.cls_txn_daily_txn_summ;
import ralnoria.cls_txn_sfms;

import obvitia.cls_format;

import datastructure.DailyTxnSummDataItem;

import ep_next.com.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

import src_help.cls_help;

import dalravel.cls_cust_dtl_general;

import valnerex.cls_mst_product;

import solmevo.cls_txn_history_old;

/**
 * The activity is its own listener for the category spinner and for item clicks. onItemClick tells
 * its lists apart by comparing the AdapterView it receives with lvSubCat and lvViewlist.
 */
public class cls_sfms extends EPActivityBase implements OnItemSelectedListener,	OnClickListener, OnItemClickListener {

	/**
	 * Bottom-menu buttons. Mark and UnMark swap visibility so that only one of them shows at a
	 * time.
	 */
	cls_menu.cls_menu_item mnuView;
	cls_menu.cls_menu_item mnuAdd;
	cls_menu.cls_menu_item mnuDelete;
	cls_menu.cls_menu_item mnuMark;
	cls_menu.cls_menu_item mnuUnMark;
	
	cls_menu.cls_menu_item mnuSave;
	cls_menu Menu;
	
	/**
	 * Read-only display of the customer name and contact name. getContactInfo may append the
	 * speciality to the customer name.
	 */
	EditText CustName;
	EditText Contact;
	
	/**
	 * Holds the long-click action list. It is inflated from the same layout as Viewdialog, so both
	 * lists are found by the same view id.
	 */
	Dialog Actiondialog;
	Dialog Viewdialog;
	/**
	 * Category picker dialog: spnCat chooses a category and lvSubCat lists the sub-categories that
	 * can be added as a line.
	 */
	Dialog dialog;
	
	ListView lvLongClickAction;
	ListView lvViewlist;
	ListView lvSubCat;
	
	/**
	 * Grid bound to DataSource. Every change to DataSource is followed by setDataSource and/or
	 * refresh to redraw it.
	 */
	cls_datagrid DG;
	private cls_menu BottomMenu;
	private cls_topmenu TopMenu;
	
	AlertDialog.Builder builder ;
	
	/**
	 * Scratch row used while building new lines in InsertDataTable and PopulateInsertedDtl.
	 */
	cls_datatable.cls_datarow DRow;
	/**
	 * The row last long-clicked or toggled. A long click fills it before the edit screen opens.
	 */
	cls_datatable.cls_datarow EditRow;
	
	boolean CanEdit = false;
	/**
	 * True only when the lock setting is on and getContactInfo found speciality data. It selects
	 * the speciality versions of the category and sub-category loaders.
	 */
	boolean sfms_speciality = false;
	
	Button btnDialogAdd;
	Button btnDialogCancel;
	Button btnHdrRemarks;
	EditText TxnNo;
	EditText txtHdrRemarks;
	
	int dgItemPosition;
	Spinner spnCat;
	Spinner spnExtraCat;
	
	ArrayAdapter<String> adapterView;
	/**
	 * adapterCat backs spnCat. adapterSubCat is the lookup for a picked sub-category, so its order
	 * must match the list shown in lvSubCat.
	 */
	ArrayAdapter<Category> adapterCat;
	ArrayAdapter<SubCategory> adapterSubCat;
	ArrayAdapter<SubExtraCategory> adapterSubExtraCat;
	/**
	 * Save action picked in the confirm dialog: "P" for confirm, "K" for the neutral button, "C"
	 * for cancel. Save reads it to decide what to write.
	 */
	String Status;
	
	/**
	 * Category and sub-category of the pick waiting for the remarks screen. InsertDataTable copies
	 * them into the new row when that screen returns.
	 */
	private String strCatCode = "";
	private String strCatName = "";
	private String strSubCatCode = "";
	private String strSubCatName = "";
	/**
	 * Extra category code for the next inserted or edited row. It is empty when the spinner
	 * placeholder with value "0" is selected.
	 */
	private String strSelected;
	/**
	 * Back date from the intent extras. Save passes it through to InsertSfms unchanged.
	 */
	private String strBackDate = "";
	/**
	 * Captured when the screen is created. Save formats it as the time-in stamp, next to a
	 * time-out stamp taken at save time.
	 */
	Date currDateIn;
	String TXN_DATE_IN;
	/**
	 * line_no of the row being edited. UpdateDataTable uses it to find that row again after the
	 * edit screen returns.
	 */
	String strLine_no;
	
	/**
	 * One helper, DB handle and cursor are shared by many methods. Each loader reassigns cur and
	 * DB and closes them in finally, so these methods must not overlap.
	 */
	cls_txn_sfms objSfms = new cls_txn_sfms();
	cls_db DB = new cls_db();
	Cursor cur= null;
	
	/**
	 * In-memory grid rows. "ind" holds "*" for a marked row, "line_no" is a 1-based sequence, and
	 * "cart_id" is never filled here.
	 */
	cls_datatable DataSource = new cls_datatable();
	/**
	 * Holds one row with the contact's speciality, cat_code1 to cat_code4 and cat_count.
	 * getContactInfo fills it and the speciality loaders read it at index 0.
	 */
	cls_datatable dtCont = new cls_datatable();
	
	String Speciality;
	cls_datatable.cls_datarow  SpDRow;
	Category objCat;
	SubCategory objSubCat;
	/**
	 * Parallel arrays of trimmed sub-category codes and names, filled by LoadSubCategory.
	 * SwitchAdapterCat uses them for its item count and labels.
	 */
	String[] SubCatCode=null;
    String[] SubCatName=null;
	SubExtraCategory objExtra;
	private cls_edit_text txtCustomHdrRemarks;
    /**
     * Multiplier for grid column widths. It is set to 1.5 on large screens and 2.0 on extra-large
     * screens.
     */
    private float fscale = 1.0f;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the dialogs and grid first, then loads data for the mode, and only then creates
        // the menus. Any exception along the way is shown as an error dialog, not rethrown.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_sfms);
        
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        try {
     	   
           this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
           currDateIn = new Date();
           
           // All three dialogs are built once here and only shown or dismissed later. Their inner
           // views are looked up through each dialog's own findViewById.
           dialog= new Dialog(cls_sfms.this, R.style.dialog);
           dialog.setContentView(R.layout.frm_sfms_combodialog);
           dialog.setCancelable(true);
           
           Viewdialog= new Dialog(cls_sfms.this, R.style.dialog);
	       Viewdialog.setContentView(R.layout.frm_sfms_viewcombodialog);
	       Viewdialog.setCancelable(true);
	       
	       Actiondialog= new Dialog(cls_sfms.this, R.style.dialog);
		   Actiondialog.setContentView(R.layout.frm_sfms_viewcombodialog);
		   Actiondialog.setCancelable(true);
		   
		   TxnNo = (EditText) findViewById(R.id.edtsfmsTxnNo);
		   CustName = (EditText) findViewById(R.id.edtsfmsCustName);
		   Contact = (EditText) findViewById(R.id.edtsfmsContact);
		  		   
		   // The intent values go into the static cls_properties fields, so the remarks screens
		   // and later saves read the same transaction context. With no extras, whatever those
		   // fields already hold is used.
		   Intent myLocalIntent = getIntent();
		   Bundle myBundle = myLocalIntent.getExtras();
		   if (myBundle != null) {
	           cls_properties.SfmsContCode = myBundle.getString("Cont_Code");
	           cls_properties.SfmsContName = myBundle.getString("Cont_Name");
	           cls_properties.SfmsCustCode=myBundle.getString("Cust_Code");
	           cls_properties.SfmsCustName=myBundle.getString("Cust_Name");
	           cls_properties.SfmsVisitID=myBundle.getString("Visit_ID");
	           cls_properties.SfmsTxnNo=myBundle.getString("Txn_No");
	           cls_properties.SfmsMode=myBundle.getString("Mode");
	           cls_properties.SfmsStatus=myBundle.getString("Txn_Status");
	           cls_variable.str_SelectedBackDate=myBundle.getString("back_date");
	           strBackDate = myBundle.getString("back_date");
	           
	           CustName.setText(cls_properties.SfmsCustName);
	           Contact.setText(cls_properties.SfmsContName);
		   }         

	       // Column names here are the keys used everywhere else, e.g. row.get("subcatcode"). A
	       // renamed column must be renamed in every set and get as well.
	       DG = (cls_datagrid) findViewById(R.id.sfmsgrid);
	       DataSource.addColumn("ind");
	       DataSource.addColumn("line_no");
	       DataSource.addColumn("catcode");
	       DataSource.addColumn("catname");
	       DataSource.addColumn("subcatcode");
	       DataSource.addColumn("subcatname");
	       DataSource.addColumn("extracatcode");
	       DataSource.addColumn("qty");
	       DataSource.addColumn("remarks");
	       DataSource.addColumn("cart_id");
	       
	       Configuration config = getResources().getConfiguration();
		   // Masking screenLayout leaves only the size class. For example, on a large screen
		   // fscale becomes 1.5, so the 100F category column is 150 wide.
		   int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		   if(size == Configuration.SCREENLAYOUT_SIZE_LARGE){
			   fscale = 1.5f;
		   }
		   if(size == Configuration.SCREENLAYOUT_SIZE_XLARGE){
			   fscale = 2.0f;
		   }
		   DG.setNoDataText(getString(R.string.rpt_summary_no_data));	
		   
	       DG.addColumnStyle(this.getString(R.string.cls_sfms_ind),"ind",40F * fscale);
	       DG.addColumnStyle(this.getString(R.string.cls_sfms_line_no),"line_no",26F * fscale);
	       DG.addColumnStyle(this.getString(R.string.cls_sfms_category),"catname",100F * fscale);
	       DG.addColumnStyle(this.getString(R.string.cls_sfms_fact),"subcatname",150F * fscale);
	       DG.addColumnStyle(this.getString(R.string.cls_sfms_extra),"extracatcode",150F * fscale);
	       DG.addColumnStyle(this.getString(R.string.cls_sfms_qty),"qty",50F * fscale);
	       DG.addColumnStyle(this.getString(R.string.cls_sfms_remarks),"remarks",150F * fscale);
	       // cart_id is given zero width, so the column exists in the data but takes no space in
	       // the grid.
	       DG.addColumnStyle(this.getString(R.string.cls_sfms_cartid),"cart_id",0F);
	       DG.setDataSource(DataSource);
           
           bindDatagrid();
           txtHdrRemarks = (EditText)findViewById(R.id.edtsfmsHdrRemark);
           btnHdrRemarks = (Button)findViewById(R.id.btnHdrRemark);
   		   btnHdrRemarks.setOnClickListener(new OnClickListener() {
   		
   		   public void onClick(View v) {
   			btnHdrRemarksOnClick(v);
   			}
   		   });
   		   			
   		   // Any mode other than "E" starts a new transaction: it checks the speciality lock, then
   		   // generates a number. Mode "E" loads the stored header remarks and detail lines
   		   // instead.
   		   if (!cls_properties.SfmsMode.equals("E")) {
   			   if (cls_variable.retrieveLockSetting("sfms_speciality")){
   					sfms_speciality = true;
   					// If the lock is on but the contact has no speciality row, the screen falls
   					// back to the full category list.
   					if (!getContactInfo(cls_properties.SfmsContCode)) {
   						sfms_speciality = false;
   					}
   			   }
   			
   			
   			cls_properties.SfmsTxnNo=cls_gen_txn_no.GenTxnNo("FACT");
	        	TxnNo.setText(cls_properties.SfmsTxnNo);			
        	
   		   }
   		   else {
	       	
   			TxnNo.setText(cls_properties.SfmsTxnNo);
		   
   			// Only the header's remarks are used. If the cursor returns several rows, the last
   			// row's value is the one kept.
   			DB = new cls_db();
			DB.open();
	       	cur = objSfms.GetInsertedHeader(this, cls_properties.SfmsTxnNo, DB);
			cur.moveToFirst();
				while (!cur.isAfterLast()) {
					
					cls_properties.SfmsRemarksHeader=cur.getString(cur.getColumnIndex("remarks"));
					// A null value, or text containing "null", is shown as an empty field so that
					// the literal word never appears.
					if (cls_properties.SfmsRemarksHeader==null||cls_properties.SfmsRemarksHeader.contains("null")){
			   			cls_properties.SfmsRemarksHeader="";
			   		}
					txtHdrRemarks.setText(cls_properties.SfmsRemarksHeader);
			    	cur.moveToNext();
				}
				cur.close();
				DB.close();
				
			PopulateInsertedDtl();
	       	   
		   }
   		
           
           spnCat = (Spinner)dialog.findViewById(R.id.spinCategory);
	       spnCat.setOnItemSelectedListener(this);

	       spnExtraCat = (Spinner)dialog.findViewById(R.id.spnExtraCatCode);
	       spnExtraCat.setOnItemSelectedListener(new OnItemSelectedListener() {
	       
	    	   public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
	    		// Reads the spinner's own current position instead of the callback's position;
	    		// both point at the same item. The placeholder value "0" becomes an empty extra
	    		// category code.
	    		objExtra = adapterSubExtraCat.getItem(spnExtraCat.getSelectedItemPosition());
		        	if (objExtra.mValue.equals("0")){
		        		strSelected = "";
		        	}
		        	else {
		        		strSelected = objExtra.mValue;
		        	}
	    	   }
	    	   
	    	   public void onNothingSelected(AdapterView<?> arg0) {
				
	    	   }
	       	});
           
           
           lvSubCat= (ListView) dialog.findViewById(R.id.lvsfmsList);
	       lvSubCat.setOnItemClickListener(this);
	
	       lvViewlist= (ListView) Viewdialog.findViewById(R.id.lvsfmsViewList);
	       lvViewlist.setOnItemClickListener(this);
	       
	       // Both ListViews are found by the same id because both dialogs share one layout, and
	       // each id is resolved inside its own dialog.
	       lvLongClickAction=(ListView) Actiondialog.findViewById(R.id.lvsfmsViewList);
		   lvLongClickAction.setOnItemClickListener(this);
	
		   // Fills the view menu and the long-click action list once. Their strings never change
		   // after this.
		   LoadViewMenu();
		   LoadLongClickMenu();

	       BottomMenu = new cls_bottommenu(this);
	       
	      
	       mnuView = BottomMenu.newMenuItem( R.drawable.btn_btm_info);
		   mnuAdd = BottomMenu.newMenuItem( R.drawable.btn_btm_add);
		   mnuDelete = BottomMenu.newMenuItem( R.drawable.btn_btm_delete);
		   mnuSave = BottomMenu.newMenuItem( R.drawable.btn_btm_save); 
		   mnuMark = BottomMenu.newMenuItem( R.drawable.btn_btm_tick);
		   mnuUnMark = BottomMenu.newMenuItem( R.drawable.btn_btm_untick);
		   
		   BottomMenu.addMenuItem(mnuAdd);
		   BottomMenu.addMenuItem(mnuMark);
		   BottomMenu.addMenuItem(mnuUnMark);
		   BottomMenu.addMenuItem(mnuDelete);
		   // Save and View sit on the right side; the other items stay on the default side in the
		   // order added.
		   BottomMenu.addMenuItem(mnuSave, cls_menu.RIGHT);
		   BottomMenu.addMenuItem(mnuView, cls_menu.RIGHT);
   
		   TopMenu = new cls_topmenu(this);
		   TopMenu.setTitle(this.getString(R.string.Sfms));
		   cls_menu.cls_menu_item mnuHelp = TopMenu.newMenuItem(R.drawable.ic_menu_help);
		   TopMenu.addMenuItem(mnuHelp,cls_menu.RIGHT);
		   
		   mnuView.setOnClickListener(new OnClickListener() {
		   public void onClick(View v) { mnuViewOnClick(v);} });
		   
		   mnuSave.setOnClickListener(new OnClickListener() {
		   public void onClick(View v) {mnuSaveOnClick(v);} });
		      
		   mnuAdd.setOnClickListener(new OnClickListener() {
		   public void onClick(View v) {mnuAddOnClick(v);} });
		   
		   mnuDelete.setOnClickListener(new OnClickListener() {
			   public void onClick(View v) {mnuDeleteOnClick(v);} });
                   
           mnuMark.setOnClickListener(new OnClickListener() {
			   public void onClick(View v) {mnuMarkOnClick(v);} });
           
           mnuUnMark.setOnClickListener(new OnClickListener() {
			   public void onClick(View v) {mnuUnMarkOnClick(v);} });
           
		   // For status P, S, X or C the transaction cannot be changed. Add, save, delete and mark
		   // are hidden, and LvOnItemLongClick and onKeyDown check the same four values.
		   if (cls_properties.SfmsStatus.matches("P") || cls_properties.SfmsStatus.matches("S") || cls_properties.SfmsStatus.matches("X") || cls_properties.SfmsStatus.matches("C")) {
			       mnuAdd.hide();
	       		   mnuSave.hide();
	       		   mnuDelete.hide();	       		   
	       		   mnuMark.hide();
	       }
		   // UnMark starts hidden because no rows are marked yet. mnuMarkOnClick and
		   // mnuUnMarkOnClick swap the two buttons afterwards.
		   mnuUnMark.hide();
		   // Menus are created only after every item has been added and hidden as needed.
		   BottomMenu.create();
		   TopMenu.create();
		   mnuHelp.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							mnuHelpOnClick(v);
						}
					});
        }
        catch (Exception e) {
         	cls_dialog.Err(cls_sfms.this, e.getMessage());
        }
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		// The static transaction fields and the grid rows are written to the bundle, so a
		// recreated activity can restore the same transaction and its unsaved lines.
		outState.putString("cust_code",cls_properties.SfmsCustCode);
		outState.putString("cust_name",cls_properties.SfmsCustName);
		outState.putString("cont_code",cls_properties.SfmsContCode);
		outState.putString("cont_name",cls_properties.SfmsContName);
		outState.putString("visit_id",cls_properties.SfmsVisitID);
		outState.putString("txn_no",cls_properties.SfmsTxnNo);
		outState.putString("mode",cls_properties.SfmsMode);
		outState.putString("txn_status",cls_properties.SfmsStatus);
		outState.putSerializable("DataTable", DataSource);
	
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		
		 super.onRestoreInstanceState(savedInstanceState);
		
		 // Runs after onCreate has already bound the grid, so the grid is pointed at the restored
		 // table that replaces DataSource.
		 if (savedInstanceState != null) {

	    	  cls_properties.SfmsContCode=savedInstanceState.getString("cont_code");
	    	  cls_properties.SfmsContName=savedInstanceState.getString("cont_name");
	    	  cls_properties.SfmsCustCode=savedInstanceState.getString("cust_code");
	    	  cls_properties.SfmsCustName=savedInstanceState.getString("cust_name");
	    	  cls_properties.SfmsVisitID=savedInstanceState.getString("visit_id");
	    	  cls_properties.SfmsTxnNo=savedInstanceState.getString("txn_no");
	    	  cls_properties.SfmsMode=savedInstanceState.getString("mode");
	    	  cls_properties.SfmsStatus=savedInstanceState.getString("txn_status");
	    	  
	    	  CustName.setText(cls_properties.SfmsCustName);
	    	  Contact.setText(cls_properties.SfmsContName);
	    	  
	    	  DataSource = (cls_datatable) savedInstanceState.getSerializable("DataTable");
		      DG.setDataSource(DataSource);    	  
	       }
	   }

    @Override
    protected void onResume() {
       super.onResume();        
    }
    
	private void btnHdrRemarksOnClick(View v) {
        // Hands the current text to the header remarks screen through the shared static field.
        // Request 10 copies it back into txtHdrRemarks on RESULT_OK.
        cls_properties.SfmsRemarksHeader = (txtHdrRemarks.getText().toString());
		
		Intent i = new Intent(this, cls_sfms_header_remarks.class);
        startActivityForResult(i,10);
	
	}

	private void mnuViewOnClick(View v) {	        
		    Viewdialog.show();
		   
	}
    	
	private void mnuSaveOnClick(View v) {
			
			// With no lines there is nothing to save, so no confirmation is shown.
			if (DataSource.getRowSize()<1) {
		        cls_dialog.Info(this,getResources().getString(R.string.strNoDataSave));
		        return;		       
			}
			
	        builder = new AlertDialog.Builder(this);
	        builder.setTitle(this.getString(R.string.cls_sfms_confirmation))
	        .setMessage(R.string.strConfirmSave)
	        .setCancelable(false)
	        .setPositiveButton(this.getString(R.string.cls_sfms_confirm),  new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	            	    // Status must be set before Save runs, because Save branches on it. If
	            	    // Save fails the activity stays open so the user can retry.
	            	    Status = "P";
	            	   	dialog.dismiss();
	            	   	if (!Save()) return;
	            	   	finish();   	                	
	               }
	        })
	        .setNeutralButton(this.getString(R.string.cls_sfms_kiv), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Same as confirm, but records "K". In edit mode only a "K" transaction may be
					// updated again later.
					Status = "K";
					dialog.dismiss();
					if (!Save()) return;
	        	   	finish();
				}
			})
	        .setNegativeButton(this.getString(R.string.cls_sfms_cancel),
        		new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	            	   // Cancel only records "C" and closes the dialog. Nothing is saved and the
	            	   // screen stays open.
	            	   Status = "C";
	            	   dialog.dismiss();
	               }
	        });
	        builder.show();
	              
  }
	
	private void mnuAddOnClick(View v) {
				if (sfms_speciality){
					LoadSpecialCategory();
				}
				else {
					LoadCategory();
				}	        
				dialog.show();
	 }
	 
	 
	/**
	 * Marks every row with "*". The delete action removes rows marked this way.
	 */
	private void mnuMarkOnClick(View v){
		if (DataSource.getRowSize()<1) {
	        cls_dialog.Warning(this,getResources().getString(R.string.strNoRowSelected));
	        return;
		}
		else {
			ArrayList<cls_datatable.cls_datarow> val=DataSource.getAllRows();
			for(cls_datatable.cls_datarow row : val ) {
				row.set("ind", "*");
			}
			DG.setDataSource(DataSource);
			DG.refresh();
			// Shows UnMark instead of Mark so the next tap clears all marks.
			mnuUnMark.show();
			mnuMark.hide();
		}
			
	}
	
	/**
	 * Clears the "*" mark on every row and swaps the buttons back.
	 */
	private void mnuUnMarkOnClick(View v){
		if (DataSource.getRowSize()<1) {
	        cls_dialog.Warning(this,getResources().getString(R.string.strNoRowSelected));
	        return;
		}
		else {
			ArrayList<cls_datatable.cls_datarow> val=DataSource.getAllRows();
			for(cls_datatable.cls_datarow row : val ) {
				row.set("ind", "");
			}
			DG.setDataSource(DataSource);
			DG.refresh();
			mnuUnMark.hide();
			mnuMark.show();
		}
			
	}
	
	/**
	 * Asks for confirmation first. Only rows whose "ind" is "*" are deleted, and a warning appears
	 * when none are marked.
	 */
	private void mnuDeleteOnClick(View v){
			
	 		builder = new AlertDialog.Builder(this);
	 		
	 		builder.setTitle(this.getString(R.string.cls_sfms_confirmation));
	 		builder.setMessage(getResources().getString(R.string.strConfirmDeleteRow))
		       .setCancelable(false)
		       .setPositiveButton(this.getString(R.string.cls_sfms_yes),   new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		        	   dialog.cancel();		        	  
		               DeleteSelectedRow();
		           }
		       	})
		       	.setNegativeButton(this.getString(R.string.cls_sfms_no), new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		                dialog.cancel();
		           }
		       	})
		       	.show();
		       	
		    
	}
	 
    /**
     * Item clicks go to onItemClick, which falls through to MrkRow because the grid's list is
     * neither lvSubCat nor lvViewlist. Long clicks go to LvOnItemLongClick.
     */
    private void bindDatagrid() {
       
       try {   
          DG.refresh();                    
          DG.setLvOnItemClickListener(this);          
          DG.setLvOnItemLongClickListener(new OnItemLongClickListener() {
        	  
          	  public boolean onItemLongClick(AdapterView<?> arg0,
		                    View arg1, int arg2, long arg3) {
	        	  return LvOnItemLongClick(arg0, arg1, arg2, arg3);
	          }			
		  });
          
         
       } catch (Exception e) {
         cls_dialog.Err(cls_sfms.this, e.getMessage());
       }
    }
        
	/**
	 * Opens the remarks screen for the pressed row with request 4. The click is always reported as
	 * handled, even when a locked status ignores it.
	 */
	public boolean LvOnItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
		
	      if (!cls_properties.SfmsStatus.matches("P") && !cls_properties.SfmsStatus.matches("C")&& !cls_properties.SfmsStatus.matches("S") && !cls_properties.SfmsStatus.matches("X") ){
	      
	      // The row's line_no is kept so UpdateDataTable can find the same row again after the
	      // result.
	      EditRow = DataSource.getRow(position);
	      strLine_no = DataSource.getRow(position).get("line_no");
	      
	      // Current qty, remarks and extra category are put in shared static fields so the remarks
	      // screen can show them and write the new values back.
	      cls_properties.SfmsQty=EditRow.get("qty");
	      cls_properties.SfmsRemarks=EditRow.get("remarks");
	      cls_properties.SfmsExtraCat=EditRow.get("extracatcode");
		
	      Intent i = new Intent(cls_sfms.this, cls_sfms_remarks.class);
	      Bundle rptData = new Bundle();
	      
	      rptData.putString("cat_code", EditRow.get("catcode"));
	      rptData.putString("sub_cat_code", EditRow.get("subcatcode"));
	      
	      i.putExtras(rptData);
		     
	      startActivityForResult(i,4);
	      
	      }
		
	      return true;
		
	 
	}

//********************************************************    
    
	public void LoadCategory(){
		
	         	// Fills spnCat with every category. Setting the adapter leads to onItemSelected,
	         	// which loads the sub-categories of the selected category.
	         	cls_txn_sfms objSfms = new cls_txn_sfms();
		        
			try {
		              List<Category> mCategoryFilter = new ArrayList<Category>();
		              DB = new cls_db();
				      DB.open();
				      cur = objSfms.GetCategory(this, DB);
				      cur.moveToFirst();
				      
				       while (!cur.isAfterLast()) {
				    	  // Cursor column 0 is the code and column 1 the name, so each Category
				    	  // gets (name, code) and the spinner shows the name.
				    	  mCategoryFilter.add(new Category(cur.getString(1),cur.getString(0)));
				    	  cur.moveToNext();
					    	  
				       }
				       
				       adapterCat = new ArrayAdapter<Category>(cls_sfms.this, R.layout.frm_spinner_text, mCategoryFilter);
				       adapterCat.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					   spnCat.setAdapter(adapterCat);        
				       
 		     } catch (Exception e) {
				   cls_dialog.Err(cls_sfms.this, e.getMessage());
			 }
			finally {
				cur.close();
				DB.close();
			}
		
	}
	/**
	 * Fills the extra category spinner with every extra category. The empty-string arguments mean
	 * no filter is applied.
	 */
	public void LoadExtraCategory(){
        
        cls_txn_sfms objSfms = new cls_txn_sfms();
        
        try
        {   
              List<SubExtraCategory> mCategoryFilter= new ArrayList<SubExtraCategory>();
              
              DB = new cls_db();
			  DB.open();
              cur = objSfms.GetExtraCategory(this, DB, "", "");
              cur.moveToFirst();
              
              // A "select" entry with value "0" is added first only when there are rows, so an
              // empty result leaves the spinner empty.
              if (cur.getCount() > 0){
            	  mCategoryFilter.add(new SubExtraCategory(this.getString(R.string.strSelect),"0"));
              }
               while (!cur.isAfterLast()) {
            	  mCategoryFilter.add(new SubExtraCategory(cur.getString(1),cur.getString(0)));
            	  cur.moveToNext();
	    	   }
               
              adapterSubExtraCat = new ArrayAdapter<SubExtraCategory>(cls_sfms.this, R.layout.frm_spinner_text, mCategoryFilter);
              adapterSubExtraCat.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
	          spnExtraCat.setAdapter(adapterSubExtraCat);
              
		} catch (Exception e) {
		   cls_dialog.Err(cls_sfms.this, e.getMessage());
		}finally{
			cur.close();
			DB.close();
		}
     
	}
	
    /**
     * Loads the sub-categories of the category selected in spnCat. They are shown through
     * SwitchAdapterCat, and adapterSubCat is the lookup used when one is tapped.
     */
    private void LoadSubCategory(){
       
        cls_txn_sfms objSfms = new cls_txn_sfms();        
    	objCat = adapterCat.getItem(spnCat.getSelectedItemPosition());

        try
        {   
              List<SubCategory> mSubCategoryFilter= new ArrayList<SubCategory>();
              
              DB = new cls_db();
			  DB.open();
              cur = objSfms.GetSubCategory(this, objCat.mValue, DB);
              cur.moveToFirst();
              
              int intCount = cur.getCount();
              int i = 0;
              
              // Arrays are sized from the cursor count, so the index i stays in bounds while each
              // row is copied.
              SubCatCode = new String[intCount];
              SubCatName = new String[intCount];
              
                         	 
              while (!cur.isAfterLast()) {
            	  mSubCategoryFilter.add(new SubCategory(cur.getString(1),cur.getString(0)));
            	  
            	  SubCatCode[i] = cur.getString(0).trim();
            	  SubCatName[i] = cur.getString(1).trim();
            	  i++;
            	  
	    		  cur.moveToNext();
	    	  }
               
              // Built from the same cursor rows in the same order as the arrays, so a tapped
              // position in lvSubCat matches adapterSubCat.getItem(position).
              adapterSubCat = new ArrayAdapter<SubCategory>(this, android.R.layout.simple_dropdown_item_1line, mSubCategoryFilter);
              lvSubCat.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
              lvSubCat.setItemsCanFocus(false);
              lvSubCat.setAdapter(new SwitchAdapterCat(this));
              
              
              
		   } catch (Exception e) {
		   		cls_dialog.Err(cls_sfms.this, e.getMessage());
		   		
		   }finally{
				cur.close();
				DB.close();
			}
     
    }
    
   
    /**
     * Fills spnCat for speciality mode. The contact's own category codes come first, then the rows
     * from GetCategorySpecial. Assumes getContactInfo has already added a row to dtCont.
     */
    public void LoadSpecialCategory(){
    	
    	cls_datatable.cls_datarow SpecialCatRow = dtCont.getRow(0);
    	    	    	
        try
        {   
              List<Category> mCategoryFilter = new ArrayList<Category>();
              DB = new cls_db();
			  DB.open();
			  
			  // cat_count says how many of cat_code1 to cat_code4 are in use. For example, a count
			  // of 2 reads only cat_code1 and cat_code2.
			  for (int i = 0; i < Integer.parseInt(SpecialCatRow.get("cat_count")); i++)
			  {
				  // Index i+1 skips column 0 ("speciality") in the column order set by
				  // getContactInfo, so it reads cat_code1, cat_code2, and so on.
				  cur = objSfms.GetCatName(this, SpecialCatRow.get(i+1), DB);
		          cur.moveToFirst();
		          while (!cur.isAfterLast()) {
		        	   // Only the name comes from the cursor. The code comes from the contact row,
		        	   // so every name found for that code shares it.
		        	   mCategoryFilter.add(new Category(cur.getString(0),SpecialCatRow.get(i+1)));
		  	     		cur.moveToNext();
		  	       }
		          cur.close();
			   }
		      
			  cur = objSfms.GetCategorySpecial(this, DB);
		      cur.moveToFirst();
		    	       
		       while (!cur.isAfterLast()) {
		    	   mCategoryFilter.add(new Category(cur.getString(1),cur.getString(0)));
		  	     	cur.moveToNext();
		  	    		        	  
		    	  }
	               
		    	  adapterCat = new ArrayAdapter<Category>(cls_sfms.this, R.layout.frm_spinner_text, mCategoryFilter);
		    	  adapterCat.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		    	  spnCat.setAdapter(adapterCat);       		    	  
				       
   		} catch (Exception e) {
		   	cls_dialog.Err(cls_sfms.this, e.getMessage());
		}finally{
			cur.close();
			DB.close();
		}
    }
    
    /**
     * In speciality mode the selected spinner item is not used: the sub-categories of all the
     * contact's category codes go into one single-choice list.
     */
    private void LoadSpecialSubCategory(){
        
        cls_txn_sfms objSfms = new cls_txn_sfms();
        cls_datatable.cls_datarow SpecialSubRow = dtCont.getRow(0);
        

        try
        {   
              List<SubCategory> mSubCategoryFilter= new ArrayList<SubCategory>();
              DB = new cls_db();
			  DB.open();

              for (int i = 0; i < Integer.parseInt(SpecialSubRow.get("cat_count")); i++)
			  {
            	  cur = objSfms.GetSubCategory(this, SpecialSubRow.get(i+1), DB);
            	  cur.moveToFirst();
                 
	              while (!cur.isAfterLast()) {
	    		  
	            	  mSubCategoryFilter.add(new SubCategory(cur.getString(1),cur.getString(0)));
	    		  
	    		  cur.moveToNext();
	              }
	              cur.close();
			  }
                 // Here adapterSubCat is also the list's own adapter, so tapped positions line up
                 // with it directly.
                 adapterSubCat = new ArrayAdapter<SubCategory>(this, android.R.layout.simple_list_item_single_choice, mSubCategoryFilter);
                 lvSubCat.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                 lvSubCat.setItemsCanFocus(false);
                 lvSubCat.setAdapter(adapterSubCat);

                 
		    } catch (Exception e) {
		    	cls_dialog.Err(cls_sfms.this, e.getMessage());
			}finally{
				cur.close();
				DB.close();
			}
     
    }
    
	/**
	 * Entries 0, 1 and 2 open customer details, product details and transaction history in
	 * onItemClick, so their order must match that switch.
	 */
	private void LoadViewMenu() {
	        
	   String[] View = new String[3];

	         
	   lvViewlist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	   lvViewlist.setItemsCanFocus(false);
	   // The adapter wraps the array as a list that writes through to it, so the strings filled in
	   // below appear without building a new adapter.
	   lvViewlist.setAdapter( new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, View) );
	         
	   for(int i=0;i<View.length;i++) {
	        switch (i) {
	        case 0:
	           View[i]=this.getString(R.string.cls_sfms_cust_dlt);
	           break;
	        case 1:
	           View[i]=this.getString(R.string.cls_sfms_prd_dtl);
	           break;
	        case 2:
	           View[i]=this.getString(R.string.cls_sfms_txn_hist);
	           break;
	        }
	     }
  }
  
	 /**
	  * Entries 0 and 1 are the edit and delete labels. Taps on this list reach onItemClick, which
	  * has no branch for this list and sends them to the last branch.
	  */
	 private void LoadLongClickMenu() {
	        
	 	  String[] Action = new String[2];
	 	  
	 	  lvLongClickAction.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	 	  lvLongClickAction.setItemsCanFocus(false);
	 	  lvLongClickAction.setAdapter( new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Action) );
	         
	 	  for(int i=0;i<Action.length;i++) {
	           
	 		 switch (i) {
		       case 0:
		          Action[i]= this.getString(R.string.cls_sfms_edt);
		          break;
		       case 1:
		           Action[i]=  this.getString(R.string.cls_sfms_del);
		           break;
	          }
	         
	       }
	        
	 	 
	 }

    
// *************************************************
	
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Called when spnCat changes selection, including the first selection after an adapter is
		// set. It reloads lvSubCat for the current mode.
		if (sfms_speciality){
			LoadSpecialSubCategory();
		}
		else {
			LoadSubCategory();
		}
	}

	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	public void onClick(View v) {
		try {
		    // Only reads the id. No view is handled here.
		    v.getId();
		 } catch (Exception e) {
		 	cls_dialog.Err(cls_sfms.this, e.getMessage());
		 }
	}

	// *****************************************

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			  
		    try {
		    	
		    // A tapped sub-category is rejected if the grid already holds a line with the same
		    // category and sub-category. Otherwise it opens the remarks screen with request 0, and
		    // the new line is added when that returns.
		    if (arg0==lvSubCat){		    

		      objSubCat = adapterSubCat.getItem(arg2);				      
		      strSubCatCode = objSubCat.mValue;
		      strSubCatName = objSubCat.mText;
		      
		      ArrayList<cls_datatable.cls_datarow> rows = DataSource.getAllRows();
		    
		    	// The match uses equality. For example, a stored "A12" does not match a picked
		    	// "A1".
		    	for (cls_datatable.cls_datarow val : rows)
		    	{
		    		if (val.get("subcatcode").equals(objSubCat.mValue) && val.get("catcode").equals(objCat.mValue))
		    		{
		    			cls_dialog.Info(this, this.getString(R.string.cls_sfms_msg));		    			
		    			return;
		    		}
		    	}
			      
			      // Clears the shared qty and remarks so the remarks screen starts empty for a new
			      // line.
			      cls_properties.SfmsRemarks = null;
			      cls_properties.SfmsQty = null;
			      
				  dialog.dismiss();	
				  
				  // In speciality mode the speciality text is stored as both the category code and
				  // the category name of the line.
				  if (sfms_speciality){
					  cls_datatable.cls_datarow TempRow = dtCont.getRow(0);
					  strCatName = TempRow.get("speciality");
					  strCatCode = TempRow.get("speciality");
				  }
				  else {
					  strCatName = objCat.mText; 
				      strCatCode = objCat.mValue;
				  }
				      			      
					Intent i = new Intent(cls_sfms.this, cls_sfms_remarks.class);
				    Bundle rptData = new Bundle();
				    
					rptData.putString("cat_code", strCatCode);
					rptData.putString("sub_cat_code", strSubCatCode);
					
		    	i.putExtras(rptData);
				startActivityForResult(i,0);					
			  
		    }
		    else if (arg0==lvViewlist){
		       // Positions follow the order set in LoadViewMenu. Results for requests 1, 2 and 3
		       // are not handled in onActivityResult.
		       switch (arg2) {
		    
		       case 0:
		        	 Intent i = new Intent(cls_sfms.this, cls_cust_dtl_general.class);
		        	 Bundle rptData = new Bundle();
		        	 		        		 	 
		        	 rptData.putString("Cust_Code", cls_properties.SfmsCustCode);
		        	 rptData.putString("Cust_Name", cls_properties.SfmsCustName);
		        	 
		        	 i.putExtras(rptData);
		        	 
		             startActivityForResult(i,1);
		             
		             break;
		             
		       case 1:
		        	 
		       	     startActivityForResult(new Intent(cls_sfms.this, cls_mst_product.class),2);				 
		             break;
		              
		       case 2:
		    	     Intent j = new Intent(cls_sfms.this, cls_txn_history_old.class);
		        	 Bundle rptData2 = new Bundle();
		        			    	  
			    	 // History is opened with the fixed type "2" and is filtered by the current
			    	 // customer.
			    	 rptData2.putString("txn_type", "2");
			    	 rptData2.putString("cust_code", cls_properties.SfmsCustCode);
			     	    	 
			    	 j.putExtras(rptData2);
			    		
		       	     startActivityForResult(j,3);
		       	     
		             break;
		       }
		    }
		    
		    else {
		    	// Grid taps, and taps on any list not matched above, toggle the mark on the row at
		    	// that position.
		    	MrkRow(arg2);
		    }
		 }catch (Exception e) {
			cls_dialog.Err(cls_sfms.this, e.getMessage());
		 }
	  
	}

	// ***************************************************

	private void DeleteSelectedRow(){
		
	  	HashMap<String, String> condition = new HashMap<String, String>();
	  	condition.put("ind", "*");
	  	
	  	// Selects every row whose "ind" is "*". An empty result shows a warning and nothing is
	  	// removed.
	  	cls_datatable.cls_datarow[] DelRow = DataSource.select(condition);
	  	if(DelRow.length < 1) {
	  		cls_dialog.Warning(this,getResources().getString(R.string.strNoRowSelected));
	  		  return;
	  	 }
	  	 else{
	  		
	  	    for( cls_datatable.cls_datarow row : DelRow ) {
	  	    	  DataSource.remove(row);
	  	    }
	  	    // After removal the remaining rows are renumbered so line_no stays 1..n without gaps.
	  	    RefreshLine();      
	    }
		
	}

	private void RefreshLine() {
		
		cls_datatable.cls_datarow EditRow = null;
		if(DataSource.getRowSize()>0) {
			     
		   for(int i = 0; i < DataSource.getRowSize(); i++) {
			   EditRow = DataSource.getRow(i);
			   EditRow.set("line_no", String.valueOf(i+1));
			   }
		    // Only the last row visited is passed to update. The loop has already set line_no on
		    // every row.
		    DataSource.update(EditRow);		    
		    DG.setDataSource(DataSource);
		}
	    DG.refresh();
	}
	
	/**
	 * Switches the row's mark between "*" and empty, then redraws the grid.
	 */
	private void MrkRow(int rowID) {   

	   EditRow = DataSource.getRow(rowID);
	   if(!EditRow.get("ind").equals("*"))EditRow.set("ind", "*");
	   else  EditRow.set("ind", "");

	   DataSource.update(EditRow);

       DG.setDataSource(DataSource);
       DG.refresh();
    }
	
	/**
	 * Marks the single row at rowID, whatever its current state.
	 */
	private void MrkAllRow(int rowID) {   

		   EditRow = DataSource.getRow(rowID);
		   EditRow.set("ind", "*");
	       DataSource.update(EditRow);
	       DG.setDataSource(DataSource);
	       DG.refresh();
	      
	 }
	
	/**
	 * Clears the mark on the single row at rowID.
	 */
	private void UnMrkAllRow(int rowID) {   

		   EditRow = DataSource.getRow(rowID);
		   EditRow.set("ind", "");
	       DataSource.update(EditRow);
	       DG.setDataSource(DataSource);
	       DG.refresh();
	      
	 }
	
	/**
	 * Edit mode only: appends one grid line per stored detail row of the current transaction. Only
	 * SQLException is caught here.
	 */
	private void PopulateInsertedDtl() {
		
		try {
			 
				// Reopens the shared DB handle that onCreate closed after reading the header.
				DB.open();				
				
				cur = objSfms.GetInsertedDetail(this, cls_properties.SfmsTxnNo, DB);				
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					DRow = DataSource.newRow();
				    DRow.set("ind", "");
				    
				    // The number is taken before add, so with 3 rows already present the new row
				    // gets "4".
				    DRow.set("line_no", String.valueOf(DataSource.getRowSize()+1));
					
				    DRow.set("catcode", cur.getString(cur.getColumnIndex("cat_code")));
				    DRow.set("catname", cur.getString(cur.getColumnIndex("cat_name")));
				    DRow.set("subcatcode", cur.getString(cur.getColumnIndex("sub_cat_code")));
				    DRow.set("subcatname", cur.getString(cur.getColumnIndex("sub_cat_name")));
				    DRow.set("extracatcode", cur.getString(cur.getColumnIndex("extra_cat_code")));
				    DRow.set("qty", cur.getString(cur.getColumnIndex("qty")));
				    DRow.set("remarks", cur.getString(cur.getColumnIndex("remarks")));
				    
				    DataSource.add(DRow);				       
				    cur.moveToNext();
			    }
				
				DG.setDataSource(DataSource);
				DG.refresh();	

			} catch (SQLException e) {
				cls_dialog.Err(this, e.getMessage());     	
			} finally {
				cur.close();
				DB.close();
			}
	}

	/**
	 * Writes the shared qty, remarks and extra category back into the row whose line_no matches
	 * the long-clicked one. If no row matches, nothing changes.
	 */
	private void UpdateDataTable() {
		
		HashMap<String, String> condition = new HashMap<String, String>();
	  	condition.put("line_no", strLine_no);
	  	
	  	cls_datatable.cls_datarow[] dr = DataSource.select(condition);
	  	
	  	for (cls_datatable.cls_datarow drRow : dr) 	{	  		
	  		drRow.set("qty", cls_properties.SfmsQty);
	        drRow.set("remarks", cls_properties.SfmsRemarks);
	        drRow.set("extracatcode", cls_properties.SfmsExtraCat);
	   	}
	  	
		
		DG.refresh();
	}

	/**
	 * Appends a line built from the last picked category and sub-category and the values the
	 * remarks screen left in the shared fields.
	 */
	public void InsertDataTable() {
		
	    try {
	    	DRow = DataSource.newRow();
		    DRow.set("ind", "");

		    DRow.set("line_no", String.valueOf(DataSource.getRowSize()+1));
		    
		    // In this branch the category is looked up from the sub-category code, and if several
		    // rows come back the last one is kept.
		    if (cls_properties.Sfmscatname == "All"){
		    	cls_txn_sfms obj = new cls_txn_sfms();
		    	cur = obj.GetCategoryInfo(this, strSubCatCode, DB);
				cur.moveToFirst();
				
				while (!cur.isAfterLast()) {
					DRow.set("catcode", cur.getString(cur.getColumnIndex("cat_code")));
					DRow.set("catname", cur.getString(cur.getColumnIndex("cat_name")));
					
					cur.moveToNext();					
				}				
		    }
		    else {
		    	DRow.set("catcode", strCatCode);
			    DRow.set("catname", strCatName);
			    
		    }
		    
		    // strSelected was just set from the shared extra-category field in onActivityResult.
		    DRow.set("subcatcode", strSubCatCode);
		    DRow.set("subcatname", strSubCatName);
		    DRow.set("extracatcode", strSelected);
		    DRow.set("qty", cls_properties.SfmsQty);
		    DRow.set("remarks", cls_properties.SfmsRemarks);
		    
		    DataSource.add(DRow);
		    
		    DG.setDataSource(DataSource);
		    DG.refresh();
	    }
	    catch (Exception ex)
	    {
	    	cls_dialog.Err(this, ex.getMessage());
	    }
	}

	/**
	 * Request 0 adds a new line, 4 updates the edited line and 10 refreshes the header remarks.
	 * Each acts only when resultCode is -1, the platform's RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		 if(requestCode== 0)
		 {
			if (resultCode==-1) {
				strSelected = cls_properties.SfmsExtraCat;
				InsertDataTable();
			}
			
		 }
		 else if (requestCode== 4) {
			 if (resultCode == -1){
				strSelected = cls_properties.SfmsExtraCat;
				UpdateDataTable();
			 }
		 }
		 else if (requestCode== 10) {
			 if (resultCode == -1){
				 txtHdrRemarks.setText(cls_properties.SfmsRemarksHeader);
			}
		 }
		 		 
	}


	/**
	 * Returns true when the data was written, or when nothing needed writing because Status is
	 * "C". It returns false after showing an error, so the caller can keep the screen open.
	 */
	private boolean Save() {

			try {
				
				if (Status.equals("C")) {
            	   	
            	   cls_properties.SfmsRemarksHeader="";
            	   return true;
				}
				
				DB.open();
				
            	// Whether a header already exists for this number decides between insert and
            	// update.
            	cur = objSfms.GetInsertedHeader(this,cls_properties.SfmsTxnNo,DB);
            				
            	// No header yet, so this is a new transaction: it inserts the header and all grid
            	// lines with the two timestamps.
            	if (cur.getCount() < 1) {
					String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
					Date currDateOut = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
					
				 // A null or one-character number is replaced by a freshly generated "FACT" number
				 // before insert.
				 if(cls_properties.SfmsTxnNo == null)
						cls_properties.SfmsTxnNo = cls_gen_txn_no.GenTxnNo("FACT");
						
				 if(cls_properties.SfmsTxnNo.length() < 2)
						cls_properties.SfmsTxnNo = cls_gen_txn_no.GenTxnNo("FACT");
						
						
			   	 if (objSfms.InsertSfms(this,cls_properties.SfmsTxnNo, cls_properties.SfmsCustCode, cls_properties.SfmsContCode, cls_properties.SfmsContName, 
			   			 cls_variable.getSalesAreaCodeSetupTable(),cls_variable.getSalesmanCode(),cls_properties.SfmsVisitID,cls_properties.SfmsRemarksHeader,sdf.format(currDateIn),sdf.format(currDateOut),
			   			 strBackDate,Status,DataSource,DB)){
			   	 
			   		 // Only after a successful insert is the "FACT" counter advanced, the saved
			   		 // flag set and the daily count raised.
			   		 cls_gen_txn_no.UpdateTxnNo("FACT");
			   		 cls_gen_txn_no.isTxnSaved = true;
			   	 
			   		 UpdateDailyTxnSumm();
			   	 
			   	 }
			   	 else {
			   		 
			   		 cls_dialog.Err(this, this.getString(R.string.cls_sfms_err_ins));
					 return false;	
			   	 }
			   	
		   }
		   else if (cur.getCount() > 0 && cls_properties.SfmsMode.equals("E") && cls_properties.SfmsStatus.equals("K")) {

	          // An existing header is updated only in edit mode when the stored status is "K".
	          // ShowTxnHist then closes the screen.
	          if(!objSfms.UpdateSFMS(this,cls_properties.SfmsTxnNo, Status, cls_properties.SfmsRemarksHeader,DataSource,DB)){
		          	
	        	  cls_dialog.Err(this, this.getString(R.string.cls_sfms_err_ud));
	        	  return false;	        	  
	          }
	          
	          ShowTxnHist();
		   
		   }
		   else if (!cls_properties.SfmsStatus.equals("K") || cls_properties.SfmsMode == null ){
	   
	          // Any other existing-header case, such as a non-"K" status or a null mode, is
	          // reported as a failed save.
	          cls_dialog.Info(this, this.getString(R.string.cls_sfms_iu_fail));
	          return false;
		   }
		   
	       // Clears the shared header remarks so the next transaction does not inherit them.
	       cls_properties.SfmsRemarksHeader="";
	   
		} catch (Exception ex) {
			cls_dialog.Err(cls_sfms.this, ex.getMessage());
			return false;
		}finally{
			// Runs on every path, including the early return for "C", so the cursor and DB are
			// closed after each save attempt.
			cur.close();
			DB.close();
			 		
		}
			 	
	 	return true;
	  
    }
    
	/**
	 * In edit mode it reports RESULT_OK to the caller before closing.
	 */
	public  void ShowTxnHist() {

	      if (cls_properties.SfmsMode.matches("E")) {
	    	  setResult(RESULT_OK);
	      }
	    	  
	      finish();
	       
	 }

	// Get speciality of the contact
	private boolean getContactInfo(String strContCode) {
		
	  	// Builds dtCont's columns, then loads the contact's speciality row. It returns false
	  	// when the query returns no rows or when an exception has been reported.
	  	try {
		  	dtCont.addColumn("speciality");
		  	dtCont.addColumn("cat_code1");
		  	dtCont.addColumn("cat_code2");
		  	dtCont.addColumn("cat_code3");
		  	dtCont.addColumn("cat_code4");
		  	dtCont.addColumn("cat_count");
		  	
		  	SpDRow = dtCont.newRow(); 	

	        	      
	        DB.open();
		    cur = objSfms.GetContactInfo(this, strContCode, cls_properties.SfmsCustCode, DB);
			
			// The finally block still closes the cursor and DB before the false result is
			// returned.
			if (cur.getCount() < 1) {
				return false;
			}
	       
			cur.moveToFirst();
	       	
			// All values go into the same row, so if several cursor rows come back the last one
			// wins.
			while (!cur.isAfterLast()) {
				SpDRow.set("speciality", cur.getString(cur.getColumnIndex("speciality")));
				SpDRow.set("cat_code1", cur.getString(cur.getColumnIndex("cat_code1")));
				SpDRow.set("cat_code2", cur.getString(cur.getColumnIndex("cat_code2")));
				SpDRow.set("cat_code3", cur.getString(cur.getColumnIndex("cat_code3")));
				SpDRow.set("cat_code4", cur.getString(cur.getColumnIndex("cat_code4")));
				SpDRow.set("cat_count", cur.getString(cur.getColumnIndex("cat_count")));
				cur.moveToNext();
		     }
			  	
			dtCont.add(SpDRow);
			
			Speciality = SpDRow.get("speciality");
			// For example, customer "ABC" with speciality "XYZ" is shown as "ABC - XYZ".
			CustName.setText(cls_properties.SfmsCustName + " - " + Speciality);
			
	    } 
        catch (Exception e) {
		      cls_dialog.Err(cls_sfms.this, e.getMessage());		      
		      return false;
        }
	    finally{
			cur.close();
			DB.close();
		}
	  	
	  	return true;
	}
	
    /********** Update Daily Txn Summary **********************/
    private void UpdateDailyTxnSumm(){
    	
    	// Keeps one running count per day for the "SFMS" type. An existing entry is raised by one,
    	// e.g. 4 becomes 5, and a missing entry is inserted with "1".
    	String strDate = cls_format.formatShortDate(Calendar.getInstance());
    	DailyTxnSummDataItem data = cls_txn_daily_txn_summ.GetTxnDailyTxnSumm("SFMS", strDate);
    	
    	try
    	{
    		if(data != null)
    		{
    			cls_txn_daily_txn_summ.Update_TBL_TXN_DAILY_TXN_SUMM(strDate, data.getNumber() + 1, "", "SFMS", data.getId());
    		}
    		else
    		{
    			cls_txn_daily_txn_summ.Insert_TBL_TXN_DAILY_TXN_SUMM(strDate, "1", "", "SFMS");
    		}
    		    		    		
    	}
    	catch (Exception e)
    	{
    		cls_dialog.Err(cls_sfms.this, e.getMessage());  
    	}
    }
    
    // Builds the Yes/No dialog confirming exit
    private AlertDialog ShowExitConfirmDialogBox() {

	  	// Yes closes the screen without saving. No only closes the dialog.
	  	AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(this)
					.		setTitle(this.getString(R.string.cls_sfms_warning))
							.setMessage(R.string.strConfirmExit)
							.setPositiveButton(this.getString(R.string.cls_sfms_yes), new DialogInterface.OnClickListener() {
								
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										/* User confirmed exit */
		
										finish();
									}
								})
							.setNegativeButton(
									 this.getString(R.string.cls_sfms_no), new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											/* User clicked Cancel */
											}
										})
					.create();
	  			return exitConfirmDialogBox;
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the transaction can still be changed, Back opens the exit confirmation instead of
		// passing the key on. Locked statuses use the default Back behaviour.
		if (!cls_properties.SfmsStatus.matches("P") && !cls_properties.SfmsStatus.matches("C") && !cls_properties.SfmsStatus.matches("S") && !cls_properties.SfmsStatus.matches("X")) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				AlertDialog alert_exit = ShowExitConfirmDialogBox();
				alert_exit.show();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void mnuHelpOnClick(View v) {

		Intent i = new Intent(this, cls_help.class);
		Bundle rptData = new Bundle();

	    // The help screen takes a topic name. It reuses request 0, which onActivityResult also
	    // treats as an add result.
	    rptData.putString("topic_name", this.getString(R.string.txn_time_in_fact));
		i.putExtras(rptData);
		
	    startActivityForResult(i, 0);

	}
	
	/**
	 * Spinner item pairing a display name (mText) with its code (mValue).
	 */
	public static class Category {
		
		public String mText;
		public String mValue;

		public Category(String text, String value) {
			this.mText = text;
			this.mValue = value;
		}

		public String getValue() {
			return this.mValue;
		}

		public void setValue(String value) {
			this.mValue = value;
		}

		public String getText() {
			return this.mText;
		}

		public void setText(String text) {
			this.mText = text;
		}
		
		// this is what's displayed in the combo box
		@Override
		public String toString() {
			// ArrayAdapter shows each item's toString, so the name is what appears while the code
			// stays hidden.
			return this.mText;
		}
	}
	
	/**
	 * Sub-category item. mValue is compared with the grid's "subcatcode" and stored there when a
	 * line is added.
	 */
	public static class SubCategory {
		
		public String mText;
		public String mValue;

		public SubCategory(String text, String value) {
			this.mText = text;
			this.mValue = value;
		}

		public String getValue() {
			return this.mValue;
		}

		public void setValue(String value) {
			this.mValue = value;
		}

		public String getText() {
			return this.mText;
		}

		public void setText(String text) {
			this.mText = text;
		}
		
		// this is what's displayed in the combo box
		@Override
		public String toString() {
			return this.mText;
		}
	}
	
/**
 * Extra category item. The placeholder entry carries mValue "0", which the spinner listener turns
 * into an empty code.
 */
public static class SubExtraCategory {
		
		public String mText;
		public String mValue;

		public SubExtraCategory(String text, String value) {
			this.mText = text;
			this.mValue = value;
		}

		public String getValue() {
			return this.mValue;
		}

		public void setValue(String value) {
			this.mValue = value;
		}

		public String getText() {
			return this.mText;
		}

		public void setText(String text) {
			this.mText = text;
		}
		
		// this is what's displayed in the combo box
		@Override
		public String toString() {
			return this.mText;
		}
	}	
	
	/**
	 * List adapter for lvSubCat that shows the trimmed sub-category names by position from
	 * SubCatName.
	 */
	class SwitchAdapterCat extends ArrayAdapter<String> {
		    
	    Activity context;

	    SwitchAdapterCat(Activity context) {
	        // SubCatCode is the backing array, so the item count equals the number of sub-category
	        // rows loaded.
	        super(context, android.R.layout.simple_list_item_1, SubCatCode);
	        this.context = context;
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View row = convertView;
	        String strCatName = "";
	        
	        try {
	            LayoutInflater inflater = context.getLayoutInflater();
	            // A new row is inflated for every call and convertView is not reused.
	            row = inflater.inflate(R.layout.frm_txn_sfms_cat_list_item, null);
	           
	            try {
	            // If the names array is shorter than the position, the exception is swallowed and
	            // the label stays empty.
	            strCatName = SubCatName[position] ;
	            } catch(Exception ex){}
	            
	            TextView lblmenu = (TextView)row.findViewById(R.id.frm_txn_sfms_cat_list_item_txtCat);
	            lblmenu.setText(strCatName);
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return row;        
	    }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater();
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
	    switch (item.getItemId()) {
	    	// Does the same as the bottom-menu add button: it loads categories for the current
	    	// mode and shows the picker.
	    	case R.id.frm_mnu_add:
				
	    		if (sfms_speciality){
					LoadSpecialCategory();
				}
				else {
					LoadCategory();
				}	        
				dialog.show();
				
	    		return true;
	    	case R.id.frm_mnu_save:
	    		
	    		// The view argument is unused by mnuSaveOnClick, so null is passed.
	    		mnuSaveOnClick(null);
	    		return true;
		    default:
	            return super.onOptionsItemSelected(item);
	    }
	}
}
