/*
 * Shows one customer's general details screen. onCreate builds the top and bottom menus, reads the
 * lock settings, takes the customer code and name from the launching intent, and then fills the
 * contact, status, balance, visit, priority and operating-time fields through five queries on the
 * shared customer database. The lock flags read in RetriveOnOffFeatures decide which detail
 * screens are offered by the options menu, the bottom-menu selection dialog and the left swipe.
 * Every navigation path passes the same Cust_Code and Cust_Name extras on to the next screen. The
 * dialog and swipe paths also finish this screen, while the options menu keeps it on the stack.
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
import android.widget.EditText;
import android.widget.TabHost;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import ralnoria.cls_mst_cust;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

/**
 * Implements the touch and gesture listener interfaces itself, so the GestureDetector built in
 * onCreate with this as its listener reports flings back to onFling below.
 */
public class cls_cust_dtl_general extends EPActivityBase implements android.view.View.OnTouchListener, GestureDetector.OnGestureListener {
        
    /**
     * Customer identity taken from the launching intent and forwarded as Cust_Code and Cust_Name
     * by every menu, dialog and swipe path. Both stay empty when the intent has no extras, and
     * become null when the extras lack the key.
     */
    private String strCustCode = "", strCustName = "";
    EditText txt_Cust_Code, txt_Cust_Name;
    /**
     * Labels for the selection dialog, filled by RetriveOnOffFeatures with locked screens left
     * out. LoadMenuItem maps a tapped label back to its screen by comparing text, because
     * positions shift whenever entries are removed.
     */
    private CharSequence[] items;
    /**
     * Customer database taken from the application singleton; all five loaders query it.
     */
    private cls_mst_cust custDB;
    cls_menu.cls_menu_item mnuMenu;
	cls_menu.cls_menu_item mnuClose;
	TabHost tabs;
	protected GestureDetector gestureScanner; 
	/**
	 * Request code passed to every startActivityForResult call in this screen.
	 */
	final int PICK1 = 1;
    
    // Restriction on Cust Detail - General Info
    private boolean CustGeneralLock=false, CustContLock=false, CustDeliveryLock=false, CustOpenItemLock=false, CustArAgingLock=false, CustMthAchLock=false, CustInvoiceLock=false, CustSFMSLock=false, CustDRCLock=false, CustOrdStatusLock=false, CustPromoLock=false, CustPlanLock=false, CustMthTraLock=false, CustPromoInfoLock=false, CustPAFLock=false;
    
    private cls_topmenu TopMenu;
 
	private cls_menu Menu_Custom;
	
	/**
	 * A fling counts as a horizontal swipe only when it moves more than 120 pixels across, drifts
	 * no more than 250 pixels vertically, and has a horizontal velocity above 200 pixels per
	 * second; onFling applies all three.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * Detector fed by dispatchTouchEvent, onTouchEvent and onTouch; its callbacks land in the
	 * OnGestureListener methods at the end of this class.
	 */
	private GestureDetector m_gestureDetector;
	
	/**
	 * Holds the dialog most recently shown by LoadMenuItem.
	 */
	AlertDialog alert;
	AlertDialog.Builder builder;
	
