/*
 * Shows and saves the local setup: user ID, password and printer port, read from the admin
 * database's local settings, along with a display language choice and a purge of history records.
 * loadSetting fills the fields and keeps the sales rep code, which is not shown on the form but is
 * written back on save. The save menu action runs SaveRecord, which checks password rules and
 * reuse for non-admin users before UpdateRecord writes the setup and password history. It then
 * applies the locale last picked in the language spinner. The purge button asks for confirmation
 * before clearing history.
 */
package zentalio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import app.EchoPlusApp;

import fenneto.cls_adm_db;

import pridetor.cls_dialog;

import dramerio.cls_scripter;

import ralnoria.cls_mst_validation;

import obvitia.cls_format;

import ep_next.com.R;

import java.util.Locale;

import revamp.EPActivityBase;

import lanlelio.cls_splash;

public class cls_adm_setup extends EPActivityBase implements AdapterView.OnItemClickListener,
															  AdapterView.OnItemSelectedListener {
	
	cls_scripter clsScripter;
	private cls_adm_db db;
	Button btnScripter;
	AlertDialog alert;
	AlertDialog.Builder builder; 
	cls_format format = new cls_format();
	/**
	 * Set by the language spinner callbacks and applied by ChangeLanguage when the user saves.
	 */
	Locale locale;
	protected Spinner spnLanguage;
	/**
	 * Read from the settings row in loadSetting and passed unchanged to updateSetup and the
	 * password history, since no field edits it.
	 */
	private String salesRepCode = "";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	  	try {
            db=EchoPlusApp.getInstance().getAdminDB();
			
	  		setContentView(R.layout.frm_adm_setup); 
	  		clsScripter = new cls_scripter(); 
	  		// Runs right after setContentView because it looks up the form's views by id.
	  		loadSetting();  		
        	  		
	  		//Load language array
			spnLanguage = (Spinner) findViewById(R.id.frm_adm_setup_cmbLang);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.adm_setup_language_array, R.layout.frm_spinner_text);
			adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnLanguage.setAdapter(adapter);
			spnLanguage.setOnItemSelectedListener(this);
			// The purge itself only runs from the dialog's Yes button, not from this click.
			Button btnPurgeHist=(Button)findViewById(R.id.btnPurgeTxnNo);
			btnPurgeHist.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					AlertDialog alert_exit=ShowPurgeHistConfirmDialogBox();
					alert_exit.show();
				}
			});

		 } catch (Exception ex) { 
			 cls_dialog.Err(this, ex.getMessage()); 
		 }
	}

	
	
	public void loadSetting(){

		
		Cursor dt = db.getLocalSettings();
		
		EditText txtUID,txtPwd,txtPrtPort;
		
		txtUID = (EditText) findViewById(R.id.frm_adm_setup_txtUserId);
		txtPwd = (EditText) findViewById(R.id.frm_adm_setup_txtPwd);
		Spinner cmbPrinter=(Spinner)findViewById(R.id.frm_adm_setup_cmbPrinter);
		txtPrtPort = (EditText) findViewById(R.id.frm_adm_setup_txtPrtPort);
		Spinner cmbLang=(Spinner) findViewById(R.id.frm_adm_setup_cmbLang);
		
		
		// When the settings cursor has no rows, the fields keep their layout text and salesRepCode
		// stays empty; the cursor is closed after the read.
		if(dt.moveToFirst()){
			txtUID.setText(dt.getString(dt.getColumnIndex("user_id")));
			txtPwd.setText(dt.getString(dt.getColumnIndex("password")));
			salesRepCode = dt.getString(dt.getColumnIndex("salesrep_code"));
			txtPrtPort.setText(dt.getString(dt.getColumnIndex("printer_port")));
		}
		dt.close();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.adm_menu, menu); 
		
	    return true;			
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		switch (item.getItemId()) {
			
			default:
				return super.onContextItemSelected(item);
		}
		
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
		    	// ChangeLanguage runs after SaveRecord whatever the outcome, including when a
		    	// password rule rejected the save.
		    	ChangeLanguage();
		    	return true;		    	
		    default:
		    	return super.onOptionsItemSelected(item);
	    }
	    
	}
	 private void UpdateRecord(){
		  
		    EditText txtUID,txtPwd,txtPrtPort;

			txtUID = (EditText) findViewById(R.id.frm_adm_setup_txtUserId);
			txtPwd = (EditText) findViewById(R.id.frm_adm_setup_txtPwd);
			
			txtPrtPort = (EditText) findViewById(R.id.frm_adm_setup_txtPrtPort);

			// An empty port field saves as 0. Text that is not an integer shows an error and
			// nothing is written; for example, "91a" aborts while "9100" saves 9100.
			Integer intPrinterPort = 0;
			
			if(txtPrtPort.getText().toString()!=null && txtPrtPort.getText().toString().compareTo("") != 0){
				try {
					intPrinterPort = Integer.parseInt(txtPrtPort.getText().toString());
				} catch (NumberFormatException e) {
					cls_dialog.Err(this, getString(R.string.strRecordHasError));
					return;
				}
			}
			
			
			//call db.update record
	    	if(db.updateSetup(txtUID.getText().toString() ,
							  txtPwd.getText().toString(),
							  salesRepCode,
							  "",
							  intPrinterPort,
							  ""
	    			         )){
	    		// After a successful update the new password is added to the history; when dbCount
	    		// returns true for this user and password, deletefirstrow is called.
	    		db.addSetupSRPwdHist(salesRepCode,txtUID.getText().toString(),txtPwd.getText().toString());

				if(cls_mst_validation.dbCount(txtUID.getText().toString(),txtPwd.getText().toString())){
					db.deletefirstrow(txtUID.getText().toString(),txtPwd.getText().toString());
				}
	    		cls_dialog.Info(this, getString(R.string.strRecordHasBeenSave));
	    	}else{
	    		cls_dialog.Err(this, getString(R.string.strRecordHasError));
	    	}
	    	
	 }
	
	 
	 private void SaveRecord(){
		  
		    EditText txtUID,txtPwd;
		    
			txtUID  = (EditText) findViewById(R.id.frm_adm_setup_txtUserId);
			txtPwd  = (EditText) findViewById(R.id.frm_adm_setup_txtPwd);			
			
			// Admins skip every password check. Other users need checkPassword to pass, at least 6
			// characters, and checkduplicate to return false before UpdateRecord runs.
			if (cls_splash.blnIsAdmin) {
				UpdateRecord();
	    	} else {
				if (cls_mst_validation.checkPassword(txtPwd.getText().toString()) &&
						txtPwd.length() >= 6) {
					if (!cls_mst_validation.checkduplicate(txtUID.getText().toString(), txtPwd.getText().toString())) {
						UpdateRecord();
					} else {
						cls_dialog.Info(this, "You have used this password before. Please choose a new one.");
					}
				} else {
					cls_dialog.Info(this, "Password length minimum: 6. Minimun 1 ASCII Symbol. Minimun 1 Uppercase. Minimun 1 lowercase. eg: P@ssw0rd");
				}
	    	}
		
	 }
	 
	 /**
	  * Applies the locale chosen in the spinner to the app resources' configuration, using the
	  * current display metrics.
	  */
	 private void ChangeLanguage(){		 
		 Resources res = getResources();
		 DisplayMetrics dm = res.getDisplayMetrics();
		 android.content.res.Configuration conf = res.getConfiguration();
		 conf.locale=locale;
		 res.updateConfiguration(conf, dm);
	 }
	 
	 /**
	  * Any exception from the purge is shown with its message instead of the completion notice.
	  */
	 private void ClearHist(){		 
		 try {
			 db.ClearHist();
			 cls_dialog.Info(this, getString(R.string.strPurgeCompleted));
		 }
		 catch(Exception e)
		 {
			 cls_dialog.Err(this, e.getMessage());
		 }
	 }
	 
