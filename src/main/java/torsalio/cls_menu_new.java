/*
 * Runs the main screen shown after login. On creation it sets screen scale factors from display
 * density and size, wires a left drawer that slides the content frame, and prepares the customer
 * and step tables. It then loads routes, settings, dialogs, tabs and the main menu, and starts a
 * background DB thread handler that polls announcements and chat and reports back to this
 * activity. Visit state (customer, contact, visit id, back date, phone-in indicator) is kept in
 * instance fields, written to the saved-instance bundle and read back on restore, where the
 * app-level customer info wins if it names a different contact. ExitApp clears the customer
 * fields, stops location tracking, then either ends the working day or closes the app.
 */
package torsalio;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import app.EchoPlusApp;

import alretec.cls_customer;
import alretec.cls_modules;
import alretec.cor_menu_new;
import beldetix.cls_variable;

import cyroza.cls_comsvr;

import rallato.cls_create_table;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;

import obvitia.cls_format;

import selrorel.FusedLocationTracker;

import bradelio.cls_read_xml;

import datastructure.ContactItem;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.Calendar;

import revamp.EPFragmentActivityBase;

import lanlelio.cls_splash;
import privovex.IDBThreadListener;

import elletix.ArDailyFollowUpFragment;
import elletix.ArDashBoard;
import elletix.ArFeedbackFragment;
import elletix.ArGenericFollowUpFragment;
import elletix.DailyCollectionFragment;
import elletix.DraftCollectionFragment;
import elletix.OutstandingCollectionFragment;
import elletix.PendingSettlementFragment;

import torsarel_sfa.cls_startend_work;

/**
 * The activity implements many listener interfaces so that fragments, the DB thread handler, the
 * location code and the fragment back stack can all call back into this one object instead of
 * separate listener classes.
 */
public class cls_menu_new extends EPFragmentActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, IDBThreadListener, ISelectCustomerListener, IDashboardCallbackListener, ICustomerCallbackListener, IPreplanCallbackListener, ILocationListener, FragmentManager.OnBackStackChangedListener
{
    LinearLayout llMainMenu, llRightPanel;
    LinearLayout llCustRoute;
    LinearLayout llMainMenuBtn;
    ImageButton btnPhoneIn, btnVisit, btnPrevious, btnNext, btnMenu, btnMenuHorz;
    ScrollView svButtons;
    ImageView imgvCust;
    private FrameLayout mainContent;
    LinearLayout llMenu;
    private cor_menu_new objAct;
    /**
     * Static, so it outlives this activity instance and is replaced each time onCreate runs.
     */
    private static cls_customer objCust;
    private cls_mst_cust custDB;
    private static final String TAG = "cls_menu_new";
    private Spinner spnRoute, spnTxn;
    ListView lvCustomer;
    private ListView lvContact, lvCont;
    private boolean blnReminderPlan = false;
    private cls_create_table create_table;
    private boolean isMega;
    private boolean isForceDownload;
    private boolean downloadFlag;
    private Resources res;
    /**
     * Starts false; onCreate starts the working day and ExitApp ends it only while this is true,
     * and no line shown here sets it.
     */
    private boolean isDayStartCheck = false;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Used only on the pre-Honeycomb drawer path as the start point of the next zero-length slide
     * animation.
     */
    private float lastTranslate = 0.0f;

    LinearLayout llCustInfo;
    LinearLayout llCustInfo3;

    private EditText txtChatInput;
    private TextView txtChatter;

    LinearLayout llGraph;
    /**
     * Public static, so the value is shared by every instance and readable from other classes.
     */
    public static int btnSize;
    public static int intSize;

    /**
     * strPhoneInd holds one of these two values; it defaults to "V", the same as VISIT.
     */
    public static final String PHONE_IN = "P";
    public static final String VISIT = "V";
    /**
     * The request codes are all distinct, so each activity result can be routed back to the flow
     * that started it.
     */
    private static final int CAPTURE_MAIN_CUST_IMG = 889;
    private static final int PREPLAN_ADD_LEAVE = 890;
    private static final int PREPLAN_CUST_ADD_ON = 891;
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 892;
    private static final int LOCATION_SERVICE_REQUEST = 893;
    private static final int CAPTURE_IMAGE = 888;
    private static final int ENDVISIT_CAPTURE_IMAGE = 990;

    /**
     * Static and defaults to "0" rather than empty, so readers elsewhere see this value until an
     * end-visit photo is recorded.
     */
    public static String strEndVisit_photoURI = "0";

    ActionBar actionBar;

