/*
 * Shows the order status of one customer in a scrolling grid, and from there lets the user move to
 * that customer's other detail screens. onCreate reads the customer code, name and view mode from
 * the launching Intent, loads the lock settings, fills dtOrdStatus from the customer database
 * cursor and binds it to the grid. Tapping a grid row opens the order detail screen. Other screens
 * can be reached in four ways: the bottom menu dialog, the options menu, and left or right flings,
 * the last two only in classic view. Each route passes on the same three extras: Cust_Code,
 * Cust_Name and ClassicView.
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

import lanlelio.cls_splash;

/**
 * Implements the touch and gesture interfaces so that the activity itself can be the
 * GestureDetector listener that handles page swipes.
 */
public class cls_cust_dtl_order_status extends EPActivityBase implements View.OnTouchListener, GestureDetector.OnGestureListener {
	
	private cls_topmenu TopMenu;
	private cls_menu Menu_Custom;
	private cls_menu.cls_menu_item mnuMenu;	
	private cls_menu.cls_menu_item mnuClose;		
	/**
	 * Created in onCreate with this activity as its listener. dispatchTouchEvent, onTouchEvent and
	 * onTouch all feed events into it, and dispatchTouchEvent checks it for null before use.
	 */
	private GestureDetector m_gestureDetector;
	
	TabHost tabs;
	AlertDialog.Builder builder;
	AlertDialog alert;
	
	private cls_mst_cust custDB;
	/**
	 * Labels for the bottom menu dialog, built by RetriveOnOffFeatures from the lock flags.
	 * LoadMenuItem depends on it being filled before it runs.
	 */
	private CharSequence[] items;
	
	cls_datagrid lv;
	/**
	 * The request code for every screen started from here. onActivityResult only forwards to
	 * super, so any results that come back are not examined.
	 */
	final int PICK1 = 1;
	/**
	 * Stays empty when the Intent has no extras, and in that case the order query runs with an
	 * empty customer code.
	 */
	String strCustCode = "";
	String strCustName = "";
	
	/**
	 * The grid's data source. Row positions in the grid index straight into this table, which is
	 * what LvOnItemClick relies on.
	 */
	private cls_datatable dtOrdStatus = new cls_datatable();
	cls_format format = new cls_format();
	
	/**
	 * Each lock flag set to true hides the matching destination from the menus and swipes. All of
	 * them are read once in RetriveOnOffFeatures, during onCreate.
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
	/**
	 * When true, the options menu and the swipe navigation are active. When false, both are turned
	 * off and only the bottom menu dialog remains for navigation.
	 */
	private boolean classicView = true;
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The single-argument constructor takes this activity as the OnGestureListener, so onFling
	    // and the other callbacks below receive the detected gestures.
	    m_gestureDetector = new GestureDetector(this);
	    custDB = EchoPlusApp.getInstance().getCustomerDB();

