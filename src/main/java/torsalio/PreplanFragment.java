/*
 * Shows a month calendar grid for planning customer visits (preplans) and leave, with a list of
 * the selected day's entries below it. Tapping a grid cell stores the date in strSelectedDate and
 * reloads the list through LoadPrePlanLeave; the long-press cancel, the Preplan and Leave buttons
 * and the date-wise copy all read that date. The Copy button offers three modes: one date to
 * another through a date picker, a whole month through month/year pickers, or several dates
 * collected in CalendarAdapter's static multiCopy list and handed to TVFragment. Copies first ask
 * getAllowedCustCode on a worker thread, may then show a warning dialog listing customers whose
 * visit frequency is exceeded, and finally copy on another worker thread before the grid counts
 * are recalculated. The hosting activity must implement IPreplanCallbackListener, which onAttach
 * enforces.
 */
package torsalio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.EchoPlusApp;

import beldetix.cls_variable;

import cyroza.cls_download;

import pridetor.cls_dialog;

import ralnoria.cls_mst_cust;
import ralnoria.cls_txn_calendar;

import obvitia.cls_format;

import datastructure.ContactItem;

import ep_next.com.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;

import revamp.EPFragmentBase;

import mivara.cls_mst_custplan_new;

import cytevan.CalendarAdapter;
import cytevan.CalendarMultiCopy;
import cytevan.CustomerInfoActivity;
import cytevan.TVFragment;
import cytevan.cls_calendar_properties;
import cytevan.cls_utility;

import brirenix.cls_leave_add;

/**
 * Fragment behind the preplan calendar screen. Of the listener interfaces it implements, only
 * onItemClick does work here: it is registered on the day list unless the "preplan_cont_disable"
 * lock is set. onClick, onItemSelected and onNothingSelected are empty, and onSelectedDayChange
 * only updates the selected date and the list.
 */