    private boolean isXfieldLock = false;
    private boolean isPhoneInLock = false;
    private boolean isCheckInLock = false;
    private int iImageCount = 0;
    private String[] strCustList;
    private String strTodayDate;
    private cls_datatable dtContact = new cls_datatable();
    private cls_datatable dtCust = new cls_datatable();
    private cls_datatable dtSteps = new cls_datatable();
    private Bitmap bitmap = null;
    private ContactAdapter adpContact;
    private TextView txtCustImageCont, txtCustImagePage;
    private int SELECTED_CONT;
    private String strNewCustCode = "";
    private boolean contactLock = false;
    /**
     * Shared static module object; getClsModules returns it, and it stays null until onCreate
     * reaches the line that creates it.
     */
    private static cls_modules objMod = null;

    private String strCustName = "";
    private String strContName = "";
    private String strCustCode = "";
    private String strContCode = "";
    private String strVisitId = "";
    private String strBackDate = "";
    private boolean backDateSetting = false;
    private double dbTax = 0.00;
    private int iSelectedTxn = 0;
    private String strCurSelCustcode = "";
    private String strCurSelCustName = "";
    private String strCurSelContcode = "";
    private String strCurSelContName = "";
    private String strPhoneInd = "V";
    private String strAreaCode = "";

    private boolean visitFlag = false;
    private String leadTxnNo = "";
    cls_comsvr objComSvr;
    private String salesRepCode = "";

    /**
     * Set in onCreate from the application's DB thread handler; this activity registers itself on
     * it to get announcement and chat callbacks.
     */
    private DBThreadHandler dbThreadHandler = null;
    private ProgressDialog progressDialog = null;
    private int viewOption = 0;
    private CustomerInfoItem selectedCustomerInfoItem = null;
    private ContactItem curContactItem = null;

    private boolean showDownloadProgressDialog = false;

    private DashboardFragment dashboardFragment = null;
    private ArDashBoard arDashboardFragment = null;
    private CustomerFragment customerFragment = null;
    private SfeKpiFragment sfeKpiFragment = null;
    private StepsFragment stepsFragment = null;
    private PreplanFragment preplanFragment = null;
    private AnnouncementDialog announcementDialog = null;
    private DraftCollectionFragment draftCollectionFragment = null;
    private PendingSettlementFragment pendingSettlementFragment = null;
    private OutstandingCollectionFragment outstandingCollectionFragment = null;
    private ArDailyFollowUpFragment arDailyFollowUpFragment = null;
    private ArGenericFollowUpFragment arGenericFollowUpFragment = null;
    private ArFeedbackFragment ArFeedbackFragment = null;

    private DailyCollectionFragment dailyCollectionFragment = null;

    private final int INT_PERMISSION_REQUEST_CODE = 199;

    /**
     * -1 means no tab has been selected yet.
     */
    private int previousSelectedTabPos = -1;
    private boolean showSwitchViewMenu = false;

    private String preplanCustPlanSelectedDate = "";

    private Uri outputFileUri;

    private Dialog ContactDialog;
    private Dialog EditDialog;
    private Dialog TxnDialog;
    private String[] aryDepartment;
    private Button btnAddImg;
    Button btnAdmBack;
    Button btnAdmDone;
    private Button btnCall;
    private Button btnCancel;
    private Button btnContDetail;
    Button btnCustGoodRet;
    private Button btnCustImageVisit;
    Button btnCustInfoDelivery;
    Button btnCustInfoFactHist;
    Button btnCustInfoGeneral;
    Button btnCustInfoIfcRec;
    Button btnCustInfoMap;
    Button btnCustInfoMthSalesHist;
    Button btnCustInfoOrdStatus;
    Button btnCustInfoPlanHist;
    Button btnCustInfoPromoInfo;
    Button btnCustInvHist;
    Button btnCustLastVisitHist;
    Button btnCustOpenItem;
    private Button btnDirection;
    private Button btnEndVisit;
    private Button btnGraph;
    private Button btnOK;
    ExpandableListView eplvCustomerDetails;
    ImageView imgvCustDialog;
    LinearLayout llCustInfoHeader;
    LinearLayout llMap;
    LinearLayout llMapHeader;
    LinearLayout llMapInner;
    private FusedLocationTracker locationTracker;
    private ArrayAdapter<String> mAdapterTxn;
    private int scale;
    private Spinner spnCust;
    private Spinner spnDepartment;
    private TextView txtCustInfoHeader;
    private TextView txtCustName;
    private TextView txtMapHeader;
    private EditText txtPass;
    private TextView txtXfield1;
    private TextView txtXfield2;
    private View vCustInfo;
    private View vMap;
    int iSection = 0;
    Double dbCurrLa = 0.0, dbCurrLong = 0.0;
    private String strAdmPass = "";
    private String[] latitude = null;
    private String[] longitude = null;
    private ArrayList<Route> mRoute = new ArrayList<>();
    /**
     * -1 means no route is selected.
     */
    private int selectedRoute = -1;
    private cls_comsvr objcomserver = new cls_comsvr();
    /**
     * The dashboard opens on the sales graph until another graph is chosen.
     */
    private IDashboardCallbackListener.DashboardGraph selectedGraph = IDashboardCallbackListener.DashboardGraph.SALES;
    private ArrayList<String> customerInfoMenuList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // super.onCreate must run before any window or view setup below.
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, otherwise it
        // throws, so this order must be kept.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.epnext_main);

