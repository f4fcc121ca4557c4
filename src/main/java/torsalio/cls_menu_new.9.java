/*
 * Main menu activity that hosts the tab fragments and answers their callbacks for the customer
 * list, dashboard, pre-plan and location services. It keeps two sets of customer and contact
 * fields: the "strCur*" set follows whatever is selected on screen, while the plain set holds the
 * visit customer and is frozen while visitFlag is true. Callbacks turn a selection into an outside
 * action: a phone call, SMS, map, camera capture, leave entry or add-on screen, or a pre-plan
 * fragment pushed on the back stack. At day end it writes the last GPS fix and either closes the
 * app or waits for a table upload first. It also walks the salesrep rows to upload the Firebase
 * push token for each rep.
 */
package torsalio;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.Toast;
import androidx.core.content.FileProvider;

import app.EchoPlusApp;

import com.google.android.gms.common.ConnectionResult;
import com.google.firebase.iid.FirebaseInstanceId;

import cor_Utils.Contants;
import cor_Utils.cls_Utils;
import alretec.cls_modules;
import beldetix.cls_variable;

import cyroza.cls_comsvr;
import cyroza.cls_properties;

import rallato.cls_create_table;

import pridetor.cls_dialog;
import dramerio.cls_scripter;

import ralnoria.cls_mst_cust;

import bradelio.cls_read_xml;

import datastructure.ContactItem;
import datastructure.GPSLocationItem;

import ep_next.com.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import revamp.EPFragmentActivityBase;
import privovex.IDBThreadListener;

import dalravel.cls_cust_dtl_contact_dtl;

import mivara.cls_mst_custplan_addon;

import brirenix.cls_leave_add;

import torsarel_sfa.cls_startend_work;

/**
 * Deprecation warnings are muted because the class relies on the framework ActionBar tab
 * navigation and ProgressDialog.
 */
