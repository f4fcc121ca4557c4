/*
 * Keeps a product detail table for one customer (`strCustCode`) in step with a parallel list of
 * `IFCItem` objects. The table `dtDtl` and `addedIfcItemList` are first filled from saved
 * temporary rows, and both are zeroed together by `clearProposeForAllProduct`. New lines come from
 * a product list drawer that is filtered by product group, warehouse, agency, a free-text search
 * and a barcode field. Adding from the drawer goes through `loadUOMInfoDRC`, `loadStkInfo` and
 * `addDRCToSummaryData`, and then the list is reloaded from the current spinner choices. `isMega`,
 * `barcodeInput` and `bAllowTempSave` must already be set before the drawer is built or rows are
 * loaded, because they decide layout, field visibility and whether each row is written back to the
 * temporary table.
 */
package almerex;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cor_Utils.cls_Utils;

import alretec.cls_product;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_drc_new;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import torsarel.Agency;
import torsarel.ProductGroupPrd;
import torsarel.UOMFilter;
import torsarel.Warehouse;

/**
 * Acts as its own listener for clicks, spinner selections, customer selection and draft retrieval
 * callbacks, so those events all come back to this activity.
 */
public class IFCActivity extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		ISelectCustomerListener, RetrieveDraftFragment.RetrieveTaskCallBackListener {
	private AutoCompleteTextView acTxtPrd;

	private String strCustCode = "";
	private TextView prdItemCount;
	/**
	 * Static, so every instance of the activity reads and writes the same table. Rows are numbered
	 * from their position when they are added.
	 */
	public static cls_datatable dtDtl = new cls_datatable();
	private cls_txn_drc_new ifcDB;
	/**
	 * Becomes true only when the agency filter lock setting is on. Every filter path checks it
	 * before casting the agency spinner's selection.
	 */
	private boolean prdListAgencyFilter = false;
	private boolean bAllowTempSave;
	/**
	 * Holds one item per row of `dtDtl`, built from the finished row, so both collections must be
	 * appended and reset together.
	 */
	private ArrayList<IFCItem> addedIfcItemList = new ArrayList<>();
	/**
	 * Decides whether the scanner input field is shown when the drawer is built.
	 */
	private boolean barcodeInput;
	/**
	 * Decides whether warehouse code and name are taken from saved rows, and whether the drawer
	 * spinners are stacked for the extra filter.
	 */
	private boolean isMega;

