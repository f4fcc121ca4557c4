/*
 * Builds and works a sales visit pre-plan. A spinner of plan dates drives a list of planned
 * customers. A pick dialog lets the user choose customers for a date and add them. A long press
 * offers delete, detail or visit. Plan rows go into dtCust and the parallel PlanCode, PlanName and
 * PlanStatus arrays, which share the list position kept in intPosition; the pick dialog fills
 * static route arrays and a semicolon-joined strSelected that its Add button splits and inserts.
 * Visiting resolves a contact through department and contact dialogs and ends in StartVisit, which
 * hands customer, contact and a new visit id back to the caller as the activity result, while date
 * rules read from setup settings gate picking, adding, deleting and the add menu.
 */
package mivara;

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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.EchoPlusApp;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.menu.cls_menu;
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

import revamp.EPActivityBase;

import src_help.cls_help;

import dalravel.cls_cust_dtl_general;

import torsalio.ContactAdapter;
import torsalio.cls_menu_new;

import cytevan.CustomerInfoActivity;

/**
 * Acts as its own click, date-set and spinner-selection listener. The onClick and onItemSelected
 * methods here serve only the New and feedback buttons and the plan-date spinner; every other view
 * gets an anonymous listener.
 */
public class cls_mst_custplan extends EPActivityBase implements android.view.View.OnClickListener,
        DatePickerDialog.OnDateSetListener, OnItemSelectedListener {
    /**
     * List adapter over dtCust for the main plan list. ActionPrompt reads the same table back
     * through it, so the adapter and the table must stay paired.
     */
    private Adapter adpCust;
    private cls_mst_cust_plan DB;
    private cls_mst_cust
            custDB;

    /**
     * Bitmask with all four class bits set: 1|2|4|8 = 15. classFilter starts here, so every class
     * is shown until the filter dialog clears a bit.
     */
    private final static int ALL_CLASSES = 15;
    private final static int CLASSA = 1;
    private final static int CLASSB = 2;
    private final static int CLASSC = 4;
    private final static int CLASSOTH = 8;
    /**
     * Class codes matched against the cust_class column. CLASS_OTH is never compared itself; its
     * bit instead admits any class outside A, B and C.
     */
    private final static String CLASS_A = "A";
    private final static String CLASS_B = "B";
    private final static String CLASS_C = "C";
    private final static String CLASS_OTH = "OTH";
    /**
     * Visit filter modes set by the filter dialog's radio group. A customer counts as visited when
     * its visit column equals today's short date.
     */
    private final static int SHOW_ALL = 0;
    private final static int VISITED_ONLY = 1;
    private final static int UNVISIT_ONLY =2;
    private int visitFilter =SHOW_ALL;
    private int classFilter = ALL_CLASSES;
    /**
     * Rows of the plan for the selected date, filled by LoadPlan. Row positions line up with
     * PlanCode, PlanName and PlanStatus, so one list position indexes all of them.
     */
    private cls_datatable dtCust;
    /**
     * Filtered customer rows for the pick dialog, rebuilt by LoadCustomer and shown through
     * SwitchAdapterCust.
     */
    private cls_datatable dtCustSearch;
    private EditText txtCust;
    protected DatePickerDialog dateDialog;
    private TextView tvStatus;
    private Spinner spPlanDate;
    /**
     * Parallel arrays sized to the plan cursor. Index i holds the code, name and status of dtCust
     * row i, and row taps, icons and menus read them by list position.
     */
    private String[] PlanCode;
    private String[] PlanName;
    private String[] PlanStatus;
    /**
     * Last concrete plan date chosen in the spinner. Picking All leaves it unchanged, so the add
     * menu still knows which real date to open the pick dialog on.
     */
    private String strFixDate = "";
    /**
     * Shared row index. List taps, long presses, row icons and the route spinner set it;
     * promptContact, LoadContact and the contact loaders read it, so it must point at the plan row
     * in use before those run.
     */
    private int intPosition;
    cls_menu.cls_menu_item mnuAdd;
    private String strCustCode;
    private String strCustName;
    private String strDay;
    private boolean blnHistory;
    private Button btnDate, btnSearch, btnFilter, btnTest;
    private Spinner cboRoute;
    protected ListView lstPlan;
    Intent myLocalIntent;
    Bundle myBundle;
    private boolean isXfieldLock;
    private cls_topmenu TopMenu;
    /**
     * Date the pick dialog works on, shown on its date button. It is set from the spinner, the
     * date picker, the incoming selected_date extra and, as a side effect, by the date checks.
     */
    private String strDate = "";
    private String strDateCurrent;
    private String strTodayDate;
    protected ListView list;
    protected cls_menu Menu;
    protected Dialog dialog;
    private ArrayAdapter<Route> mAdapter;
    /**
     * Route choices for the pick dialog's route spinner, rebuilt on each LoadCustList with a
     * trailing All entry.
     */
    private List<Route> mRoute = new ArrayList<Route>();
    private List<Cust> mCust = new ArrayList<Cust>();
    private String[] Days;
    private cls_read_xml xml;
    private String[] CustCode;
    private String[] CustName;
    /**
     * Static, so it is shared across instances. Every getView call of the plan adapter overwrites
     * it with the row being drawn, so handlers set it again from their own position before use.
     */
    private static int SELECTED_CUST;
    private String SELECTED_DATE = "";
    AlertDialog.Builder builder;
    AlertDialog alert;
    private boolean isPhoneInLock;
    private boolean isCheckInLock;
    private Spinner spnDepartment;
    /**
     * Long-press menu entries. ActionPrompt switches on their index, so the order matters: 0
     * deletes, 1 opens detail, 2 starts a visit.
     */
    final CharSequence[] items = {"Delete", "Detail", "Visit"};
    private TextView tvXF1;
    private TextView tvXF1V;
    private TextView tvTtlContact;
    private cls_datatable dtContact;
    private cls_datatable dtAcct;
    private Dialog ContactDialog;
    /**
     * Row in dtContact chosen for the visit. StartVisit reads cont_code and cont_name from this
     * row, so it must be a valid index when a visit starts.
     */
    private int selectedCont = -1;
    private String strContCode, strContName;
    /**
     * Visit kind, passed in as phone_id and reset to V or P by the visit and phone icons.
     */
    private String strPhoneInd;
    private String[] ContCode;
    private String[] ContName;
    private String[] ContInfo;
    private String[] ContCount;
    private String strAddedDate;
    /**
     * Returned as back_date with every visit result. Nothing on this screen assigns it beyond its
     * empty starting value.
     */
    private String strBackDate = "";
    private int scale;
    private List<Route> mContRoute = new ArrayList<Route>();
    private String strVisitId = "";
    private String strAreaCode = "";
    /**
     * Details of the visit already in progress, passed in by the caller. promptContact hands them
     * back unchanged when the same customer is chosen again.
     */
    private String curVisitingCustCode = "";
    private String curVisitingCustName = "";
    private String curVisitingContCode = "";
    private String curVisitingContName = "";
    /**
     * Search options mirrored into the filter dialog's four xfield check boxes.
     */
    private boolean isXField1Search = false;
    private boolean isXField2Search = false;
    private boolean isXField3Search = false;
    private boolean isXField4Search = false;
    private boolean isXFieldSearchOnly = false;
    HashMap<String,String> hmCustList = new HashMap<String,String>();
    /**
     * Static arrays filled per route by the route spinner in LoadCustList. Index i describes the
     * same customer across CustCode, CustName, CustNameCode, XField1, XField2 and CustClass.
     */
    private static String[] CustNameCode;
    private static String XField1[];
    private static String XField2[];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All setup runs inside one try. Any failure is only printed, which leaves the screen
        // partly built rather than closing it.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.frm_mst_custplan);
            custDB = EchoPlusApp.getInstance().getCustomerDB();
            myLocalIntent = getIntent(); // gets the previously created intent
            myBundle = myLocalIntent.getExtras();
            // Extras from the caller: the date to open on, the visit already in progress, the
            // visit id and the visit kind. promptContact returns the in-progress values unchanged
            // when the same customer is chosen again.
            SELECTED_DATE = myBundle.getString("selected_date");
            curVisitingCustCode = myBundle.getString("cur_visit_cust_code");
            curVisitingCustName = myBundle.getString("cur_visit_cust_name");
            curVisitingContCode = myBundle.getString("cur_visit_cont_code");
            curVisitingContName = myBundle.getString("cur_visit_cont_name");
            strVisitId = myBundle.getString("visit_id");
            strPhoneInd = myBundle.getString("phone_id");
            tvTtlContact = (TextView) findViewById(R.id.tvTtlCust);
            // The customer pick dialog is built once here and reused. LoadCustList rewires its
            // buttons and route spinner each time it opens.
            dialog = new Dialog(this, R.style.dialog);

            dialog.setContentView(R.layout.frm_mst_custplan_cust);
            cboRoute = (Spinner) dialog.findViewById(R.id.frm_mst_custplan_cboRoute);

            // set up custom close button for right icon
            TextView tvClose = (TextView) dialog.findViewById(R.id.tvClose);
            tvClose.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_close, 0);
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            txtCust = (EditText) dialog.findViewById(R.id.frm_custplan_txtCust);
            btnSearch = (Button) dialog.findViewById(R.id.frm_custplan_btnCust);
            btnFilter = (Button) dialog.findViewById(R.id.frm_custplan_btnFilter);
            btnDate = (Button) dialog.findViewById(R.id.frm_mst_custplan_CustList_btnDate);
            TopMenu = new cls_topmenu(this);
            TopMenu.setTitle(getString(R.string.preplan));

            // assign help icon on right
            cls_menu.cls_menu_item mnuHelp = TopMenu.newMenuItem(R.drawable.ic_menu_help);
            TopMenu.addMenuItem(mnuHelp, cls_menu.RIGHT);
            mnuHelp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mnuHelpOnClick(v);
                }
            });

            DB = EchoPlusApp.getInstance().getCustomerPlanDB();
            xml = new cls_read_xml();

            // Setup flags are stored as strings, and only the value 1 turns each lock on.
            // blnHistory is passed to the plan queries; isXfieldLock hides the extra fields in
            // plan rows.
            isPhoneInLock = cls_variable.retrieveSetupSettingValue("phonein_lock").equals("1");
            isCheckInLock = cls_variable.retrieveSetupSettingValue("visit_lock").equals("1");
            blnHistory = cls_variable.retrieveSetupSettingValue("plan_hist_lock").equals("1");
            isXfieldLock = cls_variable.retrieveSetupSettingValue("cust_xfield_lock").equals("1");

            Button btnNew = (Button) findViewById(R.id.frm_mst_custplan_btnNew);
            btnNew.setOnClickListener(this);

            Button btnCallFeedback = (Button) findViewById(R.id.frm_mst_custplan_call_history_feedback_btn);
            btnCallFeedback.setOnClickListener(this);

            // Date dialog instance
            Date dt = new Date();
            // Date.getYear counts from 1900 and getMonth is zero-based, which is the month form
            // DatePickerDialog takes.
            int year = dt.getYear() + 1900;
            int month = dt.getMonth();
            int day = dt.getDate();
            dateDialog = new DatePickerDialog(this, this, year, month, day);

            dtCust = new cls_datatable();
            // Column names shared by the plan table and the search table, so both can be read with
            // the same keys.
            String[] arrCust = new String[]{"ind", "priority_ind", "cust_class","cont_class", "visit", "cust_name", "cust_code", "xfield_1", "xfield_2", "xfield_3", "xfield_4", "cont_name", "cont_code", "total_call", "txn_status", "route_date", "txn_status", "last_visit"};
            dtCust.addAllColumns(arrCust);
            dtCustSearch = new cls_datatable();
            dtCustSearch.addAllColumns(arrCust);

            float density = getResources().getDisplayMetrics().density;
            // Icon scale passed to the row views. Density 1.0 gives 1; otherwise the value is 1.5
            // times the density, truncated. Density 2.0 gives 3, and density 1.5 gives 2 because
            // 2.25 is cut down.
            scale = (int) (density != 1.0f ? 1.5f * density : 1f);
            list = (ListView) this.findViewById(R.id.frm_mst_custplan_lvplan);
            adpCust = new Adapter(this, dtCust,isCheckInLock, isPhoneInLock, scale);
            list.setAdapter(adpCust);
            list.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0,
                                        View arg1, int arg2, long arg3) {
                    lvCustOnItemClick(arg0, arg1, arg2, arg3);
                }
            });

            list.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> arg0,
                                               View arg1, int arg2, long arg3) {
                    lvCustOnItemLongClick(arg0, arg1, arg2, arg3);
                    // Returning true consumes the long press, so a normal item click does not
                    // follow it.
                    return true;
                }
            });
            // Must run before the block below, which reads aryList and spPlanDate, both set up
            // here.
            LoadPlanDate();

            // select the passed-in date, or open the customer list for it
            if (SELECTED_DATE.length() > 0) {
                Integer z = 0;
                String strY;
                String strM;
                String strD;
                strDate = SELECTED_DATE;
                // Reads fixed positions of yyyy-MM-dd. For 2024-03-05 this gives 2024, 03 and 05,
                // and the zero strips then make 3 and 5.
                strY = strDate.substring(0, 4);
                strM = strDate.substring(5, 7);
                strD = strDate.substring(8, 10);

                if (strM.startsWith("0"))
                    strM = strM.substring(1, 2);
                if (strD.startsWith("0"))
                    strD = strD.substring(1, 2);

                // A date already in the plan is only selected in the spinner, which loads its plan
                // through onItemSelected. A date not yet planned instead opens the pick dialog on
                // that date.
                if (aryList.contains(cls_format.formatShortDateFrStr(SELECTED_DATE))) {
                    for (Integer i = 0; i <= aryList.size() - 1; i++) {
                        if (aryList.get(i).equals(cls_format.formatShortDateFrStr(SELECTED_DATE))) {
                            spPlanDate.setSelection(i);
                        }
                    }
                } else {
                    // Month minus one because DatePickerDialog counts months from zero, so
                    // 2024-03-05 opens on month index 2.
                    dateDialog = new DatePickerDialog(this, this, Integer.parseInt(strY), Integer.parseInt(strM) - 1, Integer.parseInt(strD));
                    LoadCustList();
                }

            }

            Calendar today = Calendar.getInstance();
            // Short form of today's date. LoadCustomer uses it to decide which customers count as
            // visited.
            strTodayDate = cls_format.formatShortDate(today.getTime());
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            );
            // Built last so the contact dialog exists before any visit action can reach
            // promptContact.
            initContactDialog();

        } catch (Exception e1) {
            e1.printStackTrace();

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes the screen without setting a result.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // New resets the date picker to today. It then takes the spinner's date as the working
            // date, opens the pick dialog and fills it with customers of the selected route.
            case R.id.frm_mst_custplan_btnNew:
                // Date dialog instance
                Date dt = new Date();
                int year = dt.getYear() + 1900;
                int month = dt.getMonth();
                int day = dt.getDate();
                dateDialog = new DatePickerDialog(this, this, year, month, day);
                Spinner spPlanDate = (Spinner) findViewById(R.id.frm_mst_custplan_cboDate);
                // Reads the spinner's current entry; All is replaced by today's date before
                // LoadCustList shows it on the date button.
                strDate = (String) spPlanDate.getSelectedItem();
                if ("All".equals(strDate)) {
                    strDate = cls_format.formatShortDate(dt);
                }
                LoadCustList();
                LoadCustomer();
                break;
            case R.id.frm_mst_custplan_call_history_feedback_btn:
                // Request code 1 makes onActivityResult reload the plan list on return.
                Intent i = new Intent(this, cls_mst_custplan_feedback_history.class);
                startActivityForResult(i, 1);
                break;

        }
    }


    /**
     * Checks run in this order: past date, advance-days rule, then blocked weekday. The first rule
     * broken shows a message and stops, so the pick dialog is not refreshed.
     */
    public void onDateSet(DatePicker arg0, int year, int month, int day) {
        Calendar calDate = Calendar.getInstance();
        Calendar calDateCurrent = Calendar.getInstance();

        calDate.set(Calendar.YEAR, year);
        calDate.set(Calendar.MONTH, month);
        calDate.set(Calendar.DAY_OF_MONTH, day);
        // strDate is assigned before any check. Even a rejected pick therefore changes the working
        // date that LoadCustomer and the row views use later.
        strDate = cls_format.formatShortDate(calDate);
        strDateCurrent = cls_format.formatShortDate(calDateCurrent);

        // Past-date test by fields. A smaller year rejects. Otherwise a smaller month in the same
        // or an earlier year rejects. Otherwise a smaller day rejects unless the month is later.
        // With today 2024-06-15, 2024-06-10 is rejected, while 2024-07-10 and 2025-03-10 pass.
        if (calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR)) {
            cls_dialog.Info(this, getString(R.string.strDateLater));
            return;
        } else if (calDate.get(Calendar.MONTH) < calDateCurrent.get(Calendar.MONTH)) {
            if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
                cls_dialog.Info(this, getString(R.string.strDateLater));
                return;
            }
        } else if (calDate.get(Calendar.DATE) < calDateCurrent.get(Calendar.DATE)) {
            if (calDate.get(Calendar.MONTH) > calDateCurrent.get(Calendar.MONTH)) {
                if (calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR)) {
                    cls_dialog.Info(this, getString(R.string.strDateLater));
                    return;
                }
            } else if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
                cls_dialog.Info(this, getString(R.string.strDateLater));
                return;
            }
        }
        // plan_adv_days moves the earliest allowed day forward. With 3 and today 2024-06-15 the
        // limit is 2024-06-18, so 2024-06-17 is refused. A non-numeric value makes parseInt throw.
        if (!cls_variable.retrieveSetupSettingValue("plan_adv_days").equals("")) {
            Integer intAdvDays = Integer.parseInt(cls_variable.retrieveSetupSettingValue("plan_adv_days"));
            calDateCurrent.add(Calendar.DATE, intAdvDays);
            strDate = cls_format.formatShortDate(calDate);
            strDateCurrent = cls_format.formatShortDate(calDateCurrent);
            if (calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR)) {
                cls_dialog.Info(this, "Please plan " + intAdvDays.toString() + " days(s) in advance.");
                return;
            } else if (calDate.get(Calendar.MONTH) < calDateCurrent.get(Calendar.MONTH)) {
                if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
                    cls_dialog.Info(this, "Please plan " + intAdvDays.toString() + " days(s) in advance.");
                    return;
                }
            } else if (calDate.get(Calendar.DATE) < calDateCurrent.get(Calendar.DATE)) {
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
        }
        // plan_day is a semicolon-separated list of weekday names. A picked day whose name getDay
        // finds inside that text is refused; contains matches substrings.
        if (!cls_variable.retrieveSetupSettingValue("plan_day").equals("")) {
            strDay = cls_variable.retrieveSetupSettingValue("plan_day");
            Days = strDay.split(";");
            if (strDay.contains(getDay(calDate.get(Calendar.DAY_OF_WEEK)))) {
                // Turns the list into a readable message: Saturday;Sunday becomes Saturday/Sunday.
                // The repeated replace collapses doubled separators left by empty entries.
                strDay = strDay.replace(";", "/");
                strDay = strDay.replace("//", "/");
                strDay = strDay.replace("//", "/");
                cls_dialog.Info(this, "Please plan on day other than " + strDay);
                return;
            }
        }
        // Only when the pick dialog is open: show the new date on its button and rebuild the
        // picker on that date, so the next open starts from the chosen day.
        if (dialog.isShowing()) {
            btnDate.setText(strDate);
            dateDialog = new DatePickerDialog(this, this, year, month, day);
        }

        // Opens or refreshes the pick dialog for the accepted date.
        LoadCustList();
    }

    /**
     * Plan dates in spinner order, without the trailing All entry, so index i here is spinner
     * position i.
     */
    private ArrayList<String> aryList;

    /**
     * Fills the date spinner from the plan table and appends All. It then selects strDate if that
     * is a plan date, otherwise today if today is one, otherwise the first entry. Selecting a
     * position makes onItemSelected load that plan.
     */
    private void LoadPlanDate() {
        Calendar cal = Calendar.getInstance();

        // blnHistory is passed to the query; which dates it lets through is decided in the
        // database helper.
        Cursor csPlanDate = DB.RetrievePlanDate(blnHistory);
        spPlanDate = (Spinner) findViewById(R.id.frm_mst_custplan_cboDate);
        spPlanDate.setOnItemSelectedListener(this);

        //--- Store date into Array ---
        aryList = new ArrayList<String>();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.frm_spinner_text);
        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        spPlanDate.setAdapter(adapter);

        // load plan dates into spinner
        if (csPlanDate.getCount() > 0) {
            if (csPlanDate.moveToFirst()) {
                do {
                    aryList.add(csPlanDate.getString(csPlanDate.getColumnIndexOrThrow("route_date")));
                    adapter.add(csPlanDate.getString(csPlanDate.getColumnIndexOrThrow("route_date")));
                } while (csPlanDate.moveToNext());
            }
        }
        csPlanDate.close();

        // All is added to the adapter but not to aryList, so its spinner position equals
        // aryList.size().
        adapter.add("All");
        // z stays 0 when no match is found, so the spinner falls back to its first entry, which is
        // All when no plan dates exist.
        Integer z = 0;
        try {
            if (strDate.length() > 0) {
                // formatShortDateFrStr can throw ParseException for a strDate in another format.
                // The catch keeps the fallback selection.
                if (aryList.contains(cls_format.formatShortDateFrStr(strDate))) {
                    for (Integer i = 0; i <= aryList.size() - 1; i++) {
                        if (aryList.get(i).equals(cls_format.formatShortDateFrStr(strDate))) {
                            spPlanDate.setSelection(i);
                            z = i;
                        }
                    }
                }
            } else {
                if (aryList.contains(cls_format.formatShortDate(cal))) {
                    for (Integer i = 0; i <= aryList.size() - 1; i++) {
                        if (aryList.get(i).equals(cls_format.formatShortDate(cal))) {
                            spPlanDate.setSelection(i);
                            z = i;
                        }
                    }
                }
            }
            spPlanDate.setSelection(z);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        spPlanDate.setSelection(z);
    }

    /**
     * Reloads dtCust and the parallel plan arrays for one date, updates the total label and
     * refreshes the list. Cursor columns are read by index: 0 code, 1 name, 2 ind, 3 route date, 4
     * status, 5 to 8 extra fields, 9 class, 10 total calls, 11 last visit.
     */
    private void LoadPlan(String strDate) {
        try {
            Cursor csPlan = DB.RetrievePlanByDate(strDate, blnHistory);
            // The arrays are resized to the cursor count on every call, so positions taken from an
            // earlier load must not be reused after this.
            PlanCode = new String[csPlan.getCount()];
            PlanName = new String[csPlan.getCount()];
            PlanStatus = new String[csPlan.getCount()];
            int i = 0;
            dtCust.clear();
            // The label is the resource string followed by the row count; a plan of 12 customers
            // appends 12.
            tvTtlContact.setText(getString(R.string.ttlCustomer).concat(String.valueOf(csPlan.getCount())));
            if (csPlan.getCount() > 0) {
                if (csPlan.moveToFirst()) {
                    do {
                        PlanCode[i] = csPlan.getString(0);
                        PlanName[i] = csPlan.getString(1);
                        PlanStatus[i] = csPlan.getString(4);
                        cls_datatable.cls_datarow dr = dtCust.newRow();
                        dr.set("ind", csPlan.getString(2));
                        dr.set("cust_code", csPlan.getString(0));
                        dr.set("cust_name", csPlan.getString(1));
                        dr.set("route_date", csPlan.getString(3));
                        dr.set("txn_status", csPlan.getString(4));
                        dr.set("xfield_1", csPlan.getString(5));
                        dr.set("xfield_2", csPlan.getString(6));
                        dr.set("xfield_3", csPlan.getString(7));
                        dr.set("xfield_4", csPlan.getString(8));
                        dr.set("cust_class", csPlan.getString(9));
                        dr.set("total_call", csPlan.getString(10));
                        dr.set("last_visit", csPlan.getString(11));
                        dtCust.add(dr);
                        i++;
                    } while (csPlan.moveToNext());
                }
            }
            // notifyDataSetChanged is enough because adpCust holds this same dtCust instance.
            adpCust.notifyDataSetChanged();
            csPlan.close();
            csPlan = null;
        } catch (Exception ex) {
            // Any failure, including one from the query, is shown in an error dialog instead of
            // ending the screen.
            cls_dialog.Err(this, ex.getMessage());
        }
    }

    /**
     * Shows the long-press menu for a plan row. The customer code is captured from the adapter's
     * table now, so Delete acts on the pressed row even if intPosition changes before the user
     * chooses.
     */
    public boolean ActionPrompt(AdapterView<?> parent, View view, final int position, long id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tmnu_mst_custplan_action_title));
        builder.setIcon(R.drawable.ic_menu_info_details);

        // Keeps the pressed row's status label in tvStatus so Delete can check it for status S.
        tvStatus = (TextView) view.findViewById(R.id.lbl_cust_status);
        intPosition = position;
        tvStatus = (TextView) view.findViewById(R.id.lbl_cust_status);
        intPosition = position;
        Adapter custAdapter = (Adapter) parent.getAdapter();
        final cls_datatable table = custAdapter.getDatatable();
        final String custCode = table.getRow(position).get("cust_code");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item > -1) {
                    switch (item) {
                        case 0:

                            // Deletion works on the spinner's current date, parsed as yyyy-MM-dd.
                            Spinner spPlanDate = (Spinner) findViewById(R.id.frm_mst_custplan_cboDate);
                            final String strSelected = (String) spPlanDate.getSelectedItem();
                            final Calendar selectedDate = cls_format.convertStrDateToCal(strSelected, "yyyy-MM-dd");
                            final Calendar today = Calendar.getInstance();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            Calendar calDateCurrent = Calendar.getInstance();
                            Calendar calDate = cls_format.convertStrDateToCal(strSelected, "yyyy-MM-dd");
                            // Moves today back one day. A row with status S is refused when the
                            // selected date falls before that moment.
                            today.set(Calendar.DAY_OF_MONTH, (today.get(Calendar.DAY_OF_MONTH)) - 1);
                            if (tvStatus != null && tvStatus.getText().toString().equals("S") && selectedDate.before(today)) {
                                cls_dialog.Info(cls_mst_custplan.this, getString(R.string.strDeletePassDate));
                                return;
                            }
                            // Applies the same advance-days rule as planning: with 2 days and
                            // today 2024-06-15, dates before 2024-06-17 cannot be deleted. This
                            // block also overwrites strDate and strDateCurrent.
                            if (!cls_variable.retrieveSetupSettingValue("plan_adv_days").equals("")) {

                                Integer intAdvDays = Integer.parseInt(cls_variable.retrieveSetupSettingValue("plan_adv_days"));
                                calDateCurrent.add(Calendar.DATE, intAdvDays);
                                strDate = cls_format.formatShortDate(calDate);
                                strDateCurrent = cls_format.formatShortDate(calDateCurrent);
                                if (calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR)) {
                                    cls_dialog.Info(cls_mst_custplan.this, "Please delete plan " + intAdvDays.toString() + " days(s) in advance.");
                                    return;
                                } else if (calDate.get(Calendar.MONTH) < calDateCurrent.get(Calendar.MONTH)) {
                                    if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
                                        cls_dialog.Info(cls_mst_custplan.this, "Please delete plan " + intAdvDays.toString() + " days(s) in advance.");
                                        return;
                                    }
                                } else if (calDate.get(Calendar.DATE) < calDateCurrent.get(Calendar.DATE)) {
                                    if (calDate.get(Calendar.MONTH) > calDateCurrent.get(Calendar.MONTH)) {
                                        if (calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR)) {
                                            cls_dialog.Info(cls_mst_custplan.this, "Please delete plan " + intAdvDays.toString() + " days(s) in advance.");
                                            return;
                                        }
                                    } else if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
                                        cls_dialog.Info(cls_mst_custplan.this, "Please delete plan " + intAdvDays.toString() + " days(s) in advance.");
                                        return;
                                    }
                                }
                            }
                            // Deletes for the signed-in salesman, then closes the menu and reloads
                            // the plan so the list and the parallel arrays match again.
                            DB.deletePlanCustomer(cls_variable.getSalesmanCode(), strSelected, custCode);
                            alert.cancel();
                            LoadPlan(strSelected);
                            break;
                        case 1:
                            Toast.makeText(cls_mst_custplan.this, "Here", Toast.LENGTH_SHORT).show();
                            // Detail opens customer info with the code and name from the parallel
                            // arrays at the pressed position. Request code 1 reloads the plan on
                            // return.
                            Intent i = new Intent(cls_mst_custplan.this, CustomerInfoActivity.class);
                            Bundle rptData = new Bundle();
                            rptData.putString("cust_code", PlanCode[intPosition].toString());
                            rptData.putString("cust_name", PlanName[intPosition].toString());
                            i.putExtras(rptData);
                            startActivityForResult(i, 1);
                            break;
                        case 2:
                            // Visit goes through promptContact, which uses intPosition, already
                            // set to the pressed row.
                            promptContact();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        alert = builder.create();
        alert.show();
        return true;

    }

    /**
     * Date spinner handler. It loads the plan for the chosen entry and, for a concrete date, hides
     * the add menu item when PlanDateValidation rejects that date.
     */
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                               long arg3) {
        Spinner spPlanDate = (Spinner) findViewById(R.id.frm_mst_custplan_cboDate);
        String strSelected = (String) spPlanDate.getItemAtPosition(position);
        // All is not a date, so strFixDate keeps the last real date. LoadPlan still receives All,
        // and the plan query decides what that returns.
        if (!spPlanDate.getItemAtPosition(position).equals("All")) {
            strFixDate = (String) spPlanDate.getItemAtPosition(position);
        }
        if (strSelected != "") {
            LoadPlan(strSelected);
        }
        if (strFixDate != "") {
            if (!PlanDateValidation(strFixDate)) {
                // mnuAdd exists only after SetupMenu has run, so before that there is nothing to
                // hide. Once hidden, nothing here shows it again.
                if (mnuAdd != null) {
                    mnuAdd.hide();
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Sets up and shows the pick dialog for strDate: date button, search, filter, route spinner,
     * and the Add and Close buttons. Everything from the route adapter on runs only when at least
     * one route exists, so with no routes the dialog is not shown.
     */
    public void LoadCustList() {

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
        // Each route takes its value from column 0 and its label from column 1. The All entry
        // added last carries the value all for the customer query.
        Cursor csrDept = custDB.RetrieveRoute();
        mRoute.clear();
        Route route;
        if (csrDept.getCount() > 0) {
            if (csrDept.moveToFirst()) {
                do {
                    route = new Route(csrDept.getString(1), csrDept.getString(0));
                    mRoute.add(route);
                } while (csrDept.moveToNext());
                route = new Route("All", "all");
                mRoute.add(route);
            }
            mAdapter = new ArrayAdapter<Route>(this, R.layout.frm_spinner_text, mRoute);
            mAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            cboRoute.setAdapter(mAdapter);
            cboRoute.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View view,
                                           int position, long arg3) {
                    // Choosing a route also writes intPosition, the row index shared with the plan
                    // list handlers.
                    intPosition = position;
                    Route route = mAdapter.getItem(position);
                    // Loads the chosen route's customers for strDate, with % as the name pattern
                    // and the configured sort order.
                    Cursor csrCust = DB.getCustList(route.getValue(), "%", strDate, cls_variable.getCustomerSortString());

                    CustCode = new String[csrCust.getCount()];
                    CustName = new String[csrCust.getCount()];
                    CustNameCode = new String[csrCust.getCount()];
                    XField1 = new String[csrCust.getCount()];
                    XField2 = new String[csrCust.getCount()];
                    CustClass = new String[csrCust.getCount()];
                    int idx = 0;
                    if (csrCust.getCount() > 0) {
                        if (csrCust.moveToFirst()) {
                            do {
                                CustCode[idx] = csrCust.getString(csrCust.getColumnIndexOrThrow("cust_code"));
                                CustName[idx] = csrCust.getString(csrCust.getColumnIndexOrThrow("cust_name"));
                                XField1[idx] = csrCust.getString(csrCust.getColumnIndexOrThrow("xfield_1"));
                                XField2[idx] = csrCust.getString(csrCust.getColumnIndexOrThrow("xfield_2"));
                                // Extra fields that are null, or contain the text null, become
                                // empty so the row labels hide them.
                                if (XField1[idx] == null) {
                                    XField1[idx] = "";
                                } else if (XField1[idx].contains("null")) {
                                    XField1[idx] = "";
                                }
                                if (XField2[idx] == null) {
                                    XField2[idx] = "";
                                } else if (XField2[idx].contains("null")) {
                                    XField2[idx] = "";
                                }
                                // Display text is code - name, for example C001 - Alpha.
                                // SwitchAdapterCustList uses these strings as its items.
                                CustNameCode[idx] = csrCust.getString(csrCust.getColumnIndexOrThrow("cust_code")) + " - " + csrCust.getString(csrCust.getColumnIndexOrThrow("cust_name"));
                                CustClass[idx] = csrCust.getString(csrCust.getColumnIndexOrThrow("cust_class"));

                                idx++;

                            } while (csrCust.moveToNext());
                        }
                    }

                    lstPlan = (ListView) dialog.findViewById(R.id.frm_mst_custplan_lvCustList);

                    lstPlan.setItemsCanFocus(false);
                    // A new adapter for each route selection resets the check-box state.
                    // strSelected still keeps codes checked under earlier routes.
                    lstPlan.setAdapter(new SwitchAdapterCustList(cls_mst_custplan.this));

                    csrCust.close();

                    csrCust = null;
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });

            // set up Add button
            Button btnAdd = (Button) dialog.findViewById(R.id.frm_mst_custplan_CustList_btnAdd);
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Add acts only when at least one customer is checked. The date is read back
                    // from the date button, so a date picked inside the dialog is the one saved.
                    if (strSelected.length() > 0) {
                        strDate = btnDate.getText().toString();
                        // planDateValidation shows its own message. A rejected date leaves the
                        // dialog open and strSelected intact.
                        if(planDateValidation(strDate)){
                        if (strSelected.split(";").length > 0) {
                            // strSelected holds codes each followed by a semicolon. C1;C2; splits
                            // into C1 and C2, because split drops the trailing empty piece.
                            String[] strSelect = strSelected.split(";");
                            for (int i = 0; i < strSelect.length; i++) {
                                    DB.insertPlanCustomer(cls_variable.getSalesmanCode(),strDate,strSelect[i]);
                            }
                        }
                        // Clearing the selection, closing the dialog and reloading the date
                        // spinner lets the new date appear and its plan load.
                        strSelected = "";
                        sbSelected.setLength(0);
                        dialog.cancel();
                        LoadPlanDate();
                    }
                    }
                }
            });

            // set up Cancel button
            Button btnClose = (Button) dialog.findViewById(R.id.frm_mst_custplan_CustList_btnClose);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            // Shown only after all listeners are in place. The soft keyboard stays hidden until
            // the search box is touched.
            dialog.show();
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            );


        }
        csrDept.close();

    }

    //Cust Contact
    private void initContactDialog() {
        // Builds the department and contact dialog once. The department spinner refills dtContact,
        // and a tap on a contact starts the visit. The list adapter is bound to dtContact, so
        // later fills of that table are what it shows.
        String[] cols;
        ContactDialog = new Dialog(this, R.style.dialog);
        ContactDialog.setContentView(R.layout.frm_mst_cust_contact);
        spnDepartment = (Spinner) ContactDialog.findViewById(R.id.spn_mst_cust_department);
        spnDepartment.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                spnDepartmentOnItemSelected(arg0, arg1, arg2, arg3);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        dtContact = new cls_datatable();
        cols = new String[]{"cont_code", "cont_name", "speciality_name", "position_name", "tel_no_1", "xfield_1", "xfield_2", "visit_freq", "cont_class"};
        dtContact.addAllColumns(cols);
        final ListView lvContact = (ListView) ContactDialog.findViewById(R.id.lv_mst_cust_contact);
        // -1 is passed as the adapter's third argument; what it means is decided inside
        // ContactAdapter.
        ContactAdapter adpContact = new ContactAdapter(this, dtContact, -1);
        lvContact.setAdapter(adpContact);
        lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                lvContactOnItemClick(arg0, arg1, arg2, arg3);
            }
        });
    }

    private String aryDepartment[];
    /**
     * Checked customer codes for the pick dialog, each ended by a semicolon, for example C1;C2;.
     * Both pick adapters edit it and the Add button consumes it.
     */
    private String strSelected = "";
    /**
     * Collects text appended by the pick rows' click listener. SwitchAdapterCustList searches it
     * when drawing a row.
     */
    private StringBuilder sbSelected = new StringBuilder();
    private String[] CustClass;
    private CheckBox chkSelect;

    /**
     * Refills dtContact with contacts of the plan row at intPosition, for that row's route date.
     * The all-department entry loads every department, any other entry loads that department only.
     * promptContact also calls this directly with position 0 and null views.
     */
    private void spnDepartmentOnItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Date dToday = new Date();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String reportDate = df.format(dToday);
        String strSelectedDate = "";
        try {
            dtContact.clear();

            // Reads the row and the parallel arrays at intPosition, so that index must point at
            // the plan row being visited.
            strSelectedDate = dtCust.getRow(intPosition).get("route_date");
            strCustCode = PlanCode[intPosition];
            strCustName = PlanName[intPosition];


            Cursor csr;
            cls_mst_cust custDB = EchoPlusApp.getInstance().getCustomerDB();
            if (aryDepartment[position].equals(getString(R.string.mst_cust_all_department))) {
                csr = custDB.RetrievePrePlanContactAll(strCustCode, cls_variable.getContSortString(), strSelectedDate);
            } else {
                csr = custDB.RetrievePrePlanContact(aryDepartment[position], strCustCode, cls_variable.getContSortString(), strSelectedDate);
            }


            // An empty cursor leaves dtContact empty. Errors are shown in an error dialog.
            if (csr.moveToFirst()) {
                do {
                    cls_datatable.cls_datarow dr = dtContact.newRow();
                    dr.set("cont_code", csr.getString(csr.getColumnIndex("cont_code")));
                    dr.set("cont_name", csr.getString(csr.getColumnIndex("cont_name")));
                    dr.set("speciality_name", csr.getString(csr.getColumnIndex("speciality_name")));
                    dr.set("position_name", csr.getString(csr.getColumnIndex("position_name")));
                    dr.set("tel_no_1", csr.getString(csr.getColumnIndex("tel_no_1")));
                    dr.set("xfield_1", csr.getString(csr.getColumnIndex("xfield_1")));
                    dr.set("xfield_2", csr.getString(csr.getColumnIndex("xfield_2")));
                    dr.set("visit_freq", csr.getString(csr.getColumnIndex("visit_freq")));
                    dr.set("cont_class", csr.getString(csr.getColumnIndex("cont_class")));
                    dtContact.add(dr);
                } while (csr.moveToNext());
                csr.close();
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, ex.getMessage());
        }
    }

    /**
     * Closes the dialog and starts the visit with the tapped contact. promptContact calls this
     * with position 0 when exactly one contact exists.
     */
    private void lvContactOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            ContactDialog.dismiss();
            selectedCont = position;
            StartVisit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

        /**
         * Entry point for a visit from the plan row at intPosition. It fills the department
         * spinner and refuses route dates before today. It then returns the visit already running,
         * asks to end it, starts a visit at once for a single contact, or shows the contact
         * dialog.
         */
        private void promptContact() {
            try {

                String strRouteDate = dtCust.getRow(intPosition).get("route_date");
                strCustCode = dtCust.getRow(intPosition).get("cust_code");
                cls_mst_cust custDB = EchoPlusApp.getInstance().getCustomerDB();
                ArrayList<String> department = new ArrayList<String>();

                Cursor csr = custDB.RetrievePrePlanContactInfo(strCustCode, strRouteDate);

                if (csr.moveToFirst()) {
                    do {
                        // Null department names are skipped. The all-department entry is always
                        // added last.
                        if (csr.getString(csr.getColumnIndex("dept_name")) != null) {
                            department.add(csr.getString(csr.getColumnIndex("dept_name")));
                        }
                    } while (csr.moveToNext());
                    csr.close();
                }
                department.add(getString(R.string.mst_cust_all_department));
                aryDepartment = (String[]) department.toArray(new String[department.size()]);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        this,
                        android.R.layout.simple_dropdown_item_1line, aryDepartment);
                adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                spnDepartment.setAdapter(adapter);
                // Preselects the all-department entry, which is the last position.
                spnDepartment.setSelection(aryDepartment.length - 1);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date dataStart = sdf.parse(strRouteDate);
                Date dToday = new Date();
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String reportDate = df.format(dataStart);
                String reportDate2 = df.format(dToday);
                // Same-day dates are compared as text first because the parsed route date is
                // midnight and would count as earlier than now. Only earlier days show the
                // message.
                if (!reportDate.equals(reportDate2)) {
                    if (dataStart.compareTo(dToday) < 0) {
                        cls_dialog.Info(this, getString(R.string.visit_pass_date));
                        return;
                    }
                }
                // With a visit already timed in, no new visit starts. The same customer returns
                // the running visit's details as the result; another customer opens the end-visit
                // dialog.
                if (cls_menu_new.getClsModules().isTimeInStarted()) {
                    // Trims whitespace on both sides so a padded code still matches; " C001 "
                    // becomes C001.
                    curVisitingCustCode = cls_mst_custplan.rtrim(ltrim(curVisitingCustCode));
                    if (strCustCode != null && curVisitingCustCode != null) {
                        if (curVisitingCustCode.equals(strCustCode)) {
                            ContactDialog.dismiss();
                            Intent data = new Intent();

                            data.putExtra("cust_code", curVisitingCustCode);
                            data.putExtra("cust_name", curVisitingCustName);
                            data.putExtra("cont_code", curVisitingContCode);
                            data.putExtra("cont_name", curVisitingContName);
                            data.putExtra("VISIT_ID", strVisitId);
                            strAreaCode = cls_variable.getSalesAreaCode();
                            data.putExtra("sales_area_code", strAreaCode);

                            data.putExtra("back_date", strBackDate);
                            setResult(RESULT_OK, data);
                            finish();
                        } else if (!curVisitingCustCode.equals(strCustCode)) {
                            cls_menu_new.getClsModules().showEndVisitDialog(this, this, null, curVisitingCustCode, curVisitingCustName, curVisitingContCode, curVisitingContName, strVisitId, strPhoneInd);
                        }
                    }
                } else {
                    // One entry means only the all-department item; two means a single real
                    // department at position 0. Either way position 0 is loaded at once instead of
                    // waiting for the spinner.
                    if ((department.size() == 1) || (department.size() == 2)) {
                        spnDepartmentOnItemSelected(null, null, 0, 0);
                        //if there is only one contact, skip the contact dialog
                        if (dtContact.getRowSize() == 1) {
                            lvContactOnItemClick(null, null, 0, 0);
                        } else {
                            ContactDialog.show();
                        }
                    } else {
                        ContactDialog.show();
                    }
                }
            } catch (Exception ex) {
                cls_dialog.Err(this, ex.getMessage());
            }
        }

        /**
         * Builds dtAcct, the contacts offered for a visit, and mContRoute, the department list,
         * then shows the contact dialog. Contacts come from the plan add-on rows when any exist
         * for this customer and route date, otherwise from all of the customer's contacts.
         */
        public void LoadContact() {

            String strDepartment = "";
            String strContact = "";

            mContRoute = new ArrayList<Route>();

            String strRouteDate = dtCust.getRow(intPosition).get("route_date");

            cls_mst_cust custDB = EchoPlusApp.getInstance().getCustomerDB();
            // Uses the parallel plan arrays at intPosition for the customer being visited.
            strCustCode = PlanCode[intPosition];
            strCustName = PlanName[intPosition];

            Cursor csrCustPlanAddOn = DB.RetrieveCustPlantAddOn(strCustCode, strRouteDate);
            dtAcct = new cls_datatable();
            String[] cols = new String[]{"cont_code", "cont_name", "cust_code", "dept_name", "speciality_name", "position_name", "tel_no_1", "xfield_1", "xfield_2",
                    "visit_freq"};
            dtAcct.addAllColumns(cols);
                // Without add-on rows, a single contact starts the visit at once. It starts
                // directly when the contact has a department, and through CheckInstantVisit when
                // it has none.
                if (csrCustPlanAddOn.getCount() == 0) {
                    Cursor csrAllContact = custDB.RetrieveAllContactInfo(strCustCode);
                    if (csrAllContact.getCount() == 1) {
                        if (csrAllContact.moveToFirst()) {
                            if (!cls_format.NullToEmpty(csrAllContact.getString(csrAllContact.getColumnIndexOrThrow("dept_name"))).equals("")) {
                                strContCode = csrAllContact.getString(csrAllContact.getColumnIndexOrThrow("cont_code"));
                                strContName = csrAllContact.getString(csrAllContact.getColumnIndexOrThrow("cont_name"));

                                strPhoneInd = "V";
                                csrAllContact.close();
                                StartVisit();
                                return;
                            } else {
                                if (CheckInstantVisit(csrAllContact.getString(csrAllContact.getColumnIndexOrThrow("dept_name")))) {
                                    strPhoneInd = "V";
                                    csrAllContact.close();
                                    StartVisit();
                                    return;
                                }
                            }
                        }
                    }
                // Otherwise every contact of the customer is copied into dtAcct.
                if (csrAllContact.moveToFirst())
                do {
                    cls_datatable.cls_datarow dr = dtAcct.newRow();
                    dr.set("cont_code", csrAllContact.getString(csrAllContact.getColumnIndex("cont_code")));
                    dr.set("cont_name", csrAllContact.getString(csrAllContact.getColumnIndex("cont_name")));
                    dr.set("cust_code", csrAllContact.getString(csrAllContact.getColumnIndex("cust_code")));
                    dr.set("dept_name", csrAllContact.getString(csrAllContact.getColumnIndex("dept_name")));
                    dr.set("speciality_name", csrAllContact.getString(csrAllContact.getColumnIndex("speciality_name")));
                    dr.set("position_name", csrAllContact.getString(csrAllContact.getColumnIndex("position_name")));
                    dr.set("tel_no_1", csrAllContact.getString(csrAllContact.getColumnIndex("tel_no_1")));
                    dr.set("xfield_1", csrAllContact.getString(csrAllContact.getColumnIndex("xfield_1")));
                    dr.set("xfield_2", csrAllContact.getString(csrAllContact.getColumnIndex("xfield_2")));
                    dr.set("visit_freq", csrAllContact.getString(csrAllContact.getColumnIndex("visit_freq")));
                    dtAcct.add(dr);
                } while (csrAllContact.moveToNext());
            } else {
                // Distinct non-empty department names and contact codes taken from the add-on
                // rows.
                ArrayList<String> department = new ArrayList<String>();
                ArrayList<String> contact = new ArrayList<String>();
                if (csrCustPlanAddOn.moveToFirst()) {
                    do {
                        if (!department.contains(csrCustPlanAddOn.getString(csrCustPlanAddOn.getColumnIndex("dept_name"))) && !cls_format.NullToEmpty(csrCustPlanAddOn.getString(csrCustPlanAddOn.getColumnIndex("dept_name"))).equals("")) {
                            department.add(csrCustPlanAddOn.getString(csrCustPlanAddOn.getColumnIndex("dept_name")));
                        }
                        if (!contact.contains(csrCustPlanAddOn.getString(csrCustPlanAddOn.getColumnIndex("cont_code"))) && !cls_format.NullToEmpty(csrCustPlanAddOn.getString(csrCustPlanAddOn.getColumnIndex("cont_code"))).equals("")) {
                            contact.add(csrCustPlanAddOn.getString(csrCustPlanAddOn.getColumnIndex("cont_code")));
                        }
                    } while (csrCustPlanAddOn.moveToNext());
                }
                if (contact.size() != 0) {
                    strContact = "";
                    for (int i = 0; i < contact.size(); i++) {
                        // Builds a list for a quoted IN clause. C1 and C2 give ','C1','C2, and
                        // substring(3) cuts the first three characters, leaving C1','C2.
                        strContact = strContact + "','" + contact.get(i);
                    }
                    strContact = strContact.substring(3);
                    Cursor csrContactInfo = custDB.RetrieveContactInfoByContact(strContact, strCustCode);
                    if (csrContactInfo.moveToFirst()) {
                        do {
                            cls_datatable.cls_datarow dr = dtAcct.newRow();
                            dr.set("cont_name", csrContactInfo.getString(csrContactInfo.getColumnIndex("cont_name")));
                            dr.set("cont_code", csrContactInfo.getString(csrContactInfo.getColumnIndex("cont_code")));
                            dr.set("cust_code", csrContactInfo.getString(csrContactInfo.getColumnIndex("cust_code")));
                            dr.set("dept_name", csrContactInfo.getString(csrContactInfo.getColumnIndex("dept_name")));
                            dr.set("speciality_name", csrContactInfo.getString(csrContactInfo.getColumnIndex("speciality_name")));
                            dr.set("position_name", csrContactInfo.getString(csrContactInfo.getColumnIndex("position_name")));
                            dr.set("tel_no_1", csrContactInfo.getString(csrContactInfo.getColumnIndex("tel_no_1")));
                            dr.set("xfield_1", csrContactInfo.getString(csrContactInfo.getColumnIndex("xfield_1")));
                            dr.set("xfield_2", csrContactInfo.getString(csrContactInfo.getColumnIndex("xfield_2")));
                            dr.set("visit_freq", csrContactInfo.getString(csrContactInfo.getColumnIndex("visit_freq")));
                            dtAcct.add(dr);
                        } while (csrContactInfo.moveToNext());
                    }

                }
                if (department.size() != 0) {
                    strDepartment = "";
                    for (int i = 0; i < department.size(); i++) {
                        strDepartment = strDepartment + "','" + department.get(i);
                    }
                    strDepartment = strDepartment.substring(3);
                    // Contacts found by department are added only for departments not yet in
                    // dtAcct, so a department already covered by a listed contact is not repeated.
                    Cursor csrDepartment = custDB.RetrieveContactInfoByDepartment(strDepartment, strCustCode);
                    if (csrDepartment.moveToFirst()) {
                        do {
                            HashMap<String, String> condition = new HashMap<String, String>();
                            condition.put("dept_name", csrDepartment.getString(csrDepartment.getColumnIndex("dept_name")));
                            cls_datatable.cls_datarow[] dr2 = dtAcct.select(condition);
                            if (dr2.length <= 0) {
                                cls_datatable.cls_datarow dr = dtAcct.newRow();
                                dr.set("cont_name", csrDepartment.getString(csrDepartment.getColumnIndex("cont_name")));
                                dr.set("cont_code", csrDepartment.getString(csrDepartment.getColumnIndex("cont_code")));
                                dr.set("cust_code", csrDepartment.getString(csrDepartment.getColumnIndex("cust_code")));
                                dr.set("dept_name", csrDepartment.getString(csrDepartment.getColumnIndex("dept_name")));
                                dr.set("speciality_name", csrDepartment.getString(csrDepartment.getColumnIndex("speciality_name")));
                                dr.set("position_name", csrDepartment.getString(csrDepartment.getColumnIndex("position_name")));
                                dr.set("tel_no_1", csrDepartment.getString(csrDepartment.getColumnIndex("tel_no_1")));
                                dr.set("xfield_1", csrDepartment.getString(csrDepartment.getColumnIndex("xfield_1")));
                                dr.set("xfield_2", csrDepartment.getString(csrDepartment.getColumnIndex("xfield_2")));
                                dr.set("visit_freq", csrDepartment.getString(csrDepartment.getColumnIndex("visit_freq")));
                                dtAcct.add(dr);
                            }
                        } while (csrDepartment.moveToNext());
                    }
                }
            }
        ArrayList<String> aryRoute = new ArrayList<String>();
            // The all-department entry comes first; ShowContactDialog relies on position 0 being
            // this entry.
            Route route = new Route(getString(R.string.mst_cust_all_department), getString(R.string.mst_cust_all_department));
            mContRoute.add(route);
            for (cls_datatable.cls_datarow dr3 : dtAcct.getAllRows()) {
                // Each department name is added once, in the order it first appears in dtAcct.
                if (!aryRoute.contains(dr3.get("dept_name"))) {
                    aryRoute.add(dr3.get("dept_name"));
                    route = new Route(dr3.get("dept_name"), dr3.get("dept_name"));
                    mContRoute.add(route);
                }
            }

            ShowContactDialog();
    }



    /**
     * Ends the screen with RESULT_OK and an intent carrying the customer, the contact, a new visit
     * id from GenTxnNo with VISIT, the sales area and back_date. The contact is read from
     * dtContact at selectedCont, so that row must exist.
     */
    private void StartVisit() {

        strAreaCode = cls_variable.getSalesAreaCode();
        strVisitId = cls_gen_txn_no.GenTxnNo("VISIT");
        strContCode = dtContact.getRow(selectedCont).get("cont_code");
        strContName = dtContact.getRow(selectedCont).get("cont_name");
        Intent data = new Intent();

        data.putExtra("cust_code", strCustCode);
        data.putExtra("cust_name", strCustName);
        data.putExtra("cont_code", strContCode);
        data.putExtra("cont_name", strContName);
        data.putExtra("VISIT_ID", strVisitId);
        data.putExtra("sales_area_code", strAreaCode);

        data.putExtra("back_date", strBackDate);

        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Creates the bottom menu with an add item. With All selected it shows a hint; otherwise it
     * opens the pick dialog on strFixDate.
     */
    public void SetupMenu() throws Exception {
        Menu = new cls_menu(this);
        mnuAdd = Menu.newMenuItem(R.drawable.btn_btm_add);
        mnuAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Spinner spPlanDate = (Spinner) findViewById(R.id.frm_mst_custplan_cboDate);
                if (spPlanDate.getSelectedItem().toString() == "All") {
                    ShowMsg();
                } else {
                    // strFixDate is the last concrete date chosen in the spinner, so the dialog
                    // opens on a real date.
                    strDate = strFixDate;
                    LoadCustList();
                }
            }
        });

        Menu.addMenuItem(mnuAdd);
        Menu.create();

    }


    /**
     * Maps Calendar.DAY_OF_WEEK values 1 to 7 to English names, Sunday first. Any other value
     * gives an empty string.
     */
    private String getDay(Integer intDay) {
        String strDays = "";
        switch (intDay) {
            case 1:
                strDays = "Sunday";
                break;
            case 2:
                strDays = "Monday";
                break;
            case 3:
                strDays = "Tuesday";
                break;
            case 4:
                strDays = "Wednesday";
                break;
            case 5:
                strDays = "Thursday";
                break;
            case 6:
                strDays = "Friday";
                break;
            case 7:
                strDays = "Saturday";
                break;
        }
        return strDays;

    }


    /**
     * Looks up the customer's contacts in one department, with null treated as empty. It returns
     * true when the visit can start without asking: either exactly one contact, stored in
     * strContCode and strContName, or none. With several contacts it fills ContCode and ContName
     * and returns false; errors also return false.
     */
    private boolean CheckInstantVisit(String strDept) {
        try {

            String s = strDept;
            if (s == null)
                s = "";

            Cursor csrDept = custDB.RetrieveContact(s, strCustCode, cls_variable.getContSortString());

            ContCode = new String[csrDept.getCount()];
            ContName = new String[csrDept.getCount()];

            int i = 0;
            if (csrDept.getCount() > 0) {
                // With one row the loop reads the first row, and moveToNext then ends it.
                if (csrDept.getCount() == 1) {
                    do {
                        if (csrDept.moveToFirst()) {
                            ContCode[i] = csrDept.getString(0);
                            ContName[i] = csrDept.getString(1);
                            strContCode = csrDept.getString(0);
                            strContName = csrDept.getString(1);
                            i++;
                        }
                    } while (csrDept.moveToNext());
                    return true;
                } else {
                    if (csrDept.moveToFirst()) {
                        do {
                            ContCode[i] = csrDept.getString(0);
                            ContName[i] = csrDept.getString(1);
                            i++;
                        } while (csrDept.moveToNext());
                    }
                }
            } else {
                return true;
            }

        } catch (Exception ex) {
            cls_dialog.Err(this, ex.getMessage());
        }
        return false;
    }

    /**
     * Makes the same decision over dtAcct instead of the database. It uses all rows when strDept
     * equals the all-department string, otherwise the rows whose dept_name matches. It also builds
     * ContInfo, one multi-line text per contact for the dialog list.
     */
    private boolean CheckInstantVisit2(String strDept) {
        try {

            cls_datatable.cls_datarow[] dr;

            HashMap<String, String> condition = new HashMap<String, String>();
            condition.put("dept_name", strDept);
            // The department name is compared with the all-department resource string; any other
            // text is used as a dept_name filter.
            if (strDept.equals(getString(R.string.mst_custplan_all_department))) {
                dr = dtAcct.getAllRows().toArray(new cls_datatable.cls_datarow[dtAcct.getRowSize()]);
            } else {
                dr = dtAcct.select(condition);
            }

            ContCode = new String[dr.length];
            ContName = new String[dr.length];
            ContInfo = new String[dr.length];

            int i = 0;
            if (dr.length > 0) {
                if (dr.length == 1) {
                    for (i = 0; i < dr.length; i++) {
                        String strSpeciality = "";
                        String strPositionName = "";
                        String strTelNo1 = "";
                        String strXField1 = "";
                        String strXField2 = "";
                        String strVisitFreq1 = "";
                        // Empty fields still print their label. A blank phone shows the tel label
                        // followed by a colon and a space.
                        if (cls_format.NullToEmpty(dr[i].get("speciality_name")).equals("")) {
                            strSpeciality = getString(R.string.mst_cust_speciality) + ": ";
                        } else {
                            strSpeciality = getString(R.string.mst_cust_speciality) + ": " + dr[i].get("speciality_name");
                        }
                        if (cls_format.NullToEmpty(dr[i].get("position_name")).equals("")) {
                            strPositionName = getString(R.string.mst_cust_position) + ": ";
                        } else {
                            strPositionName = getString(R.string.mst_cust_position) + ": " + dr[i].get("position_name");
                        }
                        if (cls_format.NullToEmpty(dr[i].get("tel_no_1")).equals("")) {
                            strTelNo1 = getString(R.string.mst_cust_tel) + ": ";
                        } else {
                            strTelNo1 = getString(R.string.mst_cust_tel) + ": " + dr[i].get("tel_no_1");
                        }
                        if (cls_format.NullToEmpty(dr[i].get("xfield_1")).equals("")) {
                            strXField1 = getString(R.string.mst_cust_info_xfield1) + ": ";
                        } else {
                            strXField1 = getString(R.string.mst_cust_info_xfield1) + ": " + dr[i].get("xfield_1");
                        }
                        if (cls_format.NullToEmpty(dr[i].get("xfield_2")).equals("")) {
                            strXField2 = getString(R.string.mst_cust_info_xfield2) + ": ";
                        } else {
                            strXField2 = getString(R.string.mst_cust_info_xfield2) + ": " + dr[i].get("xfield_2");
                        }
                        if (cls_format.NullToEmpty(dr[i].get("visit_freq")).equals("")) {
                            strVisitFreq1 = getString(R.string.mst_cust_info_visit_freq) + ": ";
                        } else {
                            strVisitFreq1 = getString(R.string.mst_cust_info_visit_freq) + ": " + dr[i].get("visit_freq");
                        }
                        ContCode[i] = dr[i].get("cont_code");
                        ContName[i] = dr[i].get("cont_name");
                        // Each ContInfo text holds the code, the name, then speciality, position,
                        // phone, the two extra fields and visit frequency, one per line, ending in
                        // a newline.
                        ContInfo[i] = dr[i].get("cont_code") + "\n" + dr[i].get("cont_name") + "\n" + strSpeciality + "\n" + strPositionName + "\n" + strTelNo1 + "\n" + strXField1 + "\n" + strXField2 + "\n" + strVisitFreq1 + "\n";
                        strContCode = dr[i].get("cont_code");
                        strContName = dr[i].get("cont_name");
                    }
                    // A single contact also becomes the current contact. With no contacts the
                    // method returns true and leaves the arrays empty.
                    return true;
                } else {
                    for (i = 0; i < dr.length; i++) {
                        String strSpeciality = "";
                        String strPositionName = "";
                        String strTelNo1 = "";
                        String strXField1 = "";
                        String strXField2 = "";
                        String strVisitFreq1 = "";
                        if (cls_format.NullToEmpty(dr[i].get("speciality_name")).equals("")) {
                            strSpeciality = getString(R.string.mst_cust_speciality) + ": ";
                        } else {
                            strSpeciality = getString(R.string.mst_cust_speciality) + ": " + dr[i].get("speciality_name");
                        }
                        if (cls_format.NullToEmpty(dr[i].get("position_name")).equals("")) {
                            strPositionName = getString(R.string.mst_cust_position) + ": ";
                        } else {
                            strPositionName = getString(R.string.mst_cust_position) + ": " + dr[i].get("position_name");
                        }
                        if (cls_format.NullToEmpty(dr[i].get("tel_no_1")).equals("")) {
                            strTelNo1 = getString(R.string.mst_cust_tel) + ": ";
                        } else {
                            strTelNo1 = getString(R.string.mst_cust_tel) + ": " + dr[i].get("tel_no_1");
                        }
                        if (cls_format.NullToEmpty(dr[i].get("xfield_1")).equals("")) {
                            strXField1 = getString(R.string.mst_cust_info_xfield1) + ": ";
                        } else {
                            strXField1 = getString(R.string.mst_cust_info_xfield1) + ": " + dr[i].get("xfield_1");
                        }
                        if (cls_format.NullToEmpty(dr[i].get("xfield_2")).equals("")) {
                            strXField2 = getString(R.string.mst_cust_info_xfield2) + ": ";
                        } else {
                            strXField2 = getString(R.string.mst_cust_info_xfield2) + ": " + dr[i].get("xfield_2");
                        }
                        if (cls_format.NullToEmpty(dr[i].get("visit_freq")).equals("")) {
                            strVisitFreq1 = getString(R.string.mst_cust_info_visit_freq) + ": ";
                        } else {
                            strVisitFreq1 = getString(R.string.mst_cust_info_visit_freq) + ": " + dr[i].get("visit_freq");
                        }
                        ContCode[i] = dr[i].get("cont_code");
                        ContName[i] = dr[i].get("cont_name");
                        ContInfo[i] = dr[i].get("cont_code") + "\n" + dr[i].get("cont_name") + "\n" + strSpeciality + "\n" + strPositionName + "\n" + strTelNo1 + "\n" + strXField1 + "\n" + strXField2 + "\n" + strVisitFreq1 + "\n";
                    }
                }
            } else {
                return true;
            }

        } catch (Exception ex) {
            cls_dialog.Err(this, ex.getMessage());
        }
        return false;
    }


    /**
     * Shows the department spinner over mContRoute and, for the chosen department, a list of
     * ContInfo texts. Tapping an entry sets the contact and starts the visit.
     */
    private void ShowContactDialog() {
        try {

            // Replaces the shared dialog field, so later lookups through dialog, such as the one
            // in LoadCustomer, reach this contact layout.
            dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.frm_mst_custplan_cont);
            mAdapter= new ArrayAdapter<Route>(this, R.layout.frm_spinner_text, mContRoute);
            mAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            spnDepartment = (Spinner) dialog.findViewById(R.id.frm_mst_custplan_cont_cboDept);
            spnDepartment.setAdapter(mAdapter);
            spnDepartment.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int position, long arg3) {
                    Route route = (Route) mAdapter.getItem(position);

                    // Position 0 is the all-department entry that LoadContact adds first. The
                    // literal All Department is passed for it.
                    if (position == 0) {
                        CheckInstantVisit2("All Department");
                    } else {
                        CheckInstantVisit2(route.getValue());
                    }
                    ListView list = (ListView) dialog.findViewById(R.id.frm_mst_custplan_cont_lvCustList);
                    list.setItemsCanFocus(false);
                    // The list is rebuilt from ContInfo after CheckInstantVisit2 refills it, so
                    // list positions match ContCode and ContName.
                    list.setAdapter(new ArrayAdapter(dialog.getContext(),
                            android.R.layout.simple_list_item_1, ContInfo));
                    list.setItemsCanFocus(false);
                    // Wire the list action handler
                    list.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            if (position > -1) {
                                strContCode = ContCode[position].toString();
                                strContName = ContName[position].toString();
                            }
                            dialog.cancel();
                            StartVisit();
                        }
                    });

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            // Selecting position 0 fills the list for all departments before the dialog appears.
            spnDepartment.setSelection(0);
            dialog.show();
        } catch (Exception ex) {
            cls_dialog.Err(this, ex.getMessage());
        }
    }


    //Customer
    private void lvCustOnItemClick(AdapterView<?> arg0, View arg1,
                                   int position, long arg3) {
        // Both the static SELECTED_CUST and intPosition take the tapped position before anything
        // reads the parallel arrays.
        SELECTED_CUST = position;
        intPosition = position;
        if (position > -1) {
            try {
                // Opens the add-on screen for this customer with the spinner's date and the row's
                // status. Request code 1 reloads the plan on return.
                Intent i = new Intent(this, cls_mst_custplan_addon.class);
                Bundle Data = new Bundle();
                ListView view = (ListView) findViewById(R.id.frm_mst_custplan_lvplan);

                Spinner spPlanDate = (Spinner) findViewById(R.id.frm_mst_custplan_cboDate);
                Data.putString("cust_code", PlanCode[intPosition]);
                Data.putString("route_date", (String) spPlanDate.getSelectedItem());
                Data.putString("txn_status", PlanStatus[intPosition]);
                i.putExtras(Data);
                startActivityForResult(i, 1);
            } catch (Exception ex) {
                cls_dialog.Info(this, ex.getMessage());
            }
        }
    }

    private void lvCustOnItemLongClick(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
        // A long press only records the position and opens the action menu. Failures are shown in
        // an info dialog.
        SELECTED_CUST = position;
        if (position > -1) {
            try {
                ActionPrompt(arg0, arg1, position, arg3);
            } catch (Exception ex) {
                cls_dialog.Info(this, ex.getMessage());
            }
        }
    }



    /**
     * Shown when adding is tried while All is selected in the date spinner.
     */
    private void ShowMsg() {
        Toast.makeText(this, "Please Select/Create New Date Before Adding Customer", Toast.LENGTH_LONG).show();
    }

    private void mnuHelpOnClick(View v) {
        // Help opens with request code 0, which onActivityResult ignores.
        Intent i = new Intent(this, cls_help.class);
        Bundle rptData = new Bundle();
        rptData.putString("topic_name", getString(R.string.preplan));
        i.putExtras(rptData);
        startActivityForResult(i, 0);
    }

    /**
     * Opens the filter dialog, prefilled from visitFilter, the classFilter bits and the xfield
     * search flags. OK stores the new visit and class choices and reloads the pick list through
     * LoadCustomer.
     */
    private void btnFilterOnClick(View v) {

        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.filter_dialog, null);
        RadioGroup  visitFilterGroup = (RadioGroup)dialogView.findViewById(R.id.visitFilter);
        if(visitFilter==SHOW_ALL)
        	visitFilterGroup.check(R.id.showall);
        else if(visitFilter==VISITED_ONLY)
        	visitFilterGroup.check(R.id.visitedOnly);
		else
			visitFilterGroup.check(R.id.unvisitOnly);

        //Use bitwise mask operation to show corresponding class check box
        if((classFilter&CLASSA)==CLASSA)
        	((CheckBox)dialogView.findViewById(R.id.classA)).setChecked(true);
        else
        	((CheckBox)dialogView.findViewById(R.id.classA)).setChecked(false);
        
        // Bit 2 is class B, 4 is class C and 8 the other classes. classFilter 10 checks only B and
        // Other.
        if((classFilter&CLASSB)==CLASSB)
        	((CheckBox)dialogView.findViewById(R.id.classB)).setChecked(true);
        else
        	((CheckBox)dialogView.findViewById(R.id.classB)).setChecked(false);
        
        if((classFilter&CLASSC)==CLASSC)
        	((CheckBox)dialogView.findViewById(R.id.classC)).setChecked(true);
        else
        	((CheckBox)dialogView.findViewById(R.id.classC)).setChecked(false);
        
        if((classFilter&CLASSOTH)==CLASSOTH)
        	((CheckBox)dialogView.findViewById(R.id.classOth)).setChecked(true);
        else
        	((CheckBox)dialogView.findViewById(R.id.classOth)).setChecked(false);
        
		CheckBox xField1Search = (CheckBox)dialogView.findViewById(R.id.chk_box_search_xfield1);
		xField1Search.setChecked(isXField1Search);
		CheckBox xField2Search = (CheckBox)dialogView.findViewById(R.id.chk_box_search_xfield2);
		xField2Search.setChecked(isXField2Search);
		CheckBox xField3Search = (CheckBox)dialogView.findViewById(R.id.chk_box_search_xfield3);
		xField3Search.setChecked(isXField3Search);
		CheckBox xField4Search = (CheckBox)dialogView.findViewById(R.id.chk_box_search_xfield4);
		xField4Search.setChecked(isXField4Search);

        // OK handler. It reads the radio group and class boxes from the dialog being shown, then
        // reloads the customer list.
        DialogInterface.OnClickListener okBtn = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
				RadioGroup  groupFilter= (RadioGroup)((AlertDialog) arg0).findViewById(R.id.visitFilter);
				// When no radio button is checked, no case matches and visitFilter keeps its old
				// value.
				switch(groupFilter.getCheckedRadioButtonId()){
                    case R.id.showall:
                        visitFilter = SHOW_ALL;
                        break;

                    case R.id.unvisitOnly:
                        visitFilter = UNVISIT_ONLY;
                        break;

                    case R.id.visitedOnly:
                        visitFilter = VISITED_ONLY;
                        break;
                }
                classFilter=ALL_CLASSES; //initial status - all classes are checked.
                CheckBox classAChkBox = (CheckBox)((AlertDialog) arg0).findViewById(R.id.classA);
                	// Starting from 15, a checked box ORs its bit in, which changes nothing, and
                	// an unchecked box XORs it out. Unchecking A and C gives 15^1=14, then
                	// 14^4=10.
                	if(classAChkBox.isChecked())
                		classFilter=classFilter|CLASSA;
                	else
                		classFilter=classFilter^CLASSA;
                	
                CheckBox classBChkBox = (CheckBox)((AlertDialog) arg0).findViewById(R.id.classB);
                	if(classBChkBox.isChecked())
                		classFilter=classFilter|CLASSB;
                	else
                		classFilter=classFilter^CLASSB;
                CheckBox classCChkBox = (CheckBox)((AlertDialog) arg0).findViewById(R.id.classC);
                	if(classCChkBox.isChecked())
                		classFilter=classFilter|CLASSC;
                	else
                		classFilter=classFilter^CLASSC;
                CheckBox othChkBox = (CheckBox)((AlertDialog) arg0).findViewById(R.id.classOth);
	            	if(othChkBox.isChecked())
	            		classFilter=classFilter|CLASSOTH;
	            	else
	            		classFilter=classFilter^CLASSOTH;
	            	
				CheckBox xField1Search = (CheckBox)((AlertDialog) arg0).findViewById(R.id.chk_box_search_xfield1);
				isXField1Search = xField1Search.isChecked();
				CheckBox xField2Search = (CheckBox)((AlertDialog) arg0).findViewById(R.id.chk_box_search_xfield2);
				isXField2Search = xField2Search.isChecked();
				CheckBox xField3Search = (CheckBox)((AlertDialog) arg0).findViewById(R.id.chk_box_search_xfield3);
				isXField3Search = xField3Search.isChecked();
				CheckBox xField4Search = (CheckBox)((AlertDialog) arg0).findViewById(R.id.chk_box_search_xfield4);
				isXField4Search = xField4Search.isChecked();
				isXFieldSearchOnly = isXField1Search || isXField2Search || isXField3Search || isXField4Search;

                // Rebuilds the pick list under the new filters.
                LoadCustomer();
            }
        };

        // Uses the light Holo dialog theme. Cancel has no listener, so it changes nothing.
        AlertDialog dialog = new AlertDialog.Builder(this,
                AlertDialog.THEME_HOLO_LIGHT)
            .setView(dialogView)
            .setTitle(R.string.filters)
            .setPositiveButton(getString(R.string.txn_so_btn_ok),okBtn)
            .setNegativeButton(getString(R.string.mnu_cancel),null)
            .create();
        dialog.show();


    }


    /**
     * Fills the pick dialog's list with customers of the selected route for strDate, after
     * applying the visit and class filters. Results go to dtCustSearch and mCust and are shown
     * through SwitchAdapterCust.
     */
    private void LoadCustomer() {
        try {
            // The route spinner must already have an adapter, which means LoadCustList has run
            // with at least one route. Otherwise the error appears in an info dialog.
            int position = cboRoute.getSelectedItemPosition();
            Route route = (Route) mAdapter.getItem(position);

            Calendar today = Calendar.getInstance();
            strTodayDate = cls_format.formatShortDate(today.getTime());


            btnDate.setText(strDate);

            dtCustSearch.clear();
            mCust.clear();

            boolean addFlag = false;
            //Variables to indicate the use has selected all classes or all classes except CLASSA, CLASSB and CLASSC
            boolean custClassFlag = false;
            boolean otherCustClassFlag = false;
            //Array lists to store the selected customer classes and on other than selected customer classes
            ArrayList<String> filterCustClass = null;
            ArrayList<String> notInCustClass= new ArrayList<String>();
            // When all classes are on, the class test is skipped. Otherwise the A, B and C bits
            // build a whitelist, and the Other bit admits any class outside A, B and C.
            // classFilter 10 gives the whitelist [B] plus Other, so classes B and D pass and A
            // fails.
            if(classFilter==ALL_CLASSES){
            	custClassFlag = true;
            }else{
            	filterCustClass = new ArrayList<String>();
	            if((classFilter&CLASSA)==CLASSA)
	            	filterCustClass.add(CLASS_A);
	            if((classFilter&CLASSB)==CLASSB)
	            	filterCustClass.add(CLASS_B);
	            if((classFilter&CLASSC)==CLASSC)
	            	filterCustClass.add(CLASS_C);
	            if((classFilter&CLASSOTH)==CLASSOTH){
	            	notInCustClass.add(CLASS_A);
					notInCustClass.add(CLASS_B);
					notInCustClass.add(CLASS_C);
					otherCustClassFlag = true;
	            }
            }
            String strTxtSearch = txtCust.getText().toString().trim();
            Cursor csr;
            // For an extra-field search, the trimmed, upper-cased text goes under all four xfield
            // keys of the filter query. The normal search passes the trimmed text unchanged.
            if(isXFieldSearchOnly){
            	
            	HashMap<String, String> condition = new HashMap<String, String>();

				condition.put("xfield_1", strTxtSearch.trim().toUpperCase(Locale.getDefault()));
				condition.put("xfield_2", strTxtSearch.trim().toUpperCase(Locale.getDefault()));
	            condition.put("xfield_3",  strTxtSearch.trim().toUpperCase(Locale.getDefault()));
	            condition.put("xfield_4",  strTxtSearch.trim().toUpperCase(Locale.getDefault()));
	            csr = custDB.getCustListByPreplanFilter(route.getValue(),strTodayDate, cls_variable.getCustomerSortString(),condition,strDate);
            }else{
            	csr = custDB.getCustListByPreplan(route.getValue(),strTodayDate, cls_variable.getCustomerSortString(),strTxtSearch,strDate);
            	
            }
            if (csr.moveToFirst()) {
                do {
                	addFlag = false;
                	boolean visitFlag = false;
                	String visitDate = csr.getString(csr.getColumnIndex("visit"));
                	String custClass = csr.getString(csr.getColumnIndex("cust_class"));
                	// Visited means the visit column equals today's short date exactly, so an
                	// older visit date counts as unvisited.
                	if(strTodayDate.equals(visitDate))
                		visitFlag = true;
                	// The visit filter is tested first, then the class. Show-all accepts every
                	// row, visited-only needs a visit today, and unvisited-only needs none.
                	if( (visitFilter == SHOW_ALL) || (visitFilter==VISITED_ONLY && visitFlag) || (visitFilter==UNVISIT_ONLY && !visitFlag)){
                		if( (custClassFlag) || (filterCustClass.contains(custClass))){
                    		addFlag = true;
                    	}else if(otherCustClassFlag && !notInCustClass.contains(custClass)){
                    		addFlag = true;
                    	}
                	}
                	if(addFlag){
	                    cls_datatable.cls_datarow dr = dtCustSearch.newRow();
		                dr.set("ind", csr.getString(csr.getColumnIndex("ind")));
		                dr.set("priority_ind", csr.getString(csr.getColumnIndex("priority_ind")));
		                dr.set("cust_class", csr.getString(csr.getColumnIndex("cust_class")));
		                dr.set("visit", csr.getString(csr.getColumnIndex("visit")));
		                // The search row's name reads code-name, for example C001-Alpha, while
		                // cust_code stays separate for selection.
		                dr.set("cust_name", csr.getString(csr.getColumnIndex("cust_code")) + "-" + csr.getString(csr.getColumnIndex("cust_name")));
		                dr.set("cust_code", csr.getString(csr.getColumnIndex("cust_code")));
		                dr.set("xfield_1", csr.getString(csr.getColumnIndex("xfield_1")));
		                dr.set("xfield_2", csr.getString(csr.getColumnIndex("xfield_2")));
		                dr.set("xfield_3", csr.getString(csr.getColumnIndex("xfield_3")));
		                // ttl_mth_call is read as an int, so a null count shows as 0.
		                String totalCall = Integer.toString(csr.getInt(csr.getColumnIndex("ttl_mth_call")));
		                dr.set("total_call", totalCall);
		                dr.set("last_visit", csr.getString(csr.getColumnIndex("visit")));
		                dtCustSearch.add(dr);

                    Cust cust = new Cust(csr.getString(csr.getColumnIndex("cust_name")), csr.getString(csr.getColumnIndex("cust_code")));
                    mCust.add(cust);
                	}

                } while (csr.moveToNext());
            }
            csr.close();
            csr = null;


            // Looked up through the shared dialog field, so this targets whichever dialog that
            // field holds at the time.
            lstPlan = (ListView) dialog.findViewById(R.id.frm_mst_custplan_lvCustList);

            lstPlan.setAdapter(new SwitchAdapterCust(this, dtCustSearch));

        } catch (
                Exception ex
                )

        {
            cls_dialog.Info(this, "LoadCustomer:" + ex.getMessage());
        }

    }

    private void btnSearchOnClick(View v) {
        try {
            // An empty search box does nothing, so clearing the text does not reload the full
            // list.
            if (txtCust.getText().length() == 0) return;
            LoadCustomer();
        } catch (Exception ex) {
            cls_dialog.Err(this, ex.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns RESULT_OK with no data, closes the screen and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the date picker from a yyyy-MM-dd string by reading fixed positions. A non-numeric
     * part is printed and the previous picker is kept. The parsed month is reduced by one for the
     * zero-based picker.
     */
    public void ConstructDateDialog(View v, String strDate) {
        int year;
        int month;
        int day;

        try {
            year = Integer.parseInt(strDate.substring(0, 4));
            month = Integer.parseInt(strDate.substring(5, 7)) - 1;
            day = Integer.parseInt(strDate.substring(8, 10));
            dateDialog = new DatePickerDialog(v.getContext(), this, year, month, day);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handle activity result by request code
        switch (requestCode) {
            // Request code 1 (add-on screen, customer info, feedback history, customer detail)
            // reloads the plan for the spinner's current entry, whatever the result code.
            case 1:
                try {
                    Spinner spPlanDate = (Spinner) findViewById(R.id.frm_mst_custplan_cboDate);
                    String strSelected = (String) spPlanDate.getSelectedItem();
                    LoadPlan(strSelected);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Expandable list adapter over fixed in-memory groups and children. Ids are simply the
     * positions.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter {
        // Sample data set.  children[i] contains the children (String[]) for groups[i].
        private String[] groups = {"People Names", "Dog Names", "Cat Names", "Fish Names"};
        private String[][] children = {
                {"Arnold", "Barry", "Chuck", "David"},
                {"Ace", "Bandit", "Cha-Cha", "Deuce"},
                {"Fluffy", "Snuggles"},
                {"Goldy", "Bubbles"}
        };

        public Object getChild(int groupPosition, int childPosition) {
            return children[groupPosition][childPosition];
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public int getChildrenCount(int groupPosition) {
            return children[groupPosition].length;
        }

        /**
         * Each row is a plain TextView 64 pixels high, vertically centred, with 36 pixels of left
         * padding.
         */
        public TextView getGenericView() {
            // Layout parameters for the ExpandableListView
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 64);

            TextView textView = new TextView(cls_mst_custplan.this);
            textView.setLayoutParams(lp);
            // Center the text vertically
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // Set the text starting position
            textView.setPadding(36, 0, 0, 0);
            return textView;
        }

        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            TextView textView = getGenericView();
            textView.setText(getChild(groupPosition, childPosition).toString());
            return textView;
        }

        public Object getGroup(int groupPosition) {
            return groups[groupPosition];
        }

        public int getGroupCount() {
            return groups.length;
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TextView textView = getGenericView();
            textView.setText(getGroup(groupPosition).toString());
            return textView;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public boolean hasStableIds() {
            return true;
        }
    }

    /**
     * Simple list over PlanCode that shows code - name from the parallel arrays, with row colours
     * alternating by even and odd position.
     */
    class SwitchAdapterList extends ArrayAdapter<String> {
        Activity context;

        SwitchAdapterList(Activity context) {
            super(context, android.R.layout.simple_list_item_1, PlanCode);
            this.context = context;

        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // Reuses a recycled row when one is given and inflates a new one otherwise.
            if (row == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                row = inflater.inflate(R.layout.frm_mst_custplan_custlist, null);
            }
            if (position % 2 == 0) {
                row.setBackgroundResource(R.color.customer_detail_list_bg_color_alt);
            } else {
                row.setBackgroundResource(R.color.customer_detail_list_bg_color);
            }
            String menu_title = PlanCode[position] + " - " + PlanName[position];
            TextView lblmenu = (TextView) row.findViewById(R.id.lbl_menu);
            lblmenu.setText(menu_title);
            return row;
        }
    }

    /**
     * Pick-list adapter over a filtered customer table. Each row has a check box that adds or
     * removes the customer's code in strSelected.
     */
    class SwitchAdapterCust extends BaseAdapter {
        private cls_datatable dtCust;
        private Context contexts;
        public SwitchAdapterCust(Context context,cls_datatable dtCustSearch) {
            this.contexts = context;
            this.dtCust = dtCustSearch;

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            try {
                LayoutInflater inflater = ((Activity) contexts).getLayoutInflater();
                // A new row is inflated on every call, so each check box starts unchecked and
                // carries no listener from an earlier position.
                row = inflater.inflate(R.layout.frm_mst_custplan_custlist_add, null);
                if (position % 2 == 0) {
                    row.setBackgroundResource(R.color.customer_detail_list_bg_color_alt);
                } else {
                    row.setBackgroundResource(R.color.customer_detail_list_bg_color);
                }

                // The title here is read from the route arrays at the same position and the
                // xfield values from this row. The empty catches cover positions past the end of
                // those arrays.
                String menu_title = "";
                try {
                    if(!CustClass[position].equals("")) {
                        menu_title = CustNameCode[position] + " (Class " + CustClass[position] + ")";
                    }else{
                        menu_title = CustNameCode[position];
                    }
                } catch (Exception e) {
                }
                String xf1 = "";
                try {
                    xf1 = cls_format.NullToEmpty(dtCust.getRow(position).get("xfield_1"));
                } catch (Exception e) {
                }
                String xf2 = "";
                try {
                    xf2 = cls_format.NullToEmpty(dtCust.getRow(position).get("xfield_2"));
                } catch (Exception e) {
                }
                chkSelect = (CheckBox) row.findViewById(R.id.chk_custplan_add_cust);
                chkSelect.setId(position);

                chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        String getPosition = String.valueOf(buttonView.getId());

                        // With strSelected C1;, checking C2 gives C1;C2;, and unchecking C1 then
                        // gives C2;. A code already present is not added twice.
                        String value = dtCust.getRow(position).get("cust_code");

                        if (isChecked) {
                            if (!(";" + strSelected).contains(";" + value + ";")) {
                                strSelected = strSelected + (value + ";");
                            }
                        } else {
                            if (strSelected.contains(value)) {
                                String strDelete = value + ";";
                                strSelected = strSelected.replace(strDelete, "");
                            }
                        }
                    }
                });
                String xField1 = cls_variable
                        .retrieveSetupSettingValue("x_field1_label");
                String xField2 = cls_variable
                        .retrieveSetupSettingValue("x_field2_label");
                cls_datatable.cls_datarow dr = dtCust.getRow(position);
                TextView lblmenu = (TextView) row.findViewById(R.id.lbl_custplana_add_custname);
                lblmenu.setText(dr.get("cust_name") + " (Class " + dr.get("cust_class") + ")");

                TextView lblxField1 = (TextView) row.findViewById(R.id.lbl_custplana_add_xfield1);
                lblxField1.setText(xField1 + ":" + dr.get("xfield_1"));
                // These labels hide when the row's value is empty. The second label also hides
                // when the row's own xfield_2 is null.
                if (xf1.length() < 1)
                    lblxField1.setVisibility(View.GONE);

                TextView lblxField2 = (TextView) row.findViewById(R.id.lbl_custplana_add_xfield2);
                lblxField2.setText(xField2 + ":" + dr.get("xfield_2"));
                if (xf2.length() < 1 || dr.get("xfield_2") == null)
                    lblxField2.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                cls_dialog.Err(cls_mst_custplan.this, "getView():" + e.getMessage());
            }
            return row;
        }
    }

    /**
     * Pick-list adapter over CustNameCode for the chosen route. checkBtnList remembers each
     * position's check state, and check changes add or remove CustCode entries in strSelected.
     */
    class SwitchAdapterCustList extends ArrayAdapter<String> {

        private ArrayList<Boolean> checkBtnList;
        Activity context;

        SwitchAdapterCustList(Activity context) {
            super(context, android.R.layout.simple_list_item_1, CustNameCode);
            this.context = context;
            checkBtnList = new ArrayList<Boolean>();
            // Holds one false per customer, so the adapter must be built after CustNameCode is
            // filled for the route.
            for (int i = 0; i < CustNameCode.length; i++) {
                checkBtnList.add(false);
            }

        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            try {
                boolean checkBtnState = checkBtnList.get(position);
                LayoutInflater inflater = context.getLayoutInflater();
                row = inflater.inflate(R.layout.frm_mst_custplan_custlist_add, null);
                if (position % 2 == 0) {
                    row.setBackgroundResource(R.color.customer_detail_list_bg_color_alt);
                } else {
                    row.setBackgroundResource(R.color.customer_detail_list_bg_color);
                }
                String menu_title = "";
                try {
                    menu_title = CustNameCode[position] + " (Class " + CustClass[position] + ")";
                } catch (Exception e) {
                }
                String xf1 = "";
                try {
                    xf1 = XField1[position];
                } catch (Exception e) {
                }
                String xf2 = "";
                try {
                    xf2 = XField2[position];
                } catch (Exception e) {
                }
                chkSelect = (CheckBox) row.findViewById(R.id.chk_custplan_add_cust);
                chkSelect.setId(position);
                // Restores the remembered state before this fresh row gets its listener, so these
                // setChecked calls do not alter strSelected.
                if (checkBtnState)
                    chkSelect.setChecked(true);
                else
                    chkSelect.setChecked(false);
                // Also checks the box when strSelected or sbSelected contains the row's text.
                if (strSelected.contains(CustNameCode[position])) {
                    chkSelect.setChecked(true);
                }
                if (sbSelected.toString().contains(menu_title)) {
                    chkSelect.setChecked(true);
                }

                final String strTitle = menu_title;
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


                    }
                });

                chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Stores the state so a redraw of this position shows the same check.
                        checkBtnList.set(position, isChecked);
                        String value = CustCode[position];
                        if (isChecked) {
                            if (!(";" + strSelected).contains(";" + value + ";")) {
                                strSelected = strSelected + (value + ";");
                            }
                        } else {
                            if (strSelected.contains(value)) {
                                String strDelete = value + ";";
                                strSelected = strSelected.replace(strDelete, "");
                            }
                        }

                    }
                });
                TextView lblmenu = (TextView) row.findViewById(R.id.lbl_custplana_add_custname);
                lblmenu.setText(menu_title);

                String xField1 = cls_variable.retrieveSetupSettingValue("x_field1_label");
                String xField2 = cls_variable.retrieveSetupSettingValue("x_field2_label");

                TextView lblxField1 = (TextView) row.findViewById(R.id.lbl_custplana_add_xfield1);
                lblxField1.setText(xField1 + ":" + xf1);
                if (xf1.length() < 1)
                    lblxField1.setVisibility(View.GONE);

                TextView lblxField2 = (TextView) row.findViewById(R.id.lbl_custplana_add_xfield2);
                lblxField2.setText(xField2 + ":" + xf2);
                if (xf2.length() < 1)
                    lblxField2.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return row;
        }
    }

    /**
     * Spinner item with a label and a query value. toString returns the label, which is what
     * ArrayAdapter displays.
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
            this.mValue = value;
        }

        public String getText() {
            return mText;
        }

        public void setText(String text) {
            this.mText = text;
        }

        @Override
        public String toString() {
            return mText;
        }

    }

    /**
     * Name and code pair that LoadCustomer collects into mCust. The extra info starts empty.
     */
    private class Cust {
        private String mText;
        private String mValue;
        private String mExtraInfo = "";

        public Cust(String text, String value) {
            mText = text;
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String value) {
            this.mValue = value;
        }

        public String getText() {
            return mText;
        }

        public void setText(String text) {
            this.mText = text;
        }

        public String getExtraInfo() {
            return mExtraInfo;
        }

        public void setExtraInfo(String mExtraInfo) {
            this.mExtraInfo = mExtraInfo;
        }

        @Override
        public String toString() {
            return mText;
        }

    }

    /**
     * Main plan list adapter over dtCust. It draws each row as a cls_item_view and refills a
     * recycled one through populate. The lock flags and scale are copied in at construction.
     */
    private class Adapter extends BaseAdapter {
        private Context mContext;
        private cls_datatable dtCust;
        private boolean isCheckInLock;
        private boolean isPhoneInLock;
        private int scale;
        public Adapter(Context context, cls_datatable dtCust, boolean isCheckInLock, boolean isPhoneInLock,int scale) {
            mContext = context;
            this.dtCust = dtCust;
            this.isCheckInLock = isCheckInLock;
            this.isPhoneInLock = isPhoneInLock;
            this.scale=scale;
        }

        public cls_datatable getDatatable(){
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
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            cls_item_view ri = null;
            try {
                cls_datatable.cls_datarow dr = dtCust.getRow(position);
                // Overwrites the shared SELECTED_CUST on every draw. Icon handlers set it again
                // from their own stored position before using it.
                SELECTED_CUST = position;
                // A fresh slot gets a new view. A recycled view is always a cls_item_view, since
                // this adapter creates all of them.
                if (convertView == null) {
                    ri = new cls_item_view(mContext, dr, position,scale);
                } else {
                    ri = (cls_item_view) convertView;
                    ri.populate(dr, position);
                }
            } catch (Exception e) {
                // On failure ri may stay null, and the error is shown using the application
                // context.
                cls_dialog.Err(getApplicationContext(), "cls_item_view.getView():" + e.getMessage());
            }
            return ri;
        }



        /**
         * One plan row: name, code, class, status letter and icon, visit marker, contact count and
         * up to four labelled extra fields. It stores its position so the visit, phone and info
         * icons act on the right plan row.
         */
        class cls_item_view extends LinearLayout {
            private RelativeLayout rlContainer;
            private ImageView ivPriority;
            private ImageView ivVisited;
            private TextView tvName;


            private ImageView ivStatus;
            private TextView tvStatus;
            private TextView tvCode;
            private TextView tvXF2;
            private TextView tvXF2V;
            private TextView tvXF3;
            private TextView tvXF3V;
            private TextView tvXF4;
            private TextView tvXF4V;
            private TextView tvTtlContact;
            private TextView tvTtlContactV;
            private TextView tvClass;
            private int position;
            public cls_item_view(Context context, cls_datatable.cls_datarow dr,int position,int scale) {
                super(context);
                try {
                    this.position = position;
                    mContext = context;
                    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                    // Use our own layout to render each item
                    this.rlContainer = (RelativeLayout) inflater.inflate(R.layout.frm_mst_cust_list_item, null);

                    // The alternating background is chosen only here, from the first position this
                    // view draws.
                    if (position % 2 == 0) {
                        rlContainer.setBackgroundResource(R.color.customer_detail_list_bg_color_alt);
                    } else {
                        rlContainer.setBackgroundResource(R.color.customer_detail_list_bg_color);
                    }

                    // Get the image icons
                    ivPriority = (ImageView) rlContainer.findViewById(R.id.img_cust_priority);
                    ivVisited = (ImageView) rlContainer.findViewById(R.id.img_cust_visited);
                    ivStatus = (ImageView) rlContainer.findViewById(R.id.img_cust_status);
                    ImageView ivVisit = (ImageView) rlContainer.findViewById(R.id.img_cust_visit);
                    ImageView ivPhone = (ImageView) rlContainer.findViewById(R.id.img_cust_phone);
                    ImageView ivInfo = (ImageView) rlContainer.findViewById(R.id.img_cust_info);

                    TextView lbl_total_call_value = (TextView) rlContainer.findViewById(R.id.lbl_total_call_value);
                    TextView lbl_last_visit_value = (TextView) rlContainer.findViewById(R.id.lbl_last_visit_value);

                    // Missing call counts and missing last-visit values both display as 0.
                    if (dr.get("total_call") != null)
                        lbl_total_call_value.setText(dr.get("total_call"));
                    else
                        lbl_total_call_value.setText("0");

                    if (dr.get("last_visit") != null) {
                        lbl_last_visit_value.setText(dr.get("last_visit"));
                    } else
                        lbl_last_visit_value.setText("0");

                    // Visit - Image Button
                    if (isCheckInLock) {
                        // Hidden under the check-in lock; the phone icon below is hidden the same
                        // way under the phone-in lock.
                        ivVisit.setVisibility(View.GONE);
                    }

                    // Phone - Image Button
                    if (isPhoneInLock) {
                        ivPhone.setVisibility(View.GONE);
                    }

                    // Visited
                    ivVisited.setVisibility(GONE);
                    // Any non-empty ind value shows the visited marker.
                    if (!cls_format.formatString(dr.get("ind")).equals("")) {
                        ivVisited.setVisibility(View.VISIBLE);
                    }

                    // Priority Customer
                    ivPriority.setVisibility(GONE);
                    // Get textbox
                    this.tvName = (TextView) rlContainer.findViewById(R.id.lbl_cust_name);
                    this.tvName.setText(dr.get("cust_name"));

                    this.tvClass = (TextView) rlContainer.findViewById(R.id.lbl_class_value);
                    this.tvClass.setText(dr.get("cust_class"));

                    this.tvStatus = (TextView) rlContainer.findViewById(R.id.lbl_cust_status);
                    this.tvStatus.setText(dr.get("txn_status"));
                    if (dr.get("txn_status") != null) {

                        // Status letters P, K, C, S and X each have their own check icon. A null
                        // status uses the P icon, and any other letter leaves the icon unchanged.
                        if (dr.get("txn_status").equals("P")) {
                            ivStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_p));
                        } else if (dr.get("txn_status").equals("K")) {
                            ivStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_k));
                        } else if (dr.get("txn_status").equals("C")) {
                            ivStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_c));
                        } else if (dr.get("txn_status").equals("S")) {
                            ivStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_s));
                        } else if (dr.get("txn_status").equals("X")) {
                            ivStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_x));
                        }
                    } else {
                        ivStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_p));
                    }


                    this.tvCode = (TextView) rlContainer.findViewById(R.id.lbl_cust_code);
                    this.tvCode.setText(dr.get("cust_code"));

                    // Runs one contact-count query per row, for this customer and the working date
                    // strDate.
                    Cursor csCount = DB.RetrieveContCount(dr.get("cust_code"), strDate);
                    String cboXField1 = cls_variable.retrieveSetupSettingValue("x_field1_label");
                    String cboXField2 = cls_variable.retrieveSetupSettingValue("x_field2_label");
                    String cboXField3 = cls_variable.retrieveSetupSettingValue("x_field3_label");
                    String cboXField4 = cls_variable.retrieveSetupSettingValue("x_field4_label");
