/*
 * Lets the user pick customers and their contacts for a reminder transaction, then returns the
 * joined customer names to the caller as the activity result. onCreate fills a route spinner from
 * the customer database and sets up the selection tables. In update mode "K" it also preloads the
 * saved customer/contact pairs into dtSelectedContact. Choosing a route or typing in the search
 * box refills groups and dtCust, and the expandable list shows one group per customer, with that
 * customer's contacts loaded into children when its group is clicked. Checkbox changes mark rows
 * in dtSelectedContact with ind "*" or "". Save, the menu item and Back all call
 * saveReminderCustCont, which copies the marked rows into the static dtTempCust.
 */
package briveno;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.EchoPlusApp;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.edit_text.cls_edit_text;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;
import ralnoria.cls_txn_reminder;

import obvitia.cls_format;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

import lanlelio.cls_splash;

/**
 * The activity acts as its own group click, group expand and checkbox listener, and every group
 * and child row the adapter builds registers it on its checkbox.
 */
public class cls_reminder_add extends EPActivityBase implements ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener,
		AdapterView.OnItemLongClickListener, CompoundButton.OnCheckedChangeListener{


	/**
	 * Static, so its rows survive from one opening of this screen to the next. onCreate reads it
	 * to seed dtSelectedContact, and to decide whether update mode reloads from the database.
	 * saveReminderCustCont rebuilds it when leaving.
	 */
	public static cls_datatable dtTempCust = new cls_datatable();
	private ArrayAdapter<Route> mAdapter;
	/**
	 * One entry per database route, followed by two fixed entries, "all" and then "search". Other
	 * code selects them by size()-2 and size()-1, so they must remain the last two.
	 */
	private List<Route> mRoute = new ArrayList<Route>();
	private cls_mst_cust custDB;
	private Spinner spnRoute;
	/**
	 * When not empty, spnRouteOnItemSelected appends an extra row to dtCust with this code and the
	 * new-customer label.
	 */
	private String strNewCustCode = "";
	cls_txn_reminder DB;
	private String strTxnNo;
	/**
	 * Defaults to empty so the comparisons with "K" still work when the activity is started
	 * without extras.
	 */
	private String strUpdateMode = "";
	private cls_datatable dtContact = new cls_datatable();
	private String strTodayDate;
	private cls_format format = new cls_format();
	private cls_edit_text txtSearch;

	/**
	 * One display string per customer in the form "name\ncode". Several methods recover the
	 * customer code by taking the text after the first newline, so "Shop A\nC001" yields "C001"
	 * and this format must be kept.
	 */
	ArrayList<String> groups = new ArrayList<String>();
	/**
	 * children[g][i] holds the contact code of the i-th contact of group g. It is reallocated on
	 * every group click with the clicked customer's contact count as the width of every row, and
	 * only the clicked group's row is filled.
	 */
	String[][] children;
	ExpandableListView epView;
	ExpandableListAdapter ExplvAdapter;
	String strCustCode ;
	LinearLayout llContent;
	String strSelectedCustName = "";
	private static cls_datatable dtCust = new cls_datatable();
	/**
	 * intLastClicked is the group expanded last; onGroupExpand collapses it when another group
	 * opens.
	 */
	int intGroups,intLastClicked;
	TextView textViewGroup;
	TextView textViewChild;
	/**
	 * True until the first expansion, so the first expand does not try to collapse a group that
	 * was never opened.
	 */
	boolean blninit = true;
	/**
	 * Selection state: each row carries cust_code, and cont_code for contact rows, with ind "*"
	 * when checked and "" when cleared. Rows created from a group header have no cont_code.
	 */
	cls_datatable dtSelectedContact = new cls_datatable();
	/**
	 * selectedG is overwritten by onGroupExpand and by every child row drawn. onCheckedChanged
	 * uses it to find the group that a child checkbox belongs to.
	 */
	int selectedG=0,selectedC=0;
	ArrayList<View> vHeaderArray = new ArrayList<View>();
	View v,vHeader;
	cls_datatable.cls_datarow drTempSelectedContact;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.frm_reminder_customer);

			// Keeps the soft keyboard hidden when the screen opens, even though a search box is
			// present.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			DB = EchoPlusApp.getInstance().getReminderDB();
			custDB = EchoPlusApp.getInstance().getCustomerDB();

			Intent myLocalIntent = getIntent();
			Bundle myBundle = myLocalIntent.getExtras();
			

			// Extras are optional; without them strTxnNo stays null and strUpdateMode stays empty.
			if (myBundle != null) {
				strTxnNo = myBundle.getString("txn_no");
				strUpdateMode = myBundle.getString("update_mode");
			}
			
			
			// setting done or save button
			Button saveBtn = (Button) findViewById(R.id.btnSave);
			
			// Saving, then returning the joined names with RESULT_OK: the same sequence runs for
			// the menu item and the Back key.
			saveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveReminderCustCont();
					Intent intent = new Intent();
					intent.putExtra("selected_customer_name", strSelectedCustName);
					setResult(RESULT_OK, intent);					
					finish();
				}
			});
			
			// for retrieving currentdate
			Calendar today = Calendar.getInstance();
			// Today is formatted with formatShortDate so it can be compared as a string with route
			// start dates formatted the same way below.
			strTodayDate = format.formatShortDate(today.getTime());

			
			spnRoute = (Spinner) findViewById(R.id.spn_mst_cust_route);
			
			// Picks the default route. It is the first route, in cursor order, whose start_date is
			// non-empty and, once formatted, compares >= today; otherwise index 0. Example: R1
			// starts before today and R2 starts today, so index 1 is chosen.
			int intSelectedIndex = 0;
			int intCounter = 0;
			boolean isSet = false;
			
			Cursor csr = custDB.RetrieveRoute();
				
			if (csr.moveToFirst()) {
				do {
					Route route = new Route(csr.getString(csr
							.getColumnIndex("route_name")), csr.getString(csr
							.getColumnIndex("route_code")));
					mRoute.add(route);
					
					if(!isSet){
						if (!format.NullToEmpty(
								csr.getString(csr.getColumnIndex("start_date"))).equals("")
								&& format.formatShortDateFrStr(
										format.NullToEmpty(
												csr.getString(csr.getColumnIndex("start_date")))).compareTo(strTodayDate) >= 0) {
							intSelectedIndex = intCounter;
							isSet = true;
							
						}
					}
					
					intCounter++;
				} while (csr.moveToNext());

			}

			csr.close();
			// The fixed entries go after the database routes, keeping the size()-2 / size()-1
			// positions valid.
			mRoute.add(new Route(getString(R.string.all), "all"));
			mRoute.add(new Route(getString(R.string.search_result), "search"));

			mAdapter = new ArrayAdapter<Route>(this,
					R.layout.frm_spinner_text, mRoute);
			mAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnRoute.setAdapter(mAdapter);
			spnRoute.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					spnRouteOnItemSelected(arg0, arg1, arg2, arg3);

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			
			// Selecting the default route fires the item-selected listener, which loads that
			// route's customers into the list.
			spnRoute.setSelection(intSelectedIndex);
			

			// For Search Customer
			AutoCompleteTextView custSearchAutoComplete = (AutoCompleteTextView) findViewById(R.id.auto_comp_search_cust);
			// Runs a search on every text change rather than on a button press.
			custSearchAutoComplete.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable arg0) {
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

					// Non-empty text searches. Clearing the box selects the "all" entry
					// (size()-2), which reloads the full customer list through
					// spnRouteOnItemSelected.
					if (arg0.length() > 0) {
						btnSearchOnClick(arg0);
					} else {
						spnRoute.setSelection(mRoute.size() - 2);
					}

				}

			});
			
			//this is Group Header
			dtCust.addAllColumns(new String[] {"txn_no","cust_name","cust_code","cont_code","ind"});
			
			//this is selected dt. should load contact if customer code is selected
			dtTempCust.addAllColumns(new String[] {"txn_no","cust_code","cont_code","ind"});
			
			//for selected customer and contact
			dtSelectedContact.addAllColumns(new String[] {"txn_no","cust_code","cont_code","ind"});
			
			//dt contact
			dtContact.addAllColumns(new String[] {"cont_code","cont_name","speciality_name","position_name"});
			
			//for update mode, load all customer to dtselected contact
			if(strUpdateMode.equals("K") && dtTempCust.getRowSize() == 0){
				// Update mode with nothing carried over in dtTempCust: every saved customer of the
				// transaction and each of its saved contacts becomes a selected row (ind "*") in
				// dtSelectedContact.
				Cursor curRemCust =DB.getCustomer(strTxnNo);
				for (curRemCust.moveToFirst(); !curRemCust.isAfterLast(); curRemCust.moveToNext()) {
					String custCode = curRemCust.getString(curRemCust.getColumnIndex("cust_code"));

					// Load all Contact under this customers
					Cursor curCustCont = DB.getCustomerContact(strTxnNo,custCode);
					for (curCustCont.moveToFirst(); !curCustCont.isAfterLast(); curCustCont.moveToNext()) {
						String contName = curCustCont.getString(curCustCont.getColumnIndex("cont_code"));
						
						cls_datatable.cls_datarow drnew = dtSelectedContact.newRow();
						drnew.set("txn_no", strTxnNo);
						drnew.set("cust_code", custCode);
						drnew.set("ind", "*");
						drnew.set("cont_code", contName);
						
						dtSelectedContact.add(drnew);
					}
					curCustCont.close();
				}
				curRemCust.close();
			}
			else {
				// Otherwise the pairs left in dtTempCust by an earlier save are re-marked as
				// selected. These rows are created without txn_no.
				if (dtTempCust != null && dtTempCust.getRowSize() > 0) {
					for(cls_datatable.cls_datarow drCust:dtTempCust.getAllRows()){
						
						cls_datatable.cls_datarow drnew = dtSelectedContact.newRow();
						drnew.set("cust_code", drCust.get("cust_code"));
						drnew.set("ind", "*");
						drnew.set("cont_code", drCust.get("cont_code"));
						dtSelectedContact.add(drnew);
						
					}
				}
			}
			

			epView = (ExpandableListView) findViewById(R.id.explstvremindercust);
			ExplvAdapter = new ExpandableListAdapter(this);
			epView.setAdapter(ExplvAdapter);
			
			// Group clicks load a customer's contacts, and group expands keep only one group open.
			epView.setOnGroupClickListener(this);
			epView.setOnGroupExpandListener(this);	

			// Returning false leaves child clicks unconsumed; selection itself is driven by the
			// row checkboxes.
			epView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                
                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                        int groupPosition, int childPosition, long id) {
                    return false;
                }
	        });
			
		} catch (Exception ex) {
			// Any setup failure is shown in a dialog, and the screen keeps whatever was
			// initialised up to that point.
			cls_dialog.Err(this, ex.getMessage());
		}

	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item) {
		
		// Home closes the screen without saving or setting a result, while select_cust saves and
		// returns the names like the Save button.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		else if(item.getItemId() == R.id.select_cust){
			saveReminderCustCont();
			Intent intent = new Intent();
			intent.putExtra("selected_customer_name", strSelectedCustName);
			setResult(RESULT_OK, intent);					
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	
	/**
	 * Spinner entry. ArrayAdapter shows toString(), so the label is what the user sees. The value
	 * is a route code or one of "all" and "search".
	 */
	private class Route {
		private String mText;
		private String mValue;

		public Route(String text, String value) {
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

		public void setText(String text) {
			mText = text;
		}

		@Override
		public String toString() {
			return mText;
		}

	}

	/**
	 * Search customer
	 * @param arg0
	 */
	private void btnSearchOnClick(CharSequence arg0) {
		// Looks customers up by code or name. Only when there are hits does it replace dtCust and
		// groups and switch the spinner to "search". On no hits the current list stays and a toast
		// is shown.
		try {
			
			Cursor csr = custDB.getCustListByCustCodeOrName2(arg0.toString());
			if(csr.getCount()>0){
				dtCust.clear();
				groups.clear();

				if (csr.moveToFirst()) {
					do{
						cls_datatable.cls_datarow dr = dtCust.newRow();
						dr.set("cust_name", csr.getString(csr.getColumnIndex("cust_name")));
						dr.set("cust_code", csr.getString(csr.getColumnIndex("cust_code")));
						
						dtCust.add(dr);
						
						groups.add(dr.get("cust_name") +"\n"+dr.get("cust_code"));
						
					}while (csr.moveToNext());
					csr.close();
				}
				
				//change to search
				spnRoute.setSelection(mRoute.size()-1);
			}else{
				csr.close();
				Toast.makeText(this, getString(R.string.strNoSelectedRecord),
						100).show();
			
			}
			
			
			ExplvAdapter.notifyDataSetChanged();
			
		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
			
		}		
	}	

	/**
	 * Load all customer and contact per selected route in spinner
	 * @param arg0
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 */
	private void spnRouteOnItemSelected(AdapterView<?> arg0, View arg1,
			int arg2, long arg3) {
		
		// this is last item
		if (mRoute.size() - 1 == arg2) {
			// The "search" entry is last. Selecting it must not reload, because btnSearchOnClick
			// has just filled the list.
			return;
		}

		Route route = (Route) mAdapter.getItem(arg2);

		Cursor csr = custDB.getCustList(route.getValue(),
				strTodayDate, cls_variable.getCustomerSortString(),
				"", 0,false);

		// dtTempCust is cleared together with the list. dtSelectedContact is kept, so checkmarks
		// survive route changes. In update mode LoadCustCont refills dtTempCust customer by
		// customer.
		dtCust.clear();
		dtTempCust.clear();
		groups.clear();
		cls_datatable.cls_datarow dr;
		if (csr.moveToFirst()) {
			do {
				dr = dtCust.newRow();
				dr.set("cust_name", csr.getString(csr.getColumnIndex("cust_name")));
				dr.set("cust_code", csr.getString(csr.getColumnIndex("cust_code")));
				
				groups.add(dr.get("cust_name") +"\n"+dr.get("cust_code"));
				
				if (strUpdateMode.equals("K")) {
					// Runs before dtCust.add so the row already carries ind and cont_code when it
					// is added.
					LoadCustCont(strTxnNo, dr);
				}
				
				dtCust.add(dr);
				
			} while (csr.moveToNext());
			
		}
		csr.close();

		if (strNewCustCode.compareTo("") != 0) {
			// This row goes into dtCust only; groups is not extended here.
			dr = dtCust.newRow();
			dr.set("cust_name", getString(R.string.mst_cust_new_cust));
			dr.set("cust_code", strNewCustCode);
			
			dtCust.add(dr);
			
			
		}
		
		ExplvAdapter.notifyDataSetChanged();

	}

	/**
	 * For each saved contact of the customer in the transaction with a non-null code, it adds a
	 * selected row to dtTempCust and marks dr with "*" and that code. Example: saved contacts C1
	 * and C2 add two rows to dtTempCust, and dr ends with cont_code C2.
	 */
	private void LoadCustCont(String strTxnNo, cls_datatable.cls_datarow dr) {
		try{
			Cursor csr = DB.getCustomerContact(strTxnNo, dr.get("cust_code"));
			csr.moveToFirst();
			if (csr.getCount() > 0) {
				while (csr.isAfterLast() == false) {
					cls_datatable.cls_datarow drnew = dtTempCust.newRow();
					
					drnew.set("txn_no", strTxnNo);
					drnew.set("cust_code", csr.getString(csr.getColumnIndex("cust_code")));

					String strContacts = csr.getString(csr.getColumnIndex("cont_code"));
					if (strContacts != null) {
						dr.set("ind", "*");
						dr.set("cont_code", strContacts);
						
						drnew.set("ind", "*");
						drnew.set("cont_code", strContacts);
						
						dtTempCust.add(drnew);
						
					}
					csr.moveToNext();
				}
			}
			csr.close();
		}catch(Exception e){
			cls_dialog.Err(this, e.getMessage());
		}
		
		
	}
	
	/**
	 * Rebuilds dtTempCust from the rows of dtSelectedContact marked "*", and appends each
	 * customer's trimmed name to strSelectedCustName. Because dtTempCust is cleared first, both
	 * lookups below can only match rows added earlier in this same loop. Selected rows with the
	 * same customer and contact therefore end up as one row. Always returns true.
	 */
	private boolean saveReminderCustCont() {

		dtTempCust.clear();
		ArrayList<String> lstNamedCust = new ArrayList<String>();
		for(cls_datatable.cls_datarow drCust:dtSelectedContact.getAllRows()){
			
			// selected item only
			if(drCust.get("ind") != null  &&  drCust.get("ind").equals("*") ){
		
				String custCode = drCust.get("cust_code");
				String custName =  cls_reminder.CustName(DB,custCode).trim();
				// Names are joined with " , ", so customers named A and B give "A , B".
				if (strSelectedCustName.isEmpty()) {
					strSelectedCustName = custName;
				} else if (!lstNamedCust.contains(custCode)) {
					strSelectedCustName = strSelectedCustName + " , "
							+ custName;
				}
				lstNamedCust.add(custCode);
				
				//check if contact can send here so i can save it
				String strCont;
				if (drCust.get("cont_code") != null) {
					strCont =  drCust.get("cont_code");
				}
				else {
					// Header rows carry no cont_code, so the customer's first contact from
					// RetrieveAllContactInfo is used instead.
					strCont = getRemindersCustomerDefaultContact(custCode);
				}
				
				HashMap<String, String> condition =  new HashMap<String,String>();
				condition.put("txn_no", strTxnNo);
				condition.put("cust_code", drCust.get("cust_code"));
				condition.put("cont_code", strCont);
				
				
				// First tries an existing row with the same txn, customer and contact. Then it
				// tries one for the customer with an empty contact, filling in its contact. Only
				// when neither exists does it add a new row.
				cls_datatable.cls_datarow[] row = dtTempCust.select(condition);
				if (row.length > 0) {
					cls_datatable.cls_datarow drTempCust = row[0];
					drTempCust.set("cust_code",drCust.get("cust_code"));
					drTempCust.set("cont_code",strCont);
					
					dtTempCust.update(drTempCust);
					
				} 
				else {
					
					condition =  new HashMap<String,String>();
					condition.put("txn_no", strTxnNo);
					condition.put("cust_code", drCust.get("cust_code"));
					condition.put("cont_code", "");

					row = dtTempCust.select(condition);
					
					if(row.length>0){
						cls_datatable.cls_datarow drTempCust = row[0];
						drTempCust.set("cust_code",drCust.get("cust_code"));
						drTempCust.set("cont_code",strCont);
						
						dtTempCust.update(drTempCust);
						
					}else{
						cls_datatable.cls_datarow drTempCust = dtTempCust.newRow();
						drTempCust.set("txn_no", strTxnNo);
						drTempCust.set("cust_code",drCust.get("cust_code"));
						drTempCust.set("cont_code",strCont);
						
						dtTempCust.add(drTempCust);
						
					}
					
				}
			}
		}	
			
		
		return true ;
		
		
		
	}
	
	/**
	 * Walks every matching row and keeps overwriting result, so it returns the cont_code of the
	 * last row, or null when there is none.
	 */
	public String getRemindersCustomerContactByTxn(String strCustCode) {
		
		String result = null;
		
		Cursor curRem = DB.getRemindersCustomerContactByTxn(strTxnNo, strCustCode);
		
		curRem.moveToFirst();
		while(curRem.isAfterLast()==false){
			
			result = curRem.getString(curRem.getColumnIndex("cont_code"));
			
			curRem.moveToNext();
			
		}

		return result;
	}	
	
	/**
	 * Returns the first contact code of the customer. With no contacts, reading the empty cursor
	 * throws; the error is shown in a dialog and null is returned.
	 */
	public String getRemindersCustomerDefaultContact(String strCustCode) {
		
		String result = null;
		
		Cursor curRemCust;
		
		try {
			
			curRemCust = custDB.RetrieveAllContactInfo(strCustCode);
			curRemCust.moveToFirst();
			
			try {
				result = curRemCust.getString(curRemCust.getColumnIndex("cont_code"));
			} finally {
				curRemCust.close();
			}
					
		} catch (Exception e) {
			
			cls_dialog.Err(this,e.getMessage());
		}  
		
		return result;
		
	}
	
	/**
	 * Fills row intGroupPosition of children with the customer's contact codes in cursor order.
	 * children must already be sized by getCustContactCount() for the same customer, which onGroupClick does just
	 * before calling this.
	 */
	public void getRemindersCustomerContactByTxn(int intGroupPosition,String strCustCode ) {
		
		Cursor curRemCust; 
		try {
			
			curRemCust = custDB.RetrieveAllContactInfo(strCustCode);
			
			curRemCust.moveToFirst();
			int i = 0 ;
			while (curRemCust.isAfterLast() == false) {
				
				children[intGroupPosition][i] = curRemCust.getString(curRemCust.getColumnIndex("cont_code"));			
				
				curRemCust.moveToNext();
				i++;
			}
			curRemCust.close();
			
		} catch (Exception e) {
			cls_dialog.Err(this,e.getMessage());
		}  
		
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back saves and returns the names like the Save button. The event is then still passed to
	    // the superclass.
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) { 
	    	try {
	    		saveReminderCustCont();
				Intent intent = new Intent();
				intent.putExtra("selected_customer_name", strSelectedCustName);
				setResult(RESULT_OK, intent);					
				finish(); 
			} catch (Exception e) {
				
				cls_dialog.Err(this , e.getMessage());
			}
	       
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Redraws the list so checkbox and highlight states are re-read from dtSelectedContact.
		ExplvAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}

	

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
		return false;
	}
	
	/**
	 * Keeps a single group open by collapsing the previously expanded one when a different group
	 * expands.
	 */
	@Override
	public void onGroupExpand(int groupPosition) {		

			if (!blninit) {				
			    if (groupPosition != intLastClicked)
			    	epView.collapseGroup(intLastClicked);
			}
			
			selectedG = groupPosition;			
			intLastClicked = groupPosition;	
			blninit = false;
			
	}
	
	@Override
	public void onGroupCollapse(int groupPosition) {
		// Redraws the list after a group closes.
		ExplvAdapter.notifyDataSetChanged();
	}
			
	/**
	 * Order matters here. strCustCode must be set first because getCustContactCount() reads it, and children must be
	 * reallocated before it is filled. Example: clicking "Shop A\nC001" with 3 contacts creates
	 * String[groups.size()][3] and fills row groupPosition. Returning false lets the list still
	 * expand or collapse the group.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView arg0, View arg1,
			int groupPosition, long arg3) {
		
			//get the cust code
			strCustCode = groups.get(groupPosition).substring(groups.get(groupPosition).indexOf("\n")+1 );
			
			children =  new String[groups.size()][getCustContactCount()];
			
			// load the contacts of the clicked customer
			getRemindersCustomerContactByTxn(groupPosition,strCustCode);			
		
			return false;
	}	
	
	/**
	 * Counts the contacts of the customer in strCustCode; the result sets the width of every row
	 * of children.
	 */
	public int getCustContactCount(){
		Cursor x = custDB.RetrieveAllContactInfo(strCustCode);
		x.moveToFirst();
		int intCount = x.getCount();
		x.close();
		return intCount;
	}	

/***********************************************************************************************************************
* Class for Expandable List View
***********************************************************************************************************************/
	
	/**
	 * Adapter for the Expandable list
	 */
	public class ExpandableListAdapter extends BaseExpandableListAdapter {

		private Context context;
		private LayoutInflater inflater;

		public ExpandableListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public Object getChild(int groupPosition, int childPosition) {
			// Contact code of the child; ContName in getChildView turns it into the displayed
			// text.
			return children[groupPosition][childPosition];
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Before any group click children is null, so the exception is caught and 0 is returned.
		 * After a click, every group reports the clicked customer's contact count.
		 */
		public int getChildrenCount(int groupPosition) {
			try {
				return children[groupPosition].length;
			} catch (Exception e) {
				return 0;
			}
			
		}

		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			v=null;

			// Side effect: the last drawn child decides selectedG, which onCheckedChanged uses to
			// resolve child checkboxes.
			selectedG=groupPosition;
			selectedC=childPosition;
			
			try {
					if (convertView != null)
						v = convertView;
					else
						v = inflater.inflate(R.layout.child_row, parent, false);
					
					TextView rgb = (TextView) v.findViewById(R.id.rgb);

					if (rgb != null) {
						rgb.setTextSize(8*cls_splash.xfactor);
						rgb.setPadding(60, 0, 0, 0);
						rgb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_right, 0, 0, 0);
						rgb.setText(cls_reminder.ContName(DB,getChild(groupPosition, childPosition).toString()));
					}
					
					CheckBox cb = (CheckBox) v.findViewById(R.id.check1);
					// The listener is attached before setChecked below, so restoring the state of
					// a recycled row can itself call onCheckedChanged.
					cb.setOnCheckedChangeListener(cls_reminder_add.this);
					// A child tag is its index as an Integer, with no "G" prefix; onCheckedChanged
					// tells header and child tags apart this way.
					cb.setTag(childPosition);
					
					HashMap<String, String> condition =  new HashMap<String,String>();
					String strCustCode =  groups.get(groupPosition).substring(groups.get(groupPosition).indexOf("\n")+1 );
					condition.put("cust_code",strCustCode);
					condition.put("cont_code",ExplvAdapter.getChild(groupPosition, childPosition).toString());
					
					// The row's checkbox and highlight follow the dtSelectedContact row for this
					// customer and contact: ind "" means unchecked, any other value checked and
					// highlighted, and no row unchecked.
					cls_datatable.cls_datarow[] row = dtSelectedContact.select(condition);
					
					if(row.length>0){
							
							if(row[0].get("ind").equals("")) {
								cb.setChecked(false);
								
								//changing the color
								rgb.setBackgroundColor(Color.TRANSPARENT);
								rgb.setTextColor(Color.BLACK);
							}
							else {
								cb.setChecked(true);
								
								rgb.setBackgroundColor(Color.parseColor("#306EFF"));
								rgb.setTextColor(Color.WHITE);
								
							}
							
					}
					else {
							cb.setChecked(false);
							
							rgb.setBackgroundColor(Color.TRANSPARENT);
							rgb.setTextColor(Color.BLACK);
							
					}
					
					
			}			
			
			catch (Exception e) {
				cls_dialog.Err(cls_reminder_add.this, e.toString());
			}

			return v;
		}
		

		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		public int getGroupCount() {
			return groups.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			// Also overwrites the shared strCustCode field with this group's customer code.
			strCustCode = groups.get(groupPosition).substring(groups.get(groupPosition).indexOf("\n")+1 );

			try {
				if (convertView != null)
					vHeader = convertView;
				else{
					vHeader = inflater.inflate(R.layout.group_row, parent, false);
					vHeaderArray.add(vHeader);
				}
				
				TextView rgbHeader = (TextView) vHeader.findViewById(R.id.rgbHeader);
				if (rgbHeader != null) {
					rgbHeader.setTextSize(10*cls_splash.xfactor);
					rgbHeader.setPadding(40, 0, 0, 0);
					
					rgbHeader.setText(getGroup(groupPosition).toString());
					
				}
				
				CheckBox cbHeader = (CheckBox) vHeader.findViewById(R.id.checkHeader);
				cbHeader.setOnCheckedChangeListener(cls_reminder_add.this);
				// Tag format is "G" + group text + "|" + position, for example "GShop A\nC001|3".
				// onCheckedChanged parses the code between the newline and "|", and the position
				// after "|".
				cbHeader.setTag("G"+getGroup(groupPosition).toString()+"|"+groupPosition);
				
				HashMap<String, String> condition =  new HashMap<String,String>();
				condition.put("cust_code",strCustCode);
				
				// Matches on customer only, so the first row for that customer decides the header
				// state, whether it is a header row or a contact row.
				cls_datatable.cls_datarow[] row = dtSelectedContact.select(condition);
				
				if(row.length>0){
						if(row[0].get("ind").equals("")) {
							cbHeader.setChecked(false);
							
							rgbHeader.setBackgroundColor(Color.TRANSPARENT);
							rgbHeader.setTextColor(Color.BLACK);							
							
						}
						else {
							cbHeader.setChecked(true);
							
							rgbHeader.setBackgroundColor(Color.parseColor("#306EFF"));
							rgbHeader.setTextColor(Color.WHITE);
						}
						
				}
				else {
						cbHeader.setChecked(false);
						
						rgbHeader.setBackgroundColor(Color.TRANSPARENT);
						rgbHeader.setTextColor(Color.BLACK);
						
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return vHeader;
		}

		/**
		 * Ids are positions, which change whenever groups is refilled.
		 */
		public boolean hasStableIds() {
			return true;
		}
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Records a checkbox change in dtSelectedContact. It updates the matching row if one exists,
	 * or otherwise adds a new one with ind "*" when checked or "" when cleared, and recolours the
	 * header text for group checkboxes.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		try {
			
			String isHeader;
			int y = 0;
			isHeader="";
			
		  	if(buttonView.getTag()!=null){
		  		
		  		// A leading "G" marks a group header tag; child tags are plain indices.
		  		isHeader = buttonView.getTag().toString().substring(0, 1);
		  		
		  		if(isHeader.equals("G")){			  			
		  			//header chk box
		  			y = Integer.parseInt(((String)buttonView.getTag()).substring(buttonView.getTag().toString().indexOf("|")+1) );			  			
		  		}else{				  				  			
		  			//child chk box
		  			y = Integer.parseInt(buttonView.getTag().toString()) ;				  			
		  		}
		  		
		  	}
		  	
			HashMap<String, String> condition =  new HashMap<String,String>();
			
			cls_datatable.cls_datarow[] row;
			
			if(isHeader.equals("G")){
				// Takes the customer code between the newline and "|", so the example tag gives
				// "C001".
				strCustCode = ((String)buttonView.getTag()).substring(buttonView.getTag().toString().indexOf("\n")+1,
										buttonView.getTag().toString().indexOf("|") );
				
				condition.put("cust_code",strCustCode);
				
				row = dtSelectedContact.select(condition);

			}else{
				// The group of a child checkbox is taken from selectedG, not from its tag.
				strCustCode = groups.get(selectedG).substring(groups.get(selectedG).indexOf("\n")+1 );
				condition.put("cust_code",strCustCode);
				condition.put("cont_code", ExplvAdapter.getChild(selectedG, y).toString());

				row = dtSelectedContact.select(condition);
				
			}
			

			
			if(row.length>0){

				drTempSelectedContact = row[0];
				if(isChecked){
					
					if(isHeader.equals("G")){
						
						TextView rgbHeader = (TextView) ((LinearLayout) buttonView.getParent()).findViewById(R.id.rgbHeader);
						rgbHeader.setBackgroundColor(Color.parseColor("#306EFF"));
						rgbHeader.setTextColor(Color.WHITE);						
						
					}
					
					drTempSelectedContact.set("ind", "*");
				}
				else{
					
					if(isHeader.equals("G")){
						
						TextView rgbHeader = (TextView) ((LinearLayout) buttonView.getParent()).findViewById(R.id.rgbHeader);
						rgbHeader.setBackgroundColor(Color.TRANSPARENT);
						rgbHeader.setTextColor(Color.BLACK);						
						
					}
					
					// A cleared row keeps its place in dtSelectedContact with ind "" and is also
					// passed to dtTempCust.remove.
					drTempSelectedContact.set("ind", "");					
					dtTempCust.remove(drTempSelectedContact);
					
				}
				
				dtSelectedContact.update(drTempSelectedContact);
			}else{
				
				drTempSelectedContact=dtSelectedContact.newRow();
				
				drTempSelectedContact.set("txn_no", strTxnNo);
				drTempSelectedContact.set("cust_code", strCustCode);
				
				// Header rows get no cont_code; saveReminderCustCont later substitutes the
				// customer's first contact.
				if(!isHeader.equals("G")){
					drTempSelectedContact.set("cont_code",ExplvAdapter.getChild(selectedG, y).toString());
				}
				
				if(isChecked){

					if(isHeader.equals("G")){
						
						TextView rgbHeader = (TextView) ((LinearLayout) buttonView.getParent()).findViewById(R.id.rgbHeader);
						rgbHeader.setBackgroundColor(Color.parseColor("#306EFF"));
						rgbHeader.setTextColor(Color.WHITE);
						
					}
					
					drTempSelectedContact.set("ind", "*");
					
				}
				else{

					if(isHeader.equals("G")){
						
						TextView rgbHeader = (TextView) ((LinearLayout) buttonView.getParent()).findViewById(R.id.rgbHeader);
						rgbHeader.setBackgroundColor(Color.TRANSPARENT);
						rgbHeader.setTextColor(Color.BLACK);
						
					}
					
					drTempSelectedContact.set("ind", "");					
					dtTempCust.remove(drTempSelectedContact);
					
				}				

				dtSelectedContact.add(drTempSelectedContact);
				
			}
			
			
			
		} catch (Exception e) {
			// Failures here are only logged, so a bad tag leaves the selection unchanged without
			// telling the user.
			Log.d("cls_reminder_add", "error:"+e.getMessage());
		}
		
	}
	

}
