/*
 * Lets a user view and edit the add-on entries of one customer's plan for one route date, with one
 * tab for each kind: contact departments, contacts, product groups, MSS entries, FACT category and
 * sub-category pairs, and a free-text note. onCreate reads the customer code, route date and
 * transaction status from the launching intent, fills a spinner with the kinds that setup settings
 * leave unlocked, loads every tab through LoadPlanList, and hides the edit buttons for read-only
 * statuses, route dates that are too near and blocked weekdays. The Add action fills nameItems and
 * codeItems from the database and passes them to bindList, whose dialog writes each checked entry
 * straight to the database; the Delete action removes the checked rows of the current tab. Each
 * successful add or delete is logged in dtAdded or dtDeleted, so that confirming the exit dialog
 * can reverse it, while Save writes only the free text.
 */
package mivara;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import app.EchoPlusApp;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust_plan;
import ralnoria.cls_txn_so;

import obvitia.cls_format;

import bradelio.cls_read_xml;

import ep_next.com.R;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import revamp.EPActivityBase;

/**
 * Acts as its own listener for fling gestures, for button clicks and for selections in the kind
 * spinner, so onClick and onItemSelected serve several widgets at once.
 */
public class cls_mst_custplan_addon extends EPActivityBase    implements GestureDetector.OnGestureListener, View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Plan database obtained from the application object in onCreate; when it is null the activity
	 * finishes at once, so every later method can assume it is set.
	 */
	private cls_mst_cust_plan           DB;
	private cls_txn_so                  DBso;
	TabHost                             tabHost;
	Spinner                             spOption;
   	protected Dialog                    dialog;
    ListView                            list;
    protected GestureDetector           gestureScanner;

    /**
     * Parallel arrays filled by the Add handlers just before bindList: nameItems holds the labels
     * the dialog shows and codeItems holds the code stored for the same index, or the FACT
     * category codes when kind 4 is chosen.
     */
    protected String[]                  nameItems = null;
    protected String[]                  codeItems = null;
    /**
     * Items is rebuilt by each LoadPlanList call, while ItemsCont, ItemsPrdGrp, ItemsMSS,
     * ItemsSFMS and ItemsSFMSSUB keep the codes behind each tab row, so the delete handlers can
     * look up a checked row by its list position.
     */
    protected String[]                  Items = null;
    protected String[]                  ItemsCont = null;
    protected String[]                  ItemsPrdGrp = null;
    protected String[]                  ItemsMSS = null;
    protected String[]                  ItemsSFMS = null;
    protected String[]                  ItemsSFMSSUB = null;
    protected String[]                  stroption = null;

    /**
     * Sub-category labels and codes of the FACT category currently picked in the dialog, replaced
     * each time a category is selected.
     */
    String[]                            subnameItems = null;
    String[]                            subcodeItems = null;

    /**
     * Shared cursor from the latest Add query; bindList(4) reads the category names from it, so it
     * has to stay open until bindList returns.
     */
    private Cursor                      cs;
    private Cursor 	                    curTemp;
    private Cursor                      curTemp2;
    private cls_read_xml                xml;

    cls_datatable.cls_datarow		    SpDRow;
    /**
     * Holds one row per entry added on this screen: "field" is the kind code 0-4 (or -1 once that
     * entry is deleted again on this screen), "value" is the
     * code and "value1" is the FACT sub-category code. The exit dialog replays these rows as
     * removals.
     */
    cls_datatable		        	    dtAdded= new cls_datatable();

    cls_datatable.cls_datarow	        SpRow;
    /**
     * Holds one row per entry deleted on this screen that was not added here, in the same layout
     * as dtAdded. The exit
     * dialog replays these rows as re-inserts.
     */
    cls_datatable			            dtDeleted= new cls_datatable();

    protected cls_menu                  Menu;
    private cls_topmenu                 TopMenu;
    Bundle			                    myBundle;
	Intent			                    myLocalIntent;
	
	private String		                strCustCode;
	private String		                strRouteDate;
	private String		                strTxnStatus;

    /**
     * Each flag is true when the matching setup setting equals "1", and a true flag leaves that
     * kind out of the option spinner.
     */
    private boolean                     blnContDeptLock = false;
    private boolean                     blnContLock = false;
    private boolean                     blnPrdGrpLock = false;
    private boolean                     blnMssLock = false;
    private boolean                     blnFactLock = false;
    private boolean                     blnTxtLock = false;
    /**
     * Spinner position last reported to onItemSelected, or -1 before any selection; the Add
     * handlers do nothing while it is still -1.
     */
    private Integer                     intPosition = -1;
    /** Number of entries deleted since the last delete message was shown. */
    private int                         intDeletedCount = 0;

    cls_menu.cls_menu_item              mnuAdd;
    cls_menu.cls_menu_item              mnuDelete;
    cls_menu.cls_menu_item              mnuSave;

    /**
     * Sets up the screen in a fixed order: read the lock settings and build the option labels,
     * read the intent extras, fetch the database, wire the buttons, build and load the tabs, then
     * decide from the status and the route date whether the add, delete and save buttons stay
     * visible. An exception at any step is shown through cls_dialog.Err, and whatever was set up
     * before it stays in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	try {
	        super.onCreate(savedInstanceState);
	        gestureScanner = new GestureDetector(this);
	        setContentView(R.layout.frm_mst_custplan_addon);
	        
	        myLocalIntent = getIntent();
	        myBundle = myLocalIntent.getExtras();


            // A missing setting is not "1", so a kind counts as unlocked unless the setting says
            // otherwise.
            blnContDeptLock = "1".equals(cls_variable.retrieveSetupSettingValue("plan_dept_lock"))?true:false;
            blnContLock = "1".equals(cls_variable.retrieveSetupSettingValue("plan_cont_lock"))?true:false;
            blnPrdGrpLock = "1".equals(cls_variable.retrieveSetupSettingValue("plan_prdgrp_lock"))?true:false;
            blnMssLock = "1".equals(cls_variable.retrieveSetupSettingValue("plan_mss_lock"))?true:false;
            blnFactLock = "1".equals(cls_variable.retrieveSetupSettingValue("plan_fact_lock"))?true:false;
            blnTxtLock = "1".equals(cls_variable.retrieveSetupSettingValue("plan_freetxt_lock"))?true:false;


            // Two passes are made over the same flags: the first counts the unlocked kinds to size
            // stroption, and the second fills it in tab order. With only plan_mss_lock set to "1",
            // the count is 5 and positions 0 to 4 hold the contact department, contact, product
            // group, FACT and free-text labels.
            Integer intItemCount = 0;
            Integer intItemAdd = -1;


            if(!blnContDeptLock){
                intItemCount += 1;
            }

            if(!blnContLock){
                intItemCount += 1;
            }

            if(!blnPrdGrpLock){
                intItemCount += 1;
            }

            if(!blnMssLock){
                intItemCount += 1;
            }

            if(!blnFactLock){
                intItemCount += 1;
            }

            if(!blnTxtLock){
                intItemCount += 1;
            }

            // The array is sized exactly, so the second pass must test the same six flags as the
            // first, or an index would fall outside the array.
            stroption = new String[intItemCount];

            if(!blnContDeptLock){
                intItemAdd += 1;
                stroption[intItemAdd] = this.getString(R.string.mst_custplan_contact_dep);
            }

            if(!blnContLock){
                intItemAdd += 1;
                stroption[intItemAdd] = this.getString(R.string.mst_custplan_contact);
            }

            if(!blnPrdGrpLock){
                intItemAdd += 1;
                stroption[intItemAdd] = this.getString(R.string.mst_custplan_prd_grp);
            }

            if(!blnMssLock){
                intItemAdd += 1;
                stroption[intItemAdd] = this.getString(R.string.mst_custplan_mss);
            }

            if(!blnFactLock){
                intItemAdd += 1;
                stroption[intItemAdd] = this.getString(R.string.mst_custplan_fact);
            }

            if(!blnTxtLock){
                intItemAdd += 1;
                stroption[intItemAdd] = this.getString(R.string.mst_custplan_free_txt);
            }


            // Both logs share the column layout that InsertDT, RemoveDT and the exit dialog read.
            dtAdded.addColumn("field");
            dtAdded.addColumn("value");
            dtAdded.addColumn("value1");

            dtDeleted.addColumn("field");
            dtDeleted.addColumn("value");
            dtDeleted.addColumn("value1");

	        TopMenu =  new cls_topmenu(this);
            TopMenu.setTitle(this.getString(R.string.tmnu_mst_custplan_pre_plan_assign));
	        
	        // All three extras are needed; a null txn_status makes the status checks below throw,
	        // and that is caught by the outer catch.
	        strCustCode = myBundle.getString("cust_code");
	        strRouteDate = myBundle.getString("route_date");
	        strTxnStatus = myBundle.getString("txn_status");
	        Toast.makeText(getApplicationContext(), strCustCode, Toast.LENGTH_SHORT);
	           
			// Finishing here skips all further setup, so nothing below runs without a database.
			DB =EchoPlusApp.getInstance().getCustomerPlanDB();
			if (DB==null){
	        	finish();
	        	return;  
	        }
			
			DBso = new cls_txn_so();
			
			xml= new cls_read_xml();
			spOption = (Spinner)this.findViewById(R.id.frm_mst_custplan_addon_cboOption);
			spOption.setOnItemSelectedListener(this);
			
			Button btnContDept = (Button) this.findViewById(R.id.frm_mst_custplan_addon_contdept_btnAdd);
			btnContDept.setOnClickListener(this);
			
			Button btnCont = (Button) this.findViewById(R.id.frm_mst_custplan_addon_cont_btnAdd);
			btnCont.setOnClickListener(this);
			
			Button btnPrdGrp = (Button) this.findViewById(R.id.frm_mst_custplan_addon_prdgrp_btnAdd);
			btnPrdGrp.setOnClickListener(this);
			
			Button btnMSS = (Button) this.findViewById(R.id.frm_mst_custplan_addon_mss_btnAdd);
			btnMSS.setOnClickListener(this);
			
			Button btnFACT = (Button) this.findViewById(R.id.frm_mst_custplan_addon_fact_btnAdd);
			btnFACT.setOnClickListener(this);
			
			Button btnContDeptDlt = (Button) this.findViewById(R.id.frm_mst_custplan_addon_contdept_btnDlt);
			btnContDeptDlt.setOnClickListener(this);
			
			Button btnContDlt = (Button) this.findViewById(R.id.frm_mst_custplan_addon_cont_btnDlt);
			btnContDlt.setOnClickListener(this);
			
			Button btnPrdGrpDlt = (Button) this.findViewById(R.id.frm_mst_custplan_addon_prdgrp_btnDlt);
			btnPrdGrpDlt.setOnClickListener(this);
			
			Button btnMSSDlt = (Button) this.findViewById(R.id.frm_mst_custplan_addon_mss_btnDlt);
			btnMSSDlt.setOnClickListener(this);
			
			Button btnFACTDlt = (Button) this.findViewById(R.id.frm_mst_custplan_addon_fact_btnDlt);
			btnFACTDlt.setOnClickListener(this);
			
			// Status "S" disables the add and delete buttons of the individual tabs; the
			// screen-level add, delete and save buttons are handled below.
			if(strTxnStatus.matches("S")){
				btnContDept.setEnabled(false);
				btnCont.setEnabled(false);
				btnPrdGrp.setEnabled(false);
				btnMSS.setEnabled(false);
				btnFACT.setEnabled(false);
				btnContDeptDlt.setEnabled(false);
				btnContDlt.setEnabled(false);
				btnPrdGrpDlt.setEnabled(false);
				btnMSSDlt.setEnabled(false);
				btnFACTDlt.setEnabled(false);
			}
			
            // The spinner lists only the unlocked kinds, so a spinner position is not a tab index;
            // onItemSelected therefore matches the label text instead.
            ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(this,  R.layout.frm_spinner_text, stroption);
            spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spOption.setAdapter(spAdapter);
	        
            // All six tabs are created whatever the locks say; the locks limit only what can be
            // chosen in the spinner.
            tabHost = (TabHost) findViewById(R.id.plan_tabhost);
            
            tabHost.setup();
	        newTab(this.getString(R.string.mst_custplan_contact_dep), null, R.id.mst_plan_tab1);
            newTab(this.getString(R.string.mst_custplan_contact), null, R.id.mst_plan_tab2);
            newTab(this.getString(R.string.mst_custplan_prd_grp), null, R.id.mst_plan_tab3);
            newTab(this.getString(R.string.mst_custplan_mss), null, R.id.mst_plan_tab4);
            newTab(this.getString(R.string.mst_custplan_fact), null, R.id.mst_plan_tab5);
            newTab(this.getString(R.string.mst_custplan_free_txt), null, R.id.mst_plan_tab6);
            tabHost.setCurrentTab(0);
            
            // Each call fills one tab from the database, and kind 5 puts any saved free text into
            // the edit box.
            LoadPlanList(0);
            LoadPlanList(1);
            LoadPlanList(2);
            LoadPlanList(3);
            LoadPlanList(4);
            LoadPlanList(5);

            final Button frm_plan_addon_add = (Button) findViewById(R.id.frm_plan_addon_add);
            frm_plan_addon_add.setOnClickListener(this);
            final Button frm_plan_addon_delete = (Button) findViewById(R.id.frm_plan_addon_delete);
            frm_plan_addon_delete.setOnClickListener(this);
            final Button frm_mst_save = (Button) findViewById(R.id.frm_mst_save);

            // Statuses "S" and "X" both hide the screen-level add, delete and save buttons,
            // leaving the screen read-only.
            if(strTxnStatus.equals("S") || strTxnStatus.equals("X")){
                frm_plan_addon_add.setVisibility(View.GONE);
                frm_plan_addon_delete.setVisibility(View.GONE);
                frm_mst_save.setVisibility(View.GONE);
            }

            frm_mst_save.setOnClickListener(this);
            Date date = null;

            // The route date must be in yyyy-MM-dd form; when parsing fails, date stays null and
            // calDate.setTime(null) throws, which ends setup in the outer catch.
            final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calDateCurrent = Calendar.getInstance();

            try {
                date = formatter.parse(strRouteDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar calDate = Calendar.getInstance();
            calDate.setTime(date);
            cls_format.formatShortDate(calDate);
            cls_format.formatShortDate(calDateCurrent);

            // Today is moved forward by plan_adv_days, and the route date is compared with that
            // shifted day by year, then month, then day; any route date before it hides the edit
            // buttons. With plan_adv_days at 2, a route date one day from today is hidden, while
            // one three days out stays editable. A non-numeric setting makes parseInt throw into
            // the outer catch.
            if(!cls_variable.retrieveSetupSettingValue("plan_adv_days").equals("")){
                Integer intAdvDays = 0;
                intAdvDays = Integer.parseInt(cls_variable.retrieveSetupSettingValue("plan_adv_days"));
                calDateCurrent.add(calDateCurrent.DAY_OF_MONTH, intAdvDays);
                cls_format.formatShortDate(calDate);
                cls_format.formatShortDate(calDateCurrent);
                if ((calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR))) {
                    frm_plan_addon_add.setVisibility(View.GONE);
                    frm_plan_addon_delete.setVisibility(View.GONE);
                    frm_mst_save.setVisibility(View.GONE);
                }else if((calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR))){
                    if ((calDate.get(Calendar.MONTH) < calDateCurrent.get(Calendar.MONTH))) {
                        frm_plan_addon_add.setVisibility(View.GONE);
                        frm_plan_addon_delete.setVisibility(View.GONE);
                        frm_mst_save.setVisibility(View.GONE);
                    }else if((calDate.get(Calendar.MONTH) <= calDateCurrent.get(Calendar.MONTH))){
                        // This branch is reached only when the years and months are equal, so the
                        // inner month test is false and the else path hides the buttons and
                        // returns, which skips the weekday check below.
                        if ((calDate.get(Calendar.DAY_OF_MONTH) < calDateCurrent.get(Calendar.DAY_OF_MONTH))) {
                            if ((calDate.get(Calendar.MONTH) > calDateCurrent.get(Calendar.MONTH))) {
                                if ((calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR))) {
                                    frm_plan_addon_add.setVisibility(View.GONE);
                                    frm_plan_addon_delete.setVisibility(View.GONE);
                                    frm_mst_save.setVisibility(View.GONE);
                                }
                            }else{
                                if ((calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR))) {
                                    frm_plan_addon_add.setVisibility(View.GONE);
                                    frm_plan_addon_delete.setVisibility(View.GONE);
                                    frm_mst_save.setVisibility(View.GONE);
                                    return;
                                }
                            }
                        }
                    }
                }
            }

            // The route date's weekday name is looked up as a substring of the plan_day setting,
            // and a match hides the edit buttons. With "Saturday;Sunday" and a route date falling
            // on a Sunday, the buttons are hidden.
            if(!cls_variable.retrieveSetupSettingValue("plan_day").equals("")){
                String strDay = cls_variable.retrieveSetupSettingValue("plan_day");
                String[] strListItem = strDay.split(";");
                if(strDay.contains(getDay(calDate.get(Calendar.DAY_OF_WEEK)))){
                    strDay = strDay.replace(";", "/");
                    strDay = strDay.replace("//", "/");
                    strDay.replace("//", "/");
                    frm_plan_addon_add.setVisibility(View.GONE);
                    frm_plan_addon_delete.setVisibility(View.GONE);
                    frm_mst_save.setVisibility(View.GONE);
                }
            }

	    }catch (Exception ex){
            cls_dialog.Err(cls_mst_custplan_addon.this,"onCreate:" + ex.getMessage());
        }
    }

    /**
     * Returning true without adding items leaves the options menu empty, so onOptionsItemSelected
     * is reached only through item ids supplied elsewhere.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * No item ids are handled here, so every context item goes straight to the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    	switch (item.getItemId()) {
    	}
		return super.onContextItemSelected(item);
    }

    /**
     * Repeats the logic of the add, delete and save buttons in onClick for menu ids adm_add,
     * adm_delete and adm_save; adm_close and any id not listed finish the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	    case R.id.adm_add:
    	    	if(intPosition > -1){
	    	    	// A department with a null name becomes an empty label unless it is the only
	    	    	// row, in which case the dialog gets an empty list.
	    	    	if(spOption.getItemAtPosition(intPosition).equals("Contact Department")){
	    	    		cs = DB.RetrieveContDept(strCustCode,strRouteDate);
	    		    	
	    		    	nameItems = new String[cs.getCount()];
	    		    	int i = 0;
	    		        if (cs.getCount() > 0) {
	    		            if (cs.moveToFirst())
	    		                do{
	    		                	if(cs.getString(0) != null){
	    		                		nameItems[i] = checkValue(cs.getString(0));
	    		                		i++;
	    		                	}else{
	    		                		if(cs.getCount() == 1){
	    		                			nameItems = new String[0];
	    		                		}else{
	    		                			nameItems[i] = "";
	    		                			i++;
	    		                		}
	    		                	}
	    		                }while (cs.moveToNext()); 
	    		        }
	    		        
	    		        bindList(0);
	    		        cs.close();
	    	    	}
	    	    	// The contact list is limited to the departments already in the plan; without
	    	    	// any, every contact from RetrieveCont is offered.
	    	    	if(spOption.getItemAtPosition(intPosition).equals("Contact")){
	    		    	String strTemp = "";
	    		    	cs = DB.RetrieveCont(strCustCode,strRouteDate);
	    		    	curTemp = DB.RetrieveContDeptList(strCustCode,strRouteDate);
	    		    	int i = 0;
	    		    	
	    		    	if (curTemp.getCount() > 0){
	    		    		if (curTemp.moveToFirst())
	    		    			do{
	    		    				if(strTemp.length() > 0){
	    			    				strTemp = strTemp +",'"+ checkValue(curTemp.getString(0))+"'";
	    			    			}else{
	    			    				strTemp = "'"+ checkValue(curTemp.getString(0)) + "'";
	    			    			}
	    		    			}while (curTemp.moveToNext());
	    		    		
	    		    		if(strTemp.length() > 0){
		    		    		curTemp2 = null;
		    		    		curTemp2 = DB.RetrieveContbyDept(strCustCode,strTemp,strRouteDate);
		    		    		
		    		    		nameItems = new String[curTemp2.getCount()];
		    				    codeItems = new String[curTemp2.getCount()];
		    				    
		    				    i = 0;
		    				    if (curTemp2.getCount() > 0) {
		    			            if (curTemp2.moveToFirst())
		    			                do{
		    			                	nameItems[i] = checkValue(curTemp2.getString(0));
		    			                	codeItems[i] = curTemp2.getString(1);
		        	    					i++;
		        	    				}while (curTemp2.moveToNext()); 
		    			        }
	    		    		}
	    		    	}else{ 
	    		    		if (cs.getCount() > 0){
		    		    		nameItems = new String[cs.getCount()];
			    				codeItems = new String[cs.getCount()];
			    				
			    				i = 0;
			    				if (cs.moveToFirst())
			    					do{
			    						nameItems[i] = checkValue(cs.getString(0))+" - Class "+CheckNull(cs.getString(2));
			    						codeItems[i] = cs.getString(1);
				    					i++;
				    				}while (cs.moveToNext());
			    				
			    				try {
									LoadPlanList(1);
								} catch (IOException e) {
									e.printStackTrace();
								}
	    		    		}
	    		    	}
	    		    	
	    		    	if(nameItems.length <= 0){
	    		    		nameItems = new String[0];
	    		    		codeItems = new String[0];
						}
	    		    	
	    		        bindList(1);
	    		        cs.close();
	    	    	}
	    	    	if(spOption.getItemAtPosition(intPosition).equals("Product Group")){
	    	    		cs = DB.RetrieveProductGroup(strCustCode,strRouteDate);
	    	    		
	    	    		nameItems = new String[cs.getCount()];
	    		    	codeItems = new String[cs.getCount()];
	    		    	
	    		    	int i = 0;
	    		        if (cs.getCount() > 0) {
	    		            if (cs.moveToFirst())
	    		                do{
	    		                	nameItems[i] = checkValue(cs.getString(1));
	    		                	codeItems[i] = cs.getString(0);
	    	    					i++;
	    	    				}while (cs.moveToNext()); 
	    		        }
	    		        
	    		        bindList(2);
	    		        cs.close();
	    	    	}
	    	    	if(spOption.getItemAtPosition(intPosition).equals("MSS")){
	    	    		cs = DB.RetrieveMSS(strCustCode,strRouteDate);
	    	    		
	    	    		nameItems = new String[cs.getCount()];
	    		    	codeItems = new String[cs.getCount()];
	    		    	
	    		    	int i = 0;
	    		        if (cs.getCount() > 0) {
	    		            if (cs.moveToFirst())
	    		                do{
	    		                	nameItems[i] = checkValue(cs.getString(1));
	    		                	codeItems[i] = cs.getString(0);
	    	    					i++;
	    	    				}while (cs.moveToNext()); 
	    		        }
	    		        
	    		        bindList(3);
	    		        cs.close();
	    	    	}
	    	    	// FACT offers the category list; bindList(4) then loads the sub-categories of
	    	    	// whichever category is picked.
	    	    	if(spOption.getItemAtPosition(intPosition).equals("FACT")){
	    	    		cs = DB.RetrieveSFMSCat();
	    	    		
	    	    		nameItems = new String[cs.getCount()];
	    		    	codeItems = new String[cs.getCount()];
	    		    	
	    		    	int i = 0;
	    		        if (cs.getCount() > 0) {
	    		            if (cs.moveToFirst())
	    		                do{
	    		                	nameItems[i] = checkValue(cs.getString(1));
	    		                	codeItems[i] = cs.getString(0);
	    	    					i++;
	    	    				}while (cs.moveToNext()); 
	    		        }
	    		        
	    		        bindList(4);
	    		        cs.close();
	    	    	}
    	    	}
    	        return true;

    	    case R.id.adm_close:
    	    	super.finish();
    	        return true;

    	    // The delete handlers remove each checked tab row, log it through RemoveDT, show the
    	    // count and reload only that tab.
    	    case R.id.adm_delete:
    	    	if(spOption.getItemAtPosition(intPosition).equals("Contact Department")){
	    	    	int b = 0;
	    	    	list = (ListView) findViewById(R.id.frm_mst_custplan_addon_lvcontdept);
	    	    	
	    	    	do{
	    	    		
	    	    		if (list.isItemChecked(b) == true) {
	    	    			if(DB.removePlanAddOn2(cls_variable.getSalesmanCode(),strRouteDate,strCustCode,list.getItemAtPosition(b).toString(),"",0) == true){
	    	    				RemoveDT("0",list.getItemAtPosition(b).toString(),"");
	    	    			}
	    	    		}
	    	    		
	    	    		b++;
	    	    	}
	    	    	while(b <= list.getCount());
	    	    	
	    	    	ShowMsg(intDeletedCount);
	    	    	try {
						LoadPlanList(0);
					} catch (IOException e) {
					}
    	    	}
		    	if(spOption.getItemAtPosition(intPosition).equals("Contact")){
	    	    	int c = 0;
	    	    	list = (ListView) findViewById(R.id.frm_mst_custplan_addon_lvcont);
	    	    	
	    	    	do{
	    	    		
	    	    		if (list.isItemChecked(c) == true) {
		    	    		// ItemsCont is indexed by list position, which holds because
		    	    		// LoadPlanList stores a code only for the rows it adds to the list.
		    	    		if(DB.removePlanAddOn2(cls_variable.getSalesmanCode(),strRouteDate,strCustCode,ItemsCont[c].toString(),"",1) == true){
		    	    			RemoveDT("1",ItemsCont[c].toString(),"");
		    	    		}
	    	    		}
	    	    		
	    	    		c++;
	    	    	}
	    	    	while(c <= list.getCount());
	    	    	
	    	    	ShowMsg(intDeletedCount);
	    	    	try {
						LoadPlanList(1);
					} catch (IOException e) {
					}
    	    	}
		    	if(spOption.getItemAtPosition(intPosition).equals("Product Group")){
	    	    	int d = 0;
	    	    	list = (ListView) findViewById(R.id.frm_mst_custplan_addon_lvprdgrp);
	    	    	
					do{
	    	    		
	    	    		if (list.isItemChecked(d) == true) {
		    	    		if(DB.removePlanAddOn2(cls_variable.getSalesmanCode(),strRouteDate,strCustCode,ItemsPrdGrp[d].toString(),"",2) == true){
		    	    			RemoveDT("2",ItemsPrdGrp[d].toString(),"");
		    	    		}
	    	    		}
	    	    		
	    	    		d++;
	    	    	}
	    	    	while(d <= list.getCount());
	    	    	
	    	    	ShowMsg(intDeletedCount);
	    	    	try {
						LoadPlanList(2);
					} catch (IOException e) {
					}
    	    	}
		    	if(spOption.getItemAtPosition(intPosition).equals("MSS")){
	    	    	int e = 0;
	    	    	list = (ListView) findViewById(R.id.frm_mst_custplan_addon_lvmss);
					do{
	    	    		
	    	    		if (list.isItemChecked(e) == true) {
		    	    		if(DB.removePlanAddOn2(cls_variable.getSalesmanCode(),strRouteDate,strCustCode,ItemsMSS[e].toString(),"",3) == true){
		    	    			RemoveDT("3",ItemsMSS[e].toString(),"");
		    	    		}
	    	    		}
	    	    		
	    	    		e++;
	    	    	}
	    	    	while(e <= list.getCount());
	    	    	
	    	    	ShowMsg(intDeletedCount);
	    	    	try {
						LoadPlanList(3);
					} catch (IOException e1) {
					}
    	    	}
		    	if(spOption.getItemAtPosition(intPosition).equals("FACT")){
	    	    	int f = 0;
	    	    	list = (ListView) findViewById(R.id.frm_mst_custplan_addon_lvfact);
					do{
	    	    		
	    	    		if (list.isItemChecked(f) == true) {
		    	    		// FACT rows are removed by their category and sub-category pair, and
		    	    		// the same pair is logged so the exit dialog can restore it.
		    	    		if(DB.removePlanAddOn2(cls_variable.getSalesmanCode(),strRouteDate,strCustCode,ItemsSFMS[f].toString(),ItemsSFMSSUB[f].toString(),4) == true){
		    	    			RemoveDT("4",ItemsSFMS[f].toString(),ItemsSFMSSUB[f].toString());
		    	    		}
	    	    		}
	    	    		
	    	    		f++;
	    	    	}
	    	    	while(f <= list.getCount());
	    	    	
	    	    	ShowMsg(intDeletedCount);
	    	    	try {
						LoadPlanList(4);
					} catch (IOException e) {
					}
    	    	}
    	        return true;

    	    // Finishes only when SaveCustPlan reports success, so a failed insert keeps the screen
    	    // open.
    	    case R.id.adm_save:
    	    	if(SaveCustPlan()){
    	    		finish();
    	    	}
    	        return true;
    	        
    	    // Any other id also finishes the activity before the base class sees it.
    	    default:
    	    	finish();
                return super.onOptionsItemSelected(item);
    	}
    }

    /**
     * The label is used both as the tab tag and as its indicator text; an exception is shown
     * through cls_dialog.Err instead of being thrown.
     */
    protected void newTab(String label, 
            Drawable icon, int page)
    {
    	try{
	    	TabHost.TabSpec spec = tabHost.newTabSpec(label);
		    spec.setIndicator(label, icon);
		    spec.setContent(page);
		    tabHost.addTab(spec);
    	}
    	catch(Exception e){
    		cls_dialog.Err(this, e.getMessage());
    	}
	}

	/**
	 * Maps the chosen spinner label to its fixed tab index, 0 for contact department up to 5 for
	 * free text, and records the position for the Add handlers. A label that matches none of the
	 * six texts changes the stored position but leaves the tab as it is.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long arg3) {
		try {
			intPosition = position;
			if(spOption.getItemAtPosition(position).equals("Contact Department")){
				tabHost = (TabHost) findViewById(R.id.plan_tabhost);

	            tabHost.setCurrentTab(0);
	        }
			if(spOption.getItemAtPosition(position).equals("Contact")){
				tabHost = (TabHost) findViewById(R.id.plan_tabhost);

	            tabHost.setCurrentTab(1);
	        }
			if(spOption.getItemAtPosition(position).equals("Product Group")){
				tabHost = (TabHost) findViewById(R.id.plan_tabhost);

	            tabHost.setCurrentTab(2);
	        }
			if(spOption.getItemAtPosition(position).equals("MSS")){
				tabHost = (TabHost) findViewById(R.id.plan_tabhost);

	            tabHost.setCurrentTab(3);
	        }
			if(spOption.getItemAtPosition(position).equals("FACT")){
				tabHost = (TabHost) findViewById(R.id.plan_tabhost);

	            tabHost.setCurrentTab(4);
	        }
			if(spOption.getItemAtPosition(position).equals("Free Text")){
				tabHost = (TabHost) findViewById(R.id.plan_tabhost);

	            tabHost.setCurrentTab(5);
	        }
		}
		catch(Exception ex) {
			cls_dialog.Err(cls_mst_custplan_addon.this, "onItemSelected:"+ ex.getMessage());
		}
	}

	/**
	 * Opens a fresh checklist dialog for one kind (0 to 4) and stores in it the handlers that
	 * write the checked entries to the database. The caller must fill nameItems and codeItems
	 * first, and for kind 4 must leave cs open over the category rows until this method returns.
	 */
	private void bindList(final Integer intValue)
    {
    	try
        {   
	        dialog = new Dialog(this, R.style.dialog);
	        dialog.setContentView(R.layout.frm_mst_custplan_addon_checklist);
	        TextView txtTittle = (TextView)dialog.findViewById(R.id.custplan_addon_checklist);
	        final Spinner cboCat = (Spinner)dialog.findViewById(R.id.frm_mst_custplan_addon_cboCat);
	        
	        switch(intValue){
	        	// Only kind 4 leaves the category spinner enabled; the other kinds show a single
	        	// flat list.
	        	case 0: txtTittle.setText(R.string.preplan_cont); cboCat.setEnabled(false); break;
	        	case 1: txtTittle.setText(R.string.mnu_contact); cboCat.setEnabled(false); break;
	        	case 2: txtTittle.setText(R.string.so_spn_prd_grp); cboCat.setEnabled(false); break;
	        	case 3: txtTittle.setText(R.string.preplan_mss); cboCat.setEnabled(false); break;
	        	case 4: txtTittle.setText(R.string.txn_time_in_fact); break;
	        }
	        
	        dialog.setCancelable(true);
	        
	        // For kinds 0 to 3 the shared list field is pointed at the dialog's list, and the Add
	        // button later reads it.
	        if (intValue!= 4){
	        	list = (ListView)dialog.findViewById(R.id.frm_mst_custplan_addon_lvchkList);
	        	list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	        	list.setItemsCanFocus(false);
	        	
	        	list.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_multiple_choice,nameItems));
	        }else{
		        // The anonymous listener set below replaces this one, so category changes in the
		        // dialog never reach the activity's onItemSelected.
		        cboCat.setOnItemSelectedListener(this);
		        
		        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
		        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        cboCat.setAdapter(adapter);
		        
		        // The category names are read from the same cursor rows that filled codeItems, so
		        // spinner position n lines up with codeItems[n].
		        if (this.cs.getCount() > 0){
			    	if (this.cs.moveToFirst())
			    		do{
			    			adapter.add(this.cs.getString(this.cs.getColumnIndexOrThrow("cat_name")));
			    		}while (this.cs.moveToNext());
		        }
		        
		    	cboCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    		@Override
		    		public void onItemSelected(AdapterView<?> adapterView, View view,
		    				int position, long id) { 
		    			
		    			final Spinner cboCat = (Spinner)dialog.findViewById(R.id.frm_mst_custplan_addon_cboCat);
		    			// Sub-categories are queried for the code of the selected category, and
		    			// the dialog list is rebuilt with them, so checks made under a previous
		    			// category are lost.
		    			Cursor csSubCat = DB.RetrieveSFMSSubCat(codeItems[cboCat.getSelectedItemPosition()].toString(),strCustCode,strRouteDate);
			    		
			    		subnameItems = new String [csSubCat.getCount()];
			    		subcodeItems = new String [csSubCat.getCount()];
			    		
			    		int i = 0;
				        if (csSubCat.getCount() > 0) {
				            if (csSubCat.moveToFirst())
				                do{
				                	subnameItems[i] = csSubCat.getString(3);
				                	subcodeItems[i] = csSubCat.getString(2);
			    					i++;
			    				}while (csSubCat.moveToNext()); 
				        }
				        
				        list = (ListView)dialog.findViewById(R.id.frm_mst_custplan_addon_lvchkList);
				    	list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				    	list.setItemsCanFocus(false);
				    	list.setAdapter(new ArrayAdapter<String>(dialog.getContext(),android.R.layout.simple_list_item_multiple_choice,subnameItems));
				    	
				        csSubCat.close();
		    		}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
		        });
	        }
	    
	        // Walks the dialog list, inserts each checked entry and logs it through InsertDT only
	        // when the insert returns true, then closes the dialog and reloads all six tabs so
	        // they show the database as it now stands.
	        Button btnAdd = (Button)dialog.findViewById(R.id.frm_mst_custplan_addon_chkList_btnAdd);
	        btnAdd.setOnClickListener(new View.OnClickListener(){
	            
	        	public void onClick(View view )
	            {
	        		final Spinner cboCat = (Spinner)dialog.findViewById(R.id.frm_mst_custplan_addon_cboCat);
	        		
	        		int b = 0;
	        		
	        		do{
		        		if (list.isItemChecked(b) == true) {
		        			if(intValue == 0){
			        			// Each kind writes its value into a different argument of
			        			// insertPlanAddOn: a department name in the 5th, a contact code in
			        			// the 6th, a product group code in the 7th, an MSS code in the
			        			// 11th, and a FACT pair in the 9th and 10th; the exit dialog uses
			        			// the same slots when it re-inserts.
			        			if(DB.insertPlanAddOn(cls_variable.getSalesmanCode(), strRouteDate, strCustCode, "P", (String) list.getItemAtPosition(b), "", "", "", "", "", "", "", "") == true){
				                    InsertDT("0",(String) list.getItemAtPosition(b),"");
			        			}
		        			}
		        			if(intValue == 1){
			        			if(DB.insertPlanAddOn(cls_variable.getSalesmanCode(), strRouteDate, strCustCode, "P", "", codeItems[b].toString(), "", "", "", "", "", "", "") == true){
				                    InsertDT("1",codeItems[b].toString(),"");
			        			}
		        			}
		        			if(intValue == 2){
			        			if(DB.insertPlanAddOn(cls_variable.getSalesmanCode(), strRouteDate, strCustCode, "P", "",  "", codeItems[b].toString(), "", "", "", "", "", "") == true){
				                    InsertDT("2",codeItems[b].toString(),"");
			        			}
		        			}
		        			if(intValue == 3){
			        			if(DB.insertPlanAddOn(cls_variable.getSalesmanCode(), strRouteDate, strCustCode, "P", "", "", "", "", "", "", codeItems[b].toString(), "", "") == true){
				                    InsertDT("3",codeItems[b].toString(),"");
			        			}
		        			}
		        			if(intValue == 4){
			        			// The category code comes from the spinner's current position,
			        			// while the sub-category code comes from the checked row.
			        			if(DB.insertPlanAddOn(cls_variable.getSalesmanCode(),strRouteDate, strCustCode, "P", "", "", "", "", codeItems[cboCat.getSelectedItemPosition()], subcodeItems[b], "", "", "") == true){
				                    InsertDT("4",codeItems[cboCat.getSelectedItemPosition()],subcodeItems[b]);
			        			}
		        			}
		        		}
		        		
		        		b++;
	        		}
	        		while(b <= list.getCount());
	        		
	        		// The dialog is closed before the reload, and an IOException from a reload is
	        		// only printed.
	        		dialog.cancel();
	        		try {
						LoadPlanList(0);
						LoadPlanList(1);
						LoadPlanList(2);
						LoadPlanList(3);
						LoadPlanList(4);
						LoadPlanList(5);
					} catch (IOException e) {
						e.printStackTrace();
					}
    		   }
	        });
	        
	        Button btnClose = (Button)dialog.findViewById(R.id.frm_mst_custplan_addon_chkList_btnClose);
	        btnClose.setOnClickListener(new View.OnClickListener(){
	            
	            public void onClick(View v){
	            	dialog.dismiss();
	            }
	        });
	        
	        dialog.show();
        }
        catch (Exception e)
        {
        	cls_dialog.Err(this, e.getMessage());
        }
    }
	
	/**
	 * Rebuilds one tab from the database: kinds 0 to 4 fill the matching multiple-choice list, and
	 * kind 5 fills the free-text box. Rows whose first column is null or empty are skipped, so i
	 * counts only the rows shown. Errors are shown through cls_dialog.Err instead of being thrown,
	 * although the signature declares IOException.
	 */
	private void LoadPlanList(Integer intValue) throws IOException{
		Integer i = 0;
		i = 0;
		Cursor csList;
		
		try{
			if(intValue == 0){
				csList = DB.RetrieveContDeptList(strCustCode,strRouteDate);
				Items = new String[csList.getCount()];
		    	
				if (csList.getCount() > 0) {
		            if (csList.moveToFirst())
		            	do{
		            		if(csList.getString(0) != null){
		        				if(csList.getString(0).length() > 0){
		        					Items[i] = csList.getString(0);
		        					i++;
		        				}
		        			}
		                }while (csList.moveToNext()); 
		        }
		
		        // Trims the label array to the i rows kept; with five cursor rows of which one has
		        // an empty name, the list shows four entries.
		        Items = Arrays.copyOf(Items, i);
		        // The selection mode and adapter are set again on each call, so check marks from
		        // before a reload are not kept.
		        ListView lvList = (ListView) this.findViewById(R.id.frm_mst_custplan_addon_lvcontdept);
		        lvList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		        lvList.setItemsCanFocus(false);
		        
		        lvList.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_multiple_choice,Items));
		        csList.close();
			}
			
			// The label joins the contact name, its class and its speciality on two lines, while
			// ItemsCont keeps the contact code from column 1 at the same index.
			if(intValue == 1){
				csList = DB.RetrieveContList(strCustCode,strRouteDate);
				Items = new String[csList.getCount()];
		    	ItemsCont= new String[csList.getCount()];
		    	
		    	if (csList.getCount() > 0) {
		            if (csList.moveToFirst())
		                do{
		                	if(csList.getString(0) != null){
		            			if(csList.getString(0).length() > 0){
		            				Items[i] = csList.getString(0) +" - Class "+CheckNull(csList.getString(2))+"\r\nSpeciality Name:"+csList.getString(3);
		            				ItemsCont[i] = csList.getString(1);
		            				i++;
		            			}
		                	}
		                }while (csList.moveToNext()); 
		        }
		
		        Items = Arrays.copyOf(Items, i);
		        ListView lvList = (ListView) this.findViewById(R.id.frm_mst_custplan_addon_lvcont);
		        lvList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		        lvList.setItemsCanFocus(false);
		        
		        lvList.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_multiple_choice,Items));
		        csList.close();
			}
			
			if(intValue == 2){
				csList = DB.RetrieveProductGroupList(strCustCode,strRouteDate);
				Items = new String[csList.getCount()];
				ItemsPrdGrp = new String[csList.getCount()];
				
				if (csList.getCount() > 0) {
		            if (csList.moveToFirst())
		                do{
		                	if(csList.getString(0) != null){
		            			if(csList.getString(0).length() > 0){
		            				Items[i] = csList.getString(0);
		            				ItemsPrdGrp[i] = csList.getString(1);
		            				i++;
		            			}
		                	}
		                }while (csList.moveToNext()); 
		        }
		
		        Items = Arrays.copyOf(Items, i);
		        ListView lvList = (ListView) this.findViewById(R.id.frm_mst_custplan_addon_lvprdgrp);
		        lvList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		        lvList.setItemsCanFocus(false);
		        
		        lvList.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_multiple_choice,Items));
		        csList.close();
			}
			if(intValue == 3){
				csList = DB.RetrieveMSSList(strCustCode,strRouteDate);
				Items = new String[csList.getCount()];
				ItemsMSS= new String[csList.getCount()];
				
				if (csList.getCount() > 0) {
		            if (csList.moveToFirst())
		                do{
		                	if(csList.getString(0) != null){
		            			if(csList.getString(0).length() > 0){
		            				Items[i] = csList.getString(0);
		            				ItemsMSS[i] = csList.getString(1);
		            				i++;
		            			}
		                	}
		                }while (csList.moveToNext()); 
		        }
		
		        Items = Arrays.copyOf(Items, i);
		        ListView lvList = (ListView) this.findViewById(R.id.frm_mst_custplan_addon_lvmss);
		        lvList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		        lvList.setItemsCanFocus(false);
		        
		        lvList.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_multiple_choice,Items));
		        csList.close();
			}
			
			// Column 0 is the label, column 2 the category code and column 1 the sub-category
			// code; the delete handlers pass them as that pair.
			if(intValue == 4){
				csList = DB.RetrieveSFMSSubCatList(strCustCode,strRouteDate);
				Items = new String[csList.getCount()];
				ItemsSFMS= new String[csList.getCount()];
				ItemsSFMSSUB= new String[csList.getCount()];
				
				if (csList.getCount() > 0) {
		            if (csList.moveToFirst())
		                do{
		                	if(csList.getString(0) != null){
		            			if(csList.getString(0).length() > 0){
		            				Items[i] = csList.getString(0);
		            				ItemsSFMS[i] = csList.getString(2);
		            				ItemsSFMSSUB[i] = csList.getString(1);
		            				i++;
		            			}
		                	}
		                }while (csList.moveToNext()); 
		        }
		
		        Items = Arrays.copyOf(Items, i);
		        ListView lvList = (ListView) this.findViewById(R.id.frm_mst_custplan_addon_lvfact);
		        lvList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		        lvList.setItemsCanFocus(false);
		        
		        lvList.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_multiple_choice,Items));
		        csList.close();
			}
			
			// Only the edit box is touched here; the stored text is written back by SaveCustPlan,
			// not by this method.
			if(intValue == 5){
				EditText txtRmk = (EditText) this.findViewById(R.id.frm_mst_custplan_addon_txtfreetxt);
				csList = DB.RetrieveFreeText(strCustCode,strRouteDate);
				
				if (csList.getCount() > 0) {
		            if (csList.moveToFirst())
		                do{
		                	if(csList.getString(0) != null){
		            			if(csList.getString(0).length() > 0){
		            				txtRmk.setText(csList.getString(i));
		            				i++;
		            			}
		                	}
		                }while (csList.moveToNext()); 
		        }
		        csList.close();
			}
		}
		catch (Exception e){
			cls_dialog.Err(cls_mst_custplan_addon.this, "LoadPlanList:"+ e.getMessage() );
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

    /**
     * Builds the bottom menu: Save runs SaveCustPlan and finishes on success, Cancel opens the
     * exit confirmation, and the add and delete items have no action. The add, delete and save
     * items are attached and the menu created only when the status is not "S".
     */
    public void SetupMenu() throws Exception {
		try {

			Menu = new cls_menu(this);

			mnuAdd = Menu.newMenuItem(R.drawable.btn_btm_add);
            mnuDelete = Menu.newMenuItem(R.drawable.btn_btm_delete);
            mnuSave = Menu.newMenuItem(R.drawable.btn_btm_save);
			cls_menu.cls_menu_item mnuCancel = Menu.newMenuItem("Cancel");

			mnuAdd.setOnClickListener(new View.OnClickListener() {
				 public void onClick(View btn_topMnu) {
				 }
			});

			mnuDelete.setOnClickListener(new View.OnClickListener() {
				 public void onClick(View btn_topMnu) {
					
				 }
			});

            mnuSave.setOnClickListener(new View.OnClickListener() {
                public void onClick(View btn_topMnu) {
                    if (SaveCustPlan()) {
                        finish();
                    }
                }
            });

            mnuCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View btn_topMnu) {
                    AlertDialog alert_exit = ShowExitConfirmDialogBox();
                    alert_exit.show();
                }
            });

			if (!strTxnStatus.matches("S")) {
				Menu.addMenuItem(mnuAdd);
				Menu.addMenuItem(mnuDelete);
				Menu.addMenuItem(mnuSave);
				Menu.create();
			}
		} catch (Exception ex) {
			cls_dialog.Err(cls_mst_custplan_addon.this,
					"SetupMenu:" + ex.getMessage());
		}
	}
    /**
     * Only the free text is written here, since the other kinds are saved at the moment they are
     * added. The old free-text row is removed before inserting, so at most one remains. The method
     * returns true even when the text box is empty, and false if the insert fails or an exception
     * is thrown.
     */
    private boolean SaveCustPlan(){
        boolean blnSave = false;
        try {
            EditText txtFreeTxt = (EditText) this.findViewById(R.id.frm_mst_custplan_addon_txtfreetxt);
            if (txtFreeTxt.getText().length() > 0) {
                DB.removeFreeText(cls_variable.getSalesmanCode(), strRouteDate, strCustCode);
                // Free text goes in the 13th argument of insertPlanAddOn, with all the other value
                // slots empty.
                blnSave = DB.insertPlanAddOn(cls_variable.getSalesmanCode(), strRouteDate, strCustCode, "P", "", "", "", "", "", "", "", "", txtFreeTxt.getText().toString()) == true;
                if (blnSave) {
                    cls_dialog.Info(this, "Saved Successfully");
                }
            } else {
                blnSave = true;
            }
        }catch (Exception ex){
            blnSave = false;
        }
        return blnSave;

    }

    /**
     * Builds, without showing it, the confirmation used by the back key and the Cancel menu item.
     * "Yes" reverses this screen's changes in the database and finishes; "Cancel" only closes the
     * dialog. The free text is not part of the logs, so a saved note is not undone.
     */
    private AlertDialog ShowExitConfirmDialogBox() {
        AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(this)
                .setTitle("Warning")
                .setMessage(R.string.strConfirmExit)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int whichButton) {
                                // undo the additions and deletions made on this screen

                                if(dtAdded.getRowSize() > 0){
                                    for(int i=0;i<=dtAdded.getRowSize()-1;i++){
                                        // Rows marked -1 by RemoveDT match no case and are
                                        // skipped, so an entry added and then deleted on this
                                        // screen is not removed a second time.
                                        switch (Integer.parseInt(dtAdded.getRow(i).get("field"))){
                                            case 0: DB.removePlanAddOn2(cls_variable.getSalesmanCode(),strRouteDate,strCustCode,dtAdded.getRow(i).get("value"),"",0); break;
                                            case 1: DB.removePlanAddOn2(cls_variable.getSalesmanCode(),strRouteDate,strCustCode,dtAdded.getRow(i).get("value"),"",1); break;
                                            case 2: DB.removePlanAddOn2(cls_variable.getSalesmanCode(),strRouteDate,strCustCode,dtAdded.getRow(i).get("value"),"",2); break;
                                            case 3: DB.removePlanAddOn2(cls_variable.getSalesmanCode(),strRouteDate,strCustCode,dtAdded.getRow(i).get("value"),"",3); break;
                                            case 4: DB.removePlanAddOn2(cls_variable.getSalesmanCode(),strRouteDate,strCustCode,dtAdded.getRow(i).get("value"),dtAdded.getRow(i).get("value1"),4); break;
                                        }
                                    }
                                }

                                if(dtDeleted.getRowSize() > 0){
                                    for(int i=0;i<=dtDeleted.getRowSize()-1;i++){
                                        // Rows are re-inserted with the same argument slots the
                                        // Add dialog uses, so a restored entry looks like the row
                                        // that was deleted.
                                        switch (Integer.parseInt(dtDeleted.getRow(i).get("field"))){
                                            case 0: DB.insertPlanAddOn(cls_variable.getSalesmanCode(), strRouteDate, strCustCode, "P", dtDeleted.getRow(i).get("value"), "", "", "", "", "", "", "", ""); break;
                                            case 1: DB.insertPlanAddOn(cls_variable.getSalesmanCode(), strRouteDate, strCustCode, "P",  "", dtDeleted.getRow(i).get("value"), "", "", "", "", "", "", ""); break;
                                            case 2: DB.insertPlanAddOn(cls_variable.getSalesmanCode(), strRouteDate, strCustCode, "P",  "", "", dtDeleted.getRow(i).get("value"), "", "", "", "", "", ""); break;
                                            case 3: DB.insertPlanAddOn(cls_variable.getSalesmanCode(), strRouteDate, strCustCode, "P", "", "", "", "", "", "", dtDeleted.getRow(i).get("value"), "", ""); break;
                                            case 4: DB.insertPlanAddOn(cls_variable.getSalesmanCode(),strRouteDate, strCustCode, "P", "", "", "", "", dtDeleted.getRow(i).get("value"), dtDeleted.getRow(i).get("value1"), "", "", ""); break;
                                        }
                                    }
                                }
                                finish();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int whichButton) {
                                return;
                            }
                        }).create();

        return exitConfirmDialogBox;
    }


    /**
     * Shows the given number before "Item(s) Deleted" with no space between them, and resets the
     * counter for the next delete.
     */
    private void ShowMsg(int i){
		Toast.makeText(this, Integer.toString(i)+"Item(s) Deleted", Toast.LENGTH_SHORT).show();
		intDeletedCount = 0;
	}

    /**
     * The back key opens the exit confirmation and is consumed; the base class handles it only if
     * building or showing the dialog throws.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                AlertDialog alert_exit = ShowExitConfirmDialogBox();
                alert_exit.show();
                return true;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Passes every touch on the activity to the gesture detector, whose onFling steps through the
	 * options.
	 */
	public boolean onTouchEvent(MotionEvent me) {
        return gestureScanner.onTouchEvent(me);
    }

 	public boolean onDown(MotionEvent e) {
		return false;
 	}

 	/**
 	 * A rightward fling (positive velocityX) selects the previous option and any other fling the
 	 * next one, and nothing moves at either end. The new selection triggers onItemSelected, which
 	 * switches the tab.
 	 */
 	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {	
 		Integer position;
 		position=spOption.getSelectedItemPosition();
 		
 		if(velocityX > 0){
 			if(position > 0){
 				spOption.setSelection(position-1);
 			}
 		} else {
 			if(position < spOption.getCount()-1){
 				spOption.setSelection(position+1);
 			}
 		}
		return false;
 	}

 	public void onLongPress(MotionEvent e) {}

 	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
 	}

 	public void onShowPress(MotionEvent e) { }

 	public boolean onSingleTapUp(MotionEvent e) { return false; }
 	
 	/**
 	 * Returns "" for null and the value unchanged otherwise.
 	 */
 	private String checkValue(String strvalue) {
 		String strResult = "";
 		
 		if (strvalue == null) {
 			strResult = "";
 		} else {
 			strResult = strvalue; 
		}
 		
 		return strResult;
 	}
 	
 	/**
 	 * Logs one successful add so the exit dialog can remove it again.
 	 */
 	private void InsertDT(String strField,String strValue,String strValue1){
 		// insert data into dt
 		SpDRow = dtAdded.newRow();
        SpDRow.set("field", strField);
        SpDRow.set("value", strValue);
        SpDRow.set("value1", strValue1);
        dtAdded.add(SpDRow);
	}
    /**
     * Counts the delete for ShowMsg first, so both paths below add to the count. An entry already
     * logged in dtAdded with the same kind, value and value1 is only marked; any other entry is
     * logged in dtDeleted to be re-inserted on exit. Deleting a contact that was added here leaves
     * neither log with work to do for it.
     */
    private void RemoveDT(String strField,String strValue,String strValue1){
        intDeletedCount++;
        // an entry added on this screen is dropped from dtAdded instead of being kept for re-insert
        for(int i=0;i<=dtAdded.getRowSize()-1;i++){
            if(strField.equals(dtAdded.getRow(i).get("field")) && strValue.equals(dtAdded.getRow(i).get("value")) && strValue1.equals(dtAdded.getRow(i).get("value1"))){
                // Only the first matching row is marked, and the return keeps the entry out of
                // dtDeleted.
                dtAdded.getRow(i).set("field", "-1");
                return;
            }
        }
        // insert data into dt
        SpRow = dtDeleted.newRow();
        SpRow.set("field", strField);
        SpRow.set("value", strValue);
        SpRow.set("value1", strValue1);
        dtDeleted.add(SpRow);
    }
	
	/**
	 * Returns "" for null and for the text "null", so a contact's class does not show up as that
	 * word in its label.
	 */
	private String CheckNull(String str) {
		String strResult = "";
		if(str != null){
			if(!str.equals("null") && !str.equals(null)){
				strResult = str;
			}
		}
        return strResult;
	}

    /**
     * Handles the screen-level save, add and delete buttons; the per-tab add and delete buttons
     * wired in onCreate have no case here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Unlike the menu save, this path also reports RESULT_OK to the launching activity
            // before finishing.
            case R.id.frm_mst_save:
                if (SaveCustPlan()) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.frm_plan_addon_add:

                if (intPosition > -1) {
                    if (spOption.getItemAtPosition(intPosition).equals("Contact Department")) {
                        cs = DB.RetrieveContDept(strCustCode, strRouteDate);

                        nameItems = new String[cs.getCount()];
                        int i = 0;
                        if (cs.getCount() > 0) {
                            if (cs.moveToFirst())
                                do {
                                    if (cs.getString(0) != null) {
                                        nameItems[i] = checkValue(cs.getString(0));
                                        i++;
                                    } else {
                                        if (cs.getCount() == 1) {
                                            nameItems = new String[0];
                                        } else {
                                            nameItems[i] = "";
                                            i++;
                                        }
                                    }
                                } while (cs.moveToNext());
                        }

                        bindList(0);
                        cs.close();
                    }
                    // Both lookups are done up front: cs holds every contact and curTemp the
                    // departments already planned, and which one fills the dialog depends on
                    // whether curTemp is empty.
                    if (spOption.getItemAtPosition(intPosition).equals("Contact")) {
                        cs = null;
                        curTemp = null;
                        cs = DB.RetrieveCont(strCustCode, strRouteDate);
                        curTemp = DB.RetrieveContDeptList(strCustCode, strRouteDate);
                        String strTemp = "";
                        int i = 0;
                        nameItems = new String[cs.getCount()];
                        codeItems = new String[cs.getCount()];
                        // Builds a quoted, comma-separated list of department names for
                        // RetrieveContbyDept; planned departments named A and B give 'A','B'.
                        if (curTemp.getCount() > 0) {
                            if (curTemp.moveToFirst())
                                do {
                                    if (strTemp.length() > 0) {
                                        strTemp = strTemp + ",'" + checkValue(curTemp.getString(0)) + "'";
                                    } else {
                                        strTemp = "'" + checkValue(curTemp.getString(0)) + "'";
                                    }
                                } while (curTemp.moveToNext());

                            if (strTemp.length() > 0) {
                                curTemp2 = null;
                                curTemp2 = DB.RetrieveContbyDept(strCustCode, strTemp, strRouteDate);

                                nameItems = new String[curTemp2.getCount()];
                                codeItems = new String[curTemp2.getCount()];

                                i = 0;
                                if (curTemp2.getCount() > 0) {
                                    if (curTemp2.moveToFirst())
                                        do {
                                            nameItems[i] = checkValue(curTemp2.getString(0)) + " - Class " + CheckNull(curTemp2.getString(2)) + "\r\nSpeciality Name:" + curTemp2.getString(3);
                                            codeItems[i] = curTemp2.getString(1);
                                            i++;
                                        } while (curTemp2.moveToNext());
                                }
                            }
                        } else {
                            // With no planned department, every contact from cs is offered in the
                            // same label format that the contact tab uses.
                            if (cs.getCount() > 0) {
                                nameItems = new String[cs.getCount()];
                                codeItems = new String[cs.getCount()];

                                i = 0;
                                if (cs.moveToFirst())
                                    do {
                                        nameItems[i] = checkValue(cs.getString(0)) + " - Class " + CheckNull(cs.getString(2)) + "\r\nSpeciality Name:" + cs.getString(3);
                                        codeItems[i] = cs.getString(1);
                                        i++;
                                    } while (cs.moveToNext());

                                try {
                                    LoadPlanList(1);
                                } catch (IOException e) {
                                    e.printStackTrace();

                                }
                            }
                        }
                        // An empty result still opens the dialog, with empty arrays.
                        if (nameItems != null) {
                            if (nameItems.length <= 0) {
                                nameItems = new String[0];
                                codeItems = new String[0];
                            }

                            bindList(1);
                        }
                        // All three cursors are closed after the dialog is built, and curTemp2 is
                        // set back to null so the next call starts clean.
                        cs.close();
                        curTemp.close();
                        if (curTemp2 != null) {
                            curTemp2.close();
                            curTemp2 = null;
                        }
                    }
                    if (spOption.getItemAtPosition(intPosition).equals("Product Group")) {
                        cs = DB.RetrieveProductGroup(strCustCode, strRouteDate);

                        nameItems = new String[cs.getCount()];
                        codeItems = new String[cs.getCount()];

                        int i = 0;
                        if (cs.getCount() > 0) {
                            if (cs.moveToFirst())
                                do {
                                    nameItems[i] = checkValue(cs.getString(1));
                                    codeItems[i] = cs.getString(0);
                                    i++;
                                } while (cs.moveToNext());
                        }

                        bindList(2);
                        cs.close();
                    }
                    if (spOption.getItemAtPosition(intPosition).equals("MSS")) {
                        cs = DB.RetrieveMSS(strCustCode, strRouteDate);

                        nameItems = new String[cs.getCount()];
                        codeItems = new String[cs.getCount()];

                        int i = 0;
                        if (cs.getCount() > 0) {
                            if (cs.moveToFirst())
                                do {
                                    nameItems[i] = checkValue(cs.getString(1));
                                    codeItems[i] = cs.getString(0);
                                    i++;
                                } while (cs.moveToNext());
                        }

                        bindList(3);
                        cs.close();
                    }
                    if (spOption.getItemAtPosition(intPosition).equals("FACT")) {
                        cs = DB.RetrieveSFMSCat();

                        nameItems = new String[cs.getCount()];
                        codeItems = new String[cs.getCount()];

                        int i = 0;
                        if (cs.getCount() > 0) {
                            if (cs.moveToFirst())
                                do {
                                    nameItems[i] = checkValue(cs.getString(1));
                                    codeItems[i] = cs.getString(0);
                                    i++;
                                } while (cs.moveToNext());
                        }

                        // bindList(4) reads the category names from cs, so it has to run before cs
                        // is closed on the next line.
                        bindList(4);
                        cs.close();
                    }
                }
                break;
            case R.id.frm_plan_addon_delete:
                if (spOption.getItemAtPosition(intPosition).equals("Contact Department")) {
                    int b = 0;
                    list = (ListView) this.findViewById(R.id.frm_mst_custplan_addon_lvcontdept);

                    do {

                        if (list.isItemChecked(b) == true) {
                            // For departments the checked row's label is itself the stored value,
                            // so no separate code array is needed.
                            if (DB.removePlanAddOn2(cls_variable.getSalesmanCode(), strRouteDate, strCustCode, list.getItemAtPosition(b).toString(), "", 0) == true) {
                                RemoveDT("0", list.getItemAtPosition(b).toString(), "");
                            }
                        }

                        b++;
                    } while (b <= list.getCount());

                    ShowMsg(intDeletedCount);
                    try {
                        LoadPlanList(0);
                    } catch (IOException e) {
                    }
                }
                if (spOption.getItemAtPosition(intPosition).equals("Contact")) {
                    int c = 0;
                    list = (ListView) this.findViewById(R.id.frm_mst_custplan_addon_lvcont);

                    do {

                        if (list.isItemChecked(c) == true) {
                            if (DB.removePlanAddOn2(cls_variable.getSalesmanCode(), strRouteDate, strCustCode, ItemsCont[c].toString(), "", 1) == true) {
                                RemoveDT("1", ItemsCont[c].toString(), "");
                            }
                        }

                        c++;
                    } while (c <= list.getCount());

                    ShowMsg(intDeletedCount);
                    try {
                        LoadPlanList(1);
                    } catch (IOException e) {
                    }
                }
                if (spOption.getItemAtPosition(intPosition).equals("Product Group")) {
                    int d = 0;
                    list = (ListView) this.findViewById(R.id.frm_mst_custplan_addon_lvprdgrp);

                    do {

                        if (list.isItemChecked(d) == true) {
                            if (DB.removePlanAddOn2(cls_variable.getSalesmanCode(), strRouteDate, strCustCode, ItemsPrdGrp[d].toString(), "", 2) == true) {
                                RemoveDT("2", ItemsPrdGrp[d].toString(), "");
                            }
                        }

                        d++;
                    } while (d <= list.getCount());

                    ShowMsg(intDeletedCount);
                    try {
                        LoadPlanList(2);
                    } catch (IOException e) {
                    }
                }
                if (spOption.getItemAtPosition(intPosition).equals("MSS")) {
                    int e = 0;
                    list = (ListView) this.findViewById(R.id.frm_mst_custplan_addon_lvmss);
                    do {

                        if (list.isItemChecked(e) == true) {
                            if (DB.removePlanAddOn2(cls_variable.getSalesmanCode(), strRouteDate, strCustCode, ItemsMSS[e].toString(), "", 3) == true) {
                                RemoveDT("3", ItemsMSS[e].toString(), "");
                            }
                        }

                        e++;
                    } while (e <= list.getCount());

                    ShowMsg(intDeletedCount);
                    try {
                        LoadPlanList(3);
                    } catch (IOException e1) {
                    }
                }
                if (spOption.getItemAtPosition(intPosition).equals("FACT")) {
                    int f = 0;
                    list = (ListView) this.findViewById(R.id.frm_mst_custplan_addon_lvfact);
                    do {

                        if (list.isItemChecked(f) == true) {
                            // The pair is taken from the arrays LoadPlanList filled for the FACT
                            // tab, at the same position as the checked row.
                            if (DB.removePlanAddOn2(cls_variable.getSalesmanCode(), strRouteDate, strCustCode, ItemsSFMS[f].toString(), ItemsSFMSSUB[f].toString(), 4) == true) {
                                RemoveDT("4", ItemsSFMS[f].toString(), ItemsSFMSSUB[f].toString());
                            }
                        }

                        f++;
                    } while (f <= list.getCount());

                    ShowMsg(intDeletedCount);
                    try {
                        LoadPlanList(4);
                    } catch (IOException e) {
                    }
                }
                break;

        }
    }
    /**
     * Converts a Calendar.DAY_OF_WEEK value (1 is Sunday, 7 is Saturday) to its English name,
     * which is compared with the plan_day setting; any other value gives "".
     */
    private String getDay(Integer intDay){
        String strDays = "";
        switch(intDay){
            case 1: strDays = "Sunday";break;
            case 2: strDays = "Monday";break;
            case 3: strDays = "Tuesday";break;
            case 4: strDays = "Wednesday";break;
            case 5: strDays = "Thursday";break;
            case 6: strDays = "Friday";break;
            case 7: strDays = "Saturday";break;
        }
        return strDays;
    }
}
