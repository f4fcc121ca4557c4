/*
 * Activity for editing database connection settings and for building a new local database from the
 * server. On creation it fills four text fields from cls_read_xml. The save menu copies the fields
 * into cls_properties and writes them, with the stored authentication values, to the XML file at
 * Contants.CONFIG_PATH. The generate menu needs that file, asks before deleting an existing
 * database, then shows a progress dialog while a worker thread authenticates, downloads and unzips
 * the master table, creates it and inserts its data. The worker, GenerateNewDB and the Handler
 * share blnPass and the static max and ind to report progress and outcome.
 */
package jalmenia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import app.EchoPlusApp;

import cor_Utils.Contants;

import cor_compress.cls_uncompress;

import cyroza.cls_comsvr;
import cyroza.cls_properties;

import rallato.cls_create_table;

import pridetor.cls_dialog;

import ralnoria.cls_mst_login;

import bradelio.cls_read_xml;

import ep_next.com.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import revamp.EPActivityBase;

import garvalia.cls_download_not_exist;

public class cls_new_setup_maintain extends EPActivityBase{
	
	/**
	 * Bound in onCreate; mapMaintenanceVariables reads these four fields, so they must be set
	 * before any save.
	 */
	EditText Server;
	EditText Userid;
	EditText DBPassword;
	EditText DBname;
	AlertDialog.Builder builder;
	cls_create_table create_table;
	/**
	 * Kept as a field so the "Yes" listener in Generation can delete the same path after the
	 * dialog closes.
	 */
	String DBpath;
	FileOutputStream fileos;
	/**
	 * Set only as a side effect of ConfigFileExist, so AppendConfigFile calls that method before
	 * opening its stream.
	 */
	File newxmlfile;
	
	/**
	 * The zip goes to app-private storage through openFileOutput, while its contents are unpacked
	 * under strDownloadPath/<table name>/.
	 */
	private final String strMasterTableName = "MasterTable.zip";
	private final String strDownloadPath = Environment.getExternalStorageDirectory() + "/EchoPlus/Download/";
	
	@Override
	public void onCreate(Bundle savedInstanceState){
	 super.onCreate(savedInstanceState);
	 setContentView(R.layout.frm_new_setup_maintain);
	 
	 try
	 {			 
		 Server = (EditText) findViewById(R.id.server);
		 Userid = (EditText) findViewById(R.id.userid);
		 DBPassword = (EditText) findViewById(R.id.DBpassword);
		 DBname = (EditText) findViewById(R.id.database);
		 
		   read_and_populate();
	 }
	 catch(Exception e){
		 cls_dialog.Err(cls_new_setup_maintain.this, e.getMessage());
	 }
 }
 
 public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.adm_new_setup_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.adm_save:
			mnuSaveOnClick();
			break;
		case R.id.gen_db:
			mnuGenDBOnClick();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * AppendConfigFile catches its own exceptions, so this line runs whether or not the write
	 * succeeded.
	 */
	private void mnuSaveOnClick(){
		AppendConfigFile();
		cls_dialog.Info(cls_new_setup_maintain.this, "Saved");
	}
	
	private void mnuGenDBOnClick(){
		Generation();
	}
	
	/**
	 * A field is overwritten only when its value is non-null, so a missing entry keeps the
	 * layout's text.
	 */
	private void read_and_populate(){
			
			if(cls_read_xml.Server() != null){
				Server.setText(cls_read_xml.Server());
			}
			if(cls_read_xml.Userid() != null){
				Userid.setText(cls_read_xml.Userid());
			}
			if(cls_read_xml.DBPassword() != null){
				DBPassword.setText(cls_read_xml.DBPassword());
			}
			if(cls_read_xml.DB() != null){
				DBname.setText(cls_read_xml.DB());
			}
	}
	
	/**
	 * One serializer per activity; each save gives it a new output stream.
	 */
	XmlSerializer serializer = Xml.newSerializer();

