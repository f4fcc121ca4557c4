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
import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import beldetix.cls_gen_txn_no;
import brirenix.cls_leave_add;
import briveno.cls_reminder;
import briveno.cls_reminder_memo;
import briveno.cls_reminder_summary;
import com.google.android.gms.common.ConnectionResult;
import com.google.firebase.iid.FirebaseInstanceId;
import cor_Utils.Contants;
import cor_Utils.cls_Utils;
import cyririo.LeadSurveyActivity;
import cyroza.cls_download;
import cyroza.cls_properties;
import dalravel.cls_cust_dtl_contact_dtl;
import datastructure.DashboardGraphDataItem;
import datastructure.GPSLocationItem;
import datastructure.ReminderCustomerInfo;
import datastructure.ReminderItem;
import dramerio.cls_scripter;
import dravelix.RtmSODBHelper;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import mivara.cls_mst_custplan_addon;
import org.xmlpull.v1.XmlPullParserException;
import pridetor.cls_dialog;
import privovex.Announcement;
import ralnoria.cls_txn;
import ralnoria.cls_txn_reminder;
import src_chatter.ChatDetail;
import src_chatter.ChatRoom;
import torsarel.ObjectClass;
import welrivel.cls_timer;
import zentalio.cls_adm_sec_main_menu;

/**
 * The activity implements many listener interfaces so that fragments, the DB thread handler, the
 * location code and the fragment back stack can all call back into this one object instead of
 * separate listener classes.
 */
