/*
 * Runs one customer visit, in person or by phone, from time-in to time-out. On creation it reads
 * setup flags, loads the customer's history into a sliding drawer, captures the last known
 * location and writes a time-in row to the daily time summary under a new visit id. It then lists
 * the transaction modules the flags allow. Tapping a module updates that module's customer-history
 * flag and opens its screen with the visit id. The Back key opens the time-out dialog, whose OK
 * button updates the same row with leaving time and location, optionally starts upload, then
 * finishes. When back-dating is enabled, the time-in row is written only from the back-date
 * dialog.
 */
package torsarel;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.EchoPlusApp;

import cor_Utils.cls_TimeCounter;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.menu.cls_topmenu;

import dramerio.cls_db;

import ralnoria.cls_txn;
import ralnoria.cls_txn_so;

import obvitia.cls_format;

import welrivel.cls_gps_read;

import ep_next.com.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

import dalravel.cls_cust_dtl_general;

import lanronia.cls_upload;

import almerex.cls_drc;

import norvoza.cls_grtn;

import solmevo.cls_txn_history;

import valronex.cls_mss;

import bralenex.cls_oos;

import braberia.cls_sfms;

import quavovio.cls_so_old;

/**
 * Implements OnDateSetListener so that the DatePickerDialog built in showBackDate reports the
 * picked date back to onDateSet on this activity.
 */
public class cls_time_in extends EPActivityBase implements DatePickerDialog.OnDateSetListener {

    /**
     * Index into strAccess of the module row last tapped; initActivity reads it. Because it is
     * static, every instance of this class shares one value.
     */
    private static int intSelectedModule = 0;

    /**
     * Visit id from initSetting. It keys the daily time summary row inserted at time-in and
     * updated by btnOKOnClick, and it is passed to every module screen. After a restore,
     * onRestoreInstanceState runs after onCreate, so the saved id replaces the one that
     * initSetting generated.
     */
    private String strVisitId;

    /**
     * Created in onCreate. initCustHist reads latitude, longitude and GPS time through static
     * calls on cls_gps_read, not through this instance.
     */
    private cls_gps_read gps;

    /**
     * Request codes for startActivityForResult. onActivityResult ignores the code and refreshes
     * the drawer for every result, so these values only label the call.
     */
    private final int OPT_CUST_DTL = 2;
    private final int TXN_MSS = 4;

    private NotificationManager ntfManager;
    /**
     * Backs the reason spinner in the time-out dialog. Position 0 always holds the prompt entry
     * with an empty code.
     */
    private ArrayAdapter<reason> adapter;
    private Spinner spnReason;

    private EditText txtRemark;

    private Button btnOK;
    private Button btnCancel;

    /**
     * Spinner position of the reason whose code is "C98". It is the cursor position plus one,
     * because the prompt entry occupies position 0. It stays 0, the prompt, when no such code is
     * listed.
     */
    int intDefaultReason = 0;
    /**
     * Built once in onCreate and shown by the Back key. Cancel and OK only hide it, so the same
     * views, selection and remark text are reused if it is opened again.
     */
    private Dialog TimeOutDialog;
    private AlertDialog actionDialog;
    /**
     * Two entries whose order matters: actionDialogOnClick treats index 0 as create and index 1 as
     * history.
     */
    private CharSequence[] ActionList;

    /**
     * List position of the row that was long-pressed. It is held until the user picks an entry in
     * actionDialog.
     */
    private int SELECTED_ACTION;

    private String strRepCode = "";
    private String strAreaCode = "";
    private String strCustCode = "";
    private String strCustName = "";
    private String strContCode = "";
    private String strContName = "";
    private String strPhoneInd = "";
    private String strCustTypeCode = "";

    /**
     * Time-in capture, filled by initGPS. Each field is left empty when there is no last known
     * location or the staleness check fails, and that empty value is what addDailyTimeSumm stores.
     */
    private String strInUniversalTime;
    private String strInLocLongtitude;
    private String strInLocLatitude;
    /**
     * Placeholder until initGPS overwrites it with the device time, or with "" when there is no
     * location.
     */
    private String strInLocalTime = "1999-01-01 00:00:00";

    /**
     * Time-out capture, filled by btnOKOnClick and written only into the update for this visit's
     * row.
     */
    private String strOutUniversalTime;
    private String strOutLocLongtitude;
    private String strOutLocLatitude;
    private String strOutLocalTime = "1999-01-01 00:00:00";

    private String strRemark = "";

    private int ntf_id = 0;
    private int ntfRem_id = 0;
    /**
     * Limit in minutes read from getTimeElapsed in initGPS. A value of 0 turns off every staleness
     * check below.
     */
    private int intTimeElapsed = 0;
    /**
     * Replaced with the current time in initGPS. It is the reference for call_date, time_in, the
     * time-out span and start_date/end_date.
     */
    private Calendar calTimeIn = Calendar.getInstance();


    private Calendar calTimeOut;

    /**
     * Titles of the module rows shown in lvTxn. The list is kept parallel with strAccessTxt, so
     * index i in both describes the same row. initActivity and actionDialogOnClick map a position
     * back to a module by comparing this title with string resources.
     */
    private ArrayList<String> strAccess = new ArrayList<String>();

    private ArrayList<String> strAccessTxt = new ArrayList<String>();
    /**
     * Label/value rows for the drawer list. initCustHist clears and rebuilds it, and initDrawer
     * renders it.
     */
    private ArrayList<info> infoList = new ArrayList<info>();

    /**
     * Set only in onRestoreInstanceState, from the saved time-in milliseconds.
     */
    private Date DateTimeIn;

    private cls_txn txnDB = null;

    private cls_format format = new cls_format();

    /**
     * Tax rate from the crd_tax setup value. It is 0 when the value is null or empty, and createSO
     * passes it as "GST".
     */
    private double dbTax;

    /**
     * Static flags shared by every instance and written by initSetting. Most are true only when
     * their setup value is exactly "1". VISIT_UPLOAD, BACK_DATE and END_VISIT_REASON are computed
     * the other way round: they are true for any value other than "1", including null.
     */
    private static class SETTING {
        static boolean ACCOUNT_BLOCKED;
        static boolean COLL_LOCK;
        static boolean DN_LOCK;
        static boolean DRC_LOCK;
        static boolean MSS_LOCK;
        static boolean ORD_ADDRESS;
        static boolean PARTIAL_DLVY;
        static boolean PRD_MATRIX;
        static boolean RETURN_GLOBAL;
        static boolean SFMS_LOCK;
        static boolean SMPL_LOCK;
        static boolean SO_LOCK;
        static boolean OOS_LOCK;
        static boolean SO_PRICE_OVER;
        static boolean SO_PRINT_LOCK;
        static boolean TRA_COPY;
        static boolean TRA_LOCK;
        static boolean TRA_KIV_PRINT_LOCK;
        static boolean TRA_CONFIRM_PRINT_LOCK;
        static boolean DN_PRINT_LOCK;
        static boolean SFMS_PRINT_LOCK;
        static boolean DRC_PRINT_LOCK;
        static boolean COLL_PRINT_LOCK;
        static boolean MSS_PRINT_LOCK;
        static boolean SMPL_PRINT_LOCK;
        static boolean DRC_SO_CHECK;
        static boolean SO_CUSTOM_BONUS;
        static boolean VISIT_UPLOAD;
        static boolean BACK_DATE;
        static boolean END_VISIT_REASON;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything below runs in one try block, so any exception skips the remaining setup steps
        // and shows only an error dialog.
        super.onCreate(savedInstanceState);

