/*
 * Shows a salesman's customer plan for one route date, and lets the user add, delete, inspect or
 * visit planned customers. The plan date spinner drives LoadPlan, which fills dtCust and the
 * parallel PlanCode, PlanName and PlanStatus arrays behind the main list. Row taps and the
 * long-press menu pass the customer to the host activity through IPreplanCallbackListener. The New
 * button, or a selected_date with no plan yet, opens an add dialog: a route spinner, search box
 * and filter dialog build candidate lists, and ticked customer codes collect in strSelected until
 * the Add button inserts them for the date on the date button. The same date rules appear in
 * onDateSet, ActionPrompt, PlanDateValidation and planDateValidation: not before today, at least
 * plan_adv_days ahead, and not on a weekday listed in plan_day. LoadCustList must run before
 * LoadCustomer, because it creates the route adapter that LoadCustomer reads.
 */
package torsalio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.EchoPlusApp;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;
import ralnoria.cls_mst_cust_plan;

import obvitia.cls_format;

import bradelio.cls_read_xml;

import ep_next.com.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import revamp.EPFragmentBase;

/**
 * Registered as the New button's click listener, the date picker's callback and the plan date
 * spinner's item listener, so the three matching overrides below receive those events.
 */
public class CustPlanFragment  extends EPFragmentBase  implements View.OnClickListener,DatePickerDialog.OnDateSetListener,AdapterView.OnItemSelectedListener{

	/**
	 * Add-customer dialog, built once in onActivityCreated and reused; LoadCustList wires and
	 * shows it, and onPause, tvClose, btnClose and a successful Add close it.
	 */
	protected Dialog dialog=null;
	/**
	 * Replaced with a new picker whenever the start date must change; onDateSet receives the
	 * picked date, and the add dialog's date button opens it.
	 */
	protected DatePickerDialog dateDialog=null;
	private String ContName[];
	private String ContCode[];
	private String ContInfo[];
	private String ContCount[];
	private TextView tvTtlContact,tvXF1,tvXF1V;
	private ArrayAdapter<Route> mAdapter;
	ExpandableListAdapter mAdapter2;
	private Spinner cboRoute;
	/**
	 * list shows dtCust for the chosen plan date; lstPlan is the candidate list inside the add
	 * dialog and is re-bound by the route spinner and by LoadCustomer.
	 */
	protected ListView list,lstPlan;
	private Spinner spPlanDate; 
	private String strAddedDate;
	private String strTodayDate;
	private String Days[];
	private String strDay;
	private TextView tvStatus;
	/**
	 * Plan dates from LoadPlanDate in spinner order, without the trailing All entry, so an index
	 * found here is also the spinner position.
	 */
	private ArrayList<String> aryList;
	private String strDateCurrent;
	private EditText txtCust;
	private Button btnSearch;
	private Button btnFilter;
	private Button btnDate;
  /**
   * Row index into dtCust and the Plan arrays, used by LoadContact; the route spinner listener
   * also stores its selected route position here.
   */
  private int intPosition;
	private String strCustCode, strCustName;
	/**
	 * Density-derived integer passed to Adapter; see the calculation in onActivityCreated.
	 */
	private int scale;
	private cls_mst_cust_plan DB; 
  private CheckBox chkSelect;
	/**
	 * Static, so every instance of this fragment shares these arrays; the route spinner listener
	 * in LoadCustList rebuilds them and SwitchAdapterCustList reads them by row position.
	 */
	private static String CustNameCode[];
	private static String XField1[];
	private static String XField2[];
	/**
	 * Written by row clicks, long clicks, the visit and phone icons and every Adapter.getView
	 * call, so it can hold the most recently drawn position rather than the tapped one.
	 */
	private static int SELECTED_CUST;

	protected pridetor.menu.cls_menu Menu;
	private cls_topmenu TopMenu;
	pridetor.menu.cls_menu.cls_menu_item mnuAdd;
	
 	private cls_read_xml xml;
 	private Button btnTest;
 	private String strPhoneInd;
 	Intent myLocalIntent;
 	Bundle myBundle;
 	/**
 	 * Values for visitFilter, chosen by the radio group in btnFilterOnClick and applied in
 	 * LoadCustomer by comparing each row's visit value with today.
 	 */
 	private static final int SHOW_ALL = 0;
 	private static final int VISITED_ONLY = 1;
 	private static final int UNVISIT_ONLY = 2;
 	// class filter bit flags
 	private static final int CLASSA = 1;
 	private static final int CLASSB = 2; 
 	private static final int CLASSC = 4;
 	private static final int CLASSOTH = 8;
 	/**
 	 * Sum of the four bits, 1 + 2 + 4 + 8 = 15; LoadCustomer treats exactly this value as no class
 	 * filtering and skips the per-class lists.
 	 */
 	private static final int ALL_CLASSES = 15;
 	/**
 	 * Class letters compared with cust_class in LoadCustomer; the OTH bit accepts every class
 	 * outside these three, a null class included.
 	 */
 	private static final String CLASS_A = "A"; 
 	private static final String CLASS_B = "B"; 
 	private static final String CLASS_C = "C"; 
 	private static final String CLASS_OTH = "OTH"; 
 	/**
 	 * Filter choices last as long as the fragment, so reopening the filter dialog shows the last
 	 * applied settings.
 	 */
 	private int visitFilter = SHOW_ALL;
 	private int classFilter = ALL_CLASSES;
 	/**
 	 * When any of these is set, LoadCustomer sends the search text as a condition on those xfield
 	 * columns instead of running the plain customer search.
 	 */
 	private boolean isXField1Search = false;
 	private boolean isXField2Search = false;
 	private boolean isXField3Search = false;
 	private boolean isXField4Search = false;
 	/**
 	 * Menu entries for ActionPrompt; their order must match its switch, where 0 deletes, 1 shows
 	 * details and 2 starts a visit.
 	 */
 	final CharSequence[] items = {"Delete","Detail","Visit"};
 	private String CustCode[];
 	private String CustName[];
 	private String CustClass[];
 	/**
 	 * Route choices for cboRoute, rebuilt by LoadCustList with an All entry, whose value is all,
 	 * appended last.
 	 */
 	private List<Route> mRoute = new ArrayList<Route>();
	private List<Route> mContRoute = new ArrayList<Route>();
	/**
	 * When set, Adapter rows hide all four xfield lines whatever their values.
	 */
	private boolean isXfieldLock=false;
 	/**
 	 * Date the add dialog plans for, in cls_format.formatShortDate form; set from the spinner, the
 	 * picker, SELECTED_DATE or the date button text, and also passed to the contact-count query
 	 * for each main-list row.
 	 */
 	private String strDate = "";
 	/**
 	 * Last concrete date picked in the plan spinner; choosing All leaves it unchanged, so
 	 * onItemSelected still validates a real date.
 	 */
 	private String strFixDate = "";
 	/**
 	 * Passed to both plan queries; true when the plan_hist_lock setting is 1.
 	 */
 	private boolean blnHistory = false;
 	/**
 	 * Customer codes ticked in the add dialog, each followed by a semicolon, e.g. C1;C2; the Add
 	 * button splits it, inserts each code and resets it to empty.
 	 */
 	private String strSelected="";
 	/**
 	 * Parallel to dtCust: index i in each array and row i in dtCust describe the same customer, as
 	 * long as both come from the same LoadPlan call.
 	 */
 	private String PlanCode[];
 	private String PlanName[];
 	private String PlanStatus[];
	/**
	 * Titles of ticked rows, each followed by a comma; SwitchAdapterCustList checks it to re-tick
	 * rows it rebuilds, and a successful Add empties it.
	 */
	private StringBuilder sbSelected = new StringBuilder();

  AlertDialog.Builder builder;
  AlertDialog alert; 
	/**
	 * Date passed in the fragment arguments as selected_date; onActivityCreated uses it to
	 * preselect the spinner, and the New button uses it when the spinner shows All.
	 */
	private String SELECTED_DATE = "";
 	/**
 	 * Both come from settings in onActivityCreated and are handed to Adapter, which hides the
 	 * visit and phone icons when they are set.
 	 */
 	private boolean isPhoneInLock = false;
 	private boolean isCheckInLock = false;
 	private Button btnNew;
 	private Adapter adpCust;
	/**
	 * Both tables get the same columns; dtCust backs the main list and dtCustSearch the search
	 * result list in the add dialog.
	 */
	private cls_datatable dtCust = new cls_datatable();
	private cls_datatable dtCustSearch = new cls_datatable();
	private cls_datatable dtAcct;
	private cls_mst_cust custDB;
	/**
	 * Name and code pairs collected by LoadCustomer alongside dtCustSearch.
	 */
	private java.util.List<Cust> mCust = new ArrayList<Cust>();
 	/**
 	 * Host activity, cast in onAttach; it receives requests for customer info, a visit start or
 	 * customer add-ons.
 	 */
 	private IPreplanCallbackListener callbackListener = null;
 	HashMap<String, String> hmCustList = new HashMap<String, String>();
 	
