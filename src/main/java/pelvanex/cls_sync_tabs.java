/*
 * Shows a list of tables that the user can tick for upload or download, then runs the chosen
 * transfer with the server while progress dialogs are shown. The parallel arrays strTableCode,
 * strTableName and strLastUpdate back every SwitchAdapter. The itemUpload and itemDownload lists
 * hold the ticked table codes, and the static max and UpProgress count the upload work. The text
 * on btn_sync serves as the mode flag that most handlers test. An upload goes from btnSyncOnClick
 * through Upload into UploadOperation, which authenticates, calls UploadAllTbl per table, posts to
 * Handle and reloads the list when done. A download dispatches on the selected filter value, then
 * DownloadDateUpdater waits for progressDialog to close before it reloads the list and re-enables
 * the buttons.
 */
package pelvanex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import beldetix.cls_variable;

import cyroza.cls_comsvr;
import cyroza.cls_download;
import cyroza.cls_properties;

import rallato.cls_create_table;

import pridetor.cls_dialog;
import pridetor.menu.cls_menu;

import dramerio.cls_db;

import obvitia.cls_format;

import bradelio.cls_read_xml;

import ep_next.com.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

import org.xmlpull.v1.XmlSerializer;

import revamp.EPActivityBase;

import lanlelio.cls_splash;

import torsalio.cls_menu_new;

/**
 * The activity is its own listener for the two tab buttons, the download filter spinner and
 * touches on the download list.
 */
