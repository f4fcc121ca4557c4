/*
 * Runs the same table upload as the upload screen, but for a list of table codes given by the
 * caller and without a screen of its own. It uses the passed Context for dialogs and strings. The
 * constructor sets the list and the static count max. Upload then shows a progress dialog and
 * starts UploadOperation, which logs in, checks sync, sends each table between the start and end
 * ADM_Sync calls and resets the counter. Progress and the final result go to Handle, which picks
 * the dialog text from blnPass, blnCheckSvrDT and the message's arg1.
 */
package lanronia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cyroza.cls_comsvr;
import cyroza.cls_properties;

import pridetor.cls_dialog;

import obvitia.cls_format;

import bradelio.cls_read_xml;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.Calendar;

public class cls_upload_individual_table {
    protected Cursor CRS = null;
    protected ArrayAdapter<String> _adapter = null;
    protected String[] tableName = null;
    protected String[] Arrayquery = null;
    protected String[] SelectedTable = null;
    protected String[] strTableCode=null;
    protected String[] strTableName=null;
    protected String[] strLastUpdate=null;
    protected String[] tableList;
    protected String Result;
    protected static final int LENGTH_SHORT = 0;
    ProgressDialog pd3 ;
    boolean UploadProcess;
    boolean blnCheckSvrDT,blnPass;
    Thread prgDelete;
    String uploadpath = Environment.getExternalStorageDirectory() + "/Upload";
    ListView list;
    /**
     * Static, like UpProgress, max and tbldetail, so all instances of this class share it.
     */
    static ProgressDialog UpProgressBar;
    Thread UpThread = null;
    static int UpProgress = 0;
    static String tbldetail;
    cls_read_xml objXML = new cls_read_xml();
    cls_comsvr objComSvr = new cls_comsvr();
    /**
     * Because it is static, constructing another instance changes it for any run already in
     * progress.
     */
    static int max=0;
    ListView lvUpload;
    private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();
    private ArrayList<String> itemUpload   = new ArrayList<String>();

    //Used for the dialogs
    protected Context ctx;
    protected Activity act;

    private AsyncTask<String,Void,String> mTask;
  
    /**
     * The list passed in is stored as is, not copied. max is set to its size, so Upload runs over
     * every table in it.
     */
    public cls_upload_individual_table(ArrayList<String> tbls, Context cCtx, Activity aAct)
    {
    	itemUpload = tbls;
    	max = tbls.size();
    	this.ctx = cCtx;
    	this.act = aAct;
    }
    
    public void Upload(){
        // Built with ctx, so the caller must pass a context that can show dialogs, such as an
        // activity.
        UpProgressBar = new ProgressDialog(this.ctx);
        UpProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        UpProgressBar.setProgress(0);
        UpProgressBar.setCanceledOnTouchOutside(false);
        UpProgressBar.setCancelable(false);
		UpProgressBar.setMessage(this.ctx.getString(R.string.cls_upload_ul_ing));
        // The maximum is the size of the list given to the constructor.
        UpProgressBar.setMax(max);
        UpProgressBar.show();
        mTask = new UploadOperation().execute("");
    }
   
    private class UploadOperation extends AsyncTask<String,Void,String>
    {
        /**
         * Set only in the catch of doInBackground, and shown by onPostExecute on the main thread.
         */
        private String strError = null;

