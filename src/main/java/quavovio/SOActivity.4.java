/*
 * Sets up the product drawer of a sales order screen. It wires the group, warehouse, agency and
 * filter spinners, a search box and an add-all button that turns the quantities typed into product
 * rows into order lines. The search box's two listeners and refreshProductListView all read the
 * current spinner selections on every call and reload or filter the list through loadProductList
 * or getProductList, passing "%" instead of an agency code when agency filtering is off. The
 * add-all handler needs strCustCode set first. It prices each row through checkPricing and sends
 * each line either to addSOToSummaryData or, when the matrix check is on and fails, to
 * showReasonCodeDialogBox. prdListAgencyFilter, pullMatrixSettings and the default storage
 * location are state shared by these handlers.
 */
package quavovio;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import alretec.cls_product;
import beldetix.cls_variable;

import pridetor.cls_dialog;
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

/**
 * The activity itself is the item-selected listener for all four spinners in the drawer.
 */
public class SOActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener, ISelectCustomerListener,
		ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks, ContractFragment.ContractCallbacks,
		RetrieveDraftFragment.RetrieveTaskCallBackListener, android.content.DialogInterface.OnCancelListener {
	private cls_txn_drc_new ifcDB;
	private cls_txn_so_new soDB;
	public String strCustTypeCode;
	/**
	 * An empty string means no customer is chosen, and add-all refuses to run in that state.
	 */
	public String strCustCode = "";
	/**
	 * Passed with strCustCode and strCustTypeCode when loading product groups.
	 */
	private String strContCode = "";
	// Filter agency on product group, product list
	private boolean prdListAgencyFilter = false;
	// Retrieve prd matrix
	private boolean pullMatrixSettings = false;
	// Default storage location
	private String defaultStorageLocation = "";
	/**
	 * The name, not the code, is what goes on new lines, and only when defaultStorageLocation is
	 * non-blank.
	 */
	private String defaultStorageLocationName = "";


	/**
	 * Returns false if any step of the wiring throws. Exceptions raised later inside the listeners
	 * it installs are not caught by this try block.
	 */
	private boolean initAddProductAutoDrawer() {
		try {
			ListView lvProduct = (ListView) findViewById(R.id.frm_txn_drc_lvPrd);

			ArrayList<SOItem> emptyList = new ArrayList<SOItem>();
			// An empty adapter goes in first because the listeners cast lvProduct.getAdapter() to
			// ProductListAdapter, which fails if no adapter is set.
			lvProduct.setAdapter(new ProductListAdapter(emptyList));

			Spinner spnPrdGrpPrd = (Spinner) findViewById(R.id.frm_txn_drc_spnPrdGrp);
			spnPrdGrpPrd.setOnItemSelectedListener(this);
			Spinner spnwhs = (Spinner) findViewById(R.id.frm_txn_drc_spnWhs);
			spnwhs.setOnItemSelectedListener(this);
			// Filter agency
			Spinner spnAgency = (Spinner) findViewById(R.id.frm_txn_drc_spnAgency);
			spnAgency.setOnItemSelectedListener(this);
			Spinner spnFilter = (Spinner) findViewById(R.id.frm_txn_drc_filter);
			spnFilter.setOnItemSelectedListener(this);

			List<Warehouse> warehouseList = cls_product.LoadWarehouse(this);
			ArrayAdapter<Warehouse> adapterWhs = new ArrayAdapter<Warehouse>(this,
					android.R.layout.simple_spinner_item, android.R.id.text1, warehouseList);
			adapterWhs.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnwhs.setAdapter(adapterWhs);

			// The selected text of this spinner is passed as-is as the filter argument when
			// loading groups and products.
			String[] aryData = getResources().getStringArray(R.array.so_filter);
			ArrayAdapter<String> adapterData = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, aryData);
			adapterData.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnFilter.setAdapter(adapterData);

			final AutoCompleteTextView searchAutoComplete = (AutoCompleteTextView) findViewById(R.id.autocomplete_prd);
			// Tapping the right-hand drawable clears the search text and reloads the product list
			searchAutoComplete.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// Index 2 of getCompoundDrawables is the right-hand drawable. A release
						// whose x is at least getRight minus that drawable's width counts as a tap
						// on it.
						if (event.getX() >= (searchAutoComplete.getRight() - searchAutoComplete
								.getCompoundDrawables()[2].getBounds().width())) {

							Spinner spnPrdGrpPrd = (Spinner) findViewById(R.id.frm_txn_drc_spnPrdGrp);
							Spinner spnwhs = (Spinner) findViewById(R.id.frm_txn_drc_spnWhs);
							Spinner spnAgency = (Spinner) findViewById(R.id.frm_txn_drc_spnAgency);

                            Spinner spnFilter = (Spinner) findViewById(R.id.frm_txn_drc_filter);

                            String prdGroup = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getValue();
                            String prdGroupName = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getText();
                            String warehouseCode = ((Warehouse) spnwhs.getSelectedItem()).getValue();

                            String strFilter = spnFilter.getSelectedItem().toString();

                            // Setting empty text also fires the text watcher below, so the list is
                            // fetched once there and then loaded again by loadProductList.
                            searchAutoComplete.setText("");

							// An agency code is used only when the filter is on and the agency
							// spinner has entries; otherwise "%" is passed.
							if (prdListAgencyFilter && spnAgency.getCount() > 0) {
								String agencyCode = ((Agency) spnAgency.getSelectedItem()).getValue();
                                loadProductList(agencyCode, prdGroup, prdGroupName, warehouseCode, 0, strFilter);
                            } else {
                                loadProductList("%", prdGroup, prdGroupName, warehouseCode, 0, strFilter);
                            }
						}
					}
					// Returning false leaves the event to the view's normal touch handling.
					return false;
				}
			});

			// filter the product list while the user types
			searchAutoComplete.addTextChangedListener(new TextWatcher() {
				// ignore
				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					Spinner spnPrdGrpPrd = (Spinner) findViewById(R.id.frm_txn_drc_spnPrdGrp);
					Spinner spnwhs = (Spinner) findViewById(R.id.frm_txn_drc_spnWhs);
					Spinner spnAgency = (Spinner) findViewById(R.id.frm_txn_drc_spnAgency);

					String prdGroup = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getValue();
					String prdGroupName = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getText();
					String warehouseCode = ((Warehouse) spnwhs.getSelectedItem()).getValue();
					ListView lvProduct = (ListView) findViewById(R.id.frm_txn_drc_lvPrd);

					ArrayList<SOItem> prdList = new ArrayList<SOItem>();
					// Every keystroke fetches the full list for the current selections again, then
					// filters it in memory.
					if (prdListAgencyFilter && spnAgency.getCount() > 0) {
						String agencyCode = ((Agency) spnAgency.getSelectedItem()).getValue();
						prdList = getProductList(agencyCode, prdGroup, prdGroupName, warehouseCode, 0);
					} 
					else {
						prdList = getProductList("%", prdGroup, prdGroupName, warehouseCode, 0);
					}

					if (s.length() > 0) {
						// convert char sequence to string
						String str = s.toString();
						// change string to upper case
						str = str.toUpperCase(Locale.UK);

						ArrayList<SOItem> newList = new ArrayList<SOItem>();
						for (SOItem item : prdList) {
							if (item.getPrdCode().contains(str) || item.getPrdName().contains(str)) {
								newList.add(item);
							}
						}

						ProductListAdapter prdListAdapter = (ProductListAdapter) lvProduct.getAdapter();
						prdListAdapter.updateProductList(newList);
					} else {
						// show the unfiltered list
						ProductListAdapter prdListAdapter = (ProductListAdapter) lvProduct.getAdapter();

						// Empty text shows the whole fetched list again.
						prdListAdapter.updateProductList(prdList);
					}

				}
			});

			// check app settings
			if (cls_variable.retrieveLockSetting("prd_list_agency_filter")) {
				prdListAgencyFilter = true;
				List<Agency> agencyList = cls_product.LoadAgency(this);
				ArrayAdapter<Agency> adapterAgency = new ArrayAdapter<Agency>(this,
						android.R.layout.simple_spinner_item, android.R.id.text1, agencyList);
				adapterAgency.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
				spnAgency.setAdapter(adapterAgency);
				spnAgency.setVisibility(View.VISIBLE);

				// With more than one agency the second entry is preselected. For example, with
				// three agencies index 1 is chosen.
				if (spnAgency.getAdapter().getCount() > 1) {
					spnAgency.setSelection(1);
				}
			} else {
				spnAgency.setVisibility(View.GONE);
			}
			// The filter spinner got its adapter above, so a selection exists to read here.
			String strFilter = spnFilter.getSelectedItem().toString();
			List<ProductGroupPrd> prdGrpList = cls_product.LoadProductGroup(this, "%", strFilter, strCustCode, 
					strContCode, strCustTypeCode, "", "");
			ArrayAdapter<ProductGroupPrd> adapterPrdGrpPrd = new ArrayAdapter<ProductGroupPrd>(this,
					android.R.layout.simple_spinner_item, android.R.id.text1, prdGrpList);
			adapterPrdGrpPrd.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnPrdGrpPrd.setAdapter(adapterPrdGrpPrd);

			// With agency filtering on, the group spinner stays at its first entry; otherwise the
			// second entry is chosen when there is more than one.
			if (cls_variable.retrieveLockSetting("prd_list_agency_filter")) {
			} else {
				if (spnPrdGrpPrd.getAdapter().getCount() > 1) {
					spnPrdGrpPrd.setSelection(1);
				}
			}

			Button btnAddAll = (Button) findViewById(R.id.frm_prd_list_add_all);
			btnAddAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// Focus is cleared before the rows are read.
					if (SOActivity.this.getCurrentFocus() != null) {
						SOActivity.this.getCurrentFocus().clearFocus();
					}

					// Without a customer no line can be added, and the user is told why.
					if ("".equals(strCustCode)) {
						cls_dialog.Info(SOActivity.this, getString(R.string.txn_so_add_product_err));
						return;
					}

					ListView lvProduct = (ListView) findViewById(R.id.frm_txn_drc_lvPrd);
					int totalListCount = lvProduct.getAdapter().getCount();
					SOItem item;
					for (int i = 0; i < totalListCount; i++) {
						// Get product from list (row [i])
						item = (SOItem) lvProduct.getAdapter().getItem(i);

						// Rows with a blank quantity or a quantity of zero are skipped.
						if ("".equals(item.getQuantity()) || item.getQuantityInInteger() == 0) 
							continue;
						SOItem soItem = new SOItem();

						soItem.setPrdCode(item.getPrdCode());
						soItem.setPrdName(item.getPrdName());
						soItem.setContractPrd(item.isContractPrd());
						// A row listed under the group "All" has no real group of its own, so the
						// group code and name come from getPrdGrpInfo.
						if ("All".equals(item.getPrdGroupName())) {
							// Get prd group from db
							SOItem prdGrpItem = getPrdGrpInfo(item.getPrdCode());
							soItem.setPrdGroupCode(prdGrpItem.getPrdGroupCode());
							soItem.setPrdGroupName(prdGrpItem.getPrdGroupName());
						} else {
							soItem.setPrdGroupCode(item.getPrdGroupCode());
							soItem.setPrdGroupName(item.getPrdGroupName());
						}

						if (defaultStorageLocation.trim().length() > 0) {
							soItem.setSelectedSLoc(defaultStorageLocationName);
						}

						// A row with no UOM takes the first UOM (its text as the code, its value
						// as the list price) and the first line type, with quantity "0". If either
						// list is empty, the handler shows a dialog and stops; lines already added
						// stay added.
						if ("".equals(item.getUomCode())) {

							List<UOMFilter> uomList = cls_product.LoadPrdUom(ifcDB, item.getPrdCode());
							if (uomList.size() > 0) {
								soItem.setUomCode(uomList.get(0).getText());
								soItem.setListPrice(uomList.get(0).getValue());
							} else {
								cls_dialog.Info(SOActivity.this, getString(R.string.txn_drc_select_prd_err));
								return;
							}

							ArrayList<LineType> lineTypeList = cls_product.LoadLineType(SOActivity.this);
							if (lineTypeList.size() > 0) {
								soItem.setLineTypeCode(lineTypeList.get(0).getValue());
								soItem.setLineTypeName(lineTypeList.get(0).getText());
							} else {
								cls_dialog.Info(SOActivity.this, getString(R.string.txn_so_select_line_type_err));
								return;
							}

							soItem.setQuantity("0");

						} else {

							String strPricing;

							// Zero quantities were skipped above, so this else branch applies only
							// to negative quantities, which keep the row's list price.
							if (item.getQuantityInInteger() > 0) {
								strPricing = checkPricing(item.getPrdCode(), item.getUomCode(), item.getQuantity());
							} else {
								strPricing = item.getListPrice();
							}

							soItem.setUomCode(item.getUomCode());
							soItem.setListPrice(strPricing);
							soItem.setLineTypeCode(item.getLineTypeCode());
							soItem.setLineTypeName(item.getLineTypeName());
							soItem.setQuantity(item.getQuantity());
						}

						// check standard bonus
						String bonusStr = displayBonus(item.getPrdCode(), soItem.getUomCode(), item.getQuantity());
						soItem.setBonusDisplayString(bonusStr);

						// Amount and net price both start as quantity times the original list
						// price. For example, 3 × 12.50 = 37.50.
						double d = soItem.getQuantityInInteger();
						double dbTotal = d * soItem.getListPriceOriInDouble();
						soItem.setAmount(dbTotal);
						soItem.setNetPrice(dbTotal);

						if (pullMatrixSettings) {
							// if prd matrix not match
							if (!soDB.IsProductMatrix(SOActivity.this, strCustCode, soItem.getPrdCode(), soItem.getUomCode())) {
								// show reason code dialog box before add soItem
								showReasonCodeDialogBox(soItem);
								// A line that fails the matrix check reaches the summary only
								// through the reason code dialog, not directly.
								continue;
							}
						}

						addSOToSummaryData(soItem);
					} // end for loop

					// Runs once after the loop, even if some rows were skipped, and reloads the
					// list with the current selections.
					refreshProductListView();

				}
			});

			return true;
		} catch (Exception e1) {
			return false;
		}
	}

	/**
	 * Rebuilds the product list from the current spinner selections and empties the search box.
	 * Add-all calls it after adding its lines.
	 */
	public void refreshProductListView() {
		Spinner spnPrdGrpPrd = (Spinner) findViewById(R.id.frm_txn_drc_spnPrdGrp);
		Spinner spnwhs = (Spinner) findViewById(R.id.frm_txn_drc_spnWhs);
		Spinner spnAgency = (Spinner) findViewById(R.id.frm_txn_drc_spnAgency);

        Spinner spnFilter = (Spinner) findViewById(R.id.frm_txn_drc_filter);

        String prdGroup = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getValue();
        String prdGroupName = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getText();
        String warehouseCode = ((Warehouse) spnwhs.getSelectedItem()).getValue();

        String strFilter = spnFilter.getSelectedItem().toString();

        AutoCompleteTextView searchAutoComplete = (AutoCompleteTextView) findViewById(R.id.autocomplete_prd);
        // Clearing the text fires the search box's text watcher, which fills the list before
        // loadProductList loads it again.
        searchAutoComplete.getText().clear();

		// Uses the same agency rule as the clear-icon handler: the selected agency only when
		// filtering is on and entries exist, otherwise "%".
		if (prdListAgencyFilter && spnAgency.getCount() > 0) {
			String agencyCode = ((Agency) spnAgency.getSelectedItem()).getValue();
            loadProductList(agencyCode, prdGroup, prdGroupName, warehouseCode, 0, strFilter);
        } else {
            loadProductList("%", prdGroup, prdGroupName, warehouseCode, 0, strFilter);
        }
	}
}
