/*
 * Looks up bonus (free-of-charge) schemes for a product on a sales order, then either shows them
 * as text or works out the free quantity to add. Both methods put a new cls_db into the shared DB
 * field, open it and close it in finally. They query cls_txn_so in a fixed fallback order:
 * customer-specific, price group, customer group, standard. The search stops at the first tier
 * that returns rows, or after the customer-specific tier when lock setting txn_so_custom_bonus is
 * "1". DisplayBonus lists every matching row, while AddProductAndBonus picks one row, computes the
 * free quantity and hands it to AddProduct and AddFOCProduct.
 */
package quavovio;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import dramerio.cls_db;
import ralnoria.cls_txn_so;

import ep_next.com.R;

import revamp.EPActivityBase;

public class cls_so extends EPActivityBase implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, TabHost.OnTabChangeListener, View.OnFocusChangeListener {

	/**
	 * Replaced by a new cls_db on every bonus call and closed in that call's finally block, so it
	 * holds no open connection between calls.
	 */
	private cls_db DB;

	/**
	 * Customer code passed to every bonus query in both methods; it must hold the current customer
	 * before either runs.
	 */
	private String strCustCode;


	//Layout
	protected TextView txtBonus = null;
	//spinner
	protected Spinner spnLineType = null;

	//Value
	protected String[] strFOCQty = null;


	/**
	 * Spinner item pairing display text with a stored value; toString returns the text, so an
	 * adapter shows the text while getValue gives the value.
	 */
	public class ObjectClass {
		private String mText;
		private String mValue;

		public ObjectClass(String text, String value) {
			mText = text;mValue = value;
		}

		public String getValue() {	return mValue;}
		public void setValue(String value) {mValue = value;}
		public String getText() {	return mText;}
		public void setText(String mText) {this.mText = mText;}
		@Override
		public String toString() {	return mText;}
	}

	/**
	 * Builds one line per bonus row in the form purchase_qty(min_qty)+foc_qty. Rows come from the
	 * first tier that yields any, and the text is shown in txtBonus and in a toast.
	 */
	private void DisplayBonus(String strPrdCode,String strUOM,String strPuchaseQty){
		cls_txn_so objSO = new cls_txn_so();
		StringBuilder sbBonus = new StringBuilder();
		Cursor cur;
		int intCount = 0;
		Boolean blnBonusGoOut = false;

		try{
			DB = new cls_db();
			DB.open();

			//checks for customer specific
			cur = objSO.rtrvDisplayCustSpec(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
			// On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never runs
			// and intCount stays 0.
			cur.moveToFirst();
			while(cur.isAfterLast() == false)				{
				// Only rows after the first get a leading comma: rows (10,5,1) and (20,10,3) give
				// "10(5)+1,20(10)+3".
				if(sbBonus.length() == 0){
					sbBonus.append(cur.getString((cur.getColumnIndex("purchase_qty"))));
					sbBonus.append("("+cur.getString((cur.getColumnIndex("min_qty")))+")"+"+");
					sbBonus.append(cur.getString((cur.getColumnIndex("foc_qty"))));
				}else{
					sbBonus.append(","+cur.getString((cur.getColumnIndex("purchase_qty"))));
					sbBonus.append("("+cur.getString((cur.getColumnIndex("min_qty")))+")"+"+");
					sbBonus.append(cur.getString((cur.getColumnIndex("foc_qty"))));
				}

				intCount++;
				cur.moveToNext();
			}
			// Read only after the customer-specific query, so that tier is always searched and the
			// setting can only block the later fallback tiers.
			if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
				blnBonusGoOut = true;
			}

			//checks for price group
			if(intCount == 0 && blnBonusGoOut == false && cur.getCount() == 0){
				cur = objSO.rtrvDisplayPriceGrpBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
				cur.moveToFirst();
				while (cur.isAfterLast() == false) {
					if(sbBonus.length() == 0){
						sbBonus.append(cur.getString((cur.getColumnIndex("purchase_qty"))));
						sbBonus.append("("+cur.getString((cur.getColumnIndex("min_qty")))+")"+"+");
						sbBonus.append(cur.getString((cur.getColumnIndex("foc_qty"))));
					}else{
						sbBonus.append(","+cur.getString((cur.getColumnIndex("purchase_qty"))));
						sbBonus.append("("+cur.getString((cur.getColumnIndex("min_qty")))+")"+"+");
						sbBonus.append(cur.getString((cur.getColumnIndex("foc_qty"))));
					}

					intCount++;
					cur.moveToNext();
				}

			}
			if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
				blnBonusGoOut = true;
			}

			//checks for cust grp
			if(intCount == 0 && blnBonusGoOut == false &&  cur.getCount() == 0){
				cur = objSO.rtrvDisplayCustGrpBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
				cur.moveToFirst();
				while (cur.isAfterLast() == false) {
					if(sbBonus.length() == 0){
						sbBonus.append(cur.getString((cur.getColumnIndex("purchase_qty"))));
						sbBonus.append("("+cur.getString((cur.getColumnIndex("min_qty")))+")"+"+");
						sbBonus.append(cur.getString((cur.getColumnIndex("foc_qty"))));
					}else{
						sbBonus.append(","+cur.getString((cur.getColumnIndex("purchase_qty"))));
						sbBonus.append("("+cur.getString((cur.getColumnIndex("min_qty")))+")"+"+");
						sbBonus.append(cur.getString((cur.getColumnIndex("foc_qty"))));
					}

					intCount++;
					cur.moveToNext();
				}

			}
			if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
				blnBonusGoOut = true;
			}

