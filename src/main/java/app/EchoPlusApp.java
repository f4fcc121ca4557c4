package app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.multidex.MultiDex;

import cor_Utils.Contants;
import cor_Utils.cls_Utils;

import fenneto.cls_adm_db;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import rallato.cls_create_table;

import dramerio.cls_db;
import dramerio.cls_scripter;

import ralnoria.cls_mst_cust;
import ralnoria.cls_mst_cust_plan;
import ralnoria.cls_mst_dashboard_rpt;
import ralnoria.cls_mst_prf;
import ralnoria.cls_mst_product;
import ralnoria.cls_rpt;
import ralnoria.cls_rpt_order_eq;
import ralnoria.cls_rpt_summary;
import ralnoria.cls_txn;
import ralnoria.cls_txn_ar_collection;
import ralnoria.cls_txn_contact_image;
import ralnoria.cls_txn_leave;
import ralnoria.cls_txn_reminder;
import ralnoria.cls_txn_so;

import datastructure.ContactItem;

import java.io.File;

import torsalio.DBThreadHandler;

import torrorix.ImageManager;

import fentelio.cls_Detailing_DB_Transaction;

/**
 * Main Application which facilitates the access to the Database and other global data.
 */
public class EchoPlusApp extends Application {

	public static final String TAG = "EchoPlusApp";

	private static EchoPlusApp instance = null;
	private ImageManager imageManager;
	private cls_create_table createTableDB;
	private cls_txn_contact_image contactImgDB;
	private cls_mst_dashboard_rpt graphReportDB;
	private cls_mst_product productCatalogDB;
	private cls_rpt reportDB;
	private cls_adm_db adminDB;
	private cls_txn_reminder reminderDB;
	private cls_rpt_summary summaryDB;
	private cls_txn_leave leaveDB;
	private cls_txn txnDB;
	private cls_mst_cust customerDB;
	private cls_mst_cust_plan custPlanDB;
	private cls_mst_prf prfDB;
	private cls_rpt_order_eq rptOrd;
	private cls_txn_so soDB;
	private cls_Detailing_DB_Transaction detDB;
	private cls_txn_ar_collection arcollectionDB;

	private cls_scripter clsScripter;
	private DBThreadHandler dbThreadHandler = null;
	private static cls_db DB;

	private static boolean isDBSelected = false;

	private String strCustCode="";
	private String strCustName="";
	private String strContCode="";
	private String strContName="";
	private String strVisitId="";
	private boolean isTimeIn=false;
	private String strPhoneInd="";
	private String strBackDate="";


	// Network connectivity state, updated by the connectivity broadcast receiver.
	private static boolean isConnected = false;


	@Override
	public void onCreate() {
		
		super.onCreate();
		// Set before anything else so getInstance works for code running during startup.
		instance = this;
		clsScripter = new cls_scripter();
		imageManager = new ImageManager();

		Log.d(TAG, "onCreate");
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed in attachBaseContext, which runs before onCreate, so classes in secondary dex
		// files can load during startup.
		MultiDex.install(this);
	}

	/**
	 * Returns the active instance of the ECHOPLUS Application.
	 */
	public static EchoPlusApp getInstance() {
		return instance;
	}

	/**
	 * Returns the active instance of the Database object.
	 */
	public static cls_db getDBInstance() {
		return DB;
	}

	/**
	 * Returns the active instance of the ImageManager object.
	 */
	public ImageManager getImageManager() {
		return imageManager;
	}

	/**
	 * Returns the active instance of the CreateTable object.
	 */
	public cls_create_table getCreateTableDB() {
		return createTableDB;
	}

	/**
	 * Returns the active instance of the ContactImage object.
	 */
	public cls_txn_contact_image getContactImgDB() {
		return contactImgDB;
	}

	/**
	 * Returns the active instance of the cls_mst_dashboard_rpt object.
	 */
	public cls_mst_dashboard_rpt getDashboardRptDB() {
		return graphReportDB;
	}

	/**
	 * Returns the active instance of the ProductCatalog object.
	 */
	public cls_mst_product getProductCatalogDB() {
		return productCatalogDB;
	}

	/**
	 * Returns the active instance of the cls_rpt object.
	 */
	public cls_rpt getReportDB() {
		return reportDB;
	}

	/**
	 * Returns the active instance of the cls_adm_db object.
	 */
	public cls_adm_db getAdminDB() {
		return adminDB;
	}