    /**
     * The order of steps matters here. setContentView must run before any findViewById or menu
     * creation, and RetriveOnOffFeatures must run before the bottom menu can open the dialog,
     * because that is where items is filled. An exception anywhere in the try block is shown
     * through cls_dialog.Err and stops the remaining setup, which can leave the screen partly
     * filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {  
    	
        super.onCreate(savedInstanceState);
        
        m_gestureDetector = new GestureDetector(this);
    	
		// Fetched outside the try block, so a failure here is not routed to the error dialog.
		custDB = EchoPlusApp.getInstance().getCustomerDB();
		
		try
		{
			
			setContentView(R.layout.frm_mst_cust_dtl_general);
			
			TopMenu = new cls_topmenu(this);
	     	
	     	TopMenu.setTitle(getString(R.string.tmnu_custgen_title));
		
	
			// Restriction on Cust Detail - General Info
				RetriveOnOffFeatures();
			
			//displayMenu
			Menu_Custom = new cls_menu(this);
			
	    	// The info button opens the screen-selection dialog and the cancel button closes this
	    	// screen. Both items must be added before create builds the menu.
	    	mnuMenu = Menu_Custom.newMenuItem(R.drawable.btn_btm_info);
	    	mnuClose = Menu_Custom.newMenuItem(R.drawable.btn_btm_cancel);
	    	
	    	mnuMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mnuMenuOnClick(v);
				}});
	    	
	    	mnuClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mnuCloseOnClick(v);
				}});
	        	
	    	Menu_Custom.addMenuItem(mnuMenu);
			Menu_Custom.addMenuItem(mnuClose);
	    	Menu_Custom.create();
	    	
	    	  
	        //Prevent the soft keyboard from displaying
	        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


			// Only the code and name fields are kept as fields; each loader looks up its own
			// views.
			txt_Cust_Code = (EditText)findViewById(R.id.txt_Cust_Code);
			txt_Cust_Name = (EditText)findViewById(R.id.txt_Cust_Name);

			//Get current activity's intent
			Intent myLocalIntent = getIntent();
			// getExtras returns null when the intent carries no extras. In that case no field is
			// filled and none of the five queries runs.
			Bundle myBundle = myLocalIntent.getExtras();

	        //check bundle
	        if(myBundle != null)
	        {	        		
	    		// A missing key yields null, which leaves the text fields blank and is then what
	    		// the queries receive through strCustCode.
	    		strCustCode = myBundle.getString("Cust_Code");       
	        	strCustName = myBundle.getString("Cust_Name");
	        	
	        	txt_Cust_Code.setText(strCustCode);
	        	txt_Cust_Name.setText(strCustName);
	        	
	    		// Each loader opens, reads and closes its own cursor and catches its own
	    		// exceptions. A failure in one therefore shows an error dialog but still lets the
	    		// later loaders run.
	    		GetGeneralInfo(strCustCode);
				GetBTCall(strCustCode);
				GetVisitFreq(strCustCode);
				
				GetPriority(strCustCode);
				
				GetOperationTime(strCustCode);
	        }
		}
		
		catch(Exception ex)
		{
			cls_dialog.Err(cls_cust_dtl_general.this, ex.getMessage());
		}	        
    }
    
    
    /**
     * Fills the general fields from the first row of RetrieveCustGeneralInfo. The query is keyed
     * by the strCustCode field. An empty result leaves every field as the layout defined it.
     */
    private void GetGeneralInfo(String tempCustCode)
	{
    	EditText txt_Cust_Tel = (EditText)findViewById(R.id.txt_Cust_Tel);
        EditText txt_Cust_Fax = (EditText)findViewById(R.id.txt_Cust_Fax);
        EditText txt_Cust_Status = (EditText)findViewById(R.id.txt_Cust_Status);
        EditText txt_Cust_Pay_Term = (EditText)findViewById(R.id.txt_Cust_Pay_Term);
        EditText txt_Cust_Out_Bal = (EditText)findViewById(R.id.txt_Cust_Out_Bal); 
        EditText txt_Cust_Cred_Limit = (EditText)findViewById(R.id.txt_Cust_Cred_Limit);
        EditText txt_Cust_Type = (EditText)findViewById(R.id.txt_Cust_Type);
        EditText txt_Cust_Email = (EditText)findViewById(R.id.txt_Cust_Email); 
        EditText txt_Cust_Open_Date = (EditText)findViewById(R.id.txt_Cust_Open_Date);
        EditText txt_Cust_Visit_Date = (EditText)findViewById(R.id.txt_Cust_Visit_Date);
        EditText txt_Cust_Opening = (EditText)findViewById(R.id.txt_Cust_Opening);
        EditText txt_Cust_Closing = (EditText)findViewById(R.id.txt_Cust_Closing);
        EditText txt_Cust_Remarks = (EditText)findViewById(R.id.txt_Cust_Remarks);
        
        try
		{
        	Cursor csrCust = custDB.RetrieveCustGeneralInfo(strCustCode);
	    
	       		// Only the first row is read, even if the query returns several.
	       		if(csrCust.getCount() > 0)
		        {
		          	if (csrCust.moveToFirst()==true)
		          	{
		          		txt_Cust_Tel.setText(csrCust.getString(csrCust.getColumnIndex("tel_no")));
		          		txt_Cust_Fax.setText(csrCust.getString(csrCust.getColumnIndex("fax_no")));
		          		txt_Cust_Status.setText(csrCust.getString(csrCust.getColumnIndex("status")));
			          	txt_Cust_Pay_Term.setText(csrCust.getString(csrCust.getColumnIndex("pay_term_name")));
			        	txt_Cust_Type.setText(csrCust.getString(csrCust.getColumnIndex("cust_type_name")));
			
			        	// A null or blank balance shows cls_Utils.setDefaultAmount(). Otherwise
			        	// the value is read as a double and printed with String.valueOf, so a
			        	// stored 1500 appears as 1500.0 and a value of 12345678 appears as
			        	// 1.2345678E7.
			        	if(csrCust.getString(csrCust.getColumnIndex("out_bal"))==null || csrCust.getString(csrCust.getColumnIndex("out_bal")).compareTo("")==0)
			        		txt_Cust_Out_Bal.setText(cls_Utils.setDefaultAmount());
			        	else
			        	{
			        		Double dblOutBal = csrCust.getDouble(csrCust.getColumnIndex("out_bal"));
			        		txt_Cust_Out_Bal.setText(String.valueOf(dblOutBal));
			        	}
			
			        	// Unlike the balance, the credit limit is shown exactly as stored text,
			        	// with only the null or blank case replaced by the default amount.
			        	if(csrCust.getString(csrCust.getColumnIndex("crd_limit"))==null || csrCust.getString(csrCust.getColumnIndex("crd_limit")).compareTo("")==0)
			        		txt_Cust_Cred_Limit.setText(cls_Utils.setDefaultAmount());
			        	else
			           		txt_Cust_Cred_Limit.setText(csrCust.getString(csrCust.getColumnIndex("crd_limit")));
			        	
			        	// Email, open date, remarks and start visit date all follow the same rule:
			        	// null or an empty string shows an empty field, and anything else is shown
			        	// as stored.
			        	if(csrCust.getString(csrCust.getColumnIndex("email"))==null || csrCust.getString(csrCust.getColumnIndex("email")).compareTo("")==0)
			        		txt_Cust_Email.setText("");
			        	else
			        		txt_Cust_Email.setText(csrCust.getString(csrCust.getColumnIndex("email")));
			        	
			        	if(csrCust.getString(csrCust.getColumnIndex("open_date"))==null || csrCust.getString(csrCust.getColumnIndex("open_date")).compareTo("")==0)
			        		txt_Cust_Open_Date.setText("");
			        	else
			        		txt_Cust_Open_Date.setText(csrCust.getString(csrCust.getColumnIndex("open_date")));
			       
			        	if(csrCust.getString(csrCust.getColumnIndex("remarks"))==null || csrCust.getString(csrCust.getColumnIndex("remarks")).compareTo("")==0)
			        		txt_Cust_Remarks.setText("");
			        	else
			        		txt_Cust_Remarks.setText(csrCust.getString(csrCust.getColumnIndex("remarks")));
			        	
			        	if(csrCust.getString(csrCust.getColumnIndex("start_visit_date"))==null || csrCust.getString(csrCust.getColumnIndex("start_visit_date")).compareTo("")==0)
			        		txt_Cust_Visit_Date.setText("");
			        	else
			        		txt_Cust_Visit_Date.setText(csrCust.getString(csrCust.getColumnIndex("start_visit_date")));
		        	}
		       }
	    	
	    	csrCust.close();
		}
		  catch (Exception ex) {
				cls_dialog.Err(cls_cust_dtl_general.this, ex.getMessage());
		  }	  
	}
    
