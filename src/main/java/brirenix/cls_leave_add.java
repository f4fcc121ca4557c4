/*
 * Android screen for adding a new leave entry or editing an existing one, using a reason spinner,
 * from/to date pickers and a remarks box. onCreate reads the launching Intent's extras to choose
 * the mode and pre-fill the fields, reads the allowed back-dating days from setup, then loads
 * reasons from the leave database. The date listeners check each picked date before showing it.
 * SaveLeaveTrans validates the inputs, then calls UpdateLeave or SaveLeave on the shared leave
 * database and returns RESULT_OK to the caller. For status S, C or X, all inputs and the bottom
 * menu are locked.
 */
package brirenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import app.EchoPlusApp;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.edit_text.cls_edit_text;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import ralnoria.cls_txn_leave;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import revamp.EPActivityBase;

/**
 * Listens to its own spinner through onItemSelected; its own onClick is never wired to a view,
 * because every button gets its own anonymous listener.
 */
public class cls_leave_add extends EPActivityBase
        implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Spinner row holding a reason's display name (mText) and its reason code (mValue); only the
     * code is passed to the database calls.
     */
    public static class LeaveFilter {
        private String mText;
        private String mValue;

        public LeaveFilter(String text, String value) {
            mText = text;
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String value) {
            mValue = value;
        }

        public String getText() {
            return mText;
        }

        public void setText(String mText) {
            this.mText = mText;
        }

        /**
         * ArrayAdapter shows each row using toString, so returning the name makes the spinner list
         * reason names instead of codes.
         */
        @Override
        public String toString() {
            return mText;
        }
    }

    private cls_menu Menu;
    private cls_topmenu TopMenu;
    private Button btnSave, btnCustomFrDate, btnCustomToDate;
    /**
     * Built in cursor order by LoadLeaveReason, so a row's index here equals both its spinner
     * position and its cursor position.
     */
    private List<LeaveFilter> mLeaveFilter;
    ArrayAdapter<LeaveFilter> adapter;
    cls_edit_text.cls_button btnFrDate, btnFrCalendar, btnToDate, btnToCalendar;
    /**
     * strMode "1" means edit mode, where strID is the row passed to UpdateLeave; any other value
     * means a new entry.
     */
    String strMode, strID, strVisitId, strTxnStatus;

    // database
    private cls_txn_leave leaveDB;

    // calendar
    Calendar calTimeIn, frDateCalendar = Calendar.getInstance(), toDateCalendar = Calendar.getInstance();
    DateFormat fmtDateTime = DateFormat.getDateTimeInstance();

    EditText txtRemarks;
    String strReasonCode;
    /**
     * intReasonPosition stays 0 (first spinner row) when no reason code matches; intAllowDays
     * stays 0 when the leave_day setting is empty, so only today or later dates pass the from-date
     * check.
     */
    Integer intReasonPosition = 0, intAllowDays = 0;
    /**
     * Set from the "Cancel" extra; btnSave is shown only when this is not "YES".
     */
    String strCancel = "";
    cls_format format = new cls_format();

    // spinner
    Spinner spin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // create database connection
        leaveDB = EchoPlusApp.getInstance().getLeaveDB();

        // Any exception during setup, such as a missing extra or an unparsable leave_day value, is
        // shown as an error dialog instead of crashing the activity.
        try {
            // Loading Screen from xml
            setContentView(R.layout.frm_txn_leave_add);

            // stop keyboard display by default
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            TopMenu = new cls_topmenu(this);
            TopMenu.setTitle(getString(R.string.tmnu_add_summary));

            Menu = new cls_menu(this);

            btnSave = (Button) findViewById(R.id.btnSave);

            btnSave.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SaveLeaveTrans();
                }
            });

            cls_menu.cls_menu_item mnuSave = Menu.newMenuItem(R.drawable.btn_btm_save);
            cls_menu.cls_menu_item mnuCancel = Menu.newMenuItem(R.drawable.btn_btm_clear);

            // date time picker
            calTimeIn = Calendar.getInstance();
            // Date fields are buttons, so a date can only be entered through the picker; this
            // keeps the text in the format the listeners write.
            btnCustomFrDate = findViewById(R.id.txt_leave_frdate);
            btnCustomFrDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens on the date held in frDateCalendar, which is today or the
                    // date loaded from the extras.
                    new DatePickerDialog(cls_leave_add.this, fromDateListener,
                            frDateCalendar.get(Calendar.YEAR),
                            frDateCalendar.get(Calendar.MONTH),
                            frDateCalendar.get(Calendar.DAY_OF_MONTH)
                    ).show();
                }
            });
            btnCustomToDate = findViewById(R.id.txt_leave_todate);
            btnCustomToDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DatePickerDialog(cls_leave_add.this, toDateListener,
                            toDateCalendar.get(Calendar.YEAR),
                            toDateCalendar.get(Calendar.MONTH),
                            toDateCalendar.get(Calendar.DAY_OF_MONTH)
                    ).show();
                }
            });

            txtRemarks = findViewById(R.id.txt_leave_remarks);

            spin = findViewById(R.id.cbo_leave_reason);
            spin.setOnItemSelectedListener(this);

            Intent myLocalIntent = getIntent();
            Bundle myBundle = myLocalIntent.getExtras();
            // With no extras, strMode stays null and the later strMode.equals call throws, which
            // the catch block reports as an error.
            if (myBundle != null) {
                strMode = myBundle.getString("Mode");

                if (myBundle.getString("Cancel") != null) {
                    strCancel = myBundle.getString("Cancel");
                }

                strTxnStatus = "";

                // Edit mode restores the stored record's fields; Start_Date and End_Date are
                // expected in yyyy-MM-dd form, the pattern used to parse them.
                if (strMode.equals("1")) {
                    strReasonCode = myBundle.getString("Reason_Code");
                    strVisitId = myBundle.getString("Visit_ID");

                    strID = myBundle.getString("_ID");
                    strTxnStatus = myBundle.getString("txn_status");

                    String startDate = myBundle.getString("Start_Date");

                    btnCustomFrDate.setText(myBundle.getString("Start_Date"));
                    btnCustomToDate.setText(myBundle.getString("End_Date"));
                    txtRemarks.setText(myBundle.getString("Remarks"));

                    // Only year, month and day are copied, so each calendar keeps its time of day;
                    // the pickers then open on the stored dates. End_Date is parsed only when
                    // Start_Date is non-empty.
                    if (!"".equals(startDate)) {
                        Calendar selDate = cls_format.convertStrDateToCal(startDate, "yyyy-MM-dd");
                        frDateCalendar.set(Calendar.YEAR, selDate.get(Calendar.YEAR));
                        frDateCalendar.set(Calendar.MONTH, selDate.get(Calendar.MONTH));
                        frDateCalendar.set(Calendar.DAY_OF_MONTH, selDate.get(Calendar.DAY_OF_MONTH));

                        selDate = cls_format.convertStrDateToCal(myBundle.getString("End_Date"), "yyyy-MM-dd");
                        toDateCalendar.set(Calendar.YEAR, selDate.get(Calendar.YEAR));
                        toDateCalendar.set(Calendar.MONTH, selDate.get(Calendar.MONTH));
                        toDateCalendar.set(Calendar.DAY_OF_MONTH, selDate.get(Calendar.DAY_OF_MONTH));
                    }

                } else {
                    // New-entry mode gets one "date" extra, which fills the from field and moves
                    // both calendars to that day; the to field stays empty until a date is picked.
                    String date = myBundle.getString("date");

                    btnCustomFrDate.setText(date);

                    if (!"".equals(date)) {
                        Calendar selDate = cls_format.convertStrDateToCal(date, "yyyy-MM-dd");
                        frDateCalendar.set(Calendar.YEAR, selDate.get(Calendar.YEAR));
                        frDateCalendar.set(Calendar.MONTH, selDate.get(Calendar.MONTH));
                        frDateCalendar.set(Calendar.DAY_OF_MONTH, selDate.get(Calendar.DAY_OF_MONTH));

                        toDateCalendar.set(Calendar.YEAR, selDate.get(Calendar.YEAR));
                        toDateCalendar.set(Calendar.MONTH, selDate.get(Calendar.MONTH));
                        toDateCalendar.set(Calendar.DAY_OF_MONTH, selDate.get(Calendar.DAY_OF_MONTH));
                    }
                }
            }

            // This runs after the Intent extras are read, so strCancel holds the caller's value.
            if (!strCancel.equals("YES"))
                btnSave.setVisibility(View.VISIBLE);

            // The setting is read twice: once to test for empty and once to parse; a non-numeric
            // value throws NumberFormatException.
            if (!cls_variable.retrieveSetupSettingValue("leave_day").equals("")) {
                intAllowDays = Integer.parseInt(cls_variable.retrieveSetupSettingValue("leave_day"));
            }

            // Must run after strReasonCode is read from the extras, since the loader uses it to
            // find intReasonPosition.
            LoadLeaveReason();

            // The selection only restores the stored reason in edit mode; new entries keep the
            // first reason.
            if (strMode.equals("1") && intReasonPosition != null) {
                spin.setSelection(intReasonPosition);
            }

            mnuSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mnuSaveOnClick(v);
                }
            });

            mnuCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mnuCancelOnClick(v);
                }
            });

            Menu.addMenuItem(mnuSave);
            Menu.addMenuItem(mnuCancel);

            // if status is S, C or X, disable editing
            if (strTxnStatus.matches("S") || strTxnStatus.matches("C") || strTxnStatus.matches("X")) {
                // Hiding the menu items and btnSave and disabling every input leaves no save path
                // on screen.
                btnSave.setVisibility(View.GONE);
                mnuSave.hide();
                mnuCancel.hide();
                txtRemarks.setEnabled(false);
                btnCustomFrDate.setEnabled(false);
                btnCustomToDate.setEnabled(false);
                spin.setEnabled(false);
            }
        } catch (Exception ex) {
            cls_dialog.Err(cls_leave_add.this, ex.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the options menu show; getMenuInflater is called but nothing is
        // inflated here.
        getMenuInflater();
        return true;
    }

    // Action Handled here
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes without setting a result; the save item falls through to the superclass
        // after SaveLeaveTrans runs.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            case R.id.frm_mnu_save:
                SaveLeaveTrans();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // ---------------------------------------------------------------------------------------------------
    // date time picker
    // ---------------------------------------------------------------------------------------------------
    DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Stores the picked date first, so the label check below reads the new value; on
            // rejection the calendar still keeps this date, while the label is cleared.
            frDateCalendar.set(Calendar.YEAR, year);
            frDateCalendar.set(Calendar.MONTH, monthOfYear);
            frDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // update label
            try {
                UpdateLeaveFrDateLabel();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            toDateCalendar.set(Calendar.YEAR, year);
            toDateCalendar.set(Calendar.MONTH, monthOfYear);
            toDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // update label
            try {
                UpdateLeaveToDateLabel();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Rejects a from date more than intAllowDays whole days in the past, clearing the field and
     * warning; future dates give a negative count and always pass.
     */
    private void UpdateLeaveFrDateLabel() throws ParseException {
        Date dtFrDate = frDateCalendar.getTime();
        Date dtToday = new Date();

        // Milliseconds divided by 86,400,000 and truncated: with intAllowDays 3, a date picked 5
        // days ago gives 5 > 3 and is rejected, while 3.9 days ago gives 3 and is accepted.
        long intDay = (dtToday.getTime() - dtFrDate.getTime()) / (1000 * 60 * 60 * 24);

        if (intDay > intAllowDays) {
            btnCustomFrDate.setText("");
            cls_dialog.Warning(cls_leave_add.this, getString(R.string.strExceedLeave));
        } else {
            String strFrDate = cls_format.formatShortDate(frDateCalendar.getTime());
            btnCustomFrDate.setText(strFrDate);
        }
    }

    /**
     * Rejects a to date earlier than the from date, clearing the field and warning.
     */
    private void UpdateLeaveToDateLabel() throws ParseException {
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
        // Both dates are formatted and parsed back as yyyy-MM-dd, dropping the time of day so that
        // only whole days are compared; equal days pass.
        Date dateFrDate = curFormater.parse(cls_format.formatShortDate(frDateCalendar.getTime()));
        Date dateToDate = curFormater.parse(cls_format.formatShortDate(toDateCalendar.getTime()));

        if (dateFrDate.compareTo(dateToDate) > 0) {
            btnCustomToDate.setText("");
            cls_dialog.Warning(cls_leave_add.this, getString(R.string.strLeaveInvalidDate));
        } else {
            String strToDate = cls_format.formatShortDate(toDateCalendar.getTime());
            btnCustomToDate.setText(strToDate);
        }
    }

    // ---------------------------------------------------------------------------------------------------
    // load filter*
    // ---------------------------------------------------------------------------------------------------
    private void LoadLeaveReason() {

        // The list is rebuilt from scratch on every call, so reasons are never duplicated across
        // calls.
        mLeaveFilter = new ArrayList<>();

        Cursor cursor;
        cursor = leaveDB.RetrieveReason("S");
        int reasonName = cursor.getColumnIndexOrThrow("reason_name");
        int reasonCode = cursor.getColumnIndexOrThrow("reason_code");

        Integer intRow = 0;
        if (cursor.moveToFirst()) {
            do {
                mLeaveFilter.add(new LeaveFilter(cursor.getString(reasonName), cursor.getString(reasonCode)));

                intRow = intRow + 1;
                // When several rows carry the same code, the last one sets intReasonPosition.
                // Example: stored code at cursor row 2 gives intReasonPosition 2, the third
                // spinner item.
                if (strReasonCode != null && strReasonCode.compareTo("") != 0 && cursor.getString(reasonCode).equals(strReasonCode)) {
                    intReasonPosition = cursor.getPosition();
                }

            } while (cursor.moveToNext());
        }

        cursor.close();

        // populate adapter
        adapter = new ArrayAdapter<LeaveFilter>(
                this, R.layout.frm_spinner_text, mLeaveFilter);

        // The closed spinner uses frm_spinner_text, while the open list uses the platform one-line
        // dropdown row.
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        spin.setAdapter(adapter);
        spin.setOnItemSelectedListener(this);
    }

    /**
     * Returns true only when the reason code and both dates are non-empty and the from date is not
     * after the to date; each failure shows a warning and returns false. Dates must parse as
     * yyyy-MM-dd or ParseException propagates.
     */
    public Boolean IsValidTxn(String strReasonCode, String strFrLeaveDate, String strToLeaveDate) throws ParseException {
        Boolean isValid = false;

        if (strReasonCode != null && strReasonCode.compareTo("") != 0) {
            if (strFrLeaveDate != null && strFrLeaveDate.compareTo("") != 0) {
                if (strToLeaveDate != null && strToLeaveDate.compareTo("") != 0) {
                    SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
                    Date dateFrDate = curFormater.parse(strFrLeaveDate);
                    Date dateToDate = curFormater.parse(strToLeaveDate);

                    // Same-day leave compares as 0 and is valid; a from date one day after the to
                    // date is rejected.
                    if (dateFrDate.compareTo(dateToDate) > 0) {
                        cls_dialog.Warning(cls_leave_add.this, getString(R.string.strLeaveInvalidDate));
                        return isValid;
                    }

                    isValid = true;
                } else
                    cls_dialog.Warning(cls_leave_add.this, getString(R.string.strLeaveIsValid));
            } else
                cls_dialog.Warning(cls_leave_add.this, getString(R.string.strLeaveIsValid));
        } else
            cls_dialog.Warning(cls_leave_add.this, getString(R.string.strLeaveIsValid));

        return isValid;
    }

    /**
     * Validation order: both date labels non-empty, then overlap check (new entries only), then
     * IsValidTxn; any thrown exception, including a null cast result when the spinner has no
     * reasons, ends in an error dialog.
     */
    public void SaveLeaveTrans() {
        String strTxnNo = "";
        String strRemarks = txtRemarks.getText().toString();
        String strFrLeaveDate = btnCustomFrDate.getText().toString();
        String strToLeaveDate = btnCustomToDate.getText().toString();

        try {
            // both dates are required
            if (strToLeaveDate.equals("") || strFrLeaveDate.equals("")) {
                // Caught here first so that CheckOverlaps and IsValidTxn are never called with an
                // empty date.
                cls_dialog.Info(cls_leave_add.this, getString(R.string.strLeaveIsValid));
                return;
            }

            // cannot add overlap leave
            if (!strMode.equals("1")) {
                // The overlap check uses the selected reason code and is skipped in edit mode.
                if (leaveDB.CheckOverlaps(strFrLeaveDate, strToLeaveDate, ((LeaveFilter) spin.getSelectedItem()).getValue())) {
                    cls_dialog.Info(cls_leave_add.this, getString(R.string.strLeaveOverlaps));
                    return;
                }
            }

            // some leave validation
            if (!IsValidTxn(((LeaveFilter) spin.getSelectedItem()).getValue(), strFrLeaveDate, strToLeaveDate)) {
                // nothing to do here*
            } else {
                // capture content
                if (strMode.equals("1")) {
                    // On a successful update the screen confirms and returns to the caller; on
                    // false it stays open with no message.
                    if (leaveDB.UpdateLeave(strID, ((LeaveFilter) spin.getSelectedItem()).getValue(),
                            strRemarks, strFrLeaveDate, strToLeaveDate)) {

                        cls_dialog.Info(cls_leave_add.this, getString(R.string.strTransactionHasBeenUpdate));
                        BackLeaveSummary();
                    }
                } else {
                    // generate txn no
                    strTxnNo = cls_gen_txn_no.GenTxnNo("VISIT");

                    // The transaction number is generated before the insert, but UpdateTxnNo runs
                    // only after SaveLeave returns true. calTimeIn is the time captured when the
                    // screen was created, not the save time.
                    if (leaveDB.SaveLeave(strTxnNo, ((LeaveFilter) spin.getSelectedItem()).getValue(),
                            strRemarks, calTimeIn, strFrLeaveDate, strToLeaveDate)) {

                        // update txn no
                        cls_gen_txn_no.UpdateTxnNo("VISIT");

                        cls_dialog.Info(cls_leave_add.this, getString(R.string.strTransactionHasBeenSave));
                        BackLeaveSummary();
                    }
                }
            }
        } catch (Exception ex) {
            cls_dialog.Err(cls_leave_add.this, ex.getMessage());
        }
    }

    /**
     * Setting RESULT_OK before finish lets the calling activity know a record was saved or
     * updated.
     */
    public void BackLeaveSummary() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Only the remarks and date labels are cleared; the spinner and both calendars keep their
     * values, so the pickers still open on the last chosen dates.
     */
    public void ClearLeaveTrans() {
        txtRemarks.setText("");
        btnCustomFrDate.setText("");
        btnCustomToDate.setText("");
    }

    // ---------------------------------------------------------------------------------------------------
    // UI Events
    // ---------------------------------------------------------------------------------------------------
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Bottom-menu save shares the same SaveLeaveTrans path as btnSave and the options item.
     */
    private void mnuSaveOnClick(View v) {
        SaveLeaveTrans();
    }

    private void mnuCancelOnClick(View v) {
        ClearLeaveTrans();
    }

    /**
     * Builds the dialog without showing it, so the caller must call show(); Yes finishes the
     * activity, and Cancel has an empty handler, so it only closes the dialog.
     */
    private AlertDialog ShowExitConfirmDialogBox() {
        AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(this)
                .setTitle("Warning")
                .setMessage(R.string.strConfirmExit)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                cls_leave_add.this.finish();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).create();

        return exitConfirmDialogBox;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent menuIntent;
        // The hardware menu key opens torsalio.cls_menu with request code 1, and the event is
        // still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            menuIntent = new Intent(this, torsalio.cls_menu.class);
            startActivityForResult(menuIntent, 1);
        }

        return super.onKeyDown(keyCode, event);
    }
}