	/**
	 * Appends rather than replaces, so rows already in `dtDtl` stay and a second call adds the
	 * saved rows again after them.
	 */
	private void loadTmpDRCDtl() {
		String strIFCMegaShelf = cls_variable.retrieveSetupSettingValue("ifc_shelf_mega");
		Cursor csr = cls_txn_drc_new.LoadTmpDRCDtl(strCustCode, strIFCMegaShelf);
		// The item count label is updated only when at least one saved row exists.
		if (csr.getCount() > 0) {
			if (csr.moveToFirst())
				do {
					cls_datatable.cls_datarow dr = dtDtl.newRow();

					dr.set("ind", "");
					// The number comes from the row count before the add. With 3 rows already
					// present, this row gets "4".
					dr.set("line_no", String.valueOf(dtDtl.getRowSize() + 1));
					dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
					dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
					dr.set("uom", csr.getString(csr.getColumnIndex("uom")));
					dr.set("price", csr.getString(csr.getColumnIndex("price")));
					dr.set("shelf", csr.getString(csr.getColumnIndex("shelf")));
					dr.set("store", csr.getString(csr.getColumnIndex("store")));
					dr.set("propose", csr.getString(csr.getColumnIndex("propose")));
					dr.set("stock", csr.getString(csr.getColumnIndex("stock")));
					dr.set("openbal", csr.getString(csr.getColumnIndex("openbal")));
					// A null value is stored as an empty string so later readers never see null
					// for this column.
					if (csr.getString(csr.getColumnIndex("ico")) != null)
						dr.set("ico", csr.getString(csr.getColumnIndex("ico")));
					else
						dr.set("ico", "");
					dr.set("prd_grp", csr.getString(csr.getColumnIndex("prd_grp")));
					dr.set("batch", csr.getString(csr.getColumnIndex("batch")));
					dr.set("exp_date", csr.getString(csr.getColumnIndex("exp_date")));
					if (csr.getString(csr.getColumnIndex("ams")) != null)
						dr.set("ams", csr.getString(csr.getColumnIndex("ams")));
					else
						dr.set("ams", "");
					dr.set("cart_id", csr.getString(csr.getColumnIndex("cart_id")));
					dr.set("stktk", csr.getString(csr.getColumnIndex("stktk")));
					dr.set("stktrf", csr.getString(csr.getColumnIndex("stktrf")));
					dr.set("prd_grp_name", csr.getString(csr.getColumnIndex("prd_grp_name")));
					// Amount is price times propose. For example, price "2.50" and propose "4"
					// give 10.0, which is formatted below. A null or non-numeric value in either
					// column leaves the amount at 0.00.
					Double dbAmt = 0.00;
					try {
						if (csr.getString(csr.getColumnIndex("price")) != null
								&& csr.getString(csr.getColumnIndex("propose")) != null) {
							dbAmt = Double.parseDouble(csr.getString(csr.getColumnIndex("price")))
									* Double.parseDouble(csr.getString(csr.getColumnIndex("propose")));
						}
					} catch (NumberFormatException e) {
					}
					// Group info is looked up by product code, and its group name later replaces
					// the name read from the cursor.
					IFCItem prdGrpInfoItem = getPrdGrpInfo(dr.get("prd_code"));
					// Warehouse columns are read only in mega mode, with nulls turned into empty
					// strings. Otherwise both are blank.
					if (isMega) {
						if (csr.getString(csr.getColumnIndex("whs_code")) == null) {
							dr.set("warehouse_code", "");
						} else {
							dr.set("warehouse_code", csr.getString(csr.getColumnIndex("whs_code")));

						}
						if (csr.getString(csr.getColumnIndex("whs_name")) == null) {
							dr.set("warehouse_name", "");
						} else {
							dr.set("warehouse_name", csr.getString(csr.getColumnIndex("whs_name")));
						}
					} else {
						dr.set("warehouse_name", "");
						dr.set("warehouse_code", "");
					}
					// Overwrites the `prd_grp_name` set from the cursor a few lines above.
					dr.set("prd_grp_name", prdGrpInfoItem.getPrdGroupName());
					dr.set("amt", cls_format.formatCurrency(dbAmt).toString());

					// Off-take mirrors the `stktk` column through `CheckNull` rather than a
					// separate column.
					dr.set("off_take", cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("stktk"))));

					dr.set("prd_highlight", csr.getString(csr.getColumnIndex("prd_highlight")));
					dr.set("mega_shelf", cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("mega_shelf"))));
					// When the setting is "1", a row whose open balance is empty or 0 gets
					// `mega_shelf` "0" and takes the open balance as its propose value. For
					// example, openbal "0" gives propose "0". Other rows keep the cursor's
					// `mega_shelf`. When the setting is anything else, every row is forced to "1".
					if (strIFCMegaShelf.equals("1")) {
						if (csr.getString(csr.getColumnIndex("openbal")).equals("")
								|| Integer.parseInt(csr.getString(csr.getColumnIndex("openbal"))) == 0) {
							dr.set("mega_shelf", "0");
							dr.set("propose", csr.getString(csr.getColumnIndex("openbal")));
						}
					} else
						dr.set("mega_shelf", "1");
					dtDtl.add(dr);
					// The item is copied from the row only after all columns are final, so the
					// list matches the stored row.
					IFCItem ifcItem = copyIFCRowDataToIFCDatastructure(dr);
					addedIfcItemList.add(ifcItem);
				} while (csr.moveToNext());
			prdItemCount.setText(String.valueOf(dtDtl.getRowSize()));
		}
		// The cursor is closed whether or not it returned rows.
		csr.close();
	}

	/**
	 * Resets every line to propose 0 and amount 0.00 in both the table and the item list, then
	 * redraws the summary. Current focus is cleared before the reset.
	 */
	private void clearProposeForAllProduct() {
		View focusedView = getCurrentFocus();
		if (focusedView != null) {
			focusedView.clearFocus();
		}
		for (cls_datatable.cls_datarow drow : dtDtl.getAllRows()) {
			drow.set("propose", "0");
			drow.set("amt", "0.00");
			// The changed row is written back into the table before any temporary save reads it.
			dtDtl.update(drow);
			// When temporary saving is allowed, each reset row is stored again. A failure is only
			// logged, and the loop moves on to the next row.
			if (bAllowTempSave) {
				try {
					cls_txn_drc_new.insertDrcTmpDtl(drow);
				} catch (Exception e) {
					Log.d("IFCActivity", "updateData error:" + e.toString());
				}
			}
		}
		// The parallel item list is reset too, so the summary built from it shows the same zeros
		// as the table.
		for (IFCItem item : addedIfcItemList) {
			item.setPropose(0);
			item.setAmount("0.00");

		}
		// The summary list is redrawn once, after both collections are reset.
		refreshIFCSummaryListView();
	}

	/**
	 * Wires up the product drawer's spinners, search box, scanner field and Add All button. Any
	 * exception during setup makes it return false, otherwise true.
	 */
	private boolean initAddProductAutoDrawer() {
		try {
			ListView lvProduct = (ListView) findViewById(R.id.frm_txn_drc_lvPrd);
			// Starts with an empty adapter. Later filtering replaces its contents through
			// `updateProductList`.
			lvProduct.setAdapter(new ProductListAdapter(new ArrayList<IFCItem>()));
			Spinner spnPrdGrpPrd = (Spinner) findViewById(R.id.frm_txn_drc_spnPrdGrp);
			spnPrdGrpPrd.setOnItemSelectedListener(this);
			Spinner spnwhs = (Spinner) findViewById(R.id.frm_txn_drc_spnWhs);
			spnwhs.setOnItemSelectedListener(this);
			Spinner spnAgency = (Spinner) findViewById(R.id.frm_txn_drc_spnAgency);
			spnAgency.setOnItemSelectedListener(this);
			// The agency spinner's height is reused so that repositioned spinners match it.
			int height = spnAgency.getLayoutParams().height;
			List<Warehouse> warehouseList = cls_product.LoadWarehouse(this);
			ArrayAdapter<Warehouse> adapterWhs = new ArrayAdapter<Warehouse>(this, android.R.layout.simple_list_item_1,
					warehouseList);
			adapterWhs.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnwhs.setAdapter(adapterWhs);
			// In mega mode the filter spinner is placed below the product group spinner, and the
			// group spinner below the agency spinner, both at the agency spinner's height.
			if (isMega) {

				Spinner spnFilter = (Spinner) findViewById(R.id.frm_txn_drc_filter);

				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, height);
				p.addRule(RelativeLayout.BELOW, R.id.frm_txn_drc_spnPrdGrp);
				spnFilter.setLayoutParams(p);

				RelativeLayout.LayoutParams j = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, height);
				j.addRule(RelativeLayout.BELOW, R.id.frm_txn_drc_spnAgency);
				spnPrdGrpPrd.setLayoutParams(j);

			}

			// Agency filtering turns on the flag, fills and shows the agency spinner, and selects
			// index 1 when more than one entry exists. Otherwise the spinner is removed from the
			// layout.
			if (cls_variable.retrieveLockSetting("prd_list_agency_filter")) {
				prdListAgencyFilter = true;
				List<Agency> agencyList = cls_product.LoadAgency(this);
				ArrayAdapter<Agency> adapterAgency = new ArrayAdapter<Agency>(this, android.R.layout.simple_list_item_1,
						agencyList);
				adapterAgency.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
				spnAgency.setAdapter(adapterAgency);
				if (spnAgency.getAdapter().getCount() > 1) {
					spnAgency.setSelection(1);
				}
				spnAgency.setVisibility(View.VISIBLE);
			} else {
				spnAgency.setVisibility(View.GONE);
			}

			// Loads product groups with "%" as the first argument and empty strings for the rest.
			List<ProductGroupPrd> prdGrpList = cls_product.LoadProductGroup(this, "%", "", "", "", "", "", "");
			ArrayAdapter<ProductGroupPrd> adapterPrdGrpPrd = new ArrayAdapter<ProductGroupPrd>(this,
					android.R.layout.simple_list_item_1, prdGrpList);
			adapterPrdGrpPrd.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnPrdGrpPrd.setAdapter(adapterPrdGrpPrd);
			// Index 1 of the group spinner is preselected only when agency filtering is off.
			if (!cls_variable.retrieveLockSetting("prd_list_agency_filter")) {
				if (spnPrdGrpPrd.getAdapter().getCount() > 1) {
					spnPrdGrpPrd.setSelection(1);
				}
			}

			final AutoCompleteTextView searchAutoComplete = (AutoCompleteTextView) findViewById(R.id.autocomplete_prd);
			// A tap that lifts at or right of the end drawable (`getRight` minus the drawable
			// width) counts as a tap on the icon. It clears the search text and reloads the list
			// from the current group, warehouse, agency and filter spinners.
			searchAutoComplete.setOnTouchListener(new View.OnTouchListener() {

				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (event.getX() >= (searchAutoComplete.getRight()
								- searchAutoComplete.getCompoundDrawables()[2].getBounds().width())) {
							Spinner spnPrdGrpPrd = (Spinner) findViewById(R.id.frm_txn_drc_spnPrdGrp);
							Spinner spnwhs = (Spinner) findViewById(R.id.frm_txn_drc_spnWhs);
							Spinner spnAgency = (Spinner) findViewById(R.id.frm_txn_drc_spnAgency);
							Spinner spnFilter = (Spinner) findViewById(R.id.frm_txn_drc_filter);
							String prdGroup = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getValue();
							String prdGroupName = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getText();
							String warehouseCode = ((Warehouse) spnwhs.getSelectedItem()).getValue();
							String strFilter = spnFilter.getSelectedItem().toString();
							searchAutoComplete.setText("");
							if (prdListAgencyFilter && spnAgency.getCount() > 0) {
								String agencyCode = ((Agency) spnAgency.getSelectedItem()).getValue();
								loadProductList(agencyCode, prdGroup, prdGroupName, warehouseCode, 0, strFilter);
							} else {
								loadProductList("%", prdGroup, prdGroupName, warehouseCode, 0, strFilter);

							}
						}
					}
					// Returns false so normal touch handling, such as focus and the keyboard,
					// still happens.
					return false;
				}

			});
			// On every text change the full list is fetched again from the spinner choices and
			// then narrowed, so clearing the text restores the unfiltered list.
			searchAutoComplete.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					Spinner spnPrdGrpPrd = (Spinner) findViewById(R.id.frm_txn_drc_spnPrdGrp);
					Spinner spnwhs = (Spinner) findViewById(R.id.frm_txn_drc_spnWhs);
					Spinner spnAgency = (Spinner) findViewById(R.id.frm_txn_drc_spnAgency);
					String prdGroup = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getValue();
					String prdGroupName = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getText();
					String warehouseCode = ((Warehouse) spnwhs.getSelectedItem()).getValue();
					ListView lvProduct = (ListView) findViewById(R.id.frm_txn_drc_lvPrd);
					ArrayList<IFCItem> prdList = new ArrayList<>();
					if (prdListAgencyFilter && spnAgency.getCount() > 0) {
						String agencyCode = ((Agency) spnAgency.getSelectedItem()).getValue();
						prdList = getProductList(agencyCode, prdGroup, prdGroupName, warehouseCode, 0);
					} else {
						prdList = getProductList("%", prdGroup, prdGroupName, warehouseCode, 0);
					}

					Button addAllBtn = (Button) findViewById(R.id.frm_prd_list_add_all);
					// The query is upper-cased with the UK locale and matched as a substring of
					// code or name. For example, "ab" becomes "AB" and matches a code "XAB1", but
					// the item text itself is not case-folded.
					if (s.length() > 0) {
						addAllBtn.setVisibility(View.VISIBLE);
						String str = s.toString();
						str = str.toUpperCase(Locale.UK);
						ArrayList<IFCItem> newList = new ArrayList<>();
						for (IFCItem item : prdList) {
							if (item.getPrdCode().contains(str) || item.getPrdName().contains(str)) {
								newList.add(item);
							}
						}
						((ProductListAdapter) lvProduct.getAdapter()).updateProductList(newList);
					} else {
						// With no search text, Add All is hidden only when the group is "All" and,
						// if the agency spinner is visible, the agency is "All" too.
						if (spnAgency.getVisibility() == View.VISIBLE) {
							String selectedAgency = ((Agency) spnAgency.getSelectedItem()).getText();
							if ("All".equals(prdGroup) && "All".equals(selectedAgency)) {
								addAllBtn.setVisibility(View.GONE);
							} else {
								addAllBtn.setVisibility(View.VISIBLE);
							}
						} else {

							if ("All".equals(prdGroup)) {
								addAllBtn.setVisibility(View.GONE);
							} else {
								addAllBtn.setVisibility(View.VISIBLE);
							}

						}
						((ProductListAdapter) lvProduct.getAdapter()).updateProductList(prdList);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			// Barcode Scanner >>
			final EditText scannerInput = (EditText) findViewById(R.id.scanner_input);
			// The scanner field is shown only when barcode input is enabled.
			if (barcodeInput)
				scannerInput.setVisibility(View.VISIBLE);
			else
				scannerInput.setVisibility(View.GONE);

			// A tap on the start drawable clears both the search and scanner text, drops any error
			// and restores the icons. A tap on the end drawable starts the ZXing scan action for a
			// result. If no app handles it, an error dialog is shown instead.
			scannerInput.setOnTouchListener(new View.OnTouchListener() {

				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (event.getX() <= scannerInput.getLeft()
								+ scannerInput.getCompoundDrawables()[0].getBounds().width()) {
							acTxtPrd.setText("");
							scannerInput.setText("");
							scannerInput.setError(null);
							scannerInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.barcode_over, 0,
									R.drawable.scanner, 0);

						} else if (event.getX() >= scannerInput.getRight()
								- scannerInput.getCompoundDrawables()[2].getBounds().width()) {
							try {
								Intent intent = new Intent("com.google.zxing.client.android.SCAN");
								intent.putExtra("com.google.zxing.client.android.SCAN_MODE", "QR_CODE_MODE");
								startActivityForResult(intent, 1008);
							} catch (ActivityNotFoundException ae) {
								cls_dialog.Err(IFCActivity.this, getResources().getString(R.string.strNoBarcode)
										+ " Please download Barcode Scanner from PlayStore.");
							}

						}
					}
					// Returns false so the field still receives the touch normally.
					return false;
				}

			});
			scannerInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					// Restores the default icons whenever the scanner text becomes empty.
					if (arg0.length() == 0) {
						scannerInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.barcode_over, 0,
								R.drawable.scanner, 0);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable arg0) {
				}
			});

			// On return key pressed
			scannerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
					// Enter key-down or the IME Done action passes the typed code to
					// `showBarcodeScannedResult` and consumes the event. Other actions are left to
					// default handling.
					if ((event != null && (event.getAction() == KeyEvent.ACTION_DOWN)
							&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
						String barcodeInput = arg0.getText().toString();
						showBarcodeScannedResult(barcodeInput);
						return true;
					}
					return false;
				}
			});

			Button btnAddAll = (Button) findViewById(R.id.frm_prd_list_add_all);
			// Adds every product now shown in the list. Each item is rebuilt with its open balance
			// for this customer, filled with UOM and stock info, and then added to the summary.
			btnAddAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ListView lvProduct = (ListView) findViewById(R.id.frm_txn_drc_lvPrd);
					int totalListCount = lvProduct.getAdapter().getCount();
					for (int i = 0; i < totalListCount; i++) {
						IFCItem item = (IFCItem) lvProduct.getAdapter().getItem(i);
						int openBal = IFCActivity.this.getOpenBalance(item.getPrdCode(), strCustCode,
								item.getUomCode());
						IFCItem ifcItem = new IFCItem();
						ifcItem.setPrdCode(item.getPrdCode());
						ifcItem.setPrdName(item.getPrdName());
						ifcItem.setStrBrandCode(item.getStrBrandCode());
						ifcItem.setStrBrandName(item.getStrBrandName());
						// With no UOM on the item, the first UOM of the product supplies code and
						// price. If the product has none, an info dialog is shown and the loop
						// stops: items added earlier stay added, but the list is not refreshed.
						if ("".equals(item.getUomCode())) {
							List<UOMFilter> uomList = cls_product.LoadPrdUom(ifcDB, item.getPrdCode());
							if (uomList.size() > 0) {
								ifcItem.setUomCode(uomList.get(0).getText());
								ifcItem.setPrice(uomList.get(0).getValue());
							} else {
								cls_dialog.Info(IFCActivity.this, getString(R.string.txn_drc_select_prd_err));
								return;
							}
						} else {
							ifcItem.setUomCode(item.getUomCode());
							ifcItem.setPrice(item.getPrice());
						}
						// A group of "All" is replaced by the product's own group, looked up by
						// code.
						if ("All".equals(item.getPrdGroup())) {
							IFCItem grouInfoItem = IFCActivity.this.getPrdGrpInfo(item.getPrdCode());
							ifcItem.setPrdGroup(grouInfoItem.getPrdGroup());
							ifcItem.setPrdGroupName(grouInfoItem.getPrdGroupName());
						} else {
							ifcItem.setPrdGroup(item.getPrdGroup());
							ifcItem.setPrdGroupName(item.getPrdGroupName());
						}
						// When `propose_view_only` is "1", the open balance goes to off-take
						// instead of propose.
						if ("1".equals(cls_variable.retrieveSetupSettingValue("propose_view_only"))) {
							ifcItem.setOffTake(openBal);
						} else {
							ifcItem.setPropose(openBal);
						}
						if ("".equals(item.getBatch())) {
							ifcItem.setBatch("");
						} else {
							ifcItem.setBatch(item.getBatch());
						}
						// UOM info is loaded first, because the stock lookup uses the UOM code on
						// the returned item.
						ifcItem = IFCActivity.this.loadUOMInfoDRC(ifcItem.getUomCode(), item.getPrdCode(), ifcItem);
						ifcItem = loadStkInfo(ifcItem.getUomCode(), ifcItem);
						addDRCToSummaryData(ifcItem);
					}
					// The list is reloaded once, after all items have been added.
					refreshProductListView();
				}
			});
			return true;
		} catch (Exception e1) {
			return false;
		}
	}

	/**
	 * method to refresh the product listview
	 */
	private void refreshProductListView() {
		// Reads the current group, warehouse, agency and filter spinners, clears the search box,
		// and reloads the list. The agency code is used only when agency filtering is on and the
		// spinner has entries, otherwise "%". Clearing the text also fires the search text
		// watcher.
		Spinner spnPrdGrpPrd = (Spinner) findViewById(R.id.frm_txn_drc_spnPrdGrp);
		Spinner spnwhs = (Spinner) findViewById(R.id.frm_txn_drc_spnWhs);
		Spinner spnAgency = (Spinner) findViewById(R.id.frm_txn_drc_spnAgency);
		Spinner spnFilter = (Spinner) findViewById(R.id.frm_txn_drc_filter);
		String prdGroup = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getValue();
		String prdGroupName = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getText();
		String warehouseCode = ((Warehouse) spnwhs.getSelectedItem()).getValue();
		String strFilter = spnFilter.getSelectedItem().toString();
		AutoCompleteTextView searchAutoComplete = (AutoCompleteTextView) findViewById(R.id.autocomplete_prd);
		searchAutoComplete.getText().clear();
		if (prdListAgencyFilter && spnAgency.getCount() > 0) {
			String agencyCode = ((Agency) spnAgency.getSelectedItem()).getValue();
			loadProductList(agencyCode, prdGroup, prdGroupName, warehouseCode, 0, strFilter);
		} else {
			loadProductList("%", prdGroup, prdGroupName, warehouseCode, 0, strFilter);
		}
	}
}