public class PreplanFragment extends EPFragmentBase implements CalendarView.OnDateChangeListener, AdapterView.OnItemClickListener,
        View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Request codes for startActivityForResult. CUST_PREPLAN is used both when opening the preplan
     * screen and when opening a leave entry; CUST_DETAIL is used when the info icon opens the
     * customer details.
     */
    public static final int CUST_PREPLAN = 1;
    public static final int CUST_DETAIL = 2;

    /**
     * Short labels shown by the month pickers in build(). Index 0 is January, which matches the
     * zero-based Calendar.MONTH values that the pickers hold.
     */
    private static final String[] PICKER_DISPLAY_MONTHS_NAMES = { "Jan", "Feb",
            "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov",
            "Dec" };
    /**
     * Only the length of this array is read: it sets the month pickers' maximum to 11, so picker
     * values run 0 to 11.
     */
    private static final String[] MONTHS = { "January", "February", "March",
            "April", "May", "June", "July", "August", "September", "October",
            "November", "December" };
    public static final String PHONE_IN = "P";
    public static final String VISIT = "V";
    /**
     * Bounds of the year pickers in build(). A requested year outside 1970..2199 is replaced by
     * the current year before the pickers are set.
     */
    private static final int MIN_YEAR = 1970;
    private static final int MAX_YEAR = 2199;
    private ImageView iviewStatus;
    /**
     * These row view fields are reassigned on every cls_calendar_adapter.getView call, so they
     * only ever point at the views of the row that was bound most recently.
     */
    private TextView tvDate, tvCode, tvName, tvDateFrom, tvDateTo, tvInd,
            tvID, tvRemarks, tvVisitID, tvTxnStatus;
    private ImageView img_leave_icon, img_Preplan_icon;
    private TextView txt_tvinfo, txt_tvLeaveDesc, txt_tvPrePlanDesc;
    private Calendar cCalendar = Calendar.getInstance();
    private CalendarView cvCalendar;
    /**
     * Selected day as "yyyy-MM-dd". It starts empty and is set to today at the end of
     * onActivityCreated, then changed by grid taps, onSelectedDayChange and updateCalendarView.
     */
    private String strSelectedDate = "";
    /**
     * Working copy of the allowed-customer string used by the copy warning dialogs; the "Copy ALL"
     * button rewrites it before copying.
     */
    private String strAllCustCode2 = "";
    /**
     * First date tapped in multi-date copy mode. Once it is set, each later tap must fall in the
     * same month as this date or the tap is refused.
     */
    private String strSelectedFirstDateforMultiCopy = "";
    /**
     * Entries shown in the day list, as returned by objCal.GetTxnList for the selected date.
     */
    private ArrayList<cls_calendar_properties> ArryList = new ArrayList<cls_calendar_properties>();
    private cls_txn_calendar objCal = new cls_txn_calendar();
    private Calendar calDateCurrent = Calendar.getInstance();
    private Calendar calDate = Calendar.getInstance();
    private Button btnPrePlan, btnLeave;
    public ImageView ivCalendar;
    public TextView tvCalendar;
    private ListView lvCalendar;
    /**
     * month is the month the grid shows and is moved by setNextMonth and setPreviousMonth.
     * itemmonth starts as a clone of it and is advanced one day per event inside calendarUpdater.
     */
    public GregorianCalendar month, itemmonth;
    public CalendarAdapter adapter;
    public Handler handler;
    public ArrayList<String> items;
    /**
     * Customer class labels for the summary table. Each label is used both as the query key and as
     * the cursor column name, and their order fixes the slot layout of arrClassCount in
     * SetUpSummaryTable.
     */
    String[] tblHeaderLabel = { "A", "B", "C", "OTH", "Total" };
    String[] tblRowLabel = { "Customer/Contact", "Coverage", "Calls" };
    Button slideButton;
    SlidingDrawer slidingDrawer;
    TableLayout tblcontent;
    /**
     * Source date for the date-wise copy. A grid tap sets it together with strSelectedDate; while
     * it is empty, copyDataByDate only shows a hint.
     */
    String strSelDtForCopy = "";
    Button btnCopy;
    Button btnPasteTo;
    LinearLayout rLayout;
    /**
     * First and last day of the current month. SetUpSummaryTable sets them each time the drawer
     * opens, and openPreplanScreen passes them as extras; until the drawer has opened once, they
     * are null.
     */
    String firstday;

    String lastday;
    Calendar calSelDate = Calendar.getInstance();
    String selectedDate;
    /**
     * When true, grid taps toggle dates for multi-date copy instead of selecting a day.
     * copyDataByMultipleDate sets it, and the Copy, Preplan and Leave buttons clear it.
     */
    boolean blnGridViewSelectMultiple;

    /**
     * The display flags below are read from setup settings in onActivityCreated; each one is true
     * only when its setting equals "1".
     */
    boolean blnCanCopy = false;
    boolean blnIsBtnDisplay = false;
    boolean blnDecideSummaryQuery = false;
    boolean blnIsTimeOffDisplay = false;
    boolean blnHideCustPreplan = false;
    boolean blnBlockFutureVisit = false;
    /**
     * Details of the current visit, passed unchanged as extras to the preplan screen in
     * openPreplanScreen.
     */
    private String strVisitId = "";
    private String curVisitingCustCode = "";
    private String curVisitingCustName = "";
    private String curVisitingContCode = "";
    private String curVisitingContName = "";
    private String strPhoneInd = "";
    private CalendarMultiCopy multiCopyObj;
    /**
     * Created on the UI thread in onActivityCreated. The date-wise copy threads post their results
     * through it, so that copy path depends on onActivityCreated having run.
     */
    private Handler MHandler = null;
    private cls_calendar_adapter adapterCal;
    ArrayList<String> desc, date;
    /**
     * Written by the copy worker threads and read by the runnable they post to the UI thread,
     * which only runs after the write.
     */
    String strReturnValue = "";
    /**
     * Hosting activity cast in onAttach. It receives preplan clicks, time-off requests and visit
     * starts, and supplies the current customer.
     */
    private IPreplanCallbackListener callbackListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so fields such as
        // strSelectedDate and month survive. The views are still recreated, and onActivityCreated
        // binds them again.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the day list and recounts the grid on every resume, so changes made in the
        // preplan, leave or customer screens show after returning. adapter exists by this point
        // because onActivityCreated runs before the first onResume.
        LoadPrePlanLeave(strSelectedDate);
        adapter.recalculateDateNVisitsCount();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails unless the activity implements IPreplanCallbackListener; it is
            // rethrown with a message that names the required interface.
            callbackListener = (IPreplanCallbackListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IPreplanCallbackListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so layout parameters on the root of frm_txn_calendar are not
        // applied against the container.
        return inflater.inflate(R.layout.frm_txn_calendar, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // A Handler created here is bound to the UI thread's looper; worker threads later post
            // results through it.
            MHandler = new Handler();
            btnPrePlan = (Button) getView().findViewById(R.id.btnPrePlan);
            btnLeave = (Button) getView().findViewById(R.id.btnLeave);
            btnCopy = (Button) getView().findViewById(R.id.btnCopy);
            btnPasteTo = (Button) getView().findViewById(R.id.btnPasteTo);
            ivCalendar = (ImageView) getView().findViewById(R.id.ivCalendar);
            tvCalendar = (TextView) getView().findViewById(R.id.tvCalendar);
            lvCalendar = (ListView) getView().findViewById(R.id.lstCalendar);

            txt_tvinfo = (TextView) getView().findViewById(R.id.tvInfo);
            txt_tvLeaveDesc = (TextView) getView().findViewById(R.id.tvLeaveDesc);
            txt_tvPrePlanDesc = (TextView) getView().findViewById(R.id.tvPrePlanDesc);

            img_leave_icon = (ImageView) getView().findViewById(R.id.leave_icon);
            img_Preplan_icon = (ImageView) getView().findViewById(R.id.preplan_icon);

            // The "hide_preplan_icon" lock hides the legend text and its two icons together.
            if (cls_variable.retrieveLockSetting("hide_preplan_icon")) {
                txt_tvinfo.setVisibility(View.GONE);
                txt_tvLeaveDesc.setVisibility(View.GONE);
                txt_tvPrePlanDesc.setVisibility(View.GONE);
                img_leave_icon.setVisibility(View.GONE);
                img_Preplan_icon.setVisibility(View.GONE);
            } else {
                txt_tvinfo.setVisibility(View.VISIBLE);
                txt_tvLeaveDesc.setVisibility(View.VISIBLE);
                txt_tvPrePlanDesc.setVisibility(View.VISIBLE);
                img_leave_icon.setVisibility(View.VISIBLE);
                img_Preplan_icon.setVisibility(View.VISIBLE);
            }

            // Each setting enables its feature only when its value is exactly "1"; any other
            // value, including an empty one, disables it.
            blnIsBtnDisplay = (cls_variable.retrieveSetupSettingValue("pre_plan_copy").equals("1") ? true : false);
            blnDecideSummaryQuery = (cls_variable.retrieveSetupSettingValue("TH_CUST_ROUTE_PLAN").equals("1") ? true : false);
            blnIsTimeOffDisplay = (cls_variable.retrieveSetupSettingValue("pre_plan_timeoff").equals("1") ? true : false);
            blnHideCustPreplan = (cls_variable.retrieveSetupSettingValue("hide_cust_preplan").equals("1") ? true : false);
            blnBlockFutureVisit = (cls_variable.retrieveSetupSettingValue("block_future_visit").equals("1") ? true : false);

            // INVISIBLE rather than GONE keeps a hidden button's space, so the other buttons do
            // not move.
            if (blnIsBtnDisplay) {
                btnCopy.setVisibility(View.VISIBLE);
            } else {
                btnCopy.setVisibility(View.INVISIBLE);
            }

            if (blnIsTimeOffDisplay) {
                btnLeave.setVisibility(View.VISIBLE);
            } else {
                btnLeave.setVisibility(View.INVISIBLE);
            }

            if (blnHideCustPreplan) {
                btnPrePlan.setVisibility(View.INVISIBLE);
            } else {
                btnPrePlan.setVisibility(View.VISIBLE);
            }

            // list item click is disabled by the "preplan_cont_disable" lock setting
            if (!cls_variable.retrieveLockSetting("preplan_cont_disable")) {
                lvCalendar.setOnItemClickListener(this);
            }
            blnGridViewSelectMultiple = false;
            // A long press cancels the pressed entry after a confirmation. Leave entries can be
            // cancelled only while pending ("P"). Preplan entries can be cancelled while pending,
            // or when submitted ("S") as the "cancel_submit_preplan" setting allows.
            lvCalendar.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                               long id) {


                    //check date if earlier than today date
                    Calendar selDate = cls_format.convertStrDateToCal(strSelectedDate, "yyyy-MM-dd");
                    // Today moved back one day, at the current time of day, is the cutoff; a
                    // selected date before it is refused before any item is read.
                    Calendar currentdate = Calendar.getInstance();
                    currentdate.set(Calendar.DAY_OF_MONTH, currentdate.get(Calendar.DAY_OF_MONTH) - 1);

                    if (selDate.before(currentdate)) {
                        cls_dialog.Info(getActivity(), getString(R.string.strDateLater));
                        return true;
                    }

                    try {
                        // The list's adapter is cls_calendar_adapter, so each item is a
                        // cls_calendar_properties whose strInd gives its kind: "L" for leave and
                        // "P" for preplan.
                        cls_calendar_properties objItem = (cls_calendar_properties) parent.getAdapter().getItem(position);
                        String strItemInd = objItem.strInd;

                        if ("L".equals(strItemInd)) {
                            if ("P".equals(objItem.strTxnStatus)) {
                                AlertDialog alert_cancel = makeAndShowDialogBox(objItem.strInd, objItem.strCode, objItem.strDateFrom, "");
                                alert_cancel.show();
                            } else {
                                Toast.makeText(getActivity(), "Transaction is not allow to cancel", Toast.LENGTH_SHORT).show();
                            }
                        } else if ("P".equals(strItemInd)) {
                            // For preplan entries strRemarks holds the number of contacts. A
                            // non-numeric value counts as 0, so only a parsed count above 1 blocks
                            // the cancel here; for example, "3" sends the user to the Preplan
                            // screen instead.
                            int contCount = 0;
                            try {
                                contCount = Integer.parseInt(objItem.strRemarks);
                            } catch (NumberFormatException ne) {
                                contCount = 0;
                            }

                            if (contCount > 1) {
                                Toast.makeText(getActivity(), "More than one contact is set to this customer. Please click on 'Preplan' button to remove by contacts.",
                                        Toast.LENGTH_SHORT).show();
                                return true;
                            }

                            if ("P".equals(objItem.strTxnStatus)) {
                                AlertDialog alert_cancel = makeAndShowDialogBox(objItem.strInd, objItem.strCode, objItem.strDateFrom, objItem.strContCode);
                                alert_cancel.show();
                            } else if ("S".equals(objItem.strTxnStatus)) {
                                // Submitted entries: "1" allows cancelling any of them, "2" allows
                                // it only when the entry is not a master preplan, and any other
                                // value refuses.
                                if ("1".equals(cls_variable.retrieveSetupSettingValue("cancel_submit_preplan"))) {
                                    AlertDialog alert_cancel = makeAndShowDialogBox(objItem.strInd, objItem.strCode, objItem.strDateFrom, objItem.strContCode);
                                    alert_cancel.show();
                                } else if ("2".equals(cls_variable.retrieveSetupSettingValue("cancel_submit_preplan"))) {
                                    if (objItem.bIsMaster) {
                                        Toast.makeText(getActivity(), "Master preplan is not allowed to cancel.", Toast.LENGTH_SHORT).show();
                                        return true;
                                    }

                                    AlertDialog alert_cancel = makeAndShowDialogBox(objItem.strInd, objItem.strCode, objItem.strDateFrom, objItem.strContCode);
                                    alert_cancel.show();
                                } else {
                                    Toast.makeText(getActivity(), "Transaction is not allow to cancel", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "Invalid transaction is not allow to cancel.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        cls_dialog.Err(getActivity(), "onItemLongClick:" + e.getMessage());
                    }
                    // Returns true after handling, so the long press is reported as consumed.
                    // The early exits above return true as well.
                    return true;
                }
            });
            // The list is loaded for today here, while strSelectedDate is still empty; the field
            // is set to the same day at the end of this method.
            Date cDate = new Date();
            String strDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
            LoadPrePlanLeave(strDate);
            rLayout = (LinearLayout) getView().findViewById(R.id.text);
            // month starts at the current month. itemmonth is a separate clone so calendarUpdater
            // can advance it without moving the grid.
            month = (GregorianCalendar) GregorianCalendar.getInstance();
            itemmonth = (GregorianCalendar) month.clone();

            items = new ArrayList<String>();

            // The grid adapter is built for month; the previous and next handlers change month in
            // place and then ask the adapter to refresh its days.
            adapter = new CalendarAdapter(getActivity(), month);

            GridView gridview = (GridView) getView().findViewById(R.id.gridview);
            gridview.setAdapter(adapter);
            handler = new Handler();
            // Posting defers the first event load until the current setup has finished and the
            // grid is attached.
            handler.post(calendarUpdater);

            TextView title = (TextView) getView().findViewById(R.id.title);
            title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));

            RelativeLayout previous = (RelativeLayout) getView().findViewById(R.id.previous);

            // Both arrow areas change month first and then refresh, because refreshCalendar
            // rebuilds the days and the title from month.
            previous.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPreviousMonth();
                    refreshCalendar();

                }
            });

            RelativeLayout next = (RelativeLayout) getView().findViewById(R.id.next);
            next.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNextMonth();
                    refreshCalendar();

                }
            });

            final GridView gridview1 = gridview;
            gridview.setOnItemClickListener(new OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    try {

                        // Single-select mode: replaces the event rows under the grid, moves the
                        // selection and reloads the day list.
                        if (blnGridViewSelectMultiple == false) {
                            if (rLayout.getChildCount() > 0) {
                                rLayout.removeAllViews();
                            }

                            desc = new ArrayList<String>();
                            date = new ArrayList<String>();
                            ((CalendarAdapter) parent.getAdapter()).setSelected(v);
                            String selectedGridDate = CalendarAdapter.dayString
                                    .get(position);
                            // CalendarAdapter.dayString holds one "yyyy-MM-dd" string per cell.
                            // The day part has its leading zeros stripped before parsing, so "05"
                            // becomes 5.
                            String[] separatedTime = selectedGridDate.split("-");
                            String gridvalueString = separatedTime[2].replaceFirst(
                                    "^0*", "");// taking last part of date. removing 0
                            // from date.
                            int gridvalue = Integer.parseInt(gridvalueString);


                            // The first row can show trailing days of the previous month, and the
                            // last rows leading days of the next. A day above 10 in positions 0-7
                            // or below 7 past position 28 switches the month; for example, day 29
                            // at position 2 moves back one month.
                            if ((gridvalue > 10) && (position < 8)) {
                                setPreviousMonth();
                                refreshCalendar();

                            } else if ((gridvalue < 7) && (position > 28)) {
                                setNextMonth();
                                refreshCalendar();
                            }
                            ((CalendarAdapter) parent.getAdapter()).setSelected(v);

                            ((CalendarAdapter) parent.getAdapter())
                                    .setSelectedDate(selectedGridDate);
                            // cls_utility.startDates and nameOfEvent are parallel lists; every
                            // event whose start date equals the tapped date is listed as
                            // "Event:<name>".
                            for (int i = 0; i < cls_utility.startDates.size(); i++) {
                                if (cls_utility.startDates.get(i).equals(selectedGridDate)) {
                                    desc.add(cls_utility.nameOfEvent.get(i));
                                }
                            }

                            if (desc.size() > 0) {
                                for (int i = 0; i < desc.size(); i++) {
                                    TextView rowTextView = new TextView(getActivity());
                                    rowTextView.setText("Event:" + desc.get(i));
                                    rowTextView.setTextColor(Color.BLACK);
                                    rLayout.addView(rowTextView);
                                }
                            }

                            desc = null;
                            // The tapped date becomes both the selected date and the source date
                            // for date-wise copy before the day list is reloaded.
                            strSelectedDate = selectedGridDate;

                            strSelDtForCopy = selectedGridDate;
                            LoadPrePlanLeave(selectedGridDate);
                        } else {
                            String selectedGridDate = CalendarAdapter.dayString
                                    .get(position);

                            // Multi-select mode. The first tap records its date, and later taps
                            // compare their month index with that date's; a different month shows
                            // a dialog and the tap changes nothing.
                            if (strSelectedFirstDateforMultiCopy.length() == 0) {
                                strSelectedFirstDateforMultiCopy = selectedGridDate;
                            } else {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                Date date = sdf.parse(strSelectedFirstDateforMultiCopy);
                                int FirstDateMonth = date.getMonth();

                                Date date2 = sdf.parse(selectedGridDate);
                                int currentSelectedDateMonth = date2.getMonth();

                                if (!(FirstDateMonth == currentSelectedDateMonth)) {
                                    cls_dialog.Info(getActivity(),
                                            "You cannot copy records from different months. Please select another date.");
                                    return;
                                }
                            }

                            String strCustCodeofSelectedDt = objCal
                                    .getTxnCustCodeofSelectedDt(selectedGridDate);

                            // A result of "Empty", compared ignoring case, means the day has
                            // nothing to copy, so the tap only shows a toast and the date is not
                            // toggled.
                            if (strCustCodeofSelectedDt
                                    .equalsIgnoreCase("Empty")) {
                                Toast.makeText(
                                        getActivity(),
                                        getString(R.string.preplan_copy_no_records_to_copy),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                String[] separatedTime = selectedGridDate.split("-");
                                String gridvalueString = separatedTime[2]
                                        .replaceFirst("^0*", "");// taking last part
                                // of date. removing 0
                                // from date.
                                int gridvalue = Integer.parseInt(gridvalueString);
                                // Position of this cell in the static selection list, or -1 if it
                                // is not selected yet; this decides whether the tap adds or
                                // removes the date.
                                int selectedIndex = CalendarAdapter.selectedPositions.indexOf(position);

                                multiCopyObj = new CalendarMultiCopy();
                                desc = new ArrayList<String>();

                                for (int i = 0; i < cls_utility.startDates.size(); i++) {
                                    if (cls_utility.startDates.get(i).equals(
                                            selectedGridDate)) {
                                        desc.add(cls_utility.nameOfEvent.get(i));
                                    }
                                }

                                if (desc.size() > 0) {
                                    for (int i = 0; i < desc.size(); i++) {
                                        TextView rowTextView = new TextView(
                                                getActivity());
                                        rowTextView.setText("Event:" + desc.get(i));
                                        rowTextView.setTextColor(Color.BLACK);
                                        rLayout.addView(rowTextView);
                                    }
                                }

                                desc = null;
                                strSelectedDate = selectedGridDate;
                                strSelDtForCopy = selectedGridDate;
                                LoadPrePlanLeave(selectedGridDate);

                                // A tap on a neighbouring month's cell changes the month and
                                // repaints the stored selections instead of toggling the cell.
                                if ((gridvalue > 10) && (position < 8)) {
                                    setPreviousMonth();
                                    refreshCalendarMulti(gridview1);

                                } else if ((gridvalue < 7) && (position > 28)) {
                                    setNextMonth();
                                    refreshCalendarMulti(gridview1);
                                } else {
                                    // Deselect: drops the position and every multiCopy entry whose
                                    // dateFrom equals the tapped date. The iterator's remove is
                                    // used so that removing while looping does not throw.
                                    if (selectedIndex > -1) {
                                        CalendarAdapter.selectedPositions
                                                .remove(selectedIndex);
                                        ((CalendarAdapter) parent.getAdapter())
                                                .setMultiSelected(v, false);

                                        Iterator<CalendarMultiCopy> iterator = CalendarAdapter.multiCopy
                                                .iterator();
                                        while (iterator.hasNext()) {
                                            if (selectedGridDate.equals(iterator.next().dateFrom)) {
                                                iterator.remove();
                                            }
                                        }

                                    } else {
                                        // Select: records the position and adds a
                                        // CalendarMultiCopy with the date as dateFrom and an empty
                                        // dateTo; the Paste To dialog works on this list.
                                        CalendarAdapter.selectedPositions
                                                .add(position);
                                        ((CalendarAdapter) parent.getAdapter())
                                                .setMultiSelected(v, true);

                                        multiCopyObj.setPosition(position);
                                        multiCopyObj.setGridValue(gridvalue);
                                        multiCopyObj.setDateFrom(selectedGridDate);
                                        multiCopyObj.setDateTo("");
                                        // add the selected date to the multi-copy list
                                        CalendarAdapter.multiCopy.add(multiCopyObj);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btnCopy.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opening the copy dialog leaves multi-select mode and hides Paste To; the
                    // adapter is refreshed only if its static multi-select flag was on.
                    hideBtnPasteTo();
                    blnGridViewSelectMultiple = false;

                    if (CalendarAdapter.isSelectMultipleDate) {
                        CalendarAdapter.isSelectMultipleDate = false;
                        adapter.notifyDataSetChanged();
                    }

                    {
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.setContentView(R.layout.copydialog);
                        dialog.setTitle(R.string.preplan_copy_label);
                        final RadioGroup radgrp_option = (RadioGroup) dialog
                                .findViewById(R.id.radgrp_options);
                        final Button btn_submit = (Button) dialog
                                .findViewById(R.id.btn_submit);
                        dialog.show();
                        btn_submit.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each option runs its copy path and closes the dialog; with no
                                // option checked, the default case keeps the dialog open.
                                switch (radgrp_option.getCheckedRadioButtonId()) {
                                    case R.id.chbx_dateWise:
                                        copyDataByDate();
                                        dialog.cancel();

                                        break;
                                    case R.id.chbx_monthWise:
                                        copyDataByMonth();
                                        dialog.cancel();

                                        break;
                                    case R.id.chbx_multipleDateWise:
                                        copyDataByMultipleDate();
                                        dialog.cancel();

                                        break;

                                    default:
                                        break;
                                }
                            }
                        });
                    }
                }
            });

            btnPrePlan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideBtnPasteTo();
                    blnGridViewSelectMultiple = false;

                    if (CalendarAdapter.isSelectMultipleDate) {
                        CalendarAdapter.isSelectMultipleDate = false;
                        adapter.notifyDataSetChanged();
                    }

                    // open preplan screen
                    openPreplanScreen("0", "");

                }
            });

            btnPasteTo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Paste To hands the static multiCopy list and this fragment's grid adapter to
                    // TVFragment, which shows itself as a dialog.
                    FragmentManager fm = getFragmentManager();
                    TVFragment tv = new TVFragment(CalendarAdapter.multiCopy, adapter, "cls_menu_new");
                    tv.show(fm, "TV_tag");
                }
            });

            btnLeave.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideBtnPasteTo();
                    blnGridViewSelectMultiple = false;

                    if (CalendarAdapter.isSelectMultipleDate) {
                        CalendarAdapter.isSelectMultipleDate = false;
                        adapter.notifyDataSetChanged();
                    }
                    //check date if earlier than today date
                    Calendar selDate = cls_format.convertStrDateToCal(strSelectedDate, "yyyy-MM-dd");
                    // Leave may be added only for dates at most "leave_day" days in the past; an
                    // empty setting means 0 days allowed.
                    Calendar currentdate = Calendar.getInstance();
                    int intAllowDays = 0;
                    currentdate.set(Calendar.DAY_OF_MONTH, currentdate.get(Calendar.DAY_OF_MONTH) - 1);
                    if (!cls_variable.retrieveSetupSettingValue("leave_day").equals(""))
                        intAllowDays = Integer.parseInt(cls_variable.retrieveSetupSettingValue("leave_day"));

                    Date dtFrDate = selDate.getTime();
                    Date dtToday = new Date();
                    // The gap is the milliseconds from the selected date to now divided by one day
                    // and truncated. With leave_day "3", a gap of 4.2 days becomes 4 and is
                    // refused, while 3.9 becomes 3 and passes. Future dates give a negative gap
                    // and pass.
                    long intDay = (dtToday.getTime() - dtFrDate.getTime()) / (1000 * 60 * 60 * 24);
                    if (intDay > intAllowDays) {
                        cls_dialog.Info(getActivity(), getString(R.string.strDateLater));
                        return;
                    }
                    // The activity opens the time-off screen for the selected date; "0" and "" are
                    // passed as its first two arguments.
                    callbackListener.onNotifyAddTimeOff("0","",strSelectedDate);
                }
            });

            slidingDrawer = (SlidingDrawer) getView().findViewById(R.id.SlidingDrawer);
            slideButton = (Button) getView().findViewById(R.id.slideButton);
            tblcontent = (TableLayout) getView().findViewById(R.id.contentLayout);

            // The summary table is rebuilt on every drawer open, so it reflects the latest plans
            // and the month shown at that moment.
            slidingDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
                @Override
                public void onDrawerOpened() {
                    SetUpSummaryTable();
                }
            });

            slidingDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
                @Override
                public void onDrawerClosed() {

                }
            });

            // If the activity already has a current customer, the banner at the top shows it at
            // once.
            ContactItem currentCustomer =  callbackListener.onGetCurrentCustomerForPreplan();
            if (currentCustomer != null) {
                onUpdateVisitingCustomer(currentCustomer);
            }

            // Month is Calendar.MONTH plus one, and month and day are zero-padded; a month index
            // of 2 and day 5 give "-03-05".
            int year = calDateCurrent.get(Calendar.YEAR);
            int date = calDateCurrent.get(Calendar.DATE);
            int Month = calDateCurrent.get(Calendar.MONTH) + 1;
            strSelectedDate = String.valueOf(year) + "-"
                    + TwoDigit(String.valueOf(Month)) + "-"
                    + TwoDigit(String.valueOf(date));
        } catch (Exception ex) {
            // Any exception during setup shows one error dialog, and the steps after the failing
            // one are skipped.
            cls_dialog.Err(getActivity(), "onCreate:" + ex.getMessage());
        }

    }

    /**
     * Paste To stays hidden unless multi-date copy mode is active; every other button that starts
     * another action calls this.
     */
    public void hideBtnPasteTo() {
        btnPasteTo.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts multi-date copy: later grid taps toggle dates into CalendarAdapter.multiCopy until
     * Paste To is used.
     */
    private void copyDataByMultipleDate() {
        btnPasteTo.setVisibility(View.VISIBLE);
        Toast.makeText(getActivity(), "Select Multiple Dates and Tap 'Paste To' ",
                Toast.LENGTH_LONG).show();
        blnGridViewSelectMultiple = true;
    }

    private String strArrCopyCustCodes;

    /**
     * Date-wise copy from strSelDtForCopy. A result other than "Empty" opens a date picker at the
     * source date, and the chosen target date drives StartCopyingRecords.
     */
    private void copyDataByDate() {
        if (!strSelDtForCopy.isEmpty()) {
            strArrCopyCustCodes = objCal
                    .getTxnCustCodeofSelectedDt(strSelDtForCopy);
            if (!strArrCopyCustCodes.equalsIgnoreCase("Empty")) {
                DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Drops the last character of the code string, then replaces each "##" in
                        // it with the chosen date. The field is rewritten in place, so each picker
                        // confirmation works on the string left by the previous one.
                        strArrCopyCustCodes = strArrCopyCustCodes.substring(0,
                                strArrCopyCustCodes.length() - 1);
                        calSelDate.set(Calendar.YEAR, year);
                        calSelDate.set(Calendar.MONTH, monthOfYear);
                        calSelDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        selectedDate = form.format(calSelDate.getTime());

                        strArrCopyCustCodes = strArrCopyCustCodes.replaceAll(
                                "##", selectedDate);
                        Calendar tdy1 = Calendar.getInstance();
                        // Today is matched by formatted string first, because calSelDate keeps the
                        // time of day from when the fragment was created, which is earlier than
                        // now, so before() alone would refuse today. Other days must not be before
                        // today.
                        if (form.format(calSelDate.getTime())
                                .equalsIgnoreCase(
                                        form.format(tdy1.getTime()))) {

                            StartCopyingRecords(strArrCopyCustCodes,
                                    selectedDate, strSelDtForCopy, cls_variable.getSalesAreaCode()
                                            .trim());
                        } else {
                            if (calSelDate.getTime().before(tdy1.getTime())) {
                                cls_dialog.Warning(getActivity(), "Invalid Date");
                            } else {
                                StartCopyingRecords(strArrCopyCustCodes,
                                        selectedDate, strSelDtForCopy, cls_variable.getSalesAreaCode()
                                                .trim());
                            }
                        }
                    }
                };
                // The source date is split into numbers; DatePickerDialog takes a zero-based
                // month, hence month - 1.
                String[] splitDate = strSelDtForCopy.split("-");
                int year = Integer.parseInt(splitDate[0]);
                int month = Integer.parseInt(splitDate[1]);
                int day = Integer.parseInt(splitDate[2]);
                DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                        callBack, year, month - 1, day);
                dpd.show();
            }
        } else {
            Toast.makeText(getActivity(),
                    getString(R.string.preplan_copy_select_date_from_calendar), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * -1 for both arguments makes build start its pickers at the current month and year.
     */
    private void copyDataByMonth() {
        build(-1, -1);
    }

    /**
     * Shows the month-wise copy dialog: "from" pickers choose the source month and "to" pickers
     * the target month.
     */
    public void build(int selectedMonth, int selectedYear) {
        Calendar calendar = Calendar.getInstance();
        final int currentMonth = calendar.get(Calendar.MONTH);
        int cuurentYear = calendar.get(Calendar.YEAR);

        // Months outside -1..11 and years outside MIN_YEAR..MAX_YEAR fall back to today's values;
        // -1 then also means the current month. For example, build(12, 1800) starts at the current
        // month and year.
        if (selectedMonth > 11 || selectedMonth < -1) {
            selectedMonth = currentMonth;
        }

        if (selectedYear < MIN_YEAR || selectedYear > MAX_YEAR) {
            selectedYear = cuurentYear;
        }

        if (selectedMonth == -1) {
            selectedMonth = currentMonth;
        }

        if (selectedYear == -1) {
            selectedYear = cuurentYear;
        }

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.preplancopymonthyearpicker);
        final NumberPicker noPick_monthTO = (NumberPicker) dialog.findViewById(R.id.noPick_monthTO);
        final NumberPicker noPick_monthFrom = (NumberPicker) dialog.findViewById(R.id.noPick_monthFrom);
        final NumberPicker noPick_yearTO = (NumberPicker) dialog.findViewById(R.id.noPick_yearTO);
        final NumberPicker noPick_yearFrom = (NumberPicker) dialog.findViewById(R.id.noPick_yearFrom);

        noPick_monthTO.setDisplayedValues(PICKER_DISPLAY_MONTHS_NAMES);
        noPick_monthFrom.setDisplayedValues(PICKER_DISPLAY_MONTHS_NAMES);

        noPick_monthTO.setMinValue(0);
        noPick_monthTO.setMaxValue(MONTHS.length - 1);

        noPick_monthFrom.setMinValue(0);
        noPick_monthFrom.setMaxValue(MONTHS.length - 1);

        noPick_yearTO.setMinValue(MIN_YEAR);
        noPick_yearTO.setMaxValue(MAX_YEAR);

        noPick_yearFrom.setMinValue(MIN_YEAR);
        noPick_yearFrom.setMaxValue(MAX_YEAR);

        // Both picker pairs start on the same month, so submitting without changing one fails the
        // check that the target differs from the source.
        noPick_monthTO.setValue(selectedMonth);
        noPick_yearTO.setValue(selectedYear);

        noPick_monthFrom.setValue(selectedMonth);
        noPick_yearFrom.setValue(selectedYear);

        noPick_monthTO
                .setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        noPick_yearTO.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        noPick_monthFrom
                .setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        noPick_yearFrom
                .setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        final Button btn_submit = (Button) dialog
                .findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String str_monthTo;

                // Zero-based picker month plus one, padded to two digits: value 2 gives "03".
                if ((String.valueOf(noPick_monthTO.getValue() + 1)).length() == 1) {
                    str_monthTo = "0"
                            + String.valueOf(noPick_monthTO.getValue() + 1);
                } else {
                    str_monthTo = String.valueOf(noPick_monthTO.getValue() + 1);
                }

                String str_yearTo;
                // The year pickers' range starts at 1970, so the value always has four digits and
                // the padding branch does not run.
                if ((String.valueOf(noPick_yearTO.getValue())).length() == 1) {
                    str_yearTo = "0" + String.valueOf(noPick_yearTO.getValue());
                } else {
                    str_yearTo = String.valueOf(noPick_yearTO.getValue());
                }

                // The target month must be later than the current month and different from the
                // source month. The year pickers are part of this check. For example, in April
                // a target of June passes, and a target of February passes for a later year.
                if (noPick_yearTO.getValue() * 12 + noPick_monthTO.getValue()
                        > Calendar.getInstance().get(Calendar.YEAR) * 12 + currentMonth
                        && noPick_yearTO.getValue() * 12 + noPick_monthTO.getValue()
                        != noPick_yearFrom.getValue() * 12 + noPick_monthFrom.getValue()) {

                    // The source range runs from day 1 of the "from" month to its last day.
                    DateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    Calendar cal = Calendar.getInstance();
                    // The source date takes the year and month from the "from" pickers.
                    cal.set(Calendar.YEAR, noPick_yearFrom.getValue());
                    cal.set(Calendar.MONTH, noPick_monthFrom.getValue());
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    String firstday = dfDate.format(cal.getTime());

                    // Keeps "yyyy-MM-" (eight characters) and appends the month's actual maximum
                    // day; a 30-day month ends in "-30", and a leap-year February in "-29".
                    String lastday = dfDate.format(cal.getTime()).substring(0, 8)
                            + cal.getActualMaximum(Calendar.DAY_OF_MONTH);

                    // The three-argument overload fetches the codes for the whole source range.
                    strArrCopyCustCodes = objCal
                            .getTxnCustCodeofSelectedDt(firstday, lastday, "");

                    // An "Empty" result copies nothing; the dialog still closes, with no message.
                    if (!strArrCopyCustCodes.equalsIgnoreCase("Empty")) {
                        StartValidatingCopyRecordsMonthly(strArrCopyCustCodes,
                                firstday, lastday, str_monthTo, str_yearTo,
                                cls_variable.getSalesAreaCode().trim());
                    }

                    dialog.cancel();

                } else {
                    Toast.makeText(getActivity(), "Invalid Month",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Month-wise copy, step one: on a worker thread getAllowedCustCode filters the codes, and the
     * UI step then either warns about customers listed in
     * cls_variable.str_BlockedCustCodeFromCopy_preplan or copies at once.
     */
    private void StartValidatingCopyRecordsMonthly(
            final String strCustCodes, final String str_fromFirstday,
            final String str_fromLastday, final String str_monthTO,
            final String str_yearTO, final String strCode) {
        final ProgressDialog progress = ProgressDialog
                .show(getActivity(),
                        getString(R.string.preplan_copy_records_copying),
                        getString(R.string.preplan_copy_records_copying_message),
                        true);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare gives the worker thread a message queue, which Android requires
                // before anything running on it creates a Handler.
                Looper.prepare();

                strReturnValue = EchoPlusApp.getInstance()
                        .getCustomerPlanDB()
                        .getAllowedCustCode(strCustCodes, str_fromFirstday,
                                str_fromLastday, getActivity());

                // The progress dialog and any follow-up dialog must be touched on the UI thread,
                // so the result is handed over through runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();

                        // Any text in the shared blocked-customer string means some customers
                        // exceeded their visit frequency, and the user must choose before copying.
                        if (cls_variable.str_BlockedCustCodeFromCopy_preplan.length() > 0) {
                            showDialogForMonthlyCopyData(cls_variable.str_BlockedCustCodeFromCopy_preplan,
                                    strReturnValue,
                                    strCustCodes, str_fromFirstday,
                                    str_fromLastday, str_monthTO, str_yearTO,
                                    strCode,
                                    getActivity());
                        } else {
                            StartCopyingRecordsMonthly(strCustCodes,
                                    str_fromFirstday, str_fromLastday,
                                    str_monthTO, str_yearTO,
                                    strCode, strReturnValue);
                        }
                    }
                });
            }
        });

        t.start();
    }

    /**
     * Warning dialog for the month-wise copy. Proceed copies all codes, Block copies only the
     * allowed list, and Cancel copies nothing and clears the shared blocked string.
     */
    public void showDialogForMonthlyCopyData(final String strBlockedCustCode,
                                             final String strAllCustCode, final String strCustCodes,
                                             final String str_fromFirstday, final String str_fromLastday,
                                             final String str_monthTO, final String str_yearTO,
                                             final String strCode, Context ctx) {

        strAllCustCode2 = "";
        strAllCustCode2 = strAllCustCode;

        final AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
        alertDialog.setTitle(ctx.getString(R.string.warning));
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                ctx.getString(R.string.proceed_key),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        // Merges the bracketed groups into one and adds an empty group:
                        // "('A')##('B')" becomes "('A','B')##('')".
                        strAllCustCode2 = strAllCustCode2.replaceAll("\\)##\\(", ",");
                        strAllCustCode2 = strAllCustCode2 + "##('')";

                        StartCopyingRecordsMonthly(strCustCodes,
                                str_fromFirstday, str_fromLastday,
                                str_monthTO, str_yearTO,
                                strCode, strAllCustCode2);
                        alertDialog.dismiss();
                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                ctx.getString(R.string.block),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {


                        // Block passes the allowed list exactly as getAllowedCustCode returned it.
                        StartCopyingRecordsMonthly(strCustCodes,
                                str_fromFirstday, str_fromLastday,
                                str_monthTO, str_yearTO,
                                strCode, strAllCustCode);

                        alertDialog.dismiss();
                    }
                });

        // Cancel is the only button here that clears the shared blocked-customer string.
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                ctx.getString(R.string.txn_time_out_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        alertDialog.dismiss();
                        cls_variable.str_BlockedCustCodeFromCopy_preplan = "";
                    }
                });

        // The message shows the blocked string without its first two characters.
        alertDialog.setMessage("\n\n " + cls_variable.str_BlockedCustCodeFromCopy_preplan
                .substring(2, cls_variable.str_BlockedCustCodeFromCopy_preplan.length())
                + "\n\n Visit Frequency of above customer exceeded. \n\n Would you still want to copy, then click Copy ALL ?");

        alertDialog.show();
    }

    /**
     * Month-wise copy, step two: copies on a worker thread, then on the UI thread recounts the
     * grid and reports how many records were copied.
     */
    private void StartCopyingRecordsMonthly(
            final String strCustCodes, final String str_fromFirstday,
            final String str_fromLastday, final String str_monthTO,
            final String str_yearTO, final String strCode, final String strCustCodeListToCopy) {
        final ProgressDialog progress = ProgressDialog
                .show(getActivity(),
                        getString(R.string.preplan_copy_records_copying),
                        getString(R.string.preplan_copy_records_copying_message),
                        true);

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();

                // Returns the number of copied records; the UI message puts this count in front of
                // the "copied" text.
                final int intCopiedReturnValue = EchoPlusApp
                        .getInstance()
                        .getCustomerPlanDB()
                        .StartCopyCustDataByMonth(strCustCodes,
                                str_fromFirstday, str_fromLastday,
                                str_monthTO, str_yearTO, strCode,
                                getActivity(), strCustCodeListToCopy);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The grid is recounted before the progress dialog closes, so the new
                        // visits show when the result message appears.
                        adapter.recalculateDateNVisitsCount();
                        adapter.notifyDataSetChanged();
                        progress.dismiss();
                        cls_dialog.Warning(
                                getActivity(),
                                intCopiedReturnValue
                                        + getString(R.string.preplan_copy_records_copied));

                    }
                });
            }
        });
        t.start();
    }

    /**
     * Date-wise copy, step one: clears the previous result, then filters the codes on a worker
     * thread, and continues on the UI thread through MHandler.
     */
    private void StartCopyingRecords(final String strCustCodes,
                                     final String strSelDates, final String strPreDate, final String strCode) {
        strReturnValue = "";
        final ProgressDialog progress = ProgressDialog
                .show(getActivity(),
                        getString(R.string.preplan_copy_records_copying),
                        getString(R.string.preplan_copy_records_copying_message),
                        true);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();

                strReturnValue = EchoPlusApp.getInstance()
                        .getCustomerPlanDB()
                        .getAllowedCustCode(strCustCodes, strSelDates, strPreDate, getActivity());

                // The posted step reads the field selectedDate, which onDateSet set to the same
                // value passed here as strSelDates.
                MHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();

                        if (cls_variable.str_BlockedCustCodeFromCopy_preplan.length() > 0) {
                            showDialog(cls_variable.str_BlockedCustCodeFromCopy_preplan, strReturnValue, selectedDate,
                                    strPreDate, getActivity());
                        } else {
                            StartCopyCustData(strReturnValue, selectedDate,
                                    strPreDate, "");
                        }
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Warning dialog for the date-wise copy, with the same Proceed, Block and Cancel choices as
     * the month-wise one.
     */
    public void showDialog(String strBlockedCustCode, String strAllCustCode,
                           final String strSelectedDate, final String strDateCopyFrom, Context ctx) {

        strAllCustCode2 = "";
        strAllCustCode2 = strAllCustCode;

        final AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
        alertDialog.setTitle(ctx.getString(R.string.warning));
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                ctx.getString(R.string.proceed_key),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Same merge as the monthly dialog: ")##(" becomes "," and an empty
                        // "##('')" group is appended.
                        strAllCustCode2 = strAllCustCode2.replaceAll("\\)##\\(", ",");
                        strAllCustCode2 = strAllCustCode2 + "##('')";
                        StartCopyCustData(strAllCustCode2, strSelectedDate,
                                strDateCopyFrom, "");
                        alertDialog.dismiss();
                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                ctx.getString(R.string.block),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Block copies strAllCustCode2 as it was set on entry, the allowed list,
                        // because only Proceed rewrites it.
                        StartCopyCustData(strAllCustCode2, strSelectedDate,
                                strDateCopyFrom, "");
                        alertDialog.dismiss();
                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                ctx.getString(R.string.txn_time_out_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        alertDialog.dismiss();
                        cls_variable.str_BlockedCustCodeFromCopy_preplan = "";
                    }
                });

        alertDialog.setMessage("\n\n " + cls_variable.str_BlockedCustCodeFromCopy_preplan
                .substring(2, cls_variable.str_BlockedCustCodeFromCopy_preplan
                        .length())
                + "\n\n Visit Frequency of above customer exceeded. \n\n Would you still want to copy, then click Copy ALL ?");

        alertDialog.show();
    }


    /**
     * Date-wise copy, step two: copies from strPreDate to strSelDates on a worker thread, then
     * refreshes the grid and reports the count on the UI thread.
     */
    private void StartCopyCustData(final String strCustCodes,
                                   final String strSelDates, final String strPreDate, final String strCode) {
        final ProgressDialog progress = ProgressDialog
                .show(getActivity(),
                        getString(R.string.preplan_copy_records_copying),
                        getString(R.string.preplan_copy_records_copying_message),
                        true);

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                final int intCopiedReturnValue = EchoPlusApp
                        .getInstance()
                        .getCustomerPlanDB()
                        .StartCopyCustData(strCustCodes, strSelDates,
                                strPreDate, strCode, getActivity());

                // Posting through MHandler runs the UI work on the thread that created it, the UI
                // thread.
                MHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.recalculateDateNVisitsCount();
                        adapter.notifyDataSetChanged();

                        progress.dismiss();
                        String message = intCopiedReturnValue
                                + getActivity()
                                .getString(
                                        R.string.preplan_copy_records_copied);

                        cls_dialog.Warning(getActivity(), message);
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Opens the preplan screen for strSelectedDate. summ_id is "0" from the Preplan button and "1"
     * from a summary-table cell, which also passes its class tag.
     */
    private void openPreplanScreen(String summ_id, String strClass) {
        //check date if earlier than today date
        Calendar selDate = cls_format.convertStrDateToCal(strSelectedDate, "yyyy-MM-dd");
        Calendar currentdate = Calendar.getInstance();
        currentdate.set(Calendar.DAY_OF_MONTH, currentdate.get(Calendar.DAY_OF_MONTH) - 1);

        // The same cutoff as the long press: dates before yesterday at the current time are
        // refused before the planning rules are checked.
        if (selDate.before(currentdate)) {
            cls_dialog.Info(getActivity(), getString(R.string.strDateLater));
            return;
        }

        //check planning date valid
        if (!planDateValidation(cls_format.formatShortDate(selDate))) {
            return;
        }

        // The extras carry the selected date twice, as "selected_date" and "sel_date", plus the
        // current visit details and the month range last computed by SetUpSummaryTable.
        Intent p = new Intent(getActivity(), cls_mst_custplan_new.class);
        //Create the bundle
        Bundle rptData = new Bundle();

        rptData.putString("selected_date", strSelectedDate);
        rptData.putString("cur_visit_cust_code", curVisitingCustCode);
        rptData.putString("cur_visit_cust_name", curVisitingCustName);
        rptData.putString("cur_visit_cont_code", curVisitingContCode);
        rptData.putString("cur_visit_cont_name", curVisitingContName);

        rptData.putString("visit_id", strVisitId);

        rptData.putString("phone_id", strPhoneInd);
        rptData.putString("summ_id", summ_id);
        rptData.putString("first_day", firstday);
        rptData.putString("last_day", lastday);
        rptData.putString("class", strClass);

        rptData.putString("sel_date", strSelectedDate);

        //Add the bundle to the intent.
        p.putExtras(rptData);

        // Started with CUST_PREPLAN; onResume reloads the list and the counts when the user
        // returns.
        startActivityForResult(p, CUST_PREPLAN);
    }

    /**
     * Fills the summary table of counts per customer class for the current month. Figures are
     * queried only while the grid shows the current month; otherwise every cell shows "-".
     */
    private void SetUpSummaryTable() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // firstday and lastday also feed openPreplanScreen, so opening the drawer updates what the
        // preplan screen receives.
        firstday = df.format(c.getTime());
        lastday = df.format(c.getTime()).substring(0, 8)
                + c.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Row 0 is kept, and every row after it is removed before the three data rows are added
        // again.
        if (tblcontent.getChildCount() > 1) {
            int count = tblcontent.getChildCount() - 1;
            tblcontent.removeViews(1, count);
        }

        int tblRowLblCount = 0;
        // Fifteen slots, five classes by three figures, stored class by class: slot 3k is the
        // customer/contact count of class k, 3k+1 its coverage and 3k+2 its calls. "-" marks a
        // slot that has no value.
        final String[] arrClassCount = {"-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-", "-"};

        if (month.get(Calendar.MONTH) == c.get(Calendar.MONTH)) {
            cls_mst_cust pCust = EchoPlusApp.getInstance().getCustomerDB();

            for (int k = 0; k < tblHeaderLabel.length; k++) {
                // Each label is used as the query key and as the name of the column read back; the
                // cursor is closed once its value is taken.
                Cursor curCustCont = pCust.getRecordCount(tblHeaderLabel[k],
                        firstday, lastday, blnDecideSummaryQuery);

                int intCurCoverage = pCust.getRecordForCoverage(
                        tblHeaderLabel[k], firstday, lastday);

                Cursor curCalls = pCust.getRecordForCalls(tblHeaderLabel[k],
                        firstday, lastday);

                // A query that returns no row writes nothing, so its slot keeps "-".
                if (curCustCont.getCount() > 0) {
                    if (curCustCont.moveToFirst()) {
                        arrClassCount[tblRowLblCount] = curCustCont
                                .getString(curCustCont
                                        .getColumnIndex(tblHeaderLabel[k]));
                    }
                }
                curCustCont.close();
                tblRowLblCount++;

                // A negative coverage count leaves the slot at "-".
                if (intCurCoverage >= 0) {
                    arrClassCount[tblRowLblCount] = String.valueOf(intCurCoverage);
                }
                tblRowLblCount++;
                if (curCalls.getCount() > 0) {
                    if (curCalls.moveToFirst()) {
                        arrClassCount[tblRowLblCount] = curCalls.getString(curCalls
                                .getColumnIndex(tblHeaderLabel[k]));
                    }
                }
                curCalls.close();
                tblRowLblCount++;
            }
        }

        // Row i starts at slot i and steps by 3 per column, so row 0 reads slots 0,3,6,9,12, row 1
        // reads 1,4,...,13, and row 2 reads 2,5,...,14. Column 0 holds the row label.
        tblRowLblCount = 0;
        for (int i = 0; i < 3; i++) {

            if (i == 1)
                tblRowLblCount = 1;
            if (i == 2)
                tblRowLblCount = 2;

            TableRow tblrows = new TableRow(getActivity());
            tblrows.setBackgroundResource(R.drawable.customer_item_bg);
            tblrows.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, 0, 1));

            for (int j = 0; j < 6; j++) {
                final Button txtdesc = new Button(getActivity());
                txtdesc.setTextColor(Color.BLACK);
                txtdesc.setLayoutParams(new TableRow.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT));
                txtdesc.setGravity(Gravity.CENTER);

                if (j == 0) {
                    String strLabel = "";
                    switch (i) {
                        case 0:
                            strLabel = getString(R.string.preplan_summ_customer_contact);
                            break;
                        case 1:
                            strLabel = getString(R.string.preplan_summ_coverage);
                            break;
                        case 2:
                            strLabel = getString(R.string.preplan_summ_calls);
                            break;
                    }
                    txtdesc.setText(strLabel);
                } else {
                    // Coverage cells are compared with the slot just before them, the count of the
                    // same class. A lower coverage is shown in blue, underlined, and can be
                    // clicked.
                    if (i == 1) {
                        // highlight coverage that is lower than the customer/contact count
                        if (month.get(Calendar.MONTH) != c.get(Calendar.MONTH)
                                || "-".equals(arrClassCount[tblRowLblCount])
                                || "-".equals(arrClassCount[tblRowLblCount - 1])) {
                            txtdesc.setText(arrClassCount[tblRowLblCount]);
                        } else if (Integer.parseInt(arrClassCount[tblRowLblCount]) < Integer.parseInt(arrClassCount[tblRowLblCount - 1])) {
                            txtdesc.setTextColor(Color.BLUE);
                            SpannableString str = new SpannableString(Html.fromHtml("<u>" + arrClassCount[tblRowLblCount] + "</u>"));
                            txtdesc.setText(str);
                        } else {
                            txtdesc.setText(arrClassCount[tblRowLblCount]);
                        }

                        // Coverage slots 1, 4, 7 and 10 carry the class tags A, B, C and OTH; slot
                        // 13, the Total column, gets an empty tag.
                        switch (tblRowLblCount) {
                            case 1:
                                txtdesc.setTag("A");
                                break;
                            case 4:
                                txtdesc.setTag("B");
                                break;
                            case 7:
                                txtdesc.setTag("C");
                                break;
                            case 10:
                                txtdesc.setTag("OTH");
                                break;
                            default:
                                txtdesc.setTag("");
                                break;
                        }
                        // The view id is the slot index, so the click handler can find the
                        // matching count at getId() - 1.
                        txtdesc.setId(tblRowLblCount);

                        txtdesc.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clicks do nothing while either figure is "-". Otherwise, when
                                // coverage is below the count (for example, 9 against 12 in slot
                                // 4), the preplan screen opens in summary mode for class "B".
                                if(txtdesc.getText().toString().contains("-") || "-".equals(arrClassCount[txtdesc.getId() - 1]))
                                    return;

                                if (Integer.parseInt(txtdesc.getText().toString()) < Integer.parseInt(arrClassCount[txtdesc.getId() - 1])) {
                                    openPreplanScreen("1", txtdesc.getTag().toString());
                                }
                            }

                        });
                    } else {
                        txtdesc.setText(arrClassCount[tblRowLblCount]);
                    }
                    // Moving three slots on goes to the same figure of the next class.
                    tblRowLblCount += 3;
                }
                txtdesc.setTextSize(18);
                txtdesc.setBackgroundResource(R.drawable.tbl_cellshape);
                tblrows.addView(txtdesc);
            }
            tblcontent.addView(tblrows);
        }
    }

    /**
     * Runs three planning checks in turn and returns false if any fails. Each failure shows its
     * own dialog, so more than one may appear. The date is parsed from "yyyy-MM-dd".
     */
    public boolean planDateValidation(String strDateSelected) {
        boolean bolValid = true;

        Date date = null;
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calDateCurrent = Calendar.getInstance();

        try {
            date = formatter.parse(strDateSelected);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calDate = Calendar.getInstance();
        calDate.setTime(date);

        // Taken together, the nested year, month and day tests below refuse an earlier year, the
        // same year with an earlier month, or the same year and month with an earlier day.
        cls_format.formatShortDate(calDate);
        cls_format.formatShortDate(calDateCurrent);

        // Check day planning limit
        if (calDate.get(Calendar.YEAR) >= calDateCurrent.get(Calendar.YEAR)) {
            if (calDate.get(Calendar.MONTH) >= calDateCurrent.get(Calendar.MONTH)) {
                if (calDate.get(Calendar.DATE) < calDateCurrent.get(Calendar.DATE)) {
                    if (calDate.get(Calendar.MONTH) > calDateCurrent.get(Calendar.MONTH)) {
                        if (calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR)) {
                            cls_dialog.Info(getActivity(), this.getString(R.string.strDateLater));
                            bolValid = false;
                        }
                    } else if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
                        cls_dialog.Info(getActivity(), this.getString(R.string.strDateLater));
                        bolValid = false;
                    }
                }
            } else if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
                cls_dialog.Info(getActivity(), this.getString(R.string.strDateLater));
                bolValid = false;

            }
        } else {
            cls_dialog.Info(getActivity(), this.getString(R.string.strDateLater));
            bolValid = false;
        }

        // Check plan in advance
        if (!cls_variable.retrieveSetupSettingValue("plan_adv_days").equals("")) {
            // The same year, month and day tests are run against today plus "plan_adv_days". With
            // "2" and today on day 10, dates before day 12 of this month are refused.
            Integer intAdvDays = Integer.parseInt(cls_variable.retrieveSetupSettingValue("plan_adv_days"));

            calDateCurrent.add(Calendar.DATE, intAdvDays);
            cls_format.formatShortDate(calDate);
            cls_format.formatShortDate(calDateCurrent);

            if (calDate.get(Calendar.YEAR) >= calDateCurrent.get(Calendar.YEAR)) {
                if (calDate.get(Calendar.MONTH) >= calDateCurrent.get(Calendar.MONTH)) {
                    if (calDate.get(Calendar.DATE) < calDateCurrent.get(Calendar.DATE)) {
                        if (calDate.get(Calendar.MONTH) > calDateCurrent.get(Calendar.MONTH)) {
                            if (calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR)) {
                                cls_dialog.Info(getActivity(), "Please plan " + intAdvDays.toString() + " days(s) in advance.");
                                bolValid = false;
                            }
                        } else if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
                            cls_dialog.Info(getActivity(), "Please plan " + intAdvDays.toString() + " days(s) in advance.");
                            bolValid = false;
                        }
                    }
                } else if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
                    cls_dialog.Info(getActivity(), "Please plan " + intAdvDays.toString() + " days(s) in advance.");
                    bolValid = false;
                }
            } else {
                cls_dialog.Info(getActivity(), "Please plan " + intAdvDays.toString() + " days(s) in advance.");
                bolValid = false;
            }
        }

        // prohibits day planning
        if (!cls_variable.retrieveSetupSettingValue("plan_day").equals("")) {
            String strDay = cls_variable.retrieveSetupSettingValue("plan_day");
            // Refuses the date when the "plan_day" setting contains its English weekday name as a
            // substring. For the message, ";" becomes "/" and doubled slashes are collapsed, so
            // "Saturday;Sunday" reads "Saturday/Sunday".
            if (strDay.contains(getDay(calDate.get(Calendar.DAY_OF_WEEK)))) {
                strDay = strDay.replace(";", "/").replace("//", "/").replace("//", "/");
                cls_dialog.Info(getActivity(), "Please plan on day other than " + strDay);
                bolValid = false;
            }
        }
        return bolValid;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values to English day names; any other value gives an empty
     * string.
     */
    private String getDay(Integer intDay) {
        String strDays = "";
        switch (intDay) {
            case Calendar.SUNDAY:
                strDays = "Sunday";
                break;
            case Calendar.MONDAY:
                strDays = "Monday";
                break;
            case Calendar.TUESDAY:
                strDays = "Tuesday";
                break;
            case Calendar.WEDNESDAY:
                strDays = "Wednesday";
                break;
            case Calendar.THURSDAY:
                strDays = "Thursday";
                break;
            case Calendar.FRIDAY:
                strDays = "Friday";
                break;
            case Calendar.SATURDAY:
                strDays = "Saturday";
                break;
        }
        return strDays;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Builds the cancel confirmation and returns it without showing it; the callers call show().
     * YES cancels or deletes, then reloads the list and the grid; NO only closes the dialog.
     */
    private AlertDialog makeAndShowDialogBox(final String strInd, final String strCode, final String strDate, final String strContCode) {
        return new AlertDialog.Builder(getActivity()).setTitle("Warning")
                .setMessage(R.string.strConfirmYourTransaction)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // Leave entries are cancelled through objCal; preplan entries are
                            // deleted by salesman code, contact code, the first ten characters of
                            // the date (the "yyyy-MM-dd" part) and customer code.
                            if (strInd.equalsIgnoreCase("L")) {
                                objCal.CancelLeave(strCode, strDate);
                                LoadPrePlanLeave(strSelectedDate);
                                refreshCalendar();

                            } else if (strInd.equalsIgnoreCase("P")) {
                                EchoPlusApp.getInstance().getCustomerPlanDB()
                                        .DeleteCustNewPrePlan(cls_variable.getSalesmanCode(),
                                                strContCode, strDate.substring(0, 10), strCode);
                                LoadPrePlanLeave(strSelectedDate);
                                refreshCalendar();
                            }

                        } catch (Exception ex) {
                            cls_dialog.Err(getActivity(), "onCreate:" + ex.getMessage());
                        }
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).create();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            cls_calendar_properties item = (cls_calendar_properties) parent.getAdapter().getItem(position);
            // A preplan row tells the activity which date was clicked. A leave row opens the leave
            // screen in mode "1" with that entry's details.
            if ("P".equals(item.strInd)) {
                callbackListener.onNotifyPreplanBtnClick(item.strDateFrom);
            } else if ("L".equals(item.strInd)) {
                //Create the bundle
                Bundle rptData = new Bundle();

                rptData.putString("Reason_Code", item.strCode);
                rptData.putString("Start_Date", item.strDateFrom);
                rptData.putString("End_Date", item.strDateTo);
                rptData.putString("Remarks", item.strRemarks);
                rptData.putString("Visit_ID", item.strVisitID);
                rptData.putString("_ID", item.strID);
                rptData.putString("Mode", "1");
                rptData.putString("txn_status", item.strTxnStatus);

                // Any status other than pending adds "Cancel" set to "YES" to the leave extras.
                if (!"P".equals(item.strTxnStatus))
                    rptData.putString("Cancel", "YES");
                //Add the bundle to the intent.
                Intent i = new Intent(getActivity(), cls_leave_add.class);
                i.putExtras(rptData);
                startActivityForResult(i, CUST_PREPLAN);
            }
        } catch (Exception ex) {
            cls_dialog.Err(getActivity(), "cls_calendar.onItemClick:" + ex.getMessage());
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                               long arg3) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Reloads the list for the selected day and redraws the grid without recounting visits; it
     * does nothing once the view is gone.
     */
    public void reloadPreplanView() {
        if (getView() == null) {
            return;
        }
        LoadPrePlanLeave(strSelectedDate);
        adapter.notifyDataSetChanged();
    }

    /**
     * Jumps to strDate: reloads its list, selects it, and installs a fresh CalendarAdapter for its
     * month on the grid.
     */
    public void updateCalendarView(String strDate) {
        if (getView() == null) {
            return;
        }
        LoadPrePlanLeave(strDate);
        strSelectedDate = strDate;

        // month is replaced by a new calendar for strDate, so later previous and next moves start
        // from that month.
        month = (GregorianCalendar) cls_format.convertStrDateToCal(strDate, "yyyy-MM-dd");
        adapter = new CalendarAdapter(getActivity(), month);

        TextView title = (TextView) getView().findViewById(R.id.title);
        title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
        GridView gridview = (GridView) getView().findViewById(R.id.gridview);
        gridview.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    /**
     * Pads a one-character value with a leading zero: "7" becomes "07". Longer or empty strings
     * are returned as they are.
     */
    private String TwoDigit(String strValue) {
        if (strValue.length() == 1) {
            return "0" + strValue;
        } else {
            return strValue;
        }
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month,
                                    int dayOfMonth) {

        cCalendar.set(year, month, dayOfMonth);
        calDate.set(Calendar.YEAR, year);
        calDate.set(Calendar.MONTH, month);
        calDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // The month from CalendarView is zero-based, so it is increased by one before padding:
        // month 0 and day 5 give "-01-05".
        strSelectedDate = String.valueOf(year) + "-"
                + TwoDigit(String.valueOf(month + 1)) + "-"
                + TwoDigit(String.valueOf(dayOfMonth));

        LoadPrePlanLeave(strSelectedDate);
    }

    /**
     * Loads the entries for the given date into the day list. The parameter hides the field, so
     * this does not change strSelectedDate. With a null or empty result the list is hidden and the
     * empty-state text and image are shown.
     */
    public void LoadPrePlanLeave(String strSelectedDate) {
        try {
            ArryList = objCal.GetTxnList(strSelectedDate);
            adapterCal = new cls_calendar_adapter(getActivity(),
                    R.layout.frm_txn_calendar_list_item, ArryList);

            // When empty, the list keeps its previous adapter but is hidden, so the old rows are
            // not visible.
            if (ArryList != null && ArryList.size() > 0) {
                lvCalendar.setAdapter(adapterCal);
                lvCalendar.setVisibility(ListView.VISIBLE);
                tvCalendar.setVisibility(TextView.GONE);
                ivCalendar.setVisibility(ImageView.GONE);
            } else {
                lvCalendar.setVisibility(ListView.GONE);
                tvCalendar.setVisibility(TextView.VISIBLE);
                ivCalendar.setVisibility(ImageView.VISIBLE);
            }
        } catch (Exception ex) {
            cls_dialog.Err(getActivity(), "cls_calendar.LoadPrePlanLeave:" + ex.getMessage());
        }
    }

    /**
     * Binds one entry per row of the day list: status icon, visited mark, and the visit and info
     * buttons, which only preplan entries show.
     */
    private class cls_calendar_adapter extends ArrayAdapter<cls_calendar_properties> {
        ArrayList<cls_calendar_properties> items;
        private Context context;

        cls_calendar_adapter(Context _context, int _resId,
                             ArrayList<cls_calendar_properties> _items) {
            super(_context, _resId, _items);
            this.context = _context;
            this.items = _items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final cls_calendar_properties item = items.get(position);
            View row = convertView;
            // Rows are recycled, so each field and visibility below is set on every call to
            // overwrite values left from the previous entry.
            if (row == null) {
                LayoutInflater vi = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = vi.inflate(R.layout.frm_txn_calendar_list_item, null);
            }

            iviewStatus = (ImageView) row.findViewById(R.id.img_txn_status);
            tvName = (TextView) row.findViewById(R.id.txn_name);
            tvCode = (TextView) row.findViewById(R.id.txn_code);
            tvDateFrom = (TextView) row.findViewById(R.id.txt_date_from);
            tvDate = (TextView) row.findViewById(R.id.txtDate);
            tvDateTo = (TextView) row.findViewById(R.id.txt_date_to);
            tvInd = (TextView) row.findViewById(R.id.txn_ind);
            tvID = (TextView) row.findViewById(R.id.txt_id);
            tvRemarks = (TextView) row.findViewById(R.id.txt_remarks);
            tvVisitID = (TextView) row.findViewById(R.id.txt_visit_id);
            tvTxnStatus = (TextView) row.findViewById(R.id.txn_status);
            ImageView ivVisited = (ImageView) row.findViewById(R.id.img_cust_visited);
            ImageView ivVisit = (ImageView) row.findViewById(R.id.img_cust_visit);
            ImageView ivPhone = (ImageView) row.findViewById(R.id.img_cust_phone);
            ImageView ivInfo = (ImageView) row.findViewById(R.id.img_cust_info);

            if (item.blnVisited) {
                ivVisited.setVisibility(View.VISIBLE);
            } else {
                ivVisited.setVisibility(View.GONE);
            }

            // matches with a one-letter pattern is a whole-string comparison, so only a status of
            // exactly "P", "K", "C", "S" or "X" picks an icon.
            if (item.strTxnStatus.toString().matches("P")) {
                iviewStatus.setImageResource(R.drawable.icon_p);
            } else if (item.strTxnStatus.toString().matches("K")) {
                iviewStatus.setImageResource(R.drawable.icon_k);
            } else if (item.strTxnStatus.toString().matches("C")) {
                iviewStatus.setImageResource(R.drawable.icon_c);
            } else if (item.strTxnStatus.toString().matches("S")) {
                iviewStatus.setImageResource(R.drawable.icon_s);
            } else if (item.strTxnStatus.toString().matches("X")) {
                iviewStatus.setImageResource(R.drawable.check_x);
            }

            //hide phone icon
            ivPhone.setVisibility(View.GONE);
            // The phone icon is always hidden; the visit and info icons appear only on preplan
            // ("P") rows.
            if (item.strInd.equals("P")) {
                ivVisit.setVisibility(View.VISIBLE);
                ivInfo.setVisibility(View.VISIBLE);
            } else {
                ivVisit.setVisibility(View.GONE);
                ivInfo.setVisibility(View.GONE);
            }

            ivInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's root layout is reached by going three parents up from the icon;
                    // the code and name are then read from its text views, so this depends on how
                    // deeply the row layout nests the icon.
                    LinearLayout rl = (LinearLayout) v.getParent().getParent().getParent();
                    TextView tvCustCode = (TextView) rl.findViewById(R.id.txn_code);
                    TextView tvCustName = (TextView) rl.findViewById(R.id.txn_name);

                    Intent i = new Intent(getActivity(), CustomerInfoActivity.class);
                    //Create the bundle
                    Bundle rptData = new Bundle();

                    rptData.putString("cust_code", tvCustCode.getText().toString());
                    rptData.putString("cust_name", tvCustName.getText().toString());

                    //Add the bundle to the intent.
                    i.putExtras(rptData);
                    startActivityForResult(i, CUST_DETAIL);
                }
            });

            ivVisit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date dataStart = sdf.parse(item.strDateFrom);
                        Date dToday = new Date();

                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        String reportDate = df.format(dataStart);
                        String reportDate2 = df.format(dToday);

                         //check visit date
                        if (!reportDate.equals(reportDate2)) {
                            // Dates are compared as "yyyy-MM-dd" strings first, so today passes at
                            // any time of day. An earlier day is refused as a past visit.
                            if (dataStart.compareTo(dToday) < 0) {
                                cls_dialog.Info(getActivity(),getString(R.string.visit_pass_date));
                                return;
                            }
                        }
                        //check future date
                        if (blnBlockFutureVisit && !reportDate.equals(reportDate2)) {
                            // With "block_future_visit" on, any day other than today is refused;
                            // by this point only future days remain.
                            cls_dialog.Info(getActivity(),getString(R.string.visit_future_date));
                            return;
                        }

                        // When the download lock is set and the master-data check returns true,
                        // the visit is refused and the user is told to download master data first.
                        if (cls_variable.retrieveLockSetting("download_flag") &&
                                cls_download.getMasterLastUpdateDate() ) {
                                cls_dialog.Warning(getActivity(), getString(R.string.strForceDownloadMaster));
                            return;
                        }

                        // The activity starts the visit with the entry's customer code and name
                        // and the visit date.
                        callbackListener.onNotifyStartVisit(item.strCode,item.strName,reportDate);

                    } catch (Exception ex) {
                        cls_dialog.Err(getActivity(), "cls_calendar_adapter.ivVisit.setOnClickListener:" + ex.getMessage());
                    }
                }
            });

            tvID.setText(item.strID);
            tvRemarks.setText(item.strRemarks);
            tvVisitID.setText(item.strVisitID);
            tvTxnStatus.setText(item.strTxnStatus);
            tvName.setText(item.strName);
            tvCode.setText(item.strCode);
            tvDateFrom.setText(item.strDateFrom);
            // An empty end date marks a one-day entry, so the "to" label and value are hidden.
            if (item.strDateTo.equals("")) {
                tvDate.setVisibility(View.GONE);
                tvDateTo.setVisibility(View.GONE);
            } else {
                tvDate.setVisibility(View.VISIBLE);
                tvDateTo.setVisibility(View.VISIBLE);
                tvDateTo.setText(item.strDateTo);
            }
            tvInd.setText(item.strInd);

            return row;
        }
    }

    /**
     * Removes leading whitespace only: "  ab " becomes "ab ", and an all-whitespace string becomes
     * "".
     */
    public static String ltrim(String s) {
        int i = 0;
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return s.substring(i);
    }

    /**
     * Trim trailing whitespace.
     */
    public static String rtrim(String s) {
        // Walks back from the end; for an all-whitespace or empty string, i ends at -1 and the
        // result is "".
        int i = s.length() - 1;
        while (i >= 0 && Character.isWhitespace(s.charAt(i))) {
            i--;
        }
        return s.substring(0, i + 1);
    }

    /**
     * December rolls over to January of the next year, on day 1. Other months move forward one,
     * and add clamps the day when the new month is shorter, so day 31 becomes day 30.
     */
    protected void setNextMonth() {
        if (month.get(GregorianCalendar.MONTH) == month
                .getActualMaximum(GregorianCalendar.MONTH)) {
            month.set((month.get(GregorianCalendar.YEAR) + 1), month
                    .getActualMinimum(GregorianCalendar.MONTH), 1);
        } else {
            month.add(GregorianCalendar.MONTH, 1);

        }

    }
    /**
     * Refreshes the grid's event markers: copies every event start date from cls_utility into
     * items, then hands them to the adapter and rebuilds its days.
     */
    public Runnable calendarUpdater = new Runnable() {

        @Override
        public void run() {
            // items is cleared before the view check, so after the view is gone the list stays
            // empty.
            items.clear();
            if (getView() == null) {
                return;
            }
            DateFormat itemFormat = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.US);
            String itemvalue;
            // readCalendarEvent is called first, so cls_utility.startDates holds the latest events
            // before the loop reads it.
            event = cls_utility.readCalendarEvent(getActivity());
            for (int i = 0; i < cls_utility.startDates.size(); i++) {
                itemvalue = itemFormat.format(itemmonth.getTime());
                itemmonth.add(GregorianCalendar.DATE, 1);
                items.add(cls_utility.startDates.get(i).toString());
            }

            adapter.setItems(items);
            adapter.refreshDays();
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * January rolls back to December of the previous year, on day 1; other months move back one.
     */
    protected void setPreviousMonth() {
        if (month.get(GregorianCalendar.MONTH) == month
                .getActualMinimum(GregorianCalendar.MONTH)) {
            month.set((month.get(GregorianCalendar.YEAR) - 1), month
                    .getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            month.add(GregorianCalendar.MONTH, -1);

        }
    }
    ArrayList<String> event;

    /**
     * Shows a short toast on the fragment's activity.
     */
    protected void showToast(String string) {
        Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();

    }

    /**
     * Refreshes the grid after a month change in multi-select mode, then colours the stored cells
     * of every selection whose "MM" part equals the displayed month. Cells are found by their
     * saved grid positions.
     */
    public void refreshCalendarMulti(GridView gridView) {
        TextView title = (TextView) getView().findViewById(R.id.title);
        adapter.refreshDays();
        adapter.notifyDataSetChanged();
        handler.post(calendarUpdater); // generate some calendar items
        for (int i = 0; i < CalendarAdapter.multiCopy.size(); i++) {
            String gridvalueString = CalendarAdapter.multiCopy.get(i).getDateFrom()
                    .split("-")[1];
            if (gridvalueString.equalsIgnoreCase(android.text.format.DateFormat.format("MM", month)
                    .toString())) {
                gridView.getChildAt(CalendarAdapter.multiCopy.get(i).getPosition())
                        .setBackgroundColor(
                                getResources().getColor(
                                        android.R.color.holo_blue_bright));
            }
        }
        adapter.notifyDataSetChanged();
        title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
    }

    /**
     * Rebuilds the grid days for month, reloads the events and updates the title; it does nothing
     * once the view is gone.
     */
    public void refreshCalendar() {
        if (getView() == null) {
            return;
        }
        TextView title = (TextView) getView().findViewById(R.id.title);
        adapter.refreshDays();
        adapter.notifyDataSetChanged();
        handler.post(calendarUpdater); // generate some calendar items
        title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
    }

    public void onUpdateVisitingCustomer(ContactItem curCustomer) {
        if (getView() == null) {
            return;
        }
        TextView currentSelectedCustomer = (TextView) getView().findViewById(R.id.current_visiting_cust);
        // Shows "code - name" with the contact on a second line in brackets; a null customer or an
        // empty customer code hides the banner and clears it.
        if (curCustomer != null && !"".equals(curCustomer.getStrCustCode())) {
            currentSelectedCustomer.setVisibility(View.VISIBLE);
            String str = curCustomer.getStrCustCode() + " - " + curCustomer.getStrCustName()
                    + "\r\n(" + curCustomer.getStrContactCode()+ " - " + curCustomer.getStrContactName() + ")";
            currentSelectedCustomer.setText(str);
        } else {
            currentSelectedCustomer.setVisibility(View.GONE);
            currentSelectedCustomer.setText("");
        }
    }
}
