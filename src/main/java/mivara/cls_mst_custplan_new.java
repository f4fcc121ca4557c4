/*
 * Shows a one-week calendar strip for a chosen plan date, the contacts already planned for that
 * date, and an expandable list of customers with their contacts, filtered by the route spinner and
 * the search text. onCreate reads the dates and summary settings from the intent and builds five
 * week rows for the month. It then loads the plan list before the customer list, because
 * LoadCustList colours each contact's arrow from arrCustCode and arrCalendarInfoData, which
 * LoadPreviousPreplanList fills. Tapping a contact calls setAppointment, which asks the plan
 * database whether the visit may be added, writes the plan rows and turns the arrows red. The
 * previous and next arrows step through the week rows and cross into the neighbouring month after
 * the first or fifth row.
 */
package mivara;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import ralnoria.cls_mst_cust;
import ralnoria.cls_mst_cust_plan;

import ep_next.com.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import revamp.EPActivityBase;

/**
 * The activity itself is the click listener for the filter button; the calendar arrows, the grid,
 * the child clicks and the spinner use their own listeners.
 */
public class cls_mst_custplan_new extends EPActivityBase implements OnClickListener{
	
	/**
	 * onCreate sets month to day 1 of the displayed month, and later code moves it only by whole
	 * months, so the week rows can always be rebuilt from it.
	 */
	public GregorianCalendar month,itemmonth,selMonth;// calendar instances
	public CalendarAdapter calendarAdapter;// adapter instance
	/**
	 * Every date string the screen stores or compares goes through this yyyy-MM-dd format; the UK
	 * locale keeps the digits and the parsing independent of the device language.
	 */
	SimpleDateFormat sdf;
	/**
	 * Formats the title in the device's default locale, giving the full month name and the year.
	 */
	SimpleDateFormat dfNameOfMonthAndYear;
	
	/**
	 * Index, from 1 to 5, of the week row shown in the grid; nextMonth and previousMonth move it
	 * and cross into another month past either end.
	 */
	int intSelectedWeek = 1;
	/**
	 * Filled from the intent extras, each defaulting to an empty string when its key is missing;
	 * strSummID equal to "1" makes LoadCustList use the summary query with strfirstDay, strLastDay
	 * and strClass.
	 */
	String strfirstDay,strLastDay,strClass,strSummID;
	/**
	 * Each list holds up to seven date strings of one grid row; arSelWeek refers to the same list
	 * object as one of the five, not a copy.
	 */
	ArrayList<String> arFirstWeek,arSecondWeek,arThirdWeek,arFourthWeek,arFifthWeek,arSelWeek;
	Intent myLocalIntent;
	Bundle myBundle;
	/**
	 * Customer codes of the plan rows for the selected date, one slot per row. With no rows it
	 * holds the single value "1", so its length stays above zero and LoadCustList still runs its
	 * colouring branch.
	 */
	String[] arrCustCode;
	private TextView title;
	/**
	 * Current plan date as yyyy-MM-dd. Being static, the value outlives this activity instance,
	 * and a new instance keeps the old value when its intent carries no extras.
	 */
	public static String strSelectedDate;

	private cls_mst_cust custDB;
	/**
	 * Plan database held in a static field; the plan list, the customer list and setAppointment
	 * all query it.
	 */
	public static cls_mst_cust_plan DB;

	private ExpandableListView exlvcustomerDetails;
	private ArrayAdapter<Route> mAdapter;
	Route route;
	/**
	 * Spinner entries; LoadRouteList always puts the "All" entry, with value "all", first.
	 */
	private List<Route> mRoute = new ArrayList<Route>();
	private Spinner spnRoute;

	public static ExpandListAdapter ExpAdapter;
	/**
	 * Groups of the expandable customer list; LoadCustList clears it in place, and setAppointment
	 * replaces single entries in it.
	 */
	public static ArrayList<cls_ExpandParent_ListItem> arrGroupList = new ArrayList<cls_ExpandParent_ListItem>();
	public static int intCurVisibleDtCal = 0;
	private TextView txtSelectedDate;
	/**
	 * Plan rows shown in lvCustCont for the selected date; LoadCustList reads it to find planned
	 * contacts, and setAppointment appends to it.
	 */
	public static ArrayList<cls_CalendarFilter> arrCalendarInfoData;
	public static TextView txtNoDataFound;
	public static ListView lvCustCont;
	public static CustomerContactListAdapter adapater;
	private cls_GridView gridview;
	
	// Search filters of the Preplan
	private boolean isContXField1Search = false;
	private boolean isContXField2Search = false;
	private boolean isContXField3Search = false;
	private boolean isContXField4Search = false;
	private boolean isContXField5Search = false;
	private boolean isContXField6Search = false;




	/**
	 * Pairs the spinner's label with the route value passed to the database; toString returns the
	 * label, so ArrayAdapter displays it.
	 */
	public class Route {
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

		public void setText(String mText) {
			this.mText = mText;
		}