//XField 1
                    tvXF1 = (TextView) rlContainer.findViewById(R.id.lbl_xfield1);
                    tvXF1V = (TextView) rlContainer.findViewById(R.id.lbl_xfield1_view);
                    tvXF1V.setText(cboXField1 + ":");
                    tvXF1.setText(cls_format.formatString(dr.get("xfield_1")));
                    // An extra field is hidden, together with its label, when the xfield lock is
                    // on or the value is empty.
                    if (isXfieldLock || cls_format.formatString(dr.get("xfield_1")).equals("")) {
                        tvXF1.setVisibility(GONE);
                        tvXF1V.setVisibility(GONE);
                    } else {
                        tvXF1.setVisibility(View.VISIBLE);
                        tvXF1V.setVisibility(View.VISIBLE);
                    }
//XField 2
                    tvXF2 = (TextView) rlContainer.findViewById(R.id.lbl_xfield2);
                    tvXF2V = (TextView) rlContainer.findViewById(R.id.lbl_xfield2_view);

                    tvXF2V.setText(cboXField2 + ":");

                    tvXF2.setText(cls_format.formatString(dr.get("xfield_2")));
                    if (isXfieldLock || cls_format.formatString(dr.get("xfield_2")).equals("")) {

                        tvXF2.setVisibility(GONE);
                        tvXF2V.setVisibility(GONE);
                    } else {
                        tvXF2.setVisibility(View.VISIBLE);
                        tvXF2V.setVisibility(View.VISIBLE);
                    }
                    if (tvXF2.length() < 1) {
                        tvXF2.setVisibility(View.GONE);
                    } else {
                        tvXF2.setVisibility(View.VISIBLE);
                    }