	    try {
	    		// Every findViewById below depends on this layout providing txt_Cust_Code,
	    		// txt_Cust_Name and lst_cust_dtl_fact_hist.
	    		setContentView(R.layout.frm_mst_cust_dtl_mth_fact_hist);
	    		
	    		TopMenu = new cls_topmenu(this);
		        TopMenu.setTitle(getString(R.string.tmnu_cust_detail_odr_status));
		        
		        // Must run before the menus are built. It sets the lock flags that
		        // onCreateOptionsMenu and onFling test, and the items array that LoadMenuItem
		        // shows.
		        RetriveOnOffFeatures();
	
		        Menu_Custom = new cls_menu(this);
		        
		        mnuMenu = Menu_Custom.newMenuItem(R.drawable.btn_btm_info);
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
		        
		        // Builds the bottom bar from the two items added above, in the order they were
		        // added.
		        Menu_Custom.create();

	      //Hide InputType Keyboard Auto Popup
	      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	      
	      	 final EditText txt_Cust_Code = (EditText) findViewById(R.id.txt_Cust_Code);
		     final EditText txt_Cust_Name = (EditText) findViewById(R.id.txt_Cust_Name);
		     	     
		     Intent myLocalIntent = getIntent();
		     Bundle myBundle = myLocalIntent.getExtras();

		     // Without extras, the code and name stay empty and classicView keeps its default of
		     // true.
		     if(myBundle != null) {
		    	strCustCode = myBundle.getString("Cust_Code");
		        strCustName = myBundle.getString("Cust_Name");

				txt_Cust_Code.setText(strCustCode);
				txt_Cust_Name.setText(strCustName);
		        
              // Bundle.getBoolean returns false when the key is missing, so extras without
              // ClassicView switch this screen to the non-classic mode.
              classicView = myBundle.getBoolean("ClassicView"); 
		     }
	      
		     lv = (cls_datagrid)findViewById(R.id.lst_cust_dtl_fact_hist);
		     // Fills dtOrdStatus before the grid is given it as a data source. Its ParseException,
		     // or any other failure, lands in the catch below and leaves the grid unbuilt.
		     GetOrderStatusHdr(strCustCode);
		     
		     // Each column style's field name must equal a column name added in GetOrderStatusHdr,
		     // or that grid column has no data. All widths are scaled by the same factor.
		     lv.addColumnStyle(this.getString(R.string.cust_dtl_ord_status_sord_no), "so_no", 150 * cls_splash.xdgfactor);
		     lv.addColumnStyle(this.getString(R.string.cust_dtl_ord_status_sord_date), "so_date", 150 * cls_splash.xdgfactor);
		     lv.addColumnStyle(this.getString(R.string.cust_dtl_ord_status_sord_status), "so_status", 200 * cls_splash.xdgfactor);
		     lv.addColumnStyle(this.getString(R.string.cust_dtl_ord_status_inv_no), "inv_no", 150 * cls_splash.xdgfactor);
		     lv.addColumnStyle(this.getString(R.string.cust_dtl_ord_status_inv_date), "inv_date", 150 * cls_splash.xdgfactor);
		     lv.addColumnStyle(this.getString(R.string.cust_dtl_ord_status_inv_amount), "inv_amt", 150 * cls_splash.xdgfactor);
		     lv.addColumnStyle(this.getString(R.string.cust_dtl_ord_status_remark), "remarks", 250 * cls_splash.xdgfactor);
		     lv.addColumnStyle(this.getString(R.string.cust_dtl_ord_status_pda_ord_no), "pda_ord_no", 260 * cls_splash.xdgfactor);
		     
		     lv.setDataSource(dtOrdStatus);
			 // create builds the grid from the column styles and data source set above, so both
			 // must be in place first. refresh then draws the rows.
			 lv.create();
				
		     lv.refresh();
		     
		     // Forwards row taps to LvOnItemClick, which opens the detail screen for the tapped
		     // order.
		     lv.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {
		     	public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
		     		LvOnItemClick(arg0,arg1, arg2, arg3);
		     	}
		     });
	    }
	    catch(Exception ex)
	    {
	    	// Any exception thrown during setup is shown to the user as an error dialog with its
	    	// message, and the activity stays open.
	    	cls_dialog.Err(this, ex.getMessage());
	    }
    }
	 
	 /**
	  * Adds the eight columns, then copies each cursor row into one table row. Null or empty
	  * strings are stored as "", apart from inv_amt, which becomes "0.00". The columns are added
	  * on every call, and the only caller is onCreate, which calls it once.
	  */
	 private cls_datatable GetOrderStatusHdr(String strCustCode) throws ParseException
	 {
			dtOrdStatus.addColumn("so_no");
			dtOrdStatus.addColumn("so_date");
			dtOrdStatus.addColumn("so_status");
			dtOrdStatus.addColumn("inv_no");
			dtOrdStatus.addColumn("inv_date");
			dtOrdStatus.addColumn("inv_amt");
			dtOrdStatus.addColumn("remarks");
			dtOrdStatus.addColumn("pda_ord_no");
			
			// The cursor is closed in the finally block even if reading or formatting throws.
			Cursor csr = custDB.RetrieveCustOrdStatus(strCustCode);
			try {
			
				// Standard cursor walk: start at the first row and stop when past the last. An
				// empty result adds no rows, and the grid shows only headers.
				for (csr.moveToFirst(); csr.isAfterLast() == false; csr.moveToNext()) {
				cls_datatable.cls_datarow dr = dtOrdStatus.newRow();
		
				// This inner loop runs once per cursor column. Each pass rebuilds all eight fields
				// of the same row from the current cursor position.
				for (int j = 0; j < csr.getColumnCount(); j++) {
						
						if(csr.getString(csr.getColumnIndex("so_no")) != null && csr.getString(csr.getColumnIndex("so_no")).compareTo("") != 0) {
							dr.set("so_no",csr.getString(csr.getColumnIndex("so_no")));
						}
						else{
							dr.set("so_no","");
						}
						
						if(csr.getString(csr.getColumnIndex("so_date")) != null && csr.getString(csr.getColumnIndex("so_date")).compareTo("") != 0) {
							// Only the first ten characters go to the date formatter, so any time
							// part after them is dropped. A value shorter than ten characters
							// throws StringIndexOutOfBoundsException, which is caught in onCreate.
							dr.set("so_date",cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("so_date")).substring(0,10)));
						}
						else{
							dr.set("so_date","");
						}
						
						if(csr.getString(csr.getColumnIndex("so_status")) != null && csr.getString(csr.getColumnIndex("so_status")).compareTo("") != 0) {
							dr.set("so_status",csr.getString(csr.getColumnIndex("so_status")));   
						}
						else{
							dr.set("so_status","");
						}
						
						if(csr.getString(csr.getColumnIndex("inv_no")) != null && csr.getString(csr.getColumnIndex("inv_no")).compareTo("") != 0) {
							// Checked first, so a value that contains C shows CANCELLED even if it
							// also contains P, K or S.
							if(csr.getString(csr.getColumnIndex("inv_no")).contains("C")){
	                            dr.set("inv_no","CANCELLED");
	    					}
							else if((csr.getString(csr.getColumnIndex("inv_no")).contains("P")) ||(csr.getString(csr.getColumnIndex("inv_no")).contains("K")) || (csr.getString(csr.getColumnIndex("inv_no")).contains("S"))){
								dr.set("inv_no","PROCESSING");							
								
							}
	                         else{
	                            dr.set("inv_no",csr.getString(csr.getColumnIndex("inv_no")));
	                         }
						}
						else{
							dr.set("inv_no","");
                        }
						
						if(csr.getString(csr.getColumnIndex("inv_date")) != null && csr.getString(csr.getColumnIndex("inv_date")).compareTo("") != 0) {
							dr.set("inv_date",cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("inv_date")).substring(0,10)));
						}
						else{
							dr.set("inv_date","");
						}
						
						if(csr.getString(csr.getColumnIndex("inv_amt")) != null && csr.getString(csr.getColumnIndex("inv_amt")).compareTo("") != 0) {
							// The emptiness test reads the column as a string, but the amount
							// itself is read as a double before currency formatting.
							Double dblInvAmt = csr.getDouble(csr.getColumnIndex("inv_amt"));
							dr.set("inv_amt",cls_format.formatCurrency(dblInvAmt));
						}
						else{
							// Null or empty amounts still show a zero amount rather than a blank
							// cell.
							dr.set("inv_amt","0.00");
						}
						
						if(csr.getString(csr.getColumnIndex("remarks")) != null && csr.getString(csr.getColumnIndex("remarks")).compareTo("") != 0) {
							dr.set("remarks",csr.getString(csr.getColumnIndex("remarks")));
						}
						else{
							dr.set("remarks","");
						}
						
						if(csr.getString(csr.getColumnIndex("pda_ord_no")) != null && csr.getString(csr.getColumnIndex("pda_ord_no")).compareTo("") != 0) {
							dr.set("pda_ord_no",csr.getString(csr.getColumnIndex("pda_ord_no")));
						}
						else{
							dr.set("pda_ord_no","");
						}
					}
					// A row is added only after all of its fields are set, so each table row lines
					// up with one cursor row.
					dtOrdStatus.add(dr);
				}
			} finally {
				// This runs after the loop has finished or after an exception, so the database
				// cursor is always released.
				csr.close();
			}
				return dtOrdStatus;
	 }

	 /**
	  * Position -1 is skipped. For any other position, the SO and invoice numbers are read from
	  * the displayed row and sent to the detail screen. This screen is not finished, so Back
	  * returns to it.
	  */
	 public void LvOnItemClick(AdapterView<?> arg0, View view, int position, long id) {
		    if (position != -1) {
		        try {
		        	String strSONo = dtOrdStatus.getRow(position).get("so_no").toString();
		        	// Reads the displayed value, which may be CANCELLED or PROCESSING instead of
		        	// the stored invoice number.
		        	String strInvNo = dtOrdStatus.getRow(position).get("inv_no").toString();
		        	
		        	Bundle rptData = new Bundle();
		            rptData.putString("Cust_Code", strCustCode);
		            rptData.putString("Cust_Name", strCustName);
		            rptData.putString("SO_No", strSONo);
		            rptData.putString("Inv_No", strInvNo);
		            rptData.putBoolean("ClassicView", classicView);
		            
		            Intent i = new Intent(this, cls_cust_dtl_order_status_dtl.class);
		            i.putExtras(rptData);
		            startActivityForResult(i, PICK1);
		        }
		        catch(Exception ex)
		        {
		            cls_dialog.Err(this, ex.getMessage());
		        }
		    }
		}
	 