	/**
	 * Writes a Communication root holding AuthenticationURL, SalesrepCode, Pwd, MobileID, Server,
	 * Userid, DBPassword and DB, in that order. The first four come from cls_properties as already
	 * loaded; the last four come from the fields.
	 */
	public void AppendConfigFile()
	 {
		 try {
			 	// Must run first so the Server, Userid, DBPassword and DB elements carry the
			 	// edited text.
			 	mapMaintenanceVariables();
				
			 	boolean blnFileExist = ConfigFileExist();
			 	 
				if(blnFileExist==false){
					newxmlfile.createNewFile();
				}
				
				fileos = null;
				// Opening without append mode truncates the file, so every save replaces the whole
				// document.
				fileos = new FileOutputStream(newxmlfile);
				
				serializer.setOutput(fileos, "UTF-8");
				
				serializer.startTag(null, "Communication");
				
					serializer.startTag(null, "AuthenticationURL");
					  serializer.text(cls_properties.AuthURL);
					serializer.endTag(null, "AuthenticationURL");
					
					serializer.startTag(null, "SalesrepCode");
					  serializer.text(cls_properties.CommSalesrepCode);
					serializer.endTag(null, "SalesrepCode");
					
					serializer.startTag(null, "Pwd");
					  serializer.text(cls_properties.CommPassword);
					serializer.endTag(null, "Pwd");
					
					serializer.startTag(null, "MobileID");
					  serializer.text(cls_properties.CommMobileID);
					serializer.endTag(null, "MobileID");
					
					serializer.startTag(null, "Server");
					  serializer.text(cls_properties.CommSvr);
					serializer.endTag(null, "Server");
					
					serializer.startTag(null, "Userid");
					  serializer.text(cls_properties.CommUserID);
					serializer.endTag(null, "Userid");
					
					serializer.startTag(null, "DBPassword");
					  serializer.text(cls_properties.CommDBPassword);
					serializer.endTag(null, "DBPassword");
					
					serializer.startTag(null, "DB");
					  serializer.text(cls_properties.CommDB);
					serializer.endTag(null, "DB");
					
				serializer.endTag(null, "Communication");
				// endDocument closes any open tags; flush pushes the buffered XML into fileos.
				serializer.endDocument();
				serializer.flush();
				
		 } 
		 catch (Exception e)
		 {
			 cls_dialog.Err(cls_new_setup_maintain.this, e.getMessage());
		 }
	}
	
	/**
	 * Returns whether the config file exists and also points newxmlfile at that path.
	 */
	private boolean ConfigFileExist()
	{
		File ConfigFile = null;
		ConfigFile = new File(Contants.CONFIG_PATH);
		newxmlfile = ConfigFile;
		
		if(ConfigFile.exists()){
			return true;
		} else {
			return false;
		}
	}
	
