/*
 * Shows one customer's invoice history in a grid and links it to that customer's other detail
 * screens. onCreate reads the customer code, name and view mode from the launching intent and
 * reads the lock settings. It then fills the shared dtInvHist table from the customer database
 * cursor and binds that table to the grid. Tapping a row opens the detail screen for that
 * transaction. The bottom info button, the options menu and horizontal swipes open sibling
 * screens, all passing the same Cust_Code, Cust_Name and ClassicView extras. Lock settings are
 * read before the menu and dialog lists are built, because both lists leave out locked screens.
 */
package dalravel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;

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

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

/**
 * Activity that also acts as its own gesture listener: dispatchTouchEvent feeds every touch to
 * m_gestureDetector, and onFling turns horizontal swipes into navigation to neighbouring customer
 * screens.
 */
public class cls_cust_dtl_inv_hist extends EPActivityBase implements View.OnTouchListener, GestureDetector.OnGestureListener {
	/**
	 * Swipe limits are compared against MotionEvent coordinates in pixels, and against
	 * GestureDetector fling velocity in pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    
	/**
	 * Grid showing dtInvHist; its row positions are used directly as dtInvHist row indexes in
	 * LvOnItemClick.
	 */
	cls_datagrid lv;
    private cls_menu Menu_Custom;
	cls_menu.cls_menu_item mnuMenu;
    cls_menu.cls_menu_item mnuClose;
    
    /**
     * Only alert is assigned, in LoadMenuItem, which keeps a reference to the last navigation
     * dialog shown.
     */
    AlertDialog.Builder builder;
    AlertDialog alert;
    
    TabHost tabs;
            
    /**
     * Request code for every screen started from here; onActivityResult does not inspect it.
     */
    final int PICK1 =  1;      

    //Declare db
    private cls_mst_cust custDB;
    
	/**
	 * Default to empty strings so that, without launch extras, the history lookup and forwarded
	 * bundles still get a non-null code and name.
	 */
	String strCustCode = "";
	String strCustName = "";	
			
    private cls_topmenu TopMenu;
    /**
     * Shared by GetInvHistHdr (fills it), the grid (displays it) and LvOnItemClick (reads the
     * tapped row), so all three see the same row order.
     */
    private cls_datatable dtInvHist = new cls_datatable();   
    
    cls_format format = new cls_format();
    
    /**
     * Labels for the navigation dialog, built once by RetriveOnOffFeatures; LoadMenuItem maps a
     * chosen label back to its screen by comparing text.
     */
    private CharSequence[] items;
    
	/**
	 * Each lock flag is true when that customer screen must be hidden; all stay false until
	 * RetriveOnOffFeatures overwrites them from the lock settings.
	 */
	private boolean CustGeneralLock            		= false;
	private boolean CustContLock   					= false;             
	private boolean CustDeliveryLock         		= false;
	private boolean CustOpenItemLock				= false;			
	private boolean CustArAgingLock              	= false;
	private boolean CustMthAchLock             		= false;
	private boolean CustInvoiceLock            		= false;
	private boolean CustSFMSLock            		= false;
	private boolean CustDRCLock            			= false;
	private boolean CustOrdStatusLock            	= false;
	private boolean CustPromoLock            		= false;
	private boolean CustPlanLock            		= false;
	private boolean CustMthTraLock            		= false;
	private boolean CustPromoInfoLock     			= false;
	private boolean CustPAFLock						= false;						
	
	/**
	 * True until the launch bundle says otherwise; when false, the options menu is empty and
	 * swipes are ignored.
	 */
	private boolean classicView 					= true;
	
	protected GestureDetector gestureScanner;
    private GestureDetector m_gestureDetector;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Created before any view exists so dispatchTouchEvent can use it from the first touch.
        m_gestureDetector = new GestureDetector(this);
        
        //Open database
        custDB = EchoPlusApp.getInstance().getCustomerDB();
        