    /**
     * Shows call_time from the first row of RetrieveCustBTCall. Null or blank clears the field,
     * and an empty result leaves it untouched.
     */
    private void GetBTCall(String tempCustCode)
	{
		    EditText txt_Cust_BT_Call = (EditText)findViewById(R.id.txt_Cust_BT_Call);
		    
		    try
		    {		
				Cursor csrCust= custDB.RetrieveCustBTCall(strCustCode);
			    
		    	if(csrCust.getCount() > 0)
		    	{
		    		if(csrCust.moveToFirst()==true)
		    		{
			    		if(csrCust.getString(csrCust.getColumnIndex("call_time")) ==null || csrCust.getString(csrCust.getColumnIndex("call_time")).compareTo("")==0)
			    			txt_Cust_BT_Call.setText("");
			    		else
			    			txt_Cust_BT_Call.setText(csrCust.getString(csrCust.getColumnIndex("call_time")));
		    		}
		        }
						
				csrCust.close();
		    }
		    
		    catch (Exception ex) {
		      cls_dialog.Err(cls_cust_dtl_general.this, ex.getMessage());
		    }	  		
	}
    
    /**
     * Shows visit_freq from the first row of RetrieveCustVisitFreq, using the same null-or-blank
     * rule as the other loaders.
     */
    private void GetVisitFreq(String tempCustCode)
    {
    	EditText txt_Cust_Visit_Freq = (EditText)findViewById(R.id.txt_Cust_Visit_Freq);
    	
    	try
    	{
    		Cursor csrCust= custDB.RetrieveCustVisitFreq(strCustCode);
    		if(csrCust.getCount() > 0)
	    	{
	    		if(csrCust.moveToFirst()==true)
	    		{
		    		if(csrCust.getString(csrCust.getColumnIndex("visit_freq")) ==null || csrCust.getString(csrCust.getColumnIndex("visit_freq")).compareTo("")==0)
		    			txt_Cust_Visit_Freq.setText("");
		    		else
		    			txt_Cust_Visit_Freq.setText(csrCust.getString(csrCust.getColumnIndex("visit_freq")));
	    		}
	        }
				
    		csrCust.close();
    	}
    	catch (Exception ex) {
  	      cls_dialog.Err(cls_cust_dtl_general.this, ex.getMessage());
  	    }	  		
		
    }
    
