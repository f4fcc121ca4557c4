/*
 * Shows a planning calendar as a list of days, either a whole month or seven days in a row, with
 * each row listing the customers already planned for that date. The month and week arrows move the
 * shared anchor date dt (and calWeek for the week label), and each rebuild fills the three
 * parallel arrays that SwitchAdapter reads when it draws rows. The first tab holds the month list
 * and the second the week list, so tab index 0 or 1 decides which way each arrow and refresh goes.
 * Tapping a day checks the setup settings and, if allowed, opens cls_mst_custplan for that date,
 * and an OK result rebuilds the lists. Long-pressing a day in the month list opens a date picker
 * and copies that day's customers and contacts to the picked date through DB.
 */
package mivara;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import app.EchoPlusApp;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.menu.cls_menu;

import ralnoria.cls_mst_cust_plan;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import revamp.EPActivityBase;

/**
 * The gesture callbacks below all return false or do nothing, so gestureScanner consumes no touch
 * events; the list item listeners do the real work.
 */
public class cls_mst_custplan_cal extends EPActivityBase
                                  implements GestureDetector.OnGestureListener, AdapterView.OnItemClickListener, DatePickerDialog.OnDateSetListener {
	TextView txtMonth;
    /**
     * strDateList, strDate and strDay are parallel: index i in each describes row i.
     * generateCalendar sizes them to the days in the month and generateCalendarWeek to 7.
     * SwitchAdapter and onItemClick read these fields directly, so whichever method ran last
     * supplies the rows.
     */
    protected String[] strDateList = null;
    protected String[] strDate = null;
    protected String[] strDay = null;
    protected GestureDetector gestureScanner;
    /**
     * Anchor date for both views. getMonth moves it by whole months, the week arrows move it by 7
     * days, and the generate methods take year, month and day from it.
     */
    private Date dt = new Date();
    /**
     * Used only for the "Week(n)" label; the week arrows move it one week together with dt so the
     * label tracks the list.
     */
    private Calendar calWeek = Calendar.getInstance();
    TabHost tabHost;
    ListView lvDayList;
    ListView lvDayListWeek;
	/**
	 * Scratch text written by LoadPlan and read straight after by getView, so it only ever holds
	 * the customers of the row being drawn.
	 */
	private String strCustomer = "";
    private String strDateSelected = "";
    /**
     * True when the setup value "plan_hist_lock" is "1"; passed to every plan query.
     */
    private boolean blnHistory = false;

	private AlertDialog ActionDialog;
	private CharSequence[] ActionList;

    /**
     * Request code for the plan screen, matched in onActivityResult to decide whether to reload.
     */
    private final int MENU_ID = 1234;

    /**
     * Row index of today in the month list, used to scroll there. Reset to 0 on month change so a
     * month without today scrolls to the top.
     */
    private int intToday = 0;
    private int intPlanCount = 0;

	private String[] Days;
    /**
     * Source date of a copy, set on long press and compared with strCopyToDate in onDateSet.
     */
    private String strSelectedDate = "";
    private String strCopyToDate = "";
    protected DatePickerDialog dateDialog;

    private cls_menu BottomMenu;
	cls_menu.cls_menu_item mnuSort;
	private cls_mst_cust_plan DB;

    public cls_mst_custplan_cal(){}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Any exception in setup is caught and dropped, so a failing step stops the steps after it
        // without any message.
        try {
			super.onCreate(savedInstanceState);

			gestureScanner = new GestureDetector(this);
			setContentView(R.layout.frm_mst_custplan_cal);

            DB = EchoPlusApp.getInstance().getCustomerPlanDB();
            // Without the plan database no query could run, so the activity closes before touching
            // any view.
            if (DB == null) {
                finish();
                return;
            }

			txtMonth = (TextView)findViewById(R.id.txtMonth);
            // An offset of 0 leaves dt where it is and only returns the current month name.
            txtMonth.setText( getMonth(0));

			List<String> actions = new ArrayList<String>();
			actions.add(getString(R.string.by_week));
			actions.add(getString(R.string.by_month));
			// Item order matters: position 0 means by week and 1 means by month in
			// ActionDialogOnClick.
			ActionList = actions.toArray(new CharSequence[actions.size()]);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.show_by));
			builder.setItems(ActionList, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int position) {
					ActionDialogOnClick(position);
				}
			});
			ActionDialog = builder.create();

			// Read before generateCalendar because LoadPlan passes it to each row's plan query.
			blnHistory = "1".equals(cls_variable.retrieveSetupSettingValue("plan_hist_lock"));
            generateCalendar();

            tabHost=(TabHost)findViewById(R.id.custplan_tabhost);
            tabHost.setup();

            // Both tabs share the tag "Item". Order decides the index: the first tab (0) holds the
            // month list and the second (1) the week list, which the arrow handlers and refreshes
            // check.
            newTab("Item", getResources().getDrawable(R.drawable.so_product), R.id.frm_mst_custplan_tab1);
            newTab("Item", getResources().getDrawable(R.drawable.so_product), R.id.frm_mst_custplan_tab2);
        }catch(Exception e){
        }
	}

	private void ActionDialogOnClick(int position){
		try {
			if (position == 0) {//by week
				// The label takes the week number from calWeek while the list starts from dt.
				txtMonth.setText(getMonth(0) + " Week(" + calWeek.get(calWeek.WEEK_OF_MONTH) + ")");
				generateCalendarWeek();
				// Switching to tab 1 only after the week arrays are filled keeps the rows and the
				// label in step.
				tabHost.setCurrentTab(1);
			}
			else {//by month
                txtMonth.setText(getMonth(0));
                generateCalendar();
                tabHost.setCurrentTab(0);
			}
		}catch(Exception ex){}
	}

    protected void newTab(String tag, Drawable icon, int contentID) {
        TabHost.TabSpec tabspec = tabHost.newTabSpec(tag);
        tabspec.setIndicator(tag, icon);
        tabspec.setContent(contentID);
        tabHost.addTab(tabspec);
    }

	/**
	 * Builds the bottom menu with one sort button on the right; the button is hidden after
	 * creation, and its click only shows ActionDialog.
	 */
	public void SetupMenu() throws Exception{
        BottomMenu = new cls_menu(this);

		mnuSort = BottomMenu.newMenuItem(R.drawable.btn_btm_sort);
		mnuSort.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { mnuSortOnClick(v); }});

		BottomMenu.addMenuItem(mnuSort, cls_menu.RIGHT);
		BottomMenu.create();

		//disable by default
        mnuSort.hide();
	}

    private void mnuSortOnClick(View v){
		ActionDialog.show();
    }

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	public void onPreviousClick(View v){
        try {
			// Tab 0 steps a whole month; tab 1 steps seven days.
			if (tabHost.getCurrentTab() == 0) {//by month
                txtMonth.setText(getMonth(-1));
                // Cleared so a month that does not contain today scrolls to its first row.
                intToday = 0;
				generateCalendar();
			}
			else {//by week
				calWeek.set(Calendar.WEEK_OF_YEAR,calWeek.get(Calendar.WEEK_OF_YEAR)-1);
				// Date normalizes out-of-range days, so day 3 minus 7 becomes -4 and rolls back
				// into the previous month (and year when needed).
				dt.setDate(dt.getDate() - 7);
                // getMonthExact is used because dt has already moved; getMonth with 0 would give
                // the same name but recompute dt.
                txtMonth.setText(getMonthExact() + " Week(" + calWeek.get(calWeek.WEEK_OF_MONTH) + ")");
                generateCalendarWeek();
			}
        }catch(Exception e){}
	}

	public void onNextClick(View v){
        try {
			// Mirrors onPreviousClick, stepping forward by one month or seven days.
			if (tabHost.getCurrentTab() == 0) {
                txtMonth.setText(getMonth(1));
                intToday = 0;
				generateCalendar();
			}
			else {
				calWeek.set(Calendar.WEEK_OF_YEAR,calWeek.get(Calendar.WEEK_OF_YEAR)+1);
				dt.setDate(dt.getDate() + 7);
                txtMonth.setText(getMonthExact() + " Week(" + calWeek.get(calWeek.WEEK_OF_MONTH) + ")");
                generateCalendarWeek();
			}
        }catch(Exception e){}
	}

	/**
	 * This changes dt as a side effect. A negative or positive argument moves the shared current
	 * month, and the step carries into the year, so December + 1 becomes January of the next
	 * year.
	 */
	private String getMonth(int i) {
		// Calendar.add clamps the day to the target month, so day 31 moved one month into a 30-day
		// month becomes day 30, and dt keeps that day afterwards.
		String Month="";
	    Calendar calMonth = Calendar.getInstance();
	    calMonth.setTime(dt);
	    calMonth.add(Calendar.MONTH, i);
	    dt.setTime(calMonth.getTimeInMillis());

	    	// Date.getMonth is 0-based, so case 0 is January and case 11 is December.
	    	switch(dt.getMonth()){
				case 0:
					Month = "January";
				break;
				case 1:
					Month = "February";
				break;
				case 2:
					Month = "March";
				break;
				case 3:
					Month = "April";
				break;
				case 4:
					Month = "May";
				break;
				case 5:
					Month="June";
				break;
				case 6:
					Month = "July";
				break;
				case 7:
					Month = "August";
				break;
				case 8:
					Month = "September";
				break;
				case 9:
					Month = "October";
				break;
				case 10:
					Month = "November";
				break;
				case 11:
					Month = "December";
				break;
	    	}
    	return  Month ;
	}
	
	/**
	 * Same month-name lookup as getMonth but reads dt without moving it.
	 */
	private String getMonthExact() {
		String Month="";

	    	switch(dt.getMonth()){
				case 0:
					Month = "January";
				break;
				case 1:
					Month = "February";
				break;
				case 2:
					Month = "March";
				break;
				case 3:
					Month = "April";
				break;
				case 4:
					Month = "May";
				break;
				case 5:
					Month="June";
				break;
				case 6:
					Month = "July";
				break;
				case 7:
					Month = "August";
				break;
				case 8:
					Month = "September";
				break;
				case 9:
					Month = "October";
				break;
				case 10:
					Month = "November";
				break;
				case 11:
					Month = "December";
				break;
			}
		return  Month ;
	}

	/**
	 * Left-pads a one-character number to two characters: "5" becomes "05" and "12" stays; an
	 * empty string becomes "0".
	 */
	private String getDate(String strInput) {
		String strDay;

		if (strInput.length() < 2){
			strDay = "0" + strInput;
		}else {
			strDay = strInput;
		}
		return  strDay;
	}
	
	/**
	 * Maps Calendar.DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday; any other value gives
	 * an empty string.
	 */
	private String getDay(int i) {
		String strDay="";
	    	switch(i){
				case 1:
					strDay = "Sunday";
				break;
				case 2:
					strDay = "Monday";
				break;
				case 3:
					strDay = "Tuesday";
				break;
				case 4:
					strDay = "Wednesday";
				break;
				case 5:
					strDay = "Thursday";
				break;
				case 6:
					strDay="Friday";
				break;
				case 7:
					strDay = "Saturday";
				break;
	    	}
		return  strDay ;
	}
    
    /**
     * Builds one row per day of dt's month and puts a fresh adapter on the month list.
     */
    private void generateCalendar() {
        try {
        	Date dtTemp = new Date();
    	    GregorianCalendar cal = new GregorianCalendar();

    	    // Only year, month and day are set, so the time of day stays at the moment of
    	    // creation; Date.getYear counts from 1900, hence the +1900.
    	    cal.set(dt.getYear() + 1900, dt.getMonth(), 1);  //calendar starts at the first day of the selected month
    	    // Gives the row count, for example 30 for a 30-day month or 28 or 29 for February.
    	    int lastDayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);  //returns the last date of month 31,30..etc
    	    int currDate = cal.get(Calendar.DATE);
            String dayOfWeek = cal.getTime().toLocaleString();
        	int intCurrYear = dt.getYear() + 1900;

        	strDateList = new String[lastDayOfMonth];
        	strDate = new String[lastDayOfMonth];
        	strDay = new String[lastDayOfMonth];

        	dtTemp.setMonth(cal.get(Calendar.MONTH));
        	dtTemp.setYear(cal.get(Calendar.YEAR));
        	dtTemp.setDate(cal.get(Calendar.DAY_OF_MONTH));

    	    for(int i=0 ; i <= (lastDayOfMonth-1) ; i++){
            	strDay[i] = getDay(cal.get(Calendar.DAY_OF_WEEK));
        		// Display text is "Weekday, DD, yyyy"; the fifth day of a month reads with day
        		// "05".
        		strDateList[i] = getDay(cal.get(Calendar.DAY_OF_WEEK)) + ", " + getDate(String.valueOf(i+1)) + ", " + String.valueOf(intCurrYear);
        		// yyyy-MM-dd key used for queries and for the plan screen; month index 2 is
        		// printed as "03".
        		strDate[i] = String.valueOf(intCurrYear) + "-" + getDate(String.valueOf(dt.getMonth() +1)) + "-" + getDate(String.valueOf(i+1));

                //make list jump to today's date
                if(strDate[i].length() >0) {
                    Calendar calToday = Calendar.getInstance();
                    // intToday is set only when the row's string equals cls_format.formatShortDate
                    // of now; with no match it keeps its earlier value.
                    if (strDate[i].equals(cls_format.formatShortDate(calToday)))
                        intToday = i;
                }
        		// Steps cal one day so the next iteration reads the next weekday; DAY_OF_MONTH is
        		// not reused because the day number comes from i.
        		cal.add(Calendar.DATE, 1);
        	}

        	lvDayList = (ListView)findViewById(R.id.lvPlanList);
            // A new adapter each time, so the list draws from the arrays just rebuilt.
            SwitchAdapter adapter = new SwitchAdapter(this);
    		lvDayList.setAdapter(adapter);
    		lvDayList.setItemsCanFocus(false);
    		lvDayList.setOnItemClickListener(this);
    		// Only the month list registers a long-click; returning true marks the press as
    		// handled so it does not also act as a normal tap.
    		lvDayList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    lvOnItemLongClick(arg0, arg1, arg2, arg3);
                    return true;
                }
            });

            //jump listview to current date
            lvDayList.setSelection(intToday);
        }catch(Exception e){ }
    }

	/**
	 * Records the pressed row as the copy source and opens a date picker that starts on today for
	 * the copy target.
	 */
	@SuppressWarnings("deprecation")
	public void lvOnItemLongClick(final AdapterView<?> arg0, View arg1,final int arg2, long arg3) {
        strSelectedDate = strDate[arg2];
        try {
            // This local dt shadows the anchor field, so the picker starts on today rather than on
            // the month being shown.
            Date dt = new Date();
            int year  = dt.getYear() + 1900;
            int month = dt.getMonth();
            int day   = dt.getDate();

            dateDialog = new DatePickerDialog(this, this, year,month,day);
            dateDialog.show();
            // The positive button is relabelled after show, since the dialog's buttons exist only
            // once it is shown.
            Button btnPositive = (Button) dateDialog.findViewById(android.R.id.button1);
            btnPositive.setText("Copy");
            dateDialog.setTitle("Copy Customer and Contact to");
        }catch(Exception ex){
            cls_dialog.Info(this,ex.getMessage());
        }
    }

    /**
     * Picker months are 0-based like Calendar.MONTH, so they are set directly; the result is
     * formatted the same way as strSelectedDate for the comparison below.
     */
    public void onDateSet(DatePicker arg0, int year, int month, int day) {
        Calendar calDate = Calendar.getInstance();
        calDate.set(Calendar.YEAR, year);
        calDate.set(Calendar.MONTH, month);
        calDate.set(Calendar.DATE, day);
        strCopyToDate = cls_format.formatShortDate(calDate);

        // Copying a day onto itself is refused with a warning and nothing is written.
        if (!strCopyToDate.equals(strSelectedDate)) {
            // For each customer row returned for the source and target dates, the customer is
            // planned on the target under the row's salesrep_code, then each of its contacts for
            // the source date is added there.
            Cursor csrCustPlanAddOn = DB.RetrieveExistingCustPlant(strSelectedDate, strCopyToDate);

            if (csrCustPlanAddOn.moveToFirst()) {
                do {
                    DB.insertPlanCustomer(csrCustPlanAddOn.getString(csrCustPlanAddOn.getColumnIndex("salesrep_code")),
                            strCopyToDate,
                            csrCustPlanAddOn.getString(csrCustPlanAddOn.getColumnIndex("cust_code")));

                    String strCustCode = csrCustPlanAddOn.getString(csrCustPlanAddOn.getColumnIndex("cust_code"));

                    Cursor csr = DB.RetrieveContList(csrCustPlanAddOn.getString(csrCustPlanAddOn.getColumnIndex("cust_code")),
                            strSelectedDate);

                    if (csr.moveToFirst()) {
                        do {
                            // Add-ons are written under the current salesman code from
                            // cls_variable rather than the row's salesrep_code, with type "P" and
                            // column 1 of the contact row.
                            DB.insertPlanAddOn(cls_variable.getSalesmanCode(),
                                    strCopyToDate,
                                    strCustCode,
                                    "P",
                                    "",
                                    csr.getString(1),
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "").booleanValue();
                        } while (csr.moveToNext());
                    }
                    // Closed once per customer because a new contact cursor is opened on each
                    // pass.
                    csr.close();
                } while (csrCustPlanAddOn.moveToNext());
            }
            csrCustPlanAddOn.close();
            // The month list is always rebuilt so the copied customers show; the week list only
            // when its tab is showing.
            generateCalendar();
            if (tabHost.getCurrentTab() == 1)
                generateCalendarWeek();
        }else{
            cls_dialog.Warning(this,"You are not allowed to copy to the same day.");
        }
    }
    
    /**
     * Builds seven consecutive days starting at dt itself, not at the start of a week: if dt is a
     * Wednesday the rows run Wednesday to Tuesday.
     */
    private void generateCalendarWeek() {
        try {
        	Date dtTemp = new Date();
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.MONTH, dt.getMonth());
            cal.set(Calendar.YEAR, dt.getYear() + 1900);
            cal.set(Calendar.DATE, dt.getDate());

            int lastDayOfWeek = cal.getActualMaximum(Calendar.WEEK_OF_YEAR);
        	int intCurrYear = dt.getYear() + 1900;
        	
        	strDateList = new String[7];
        	strDate = new String[7];
        	strDay = new String[7];
    	    
        	dtTemp.setMonth(cal.get(Calendar.MONTH));
        	dtTemp.setYear(cal.get(Calendar.YEAR));
        	dtTemp.setDate(cal.get(Calendar.DAY_OF_MONTH));   	    
    	    
    	    for(int i=0 ; i <= 6 ; i++){
            	strDay[i] = getDay(cal.get(Calendar.DAY_OF_WEEK));
            	// The label uses the unpadded day number and dt's year, while strDate below takes
            	// year and month from cal, so a run starting on day 29 of a 30-day month gives
            	// keys for 29, 30, then 1 to 5 of the next month.
            	strDateList[i] = getDay(cal.get(Calendar.DAY_OF_WEEK)) + ", " + cal.get(Calendar.DAY_OF_MONTH) + ", " + String.valueOf(intCurrYear);
            	strDate[i] = String.valueOf(cal.get(Calendar.YEAR)) + "-" + getDate(String.valueOf(cal.get(Calendar.MONTH) +1)) + "-" + getDate(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        		
        		cal.add(Calendar.DATE, 1);
        	}     	            

			// The week list gets tap handling only, with no long-press copy.
			lvDayListWeek = (ListView)findViewById(R.id.lvPlanListWeek);
            SwitchAdapter adapter = new SwitchAdapter(this);
			lvDayListWeek.setAdapter(adapter);
			lvDayListWeek.setItemsCanFocus(false);
			lvDayListWeek.setOnItemClickListener(this);
        }catch(Exception e){}
    }

    /**
     * Opens the plan screen for the tapped day. Days that already have plans open directly; empty
     * days must first pass the past-date, advance-day and weekday checks, and any failure shows a
     * message and returns.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    	try{
	    	strDateSelected = strDate[arg2];

            //check if date is less than current date
            Date date = null;
            String dateFormat = "yyyy-MM-dd";
            DateFormat formatter = new SimpleDateFormat(dateFormat);
            Calendar calDateCurrent = Calendar.getInstance();
            try {
                // A parse failure leaves date null, so setTime below throws and the outer catch
                // drops the tap.
                date = formatter.parse(strDateSelected);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar calDate = Calendar.getInstance();
            calDate.setTime(date);
            String strDateTemp = cls_format.formatShortDate(calDate);
            strDateTemp = cls_format.formatShortDate(calDateCurrent);

	    	Cursor csPlan = DB.RetrievePlanByDatePlan(strDateSelected, blnHistory);
            intPlanCount = csPlan.getCount();
            csPlan.close();

            // The checks apply only to days with no plans yet, so a day that already has plans
            // opens even if it is in the past.
            if (intPlanCount <= 0) {
	            // The nested tests reject a day in an earlier year, an earlier month of the same
	            // year, or an earlier day of the same month and year; a later month with a smaller
	            // day number passes.
	            if (calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR)) {
	                cls_dialog.Info(this,getString(R.string.strDateLater));
	                return;
	            }
	            if (calDate.get(Calendar.MONTH) >= calDateCurrent.get(Calendar.MONTH)) {
	                if (calDate.get(Calendar.DATE) < calDateCurrent.get(Calendar.DATE)) {
	                    if (calDate.get(Calendar.MONTH) > calDateCurrent.get(Calendar.MONTH)) {
	                        if (calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR)) {
	                            cls_dialog.Info(this,getString(R.string.strDateLater));
	                            return;
	                        }
	                    } else if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
	                        cls_dialog.Info(this,getString(R.string.strDateLater));
	                        return;
	                    }
	                }
	            } else if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
	                cls_dialog.Info(this,getString(R.string.strDateLater));
	                return;
	            }

                //check if date is advance(plan_adv_day)
                if (!cls_variable.retrieveSetupSettingValue("plan_adv_days").equals("")) {
                    Integer intAdvDays = Integer.parseInt(cls_variable.retrieveSetupSettingValue("plan_adv_days"));
                    calDateCurrent.add(Calendar.DATE, intAdvDays);

                    //re-format date
                    strDateTemp = cls_format.formatShortDate(calDate);
                    strDateTemp = cls_format.formatShortDate(calDateCurrent);

                    //check if date is valid
                    if (calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR)) {
                        cls_dialog.Info(this, "Please plan " + intAdvDays.toString() + " days(s) in advance.");
                        return;
                    }
                    if (calDate.get(Calendar.MONTH) >= calDateCurrent.get(Calendar.MONTH)) {
                        if (calDate.get(Calendar.DATE) < calDateCurrent.get(Calendar.DATE)) {
                            if (calDate.get(Calendar.MONTH) > calDateCurrent.get(Calendar.MONTH)) {
                                if (calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR)) {
                                    cls_dialog.Info(this, "Please plan " + intAdvDays.toString() + " days(s) in advance.");
                                    return;
                                }
                            } else if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
                                cls_dialog.Info(this, "Please plan " + intAdvDays.toString() + " days(s) in advance.");
                                return;
                            }
                        }
                    } else if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
                        cls_dialog.Info(this, "Please plan " + intAdvDays.toString() + " days(s) in advance.");
                        return;
                    }
                }

                //check if new plan is allowed on this day(plan_day)
                if (!cls_variable.retrieveSetupSettingValue("plan_day").equals("")) {
                    String strDay = cls_variable.retrieveSetupSettingValue("plan_day");
                    Days = strDay.split(";");

                    if (strDay.contains(getDay(calDate.get(Calendar.DAY_OF_WEEK)))) {
                        strDay = strDay.replace(";", "/");
                        strDay = strDay.replace("//", "/");
                        strDay = strDay.replace("//", "/");
                        cls_dialog.Info(this, "Please plan on day other than " + strDay);
                        return;
                    }
                }
            }

        	// Started for a result under MENU_ID so an OK return rebuilds the lists.
        	Intent p = new Intent(this, cls_mst_custplan.class);
			Bundle rptData = new Bundle();
			rptData.putString("selected_date", strDateSelected);
			p.putExtras(rptData);
			startActivityForResult(p, MENU_ID);

        }catch (Exception e){
        }
    }

    /**
     * Runs the same past-date, advance-day and weekday checks as onItemClick's empty-day path,
     * with an extra outer test that rejects any earlier year. It returns nothing and only shows a
     * message on the first failing check, so a caller cannot tell whether the date passed.
     */
    private void PreplanValidation(String strDateSelected) {
        //check if date is less than current date
        Date date = null;
        String dateFormat = "yyyy-MM-dd";
        DateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calDateCurrent = Calendar.getInstance();
        try {
            date = formatter.parse(strDateSelected);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calDate = Calendar.getInstance();
        calDate.setTime(date);
        String strDateTemp = cls_format.formatShortDate(calDate);
        strDateTemp = cls_format.formatShortDate(calDateCurrent);

        if (calDate.get(Calendar.YEAR) >= calDateCurrent.get(Calendar.YEAR)) {
            if (calDate.get(Calendar.MONTH) >= calDateCurrent.get(Calendar.MONTH)) {
                if (calDate.get(Calendar.DATE) < calDateCurrent.get(Calendar.DATE)) {
                    if (calDate.get(Calendar.MONTH) > calDateCurrent.get(Calendar.MONTH)) {
                        if (calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR)) {
                            cls_dialog.Info(this,getString(R.string.strDateLater));
                            return;
                        }
                    } else if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
                        cls_dialog.Info(this,getString(R.string.strDateLater));
                        return;
                    }
                }
            } else if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
                cls_dialog.Info(this,getString(R.string.strDateLater));
                return;
            }

            //check if date is advance(plan_adv_day)
            if (!cls_variable.retrieveSetupSettingValue("plan_adv_days").equals("")) {
                Integer intAdvDays = Integer.parseInt(cls_variable.retrieveSetupSettingValue("plan_adv_days"));
                calDateCurrent.add(Calendar.DATE, intAdvDays);

                //re-format date
                strDateTemp = cls_format.formatShortDate(calDate);
                strDateTemp = cls_format.formatShortDate(calDateCurrent);

                //check if date is valid
                if (calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR)) {
                    cls_dialog.Info(this, "Please plan " + intAdvDays.toString() + " days(s) in advance.");
                    return;
                }
                if (calDate.get(Calendar.MONTH) >= calDateCurrent.get(Calendar.MONTH)) {
                    if (calDate.get(Calendar.DATE) < calDateCurrent.get(Calendar.DATE)) {
                        if (calDate.get(Calendar.MONTH) > calDateCurrent.get(Calendar.MONTH)) {
                            if (calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR)) {
                                cls_dialog.Info(this, "Please plan " + intAdvDays.toString() + " days(s) in advance.");
                                return;
                            }
                        } else if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
                            cls_dialog.Info(this, "Please plan " + intAdvDays.toString() + " days(s) in advance.");
                            return;
                        }
                    }
                } else if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
                    cls_dialog.Info(this, "Please plan " + intAdvDays.toString() + " days(s) in advance.");
                    return;
                }
            }

            //check if new plan is allowed on this day(plan_day)
            if (!cls_variable.retrieveSetupSettingValue("plan_day").equals("")) {
                String strDay = cls_variable.retrieveSetupSettingValue("plan_day");
                Days = strDay.split(";");

                if (strDay.contains(getDay(calDate.get(Calendar.DAY_OF_WEEK)))) {
                    strDay = strDay.replace(";", "/");
                    strDay = strDay.replace("//", "/");
                    strDay = strDay.replace("//", "/");
                    cls_dialog.Info(this, "Please plan on day other than " + strDay);
                    return;
                }
            }
        }else{
            cls_dialog.Info(this,getString(R.string.strDateLater));
            return;
        }
    }

    /**
     * The row count comes from the array given at construction, while getView reads the three
     * field arrays by position and runs one plan query per drawn row through LoadPlan.
     */
    private class SwitchAdapter extends ArrayAdapter<String> {
		Activity context;

		SwitchAdapter(Activity context) {
	        // The built-in layout is passed only to satisfy the constructor; getView always
	        // inflates frm_mst_custplan_datelist itself.
	        super(context, android.R.layout.simple_expandable_list_item_1, strDateList);
	        this.context = context;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
	        String item = strDateList[position];
	        String item2 = strDay[position];
	        String item3 = strDate[position];
	        // Must run before the row text is set, because it fills the shared strCustomer that
	        // label3 reads.
	        LoadPlan(item3);

	        if(convertView == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                View row = inflater.inflate(R.layout.frm_mst_custplan_datelist, null);
                                
                // Even positions get the alternate colour; the recycled-view branch sets it again
                // since a reused row may come from the other parity.
                if(position % 2 == 0)
                	row.setBackgroundResource(R.color.customer_detail_list_bg_color_alt);
                else
                	row.setBackgroundResource(R.color.customer_detail_list_bg_color); 
                
                TextView label = (TextView)row.findViewById(R.id.txtDate);
                label.setText(item);
                TextView label2 = (TextView)row.findViewById(R.id.txtDay);
                label2.setText(item2);               
                TextView label3 = (TextView)row.findViewById(R.id.txtCust);
                label3.setText(strCustomer);
                return(row);
            }
            else{
                if(position % 2 == 0)
                	convertView.setBackgroundResource(R.color.customer_detail_list_bg_color_alt); 
                else
                	convertView.setBackgroundResource(R.color.customer_detail_list_bg_color);

                TextView label = (TextView)convertView.findViewById(R.id.txtDate);
                label.setText(item);
                TextView label2 = (TextView)convertView.findViewById(R.id.txtDay);
                label2.setText(item2);   
                TextView label3 = (TextView)convertView.findViewById(R.id.txtCust);
                label3.setText(strCustomer);   
                return(convertView);
            }
        }  
	}

	/**
	 * Builds numbered lines such as "1. <col 0> - <col 1>", one per plan row, separated by
	 * newlines.
	 */
	private void LoadPlan(String strDate) {
		// Cleared first so a day without plans shows no text left from the previous row.
		strCustomer = "";
		try {
			Cursor csPlan = DB.RetrievePlanByDatePlan(strDate, blnHistory);
			int i = 0;

			if (csPlan.getCount() > 0) {
				if (csPlan.moveToFirst()){
					do{
						if (strCustomer.length() > 0) {
							strCustomer = strCustomer + "\n" + (i + 1) + ". " + csPlan.getString(0) + " - " + csPlan.getString(1);
						} else {
							strCustomer = (i + 1) + ". " + csPlan.getString(0) + " - " + csPlan.getString(1);
						}
						i++;
					}while(csPlan.moveToNext());

				}
			}
			csPlan.close();
		} catch (Exception ex) {
			// Errors are shown as a dialog rather than dropped, and strCustomer keeps whatever was
			// built before the failure.
			cls_dialog.Err(this, ex.getMessage());
		}
    }
    	
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        
        switch (requestCode) {
	        case MENU_ID:
	        	// Only an OK result reloads, and it always reloads the month list, and also the
	        	// week list when that tab is shown.
	        	if (resultCode == RESULT_OK){
					try {
						generateCalendar();
						if (tabHost.getCurrentTab() == 1)
							generateCalendarWeek();
					} catch (Exception ex) {
						// Rebuild errors are shown to the user, unlike the silent catches inside
						// the generate methods.
						cls_dialog.Err(this, ex.getMessage());
					}
				}
	        	break;
        }
    }
    
}
