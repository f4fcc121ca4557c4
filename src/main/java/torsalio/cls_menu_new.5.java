/*
 * Drives a menu screen that starts customer visits and the transactions inside them, and fills the
 * contact list for the selected customer. The selected customer and contact codes, visit id, back
 * date and phone indicator are kept in fields and passed unchanged into the objMod calls that
 * create transactions and record time-in. startDefaultTransaction and the transaction dialog's OK
 * button both begin a visit and set visitFlag, which is then used to refresh the options menu. The
 * customer fields must hold the current selection before a transaction is started. Contact rows
 * are rebuilt into dtContact and shown through adpContact.
 */
package torsalio;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import app.EchoPlusApp;
import alretec.cls_modules;
import alretec.cor_menu_new;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;
import cyroza.cls_properties;

import pridetor.cls_dialog;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;

import obvitia.cls_format;

import datastructure.ContactItem;

import ep_next.com.R;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import revamp.EPFragmentActivityBase;
import privovex.IDBThreadListener;

public class cls_menu_new extends EPFragmentActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener, IDBThreadListener, ISelectCustomerListener, IDashboardCallbackListener,
        ICustomerCallbackListener, IPreplanCallbackListener, ILocationListener, FragmentManager.OnBackStackChangedListener
{
    /**
     * Static, so every instance of this activity shares one module object; all transaction
     * creation, time-in and time-out calls go through it.
     */
    private static cls_modules objMod = null;

    private Dialog TxnDialog;
    private Dialog ContactDialog;
    /**
     * Department names shown in the department spinner; the selected spinner position indexes this
     * array directly when contacts are loaded.
     */
    private String[] aryDepartment;
    private cor_menu_new objAct;
    private Dialog EditDialog;
    private cls_mst_cust custDB;
    private EditText txtPass;
    private Spinner spnTxn;
    /**
     * Position of the contact tapped in the contact dialog, stored just before visitCust runs.
     */
    private int SELECTED_CONT;
    private ArrayAdapter<String> mAdapterTxn;
    private boolean blnReminderPlan = false;
    private boolean isPhoneInLock = false;
    private ContactAdapter adpContact;
    /**
     * Index into both objAct.getTxnDialogAccess() and objAct.getTxnDialogAccessCode(), so the two
     * lists are expected to line up entry for entry.
     */
    private int iSelectedTxn = 0;
    private String strAdmPass = "";
    private String strCustName = "";
    private String strCustCode = "";
    private String strContName = "";
    private String strContCode = "";
    /**
     * "V" marks a visit and "P" a telephone call, going by the inline comments in onClick; every
     * start path resets or reads it before passing it on.
     */
    private String strPhoneInd = "V";
    private cls_datatable dtContact = new cls_datatable();
    /**
     * When strCustCode equals this value the customer is new: startDefaultTransaction limits the
     * allowed transactions and the contact list gets one blank row.
     */
    private String strNewCustCode = "";
    /**
     * Long-format back date chosen in a date picker; it is passed to every create call and to
     * startTimeIn.
     */
    private String strBackDate = "";
    private boolean backDateSetting = false;
    private String strVisitId = "";
    private String strAreaCode = "";
    private double dbTax = 0.00;
    /**
     * Lead transaction number; when it is non-empty, OK or Cancel generates a visit id if none
     * exists yet, and Cancel without a time-in clears the customer selection.
     */
    private String leadTxnNo = "";
    private DBThreadHandler dbThreadHandler = null;
    /**
     * True once a visit has begun for a non-empty customer; each change is followed by
     * invalidateOptionsMenu so the menu is rebuilt.
     */
    private boolean visitFlag = false;
    private boolean showDownloadProgressDialog = false;
    private CustomerFragment customerFragment = null;
    private PreplanFragment preplanFragment = null;
    private AnnouncementDialog announcementDialog = null;
    /**
     * Tab to return to when the announcement dialog is closed; it starts at -1 before any tab has
     * been stored.
     */
    private int previousSelectedTabPos = -1;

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
                    strPhoneInd = "V";
                    CheckBox phoneInCheckBox = (CheckBox) dialog.findViewById(R.id.phone_in_chkbox);
                    if (phoneInCheckBox.getVisibility() == View.VISIBLE) {
                        if (phoneInCheckBox.isChecked()) {
                            strPhoneInd = "P";
                        } else {
                            strPhoneInd = "V";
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
                        strPhoneInd = "P"; // set to Telephone call
                    else
                        strPhoneInd = "V"; // set to Visit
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

}
