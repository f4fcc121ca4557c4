/*
 * Shows one customer contact as a two-column grid of field label and value, and builds a menu that
 * leads to the other customer detail screens. onCreate first turns the lock settings into the menu
 * labels. It then takes the customer code, contact code and name from the launching intent and
 * asks the customer database for the contact's rows. GetContactInfoDtl turns each row into one
 * grid line per field. The field dtContDtl is shared state: GetContactInfoDtl fills it and
 * onCreate binds it to the grid. The menu's click handler passes the customer code and name to the
 * chosen screen and then closes this one.
 */
package dalravel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TabHost;

import app.EchoPlusApp;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

import lanlelio.cls_splash;

public class cls_cust_dtl_contact_dtl extends EPActivityBase  {
	/**
	 * Two-column table with the label in column 0 and the value in column 1. GetContactInfoDtl
	 * only appends to it and never clears it, so each call adds another full set of rows.
	 */
	private cls_datatable dtContDtl = new cls_datatable();
	
	/**
	 * Assigned in onCreate after the database check. GetContactInfoDtl reads from it, so the
	 * contact query can only run after that assignment.
	 */
	private cls_mst_cust custDB;
	private cls_topmenu TopMenu;
	String strCustCode, strContactCode,strCustName;	
	TabHost tabs;
	public cls_datagrid DataGrid;
	/**
	 * Request code sent with every screen launched from the menu.
	 */
	final int PICK1=1;
	cls_datagrid lvDtl;
	/**
	 * Menu labels filled by RetriveOnOffFeatures. The dialog click handler looks them up by the
	 * position it reports, so they must be built before the dialog is shown.
	 */
	private CharSequence[] items;
	AlertDialog alert;
	AlertDialog.Builder builder;
	/**
	 * Each lock flag is true when its customer screen must be left out of the menu. All start
	 * false until RetriveOnOffFeatures overwrites them.
	 */
	private boolean CustGeneralLock =false;
	private boolean CustContLock= false;
	private boolean CustDeliveryLock= false;
	private boolean CustOpenItemLock= false;
	private boolean CustArAgingLock= false;
	private boolean CustMthAchLock= false;
	private boolean CustInvoiceLock= false;
	private boolean CustSFMSLock= false;
	private boolean CustDRCLock= false;
	private boolean CustOrdStatusLock = false;
	private boolean CustPromoLock= false;
	private boolean CustPlanLock= false;
	private boolean CustMthTraLock= false;
	private boolean CustPromoInfoLock= false;
	private boolean CustPAFLock= false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// The frm_cust_dtl view is registered for a context menu.
			setContentView(R.layout.frm_mst_cust_dtl_contact_dtl); //initialize the main frame for the customer detail
			registerForContextMenu(findViewById(R.id.frm_cust_dtl));
			
			// leave if the database is not available
			if(EchoPlusApp.getDBInstance() == null) { finish(); return; }
			
			// Runs before the contact data loads, so items is ready for any menu opened later.
			RetriveOnOffFeatures();
			custDB = EchoPlusApp.getInstance().getCustomerDB();
			// Keeps the soft keyboard from opening when the window gains focus, even though the
			// header shows its values in EditText fields.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			EditText txt_Cust_Code = (EditText)this.findViewById(R.id.txt_Cust_Code); 
			EditText txt_Cust_Name = (EditText)this.findViewById(R.id.txt_Cust_Name);

		    //get input bundle from the calling screen
		    Intent myLocalIntent = getIntent();
	        Bundle myBundle = myLocalIntent.getExtras();

	        // Without extras the three strings stay null, the header stays empty, and the query
	        // gets null codes.
	        if (myBundle != null) {
					strCustCode = myBundle.getString("Cust_Code");
					strContactCode = myBundle.getString("Contact_code");					
					strCustName = myBundle.getString("Cust_Name");
					txt_Cust_Code.setText(strCustCode);
					txt_Cust_Name.setText(strCustName);
	        }

			lvDtl = (cls_datagrid)findViewById(R.id.lst_cust_contact_dtl);
			
