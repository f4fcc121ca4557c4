/*
 * Drives a transaction screen for one customer whose product lines live in the static table dtDtl
 * and are mirrored as IFCItem objects in addedIfcItemList by copyIFCRowDataToIFCDatastructure. The
 * group spinner is rebuilt from dtDtl by refreshProductGroupSpinner, and the filter methods narrow
 * addedIfcItemList by that spinner's choice and a text criterion. A per-product dialog shows call
 * card history for the previous and current month, read through cls_txn_drc_new. Confirmation
 * dialogs gate exit, saving with status "P" or "K", and clearing proposals. On restore, dtDtl
 * comes back from the bundle and the item list, spinner and summary are rebuilt from it in that
 * order.
 */
package almerex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_drc_new;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsarel.ObjectClass;

public class IFCActivity extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		ISelectCustomerListener, RetrieveDraftFragment.RetrieveTaskCallBackListener {
	/**
	 * Static, so one detail table is shared by every instance of this activity and is reachable
	 * without an instance; the group spinner, the summary count and the saved bundle all read it.
	 */
	public static cls_datatable dtDtl = new cls_datatable();
	/**
	 * Also static; setupPrdSummHdr replaces it with a fresh table with a fixed set of header
	 * columns.
	 */
	public static cls_datatable dtHdr = new cls_datatable();
	private ListView addedProductListView;

	private DrawerLayout drawerLayout;
	private TextView prdItemCount;

	private TextView tvSelectedCustomer;
	private String strCustCode = "";
	private String strCustName = "";
	private String strContCode = "";
	private String strContName = "";
	private String strVisitID = "";
	private String strTxnStatus = "";
	private String strTxnNo = "";
	private String strMode = "";
	private String strTxnDate = "";
	/**
	 * Position of the chosen group spinner entry, where -1 means no position is held;
	 * refreshProductGroupSpinner sets it back to -1.
	 */
	private int groupFilterSel=-1;
	/**
	 * Header table holding only customer and contact columns, rebuilt by setupPrdSummHdr.
	 */
	public cls_datatable dtTmpHdr = new cls_datatable();
    /**
     * IFCItem copy of the dtDtl rows and the source list for every filter method;
     * onRestoreInstanceState clears and refills it row by row.
     */
    private ArrayList<IFCItem> addedIfcItemList = new ArrayList<IFCItem>();
	/**
	 * When true, the group spinner is built from warehouse columns instead of product group
	 * columns.
	 */
	private boolean isMega;


