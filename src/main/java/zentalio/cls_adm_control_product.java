/*
 * Admin screen for the product list controls: which columns the product lists show (detail,
 * discount, trade deal, stock level, UOM, batch, EAN) and the agency filter. Each is a 1/0 setup
 * value of TBL_MST_SETUP under the codes of cls_adm_db.updateControlPrd, loaded through
 * cls_variable and saved through db.updateSetupTable like the other control screens.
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

public class cls_adm_control_product extends EPActivityBase {
    private cls_adm_db db;

    private static final String[] SETUP_CODES = { "prd_col_det", "prd_col_disc", "prd_col_trd_del", "prd_col_stk_lvl",
            "prd_col_uom", "prd_col_batch", "prd_col_ean", "prd_list_agency_filter" };
    private static final int[] CHECKBOXES = { R.id.adm_control_prd_chkDtl, R.id.adm_control_prd_chkDisc,
            R.id.adm_control_prd_chkTraDeal, R.id.adm_control_prd_chkStkLvl, R.id.adm_control_prd_chkUom,
            R.id.adm_control_prd_chkBatch, R.id.adm_control_prd_chkEan, R.id.adm_control_prd_chkAgency };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            db = EchoPlusApp.getInstance().getAdminDB();
            setContentView(R.layout.frm_adm_control_product);
            loadSetting();
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_adm_control_product.onCreate:" + ex.getMessage());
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