        @Override
        protected void onPostExecute(String result) {
            if (strError != null)
                cls_dialog.Err(ctx, strError);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected String doInBackground(String... params) {
            try{
                // A failed login leaves blnPass false, so the handler shows the login failure text
                // and the loop below never runs; the 5 second pause keeps that text visible.
                if(! Authentication()){
                            Handle.sendMessage(Handle.obtainMessage());
                    Thread.sleep(5000);
                    UpThread = null;
                    UpProgressBar.dismiss();
                    UpProgress = 0;
                }
                // One start time is used for both ADM_Sync calls on every pass.
                Calendar calStartDate = Calendar.getInstance();
                 // The same rule as the screen upload applies: the sync check is only made after a
                 // successful login, and a failed check resets the counter and ends the loop.
                 blnCheckSvrDT = blnPass && objComSvr.CheckSync();
                 while(blnPass && UpProgress<max){
                     if (blnCheckSvrDT) {
                             objComSvr.ADM_Sync("Upload", ctx.getResources().getString(R.string.version_value),cls_format.formatLongDate(calStartDate),ctx.getString(R.string.cls_upload_start));
                              UploadAllTbl();
                             objComSvr.ADM_Sync("Upload", ctx.getResources().getString(R.string.version_value),cls_format.formatLongDate(calStartDate),ctx.getString(R.string.cls_upload_end));
                         // Only a message with arg1 set to 1 makes the handler show the final
                         // result.
                         if(UpProgress==max) {
                            Handle.sendMessage(Handle.obtainMessage(0, 1, 0));
                          }
                     }
                    else{
                        Handle.sendMessage(Handle.obtainMessage());
                        Thread.sleep(5000);
                        UpThread = null;
                        UpProgressBar.dismiss();
                        UpProgress = 0;
                        break;
                    }
                  }
             }
             catch (Throwable t){ strError = "cls_upload_individual_table.Upload:" + t.getMessage(); }
             UpThread = null;
             UpProgressBar.dismiss();
             UpProgress = 0;
             return "";
        }
    }

    
    //update dialog
    Handler Handle = new Handler() { 
    @Override
    public void handleMessage(Message msg) { 
        try{
            // A failed login comes first; otherwise arg1 1 marks the final message, a failed sync
            // check shows the error text, and any other message names the current table.
            if (!blnPass)
                UpProgressBar.setMessage(ctx.getString(R.string.strAuthenticationFailed));
            else{
                if(msg.arg1==1){
                    // Each of the three result cases ends with HasDataToUpload set to false;
                    // FailedTbl is cleared only after the failed tables are shown.
                    if (cls_properties.FailedTbl == null && cls_properties.HasDataToUpload){
                       cls_dialog.Info(ctx,ctx.getString(R.string.cls_upload_ul_complete));
                       cls_properties.HasDataToUpload= false;
                    }
                     else if (! cls_properties.HasDataToUpload){
                         cls_dialog.Info(ctx, ctx.getString(R.string.cls_upload_no_txn_ul));
                       cls_properties.HasDataToUpload= false;
                     }
                     else{
                            DisplayFailedTbl();
                            cls_properties.FailedTbl=null;
                            cls_properties.HasDataToUpload= false;
                     }
               }
                else if(!blnCheckSvrDT){
                                  UpProgressBar.setMessage(ctx.getString(R.string.cls_upload_err_msg));
                                  cls_properties.HasDataToUpload= false;
                }
                else 
                        UpProgressBar.setMessage(ctx.getString(R.string.cls_upload_ul_ing)+" "+tbldetail+"..");

            }
        }
        catch(Exception e){ e.printStackTrace(); }
    }
    };

  //display fail table
    private void DisplayFailedTbl(){
                String failed = "";
                // Each failed table name goes on its own line below the fail message.
                for (Object objTbl : cls_properties.FailedTbl) {
                          String strTbl = (String) objTbl;
                          failed += strTbl + '\n';
                }
                cls_dialog.Info(this.ctx,ctx.getString(R.string.cls_upload_ul_fail) + '\n' + failed);
       }

    
	  //call Authentication method  
	    private Boolean Authentication(){
	    	try {	
                // Login values from cls_read_xml are stored in cls_properties, and then
                // objComSvr.Authentication is called.
                cls_properties.URL = cls_read_xml.AuthURL();
                cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
			 	cls_properties.strMobileCode = cls_read_xml.MobileID();
				cls_properties.strMobilePwd = cls_read_xml.Pwd();
		    	
		    	this.blnPass = objComSvr.Authentication();
		    	 
	    	}catch (Exception e) {
                e.printStackTrace();
                // Any exception counts as a failed login, so the upload loop does not run.
                this.blnPass = false;
            }      	
            
            return blnPass;
		}
	    
	    private void UploadAllTbl(){

           // Each non-null table increments UpProgress by one. Null entries are skipped but still
           // counted, so UpProgress reaches max.
           for (String tbl : itemUpload) {
              if (tbl!=null){
                // Set before the message so that the handler names this table in the dialog.
                tbldetail = tbl;
                Handle.sendMessage(Handle.obtainMessage());
                cls_comsvr.TransportDataToSvr(tbl);
                UpProgress++;
                UpProgressBar.incrementProgressBy(1);
              }
              else
                UpProgress++;
           }
    		
    	}


}