public class cls_sync_tabs<mDownloadFilter> extends EPActivityBase implements
		OnItemSelectedListener,OnKeyListener, OnTouchListener, OnClickListener {
	ListView lvUpload, lvDownload;
	private cls_download objDownload;
	Spinner spinnerFilter;
	private final String strDownloadPath = Environment.getExternalStorageDirectory() + "/Download/";
	Button btnUpload, btnDownload,btn_sync,btn_uncheck;
	cls_create_table create_table;
	/**
	 * These three arrays run in parallel: index i of each describes the same table row from the
	 * last query, and SwitchAdapter reads all three by list position.
	 */
	protected String[] strTableCode = null;
	protected String[] strTableName = null;
	protected String[] strLastUpdate = null;
	ProgressDialog pd3;
	Thread prgDelete;
	/**
	 * Holds 0 for the upload tab and 1 for the download tab, as set in onClick. It picks which
	 * lock setting SwitchAdapter and refreshListAfterDownloadUpload consult; the default 0 matches
	 * the upload list that onCreate loads.
	 */
	int intCurrentButton = 0;
	Thread tdBackground = null;
	private Cursor cursor = null;
	private String strFilter = "";
	private java.io.File newxmlfile;
	private FileOutputStream fileos;
	private XmlSerializer serializer = Xml.newSerializer();
	/**
	 * Gives the state that new rows start in when a SwitchAdapter is built, and decides which way
	 * the next check/uncheck toggle goes.
	 */
	private Boolean bolCheck = true;
	/**
	 * Holds the checkbox state by row position. The SwitchAdapter constructor inserts with add(i,
	 * …), so the first getCount() entries belong to the newest adapter and older entries are
	 * pushed after them.
	 */
	private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();
	/**
	 * Table codes ticked for download; getDownloadItems turns them into a quoted, comma-separated
	 * list.
	 */
	private ArrayList<String> itemDownload = new ArrayList<String>();
	cls_format format = new cls_format();
	public int intMaxCountRetry = 0;
	private Timer Speedttimer = new Timer();

	String strDownloadStartDate;
	protected Cursor CRS = null;
	protected String Result;
	protected ArrayAdapter<String> _adapter = null;
	/**
	 * Counts the tables processed in the current upload run; UploadOperation loops while it is
	 * below max, and every exit path of the task resets it to 0.
	 */
	static int UpProgress = 0;
	String uploadpath = Environment.getExternalStorageDirectory()+ "/Upload";
	/**
	 * Number of tables selected for upload. It is static, and it is kept in step with itemUpload
	 * by the list loaders, the toggles and the checkbox clicks.
	 */
	static int max = 0;
	Thread UpThread = null;

	/**
	 * Created in Upload, updated by Handle and UploadAllTbl, and dismissed by UploadOperation.
	 */
	static ProgressDialog UpProgressBar;

	/**
	 * Set by Authentication; Handle tests it before any other branch.
	 */
	boolean blnPass;
	/**
	 * Result of objComSvr.CheckSync; when false, Handle shows the upload error text.
	 */
	boolean blnCheckSvrDT;
	cls_comsvr objComSvr = new cls_comsvr();
	cls_read_xml objXML = new cls_read_xml();
	/**
	 * Table code currently being sent, read by Handle to build the progress text.
	 */
	static String tbldetail;
	boolean UploadProcess;
	/**
	 * Table codes ticked for upload, in the order they were added.
	 */
	private ArrayList<String> itemUpload = new ArrayList<String>();
	ProgressDialog progressDialog;
	
	private List<DownloadFilter> mDownloadFilter;
    private AsyncTask<String, Void, String> mTask; 
    
    ArrayAdapter<DownloadFilter> adapter;
    cls_menu.cls_menu_item mnuClearList, mnuCheckAll, mnuUnCheckAll,mnuUploadAll;
    protected final static int LENGTH_SHORT = 0;
    
    
    /**
     * This handler is created on the UI thread, so messages sent from the upload task are handled
     * there. The branch is chosen from blnPass first, then the final message (arg1 1, the
     * completion dialogs), then blnCheckSvrDT, and otherwise the name of the table being uploaded.
     */
    Handler Handle = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (blnPass == false) {
					UpProgressBar.setMessage(getString(R.string.strAuthenticationFailed));

				}else if (msg.arg1 == 1) {
					// Failed table codes are separated by ';' and shown comma-separated, so "A;B"
					// is shown as "A, B".
					if (cls_properties.strFailedTables != null && cls_properties.strFailedTables.length() !=0){
						Thread.sleep(1000);
						cls_dialog.Info(cls_sync_tabs.this, cls_properties.strFailedTables.replace(";", ", ")  +  " " +getString(R.string.strUploadFailed));
					}else if(cls_properties.FailedTbl == null && cls_properties.HasDataToUpload == true) {
						cls_dialog.Info(cls_sync_tabs.this,getString(R.string.cls_upload_ul_complete));
						cls_properties.HasDataToUpload = false;
					}else if (cls_properties.HasDataToUpload == false) { 
						cls_dialog.Info(cls_sync_tabs.this,getString(R.string.cls_upload_no_txn_ul));
						cls_properties.HasDataToUpload = false;
					}else{
						// Reached only when FailedTbl is non-null and HasDataToUpload is true;
						// FailedTbl is cleared once it has been listed.
						DisplayFailedTbl();
						cls_properties.FailedTbl = null;
						cls_properties.HasDataToUpload = false;
					}
				} else if(blnCheckSvrDT == false){
					// Reached for the message that UploadOperation posts when CheckSync returned
					// false.
					UpProgressBar.setMessage(getString(R.string.cls_upload_err_msg));
					cls_properties.HasDataToUpload = false;
				} else {
					// Sent once per table by UploadAllTbl before the table is transported; the
					// text is the upload string, a space, the table code and two dots.
					UpProgressBar.setMessage(getString(R.string.cls_upload_ul_ing) + " " + tbldetail + "..");
				}
			} catch (Exception e) {
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_mst_sync);

		// mkdir creates only the last path level and does nothing if the folder exists;
		// SpinProgressDelete later empties this folder before each upload.
		File f= new File(uploadpath);
		f.mkdir();
		
		// Keeps the screen on while this window is shown, so long transfers are not interrupted by
		// the display timing out.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		TextView tvTitle = (TextView) findViewById(R.id.tvSyncTitle);
        if (cls_splash.blIsDRmode){
        	tvTitle.setText(getString(R.string.mnu_mainmenu_menu_sync)+" [ "+getString(R.string.mnu_mainmenu_dr_mode)+" ]");
        }else{
        	tvTitle.setText(getString(R.string.mnu_mainmenu_menu_sync));
        }

		// The field btnDownload is bound to the R.id.btn_upload view and btnUpload to
		// R.id.btn_download. onClick dispatches by view id, so the two names must stay paired this
		// way.
		btnDownload = (Button) findViewById(R.id.btn_upload);
		btnDownload.setOnClickListener(this);

		btnUpload = (Button) findViewById(R.id.btn_download);
		btnUpload.setOnClickListener(this);
		
		btn_sync = (Button) findViewById(R.id.btn_sync);
		btn_sync.setOnClickListener(new OnClickListener(){
			@Override
		    public void onClick(View v) {
				btnSyncOnClick();
		    }
        });  
		
		// The toggle is blocked while the matching lock setting is not "0". String.matches treats
		// the resource text as a regular expression and needs a full match; if the text matches
		// neither string, the toggle always runs.
		btn_uncheck = (Button) findViewById(R.id.btn_uncheck);
		btn_uncheck.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	 if( btn_sync.getText().toString().matches(getString(R.string.Upload)) ) {
		    		if(cls_variable.retrieveSetupSetting("upload_sel_lock").equals("0")){
		    			btnUncheckOnClick();
		    		}
		    	 }else if( btn_sync.getText().toString().matches(getString(R.string.download_spinner_download)) ) {
			    	 if(cls_variable.retrieveSetupSetting("download_sel_lock").equals("0")){
			 			btnUncheckOnClick();
			 		}
		    	 } else {
		    		 btnUncheckOnClick();
		    	 }
		    }
        });  



		// The upload list is shown first, so the filter spinner is hidden; LoadDownloadList makes
		// it visible again.
		LinearLayout layout_spinner = (LinearLayout) findViewById(R.id.layout_spinner);
		layout_spinner.setVisibility(View.GONE);

		// Fills the table arrays, ticks every row and switches the buttons to upload mode.
		LoadUploadList();
		
		lvUpload.setAdapter(new SwitchAdapter(this));
		lvUpload.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
	}

	public void btnSyncOnClick() {
		// LoadDownloadList sets this text to cls_download_dl and LoadUploadList sets
		// cls_upload_ul; any other text takes the upload path.
		if( btn_sync.getText().toString().matches(getString(R.string.cls_download_dl)) ) {
			mnuDownloadOnClick(btnDownload, btnUpload);
		}else{
			try {
			// Uploading is refused while a time-in is started. If this check throws, it is tried
			// once more inside the catch, and a second failure asks the user to log in.
			if (cls_menu_new.getClsModules().isTimeInStarted()) {
			    cls_dialog.Info(cls_sync_tabs.this, getString(R.string.cls_upload_not_allow));
				return ;
			}
			} catch (Exception e) {
				e.printStackTrace();
				// Defaults to true, so a second exception also ends in the login prompt.
				boolean blnTimeIn = true;
				try {
					blnTimeIn = cls_menu_new.getClsModules().isTimeInStarted();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				if (blnTimeIn) {
				    cls_dialog.Info(cls_sync_tabs.this, "Please Login first");
				    return ;
				}
			}
			// Reached when no time-in is started, or when the first check threw and the retry
			// returned false.
			mnuUploadAllOnClick();
		}
	}
	public void mnuUploadAllOnClick() {
		if (itemUpload.size() == 0)
		{
			cls_dialog.Warning(cls_sync_tabs.this, getResources().getString(R.string.notblupload));
			return;
		}
			// SpinProgressDelete starts its thread and returns at once, and Upload then starts the
			// upload task without waiting for that thread.
			SpinProgressDelete();
			Upload();
	}
	/**
	 * Deletes every entry in the Upload folder on a worker thread behind a non-interactive dialog.
	 * File.delete removes only files and empty folders.
	 */
	private void SpinProgressDelete(){
		
		pd3 = ProgressDialog.show(this, getString(R.string.cls_upload_clr_old_dt),getString(R.string.cls_upload_dlt));
        prgDelete = new Thread(new Runnable() {
			
			public void run() {
				
				File xmlfile   = null;
			    String[]XMLList=null;
			    File xml=null;
			    
				try 
				{
					xmlfile = new File(uploadpath);
					// If the folder is missing, list() returns null and the for-each throws; the
					// catch logs it and the dialog is still dismissed.
					XMLList=xmlfile.list();		   
					for (String name : XMLList) 
				    {
				    	xml = new File(xmlfile + "/" +name);
				    	xml.delete();
				    }
				} catch (Exception e1) {
					Log.e("tag", e1.getMessage());
				}
				
				prgDelete = null;
				pd3.dismiss();
			}
		});
        
        prgDelete.start();
	}
	
	/**
	 * The connection properties are static and must be set before objComSvr.Authentication is
	 * called. If that call throws, false is returned.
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
	/**
	 * Runs on the upload task's thread. Each non-null selected code is announced to Handle,
	 * transported and stamped with a new last_update_date, and the counters advance whether or not
	 * the transport threw.
	 */
	private void UploadAllTbl() {

		// Cleared at the start of each run; Handle and refreshListAfterDownloadUpload read it
		// after the run.
		cls_properties.strFailedTables = "";
		for (String tbl : itemUpload) {
			if (tbl == null)
				continue;

			tbldetail = tbl;
			// obtainMessage() leaves arg1 at 0, so when blnPass and blnCheckSvrDT are true Handle
			// shows the table-name progress text.
			Handle.sendMessage(Handle.obtainMessage());

			/* Send data to server */
			try {
				cls_comsvr.TransportDataToSvr(tbl);
				
				/* Update the table's last upload date */
				String UpdSQL = "update TBL_ADM_MASTER_LIST_ANDROID set last_update_date = datetime('now','localtime') where table_code like '"+ tbl + "'";
				EchoPlusApp.getDBInstance().execSQL(UpdSQL);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// UpProgress drives the loop in UploadOperation; the dialog bar moves in step with it.
			UpProgress++;
			UpProgressBar.incrementProgressBy(1);
		}
	}

	/**
	 * The dialog cannot be cancelled by the back key or an outside touch, so it stays until
	 * UploadOperation dismisses it. Its maximum is taken from max at the time of this call.
	 */
	private void Upload() {

		UpProgressBar = new ProgressDialog(this);
		UpProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		UpProgressBar.setProgress(0);
		UpProgressBar.setCanceledOnTouchOutside(false);
		UpProgressBar.setCancelable(false);
		UpProgressBar.setMessage(getString(R.string.cls_upload_ul_ing));
		UpProgressBar.setMax(max);
		UpProgressBar.show();
		
		mTask = new UploadOperation().execute("");

	}
	
	/**
	 * Lists each failed table on its own line, e.g. ["A","B"] gives "A\nB\n" after the failure
	 * heading. It is called only from Handle after FailedTbl was found non-null.
	 */
	private void DisplayFailedTbl(){
		
		String failed = null;
		
		for(String failedtbl : cls_properties.FailedTbl ){
			failed = (failed == null ? "" : failed) + failedtbl + "\n";
		}
		
		cls_dialog.Info(this, getString(R.string.cls_upload_ul_fail)  + "\n" + failed );	
	
	}
	

	/**
	 * Toggles the current mode's list between all unticked and all ticked. Each new SwitchAdapter
	 * reads bolCheck in its constructor, so flipping bolCheck first decides how the rebuilt rows
	 * start, unless a lock setting of "1" forces them ticked.
	 */
	public void btnUncheckOnClick() {
		
		if (bolCheck == true) {
			 
			 bolCheck = false;
			 if( btn_sync.getText().toString().matches(getString(R.string.cls_download_dl)) ) {
		    	 if (itemDownload != null) {
		    		itemDownload.clear();
					// An empty selection means zero tables to upload; this download branch also
					// zeroes the shared counter.
					max = 0;
				}
		    	lvDownload.setAdapter(new SwitchAdapter(this));
				lvDownload.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		     } else {
		    	if (itemUpload != null) {
					max = 0;
					itemUpload.clear();
				}
				lvUpload.setAdapter(new SwitchAdapter(this));
				lvUpload.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		     }
			 btn_uncheck.setText(R.string.check);

		} else {
			bolCheck = true;
			if( btn_sync.getText().toString().matches(getString(R.string.cls_download_dl)) ) {
		    	 if (itemDownload != null) {
			    		itemDownload.clear();

						for (int i = 0; i < strTableCode.length; i++) {
							itemDownload.add(i, strTableCode[i]);

						}
				 }
		    	lvDownload.setAdapter(new SwitchAdapter(this));
				lvDownload.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		     } else {
					if (itemUpload != null) {
			    		itemUpload.clear();

						for (int i = 0; i < strTableCode.length; i++) {
							itemUpload.add(i, strTableCode[i]);
						}
						// With every row reselected, max becomes the row count, so one upload pass
						// covers all tables.
						max = itemUpload.size();
	
					}
			}
			
			lvUpload.setAdapter(new SwitchAdapter(this));
			lvUpload.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			
			btn_uncheck.setText(R.string.uncheck);
		}
	}
	
	/**
	 * Switches the screen to download mode. The filter list comes from TBL_MST_DOWNLOAD; the
	 * Spinner reports its initial selection to onItemSelected after layout, and that call loads
	 * the tables for the first filter.
	 */
	public void LoadDownloadList() {
		spinnerFilter = (Spinner) findViewById(R.id.SpinnerDownloadFilter);
		lvDownload = (ListView) findViewById(R.id.lvTable);
		
		mDownloadFilter = getFilters();
		
		LinearLayout layout_spinner = (LinearLayout) findViewById(R.id.layout_spinner);
		layout_spinner.setVisibility(View.VISIBLE);

		adapter = new ArrayAdapter<DownloadFilter>(this,android.R.layout.simple_dropdown_item_1line, mDownloadFilter);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinnerFilter.setAdapter(adapter);

		spinnerFilter.setOnItemSelectedListener(this);
		lvDownload.setOnTouchListener(this);
		lvDownload.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		// This text marks download mode for btnSyncOnClick, the uncheck toggle and the checkbox
		// click handler.
		btn_sync.setText(R.string.cls_download_dl);
		btnDownload.setBackgroundResource(R.drawable.btn_item_active);
		btnDownload.setTextColor(getResources().getColor(R.color.black));
		btnUpload.setBackgroundResource(R.drawable.btn_item);
		btnUpload.setTextColor(getResources().getColor(R.color.white));
		
	}
	
	/**
	 * Loads tables of category 'T' whose sync_operation is not 'D', in id order, ticks all of them
	 * and sets max to their count, so a plain upload sends every listed table.
	 */
	public void LoadUploadList(){
		try {
			Cursor cur =EchoPlusApp.getDBInstance().query("SELECT table_code,table_name,last_update_date" + " from TBL_ADM_MASTER_LIST_ANDROID" + " where category = 'T' and sync_operation !='D' order by id");
			int i = 0;
			strTableCode = new String[cur.getCount()];
			strTableName = new String[cur.getCount()];
			strLastUpdate = new String[cur.getCount()];
			lvUpload = (ListView) findViewById(R.id.lvupload);

			max = cur.getCount();

			// This second lookup is the one kept; the upload and download lists both use the
			// R.id.lvTable view.
			lvUpload = (ListView) findViewById(R.id.lvTable);
			itemUpload.clear();

			// On an empty result moveToFirst fails and isAfterLast is true, so the arrays stay
			// empty and no rows are shown.
			for (cur.moveToFirst(); !(cur.isAfterLast()); cur.moveToNext()) {
				strTableCode[i] = cur.getString(0);
				itemUpload.add(i, cur.getString(0));
				strTableName[i] = cur.getString(1);
				strLastUpdate[i] = cur.getString(2);
				i++;
			}
			cur.close();
			
			LinearLayout layout_spinner = (LinearLayout) findViewById(R.id.layout_spinner);
			layout_spinner.setVisibility(View.GONE);

			lvUpload.setAdapter(new SwitchAdapter(this));
			lvUpload.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			
			btn_sync.setText(R.string.cls_upload_ul);
			btnDownload.setBackgroundResource(R.drawable.btn_item);
			btnDownload.setTextColor(getResources().getColor(R.color.white));
			btnUpload.setBackgroundResource(R.drawable.btn_item_active);
			btnUpload.setTextColor(getResources().getColor(R.color.black));
			
		} catch (Exception ex) {
			cls_dialog.Err(this,ex.getMessage());
		}
	}
	@Override
	protected void onResume() {
		// When this activity is embedded in a parent, the parent's options menu is rebuilt so it
		// reflects this screen.
		if(getParent()!=null)
			getParent().invalidateOptionsMenu();
		
		super.onResume();
    }
	/**
	 * Returns true only when an active network exists and reports itself connected.
	 */
	private Boolean CheckInternetConnection() {

		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Both tab buttons are disabled for the whole operation; they are re-enabled in the no-network
	 * branch or by DownloadDateUpdater once its reload finishes.
	 */
	public void mnuDownloadOnClick(Button btnDownload,Button btnUpload) {
		try {
			btnDownload.setEnabled(false);
			btnUpload.setEnabled(false);
			// Codes A and B give the string 'A','B'.
			String downloadItems = getDownloadItems();
			if (!CheckInternetConnection()) {
				cls_dialog.Warning(this,getString(R.string.NoInternetConnection));
				btnDownload.setEnabled(true);
				btnUpload.setEnabled(true);
				return;
			}

			// The filter value picks the action: "A" downloads master tables, "IM" downloads
			// images for the ticked codes, "DL" only warns, and any other value downloads the
			// ticked tables using strFilter. spinnerFilter is set by LoadDownloadList, which is
			// what put the screen in download mode.
			if (((DownloadFilter)
					spinnerFilter.getSelectedItem()).getValue().matches("A")) {
				// The master-table branch always builds a fresh cls_download, while the other
				// branches reuse an existing one.
				objDownload = null;
				objDownload = new cls_download(this, this);
				objDownload.DownloadMasterTable(this);

			}else if (((DownloadFilter)
					spinnerFilter.getSelectedItem()).getValue().matches("IM")) {
				if (itemDownload.size() > 0) {
					if (objDownload != null)
						objDownload.DownloadImages(itemDownload, downloadItems);
					else {
						objDownload = new cls_download(this, this);
						objDownload.DownloadImages(itemDownload, downloadItems);
					}

				} else {
					cls_dialog.Warning(this, getString(R.string.download_select_table));
				}
	        	

			} else if (((DownloadFilter)
					spinnerFilter.getSelectedItem()).getValue().matches("DL")) {
				cls_dialog.Warning(this, getString(R.string.noTalbe));

			} else {
				if (itemDownload.size() > 0) {
					if (objDownload != null)
						objDownload.DownloadAll(strFilter,itemDownload, downloadItems);
					else {
						objDownload = new cls_download(this, this);
						objDownload.DownloadAll(strFilter, itemDownload,downloadItems);
					}
				} else {
					cls_dialog.Warning(this, getString(R.string.download_select_table));
				}
			}
			// Runs after every branch that did not throw, including the warning branches, so the
			// list is reloaded and the buttons come back each time.
			new DownloadDateUpdater().execute(btnDownload, btnUpload);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Polls every 100 ms on a background thread while progressDialog is showing, then reloads the
	 * download list on the UI thread.
	 */
	private class DownloadDateUpdater extends AsyncTask<Button, Void, String> {
		Button firstButton, secondButton;
		@Override  
		protected String doInBackground(Button... params) {
            try {
            	firstButton = params[0];
            	secondButton = params[1];
				firstButton.setEnabled(false);
				secondButton.setEnabled(false);
				// When progressDialog is null the wait is skipped and the reload follows at once.
				if(progressDialog!=null){
					while(progressDialog.isShowing()){
						Thread.sleep(100);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
           return "";
		} 
		protected void onPostExecute(String result) {
			try {
				// LoadTable rebuilds the arrays and ticks every code;
				// refreshListAfterDownloadUpload then clears or keeps the selection by lock
				// setting and reticks failed tables.
				LoadTable(((DownloadFilter) spinnerFilter.getSelectedItem()).getValue());
				refreshListAfterDownloadUpload();
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				// The finally block re-enables both buttons even if the reload throws.
				firstButton.setEnabled(true);
				secondButton.setEnabled(true);
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is handled, by closing the screen; every item is reported as
		// consumed.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		}
		return true;

	}

	/**
	 * Does the same as LoadUploadList for the download side, except that max is left alone. If
	 * LoadDownloadTable returned null, getCount throws and the catch shows the error.
	 */
	private void LoadTable(String strInd) {

		try {
			Cursor cur = LoadDownloadTable(EchoPlusApp.getDBInstance(), strInd);
			int i = 0;
			strTableCode = new String[cur.getCount()];
			strTableName = new String[cur.getCount()];
			strLastUpdate = new String[cur.getCount()];
			lvDownload = (ListView) findViewById(R.id.lvTable);
			itemDownload.clear();

			for (cur.moveToFirst(); !(cur.isAfterLast()); cur.moveToNext()) {
				strTableCode[i] = cur.getString(0);
				itemDownload.add(i, cur.getString(0));
				strTableName[i] = cur.getString(1);
				strLastUpdate[i] = cur.getString(2);

				i++;

			}
			cur.close();
				
			lvDownload.setAdapter(new SwitchAdapter(this));
			lvDownload.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		} catch (Exception ex) {
			cls_dialog.Err(this,ex.getMessage());
		}

	}
	/**
	 * Refreshes the arrays and dates like LoadTable but leaves itemDownload as it is, so the
	 * current ticks are kept.
	 */
	private void UpdateDate(String strInd) {

		try {
			Cursor cur = LoadDownloadTable(EchoPlusApp.getDBInstance(), strInd);
			int i = 0;
			strTableCode = new String[cur.getCount()];
			strTableName = new String[cur.getCount()];
			strLastUpdate = new String[cur.getCount()];
			lvDownload = (ListView) findViewById(R.id.lvTable);

			for (cur.moveToFirst(); !(cur.isAfterLast()); cur.moveToNext()) {
				strTableCode[i] = cur.getString(0);
				strTableName[i] = cur.getString(1);
				strLastUpdate[i] = cur.getString(2);
				i++;
			}
			cur.close();
			
			lvDownload.setAdapter(new SwitchAdapter(this));
			lvDownload.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		} catch (Exception ex) {
			cls_dialog.Err(this,ex.getMessage());
		}

	}

	// Load download table for spinners
	private Cursor LoadDownloadTable(cls_db DBCon, String strInd) {
		// Stays null when the loader throws; the error is shown here and callers then fail inside
		// their own catch.
		Cursor cursor = null;
		{
			try {
					// This local instance hides the field of the same name; errors it raises are
					// reported against this activity.
					cls_comsvr objComSvr = new cls_comsvr();
					objComSvr.contextErr = this; 
					Log.e("****", "********");
					Log.v("933", "Type -> " + strInd);
					Log.e("****", "********");
					cursor = objComSvr.LoadDownloadTable(this, strInd, EchoPlusApp.getDBInstance());
	
			} catch (Exception ex) {
				ex.printStackTrace();
				cls_dialog.Err(cls_sync_tabs.this,"LoadDownloadTable:" + ex.getMessage());
	
			}
		}
		return cursor;

	}
	/**
	 * Builds one filter per TBL_MST_DOWNLOAD row in cat_type order: the description is the text
	 * shown and the formatted cat_type is the value. On an empty result isAfterLast is true at
	 * once and the list stays empty; on error the rows read so far are returned.
	 */
	private ArrayList<DownloadFilter> getFilters() {
    	ArrayList<DownloadFilter> filterList = new ArrayList<DownloadFilter>();
		try{
			String strSQL = "SELECT * FROM TBL_MST_DOWNLOAD ORDER BY cat_type ";
			Cursor cur = EchoPlusApp.getDBInstance().query(strSQL);
	        if (cur != null) {
	            // moveToNext from before the first row lands on the first row.
	            cur.moveToNext();
	            while (!cur.isAfterLast()){
		            String catType = cur.getString( cur.getColumnIndex("cat_type"));
			        catType = cls_format.formatString(catType);
		            String catTypeDesc = cur.getString( cur.getColumnIndex("cat_type_desc"));
	        		filterList.add(new DownloadFilter(catTypeDesc,catType) );
	                cur.moveToNext();
	            }
	            cur.close();
	        }
	    }catch(Exception ex){
	    	cls_dialog.Err(cls_sync_tabs.this, "getFilters Error:"+ex.getMessage());
	    }
        return filterList;
    }

	/**
	 * Sets newxmlfile as a side effect; LogError relies on that before it opens the stream.
	 */
	private boolean ConfigFileExist() {
		newxmlfile = new File(Environment.getExternalStorageDirectory()
				+ "/AndroidErrorLog.xml");
		if (newxmlfile.exists()) {
			return true;
		} else {
			return false;
		}

	}

	private void LogError(String strModule, String strError) {
		try {

			if (!ConfigFileExist())
				newxmlfile.createNewFile();
			fileos = null;
			// Opening the stream truncates the file, so each call replaces the previous entry with
			// a single Error element; exceptions are ignored.
			fileos = new FileOutputStream(newxmlfile);
			serializer.setOutput(fileos, "UTF-8");

			serializer.startTag(null, "Error");
			serializer.attribute(null, "Module", strModule);
			serializer.attribute(null, "Error", strError);

			serializer.endTag(null, "Error");
			serializer.endDocument();
			serializer.flush();

		} catch (Exception e) {
		}

	}

	/**
	 * File.delete removes only a file or an empty folder and returns false, rather than throwing,
	 * when it cannot.
	 */
	private void DeleteDataDirectory(String strPath) throws IOException {
		File fPath = new File(strPath);
		if (fPath.exists()) {
			fPath.delete();
		}
	}

	/**
	 * Resets bolCheck so that the new filter's tables all start ticked, then reloads the list for
	 * the chosen filter value.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
		bolCheck = true;
		DownloadFilter objFilter = adapter.getItem(position);
		LoadTable(objFilter.mValue);
		if(getParent()!=null)
			getParent().invalidateOptionsMenu();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
	/**
	 * Joins itemDownload in order with each code in single quotes, e.g. [A, B, C] gives
	 * 'A','B','C'; an empty list gives "".
	 */
	private String getDownloadItems() {
		String strDownloadItems = "";
		for (int i = 0; i < itemDownload.size(); i++) {
			if (strDownloadItems.length() > 0) {
				strDownloadItems = strDownloadItems + ",'"+ itemDownload.get(i) + "'";
			} else {
				strDownloadItems = strDownloadItems + "'"+ itemDownload.get(i) + "'";
			}
		}

		return strDownloadItems;
	}

	/**
	 * Works like btnUncheckOnClick for the download list only, and sets the menu item's title to
	 * the action the next tap will take.
	 */
	public void populateCheckList(MenuItem item) {
		if (bolCheck == true) {
			bolCheck = false;
			if (itemDownload != null) {
				itemDownload.clear();
			}
			lvDownload.setAdapter(new SwitchAdapter(this));
			lvDownload.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			item.setTitle(R.string.check);

		} else {

			bolCheck = true;
			if (itemDownload != null) {
				itemDownload.clear();

				for (int i = 0; i < strTableCode.length; i++) {
					itemDownload.add(i, strTableCode[i]);

				}
			}
			lvDownload.setAdapter(new SwitchAdapter(this));
			lvDownload.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			item.setTitle(R.string.uncheck);
		}
	}

	/**
	 * Binds strTableCode as it is when the adapter is built, and adds one starting tick state per
	 * row to itemChecked.
	 */
	private class SwitchAdapter extends ArrayAdapter<String> {
		Activity context;

		SwitchAdapter(Activity context) {
			super(context, android.R.layout.simple_list_item_multiple_choice,strTableCode);
			this.context = context;

			// A lock setting of "1" for the current tab forces rows to start ticked whatever
			// bolCheck held.
			if( intCurrentButton ==1){
				if(cls_variable.retrieveSetupSetting("download_sel_lock").equals("1")){
					bolCheck = true;
				} 
			}else{
				if(cls_variable.retrieveSetupSetting("upload_sel_lock").equals("1")){
					bolCheck = true;
				} 
			}
			
			for (int i = 0; i < getCount(); i++) {
				itemChecked.add(i, bolCheck);
			}

		}

		
		/**
		 * Reuses convertView when one is given. The checkbox text carries the table code, and the
		 * click handler reads it back to add or remove the code.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			String item = strTableCode[position];
			String strTblName = strTableName[position];
			String strUpdate = strLastUpdate[position];
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.frm_mst_download_list_item, null);
			}
			TextView label2 = (TextView) convertView.findViewById(R.id.tvTableName);
			label2.setText(strTblName);

			TextView label3 = (TextView) convertView.findViewById(R.id.tvLastUpdate);
			label3.setText(strUpdate);

			final CheckBox cBox = (CheckBox) convertView.findViewById(R.id.chkDownload);
			
			// When the matching lock setting is "1" the checkbox is disabled, so the user cannot
			// change that list.
			if( btn_sync.getText().toString().matches(getString(R.string.Upload)) ) {
				if(cls_variable.retrieveSetupSetting("upload_sel_lock").equals("1")){
					cBox.setEnabled(false);
				} 
			}
			if( btn_sync.getText().toString().matches(getString(R.string.download_spinner_download)) ) {
				if(cls_variable.retrieveSetupSetting("download_sel_lock").equals("1")){
					cBox.setEnabled(false);
				} 
			}
			
			
			cBox.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// v is the clicked CheckBox itself, and findViewById on a view also matches
					// the view itself.
					final CheckBox cb = (CheckBox) v.findViewById(R.id.chkDownload);
					if(cb.isChecked()) {
						itemChecked.set(position, true);
						if( btn_sync.getText().toString().matches(getString(R.string.cls_download_dl)) ) {
			    	 		
							if (itemDownload != null) {
									String str = cBox.getText().toString();
								// Codes already present are not added again. Only upload additions
								// raise max, so the upload loop length follows the ticks: with
								// three ticked, a fourth makes max 4.
								if (!itemDownload.contains(cBox.getText().toString())) {
									try {
										itemDownload.add(str);
									} catch (Exception e) { }
								}
							}
						}else{
							if (itemUpload != null) {
								String str = cBox.getText().toString();
								if (!itemUpload.contains(cBox.getText().toString())) {
									try {
										itemUpload.add(str);
										max++;
									} catch (Exception e) { }
								}
							}
						}
					}else if(!cb.isChecked()){
						itemChecked.set(position, false);
						if( btn_sync.getText().toString().matches(getString(R.string.cls_download_dl)) ) {
							if (itemDownload != null) {
								itemDownload.remove(cBox.getText().toString());
							}
					}else{
			    		 if (itemUpload != null) {
									// remove returns true only when the code was present, so max
									// drops only for real removals.
									if (itemUpload.remove(cBox.getText().toString()))
										max--;
						}
			    	 }
					}
				}
			});
			
			// Set after the listener is attached; setChecked does not fire OnClickListener, so
			// binding a row leaves the selection lists unchanged.
			cBox.setChecked(itemChecked.get(position));
			cBox.setText(item);
			return convertView;
		}
	}

	
	/**
	 * toString returns the text, so the spinner shows the description while getValue supplies the
	 * code that mnuDownloadOnClick matches.
	 */
	public static class DownloadFilter {
        private String mText;
        private String mValue;

        public DownloadFilter(String text, String value) {
        	this.mText = text;
        	this.mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String value) {
        	this.mValue = value;
        }

        public String getText() {
            return mText;
        }

        public void setText(String text) {
        	this.mText = text;
        }

        @Override
        public String toString() {
            return this.mText;
        }
    }
	
	/**
	 * Returns false so that touches and keys go on to the views' default handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// This is the view held in the btnUpload field; choosing it switches to download mode.
		case R.id.btn_download:
			intCurrentButton = 1;
			LoadDownloadList();
			break;
		case R.id.btn_upload:
			intCurrentButton = 0;
			LoadUploadList();
			break;
		default:

		}
	}
	
	public void Log(String msg) {
		Log.d("Log", msg);
	}
	/**
	 * Runs the upload on a background thread and reports through Handle. onPostExecute reloads the
	 * upload list on every path, including an authentication failure.
	 */
	private class UploadOperation extends AsyncTask<String, Void, String> 
	{  
		private String strLatestTxnNo = "";
		
		@Override
		protected void onPreExecute() {
        }
		
		@Override  
		protected String doInBackground(String... params) 
		{  
			try 
			{	
				// With blnPass false, Handle shows the authentication failure; the five-second
				// wait keeps that text visible before the dialog is dismissed.
				if(!Authentication()){
					Handle.sendMessage(Handle.obtainMessage());
					Thread.sleep(5000);
	
					UpThread = null;
					UpProgressBar.dismiss();
					UpProgress = 0;
					return "";
					
				}
				
				// Captured once, so the start and end ADM_Sync calls carry the same start time.
				Calendar calStartDate = Calendar.getInstance();
				blnCheckSvrDT = objComSvr.CheckSync();
				// With max 3 and three ticked tables, one pass raises UpProgress from 0 to 3, the
				// final message is sent and the loop ends.
				while (UpProgress < max) 
				{
				
					if (blnCheckSvrDT){
						objComSvr.ADM_Sync("Upload", getResources().getString(R.string.version_value), format.formatLongDate(calStartDate), getString(R.string.cls_upload_start));
						
						UploadAllTbl();
	
						objComSvr.ADM_Sync("Upload", getResources().getString(R.string.version_value), format.formatLongDate(calStartDate), getString(R.string.cls_upload_end));
						
						// This is the final message of a run. arg1 1 sends the handler to the
						// completion dialogs.
						if (UpProgress == max) 
						{
							Handle.sendMessage(Handle.obtainMessage(0, 1, 0));
							Thread.sleep(1000);
								
						}
					} else {
							// Here blnPass is true and blnCheckSvrDT is false, so Handle shows the
							// upload error text for five seconds before the loop is left.
							Handle.sendMessage(Handle.obtainMessage());
							Thread.sleep(5000);
	
							UpThread = null;
							UpProgressBar.dismiss();
							UpProgress = 0;		
							break;
					}
				}
				// Fetched even after a failed CheckSync; onPostExecute passes it to
				// cls_download.UpdateTxnNo.
				strLatestTxnNo = objComSvr.GetLatestTxnNo();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			// The cleanup runs on every path that reaches here, so UpProgress is back to 0 before
			// the next run.
			UpThread = null;
			UpProgressBar.dismiss();
			UpProgress = 0;
			return ""; 
		} 
		@Override  
		protected void onPostExecute(String result) { 
			// Runs on the UI thread. LoadUploadList reticks every row and resets max, then the
			// refresh clears or keeps that selection according to the lock setting and reticks any
			// failed tables.
			bolCheck = true;
			cls_download.UpdateTxnNo(strLatestTxnNo);
			LoadUploadList();
			refreshListAfterDownloadUpload();
			                 
		} 

		@Override  
		protected void onProgressUpdate(Void... values) { 
		} 
	}
	
	/**
	 * For the current tab, an unlocked list is cleared and max set to 0. Failed tables are then
	 * reticked and counted, and the check button and bolCheck are set to match.
	 */
	public void refreshListAfterDownloadUpload() {
		
		if (intCurrentButton == 0) {
			if( !(cls_variable.retrieveSetupSetting("upload_sel_lock").equals("1")) ){
				itemDownload.clear();
				itemUpload.clear();
				max = 0;
			}
		} else if (intCurrentButton ==1){
			if( !(cls_variable.retrieveSetupSetting("download_sel_lock").equals("1")) ){
				itemDownload.clear();
				itemUpload.clear();
				max = 0;
			}
		}
		
		String failedtables = "";
		
		
			if (cls_properties.strFailedTables != null)
				failedtables = cls_properties.strFailedTables;
			
			// Splitting "" gives [""], so this block always runs; the empty name is skipped by the
			// check below.
			String[] arFailedTables = failedtables.split(";");
			if(arFailedTables != null && arFailedTables.length > 0) {
				//If edit param table lock at table tab then they can upload/download all the table
				for (int x = 0; x < itemChecked.size() - 1; x++) {
					if ( cls_variable.retrieveSetupSetting("download_sel_lock").equals("1") ){
						itemChecked.set(x, true);
					}else{
						itemChecked.set(x, false);
					}
					
					// On the upload tab the upload lock replaces the value just set from the
					// download lock; on the download tab the download lock's value is kept.
					if ( intCurrentButton == 1 ? itemChecked.get(x) : cls_variable.retrieveSetupSetting("upload_sel_lock").equals("1") ){
						itemChecked.set(x, true);
					}else{
						itemChecked.set(x, false);
					}
					
				}
				for (String failedTBLName : arFailedTables) {
					for (int x = 0; x < strTableCode.length; x++) {
						
						// Names are compared after trimming. With strFailedTables "A;B", both
						// tables are reticked and max rises by 2; they go to itemDownload only
						// when btn_sync reads exactly "Download", otherwise to itemUpload.
						if (!failedTBLName.equalsIgnoreCase("") && failedTBLName.trim().equals(	strTableCode[x].toString().trim())) {
							max++;
							itemChecked.set(x, true);
							if( btn_sync.getText().toString().matches("Download") ) {
								itemDownload.add(strTableCode[x]);
				    	 	}else{
				    	 		itemUpload.add(strTableCode[x]);
				    	 	}
						}
					}
					
				}
			}
		
		if (intCurrentButton == 0) {
			if( !(cls_variable.retrieveSetupSetting("upload_sel_lock").equals("1")) ){
				// When failures remain, the button offers uncheck and bolCheck is true; otherwise
				// the button offers check and bolCheck is false.
				if(failedtables != ""){
					btn_uncheck.setText(R.string.uncheck);
					bolCheck = true;
				}else{
					btn_uncheck.setText(R.string.check);
					bolCheck = false;
				}
			}
		} else if (intCurrentButton ==1){
			if( !(cls_variable.retrieveSetupSetting("download_sel_lock").equals("1")) ){
				if(failedtables != ""){
					btn_uncheck.setText(R.string.uncheck);
					bolCheck = true;
				}else{
					btn_uncheck.setText(R.string.check);
					bolCheck = false;
				}	
			}
		}
		
	}

}