private AlertDialog ShowPurgeHistConfirmDialogBox(){
		
		AlertDialog purgeHistConfirmDialogBox = new AlertDialog.Builder(this)
		.setTitle("Warning")
		.setMessage(R.string.strConfirmPurge)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int whichButton) {				
				ClearHist();
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {



			}
		})
		.create();
		
		return purgeHistConfirmDialogBox;
	}
	 
	 /**
	  * Asks before running the scripter. The toast appears only when scripter returns true, and
	  * Cancel just closes the dialog.
	  */
	 private AlertDialog ShowConfirmExitDialogBox(){
			
			AlertDialog ConfirmDialogBox = new AlertDialog.Builder(this)
			.setTitle("Warning")
			.setMessage("Run Scripter?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {				
					if(clsScripter.scripter()){
						Toast.makeText(getApplicationContext(), "Scripter Completed", Toast.LENGTH_LONG).show();
					}
				}
			})
			 .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {

					 

				}
			 })
			.create();
			
			return ConfirmDialogBox;
		}
		
		
		/**
		 * Maps position 0 to English and every other position to Chinese, the same mapping as
		 * onItemSelected.
		 */
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			if (pos != -1) {
				try {
					if (pos == 0){
						locale = Locale.ENGLISH;						
					}
					else{
						locale = Locale.CHINESE;	
					}
				} catch (Exception ex) {
					cls_dialog.Err(this, "onItemClick:" + ex.getMessage());
				}
			}
		}

		/**
		 * The spinner registers this activity as its item-selected listener in onCreate. The
		 * chosen locale is only stored here and is applied when the user saves.
		 */
		public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			if (pos != -1) {
				try {
					
					if (pos == 0){
						locale = Locale.ENGLISH;						
					}
					else{
						locale = Locale.CHINESE;	
					}					

				} catch (Exception ex) {
					cls_dialog.Err(this, "onItemClick:" + ex.getMessage());
				}
			}			
		}
		
		
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}

		
}
