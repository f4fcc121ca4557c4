/*
 * Shows the tables listed in TBL_ADM_MASTER_LIST_ANDROID as a checklist and uploads the ticked
 * ones to the server. LoadTable fills three parallel arrays and the itemUpload list. The row
 * checkboxes and the check-all toggle keep itemUpload and the static count max in step. Upload
 * opens a progress dialog sized by max and starts UploadOperation, which logs in, checks sync,
 * sends each table in itemUpload and then reads the latest transaction number. The background task
 * reports to the Handle handler, which sets the dialog text or shows the final result from the
 * shared blnPass and blnCheckSvrDT flags.
 */
package lanronia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import cyroza.cls_comsvr;
import cyroza.cls_download;
import cyroza.cls_properties;

import pridetor.cls_dialog;
import pridetor.menu.cls_menu;

import obvitia.cls_format;

import bradelio.cls_read_xml;

import ep_next.com.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import revamp.EPActivityBase;

import torsalio.DBThreadHandler;

public class cls_upload extends EPActivityBase {
    protected Cursor CRS = null;
    protected ArrayAdapter<String> _adapter = null;
    protected String[] tableName = null;
    protected String[] Arrayquery = null;
    protected String[] SelectedTable = null;
    protected String[] strTableCode=null;
    protected String[] strTableName=null;
    protected String[] strLastUpdate=null;
    protected String Result;
    protected static final int LENGTH_SHORT = 0;
    ProgressDialog pd3 ;
    boolean UploadProcess;
    /**
     * blnPass holds the result of the last login and blnCheckSvrDT the result of the sync check;
     * both are written by the background task and read by Handle to choose the dialog text.
     */
    boolean blnCheckSvrDT,blnPass;
    Thread prgDelete;
    /**
     * Folder under external storage that onCreate creates and SpinProgressDelete empties.
     */
    String uploadpath = Environment.getExternalStorageDirectory() + "/Upload";
    ListView list;
    /**
     * Static, like UpProgress, tbldetail and max, so the background task and the handler share it;
     * Upload replaces it on each run.
     */
    static ProgressDialog UpProgressBar;
    Thread UpThread = null;
    /**
     * Count of itemUpload entries processed in the current run; doInBackground compares it with
     * max to decide when to stop and resets it to 0 at the end.
     */
    static int UpProgress = 0;
    static String tbldetail;
    cls_read_xml objXML = new cls_read_xml();
    cls_comsvr objComSvr = new cls_comsvr();
    /**
     * Number of tables to upload, set by LoadTable, populateCheckList and the checkbox clicks, and
     * used as the progress dialog's maximum.
     */
    static int max=0;
    ListView lvUpload;
    /**
     * Check state per list position, read by getView so that reused rows show the right state.
     */
    private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();
    /**
     * Codes of the selected tables, in the order UploadAllTbl sends them.
     */
    private ArrayList<String> itemUpload   = new ArrayList<String>();
    /**
     * True while every row is checked; populateCheckList flips it, and SwitchAdapter uses it as
     * each row's starting state.
     */
    private Boolean bolCheck = true;

    cls_menu.cls_menu_item mnuClearList, mnuUploadAll, mnuCheckAll, mnuUnCheckAll;

	private AsyncTask<String,Void,String> mTask;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		
        setContentView(R.layout.frm_mst_upload);

