/*
 * Builds the visit transaction menu for a customer screen and manages the collapsible customer
 * info panels on the hosting activity. Setup settings read through cls_variable decide which
 * transactions are offered: each unlocked one adds a code, a title and a description at the same
 * index of three parallel lists, which callers read through the getters. The panel methods share
 * the open-section id and the current panel, so displayCustInfo and hideCurDisplayCustInfo must be
 * used together to keep arrows and visibility consistent. The constructor loads the arrow icons
 * and builds the default transaction list once.
 */
package alretec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import beldetix.cls_variable;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.Collections;

public class cor_menu_new  {
	private Dialog ContactDialog;
	private Dialog ContactImageDialog;
	private Dialog TxnDialog;
	private String[] strCustList;
	private Button btnOK;
	private Button btnCancel;
	private Spinner spnDepartment;
	private Spinner spnTxn;
	private ArrayAdapter<String> mAdapterTxn;
	private int iSection = 0;
	public Drawable drawableDown;
	public Drawable drawableRight;
	public Drawable drawableUp;
	public Drawable drawableCust;
	private LinearLayout llCustInfo;
	public ScaleDrawable sdDown;
	public ScaleDrawable sdRight;
	public ScaleDrawable sdUp;
	public ScaleDrawable sdCustomer;
	public View vCustInfo;
	private Context ctx;
	private Activity act;
	private ArrayList<String> strAccessCode = new ArrayList<>();
	private ArrayList<String> strAccess = new ArrayList<>();
	private ArrayList<String> strAccessTxt = new ArrayList<>();
	private ArrayList<String> strNewCustAccessCode = new ArrayList<>();
	private ArrayList<String> strNewCustAccess = new ArrayList<>();
	private ArrayList<String> strNewCustAccessTxt = new ArrayList<>();

	/**
	 * Lock flags are static, so every instance shares them and each init method overwrites the
	 * ones it reads before using them.
	 */
	private static class SETTING {
		static boolean ACCOUNT_BLOCKED = false;
		static boolean COLL_LOCK = false;
		static boolean DN_LOCK = false;
		static boolean DRC_LOCK = false;
		static boolean MSS_LOCK = false;
		static boolean ORD_ADDRESS = false;
		static boolean PARTIAL_DLVY = false;
		static boolean PRD_MATRIX = false;
		static boolean RETURN_GLOBAL = false;
		static boolean SFMS_LOCK = false;
		static boolean DET_LOCK = false;
		static boolean SMPL_LOCK = false;

		static boolean SO_LOCK = false;
		static boolean SO_ADVANCE_LOCK = false;
		static boolean SO_RTM_LOCK = false;
		static boolean OOS_LOCK = false;
		static boolean SO_PRICE_OVER = false;
		static boolean SO_PRINT_LOCK = false;
		static boolean TRA_COPY = false;
		static boolean TRA_LOCK = false;
		static boolean TRA_KIV_PRINT_LOCK = false;
		static boolean TRA_CONFIRM_PRINT_LOCK = false;
		static boolean DN_PRINT_LOCK = false;
		static boolean SFMS_PRINT_LOCK = false;
		static boolean DRC_PRINT_LOCK = false;
		static boolean COLL_PRINT_LOCK = false;
		static boolean MSS_PRINT_LOCK = false;
		static boolean SMPL_PRINT_LOCK = false;
		static boolean DRC_SO_CHECK = false;
		static boolean SO_CUSTOM_BONUS = false;
		static boolean VISIT_UPLOAD = false;
		static boolean BACK_DATE = false;
		static boolean END_VISIT_REASON = false;
	}

	/**
	 * Keeps the context for resources and strings and the activity for view lookups, then fills
	 * the transaction lists so the getters have data straight away.
	 */
	public cor_menu_new(Context context, Activity activity) {

		ctx = context;
		act = activity;
		//drawable 생성
		drawableDown = ctx.getResources().getDrawable(R.drawable.arrow_down);
		drawableRight = ctx.getResources().getDrawable(R.drawable.arrow_right);
		drawableUp = ctx.getResources().getDrawable(R.drawable.arrow_up);
		drawableCust = ctx.getResources().getDrawable(R.drawable.contact);

		//drawable bound 설정
		drawableDown.setBounds(0, 0, drawableDown.getIntrinsicWidth(), drawableDown.getIntrinsicHeight());
		sdDown = new ScaleDrawable(drawableDown, 0, 0, 0);

		drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
		sdRight = new ScaleDrawable(drawableRight, 0, 0, 0);

		drawableUp.setBounds(0, 0, drawableUp.getIntrinsicWidth(), drawableUp.getIntrinsicHeight());
		sdUp = new ScaleDrawable(drawableUp, 0, 0, 0);

		drawableCust.setBounds(0, 0, drawableCust.getIntrinsicWidth(), drawableCust.getIntrinsicHeight());
		sdCustomer = new ScaleDrawable(drawableCust, 0, 0, 0);

		initTxnDialogAccessRights();
	}

