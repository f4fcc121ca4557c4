/*
 * Shows and edits the running transaction counters kept in the admin database. When the screen
 * opens, the fields are filled from the first local-settings row, and the purge field comes from
 * the setup settings. The save menu item writes every field back through updateTxnNo and stores
 * the purge value in the setup table. The get button starts a background task that authenticates
 * and fetches a colon-separated list of tagged numbers from the server. On the UI thread, each
 * matching counter is raised to one past the server value when that is higher, and then all fields
 * are saved.
 */
package zentalio;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.EchoPlusApp;

import fenneto.cls_adm_db;

import beldetix.cls_variable;

import cyroza.cls_comsvr;
import cyroza.cls_properties;

import pridetor.cls_dialog;

import bradelio.cls_read_xml;

import ep_next.com.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Pattern;

import revamp.EPActivityBase;

public class cls_adm_txn_no extends EPActivityBase implements View.OnClickListener {
	/**
	 * Text fields for the counters. onCreate, loadSetting and UpdateTxnNo each look them up again
	 * by id. txtOOS is only assigned in loadSetting, so the save and update paths rely on
	 * loadSetting having run.
	 */
	EditText txtVisit, txtIfc, txtSO,txtMss, txtColl, txtGrtn, txtFact, txtMsg, txtPurge, txtPlan, txtDn, txtSmpl, txtOOS, txtDlvy, txtCoachNo, txtDetNo ;
	private cls_adm_db db;
	
	private final String strMasterTableName = "MasterTable.zip";
	private final String strDownloadPath = Environment.getExternalStorageDirectory() + "/Download/";
	/**
	 * Holds the result of the last Authentication call; it is set to false when that call throws.
	 */
	boolean blnPass = false;
	Button btnGetTxnNo;
	
	private CharSequence[] items;
	AlertDialog.Builder builder;
	AlertDialog alert;
	/**
	 * Shared client used only by Authentication; GetTxnNo fetches the numbers with its own
	 * instance.
	 */
	cls_comsvr objComSvr = new cls_comsvr();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
		// The admin database must be set before loadSetting, which queries it straight away.
		db = EchoPlusApp.getInstance().getAdminDB();
		setContentView(R.layout.frm_adm_txn_no);
		
		// Any failure while reading the settings is shown in an error dialog rather than ending
		// the screen, and the fields are still looked up below.
		try {
	        loadSetting();
        } catch (Exception ex) {
	        cls_dialog.Err(this, ex.getMessage());
        }
		txtVisit = (EditText)findViewById(R.id.txtVisitID);
		txtIfc = (EditText)findViewById(R.id.txtIfc);
		txtSO = (EditText)findViewById(R.id.txtSord);
		txtMss = (EditText)findViewById(R.id.txtMss);
		txtColl = (EditText)findViewById(R.id.txtColl);
		txtGrtn = (EditText)findViewById(R.id.txtGrtn);
		txtFact = (EditText)findViewById(R.id.txtFact);
		txtMsg = (EditText)findViewById(R.id.txtMessage);
		txtPurge = (EditText)findViewById(R.id.txtPurge);
		txtCoachNo = (EditText)findViewById(R.id.txtCoachNo);
		txtPlan = (EditText)findViewById(R.id.txtPreplan);
        txtDn = (EditText) findViewById(R.id.txtDn);
        txtSmpl = (EditText) findViewById(R.id.txtSmpl);
        txtDlvy = (EditText) findViewById(R.id.txtDate);
        txtDetNo = (EditText) findViewById(R.id.txtDetNo);
        
