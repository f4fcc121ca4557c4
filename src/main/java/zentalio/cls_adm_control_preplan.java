/*
 * Admin screen for the pre-plan controls: the locks on a plan's department, contact, product
 * group, MSS, field activity and free text (plan_*_lock, read by mivara.cls_mst_custplan_addon),
 * the days a visit must be planned in advance (plan_adv_days) and the weekdays on which no plan
 * may fall (plan_day, their names joined by ";", read by the preplan screens). All are setup
 * values of TBL_MST_SETUP under the codes of cls_adm_db.updateControlPlan, saved through
 * db.updateSetupTable like the other control screens.
 */
package zentalio;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;

import app.EchoPlusApp;

import fenneto.cls_adm_db;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import ep_next.com.R;

import java.util.HashMap;

import revamp.EPActivityBase;

public class cls_adm_control_preplan extends EPActivityBase {
    private cls_adm_db db;

    private static final String[] LOCK_CODES = { "plan_dept_lock", "plan_cont_lock", "plan_prdgrp_lock", "plan_mss_lock",
            "plan_fact_lock", "plan_freetxt_lock" };
    private static final int[] LOCK_CHECKBOXES = { R.id.adm_control_plan_chkDept, R.id.adm_control_plan_chkCont,
            R.id.adm_control_plan_chkPrdGrp, R.id.adm_control_plan_chkMss, R.id.adm_control_plan_chkFact,
            R.id.adm_control_plan_chkFreeTxt };
    private static final String[] DAYS = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
    private static final int[] DAY_CHECKBOXES = { R.id.adm_control_plan_chkSun, R.id.adm_control_plan_chkMon,
            R.id.adm_control_plan_chkTue, R.id.adm_control_plan_chkWed, R.id.adm_control_plan_chkThu,
            R.id.adm_control_plan_chkFri, R.id.adm_control_plan_chkSat };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            db = EchoPlusApp.getInstance().getAdminDB();
            setContentView(R.layout.frm_adm_control_preplan);
            loadSetting();
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_adm_control_preplan.onCreate:" + ex.getMessage());
        }
    }

    public void loadSetting() {
        for (int i = 0; i < LOCK_CODES.length; i++) {
            ((CheckBox) findViewById(LOCK_CHECKBOXES[i])).setChecked(cls_variable.retrieveLockSetting(LOCK_CODES[i]));
        }
        ((EditText) findViewById(R.id.adm_control_plan_txtAdvDays)).setText(cls_variable.retrieveSetupSettingValue("plan_adv_days"));
        String strDays = cls_variable.retrieveSetupSettingValue("plan_day");
        for (int i = 0; i < DAYS.length; i++) {
            ((CheckBox) findViewById(DAY_CHECKBOXES[i])).setChecked(strDays.contains(DAYS[i]));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.adm_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.adm_menu:
                cls_adm_main.loadMenu(this, true);
                return true;
            case R.id.adm_save:
                SaveRecord();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void SaveRecord() {
        HashMap<String, String> mapSetup = new HashMap<String, String>();
        for (int i = 0; i < LOCK_CODES.length; i++) {
            mapSetup.put(LOCK_CODES[i], ((CheckBox) findViewById(LOCK_CHECKBOXES[i])).isChecked() ? "1" : "0");
        }
        // an empty value means no advance days, as the preplan screens read it
        mapSetup.put("plan_adv_days", ((EditText) findViewById(R.id.adm_control_plan_txtAdvDays)).getText().toString().trim());
        StringBuilder sbDays = new StringBuilder();
        for (int i = 0; i < DAYS.length; i++) {
            if (((CheckBox) findViewById(DAY_CHECKBOXES[i])).isChecked()) {
                sbDays.append(sbDays.length() > 0 ? ";" : "").append(DAYS[i]);
            }
        }
        mapSetup.put("plan_day", sbDays.toString());
        if (db.updateSetupTable(mapSetup)) {
            cls_dialog.Info(this, getString(R.string.strRecordHasBeenSave));
        } else {
            cls_dialog.Err(this, getString(R.string.strRecordHasError));
        }
    }
}