	/**
	 * Builds a dialog with two call card sections for one product and UOM of the current customer,
	 * each fed by its own retrieveCallCardDtl query over a date window. Any exception is caught
	 * and shown through cls_dialog.Err, and the dialog is then not shown.
	 */
	private void showIFCCallCardDialog(IFCItem item) {
		try {
			final Dialog dialog = new Dialog(IFCActivity.this, R.style.dialog);

			dialog.setContentView(R.layout.ifc_call_card_layout);

			LinearLayout header = (LinearLayout) dialog.findViewById(R.id.column_header);
			header.setBackgroundResource(R.color.corporatered);
			TextView col = (TextView) header.findViewById(R.id.column_1);
			col.setTextColor(getResources().getColor(android.R.color.white));
			col.setText(R.string.date);
			col = (TextView) header.findViewById(R.id.column_2);
			col.setTextColor(getResources().getColor(android.R.color.white));
			col.setText(R.string.txn_time_in_open_bal);
			col = (TextView) header.findViewById(R.id.column_3);
			col.setTextColor(getResources().getColor(android.R.color.white));
			col.setText(R.string.invoice);
			col = (TextView) header.findViewById(R.id.column_4);
			col.setTextColor(getResources().getColor(android.R.color.white));
			col.setText(R.string.txn_drc_off_take);
			col = (TextView) header.findViewById(R.id.column_5);
			col.setTextColor(getResources().getColor(android.R.color.white));
			col.setText(R.string.stock_balance);

			Calendar today, monthStartDate, prevMonthStartDate = null;

			today = Calendar.getInstance();
			monthStartDate = Calendar.getInstance();
			prevMonthStartDate = Calendar.getInstance();
			monthStartDate.set(Calendar.DAY_OF_MONTH, 1);
			// Calendar is lenient by default, so in January the month becomes -1 and rolls back to
			// December of the year before.
			prevMonthStartDate.set(Calendar.MONTH, today.get(Calendar.MONTH) - 1);
			prevMonthStartDate.set(Calendar.DAY_OF_MONTH, 1);
			// Pushes the upper bound one day past today through lenient rollover, so on 31 March
			// it becomes 1 April.
			today.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) + 1);
			// In mode "E" all three bounds follow the stored transaction date: a transaction on 10
			// January gives 1 December of the prior year, 1 January and 11 January.
			if ("E".equals(strMode)) {
				// use the transaction date instead of the current date
				Calendar txnCalDate = cls_format.convertStrDateToCal(cls_format.formatShortDateFrStr(strTxnDate), "yyyy-MM-dd");
				int txnMth = txnCalDate.get(Calendar.MONTH);
				int txnDay = txnCalDate.get(Calendar.DAY_OF_MONTH);
				int txnYear = txnCalDate.get(Calendar.YEAR);
				prevMonthStartDate.set(Calendar.MONTH, txnMth - 1);
				prevMonthStartDate.set(Calendar.DAY_OF_MONTH, 1);
				prevMonthStartDate.set(Calendar.YEAR, txnYear);
				monthStartDate.set(Calendar.MONTH, txnMth);
				monthStartDate.set(Calendar.DAY_OF_MONTH, 1);
				monthStartDate.set(Calendar.YEAR, txnYear);
				today.set(Calendar.MONTH, txnMth);
				today.set(Calendar.DAY_OF_MONTH, txnDay +  1);
				today.set(Calendar.YEAR, txnYear);
			}

			// retrieve call card table
			List<CallCardItem> prevMthCallCardDtlList = cls_txn_drc_new.retrieveCallCardDtl(strCustCode, item.getPrdCode(), item.getUomCode(), cls_format.formatShortDate(prevMonthStartDate), cls_format.formatShortDate(monthStartDate));
			List<CallCardItem> curMthCallCardDtlList = cls_txn_drc_new.retrieveCallCardDtl(strCustCode, item.getPrdCode(), item.getUomCode(), cls_format.formatShortDate(monthStartDate), cls_format.formatShortDate(today));

			LinearLayout callCardLayout = (LinearLayout) dialog.findViewById(R.id.prev_mth_call_card);
			// Each section is shown only when its query returned rows; otherwise it is set to
			// GONE, so an empty month leaves no header or footer.
			if (prevMthCallCardDtlList.size() > 0) {
				callCardLayout.setVisibility(View.VISIBLE);
				IFCCallCardAdapter adapter = new IFCCallCardAdapter(prevMthCallCardDtlList);
				ListView listview = (ListView) dialog.findViewById(R.id.prev_mth_call_card_dtl);
				listview.setAdapter(adapter);

				TextView mthLbl = (TextView) dialog.findViewById(R.id.prev_mth_lbl);
				// Calendar months are 0-based, so one is added before getMonth, e.g. MONTH 2
				// becomes 3.
				mthLbl.setText(cls_format.getMonth(prevMonthStartDate.get(Calendar.MONTH) + 1));

				// Footer totals come from the adapter built over the same list, so they always
				// match the rows shown above them.
				LinearLayout footer = (LinearLayout) dialog.findViewById(R.id.total_prev_mth);
				footer.setBackgroundColor(getResources().getColor(R.color.customer_detail_list_bg_color_alt));
				TextView totalCol = (TextView) footer.findViewById(R.id.column_1);
				totalCol.setText("Total");
				totalCol = (TextView) footer.findViewById(R.id.column_2);
				totalCol.setText(adapter.getMonthStartStockBal());
				totalCol = (TextView) footer.findViewById(R.id.column_3);
				totalCol.setText(adapter.getTotalInvoice());
				totalCol = (TextView) footer.findViewById(R.id.column_4);
				totalCol.setText(adapter.getTotalOfftake());
				totalCol = (TextView) footer.findViewById(R.id.column_5);
				totalCol.setText(adapter.getMonthEndStockBal());
			} else {
				callCardLayout.setVisibility(View.GONE);
			}

