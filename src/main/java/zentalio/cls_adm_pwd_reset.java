/*
 * Lets a user reset the stored login by first proving the sales rep code and name and the user id,
 * then saving a new password. The save option runs SaveRecord, which checks the input in a fixed
 * order, writes the setup record and adds a password history entry. The spinner callbacks only
 * record an English or Chinese locale in a field.
 */
package zentalio;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import dramerio.cls_scripter;

import ralnoria.cls_mst_validation;

import ep_next.com.R;

import java.util.Locale;

import revamp.EPActivityBase;

public class cls_adm_pwd_reset extends EPActivityBase  implements AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener{
	/**
	 * Admin database handle taken from the application singleton; SaveRecord and ClearHist both
	 * use it.
	 */
	private cls_adm_db db;
	AlertDialog.Builder builder;
	Button btnScripter;
	cls_scripter clsScripter;
	AlertDialog alert;
	protected Spinner spnLanguage;
	Locale locale;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If getting the database throws, setContentView is skipped and the error dialog is
			// shown on an empty screen.
			db = EchoPlusApp.getInstance().getAdminDB();
			setContentView(R.layout.frm_adm_pwd_reset);
			clsScripter = new cls_scripter();
		}catch(Exception ex){
			cls_dialog.Err(this,ex.getMessage());
		}
	}

	// adm menu
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.adm_menu, menu);
		// Hides the item that opens the admin menu dialog, leaving home and save.
		menu.findItem(R.id.adm_menu).setVisible(false);
		return true;
	}

	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	public boolean onContextItemSelected(MenuItem item) {
		item.getMenuInfo();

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
	 * Checks run in order, and the first to fail shows its message and stops: sales rep code and
	 * name pair, then user id, then password rule and length, then reuse of an earlier password.
	 */
	private void SaveRecord() {
		try
		{
			EditText txtUID=(EditText)findViewById(R.id.frm_adm_reset_txtUserID);
			EditText txtPwd=(EditText)findViewById(R.id.frm_adm_reset_txtPwd);
			EditText txtSrCode=(EditText)findViewById(R.id.frm_adm_reset_txtSalesrepCode);
			EditText txtSrName=(EditText)findViewById(R.id.frm_adm_reset_txtSalesrepName);
			
			if(!db.IsCorrectSalesrep(txtSrCode.getText().toString(), txtSrName.getText().toString()))
			{	cls_dialog.Info(this, getString(R.string.frm_login_reset_invalidSalesrep));
			}
			else if (!db.IsCorrectUserID(txtUID.getText().toString()))
			{	cls_dialog.Info(this, getString(R.string.frm_login_reset_invalidUserId));
			}
			else
			{
				// Length is counted on the untrimmed field text, so a password with spaces at
				// either end counts them, and five characters is rejected.
				if(cls_mst_validation.checkPassword(txtPwd.getText().toString())&&txtPwd.length()>=6){
				boolean ch=cls_mst_validation.checkduplicate(txtUID.getText().toString(),txtPwd.getText().toString());
				if(ch==false){

					// Port 0 and empty strings fill the remaining setup arguments.
					Integer intPrinterPort=0;
					// History rows are only touched when updateSetup returns true; false shows an
					// error, and nothing else is written.
					if(db.updateSetup(txtUID.getText().toString(),txtPwd.getText().toString(),txtSrCode.getText().toString(),"",intPrinterPort,"")){
						db.updateSetupSR(txtSrCode.getText().toString());
						db.updateSetupSRPwdHist(txtSrCode.getText().toString());

						db.addSetupSRPwdHist(txtSrCode.getText().toString(),txtUID.getText().toString(),txtPwd.getText().toString());
						// Runs after the new history row has been added; when dbCount returns
						// true, deletefirstrow removes a history row.
						boolean chk=cls_mst_validation.dbCount(txtUID.getText().toString(),txtPwd.getText().toString());
						if(chk){
							db.deletefirstrow(txtUID.getText().toString(),txtPwd.getText().toString());
						}
						cls_dialog.Info(this,getString(R.string.strRecordHasBeenSave));
					}
					else{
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
			
		}		
		catch(Exception ex)
		{
			// Any exception from the lookups or writes is reported as an info dialog prefixed with
			// the method name.
			cls_dialog.Info(this, "cls_adm_pwd_reset.SaveRecord:"+ex.getMessage());
		}
	}
		

	
	/**
	 * The finally block shows the purge-completed message whether or not db.ClearHist threw, and
	 * the exception is discarded.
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
	  * Builds but does not show the confirmation; the caller must call show(), and only the Yes
	  * button runs ClearHist.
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
		// Position 0 selects English and any other valid position selects Chinese; the locale is
		// only stored in the field.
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