//Top Menu
	 @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			super.onCreateOptionsMenu(menu);
		 	 
			// In non-classic mode, the menu is reported as shown but stays empty.
			if (classicView == false) return true;
			
		 	// The item ids here must match the case labels in onOptionsItemSelected. Each optional
		 	// entry is added only when its lock flag is false.
		 	menu.add(0, 1, 0, R.string.mnu_back);
		 	if(!CustGeneralLock) menu.add(0, 2, 0, R.string.mnu_general_info);
		 	if(!CustContLock) menu.add(0, 3, 0, R.string.mnu_contact);
		 	if(!CustDeliveryLock) menu.add(0, 4, 0, R.string.mnu_delivery_add);
		 	if(!CustOpenItemLock) menu.add(0, 5, 0, R.string.mnu_open_item);
		 	if(!CustArAgingLock) menu.add(0, 6, 0, R.string.mnu_ar_aging);
		 	if(!CustMthAchLock) menu.add(0, 7, 0, R.string.mnu_mth_sls_hist);
		 	if(!CustMthTraLock) menu.add(0, 8, 0, R.string.mnu_gds_rtn_hist);
		 	if(!CustInvoiceLock) menu.add(0, 9, 0, R.string.mnu_inv_hist);
		 	if(!CustSFMSLock) menu.add(0, 10, 0, R.string.mnu_fact_hist);
		 	if(!CustDRCLock) menu.add(0, 11, 0, R.string.mnu_ifc_record);
		 	// Id 12 is not added here, because it would point to this same order status screen.
		 	if(!CustPAFLock) menu.add(0,13,0,R.string.mnu_paf);
	     	if(!CustPromoInfoLock) menu.add(0,14,0,R.string.mnu_promotion);
	     	if(!CustPlanLock) menu.add(0,15,0,R.string.mnu_preplan);
		 	return true;
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			
			// The customer code, name and ClassicView are forwarded.
			Bundle rptData = new Bundle();
			rptData.putString("Cust_Code", strCustCode);
	        rptData.putString("Cust_Name", strCustName);
	        rptData.putBoolean("ClassicView", classicView);
	        
			// Each case starts the chosen screen with the shared extras and leaves this one open
			// underneath. The bottom menu dialog, in contrast, finishes this screen.
			switch (item.getItemId()) {
		        case 1: 
		           
		          	 Intent i = new Intent(this, cls_cust.class);
		          	 i.putExtras(rptData);
		          	 startActivityForResult(i, PICK1);
		          	 return true;
		        
		        case 2: 
			          Intent j = new Intent(this, cls_cust_dtl_general.class);
			          j.putExtras(rptData);
			          startActivityForResult(j, PICK1);
			          return true;
			          
		        case 3:
		        	Intent k = new Intent(this, cls_cust_dtl_contact.class);
					k.putExtras(rptData);
					startActivityForResult(k, PICK1);
					return true;
					
				case 4:	
					Intent l = new Intent(this, cls_cust_dtl_del_add.class);
					l.putExtras(rptData);
					startActivityForResult(l, PICK1);
					return true;
					
				case 5:
					Intent m = new Intent(this, cls_cust_dtl_open_item.class);
					m.putExtras(rptData);
					startActivityForResult(m, PICK1);
					return true;
					
				case 6:
					Intent n = new Intent(this, cls_cust_dtl_ar_aging.class);
					n.putExtras(rptData);
					startActivityForResult(n, PICK1);
					return true;
					
				case 7:
					Intent o = new Intent(this, cls_cust_dtl_mth_sls_hist.class);
					o.putExtras(rptData);
					startActivityForResult(o, PICK1);
					return true;
				case 8:
					Intent p = new Intent(this, cls_cust_dtl_mth_grtn_hist.class);
					p.putExtras(rptData);
					startActivityForResult(p, PICK1);
					return true;
					
				case 9:
					Intent q = new Intent(this, cls_cust_dtl_inv_hist.class);
					q.putExtras(rptData);
					startActivityForResult(q, PICK1);
					return true;
					
				case 10:
					Intent r = new Intent(this, cls_cust_dtl_mth_fact_hist.class);
					r.putExtras(rptData);
					startActivityForResult(r, PICK1);
					return true;
					
				case 11:	
					Intent s = new Intent(this, cls_cust_dtl_ifc.class);
					s.putExtras(rptData);
					startActivityForResult(s, PICK1);
					return true;
					
				// Starts a new copy of this same screen for the same customer.
				case 12:	
					Intent t = new Intent(this, cls_cust_dtl_order_status.class);
					t.putExtras(rptData);
					startActivityForResult(t, PICK1);
					return true;
					
				case 13:	
					Intent u = new Intent(this, cls_cust_dtl_paf.class);
					u.putExtras(rptData);
					startActivityForResult(u, PICK1);
					return true;
					
				case 14:
					Intent v = new Intent(this, cls_cust_dtl_promo.class);
					v.putExtras(rptData);
					startActivityForResult(v, PICK1);
					return true;
				
				case 15:
					Intent w = new Intent(this, cls_cust_dtl_preplan.class);
					w.putExtras(rptData);
					startActivityForResult(w, PICK1);
					return true;
					
				// The action bar home button only closes this screen.
				case android.R.id.home:
					//app icon in action bar clicked; go home
					finish();
					return true;
			        
				default:
		        return super.onOptionsItemSelected(item);
		    }
		}	 
	 
	 
	 /**
	  * Results from the screens started with PICK1 are handed to the base class and are not
	  * otherwise used.
	  */
	 protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		    super.onActivityResult(requestCode, resultCode, intent);
	 }
	 

	/**
	 * Reads the fifteen lock settings by key, then builds the dialog labels in a fixed order.
	 * Labels whose lock is set are left out, so the dialog position of an entry depends on which
	 * entries come before it.
	 */
	private void RetriveOnOffFeatures() {		
		CustGeneralLock = cls_variable.retrieveLockSetting("cust_general_lock");
		CustContLock = cls_variable.retrieveLockSetting("cust_cont_lock");
		CustDeliveryLock = cls_variable.retrieveLockSetting("cust_dlvy_lock");
		CustOpenItemLock = cls_variable.retrieveLockSetting("cust_open_item_lock");
		CustArAgingLock = cls_variable.retrieveLockSetting("cust_ar_aging_lock");
		CustMthAchLock = cls_variable.retrieveLockSetting("cust_mth_ach_lock");
		CustInvoiceLock = cls_variable.retrieveLockSetting("cust_invoice_lock");
		CustSFMSLock = cls_variable.retrieveLockSetting("cust_sfms_lock");
		CustDRCLock = cls_variable.retrieveLockSetting("cust_drc_lock");
		CustOrdStatusLock = cls_variable.retrieveLockSetting("cust_ord_status_lock");
		CustPromoLock = cls_variable.retrieveLockSetting("cust_promo_lock");
		CustPlanLock = cls_variable.retrieveLockSetting("cust_plan_lock");
		CustMthTraLock = cls_variable.retrieveLockSetting("cust_mth_tra_lock");
		CustPromoInfoLock = cls_variable.retrieveLockSetting("cust_promo_info_lock");
		CustPAFLock = cls_variable.retrieveLockSetting("cust_paf_lock");	
		
		
		// The order of these checks sets the display order of the dialog entries.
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
		// Unlike the options menu, the dialog can list this order status screen itself when it is
		// not locked.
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
		// Turns the list into the array that AlertDialog.Builder.setItems takes. If every lock is
		// set, the array is empty.
		items = actions.toArray(new CharSequence[actions.size()]);
						
	}
	
	private void LoadMenuItem() {
		// A local builder is used, so the field of the same name is not touched. Only the created
		// dialog is kept, in alert.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.mnu_custgen_selection));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
						Bundle rptData = new Bundle();
						
						rptData.putString("Cust_Code", strCustCode);
				        rptData.putString("Cust_Name", strCustName);
				        rptData.putBoolean("ClassicView", classicView);
				        
						// The tapped index refers to items, so the choice is identified by its
						// label text rather than by its position.
						String strSelected = items[item].toString();
						
					   // Each branch calls String.matches with a label resource as the pattern.
					   // The first label that matches decides which screen opens. If none match,
					   // nothing happens.
					   if(strSelected.matches(getString(R.string.mnu_custgen_generalinfo))) {
		          			Intent j = new Intent(cls_cust_dtl_order_status.this, cls_cust_dtl_general.class);
		          			j.putExtras(rptData);
		          			startActivityForResult(j, PICK1);
		          			// Finishing right after the start makes the new screen replace this
		          			// one, so Back does not return here.
		          			finish();
		          			
				  		}
		          		else if (strSelected.matches(getString(R.string.mnu_custgen_contact))) {
		          			Intent k = new Intent(cls_cust_dtl_order_status.this, cls_cust_dtl_contact.class);
							k.putExtras(rptData);
							startActivityForResult(k, PICK1);
							finish();
			          	}
		          		else if(strSelected.matches(getString(R.string.mnu_custgen_deliveryaddress)) ) {
		          			Intent l = new Intent(cls_cust_dtl_order_status.this, cls_cust_dtl_del_add.class);
							l.putExtras(rptData);
							startActivityForResult(l, PICK1);
							finish();
		          		}
		          		else if(strSelected.matches(getString(R.string.mnu_custgen_openitem))) {
		          			Intent m = new Intent(cls_cust_dtl_order_status.this, cls_cust_dtl_open_item.class);
							m.putExtras(rptData);
							startActivityForResult(m, PICK1);
							finish();
					  	}
		          		else if (strSelected.matches(getString(R.string.mnu_custgen_ARaging))) {
		          			Intent n = new Intent(cls_cust_dtl_order_status.this, cls_cust_dtl_ar_aging.class);
							n.putExtras(rptData);
							startActivityForResult(n, PICK1);
							finish();
			          	}
		          			else if (strSelected.matches(getString(R.string.mnu_custgen_mthsaleshistory))) {
		          				Intent o = new Intent(cls_cust_dtl_order_status.this, cls_cust_dtl_mth_sls_hist.class);
								o.putExtras(rptData);
								startActivityForResult(o, PICK1);
								finish();
			          	}
		          			else if (strSelected.matches(getString(R.string.mnu_custgen_mthgoodsreturnhistory))) {
		          				Intent p = new Intent(cls_cust_dtl_order_status.this, cls_cust_dtl_mth_grtn_hist.class);
								p.putExtras(rptData);
								startActivityForResult(p, PICK1);
								finish();
			          	}
				  		else if(strSelected.matches(getString(R.string.mnu_custgen_invoicehistory))){
				  			Intent q = new Intent(cls_cust_dtl_order_status.this, cls_cust_dtl_inv_hist.class);
							q.putExtras(rptData);
							startActivityForResult(q, PICK1);
							finish();
		          		}
				  		else if (strSelected.matches(getString(R.string.mnu_custgen_FACThistory))) {
		          			Intent r = new Intent(cls_cust_dtl_order_status.this, cls_cust_dtl_mth_fact_hist.class);
							r.putExtras(rptData);
							startActivityForResult(r, PICK1);
							finish();
		          		}
		          			else if (strSelected.matches(getString(R.string.mnu_custgen_IFCrecord))) {
		          				Intent s = new Intent(cls_cust_dtl_order_status.this, cls_cust_dtl_ifc.class);
								s.putExtras(rptData);
								startActivityForResult(s, PICK1);
								finish();
		          		}
		          			else if (strSelected.matches(getString(R.string.mnu_custgen_orderstatus))) {
		          				// Reopens this same screen and finishes the current copy, which
		          				// reloads the order data.
		          				Intent t = new Intent(cls_cust_dtl_order_status.this, cls_cust_dtl_order_status.class);
								t.putExtras(rptData);
								startActivityForResult(t, PICK1);
								finish();
			          	}
		          			else if (strSelected.matches(getString(R.string.mnu_custgen_PAF))) {
		          				Intent u = new Intent(cls_cust_dtl_order_status.this, cls_cust_dtl_paf.class);
								u.putExtras(rptData);
								startActivityForResult(u, PICK1);
								finish();
			          	}
		          			else if (strSelected.matches(getString(R.string.mnu_custgen_promotioninfo))) {
		          				Intent v = new Intent(cls_cust_dtl_order_status.this, cls_cust_dtl_promo.class);
								v.putExtras(rptData);
								startActivityForResult(v, PICK1);
								finish();
					  		}
		          			else if (strSelected.matches(getString(R.string.mnu_custgen_planhistory))) {
		          				Intent w = new Intent(cls_cust_dtl_order_status.this, cls_cust_dtl_preplan.class);
								w.putExtras(rptData);
								startActivityForResult(w, PICK1);
								finish();
					  		}
		          			
					   }
			});
		 // The dialog reference is kept in the alert field after it is shown.
		 alert = builder.create();
		 alert.show();
	}
	
