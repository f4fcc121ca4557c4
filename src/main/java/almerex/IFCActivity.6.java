/*
 * Drives product selection for a transaction screen by reacting to spinner choices and reloading
 * whatever depends on them. onItemSelected dispatches on the spinner that fired: agency, filter
 * and warehouse choices rebuild the product-group or agency spinner adapters, a product-group
 * choice reloads the product ListView through loadProductList, and the two filter spinners narrow
 * the added-product list. Product rows come from a cursor query and become IFCItem objects, which
 * carry warehouse name and code only when isMega is set. The cursor helpers read per-product
 * figures through ifcDB and copy them into an IFCItem or a return value. The customer and contact
 * codes, strPrdExc, isMega and the static dtDtl table are shared by these paths.
 */
package almerex;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import alretec.cls_product;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_so_new;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import torsarel.Agency;
import torsarel.ObjectClass;
import torsarel.ProductGroupPrd;
import torsarel.Warehouse;

/**
 * Registered as the listener for every spinner handled in onItemSelected, so one callback serves
 * all of them, and it also takes customer and draft-retrieval callbacks.
 */
public class IFCActivity extends EPActivityBase implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, ISelectCustomerListener,
		RetrieveDraftFragment.RetrieveTaskCallBackListener {

	/**
	 * Static table of added detail rows, shared by every instance of this activity; the filter
	 * case reads its prd_grp_name, prd_grp and warehouse_code keys to build the sub-group spinner.
	 */
	public static cls_datatable dtDtl = new cls_datatable();
	/**
	 * Source for the UOM, stock and allocation cursors; it must be assigned before loadUOMInfoDRC,
	 * loadStkInfo, loadAvg3MonthStkInfo or checkStockAllocation runs.
	 */
	private cls_txn_drc_new ifcDB;

	/**
	 * Customer and contact codes start empty and are passed to product-group and product queries;
	 * the stock helpers trim the customer code first.
	 */
	private String strCustCode = "";
	private String strContCode = "";
	/**
	 * Passed unchanged as the exclusion argument of every product query; "%" is the SQL LIKE
	 * wildcard.
	 */
	private String strPrdExc = "%";

	private ListView addedProductListView;
	private AutoCompleteTextView acTxtAddedPrdDrc;

	/**
	 * Position last chosen in the product_group_filter spinner; -1 means no choice yet.
	 */
	private int groupFilterSel = -1;
	/**
	 * When true and the agency spinner has items, product loads use the selected agency code,
	 * otherwise they pass "%" for all agencies.
	 */
	private boolean prdListAgencyFilter = false;
	/**
	 * Remaining allocation left by the last checkStockAllocation call; it is set to 99999 when no
	 * allocation row exists.
	 */
	private int stockAllocation = 0;
	/**
	 * Switches warehouse-aware behaviour: agency lists by warehouse, items carrying warehouse
	 * fields and brand-based filtering.
	 */
	private boolean isMega;

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

		// Every spinner is looked up on each call, because any case may read the current selection
		// of spinners other than the one that fired.
		Spinner spnPrdGrpPrd = (Spinner) this.findViewById(R.id.frm_txn_drc_spnPrdGrp);
		Spinner spnwhs = (Spinner) this.findViewById(R.id.frm_txn_drc_spnWhs);
		Spinner spnAgency = (Spinner) this.findViewById(R.id.frm_txn_drc_spnAgency);
		Spinner spnPrdGrpFilter = (Spinner) this.findViewById(R.id.product_group_filter);
		Spinner spnSubPrdGrpFilter = (Spinner) this.findViewById(R.id.sub_product_group_filter);
		Spinner spnFilter = (Spinner) findViewById(R.id.frm_txn_drc_filter);

		String strFilter = spnFilter.getSelectedItem().toString();
		Button addAllBtn = (Button) findViewById(R.id.frm_prd_list_add_all);

		// The Add All button is hidden only when every visible selector reads "All". For example,
		// group "All" with agency "X" shows it, while group "All" with the agency spinner hidden
		// hides it.
		String selectedPrdGrp = ((ProductGroupPrd)
				spnPrdGrpPrd.getSelectedItem()).getText();

		if (spnAgency.getVisibility() == View.VISIBLE) {
			String selectedAgency = ((Agency)
					spnAgency.getSelectedItem()).getText();

			if ("All".equals(selectedPrdGrp) && "All".equals(selectedAgency)) {
				addAllBtn.setVisibility(View.GONE);
			} else {
				addAllBtn.setVisibility(View.VISIBLE);
			} } else {
			if ("All".equals(selectedPrdGrp)) {
				addAllBtn.setVisibility(View.GONE);} else {
				addAllBtn.setVisibility(View.VISIBLE);
		}
		}

		AutoCompleteTextView searchAutoComplete = (AutoCompleteTextView) findViewById(R.id.autocomplete_prd);

		String strAgencyCode = "";
		String strPrdGrpCode = "";
		String strPrdGrpName = "";
		String strWarehouse = "";
		String objValue = "";

		ObjectClass groupFilter;
		ObjectClass subGrpFilter;
		ArrayList<IFCItem> list;

		switch (parent.getId()) {
			// The agency case only rebuilds the product-group spinner for the new agency; the
			// values read from the group spinner are not used here.
			case R.id.frm_txn_drc_spnAgency:
				strAgencyCode = ((Agency) parent.getSelectedItem()).getValue();
				objValue = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getValue();
				strPrdGrpName = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getText();
				strWarehouse = ( (Warehouse) spnwhs.getSelectedItem()).getValue();

				// Groups are filtered by warehouse only in mega mode with a specific warehouse.
				// For example, isMega with warehouse W01 calls LoadProductGroupByWarehouse, while
				// a non-mega screen or "All" loads by agency alone.
				if (!isMega || "All".equals(strWarehouse)) {
					List<ProductGroupPrd> prdGrpFilter = cls_product.LoadProductGroup(this, strAgencyCode, "", "", "", "", "", "");
					ArrayAdapter<ProductGroupPrd> adapterPrdGrpPrd = new ArrayAdapter<ProductGroupPrd>(this, android.R.layout.simple_list_item_1, prdGrpFilter);
					adapterPrdGrpPrd.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					spnPrdGrpPrd.setAdapter(adapterPrdGrpPrd);
				} else {
					List<ProductGroupPrd> prdGrpFilter = cls_product.LoadProductGroupByWarehouse(this, strAgencyCode, "", "", "", "", strWarehouse, "", "");
					ArrayAdapter<ProductGroupPrd> adapterPrdGrpPrd = new ArrayAdapter<ProductGroupPrd>(this, android.R.layout.simple_list_item_1, prdGrpFilter);
					adapterPrdGrpPrd.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					spnPrdGrpPrd.setAdapter(adapterPrdGrpPrd);
				}

				break;
			case R.id.frm_txn_drc_filter:
				// The agency spinner may be empty, so "All" stands in for the agency code when
				// nothing is selected.
				if (spnAgency.getSelectedItem() != null) {
					strAgencyCode = ((Agency) spnAgency.getSelectedItem()).getValue();
				} else {
					strAgencyCode = "All";
				}

				// Unlike the agency case, this load also passes the filter text and the customer
				// and contact codes, so the group list reflects the chosen filter.
				List<ProductGroupPrd> prdGrpFilter = cls_product.LoadProductGroup(this, strAgencyCode, strFilter, strCustCode, strContCode, "", "", "");
				ArrayAdapter<ProductGroupPrd> adapterPrdGrpPrd = new ArrayAdapter<ProductGroupPrd>(this, android.R.layout.simple_spinner_item, android.R.id.text1, prdGrpFilter);
				adapterPrdGrpPrd.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
				spnPrdGrpPrd.setAdapter(adapterPrdGrpPrd);
				break;
			case R.id.frm_txn_drc_spnPrdGrp:
				strPrdGrpCode = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getValue();
				strPrdGrpName = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getText();
				strWarehouse = ((Warehouse) spnwhs.getSelectedItem()).getValue();



				// Any typed search text is cleared before the list is reloaded for the new group.
				if (searchAutoComplete.getText() != null && searchAutoComplete.getText().length() > 0) {searchAutoComplete.setText("");}
				// The agency restriction applies only when the flag is on and the spinner has
				// items, which also avoids reading a null selection; otherwise "%" matches every
				// agency.
				if (prdListAgencyFilter && (spnAgency.getCount() > 0)) {
					strAgencyCode = ((Agency) spnAgency.getSelectedItem()).getValue();

					loadProductList(strAgencyCode, strPrdGrpCode, strPrdGrpName, strWarehouse, 0, strFilter);
				} else {
					loadProductList("%", strPrdGrpCode, strPrdGrpName, strWarehouse, 0, strFilter);
				}
				break;
			case R.id.frm_txn_drc_spnWhs:
				strWarehouse = ((Warehouse) spnwhs.getSelectedItem()).getValue();

				// In mega mode a warehouse change rebuilds the agency spinner: "All" loads every
				// agency, and a specific warehouse loads only its agencies. If loading throws, the
				// exception is printed and the spinner gets an empty adapter.
				if (isMega) {
					List<Agency> agencyList = new ArrayList<>();
					try {
						if (!"All".equals(strWarehouse)) {
							agencyList = cls_product.LoadAgencyByWarehouse(this, strWarehouse);
						} else {
							agencyList = cls_product.LoadAgency(this);
						}
					} catch (Exception e) {e.printStackTrace();}

					ArrayAdapter<Agency> adapterAgency = new ArrayAdapter<Agency>(this, android.R.layout.simple_list_item_1, agencyList);
					adapterAgency.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					spnAgency.setAdapter(adapterAgency);

				} else {
					// Outside mega mode a warehouse change reloads the product list directly, with
					// the current group and the same agency rule as the group case.
					objValue = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getValue();
					strPrdGrpName = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getText();
					strWarehouse = ((Warehouse) spnwhs.getSelectedItem()).getValue();

					if (searchAutoComplete.getText() != null && searchAutoComplete.getText().length() > 0) {searchAutoComplete.setText("");}

					if (prdListAgencyFilter && (spnAgency.getCount() > 0)) {
						strAgencyCode = ((Agency) spnAgency.getSelectedItem()).getValue();
						loadProductList(strAgencyCode, objValue, strPrdGrpName, strWarehouse, 0, strFilter);
					} else {
						loadProductList("%", objValue, strPrdGrpName, strWarehouse, 0, strFilter);}
				}
				break;
			case R.id.product_group_filter:
				// The search field for added products is cleared so text filtering and group
				// filtering do not combine.
				groupFilterSel = position;
				groupFilter = (ObjectClass) parent.getItemAtPosition(position);
				acTxtAddedPrdDrc.setText("");

				if (isMega) {
					List<ObjectClass> subPrdGrpFilter = new ArrayList<ObjectClass>();
					ArrayList<String> tmpGroupNameList = new ArrayList<String>();

					// A value of "All" collects groups from every dtDtl row; any other value keeps
					// only rows whose warehouse_code matches. tmpGroupNameList holds the codes
					// already seen so each group appears once, so codes A, B, A give entries A and
					// B.
					if ("All".equals(groupFilter.getValue())) {
						for (cls_datatable.cls_datarow row : dtDtl.getAllRows()) {
							String name = row.get("prd_grp_name");
							String code = row.get("prd_grp");

							if (code != null && !tmpGroupNameList.contains(code)) {
								tmpGroupNameList.add(code);
								subPrdGrpFilter.add(new ObjectClass(name, code));
							}
							Collections.sort(subPrdGrpFilter);
						}
					} else {
						for (cls_datatable.cls_datarow row : dtDtl.getAllRows()) {
							String name = row.get("prd_grp_name");
							String code = row.get("prd_grp");
							String brandCode = row.get("warehouse_code");

							if (brandCode.equals(groupFilter.getValue())) {
								if (code != null && !tmpGroupNameList.contains(code)) {
									tmpGroupNameList.add(code);
									subPrdGrpFilter.add(new ObjectClass(name, code));}
								Collections.sort(subPrdGrpFilter);
							} }
					}

					// "All" is inserted at index 0 after sorting so it always stays the first
					// entry.
					subPrdGrpFilter.add(0, new ObjectClass("All", "All"));
					ArrayAdapter<ObjectClass> adapterSubPrdGrpFilter = new ArrayAdapter<ObjectClass>(this, android.R.layout.simple_list_item_1, subPrdGrpFilter);
					adapterSubPrdGrpFilter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					spnSubPrdGrpFilter.setAdapter(adapterSubPrdGrpFilter);
				}

				// Text "All" restores the full summary. Otherwise mega mode filters the added list
				// by brand value and the other mode filters by group name value.
				if ("All".equals(groupFilter.getText())) {
					refreshIFCSummaryListView();
				} else {
					if (isMega) {
						list = filterAddedProductListByBrand(groupFilter.getValue());
						((AddedIFCItemListAdapter)addedProductListView.getAdapter()).updateList(list);} else {
						list = filterAddedProductListByPrdGroupName(groupFilter.getValue());
						((AddedIFCItemListAdapter)addedProductListView.getAdapter()).updateList(list);
					} }
				break;
			case R.id.sub_product_group_filter:
				groupFilter = (ObjectClass) spnPrdGrpFilter.getSelectedItem();
				subGrpFilter = (ObjectClass) parent.getItemAtPosition(position);
				acTxtAddedPrdDrc.setText("");

				// Both filters at "All" restores the full list. A specific group with sub-group
				// "All" filters by brand. A specific sub-group uses filterAddedProductListMega
				// with an empty argument.
				if ("All".equals(subGrpFilter.getText())) {

					if ("All".equals(groupFilter.getText())) {refreshIFCSummaryListView();} else {

						list = filterAddedProductListByBrand(groupFilter.getValue());
						((AddedIFCItemListAdapter)addedProductListView.getAdapter()).updateList(list);
					} } else {
					list = filterAddedProductListMega("");
					((AddedIFCItemListAdapter)addedProductListView.getAdapter()).updateList(list);
				}
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// nothing
	}

	// Load products list
	private void loadProductList(String strAgencyCode, String strPrdGrpCode, String strPrdGrpName,
	             String strWarehouse, int intSort, String strFilter)
	{
		// The product ListView's adapter must already be a ProductListAdapter, because its
		// contents are replaced rather than a new adapter being set. Columns 0 and 1 give product
		// code and description. If the query or read fails, the message goes to an error dialog
		// and the list keeps its old contents.
		ArrayList<IFCItem> productList = new ArrayList<IFCItem>();

		Cursor cur;
		try {
			cur = cls_txn_so_new.ProductListByAgencyPrdGrpWarehouse(this, strAgencyCode, strPrdGrpCode,
					strWarehouse, intSort, strPrdExc, strFilter, "", strCustCode, strContCode);

			cur.moveToFirst();

			while (!cur.isAfterLast()) {
				String strPrdCode = cur.getString(0);
				String strPrdDesc = cur.getString(1);

				if (isMega) {
					String strWarehouseName = cur.getString(cur.getColumnIndex("whs_name"));
					String strWarehouseCode = cur.getString(cur.getColumnIndex("whs_code"));
					productList.add(new IFCItem(strPrdCode, strPrdDesc, strPrdGrpCode,
							strPrdGrpName, strWarehouseName, strWarehouseCode));
				} else {
					productList.add(new IFCItem(strPrdCode, strPrdDesc, strPrdGrpCode, strPrdGrpName));
				}
				cur.moveToNext();
			}

			ListView lv = (ListView) findViewById(R.id.frm_txn_drc_lvPrd);
			ProductListAdapter adapter = (ProductListAdapter) lv.getAdapter();
			adapter.updateProductList(productList);
			cur.close();
		} catch (Exception e) {cls_dialog.Err(this, e.getMessage());}
	}

	/**
	 * Runs the same query as loadProductList but reads the filter from the spinner itself and
	 * returns the items instead of updating the view; on error it returns the items collected so
	 * far.
	 */
	private ArrayList<IFCItem> getProductList(String strAgencyCode, String strPrdGrpCode, String strPrdGrpName,
	        String strWarehouse, int intSort) {

		ArrayList<IFCItem> productList = new ArrayList<IFCItem>();
		Cursor cur;

		Spinner spnFilter = (Spinner) findViewById(R.id.frm_txn_drc_filter);
		String strFilter = spnFilter.getSelectedItem().toString();

		try {
			cur = cls_txn_so_new.ProductListByAgencyPrdGrpWarehouse(this, strAgencyCode, strPrdGrpCode,
			       strWarehouse, intSort, strPrdExc, strFilter, "", strCustCode, strContCode);
			cur.moveToFirst();

			while (!cur.isAfterLast()) {
				String strPrdCode = cur.getString(0);
				String strPrdDesc = cur.getString(1);

				if (isMega) {
					String strWarehouseName = cur.getString(cur.getColumnIndex("whs_name"));
					String strWarehouseCode = cur.getString(cur.getColumnIndex("whs_code"));
					productList.add(new IFCItem(strPrdCode, strPrdDesc, strPrdGrpCode,
					        strPrdGrpName, strWarehouseName, strWarehouseCode));
				} else {
					productList.add(new IFCItem(strPrdCode, strPrdDesc, strPrdGrpCode, strPrdGrpName));
				}
				cur.moveToNext();
			}
			cur.close();
		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		}
		return productList;
	}

	/**
	 * Every row is visited, so the last row's values win. A null or empty open_bal_qty becomes 0,
	 * and null ams or ico become "". With no rows only the open balance is set, to 0. A missing
	 * column is logged and the item is returned partly filled.
	 */
	private IFCItem loadUOMInfoDRC(String uomCode, String prdCode, IFCItem item) {
		Cursor cs = null;

		try {
			cs = ifcDB.RetrieveUomInfoHist(prdCode, strCustCode, uomCode);
			if (cs.getCount() > 0) {
				if (cs.moveToFirst()) {
					do {
						if (cs.getString(cs.getColumnIndexOrThrow("open_bal_qty")) != null
							&& !"".equals(cs.getString(cs.getColumnIndexOrThrow("open_bal_qty")))) {
							item.setOpenBalance(cs.getString(cs.getColumnIndexOrThrow("open_bal_qty")));
						} else {
							item.setOpenBalance(0);
						}

						if (cs.getString(cs.getColumnIndexOrThrow("ams")) != null) {
							item.setAms(cs.getString(cs.getColumnIndexOrThrow("ams")));
						} else {
							item.setAms("");
						}

						if (cs.getString(cs.getColumnIndexOrThrow("ico")) != null) {
							item.setIco(cs.getString(cs.getColumnIndexOrThrow("ico")));
						} else {
							item.setIco("");
						}
					} while (cs.moveToNext());
				}
			} else {
				item.setOpenBalance(0);
			}
		} catch (IllegalArgumentException e) {
			Log.d("IFCActivity","LoadUOMInfoDRC error:" + e.toString());
		} finally {
			cs.close();
		}
		return item;
	}

	/**
	 * Returns the last row's avg_3_month_qty, or "0" when no row exists; if an exception is caught
	 * it returns the value read so far, which may be "".
	 */
	private String loadAvg3MonthStkInfo(String strPrdCode) {
		Cursor cs = null;
		String strReturn = "";

		try {
			cs = ifcDB.RetrievePrdStkInfo(strPrdCode, strCustCode.trim());

			if (cs.getCount() > 0) {
				if (cs.moveToFirst()) {
					do {
						strReturn = cs.getString(cs.getColumnIndexOrThrow("avg_3_month_qty"));
					} while (cs.moveToNext());
				}
			} else {
				strReturn = "0";
			}
			cs.close();
		} catch(Exception e) {
			Log.d("IFCActivity","LoadStkInfo error:" + e.toString());
		} finally {
			cs.close();
		}
		return strReturn;
	}

	/**
	 * Copies the last row's average three-month and last quantities into the item, or "0" for both
	 * when there is no row; exceptions are only logged.
	 */
	private IFCItem loadStkInfo(String prdCode, IFCItem ifcItem) {
		Cursor cs = null;

		try {
			cs = ifcDB.RetrievePrdStkInfo(prdCode, strCustCode.trim());

			if (cs.getCount() > 0) {
				if (cs.moveToFirst()) {
					do {
						ifcItem.setAvg3MthQty(cs.getString(cs.getColumnIndexOrThrow("avg_3_month_qty")));
						ifcItem.setLastQty(cs.getString(cs.getColumnIndexOrThrow("last_qty")));
					} while (cs.moveToNext());
				}
			} else {
				ifcItem.setAvg3MthQty("0");
				ifcItem.setLastQty("0");
			}
			cs.close();
		} catch(Exception e) {
			Log.d("IFCActivity","LoadStkInfo error:" + e.toString());
		} finally {
			cs.close();
		}
		return ifcItem;
	}

	/**
	 * Remaining allocation is qty minus used_qty from the last row, and the check passes when it
	 * is at least the proposed amount. For example, qty 50, used 20 and propose 30 gives 30 >= 30,
	 * so true. With no row the value becomes 99999, so any proposal up to that passes. A
	 * non-numeric quantity or a missing column returns false.
	 */
	private boolean checkStockAllocation(String strPrdCode, String uomCode, int propose) {
		Cursor cs = null;
		try {
			cs = ifcDB.CheckStockAllocation(strPrdCode, uomCode);

			if (cs.getCount()>0) {
				if (cs.moveToFirst()) {
					do {
						stockAllocation = Integer.parseInt(
								cs.getString(cs.getColumnIndexOrThrow("qty")).toString())
								-
								Integer.parseInt(
								cs.getString(cs.getColumnIndexOrThrow("used_qty")).toString());
					}while (cs.moveToNext());
				}
			} else {stockAllocation = 99999;}
			cs.close();
		} catch (NumberFormatException e) {
			cs.close();
			return false;
		} catch (IllegalArgumentException e) {
			cs.close();
			return false;
		} finally {
			cs.close();
		}
		return stockAllocation >= propose;
	}

	/**
	 * Open balance minus the counted shelf and store quantities, floored at zero. For example, 10
	 * - (3 + 4) = 3, while 5 - (3 + 4) gives 0.
	 */
	private int calculateStkTk(int shelf, int store, int openBalance) {

		openBalance -= (shelf + store);
		if (openBalance < 0) {openBalance = 0;}
		return openBalance;
	}

	/**
	 * Amount by which the counted shelf and store quantities exceed the open balance, otherwise 0.
	 * For example, shelf 3, store 4 and balance 5 give 2, while balance 10 gives 0; with
	 * calculateStkTk, at most one of the two results is nonzero.
	 */
	private int calculateStkTrf(int shelf, int store, int openBalance) {

		return openBalance < (shelf + store) ? ((shelf + store) - openBalance) : 0;
	}
}
