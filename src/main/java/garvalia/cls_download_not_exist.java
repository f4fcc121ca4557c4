/*
 * Lists the tables that a server-side check reports (or the single table code passed in the
 * TABLE_NAME extra) and downloads them into the local database. LoadTable or LoadSelectedTable
 * copies cursor rows into three parallel arrays of code, name and last update date, and
 * SwitchAdapter shows them as checkbox rows whose ticks are tracked in itemChecked and
 * itemDownload. The download paths (DownloadOperation, the tdBackground runnable and
 * DownloadTestZipFile) walk the cursor field row by row. For each row they fetch a structure file
 * and a data file with retries, drop and recreate the table, insert the rows and stamp
 * last_update_date. Background work reaches the UI only through the Handler fields, which read
 * shared fields such as the speed counters, the retry count and the static cls_properties values
 * that each loop overwrites before every server call. Timers sample TrafficStats to fill the
 * speed, size and elapsed-time text.
 */
package garvalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import fenneto.cls_adm_db;

import cor_compress.cls_uncompress;

import cyroza.cls_comsvr;
import cyroza.cls_properties;

import rallato.cls_create_table;

import pridetor.cls_dialog;
import pridetor.menu.cls_menu;

import dramerio.cls_db;

import bradelio.cls_read_xml;

import ep_next.com.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import revamp.EPActivityBase;

import lanlelio.cls_splash;

import torsalio.cls_login;

/**
 * Display list of not exist table for download
 */
