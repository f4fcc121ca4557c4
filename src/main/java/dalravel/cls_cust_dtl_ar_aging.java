/*
 * Shows the accounts-receivable aging rows of one customer in a three-column grid and lets the
 * user jump to the customer's other detail screens. onCreate reads fifteen on/off lock settings
 * and builds the bottom menu. It then takes the customer code, name and ClassicView flag from the
 * launching intent and loads rows from the customer database into dtArAging before binding that
 * table to the grid. Navigation goes three ways: the options menu, a list dialog opened from the
 * bottom menu, and horizontal flings; each passes the same three extras on to the next screen. The
 * lock flags and the items array must be filled before any of these paths runs, because each path
 * leaves out the locked targets. When ClassicView is false the bottom menu is hidden, the options
 * menu stays empty and flings do nothing.
 */
package dalravel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import app.EchoPlusApp;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;

import obvitia.cls_format;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

/**
 * Acts as its own gesture listener: the detector created in onCreate calls back into onDown,
 * onFling and the other gesture methods below.
 */
public class cls_cust_dtl_ar_aging extends EPActivityBase  implements  View.OnTouchListener,  GestureDetector.OnGestureListener
{
	/**
	 * Bottom-menu buttons: mnuMenu opens the navigation dialog through LoadMenuItem, and mnuClose
	 * finishes the screen.
	 */
	cls_menu.cls_menu_item mnuMenu;
	cls_menu.cls_menu_item mnuClose;
	private cls_menu Menu_Custom;
	
	private cls_topmenu TopMenu;
	
	/**
	 * Grid bound to dtArAging in onCreate; its columns read the keys aging_id, aging_name and
	 * aging_amt, so these must match the column names GetARAging adds.
	 */
	cls_datagrid lv;
	private cls_mst_cust custDB;
	/**
	 * Shared between GetARAging, which fills it, and the grid, which displays it; it is created
	 * empty when the activity is constructed.
	 */
	private cls_datatable dtArAging = new cls_datatable();
	
	/**
	 * Request code for every screen this one starts; onActivityResult only forwards results to the
	 * base class.
	 */
	final int PICK1 = 1;
	
	AlertDialog.Builder builder;
	AlertDialog alert;

	String strCustCode;
	String strCustName;
		
	/**
	 * All lock flags stay false until RetriveOnOffFeatures loads them. True means the matching
	 * target is left out of the options menu and the dialog list, and for open items and monthly
	 * sales history also out of fling navigation.
	 */
	private boolean CustGeneralLock = false;
	private boolean CustContLock = false;
	private boolean CustDeliveryLock = false;
	private boolean CustOpenItemLock = false;
	private boolean CustArAgingLock = false;
	private boolean CustMthAchLock = false;
	private boolean CustInvoiceLock = false;
	private boolean CustSFMSLock = false;
	private boolean CustDRCLock = false;
	private boolean CustOrdStatusLock = false;
	private boolean CustPromoLock = false;
	private boolean CustPlanLock = false;
	private boolean CustMthTraLock = false;
	private boolean CustPromoInfoLock = false;
	private boolean CustPAFLock = false;
	
	cls_format format = new cls_format();
	
	/**
	 * Labels of the unlocked targets, in the order RetriveOnOffFeatures adds them; LoadMenuItem
	 * shows them and maps a tapped label back to its screen by comparing text.
	 */
	private CharSequence[] items;