        UpdateToken();

        // Without the app database nothing below can work, so the activity closes at once and
        // skips all further setup.
        if (EchoPlusApp.getDBInstance() == null)
        {
            finish();
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Medium, extra-high and any other density give xfactor 2; only high density gives 1. For
        // example a 240 dpi device gets 1 and a 320 dpi device gets 2.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                cls_splash.xfactor=2;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                cls_splash.xfactor=1;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                cls_splash.xfactor=2;
                break;

            default:
                cls_splash.xfactor=2;
                break;
        }

        Configuration configuration = getResources().getConfiguration();
        // The mask keeps only the screen-size bits of screenLayout. Normal, large and extra-large
        // map to 1.0, 1.5 and 2.0; a small or undefined size leaves xdgfactor unchanged.
        int screenSize = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        if(screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL){
            cls_splash.xdgfactor = 1.0f;
        }

        if(screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE){
            cls_splash.xdgfactor = 1.5f;
        }

        if(screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE){
            cls_splash.xdgfactor = 2.0f;
        }

        custDB = EchoPlusApp.getInstance().getCustomerDB();
        res = getResources();

        setTitle("");

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the notification posted with id 1892, if one is still showing.
        nm.cancel(1892);

        Calendar tcal = Calendar.getInstance();
        // Today's date as a short-format string, kept for later date checks.
        strTodayDate = cls_format.formatShortDate(tcal.getTime());