		@Override
		public String toString() {
			return mText;
		}
	}
	
	


	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.preplan_new_layout);

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			Intent intent = getIntent();
			// Without extras the strings keep their earlier values. With extras but no sel_date,
			// the date is an empty string, sdf.parse then throws, and the outer catch ends setup
			// at that point.
			if (intent.getExtras() != null) {
				Bundle data = intent.getExtras();
				
				strfirstDay = data.getString("first_day", "");
				strLastDay = data.getString("last_day", "");
				strClass = data.getString("class", "");
				strSummID = data.getString("summ_id", "");
				strSelectedDate = data.getString("sel_date", "");
			}
			
			sdf = new SimpleDateFormat("yyyy-MM-dd",java.util.Locale.UK);
			dfNameOfMonthAndYear = new SimpleDateFormat("MMMM yyyy");
			arrCalendarInfoData = new ArrayList<cls_CalendarFilter>();
			// get a reference to the customer and customerPlan database
			custDB = EchoPlusApp.getInstance().getCustomerDB();
			DB = EchoPlusApp.getInstance().getCustomerPlanDB();

			myLocalIntent = getIntent();
			myBundle = myLocalIntent.getExtras();
			spnRoute = (Spinner) findViewById(R.id.spnRoute);

			exlvcustomerDetails = (ExpandableListView) findViewById(R.id.exlvcustomerDetails);

			// month holds the current time only until the selected date is parsed into it.
			month = (GregorianCalendar) GregorianCalendar.getInstance();
			itemmonth = (GregorianCalendar) month.clone();

			gridview = (cls_GridView) findViewById(R.id.gridview);
			
			
			// WEEK_OF_MONTH is read before the day is reset, so it reflects the chosen date: in a
			// month starting on a Friday, with weeks starting on Sunday, day 13 falls in week 3.
			month.setTime(sdf.parse(strSelectedDate));
			intSelectedWeek = month.get(Calendar.WEEK_OF_MONTH);
			
			
			// Moving to day 1 gives the week builder the start of the month.
			month.set(Calendar.DAY_OF_MONTH, 1);
			
			// Must run before the adapter is created, since it sets arSelWeek from
			// intSelectedWeek.
			constructDataFromFirstWeekToLastWeekOfSelectedMonth(strSelectedDate,
					month);
			
			
			calendarAdapter = new CalendarAdapter(this,
					arSelWeek,strSelectedDate);
			gridview.setAdapter(calendarAdapter);
			Button filterBtn = (Button) findViewById(R.id.btnFilters);
			filterBtn.setOnClickListener(this);
			
			// When the filter lock setting is on, the filter dialog cannot be opened.
			if(cls_variable.retrieveLockSetting("filter_lock"))
				filterBtn.setVisibility(View.GONE);
			
			title = (TextView) findViewById(R.id.title);
			title.setText(dfNameOfMonthAndYear.format(sdf.parse(strSelectedDate)));
			
			txtSelectedDate = (TextView) findViewById(R.id.txtSelectedDate);
			txtSelectedDate.setText(strSelectedDate);

			txtNoDataFound = (TextView) findViewById(R.id.txtNoDataFound);
			lvCustCont = (ListView) findViewById(R.id.lvCustCont);

			RelativeLayout previous = (RelativeLayout) findViewById(R.id.previous);
			previous.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					previousMonth();
				}
			});

			RelativeLayout next = (RelativeLayout) findViewById(R.id.next);
			next.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					nextMonth();
				}
			});

			// Accepts a tapped date only if it is today or later; an earlier date shows a message
			// and puts the grid highlight back on the previous selection.
			gridview.setOnItemClickListener(new cls_AdapterGridView.OnItemClickListener() {
				public void onItemClick( final cls_AdapterGridView<?> parent,
						final View v, final int position, final long id) {
					
					Calendar today = Calendar.getInstance();
					Date currDate = null;
					Date strDate = null;
					
					try {
						// Formatting and parsing again strips the time of day, so a tap on today
						// compares equal to today instead of earlier.
						currDate = sdf.parse(sdf.format(today.getTime()));
						strDate = sdf.parse(calendarAdapter.getSelectedDate(position));
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					
					
          			if(strDate.compareTo(currDate) < 0) {						
          				cls_dialog.Info(cls_mst_custplan_new.this,getString(R.string.strDateLater));
          				calendarAdapter.setSelectedDate(strSelectedDate);
					} else {
						// A valid tap updates the shared date, its label, the plan list and the
						// month title.
						strSelectedDate = calendarAdapter.getSelectedDate(position);
					
						txtSelectedDate.setText(strSelectedDate);
						LoadPreviousPreplanList(strSelectedDate);
						
						try {
							title.setText(dfNameOfMonthAndYear.format(sdf.parse(strSelectedDate)));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
					}
				}
			});

			// Child taps go to setAppointment with the visit frequency check on; its result tells
			// the list whether the click was handled.
			exlvcustomerDetails
					.setOnChildClickListener(new OnChildClickListener() {
						public boolean onChildClick(ExpandableListView parent,
								View v, int groupPosition, int childPosition,
								long id) {

							return setAppointment(groupPosition, childPosition,cls_mst_custplan_new.this, true);

						}
					});
			
			// Order matters here. The plan list fills arrCustCode and arrCalendarInfoData, which
			// LoadCustList reads, and LoadRouteList must give the spinner a selected item before
			// that item is read.
			LoadPreviousPreplanList(strSelectedDate);
			
			LoadRouteList();
			LoadCustList(((Route) spnRoute.getSelectedItem()).getValue(), "",0);
			
			AutoCompleteTextView edt = (AutoCompleteTextView) findViewById(R.id.edtxtFilter);
			
			edt.setHint(R.string.mst_cust_custcode_or_custname);
			
			// Every edit reloads the list; LoadCustList takes the search text from this field
			// itself, not from its second argument.
			edt.addTextChangedListener(new TextWatcher() {
				
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					
					final String route = ((Route)spnRoute.getSelectedItem()).getValue();
					LoadCustList(route, route, 0);
				}
				
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				                    int arg3) {
				}
				
				public void afterTextChanged(Editable arg0) {
				}
			});
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Queries the plan rows for one date, rebuilds arrCalendarInfoData and arrCustCode from them,
	 * and gives lvCustCont a new adapter. With three rows, arrCustCode gets three codes and the
	 * list is shown; with none, the list is hidden and the no-data text appears.
	 */
	public void LoadPreviousPreplanList(String strCurrentDt){
		
		Cursor csrDept = DB.RetrieveCustNewPrePlanDateWise(strCurrentDt);
		// The list is cleared in place, not replaced, so any code still holding the static list
		// sees the new rows.
		if (arrCalendarInfoData.size() > 0) {
			arrCalendarInfoData.clear();
		}

		if (csrDept.getCount() > 0) {

			arrCustCode = new String[csrDept.getCount()];
			int count = 0;
			if (csrDept.moveToFirst()) {

				do {
					cls_CalendarFilter item = new cls_CalendarFilter();
					// The pos column serves as both the id and the position.
					item.setId(csrDept.getString(csrDept
							.getColumnIndexOrThrow("pos")));

					item.setDate(csrDept.getString(csrDept
							.getColumnIndexOrThrow("route_date")));

					item.setPosition(csrDept.getString(csrDept
							.getColumnIndexOrThrow("pos")));

					// The sales rep comes from the current salesman setting, not from the query.
					item.setSalesRepCode(cls_variable.getSalesmanCode());
					item.setRouteDate(csrDept.getString(csrDept
							.getColumnIndexOrThrow("route_date")));
					item.setCustCode(csrDept.getString(csrDept
							.getColumnIndexOrThrow("cust_code")));
					item.setCustName(csrDept.getString(csrDept
							.getColumnIndexOrThrow("cust_name")));
					item.setTxnStatus(csrDept.getString(csrDept
							.getColumnIndexOrThrow("txn_status")));
					item.setContCode(csrDept.getString(csrDept
							.getColumnIndexOrThrow("cont_code")));
					item.setContName(csrDept.getString(csrDept
							.getColumnIndexOrThrow("cont_name")));

					// isMaster is set only when the column reads exactly "1".
					if ("1".equals(csrDept.getString(csrDept
							.getColumnIndexOrThrow("isMaster"))))
						item.setIsMaster(true);

					// Filled in the same pass, so arrCustCode[i] is the customer of the i-th plan
					// row.
					arrCustCode[count] = csrDept.getString(csrDept
							.getColumnIndexOrThrow("cust_code"));

					arrCalendarInfoData.add(item);
					count++;

				} while (csrDept.moveToNext());
				csrDept.close();
			}
			lvCustCont.setVisibility(View.VISIBLE);
			txtNoDataFound.setVisibility(View.GONE);
			adapater = new CustomerContactListAdapter(this, arrCalendarInfoData);
			lvCustCont.setAdapter(adapater);
			adapater.notifyDataSetChanged();
		} else {
			csrDept.close();
			arrCustCode = new String[1];
			arrCustCode[0] = "1";
			adapater = new CustomerContactListAdapter(this, arrCalendarInfoData);
			lvCustCont.setAdapter(adapater);
			txtNoDataFound.setVisibility(View.VISIBLE);
			lvCustCont.setVisibility(View.GONE);
		}
	}


	/**
	 * Rebuilds the route spinner from RetrieveRoute, reading column 0 as the value and column 1 as
	 * the label, behind a leading "All" entry.
	 */
	public void LoadRouteList() {
		Cursor csrDept = custDB.RetrieveRoute();
		mRoute.clear();
		route = new Route("All", "all");
		mRoute.add(route);
		if (csrDept.getCount() > 0) {
			if (csrDept.moveToFirst()) {

				do {

					route = new Route(csrDept.getString(1),
							csrDept.getString(0));
					mRoute.add(route);
				} while (csrDept.moveToNext());

			}
		}
		csrDept.close();

		mAdapter = new ArrayAdapter<Route>(this,
				R.layout.frm_spinner_text, mRoute);
		mAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spnRoute.setAdapter(mAdapter);

		// Always true here because "All" was added first, so the spinner starts on "All".
		if (mRoute.size() > 0) {
			spnRoute.setSelection(0);
			route = mAdapter.getItem(0);
		}

		// Picking a route reloads the customers for it and clears the search field; setText fires
		// the TextWatcher, which reloads the list once more for the newly selected route.
		spnRoute.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				route = mAdapter.getItem(position);
				LoadCustList(route.getValue(), "",0);
				final AutoCompleteTextView searchText = (AutoCompleteTextView) findViewById(R.id.edtxtFilter);
				searchText.setText("");

			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	

	/**
	 * Steps month back by one month. From the first month it moves to the last month of the
	 * previous year on day 1; otherwise it only lowers MONTH. Example: January becomes December of
	 * the year before.
	 */
	protected void setPreviousMonth() {
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMinimum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) - 1),
					month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) - 1);
		}

	}

	/**
	 * Mirror of setPreviousMonth: from the last month it moves to the first month of the next year
	 * on day 1; otherwise it only raises MONTH.
	 */
	protected void setNextMonth() {
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMaximum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) + 1),
					month.getActualMinimum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) + 1);
		}

	}

	/**
	 * Only the filter button is routed here; other ids are ignored.
	 */
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btnFilters :	
			showFilterDialog();	
			break;
		
		}

	}

	// Loads the route-wise customer contact list.
	public void LoadCustList(String strRoute, final String strSearchText,int intWhat) {
		// Groups consecutive cursor rows by cust_code into one parent per customer, so the query
		// must return a customer's contacts next to each other.
		Cursor csrCust;
		String custcode = "";
		
		 
		if (arrGroupList.size() > 0) {
			arrGroupList.clear();
		}

		int j = 0, k = 0;
		int intCountBlueFlag = 0;
		
		// If summary id is 1 then get the customer list filtered for the visit summary.
		
		if(strSummID.equals("1"))
		{
			// The summary query also narrows by the first day, the last day and the class passed
			// in the intent.
			csrCust = DB.getCustContListForSummary(strRoute, strfirstDay, strLastDay, strClass);
		}
		else
		{
			 csrCust = DB.getCustContList(strRoute);
		}
		
		final AutoCompleteTextView edt = (AutoCompleteTextView) findViewById(R.id.edtxtFilter);
		
		// Show the customer contact list filtered by the search text.
		if(edt.getEditableText().length() > 0)
		{
			// The route cursor is closed before the filtered query replaces it; the filtered query
			// takes its route from the spinner, not from strRoute.
			if (csrCust != null)
				csrCust.close();
			csrCust = filterCustomerContactList(edt.getText().toString());
		}
		
		if (csrCust != null) {
			if (csrCust.getCount() > 0) {
				Log.v("total",""+csrCust.getCount());
				Log.v("total-1",""+String.valueOf(csrCust.getCount() - 1));
				if (csrCust.moveToFirst()) {
					// i advances together with the cursor in the inner loop
					for (int i = 0; i < csrCust.getCount();) {
						
						// k is 0 at the start of each group, so the current row's cust_code
						// becomes the group key. Example: rows C1/a, C1/b, C2/c give group C1 with
						// a and b; the inner loop stops at the C2 row with i at 2, and the next
						// pass starts group C2 with c and ends at i 3.
						if (k == 0) {
							custcode = csrCust.getString(csrCust.getColumnIndexOrThrow("cust_code"));
						}
						k = 1;
						if (custcode.equals(csrCust.getString(csrCust.getColumnIndexOrThrow("cust_code")))) 
						{
							
							cls_ExpandParent_ListItem grplist = new cls_ExpandParent_ListItem();
							ArrayList<cls_ExpandChild_ListItem> arrChildList = new ArrayList<cls_ExpandChild_ListItem>();

														
							intCountBlueFlag = 0;
							// The name and id come from the group's first row, and the parent
							// arrow starts blue.
							if (j == 0) {
								grplist.setName(csrCust.getString(csrCust
										.getColumnIndexOrThrow("cust_name")));
								grplist.setId(csrCust.getString(csrCust
										.getColumnIndexOrThrow("cust_code")));
								grplist.setImgParentArrow(R.drawable.arrow_right_blue);
								grplist.setTag(k);
							}
							
							// Runs until a row with another customer code appears or the rows run
							// out. Each matching row becomes a child, and the cursor advances only
							// on a match, so the row that does not match starts the next group.
							for (int cont = 0; cont < csrCust.getCount()
									&& i < csrCust.getCount(); cont++, i++) {
								if (custcode.equals(csrCust.getString(csrCust
										.getColumnIndexOrThrow("cust_code")))) {

									cls_ExpandChild_ListItem chdlist = new cls_ExpandChild_ListItem();
									chdlist.setName(csrCust.getString(csrCust
											.getColumnIndexOrThrow("first_name")));
									chdlist.setTag(csrCust.getString(csrCust
											.getColumnIndexOrThrow("cont_code")));
									chdlist.setContClass(csrCust.getString(csrCust
											.getColumnIndexOrThrow("cont_class")));
									
									// Target and frequency are joined with "|": call_target 4 and
									// visit_freq 2 give "4|2", and a null column appears as
									// "null".
									chdlist.setContTarget(csrCust.getString(csrCust.
							                  getColumnIndexOrThrow("call_target"))+"|"+csrCust.getString(csrCust.
							                  getColumnIndexOrThrow("visit_freq")));
								
									chdlist.setContName(csrCust.getString(csrCust
											.getColumnIndexOrThrow("cont_name")));
									

									// A contact gets a red arrow, and so does its customer, when
									// its exact customer and contact pair is among the plan rows
									// for the date. A contact of a customer with no plan row gets
									// a blue arrow and is counted. A contact of a planned customer
									// whose own pair is not planned gets no arrow here.
									if (arrCustCode.length > 0) {
										if (Arrays.asList(arrCustCode).contains(
												csrCust.getString(csrCust
														.getColumnIndexOrThrow("cust_code")))) {
											boolean flag = false;

											String strLocalCustCode = csrCust
													.getString(csrCust
															.getColumnIndexOrThrow("cust_code"));
											String strLocalContCode = csrCust
													.getString(csrCust
															.getColumnIndexOrThrow("cont_code"));
											for (cls_CalendarFilter objCalData : arrCalendarInfoData) {

												if (strLocalCustCode
														.equals(objCalData
																.getCustCode())) {
													if (strLocalContCode
															.equals(objCalData
																	.getContCode())) {
														flag = true;
														break;
													}
												}
											}
											if (flag == true) {
												chdlist.setImgArrow(R.drawable.arrow_right_red);
												grplist.setImgParentArrow(R.drawable.arrow_right_red);
											}
										} else {
											chdlist.setImgArrow(R.drawable.arrow_right_blue);
											// intCountBlueFlag is reset at the start of each
											// group, so each group stores only its own count of
											// unplanned contacts.
											intCountBlueFlag++;

										}
									}

									arrChildList.add(chdlist);
									csrCust.moveToNext();
								} else {
									k = 0;
									j = 0;
									break;
								}

							}
							grplist.setNoBlueFlag(intCountBlueFlag);
							grplist.setItems(arrChildList);
							arrGroupList.add(grplist);
						} else {
							k = 0;
							intCountBlueFlag = 0;

							cls_ExpandParent_ListItem grplist = new cls_ExpandParent_ListItem();
							ArrayList<cls_ExpandChild_ListItem> arrChildList = new ArrayList<cls_ExpandChild_ListItem>();
							grplist.setName(csrCust.getString(csrCust
									.getColumnIndexOrThrow("cust_name")));
							grplist.setId(csrCust.getString(csrCust
									.getColumnIndexOrThrow("cust_code")));
							grplist.setImgParentArrow(R.drawable.arrow_right_blue);
							grplist.setTag(k);

							cls_ExpandChild_ListItem chdlist = new cls_ExpandChild_ListItem();
							chdlist.setName(csrCust.getString(csrCust
									.getColumnIndexOrThrow("first_name")));
							chdlist.setTag(csrCust.getString(csrCust
									.getColumnIndexOrThrow("cont_code")));
							chdlist.setContClass(csrCust.getString(csrCust
									.getColumnIndexOrThrow("cont_class")));
							
							chdlist.setContTarget(csrCust.getString(csrCust.
					                  getColumnIndexOrThrow("call_target"))+"|"+csrCust.getString(csrCust.
					                  getColumnIndexOrThrow("visit_freq")));
						
							
							chdlist.setContName(csrCust.getString(csrCust
									.getColumnIndexOrThrow("cont_name")));
							
							
							if (arrCustCode.length > 0) {
								if (Arrays.asList(arrCustCode).contains(
										csrCust.getString(csrCust
												.getColumnIndexOrThrow("cont_code")))) {
									chdlist.setImgArrow(R.drawable.arrow_right_gray);
									grplist.setImgParentArrow(R.drawable.arrow_right_gray);
								} else {
									chdlist.setImgArrow(R.drawable.arrow_right_blue);
									intCountBlueFlag++;

								}
							}
							arrChildList.add(chdlist);
							grplist.setItems(arrChildList);
							grplist.setNoBlueFlag(intCountBlueFlag);
							arrGroupList.add(grplist);

						}

					}

				}
				ExpAdapter = new ExpandListAdapter(this, arrGroupList);
				exlvcustomerDetails.setAdapter(ExpAdapter);

			}
			// Runs whenever the cursor exists, so an empty result still leaves the list with an
			// adapter over the emptied groups.
			ExpAdapter = new ExpandListAdapter(this, arrGroupList);
			exlvcustomerDetails.setAdapter(ExpAdapter);
			exlvcustomerDetails.setItemsCanFocus(false);

			csrCust.close();
		}

	}
	
	// Filters the customer contact list by the checked search fields.
	private Cursor filterCustomerContactList(String strSearchText)
	{	
		Cursor csrCust;
		// Builds a column-to-text map for getCustContFilteredList. Each checked extra field adds
		// both its contact column and its customer column with the same text; with no flag set,
		// customer name and code are used. The text is trimmed and upper-cased in the default
		// locale, so " ab " becomes "AB".
		HashMap<String, String> condition = new HashMap<String, String>();
		if(isContXField1Search | isContXField2Search | isContXField3Search | isContXField4Search | isContXField5Search | isContXField6Search){			
			if(isContXField1Search){					
				condition.put("cont_xfield_1", strSearchText.trim().toUpperCase(Locale.getDefault()));
				condition.put("cust_xfield_1", strSearchText.trim().toUpperCase(Locale.getDefault()));
			}
			if(isContXField2Search){					
				condition.put("cont_xfield_2", strSearchText.trim().toUpperCase(Locale.getDefault()));
				condition.put("cust_xfield_2", strSearchText.trim().toUpperCase(Locale.getDefault()));
			}
			if(isContXField3Search){					
				condition.put("cont_xfield_3", strSearchText.trim().toUpperCase(Locale.getDefault()));
				condition.put("cust_xfield_3", strSearchText.trim().toUpperCase(Locale.getDefault()));
			}
			if(isContXField4Search){					
				condition.put("cont_xfield_4", strSearchText.trim().toUpperCase(Locale.getDefault()));
				condition.put("cust_xfield_4", strSearchText.trim().toUpperCase(Locale.getDefault()));
			}
			if(isContXField5Search){					
				condition.put("cont_xfield_5", strSearchText.trim().toUpperCase(Locale.getDefault()));
				condition.put("cust_xfield_5", strSearchText.trim().toUpperCase(Locale.getDefault()));
			}
			if(isContXField6Search){					
				condition.put("cont_xfield_6", strSearchText.trim().toUpperCase(Locale.getDefault()));
				condition.put("cust_xfield_6", strSearchText.trim().toUpperCase(Locale.getDefault()));
			}
			
		}else{			
			condition.put("cust_name",  strSearchText.trim().toUpperCase(Locale.getDefault()));
			condition.put("cust_code",  strSearchText.trim().toUpperCase(Locale.getDefault()));			
		}
		

			// The route comes from the spinner's current item.
			final String route = ((Route)spnRoute.getSelectedItem()).getValue();
			
			csrCust = DB.getCustContFilteredList(route, condition);
		return csrCust;
	}

	
	// Displays the filters dialog.
	private void showFilterDialog()
	{		
		// fetch the xFieldLabel and store to the variable.
		cls_mst_cust cmc = new cls_mst_cust();
		// The six labels are fetched every time the dialog opens and copied into the shared
		// cls_variable array, which updateCustomerSearchHint reads later; the fetched list must
		// hold at least six entries.
		ArrayList<String> alXFieldLabel = cmc.getXFieldLabels();
		cls_variable.arXFieldValue[0] = alXFieldLabel.get(0);
		cls_variable.arXFieldValue[1] = alXFieldLabel.get(1);
		cls_variable.arXFieldValue[2] = alXFieldLabel.get(2);
		cls_variable.arXFieldValue[3] = alXFieldLabel.get(3);
		cls_variable.arXFieldValue[4] = alXFieldLabel.get(4);
		cls_variable.arXFieldValue[5] = alXFieldLabel.get(5);


		LayoutInflater inflater2 = getLayoutInflater();
		// Inflated without a parent, since the dialog takes the view.
		View view2 = inflater2.inflate(R.layout.filter_dialog, null);
		
		// The class and visit filters are not used here.
		TextView txtClassFilter = (TextView) view2.findViewById(R.id.txtClassFilter);
		txtClassFilter.setVisibility(View.GONE);
		TextView txtVisitFilter = (TextView) view2.findViewById(R.id.txtVisitFilter);
		txtVisitFilter.setVisibility(View.GONE);
		RadioGroup visitFilterGroup = (RadioGroup) view2.findViewById(R.id.visitFilter);
		visitFilterGroup.setVisibility(View.GONE);
		CheckBox chkClassA = (CheckBox) view2.findViewById(R.id.classA);
		chkClassA.setVisibility(View.GONE);
		CheckBox chkClassB = (CheckBox) view2.findViewById(R.id.classB);
		chkClassB.setVisibility(View.GONE);
		CheckBox chkClassC = (CheckBox) view2.findViewById(R.id.classC);
		chkClassC.setVisibility(View.GONE);
		CheckBox chkClassOth = (CheckBox) view2.findViewById(R.id.classOth);
		chkClassOth.setVisibility(View.GONE);
		
		// Each box shows the current flag and the label of its field.
		CheckBox chk_box_search_xfield1 = (CheckBox) view2.findViewById(R.id.chk_box_search_xfield1);
		chk_box_search_xfield1.setChecked(isContXField1Search);
		chk_box_search_xfield1.setText(cls_variable.arXFieldValue[0]);

	
		CheckBox chk_box_search_xfield2 = (CheckBox) view2.findViewById(R.id.chk_box_search_xfield2);
		chk_box_search_xfield2.setChecked(isContXField2Search);
		chk_box_search_xfield2.setText(cls_variable.arXFieldValue[1]);
		

			
		CheckBox chk_box_search_xfield3 = (CheckBox) view2.findViewById(R.id.chk_box_search_xfield3);
		chk_box_search_xfield3.setChecked(isContXField3Search);
		chk_box_search_xfield3.setText(cls_variable.arXFieldValue[2]);
			

		
		CheckBox chk_box_search_xfield4 = (CheckBox) view2.findViewById(R.id.chk_box_search_xfield4);
		chk_box_search_xfield4.setChecked(isContXField4Search);
		chk_box_search_xfield4.setText(cls_variable.arXFieldValue[3]);
			

		
		CheckBox chk_box_search_xfield5 = (CheckBox) view2.findViewById(R.id.chk_box_search_xfield5);
		chk_box_search_xfield5.setChecked(isContXField5Search);
		chk_box_search_xfield5.setText(cls_variable.arXFieldValue[4]);
			

		CheckBox chk_box_search_xfield6 = (CheckBox) view2.findViewById(R.id.chk_box_search_xfield6);
		chk_box_search_xfield6.setChecked(isContXField6Search);
		chk_box_search_xfield6.setText(cls_variable.arXFieldValue[5]);
			

			
		TextView tvFilterTitle = (TextView) view2.findViewById(R.id.tvFilterTitle);	
			
		// A box whose label is blank is hidden; a blank first label also replaces the heading text
		// inside the view.
		if (cls_variable.arXFieldValue[0].trim().equals("")){
			chk_box_search_xfield1.setVisibility(View.GONE);
			tvFilterTitle.setText(getString(R.string.filter_search_nothing));
		} 
		if (cls_variable.arXFieldValue[1].trim().equals("")){
			chk_box_search_xfield2.setVisibility(View.GONE);
		} 
		if (cls_variable.arXFieldValue[2].trim().equals("")){
			chk_box_search_xfield3.setVisibility(View.GONE);
		}
		if (cls_variable.arXFieldValue[3].trim().equals("")){
			chk_box_search_xfield4.setVisibility(View.GONE);
		}
		if (cls_variable.arXFieldValue[4].trim().equals("")){
			chk_box_search_xfield5.setVisibility(View.GONE);
		}
		if (cls_variable.arXFieldValue[5].trim().equals("")){
			chk_box_search_xfield6.setVisibility(View.GONE);
		}
		// Only OK copies the boxes back into the six flags and updates the hint; Cancel leaves
		// them as they were. The list is not reloaded here, so the new fields apply from the next
		// text change.
		DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int which)
			{
				CheckBox chk_box_search_xfield1= (CheckBox) ((AlertDialog) arg0).findViewById(R.id.chk_box_search_xfield1);
				isContXField1Search =  chk_box_search_xfield1.isChecked();

				CheckBox chk_box_search_xfield2 = (CheckBox) ((AlertDialog) arg0).findViewById(R.id.chk_box_search_xfield2);
				isContXField2Search = chk_box_search_xfield2.isChecked();

				CheckBox chk_box_search_xfield3 = (CheckBox) ((AlertDialog) arg0).findViewById(R.id.chk_box_search_xfield3);
				isContXField3Search = chk_box_search_xfield3.isChecked();


				CheckBox chk_box_search_xfield4 = (CheckBox) ((AlertDialog) arg0).findViewById(R.id.chk_box_search_xfield4);
				isContXField4Search = chk_box_search_xfield4.isChecked();


				CheckBox chk_box_search_xfield5= (CheckBox) ((AlertDialog) arg0).findViewById(R.id.chk_box_search_xfield5);
				isContXField5Search = chk_box_search_xfield5.isChecked();

				CheckBox chk_box_search_xfield6 = (CheckBox) ((AlertDialog) arg0).findViewById(R.id.chk_box_search_xfield6);
				isContXField6Search = chk_box_search_xfield6.isChecked();

				updateCustomerSearchHint(); 
			}
		};
		
		AlertDialog dlg = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT)
				.setView(view2)
				.setTitle(R.string.filters)
				.setPositiveButton(R.string.txn_so_btn_ok,
						okButtonListener)
				.setNegativeButton(R.string.mnu_cancel, null).create();

