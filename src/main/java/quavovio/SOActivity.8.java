/*
 * Builds sales-order data for the current customer: it works out a free-of-charge bonus line for
 * an ordered item, resolves a unit price, and fills the product list on screen. Bonus and price
 * lookups both try tiers in a fixed order, from customer-specific through price group and customer
 * group to standard, and stop at the first tier that applies. Within a tier, the row whose min_qty
 * is closest below the purchase quantity is chosen. The customer, sales-area, customer-type,
 * delivery-date and future-pricing fields must be set before these methods are called, because
 * every query reads them.
 */
package quavovio;
import android.content.DialogInterface;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import ralnoria.cls_txn_so_new;
import datastructure.CustomerMappingInfo;

import ep_next.com.R;
import java.util.ArrayList;

import revamp.EPActivityBase;

import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

/**
 * Main SO activity
 */
public class SOActivity extends EPActivityBase implements
		AdapterView.OnItemSelectedListener, ISelectCustomerListener, ISOCallbackListener, View.OnClickListener, 
		StockLevelFragment.TaskCallbacks, ContractFragment.ContractCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener, DialogInterface.OnCancelListener
{
	/**
	 * Database helper used by checkFOCPrd for the line-type check and all bonus queries;
	 * checkPricing makes its own helper instance instead.
	 */
	private cls_txn_so_new soDB;
	/**
	 * Empty string means no customer is chosen yet; loadProductList refuses the Must Sell and
	 * Promotion filters in that state, and the bonus and price queries all use this code.
	 */
	public String strCustCode = "";
	/**
	 * Passed unchanged to the product list query; it starts empty.
	 */
	private String strContCode = "";
	private String strVat;
	/**
	 * Read only when bFuturePricing is true, as the extra last argument of the price queries;
	 * otherwise it is ignored.
	 */
	private String strDlvryDate = "";
	/**
	 * Passed as-is to the product list query as its exclusion argument.
	 */
	private String strPrdExc = "%";
	/**
	 * Used by the customer-specific and customer-group price queries and by the product list
	 * query, but not by the price-group or standard ones.
	 */
	public String strCustTypeCode;
	private boolean bFuturePricing=false;//Flag for delivery date pricing option
	/**
	 * Sales area passed to every price query in checkPricing.
	 */
	public String strSalesAreaCode;
	
	/**
	 * Customer mapping passed to the product list query
	 * @see CustomerMappingInfo
	 */
	private CustomerMappingInfo objCustMappingData = new CustomerMappingInfo();

	/**
	 * Returns a new free-of-charge SOItem for oldItem, or null when no bonus applies or any step
	 * throws. The result carries the free product, its UOM and quantity, and is linked back to
	 * oldItem through focInd and focUOM.
	 */
	public SOItem checkFOCPrd(SOItem oldItem)// for finding free product
	{

		int intCount = 0;
		int intAverage = 0;
		int intMinQty = 0;
		int intFOCQty = 0;
		int intPurchaseQty = oldItem.getQuantityInInteger();
		int intFOCPurchaseQty = 0;
		int intMaxFOC = 0;
		SOItem newItem = null;
		Boolean blnBonusGoOut = false;
		String strBonusOnOff = null;

		// When the line type indicator is "0", the method returns before any bonus lookup; newItem
		// is still null at this point.
		String strInd = soDB.LineTypeInd(this, oldItem.getLineTypeCode());
		if ("0".equals(strInd)) {
			return newItem;
		}

		try {

			int focBonusAvailable = 0;
			// One result item is shared by all tiers, so a later tier that runs overwrites the
			// product fields set by an earlier one.
			newItem = new SOItem();

			// Get the bonus condition from the lock settings
			strBonusOnOff = cls_variable.retrieveLockSettingValue("txn_so_bonuscheck");
			// Any value other than "1" skips every tier, so intCount stays 0 and the method
			// returns null.
			if (strBonusOnOff.equals("1")) {

				// Customer specific bonus
				focBonusAvailable = soDB.rtrvCustSpecChecker(strCustCode,oldItem.getPrdCode(), oldItem.getUomCode());

				// The checker above only decides whether the fallback tiers run; the rows read
				// here come from the separate query, which also receives the ordered quantity.
				Cursor  csr = soDB.rtrvCustSpec(strCustCode,oldItem.getPrdCode(), oldItem.getUomCode(), oldItem.getQuantity());
				csr.moveToFirst();
				while (csr.isAfterLast() == false) {
					// The first row always sets the candidate and the baseline gap, purchase
					// quantity minus min_qty.
					if (csr.isFirst()) {
						newItem.setPrdCode(csr.getString(csr.getColumnIndex("foc_prd_code")));
						newItem.setPrdName(csr.getString(csr.getColumnIndex("prd_name")));

						// Group code and name are copied only when a group lookup result exists;
						// otherwise they stay unset.
						SOItem soitem=getPrdGrpInfo(newItem.getPrdCode());
						if(soitem != null)
						{
							newItem.setPrdGroupCode(soitem.getPrdGroupCode());
							newItem.setPrdGroupName(soitem.getPrdGroupName());								
						}								
						
						// A null or non-numeric column makes parseInt throw, which reaches the
						// catch and yields null.
						intFOCPurchaseQty = Integer.parseInt(csr.getString(csr.getColumnIndex("purchase_qty")));
						intFOCQty = Integer.parseInt(csr.getString(csr.getColumnIndex("foc_qty")));

						newItem.setUomCode(csr.getString(csr.getColumnIndex("foc_prd_uom")));
						intMaxFOC = Integer.parseInt(csr.getString(csr.getColumnIndex("max_foc_qty")));
						intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
						intAverage = intPurchaseQty - intMinQty;
					} else {
						intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
						int qty = intPurchaseQty - intMinQty;
						// A later row replaces the candidate only when its gap is smaller than the
						// first row's gap. For example, with a purchase of 25 and a first row with
						// min_qty 10 (gap 15), a row with min_qty 20 (gap 5) replaces it.
						if (intAverage > qty) {
							newItem.setPrdCode(csr.getString(csr.getColumnIndex("foc_prd_code")));
							newItem.setPrdName(csr.getString(csr.getColumnIndex("prd_name")));

							SOItem soitem=getPrdGrpInfo(newItem.getPrdCode());
							if(soitem != null)
							{
								newItem.setPrdGroupCode(soitem.getPrdGroupCode());
								newItem.setPrdGroupName(soitem.getPrdGroupName());								
							}							
							
							intFOCPurchaseQty = Integer.parseInt(csr.getString(csr.getColumnIndex("purchase_qty")));
							intFOCQty = Integer.parseInt(csr.getString(csr.getColumnIndex("foc_qty")));
							newItem.setUomCode(csr.getString(csr.getColumnIndex("foc_prd_uom")));
							intMaxFOC = Integer.parseInt(csr.getString(csr.getColumnIndex("max_foc_qty")));
						}
					}
					// intCount keeps adding across tiers, so any row in any tier makes the
					// quantity formula below run.
					intCount++;
					csr.moveToNext();
				}// end for customer spec

				// Custom bonus setting stops the fallback to the group and standard bonus
				blnBonusGoOut = cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1") ? true: false;

				// The price-group tier runs only when the custom bonus setting is not "1" and the
				// customer-specific checker returned 0. Its checker result then gates the next
				// tier.
				if (!blnBonusGoOut&& focBonusAvailable == 0) {
					focBonusAvailable = soDB.rtrvPriceGrpBonusChecker(strCustCode, oldItem.getPrdCode(), oldItem.getUomCode());

					csr = soDB.rtrvPriceGrpBonus(strCustCode,oldItem.getPrdCode(), oldItem.getUomCode(),oldItem.getQuantity());
					csr.moveToFirst();
					while (csr.isAfterLast() == false) {
						if (csr.isFirst()) {
							newItem.setPrdCode(csr.getString(csr.getColumnIndex("foc_prd_code")));
							newItem.setPrdName(csr.getString(csr.getColumnIndex("prd_name")));

							SOItem soitem=getPrdGrpInfo(newItem.getPrdCode());
							if(soitem != null)
							{
								newItem.setPrdGroupCode(soitem.getPrdGroupCode());
								newItem.setPrdGroupName(soitem.getPrdGroupName());
							}

							intFOCPurchaseQty = Integer.parseInt(csr.getString(csr.getColumnIndex("purchase_qty")));
							intFOCQty = Integer.parseInt(csr.getString(csr.getColumnIndex("foc_qty")));

							newItem.setUomCode(csr.getString(csr.getColumnIndex("foc_prd_uom")));
							intMaxFOC = Integer.parseInt(csr.getString(csr.getColumnIndex("max_foc_qty")));

							intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
							intAverage = intPurchaseQty - intMinQty;
						} else {

							int qty;
							intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
							qty = intPurchaseQty - intMinQty;
							if (intAverage > qty) {
								newItem.setPrdCode(csr.getString(csr.getColumnIndex("foc_prd_code")));
								newItem.setPrdName(csr.getString(csr.getColumnIndex("prd_name")));

								SOItem soitem=getPrdGrpInfo(newItem.getPrdCode());
								if(soitem != null)
								{
									newItem.setPrdGroupCode(soitem.getPrdGroupCode());
									newItem.setPrdGroupName(soitem.getPrdGroupName());
								}

								intFOCPurchaseQty = Integer.parseInt(csr.getString(csr.getColumnIndex("purchase_qty")));
								intFOCQty = Integer.parseInt(csr.getString(csr.getColumnIndex("foc_qty")));
								newItem.setUomCode(csr.getString(csr.getColumnIndex("foc_prd_uom")));
								intMaxFOC = Integer.parseInt(csr.getString(csr.getColumnIndex("max_foc_qty")));
							}
						}
						intCount++;
						csr.moveToNext();
					}// end for price group

				}

				// The customer-group tier uses the same gate, now with the price-group checker's
				// result.
				if (!blnBonusGoOut&& focBonusAvailable == 0) {
					focBonusAvailable = soDB.rtrvCustGrpBonusChecker(strCustCode, oldItem.getPrdCode(), oldItem.getUomCode());

					csr = soDB.rtrvCustGrpBonus(strCustCode,oldItem.getPrdCode(), oldItem.getUomCode(),oldItem.getQuantity());
					csr.moveToFirst();
					while (csr.isAfterLast() == false) {
						if (csr.isFirst()) {
							newItem.setPrdCode(csr.getString(csr.getColumnIndex("foc_prd_code")));
							newItem.setPrdName(csr.getString(csr.getColumnIndex("prd_name")));
								
							
							SOItem soitem=getPrdGrpInfo(newItem.getPrdCode());
							if(soitem != null)
							{
								newItem.setPrdGroupCode(soitem.getPrdGroupCode());
								newItem.setPrdGroupName(soitem.getPrdGroupName());								
							}
												
							
							intFOCPurchaseQty = Integer.parseInt(csr.getString(csr.getColumnIndex("purchase_qty")));
							intFOCQty = Integer
									.parseInt(csr.getString(csr
											.getColumnIndex("foc_qty")));

							newItem.setUomCode(csr.getString(csr
									.getColumnIndex("foc_prd_uom")));
							intMaxFOC = Integer.parseInt(csr.getString(csr
									.getColumnIndex("max_foc_qty")));

							intMinQty = Integer.parseInt(csr.getString(csr
									.getColumnIndex("min_qty")));
							intAverage = intPurchaseQty - intMinQty;
						} else {

							int qty;
							intMinQty = Integer.parseInt(csr
									.getString(csr.getColumnIndex("min_qty")));
							qty = intPurchaseQty - intMinQty;
							if (intAverage > qty) {
								newItem.setPrdCode(csr.getString(csr
										.getColumnIndex("foc_prd_code")));
								newItem.setPrdName(csr.getString(csr
										.getColumnIndex("prd_name")));
								
								
								SOItem soitem=getPrdGrpInfo(newItem.getPrdCode());
								if(soitem != null)
								{
									newItem.setPrdGroupCode(soitem.getPrdGroupCode());
									newItem.setPrdGroupName(soitem.getPrdGroupName());								
								}															
								
								
								intFOCPurchaseQty = Integer.parseInt(csr.getString(csr.getColumnIndex("purchase_qty")));
								intFOCQty = Integer.parseInt(csr.getString(csr.getColumnIndex("foc_qty")));
								newItem.setUomCode(csr.getString(csr.getColumnIndex("foc_prd_uom")));
								intMaxFOC = Integer.parseInt(csr.getString(csr.getColumnIndex("max_foc_qty")));
							}
						}
						intCount++;
						csr.moveToNext();
					}// end for customer group

				}

				// The setting is read again before the standard tier, with the same key as before.
				blnBonusGoOut = cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1") ? true: false;

				// The standard tier has no checker of its own and is the last fallback.
				if (!blnBonusGoOut&& focBonusAvailable == 0) {
					csr = soDB.rtrvStdBonus(strCustCode,oldItem.getPrdCode(), oldItem.getUomCode(),oldItem.getQuantity());// Standard
					csr.moveToFirst();
					while (csr.isAfterLast() == false) {
						if (csr.isFirst()) {
							newItem.setPrdCode(csr.getString(csr.getColumnIndex("foc_prd_code")));
							newItem.setPrdName(csr.getString(csr.getColumnIndex("prd_name")));
							
							SOItem soitem=getPrdGrpInfo(newItem.getPrdCode());
							if(soitem != null)
							{
								newItem.setPrdGroupCode(soitem.getPrdGroupCode());
								newItem.setPrdGroupName(soitem.getPrdGroupName());								
							}							
							
							
							intFOCPurchaseQty = Integer.parseInt(csr.getString(csr.getColumnIndex("purchase_qty")));
							intFOCQty = Integer
									.parseInt(csr.getString(csr
											.getColumnIndex("foc_qty")));
							newItem.setUomCode(csr.getString(csr.getColumnIndex("foc_prd_uom")));
							intMaxFOC = Integer.parseInt(csr.getString(csr.getColumnIndex("max_foc_qty")));

							intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
							intAverage = intPurchaseQty - intMinQty;
						} else {
							int qty;
							intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
							qty = intPurchaseQty - intMinQty;
							if (intAverage > qty) {
								newItem.setPrdCode(csr.getString(csr.getColumnIndex("foc_prd_code")));
								newItem.setPrdName(csr.getString(csr.getColumnIndex("prd_name")));
								intFOCPurchaseQty = Integer.parseInt(csr.getString(csr.getColumnIndex("purchase_qty")));
								intFOCQty = Integer.parseInt(csr.getString(csr.getColumnIndex("foc_qty")));
								newItem.setUomCode(csr.getString(csr.getColumnIndex("foc_prd_uom")));
								intMaxFOC = Integer.parseInt(csr.getString(csr.getColumnIndex("max_foc_qty")));
							}
						}
						intCount++;
						csr.moveToNext();
					}// end for NULL/standard/default bonus
				}
			}

		
			// Free quantity is foc_qty times the whole number of purchase_qty multiples ordered,
			// using integer division. For example, foc_qty 1 and purchase_qty 10 with 25 ordered
			// gives 1 * (25 / 10) = 2. A purchase_qty of 0 throws ArithmeticException, which makes
			// the method return null.
			if (intCount > 0) {
				// Formula intFOCQty =
				// intFOCQty*round_to_floor(intPurchaseQty/intFOCPurchaseQty);
				intFOCQty = (intFOCQty * (intPurchaseQty / intFOCPurchaseQty));
				// The result is capped at max_foc_qty. For example, 2 computed with max_foc_qty 1
				// becomes 1.
				if (intFOCQty > intMaxFOC) {
					intFOCQty = intMaxFOC;
					newItem.setQuantity(intFOCQty);
				} else {
					newItem.setQuantity(intFOCQty);
				}
			}

			// Rows that yield zero free units, such as 5 ordered against purchase_qty 10, give
			// null rather than a zero-quantity line.
			if (intCount > 0 && intFOCQty > 0) 
			{
				// The free line is tied to the paid line by its product and UOM codes and is
				// marked with order type "TANN" and foc "F".
				newItem.setFocInd(oldItem.getPrdCode());
				newItem.setFocUOM(oldItem.getUomCode());
				newItem.setOrdType("TANN");
				newItem.setFoc("F");
				return newItem;
			} 
			else 
			{
				return null;
			}
		} catch (Exception e) {
			// Any exception, including a parse failure or a failed query, is swallowed here and
			// reported as no bonus.
			return null;
		}
	}
	
	// initial price - TextView, set after select product from product list
	public String checkPricing(String strPrdCode, String strUOMCode,
			String strPurchaseQty) 
	{
		// Returns the list_price string from the first price tier that has any rows, or "0.00"
		// when none do. Tiers run in order: customer-specific, price group, customer group,
		// standard.
		int intCount = 0;
		int intMinQty = 0;
		String strPrice = "0.00";
		int intAverage = 0;
		// This parse runs before the try block, so a non-numeric quantity throws
		// NumberFormatException to the caller instead of returning "0.00".
		int intPurchaseQty = Integer.parseInt(strPurchaseQty);		
		// Creates a separate helper for the price queries; the soDB field is not used here.
		cls_txn_so_new objSO = new cls_txn_so_new();

		try {
			Cursor csr;
			
			// With future pricing on, each tier's query also receives strDlvryDate; otherwise the
			// overload without a date is called.
			if (bFuturePricing)//if future pricing is Enabled
				{
					Log.v("1","Enter");
					csr = objSO.rtrvCustSpecPrice(strCustCode, strPrdCode,strUOMCode, strSalesAreaCode, strCustTypeCode,strPurchaseQty,strDlvryDate);//Customer Specification Price
				}
			else
				{
					Log.v("2","Enter");
					csr = objSO.rtrvCustSpecPrice(strCustCode, strPrdCode,strUOMCode, strSalesAreaCode, strCustTypeCode,strPurchaseQty);//Customer Specification Price
				}
			csr.moveToFirst();
			// Selects the row whose min_qty leaves the smallest purchase-minus-min_qty gap.
			while (csr.isAfterLast() == false) {
				if (csr.isFirst()) {

					intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
					intAverage = intPurchaseQty - intMinQty;
					strPrice = csr.getString(csr.getColumnIndex("list_price"));
				} else {
					int qty;
					intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));						
					qty = intPurchaseQty - intMinQty;						
					
					// Unlike checkFOCPrd, the gap baseline is updated here, so the smallest gap
					// over all rows wins. For example, with a purchase of 25 and rows with min_qty
					// 1, 10 and 20, the gaps are 24, 15 and 5, and the min_qty 20 price is
					// returned.
					if (intAverage > qty) {
						intAverage = intPurchaseQty - intMinQty;
						strPrice = csr.getString(csr.getColumnIndex("list_price"));
					}
				}		
				intCount++;
				csr.moveToNext();
			}

			// Falls back to price-group pricing only when the customer-specific query returned no
			// rows.
			if (intCount == 0)
			{
				if (bFuturePricing)//if future pricing is Enabled
				{
					Log.v("3","Enter");
					csr = objSO.rtrvPriceGrpPrice(strCustCode,strPrdCode, strUOMCode, strSalesAreaCode,strPurchaseQty,strDlvryDate);
				} 
				else 
				{
					Log.v("4","Enter");
					csr = objSO.rtrvPriceGrpPrice(strCustCode,strPrdCode, strUOMCode, strSalesAreaCode,strPurchaseQty);
				}
				csr.moveToFirst();
				while (csr.isAfterLast() == false) {
					if (csr.isFirst()) {

						intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
						intAverage = intPurchaseQty - intMinQty;
						strPrice = csr.getString(csr
								.getColumnIndex("list_price"));
					} else {
						int qty;
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));
						qty = intPurchaseQty - intMinQty;
						if (intAverage > qty) {
							intAverage = intPurchaseQty - intMinQty;
							strPrice = csr.getString(csr
									.getColumnIndex("list_price"));
						}
					}
					intCount++;
					csr.moveToNext();
				}
			}// end for price group
			// Customer-group pricing is tried only if both earlier tiers returned nothing.
			if (intCount == 0)
			{
				if (bFuturePricing)//if future pricing is Enabled
				{
					Log.v("5","Enter");
					csr = objSO.rtrvCustGrpPrice(strCustCode,strPrdCode, strUOMCode, strSalesAreaCode,strCustTypeCode,strPurchaseQty,strDlvryDate);
				} 
				else 
				{
					Log.v("6","Enter");
					csr = objSO.rtrvCustGrpPrice(strCustCode,strPrdCode, strUOMCode, strSalesAreaCode,strCustTypeCode,strPurchaseQty);
				}
				csr.moveToFirst();
				while (csr.isAfterLast() == false) {
					if (csr.isFirst()) {

						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));
						intAverage = intPurchaseQty - intMinQty;
						strPrice = csr.getString(csr
								.getColumnIndex("list_price"));
					} else {
						int qty;
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));
						qty = intPurchaseQty - intMinQty;
						if (intAverage > qty) {
							intAverage = intPurchaseQty - intMinQty;
							strPrice = csr.getString(csr
									.getColumnIndex("list_price"));// no
																	// multiplied
																	// here,
																	// always
																	// return per
																	// default
																	// qty
						}
					}
					intCount++;
					csr.moveToNext();
				}
			}// end for cust group
			// Standard price is the last fallback; if it is also empty, strPrice keeps "0.00".
			if (intCount == 0)
			{

				if (bFuturePricing)//if future pricing is Enabled
				{
					Log.v("7","Enter");
					csr = objSO.rtrvStandardPrice(strCustCode,strPrdCode, strUOMCode, strSalesAreaCode,strPurchaseQty,strDlvryDate);// Standard
				} 
				else 
				{
					Log.v("8","Enter");
					csr = objSO.rtrvStandardPrice(strCustCode,strPrdCode, strUOMCode, strSalesAreaCode,strPurchaseQty);// Standard
				}
				csr.moveToFirst();
				while (csr.isAfterLast() == false) {
					if (csr.isFirst()) {
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));
						intAverage = intPurchaseQty - intMinQty;
						strPrice = csr.getString(csr
								.getColumnIndex("list_price"));
					} else {
						int qty;
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));
						qty = intPurchaseQty - intMinQty;
						if (intAverage > qty) {
							intAverage = intPurchaseQty - intMinQty;
							strPrice = csr.getString(csr
									.getColumnIndex("list_price"));
						}
					}
					intCount++;
					csr.moveToNext();
				}
			}// end for std price

			// Price is returned as the stored string, without conversion
			return strPrice;

		} catch (Exception e) {
			// Any failure during the queries or parsing gives "0.00", the same value returned when
			// no price is found.
			return "0.00";
		}
	}// end check pricing


	/**
	 * Queries products for the given agency, product group, warehouse, sort order and filter,
	 * turns each row into an SOItem, and replaces the contents of the on-screen list adapter.
	 */
	private void loadProductList(String strAgencyCode, String strPrdGrpCode,String strPrdGrpName, String strWarehouse, 
								 int intSort,	String strFilter) 
	{
		ProductListAdapter listAdapter;
		ArrayList<SOItem> productList = new ArrayList<SOItem>();
		ListView lvPrd;
		String strPrdCode, strPrdDesc, strStkLvl, isPromotion,isMustSell;
		
		// Must Sell / Promotion filters need a selected customer
		if((strFilter.equals("Must Sell") || strFilter.equals("Promotion"))  && strCustCode.equals(""))
		{
			// Shows a dialog and returns without querying, so the existing list is left unchanged.
			cls_dialog.Info(this,"Please select a customer");
		}else{
		
		Cursor cur = null;
		
		boolean booContractPrd = false;

		try {
			// Besides the arguments, the query receives the customer, customer type, contract
			// code, exclusion value and customer mapping fields.
			cur = cls_txn_so_new.ProductListByAgencyPrdGrpWarehouse(this,strAgencyCode, strPrdGrpCode, strWarehouse, intSort,strPrdExc, strFilter, strCustTypeCode,strCustCode, strContCode, this.objCustMappingData);
			
			cur.moveToFirst();

			while (!cur.isAfterLast()) {
				booContractPrd = false;
				
				// Columns 0, 1 and 3 are read by position, so the query's column order must keep
				// code, description and stock level at these indexes.
				strPrdCode = cur.getString(0);
				strPrdDesc = cur.getString(1);
				strStkLvl = cur.getString(3);
				isPromotion = cur.getString(cur
						.getColumnIndex("isPromotion"));
				isMustSell = cur.getString(cur
						.getColumnIndex("mustSell"));

				// Only the exact string "1" marks a contract product; null or any other value
				// leaves the flag false.
				if ("1".equals(cur.getString(cur
						.getColumnIndex("isContractPrd")))) {
					booContractPrd = true;
				}

				SOItem newItem = new SOItem(strPrdCode,
						strPrdDesc, strPrdGrpCode, strPrdGrpName,
						isPromotion, isMustSell);
				newItem.setStockLevel(strStkLvl);
				newItem.setContractPrd(booContractPrd);

				// Vat Setting 
				if(cls_variable.retrieveLockSetting("so_vat_setting")){
					// VAT is read from column 8 into a local variable, which shadows the strVat
					// field and leaves that field unchanged.
					String strVat = cur.getString(8);
					newItem.setVat(strVat);	
				}
				productList.add(newItem);
				cur.moveToNext();
			}			
			
			// The ListView must already have a ProductListAdapter; this step only swaps in the new
			// list.
			lvPrd = (ListView) findViewById(R.id.frm_txn_drc_lvPrd);
			listAdapter = ((ProductListAdapter)(lvPrd.getAdapter()));
			// A row that fails to parse stops the whole load, so the adapter is not updated at
			// all.
			listAdapter.updateProductList(productList);
			cur.close();
		} catch (Exception e) {
			// Errors are shown to the user with the exception message rather than thrown.
			cls_dialog.Err(this, "loadProductList: " + e.getMessage());
		}
	}
  }// end loadProductList

}