			//checks for std
			if(intCount == 0 && blnBonusGoOut == false && cur.getCount() == 0){
				cur = objSO.rtrvDisplayStdBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
				cur.moveToFirst();
				while (cur.isAfterLast() == false) {
					if(sbBonus.length() == 0){
						sbBonus.append(cur.getString((cur.getColumnIndex("purchase_qty"))));
						sbBonus.append("("+cur.getString((cur.getColumnIndex("min_qty")))+")"+"+");
						sbBonus.append(cur.getString((cur.getColumnIndex("foc_qty"))));
					}else{
						sbBonus.append(","+cur.getString((cur.getColumnIndex("purchase_qty"))));
						sbBonus.append("("+cur.getString((cur.getColumnIndex("min_qty")))+")"+"+");
						sbBonus.append(cur.getString((cur.getColumnIndex("foc_qty"))));
					}

					intCount++;
					cur.moveToNext();
				}
			}

			//Display Message Bonus
			txtBonus.setText("");
			// An empty result shows no toast, but txtBonus is still overwritten with the empty
			// text below.
			if (!sbBonus.toString().equals(""))	{
				Toast.makeText(this, getString(R.string.txn_so_bonus)+"\n"+sbBonus.toString(), Toast.LENGTH_SHORT).show();
			}
			txtBonus.setText(sbBonus.toString());
		}catch(Exception e){
			// Any failure, including a missing column or a query error, is reported through
			// cls_dialog rather than thrown, and finally still closes DB.
			cls_dialog.Err(this,"cls_so.DisplayBonus:" + e.getMessage());
		}finally{
			DB.close();
		}
	}

	/**
	 * Finds one bonus scheme for the purchase and computes the free quantity. When blnProposeOrd
	 * is false it adds the product through AddProduct; it then adds a free-goods line unless the
	 * selected line type's indicator is "0".
	 */
	private void AddProductAndBonus(String strPrdCode,String strUOM,String strPuchaseQty,boolean blnProposeOrd){
		cls_txn_so objSO = new cls_txn_so();
		Cursor cur;
		int intCount = 0;
		String strFOCPrdCode = "" ,strFOCPrdName = "",strFOCPrdUOM = "",strFOCQty = "",strInd = "";
		// strPuchaseQty must be an integer string; it is parsed before the try, so a
		// NumberFormatException here reaches the caller instead of the error dialog.
		int intAverage = 0,intPurchaseQty = Integer.parseInt(strPuchaseQty);
		int  intFOCQty = 0, intFOCPurchaseQty = 0,intMaxFOC =0;
		Boolean blnReached = false,blnBonusGoOut = false;
		int intMinQty = 0;

		try{
			DB = new cls_db();
			DB.open();

			// The tier search runs only when txn_so_bonuscheck is "1"; otherwise intCount stays 0,
			// no free line is added and AddProduct receives empty codes with quantity "0".
			String strBonusOnOff = cls_variable.retrieveLockSettingValue("txn_so_bonuscheck");
			if(strBonusOnOff.equals("1")){
				//checks for customer specific
				cur = objSO.rtrvCustSpec(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
				cur.moveToFirst();
				while (cur.isAfterLast() == false) {
					// The first row sets the baseline gap intAverage = purchase - min_qty, and a
					// later row replaces the choice when its gap is smaller. intAverage is never
					// updated afterwards, so every later row is compared with the first row's gap
					// and the last such row wins. For a purchase of 25 with min_qty 5, 10, 8, the
					// gaps are 20, 15 and 17, and the row with min_qty 8 is kept.
					if(cur.isFirst()){
						blnReached = true;
						strFOCPrdCode = cur.getString((cur.getColumnIndex("foc_prd_code")));
						strFOCPrdName = cur.getString((cur.getColumnIndex("prd_name")));
						// The numeric columns are parsed with parseInt, so a null or non-numeric
						// value throws and ends the method through the error dialog.
						intFOCPurchaseQty = Integer.parseInt(cur.getString((cur.getColumnIndex("purchase_qty"))));
						intFOCQty = Integer.parseInt(cur.getString((cur.getColumnIndex("foc_qty"))));
						strFOCPrdUOM = cur.getString((cur.getColumnIndex("foc_prd_uom")));
						intMaxFOC = Integer.parseInt(cur.getString((cur.getColumnIndex("max_foc_qty"))));

						intMinQty = Integer.parseInt(cur.getString((cur.getColumnIndex("min_qty"))));
						intAverage = intPurchaseQty - intMinQty;
					}else{
						intMinQty = Integer.parseInt(cur.getString((cur.getColumnIndex("min_qty"))));

						if(intAverage > intPurchaseQty - intMinQty){
							strFOCPrdCode = cur.getString((cur.getColumnIndex("foc_prd_code")));
							strFOCPrdName = cur.getString((cur.getColumnIndex("prd_name")));
							intFOCPurchaseQty = Integer.parseInt(cur.getString((cur.getColumnIndex("purchase_qty"))));
							intFOCQty = Integer.parseInt(cur.getString((cur.getColumnIndex("foc_qty"))));
							strFOCPrdUOM = cur.getString((cur.getColumnIndex("foc_prd_uom")));
							intMaxFOC = Integer.parseInt(cur.getString((cur.getColumnIndex("max_foc_qty"))));
						}
					}
					intCount++;
					cur.moveToNext();
				}

				if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
					blnBonusGoOut = true;
				}
				//checks for price group
				if(intCount == 0 && blnBonusGoOut == false && cur.getCount() == 0){
					cur = objSO.rtrvPriceGrpBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
					cur.moveToFirst();
					while (cur.isAfterLast() == false) {
						if(cur.isFirst()){
							blnReached = true;
							strFOCPrdCode = cur.getString((cur.getColumnIndex("foc_prd_code")));
							strFOCPrdName = cur.getString((cur.getColumnIndex("prd_name")));
							intFOCPurchaseQty = Integer.parseInt(cur.getString((cur.getColumnIndex("purchase_qty"))));
							intFOCQty = Integer.parseInt(cur.getString((cur.getColumnIndex("foc_qty"))));
							strFOCPrdUOM = cur.getString((cur.getColumnIndex("foc_prd_uom")));
							intMaxFOC = Integer.parseInt(cur.getString((cur.getColumnIndex("max_foc_qty"))));

							intMinQty = Integer.parseInt(cur.getString((cur.getColumnIndex("min_qty"))));
							intAverage = intPurchaseQty - intMinQty;
						}else{
							intMinQty = Integer.parseInt(cur.getString((cur.getColumnIndex("min_qty"))));

							if(intAverage > intPurchaseQty - intMinQty){
								strFOCPrdCode = cur.getString((cur.getColumnIndex("foc_prd_code")));
								strFOCPrdName = cur.getString((cur.getColumnIndex("prd_name")));
								intFOCPurchaseQty = Integer.parseInt(cur.getString((cur.getColumnIndex("purchase_qty"))));
								intFOCQty = Integer.parseInt(cur.getString((cur.getColumnIndex("foc_qty"))));
								strFOCPrdUOM = cur.getString((cur.getColumnIndex("foc_prd_uom")));
								intMaxFOC = Integer.parseInt(cur.getString((cur.getColumnIndex("max_foc_qty"))));
							}
						}
						intCount++;
						cur.moveToNext();
					}

				}
				if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
					blnBonusGoOut = true;
				}
				//checks for cust grp
				if(intCount == 0 && blnBonusGoOut == false && cur.getCount() == 0){
					cur = objSO.rtrvCustGrpBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
					cur.moveToFirst();
					while (cur.isAfterLast() == false) {
						if(cur.isFirst()){
							blnReached = true;
							strFOCPrdCode = cur.getString((cur.getColumnIndex("foc_prd_code")));
							strFOCPrdName = cur.getString((cur.getColumnIndex("prd_name")));
							intFOCPurchaseQty = Integer.parseInt(cur.getString((cur.getColumnIndex("purchase_qty"))));
							intFOCQty = Integer.parseInt(cur.getString((cur.getColumnIndex("foc_qty"))));
							strFOCPrdUOM = cur.getString((cur.getColumnIndex("foc_prd_uom")));
							intMaxFOC = Integer.parseInt(cur.getString((cur.getColumnIndex("max_foc_qty"))));

							intMinQty = Integer.parseInt(cur.getString((cur.getColumnIndex("min_qty"))));
							intAverage = intPurchaseQty - intMinQty;
						}else{
							intMinQty = Integer.parseInt(cur.getString((cur.getColumnIndex("min_qty"))));

							if(intAverage > intPurchaseQty - intMinQty){
								strFOCPrdCode = cur.getString((cur.getColumnIndex("foc_prd_code")));
								strFOCPrdName = cur.getString((cur.getColumnIndex("prd_name")));
								intFOCPurchaseQty = Integer.parseInt(cur.getString((cur.getColumnIndex("purchase_qty"))));
								intFOCQty = Integer.parseInt(cur.getString((cur.getColumnIndex("foc_qty"))));
								strFOCPrdUOM = cur.getString((cur.getColumnIndex("foc_prd_uom")));
								intMaxFOC = Integer.parseInt(cur.getString((cur.getColumnIndex("max_foc_qty"))));
							}
						}
						intCount++;
						cur.moveToNext();
					}
				}
				if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
					blnBonusGoOut = true;
				}
				//checks for std
				if(intCount == 0 && blnBonusGoOut == false && cur.getCount() == 0){
					cur = objSO.rtrvStdBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
					cur.moveToFirst();
					while (cur.isAfterLast() == false) {
						if(cur.isFirst()){
							blnReached = true;
							strFOCPrdCode = cur.getString((cur.getColumnIndex("foc_prd_code")));
							strFOCPrdName = cur.getString((cur.getColumnIndex("prd_name")));
							intFOCPurchaseQty = Integer.parseInt(cur.getString((cur.getColumnIndex("purchase_qty"))));
							intFOCQty = Integer.parseInt(cur.getString((cur.getColumnIndex("foc_qty"))));
							strFOCPrdUOM = cur.getString((cur.getColumnIndex("foc_prd_uom")));
							intMaxFOC = Integer.parseInt(cur.getString((cur.getColumnIndex("max_foc_qty"))));

							intMinQty = Integer.parseInt(cur.getString((cur.getColumnIndex("min_qty"))));
							intAverage = intPurchaseQty - intMinQty;
						}else{
							intMinQty = Integer.parseInt(cur.getString((cur.getColumnIndex("min_qty"))));

							if(intAverage > intPurchaseQty - intMinQty){
								strFOCPrdCode = cur.getString((cur.getColumnIndex("foc_prd_code")));
								strFOCPrdName = cur.getString((cur.getColumnIndex("prd_name")));
								intFOCPurchaseQty = Integer.parseInt(cur.getString((cur.getColumnIndex("purchase_qty"))));
								intFOCQty = Integer.parseInt(cur.getString((cur.getColumnIndex("foc_qty"))));
								strFOCPrdUOM = cur.getString((cur.getColumnIndex("foc_prd_uom")));
								intMaxFOC = Integer.parseInt(cur.getString((cur.getColumnIndex("max_foc_qty"))));
							}
						}

						intCount++;
						cur.moveToNext();
					}
				}
			}

			// Free quantity is whole multiples of the scheme's purchase_qty times foc_qty, capped
			// at max_foc_qty. For a purchase of 25 with scheme 10+3 and cap 5, 25/10 = 2 and 2*3 =
			// 6, so the result is capped to 5. A purchase_qty of 0 throws ArithmeticException,
			// which goes to the error dialog.
			if( intCount > 0 ){
				//re-update the free product quantity
				int intTemp = (intPurchaseQty/intFOCPurchaseQty)*intFOCQty;
				if(intTemp > intMaxFOC){
					intTemp = intMaxFOC;
					strFOCQty = String.valueOf(intTemp);
				}else{
					strFOCQty = String.valueOf(intTemp);
				}
			}
			// With no matching tier, strFOCQty is still its initial "" literal, so this identity
			// check matches and AddProduct gets "0".
			if(strFOCQty == ""){
				strFOCQty = "0";
			}
			if(!blnProposeOrd){
				// The row count is passed along so AddProduct receives how many scheme rows
				// matched, whatever product codes it was given.
				AddProduct(strFOCPrdCode, strFOCPrdUOM, strFOCQty,intCount);
			}
			// Without a selected line type strInd stays "", which is not "0", so the free line is
			// then added whenever a bonus was found.
			if((ObjectClass)spnLineType.getSelectedItem() != null)	{
				strInd = objSO.LineTypeInd(this, DB, ((ObjectClass)spnLineType.getSelectedItem()).getValue());
			}
			if(!strInd.equals("0")){
				if(intCount > 0){
					// The free line uses the product chosen by the tier search, not the ordered
					// product, and strPrdCode is passed to link it back to the ordered item.
					AddFOCProduct(strFOCPrdCode, strFOCPrdName, strFOCPrdUOM, strFOCQty, strPrdCode);
				}
			}

		}catch(Exception e){
			// Reports any failure after the quantity parse through cls_dialog; DB is closed in
			// finally whether or not the products were added.
			cls_dialog.Err(this,"cls_so.AddProductAndBonus:" + e.getMessage());
		}finally{
			DB.close();
		}
	}



}