   /**
    * Shows priority_name from the first row of RetrieveCustPriority in the txt_salesman_priority
    * field. Null or blank clears that field.
    */
   private void GetPriority(String tempCustCode)
   {
   	EditText txt_Cust_Priority = (EditText)findViewById(R.id.txt_salesman_priority);
   	
   	try
   	{
   		Cursor csrCust= custDB.RetrieveCustPriority(strCustCode);
   		if(csrCust.getCount() > 0)
	    	{
	    		if(csrCust.moveToFirst()==true)
	    		{
		    		if(csrCust.getString(csrCust.getColumnIndex("priority_name")) ==null || csrCust.getString(csrCust.getColumnIndex("priority_name")).compareTo("")==0)
		    			txt_Cust_Priority.setText("");
		    		else
		    			txt_Cust_Priority.setText(csrCust.getString(csrCust.getColumnIndex("priority_name")));
	    		}
	        }
				
   		csrCust.close();
   	}
   	catch (Exception ex) {
 	      cls_dialog.Err(cls_cust_dtl_general.this, ex.getMessage());
 	    }	  		
		
   }
   
   /**
    * Reads only the first row of RetrieveCustOperatingTime. Its opr_ind decides which of the
    * opening, closing and delivery-day fields receives that row's opr_time, so times held in later
    * rows are not shown.
    */
   private void GetOperationTime(String tempCustCode)
  	{
  		    EditText txt_Cust_Opening = (EditText)findViewById(R.id.txt_Cust_Opening);
  		    EditText txt_Cust_Closing = (EditText)findViewById(R.id.txt_Cust_Closing);
  		    EditText txt_Cust_Del_Day = (EditText)findViewById(R.id.txt_Cust_Del_Day);
  		    
  		    try
  		    {	
  				Cursor csrCust= custDB.RetrieveCustOperatingTime(strCustCode);
  			    
  		    	if(csrCust.getCount() > 0)
  		    	{
  		    		if(csrCust.moveToFirst()==true)
  		    		{
  		    			// A null or blank indicator clears all three fields together.
  		    			if(csrCust.getString(csrCust.getColumnIndex("opr_ind")) ==null || csrCust.getString(csrCust.getColumnIndex("opr_ind")).compareTo("")==0)
  		    			{
  		    				txt_Cust_Opening.setText("");
  		    				txt_Cust_Closing.setText("");
  		    				txt_Cust_Del_Day.setText("");
  		    			}
  		    			else
  		    			{
  	  		    			// The three tests are independent contains checks rather than an
  	  		    			// either-or choice. For example, an indicator of "OC" writes the same
  	  		    			// opr_time into both opening and closing, while the delivery-day field
  	  		    			// keeps whatever it had before.
  	  		    			if(csrCust.getString(csrCust.getColumnIndex("opr_ind")).contains("O"))
  	  		    				txt_Cust_Opening.setText(csrCust.getString(csrCust.getColumnIndex("opr_time")));
  	  		    			if(csrCust.getString(csrCust.getColumnIndex("opr_ind")).contains("C"))
  	  		    				txt_Cust_Closing.setText(csrCust.getString(csrCust.getColumnIndex("opr_time")));
  	  		    			if(csrCust.getString(csrCust.getColumnIndex("opr_ind")).contains("D"))
  	  		    				txt_Cust_Del_Day.setText(csrCust.getString(csrCust.getColumnIndex("opr_time")));
  		    			}
  		    		}
  		        }
  				csrCust.close();
  		    }
  		    
  		    catch (Exception ex) {
  		      cls_dialog.Err(cls_cust_dtl_general.this, ex.getMessage());
  		    }	    		
  	}
    
