/*
 * Drives the sales-order entry screen. It checks whether the customer is blocked, builds bonus
 * text for a product, keeps free-of-charge (FOC) lines in step with their parent lines, and runs
 * the list-price and line-discount dialogs. Order lines live in two places that must stay in step:
 * rows of dtSOSumm and SOItem objects in addedSOItemList. soDB supplies the lookups. When
 * bAllowTempSave is set, every row change is also written to the temporary order detail store
 * through cls_txn_so_new. Each dialog's OK handler updates the SOItem, then the EditTexts passed
 * in, then the matching dtSOSumm row if the product was already added.
 */
package quavovio;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import alretec.cls_product;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import revamp.EPActivityBase;

import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsarel.ObjectClass;

/**
 * Registers as listener for spinner, dialog-cancel, customer, order, stock-level, contract and
 * draft-retrieval callbacks, so the fragments report back to this activity.
 */
public class SOActivity extends EPActivityBase implements
		AdapterView.OnItemSelectedListener, DialogInterface.OnCancelListener,
		ISelectCustomerListener, ISOCallbackListener, View.OnClickListener,
		StockLevelFragment.TaskCallbacks, ContractFragment.ContractCallbacks,
		RetrieveDraftFragment.RetrieveTaskCallBackListener {

	/**
	 * Container whose product group filter and entry list are refreshed after FOC lines are added,
	 * changed or removed.
	 */
	private SOMainContainerFragment soContainerFragment;
	/**
	 * Database helper used for the customer and cheque block lookups, the bonus queries, line type
	 * indicators and discount reasons.
	 */
	private cls_txn_so_new soDB;
	
	/**
	 * In-memory order lines, looked up with column-to-value maps; regular lines carry ord_type ""
	 * and FOC lines carry "TANN".
	 */
	public cls_datatable dtSOSumm = new cls_datatable();

	// The selected product is added into this list
	private ArrayList<SOItem> addedSOItemList = new ArrayList<>();

	/**
	 * Left empty, this skips the block checks; it is also the customer passed to every bonus
	 * query.
	 */
	public String strCustCode = "";

	/**
	 * When true, each change to a dtSOSumm row is also saved or removed through insertOrdTmpDtl or
	 * removeOrdTmpDtl; a failure shows an error dialog but leaves the in-memory change in place.
	 */
	private boolean bAllowTempSave = false;

	/**
	 * Runs only when lock setting "account_blocked" is "1" and a customer is set; the two checks
	 * are independent, so both dialogs can appear, and a null indicator shows nothing.
	 */
	private void checkAccountBlocked() {

		// Check whether this control is needed
		if (cls_variable.retrieveLockSettingValue("account_blocked").equals("1") == true) {
			if (!strCustCode.isEmpty()) {
				String strCustBlockInd = "";

				strCustBlockInd = cls_product.CustomerBlockInd(soDB, this,
						strCustCode);

				if (strCustBlockInd != null) {
					if (strCustBlockInd.equals("Y")) {
						showCustomerBlockConfirmDialogBox();
					}
				}
				// Check Cheque Block
				String strChequeBlockInd = "";

				strChequeBlockInd = cls_product.ChequeBlockInd(soDB, this,
						strCustCode);

				if (strChequeBlockInd != null) {
					// Only the indicator "R3" counts as a cheque block; any other value passes
					// silently.
					if (strChequeBlockInd.equals("R3")) {
						showChequeBlockConfirmDialogBox();
					}
				}
			}
		}
	}

	// Builds "purchase(min)+foc" bonus text; falls back through price group, customer group
	// and standard bonus while the previous source returned nothing
	private String displayBonus(String strPrdCode, String strUOM, String strPuchaseQty) {
		StringBuilder sbBonus = new StringBuilder();
		int intCount = 0;
		boolean blnBonusGoOut = false;

		// With setting "txn_so_custom_bonus" at "1", only customer-specific bonuses are shown and
		// the fallback chain below never runs.
		if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")) {
			blnBonusGoOut = true;
		}

		// If any argument is null the method returns "" without querying.
		if (strPrdCode != null && strUOM != null && strPuchaseQty != null) {
			Cursor csr = soDB.rtrvDisplayCustSpec(strCustCode, strPrdCode, strUOM, strPuchaseQty);
			csr.moveToFirst();
			while (!csr.isAfterLast()) {
				// Only the first entry has no leading comma; rows (10,5,1) and (20,10,3) give
				// "10(5)+1,20(10)+3".
				if (sbBonus.length() == 0) {
					sbBonus.append(csr.getString(csr.getColumnIndex("purchase_qty")));
					sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty")) + ")+");
					sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
				} else {
					sbBonus.append("," + csr.getString(csr.getColumnIndex("purchase_qty")));
					sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty")) + ")+");
					sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
				}
				intCount++;
				csr.moveToNext();
			}

			// Each fallback runs only when the cursor held by csr returned no rows, and each query
			// replaces csr, so the chain stops at the first source that has rows.
			if (!blnBonusGoOut && csr.getCount() == 0) {
				csr = soDB.rtrvDisplayPriceGrpBonus(strCustCode, strPrdCode, strUOM, strPuchaseQty);
				csr.moveToFirst();
				while (!csr.isAfterLast()) {
					if (sbBonus.length() == 0) {
						sbBonus.append(csr.getString(csr.getColumnIndex("purchase_qty")));
						sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty")) + ")+");
						sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
					} else {
						sbBonus.append("," + csr.getString(csr.getColumnIndex("purchase_qty")));
						sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty")) + ")+");
						sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
					}
					intCount++;
					csr.moveToNext();
				}
			}

			if (!blnBonusGoOut && csr.getCount() == 0) {
				csr = soDB.rtrvDisplayCustGrpBonus(strCustCode, strPrdCode, strUOM, strPuchaseQty);
				csr.moveToFirst();
				while (!csr.isAfterLast()) {
					if (sbBonus.length() == 0) {
						sbBonus.append(csr.getString(csr.getColumnIndex("purchase_qty")));
						sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty")) + ")+");
						sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
					} else {
						sbBonus.append("," + csr.getString(csr.getColumnIndex("purchase_qty")));
						sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty")) + ")+");
						sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
					}
					intCount++;
					csr.moveToNext();
				}
			}

			// Standard bonus is the last source; if it is also empty the result is "".
			if (!blnBonusGoOut && csr.getCount() == 0) {
				csr = soDB.rtrvDisplayStdBonus(strCustCode, strPrdCode, strUOM, strPuchaseQty);
				csr.moveToFirst();
				while (!csr.isAfterLast()) {
					if (sbBonus.length() == 0) {
						sbBonus.append(csr.getString(csr.getColumnIndex("purchase_qty")));
						sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty")) + ")+");
						sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
					} else {
						sbBonus.append("," + csr.getString(csr.getColumnIndex("purchase_qty")));
						sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty")) + ")+");
						sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
					}
					intCount++;
					csr.moveToNext();
				}
			}

			return sbBonus.toString();
		}
		return "";
	}

	/**
	 * Re-evaluates the item's FOC through checkFOCPrd and handles three cases: a new FOC with no
	 * row yet is added; an existing FOC whose quantity changed is rewritten; a FOC that no longer
	 * applies is removed along with its list entries. Any exception is printed and ignored.
	 */
	public void checkAndRemoveOrUpdateFOC(SOItem item) {


		try {
			 // A FOC row is tied to its parent by foc_ind, foc_uom and pkg_code with ord_type
			 // "TANN". The lookup uses the item's FOC fields as they stand, so it must run before
			 // those fields change below.
			 HashMap<String, String> condition = new HashMap<>();
			 condition.put("foc_ind",item.getFocInd());
			 condition.put("foc_uom",item.getFocUOM());
			 condition.put("ord_type","TANN");
			 condition.put("pkg_code",item.getPackageCode());
			 cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);

			// Kept so the old quantity can be compared with the new one after checkFOCPrd.
			String previousFOCQty =item.getFocQty();

			SOItem focItem = checkFOCPrd(item);
			if (null != focItem) {
				// With no FOC row yet, the parent points its FOC fields at itself (foc_ind = its
				// product code, foc_uom = its UOM) and the FOC line is added under the parent's
				// line number.
				if (drow.length == 0) {
					item.setFocQty(focItem.getQuantity());
					item.setFocUOM(item.getUomCode());
					item.setFocInd(item.getPrdCode());
					addFOCProduct(focItem, item.getLineNo());
					soContainerFragment.onRefreshProductGroupFilter();
					soContainerFragment.onRefreshEntryListView();

				} else {
					// Update FOC Quantity
					if (!"".equals(previousFOCQty) && !previousFOCQty.equals(focItem.getQuantity())) {

						// Runs only when the earlier quantity was non-empty and differs. For
						// example, "2" becoming "3" rewrites the row, while "3" staying "3"
						// changes nothing. Every product field is copied because the FOC product
						// itself may differ, and dg_grp_ind links the row to the parent line
						// number.
						drow[0].set("prd_code", focItem.getPrdCode());
						drow[0].set("qty", focItem.getQuantity());
						drow[0].set("uom_code", focItem.getUomCode());
						drow[0].set("foc_ind", focItem.getFocInd());
						drow[0].set("foc_uom", focItem.getFocUOM());
						drow[0].set("prd_name", focItem.getPrdName());
						drow[0].set("prd_grp_code", focItem.getPrdGroupCode());
						drow[0].set("prd_grp_name", focItem.getPrdGroupName());
						drow[0].set("dg_grp_ind",item.getLineNo());

						if (bAllowTempSave) {
							try {
								cls_txn_so_new.insertOrdTmpDtl(drow[0]);
							} catch (Exception e2) {
								cls_dialog.Err(SOActivity.this,
										"update checkAndRemoveOrUpdateFOC error:" + e2.toString());
							}
						}
						// The first matching "TANN" entry is updated and the method returns. The
						// parent's FOC quantity is set only here, so if no entry matches, the
						// parent keeps its old quantity.
						for(SOItem soItem: addedSOItemList){

							if (soItem.getFocUOM().equals(item.getFocUOM())
									&& soItem.getFocInd().equals(item.getFocInd())
									&& soItem.getOrdType().equals("TANN")) {
								soItem.setQuantity(focItem.getQuantity());
								soItem.setUomCode(focItem.getUomCode());
								soItem.setPrdCode(focItem.getPrdCode());
								soItem.setPrdName(focItem.getPrdName());
								soItem.setFocInd(focItem.getFocInd());
								soItem.setFocUOM(focItem.getFocUOM());
								soItem.setPrdGroupCode(focItem.getPrdGroupCode());
								soItem.setPrdGroupName(focItem.getPrdGroupName());
								item.setFocQty(focItem.getQuantity());
								soContainerFragment.onRefreshProductGroupFilter();
								return;
							}
						}
					}
				}
			} else {
				// Remove FOC
				if (drow.length > 0) {
					// Every matching row is dropped from the table, and from the temporary store
					// when saving is enabled.
					for (int i = 0; i <= drow.length - 1; i++) {


						dtSOSumm.remove(drow[i]);

						if (bAllowTempSave) {
							try {
								cls_txn_so_new.removeOrdTmpDtl(drow[i]);
							} catch (Exception e2) {
								cls_dialog.Err(SOActivity.this,
										"remove checkAndRemoveOrUpdateFOC error:" + e2.toString());
							}
						}

						// An explicit iterator lets matching entries be removed during the scan
						// without a concurrent modification error.
						Iterator<SOItem> iter = addedSOItemList.iterator();
						while (iter.hasNext()) {
							SOItem soItem = iter.next();

							if (soItem.getFocUOM().equals(item.getFocUOM())
									&& soItem.getFocInd().equals(item.getFocInd())
									&& soItem.getOrdType().equals("TANN")) {
								// The parent's FOC quantity, UOM and indicator are cleared once
								// its FOC entry is removed, and line and group info is then
								// rebuilt.
								iter.remove();
								item.setFocQty(0);
								item.setFocUOM("");
								item.setFocInd("");
								refreshLineNoDgGrpInfo();
								soContainerFragment.onRefreshProductGroupFilter();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens a dialog that takes a manual list price and recalculates the line's amount and net
	 * price; addedProductFlag says whether a dtSOSumm row already exists for the line.
	 */
	public void initListPriceDialog(final SOItem soItem, final Button btnPrice, final EditText editAmt, final EditText editNetAmt, final EditText editDiscountAmt, final boolean addedProductFlag) {

		final Dialog lisPriceDialog = new Dialog(SOActivity.this, R.style.dialog);
		lisPriceDialog.setContentView(R.layout.frm_txn_so_land_list_price);
		final EditText txtListPrice = (EditText) lisPriceDialog.findViewById(R.id.frm_txn_so_land_list_price_txtListPrice);
		Button btnOK = (Button) lisPriceDialog.findViewById(R.id.frm_txn_so_land_list_price_btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Double dbPrice, dbTotal;
				String strInd = "";
				String strPrice = txtListPrice.getText().toString().trim();
				// Empty input shows a warning and keeps the dialog open.
				if (strPrice != null && "".equals(strPrice)) {
					cls_dialog.Warning(SOActivity.this, "Please input value for price.");
					return;
				}

				// A line with no quantity is closed unchanged.
				if ("".equals(soItem.getQuantity())) {
					lisPriceDialog.dismiss();
					return;

				} else {
					strInd = soDB.LineTypeInd(SOActivity.this,
							soItem.getLineTypeCode());

					dbPrice = 0.00;
					dbTotal = 0.00;

					// For line type indicator "0", amount and net are forced to 0.00 and the typed
					// price is not stored.
					if (strInd.equals("0")) {
						editAmt.setText("0.00");
						editNetAmt.setText("0.00");
						soItem.setAmount("0.00");
						soItem.setNetPrice("0.00");
					} else {
						// Grouping commas are stripped before parsing, so "1,250.00" becomes
						// 1250.0.
						dbPrice = Double.valueOf(strPrice.replace(",",""));
						// For example, quantity 4 at price 12.50 gives 50.00. A "P" discount of 10
						// gives a discount of 5.00 and a net of 45.00; a "V" discount of 3 gives a
						// net of 47.00. The discount field is refreshed only for "P".
						dbTotal = soItem.getQuantityInInteger() * dbPrice;
						Double dDiscValue = soItem.getDiscValueInDouble();

						Double dNetPrice;
						dNetPrice = dbTotal;
						if ("P".equals(soItem.getDiscType())) {
							dNetPrice = dbTotal - (dbTotal * (dDiscValue / 100));

							Double discountAmt = dbTotal * (dDiscValue /100 );
							editDiscountAmt.setText(cls_format.formatCurrency(discountAmt));

						} else if ("V".equals(soItem.getDiscType().toUpperCase(Locale.UK))) {
							dNetPrice = dbTotal - dDiscValue;
						}

						soItem.setNetPrice(dNetPrice.doubleValue());
						soItem.setListPrice(dbPrice.doubleValue());
						// Indicator "C" marks the list price as entered by hand.
						soItem.setListPriceIndicator("C");
						soItem.setAmount(dbTotal.doubleValue());

						btnPrice.setText(soItem.getListPrice());
						editAmt.setText(soItem.getAmount()); //Update Amount after set new List price
						editNetAmt.setText(soItem.getNetPrice());

					}
				}


				// The line is found by product, UOM and line type with ord_type "", which leaves
				// FOC rows out; only the first match is updated.
				if(addedProductFlag==true) {

					 HashMap<String, String> condition = new HashMap<>();
					 condition.put("prd_code",soItem.getPrdCode());
					 condition.put("uom_code",soItem.getUomCode());
					 condition.put("line_type_code",soItem.getLineTypeCode());
					 condition.put("ord_type","");
					 cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
					 if(drow.length>0) {
						 drow[0].set("net_price", soItem.getNetPrice());
						 drow[0].set("amt", soItem.getAmount());
						 drow[0].set("list_price", soItem.getListPrice());
						 drow[0].set("list_price_ind", soItem.getListPriceIndicator());

						 if (bAllowTempSave) {
							 try {
								 cls_txn_so_new.insertOrdTmpDtl(drow[0]);
							 } catch (Exception e2) {
								 cls_dialog.Err(SOActivity.this,
										 "initListPriceDialog error:" + e2.toString());
							 }
						 }
					 }
				}
				lisPriceDialog.dismiss();
			}
		});

		Button btnCancel = (Button) lisPriceDialog.findViewById(R.id.frm_txn_so_land_list_price_btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lisPriceDialog.dismiss();
			}
		});

		// The field is pre-filled with the current list price, or left blank when there is none.
		if (soItem.getListPrice() != null && !"".equals(soItem.getListPrice())) {
			txtListPrice.setText(soItem.getListPrice());

		}else{
			txtListPrice.setText("");
		}

		lisPriceDialog.show();
	}

	/**
	 * Opens a percentage-or-value discount dialog for one line. A null item or an amount of zero
	 * or less shows a message and returns before any dialog is built.
	 */
	public void initLineDiscDialog(final SOItem item, final boolean addedProductFlag, final EditText netAmount, final EditText lineDiscountAmountEditText) {
		if (item == null) {
			cls_dialog.Info(this, getString(R.string.txn_so_line_discount_err));

			return;
		}

		if (item.getAmountInDouble() <= 0) {
			cls_dialog.Info(this, getString(R.string.txn_so_amount_zero));
			return;
		}

		final Dialog dlgLineDisc = new Dialog(this);
        dlgLineDisc.setContentView(R.layout.frm_txn_so_line_discount);
		dlgLineDisc.setTitle(getString(R.string.txn_so_line_disc_title));
		dlgLineDisc.show();

		// RADIO BUTTON
		final RadioButton rdoDiscPercentage = (RadioButton) dlgLineDisc
				.findViewById(R.id.txn_so_line_disc_rdo_percentage);
		final RadioButton rdoDiscValue = (RadioButton) dlgLineDisc
				.findViewById(R.id.txn_so_line_disc_rdo_value);
		// Any discount type other than "P" preselects the value option.
		if ("P".equals(item.getDiscType())) {
			rdoDiscPercentage.setChecked(true);
			rdoDiscValue.setChecked(false);
		} else {
			rdoDiscPercentage.setChecked(false);
			rdoDiscValue.setChecked(true);
		}

		// DISC. VALUE SECTION
		final EditText txtDiscountValue = (EditText) dlgLineDisc
				.findViewById(R.id.txn_so_line_disc_txt_value);
		cls_product.MoneyValueFilter filter = new cls_product.MoneyValueFilter();
		txtDiscountValue.setFilters(new cls_product.MoneyValueFilter[] { filter });
		txtDiscountValue.setText(item.getDiscValue());
		txtDiscountValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// A lone "0" is cleared on focus so typing replaces it rather than adding to it.
				if (hasFocus && "0".equals(txtDiscountValue.getText().toString())) {
					txtDiscountValue.setText("");
				}
			}
		});

		// DISC. REASON

		final Spinner spnLineDiscReason = (Spinner) dlgLineDisc
				.findViewById(R.id.txn_so_line_disc_spn_reason);

		Cursor cur = null;
		try {
			List<ObjectClass> mObjectLineDiscReason = new ArrayList<>();

			// Reasons of type "D" are loaded, with column 0 and column 1 forming each spinner
			// entry.
			cur = soDB.DiscountReason(SOActivity.this, "D");
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				mObjectLineDiscReason.add(new ObjectClass(cur.getString(0), cur.getString(1)));
				cur.moveToNext();
			}

			ArrayAdapter<ObjectClass> adapterLineDisc = new ArrayAdapter<>(
					SOActivity.this, R.layout.frm_spinner_text, mObjectLineDiscReason);
			adapterLineDisc
					.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnLineDiscReason.setAdapter(adapterLineDisc);
			spnLineDiscReason.setSelection(0);

			for (int i = 0; i < adapterLineDisc.getCount(); i++) {

				// The loop keeps going, so the last reason whose text contains the item's reason
				// is selected; an empty reason matches every entry and selects the last one.
				if (adapterLineDisc.getItem(i).getText().contains(item.getDiscReason())) {
					spnLineDiscReason.setSelection(i);

				}
			}
		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so_custom_dialogs:LoadReason"
					+ e.getMessage());
		} finally {
			cur.close();
		}

		Button btnOK = (Button) dlgLineDisc
				.findViewById(R.id.txn_so_line_disc_btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A blank discount counts as 0.
				if (txtDiscountValue.getText().toString().equals("")) {
					txtDiscountValue.setText("0");
				}
				if (rdoDiscPercentage.isChecked()) {

					// If the amount is empty or zero, nothing is applied and the dialog simply
					// closes.
					if (!"".equals(item.getAmount())
							&& item.getAmountInDouble() > 0) {

						double dItemNet = item.getAmountInDouble();

						double dDiscValue = Double.parseDouble(txtDiscountValue.getText().toString());
						// A percentage must be below 100; an amount of 200 at 15% gives a discount
						// of 30 and a net of 170. A value of 100 or more shows a message and keeps
						// the dialog open.
						if (dDiscValue < 100 && dItemNet > 0) {

							//Calculate Discount value
							Double discountValue = dItemNet * (dDiscValue / 100);

							dItemNet = dItemNet - (dItemNet * (dDiscValue / 100));
							item.setNetPrice(dItemNet);
							item.setDiscReason(((ObjectClass) spnLineDiscReason
									.getSelectedItem()).getText());
							item.setDiscType("P");
							item.setDiscValue(dDiscValue);
							netAmount.setText(item.getNetPrice());

							//Update discount value
							lineDiscountAmountEditText.setText(cls_format.formatCurrency(discountValue));

							if (addedProductFlag == true) {

								HashMap<String, String> condition = new HashMap<String, String>();
								condition.put("prd_code", item.getPrdCode());
								condition.put("uom_code", item.getUomCode());
								condition.put("line_type_code", item.getLineTypeCode());
								condition.put("ord_type", "");
								cls_datatable.cls_datarow[] drow = dtSOSumm
										.select(condition);
								if (drow.length > 0) {
									// disc_amt holds the entered value, which is a percentage for
									// "P" and an amount for "V".
									drow[0].set("net_price", item.getNetPrice());
									drow[0].set("disc_reason", item.getDiscReason());
									drow[0].set("disc_type", item.getDiscType());
									drow[0].set("disc_amt", item.getDiscValue());

									if (bAllowTempSave) {
										try {
											cls_txn_so_new.insertOrdTmpDtl(drow[0]);
										} catch (Exception e2) {
											cls_dialog.Err(SOActivity.this,
													"linedisc OK button error:" + e2.toString());
										}
									}
								}
							}


						}else {
							cls_dialog.Info(SOActivity.this, getString(
									R.string.txn_so_disc_percentage_more_than_100));
							return;
						}

					}

				} else {

					if (!"".equals(item.getAmount())
							&& item.getAmountInDouble() > 0) {

						double dItemNet = item.getAmountInDouble();
						double dDiscount = Double.parseDouble(txtDiscountValue.getText().toString());
						// Reason, type and value are stored on the item before the limit check
						// below, so they remain even when that check rejects the discount.
						item.setDiscReason(((ObjectClass) spnLineDiscReason
								.getSelectedItem()).getText());
						item.setDiscType("V");
						item.setDiscValue(dDiscount);

						// The discount must be strictly less than the amount; 200 less 50 gives a
						// net of 150, while 200 is rejected and the dialog stays open.
						if (dDiscount < dItemNet) {
							dItemNet = dItemNet - dDiscount;
							item.setNetPrice(dItemNet);
							netAmount.setText(item.getNetPrice());

							//Update discount value
							lineDiscountAmountEditText.setText(cls_format.formatCurrency(Double.valueOf(dDiscount)));

							if (addedProductFlag == true) {

								HashMap<String, String> condition = new HashMap<>();
								condition.put("prd_code", item.getPrdCode());
								condition.put("uom_code", item.getUomCode());
								condition.put("line_type_code", item.getLineTypeCode());
								condition.put("ord_type", "");
								cls_datatable.cls_datarow[] drow = dtSOSumm
										.select(condition);
								if (drow.length > 0) {
									drow[0].set("net_price", item.getNetPrice());
									drow[0].set("disc_reason", item.getDiscReason());
									drow[0].set("disc_type", item.getDiscType());
									drow[0].set("disc_amt", item.getDiscValue());
									if (bAllowTempSave) {
										try {
											cls_txn_so_new.insertOrdTmpDtl(drow[0]);
										} catch (Exception e2) {
											cls_dialog.Err(SOActivity.this,
													"linedisc OK button error:" + e2.toString());
										}
									}
								}

							}

						} else {
							cls_dialog.Info(SOActivity.this, getString(
									R.string.txn_so_disc_value_more_than_net_price));
							return;
						}

					}

				}
				// Reached after a successful apply, or when the amount check skipped the
				// calculation.
				dlgLineDisc.dismiss();
			}
		});

		Button btnCancel = (Button) dlgLineDisc
				.findViewById(R.id.txn_so_line_disc_btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlgLineDisc.dismiss();
			}
		});
	}


}
