package quavovio;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;

import app.EchoPlusApp;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;

import dramerio.cls_datatable;
import dramerio.cls_db;
import ralnoria.cls_txn_so;
import java.util.HashMap;

import revamp.EPActivityBase;

public class cls_so_old extends EPActivityBase implements
		View.OnClickListener, AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener, TabHost.OnTabChangeListener,
		View.OnFocusChangeListener {

	/**
	 * Spinner item pairing a display text with a stored code; toString returns the text so the
	 * spinner shows it. Inside this activity this name shadows java.lang.Object.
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
			return mText;
		}
	}
	
	private cls_datagrid dgSOSumm;
	
	protected int intEditRowSelected;
	
	
	
	protected String[] strFOCQty = null;
	
	private String strCustCode;
	private String strSOEditLineTypetmp;

	private String strSOEditUOMtmp;
	private String strSOEditDiscType;

	private String strSOEditDiscAmt;
	
	private String strPriceChangeEditInd = "";
	
	/*
	 * Database - for SO summary
	 */
	private cls_datatable dtSOSumm = new cls_datatable();
	 
	/* Following variables are for Add / Update / Delete
	 * On SO Edit Page
	 */

	protected EditText txtSOEditQty;
	protected EditText txtSOEditPrice;
	protected EditText txtSOEditNet;
	protected EditText txtSOEditAmt;
		
	protected Spinner spnSOEditLineType;
	protected Spinner spnSOEditSLoc;
	
	/**
	 * Recomputes the free-of-charge (FOC) bonus for an edited order line, writes the edit fields
	 * back into the selected row and then adds, updates or removes the matching FOC line. The
	 * bonus sources are tried in order: customer-specific, price group, customer group, standard;
	 * the first one that returns any row wins.
	 */
	private void AddProductAndBonusEdit(String strPrdCode, String strUOM,
			String strPuchaseQty) {

		cls_txn_so objSO = new cls_txn_so();
		int intCount = 0;
		Cursor csrBonus;
		String strFOCPrdCode = "";
		String strFOCPrdName = "";
		String strFOCPrdUOM = "";
		String strFOCQty = "";
		int intAverage = 0;
		// This parse sits outside the try block, so a non-numeric quantity throws to the caller
		// instead of reaching the error dialog.
		int intPurchaseQty = Integer.parseInt(strPuchaseQty);
		int intFOCQty = 0;
		int intFOCPurchaseQty = 0;
		int intMaxFOC = 0;
		Boolean blnBonusGoOut = false;
		cls_db DB = EchoPlusApp.getDBInstance();

		try {

			/*
			 * Step 1: Check Customer Specific Bonus
			 */
			if (cls_variable.retrieveLockSettingValue("txn_so_bonuscheck")
					.equals("1")) {
				csrBonus = objSO.rtrvCustSpec(DB, strCustCode, strPrdCode,
						strUOM, strPuchaseQty);
				
				csrBonus.moveToFirst();
				
				while (!csrBonus.isAfterLast()) {

					if (csrBonus.isFirst() == true) {

						strFOCPrdCode = csrBonus.getString(csrBonus
								.getColumnIndex("foc_prd_code"));

						strFOCPrdName = csrBonus.getString(csrBonus
								.getColumnIndex("prd_name"));

						intFOCPurchaseQty = Integer.parseInt(csrBonus
								.getString(csrBonus
										.getColumnIndex("purchase_qty")));

						intFOCQty = Integer.parseInt(csrBonus
								.getString(csrBonus.getColumnIndex("foc_qty")));

						strFOCPrdUOM = csrBonus.getString(csrBonus
								.getColumnIndex("foc_prd_uom"));

						intMaxFOC = Integer.parseInt(csrBonus
								.getString(csrBonus
										.getColumnIndex("max_foc_qty")));

						// The first row sets the reference margin, purchase quantity minus
						// min_qty. A later row replaces the chosen bonus only when its margin is
						// smaller, e.g. buying 25 with tiers of min 10 (margin 15) and min 20
						// (margin 5) picks the min-20 tier. intAverage is only set here, so later
						// rows are always compared against the first row's margin.
						intAverage = intPurchaseQty
								- Integer.parseInt(csrBonus.getString(csrBonus
										.getColumnIndex("min_qty")));
					} else {
						
						if (intAverage > intPurchaseQty
								- Integer.parseInt(csrBonus.getString(csrBonus
										.getColumnIndex("min_qty")))) {
							
							strFOCPrdCode = csrBonus.getString(csrBonus
									.getColumnIndex("foc_prd_code"));

							strFOCPrdName = csrBonus.getString(csrBonus
									.getColumnIndex("prd_name"));

							intFOCPurchaseQty = Integer
									.parseInt(csrBonus.getString(csrBonus
											.getColumnIndex("purchase_qty")));

							intFOCQty = Integer.parseInt(csrBonus.getString(csrBonus
									.getColumnIndex("foc_qty")));

							strFOCPrdUOM = csrBonus.getString(csrBonus
									.getColumnIndex("foc_prd_uom"));

							intMaxFOC = Integer.parseInt(csrBonus
									.getString(csrBonus.getColumnIndex("max_foc_qty")));
						}
					}

					// intCount adds up rows from every lookup run; once it is above zero the later
					// lookups are skipped.
					intCount++;
					csrBonus.moveToNext();
				}

				/*
				 * Step 2: Check Price Group Bonus
				 */
				if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus")
						.equals("1")) {
					blnBonusGoOut = true;
				}
				if (intCount == 0 && !blnBonusGoOut) {
					csrBonus = objSO.rtrvPriceGrpBonus(DB, strCustCode, strPrdCode,
							strUOM, strPuchaseQty);
					csrBonus.moveToFirst();
					while (!csrBonus.isAfterLast()) {
						if (csrBonus.isFirst() == true) {

							strFOCPrdCode = csrBonus.getString(csrBonus
									.getColumnIndex("foc_prd_code"));

							strFOCPrdName = csrBonus.getString(csrBonus
									.getColumnIndex("prd_name"));

							intFOCPurchaseQty = Integer.parseInt(csrBonus
									.getString(csrBonus
											.getColumnIndex("purchase_qty")));

							intFOCQty = Integer.parseInt(csrBonus
									.getString(csrBonus.getColumnIndex("foc_qty")));

							strFOCPrdUOM = csrBonus.getString(csrBonus
									.getColumnIndex("foc_prd_uom"));

							intMaxFOC = Integer.parseInt(csrBonus
									.getString(csrBonus
											.getColumnIndex("max_foc_qty")));

							intAverage = intPurchaseQty
									- Integer.parseInt(csrBonus.getString(csrBonus
											.getColumnIndex("min_qty")));
						} else {
							if (intAverage > intPurchaseQty
									- Integer.parseInt(csrBonus.getString(csrBonus
											.getColumnIndex("min_qty")))) {
								strFOCPrdCode = csrBonus.getString(csrBonus
										.getColumnIndex("foc_prd_code"));

								strFOCPrdName = csrBonus.getString(csrBonus
										.getColumnIndex("prd_name"));

								intFOCPurchaseQty = Integer
										.parseInt(csrBonus.getString(csrBonus
												.getColumnIndex("purchase_qty")));

								intFOCQty = Integer.parseInt(csrBonus.getString(csrBonus
										.getColumnIndex("foc_qty")));

								strFOCPrdUOM = csrBonus.getString(csrBonus
										.getColumnIndex("foc_prd_uom"));

								intMaxFOC = Integer.parseInt(csrBonus
										.getString(csrBonus.getColumnIndex("max_foc_qty")));

							}
						}

						intCount++;
						csrBonus.moveToNext();
					}

				}
				/*
				 * Step 3: Check Customer Group Bonus
				 */
				if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus")
						.equals("1")) {
					blnBonusGoOut = true;
				}
				if (intCount == 0 && !blnBonusGoOut) {
					csrBonus = objSO.rtrvCustGrpBonus(DB, strCustCode, strPrdCode,
							strUOM, strPuchaseQty);
					csrBonus.moveToFirst();
					while (!csrBonus.isAfterLast()) {
						if (csrBonus.isFirst() == true) {

							strFOCPrdCode = csrBonus.getString(csrBonus
									.getColumnIndex("foc_prd_code"));

							strFOCPrdName = csrBonus.getString(csrBonus
									.getColumnIndex("prd_name"));

							intFOCPurchaseQty = Integer.parseInt(csrBonus
									.getString(csrBonus
											.getColumnIndex("purchase_qty")));

							intFOCQty = Integer.parseInt(csrBonus
									.getString(csrBonus.getColumnIndex("foc_qty")));

							strFOCPrdUOM = csrBonus.getString(csrBonus
									.getColumnIndex("foc_prd_uom"));

							intMaxFOC = Integer.parseInt(csrBonus
									.getString(csrBonus
											.getColumnIndex("max_foc_qty")));

							intAverage = intPurchaseQty
									- Integer.parseInt(csrBonus.getString(csrBonus
											.getColumnIndex("min_qty")));
						} else {
							if (intAverage > intPurchaseQty
									- Integer.parseInt(csrBonus.getString(csrBonus
											.getColumnIndex("min_qty")))) {
								strFOCPrdCode = csrBonus.getString(csrBonus
										.getColumnIndex("foc_prd_code"));

								strFOCPrdName = csrBonus.getString(csrBonus
										.getColumnIndex("prd_name"));

								intFOCPurchaseQty = Integer
										.parseInt(csrBonus.getString(csrBonus
												.getColumnIndex("purchase_qty")));

								intFOCQty = Integer.parseInt(csrBonus.getString(csrBonus
										.getColumnIndex("foc_qty")));

								strFOCPrdUOM = csrBonus.getString(csrBonus
										.getColumnIndex("foc_prd_uom"));

								intMaxFOC = Integer.parseInt(csrBonus
										.getString(csrBonus.getColumnIndex("max_foc_qty")));
							}
						}

						intCount++;
						csrBonus.moveToNext();
					}

				}
				/*
				 * Step 4: Check Standard Bonus
				 */
				if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus")
						.equals("1")) {
					blnBonusGoOut = true;
				}
				if (intCount == 0 && !blnBonusGoOut) {
					csrBonus = objSO.rtrvStdBonus(DB, strCustCode, strPrdCode,
							strUOM, strPuchaseQty);
					csrBonus.moveToFirst();
					while (!csrBonus.isAfterLast()) {
						if (csrBonus.isFirst() == true) {

							strFOCPrdCode = csrBonus.getString(csrBonus
									.getColumnIndex("foc_prd_code"));

							strFOCPrdName = csrBonus.getString(csrBonus
									.getColumnIndex("prd_name"));

							intFOCPurchaseQty = Integer.parseInt(csrBonus
									.getString(csrBonus
											.getColumnIndex("purchase_qty")));

							intFOCQty = Integer.parseInt(csrBonus
									.getString(csrBonus.getColumnIndex("foc_qty")));

							strFOCPrdUOM = csrBonus.getString(csrBonus
									.getColumnIndex("foc_prd_uom"));

							intMaxFOC = Integer.parseInt(csrBonus
									.getString(csrBonus
											.getColumnIndex("max_foc_qty")));

							intAverage = intPurchaseQty
									- Integer.parseInt(csrBonus.getString(csrBonus
											.getColumnIndex("min_qty")));
						} else {
							if (intAverage > intPurchaseQty
									- Integer.parseInt(csrBonus.getString(csrBonus
											.getColumnIndex("min_qty")))) {
								strFOCPrdCode = csrBonus.getString(csrBonus
										.getColumnIndex("foc_prd_code"));

								strFOCPrdName = csrBonus.getString(csrBonus
										.getColumnIndex("prd_name"));

								intFOCPurchaseQty = Integer
										.parseInt(csrBonus.getString(csrBonus
												.getColumnIndex("purchase_qty")));

								intFOCQty = Integer.parseInt(csrBonus.getString(csrBonus
										.getColumnIndex("foc_qty")));

								strFOCPrdUOM = csrBonus.getString(csrBonus
										.getColumnIndex("foc_prd_uom"));

								intMaxFOC = Integer.parseInt(csrBonus
										.getString(csrBonus.getColumnIndex("max_foc_qty")));
							}
						}

						intCount++;
						csrBonus.moveToNext();
					}
				}
			}

			int intQty;
			if (intCount > 0) {
				// Integer arithmetic drops partial sets: buying 25 with purchase_qty 10 and
				// foc_qty 2 gives 25 / 10 = 2 sets, times 2 = 4 free, then capped at max_foc_qty.
				// A purchase_qty of 0 throws an ArithmeticException, which the catch block
				// reports.
				intQty = (int) intPurchaseQty / intFOCPurchaseQty * intFOCQty;
				if (intQty > intMaxFOC) {
					intQty = intMaxFOC;
					strFOCQty = String.valueOf(intQty);
				} else {
					strFOCQty = String.valueOf(intQty);
				}
			}
			// When no bonus row was found strFOCQty keeps its initial value and is set to "0"
			// here.
			if (strFOCQty == "") {
				strFOCQty = "0";
			}

			// The edit fields are written back before any FOC line changes, so the grid shows the
			// edited quantity and prices even when the bonus step later fails.
			dtSOSumm.getRow(intEditRowSelected).set("qty",
							txtSOEditQty.getText().toString());
			dtSOSumm.getRow(intEditRowSelected).set("list_price",
							txtSOEditPrice.getText().toString());
			dtSOSumm.getRow(intEditRowSelected).set("net_price",
							txtSOEditNet.getText().toString());
			dtSOSumm.getRow(intEditRowSelected).set("amt",
							txtSOEditAmt.getText().toString());
			dtSOSumm.getRow(intEditRowSelected).set("sloc", 
							(spnSOEditSLoc.getSelectedItem() != null) ? ((Object) spnSOEditSLoc
									.getSelectedItem()).getValue() : "");
			dtSOSumm.getRow(intEditRowSelected).set("uom_code", strUOM);
			dtSOSumm.getRow(intEditRowSelected).set("line_type_code",
							(spnSOEditLineType.getSelectedItem() != null) ? ((Object) spnSOEditLineType
									.getSelectedItem()).getValue() : "");
			dtSOSumm.getRow(intEditRowSelected).set("line_type_name",
							(spnSOEditLineType.getSelectedItem() != null) ? ((Object) spnSOEditLineType
									.getSelectedItem()).getText() : "");
			dtSOSumm.getRow(intEditRowSelected).set("disc_amt",
							strSOEditDiscAmt);


			dtSOSumm.getRow(intEditRowSelected).set("list_price_ind",
					strPriceChangeEditInd);

			dtSOSumm.getRow(intEditRowSelected).set("disc_type",
					strSOEditDiscType);


			// Refreshed here for the edited row; FOC changes made below are not followed by
			// another refresh in this method.
			dgSOSumm.refresh();

			if (intCount > 0) {

				HashMap<String, String> h1 = new HashMap<String, String>();
				h1.put("prd_code", strFOCPrdCode);
				h1.put("uom_code", strFOCPrdUOM);
				h1.put("FOC", "F");

				// Finds FOC lines already in the summary for the bonus product and unit, marked
				// with FOC = "F".
				cls_datatable.cls_datarow[] dr = dtSOSumm.select(h1);
				
				// Check Bonus Line is Allowed
				String strInd = "";
				
				if((spnSOEditLineType.getSelectedItem() != null)){
					// With no line type selected strInd stays "", which is not "0", so the bonus
					// line is treated as allowed.
					strInd = objSO.LineTypeInd(this, DB,
							((Object) spnSOEditLineType.getSelectedItem())
									.getValue());
				}
				
				// A line type indicator of "0" means bonus lines are not allowed for that line
				// type.
				if(!strInd.equals("0")){
					// An existing FOC line only gets its quantity replaced, so repeated edits
					// never add a second FOC line for the same product and unit.
					if (dr.length > 0) {
						for (cls_datatable.cls_datarow row : dr) {
							row.set("qty", strFOCQty);
						}
					} else {
						AddFOCProduct(strFOCPrdCode, strFOCPrdName, strFOCPrdUOM,
								strFOCQty, strPrdCode);
					}
				}
				else
				{
					// Runs only when the line type changed from the value held before editing; the
					// selected item is dereferenced without a null check, so an empty spinner
					// throws into the catch block.
					if(! strSOEditLineTypetmp.equals(((Object) spnSOEditLineType
							.getSelectedItem()).getValue()) ){
						for (int i=0;i<=dtSOSumm.getRowSize()-1; i++){
							// Empty FOC product or unit codes skip the removal, since every row
							// would contain an empty string.
							if(!strFOCPrdCode.matches("") && !strFOCPrdUOM.matches("")){
								if(dtSOSumm.getRow(i).get("foc_ind").contains(strFOCPrdCode) & dtSOSumm.getRow(i).get("uom_code").contains(strFOCPrdUOM) & dtSOSumm.getRow(i).get("FOC").matches("F")){
									dtSOSumm.remove(i);
								}
							}
						}
					}
					
				}
			} else {
				// No bonus applies any more: drop the FOC line linked to the edited row
				String strOldFOCPrdCode = dtSOSumm.getRow(intEditRowSelected).get("foc_ind");
				String strOldFOCPrdUOM = dtSOSumm.getRow(intEditRowSelected).get("foc_uom");
				for (int i=0;i<=dtSOSumm.getRowSize()-1; i++){
					if(!strOldFOCPrdCode.matches("") && !strOldFOCPrdUOM.matches("")){
						if(dtSOSumm.getRow(i).get("prd_code").contains(strOldFOCPrdCode) & dtSOSumm.getRow(i).get("uom_code").contains(strOldFOCPrdUOM) & dtSOSumm.getRow(i).get("FOC").matches("F")){
							dtSOSumm.remove(i);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure in the bonus lookups or row updates is shown as an error dialog; row
			// edits made before the failure stay in place.
			cls_dialog.Err(this, "cls_so.AddProductAndBonusEdit:"
					+ e.getMessage());
		} finally {

			// The temporary values captured when the edit began are cleared whether or not the
			// update succeeded.
			strSOEditUOMtmp = "";
			strSOEditLineTypetmp = "";
			
		}
	} 

			

}