        mainContent = (FrameLayout) findViewById(R.id.content_frame);
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);

        // The anonymous subclass overrides onDrawerSlide so the main content moves with the drawer
        // instead of being covered by it.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.drawable.ic_launcher, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // slide the content view
                if (drawerView.getId() != R.id.left_drawer) return;

                // Offset is drawer width times slide fraction: a 300 px drawer half open gives 150
                // px.
                float moveFactor = (drawerView.getWidth() * slideOffset);

                // Move the content view along with the drawer and store the current offset.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // On API 11 and above the view is moved by setting its translation directly.
                    mainContent.setTranslationX(moveFactor);
                } else { // If sdk version is prior to 3.0
                    // On older versions a zero-duration animation with fillAfter moves from the
                    // last offset to the new one and keeps that position.
                    TranslateAnimation anim = new TranslateAnimation(
                            lastTranslate, moveFactor, 0, 0);
                    anim.setDuration(0);
                    anim.setFillAfter(true);
                    mainContent.startAnimation(anim);
                    lastTranslate = moveFactor;
                }
            }
        };

        // Registering the toggle makes it get every slide and open/close event.
        drawerLayout.setDrawerListener(drawerToggle);

        // Get screen size.
        int smallestScreenSize = getResources().getConfiguration().smallestScreenWidthDp;
        int orientation = getResources().getConfiguration().orientation;
        // The switch-view menu shows in portrait, or in landscape when the smallest width is under
        // 720 dp. A 600 dp tablet in landscape shows it; an 800 dp tablet in landscape hides it.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            showSwitchViewMenu = true;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE && smallestScreenSize < 720) {
            // Screen not large enough for the tabs.
            showSwitchViewMenu = true;
        } else {
            showSwitchViewMenu = false;
        }

        // take effect after system screen resize (e.g. keyboard shown, status bar shown)
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Any exception in this setup is only printed, so a failure part-way leaves the later
        // steps undone while the activity stays open.
        try {
            objAct = new cor_menu_new(this, this);
            objCust = new cls_customer(this);
            // Defines the columns of the steps table before any rows are loaded into it.
            dtSteps.addAllColumns(new String[]{"StepNo", "StepName", "ModuleId", "ModuleLink", "StepDesc", "ModuleName"});
            // The customer table has 26 columns; any code filling or reading it by index must keep
            // this order.
            dtCust.addAllColumns(new String[]{"ind", "priority_ind", "cust_class", "cont_class", "visit", "last_visit", "cust_name", "cust_code", "xfield_1", "xfield_2",
                    "xfield_3", "xfield_4", "cont_name", "cont_code", "total_call", "tel_no", "speciality", "xfield_5", "xfield_6", "xfield_1_id",
                    "xfield_2_id", "xfield_3_id", "xfield_4_id", "xfield_5_id", "xfield_6_id", "file_path"});

            // The sales rep code is read first because the admin password, routes, settings and
            // start-of-day work below depend on knowing the rep.
            salesRepCode = cls_read_xml.SalesrepCode();
            initAdminPassword();
            LoadRoute();

            checkSetting();
            initContactDialog();

            // Created before initTabs and initMainMenu, and registered with this activity as its
            // customer selection listener, so the module object exists when tabs and menus are
            // built.
            objMod = new cls_modules();
            objMod.setCustomerSelectionListener(this);

            initTabs();

            initMainMenu();

            initTxnDialog();
            initAnnouncementLayout();

            // The handler comes from the application object, so it can outlive this activity; the
            // intervals and listeners below set it up again for this instance.
            dbThreadHandler = EchoPlusApp.getInstance().startDBThreadHandler(this);
            /*
               If a setting is not inserted in setup, retrieveSetupSettingValue() returns an empty string
               and the interval keeps its previous value.
             */
            int interval = 0;
            // The setting is read twice, once to test for empty and once to parse. A value such as
            // "5" sets an interval of 5; a non-numeric value makes parseInt throw, and the outer
            // catch then skips the rest of setup.
            if (!cls_variable.retrieveSetupSettingValue("announcement_sync").isEmpty())
                interval = Integer.parseInt(cls_variable.retrieveSetupSettingValue("announcement_sync"));
            dbThreadHandler.setAnnouncementInterval(interval);

            // interval is reused from the announcement step, so if chat_sync is empty the chat
            // interval takes the announcement value, or 0 if both are empty.
            if (!cls_variable.retrieveSetupSettingValue("chat_sync").isEmpty())
                interval = Integer.parseInt(cls_variable.retrieveSetupSettingValue("chat_sync"));
            dbThreadHandler.setChatInterval(interval);

            // Removing all listeners first stops listeners registered by an earlier activity
            // instance from still getting callbacks before this one registers.
            dbThreadHandler.unregisterAllListener();
            dbThreadHandler.startAnnouncementListener();
            dbThreadHandler.registerListener(this);

            getOverflowMenu();

            // The location tracker is a shared instance; permissions are requested before any
            // start-of-day location is taken.
            locationTracker = FusedLocationTracker.getInstance(cls_menu_new.this);
            requestLocationPermission();
            if(isDayStartCheck)
            {
                // Starting the day records the start, asks for a last location tagged "START",
                // then updates the status of that day's record, found by the sales rep code.
                cls_startend_work.startWork(salesRepCode);
                requestLastLocationPermission("START");
                cls_startend_work.updateDailyTimeWorkStatusToPStatus(cls_startend_work.getStartEndWorkRecordId(salesRepCode));

            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static access to the shared module object; returns null if no activity has run onCreate that
     * far.
     */
    public static cls_modules getClsModules() {
        return objMod;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Each value is stored under a fixed key that onRestoreInstanceState reads back; the key
        // names must match on both sides.
        savedInstanceState.putString("cust_code", strCustCode);
        savedInstanceState.putString("cust_name", strCustName);
        savedInstanceState.putString("cont_code", strContCode);
        savedInstanceState.putString("cont_name", strContName);

        savedInstanceState.putString("sel_cust_code", strCurSelCustcode);
        savedInstanceState.putString("sel_cust_name", strCurSelCustName);
        savedInstanceState.putString("sel_cont_code", strCurSelContcode);
        savedInstanceState.putString("sel_cont_name", strCurSelContName);
        savedInstanceState.putBoolean("visit_flag", visitFlag);
        savedInstanceState.putString("lead_txn_no", leadTxnNo);
        savedInstanceState.putString("visit_id", strVisitId);
        savedInstanceState.putString("sales_area_code", strAreaCode);
        // Saves the module's time-in state so it can be pushed back into the module on restore.
        savedInstanceState.putBoolean("time_in", objMod.isTimeInStarted());
        savedInstanceState.putString("phone_indicator", strPhoneInd);
        savedInstanceState.putString("back_date", strBackDate);
        // The view option is saved only when the customer fragment exists; on restore a missing
        // key reads back as 0.
        if (customerFragment != null) {
            savedInstanceState.putInt("view_option", customerFragment.onGetCurrentSelectedViewOption());
        }
        // The selected action-bar tab index is saved so the same tab is reselected on restore.
        int selectedTab = getActionBar().getSelectedNavigationIndex();
        savedInstanceState.putInt("selected_tab", selectedTab);

        // A dialog that is showing is dismissed before the state is saved, so it does not stay
        // attached to an activity that is being destroyed.
        if(announcementDialog.isShowing()){
            announcementDialog.dismiss();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The bundle is null when nothing was saved, and then every field keeps its default.
        if (savedInstanceState != null) {
            strCustCode = savedInstanceState.getString("cust_code");
            strCustName = savedInstanceState.getString("cust_name");
            strContCode = savedInstanceState.getString("cont_code");
            strContName = savedInstanceState.getString("cont_name");
            strCurSelCustcode = savedInstanceState.getString("sel_cust_code");
            strCurSelCustName = savedInstanceState.getString("sel_cust_name");
            strCurSelContcode = savedInstanceState.getString("sel_cont_code");
            strCurSelContName = savedInstanceState.getString("sel_cont_name");
            visitFlag = savedInstanceState.getBoolean("visit_flag");
            leadTxnNo = savedInstanceState.getString("lead_txn_no");
            strVisitId = savedInstanceState.getString("visit_id");
            strAreaCode = savedInstanceState.getString("sales_area_code");
            boolean isTimeIn = savedInstanceState.getBoolean("time_in");
            strPhoneInd = savedInstanceState.getString("phone_indicator");
            strBackDate = savedInstanceState.getString("back_date");
            viewOption = savedInstanceState.getInt("view_option");
            // Pushes the restored time-in flag, back date and visit id into the shared module so
            // its state matches this activity's fields.
            if (objMod != null) {
                objMod.setInformationToModule(isTimeIn, strBackDate, strVisitId);
            }
            // The app-level customer info wins when it names a different contact and has both a
            // customer code and a contact code. For example, if the bundle has contact "A" but the
            // app holds contact "B" with codes set, all customer, contact and visit fields are
            // taken from the app.
            ContactItem tempCustomerInfo = EchoPlusApp.getInstance().getCustomerInfo();
            if ((strContName != null && !strContName.equals(tempCustomerInfo.getStrContactName())) &&
                    (!"".equals(tempCustomerInfo.getStrCustCode()) && !"".equals(tempCustomerInfo.getStrContactCode()))) {
                strCustCode = tempCustomerInfo.getStrCustCode();
                strCustName = tempCustomerInfo.getStrCustName();
                strContCode = tempCustomerInfo.getStrContactCode();
                strContName = tempCustomerInfo.getStrContactName();
                strCurSelCustcode = strCustCode;
                strCurSelCustName = strCustName;
                strCurSelContcode = strContCode;
                strCurSelContName = strContName;
                strPhoneInd = EchoPlusApp.getInstance().getPhoneInd();
                strBackDate = EchoPlusApp.getInstance().getBackDate();
                strVisitId = EchoPlusApp.getInstance().getVisitId();
                // Taking the app's customer means a visit is in progress, so the visit flag and
                // the module's time-in are both forced on.
                visitFlag = true;
                objMod.setInformationToModule(true, strBackDate, strVisitId);
            }

            int selectedTab = savedInstanceState.getInt("selected_tab");
            // Selecting the tab runs the tab listener, and invalidateOptionsMenu rebuilds the menu
            // for it.
            getActionBar().setSelectedNavigationItem(selectedTab);
            invalidateOptionsMenu();
            // A non-empty lead transaction number means a new-customer lead is being worked on, so
            // the transaction dialog's access rights are set up for that case.
            if (!leadTxnNo.isEmpty())
            {
                objAct.initTxnDialogAccessRightsForNewCust();
            }
            Log.i(TAG, "Got savedInstanceState?");
        }
    }

    /**
     * Clears the current customer and contact before leaving, so no visit context is kept in this
     * instance.
     */
    public void ExitApp() {
        strCustName = "";
        strCustCode = "";
        strContName = "";
        strContCode = "";

        // Location updates and the broadcast receiver are stopped before the app exits.
        locationTracker.removeLocationUpdates();
        locationTracker.unregisterBroadcastReceiver();
        // When the day-start check is on, the working day is ended and a last location tagged
        // "END" is requested; otherwise the app closes directly.
        if(isDayStartCheck)
        {
            cls_startend_work.endWork(salesRepCode);
            requestLastLocationPermission("END");
        }
        else
            closeApp();
    }
}
