/*
 * Runs the main menu screen: it builds the action-bar tabs, gives each tab a fragment, and reacts
 * to callbacks about announcements, chat and uploads. It also starts transaction modules for the
 * currently selected customer. The selected customer and contact fields are shared state. initTabs
 * copies them into the customer fragment's arguments, and startTransaction passes them to the
 * module calls. The fragment fields are created in initTabs, so the chat callbacks and
 * startTransaction depend on initTabs having run first. Callbacks that may arrive off the UI
 * thread post their work through runOnUiThread before they touch views or fragments.
 */
package torsalio;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import app.EchoPlusApp;

import cor_Utils.Contants;
import cor_Utils.cls_Utils;
import alretec.cls_modules;
import beldetix.cls_variable;

import cyroza.cls_comsvr;
import cyroza.cls_download;

import pridetor.cls_dialog;

import obvitia.cls_format;

import welrivel.cls_timer;

import datastructure.ContactItem;

import ep_next.com.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import revamp.EPFragmentActivityBase;

import src_chatter.ChatDetail;
import src_chatter.ChatRoom;

import privovex.Announcement;
import privovex.IDBThreadListener;

import elletix.ArDailyFollowUpFragment;
import elletix.ArDashBoard;
import elletix.ArFeedbackFragment;
import elletix.ArGenericFollowUpFragment;
import elletix.DailyCollectionFragment;
import elletix.DraftCollectionFragment;
import elletix.OutstandingCollectionFragment;
import elletix.PendingSettlementFragment;

import dravelix.RtmSODBHelper;

/**
 * Activity that hosts the tabbed dashboard and implements the listener interfaces through which
 * the DB thread handler, the fragments and the fragment back stack report back to it.
 */
@SuppressWarnings("deprecation")
public class cls_menu_new extends EPFragmentActivityBase implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
        IDBThreadListener, ISelectCustomerListener,
        IDashboardCallbackListener,
        ICustomerCallbackListener,
        IPreplanCallbackListener,
        ILocationListener,
        FragmentManager.OnBackStackChangedListener {
    /**
     * Static, so one instance is shared by every instance of this activity; startTransaction calls
     * it without a null check, so it must be assigned before any transaction is started.
     */
    private static cls_modules objMod = null;
    ActionBar actionBar;
    /**
     * Route list and selected route index are handed to the customer fragment as ROUTE_LIST and
     * SELECTED_ROUTE; -1 is the starting index until something changes it.
     */
    private ArrayList<Route> mRoute = new ArrayList<>();
    private int selectedRoute = -1;

    /**
     * Empty strings mean no customer is selected; initTabs forwards these only when strCustCode is
     * non-empty, and every module call in startTransaction receives them.
     */
    private String strCustName = "", strCustCode = "", strContName = "", strContCode = "";
    /**
     * Passed as the phone indicator to the order modules and to startTimeIn, but not to the other
     * transaction types.
     */
    private String strPhoneInd = "V";
    /**
     * Forwarded to the customer fragment as CONTACT_LOCK.
     */
    private boolean contactLock = false;
    /**
     * Back date, visit id and area code are forwarded unchanged to the module calls; only some
     * transaction types take the area code.
     */
    private String strBackDate = "", strVisitId = "", strAreaCode = "";
    private double dbTax = 0;
    /**
     * Only the FIELD ACTIVITIES path passes this to its module.
     */
    private String leadTxnNo = "";

    /**
     * Used by the chat callbacks to queue refreshes and rebuild chat transaction tables after a
     * server round trip.
     */
    private DBThreadHandler dbThreadHandler = null;
    /**
     * Dismissed when chat-room creation finishes or when the exit upload of the daily time-work
     * table completes.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Sent to the customer fragment as VIEW_OPTION, and only when a customer is selected.
     */
    private int viewOption = 0;
    /**
     * Default graph for the dashboard; its int value goes into the SELECTED_GRAPH argument.
     */
    private DashboardGraph selectedGraph = DashboardGraph.SALES;
    private ArrayList<String> customerInfoMenuList = new ArrayList<>();
    /**
     * While false, startTransaction also starts time-in and marks the customer as visiting in the
     * customer and preplan fragments.
     */
    private boolean visitFlag = false;
    /**
     * Reset to false once an announcement batch has been processed.
     */
    private boolean showDownloadProgressDialog = false;

    //fragments
    private DashboardFragment dashboardFragment = null;
    /**
     * Fragments are created in initTabs and tied to tabs; preplanFragment stays null unless the
     * preplan dashboard setting is enabled.
     */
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
    /**
     * Date handed to the preplan calendar whenever the back stack changes while the preplan
     * fragment is visible.
     */
    private String preplanCustPlanSelectedDate = "";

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
            data.putInt("SELECTED_GRAPH", selectedGraph.getValue());
            dashboardFragment.setArguments(data);

            customerFragment = new CustomerFragment();
            Bundle custFragData = new Bundle();
            custFragData.putBoolean("CONTACT_LOCK", contactLock);
            custFragData.putStringArrayList("CUSTOMER_INFO_MENU_LIST", customerInfoMenuList);
            custFragData.putParcelableArrayList("ROUTE_LIST", mRoute);
            custFragData.putInt("SELECTED_ROUTE", selectedRoute);
            //Pass the selected customer, if any
            if (strCustCode != null && !"".equals(strCustCode)) {
                custFragData.putString("cust_code", strCustCode);
                custFragData.putString("cust_name", strCustName);
                custFragData.putString("cont_code", strContCode);
                custFragData.putString("cont_name", strContName);
                custFragData.putInt("VIEW_OPTION", viewOption);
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
}
