/*
 * Lets the user pick the inv_ind, desc_ind, ord_type and ord_reason codes for a sales order from
 * four spinners and returns the chosen codes to the calling activity. onCreate reads the current
 * codes and txn_status from the intent extras and hides each spinner group whose setup setting is
 * not "1". It then fills each spinner from the same DiscountReason query, using a different
 * category letter for each, and locks all four for some statuses. The ord_reason controls are
 * shown only while "ZKB" is the selected ord_type. Saving puts the selected codes back under the
 * same keys and finishes.
 */
package quavovio;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_db;

import ralnoria.cls_txn_so;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

public class cls_so_rmks extends EPActivityBase implements
		AdapterView.OnItemSelectedListener {
	/**
	 * Each Load method replaces this with a new connection and closes it in its finally block, so
	 * no connection stays open between loads.
	 */
	private cls_db DB;
	protected ArrayAdapter<Object> adapterInvInd, adapterDescInd,
			adapterOrdType, adapterOrdReason;
	/**
	 * Codes handed in by the caller; the Load methods use them to preselect spinner rows, and
	 * strTxnStatus decides in SetupControls whether the spinners stay editable.
	 */
	private String strInvInd = null, strDescInd = null, strOrdType = null,
			strOrdReason = null, strTxnStatus = null;

	/**
	 * Backing lists for the adapters, rebuilt from the cursor every time a Load method runs.
	 */
	private List<Object> mObjectInvInd = null, mObjectDescInd = null,
			mObjectOrdType = null, mObjectOrdReason = null;
	protected Spinner spnInvInd = null, spnDescInd = null, spnOrdType = null,
			spnOrdReason = null;

	protected TextView txtOrderReason = null, txtInvInd = null,
			txtDescInd = null, txtOrderType = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frm_txn_so_rmks);

		try {

			Intent myLocalIntent = getIntent();
			Bundle myBundle = myLocalIntent.getExtras();

			if (myBundle != null) {
				strInvInd = myBundle.getString("inv_ind");
				strDescInd = myBundle.getString("desc_ind");
				strOrdType = myBundle.getString("ord_type");
				strOrdReason = myBundle.getString("ord_reason");
				strTxnStatus = myBundle.getString("txn_status");
			}

			txtInvInd = (TextView) findViewById(R.id.txn_so_rmks_inv_ind);
			spnInvInd = (Spinner) findViewById(R.id.txn_so_rmks_spn_inv_ind);

			txtDescInd = (TextView) findViewById(R.id.txn_so_rmks_desc_ind);
			spnDescInd = (Spinner) findViewById(R.id.txn_so_rmks_spn_desc_ind);

			txtOrderType = (TextView) findViewById(R.id.txn_so_rmks_ord_type);
			spnOrdType = (Spinner) findViewById(R.id.txn_so_rmks_spn_ord_type);
			// Only the ord_type spinner gets the listener, so its selection alone controls whether
			// the ord_reason controls are visible.
			spnOrdType.setOnItemSelectedListener(this);

			spnOrdReason = (Spinner) findViewById(R.id.txn_so_rmks_spn_ord_reason);
			txtOrderReason = (TextView) findViewById(R.id.txn_so_rmks_ord_reason);

			// A group is hidden unless its setting is exactly "1"; INVISIBLE keeps the layout
			// space, unlike the GONE used in onItemSelected.
			if (!cls_variable.retrieveSetupSettingValue("txn_so_borrow_ind")
					.equals("1")) {
				txtOrderType.setVisibility(View.INVISIBLE);
				spnOrdType.setVisibility(View.INVISIBLE);
				txtOrderReason.setVisibility(View.INVISIBLE);
				spnOrdReason.setVisibility(View.INVISIBLE);
			}

			if (!cls_variable.retrieveSetupSettingValue("txn_so_undated_inv")
					.equals("1")) {
				txtInvInd.setVisibility(View.INVISIBLE);
				spnInvInd.setVisibility(View.INVISIBLE);
			}

			if (!cls_variable.retrieveSetupSettingValue("txn_so_print_prd_eng")
					.equals("1")) {
				txtDescInd.setVisibility(View.INVISIBLE);
				spnDescInd.setVisibility(View.INVISIBLE);
			}

			// An empty incoming ord_type falls back to "ZOR", so LoadOrdType preselects that row
			// if the query returns it.
			if (strOrdType.equals("")) {
				strOrdType = "ZOR";
			}

			// These must come after the findViewById calls and the bundle read, because they fill
			// the spinners found above and match against the str* codes. SetupControls runs last
			// so it disables spinners that already have their adapters.
			LoadInvInd();
			LoadDescnd();
			LoadOrdType();
			LoadOrdReason();

			SetupControls();

		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_so_rmks.onCreate:" + ex.getMessage());
		}

	}

	/**
	 * All four spinners are disabled when the status is P, S, C or X. Each matches call needs the
	 * whole string to equal the letter, so "PX" would leave them enabled, as would any other
	 * status.
	 */
	public void SetupControls() throws Exception {
		if (strTxnStatus.matches("P") || strTxnStatus.matches("S")
				|| strTxnStatus.matches("C") || strTxnStatus.matches("X")) {
			spnOrdType.setEnabled(false);
			spnOrdReason.setEnabled(false);
			spnDescInd.setEnabled(false);
			spnInvInd.setEnabled(false);
		}
	}

	/**
	 * Writes the code (getValue, cursor column 0) rather than the display text, under the same
	 * keys onCreate reads. A spinner with nothing selected gives "".
	 */
	private void mnuSaveOnClick() {

		Intent mLocalIntent = new Intent();

		Bundle mBundle = new Bundle();
		try {

			if (spnInvInd.getSelectedItem() != null)
				mBundle.putString("inv_ind", ((Object) spnInvInd
						.getSelectedItem()).getValue());
			else
				mBundle.putString("inv_ind", "");

			if (spnDescInd.getSelectedItem() != null)
				mBundle.putString("desc_ind", ((Object) spnDescInd
						.getSelectedItem()).getValue());
			else
				mBundle.putString("desc_ind", "");

			if (spnOrdType.getSelectedItem() != null) {
				mBundle.putString("ord_type", ((Object) spnOrdType
						.getSelectedItem()).getValue());
			} else {
				mBundle.putString("ord_type", "");
			}
			// ord_reason carries a code only when ord_type is "ZKB"; for any other type it is
			// cleared to "".
			if (spnOrdType.getSelectedItem() != null
					&& ((Object) spnOrdType.getSelectedItem()).getValue().equals(
					"ZKB")) {
				// If the reason list is empty, the ord_reason key is left out of the bundle
				// entirely.
				if (!adapterOrdReason.isEmpty()) {
					mBundle.putString("ord_reason", ((Object) spnOrdReason
							.getSelectedItem()).getValue());
				}

			} else {
				mBundle.putString("ord_reason", "");
			}

			mLocalIntent.putExtras(mBundle);
			setResult(RESULT_OK, mLocalIntent);

		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}

		finish();
	}

	private void mnuResetOnClick(View v) {
		finish();
	}

	/**
	 * Loads category "E" rows, with column 1 as the display text and column 0 as the code. The
	 * preselected position is the last row whose code equals strInvInd, or 0 if none does. For
	 * example, codes "A","B" with strInvInd "B" select position 1.
	 */
	private void LoadInvInd() {

		Cursor cur = null;
		try {

			mObjectInvInd = new ArrayList<Object>();
			cls_txn_so objSO = new cls_txn_so();

			DB = new cls_db();
			DB.open();

			cur = objSO.DiscountReason(this, "E", DB);

			cur.moveToFirst();

			int spinnerPosition = 0;
			while (!cur.isAfterLast()) {
				// The text comes first in the constructor, so the spinner shows column 1 through
				// toString while getValue keeps column 0.
				mObjectInvInd.add(new Object(cur.getString(1), cur.getString(0)));
				if (cur.getString(0).equals(strInvInd)) {
					spinnerPosition = cur.getPosition();
				}
				cur.moveToNext();
			}

			adapterInvInd = new ArrayAdapter<Object>(
					this, R.layout.frm_spinner_text, mObjectInvInd);
			adapterInvInd
					.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

			spnInvInd.setAdapter(adapterInvInd);
			spnInvInd.setSelection(spinnerPosition);

		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		} finally {
			if (cur != null) cur.close();
			DB.close();
		}
	}

	/**
	 * Same pattern as LoadInvInd, with category "B" matched against strDescInd.
	 */
	private void LoadDescnd() {

		Cursor cur = null;

		try {

			mObjectDescInd = new ArrayList<Object>();
			cls_txn_so objSO = new cls_txn_so();

			DB = new cls_db();
			DB.open();

			cur = objSO.DiscountReason(this, "B", DB);

			cur.moveToFirst();

			int spinnerPosition = 0;
			while (!cur.isAfterLast()) {
				mObjectDescInd
						.add(new Object(cur.getString(1), cur.getString(0)));
				if (cur.getString(0).equals(strDescInd)) {
					spinnerPosition = cur.getPosition();
				}
				cur.moveToNext();
			}

			adapterDescInd = new ArrayAdapter<Object>(this,
					R.layout.frm_spinner_text, mObjectDescInd);
			adapterDescInd
					.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

			spnDescInd.setAdapter(adapterDescInd);
			spnDescInd.setSelection(spinnerPosition);

		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		} finally {
			if (cur != null) cur.close();
			DB.close();
		}
	}

	/**
	 * Same pattern with category "I", matched against strOrdType, which onCreate has already
	 * defaulted to "ZOR" when it was empty.
	 */
	private void LoadOrdType() {

		Cursor cur = null;

		try {

			mObjectOrdType = new ArrayList<Object>();
			cls_txn_so objSO = new cls_txn_so();

			DB = new cls_db();
			DB.open();

			cur = objSO.DiscountReason(this, "I", DB);

			cur.moveToFirst();

			int spinnerPosition = 0;
			while (!cur.isAfterLast()) {
				mObjectOrdType
						.add(new Object(cur.getString(1), cur.getString(0)));
				if (cur.getString(0).equals(strOrdType)) {
					spinnerPosition = cur.getPosition();
				}
				cur.moveToNext();
			}

			adapterOrdType = new ArrayAdapter<Object>(this,
					R.layout.frm_spinner_text, mObjectOrdType);
			adapterOrdType
					.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

			spnOrdType.setAdapter(adapterOrdType);
			spnOrdType.setSelection(spinnerPosition);

		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		} finally {
			if (cur != null) cur.close();
			DB.close();
		}
	}

	/**
	 * Same pattern with category "J", matched against strOrdReason. The list is loaded even when
	 * the reason controls end up hidden.
	 */
	private void LoadOrdReason() {

		Cursor cur = null;

		try {

			mObjectOrdReason = new ArrayList<Object>();
			cls_txn_so objSO = new cls_txn_so();

			DB = new cls_db();
			DB.open();

			cur = objSO.DiscountReason(this, "J", DB);

			cur.moveToFirst();

			int spinnerPosition = 0;
			while (!cur.isAfterLast()) {
				mObjectOrdReason.add(new Object(cur.getString(1), cur
						.getString(0)));
				if (cur.getString(0).equals(strOrdReason)) {
					spinnerPosition = cur.getPosition();
				}
				cur.moveToNext();
			}

			adapterOrdReason = new ArrayAdapter<Object>(this,
					R.layout.frm_spinner_text, mObjectOrdReason);
			adapterOrdReason
					.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

			spnOrdReason.setAdapter(adapterOrdReason);
			spnOrdReason.setSelection(spinnerPosition);

		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		} finally {
			if (cur != null) cur.close();
			DB.close();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// Only the ord_type spinner is handled. GONE collapses the reason row's space, whereas the
		// setup-setting check in onCreate uses INVISIBLE.
		if (parent == spnOrdType) {
			if (cls_variable.retrieveSetupSettingValue("txn_so_borrow_ind")
					.equals("1")
					&& ((Object) spnOrdType.getSelectedItem()).getValue().equals(
					"ZKB")) {
				spnOrdReason.setVisibility(View.VISIBLE);
				txtOrderReason.setVisibility(View.VISIBLE);
			} else {
				spnOrdReason.setVisibility(View.GONE);
				txtOrderReason.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.txn_so_dtl_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// Going back home finishes without calling setResult. The save case calls finish inside
		// mnuSaveOnClick and then falls through to the superclass.
		case android.R.id.home:
			finish();
			return true;
		case R.id.frm_mnu_so_dtl_save:
			mnuSaveOnClick();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Inside this file this nested class shadows java.lang.Object, so every Object in
	 * List<Object>, ArrayAdapter<Object> and the casts refers to this text/value pair. toString
	 * returns mText, which is what ArrayAdapter displays.
	 */
	public static class Object {

		private String mText;
		private String mValue;

		public Object(String text, String value) {
			mText = text;
			mValue = value;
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

		public void setText(String mText) {
			this.mText = mText;
		}

		@Override
		public String toString() {
			return mText;
		}

	}

}