public class cls_download_not_exist<mDownloadFilter> extends EPActivityBase
		implements AdapterView.OnItemSelectedListener, View.OnKeyListener, View.OnTouchListener{
	
	/**
	 * Grid List used to store table code for download
	 */
	ListView lvDownload;
	/**
	 * Cursor used to store table code for download
	 */
	private Cursor cursor;
	
	/**
	 * byte used to store file contents
	 */
	private byte[] byteFile = null; 
	
	/**
	 * progress Dialog used to show download progress
	 */
	ProgressDialog progressDialog;
	
	/**
	 * byte used to store table structure file contents
	 */
	private byte[] byteFileStructure = null;
	
	/**
	 * byte used to store data file contents
	 */
	private byte[] byteFileData = null;
	
	/**
	 * Menu used to download table
	 */
	cls_menu.cls_menu_item mnuDownload;
	
	/**
	 * Menu used to cancel download table
	 */
	cls_menu.cls_menu_item mnuCancel;
	
	/**
	 * Create Table to access DB 
	 */
	cls_create_table create_table;

	/**
	 * Array Adapter  
	 */
	ArrayAdapter<DownloadFilter> adapter;	
	
	/**
	 * Spinner control 
	 */
	Spinner spinnerFilter;
	
	/**
	 * Filterd string 
	 */
	private String strFilter = ""; 
	
	/**
	 * Master table name
	 */
	private final String strMasterTableName = "MasterTable.zip"; 
	
	/**
	 * File Path
	 */
	private final String strDownloadPath = Environment
			.getExternalStorageDirectory() + "/Download/"; 
	
	/**
	 * db used to access local DB
	 */
	private cls_adm_db db;
	
	/**
	 * XML 
	 */
	private XmlSerializer serializer = Xml.newSerializer();
	
	/**
	 * new xml file path
	 */
	private File newxmlfile;
	
	/**
	 * objDownload used to prepare download
	 */
	private cyroza.cls_download objDownload;
	
	/**
	 * mTask used to get download source
	 */
	private AsyncTask<String, Void, String> mTask;
	
	/**
	 * private cls_db DB;
	 */
	private cls_db DB;
	
	/**
	 * tableCode to store tablecode that want to download
	 */
	private String tableCode = "";
	
	/**
	 * checked storage
	 */
	private Boolean bolCheck = true;
	
	/**
	 * get the checked table
	 */
	private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();
	
	/**
	 * get the download table
	 */
	private ArrayList<String> itemDownload = new ArrayList<String>();
	
	/**
	 * get the current download filter
	 */
	private List<DownloadFilter> mDownloadFilter;
	
	/**
	 * Attempt counter for the file currently being fetched; reset to 0 before each structure or
	 * data download and read by DownloadFailedRetry when it builds the retry message.
	 */
	public int intMaxCountRetry = 0; 
	
	/**
	 * Timer for checking Internet Speed
	 */
	private Timer Speedttimer = new Timer();
	
	/**
	 * Speed for downloading 
	 */
	private Long lgSpeed1 = 0L ;
	/**
	 * Second TrafficStats receive-byte sample of a timer tick; lgSpeed1 holds the first and lgDiff
	 * the difference, shown divided by 1024 as kb/s.
	 */
	private Long lgSpeed2 = 0L ;
	/**
	 * In the DownloadAll timer the difference over a 2000 ms sleep is halved to bytes per second,
	 * e.g. samples 1,000,000 and 1,204,800 give 204,800, halved to 102,400, shown as 100 kb/s;
	 * startSpeedTimer keeps the raw one-second difference.
	 */
	private Long lgDiff =  0L ;
	
	/** 
	 * Used to show total size of download table
	 */
	private Long lgTotalDL = 0L ;
	
	/**
	 * Elapsed-time counters advanced by each timer tick and carried over only when they exceed 60,
	 * so 59 plus 3 becomes 62, then 2 with intMin raised by one.
	 */
	private Integer intSec = 0;
	private Integer intMin = 0;
	private Integer intHour = 0;
	
	/**
	 * strStatus holds the network type name and strState holds CONNECTED or DISCONNECTED, both set
	 * from activeNetworkInfo on each timer tick and uppercased into the dialog text.
	 */
	private String strStatus = "";
	private String strState = "";
	/**
	 * Stream for the error log file, opened in LogError and closed in its finally block.
	 */
	private FileOutputStream fileos;
	/**
	 * 1 when the current table's data came from DownloadDataTextFile, 0 when it came from
	 * DownloadData; it picks InsertTextData or InsertXMLData for that table.
	 */
	private int intTextFile = 0;
	
	/**
	 * Request code used when DownloadComplete starts the login activity.
	 */
	private final int LOGIN_ID = 1111;
	
	/**
	 * Speeds below this many kbit/s make networkType return 0.
	 */
	private static final double EDGE_THRESHOLD = 176.0;
	/**
	 * Captured once in DownloadAll; the timer threads read it on every tick to fill the network
	 * type and state text.
	 */
	private NetworkInfo activeNetworkInfo;
	private ConnectivityManager connectivityManager;
	
	/**
	 * Return current network type.
	 *
	 * @param downspeed Download speed in kbit/s.
	 * @return 0 when the speed is below the EDGE threshold, otherwise 1.
	 */
	private int networkType(double downspeed) {
	    // Starts at 1, so any speed at or above the threshold, including exactly 176.0, reports 1;
	    // 150.0 reports 0.
	    int result = 1;
	     
	    if (downspeed < EDGE_THRESHOLD) {
	        result = 0;
	    }
	     
	    return result;
	}

	/**
	 * Quotes a table name for use as an SQL identifier.
	 *
	 * @param strName Table name.
	 * @return The quoted identifier.
	 */
	private static String quoteIdentifier(String strName) {
		// Doubles each embedded double quote and wraps the result in double quotes, so my"tbl
		// becomes "my""tbl"; used wherever a table name read from the server goes into a DROP
		// TABLE statement.
		return "\"" + strName.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Pairs display text with a value; toString returns the text, so an ArrayAdapter of these
	 * shows the text while getValue carries the value.
	 */
	public static class DownloadFilter
	{
        public String getValue() {
			return mValue;
		}
		
		public void setValue(String mValue) {
			this.mValue = mValue;
		}
		public String getText() {
			return mText;
		}
		public void setText(String mText) {
			this.mText = mText;
		}
		
		private String mValue;;
		private String mText;
        
        /**
         * Argument order is text first, then value.
         */
        public DownloadFilter(String text, String value) {
        	mText = text;
            mValue = value;
        }
        @Override
        public String toString() {
            return mText;
        }
	}	
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_mst_download_not_exist);
		// Keeps the screen on while this activity is visible, which covers long downloads.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		lvDownload = (ListView) findViewById(R.id.lvDownload);
		// A non-empty TABLE_NAME extra limits the list to that one table; null or empty falls back
		// to the full list.
		tableCode = getIntent().getStringExtra("TABLE_NAME");			
		if(tableCode != null && !"".equals(tableCode))
		{
			LoadSelectedTable(EchoPlusApp.getDBInstance(),tableCode);
		}
		else
		{
			LoadTable();
		}
		// onTouch reopens the progress dialog whenever a background thread object exists, so
		// touching the list brings the progress back into view.
		lvDownload.setOnTouchListener(this);
	}

	/**
	 * (non-Javadoc)
	 * @param Menu menu
	 * @Returns Boolean
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// The inflated menu provides the download-all and cancel items handled in
		// onOptionsItemSelected.
		inflater.inflate(R.menu.download_tbl_not_exist_menu, menu);
	    return true;
	}
	
	/**
	 * (non-Javadoc)
	 *  Provides MenuItem Click Event
	 *  @param MenuItem item
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
			case R.id.mnudownload_All:
				try
				{
					// objDownload is created on first use and reused on later taps; both paths
					// pick the single-table or all-tables call from tableCode in the same way.
					if(objDownload != null)
					{
						if (tableCode != null && !("".equals(tableCode)))
							objDownload.DownloadSelectedTable(tableCode);
						else
							objDownload.DownloadAllNotExist();
					}
					else {
						
						objDownload = new cyroza.cls_download(this, this);
						
						if (tableCode != null && !("".equals(tableCode)))
							objDownload.DownloadSelectedTable(tableCode);
						else	
							objDownload.DownloadAllNotExist();
					}
				}
				catch(Exception err)
				{
					// Failures are only printed; the menu event still counts as handled.
					err.printStackTrace();
				}
				return true;
			case R.id.mnudownload_Cancel:
				// Cancel closes the screen when there is no background thread or it has finished;
				// while it is still alive the user gets an info dialog and the screen stays open.
				if  (tdBackground == null){
					finish();	
				}
				else {
					if (tdBackground.isAlive()) {
						cls_dialog.Info(cls_download_not_exist.this, getString(R.string.cls_download_dl_ongoing));
					}
					else				
						finish();
				}	
				return true; 
			}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * (non-Javadoc)
	 * 	Provides MenuItem Click Event
	 * 	@param ContextMenu menu, View v, ContextMenuInfo menuInfo
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	  super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	/**
	 *  Load table that need to download
	 *  @param DB object
	 *  @returns cursor Object
	 */
	private Cursor LoadDownloadTable(cls_db DBCon){
		 
		// Returns null when CheckTableTxn throws, after showing an error dialog; the caller reads
		// the first three columns of the returned cursor as code, name and last update date.
		cls_comsvr objComSvr = null;
		Cursor cursor = null;
		try	
		{
			objComSvr =  new cls_comsvr();
			objComSvr.contextErr = this;
			cursor = objComSvr.CheckTableTxn(this,EchoPlusApp.getDBInstance());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			cls_dialog.Err(this, "LoadDownloadTable:"+ ex.getMessage());
		}
		finally{ 
			objComSvr = null;
		}
		return cursor;
	}
	
	/**
	 *  Load selected table that need to download
	 * @param DBCon
	 * @param tableCode
	 */
	private void LoadSelectedTable(cls_db DBCon, String tableCode){
		 
		cls_comsvr objComSvr = null;
		Cursor cursor = null;
		try	
		{
			objComSvr =  new cls_comsvr();
			objComSvr.contextErr = this;
			// Single quotes in the code are doubled inside the literal, so O'X is sent as 'O''X'.
			cursor = DBCon.query("SELECT table_code,table_name,last_update_date" +
					" FROM TBL_ADM_MASTER_LIST_ANDROID WHERE table_code ='" + tableCode.replace("'", "''") +"'");
			// All three arrays get the cursor's row count, because SwitchAdapter reads each of
			// them by the same position.
			strTableCode = new String[cursor.getCount()];
			strTableName = new String[cursor.getCount()];
			strLastUpdate = new String[cursor.getCount()];
			
			int intIn = 0;
			// With zero rows isAfterLast is true right after moveToFirst, so the loop is skipped
			// and the arrays stay empty.
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				strTableCode[intIn] = cursor.getString(0);
				strTableName[intIn] = cursor.getString(1);
				strLastUpdate[intIn] = cursor.getString(2);
				cursor.moveToNext();
				intIn++;
			}
			// The adapter must be built after the arrays are filled: its constructor hands
			// strTableCode to ArrayAdapter and seeds itemChecked from that count.
			SwitchAdapter adapter = new SwitchAdapter(this);
			lvDownload.setAdapter(adapter);
			// The cursor is closed once its values are copied, since the adapter reads only the
			// arrays.
			cursor.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			cls_dialog.Err(this, "LoadDownloadTable:"+ ex.getMessage());
			// Closes the cursor on the error path as well.
			if(cursor != null)
				cursor.close();
		}
		finally{ 
			objComSvr = null;
		}
	}

	/**
	 * Hold Tablecode from Server
	 */
	protected String[] strTableCode = null;
	
	/**
	 * Hold Table Name from Server
	 */
	protected String[] strTableName = null;
	
	/**
	 * Hold Table Last update date from Server
	 */
	protected String[] strLastUpdate = null;
	
	/**
	 * objComSvr object
	 */
	private cls_comsvr objComSvr = null;
	
	/**
	 * Load Downloaded Tables
	 *
	 */
	private void LoadTable(){
	 	try
	 	{
	 		// Stores the shared database instance in DB, which the download loops later use for
	 		// their DROP, CREATE and UPDATE statements.
	 		DB = EchoPlusApp.getDBInstance();
	 		// LoadDownloadTable shows its own error dialog and returns null on failure, and this
	 		// method shows any exception message in another.
	 		Cursor cur = LoadDownloadTable(DB);
			strTableCode = new String[cur.getCount()];
			strTableName = new String[cur.getCount()];
			strLastUpdate = new String[cur.getCount()];
			int intIn=0;
			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
				strTableCode[intIn] = cur.getString(0);
				strTableName[intIn] = cur.getString(1);
				strLastUpdate[intIn] = cur.getString(2);
				cur.moveToNext();
				intIn++;			
			}
			SwitchAdapter adapter = new SwitchAdapter(this);
			lvDownload.setAdapter(adapter);
			cur.close();
	 	}
	 	catch(Exception ex)
	 	{
	 		cls_dialog.Err(this, ex.getMessage());
	 	}
	}	

	/**
	 * Downloads the master list table, unzips it and recreates it locally
	 */
	private void DownloadMasterTable(Context ctx) throws IOException, XmlPullParserException {
		try
		{
			// Opens a private connection into DB and the finally block closes it and sets DB to
			// null, so DB is left empty afterwards.
			DB = new cls_db();
			DB.open();
			objComSvr = new cls_comsvr();
			objComSvr.contextErr = this;
			
			cls_read_xml clsXML = new cls_read_xml();
			// The static cls_properties fields are filled from the local XML settings before any
			// server call; the download loops and Authentication overwrite the same fields.
			cls_properties.strSalesrepCode = clsXML.SalesrepCode();
			cls_properties.strMobileCode = clsXML.MobileID();
			cls_properties.strMobilePwd = clsXML.Pwd();
			cls_properties.strTableName = "TBL_ADM_MASTER_LIST_ANDROID";
			cls_properties.strViewName = "TBL_ADM_MASTER_LIST_ANDROID";
			cls_properties.strSQL = "SELECT * FROM TBL_ADM_MASTER_LIST_ANDROID ORDER BY category";
			cls_properties.URL = clsXML.AuthURL();
			
			// Authentication returns a Boolean, so equals(true) is false both on rejection and
			// when its call failed.
			if (Authentication().equals(true)) {
				byte[] byteFile = objComSvr.DownloadMasterList();
				// The server bytes are written to an app-private file named strMasterTableName,
				// then unzipped into a folder named after the table under strDownloadPath.
				FileOutputStream objFileStream = openFileOutput(strMasterTableName, Context.MODE_PRIVATE);
				objFileStream.write(byteFile, 0, byteFile.length);
				objFileStream.flush();
				objFileStream.close();
				
				cls_uncompress objUncompress = new cls_uncompress(strMasterTableName,
						strDownloadPath + cls_properties.strTableName + "/");
				objUncompress.unzip(this);
				
				// The CREATE statement comes from the extracted structure XML; the table is
				// dropped first so the CREATE does not collide with an existing table of that
				// name.
				String strSQLQuery = cls_comsvr.ReadTableStructure(strDownloadPath + cls_properties.strTableName 
						+ "/" + cls_properties.strTableName + ".xml", cls_properties.strTableName);
				DB.execSQL("DROP TABLE IF EXISTS " + quoteIdentifier(cls_properties.strTableName));
				DB.execSQL(strSQLQuery);
				
				// Deletes a file with the relative name TBL_ADM_MASTER_LIST_ANDROID.zip if it
				// exists.
				DeleteDataDirectory(cls_properties.strTableName + ".zip");
				cls_dialog.Info(this, getString(R.string.strMasterTableCompleted));
			} else {
				cls_dialog.Info(this, getString(R.string.strAuthenticationFailed));
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			cls_dialog.Err(this, ex.getMessage());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			cls_dialog.Err(this, ex.getMessage());
		}
		finally
		{
			// Runs even when authentication fails, closing the connection opened above.
			DB.close();
			DB = null;
		}
	}
	
	/**
	 * Inserts the downloaded master list data file into the local table
	 */
	private void ReadXMLData() throws XmlPullParserException {
		try
		{
			// Inserts rows from data.xml in the folder that DownloadMasterTable extracted, so it
			// depends on that extraction having run.
			cls_comsvr objComSvr = new cls_comsvr();
			objComSvr.contextErr = this;
			cls_properties.strTableName = "TBL_ADM_MASTER_LIST_ANDROID";
			objComSvr.InsertXMLData(strDownloadPath + "TBL_ADM_MASTER_LIST_ANDROID/data.xml", 
					cls_properties.strTableName);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			cls_dialog.Err(this, "ReadXMLData" + ex.getMessage());
		}
	}

	/**
	 * Downloads every table in the cursor in the background,
	 * trying each table structure and data file up to five times.
	 */
	private class DownloadOperation extends AsyncTask<String, Void, String> {
		// Before running code in separate thread
		private  String strLatestTxnNo = "";
		/**
		 * onPreExecute, onProgressUpdate and onPostExecute run on the UI thread; doInBackground
		 * runs on a worker thread and reports only through the Handler fields.
		 */
		@Override
		protected void onPreExecute() {
		}

		// The code to be executed in a background thread.
		@Override
		protected String doInBackground(String... arg0) {
			
			cls_read_xml clsXML = new cls_read_xml();
			try {
				// Logs the start of the sync to the server; the matching end entry is sent only
				// after every cursor row has been processed.
				objComSvr.ADM_Sync("Download", 
								    getResources().getString(R.string.version_value),
								    strDownloadStartDate,
								    getString(R.string.cls_download_start));
				
				// Only Wi-Fi is accepted; other connections take the internet-failed branch.
				if (EchoPlusApp.isWifiConnected()) {
				
					cls_properties.URL = clsXML.AuthURL();
					// Authenticating Salesrep Code and mobile ID
					if (Authentication().equals(true)) {
						
						// Counters are reset so the elapsed time and total size shown for this run
						// start from zero.
						intSec = 0;
						intMin = 0;
						intHour = 0;
						lgDiff = 0L;
						lgTotalDL = 0L;
						// Cleared for this run; the retry loops below append the name of each
						// table that reaches its last attempt, followed by a semicolon.
						cls_properties.strFailedTables = "";
						progressHandlerAuthenticating.sendMessage(progressHandlerAuthenticating.obtainMessage());
						
						// The speed timer is started only when there is at least one table to
						// fetch.
						if (cursor.getCount() > 0){
							startSpeedTimer();
						}
						
						// Kept for onPostExecute, which hands it to cls_download.UpdateTxnNo; it
						// stays empty if this line is never reached.
						strLatestTxnNo = objComSvr.GetLatestTxnNo();
						
						cursor.moveToFirst();
						
						while (cursor.isAfterLast() == false) {
							
							intMaxCountRetry = 0;
							
							cls_properties.strSalesrepCode = clsXML.SalesrepCode();
							cls_properties.strMobileCode = clsXML.MobileID();
							cls_properties.URL = clsXML.AuthURL();
							cls_properties.strMobilePwd = clsXML.Pwd();
							// Cursor columns are table name, view name and SQL template; each
							// %slsrepcode in the template is replaced by the salesrep code, e.g.
							// rep='%slsrepcode' with code R01 becomes rep='R01'.
							cls_properties.strTableName = cursor.getString(0);
							cls_properties.strViewName = cursor.getString(1);
							cls_properties.strSQL = (cursor.getString(2)).
							replaceAll("%slsrepcode",cls_properties.strSalesrepCode);
							
							byteFileStructure = null;
							// Each message moves the progress bar by one step and shows the
							// current table name.
							progressHandler.sendMessage(progressHandler.obtainMessage());
							
							// Allows up to six attempts: the counter is checked before it is
							// raised, so on the sixth pass it reads 5, the table is added to
							// strFailedTables, and if that call also returns null the condition 6
							// <= 5 ends the loop. Exceptions are swallowed and leave the bytes
							// null.
							do{
							
								if (intMaxCountRetry == 5){
									cls_properties.strFailedTables =  cls_properties.strFailedTables + cls_properties.strTableName + ";";
								}	
									
								// From the second attempt on, the dialog shows the retry count.
								if (intMaxCountRetry != 0) {
									DownloadFailedRetry.sendMessage(DownloadFailedRetry.obtainMessage());
								}
								
								try{
									intMaxCountRetry++;
									byteFileStructure = objComSvr.DownloadTableStructure();
								}
								catch (Exception ex){
								}
							} while (byteFileStructure == null && intMaxCountRetry <= 5);
							
							intMaxCountRetry = 0;
							byteFileData = null;
							
							// Same six-attempt scheme for the data file. Each attempt tries
							// DownloadData first and falls back to DownloadDataTextFile when it
							// returns null or throws, and intTextFile records which one supplied
							// the bytes.
							do{
								if (intMaxCountRetry == 5){
									cls_properties.strFailedTables =  cls_properties.strFailedTables + cls_properties.strTableName + ";";
								}	
								
								if (intMaxCountRetry != 0) {
									DownloadFailedRetry.sendMessage(DownloadFailedRetry.obtainMessage());
								}
								
								try{
									intMaxCountRetry++;
									intTextFile = 0;		
									byteFileData = objComSvr.DownloadData();
									
									if (byteFileData == null){
										intTextFile = 1;
										byteFileData = objComSvr.DownloadDataTextFile();
									}
								
								}
								catch (Exception ex){
									try{
										intTextFile = 1;				
										byteFileData = objComSvr.DownloadDataTextFile();
									}
									catch (Exception exx){
									}
								}
							} while (byteFileData == null && intMaxCountRetry <= 5);
							
							intMaxCountRetry = 0;
							
							// A table is rebuilt only when both files arrived; otherwise the loop
							// moves on to the next row and leaves the existing local table as it
							// was.
							if (byteFileData != null && byteFileStructure != null){
								
								String strSQLQuery;
								strSQLQuery = objComSvr.ReadTableStructure(byteFileStructure, 
																				cls_properties.strTableName);
								// The table is dropped before the CREATE from the downloaded
								// structure runs, so the structure file fully replaces the old
								// table.
								DB.execSQL("DROP TABLE IF EXISTS " + quoteIdentifier(cls_properties.strTableName));
								DB.execSQL(strSQLQuery);
								
								if (intTextFile == 1){
									objComSvr.InsertTextData(byteFileData, cls_properties.strTableName);
								} else {
									objComSvr.InsertXMLData(byteFileData, cls_properties.strTableName);
								}
								
								// Stamps the master list row with the current local time in
								// yyyy-MM-dd HH:mm:ss format, so the list shows when each table
								// was last fetched.
								SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								java.util.Date date = new java.util.Date();
								
								String strSQL = "UPDATE TBL_ADM_MASTER_LIST_ANDROID SET last_update_date=" 
								+ "'"+dateFormat.format(date)+"'" + " WHERE table_code ='"+cls_properties.strTableName.replace("'", "''")+"'";
								DB.execSQL(strSQL);
								
								try
								{
									
									// Removes leftover files named after the view and data.xml,
									// relative to the process working directory, only when they
									// are regular files.
									File objFile = new File(cls_properties.strViewName +  ".xml");
									if(objFile.exists() && objFile.isFile())
									     objFile.delete();
									objFile = null;
									
									objFile = new File("data.xml");
									if(objFile.exists() && objFile.isFile())
									     objFile.delete();
									objFile = null;
								}
								catch(Exception ex) {
									ex.printStackTrace();;
								}
							} 
							
							// The dismiss message is sent while the last row is still current; its
							// handler shows the completion dialog and finishes the activity while
							// this thread goes on to close the cursor and send the end sync.
							if (cursor.isLast())
							{
								DismissprogressHandler.sendMessage(DismissprogressHandler.obtainMessage());
							}
							
							cursor.moveToNext();
						}
						
						cursor.close();
						
						objComSvr.ADM_Sync("Download", 
											getResources().getString(R.string.version_value),
											strDownloadStartDate,
											getString(R.string.cls_download_end));
						
						// Stops further speed ticks once all tables are done.
						if  (Speedttimer  != null){
							Speedttimer.cancel();
							Speedttimer.purge();
					    }
					} else {
						// On failed authentication or no Wi-Fi, the message is queued and the
						// dialog is then cancelled, dismissed and cleared from this thread.
						progressHandlerAuthenticationFailed.sendMessage(progressHandlerAuthenticationFailed.obtainMessage());
						progressDialog.cancel();
			   			progressDialog.dismiss();
			   			progressDialog = null;  			
					}
				} else {
					progressHandlerInternetFailed.sendMessage(progressHandlerInternetFailed.obtainMessage());
		   			progressDialog.cancel();
		   			progressDialog.dismiss();
		   			progressDialog = null;  			
				}
			}
			catch (Exception e) {
				// Any uncaught failure is written to the error log with the current table name,
				// reported through the failure handler (which names that table), and the task is
				// cancelled.
				e.printStackTrace();
				
				LogError("Download", cls_properties.strTableName+":"+e.getMessage());
				DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler.obtainMessage());
				
				if (mTask != null && !mTask.isCancelled())
				{
					mTask.cancel(true);
				}
			}
			return "";
		}

		@Override
		// after executing the code in the thread
		protected void onPostExecute(String result) {
			try
			{
				// Passes on the transaction number fetched at the start of doInBackground.
				cyroza.cls_download.UpdateTxnNo(strLatestTxnNo);
				
				if (Speedttimer != null) Speedttimer.cancel();
				
				// Cancelling and clearing mTask lets DownloadAll start a fresh task next time,
				// since it only creates one when mTask is null or cancelled.
				if (mTask != null && !mTask.isCancelled())
				{
					mTask.cancel(true);
					mTask = null;
				}
			}
			catch(Exception err)
			{
				
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
	
	/**
	 * Connecting to server to check the account of each resource
	 * @return
	 */
	private Boolean Authentication(){
		
		// Reloads the credentials into the static properties, then asks objComSvr; any exception,
		// including one from objComSvr still being null, yields false.
		cls_read_xml clsXML = new cls_read_xml();
		
		boolean blnPass = false;
		try {
			
			cls_properties.strSalesrepCode = clsXML.SalesrepCode();
			cls_properties.strMobileCode = clsXML.MobileID();
			cls_properties.strMobilePwd = clsXML.Pwd();
			cls_properties.URL = clsXML.AuthURL();
	
			blnPass = objComSvr.Authentication();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blnPass;
	}
	
	/**
	 * Same credential loading as Authentication; returns an empty string when the server call
	 * throws.
	 */
	private String GetConnString(){
		cls_read_xml clsXML = new cls_read_xml();
		
		String strConnection = ""; 
		try {
			
			cls_properties.strSalesrepCode = clsXML.SalesrepCode();
			cls_properties.strMobileCode = clsXML.MobileID();
			cls_properties.strMobilePwd = clsXML.Pwd();
			cls_properties.URL = clsXML.AuthURL();
	
			strConnection = objComSvr.GetConnString();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strConnection;
	}
	
	/**
	 * Background download thread
	 */
	Thread tdBackground = null;
	
	/**
	 * Asynchronous Task
	 */
	private void DownloadAll() {	
		try	
		{
			// The network info is read once here and reused by every timer tick for the status
			// text.
			connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			
		    // A new DownloadOperation is started only when none is pending, which stops repeated
		    // calls from running two downloads together.
		    if (mTask == null || mTask.isCancelled()) {
				 mTask = new DownloadOperation()
						.execute(new String[] { "" });
			 }
		    
		    
			// tdBackground is the thread object that onOptionsItemSelected, onKeyDown and onTouch
			// check through null and isAlive.
			tdBackground = new Thread(new Runnable() {
				
	    		@Override
	    		public void run() {
	    			
	    			cls_read_xml clsXML = new cls_read_xml();
	    			
	    			try {
	    				
		    			if (EchoPlusApp.isWifiConnected()) {
		    				
							cls_properties.URL = clsXML.AuthURL();
							// Authenticating Salesrep Code and mobile ID
							
							if (Authentication().equals(true)) {
								

								progressHandlerAuthenticating.sendMessage(progressHandlerAuthenticating.obtainMessage());
								
								// The cursor is positioned before the timer starts, so the first
								// row is current when the loop begins.
								cursor.moveToFirst();
								
								if (cursor.getCount() > 0){
									if (Speedttimer == null) Speedttimer = new Timer();
									// Fires at once and then every 3000 ms; each tick runs its
									// sampling on a new thread because it sleeps for two seconds.
									Speedttimer.scheduleAtFixedRate(new TimerTask(){
										
										@Override
										public void run(){
										
											new Thread(){
										    	public void run(){
										    		
										    		// The first tick sets 3 seconds and each later tick
										    		// adds 3, matching the 3000 ms period.
										    		if (intSec > 0){
										    			intSec += 3;	
										    		} else 
										    			intSec = 3;
										    		
										    		
									    			if (intSec > 60){
									    				intSec = intSec - 60;
									    				intMin = intMin + 1;
									    			}
								    									    			
									    			if (intMin > 60){
									    				intMin = intMin - 60;
									    				intHour = intHour + 1;
									    			}
									    			
									    			// activeNetworkInfo is the snapshot taken in
									    			// DownloadAll, so the type name stays the one seen
									    			// at start.
									    			strStatus = activeNetworkInfo.getTypeName();
									    			
									    			if (activeNetworkInfo.isConnected()){
									    				strState = "CONNECTED";
									    			}
									    			else{
									    				strState = "DISCONNECTED";
									    			}
									    			
									    			// Adds the rate measured on the previous tick before
									    			// a new one is sampled, so the first tick adds zero.
									    			lgTotalDL = lgTotalDL + lgDiff;
									    			
									    			// Non-positive readings, such as
									    			// TrafficStats.UNSUPPORTED (-1), are treated as 0.
									    			if (TrafficStats.getTotalRxBytes() > 0){
									    				lgSpeed1 = TrafficStats.getTotalRxBytes();
										    		} else {
										    			lgSpeed1 = 0L; 
										    		}

								    			    try {
														sleep(2000);
													} catch (InterruptedException e) {
														e.printStackTrace();
													} 
										    		
									    			if (TrafficStats.getTotalRxBytes() > 0){
									    				lgSpeed2 = TrafficStats.getTotalRxBytes();
										    		} else {
										    			lgSpeed2 = 0L; 
										    		}
									    			
									    			// Two-second sample difference halved to bytes per
									    			// second.
									    			lgDiff = lgSpeed2 - lgSpeed1;
									    			lgDiff = lgDiff / 2;
									    			SpeedprogressHandler.sendMessage(SpeedprogressHandler.obtainMessage());
										    	}
										    }.start(); 
										}
										
									},0,3000);
								}
																
								while (cursor.isAfterLast() == false) {
									
									intMaxCountRetry = 0;
									
									cls_properties.strSalesrepCode = clsXML.SalesrepCode();
									cls_properties.strMobileCode = clsXML.MobileID();
									cls_properties.URL = clsXML.AuthURL();
									cls_properties.strMobilePwd = clsXML.Pwd();
									cls_properties.strTableName = cursor.getString(0);
									cls_properties.strViewName = cursor.getString(1);
									cls_properties.strSQL = (cursor.getString(2)).
									replaceAll("%slsrepcode",cls_properties.strSalesrepCode);
									
									byteFileStructure = null;
									progressHandler.sendMessage(progressHandler.obtainMessage());
									
									// Here the limit is five attempts: when the counter reaches 5
									// the failure handler is notified and the whole runnable
									// returns, abandoning the remaining tables.
									do{
									
										if (intMaxCountRetry == 5){
											DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler.obtainMessage());
											return;
										}	
											
										if (intMaxCountRetry != 0) {
											DownloadFailedRetry.sendMessage(DownloadFailedRetry.obtainMessage());
										}
										
										try{
											intMaxCountRetry++;
											byteFileStructure = objComSvr.DownloadTableStructure();
										}
										catch (Exception ex){
										}
									} while (byteFileStructure == null);
									
									intMaxCountRetry = 0;
									byteFileData = null;
									
									// Same five-attempt limit for the data file; a
									// DownloadDataTextFile call that throws inside the catch is
									// not caught here and reaches the outer catch.
									do{
										if (intMaxCountRetry == 5){
											DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler.obtainMessage());
											return;
										}	
										
										if (intMaxCountRetry != 0) {
											DownloadFailedRetry.sendMessage(DownloadFailedRetry.obtainMessage());
										}
										
										try{
											intMaxCountRetry++;
													
											intTextFile = 0;
											
											byteFileData = objComSvr.DownloadData();
											
											if (byteFileData == null){
												intTextFile = 1;
												byteFileData = objComSvr.DownloadDataTextFile();
											}
										
										}
										catch (Exception ex){
											intTextFile = 1;				
											byteFileData = objComSvr.DownloadDataTextFile();
										}
									} while (byteFileData == null);
									
									intMaxCountRetry = 0;
									
									// The CREATE statement comes from the downloaded structure
									// bytes, and the table is dropped first so the new structure
									// replaces any existing one.
									String strSQLQuery;
									strSQLQuery = objComSvr.ReadTableStructure(byteFileStructure, 
																					cls_properties.strTableName);
									DB.execSQL("DROP TABLE IF EXISTS " + quoteIdentifier(cls_properties.strTableName));
									DB.execSQL(strSQLQuery);
									
									if (intTextFile == 1){
										objComSvr.InsertTextData(byteFileData, cls_properties.strTableName);
									} else {
										objComSvr.InsertXMLData(byteFileData, cls_properties.strTableName);
									}

									// Records the fetch time in the master list with the code's
									// quotes doubled for the SQL literal.
									SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									java.util.Date date = new java.util.Date();
									String strSQL2 = "UPDATE TBL_ADM_MASTER_LIST_ANDROID SET last_update_date='" 
										+ dateFormat.format(date) + "' WHERE table_code ='" 
											+ cls_properties.strTableName.replace("'", "''") + "'";
									DB.execSQL("UPDATE TBL_ADM_MASTER_LIST_ANDROID SET last_update_date='" 
											+ dateFormat.format(date) + "' WHERE table_code ='" 
												+ cls_properties.strTableName.replace("'", "''") + "'");
										
									try
									{										
										File objFile = new File(cls_properties.strViewName + ".xml");
										if(objFile.exists() && objFile.isDirectory())
										     objFile.delete();
										objFile = null;
										
										objFile = new File("data.xml");
										if(objFile.exists() && objFile.isDirectory())
										     objFile.delete();
										objFile = null;
									}
									catch(Exception ex) {
										ex.printStackTrace();;
									}
								
									// Sends the dismiss message while the last row is still
									// current, before the cursor moves past it.
									if (cursor.isLast())
									{
										DismissprogressHandler.sendMessage(DismissprogressHandler.obtainMessage());
									}
									
									cursor.moveToNext();
								}
								
								cursor.close();
								
								// Marks the end of the sync only after every table has been
								// processed.
								objComSvr.ADM_Sync("Download", 
													getResources().getString(R.string.version_value),
													strDownloadStartDate,
												    getString(R.string.cls_download_end));
								
								// Stops the speed timer so no more ticks update the dialog text.
								if  (Speedttimer != null){
									Speedttimer.cancel();
									Speedttimer.purge();
								}
								
								if (tdBackground != null){
									tdBackground = null;
								}
								
							} else {
								// Sleeping five seconds keeps the failure text on screen before
								// the dialog is closed.
								progressHandlerAuthenticationFailed.sendMessage(progressHandlerAuthenticationFailed.obtainMessage());
								Thread.sleep(5000);
								progressDialog.cancel();
					   			progressDialog.dismiss();
					   			progressDialog = null;
					   			
					   			tdBackground.interrupt();
					   			tdBackground = null;
					   			System.gc();
					   			return;   			
							}
						} else {
							// No Wi-Fi: shows the internet failure text for five seconds, then
							// closes the dialog and ends the thread.
							progressHandlerInternetFailed.sendMessage(progressHandlerInternetFailed.obtainMessage());
							Thread.sleep(5000);
				   			progressDialog.cancel();
				   			progressDialog.dismiss();
				   			progressDialog = null; 
				   			
				   			//Stop Update Thread
				   			tdBackground.interrupt();
				   			tdBackground = null;
				   			System.gc();
				   			return;
						}
					} catch (Exception e) {
						// Logs the table being processed with the error message and sends the
						// failure handler, which names that table in a dialog.
						e.printStackTrace();
						
						LogError("Download", cls_properties.strTableName+":"+e.getMessage());
						DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler.obtainMessage());
									
						if (tdBackground.isAlive()) {
							tdBackground.stop();
							tdBackground = null;
							System.gc();
						}
					}  				
	    		}
	    	});	
	    } catch (Exception e) {
			// Reports setup failures together with the table name last stored in cls_properties.
			e.printStackTrace();
			cls_dialog.Err(this, 
						   "LoadDownloadTable:"+ cls_properties.strTableName + e.getMessage());
			
	    	if (tdBackground.isAlive()) {
				tdBackground.stop();
				tdBackground = null;
				System.gc();
			}
		}
	}

	/**
	 * Checks whether the error log file exists
	 * @return
	 */
	private boolean ConfigFileExist(){
		// Besides answering whether it exists, this stores the log file in newxmlfile, which
		// LogError uses even when the file still has to be created.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/AndroidErrorLog.xml");
		newxmlfile = file;
		if (file.exists()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Writes one Error element with Module and Error attributes; FileOutputStream without append
	 * truncates the file, so it only ever holds the latest error. Every failure here is ignored.
	 */
	private void LogError(String strModule, String strError) {
		
		try {
			if (!ConfigFileExist()) {
				
				newxmlfile.createNewFile();
			}
			fileos = null;
			fileos = new FileOutputStream(newxmlfile);
			serializer.setOutput(fileos, "UTF-8");
			
			serializer.startTag(null, "Error");
			serializer.attribute(null, "Module", strModule);
			serializer.attribute(null, "Error", strError);
			serializer.endTag(null, "Error");
			serializer.endDocument();
			serializer.flush();
		} catch (Exception ex) {
		} finally {
			if (fileos != null) {
				try {
					fileos.close();
				} catch (IOException ex) {
				}
			}
		}
	}
	
	/**
	 * Handlers that update the progress dialog from the background download
	 */
	Handler progressHandlerAuthenticating = new Handler() {
		// Handler fields are created with the activity, so their handleMessage methods run on the
		// main thread and may touch the dialog.
		@Override
		public void handleMessage(Message msg) {
			progressDialog.setMessage(getString(R.string.strAuthenticating));
			
		}
	};

	/**
	 * Shows the authentication failure text in the open progress dialog.
	 */
	Handler progressHandlerAuthenticationFailed = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.setMessage(getString(R.string.strAuthenticationFailed));
			
		}
	};
	
	/**
	 * Shows the no-internet text in the open progress dialog.
	 */
	Handler progressHandlerInternetFailed = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.setMessage(getString(R.string.strInternetFailed));
			
		}
	};

	
	/**
	 * Posted once per table; while progress is below 100 it rewrites the status text and advances
	 * the bar by one, so once 100 is reached it no longer changes the dialog.
	 */
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog.getProgress() < 100) {
				// Integer division by 1024 turns bytes into kb, so 1,536 bytes per second shows as
				// 1 kb/s.
				progressDialog.setMessage(getString(R.string.strDownloadingTable) 
						+ " " + objComSvr.clsProperties.strTableName 
						+ " \n(Speed : "+ String.valueOf(lgDiff / 1024)+ "kb/s"
						+ " Total Size : "+ String.valueOf(lgTotalDL / 1024)+ "kb)" 
						+ "\nTime Elapsed : " + String.valueOf(intHour) + "h" + String.valueOf(intMin) + "m" + String.valueOf(intSec) + "s"
						+ "\nNetwork : " + strStatus.toUpperCase()
						+ "\nStatus : " + strState.toUpperCase());
				progressDialog.incrementProgressBy(1);
			}
		}
	};

	/**
	 * Posted by the speed timer; it checks for a missing or hidden dialog because ticks can still
	 * arrive after the dialog has been closed and cleared, and it never advances the bar.
	 */
	Handler SpeedprogressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if (progressDialog != null) {
				if (progressDialog.isShowing() && (progressDialog.getProgress() < 100)) {
					progressDialog.setMessage(getString(R.string.strDownloadingTable) 
							+ " " + objComSvr.clsProperties.strTableName 
							+ " \n(Speed : "+ String.valueOf(lgDiff / 1024)+ "kb/s"
							+ " Total Size : "+ String.valueOf(lgTotalDL / 1024)+ "kb)" 
							+ "\nTime Elapsed : " + String.valueOf(intHour) + "h" + String.valueOf(intMin) + "m" + String.valueOf(intSec) + "s"
							+ "\nNetwork : " + strStatus.toUpperCase()
							+ "\nStatus : " + strState.toUpperCase());
				}
			}
		}
	};
	
	/**
	 * Runs after the last table: optionally shows the InitClass prompt, stops and clears the speed
	 * timer so a later run creates a new one, closes the dialog and then calls DownloadComplete.
	 */
	Handler DismissprogressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if (cls_properties.SetupDownloadFlag == true){
				InitClass();
				cls_properties.SetupDownloadFlag = false;
			}
			
			if  (Speedttimer != null){
				Speedttimer.cancel();
				Speedttimer.purge();
				Speedttimer = null;
			}
			
			progressDialog.hide();
			progressDialog.cancel();
			progressDialog.dismiss();
			
			if (progressDialog != null) progressDialog = null; 
			
			DownloadComplete();
		}
	};
	
	/**
	 * Failure counterpart of the dismiss handler; the unqualified DownloadFailed() call resolves
	 * to the method, not the Handler field of the same name, because Java keeps field and method
	 * names apart.
	 */
	Handler DownbloadFailedprogressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if (cls_properties.SetupDownloadFlag == true){
				InitClass();
				cls_properties.SetupDownloadFlag = false;
			}
			
			progressDialog.hide();
			progressDialog.cancel();
			progressDialog.dismiss();
			
			if (progressDialog != null) progressDialog = null; 
			
			DownloadFailed();
		}
	};

	/**
	 * Shows the authentication failure text, advances the bar and then closes and clears the
	 * dialog.
	 */
	Handler DownloadFailed = new Handler() {
		@Override
		public void handleMessage(Message msg) {
	
			progressDialog.setMessage(getString(R.string.cls_download_auth_fail));
			progressDialog.incrementProgressBy(1);
			if (progressDialog != null){
				progressDialog.hide();
				progressDialog.cancel();
				progressDialog.dismiss();
				
				progressDialog = null;
			}
		}
	};

	/**
	 * The count shown is intMaxCountRetry as read when the message is handled, which the worker
	 * may already have raised.
	 */
	Handler DownloadFailedRetry = new Handler() {
		@Override
		public void handleMessage(Message msg) {
	
			progressDialog.setMessage(getString(R.string.cls_download_dl_fail) + " " + intMaxCountRetry + " "+ getString(R.string.cls_download_times));
		}
	};	
	
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
		
	}

	public void onNothingSelected(AdapterView<?> arg0) {

	}
	
	/**
	 * (non-Javadoc). Shows which table failed to download
	 * @Return void      
	 *
	 */
	public void DownloadFailed(){
		
		// Names the table stored in objComSvr's properties, which is the one being processed when
		// the download stopped.
		cls_dialog.Info(this, objComSvr.clsProperties.strTableName + " " + getString(R.string.strDownloadFailed));
		
	}
	
	/**
	 * (non-Javadoc). Normal Table Complete Download
	 * @Return void      
	 *
	 */
	public void DownloadComplete(){
		
		// Shows the completion dialog, starts the login screen with LOGIN_ID and closes this
		// activity.
		cls_dialog.Info(this, getString(R.string.strDownloadCompleted));
		Intent i = new Intent(this, cls_login.class);
		startActivityForResult(i, LOGIN_ID);
		finish();
					
	}

	/**
	 * (non-Javadoc) 
	 * @String strExistDir
	 * @Return void      
	 *
	 */
	private void DeleteDataDirectory(String strExistDir) throws IOException {
		// Removes a single file or empty directory at the given path; nothing is deleted
		// recursively here.
		File objMasterTableFile = new File(strExistDir);
		if (objMasterTableFile.exists())
			objMasterTableFile.delete();

	
	}
	
	/**
	 * (non-Javadoc) 
	 * @String strExistDir
	 * @Return void      
	 *
	 */
	private void DeleteDirectory(String strExistDir) throws IOException {

		// Wraps DeleteRecursively for a path string.
		File objMasterTableFile = new File(strExistDir);
		DeleteRecursively(objMasterTableFile);
		
	}
	
	/**
	 * (non-Javadoc) 
	 * @File file
	 * @Return boolean      
	 *
	 */
	boolean DeleteRecursively(File file) {
        // Depth first: files inside an existing directory are deleted and subdirectories recursed,
        // then the argument itself is deleted; the result is that final delete, which is false
        // when the path did not exist.
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i=0; i<files.length; i++) {
                if (files[i].isDirectory()) {
                	DeleteRecursively(files[i]);
                }
                else {
                    files[i].delete();
                }
            }
        }
        return(file.delete());
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		// Back is swallowed with an info dialog while the background thread is alive; a finished
		// thread closes the screen, and with no thread the default back handling runs. An
		// exception makes the key unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if  (tdBackground != null){
					if (tdBackground.isAlive()) {
						cls_dialog.Info(cls_download_not_exist.this, getString(R.string.cls_download_dl_ongoing));
						return true;
					}
					finish();
				}
			} 
			catch (Exception ex){
				return false;	
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Shows a dialog that cannot be dismissed by back; its Ok button starts the splash activity
	 * with request code 0.
	 */
	private void InitClass(){
		Intent i = new Intent(this, cls_splash.class);
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.cls_download_dl_ongoing))
			   .setCancelable(false)
			   .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					   dialog.cancel();
					   startActivityForResult(i, 0);
				   }
			   });
		AlertDialog alert = builder.create();
		alert.show();
	}

	String strDownloadStartDate; 
	
	/**
	 * Builds a quoted, comma-separated list for an SQL IN clause with quotes doubled, e.g. A and
	 * B'C give 'A','B''C'; an empty list gives an empty string.
	 */
	private String getDownloadItems(){
		
		String strDownloadItems = "";
		
		for (int intI = 0;intI < itemDownload.size(); intI++){
			
			if (strDownloadItems.length() > 0)  
    			strDownloadItems = strDownloadItems + ",'" + itemDownload.get(intI).replace("'", "''")+ "'";
			else
				strDownloadItems = strDownloadItems + "'" + itemDownload.get(intI).replace("'", "''")+ "'";
		}
		
		return strDownloadItems;
		
	}
	
	/**
	 * Marks every table for download and rebuilds the adapter, whose constructor seeds the tick
	 * state from bolCheck, so every row shows ticked.
	 */
	private void checkedList() {
		
		bolCheck = true;
		
		if (itemDownload != null)
		{
			itemDownload.clear();
			
			for (int intI = 0; intI < strTableCode.length; intI++) {	
				itemDownload.add(intI,strTableCode[intI]);
			}
		}
		
		SwitchAdapter adapter = new SwitchAdapter(this);
		lvDownload.setAdapter(adapter);
		lvDownload.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);	
	}

	/**
	 * Clears the selection and rebuilds the adapter with bolCheck false, so every row shows
	 * unticked.
	 */
	private void clearList() {
		
		bolCheck = false;

		if (itemDownload != null)
			itemDownload.clear();
		
		SwitchAdapter adapter = new SwitchAdapter(this);
		lvDownload.setAdapter(adapter);
		lvDownload.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}
	
	// Menu item used to tick all tables
	cls_menu.cls_menu_item mnuTick;
	
	// Menu item used to untick all tables
	cls_menu.cls_menu_item mnuUnTick;
	
 	//===============================================================================
  	// Work on Information            : Ticks all tables and swaps the tick menus
  	// Return values                  : void
  	//===============================================================================
	private void mnuTickOnClick(View v) {
			// Ticks all rows, then swaps the menu items; the null checks cover items that were
			// never created.
			checkedList();
   			if (mnuTick != null){
   				mnuTick.hide();
   			}
   			
   			if (mnuUnTick != null){
   				mnuUnTick.show();
   			}
	}
	
	//===============================================================================
  	// Work on Information            : Unticks all tables and swaps the tick menus
  	// Return values                  : void
  	//===============================================================================
	private void mnuUnTickOnClick(View v) {
			// Unticks all rows, then swaps the menu items back.
			clearList();
   			if (mnuUnTick != null){
   				mnuUnTick.hide();
   			}
   			
   			if (mnuTick != null){
   				mnuTick.show();
   			}			
	}

	/**
	 * Downloads a zipped set of table structures and recreates each table in the cursor
	 */
	private void DownloadTestZipFile(Context ctx) throws IOException, XmlPullParserException {
		// DB is opened here only when no connection exists, and bolOwnDB makes the finally block
		// close only a connection opened by this method, leaving a shared one open.
		boolean bolOwnDB = false;
		try
		{
			if (DB == null) {
				DB = new cls_db();
				DB.open();
				bolOwnDB = true;
			}
			objComSvr = new cls_comsvr();
			objComSvr.contextErr = this;
			
			cls_read_xml clsXML = new cls_read_xml();
			cls_properties.strSalesrepCode = clsXML.SalesrepCode();
			cls_properties.strMobileCode = clsXML.MobileID();
			cls_properties.strMobilePwd = clsXML.Pwd();
			cls_properties.strTableName = "TBL_ADM_MASTER_LIST_ANDROID";
			cls_properties.strViewName = "TBL_ADM_MASTER_LIST_ANDROID";
			cls_properties.strSQL = "SELECT * FROM TBL_ADM_MASTER_LIST_ANDROID ORDER BY category";
			cls_properties.URL = clsXML.AuthURL();
			
			if (Authentication().equals(true)) {
				byte[] byteFile = objComSvr.DownloadZipFile();
				// The zip is saved in app-private storage under the salesrep code and extracted to
				// a folder of the same name under strDownloadPath.
				FileOutputStream objFileStream = openFileOutput(clsXML.SalesrepCode(), Context.MODE_PRIVATE);
				objFileStream.write(byteFile, 0, byteFile.length);
				objFileStream.flush();
				objFileStream.close();
				
				cls_uncompress objUncompress = new cls_uncompress(clsXML.SalesrepCode(),
						strDownloadPath + clsXML.SalesrepCode() + "/");
				objUncompress.unzip(this);
				
				cursor.moveToFirst();
				
				while (cursor.isAfterLast() == false) {
					
					intMaxCountRetry = 0;
					cls_properties.strTableName = cursor.getString(0);
					
					byteFileStructure = null;
					// These loops repeat until a non-null result with no attempt limit;
					// intMaxCountRetry is only counted here.
					do{
						try{
							intMaxCountRetry++;
							byteFileStructure = objComSvr.DownloadTableStructure();
						}
						catch (Exception ex){
						}
					} while (byteFileStructure == null);
					
					byteFileData = null;
					do{
						try{
							intMaxCountRetry++;
							byteFileData = objComSvr.DownloadData();
						}
						catch (Exception ex){
						}
					} while (byteFileData == null);
					
					intMaxCountRetry = 0;
					progressHandler.sendMessage(progressHandler.obtainMessage());
					
					// The CREATE statement is read from the extracted zip under the salesrep
					// folder, not from the downloaded structure bytes.
					String strSQLQuery = cls_comsvr.ReadTableStructure(strDownloadPath + clsXML.SalesrepCode() + "/" 
							+ cls_properties.strTableName + "/" + cls_properties.strTableName + ".xml", 
							cls_properties.strTableName);
					DB.execSQL("DROP TABLE IF EXISTS " + quoteIdentifier(cls_properties.strTableName));
					DB.execSQL(strSQLQuery);
					
					// Data is always inserted as XML on this path.
					objComSvr.InsertXMLData(byteFileData, cls_properties.strTableName);
					
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = new Date();
					String strSQL2 = "UPDATE TBL_ADM_MASTER_LIST_ANDROID SET last_update_date='" 
						+ dateFormat.format(date) + "' WHERE table_code ='" 
							+ cls_properties.strTableName.replace("'", "''") + "'";
					DB.execSQL("UPDATE TBL_ADM_MASTER_LIST_ANDROID SET last_update_date='" 
							+ dateFormat.format(date) + "' WHERE table_code ='" 
								+ cls_properties.strTableName.replace("'", "''") + "'");
					
					try
					{
						File objFile = new File(cls_properties.strViewName + ".xml");
						if(objFile.exists() && objFile.isDirectory())
						     objFile.delete();
						objFile = null;
						
						objFile = new File("data.xml");
						if(objFile.exists() && objFile.isDirectory())
						     objFile.delete();
						objFile = null;
					}
					catch(Exception ex) {
						ex.printStackTrace();
					}
					
					// Sends the dismiss message while the last row is still current.
					if (cursor.isLast())
					{
						DismissprogressHandler.sendMessage(DismissprogressHandler.obtainMessage());
					}
					
					cursor.moveToNext();
				}
				
				objComSvr.ADM_Sync("Download", 
									getResources().getString(R.string.version_value),
									strDownloadStartDate,
									getString(R.string.cls_download_end));
				
				if (tdBackground != null){
					tdBackground = null;
				}
			} else {
				cls_dialog.Info(this, getString(R.string.strAuthenticationFailed));
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			cls_dialog.Err(this, ex.getMessage());
		}
		finally
		{
			if (bolOwnDB) {
				DB.close();
				DB = null;
			}
		}
	}

	/**
	 * Renders strTableCode as checkbox rows in a custom layout; each row's checkbox text is the
	 * table code, and ticks are mirrored into itemChecked by position and into itemDownload by
	 * code.
	 */
	private class SwitchAdapter extends ArrayAdapter<String> {
	
		Activity context;
	
		/**
		 * The backing array is strTableCode, so getCount and valid positions follow its length.
		 */
		SwitchAdapter(Activity context) {
			
			super(context, android.R.layout.simple_list_item_multiple_choice,
					strTableCode);

			this.context = context;
		
			// add(index, value) inserts, so each new adapter puts its bolCheck values in front of
			// older entries; positions 0 to count-1 then read the newest values while the list
			// keeps growing.
			for (int intI = 0; intI < this.getCount(); intI++) {	
				itemChecked.add(intI,bolCheck);
			}
		
		}
		
		/**
		 * A recycled convertView is reused, so every field, the listener and the checked state are
		 * set again for the current position.
		 */
		public View getView(final int position, View convertView,ViewGroup parent) {
		
			final CheckBox cBox;
			String strDownloadTbl = "";
			strDownloadTbl = strTableCode[position];
			String strTblName      = strTableName[position];
			String strLastUdpdate  = strLastUpdate[position];
			
			if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(
							R.layout.frm_mst_download_list_item, null);
			}
			
			// Even positions get the alternate background colour and odd positions the normal one.
			if((position % 2) == 0) {
		           convertView.setBackgroundResource(R.color.customer_detail_list_bg_color_alt);
		       }
		       else {
		           convertView.setBackgroundResource(R.color.customer_detail_list_bg_color);
		       }
			
			//Define Text View
			final TextView tvTableName;
			final TextView tvLastUpdate;
			tvTableName = (TextView) convertView.findViewById(R.id.tvTableName);
			tvTableName.setText(strTblName);
			
			tvLastUpdate = (TextView) convertView.findViewById(R.id.tvLastUpdate);
			tvLastUpdate.setText(strLastUdpdate);

		// Define CheckBox 
		cBox = (CheckBox) convertView.findViewById(R.id.chkDownload);
		// A fresh listener is attached on each call so it captures the current position; ticking
		// adds the row's code to itemDownload unless it is already there, and unticking removes
		// it.
		cBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String str;
				
				final CheckBox cb = (CheckBox) v.findViewById(R.id.chkDownload);
				
				if (cb.isChecked()) {
					itemChecked.set(position, true);
					
					if (itemDownload != null){

						str = cBox.getText().toString();
						
						if (itemDownload.contains(cBox.getText().toString())) {
							
							
							
						} else {
							try{
								itemDownload.add(str);
							}
							catch (Exception ex){
								
							}
						}	
					}	
				} else if (!cb.isChecked()) {
					
					itemChecked.set(position, false);
					
					if (itemDownload != null){
						itemDownload.remove(cBox.getText().toString());
					}
				}
			}
		});

		// Restores the stored tick for this position on a recycled row; setChecked does not fire
		// the click listener.
		cBox.setChecked(itemChecked.get(position));
		cBox.setText(strDownloadTbl);
		
		return convertView;
	
		}

	}

	/**
	 * Same error handling as the other overload, but asks the server-side helper for the table
	 * list selected by strInd.
	 */
	private Cursor LoadDownloadTable(cls_db DBCon, String strInd){
		 
		cls_comsvr objComSvr = null;
		Cursor cursor = null;
		try	
		{
			objComSvr =  new cls_comsvr();
			objComSvr.contextErr = this;
			cursor = objComSvr.LoadDownloadTable(this,strInd, EchoPlusApp.getDBInstance());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			cls_dialog.Err(this, "LoadDownloadTable:"+ ex.getMessage());
		}
		finally{ 
			objComSvr = null;
		}
		
		return cursor;
	}
	
	/**
	 * Returning false leaves the touch to the ListView, so scrolling and clicks still work while
	 * the dialog is reopened.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		
		if (tdBackground != null){
			tdBackground.resume();
			
			progressDialog.show();
		}
		
		return false;
	}

	/**
	 * Returning false leaves every key to default handling.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
		return false;
	}
	
	/**
	 * Only the Timer creation depends on the null check; the schedule call runs on every
	 * invocation.
	 */
	private void startSpeedTimer(){
		
		if (Speedttimer == null) Speedttimer = new Timer();
			Speedttimer.scheduleAtFixedRate(new TimerTask(){
				
				@Override
				public void run(){
				
					new Thread(){
				    	public void run(){
				    		
				    		// Each two-second tick adds 2 seconds, starting at 2.
				    		if (intSec > 0){
				    			intSec += 2;	
				    		} else 
				    			intSec = 2;
				    		
				    		
			    			if (intSec > 60){
			    				intSec = intSec - 60;
			    				intMin = intMin + 1;
			    			}
						    			
			    			if (intMin > 60){
			    				intMin = intMin - 60;
			    				intHour = intHour + 1;
			    			}
			    			
			    			// Uses the network snapshot taken in DownloadAll for the type name and
			    			// connection state.
			    			strStatus = activeNetworkInfo.getTypeName();
			    			
			    			if (activeNetworkInfo.isConnected()){
			    				strState = "CONNECTED";
			    			}
			    			else{
			    				strState = "DISCONNECTED";
			    			}
			    			
			    			if (TrafficStats.getTotalRxBytes() > 0){
			    				lgSpeed1 = TrafficStats.getTotalRxBytes();
				    		} else {
				    			lgSpeed1 = 0L; 
				    		}

							try {
								sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							} 
			    			
			    			if (TrafficStats.getTotalRxBytes() > 0){
			    				lgSpeed2 = TrafficStats.getTotalRxBytes();
				    		} else {
				    			lgSpeed2 = 0L; 
				    		}
			    			
			    			// The raw one-second difference is used as bytes per second and added
			    			// to the total at once, so 150,000 bytes in one second adds 150,000 to
			    			// lgTotalDL.
			    			lgDiff = lgSpeed2 - lgSpeed1;
			    			lgTotalDL = lgTotalDL + lgDiff;
			    			SpeedprogressHandler.sendMessage(SpeedprogressHandler.obtainMessage());
				    	}
				    }.start(); 
				}
				
			},0,2000);
	}
}