        try
        {
            // Any exception from here on, including a ParseException from GetInvHistHdr, skips the
            // remaining setup and is shown by the catch at the end.
            setContentView(R.layout.frm_mst_cust_dtl_inv_hist);
            
            // Runs before the menus are built so items and the lock flags are ready when the info
            // button or options menu is first used.
            RetriveOnOffFeatures();	  
                                                           
            // The chained assignment creates Menu_Custom and its first button in one step; buttons
            // appear in the order they are added before create().
            mnuMenu = (Menu_Custom = new cls_menu(this)).newMenuItem(R.drawable.btn_btm_info);                                  
            mnuClose = Menu_Custom.newMenuItem(R.drawable.btn_btm_cancel);                                
                                          
            //Menu click listeners
            mnuMenu.setOnClickListener(new View.OnClickListener(){
               public void onClick(View v)
               {
                   mnuMenuOnClick(v);
               };
            });
            
            mnuClose.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v)
                {
                    mnuCloseOnClick(v);
                };
            });
            
            //Add menu item to menu instance        
            Menu_Custom.addMenuItem(mnuMenu);        
            Menu_Custom.addMenuItem(mnuClose);                                    
                                                        
            //Create menu
            Menu_Custom.create();
            
            //Hide Soft Keyboard
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            
            EditText txt_Cust_Code = (EditText)findViewById(R.id.txt_Cust_Code);
            EditText txt_Cust_Name = (EditText)findViewById(R.id.txt_Cust_Name);
                  
            //Get bundle from last activity
            Intent myLocalIntent = getIntent();
            Bundle myBundle = myLocalIntent.getExtras();                
            // With no extras, the code and name stay empty and classicView keeps its default of
            // true. Bundle.getBoolean returns false for a missing key, so a bundle without
            // ClassicView switches to the non-classic mode.
            if (myBundle != null)
            {
                strCustCode = myBundle.getString("Cust_Code");
                strCustName = myBundle.getString("Cust_Name");
                txt_Cust_Code.setText(strCustCode);
                txt_Cust_Name.setText(strCustName);
                classicView = myBundle.getBoolean("ClassicView");
            }
                        
            // Create list layout     
            lv = (cls_datagrid)findViewById(R.id.lst_cust_dtl_inv_hist);
            
            //Get row
            GetInvHistHdr(strCustCode);
          
            // Each style maps a header string to a dtInvHist column key; keys must match the names
            // added in GetInvHistHdr for the grid to find the values.
            lv.addColumnStyle(getString(R.string.cust_dtl_inv_txn_no), "txn_no", 180);
            lv.addColumnStyle(getString(R.string.cust_dtl_inv_amount), "total_amt", 150);
            lv.addColumnStyle(getString(R.string.cust_dtl_inv_date), "txn_date", 180);
            lv.addColumnStyle(getString(R.string.cust_dtl_inv_mat_grp_code), "mat_grp_code", 180);
            lv.addColumnStyle(getString(R.string.cust_dtl_inv_doc_type), "doc_type", 150);
            lv.addColumnStyle(getString(R.string.cust_dtl_inv_remark), "remarks", 250);            
            
            // Data source first, then create, then refresh, so the grid is built with the columns
            // and rows already in place.
            lv.setDataSource(dtInvHist);       
            lv.create();     
            lv.refresh();
            
            //Set listview onitem click listener
            lv.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                    LvOnItemClick( arg0,  arg1,  arg2,  arg3);
                }
                 });            
        }
        catch(Exception ex)
        {
            cls_dialog.Err(this, ex.getMessage());
        }                                                                       
    }
    
    /**
     * Adds the six column keys, then copies each cursor row into a new datatable row. Null or
     * empty cursor values become empty strings, or "0.00" for the amount. Amounts are formatted as
     * currency and dates are shortened before formatting. The cursor is always closed, and the
     * filled shared table is returned. Calling it twice would add the column definitions again to
     * the same table.
     */
    private cls_datatable GetInvHistHdr(String strCustCode) throws ParseException
    {
        //Create datatable structure
        dtInvHist.addColumn("txn_no");        
        dtInvHist.addColumn("total_amt");
        dtInvHist.addColumn("txn_date");
        dtInvHist.addColumn("mat_grp_code");
        dtInvHist.addColumn("doc_type");
        dtInvHist.addColumn("remarks");
        
        Cursor csr = custDB.RetrieveCustInvHist(strCustCode); 
        cls_datatable.cls_datarow dr;                
        try
        {

        // On an empty result, moveToFirst fails and isAfterLast is already true, so the loop never
        // runs and the table keeps its columns with zero rows.
        csr.moveToFirst();                          
        while(!csr.isAfterLast())                        
        {         
            dr = dtInvHist.newRow();                
            // Every pass writes the same five fields from the current cursor row, so the stored
            // values do not depend on how many columns the cursor has.
            for(int j = 0; j < csr.getColumnCount();j++)//columns                         
            {           
                // A null or empty txn_no is stored as an empty string, so later toString calls on
                // this field get text rather than null.
                if(csr.getString(csr.getColumnIndex("txn_no")) == null || csr.getString(csr.getColumnIndex("txn_no")).compareTo("") == 0)
                {
                    dr.set("txn_no", "");
                }
                else
                {
                    dr.set("txn_no", csr.getString(csr.getColumnIndex("txn_no")));
                }
                
                // The emptiness test reads the value as text, but the amount is then read as a
                // double. For example, a stored 1234.5 becomes 1234.5 and is passed through
                // formatCurrency; a missing amount is written as the literal "0.00" without
                // formatting.
                if(csr.getString(csr.getColumnIndex("total_amt")) == null || csr.getString(csr.getColumnIndex("total_amt")).compareTo("") == 0)
                {
                    dr.set("total_amt", "0.00");
                }
                else
                {
                    Double dblTotalAmt = csr.getDouble(csr.getColumnIndex("total_amt"));
                    dr.set("total_amt", cls_format.formatCurrency(dblTotalAmt));
                }
                
                // Empty dates stay empty instead of going to the date formatter.
                if(csr.getString(csr.getColumnIndex("txn_date")) == null || csr.getString(csr.getColumnIndex("txn_date")).compareTo("") == 0)
                {
                    dr.set("txn_date", "");
                }
                else
                {
                    // Only the first ten characters are passed to the date formatter, which drops
                    // any time part. A non-empty value shorter than ten characters throws here and
                    // ends onCreate's setup through its catch.
                    dr.set("txn_date", cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("txn_date")).substring(0, 10)));
                }
                
                if(csr.getString(csr.getColumnIndex("mat_grp_code")) == null || csr.getString(csr.getColumnIndex("mat_grp_code")).compareTo("") == 0)
                {
                    dr.set("mat_grp_code", "");
                }
                else
                {
                    dr.set("mat_grp_code", csr.getString(csr.getColumnIndex("mat_grp_code")));
                }
                
                if(csr.getString(csr.getColumnIndex("remarks")) == null || csr.getString(csr.getColumnIndex("remarks")).compareTo("") == 0)
                {
                    dr.set("remarks", "");
                }
                else
                {
                    dr.set("remarks", csr.getString(csr.getColumnIndex("remarks")));
                }
            }         
            
            // The row is added once per cursor record, after all its fields are set.
            dtInvHist.add(dr);          

            csr.moveToNext();                           
        }
        
        }
        finally
        {
            // Closing in finally releases the cursor even when formatting throws midway; the
            // exception still propagates to onCreate.
            csr.close();
        }
        
        return dtInvHist;                            
    }    
    
    //Go to invoice history details activity
    public void LvOnItemClick(AdapterView<?> a, View v, int position, long id)
    {       	
        // Position -1 is the list's marker for no valid item, so nothing is opened for it.
        if(position != -1)
        {     
            try 
            {   
                // Reads the tapped row by grid position. The amount forwarded is the already
                // formatted currency text, not the raw number.
                String strTxn = dtInvHist.getRow(position).get("txn_no").toString();
                String strRemarks = dtInvHist.getRow(position).get("remarks").toString();
                String strAmount = dtInvHist.getRow(position).get("total_amt").toString();
                
                Bundle rptData = new Bundle();
                rptData.putString("Cust_Code", strCustCode);
                rptData.putString("Cust_Name", strCustName);
                rptData.putString("Txn_No", strTxn);
                rptData.putString("Remarks", strRemarks);
                rptData.putString("Amount", strAmount);
                rptData.putBoolean("ClassicView", classicView);
                
                Intent i = new Intent(this, cls_cust_dtl_inv_hist_dtl.class );
                i.putExtras(rptData);
                // Unlike the dialog and swipe paths, this screen is not finished, so returning
                // from the detail screen comes back to this grid.
                startActivityForResult(i,PICK1);
            } 
            catch (Exception ex) 
            {
                cls_dialog.Err(this, ex.getMessage());
            }           
        } 
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) 
    {       
		super.onCreateOptionsMenu(menu);
		
		// Outside classic view the menu is left empty, while true is still returned. Item ids
		// match the cases in onOptionsItemSelected; id 9, which is this screen, is not added, and
		// locked screens are skipped.
		if(classicView == true)
		{
			menu.add(0, 1, 0, R.string.mnu_back);
			if(!CustGeneralLock) menu.add(0, 2, 0, R.string.mnu_general_info);
			if(!CustContLock) menu.add(0, 3, 0, R.string.mnu_contact);
			if(!CustDeliveryLock) menu.add(0, 4, 0, R.string.mnu_delivery_add);
			if(!CustOpenItemLock) menu.add(0, 5, 0, R.string.mnu_open_item);
			if(!CustArAgingLock) menu.add(0, 6, 0, R.string.mnu_ar_aging);
			if(!CustMthAchLock) menu.add(0, 7, 0, R.string.mnu_mth_sls_hist);
			if(!CustMthTraLock) menu.add(0, 8, 0, R.string.mnu_gds_rtn_hist);
			if(!CustSFMSLock) menu.add(0, 10, 0, R.string.mnu_fact_hist);
			if(!CustDRCLock) menu.add(0, 11, 0, R.string.mnu_ifc_record);
			if(!CustOrdStatusLock) menu.add(0, 12, 0, R.string.mnu_order_status);
			if(!CustPAFLock) menu.add(0, 13, 0, R.string.mnu_paf);
			if(!CustPromoInfoLock) menu.add(0, 14, 0, R.string.mnu_promotion);
			if(!CustPlanLock) menu.add(0, 15, 0, R.string.mnu_preplan);
		}
		
		return true;
	}
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item)    
    {   
    	// The bundle is built before the switch, so every numbered case forwards the same three
    	// extras.
    	Bundle rptData = new Bundle();
    	rptData.putString("Cust_Code", strCustCode);
        rptData.putString("Cust_Name", strCustName);  
        rptData.putBoolean("ClassicView", classicView);
    	
		// Each numbered case opens the screen for the matching menu id with the customer code,
		// name and ClassicView; unlike the dialog and swipe paths, this activity stays open
		// underneath.
		switch (item.getItemId()) 
		{
		    case 1:		    
		    	Intent i = new Intent(this, cls_cust.class );
		    	i.putExtras(rptData);
		    	startActivityForResult(i, PICK1 );
			    return true;
				
		    case 2:		    
		    	Intent j = new Intent(this, cls_cust_dtl_general.class );
		    	j.putExtras(rptData);
		    	startActivityForResult(j, PICK1 );
			    return true;
			    
		    case 3:		    
		    	Intent k = new Intent(this, cls_cust_dtl_contact.class );
		    	k.putExtras(rptData);
		    	startActivityForResult(k, PICK1 );
			    return true;
			    
		    case 4:		    
		    	Intent l = new Intent(this, cls_cust_dtl_del_add.class );
		    	l.putExtras(rptData);
		    	startActivityForResult(l, PICK1 );
			    return true;
			    
		    case 5:		    
		    	Intent m = new Intent(this, cls_cust_dtl_open_item.class );
		    	m.putExtras(rptData);
		    	startActivityForResult(m, PICK1 );
			    return true;
			    
		    case 6:		    
		    	Intent n = new Intent(this, cls_cust_dtl_ar_aging.class );
		    	n.putExtras(rptData);
		    	startActivityForResult(n, PICK1 );
			    return true;
			    
		    case 7:		    
		    	Intent o = new Intent(this, cls_cust_dtl_mth_sls_hist.class );
		    	o.putExtras(rptData);
		    	startActivityForResult(o, PICK1 );
			    return true;
			    
		    case 8:		    
		    	Intent p = new Intent(this, cls_cust_dtl_mth_grtn_hist.class );
		    	p.putExtras(rptData);
		    	startActivityForResult(p, PICK1 );
			    return true;	
			    
		    case 9:		    
		    	Intent q = new Intent(this, cls_cust_dtl_inv_hist.class );
		    	q.putExtras(rptData);
		    	startActivityForResult(q, PICK1 );
			    return true;
			    
		    case 10:		    
		    	Intent r = new Intent(this, cls_cust_dtl_mth_fact_hist.class );
		    	r.putExtras(rptData);
		    	startActivityForResult(r, PICK1 );
			    return true;
			    
		    case 11:		    
		    	Intent s = new Intent(this, cls_cust_dtl_ifc.class );
		    	s.putExtras(rptData);
		    	startActivityForResult(s, PICK1 );
			    return true;
			    
		    case 12:		    
		    	Intent t = new Intent(this, cls_cust_dtl_order_status.class );
		    	t.putExtras(rptData);
		    	startActivityForResult(t, PICK1 );
			    return true;			    
			    
		    case 13:		    
		    	Intent u = new Intent(this, cls_cust_dtl_paf.class );
		    	u.putExtras(rptData);
		    	startActivityForResult(u, PICK1 );
			    return true;
			    
		    case 14:		    
		    	Intent v = new Intent(this, cls_cust_dtl_promo.class );
		    	v.putExtras(rptData);
		    	startActivityForResult(v, PICK1 );
			    return true;
	    	
		    case 15:		    
		    	Intent w = new Intent(this, cls_cust_dtl_preplan.class );
		    	w.putExtras(rptData);
		    	startActivityForResult(w, PICK1 );
			    return true;
			    
            // The action bar home button closes this screen instead of opening another.
            case android.R.id.home:
                finish();
                return true;
		    default:
		        // Unmatched ids go to the base class, which decides whether they count as handled.
		        return super.onOptionsItemSelected(item);
		}
    }
	
	/**
	 * Only forwards to the base class; nothing on this screen is refreshed when a started screen
	 * returns.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
        super.onActivityResult(requestCode, resultCode, intent); 
    }
	
	//Set on-off features according to lock settings
    private void RetriveOnOffFeatures()
    {
    	CustGeneralLock           		 = cls_variable.retrieveLockSetting("cust_general_lock");
        CustContLock   					 = cls_variable.retrieveLockSetting("cust_cont_lock");
        CustDeliveryLock         		 = cls_variable.retrieveLockSetting("cust_dlvy_lock");
        CustOpenItemLock				 = cls_variable.retrieveLockSetting("cust_open_item_lock");
        CustArAgingLock              	 = cls_variable.retrieveLockSetting("cust_ar_aging_lock");
        CustMthAchLock            		 = cls_variable.retrieveLockSetting("cust_mth_ach_lock");
        CustInvoiceLock  	          	 = cls_variable.retrieveLockSetting("cust_invoice_lock");                                     
        CustSFMSLock   					 = cls_variable.retrieveLockSetting("cust_sfms_lock"); 
        CustDRCLock         			 = cls_variable.retrieveLockSetting("cust_drc_lock");                
        CustOrdStatusLock       		 = cls_variable.retrieveLockSetting("cust_ord_status_lock");                      
        CustPromoLock           		 = cls_variable.retrieveLockSetting("cust_promo_lock");               
        CustPlanLock					 = cls_variable.retrieveLockSetting("cust_plan_lock");   
        CustMthTraLock	                 = cls_variable.retrieveLockSetting("cust_mth_tra_lock");              
        CustPromoInfoLock    		     = cls_variable.retrieveLockSetting("cust_promo_info_lock");   
        CustPAFLock 					 = cls_variable.retrieveLockSetting("cust_paf_lock");  
        
		// The order of these checks sets the order of entries in the navigation dialog.
		List<String> actions = new ArrayList<String>();		
		
        if(!CustGeneralLock)
        {
        	actions.add(getString(R.string.mnu_custgen_generalinfo));
        }   
        
        if(!CustContLock)
        {
        	actions.add(getString(R.string.mnu_custgen_contact));
        }
        
        if(!CustDeliveryLock)
        {
        	actions.add(getString(R.string.mnu_custgen_deliveryaddress));
        }
        
        if(!CustOpenItemLock)
        {
        	actions.add(getString(R.string.mnu_custgen_openitem));
        }   
        
        if(!CustArAgingLock)
        {
        	actions.add(getString(R.string.mnu_custgen_ARaging));
        } 
        
        if(!CustMthAchLock)
        {
        	actions.add(getString(R.string.mnu_custgen_mthsaleshistory));
        }  
        
        if(!CustMthTraLock)
        {
        	actions.add(getString(R.string.mnu_custgen_mthgoodsreturnhistory));
        }    
        
        if(!CustInvoiceLock)
        {
        	actions.add(getString(R.string.mnu_custgen_invoicehistory));
        }
        
        if(!CustSFMSLock)
        {
        	actions.add(getString(R.string.mnu_custgen_FACThistory));
        }
        
        if(!CustDRCLock)
        {
        	actions.add(getString(R.string.mnu_custgen_IFCrecord));
        }  
        
        if(!CustOrdStatusLock)
        {
        	actions.add(getString(R.string.mnu_custgen_orderstatus));
        }
        
        if(!CustPAFLock)
        {
        	actions.add(getString(R.string.mnu_custgen_PAF));
        }   
        
        if(!CustPromoInfoLock)
        {
        	actions.add(getString(R.string.mnu_custgen_promotioninfo));
        } 
        
        if(!CustPlanLock)
        {
        	actions.add(getString(R.string.mnu_custgen_planhistory));
        }          
        
		// setItems takes a CharSequence array, so the list is copied into one sized to the
		// unlocked count.
		items = actions.toArray(new CharSequence[actions.size()]);
    }      
    
    //Show navigation menu dialog
    private void LoadMenuItem()
	{       
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(getString(R.string.mnu_custgen_selection));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
 
            	Bundle rptData = new Bundle();
            	rptData.putString("Cust_Code", strCustCode);
                rptData.putString("Cust_Name", strCustName);                
                rptData.putBoolean("ClassicView", classicView);
            	// The click index refers to items, which is why the label is read back from the
            	// same array the dialog was given.
            	String strSelected = items[item].toString();     	
            	
            	// String.matches treats the resource string as a regular expression and requires
            	// the whole label to match it.
            	if(strSelected.matches(getString(R.string.mnu_custgen_generalinfo)))
            	{
            		Intent j = new Intent(cls_cust_dtl_inv_hist.this, cls_cust_dtl_general.class );
    		    	j.putExtras(rptData);
    		    	startActivityForResult(j, PICK1 );
    		    	// finish right after starting the next screen replaces this one instead of
    		    	// stacking it, so no result comes back here.
    		    	finish();
            	}
            	else if(strSelected.matches(getString(R.string.mnu_custgen_contact)))
            	{
            		Intent k = new Intent(cls_cust_dtl_inv_hist.this, cls_cust_dtl_contact.class );
    		    	k.putExtras(rptData);
    		    	startActivityForResult(k, PICK1 );
    		    	finish();
            	}
            	else if(strSelected.matches(getString(R.string.mnu_custgen_deliveryaddress)))
            	{
            		Intent l = new Intent(cls_cust_dtl_inv_hist.this, cls_cust_dtl_del_add.class );
    		    	l.putExtras(rptData);
    		    	startActivityForResult(l, PICK1 );
    		    	finish();
            	}
            	else if(strSelected.matches(getString(R.string.mnu_custgen_openitem)))
            	{
            		Intent m = new Intent(cls_cust_dtl_inv_hist.this, cls_cust_dtl_open_item.class );
    		    	m.putExtras(rptData);
    		    	startActivityForResult(m, PICK1 );
    		    	finish();
            	}
            	else if(strSelected.matches(getString(R.string.mnu_custgen_ARaging)))
            	{
            		Intent n = new Intent(cls_cust_dtl_inv_hist.this, cls_cust_dtl_ar_aging.class );
    		    	n.putExtras(rptData);
    		    	startActivityForResult(n, PICK1 );
    		    	finish();
            	}
            	else if(strSelected.matches(getString(R.string.mnu_custgen_mthsaleshistory)))
            	{
            		Intent o = new Intent(cls_cust_dtl_inv_hist.this, cls_cust_dtl_mth_sls_hist.class );
    		    	o.putExtras(rptData);
    		    	startActivityForResult(o, PICK1 );
    		    	finish();
            	}
            	else if(strSelected.matches(getString(R.string.mnu_custgen_mthgoodsreturnhistory)))
            	{
            		Intent p = new Intent(cls_cust_dtl_inv_hist.this, cls_cust_dtl_mth_grtn_hist.class );
    		    	p.putExtras(rptData);
    		    	startActivityForResult(p, PICK1 );
    		    	finish();
            	}
            	else if(strSelected.matches(getString(R.string.mnu_custgen_invoicehistory)))
            	{
            		// Choosing invoice history starts a new instance of this same class and
            		// finishes the current one, which reloads the grid from the database.
            		Intent q = new Intent(cls_cust_dtl_inv_hist.this, cls_cust_dtl_inv_hist.class );
    		    	q.putExtras(rptData);
    		    	startActivityForResult(q, PICK1 );
    		    	finish();
            	}
            	else if(strSelected.matches(getString(R.string.mnu_custgen_FACThistory)))
            	{
            		Intent r = new Intent(cls_cust_dtl_inv_hist.this, cls_cust_dtl_mth_fact_hist.class );
    		    	r.putExtras(rptData);
    		    	startActivityForResult(r, PICK1 );
    		    	finish();
            	}
            	else if(strSelected.matches(getString(R.string.mnu_custgen_IFCrecord)))
            	{
            		Intent s = new Intent(cls_cust_dtl_inv_hist.this, cls_cust_dtl_ifc.class );
    		    	s.putExtras(rptData);
    		    	startActivityForResult(s, PICK1 );
    		    	finish();
            	} 
            	else if(strSelected.matches(getString(R.string.mnu_custgen_orderstatus)))
            	{
            		Intent t = new Intent(cls_cust_dtl_inv_hist.this, cls_cust_dtl_order_status.class );
    		    	t.putExtras(rptData);
    		    	startActivityForResult(t, PICK1 );
    		    	finish();
            	}
            	else if(strSelected.matches(getString(R.string.mnu_custgen_PAF)))
            	{
            		Intent u = new Intent(cls_cust_dtl_inv_hist.this, cls_cust_dtl_paf.class );
    		    	u.putExtras(rptData);
    		    	startActivityForResult(u, PICK1 );
    		    	finish();
            	}
            	else if(strSelected.matches(getString(R.string.mnu_custgen_promotioninfo)))
            	{
            		Intent v = new Intent(cls_cust_dtl_inv_hist.this, cls_cust_dtl_promo.class );
    		    	v.putExtras(rptData);
    		    	startActivityForResult(v, PICK1 );
    		    	finish();
            	}
            	else if(strSelected.matches(getString(R.string.mnu_custgen_planhistory)))
            	{
            		Intent w = new Intent(cls_cust_dtl_inv_hist.this, cls_cust_dtl_preplan.class );
    		    	w.putExtras(rptData);
    		    	startActivityForResult(w, PICK1 );
    		    	finish();
            	}
            }
        });
        alert = builder.create();
        alert.show();
	}
	
	/**
	 * The info button only opens the navigation dialog; the view argument is not used.
	 */
	private void mnuMenuOnClick(View v)
	{   
		LoadMenuItem();
	}
	
	/**
	 * Closes this screen with no result set.
	 */
	private void mnuCloseOnClick(View v)
	{   		
		super.finish();
	}
	
	/**
	 * Every touch goes to the gesture detector before the views see it. The detector reports
	 * handled only when a callback returns true, and only a navigating onFling does that here, so
	 * ordinary taps and scrolls still reach the grid.
	 */
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) 
	{
        if (m_gestureDetector != null && m_gestureDetector.onTouchEvent(ev))
        {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
	
	/**
	 * Feeds touches that no child view consumed to the detector, and returns false so the base
	 * class handling stays as if unhandled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
	    m_gestureDetector.onTouchEvent(event);
	    return false;
	}

	/**
	 * Returning false from these callbacks leaves taps, presses and scrolls unclaimed, so the
	 * detector does not consume those events.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Returns false after feeding the detector, so a view using this listener still runs its own
	 * touch handling.
	 */
	public boolean onTouch(View arg0, MotionEvent arg1) {
		 m_gestureDetector.onTouchEvent(arg1);
		 return false;
	}

	/**
	 * Swipes are only acted on in classic view; outside it the fling is ignored and passed on.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// The mode check comes first, so no bundle is built and no distance is checked outside
		// classic view.
		if (classicView == false)
		{
			return false;
		}
		
    	Bundle rptData = new Bundle();
    	rptData.putString("Cust_Code", strCustCode);
        rptData.putString("Cust_Name", strCustName);
        rptData.putBoolean("ClassicView", classicView);
        
        // A fling that drifts more than 250 pixels vertically counts as a scroll, not a swipe,
        // whatever its horizontal travel.
        if(Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
        {
            return false;
        }
        // right to left swipe
        if(!CustSFMSLock && e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
        {
        	Intent k = new Intent(this, cls_cust_dtl_mth_fact_hist.class );
            k.putExtras(rptData);
	    	startActivityForResult(k, PICK1 );
	    	// As in the dialog, this screen is finished so swiping replaces it instead of stacking
	    	// screens.
	    	finish();
            return true;
        }  
        else if (!CustMthTraLock && e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
        {
        	Intent k = new Intent(this, cls_cust_dtl_mth_grtn_hist.class );
            k.putExtras(rptData);
	    	startActivityForResult(k, PICK1 );
	    	finish();
            return true;
        }
        else
        {
        	// Short, slow or locked-direction flings return false, so the event keeps normal
        	// dispatch.
        	return false;
        }	
	}
}
