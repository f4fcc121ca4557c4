/*
 * Reads setup and lock settings into activity fields, builds the customer-info menu list, collects
 * today's reminders with their customers and contacts from the reminder database, and builds the
 * transaction-selection, customer-contact and admin-password dialogs. The fields set by
 * checkSetting decide what those dialogs show when they are built, so checkSetting has to run
 * before them or the false and zero defaults apply. initTxnDialog also needs objAct set, and
 * getReminders needs strTodayDate set. Clicks and spinner selections from all three dialogs come
 * back to this activity through the listener interfaces it implements.
 */
package torsalio;
import android.app.Dialog;
import android.app.FragmentManager;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import app.EchoPlusApp;
import alretec.cor_menu_new;
import beldetix.cls_variable;

import dramerio.cls_datatable;
import ralnoria.cls_txn_reminder;

import obvitia.cls_format;
import datastructure.ReminderCustomerInfo;
import datastructure.ReminderItem;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.Calendar;

import revamp.EPFragmentActivityBase;
import privovex.IDBThreadListener;

import briveno.cls_reminder;

import dravelix.RtmSODBHelper;

public class cls_menu_new extends EPFragmentActivityBase implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
        IDBThreadListener,
        ISelectCustomerListener,
        IDashboardCallbackListener,
        ICustomerCallbackListener,
        IPreplanCallbackListener,
        ILocationListener,
        FragmentManager.OnBackStackChangedListener{
    /**
     * Date key passed to getRemindersSummary; getReminders reads it as it stands, so it must hold
     * today's date before that call.
     */
    private String strTodayDate;
    /**
     * True only when phonein_lock is exactly "1"; when true, the phone-in checkbox in the
     * transaction dialog is hidden.
     */
    private boolean isPhoneInLock = false;
    private boolean isCheckInLock = false;

    /**
     * True unless disable_start_day is exactly "1", so a missing or empty setting keeps the
     * start-of-day check on.
     */
    private boolean isDayStartCheck = false;


    /**
     * 0 only when default_view is exactly "0"; any other value, empty included, gives 1.
     */
    private int viewOption = 0;

    /**
     * Stays SALES unless default_performance_view is "2"; any value other than "1" or "2" leaves
     * the current value unchanged.
     */
    private DashboardGraph selectedGraph = DashboardGraph.SALES;

    private Dialog EditDialog;
    private Dialog ContactDialog;
    private Dialog TxnDialog;
    private ContactAdapter adpContact;
    private ListView lvContact;

    private Button btnOK,btnCancel,btnEndVisit;

    private EditText txtPass;

    private String strNewCustCode = "";

    /**
     * Only stored here; unlike the other customer locks, it adds no entry to customerInfoMenuList.
     */
    private boolean contactLock = false;

    /**
     * When true, the transaction dialog shows the back-date button.
     */
    private boolean backDateSetting = false;

    private boolean isMega;

    private boolean downloadFlag;

    private String strAdmPass = "";

    /**
     * Entries are added in display order, and the last-visit history entry is always first;
     * checkSetting clears the list first so repeated calls do not duplicate entries.
     */
    private ArrayList<String> customerInfoMenuList = new ArrayList<>();

    private ArrayAdapter<String> mAdapterTxn;
    /**
     * initTxnDialog takes the spinner items and the access-code setup from this object, so it must
     * be assigned before that call.
     */
    private cor_menu_new objAct;
    private Spinner spnDepartment;
    private Spinner spnTxn;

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

    // load related data table
    private cls_datatable dtContact = new cls_datatable();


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
     * Passed to ContactAdapter at the value it holds when initContactDialog runs, 0 unless
     * assigned first.
     */
    private int scale;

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
     * Clicks on both admin dialog buttons go to this activity's onClick.
     */
    Button btnAdmDone,btnAdmBack;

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

}