//Menu Button
	private void mnuMenuOnClick(View v) {
		LoadMenuItem();
	}
  
	private void mnuCloseOnClick(View v) {
		// Closes this screen with no result, the same as pressing Back.
		super.finish();
    } 
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
    
		//Set the touch event all page
		if (m_gestureDetector != null) {
			// Every touch goes through the detector before the views. When it reports the event as
			// handled, such as a fling that opened another screen, the grid never receives it.
			if (m_gestureDetector.onTouchEvent(ev))
	            return true;
		}
		
	   return super.dispatchTouchEvent(ev);
	}
	
//Gesture
	@Override
	public boolean onTouchEvent(MotionEvent event){
	  // The detector is fed here too, but false is returned, so the activity does not claim the
	  // event.
	  m_gestureDetector.onTouchEvent(event);
	  return false;
	}
	
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		m_gestureDetector.onTouchEvent(arg1);
		return false;
	}
	
	/**
	 * The swipe limits are in pixels and pixels per second. A fling counts when it moves more than
	 * 120 px sideways, drifts no more than 250 px vertically, and has a horizontal speed above
	 * 200.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	protected GestureDetector gestureScanner;
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false leaves the touch-down event unconsumed, so it still reaches the views.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		   // In the non-classic view every fling is left unhandled and does nothing, so swipes
		   // between pages are turned off and dispatchTouchEvent passes it on to the grid.
		   if(classicView == false) return false;
			
		   // The extras are built before the gesture is checked, so they are ready for either
		   // swipe target.
		   Bundle rptData = new Bundle();
		   rptData.putString("Cust_Code", strCustCode);
	       rptData.putString("Cust_Name", strCustName);
	       rptData.putBoolean("ClassicView", classicView);
	        
			// A mostly vertical fling, such as a drift of 300 px, is rejected first. This keeps
			// grid scrolling from being read as a page swipe.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
			{
				return false;
			}
			else if(!CustDRCLock && e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
			  	// A right-to-left swipe, for example from x=400 to x=200, moves 200 px (more than
			  	// 120). It opens the IFC record screen, but only if that screen is not locked.
			  	Intent k = new Intent(this, cls_cust_dtl_ifc.class);
			  	k.putExtras(rptData);
				startActivityForResult(k, PICK1);
				finish();
				
				return true;
			}
			else if(!CustPromoInfoLock && e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
			  	// A left-to-right swipe of the same size opens the promotion screen, but only if
			  	// that screen is not locked.
			  	Intent k = new Intent(this, cls_cust_dtl_promo.class);
			  	k.putExtras(rptData);
				startActivityForResult(k, PICK1);
				finish();
			  	
				return true;
			}
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Returns false so that scroll movement is not consumed and the grid can still scroll.
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
			
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Returns false so that single taps are not consumed and grid row clicks still work.
		return false;
	}
}
