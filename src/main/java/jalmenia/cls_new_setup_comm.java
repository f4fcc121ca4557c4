/*
 * Collects communication settings (authentication URL, sales rep code, password, mobile ID),
 * writes them to an XML config file, and then builds the local database on a background thread.
 * Choosing any menu item first saves the config and then calls Generation. Generation checks that
 * the config file exists and, if a database is already present, asks before dropping its tables;
 * it then calls GenerateProgressBar. The worker thread started there authenticates and then runs
 * GenerateNewDB, which creates tables, downloads and unzips the master list archive, creates its
 * table and inserts its data. The fields max, ind and blnPass are shared between that thread and
 * the Handler that updates the progress dialog text.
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

import app.EchoPlusApp;

import cor_Utils.Contants;

import beldetix.cls_variable;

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

public class cls_new_setup_comm extends EPActivityBase {
	AlertDialog.Builder builder;

	cls_create_table create_table;

	File newxmlfile;
	EditText RepCode, password, mobileid, proxy, proxylogin, proxypassword, Authurl;

	String DBpath;
	FileOutputStream fileos;
	/**
	 * strMasterTableName is the private app file that the downloaded archive is written to.
	 * strDownloadPath is the external Download folder; each table archive is unzipped into its own
	 * subfolder there.
	 */
	private final String strMasterTableName="MasterTable.zip", strDownloadPath= Environment.getExternalStorageDirectory()+"/Download/";
	XmlSerializer serializer = Xml.newSerializer();

	Thread UpThread = null;
	/**
	 * max counts finished generation steps, and the worker loop runs while it is below 2. ind is 0
	 * while a run is pending, 1 after success and 2 after failure. The Handler reads ind to pick
	 * its message.
	 */
	private int UpProgress = 0, max = 0, ind = 0;
	/**
	 * Only Authentication uses this shared instance; DownloadMasterTable and ReadXMLData each
	 * create their own local instance.
	 */
	cls_comsvr objComSvr = new cls_comsvr();
	/**
	 * Set by Authentication on the worker thread and read by the Handler, which checks it before
	 * ind.
	 */
	boolean blnPass = false;

	private ProgressDialog UpProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_new_setup_comm);
		setTitle(R.string.new_setup_title);

		create_table = EchoPlusApp.getInstance().getCreateTableDB();

		RepCode = (EditText) findViewById(R.id.salesrep);
		// Read before read_and_populate fills the field, so this takes the layout's initial text;
		// mapCommVariables overwrites it when the settings are saved.
		cls_properties.CommSalesrepCode = RepCode.getText().toString();
		password = (EditText) findViewById(R.id.password);
		mobileid = (EditText) findViewById(R.id.mobileid);
		Authurl = (EditText) findViewById(R.id.autheticationurl);
		read_and_populate();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.adm_new_setup_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item saves the config and then generates the database
		mnuSaveOnClick();
		// Generation runs after the save, so its config-exists check sees the file just written.
		// If the save throws, the error dialog is shown and Generation still runs.
		mnuGenDBOnClick();
		return super.onOptionsItemSelected(item);
	}

	private void mnuSaveOnClick() {
		AppendConfigFile();
	}

	private void mnuGenDBOnClick() {
		Generation();
	}

	private void read_and_populate() {
		// Each saved value is applied only when it is non-null, so a missing element leaves the
		// layout's default text in place.
		if (cls_read_xml.SalesrepCode() != null) {
			RepCode.setText(cls_read_xml.SalesrepCode());
		}
		if (cls_read_xml.Pwd() != null) {
			password.setText(cls_read_xml.Pwd());
		}
		if (cls_read_xml.MobileID() != null) {
			mobileid.setText(cls_read_xml.MobileID());
		}
		if (cls_read_xml.AuthURL() != null) {
			Authurl.setText(cls_read_xml.AuthURL());
		}
	}

	private void AppendConfigFile() {
		try {

			// The form values are copied into cls_properties first so the serializer writes the
			// current entries. Server, Userid, DBPassword and DB are written from whatever
			// cls_properties already holds.
			mapCommVariables();

			String newXMLPath = cls_variable.CONFIG_PATH;
			newxmlfile = new File(newXMLPath);

			if (!ConfigFileExist(newXMLPath)) {
				newxmlfile.createNewFile();
			}

			// Opening a FileOutputStream on an existing file truncates it, so the whole config is
			// rewritten rather than added to.
			fileos = null;
			fileos = new FileOutputStream(newxmlfile);
			// The one serializer field is reused for every write; setOutput points it at the new
			// stream before any tags are emitted.
			serializer.setOutput(fileos, "UTF-8");
			serializer.startTag(null, "Communication");
			serializer.startTag(null, "AuthenticationURL");
			serializer.text(cls_properties.AuthURL);
			serializer.endTag(null,"AuthenticationURL");
			serializer.startTag(null, "SalesrepCode");
			serializer.text(cls_properties.CommSalesrepCode);
			serializer.endTag(null,"SalesrepCode");
			serializer.startTag(null, "Pwd");
			serializer.text(cls_properties.CommPassword);
			serializer.endTag(null,"Pwd");
			serializer.startTag(null, "MobileID");
			serializer.text(cls_properties.CommMobileID);
			serializer.endTag(null,"MobileID");
			serializer.startTag(null, "Server");
			serializer.text(cls_properties.CommSvr);
			serializer.endTag(null,"Server");
			serializer.startTag(null, "Userid");
			serializer.text(cls_properties.CommUserID);
			serializer.endTag(null,"Userid");
			serializer.startTag(null, "DBPassword");
			serializer.text(cls_properties.CommDBPassword);
			serializer.endTag(null,"DBPassword");
			serializer.startTag(null, "DB");
			serializer.text(cls_properties.CommDB);
			serializer.endTag(null,"DB");

			serializer.endTag(null, "Communication");
			// endDocument closes any still-open tags, and flush pushes the buffered XML into the
			// file stream.
			serializer.endDocument();
			serializer.flush();
		} catch (Exception e) {
			// Exceptions are shown in an error dialog and not rethrown, so the caller continues
			// whether or not the file was written.
			cls_dialog.Err(this, e.getMessage());
		}
	}

	//	this function checks whether the config file exists or not
	private boolean ConfigFileExist(){
		// This overload checks Contants.CONFIG_PATH. Like the path overload below, it also
		// replaces newxmlfile as a side effect.
		newxmlfile = new File(Contants.CONFIG_PATH);

		if (newxmlfile.exists()){
			return true;
		}

		return false;
	}
	//	this function checks whether the given file exists or not
	private boolean ConfigFileExist(String strPathName){
		newxmlfile = new File(strPathName);
		if (newxmlfile.exists()){
			return true;
		}
		return false;
	}

	public void Generation() {
		try {
			// With no config file, an alert is shown and the method returns before any database
			// work starts.
			if (ConfigFileExist(cls_variable.CONFIG_PATH)==false) {
				builder = new AlertDialog.Builder(this);
				builder.setMessage(this.getString(R.string.new_setup_comm_err_msg))
						.setCancelable(false)
						.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
				return;
			}

			DBpath = cls_variable.DB_PATH;
			Boolean DBexist = new File(DBpath).exists();
			if (!DBexist) {
				// building new DB
				GenerateProgressBar();
			} else if (DBexist){
				builder = new AlertDialog.Builder(this);
				builder.setMessage(this.getString(R.string.new_setup_comm_alert_msg))
						.setCancelable(false)
						.setPositiveButton(this.getString(R.string.new_setup_comm_yes),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										// deleting
										EchoPlusApp.getInstance().dropTablesInDatabase();
										GenerateProgressBar();
									}
								}).setNegativeButton(this.getString(R.string.new_setup_comm_no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		}
	}

	private void GenerateNewDB() {
		// Once two steps have been counted, further calls do nothing.
		if (max >= 2) {
			return;
		}

		try {
			// Each increment matches setMax(2). The first step creates the tables and login setup,
			// and the second downloads and inserts the master list. On success, max goes 0→1→2. If
			// CreateTable throws, max goes 0→1 and then the catch sets it to 2.
			UpProgressBar.incrementProgressBy(1);
			max = max + 1;
			create_table.CreateTable();
			cls_mst_login.MLocalSetup();
			cls_mst_login.MLocalPwdHistSetup();

			UpProgressBar.incrementProgressBy(1);
			max = max + 1;

			DownloadMasterTable(this);
			ReadXMLData();

			// ReadXMLData handles its own IOException, so that case does not reach the catch below
			// and still ends with ind set to 1.
			ind = 1;
		} catch (Exception ex) {
			ind = 2;
			max = max + 1;
		}
	}

	/**
	 * Writes the same element set as AppendConfigFile, but to a path built from the given name and
	 * returns a status string instead of showing a dialog. For example, both "abc.xml" and "abc"
	 * give ".../EchoPlus/FFMS_AND_abc.xml".
	 */
	public String CreateConfigFile(String strXMLFileName) {
		try {

			String newXMLPath = Environment.getExternalStorageDirectory()+"/EchoPlus/FFMS_AND_"+ strXMLFileName.replace(".xml","") +".xml";
			newxmlfile = new File(newXMLPath);

			if (!ConfigFileExist(newXMLPath)) {
				newxmlfile.createNewFile();
			}

			fileos = null;
			fileos = new FileOutputStream(newxmlfile);
			serializer.setOutput(fileos, "UTF-8");
			serializer.startTag(null, "Communication");
			serializer.startTag(null, "AuthenticationURL");
			serializer.text(cls_properties.AuthURL);
			serializer.endTag(null,"AuthenticationURL");
			serializer.startTag(null, "SalesrepCode");
			serializer.text(cls_properties.CommSalesrepCode);
			serializer.endTag(null,"SalesrepCode");
			serializer.startTag(null, "Pwd");
			serializer.text(cls_properties.CommPassword);
			serializer.endTag(null,"Pwd");
			serializer.startTag(null, "MobileID");
			serializer.text(cls_properties.CommMobileID);
			serializer.endTag(null,"MobileID");
			serializer.startTag(null, "Server");
			serializer.text(cls_properties.CommSvr);
			serializer.endTag(null,"Server");
			serializer.startTag(null, "Userid");
			serializer.text(cls_properties.CommUserID);
			serializer.endTag(null,"Userid");
			serializer.startTag(null, "DBPassword");
			serializer.text(cls_properties.CommDBPassword);
			serializer.endTag(null,"DBPassword");
			serializer.startTag(null, "DB");
			serializer.text(cls_properties.CommDB);
			serializer.endTag(null,"DB");
			serializer.endTag(null,"Communication");
			serializer.endDocument();
			serializer.flush();

		} catch (Exception e) {
			return "error : " +e.toString();
		}
		return "success";
	}

	public void mapCommVariables() {
		cls_properties.CommSalesrepCode = RepCode.getText().toString();
		cls_properties.CommPassword = password.getText().toString();
		cls_properties.CommMobileID = mobileid.getText().toString();
		cls_properties.AuthURL = Authurl.getText().toString();
	}

	// Method to download the Master Table and its data
	private void DownloadMasterTable(Context ctx) throws IOException,XmlPullParserException {

		// Server Communication Instance
		cls_comsvr objComSvr = new cls_comsvr();
		objComSvr.contextErr = this;

		try {
			//Download the list of tables from the Database
			cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
			cls_properties.strMobileCode = cls_read_xml.MobileID();
			cls_properties.strMobilePwd = cls_read_xml.Pwd();

			//Database Details for the new DB Table
			cls_properties.strTableName = cls_properties.strTableName_NewDB;
			cls_properties.strViewName = cls_properties.strViewName_NewDB;
			cls_properties.strSQL = cls_properties.strSQL_NewDB;

			//Downloads the Master Table from the Server
			byte[] byteFile = objComSvr.DownloadMasterList();

			//Write the Byte array to a File
			FileOutputStream objFileStream = openFileOutput(strMasterTableName,Context.MODE_PRIVATE);
			objFileStream.write(byteFile, 0, byteFile.length);
			objFileStream.flush();
			objFileStream.close();

			//UnCompress the File to a Respective Folder
			cls_uncompress objUncompress = new cls_uncompress(strMasterTableName,strDownloadPath+ cls_properties.strTableName+"/");
			objUncompress.unzip(this);

			//Build the create SQL Query to a Variable
			String strSQLQuery = cls_comsvr.ReadTableStructure(strDownloadPath+ cls_properties.strTableName+"/" + cls_properties.strTableName+".xml", cls_properties.strTableName);

			//Creates the Table in the Database
			EchoPlusApp.getDBInstance().execSQL(strSQLQuery);

			//Delete the Unwanted File
			DeleteDataDirectory(cls_properties.strTableName+ ".zip");
		} catch (Exception e) {
			Log.d("cls_new_setup_comm", "DownloadMasterTable error");
			// Any failure is wrapped as an IOException so that GenerateNewDB's catch marks the run
			// as failed.
			throw new IOException(e);
		}
	}

	// Method to insert the master list data.xml into its table
	private void ReadXMLData() throws XmlPullParserException {

		try{
			// Read MasterList values
			cls_comsvr objComSvr = new cls_comsvr();
			objComSvr.contextErr = this;
			// The table name is fixed here and replaces the one DownloadMasterTable set; its
			// data.xml is read from that table's unzip folder.
			cls_properties.strTableName = "TBL_ADM_MASTER_LIST_ANDROID";
			objComSvr.InsertXMLData(strDownloadPath + "TBL_ADM_MASTER_LIST_ANDROID/data.xml",cls_properties.strTableName);

		}catch(IOException ex){
			ex.printStackTrace();
			cls_dialog.Err(this, "ReadXMLData"+ex.getMessage());
		}

	}

	private void DeleteDataDirectory(String strPath) throws IOException {
		File fPath = new File(strPath);
		File fFile;
		// A missing file is a no-op, and the result of delete is not checked.
		if (fPath.exists()) {
			// Delete the file if it exists
			fFile = fPath;
			fFile.delete();
		}
	}

	private void GenerateProgressBar() {
		UpProgressBar = new ProgressDialog(this);
		UpProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		UpProgressBar.setProgress(0);
		UpProgressBar.setMessage(this.getString(R.string.new_setup_comm_gen_db));
		UpProgressBar.setMax(2);
		UpProgressBar.show();

		// UpProgressThread
		UpThread = new Thread(() -> {
			try {
				// Authentication
				if (!Authentication()) {
					// blnPass is false here, so the Handler shows the invalid-user text. The
					// thread waits five seconds so it can be read, then dismisses the dialog.
					Handle.sendMessage(Handle.obtainMessage());
					Thread.sleep(5000);
					UpThread = null;
					UpProgressBar.dismiss();
					UpProgress = 0;
					return;
				}
				// After a success, max is already 2, so the loop ends after this pass. The
				// matching master-transaction check opens cls_download_not_exist, and otherwise
				// the continue also leaves the loop.
				while (max < 2) {
					Handle.sendMessage(Handle.obtainMessage());
					GenerateNewDB();
					if (ind == 1) {
						Handle.sendMessage(Handle.obtainMessage());
						Thread.sleep(5000);
						cls_properties.SetupDownloadFlag = true;
						// The master-list table must exist before its transaction count is
						// checked; if it is missing, a warning is posted to the UI thread.
						Integer intTable = create_table.TableExists2("TBL_ADM_MASTER_LIST_ANDROID");

						if (intTable > 0) {
							Integer intTableCnt = create_table.CheckTableTxn("M");
							if (intTableCnt > 0) {
								Intent i = new Intent(this, cls_download_not_exist.class);
								startActivityForResult(i, 0);
							} else {
								continue;
							}
						} else {
							runOnUiThread(() -> cls_dialog.Warning(this, getString(R.string.strAdminMasterListFailed)));
							continue;
						}
					} else if (ind == 2) {
						Handle.sendMessage(Handle.obtainMessage());
						Thread.sleep(5000);
						// Resetting max and ind lets a later run start from zero; the same reset
						// is repeated after the loop.
						max = 0;
						ind = 0;
						UpThread = null;
						UpProgressBar.dismiss();
						UpProgress = 0;
						break;
					}
				}
			} catch (Throwable t) {
				// Any Throwable, including an interrupted sleep, resets the shared state, and
				// execution then falls through to the same cleanup below.
				max = 0;
				ind = 0;
				UpThread = null;
				UpProgressBar.dismiss();
				UpProgress = 0;
			}
			// Reached on every exit path except the early return after a failed authentication.
			max = 0;
			ind = 0;
			UpThread = null;
			UpProgressBar.dismiss();
			UpProgress = 0;
		});
		UpThread.start();

	}

	private Boolean Authentication() {
		try {
			// The URL and credentials come from the saved config file, not from the form fields.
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

	/**
	 * Created without an explicit Looper, so it binds to the thread that builds the activity, and
	 * handleMessage runs there even though the worker thread posts the messages.
	 */
	Handler Handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!blnPass) {
				UpProgressBar.setMessage(getString(R.string.new_setup_comm_inv_usr));
			} else if (ind == 1) {
				UpProgressBar.setMessage(getString(R.string.new_setup_comm_success));
			} else if (ind == 2) {
				UpProgressBar.setMessage(getString(R.string.new_setup_comm_create_fail));
			} else {
				UpProgressBar.setMessage(getString(R.string.new_setup_comm_gen_db2));
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Home and back both finish the activity before the event is passed on to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			super.onDestroy();
			super.finish();
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			super.onDestroy();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
