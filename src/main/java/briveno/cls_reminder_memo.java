/*
 * Activity for writing a reminder memo with a date and attaching it to customers, either for a new
 * transaction number or for an existing one. onCreate reads the mode and transaction number from
 * the intent, wires the buttons and date picker, and either reloads the saved memo, date and
 * customer contacts or allocates a fresh number. The memo and date are staged in the static
 * dtTemp, and the customer rows in dtReminderCust, which the customer screen can replace on
 * return. Saving, whether from the button or the back-key prompt, validates the input, writes both
 * tables through the reminder DB helper, clears the staging tables and finishes with RESULT_OK.
 */
package briveno;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import app.EchoPlusApp;

import pridetor.cls_dialog;
import pridetor.edit_text.cls_edit_text;

import dramerio.cls_datatable;

import ralnoria.cls_txn_reminder;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import revamp.EPActivityBase;

import lanlelio.cls_splash;

public class cls_reminder_memo extends EPActivityBase {
    /**
     * Request code passed when opening cls_reminder_add and checked again in onActivityResult.
     */
    static final int REMINDER_CUSTOMER = 1;
    /**
     * Static, so every instance and any other class can see it; it holds at most one row per
     * txn_no with the staged date and memo, and is cleared after a save or a discard.
     */
    public static cls_datatable dtTemp = new cls_datatable(); //temp hold reminder header dt

    cls_txn_reminder DB;
    cls_format format = new cls_format();
    Bundle Reminder_Bundle = new Bundle();
    cls_edit_text txtCustomFrDate;
    DatePickerDialog.OnDateSetListener frDateSetListener;
    EditText edtMemo;
    EditText txtFrDate;
    EditText txtToDate;
    EditText txtRemarks;
    EditText etCustName;
    String strDate;
    /**
     * Rows of txn_no, cust_code, cont_code and ind; after the customer screen returns OK this
     * field points at cls_reminder_add.dtTempCust instead.
     */
    public cls_datatable dtReminderCust  = new cls_datatable();
    Button btn_customer;
    Button btn_save;
    cls_edit_text.cls_button btnFrCalendar;
    cls_edit_text.cls_button btnToCalendar;
    AlertDialog EditDialog;
    boolean isNewTxn;
    /**
     * Starts empty so the equals checks on the mode work when the intent carries no extras.
     */
    String strUpdateMode = "";
    String strTxnNo;
    String strTxnStatus;
    /**
     * The picked reminder date; its time of day is whatever it was when the activity was built,
     * and saveReminder compares it with the current time.
     */
    Calendar frDateCalendar = Calendar.getInstance();