    /**
     * Reads one lock flag per detail screen from cls_variable. A flag of false keeps that screen
     * available in the dialog, the options menu and, for contacts, the left swipe. The flags are
     * read once per onCreate, so a change to a setting shows only when the screen is created
     * again.
     */
    private void RetriveOnOffFeatures()
	 {
    	CustGeneralLock = cls_variable.retrieveLockSetting("cust_general_lock");
        CustContLock =  cls_variable.retrieveLockSetting("cust_cont_lock");
        CustDeliveryLock =  cls_variable.retrieveLockSetting("cust_dlvy_lock");
        CustOpenItemLock =  cls_variable.retrieveLockSetting("cust_open_item_lock");
        CustArAgingLock =  cls_variable.retrieveLockSetting("cust_ar_aging_lock");
        CustMthAchLock =  cls_variable.retrieveLockSetting("cust_mth_ach_lock");
        CustInvoiceLock =  cls_variable.retrieveLockSetting("cust_invoice_lock");
        CustSFMSLock =  cls_variable.retrieveLockSetting("cust_sfms_lock");
        CustDRCLock =  cls_variable.retrieveLockSetting("cust_drc_lock");
        CustOrdStatusLock =  cls_variable.retrieveLockSetting("cust_ord_status_lock");
        CustPromoLock =  cls_variable.retrieveLockSetting("cust_promo_lock");
        CustPlanLock =  cls_variable.retrieveLockSetting("cust_plan_lock");
        CustMthTraLock =  cls_variable.retrieveLockSetting("cust_mth_tra_lock");
        CustPromoInfoLock =  cls_variable.retrieveLockSetting("cust_promo_info_lock");
        CustPAFLock =  cls_variable.retrieveLockSetting("cust_paf_lock");
		
		// The order of the adds below fixes the order in the dialog. Goods-return history comes
		// right after monthly sales, and PAF comes before promotion info. For example, with only
		// the contact and AR aging locks set, items holds 12 of the 14 possible labels, starting
		// with general info, delivery address, open item and monthly sales history.
		List<String> actions = new ArrayList<String>();
		
		if(CustGeneralLock==false)
		  	actions.add(getString(R.string.mnu_custgen_generalinfo));
		    if(CustContLock==false)
		  	actions.add(getString(R.string.mnu_custgen_contact));
		    if(CustDeliveryLock==false)
		  	actions.add(getString(R.string.mnu_custgen_deliveryaddress));
		    if(CustOpenItemLock==false)
		  	actions.add(getString(R.string.mnu_custgen_openitem));
		    if(CustArAgingLock==false)
		  	actions.add(getString(R.string.mnu_custgen_ARaging));
		    if(CustMthAchLock==false)
		  	actions.add(getString(R.string.mnu_custgen_mthsaleshistory));
		    if(CustMthTraLock==false)
			  	actions.add(getString(R.string.mnu_custgen_mthgoodsreturnhistory));
		    if(CustInvoiceLock==false)
		  	actions.add(getString(R.string.mnu_custgen_invoicehistory));
		    if(CustSFMSLock==false)
		  	actions.add(getString(R.string.mnu_custgen_FACThistory));
		    if(CustDRCLock==false)
		  	actions.add(getString(R.string.mnu_custgen_IFCrecord));
		    if(CustOrdStatusLock==false)
		  	actions.add(getString(R.string.mnu_custgen_orderstatus));
		    if(CustPAFLock==false)
		  	actions.add(getString(R.string.mnu_custgen_PAF));
		    if(CustPromoInfoLock==false)
		  	actions.add(getString(R.string.mnu_custgen_promotioninfo));
		    if(CustPlanLock==false)
		  	actions.add(getString(R.string.mnu_custgen_planhistory));
		// Sized to the filtered list, so the dialog shows exactly the unlocked labels with no
		// gaps.
		items =  actions.toArray(new CharSequence[actions.size()]);
}
    
