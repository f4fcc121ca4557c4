/*
 * Admin screen with one checkbox that decides whether mss_mandatory is on. loadSetting ticks the
 * box when the stored lock setting is true. The Save menu item writes the checkbox state back
 * through db.updateSetupTable as the text 1 or 0.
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
import android.widget.CheckBox;

import app.EchoPlusApp;

import fenneto.cls_adm_db;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import ep_next.com.R;

import java.util.HashMap;

import revamp.EPActivityBase;

public class cls_adm_control_mss  extends EPActivityBase {
    AlertDialog.Builder builder;
    AlertDialog alert;
    private cls_adm_db db;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try{
            db = EchoPlusApp.getInstance().getAdminDB();
            setContentView(R.layout.frm_adm_control_mss);
            // Runs after setContentView so that the checkbox exists; any exception in this block
            // only shows an error dialog.
            loadSetting();
        }catch (Exception ex)
        {
            cls_dialog.Err(this,ex.getMessage());
        }
    }
     
    public void loadSetting()
    {
    	
    	CheckBox chkMss = (CheckBox) findViewById(R.id.control_mss_mandatory);
    	
    	// Only a true setting changes the box; otherwise it keeps the state defined in the layout.
    	if(cls_variable.retrieveLockSetting("mss_mandatory"))
    		chkMss.setChecked(true);
       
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
    
    /**
     * Home closes the screen, the menu entry passes control to cls_adm_main.loadMenu, and save
     * stores the checkbox state.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        	case android.R.id.home:
        		finish();
        		return true;
            case R.id.adm_menu:
            	cls_adm_main.loadMenu(this,true);
                return true;
            case R.id.adm_save:
            	SaveRecord();
                return true;
            default:
            	return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Maps the checkbox state to the stored digits: checked gives 1 and unchecked gives 0.
     */
    private int setValue(Boolean value)
    {
    	if(value)
    		return 1;
    	else
    		return 0;
    }

    private void SaveRecord()
    {
        CheckBox chkMss = (CheckBox) findViewById(R.id.control_mss_mandatory);

        HashMap<String, String> mapSetup = new HashMap<String, String>();
        // For example, a ticked box stores the string 1 under mss_mandatory, and the map holds
        // only this one key.
        mapSetup.put("mss_mandatory", String.valueOf(setValue(chkMss.isChecked())));


        // The result of updateSetupTable alone selects the saved message or the error message.
        if (db.updateSetupTable(mapSetup)) {
            cls_dialog.Info(this,getString(R.string.strRecordHasBeenSave));

        }
        else {
            cls_dialog.Err(this,getString(R.string.strRecordHasError));

        }
    }


}
