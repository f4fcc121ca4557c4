/*
 * Builds and renders a month grid for an Android calendar. refreshDays fills the static dayString
 * list with "yyyy-MM-dd" strings for whole weeks, starting with the trailing days of the previous
 * month, and loads per-date visit counts into cls_calendar.hmDateNCount. getView then draws each
 * cell with its day number, event, visit and leave icons, grey styling for days outside the month,
 * red Sundays and holidays, the selected-date highlight and copied-date marks. The static lists
 * are shared by every instance and are reset whenever a new adapter is constructed.
 */
package cytevan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cor_Utils.cls_Utils;

import ralnoria.cls_txn_calendar;

import ep_next.com.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/*
 * Description: This class used to maintain calendar modules adapter
 */

public class CalendarAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Event dates set through setItems; a cell shows its event icon when this list contains the
     * cell's full date string.
     */
    private ArrayList<String> items;
    public GregorianCalendar pmonth; // calendar instance for previous month
    /**
     * calendar instance for previous month for getting complete view
     */
    public GregorianCalendar pmonthmaxset;
    private GregorianCalendar selectedDate;
    /**
     * Day of week of the month's 1st, from 1 for Sunday to 7 for Saturday; it is also the count of
     * leading previous-month cells plus one.
     */
    int firstDay;
    int maxP;
    /**
     * Day number in the previous month that falls one cell before the first grid cell.
     */
    int calMaxP;
    int lastWeekDay;
    int leftDays;
    /**
     * Total grid cells, always a whole number of weeks.
     */
    int mnthlength;
    String itemvalue;
    /**
     * Static grid of date strings, one per cell, shared with code that reads it through
     * getDayStrings.
     */
    public static List<String> dayString;
    /**
     * The one cell currently drawn as selected, so setSelected can restore its normal look before
     * highlighting another.
     */
    private View previousView;

    //Preserve the currently Selected dates.
    public static boolean isSelectMultipleDate;
    public static List<Integer> selectedPositions;

    //Preserve the currently copied dates
    public static List<CalendarMultiCopy> multiCopy;


    private Calendar month;
    DateFormat df;
    /**
     * Source of leave info, holidays and visit counts for the grid's dates.
     */
    cls_txn_calendar objCal = new cls_txn_calendar();
    String curentDateString;
    int maxWeeknumber;
    int intSundayCount = 0;

    /**
     * month is the caller's calendar and is changed in place to day 1. selectedDate is cloned
     * before that change, so curentDateString keeps the caller's original day, for example
     * "2024-05-17" rather than "2024-05-01".
     */
    public CalendarAdapter(Context c, GregorianCalendar monthCalendar) {
        dayString = new ArrayList<String>();
        selectedPositions = new ArrayList<>();
        multiCopy = new ArrayList<>();
        isSelectMultipleDate = false;
        // Changes the default locale for the whole process, not only for this adapter.
        Locale.setDefault(Locale.US);
        month = monthCalendar;
        selectedDate = (GregorianCalendar) monthCalendar.clone();

        mContext = c;
        month.set(GregorianCalendar.DAY_OF_MONTH, 1);
        this.items = new ArrayList<String>();
        df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        this.curentDateString = df.format(selectedDate.getTime());
        refreshDays();
    }

    /**
     * Pads any one-character entry with a leading zero, so "7" becomes "07"; longer entries stay
     * unchanged. The caller's list is changed and kept, so the clear in refreshDays empties it
     * too.
     */
    public void setItems(ArrayList<String> items) {
        for (int i = 0; i != items.size(); i++) {
            if (items.get(i).length() == 1) {
                items.set(i, "0" + items.get(i));
            }
        }
        this.items = items;
    }

    public int getCount() {
        return dayString.size();
    }

    public Object getItem(int position) {
        return dayString.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new view for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService("layout_inflater");
            v = vi.inflate(R.layout.calendar_item, null);
        }
        TextView dayView = (TextView) v.findViewById(R.id.date);
        TextView daySize = (TextView) v.findViewById(R.id.size);
        // separates daystring into parts.
        String[] separatedTime = dayString.get(position).split("-");
        // taking last part of date. ie; 2 from 2012-12-02
        String gridvalue = separatedTime[2].replaceFirst("^0*", "");
        dayView.setText(gridvalue);
        // create date string for comparison
        String date = dayString.get(position);

        if (date.length() == 1) {
            date = "0" + date;
        }
        String monthStr = "" + (month.get(Calendar.MONTH) + 1);
        if (monthStr.length() == 1) {
            monthStr = "0" + monthStr;
        }
        //Show/hide the icons if the date has any special events.
        //if there is some task on specific date, show the icon else hide that
        //depending upon the date   assign the value.
        ImageView iw = (ImageView) v.findViewById(R.id.date_icon);
        // The visit count text from hmDateNCount, trimmed, decides the rest: a non-empty count
        // shows the visit icon with the count; an empty count hides the visit icon and leaves the
        // size label visible with empty text.
        if (date.length() > 0 && items != null && items.contains(date)) {
            iw.setVisibility(View.VISIBLE);
        } else {
            iw.setVisibility(View.INVISIBLE);
        }

        try {
            ImageView ivVisit = (ImageView) v.findViewById(R.id.visit_icon);
            ImageView ivLeave = (ImageView) v.findViewById(R.id.leave_icon);
            //Show/hide the visit icon and count depending on the visits of the date.

            String strVisitAvailable = "";

            try {
                strVisitAvailable = cls_Utils.CheckNull(cls_calendar.hmDateNCount.get(date)).trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (strVisitAvailable.length() == 0) {
                String strVisitForTheDay = "";
                try {
                    strVisitForTheDay = cls_Utils.CheckNull(cls_calendar.hmDateNCount.get(date)).trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ivVisit.setVisibility(View.GONE);
                if (strVisitForTheDay.length() == 0)
                {
                    daySize.setVisibility(View.VISIBLE);
                    daySize.setText(strVisitForTheDay);
                }
                else {
                    daySize.setVisibility(View.GONE);
                }
            } else {
                ivVisit.setVisibility(View.VISIBLE);
                daySize.setVisibility(View.VISIBLE);
                String strVisitForTheDay = cls_Utils.CheckNull(cls_calendar.hmDateNCount.get(date)).trim();
                daySize.setText(strVisitForTheDay);
            }

            // Any non-empty leave text shows the leave icon for that date.
            String strLeaveInfo = objCal.CheckLeaveInfo(date);
            if (!strLeaveInfo.equals("")) {
                ivLeave.setVisibility(View.VISIBLE);
            } else {
                ivLeave.setVisibility(View.GONE);
            }
            // Leading cells belong to the previous month: their day number is above 1 while their
            // position is before firstDay. With firstDay 4 and a 30-day previous month, positions
            // 0 to 2 hold 28, 29 and 30 and turn grey, while position 3 holds the 1st.
            if (Integer.parseInt(gridvalue) > 1 && position < firstDay) {
                // setting off days to grey color.
                dayView.setTextColor(Color.GRAY);
                dayView.setClickable(false);
                dayView.setFocusable(false);
                v.setBackgroundResource(R.drawable.list_item_background_grey);

            } else if (Integer.parseInt(gridvalue) < 7 && position > 28) {
                // setting off days to grey color.
                dayView.setTextColor(Color.GRAY);
                dayView.setClickable(false);
                dayView.setFocusable(false);
                v.setBackgroundResource(R.drawable.list_item_background_grey);

            } else {
                // setting curent month's days in blue color.
                if (dayString.get(position).equals(curentDateString)) {

                    setSelected(v);
                    previousView = v;
                } else {
                    v.setBackgroundResource(R.drawable.list_item_background);
                }

                /**Setting the sundays off color*/
                if(intSundayCount==0){
                    intSundayCount =7;
                }
                // The grid always starts on a Sunday, because the 1st sits at position firstDay -
                // 1, so every seventh cell from 0 is a Sunday and is drawn red.
                if(position % 7 == 0){
                    intSundayCount = position+7;
                    dayView.setTextColor(Color.RED);
                }else {
                    dayView.setTextColor(Color.BLUE);
                }
                // A holiday is drawn red even on a weekday, overriding the blue set above.
                if(objCal.CheckHoliday(date)){
                    dayView.setTextColor(Color.RED);
                }

                // A copied entry marks this cell when the two-digit month of its dateFrom equals
                // the shown month and its stored position equals this cell's position.
                for (int i = 0; i < multiCopy.size(); i++) {

                    String[] separatedDate = multiCopy.get(i).getDateFrom().split("-");
                    // taking month part of date. ie; 12 from 2012-12-02
                    String gridvalueString = separatedDate[1];// checking whether the copied date is in current month or not.
                    if(gridvalueString.equalsIgnoreCase(android.text.format.DateFormat.format("MM", month).toString()))
                    {
                        if(position==multiCopy.get(i).getPosition()){

                            setMultiSelected(v,true);
                        }

                    }

                }
            }


        } catch (Exception ex) {
            Log.e("CalAdp.getView:", ex.getMessage());
        }
        return v;
    }

    private Drawable Drawable(int calendarCellGrey) {
        return null;
    }

    /**
     * true gives the multiple-selection background; false gives the green background.
     */
    public View setMultiSelected(View view, boolean isSelected){

        view.setBackgroundResource(isSelected? R.drawable.calendar_cel_select_multiple : R.drawable.list_item_background_green);

        return view;

    }

    /**
     * Restores the previous cell's normal background, black count text and standard icons, then
     * gives the new cell the selected background, white text and grey icons, so at most one
     * tracked cell looks selected.
     */
    public View setSelected(View view) {

        if (previousView != null) {
            previousView.setBackgroundResource(R.drawable.list_item_background);

            TextView txt = (TextView) previousView.findViewById(R.id.size);
            txt.setTextColor(Color.parseColor("#000000"));
            ImageView mImv = (ImageView) previousView.findViewById(R.id.visit_icon);
            mImv.setImageResource(R.drawable.calendar_visit);

            ImageView mImv2 = (ImageView) previousView.findViewById(R.id.leave_icon);
            mImv2.setImageResource(R.drawable.calendar_leave);



        }

        previousView = view;
        view.setBackgroundResource(R.drawable.calendar_cel_selectl);

        TextView txt = (TextView) view.findViewById(R.id.size);
        txt.setTextColor(Color.parseColor("#ffffff"));
        ImageView mImv = (ImageView) view.findViewById(R.id.visit_icon);

        mImv.setImageResource(R.drawable.calendar_visit_gray);

        ImageView mImv2 = (ImageView) view.findViewById(R.id.leave_icon);
        mImv2.setImageResource(R.drawable.calendar_leave_gray);

        return view;


    }


    /**
     * Only stores the date; the highlight moves the next time cells are rendered and a cell's
     * string equals it.
     */
    public void setSelectedDate(String dateString) {
        this.curentDateString = dateString;
    }


    /**
     * Returns the live static list itself, so a later refreshDays changes what the caller holds.
     */
    public List<String> getDayStrings() {

        return dayString;
    }

    /**
     * Worked example: if the 1st is a Wednesday, firstDay is 4; with a 30-day previous month, maxP
     * is 30 and calMaxP is 27, so the grid starts on the 28th. A five-week month gives 35 cells.
     */
    public void refreshDays() {

        // Clearing out the Items
        items.clear();
        dayString.clear();
        Locale.setDefault(Locale.US);
        // pmonth is cloned from month, which is already on day 1, before getMaxP moves it back one
        // month; pmonthmaxset must be cloned after that move.
        pmonth = (GregorianCalendar) month.clone();
        // Get the Day of Week of the first day of the month
        firstDay = month.get(GregorianCalendar.DAY_OF_WEEK);

        // Get No of Weeks in the month
        maxWeeknumber = month.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);

        // Get No of cells shown for the month
        mnthlength = maxWeeknumber * 7;

        // Get the number of days in the previous month
        maxP = getMaxP();

        // first date of the previous month shown in the grid
        calMaxP = maxP - (firstDay - 1);


        pmonthmaxset = (GregorianCalendar) pmonth.clone();

        pmonthmaxset.set(GregorianCalendar.DAY_OF_MONTH, calMaxP + 1);

        for (int n = 0; n < mnthlength; n++) {

            itemvalue = df.format(pmonthmaxset.getTime());
            pmonthmaxset.add(GregorianCalendar.DATE, 1);
            dayString.add(itemvalue);

        }

        try {
            // Visit counts are loaded for exactly the dates now in the grid; a failure is only
            // logged, which leaves the previous map in place.
            cls_calendar.hmDateNCount = objCal.CheckVisitByNoArrayList(dayString);
        } catch (Exception e) {
            Log.e("refreshDays", e.toString());
        }

        intSundayCount = 0;

    }

    /**
     * Reloads the visit counts for the current grid without rebuilding the dates.
     */
    public void recalculateDateNVisitsCount(){
        try {
            cls_calendar.hmDateNCount = objCal.CheckVisitByNoArrayList(dayString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * For the first month of the year, pmonth becomes the last month of the year before, on day 1.
     * Otherwise the month moves back by one, for example March to February, which gives 28 or 29
     * days.
     */
    private int getMaxP() {
        int maxP;

        if (month.get(GregorianCalendar.MONTH) == month
                .getActualMinimum(GregorianCalendar.MONTH)) {
            pmonth.set((month.get(GregorianCalendar.YEAR) - 1),
                    month.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            pmonth.set(GregorianCalendar.MONTH,
                    month.get(GregorianCalendar.MONTH) - 1);
        }
        maxP = pmonth.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

        return maxP;
    }

    public ArrayList<String> getFirstWeekToLastWeekOfTheMonth(){

        // The cast holds because the constructor always creates dayString as an ArrayList.
        ArrayList<String> values = (ArrayList<String>) dayString;

        return values;

    }


}