	/**
	 * Returns the live list field, so later calls to either init method change what a caller
	 * already holds.
	 */
	public ArrayList<String> getTxnDialogAccessCode()
	{
		return strAccessCode;
	}

	public ArrayList<String> getTxnDialogAccess()
	{
		return strAccess;
	}

	public ArrayList<String> getTxnDialogAccessText()
	{
		return strAccessTxt;
	}

	/**
	 * Rebuilds the shared transaction lists with only the four entries allowed for a new customer,
	 * replacing whatever initTxnDialogAccessRights put there. The order is DETAILING, MARKET
	 * SURVEY, FIELD ACTIVITIES, SAMPLING, and the first-transaction setting is not applied.
	 */
	public boolean initTxnDialogAccessRightsForNewCust()
	{
		boolean status = true;

		try
		{
			strAccess.clear();
			strAccessTxt.clear();
			strAccessCode.clear();

			// A lock is on only when the setting is exactly "1"; any other value, including null,
			// leaves the transaction available.
			SETTING.SFMS_LOCK = ("1".equals(cls_variable.retrieveSetupSettingValue("sfms_lock"))) ? true : false;
			SETTING.MSS_LOCK = ("1".equals(cls_variable.retrieveSetupSettingValue("mss_lock"))) ? true : false;
			SETTING.SMPL_LOCK = ("1".equals(cls_variable.retrieveSetupSettingValue("smpl_lock"))) ? true : false;
			SETTING.DET_LOCK = ("1".equals(cls_variable.retrieveSetupSettingValue("det_lock"))) ? true : false;
			
			if(!(SETTING.DET_LOCK))
			{
				strAccessCode.add("DETAILING");	
				strAccess.add(ctx.getString(R.string.txn_time_in_det));
				strAccessTxt.add(ctx.getString(R.string.txn_time_in_det_desc));
			}
			
			if(!(SETTING.MSS_LOCK))
			{
				strAccessCode.add("MARKET SURVEY");	
				strAccess.add(ctx.getString(R.string.txn_time_in_mss));
				strAccessTxt.add(ctx.getString(R.string.txn_time_in_mss_desc));
			}

			if(!(SETTING.SFMS_LOCK))
			{
				strAccessCode.add("FIELD ACTIVITIES");	
				strAccess.add(ctx.getString(R.string.txn_time_in_fact));
				strAccessTxt.add(ctx.getString(R.string.txn_time_in_fact_desc));
			}
			
			if(!(SETTING.SMPL_LOCK))
			{
				strAccessCode.add("SAMPLING");
				strAccess.add(ctx.getString(R.string.txn_time_in_smpl));
				strAccessTxt.add(ctx.getString(R.string.txn_time_in_smpl_desc));
			}

			// Returns false when every lock is on and the list is empty, or when reading a setting
			// or string throws.
			if(!strAccess.isEmpty()) {
				status = true;
			} else {
				status = false;
			}
		}
		catch(Exception e)
		{
			status = false;
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Fills the three parallel lists for a regular customer. Entries are added in a fixed order
	 * and skipped when their lock is on, then the configured first transaction is brought to index
	 * 0. Errors are only printed, so the lists can be left partly filled.
	 */
	public void initTxnDialogAccessRights()
	{
		strAccess.clear();
		strAccessTxt.clear();
		strAccessCode.clear();
		String strFirstTxn = "";
		
		try
		{
			SETTING.SO_LOCK = ("1".equals(cls_variable.retrieveSetupSettingValue("so_lock"))) ? true : false;
			SETTING.SO_ADVANCE_LOCK = ("1".equals(cls_variable.retrieveSetupSettingValue("adv_so_lock"))) ? true : false;
			SETTING.TRA_LOCK = ("1".equals(cls_variable.retrieveSetupSettingValue("return_lock"))) ? true : false;
			SETTING.DN_LOCK = ("1".equals(cls_variable.retrieveSetupSettingValue("dn_lock"))) ? true : false;
			SETTING.SFMS_LOCK = ("1".equals(cls_variable.retrieveSetupSettingValue("sfms_lock"))) ? true : false;
			SETTING.DRC_LOCK = ("1".equals(cls_variable.retrieveSetupSettingValue("drc_lock"))) ? true : false;
			SETTING.COLL_LOCK = ("1".equals(cls_variable.retrieveSetupSettingValue("coll_lock"))) ? true : false;
			SETTING.MSS_LOCK = ("1".equals(cls_variable.retrieveSetupSettingValue("mss_lock"))) ? true : false;
			SETTING.SMPL_LOCK = ("1".equals(cls_variable.retrieveSetupSettingValue("smpl_lock"))) ? true : false;
			SETTING.OOS_LOCK = ("1".equals(cls_variable.retrieveSetupSettingValue("oos_lock"))) ? true : false;
			SETTING.DET_LOCK = ("1".equals(cls_variable.retrieveSetupSettingValue("det_lock"))) ? true : false;
			// Unlike the other locks, ORDER/BILLING is also hidden when this setting is an empty
			// string, so it shows only when the setting holds some other value.
			if("1".equals(cls_variable.retrieveSetupSettingValue("rtm_so_lock")) || "".equals(cls_variable.retrieveSetupSettingValue("rtm_so_lock"))) {
				SETTING.SO_RTM_LOCK = true;
			}  else {
				SETTING.SO_RTM_LOCK = false;
			}
			

			// Holds a transaction code such as "ORDER MANAGEMENT", compared against the codes
			// added below.
			strFirstTxn = cls_variable.retrieveSetupSettingValue("txn_dialog_first_txn");

			if(!(SETTING.MSS_LOCK)) {
				strAccessCode.add("MARKET SURVEY");
				strAccess.add(ctx.getString(R.string.txn_time_in_mss));
				strAccessTxt.add(ctx.getString(R.string.txn_time_in_mss_desc));
			}

			if(!(SETTING.DRC_LOCK)) {
				strAccessCode.add("INVENTORY FORECASTING");
				strAccess.add(ctx.getString(R.string.txn_time_in_drc));
				strAccessTxt.add(ctx.getString(R.string.txn_time_in_drc_desc));
			}

			if(!(SETTING.SO_LOCK)) {
				strAccessCode.add("ORDER MANAGEMENT");
				strAccess.add(ctx.getString(R.string.txn_time_in_so));
				strAccessTxt.add(ctx.getString(R.string.txn_time_in_so_desc));
			}

			// ADVANCED ORDER MANAGEMENT and ORDER/BILLING reuse the regular order description
			// text.
			if(!(SETTING.SO_ADVANCE_LOCK)) {
				strAccessCode.add("ADVANCED ORDER MANAGEMENT");
				strAccess.add(ctx.getString(R.string.txn_time_in_so_advance));
				strAccessTxt.add(ctx.getString(R.string.txn_time_in_so_desc));
			}

			if(!(SETTING.SFMS_LOCK)) {
				strAccessCode.add("FIELD ACTIVITIES");
				strAccess.add(ctx.getString(R.string.txn_time_in_fact));
				strAccessTxt.add(ctx.getString(R.string.txn_time_in_fact_desc));
			}

			if(!(SETTING.TRA_LOCK)) {
				strAccessCode.add("GOODS RETURN");
				strAccess.add(ctx.getString(R.string.txn_time_in_ret));
				strAccessTxt.add(ctx.getString(R.string.txn_time_in_ret_desc));
			}

			if(!(SETTING.OOS_LOCK)) {
				strAccessCode.add("OUT OF STOCK");
				strAccess.add(ctx.getString(R.string.txn_time_in_oos));
				strAccessTxt.add(ctx.getString(R.string.txn_time_in_oos_desc));
			}

			if(!(SETTING.COLL_LOCK)) {
				strAccessCode.add("PAYMENT COLLECTION");
				strAccess.add(ctx.getString(R.string.txn_time_in_coll));
				strAccessTxt.add(ctx.getString(R.string.txn_time_in_coll_desc));
			}

			if(!(SETTING.DN_LOCK)) {
				strAccessCode.add("DN");
				strAccess.add(ctx.getString(R.string.txn_time_in_dn));
				strAccessTxt.add(ctx.getString(R.string.txn_time_in_dn_desc));
			}

			if(!(SETTING.SMPL_LOCK)) {
				strAccessCode.add("SAMPLING");
				strAccess.add(ctx.getString(R.string.txn_time_in_smpl));
				strAccessTxt.add(ctx.getString(R.string.txn_time_in_smpl_desc));
			}

			if(!(SETTING.DET_LOCK)) {
				strAccessCode.add("DETAILING");
				strAccess.add(ctx.getString(R.string.txn_time_in_det));
				strAccessTxt.add(ctx.getString(R.string.txn_time_in_det_desc));
			}

			if(!(SETTING.SO_RTM_LOCK)) {
				strAccessCode.add("ORDER/BILLING");
				strAccess.add(ctx.getString(R.string.txn_time_in_so_rtm));
				strAccessTxt.add(ctx.getString(R.string.txn_time_in_so_desc));
			}

			// move the configured first transaction to the top of the list
			if (!("".equals(strFirstTxn)) && strAccessCode.size() > 0) {
				int intToSwap = 0;

				for (int i = 0; i < strAccessCode.size(); i++) {
					String strCode = strAccessCode.get(i);
					if (strFirstTxn.equals(strCode)) {
						intToSwap = i;
						break;
					} else {
						// When the code is not found, the index stays 0 and the swap below changes
						// nothing.
						intToSwap = 0;
					}
				}

				Collections.swap(strAccessCode, 0, intToSwap);
				Collections.swap(strAccess, 0, intToSwap);
				Collections.swap(strAccessTxt, 0, intToSwap);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds the dialog without showing it; the caller must call show on the result.
	 */
	private AlertDialog ShowExitConfirmDialogBox()
	{
		AlertDialog aldExitConfirmDialogBox = new AlertDialog.Builder(act)
				.setTitle("Information")
				.setMessage("Proceed to next module?")
				.setPositiveButton(ctx.getString(R.string.cls_drc_yes), new DialogInterface.OnClickListener()
				{
				
					public void onClick(DialogInterface dialog, int whichButton)
					{
						
					}
				})
				.setNegativeButton(ctx.getString(R.string.cls_drc_cancel), new DialogInterface.OnClickListener()
				{
				
					public void onClick(DialogInterface dialog, int whichButton)
					{
					
					}
				}).create();
		
		return aldExitConfirmDialogBox;
	}

	/**
	 * Adds one tab whose indicator is a styled TextView with the title. The title also serves as
	 * the tab tag, and intPage is the id of the view that holds the tab content. Returns false if
	 * building or adding the tab throws.
	 */
	public boolean initTab(String strTitle, int intPage, TabHost tabHost) {
		boolean status = true;
		try {
				TextView txtTab = new TextView(ctx);
				txtTab.setText(strTitle);
				txtTab.setPadding(8,0,8,0);
				txtTab.setTextColor(Color.WHITE);
				txtTab.setTextSize(18);
				txtTab.setGravity(Gravity.CENTER);
				txtTab.setBackgroundResource(R.drawable.btn_background_tab);

				TabSpec spec1;
				spec1 = tabHost.newTabSpec(strTitle);
				spec1.setIndicator(txtTab);
				spec1.setContent(intPage);
				tabHost.addTab(spec1);
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	/**
	 * Toggles a customer info section. iSection holds the id of the button whose section is open,
	 * or 0 when none is. Pressing a different button hides the old panel, resets its arrow and
	 * inflates intfrmID afresh into the panel intLLId. Pressing the open button again collapses
	 * it. Returns false if any lookup or cast fails.
	 */
	public boolean displayCustInfo(int intBtnId, int intLLId, int intfrmID)
	{
		boolean status = true;
		
		try
		{
			Button btnCustomer = (Button) act.findViewById(intBtnId);
			// Looked up before iSection changes so the previous button's arrow can be turned back
			// to point right.
			Button btnPrevious = (Button) act.findViewById(iSection);

			if(iSection != intBtnId)
			{
				if(llCustInfo != null)
				{
					llCustInfo.setVisibility(View.GONE);
					
					if(btnPrevious != null)
					{
						btnPrevious.setCompoundDrawables(null, null,sdRight.getDrawable(), null);
					}
				} 
				
				llCustInfo = null;
				vCustInfo = null;
				llCustInfo = (LinearLayout) act.findViewById(intLLId);
				// Clears the target panel so repeated opens do not stack inflated layouts; each
				// open inflates a new view, so state in the old view is lost.
				llCustInfo.removeAllViews();
				
				LayoutInflater inflater =  act.getLayoutInflater();
	            
				vCustInfo = inflater.inflate(intfrmID, null);
				
				llCustInfo.addView(vCustInfo);
				
				llCustInfo.setVisibility(View.VISIBLE);
				btnCustomer.setCompoundDrawables(null, null,sdDown.getDrawable(), null);
				iSection = intBtnId;

				// Scrolls the menu's scroll view to the new panel, using the panel's top offset
				// for both coordinates.
				ScrollView svToScroll = (ScrollView) act.findViewById(R.id.frm_mst_menu_new_svBtn);
				svToScroll.scrollTo(llCustInfo.getTop(), llCustInfo.getTop());

				// The map section and this info section are kept exclusive: opening info closes an
				// open map and resets the map button arrow.
				LinearLayout llMap = (LinearLayout) act.findViewById(R.id.frm_mst_menu_new_llMap);
				if(llMap.getVisibility() == View.VISIBLE) {
					llMap.setVisibility(View.GONE);
					Button btnCustInfoMap = (Button) act.findViewById(R.id.frm_mst_menu_new_btnCustInfo);
					btnCustInfoMap.setCompoundDrawables(null, null,sdRight.getDrawable(), null);
				}
			}
			else
			{
				// Only hides the panel; its inflated view stays attached and getView still returns
				// it.
				llCustInfo.setVisibility(View.GONE);
				btnCustomer.setCompoundDrawables(null, null,sdRight.getDrawable(), null);
				iSection = 0;
			}
		}
		catch(Exception e)
		{
			status = false;
			e.printStackTrace();
		}
		
		return status;
	}
	
	/**
	 * Returns the view inflated by the last successful displayCustInfo, or null before the first
	 * one.
	 */
	public View getView()
	{
		return vCustInfo;
	}
	
	/**
	 * Closes whichever section is open and clears iSection, so the next displayCustInfo for the
	 * same button opens and re-inflates it instead of toggling it shut.
	 */
	public void hideCurDisplayCustInfo()
	{
		Button btnPrevious = (Button) act.findViewById(iSection);
		if(llCustInfo != null)
		{
			llCustInfo.setVisibility(View.GONE);
			
			if(btnPrevious != null)
			{
				btnPrevious.setCompoundDrawables(null, null,sdRight.getDrawable(), null);
			}
		}
		
		iSection = 0;
	}

	/**
	 * Builds a separate set of new-customer lists that does not touch the main transaction lists.
	 * It offers only DETAILING, MARKET SURVEY and FIELD ACTIVITIES, in that order. Returns false
	 * when all three are locked or a read throws.
	 */
	public boolean constructNewCustTxnAccessCode() {
		boolean status = true;
		strNewCustAccessCode.clear();
		strNewCustAccess.clear();
		strNewCustAccessTxt.clear();

		try
		{
			SETTING.SFMS_LOCK = ("1".equals(cls_variable.retrieveSetupSettingValue("sfms_lock"))) ? true : false;
			SETTING.MSS_LOCK = ("1".equals(cls_variable.retrieveSetupSettingValue("mss_lock"))) ? true : false;
			SETTING.DET_LOCK = ("1".equals(cls_variable.retrieveSetupSettingValue("det_lock"))) ? true : false;

			if(!(SETTING.DET_LOCK))
			{
				strNewCustAccessCode.add("DETAILING");
				strNewCustAccess.add(ctx.getString(R.string.txn_time_in_det));
				strNewCustAccessTxt.add(ctx.getString(R.string.txn_time_in_det_desc));
			}

			if(!(SETTING.MSS_LOCK))
			{
				strNewCustAccessCode.add("MARKET SURVEY");
				strNewCustAccess.add(ctx.getString(R.string.txn_time_in_mss));
				strNewCustAccessTxt.add(ctx.getString(R.string.txn_time_in_mss_desc));
			}

			if(!(SETTING.SFMS_LOCK))
			{
				strNewCustAccessCode.add("FIELD ACTIVITIES");
				strNewCustAccess.add(ctx.getString(R.string.txn_time_in_fact));
				strNewCustAccessTxt.add(ctx.getString(R.string.txn_time_in_fact_desc));
			}

			if(!strNewCustAccessCode.isEmpty()) {
				status = true;
			} else {
				status = false;
			}
		}
		catch(Exception e)
		{
			status = false;
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Only the code list of this set has a getter; titles and descriptions built alongside it are
	 * kept in private fields.
	 */
	public ArrayList<String> getNewCustTxnAccessCode() {
		return strNewCustAccessCode;
	}
}