@SuppressWarnings("deprecation")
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
    private String strPhoneInd = VISIT;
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

        // Without the app database nothing below can work, so the activity closes at once and
        // skips all further setup.
        if (EchoPlusApp.getDBInstance() == null)
        {
            finish();
            return;
        }

        UpdateToken();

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

    /*
     * Reads setup and lock settings into activity fields, builds the customer-info menu list, collects
     * today's reminders with their customers and contacts from the reminder database, and builds the
     * transaction-selection, customer-contact and admin-password dialogs. The fields set by
     * checkSetting decide what those dialogs show when they are built, so checkSetting has to run
     * before them or the false and zero defaults apply. initTxnDialog also needs objAct set, and
     * getReminders needs strTodayDate set. Clicks and spinner selections from all three dialogs come
     * back to this activity through the listener interfaces it implements.
     */

    /**
     * The constant is put first in each equals so that a null setting compares as false instead of
     * throwing.
     */
    private void checkSetting() {
        try {
            if ("1".equals(cls_variable.retrieveSetupSettingValue("disable_start_day"))) {
                isDayStartCheck = false;
            } else {
                isDayStartCheck = true;
            }

            strNewCustCode = cls_variable.retrieveSetupSettingValue("new_cust_no");

            if ("1".equals(cls_variable.retrieveSetupSettingValue("phonein_lock"))) {
                isPhoneInLock = true;
            } else {
                isPhoneInLock = false;
            }

            if ("1".equals(cls_variable.retrieveSetupSettingValue("visit_lock"))) {
                isCheckInLock = true;
            } else {
                isCheckInLock = false;
            }

            if ("1".equals(cls_variable.retrieveSetupSettingValue("back_date"))) {
                backDateSetting = true;
            } else {
                backDateSetting = false;
            }

            // Example: default_view "0" gives viewOption 0, while "2" or "" gives 1.
            String defaultView = cls_variable.retrieveSetupSettingValue("default_view");
            if ("0".equals(defaultView)) {
                viewOption = 0;
            } else {
                viewOption = 1;
            }

            String defaultPerformaceView = cls_variable.retrieveSetupSettingValue("default_performance_view");
            if("2".equals(defaultPerformaceView)){
                selectedGraph = DashboardGraph.CALL;
            } else if ("1".equals(defaultPerformaceView)){
                selectedGraph = DashboardGraph.SALES;
            }

            customerInfoMenuList.clear();
            customerInfoMenuList.add(getString(R.string.main_cust_dtl_lastvisit_hist));
            // The mega flag is read here as a setup value, ignoring case, to add the target entry;
            // isMega below is read separately through retrieveLockSetting.
            String mega = "";
            mega = cls_variable.retrieveSetupSettingValue("mega");
            if("1".equalsIgnoreCase(mega)){
                customerInfoMenuList.add(getString(R.string.main_cust_target));
            }

            if (!cls_variable.retrieveLockSetting("cust_general_lock")) {
                customerInfoMenuList.add(getString(R.string.main_cust_dtl_gen));
            }
    // Contact
            contactLock = (cls_variable.retrieveLockSetting("cust_cont_lock")) ? true : false;         // if Cont_lock == 1, don't show contact tab

            if (!cls_variable.retrieveLockSetting("cust_dlvy_lock")) {
                customerInfoMenuList.add(getString(R.string.main_cust_dtl_dlvy_add));
            }

            if (!cls_variable.retrieveLockSetting("cust_open_item_lock")) {
                customerInfoMenuList.add(getString(R.string.main_cust_dtl_open_item));
            }
    //mth history
            if (!cls_variable.retrieveLockSetting("cust_mth_ach_lock")) {
                customerInfoMenuList.add(getString(R.string.main_cust_dtl_mth_sales_hist));
            }
    //fact sales
            if (!cls_variable.retrieveLockSetting("cust_sfms_lock")) {
                customerInfoMenuList.add(getString(R.string.main_cust_dtl_fact_hist));
            }
            if (!cls_variable.retrieveLockSetting("cust_drc_lock")) {
                customerInfoMenuList.add(getString(R.string.main_cust_dtl_ifc_rec));
            }
            // order status
            if (!cls_variable.retrieveLockSetting("cust_ord_status_lock")) {
                customerInfoMenuList.add(getString(R.string.main_cust_dtl_ord_status));
            }
            // promo status
            if (!cls_variable.retrieveLockSetting("cust_promo_info_lock")) {
                customerInfoMenuList.add(getString(R.string.main_cust_dtl_promo_info));
            }
            //plan visit hist
            if (!cls_variable.retrieveLockSetting("cust_plan_lock")) {
                customerInfoMenuList.add(getString(R.string.main_cust_dtl_plan_hist));
            }
            if (!cls_variable.retrieveLockSetting("cust_mth_tra_lock")) {
                customerInfoMenuList.add(getString(R.string.main_cust_dtl_mth_grd_ret_hist));
            }
            //invoice history
            if (!cls_variable.retrieveLockSetting("cust_invoice_lock")) {
                customerInfoMenuList.add(getString(R.string.main_cust_dtl_inv_hist));
            }

            // The score card is added only for exactly "0"; an empty value hides it, unlike the
            // map entry below, which shows for "0" or "".
            if("0".equals(cls_variable.retrieveSetupSettingValue("cust_score_card_lock"))){
                customerInfoMenuList.add(getString(R.string.main_cust_score_card));
            }
            //map
            if ("0".equals(cls_variable.retrieveSetupSettingValue("update_loc_lock"))||("".equals(cls_variable.retrieveSetupSettingValue("update_loc_lock")))) {
                customerInfoMenuList.add(getString(R.string.main_cust_dtl_map));
            }

            isMega = cls_variable.retrieveLockSetting("mega");
            String rtmSetting = cls_variable.retrieveSetupSettingValue("rtm");
            // The billing running number is checked and reset only when rtm is "1" and the user is
            // a delivery man.
            if("1".equals(rtmSetting) && RtmSODBHelper.isDeliveryMan()){
                RtmSODBHelper.checkAndResetBillingRunningNo();
            }
            downloadFlag = cls_variable.retrieveLockSetting("download_flag");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one ReminderItem per summary row for strTodayDate and attaches each customer on that
     * transaction with its contact names; returns an empty list when no reminder database is
     * available or the cursor is null.
     */
    public ArrayList<ReminderItem> getReminders() {
        ArrayList<ReminderItem> reminderList = new ArrayList<ReminderItem>();
        cls_txn_reminder db = EchoPlusApp.getInstance().getReminderDB();
        if(db==null){
            return reminderList;
        }

        Cursor curRem = db.getRemindersSummary(strTodayDate);

        if (curRem != null) {
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs.
            curRem.moveToFirst();
            while (!curRem.isAfterLast()) {
                String strTxnNo = "", strTxndate = "", strTxnMenu = "";
                strTxnNo = curRem.getString(curRem
                        .getColumnIndex("txn_no"));
                strTxndate = curRem.getString(curRem
                        .getColumnIndex("date"));
                strTxnMenu = curRem.getString(curRem
                        .getColumnIndex("memo"));

                ReminderItem reminderItem = new ReminderItem(strTxnNo, strTxndate, strTxnMenu);

                // Get Customers
                Cursor txnCur = db.getCustomer(strTxnNo);
                if (txnCur != null) {
                    txnCur.moveToFirst();

                    while (!txnCur.isAfterLast()) {
                        if (reminderItem.getMemoCustomerList().contains(txnCur.getString(txnCur.getColumnIndex("cust_code")))) {
                            txnCur.moveToNext();
                            continue;
                        }

                        String custCode = txnCur.getString(txnCur.getColumnIndex("cust_code"));
                        String custName = cls_reminder.CustName(db, custCode);
                        String contCode = "";
                        String contName = "";

                        // Contact names are joined with ", ", and rows with an empty code are
                        // skipped; for codes C1 and C2 contName becomes "name1, name2", while
                        // contCode keeps the code of the last row read.
                        Cursor curCustCont = db.getCustomerContact(strTxnNo, custCode);
                        if (curCustCont != null) {
                            curCustCont.moveToFirst();
                            if (curCustCont.getCount() > 0) {
                                while (!curCustCont.isAfterLast()) {
                                    contCode = curCustCont.getString(curCustCont
                                            .getColumnIndex("cont_code"));
                                    if (!contCode.isEmpty()) {
                                        if (contName.isEmpty()) {
                                            contName = cls_reminder.ContName(db, contCode);
                                        } else {
                                            String data = cls_reminder.ContName(db, contCode);
                                            contName = contName + ", " + data;
                                        }
                                    }
                                    curCustCont.moveToNext();
                                }
                            }
                            // The contact cursor is closed for each customer inside the loop, so
                            // cursors do not pile up over many customers.
                            curCustCont.close();
                        }
                        ReminderCustomerInfo info = new ReminderCustomerInfo(custCode, custName, contCode, contName, false);
                        reminderItem.getMemoCustomerList().add(info);
                        txnCur.moveToNext();
                    }
                    // The customer cursor and then the summary cursor are closed only after their
                    // loops finish, because each inner query runs while the outer cursor is still
                    // open.
                    txnCur.close();
                }
                reminderList.add(reminderItem);
                curRem.moveToNext();
            }
            curRem.close();
        }
        return reminderList;
    }


    /**
     * The dialog cannot be cancelled by back or an outside touch, so it closes only through its
     * own buttons. An exception is printed and leaves the dialog partly built.
     */
    private void initTxnDialog() {
        try {
            TxnDialog = new Dialog(this, R.style.dialog_new);
            TxnDialog.setContentView(R.layout.frm_txn_selection);
            spnTxn = (Spinner) TxnDialog.findViewById(R.id.spn_reason_txn_time_out);
            mAdapterTxn = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
                    objAct.getTxnDialogAccess());
            mAdapterTxn
                    .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnTxn.setAdapter(mAdapterTxn);
            spnTxn.setOnItemSelectedListener(this);
            btnCancel = (Button) TxnDialog
                    .findViewById(R.id.frm_txn_selection_btnCancel);
            btnCancel.setOnClickListener(this);
            btnOK = (Button) TxnDialog
                    .findViewById(R.id.frm_txn_selection_btnOK);
            btnEndVisit = (Button) TxnDialog
                    .findViewById(R.id.btn_end_visit);
            btnEndVisit.setOnClickListener(this);
            TxnDialog.setCancelable(false);

            // Each set writes back the value just read, so calDate stays at the current date and
            // time, which becomes the back-date button's label.
            Calendar calDate = Calendar.getInstance();

            calDate.set(Calendar.YEAR, calDate.get(Calendar.YEAR));
            calDate.set(Calendar.MONTH, calDate.get(Calendar.MONTH));
            calDate.set(Calendar.DAY_OF_MONTH, calDate.get(Calendar.DAY_OF_MONTH));

            String strDate = cls_format.formatShortDate(calDate);
            Button backDateBtn = (Button)TxnDialog.findViewById(R.id.backdate_btn);
            backDateBtn.setText(strDate);
            backDateBtn.setOnClickListener(this);

            // These visibilities are fixed when the dialog is built, so a later checkSetting call
            // does not change them until the dialog is built again.
            if(isPhoneInLock)
                TxnDialog.findViewById(R.id.phone_in_chkbox).setVisibility(View.GONE);
            else TxnDialog.findViewById(R.id.phone_in_chkbox).setVisibility(View.VISIBLE);

            if(backDateSetting){
                backDateBtn.setVisibility(View.VISIBLE);
            } else {
                backDateBtn.setVisibility(View.GONE);
            }

            btnOK.setOnClickListener(this);
            // Called after the dialog's views and listeners are in place.
            objAct.constructNewCustTxnAccessCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the contact list to dtContact with the nine columns named below and sends item taps to
     * lvContactOnItemClick.
     */
    private void initContactDialog() {
        ContactDialog = new Dialog(this, R.style.dialog);
        ContactDialog.setContentView(R.layout.frm_mst_cust_contact);
        spnDepartment = (Spinner) ContactDialog
                .findViewById(R.id.spn_mst_cust_department);
        dtContact.addAllColumns(new String[] { "cont_code", "cont_name",
                "speciality_name", "position_name", "tel_no_1", "xfield_1",
                "xfield_2", "visit_freq", "cont_class" });
        lvContact = (ListView) ContactDialog
                .findViewById(R.id.lv_mst_cust_contact);
        adpContact = new ContactAdapter(this, dtContact,scale);
        lvContact.setAdapter(adpContact);
        lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                lvContactOnItemClick(arg0, arg1, arg2, arg3);
            }
        });
    }

    /**
     * The admin password is read once, when the dialog is built, so a later change to
     * admin_password is not seen until this method runs again.
     */
    private void initAdminPassword() {
        // admin password for setting
        strAdmPass = cls_variable.retrieveSetupSettingValue("admin_password");
        EditDialog = new Dialog(this, R.style.dialog_new);
        EditDialog.setContentView(R.layout.frm_adm_password);
        btnAdmDone = ((Button) EditDialog
                .findViewById(R.id.frm_amd_password_login));
        btnAdmDone.setOnClickListener(this);
        btnAdmBack = ((Button) EditDialog
                .findViewById(R.id.frm_amd_password_back));
        btnAdmBack.setOnClickListener(this);

        txtPass = (EditText) EditDialog.findViewById(R.id.frm_adm_password_txtPass);
    }

    /*
     * Builds the screen's main menu from setup settings and supplies data tables to the dashboard,
     * customer and preplan callbacks. initMainMenu reads one setting per menu entry and keys each
     * enabled entry by its configured sequence number in a TreeMap. It then binds the entries, in
     * ascending key order, to the main menu ListView, with this activity as the click listener.
     * initAnnouncementLayout creates the announcement dialog, whose back key returns the action bar to
     * previousSelectedTabPos. onGetContactList, onGetSfeKpiData and onGetStepsData copy cursor rows
     * from custDB into reusable tables; the first two share dtCust, so each call clears what the other
     * last returned, and all three return an empty table while custDB is null.
     */

    /**
     * One row of the main menu, holding a drawable id, a string resource id and a numeric menu ID;
     * -1 is the unset default, though the constructor always assigns all three.
     */
    private class MenuButtonItem {
        private int imageResId = -1;
        private int stringResId = -1;
        private int menuID=-1;
        public MenuButtonItem(int imageResId, int stringResId, int menuID){
            this.imageResId = imageResId;
            this.stringResId = stringResId;
            this.menuID = menuID;
        }

        public int getImageResId() {
            return imageResId;
        }

        public void setImageResId(int imageResId) {
            this.imageResId = imageResId;
        }

        public int getStringResId() {
            return stringResId;
        }

        public void setStringResId(int stringResId) {
            this.stringResId = stringResId;
        }

        public int getMenuID(){
            return menuID;
        }

        public void setMenuID(int menuID){
            this.menuID=menuID;
        }
    }

    // main menu List
    private void initMainMenu() {
        // Index into cls_adm_sec_main_menu.menuArray for the transaction entry; the later blocks
        // use literal indexes 1 to 23.
        final int SEQ_ITEM_SO=0;
        // A TreeMap keeps its keys sorted, so the sequence numbers from settings decide display
        // order, whatever order the blocks below run in.
        Map<Integer, MenuButtonItem> mainMenuBtnInOrder = new TreeMap<Integer, MenuButtonItem>();
        // Becomes 1 when the order-management entry takes key 0, and is added to every later key
        // so the configured sequences move up past it.
        int offsetValue = 0;

        // Order Management
        String strSO = cls_variable.retrieveSetupSettingValue("def_txn_setting");
        // Stays -1 unless the setting equals one of the labels below exactly; String.equals makes
        // the match case-sensitive.
        int iOrderMngResId= -1;
        // An empty value or "0" turns the entry off, the same rule every later block uses.
        if(!strSO.isEmpty() && !strSO.equals("0")){
            if("ORDER MANAGEMENT" .equals(strSO)) {
                iOrderMngResId = R.string.txn_time_in_so;
            }
            else if("INVENTORY FORECASTING" .equals(strSO)) {
                iOrderMngResId = R.string.txn_time_in_drc;
            }
            else if("OUT OF STOCK" .equals(strSO)) {
                iOrderMngResId = R.string.txn_time_in_oos;
            }
            else if("MARKET SURVEY" .equals(strSO)) {
                iOrderMngResId = R.string.txn_time_in_mss;
            }
            else if("PAYMENT COLLECTION" .equals(strSO)) {
                iOrderMngResId = R.string.txn_time_in_coll;
            }
            else if("FIELD ACTIVITIES" .equals(strSO)) {
                iOrderMngResId = R.string.txn_time_in_fact;
            }
            else if("GOODS RETURN" .equals(strSO)) {
                iOrderMngResId = R.string.txn_time_in_ret;
            }
            else if("ADVANCED ORDER MANAGEMENT" .equals(strSO)) {
            	iOrderMngResId = R.string.txn_time_in_so_advance;
            }
            else if("ORDER/BILLING" .equals(strSO)) {
            	iOrderMngResId = R.string.txn_time_in_so_rtm;
            }

            // An unrecognised label leaves the id at -1, so no entry is added and offsetValue
            // stays 0.
            if(iOrderMngResId != -1){
                // Every label gets the same icon and menu ID 1017; only the caption differs.
                MenuButtonItem btnItem = new MenuButtonItem(R.drawable.icon_create_order, iOrderMngResId, 1017);
                // Key 0 puts this entry first whenever the other configured sequences are
                // positive.
                mainMenuBtnInOrder.put(0, btnItem);
                offsetValue ++;
            }
        }

        // Transaction
        String strSeq = cls_variable.retrieveSetupSettingValue("menu_transaction");
        // Example: with the order-management entry present and menu_transaction set to "3", the
        // item lands at key 4; without that entry it lands at key 3.
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem btnTrans = new MenuButtonItem(R.drawable.icon_order_tramsaction, cls_adm_sec_main_menu.menuArray[SEQ_ITEM_SO], 1010);
            // Integer.parseInt throws NumberFormatException for a value that is not a whole
            // number, and nothing here catches it. If two settings give the same key, the later
            // put replaces the earlier item, so only one of them is shown.
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, btnTrans);
        }

        // Products
        strSeq = cls_variable.retrieveSetupSettingValue("menu_product");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            // Each menuArray element is passed as the string resource id, so the index must match
            // the caption intended for this entry.
            MenuButtonItem btnProducts = new MenuButtonItem(R.drawable.icon_product, cls_adm_sec_main_menu.menuArray[1], 1002);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, btnProducts);
        }

        // Sync
        strSeq = cls_variable.retrieveSetupSettingValue("menu_sync");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem btnSync = new MenuButtonItem(R.drawable.icon_sync, cls_adm_sec_main_menu.menuArray[2], 1004);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, btnSync);
        }

        // History
        strSeq = cls_variable.retrieveSetupSettingValue("menu_history");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem btnHistory = new MenuButtonItem(R.drawable.icon_history, cls_adm_sec_main_menu.menuArray[3], 1003);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, btnHistory);
        }

        // Reports
        strSeq = cls_variable.retrieveSetupSettingValue("menu_report");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem btnReport = new MenuButtonItem(R.drawable.icon__report, cls_adm_sec_main_menu.menuArray[4], 1005);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, btnReport);
        }

        // Summary
        strSeq = cls_variable.retrieveSetupSettingValue("menu_summary");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem btnSummary = new MenuButtonItem(R.drawable.icon_calender, cls_adm_sec_main_menu.menuArray[5], 1006);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, btnSummary);
        }

        // Preplan
        strSeq = cls_variable.retrieveSetupSettingValue("menu_preplan");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem btnPreplan = new MenuButtonItem(R.drawable.icon_preplan, cls_adm_sec_main_menu.menuArray[6], 1008);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, btnPreplan);
        }

        // Reminder
        strSeq = cls_variable.retrieveSetupSettingValue("menu_reminder");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem btnReminder = new MenuButtonItem(R.drawable.icon_create_order, cls_adm_sec_main_menu.menuArray[7], 1011);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, btnReminder);
        }

        // Leads
        strSeq = cls_variable.retrieveSetupSettingValue("menu_lead");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem lead = new MenuButtonItem(R.drawable.icon_lead, cls_adm_sec_main_menu.menuArray[8], 1012);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, lead);
        }

        // Catalogue
        strSeq = cls_variable.retrieveSetupSettingValue("menu_catalog");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem catalogue = new MenuButtonItem(R.drawable.icon__catalog, cls_adm_sec_main_menu.menuArray[9], 1013);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, catalogue);
        }

        // Performance
        strSeq = cls_variable.retrieveSetupSettingValue("menu_performance");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem performance = new MenuButtonItem(R.drawable.icon_performance, cls_adm_sec_main_menu.menuArray[10], 1007);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, performance);
        }

        // Email
        strSeq = cls_variable.retrieveSetupSettingValue("menu_email");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem email = new MenuButtonItem(R.drawable.icon_preplan, cls_adm_sec_main_menu.menuArray[11], 1015);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, email);
        }

        // Email
        strSeq = cls_variable.retrieveSetupSettingValue("menu_email");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem email = new MenuButtonItem(R.drawable.icon_preplan, cls_adm_sec_main_menu.menuArray[11], 1015);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, email);
        }

        // Library
        strSeq = cls_variable.retrieveSetupSettingValue("menu_library");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem library = new MenuButtonItem(R.drawable.icon_field_activities, cls_adm_sec_main_menu.menuArray[12], 1016);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, library);
        }
        
        // Order Enquiry
        strSeq = cls_variable.retrieveSetupSettingValue("menu_ord_enquiry");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem orderEnquiry = new MenuButtonItem(R.drawable.icon_field_activities, cls_adm_sec_main_menu.menuArray[13], 1018);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, orderEnquiry);
        }
        
        // AR Enquiry
        strSeq = cls_variable.retrieveSetupSettingValue("menu_ar_enquiry");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem arEnquiry = new MenuButtonItem(R.drawable.icon_field_activities, cls_adm_sec_main_menu.menuArray[14], 1019);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, arEnquiry);
        }
        
        // Order Summary by Province
        strSeq = cls_variable.retrieveSetupSettingValue("menu_os_province");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
        	MenuButtonItem orderSummary = new MenuButtonItem(R.drawable.icon_field_activities, cls_adm_sec_main_menu.menuArray[15], 1020);
        	mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, orderSummary);
        }
        
        // Summary Order by Product
        strSeq = cls_variable.retrieveSetupSettingValue("menu_summ_ord_prd");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
        	MenuButtonItem orderSummary = new MenuButtonItem(R.drawable.icon_calender, cls_adm_sec_main_menu.menuArray[16], 1021);
        	mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, orderSummary);
        }
        
        // SKU Penetration
        strSeq = cls_variable.retrieveSetupSettingValue("menu_sku_penetration");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
        	MenuButtonItem skuPenetration = new MenuButtonItem(R.drawable.icon_calender, cls_adm_sec_main_menu.menuArray[17], 1022);
        	mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, skuPenetration);
        }
        
        // Co-Ach
        strSeq = cls_variable.retrieveSetupSettingValue("menu_coach");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
        	MenuButtonItem skuPenetration = new MenuButtonItem(R.drawable.icon_field_activities, cls_adm_sec_main_menu.menuArray[18], 1023);
        	mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, skuPenetration);
        }

        // Transfer
        strSeq = cls_variable.retrieveSetupSettingValue("menu_transfer");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            // Transfer, end-of-day, print, daily sales report and sales dashboard use menu IDs in
            // the 9990s, while the entries above use 1002 to 1023; each ID is stored unchanged in
            // its item.
            MenuButtonItem transfer = new MenuButtonItem(R.drawable.icon_field_activities, cls_adm_sec_main_menu.menuArray[19], 9990);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, transfer);
        }

        // endday
        strSeq = cls_variable.retrieveSetupSettingValue("menu_endday");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem transfer = new MenuButtonItem(R.drawable.icon_field_activities, cls_adm_sec_main_menu.menuArray[20], 9991);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, transfer);
        }

        // Print
        strSeq = cls_variable.retrieveSetupSettingValue("menu_print");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem transfer = new MenuButtonItem(R.drawable.icon_field_activities, cls_adm_sec_main_menu.menuArray[21], 9992);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, transfer);
        }

        // Daily Sales Report
        strSeq = cls_variable.retrieveSetupSettingValue("menu_daily_sales_report");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem transfer = new MenuButtonItem(R.drawable.icon__report, cls_adm_sec_main_menu.menuArray[22], 9993);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, transfer);
        }

        // Sales Dashboard
        strSeq = cls_variable.retrieveSetupSettingValue("menu_sales_dashboard");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem transfer = new MenuButtonItem(R.drawable.icon__report, cls_adm_sec_main_menu.menuArray[23], 9994);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, transfer);
        }

        // The layout holding R.id.main_menu_list must already be set as the content view;
        // otherwise findViewById returns null and setAdapter below throws.
        ListView mainMenuListView = (ListView)findViewById(R.id.main_menu_list);

        // bind data to list
        ArrayList<MenuButtonItem> menuItemList = new ArrayList<MenuButtonItem>();
        // Iterating a TreeMap's entry set visits keys in ascending order, so menuItemList follows
        // the configured sequence. Only the values are kept, so a key gap such as an unused key 1
        // leaves no blank row.
        Set<Map.Entry<Integer, MenuButtonItem>> set = mainMenuBtnInOrder.entrySet();
        Iterator<Map.Entry<Integer, MenuButtonItem>> iterator = set.iterator();
        while(iterator.hasNext()){
            Map.Entry<Integer, MenuButtonItem> entry = iterator.next();
            menuItemList.add(entry.getValue());
        }
        BaseAdapter adapter = new MainMenuAdapter(menuItemList);
        mainMenuListView.setAdapter(adapter);
        // Taps on any row are delivered to this activity's onItemClick.
        mainMenuListView.setOnItemClickListener(this);
    }

    private void initAnnouncementLayout() {
        // The activity is passed for all three constructor arguments.
        announcementDialog  = new AnnouncementDialog(this, this, this);
        announcementDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key is handled; any other key returns false so the dialog's
                // default key handling still runs.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        dialog.dismiss();

                        // back to previous tab
                        ActionBar actionBar = getActionBar();
                        // Re-selects whatever tab position previousSelectedTabPos holds at the
                        // moment back is pressed.
                        actionBar.setSelectedNavigationItem(previousSelectedTabPos);

                        // Returning true consumes the back key, so no default back handling runs
                        // after the dismiss.
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Adds nothing: context menu selections go straight to the base class.
        return super.onContextItemSelected(item);
    }

    @Override
    public cls_datatable onGetContactList(String callDate, int routeFilter) {

        Calendar today = Calendar.getInstance();
        strTodayDate = cls_format.formatShortDate(today.getTime());

        // Clearing before the null check means a missing custDB yields an empty table rather than
        // the previous rows.
        dtCust.clear();
        if(custDB == null)
            return dtCust;

        Cursor csr = null;
        try {
            // The sort order comes from cls_variable.getContSortString, and routeFilter is passed
            // through unchanged.
            csr = custDB.getContactList(callDate,strTodayDate,cls_variable.getContSortString(),"",routeFilter,false);
            // An empty cursor skips the loop and leaves dtCust empty.
            if (csr.moveToFirst()) {
                do {
                    cls_datatable.cls_datarow dr = dtCust.newRow();
                    dr.set("cont_name",csr.getString(csr.getColumnIndex("cont_name")));
                    dr.set("cont_code", csr.getString(csr.getColumnIndex("cont_code")));
                    dr.set("ind", csr.getString(csr.getColumnIndex("ind")));
                    dr.set("cont_class", csr.getString(csr.getColumnIndex("cont_class")));

                    // keep only the date part of the visit value
                    if(csr.getString(csr.getColumnIndex("visit")) !=null &&!"".equals(csr.getString(csr.getColumnIndex("visit")))) {
                        dr.set("visit",csr.getString(csr.getColumnIndex("visit")).substring(0, 10));
                    }
                    dr.set("last_visit", csr.getString(csr.getColumnIndex("last_visit")));
                    dr.set("priority_ind",csr.getString(csr.getColumnIndex("priority_ind")));
                    dr.set("cust_name",csr.getString(csr.getColumnIndex("cust_name")));

                    dr.set("cust_code", csr.getString(csr.getColumnIndex("cust_code")));
                    // Custom fields are stored under keys without the cont_ prefix, so readers of
                    // the table use xfield_1 to xfield_6.
                    dr.set("xfield_1", csr.getString(csr.getColumnIndex("cont_xfield_1")));
                    dr.set("xfield_2", csr.getString(csr.getColumnIndex("cont_xfield_2")));
                    dr.set("xfield_3", csr.getString(csr.getColumnIndex("cont_xfield_3")));
                    dr.set("xfield_4", csr.getString(csr.getColumnIndex("cont_xfield_4")));
                    dr.set("tel_no", csr.getString(csr.getColumnIndex("tel_no")));
                    // ttl_mth_call is read as an integer and stored as its decimal string under
                    // total_call.
                    String totalCall = Integer.toString(csr.getInt(csr.getColumnIndex("ttl_mth_call")));
                    dr.set("total_call", totalCall);
                    // speciality_name is stored under the shorter key speciality.
                    dr.set("speciality", csr.getString(csr.getColumnIndex("speciality_name")));
                    dr.set("xfield_5", csr.getString(csr.getColumnIndex("cont_xfield_5")));
                    dr.set("xfield_6", csr.getString(csr.getColumnIndex("cont_xfield_6")));

                    // Each cont_xfield_id_n column is stored as xfield_n_id, next to the display
                    // value with the same number.
                    dr.set("xfield_1_id", csr.getString(csr.getColumnIndex("cont_xfield_id_1")));
                    dr.set("xfield_2_id", csr.getString(csr.getColumnIndex("cont_xfield_id_2")));
                    dr.set("xfield_3_id", csr.getString(csr.getColumnIndex("cont_xfield_id_3")));
                    dr.set("xfield_4_id", csr.getString(csr.getColumnIndex("cont_xfield_id_4")));
                    dr.set("xfield_5_id", csr.getString(csr.getColumnIndex("cont_xfield_id_5")));
                    dr.set("xfield_6_id", csr.getString(csr.getColumnIndex("cont_xfield_id_6")));
                    // Only file_path passes through cls_Utils.CheckNull before being stored.
                    dr.set("file_path", cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("file_path"))));

                    dtCust.add(dr);
                } while (csr.moveToNext());
            }
        }
        catch (Exception e) {
            // Any exception from the query or the row copying is reported here. The method still
            // returns dtCust, holding whatever rows were added before the failure.
            showErrorToast(e);
        }
        finally {
            if (csr != null) {
                csr.close();
            }
        }
        return dtCust;
    }

    /**
     * Joins the exception's message, stack trace, cause and suppressed exceptions on separate
     * lines, shows them in a short toast on the application context, and also prints the stack
     * trace.
     */
    private void showErrorToast(Exception e) {
        StringBuilder strErrorBuilder = new StringBuilder();
        strErrorBuilder.append(e.getMessage());
        strErrorBuilder.append("\n");
        strErrorBuilder.append(e.getStackTrace());
        strErrorBuilder.append("\n");
        strErrorBuilder.append(e.getCause());
        strErrorBuilder.append("\n");
        strErrorBuilder.append(e.getSuppressed());
        Toast.makeText(getApplicationContext(), strErrorBuilder.toString(), Toast.LENGTH_SHORT).show();

        e.printStackTrace();
    }

    @Override
    public cls_datatable onGetSfeKpiData() {

        // Clears the same table that onGetContactList fills, so contact rows returned earlier are
        // emptied by this call.
        dtCust.clear();
        if(custDB == null)
            return dtCust;

        Cursor csr = custDB.getSfeKpiDataQuery();

        // A null or empty cursor leaves the table empty.
        if(csr != null && csr.moveToFirst()) {
            do {
                cls_datatable.cls_datarow dr = dtCust.newRow();
                // Values are stored by position rather than by name: 1 is the description, 2 the
                // target and 3 the actual, and readers must use the same positions.
                dr.set(1, csr.getString(csr.getColumnIndex("sfe_kpi_desc")));
                dr.set(2, csr.getString(csr.getColumnIndex("sfe_kpi_target")));
                dr.set(3, csr.getString(csr.getColumnIndex("sfe_kpi_act")));

                dtCust.add(dr);
            } while (csr.moveToNext());
                csr.close();
            }
        return dtCust;
    }

    @Override
    public cls_datatable onGetStepsData() {

        // Cleared on every call, so each result holds only the current step rows.
        dtSteps.clear();
        if(custDB == null)
            return dtSteps;

        Cursor csr = custDB.getStepData();

        if (csr != null && csr.moveToFirst()) {
            do {
                cls_datatable.cls_datarow dr = dtSteps.newRow();
                // Step columns are stored under capitalised keys such as StepNo and ModuleLink, so
                // readers must use these keys, not the database column names.
                dr.set("StepNo", csr.getString(csr.getColumnIndex("step_no")));
                dr.set("StepName", csr.getString(csr.getColumnIndex("step_name")));
                dr.set("ModuleId", csr.getString(csr.getColumnIndex("module_id")));
                dr.set("ModuleLink", csr.getString(csr.getColumnIndex("module_link")));
                dr.set("StepDesc", csr.getString(csr.getColumnIndex("step_desc")));
                dr.set("ModuleName", csr.getString(csr.getColumnIndex("module_name")));

                dtSteps.add(dr);
            } while (csr.moveToNext());
            csr.close();
        }
        // Returns an empty table when custDB is null, the cursor is null, or the cursor has no
        // rows.
        return dtSteps;
    }

    /*
     * Fills row tables for the customer and contact lists from cursors that cls_mst_cust returns,
     * loads the route choices, and walks the user from picking a customer to a contact and then into a
     * visit. The three list callbacks all clear and refill the one shared dtCust table, so each call
     * overwrites the table handed out by the call before it. promptContact builds the department
     * spinner and fills dtContact through spnDepartmentOnItemSelected, and it can pick a contact by
     * itself through lvContactOnItemClick. The visitCust overloads then set up the visit fields and
     * open either the default transaction or the transaction dialog. State such as strCustCode,
     * strContCode, strVisitId and visitFlag is shared across these calls, so the customer must be set
     * before a contact is prompted or a visit is started.
     */

    /**
     * Returns one row per customer on the route, keyed so that the customer and contact lists
     * share column names. Any failure is shown as a long toast, and whatever rows were added
     * before it are still returned.
     */
    @Override
    public cls_datatable onGetCustomerList(String routeCode, int strFilter) {

        // Today's short date is recomputed on every call so the query's visit flags follow the
        // current day.
        final Calendar today = Calendar.getInstance();
        strTodayDate = cls_format.formatShortDate(today.getTime());
        dtCust.clear();

        try {

            Cursor csr = custDB.getCustList(routeCode, strTodayDate,
                    cls_variable.getCustomerSortString(), "", strFilter, false);
            Log.e("sd", "asd -> " + csr.getCount());
            if (csr.moveToFirst()) {

                do {
                    cls_datatable.cls_datarow dr = dtCust.newRow();
                    dr.set("ind", csr.getString(csr.getColumnIndex("ind")));
                    dr.set("priority_ind",
                            csr.getString(csr.getColumnIndex("priority_ind")));
                    dr.set("cust_class",
                            csr.getString(csr.getColumnIndex("cust_class")));
                    // Only the first ten characters of a non-empty visit value are kept; a null or
                    // empty value is stored as an empty string.
                    String strVisit = csr.getString(csr.getColumnIndex("visit"));
                    if (strVisit != null && strVisit.length() > 0) {
                        dr.set("visit", csr.getString(csr.getColumnIndex("visit")).substring(0, 10));
                    } else {
                        dr.set("visit", "");
                    }

                    dr.set("last_visit",
                            csr.getString(csr.getColumnIndex("last_visit")));
                    dr.set("cust_name",
                            csr.getString(csr.getColumnIndex("cust_name")));
                    dr.set("cust_code",
                            csr.getString(csr.getColumnIndex("cust_code")));

                    // The cursor's cust_xfield_n columns are stored under neutral xfield_n keys,
                    // which are the same keys the contact list uses for its cont_xfield_n columns.
                    dr.set("xfield_1",
                            csr.getString(csr.getColumnIndex("cust_xfield_1")));
                    dr.set("xfield_2",
                            csr.getString(csr.getColumnIndex("cust_xfield_2")));
                    dr.set("xfield_3",
                            csr.getString(csr.getColumnIndex("cust_xfield_3")));
                    dr.set("xfield_4",
                            csr.getString(csr.getColumnIndex("cust_xfield_4")));
                    dr.set("xfield_5",
                            csr.getString(csr.getColumnIndex("cust_xfield_5")));
                    dr.set("xfield_6",
                            csr.getString(csr.getColumnIndex("cust_xfield_6")));
                    dr.set("xfield_1_id", csr.getString(csr.getColumnIndex("cust_xfield_id_1")));
                    dr.set("xfield_2_id", csr.getString(csr.getColumnIndex("cust_xfield_id_2")));
                    dr.set("xfield_3_id", csr.getString(csr.getColumnIndex("cust_xfield_id_3")));
                    dr.set("xfield_4_id", csr.getString(csr.getColumnIndex("cust_xfield_id_4")));
                    dr.set("xfield_5_id", csr.getString(csr.getColumnIndex("cust_xfield_id_5")));
                    dr.set("xfield_6_id", csr.getString(csr.getColumnIndex("cust_xfield_id_6")));

                    // The monthly call count is read as an int and stored as text, so a null
                    // column becomes "0".
                    String totalCall = Integer.toString(csr.getInt(csr.getColumnIndex("ttl_mth_call")));
                    dr.set("total_call", totalCall);

                    dr.set("tel_no", csr.getString(csr.getColumnIndex("tel_no")));
                    // CheckNull is applied to file_path before it is stored.
                    dr.set("file_path", cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("file_path"))));

                    dtCust.add(dr);

                } while (csr.moveToNext());
            }
            csr.close();

        } catch (Exception e) {
            Toast t = Toast.makeText(getApplicationContext(),
                    e.getMessage() + "\n" + e.toString(), Toast.LENGTH_LONG);
            t.show();
        }

        return dtCust;
    }

    /**
     * Same row shape as the customer list, plus contact name, code, class and speciality, for
     * contacts that match the filter map.
     */
    @Override
    public cls_datatable onGetContactFilteredList(String routeCode, Map<String, String> condition, int visitfilter) {
        final Calendar today = Calendar.getInstance();
        strTodayDate = cls_format.formatShortDate(today.getTime());
        // Contacts are written into dtCust as well, so this result and any earlier customer list
        // are the same table.
        dtCust.clear();

        Cursor csr = custDB.getContactFilteredList(routeCode, strTodayDate,
                cls_variable.getContSortString(), condition, visitfilter);

        if (csr.moveToFirst()) {
            do {
                cls_datatable.cls_datarow dr = dtCust.newRow();
                dr.set("cont_name",
                        csr.getString(csr.getColumnIndex("cont_name")));
                dr.set("cont_code",
                        csr.getString(csr.getColumnIndex("cont_code")));
                dr.set("ind", csr.getString(csr.getColumnIndex("ind")));
                dr.set("cont_class",
                        csr.getString(csr.getColumnIndex("cont_class")));
                dr.set("visit", csr.getString(csr.getColumnIndex("visit")));
                dr.set("last_visit",
                        csr.getString(csr.getColumnIndex("last_visit")));
                dr.set("priority_ind",
                        csr.getString(csr.getColumnIndex("priority_ind")));
                dr.set("cust_name",
                        csr.getString(csr.getColumnIndex("cust_name")));
                dr.set("cust_code",
                        csr.getString(csr.getColumnIndex("cust_code")));

                dr.set("xfield_1",
                        csr.getString(csr.getColumnIndex("cont_xfield_1")));
                dr.set("xfield_2",
                        csr.getString(csr.getColumnIndex("cont_xfield_2")));
                dr.set("xfield_3",
                        csr.getString(csr.getColumnIndex("cont_xfield_3")));
                dr.set("xfield_4",
                        csr.getString(csr.getColumnIndex("cont_xfield_4")));

                dr.set("tel_no", csr.getString(csr.getColumnIndex("tel_no")));

                // Defaults to "0", so a failed read of ttl_mth_call only prints a stack trace and
                // never drops the row.
                String totalCall = "0";
                try {
                    totalCall = Integer.toString(csr.getInt(csr.getColumnIndex("ttl_mth_call")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dr.set("total_call", totalCall);
                // Stored under "speciality", which differs from the speciality_name column it is
                // read from.
                dr.set("speciality", csr.getString(csr.getColumnIndex("speciality_name")));

                dr.set("xfield_5",
                        csr.getString(csr.getColumnIndex("cont_xfield_5")));
                dr.set("xfield_6",
                        csr.getString(csr.getColumnIndex("cont_xfield_6")));
                dr.set("xfield_1_id", csr.getString(csr.getColumnIndex("cont_xfield_id_1")));
                dr.set("xfield_2_id", csr.getString(csr.getColumnIndex("cont_xfield_id_2")));
                dr.set("xfield_3_id", csr.getString(csr.getColumnIndex("cont_xfield_id_3")));
                dr.set("xfield_4_id", csr.getString(csr.getColumnIndex("cont_xfield_id_4")));
                dr.set("xfield_5_id", csr.getString(csr.getColumnIndex("cont_xfield_id_5")));
                dr.set("xfield_6_id", csr.getString(csr.getColumnIndex("cont_xfield_id_6")));
                dr.set("file_path", cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("file_path"))));
                dtCust.add(dr);

            } while (csr.moveToNext());
        }
        csr.close();
        return dtCust;
    }

    /**
     * Same fields as onGetCustomerList, but rows come from the filtered query, the visit value is
     * kept whole, and exceptions are not caught here.
     */
    @Override
    public cls_datatable onGetCustomerFilteredList(String routeCode, Map<String, String> condition, int intVisitFilter) {
        final Calendar today = Calendar.getInstance();
        strTodayDate = cls_format.formatShortDate(today.getTime());
        dtCust.clear();

        Cursor csr = custDB.getCustListByFilter(routeCode, strTodayDate,
                cls_variable.getCustomerSortString(), condition, intVisitFilter);

        if (csr.moveToFirst()) {

            do {
                cls_datatable.cls_datarow dr = dtCust.newRow();
                dr.set("ind", csr.getString(csr.getColumnIndex("ind")));
                dr.set("priority_ind",
                        csr.getString(csr.getColumnIndex("priority_ind")));
                dr.set("cust_class",
                        csr.getString(csr.getColumnIndex("cust_class")));
                dr.set("visit", csr.getString(csr.getColumnIndex("visit")));
                dr.set("last_visit",
                        csr.getString(csr.getColumnIndex("last_visit")));
                dr.set("cust_name",
                        csr.getString(csr.getColumnIndex("cust_name")));
                dr.set("cust_code",
                        csr.getString(csr.getColumnIndex("cust_code")));

                dr.set("xfield_1",
                        csr.getString(csr.getColumnIndex("cust_xfield_1")));
                dr.set("xfield_2",
                        csr.getString(csr.getColumnIndex("cust_xfield_2")));
                dr.set("xfield_3",
                        csr.getString(csr.getColumnIndex("cust_xfield_3")));
                dr.set("xfield_4",
                        csr.getString(csr.getColumnIndex("cust_xfield_4")));
                dr.set("xfield_5",
                        csr.getString(csr.getColumnIndex("cust_xfield_5")));
                dr.set("xfield_6",
                        csr.getString(csr.getColumnIndex("cust_xfield_6")));
                dr.set("xfield_1_id", csr.getString(csr.getColumnIndex("cust_xfield_id_1")));
                dr.set("xfield_2_id", csr.getString(csr.getColumnIndex("cust_xfield_id_2")));
                dr.set("xfield_3_id", csr.getString(csr.getColumnIndex("cust_xfield_id_3")));
                dr.set("xfield_4_id", csr.getString(csr.getColumnIndex("cust_xfield_id_4")));
                dr.set("xfield_5_id", csr.getString(csr.getColumnIndex("cust_xfield_id_5")));
                dr.set("xfield_6_id", csr.getString(csr.getColumnIndex("cust_xfield_id_6")));

                String totalCall = Integer.toString(csr.getInt(csr.getColumnIndex("ttl_mth_call")));
                dr.set("total_call", totalCall);

                dr.set("tel_no", csr.getString(csr.getColumnIndex("tel_no")));
                dr.set("file_path", cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("file_path"))));

                dtCust.add(dr);

            } while (csr.moveToNext());
        }
        csr.close();

        return dtCust;
    }

    /**
     * Rebuilds mRoute as "all" followed by every database route, and sets selectedRoute on the
     * way.
     */
    private void LoadRoute() {
        boolean isSet = false;
        int intCounter = 0;
        mRoute.clear();
        // Route takes the display name first and the code second, matching how the database rows
        // are built below.
        mRoute.add(new Route(getString(R.string.all), "all"));
        final Calendar today = Calendar.getInstance();

        strTodayDate = cls_format.formatShortDate(today.getTime());

        Cursor csr = custDB.RetrieveRoute();
        if (csr.moveToFirst()) {
            do {
                Route route = new Route(csr.getString(csr
                        .getColumnIndex("route_name")),
                        csr.getString(csr.getColumnIndex("route_code")));
                mRoute.add(route);

                // preselect the first route that has already started by today
                if (isSet == false) {
                    try {
                        // A null start date becomes empty and is skipped, so that route can never
                        // be preselected.
                        if (!cls_format.NullToEmpty(
                                csr.getString(csr.getColumnIndex("start_date"))).equals("")) {

                            String strStartDate = cls_format
                                    .formatShortDateFrStr(cls_format.NullToEmpty(csr
                                            .getString(csr
                                                    .getColumnIndex("start_date"))));

                            // Both sides are short-date strings from cls_format, compared as text;
                            // for example, equal strings give 0 and select the route.
                            if (strStartDate.compareTo(strTodayDate) <= 0) {
                                // intCounter counts cursor rows from 0, so this is one less than
                                // the route's index in mRoute, where "all" sits at 0.
                                selectedRoute = intCounter;
                                isSet = true;
                            }
                        }
                    } catch (ParseException e) {

                        e.printStackTrace();
                    }
                }

                intCounter++;

            } while (csr.moveToNext());
        }
        csr.close();

    }

    /**
     * Uses today's date for the preplan lookup.
     */
    private void promptContact(Boolean blnReminder) {
        promptContact(blnReminder, null);
    }

    /**
     * Fills the department spinner for strCustCode, then either selects the only contact directly
     * or shows ContactDialog. Any exception is swallowed and no dialog appears.
     */
    private void promptContact(Boolean blnReminder, final String preplanDate) {
        try {

            dtContact.clear();

            ArrayList<String> department = new ArrayList<String>();
            Cursor csr = null;
            // In reminder mode only preplanned contacts are listed, for preplanDate when it is
            // given and otherwise for today formatted as yyyy-MM-dd.
            if (blnReminder) {
                Date dToday = new Date();
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String strDate = df.format(dToday);
                if (preplanDate != null)
                    strDate = preplanDate;
                csr = custDB.RetrievePrePlanContactInfo(strCustCode, strDate);
            } else {
                csr = custDB.RetrieveContactInfo(strCustCode);
            }
            if (csr.moveToFirst()) {
                do {
                    // Rows with a null department add no entry, so the list may hold fewer names
                    // than the cursor has rows.
                    if (csr.getString(csr.getColumnIndex("dept_name")) != null) {
                        department.add(csr.getString(csr.getColumnIndex("dept_name")));
                    }
                } while (csr.moveToNext());
            }
            csr.close();

            // Appended after the database names, which is why the default selection below is the
            // last index.
            department.add(getString(R.string.mst_cust_all_department));

            aryDepartment = department.toArray(new String[department
                    .size()]);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_dropdown_item_1line, aryDepartment);

            adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnDepartment.setAdapter(adapter);

            // The listener chooses the overload with or without a date from the preplanDate
            // captured at this call.
            spnDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    if (preplanDate == null) {
                        spnDepartmentOnItemSelected(arg0, arg1, arg2, arg3,
                                blnReminderPlan);
                    } else {
                        spnDepartmentOnItemSelected(arg0, arg1, arg2, arg3,
                                blnReminderPlan, preplanDate);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            // Set after the listener is attached but before the direct calls below, which read it
            // right away.
            blnReminderPlan = blnReminder;

            // with at most one department, pick it directly and skip the dialog for a single contact
            if (department.size() == 1 || department.size() == 2) {

                // Position 0 is the "all" entry when no department was found, or the single
                // department when one was found.
                if (preplanDate != null) {
                    spnDepartmentOnItemSelected(null, null, 0, 0, blnReminderPlan, preplanDate);
                } else {
                    spnDepartmentOnItemSelected(null, null, 0, 0, blnReminderPlan);
                }
                // dtContact is filled by the selection call above; with exactly one contact, row 0
                // is picked and the dialog is never shown.
                int count = dtContact.getRowSize();
                if (count == 1) {
                    lvContactOnItemClick(null, null, 0, 0);
                    return;
                }

            }

            // Defaults to the "all departments" entry before the dialog opens.
            spnDepartment.setSelection(aryDepartment.length - 1);

            ContactDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Either continues the visit in progress or starts a new one for the given contact, then opens
     * a transaction. A crd_tax value that is not a number throws, which is printed, and no
     * transaction is opened.
     */
    private void visitCust(String contCode, String contName) {
        try {

            // For example, a setting of "6" gives dbTax 6.0, and a null or empty setting gives 0.
            if (cls_variable.retrieveSetupSettingValue("crd_tax") == null || cls_variable.retrieveSetupSettingValue("crd_tax").compareTo("") == 0) {
                dbTax = 0;
            } else {
                dbTax = Double.parseDouble(cls_variable.retrieveSetupSettingValue("crd_tax"));
            }

            // While a visit is open, the visit id and contact are kept, and only a mismatch below
            // stops the flow.
            if (visitFlag) {

                if (strCurSelCustcode != null) {
                    if (strCurSelCustcode.compareTo("") != 0) {
                        // A different customer than the one in progress shows the end-visit prompt
                        // for the current visit and stops here.
                        if (!strCustCode.equals(strCurSelCustcode)) {
                            objMod.showEndVisitDialog(cls_menu_new.this, this, getString(R.string.visit_warning), strCustCode, strCustName, strContCode, strContName, strVisitId, strPhoneInd);
                            return;
                        } else if (contCode == null || contCode.compareTo("") == 0 || !strContCode.equals(contCode)) {
                            // An empty contact code, or one that differs from the current contact,
                            // also shows the end-visit prompt.
                            objMod.showEndVisitDialog(cls_menu_new.this, this, getString(R.string.visit_warning), strCustCode, strCustName, strContCode, strContName, strVisitId, strPhoneInd);
                            return;
                        }
                    }

                }

            } else {

                // A new visit takes a fresh VISIT transaction number and becomes the current
                // contact selection.
                strAreaCode = cls_variable.getSalesAreaCode();
                strVisitId = cls_gen_txn_no.GenTxnNo("VISIT");
                strContCode = contCode;
                strContName = contName;
                strCurSelContcode = strContCode;
                strCurSelContName = strContName;
            }

            // "quick" mode skips the dialog and goes straight to the default transaction.
            if (cls_properties.Txn_Mode =="quick") {
                startDefaultTransaction();
            } else {
                showTransactionDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always starts a new visit, using the dtContact row at SELECTED_CONT, so that row must
     * already be filled and selected.
     */
    private void visitCust() {
        try {
            if (cls_variable.retrieveSetupSettingValue("crd_tax") == null || cls_variable.retrieveSetupSettingValue("crd_tax").compareTo("") == 0) {
                dbTax = 0;
            } else {
                dbTax = Double.parseDouble(cls_variable.retrieveSetupSettingValue("crd_tax"));
            }
            strAreaCode = cls_variable.getSalesAreaCode();
            strVisitId = cls_gen_txn_no.GenTxnNo("VISIT");
            // A SELECTED_CONT outside dtContact's rows ends up in the catch, and no transaction is
            // opened.
            strContCode = dtContact.getRow(SELECTED_CONT).get("cont_code");
            strContName = dtContact.getRow(SELECTED_CONT).get("cont_name");
            strCurSelContcode = strContCode;
            strCurSelContName = strContName;

            if (cls_properties.Txn_Mode == "quick") {
                startDefaultTransaction();
            } else {
                showTransactionDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing until TxnDialog exists.
     */
    private void showTransactionDialog() {
        if (TxnDialog != null) {
            // onVisit is true only when time-in has not started, and the same value is passed for
            // both arguments.
            boolean onVisit = objMod.isTimeInStarted() ? false : true;
            showTxnDialog(onVisit, onVisit);
        }
    }

    /*
     * Drives a menu screen that starts customer visits and the transactions inside them, and fills the
     * contact list for the selected customer. The selected customer and contact codes, visit id, back
     * date and phone indicator are kept in fields and passed unchanged into the objMod calls that
     * create transactions and record time-in. startDefaultTransaction and the transaction dialog's OK
     * button both begin a visit and set visitFlag, which is then used to refresh the options menu. The
     * customer fields must hold the current selection before a transaction is started. Contact rows
     * are rebuilt into dtContact and shown through adpContact.
     */

    @SuppressWarnings("unused")
    private void startDefaultTransaction() {
        // The configured default transaction code; it is compared against the access-code lists,
        // not against the display labels.
        final String setting = cls_variable.retrieveSetupSettingValue("def_txn_setting");
        Log.d("cls_menu_new", "def_txn_setting=" + setting);
        // A new customer may only start a transaction from the new-customer access list; otherwise
        // a warning is shown and nothing starts.
        if (strNewCustCode.equals(strCustCode)) {
            ArrayList<String> transactionList = objAct.getNewCustTxnAccessCode();
            if (!transactionList.contains(setting)) {
                AlertDialog errDialog = new AlertDialog.Builder(cls_menu_new.this, 1).setPositiveButton(R.string.txn_so_btn_ok, null).setMessage(getResources().getString(R.string.transWarning)).setTitle(getResources().getString(R.string.warning)).create();
                errDialog.show();
                return;
            }
        }
        // already visiting: only transactions allowed in the visit can be started
        if (visitFlag) {
            // During an ongoing visit no time-in dialog is shown; the setting runs directly if the
            // visit's access codes allow it.
            ArrayList<String> transactionList = objAct.getTxnDialogAccessCode();
            if (transactionList.contains(setting)) {
                startTransaction(setting);
            } else {
                AlertDialog errDialog = new AlertDialog.Builder(cls_menu_new.this, 1).setPositiveButton(R.string.txn_so_btn_ok, null).setMessage(getResources().getString(R.string.transWarning)).setTitle(getResources().getString(R.string.warning)).create();
                errDialog.show();
            }

        } else if ((isPhoneInLock && !backDateSetting) || strCustCode.isEmpty()) {
            startTransaction(setting);
            if (!strCustCode.isEmpty()) {
                visitFlag = true;
                invalidateOptionsMenu();
            }
        } else {
            DialogInterface.OnClickListener alertDialogListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // The indicator defaults to "V", so a hidden phone-in checkbox always gives a
                    // visit; only a visible, ticked box gives "P".
                    AlertDialog dialog = (AlertDialog) arg0;
                    strPhoneInd = VISIT;
                    CheckBox phoneInCheckBox = (CheckBox) dialog.findViewById(R.id.phone_in_chkbox);
                    if (phoneInCheckBox.getVisibility() == View.VISIBLE) {
                        if (phoneInCheckBox.isChecked()) {
                            strPhoneInd = PHONE_IN;
                        } else {
                            strPhoneInd = VISIT;
                        }
                    }

                    startTransaction(setting);
                    visitFlag = true;
                    invalidateOptionsMenu();
                }
            };

            // Handler for the back date button inside the time-in selection dialog; the button it
            // updates is the clicked view itself.
            View.OnClickListener dateBbtn = new View.OnClickListener() {

                @Override
                public void onClick(final View arg0) {
                    // DatePicker for previous day (back date)
                    DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // The picked date keeps the current time of day, so choosing today
                            // gives a moment slightly earlier than the today instance created next
                            // and is accepted. Choosing tomorrow is after it and is rejected.
                            Calendar calDate = Calendar.getInstance();
                            calDate.set(Calendar.YEAR, year);
                            calDate.set(Calendar.MONTH, monthOfYear);
                            calDate.set(Calendar.DATE, dayOfMonth);
                            Calendar today = Calendar.getInstance();
                            // Setting DATE to its own value leaves today unchanged, so the
                            // comparison is against the current moment.
                            today.set(Calendar.DATE, today.get(Calendar.DATE));
                            if (calDate.getTime().after(today.getTime())) {
                                cls_dialog.Warning(cls_menu_new.this, "Future date is not allow for back date.");
                                // A rejected future date falls back to today: strBackDate takes
                                // the long format while the button shows the short format of the
                                // same day.
                                today = Calendar.getInstance();
                                strBackDate = cls_format.formatLongDate(today);
                                Button btnBackDate = (Button) arg0;
                                btnBackDate.setText(cls_format.formatShortDate(today));
                            } else {
                                strBackDate = cls_format.formatLongDate(calDate);
                                Button btnBackDate = (Button) arg0;
                                btnBackDate.setText(cls_format.formatShortDate(calDate));
                            }
                        }
                    };
                    Calendar calDate = Calendar.getInstance();
                    // The picker opens on the current date.
                    new DatePickerDialog(cls_menu_new.this, callBack, calDate.get(Calendar.YEAR), calDate.get(Calendar.MONTH), calDate.get(Calendar.DATE)).show();
                }
            };

            // The OK listener starts the transaction with the chosen phone indicator, and the date
            // handler fills strBackDate before that.
            objMod.showTimeInSelectionAlertDialog(this, alertDialogListener, dateBbtn);
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Dispatches clicks from the transaction dialog, password dialog and announcement dialog
        // by view id.
        switch (v.getId()) {
        case R.id.btn_end_visit:
            // The transaction mode is cleared before ending the visit.
            cls_properties.Txn_Mode = "";

            // When timeOut returns true nothing more is done here; only a false result dismisses
            // the transaction dialog.
            if (objMod.timeOut(cls_menu_new.this, cls_menu_new.this, TxnDialog, strCustCode, strCustName, strContCode, strContName, strVisitId, strPhoneInd)) {

            } else {
                TxnDialog.dismiss();
            }
            break;

        // Same future-date rule as in startDefaultTransaction, but the button to relabel is looked
        // up in TxnDialog rather than taken from the clicked view.
        case R.id.backdate_btn:
            // DatePicker for previous day (back date)
            DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar calDate = Calendar.getInstance();
                    calDate.set(Calendar.YEAR, year);
                    calDate.set(Calendar.MONTH, monthOfYear);
                    calDate.set(Calendar.DATE, dayOfMonth);
                    Calendar today = Calendar.getInstance();
                    today.set(Calendar.DATE, today.get(Calendar.DATE));
                    if (calDate.getTime().after(today.getTime())) {
                        cls_dialog.Warning(cls_menu_new.this, "Future date is not allow for back date.");
                        today = Calendar.getInstance();
                        strBackDate = cls_format.formatLongDate(today);
                        Button btnBackDate = (Button) TxnDialog.findViewById(R.id.backdate_btn);
                        btnBackDate.setText(cls_format.formatShortDate(today));
                    } else {
                        strBackDate = cls_format.formatLongDate(calDate);
                        Button btnBackDate = (Button) TxnDialog.findViewById(R.id.backdate_btn);
                        btnBackDate.setText(cls_format.formatShortDate(calDate));
                    }
                }
            };
            Calendar calDate = Calendar.getInstance();
            // The picker starts on today's date.
            new DatePickerDialog(this, callBack, calDate.get(Calendar.YEAR), calDate.get(Calendar.MONTH), calDate.get(Calendar.DATE)).show();
            break;

        // OK flow: close the dialog, mark the visit, settle the phone indicator and visit id,
        // create the chosen transaction, start time-in, then tell the fragments which customer is
        // being visited.
        case R.id.frm_txn_selection_btnOK:
            TxnDialog.dismiss();

            if (!"".equals(strCustCode)) {
                visitFlag = true;
                invalidateOptionsMenu();
            }

            // The checkbox is read only when phone-in is not locked and no time-in is running, so
            // an ongoing time-in keeps its original indicator.
            if (!isPhoneInLock) {
                if (!objMod.isTimeInStarted()) {
                    CheckBox chkBox = (CheckBox) TxnDialog.findViewById(R.id.phone_in_chkbox);
                    if (chkBox.isChecked())
                        strPhoneInd = PHONE_IN; // set to Telephone call
                    else
                        strPhoneInd = VISIT; // set to Visit
                }
            }

            // A lead transaction needs a visit id; one is generated only if none exists, so a
            // visit keeps its id across repeated OK presses.
            if (!leadTxnNo.isEmpty() && strVisitId.isEmpty()) {
                strVisitId = cls_gen_txn_no.GenTxnNo("VISIT");
            }

            // Each block compares the selected entry's label, upper-cased and trimmed, with a
            // string resource, or its access code with a fixed name, and on a match calls the
            // matching create method with the shared customer, contact, visit and date fields.
            if ((objAct.getTxnDialogAccess().get(iSelectedTxn).toUpperCase().trim().equals(getString(R.string.txn_time_in_so))) | (objAct.getTxnDialogAccessCode().get(iSelectedTxn).toUpperCase().trim() == "ORDER MANAGEMENT")) {
                objMod.createSO2(cls_menu_new.this, cls_menu_new.this, strCustCode, strCustName, strContCode, strContName, strVisitId, "", "N", strAreaCode, dbTax, strBackDate, strPhoneInd);
            }
            if ((objAct.getTxnDialogAccess().get(iSelectedTxn).toUpperCase().trim().equals(getString(R.string.txn_time_in_det))) | (objAct.getTxnDialogAccessCode().get(iSelectedTxn).toUpperCase().trim() == "DETAILING")) {
                objMod.createDetailing(cls_menu_new.this, cls_menu_new.this, strCustCode, strCustName, strContCode, strContName, strVisitId, strAreaCode,
                        strBackDate, "N");

            }
            if ((objAct.getTxnDialogAccess().get(iSelectedTxn).toUpperCase().trim().equals(getString(R.string.txn_time_in_so_advance))) | (objAct.getTxnDialogAccessCode().get(iSelectedTxn).toUpperCase().trim() == "ADVANCED ORDER MANAGEMENT")) {
                objMod.createAdvanceSO(cls_menu_new.this, cls_menu_new.this, strCustCode, strCustName, strContCode, strContName, strVisitId, "", "N",
                        strAreaCode, dbTax, strBackDate, strPhoneInd, "");

            }
            if ((objAct.getTxnDialogAccess().get(iSelectedTxn).toUpperCase().trim().equals(getString(R.string.txn_time_in_drc))) | (objAct.getTxnDialogAccessCode().get(iSelectedTxn).toUpperCase().trim() == "INVENTORY FORECASTING")) {
                objMod.createIFC(cls_menu_new.this, cls_menu_new.this, strCustCode, strCustName, strContCode, strContName, strVisitId, "", "N", strBackDate);

            }
            if ((objAct.getTxnDialogAccess().get(iSelectedTxn).toUpperCase().trim().equals(getString(R.string.txn_time_in_mss))) || (objAct.getTxnDialogAccessCode().get(iSelectedTxn).toUpperCase().trim() == "MARKET SURVEY")) {
                objMod.createMSS(cls_menu_new.this, cls_menu_new.this, strCustCode, strCustName, strContCode, strContName, strVisitId, "", "N", strBackDate);

            }
            if ((objAct.getTxnDialogAccess().get(iSelectedTxn).toUpperCase().trim().equals(getString(R.string.txn_time_in_ret))) | (objAct.getTxnDialogAccessCode().get(iSelectedTxn).toUpperCase().trim() == "GOODS RETURN")) {
                objMod.createTRA(cls_menu_new.this, cls_menu_new.this, strCustCode, strCustName, strContCode, strContName, strVisitId, "", "N", strBackDate);

            }
            if ((objAct.getTxnDialogAccess().get(iSelectedTxn).toUpperCase().trim().equals(getString(R.string.txn_time_in_fact))) | (objAct.getTxnDialogAccessCode().get(iSelectedTxn).toUpperCase().trim() == "FIELD ACTIVITIES")) {
                objMod.createFACT(cls_menu_new.this, cls_menu_new.this, strCustCode, strCustName, strContCode, strContName, strVisitId, "", "N", strBackDate, leadTxnNo);

            }
            if ((objAct.getTxnDialogAccess().get(iSelectedTxn).toUpperCase().trim().equals(getString(R.string.txn_time_in_oos))) | (objAct.getTxnDialogAccessCode().get(iSelectedTxn).toUpperCase().trim() == "OUT OF STOCK")) {
                objMod.createOOS(cls_menu_new.this, cls_menu_new.this, strCustCode, strCustName, strContCode, strContName, strVisitId, "", "N", strBackDate);

            }
            if ((objAct.getTxnDialogAccess().get(iSelectedTxn).toUpperCase().trim().equals(getString(R.string.txn_time_in_coll))) | (objAct.getTxnDialogAccessCode().get(iSelectedTxn).toUpperCase().trim() == "PAYMENT COLLECTION")) {
                objMod.createPayment(cls_menu_new.this, cls_menu_new.this, strCustCode, strCustName, strContCode, strContName, strVisitId, "", "N", strBackDate);
            }
            if ((objAct.getTxnDialogAccess().get(iSelectedTxn).toUpperCase().trim().equals(getString(R.string.txn_time_in_so_rtm))) | (objAct.getTxnDialogAccessCode().get(iSelectedTxn).toUpperCase().trim() == "ORDER/BILLING")) {
                objMod.createRtmSO(cls_menu_new.this, cls_menu_new.this, strCustCode, strCustName, strContCode, strContName, strVisitId, "", "N",
                        strAreaCode, dbTax, strBackDate, strPhoneInd, "");
            }

            // Time-in starts after the transaction blocks, whichever of them matched.
            objMod.startTimeIn(cls_menu_new.this, cls_menu_new.this, strCustCode, strCustName, strContCode, strContName, strVisitId, "", "N", strBackDate,
                    strPhoneInd);

            // The department is passed as an empty string. The preplan fragment is updated only
            // when it exists.
            customerFragment.onUpdateVisitingCustomer(new ContactItem(strContCode, strContName, strCustCode, strCustName, ""));
            if (preplanFragment != null) {
                preplanFragment.onUpdateVisitingCustomer(new ContactItem(strContCode, strContName, strCustCode, strCustName, ""));
            }
            break;

        // Cancel flow: close the dialog and, for a lead, make sure a visit id exists before
        // deciding whether to reset.
        case R.id.frm_txn_selection_btnCancel:
            TxnDialog.dismiss();

            if (!leadTxnNo.isEmpty() && strVisitId.isEmpty()) {
                strVisitId = cls_gen_txn_no.GenTxnNo("VISIT");
            }

            // lead transaction without time-in: reset so the customer can be selected again
            if (!leadTxnNo.isEmpty() && !objMod.isTimeInStarted()) {
                leadTxnNo = "";
                objAct.initTxnDialogAccessRights();
                strCustCode = "";
                strCustName = "";

                // The spinner gets a fresh adapter so it lists the access rights just rebuilt by
                // initTxnDialogAccessRights.
                mAdapterTxn = new ArrayAdapter<String>(cls_menu_new.this, android.R.layout.simple_dropdown_item_1line, objAct.getTxnDialogAccess());
                mAdapterTxn.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                spnTxn.setAdapter(mAdapterTxn);
            }
            break;

        case R.id.frm_amd_password_login:
            // Plain equality with the stored admin password; on a match the module is started with
            // code 1501 and the dialog closes.
            if (txtPass.getText().toString().equals(strAdmPass)) {
                objMod.startModules(this, this, 1501, null);
                EditDialog.dismiss();
            } else {
                Toast.makeText(getApplicationContext(), "Invalid Password", Toast.LENGTH_SHORT).show();
            }
            // The field is cleared on both outcomes, so a retry always starts empty.
            txtPass.setText("");
            break;

        case R.id.frm_amd_password_back:
            EditDialog.dismiss();
            break;
        case R.id.close_announcement:
            announcementDialog.dismiss();
            // bring selected tab to previous selection
            getActionBar().setSelectedNavigationItem(previousSelectedTabPos);
            // Also moves any spinner-style navigation to the same position.
            selectInSpinnerIfPresent(getActionBar(), previousSelectedTabPos, true);
            break;
        case R.id.refresh_announcement:
            // The flag is set first so the result handling for the announcement download can show
            // its progress dialog; the request itself runs through dbThreadHandler.
            showDownloadProgressDialog = true;
            dbThreadHandler.postGetAnnouncement();
            break;
        }

    }

    /**
     * Builds ContactItems from the customer's contact cursor in the requested sort order; an empty
     * cursor gives an empty list, and the cursor is always closed before returning.
     */
    private List<ContactItem> getContactInfo(String strCustCode, String strCustName, String strSort) {
        List<ContactItem> contactList = new ArrayList<ContactItem>();

        // These locals live across loop passes, so a null or empty column keeps the previous row's
        // value: a row with dept_name "A" followed by one with a null dept_name gives both items
        // department "A".
        String contCode = "";
        String contName = "";
        String custCode = "";
        String deptName = "";
        Cursor csr = custDB.RetrieveCustContactInfo(strCustCode, strSort);
        if (csr.moveToFirst()) {
            do {
                if ((csr.getString(csr.getColumnIndex("cont_code")) != null))
                    if ((csr.getString(csr.getColumnIndex("cont_code"))).compareTo("") != 0) {
                        contCode = csr.getString(csr.getColumnIndex("cont_code"));
                    }

                if ((csr.getString(csr.getColumnIndex("cont_name")) != null))
                    if ((csr.getString(csr.getColumnIndex("cont_name"))).compareTo("") != 0) {
                        contName = csr.getString(csr.getColumnIndex("cont_name"));
                    }

                if ((csr.getString(csr.getColumnIndex("cust_code")) != null))
                    if ((csr.getString(csr.getColumnIndex("cust_code"))).compareTo("") != 0) {
                        custCode = csr.getString(csr.getColumnIndex("cust_code"));
                    }

                if ((csr.getString(csr.getColumnIndex("dept_name")) != null))
                    if ((csr.getString(csr.getColumnIndex("dept_name"))).compareTo("") != 0) {
                        deptName = csr.getString(csr.getColumnIndex("dept_name"));
                    }
                // The customer name comes from the parameter, not from the cursor.
                contactList.add(new ContactItem(contCode, contName, custCode, strCustName, deptName));
            } while (csr.moveToNext());
        }
        csr.close();
        return contactList;
    }

    @SuppressWarnings("rawtypes")
    private void lvContactOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            ContactDialog.dismiss();
            SELECTED_CONT = position;

            visitCust();
            blnReminderPlan = false;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    private void spnDepartmentOnItemSelected(AdapterView<?> parent, View view, int position, long id, Boolean blnReminder) {
        spnDepartmentOnItemSelected(parent, view, position, id, blnReminder, null);
    }

    /**
     * Rebuilds dtContact for the customer and department at position and then notifies adpContact;
     * every row carries the same nine keys whichever branch filled it.
     */
    private void spnDepartmentOnItemSelected(AdapterView<?> parent, View view, int position, long id, Boolean blnReminder, String preplanDate) {
        try {
            // Cleared first so rows from the previous department or customer never mix with the
            // new ones.
            dtContact.clear();

            // add new contact if new customer
            Cursor csr;
            if (strCustCode.equals(strNewCustCode)) {
                // A new customer has no stored contacts, so a single row with an empty contact
                // code is added, carrying strContName if one was entered.
                cls_datatable.cls_datarow dr = dtContact.newRow();
                dr.set("cont_code", "");

                if ("".equals(strContName)) {
                    dr.set("cont_name", "");
                } else {
                    dr.set("cont_name", strContName);
                }
                dr.set("speciality_name", "");
                dr.set("position_name", "");
                dr.set("tel_no_1", "");
                dr.set("xfield_1", "");
                dr.set("xfield_2", "");
                dr.set("visit_freq", "");
                dr.set("cont_class", "");
                dtContact.add(dr);
            } else {
                // Reminder mode reads preplanned contacts for one day in yyyy-MM-dd form; a
                // non-null preplanDate replaces today.
                if (blnReminder) {
                    Date dToday = new Date();
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String strDate = df.format(dToday);
                    if (preplanDate != null) {
                        strDate = preplanDate;
                    }

                    // The all-departments entry selects the unfiltered query; any other entry
                    // passes its department name as a filter. position must lie inside
                    // aryDepartment.
                    if (aryDepartment[position].equals(getString(R.string.mst_cust_all_department))) {
                        csr = EchoPlusApp.getInstance().getCustomerDB().RetrievePrePlanContactAll(strCustCode, cls_variable.getContSortString(), strDate);
                    } else {
                        csr = EchoPlusApp.getInstance().getCustomerDB().RetrievePrePlanContact(aryDepartment[position], strCustCode, cls_variable.getContSortString(), strDate);
                    }
                } else {
                    if (aryDepartment[position].equals(getString(R.string.mst_cust_all_department))) {
                        csr = custDB.RetrieveContactAll(strCustCode, cls_variable.getContSortString());

                    } else {
                        csr = custDB.RetrieveContact(aryDepartment[position], strCustCode, cls_variable.getContSortString());
                    }
                }

                // Column values are copied as read, nulls included, into the same keys used for
                // the blank new-customer row.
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
                }
                // Only this branch opens a cursor, so only this branch closes one.
                csr.close();

            }
            adpContact.notifyDataSetChanged();

        } catch (Exception ex) {
            // Any failure while loading is shown as an error dialog with the exception message,
            // and the adapter is then not notified.
            cls_dialog.Err(this, ex.getMessage());
        }
    }

    /*
     * Drives the main menu screen. It keeps the visited customer and contact in string fields, routes
     * drawer-menu taps by module ID to cls_modules helpers, and handles the results those screens
     * return in onActivityResult. Visit state (strCustCode, strContCode, strVisitId, visitFlag) is
     * read when a menu item is chosen and rewritten when a selection comes back, so both paths must
     * treat it the same way. The dashboard, customer and preplan fragments are refreshed from here
     * after settings, module or image screens finish. The options menu handles ending a visit,
     * switching the dashboard layout and checking the version.
     */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
		// Only the drawer list is handled; the chosen row's menu ID picks the module, and the
		// drawer closes afterwards unless a branch returns early.
		switch (parent.getId()) {
			case R.id.main_menu_list :
				// The cast needs every row of the adapter to be a MenuButtonItem, or a
				// ClassCastException is thrown.
				MenuButtonItem menuItem = (MenuButtonItem) parent.getAdapter().getItem(
						position);

				int activityConstantID = menuItem.getMenuID();

				// modules without special handling are started directly
				if (activityConstantID != 1010
						&& activityConstantID != 1012
						&& activityConstantID != 1004
						&& activityConstantID != 1017
						&& activityConstantID != 1013
						&& activityConstantID != 1002
						&& activityConstantID != 1008
						&& activityConstantID != 1023) {
					objMod.startModules(this, this, activityConstantID, null);

				} else if (activityConstantID == 1010) {
						// If a force download is due, a warning replaces the visit. With a
						// customer chosen and no visit open, it visits the known contact or asks
						// for one. Otherwise it opens the transaction dialog, but only while the
						// list selection still matches the visit's customer and contact.
						strPhoneInd = VISIT;
						if(downloadFlag) {
							// isForceDownload is refreshed only when downloadFlag is set;
							// otherwise its old value is kept but ignored by the next check.
							this.isForceDownload = cls_download.getMasterLastUpdateDate();
						}
						// Example: downloadFlag true and isForceDownload true leads to the
						// warning; the other three combinations let the visit go ahead.
						if (!(downloadFlag && isForceDownload)) {
							if (!"".equals(strCustCode) && (!visitFlag)) {
								// An empty Txn_Mode marks the normal flow; item 1017 sets "quick"
								// here instead.
								cls_properties.Txn_Mode = "";
								if (!("".equals(strContCode)))
									visitCust(strContCode, strContName);
								else {
									promptContact(false); // to just display the list of contacts 
								}
							} else {
								// Example: with a visit to customer A while the list shows
								// customer B, the end-visit dialog appears and the method returns,
								// so the drawer is not closed.
								if (strCurSelCustcode != null
										&& strCurSelCustcode
												.compareTo("") != 0) {
									if (!strCustCode
											.equals(strCurSelCustcode)) {
										objMod.showEndVisitDialog(
												this,
												this,
												getString(R.string.visit_warning),
												strCustCode, strCustName,
												strContCode, strContName,
												strVisitId, strPhoneInd);
										return;
									}
									if (strCurSelContcode != null
											&& strCurSelContcode
													.compareTo("") != 0) {
										if (!strContCode
												.equals(strCurSelContcode)) {
											objMod.showEndVisitDialog(
													this,
													this,
													getString(R.string.visit_warning),
													strCustCode,
													strCustName,
													strContCode,
													strContName,
													strVisitId, strPhoneInd);
											return;
										}
									}
								}
								// Reached when nothing is selected in the list or when the
								// selection matches the open visit.
								showTransactionDialog();
							}
						} else {
							cls_dialog.Warning(this,
									getString(R.string.strForceDownloadMaster));
							return;
						}

				} else if (activityConstantID == 1012) {
					// A new customer cannot be started while a visit is open; the user is asked to
					// end it first.
					if (visitFlag) {
						objMod.showEndVisitDialog(this, this,
								getString(R.string.visit_warning2),
								strCustCode, strCustName, strContCode,
								strContName, strVisitId, strPhoneInd);
						return;

					}
					// The new-customer code becomes the current customer before the survey starts;
					// case 1012 in onActivityResult clears these fields again if the survey does
					// not complete.
					strCustName = getResources().getString(R.string.mst_cust_new_cust);
					strCustCode = strNewCustCode;
					Intent intentSurvery = new Intent(this, LeadSurveyActivity.class);
					intentSurvery.putExtra("cust_code", strCustCode);
		            startActivityForResult(intentSurvery, 1012);
				}  else if (activityConstantID == 1004) {
					// The DB thread stays paused while this module runs; case 1004 in
					// onActivityResult resumes it, so the two calls must stay paired.
					dbThreadHandler.pauseThread();
					objMod.startModules(this, this, activityConstantID, null);
					
				} else if(activityConstantID == 1013) {						
					// Without a current customer the module opens in its general form; otherwise
					// the customer, contact and visit ID are passed along.
					if("".equals(strCustCode)) {
						objMod.startModules(this, this, activityConstantID, null);
					} else {
						objMod.startPrdCatalogWithCustomer(this, this, strCustCode, strCustName, strContCode, strContName, strVisitId);
					}
				} else if (activityConstantID==1002) {
					if("".equals(strCustCode)) {
						objMod.startModules(this, this, activityConstantID, null);
					} else {
						objMod.startPrdWithCustomer(this, this, strCustCode, strCustName, strContCode, strContName, strVisitId);
					}
				} else if (activityConstantID==1017) {
					// Same checks as item 1010, but Txn_Mode becomes "quick" and the default
					// transaction starts directly instead of the transaction dialog.
					strPhoneInd = VISIT;
					if(downloadFlag) {
						this.isForceDownload = cls_download.getMasterLastUpdateDate();
					}
					if(!(downloadFlag && isForceDownload)) {
						if (!"".equals(strCustCode) && (!visitFlag)) {
							cls_properties.Txn_Mode = "quick";
							if(!("".equals(strContCode))){
								visitCust(strContCode, strContName);
							}else{
								promptContact(false); // to just display the list of contacts
							}
						} else if(strCurSelCustcode != null && strCurSelCustcode.compareTo("") !=0){
							if(!strCustCode.equals(strCurSelCustcode)){
								objMod.showEndVisitDialog(this, this,
										getString(R.string.visit_warning),
										strCustCode, strCustName,
										strContCode, strContName, strVisitId, strPhoneInd);
								return;
							}
							if(strCurSelContcode != null && strCurSelContcode.compareTo("") !=0){
								if(!strContCode.equals(strCurSelContcode)){
									objMod.showEndVisitDialog(this,this,
											getString(R.string.visit_warning),
											strCustCode, strCustName,
											strContCode, strContName, strVisitId, strPhoneInd);
									return;
								}
							}
							startDefaultTransaction();
						} else{
							startDefaultTransaction();
						}
					} else {
						cls_dialog.Warning(this,
								getString(R.string.strForceDownloadMaster));
						return;
					}
				} else if(activityConstantID==1008) {
					// Outside a visit the general module opens; during a visit, preplan opens with
					// the visit's customer and contact.
					if(!visitFlag){
						objMod.startModules(this, this, activityConstantID, null);
					} else {
						objMod.startPreplan2(this, this, strCustCode, strCustName, strContCode, strContName, strVisitId, strPhoneInd);
					}
				} else if(activityConstantID==1023){
					objMod.startModules(this, this, activityConstantID, null);
				}		
				
				// Skipped by every branch that returns early, such as the warnings and the
				// end-visit dialogs.
				drawerLayout.closeDrawers();
				
				break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		switch (parent.getId()) {
			case R.id.spn_reason_txn_time_out:
				// Only the position is stored here; nothing acts on it at once.
				iSelectedTxn = pos;
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		switch (parent.getId()) {
		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {

		// Every case reaches super.onActivityResult at the end, except the isMega branch and the
		// end-visit branch of case 1008, which both return early.
		switch (reqCode) {
			case 1004:
				// After module 1004 this reloads KPI data, resumes the DB thread paused in
				// onItemClick, reloads settings and routes, and hands the new routes to the
				// customer fragment.
				SfeKpiFragment.loadSfeKpiData(this);
				dbThreadHandler.resumeThread();
				cls_variable.loadSetupSettings();
				LoadRoute();
				customerFragment.onUpdateRouteList(mRoute);
				// Location updates are stopped and the tracker's settings reloaded before
				// permission is requested again, so the next request sees the reloaded settings.
				locationTracker.removeLocationUpdates();
				locationTracker.reloadSettings();
				requestLocationPermission();
				break;
			case 1501: // setting screen
				// Settings are loaded first because the access rights, the menu and the fragment
				// refreshes that follow read the reloaded values.
				cls_variable.loadSetupSettings();
				objAct.initTxnDialogAccessRights();
				initMainMenu();
				checkSetting();
				dashboardFragment.onUpdateGraphView(selectedGraph);
				customerFragment.onUpdateSettings();
				customerFragment.onUpdateCustomerInfoMenuList(customerInfoMenuList);
				customerFragment.onUpdateCustomerListView(strCurSelCustcode, strCurSelCustName, strCurSelContcode, strCurSelContName);
				// Both sync intervals are stored as text. Example: if "announcement_sync" parses
				// but "chat_sync" does not, the announcement interval is updated, the chat
				// interval keeps its old value, and the error is only logged.
				try {
					int value = Integer.parseInt(cls_variable.retrieveSetupSettingValue("announcement_sync"));
					dbThreadHandler.setAnnouncementInterval(value);
					value = Integer.parseInt(cls_variable.retrieveSetupSettingValue("chat_sync"));
					dbThreadHandler.setChatInterval(value);
				} catch(Exception e) {
					Log.d("cls_menu_new", "Parse integer error:" + e.toString());
				}
				break;
			case 2001:
			case 2002:
			case 2003:
			case 2004:
			case 2005:
			case 2006:
			case 2009:
			case 2012:
			case 6001:
				// In this mode only a cancelled result whose "module" extra is "sync" does
				// anything, and it starts module 1004; the method returns without calling super.
				if (this.isMega) {
					if (resultCode == RESULT_CANCELED) {
						if (null != data && null != data.getExtras()) {
							String strModule = data.getStringExtra("module");
							if (null != strModule && strModule.length() > 0) {
								if ("sync".equals(strModule)) {
									objMod.startModules(this, this, 1004, null);
								}
							}
						}
					}
					return;
				} else {
					
					// Both OK and CANCELED rebuild the transaction spinner from the current access
					// rights and reopen the dialog; any other result code does nothing.
					if (resultCode == RESULT_OK) {
						mAdapterTxn = new ArrayAdapter<String>(this,
								android.R.layout.simple_dropdown_item_1line,
								objAct.getTxnDialogAccess());
						mAdapterTxn
								.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
						spnTxn.setAdapter(mAdapterTxn);
						// Both dialog flags are true only when no time-in has started.
						boolean timeInNotStarted = !objMod.isTimeInStarted();
						showTxnDialog(timeInNotStarted, timeInNotStarted); 
						
					} else if (resultCode == RESULT_CANCELED) {
						mAdapterTxn = new ArrayAdapter<String>(this,
								android.R.layout.simple_dropdown_item_1line,
								objAct.getTxnDialogAccess());
						mAdapterTxn
								.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
						spnTxn.setAdapter(mAdapterTxn);
						boolean timeInNotStarted = !objMod.isTimeInStarted();
						showTxnDialog(timeInNotStarted, timeInNotStarted); 						
					}
				}
				break;
			case LOCATION_SERVICE_REQUEST:
				// If GPS or network location is on and a day-start check is pending, the
				// last-location request for "START" goes ahead. If both are off, the GPS-disabled
				// notice appears only when the txn_adv_so_dms lock setting or the ep_gps_on
				// setting (value "1") asks for location.
				LocationManager lm = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
				if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					if (isDayStartCheck) {
						requestLastLocationPermission("START");
					}
				} else {
					boolean isAdvSoDMSSetup = cls_variable.retrieveLockSetting("txn_adv_so_dms");
					boolean isALocSettingOn = "1".equals(cls_variable.retrieveSetupSettingValue("ep_gps_on"));
					if ((isAdvSoDMSSetup || isALocSettingOn) && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						onNotifyGPSProviderDisabled();
					}
				}
				break;
				
			case CAPTURE_IMAGE:
				// Only a successful capture refreshes the contact dialog's profile image for
				// curContactItem.
				if(resultCode == RESULT_OK) {
					Log.d("cls_menu_new", "Capture image return");
					customerFragment.onUpdateContactImageDialogProfileImage(curContactItem);
				}
				break;
			case CAPTURE_MAIN_CUST_IMG:
				if(resultCode == RESULT_OK) {
					customerFragment.onUpdateCustImage(selectedCustomerInfoItem);
				}
				break;	
			case PREPLAN_ADD_LEAVE:
				if(resultCode == RESULT_OK) {
					preplanFragment.updateCalendarView(preplanCustPlanSelectedDate);
				}
				break;	
			case PREPLAN_CUST_ADD_ON:
				if(resultCode == RESULT_OK) {
					Fragment custplanFrag = getFragmentManager().findFragmentByTag("CustPlan");
					if(custplanFrag != null && custplanFrag.isVisible()){
						((CustPlanFragment)custplanFrag).updateCustPlanList();
					}
				}
				break;
			case ENDVISIT_CAPTURE_IMAGE: // modules photo
				if(resultCode == RESULT_OK){
							
					// The photo state lives in static fields of cls_modules; a cancel clears the
					// flag but leaves the icon as it was.
					cls_modules.isPhotoCaptured = true;
					cls_modules.img_endVisit_photo.setImageResource(R.drawable.ic_menu_camera_tick);
				}
				else if(resultCode == RESULT_CANCELED){
					
					cls_modules.isPhotoCaptured = false;
					
				}
				break;	
			case CONNECTION_FAILURE_RESOLUTION_REQUEST :				
				Toast.makeText(this, "CONNECTION_FAILURE_RESOLUTION_REQUEST onActivityResult", Toast.LENGTH_SHORT).show();
				break;
			case 1012:
				// A completed survey goes on only when TxnDialog exists and new-customer access
				// rights are granted; the lead transaction number and contact name then come from
				// the result extras, defaulting to "". If the rights are refused or the result is
				// not OK, the new-customer fields set in onItemClick are cleared.
				if (resultCode == RESULT_OK) {
					if (TxnDialog != null) {
						if (objAct.initTxnDialogAccessRightsForNewCust()) {
							if (data!=null && data.getExtras()!=null) {
								leadTxnNo=data.getExtras().getString(LeadSurveyActivity.LEAD_TXN_NO, "");
								strContName=data.getExtras().getString(LeadSurveyActivity.LEAD_CONT_NAME, "");
							}
							mAdapterTxn = new ArrayAdapter<String>(this,
									android.R.layout.simple_dropdown_item_1line,
									objAct.getTxnDialogAccess());
							mAdapterTxn
									.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
							spnTxn.setAdapter(mAdapterTxn);
							// Both flags are false here, unlike the transaction results, which
							// pass the time-in state.
							showTxnDialog(false, false);
						} else {
							strCustName = "";
							strCustCode = "";
							strContName = "";
							leadTxnNo = "";
						}
					}
				} else {
					strCustName = "";
					strCustCode = "";
					strContName = "";
					leadTxnNo = "";
				}
				break;
			case 1003: //COPY SO
				if (resultCode == RESULT_OK) {
					if (null != data && null != data.getExtras()) {
						String txnNo = data.getStringExtra("TXN_NO");
						// Copying needs a current customer; without one an info message is shown
						// and nothing is created.
						if (this.strCustCode == null || "".equals(this.strCustCode)) {
							cls_dialog.Info(this, "Please select customer before hand in order to copy order.");
						} else {
							// The current visit's details are passed together with txnNo, the
							// number of the order being copied.
							objMod.createAdvanceSO(this,this,this.strCustCode,strCustName,
									strContCode,strContName,strVisitId,"","N",
									strAreaCode,dbTax,strBackDate, strPhoneInd, txnNo);
						}
					}
				}
				break;
			case 1008:
				if (resultCode == RESULT_OK) {
					if (null != data && null != data.getExtras()) {
						// Outside a visit, the returned customer, contact, visit ID and area
						// become both the current and the selected values, and the customer panel
						// is refreshed. Inside a visit, only the same contact may go on; a
						// different one brings up the end-visit dialog.
						if (!this.visitFlag) {
							this.strCustCode=data.getStringExtra("cust_code");
							strCustName=data.getStringExtra("cust_name");
							strContCode=data.getStringExtra("cont_code");
							strContName=data.getStringExtra("cont_name");
							
							strCurSelCustcode = strCustCode;
							strCurSelCustName = strCustName;
							strCurSelContcode = strContCode;
							strCurSelContName = strContName;
							
							this.strVisitId=data.getStringExtra("VISIT_ID");
							strAreaCode=data.getStringExtra("sales_area_code");
							if (customerFragment != null) {
								customerFragment
										.onUpdateCustomerInfoPanel(strCustCode, strCustName, strContCode, strContName, this.viewOption);
							}

							// An empty or "0" def_txn_setting shows the transaction dialog; any
							// other value starts the default transaction directly.
							String setTxn = cls_variable.retrieveSetupSettingValue("def_txn_setting");
							if ("".equals(setTxn) || "0".equals(setTxn)) {
								showTransactionDialog();
							} else {
								startDefaultTransaction();
							}
						} else {
							if (strContCode.equals(data.getStringExtra("cont_code"))) {
								String setTxn = cls_variable.retrieveSetupSettingValue("def_txn_setting");
								if ("".equals(setTxn) || "0".equals(setTxn)) {
									showTransactionDialog();
								} else {
									startDefaultTransaction();
								}
							} else {
								objMod.showEndVisitDialog(this, this,
										getString(R.string.visit_warning), this.strCustCode,
										strCustName, strContCode, strContName, strVisitId, strPhoneInd);
								return;
							}
						}
					}
				}
				break;
			case 1014:
				if (resultCode == RESULT_OK) {
					// Reminders for the dashboard are reloaded only on OK.
					dashboardFragment.onUpdateReminderList(getReminders());
				}
				break;
		}
		super.onActivityResult(reqCode, resultCode, data);

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.txn_main_menu, menu);
		
		// End Visit is visible only while visitFlag is true; the menu has to be recreated for a
		// later change of visitFlag to show.
		MenuItem endVisitItem = menu.findItem(R.id.end_visit);
		if (this.visitFlag) {
			endVisitItem.setVisible(true);	
		} else {
			endVisitItem.setVisible(false);
		}
		
		MenuItem toggleDashboardView = menu.findItem(R.id.switch_view);
		if (this.showSwitchViewMenu) {
			toggleDashboardView.setVisible(false);			
		} else {
			toggleDashboardView.setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home selects the first action bar tab.
				ActionBar ab = getActionBar();
				ab.selectTab(ab.getTabAt(0));
				return true;
			case R.id.txn_main_menu_adm:
				EditDialog.show();
				return true;
			case R.id.end_visit:
				// Txn_Mode is reset before the visit ends; the transaction dialog is dismissed
				// only when objMod.timeOut returns false.
				cls_properties.Txn_Mode = "";
				if (!objMod.timeOut(this, this, TxnDialog, strCustCode, strCustName, strContCode, strContName, strVisitId, strPhoneInd)) {
					TxnDialog.dismiss();
				}
				return true;
			case R.id.switch_view:
				// Navigation is reset to the first item, then the dashboard swaps layouts. If a
				// "DASHBOARD" fragment exists, it is replaced by one tagged "DASHBOARD2" using
				// home_layout_switch; otherwise a "DASHBOARD" fragment with home_layout is shown.
				// The selected graph is passed in the arguments so the new fragment keeps it.
				ActionBar actionBar = getActionBar();
				actionBar.setSelectedNavigationItem(0);
				selectInSpinnerIfPresent(actionBar, 0, true);
				if (getFragmentManager().findFragmentByTag("DASHBOARD") != null) {
					dashboardFragment = new DashboardFragment();
					Bundle bundle = new Bundle();
					bundle.putInt(DashboardFragment.SELECTED_GRAPH, selectedGraph.getValue());
					bundle.putInt("layout_id", R.layout.home_layout_switch);
					dashboardFragment.setArguments(bundle);
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					transaction.replace(R.id.main_content, dashboardFragment, "DASHBOARD2");
					transaction.commit();
				} else {
					dashboardFragment = new DashboardFragment();
					Bundle bundle = new Bundle();
					bundle.putInt(DashboardFragment.SELECTED_GRAPH, selectedGraph.getValue());
					bundle.putInt("layout_id", R.layout.home_layout);
					dashboardFragment.setArguments(bundle);
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					transaction.replace(R.id.main_content, dashboardFragment, "DASHBOARD");
					transaction.commit();
				}
				return true;
			case R.id.update:
				// The version check runs only when no time-in has started; the current version
				// string from resources is passed to CheckVersionAsyncTask.
				if (objMod.isTimeInStarted()) {
					AlertDialog errDialog = new AlertDialog.Builder(this,
							AlertDialog.THEME_TRADITIONAL)
							.setPositiveButton(R.string.txn_so_btn_ok, null)
							.setMessage("Please end visit before updating apk.")
							.setTitle("Warning").create();
					errDialog.show();
				} else {
					new CheckVersionAsyncTask().execute(getResources()
							.getString(R.string.version_value));
				}

				return true;
			default:
				// Items not handled here go to the base activity.
				return super.onOptionsItemSelected(item);
		}

	}

    /*
     * Runs the main menu screen: it builds the action-bar tabs, gives each tab a fragment, and reacts
     * to callbacks about announcements, chat and uploads. It also starts transaction modules for the
     * currently selected customer. The selected customer and contact fields are shared state. initTabs
     * copies them into the customer fragment's arguments, and startTransaction passes them to the
     * module calls. The fragment fields are created in initTabs, so the chat callbacks and
     * startTransaction depend on initTabs having run first. Callbacks that may arrive off the UI
     * thread post their work through runOnUiThread before they touch views or fragments.
     */

    /**
     * Puts the action bar into tab mode and creates every fragment with its arguments. It chooses
     * the tab order from the "mega" lock setting and appends the AR tabs when the AR database
     * allows them. Any exception is only printed, so a failure part-way through leaves whatever
     * tabs were already added.
     */
    private void initTabs() {
        try {
            actionBar = getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // Tabs added with addTab are shown as navigation only in NAVIGATION_MODE_TABS.
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

            ActionBar.Tab homeTab = actionBar.newTab().setText("Home");
            ActionBar.Tab sfeKpiTab = actionBar.newTab().setText(getString(R.string.frm_dashboard_tabs_sfe_kpi));
            ActionBar.Tab custTab = actionBar.newTab().setText(getString(R.string.frm_dashboard_tabs_customers));
            ActionBar.Tab announcementTab = actionBar.newTab().setText(getString(R.string.frm_dashboard_tabs_announcement));
            announcementTab.setIcon(getResources().getDrawable(R.drawable.icon_annoument));
            ActionBar.Tab stepsTab = actionBar.newTab().setText(getString(R.string.stepLbl));
            ActionBar.Tab ardashboardTab = actionBar.newTab().setText(getString(R.string.arDashboardTab));
            ActionBar.Tab draftcollectionTab = actionBar.newTab().setText(getString(R.string.draftcollectionTab));
            ActionBar.Tab pendingsettlementTab = actionBar.newTab().setText(getString(R.string.pendingSettlementcollectionTab));
            ActionBar.Tab oustandingcollectionTab = actionBar.newTab().setText(getString(R.string.outstandingcollectionTab));
            ActionBar.Tab arfeedbackTab = actionBar.newTab().setText(getString(R.string.mydetailedfollowup));
            ActionBar.Tab argenericFollowUpTab = actionBar.newTab().setText(getString(R.string.mygenericfollowup));
            ActionBar.Tab arDailyFollowUpTab = actionBar.newTab().setText(getString(R.string.dailyfollowup));
            ActionBar.Tab dailycollectionTab = actionBar.newTab().setText(getString(R.string.dailycollectionTab));

            // The dashboard reads its starting graph from the SELECTED_GRAPH argument.
            dashboardFragment = new DashboardFragment();
            Bundle data = new Bundle();
            data.putInt(DashboardFragment.SELECTED_GRAPH, selectedGraph.getValue());
            dashboardFragment.setArguments(data);

            customerFragment = new CustomerFragment();
            Bundle custFragData = new Bundle();
            custFragData.putBoolean(CustomerFragment.CONTACT_LOCK, contactLock);
            custFragData.putStringArrayList(CustomerFragment.CUSTOMER_INFO_MENU_LIST, customerInfoMenuList);
            custFragData.putParcelableArrayList(CustomerFragment.ROUTE_LIST, mRoute);
            custFragData.putInt(CustomerFragment.SELECTED_ROUTE, selectedRoute);
            //Pass the selected customer, if any
            if (strCustCode != null && !"".equals(strCustCode)) {
                custFragData.putString("cust_code", strCustCode);
                custFragData.putString("cust_name", strCustName);
                custFragData.putString("cont_code", strContCode);
                custFragData.putString("cont_name", strContName);
                custFragData.putInt(CustomerFragment.VIEW_OPTION, viewOption);
            }
            customerFragment.setArguments(custFragData);

            sfeKpiFragment = new SfeKpiFragment();
            stepsFragment = new StepsFragment();

            // Only the exact value "1" enables preplan; any other value, null included, leaves
            // preplanFragment null, and later uses check for that.
            boolean showPreplanDashBoard = "1".equals(cls_variable.retrieveSetupSettingValue("preplan_dashboard"));
            if (showPreplanDashBoard) {
                preplanFragment = new PreplanFragment();
            }

            //Refresh the preplan calendar when returning to it
            getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    Fragment frag = getFragmentManager().findFragmentByTag("PREPLAN");
                    if (frag != null && frag.isVisible() && preplanFragment != null) {
                        preplanFragment.updateCalendarView(preplanCustPlanSelectedDate);
                    }
                }
            });

            arDashboardFragment = new ArDashBoard();
            draftCollectionFragment = new DraftCollectionFragment();
            pendingSettlementFragment = new PendingSettlementFragment();
            outstandingCollectionFragment = new OutstandingCollectionFragment();
            ArFeedbackFragment = new ArFeedbackFragment();
            arDailyFollowUpFragment = new ArDailyFollowUpFragment();
            arGenericFollowUpFragment = new ArGenericFollowUpFragment();
            dailyCollectionFragment = new DailyCollectionFragment();

            // Each listener gets its fragment and a tag string; the PREPLAN tag must stay in step
            // with the back-stack lookup above.
            ardashboardTab.setTabListener(new MyTabsListener(arDashboardFragment, "AR DASHBOARD"));
            draftcollectionTab.setTabListener(new MyTabsListener(draftCollectionFragment, "Draft Collection"));
            pendingsettlementTab.setTabListener(new MyTabsListener(pendingSettlementFragment, "Pending Settlement"));
            oustandingcollectionTab.setTabListener(new MyTabsListener(outstandingCollectionFragment, "Oustanding Collection"));
            arfeedbackTab.setTabListener(new MyTabsListener(ArFeedbackFragment, "Detailed  Follow-Up"));
            argenericFollowUpTab.setTabListener(new MyTabsListener(arGenericFollowUpFragment, "Generic Follow-Up"));
            arDailyFollowUpTab.setTabListener(new MyTabsListener(arDailyFollowUpFragment, "My Daily Follow-Up"));
            dailycollectionTab.setTabListener(new MyTabsListener(dailyCollectionFragment, "Daily Collection"));
            homeTab.setTabListener(new MyTabsListener(dashboardFragment, "DASHBOARD"));
            sfeKpiTab.setTabListener(new MyTabsListener(sfeKpiFragment, "SFE KPI"));
            stepsTab.setTabListener(new MyTabsListener(stepsFragment, "STEPS"));
            // The announcement tab is given no fragment, only its tag.
            announcementTab.setTabListener(new MyTabsListener(null, "Announcement"));
            custTab.setTabListener(new MyTabsListener(customerFragment, "CUSTOMER"));

            // Compared case-insensitively. With "1" the order is SFE KPI, steps, announcement,
            // customers, then preplan if enabled. Otherwise it is SFE KPI, customers, optional
            // preplan, then announcement, with no steps tab.
            if ("1".equalsIgnoreCase(cls_variable.retrieveLockSettingValue("mega"))) {
                actionBar.addTab(sfeKpiTab);
                actionBar.addTab(stepsTab);
                actionBar.addTab(announcementTab);
                actionBar.addTab(custTab);
                if (showPreplanDashBoard) {
                    ActionBar.Tab preplanTab = actionBar.newTab().setText(getString(R.string.frm_dashboard_tabs_preplan_timeoff));
                    preplanTab.setTabListener(new MyTabsListener(preplanFragment, "PREPLAN"));
                    actionBar.addTab(preplanTab);
                }
            } else {
                actionBar.addTab(sfeKpiTab);
                actionBar.addTab(custTab);
                if (showPreplanDashBoard) {
                    ActionBar.Tab preplanTab = actionBar.newTab().setText(getString(R.string.frm_dashboard_tabs_preplan_timeoff));
                    preplanTab.setTabListener(new MyTabsListener(preplanFragment, "PREPLAN"));
                    actionBar.addTab(preplanTab);
                }
                actionBar.addTab(announcementTab);
                //Delivery man starts on the customer tab
                if ("1".equals(cls_variable.retrieveSetupSettingValue("rtm")) && RtmSODBHelper.isDeliveryMan()) {
                    actionBar.setSelectedNavigationItem(1);
                }
            }

            // AR tabs are appended after the main set, so they always follow it in the tab order.
            if (EchoPlusApp.getInstance().getARDB().setupARTab()) {
                actionBar.addTab(ardashboardTab);
                actionBar.addTab(draftcollectionTab);
                actionBar.addTab(pendingsettlementTab);
                actionBar.addTab(oustandingcollectionTab);
                actionBar.addTab(dailycollectionTab);
                actionBar.addTab(argenericFollowUpTab);
                actionBar.addTab(arfeedbackTab);
                actionBar.addTab(arDailyFollowUpTab);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does its work on the UI thread and does nothing unless the announcement dialog exists. It
     * flags the announcement tab as having new items, downloads any attached file that is missing
     * or out of date, and then pushes the list to the dialog.
     */
    @Override
    public void onAnnouncementNotify(final ArrayList<Announcement> announcementList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Update icon if unread
                if (announcementDialog != null) {
                    try {
                        if (checkIfAnnIsNew()) {
                            ActionBar.Tab annTab = null;
                            // Matches tabs by their displayed text; if several tabs matched, the
                            // last one would win.
                            int tabCounts = actionBar.getTabCount();
                            for (int x = 0; x < tabCounts; x++) {
                                if (actionBar.getTabAt(x).getText().equals(getString(R.string.frm_dashboard_tabs_announcement))) {
                                    annTab = actionBar.getTabAt(x);
                                }
                            }

                            if (annTab != null) {
                                annTab.setIcon(R.drawable.icon_annoument_new);
                            }
                        }

                        //Start download file
                        String url = cls_download.RetrieveImageURL();
                        for (Announcement announcement : announcementList) {
                            // Only action type "F" with non-empty action data is treated as a file
                            // to fetch.
                            if (announcement.getActionType() != null &&
                                    announcement.getActionType().equals("F") &&
                                    !"".equals(announcement.getActionData())) {
                                // Keeps the text after the last slash, so "docs/x/report.pdf"
                                // gives "report.pdf"; with no slash, lastIndexOf gives -1 and the
                                // whole string is used.
                                String filename = announcement.getActionData().substring(announcement.getActionData().lastIndexOf("/") + 1);
                                File file = new File(Contants.ANNOUNCEMENT_FOLDER, filename);
                                boolean shouldDownload = false;
                                // A non-empty local file is downloaded again only when the
                                // announcement's changed date, parsed as yyyy-MM-dd, is later than
                                // the file's last-modified time. A missing or empty changed date
                                // keeps the existing file.
                                if (file.exists() && file.length() > 0) {
                                    Calendar lastModified = Calendar.getInstance();
                                    lastModified.setTimeInMillis(file.lastModified());

                                    String changedDate = announcement.getChangedDate();
                                    if (changedDate != null && !"".equals(changedDate)) {
                                        Calendar lastChangedDate = cls_format.convertStrDateToCal(changedDate, "yyyy-MM-dd");
                                        if (lastChangedDate.getTimeInMillis() > lastModified.getTimeInMillis()) {
                                            shouldDownload = true;
                                        }
                                    }
                                } else {
                                    // A missing or zero-length file is always fetched;
                                    // createNewFile makes the target exist before the download
                                    // starts and leaves an existing empty file in place.
                                    shouldDownload = true;
                                    file.createNewFile();
                                }
                                if (shouldDownload) {
                                    // Download source is the base URL joined to the full action
                                    // data, not just the extracted filename.
                                    new DownloadFile(file, url + announcement.getActionData()).execute("");
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception ends the loop, so later announcements in the list are not
                        // fetched in this pass, but the dialog update below still runs.
                        cls_dialog.Err(cls_menu_new.this, "onAnnouncementNotify: not able to download file, error=" + e.toString());
                    }

                    //Update announcement dialog
                    announcementDialog.updateAnnouncementList(announcementList);
                    showDownloadProgressDialog = false;
                }
            }
        });
    }

    /**
     * Forwards the refreshed chat room list to the dashboard on the UI thread; dashboardFragment
     * must already have been created by initTabs.
     */
    @Override
    public void onNotifyChatRoomUpdated(final ArrayList<ChatRoom> chatRoomList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dashboardFragment.onUpdateChatRoom(chatRoomList);
                Log.d("cls_menu_new", "onNotifyChatRoomUpdated");
            }
        });

    }

    /**
     * Chat details arrive grouped in a map keyed by an integer and are passed to the dashboard
     * unchanged.
     */
    @Override
    public void onNotifyChatDetailUpdated(final Map<Integer, ArrayList<ChatDetail>> chatDetailList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dashboardFragment.onUpdateChatDetailList(chatDetailList);
                Log.d("cls_menu_new", "onNotifyChatDetailUpdated");
            }
        });
    }

    /**
     * Closes the progress dialog, then either shows the new room or shows an error. In both cases
     * it queues a chat refresh and recreates the chat thread transaction table.
     */
    @Override
    public void onNotifyCreateChatRoom(final int result, final ChatRoom chatRoom) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                // Success requires result strictly greater than NO_ERROR; a result equal to it
                // takes the error branch.
                if (result > cls_comsvr.NO_ERROR) {
                    dashboardFragment.onUpdateChatRoomCreated(chatRoom);
                } else {
                    //Show popup error
                    String errorMessage = "Failed to create chat room in server. Please try again later.";
                    // Server time out of sync gets its own message; every other failure shows the
                    // generic text.
                    if (result == cls_comsvr.SERVER_DATE_TIME_NOT_SYNC) {
                        errorMessage = getString(R.string.cls_upload_err_msg);
                    }
                    AlertDialog errDialog = new AlertDialog.Builder(cls_menu_new.this,
                            AlertDialog.THEME_HOLO_LIGHT)
                            .setPositiveButton(R.string.txn_so_btn_ok, null)
                            .setMessage(errorMessage)
                            .setTitle("Error")
                            .create();
                    errDialog.show();
                }

                //Synchronize chat room and chat detail list
                dbThreadHandler.postGetUpdatedChat();
                dbThreadHandler.getChatDB().recreateChatThreadTxnTable();
                Log.d("cls_menu_new", "onNotifyCreateChatRoom, result=" + result + " " + chatRoom.toString());
            }
        });
    }

    /**
     * Marks the sent message as SYNC or FAILED in the dashboard. It then queues refreshes of both
     * rooms and details and recreates the chat detail transaction table.
     */
    @Override
    public void onNotifySubmitChatDetail(final boolean result, final ChatDetail chatDetail) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result) {
                    //update status = SYNC
                    dashboardFragment.onUpdateChatDetail(chatDetail, ChatDetail.ChatSentStatuc.SYNC);
                } else {
                    //show status = FAILED
                    dashboardFragment.onUpdateChatDetail(chatDetail, ChatDetail.ChatSentStatuc.FAILED);
                }

                //Synchronize chat room and chat detail list
                dbThreadHandler.postGetUpdatedChat();
                dbThreadHandler.postGetUpdatedChatDetails();
                dbThreadHandler.getChatDB().recreateChatThreadDetailTxnTable();
                Log.d("cls_menu_new", "onNotifySubmitChatDetail, result=" + result + " " + chatDetail.toString());
            }
        });

    }

    /**
     * Reacts only when the daily time-work table has been uploaded under the EXITAPP tag, and it
     * does not consult the result flag. Any other table or tag is ignored.
     */
    @Override
    public void onNotifyTableUploaded(boolean result, String strTableName, String strActionTag) {
        if ("EXITAPP".equals(strActionTag) && "TBL_TXN_DAILY_TIME_WORK".equals(strTableName)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            closeApp();
        }
    }

    /**
     * Back first pops the fragment back stack, so nested screens close one at a time. With an
     * empty stack it asks before exiting, and in both cases the key is consumed. Other keys go to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager childFm = getFragmentManager();
            if (childFm.getBackStackEntryCount() > 0) {
                childFm.popBackStack();
                return true;
            } else {
                ShowConfirmExitDialogBox();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming logs the exit, stops the cls_timer service and calls ExitApp. Cancelling only
     * closes the dialog.
     */
    private void ShowConfirmExitDialogBox() {
        AlertDialog ConfirmDialogBox = new AlertDialog.Builder(
                this).setTitle(R.string.cls_prd_warning)
                .setMessage(R.string.admin_logout_from_ep)
                .setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                cls_Utils.appendLog("Exit Echoplus"); // AppLog


                                // The timer service is stopped before ExitApp runs.
                                stopService(new Intent(cls_menu_new.this,
                                        cls_timer.class));// stop service
                                ExitApp();

                            }
                        })
                .setNegativeButton(R.string.txn_mss_cancel,

                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                            }
                        }).create();
        ConfirmDialogBox.show();

    }

    /**
     * Maps the module setting name to the matching objMod create call, passing the selected
     * customer and contact fields. "GOODS RETURN", for example, calls createTRA with the back date
     * and no area code or tax. An unrecognised name starts no module, but the time-in step below
     * still runs.
     */
    private void startTransaction(String setting) {
        if ("ORDER MANAGEMENT".equals(setting)) {
            // The empty string and "N" are fixed arguments that every module call here passes in
            // the same position.
            objMod.createSO2(this, this, strCustCode, strCustName,
                    strContCode, strContName, strVisitId, "", "N", strAreaCode,
                    dbTax, strBackDate, strPhoneInd);

        } else if ("ADVANCED ORDER MANAGEMENT".equals(setting)) {
            // Same arguments as the plain order path plus a trailing empty string.
            objMod.createAdvanceSO(this, this, strCustCode, strCustName,
                    strContCode, strContName, strVisitId, "", "N", strAreaCode,
                    dbTax, strBackDate, strPhoneInd, "");

        } else if ("ORDER/BILLING".equals(setting)) {
            objMod.createRtmSO(this, this, strCustCode, strCustName,
                    strContCode, strContName, strVisitId, "", "N", strAreaCode,
                    dbTax, strBackDate, strPhoneInd, "");
        } else if ("INVENTORY FORECASTING".equals(setting)) {
            objMod.createIFC(this, this, strCustCode, strCustName,
                    strContCode, strContName, strVisitId, "", "N", strBackDate);

        } else if ("FIELD ACTIVITIES".equals(setting)) {
            objMod.createFACT(this, this, strCustCode, strCustName,
                    strContCode, strContName, strVisitId, "", "N", strBackDate, leadTxnNo);

        } else if ("GOODS RETURN".equals(setting)) {
            objMod.createTRA(this, this, strCustCode, strCustName,
                    strContCode, strContName, strVisitId, "", "N", strBackDate);

        } else if ("MARKET SURVEY".equals(setting)) {
            objMod.createMSS(this, this, strCustCode, strCustName,
                    strContCode, strContName, strVisitId, "", "N", strBackDate);

        } else if ("OUT OF STOCK".equals(setting)) {
            objMod.createOOS(this, this, strCustCode, strCustName,
                    strContCode, strContName, strVisitId, "", "N", strBackDate);

        } else if ("PAYMENT COLLECTION".equals(setting)) {
            objMod.createPayment(this, this, strCustCode, strCustName,
                    strContCode, strContName, strVisitId, "", "N", strBackDate);

        } else if ("DETAILING".equals(setting)) {
            // Detailing takes a different argument order: area code before back date, with "N"
            // last and no empty-string argument.
            objMod.createDetailing(this, this, strCustCode, strCustName,
                    strContCode, strContName, strVisitId, strAreaCode, strBackDate, "N");
        }

        //start time in if not visiting yet
        if (!visitFlag) {
            objMod.startTimeIn(this, this, strCustCode, strCustName,
                    strContCode, strContName, strVisitId, "", "N", strBackDate,strPhoneInd);
            // The same contact and customer are sent to the customer fragment and, when it exists,
            // to the preplan fragment, with an empty fifth ContactItem argument.
            customerFragment.onUpdateVisitingCustomer(new ContactItem(strContCode, strContName, strCustCode, strCustName, ""));

            //Update preplan
            if (preplanFragment != null) {
                preplanFragment.onUpdateVisitingCustomer(new ContactItem(strContCode, strContName, strCustCode, strCustName, ""));
            }
        }
    }

	/**
	 * Loads the access rights that fit the customer, sets which buttons are visible, shows the
	 * dialog, and then may warn that the customer is off today's route.
	 */
	private void showTxnDialog(boolean showCheckBox, boolean showBackDate){
		if (strNewCustCode.equals(strCustCode)){ // for new customer function
			objAct.initTxnDialogAccessRightsForNewCust();
		}
		else{
			objAct.initTxnDialogAccessRights();
		}
		// mAdapterTxn is built over objAct.getTxnDialogAccess() (see onNotifyContactSelected), so
		// this refreshes the spinner with the list that was just reloaded.
		mAdapterTxn.notifyDataSetChanged();		
		
		if (this.visitFlag){
			btnEndVisit.setVisibility(View.VISIBLE);
		}
		else{
			btnEndVisit.setVisibility(View.INVISIBLE);
		}
		
		CheckBox chkBox = (CheckBox) TxnDialog.findViewById(R.id.phone_in_chkbox);
		// The checkbox shows only when phone-in is not locked, a customer is set and the caller
		// asks for it, and it is unchecked again on every show.
		if (isPhoneInLock == false && !strCustCode.isEmpty() && showCheckBox){
			chkBox.setVisibility(View.VISIBLE);
			chkBox.setChecked(false);
		}
		else
			chkBox.setVisibility(View.GONE);
		
		Button backDateBtn = (Button) TxnDialog.findViewById(R.id.backdate_btn);
		Calendar calDate = Calendar.getInstance();
		calDate.set(Calendar.YEAR, calDate.get(Calendar.YEAR));
        calDate.set(Calendar.MONTH, calDate.get(Calendar.MONTH));
        calDate.set(Calendar.DAY_OF_MONTH, calDate.get(Calendar.DAY_OF_MONTH));
        // The button defaults to today: strBackDate gets the long format, while the button label
        // gets the short format.
        if (backDateSetting && !strCustCode.isEmpty() && showBackDate == true){        	
        	backDateBtn.setVisibility(View.VISIBLE);
			strBackDate = cls_format.formatLongDate(calDate);
			backDateBtn.setText(cls_format.formatShortDate(calDate));
        }
        else
        	backDateBtn.setVisibility(View.GONE);
		
		TxnDialog.show();
		
		// The route check runs only when the setup value route_date_diff_alert is "1", a customer
		// is selected and no visit is active; the info dialog appears when getRouteNotification
		// returns false.
		boolean blnShowDiffRouteAlert = false;
		if("1".equals(cls_variable.retrieveSetupSettingValue("route_date_diff_alert")))
			blnShowDiffRouteAlert = true;
		
		if (!strCurSelCustcode.equals("") && !visitFlag && blnShowDiffRouteAlert == true){
			cls_txn objTxn = new cls_txn();
			if (objTxn.getRouteNotification(strCurSelCustcode)){
				
			}
			else{
				cls_dialog.Info(this, getString(R.string.diff_route));
			}
		}
	}

	 /**
	  * Fills the cls_properties connection fields from the XML settings before calling
	  * Authentication, so the server call sees the current values; any exception yields false.
	  */
	 private Boolean authentication ()
	    {
	    	Boolean blnPass = false;    	
	    	try {
		    	cls_properties.URL = cls_read_xml.AuthURL();            	
		    	cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
		    	cls_properties.strMobileCode = cls_read_xml.MobileID();  
				cls_properties.strMobilePwd = cls_read_xml.Pwd();
		    	blnPass = objcomserver.Authentication();    		    	
	    	}
	    	catch(Exception e){
	    		e.printStackTrace();
	    	}	    	
	    	return blnPass;
	    }
	
	/**
	 * During a visit, choosing a different customer, or a different contact when the item has no
	 * customer code, opens the end-visit dialog and stops here. Choosing the same one continues.
	 * With no visit, the item is copied into both the current and the selected fields.
	 */
	@Override
	public void onNotifyStartTxn(ContactItem contactItem) {
		///////////////// check visiting state ////////////////////////////
		if(visitFlag){
			if (contactItem.getStrCustCode() != null && contactItem.getStrCustCode().compareTo("") != 0){
				if (!strCustCode.equals(contactItem.getStrCustCode())) {
					objMod.showEndVisitDialog(this, cls_menu_new.this, null, strCustCode, strCustName, strContCode, strContName, strVisitId, strPhoneInd);
					return;
				}
			} else if (contactItem.getStrContactCode() != null && contactItem.getStrContactCode().compareTo("") != 0) {
				if (!strContCode.equals(contactItem.getStrContactCode())) {
					objMod.showEndVisitDialog(this, cls_menu_new.this, null, strCustCode, strCustName, strContCode, strContName, strVisitId, strPhoneInd);
					return;
				}
			}
		}
		else{
			strCustCode = contactItem.getStrCustCode();
			strCustName = contactItem.getStrCustName();
			strContName = contactItem.getStrContactName();
			strContCode = contactItem.getStrContactCode();
			strCurSelCustcode = strCustCode;
		    strCurSelCustName = strCustName;
		    strCurSelContcode = strContCode;
		    strCurSelContName = strContName;
		}
		///////////////// check visiting state end ////////////////////////////
		strPhoneInd = VISIT;
		// A set customer with no visit starts a visit, either with the known contact or after
		// asking for one. Otherwise, for example during a visit or with no customer code, the
		// transaction dialog opens directly.
		if (!"".equals(strCustCode) && visitFlag == false) {// no_visit for new customer function
			cls_properties.Txn_Mode = "";
			if (!"".equals(strContCode))
				visitCust(strContCode, strContName);
			else{
				promptContact(contactItem.blnReminder);
			}
		} else {
			showTransactionDialog();
		}
		
		Log.d("cls_menu_new", "onNotifyStartTxn: strCustCode=" + strCustCode + " strCustName=" + strCustName + " strContCode=" + strContCode);
	}	
	
	@Override
	public void onNotifyContactSelected(ContactItem contactItem) {
		// The previous codes are kept so the code can tell below whether the visit that just ended
		// was on the selected customer.
		String tmpCustCode = strCustCode;
		String tmpContCode = strContCode;
		strCustCode = contactItem.getStrCustCode();
		strCustName = contactItem.getStrCustName();
		strContName = contactItem.getStrContactName();
		strContCode = contactItem.getStrContactCode();		
		// A cleared selection after a lead transaction rebuilds the spinner adapter from fresh
		// access rights and drops the lead number.
		if (!leadTxnNo.isEmpty() && strCustCode.isEmpty() && strCustName.isEmpty()) {
			leadTxnNo = "";
			objAct.initTxnDialogAccessRights();
			mAdapterTxn = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, objAct.getTxnDialogAccess());
			mAdapterTxn.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);	
			spnTxn.setAdapter(mAdapterTxn);
		}
		// An empty customer code means the visit is over: visitFlag is cleared and the customer,
		// preplan and visible CustPlan views are refreshed.
		if ("".equals(strCustCode)) {
			this.visitFlag = false;
			customerFragment.onUpdateCustomerListView(strCurSelCustcode, strCurSelCustName, strCurSelContcode, strCurSelContName);
			if (preplanFragment != null)
				preplanFragment.reloadPreplanView();
			Fragment custplanFrag = getFragmentManager().findFragmentByTag("CustPlan");
			if (custplanFrag != null && custplanFrag.isVisible()) {
				((CustPlanFragment) custplanFrag).updateCustPlanList();
			}
			// Example: A is selected and the visit on A ends (tmp = A), so the selection is
			// cleared. If A is selected but the visit was on B, the current fields go back to A.
			if ("".equals(strCustCode) && !"".equals(strCurSelCustcode)) {
				if (strCurSelCustcode.equals(tmpCustCode) && strCurSelContcode.equals(tmpContCode)) {
					strCurSelCustcode = "";
				    strCurSelCustName = "";
				    strCurSelContcode = "";
				    strCurSelContName = "";
				}
				else {
					strCustCode = strCurSelCustcode;
					strCustName = strCurSelCustName;
					strContCode = strCurSelContcode;
					strContName = strCurSelContName;
				}
			}
		} else {
			strCurSelCustcode = strCustCode;
		    strCurSelCustName = strCustName;
		    strCurSelContcode = strContCode;
		    strCurSelContName = strContName;			
			this.visitFlag = true;
		}		
		if(customerFragment != null)
			customerFragment.onUpdateCustomerInfoPanel(strCustCode, strCustName,
					strContCode, strContName, viewOption);		
		// Rebuilds the options menu, since the visit state may have changed.
		invalidateOptionsMenu();
		
		Log.d("cls_menu_new", "onNotifyContactSelected: strCustCode=" + strCustCode + " strCustName=" + strCustName + " strContCode=" + strContCode);
	}
	
	@Override
	public void onNotifyVisitInfoUpdated(String visitId, String visitType, String backDate) {
		strVisitId = visitId;
        strPhoneInd = visitType;
        strBackDate = backDate;
        strAreaCode = cls_variable.getSalesAreaCode();  
        // An empty visit id clears the app's temporary visit record; otherwise it stores the
        // current customer, contact and visit details there.
        if ("".equals(strVisitId))
        	EchoPlusApp.getInstance().clearTempVisitInfo();
        else
        	EchoPlusApp.getInstance().setTempVisitInfo(strCustCode, strCustName, strContCode, strContName, strVisitId, strPhoneInd, strBackDate);
        customerFragment.onUpdateVisitingCustomer(new ContactItem(strContCode, strContName, strCustCode, strCustName, ""));        
        // The preplan view gets null when the visit has ended, so it shows no visiting customer.
        if (preplanFragment != null){
        	if ("".equals(strVisitId)) { 
        		preplanFragment.onUpdateVisitingCustomer(null);
        	}
        	else {
        		preplanFragment.onUpdateVisitingCustomer(new ContactItem(strContCode, strContName, strCustCode, strCustName, ""));
        	}
        }
        // The steps view is updated only while visible, first with the contact and then with the
        // visit details.
        if (stepsFragment != null && stepsFragment.isVisible()) {
        	ContactItem contactItem = new ContactItem(strContCode, strContName, strCustCode, strCustName, "");
        	stepsFragment.onNotifyContactSelected(contactItem);
        	stepsFragment.onNotifyVisitInfoUpdated(strVisitId, strPhoneInd, strBackDate);
        }
        
        Log.d("cls_menu_new", "onNotifyVisitInfoUpdated: visitId=" + strVisitId + " ind=" + strPhoneInd + " backDate=" + strBackDate);
	}

	/**
	 * Both reminder screens start with the same request code and get the date and update mode
	 * under selected_date and update_mode; the memo screen also gets txn_no.
	 */
	@Override
	public void onNotifyStartReminderSummaryActivity(String date, String updateMode) {
		Intent intentMemo = new Intent(this, cls_reminder_summary.class);
		Bundle bundleMemo = new Bundle();
		bundleMemo.putString("selected_date", date);
		bundleMemo.putString("update_mode", updateMode);
		intentMemo.putExtras(bundleMemo);
		startActivityForResult(intentMemo, 1014);
	}

	@Override
	public void onNotifyStartReminderActivity(String date, String updateMode,
											  String transNo) {
		Intent intent = new Intent(this, cls_reminder_memo.class);
		Bundle bundle = new Bundle();
		bundle.putString("selected_date", date);
		bundle.putString("update_mode", updateMode);
		bundle.putString("txn_no", transNo);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1014);
	}

	@Override
	public ArrayList<ReminderItem> onGetReminderList() {
		return getReminders();
	}

	@Override
	public void onRemoveReminder(String reminderTransNo) {
		EchoPlusApp.getInstance().getReminderDB().DeleteReminder(reminderTransNo);
	}

	@Override
	public void onRemoveReminderCustomerContact(String reminderTransNo,
			String custCode) {
		EchoPlusApp.getInstance().getReminderDB().DeleteReminderCustomer(reminderTransNo, custCode);
	}

	/**
	 * Reports the month that holds yesterday: on 1 March the day becomes 0, and the lenient
	 * Calendar rolls it to the last day of February, so February is reported. MONTH + 1 converts
	 * the zero-based month. With no DB a zero item is returned, and graph types other than CALL
	 * and SALES get null.
	 */
	@Override
	public DashboardGraphDataItem onGetCurrentMonthPerformanceData(DashboardGraph graphType) {
		// report on the month of yesterday
		Calendar today = Calendar.getInstance();
		today.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) - 1);
		
		if(EchoPlusApp.getDBInstance() == null)
			return new DashboardGraphDataItem(0, 0.0, 0.0);
		
		if(graphType == DashboardGraph.CALL)
			return EchoPlusApp.getInstance().getDashboardRptDB().getMonthCallReport(today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR));
		else if(graphType == DashboardGraph.SALES)
			return EchoPlusApp.getInstance().getDashboardRptDB().getMonthSalesReport(today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR));
		else
			return null;
	}

	@Override
	public ArrayList<DashboardGraphDataItem> onGetDashboardGraphData(DashboardGraph graphType, int year) {
		// Returns null with no DB; any graph type other than CALL or PRODUCTIVITY gets the sales
		// report.
		ArrayList<DashboardGraphDataItem> dataList = null;
		
		if(EchoPlusApp.getDBInstance() == null)
			return dataList;
		
		if(graphType == DashboardGraph.CALL)
			dataList = EchoPlusApp.getInstance().getDashboardRptDB().getDashboardCallReport(year);
		else if(graphType == DashboardGraph.PRODUCTIVITY)
			dataList = EchoPlusApp.getInstance().getDashboardRptDB().getDashboardProductivityReport(year);
		else
			dataList = EchoPlusApp.getInstance().getDashboardRptDB().getDashboardSalesReport(year);
		
		return dataList;
	}

	@Override
	public void onNotifyAddChatRoomClick() {
		// OK checks the title: an empty title or one this sales rep already has shows an error.
		// Otherwise the room gets a creation timestamp and creator, is posted to the DB thread,
		// and a progress dialog that cannot be cancelled is shown. Any other button closes the
		// dialog.
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if(which == DialogInterface.BUTTON_POSITIVE){
					EditText title = (EditText) ((AlertDialog) dialog).findViewById(R.id.chat_title);
					EditText description = (EditText) ((AlertDialog) dialog).findViewById(R.id.chat_description);

					String chatTitle = title.getText().toString();
					if(chatTitle.isEmpty()){
						AlertDialog errDialog = new AlertDialog.Builder(cls_menu_new.this, AlertDialog.THEME_HOLO_LIGHT)
						      .setPositiveButton(R.string.txn_so_btn_ok, null).setMessage(R.string.empty_chat_title_warning)
						      .setTitle("Error")
						      .create();
						
						errDialog.show();
					}
					else if(dbThreadHandler.getChatDB().isChatTitleExist(chatTitle, salesRepCode)){
						AlertDialog errDialog = new AlertDialog.Builder(cls_menu_new.this, AlertDialog.THEME_HOLO_LIGHT)
						      .setPositiveButton(R.string.txn_so_btn_ok, null).setMessage(R.string.duplicate_chat_title_warning)
						      .setTitle("Error")
						      .create();
						
						errDialog.show();
					}	
					else{					
						//Add name and description into db
						ChatRoom newChat = new ChatRoom(chatTitle, description.getText().toString());
						newChat.setChatCreatedDate(cls_format.formatLongDate(Calendar.getInstance()));
						newChat.setCreator(salesRepCode);
						dbThreadHandler.postAddChat(newChat);

						progressDialog = ProgressDialog.show(cls_menu_new.this, "", "Creating chat room in server. Please wait.");
						progressDialog.setCancelable(false);
						progressDialog.show();
					}
		        }
		        else
		            dialog.dismiss();
			}
		};

		View dialogView = getLayoutInflater().inflate(R.layout.add_chat_layout, null);
		AlertDialog dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
		      .setView(dialogView)
		      .setTitle("Add Chat")
		      .setPositiveButton("OK", clickListener)
		      .setNegativeButton("Cancel", clickListener).create();
		
		dialog.show();
	}

	@Override
	public void onNotifyRefreshChatRoomClick() {
		// A refresh asks the DB thread for both the updated room list and the updated messages.
		dbThreadHandler.postGetUpdatedChat();
		dbThreadHandler.postGetUpdatedChatDetails();
	}

	@Override
	public void onNotifySubmitChatMessageClick(ChatDetail detail) {
		dbThreadHandler.postAddChatDetail(detail);

		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard after sending; this needs a focused view, since
		// getCurrentFocus() is dereferenced.
		inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onGetChatRoomList() {
		if(dbThreadHandler != null)
			dbThreadHandler.postGetUpdatedChat();
	}

	@Override
	public ArrayList<ChatDetail> onGetChatDetail(int chatThreadID) {
		// An empty list is returned when the DB thread handler does not exist yet.
		ArrayList<ChatDetail> list = new ArrayList<ChatDetail>();
		if(dbThreadHandler != null)
			return dbThreadHandler.getChatDB().getChatDetailByChatThreadID(chatThreadID);
		
		return list;
	}

	@Override
	public CustomerGeneralInfoItem onGetCustomerGeneralInfoData(String strCustCode) {		
		return cls_customer.getGeneralInfo(strCustCode);
	}

	@Override
	public CustomerInfoItem onGetCurrentCustomer() {
		// Returns null when no customer is active; otherwise it holds the current, not the
		// selected, customer and contact.
		CustomerInfoItem infoItem = null;
		if(strCustCode != null && !"".equals(strCustCode)){
			infoItem = new CustomerInfoItem(strCustName, strCustCode);
			infoItem.setContCode(strContCode);
			infoItem.setContName(strContName);
		}
			
		return infoItem;
	}

	@Override
	public CustomerInfoItem onGetSelectedCustomer() {
		// Same as onGetCurrentCustomer but built from the strCurSel* fields, so it still answers
		// after a visit ends.
		CustomerInfoItem infoItem = null;
		if(strCurSelCustcode != null && !"".equals(strCurSelCustcode)){
			infoItem = new CustomerInfoItem(strCurSelCustName, strCurSelCustcode);
			infoItem.setContCode(strCurSelContcode);
			infoItem.setContName(strCurSelContName);
		}
		return infoItem;
	}

	@Override
	public Map<String, String> onGetCustomerLastVisitHistoryInfo(String strCustCode) {
		return cls_customer.getLastVisitHist(strCustCode);
	}

	@Override
	public List<ObjectClass> onGetCustomerDeliveryAddressList(String strCustCode) {
		return cls_customer.getDeliveryAddressList(strCustCode);
	}

	@Override
	public CustomerDeliveryAddrInfoItem onGetCustomerDeliveryAddress(
			String deliveryCode) {
		return cls_customer.getDeliveryAddress(deliveryCode);
	}

	@Override
	public List<ContactItem> onGetCustomerContactList(String strCustCode, String strCustName, String strSort) {
		return getContactInfo(strCustCode, strCustName, strSort);
	}

	@Override
	public Bitmap onGetCustomerContactImage(String strCustCode, String strContCode) {
		// Tries the image store first, then the file path kept in the customer DB, decoding it
		// only when the file exists; null when neither has an image.
		Bitmap bitmap = EchoPlusApp.getInstance().getContactImgDB().getContactImage(strCustCode, strContCode);
		if (bitmap == null){
			String imageFilePath = custDB.RetrieveContactImage(strCustCode, strContCode);
			if (!"".equals(imageFilePath)) {
				File imgFile = new File(imageFilePath);
				if (imgFile.exists()) {
					bitmap = BitmapFactory.decodeFile(imageFilePath);
				}
			}
		}
		
		return bitmap;
	}	
	

	@Override
	public Bitmap onGetCustomerImage(String strCustCode) {
		// Same order as the contact image: image store, then the file path from the customer DB,
		// else null.
		Bitmap bitmap = EchoPlusApp.getInstance().getContactImgDB().getCustomerImage(strCustCode);
		if (bitmap == null){
			String imageFilePath = custDB.RetrieveCustomerImage(strCustCode);
			if (!"".equals(imageFilePath)) {
				File imgFile = new File(imageFilePath);
				if (imgFile.exists()) {
					bitmap = BitmapFactory.decodeFile(imageFilePath);
				}
			}
		}
		return bitmap;
	}

	@Override
	public ArrayList<cls_cont_properties> onGetCustomerContactListWithSpeciality(String strCustCode) {
		cls_mst_cust objCont = new cls_mst_cust();
		// If retrieval throws, the empty list made here is returned.
		ArrayList<cls_cont_properties> arryCont = new ArrayList<cls_cont_properties>();
		try{
			arryCont = objCont.RetrieveContact(strCustCode, cls_variable.getContSortString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return arryCont;
	}

    /*
     * Main menu activity that hosts the tab fragments and answers their callbacks for the customer
     * list, dashboard, pre-plan and location services. It keeps two sets of customer and contact
     * fields: the "strCur*" set follows whatever is selected on screen, while the plain set holds the
     * visit customer and is frozen while visitFlag is true. Callbacks turn a selection into an outside
     * action: a phone call, SMS, map, camera capture, leave entry or add-on screen, or a pre-plan
     * fragment pushed on the back stack. At day end it writes the last GPS fix and either closes the
     * app or waits for a table upload first. It also walks the salesrep rows to upload the Firebase
     * push token for each rep.
     */

	/**
	 * Request codes passed to startActivityForResult; each launch uses its own value so returned
	 * results can be told apart.
	 */
	private static final int REQUEST_CHECK_SETTINGS = 893;
	private static final int RESOLVE_ERROR = 892;
	/**
	 * Used for the leave screen that onNotifyAddTimeOff opens.
	 */
	private static final int ADD_LEAVE_CALL=890;
	private static final int CUSTOMER_CALL=891;
	private static final int CAMERA_REQUEST=888;
	private static final int CUST_CAMERA_REQUEST = 889;


	@Override
	public void onNotifyOpenDetailPage(String detailPageTitle) {
		// Forwards the title to the customer fragment; customerFragment must be non-null here,
		// since no null check is made.
		customerFragment.onUpdateOpenDetailPage(detailPageTitle);
	}

	@Override
	public void onNotifyMakeCallClick(String custCode) {
		// The number is read fresh from the customer table for each call, not taken from the list
		// item.
		String telNo = custDB.RetrieveCustomerTelNo(custCode);
		// Null or empty numbers fall through to an info dialog instead of an intent.
		if (telNo != null && telNo.length() > 0) {
			// pattern to remove space and hyphen
			Pattern pattern = Pattern.compile("[\\s*\\-]");

			// Matcher to remove space and hyphen
			Matcher matcher = pattern.matcher(telNo);

			// The character class removes whitespace, asterisks and hyphens; replaceAll clears
			// every match in one pass, e.g. "012-345 6789" becomes "0123456789".
			while (matcher.find()) {
				telNo = matcher.replaceAll("");
			}

			try {
				String url = "tel:" + telNo.trim();
				// ACTION_CALL dials straight away, with no dialer confirmation; any failure, such
				// as a missing call permission, ends in the toast below.
				Intent callIntent = new Intent(Intent.ACTION_CALL,
						Uri.parse(url));
				startActivity(callIntent);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"Unable to make call.",
						Toast.LENGTH_SHORT).show();
			}

		} else {
			AlertDialog errDialog = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT)
					.setPositiveButton(R.string.txn_so_btn_ok, null)
					.setMessage("Phone number is not maintained")
					.setTitle(R.string.txn_time_in_info).create();

			errDialog.show();
		}
	}

	@Override
	public void onNotifyLocateClick(String custCode) {
		try {
			GPSLocationItem location = custDB
					.RetrieveCustomerLocation(custCode);
			// A stored position of exactly 0,0 counts as "no location saved" and shows the GPS
			// error dialog instead of a map.
			if (location.getLatitude() == 0 && location.getLongitude() == 0) {
				AlertDialog errDialog = new AlertDialog.Builder(this,
						AlertDialog.THEME_HOLO_LIGHT)
						.setPositiveButton(R.string.txn_so_btn_ok, null)
						.setMessage(R.string.gps_err_mssg)
						.setTitle(R.string.txn_time_in_info).create();
				errDialog.show();
			} else {
				// Opens a directions view to the stored coordinates, e.g.
				// "...maps?daddr=3.1,101.6"; the map handler is chosen by the system.
				Intent mapCall = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("http://maps.google.com/maps?daddr="
						+ location.getLatitude() + "," + location.getLongitude()));
				startActivity(mapCall);
			}
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(getApplicationContext(),
					"Activity not found for showing map.",
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Unable to show map.",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onNotifyMessageClick(String strCustCode) {
		String tel = custDB.RetrieveCustomerTelNo(strCustCode);
		if (tel != null && tel.length() > 0) {
			// pattern to remove space and hyphen
			Pattern pattern = Pattern.compile("[\\s*\\-]");
			// Matcher to remove space and hyphen
			Matcher matcher = pattern.matcher(tel);
			while (matcher.find()) {
				tel = matcher.replaceAll("");
			}
			// The smsto: scheme with ACTION_SENDTO opens a new message addressed to the cleaned
			// number, shown through an app chooser.
			tel = "smsto:" + tel.trim();
			Intent messageIntent = new Intent(Intent.ACTION_SENDTO);
			messageIntent.setData(Uri.parse(tel));
			startActivity(Intent.createChooser(messageIntent,
					getString(R.string.main_complete_action_via)));

		} else {
			// Without a number, a plain-text share chooser opens with no recipient.
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent,
					getString(R.string.main_complete_action_via)));
		}
	}

	@Override
	public void onNotifyCustomerSelectItemClick(CustomerInfoItem custInfo) {
		// The on-screen selection is always updated; the visit fields change only when no visit is
		// open, so browsing another customer mid-visit keeps the visit customer.
		selectedCustomerInfoItem = custInfo;
		strCurSelCustcode=custInfo.getCurrentSelCustCode();
		strCurSelCustName=selectedCustomerInfoItem.getCurrentSelCustName();
		strCurSelContcode=selectedCustomerInfoItem.getCurrentSelContCode();
		strCurSelContName=selectedCustomerInfoItem.getCurrentSelContName();


		if (!visitFlag){
			strCustCode = selectedCustomerInfoItem.getCustCode();
			strCustName = selectedCustomerInfoItem.getCustName();
			strContName = selectedCustomerInfoItem.getContName();
			strContCode = selectedCustomerInfoItem.getContCode();
		}
	}

	@Override
	public void onNotifyViewContactDetailsClick(ContactItem item) {
		// The keys "Cust_Code", "Cust_Name" and "Contact_code" must match what the contact detail
		// screen reads from its extras.
		Bundle rptData=new Bundle();
		rptData.putString("Cust_Code",item.getStrCustCode());
		rptData.putString("Cust_Name",item.getStrCustName());
		rptData.putString("Contact_code",item.getStrContactCode());
		Intent i = new Intent(this, cls_cust_dtl_contact_dtl.class);
		i.putExtras(rptData);
		startActivity(i);
	}

	@Override
	public void onNotifyContactImageDialogAddImageClick(ContactItem item) {
		try {
			Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// Image path is the contact image folder plus "<custCode>_<contactName>.jpg", so one
			// contact name maps to one file and a new photo replaces the old one.
			File file = new File(Contants.CONT_IMG_FOLDER + item.getStrCustCode() + "_" + item.getStrContactName() + ".jpg");
			// The contact and its target path are stored before the camera starts, so they are
			// already set when the CAMERA_REQUEST result arrives.
			curContactItem = item;
			item.setStrImageFilePath(file.getAbsolutePath());
			// The FileProvider authority is the package name plus ".provider" and must match the
			// provider declared for the app; the grant flags below let the camera app write to the
			// content URI.
			Uri outputFileUri = FileProvider.getUriForFile(this,getApplicationContext().getPackageName() + ".provider",file);

			intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			intentCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			startActivityForResult(intentCapture, CAMERA_REQUEST);
		} catch (Exception e) {
			Toast.makeText(this,"Please check if your camera permission is enabled.",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onNotifyCustImageClick(CustomerInfoItem custInfo) {
		try {
			Intent intentCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The name is trimmed and any '/' removed so it cannot add a folder level, e.g. code
			// "C001" with name "A/B Mart " gives "C001_AB Mart.jpg".
			File file = new File(Contants.CONT_IMG_FOLDER + custInfo.getCustCode() + "_" + custInfo.getCustName().trim().replace("/", "") +  ".jpg");
			selectedCustomerInfoItem = custInfo;
			custInfo.setCustomerImgFilePath(file.getAbsolutePath());

			Uri outputFileUri =
					FileProvider.getUriForFile(
							this,
							getApplicationContext().getPackageName() + ".provider",
							file);

			intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			intentCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
					Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(intentCapture, CUST_CAMERA_REQUEST);

		} catch (Exception e) {
			Toast.makeText(this,
					"Please check if your camera permission is enabled." ,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onNotifyContactImageDialogVisitClick(ContactItem item) {
		// Visits started from the contact image dialog always use indicator "V".
		strPhoneInd = VISIT;
		visitCust(item.getStrContactCode(), item.getStrContactName());
	}

	public void onNotifyCloseAnnouncementDialog() {
		// Closing the dialog puts the action bar back on the tab that was active before it opened.
		announcementDialog.dismiss();
		getActionBar().setSelectedNavigationItem(previousSelectedTabPos);
	}

	@Override
	public void onNotifyScoreCardPage(Boolean blnShow) {
		customerFragment.onUpdateScoreCardPage(blnShow);
	}

	/**
	 * Sets the selection of the action bar's tab spinner by reflection, reaching it through the
	 * private fields mActionBar, mTabScrollView and mTabSpinner.
	 */
	public static void selectInSpinnerIfPresent(Object inActionBar, int index, boolean smoothScroll) {

		Class<?> actionBarClass = inActionBar.getClass();

		// For this class name the needed field is declared on the superclass, so the search starts
		// one level up.
		if("androidx.appcompat.app.ActionBarImplJB".equals(actionBarClass.getName())) {
			actionBarClass = actionBarClass.getSuperclass();
		}

		// get the ActionBarView
		try {
			// If the wrapped mActionBar field is missing, the exception is swallowed and the
			// search goes on with the object that was passed in.
			Field actionBarField = actionBarClass.getDeclaredField("mActionBar");
			actionBarField.setAccessible(true);
			inActionBar = actionBarField.get(inActionBar);
			actionBarClass = inActionBar.getClass();
		} catch (IllegalAccessException | IllegalArgumentException
				| NoSuchFieldException ignored) {
		}

		// get the TabScrollView
		Field tabScrollView;
		try {
			tabScrollView = actionBarClass
					.getDeclaredField("mTabScrollView");

			tabScrollView.setAccessible(true);
			Object tabScroller = tabScrollView.get(inActionBar);

			// No scroll view or no spinner means there is nothing to update, so the method returns
			// silently.
			if(tabScroller == null) {
				return;
			}

			// get the TabSpinner object
			Field tabSpinner = tabScroller.getClass()
					.getDeclaredField("mTabSpinner");
			tabSpinner.setAccessible(true);
			Object spinner = tabSpinner.get(tabScroller);

			if(spinner == null) {
				return;
			}

			// setSelection(int, boolean) and requestLayout are looked up on the spinner's
			// superclass, where getDeclaredMethod can find them.
			Method setSelectionMethod = spinner.getClass().getSuperclass()
					.getDeclaredMethod("setSelection", int.class, boolean.class);

			setSelectionMethod.invoke(spinner, index, smoothScroll);

			// reset our spinner
			Method requestLayoutMethod = spinner.getClass().getSuperclass()
					.getDeclaredMethod("requestLayout");

			// Any reflection failure lands in the empty catch below, so the call is always best
			// effort.
			requestLayoutMethod.invoke(spinner);

		} catch (Exception ex) {
		}
	}

	@Override
	public void onNotifyStartVisit(String custCode, String custName, String strDate) {
		// No open visit: set this customer as both visit and selected customer, clear the contact
		// and the transaction mode, then ask for a contact.
		if (!visitFlag) {
			strPhoneInd = VISIT;
			strCustCode = custCode;
			strCustName = custName;
			strCurSelCustcode=custCode;
			strCurSelCustName=custName;
			strContCode = "";
			strContName = "";
			strCurSelContcode="";
			strCurSelContName="";
			cls_properties.Txn_Mode = "";
			promptContact(true, strDate);
		} else {
			// Starts at a new visit without ending the other one
			if (!strCustCode.equals(custCode))
				objMod.showEndVisitDialog(this,
						this, getString(R.string.visit_warning), strCustCode,
						strCustName, strContCode, strContName, strVisitId,
						strPhoneInd);
			else { // Continue with current visit
				// Same customer as the open visit: go straight to its transactions.
				showTransactionDialog();
			}
		}
	}

	@Override
	public void onNotifyPreplanBtnClick(String strDate) {
		// The chosen date reaches the fragment as the "selected_date" argument.
		CustPlanFragment custPlanFrag = new CustPlanFragment();
		Bundle bundle = new Bundle();
		bundle.putString("selected_date", strDate);
		custPlanFrag.setArguments(bundle);
		preplanCustPlanSelectedDate = strDate;
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.main_content, custPlanFrag, "CustPlan");
		// Adding to the back stack lets Back return to the previous content and triggers
		// onBackStackChanged, which shows the Up arrow.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onNotifyShowCustomerInfo(String custCode, String custName) {
		// Nothing happens unless the customer fragment exists.
		if (customerFragment != null) {
			if (!visitFlag){
				strCustCode = custCode;
				strCustName = custName;
				strContCode = "";
				strContName = "";
			}
			strCurSelCustcode=custCode;
			strCurSelCustName=custName;
			strCurSelContcode="";
			strCurSelContName="";

			ActionBar actionBar = getActionBar();
			// Switches to the tab at position 1 after the selection fields are set, so the
			// selected customer is already in place when that tab opens.
			ActionBar.Tab tab = actionBar.getTabAt(1);
			actionBar.selectTab(tab);
		}
	}

	@Override
	public void onNotifyAddTimeOff(String mode, String status, String strDate) {
		Bundle rptLeave = new Bundle();
		Intent j = new Intent(this, cls_leave_add.class);
		rptLeave.putString("Mode", mode);
		rptLeave.putString("txn_status", status);
		rptLeave.putString("date", strDate);
		preplanCustPlanSelectedDate = strDate;
		j.putExtras(rptLeave);
		startActivityForResult(j, ADD_LEAVE_CALL);
	}

	@Override
	public void onNotifyCustomerAddOn(String strCustCode, String routeDate, String txnStatus) {
		Intent i = new Intent(this, cls_mst_custplan_addon.class);
		Bundle Data = new Bundle();
		Data.putString("cust_code", strCustCode);
		Data.putString("route_date", routeDate);
		Data.putString("txn_status", txnStatus);
		i.putExtras(Data);
		startActivityForResult(i, CUSTOMER_CALL);
	}
	
	@Override
	public ContactItem onGetCurrentCustomerForPreplan() {
		ContactItem infoItem = null;
		// A customer is offered to pre-plan only while time-in is started and a visit customer
		// code is set; otherwise null is returned.
		if (objMod.isTimeInStarted() && strCustCode != null && !"".equals(strCustCode)){
			infoItem = new ContactItem(strContCode, strContName,
					strCustCode, strCustName, "");
		}

		return infoItem;
	}

	/**
	 * No per-update handling; fixes are consumed in onGetLastLocation.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onNotifyConnectionFailed(ConnectionResult connectionResult) {
		// A resolvable failure starts the Play services resolution flow under RESOLVE_ERROR;
		// otherwise an error dialog shows the numeric code.
		if (connectionResult.hasResolution()) {
			try {
				connectionResult.startResolutionForResult(this, RESOLVE_ERROR);
			} catch (IntentSender.SendIntentException e) {
				// There was an error with the resolution intent.
				e.printStackTrace();
			}
		} else {
			cls_dialog.Err(this, "Location services connection failed with code"
					+ connectionResult.getErrorCode());
		}
	}

	@Override
	public void onNotifyGPSProviderDisabled() {
		// The dialog cannot be cancelled, so the user must choose to open the settings or to
		// cancel.
		AlertDialog settingsDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.enableSettings)
				.setMessage(R.string.settingMessage)
				.setCancelable(false)
				.setPositiveButton(R.string.gotoSettings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// Opens the system location settings under REQUEST_CHECK_SETTINGS.
						startActivityForResult(myIntent, REQUEST_CHECK_SETTINGS);
						dialog.dismiss();

					}
				})
				.setNegativeButton(R.string.mnu_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// GPS is mandatory: ask again while it stays disabled
						if (cls_variable.retrieveLockSetting("txn_adv_so_dms") || "1".equals(cls_variable.retrieveSetupSettingValue("ep_gps_on"))){
							LocationManager mgr = (LocationManager) getSystemService(LOCATION_SERVICE);
							if (!mgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
								onNotifyGPSProviderDisabled();
							}
						}
					}
				}).create();

		settingsDialog.show();
	}

	@Override
	public void onGetLastLocation(Location location, String strTag) {
		// START only records the fix; tags other than START and END are ignored.
		if ("START".equals(strTag)){
			cls_startend_work.updateGPSLocation(salesRepCode, strTag, location);
		}else if ("END".equals(strTag)){
			cls_startend_work.updateGPSLocation(salesRepCode, strTag, location);
			// With the day-start check on and the table present, the upload is posted with the
			// "EXITAPP" tag and the app stays open behind a modal dialog; in any other case it
			// closes at once.
			if (isDayStartCheck && cls_scripter.checkTxnTableExistForUpload("TBL_TXN_DAILY_TIME_WORK")){
				dbThreadHandler.postUploadTable("TBL_TXN_DAILY_TIME_WORK",
						"EXITAPP");
				Log.d("TEST", "get gps, wait for upload and close app");
				progressDialog = ProgressDialog.show(this, "",
						"Uploading table TBL_TXN_DAILY_TIME_WORK...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				cls_Utils.doKeepDialog(progressDialog);
			}else{
				closeApp();
				Log.d("TEST", "get gps, does not upload table");
			}
		}
	}

	public Boolean checkIfAnnIsNew(){
		// Both announcement helpers delegate to dbThreadHandler, which must be created before they
		// are called.
		return dbThreadHandler.isThereNewAnn(); 
	}
	
	public void readAllAnn(){
		dbThreadHandler.copyMainIntoTemp();
	}

	@Override
	public void onBackStackChanged() {
		// The Up arrow shows whenever any fragment sits on the back stack, e.g. after the pre-plan
		// fragment is pushed.
		int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
		if (backStackEntryCount > 0) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		} else {
			getActionBar().setDisplayHomeAsUpEnabled(false);
		}
	}
	
	/* getOverflowMenu: to show the menu options with the three dots at the top right,
	 * also on devices that have a hardware menu key
	 */
	
	private void getOverflowMenu() {

	     try {
	        ViewConfiguration config = ViewConfiguration.get(this);
	        // Forcing this private static flag to false makes the framework treat the device as
	        // having no menu key, so the overflow button appears; any reflection error is printed
	        // and ignored.
	        Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
	        if(menuKeyField != null) {
	            menuKeyField.setAccessible(true);
	            menuKeyField.setBoolean(config, false);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

	public void UpdateToken() {
		// Also creates objComSvr, which Authentication uses, so this must run before
		// Authentication.
		create_table = EchoPlusApp.getInstance().getCreateTableDB();
		objComSvr = new cls_comsvr();

		// If the token table is missing, it is created and the method calls itself again so the
		// salesrep loop runs against the new table.
		if (cls_create_table.TableExists("TBL_MST_PUSH_NOTIFICATION_TOKEN").intValue() > 0) {
			Cursor curPushTokenSync = EchoPlusApp.getDBInstance().query("Select * from TBL_MST_SALESREP ");

			if (curPushTokenSync != null){
				if (curPushTokenSync.getCount()>0){
					curPushTokenSync.moveToFirst();
					do{
						// One token check runs per row of TBL_MST_SALESREP, using its
						// salesrep_code and team columns.
						CheckTokenAndUpload(
								curPushTokenSync.getString(curPushTokenSync.getColumnIndex("salesrep_code")),
								curPushTokenSync.getString(curPushTokenSync.getColumnIndex("team"))
						);
					}while(curPushTokenSync.moveToNext());
				}
				if (curPushTokenSync != null){
					curPushTokenSync.close();
				}
			}
		} else {
			cls_create_table.TBL_MST_PUSH_NOTIFICATION_TOKEN();
			UpdateToken();
		}
	}

	public void CheckTokenAndUpload(String salesrep, String teamcode) {

		try {
			// escape quotes so the code cannot break out of the SQL literal
			String safeSalesrep = salesrep == null ? null : salesrep.replace("'", "''");
			// The lookup uses the escaped code, while the upload task below gets the original
			// value.
			String strSQL = "Select * from TBL_MST_PUSH_NOTIFICATION_TOKEN where salesrep_code = '"+safeSalesrep+"'";
			Cursor curPushToken = EchoPlusApp.getDBInstance().query(strSQL);

			if (curPushToken != null){
				// When token rows exist, an upload task starts for each matching row; when none
				// exist, exactly one task starts. Both paths need a non-null token.
				if (curPushToken.getCount()>0){
					curPushToken.moveToFirst();
					do{
						Log.e("5311", "Refershed Token value -> "+ (FirebaseInstanceId.getInstance().getToken() != null ? "<hidden>" : "null"));
						if (FirebaseInstanceId.getInstance().getToken() != null && FirebaseInstanceId.getInstance().getToken() != ""){
							UploadFirebaseTokenOperation async = new UploadFirebaseTokenOperation();
							async.execute(salesrep, teamcode);
						}
					}while(curPushToken.moveToNext());
				}else{
					Log.e("5311", "Refershed Token value -> "+ (FirebaseInstanceId.getInstance().getToken() != null ? "<hidden>" : "null"));
					if (FirebaseInstanceId.getInstance().getToken() != null && FirebaseInstanceId.getInstance().getToken() != ""){
						UploadFirebaseTokenOperation async = new UploadFirebaseTokenOperation();
						async.execute(salesrep, teamcode);
					}
				}
				// The cursor is closed on both paths; an exception before this point skips the
				// close and is only printed.
				if (curPushToken != null){
					curPushToken.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Boolean Authentication() {
		boolean blnPass = false;
		try {
			// Connection details are written into the static cls_properties fields before the
			// call, because objComSvr.Authentication takes no arguments.
			cls_properties.URL = cls_read_xml.AuthURL();
			cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
			cls_properties.strMobileCode = cls_read_xml.MobileID();
			cls_properties.strMobilePwd = cls_read_xml.Pwd();

			blnPass = objComSvr.Authentication();
			Log.e("asd", "blnPass -> "+ blnPass);
		}catch (Exception e){
			e.printStackTrace();
		}

		// Returns false when the server refuses or when any exception occurs.
		return blnPass;
	}

	public void DownloadAllAnounncement() {
		// The flag is raised before the request is posted, so it is already true when the
		// announcement load runs.
		showDownloadProgressDialog = true;
		dbThreadHandler.postGetAnnouncement();
	}



    public void requestLocationPermission() {

        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                {
                    Log.d("cls_menu_new", "Request for Location Permission");
                    String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};

                    this.requestPermissions(permissions,
                            199);
                }
            }
            else {
                // Permission has already been granted
               Log.d("cls_menu_new", "Location Permission already granted start location updates");

                locationTracker.startLocationUpdates();
            }

        } else{
            locationTracker.startLocationUpdates();
        }
    }

    public void requestLastLocationPermission(String strTag) {

        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    Log.d("cls_menu_new", "Request for Location Permission");
                    String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};

                    this.requestPermissions(permissions,
                            199);
            }
            else {
                // Permission has already been granted
                Log.d("cls_menu_new", "Location Permission already granted get last location");
                locationTracker.getLastLocation(strTag, this);
            }

        } else{
            locationTracker.getLastLocation(strTag, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 199: {
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        switch (permissions[i]) {
                            case Manifest.permission.ACCESS_FINE_LOCATION:
                            case Manifest.permission.ACCESS_COARSE_LOCATION:

                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                    Log.d("cls_menu_new", "LOCATION GRANTED");
                                    requestLocationPermission();
                                } else {
                                    Log.d("cls_menu_new", "USER DENY");
                                }

                                break;

                            default:
                                Log.d("cls_menu_new", "DEFAULT MODE");
                        }
                    }
                } else {
                    Log.d("cls_menu_new", "USER DENY ALL");
                }


                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }



    private void closeApp() {
        EchoPlusApp.getInstance().deInitThread();
        EchoPlusApp.getInstance().deInitDB();
        finish();
    }

    public class MainMenuAdapter extends BaseAdapter {

        private ArrayList<MenuButtonItem> menuItemList = new ArrayList<MenuButtonItem>();

        public MainMenuAdapter(ArrayList<MenuButtonItem> itemList) {
            menuItemList = itemList;
        }

        @Override
        public int getCount() {
            return menuItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            MenuButtonItem item = menuItemList.get(pos);
            if (convertView == null)
                convertView = getLayoutInflater().inflate(
                        R.layout.main_side_menu_item, null);

            TextView title = (TextView) convertView
                    .findViewById(R.id.side_menu_title);
            title.setText(item.getStringResId());

            ImageView icon = (ImageView) convertView
                    .findViewById(R.id.side_menu_icon);
            icon.setImageResource(item.getImageResId());

            return convertView;
        }

    }


    private class CheckVersionAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String version = params[0];
            try {
                if(authentication()){
                    float ver = Float.parseFloat(version);
                    boolean HasNewVersion = false;
                    HasNewVersion = objcomserver.GetVersionSFA(ver);
                    if (HasNewVersion) {
                        return "NEW_VER";
                    }
                    else {
                        return "UP_TODATE";
                    }
                }
                else {
                    return "AUTHEN_ERR";
                }

            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ("AUTHEN_ERR".equals(result)) {
                cls_dialog.Warning(cls_menu_new.this, getResources().getString(R.string.strAuthenticationFailed));
                return;
            }
            else if ("UP_TODATE".equals(result)) {
                cls_dialog.Info(cls_menu_new.this, getString(R.string.upd_ver_uptodate));
                return;
            }
            else if ("NEW_VER".equals(result)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(cls_menu_new.this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage(getString(R.string.upd_ver_new_version))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.upd_ver_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        new DownloadNewVersionAsyncTask().execute("");
                                    }
                                })
                        .setNegativeButton(getString(R.string.upd_ver_cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                builder.show();
            } else {
                cls_dialog.Err(cls_menu_new.this, result);
                return;
            }
        }
    }

    private class DownloadNewVersionAsyncTask extends AsyncTask<String, String, String> {
        private ProgressDialog pd;
        private File apkFile;
        private String APKLocation;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            pd = ProgressDialog.show(cls_menu_new.this, getString(R.string.upd_ver_upd),
                    getString(R.string.upd_ver_downloading));

            APKLocation = Environment.getExternalStorageDirectory()
                    + "/Patch/ep_next_v1.apk";
            if (new File(APKLocation).exists()) {
                new File(APKLocation).delete();
            }
            new File(Environment.getExternalStorageDirectory() + "/Patch")
                    .mkdir();
        }

        @Override
        protected String doInBackground(String... params) {
            String upgradePath = "";

            try {
                upgradePath = objcomserver.GetKeyValue_WebMethod("EP");
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (XmlPullParserException e1) {
                e1.printStackTrace();
            }

            try {
                if (upgradePath == null || "".equals(upgradePath)) {
                    return getString(R.string.upd_ver_apk_not_found);
                } else {
                    apkFile = new File(APKLocation);
                    boolean downloaded = cls_download.downloadUrl(upgradePath, apkFile);
                    if (downloaded) {
                        return "";
                    } else {
                        return  getString(R.string.upd_ver_failed);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return "" + getString(R.string.upd_ver_failed) + ": FileNotFoundException";
            } catch (IOException e) {
                e.printStackTrace();
                return "" + getString(R.string.upd_ver_failed) + ": IOException";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pd != null) {
                pd.dismiss();
            }
            if ("".equals(result)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    outputFileUri = FileProvider.getUriForFile(getApplicationContext(), "ep_next.com.provider", new File(APKLocation));
                }
                else {
                    outputFileUri = Uri.parse("file://" + APKLocation);
                }
                intent.setDataAndType(outputFileUri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                cls_menu_new.this.startActivity(intent);
            }
            else {
                cls_dialog.Err(cls_menu_new.this, result);
                return;
            }

        }
    }



    private class DownloadFile extends AsyncTask<String, Integer, String> {
        private String fileUrl = "";
        private File destinationFile = null;
        private ProgressDialog progressDialog;
        private boolean showProgressDialog = false;

        public DownloadFile(File destination, String url) {
            destinationFile = destination;
            fileUrl = url;
        }

        @Override
        protected String doInBackground(String... data) {
            boolean isSuccess = true;
            try {
                isSuccess = cls_download.downloadUrl(fileUrl, destinationFile);
            } catch (Exception e) {
                Log.d("Background Task",e.toString());
                isSuccess = false;
            }

            if (!isSuccess) {
                return "Failed";
            } else {
                return "";
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog = showDownloadProgressDialog;
            if (showDownloadProgressDialog) {
                String message = "Downloading file: " + destinationFile.getName();
                progressDialog = ProgressDialog.show(cls_menu_new.this, "Download", message);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (showProgressDialog) {
                if ("Failed".equals(result)) {
                    cls_dialog.Err(cls_menu_new.this, "Failed to download file.");

                }
            }
        }
    }



    class MyTabsListener implements ActionBar.TabListener {
        public Fragment fragment;
        public String tag;

        public MyTabsListener(Fragment fragment,String tag) {
            this.fragment = fragment;
            this.tag =tag;
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

            if (fragment == null && "Announcement".equals(tag)) {
                 if(announcementDialog!=null
                         && !announcementDialog.isShowing()) {
                     try {
                         tab.setIcon(R.drawable.icon_annoument);
                         DownloadAllAnounncement(); }
                     catch(Exception e){
                         e.printStackTrace();
                     }
                     announcementDialog.show();
                 }
                else{
                     DownloadAllAnounncement();
                 }
            }
            else {
                if (!fragment.isVisible()) {
                    FragmentManager fm         = getFragmentManager();
                    int             iFragCount = fm.getBackStackEntryCount();
                    for (int i = 0; i < iFragCount; i++)  fm.popBackStack();

                    ft.replace(R.id.main_content, fragment,tag);
                }
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            if(!"Announcement".equals(tag))
                previousSelectedTabPos = tab.getPosition();
        }
    }


     private class UploadFirebaseTokenOperation extends AsyncTask<String, Void, String> {

        String strDeviceAndroidname = "";
         String teamcode;
         String salesrepcode;
         String token = "";
         String str ="false";

        @Override
        protected String doInBackground(String... params) {
            try {
                Authentication();
                salesrepcode=params[0];
                teamcode=params[1];
                strDeviceAndroidname = "";
                // Resolve the code name of the running SDK level
                for (Field codeName : Build.VERSION_CODES.class.getFields()) {
                    int sdkInt = -1;

                    try {
                        sdkInt = codeName.getInt(new Object());
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    if ((sdkInt) == Build.VERSION.SDK_INT) {
                        strDeviceAndroidname = codeName.getName();
                    }
                }

                if( cls_properties.strFirebaseToken != null && cls_properties.strFirebaseToken != "" ) {
                    if (FirebaseInstanceId.getInstance().getToken().equalsIgnoreCase(cls_properties.strFirebaseToken)) {
                        token = FirebaseInstanceId.getInstance().getToken();
                    } else {
                        token = cls_properties.strFirebaseToken;
                    }
                }
                else{
                    token = FirebaseInstanceId.getInstance().getToken();
                }

                str= cls_comsvr.sendFirebaseToken(params[0],params[1], token, Build.BRAND, strDeviceAndroidname, Settings.Secure.getString(cls_menu_new.this.getContentResolver(),Settings.Secure.ANDROID_ID), "Android");

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Log.e("5345","Return Token value -> "+  str);
            return str;

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {

            if(result.equalsIgnoreCase("true")) {
                EchoPlusApp.getInstance().getDBInstance().execSQL("delete from TBL_MST_PUSH_NOTIFICATION_TOKEN");

                EchoPlusApp.getInstance().getDBInstance().execSQL("insert into TBL_MST_PUSH_NOTIFICATION_TOKEN " +
                        "(team_code, salesrep_code, device_token, device_name," +
                        "device_version, device_id, device_type) " +
                        "values('"+teamcode+"','"+salesrepcode+"','"+token+"','"+ Build.DEVICE+"','"+ Build.VERSION.SDK_INT+"','"+
                        Settings.Secure.getString(cls_menu_new.this.getContentResolver(),Settings.Secure.ANDROID_ID)+"','Android')");
            }
        }

        @Override
        protected void onPreExecute() {

        }

    }
}