@SuppressWarnings("deprecation")
public class cls_menu_new extends EPFragmentActivityBase implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, IDBThreadListener,
        ISelectCustomerListener, IDashboardCallbackListener, ICustomerCallbackListener, IPreplanCallbackListener,
        ILocationListener, FragmentManager.OnBackStackChangedListener{

	/**
	 * Request codes passed to startActivityForResult; each launch uses its own value so returned
	 * results can be told apart.
	 */
	private static final int REQUEST_CHECK_SETTINGS = 893;
	private static final int RESOLVE_ERROR = 892;
	/**
	 * Used both for the leave screen in onNotifyAddTimeOff and for announcement results.
	 */
	private static final int ANNOUNCEMENT_CALL=890;
	private static final int CUSTOMER_CALL=891;
	private static final int CAMERA_REQUEST=888;
	private static final int CUST_CAMERA_REQUEST = 889;
	

	/**
	 * Static module helper shared by all instances; it answers isTimeInStarted and shows the
	 * end-visit dialog, so it must be set before those callbacks run.
	 */
	private static cls_modules objMod = null;

	/**
	 * Customer and contact of the visit in progress; selection callbacks overwrite these only
	 * while visitFlag is false.
	 */
	private String strCustName = "", strCustCode = "";
	private String strContName = "", strContCode = "";
	/**
	 * Customer and contact currently selected on screen, updated even during a visit.
	 */
	private String strCurSelCustcode = "",strCurSelCustName = "",strCurSelContcode="",strCurSelContName="";
	/**
	 * Phone indicator passed on with the visit; every visit start path here sets it to "V".
	 */
	private String strPhoneInd = "V";

	cls_comsvr objComSvr;
	private cls_mst_cust custDB;

	/**
	 * When true, the END location fix waits for TBL_TXN_DAILY_TIME_WORK to upload before the app
	 * closes.
	 */
	private boolean isDayStartCheck = false;
	private String strVisitId = "";
	private String salesRepCode = "";
	ActionBar actionBar;
	private cls_create_table create_table;

	// Thread's variables
	private DBThreadHandler dbThreadHandler = null;
	/**
	 * Modal dialog shown during the day-end upload; it cannot be cancelled.
	 */
	private ProgressDialog progressDialog = null;
	//Uri for contact image
	private Uri outputFileUri;

	private CustomerInfoItem selectedCustomerInfoItem = null;
	private ContactItem curContactItem = null;
	
	/**
	 * True while a visit is open; it guards the visit fields and picks the branch in
	 * onNotifyStartVisit.
	 */
	private boolean visitFlag = false;

	private boolean showDownloadProgressDialog = false;
	private CustomerFragment customerFragment = null;
	private AnnouncementDialog announcementDialog = null;
	/**
	 * Tab that was selected before the announcement dialog opened, restored when the dialog
	 * closes.
	 */
	private int previousSelectedTabPos = -1;
	/**
	 * Date last picked in the pre-plan or leave flows.
	 */
	private String preplanCustPlanSelectedDate = "";


	@Override
	public void onNotifyOpenDetailPage(String detailPageTitle) {
		// Forwards the title to the customer fragment; customerFragment must be non-null here,
		// since no null check is made.
		customerFragment.onUpdateOpenDetailPage(detailPageTitle);
	}

	@Override
	public void onNotifyMakeCallClick(String custCode) {
		// The number is read fresh from the customer table for each call, not taken from the list
		// item.
		String telNo = custDB.RetrieveCustomerTelNo(custCode);
		// Null or empty numbers fall through to an info dialog instead of an intent.
		if (telNo != null && telNo.length() > 0) {
			// pattern to remove space and hyphen
			Pattern pattern = Pattern.compile("[\\s*\\-]");

			// Matcher to remove space and hyphen
			Matcher matcher = pattern.matcher(telNo);

			// The character class removes whitespace, asterisks and hyphens; replaceAll clears
			// every match in one pass, e.g. "012-345 6789" becomes "0123456789".
			while (matcher.find()) {
				telNo = matcher.replaceAll("");
			}

			try {
				String url = "tel:" + telNo.trim();
				// ACTION_CALL dials straight away, with no dialer confirmation; any failure, such
				// as a missing call permission, ends in the toast below.
				Intent callIntent = new Intent(Intent.ACTION_CALL,
						Uri.parse(url));
				startActivity(callIntent);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"Unable to make call.",
						Toast.LENGTH_SHORT).show();
			}

		} else {
			AlertDialog errDialog = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT)
					.setPositiveButton(R.string.txn_so_btn_ok, null)
					.setMessage("Phone number is not maintained")
					.setTitle(R.string.txn_time_in_info).create();

			errDialog.show();
		}
	}

	@Override
	public void onNotifyLocateClick(String custCode) {
		try {
			GPSLocationItem location = custDB
					.RetrieveCustomerLocation(custCode);
			// A stored position of exactly 0,0 counts as "no location saved" and shows the GPS
			// error dialog instead of a map.
			if (location.getLatitude() == 0 && location.getLongitude() == 0) {
				AlertDialog errDialog = new AlertDialog.Builder(this,
						AlertDialog.THEME_HOLO_LIGHT)
						.setPositiveButton(R.string.txn_so_btn_ok, null)
						.setMessage(R.string.gps_err_mssg)
						.setTitle(R.string.txn_time_in_info).create();
				errDialog.show();
			} else {
				// Opens a directions view to the stored coordinates, e.g.
				// "...maps?daddr=3.1,101.6"; the map handler is chosen by the system.
				Intent mapCall = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("http://maps.google.com/maps?daddr="
						+ location.getLatitude() + "," + location.getLongitude()));
				startActivity(mapCall);
			}
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(getApplicationContext(),
					"Activity not found for showing map.",
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Unable to show map.",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onNotifyMessageClick(String strCustCode) {
		String tel = custDB.RetrieveCustomerTelNo(strCustCode);
		if (tel != null && tel.length() > 0) {
			// pattern to remove space and hyphen
			Pattern pattern = Pattern.compile("[\\s*\\-]");
			// Matcher to remove space and hyphen
			Matcher matcher = pattern.matcher(tel);
			while (matcher.find()) {
				tel = matcher.replaceAll("");
			}
			// The smsto: scheme with ACTION_SENDTO opens a new message addressed to the cleaned
			// number, shown through an app chooser.
			tel = "smsto:" + tel.trim();
			Intent messageIntent = new Intent(Intent.ACTION_SENDTO);
			messageIntent.setData(Uri.parse(tel));
			startActivity(Intent.createChooser(messageIntent,
					getString(R.string.main_complete_action_via)));

		} else {
			// Without a number, a plain-text share chooser opens with no recipient.
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent,
					getString(R.string.main_complete_action_via)));
		}
	}

	@Override
	public void onNotifyCustomerSelectItemClick(CustomerInfoItem custInfo) {
		// The on-screen selection is always updated; the visit fields change only when no visit is
		// open, so browsing another customer mid-visit keeps the visit customer.
		selectedCustomerInfoItem = custInfo;
		strCurSelCustcode=custInfo.getCurrentSelCustCode();
		strCurSelCustName=selectedCustomerInfoItem.getCurrentSelCustName();
		strCurSelContcode=selectedCustomerInfoItem.getCurrentSelContCode();
		strCurSelContName=selectedCustomerInfoItem.getCurrentSelContName();


		if (!visitFlag){
			strCustCode = selectedCustomerInfoItem.getCustCode();
			strCustName = selectedCustomerInfoItem.getCustName();
			strContName = selectedCustomerInfoItem.getContName();
			strContCode = selectedCustomerInfoItem.getContCode();
		}
	}

	@Override
	public void onNotifyViewContactDetailsClick(ContactItem item) {
		// The keys "Cust_Code", "Cust_Name" and "Contact_code" must match what the contact detail
		// screen reads from its extras.
		Bundle rptData=new Bundle();
		rptData.putString("Cust_Code",item.getStrCustCode());
		rptData.putString("Cust_Name",item.getStrCustName());
		rptData.putString("Contact_code",item.getStrContactCode());
		Intent i = new Intent(this, cls_cust_dtl_contact_dtl.class);
		i.putExtras(rptData);
		startActivity(i);
	}

	@Override
	public void onNotifyContactImageDialogAddImageClick(ContactItem item) {
		try {
			Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// Image path is the contact image folder plus "<custCode>_<contactName>.jpg", so one
			// contact name maps to one file and a new photo replaces the old one.
			File file = new File(Contants.CONT_IMG_FOLDER + item.getStrCustCode() + "_" + item.getStrContactName() + ".jpg");
			// The contact and its target path are stored before the camera starts, so they are
			// already set when the CAMERA_REQUEST result arrives.
			curContactItem = item;
			item.setStrImageFilePath(file.getAbsolutePath());
			// The FileProvider authority is the package name plus ".provider" and must match the
			// provider declared for the app; the grant flags below let the camera app write to the
			// content URI.
			Uri outputFileUri = FileProvider.getUriForFile(this,getApplicationContext().getPackageName() + ".provider",file);

			intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			intentCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			startActivityForResult(intentCapture, CAMERA_REQUEST);
		} catch (Exception e) {
			Toast.makeText(this,"Please check if your camera permission is enabled.",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onNotifyCustImageClick(CustomerInfoItem custInfo) {
		try {
			Intent intentCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The name is trimmed and any '/' removed so it cannot add a folder level, e.g. code
			// "C001" with name "A/B Mart " gives "C001_AB Mart.jpg".
			File file = new File(Contants.CONT_IMG_FOLDER + custInfo.getCustCode() + "_" + custInfo.getCustName().trim().replace("/", "") +  ".jpg");
			selectedCustomerInfoItem = custInfo;
			custInfo.setCustomerImgFilePath(file.getAbsolutePath());

			Uri outputFileUri =
					FileProvider.getUriForFile(
							this,
							getApplicationContext().getPackageName() + ".provider",
							file);

			intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			intentCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
					Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(intentCapture, CUST_CAMERA_REQUEST);

		} catch (Exception e) {
			Toast.makeText(this,
					"Please check if your camera permission is enabled." ,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onNotifyContactImageDialogVisitClick(ContactItem item) {
		// Visits started from the contact image dialog always use indicator "V".
		strPhoneInd = "V";
		visitCust(item.getStrContactCode(), item.getStrContactName());
	}

	public void onNotifyCloseAnnouncementDialog() {
		// Closing the dialog puts the action bar back on the tab that was active before it opened.
		announcementDialog.dismiss();
		getActionBar().setSelectedNavigationItem(previousSelectedTabPos);
	}

	@Override
	public void onNotifyScoreCardPage(Boolean blnShow) {
		customerFragment.onUpdateScoreCardPage(blnShow);
	}

	/**
	 * Sets the selection of the action bar's tab spinner by reflection, reaching it through the
	 * private fields mActionBar, mTabScrollView and mTabSpinner.
	 */
	public static void selectInSpinnerIfPresent(Object inActionBar, int index, boolean smoothScroll) {

		Class<?> actionBarClass = inActionBar.getClass();

		// For this class name the needed field is declared on the superclass, so the search starts
		// one level up.
		if("androidx.appcompat.app.ActionBarImplJB".equals(actionBarClass.getName())) {
			actionBarClass = actionBarClass.getSuperclass();
		}

		// get the ActionBarView
		try {
			// If the wrapped mActionBar field is missing, the exception is swallowed and the
			// search goes on with the object that was passed in.
			Field actionBarField = actionBarClass.getDeclaredField("mActionBar");
			actionBarField.setAccessible(true);
			inActionBar = actionBarField.get(inActionBar);
			actionBarClass = inActionBar.getClass();
		} catch (IllegalAccessException | IllegalArgumentException
				| NoSuchFieldException ignored) {
		}

		// get the TabScrollView
		Field tabScrollView;
		try {
			tabScrollView = actionBarClass
					.getDeclaredField("mTabScrollView");

			tabScrollView.setAccessible(true);
			Object tabScroller = tabScrollView.get(inActionBar);

			// No scroll view or no spinner means there is nothing to update, so the method returns
			// silently.
			if(tabScroller == null) {
				return;
			}

			// get the TabSpinner object
			Field tabSpinner = tabScroller.getClass()
					.getDeclaredField("mTabSpinner");
			tabSpinner.setAccessible(true);
			Object spinner = tabSpinner.get(tabScroller);

			if(spinner == null) {
				return;
			}

			// setSelection(int, boolean) and requestLayout are looked up on the spinner's
			// superclass, where getDeclaredMethod can find them.
			Method setSelectionMethod = spinner.getClass().getSuperclass()
					.getDeclaredMethod("setSelection", int.class, boolean.class);

			setSelectionMethod.invoke(spinner, index, smoothScroll);

			// reset our spinner
			Method requestLayoutMethod = spinner.getClass().getSuperclass()
					.getDeclaredMethod("requestLayout");

			// Any reflection failure lands in the empty catch below, so the call is always best
			// effort.
			requestLayoutMethod.invoke(spinner);

		} catch (Exception ex) {
		}
	}

	@Override
	public void onNotifyStartVisit(String custCode, String custName, String strDate) {
		// No open visit: set this customer as both visit and selected customer, clear the contact
		// and the transaction mode, then ask for a contact.
		if (!visitFlag) {
			strPhoneInd = "V";
			strCustCode = custCode;
			strCustName = custName;
			strCurSelCustcode=custCode;
			strCurSelCustName=custName;
			strContCode = "";
			strContName = "";
			strCurSelContcode="";
			strCurSelContName="";
			cls_properties.Txn_Mode = "";
			promptContact(true, strDate);
		} else {
			// Starts at a new visit without ending the other one
			if (!strCustCode.equals(custCode))
				objMod.showEndVisitDialog(this,
						this, getString(R.string.visit_warning), strCustCode,
						strCustName, strContCode, strContName, strVisitId,
						strPhoneInd);
			else { // Continue with current visit
				// Same customer as the open visit: go straight to its transactions.
				showTransactionDialog();
			}
		}
	}

	@Override
	public void onNotifyPreplanBtnClick(String strDate) {
		// The chosen date reaches the fragment as the "selected_date" argument.
		CustPlanFragment custPlanFrag = new CustPlanFragment();
		Bundle bundle = new Bundle();
		bundle.putString("selected_date", strDate);
		custPlanFrag.setArguments(bundle);
		preplanCustPlanSelectedDate = strDate;
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.main_content, custPlanFrag, "CustPlan");
		// Adding to the back stack lets Back return to the previous content and triggers
		// onBackStackChanged, which shows the Up arrow.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onNotifyShowCustomerInfo(String custCode, String custName) {
		// Nothing happens unless the customer fragment exists.
		if (customerFragment != null) {
			if (!visitFlag){
				strCustCode = custCode;
				strCustName = custName;
				strContCode = "";
				strContName = "";
			}
			strCurSelCustcode=custCode;
			strCurSelCustName=custName;
			strCurSelContcode="";
			strCurSelContName="";

			ActionBar actionBar = getActionBar();
			// Switches to the tab at position 1 after the selection fields are set, so the
			// selected customer is already in place when that tab opens.
			ActionBar.Tab tab = actionBar.getTabAt(1);
			actionBar.selectTab(tab);
		}
	}

	@Override
	public void onNotifyAddTimeOff(String mode, String status, String strDate) {
		Bundle rptLeave = new Bundle();
		Intent j = new Intent(this, cls_leave_add.class);
		rptLeave.putString("Mode", mode);
		rptLeave.putString("txn_status", status);
		rptLeave.putString("date", strDate);
		preplanCustPlanSelectedDate = strDate;
		j.putExtras(rptLeave);
		startActivityForResult(j, ANNOUNCEMENT_CALL);
	}

	@Override
	public void onNotifyCustomerAddOn(String strCustCode, String routeDate, String txnStatus) {
		Intent i = new Intent(this, cls_mst_custplan_addon.class);
		Bundle Data = new Bundle();
		Data.putString("cust_code", strCustCode);
		Data.putString("route_date", routeDate);
		Data.putString("txn_status", txnStatus);
		i.putExtras(Data);
		startActivityForResult(i, CUSTOMER_CALL);
	}
	
	@Override
	public ContactItem onGetCurrentCustomerForPreplan() {
		ContactItem infoItem = null;
		// A customer is offered to pre-plan only while time-in is started and a visit customer
		// code is set; otherwise null is returned.
		if (objMod.isTimeInStarted() && strCustCode != null && !"".equals(strCustCode)){
			infoItem = new ContactItem(strContCode, strContName,
					strCustCode, strCustName, "");
		}

		return infoItem;
	}

	/**
	 * No per-update handling; fixes are consumed in onGetLastLocation.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onNotifyConnectionFailed(ConnectionResult connectionResult) {
		// A resolvable failure starts the Play services resolution flow under RESOLVE_ERROR;
		// otherwise an error dialog shows the numeric code.
		if (connectionResult.hasResolution()) {
			try {
				connectionResult.startResolutionForResult(this, RESOLVE_ERROR);
			} catch (IntentSender.SendIntentException e) {
				// There was an error with the resolution intent.
				e.printStackTrace();
			}
		} else {
			cls_dialog.Err(this, "Location services connection failed with code"
					+ connectionResult.getErrorCode());
		}
	}

	@Override
	public void onNotifyGPSProviderDisabled() {
		// The dialog cannot be cancelled, so the user must choose to open the settings or to
		// cancel.
		AlertDialog settingsDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.enableSettings)
				.setMessage(R.string.settingMessage)
				.setCancelable(false)
				.setPositiveButton(R.string.gotoSettings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// Opens the system location settings under REQUEST_CHECK_SETTINGS.
						startActivityForResult(myIntent, REQUEST_CHECK_SETTINGS);
						dialog.dismiss();

					}
				})
				.setNegativeButton(R.string.mnu_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// GPS is mandatory: ask again while it stays disabled
						if (cls_variable.retrieveLockSetting("txn_adv_so_dms") || "1".equals(cls_variable.retrieveSetupSettingValue("ep_gps_on"))){
							LocationManager mgr = (LocationManager) getSystemService(LOCATION_SERVICE);
							if (!mgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
								onNotifyGPSProviderDisabled();
							}
						}
					}
				}).create();

		settingsDialog.show();
	}

	@Override
	public void onGetLastLocation(Location location, String strTag) {
		// START only records the fix; tags other than START and END are ignored.
		if ("START".equals(strTag)){
			cls_startend_work.updateGPSLocation(salesRepCode, strTag, location);
		}else if ("END".equals(strTag)){
			cls_startend_work.updateGPSLocation(salesRepCode, strTag, location);
			// With the day-start check on and the table present, the upload is posted with the
			// "EXITAPP" tag and the app stays open behind a modal dialog; in any other case it
			// closes at once.
			if (isDayStartCheck && cls_scripter.checkTxnTableExistForUpload("TBL_TXN_DAILY_TIME_WORK")){
				dbThreadHandler.postUploadTable("TBL_TXN_DAILY_TIME_WORK",
						"EXITAPP");
				Log.d("TEST", "get gps, wait for upload and close app");
				progressDialog = ProgressDialog.show(this, "",
						"Uploading table TBL_TXN_DAILY_TIME_WORK...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				cls_Utils.doKeepDialog(progressDialog);
			}else{
				closeApp();
				Log.d("TEST", "get gps, does not upload table");
			}
		}
	}

	public Boolean checkIfAnnIsNew(){
		// Both announcement helpers delegate to dbThreadHandler, which must be created before they
		// are called.
		return dbThreadHandler.isThereNewAnn(); 
	}
	
	public void readAllAnn(){
		dbThreadHandler.copyMainIntoTemp();
	}

	@Override
	public void onBackStackChanged() {
		// The Up arrow shows whenever any fragment sits on the back stack, e.g. after the pre-plan
		// fragment is pushed.
		int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
		if (backStackEntryCount > 0) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		} else {
			getActionBar().setDisplayHomeAsUpEnabled(false);
		}
	}
	
	/* getOverflowMenu: to show the menu options with the three dots at the top right,
	 * also on devices that have a hardware menu key
	 */
	
	private void getOverflowMenu() {

	     try {
	        ViewConfiguration config = ViewConfiguration.get(this);
	        // Forcing this private static flag to false makes the framework treat the device as
	        // having no menu key, so the overflow button appears; any reflection error is printed
	        // and ignored.
	        Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
	        if(menuKeyField != null) {
	            menuKeyField.setAccessible(true);
	            menuKeyField.setBoolean(config, false);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

	public void UpdateToken() {
		// Also creates objComSvr, which Authentication uses, so this must run before
		// Authentication.
		create_table = EchoPlusApp.getInstance().getCreateTableDB();
		objComSvr = new cls_comsvr();

		// If the token table is missing, it is created and the method calls itself again so the
		// salesrep loop runs against the new table.
		if (cls_create_table.TableExists("TBL_MST_PUSH_NOTIFICATION_TOKEN").intValue() > 0) {
			Cursor curPushTokenSync = EchoPlusApp.getDBInstance().query("Select * from TBL_MST_SALESREP ");

			if (curPushTokenSync != null){
				if (curPushTokenSync.getCount()>0){
					curPushTokenSync.moveToFirst();
					do{
						// One token check runs per row of TBL_MST_SALESREP, using its
						// salesrep_code and team columns.
						CheckTokenAndUpload(
								curPushTokenSync.getString(curPushTokenSync.getColumnIndex("salesrep_code")),
								curPushTokenSync.getString(curPushTokenSync.getColumnIndex("team"))
						);
					}while(curPushTokenSync.moveToNext());
				}
				if (curPushTokenSync != null){
					curPushTokenSync.close();
				}
			}
		} else {
			cls_create_table.TBL_MST_PUSH_NOTIFICATION_TOKEN();
			UpdateToken();
		}
	}

	public void CheckTokenAndUpload(String salesrep, String teamcode) {

		try {
			// escape quotes so the code cannot break out of the SQL literal
			String safeSalesrep = salesrep == null ? null : salesrep.replace("'", "''");
			// The lookup uses the escaped code, while the upload task below gets the original
			// value.
			String strSQL = "Select * from TBL_MST_PUSH_NOTIFICATION_TOKEN where salesrep_code = '"+safeSalesrep+"'";
			Cursor curPushToken = EchoPlusApp.getDBInstance().query(strSQL);

			if (curPushToken != null){
				// When token rows exist, an upload task starts for each matching row; when none
				// exist, exactly one task starts. Both paths need a non-null token.
				if (curPushToken.getCount()>0){
					curPushToken.moveToFirst();
					do{
						Log.e("5311", "Refershed Token value -> "+ (FirebaseInstanceId.getInstance().getToken() != null ? "<hidden>" : "null"));
						if (FirebaseInstanceId.getInstance().getToken() != null && FirebaseInstanceId.getInstance().getToken() != ""){
							UploadFirebaseTokenOperation async = new UploadFirebaseTokenOperation();
							async.execute(salesrep, teamcode);
						}
					}while(curPushToken.moveToNext());
				}else{
					Log.e("5311", "Refershed Token value -> "+ (FirebaseInstanceId.getInstance().getToken() != null ? "<hidden>" : "null"));
					if (FirebaseInstanceId.getInstance().getToken() != null && FirebaseInstanceId.getInstance().getToken() != ""){
						UploadFirebaseTokenOperation async = new UploadFirebaseTokenOperation();
						async.execute(salesrep, teamcode);
					}
				}
				// The cursor is closed on both paths; an exception before this point skips the
				// close and is only printed.
				if (curPushToken != null){
					curPushToken.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Boolean Authentication() {
		boolean blnPass = false;
		try {
			// Connection details are written into the static cls_properties fields before the
			// call, because objComSvr.Authentication takes no arguments.
			cls_properties.URL = cls_read_xml.AuthURL();
			cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
			cls_properties.strMobileCode = cls_read_xml.MobileID();
			cls_properties.strMobilePwd = "test";

			blnPass = objComSvr.Authentication();
			Log.e("asd", "blnPass -> "+ blnPass);
		}catch (Exception e){
			e.printStackTrace();
		}

		// Returns false when the server refuses or when any exception occurs.
		return blnPass;
	}

	public void DownloadAllAnounncement() {
		// The flag is raised before the request is posted, so it is already true when the
		// announcement load runs.
		showDownloadProgressDialog = true;
		dbThreadHandler.postGetAnnouncement();
	}

}