        Button btnUpload = (Button)findViewById(R.id.btn_upload);
        btnUpload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
              Upload();
			}
		});
        final Button checkBtn = (Button) findViewById(R.id.btn_uncheck);
        checkBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                populateCheckList(checkBtn);
            }
        });
        // A setup value of "1" for vn_dms_on hides the check-all toggle, leaving only the row
        // checkboxes to change the selection.
        if ("1".equals(cls_variable.retrieveSetupSettingValue("vn_dms_on"))){
            checkBtn.setVisibility(View.GONE);
        }
        else{
            checkBtn.setVisibility(View.VISIBLE);
        }
        try{
            File UploadMap = new File(uploadpath);
            // mkdir returns false without throwing when the folder already exists, so later visits
            // still go on to LoadTable.
            UploadMap.mkdir();
		
            LoadTable();
        }
        catch (Exception er) 
        {
        	// Any failure while creating the folder or loading the list is shown as an error
        	// dialog, and the activity stays open.
        	cls_dialog.Err(this, er.getMessage());
        }   
    } 
    
	@Override
	public void onBackPressed() {
        //When the lock setting is on, download the product tables before leaving
        if (cls_variable.retrieveLockSetting("txn_adv_so_dms")){
            final DBThreadHandler objDbDownloadHandler = EchoPlusApp.getInstance().startDBThreadHandler(this);

            // The two product tables are passed as one string of quoted, comma-separated names.
            objDbDownloadHandler.downloadTable(this,"'TBL_MST_PRD', 'TBL_MST_PRD_LVL'", new DBThreadHandler.DownloadCompletedCallbackInterface() {
                public void onDownloadCompleted(String strTableName,Boolean bResult){
                    String message;
                    if (bResult) {
                        message = getString(R.string.strDownloadCompleted);
                    }
                    else
                        message = strTableName + ". " + getString(R.string.strDownloadFailed);

                    // The activity closes only when the user confirms this dialog, whether the
                    // download succeeded or failed.
                    AlertDialog dlg = new AlertDialog.Builder(cls_upload.this).create();
                    dlg.setTitle(getString(R.string.information));
                    dlg.setMessage(message);
                    dlg.setButton(AlertDialog.BUTTON_POSITIVE , getString(R.string.upd_ver_ok), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                        }
                    });
                    dlg.show();
                }
            });
        }
        else
            super.onBackPressed();
	}

	//force menu update
	@Override
    protected void onResume() {

		// When this screen is embedded in a parent activity, the parent owns the options menu, so
		// the parent is asked to rebuild it.
		if (this.getParent() != null)
		{
			this.getParent().invalidateOptionsMenu();
		}

        super.onResume();
    }
	
    public void mnuUploadAllOnClick() {
        // The delete thread runs on its own, and Upload starts right away without waiting for it
        // to finish.
        SpinProgressDelete();//clear old files in the upload folder
        Upload();
    }
	    
	private void UploadAllTbl(){

       // Every entry increments UpProgress once, a null one without an upload. With 5 tables,
       // UpProgress goes 0..5, and the upload loop stops when it equals max = 5.
       for (String tbl : itemUpload) {
          if (tbl!=null){
            tbldetail = tbl;
            // The handler reads tbldetail to name the table being sent, so the field is set before
            // the message goes out.
            Handle.sendMessage(Handle.obtainMessage());
            cls_comsvr.TransportDataToSvr(tbl);
            UpProgress++;
            UpProgressBar.incrementProgressBy(1);
          }
          else
            UpProgress++;
       }
		
	}
           
    //Read table list
    private void LoadTable()
    { 	
    	try
       	{  
            // Only table entries (category 'T') that are not marked 'D' are listed; columns 0, 1
            // and 2 are code, name and last update date.
            Cursor cur = EchoPlusApp.getDBInstance().query("SELECT table_code,table_name,last_update_date from TBL_ADM_MASTER_LIST_ANDROID where category = 'T' and sync_operation !='D'"); 

            // The three arrays are parallel: index i holds the code, name and date of the same
            // row, and getView reads them by list position.
            strTableCode = new String[cur.getCount()];
            strTableName = new String[cur.getCount()];
            strLastUpdate= new String[cur.getCount()];

            lvUpload = (ListView) findViewById(R.id.lvupload);

            int i = 0;
            // Every listed table starts selected, so max equals the row count and itemUpload
            // receives every code.
            max=cur.getCount();

			// Cleared first so that a reload does not add the codes twice.
			itemUpload.clear();
            cur.moveToFirst();
            while (!cur.isAfterLast()){
                strTableCode[i] = cur.getString(0);
                this.itemUpload.add(i, cur.getString(0));
                strTableName[i] = cur.getString(1);
                strLastUpdate[i]= cur.getString(2);
                cur.moveToNext(); i++;
            }
            cur.close();
			// The adapter is built after the arrays are filled, because it uses strTableCode as
			// its data and its constructor seeds itemChecked.
			lvUpload.setAdapter(new SwitchAdapter(this));
            lvUpload.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }catch(Exception ex)
        {
        	cls_dialog.Err(this, ex.getMessage());
        }       
	}

    public void populateCheckList(Button checkBtn) {
        // Toggles between unchecking and checking every row. Unchecking empties itemUpload and
        // sets max to 0, and the new adapter then seeds every row from bolCheck, which is now
        // false.
        if (bolCheck) {
            bolCheck = false;
            if (itemUpload != null) {
                max=0;
                itemUpload.clear();
            }
            lvUpload.setAdapter(new SwitchAdapter(this));
            lvUpload.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            checkBtn.setText(R.string.check);
        }
        else {
            // Checking all rebuilds itemUpload from strTableCode in list order, so every loaded
            // table is selected again.
            bolCheck = true;
            if (itemUpload != null) {
                itemUpload.clear();
                // max is reset before this loop, so it ends equal to the number of tables added.
                max=0;
                for (int i=0; i<strTableCode.length; i++) {
                    itemUpload.add(i, strTableCode[i]);
                    max+=1;
                }
            }
            lvUpload.setAdapter(new SwitchAdapter(this));
            lvUpload.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            // The button text names the action that the next press will take.
            checkBtn.setText(R.string.uncheck);
        }
    }

	//delete old files in the upload folder
    private void SpinProgressDelete(){

        // pd3 stays on screen until the delete thread dismisses it.
        pd3 = ProgressDialog.show(this, getString(R.string.cls_upload_clr_old_dt), getString(R.string.cls_upload_dlt));
		
        prgDelete = new Thread(new Runnable()
        {
			public void run()
			{
				try	{
					String TargetPath;
					String[] XMLList;
					
					TargetPath = uploadpath;
					
					File xmlfile = new File(TargetPath);
					// File.list returns null if the folder does not exist, and the loop would then
					// throw; the catch logs it, and the thread still goes on to dismiss pd3.
					XMLList = xmlfile.list();
					File newfile;
					for (String aXMLList : XMLList) {
						newfile = new File(xmlfile + "/" + aXMLList);
						newfile.delete();
					}
					
					}
					catch (Exception ex){
						Log.e("tag", ex.getMessage());
					}

					prgDelete = null;
					pd3.dismiss();
				}
            });

        	prgDelete.start();
    } 
    
    //Upload the selected tables to the server
    private void Upload(){
        // A new dialog is made on each run, and its maximum is the value of max at this moment.
        UpProgressBar = new ProgressDialog(this);
        UpProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        UpProgressBar.setProgress(0);
        UpProgressBar.setCanceledOnTouchOutside(false);
        UpProgressBar.setCancelable(false);
		UpProgressBar.setMessage(getString(R.string.cls_upload_ul_ing));
        UpProgressBar.setMax(max);
        UpProgressBar.show();

        cls_Utils.doKeepDialog(UpProgressBar);
        // Its return string is not read; only the task's fields carry results to onPostExecute.
        mTask = new UploadOperation().execute("");
    }

    private class UploadOperation extends AsyncTask<String,Void,String>
    {
        /**
         * Stays empty if anything throws before GetLatestTxnNo, and the empty value is still
         * passed to UpdateTxnNo.
         */
        private String strLatestTxnNo = "";
        /**
         * Set only in the catch block; onPostExecute shows it as an error dialog.
         */
        private String strError = null;
        
    	@Override
    	protected String doInBackground(String... params) {
	    	try{
				// Authentication sets blnPass before the message is sent, so the handler shows the
				// login failure text; the 5 second pause keeps that text visible before the dialog
				// closes.
				if(! Authentication()){
					Handle.sendMessage(Handle.obtainMessage());
					Thread.sleep(5000);
		            UpThread = null;
					if (UpProgressBar != null && UpProgressBar.isShowing())
						UpProgressBar.dismiss();
					UpProgress = 0;
				}
				// One timestamp is taken for the whole run, so the start and end ADM_Sync calls
				// carry the same date.
				Calendar calStartDate = Calendar.getInstance();
				 // CheckSync is only called after a successful login. If it returns false, the
				 // loop takes the error branch once, which resets UpProgress to 0, sleeps for
				 // 5 seconds and leaves the loop.
				 blnCheckSvrDT = blnPass && objComSvr.CheckSync();
				 while(blnPass && UpProgress<max){
					 // Each pass sends every itemUpload entry between a start and an end ADM_Sync
					 // call. If itemUpload holds fewer entries than max, UpProgress stays below
					 // max and the loop makes another full pass. With max 0 the loop is skipped
					 // and no final result message is sent.
					 if (blnCheckSvrDT) {
						 	 objComSvr.ADM_Sync("Upload", getResources().getString(R.string.version_value),cls_format.formatLongDate(calStartDate),getString(R.string.cls_upload_start));
                             UploadAllTbl();
					 		 objComSvr.ADM_Sync("Upload", getResources().getString(R.string.version_value),cls_format.formatLongDate(calStartDate),getString(R.string.cls_upload_end));
	                     // Sent only after the last table and marked with arg1 1, so the handler
	                     // shows the final result dialog for this message only.
	                     if(UpProgress==max) {
		                    Handle.sendMessage(Handle.obtainMessage(0, 1, 0));
	                      }
				 	 }
	                else{ 
	                	Handle.sendMessage(Handle.obtainMessage());
						Thread.sleep(5000);
			            UpThread = null;
						if (UpProgressBar != null && UpProgressBar.isShowing())
							UpProgressBar.dismiss();
						UpProgress = 0;
						break;
	                }    
				  }

                //Get Latest Txn no from server
                strLatestTxnNo = objComSvr.GetLatestTxnNo();
	    	 }
	    	 catch (Throwable t){
	    	 	// Any Throwable, errors included, is turned into a message for onPostExecute
	    	 	// instead of ending the task.
	    	 	strError = "cls_upload.Upload:" + t.getMessage();
	    	 }
	    	 // These steps run on every path, so the next run starts with UpProgress at 0.
	    	 UpThread = null;
			if (UpProgressBar != null && UpProgressBar.isShowing())
				UpProgressBar.dismiss();
			UpProgress = 0;
			return "";
		}

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after doInBackground and passes the latest transaction
            // number, or an empty string when it was never read.
            cls_download.UpdateTxnNo(strLatestTxnNo);
            if (strError != null)
                cls_dialog.Err(cls_upload.this, strError);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

	//update dialog
    Handler Handle = new Handler() { 
        @Override 
        public void handleMessage(Message msg) { 
            try{
                // Checks go in this order: a failed login comes first, then the final message
                // (arg1 1), then a failed sync check; any other message names the current table.
                if (!blnPass)
    		   		UpProgressBar.setMessage(getString(R.string.strAuthenticationFailed));
                else{
                	if(msg.arg1==1){
                		// Three outcomes: nothing failed and there was data, so the upload is
                		// complete; there was no data to send; or some tables failed, and they are
                		// listed. Each case sets HasDataToUpload to false for the next run.
                		if (cls_properties.FailedTbl == null && cls_properties.HasDataToUpload){
    		                cls_dialog.Info(cls_upload.this,getString(R.string.cls_upload_ul_complete)); 
                            cls_properties.HasDataToUpload= false;
                            }
    			        else if (! cls_properties.HasDataToUpload){
    			        	cls_dialog.Info(cls_upload.this, getString(R.string.cls_upload_no_txn_ul));
                            cls_properties.HasDataToUpload= false;
    			        }
                        else{
	                        DisplayFailedTbl();
	                        cls_properties.FailedTbl=null;
                            cls_properties.HasDataToUpload= false;
                        }
	               }
                	else if(!blnCheckSvrDT){
                        UpProgressBar.setMessage(getString(R.string.cls_upload_err_msg));
                        cls_properties.HasDataToUpload= false;
            		 }
                	else 
                    	UpProgressBar.setMessage(getString(R.string.cls_upload_ul_ing)+" "+tbldetail+"..");

                }
	        }
            catch(Exception e){ e.printStackTrace(); }
     	} 
    };  

    //display fail table
    private void DisplayFailedTbl(){
		String failed = "";
		// Each entry is cast to String and put on its own line; with failed tables A and B the
		// dialog shows the fail text, a newline, then A and B on separate lines.
		for (Object objTbl : cls_properties.FailedTbl) {
			String strTbl = (String) objTbl;
			failed += strTbl + '\n';
		}
		cls_dialog.Info(this,
                getString(R.string.cls_upload_ul_fail)+ '\n' + failed);
	}

    //call Authentication method  
    private Boolean Authentication(){
    	try {	
            // The server address and login values come from cls_read_xml and are stored in
            // cls_properties before objComSvr.Authentication is called.
            cls_properties.URL = cls_read_xml.AuthURL();
            cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
		 	cls_properties.strMobileCode = cls_read_xml.MobileID();
			cls_properties.strMobilePwd = cls_read_xml.Pwd();

	    	this.blnPass = objComSvr.Authentication();

    	}catch (Exception e) {
            e.printStackTrace();
            // Any exception counts as a failed login, so blnPass is false and the upload loop
            // never starts.
            this.blnPass = false;
        }      	
        return blnPass;
	}

	/**
	 * Rows are backed by strTableCode, so the list shows one row per loaded table, whatever is
	 * selected.
	 */
	private class SwitchAdapter extends ArrayAdapter<String> {

		Activity context;
		
		SwitchAdapter(Activity context) {
			super(context,android.R.layout.simple_list_item_multiple_choice,strTableCode);   
		    this.context = context; 
		    
		    // Inserting at index i puts the new values in front of any left by earlier adapters,
		    // so positions 0 to getCount()-1 read this adapter's starting state.
		    for(int i = 0; i<getCount();i++)
			{
				itemChecked.add(i,bolCheck);
			}	    
		}
		
		@Override 
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			String tblCode = strTableCode[position]; 
			String tblName = strTableName[position];
			String lastUpdate = strLastUpdate[position];

			// A reused row keeps its views; its texts, background, checkbox state and listener are
			// all set again below.
			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.frm_mst_upload_list_item, null);
			}

			//alternate row background
			if (position%2 == 0){
				convertView.setBackgroundResource(R.color.customer_detail_list_bg_color_alt);
			}
			else{
				convertView.setBackgroundResource(R.color.customer_detail_list_bg_color);
			}
			
			final TextView tableNameView = (TextView)convertView.findViewById(R.id.tvTableName);
			tableNameView.setText(tblName);
			final TextView lastUpdateView = (TextView)convertView.findViewById(R.id.tvLastUpdate);
			lastUpdateView.setText(lastUpdate);

			final CheckBox cBox = (CheckBox)convertView.findViewById(R.id.chkUpload);

			//if checkbox is required to be locked when the checklist is being pre-populated
            if (cls_variable.retrieveSetupSettingValue("upload_sel_lock").equals("1")){
                cBox.setEnabled(false);
            }
            // The listener is set before setChecked, and setChecked does not fire click listeners,
            // so restoring the state leaves itemUpload unchanged.
            cBox.setOnClickListener(new View.OnClickListener() {
				
            	public void onClick(View v) {
					// Perform action on clicks
					 CheckBox cb = (CheckBox) v.findViewById(R.id.chkUpload);
					 
					 if (cb.isChecked())
					 {
							itemChecked.set(position, true);
							if(itemUpload!=null){
								// The checkbox text is the table code set at the end of getView,
								// so that code is the value added to or removed from itemUpload.
								String str = cBox.getText().toString();
								if(!itemUpload.contains(cBox.getText().toString())){
									try{        
										itemUpload.add(str);
										// max grows only when the code is newly added to
										// itemUpload.
										max+=1;
		                            }catch(Exception e){}
							     }
						    }
					 } else if(!cb.isChecked())
					 {
						    itemChecked.set(position, false);
							if(itemUpload!=null){
								itemUpload.remove(cBox.getText().toString());
								// With 5 tables selected, clearing one leaves 4 codes in
								// itemUpload and max at 4.
								max-=1;
							   	
								}
					 }
				}
			});
			// The stored state is applied each time, because a reused row may still show another
			// position's checkbox.
			cBox.setChecked(itemChecked.get(position));
			cBox.setText(tblCode);
			
			return (convertView);	
		}	
	}

}