	/**
	 * Returns the active instance of the cls_rpt_summary object.
	 */
	public cls_rpt_summary getSummaryDB() {
		return summaryDB;
	}

	/**
	 * Returns the active instance of the cls_txn_reminder object.
	 */
	public cls_txn_reminder getReminderDB() {
		return reminderDB;
	}

	/**
	 * Returns the active instance of the cls_rpt_order_eq object.
	 */
	public cls_rpt_order_eq getOrdEQReport() {
		return rptOrd;
	}

	/**
	 * Returns the active instance of the cls_txn_leave object.
	 */
	public cls_txn_leave getLeaveDB() {
		return leaveDB;
	}

	/**
	 * Returns the active instance of the cls_txn object.
	 */
	public cls_txn getTxnDB() {
		return txnDB;
	}
	/**
	 * Returns the active instance of the cls_mst_cust object.
	 */
	public cls_mst_cust getCustomerDB() {
		return customerDB;
	}
	/**
	 * Returns the active instance of the cls_mst_cust_plan object.
	 */

	public cls_mst_cust_plan getCustomerPlanDB() {
		return custPlanDB;
	}
	/**Returns the active instance of the cls_Detailing_DB_Transaction object.
	 */

	public cls_Detailing_DB_Transaction getDetailingDB(){
		return detDB;
	}


	/**Returns the active instance of the cls_mst_prf object.
	 */
	public cls_mst_prf getPrfDB(){
		return prfDB;
	}


	public cls_txn_so getSODB(){
		return soDB;
	}

	public cls_txn_ar_collection getARDB(){
		return arcollectionDB;
	}

	/**
	 * Initiate the database related objects.
	 */
	public void initiateDB() {
		

		// Returns early when the static database already exists, so repeated calls neither reopen
		// it nor register the connectivity receiver a second time.
		if (DB != null) {
			return;
		}
		DB = new cls_db();
		DB.open();
		createTableDB = new cls_create_table();
		contactImgDB = new cls_txn_contact_image();
		graphReportDB = new cls_mst_dashboard_rpt();
		productCatalogDB = new cls_mst_product();
		reportDB = new cls_rpt();
		adminDB = new cls_adm_db();
		reminderDB = new cls_txn_reminder();
		summaryDB = new cls_rpt_summary();
		leaveDB = new cls_txn_leave();
		txnDB = new cls_txn();
		customerDB = new cls_mst_cust();
		custPlanDB = new cls_mst_cust_plan();
		prfDB=new cls_mst_prf();
		soDB=new cls_txn_so();
		rptOrd=new cls_rpt_order_eq();
		detDB= new cls_Detailing_DB_Transaction();
		arcollectionDB = new cls_txn_ar_collection();
		// Each fresh database session starts with no transaction marked as saved.
		cls_gen_txn_no.isTxnSaved=false;

		// Seeds the flag before registering the receiver, because the receiver only updates it
		// when a connectivity broadcast arrives.
		isConnected = isInternetOn();
		registerWifiReceiver();
		Log.d(TAG, "initiate DB");
	}

	public DBThreadHandler startDBThreadHandler(Context context) {

		// The first call builds the handler. Later calls reuse it and only reopen its database.
		if (dbThreadHandler == null)
			dbThreadHandler = new DBThreadHandler(context);
		else
			dbThreadHandler.openDB();

		return dbThreadHandler;
	}

	/**
	 * Close all the active database objects.
	 */
	public void deInitDB() {

		createTableDB = null;
		contactImgDB = null;
		graphReportDB = null;
		productCatalogDB = null;
		reportDB = null;
		adminDB = null;
		reminderDB = null;
		summaryDB = null;
		leaveDB = null;
		txnDB = null;
		customerDB = null;
		custPlanDB = null;
		prfDB=null;
		rptOrd=null;
		detDB=null;
		arcollectionDB = null;
		DB.close();
		DB = null;

		// Pairs with the registration in initiateDB. This method expects a prior initiateDB call,
		// since it dereferences DB and unregisters that receiver.
		unregisterReceiver(wifiStateChangedReceiver);

		Log.d(TAG, "deInit DB");
	}

	/**
	 * Expects startDBThreadHandler to have run first. Clearing the field makes the next start
	 * build a fresh handler instead of reopening this one.
	 */
	public void deInitThread() {
		dbThreadHandler.stopThread();
		dbThreadHandler.unregisterAllListener();
		dbThreadHandler = null;
	}