        btnGetTxnNo = (Button) findViewById(R.id.btnGet);
        btnGetTxnNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					try {
						// The button is enabled again when the task finishes, or below if
						// GetTxnNo throws.
						btnGetTxnNo.setEnabled(false);
						GetTxnNo();
					} catch (IOException e) {
						btnGetTxnNo.setEnabled(true);
						e.printStackTrace();
					} 
				}
			}
        );
	}
	
	// Clicks are handled by the button's own listener.
    @Override
    public void onClick(View v) {
    }
	
	/**
	 * Fills the fields from the first row of the local settings cursor. When the cursor is empty,
	 * every counter field keeps its layout text. The purge count comes from the setup settings, so
	 * it is set even when there is no local row. The views are looked up here so this works when
	 * called before onCreate assigns them.
	 */
	public void loadSetting() {
		
		Cursor dt = db.getLocalSettings();
    	txtVisit = (EditText)findViewById(R.id.txtVisitID);
    	txtIfc = (EditText)findViewById(R.id.txtIfc);
    	txtSO = (EditText)findViewById(R.id.txtSord);
    	txtMss = (EditText)findViewById(R.id.txtMss);
		txtColl = (EditText)findViewById(R.id.txtColl);
		txtGrtn = (EditText)findViewById(R.id.txtGrtn);
		txtFact = (EditText)findViewById(R.id.txtFact);
		txtMsg = (EditText)findViewById(R.id.txtMessage);
		txtPurge = (EditText)findViewById(R.id.txtPurge);
		txtPlan = (EditText)findViewById(R.id.txtPreplan);
        txtDn = (EditText) findViewById(R.id.txtDn);
        txtSmpl = (EditText) findViewById(R.id.txtSmpl);
        txtOOS = (EditText) findViewById(R.id.txtOOS);
        txtDlvy = (EditText) findViewById(R.id.txtDate);
        txtCoachNo = (EditText) findViewById(R.id.txtCoachNo);
        txtDetNo = (EditText) findViewById(R.id.txtDetNo);
        
        // Only the first row is read; any further rows are ignored.
        if (dt.moveToFirst())
        {
        	txtVisit.setText(dt.getString(dt.getColumnIndex("visit_id")));
        	txtIfc.setText(dt.getString(dt.getColumnIndex("ifc_no")));
        	txtSO.setText(dt.getString(dt.getColumnIndex("so_no")));
        	txtMss.setText(dt.getString(dt.getColumnIndex("mss_no")));
        	txtColl.setText(dt.getString(dt.getColumnIndex("coll_no")));
        	txtGrtn.setText(dt.getString(dt.getColumnIndex("grtn_no")));
        	txtFact.setText(dt.getString(dt.getColumnIndex("fact_no")));
        	txtMsg.setText(dt.getString(dt.getColumnIndex("msg_no")));
        	txtPlan.setText(dt.getString(dt.getColumnIndex("pre_plan_period")));
        	txtDn.setText(dt.getString(dt.getColumnIndex("dn_no")));
        	txtSmpl.setText(dt.getString(dt.getColumnIndex("smpl_no")));
        	txtOOS.setText(dt.getString(dt.getColumnIndex("oos_no")));
        	txtDlvy.setText(dt.getString(dt.getColumnIndex("dlvy_date_no")));
        	txtCoachNo.setText(dt.getString(dt.getColumnIndex("coach_no")));
        	txtDetNo.setText(dt.getString(dt.getColumnIndex("det_no")));
        }       
               
        // Closed on both paths so the cursor is not left open after loading.
        dt.close();
        
        txtPurge.setText(cls_variable.retrieveSetupSettingValue("purge_txn"));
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
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		item.getItemId();

		return super.onContextItemSelected(item);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// home closes this screen, adm_menu hands off to cls_adm_main.loadMenu, and adm_save
		// persists the whole form.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.adm_menu:
				cls_adm_main.loadMenu(this, true);  
				return true;
			case R.id.adm_save: {
				EditText txtVisit = (EditText)findViewById(R.id.txtVisitID);
				EditText txtIfc = (EditText)findViewById(R.id.txtIfc);
				EditText txtSO = (EditText)findViewById(R.id.txtSord);
				EditText txtMss = (EditText)findViewById(R.id.txtMss);
				EditText txtColl = (EditText)findViewById(R.id.txtColl);
				EditText txtGrtn = (EditText)findViewById(R.id.txtGrtn);
				EditText txtFact = (EditText)findViewById(R.id.txtFact);
				EditText txtMsg = (EditText)findViewById(R.id.txtMessage);
				EditText txtPurge = (EditText)findViewById(R.id.txtPurge);
				EditText txtPlan = (EditText)findViewById(R.id.txtPreplan);
                EditText txtDn = (EditText) findViewById(R.id.txtDn);
                EditText txtSmpl = (EditText) findViewById(R.id.txtSmpl);
                EditText txtDlvy = (EditText) findViewById(R.id.txtDate);
                EditText txtDetNo = (EditText) findViewById(R.id.txtDetNo);

                boolean localSetupSaved = false;
				// Field text is passed as typed, blanks included; only the boolean result decides
				// whether the local part counts as saved.
				if (db.updateTxnNo(txtVisit.getText().toString(), txtIfc.getText().toString(), txtSO.getText().toString(), txtMss.getText().toString(), 
								 txtColl.getText().toString(), txtGrtn.getText().toString(), txtFact.getText().toString(), txtMsg.getText().toString(), 
								 txtPurge.getText().toString(), txtPlan.getText().toString(), txtDn.getText().toString(), txtSmpl.getText().toString(), txtOOS.getText().toString(), txtDlvy.getText().toString(), txtCoachNo.getText().toString(), txtDetNo.getText().toString()))
				{
                    localSetupSaved = true;
				}
                HashMap<String,String> mapSetup = new HashMap<String, String>();

                // A blank purge field falls back to 7; any other text, numeric or not, is stored
                // exactly as typed.
                if ("".equals(txtPurge.getText().toString()))
                {
                    mapSetup.put("purge_txn", "7");
                }
                else
                {
                    mapSetup.put("purge_txn", String.valueOf(txtPurge.getText().toString()));
                }

                // updateSetupTable is evaluated first, so the setup row is written even when the
                // local update failed. Success is reported only when both calls returned true.
                if (db.updateSetupTable(mapSetup) && localSetupSaved) {
                    Toast.makeText(this, "Save Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Error: Failed to save setup.", Toast.LENGTH_SHORT).show();
                }

				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
    /**
     * Loads the auth URL, sales rep code and mobile id from XML into the static cls_properties
     * fields, then authenticates with the shared client. Any exception, including a failed XML
     * read, counts as a failed login.
     */
    private Boolean Authentication() {
    	
    	try {
    		cls_properties.URL = cls_read_xml.AuthURL();
	    	cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
	    	cls_properties.strMobileCode = cls_read_xml.MobileID();
			cls_properties.strMobilePwd = cls_read_xml.Pwd();
			blnPass = objComSvr.Authentication();
		} catch (Exception e) {
			e.printStackTrace();
			blnPass = false;
		}
    	
    	return blnPass;
    }

	public void GetTxnNo() throws IOException {
					// The network calls run in doInBackground, while the dialogs and field updates
					// run on the UI thread in onProgressUpdate and onPostExecute.
					AsyncTask<String, String, String> getTxnTask = new AsyncTask<String, String, String>() {
						@Override
						protected String doInBackground(String... params) {
							// A fresh client whose contextErr points at this activity fetches the
							// numbers; the Authentication call below uses the shared objComSvr
							// instead.
							cls_comsvr objComSvr = new cls_comsvr();
							objComSvr.contextErr = cls_adm_txn_no.this;
							
					    	cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
					    	cls_properties.strMobileCode = cls_read_xml.MobileID();
							cls_properties.strMobilePwd = cls_read_xml.Pwd();

					    	// The failure message goes through publishProgress because dialogs
					    	// must be shown on the UI thread. The "error" result tells
					    	// onPostExecute to stop there.
					    	if (!Authentication()) {					      
								publishProgress(getString(R.string.strAuthenticationFailed));
								return "error";
							}
							
							return objComSvr.GetLatestTxnNo();
						}
						
						@Override
						protected void onProgressUpdate(String... values) {
							super.onProgressUpdate(values);
							// Only the first published value is shown.
							String message = values[0];
							cls_dialog.Info(cls_adm_txn_no.this, message);
						}
						
						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							btnGetTxnNo.setEnabled(true);
							// Only the exact "error" string is skipped. A null or empty reply
							// still reaches UpdateTxnNo, which returns false, so the record error
							// dialog is shown.
							if ("error".equals(result)) return; 
							try {
								// UpdateTxnNo both edits the fields and saves them, so it has to
								// run here on the UI thread rather than in doInBackground.
								if (UpdateTxnNo(result))
								{
									cls_dialog.Info(cls_adm_txn_no.this, getString(R.string.adm_update_txn_no));
								}
								else
								{
									cls_dialog.Err(cls_adm_txn_no.this, getString(R.string.strRecordHasError));
								}
							}catch(Exception e){
								cls_dialog.Err(cls_adm_txn_no.this, e.toString());
							}
						}
					};
					
					// execute task
					getTxnTask.execute("Start");
    }
    
    /**
     * Returns false without touching the fields when the reply is null or empty. Otherwise the
     * reply is split on colons into tokens such as "SO45". Each token's tag picks a field, the tag
     * is stripped, and the field becomes the number plus one only if that exceeds what the field
     * shows. All fields are then saved, and the database result is returned.
     */
    private boolean UpdateTxnNo(String strValue) throws Exception {
    	String REGEX;
    	Boolean blnSave = false;
    	
    	if (strValue == null || "".equals(strValue))
    	{
    		return false;
    	}
    	try {
	    	//get textbox at the present 
        	REGEX = ":";
        	txtVisit = (EditText)findViewById(R.id.txtVisitID);
	    	txtIfc = (EditText)findViewById(R.id.txtIfc);
	    	txtSO = (EditText)findViewById(R.id.txtSord);
	    	txtMss = (EditText)findViewById(R.id.txtMss);
			txtColl = (EditText)findViewById(R.id.txtColl);
			txtGrtn = (EditText)findViewById(R.id.txtGrtn);
			txtFact = (EditText)findViewById(R.id.txtFact);
	        txtDn = (EditText) findViewById(R.id.txtDn);
	        txtCoachNo = (EditText) findViewById(R.id.txtCoachNo);
	        txtDetNo = (EditText) findViewById(R.id.txtDetNo);
	        
	        // Pattern.split drops trailing empty tokens; an empty token in the middle matches no
	        // tag and is skipped by the chain below.
	        Pattern p = Pattern.compile(REGEX);
	        String[] items = p.split(strValue);
	        
	        for (int i = 0; i < items.length; i++) {
	        	String str = items[i].toString();
	        	
	        	// Tags are tested in this order and the first one a token contains wins, so a
	        	// token holding two tags updates only the earlier field. Example: "DRC120" gives
	        	// 121. With 100 in txtIfc the field becomes 121; with 130 it stays 130.
	        	if (str.contains("DRC")) {
	        		// A bare tag with no digits leaves its field unchanged instead of failing to
	        		// parse an empty string.
	        		if (str.replace("DRC", "").length() > 0) {
		        		// replace removes every occurrence of the tag, not only a leading one,
		        		// before the rest is parsed as an int.
		        		str = str.replace("DRC", "").toString();
		        		
		        		int intValue = Integer.parseInt(str) + 1;
		        		// A blank or non-numeric field, like a non-numeric token, throws
		        		// NumberFormatException. The catch below rethrows it, so nothing is saved,
		        		// although tokens handled earlier have already changed their fields on
		        		// screen.
		        		int intCompValue = Integer.parseInt(txtIfc.getText().toString());
		        		
		        		// Only a strictly larger value replaces the field, so a reply never lowers
		        		// a counter. An equal value also leaves it alone.
		        		if(intValue > intCompValue)
		        		{
		        			String strLatestNo = String.valueOf(intValue);
		        			txtIfc.setText(strLatestNo);
		        		}
	        		}
	        	}
	        	else if (str.contains("SO")) {
			        if(str.replace("SO", "").length() > 0)
			        {
			        	String str1 = str.replace("SO", "").toString();
			        			        	
			        	int intValue = Integer.parseInt(str1) + 1;
		        		int intCompValue = Integer.parseInt(txtSO.getText().toString());
		        		
		        		if(intValue > intCompValue)
		        		{
		        			String strLatestNo = String.valueOf(intValue);
		        			txtSO.setText(strLatestNo);
		        		}  
			        }
	        	}else if (str.contains("SFMS")) {
	        		if (str.replace("SFMS", "").length() > 0) {
	        			String str1 = str.replace("SFMS", "").toString();
	        			        			
	        			int intValue = Integer.parseInt(str1) + 1;
	        			int intCompValue = Integer.parseInt(txtFact.getText().toString());
	        			
	        			if (intValue > intCompValue) {
	        				String strLatestNo = String.valueOf(intValue);
	        				txtFact.setText(strLatestNo);
	        			}
	        		}	        	
	        	}else if (str.contains("TRA")) {
	        		if (str.replace("TRA", "").length() > 0) {
	        			String str1 = str.replace("TRA", "").toString();
	        			
	        			int intValue = Integer.parseInt(str1) + 1;
	        			int intCompValue = Integer.parseInt(txtGrtn.getText().toString());
	        			
	        			if (intValue > intCompValue) {
	        				String strLatestNo = String.valueOf(intValue);
	        				txtGrtn.setText(strLatestNo);
	        			}
	        		}	        	
	        	}else if (str.contains("MSS")) {
	        		if (str.replace("MSS", "").length() > 0) {
	        			String str1 = str.replace("MSS", "").toString();
	        			
	        			int intValue = Integer.parseInt(str1) + 1;
	        			int intCompValue = Integer.parseInt(txtMss.getText().toString());
	        			
	        			if (intValue > intCompValue) {
	        				String strLatestNo = String.valueOf(intValue);
	        				txtMss.setText(strLatestNo);
	        			}
	        		}	        	
	        	}
	        	else if (str.contains("COLL")) {
	        		if (str.replace("COLL", "").length() > 0) {
	        			String str1 = str.replace("COLL", "").toString();
	        			
	        			int intValue = Integer.parseInt(str1) + 1;
	        			int intCompValue = Integer.parseInt(txtColl.getText().toString());
	        			
	        			if (intValue > intCompValue) {
	        				String strLatestNo = String.valueOf(intValue);
	        				txtColl.setText(strLatestNo);
	        			}
	        		}	        	
	        	}
	        	else if (str.contains("DN")) {
	        		if (str.replace("DN", "").length() > 0) {
	        			String str1 = str.replace("DN", "").toString();
	        			
	        			int intValue = Integer.parseInt(str1) + 1;
	        			int intCompValue = Integer.parseInt(txtDn.getText().toString());
	        			
	        			if (intValue > intCompValue) {
	        				String strLatestNo = String.valueOf(intValue);
	        				txtDn.setText(strLatestNo);
	        			}
	        		}	        	
	        	}
	        	else if (str.contains("OOS")) {
	        		if (str.replace("OOS", "").length() > 0) {
	        			String str1 = str.replace("OOS", "").toString();
	        			
	        			int intValue = Integer.parseInt(str1) + 1;
	        			int intCompValue = Integer.parseInt(txtOOS.getText().toString());
	        			
	        			if (intValue > intCompValue) {
	        				String strLatestNo = String.valueOf(intValue);
	        				txtOOS.setText(strLatestNo);
	        			}
	        		}	        	
	        	}
	        	else if (str.contains("VISIT")) {
	        		if (str.replace("VISIT", "").length() > 0) {
	        			String str1 = str.replace("VISIT", "").toString();
	        			
	        			int intValue = Integer.parseInt(str1) + 1;
	        			int intCompValue = Integer.parseInt(txtVisit.getText().toString());
	        			
	        			if (intValue > intCompValue) {
	        				String strLatestNo = String.valueOf(intValue);
	        				txtVisit.setText(strLatestNo);
	        			}
	        		}	        	
	        	}
                else if (str.contains("COACH")) {
                    if (str.replace("COACH", "").length() > 0) {
                        String str1 = str.replace("COACH", "").toString();

                        int intValue = Integer.parseInt(str1) + 1;
                        int intCompValue = Integer.parseInt(txtCoachNo.getText().toString());

                        if (intValue > intCompValue) {
                            String strLatestNo = String.valueOf(intValue);
                            txtCoachNo.setText(strLatestNo);
                        }
                    }
                }
	        	else if (str.contains("DET")) {
	        		if (str.replace("DET", "").length() > 0) {
	        			String str1 = str.replace("DET", "").toString();
	        			
	        			int intValue = Integer.parseInt(str1) + 1;
	        			String strDetValue = txtDetNo.getText().toString();
	        			if (strDetValue != null && strDetValue.length() > 0)
	        			{
		        			int intCompValue = Integer.parseInt(txtDetNo.getText().toString());
		        			
		        			if (intValue > intCompValue) {
		        				String strLatestNo = String.valueOf(intValue);
		        				txtDetNo.setText(strLatestNo);
		        			}
	        			}
	        			else
	        			{
	        				String strLatestNo = String.valueOf(intValue);
	        				txtDetNo.setText(strLatestNo);
	        			}
	        		}	        	
	        	}
	        }
	        // Every field is saved, including those the reply did not mention, so on-screen edits
	        // not yet saved also go to the database.
	        blnSave = db.updateTxnNo(txtVisit.getText().toString(), txtIfc.getText().toString(), txtSO.getText().toString(), txtMss.getText().toString(), 
					 txtColl.getText().toString(), txtGrtn.getText().toString(), txtFact.getText().toString(), txtMsg.getText().toString(), 
					 txtPurge.getText().toString(), txtPlan.getText().toString(), txtDn.getText().toString(), txtSmpl.getText().toString(), txtOOS.getText().toString(), txtDlvy.getText().toString(), txtCoachNo.getText().toString(), txtDetNo.getText().toString());
    	} catch(Exception ex) {
    		// The original error is rethrown as a plain Exception carrying its text, which
    		// onPostExecute shows in an error dialog.
    		throw new Exception(ex.toString());
    	}

    	
    	// Mirrors the database result: true only when updateTxnNo reported success.
    	if (blnSave == true) {
    		return true;
    	} else {
    		return false;
    	}
    }

}
