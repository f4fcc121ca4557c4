/*
 * Admin screen that shows four logging and crash-report checkboxes, fills them from stored lock
 * settings and writes them back to the admin database. onCreate gets the shared admin database
 * from the application, inflates the layout and then calls loadSetting. The options menu routes
 * the save item to saveRecord. saveRecord reads the same four boxes by id, turns each into "1" or
 * "0" under the key it was loaded from, and passes the whole map to updateSetupTable in one call.
 */
package zentalio;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.CheckBox;

import app.EchoPlusApp;

import fenneto.cls_adm_db;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import ep_next.com.R;

import java.util.HashMap;

import revamp.EPActivityBase;

public class cls_adm_sec_application extends EPActivityBase {
    /**
     * Set in onCreate from the application singleton; saveRecord needs it to write the map.
     */
    private cls_adm_db db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception from getting the database, inflating the layout or loading settings is
        // shown in an error dialog instead of ending the activity.
        try {
            db = EchoPlusApp.getInstance().getAdminDB();
            setContentView(R.layout.frm_adm_security_application);
            loadSetting();
        } catch (Exception ex) {
            cls_dialog.Err(this, ex.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.adm_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.adm_save:
                saveRecord();
                return true;
            case R.id.adm_menu:
                cls_adm_main.loadMenu(this, true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Turns a checkbox state into the form kept in the setup table. For example, true gives 1,
     * which saveRecord stores as the string "1".
     */
    private int setValue(Boolean value){
        if (value)
            return 1;
        else
            return 0;
    }

    public void loadSetting() {
        CheckBox chkEnableLoger = (CheckBox) findViewById(R.id.frm_adm_enable_logger);
        CheckBox chkEnableCrashReport = (CheckBox) findViewById(R.id.frm_adm_enable_crash_report);
        CheckBox chkSendCrashLog = (CheckBox) findViewById(R.id.frm_adm_send_crash_log);
        CheckBox chkAutoUploadCrashReport = (CheckBox) findViewById(R.id.frm_adm_auto_upload_crash_report);


        // Boxes are only ever ticked here, never cleared, so a false setting leaves each box in
        // the state the layout gives it.
        if (cls_variable.retrieveLockSetting("enable_logger"))
            chkEnableLoger.setChecked(true);

        if (cls_variable.retrieveLockSetting("enable_crash_report"))
            chkEnableCrashReport.setChecked(true);

        if (cls_variable.retrieveLockSetting("send_crash_log"))
            chkSendCrashLog.setChecked(true);

        if (cls_variable.retrieveLockSetting("auto_upload_crash"))
            chkAutoUploadCrashReport.setChecked(true);

    }

    private void saveRecord() {
        CheckBox chkEnableLoger = (CheckBox) findViewById(R.id.frm_adm_enable_logger);
        CheckBox chkEnableCrashReport = (CheckBox) findViewById(R.id.frm_adm_enable_crash_report);
        CheckBox chkSendCrashLog = (CheckBox) findViewById(R.id.frm_adm_send_crash_log);
        CheckBox chkAutoUploadCrashReport = (CheckBox) findViewById(R.id.frm_adm_auto_upload_crash_report);

        HashMap<String, String> mapSetup = new HashMap<String, String>();

        mapSetup.put("enable_logger", String.valueOf(setValue(chkEnableLoger.isChecked())));
        mapSetup.put("enable_crash_report", String.valueOf(setValue(chkEnableCrashReport.isChecked())));
        mapSetup.put("send_crash_log", String.valueOf(setValue(chkSendCrashLog.isChecked())));
        mapSetup.put("auto_upload_crash", String.valueOf(setValue(chkAutoUploadCrashReport.isChecked())));

        // The dialog shown depends only on the boolean that updateSetupTable returns for the whole
        // map.
        if (db.updateSetupTable(mapSetup)) {
            cls_dialog.Info(this,getString(R.string.strRecordHasBeenSave));
        } else {
            cls_dialog.Err(this,getString(R.string.strRecordHasError));
        }
    }
}