//TtlContact
                    if (csCount.getCount() > 0) {
                        // Each count row overwrites the label, so the last row's first column is
                        // what shows. With no count row, both the count and its label are hidden.
                        if (csCount.moveToFirst()) {
                            do {
                                tvTtlContact = (TextView) rlContainer.findViewById(R.id.lbl_ttl_contact);
                                tvTtlContact.setText(csCount.getString(0));

                                tvTtlContactV = (TextView) rlContainer.findViewById(R.id.lbl_ttl_contact_view);
                            } while (csCount.moveToNext());
                        }
                    } else {
                        tvTtlContact = (TextView) rlContainer.findViewById(R.id.lbl_ttl_contact);
                        tvTtlContact.setVisibility(GONE);
                        tvTtlContactV = (TextView) rlContainer.findViewById(R.id.lbl_ttl_contact_view);
                        tvTtlContactV.setVisibility(GONE);
                    }

//XField 3
                    if (isXfieldLock || cls_format.formatString(dr.get("xfield_3")).equals("")) {
                        tvXF3 = (TextView) rlContainer.findViewById(R.id.lbl_xfield3);
                        tvXF3.setVisibility(GONE);
                        tvXF3V = (TextView) rlContainer.findViewById(R.id.lbl_xfield3_view);
                        tvXF3V.setVisibility(GONE);

                    } else {
                        tvXF3 = (TextView) rlContainer.findViewById(R.id.lbl_xfield3);
                        tvXF3V = (TextView) rlContainer.findViewById(R.id.lbl_xfield3_view);

                        tvXF3V.setText(cboXField3 + ":");

                        tvXF3.setText(cls_format.formatString(dr.get("xfield_3")));
                    }
