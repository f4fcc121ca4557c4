/*
 * Drives the main menu screen. It keeps the visited customer and contact in string fields, routes
 * drawer-menu taps by module ID to cls_modules helpers, and handles the results those screens
 * return in onActivityResult. Visit state (strCustCode, strContCode, strVisitId, visitFlag) is
 * read when a menu item is chosen and rewritten when a selection comes back, so both paths must
 * treat it the same way. The dashboard, customer and preplan fragments are refreshed from here
 * after settings, module or image screens finish. The options menu handles ending a visit,
 * switching the dashboard layout and checking the version.
 */
package torsalio;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import alretec.cls_modules;
import alretec.cor_menu_new;
import beldetix.cls_variable;
import cyroza.cls_download;
import cyroza.cls_properties;

import pridetor.cls_dialog;

import selrorel.FusedLocationTracker;

import datastructure.ContactItem;

import ep_next.com.R;
import java.util.ArrayList;

import revamp.EPFragmentActivityBase;

import cyririo.LeadSurveyActivity;
import privovex.IDBThreadListener;

/**
 * Implements many listener interfaces so that the fragments, the DB thread and location tracking
 * all call back into this one activity, which owns the shared visit state.
 */
public class cls_menu_new extends EPFragmentActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, IDBThreadListener, ISelectCustomerListener ,IDashboardCallbackListener, 
		ICustomerCallbackListener, IPreplanCallbackListener,
		ILocationListener, FragmentManager.OnBackStackChangedListener {

	/**
	 * Static, so one cls_modules reference is shared by every instance of this activity; all
	 * module launches and end-visit dialogs go through it.
	 */
	private static cls_modules objMod = null;
	private Dialog EditDialog;
	private DrawerLayout drawerLayout;
	private ArrayAdapter<String> mAdapterTxn;
	private cor_menu_new objAct;
	private Dialog TxnDialog;
	/**
	 * Spinner position last chosen in the time-out reason spinner; it starts at 0 and is written
	 * only by onItemSelected.
	 */
	private int iSelectedTxn = 0;
	private Spinner spnTxn;
	private ArrayList<Route> mRoute = new ArrayList<Route>();
	/**
	 * Customer and contact of the current transaction; an empty string means none is set, and most
	 * checks compare against "" rather than null.
	 */
	private String strCustName = "", strCustCode = "", strContName = "", strContCode = "";
	/**
	 * Customer and contact last selected in the customer list; if these differ from strCustCode or
	 * strContCode, the visit paths show the end-visit dialog instead of going on.
	 */
	private String strCurSelCustcode = "", strCurSelCustName = "", strCurSelContcode = "", strCurSelContName = "";
	/**
	 * Passed to every end-visit and transaction call; menu items 1010 and 1017 reset it to "V"
	 * before using it.
	 */
	private String strPhoneInd = "V";
	private boolean isDayStartCheck = false;
	private String strNewCustCode = "";
	private String strBackDate = "";
	private String strVisitId = "";
	private String strAreaCode = "";
	private double dbTax = 0;
	private String leadTxnNo = "";
	private DBThreadHandler dbThreadHandler = null;
	private FusedLocationTracker locationTracker;
	private int viewOption = 0;
	private IDashboardCallbackListener.DashboardGraph selectedGraph = IDashboardCallbackListener.DashboardGraph.SALES;
	private ArrayList<String> customerInfoMenuList = new ArrayList<String>();
	private CustomerInfoItem selectedCustomerInfoItem = null;
	private ContactItem curContactItem = null;
	/**
	 * True while a visit is open; it makes the End Visit menu item visible and stops item 1012
	 * from starting a new customer.
	 */
	private boolean visitFlag = false;
	private DashboardFragment dashboardFragment = null;	
	private CustomerFragment customerFragment = null;
	private PreplanFragment preplanFragment = null;
	private boolean showSwitchViewMenu = false;
	private String preplanCustPlanSelectedDate = "";
		
	/**
	 * When set, transaction results from 2001 to 6001 skip the transaction dialog and only react
	 * to a cancelled result that asks for "sync".
	 */
	private boolean isMega;
	private boolean isForceDownload;
	/**
	 * When true, the visit items refresh isForceDownload through
	 * cls_download.getMasterLastUpdateDate() and refuse to start while it comes back true.
	 */
	private boolean downloadFlag;


	/**
	 * Row model for the drawer list: image and string resource IDs for display, and the module ID
	 * that onItemClick dispatches on; -1 means unset.
	 */
	private class MenuButtonItem {
		private int imageResId = -1;
		private int stringResId = -1;
		private int menuID = -1;
		
		public MenuButtonItem(int imageResId, int stringResId, int menuID) {
			this.imageResId = imageResId;
			this.stringResId = stringResId;
			this.menuID = menuID;
		}
		
		public int getImageResId() {
			return imageResId;
		}
		
		public void setImageResId(int imageResId) {
			this.imageResId = imageResId;
		}
		
		public int getStringResId() {
			return stringResId;
		}
		
		public void setStringResId(int stringResId) {
			this.stringResId = stringResId;
		}
		
		public int getMenuID() {
			return menuID;
		}
		
		public void setMenuID(int menuID) {
			this.menuID = menuID;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
		// Only the drawer list is handled; the chosen row's menu ID picks the module, and the
		// drawer closes afterwards unless a branch returns early.
		switch (parent.getId()) {
			case R.id.main_menu_list :
				// The cast needs every row of the adapter to be a MenuButtonItem, or a
				// ClassCastException is thrown.
				MenuButtonItem menuItem = (MenuButtonItem) parent.getAdapter().getItem(
						position);

				int activityConstantID = menuItem.getMenuID();

				// modules without special handling are started directly
				if (activityConstantID != 1010
						&& activityConstantID != 1012
						&& activityConstantID != 1004
						&& activityConstantID != 1017
						&& activityConstantID != 1013
						&& activityConstantID != 1002
						&& activityConstantID != 1008
						&& activityConstantID != 1023) {
					objMod.startModules(this, this, activityConstantID, null);

				} else if (activityConstantID == 1010) {
						// If a force download is due, a warning replaces the visit. With a
						// customer chosen and no visit open, it visits the known contact or asks
						// for one. Otherwise it opens the transaction dialog, but only while the
						// list selection still matches the visit's customer and contact.
						strPhoneInd = "V";
						if(downloadFlag) {
							// isForceDownload is refreshed only when downloadFlag is set;
							// otherwise its old value is kept but ignored by the next check.
							this.isForceDownload = cls_download.getMasterLastUpdateDate();
						}
						// Example: downloadFlag true and isForceDownload true leads to the
						// warning; the other three combinations let the visit go ahead.
						if (!(downloadFlag && isForceDownload)) {
							if (!"".equals(strCustCode) && (!visitFlag)) {
								// An empty Txn_Mode marks the normal flow; item 1017 sets "quick"
								// here instead.
								cls_properties.Txn_Mode = "";
								if (!("".equals(strContCode)))
									visitCust(strContCode, strContName);
								else {
									promptContact(false); // to just display the list of contacts 
								}
							} else {
								// Example: with a visit to customer A while the list shows
								// customer B, the end-visit dialog appears and the method returns,
								// so the drawer is not closed.
								if (strCurSelCustcode != null
										&& strCurSelCustcode
												.compareTo("") != 0) {
									if (!strCustCode
											.equals(strCurSelCustcode)) {
										objMod.showEndVisitDialog(
												this,
												this,
												getString(R.string.visit_warning),
												strCustCode, strCustName,
												strContCode, strContName,
												strVisitId, strPhoneInd);
										return;
									}
									if (strCurSelContcode != null
											&& strCurSelContcode
													.compareTo("") != 0) {
										if (!strContCode
												.equals(strCurSelContcode)) {
											objMod.showEndVisitDialog(
													this,
													this,
													getString(R.string.visit_warning),
													strCustCode,
													strCustName,
													strContCode,
													strContName,
													strVisitId, strPhoneInd);
											return;
										}
									}
								}
								// Reached when nothing is selected in the list or when the
								// selection matches the open visit.
								showTransactionDialog();
							}
						} else {
							cls_dialog.Warning(this,
									getString(R.string.strForceDownloadMaster));
							return;
						}

				} else if (activityConstantID == 1012) {
					// A new customer cannot be started while a visit is open; the user is asked to
					// end it first.
					if (visitFlag) {
						objMod.showEndVisitDialog(this, this,
								getString(R.string.visit_warning2),
								strCustCode, strCustName, strContCode,
								strContName, strVisitId, strPhoneInd);
						return;

					}
					// The new-customer code becomes the current customer before the survey starts;
					// case 1012 in onActivityResult clears these fields again if the survey does
					// not complete.
					strCustName = getResources().getString(R.string.mst_cust_new_cust);
					strCustCode = strNewCustCode;
					Intent intentSurvery = new Intent(this, LeadSurveyActivity.class);
					intentSurvery.putExtra("cust_code", strCustCode);
		            startActivityForResult(intentSurvery, 1012);
				}  else if (activityConstantID == 1004) {
					// The DB thread stays paused while this module runs; case 1004 in
					// onActivityResult resumes it, so the two calls must stay paired.
					dbThreadHandler.pauseThread();
					objMod.startModules(this, this, activityConstantID, null);
					
				} else if(activityConstantID == 1013) {						
					// Without a current customer the module opens in its general form; otherwise
					// the customer, contact and visit ID are passed along.
					if("".equals(strCustCode)) {
						objMod.startModules(this, this, activityConstantID, null);
					} else {
						objMod.startPrdCatalogWithCustomer(this, this, strCustCode, strCustName, strContCode, strContName, strVisitId);
					}
				} else if (activityConstantID==1002) {
					if("".equals(strCustCode)) {
						objMod.startModules(this, this, activityConstantID, null);
					} else {
						objMod.startPrdWithCustomer(this, this, strCustCode, strCustName, strContCode, strContName, strVisitId);
					}
				} else if (activityConstantID==1017) {
					// Same checks as item 1010, but Txn_Mode becomes "quick" and the default
					// transaction starts directly instead of the transaction dialog.
					strPhoneInd = "V";
					if(downloadFlag) {
						this.isForceDownload = cls_download.getMasterLastUpdateDate();
					}
					if(!(downloadFlag && isForceDownload)) {
						if (!"".equals(strCustCode) && (!visitFlag)) {
							cls_properties.Txn_Mode = "quick";
							if(!("".equals(strContCode))){
								visitCust(strContCode, strContName);
							}else{
								promptContact(false); // to just display the list of contacts
							}
						} else if(strCurSelCustcode != null && strCurSelCustcode.compareTo("") !=0){
							if(!strCustCode.equals(strCurSelCustcode)){
								objMod.showEndVisitDialog(this, this,
										getString(R.string.visit_warning),
										strCustCode, strCustName,
										strContCode, strContName, strVisitId, strPhoneInd);
								return;
							}
							if(strCurSelContcode != null && strCurSelContcode.compareTo("") !=0){
								if(!strContCode.equals(strCurSelContcode)){
									objMod.showEndVisitDialog(this,this,
											getString(R.string.visit_warning),
											strCustCode, strCustName,
											strContCode, strContName, strVisitId, strPhoneInd);
									return;
								}
							}
							startDefaultTransaction();
						} else{
							startDefaultTransaction();
						}
					} else {
						cls_dialog.Warning(this,
								getString(R.string.strForceDownloadMaster));
						return;
					}
				} else if(activityConstantID==1008) {
					// Outside a visit the general module opens; during a visit, preplan opens with
					// the visit's customer and contact.
					if(!visitFlag){
						objMod.startModules(this, this, activityConstantID, null);
					} else {
						objMod.startPreplan2(this, this, strCustCode, strCustName, strContCode, strContName, strVisitId, strPhoneInd);
					}
				} else if(activityConstantID==1023){
					objMod.startModules(this, this, activityConstantID, null);
				}		
				
				// Skipped by every branch that returns early, such as the warnings and the
				// end-visit dialogs.
				drawerLayout.closeDrawers();
				
				break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		switch (parent.getId()) {
			case R.id.spn_reason_txn_time_out:
				// Only the position is stored here; nothing acts on it at once.
				iSelectedTxn = pos;
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		switch (parent.getId()) {
		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {

		// Every case reaches super.onActivityResult at the end, except the isMega branch and the
		// end-visit branch of case 1008, which both return early.
		switch (reqCode) {
			case 1004:
				// After module 1004 this reloads KPI data, resumes the DB thread paused in
				// onItemClick, reloads settings and routes, and hands the new routes to the
				// customer fragment.
				SfeKpiFragment.loadSfeKpiData(this);
				dbThreadHandler.resumeThread();
				cls_variable.loadSetupSettings();
				LoadRoute();
				customerFragment.onUpdateRouteList(mRoute);
				// Location updates are stopped and the tracker's settings reloaded before
				// permission is requested again, so the next request sees the reloaded settings.
				locationTracker.removeLocationUpdates();
				locationTracker.reloadSettings();
				requestLocationPermission();
				break;
			case 1501: // setting screen
				// Settings are loaded first because the access rights, the menu and the fragment
				// refreshes that follow read the reloaded values.
				cls_variable.loadSetupSettings();
				objAct.initTxnDialogAccessRights();
				initMainMenu();
				checkSetting();
				dashboardFragment.onUpdateGraphView(selectedGraph);
				customerFragment.onUpdateSettings();
				customerFragment.onUpdateCustomerInfoMenuList(customerInfoMenuList);
				customerFragment.onUpdateCustomerListView(strCurSelCustcode, strCurSelCustName, strCurSelContcode, strCurSelContName);
				// Both sync intervals are stored as text. Example: if "announcement_sync" parses
				// but "chat_sync" does not, the announcement interval is updated, the chat
				// interval keeps its old value, and the error is only logged.
				try {
					int value = Integer.parseInt(cls_variable.retrieveSetupSettingValue("announcement_sync"));
					dbThreadHandler.setAnnouncementInterval(value);
					value = Integer.parseInt(cls_variable.retrieveSetupSettingValue("chat_sync"));
					dbThreadHandler.setChatInterval(value);
				} catch(Exception e) {
					Log.d("cls_menu_new", "Parse integer error:" + e.toString());
				}
				break;
			case 2001:
			case 2002:
			case 2003:
			case 2004:
			case 2005:
			case 2006:
			case 2009:
			case 2012:
			case 6001:
				// In this mode only a cancelled result whose "module" extra is "sync" does
				// anything, and it starts module 1004; the method returns without calling super.
				if (this.isMega) {
					if (resultCode == RESULT_CANCELED) {
						if (null != data && null != data.getExtras()) {
							String strModule = data.getStringExtra("module");
							if (null != strModule && strModule.length() > 0) {
								if ("sync".equals(strModule)) {
									objMod.startModules(this, this, 1004, null);
								}
							}
						}
					}
					return;
				} else {
					
					// Both OK and CANCELED rebuild the transaction spinner from the current access
					// rights and reopen the dialog; any other result code does nothing.
					if (resultCode == RESULT_OK) {
						mAdapterTxn = new ArrayAdapter<String>(this,
								android.R.layout.simple_dropdown_item_1line,
								objAct.getTxnDialogAccess());
						mAdapterTxn
								.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
						spnTxn.setAdapter(mAdapterTxn);
						// Both dialog flags are true only when no time-in has started.
						boolean timeInNotStarted = !objMod.isTimeInStarted();
						showTxnDialog(timeInNotStarted, timeInNotStarted); 
						
					} else if (resultCode == RESULT_CANCELED) {
						mAdapterTxn = new ArrayAdapter<String>(this,
								android.R.layout.simple_dropdown_item_1line,
								objAct.getTxnDialogAccess());
						mAdapterTxn
								.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
						spnTxn.setAdapter(mAdapterTxn);
						boolean timeInNotStarted = !objMod.isTimeInStarted();
						showTxnDialog(timeInNotStarted, timeInNotStarted); 						
					}
				}
				break;
			case 893:
				// If GPS or network location is on and a day-start check is pending, the
				// last-location request for "START" goes ahead. If both are off, the GPS-disabled
				// notice appears only when the txn_adv_so_dms lock setting or the ep_gps_on
				// setting (value "1") asks for location.
				LocationManager lm = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
				if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					if (isDayStartCheck) {
						requestLastLocationPermission("START");
					}
				} else {
					boolean isAdvSoDMSSetup = cls_variable.retrieveLockSetting("txn_adv_so_dms");
					boolean isALocSettingOn = "1".equals(cls_variable.retrieveSetupSettingValue("ep_gps_on"));
					if ((isAdvSoDMSSetup || isALocSettingOn) && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						onNotifyGPSProviderDisabled();
					}
				}
				break;
				
			case 888:
				// Only a successful capture refreshes the contact dialog's profile image for
				// curContactItem.
				if(resultCode == RESULT_OK) {
					Log.d("cls_menu_new", "Capture image return");
					customerFragment.onUpdateContactImageDialogProfileImage(curContactItem);
				}
				break;
			case 889:
				if(resultCode == RESULT_OK) {
					customerFragment.onUpdateCustImage(selectedCustomerInfoItem);
				}
				break;	
			case 890:
				if(resultCode == RESULT_OK) {
					preplanFragment.updateCalendarView(preplanCustPlanSelectedDate);
				}
				break;	
			case 891:
				if(resultCode == RESULT_OK) {
					Fragment custplanFrag = getFragmentManager().findFragmentByTag("CustPlan");
					if(custplanFrag != null && custplanFrag.isVisible()){
						((CustPlanFragment)custplanFrag).updateCustPlanList();
					}
				}
				break;
			case 990: // modules photo
				if(resultCode == RESULT_OK){
							
					// The photo state lives in static fields of cls_modules; a cancel clears the
					// flag but leaves the icon as it was.
					cls_modules.isPhotoCaptured = true;
					cls_modules.img_endVisit_photo.setImageResource(R.drawable.ic_menu_camera_tick);
				}
				else if(resultCode == RESULT_CANCELED){
					
					cls_modules.isPhotoCaptured = false;
					
				}
				break;	
			case 892 :				
				Toast.makeText(this, "CONNECTION_FAILURE_RESOLUTION_REQUEST onActivityResult", Toast.LENGTH_SHORT).show();
				break;
			case 1012:
				// A completed survey goes on only when TxnDialog exists and new-customer access
				// rights are granted; the lead transaction number and contact name then come from
				// the result extras, defaulting to "". If the rights are refused or the result is
				// not OK, the new-customer fields set in onItemClick are cleared.
				if (resultCode == RESULT_OK) {
					if (TxnDialog != null) {
						if (objAct.initTxnDialogAccessRightsForNewCust()) {
							if (data!=null && data.getExtras()!=null) {
								leadTxnNo=data.getExtras().getString(LeadSurveyActivity.LEAD_TXN_NO, "");
								strContName=data.getExtras().getString(LeadSurveyActivity.LEAD_CONT_NAME, "");
							}
							mAdapterTxn = new ArrayAdapter<String>(this,
									android.R.layout.simple_dropdown_item_1line,
									objAct.getTxnDialogAccess());
							mAdapterTxn
									.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
							spnTxn.setAdapter(mAdapterTxn);
							// Both flags are false here, unlike the transaction results, which
							// pass the time-in state.
							showTxnDialog(false, false);
						} else {
							strCustName = "";
							strCustCode = "";
							strContName = "";
							leadTxnNo = "";
						}
					}
				} else {
					strCustName = "";
					strCustCode = "";
					strContName = "";
					leadTxnNo = "";
				}
				break;
			case 1003: //COPY SO
				if (resultCode == RESULT_OK) {
					if (null != data && null != data.getExtras()) {
						String txnNo = data.getStringExtra("TXN_NO");
						// Copying needs a current customer; without one an info message is shown
						// and nothing is created.
						if (this.strCustCode == null || "".equals(this.strCustCode)) {
							cls_dialog.Info(this, "Please select customer before hand in order to copy order.");
						} else {
							// The current visit's details are passed together with txnNo, the
							// number of the order being copied.
							objMod.createAdvanceSO(this,this,this.strCustCode,strCustName,
									strContCode,strContName,strVisitId,"","N",
									strAreaCode,dbTax,strBackDate, strPhoneInd, txnNo);
						}
					}
				}
				break;
			case 1008:
				if (resultCode == RESULT_OK) {
					if (null != data && null != data.getExtras()) {
						// Outside a visit, the returned customer, contact, visit ID and area
						// become both the current and the selected values, and the customer panel
						// is refreshed. Inside a visit, only the same contact may go on; a
						// different one brings up the end-visit dialog.
						if (!this.visitFlag) {
							this.strCustCode=data.getStringExtra("cust_code");
							strCustName=data.getStringExtra("cust_name");
							strContCode=data.getStringExtra("cont_code");
							strContName=data.getStringExtra("cont_name");
							
							strCurSelCustcode = strCustCode;
							strCurSelCustName = strCustName;
							strCurSelContcode = strContCode;
							strCurSelContName = strContName;
							
							this.strVisitId=data.getStringExtra("VISIT_ID");
							strAreaCode=data.getStringExtra("sales_area_code");
							if (customerFragment != null) {
								customerFragment
										.onUpdateCustomerInfoPanel(strCustCode, strCustName, strContCode, strContName, this.viewOption);
							}

							// An empty or "0" def_txn_setting shows the transaction dialog; any
							// other value starts the default transaction directly.
							String setTxn = cls_variable.retrieveSetupSettingValue("def_txn_setting");
							if ("".equals(setTxn) || "0".equals(setTxn)) {
								showTransactionDialog();
							} else {
								startDefaultTransaction();
							}
						} else {
							if (strContCode.equals(data.getStringExtra("cont_code"))) {
								String setTxn = cls_variable.retrieveSetupSettingValue("def_txn_setting");
								if ("".equals(setTxn) || "0".equals(setTxn)) {
									showTransactionDialog();
								} else {
									startDefaultTransaction();
								}
							} else {
								objMod.showEndVisitDialog(this, this,
										getString(R.string.visit_warning), this.strCustCode,
										strCustName, strContCode, strContName, strVisitId, strPhoneInd);
								return;
							}
						}
					}
				}
				break;
			case 1014:
				if (resultCode == RESULT_OK) {
					// Reminders for the dashboard are reloaded only on OK.
					dashboardFragment.onUpdateReminderList(getReminders());
				}
				break;
		}
		super.onActivityResult(reqCode, resultCode, data);

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.txn_main_menu, menu);
		
		// End Visit is visible only while visitFlag is true; the menu has to be recreated for a
		// later change of visitFlag to show.
		MenuItem endVisitItem = menu.findItem(R.id.end_visit);
		if (this.visitFlag) {
			endVisitItem.setVisible(true);	
		} else {
			endVisitItem.setVisible(false);
		}
		
		MenuItem toggleDashboardView = menu.findItem(R.id.switch_view);
		if (this.showSwitchViewMenu) {
			toggleDashboardView.setVisible(false);			
		} else {
			toggleDashboardView.setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home selects the first action bar tab.
				ActionBar ab = getActionBar();
				ab.selectTab(ab.getTabAt(0));
				return true;
			case R.id.txn_main_menu_adm:
				EditDialog.show();
				return true;
			case R.id.end_visit:
				// Txn_Mode is reset before the visit ends; the transaction dialog is dismissed
				// only when objMod.timeOut returns false.
				cls_properties.Txn_Mode = "";
				if (!objMod.timeOut(this, this, TxnDialog, strCustCode, strCustName, strContCode, strContName, strVisitId, strPhoneInd)) {
					TxnDialog.dismiss();
				}
				return true;
			case R.id.switch_view:
				// Navigation is reset to the first item, then the dashboard swaps layouts. If a
				// "DASHBOARD" fragment exists, it is replaced by one tagged "DASHBOARD2" using
				// home_layout_switch; otherwise a "DASHBOARD" fragment with home_layout is shown.
				// The selected graph is passed in the arguments so the new fragment keeps it.
				ActionBar actionBar = getActionBar();
				actionBar.setSelectedNavigationItem(0);
				selectInSpinnerIfPresent(actionBar, 0, true);
				if (getFragmentManager().findFragmentByTag("DASHBOARD") != null) {
					dashboardFragment = new DashboardFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("SELECTED_GRAPH", selectedGraph.getValue());
					bundle.putInt("layout_id", R.layout.home_layout_switch);
					dashboardFragment.setArguments(bundle);
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					transaction.replace(R.id.main_content, dashboardFragment, "DASHBOARD2");
					transaction.commit();
				} else {
					dashboardFragment = new DashboardFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("SELECTED_GRAPH", selectedGraph.getValue());
					bundle.putInt("layout_id", R.layout.home_layout);
					dashboardFragment.setArguments(bundle);
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					transaction.replace(R.id.main_content, dashboardFragment, "DASHBOARD");
					transaction.commit();
				}
				return true;
			case R.id.update:
				// The version check runs only when no time-in has started; the current version
				// string from resources is passed to CheckVersionAsyncTask.
				if (objMod.isTimeInStarted()) {
					AlertDialog errDialog = new AlertDialog.Builder(this,
							AlertDialog.THEME_TRADITIONAL)
							.setPositiveButton(R.string.txn_so_btn_ok, null)
							.setMessage("Please end visit before updating apk.")
							.setTitle("Warning").create();
					errDialog.show();
				} else {
					new CheckVersionAsyncTask().execute(getResources()
							.getString(R.string.version_value));
				}

				return true;
			default:
				// Items not handled here go to the base activity.
				return super.onOptionsItemSelected(item);
		}

	}
}
