/*
 * Admin screen for the signature controls: whether a transaction (IFC, sales order, goods return,
 * field activity, MSS, collection, visit, sampling) asks for the customer's signature. Each is a
 * 1/0 setup value of TBL_MST_SETUP under the codes of cls_adm_db.updateSign, loaded through
 * cls_variable and saved through db.updateSetupTable like the control screens.
 */
package zentalio;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;

import app.EchoPlusApp;

import fenneto.cls_adm_db;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import ep_next.com.R;

import java.util.HashMap;

import revamp.EPActivityBase;

public class cls_adm_sign extends EPActivityBase {
    private cls_adm_db db;

    private static final String[] SETUP_CODES = { "sig_drc", "sig_so", "sig_ret", "sig_sfms", "sig_mss", "sig_coll",
            "sig_visit", "sig_smpl" };
    private static final int[] CHECKBOXES = { R.id.adm_sign_chkIfc, R.id.adm_sign_chkSo, R.id.adm_sign_chkGrtn,
            R.id.adm_sign_chkFact, R.id.adm_sign_chkMss, R.id.adm_sign_chkColl, R.id.adm_sign_chkVisit,
            R.id.adm_sign_chkSmpl };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            db = EchoPlusApp.getInstance().getAdminDB();
            setContentView(R.layout.frm_adm_sign);
            loadSetting();
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_adm_sign.onCreate:" + ex.getMessage());
        }
    }

    public void loadSetting() {
        for (int i = 0; i < SETUP_CODES.length; i++) {
            ((CheckBox) findViewById(CHECKBOXES[i])).setChecked(cls_variable.retrieveLockSetting(SETUP_CODES[i]));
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
        for (int i = 0; i < SETUP_CODES.length; i++) {
            mapSetup.put(SETUP_CODES[i], ((CheckBox) findViewById(CHECKBOXES[i])).isChecked() ? "1" : "0");
        }
        if (db.updateSetupTable(mapSetup)) {
            cls_dialog.Info(this, getString(R.string.strRecordHasBeenSave));
        } else {
            cls_dialog.Err(this, getString(R.string.strRecordHasError));
        }
    }
}