//XField4
                    if (isXfieldLock || cls_format.formatString(dr.get("xfield_4")).equals("")) {
                        tvXF4 = (TextView) rlContainer.findViewById(R.id.lbl_xfield4);
                        tvXF4.setVisibility(GONE);
                        tvXF4V = (TextView) rlContainer.findViewById(R.id.lbl_xfield4_view);
                        tvXF4V.setVisibility(GONE);
                    } else {
                        tvXF4 = (TextView) rlContainer.findViewById(R.id.lbl_xfield4);
                        tvXF4V = (TextView) rlContainer.findViewById(R.id.lbl_xfield4_view);
                        if (cboXField4 != null)
                            tvXF4V.setText(cboXField4 + ":");

                        tvXF4.setText(cls_format.formatString(dr.get("xfield_4")));
                    }
                    // The count cursor is closed once the labels are set.
                    csCount.close();
                    // All three icons end up hidden here, after the lock checks above.
                    ivVisit.setVisibility(GONE);
                    ivPhone.setVisibility(GONE);
                    ivInfo.setVisibility(GONE);
                    // wire the visit button
                    ivVisit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ivVisitOnClick(v);
                        }
                    });

                    // wire the phone button
                    ivPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ivPhoneOnClick(v);
                        }
                    });
                    ivInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ivInfoOnClick(v);
                        }
                    });

                    // Add the inflated layout to this view
                    this.addView(rlContainer);
                } catch (Resources.NotFoundException e) {
                    cls_dialog.Err(getApplicationContext(), "cls_item_view");
                }
            }
            /**
             * Refills a recycled row for a new position: text, status colour and icon, contact
             * count, extra fields and visited marker. Background, icon visibility and listeners
             * stay as the constructor set them.
             */
            public void populate(cls_datatable.cls_datarow dr, int intposition) {
                try {
                    this.position = intposition;
                    tvName.setText(dr.get("cust_name"));
                    this.tvStatus = (TextView) rlContainer.findViewById(R.id.lbl_cust_status);
                    if (dr.get("txn_status") != null) {
                        this.tvStatus.setText(dr.get("txn_status"));
                        // Status P is drawn in green and any other letter in blue. A null status
                        // keeps the previous text and icon.
                        if (dr.get("txn_status").equals("P")) {
                            tvStatus.setTextColor(Color.GREEN);
                        } else {
                            tvStatus.setTextColor(Color.BLUE);
                        }

                        if (dr.get("txn_status").equals("P")) {
                            ivStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_p));
                        } else if (dr.get("txn_status").equals("K")) {
                            ivStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_k));
                        } else if (dr.get("txn_status").equals("C")) {
                            ivStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_c));
                        } else if (dr.get("txn_status").equals("S")) {
                            ivStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_s));
                        } else if (dr.get("txn_status").equals("X")) {
                            ivStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_x));
                        }
                    }

                    tvCode.setText(dr.get("cust_code"));

                    tvClass.setText(dr.get("cust_class"));

                    Cursor csCount = DB.RetrieveContCount(dr.get("cust_code"), strDate);
                    String cboXField1 = cls_variable.retrieveSetupSettingValue("x_field1_label");
                    String cboXField2 = cls_variable.retrieveSetupSettingValue("x_field2_label");
                    String cboXField3 = cls_variable.retrieveSetupSettingValue("x_field3_label");
                    String cboXField4 = cls_variable.retrieveSetupSettingValue("x_field4_label");