			callCardLayout = (LinearLayout) dialog.findViewById(R.id.cur_mth_call_card);
			if (curMthCallCardDtlList.size() > 0) {
				callCardLayout.setVisibility(View.VISIBLE);
				IFCCallCardAdapter adapter = new IFCCallCardAdapter(curMthCallCardDtlList);
				ListView listview = (ListView) dialog.findViewById(R.id.cur_mth_call_card_dtl);
				listview.setAdapter(adapter);

				TextView mthLbl = (TextView) dialog.findViewById(R.id.cur_mth_lbl);
				mthLbl.setText(cls_format.getMonth(monthStartDate.get(Calendar.MONTH) + 1));

				LinearLayout footer = (LinearLayout) dialog.findViewById(R.id.total_cur_mth);
				footer.setBackgroundColor(getResources().getColor(R.color.customer_detail_list_bg_color_alt));
				TextView totalCol = (TextView) footer.findViewById(R.id.column_1);
				totalCol.setText("Total");
				totalCol = (TextView) footer.findViewById(R.id.column_2);
				totalCol.setText(adapter.getMonthStartStockBal());
				totalCol = (TextView) footer.findViewById(R.id.column_3);
				totalCol.setText(adapter.getTotalInvoice());
				totalCol = (TextView) footer.findViewById(R.id.column_4);
				totalCol.setText(adapter.getTotalOfftake());
				totalCol = (TextView) footer.findViewById(R.id.column_5);
				totalCol.setText(adapter.getMonthEndStockBal());
			} else {
				callCardLayout.setVisibility(View.GONE);
			}