    public cls_reminder_memo()
    {
        // Built in the constructor so it exists before any picker can open; every pick updates the
        // calendar, the visible text and strDate together.
        frDateSetListener = new DatePickerDialog.OnDateSetListener()
        {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth)
            {
                frDateCalendar.set(Calendar.YEAR, year);
                frDateCalendar.set(Calendar.MONTH, monthOfYear);
                frDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String strFrDate = format.formatShortDate(frDateCalendar.getTime());
                txtFrDate.setText(strFrDate);
                // strDate, not the text box, is what saveRemindertoTempDt stores as the date.
                strDate = strFrDate;
            }
        };

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_reminder_add);
        //Get an Instance
        DB = EchoPlusApp.getInstance().getReminderDB();

        try
        {
            //Get the Current Intent Data
            Intent myLocalIntent = getIntent();
            Bundle myBundle = myLocalIntent.getExtras();

            //If there is Data
            if (myBundle != null)
            {
                // Mode "K" makes onCreate rebuild the customer list from the DB for this
                // transaction number.
                strUpdateMode = myBundle.getString("update_mode");
                strTxnNo = myBundle.getString("txn_no");
            }

            edtMemo = (EditText) findViewById(R.id.edtReminder);
            edtMemo.setTextSize(13 * cls_splash.xfactor);

            etCustName = (EditText) findViewById(R.id.etCustName);

            btn_customer = (Button) findViewById(R.id.btn_customer);
            btn_customer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    btnCustomerOnClick();
                }
            });

            btn_save = (Button) findViewById(R.id.btn_save);
            btn_save.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    btnSaveOnClick();
                }
            });

            //Find from Calendar
            txtCustomFrDate = (cls_edit_text) findViewById(R.id.calpick_reminder_from);
            btnFrCalendar = txtCustomFrDate.newButton(R.drawable.calendar_out);
            txtCustomFrDate.add(btnFrCalendar, 80);
            txtFrDate = txtCustomFrDate.getEditText();
            txtFrDate.setHint(getString(R.string.mnu_reminder_memo_date));
            txtFrDate.setHintTextColor(Color.WHITE);
            txtFrDate.setTextSize(13 * cls_splash.xfactor);
            // Disabled so the date can only change through the calendar button and the picker
            // listener.
            txtFrDate.setEnabled(false);
            btnFrCalendar.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    new DatePickerDialog(cls_reminder_memo.this,
                            frDateSetListener,
                            frDateCalendar.get(Calendar.YEAR),
                            frDateCalendar.get(Calendar.MONTH),
                            frDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
                }
            });

            dtTemp.addAllColumns(new String[]{"txn_no", "date","memo"});
            dtReminderCust.addAllColumns(new String[]{"txn_no","cust_code","cont_code","ind"});
            String strCustName = "";

            // For each stored customer the names are joined with " , ", so customers A and B show
            // as "A , B", and each of its contacts becomes one row marked ind "*". A customer with
            // no contacts adds its name but no rows.
            if(strUpdateMode.equals("K")) {
                Cursor curRemCust = DB.getCustomer(strTxnNo);
                curRemCust.moveToFirst();
                while (!curRemCust.isAfterLast()) {
                    String custCode = curRemCust.getString(curRemCust.getColumnIndex("cust_code"));
                    String custName = cls_reminder.CustName(DB, custCode).trim();
                    if(strCustName.isEmpty())
                        strCustName = custName;
                    else
                        strCustName +=  " , " + custName;

                    Cursor curCustCont = DB.getCustomerContact(strTxnNo,custCode);
                    curCustCont.moveToFirst();
                    if(curCustCont.getCount() > 0) {
                        while (!curCustCont.isAfterLast()) {
                            String contName = curCustCont.getString(curCustCont.getColumnIndex("cont_code"));
                            cls_datatable.cls_datarow drnew = dtReminderCust.newRow();
                            drnew.set("txn_no", strTxnNo);
                            drnew.set("cust_code", custCode);
                            drnew.set("ind", "*");
                            drnew.set("cont_code", contName);
                            dtReminderCust.add(drnew);
                            curCustCont.moveToNext();
                        }
                    }
                    curCustCont.close();

                    curRemCust.moveToNext();


                }
                curRemCust.close();
            }

            etCustName.setText(strCustName);

            //Check for exist of Reminder Txn No
            if(strTxnNo != null && !strTxnNo.isEmpty()) {
                LoadExistingData(strTxnNo);
            }
            else {
                //Check for Reminder Txn No.
                int intTxnNo = Integer.parseInt(DB.GenerateReminderTxn().substring(DB.GenerateReminderTxn().length() - 5));
                int intTxnHistNo = format.formatString(DB.getLatestReminderTxnNo()).equals("") ? 0 : Integer.parseInt(DB.getLatestReminderTxnNo());

                //Different then reset the local setup table
                for (int i = intTxnNo; i <= intTxnHistNo; i++) {
                    DB.UpdateLocalSetup();
                }

                // Generated again after the loop, so the number in use reflects any setup updates.
                strTxnNo = DB.GenerateReminderTxn();
            }

        }
        catch (Exception e)
        {
            // Any failure during setup shows an error dialog, and the views wired after the
            // failing step stay unset.
            cls_dialog.Err(this, e.getMessage());
        }

    }

    //Onscreen Menu - START
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        //To Back Previous Page
        if(menuItem.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }
    //Onscreen Menu - END

        private void mnuEntityOnClick ()
        {
            try
            {
                // Stages the current memo and date first, so they are kept in dtTemp while the
                // customer screen is open.
                saveRemindertoTempDt();
                this.Reminder_Bundle.putString("update_mode", strUpdateMode);
                this.Reminder_Bundle.putString("txn_no", strTxnNo);
                Intent Intent1 = new Intent(cls_reminder_memo.this, cls_reminder_add.class);
                Intent1.putExtras(this.Reminder_Bundle);
                startActivityForResult(Intent1, REMINDER_CUSTOMER);
            } catch (Exception e)
            {
                cls_dialog.Err(cls_reminder_memo.this, e.getMessage());
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data)
        {
                // -1 is Activity.RESULT_OK. Once this assignment runs, dtReminderCust and
                // cls_reminder_add.dtTempCust are the same table, so clearing either one empties
                // both.
                if ((requestCode == REMINDER_CUSTOMER) && (resultCode == -1))
                {
                    dtReminderCust = cls_reminder_add.dtTempCust;
                    if (data.getExtras() != null)
                    {
                        String strCustName = data.getStringExtra("selected_customer_name");
                            etCustName.setText(strCustName);
                    }

                }
                super.onActivityResult(requestCode, resultCode, data);
        }

        private void  LoadExistingData(String strTxnNo)
        {
            getRemindersMemoByTxn();
        }

    /**
     * Insert or update keyed on strTxnNo: an existing row gets the new date and memo, otherwise
     * one row is added. It always returns true.
     */
    private boolean  saveRemindertoTempDt() {
        HashMap<String, String> condition = new HashMap<String, String>();
        condition.put("txn_no", strTxnNo);
        cls_datatable.cls_datarow[] row = dtTemp.select(condition);

        if (row.length > 0) {
            cls_datatable.cls_datarow dr = row[0];
            dr.set("date",strDate);
            dr.set("memo", edtMemo.getText().toString());
            dtTemp.update(dr);
        } else {
            cls_datatable.cls_datarow dr = dtTemp.newRow();
            dr.set("txn_no", strTxnNo);
            dr.set("date",strDate);
            dr.set("memo", edtMemo.getText().toString());
            dtTemp.add(dr);
        }
        return true;
    }
    /**
     * Walks every row, so the last row's memo and date win. It sets the text and strDate but not
     * frDateCalendar.
     */
    public void getRemindersMemoByTxn(){
        Cursor curRem = DB.getRemindersSummaryByTxn(strTxnNo);
        curRem.moveToFirst();
        while (!curRem.isAfterLast()) {
            edtMemo.setText(curRem.getString(curRem.getColumnIndex("memo")));
            txtFrDate.setText(curRem.getString(curRem.getColumnIndex("date")));
            strDate = curRem.getString(curRem.getColumnIndex("date"));
            curRem.moveToNext();
        }
        curRem.close();
    }

    public void btnSaveOnClick()
    {
        saveReminder();
    }

    public void btnCustomerOnClick(){
        mnuEntityOnClick();
    }

    /**
     * Returns the date of the first row, or null when the cursor is empty.
     */
    public String getReminderDate()
    {
        Cursor curRem = DB.getRemindersSummaryByTxn(strTxnNo);
        curRem.moveToFirst();
        while(!curRem.isAfterLast())
        {
            return curRem.getString(curRem.getColumnIndex("date"));
        }

        return null;
    }

        /**
         * RESULT_OK tells the caller that the reminder was saved or discarded.
         */
        private void exit ()
        {
            setResult(RESULT_OK);
            finish();
        }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key opens a prompt instead of leaving at once. Save runs saveReminder, which
        // may warn and keep the screen open. No clears all three staging tables and exits without
        // writing.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            try
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.save_reminder_title);
                builder.setPositiveButton(R.string.save_reminder,
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                EditDialog.dismiss();
                                saveReminder();

                            }
                        });
                builder.setNegativeButton(R.string.txn_mss_no,
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,int whichButton)
                            {
                                EditDialog.dismiss();
                                dtTemp.clear();
                                dtReminderCust.clear();
                                cls_reminder_add.dtTempCust.clear();
                                exit();
                            }
                        });

                EditDialog = builder.create();
                EditDialog.show();
                return false;
            }
            catch (Exception e)
            {
                cls_dialog.Err(this, e.getMessage());
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void  saveReminder()
    {
        // Checks the memo first, then the date text; either warning leaves the activity open with
        // nothing written.
        if(edtMemo.getText().toString().equals(""))
        {
            cls_dialog.Warning(this,getString(R.string.save_reminder_empty_memo));
        }
        else if((txtFrDate.getText().toString().equals("")))
        {
            cls_dialog.Warning(this, getString(R.string.save_reminder_empty_date));
        }
        else
        {
            try
            {
                Date reminderDate = frDateCalendar.getTime();
                Calendar today = Calendar.getInstance();
                // Moves the current time back one day, and the lenient calendar rolls over months,
                // so 10:00 on March 1 becomes 10:00 on the last day of February. A reminder date
                // before that instant is treated as past.
                today.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) - 1);
                if(today.getTime().after(reminderDate))
                {
                  // A past date needs confirmation; Yes runs the same staging, DB write, clearing
                  // and exit as the normal branch, and No only closes the dialog.
                  DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            saveRemindertoTempDt();
                            try {
                                // Mode "K" updates the existing transaction; any other mode
                                // inserts the staged tables as a new one.
                                if (strUpdateMode.equals("K"))
                                    DB.updateTxnReminder(strTxnNo, dtTemp, dtReminderCust);
                                else
                                    DB.saveTxnReminder(dtTemp,dtReminderCust);
                                // Cleared only after the DB call returns, so the static tables are
                                // empty for the next reminder.
                                dtTemp.clear();
                                dtReminderCust.clear();
                                cls_reminder_add.dtTempCust.clear();
                                exit();
                            } catch (Exception ex) {

                            }
                        }
                    };

                  AlertDialog confirmationDialog= new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT) .setPositiveButton(R.string.new_setup_comm_yes,listener)
                        .setMessage(R.string.save_reminder_past_date).
                        setNegativeButton(R.string.new_setup_comm_no, null).setTitle(R.string.cls_sfms_confirmation).create();
                    confirmationDialog.show();
                }
                else
                {
                    saveRemindertoTempDt();
                    if (strUpdateMode.equals("K"))
                        DB.updateTxnReminder(strTxnNo, dtTemp, dtReminderCust);
                    else
                        DB.saveTxnReminder(dtTemp,dtReminderCust);
                    dtTemp.clear();
                    dtReminderCust.clear();
                    cls_reminder_add.dtTempCust.clear();
                    exit();
                }

            }

            catch (ParseException e) {
                // Failures are only printed; the activity stays open and the staged data is kept.
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

}