			// Fills dtContDtl directly. The return value is not used because it is that same
			// field, which is bound to the grid a few lines later.
			GetContactInfoDtl(strCustCode,strContactCode);

			// Any xfactor other than 1 doubles the column widths: 320 and 600 instead of 160 and
			// 300. The values go to the grid's addColumnStyle unchanged.
			if(cls_splash.xfactor!=1)
			{
			lvDtl.addColumnStyle(getString(R.string.cust_dtl_contact_dtl_cust_info), "cust_info", 320);
			lvDtl.addColumnStyle(getString(R.string.cust_dtl_contact_dtl_cust_dtl), "cust_detail", 600);	
			}
			else
			{
				lvDtl.addColumnStyle(getString(R.string.cust_dtl_contact_dtl_cust_info), "cust_info", 160);
				lvDtl.addColumnStyle(getString(R.string.cust_dtl_contact_dtl_cust_dtl), "cust_detail", 300);	
			}
			// The data source must be set before create builds the grid, and refresh then draws
			// the rows already in dtContDtl.
			lvDtl.setDataSource(dtContDtl);
			lvDtl.create();   
			lvDtl.refresh();
	       
		} catch (Exception ex) {
			 // Any exception during setup, including one from the contact query, appears as an
			 // error dialog with its message. The activity stays open with whatever had been set
			 // up before the failure.
			 cls_dialog.Err(this, ex.getMessage());
		}
	} 
	/**
	 * The action bar home button closes this screen. Other items go to the base class.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Returns the shared dtContDtl after adding label/value rows for each contact row the database
	 * returns for the given customer and contact codes.
	 */
	private cls_datatable GetContactInfoDtl(String strCustCode, String strContCode) {
	
		// The labels array is parallel to strColContactCode. The label at index i describes the
		// cursor column named at the same index, so index 9 pairs the phone label with
		// cont_tel_no_1. Adding a field means growing both arrays and adding a switch case at the
		// same index.
		String[] strColContact = new String[38];
		String[] strColContactCode =  {"title", "first_name", "last_name", 
				"gender", "birth_date", "marital_status", "med_school",
				"grad_date", "email", "cont_tel_no_1", "cont_tel_no_2",
				"cont_code", "cont_name", "speciality_name", "position_name",
				"pac_code", "dept_name", "asst_name", "loc", "tel_no_1", "tel_no_2",
				"fax_no", "priority_name", "bed_count", "patient_cap",
				"practice_size", "patient_count", "mktg_pref", "personal_interest",
				"med_interest", "visit_freq", "xfield_1", "xfield_2", "notes",
				"status", "hosp_abbv", "hosp_rank", "cont_class"	
				};			
		
		for (int i = 0; i < strColContact.length; i++) {
				
			// Maps each index to its label resource. An index with no case would keep a null
			// label.
			switch (i) {
			case 0: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_title); break;
			case 1: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_fname); break;
			case 2: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_lname); break;
			case 3: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_gender); break;
			case 4: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_birth_day); break;
			case 5: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_marital_status); break;
			case 6: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_medical_school); break;
			case 7: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_graduate_date); break;
			case 8: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_email); break;
			case 9: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_phone); break;
			case 10: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_mobile); break;
			case 11: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_contact_code); break;
			case 12: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_contact_name); break;
			case 13: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_spec_name); break;
			case 14: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_position); break;
			case 15: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_pac_code); break;
			case 16: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_department); break;
			case 17: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_assistant); break;
			case 18: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_location); break;
			case 19: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_tel1); break;
			case 20: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_tel2); break;
			case 21: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_fax_no); break;
			case 22: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_priority); break;
			case 23: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_bed_count); break;
			case 24: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_patient_cap); break;
			case 25: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_prac_size); break;
			case 26: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_patient_per_day); break;
			case 27: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_mktgpref); break;
			case 28: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_interest); break;
			case 29: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_medical_call); break;
			case 30: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_visit_freq); break;
			case 31: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_xfield1); break;
			case 32: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_xfield2); break;
			case 33: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_notes); break;
			case 34: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_status); break;
			case 35: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_hosp_abbv); break;
			case 36: strColContact[i]= getString(R.string.cust_dtl_contact_dtl_hosp_rank); break;
			case 37: strColContact[i]= getString(R.string.mst_cust_class); break;
			}
							
		}
		
			// The column names must match the two data names given to addColumnStyle in onCreate.
			dtContDtl.addColumn("cust_info"); dtContDtl.addColumn("cust_detail");	
		
			// The sort order comes from cls_variable.getContSortString and is passed straight to
			// the query.
			Cursor cursor = custDB.RetrieveContactDetails(strCustCode,strContCode,cls_variable.getContSortString());
			try {
			// Every cursor row expands into 38 grid rows in array order. If two contacts match,
			// the grid gets 76 rows. An empty cursor adds none and leaves only the column headers.
			for (cursor.moveToFirst(); !cursor.isAfterLast();cursor.moveToNext())
		{
			for (int j = 0; j < strColContact.length; j++) {	
			
				cls_datatable.cls_datarow dr = dtContDtl.newRow();
				dr.set(0,strColContact[j]);					        
				// The value is read by column name, so the query must select every name in
				// strColContactCode. getColumnIndex returns -1 for a name the result does not
				// contain.
				dr.set(1, cursor.getString(cursor.getColumnIndex(strColContactCode[j])));		
		        dtContDtl.add(dr);   		            
			 }
			   }	
	
			} finally { cursor.close(); }
		return dtContDtl;
	}
	
	/**
	 * Only hands the result to the base class. Screens started from the menu never report back
	 * here, because this activity finishes right after starting them.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	private void RetriveOnOffFeatures() {
		
		// Each lock is read by its settings key. For each key, true hides one entry in the menu
		// below.
		CustGeneralLock = cls_variable.retrieveLockSetting("cust_general_lock");
		CustContLock  = cls_variable.retrieveLockSetting("cust_cont_lock");
		CustDeliveryLock  = cls_variable.retrieveLockSetting("cust_dlvy_lock");
		CustOpenItemLock  = cls_variable.retrieveLockSetting("cust_open_item_lock");
		CustArAgingLock  = cls_variable.retrieveLockSetting("cust_ar_aging_lock");
		CustMthAchLock  = cls_variable.retrieveLockSetting("cust_mth_ach_lock");
		CustInvoiceLock = cls_variable.retrieveLockSetting("cust_invoice_lock");
		CustSFMSLock  = cls_variable.retrieveLockSetting("cust_sfms_lock");
		CustDRCLock  = cls_variable.retrieveLockSetting("cust_drc_lock");
		CustOrdStatusLock  = cls_variable.retrieveLockSetting("cust_ord_status_lock");
		CustPromoLock =  cls_variable.retrieveLockSetting("cust_promo_lock");
		CustPlanLock  = cls_variable.retrieveLockSetting("cust_plan_lock");
		CustMthTraLock  = cls_variable.retrieveLockSetting("cust_mth_tra_lock");
		CustPromoInfoLock  = cls_variable.retrieveLockSetting("cust_promo_info_lock");
		CustPAFLock  = cls_variable.retrieveLockSetting("cust_paf_lock");
		
		// The order of these checks sets the menu order. For example, if only the general and
		// contact locks are set, the first entry is the delivery address. The goods return history
		// comes right after the sales history, even though its flag is read later.
		List<String> actions = new ArrayList<String>();
		if (CustGeneralLock == false) actions.add(getString(R.string.mnu_custgen_generalinfo)); 
		if (CustContLock == false)  actions.add(getString(R.string.mnu_custgen_contact));
		if (CustDeliveryLock == false) actions.add(getString(R.string.mnu_custgen_deliveryaddress));
		if (CustOpenItemLock  == false)  actions.add(getString(R.string.mnu_custgen_openitem));
		if (CustArAgingLock == false) actions.add(getString(R.string.mnu_custgen_ARaging));
		if (CustMthAchLock == false) actions.add(getString(R.string.mnu_custgen_mthsaleshistory));
		if (CustMthTraLock == false) actions.add(getString(R.string.mnu_custgen_mthgoodsreturnhistory));
		if (CustInvoiceLock == false) actions.add(getString(R.string.mnu_custgen_invoicehistory));
		if (CustSFMSLock  == false) actions.add(getString(R.string.mnu_custgen_FACThistory));
		if (CustDRCLock == false)  actions.add(getString(R.string.mnu_custgen_IFCrecord));
		if (CustOrdStatusLock == false)  actions.add(getString(R.string.mnu_custgen_orderstatus));
		if (CustPAFLock == false) actions.add(getString(R.string.mnu_custgen_PAF));
		if (CustPromoInfoLock  == false) actions.add(getString(R.string.mnu_custgen_promotioninfo));
		if (CustPlanLock == false) actions.add(getString(R.string.mnu_custgen_planhistory));
		
		// Converts the list to an array of exactly the same length, so the dialog positions match
		// the list indexes.
		items = actions.toArray(new CharSequence[actions.size()]);
	}
	
	  /**
	   * Shows the customer section picker built from items. The choice starts the matching detail
	   * screen for the same customer and then closes this contact view.
	   */
	  private void LoadMenuItem() {
	    	
	    	// This local builder hides the field of the same name, which stays unused here.
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setTitle(getString(R.string.mnu_custgen_selection));
	        
	    	builder.setItems(items, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
	            
	        	// The bundle holds only the customer code and name. The contact code is not sent,
	        	// so the target screen opens at customer level.
	        	Bundle rptData = new Bundle();
	    		rptData.putString("Cust_Code", strCustCode);	
	    		rptData.putString("Cust_Name", strCustName);
	        		// The item is picked by comparing its label text, not its position, because
	        		// locked entries shift the positions.
	        		String strSelected = items[item].toString();
	        		// String.matches reads the resource text as a regular expression. It works
	        		// like plain equality only while a label has no regex metacharacters such as
	        		// parentheses.
	        		if (strSelected.matches(getString(R.string.mnu_custgen_generalinfo))) {
	        			Intent intentGeneralInfo = new Intent(cls_cust_dtl_contact_dtl.this, cls_cust_dtl_general.class);
		        		intentGeneralInfo.putExtras(rptData);
		        		startActivityForResult(intentGeneralInfo, PICK1);
		        		// Finishing right after the start replaces this screen with the target, so
		        		// the back button skips the contact view.
		        		finish();
	        		}
	        		else if (strSelected.matches(getString(R.string.mnu_custgen_contact))) {
	        			Intent intentContact = new Intent(cls_cust_dtl_contact_dtl.this, cls_cust_dtl_contact.class);	
		        		intentContact.putExtras(rptData);
		        		startActivityForResult(intentContact, PICK1);
		        		finish();
	        		}	   
	        		else if(strSelected.matches(getString(R.string.mnu_custgen_deliveryaddress))) {
	        			Intent intentConsigneeInfo = new Intent(cls_cust_dtl_contact_dtl.this, cls_cust_dtl_del_add.class);
		        		intentConsigneeInfo.putExtras(rptData);
		        		startActivityForResult(intentConsigneeInfo, PICK1);
		        		finish();
	        		}
	        		
	        		else if(strSelected.matches(getString(R.string.mnu_custgen_openitem))) {
	        			Intent intentOpenItem = new Intent(cls_cust_dtl_contact_dtl.this, cls_cust_dtl_open_item.class);
		        		intentOpenItem.putExtras(rptData);
		        		startActivityForResult(intentOpenItem, PICK1);
		        		finish();
	        		}
	        		
	        		else if(strSelected.matches(getString(R.string.mnu_custgen_ARaging))) {
	        			
	        			Intent intentARAging = new Intent(cls_cust_dtl_contact_dtl.this, cls_cust_dtl_ar_aging.class);
		        		intentARAging.putExtras(rptData);
		        		startActivityForResult(intentARAging, PICK1);
		        		finish();
	        		}	 
	        		else if(strSelected.matches(getString(R.string.mnu_custgen_mthsaleshistory))) {

	        			Intent intentMthSales = new Intent(cls_cust_dtl_contact_dtl.this, cls_cust_dtl_mth_sls_hist.class);
		        		intentMthSales.putExtras(rptData);
		        		startActivityForResult(intentMthSales, PICK1);
		        		finish();
	        		}	
	        		else if(strSelected.matches(getString(R.string.mnu_custgen_mthgoodsreturnhistory))) {
	        			Intent intentMthGoodsReturn = new Intent(cls_cust_dtl_contact_dtl.this, cls_cust_dtl_mth_grtn_hist.class);
		        		intentMthGoodsReturn.putExtras(rptData);
		        		startActivityForResult(intentMthGoodsReturn, PICK1);
		        		finish();
	        		}	
	        		else if(strSelected.matches(getString(R.string.mnu_custgen_invoicehistory))) {
	        			Intent intentInvoiceHistory = new Intent(cls_cust_dtl_contact_dtl.this, cls_cust_dtl_inv_hist.class);
		        		intentInvoiceHistory.putExtras(rptData);
		        		startActivityForResult(intentInvoiceHistory, PICK1);
		        		finish();
	        		}	
	        		else if(strSelected.matches(getString(R.string.mnu_custgen_FACThistory))) {
	        			Intent intentFactHistory = new Intent(cls_cust_dtl_contact_dtl.this, cls_cust_dtl_mth_fact_hist.class);
		        		intentFactHistory.putExtras(rptData);
		        		startActivityForResult(intentFactHistory, PICK1);
		        		finish();
	        		}	
	        		else if(strSelected.matches(getString(R.string.mnu_custgen_IFCrecord))) {
	        			Intent intentIfcRecord = new Intent(cls_cust_dtl_contact_dtl.this, cls_cust_dtl_ifc.class);
		        		intentIfcRecord.putExtras(rptData);
		        		startActivityForResult(intentIfcRecord, PICK1);
		        		finish();
	        		}	
	        		else if(strSelected.matches(getString(R.string.mnu_custgen_orderstatus))) {	        			
	        			Intent intentOrderStatus = new Intent(cls_cust_dtl_contact_dtl.this, cls_cust_dtl_order_status.class);
		        		intentOrderStatus.putExtras(rptData);
		        		startActivityForResult(intentOrderStatus, PICK1);
		        		finish();
	        		}
	        		else if(strSelected.matches(getString(R.string.mnu_custgen_PAF))) {	        			
	        			Intent intentOrderStatus = new Intent(cls_cust_dtl_contact_dtl.this, cls_cust_dtl_paf.class);
		        		intentOrderStatus.putExtras(rptData);
		        		startActivityForResult(intentOrderStatus, PICK1);
		        		finish();
	        		}
	        		else if(strSelected.matches(getString(R.string.mnu_custgen_promotioninfo))) {	
	        			Intent intentFactHistory = new Intent(cls_cust_dtl_contact_dtl.this, cls_cust_dtl_promo.class);
		        		intentFactHistory.putExtras(rptData);
		        		startActivityForResult(intentFactHistory, PICK1);
		        		finish();
	        		}
	        		else if(strSelected.matches(getString(R.string.mnu_custgen_planhistory))) {	        			
	        			// The plan history entry opens the cls_cust_dtl_preplan screen with the
	        			// same bundle. Like every branch, it finishes this activity.
	        			Intent intentOrderStatus = new Intent(cls_cust_dtl_contact_dtl.this, cls_cust_dtl_preplan.class);
		        		intentOrderStatus.putExtras(rptData);
		        		startActivityForResult(intentOrderStatus, PICK1);
		        		finish();
	        		}	        		
	        		
	        		
     
	        }   }); 
	        // Keeps the shown dialog in the alert field.
	        alert = builder.create(); alert.show();
	        
	    }
}
