/*
 * Runs sales-order entry for one customer visit. It keeps the current customer, contact and visit,
 * and a temporary order header in dtTmpHdr. It answers callbacks from the stock-level, contract
 * and draft-retrieval fragments. RetrieveDiscount reads a stored price sequence, runs one filtered
 * price query per sequence row, writes quantity-discount rows into the caller's discount table,
 * then hands off to calculateLineDisc. Barcode matches are listed by showCustomerDialog, and the
 * chosen one goes to updateManualPrd, which fills the product text and UOM spinner.
 * onRetrieveDraft reloads a saved header; onCancel clears it and starts a fresh header before
 * loading proposed items.
 */
package quavovio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import alretec.cls_product;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;
import datastructure.CustomerMappingInfo;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsalio.cls_menu_new;
import torsarel.UOMFilter;

/**
 * Acts as listener for fragment tasks, so the fragments call back into this activity rather than
 * touching its fields directly.
 */
public class SOActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener, ISelectCustomerListener, ISOCallbackListener, 
View.OnClickListener, StockLevelFragment.TaskCallbacks, ContractFragment.ContractCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener, DialogInterface.OnCancelListener{
	/**
	 * Temporary order header rows: onRetrieveDraft appends the saved header, while onCancel clears
	 * the table and inserts a new header built from the current customer and contact.
	 */
	public cls_datatable dtTmpHdr = new cls_datatable();
	private cls_txn_so_new soDB;
	private cls_txn_drc_new ifcDB;
	private SOMainContainerFragment soContainerFragment;
	private AutoCompleteTextView acTxtPrd;
	/**
	 * Barcode matches shown by showCustomerDialog; a clicked list position indexes into this list.
	 */
	private ArrayList<SOItem> bardcodeResultList = new ArrayList<SOItem>();
	/**
	 * An empty or null code means no customer is chosen, and both draft paths then skip the
	 * customer-specific steps.
	 */
	public String strCustCode = "";
	private String strVisitID = "", strContCode = "", strContName = "";
	private String prdCode = "", prdName = "";
	/**
	 * Set in onCancel to true only when the setup value txn_so_pull_matrix equals "1".
	 */
	private boolean pullMatrixSettings = false;
	/**
	 * Target of the next stock-level result; onPostExecute writes the result text into this button
	 * and into tmpStkSOItem when they are non-null.
	 */
	private Button tmpStockBtn = null;
	private SOItem tmpStkSOItem = null;
	/**
	 * Only its size is reported, through containsAttachements.
	 */
	private ArrayList<HashMap<String, String>> alAttachementItems = new ArrayList<HashMap<String, String>>();
	/**
	 * Replaced in onRetrieveDraft when a draft belongs to another customer or contact.
	 */
	private CustomerMappingInfo objCustMappingData = new CustomerMappingInfo();

	/**
	 * Rebuilds the quantity-purchase discount rows of one product in obj, where strLineNo is used
	 * as the product code. Existing rows for that prd_code are removed first, then each
	 * price-sequence row produces a query. The first query that returns rows adds or updates a
	 * discount, and blnPrice then blocks the rest. Errors are shown in a dialog rather than
	 * thrown, and calculateLineDisc always runs on success, even when no discount was found.
	 */
	public void RetrieveDiscount(cls_datatable obj, SOItem prdItem, String strLineNo, 
			String strCustCode, String strUOM, int PurchaseQty, String strUserCode, String strPassCode)
	{
		String strPrice="";
		Cursor curPrice = null,cur=null;
		Boolean blnPrice= true;
		String PrdCode="",custCode="",UOMCd="";
		SOItem item = prdItem;
		try
		{
			// quote-escaped values for the generated price query
			PrdCode = strLineNo != null ? strLineNo.replace("'", "''") : null;
			custCode = strCustCode != null ? strCustCode.replace("'", "''") : null;
			UOMCd = strUOM != null ? strUOM.replace("'", "''") : null;
			// intAverage holds purchase quantity minus the first tier's scale_qty and is compared
			// against by every later tier.
			int intAverage=0,intPurchaseQty = PurchaseQty;
			String strPrdCode = strLineNo;
			cls_datatable dtDiscount = obj;
			// Each sequence row gives a base select in column 0 and up to six filter column names
			// in columns 1 to 6.
			cur = soDB.LoadPriceSeq(this);
			if(cur != null && cur.getCount()>0)
			{
				HashMap<String, String> cond = new HashMap<String, String>();
				cond.put("prd_code", strPrdCode);
				// Stale rows for this product are dropped before any new lookup, so a quantity
				// change cannot leave an old tier behind.
				cls_datatable.cls_datarow[] drow = dtDiscount.select(cond);
				if (drow.length > 0) 					
				{
					for(int i = 0; i <= drow.length - 1; i++)
					{
						dtDiscount.remove(drow[i]);					
					}
				}
				cur.moveToFirst();
				while(!cur.isAfterLast())
				{
					// build the price query from the sequence columns
					strPrice = cur.getString(0);
					// Column 1 opens the WHERE clause, and columns 2 to 6 append AND filters. Only
					// prd_code, cust_code, uom_code and scale_qty are recognised; any other name
					// adds no filter.
					if(cur.getString(1) != null)
					{
						if(cur.getString(1).compareTo("") != 0)
						{
							if(cur.getString(1).matches("prd_code"))
							{
								strPrice += " WHERE "+ cur.getString(1)+"='" + PrdCode +"'";
							}
							else if(cur.getString(1).matches("cust_code"))
							{
								strPrice += " WHERE "+ cur.getString(1)+"='" + custCode +"'";
							}
							else if(cur.getString(1).matches("uom_code"))
							{
								strPrice += " WHERE "+ cur.getString(1)+"='" + UOMCd + "'";
							}
							else if(cur.getString(1).matches("scale_qty"))
							{
								// scale_qty uses <=, so every tier at or below the purchased
								// amount matches; with PurchaseQty 25 and tiers 10, 20 and 30,
								// tiers 10 and 20 return.
								strPrice += " WHERE "+ cur.getString(1)+"<='" + PurchaseQty + "'";
							}
						}
					}
					if(cur.getString(2) != null)
					{
						if(cur.getString(2).compareTo("") != 0)
						{
							if(cur.getString(2).matches("prd_code"))
							{
								strPrice += " AND "+ cur.getString(2)+"='" + PrdCode +"'";
							}
							else if(cur.getString(2).matches("cust_code"))
							{
								strPrice += " AND "+ cur.getString(2)+"='" + custCode +"'";
							}
							else if(cur.getString(2).matches("uom_code"))
							{
								strPrice += " AND "+ cur.getString(2)+"='" + UOMCd + "'";
							}
							else if(cur.getString(2).matches("scale_qty"))
							{
								strPrice += " AND "+ cur.getString(2)+"<='" + PurchaseQty + "'";
							}
						}
					}
					if(cur.getString(3) != null)
					{
						if(cur.getString(3).compareTo("") != 0)
						{
							if(cur.getString(3).matches("prd_code"))
							{
								strPrice += " AND "+ cur.getString(3)+"='" + PrdCode +"'";
							}
							else if(cur.getString(3).matches("cust_code"))
							{
								strPrice += " AND "+ cur.getString(3)+"='" + custCode +"'";
							}
							else if(cur.getString(3).matches("uom_code"))
							{
								strPrice += " AND "+ cur.getString(3)+"='" + UOMCd + "'";
							}
							else if(cur.getString(3).matches("scale_qty"))
							{
								strPrice += " AND "+ cur.getString(3)+"<='" + PurchaseQty + "'";
							}
						}
					}
					if(cur.getString(4) != null)
					{
						if(cur.getString(4).compareTo("") != 0)
						{
							if(cur.getString(4).matches("prd_code"))
							{
								strPrice += " AND "+ cur.getString(4)+"='" + PrdCode +"'";
							}
							else if(cur.getString(4).matches("cust_code"))
							{
								strPrice += " AND "+ cur.getString(4)+"='" + custCode +"'";
							}
							else if(cur.getString(4).matches("uom_code"))
							{
								strPrice += " AND "+ cur.getString(4)+"='" + UOMCd + "'";
							}
							else if(cur.getString(4).matches("scale_qty"))
							{
								strPrice += " AND "+ cur.getString(4)+"<='" + PurchaseQty + "'";
							}
						}
					}
					if(cur.getString(5) != null)
					{
						if(cur.getString(5).compareTo("") != 0)
						{
							if(cur.getString(5).matches("prd_code"))
							{
								strPrice += " AND "+ cur.getString(5)+"='" + PrdCode +"'";
							}
							else if(cur.getString(5).matches("cust_code"))
							{
								strPrice += " AND "+ cur.getString(5)+"='" + custCode +"'";
							}
							else if(cur.getString(5).matches("uom_code"))
							{
								strPrice += " AND "+ cur.getString(5)+"='" + UOMCd + "'";
							}
							else if(cur.getString(5).matches("scale_qty"))
							{
								strPrice += " AND "+ cur.getString(5)+"<='" + PurchaseQty + "'";
							}
						}
					}
					if(cur.getString(6) != null)
					{
						if(cur.getString(6).compareTo("") != 0)
						{
							if(cur.getString(6).matches("prd_code"))
							{
								strPrice += " AND "+ cur.getString(6)+"='" + PrdCode +"'";
							}
							else if(cur.getString(6).matches("cust_code"))
							{
								strPrice += " AND " + cur.getString(6)+"='" + custCode +"'";
							}
							else if(cur.getString(6).matches("uom_code"))
							{
								strPrice += " AND " + cur.getString(6)+"='" + UOMCd + "'";
							}
							else if(cur.getString(6).matches("scale_qty"))
							{
								strPrice += " AND "+ cur.getString(6)+"<='" + PurchaseQty + "'";
							}
						}
					}
					curPrice = soDB.CalculatePrice(strPrice);
					// blnPrice is checked only when a sequence result is entered, so once one
					// sequence has applied a discount, later sequences still run their queries but
					// their rows are ignored.
					if(curPrice != null && curPrice.getCount()>0 && blnPrice)
					{
						curPrice.moveToFirst();
						int j = 0;
						// Marks the item's discount type as "M" as soon as any sequence returns
						// rows.
						item.setDiscType("M");
						while(!curPrice.isAfterLast())
						{   
							if(curPrice.isFirst())
							{
								// The first returned row sets the baseline remainder; with
								// PurchaseQty 25 and a first scale_qty of 10, intAverage becomes
								// 15.
								int intminqty = Integer.parseInt(curPrice.getString(curPrice.getColumnIndex("scale_qty")));//get first min qty
								intAverage = intPurchaseQty - intminqty;
								//check if the value exists
								HashMap<String, String> condition = new HashMap<String, String>();
								condition.put("prd_code", strLineNo);
								condition.put("cond_type", curPrice.getString(curPrice.getColumnIndex("cond_type")).toString());
								// disc_code is filled from cond_type, so the lookup key and the
								// stored code are always the same value.
								condition.put("disc_code", curPrice.getString(curPrice.getColumnIndex("cond_type")).toString());
								cls_datatable.cls_datarow[] dr = obj.select(condition);
								if (dr.length > 0)
								{
									dr[0].set("disc_value",curPrice.getString(curPrice.getColumnIndex("cond_value")).toString());
									obj.update(dr[0]);
									blnPrice =false;
								}
								else
								{
									cls_datatable.cls_datarow dr1 = obj.newRow();
									dr1.set("I", "");
									dr1.set("prd_code", strLineNo);
									dr1.set("disc_code", curPrice.getString(curPrice.getColumnIndex("cond_type")).toString());
									// A curr_code of "%" makes the discount a percentage ("P"); an
									// empty or other code makes it a value ("V"). Only this
									// first-row branch also copies the type to the item's currency
									// code.
									if(curPrice.getString(curPrice.getColumnIndex("curr_code")).toString() != null 
											&& curPrice.getString(curPrice.getColumnIndex("curr_code")).toString().compareTo("") !=0)
									{       										
										if(curPrice.getString(curPrice.getColumnIndex("curr_code")).toString().trim().equals("%"))
										{
											dr1.set("disc_type", "P");
											item.setCurrCode("P");
										}
										else
										{
											dr1.set("disc_type", "V");
											item.setCurrCode("V");
										}
									}
									else
									{
										dr1.set("disc_type", "V");
										item.setCurrCode("V");
									}
									dr1.set("disc_value", curPrice.getString(curPrice.getColumnIndex("cond_value")).toString());       									
									dr1.set("cond_type", curPrice.getString(curPrice.getColumnIndex("cond_type")).toString());
									// Automatic rows always carry reason A54 and indicator "A".
									dr1.set("reason_code", "A54");
									dr1.set("reason_name", "A54 - Quantity Purchase");
									dr1.set("disc_ind", "A");
									//discount calculation type
									try
									{
										dr1.set("calc_type", curPrice.getString(curPrice.getColumnIndex("calc_type")).toString());
									}
									catch(Exception ex)
									{
										dr1.set("calc_type", "");
									}
									obj.add(dr1);
									dr1 = null;
									blnPrice =false;
								}
							}
							else
							{
								// For later rows, a failure to read calc_type below reaches the
								// outer catch and skips calculateLineDisc.
								int intminqty = Integer.parseInt(curPrice.getString(curPrice.getColumnIndex("scale_qty")));
								//check if the value exists
								HashMap<String, String> condition = new HashMap<String, String>();
								condition.put("prd_code", strLineNo);
								condition.put("cond_type", curPrice.getString(curPrice.getColumnIndex("cond_type")).toString());
								condition.put("disc_code", curPrice.getString(curPrice.getColumnIndex("cond_type")).toString());
								cls_datatable.cls_datarow[] dr = obj.select(condition);
								if (dr.length > 0)
								{
									// A later tier is applied only when it leaves a smaller
									// remainder than the first row, not the best so far.
									// Continuing the example, a tier at 20 gives 25 - 20 = 5,
									// which is less than 15, so its cond_value replaces
									// disc_value.
									if(intAverage > intPurchaseQty - intminqty)
									{
										dr[0].set("disc_value",curPrice.getString(curPrice.getColumnIndex("cond_value")).toString());
										obj.update(dr[0]);
										blnPrice =false;
									}
								}
								else
								{
									if(intAverage > intPurchaseQty - intminqty)
									{
										cls_datatable.cls_datarow dr1 = obj.newRow();
										dr1.set("I", "");
										dr1.set("prd_code", strLineNo);
										dr1.set("disc_code", curPrice.getString(curPrice.getColumnIndex("cond_type")).toString());
										if(curPrice.getString(curPrice.getColumnIndex("curr_code")).toString() != null 
												&& curPrice.getString(curPrice.getColumnIndex("curr_code")).toString().compareTo("") !=0)
										{
											if(curPrice.getString(curPrice.getColumnIndex("curr_code")).toString().trim().equals("%"))
											{

												dr1.set("disc_type", "P");
											}
											else
											{
												dr1.set("disc_type", "V");
											}
										}
										else
										{
											dr1.set("disc_type", "V");
										}
										dr1.set("disc_value", curPrice.getString(curPrice.getColumnIndex("cond_value")).toString());       				    	
										dr1.set("cond_type", curPrice.getString(curPrice.getColumnIndex("cond_type")).toString());
										dr1.set("reason_code", "A54");
										dr1.set("reason_name", "A54 - Quantity Purchase");
										dr1.set("disc_ind", "A");
										//discount calculation type
										dr1.set("calc_type", curPrice.getString(curPrice.getColumnIndex("calc_type")).toString());
										obj.add(dr1);
										dr1 = null;
										blnPrice =false;
									}
								}
							}
							curPrice.moveToNext();
							j++;
						}
					}
					// Each sequence's result cursor is closed before the next query is built, so
					// only one price cursor is open at a time.
					cur.moveToNext();	
					if(curPrice != null)
					{
						curPrice.close();
						curPrice=null;
					}
				}
				if(cur != null)
				{
					cur.close();
					cur=null;
				}
			}
			// Runs even when nothing matched, so the line total reflects the removal of stale
			// rows.
			this.calculateLineDisc(item, obj);	
		}
		catch(Exception ex)
		{
			cls_dialog.Err(this,"Retrieve Discount:" + ex.getMessage());
		}
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onProgressUpdate(int percent) {
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onPostExecute(String result) {
		// Sets the stock level on whichever button and item were last remembered; both stay set
		// for later results.
		Log.d("SOActivity", "result=" + result);

		if (tmpStockBtn != null) {
			tmpStockBtn.setText(result);
		}

		if (tmpStkSOItem != null) {
			tmpStkSOItem.setStockLevel(result);
		}
	}


	/**
	 * Loads the saved header for strCustCode. When the draft names a non-empty customer that
	 * differs from the current customer or contact, it starts a time-in for the draft's customer
	 * before reloading mapping info. The temporary tables and fragment views are refreshed whether
	 * or not a draft row was found.
	 */
	@Override
	public void onRetrieveDraft() {
		cls_datatable.cls_datarow row = cls_txn_so_new.getOrdTmpHdr(strCustCode);
		if (row != null) {
			dtTmpHdr.add(row);

			String sourceCustCode = row.get("cust_code");
			String sourceContCode = row.get("cont_code");

			String sourceCustName = row.get("cust_name");
			String sourceContName = row.get("cont_name");

			if (!"".equals(sourceCustCode) && (!sourceCustCode.equals(strCustCode) || !sourceContCode.equals(strContCode))) {
				cls_menu_new.getClsModules().startTimeInForCustomer(sourceCustCode, sourceCustName, sourceContCode, sourceContName, this, this, strVisitID);

				//check customer mapping info
				try {
					if (strCustCode != null && !strCustCode.isEmpty()) {
						objCustMappingData = cls_txn_so_new.getCustomerMappingInfo(strCustCode);
					}
				}
				catch (Exception e) {
					cls_dialog.Err(this, e.toString());
				}
			}
		}

		loadTmpSODatatables();
		soContainerFragment.onRefreshEntryListView();
		soContainerFragment.onRefreshProductGroupFilter();
		soContainerFragment.onSummaryPageCalculateTotal();
	}

	/**
	 * Discards the temporary order and, when a customer is set, inserts a new header with the
	 * current customer and contact. Proposed items and the optional matrix pull still run if the
	 * header insert fails, because that error is only shown.
	 */
	@Override
	public void onCancel() {
		try
		{
			cls_txn_so_new.clearOrdTmpTable();
			dtTmpHdr.clear();

			//start new
			if (strCustCode != null && !strCustCode.isEmpty()) {
				//CREATE SO ORDER HEADER
				cls_datatable.cls_datarow dr = dtTmpHdr.newRow();
				dr.set("cust_code", strCustCode);
				dr.set("cont_code", strContCode);
				dr.set("cont_name", strContName);
				dtTmpHdr.add(dr);
				cls_txn_so_new.insertOrdTxnHdr(dtTmpHdr);
			}
		}
		catch(Exception e)
		{
			cls_dialog.Err(this, "start new transaction error:" + e.toString());
		}

		//LOAD PROPOSE ITEM BY CUST CODE
		if (strCustCode != null && !strCustCode.isEmpty()) {
			loadSOProposeOrder(strCustCode);

			pullMatrixSettings = cls_variable.retrieveSetupSettingValue("txn_so_pull_matrix").equals("1");
			if (pullMatrixSettings) {
				pullMatrix();
			}
		}
	}

	/**
	 * Labels come from the argument, but a click reads bardcodeResultList by position, so callers
	 * must pass that list or one in the same order.
	 */
	private void showCustomerDialog(ArrayList<SOItem> arrayList) {
		final Dialog dialog = new Dialog(SOActivity.this);
		ArrayList<String> lsViewPrd = new ArrayList<String>();

		dialog.setTitle(getString(R.string.mst_cust_title));
		// Requested before setContentView, as the dialog requires; with no title bar, the title
		// set above is not shown.
		dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
		View initView = getLayoutInflater().inflate(R.layout.barcode_select_customer_layout, null);
		ListView lv = (ListView) initView.findViewById(R.id.customer_list);

		for (SOItem items : arrayList) {
			String strLabel = items.getPrdCode() + " - " + items.getPrdName() + " - " + items.getUomCode();
			lsViewPrd.add(strLabel);
		}

		final StableArrayAdapter adapter = new StableArrayAdapter(this.getApplicationContext(), R.layout.cust_list_view, lsViewPrd);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				updateManualPrd(bardcodeResultList.get(position));
				dialog.dismiss();
			}
		});
		lv.setFocusable(false);
		dialog.setContentView(initView);
		//now that the dialog is set up, it's time to show it
		dialog.show();
	}

	/**
	 * A null item or an empty product code means the barcode did not match. A scanned UOM must be
	 * one of the product's loaded UOMs, or the entry is rejected before any field changes. Without
	 * a scanned UOM the product's default UOM is preselected.
	 */
	protected void updateManualPrd(SOItem foundItem) {

		EditText scannerInput = (EditText) findViewById(R.id.scanner_input);
		if (foundItem != null) {
			if ("".equals(foundItem.getPrdCode())) {
				// error: barcode not found
				scannerInput.setError("Barcode not found");
				scannerInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.grey_close_btn, 0, R.drawable.scanner, 0);
			}
			else {
				//Assign in instance variables
				prdCode = foundItem.getPrdCode();
				prdName = foundItem.getPrdName();

				boolean uomFound = false;
				List<UOMFilter> uomList = cls_product.LoadPrdUom(ifcDB, prdCode);

				if (foundItem.getUomCode() != null && !"".equals(foundItem.getUomCode())) {
					for (UOMFilter uom: uomList) {
						if (foundItem.getUomCode().equals(uom.getText())) {
							uomFound = true;
						}
					}

					if (!uomFound) {
						scannerInput.setError("Product with this UOM is not available for ordering.");
						scannerInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.grey_close_btn, 0, R.drawable.scanner, 0);
						return;
					}
				}

				//update product name
				acTxtPrd.setText(prdCode + " - " + prdName);

				//UPDATE UOM SPINNER
				ArrayAdapter<UOMFilter> uomAdapter = new ArrayAdapter<UOMFilter>(this,
						android.R.layout.simple_list_item_1, uomList);

				uomAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

				String defUOM = null;
				if (foundItem.getUomCode() != null && !"".equals(foundItem.getUomCode())) {
					defUOM = foundItem.getUomCode();
				}
				else {
					defUOM = cls_product.getDefaultUOM(this, soDB, prdCode);
				}

				Spinner spnSummUom = (Spinner) findViewById(R.id.frm_global_added_footer_so_spnUom);
				spnSummUom.setAdapter(uomAdapter);
				for (int i=0; i < uomAdapter.getCount(); i++) {
					// Matching is by substring, and a later match overrides an earlier one, so the
					// selection ends on the last entry whose text contains defUOM.
					if (uomAdapter.getItem(i).mText.contains(defUOM)) {
						spnSummUom.setSelection(i);
					}
				}
			}
		}
		else {
			// error: barcode not found
			scannerInput.setError("Barcode not found");
			scannerInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.grey_close_btn, 0, R.drawable.scanner, 0);
		}
	}

	/**
	 * Divides net price by quantity and formats the result. With quantity zero the double division
	 * yields NaN for a zero price, which is reset to 0.0, or Infinity for any other price.
	 */
	private String calcPricePerUnit(double netPriceInDouble, int quantityInInteger) {
		Double qtyInDouble = Double.valueOf(quantityInInteger);
		Double priceperunit;
		String priceresult;
		try {
			priceperunit = netPriceInDouble / qtyInDouble;
		} catch (Exception e) {
			e.printStackTrace();
			priceperunit = 0.0;
		}

		if (priceperunit.isNaN()) {
			priceperunit = 0.0;
		}

		// With the so_price_perunit_down lock setting on, the value is truncated instead of
		// rounded. Text longer than 8 characters is cut to 7, and trailing zeros are stripped
		// while the text is longer than 4. For example, 12.5 / 3 gives "4.166666666666667", which
		// becomes "4.16666", and 1.2000001234 becomes "1.20000" and then "1.2".
		if (cls_variable.retrieveLockSetting("so_price_perunit_down")) {
			priceresult = priceperunit.toString();

			if (priceresult.length() > 8) {
				priceresult = priceresult.substring(0, 7);
			}

			while (priceresult.endsWith("0") && priceresult.length() > 4) {
				priceresult = priceresult.substring(0, priceresult.length() - 1);
			}
			return priceresult;
		}
		else {
			return cls_format.formatCurrency(priceperunit);
		}

	}

	/**
	 * Reports the attachment count; zero means none have been collected.
	 */
	@Override
	public int containsAttachements() {
		return alAttachementItems.size();
	}
}