	protected GestureDetector gestureScanner;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Created before the try block, so dispatchTouchEvent has a detector even if later setup
        // fails; the single-argument constructor takes this activity as the listener.
        m_gestureDetector = new GestureDetector(this);
        // The whole setup runs inside one try block, so a failure at any step, such as the
        // database query, skips the later steps instead of crashing the screen.
        try {
        	
            setContentView(R.layout.frm_mst_cust_dtl_ar_aging);
            // Must run before the menus are built, since it fills the lock flags and the items
            // array that both menus read.
            RetriveOnOffFeatures();
            
    		mnuMenu = (Menu_Custom = new cls_menu(this)).newMenuItem(R.drawable.btn_btm_info);		
    		mnuClose = Menu_Custom.newMenuItem(R.drawable.btn_btm_cancel);
    		
    		mnuMenu.setOnClickListener(new View.OnClickListener() { 			
				public void onClick(View v) {
					mnuMenuOnClick(v);
				}
    		});
    		mnuClose.setOnClickListener(new View.OnClickListener() { 			
				public void onClick(View v) {
					mnuCloseOnClick(v);
				}
    		});
    		
    		Menu_Custom.addMenuItem(mnuMenu);
    		Menu_Custom.addMenuItem(mnuClose);
    		Menu_Custom.create();
    	
    		//init hide the keyboard unless user tap the textbox
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
            // Customer database shared through the application object; GetARAging queries it.
            custDB = EchoPlusApp.getInstance().getCustomerDB();
            
          EditText txt_Cust_Code = (EditText) findViewById(R.id.txt_Cust_Code);
          EditText txt_Cust_Name = (EditText) findViewById(R.id.txt_Cust_Name);
          Intent myLocalIntent = getIntent();
          Bundle myBundle = myLocalIntent.getExtras();
          // Without extras, strCustCode and strCustName stay null and classicView keeps its field
          // default of true.
          if (myBundle != null){
          	strCustCode = myBundle.getString("Cust_Code");        
              strCustName = myBundle.getString("Cust_Name");
              
              txt_Cust_Code.setText(strCustCode);
              txt_Cust_Name.setText(strCustName);
          	// Defaults to true when the key is absent.
          	classicView = myBundle.getBoolean("ClassicView", true);
          }

          // Outside classic view the bottom menu is hidden and the orientation is left free;
          // classic view pins the screen to portrait.
          if (!classicView)
          {
        	  Menu_Custom.setVisibility(View.GONE);
          }
          else
          {
        	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          }
          
        lv = (cls_datagrid) findViewById(R.id.lst_cust_dtl_ar_aging);
		
		// Fills dtArAging before the grid is bound to it; the returned table is the same field
		// object, so the return value is not needed here.
		GetARAging(strCustCode);//customer code param to GetARAging() method
        
       // Each column's key must equal a column added in GetARAging, or the grid has no data for
       // it.
       lv.addColumnStyle(getString(R.string.cust_dtl_aging), "aging_id", 100);
       lv.addColumnStyle(getString(R.string.cust_dtl_description), "aging_name", 160);
       lv.addColumnStyle(getString(R.string.cust_dtl_value), "aging_amt", 180);
       lv.setDataSource(dtArAging);
       lv.create();
       lv.refresh();
       
        } catch (Exception ex) {
            // Only the exception message is shown; the screen stays open with whatever was set up
            // before the failure.
            cls_dialog.Err(this, ex.getMessage());
		}	
    }

    /**
     * Adds the three columns, then copies each cursor row into a new data row, turning a null or
     * empty id or name into an empty string and a null or empty amount into 0.00. The columns are
     * added on every call, so it runs once per table. With an empty cursor, moveToFirst fails,
     * isAfterLast is true, and the table keeps its columns with no rows.
     */
    private cls_datatable GetARAging(String strCustCode) {
    	dtArAging.addColumn("aging_id");
    	dtArAging.addColumn("aging_name");
    	dtArAging.addColumn("aging_amt");
    	
    	Cursor csr = this.custDB.RetrieveCustARAging(strCustCode);
    	// The cursor is closed in the finally block even when a row conversion throws; the
    	// exception then reaches the catch in onCreate.
    	try {
		
    	cls_datatable.cls_datarow dr;
		csr.moveToFirst();
		
    	while( !csr.isAfterLast())
		{
    		dr = this.dtArAging.newRow();
			int i = 0;
			while(i < csr.getColumnCount())
    		{
				//aging_id
				if (csr.getString(csr.getColumnIndex("aging_id")) != null &&  csr.getString(csr.getColumnIndex("aging_id")).compareTo("") != 0)
					dr.set("aging_id" , csr.getString(csr.getColumnIndex("aging_id")));
				else
					dr.set("aging_id" , "");
				
				//aging_name
				if (csr.getString(csr.getColumnIndex("aging_name")) != null &&  csr.getString(csr.getColumnIndex("aging_name")).compareTo("") != 0)
					dr.set("aging_name" , csr.getString(csr.getColumnIndex("aging_name")));
				else
					dr.set("aging_name" , "");
				
				//aging_amt
				if (csr.getString(csr.getColumnIndex("aging_amt")) != null &&  csr.getString(csr.getColumnIndex("aging_amt")).compareTo("") != 0)
				{
					// The amount is read as a double only after the text check passes, so a stored
					// amount such as 1234.5 reaches formatCurrency as a number.
					Double dblAgingAmt = csr.getDouble(csr.getColumnIndex("aging_amt"));
					dr.set("aging_amt", cls_format.formatCurrency(dblAgingAmt));
				}
				else
					dr.set("aging_amt" , "0.00");
				i++; 
    		}
			
			// The row is added only after all three fields are set; moveToNext then advances, so
			// the loop ends once the cursor passes its last row.
			dtArAging.add(dr);
			csr.moveToNext();
		}
    	} finally {
    		csr.close();
    	}
    	return dtArAging;	
    }
    @Override
	public boolean  onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// In non-classic view it returns true after adding nothing, so the options menu stays
		// empty.
		if (!classicView)
				return true;
		
		// Ids match the switch in onOptionsItemSelected. Back, id 1, is always added, while id 6,
		// which would reopen this screen, is never added here, though the switch still handles it.
		menu.add(0, 1, 0, R.string.mnu_back);
		if(!CustGeneralLock) menu.add(0, 2, 0, R.string.mnu_general_info);
		if(!CustContLock) menu.add(0, 3, 0, R.string.mnu_contact);
		if(!CustDeliveryLock) menu.add(0, 4, 0, R.string.mnu_delivery_add);
        if(!CustOpenItemLock) menu.add(0, 5, 0, R.string.mnu_open_item);
        if(!CustMthAchLock) menu.add(0, 7, 0, R.string.mnu_mth_sls_hist);
        if(!CustMthTraLock) menu.add(0, 8, 0, R.string.mnu_gds_rtn_hist);
        if(!CustInvoiceLock) menu.add(0, 9, 0, R.string.mnu_inv_hist);
        if(!CustSFMSLock) menu.add(0, 10, 0, R.string.mnu_fact_hist);
        if(!CustDRCLock) menu.add(0, 11, 0, R.string.mnu_ifc_record);
        if(!CustOrdStatusLock) menu.add(0, 12, 0, R.string.mnu_order_status);
        if(!CustPAFLock) menu.add(0, 13, 0, R.string.mnu_paf);
        if(!CustPromoInfoLock) menu.add(0, 14, 0, R.string.mnu_promotion);
        if(!CustPlanLock) menu.add(0, 15, 0, R.string.mnu_preplan);
		
		return true;
	}
	/**
	 * Every target screen gets the same bundle of customer code, name and ClassicView.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        Bundle rptData = new Bundle();
        rptData.putString("Cust_Code", strCustCode);
        rptData.putString("Cust_Name", strCustName);
        rptData.putBoolean("ClassicView", classicView);
        
        switch (item.getItemId()) {
           // Unlike the dialog and fling paths, these cases do not call finish, so this screen
           // stays below the started one and shows again when that one closes.
           case 1:
               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust.class);
               i.putExtras(rptData);
               startActivityForResult(i,PICK1);
        	   return true;
           case 2:
               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_general.class);
               i.putExtras(rptData);
               startActivityForResult(i,PICK1);
        	   return true;
           case 3:
               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_contact.class);
               i.putExtras(rptData);
               startActivityForResult(i,PICK1);
        	   return true;
           case 4:
               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_del_add.class);
               i.putExtras(rptData);
               startActivityForResult(i,PICK1);
        	   return true;
           case 5:
               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_open_item.class);
               i.putExtras(rptData);
               startActivityForResult(i,PICK1);
        	   return true;
           case 6:
               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_ar_aging.class);
               i.putExtras(rptData);
               startActivityForResult(i,PICK1);
        	   return true;
           case 7:
               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_mth_sls_hist.class);
               i.putExtras(rptData);
               startActivityForResult(i,PICK1);
        	   return true;
           case 8:
               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_mth_grtn_hist.class);
               i.putExtras(rptData);
               startActivityForResult(i,PICK1);
        	   return true;
           case 9:
               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_inv_hist.class);
               i.putExtras(rptData);
               startActivityForResult(i,PICK1);
        	   return true;
           case 10:
               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_mth_fact_hist.class);
               i.putExtras(rptData);
               startActivityForResult(i,PICK1);
        	   return true;
           case 11:
               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_ifc.class);
               i.putExtras(rptData);
               startActivityForResult(i,PICK1);
        	   return true;
           case 12:
               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_order_status.class);
               i.putExtras(rptData);
               startActivityForResult(i,PICK1);
        	   return true;
           case 13:
               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_paf.class);
               i.putExtras(rptData);
               startActivityForResult(i,PICK1);
        	   return true;
           case 14:
               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_promo.class);
               i.putExtras(rptData);
               startActivityForResult(i,PICK1);
        	   return true;
           case 15:
               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_preplan.class);
               i.putExtras(rptData);
               startActivityForResult(i,PICK1);
        	   return true;
			// The action-bar home button closes this screen without starting another.
			case android.R.id.home:
				finish();
				return true;
           // Unknown ids fall back to the base class.
           default:
               return super.onOptionsItemSelected(item);
       }
   }    
	/**
	 * Results from screens started with PICK1 are only forwarded to the base class.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    }
   /**
    * Reads each lock setting by key and rebuilds items from the unlocked features. The list keeps
    * a fixed order, from general info first to plan history last. Unlike the options menu it
    * includes the AR aging entry, so with no locks set the dialog shows fourteen labels.
    */
   private void RetriveOnOffFeatures() {
	    CustGeneralLock = cls_variable.retrieveLockSetting("cust_general_lock".trim());
	    CustContLock = cls_variable.retrieveLockSetting("cust_cont_lock".trim());
	    CustDeliveryLock = cls_variable.retrieveLockSetting("cust_dlvy_lock".trim());
	    CustOpenItemLock = cls_variable.retrieveLockSetting("cust_open_item_lock".trim());
	    CustArAgingLock = cls_variable.retrieveLockSetting("cust_ar_aging_lock".trim());
	    CustMthAchLock = cls_variable.retrieveLockSetting("cust_mth_ach_lock".trim());
	    CustInvoiceLock = cls_variable.retrieveLockSetting("cust_invoice_lock".trim());
	    CustSFMSLock = cls_variable.retrieveLockSetting("cust_sfms_lock".trim());
	    CustDRCLock = cls_variable.retrieveLockSetting("cust_drc_lock".trim());
	    CustOrdStatusLock = cls_variable.retrieveLockSetting("cust_ord_status_lock".trim());
	    CustPromoLock= cls_variable.retrieveLockSetting("cust_promo_lock".trim());
	    CustPlanLock= cls_variable.retrieveLockSetting("cust_plan_lock".trim());
	    CustMthTraLock = cls_variable.retrieveLockSetting("cust_mth_tra_lock".trim());
	    CustPromoInfoLock = cls_variable.retrieveLockSetting("cust_promo_info_lock".trim());
	    CustPAFLock = cls_variable.retrieveLockSetting("cust_paf_lock".trim());
		
	    List<String> actions = new ArrayList<String>();
	    if (!CustGeneralLock) actions.add(getString(R.string.mnu_custgen_generalinfo));
	 	if (!CustContLock) actions.add(getString(R.string.mnu_custgen_contact));
	 	if (!CustDeliveryLock) actions.add(getString(R.string.mnu_custgen_deliveryaddress));
	 	if (!CustOpenItemLock) actions.add(getString(R.string.mnu_custgen_openitem));
	 	if (!CustArAgingLock) actions.add(getString(R.string.mnu_custgen_ARaging));
	 	if (!CustMthAchLock) actions.add(getString(R.string.mnu_custgen_mthsaleshistory));
	 	if (!CustMthTraLock) actions.add(getString(R.string.mnu_custgen_mthgoodsreturnhistory));
	 	if (!CustInvoiceLock) actions.add(getString(R.string.mnu_custgen_invoicehistory));
	 	if (!CustSFMSLock) actions.add(getString(R.string.mnu_custgen_FACThistory));
	 	if (!CustDRCLock) actions.add(getString(R.string.mnu_custgen_IFCrecord));
	 	if (!CustOrdStatusLock) actions.add(getString(R.string.mnu_custgen_orderstatus));
	 	if (!CustPAFLock) actions.add(getString(R.string.mnu_custgen_PAF));
	 	if (!CustPromoInfoLock) actions.add(getString(R.string.mnu_custgen_promotioninfo));
	 	if (!CustPlanLock) actions.add(getString(R.string.mnu_custgen_planhistory));
		
	 	// Sized from the list, so if every feature is locked the array is empty and the dialog
	 	// shows no entries.
	 	items = actions.toArray(new CharSequence[actions.size()]);	
	}

	/**
	 * Builds and shows a new list dialog of items each time the bottom Menu button is pressed; the
	 * dialog is kept in the alert field.
	 */
	private void LoadMenuItem()
    {
   	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
   	 builder.setTitle(getString(R.string.mnu_custgen_selection));
   	 builder.setItems(items, new DialogInterface.OnClickListener() {
   	    public void onClick(DialogInterface dialog, int item) {
   	    	 Intent i;
   	         Bundle rptData = new Bundle();
   	         rptData.putString("Cust_Code", strCustCode);
   	         rptData.putString("Cust_Name", strCustName);
   	         rptData.putBoolean("ClassicView", classicView);
   	      	// The tapped position indexes items, which holds only unlocked labels, so positions
   	      	// shift when features are locked; that is why the label text, not the position, picks
   	      	// the target.
   	      	String strSelected = items[item].toString();

   			// matches treats the resource string as a regular expression that must cover the whole
   			// label; the first branch that matches wins.
   			if (strSelected.matches(getString(R.string.mnu_custgen_generalinfo)))
   			{
   	               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_general.class);
   	               i.putExtras(rptData);
   	               startActivityForResult(i,PICK1);
   	               // Each branch finishes this screen after starting the target, so the dialog
   	               // path replaces this screen rather than stacking on it.
   	               finish();
   			}
   			else if (strSelected.matches(getString(R.string.mnu_custgen_contact)))
   			{  				
   	               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_contact.class);
   	               i.putExtras(rptData);
   	               startActivityForResult(i,PICK1);
   	               finish();
   			}
   			else if (strSelected.matches(getString(R.string.mnu_custgen_deliveryaddress)))
   			{   	               
		               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_del_add.class);
		               i.putExtras(rptData);
		               startActivityForResult(i,PICK1);
		               finish();
			}
   			else if (strSelected.matches(getString(R.string.mnu_custgen_openitem)))
   			{   	               
		               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_open_item.class);
		               i.putExtras(rptData);
		               startActivityForResult(i,PICK1);
		               finish();              
			}
   			else if (strSelected.matches(getString(R.string.mnu_custgen_ARaging)))
   			{              
		               // Choosing AR aging starts a new copy of this screen with the same extras,
		               // which reloads the rows, and closes the current one.
		               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_ar_aging.class);
		               i.putExtras(rptData);
		               startActivityForResult(i,PICK1);
		               finish();  
			}
   			else if (strSelected.matches(getString(R.string.mnu_custgen_mthsaleshistory)))
   			{               
		               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_mth_sls_hist.class);
		               i.putExtras(rptData);
		               startActivityForResult(i,PICK1);
		               finish();  				
   			}
   			else if (strSelected.matches(getString(R.string.mnu_custgen_mthgoodsreturnhistory)))
   			{      
		               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_mth_grtn_hist.class);
		               i.putExtras(rptData);
		               startActivityForResult(i,PICK1);
		               finish();
			}
   			else if (strSelected.matches(getString(R.string.mnu_custgen_invoicehistory)))
   			{              
		               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_inv_hist.class);
		               i.putExtras(rptData);
		               startActivityForResult(i,PICK1);
		               finish();					
			}
   			else if (strSelected.matches(getString(R.string.mnu_custgen_FACThistory)))
   			{      
		               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_mth_fact_hist.class);
		               i.putExtras(rptData);
		               startActivityForResult(i,PICK1);
		               finish();
			}
   			else if (strSelected.matches(getString(R.string.mnu_custgen_IFCrecord)))
   			{      
		               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_ifc.class);
		               i.putExtras(rptData);
		               startActivityForResult(i,PICK1);
		               finish();				
			}
   			else if (strSelected.matches(getString(R.string.mnu_custgen_orderstatus)))
   			{      
		               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_order_status.class);
		               i.putExtras(rptData);
		               startActivityForResult(i,PICK1);
		               finish();				
			}
   			else if (strSelected.matches(getString(R.string.mnu_custgen_PAF)))
   			{      
		               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_paf.class);
		               i.putExtras(rptData);
		               startActivityForResult(i,PICK1);
		               finish();					
			}
   			else if (strSelected.matches(getString(R.string.mnu_custgen_promotioninfo)))
   			{  
		               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_promo.class);
		               i.putExtras(rptData);
		               startActivityForResult(i,PICK1);
		               finish();
			}
   			else if (strSelected.matches(getString(R.string.mnu_custgen_planhistory)))
   			{
		               i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_preplan.class);
		               i.putExtras(rptData);
		               startActivityForResult(i,PICK1);
		               finish();
			}
   	    }
   	 });
   	 alert = builder.create();
   	 alert.show();
    }
	
	private void mnuMenuOnClick(View v)
	{
		LoadMenuItem();
	}
	
	private void mnuCloseOnClick(View v)
	{
		// Closes the screen without setting a result.
		super.finish();
	}

	/**
	 * Defaults to true and is overwritten only when the launching intent carries extras; the menus
	 * and onFling read it.
	 */
	private boolean classicView = true;

    private GestureDetector m_gestureDetector;

	/**
	 * WITHOUT this Method, onFling() Event will not be detected
	 */
    public boolean dispatchTouchEvent(MotionEvent ev){
    	// Every touch goes to the detector before the views. The event is consumed only when the
    	// detector reports it handled, which here happens only when onFling navigates and returns
    	// true, since onDown, onScroll and onSingleTapUp return false.
    	if(m_gestureDetector != null)
    	{
    		if(m_gestureDetector.onTouchEvent(ev))
    			return true;
    	}
    	return super.dispatchTouchEvent(ev);
    }

    /**
     * Feeds the detector again and reports the event as unhandled.
     */
    public boolean onTouchEvent(MotionEvent event) {
            m_gestureDetector.onTouchEvent(event);
            return false;
    }	

	/**
	 * Does the same as onTouchEvent for any view that has this activity as its touch listener, and
	 * always returns false.
	 */
	public boolean onTouch(View arg0, MotionEvent arg1) {
	            m_gestureDetector.onTouchEvent(arg1);
	            return false;
	}

	    /**
	     * Returning false here does not stop the detector from tracking the gesture through to
	     * onFling, and it leaves the down event to reach the views.
	     */
	    @Override
	    public boolean onDown(MotionEvent e) {
	            return false;
	    }

	    /**
	     * Fling thresholds in pixels and pixels per second: horizontal travel must exceed 120,
	     * horizontal speed must exceed 200, and vertical drift must not exceed 250.
	     */
	    private static final int SWIPE_MIN_DISTANCE = 120;
	    private static final int SWIPE_MAX_OFF_PATH = 250;       
	    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	    @Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
	    	
	    	// Outside classic view a fling is ignored and passed on; it does not navigate.
	    	if(!classicView) return false;
	    	
	        // The extras are built before the checks, so they are ready whichever target is
	        // chosen.
	        Intent i;
	        Bundle rptData = new Bundle();
	        rptData.putString("Cust_Code", strCustCode);
	        rptData.putString("Cust_Name", strCustName);
	        rptData.putBoolean("ClassicView", classicView);
			
	        // Example: a swipe from (400, 300) to (180, 360) drifts 60 vertically and travels 220
	        // leftward, so at a speed above 200 it opens monthly sales history; the same swipe
	        // ending at y 600 drifts 300 and is rejected here.
	        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) 
        		return false;

	        // right to left - Mth Sls Hst
	        if(!CustMthAchLock && e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
	            && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	        	
	        	i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_mth_sls_hist.class);
		               i.putExtras(rptData);
		               startActivityForResult(i,PICK1);
		               finish();  
	            return true;
	        }else if (!CustOpenItemLock && e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
	            && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	        	// left to right - Open Item
	        	i = new Intent(cls_cust_dtl_ar_aging.this, cls_cust_dtl_open_item.class);
	               // Like the leftward branch, this starts the target and then finishes this
	               // screen.
	               i.putExtras(rptData);
	               startActivityForResult(i,PICK1);
	               finish(); 
	            return true;
	        }
			// Reached for slow, short or locked swipes. A leftward swipe with monthly sales
			// history locked also ends here, since its rightward distance is negative.
			return false;
		}

		/**
		 * Long presses are ignored, as are show-press events.
		 */
		@Override
		public void onLongPress(MotionEvent e) {
		}

		/**
		 * Returning false keeps scroll moves unconsumed in dispatchTouchEvent, so the views still
		 * receive them.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}
		/**
		 * A tap is not consumed, so it reaches the views beneath.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
   
}