//XField 1
                    tvXF1 = (TextView) rlContainer.findViewById(R.id.lbl_xfield1);
                    tvXF1V = (TextView) rlContainer.findViewById(R.id.lbl_xfield1_view);

                    tvXF1V.setText(cboXField1 + ":");

                    tvXF1.setText(cls_format.formatString(dr.get("xfield_1")));
                    if (isXfieldLock || cls_format.formatString(dr.get("xfield_1")).equals("")) {
                        tvXF1.setVisibility(GONE);
                        tvXF1V.setVisibility(GONE);
                    } else {
                        tvXF1.setVisibility(View.VISIBLE);
                        tvXF1V.setVisibility(View.VISIBLE);
                    }

//XField 2
                    tvXF2 = (TextView) rlContainer.findViewById(R.id.lbl_xfield2);
                    tvXF2V = (TextView) rlContainer.findViewById(R.id.lbl_xfield2_view);

                    tvXF2V.setText(cboXField2 + ":");

                    tvXF2.setText(cls_format.formatString(dr.get("xfield_2")));
                    if (isXfieldLock || cls_format.formatString(dr.get("xfield_2")).equals("")) {
                        tvXF2.setVisibility(GONE);
                        tvXF2V.setVisibility(GONE);
                    } else {
                        tvXF2.setVisibility(View.VISIBLE);
                        tvXF2V.setVisibility(View.VISIBLE);
                    }
