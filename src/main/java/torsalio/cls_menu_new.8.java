package torsalio;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import app.EchoPlusApp;

import alretec.cls_customer;
import alretec.cls_modules;
import alretec.cor_menu_new;
import beldetix.cls_variable;

import cyroza.cls_comsvr;
import cyroza.cls_properties;

import pridetor.cls_dialog;

import ralnoria.cls_mst_cust;
import ralnoria.cls_txn;

import obvitia.cls_format;

import bradelio.cls_read_xml;

import datastructure.ContactItem;
import datastructure.DashboardGraphDataItem;
import datastructure.ReminderItem;

import ep_next.com.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import revamp.EPFragmentActivityBase;

import src_chatter.ChatDetail;
import src_chatter.ChatRoom;
import privovex.IDBThreadListener;
import briveno.cls_reminder_memo;
import briveno.cls_reminder_summary;

import torsarel.ObjectClass;

public class cls_menu_new extends EPFragmentActivityBase 
	implements View.OnClickListener, 
	AdapterView.OnItemClickListener, 
	AdapterView.OnItemSelectedListener,
	IDBThreadListener, ISelectCustomerListener, IDashboardCallbackListener, ICustomerCallbackListener, 
	IPreplanCallbackListener, ILocationListener, FragmentManager.OnBackStackChangedListener {

	/**
	 * Static, so it is shared by every instance of this activity; used here to show the end-visit
	 * dialog.
	 */
	private static cls_modules objMod = null;
	/**
	 * When true, the phone-in checkbox is always hidden in the transaction dialog.
	 */
	private boolean isPhoneInLock = false;

	private String strCustName = "";
	private String strCustCode = "";
	private String strContName = "";
	private String strContCode = "";
	/**
	 * The strCurSel* fields keep the last selected customer and contact, and survive while
	 * strCustCode is cleared, so onNotifyContactSelected can restore them.
	 */
	private String strCurSelCustcode = "";
	private String strCurSelCustName = "";
	private String strCurSelContcode = "";
	private String strCurSelContName = "";	
	/**
	 * Visit type indicator: reset to "V" on every onNotifyStartTxn and replaced by the visit type
	 * in onNotifyVisitInfoUpdated.
	 */
	private String strPhoneInd = "V";
	/**
	 * When this equals strCustCode, showTxnDialog loads the new-customer access rights instead of
	 * the normal ones.
	 */
	private String strNewCustCode = "";
    /**
     * Long-format back date: set to today by showTxnDialog when the back-date button is shown, or
     * taken from onNotifyVisitInfoUpdated.
     */
    private String strBackDate = "";
    /**
     * The back-date button appears only when this is true and a customer is set.
     */
    private boolean backDateSetting = false;
    private String strVisitId = "";
    private String strAreaCode = "";
    
	private cor_menu_new objAct;


	private cls_comsvr objcomserver = new cls_comsvr();

	/** The customer database. */
	private cls_mst_cust custDB;

	/**
	 * While non-empty, the spinner keeps its current list; clearing the selection empties it and
	 * rebuilds the spinner adapter from fresh access rights.
	 */
	private String leadTxnNo = "";
	/**
	 * Used as the chat creator and as the scope of the duplicate chat title check.
	 */
	private String salesRepCode = "";

	/** Array Adapter for transaction type spinner. */
	private ArrayAdapter<String> mAdapterTxn;
	private Spinner spnTxn;
	private Button btnEndVisit;

	/** Transaction Dialog. */
	private Dialog TxnDialog;

	/**
	 * May be null: onGetChatRoomList and onGetChatDetail check for that, while the other chat
	 * callbacks need it to be set already.
	 */
	private DBThreadHandler dbThreadHandler = null;

	private ProgressDialog progressDialog = null;

	/**
	 * Passed unchanged to the customer info panel.
	 */
	private int viewOption = 0;

	private boolean visitFlag = false;

	/**
	 * onNotifyContactSelected (when the customer code is empty) and onNotifyVisitInfoUpdated call
	 * this without a null check, so it must be set before they run.
	 */
	private CustomerFragment customerFragment = null;

	private StepsFragment stepsFragment = null;

	private PreplanFragment preplanFragment = null;

	/**
	 * Loads the access rights that fit the customer, sets which buttons are visible, shows the
	 * dialog, and then may warn that the customer is off today's route.
	 */
	private void showTxnDialog(boolean showCheckBox, boolean showBackDate){
		if (strNewCustCode.equals(strCustCode)){ // for new customer function
			objAct.initTxnDialogAccessRightsForNewCust();
		}
		else{
			objAct.initTxnDialogAccessRights();
		}
		// mAdapterTxn is built over objAct.getTxnDialogAccess() (see onNotifyContactSelected), so
		// this refreshes the spinner with the list that was just reloaded.
		mAdapterTxn.notifyDataSetChanged();		
		
		if (this.visitFlag){
			btnEndVisit.setVisibility(View.VISIBLE);
		}
		else{
			btnEndVisit.setVisibility(View.INVISIBLE);
		}
		
		CheckBox chkBox = (CheckBox) TxnDialog.findViewById(R.id.phone_in_chkbox);
		// The checkbox shows only when phone-in is not locked, a customer is set and the caller
		// asks for it, and it is unchecked again on every show.
		if (isPhoneInLock == false && !strCustCode.isEmpty() && showCheckBox){
			chkBox.setVisibility(View.VISIBLE);
			chkBox.setChecked(false);
		}
		else
			chkBox.setVisibility(View.GONE);
		
		Button backDateBtn = (Button) TxnDialog.findViewById(R.id.backdate_btn);
		Calendar calDate = Calendar.getInstance();
		calDate.set(Calendar.YEAR, calDate.get(Calendar.YEAR));
        calDate.set(Calendar.MONTH, calDate.get(Calendar.MONTH));
        calDate.set(Calendar.DAY_OF_MONTH, calDate.get(Calendar.DAY_OF_MONTH));
        // The button defaults to today: strBackDate gets the long format, while the button label
        // gets the short format.
        if (backDateSetting && !strCustCode.isEmpty() && showBackDate == true){        	
        	backDateBtn.setVisibility(View.VISIBLE);
			strBackDate = cls_format.formatLongDate(calDate);
			backDateBtn.setText(cls_format.formatShortDate(calDate));
        }
        else
        	backDateBtn.setVisibility(View.GONE);
		
		TxnDialog.show();
		
		// The route check runs only when the setup value route_date_diff_alert is "1", a customer
		// is selected and no visit is active; the info dialog appears when getRouteNotification
		// returns false.
		boolean blnShowDiffRouteAlert = false;
		if("1".equals(cls_variable.retrieveSetupSettingValue("route_date_diff_alert")))
			blnShowDiffRouteAlert = true;
		
		if (!strCurSelCustcode.equals("") && !visitFlag && blnShowDiffRouteAlert == true){
			cls_txn objTxn = new cls_txn();
			if (objTxn.getRouteNotification(strCurSelCustcode)){
				
			}
			else{
				cls_dialog.Info(this, getString(R.string.diff_route));
			}
		}
	}

	 /**
	  * Fills the cls_properties connection fields from the XML settings before calling
	  * Authentication, so the server call sees the current values; any exception yields false.
	  */
	 private Boolean authentication ()
	    {
	    	Boolean blnPass = false;    	
	    	try {
		    	cls_properties.URL = cls_read_xml.AuthURL();            	
		    	cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
		    	cls_properties.strMobileCode = cls_read_xml.MobileID();  
		    	cls_properties.strMobilePwd = "test";	    		
		    	blnPass = objcomserver.Authentication();    		    	
	    	}
	    	catch(Exception e){
	    		e.printStackTrace();
	    	}	    	
	    	return blnPass;
	    }
	
	/**
	 * During a visit, choosing a different customer, or a different contact when the item has no
	 * customer code, opens the end-visit dialog and stops here. Choosing the same one continues.
	 * With no visit, the item is copied into both the current and the selected fields.
	 */
	@Override
	public void onNotifyStartTxn(ContactItem contactItem) {
		///////////////// check visiting state ////////////////////////////
		if(visitFlag){
			if (contactItem.getStrCustCode() != null && contactItem.getStrCustCode().compareTo("") != 0){
				if (!strCustCode.equals(contactItem.getStrCustCode())) {
					objMod.showEndVisitDialog(this, cls_menu_new.this, null, strCustCode, strCustName, strContCode, strContName, strVisitId, strPhoneInd);
					return;
				}
			} else if (contactItem.getStrContactCode() != null && contactItem.getStrContactCode().compareTo("") != 0) {
				if (!strContCode.equals(contactItem.getStrContactCode())) {
					objMod.showEndVisitDialog(this, cls_menu_new.this, null, strCustCode, strCustName, strContCode, strContName, strVisitId, strPhoneInd);
					return;
				}
			}
		}
		else{
			strCustCode = contactItem.getStrCustCode();
			strCustName = contactItem.getStrCustName();
			strContName = contactItem.getStrContactName();
			strContCode = contactItem.getStrContactCode();
			strCurSelCustcode = strCustCode;
		    strCurSelCustName = strCustName;
		    strCurSelContcode = strContCode;
		    strCurSelContName = strContName;
		}
		///////////////// check visiting state end ////////////////////////////
		strPhoneInd = "V";
		// A set customer with no visit starts a visit, either with the known contact or after
		// asking for one. Otherwise, for example during a visit or with no customer code, the
		// transaction dialog opens directly.
		if (!"".equals(strCustCode) && visitFlag == false) {// no_visit for new customer function
			cls_properties.Txn_Mode = "";
			if (!"".equals(strContCode))
				visitCust(strContCode, strContName);
			else{
				promptContact(contactItem.blnReminder);
			}
		} else {
			showTransactionDialog();
		}
		
		Log.d("cls_menu_new", "onNotifyStartTxn: strCustCode=" + strCustCode + " strCustName=" + strCustName + " strContCode=" + strContCode);
	}	
	
	@Override
	public void onNotifyContactSelected(ContactItem contactItem) {
		// The previous codes are kept so the code can tell below whether the visit that just ended
		// was on the selected customer.
		String tmpCustCode = strCustCode;
		String tmpContCode = strContCode;
		strCustCode = contactItem.getStrCustCode();
		strCustName = contactItem.getStrCustName();
		strContName = contactItem.getStrContactName();
		strContCode = contactItem.getStrContactCode();		
		// A cleared selection after a lead transaction rebuilds the spinner adapter from fresh
		// access rights and drops the lead number.
		if (!leadTxnNo.isEmpty() && strCustCode.isEmpty() && strCustName.isEmpty()) {
			leadTxnNo = "";
			objAct.initTxnDialogAccessRights();
			mAdapterTxn = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, objAct.getTxnDialogAccess());
			mAdapterTxn.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);	
			spnTxn.setAdapter(mAdapterTxn);
		}
		// An empty customer code means the visit is over: visitFlag is cleared and the customer,
		// preplan and visible CustPlan views are refreshed.
		if ("".equals(strCustCode)) {
			this.visitFlag = false;
			customerFragment.onUpdateCustomerListView(strCurSelCustcode, strCurSelCustName, strCurSelContcode, strCurSelContName);
			if (preplanFragment != null)
				preplanFragment.reloadPreplanView();
			Fragment custplanFrag = getFragmentManager().findFragmentByTag("CustPlan");
			if (custplanFrag != null && custplanFrag.isVisible()) {
				((CustPlanFragment) custplanFrag).updateCustPlanList();
			}
			// Example: A is selected and the visit on A ends (tmp = A), so the selection is
			// cleared. If A is selected but the visit was on B, the current fields go back to A.
			if ("".equals(strCustCode) && !"".equals(strCurSelCustcode)) {
				if (strCurSelCustcode.equals(tmpCustCode) && strCurSelContcode.equals(tmpContCode)) {
					strCurSelCustcode = "";
				    strCurSelCustName = "";
				    strCurSelContcode = "";
				    strCurSelContName = "";
				}
				else {
					strCustCode = strCurSelCustcode;
					strCustName = strCurSelCustName;
					strContCode = strCurSelContcode;
					strContName = strCurSelContName;
				}
			}
		} else {
			strCurSelCustcode = strCustCode;
		    strCurSelCustName = strCustName;
		    strCurSelContcode = strContCode;
		    strCurSelContName = strContName;			
			this.visitFlag = true;
		}		
		if(customerFragment != null)
			customerFragment.onUpdateCustomerInfoPanel(strCustCode, strCustName,
					strContCode, strContName, viewOption);		
		// Rebuilds the options menu, since the visit state may have changed.
		invalidateOptionsMenu();
		
		Log.d("cls_menu_new", "onNotifyContactSelected: strCustCode=" + strCustCode + " strCustName=" + strCustName + " strContCode=" + strContCode);
	}
	
	@Override
	public void onNotifyVisitInfoUpdated(String visitId, String visitType, String backDate) {
		strVisitId = visitId;
        strPhoneInd = visitType;
        strBackDate = backDate;
        strAreaCode = cls_variable.getSalesAreaCode();  
        // An empty visit id clears the app's temporary visit record; otherwise it stores the
        // current customer, contact and visit details there.
        if ("".equals(strVisitId))
        	EchoPlusApp.getInstance().clearTempVisitInfo();
        else
        	EchoPlusApp.getInstance().setTempVisitInfo(strCustCode, strCustName, strContCode, strContName, strVisitId, strPhoneInd, strBackDate);
        customerFragment.onUpdateVisitingCustomer(new ContactItem(strContCode, strContName, strCustCode, strCustName, ""));        
        // The preplan view gets null when the visit has ended, so it shows no visiting customer.
        if (preplanFragment != null){
        	if ("".equals(strVisitId)) { 
        		preplanFragment.onUpdateVisitingCustomer(null);
        	}
        	else {
        		preplanFragment.onUpdateVisitingCustomer(new ContactItem(strContCode, strContName, strCustCode, strCustName, ""));
        	}
        }
        // The steps view is updated only while visible, first with the contact and then with the
        // visit details.
        if (stepsFragment != null && stepsFragment.isVisible()) {
        	ContactItem contactItem = new ContactItem(strContCode, strContName, strCustCode, strCustName, "");
        	stepsFragment.onNotifyContactSelected(contactItem);
        	stepsFragment.onNotifyVisitInfoUpdated(strVisitId, strPhoneInd, strBackDate);
        }
        
        Log.d("cls_menu_new", "onNotifyVisitInfoUpdated: visitId=" + strVisitId + " ind=" + strPhoneInd + " backDate=" + strBackDate);
	}

	/**
	 * Both reminder screens start with the same request code and get the date and update mode
	 * under selected_date and update_mode; the memo screen also gets txn_no.
	 */
	@Override
	public void onNotifyStartReminderSummaryActivity(String date, String updateMode) {
		Intent intentMemo = new Intent(this, cls_reminder_summary.class);
		Bundle bundleMemo = new Bundle();
		bundleMemo.putString("selected_date", date);
		bundleMemo.putString("update_mode", updateMode);
		intentMemo.putExtras(bundleMemo);
		startActivityForResult(intentMemo, 1014);
	}

	@Override
	public void onNotifyStartReminderActivity(String date, String updateMode,
											  String transNo) {
		Intent intent = new Intent(this, cls_reminder_memo.class);
		Bundle bundle = new Bundle();
		bundle.putString("selected_date", date);
		bundle.putString("update_mode", updateMode);
		bundle.putString("txn_no", transNo);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1014);
	}

	@Override
	public ArrayList<ReminderItem> onGetReminderList() {
		return getReminders();
	}

	@Override
	public void onRemoveReminder(String reminderTransNo) {
		EchoPlusApp.getInstance().getReminderDB().DeleteReminder(reminderTransNo);
	}

	@Override
	public void onRemoveReminderCustomerContact(String reminderTransNo,
			String custCode) {
		EchoPlusApp.getInstance().getReminderDB().DeleteReminderCustomer(reminderTransNo, custCode);
	}

	/**
	 * Reports the month that holds yesterday: on 1 March the day becomes 0, and the lenient
	 * Calendar rolls it to the last day of February, so February is reported. MONTH + 1 converts
	 * the zero-based month. With no DB a zero item is returned, and graph types other than CALL
	 * and SALES get null.
	 */
	@Override
	public DashboardGraphDataItem onGetCurrentMonthPerformanceData(DashboardGraph graphType) {
		// report on the month of yesterday
		Calendar today = Calendar.getInstance();
		today.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) - 1);
		
		if(EchoPlusApp.getDBInstance() == null)
			return new DashboardGraphDataItem(0, 0.0, 0.0);
		
		if(graphType == DashboardGraph.CALL)
			return EchoPlusApp.getInstance().getDashboardRptDB().getMonthCallReport(today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR));
		else if(graphType == DashboardGraph.SALES)
			return EchoPlusApp.getInstance().getDashboardRptDB().getMonthSalesReport(today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR));
		else
			return null;
	}

	@Override
	public ArrayList<DashboardGraphDataItem> onGetDashboardGraphData(DashboardGraph graphType, int year) {
		// Returns null with no DB; any graph type other than CALL or PRODUCTIVITY gets the sales
		// report.
		ArrayList<DashboardGraphDataItem> dataList = null;
		
		if(EchoPlusApp.getDBInstance() == null)
			return dataList;
		
		if(graphType == DashboardGraph.CALL)
			dataList = EchoPlusApp.getInstance().getDashboardRptDB().getDashboardCallReport(year);
		else if(graphType == DashboardGraph.PRODUCTIVITY)
			dataList = EchoPlusApp.getInstance().getDashboardRptDB().getDashboardProductivityReport(year);
		else
			dataList = EchoPlusApp.getInstance().getDashboardRptDB().getDashboardSalesReport(year);
		
		return dataList;
	}

	@Override
	public void onNotifyAddChatRoomClick() {
		// OK checks the title: an empty title or one this sales rep already has shows an error.
		// Otherwise the room gets a creation timestamp and creator, is posted to the DB thread,
		// and a progress dialog that cannot be cancelled is shown. Any other button closes the
		// dialog.
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if(which == DialogInterface.BUTTON_POSITIVE){
					EditText title = (EditText) ((AlertDialog) dialog).findViewById(R.id.chat_title);
					EditText description = (EditText) ((AlertDialog) dialog).findViewById(R.id.chat_description);

					String chatTitle = title.getText().toString();
					if(chatTitle.isEmpty()){
						AlertDialog errDialog = new AlertDialog.Builder(cls_menu_new.this, AlertDialog.THEME_HOLO_LIGHT)
						      .setPositiveButton(R.string.txn_so_btn_ok, null).setMessage(R.string.empty_chat_title_warning)
						      .setTitle("Error")
						      .create();
						
						errDialog.show();
					}
					else if(dbThreadHandler.getChatDB().isChatTitleExist(chatTitle, salesRepCode)){
						AlertDialog errDialog = new AlertDialog.Builder(cls_menu_new.this, AlertDialog.THEME_HOLO_LIGHT)
						      .setPositiveButton(R.string.txn_so_btn_ok, null).setMessage(R.string.duplicate_chat_title_warning)
						      .setTitle("Error")
						      .create();
						
						errDialog.show();
					}	
					else{					
						//Add name and description into db
						ChatRoom newChat = new ChatRoom(chatTitle, description.getText().toString());
						newChat.setChatCreatedDate(cls_format.formatLongDate(Calendar.getInstance()));
						newChat.setCreator(salesRepCode);
						dbThreadHandler.postAddChat(newChat);

						progressDialog = ProgressDialog.show(cls_menu_new.this, "", "Creating chat room in server. Please wait.");
						progressDialog.setCancelable(false);
						progressDialog.show();
					}
		        }
		        else
		            dialog.dismiss();
			}
		};

		View dialogView = getLayoutInflater().inflate(R.layout.add_chat_layout, null);
		AlertDialog dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
		      .setView(dialogView)
		      .setTitle("Add Chat")
		      .setPositiveButton("OK", clickListener)
		      .setNegativeButton("Cancel", clickListener).create();
		
		dialog.show();
	}

	@Override
	public void onNotifyRefreshChatRoomClick() {
		// A refresh asks the DB thread for both the updated room list and the updated messages.
		dbThreadHandler.postGetUpdatedChat();
		dbThreadHandler.postGetUpdatedChatDetails();
	}

	@Override
	public void onNotifySubmitChatMessageClick(ChatDetail detail) {
		dbThreadHandler.postAddChatDetail(detail);

		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard after sending; this needs a focused view, since
		// getCurrentFocus() is dereferenced.
		inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onGetChatRoomList() {
		if(dbThreadHandler != null)
			dbThreadHandler.postGetUpdatedChat();
	}

	@Override
	public ArrayList<ChatDetail> onGetChatDetail(int chatThreadID) {
		// An empty list is returned when the DB thread handler does not exist yet.
		ArrayList<ChatDetail> list = new ArrayList<ChatDetail>();
		if(dbThreadHandler != null)
			return dbThreadHandler.getChatDB().getChatDetailByChatThreadID(chatThreadID);
		
		return list;
	}

	@Override
	public CustomerGeneralInfoItem onGetCustomerGeneralInfoData(String strCustCode) {		
		return cls_customer.getGeneralInfo(strCustCode);
	}

	@Override
	public CustomerInfoItem onGetCurrentCustomer() {
		// Returns null when no customer is active; otherwise it holds the current, not the
		// selected, customer and contact.
		CustomerInfoItem infoItem = null;
		if(strCustCode != null && !"".equals(strCustCode)){
			infoItem = new CustomerInfoItem(strCustName, strCustCode);
			infoItem.setContCode(strContCode);
			infoItem.setContName(strContName);
		}
			
		return infoItem;
	}

	@Override
	public CustomerInfoItem onGetSelectedCustomer() {
		// Same as onGetCurrentCustomer but built from the strCurSel* fields, so it still answers
		// after a visit ends.
		CustomerInfoItem infoItem = null;
		if(strCurSelCustcode != null && !"".equals(strCurSelCustcode)){
			infoItem = new CustomerInfoItem(strCurSelCustName, strCurSelCustcode);
			infoItem.setContCode(strCurSelContcode);
			infoItem.setContName(strCurSelContName);
		}
		return infoItem;
	}

	@Override
	public Map<String, String> onGetCustomerLastVisitHistoryInfo(String strCustCode) {
		return cls_customer.getLastVisitHist(strCustCode);
	}

	@Override
	public List<ObjectClass> onGetCustomerDeliveryAddressList(String strCustCode) {
		return cls_customer.getDeliveryAddressList(strCustCode);
	}

	@Override
	public CustomerDeliveryAddrInfoItem onGetCustomerDeliveryAddress(
			String deliveryCode) {
		return cls_customer.getDeliveryAddress(deliveryCode);
	}

	@Override
	public List<ContactItem> onGetCustomerContactList(String strCustCode, String strCustName, String strSort) {
		return getContactInfo(strCustCode, strCustName, strSort);
	}

	@Override
	public Bitmap onGetCustomerContactImage(String strCustCode, String strContCode) {
		// Tries the image store first, then the file path kept in the customer DB, decoding it
		// only when the file exists; null when neither has an image.
		Bitmap bitmap = EchoPlusApp.getInstance().getContactImgDB().getContactImage(strCustCode, strContCode);
		if (bitmap == null){
			String imageFilePath = custDB.RetrieveContactImage(strCustCode, strContCode);
			if (!"".equals(imageFilePath)) {
				File imgFile = new File(imageFilePath);
				if (imgFile.exists()) {
					bitmap = BitmapFactory.decodeFile(imageFilePath);
				}
			}
		}
		
		return bitmap;
	}	
	

	@Override
	public Bitmap onGetCustomerImage(String strCustCode) {
		// Same order as the contact image: image store, then the file path from the customer DB,
		// else null.
		Bitmap bitmap = EchoPlusApp.getInstance().getContactImgDB().getCustomerImage(strCustCode);
		if (bitmap == null){
			String imageFilePath = custDB.RetrieveCustomerImage(strCustCode);
			if (!"".equals(imageFilePath)) {
				File imgFile = new File(imageFilePath);
				if (imgFile.exists()) {
					bitmap = BitmapFactory.decodeFile(imageFilePath);
				}
			}
		}
		return bitmap;
	}

	@Override
	public ArrayList<cls_cont_properties> onGetCustomerContactListWithSpeciality(String strCustCode) {
		cls_mst_cust objCont = new cls_mst_cust();
		// If retrieval throws, the empty list made here is returned.
		ArrayList<cls_cont_properties> arryCont = new ArrayList<cls_cont_properties>();
		try{
			arryCont = objCont.RetrieveContact(strCustCode, cls_variable.getContSortString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return arryCont;
	}
}
