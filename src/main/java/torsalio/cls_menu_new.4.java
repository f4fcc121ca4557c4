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
package torsalio;
import android.app.Dialog;
import android.app.FragmentManager;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;
import cor_Utils.cls_Utils;
import alretec.cls_modules;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;
import cyroza.cls_properties;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;

import obvitia.cls_format;

import ep_next.com.R;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import revamp.EPFragmentActivityBase;
import privovex.IDBThreadListener;

public class cls_menu_new extends EPFragmentActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, IDBThreadListener, ISelectCustomerListener, IDashboardCallbackListener, ICustomerCallbackListener, IPreplanCallbackListener, ILocationListener, FragmentManager.OnBackStackChangedListener {

    /**
     * Static, so every instance of this screen shares the one module object used for end-visit
     * dialogs and the time-in check.
     */
    private static cls_modules objMod = null;
    private Dialog ContactDialog;

    /**
     * Row index into dtContact that the no-argument visitCust reads; it must point at a filled row
     * before that overload runs.
     */
    private int SELECTED_CONT;

    private Dialog TxnDialog;

    /**
     * Spinner items: department names from the contact cursor, with the "all departments" entry
     * always last.
     */
    private String[] aryDepartment;

    private cls_mst_cust custDB;
    private Spinner spnDepartment;
    private String strTodayDate;
    /**
     * Read by the spinner listener when an item is selected, not when the listener is attached, so
     * it always holds the mode of the latest promptContact call.
     */
    private boolean blnReminderPlan = false;
    /**
     * Index 0 is always the "all" entry that LoadRoute inserts before the database routes.
     */
    private ArrayList<Route> mRoute = new ArrayList<Route>();
    /**
     * Stays -1 when no route has a non-empty start date on or before today.
     */
    private int selectedRoute = -1;

    private String strCustName = "";
    private String strCustCode = "";

    private String strContName = "";
    private String strContCode = "";
    /**
     * Customer of the visit now in progress; visitCust compares the newly picked customer against
     * it.
     */
    private String strCurSelCustcode = "";
    private String strCurSelContcode = "";
    private String strCurSelContName = "";
    /**
     * Passed unchanged to showEndVisitDialog together with the other visit fields.
     */
    private String strPhoneInd = "V";

    /**
     * Contact rows for the selected customer, filled while a department is selected in
     * promptContact.
     */
    private cls_datatable dtContact = new cls_datatable();

    /**
     * One table reused by all three list callbacks, which clear it first and then return this same
     * instance.
     */
    private cls_datatable dtCust = new cls_datatable();

    private String strVisitId = "";
    private String strAreaCode = "";

    /**
     * Tax rate taken from the "crd_tax" setup value, or 0 when that value is null or empty.
     */
    private double dbTax = 0;

    private boolean visitFlag = false;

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
                csr.close();
            }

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
            csr.close();
        }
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
            csr.close();
        }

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
            csr.close();
        }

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
                csr.close();
            }

            // Appended after the database names, which is why the default selection below is the
            // last index.
            department.add(getString(R.string.mst_cust_all_department));

            aryDepartment = (String[]) department.toArray(new String[department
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

}
