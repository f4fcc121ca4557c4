/*
 * Builds the app's main menu screen. onCreate fills the MENU and DESC label arrays from string
 * resources, and SwitchAdapter pairs each index with the matching Imgid icon to draw an eleven-row
 * list; tapping a row launches a sub-screen for a result, or asks whether to exit. The options
 * menu adds backup, admin, update and start/end-day items: backup zips the database file, encodes
 * it in Base64 and uploads it, while update compares versions with the server and then downloads
 * and opens a package file on a worker thread. Both network paths call Authentication first, which
 * copies connection settings from cls_read_xml into static cls_properties fields before calling
 * the server. The database helpers share the crs field, and each one overwrites it with its latest
 * query result.
 */
package torsalio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import cor_compress.cls_compress;

import cyroza.cls_comsvr;
import cyroza.cls_properties;

import pridetor.cls_dialog;
import pridetor.menu.cls_topmenu;

import dramerio.cls_db;

import ralnoria.cls_backup;

import welrivel.cls_timer;

import bradelio.cls_read_xml;

import ep_next.com.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

import revamp.EPActivityBase;

import zentalio.cls_adm_main;

import lanlelio.cls_splash;

import dalravel.cls_cust;

import mivara.cls_mst_custplan_cal;

import lannovan.cls_prf_main;

import valnerex.cls_mst_product;

import briveno.cls_reminder_summary;

import lanvovan.cls_rpt_hdr;

import ixrelor.cls_rpt_summary2;

import pelvanex.cls_sync_tabs;

import solmevo.cls_txn_history;

import brirenix.cls_leave;

/**
 * Options items this class does not consume, including ids 5 and 6, fall through to
 * EPActivityBase.
 */
public class cls_menu extends EPActivityBase {
    /**
     * Header bar; its title must be set before create() is called in onCreate.
     */
    private cls_topmenu TopMenu;
    /**
     * Row labels. The index here is the list position, the DESC and Imgid index, and the case
     * number in the click handler, so all eleven slots must stay in the same order.
     */
    protected final String[] MENU = new String[11];
    /**
     * Static, so it is shared by every instance of this screen; each onCreate rewrites all eleven
     * entries with the current locale's strings.
     */
    protected static final String[] DESC = new String[11];
    /**
     * One icon per row in MENU order, from customer at 0 to exit at 10. Adding a row means growing
     * MENU, DESC and this array together and adding a click case.
     */
    private Integer[] Imgid = {R.drawable.customer_out,
            R.drawable.products_out,
            R.drawable.history_out,
            R.drawable.sync_out,
            R.drawable.report_out,
            R.drawable.summary_out,
            R.drawable.performance_out,
            R.drawable.preplan_out,
            R.drawable.leave_out,
            R.drawable.reminder,
            R.drawable.exit_out};

    /**
     * Admin password dialog, rebuilt on every ShowAdminPassword call; the button listeners read
     * this field to dismiss it.
     */
    private Dialog EditDialog;
    /**
     * Read once in onCreate and compared as an exact string, so a setting changed later is only
     * seen after the screen is created again.
     */
    private String strAdmPass = "";
    /**
     * These three are reassigned from the new dialog's views on each ShowAdminPassword call.
     */
    Button btnAdmBack;
    Button btnAdmDone;
    EditText txtPass;