dlg.show();
		
	}
	
	/**
	 * Lists the labels of the checked fields, each followed by " | ": fields labelled X and Z give
	 * "X | Z | ". With none checked, the hint returns to the name-or-code text.
	 */
	private void updateCustomerSearchHint()
	{
		String strSearchHint = "";
		
		AutoCompleteTextView edt = (AutoCompleteTextView) findViewById(R.id.edtxtFilter);			
		if(isContXField1Search | isContXField2Search | isContXField3Search | isContXField4Search | isContXField5Search | isContXField6Search){
			
			if(isContXField1Search){
				strSearchHint = strSearchHint + cls_variable.arXFieldValue[0] + " | ";
			}
			
			if(isContXField2Search){
				strSearchHint = strSearchHint + cls_variable.arXFieldValue[1] + " | ";
			}
			
			if(isContXField3Search){
				strSearchHint = strSearchHint + cls_variable.arXFieldValue[2] + " | ";
			}
			
			if(isContXField4Search){
				strSearchHint = strSearchHint + cls_variable.arXFieldValue[3] + " | ";
			}
			
			if(isContXField5Search){
				strSearchHint = strSearchHint + cls_variable.arXFieldValue[4] + " | ";
			}
			if(isContXField6Search){
				strSearchHint = strSearchHint + cls_variable.arXFieldValue[5] + " | ";
			}
			
			
		}else{
			strSearchHint = getString(R.string.mst_cust_custcode_or_custname);
		}
		
		// set the search text hint.
		edt.setHint(strSearchHint);
	}
	/**
	 * Steps one week row forward within the month; from row 5 it moves month ahead by one month,
	 * rebuilds the rows and shows row 1. Example: from row 3 it shows arFourthWeek, and from row 5
	 * it shows the first row of the next month.
	 */
	private void nextMonth(){	
		if(intSelectedWeek<5)
		{
			intSelectedWeek += 1;
			
			ArrayList<String> arWeekToDisplay = new ArrayList<String>();
			switch(intSelectedWeek)
			{
				case 1:
				{
					arWeekToDisplay = arFirstWeek;
					break;
				}
				case 2:
				{
					arWeekToDisplay = arSecondWeek;
					break;
				}
				case 3:
				{
					arWeekToDisplay = arThirdWeek;
					break;
				}
				case 4:
				{
					arWeekToDisplay = arFourthWeek;
					break;
				}
				case 5:
				{
					arWeekToDisplay = arFifthWeek;
					break;
				}	
			}	
			
			calendarAdapter.refreshDaysInWeek(arWeekToDisplay);
		}
		else
		{
			// month stays on day 1, so adding a month cannot skip over a shorter month.
			month.add(GregorianCalendar.MONTH, 1);
			intSelectedWeek =1;
			
			constructDataFromFirstWeekToLastWeekOfSelectedMonth(strSelectedDate,
					month);
			
			
			calendarAdapter.refreshDaysInWeek(arSelWeek);
			title.setText(dfNameOfMonthAndYear.format(month.getTime()));
			calendarAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Steps one week row back; from row 1 it moves to the previous month and shows row 5, whatever
	 * the number of rows in that month.
	 */
	private void previousMonth(){
		if(intSelectedWeek > 1)
		{
			intSelectedWeek -= 1;
			
			ArrayList<String> arWeekToDisplay = new ArrayList<String>();
			switch(intSelectedWeek)
			{
				case 1:
				{
					arWeekToDisplay = arFirstWeek;
					break;
				}
				case 2:
				{
					arWeekToDisplay = arSecondWeek;
					break;
				}
				case 3:
				{
					arWeekToDisplay = arThirdWeek;
					break;
				}
				case 4:
				{
					arWeekToDisplay = arFourthWeek;
					break;
				}
				case 5:
				{
					arWeekToDisplay = arFifthWeek;
					break;
				}	
			}	
			
			calendarAdapter.refreshDaysInWeek(arWeekToDisplay);
		}else{
		
		month.add(GregorianCalendar.MONTH, -1);
		intSelectedWeek = 5;
		
		constructDataFromFirstWeekToLastWeekOfSelectedMonth(strSelectedDate,
				month);
		
		
		calendarAdapter.refreshDaysInWeek(arSelWeek);
		
		title.setText(dfNameOfMonthAndYear.format(month.getTime()));
		}
	}
	
	
	/**
	 * intValue truncates toward zero, which equals floor for the non-negative values passed here.
	 */
	private int DoubleToInt(Double dbDouble)
	{
		return dbDouble.intValue();
	}
	
/**
 * Takes the date strings from the first to the last week of the month via cytevan.CalendarAdapter,
 * splits them into rows of seven by index, then points arSelWeek at the row chosen by
 * intSelectedWeek.
 */
private void constructDataFromFirstWeekToLastWeekOfSelectedMonth(String strSelectedDate, GregorianCalendar month) {
		
		cytevan.CalendarAdapter cal = new cytevan.CalendarAdapter(this, month);
		arFirstWeek = new ArrayList<String>();
		arSecondWeek = new ArrayList<String>();
		arThirdWeek = new ArrayList<String>();
		arFourthWeek = new ArrayList<String>();
		arFifthWeek = new ArrayList<String>();
		
		int dayRowPosition;
		int intWeekToBeAdded;
		ArrayList<String> arCal = new ArrayList<String>();
		
		arCal = cal.getFirstWeekToLastWeekOfTheMonth();
	
		for (int i = 0; i < cal.getFirstWeekToLastWeekOfTheMonth().size(); i++) {
			
			// Integer division already gives the row: index 17 gives 17 / 7 = 2, the third week.
			dayRowPosition = i / 7;
			
			intWeekToBeAdded = DoubleToInt(Math.floor(dayRowPosition));
			
			switch(intWeekToBeAdded)
			{
				case 0:
				{
					arFirstWeek.add(arCal.get(i));
					break;
				}
				case 1:
				{
					arSecondWeek.add(arCal.get(i));
					break;
				}
				case 2:
				{
					arThirdWeek.add(arCal.get(i));
					break;
				}
				case 3:
				{
					arFourthWeek.add(arCal.get(i));
					break;
				}
				case 4:
				{
					arFifthWeek.add(arCal.get(i));
					break;
				}
				// Entries past index 34 reach this branch only after the fifth list already holds
				// seven, so they are dropped.
				default:
				{
					if( arFifthWeek.size() < 7)
					arFifthWeek.add(arCal.get(i));
					
					break;
				}
			}			
		}
		
		arSelWeek = new ArrayList<String>();
		// A WEEK_OF_MONTH of 6, for a date in a sixth row, falls to the default and shows the
		// fifth row.
		switch(intSelectedWeek)
		{
		case 1:
		{
			arSelWeek = arFirstWeek;
			break;
		}
		case 2:
		{
			arSelWeek = arSecondWeek;
			break;
		}
		case 3:
		{
			arSelWeek = arThirdWeek;
			break;
		}
		case 4:
		{
			arSelWeek = arFourthWeek;
			break;
		}
		case 5:
		{
			arSelWeek = arFifthWeek;
			break;
		}	
		default:
		{
			arSelWeek = arFifthWeek;
			break;
		}
		}
	}

	/**
	 * Looks under each group whose id is strCustCode for the contact whose tag is strContCode and
	 * turns its arrow blue. The group arrow also turns blue when getChildBlueFlag for that group
	 * returns at most 1. Returns true if any contact matched.
	 */
	public boolean isRecordMatched(String strCustCode, String strContCode)
	{
		boolean isMatched = false;
		
		// The matches compare whole customer and contact codes.
		for(cls_ExpandParent_ListItem objGroupList: ExpAdapter.getWholeRecords())
		{
			if(objGroupList.getId().equals(strCustCode))
			{
				for(cls_ExpandChild_ListItem objChildList: ExpAdapter.getChild(ExpAdapter.getWholeRecords().indexOf(objGroupList)))
				{
					if(objChildList.getTag().equals(strContCode))
					{
						objChildList.setImgArrow(R.drawable.arrow_right_blue);
						
						
						if(ExpAdapter.getChildBlueFlag(ExpAdapter.getWholeRecords().indexOf(objGroupList))<=1)
						{
							objGroupList.setImgParentArrow(R.drawable.arrow_right_blue);
						}
						
						isMatched = true;
						// The break leaves only the contact loop, so later groups with the same id
						// are still searched.
						break;
					}
				}
			}
		}
		
		return isMatched;
	}
	
	/**
	 * isRecordMatched changes arrows without notifying the adapter, so the list redraws them only
	 * after this call.
	 */
	public void notfiyList(){
		ExpAdapter.notifyDataSetChanged(); 
	}
	

	// Doubles single quotes so a value stays inside its SQL string literal.
	private static String sqlEscape(String value) {
		// Doubles each quote, so a'b becomes a''b; a null value stays null and is then
		// concatenated as the text "null".
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Adds the tapped contact to the plan for strSelectedDate. checkCustomerContactsExists returns
	 * a code: 0 lets the plan go ahead and yields true, 1 reports an existing appointment, and 4
	 * offers to proceed past the visit frequency limit; any other code returns false.
	 */
	boolean setAppointment( final int groupPosition, final int childPosition, Context ctx,boolean isCheckVisitFreq) {
		if (strSelectedDate == "" && strSelectedDate.equalsIgnoreCase("")) {
			Toast.makeText(ctx, "Please select date first.",
					Toast.LENGTH_LONG).show();
			return false;
		}
		int intCheckingValue;
				intCheckingValue =
						DB.checkCustomerContactsExists(
									cls_variable.getSalesmanCode(),
									strSelectedDate,
					ExpAdapter.getGroupSetId(groupPosition),
					 ExpAdapter.getChildTag(groupPosition,	childPosition),ctx,isCheckVisitFreq,groupPosition, childPosition);
		
	if (intCheckingValue == 0)
	{
		// Builds a replacement group with a red arrow that holds the same child objects, marks the
		// tapped child red and stores the group at groupPosition in arrGroupList.
		cls_ExpandParent_ListItem re_groupListItems = new cls_ExpandParent_ListItem();
		ArrayList<cls_ExpandChild_ListItem> arrChildList = new ArrayList<cls_ExpandChild_ListItem>();
		re_groupListItems.setName(ExpAdapter
				.getGroupName(groupPosition));
		re_groupListItems.setId(ExpAdapter
				.getGroupSetId(groupPosition));
		re_groupListItems.setImgParentArrow(R.drawable.arrow_right_red);

		int childCount = ExpAdapter.getChildrenCount(groupPosition);
		// With no children nothing is written, yet the method still returns true.
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				Object obj_childListItems = ExpAdapter.getChild(
						groupPosition, i);
				cls_ExpandChild_ListItem items = new cls_ExpandChild_ListItem();
				items = (cls_ExpandChild_ListItem) obj_childListItems;

				if (i == childPosition)
					items.setImgArrow(R.drawable.arrow_right_red);

				arrChildList.add(items);
			}
			re_groupListItems.setItems(arrChildList);
			arrGroupList.set(groupPosition, re_groupListItems);

			// The new row shows at once in the plan list with status "P"; no position or id is set
			// on it.
			cls_CalendarFilter item = new cls_CalendarFilter();

			item.setDate(strSelectedDate);
			item.setSalesRepCode(cls_variable.getSalesmanCode());
			item.setRouteDate(strSelectedDate);
			item.setCustCode(ExpAdapter.getGroupSetId(groupPosition));
			item.setCustName(ExpAdapter.getGroupName(groupPosition));
			item.setTxnStatus("P");
			item.setContCode(arrChildList.get(childPosition).getTag());
			item.setContName(arrChildList.get(childPosition)
					.getContName());
			
			arrCalendarInfoData.add(item);
			txtNoDataFound.setVisibility(View.GONE);
			lvCustCont.setVisibility(View.VISIBLE);
			
			adapater.notifyDataSetChanged();
			ExpAdapter.notifyDataSetChanged();
			
			// Looks up the add-on rows for this customer, contact and date. When rows exist, any
			// with status C or X, in either case, is set back to "P" together with the customer's
			// plan row for that date. When none exist, a plan customer row is inserted and, only
			// if that succeeds, an add-on row with status "P".
			String strCommand = "select distinct cust_code, cont_code , route_date , txn_status from TBL_TXN_CUSTPLAN_ADDON "
							+ "where cust_code ='"+ sqlEscape(ExpAdapter.getGroupSetId(groupPosition)) + "' "
							+ "AND cont_code ='"+ sqlEscape(arrChildList.get(childPosition).getTag()) + "' "
							+ "AND  route_date = '"+sqlEscape(strSelectedDate)+"' ";
			
			Cursor csr1 = DB.query(strCommand);
			
			if (csr1.getCount() > 0) {
				String strTxnStatus;
				csr1.moveToFirst();
				do {
				strTxnStatus = cls_Utils.CheckNull(csr1.getString(csr1.getColumnIndex("txn_status")));
				if (strTxnStatus.equalsIgnoreCase("C") || strTxnStatus.equalsIgnoreCase("X")) {
					
					strCommand = "UPDATE TBL_TXN_CUSTPLAN_ADDON set txn_status = 'P' "
									+ "where cust_code ='"+ sqlEscape(ExpAdapter.getGroupSetId(groupPosition))+ "' "
									+ "AND cont_code ='"+ sqlEscape(arrChildList.get(childPosition).getTag()) + "' " 
									+ "AND route_date = '"+ sqlEscape(strSelectedDate) + "'";
					DB.execSQL(strCommand);
					String strCommand1 = "UPDATE TBL_TXN_CUSTPLAN set txn_status = 'P' "
										+ "where cust_code ='"+ sqlEscape(ExpAdapter.getGroupSetId(groupPosition))+ "' "
										+ "AND route_date = '"+ sqlEscape(strSelectedDate) +"'";
					DB.execSQL(strCommand1);
				}	
				} while (csr1.moveToNext());
					csr1.close();				
				
			} else {
				csr1.close();
				boolean blnIsSuccess = DB.insertPlanCustomer(cls_variable.getSalesmanCode(),strSelectedDate,ExpAdapter.getGroupSetId(groupPosition));
				if (blnIsSuccess == true) {
					Log.v("", "For Customer Added");
					boolean blnIsAddOnSuccess = DB.insertPlanAddOn(cls_variable.getSalesmanCode(),strSelectedDate,
													ExpAdapter.getGroupSetId(groupPosition),"P","",
													arrChildList.get(childPosition).getTag(),"","","","","","","","1");
					if (blnIsAddOnSuccess == true) {
						int  intVal = 2;
						Log.v("", intVal+"Done");
					}
				}			
			}
		}
		return true;
		}
	else if (intCheckingValue == 1)
	{
		// Code 1 only informs the user; nothing is written.
		showDialog("You already set appointment for this customer "+ExpAdapter.getGroupSetId(groupPosition)+".",ctx);   
		return false;
	}
	else if (intCheckingValue == 4)
	{
		 // Code 4 opens a dialog whose proceed button retries without the visit frequency check.
		 showDialog_allowCustCode_preplan("The number of Visit Frequency for this customer "+ExpAdapter.getGroupSetId(groupPosition)+" is already exceeded, please select another customer.",ctx, groupPosition,childPosition);
	     return false;
	}
	return false;
	}
	/**
	 * Information dialog with a single OK button; touches outside it do not close it.
	 */
	public void showDialog(String strInformation, Context ctx) {
		final AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();

		alertDialog.setTitle(ctx.getString(R.string.information));
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ctx.getString(R.string.upd_ver_ok),
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
						alertDialog.dismiss();
					}
				});
       alertDialog.setMessage(strInformation);
		alertDialog.show();
	}
	
	// Lets the user proceed with the appointment without the visit frequency check.
	public void showDialog_allowCustCode_preplan(String strInformation, final Context ctx,
		final int groupPosition,final int childPosition) {
		  final AlertDialog alertDialog = new AlertDialog.Builder(ctx)
				.create();
		 
		alertDialog.setTitle(ctx.getString(R.string.information));
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ctx.getString(R.string.proceed_key),
				new android.content.DialogInterface.OnClickListener() {
 
		public void onClick(DialogInterface arg0, int arg1) 
				{
			// Retries the same contact with isCheckVisitFreq false; the retry's result code is
			// handled like any other, so its own dialogs may follow.
			setAppointment(groupPosition, childPosition,  ctx,false);
					alertDialog.dismiss();  
				}
			});
		      alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getString(R.string.txn_time_out_cancel),
		    		  new android.content.DialogInterface.OnClickListener() {
		 
		        public void onClick(DialogInterface arg0, int arg1) {
					alertDialog.dismiss();
				}
			});       
		       alertDialog.setMessage(strInformation);
						alertDialog.show();
	}
	
}