        try {

            // Marks start and end times for each named setup stage. The measurements are not read
            // in this method.
            cls_TimeCounter TC = new cls_TimeCounter();

            // Shared app-level transaction helper used for every query and write in this activity.
            txnDB = EchoPlusApp.getInstance().getTxnDB();

            setContentView(R.layout.frm_txn_time_in);
            getActionBar().setDisplayHomeAsUpEnabled(true);

            Intent myLocalIntent = getIntent();
            Bundle myBundle = myLocalIntent.getExtras();
            // Without extras, the customer and contact fields keep their "" defaults. strPhoneInd
            // "V" selects the by-visit title, and any other value selects the by-phone title.
            if (myBundle != null) {
                strCustCode = myBundle.getString("cust_code");
                strCustName = myBundle.getString("cust_name");

                strContCode = myBundle.getString("cont_code");
                strContName = myBundle.getString("cont_name");
                strPhoneInd = myBundle.getString("visit_type");
            }

            // Clears the shared saved-transaction flag. showTimeOutDialog hides the reason spinner
            // only when this flag is true by the time Back is pressed.
            cls_gen_txn_no.isTxnSaved = false;
            // Reset here; initSetting assigns the generated visit id further down.
            strVisitId = "";

            TC.add("notification");

            TC.get("notification").setStartTime();

            ntfManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            TC.get("notification").setEndTime();

            TC.add("timeOutDialog");

            TC.get("timeOutDialog").setStartTime();

            Calendar bf = Calendar.getInstance();
            TimeOutDialog = new Dialog(this, R.style.dialog);
            TimeOutDialog.setContentView(R.layout.frm_txn_time_out);

            // The prompt entry goes first, with an empty code. btnOKOnClick refuses to save while
            // the visible spinner still points at position 0.
            ArrayList<reason> aryReason = new ArrayList<reason>();
            aryReason.add(new reason(getString(R.string.txn_time_out_reason), ""));
            Cursor csr = txnDB.getCBOReasonList();
            // Example: cursor rows with codes A, C98, B put C98 at cursor position 1, so
            // intDefaultReason becomes 2 once the prompt is counted.
            if (csr.moveToFirst()) {
                do {
                    aryReason.add(new reason(csr.getString(csr.getColumnIndex("reason_name")), csr
                            .getString(csr.getColumnIndex("reason_code"))));
                    if (csr.getString(csr.getColumnIndex("reason_code")).matches("C98")) {
                        intDefaultReason = csr.getPosition();
                        intDefaultReason++;
                    }
                } while (csr.moveToNext());
            }
            csr.close();

            adapter = new ArrayAdapter<reason>(this, R.layout.frm_spinner_text, aryReason);
            adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

            // All the time-out controls come from TimeOutDialog's layout, not the activity layout,
            // so they exist before the dialog is first shown.
            spnReason = (Spinner) TimeOutDialog.findViewById(R.id.spn_reason_txn_time_out);
            spnReason.setAdapter(adapter);
            spnReason.setSelection(intDefaultReason);

            btnCancel = (Button) TimeOutDialog.findViewById(R.id.btn_cancel_txn_time_out);
            btnCancel.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnCancelOnClick(v);
                }

            });

            btnOK = (Button) TimeOutDialog.findViewById(R.id.btn_ok_txn_time_out);
            btnOK.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnOKOnClick(v);
                }
            });

            txtRemark = (EditText) TimeOutDialog.findViewById(R.id.txt_remark_txn_time_out);

            SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.sld_txn_time_in);
            // Opening the drawer rebuilds infoList and its adapter, so the history dates and GPS
            // rows are current each time it is pulled out.
            drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
                @Override
                public void onDrawerOpened() {
                    initCustHist();
                    initDrawer();
                }
            });

            TC.get("timeOutDialog").setEndTime();

            Calendar af = Calendar.getInstance();

            long l = af.getTimeInMillis() - bf.getTimeInMillis();

            TC.add("gps");

            TC.get("gps").setStartTime();

            // Instance kept in gps. The drawer's location rows use static readers on the class
            // instead.
            gps = new cls_gps_read();

            TC.get("gps").setEndTime();

            TC.add("actionDialog");

            TC.get("actionDialog").setStartTime();

            // Items for the long-press menu. actionDialogOnClick routes index 0 to the normal
            // module launch and index 1 to that module's history.
            List<String> actions = new ArrayList<String>();
            actions.add(getString(R.string.txn_time_in_create));
            actions.add(getString(R.string.txn_time_in_txn_hst));

            ActionList = actions.toArray(new CharSequence[actions.size()]);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.action));
            builder.setItems(ActionList, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    actionDialogOnClick(position);
                }
            });

            actionDialog = builder.create();

            TC.get("actionDialog").setEndTime();

            TC.add("topMenu");

            TC.get("topMenu").setStartTime();

            cls_topmenu topMenu = new cls_topmenu(this);

            // strPhoneInd must be non-null here. A bundle that lacks visit_type leaves it null and
            // sends control to the catch block.
            if (strPhoneInd.equals("V"))
                topMenu.setTitle(getString(R.string.txn_time_in_by_visit));
            else
                topMenu.setTitle(getString(R.string.txn_time_in_by_phone));

            TC.get("topMenu").setEndTime();

            TC.add("initialization");

            TC.get("initialization").setStartTime();

            // Order matters. initSetting sets the visit id, area code and flags that initView
            // reads. initCustHist may overwrite strAreaCode with the customer's own area. initGPS
            // sets calTimeIn and the location strings that addDailyTimeSumm stores.
            initSetting();
            initCustHist();
            updateHstCust();
            initGPS();

            // In back-date mode the time-in row is written only when the dialog's add button is
            // pressed, and closing the dialog writes nothing. Otherwise the row is inserted
            // immediately, unless the activity is being recreated from saved state.
            if (SETTING.BACK_DATE) {
                showBackDate();
                dialog.show();
            } else if (savedInstanceState == null)
                addDailyTimeSumm();

            // initView appends to strAccess and strAccessTxt without clearing them, so it must run
            // only once per activity instance, as it does here.
            initDrawer();
            initView();

            TC.get("initialization").setEndTime();

            // This function is used to show the salesman reminder
            String strReminder;
            // Shows the stored memo for this customer and contact, if any, as a long toast.
            strReminder = FetchRemender(strCustCode, strContCode);
            if (strReminder.length() > 0) {
                Toast.makeText(this, "REMINDER" + " : " + strReminder, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, ex.getMessage());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity directly, without the time-out dialog, so the time-in row keeps
        // its "00:00" time_spend.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Keys read back by onRestoreInstanceState. The time-in milliseconds are restored into
        // DateTimeIn and calTimeIn.
        savedInstanceState.putString("VisitID", strVisitId);
        savedInstanceState.putLong("GetMillis", calTimeIn.getTimeInMillis());
        savedInstanceState.putString("cust_code", strCustCode);
        savedInstanceState.putString("cust_name", strCustName);
        savedInstanceState.putString("cont_code", strContCode);
        savedInstanceState.putString("cont_name", strContName);
        savedInstanceState.putString("phone_ind", strPhoneInd);

    }

    private Long LongTimeInMillis = 0L;

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // getLong returns 0 when the key is absent, which gives DateTimeIn the epoch.
        LongTimeInMillis = savedInstanceState.getLong("GetMillis");
        strVisitId = savedInstanceState.getString("VisitID");

        DateTimeIn = new Date(LongTimeInMillis);
        calTimeIn.setTimeInMillis(LongTimeInMillis);
        strCustCode = savedInstanceState.getString("cust_code");
        strCustName = savedInstanceState.getString("cust_name");
        strContCode = savedInstanceState.getString("cont_code");
        strContName = savedInstanceState.getString("cont_name");
        strPhoneInd = savedInstanceState.getString("phone_ind");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns the memo column of the first reminder row for the customer and contact. Any
     * exception, including the one getString raises when moveToFirst finds no row, is printed and
     * leaves the result as "".
     */
    private String FetchRemender(String strCustCode, String strContCode) {
        Cursor csrCustReminder = null;
        String strReminder = "";

        try {
            // - get record filter by customer code and contact code
            csrCustReminder = EchoPlusApp.getInstance().getReminderDB().fetchReminder(strCustCode,
                    strContCode);
            csrCustReminder.moveToFirst();
            strReminder = csrCustReminder.getString(csrCustReminder.getColumnIndex("memo"));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (csrCustReminder != null)
                csrCustReminder.close();
        }

        return strReminder;
    }

    private void initSetting() {

        // Salesman and area codes come from the session values. initCustHist may later replace
        // strAreaCode with the value from the customer record.
        strRepCode = cls_variable.getSalesmanCode();
        strAreaCode = cls_variable.getSalesAreaCode();

        // The matching UpdateTxnNo("VISIT") call is made only in addDailyTimeSumm, after the
        // time-in row is inserted.
        strVisitId = cls_gen_txn_no.GenTxnNo("VISIT");

        // A non-numeric crd_tax makes parseDouble throw, which propagates to onCreate's catch
        // block and stops the remaining setup.
        if ((cls_variable.retrieveSetupSettingValue("crd_tax") != null)
                && (cls_variable.retrieveSetupSettingValue("crd_tax").compareTo("") != 0))
            dbTax = Double.parseDouble(cls_variable.retrieveSetupSettingValue("crd_tax"));
        else
            dbTax = 0;

        // A null setup value compares as not equal to "1", so a missing lock leaves the module
        // unlocked.
        SETTING.SO_LOCK = "1".equals(cls_variable.retrieveSetupSettingValue("so_lock")) ? true : false;
        SETTING.TRA_LOCK = "1".equals(cls_variable.retrieveSetupSettingValue("return_lock")) ? true : false;
        SETTING.DN_LOCK = "1".equals(cls_variable.retrieveSetupSettingValue("dn_lock")) ? true : false;
        SETTING.SFMS_LOCK = "1".equals(cls_variable.retrieveSetupSettingValue("sfms_lock")) ? true : false;
        SETTING.DRC_LOCK = "1".equals(cls_variable.retrieveSetupSettingValue("drc_lock")) ? true : false;
        SETTING.COLL_LOCK = "1".equals(cls_variable.retrieveSetupSettingValue("coll_lock")) ? true : false;
        SETTING.MSS_LOCK = "1".equals(cls_variable.retrieveSetupSettingValue("mss_lock")) ? true : false;
        SETTING.SMPL_LOCK = "1".equals(cls_variable.retrieveSetupSettingValue("smpl_lock")) ? true : false;
        SETTING.OOS_LOCK = "1".equals(cls_variable.retrieveSetupSettingValue("oos_lock")) ? true : false;
        SETTING.ORD_ADDRESS = "1".equals(cls_variable.retrieveSetupSettingValue("txn_ord_add")) ? true : false;
        SETTING.SO_PRICE_OVER = "1".equals(cls_variable.retrieveSetupSettingValue("txn_so_price_ovr")) ? true : false;
        SETTING.RETURN_GLOBAL = "1".equals(cls_variable.retrieveSetupSettingValue("return_global")) ? true : false;
        SETTING.PRD_MATRIX = "1".equals(cls_variable.retrieveSetupSettingValue("prd_matrix")) ? true : false;
        SETTING.PARTIAL_DLVY = "1".equals(cls_variable.retrieveSetupSettingValue("partial_dlvy")) ? true : false;
        SETTING.ACCOUNT_BLOCKED = "1".equals(cls_variable.retrieveSetupSettingValue("account_blocked")) ? true : false;
        SETTING.TRA_COPY = "1".equals(cls_variable.retrieveSetupSettingValue("txn_tra_copy")) ? true : false;
        // Inverted mapping: upload after time-out, back-dating and a hidden reason spinner are on
        // unless the setup value is exactly "1".
        SETTING.VISIT_UPLOAD = "1".equals(cls_variable.retrieveSetupSettingValue("visit_upload")) ? false : true;
        SETTING.BACK_DATE = "1".equals(cls_variable.retrieveSetupSettingValue("back_date")) ? false : true;
        SETTING.END_VISIT_REASON = "1".equals(cls_variable.retrieveSetupSettingValue("txn_visit_reason")) ? false
                : true;

    }

    /**
     * Rebuilds infoList from the customer-history cursor. With no rows it adds ten default
     * entries. Otherwise it adds ten entries per row, in the same order, falling back to "0.00" or
     * the "none" text when a column formats to "". Date columns go through formatShortDateFrStr,
     * and a parse failure shows "invalid date" instead of aborting. After the rows come a blank
     * separator and three GPS rows.
     */
    private void initCustHist() {

        Cursor csr = txnDB.getCustHist(strCustCode);

        new cls_format();

        // Cleared first so that repeated calls, on drawer open and on each activity result,
        // replace the rows instead of appending.
        infoList.clear();

        // The defaults cover the empty case. The loop below is skipped for an empty cursor, so the
        // separator and GPS rows are added only when history exists.
        if (csr.getCount() == 0) {
            infoList.add(new info(getString(R.string.txn_time_in_crd_limit), "0.00"));
            infoList.add(new info(getString(R.string.txn_time_in_open_bal), "0.00"));
            infoList.add(new info(getString(R.string.txn_time_in_pay_term_name), getString(R.string.txn_time_in_none)));
            infoList.add(new info(getString(R.string.txn_time_in_ldrc), getString(R.string.txn_time_in_none)));
            infoList.add(new info(getString(R.string.txn_time_in_lso), getString(R.string.txn_time_in_none)));
            infoList.add(new info(getString(R.string.txn_time_in_lret), getString(R.string.txn_time_in_none)));
            infoList.add(new info(getString(R.string.txn_time_in_lfact), getString(R.string.txn_time_in_none)));
            infoList.add(new info(getString(R.string.txn_time_in_lmss), getString(R.string.txn_time_in_none)));
            infoList.add(new info(getString(R.string.txn_time_in_lvisit), getString(R.string.txn_time_in_none)));
            infoList.add(new info(getString(R.string.txn_time_in_lphone), getString(R.string.txn_time_in_none)));
        }

        if (csr.moveToFirst()) {
            do {

                if (!"".equals(cls_format.formatString(csr.getString(csr.getColumnIndex("crd_limit")))))
                    infoList.add(new info(getString(R.string.txn_time_in_crd_limit), csr.getString(csr
                            .getColumnIndex("crd_limit"))));
                else
                    infoList.add(new info(getString(R.string.txn_time_in_crd_limit), "0.00"));

                if (!"".equals(cls_format.formatString(csr.getString(csr.getColumnIndex("out_bal")))))
                    infoList
                            .add(new info(getString(R.string.txn_time_in_open_bal), csr.getString(csr
                                    .getColumnIndex("out_bal"))));
                else
                    infoList.add(new info(getString(R.string.txn_time_in_open_bal), "0.00"));

                if (!"".equals(cls_format.formatString(csr.getString(csr.getColumnIndex("pay_term_name")))))
                    infoList.add(new info(getString(R.string.txn_time_in_pay_term_name), csr.getString(csr
                            .getColumnIndex("pay_term_name"))));
                else
                    infoList.add(new info(getString(R.string.txn_time_in_pay_term_name), getString(R.string.txn_time_in_none)));

                // Both codes are taken from the last row the loop visits. The area code is
                // overwritten even with "", and createSO then passes that value on as
                // Sales_Area_Code.
                if (!"".equals(cls_format.formatString(csr.getString(csr.getColumnIndex("cust_type_code")))))
                    strCustTypeCode = csr.getString(csr.getColumnIndex("cust_type_code"));
                else
                    strCustTypeCode = "";

                if (!"".equals(cls_format.formatString(csr.getString(csr.getColumnIndex("sales_area_code")))))
                    strAreaCode = csr.getString(csr.getColumnIndex("sales_area_code"));
                else
                    strAreaCode = "";

                // The same pattern repeats for each date column: a non-blank value is shown as a
                // short date, a ParseException yields "invalid date", and a blank value yields the
                // "none" string.
                if (!"".equals(cls_format.formatString(csr.getString(csr.getColumnIndex("drc"))))) {

                    try {
                        infoList.add(new info(getString(R.string.txn_time_in_ldrc),
                                cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("drc")))));
                    } catch (ParseException e) {
                        infoList.add(new info(getString(R.string.txn_time_in_ldrc), "invalid date"));
                    }

                } else
                    infoList.add(new info(getString(R.string.txn_time_in_ldrc), getString(R.string.txn_time_in_none)));

                if (!"".equals(cls_format.formatString(csr.getString(csr.getColumnIndex("so"))))) {

                    try {
                        infoList.add(new info(getString(R.string.txn_time_in_lso),
                                cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("so")))));
                    } catch (ParseException e) {
                        infoList.add(new info(getString(R.string.txn_time_in_lso), "invalid date"));
                    }

                } else
                    infoList.add(new info(getString(R.string.txn_time_in_lso), getString(R.string.txn_time_in_none)));

                if (!"".equals(cls_format.formatString(csr.getString(csr.getColumnIndex("ret"))))) {

                    try {
                        infoList.add(new info(getString(R.string.txn_time_in_lret),
                                cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("ret")))));
                    } catch (ParseException e) {
                        infoList.add(new info(getString(R.string.txn_time_in_lret), "invalid date"));
                    }

                } else
                    infoList
                            .add(new info(getString(R.string.txn_time_in_lret), getString(R.string.txn_time_in_none)));

                if (!"".equals(cls_format.formatString(csr.getString(csr.getColumnIndex("sfms"))))) {

                    try {
                        infoList.add(new info(getString(R.string.txn_time_in_lfact),
                                cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("sfms")))));
                    } catch (ParseException e) {
                        infoList.add(new info(getString(R.string.txn_time_in_lfact), "invalid date"));
                    }

                } else
                    infoList
                            .add(new info(getString(R.string.txn_time_in_lfact), getString(R.string.txn_time_in_none)));

                if (!"".equals(cls_format.formatString(csr.getString(csr.getColumnIndex("mss"))))) {

                    try {
                        infoList.add(new info(getString(R.string.txn_time_in_lmss),
                                cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("mss")))));
                    } catch (ParseException e) {
                        infoList.add(new info(getString(R.string.txn_time_in_lmss), "invalid date"));
                    }

                } else
                    infoList
                            .add(new info(getString(R.string.txn_time_in_lmss), getString(R.string.txn_time_in_none)));

                if (!"".equals(cls_format.formatString(csr.getString(csr.getColumnIndex("visit"))))) {

                    try {
                        infoList.add(new info(getString(R.string.txn_time_in_lvisit),
                                cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("visit")))));
                    } catch (ParseException e) {
                        infoList.add(new info(getString(R.string.txn_time_in_lvisit), "invalid date"));
                    }

                } else
                    infoList.add(new info(getString(R.string.txn_time_in_lvisit), getString(R.string.txn_time_in_none)));

                if (!"".equals(cls_format.formatString(csr.getString(csr.getColumnIndex("phone_in"))))) {

                    try {
                        infoList.add(new info(getString(R.string.txn_time_in_lphone),
                                cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("phone_in")))));
                    } catch (ParseException e) {
                        infoList.add(new info(getString(R.string.txn_time_in_lphone), "invalid date"));
                    }

                } else
                    infoList.add(new info(getString(R.string.txn_time_in_lphone), getString(R.string.txn_time_in_none)));

            } while (csr.moveToNext());

            // Blank row separating the history figures from the location readout.
            infoList.add(new info("", ""));
            infoList.add(new info(getString(R.string.txn_time_in_lat), cls_gps_read.Latitute()));
            infoList.add(new info(getString(R.string.txn_time_in_long), cls_gps_read.Longitude()));
            infoList.add(new info(getString(R.string.txn_time_in_gps_time), cls_gps_read.GpsTime()));
        }
        csr.close();
    }

    /**
     * A checkCustHist result other than 1, meaning no record or any other count, inserts a new
     * history record. A result of exactly 1 updates the record's "visit" column.
     */
    private void updateHstCust() {
        if (txnDB.checkCustHist(strCustCode) != 1)
            txnDB.insertCustHist(strCustCode);
        else
            txnDB.updateCustHist(strCustCode, "visit");
    }

    /**
     * Captures the time-in location and times from the last known GPS fix, falling back to the
     * network provider. It also resets calTimeIn to now, then clears the capture when the
     * staleness check fails. Any exception is swallowed, leaving whatever was set before it.
     */
    private void initGPS() {
        Cursor csr;
        LocationManager lm;
        Location location;
        Location location1;
        Date date;
        SimpleDateFormat sdf;

        Calendar calTime;

        long gpsTime = 0;

        try {
            // When several rows carry a non-empty time_elapsed, the last one wins.
            csr = txnDB.getTimeElapsed();
            if (csr.moveToFirst()) {
                do {
                    if (!"".equals(csr.getString(csr.getColumnIndex("time_elapsed"))))
                        intTimeElapsed = csr.getInt(csr.getColumnIndex("time_elapsed"));
                } while (csr.moveToNext());
            }
            csr.close();

            lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // The GPS fix is preferred. The network fix is consulted only when the GPS fix is
            // null, not when it merely has a zero time.
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            location1 = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            calTime = Calendar.getInstance();

            calTimeIn = Calendar.getInstance();

            if (location != null) {
                // When a GPS fix exists but reports time 0, gpsTime stays 0 and the stored GPS
                // time is the epoch formatted in the device time zone.
                if (location.getTime() > 0)
                    gpsTime = location.getTime();
            } else if (location1 != null)
                gpsTime = location1.getTime();

            date = new Date(gpsTime);

            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            strInUniversalTime = sdf.format(date);
            // Local time is the device clock at this moment, not the fix's time.
            strInLocalTime = sdf.format(calTime.getTime());

            if (location != null) {
                strInLocLongtitude = String.valueOf(location.getLongitude());
                strInLocLatitude = String.valueOf(location.getLatitude());

                strInUniversalTime = sdf.format(date);
                strInLocalTime = sdf.format(calTime.getTime());
            } else if (location1 != null) {
                strInLocLongtitude = String.valueOf(location1.getLongitude());
                strInLocLatitude = String.valueOf(location1.getLatitude());

                strInUniversalTime = sdf.format(date);
                strInLocalTime = sdf.format(calTime.getTime());
            } else {
                strInLocLongtitude = "";
                strInLocLatitude = "";
                strInUniversalTime = "";
                strInLocalTime = "";
            }

            // This is to calculate diference between clock elapsed time and
            // actual time elapsed.

            if (intTimeElapsed != 0) {

                Date dtUniversalTime;
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    dtUniversalTime = df.parse(strInUniversalTime);
                } catch (ParseException e) {
                    // Reached when strInUniversalTime is "" because no fix was found. The deprecated
                    // Date(int, int, int) constructor adds 1900 to the year, so the fallback lies
                    // far in the future, the difference is negative and nothing more is cleared.
                    dtUniversalTime = new Date(1999, 1, 1);
                }

                long lngDiffInMinute = (calTimeIn.getTimeInMillis() - dtUniversalTime.getTime()) / (60 * 1000);

                if (lngDiffInMinute > intTimeElapsed) {
                    strInLocLongtitude = "";
                    strInLocLatitude = "";
                    strInUniversalTime = "";
                    strInLocalTime = "";
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Inserts the time-in row for strVisitId. It repeats the staleness check, this time clearing
     * only the coordinates, then stores the call date, coordinates, GPS time, status "P", the
     * visit indicator and time-in fields, and advances the visit number. It runs from onCreate, or
     * from the back-date dialog's add button.
     */
    private void addDailyTimeSumm() {

        if (intTimeElapsed != 0) {

            Date dtLocalTime;
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                dtLocalTime = df.parse(strInLocalTime);
            } catch (ParseException e) {
                dtLocalTime = new Date(1999, 1, 1);
            }

            long lngDiffInMinute = (calTimeIn.getTimeInMillis() - dtLocalTime.getTime()) / (60 * 1000);

            if (lngDiffInMinute > intTimeElapsed) {
                strInLocLongtitude = "";
                strInLocLatitude = "";
            }

        }

        ContentValues cv = new ContentValues();

        // The area here comes from the setup table, not from strAreaCode, which initCustHist may
        // have replaced.
        cv.put("sales_area_code", cls_variable.getSalesAreaCodeSetupTable());
        cv.put("salesrep_code", strRepCode);
        cv.put("visit_id", strVisitId);
        cv.put("cust_code", strCustCode);

        cv.put("cont_code", strContCode);
        cv.put("cont_name", strContName);

        // strBackDate is longer than one character only after showBackDate has run. In that case
        // call_date is the picked date, or today when the user did not change it.
        if (strBackDate.length() > 1)
            cv.put("call_date", strDate);
        else
            cv.put("call_date", cls_format.formatShortDate(calTimeIn.getTime()));

        cv.put("in_Longitude", strInLocLongtitude);
        cv.put("in_latitude", strInLocLatitude);
        cv.put("in_gpstime", strInUniversalTime);
        cv.put("txn_status", "P");

        cv.put("visit_ind", strPhoneInd);

        // time_in and time_out both start as the current HH:mm, the first five characters of
        // formatShortTime, with time_spend "00:00". btnOKOnClick later replaces time_out and
        // time_spend. substring throws if the formatted time is shorter than five characters.
        cv.put("time_in", cls_format.formatShortTime(calTimeIn.getTime()).substring(0, 5));
        cv.put("time_out", cls_format.formatShortTime(calTimeIn.getTime()).substring(0, 5));
        cv.put("time_spend", "00:00");

        txnDB.insertDailyTimeSumm(cv);
        // Phone visits also stamp the customer's phone_in history column.
        if (strPhoneInd.equals("P")) {
            txnDB.updateCustHist(strCustCode, "phone_in");
        }
        cls_gen_txn_no.UpdateTxnNo("VISIT");
    }

    /**
     * Renders infoList into the drawer list. Each row maps the "info" and "value" keys onto the
     * two labels of the row layout. A new adapter is built on every call.
     */
    private void initDrawer() {
        SimpleAdapter adapter;
        ListView lvInfo;

        List<HashMap<String, String>> lstData = new ArrayList<HashMap<String, String>>();
        for (info info : infoList) {
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("info", info.getText());
            map.put("value", info.getValue());
            lstData.add(map);
        }

        String[] from = new String[]{"info", "value"};
        adapter = new SimpleAdapter(this, lstData, R.layout.frm_txn_time_in_info, from, new int[]{
                R.id.lbl_info_frm_txn_time_in, R.id.lbl_value_frm_txn_time_in});

        lvInfo = (ListView) findViewById(R.id.lst_txn_time_in_cust_info);
        lvInfo.setAdapter(adapter);
    }

    private ListView lvTxn;

    /**
     * Fills the header labels and builds the module list. A module appears only when its lock flag
     * is false. DRC, SO, return, OOS, collection and DN are also hidden when the customer name
     * equals the new-customer string. With no locks and an existing customer, the order is DRC,
     * SO, SFMS, return, MSS, OOS, collection, DN, sample.
     */
    private void initView() {

        TextView tvCustName = (TextView) findViewById(R.id.lbl_cust_name_txn_time_in);
        tvCustName.setText(strCustName);

        TextView tvCustCode = (TextView) findViewById(R.id.lbl_cust_code_txn_time_in);
        tvCustCode.setText(strCustCode);

        ImageView imgCustDtl = (ImageView) findViewById(R.id.lbl_cust_detail_txn_time_in);
        imgCustDtl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvCustDtlOnClick(v);
            }
        });

        TextView tvCont = (TextView) findViewById(R.id.lbl_cont_txn_time_in);
        tvCont.setText(strContName);

        // New customers are recognised only by comparing the displayed name with the string
        // resource, not by a code.
        if (!strCustName.equals(getString(R.string.mst_cust_new_cust))) {
            if (!SETTING.DRC_LOCK) {
                strAccess.add(getString(R.string.txn_time_in_drc));
                strAccessTxt.add(getString(R.string.txn_time_in_drc_desc));
            }
            if (!SETTING.SO_LOCK) {
                strAccess.add(getString(R.string.txn_time_in_so));
                strAccessTxt.add(getString(R.string.txn_time_in_so_desc));
            }
        }

        if (!SETTING.SFMS_LOCK) {
            strAccess.add(getString(R.string.txn_time_in_fact));
            strAccessTxt.add(getString(R.string.txn_time_in_fact_desc));
        }

        if (!strCustName.equals(getString(R.string.mst_cust_new_cust))) {

            if (!SETTING.TRA_LOCK) {
                strAccess.add(getString(R.string.txn_time_in_ret));
                strAccessTxt.add(getString(R.string.txn_time_in_ret_desc));
            }
        }

        if (!SETTING.MSS_LOCK) {
            strAccess.add(getString(R.string.txn_time_in_mss));
            strAccessTxt.add(getString(R.string.txn_time_in_mss_desc));
        }
        if (!strCustName.equals(getString(R.string.mst_cust_new_cust))) {

            if (!SETTING.OOS_LOCK) {
                strAccess.add(getString(R.string.txn_time_in_oos));
                strAccessTxt.add(getString(R.string.txn_time_in_oos_desc));
            }
        }

        if (!strCustName.equals(getString(R.string.mst_cust_new_cust))) {

            if (!SETTING.COLL_LOCK) {
                strAccess.add(getString(R.string.txn_time_in_coll));
                strAccessTxt.add(getString(R.string.txn_time_in_coll_desc));
            }

            if (!SETTING.DN_LOCK) {
                strAccess.add(getString(R.string.txn_time_in_dn));
                strAccessTxt.add(getString(R.string.txn_time_in_dn_desc));
            }

        }

        if (!SETTING.SMPL_LOCK) {
            strAccess.add(getString(R.string.txn_time_in_smpl));
            strAccessTxt.add(getString(R.string.txn_time_in_smpl_desc));

        }

        List<info> lstData = new ArrayList<info>();
        // Rows are built from the two parallel lists by index, so both lists must always grow
        // together.
        for (int i = 0; i < strAccess.size(); i++) {
            lstData.add(new info(strAccess.get(i), strAccessTxt.get(i)));
        }

        cls_txn_adapter adapter = new cls_txn_adapter(this, lstData);

        lvTxn = (ListView) findViewById(R.id.lv_txn_txn_time_in);
        lvTxn.setAdapter(adapter);

        lvTxn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A tap stores the position and launches the matching module through initActivity.
                lvTxnOnItemClick(arg0, arg1, arg2, arg3);
            }
        });

        lvTxn.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The handler's own result is passed on, so the long press is consumed.
                return lvTxnOnItemLongClick(arg0, arg1, arg2, arg3);
            }
        });

    }

    /**
     * Opens the customer detail screen with the "Cust_Code" and "Cust_Name" keys. Its result
     * triggers the drawer refresh in onActivityResult.
     */
    private void tvCustDtlOnClick(View v) {
        Intent i = new Intent(this,
                cls_cust_dtl_general.class);

        Bundle rptData = new Bundle();

        rptData.putString("Cust_Code", strCustCode);
        rptData.putString("Cust_Name", strCustName);

        i.putExtras(rptData);

        startActivityForResult(i, OPT_CUST_DTL);
    }

    /**
     * Hides the reason spinner when a transaction was saved during the visit, or when
     * END_VISIT_REASON is set. Nothing here makes it visible again, and btnOKOnClick uses that
     * visibility to decide whether a reason is required.
     */
    private void showTimeOutDialog() {

        if (cls_gen_txn_no.isTxnSaved) {
            spnReason.setVisibility(Spinner.GONE);
        }

        if (SETTING.END_VISIT_REASON) {
            spnReason.setVisibility(Spinner.GONE);
        }

        TimeOutDialog.show();
    }

    private void btnCancelOnClick(View v) {
        // Hides the dialog and leaves the visit open, so nothing is written and the activity
        // stays.
        TimeOutDialog.hide();
    }

    /**
     * Both branches capture the same time-out data and update the visit row. Only the
     * visible-spinner branch demands a reason first. After either branch the saved flag is reset,
     * upload may start and the activity finishes, even when the update threw and an error was
     * shown.
     */
    private void btnOKOnClick(View v) {
        if (spnReason.getVisibility() == View.VISIBLE) {
            // A visible spinner left on the prompt shows an info message and returns before
            // anything is saved, so the dialog stays open.
            if (spnReason.getSelectedItemPosition() == 0) {
                cls_dialog.Info(this, getString(R.string.txn_time_out_reason));
                return;
            } else {
                try {
                    calTimeOut = Calendar.getInstance();

                    LocationManager lm;
                    Location location;
                    Location location1;
                    Date date;
                    SimpleDateFormat sdf;

                    Calendar calTime;

                    long gpsTime = 0;

                    lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    location1 = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    calTime = Calendar.getInstance();
                    // Same fix selection as initGPS: GPS first, network only when the GPS fix is
                    // null.
                    if (location != null) {

                        if (location.getTime() > 0) {
                            gpsTime = location.getTime();
                        }
                    } else if (location1 != null) {
                        gpsTime = location1.getTime();
                    }
                    date = new Date(gpsTime);

                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    strInUniversalTime = sdf.format(date);
                    strInLocalTime = sdf.format(calTime.getTime());

                    if (location != null) {

                        strOutLocLongtitude = String.valueOf(location.getLongitude());
                        strOutLocLatitude = String.valueOf(location.getLatitude());

                        strOutUniversalTime = sdf.format(date);
                        strOutLocalTime = sdf.format(calTime.getTime());
                    } else if (location1 != null) {
                        strOutLocLongtitude = String.valueOf(location1.getLongitude());
                        strOutLocLatitude = String.valueOf(location1.getLatitude());

                        strOutUniversalTime = sdf.format(date);
                        strOutLocalTime = sdf.format(calTime.getTime());
                    } else {
                        strOutLocLongtitude = "";
                        strOutLocLatitude = "";
                        strOutUniversalTime = "";
                        strOutLocalTime = "";
                    }

                    // Staleness check for the leaving capture. A difference above intTimeElapsed
                    // minutes blanks all four out values.
                    if (intTimeElapsed != 0) {

                        Date dtUniversalTime;
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            dtUniversalTime = df.parse(strOutUniversalTime);
                        } catch (ParseException e) {
                            dtUniversalTime = new Date(1999, 1, 1);
                        }

                        long lngDiffInMinute = (calTimeOut.getTimeInMillis() - dtUniversalTime.getTime()) / (60 * 1000);

                        if (lngDiffInMinute > intTimeElapsed) {
                            strOutLocLongtitude = "";
                            strOutLocLatitude = "";
                            strOutUniversalTime = "";
                            strOutLocalTime = "";
                        }

                    }

                    ContentValues cv = new ContentValues();

                    cv.put("out_Longitude", strOutLocLongtitude);
                    cv.put("out_latitude", strOutLocLatitude);
                    cv.put("out_gpstime", strOutUniversalTime);

                    // On the same calendar day, time_out is the current HH:mm, and time_spend is
                    // the first five characters of formatElapsedTime applied to the span; for
                    // example, 09:15 to 10:40 passes 5,100,000 ms.
                    if (cls_format.formatShortDate(calTimeIn.getTime()).equals(
                            cls_format.formatShortDate(calTimeOut.getTime()))) {
                        long lngTimeSpan = calTimeOut.getTimeInMillis() - calTimeIn.getTimeInMillis();

                        cv.put("time_out", cls_format.formatShortTime(calTimeOut.getTime()).substring(0, 5));
                        cv.put("time_spend", cls_format.formatElapsedTime(lngTimeSpan).substring(0, 5));

                    } else {
                        // When time-out falls on a later date than time-in, time_out is stored as
                        // the fixed value "23:59".
                        calTimeOut = (Calendar) calTimeIn.clone();
                        calTimeOut.add(Calendar.DAY_OF_MONTH, 1);
                        long lngTimeSpan = calTimeOut.getTimeInMillis() - calTimeIn.getTimeInMillis();
                        cv.put("time_out", "23:59");
                        cv.put("time_spend", cls_format.formatElapsedTime(lngTimeSpan).substring(0, 5));
                    }

                    // The reason is stored only when no transaction was saved. A hidden spinner
                    // keeps its selection, so the default from onCreate, the C98 entry or the
                    // prompt's empty code, is stored in that case.
                    if (cls_gen_txn_no.isTxnSaved == false) {
                        reason oItem = (reason) spnReason.getSelectedItem();
                        cv.put("reason_code", oItem.getValue());

                    }
                    cv.put("remarks", txtRemark.getText().toString());

                    // For a back-dated visit, start and end dates are the picked date, while
                    // act_txn_date keeps the real time-in date in long format.
                    if (strBackDate.length() > 1) {
                        cv.put("start_date", strDate);
                        cv.put("end_date", strDate);
                        cv.put("act_txn_date", cls_format.formatLongDate(calTimeIn.getTime()));
                    } else {
                        cv.put("start_date", cls_format.formatShortDate(calTimeIn.getTime()));
                        cv.put("end_date", cls_format.formatShortDate(calTimeIn.getTime()));
                        cv.put("act_txn_date", cls_format.formatLongDate(calTimeIn.getTime()));
                    }
                    cv.put("dummy_reason_code", "");
                    cv.put("visit_ind", strPhoneInd);

                    // Updates the row inserted by addDailyTimeSumm, matched by strVisitId.
                    txnDB.updateDailyTimeSumm(strVisitId, cv);

                    TimeOutDialog.hide();
                } catch (Exception ex) {
                    cls_dialog.Err(this, ex.getMessage());
                }

            }
        } else {
            // Taken when the spinner is hidden. It performs the same capture and update without
            // checking the reason.
            try {
                calTimeOut = Calendar.getInstance();

                LocationManager lm;
                Location location;
                Location location1;
                Date date;
                SimpleDateFormat sdf;

                Calendar calTime;

                long gpsTime = 0;

                lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                location1 = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                calTime = Calendar.getInstance();
                if (location != null) {

                    if (location.getTime() > 0) {
                        gpsTime = location.getTime();
                    }
                } else if (location1 != null) {
                    gpsTime = location1.getTime();
                }
                date = new Date(gpsTime);

                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                strInUniversalTime = sdf.format(date);
                strInLocalTime = sdf.format(calTime.getTime());

                if (location != null) {

                    strOutLocLongtitude = String.valueOf(location.getLongitude());
                    strOutLocLatitude = String.valueOf(location.getLatitude());

                    strOutUniversalTime = sdf.format(date);
                    strOutLocalTime = sdf.format(calTime.getTime());
                } else if (location1 != null) {
                    strOutLocLongtitude = String.valueOf(location1.getLongitude());
                    strOutLocLatitude = String.valueOf(location1.getLatitude());

                    strOutUniversalTime = sdf.format(date);
                    strOutLocalTime = sdf.format(calTime.getTime());
                } else {
                    strOutLocLongtitude = "";
                    strOutLocLatitude = "";
                    strOutUniversalTime = "";
                    strOutLocalTime = "";
                }

                if (intTimeElapsed != 0) {

                    Date dtUniversalTime;
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        dtUniversalTime = df.parse(strOutUniversalTime);
                    } catch (ParseException e) {
                        dtUniversalTime = new Date(1999, 1, 1);
                    }

                    long lngDiffInMinute = (calTimeOut.getTimeInMillis() - dtUniversalTime.getTime()) / (60 * 1000);

                    if (lngDiffInMinute > intTimeElapsed) {
                        strOutLocLongtitude = "";
                        strOutLocLatitude = "";
                        strOutUniversalTime = "";
                        strOutLocalTime = "";
                    }
                }

                ContentValues cv = new ContentValues();

                cv.put("out_Longitude", strOutLocLongtitude);
                cv.put("out_latitude", strOutLocLatitude);
                cv.put("out_gpstime", strOutUniversalTime);

                if (cls_format.formatShortDate(calTimeIn.getTime()).equals(
                        cls_format.formatShortDate(calTimeOut.getTime()))) {
                    long lngTimeSpan = calTimeOut.getTimeInMillis() - calTimeIn.getTimeInMillis();

                    cv.put("time_out", cls_format.formatShortTime(calTimeOut.getTime()).substring(0, 5));
                    cv.put("time_spend", cls_format.formatElapsedTime(lngTimeSpan).substring(0, 5));
                } else {
                    calTimeOut = (Calendar) calTimeIn.clone();
                    calTimeOut.add(Calendar.DAY_OF_MONTH, 1);
                    long lngTimeSpan = calTimeOut.getTimeInMillis() - calTimeIn.getTimeInMillis();
                    cv.put("time_out", "23:59");
                    cv.put("time_spend", cls_format.formatElapsedTime(lngTimeSpan).substring(0, 5));
                }

                if (cls_gen_txn_no.isTxnSaved == false) {
                    reason oItem = (reason) spnReason.getSelectedItem();
                    cv.put("reason_code", oItem.getValue());

                }
                cv.put("remarks", txtRemark.getText().toString());

                if (strBackDate.length() > 1) {
                    cv.put("start_date", strDate);
                    cv.put("end_date", strDate);
                    cv.put("act_txn_date", cls_format.formatLongDate(calTimeIn.getTime()));
                } else {
                    cv.put("start_date", cls_format.formatShortDate(calTimeIn.getTime()));
                    cv.put("end_date", cls_format.formatShortDate(calTimeIn.getTime()));
                    cv.put("act_txn_date", cls_format.formatLongDate(calTimeIn.getTime()));
                }
                cv.put("dummy_reason_code", "");
                cv.put("visit_ind", strPhoneInd);

                txnDB.updateDailyTimeSumm(strVisitId, cv);

                TimeOutDialog.hide();
            } catch (Exception ex) {
                cls_dialog.Err(this, ex.getMessage());
            }
        }

        // Reset so the next visit starts with the reason spinner eligible again.
        cls_gen_txn_no.isTxnSaved = false;

        if (SETTING.VISIT_UPLOAD) {
            // Sets the shared header flag before the upload screen starts, then opens it.
            cyroza.cls_properties.HeaderTittle = true;
            Intent i = new Intent(this, cls_upload.class);

            startActivity(i);
        }

        // finish runs on every path that gets past the reason check, including after an update
        // error.
        finish();

    }

    private void lvTxnOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored in the static field that initActivity reads.
        intSelectedModule = position;
        initActivity();
    }

    public boolean lvTxnOnItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Remembered here because the action dialog's callback receives only the menu index, not
        // the list row.
        SELECTED_ACTION = position;

        actionDialog.show();

        return true;
    }

    private void actionDialogOnClick(int position) {
        switch (position) {
            case 0:
                // Create reuses the tap path with the remembered row.
                lvTxnOnItemClick(null, null, SELECTED_ACTION, 0);
                break;

            case 1:
                Intent i;
                Bundle rptData;

                // Maps the module title to a history type code string. "-1" remains when no title
                // matches, and then no screen is started.
                String access = strAccess.get(SELECTED_ACTION);
                String txn_type = "-1";

                if (access.equals(getString(R.string.txn_time_in_drc))) {
                    txn_type = "0";
                }
                if (access.equals(getString(R.string.txn_time_in_ret))) {
                    txn_type = "4";
                }
                if (access.equals(getString(R.string.txn_time_in_coll))) {
                    txn_type = "5";
                }
                if (access.equals(getString(R.string.txn_time_in_so))) {
                    txn_type = "1";
                }
                if (access.equals(getString(R.string.txn_time_in_dn))) {
                    txn_type = "7";
                }
                if (access.equals(getString(R.string.txn_time_in_fact))) {
                    txn_type = "2";
                }
                if (access.equals(getString(R.string.txn_time_in_mss))) {
                    txn_type = "3";
                }
                if (access.equals(getString(R.string.txn_time_in_oos))) {
                    txn_type = "8";
                }
                if (access.equals(getString(R.string.txn_time_in_smpl))) {
                    txn_type = "9";
                }

                if (!txn_type.equals("-1")) {
                    i = new Intent(this, cls_txn_history.class);
                    rptData = new Bundle();
                    rptData.putString("txn_type", txn_type);
                    rptData.putString("cust_code", strCustCode);
                    i.putExtras(rptData);
                    startActivityForResult(i, 1);
                }
                break;
        }

        // Hidden rather than dismissed, so the dialog built in onCreate can be shown again.
        actionDialog.hide();
    }

    /**
     * Opens the DRC screen in mode "N" with an empty txn_status, the visit id and back_date, which
     * stays "" unless showBackDate ran. The empty txnBundle adds no extras. Request code 1 only
     * leads to the drawer refresh.
     */
    private void createDRC() {

        Bundle rptData = new Bundle();

        rptData.putString("Cust_Code", strCustCode);
        rptData.putString("Cust_Name", strCustName);
        rptData.putString("Cont_Code", strContCode);
        rptData.putString("Cont_Name", strContName);

        rptData.putString("Visit_ID", strVisitId);
        rptData.putString("txn_status", "");
        rptData.putString("Mode", "N");
        rptData.putString("back_date", strBackDate);

        Intent i = new Intent(this, cls_drc.class);

        Bundle txnBundle = new Bundle();
        i.putExtras(txnBundle);
        i.putExtras(rptData);

        startActivityForResult(i, 1);
    }

    /**
     * Same extras as createDRC, sent to the goods-return screen.
     */
    private void createRET() {

        Bundle rptData = new Bundle();

        rptData.putString("Cust_Code", strCustCode);
        rptData.putString("Cust_Name", strCustName);
        rptData.putString("Cont_Code", strContCode);
        rptData.putString("Cont_Name", strContName);

        rptData.putString("Visit_ID", strVisitId);
        rptData.putString("txn_status", "");
        rptData.putString("Mode", "N");

        rptData.putString("back_date", strBackDate);

        Intent i = new Intent(this, cls_grtn.class);

        Bundle txnBundle = new Bundle();
        i.putExtras(txnBundle);
        i.putExtras(rptData);

        startActivityForResult(i, 1);

    }

    private void createCOLL() {
        cls_dialog.Info(this, "COLL");
    }

    /**
     * For in-person visits, when the lock setting txn_drc_so_check is "1" and IsIFCCreated returns
     * false for this customer, the order screen is refused with a message. Otherwise it opens with
     * the customer and contact, the visit id, the area code from initCustHist, dbTax as "GST" and
     * back_date. The DB handle is opened only for that check.
     */
    private void createSO() {

        cls_txn_so objCustDB = new cls_txn_so();

        cls_db DB = null;

        try {

            DB = new cls_db();
            DB.open();

            // Short-circuit order means the lock setting and the IFC lookup are evaluated only
            // when strPhoneInd is "V".
            if (strPhoneInd.equals("V")
                    && cls_variable.retrieveLockSettingValue("txn_drc_so_check").equals("1")
                    && objCustDB.IsIFCCreated(this, strCustCode, DB) == false) {
                cls_dialog.Info(this, getString(R.string.cls_so_ifc_validation));

            } else {
                Bundle rptData = new Bundle();

                rptData.putString("Cust_Code", strCustCode);
                rptData.putString("Cust_Name", strCustName);
                rptData.putString("Cont_Code", strContCode);
                rptData.putString("Cont_Name", strContName);

                rptData.putString("Visit_ID", strVisitId);
                rptData.putString("txn_status", "");
                rptData.putString("Mode", "N");
                rptData.putString("Sales_Area_Code", strAreaCode);
                rptData.putString("GST", String.valueOf(dbTax));

                rptData.putString("back_date", strBackDate);

                Intent i = new Intent(this, cls_so_old.class);
                Bundle txnBundle = new Bundle();
                i.putExtras(txnBundle);
                i.putExtras(rptData);
                startActivityForResult(i, 1);
            }

        }

        catch (Exception ex) {
            cls_dialog.Err(this, "createSO:" + ex.getMessage());
        } finally {
            if (DB.isOpen()) {
                DB.close();
            }
        }

    }

    private void createDN() {
        cls_dialog.Info(this, "DN");
    }

    /**
     * The SFMS screen reads "Txn_Status" with this capitalisation, unlike the "txn_status" key in
     * createDRC.
     */
    private void createFACT() {

        Intent i = new Intent(this, cls_sfms.class);
        Bundle rptData = new Bundle();
        rptData.putString("Cust_Code", strCustCode);
        rptData.putString("Cust_Name", strCustName);
        rptData.putString("Cont_Code", strContCode);
        rptData.putString("Cont_Name", strContName);
        rptData.putString("Visit_ID", strVisitId);
        rptData.putString("Txn_Status", "");
        rptData.putString("Mode", "N");
        rptData.putString("back_date", strBackDate);
        i.putExtras(rptData);

        startActivityForResult(i, 1);

    }

    /**
     * The MSS screen receives lowercase keys and request code TXN_MSS. The result still goes
     * through the same refresh in onActivityResult.
     */
    private void createMSS() {
        Intent i = new Intent(this, cls_mss.class);
        Bundle rptData = new Bundle();
        rptData.putString("cust_code", strCustCode);
        rptData.putString("cust_name", strCustName);
        rptData.putString("visit_id", strVisitId);
        rptData.putString("cont_code", strContCode);
        rptData.putString("cont_name", strContName);
        rptData.putString("back_date", strBackDate);

        i.putExtras(rptData);

        startActivityForResult(i, TXN_MSS);
    }

    private void createSMPL() {
        cls_dialog.Info(this, "SMPL");
    }

    /**
     * Same extras as createFACT, including the "Txn_Status" spelling, sent to the OOS screen.
     */
    private void createOOS() {

        Intent i = new Intent(this, cls_oos.class);
        Bundle rptData = new Bundle();

        rptData.putString("Cust_Code", strCustCode);
        rptData.putString("Cust_Name", strCustName);
        rptData.putString("Cont_Code", strContCode);
        rptData.putString("Cont_Name", strContName);

        rptData.putString("Visit_ID", strVisitId);
        rptData.putString("Txn_Status", "");
        rptData.putString("Mode", "N");

        rptData.putString("back_date", strBackDate);

        i.putExtras(rptData);

        startActivityForResult(i, 1);

    }

    /**
     * Resolves the tapped row by comparing its title with each module's string resource, so those
     * titles must be distinct. checkCustHist is read once. Each branch inserts a history record
     * when the count is not 1, otherwise updates that module's column, then launches the module.
     * Exceptions are only printed.
     */
    private void initActivity() {

        String access = strAccess.get(intSelectedModule);

        int count = txnDB.checkCustHist(strCustCode);

        try {

            if (access.equals(getString(R.string.txn_time_in_drc))) {
                // SAVE FLAG
                if (count != 1)
                    txnDB.insertCustHist(strCustCode);
                else
                    txnDB.updateCustHist(strCustCode, "drc");
                // END SAVE FLAG

                createDRC();
            }

            else if (access.equals(getString(R.string.txn_time_in_ret))) {
                // SAVE FLAG
                if (count != 1)
                    txnDB.insertCustHist(strCustCode);
                else
                    txnDB.updateCustHist(strCustCode, "ret");
                // END SAVE FLAG

                createRET();

            } else if (access.equals(getString(R.string.txn_time_in_coll))) {
                // SAVE FLAG
                if (count != 1)
                    txnDB.insertCustHist(strCustCode);
                else
                    txnDB.updateCustHist(strCustCode, "coll");
                // END SAVE FLAG

                createCOLL();

            } else if (access.equals(getString(R.string.txn_time_in_so))) {
                // SAVE FLAG
                if (count != 1)
                    txnDB.insertCustHist(strCustCode);
                else
                    txnDB.updateCustHist(strCustCode, "so");
                // END SAVE FLAG

                createSO();

            } else if (access.equals(getString(R.string.txn_time_in_dn))) {
                // SAVE FLAG
                if (count != 1)
                    txnDB.insertCustHist(strCustCode);
                else
                    txnDB.updateCustHist(strCustCode, "dn");
                // END SAVE FLAG
                createDN();

            } else if (access.equals(getString(R.string.txn_time_in_fact))) {
                // SAVE FLAG
                if (count != 1)
                    txnDB.insertCustHist(strCustCode);
                else
                    txnDB.updateCustHist(strCustCode, "sfms");
                // END SAVE FLAG

                createFACT();

            } else if (access.equals(getString(R.string.txn_time_in_mss))) {
                // SAVE FLAG
                if (count != 1)
                    txnDB.insertCustHist(strCustCode);
                else
                    txnDB.updateCustHist(strCustCode, "mss");
                // END SAVE FLAG

                createMSS();

            } else if (access.equals(getString(R.string.txn_time_in_smpl))) {
                // SAVE FLAG
                if (count != 1)
                    txnDB.insertCustHist(strCustCode);
                else
                    txnDB.updateCustHist(strCustCode, "smpl");
                // END SAVE FLAG

                createSMPL();

            } else if (access.equals(getString(R.string.txn_time_in_oos))) {
                // SAVE FLAG
                if (count != 1)
                    txnDB.insertCustHist(strCustCode);
                else
                    txnDB.updateCustHist(strCustCode, "oos");
                // END SAVE FLAG

                createOOS();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back key opens the time-out dialog instead of leaving the screen.
     */

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // super is not called for Back, so the activity is left only through the dialog's OK
        // button or the Up button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showTimeOutDialog();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Spinner item for one end-visit reason. toString returns the name so that ArrayAdapter shows
     * it, and getValue supplies the reason_code stored at time-out.
     */
    private class reason {
        private String mText;
        private String mValue;

        public reason(String text, String value) {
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

        public void setText(String mText) {
            this.mText = mText;
        }

        public String toString() {
            return mText;
        }
    }

    /**
     * Label/value pair used both for drawer rows and for module rows with their descriptions.
     */
    class info {
        private String mText;
        private String mValue;

        public info(String text, String value) {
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

        public void setText(String mText) {
            this.mText = mText;
        }

        public String toString() {
            return mText;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Any returning screen, whatever its request or result code, rebuilds the history and
        // drawer so that newly stamped dates appear.
        initCustHist();
        initDrawer();

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * strBackDate holds the long-format back date passed to modules, and strDate holds the short
     * form used for the button and stored dates. Every back-date check tests strBackDate.length()
     * > 1, so "" means not back-dated.
     */
    private String strBackDate = "";
    private String strDate = "";

    /**
     * Builds the back-date dialog with today as the default. Both strings are set to today
     * immediately, so the visit counts as back-dated to today even if no other date is picked. The
     * add button writes the time-in row and dismisses. Close dismisses without writing it.
     * onCreate shows the dialog right after this call.
     */
    private void showBackDate() {

        int year;
        int month;
        int day;

        Date dt = new Date();
        // The deprecated Date getters return years since 1900 and a 0-based month. The month
        // already matches Calendar.MONTH, so only the year needs +1900.
        year = dt.getYear() + 1900;
        month = dt.getMonth();
        day = dt.getDate();

        Calendar calDate = Calendar.getInstance();
        calDate.set(Calendar.YEAR, year);
        calDate.set(Calendar.MONTH, month);
        calDate.set(Calendar.DAY_OF_MONTH, day);

        strDate = cls_format.formatShortDate(calDate);
        strBackDate = cls_format.formatLongDate(calDate);
        strDate = cls_format.formatShortDate(calDate);

        // Opened from btnBackDate. Its result arrives in onDateSet because this activity is passed
        // as the listener.
        dateDialog = new DatePickerDialog(this, this, year, month, day);

        dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.frm_txn_backdate);

        btnBackDate = (Button) dialog.findViewById(R.id.frm_txn_backdate_btnDate);
        btnBackDate.setText(strDate);
        btnBackDate.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dateDialog.show();
            }
        });

        btnBackDateOK = (Button) dialog.findViewById(R.id.frm_txn_backdate_btnAdd);
        btnBackDateOK.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Save Time-In and Date
                addDailyTimeSumm();
                dialog.dismiss();
            }
        });

        btnBackDateClose = (Button) dialog.findViewById(R.id.frm_txn_backdate_btnClose);
        btnBackDateClose.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * monthOfYear is 0-based like Calendar.MONTH, so it is stored unchanged; for example, 0 is
     * January. Only the strings and the button label change, and nothing is saved until Add is
     * pressed.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        Calendar calDate = Calendar.getInstance();
        calDate.set(Calendar.YEAR, year);
        calDate.set(Calendar.MONTH, monthOfYear);
        calDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        strBackDate = cls_format.formatLongDate(calDate);
        strDate = cls_format.formatShortDate(calDate);

        btnBackDate.setText(strDate);
    }

    /**
     * Back-date dialog created by showBackDate and shown from onCreate. It stays null when
     * back-dating is off.
     */
    private Dialog dialog;

    private Button btnBackDate;
    private Button btnBackDateOK;
    private Button btnBackDateClose;

    private DatePickerDialog dateDialog;

}