    final int PICK1 = 1;
    final int PICK2 = 2;
    final int PICK3 = 3;
    final int PICK4 = 4;
    /**
     * Holds whichever query ran last among StartDayCheckOnOff, CheckTableForKIV and TableExists;
     * each call replaces the previous cursor.
     */
    Cursor crs = null;
    /**
     * Set to 1 when the start-day check returns true and to 0 otherwise, each time the options
     * menu is built.
     */
    private int intStartEndDay = 0;
    cls_backup objBackup;
    cls_properties commonproperties;
    /**
     * Becomes "S" only when DownloadNewVersion gets through fetch, write and installer launch
     * without an exception.
     */
    String UpdateStatus = null;
    String APKLocation = null;
    /**
     * Shared server client used by Authentication and DownloadNewVersion; UpdateSFA declares its
     * own local instance for the version check.
     */
    cls_comsvr objcomserver = new cls_comsvr();
    cls_read_xml objXML = new cls_read_xml();
    AlertDialog.Builder builder;
    /**
     * Result of the last Authentication call; overwritten on every call, and false after any
     * exception.
     */
    boolean blnPass = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        try {
            // The layout must be in place before any findViewById call below, or those lookups
            // find nothing.
            setContentView(R.layout.frm_mst_menu);
            registerForContextMenu(findViewById(R.id.frm_mst_menu));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            strAdmPass = cls_variable.retrieveSetupSettingValue("admin_password");

            //Top Menu
            TopMenu = new cls_topmenu(this);
            TopMenu.setTitle(getString(R.string.mnu_mainmenu_title));
            // The backup starts with the "Login" tag on the application context each time this
            // screen is created.
            objBackup = new cls_backup();
            objBackup.startBackup("Login", getApplicationContext());

            // The switch ties each index to one label resource, so reordering the cases reorders
            // the rows.
            for (int i = 0; i < MENU.length; i++) {
                switch (i) {
                    case 0:
                        MENU[i] = getString(R.string.mnu_mainmenu_menu_customer);
                        break;

                    case 1:
                        MENU[i] = getString(R.string.mnu_mainmenu_menu_product);
                        break;

                    case 2:
                        MENU[i] = getString(R.string.mnu_mainmenu_menu_history);
                        break;

                    case 3:
                        MENU[i] = getString(R.string.mnu_mainmenu_menu_sync);
                        break;

                    case 4:
                        MENU[i] = getString(R.string.mnu_mainmenu_menu_report);
                        break;

                    case 5:
                        MENU[i] = getString(R.string.mnu_mainmenu_menu_summary);
                        break;

                    case 6:
                        MENU[i] = getString(R.string.mnu_mainmenu_menu_performance);
                        break;

                    case 7:
                        MENU[i] = getString(R.string.mnu_mainmenu_menu_preplan);
                        break;

                    case 8:
                        MENU[i] = getString(R.string.mnu_mainmenu_menu_leave);
                        break;

                    case 9:
                        MENU[i] = getString(R.string.mnu_mainmenu_menu_reminder);
                        break;

                    case 10:
                        MENU[i] = getString(R.string.mnu_mainmenu_menu_exit);
                        break;

                }
            }

            // Bounded by MENU.length, which works only because DESC has the same eleven slots.
            for (int i = 0; i < MENU.length; i++) {
                switch (i) {
                    case 0:
                        DESC[i] = getString(R.string.mnu_mainmenu_desc_customer);
                        break;

                    case 1:
                        DESC[i] = getString(R.string.mnu_mainmenu_desc_product);
                        break;

                    case 2:
                        DESC[i] = getString(R.string.mnu_mainmenu_desc_history);
                        break;

                    case 3:
                        DESC[i] = getString(R.string.mnu_mainmenu_desc_sync);
                        break;

                    case 4:
                        DESC[i] = getString(R.string.mnu_mainmenu_desc_report);
                        break;

                    case 5:
                        DESC[i] = getString(R.string.mnu_mainmenu_desc_summary);
                        break;

                    case 6:
                        DESC[i] = getString(R.string.mnu_mainmenu_desc_performance);
                        break;

                    case 7:
                        DESC[i] = getString(R.string.mnu_mainmenu_desc_preplan);
                        break;

                    case 8:
                        DESC[i] = getString(R.string.mnu_mainmenu_desc_leave);
                        break;

                    case 9:
                        DESC[i] = getString(R.string.mnu_mainmenu_desc_reminder);
                        break;

                    case 10:
                        DESC[i] = getString(R.string.mnu_mainmenu_desc_exit);
                        break;

                }
            }

            TopMenu.create();
            final ListView menuList = (ListView) findViewById(R.id.menu);
            // The adapter reads MENU and DESC when rows are drawn, so both loops above must finish
            // first or the rows would show nulls.
            menuList.setAdapter(new SwitchAdapter(this));
            menuList.setDividerHeight(2);

            menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    // position is the row index, matching the MENU, DESC and Imgid slot for that
                    // row.
                    switch (position) {
                        case 0: //customer
                            Intent cust = new Intent(cls_menu.this, cls_cust.class);
                            // Every sub-screen is started with request code 1, and
                            // onActivityResult only forwards to the base class, so results are not
                            // told apart here.
                            cls_menu.this.startActivityForResult(cust, 1);
                            break;

                        case 1: // product
                            Intent product = new Intent(cls_menu.this, cls_mst_product.class);
                            cls_menu.this.startActivityForResult(product, 1);
                            break;

                        case 2: // sales hist
                            Intent sales = new Intent(cls_menu.this, cls_txn_history.class);
                            cls_menu.this.startActivityForResult(sales, 1);
                            break;

                        case 3: // sync
                            Intent sync = new Intent(cls_menu.this, cls_sync_tabs.class);
                            cls_menu.this.startActivityForResult(sync, 1);
                            break;

                        case 4: // report
                            Intent report = new Intent(cls_menu.this, cls_rpt_hdr.class);
                            cls_menu.this.startActivityForResult(report, 1);
                            break;

                        case 5: // summary
                            Intent summary = new Intent(cls_menu.this, cls_rpt_summary2.class);
                            cls_menu.this.startActivityForResult(summary, 1);
                            break;

                        case 6: // performance
                            Intent performance = new Intent(cls_menu.this, cls_prf_main.class);
                            cls_menu.this.startActivityForResult(performance, 1);
                            break;

                        case 7: //preplan
                            // When the pre_plan_lock setting is true, the planner stays closed and
                            // a warning is shown instead.
                            if (!cls_variable.retrieveLockSetting("pre_plan_lock")) {
                                Intent preplan = new Intent(cls_menu.this, cls_mst_custplan_cal.class);
                                cls_menu.this.startActivityForResult(preplan, 1);
                            } else {
                                cls_dialog.Warning(cls_menu.this, getString(R.string.security_preplan));
                            }

                            break;

                        case 8: // leave
                            Intent leave = new Intent(cls_menu.this, cls_leave.class);
                            cls_menu.this.startActivityForResult(leave, 1);
                            break;

                        case 9: // reminder
                            Intent reminder = new Intent(cls_menu.this, cls_reminder_summary.class);
                            cls_menu.this.startActivityForResult(reminder, 1);
                            break;

                        case 10: //logout
                            // The timer service is stopped as soon as the row is tapped, before
                            // the user answers the exit dialog.
                            stopService(new Intent(cls_menu.this, cls_timer.class));
                            ShowConfirmExitDialogBox();
                            break;

                        case 11: //logout
                            stopService(new Intent(cls_menu.this, cls_timer.class));
                            ShowConfirmExitDialogBox();
                            break;
                    }
                }
            });

        } catch (Exception ex) {
            // Any exception during setup skips the remaining steps and shows its message through
            // cls_dialog.Err.
            cls_dialog.Err(this, ex.getMessage());
        }
    }


    // Override onActivityResult(), which gets the result from the second activity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is inspected; every returning sub-screen lands here and goes straight to
        // the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Item ids 1 to 6 are the values switched on in onOptionsItemSelected. The titles are empty,
     * so only the icons tell the items apart.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuItem mnuMessaging = menu.add(0, 1, 0, "");
        MenuItem mnuReminder = menu.add(0, 2, 0, "");
        MenuItem mnuAdmin = menu.add(0, 3, 0, "");
        MenuItem mnuUpdate = menu.add(0, 4, 0, "");
        MenuItem mnuStartday = menu.add(0, 5, 0, "");
        MenuItem mnuEndday = menu.add(0, 6, 0, "");

        mnuMessaging.setIcon(cls_Utils.resizeImage(this, R.drawable.utility_out, 128, 128));
        mnuReminder.setIcon(cls_Utils.resizeImage(this, R.drawable.reminder_out, 128, 128));
        mnuAdmin.setIcon(cls_Utils.resizeImage(this, R.drawable.admin_out, 128, 128));
        mnuUpdate.setIcon(cls_Utils.resizeImage(this, R.drawable.update_out, 128, 128));
        mnuStartday.setIcon(cls_Utils.resizeImage(this, R.drawable.startday_out, 128, 128));
        mnuEndday.setIcon(cls_Utils.resizeImage(this, R.drawable.endday_out, 128, 128));

        // These 100 by 60 icons replace the 128 by 128 ones set just above, so they are the ones
        // shown.
        mnuMessaging.setIcon(cls_Utils.resizeImage(this, R.drawable.utility_out, 100, 60));
        mnuReminder.setIcon(cls_Utils.resizeImage(this, R.drawable.reminder_out, 100, 60));
        mnuAdmin.setIcon(cls_Utils.resizeImage(this, R.drawable.admin_out, 100, 60));
        mnuUpdate.setIcon(cls_Utils.resizeImage(this, R.drawable.update_out, 100, 60));
        mnuStartday.setIcon(cls_Utils.resizeImage(this, R.drawable.startday_out, 100, 60));
        mnuEndday.setIcon(cls_Utils.resizeImage(this, R.drawable.endday_out, 100, 60));

        // The update item gets numeric shortcut '3' even though its id is 4; shortcuts and ids are
        // independent.
        mnuMessaging.setShortcut('1', 'm');
        mnuReminder.setShortcut('2', 'r');
        mnuUpdate.setShortcut('3', 'u');
        mnuAdmin.setShortcut('4', 'a');

        // A true result disables both the start-day and end-day items; otherwise both stay
        // enabled.
        if (StartDayCheckOnOff()) {
            intStartEndDay = 1;
            mnuStartday.setEnabled(false);
            mnuEndday.setEnabled(false);
        } else {
            intStartEndDay = 0;
            mnuStartday.setEnabled(true);
            mnuEndday.setEnabled(true);
        }

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 1 runs the backup upload, id 2 is consumed with no action, id 3 opens admin and id 4
        // checks for updates.
        switch (item.getItemId()) {

            case 1:
                Backup_Database_Click();
                return true;

            case 2:
                return true;

            case 3:
                ShowAdminPassword ();
                return true;
            case 4:
                // The version_value string resource is parsed as a float here, outside UpdateSFA's
                // try block, so a non-numeric value throws in this handler.
                UpdateSFA (Float.parseFloat(getResources().getString(R.string.version_value)));
                return true;

            default:
                return super.onOptionsItemSelected(item); //all other menu items are handled by the base class
        }
    }

    /**
     * Returns true only when the cursor holds exactly one row; any other row count, or any
     * exception, gives false.
     */
    private boolean StartDayCheckOnOff() {
        String strSQL = "";
        int intResult;
        boolean blnExist = true;

        cls_db objDB = new cls_db();
        try {
            strSQL = "SELECT count(*) FROM TBL_MST_SETUP WHERE disable_start_day = '1'"; //check if disable day tick
            crs = objDB.query(strSQL);
            // getCount is the number of rows the cursor returned, not the value the COUNT(*)
            // column holds.
            intResult = crs.getCount();

            if (intResult != 1) { //1: disable
                blnExist = false;

            }

            return blnExist;

        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns false for a missing table or for TBL_TXN_DAILY_TIME_SUMM, and otherwise true when
     * the status-K query returns any row.
     */
    private boolean CheckTableForKIV(String strTableName) {

        cls_db objDB = new cls_db();
        try {

            if (TableExists(strTableName) <= 0 || strTableName.equals("TBL_TXN_DAILY_TIME_SUMM")) {
                return false;
            }

            // The table name is joined straight into the SQL text, so callers must pass a bare
            // table name.
            crs = objDB.query("SELECT COUNT(*) FROM " + strTableName + " WHERE txn_status = 'K'");

            return crs.getCount() > 0;

        } catch (Exception ex) {
            cls_dialog.Err(this, "frmMain.ConvertKIV : " + ex.getMessage());
            return false;
        }
    }

    /**
     * Resets every row whose txn_status is not C, X or S to P; for example a row at K becomes P,
     * while a row at C stays C. Missing tables and the daily time summary table are skipped.
     */
    private void ConvertKIV(String strTableName) {

        cls_db objDB = new cls_db();
        try {

            if (TableExists(strTableName) <= 0 || strTableName.equals("TBL_TXN_DAILY_TIME_SUMM")) {
                return;
            }

            //convert
            objDB.query("UPDATE " + strTableName + " SET txn_status = 'P' WHERE txn_status NOT IN ('C', 'X', 'S')");

        } catch (Exception ex) {
            cls_dialog.Err(this, "frmMain.ConvertKIV : " + ex.getMessage());
        }
    }

    /**
     * Returns the cursor row count for the schema lookup; after an error it shows a dialog and
     * returns 0. Callers treat any value of 0 or less as a missing table.
     */
    public int TableExists(String strTable) {
        cls_db objDB = new cls_db();
        int intResult = 0;
        try {

            crs = objDB.query("SELECT count(*) FROM INFORMATION_SCHEMA.TABLES where TABLE_NAME = '" + strTable + "'");
            intResult = crs.getCount();

        } catch (Exception ex) {
            cls_dialog.Err(this, "drameRio.cls.TableExists : " + ex.getMessage());
        }

        return intResult;
    }

    /**
     * Selects table names with category T whose sync_operation is not D. The finally block closes
     * objDB once the query call returns, before the caller reads the cursor.
     */
    private Cursor GetUploadList() {
        cls_db objDB = new cls_db();
        try {
            String strSQL = "SELECT table_name FROM TBL_ADM_MASTER_LIST_ANDROID WHERE sync_operation <> 'D' AND category = 'T'";
            objDB.open();
            return objDB.query(strSQL);

        } finally {
            objDB.close();

        }
    }

    /**
     * Shows a progress dialog on the UI thread and runs the download on a new thread, so the
     * network call stays off the main thread.
     */
    private void SpinProgress() {

        final android.app.ProgressDialog pd = android.app.ProgressDialog.show(this, getString(R.string.upd_ver_upd), getString(R.string.upd_ver_downloading));
        new Thread() {
            public void run() {

                try {
                    DownloadNewVersion();
                } catch (Exception e) {
                    Log.e("tag", e.getMessage());
                }
                // Sits after the try/catch, so the dialog closes whether the download succeeded or
                // its exception was caught.
                pd.dismiss();
            }
        }.start();
    }

    /**
     * Authenticates, asks the server whether a version newer than CurrVersion exists, and, if so,
     * asks the user before downloading; any exception shows its message.
     */
    private void UpdateSFA(Float CurrVersion) {
        try {

            if (!Authentication()) {
                cls_dialog.Warning(this, getResources().getString(R.string.strAuthenticationFailed));
                return;
            }

            cls_comsvr objcomserver = new cls_comsvr();

            // True means the server reports an update for the given current version; false leads
            // to the up-to-date message.
            boolean HasNewVersion = objcomserver.GetVersionSFA(CurrVersion);

            if (HasNewVersion) {

                builder = new AlertDialog.Builder(this); //Alert Dialog
                builder.setMessage("SFA detected new updates. Do you want to download it?") //The text you want to show
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // The download starts only after the confirm dialog is dismissed;
                                // Cancel just closes the dialog.
                                SpinProgress();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }
                        });
                builder.show(); //show up the dialog

            } else {
                cls_dialog.Info(this, "Current version is up to date");
            }

        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        }
    }

    /**
     * Clears any old package file, makes sure the Patch folder exists, fetches the bytes, writes
     * them, and opens the package installer on the written file.
     */
    private void DownloadNewVersion() { //Updating Version

        // The path is built from the external storage root and ends with a trailing slash.
        APKLocation = Environment.getExternalStorageDirectory() + "/Patch/ep_next.apk/";

        if (new File(APKLocation).exists()) {
            new File(APKLocation).delete();
        }
        // mkdir creates one level only and returns false when the folder already exists; that
        // result is not checked.
        File file = new File("/sdcard/Patch");
        file.mkdir();

        byte[] Result;
        try {
            Result = objcomserver.GetUpdate_WebMethod("SFA", new File(APKLocation));
            // Opened in append mode. Because the old file was deleted above, the write still
            // starts from an empty file.
            FileOutputStream os = new FileOutputStream(APKLocation, true);
            os.write(Result);
            os.close();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file:///sdcard/Patch/ep_next.apk"), "application/vnd.android.package-archive");
            startActivity(intent);

            // Set only after the write and the installer launch both succeed; any of the three
            // caught exceptions skips this line.
            UpdateStatus = "S";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        // Putting the literal first keeps this check working while UpdateStatus is still null.
        if (!"S".equals(UpdateStatus)) {
            cls_dialog.Err(this, "Patch download failed");
        }

    }

    /**
     * Backs the list with MENU, so the adapter reports eleven rows, and draws each row from the
     * custom layout instead of the simple item passed to super.
     */
    class SwitchAdapter extends ArrayAdapter<String> {
        Activity context;

        SwitchAdapter(Activity context) {
            super(context, android.R.layout.simple_list_item_1, MENU);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // A recycled row is reused as is; only a null convertView is inflated fresh, and the
            // three fields below are refilled either way.
            if (row == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                row = inflater.inflate(R.layout.frm_mst_menu_custom_list_item, null);
            }
            String menu_title = MENU[position];
            String menu_desc = DESC[position];
            // All three arrays are read at the same position, so a shorter DESC or Imgid would
            // throw here.
            int menu_picture = Imgid[position];
            TextView lblmenu = (TextView) row.findViewById(R.id.lbl_menu);
            TextView lblMenuDesc = (TextView) row.findViewById(R.id.lbl_menu_desc);
            ImageView imgmenu = (ImageView) row.findViewById(R.id.img_menu);
            lblmenu.setText(menu_title);
            lblMenuDesc.setText(menu_desc);
            imgmenu.setImageResource(menu_picture);

            return row;
        }
    }

    //Override the backkey function to confirm the exit of this activity
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit confirmation instead of leaving, and returning true consumes the
        // key.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            ShowConfirmExitDialogBox();
            return (true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Calls finish before the base onDestroy.
     */
    public void onDestroy() {
        super.finish();
        super.onDestroy();

    }

    /**
     * Sets RESULT_OK for whichever activity started this one, then finishes it.
     */
    public void ExitApp() {
        this.setResult(RESULT_OK);
        super.onDestroy();
        finish();
    }

    /**
     * Yes stops the timer service and calls ExitApp; Cancel closes the dialog and leaves the
     * screen open.
     */
    private void ShowConfirmExitDialogBox() {
        AlertDialog ConfirmDialogBox = new AlertDialog.Builder(this)
                .setTitle("Warning")
                .setMessage(R.string.mnu_msg_exit)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        stopService(new Intent(cls_menu.this, cls_timer.class));
                        ExitApp();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();
        ConfirmDialogBox.show();
    }

    // admin password menu
    private void ShowAdminPassword () {

        EditDialog = new Dialog(this, R.style.dialog);
        EditDialog.setContentView(R.layout.frm_adm_password);

        btnAdmDone = (Button) EditDialog.findViewById(R.id.frm_amd_password_login);
        btnAdmBack = (Button) EditDialog.findViewById(R.id.frm_amd_password_back);
        txtPass = (EditText) EditDialog.findViewById(R.id.frm_adm_password_txtPass);

        btnAdmBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                EditDialog.dismiss();

            }
        });

        btnAdmDone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // An exact, case-sensitive match against strAdmPass. For example, "Admin" does not
                // match "admin", and empty input matches an empty stored password.
                if (txtPass.getText().toString().equals(strAdmPass)) {
                    Intent adm = new Intent(cls_menu.this, cls_adm_main.class);
                    cls_menu.this.startActivityForResult(adm, 1);
                    // The dialog closes only on a match; a wrong password leaves it open and shows
                    // a short toast.
                    EditDialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "Invalid Password",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (cls_splash.blnIsAdmin) {
            Intent adm = new Intent(cls_menu.this, cls_adm_main.class);
            cls_menu.this.startActivityForResult(adm, 1);
        } else {
            EditDialog.show();
        }
    }

    /**
     * Copies the URL, sales rep code, mobile id and password into the static cls_properties
     * fields, then asks the server; any exception gives false, so a null is never returned.
     */
    private Boolean Authentication() {

        try {
            // connect to webservice start
            cls_properties.URL = cls_read_xml.AuthURL();
            cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
            cls_properties.strMobileCode = cls_read_xml.MobileID();
            cls_properties.strMobilePwd = cls_read_xml.Pwd();

            blnPass = objcomserver.Authentication();

            //webservice connection end
        } catch (Exception e) {
            e.printStackTrace();
            blnPass = false;
        }
        return blnPass;
    }

    /**
     * Zips the database file at /sdcard/<DB_NAME>, reads the archive into memory, Base64-encodes
     * it, and uploads it only after authentication passes. The zip and encoding happen before the
     * authentication check.
     */
    private void Backup_Database_Click() {
        try {

            String dbName = cls_variable.DB_NAME;
            String XMLPath = "/sdcard/" + cls_variable.DB_NAME;
            String ZIPPath = "/sdcard/" + cls_variable.DB_NAME + ".zip";

            String[] files = {XMLPath};
            cls_compress zippit = new cls_compress(files, ZIPPath);
            zippit.zip();

            byte[] zipbyte = ZipByteArray(ZIPPath);
            // This is the raw archive length, not the encoded length; Base64 turns every 3 bytes
            // into 4 characters, and DEFAULT also adds line breaks.
            int byteLength = zipbyte.length;
            String B64Strzip = Base64.encodeToString(zipbyte, Base64.DEFAULT);

            if (Authentication().equals(true)) {
                // send the zipped database to the web service
                String result = cls_comsvr.UploadDB(B64Strzip, byteLength, "SEND_DB", "", "");
                boolean isNull = result.equals(null);

                // An empty reply shows an error dialog, exactly "Done" shows the success message,
                // and any other reply shows nothing.
                if (result.equals("") | isNull) {
                    cls_dialog.Err(this, result.toString());
                } else if (result.equals("Done")) {
                    cls_dialog.Info(this, "Database Uploaded");
                }

            } else {
                cls_dialog.Info(this, getString(R.string.strAuthenticationFailed));
            }

        } catch (Exception ex) {
            cls_dialog.Err(this, ex.getMessage());
        }

    }


    /**
     * Reads a whole file into an array sized to its length and refuses files longer than
     * Integer.MAX_VALUE. On an IOException it reports through cls_dialog.Err with a null context
     * and returns whatever bytes holds at that point.
     */
    private static byte[] ZipByteArray(String ZipPath) {
        byte[] bytes = null;
        try {
            File file = new File(ZipPath);
            InputStream is = new FileInputStream(file);

            // Get the size of the file
            long length = file.length();

            // You cannot create an array using a long type.
            // It needs to be an int type.
            // Before converting to an int type, check
            // to ensure that file is not larger than Integer.MAX_VALUE.
            if (length > Integer.MAX_VALUE) {
                // File is too large
                throw new IOException("The file is too big");
            }

            // Create the byte array to hold the data
            bytes = new byte[(int) length];

            // Read in the bytes
            int offset = 0;
            int numRead = 0;
            while (offset < bytes.length) {
                // read may return fewer bytes than asked for, so the loop advances offset. For
                // example, a 10000-byte file might come back as 8192 bytes and then 1808.
                numRead = is.read(bytes, offset, bytes.length - offset);
                // A negative count marks end of stream, which ends the loop early; the offset
                // check below then raises the incomplete-read error.
                if (numRead < 0) {
                    break;
                }
                offset += numRead;
            }

            // Ensure all the bytes have been read in
            if (offset < bytes.length) {
                throw new IOException("The file was not completely read: " + file.getName());
            }

            // Reached only when the whole file was read; the throws above skip this close.
            is.close();

        } catch (IOException e) {
            // A null context is passed here because this static method has no activity to show the
            // error with.
            cls_dialog.Err(null, e.getMessage());
        }

        return bytes;
    }


}