   /**
    * Three outcomes: no config shows a notice; no database starts generation at once; an existing
    * database first needs a "Yes" to delete it.
    */
   public void Generation(){
	   
	  try{
		 boolean blnConfigExist = ConfigFileExist();
		 boolean DBexist = false;
		 if(!blnConfigExist){
			 
			 builder = new AlertDialog.Builder(this);
			 builder.setMessage("Configuration file doesn't exist.").setCancelable(false)
			 .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
				        
				        dialog.cancel();
				    }
				    });
			 builder.show();
			 
		 } else {
			 DBpath = Contants.DB_PATH;
			 DBexist = new File(DBpath).exists();
			 
			 if(!DBexist){
				 GenerateProgressBar();
			 } else if(DBexist){
				 builder = new AlertDialog.Builder(this);
				 builder.setMessage("Do you want to drop existing database and generate new database?").setCancelable(false)
				 .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    	
					    	// Runs inside the listener, so the file is removed only after the user
					    	// confirms.
					    	new File(DBpath).delete();
					    	GenerateProgressBar();
					    }
					    })
			     .setNegativeButton("No", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {		      
					        dialog.cancel();
					    }
					    });
					 builder.show();
				 
			 }
		 }
	  }
	  catch(Exception e){
		  cls_dialog.Err(cls_new_setup_maintain.this, e.getMessage());
	  }
	   
   }
   
   /**
    * Runs on the worker thread. Each progress step is paired with max++, so a success starting
    * from 0 leaves max at 2 and ind at 1. On a failure inside DownloadMasterTable, max is already
    * 2, and the catch sets ind to 2 and max to 3.
    */
   private void GenerateNewDB()
   {
	  try{
		  UpProgressBar.incrementProgressBy(1);
			max++;
			create_table = EchoPlusApp.getInstance().getCreateTableDB();
			cls_mst_login.MLocalSetup();
			
			UpProgressBar.incrementProgressBy(1);
			max++;
			
			DownloadMasterTable(this);
			ReadXMLData();
	      
	     ind = 1;
	  }
	  catch(Exception e){
	      // The Toast is posted through runOnUiThread because this method runs on the worker.
	      runOnUiThread(() -> Toast.makeText(cls_new_setup_maintain.this, e.toString(), 100).show());
	      ind = 2;
		   max++;
	  }
   }
   
   public void mapMaintenanceVariables()
   {
		cls_properties.CommSvr = Server.getText().toString();
		cls_properties.CommUserID = Userid.getText().toString();
		cls_properties.CommDBPassword = DBPassword.getText().toString();
		cls_properties.CommDB = DBname.getText().toString();
   }
   
   private void DownloadMasterTable( Context ctx) throws IOException, XmlPullParserException
	{
		cls_comsvr objComSvr = new cls_comsvr();
		objComSvr.contextErr = cls_new_setup_maintain.this;
		try {
			
			// Credentials and the NewDB table, view and SQL names go into cls_properties before
			// the download call.
			cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
            cls_properties.strMobileCode = cls_read_xml.MobileID();
            cls_properties.strMobilePwd = cls_read_xml.Pwd();
            
            cls_properties.strTableName = cls_properties.strTableName_NewDB;
			cls_properties.strViewName = cls_properties.strViewName_NewDB;
			cls_properties.strSQL = cls_properties.strSQL_NewDB;
			 
			byte[] byteFile = objComSvr.DownloadMasterList();
			
			// create a master table file
			FileOutputStream objFileStream = openFileOutput(strMasterTableName,Context.MODE_PRIVATE);
			// Writes the whole downloaded array before the stream is closed and unzipped.
			objFileStream.write(byteFile, 0, byteFile.length);
			objFileStream.flush();
			objFileStream.close();
			
			// unzip the create master table
			
			cls_uncompress objUncompress = new cls_uncompress(strMasterTableName, strDownloadPath + cls_properties.strTableName + "/");
			// Unpacks into strDownloadPath/<strTableName>/, where the next step reads
			// <strTableName>.xml for the table structure.
			objUncompress.unzip(this);
			
			// read the table structure from XML

			String strSQLQuery = cls_comsvr.ReadTableStructure(strDownloadPath+cls_properties.strTableName+"/"+cls_properties.strTableName+".xml",cls_properties.strTableName);
			// create the table in database
			
			EchoPlusApp.getDBInstance().execSQL(strSQLQuery);
			
			// delete the zip file
			DeleteDataDirectory(cls_properties.strTableName+ ".zip");
			
		} catch (Exception e) {
			Log.d("cls_new_setup_maintain", "DownloadMasterTable error");
			// Wrapping every failure in IOException lets GenerateNewDB's catch set ind to 2.
			throw new IOException(e);
		}
	}
   
   /**
    * Switches strTableName to the admin master list and inserts rows from data.xml in that table's
    * download folder. An IOException is shown as a dialog and not rethrown, so GenerateNewDB still
    * ends with ind 1.
    */
   private void ReadXMLData() throws XmlPullParserException{
	   
       try{
       cls_comsvr objComSvr = new cls_comsvr();
       objComSvr.contextErr = cls_new_setup_maintain.this;
       
		cls_properties.strTableName = "TBL_ADM_MASTER_LIST_ANDROID";
    	objComSvr.InsertXMLData(strDownloadPath+cls_properties.strTableName+"/data.xml",cls_properties.strTableName);
         
       
       } catch (IOException e) {
           e.printStackTrace();
           cls_dialog.Err(cls_new_setup_maintain.this, "ReadXMLData" + e.getMessage());
       }
   }
   
   private void DeleteDataDirectory(String strPath) throws IOException
	{
		
		File fPath = new File(strPath);
		if(fPath.exists())
		{
			fPath.delete();
		}
	}
	
	
   /**
    * Shared by the worker, GenerateNewDB and Handle: max counts progress steps, and ind is 0 while
    * running, 1 on success, 2 on failure.
    */
   static ProgressDialog UpProgressBar;
	static int UpProgress=0;
	Thread UpThread=null;
	static int max=0,ind=0;
	
	private void GenerateProgressBar() {
		
		UpProgressBar = new ProgressDialog(this);
		UpProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		UpProgressBar.setProgress(0);
		UpProgressBar.setMessage("Generating DB");
		// The maximum of 2 matches the two incrementProgressBy(1) calls in GenerateNewDB.
		UpProgressBar.setMax(2);
		UpProgressBar.show();
		
		
		
		UpThread=new Thread(new Runnable() {
			
			public void run() {
				try
				{
				   // On failure, blnPass is false, so the message makes Handle show the
				   // authentication text; the 5 s sleep leaves it visible before dismissal.
				   if(!Authentication()){
						Handle.sendMessage(Handle.obtainMessage());
						Thread.sleep(5000);
						UpThread=null;
						UpProgressBar.dismiss();
						UpProgress=0;
						return;					   
				   }
				   
					// Ends once GenerateNewDB has pushed max to 2 or more; the ind==2 branch also
					// breaks out directly.
					while(max<2){
					{
							// Sent before work starts, while ind is still 0, so the dialog reads
							// "Generating DB..".
							Handle.sendMessage(Handle.obtainMessage());
							
							GenerateNewDB();
							if(ind==1){
								
							Handle.sendMessage(Handle.obtainMessage());
							Thread.sleep(5000);
							
							cls_properties.SetupDownloadFlag = true;
							
							// After success, the cls_download_not_exist screen opens only when
							// TableExists2 and CheckTableTxn("M") both return more than 0; if the
							// table check fails, a warning is posted to the UI thread.
							Integer intTable = create_table.TableExists2("TBL_ADM_MASTER_LIST_ANDROID");
							if(intTable > 0){
								Integer intTableCnt = create_table.CheckTableTxn("M");
								if(intTableCnt > 0){
									Intent i = new Intent(cls_new_setup_maintain.this,cls_download_not_exist.class);
									startActivityForResult(i, 0);
								}
								
							}else{
								runOnUiThread(() -> cls_dialog.Warning(cls_new_setup_maintain.this, getString(R.string.strAdminMasterListFailed)));
							}
							
							} else if(ind==2){
								// Shows the failure text for 5 s, then resets the shared state and
								// leaves the loop.
								Handle.sendMessage(Handle.obtainMessage());
							Thread.sleep(5000);
							max=0;
							ind=0;
							UpThread=null;
							UpProgressBar.dismiss();
							UpProgress=0;
							break;
							}
					
					}
				}
			}
				catch(Throwable t)
				{
					// Any Throwable, including an interrupted sleep, resets the shared state and
					// closes the dialog.
					max=0;
					ind=0;
					UpThread=null;
					UpProgressBar.dismiss();
					UpProgress=0;	
				}
				// Runs after every path that reaches here, so the next Generation starts with max
				// and ind at 0.
				max=0;
				ind=0;
				UpThread=null;
				UpProgressBar.dismiss();
				UpProgress=0;
				
			}
		});
		
		UpThread.start();
		
		
		
	}
	
	/**
	 * Read by Handle to pick the authentication message; it keeps its last value between runs.
	 */
	boolean blnPass=false;
	cls_comsvr objComSvr=new cls_comsvr();
	
	/**
	 * Loads URL and credentials from cls_read_xml into cls_properties before asking cls_comsvr;
	 * any exception counts as a failed login.
	 */
	private Boolean Authentication() {
		
		try{
		cls_properties.URL = cls_read_xml.AuthURL();
		cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
		cls_properties.strMobileCode = cls_read_xml.MobileID();
		cls_properties.strMobilePwd = cls_read_xml.Pwd();
		
		blnPass = objComSvr.Authentication();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			blnPass = false;
		}
		return blnPass;
	}
	
	// shows the current generation state in the progress dialog
	Handler Handle=new Handler(){
		// Checks authentication before ind, so a failed login message wins over any generation
		// state.
		public void handleMessage(Message msg) {

			if (blnPass == false){
				UpProgressBar.setMessage("Invalid user authentication/Host unreachable");
			}else if(ind==1){
			UpProgressBar.setMessage("New database successfully created!");
			}else if(ind==2){
			UpProgressBar.setMessage("New database creation failed! Please verify configuration settings");	
			}else{
			UpProgressBar.setMessage("Generating DB..");
			}

		}

	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // Home and Back both call super.onDestroy and finish, then still pass the key to the base
	  // class.
	  if(keyCode==KeyEvent.KEYCODE_HOME )
	  {
	   super.onDestroy();
	   finish();

	   
	  }
	  if(keyCode==KeyEvent.KEYCODE_BACK)
	  {
	   super.onDestroy();
	   finish();
	  }
	  return super.onKeyDown(keyCode, event);
	 }

}
