/*
 * Edits the list of header discounts for one sales order, held in a cls_datatable that arrives in
 * the "HeaderDisc" intent extra together with a transaction status. Discount codes and reason
 * codes are read from the database into two spinners, and picking a discount code fills the type,
 * condition, value and limit fields. Add checks the entry and appends a row, a tap on a grid row
 * toggles its "*" mark in column I, and Delete removes marked rows after confirmation. Save
 * returns the edited table with RESULT_OK; confirmed back navigation returns RESULT_CANCELED.
 */
package quavovio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;
import dramerio.cls_db;

import ralnoria.cls_txn_so;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

public class cls_so_hdr_disc extends EPActivityBase  implements AdapterView.OnItemSelectedListener{
	protected EditText txtDiscType;
	protected EditText txtDiscCond;
	protected EditText txtDiscValue;
	protected EditText txtDiscLimit;
	protected Spinner spnDiscount;
	protected Spinner spnReason;
	protected ArrayAdapter<Object> adapterDiscount;
	protected ArrayAdapter<Object>  adapterReason;
	private List<Object> mObjectDiscount = null;
	private List<Object> mObjectReason = null;
	private String strTxnStatus = "";
	private cls_datagrid dgSOHdrDisc;
	private cls_topmenu TopMenu;
	private cls_db DB;
	/**
	 * Add compares the current row count against this, so with two rows present a further Add
	 * shows the limit dialog instead of adding.
	 */
	private static final int MAX_DISCOUNT_COUNT=2;
	private cls_datatable dtSOHdrDisc=new cls_datatable();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_txn_so_hdr_disc_new);
		try{
			Intent myLocalIntent=getIntent();
			Bundle myBundle= myLocalIntent.getExtras();
			if(myBundle!=null){
				dtSOHdrDisc=(cls_datatable) myBundle.getSerializable("HeaderDisc");
				strTxnStatus=myBundle.getString("txn_status");
			}

			Configuration config =getResources().getConfiguration();       
			// Normal screens keep scale 1, large uses 1.5 and xlarge 2.0; for example the 250
			// disc_code column becomes 375 on a large screen.
			int size=config.screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK;
			float fscale=1;
			if(size==Configuration.SCREENLAYOUT_SIZE_LARGE){fscale=(float)1.5;}
			if(size==Configuration.SCREENLAYOUT_SIZE_XLARGE){fscale=(float)2.0;}
			dgSOHdrDisc = (cls_datagrid) findViewById(R.id.txn_so_hdr_disc_dg_hdr_disc);
			// Column "I" holds the "*" selection mark that LvOnItemClick toggles and the delete
			// handlers select on.
			dgSOHdrDisc.addColumnStyle(getString(R.string.cls_so_i), "I", (float)20.0 * fscale);
			dgSOHdrDisc.addColumnStyle(getString(R.string.cls_so_disc_code), "disc_code", (float)250.0 * fscale);
			dgSOHdrDisc.addColumnStyle(getString(R.string.cls_so_disc_type), "disc_type", (float)40.0 * fscale);
			dgSOHdrDisc.addColumnStyle(getString(R.string.cls_so_disc_amt), "disc_amt", (float)50.0 * fscale);
			dgSOHdrDisc.addColumnStyle(getString(R.string.cls_so_disc_cond), "disc_cond", (float)60.0 * fscale);
			dgSOHdrDisc.addColumnStyle(getString(R.string.cls_so_reason_code), "reason_code", (float)100.0 * fscale);
			dgSOHdrDisc.addColumnStyle(getString(R.string.cls_so_reason_name), "reason_name", (float)100.0 * fscale);
			dgSOHdrDisc.setDataSource(dtSOHdrDisc);
			dgSOHdrDisc.refresh();
			dgSOHdrDisc.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

					LvOnItemClick(arg0,arg1,arg2,arg3);
				}
			});
			txtDiscType =  (EditText) findViewById(R.id.txn_so_hdr_disc_txt_disc_type);
			txtDiscCond =  (EditText) findViewById(R.id.txn_so_hdr_disc_txt_disc_cond);
			txtDiscValue =  (EditText) findViewById(R.id.txn_so_hdr_disc_txt_disc_value);
			txtDiscLimit =  (EditText) findViewById(R.id.txn_so_hdr_disc_limit_disc_value);
			// Restricts the value field to unsigned decimals with at most two digits after the
			// point.
			MoneyValueFilter filter = new MoneyValueFilter();
			txtDiscValue.setFilters(new MoneyValueFilter[] { filter });
			txtDiscValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Clearing a lone "0" on focus lets the user type a value without first
					// deleting the zero.
					if (hasFocus && "0".equals(txtDiscValue.getText().toString())) {
						txtDiscValue.setText("");
					}
				}
			});
			spnDiscount = (Spinner) findViewById(R.id.txn_so_hdr_disc_ddl_disc_code);
			spnReason = (Spinner) findViewById(R.id.txn_so_hdr_disc_ddl_disc_reason);
			Button addButton = (Button) findViewById(R.id.addDiscount);
			addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mnuAddOnClick();
				}
			});
			Button remButton = (Button) findViewById(R.id.removeDiscount);
			remButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mnuDeleteOnClick();
				}
			});
			// LoadDiscount registers the selection listener and selects the first code, which
			// leads to GetDiscountInfo filling the fields; SetupControls runs last so the
			// disabling applies to the loaded controls.
			LoadDiscount();
			LoadReason();
			SetupControls();
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		catch(Exception ex){
			cls_dialog.Err(cls_so_hdr_disc.this, "cls_so_hdr_disc.onCreate:" + ex.getMessage());
		}
	}
	@Override
	public void onBackPressed(){
		// Yes sets RESULT_CANCELED so the caller gets no table back; Cancel leaves the dialog
		// closed with nothing changed.
		AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(cls_so_hdr_disc.this)
			.setTitle(getString(R.string.cls_so_warning))
			.setMessage(R.string.strConfirmExit)
			.setPositiveButton(getString(R.string.cls_so_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton ){
					setResult(RESULT_CANCELED);
					finish();
				}
			})
			.setNegativeButton(getString(R.string.cls_so_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton){
				}
			})
			.create();
		exitConfirmDialogBox.show();

	}
	/**
	 * The list position is used directly as the table row index; a row whose mark contains "*" is
	 * cleared to "", any other value becomes "*".
	 */
	public void LvOnItemClick(AdapterView<?> arg0, View view,int position, long id) {	
		Integer selected_row = position;
		if (dtSOHdrDisc.getRow(selected_row).get("I").contains("*"))
		{
			dtSOHdrDisc.getRow(selected_row).set("I", "");
		}
		else
		{
			dtSOHdrDisc.getRow(selected_row).set("I", "*");
		}
		dgSOHdrDisc.refresh();
	}
	private void LoadDiscount(){
		Cursor cur=null;
		// failures while closing the cursor or database are reported separately
		try
		{
			try
			{
				mObjectDiscount = new ArrayList<Object>();
				cls_txn_so objSO=new cls_txn_so();
				DB=new cls_db();
				DB.open();
				cur=objSO.HeaderDiscountReason(cls_so_hdr_disc.this, DB);
				cur.moveToFirst();
				while (!cur.isAfterLast ())
				{
					// Each spinner entry takes column 0 as its display text and column 1 as its
					// value.
					Object object = new Object(
							cur.getString(0),
							cur.getString(1));
					mObjectDiscount.add(object);
					cur.moveToNext();
				}
				adapterDiscount = new ArrayAdapter<Object>(cls_so_hdr_disc.this, R.layout.frm_spinner_text, mObjectDiscount);
				adapterDiscount.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
				spnDiscount.setAdapter(adapterDiscount);
				// Only the discount spinner gets this listener, so only a change of discount code
				// reloads the detail fields.
				spnDiscount.setOnItemSelectedListener(cls_so_hdr_disc.this);
				spnDiscount.setSelection(0);
			}
			catch(Exception e){cls_dialog.Err(this, e.getMessage());}
			finally{cur.close();DB.close();}
		}
		catch(Exception ex){cls_dialog.Err(this, "cls_so_hdr_disc.LoadDiscountCount:" + ex.getMessage());}
	}
	
	private void GetDiscountInfo() {
		Cursor cur=null;
		// failures while closing the cursor or database are reported separately
		try {
			try {
				mObjectDiscount = new ArrayList<Object>();
				cls_txn_so objSO=new cls_txn_so();
				DB=new cls_db();
				DB.open();
				// The query is filtered by the selected entry's display text, the discount code.
				cur=objSO.HeaderDiscountReason(cls_so_hdr_disc.this,DB,((Object) spnDiscount.getSelectedItem()).getText());
				cur.moveToFirst();
				// Fields are overwritten for each returned row, so when several rows come back the
				// last one wins.
				while(!cur.isAfterLast()) {
					txtDiscType.setText(cur.getString(cur.getColumnIndex("disc_type")));
					txtDiscCond.setText(cur.getString(cur.getColumnIndex("disc_cond")));
					// The discount value field is prefilled only when this lock setting returns
					// true; otherwise the user types it.
					if(cls_variable.retrieveLockSetting("so_hdr_disc_amt"))
					{
						txtDiscValue.setText(cur.getString(cur.getColumnIndex("disc_amt")));
					}
					// The limit always receives disc_amt read as a double, so an amount of 10
					// shows as "10.0"; mnuAddOnClick compares the typed value against it.
					txtDiscLimit.setText(String.valueOf(cur.getDouble(cur.getColumnIndex("disc_amt"))));
					cur.moveToNext();
				}
			} catch(Exception e) { cls_dialog.Err(this, e.getMessage());
			} finally { cur.close(); DB.close(); }
		} catch(Exception ex) { cls_dialog.Err(this, "cls_so_hdr_disc.LoadDiscountCount:" + ex.getMessage()); }
	}
	private void LoadReason() {
		Cursor cur=null;
		try {
			mObjectReason = new ArrayList<Object>();
			cls_txn_so objSO=new cls_txn_so();
			DB=new cls_db();
			DB.open();
			// Reason rows are requested with the "D" type.
			cur=objSO.DiscountReason(cls_so_hdr_disc.this,"D",DB);
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				// Reason entries reverse the discount mapping: column 1 is the display text and
				// column 0 the value, which mnuAddOnClick stores as reason_code.
				Object object = new Object(cur.getString(1), cur.getString(0));
				mObjectReason.add(object);
				cur.moveToNext();
			}
			adapterReason = new ArrayAdapter<Object>(
					cls_so_hdr_disc.this,
					R.layout.frm_spinner_text,
					mObjectReason);
			adapterReason
					.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnReason.setAdapter(adapterReason);
			spnReason.setSelection(0);
		} catch (Exception e) { cls_dialog.Err(this, "cls_so_hdr_disc.LoadReason" + e.getMessage());
		} finally { cur.close(); DB.close(); }
	}

	public void SetupControls() throws Exception {
	 // matches uses the whole string as a regular expression, so for these single letters it is an
	 // exact comparison; statuses P, S, C and X make the entry fields and spinners read-only,
	 // while the limit field and the add and remove buttons are left as they are.
	 if ((strTxnStatus.matches("P") ||
					strTxnStatus.matches("S") ||
					strTxnStatus.matches("C") ||
					strTxnStatus.matches("X")))
	 {
		txtDiscType.setEnabled(false);
		txtDiscCond.setEnabled(false);
		txtDiscValue.setEnabled(false);
		spnDiscount.setEnabled(false);
		spnReason.setEnabled(false);
	 }
	}
	private void mnuEditOnClick(View v) {
		// Shows a notice when the table is empty and otherwise returns without further action.
		if (dtSOHdrDisc.getRowSize() == 0) {
			cls_dialog.Info(this,
					getString(R.string.NoRecordsEdit));
			return;
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys differ from the intent extra names and are only read back by
		// onRestoreInstanceState.
		outState.putSerializable("HDRDisc",dtSOHdrDisc);
		outState.putSerializable("txnStatus",strTxnStatus);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState!=null){
			dtSOHdrDisc=(cls_datatable)savedInstanceState.getSerializable("HDRDisc");
			// The grid still points at the table set in onCreate, so it must be rebound to the
			// restored table before refreshing.
			dgSOHdrDisc.setDataSource(dtSOHdrDisc);
			dgSOHdrDisc.refresh();
			strTxnStatus=(String) savedInstanceState.getSerializable("txnStatus");
		}
	}
	private void mnuDeleteOnClick() {
		try{
			Boolean dataToSave=false;
			// The confirmation dialog appears only when at least one row has exactly "*" in column
			// I; otherwise an information message is shown.
			if(dtSOHdrDisc.getRowSize()>0) {
				if ((dtSOHdrDisc.getRowSize() > 0)) {
					HashMap<String, String> condition = new HashMap<String, String>();
					condition.put("I", "*");
					cls_datatable.cls_datarow[] dr = dtSOHdrDisc.select(condition);
					if (dr.length > 0) {
						dataToSave=true;
					}
				}
			}
			if(dataToSave) {
				AlertDialog alert_delete = ShowDeleteDialogBox();
				alert_delete.show();
			} else {
				cls_dialog.Info(this,getString(R.string.strNoRowSelected));
			}
		}
		catch (Exception ex) {
			cls_dialog.Err(this,"cls_so_hdr_disc.mnuDeleteOnClick:" + ex.getMessage());
		}
	}
	private AlertDialog ShowDeleteDialogBox() throws Exception {
		AlertDialog deleteDialogBox = new AlertDialog.Builder(cls_so_hdr_disc.this)
			.setTitle(getString(R.string.cls_so_warning))
			.setMessage(R.string.strConfirmDeleteRow)
			.setPositiveButton(getString(R.string.cls_so_yes), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					HashMap<String, String> condition = new HashMap<String, String>();
					condition.put("I", "*");
					// The marked rows are collected into an array first, so removing them does not
					// disturb the loop over the matches.
					cls_datatable.cls_datarow[] dr = dtSOHdrDisc.select(condition);
					for(cls_datatable.cls_datarow drRow:dr){
						dtSOHdrDisc.remove(drRow);
					}			
						dgSOHdrDisc.refresh();
				}
			})
			.setNegativeButton(getString(R.string.cls_so_no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.create(); 				
			return deleteDialogBox;
	}
	private void mnuAddOnClick() {
		try {
			// Checks run in order: row count, empty spinner, empty value, value over limit,
			// duplicate code; the first failing check shows its message and stops.
			if (dtSOHdrDisc.getRowSize() < MAX_DISCOUNT_COUNT) {
				if (spnDiscount.getCount() <= 0) {
					cls_dialog.Info(this,getString(R.string.strNoData));
					return;
				}
				if (txtDiscValue.getText().toString().equals("")) {
					cls_dialog.Info(this,getString(R.string.strNoDisc));
					return;
				}
				// A value that does not parse as a number, such as a lone ".", throws here and
				// ends in the catch below as an error dialog.
				Float fDiscount=Float.valueOf(txtDiscValue.getText().toString());
				Float fLimitDiscount=Float.valueOf(txtDiscLimit.getText().toString());
				// For example a typed "12.5" against a limit of "10.0" gives a warning naming 10.0
				// as the maximum.
				if(fDiscount > fLimitDiscount)
				{
					cls_dialog.Warning(this,"Discount over the limit, maximum discount is "+fLimitDiscount);
					return;
				}
				HashMap<String, String> condition = new HashMap<String, String>();
				// A code already present in the table, compared after trimming, is not added
				// twice.
				condition.put("disc_code",((Object) spnDiscount.getSelectedItem()).getText().trim());
				cls_datatable.cls_datarow[] dr = dtSOHdrDisc.select(condition);
				if(dr.length>0){
					cls_dialog.Info(this,getString(R.string.DiscountAdded));
					return;
				}
				cls_datatable.cls_datarow dr1 = dtSOHdrDisc.newRow();
				dr1.set("I", "");
				dr1.set("disc_code", ((Object) spnDiscount.getSelectedItem()).getText().trim());
				dr1.set("disc_type", txtDiscType.getText().toString());
				dr1.set("disc_amt", txtDiscValue.getText().toString());
				dr1.set("disc_cond", txtDiscCond.getText().toString());
				dr1.set("reason_code", ((Object) spnReason.getSelectedItem()).getValue());
				dr1.set("reason_name", ((Object) spnReason.getSelectedItem()).getText());
				// The value field is cleared after a successful add so the next entry starts
				// empty.
				txtDiscValue.setText("");
				dtSOHdrDisc.add(dr1);
				dgSOHdrDisc.refresh();
			} else {
				// The message appends the limit, so it ends with "2 only".
				AlertDialog alertDialog = new AlertDialog.Builder(cls_so_hdr_disc.this).setMessage(getString(R.string.txn_so_hdr_disc_header_disc_msg)
							+ " " + String.valueOf(MAX_DISCOUNT_COUNT) + " only")
						.setTitle(R.string.SfmsInformation)
						.setPositiveButton(R.string.txn_so_add_ok, null).create();

				alertDialog.show();
			}
		} catch (Exception ex) {
			cls_dialog.Err(cls_so_hdr_disc.this, "cls_so_hdr_disc.mnuAddOnClick" + ex.getMessage());
		}
	}
	private void mnuSaveOnClick(){
		try{
			Intent mLocalIntent=new Intent();
			// The table goes back under the same "HeaderDisc" key it arrived under, so the caller
			// can read it the same way it sent it.
			mLocalIntent.putExtra("HeaderDisc",dtSOHdrDisc);
			setResult(RESULT_OK, mLocalIntent);
			finish();
		}
		catch(Exception ex){
			cls_dialog.Err(cls_so_hdr_disc.this,"cls_so_hdr_disc.mnuSaveOnClick"+ex.getMessage());
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Focus is cleared before the detail fields are reloaded by the selection.
		if (getCurrentFocus() != null)
			getCurrentFocus().clearFocus();
		try {
			if (arg0 == spnDiscount) {
				GetDiscountInfo();
			}
		}catch(Exception ex){cls_dialog.Err(this,"cls_so_hdr_disc.onItemSelected:" +ex.getMessage());}
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.txn_so_dtl_menu, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home finishes without setting a result, so the caller receives RESULT_CANCELED as with a
		// confirmed back press.
		case android.R.id.home:
			finish();
			return true;
		// After saving, control falls through to the superclass call below rather than returning
		// true directly.
		case R.id.frm_mnu_so_dtl_save:
			mnuSaveOnClick();
			break;
		default:
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Inside this activity the name Object refers to this text/value pair, not java.lang.Object,
	 * so every cast and list of Object in the file uses it.
	 */
	public class Object {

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
			mValue = value;
		}

		public String getText() {
			return mText;
		}

		public void setText(String text) {
			mText = text;
		}

		@Override
		public String toString() {
			// The spinner adapters display each entry through toString, so only the text is shown.
			return mText;
		}

	}
	/**
	 * Adds a limit on decimal places to the digit filtering of DigitsKeyListener built with sign
	 * disabled and decimal point enabled.
	 */
	public class MoneyValueFilter extends DigitsKeyListener {

		/**
		 * Maximum number of digits allowed after the decimal point.
		 */
		private int digits = 2;

		public MoneyValueFilter() {
			super(false, true);
		}

		public void setDigits(int d) {
			digits = d;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// The base filter removes characters it does not accept; a non-null result means the
			// input was changed, and later checks use that result instead.
			CharSequence out = super.filter(source, start, end, dest, dstart, dend);

			// if changed, replace the source
			if (out != null) {
				source = out;
				start = 0;
				end = out.length();
			}

			int len = end - start;

			// if deleting, source is empty
			// and deleting can't break anything
			if (len == 0) {
				// An empty replacement is a deletion, which can never add decimal places.
				return source;
			}

			int dlen = dest.length();

			// Find the position of the decimal .
			for (int i = 0; i < dstart; i++) {
				// Only the text before the insertion point is scanned, so an insert ahead of an
				// existing dot skips this check. For example in "12.3" with the cursor at the end,
				// inserting "4" gives 4-3+1 = 2, which is accepted, while one more digit gives 3
				// and is rejected with "".
				if (dest.charAt(i) == '.') {
					// being here means, that a number has
					// been inserted after the dot
					// check if the amount of digits is right
					return (dlen-(i+1) + len <= digits
							? new SpannableStringBuilder(source, start, end)
							: "");
				}
			}

			// When the inserted text itself contains a dot, the digits that would follow it are
			// the existing text after the cursor plus the inserted characters after the dot. For
			// example inserting "." after the first digit of "1234" gives (4-1)+0 = 3, more than
			// 2, so it is rejected.
			for (int i = start; i < end; ++i) {
				if (source.charAt(i) == '.') {
					// being here means, dot has been inserted
					// check if the amount of digits is right
					if ((dlen - dend) + (end - (i+1)) > digits)
						return "";
					else
						break;
				}
			}

			// if the dot is after the inserted part,
			// nothing can break
			return new SpannableStringBuilder(source, start, end);
		}
	}

}