//TtlContact
                    if (csCount.getCount() > 0) {
                        if (csCount.moveToFirst()) {
                            do {
                                tvTtlContact = (TextView) rlContainer.findViewById(R.id.lbl_ttl_contact);
                                tvTtlContact.setText(csCount.getString(0));

                                tvTtlContactV = (TextView) rlContainer.findViewById(R.id.lbl_ttl_contact_view);
                                tvTtlContact = (TextView) rlContainer.findViewById(R.id.lbl_ttl_contact);
                                tvTtlContact.setText(csCount.getString(0));

                                tvTtlContactV = (TextView) rlContainer.findViewById(R.id.lbl_ttl_contact_view);
                                tvTtlContact.setVisibility(View.VISIBLE);
                                tvTtlContactV.setVisibility(View.VISIBLE);

                            } while (csCount.moveToNext());
                        }
                    } else {
                        tvTtlContact = (TextView) rlContainer.findViewById(R.id.lbl_ttl_contact);
                        tvTtlContact.setVisibility(GONE);
                        tvTtlContactV = (TextView) rlContainer.findViewById(R.id.lbl_ttl_contact_view);
                        tvTtlContactV.setVisibility(GONE);
                    }

//XField 3
                    if (isXfieldLock || cls_format.formatString(dr.get("xfield_3")).equals("")) {
                        tvXF3 = (TextView) rlContainer.findViewById(R.id.lbl_xfield3);
                        tvXF3.setVisibility(GONE);
                        tvXF3V = (TextView) rlContainer.findViewById(R.id.lbl_xfield3_view);
                        tvXF3V.setVisibility(GONE);
                    } else {
                        tvXF3 = (TextView) rlContainer.findViewById(R.id.lbl_xfield3);
                        tvXF3V = (TextView) rlContainer.findViewById(R.id.lbl_xfield3_view);

                        tvXF3V.setText(cboXField3 + ":");

                        tvXF3.setText(cls_format.formatString(dr.get("xfield_3")));
                        tvXF3.setVisibility(View.VISIBLE);
                        tvXF3V.setVisibility(View.VISIBLE);
                    }


