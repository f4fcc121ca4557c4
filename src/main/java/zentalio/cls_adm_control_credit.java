/*
 * Admin screen for the credit control settings: discount, minimum amount, tax label and tax.
 * loadSetting copies the four stored setup values into edit fields. The Save menu item gathers the
 * field text into a key-to-text map that db.updateSetupTable writes back. Both places must use the
 * same four keys, or saved values will not reappear on the next load.
 */
package zentalio;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import app.EchoPlusApp;

import fenneto.cls_adm_db;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import ep_next.com.R;

import java.util.HashMap;

import revamp.EPActivityBase;

public class cls_adm_control_credit  extends EPActivityBase {
    AlertDialog.Builder builder;
    AlertDialog alert;
    private cls_adm_db db;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // The admin database is fetched before the layout is set. If that step, the layout or
            // the loading throws, an error dialog is shown and db may stay null.
            db = EchoPlusApp.getInstance().getAdminDB();
            setContentView(R.layout.frm_adm_control_credit);
            loadSetting();
        }catch (Exception ex)
        {
            cls_dialog.Err(this,ex.getMessage());
        }
    }
     
    /**
     * Expects setContentView to have run already, since every field is looked up by id in the
     * current layout.
     */
    public void loadSetting()
    {
        EditText txtDisc = (EditText) findViewById(R.id.adm_control_crd_disc);
        EditText txtMinAmt = (EditText) findViewById(R.id.adm_control_crd_minAmt);
        EditText txtTaxLabel = (EditText) findViewById(R.id.adm_control_crd_taxLbl);
        EditText txtTax = (EditText) findViewById(R.id.adm_control_crd_tax);
       
       
        txtDisc.setText(cls_variable.retrieveSetupSettingValue("crd_disc"));
        txtMinAmt.setText(cls_variable.retrieveSetupSettingValue("crd_min_amt"));
        txtTaxLabel.setText(cls_variable.retrieveSetupSettingValue("crd_tax_label"));
        txtTax.setText(cls_variable.retrieveSetupSettingValue("crd_tax"));
        
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.adm_menu, menu);
	    return true;
	}
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        switch (item.getItemId()) {

        }

        return super.onContextItemSelected(item);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        	case android.R.id.home:
        		finish();
        		return true;
            case R.id.adm_menu:
            	cls_adm_main.loadMenu(this,true);
                return true;
            // Save writes immediately with no confirmation step; home and the menu entry are the
            // other adm_menu items.
            case R.id.adm_save:            	
            	SaveRecord();
                return true;
            default:
            	return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reads the fields again at save time, so any edits made since loading are what gets stored.
     */
    private void SaveRecord()
    {
        EditText txtDisc = (EditText) findViewById(R.id.adm_control_crd_disc);
        EditText txtMinAmt = (EditText) findViewById(R.id.adm_control_crd_minAmt);
        EditText txtTaxLabel = (EditText) findViewById(R.id.adm_control_crd_taxLbl);
        EditText txtTax = (EditText) findViewById(R.id.adm_control_crd_tax);

        // Values go in as raw text with no number check, so an empty field is saved as an empty
        // string.
        HashMap<String, String> mapSetup = new HashMap<String, String>();
        mapSetup.put("crd_disc", txtDisc.getText().toString());
        mapSetup.put("crd_min_amt", txtMinAmt.getText().toString());
        mapSetup.put("crd_tax_label", txtTaxLabel.getText().toString() );
        mapSetup.put("crd_tax", txtTax.getText().toString());

        // The boolean from updateSetupTable alone chooses between the success and error dialogs,
        // each of which uses a string resource.
        if (db.updateSetupTable(mapSetup)) {
            cls_dialog.Info(this,getString(R.string.strRecordHasBeenSave));            
        }
        else {
            cls_dialog.Err(this,getString(R.string.strRecordHasError));

        }
    }
}