 	/**
 	 * Builds the add dialog and main list, reads the lock settings, loads plan dates and then
 	 * applies SELECTED_DATE; any exception along the way is shown in an error dialog and skips the
 	 * rest of the setup.
 	 */
 	@Override
 	public void onActivityCreated(Bundle savedInstanceState){
 		super.onActivityCreated(savedInstanceState);
 		try
 		{
 			// The dialog's views are looked up once here; LoadCustList later only attaches
 			// listeners and adapters to them.
 			dialog = new Dialog(getActivity(),R.style.dialog);
 			dialog.setContentView(R.layout.frm_mst_custplan_cust);

 			cboRoute=(Spinner)dialog.findViewById(R.id.frm_mst_custplan_cboRoute);
 			
 			TextView tvClose = (TextView) dialog.findViewById(R.id.tvClose);
 			tvClose.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_close, 0);
 			tvClose.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.cancel();
        }
      });
 			txtCust=(EditText)dialog.findViewById(R.id.frm_custplan_txtCust);
 			btnSearch=(Button)dialog.findViewById(R.id.frm_custplan_btnCust);
 			btnFilter=(Button)dialog.findViewById(R.id.frm_custplan_btnFilter);
 			btnDate=(Button)dialog.findViewById(R.id.frm_mst_custplan_CustList_btnDate);
 			
 			DB=EchoPlusApp.getInstance().getCustomerPlanDB();
			 
 			xml = new cls_read_xml();
 			// Each lock compares its setting with the string 1, so any other value, a missing one
 			// included, leaves the lock off.
 			isPhoneInLock = "1".equals(cls_variable.retrieveSetupSettingValue("phonein_lock"));
 			isCheckInLock = "1".equals(cls_variable.retrieveSetupSettingValue("visit_lock"));
 			
 			blnHistory = "1".equals(cls_variable.retrieveSetupSettingValue("plan_hist_lock"));
 			
 			isXfieldLock = "1".equals(cls_variable.retrieveSetupSettingValue("cust_xfield_lock")); 
 			 
 			btnNew = (Button)getView().findViewById(R.id.frm_mst_custplan_btnNew); 
 			btnNew.setOnClickListener(this);	
 			
 			tvTtlContact = (TextView)getView().findViewById(R.id.tvTtlCust);
 			
 			// Date.getYear counts from 1900 and getMonth from 0, which matches the zero-based
 			// month DatePickerDialog expects, so the picker opens on today.
 			Date dt = new Date();
 			
 			int year = dt.getYear()+1900;
			int month = dt.getMonth();
			int day = dt.getDate();
 			dateDialog = new DatePickerDialog(getActivity(),CustPlanFragment.this, year, month, day);
      
      // Column names read and written by LoadPlan, LoadCustomer and the adapters through dr.set
      // and dr.get.
      dtCust.addAllColumns(new String []{"ind","priority_ind","cust_class","cont_class","visit","cust_name","cust_code","xfield_1","xfield_2","xfield_3","xfield_4","cont_name","cont_code","total_call","txn_status","route_date","txn_status","last_visit"});
      dtCustSearch.addAllColumns(new String []{"ind","priority_ind","cust_class","cont_class","visit","cust_name","cust_code","xfield_1","xfield_2","xfield_3","xfield_4","cont_name","cont_code","total_call","txn_status","route_date","txn_status","last_visit"});
		    
			// Densities other than 1.0 are scaled by 1.5 and truncated: density 2.0 gives 3,
			// density 1.5 gives 2 (from 2.25), and density 1.0 gives 1.
			scale =(int) (getResources().getDisplayMetrics().density != 1.0f ? 1.5f * getResources().getDisplayMetrics().density : getResources().getDisplayMetrics().density); 
		  list = (ListView) getView().findViewById(R.id.frm_mst_custplan_lvplan);
		  // Adapter holds dtCust itself, so LoadPlan clears and refills that same table and calls
		  // notifyDataSetChanged instead of creating a new adapter.
		  adpCust = new Adapter(getActivity(), dtCust,isCheckInLock,isPhoneInLock,scale);
		  
		  list.setAdapter(adpCust);
      list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
          lvCustOnItemClick(arg0, arg1, position, id);
        }
      });
      list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
          lvCustOnItemLongClick(arg0,arg1,position,arg3); 
          return true;
        }
      });

 			// Must run before the SELECTED_DATE block, which searches aryList and selects within
 			// the spinner that LoadPlanDate fills.
 			LoadPlanDate();

 			// With a date from the arguments, either select it in the spinner when a plan exists
 			// for it, or start the picker on it and open the add dialog so a plan can be made.
 			if(SELECTED_DATE.length()>0)
 			{
 				Integer z=0;
 				String strY;
 				String strM;
 				String strD;
 				strDate=SELECTED_DATE;
 				// Fixed character positions assume a yyyy-MM-dd layout: 0 to 4 is the year, 5 to 7
 				// the month, 8 to 10 the day.
 				strY=SELECTED_DATE.substring(0, 4);
 				strM=SELECTED_DATE.substring(5, 7);
 				strD=SELECTED_DATE.substring(8, 10);
 				// Drops a leading zero, e.g. 07 becomes 7; Integer.parseInt below reads either
 				// form the same way.
 				if (strM.startsWith("0"))
 				{
 				strM=strM.substring(1, 2); 
 				}
 				if (strD.startsWith("0"))
 				{
 				strD=strD.substring(1, 2);
 				}
 				
            	// aryList holds dates in formatShortDateFrStr form, so SELECTED_DATE is converted
            	// before the lookup; a match selects that spinner position, whose selection
            	// handler loads that plan.
            	if (aryList.contains(cls_format.formatShortDateFrStr(SELECTED_DATE)))
            	{
            	     for (z = 0; z <= aryList.size()-1; z++) {
            	    	 if(aryList.get(z).equals(cls_format.formatShortDateFrStr(SELECTED_DATE)))
            	    	 {
            	    	 spPlanDate.setSelection(z);
            	    	 }
            	     }
         	    }
            	else
            	{
            		// The picker takes a zero-based month, hence the minus one; LoadCustList then
            		// shows the add dialog with strDate already set to SELECTED_DATE.
            		dateDialog = new DatePickerDialog(getActivity(),CustPlanFragment.this, Integer.parseInt(strY), Integer.parseInt(strM)-1, Integer.parseInt(strD));
            		LoadCustList(); 
            	}
 			}
 			java.util.Calendar today = java.util.Calendar.getInstance();
 			strTodayDate= cls_format.formatShortDate(today.getTime());
 			// Keeps the keyboard hidden on entry and pans rather than resizes the window when it
 			// does appear.
 			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
 				
  		}
 		catch (Exception ex) {
 			cls_dialog.Err(getActivity(),ex.getMessage());
 		}
 	}
 	
	@Override
  public void onAttach(Activity activity) {
    
	  // The host activity must implement IPreplanCallbackListener; otherwise attaching fails with
	  // a ClassCastException naming the activity.
	  super.onAttach(activity);
	  try {
        callbackListener = (IPreplanCallbackListener) activity;
    } catch (ClassCastException e) {
        throw new ClassCastException(activity.toString() + " must implement IPreplanCallbackListener");
    }
  }
	
	@Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	  
    // Inflates the main layout holding the plan list, date spinner, total label and New button
    // that onActivityCreated finds through getView.
    View rootView = inflater.inflate(R.layout.frm_mst_custplan, null);

    return rootView;
	  
  }
	 
	@Override
  public void onCreate(Bundle savedInstanceState) {
    
	  super.onCreate(savedInstanceState);
	  
    // Runs before onActivityCreated, so custDB and SELECTED_DATE are ready when setup reads them;
    // getArguments must not be null, and a missing selected_date key leaves SELECTED_DATE null.
    custDB = EchoPlusApp.getInstance().getCustomerDB();
    
	  myBundle = getArguments();
      SELECTED_DATE = myBundle.getString("selected_date");

  }
 
 @Override
	public void onPause(){
		super.onPause();
		// Closes the add dialog when the fragment pauses, so it is not left on screen over a
		// paused fragment.
		if(dialog.isShowing())dialog.dismiss();
	}
	
	@Override
	public void onClick(View v) { 
 			// Only the New button is handled: it starts the picker on today, takes the plan date
 			// from the spinner, opens the add dialog and fills its candidate list.
 			switch(v.getId())
 			{
			case R.id.frm_mst_custplan_btnNew:
				
				Date dt = new Date();
				
	 			int year = dt.getYear()+1900;
				int month = dt.getMonth();
				int day = dt.getDate();
				dateDialog = new DatePickerDialog(getActivity(),CustPlanFragment.this, year, month, day);
	 			// A local spinner that shadows the field of the same name; both refer to the same
	 			// view ID.
	 			Spinner spPlanDate;
	 			spPlanDate=(Spinner)getView().findViewById(R.id.frm_mst_custplan_cboDate);
	 			strDate=(String) spPlanDate.getSelectedItem();
	 					
	 			// All is not a date, so the date passed in the arguments is used for planning
	 			// instead.
	 			if ("All".equals(strDate))
	 			{
	 				strDate=SELECTED_DATE;
	 			}
 				
 			// LoadCustList must come first: it creates mAdapter and the route choices that
 			// LoadCustomer reads.
 			LoadCustList();
 			LoadCustomer();
				break;
			default:
				break;
 			}
	}
  
  /**
   * Accepts the picked date only if it is today or later, at least plan_adv_days ahead, and not on
   * a weekday listed in plan_day, then refreshes the add dialog for it; a rejected date shows a
   * message and returns early.
   */
  @Override
  public void onDateSet(DatePicker view, int year, int month, int day) {
    
    // Holds the current moment; the checks compare only its year, month and day fields with the
    // picked date.
    java.util.Calendar calDate = java.util.Calendar.getInstance();
    java.util.Calendar calDateCurrent = java.util.Calendar.getInstance();
    calDate.set(java.util.Calendar.YEAR, year); 
    calDate.set(java.util.Calendar.MONTH, month);
    calDate.set(java.util.Calendar.DAY_OF_MONTH, day);
    
    // strDate and strDateCurrent take their values before any check runs, so they hold the picked
    // date even when a check below returns.
    strDate=cls_format.formatShortDate(calDate); 
    strDateCurrent=cls_format.formatShortDate(calDateCurrent);
    
		// Taken together these branches reject any date earlier than today. With today the 10th:
		// the 9th of this month is rejected, the 9th of next month passes through the later-month
		// branch, the 9th of this month next year passes through the later-year branch, and the
		// 10th itself passes through the equal-day branch.
		if(calDate.get(Calendar.YEAR)>calDateCurrent.get(Calendar.YEAR)||calDate.get(Calendar.YEAR)==calDateCurrent.get(Calendar.YEAR)){
			if(calDate.get(Calendar.MONTH)>calDateCurrent.get(Calendar.MONTH)||calDate.get(Calendar.MONTH)==calDateCurrent.get(Calendar.MONTH)){
				if(calDate.get(Calendar.DAY_OF_MONTH)>calDateCurrent.get(Calendar.DAY_OF_MONTH)||calDate.get(Calendar.DAY_OF_MONTH)==calDateCurrent.get(Calendar.DAY_OF_MONTH)){
					
					}
					else {
		if(calDate.get(Calendar.MONTH)>calDateCurrent.get(Calendar.MONTH)){
							if(calDate.get(Calendar.YEAR)<calDateCurrent.get(Calendar.YEAR)){
					    		   cls_dialog.Info(getActivity(),getString(R.string.strDateLater));
						    		return;
						    	}
						}
					else{				
						if(calDate.get(Calendar.YEAR)<=calDateCurrent.get(Calendar.YEAR)){
			    		   cls_dialog.Info(getActivity(),getString(R.string.strDateLater));
				    		return;
				    	}
				    		
				    	}	
					}
				}
			else
				{	
				if(calDate.get(Calendar.YEAR)<=calDateCurrent.get(Calendar.YEAR)){
	    		   cls_dialog.Info(getActivity(),getString(R.string.strDateLater));
		    		return;
		    	}
		    	
				}	
			}
		else
			{
			cls_dialog.Info(getActivity(),getString(R.string.strDateLater));
    		return;
			}
		
//		check if advanced planning
		
		if (!cls_variable.retrieveSetupSettingValue("plan_adv_days").equals(""))
		{
		
    	    // plan_adv_days must parse as an integer, since a non-numeric value throws here. With
    	    // a value of 3 and today the 10th, the reference moves to the 13th, and the same
    	    // nested checks reject anything before it.
    	    Integer intAdvDays = Integer.parseInt(cls_variable.retrieveSetupSettingValue("plan_adv_days"));
    	   
    	    calDateCurrent.add(Calendar.DATE, intAdvDays); 
    	    
    	    strDate=cls_format.formatShortDate(calDate); 
    	    strDateCurrent=cls_format.formatShortDate(calDateCurrent);
    	    
    		if(calDate.get(Calendar.YEAR)>calDateCurrent.get(Calendar.YEAR)||calDate.get(Calendar.YEAR)==calDateCurrent.get(Calendar.YEAR)){
    			if(calDate.get(Calendar.MONTH)>calDateCurrent.get(Calendar.MONTH)||calDate.get(Calendar.MONTH)==calDateCurrent.get(Calendar.MONTH)){
    				if(calDate.get(Calendar.DAY_OF_MONTH)>calDateCurrent.get(Calendar.DAY_OF_MONTH)||calDate.get(Calendar.DAY_OF_MONTH)==calDateCurrent.get(Calendar.DAY_OF_MONTH)){
    					
    					}
    					else {
    		if(calDate.get(Calendar.MONTH)>calDateCurrent.get(Calendar.MONTH)){
    							if(calDate.get(Calendar.YEAR)<calDateCurrent.get(Calendar.YEAR)){
    					    		   cls_dialog.Info(getActivity(),"Please plan " + intAdvDays.toString() + " days(s) in advance.");
    						    		return;
    						    	}
    						}
    					else{				
    						if(calDate.get(Calendar.YEAR)<=calDateCurrent.get(Calendar.YEAR)){
    			    		   cls_dialog.Info(getActivity(),"Please plan " + intAdvDays.toString() + " days(s) in advance.");
    				    		return;
    				    	}
    				    		
    				    	}	
    					}
    				}
    			else
    				{	
    				if(calDate.get(Calendar.YEAR)<=calDateCurrent.get(Calendar.YEAR)){
    	    		   cls_dialog.Info(getActivity(),"Please plan " + intAdvDays.toString() + " days(s) in advance.");
    		    		return;
    		    	}
    		    	
    				}	
    			}
    		else
    			{
    			cls_dialog.Info(getActivity(),"Please plan " + intAdvDays.toString() + " days(s) in advance.");
        		return;
    			}
    		
		}
		
//		check plan day
		if (!cls_variable.retrieveSetupSettingValue("plan_day").equals(""))
		{
    	    // plan_day lists forbidden weekdays separated by semicolons, e.g. Saturday;Sunday; the
    	    // test is a substring match against the English day name from getDay.
    	    strDay=cls_variable.retrieveSetupSettingValue("plan_day");
    		Days=strDay.split(";");
    		
    		if (strDay.contains(getDay(calDate.get(Calendar.DAY_OF_WEEK))))
    		{
    			// Turns the list into message text: Saturday;Sunday becomes Saturday/Sunday, and
    			// doubled separators from empty entries collapse to a single slash.
    			strDay=strDay.replace(";", "/");
    			strDay=strDay.replace("//", "/");
    			strDay=strDay.replace("//", "/");
    			cls_dialog.Info(getActivity(),"Please plan on day other than " + strDay);
        		return;
    		
    		}
		}
		
 		// Only when the add dialog is open: the date button shows the new date, and the picker is
 		// rebuilt so that reopening it starts on that date.
 		if(dialog.isShowing()) 
 		{
		 	btnDate.setText(strDate);
		 	dateDialog = new DatePickerDialog(getActivity(),CustPlanFragment.this, year, month, day);
 		}
 		
 		// Rewires the add dialog for the accepted date and shows it when routes exist, whether or
 		// not it was already open.
 		LoadCustList();
  }

  /**
   * Reloads the main list for whatever the plan spinner shows, and does nothing once the
   * fragment's view is gone; the spinner text is also stored in strSelected.
   */
  public void updateCustPlanList()
  {

    if(getView()!=null)
    {
      Spinner spPlanDate = (Spinner)getView().findViewById(R.id.frm_mst_custplan_cboDate);
      String selectedItem = (String) spPlanDate.getSelectedItem();
      strSelected = selectedItem;

      if (selectedItem != "") {
        LoadPlan(selectedItem);
      }
    }
     
  }
  
  /**
   * Rebuilds the plan date spinner from the stored plan dates plus a trailing All entry, then
   * selects strDate if it is set and listed, otherwise today if listed, otherwise position 0; the
   * spinner's selection then drives onItemSelected.
   */
  private void LoadPlanDate(){

    java.util.Calendar cal = java.util.Calendar.getInstance();

    Cursor csPlanDate = DB.RetrievePlanDate(blnHistory);
    spPlanDate=(Spinner)getView().findViewById(R.id.frm_mst_custplan_cboDate);
    spPlanDate.setOnItemSelectedListener(this);

    aryList = new ArrayList<String>();
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.frm_spinner_text);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spPlanDate.setAdapter(adapter);
    if (csPlanDate.getCount()>0)
    {
      if (csPlanDate.moveToFirst()) {
        do {
          // Each route_date goes into both aryList and the adapter in the same order, which keeps
          // their indexes aligned; the cursor is closed after the copy.
          aryList.add(csPlanDate.getString(csPlanDate.getColumnIndexOrThrow("route_date")));
          adapter.add(csPlanDate.getString(csPlanDate.getColumnIndexOrThrow("route_date")));
        }
        while(csPlanDate.moveToNext());
      }
    }
    csPlanDate.close();

    // All is added to the adapter only, so with dates d1 and d2 the spinner shows d1, d2, All
    // while aryList holds d1, d2; with no dates, All is the only entry, at position 0.
    adapter.add("All");

    // Position 0 is the fallback when nothing matches: the first listed date, or All when there
    // are no dates.
    Integer z=0;
    try{
      // strDate goes through formatShortDateFrStr, which can throw ParseException; that shows an
      // error, but the final setSelection still runs.
      if(strDate.length()>0)
      {
        if (aryList.contains(cls_format.formatShortDateFrStr(strDate)))
        {
          for (Integer i = 0; i <= aryList.size()-1; i++) {
            if(aryList.get(i).equals(cls_format.formatShortDateFrStr(strDate)))
            {
              spPlanDate.setSelection(i);
              z = i;
            }
          }
        }
      }
      else
      {
        // Without strDate, today's date in formatShortDate form is looked for instead.
        if (aryList.contains(cls_format.formatShortDate(cal)))
        {
          for (Integer i = 0; i <= aryList.size()-1; i++) {
            if(aryList.get(i).equals(cls_format.formatShortDate(cal)))
            {
              spPlanDate.setSelection(i);
              z = i;
            }
          }
        }
      }
      spPlanDate.setSelection(z);
    }
    catch (ParseException e){
      cls_dialog.Err(getActivity(),"LoadPlanDate error:"+ e.toString());
    }
    spPlanDate.setSelection(z);
  }
  
	/**
	 * Fills dtCust and the PlanCode, PlanName and PlanStatus arrays from the plan rows for the
	 * given date, sets the total label to the row count and refreshes the main list; an empty
	 * result clears the list and shows a total of 0.
	 */
	private void LoadPlan(String strDate){
		try {
		Cursor csPlan = DB.RetrievePlanByDate(strDate,blnHistory);
		// Arrays are sized from the cursor count, so cursor row i fills index i in each array and
		// row i of dtCust.
		PlanCode=new String[csPlan.getCount()];
		PlanName=new String[csPlan.getCount()];
		PlanStatus=new String[csPlan.getCount()];

		int i=0;
		dtCust.clear();
		tvTtlContact.setText(getString(R.string.ttlCustomer)+csPlan.getCount());
		if (csPlan.getCount()>0){
		 	if (csPlan.moveToFirst()) {
		 		do {
		 			// Columns are read by position: 0 code, 1 name, 2 ind, 3 route date, 4 status,
		 			// 5 to 8 the xfields, 9 class, 10 total calls, 11 last visit; a change in the
		 			// query's column order changes what lands in each field.
		 			PlanCode[i]=csPlan.getString(0);
		 			PlanName[i]=csPlan.getString(1); 
		 			PlanStatus[i]=csPlan.getString(4);
		 			cls_datatable.cls_datarow dr = dtCust.newRow();
		 			dr.set("ind",csPlan.getString(2));     
	          dr.set("cust_code",csPlan.getString(0));
	          dr.set("cust_name",csPlan.getString(1));
	          dr.set("route_date",csPlan.getString(3));
	          dr.set("txn_status",csPlan.getString(4));         
	          dr.set("xfield_1",csPlan.getString(5));
	          dr.set("xfield_2",csPlan.getString(6));
	          dr.set("xfield_3",csPlan.getString(7));
	          dr.set("xfield_4",csPlan.getString(8));
	          dr.set("cust_class",csPlan.getString(9));
	          dr.set("total_call",csPlan.getString(10));
	          dr.set("last_visit",csPlan.getString(11));
	          dtCust.add(dr);
		 			i++;
		 			
		 		}
		 		while(csPlan.moveToNext());
		 	}
		}
		// The shared Adapter reads dtCust directly, so this notification is what makes the new
		// rows appear.
		adpCust.notifyDataSetChanged();
			 
				csPlan.close(); 
			}
	        catch (Exception ex) {
	            cls_dialog.Err(getActivity(),ex.getMessage());
	        }
	}

	/**
	 * Long-press menu for a main-list row: Delete removes the customer from the selected plan date
	 * after the past-date and advance-day checks, while Detail and Visit pass the customer to the
	 * host activity. It returns true in every case.
	 */
	public boolean ActionPrompt(final AdapterView<?> parent,final View view, final int position, long id) {
 
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.tmnu_mst_custplan_action_title));								
        builder.setIcon(R.drawable.ic_menu_info_details);   		

         // tvStatus keeps the pressed row's status label so that the Delete branch can test for
         // status S.
         tvStatus=(TextView) view.findViewById(R.id.lbl_cust_status);
       intPosition=position;
       tvStatus=(TextView) view.findViewById(R.id.lbl_cust_status);
       intPosition=position;
 			  // The row is read through the list's own adapter, so custCode and custName belong to
 			  // the pressed row and are captured before the menu opens.
 			  Adapter custAdapter=(Adapter)parent.getAdapter();
			    
			    cls_datatable.cls_datarow row = (cls_datatable.cls_datarow)custAdapter.getItem(position);
			    
			    final String custCode = row.get("cust_code");
			    final String custName = row.get("cust_name");  
        builder.setItems(items,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
            	
              if(item>-1){
              switch (item) {
              case 0:
                Spinner spPlanDate;
                spPlanDate=(Spinner)getView().findViewById(R.id.frm_mst_custplan_cboDate);
                // A local strSelected that shadows the field; it holds the spinner's date text,
                // and the field of ticked codes is left untouched.
                String strSelected = (String) spPlanDate.getSelectedItem();

                // Both Calendars are parsed from the same yyyy-MM-dd text; selectedDate serves the
                // past-date test and calDate the advance-day test.
                java.util.Calendar selectedDate = cls_format.convertStrDateToCal(strSelected,"yyyy-MM-dd");
                
                java.util.Calendar today = java.util.Calendar.getInstance();
                // One day back from now; Calendar is lenient by default, so on the 1st the day
                // becomes 0 and rolls to the last day of the previous month.
                today.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH)-1);
                
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                
                java.util.Calendar calDateCurrent = java.util.Calendar.getInstance();
                java.util.Calendar calDate = cls_format.convertStrDateToCal(strSelected,"yyyy-MM-dd");
            
    	    		// Rows with status S on a date before that moment cannot be deleted; rows with
    	    		// any other status skip this test.
    	    		if (tvStatus!=null&&tvStatus.getText().toString().equals("S")&&selectedDate.before(today))
                       { 	    			
                    	   cls_dialog.Info(getActivity(),getString(R.string.strDeletePassDate));
                    	   return;
                       }

                // Same advance-day rule as onDateSet, applied to the plan date being deleted from,
                // with a message specific to deletion.
                if (!cls_variable.retrieveSetupSettingValue("plan_adv_days").equals(""))
              {

          	    Integer intAdvDays = Integer.parseInt(cls_variable.retrieveSetupSettingValue("plan_adv_days"));
          	   
          	    calDateCurrent.add(Calendar.DATE, intAdvDays); 
          	    
          	    // These assignments overwrite the fields strDate and strDateCurrent with the plan
          	    // date and the shifted reference date.
          	    strDate=cls_format.formatShortDate(calDate); 
          	    strDateCurrent=cls_format.formatShortDate(calDateCurrent);
          	    
          		if(calDate.get(Calendar.YEAR)>calDateCurrent.get(Calendar.YEAR)||calDate.get(Calendar.YEAR)==calDateCurrent.get(Calendar.YEAR)){
          			if(calDate.get(Calendar.MONTH)>calDateCurrent.get(Calendar.MONTH)||calDate.get(Calendar.MONTH)==calDateCurrent.get(Calendar.MONTH)){
          				if(calDate.get(Calendar.DAY_OF_MONTH)>calDateCurrent.get(Calendar.DAY_OF_MONTH)||calDate.get(Calendar.DAY_OF_MONTH)==calDateCurrent.get(Calendar.DAY_OF_MONTH)){
          					
          					}
          					else {
          		if(calDate.get(Calendar.MONTH)>calDateCurrent.get(Calendar.MONTH)){
          							if(calDate.get(Calendar.YEAR)<calDateCurrent.get(Calendar.YEAR)){
          					    		   cls_dialog.Info(getActivity(),"Please delete plan " + intAdvDays.toString() + " days(s) in advance.");
          						    		return;
          						    	}
          						}
          					else{				
          						if(calDate.get(Calendar.YEAR)<=calDateCurrent.get(Calendar.YEAR)){
          			    		   cls_dialog.Info(getActivity(),"Please delete plan " + intAdvDays.toString() + " days(s) in advance.");
          				    		return;
          				    	}
          				    		
          				    	}	
          					}
          				}
          			else
          				{	
          				if(calDate.get(Calendar.YEAR)<=calDateCurrent.get(Calendar.YEAR)){
          	    		   cls_dialog.Info(getActivity(),"Please delete plan " + intAdvDays.toString() + " days(s) in advance.");
          		    		return;
          		    	}
          		    	
          				}	
          			}
          		else
          			{
          			cls_dialog.Info(getActivity(),"Please delete plan " + intAdvDays.toString() + " days(s) in advance.");
              		return;
          			}
          		
        }
            
              // Removes the customer from that date for the current salesman code, closes the menu
              // and reloads the plan so that the list and total update.
              DB.deletePlanCustomer(cls_variable.getSalesmanCode(),strSelected,custCode);
              alert.cancel();
              LoadPlan(strSelected);
                  break; 
              case 1:
            	  // Detail: passes the captured code and name to the host.
            	  callbackListener.onNotifyShowCustomerInfo(custCode,custName);
	                	 break;
              case 2:
                // Visit: passes the customer plus the spinner's current date text to the host.
                Spinner planDate;
                planDate=(Spinner)getView().findViewById(R.id.frm_mst_custplan_cboDate);
                String strSelected1 = (String) planDate.getSelectedItem();
                
            	  callbackListener.onNotifyStartVisit(custCode,custName,strSelected1);
                  break;
              default:
                  break;
              }  
            }
                }
        });
        // The menu is kept in the field alert so that the Delete branch can cancel it.
        alert = builder.create();
        alert.show();
		return true;
	}

	/**
	 * Loads the plan for the chosen spinner entry, All included, and hides the add menu item when
	 * the last concrete date fails PlanDateValidation.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
		Spinner spPlanDate;
  	 
		spPlanDate=(Spinner)getView().findViewById(R.id.frm_mst_custplan_cboDate);
		String strSelected = (String) spPlanDate.getItemAtPosition(position);

		// All never reaches strFixDate, so the validation below still checks the date that was
		// chosen before it.
		if(!spPlanDate.getItemAtPosition(position).equals("All"))
	 	{
	 		strFixDate =(String) spPlanDate.getItemAtPosition(position);
	 	}
 		if (strSelected != ""){
        LoadPlan(strSelected);
     }
 		
 		if(strFixDate!=""){
 		if(!PlanDateValidation(strFixDate)){
 			
 			// mnuAdd may be null, hence the check; this method only hides it.
 			if(mnuAdd!=null){
 			   mnuAdd.hide();	
 			}
 		}
 	}
	}

	@Override
 	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * Wires the add dialog's controls, loads routes into cboRoute and shows the dialog; it returns
	 * at once when the fragment has no view.
	 */
	public void LoadCustList(){
		if (getView()==null)
		{
			return;
		
		}
		
		// The date button shows strDate, and its text is what the Add button later plans for.
		btnDate.setText(strDate);
    	btnDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateDialog.show();					
			}
		});
    	
    	btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			 		btnSearchOnClick(v);
			}
		});
    	btnFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnFilterOnClick(v);
			}
		});
		
		Cursor csrDept;	
		// In route rows, column 1 is the shown text and column 0 the value passed to queries.
		csrDept =custDB.RetrieveRoute();
		
		mRoute.clear();
	    // The route spinner, Add, Close and dialog.show steps all sit inside this count check, so
	    // with no routes the dialog is not shown and only the cursor is closed.
	    if(csrDept.getCount()>0){
	    	if (csrDept.moveToFirst()) {
	    		do {
	    			Route route = new Route(csrDept.getString(1),csrDept.getString(0));
	    			mRoute.add(route);
	    		}
	    		while(csrDept.moveToNext());
	    		// All, with value all, is appended after the real routes, and only when at least
	    		// one route exists.
	    		Route route = new Route("All","all");
	    		mRoute.add(route);
	    	}  
	    mAdapter = new ArrayAdapter<Route>(getActivity(), R.layout.frm_spinner_text,mRoute);
		mAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		cboRoute.setAdapter(mAdapter);
		
		// Choosing a route rebuilds the static customer arrays for that route and strDate, and
		// binds a new SwitchAdapterCustList to the dialog list.
		cboRoute.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	 		
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
					 // Covers events that arrive after the fragment's view is gone: the dialog is
					 // closed instead.
					 if(getView()==null)
					 {
						 if(dialog != null && dialog.isShowing())
						 dialog.dismiss();
					 	return;
					 }
					 intPosition=position;
					 Route route = (Route) mAdapter.getItem(position);
					 // % is passed as the customer pattern, along with the route value, strDate
					 // and the configured sort order.
					 Cursor csrCust = DB.getCustList(route.getValue(),"%",strDate,cls_variable.getCustomerSortString());
					 // The six arrays are sized to the cursor count and filled at the same index,
					 // so position i means the same customer in each.
					 CustCode=new String[csrCust.getCount()];
			 		 CustName=new String[csrCust.getCount()];
			 		 CustNameCode=new String[csrCust.getCount()];
			 		 XField1=new String[csrCust.getCount()];
			 		 XField2=new String[csrCust.getCount()];
			 		 CustClass=new String[csrCust.getCount()];
			 		int index=0;
					
					if (csrCust.getCount()>0){
						
						 	if (csrCust.moveToFirst()) {
						 		do {
						 			CustCode[index]=csrCust.getString(csrCust.getColumnIndexOrThrow("cust_code"));
						 			CustName[index]=csrCust.getString(csrCust.getColumnIndexOrThrow("cust_name")); 							 			
						 			XField1[index]=csrCust.getString(csrCust.getColumnIndexOrThrow("xfield_1")); 
						 			XField2[index]=csrCust.getString(csrCust.getColumnIndexOrThrow("xfield_2")); 
						 			
						 			// Null xfields and any value containing the text null are
						 			// shown as empty, e.g. null and x null both become empty,
						 			// which hides their labels.
						 			if (XField1[index]==null)
										{
											XField1[index]="";
										
										}
							 			else
							 			{
								 			if (XField1[index].contains("null"))
												XField1[index]="";
											
										}
							 			if (XField2[index]==null)
										{
											XField2[index]="";
										
										}
							 			else
							 			{
								 			if (XField2[index].contains("null"))
												XField2[index]="";
											
										}
							 			
							 			// Display title in the form code - name;
							 			// SwitchAdapterCustList appends the class to it.
							 			CustNameCode[index]=csrCust.getString(csrCust.getColumnIndexOrThrow("cust_code")) +" - "+ csrCust.getString(csrCust.getColumnIndexOrThrow("cust_name")); 
							 			CustClass[index]=csrCust.getString(csrCust.getColumnIndexOrThrow("cust_class"));
							 			
							 			 index++;
						 		}
						 		while(csrCust.moveToNext());
						 	}
					}
					
					lstPlan = (ListView)dialog.findViewById(R.id.frm_mst_custplan_lvCustList);
	    			lstPlan.setItemsCanFocus(false);
	    			
	    			// A new adapter for each route, so checkBtnList starts all false; sbSelected
	    			// and strSelected are still checked when rows are drawn.
	    			lstPlan.setAdapter(new SwitchAdapterCustList(getActivity()));
	    			
	    			csrCust.close();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
	 	});
		
		// Add: validates the date on the date button, inserts every pending code for it, clears
		// the pending codes and titles, closes the dialog and reloads the plan dates; with no
		// pending codes it does nothing.
		Button btnAdd=(Button)dialog.findViewById(R.id.frm_mst_custplan_CustList_btnAdd);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (strSelected.length()>0)
				{
					strDate=btnDate.getText().toString();
					
					// A failed check shows its own message and returns, keeping the ticked codes
					// for another try.
					if(!planDateValidation(strDate)){return;}
					
					// split drops the trailing empty piece, so C1;C2; gives C1 and C2.
					if (strSelected.split(";").length>0)
					{
						String strSelect[];
						int i;
	 				strSelect=strSelected.split(";");
	 				for (i=0;i<strSelect.length;i++)
	 				{
						DB.insertPlanCustomer(cls_variable.getSalesmanCode(),strDate,strSelect[i]);
	 				}
					}
				strSelected="";
				sbSelected.setLength(0);
				dialog.cancel();
				// Reloading the dates picks up a newly created plan date and, through strDate,
				// selects it.
				LoadPlanDate();
				}
			}
		});
		
		Button btnClose=(Button)dialog.findViewById(R.id.frm_mst_custplan_CustList_btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Keeps the keyboard hidden when the dialog opens.
		dialog.show(); 
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	    }
	    csrDept.close();
	}
 	
	/**
	 * Takes the plan row at intPosition, records its code and name from PlanCode and PlanName,
	 * passes the code and route date to RetrieveCustPlantAddOn, and creates a new contact table
	 * dtAcct with its columns.
	 */
	public void LoadContact(){
 		 mContRoute = new ArrayList<Route>();

		cls_datatable.cls_datarow row = dtCust.getRow(intPosition);
		 String strRouteDate = row.get("route_date");
 		 
		// PlanCode and dtCust are indexed alike, so intPosition must be a main-list position here.
		strCustCode=PlanCode[intPosition];
		strCustName=PlanName[intPosition];
 		DB.RetrieveCustPlantAddOn(strCustCode, strRouteDate);
 		 
  		dtAcct = new cls_datatable();
    	dtAcct.addAllColumns(new String[]{"cont_code","cont_name","cust_code","dept_name","speciality_name","position_name","tel_no_1","xfield_1","xfield_2","visit_freq"});
	}
 	
 	/**
 	 * Maps Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday, to English names matched
 	 * against plan_day; any other number gives an empty string.
 	 */
 	private String getDay(Integer intDay)
 	{
 		String strDays="";
 		 
				switch(intDay) {
				case 1:
				strDays="Sunday";
					break;
				case 2:
				strDays="Monday";
					break;
				case 3:
				strDays="Tuesday";
					break;
				case 4:
				strDays="Wednesday";					
					break;
				case 5:
				strDays="Thursday";
					break;
				case 6:
				strDays="Friday";
					break;
				case 7:
				strDays="Saturday";
					break;
				default:
					break;
 				}
 		 
 		return strDays;
 	}

	/**
	 * Row tap: sends the row's plan code, the spinner's date text and the row's status to the
	 * host; errors show as an info dialog.
	 */
	private void lvCustOnItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

    SELECTED_CUST=position;
    intPosition=position;
    if(position>-1){
      try
    {

    final ListView listView = (ListView)getView().findViewById(R.id.frm_mst_custplan_lvplan);
    Spinner spPlanDate;spPlanDate=(Spinner)getView().findViewById(R.id.frm_mst_custplan_cboDate); 
    String strSelected = (String) spPlanDate.getSelectedItem();

      // Relies on PlanCode and PlanStatus having been filled by the same LoadPlan call that filled
      // the list.
      callbackListener.onNotifyCustomerAddOn(PlanCode[intPosition],strSelected,PlanStatus[intPosition]);

  }
  catch (Exception e)
  {
  cls_dialog.Info(getActivity(), e.getMessage());
  }
  }

}
	
	/**
	 * Long press opens ActionPrompt for the row; a failure while building it becomes an info
	 * dialog.
	 */
	private void lvCustOnItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
    
    SELECTED_CUST=position;
    if(position>-1){
     
    	try
 			{
    		ActionPrompt(arg0, arg1, position, id);
			}
			catch (Exception e)
			{
				cls_dialog.Info(getActivity(), e.getMessage());
			}
  }
  
 }
	
 	/**
 	 * Spinner item pairing a display text with the value passed to queries.
 	 */
 	public class Route {
 		private String mText;
 		private String mValue;
 		public Route(String text, String value) {
 			mText = text;
 			mValue = value;
 		}
 		public String getValue() { return mValue; }
 		public void setValue(String value) { mValue = value; }
 		public String getText() { return mText; }
 		public void setText(String text) { mText = text; }
 		/**
 		 * ArrayAdapter displays toString, so the spinner shows the text and not the value.
 		 */
 		@Override
 		public String toString() { return mText; } 		
 	}
 	
  /**
   * Candidate list for one route, over the static CustNameCode array; each row's checkbox adds or
   * removes that customer's code in strSelected.
   */
  class SwitchAdapterCustList extends ArrayAdapter<String> {
    
    /**
     * One flag per row, all false at the start, so a row rebuilt after scrolling can restore its
     * tick.
     */
    private ArrayList<Boolean> checkBtnList;
    
      Activity context;
     
         SwitchAdapterCustList(Activity context) {
             // Uses CustNameCode as the item array, so the row count matches the arrays rebuilt by
             // the route spinner.
             super(context, android.R.layout.simple_list_item_1, CustNameCode);
             this.context = context;
             
             checkBtnList = new ArrayList<Boolean>();

             int size = CustNameCode.length; 
             for(int i=0; i < size; i++) {
              checkBtnList.add(false);
            } 
         }
        
         /**
          * Builds each row anew, restores its tick from checkBtnList, strSelected or sbSelected,
          * and only then attaches listeners, so restoring the tick does not trigger them.
          */
         @Override
         public View getView(final int position, View convertView, ViewGroup parent) {
             View row = convertView; 
             boolean checkBtnState = false;
             try
             {
              checkBtnState = checkBtnList.get(position);
             	LayoutInflater inflater = context.getLayoutInflater();
                     // A new row is inflated on every call and convertView is not reused, so no
                     // listener from an earlier row is attached yet.
                     row = inflater.inflate(R.layout.frm_mst_custplan_custlist_add, null);
     			
     			// Alternating backgrounds for even and odd positions.
     			if (position % 2 == 0) { 
     				row.setBackgroundResource(R.color.customer_detail_list_bg_color_alt); 
     			} else { 
     				row.setBackgroundResource(R.color.customer_detail_list_bg_color); 
     			} 
     		}
     		catch(Exception ex){
     			ex.printStackTrace();
     			return row;
     		}
    		
               // Row title in the form code - name (Class X); if the arrays are shorter than the
               // position, the title stays empty.
               String menu_title = "";
				try {    							    							
					menu_title =    CustNameCode[position] + " (Class " + CustClass[position] + ")";
				} catch (Exception e)
				{
				}
			String xf1 = "";
				try {    							    							
					xf1 = XField1[position];
				} catch (Exception e)
				{
				}
			String xf2 = "";	
				try {    							    							
					xf2 = XField2[position];
				} catch (Exception e)
				{
				}
		
			try
			{
 		    // chkSelect is a shared field, so after each call it refers to the box of the most
 		    // recently built row.
 		    chkSelect = (CheckBox)row.findViewById(R.id.chk_custplan_add_cust);
 		    chkSelect.setId(position);
		    if (checkBtnState) {
		      chkSelect.setChecked(true);
		  } else {
		      chkSelect.setChecked(false);
		  }
				if(strSelected.contains(CustNameCode[position]))
						chkSelect.setChecked(true);
				
				// Ticks the box when this row's title is already in sbSelected, restoring
				// selections made before the adapter was replaced.
				if(sbSelected.toString().contains(menu_title))
					chkSelect.setChecked(true);
				
				final String strTitle = menu_title;
				// CompoundButton flips its state before calling onClick, so isChecked is the new
				// state. With sbSelected at A,B, unticking B removes B, and leaves A,; ticking C
				// afterwards gives A,C,.
				chkSelect.setOnClickListener(new View.OnClickListener() {
					@Override
			   		public void onClick(View v) {
			   			// The row's title stays in sbSelected only while its box is ticked.
			   			String strKept = sbSelected.toString().replace(strTitle + ",", "");
			   			sbSelected.setLength(0);
			   			sbSelected.append(strKept);
			   			if (((CheckBox) v).isChecked()) {
			   				sbSelected.append(strTitle);
			   				sbSelected.append(",");
			   			}
				}});
				// Keeps checkBtnList and strSelected in step with this row's box, using the row's
				// customer code.
				chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
			    	@Override
			        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					checkBtnList.set(position, isChecked);
					
					String wordToPass = CustCode[position];  
					if(isChecked){
			   			// The leading semicolon makes only whole entries match: with C10; pending,
			   			// ;C10; does not contain ;C1;, so C1 is still added.
			   			if(!(";"+strSelected).contains(";"+wordToPass+";"))	{
   			   			    	strSelected=strSelected + (wordToPass + ";");
   		    		    }	
   		    		}else
   		    		{
   		    			// Removes every occurrence of the code with its semicolon, e.g. C1;C2;
   		    			// minus C1 leaves C2;.
   		    			if(strSelected.contains(wordToPass))
   		    			{
   			   			  wordToPass +=";";
   			   			  strSelected=strSelected.replace(wordToPass, "");
   		    			}
   		    		}
		        }
				});
 				
 				TextView lblmenu =  (TextView)row.findViewById(R.id.lbl_custplana_add_custname);
 	    		lblmenu.setText(menu_title);
 				
 				// Label prefixes come from settings; each xfield line is hidden when its value is
 				// empty.
 				String xField1 = cls_variable.retrieveSetupSettingValue("x_field1_label");
 				String xField2 = cls_variable.retrieveSetupSettingValue("x_field2_label");
 	    		
 	    		TextView lblxField1 =  (TextView)row.findViewById(R.id.lbl_custplana_add_xfield1);
 	    		lblxField1.setText(xField1+":"+xf1);
 	    		if(xf1.length()<1){
 	    			lblxField1.setVisibility(View.GONE);
 	    		}
 	    		
 	    		TextView lblxField2 =  (TextView)row.findViewById(R.id.lbl_custplana_add_xfield2);
 	    		lblxField2.setText(xField2+":"+xf2);
 	    		if(xf2.length()<1){
 	    			lblxField2.setVisibility(View.GONE);
 	    		}
     		}
 			catch(Exception ex){
 				ex.printStackTrace();
 			}
     return row;
     }
 }
 
 	/**
 	 * List over PlanCode showing code - name on each row; it reuses convertView when one is given.
 	 */
 	class SwitchAdapterList extends ArrayAdapter<String> {

     Activity context;
    
       SwitchAdapterList(Activity context) {
           super(context, android.R.layout.simple_list_item_1, PlanCode);
           this.context = context;
       }
      
       @Override
      public View getView(int position, View convertView, ViewGroup parent) {
           View row = convertView; 
           	if(row==null){
					LayoutInflater inflater = context.getLayoutInflater();
	               row = inflater.inflate(R.layout.frm_mst_custplan_custlist, null);
					
           	}
					if (position % 2 == 0) { 
						row.setBackgroundResource(R.color.customer_detail_list_bg_color_alt); 
					} else { 
						row.setBackgroundResource(R.color.customer_detail_list_bg_color); 
					}
				 
					// Relies on PlanName having the same length and order as PlanCode.
					String menu_title = PlanCode[position] + " - " + PlanName[position];

      		 TextView lblmenu =  (TextView)row.findViewById(R.id.lbl_menu);
 		    		lblmenu.setText(menu_title);
   return row;
   }
 
    }
 	
 	/**
 	 * Main plan list adapter over the dtCust table it is given; its rows are cls_item_view
 	 * objects, reused through convertView and refreshed with populate.
 	 */
 	private class Adapter extends BaseAdapter{
    	private Context mContext;
      private int scale;
      private cls_datatable dtCust;  
      private boolean isCheckInLock,isPhoneInLock;
    	
     	public Adapter(Context context, cls_datatable dtCust,boolean isCheckInLock,boolean isPhoneInLock, int scale){
    		mContext = context;
    		this.dtCust = dtCust; 
    		this.isCheckInLock = isCheckInLock; 
    		this.isPhoneInLock = isPhoneInLock; 
        this.scale = scale;
    	}

      /**
       * Gives callers the same table the list draws from.
       */
      public cls_datatable getDatatable() {
        return dtCust;
      }

      @Override
      public int getCount() {
      	return dtCust.getRowSize();
      }

      @Override
      public Object getItem(int position) {
      	return dtCust.getRow(position);
      }

      @Override
      public long getItemId(int position) { 
      	return  position;
      } 

      /**
       * Creates a row for a new slot or refreshes a recycled one; on an exception the error is
       * printed and ri, which may still be null, is returned.
       */
      @Override
      public View getView(int position, View convertView,			
      ViewGroup parent) {
      	cls_item_view ri = null;
        try {

          cls_datatable.cls_datarow dr = dtCust.getRow(position);
          // Side effect: SELECTED_CUST takes every position drawn.
          SELECTED_CUST=position;
          if (convertView == null){ 

            ri = new cls_item_view(mContext,dr,position,scale);

          } else { 
            // A recycled view is cast to cls_item_view, which holds as long as this adapter
            // created it.
            ri = (cls_item_view) convertView;
            ri.populate(dr, position);
          }

        } catch (Exception e) {

          e.printStackTrace();
        }

        return ri;
      }

      /**
       * One main-list row: the constructor inflates and fills it, and populate refills it for
       * another data row.
       */
      class cls_item_view extends LinearLayout{
      	private TextView tvName,tvClass,tvStatus,tvCode;
      	private TextView tvXF2,tvXF2V,tvXF3,tvXF3V,tvXF4,tvXF4V;
      	private ImageView ivStatus,ivPriority,ivVisited;
      	private RelativeLayout rlContainer; 
        private int  position;
        private TextView tvTtlContact,tvTtlContactV;
      	
      	/**
      	 * Inflates the row layout, fills every label from the data row and applies the lock
      	 * settings; a Resources.NotFoundException is printed, and the inflated content may then
      	 * not be attached.
      	 */
      	public cls_item_view(Context context, final cls_datatable.cls_datarow dr,
      			int position, int scale) {
      		super(context);
      		try { 
   
      		this.position = position; 
      		mContext = context;

          LayoutInflater inflater = ((Activity)context).getLayoutInflater();
          rlContainer = (RelativeLayout) inflater.inflate(R.layout.frm_mst_cust_list_item, null);
          		
          if (position % 2 == 0) { 
          rlContainer.setBackgroundResource(R.color.customer_detail_list_bg_color_alt); 
       } else { 
          rlContainer.setBackgroundResource(R.color.customer_detail_list_bg_color); 
       } 

      		ivPriority = (ImageView)rlContainer.findViewById(R.id.img_cust_priority); 
            ivVisited = (ImageView)rlContainer.findViewById(R.id.img_cust_visited);
      		ivStatus = (ImageView)rlContainer.findViewById(R.id.img_cust_status);
      		ImageView ivVisit = (ImageView)rlContainer.findViewById(R.id.img_cust_visit);
      		ImageView ivPhone = (ImageView)rlContainer.findViewById(R.id.img_cust_phone);
      		ImageView ivInfo = (ImageView)rlContainer.findViewById(R.id.img_cust_info);
          TextView lbl_total_call_value = (TextView) rlContainer.findViewById(R.id.lbl_total_call_value);
          TextView lbl_last_visit_value = (TextView) rlContainer.findViewById(R.id.lbl_last_visit_value);

          // A null total call count or last visit shows 0.
          if (dr.get("total_call") != null)
            lbl_total_call_value.setText(dr.get("total_call"));
          else
            lbl_total_call_value.setText("0");

          if (dr.get("last_visit") != null)
              lbl_last_visit_value.setText(dr.get("last_visit"));
          else
              lbl_last_visit_value.setText("0");

      		// The lock settings hide the visit and phone icons.
      		if(isCheckInLock) ivVisit.setVisibility(View.GONE);
      		if(isPhoneInLock) ivPhone.setVisibility(View.GONE);
          ivVisited.setVisibility(View.GONE);
          // The visited icon shows whenever ind has any non-empty value.
          if (!(cls_format.formatString(dr.get("ind")).equals(""))) ivVisited.setVisibility(View.VISIBLE);
      		ivPriority.setVisibility(View.GONE);
      		
      		tvName = (TextView)rlContainer.findViewById(R.id.lbl_cust_name);
      		tvName.setText(dr.get("cust_name"));
      		
      		tvClass = (TextView)rlContainer.findViewById(R.id.lbl_class_value);   	
      		tvClass.setText(dr.get("cust_class"));
      		
       		tvStatus = (TextView)rlContainer.findViewById(R.id.lbl_cust_status);
      		tvStatus.setText(dr.get("txn_status"));    
      		
      		// Status letters P, K, C, S and X pick their icons; a null status uses the P icon, and
      		// any other letter keeps the layout's default.
      		if(dr.get("txn_status") != null){
      			if(dr.get("txn_status").equals("P")){
      				ivStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_p));
      			}else if(dr.get("txn_status").equals("K")){
      				ivStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_k));
      			}else if(dr.get("txn_status").equals("C")){
      				ivStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_c));
      			}else if(dr.get("txn_status").equals("S")){
      				ivStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_s));
      			}else if(dr.get("txn_status").equals("X")){
      				ivStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_x));
      			}
      		}else{
      			ivStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_p));
      		} 
      		
       		tvCode = (TextView)rlContainer.findViewById(R.id.lbl_cust_code);
      		tvCode.setText(dr.get("cust_code"));   
      		
      		// Contact count for this customer on strDate, queried each time a row is built.
      		Cursor csCount = DB.RetrieveContCount(dr.get("cust_code"), strDate);
			String xField1 = cls_variable.retrieveSetupSettingValue("x_field1_label");
			String xField2 = cls_variable.retrieveSetupSettingValue("x_field2_label");
			String xField3 = cls_variable.retrieveSetupSettingValue("x_field3_label");
			String xField4 = cls_variable.retrieveSetupSettingValue("x_field4_label");
			
			tvXF1= (TextView) rlContainer.findViewById(R.id.lbl_xfield1);
			tvXF1V= (TextView) rlContainer.findViewById(R.id.lbl_xfield1_view);
			tvXF1V.setText(xField1+":");
			tvXF1.setText(cls_format.formatString((dr.get("xfield_1"))));	 							    	    				
				
			// The xfield 1 and 2 lines show only when xfields are not locked and the value is
			// non-empty.
			if(!isXfieldLock&&!cls_format.formatString(dr.get("xfield_1")).equals(""))
			{ 
				tvXF1.setVisibility(View.VISIBLE);
				tvXF1V.setVisibility(View.VISIBLE);
			}
			else
			{ 
				tvXF1.setVisibility(View.GONE);
				tvXF1V.setVisibility(View.GONE);
			}
			
				tvXF2= (TextView) rlContainer.findViewById(R.id.lbl_xfield2);
				tvXF2V= (TextView) rlContainer.findViewById(R.id.lbl_xfield2_view);
				tvXF2V.setText(xField2+":");
				tvXF2.setText(cls_format.formatString((dr.get("xfield_2"))));	 							    	    		
				
				if(!isXfieldLock&&!cls_format.formatString(dr.get("xfield_2")).equals("")){ 
					tvXF2.setVisibility(View.VISIBLE);
					tvXF2V.setVisibility(View.VISIBLE);
				}
			else
				{ 
				tvXF2.setVisibility(View.GONE);
				tvXF2V.setVisibility(View.GONE);
				}
			
			// contact count
			if (csCount.getCount()>0)
			{
				// Each row of the count cursor overwrites the label, so the first column of the
				// last row is what remains.
				if (csCount.moveToFirst()) {
				    do {
						tvTtlContact= (TextView) rlContainer.findViewById(R.id.lbl_ttl_contact);
						tvTtlContact.setText(csCount.getString(0));
						tvTtlContactV= (TextView) rlContainer.findViewById(R.id.lbl_ttl_contact_view);
				     }
				     while (csCount.moveToNext());
				}
			}
			else
			{
				tvTtlContact= (TextView) rlContainer.findViewById(R.id.lbl_ttl_contact);
					tvTtlContact.setVisibility(View.GONE);
					tvTtlContactV= (TextView) rlContainer.findViewById(R.id.lbl_ttl_contact_view);
					tvTtlContactV.setVisibility(View.GONE);
			}
			
			// The xfield 3 and 4 lines are hidden when locked or empty; otherwise they take their
			// label and value and keep the layout's visibility.
			if(isXfieldLock||cls_format.formatString(dr.get("xfield_3")).equals(""))
			{
				tvXF3= (TextView) rlContainer.findViewById(R.id.lbl_xfield3);
				tvXF3V= (TextView) rlContainer.findViewById(R.id.lbl_xfield3_view);
				tvXF3.setVisibility(View.GONE);
				tvXF3V.setVisibility(View.GONE);
			}
			else
			{
				tvXF3= (TextView) rlContainer.findViewById(R.id.lbl_xfield3);
				tvXF3V= (TextView) rlContainer.findViewById(R.id.lbl_xfield3_view);
				tvXF3V.setText(xField3+":");
				tvXF3.setText(cls_format.formatString((dr.get("xfield_3"))));	 
			}
			
			if(isXfieldLock||cls_format.formatString(dr.get("xfield_4")).equals(""))
			{
			tvXF4= (TextView) rlContainer.findViewById(R.id.lbl_xfield4);
			tvXF4V= (TextView) rlContainer.findViewById(R.id.lbl_xfield4_view);
			tvXF4.setVisibility(View.GONE);
			tvXF4V.setVisibility(View.GONE);
			}
			else
			{
				tvXF4= (TextView) rlContainer.findViewById(R.id.lbl_xfield4);
				tvXF4V= (TextView) rlContainer.findViewById(R.id.lbl_xfield4_view);
				 
				// A null xfield 4 label leaves the layout's label text in place.
				if(xField4!=null)
				tvXF4V.setText(xField4+":");

				tvXF4.setText(cls_format.formatString((dr.get("xfield_4"))));
			}
			
     		csCount.close();
      		
      		// At this point all three action icons are hidden on every row, after the lock checks
      		// above.
      		ivVisit.setVisibility(View.GONE);
      		ivPhone.setVisibility(View.GONE);
      		ivInfo.setVisibility(View.GONE);
      		
      		// Visit and phone taps record V or P in strPhoneInd and call LoadContact for this row.
      		ivVisit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ivVisitOnClick(v);
				}
			});
      		ivPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ivPhoneOnClick(v);
				}
			});
      		ivInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
				}
			}); 
      		
      		// The inflated layout becomes this view's child.
      		addView(rlContainer);
			      		
      		}catch(Resources.NotFoundException e){
      			e.printStackTrace();
      		}
      	}
      	
      	/**
      	 * Refreshes a recycled row for another data row: name, status text and icon, code, class,
      	 * xfields, contact count and the visited icon.
      	 */
      	public void populate(cls_datatable.cls_datarow dr, int intposition){      		
      		try{
      			position = intposition; 
      			tvName.setText(dr.get("cust_name"));
      			tvStatus = (TextView)rlContainer.findViewById(R.id.lbl_cust_status); 
      			if(dr.get("txn_status") != null){
      				tvStatus.setText(dr.get("txn_status"));
      				
      				// Status P is shown in green, and every other non-null status in blue.
      				if(dr.get("txn_status").equals("P")){
      					tvStatus.setTextColor(Color.GREEN);
      				} else {
      					tvStatus.setTextColor(Color.BLUE);
      				}
      				
      				if(dr.get("txn_status").equals("P")){
          				ivStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_p));
          			}else if(dr.get("txn_status").equals("K")){
          				ivStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_k));
          			}else if(dr.get("txn_status").equals("C")){
          				ivStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_c));
          			}else if(dr.get("txn_status").equals("S")){
          				ivStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_s));
          			}else if(dr.get("txn_status").equals("X")){
          				ivStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_x));
          			}
      			}
      			
      			tvCode.setText(dr.get("cust_code"));    
      			tvClass.setText(dr.get("cust_class"));
      			  
      			Cursor csCount = DB.RetrieveContCount(dr.get("cust_code"), strDate);
				String xField1 = cls_variable.retrieveSetupSettingValue("x_field1_label");
				String xField2 = cls_variable.retrieveSetupSettingValue("x_field2_label");
				String xField3 = cls_variable.retrieveSetupSettingValue("x_field3_label");
				String xField4 = cls_variable.retrieveSetupSettingValue("x_field4_label");
				
				tvXF1= (TextView) rlContainer.findViewById(R.id.lbl_xfield1);
				tvXF1V= (TextView) rlContainer.findViewById(R.id.lbl_xfield1_view);
				tvXF1V.setText(xField1+":");
				tvXF1.setText(cls_format.formatString((dr.get("xfield_1"))));	 							    	    				
					
				if(!isXfieldLock&&!cls_format.formatString(dr.get("xfield_1")).equals(""))
				{ 
					tvXF1.setVisibility(View.VISIBLE);
					tvXF1V.setVisibility(View.VISIBLE);
				}
				else
				{ 
					tvXF1.setVisibility(View.GONE);
					tvXF1V.setVisibility(View.GONE);
				}
				
					tvXF2= (TextView) rlContainer.findViewById(R.id.lbl_xfield2);
					tvXF2V= (TextView) rlContainer.findViewById(R.id.lbl_xfield2_view);
					tvXF2V.setText(xField2+":");
					tvXF2.setText(cls_format.formatString((dr.get("xfield_2"))));	 							    	    		
					
					if(!isXfieldLock&&!cls_format.formatString(dr.get("xfield_2")).equals("")){ 
						tvXF2.setVisibility(View.VISIBLE);
						tvXF2V.setVisibility(View.VISIBLE);
					}
				else
					{ 
					tvXF2.setVisibility(View.GONE);
					tvXF2V.setVisibility(View.GONE);
					
					}
				
				if (csCount.getCount()>0)
				{
					if (csCount.moveToFirst()) {
					    do {
							tvTtlContact= (TextView) rlContainer.findViewById(R.id.lbl_ttl_contact);
							tvTtlContact.setText(csCount.getString(0));
							tvTtlContactV= (TextView) rlContainer.findViewById(R.id.lbl_ttl_contact_view);
							tvTtlContact= (TextView) rlContainer.findViewById(R.id.lbl_ttl_contact);
							tvTtlContact.setText(csCount.getString(0));
							tvTtlContactV= (TextView) rlContainer.findViewById(R.id.lbl_ttl_contact_view);
							tvTtlContact.setVisibility(View.VISIBLE);
							tvTtlContactV.setVisibility(View.VISIBLE);
					     }
					     while (csCount.moveToNext());
					}
				}
				else
				{
					tvTtlContact= (TextView) rlContainer.findViewById(R.id.lbl_ttl_contact);
						tvTtlContact.setVisibility(View.GONE);
						tvTtlContactV= (TextView) rlContainer.findViewById(R.id.lbl_ttl_contact_view);
						tvTtlContactV.setVisibility(View.GONE);
				}
				
				if(isXfieldLock||cls_format.formatString(dr.get("xfield_3")).equals(""))
				{				
					tvXF3= (TextView) rlContainer.findViewById(R.id.lbl_xfield3);
					tvXF3V= (TextView) rlContainer.findViewById(R.id.lbl_xfield3_view);
					tvXF3.setVisibility(View.GONE);
					tvXF3V.setVisibility(View.GONE);
				}
				else
				{
					tvXF3= (TextView) rlContainer.findViewById(R.id.lbl_xfield3);
					tvXF3V= (TextView) rlContainer.findViewById(R.id.lbl_xfield3_view);
					tvXF3V.setText(xField3+":");
					tvXF3.setText(cls_format.formatString((dr.get("xfield_3"))));
					// Unlike the constructor, this sets VISIBLE explicitly, because a recycled row
					// may have had these lines hidden for its previous customer.
					tvXF3.setVisibility(View.VISIBLE);
					tvXF3V.setVisibility(View.VISIBLE);
				}
				
				if(isXfieldLock||cls_format.formatString(dr.get("xfield_4")).equals(""))
				{
				tvXF4= (TextView) rlContainer.findViewById(R.id.lbl_xfield4);
				tvXF4V= (TextView) rlContainer.findViewById(R.id.lbl_xfield4_view);
				tvXF4.setVisibility(View.GONE);
				tvXF4V.setVisibility(View.GONE);
				}
				else
				{				
					tvXF4= (TextView) rlContainer.findViewById(R.id.lbl_xfield4);
					tvXF4V= (TextView) rlContainer.findViewById(R.id.lbl_xfield4_view);
					
					if(xField4!=null)			
						tvXF4V.setText(xField4+":");					
					tvXF4.setText(cls_format.formatString((dr.get("xfield_4"))));
					tvXF4.setVisibility(View.VISIBLE);
					tvXF4V.setVisibility(View.VISIBLE);
				}
				csCount.close();
				
        // Same visited rule as the constructor: the icon shows for any non-empty ind.
        ivVisited.setVisibility(View.GONE);
        if (!(cls_format.formatString(dr.get("ind")).equals(""))) ivVisited.setVisibility(View.VISIBLE);
        ivPriority.setVisibility(View.GONE);
      			
      		} catch(Resources.NotFoundException e){
      			cls_dialog.Err(getActivity(), "Populate");
      		}
      	}
      	
      	/**
      	 * Records this row as the selected customer, with indicator V, before loading its
      	 * contacts.
      	 */
      	public void ivVisitOnClick(View v) {
      		SELECTED_CUST=position;
      		strPhoneInd = "V";
      		intPosition=SELECTED_CUST;
      		try {
      			LoadContact();
			} catch (Exception e) { 
				e.printStackTrace();
			}
      	}
      	
      	public void ivPhoneOnClick(View v) {
      		SELECTED_CUST=position;
      		strPhoneInd = "P";
      		intPosition=SELECTED_CUST;
      		try {
      			LoadContact();
			} catch (Exception e) { 
				e.printStackTrace();
			}
      	}
      	
      }  
 	}
 	 	
 	/**
 	 * Shows a long toast (duration 1 is Toast.LENGTH_LONG) asking for a date before customers are
 	 * added.
 	 */
 	private void ShowMsg(){
 		Toast.makeText(getActivity(), 
				"Please Select/Create New Date Before Adding Customer", 1)
				.show();
 	}
 	
 	/**
 	 * Opens the filter dialog preset to the current visit filter, class bits and xfield search
 	 * flags; OK stores the new choices and reloads the candidate list through LoadCustomer, and
 	 * Cancel changes nothing.
 	 */
 	private void btnFilterOnClick(View v){
 		
    LayoutInflater layoutInflater = getActivity().getLayoutInflater();
    View dialogView = layoutInflater.inflate(R.layout.filter_dialog, null);
        
    RadioGroup visitFilterGroup = (RadioGroup)dialogView.findViewById(R.id.visitFilter);
        // UNVISIT_ONLY reaches the default branch, so any other value also checks that button.
        switch(visitFilter) {
        case SHOW_ALL:
        	visitFilterGroup.check(R.id.showall);
            break;
        case VISITED_ONLY:
        	visitFilterGroup.check(R.id.visitedOnly);
            break;
        default:
        	visitFilterGroup.check(R.id.unvisitOnly);
            break;
        }
        
        // Each class box is ticked when its bit is set, e.g. classFilter 5 ticks A and C.
        if ((classFilter & CLASSA) == CLASSA) {
        	((CheckBox)dialogView.findViewById(R.id.classA)).setChecked(true);
        } else {
        	((CheckBox)dialogView.findViewById(R.id.classA)).setChecked(false);
        }
        if ((classFilter & CLASSB) == CLASSB) {
        	((CheckBox)dialogView.findViewById(R.id.classB)).setChecked(true);
        } else {
        	((CheckBox)dialogView.findViewById(R.id.classB)).setChecked(false);
        }
        if ((classFilter & CLASSC) == CLASSC) {
        	((CheckBox)dialogView.findViewById(R.id.classC)).setChecked(true);
        } else {
        	((CheckBox)dialogView.findViewById(R.id.classC)).setChecked(false);
        }
        if ((classFilter & CLASSOTH) == CLASSOTH) {
        	((CheckBox)dialogView.findViewById(R.id.classOth)).setChecked(true);
        } else {
        	((CheckBox)dialogView.findViewById(R.id.classOth)).setChecked(false);
        }

        CheckBox xField1Search = (CheckBox)dialogView.findViewById(R.id.chk_box_search_xfield1); 
        xField1Search.setChecked(isXField1Search);
        CheckBox xField2Search= (CheckBox)dialogView.findViewById(R.id.chk_box_search_xfield2); 
        xField2Search.setChecked(isXField2Search);
        CheckBox xField3Search = (CheckBox)dialogView.findViewById(R.id.chk_box_search_xfield3); 
        xField3Search.setChecked(isXField3Search);
        CheckBox xField4Search = (CheckBox)dialogView.findViewById(R.id.chk_box_search_xfield4); 
        xField4Search.setChecked(isXField4Search);

        DialogInterface.OnClickListener okBtn = new DialogInterface.OnClickListener() {  
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
              
            	RadioGroup groupFilter = (RadioGroup)((AlertDialog)dialog).findViewById(R.id.visitFilter);
            	// With no radio button checked, the default branch leaves visitFilter as it was.
            	switch (groupFilter.getCheckedRadioButtonId()) {
            	case R.id.showall:
            		visitFilter = SHOW_ALL;
            		break;
            	case R.id.unvisitOnly:
            		visitFilter = UNVISIT_ONLY;
            		break;
            	case R.id.visitedOnly:
            		visitFilter = VISITED_ONLY;
            		break;
            	default:
            		break;
            	}
            	    	
            	// Starts with all four bits set, so a ticked box keeps its bit and XOR clears the
            	// bit of each unticked box.
            	classFilter = ALL_CLASSES;        		
            	
            	CheckBox classAChkBox = (CheckBox)((AlertDialog)dialog).findViewById(R.id.classA);
            	if (classAChkBox.isChecked()) {
            		classFilter = classFilter | CLASSA; 
            	} else {
            		// Example: A and C ticked, B and OTH not, gives 15 ^ 2 ^ 8 = 5.
            		classFilter = classFilter ^ CLASSA;
            	}
            	CheckBox classBChkBox = (CheckBox)((AlertDialog)dialog).findViewById(R.id.classB);
            	if (classBChkBox.isChecked()){
            		classFilter = classFilter | CLASSB; 
            	} else {
            		classFilter = classFilter ^ CLASSB;
            	}
            	CheckBox classCChkBox = (CheckBox)((AlertDialog)dialog).findViewById(R.id.classC);
            	if (classCChkBox.isChecked()){
            		classFilter = classFilter | CLASSC; 
            	} else {
            		classFilter = classFilter ^ CLASSC;
            	}
            	CheckBox othChkBox = (CheckBox)((AlertDialog)dialog).findViewById(R.id.classOth);
            	if (othChkBox.isChecked()){
            		classFilter = classFilter | CLASSOTH; 
            	} else {
            		classFilter = classFilter ^ CLASSOTH;
            	}
            	
            	CheckBox xField1Search = (CheckBox)((AlertDialog)dialog).findViewById(R.id.chk_box_search_xfield1); 
                isXField1Search = xField1Search.isChecked();
                CheckBox xField2Search = (CheckBox)((AlertDialog)dialog).findViewById(R.id.chk_box_search_xfield2); 
                isXField2Search = xField2Search.isChecked();
                CheckBox xField3Search = (CheckBox)((AlertDialog)dialog).findViewById(R.id.chk_box_search_xfield3); 
                isXField3Search = xField3Search.isChecked();
                CheckBox xField4Search = (CheckBox)((AlertDialog)dialog).findViewById(R.id.chk_box_search_xfield4); 
                isXField4Search = xField4Search.isChecked();
                
            	// Applies the new filters to the dialog's list at once.
            	LoadCustomer();
            }
           }; 
        
        // The dialog is not kept; okBtn finds its views again through the DialogInterface it
        // receives.
        AlertDialog dialog = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT)
        .setView(dialogView)
        .setTitle(R.string.filters)
        .setPositiveButton(R.string.txn_so_btn_ok, okBtn)
        .setNegativeButton(R.string.mnu_cancel, null)
		.create();
        dialog.show();  
 	}
 	
 	/**
 	 * Queries customers for the route selected in cboRoute, keeps the rows that pass the visit and
 	 * class filters, and binds them to the dialog list through SwitchAdapterCust; errors show as
 	 * an info dialog prefixed LoadCustomer.
 	 */
 	private void LoadCustomer(){
    int position;
    String strTxtSearch;
    boolean addFlag,visitFlag,custClassFlag,otherCustClassFlag;
    Route route;
    Cursor csr; 
    
    try {
      
      // mAdapter exists only after LoadCustList has loaded routes, so this must run after it.
      position = cboRoute.getSelectedItemPosition();
      route = mAdapter.getItem(position);
      java.util.Calendar today = java.util.Calendar.getInstance();
      // Today in formatShortDate form, compared with each row's visit value for the visit filter.
      strTodayDate = cls_format.formatShortDate(today.getTime());
      
      btnDate.setText(strDate);
      
      // Both result collections are cleared, so each search replaces the previous one.
      dtCustSearch.clear();
      mCust.clear();

      custClassFlag = false;
      otherCustClassFlag = false;
      java.util.ArrayList<String> filterCustClass = null;
      java.util.ArrayList<String> notInCustClass = new java.util.ArrayList<String>();
      // Class rules: 15 accepts any class; otherwise filterCustClass holds the ticked letters, and
      // the OTH bit accepts classes outside A, B and C.
      if (classFilter == ALL_CLASSES) {
        custClassFlag = true;
      } else {
        filterCustClass = new java.util.ArrayList<String>();
        if ((classFilter & CLASSA) == CLASSA) {
          filterCustClass.add(CLASS_A);
        }
        if ((classFilter & CLASSB) == CLASSB) {
          filterCustClass.add(CLASS_B);
        }
        if ((classFilter & CLASSC) == CLASSC) {
          filterCustClass.add(CLASS_C);
        }
        // OTH lists A, B and C as excluded, so classFilter 9 (A plus OTH) accepts A and D but
        // rejects B and C.
        if ((classFilter & CLASSOTH) == CLASSOTH) {
          notInCustClass.add(CLASS_A);
          notInCustClass.add(CLASS_B);
          notInCustClass.add(CLASS_C);
          otherCustClassFlag = true;
        }
      }
      strTxtSearch = txtCust.getText().toString().trim();
      // Any ticked xfield flag switches to the xfield search, with the trimmed, upper-cased text
      // as the condition for each ticked column.
      if(isXField1Search|isXField2Search|isXField3Search|isXField4Search){
        java.util.HashMap<String,String>  condition = new java.util.HashMap<String,String>();
        if(isXField1Search){
          condition.put("xfield_1",strTxtSearch.trim().toUpperCase(Locale.getDefault()));
        }
        if(isXField2Search){
          condition.put("xfield_2",strTxtSearch.trim().toUpperCase(Locale.getDefault()));
        }
        if(isXField3Search){
          condition.put("xfield_3",strTxtSearch.trim().toUpperCase(Locale.getDefault()));
        }
        if(isXField4Search){
          condition.put("xfield_4",strTxtSearch.trim().toUpperCase(Locale.getDefault()));
        }
        csr = custDB.getCustListByPreplanFilter(route.getValue(),strTodayDate,cls_variable.getCustomerSortString(),condition,strDate);
      }else{
        // Otherwise the trimmed text goes to the plain customer search, together with the route,
        // today, the sort order and strDate.
        csr = custDB.getCustListByPreplan(route.getValue(),strTodayDate,cls_variable.getCustomerSortString(),strTxtSearch,strDate);
      }
      
      if (csr.moveToFirst()) {
				 		do {
				 			addFlag = false;
				 			visitFlag = false;
				 			String visitDate = csr.getString(csr.getColumnIndex("visit"));
				 			String custClass = csr.getString(csr.getColumnIndex("cust_class"));
				 			
				 			// A customer counts as visited only when its visit value equals
				 			// today's formatted date.
				 			if (strTodayDate.equals(visitDate)) {
				 				visitFlag = true;
				 			}
				 			
				 			// The visit filter comes first, then the class rules; a row must pass
				 			// both.
				 			if (visitFilter == SHOW_ALL ||
				 					(visitFilter == VISITED_ONLY && visitFlag) ||
				 					(visitFilter == UNVISIT_ONLY && !visitFlag)) {
				 				if (custClassFlag || filterCustClass.contains(custClass)) {
				 					addFlag = true;
				 				} else {
				 					// With classFilter 0, no letter list matches and OTH is off,
				 					// so no row is added.
				 					if (otherCustClassFlag && !notInCustClass.contains(custClass))
				 						addFlag = true;
				 				}
				 			}
              
				 			if (addFlag) {
                cls_datatable.cls_datarow dr = dtCustSearch.newRow();

					 			dr.set("ind",csr.getString(csr.getColumnIndex("ind")));
                  dr.set("priority_ind",csr.getString(csr.getColumnIndex("priority_ind")));
                  dr.set("cust_class",csr.getString(csr.getColumnIndex("cust_class")));
                  dr.set("visit",csr.getString(csr.getColumnIndex("visit")));
                  // cust_name is stored as code-name here, while mCust keeps the bare name.
                  dr.set("cust_name",csr.getString(csr.getColumnIndex("cust_code")) + "-" + csr.getString(csr.getColumnIndex("cust_name")));
                  dr.set("cust_code", csr.getString(csr.getColumnIndex("cust_code")));				 			    
                  dr.set("xfield_1",csr.getString(csr.getColumnIndex("xfield_1")));
                  dr.set("xfield_2",csr.getString(csr.getColumnIndex("xfield_2")));
                  dr.set("xfield_3",csr.getString(csr.getColumnIndex("xfield_3")));
                // ttl_mth_call is read as an int and stored as its decimal text.
                String totalCall = Integer.toString(csr.getInt(csr.getColumnIndex("ttl_mth_call")));
                dr.set("total_call",totalCall);
                dr.set("last_visit",csr.getString(csr.getColumnIndex("visit")));

                  dtCustSearch.add(dr);
                  Cust cust = new Cust(csr.getString(csr.getColumnIndex("cust_name")), csr.getString(csr.getColumnIndex("cust_code")));
					 			mCust.add(cust);
						    }
							}
							while (csr.moveToNext());
				 	}
				 	csr.close();
      
      // Each search binds a new adapter over dtCustSearch to the dialog list, replacing any route
      // list bound earlier.
      lstPlan = (ListView)dialog.findViewById(R.id.frm_mst_custplan_lvCustList);

          SwitchAdapterCust adapterCust = new SwitchAdapterCust(getActivity(), dtCustSearch);
          lstPlan.setAdapter(adapterCust);
      
    } catch (Exception ex) {
      cls_dialog.Info(getActivity(),"LoadCustomer:" + ex.getMessage());
    }
 	}
 	
 	/**
 	 * Pairs a customer name with its code, plus optional extra text; toString gives the name.
 	 */
 	private class Cust {
 		
 		private String mText;
 		private String mValue;
 		private String mExtraInfo = "";
 		
 		public Cust(String text, String value) {
            mText = text;
            mValue = value;
        }
        
        public String getValue() { return mValue; }
        public void setValue(String value) { mValue = value; }
        
        public String getText() { return mText; }
        public void setText(String text) { mText = text; }

        public String getExtraInfo() { return mExtraInfo; }
        public void setExtraInfo(String text) { mExtraInfo = text; }
        
        @Override
        public String toString() { return mText; } 		
 	}
 	  
 	/**
 	 * Search does nothing for empty text; otherwise it reruns LoadCustomer with the current route
 	 * and filters.
 	 */
 	private void btnSearchOnClick(View v){
 		
 		try
 		{
 			if(txtCust.getText().length()==0)
 			{
 				return;
 		 	}
 			
 			LoadCustomer();
 		}
 		catch (Exception ex)
 		{
 			cls_dialog.Err(getActivity(),ex.getMessage());
 		}
 	}
 	
	/**
	 * Rebuilds dateDialog from a yyyy-MM-dd string, which needs at least ten characters;
	 * non-numeric parts print the error and keep the previous picker.
	 */
	public void ConstructDateDialog(View v,String strDate1){
		
		int year=0,month=0,day=0;
	    try {
	 
	    	year = Integer.parseInt(strDate1.substring(0, 4));
	    	month = Integer.parseInt(strDate1.substring(5, 7));
	    	day = Integer.parseInt(strDate1.substring(8, 10));
	    	// DatePickerDialog months are zero-based
	    	dateDialog = new DatePickerDialog(v.getContext(), CustPlanFragment.this, year, month - 1, day);
	 
	    } catch (NumberFormatException e) {
	        e.printStackTrace();
	    }
	} 
	
	/**
	 * Silent form of the date rules: returns false if the date is before today, earlier than
	 * plan_adv_days ahead, or on a weekday listed in plan_day, and true otherwise, with no message
	 * shown.
	 */
	public boolean PlanDateValidation(String strDateSelected)
	{
		
		boolean bolValid=true;
	 
	    // Expects yyyy-MM-dd; a parse failure is printed and date stays null.
	    Date date = null;
	    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	    java.util.Calendar calDateCurrent = java.util.Calendar.getInstance();
	   
	    try {
	        date = formatter.parse(strDateSelected);
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }
	    
	    java.util.Calendar calDate = java.util.Calendar.getInstance();
	        
	    calDate.setTime(date);
	    
	    cls_format.formatShortDate(calDate); 
	    cls_format.formatShortDate(calDateCurrent);
	    
			// Same branch structure as onDateSet: any date before today sets bolValid to false.
			if(calDate.get(Calendar.YEAR)>calDateCurrent.get(Calendar.YEAR)||calDate.get(Calendar.YEAR)==calDateCurrent.get(Calendar.YEAR)){
				if(calDate.get(Calendar.MONTH)>calDateCurrent.get(Calendar.MONTH)||calDate.get(Calendar.MONTH)==calDateCurrent.get(Calendar.MONTH)){
					if(calDate.get(Calendar.DAY_OF_MONTH)>calDateCurrent.get(Calendar.DAY_OF_MONTH)||calDate.get(Calendar.DAY_OF_MONTH)==calDateCurrent.get(Calendar.DAY_OF_MONTH)){
						 
				}
				else{
					if(calDate.get(Calendar.MONTH)>calDateCurrent.get(Calendar.MONTH)){
						if(calDate.get(Calendar.YEAR)<calDateCurrent.get(Calendar.YEAR)){
							bolValid=false;
				    	}
					}
				else{				
					if(calDate.get(Calendar.YEAR)<=calDateCurrent.get(Calendar.YEAR)){
						bolValid=false;
			    	}			    	
				}	
			}
		}
			else
			{	
				if(calDate.get(Calendar.YEAR)<=calDateCurrent.get(Calendar.YEAR)){
					bolValid=false;
		    	}
			}	
		}
		else
			{
				bolValid=false;
			}
		
//		check if advanced planning
		
		if (!cls_variable.retrieveSetupSettingValue("plan_adv_days").equals(""))
		{
		
  	    // Adds plan_adv_days to today and repeats the comparison, e.g. with 2 on the 10th the 11th
  	    // is invalid and the 12th valid.
  	    Integer intAdvDays = Integer.parseInt(cls_variable.retrieveSetupSettingValue("plan_adv_days"));
  	   
  	    calDateCurrent.add(Calendar.DATE, intAdvDays); 
  	    
  	    cls_format.formatShortDate(calDate); 
  	    cls_format.formatShortDate(calDateCurrent);
  	    
  		if(calDate.get(Calendar.YEAR)>calDateCurrent.get(Calendar.YEAR)||calDate.get(Calendar.YEAR)==calDateCurrent.get(Calendar.YEAR)){
  			if(calDate.get(Calendar.MONTH)>calDateCurrent.get(Calendar.MONTH)||calDate.get(Calendar.MONTH)==calDateCurrent.get(Calendar.MONTH)){
  				if(calDate.get(Calendar.DAY_OF_MONTH)>calDateCurrent.get(Calendar.DAY_OF_MONTH)||calDate.get(Calendar.DAY_OF_MONTH)==calDateCurrent.get(Calendar.DAY_OF_MONTH)){
  					
  					}
  					else {
  		if(calDate.get(Calendar.MONTH)>calDateCurrent.get(Calendar.MONTH)){
  							if(calDate.get(Calendar.YEAR)<calDateCurrent.get(Calendar.YEAR)){
  								bolValid=false;
  						    	}
  						}
  					else{				
  						if(calDate.get(Calendar.YEAR)<=calDateCurrent.get(Calendar.YEAR)){
  							bolValid=false;
  				    	}
  				    	}	
  					}
  				}
  			else
  				{	
  				if(calDate.get(Calendar.YEAR)<=calDateCurrent.get(Calendar.YEAR)){
  					bolValid=false;
  		    	}
  				}	
  			}
  		else
  			{
  				bolValid=false;
  			}
  		
		}
		
//		check plan day
		if (!cls_variable.retrieveSetupSettingValue("plan_day").equals(""))
		{
  	    String strDay=cls_variable.retrieveSetupSettingValue("plan_day");
  		Days=strDay.split(";");
  		
  		// A weekday listed in plan_day makes the date invalid.
  		if (strDay.contains(getDay(calDate.get(Calendar.DAY_OF_WEEK))))
  		{
  			strDay=strDay.replace(";", "/");
  			strDay=strDay.replace("//", "/");
  			strDay=strDay.replace("//", "/");
  			bolValid=false;
  		}
		}
		
 		return bolValid;
	}
	
	/**
	 * Used by the Add button: applies the same three rules as PlanDateValidation, but shows the
	 * matching message and returns false at the first rule broken.
	 */
	private boolean planDateValidation(String strDateSelected)
	{
	    new SimpleDateFormat("yyyy-MM-dd");
	    java.util.Calendar calDateCurrent = java.util.Calendar.getInstance();
	    
	    java.util.Calendar calDate = cls_format.convertStrDateToCal(strDateSelected,"yyyy-MM-dd");
	    
			if(calDate.get(Calendar.YEAR)>calDateCurrent.get(Calendar.YEAR)||calDate.get(Calendar.YEAR)==calDateCurrent.get(Calendar.YEAR)){
				if(calDate.get(Calendar.MONTH)>calDateCurrent.get(Calendar.MONTH)||calDate.get(Calendar.MONTH)==calDateCurrent.get(Calendar.MONTH)){
					if(calDate.get(Calendar.DAY_OF_MONTH)>calDateCurrent.get(Calendar.DAY_OF_MONTH)||calDate.get(Calendar.DAY_OF_MONTH)==calDateCurrent.get(Calendar.DAY_OF_MONTH)){
						 
				}
				else{
					if(calDate.get(Calendar.MONTH)>calDateCurrent.get(Calendar.MONTH)){
						if(calDate.get(Calendar.YEAR)<calDateCurrent.get(Calendar.YEAR)){
				    		   cls_dialog.Info(getActivity(),getString(R.string.strDateLater));
				    		return false;
				    	}
					}
				else{				
					if(calDate.get(Calendar.YEAR)<=calDateCurrent.get(Calendar.YEAR)){
		    		   cls_dialog.Info(getActivity(),getString(R.string.strDateLater));
			    		return false;
			    	}			    	
				}	
			}
		}
			else
			{	
				if(calDate.get(Calendar.YEAR)<=calDateCurrent.get(Calendar.YEAR)){
	    		   cls_dialog.Info(getActivity(),getString(R.string.strDateLater));
		    		return false;
		    	}		    	
			}	
		}
		else
			{
			cls_dialog.Info(getActivity(),getString(R.string.strDateLater));
    		return false;
			}
		
//		check if advanced planning
		
		if (!cls_variable.retrieveSetupSettingValue("plan_adv_days").equals(""))
		{
		
  	    Integer intAdvDays = Integer.parseInt(cls_variable.retrieveSetupSettingValue("plan_adv_days"));
  	   
  	    calDateCurrent.add(Calendar.DATE, intAdvDays); 
  	    
  	    // As in ActionPrompt, the advance-day branch overwrites strDate; the Add button inserts
  	    // with strDate after this call, so it uses this formatShortDate form.
  	    strDate=cls_format.formatShortDate(calDate); 
  	    strDateCurrent=cls_format.formatShortDate(calDateCurrent);
  	    
  		if(calDate.get(Calendar.YEAR)>calDateCurrent.get(Calendar.YEAR)||calDate.get(Calendar.YEAR)==calDateCurrent.get(Calendar.YEAR)){
  			if(calDate.get(Calendar.MONTH)>calDateCurrent.get(Calendar.MONTH)||calDate.get(Calendar.MONTH)==calDateCurrent.get(Calendar.MONTH)){
  				if(calDate.get(Calendar.DAY_OF_MONTH)>calDateCurrent.get(Calendar.DAY_OF_MONTH)||calDate.get(Calendar.DAY_OF_MONTH)==calDateCurrent.get(Calendar.DAY_OF_MONTH)){
  					
  					}
  					else {
  		if(calDate.get(Calendar.MONTH)>calDateCurrent.get(Calendar.MONTH)){
  							if(calDate.get(Calendar.YEAR)<calDateCurrent.get(Calendar.YEAR)){
  					    		   cls_dialog.Info(getActivity(),"Please plan " + intAdvDays.toString() + " days(s) in advance.");
  						    		return false;
  						    	}
  						}
  					else{				
  						if(calDate.get(Calendar.YEAR)<=calDateCurrent.get(Calendar.YEAR)){
  			    		   cls_dialog.Info(getActivity(),"Please plan " + intAdvDays.toString() + " days(s) in advance.");
  				    		return false;
  				    	}
  				    	}	
  					}
  				}
  			else
  				{	
  				if(calDate.get(Calendar.YEAR)<=calDateCurrent.get(Calendar.YEAR)){
  	    		   cls_dialog.Info(getActivity(),"Please plan " + intAdvDays.toString() + " days(s) in advance.");
  		    		return false;
  		    	}
  				}	
  			}
  		else
  			{
  			cls_dialog.Info(getActivity(),"Please plan " + intAdvDays.toString() + " days(s) in advance.");
      		return false;
  			}
  		
		}
		
//		check plan day
		if (!cls_variable.retrieveSetupSettingValue("plan_day").equals(""))
		{
	  	    strDay=cls_variable.retrieveSetupSettingValue("plan_day");
	  		Days=strDay.split(";");
	  		
	  		// A listed weekday stops the add with a message naming the forbidden days.
	  		if (strDay.contains(getDay(calDate.get(Calendar.DAY_OF_WEEK))))
	  		{
	  			strDay=strDay.replace(";", "/");
	  			strDay=strDay.replace("//", "/");
	  			strDay=strDay.replace("//", "/");
	  			cls_dialog.Info(getActivity(),"Please plan on day other than " + strDay);
	      		return false;
	  		}
		}
		
 		return true;
	}
	
  	/**
  	 * Search result list in the add dialog, backed by dtCustSearch; name and xfields come from the
  	 * row, and so is the visibility of the xfield lines.
  	 */
  	class SwitchAdapterCust extends BaseAdapter{
      private Context contexts;
  		private cls_datatable dtCust;  

  		public SwitchAdapterCust(Context context, cls_datatable dtCust){
  			contexts = context;
  			this.dtCust = dtCust;
  		}

  		@Override
  		public int getCount() {
  			return dtCust.getRowSize();
  		}

  		@Override
  		public Object getItem(int position) {
  			return dtCust.getRow(position);
  		}

  		@Override
  		public long getItemId(int position) { 
  			return  position;
  		} 

        /**
         * Draws one search result from this adapter's own table; ticking the box adds the row's
         * cust_code to strSelected, and unticking removes it.
         */
        @Override
       public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView; 
           try
            {
                LayoutInflater inflater = ((Activity)contexts).getLayoutInflater();
                    // A new row is inflated on every call and convertView is ignored, so each row
                    // carries only the listener set below.
                    row = inflater.inflate(R.layout.frm_mst_custplan_custlist_add, null);
                
                if (position % 2 == 0) { 
                    row.setBackgroundResource(R.color.customer_detail_list_bg_color_alt); 
                  } else { 
                      row.setBackgroundResource(R.color.customer_detail_list_bg_color); 
                }
              
              String menu_title = "";
       				try {    							    							
       					menu_title =    CustNameCode[position] + " (Class " + CustClass[position] + ")";
       				} catch (Exception e)
       				{
       				}
       			String xf1 = "";
       				try {    							    							
       					xf1 = cls_format.NullToEmpty(dtCust.getRow(position).get("xfield_1"));
       				} catch (Exception e)
       				{
       				}
       			String xf2 = "";	
       				try {    							    							
       					xf2 = cls_format.NullToEmpty(dtCust.getRow(position).get("xfield_2"));
       				} catch (Exception e)
       				{
       				}
      		
      		    chkSelect = (CheckBox)row.findViewById(R.id.chk_custplan_add_cust);
      		    chkSelect.setId(position);
     					
     				// Nothing here ticks the box from strSelected; a code stays pending until its
     				// box is unticked or Add runs.
     				chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      					
      			    	@Override
      			        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      					
      					String a=String.valueOf(buttonView.getId());
      					String key = dtCust.getRow(position).get("cust_code");
      					
      					if(isChecked){
        			   			// Same whole-entry check as in SwitchAdapterCustList, keyed on the
        			   			// row's cust_code.
        			   			if(!(";"+strSelected).contains(";"+key+";"))	{
         			   			    	 strSelected=strSelected + (key + ";");
        		    		    }	
        		    		}else
        		    		{
        		    			if(strSelected.contains(key))
        		    			{
          			   			  String strDelete = key+";";
          			   			  strSelected=strSelected.replace(strDelete, "");
        		    			}
        		    		}
      			        }
      					});
     				
     				String xField1 = cls_variable.retrieveSetupSettingValue("x_field1_label");
      				String xField2 = cls_variable.retrieveSetupSettingValue("x_field2_label");
      	    		
      				cls_datatable.cls_datarow dr = dtCust.getRow(position);
      	    		 
      	            TextView lblmenu =  (TextView)row.findViewById(R.id.lbl_custplana_add_custname);
      	            lblmenu.setText(dr.get("cust_name")+" (Class "+ dr.get("cust_class")+")");
      	    		
      	    		TextView lblxField1 =  (TextView)row.findViewById(R.id.lbl_custplana_add_xfield1);
      	    		// The label uses the raw row value, while xf1 from NullToEmpty only decides
      	    		// whether the line is hidden.
      	    		lblxField1.setText(xField1+":"+dr.get("xfield_1"));
      	    		if(xf1.length()<1){
      	    			lblxField1.setVisibility(View.GONE);
      	    		}
      	    		
      	    		TextView lblxField2 =  (TextView)row.findViewById(R.id.lbl_custplana_add_xfield2);
      	    		lblxField2.setText(xField2+":"+dr.get("xfield_2"));
      	    		if(xf2.length()<1){
      	    			lblxField2.setVisibility(View.GONE);
      	    		}
      		}
      		catch(Exception ex){
      			ex.printStackTrace();
      		}
            return row;
            }
        }

  	/**
  	 * Expandable adapter over fixed in-code groups and children; each group index selects one
  	 * array of children.
  	 */
  	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
  		private String[] groups = {"People Names", "Dog Names", "Cat Names", "Fish Names"};
  		private String[][] children = {{"Arnold", "Barry", "Chuck", "David"}, {"Ace", "Bandit", "Cha-Cha", "Deuce"},
  				{"Fluffy", "Snuggles"}, {"Goldy", "Bubbles"}};

  		@Override
  		public Object getChild(int groupPosition, int childPosition) {
  			return children[groupPosition][childPosition];
  		}

  		@Override
  		public long getChildId(int groupPosition, int childPosition) {
  			return childPosition;
  		}

  		@Override
  		public int getChildrenCount(int groupPosition) {
  			return children[groupPosition].length;
  		}

  		/**
  		 * Builds a TextView 64 pixels tall with 36 pixels of left padding, vertically centred and
  		 * left aligned; group and child rows both use it.
  		 */
  		public TextView getGenericView() {
  			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 64);
  			TextView textView = new TextView(getActivity());
  			textView.setLayoutParams(lp);
  			textView.setGravity(android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.LEFT);
  			textView.setPadding(36, 0, 0, 0);
  			return textView;
  		}

  		@Override
  		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
  				ViewGroup parent) {
  			TextView textView = getGenericView();
  			textView.setText(getChild(groupPosition, childPosition).toString());
  			return textView;
  		}

  		@Override
  		public Object getGroup(int groupPosition) {
  			return groups[groupPosition];
  		}

  		@Override
  		public int getGroupCount() {
  			return groups.length;
  		}

  		@Override
  		public long getGroupId(int groupPosition) {
  			return groupPosition;
  		}

  		@Override
  		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
  			TextView textView = getGenericView();
  			textView.setText(getGroup(groupPosition).toString());
  			return textView;
  		}

  		@Override
  		public boolean isChildSelectable(int groupPosition, int childPosition) {
  			return true;
  		}

  		/**
  		 * IDs are positions in fixed arrays that never change, so they stay stable.
  		 */
  		@Override
  		public boolean hasStableIds() {
  			return true;
  		}
  	}
}