	/**
	 * Holds the current visit in memory until clearTempVisitInfo runs. Nothing here writes it to
	 * the database.
	 */
	public void setTempVisitInfo(String strCustCode,String strCustName,String strContCode,String strContName,String strVisidId,String strPhoneInd,String strBackDate)
	{
		this.strCustCode=strCustCode;
		this.strCustName=strCustName;
		this.strContCode=strContCode;
		this.strContName=strContName;
		this.strVisitId=strVisidId;
		this.strPhoneInd=strPhoneInd;
		this.strBackDate=strBackDate;
		Log.d("TEMPVISIT","EPAPP strVisitId="+this.strVisitId+" phoneInd="+this.strPhoneInd+" backDate="+this.strBackDate);
	}

	public void clearTempVisitInfo()
	{
		// Resets to empty strings rather than null, so the getters return empty values after a
		// clear.
		this.strCustCode="";
		this.strCustName="";
		this.strContCode="";
		this.strContName="";
		this.strVisitId="";
		this.strPhoneInd="";
		this.strBackDate="";
	}

	public ContactItem getCustomerInfo()
	{
		// Built from the stored visit fields. The last argument is always passed as an empty
		// string.
		return new ContactItem(strContCode, strContName, strCustCode, strCustName, "");
	}

	public String getBackDate()
	{
        return strBackDate;
    }

	public String getVisitId()
	{
        return strVisitId;
    }

	public String getPhoneInd()
	{
        return strPhoneInd;
    }

	private BroadcastReceiver wifiStateChangedReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any action other than a connectivity change.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // A missing extra defaults to false, so a broadcast without it counts as
                // connected.
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                isConnected = ! noConnectivity;
                Log.d(TAG, "connectivity=" + isConnected);
            }
        }
    };

	private void registerWifiReceiver() {
	     IntentFilter intentFilter = new IntentFilter();
	     intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	     registerReceiver(wifiStateChangedReceiver, intentFilter);
	     
	}
	
	/**
	 * Returns the cached flag, not a live query. It stays false until initiateDB has run.
	 */
	public static boolean isWifiConnected() {
	    return isConnected;
	}
	
	
	/**
	 * Verifies the Internet Availability.
     */
	public final boolean isInternetOn() {

	    // get Connectivity Manager object to check connection
	    ConnectivityManager connec =(ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
	    connec.getActiveNetworkInfo();

	// Check for network connections
	    if ( connec.getNetworkInfo(0) !=null)
		{
	        if (connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED ||
	        	connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTING ||
	        	connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTING ||
	        	connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED ) {

	            return true;

	        } else if (
	                connec.getNetworkInfo(0).getState() == NetworkInfo.State.DISCONNECTED ||
	                connec.getNetworkInfo(1).getState() == NetworkInfo.State.DISCONNECTED ) {

	            return false;
	        }
    	}
	    else if ( connec.getNetworkInfo(1) != null)
	    {
	        if (connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTING ||
		        	connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED ) {

	            return true;

	        } else if (
	                connec.getNetworkInfo(1).getState() == NetworkInfo.State.DISCONNECTED ) {

	            return false;
	        }	    	
	    }
	    else
	    	return false;
	    // States other than connected, connecting or disconnected, such as suspended, fall through
	    // to offline.
	    return false;
	}

	/**
	 * Deletes the database file and reopens the database.
	 */
	public void dropTablesInDatabase() {
		// Deletes the file first, then closes and reopens the same static instance so later
		// queries run against the reopened database.
		File file = new File(Contants.DB_PATH);
		file.delete();
		DB.close();
		getDBInstance().open();
	}

	@Override
	public void onConfigurationChanged (Configuration newConfig){
		Log.d(TAG,"onConfigurationChanged");
		// Reapplies the saved language setting after a configuration change, such as rotation or a
		// system locale change, so the app keeps its chosen language.
		String language=cls_variable.retrieveSetupSettingValue("multi_language");
		cls_Utils.changeLanguage(language,getBaseContext());
	}

	/**
	 * Static, so the flag is shared across the process, independent of the application instance.
	 */
	public static void setDBSelected(boolean blIsSelected)
	{
		isDBSelected=blIsSelected;
	}


	public static boolean getisDBSelected()
	{
		return isDBSelected;
	}


}
