/*
 * Loads the stored user id, password and sales rep code into a form and saves edited values as the
 * local login setup. onCreate fills the fields from the first settings row and builds the top menu
 * title bar. The save option trims the inputs, checks the password rule, length and reuse, then
 * writes the setup and password history. On success, a non-cancellable dialog sends the user to
 * the login screen.
 */
package zentalio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import app.EchoPlusApp;

import fenneto.cls_adm_db;

import pridetor.cls_dialog;
import pridetor.menu.cls_topmenu;

import dramerio.cls_scripter;

import ralnoria.cls_mst_validation;

import ep_next.com.R;

import java.util.Locale;

import revamp.EPActivityBase;

import torsalio.cls_login;

public class cls_adm_pwd_setup extends EPActivityBase implements AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener{
	private cls_adm_db db;
	AlertDialog.Builder builder;
	Button btnScripter;
	cls_scripter clsScripter;
	AlertDialog alert;
	protected Spinner spnLanguage;
	Locale locale;
	/**
	 * Top title bar built in onCreate after the fields are loaded.
	 */
	private cls_topmenu TopMenu;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			db = EchoPlusApp.getInstance().getAdminDB();
			setContentView(R.layout.frm_adm_pwd_setup);
			clsScripter = new cls_scripter();
			
			// Runs before the title bar is created, so an exception while loading leaves the title
			// bar unbuilt and shows an error dialog.
			loadSetting();
			TopMenu = new cls_topmenu(this);
			TopMenu.setTitle(getString(R.string.frm_login_password_setup));
			TopMenu.create();
		}catch(Exception ex){
			cls_dialog.Err(this,ex.getMessage());
		}
	}
	/**
	 * Copies the saved credentials into the form so that saving without edits writes back the same
	 * values.
	 */
	public void loadSetting(){
		Cursor dt = db.getLocalSettings();

		EditText txtUID=(EditText)findViewById(R.id.frm_adm_setup_txtUserId);
		EditText txtPwd=(EditText)findViewById(R.id.frm_adm_setup_txtPwd);
		EditText txtSrCode=(EditText)findViewById(R.id.frm_adm_setup_txtSalesrepCode);
		Spinner spinner=(Spinner)findViewById(R.id.frm_adm_setup_cmbPrinter);
		
		// Only the first row of the settings cursor is read; with no rows the fields keep their
		// layout defaults.
		if (dt.moveToFirst())
		{			
			txtUID.setText(dt.getString(dt.getColumnIndex("user_id")));			
			txtPwd.setText(dt.getString(dt.getColumnIndex("password")));
			txtSrCode.setText(dt.getString(dt.getColumnIndex("salesrep_code")));
		}
		// Closes the cursor on both paths, since it is closed after the if.
		dt.close();
	}
	// adm menu
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.adm_menu, menu);
		// Hides the admin menu item, so only home and save act here.
		menu.findItem(R.id.adm_menu).setVisible(false);
		return true;
	}

	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		int itemId = item.getItemId();
		return super.onContextItemSelected(item);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				 return true;
			case R.id.adm_save:
				SaveRecord();
				 return true;
	    	default:
	            return super.onOptionsItemSelected(item);
	    }
	}

	/**
	 * Every value is trimmed before it is checked and written, so the stored values carry no
	 * leading or trailing spaces.
	 */
	private void SaveRecord() {

		final Context tmpContext =this;
		EditText txtUID=(EditText)findViewById(R.id.frm_adm_setup_txtUserId);
		EditText txtPwd=(EditText)findViewById(R.id.frm_adm_setup_txtPwd);
		EditText txtSrCode=(EditText)findViewById(R.id.frm_adm_setup_txtSalesrepCode);
		// Length is tested after trimming; " abc12 " becomes "abc12", 5 characters, and is
		// rejected with the length message.
		if(cls_mst_validation.checkPassword(txtPwd.getText().toString().trim())&&txtPwd.getText().toString().trim().length()>=6){
			boolean ch=cls_mst_validation.checkduplicate(txtUID.getText().toString().trim(),txtPwd.getText().toString().trim());
			// A true result from checkduplicate stops the save with the used-before message, and
			// nothing is written.
			if(ch==false) {
				Integer intPrinterPort = 0;
				// History updates and the success dialog only follow when updateSetup returns
				// true; false shows an error.
				if (db.updateSetup(txtUID.getText().toString().trim(), txtPwd.getText().toString().trim(), txtSrCode.getText().toString().trim(), "", intPrinterPort, "")) {
					db.updateSetupSR(txtSrCode.getText().toString().trim());
					db.updateSetupSRPwdHist(txtSrCode.getText().toString().trim());
					db.addSetupSRPwdHist(txtSrCode.getText().toString().trim(), txtUID.getText().toString().trim(), txtPwd.getText().toString().trim());
					// Checked after the new history entry is added; when dbCount returns true,
					// deletefirstrow removes a history row.
					boolean chk = cls_mst_validation.dbCount(txtUID.getText().toString().trim(), txtPwd.getText().toString().trim());
					if (chk) {
						db.deletefirstrow(txtUID.getText().toString().trim(), txtPwd.getText().toString().trim());
					}
					// tmpContext lets the button listener reach this activity for both the builder
					// and the login intent.
					builder = new AlertDialog.Builder(tmpContext);
					// setCancelable(false) means the dialog can only be left through the OK
					// button.
					builder.setMessage(getString(R.string.strRecordHasBeenSave)).setCancelable(false).setPositiveButton(getString(R.string.frm_login_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent i = new Intent(tmpContext, cls_login.class);
							// Opens the login screen with request code 0; this activity is not
							// finished and stays beneath it.
							startActivityForResult(i,0);
						}
					});
					builder.show();
				} else {
					cls_dialog.Err(this, getString(R.string.strRecordHasError));
				}
			}
			else{
				cls_dialog.Info(this,getString(R.string.frm_login_password_used_before));
			}
		}
		else{

			cls_dialog.Info(this,getString(R.string.frm_login_password_lenght));
		}
	}

	/**
	 * The completion message is shown from finally, even when db.ClearHist throws, and the
	 * exception is dropped.
	 */
	private void ClearHist()
	{
		try
		{
			db.ClearHist();
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			cls_dialog.Info(this, getString(R.string.strPurgeCompleted));
		}
	}
	
	 /**
	  * Returns an unshown confirmation dialog; only its Yes button triggers ClearHist.
	  */
	 private  AlertDialog ShowPurgeHistConfirmDialogBox() {
		  
	        AlertDialog purgeHistConfirmDialogBox = 
	                new AlertDialog.Builder(this)
	                    .setTitle("Warning")
	                    .setMessage(R.string.strConfirmPurge)
	                    .setPositiveButton("Yes",
	                    		new DialogInterface.OnClickListener() {
	                    			public void onClick(DialogInterface dialog,
	                    					int whichButton) {
	    	                        	ClearHist();
	                                }
	                    		}
	                    )
	                    .setNegativeButton("Cancel",
	                    		new DialogInterface.OnClickListener() {
	                                public void onClick(DialogInterface dialog, int whichButton) {
	                                	
	                                }
	                    		}
	                    )
	                    .create();
	            return purgeHistConfirmDialogBox;
	        }

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		// Position 0 maps to English and every other valid position to Chinese; nothing else reads
		// this locale here.
		if(position!=AdapterView.INVALID_POSITION){
			try{
				if(position==0){
					locale=Locale.ENGLISH;
				}
				else{
					locale=Locale.CHINESE;
				}
			}catch(Exception ex){
				cls_dialog.Err(this, "onItemClick:" + ex.getMessage());
			}
		}
		
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		if(position!=AdapterView.INVALID_POSITION){
			try{
				if(position==0){
					locale=Locale.ENGLISH;
				}
				else{
					locale=Locale.CHINESE;
				}
			}catch(Exception ex){
				cls_dialog.Err(this, "onItemClick:" + ex.getMessage());
			}
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}	
	
}