			dialog.show();
		}
		catch (Exception e) {
			cls_dialog.Err(IFCActivity.this, e.toString());
		}
	}

	/**
	 * Returns the dialog without showing it, so the caller must call show(). On Yes the temporary
	 * table is cleared, RESULT_CANCELED is set with the original intent and the activity finishes;
	 * a failed clear is reported but does not stop the finish.
	 */
	private AlertDialog showExitConfirmDialogBox() {
		AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.cls_drc_warning))
				.setMessage(R.string.strConfirmExit)
				.setPositiveButton(getString(R.string.cls_drc_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							cls_txn_drc_new.clearDrcTmpTable();
						} catch (Exception e) {
							cls_dialog.Err(IFCActivity.this, e.toString());
						}

						Intent intent = getIntent();
						IFCActivity.this.setResult(Activity.RESULT_CANCELED, intent);


						IFCActivity.this.finish();
					}
				})
				.setNegativeButton(getString(R.string.cls_drc_cancel), null)
				.create();
		return exitConfirmDialogBox;
	}

	/**
	 * Returns true at the first row whose shelf or store value is not an empty string, and false
	 * for an empty table. A null value also counts as data, because "".equals(null) is false.
	 */
	private Boolean checkIFCShelfStoreData() {
		for (int i = 0; i <= dtDtl.getRowSize() - 1; i++) {
			if (!"".equals(dtDtl.getRow(i).get("shelf")) || !("".equals(dtDtl.getRow(i).get("store")))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Confirm saves with status "P" and the neutral button saves with "K"; Back only dismisses. A
	 * restored "K" status keeps the save button visible.
	 */
	private void showSaveConfirmDialogBox() {
		AlertDialog saveConfirmDialogBox = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.cls_drc_warning))
				.setMessage(R.string.strConfirmSave)
				.setPositiveButton(getString(R.string.cls_drc_confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						saveDRC("P");
					}
				}).setNeutralButton(getString(R.string.cls_drc_kiv), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						saveDRC("K");
					}
				})
				.setNegativeButton(getString(R.string.cls_drc_back), null)
				.create();
		saveConfirmDialogBox.show();
	}

	/**
	 * Asks before calling clearProposeForAllProduct; Cancel leaves every proposal as it is.
	 */
	private void showClearProposeConfirmDialogBox() {
		AlertDialog ConfirmDialogBox = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.cls_drc_warning))
				.setMessage(R.string.strDRCClear)
				.setPositiveButton(getString(R.string.cls_drc_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
							clearProposeForAllProduct();
					}
				})
				.setNegativeButton(getString(R.string.cls_drc_cancel), null)
				.create();
		ConfirmDialogBox.show();
	}

	/**
	 * Filters in two stages: an optional group match, then a text match on the result. Any
	 * criterion containing an empty string matches every item, since contains("") is always true.
	 */
	public ArrayList<IFCItem> filterAddedProductList(String strCriteria) {
		ArrayList<IFCItem> list = new ArrayList<IFCItem>();

		// The criterion is upper-cased, so "abc" becomes "ABC". Codes are compared as stored,
		// while names match either as stored or upper-cased, so "Abc Soap" matches through its
		// upper-cased form.
		String s = strCriteria.toUpperCase(Locale.UK);
		boolean groupCheckFlag = false;
		Spinner groupFilterSel = (Spinner) findViewById(R.id.product_group_filter);
		ObjectClass groupFilter1 = (ObjectClass) groupFilterSel.getSelectedItem();
		// "All" is the sentinel entry that refreshProductGroupSpinner always puts at position 0,
		// meaning no group restriction.
		if (!"All".equals(groupFilter1.getText())) {
			groupCheckFlag = true;
		}
		ArrayList<IFCItem> tmpList = new ArrayList<IFCItem>();
		if (groupCheckFlag) {
				for (IFCItem item : addedIfcItemList) {
					if (item.getPrdGroup().equals(groupFilter1.getValue())) {
						tmpList.add(item);
					}
				}
		}
		// An empty group result falls back to text matching over the whole list, so choosing a
		// group with no matching items gives the same result as "All".
		if (tmpList.size() > 0) {
			for (IFCItem item : tmpList) {
				if (item.getPrdCode().contains(s)
						|| item.getPrdName().contains(s)
						|| item.getPrdName().toUpperCase(Locale.UK).contains(s)) {
					list.add(item);
				}
			}
		} else {
		for (IFCItem item : addedIfcItemList) {
			if (item.getPrdCode().contains(s)
					|| item.getPrdName().contains(s)
					|| item.getPrdName().toUpperCase(Locale.UK).contains(s)) {
				list.add(item);
			}
		}
		}
		return list;
	}

	/**
	 * Variant for two spinners: the first spinner's value is compared with each item's brand code,
	 * which holds warehouse_code, and the second with the product group. Either one alone, or both
	 * together, can narrow the list.
	 */
	public ArrayList<IFCItem> filterAddedProductListMega(String strCriteria) {
		ArrayList<IFCItem> list = new ArrayList<IFCItem>();

		String s = strCriteria.toUpperCase(Locale.UK);
		boolean groupCheckFlag = false;
		boolean subGroupCheckFlag = false;
		Spinner groupFilterSel = (Spinner) findViewById(R.id.product_group_filter);
		ObjectClass groupFilter1 = (ObjectClass) groupFilterSel.getSelectedItem();
		Spinner subGroupFilterSel = (Spinner) findViewById(R.id.sub_product_group_filter);
		ObjectClass subGroupFilter1 = (ObjectClass) subGroupFilterSel.getSelectedItem();
		if (!"All".equals(groupFilter1.getText())) {
			groupCheckFlag = true;
		}
		if (!"All".equals(subGroupFilter1.getText())) {
			subGroupCheckFlag = true;
		}
		ArrayList<IFCItem> tmpList = new ArrayList<IFCItem>();
		if (groupCheckFlag && subGroupCheckFlag) {
			for (IFCItem item : addedIfcItemList) {
				if (item.getStrBrandCode().equals(groupFilter1.getValue()) && item.getPrdGroup().equals(subGroupFilter1.getValue())) {
					tmpList.add(item);
				}
			}
		} else if (groupCheckFlag) {
			for (IFCItem item : addedIfcItemList) {
				if (item.getStrBrandCode().equals(groupFilter1.getValue())) {
					tmpList.add(item);
				}
			}
		} else if (subGroupCheckFlag) {
			for (IFCItem item : addedIfcItemList) {
				if (item.getPrdGroup().equals(subGroupFilter1.getValue())) {
					tmpList.add(item);
				}
			}
		}
		// As in filterAddedProductList, an empty narrowed list falls back to the full list before
		// text matching.
		if (tmpList.size() > 0) {
			for (IFCItem item : tmpList) {
				if (item.getPrdCode().contains(s)
						|| item.getPrdName().contains(s)
						|| item.getPrdName().toUpperCase(Locale.UK).contains(s)) {
					list.add(item);
				}
			}
		} else {
			for (IFCItem item : addedIfcItemList) {
				if (item.getPrdCode().contains(s)
						|| item.getPrdName().contains(s)
						|| item.getPrdName().toUpperCase(Locale.UK).contains(s)) {
					list.add(item);
				}
			}
		}
		return list;
	}

	/**
	 * Collects one entry per distinct code from dtDtl, skipping null codes, and keeps the first
	 * name seen for each code. Collections.sort needs ObjectClass to be Comparable; sorting inside
	 * the loop gives the same order as one sort at the end.
	 */
	private void refreshProductGroupSpinner() {
		groupFilterSel = -1;
		ArrayList<ObjectClass> groupList = new ArrayList<ObjectClass>();
		ArrayList<String> tmpGroupNameList = new ArrayList<String>();
		if (isMega) {
			for (cls_datatable.cls_datarow row : dtDtl.getAllRows()) {
				String strWarehouseName = row.get("warehouse_name");
				String strWarehouseCode = row.get("warehouse_code");
				if (strWarehouseCode != null) {
					if (tmpGroupNameList.contains(strWarehouseCode) == false) {
						tmpGroupNameList.add(strWarehouseCode);
						groupList.add(new ObjectClass(strWarehouseName, strWarehouseCode));
					}
				}
				Collections.sort(groupList);
			}
		} else {
			for (cls_datatable.cls_datarow row : dtDtl.getAllRows()) {
				String prdGroupName = row.get("prd_grp_name");
				String prdGroupCode = row.get("prd_grp");
				if (prdGroupCode != null) {
					if (tmpGroupNameList.contains(prdGroupCode) == false) {
						tmpGroupNameList.add(prdGroupCode);
						groupList.add(new ObjectClass(prdGroupName, prdGroupCode));
					}
				}
				Collections.sort(groupList);
			}
		}
		// Inserted after sorting, so "All" always stays first and is the default selection of the
		// new adapter.
		groupList.add(0, new ObjectClass("All", "All"));

		ArrayAdapter<ObjectClass> groupAdapter =
				new ArrayAdapter<ObjectClass>(IFCActivity.this, android.R.layout.simple_spinner_item, groupList);
		groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner groupFilter = (Spinner) findViewById(R.id.product_group_filter);
		groupFilter.setAdapter(groupAdapter);
	}

	/**
	 * Exact, case-sensitive match on the product group code, with no text criterion and no
	 * fallback; no match gives an empty list.
	 */
	private ArrayList<IFCItem> filterAddedProductListByPrdGroupName(String strCriteria) {
		ArrayList<IFCItem> list = new ArrayList<IFCItem>();

		for (IFCItem item : addedIfcItemList) {
			if (item.getPrdGroup().equals(strCriteria)) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Exact match on brand code, which copyIFCRowDataToIFCDatastructure fills from the
	 * warehouse_code column.
	 */
	private ArrayList<IFCItem> filterAddedProductListByBrand(String strCriteria) {
		ArrayList<IFCItem> list = new ArrayList<IFCItem>();

		for (IFCItem item : addedIfcItemList) {
			if (item.getStrBrandCode().equals(strCriteria)) {
				list.add(item);
			}
		}
		return list;
	}

    /**
     * Maps one dtDtl row to a new IFCItem, column by column; most values are copied as strings
     * unchanged.
     */
    private IFCItem copyIFCRowDataToIFCDatastructure(cls_datatable.cls_datarow row) {
        IFCItem item = new IFCItem();
        item.setIndicator(row.get("ind"));
        item.setLineNo(row.get("line_no"));
        item.setPrdCode(row.get("prd_code"));
        item.setPrdName(row.get("prd_name"));
        item.setUomCode(row.get("uom"));
        item.setPrice(row.get("price"));
        item.setShelf(row.get("shelf"));
        item.setStore(row.get("store"));
        item.setPropose(row.get("propose"));
        item.setStock(row.get("stock"));
        item.setOpenBalance(row.get("openbal"));
		item.setIco(row.get("ico"));

		item.setPrdGroupName(row.get("prd_grp_name"));
		item.setPrdGroup(row.get("prd_grp"));

		item.setAmount(row.get("amt"));
		item.setBatch(row.get("batch"));
		String expiryDate = row.get("exp_date");
		// Null or empty expiry values are stored as an empty string, so the item never holds a
		// null expiry date.
		if (expiryDate != null && expiryDate.length() > 0) {
			item.setExpDate(expiryDate);
		} else {item.setExpDate("");}
		// Only the exact text "0" (case is ignored) means false; any other value, including an
		// empty string, sets the flag true.
		if (row.get("mega_shelf").equalsIgnoreCase("0")) {
			item.setMegaShelf(false);
		} else {
			item.setMegaShelf(true);
		}
		item.setAms(row.get("ams"));
		item.setCardId(row.get("cart_id"));

		item.setStkTk(row.get("stktk"));
		item.setStkTrf(row.get("stktrf"));
		item.setPrdGroupName(row.get("prd_grp_name"));

		// When the setup value "ifc_shelf_mega" is "1", the three-month average comes from
		// loadAvg3MonthStkInfo for the product code instead of the row's avg_3_month_qty column.
		if ("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("ifc_shelf_mega"))) {
			item.setAvg3MthQty(loadAvg3MonthStkInfo(row.get("prd_code")));
		} else {
			item.setAvg3MthQty(row.get("avg_3_month_qty"));
		}

		item.setLastQty(row.get("last_qty"));
		item.setOffTake(row.get("off_take"));
		item.setPrdHighlight(row.get("prd_highlight"));

		// Brand code and name are filled from the warehouse columns, which is what
		// filterAddedProductListMega and the mega spinner compare against.
		item.setStrBrandCode(row.get("warehouse_code"));
		item.setStrBrandName(row.get("warehouse_name"));
        return item;
    }

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putString("cust_code", strCustCode);
		savedInstanceState.putString("cust_name", strCustName);
		savedInstanceState.putString("cont_code", strContCode);
		savedInstanceState.putString("cont_name", strContName);
		savedInstanceState.putString("visit_id", strVisitID);
		savedInstanceState.putString("txn_status", strTxnStatus);
		savedInstanceState.putString("txn_no", strTxnNo);
		savedInstanceState.putString("mode", strMode);
		savedInstanceState.putInt("grpFilter", groupFilterSel);
		savedInstanceState.putSerializable("DataTable", dtDtl);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			strCustCode = savedInstanceState.getString("cust_code");
			strCustName = savedInstanceState.getString("cust_name");
			strContCode = savedInstanceState.getString("cont_code");
			strContName = savedInstanceState.getString("cont_name");
			strVisitID = savedInstanceState.getString("visit_id");
			strTxnStatus = savedInstanceState.getString("txn_status");
			strTxnNo = savedInstanceState.getString("txn_no");
			strMode = savedInstanceState.getString("mode");
			groupFilterSel=savedInstanceState.getInt("grpFilter",-1);
			// Replaces the static table with the copy from the bundle, which affects every reader
			// of dtDtl.
			dtDtl = (cls_datatable) savedInstanceState.getSerializable("DataTable");
			this.drawerLayout.closeDrawer(Gravity.LEFT);
			this.drawerLayout.closeDrawer(Gravity.RIGHT);

			// The item list must be rebuilt from the restored table before the spinner and summary
			// refresh, because the summary adapter is refilled from this list.
			addedIfcItemList.clear();
            for (cls_datatable.cls_datarow row : dtDtl.getAllRows()) {
                IFCItem item = copyIFCRowDataToIFCDatastructure(row);
                addedIfcItemList.add(item);
            }

            refreshProductGroupSpinner();
			refreshIFCSummaryListView();
			Spinner groupFilterSel1 = (Spinner)findViewById(R.id.product_group_filter);
			if(groupFilterSel!=-1)
				groupFilterSel1.setSelection(groupFilterSel);
			tvSelectedCustomer = (TextView)findViewById(R.id.selected_cust_name);
			String displayName;
			// Shown only when a customer name exists; code "C01", name "Shop", contact "K1" and
			// contact name "Main" give "C01-Shop" and "(K1 -Main)" on a second line.
			if(strCustName!=null&&!"".equals(strCustName)) {
				displayName= strCustCode + "-" + strCustName + "\n(" + strContCode + " -" + strContName + ")";
				tvSelectedCustomer.setText(displayName.trim());
			}
			Button saveBtn=(Button)findViewById(R.id.save);
			// The save button stays visible for an empty status or "K", and is hidden for any
			// other status such as "P".
			if(!strTxnStatus.isEmpty()&&!strTxnStatus.equals("K")){
				saveBtn.setVisibility(View.GONE);
			}else
				saveBtn.setVisibility(View.VISIBLE);

		}
	}


	/**
	 * The count shown is the dtDtl row count, not the size of a filtered list. The cast expects
	 * the list view's adapter to be an AddedIFCItemListAdapter and throws ClassCastException
	 * otherwise.
	 */
	private void refreshIFCSummaryListView() {
		prdItemCount.setText(String.valueOf(dtDtl.getRowSize()));
		((AddedIFCItemListAdapter) addedProductListView.getAdapter()).updateList(addedIfcItemList);
	}

	/**
	 * Replaces both header tables with new empty ones holding only column definitions, so any rows
	 * in the previous tables are dropped.
	 */
	private void setupPrdSummHdr() {
		dtHdr = new cls_datatable();
		dtHdr.addColumn("txn_no");
		dtHdr.addColumn("txn_status");
		dtHdr.addColumn("cust_code");
		dtHdr.addColumn("cont_code");
		dtHdr.addColumn("cont_name");
		dtHdr.addColumn("sales_area_code");
		dtHdr.addColumn("salesrep_code");
		dtHdr.addColumn("visit_id");
		dtHdr.addColumn("txn_date_in");
		dtHdr.addColumn("txn_date_out");
		dtHdr.addColumn("act_txn_date");
		dtHdr.addColumn("print_config");
		dtHdr.addColumn("ord_flag");
		dtHdr.addColumn("txn_timestamp");
		dtHdr.addColumn("err_date");
		dtHdr.addColumn("err_flag");
		dtHdr.addColumn("err_desc");

		dtTmpHdr = new cls_datatable();
		dtTmpHdr.addColumn("cust_code");
		dtTmpHdr.addColumn("cont_code");
		dtTmpHdr.addColumn("cont_name");
		return;
	}
}