	/**
	 * Back, with id 1, is always added. Ids 3 to 15 each appear only when their lock flag is
	 * false, and onOptionsItemSelected maps these same ids to their screens, so the two methods
	 * must change together.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 0, R.string.mnu_back);
		
		if(CustContLock==false) menu.add(0, 3, 0, R.string.mnu_contact);
		if(CustDeliveryLock==false) menu.add(0, 4, 0, R.string.mnu_delivery_add);
		if(CustOpenItemLock==false) menu.add(0, 5, 0, R.string.mnu_open_item);
		if(CustArAgingLock==false) menu.add(0, 6, 0, R.string.mnu_ar_aging);
		if(CustMthAchLock==false) menu.add(0, 7, 0, R.string.mnu_mth_sls_hist);
		if(CustMthTraLock==false) menu.add(0, 8, 0, R.string.mnu_gds_rtn_hist);
		if(CustInvoiceLock==false) menu.add(0, 9, 0, R.string.mnu_inv_hist);
		if(CustSFMSLock==false) menu.add(0, 10, 0, R.string.mnu_fact_hist);
		if(CustDRCLock==false) menu.add(0, 11, 0, R.string.mnu_ifc_record);
		if(CustOrdStatusLock==false) menu.add(0, 12, 0, R.string.mnu_order_status);
		if(CustPAFLock==false) menu.add(0, 13, 0, R.string.mnu_paf);
		if(CustPromoInfoLock==false) menu.add(0, 14, 0, R.string.mnu_promotion);
		if(CustPlanLock==false) menu.add(0, 15, 0, R.string.mnu_preplan);
		
		return true;

	}
	
	/**
	 * Each handled id starts its screen with the customer extras and request code PICK1 and
	 * returns true. Unlike the dialog and swipe paths, it does not finish this screen, so back
	 * returns here. Ids with no case fall to the base class.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Bundle rptData = new Bundle();
    	
        rptData.putString("Cust_Code", strCustCode);

        rptData.putString("Cust_Name", strCustName);
        
        Intent intent;
        
        switch(item.getItemId())
          {
        	// The back entry starts cls_cust with the same extras instead of finishing this
        	// screen.
        	case 1:
        		intent = new Intent(cls_cust_dtl_general.this, cls_cust.class);
        		intent.putExtras(rptData);
        		startActivityForResult(intent, PICK1); 
        				
        		return true;
        		
        	case 2:
        		intent = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_general.class);
        		intent.putExtras(rptData);
        		startActivityForResult(intent, PICK1); 
        		
        		return true;
		    case 3:
		    	intent = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_contact.class);
        		intent.putExtras(rptData);
        		startActivityForResult(intent, PICK1); 
        		
        		return true;
		    case 4:
		    	intent = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_del_add.class);
        		intent.putExtras(rptData);
        		startActivityForResult(intent, PICK1); 
        		
        		return true;
		    case 5:
		    	intent = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_open_item.class);
        		intent.putExtras(rptData);
        		startActivityForResult(intent, PICK1); 
        		
        		return true;
		    case 6:
		    	intent = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_ar_aging.class);
        		intent.putExtras(rptData);
        		startActivityForResult(intent, PICK1);
        		
        		return true;
		    
		    case 7:
		    	intent = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_mth_sls_hist.class);
        		intent.putExtras(rptData);
        		startActivityForResult(intent, PICK1); 
        		
        		return true;
		    
		    case 8:
		    	intent = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_mth_grtn_hist.class);
		    	intent.putExtras(rptData);
		    	startActivityForResult(intent, PICK1);
		    	

		    	return true;
		    case 9:
		    	intent = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_inv_hist.class);
		    	intent.putExtras(rptData);
        		startActivityForResult(intent, PICK1); 
        		
        		return true;
		    case 10:
		    	intent = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_mth_fact_hist.class);
		    	intent.putExtras(rptData);
        		startActivityForResult(intent, PICK1); 
        		
        		return true;
		    case 11:
		    	intent = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_ifc.class);
		    	intent.putExtras(rptData);
        		startActivityForResult(intent, PICK1); 
        		
        		return true;
		    case 12:
		    	intent = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_order_status.class);
		    	intent.putExtras(rptData);
        		startActivityForResult(intent, PICK1); 
		  	   
		  	   return true;
		    case 13:
		    	intent = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_paf.class);
		    	intent.putExtras(rptData);
        		startActivityForResult(intent, PICK1); 
        		
        		return true;
        
		    case 14:
		    	intent = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_promo.class);
		    	intent.putExtras(rptData);
        		startActivityForResult(intent, PICK1); 
		  	   
		  	   return true;
		    case 15:
		    	intent = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_preplan.class);
		    	intent.putExtras(rptData);
        		startActivityForResult(intent, PICK1); 
        		
        		return true;
        		
        		
		    default:
        		return super.onOptionsItemSelected(item);
	     }

    }
	
	/**
	 * Results from the screens started here are only passed to the base class; nothing on this
	 * screen is refreshed.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{ 
        super.onActivityResult(requestCode, resultCode, intent); 
  }
	
	/**
	 * Builds a list dialog from items. The tapped index is turned back into its label and compared
	 * against each resource string to pick the screen to start. This screen then finishes, so the
	 * new one takes its place.
	 */
	private void LoadMenuItem() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   builder.setTitle(getString(R.string.mnu_custgen_selection));
		   builder.setItems(items, new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int item) {
			   Bundle rptData = new Bundle();

				//prepare data to be passed to new activity
				rptData.putString("Cust_Code", strCustCode);
				rptData.putString("Cust_Name", strCustName);
			   
			    // The index refers to the filtered items array, so it is the label, not the
			    // position, that identifies the screen.
			    String strSelected = items[item].toString();
			    
			    // String.matches treats the resource string as a regular expression and must match
			    // the whole label. For labels without regex special characters this behaves as an
			    // exact comparison.
			    if (strSelected.matches(getString(R.string.mnu_custgen_generalinfo)))
			    {
			   	 Intent j = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_general.class);
			   	 j.putExtras(rptData);
			   	 startActivityForResult(j, PICK1);
			   	 // finish removes this screen from the stack right after starting the next one, so
			   	 // back does not return here and the started screen's result never arrives here.
			   	 finish();
			    }
			    else if (strSelected.matches(getString(R.string.mnu_custgen_contact)))
			    {
			   	 Intent k = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_contact.class);
			   	 k.putExtras(rptData);
			   	 startActivityForResult(k, PICK1);
			   	 finish();
			    }
			    else if (strSelected.matches(getString(R.string.mnu_custgen_deliveryaddress)))
			    {
			   	 Intent l = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_del_add.class);
			   	 l.putExtras(rptData);
			   	 startActivityForResult(l, PICK1);
			   	 finish();
			    }
			    else if (strSelected.matches(getString(R.string.mnu_custgen_openitem)))
			    {
			   	 Intent m = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_open_item.class);
			   	 m.putExtras(rptData);
			   	 startActivityForResult(m, PICK1);
			   	 finish();
			    }
			    else if (strSelected.matches(getString(R.string.mnu_custgen_ARaging)))
			    {
			   	 Intent n = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_ar_aging.class);
			   	 n.putExtras(rptData);
			   	 startActivityForResult(n, PICK1);
			   	 finish();
			    }
			    else if (strSelected.matches(getString(R.string.mnu_custgen_mthsaleshistory)))
			    {
			   	 Intent o = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_mth_sls_hist.class);
			   	 o.putExtras(rptData);
			   	 startActivityForResult(o, PICK1);
			   	 finish();
			    }
			    else if (strSelected.matches(getString(R.string.mnu_custgen_mthgoodsreturnhistory)))
			    {
			   	 Intent p = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_mth_grtn_hist.class);
			   	 p.putExtras(rptData);
			   	 startActivityForResult(p, PICK1);
			   	 finish();
			    }
			    else if (strSelected.matches(getString(R.string.mnu_custgen_invoicehistory)))
			    {
			   	 Intent q = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_inv_hist.class);
			   	 q.putExtras(rptData);
			   	 startActivityForResult(q, PICK1);
			   	 finish();
			    }
			    else if (strSelected.matches(getString(R.string.mnu_custgen_FACThistory)))
			    {
			   	 Intent r = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_mth_fact_hist.class);
			   	 r.putExtras(rptData);
			   	 startActivityForResult(r, PICK1);
			   	 finish();
			    }
			    else if (strSelected.matches(getString(R.string.mnu_custgen_IFCrecord)))
			    {
			   	 Intent s = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_ifc.class);
			   	 s.putExtras(rptData);
			   	 startActivityForResult(s, PICK1);
			   	 finish();
			    }
			    else if (strSelected.matches(getString(R.string.mnu_custgen_orderstatus)))
			    {
			   	 Intent t = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_order_status.class);
			   	 t.putExtras(rptData);
			   	 startActivityForResult(t, PICK1);
			   	 finish();
			    }
			    else if (strSelected.matches(getString(R.string.mnu_custgen_PAF)))
			    {
			   	 Intent u = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_paf.class);
			   	 u.putExtras(rptData);
			   	 startActivityForResult(u, PICK1);
			   	 finish();
			    }
			    else if (strSelected.matches(getString(R.string.mnu_custgen_promotioninfo)))
			    {
			   	 Intent v = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_promo.class);
			   	 v.putExtras(rptData);
			   	 startActivityForResult(v, PICK1);
			   	 finish();
			    }
			    else if (strSelected.matches(getString(R.string.mnu_custgen_planhistory)))
			    {
			   	 Intent w = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_preplan.class);
			   	 w.putExtras(rptData);
			   	 startActivityForResult(w, PICK1);
			   	 finish();
			    }
		    }
		   });
		   
		    	// Kept in the alert field; each tap on the info button builds and shows a new
		    	// dialog.
		    	alert = builder.create();
		    	alert.show();		
	}
	
	private void mnuMenuOnClick(View v){
		LoadMenuItem() ;
	}
	
	private void mnuCloseOnClick(View v){
		// Calls the base finish directly, closing this screen without starting another.
		super.finish();
	}
	
		/**
		 * Every touch on the window reaches the gesture detector first. When the detector reports
		 * a handled gesture, such as a fling that onFling accepted, the event is consumed here and
		 * the child views never receive it. Otherwise normal dispatch continues.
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
	 	 * Feeds the event to the detector and always reports it as unhandled.
	 	 */
	 	public boolean onTouchEvent(MotionEvent me) {
			
				   m_gestureDetector.onTouchEvent(me);
				   return false;
	    }
	    
	    /**
	     * Used when a view registers this activity as its touch listener. Returning false lets
	     * that view still process the event itself.
	     */
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        m_gestureDetector.onTouchEvent(event);
	        return false;
	    }
	    
		/**
		 * Example: a fling from x=400 to x=200 with 50 pixels of vertical drift and velocityX of
		 * -900 passes the 250 pixel path check, moves 200 > 120 to the left at 900 > 200, and
		 * opens the contact screen before this one finishes. Vertical drift above 250 rejects the
		 * fling before any direction is tested.
		 */
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			// The extras are built before any checks so the contact branch can use them directly.
			Bundle rptData = new Bundle();
			rptData.putString("Cust_Code", strCustCode);

	        rptData.putString("Cust_Name", strCustName);
			
	        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
			 return false;
			
			    // Swipe left opens the contact screen
			    if(CustContLock==false && e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			 {
			    	Intent intent = new Intent(cls_cust_dtl_general.this, cls_cust_dtl_contact.class);
	        		intent.putExtras(rptData);
	        		startActivityForResult(intent, PICK1);
	        		finish();
	        		return true;
		        }
			    else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			    {
			    	return true;
			    }    
			 return false;
		}
	    
		/**
		 * Returning false leaves the down event unconsumed, so dispatchTouchEvent still passes it
		 * on to the views.
		 */
		public boolean onDown(MotionEvent arg0) {
			return false;
		}
		
	  	/**
	  	 * Long press and show press take no action on this screen.
	  	 */
	  	public void onLongPress(MotionEvent arg0) {
			
		}
	
	
		/**
		 * Scrolls are not consumed, so scrollable views keep receiving them through normal
		 * dispatch.
		 */
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1,
				float arg2, float arg3) {
			return false;
		}
	
	
		public void onShowPress(MotionEvent arg0) {
			
		}
	
	
		/**
		 * Taps are not consumed, so buttons and fields still get their clicks.
		 */
		public boolean onSingleTapUp(MotionEvent arg0) {
			return false;
		}
    
}