//XField4
                    if (isXfieldLock || cls_format.formatString(dr.get("xfield_4")).equals("")) {
                        tvXF4 = (TextView) rlContainer.findViewById(R.id.lbl_xfield4);
                        tvXF4.setVisibility(GONE);
                        tvXF4V = (TextView) rlContainer.findViewById(R.id.lbl_xfield4_view);
                        tvXF4V.setVisibility(GONE);

                    } else {
                        tvXF4 = (TextView) rlContainer.findViewById(R.id.lbl_xfield4);
                        tvXF4V = (TextView) rlContainer.findViewById(R.id.lbl_xfield4_view);

                        if (cboXField4 != null)
                            tvXF4V.setText(cboXField4 + ":");

                        tvXF4.setText(cls_format.formatString(dr.get("xfield_4")));
                        tvXF4.setVisibility(View.VISIBLE);
                        tvXF4V.setVisibility(View.VISIBLE);
                    }
                    csCount.close();

                    //Visited
                    this.ivVisited.setVisibility(View.GONE);
                    if (!cls_format.formatString(dr.get("ind")).equals("")) {
                        this.ivVisited.setVisibility(View.VISIBLE);
                    }

                    // Priority Customer
                    this.ivPriority.setVisibility(View.GONE);
                } catch (Resources.NotFoundException e) {
                    cls_dialog.Err(getApplicationContext(), "Populate");
                }
            }

            /**
             * Marks a field visit (V) for this row and runs promptContact on it.
             */
            public void ivVisitOnClick(View v) {

                SELECTED_CUST = position;
                strPhoneInd = "V";
                intPosition = SELECTED_CUST;
                try {
                    promptContact();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            /**
             * Marks a phone visit (P) for this row and runs promptContact on it.
             */
            public void ivPhoneOnClick(View v) {
                SELECTED_CUST = position;
                strPhoneInd = "P";
                intPosition = SELECTED_CUST;

                try {
                    promptContact();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            /**
             * Opens the general customer detail screen with the plan code and name at this row.
             * Request code 1 reloads the plan afterwards.
             */
            public void ivInfoOnClick(View v) {
                SELECTED_CUST = position;

                intPosition = SELECTED_CUST;
                Intent detailIntent = new Intent(cls_mst_custplan.this, cls_cust_dtl_general.class);
                Bundle rptData = new Bundle();
                rptData.putString("Cust_Code", PlanCode[intPosition].toString());
                rptData.putString("Cust_Name", PlanName[intPosition].toString());
                detailIntent.putExtras(rptData);
                startActivityForResult(detailIntent, 1);
            }
        }
    }

    /**
     * Silent date check used to hide the add menu. It returns false for a date before today, a
     * date before today plus plan_adv_days, or a weekday named in plan_day. Unlike
     * planDateValidation it shows no messages and evaluates every rule.
     */
    public boolean PlanDateValidation(String strDateSelected) {
        Date date = null;
        boolean bolValid = true;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calDateCurrent = Calendar.getInstance();
        try {
            // A string not in yyyy-MM-dd form leaves date null after the parse error is printed.
            date = formatter.parse(strDateSelected);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calDate = Calendar.getInstance();
        calDate.setTime(date);

        // The formatShortDate results are discarded; only the Calendar fields are compared below.
        cls_format.formatShortDate(calDate);
        cls_format.formatShortDate(calDateCurrent);

        if (calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR)) {
            bolValid = false;
        } else if (calDate.get(Calendar.MONTH) < calDateCurrent.get(Calendar.MONTH)) {
            if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
                bolValid = false;
            }
        } else if (calDate.get(Calendar.DATE) < calDateCurrent.get(Calendar.DATE)) {
            if (calDate.get(Calendar.MONTH) > calDateCurrent.get(Calendar.MONTH)) {
                if (calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR)) {
                    bolValid = false;
                }
            } else if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
                bolValid = false;
            }
        }
        // With plan_adv_days 2 and today 2024-06-15, 2024-06-16 is invalid and 2024-06-17 is
        // valid.
        if (!cls_variable.retrieveSetupSettingValue("plan_adv_days").equals("")) {

            Integer intAdvDays = Integer.parseInt(cls_variable.retrieveSetupSettingValue("plan_adv_days"));
            calDateCurrent.add(Calendar.DATE, intAdvDays);
            cls_format.formatShortDate(calDate);
            cls_format.formatShortDate(calDateCurrent);
            if (calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR)) {
                bolValid = false;
            } else if (calDate.get(Calendar.MONTH) < calDateCurrent.get(Calendar.MONTH)) {
                if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
                    bolValid = false;
                }
            } else if (calDate.get(Calendar.DATE) < calDateCurrent.get(Calendar.DATE)) {
                if (calDate.get(Calendar.MONTH) > calDateCurrent.get(Calendar.MONTH)) {
                    if (calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR)) {
                        bolValid = false;
                    }
                } else if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
                    bolValid = false;
                }
            }
        }
        if (!cls_variable.retrieveSetupSettingValue("plan_day").equals("")) {
            String strDay = cls_variable.retrieveSetupSettingValue("plan_day");
            Days = strDay.split(";");
            if (strDay.contains(getDay(calDate.get(Calendar.DAY_OF_WEEK)))) {
                strDay = strDay.replace(";", "/");
                strDay = strDay.replace("//", "/");
                strDay = strDay.replace("//", "/");
                bolValid = false;
            }
        }
        return bolValid;
    }

    /**
     * Validation used by the Add button. It shows a message for the first rule broken and returns
     * false, otherwise true. With plan_adv_days set, it also writes strDate and strDateCurrent.
     */
    private boolean planDateValidation(String strDateSelected) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calDateCurrent = Calendar.getInstance();
        // The date is read with the yyyy-MM-dd pattern, the same form the date button shows.
        Calendar calDate = cls_format.convertStrDateToCal(strDateSelected, "yyyy-MM-dd");

        if (calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR)) {
            cls_dialog.Info(this, getString(R.string.strDateLater));
            return !true;
        } else if (calDate.get(Calendar.MONTH) < calDateCurrent.get(Calendar.MONTH)) {
            if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
                cls_dialog.Info(this, getString(R.string.strDateLater));
                return !true;
            }
        } else if (calDate.get(Calendar.DATE) < calDateCurrent.get(Calendar.DATE)) {
            if (calDate.get(Calendar.MONTH) > calDateCurrent.get(Calendar.MONTH)) {
                if (calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR)) {
                    cls_dialog.Info(this, getString(R.string.strDateLater));
                    return !true;
                }
            } else if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
                cls_dialog.Info(this, getString(R.string.strDateLater));
                return !true;
            }
        }

        if (!cls_variable.retrieveSetupSettingValue("plan_adv_days").equals("")) {
            Integer intAdvDays = Integer.parseInt(cls_variable.retrieveSetupSettingValue("plan_adv_days"));
            calDateCurrent.add(Calendar.DATE, intAdvDays);
            strDate = cls_format.formatShortDate(calDate);
            strDateCurrent = cls_format.formatShortDate(calDateCurrent);
            if (calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR)) {
                cls_dialog.Info(this, "Please plan " + intAdvDays.toString() + " days(s) in advance.");
                return !true;
            } else if (calDate.get(Calendar.MONTH) < calDateCurrent.get(Calendar.MONTH)) {
                if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
                    cls_dialog.Info(this, "Please plan " + intAdvDays.toString() + " days(s) in advance.");
                    return !true;
                }
            } else if (calDate.get(Calendar.DATE) < calDateCurrent.get(Calendar.DATE)) {
                if (calDate.get(Calendar.MONTH) > calDateCurrent.get(Calendar.MONTH)) {
                    if (calDate.get(Calendar.YEAR) < calDateCurrent.get(Calendar.YEAR)) {
                        cls_dialog.Info(this, "Please plan " + intAdvDays.toString() + " days(s) in advance.");
                        return !true;
                    }
                } else if (calDate.get(Calendar.YEAR) <= calDateCurrent.get(Calendar.YEAR)) {
                    cls_dialog.Info(this, "Please plan " + intAdvDays.toString() + " days(s) in advance.");
                    return !true;
                }
            }
        }

        if (!cls_variable.retrieveSetupSettingValue("plan_day").equals("")) {
            strDay = cls_variable.retrieveSetupSettingValue("plan_day");
            Days = strDay.split(";");
            if (strDay.contains(getDay(calDate.get(Calendar.DAY_OF_WEEK)))) {
                strDay = strDay.replace(";", "/");
                strDay = strDay.replace("//", "/");
                strDay = strDay.replace("//", "/");
                cls_dialog.Info(this, "Please plan on day other than " + strDay);
                return !true;
            }
        }
        return true;
    }

    /**
     * Skips leading whitespace by index: "  C001" gives "C001", and an all-space string gives "".
     * source must not be null.
     */
    public static String ltrim(String source) {
        int i;
        for (i = 0; i < source.length() && Character.isWhitespace(source.charAt(i)); i++) {
        }
        return source.substring(i);
    }

    /**
     * Walks back from the end past whitespace: "C001  " gives "C001". An empty string ends with i
     * = -1 and returns substring(0, 0), the empty string.
     */
    public static String rtrim(String source) {
        int i;
        for (i = source.length() - 1; i >= 0 && Character.isWhitespace(source.charAt(i)); i--) {
        }
        return source.substring(0, i + 1);
    }
}
