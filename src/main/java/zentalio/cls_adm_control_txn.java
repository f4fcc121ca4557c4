/*
 * Presents an administrator screen, split into three tabs, for switching transaction control
 * settings on and off and editing three text values. On creation it inflates the layout, binds the
 * controls, builds the tabs and then fills every control from settings read through cls_variable.
 * Nothing is written until the save menu item runs SaveRecord. SaveRecord reads the same controls
 * back into one key-to-value map, storing each checkbox as "1" or "0" and each text field as
 * typed, and passes the whole map to the admin database in a single updateSetupTable call. A
 * setting survives a save and reload only if loadSetting and SaveRecord use the same key for the
 * same control.
 */
package zentalio;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import app.EchoPlusApp;

import fenneto.cls_adm_db;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import ep_next.com.R;

import java.util.HashMap;

/**
 * Acts as both the tab container and a dialog click listener. Controls held as fields are bound
 * once in onCreate and used by both loadSetting and SaveRecord. All other controls are looked up
 * again as locals inside each of those two methods, using the same view ids.
 */
public class cls_adm_control_txn extends TabActivity implements
		DialogInterface.OnClickListener {
	/**
	 * Admin database handle taken from the application singleton in onCreate; only SaveRecord uses
	 * it, to write the settings map.
	 */
	private cls_adm_db db;
	/**
	 * Assigned from getTabHost in onCreate before the first newTab call, because newTab adds its
	 * tab specs through this field.
	 */
	protected TabHost tabHost;
	/**
	 * Holds the dlvy_date_no setup value as free text; it is bound from the view id txtDlvyDate,
	 * which lacks the adm_control_txn_ prefix the other controls use.
	 */
	EditText txtDelivery;
	/**
	 * Shows the leave_day setup value and is saved back as whatever text it holds, with no numeric
	 * check.
	 */
	TextView txtBackDays;
	/**
	 * Shows the screen_view setup value and, like txtBackDays, is saved as raw text.
	 */
	TextView txtDefaultView;
	/**
	 * Each checkbox field maps to one lock setting key, for example chkMssMandatory to
	 * mss_mandatory and chkEndVisitReason to txn_visit_reason. It is ticked in loadSetting when
	 * that key reads true and written as 1 or 0 in SaveRecord.
	 */
	CheckBox chkMssMandatory;
	CheckBox chkEndVisitReason;
	CheckBox chkBorrow;
	CheckBox chkUndated;
	CheckBox chkPrdInEng;
	CheckBox chkSlocSelect;
	CheckBox chkAltPrd;
	CheckBox chkOldPrdCode;
	CheckBox chkPullMatrix;
	CheckBox chkMultiPrd;
	CheckBox chkPayTerm;
	CheckBox chkPayTermOnOff;
	/**
	 * Read by SaveRecord under txn_so_first_line_free_goods; loadSetting sets the same view
	 * through a local of the same name.
	 */
	CheckBox chkFirstLineBonus;


	// FOR ALERT DIALOG
	AlertDialog.Builder builder;
	AlertDialog alert;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception from inflating, binding or loading is caught here and shown through
		// cls_dialog.Err with its message. The screen can then stay open with some controls
		// unbound or unfilled.
		try {
			db = EchoPlusApp.getInstance().getAdminDB();
			// The layout must be set before any findViewById call, because lookups done before it
			// return null.
			setContentView(R.layout.frm_adm_control_txn);

			txtBackDays = (TextView) findViewById(R.id.adm_control_txn_txtBackDays);
			txtDefaultView = (TextView) findViewById(R.id.adm_control_txn_txtDefaultView);

			chkMultiPrd = (CheckBox) findViewById(R.id.adm_control_txn_chkMultiPrd);
			chkPullMatrix = (CheckBox) findViewById(R.id.adm_control_txn_chkPullMatrix);
			chkOldPrdCode = (CheckBox) findViewById(R.id.adm_control_txn_chkOldPrdCode);
			chkAltPrd = (CheckBox) findViewById(R.id.adm_control_txn_chkAltPrd);
			chkSlocSelect = (CheckBox) findViewById(R.id.adm_control_txn_chkSlocSelect);
			chkPrdInEng = (CheckBox) findViewById(R.id.adm_control_txn_chkPrintPrdInEng);
			chkUndated = (CheckBox) findViewById(R.id.adm_control_txn_chkUndatedInv);
			chkBorrow = (CheckBox) findViewById(R.id.adm_control_txn_chkBorrowOrd);

			chkMssMandatory = (CheckBox) findViewById(R.id.adm_control_txn_chkMssMandatory);

			chkPayTerm = (CheckBox) findViewById(R.id.adm_control_txn_chkPayTerm);
			chkPayTermOnOff= (CheckBox) findViewById(R.id.adm_control_txn_chkPayTermOnOff);
			chkEndVisitReason = (CheckBox) findViewById(R.id.adm_control_txn_chkEndVisitReason);
			chkFirstLineBonus = (CheckBox) findViewById(R.id.adm_control_txn_so_first_line_bonus);

			// This is the only control bound by an id outside the adm_control_txn_ naming;
			// SaveRecord reads it for dlvy_date_no.
			txtDelivery = (EditText) findViewById(R.id.txtDlvyDate);
			tabHost = getTabHost();
			// Each tab shows an existing container from the layout, chosen by its id. Adding the
			// tabs in this order gives them indices 0 to 2, so setCurrentTab(0) opens Txn Control.
			newTab("Txn Control", null, R.id.adm_control_txn_tab1);
			newTab("Order Management", null, R.id.adm_control_txn_tab2);
			newTab("Others", null, R.id.adm_control_txn_tab3);
			tabHost.setCurrentTab(0);

			// Runs last because it writes into the field controls bound above, which must already
			// be assigned.
			loadSetting();

		} catch (Exception ex) {
			// Only the exception message is shown, so an exception with a null message gives a
			// dialog with no detail.
			cls_dialog.Err(this, ex.getMessage());
		}

	}

	/**
	 * Copies stored settings into the controls. It only ever calls setChecked(true) and never
	 * false, so a checkbox keeps its layout state unless its key reads true. Calling it again
	 * after a user unchecks boxes would not restore stored false values. Each text field is set to
	 * the stored text, or to an empty string when the stored value is empty.
	 */
	public void loadSetting() {
		// DRC/Delv
		CheckBox chkIfcCancel = (CheckBox) findViewById(R.id.adm_control_txn_ifc_chkcancel);
		CheckBox chkIfcEdit = (CheckBox) findViewById(R.id.adm_control_txn_ifc_chkedit);

		// Item Replacement
		CheckBox chkSordCancel = (CheckBox) findViewById(R.id.adm_control_txn_sord_chkcancel);
		CheckBox chkSordEdit = (CheckBox) findViewById(R.id.adm_control_txn_sord_chkedit);

		// Payment Collection
		CheckBox chkPcollCancel = (CheckBox) findViewById(R.id.adm_control_txn_pcoll_chkcancel);
		CheckBox chkPcollEdit = (CheckBox) findViewById(R.id.adm_control_txn_pcoll_chkedit);

		// Goods Return
		CheckBox chkGrtnCancel = (CheckBox) findViewById(R.id.adm_control_txn_grtn_chkcancel);
		CheckBox chkGrtnEdit = (CheckBox) findViewById(R.id.adm_control_txn_grtn_chkedit);

		// Field Market Share
		CheckBox chkMssCancel = (CheckBox) findViewById(R.id.adm_control_txn_mss_chkcancel);
		CheckBox chkMssEdit = (CheckBox) findViewById(R.id.adm_control_txn_mss_chkedit);

		// SFMS
		CheckBox chkFactCancel = (CheckBox) findViewById(R.id.adm_control_txn_fact_chkcancel);
		CheckBox chkFactEdit = (CheckBox) findViewById(R.id.adm_control_txn_fact_chkedit);

		// Debit Note
		CheckBox chkDnCancel = (CheckBox) findViewById(R.id.adm_control_txn_dn_chkcancel);
		CheckBox chkDnEdit = (CheckBox) findViewById(R.id.adm_control_txn_dn_chkedit);

		// Sample Order
		CheckBox chkSmplCancel = (CheckBox) findViewById(R.id.adm_control_txn_smpl_chkcancel);
		CheckBox chkSmplEdit = (CheckBox) findViewById(R.id.adm_control_txn_smpl_chkedit);

		// OOS Order
		CheckBox chkOOSCancel = (CheckBox) findViewById(R.id.adm_control_txn_oos_chkcancel);
		CheckBox chkOOSEdit = (CheckBox) findViewById(R.id.adm_control_txn_oos_chkedit);

		// Disable Start Day
		CheckBox chkDisable = (CheckBox) findViewById(R.id.adm_control_txn_chkdisable);

		// Reset
		Button btnReset = (Button) findViewById(R.id.adm_control_txn_btnReset);

		// SO Order
		CheckBox chkPriceOverwrite = (CheckBox) findViewById(R.id.adm_control_txn_chkPriceOverwrite);
		// Each SO Order box is paired with one key in the checks further down, and that pairing
		// decides what is loaded and saved, not the variable name. For example, chkDisableSoPrice
		// reads and writes txn_so_unitprice.
		CheckBox chkLineType = (CheckBox) findViewById(R.id.adm_control_txn_chkLineType);
		CheckBox chkSOReturnLink = (CheckBox) findViewById(R.id.adm_control_txn_chkSOReturnLink);
		CheckBox chkDiscount = (CheckBox) findViewById(R.id.adm_control_txn_chkDiscount);
		CheckBox chkHdrDiscount = (CheckBox) findViewById(R.id.adm_control_txn_chkHdrDiscount);
		CheckBox chkOrderAddress = (CheckBox) findViewById(R.id.adm_control_txn_chkOrderAddress);
		CheckBox chkBonusChecking = (CheckBox) findViewById(R.id.adm_control_txn_chkBonusChecking);
		CheckBox chkAltShpping = (CheckBox) findViewById(R.id.adm_control_txn_chkAltShipping);
		CheckBox chkPrdMatrix = (CheckBox) findViewById(R.id.adm_control_txn_chkPrdMatrix);
		CheckBox chkPartialDlvy = (CheckBox) findViewById(R.id.adm_control_txn_chkPartialDlvy);
		CheckBox chkDisableSoPrice = (CheckBox) findViewById(R.id.adm_control_txn_chkDisableSOPrice);
		CheckBox chkCustBlock = (CheckBox) findViewById(R.id.adm_control_txn_chkCustBlock);
		CheckBox chkBounceCheque = (CheckBox) findViewById(R.id.adm_control_txn_chkBounceCheque);
		CheckBox chkDefaultPayterm = (CheckBox) findViewById(R.id.adm_control_txn_chkDefaultPayterm);
		CheckBox chkDelFOC = (CheckBox) findViewById(R.id.adm_control_txn_chkDelFoc);
		CheckBox chkCustomBonus = (CheckBox) findViewById(R.id.adm_control_txn_chkCustomBonus);
		CheckBox chkIFCSO = (CheckBox) findViewById(R.id.adm_control_txn_chkIFCSO);

		// SO Control
		RadioButton rdbPrdStd = (RadioButton) findViewById(R.id.adm_control_txn_rdbPrdStd);
		RadioButton rdbBatchStd = (RadioButton) findViewById(R.id.adm_control_txn_rdbBatchStd);
		// Sales return boxes are driven by txn_ret_pric_ovr, txn_ret_line_type, txn_tra_copy and
		// txn_ref_paymt below.
		CheckBox chkTraPriceOverwrite = (CheckBox) findViewById(R.id.adm_control_txn_chktraPriceOverwrite);
		CheckBox chkTraLlineType = (CheckBox) findViewById(R.id.adm_control_txn_chktraLineType);
		CheckBox chkTraCopy = (CheckBox) findViewById(R.id.adm_control_txn_chktracopy);
		CheckBox chkRefusePayment = (CheckBox) findViewById(R.id.adm_control_txn_chkRefusePayment);
        CheckBox chkMssComment = (CheckBox) findViewById(R.id.adm_control_txn_chkMssComment);
        CheckBox chkFACTSpeciality = (CheckBox) findViewById(R.id.adm_control_txn_chkFACTSpeciality);
		CheckBox chkVisitUpload = (CheckBox) findViewById(R.id.adm_control_txn_chkVisitUpload);

		CheckBox chkViewPropOrdOnly = (CheckBox) findViewById(R.id.adm_control_txn_chkViewPropOrder);

		// The SO delivery and product exception boxes are loaded under the txn_*_prd_exc_check and
		// txn_so_dlvy_check keys. SaveRecord finds them again by the same ids.
		CheckBox chkSODlvyCheck = (CheckBox) findViewById(R.id.adm_control_txn_chk_so_dlvy);
		CheckBox chkIfcExcCheck = (CheckBox) findViewById(R.id.adm_control_txn_ifc_so_exc);
		CheckBox chkSOExcCheck = (CheckBox) findViewById(R.id.adm_control_txn_chk_so_exc);
		CheckBox chkGrtExcCheck = (CheckBox) findViewById(R.id.adm_control_txn_grt_so_exc);
		CheckBox chkOosExcCheck = (CheckBox) findViewById(R.id.adm_control_txn_oos_so_exc);
		// Shadows the chkFirstLineBonus field but resolves the same view id, so both names refer
		// to the same checkbox.
		CheckBox chkFirstLineBonus = (CheckBox) findViewById(R.id.adm_control_txn_so_first_line_bonus);
		CheckBox chkMultiLineDiscCheck = (CheckBox) findViewById(R.id.adm_control_txn_so_multi_line_discount);
		CheckBox barcondeInputCheck = (CheckBox) findViewById(R.id.adm_control_txn_so_barcode);
		CheckBox futurePricingCheck = (CheckBox) findViewById(R.id.adm_control_txn_so_future_pricing);


		// Each check reads one lock setting as a boolean and ticks the matching box when it is
		// true. A false result leaves the box as the layout set it.
		if (cls_variable.retrieveLockSetting("propose_view_only"))
		{
			chkViewPropOrdOnly.setChecked(true);
		}
		if (cls_variable.retrieveLockSetting("txn_so_dlvy_check"))
		{
			chkSODlvyCheck.setChecked(true);
		}
		if (cls_variable.retrieveLockSetting("txn_ifc_prd_exc_check"))
		{
			chkIfcExcCheck.setChecked(true);
		}
		if (cls_variable.retrieveLockSetting("txn_grt_prd_exc_check"))
		{
			chkGrtExcCheck.setChecked(true);
		}
		if (cls_variable.retrieveLockSetting("txn_oos_prd_exc_check"))
		{
			chkOosExcCheck.setChecked(true);
		}
		if (cls_variable.retrieveLockSetting("txn_so_prd_exc_check"))
		{
			chkSOExcCheck.setChecked(true);
		}
		if (cls_variable.retrieveLockSetting("txn_so_first_line_free_goods"))
		{
			chkFirstLineBonus.setChecked(true);
		}
		if (cls_variable.retrieveLockSetting("multi_line_disc"))
		{
			chkMultiLineDiscCheck.setChecked(true);
		}
		if (cls_variable.retrieveLockSetting("txn_so_barcode"))
		{
			barcondeInputCheck.setChecked(true);
		}
		if (cls_variable.retrieveLockSetting("txn_so_future_pricing"))
		{
			futurePricingCheck.setChecked(true);
		}

		// Cancel and edit permissions come in pairs, one pair per transaction type, for example
		// txn_drc_cancel and txn_drc_edit for the DRC/Delv boxes.
		if (cls_variable.retrieveLockSetting("txn_drc_cancel"))
			chkIfcCancel.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_drc_edit"))
			chkIfcEdit.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_so_cancel"))
			chkSordCancel.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_so_edit"))
			chkSordEdit.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_coll_cancel"))
			chkPcollCancel.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_coll_edit"))
			chkPcollEdit.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_ret_cancel"))
			chkGrtnCancel.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_ret_edit"))
			chkGrtnEdit.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_mss_cancel"))
			chkMssCancel.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_mss_edit"))
			chkMssEdit.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_sfms_cancel"))
			chkFactCancel.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_sfms_edit"))
			chkFactEdit.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_dn_cancel"))
			chkDnCancel.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_dn_edit"))
			chkDnEdit.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_smpl_cancel"))
			chkSmplCancel.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_smpl_edit"))
			chkSmplEdit.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_oos_cancel"))
			chkOOSCancel.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_oos_edit"))
			chkOOSEdit.setChecked(true);

		// disable_start_day is a single box with no edit counterpart, saved under the same key in
		// SaveRecord.
		if (cls_variable.retrieveLockSetting("disable_start_day"))
			chkDisable.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_so_price_ovr"))
			chkPriceOverwrite.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_so_line_type"))
			chkLineType.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_so_ret_link"))
			chkSOReturnLink.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_so_disc"))
			chkDiscount.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_so_hdr_disc"))
			chkHdrDiscount.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_so_bonuscheck"))
			chkBonusChecking.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_so_altship"))
			chkAltShpping.setChecked(true);

		if (cls_variable.retrieveLockSetting("prd_matrix"))
			chkPrdMatrix.setChecked(true);

		if (cls_variable.retrieveLockSetting("partial_dlvy"))
			chkPartialDlvy.setChecked(true);

		// The key txn_so_unitprice feeds chkDisableSoPrice; SaveRecord writes that box back under
		// the same key.
		if (cls_variable.retrieveLockSetting("txn_so_unitprice"))
			chkDisableSoPrice.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_ord_add"))
			chkOrderAddress.setChecked(true);

		if (cls_variable.retrieveLockSetting("cust_block_flag"))
			chkCustBlock.setChecked(true);

		if (cls_variable.retrieveLockSetting("cheque_bounce_flag"))
			chkBounceCheque.setChecked(true);

		if (cls_variable.retrieveLockSetting("default_payterm_flag"))
			chkDefaultPayterm.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_so_delete_foc"))
			chkDelFOC.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_so_custom_bonus"))
			chkCustomBonus.setChecked(true);

		// txn_drc_so_check feeds chkIFCSO, a box declared among the SO Order controls.
		if (cls_variable.retrieveLockSetting("txn_drc_so_check"))
			chkIFCSO.setChecked(true);

		// for sales return
		if (cls_variable.retrieveLockSetting("txn_ret_pric_ovr"))
			chkTraPriceOverwrite.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_ret_line_type"))
			chkTraLlineType.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_tra_copy"))
			chkTraCopy.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_ref_paymt"))
			chkRefusePayment.setChecked(true);

        // These two keys feed boxes declared in the SO Control block, not the Field Market Share
        // or SFMS pairs above.
        if (cls_variable.retrieveLockSetting("sfms_speciality"))
            chkFACTSpeciality.setChecked(true);

        if (cls_variable.retrieveLockSetting("mss_comment_flag"))
            chkMssComment.setChecked(true);

		// From here the code uses field controls bound in onCreate rather than locals, so onCreate
		// must have assigned them before this method runs.
		if (cls_variable.retrieveLockSetting("txn_so_multi_prd"))
			chkMultiPrd.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_so_pull_matrix"))
			chkPullMatrix.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_so_old_prd_code"))
			chkOldPrdCode.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_so_alt_prd"))
			chkAltPrd.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_so_sloc"))
			chkSlocSelect.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_so_print_prd_eng"))
			chkPrdInEng.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_so_undated_inv"))
			chkUndated.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_so_borrow_ind"))
			chkBorrow.setChecked(true);

		// so_pay_term and txn_so_pay_term are separate keys feeding two different boxes,
		// chkPayTerm and chkPayTermOnOff, and are saved separately.
		if (cls_variable.retrieveLockSetting("so_pay_term"))
			chkPayTerm.setChecked(true);

		if (cls_variable.retrieveLockSetting("txn_so_pay_term"))
			chkPayTermOnOff.setChecked(true);

		// Either branch leaves the field showing the stored value. An empty stored string gives an
		// empty field; anything else is copied in as is, so a stored "3" shows as 3. The non-empty
		// case fetches the value a second time.
		if (cls_variable.retrieveSetupSettingValue("dlvy_date_no").equals(""))
			txtDelivery.setText("");
		else
			txtDelivery.setText(cls_variable
					.retrieveSetupSettingValue("dlvy_date_no"));

		if (cls_variable.retrieveLockSetting("mss_mandatory"))
			chkMssMandatory.setChecked(true);

		if (cls_variable.retrieveLockSetting("visit_upload"))
			chkVisitUpload.setChecked(true);

		// Same pattern as dlvy_date_no, applied to leave_day and txtBackDays.
		if (cls_variable.retrieveSetupSettingValue("leave_day").equals(""))
			txtBackDays.setText("");
		else
			txtBackDays.setText(cls_variable
					.retrieveSetupSettingValue("leave_day"));

		// Same pattern again, applied to screen_view and txtDefaultView.
		if (cls_variable.retrieveSetupSettingValue("screen_view").equals(""))
			txtDefaultView.setText("");
		else
			txtDefaultView.setText(cls_variable
					.retrieveSetupSettingValue("screen_view"));

		if (cls_variable.retrieveLockSetting("txn_visit_reason"))
			chkEndVisitReason.setChecked(true);

	}

	/**
	 * Adds one tab whose tag and indicator text are both the label, with an optional icon, and
	 * whose content is an existing view found by id. All three callers pass a null icon. It
	 * requires tabHost to be assigned first.
	 */
	protected void newTab(String label, Drawable drawable, int id) {
		TabHost.TabSpec spec = tabHost.newTabSpec(label);
		spec.setIndicator(label, drawable);
		spec.setContent(id);
		tabHost.addTab(spec);
	}

	/**
	 * Inflates adm_menu, which supplies the menu, save and other item ids handled in
	 * onOptionsItemSelected. Returning true lets the menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.adm_menu, menu);
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Adds no items of its own, so only what the superclass contributes appears.
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu info and item id are read, but the result always comes from the superclass, so
		// no context item gets its own handling here.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int id = item.getItemId();

		return super.onContextItemSelected(item);
	}

	/**
	 * Dispatches the options menu by item id. Returning true marks an item as handled, and any
	 * other id falls through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Closes the screen without calling SaveRecord, so unsaved edits to the controls are
			// discarded.
			finish();
			return true;

		case R.id.adm_menu:
			// Hands control to cls_adm_main.loadMenu with this activity and true, again without
			// saving.
			cls_adm_main.loadMenu(this, true);
			return true;
		case R.id.adm_save:
			// The only path that writes settings: the controls' current states are collected and
			// stored.
			SaveRecord();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Rebuilds the full settings map from the current controls and writes it in one call, so every
	 * key listed here is written each time, not only those that changed. Controls that are not
	 * fields are found again by id, giving the same views loadSetting filled. An info dialog
	 * follows success and an error dialog follows failure.
	 */
	private void SaveRecord() {
		// DRC/Delv
		CheckBox chkIfcCancel = (CheckBox) findViewById(R.id.adm_control_txn_ifc_chkcancel);
		CheckBox chkIfcEdit = (CheckBox) findViewById(R.id.adm_control_txn_ifc_chkedit);

		// Item Replacement
		CheckBox chkSordCancel = (CheckBox) findViewById(R.id.adm_control_txn_sord_chkcancel);
		CheckBox chkSordEdit = (CheckBox) findViewById(R.id.adm_control_txn_sord_chkedit);

		// Payment Collection
		CheckBox chkPcollCancel = (CheckBox) findViewById(R.id.adm_control_txn_pcoll_chkcancel);
		CheckBox chkPcollEdit = (CheckBox) findViewById(R.id.adm_control_txn_pcoll_chkedit);

		// Goods Return
		CheckBox chkGrtnCancel = (CheckBox) findViewById(R.id.adm_control_txn_grtn_chkcancel);
		CheckBox chkGrtnEdit = (CheckBox) findViewById(R.id.adm_control_txn_grtn_chkedit);

		// Field Market Share
		CheckBox chkMssCancel = (CheckBox) findViewById(R.id.adm_control_txn_mss_chkcancel);
		CheckBox chkMssEdit = (CheckBox) findViewById(R.id.adm_control_txn_mss_chkedit);

		// SFMS
		CheckBox chkFactCancel = (CheckBox) findViewById(R.id.adm_control_txn_fact_chkcancel);
		CheckBox chkFactEdit = (CheckBox) findViewById(R.id.adm_control_txn_fact_chkedit);

		// Debit Note
		CheckBox chkDnCancel = (CheckBox) findViewById(R.id.adm_control_txn_dn_chkcancel);
		CheckBox chkDnEdit = (CheckBox) findViewById(R.id.adm_control_txn_dn_chkedit);

		// Sample Order
		CheckBox chkSmplCancel = (CheckBox) findViewById(R.id.adm_control_txn_smpl_chkcancel);
		CheckBox chkSmplEdit = (CheckBox) findViewById(R.id.adm_control_txn_smpl_chkedit);

		// OOS Order
		CheckBox chkOOSCancel = (CheckBox) findViewById(R.id.adm_control_txn_oos_chkcancel);
		CheckBox chkOOSEdit = (CheckBox) findViewById(R.id.adm_control_txn_oos_chkedit);

		// Disable Start Day
		CheckBox chkDisable = (CheckBox) findViewById(R.id.adm_control_txn_chkdisable);

		// Reset
		Button btnReset = (Button) findViewById(R.id.adm_control_txn_btnReset);

		// SO Order
		CheckBox chkPriceOverwrite = (CheckBox) findViewById(R.id.adm_control_txn_chkPriceOverwrite);
		CheckBox chkLineType = (CheckBox) findViewById(R.id.adm_control_txn_chkLineType);
		CheckBox chkSOReturnLink = (CheckBox) findViewById(R.id.adm_control_txn_chkSOReturnLink);
		CheckBox chkDiscount = (CheckBox) findViewById(R.id.adm_control_txn_chkDiscount);
		CheckBox chkHdrDiscount = (CheckBox) findViewById(R.id.adm_control_txn_chkHdrDiscount);
		CheckBox chkOrderAddress = (CheckBox) findViewById(R.id.adm_control_txn_chkOrderAddress);
		CheckBox chkBonusChecking = (CheckBox) findViewById(R.id.adm_control_txn_chkBonusChecking);
		CheckBox chkAltShpping = (CheckBox) findViewById(R.id.adm_control_txn_chkAltShipping);
		CheckBox chkPrdMatrix = (CheckBox) findViewById(R.id.adm_control_txn_chkPrdMatrix);
		CheckBox chkPartialDlvy = (CheckBox) findViewById(R.id.adm_control_txn_chkPartialDlvy);
		CheckBox chkDisableSoPrice = (CheckBox) findViewById(R.id.adm_control_txn_chkDisableSOPrice);
		CheckBox chkCustBlock = (CheckBox) findViewById(R.id.adm_control_txn_chkCustBlock);
		CheckBox chkBounceCheque = (CheckBox) findViewById(R.id.adm_control_txn_chkBounceCheque);
		CheckBox chkDefaultPayterm = (CheckBox) findViewById(R.id.adm_control_txn_chkDefaultPayterm);
		CheckBox chkDelFOC = (CheckBox) findViewById(R.id.adm_control_txn_chkDelFoc);

		// SO Control
		RadioButton rdbPrdStd = (RadioButton) findViewById(R.id.adm_control_txn_rdbPrdStd);
		RadioButton rdbBatchStd = (RadioButton) findViewById(R.id.adm_control_txn_rdbBatchStd);

		// for sales return
		CheckBox chkTraPriceOverwrite = (CheckBox) findViewById(R.id.adm_control_txn_chktraPriceOverwrite);
		CheckBox chkTraLlineType = (CheckBox) findViewById(R.id.adm_control_txn_chktraLineType);
		CheckBox chkTraCopy = (CheckBox) findViewById(R.id.adm_control_txn_chktracopy);
		CheckBox chkRefusePayment = (CheckBox) findViewById(R.id.adm_control_txn_chkRefusePayment);
        CheckBox chkMssComment = (CheckBox) findViewById(R.id.adm_control_txn_chkMssComment);

        CheckBox chkFACTSpeciality = (CheckBox) findViewById(R.id.adm_control_txn_chkFACTSpeciality);
        CheckBox chkVisitUpload = (CheckBox) findViewById(R.id.adm_control_txn_chkVisitUpload);

		// These boxes are found here under names that can differ from loadSetting's, for example
		// chkSODlvy here and chkSODlvyCheck there, but they use the same view ids.
		CheckBox chkCustomBonus = (CheckBox) findViewById(R.id.adm_control_txn_chkCustomBonus);
		CheckBox chkIFCSO = (CheckBox) findViewById(R.id.adm_control_txn_chkIFCSO);
		CheckBox chkSODlvy = (CheckBox) findViewById(R.id.adm_control_txn_chk_so_dlvy);
		CheckBox chkIfcExcCheck = (CheckBox) findViewById(R.id.adm_control_txn_ifc_so_exc);
		CheckBox chkSOExcCheck = (CheckBox) findViewById(R.id.adm_control_txn_chk_so_exc);
		CheckBox chkGrtExcCheck = (CheckBox) findViewById(R.id.adm_control_txn_grt_so_exc);
		CheckBox chkOosExcCheck = (CheckBox) findViewById(R.id.adm_control_txn_oos_so_exc);
		CheckBox chkViewPropOrdOnly = (CheckBox) findViewById(R.id.adm_control_txn_chkViewPropOrder);
		CheckBox chkMultiLineDsicCheck = (CheckBox) findViewById(R.id.adm_control_txn_so_multi_line_discount);
		CheckBox barcodeInputCheck = (CheckBox) findViewById(R.id.adm_control_txn_so_barcode);
		CheckBox futurePricingCheck = (CheckBox) findViewById(R.id.adm_control_txn_so_future_pricing);

		// Keys mirror those read in loadSetting; a key added to only one method will either never
		// display or never save. Checkbox values are stored as text: checked gives setValue(true)
		// = 1, then String.valueOf gives "1", and unchecked gives "0".
		HashMap<String, String> mapSetup = new HashMap<String, String>();
		mapSetup.put("propose_view_only",
				String.valueOf(setValue(chkViewPropOrdOnly.isChecked())));
		mapSetup.put("txn_ifc_prd_exc_check",
				String.valueOf(setValue(chkIfcExcCheck.isChecked())));
		mapSetup.put("txn_so_prd_exc_check",
				String.valueOf(setValue(chkSOExcCheck.isChecked())));
		mapSetup.put("txn_grt_prd_exc_check",
				String.valueOf(setValue(chkGrtExcCheck.isChecked())));
		mapSetup.put("txn_oos_prd_exc_check",
				String.valueOf(setValue(chkOosExcCheck.isChecked())));
		// Reads the chkFirstLineBonus field bound in onCreate, the same view that loadSetting
		// ticks through its local.
		mapSetup.put("txn_so_first_line_free_goods",
				String.valueOf(setValue(chkFirstLineBonus.isChecked())));
		mapSetup.put("txn_drc_cancel",
				String.valueOf(setValue(chkIfcCancel.isChecked())));
		mapSetup.put("txn_drc_edit",
				String.valueOf(setValue(chkIfcEdit.isChecked())));
		mapSetup.put("txn_so_cancel",
				String.valueOf(setValue(chkSordCancel.isChecked())));
		mapSetup.put("txn_so_edit",
				String.valueOf(setValue(chkSordEdit.isChecked())));
		mapSetup.put("txn_coll_cancel",
				String.valueOf(setValue(chkPcollCancel.isChecked())));
		mapSetup.put("txn_coll_edit",
				String.valueOf(setValue(chkPcollEdit.isChecked())));
		mapSetup.put("txn_ret_cancel",
				String.valueOf(setValue(chkGrtnCancel.isChecked())));
		mapSetup.put("txn_ret_edit",
				String.valueOf(setValue(chkGrtnEdit.isChecked())));
		mapSetup.put("txn_mss_cancel",
				String.valueOf(setValue(chkMssCancel.isChecked())));
		mapSetup.put("txn_mss_edit",
				String.valueOf(setValue(chkMssEdit.isChecked())));
		mapSetup.put("txn_sfms_cancel",
				String.valueOf(setValue(chkFactCancel.isChecked())));
		mapSetup.put("txn_sfms_edit",
				String.valueOf(setValue(chkFactEdit.isChecked())));
		mapSetup.put("txn_dn_cancel",
				String.valueOf(setValue(chkDnCancel.isChecked())));
		mapSetup.put("txn_dn_edit",
				String.valueOf(setValue(chkDnEdit.isChecked())));
		mapSetup.put("txn_smpl_cancel",
				String.valueOf(setValue(chkSmplCancel.isChecked())));
		mapSetup.put("txn_smpl_edit",
				String.valueOf(setValue(chkSmplEdit.isChecked())));
		mapSetup.put("txn_oos_cancel",
				String.valueOf(setValue(chkOOSCancel.isChecked())));
		mapSetup.put("txn_oos_edit",
				String.valueOf(setValue(chkOOSEdit.isChecked())));
		mapSetup.put("disable_start_day",
				String.valueOf(setValue(chkDisable.isChecked())));
		mapSetup.put("txn_so_price_ovr",
				String.valueOf(setValue(chkPriceOverwrite.isChecked())));
		mapSetup.put("txn_so_line_type",
				String.valueOf(setValue(chkLineType.isChecked())));
		mapSetup.put("txn_so_ret_link",
				String.valueOf(setValue(chkSOReturnLink.isChecked())));
		mapSetup.put("txn_so_disc",
				String.valueOf(setValue(chkDiscount.isChecked())));
		mapSetup.put("txn_so_hdr_disc",
				String.valueOf(setValue(chkHdrDiscount.isChecked())));
		mapSetup.put("txn_ord_add",
				String.valueOf(setValue(chkOrderAddress.isChecked())));
		mapSetup.put("txn_so_bonuscheck",
				String.valueOf(setValue(chkBonusChecking.isChecked())));
		mapSetup.put("txn_so_altship",
				String.valueOf(setValue(chkAltShpping.isChecked())));
		mapSetup.put("prd_matrix",
				String.valueOf(setValue(chkPrdMatrix.isChecked())));
		mapSetup.put("txn_so_custom_bonus",
				String.valueOf(setValue(chkCustomBonus.isChecked())));
		mapSetup.put("txn_drc_so_check",
				String.valueOf(setValue(chkIFCSO.isChecked())));
		// Saved under txn_so_dlvy_check, the key loadSetting reads into the same box.
		mapSetup.put("txn_so_dlvy_check",
				String.valueOf(setValue(chkSODlvy.isChecked())));
		mapSetup.put("partial_dlvy",
				String.valueOf(setValue(chkPartialDlvy.isChecked())));
		mapSetup.put("txn_so_unitprice",
				String.valueOf(setValue(chkDisableSoPrice.isChecked())));
		mapSetup.put("cust_block_flag",
				String.valueOf(setValue(chkCustBlock.isChecked())));
		mapSetup.put("cheque_bounce_flag",
				String.valueOf(setValue(chkBounceCheque.isChecked())));
		mapSetup.put("default_payterm_flag",
				String.valueOf(setValue(chkDefaultPayterm.isChecked())));
		mapSetup.put("txn_so_delete_foc",
				String.valueOf(setValue(chkDelFOC.isChecked())));
		mapSetup.put("txn_ret_pric_ovr",
				String.valueOf(setValue(chkTraPriceOverwrite.isChecked())));
		mapSetup.put("txn_ret_line_type",
				String.valueOf(setValue(chkTraLlineType.isChecked())));
		mapSetup.put("txn_tra_copy",
				String.valueOf(setValue(chkTraCopy.isChecked())));
		mapSetup.put("txn_ref_paymt",
				String.valueOf(setValue(chkRefusePayment.isChecked())));
		mapSetup.put("mss_comment_flag",
				String.valueOf(setValue(chkMssComment.isChecked())));
		mapSetup.put("sfms_speciality",
				String.valueOf(setValue(chkFACTSpeciality.isChecked())));

		// From here the code reads field controls bound in onCreate, matching the keys loadSetting
		// reads into those fields.
		mapSetup.put("txn_so_multi_prd",
				String.valueOf(setValue(chkMultiPrd.isChecked())));
		mapSetup.put("txn_so_pull_matrix",
				String.valueOf(setValue(chkPullMatrix.isChecked())));
		mapSetup.put("txn_so_old_prd_code",
				String.valueOf(setValue(chkOldPrdCode.isChecked())));
		mapSetup.put("txn_so_alt_prd",
				String.valueOf(setValue(chkAltPrd.isChecked())));
		mapSetup.put("txn_so_sloc",
				String.valueOf(setValue(chkSlocSelect.isChecked())));
		mapSetup.put("txn_so_print_prd_eng",
				String.valueOf(setValue(chkPrdInEng.isChecked())));
		mapSetup.put("txn_so_undated_inv",
				String.valueOf(setValue(chkUndated.isChecked())));
		mapSetup.put("txn_so_borrow_ind",
				String.valueOf(setValue(chkBorrow.isChecked())));
		mapSetup.put("so_pay_term",
				String.valueOf(setValue(chkPayTerm.isChecked())));
		mapSetup.put("txn_so_pay_term",
				String.valueOf(setValue(chkPayTermOnOff.isChecked())));

		// Text is stored exactly as typed, with no trimming or number check. An empty field saves
		// an empty string, which loadSetting shows back as an empty field.
		mapSetup.put("dlvy_date_no", txtDelivery.getText().toString());


		mapSetup.put("mss_mandatory",
				String.valueOf(setValue(chkMssMandatory.isChecked())));
		mapSetup.put("visit_upload",
				String.valueOf(setValue(chkVisitUpload.isChecked())));
		// leave_day and screen_view are likewise stored as raw text from their TextViews.
		mapSetup.put("leave_day", txtBackDays.getText().toString());
		mapSetup.put("screen_view", txtDefaultView.getText().toString());
		mapSetup.put("txn_visit_reason",
				String.valueOf(setValue(chkEndVisitReason.isChecked())));
		mapSetup.put("multi_line_disc",
				String.valueOf(setValue(chkMultiLineDsicCheck.isChecked())));
		mapSetup.put("txn_so_barcode",
				String.valueOf(setValue(barcodeInputCheck.isChecked())));
		mapSetup.put("txn_so_future_pricing",
				String.valueOf(setValue(futurePricingCheck.isChecked())));

		// updateSetupTable receives the whole map and reports success as a boolean, and only that
		// result decides which dialog appears. The controls keep their current states either way.
		if (db.updateSetupTable(mapSetup)) {
			cls_dialog.Info(this, getString(R.string.strRecordHasBeenSave));
		} else
			cls_dialog.Err(this, getString(R.string.strRecordHasError));

	}

	/**
	 * Converts a checkbox state to the 1/0 form that SaveRecord stores: true gives 1 and false
	 * gives 0. isChecked returns a primitive, which is boxed into the Boolean parameter and
	 * unboxed again by the if.
	 */
	private int setValue(Boolean isChecked) {
		int nValue = 0;
		if (isChecked)
			nValue = 1;
		return nValue;
	}

	/**
	 * Required because the class implements DialogInterface.OnClickListener; the body is empty, so
	 * a dialog click routed here has no effect.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
