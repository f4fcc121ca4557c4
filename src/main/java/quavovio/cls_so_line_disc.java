/*
 * Edits the line discounts of one product on a sales order, working on a scratch copy and handing
 * the merged table back to the caller. onCreate reads the product code, the full discount table
 * and the amounts from the launching intent, copies that product's rows into tmpSOLineDisc and
 * binds the copy to the grid. The spinners are filled from objSO cursors, and picking a discount
 * code fills its type, condition, limit and calculation fields. Add checks the entered value
 * against the amount, duplicates and max_disc before appending a row; remove deletes rows whose
 * "I" column is "*". save replaces the product's rows in dtSOLineDisc with the scratch rows and
 * returns the table with RESULT_OK, while back asks first and returns RESULT_CANCELED.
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

import ralnoria.cls_txn_so_new;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

/**
 * The activity itself receives discount spinner selections; its own onFocusChange is empty, and
 * the value box uses a separate anonymous listener.
 */
public class cls_so_line_disc extends EPActivityBase implements AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {

	/**
	 * Status code from the intent; SetupMenu wires no add or remove handlers when it is "P" or
	 * "C".
	 */
	private String strTxnStatus = "";
	/**
	 * dtSOLineDisc carries the discount rows of every product passed in and is returned on save;
	 * tmpSOLineDisc holds only the current product's rows and is what the grid shows and edits.
	 */
	private cls_datatable dtSOLineDisc = new cls_datatable(), tmpSOLineDisc = new cls_datatable();
	private cls_txn_so_new objSO;
	private cls_topmenu TopMenu;
	private EditText txtDiscLimitValue;
	private cls_datagrid dgSOLineDisc;
	/**
	 * netAmount is only tested for emptiness in addDiscount; Amount, with commas stripped, is the
	 * value discounts are compared against.
	 */
	private String netAmount = "";
	private String Amount = "";
	/**
	 * Multiplies the entered per-unit value when the calculation type is "C".
	 */
	private String qty= "0";
	private EditText txtDiscValue;
	private String prdCode = "";
	/**
	 * Upper bound on rows in tmpSOLineDisc, read from the "multi_line_disc_max" setup value; it
	 * falls back to 1 when that value is not an integer.
	 */
	private int max_disc=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.frm_txn_so_hdr_disc_new);

		txtDiscLimitValue  = (EditText) findViewById(R.id.txn_so_hdr_disc_limit_disc_value);
		
		objSO = new cls_txn_so_new();
		
		try {
			Intent myLocalIntent = getIntent();
			Bundle myBundle = myLocalIntent.getExtras();
			if(myBundle != null)
			{
				prdCode = myBundle.getString("prd_code");
				dtSOLineDisc = (cls_datatable) myBundle.getSerializable("LineDisc");  
				strTxnStatus = myBundle .getString("txn_status");
				netAmount =myBundle.getString("net");
				
				Amount = myBundle.getString("amt");
				qty = myBundle.getString("qty");

			}

			// Same columns that addDiscount writes, so copied and new rows share one layout; "I"
			// holds the row's selection mark.
			tmpSOLineDisc.addAllColumns(new String[] { "I", "prd_code", "disc_code", "disc_type", "disc_value","cond_type","reason_code","reason_name","calc_type","disc_ind" });
		
			// clear all data before loading
			tmpSOLineDisc.clear();

			// On recreation the saved scratch table is restored in onRestoreInstanceState, so rows
			// are copied from dtSOLineDisc only on a first start.
			if(savedInstanceState == null){
				HashMap<String, String> condition = new HashMap<String, String>(); 
				condition.put("prd_code", prdCode);
				// Picks this product's rows; with no extras, dtSOLineDisc is still the empty table
				// from the field initializer and nothing is copied.
				cls_datatable.cls_datarow[] dr  = dtSOLineDisc.select(condition);
				if (dr.length > 0) {
					for (int i = 0; i < dr.length; i++) {
						tmpSOLineDisc.add(dr[i]);
					}
				}
			}


			Configuration config = getResources().getConfiguration();

			// The mask keeps only the size bits of screenLayout; for example the disc_code column
			// of 250 becomes 375 on large and 500 on xlarge screens.
			final int screenSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

			float fscale = 1;

			if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE)
				fscale = 1.5f;

			if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
				fscale = 2.0f;


			dgSOLineDisc = (cls_datagrid) findViewById(R.id.txn_so_hdr_disc_dg_hdr_disc);

			// prd_code, calc_type and disc_ind stay in the table but get no grid column.
			dgSOLineDisc.addColumnStyle(getString(R.string.cls_so_i), "I", 20 * fscale);
			dgSOLineDisc.addColumnStyle(getString(R.string.cls_so_disc_code), "disc_code", 250 * fscale);
			dgSOLineDisc.addColumnStyle(getString(R.string.cls_so_disc_type), "disc_type", 40 * fscale);
			dgSOLineDisc.addColumnStyle(getString(R.string.cls_so_disc_amt), "disc_value", 50 * fscale);
			dgSOLineDisc.addColumnStyle(getString(R.string.cls_so_disc_cond), "cond_type", 60 * fscale);
			dgSOLineDisc.addColumnStyle(getString(R.string.cls_so_reason_code), "reason_code", 100 * fscale);
			dgSOLineDisc.addColumnStyle(getString(R.string.cls_so_reason_name), "reason_name", 100 * fscale);   

			dgSOLineDisc.setDataSource(tmpSOLineDisc);
			dgSOLineDisc.refresh();

			dgSOLineDisc.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// A tap toggles the row's "I" mark between "*" and "", treating null as
					// unmarked; deleteDiscount later removes every row marked "*".
					Integer selected_row = arg2;

					if(tmpSOLineDisc.getRow(selected_row).get("I") != null)
					{
						if(tmpSOLineDisc.getRow(selected_row).get("I").contains("*") == true)
							tmpSOLineDisc.getRow(selected_row).set("I", "");
						else
							tmpSOLineDisc.getRow(selected_row).set("I", "*");
					}
					else
					{
						tmpSOLineDisc.getRow(selected_row).set("I", "*");
					}

					dgSOLineDisc.refresh();
				}

			});
			
			// This local variable and the field set in SetupMenu refer to the same view, so the
			// money filter applies to the box the add handler reads.
			EditText txtDiscValue = (EditText) findViewById(R.id.txn_so_hdr_disc_txt_disc_value);
			MoneyValueFilter filter = new MoneyValueFilter();
			txtDiscValue.setFilters(new MoneyValueFilter[] {filter});
			
			try {
				// A non-integer setting raises NumberFormatException and caps the list at one
				// discount.
				max_disc = Integer.parseInt(cls_variable.retrieveSetupSettingValue("multi_line_disc_max").toString());
			} catch (NumberFormatException e) {
				max_disc=1;
			}
			
			// The spinners are filled before SetupMenu, whose button handlers read their selected
			// items.
			LoadDiscount();
			LoadReason();
			SetupMenu();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception ex) {
			// Any failure during setup is shown in an error dialog and the screen stays open.
			cls_dialog.Err(this, "cls_so_line_disc.onCreate:" + ex.getMessage());
		}
	}

	@Override
	protected void onRestoreInstanceState(final Bundle SavedInstanceState) {
		super.onRestoreInstanceState(SavedInstanceState);


		if (SavedInstanceState != null) {

			// Both tables and the product code come back from the saved state, and the grid is
			// rebound because onCreate bound it to a scratch table left empty on recreation.
			this.prdCode=		SavedInstanceState.getString("prd_code");
			this.dtSOLineDisc= (cls_datatable) SavedInstanceState.getSerializable("LineDisc");

			tmpSOLineDisc=          (cls_datatable) SavedInstanceState.getSerializable("tmpLineDisc");
			dgSOLineDisc.setDataSource(this.tmpSOLineDisc);

			dgSOLineDisc.refresh();

		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle SaveInstanceState) {
		super.onSaveInstanceState(SaveInstanceState);

		SaveInstanceState.putString("prd_code",this.prdCode);
		// Saving the scratch table keeps unsaved adds, deletes and "*" marks across recreation;
		// the keys match those read in onRestoreInstanceState.
		SaveInstanceState.putSerializable("tmpLineDisc", this.tmpSOLineDisc);
		SaveInstanceState.putSerializable("LineDisc", this.dtSOLineDisc);

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.txn_so_dtl_menu, menu);

		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home closes without calling setResult, so the caller gets Android's default
		// RESULT_CANCELED and the edits are dropped.
		case android.R.id.home:
			finish();

			return true;
		case R.id.frm_mnu_so_dtl_save:
			// save finishes the activity on success; on failure it only shows an error and the
			// screen stays open.
			save();
			break;
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onBackPressed() { 

		// Back leaves only after confirmation, discarding everything in tmpSOLineDisc.
		AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(this)
		.setTitle(getString(R.string.cls_so_warning))
		.setMessage(R.string.strConfirmExit)
		.setPositiveButton(getString(R.string.cls_so_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) { 
				setResult(RESULT_CANCELED);

				finish();                                         
			}
		})
		.setNegativeButton(getString(R.string.cls_so_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {                              
				/* User clicked Cancel */
			}
		})
		.create();
		exitConfirmDialogBox.show(); 

	}

	public void SetupMenu() throws Exception 
	{

		// For "P" or "C" the add and remove buttons get no listeners, so they do nothing.
		if ("P".equals(strTxnStatus) || "C".equals(strTxnStatus))
		{
			
		} 
		else 
		{
			final EditText txtDiscType = (EditText) findViewById(R.id.txn_so_hdr_disc_txt_disc_type);
			final EditText txtDiscCond = (EditText) findViewById(R.id.txn_so_hdr_disc_txt_disc_cond);
			txtDiscValue = (EditText) findViewById(R.id.txn_so_hdr_disc_txt_disc_value);
			final Spinner spnDiscount = (Spinner)findViewById(R.id.txn_so_hdr_disc_ddl_disc_code);
			final Spinner spnReason  = (Spinner)findViewById(R.id.txn_so_hdr_disc_ddl_disc_reason);
			final EditText txtDiscCalcType = (EditText) findViewById(R.id.txn_so_hdr_disc_calc_type);
			
			txtDiscValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View arg0, boolean hasFocus) {
					
					// An empty box returns here before either branch runs.
					if(txtDiscValue.getText().toString().equals("")) {
						return;
					}

					if(hasFocus){
						// Entering a box whose value is zero, such as "0" or "0.00", clears it so
						// a new value can be typed.
						try {
							if(Double.parseDouble(txtDiscValue.getText().toString()) == 0)
								txtDiscValue.setText("");
						} catch (NumberFormatException e) {
							// a lone decimal point is left as typed
						}

					}
					else{
						if(txtDiscValue.getText().toString().length()<= 0) // there is no value
							txtDiscValue.setText("0");
					}

				}
			});

			Button addButton = (Button) findViewById(R.id.addDiscount);
			addButton.setOnClickListener(new View.OnClickListener() {


				public void onClick(View arg0) {        


					// Position -1 means nothing is selected, for example when the discount cursor
					// returned no rows, and the tap is ignored.
					if(spnDiscount.getSelectedItemPosition() != -1)
					{
						// Only the exact texts "0" and "" prompt for a value; "0.0" passes this
						// check.
						if(txtDiscValue.getText().toString().equals("0"))
						{
							cls_dialog.Info(cls_so_line_disc.this,getString(R.string.strKeyInDiscValue));
							txtDiscValue.setFocusable(true); 
						}
						else if(txtDiscValue.getText().toString().equals("")){

							cls_dialog.Info(cls_so_line_disc.this,getString(R.string.strKeyInDiscValue));
							txtDiscValue.setFocusable(true); 
						}
						else{
							float fLimitDiscount,fDiscount;
							// The limit comes from disc_amt, loaded by GetDiscountInfo; the
							// warning appears only when that limit is above zero and the entered
							// value is above it, otherwise the value goes on to addDiscount.
							fLimitDiscount = Float.valueOf(txtDiscLimitValue.getText().toString());
							fDiscount = Float.valueOf(txtDiscValue.getText().toString());
							if ((fLimitDiscount > 0) && (fDiscount > fLimitDiscount)) {
								cls_dialog.Warning(cls_so_line_disc.this, "Discount over the limit, maximum discount is " + fLimitDiscount);
							}
							else {
								String strReasonCode;
								String strReasonName;
								
								// The casts are to the nested Object pair class; a missing reason
								// code or name falls back to "DEF" and "NOTUSED".
								if((((Object)spnReason.getSelectedItem()).getValue() == null) || (((Object)spnReason.getSelectedItem()).getText() == null))
								{
									strReasonCode = "DEF";
									strReasonName = "NOTUSED";
								}
								else
								{
									strReasonCode=	((Object)spnReason.getSelectedItem()).getValue();
									strReasonName=	((Object)spnReason.getSelectedItem()).getText();
								}
								// The discount code sent is the spinner item's trimmed text, and
								// the value box is cleared once addDiscount returns, whether or
								// not the row was added.
								addDiscount(((Object)spnDiscount.getSelectedItem()).getText().trim(),txtDiscType.getText().toString(), txtDiscValue.getText().toString(),txtDiscCond.getText().toString(),strReasonCode,strReasonName,txtDiscCalcType.getText().toString());
								txtDiscValue.setText("");
							}
						}
					}

				}
			});

			Button remButton = (Button) findViewById(R.id.removeDiscount);
			remButton.setOnClickListener(new View.OnClickListener() {


				public void onClick(View arg0) {        

					deleteDiscount();
				}
			});
			
			// Only "S" and "X" can reach this check, since "P" and "C" skip the whole block; the
			// controls stay visible but disabled.
			if (strTxnStatus.matches("P") || strTxnStatus.matches("S") || strTxnStatus.matches("C")|| strTxnStatus.matches("X")){
				txtDiscType.setEnabled(false);
				txtDiscCond.setEnabled(false);
				txtDiscValue.setEnabled(false);
				spnDiscount.setEnabled(false);
				spnReason.setEnabled(false);       
				addButton.setEnabled(false);
				remButton.setEnabled(false);
			}


		}
	}

	/**
	 * Each cursor row becomes a pair with column 0 as text and column 1 as value; the spinner
	 * shows the text, and that text is what GetDiscountInfo and addDiscount use as the discount
	 * code.
	 */
	private void LoadDiscount(){
		Cursor cur = null;

		try{
			Spinner spnDiscount = (Spinner)findViewById(R.id.txn_so_hdr_disc_ddl_disc_code);

			try{
				List<Object> mObjectDiscount = new ArrayList<Object>();
				cur = objSO.LineDiscountReason(this);
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					mObjectDiscount.add(new Object(cur.getString(0), cur.getString(1)));   
					cur.moveToNext();
				}
				ArrayAdapter<Object> adapterDiscount = new ArrayAdapter<Object>(this, R.layout.frm_spinner_text,mObjectDiscount);
				adapterDiscount.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
				spnDiscount.setAdapter(adapterDiscount);
				spnDiscount.setOnItemSelectedListener(this);
				// Selecting position 0 lets the listener registered above fill the detail fields
				// for the first code.
				spnDiscount.setSelection(0);
			} catch (Exception e) {
				cls_dialog.Err(this, e.getMessage());
			}
			finally{
				cur.close();
			}
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_so_hdr_disc.LoadDiscountCount:" + ex.getMessage());
		}
	}

	private void LoadReason(){
		Cursor cur = null;
		Spinner spnReason  = (Spinner)findViewById(R.id.txn_so_hdr_disc_ddl_disc_reason);
		try{
			List<Object> mObjectReason = new ArrayList<Object>();
			// The columns are swapped compared with LoadDiscount: column 1 is displayed and column
			// 0 becomes the reason code.
			cur = objSO.DiscountReason(this, "D");
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				mObjectReason.add(new Object(cur.getString(1), cur.getString(0)));   
				cur.moveToNext();
			}
			ArrayAdapter<Object> adapterReason = new ArrayAdapter<Object>(this, R.layout.frm_spinner_text,mObjectReason);
			adapterReason.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnReason.setAdapter(adapterReason);
			spnReason.setSelection(0);
		}catch (Exception e) {
			cls_dialog.Err(this, "cls_so_line_disc.LoadReason" + e.getMessage());
		}
		finally{
			cur.close();
		}
	}

	/**
	 * Text and value pair for spinner items; inside this activity the name hides java.lang.Object,
	 * so every Object in this class, including List<Object> and the casts, means this pair.
	 */
	public class Object {
		private String mValue;
		private String mText;
		public Object(String text,String value) {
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
			// ArrayAdapter displays items through toString, so the spinner shows mText.
			return mText;
		}

	}

	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {

		// Only the discount spinner is handled; the reason spinner has no listener registered.
		if (arg0.getId()==R.id.txn_so_hdr_disc_ddl_disc_code) {
			Spinner spinner=(Spinner)findViewById(arg0.getId());
			if(arg2 == -1) return;
			GetDiscountInfo(spinner.getSelectedItem().toString());
		}

	}


	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Copies the discount's type, condition, limit and calculation type into the form; if the
	 * cursor returns several rows, the last one's values remain.
	 */
	private void GetDiscountInfo(String discCode) {

		try{
			Cursor cur = null;

			final EditText txtDiscType = (EditText) findViewById(R.id.txn_so_hdr_disc_txt_disc_type);
			final EditText txtDiscCond = (EditText) findViewById(R.id.txn_so_hdr_disc_txt_disc_cond);
			final EditText txtDiscValue = (EditText) findViewById(R.id.txn_so_hdr_disc_txt_disc_value);
			final EditText txtDiscCalcType = (EditText) findViewById(R.id.txn_so_hdr_disc_calc_type);
			
			try{

				cur = objSO.LineDiscountReason(this,discCode);
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					txtDiscType.setText(cur.getString(cur.getColumnIndex("disc_type")));
					txtDiscCond.setText(cur.getString(cur.getColumnIndex("disc_cond"))); 
					txtDiscLimitValue.setText(cur.getString(cur.getColumnIndex("disc_amt"))); 
					
					// When calculation_type cannot be read, the field is left empty, so
					// addDiscount falls back to its checks based on the discount type.
					try
					{
						txtDiscCalcType.setText(cur.getString(cur.getColumnIndex("calculation_type")));
					}
					catch(Exception ex)
					{
						txtDiscCalcType.setText("");
					}
					
					cur.moveToNext();
				}

			} catch (Exception e) {
				cls_dialog.Err(this, e.getMessage());
			} finally{
				cur.close();
			}
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_so_hdr_disc.LoadDiscountCount:" + ex.getMessage());
		}
	}

	private void addDiscount(String discCode, String type, String amount,String cond,String reasonCode,String reasonName,String calcType) {
		
		try {
			
			if("".equals(prdCode))
			{
				cls_dialog.Info(this, "There is no product added for discount.");
			}
			else if ("".equals(netAmount)) 
			{
				cls_dialog.Info(this, "Product quantity is not inputted. Discount cannot be added.");
			} 
			else 
			{
				// For example, Amount "1,250.00" becomes 1250.0, the ceiling for value-based
				// checks.
				Double dNet = Double.parseDouble(Amount.replaceAll(",", ""));
				Double dAmt = Double.parseDouble(amount);
				
				if(!calcType.isEmpty())
				{
					if(calcType.equals("A"))
					{
						// Type "A" rejects any value of 100 or more, whatever the amount.
						if(dAmt >= 100) {
							cls_dialog.Info(this, "Discount inputted is more than the product value.");
							return;
						}
					}
					else if(calcType.equals("B"))
					{
						// Type "B" compares the entered value with the amount directly, for
						// example 1300 against 1250 is refused.
						if(dAmt > dNet) {
							cls_dialog.Info(this, "Discount inputted is more than the product value.");
							return;
						}
					}
					else if(calcType.equals("C"))
					{
						// Type "C" is scaled by quantity before the check, for example 50 × qty 30
						// = 1500 > 1250 is refused; a non-numeric qty throws and is reported by
						// the catch below.
						dAmt = dAmt * Double.parseDouble(qty);
						
						if(dAmt > dNet) {
							cls_dialog.Info(this, "Discount inputted is more than the product value.");
							return;
						}
					}
				}
				else
				{
					// With no calculation type, "P" applies the 100 rule and "V" the amount rule;
					// any other disc_type passes unchecked.
					if(("P".equals(type)) && (dAmt >= 100)) {
						cls_dialog.Info(this, "Discount inputted is more than the product value.");
						return;
					}
					else if(("V".equals(type)) && (dAmt > dNet)) {
						cls_dialog.Info(this, "Discount inputted is more than the product value.");
						return;

					}
				}
				
				// Counts rows already in the scratch table, so with max_disc 1 a second discount
				// is refused.
				if (tmpSOLineDisc.getRowSize() >= max_disc) {
					String strMessage = "Maximum line discount  allow " + String.valueOf(max_disc) + " only";
					
					AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setMessage(strMessage)
					.setTitle(R.string.SfmsInformation)
					.setPositiveButton(R.string.txn_so_add_ok, 
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {										}
					}).create();
					alertDialog.show();
					return;
					
				}
				// not allow same disc_code
				
				HashMap<String, String> conditionDiscCode = new HashMap<String, String>(); 
				conditionDiscCode.put("disc_code", discCode);
				// Each discount code may appear only once per product.
				cls_datatable.cls_datarow[] dr  = tmpSOLineDisc.select(conditionDiscCode);
				
				if(dr.length >0){
					
					cls_dialog.Info(this, getString(R.string.DiscountAdded));
					return;
					
				}
				else{
					
					// New rows start unmarked and are tagged "M" in disc_ind; disc_value keeps the
					// entered text, not the quantity-scaled figure used for the "C" check.
					cls_datatable.cls_datarow dr1 = tmpSOLineDisc.newRow();
					dr1.set("I", "");
					dr1.set("prd_code",prdCode);
					dr1.set("disc_code", discCode);
					dr1.set("disc_type", type);
					dr1.set("disc_value", amount);
					dr1.set("cond_type", cond);
					dr1.set("reason_code", reasonCode);
					dr1.set("reason_name",reasonName);
					dr1.set("calc_type",calcType);
					dr1.set("disc_ind", "M");
					tmpSOLineDisc.add(dr1);
					dgSOLineDisc.refresh();
					
				}    
			}
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_so_line_disc.addDiscount" + ex.getMessage());
		}
	}

	/**
	 * DigitsKeyListener(false, true) accepts unsigned digits and a decimal point; the override
	 * further caps the digits after the point at digits, 2 unless setDigits changes it.
	 */
	public class MoneyValueFilter extends DigitsKeyListener {
	    private int digits = 2;
	    
	    public void setDigits(int d) {
	        digits = d;
	    }

	    public MoneyValueFilter() {
	        super(false, true);
	    }

	    @Override
	    public CharSequence filter(CharSequence source, int start, int end, 
	                               Spanned dest, int dstart, int dend) {

	        // If the base filter altered the input, the checks below run on its result instead of
	        // the raw source.
	        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

	        if (out != null) {
	            source = out;
	            start = 0;
	            end = out.length();
	        }
	        
	        int len = end - start;
	        
	        if (len == 0) {
	            return source;
	        }
	        
	        int dlen = dest.length();
	        // A point in dest before the insertion point means the new text lands in the fraction;
	        // for example typing "4" into "12.3" gives 4-3+1 = 2 and is kept, while typing into
	        // "12.34" gives 3 and is dropped.
	        for (int i = 0; i < dstart; i++) {
	            if (dest.charAt(i) == '.') {
	                return (dlen-(i+1) + len <= digits
	                        ? new SpannableStringBuilder(source,start,end)
	                        : "");
	            }
	        }

	        // When the inserted text has its own point, the digits after it plus those after the
	        // insertion end in dest must fit, so pasting ".123" into an empty box (0+3 > 2) is
	        // rejected.
	        for (int i = start; i < end; ++i) {
	            if (source.charAt(i) == '.') {
	                if ((dlen-dend) + (end-(i+1)) > digits)
	                    return "";
	                else
	                    break;  
	            }
	        }


	        return new SpannableStringBuilder(source,start,end);
	    }
	}
	
	@Override
	public void onFocusChange(View arg0, boolean arg1) {
	}
	
	/**
	 * Hands the caller the whole table, not just this product's rows, under the same extra keys it
	 * was given.
	 */
	private void save()
	{
		Intent mLocalIntent;
		mLocalIntent = new Intent();
		HashMap<String, String> condition;
		
		try {

			// remove all existing discount by prd_code
			// then add the temporary discounts back
			condition = new HashMap<String, String>(); 
			condition.put("prd_code", prdCode);
			// Both branches append all scratch rows; removing first keeps each row from appearing
			// twice, and an empty scratch table leaves the product with no discounts.
			cls_datatable.cls_datarow[] dr  = dtSOLineDisc.select(condition);
			if (dr.length > 0) {
				for (int i = 0; i < dr.length; i++) {
					dtSOLineDisc.remove(dr[i]);
				}
				for (int i = 0; i < tmpSOLineDisc.getRowSize(); i++) {
					dtSOLineDisc.add(tmpSOLineDisc.getRow(i));
				}
			} else {
				for (int i = 0; i < tmpSOLineDisc.getRowSize(); i++) {
					dtSOLineDisc.add(tmpSOLineDisc.getRow(i));
				}
			}

			mLocalIntent.putExtra("LineDisc", dtSOLineDisc);
			mLocalIntent.putExtra("prd_code", prdCode);

			setResult(RESULT_OK, mLocalIntent);
			finish();
		}
		catch(Exception ex){
			cls_dialog.Err(this, "cls_so_line_disc." + "save" + ex.getMessage());
		}

	}
	
	private void deleteDiscount() {
		try {
			// An empty table and a table with no "*" rows give the same no-row-selected message.
			if (tmpSOLineDisc.getRowSize() > 0) {
				
				HashMap<String, String> condition = new HashMap<String, String>(); 
				
				condition.put("I", "*");
				
				cls_datatable.cls_datarow[] dr  = tmpSOLineDisc.select(condition);
				
				if (dr.length > 0) {
					
					AlertDialog alert_delete = ShowDeleteDialogBox(dr);
					
					alert_delete.show();

				}else {
					cls_dialog.Info(this,getString(R.string.strNoRowSelected));
				}

			}else {
				cls_dialog.Info(this,getString(R.string.strNoRowSelected));
			}
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_so_line_disc.deleteDiscount:" + ex.getMessage());
		}
	}
	
	/**
	 * The marked rows are captured when the dialog is built and removed only on Yes; No just
	 * closes the dialog.
	 */
	private AlertDialog ShowDeleteDialogBox(final cls_datatable.cls_datarow[] deletingRow) throws Exception {
		AlertDialog deleteDialogBox = new AlertDialog.Builder(this)
		.setTitle(getString(R.string.cls_so_warning))
		.setMessage(R.string.strConfirmDeleteRow)
		.setPositiveButton(getString(R.string.cls_so_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				for(cls_datatable.cls_datarow drRow : deletingRow) {
					tmpSOLineDisc.remove(drRow); //removing all the rows selecting for delete
				}

				dgSOLineDisc.refresh();

			}
		})
		.setNegativeButton(getString(R.string.cls_so_no), null)
		.create();
		return deleteDialogBox;
	}
}
