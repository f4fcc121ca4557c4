/*
 * Runs the product-picking drawer of a sales order screen. It fills the warehouse, filter, agency
 * and product-group spinners and keeps a product list view in step with them and with a search
 * box. When Add All is pressed, it moves every row that has a quantity into the order summary.
 * initAddProductAutoDrawer wires this up once. The spinners report changes to this activity, which
 * is registered as their item-selected listener. The search box, its icon tap and
 * refreshProductListView each read the current spinner selections and reload the list. The
 * customer code, sales organisation, distribution channel and summary table are shared fields
 * these paths read, so they need values before products are added.
 */
package torvorix;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import cor_Utils.cls_Utils;

import alretec.cls_product;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_so_new;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import torsarel.Agency;
import torsarel.LineType;
import torsarel.ProductGroupPrd;
import torsarel.UOMFilter;
import torsarel.Warehouse;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

/**
 *SO stands for Sales Order.
 */
public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener, ISelectCustomerListener,
		ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks,
		RetrieveDraftFragment.RetrieveTaskCallBackListener {

	/**
	 * Used by Add All to load a product's units of measure when a row has no UOM chosen yet.
	 */
	private cls_txn_drc_new ifcDB;

	/**
	 * Used by Add All for the line-type indicator check and for the customer product-matrix check.
	 */
	private cls_txn_so_new soDB;

	/**
	 * Order summary rows. Add All reads its row count to tell whether the line being added would
	 * be the first line of the order.
	 */
	public cls_datatable dtSOSumm = new cls_datatable();

	/**
	 * Shown as a minimum-order warning after Add All finishes. It is reset to empty only when the
	 * user presses OK, so the text stays until it is acknowledged.
	 */
	private String strWarningMessage = "";

	/**
	 * Shown in its own dialog after Add All, with no title. Like the minimum-order text, it is
	 * cleared only by its OK button.
	 */
	private String strWarningMessagePack = "";

	/**
	 * While this is empty, Add All refuses to add anything and shows an error instead.
	 */
	public String strCustCode = "";

	/**
	 * When salesOrgCode is non-empty, agencies are loaded with SOTHCGDBHelper and these two
	 * values. Both are also passed to every product list load.
	 */
	public String salesOrgCode = "";
	public String distChannel = "";

	/**
	 * Set to true only from the lock setting and never reset in this code. When true and the
	 * agency spinner has entries, list loads use the selected agency code instead of the "%"
	 * wildcard.
	 */
	private boolean prdListAgencyFilter = false;

	/**
	 * When true, Add All checks each product against the customer's product matrix before adding
	 * it.
	 */
	private boolean pullMatrixSettings = false;

	/**
	 * When true, the spinners are stacked in this order: agency, then product group, then filter.
	 */
	private boolean isMega = false;

	/**
	 * Holds the last information dialog opened by Add All, for a blocked promotion or a first-line
	 * rule failure.
	 */
	private Dialog curShowDialog = null;


	/**
	 * Returns false if any setup step throws. The listeners it installs run later, so exceptions
	 * inside them are not caught here.
	 */
	private boolean initAddProductAutoDrawer() {
		try {
			ListView lvProduct = (ListView) findViewById(R.id.frm_txn_drc_lvPrd);
			lvProduct.setAdapter(new ProductListAdapter(new ArrayList<SOItem>()));

			// Get dropdown list for product group
			Spinner spnPrdGrpPrd = (Spinner) findViewById(R.id.frm_txn_drc_spnPrdGrp);
			spnPrdGrpPrd.setOnItemSelectedListener(this);

			Spinner spnwhs = (Spinner) findViewById(R.id.frm_txn_drc_spnWhs);
			spnwhs.setOnItemSelectedListener(this);

			Spinner spnAgency = (Spinner) findViewById(R.id.frm_txn_drc_spnAgency);
			spnAgency.setOnItemSelectedListener(this);

			Spinner spnFilter = (Spinner) findViewById(R.id.frm_txn_drc_filter);
			spnFilter.setOnItemSelectedListener(this);
			// Keeps the filter spinner's layout height so the rebuilt layout params below keep the
			// same height while filling the full width.
			int height = spnFilter.getLayoutParams().height;
			if (isMega) {
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
				p.addRule(RelativeLayout.BELOW, R.id.frm_txn_drc_spnPrdGrp);
				spnFilter.setLayoutParams(p);
				RelativeLayout.LayoutParams j = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
				j.addRule(RelativeLayout.BELOW, R.id.frm_txn_drc_spnAgency);
				spnPrdGrpPrd.setLayoutParams(j);
			}


			List<Warehouse> warehouseList = cls_product.LoadWarehouse(this);
			ArrayAdapter<Warehouse> adapterWhs = new ArrayAdapter<Warehouse>(this,
					android.R.layout.simple_list_item_1, warehouseList);
			adapterWhs.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnwhs.setAdapter(adapterWhs);

			String[] aryData = getResources().getStringArray(R.array.so_filter);
			ArrayAdapter<String> adapterData = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, aryData);
			adapterData.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnFilter.setAdapter(adapterData);

			// When the lock is off, the agency spinner is hidden and prdListAgencyFilter stays
			// false, so list loads use "%" for the agency.
			if (cls_variable.retrieveLockSetting("prd_list_agency_filter")) {
				prdListAgencyFilter = true;
				List<Agency> agencyList;
				if (salesOrgCode != null && !"".equals(salesOrgCode)) {
					agencyList = SOTHCGDBHelper.LoadAgency(salesOrgCode, distChannel);
				} else {
					agencyList = cls_product.LoadAgency(this);
				}
				ArrayAdapter<Agency> adapterAgency = new ArrayAdapter<Agency>(this,
						android.R.layout.simple_list_item_1, agencyList);
				adapterAgency.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
				spnAgency.setAdapter(adapterAgency);
				// Select the second agency entry if more than 1 row of data
				if (spnAgency.getAdapter().getCount() > 1) {
					spnAgency.setSelection(1);
				}

				spnAgency.setVisibility(View.VISIBLE);
			} else {
				spnAgency.setVisibility(View.GONE);
			}


			List<ProductGroupPrd> prdGrpList = cls_product.LoadProductGroup(this, "%", "", "", "", "", "","");
			ArrayAdapter<ProductGroupPrd> adapterPrdGrpPrd = new ArrayAdapter<ProductGroupPrd>(this,
					android.R.layout.simple_list_item_1, prdGrpList);
			adapterPrdGrpPrd.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnPrdGrpPrd.setAdapter(adapterPrdGrpPrd);

			// Select the second product group entry if more than 1 row of data
			if (!cls_variable.retrieveLockSetting("prd_list_agency_filter")
					&& spnPrdGrpPrd.getAdapter().getCount() > 1) {
				spnPrdGrpPrd.setSelection(1);
			}

			final AutoCompleteTextView searchAutoComplete = (AutoCompleteTextView) findViewById(R.id.autocomplete_prd);
			searchAutoComplete.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// Index 2 of getCompoundDrawables is the right-hand drawable. A tap that
						// ends inside its width clears the search text and reloads the unfiltered
						// list. False is returned so the view still handles the touch normally.
						if (event.getX() >= (searchAutoComplete.getRight() - searchAutoComplete
								.getCompoundDrawables()[2].getBounds().width())) {
							// Get dropdown list for product group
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
								String agencyCode = ((Agency) spnAgency.getSelectedItem())
										.getValue();
								loadProductList(agencyCode, prdGroup, prdGroupName, warehouseCode, 0,
										salesOrgCode, distChannel, strFilter);
							} else {
								loadProductList("%", prdGroup, prdGroupName, warehouseCode, 0,
										salesOrgCode, distChannel, strFilter);
							}
							return false;
						}
					}
					return false;
				}
			});

			searchAutoComplete.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
											  int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The list is reloaded from the data source on every keystroke, using the
					// current spinner selections, and only then filtered in memory.
					Spinner spnPrdGrpPrd = (Spinner) findViewById(R.id.frm_txn_drc_spnPrdGrp);
					Spinner spnwhs = (Spinner) findViewById(R.id.frm_txn_drc_spnWhs);
					Spinner spnAgency = (Spinner) findViewById(R.id.frm_txn_drc_spnAgency);
					Spinner spnFilter = (Spinner) findViewById(R.id.frm_txn_drc_filter);
					String prdGroup = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getValue();
					String prdGroupName = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getText();
					String warehouseCode = ((Warehouse) spnwhs.getSelectedItem()).getValue();
					String strFilter = spnFilter.getSelectedItem().toString();
					ListView lvProduct = (ListView) findViewById(R.id.frm_txn_drc_lvPrd);

					ArrayList<SOItem> prdList = new ArrayList<SOItem>();

					if (prdListAgencyFilter && spnAgency.getCount() > 0) {
						String agencyCode = ((Agency) spnAgency.getSelectedItem())
								.getValue();
						prdList = getProductList(agencyCode, prdGroup, prdGroupName, warehouseCode, 0,
								salesOrgCode, distChannel, strFilter);
					} else {
						prdList = getProductList("%", prdGroup, prdGroupName, warehouseCode, 0,
								salesOrgCode, distChannel, strFilter);
					}

					// The query is uppercased with Locale.UK. The product name is also uppercased,
					// but the product code is compared as stored. For example, typing "ab"
					// searches for "AB": it matches the name "Abc Soap" and the code "AB100", but
					// not a code stored as "ab100". Empty text shows the whole reloaded list.
					if (s.length() > 0) {
						String str = s.toString();
						str = str.toUpperCase(Locale.UK);
						ArrayList<SOItem> newList = new ArrayList<SOItem>();
						for (SOItem item : prdList) {
							if (item.getPrdCode().contains(str)
									|| item.getPrdName().toUpperCase(Locale.UK).contains(str)) {
								newList.add(item);
							}
						}
						((ProductListAdapter) lvProduct.getAdapter()).updateProductList(newList);
					} else {
						((ProductListAdapter) lvProduct.getAdapter()).updateProductList(prdList);
					}
				}
			});

			Button btnAddAll = (Button) findViewById(R.id.frm_prd_list_add_all);
			btnAddAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Clears focus before the list rows are read.
					if (getCurrentFocus() != null) {
						getCurrentFocus().clearFocus();
					}

					if ("".equals(strCustCode)) {
						cls_dialog.Info(SOTHCGActivity.this, getString(R.string.txn_so_add_product_err));
						return;
					}

					cls_Utils.appendLog("btnAddAll click.");

					ListView lvProduct = (ListView) findViewById(R.id.frm_txn_drc_lvPrd);
					SOItem soItem;
					int totalListCount = lvProduct.getAdapter().getCount();
					// Only rows with a non-blank, non-zero quantity are added. Several paths below
					// use return, which stops the loop and skips the warning dialogs, the list
					// refresh and the keyboard hiding.
					for (int i = 0; i < totalListCount; i++) {
						SOItem item = (SOItem) lvProduct.getAdapter().getItem(i);
						if (!"".equals(item.getQuantity()) && item.getQuantityInInteger() != 0) {
							soItem = new SOItem();
							soItem.setPrdCode(item.getPrdCode());
							soItem.setPrdName(item.getPrdName());

							// A product passes if its controlled-promo flag is not "1", its code
							// starts with "2", or it is a sales item. Otherwise a notice is shown
							// and the loop moves on to the next row.
							String blockPromo = getPrdControlledPromo(item.getPrdCode());
							if (!"1".equals(blockPromo) || item.getPrdCode().startsWith("2")
									|| item.isSalesItem()) {
								SOItem prdGroupInfoItem = getPrdGrpInfo(item.getPrdCode());
								if(prdGroupInfoItem != null) {
									soItem.setPrdGroupCode(prdGroupInfoItem.getPrdGroupCode());
									soItem.setPrdGroupName(prdGroupInfoItem.getPrdGroupName());
									soItem.setPrdGroup(prdGroupInfoItem.getPrdGroup());
									soItem.setPrdGroup3(prdGroupInfoItem.getPrdGroup3());
									soItem.setPrdGroup4(prdGroupInfoItem.getPrdGroup4());
									soItem.setPrdGroup5(prdGroupInfoItem.getPrdGroup5());
									soItem.setPrdCatType(prdGroupInfoItem.getPrdCatType());
									soItem.setTaxRate(prdGroupInfoItem.getTaxRate());
									soItem.setPrdHier(prdGroupInfoItem.getPrdHier());
									soItem.setPrdHier1(prdGroupInfoItem.getPrdHier1());
									soItem.setPrdHier2(prdGroupInfoItem.getPrdHier2());
									soItem.setPrdHier3(prdGroupInfoItem.getPrdHier3());
									soItem.setPrdHier4(prdGroupInfoItem.getPrdHier4());
									soItem.setPrdHier5(prdGroupInfoItem.getPrdHier5());
									soItem.setPrdHier6(prdGroupInfoItem.getPrdHier6());
									soItem.setPrdHier7(prdGroupInfoItem.getPrdHier7());
									soItem.setIsFocPrd(prdGroupInfoItem.isFOCPrd());
								}


								// With no UOM on the row, the first unit returned supplies the UOM
								// code (its text) and the list price (its value). The first line
								// type is taken from the product-level list when so_sloc_prd_lvl
								// is locked on, or from the general list otherwise. Quantity
								// becomes "0" in this case rather than the row's quantity.
								if ("".equals(item.getUomCode())) {
									List<UOMFilter> uomList = cls_product.LoadPrdUom(ifcDB,
											item.getPrdCode());
									if (uomList.size() > 0) {
										soItem.setUomCode(uomList.get(0).getText());
										soItem.setListPrice(uomList.get(0).getValue());
									} else {
										cls_dialog.Info(SOTHCGActivity.this,
												getString(R.string.txn_drc_select_prd_err));
										return;
									}

									List<LineType> lineTypeList = new ArrayList<LineType>();
									if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl")) {
										lineTypeList = cls_product.DMSLineTypeList(SOTHCGActivity.this,
												item.getPrdCode());
									} else {
										lineTypeList = cls_product.LoadLineType(SOTHCGActivity.this);
									}

									if (lineTypeList.size() > 0) {
										soItem.setLineTypeCode(lineTypeList.get(0).getValue());
										soItem.setLineTypeName(lineTypeList.get(0).getText());
									} else {
										cls_dialog.Info(SOTHCGActivity.this,
												getString(R.string.txn_so_select_line_type_err));
										return;
									}
									soItem.setQuantity("0");
								} else {
									soItem.setUomCode(item.getUomCode());
									soItem.setListPrice(item.getListPrice());
									soItem.setListPriceOri(item.getListPriceOriInDouble());
									soItem.setLineTypeCode(item.getLineTypeCode());
									soItem.setLineTypeName(item.getLineTypeName());
									soItem.setQuantity(item.getQuantity());
								}
								// When txn_so_first_line_free_goods is empty or "0" and the
								// summary has no rows, the first line must use a line type whose
								// indicator is "1". If it does not, a dialog is shown and the
								// whole Add All stops.
								if ((cls_variable.retrieveSetupSettingValue("txn_so_first_line_free_goods")
										.equals("") || cls_variable.retrieveSetupSettingValue(
										"txn_so_first_line_free_goods").equals("0"))
										&& dtSOSumm.getRowSize() == 0
										&& !"1".equals(soDB.LineTypeInd(SOTHCGActivity.this,
										soItem.getLineTypeCode()))) {

									curShowDialog = cls_dialog.Info(SOTHCGActivity.this,
											getString(R.string.txn_so_first_line_free_goods));
									return;
								}
								soItem.setSalesItem(item.isSalesItem());
								if (!item.isSalesItem()) {
									// Items that are not sales items are given bonus type "M".
									soItem.setBonusType("M");
								}
								// The bonus text is built from the row's own quantity, even when
								// the new item's quantity was set to "0" above.
								String bonusStr = displayBonus(item.getPrdCode(), soItem.getUomCode(),
										item.getQuantity());
								soItem.setBonusDisplayString(bonusStr);

								String price = "";
								// Pricing is looked up only for a positive quantity.
								if (soItem.getQuantityInInteger() > 0) {
									price = checkPricing(soItem);
								}
								soItem.setListPrice(price);
								soItem.setListPriceOri(Double.parseDouble(price));
								if (pullMatrixSettings) {
									// Products outside the matrix are saved after a reason code is chosen
									if (!soDB.IsProductMatrix(SOTHCGActivity.this, strCustCode,
											soItem.getPrdCode(), soItem.getUomCode())) {
										showReasonCodeDialogBox(soItem);
										continue;
									}
								}

								// The second argument is passed as true for every item added in
								// bulk.
								addSOToSummaryData(soItem, true);
							} else {
								curShowDialog = cls_dialog.Info(SOTHCGActivity.this,
										getString(R.string.txn_so_block_controller_promotion));
							}
						}
					}

					// This dialog and the next one can both open, one above the other.
					if (strWarningMessage != null && strWarningMessage.length() > 0) {
						AlertDialog dlg = new AlertDialog.Builder(SOTHCGActivity.this).create();
						dlg.setTitle(getString(R.string.strMinOrdTtl));
						dlg.setMessage(strWarningMessage);
						dlg.setButton(AlertDialog.BUTTON_POSITIVE,
								getString(R.string.upd_ver_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										strWarningMessage = "";
									}
								});
						dlg.show();
					}

					if (strWarningMessagePack != null && strWarningMessagePack.length() > 0) {
						AlertDialog dlg = new AlertDialog.Builder(SOTHCGActivity.this).create();
						dlg.setMessage(strWarningMessagePack);
						dlg.setButton(AlertDialog.BUTTON_POSITIVE,
								getString(R.string.upd_ver_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										strWarningMessagePack = "";
									}
								});
						dlg.show();
					}
					// Clears the search box and reloads the list, so rows reflect the updated
					// order.
					refreshProductListView();

					// Hide soft keyboard when click "Add All".
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

					View view = getWindow().getCurrentFocus();
					if (view != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				}
			});
		} catch (Exception e1) {
			return false;
		}
		return true;
	}

	/**
	 * Unlike the initial setup, this always loads agencies with SOTHCGDBHelper and the current
	 * sales organisation and channel. When the lock is off, it does nothing and leaves the
	 * spinner's visibility unchanged.
	 */
	private void reloadAgencyFilter() {
		if (cls_variable.retrieveLockSetting("prd_list_agency_filter")) {
			prdListAgencyFilter = true;
			List<Agency> agencyList = null;
			try {
				agencyList = SOTHCGDBHelper.LoadAgency(salesOrgCode, distChannel);
			} catch (Exception e) {
				// A load failure is reported in an error dialog, and the method then continues
				// with agencyList still null.
				cls_dialog.Err(this, "reloadAgencyFilter: " + e.toString());
			}
			Spinner spnAgency = (Spinner) findViewById(R.id.frm_txn_drc_spnAgency);
			ArrayAdapter<Agency> adapterAgency = new ArrayAdapter<Agency>(this,
					android.R.layout.simple_list_item_1, agencyList);
			adapterAgency.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnAgency.setAdapter(adapterAgency);
			// Select the second agency entry if more than 1 row of data
			if (spnAgency.getAdapter().getCount() > 1) {
				spnAgency.setSelection(1);
			}
			spnAgency.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the current product group, warehouse and filter selections, then reloads the list the
	 * same way as the search icon.
	 */
	private void refreshProductListView() {
		Spinner spnPrdGrpPrd = (Spinner) findViewById(R.id.frm_txn_drc_spnPrdGrp);
		Spinner spnwhs = (Spinner) findViewById(R.id.frm_txn_drc_spnWhs);
		Spinner spnAgency = (Spinner) findViewById(R.id.frm_txn_drc_spnAgency);
		Spinner spnFilter = (Spinner) findViewById(R.id.frm_txn_drc_filter);
		String prdGroup = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getValue();
		String prdGroupName = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getText();
		String warehouseCode = ((Warehouse) spnwhs.getSelectedItem()).getValue();
		String strFilter = spnFilter.getSelectedItem().toString();

		AutoCompleteTextView searchAutoComplete = (AutoCompleteTextView) findViewById(R.id.autocomplete_prd);
		// Clearing the text also fires the search box's text watcher, which repopulates the list
		// from the unfiltered reload before loadProductList runs below.
		if (searchAutoComplete.getText() != null && searchAutoComplete.getText().length() > 0) {
			searchAutoComplete.getText().clear();
		}

		// The agency code is used only when the agency filter is on and the spinner has entries.
		// Otherwise the "%" wildcard loads every agency.
		if (prdListAgencyFilter && spnAgency.getCount() > 0) {
			String agencyCode = ((Agency) spnAgency.getSelectedItem()).getValue();
			loadProductList(agencyCode, prdGroup, prdGroupName, warehouseCode, 0,
					salesOrgCode, distChannel, strFilter);
		} else {
			loadProductList("%", prdGroup, prdGroupName, warehouseCode, 0,
					salesOrgCode, distChannel, strFilter);
		}
	}





}
