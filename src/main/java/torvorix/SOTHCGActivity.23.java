/*
 * Holds the editing state for one order: customer, ship-to and delivery fields, the list of added
 * items, a summary table and a per-line condition table. Dialogs opened from here change an SOItem
 * and then mirror the change into dtSOSumm, matching on product, unit and line type. When
 * bAllowTempSave is set, the changed rows are also written through static cls_txn_so_new calls.
 * Storage-location pickers share mObjectSLoc, so the list loaded for one product is the one the
 * apply-to-all picker shows next. The delivery screen is started with all header strings packed
 * into a bundle.
 */
package torvorix;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import cor_Utils.cls_Utils;

import alretec.cls_product;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsarel.ObjectClass;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;
import quavovio.cls_so_add;

public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener,
ISelectCustomerListener, ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks,
RetrieveDraftFragment.RetrieveTaskCallBackListener {

	/**
	 * Condition rows for every item line, keyed by prd_code plus line_no; updateCondTypeList
	 * throws away and rebuilds the rows of one line at a time.
	 */
	private cls_datatable dtSOLineDisc = new cls_datatable();
	/**
	 * Items on the order; applyStorageLocationToAll changes every entry here.
	 */
	public ArrayList<SOItem> addedSOItemList = new ArrayList<SOItem>();
	/**
	 * Header strings start empty and are passed as they are to the delivery screen by
	 * initDeliveryDialog.
	 */
	public String strCustCode = "";
	public String strTxnStatus = "";
	public String salesOrgCode = "";
	public String division = "";
	public String distChannel = "";
	public String strShipToCode = "";
	public String strShipToName = "";
	public String strAdd1 = "";
	public String strAdd2 = "";
	public String strAdd3 = "";
	public String strAdd4 = "";
	public String strCity = "";
	public String strPostCode = "";
	public String strStreet = "";
	public String strTelNo = "";
	public String strZoneCode = "";
	/**
	 * Partial delivery starts as "Y" until something in the activity changes it.
	 */
	public String strPartialDlvy = "Y";
	public String strDlvryDate = "";
	/**
	 * Only read when building the delivery bundle.
	 */
	private String strDlvyBlk = "";
	/**
	 * Shared picker source. Each entry's value is shown first and is the code stored on the item.
	 * The product-level setting makes initStorageLocationDialog replace the contents, and
	 * applyStorageLocationToAll reads whatever is left.
	 */
	private ArrayList<ObjectClass> mObjectSLoc = new ArrayList<ObjectClass>();

	/**
	 * Last location chosen for all items; an empty value labels the button with the "all" text.
	 */
	private String selectedStorageLocation = "";
	/**
	 * When true, every in-memory change to condition or summary rows is also written out at once;
	 * a failed write only shows an error dialog.
	 */
	public boolean bAllowTempSave = false;

    /**
     * Summary rows are looked up by prd_code, uom_code, line_type_code and an empty ord_type, and
     * only the first match is updated.
     */
    public cls_datatable dtSOSumm = new cls_datatable();
    /**
     * Used for line-type, discount-reason and storage-location queries, so it must be assigned
     * before any of those dialogs run.
     */
    private cls_txn_so_new soDB;

    /**
     * Refreshed after a location is applied to all items so the entry list shows the new codes.
     */
    public SOTHCGMainContainerFragment soContainerFragment;

	/**
	 * Renders each location as "value - text" in the row's text1 view, so any layout passed in
	 * must contain android.R.id.text1.
	 */
	private class StorageLocationAdapter extends ArrayAdapter<ObjectClass> {
		private int resLayoutId;
		private List<ObjectClass> list;

		public StorageLocationAdapter(Context context, int textViewResourceId, List<ObjectClass> objects) {
			super(context, textViewResourceId, objects);
			resLayoutId = textViewResourceId;
			list = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ObjectClass item = list.get(position);
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater;
				inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(resLayoutId, null);
			}
			TextView tv = (TextView) view.findViewById(android.R.id.text1);
			tv.setText(item.getValue() + " - " + item.getText());
			return view;
		}
	}

	// Update cond type to line table
	public void updateCondTypeList(SOItem item) {

		// delete existing
		HashMap<String, String> condition = new HashMap<String, String>();
		// Removing every existing row for this product and line first means rebuilding never
		// leaves duplicate or outdated conditions.
		condition.put("prd_code", item.getPrdCode());
		condition.put("line_no", item.getLineNo());

		cls_datatable.cls_datarow[] drow = dtSOLineDisc.select(condition);
		if (drow.length > 0) {
			for (cls_datatable.cls_datarow row : drow) {
				dtSOLineDisc.remove(row);
				// The stored copy is deleted row by row; an error shows a dialog and the loop goes
				// on with the next row.
				if (bAllowTempSave) {
					try {
						cls_txn_so_new.removeOrdLineDisc(row);
					} catch (Exception e) {
						cls_dialog.Err(this, "updateCondTypeList error:"
								+ e.toString());
					}
				}
			}
		}

		for (CondType type : item.getCondTypeList()) {
			// skip header discount records
			if (type.getPriceType() == CondType.PriceType.DISCOUNT_HEADER) {
				continue;
			}

			// One row per line-level condition. The price type is stored as its enum value, and
			// the step and table sequence are stored as strings.
			cls_datatable.cls_datarow dr = dtSOLineDisc.newRow();

			dr.set("prd_code", item.getPrdCode());
			dr.set("line_no", item.getLineNo());
			dr.set("cond_type", type.getCondType());
			dr.set("disc_type", type.getDiscType());
			dr.set("disc_value", type.getDiscValue());
			dr.set("calc_type", type.getCalcType());
			dr.set("scale_qty", type.getScaleQty());
			dr.set("disc_ind", type.getDiscInd());
			dr.set("price_type", type.getPriceType().getValue());
			dr.set("seq_step", type.getStepInString());
            dr.set("grp_tag", type.getPrdGroupTag());
			dr.set("ori_disc_ind", type.getOriDiscInd());
			dr.set("ori_disc_value", type.getOriDiscValue());
			dr.set("grouping", type.getGrouping());
			dr.set("table_seq", type.getFrTableSequenceInString());
			dr.set("spc_grp_cond", type.getSpecialGroupCondString());
			dr.set("price_id", type.getStrPriceId());
			dr.set("disc_scheme_code", type.getSchemeCode());
			dr.set("disc_scheme_name", type.getSchemeName());
			dr.set("max_scale_value", type.getStrMaxScaleValue());
            dr.set("scale_type", type.getScaleType());

			dtSOLineDisc.add(dr);
			// Each new row goes into memory first, so a failed write still leaves it in
			// dtSOLineDisc.
			if (this.bAllowTempSave) {
				try {
					cls_txn_so_new.insertOrdLineDisc(dr);
				} catch (Exception e) {
					cls_dialog.Err(this, "updateCondTypeList error:"
							+ e.toString());
				}
			}
		}
		// Both recalculations run once per call, after the rebuild, even when the item has no line
		// conditions.
		calculateAmountByTier(item);
		updateSOPricing(item);

	}

	/**
	 * The list-price dialog recomputes amount and net price from quantity times the typed price,
	 * keeping the item's current discount. It marks the price with indicator "C" and, for added
	 * products, copies the figures into the summary row.
	 */
	public void initListPriceDialog(final SOItem soItem, final Button btnPrice,
			final EditText editAmt, final EditText editNetAmt, final EditText editDiscountAmt,
			final boolean addedProductFlag) {
		final Dialog lisPriceDialog = new Dialog(this, R.style.dialog);
		lisPriceDialog.setContentView(R.layout.frm_txn_so_land_list_price);

		final EditText txtListPrice = (EditText) lisPriceDialog.findViewById(R.id.frm_txn_so_land_list_price_txtListPrice);
		Button btnOK = (Button) lisPriceDialog.findViewById(R.id.frm_txn_so_land_list_price_btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strPrice = txtListPrice.getText().toString().trim();
				// An empty price shows a warning and keeps the dialog open.
				if (strPrice != null && "".equals(strPrice)) {
					cls_dialog.Warning(SOTHCGActivity.this, "Please input value for price.");
					return;
				}

				// With no quantity there is nothing to price, so the dialog closes and the item is
				// left unchanged.
				if ("".equals(soItem.getQuantity())) {
					lisPriceDialog.dismiss();
					return;
				}

				// Line-type indicator "0" zeroes both amount fields. Any other indicator prices
				// the line from the typed value.
				String strInd = soDB.LineTypeInd(SOTHCGActivity.this, soItem.getLineTypeCode());
				Double dbTotal = 0.00;
				Double dbPrice = 0.00;
				Double dDiscValue = 0.00;
				Double discountAmt = 0.00;

				if (strInd.equals("0")) {
					editAmt.setText(cls_Utils.setDefaultAmount());
					editNetAmt.setText(cls_Utils.setDefaultAmount());
					soItem.setAmount(cls_Utils.setDefaultAmount());
					soItem.setNetPrice(cls_Utils.setDefaultAmount());
				} else {
					// Thousands separators are stripped before parsing, e.g. "1,250.50" becomes
					// 1250.5.
					dbPrice = Double.valueOf(strPrice.replace(",", ""));

					// Example with quantity 3 and price 10: total is 30. Type "P" with value 10
					// gives a discount of 3 and a net of 27. Type "V" with value 5 gives a net of
					// 25. Any other type leaves net equal to total. Only "P" updates the discount
					// field.
					dbTotal = soItem.getQuantityInInteger() * dbPrice.doubleValue();
					dDiscValue = soItem.getDiscValueInDouble();
					double dNetPrice = dbTotal.doubleValue();

					if ("P".equals(soItem.getDiscType())) {
						dNetPrice -= dbTotal.doubleValue() * (dDiscValue / 100);
						discountAmt = dbTotal.doubleValue() * (dDiscValue / 100);
						editDiscountAmt.setText(cls_format.formatCurrency(discountAmt));
					} else if ("V".equals(soItem.getDiscType())) {
						dNetPrice -= dDiscValue;
					}

					soItem.setNetPrice(dNetPrice);
					soItem.setListPrice(dbPrice.doubleValue());
					soItem.setListPriceIndicator("C");
					soItem.setAmount(dbTotal.doubleValue());
					btnPrice.setText(soItem.getListPrice());
					editAmt.setText(soItem.getAmount());
					editNetAmt.setText(soItem.getNetPrice());
				}

				// Only the first summary row matching product, unit and line type receives the new
				// price, amount and indicator.
				if (addedProductFlag) {
					HashMap<String, String> condition = new HashMap<String, String>();
					condition.put("prd_code", soItem.getPrdCode());
					condition.put("uom_code", soItem.getUomCode());
					condition.put("line_type_code", soItem.getLineTypeCode());
					condition.put("ord_type", "");

					cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
					if (drow.length > 0) {
						drow[0].set("net_price", soItem.getNetPrice());
						drow[0].set("amt", soItem.getAmount());
						drow[0].set("list_price", soItem.getListPrice());
						drow[0].set("list_price_ind", soItem.getListPriceIndicator());
						if (bAllowTempSave) {
							try {
								// Writes the whole updated summary row when temp saving is on.
								cls_txn_so_new.insertAdvOrdTmpDtl(drow[0]);
							} catch (Exception e) {
								cls_dialog.Err(SOTHCGActivity.this, "linedisc OK button error:" + e.toString());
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

		// Prefills the dialog with the current list price, or an empty box when there is none.
		if (soItem.getListPrice() != null && !"".equals(soItem.getListPrice())) {
			txtListPrice.setText(soItem.getListPrice());
		} else {
			txtListPrice.setText("");
		}

		lisPriceDialog.show();
	}

	/**
	 * The line-discount dialog refuses to open for a missing item or an amount of zero or less.
	 * The discount is always applied to the gross amount, not the earlier net, so re-entering a
	 * discount replaces it rather than stacking it.
	 */
	public void initLineDiscDialog(final SOItem selectedItem,
			final boolean addedProductFlag, final EditText etNetAmmount,
			final EditText etLineDiscAmnt) {
		try {
			if (selectedItem == null) {
				cls_dialog.Info(SOTHCGActivity.this,
						getString(R.string.txn_so_line_discount_err));
				return;
			}

			double dItemNet = selectedItem.getAmountInDouble();
			if (dItemNet <= 0) {
				cls_dialog.Info(SOTHCGActivity.this,
						getString(R.string.txn_so_amount_zero));
				return;
			}

			final Dialog dlgLineDisc = new Dialog(SOTHCGActivity.this);
			dlgLineDisc.setContentView(R.layout.frm_txn_so_line_discount);
			dlgLineDisc.setTitle(getString(R.string.txn_so_line_disc_title));
			dlgLineDisc.show();

			final RadioButton rdoDiscPercentage = (RadioButton) dlgLineDisc.findViewById(R.id.txn_so_line_disc_rdo_percentage);
			final RadioButton rdoDiscValue = (RadioButton) dlgLineDisc.findViewById(R.id.txn_so_line_disc_rdo_value);
			// Only "P" checks the percentage option; any other stored type opens with the value
			// option checked.
			if (("P").equals(selectedItem.getDiscType())) {
				rdoDiscPercentage.setChecked(true);
				rdoDiscValue.setChecked(false);
			} else {
				rdoDiscPercentage.setChecked(false);
				rdoDiscValue.setChecked(true);
			}

			final EditText txtDiscountValue = (EditText) dlgLineDisc.findViewById(R.id.txn_so_line_disc_txt_value);

			// Input is limited by the money filter before the saved value is shown.
			cls_product.MoneyValueFilter filter = new cls_product.MoneyValueFilter();
			txtDiscountValue.setFilters(new cls_product.MoneyValueFilter[] { filter });
			txtDiscountValue.setText(selectedItem.getDiscValue());
			txtDiscountValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// A lone "0" is cleared on focus so the user can type without deleting it
					// first.
					if (hasFocus) {
						String strValue = txtDiscountValue.getText().toString();
						if ("0".equals(strValue)) {
							txtDiscountValue.setText("");
						}
					}
				}
			});

			final Spinner spnLineDiscReason = (Spinner) dlgLineDisc.findViewById(R.id.txn_so_line_disc_spn_reason);

			Cursor cur = null;

			try {
				List<ObjectClass> mObjectLineDiscReason = new ArrayList<ObjectClass>();
				// Reasons of kind "D": cursor column 0 becomes the value and column 1 the text
				// shown.
				cur = soDB.DiscountReason(SOTHCGActivity.this, "D");
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					mObjectLineDiscReason.add(new ObjectClass(cur.getString(0), cur.getString(1)));
					cur.moveToNext();
				}
				cur.close();
				ArrayAdapter<ObjectClass> adapterLineDisc = new ArrayAdapter<ObjectClass>(
						this, R.layout.frm_spinner_text, mObjectLineDiscReason);
				adapterLineDisc.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
				spnLineDiscReason.setAdapter(adapterLineDisc);
				spnLineDiscReason.setSelection(0);
				// Starts at the first reason, then moves to the last one whose text contains the
				// item's saved reason.
				for (int i = 0; i < adapterLineDisc.getCount(); i++) {
					if (adapterLineDisc.getItem(i).getText().contains(selectedItem.getDiscReason()))
						spnLineDiscReason.setSelection(i);
				}
			} catch (Exception e) {
				cls_dialog.Err(this, "cls_so_custom_dialogs:LoadReason" + e.getMessage());
			} finally {
				cur.close();
			}

			Button btnOK = (Button) dlgLineDisc.findViewById(R.id.txn_so_line_disc_btn_ok);
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A blank entry counts as zero discount.
					if (txtDiscountValue.getText().toString().equals("")) {
						txtDiscountValue.setText("0");
					}

					// Percentages of 100 or more are rejected and the dialog stays open. Example:
					// amount 200 at 15 gives a discount of 30 and a net of 170.
					if (rdoDiscPercentage.isChecked()) {
						if (!"".equals(selectedItem.getAmount()) && selectedItem.getAmountInDouble() > 0) {
							double dItemNet = selectedItem.getAmountInDouble();
							double dDiscValue = Double.parseDouble(txtDiscountValue.getText().toString());
							if (dDiscValue >= 100 || dItemNet <= 0) {
								cls_dialog.Info(SOTHCGActivity.this, getString(R.string.txn_so_disc_percentage_more_than_100));
								return;
							} else {
								Double discountValue = (dDiscValue / 100) * dItemNet;
								dItemNet = dItemNet - ((dDiscValue / 100) * dItemNet);
								selectedItem.setNetPrice(dItemNet);
								selectedItem.setDiscReason
								(((ObjectClass) spnLineDiscReason.getSelectedItem()).getText());
								selectedItem.setDiscType("P");
								selectedItem.setDiscValue(dDiscValue);
								etNetAmmount.setText(selectedItem.getNetPrice());
								etLineDiscAmnt.setText(cls_format.formatCurrency(discountValue));
								// Added products also get net price, reason, type and value copied
								// into their summary row, which is saved when temp saving is on.
								if (addedProductFlag) {
									HashMap<String, String> condition = new HashMap<String, String>();
									condition.put("prd_code", selectedItem.getPrdCode());
									condition.put("uom_code", selectedItem.getUomCode());
									condition.put("line_type_code", selectedItem.getLineTypeCode());
									condition.put("ord_type", "");

									cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
									if (drow.length > 0) {
										drow[0].set("net_price", selectedItem.getNetPrice());
										drow[0].set("disc_reason", selectedItem.getDiscReason());
										drow[0].set("disc_type", selectedItem.getDiscType());
										drow[0].set("disc_amt", selectedItem.getDiscValue());
										if (bAllowTempSave) {
											try {
												cls_txn_so_new.insertAdvOrdTmpDtl(drow[0]);
											} catch (Exception e) {
												cls_dialog.Err(SOTHCGActivity.this, "linedisc OK button error:" + e.toString());
											}
										}
									}
								}
							}
						}
					} else {
						// Value discounts must be below the amount. Example: 50 on 200 gives a net
						// of 150, while 200 or more shows a message and keeps the dialog open.
						if (!"".equals(selectedItem.getAmount()) && selectedItem.getAmountInDouble() > 0) {
							double dItemNet = selectedItem.getAmountInDouble();
							double dDiscValue = Double.parseDouble(txtDiscountValue.getText().toString());

							selectedItem.setDiscReason(((ObjectClass) spnLineDiscReason.getSelectedItem()).getText());
							selectedItem.setDiscType("V");
							selectedItem.setDiscValue(dDiscValue);
							if (dDiscValue < dItemNet) {
								dItemNet = dItemNet - dDiscValue;
								selectedItem.setNetPrice(dItemNet);
								etNetAmmount.setText(selectedItem.getNetPrice());
								etLineDiscAmnt.setText(cls_format.formatCurrency(Double.valueOf(dDiscValue)));
								// Added products get the same four fields copied into their first
								// matching summary row.
								if (addedProductFlag) {
									HashMap<String, String> condition = new HashMap<String, String>();
									condition.put("prd_code", selectedItem.getPrdCode());
									condition.put("uom_code", selectedItem.getUomCode());
									condition.put("line_type_code", selectedItem.getLineTypeCode());
									condition.put("ord_type", "");

									cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
									if (drow.length > 0) {
										drow[0].set("net_price", selectedItem.getNetPrice());
										drow[0].set("disc_reason", selectedItem.getDiscReason());
										drow[0].set("disc_type", selectedItem.getDiscType());
										drow[0].set("disc_amt", selectedItem.getDiscValue());
									}
								}
							} else {
								cls_dialog.Info(SOTHCGActivity.this, getString(R.string.txn_so_disc_value_more_than_net_price));
								return;
							}
						}
					}
					// Reached after a valid discount, or when the item amount is empty or zero, in
					// which case nothing changes.
					dlgLineDisc.dismiss();
				}
			});

			Button btnCancel = (Button) dlgLineDisc.findViewById(R.id.txn_so_line_disc_btn_cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dlgLineDisc.dismiss();
				}
			});
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Lists the shared locations. Choosing one sets it on every added item, remembers it, relabels
	 * the button and refreshes the entry list. An empty list shows a message instead of the
	 * dialog.
	 */
	public void applyStorageLocationToAll(final Button btnSOSloc) {
		final Dialog slocDialog = new Dialog(SOTHCGActivity.this, R.style.dialog);
		slocDialog.setContentView(R.layout.frm_txn_so_land_sloc);

		ListView lst = (ListView) slocDialog.findViewById(R.id.frm_txn_so_land_sloc);

		if (mObjectSLoc.size() > 0) {
			StorageLocationAdapter adapterStkSLoc = new StorageLocationAdapter(SOTHCGActivity.this, android.R.layout.simple_list_item_1, mObjectSLoc);
			lst.setAdapter(adapterStkSLoc);
			lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					ObjectClass locationObject = (ObjectClass) arg0.getAdapter().getItem(arg2);

					// Each item's data is updated right after its location is set, before the next
					// item.
					for (SOItem item : addedSOItemList) {
						item.setSelectedSLoc(locationObject.getValue());
						updateSLocItemData(item);
					}

					selectedStorageLocation = locationObject.getValue();

					if ("".equals(selectedStorageLocation)) {
						btnSOSloc.setText(R.string.slocAll);
					} else {
						btnSOSloc.setText(selectedStorageLocation);
					}

					slocDialog.dismiss();

					// Runs after the dialog closes so the list redraws with every item's new
					// location.
					soContainerFragment.onRefreshEntryListView(false);
				}
			});
			slocDialog.show();
		} else {
			cls_dialog.Info(SOTHCGActivity.this, "No storage location available for selection");
		}

	}

	/**
	 * Per-item location picker: the choice is set on this item only, and its data is updated
	 * before the dialog closes.
	 */
	public void initStorageLocationDialog(final SOItem item, final Button btn) {
		final Dialog slocDialog = new Dialog(SOTHCGActivity.this, R.style.dialog);
		slocDialog.setContentView(R.layout.frm_txn_so_land_sloc);
		slocDialog.setTitle(R.string.prd_sloc);
		ListView lst = (ListView) slocDialog.findViewById(R.id.frm_txn_so_land_sloc);

		// With the product-level setting on, the shared list is rebuilt from this product's
		// locations. Column 1 becomes the value and column 0 the text, and a later apply-to-all
		// sees this product's list.
		if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl")) {
			mObjectSLoc.clear();
			Cursor cur = soDB.DMSSLoc(SOTHCGActivity.this, item.getPrdCode());
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				mObjectSLoc.add(new ObjectClass(cur.getString(1), cur.getString(0)));
				cur.moveToNext();
			}
		}

		if (mObjectSLoc.size() > 0) {
			StorageLocationAdapter adapterStkSLoc = new StorageLocationAdapter(SOTHCGActivity.this, android.R.layout.simple_list_item_1, mObjectSLoc);
			lst.setAdapter(adapterStkSLoc);
			lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					ObjectClass locationObject = (ObjectClass) arg0.getAdapter().getItem(arg2);

					// Button label: the code alone under the product-level setting, the default
					// label for an empty code, otherwise "code - text".
					if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl")) {
						btn.setText(locationObject.getValue());
					} else if ("".equals(locationObject.getValue())) {
						btn.setText(R.string.prd_sloc);
					} else {
						btn.setText(locationObject.getValue() + " - " + locationObject.getText());
					}

					item.setSelectedSLoc(locationObject.getValue());
					updateSLocItemData(item);

					slocDialog.dismiss();
				}
			});
			slocDialog.show();
		} else {
			cls_dialog.Info(SOTHCGActivity.this, "No storage location available for selection");
		}
	}

	/**
	 * Opens the delivery screen with every header and ship-to field as string extras under fixed
	 * keys, and asks for a result under request code 1003.
	 */
	public void initDeliveryDialog() {
		Bundle Data = new Bundle();

		Data.putString("Cust_Code", strCustCode);
		Data.putString("Ship_To_Code", strShipToCode);
		Data.putString("Ship_To_Name", strShipToName);
		Data.putString("Add1", strAdd1);
		Data.putString("Add2", strAdd2);
		Data.putString("Add3", strAdd3);
		Data.putString("Add4", strAdd4);
		Data.putString("City", strCity);
		Data.putString("Street", strStreet);
		Data.putString("Tel", strTelNo);
		Data.putString("ZoneCode", strZoneCode);
		Data.putString("PO_BOX", strPostCode);
		Data.putString("Partial_Dlvry", strPartialDlvy);
		Data.putString("Dlvry_Blk", strDlvyBlk);
		Data.putString("dlvy_date", strDlvryDate);
		Data.putString("txn_status", strTxnStatus);
		Data.putString("dist_ch", distChannel);
		Data.putString("division", division);
		Data.putString("sales_org", salesOrgCode);

		Intent IntentAdd = new Intent(SOTHCGActivity.this, cls_so_add.class);
		Bundle txnBundle = new Bundle();

		// The second bundle's extras are merged after the first, so the delivery values in Data
		// are what the screen reads.
		IntentAdd.putExtras(txnBundle);
		IntentAdd.putExtras(Data);
		this.startActivityForResult(IntentAdd, 1003);
	}

}
