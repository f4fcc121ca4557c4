/*
 * Lets the user tick several products, give each a quantity, and append them to an order summary
 * table that goes back to the calling screen, each with a price and any free bonus line. onCreate
 * reads the caller's extras and fills the warehouse, optional agency and product group spinners.
 * The spinners' selection callbacks then load product rows into aryProductList, which
 * SwitchAdapter shows. Typing a quantity in a row ticks that product; the add buttons and the
 * confirm dialogs run AddMultipleProduct, which for each ticked product resolves its unit, skips
 * lines already in dtSOSumm, prices it through CheckPricingMulti and appends rows through
 * AddProductAndBonus. Tapping a single row while nothing is ticked instead returns just that
 * product's code. The loading and pricing helpers each assign a new cls_db to the shared DB field,
 * open it and close DB in a finally block.
 */
package torsarel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.edit_text.cls_edit_text;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;
import dramerio.cls_db;

import ralnoria.cls_txn_so;

import obvitia.cls_format;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

import quavovio.cls_so_old;

/**
 * Registered as the selection listener of all three spinners and, once a code or name search has
 * shown results, as the item click listener of the product list.
 */
public class cls_txn_multiple_prd_list extends EPActivityBase implements
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
	/**
	 * Sets the screen up in a fixed order: menus and sort dialog, caller extras, the warehouse,
	 * agency and group spinners, the search field, the exclusion flag, and last the spinner
	 * listeners. No product list is loaded here directly; rows first appear when a spinner reports
	 * a selection to onItemSelected.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_txn_prd_list);
		// The screen stays in portrait whatever way the device is held.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Keeps the soft keyboard hidden when the screen opens, so the search field does not bring
		// it up before the user taps it.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Top bar with the add button
		try {

			TopMenu = new cls_topmenu(this);
			TopMenu.setTitle(getString(R.string.tmnu_salesorder_title));

			cls_menu.cls_menu_item mnuAdd = TopMenu.newMenuItem(R.drawable.btn_btm_add);
			TopMenu.addMenuItem(mnuAdd, cls_menu.RIGHT);
			// The top add button does the same as the bottom one in mnuAddOnClick: append the
			// ticked products, return the summary table and close.
			mnuAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AddMultipleProduct();

					Intent mLocalIntent = new Intent();
					// The whole table goes back, including any rows it held before this screen
					// opened, under the same SOSumm key onCreate reads it from.
					mLocalIntent.putExtra("SOSumm", dtSOSumm);
					setResult(RESULT_OK, mLocalIntent);
					finish();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		lvProduct = (ListView) findViewById(R.id.so_lv_prd);

		// Replaces the title set from tmnu_salesorder_title above; create builds the bar only
		// after the add item has been placed on it.
		TopMenu.setTitle("Product");
		TopMenu.create();

		spnPrdGrp = (Spinner) findViewById(R.id.so_spn_prd_grp);

		spnwhs = (Spinner) findViewById(R.id.so_spn_prd_whs);

		// Filter By Agency
		spnAgency = (Spinner) findViewById(R.id.so_spn_prd_agency);

		// The order of this list fixes the positions ActionDialogOnClick receives: 0 sorts by code
		// and 1 sorts by name.
		List<String> actions = new ArrayList<String>();
		actions.add(getString(R.string.prd_sort_code));
		actions.add(getString(R.string.prd_sort_name));
		ActionList = actions.toArray(new CharSequence[actions.size()]);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.prd_sorting));
		builder.setItems(ActionList, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int position) {
				// The 'position' variable denotes the 'position' of selected
				// item
				ActionDialogOnClick(position);
			}
		});
		// Built once here and only shown later, from the bottom sort button through
		// mnuInfoOnClick.
		ActionDialog = builder.create();

		// Read the parameters passed by the caller
		Intent myLocalIntent = getIntent();
		// When the caller sent no extras, the field defaults stay: empty request code and previous
		// group, null customer, sales area and customer type codes, and a new empty summary table.
		Bundle myBundle = myLocalIntent.getExtras();

		if (myBundle != null) {
			// Read later by LoadProductGroup to reselect the group the caller had chosen.
			strPrevPrdGrp = myBundle.getString("Prd_Grp_Code");
			// The two-argument getString gives the empty string when the key is absent, so the
			// equals checks below never meet a null request code.
			strRequestCode = myBundle.getString("Request_Code", "");
			strCustCode = myBundle.getString("Cust_Code");
			strSalesAreaCode = myBundle.getString("Sales_Area_Code");
			strCustTypeCode = myBundle.getString("Cust_Type_Code");
			// The caller's summary table; new lines are appended to it, and this field is what the
			// add paths put back into the result.
			dtSOSumm = (cls_datatable) myBundle.getSerializable("SOSumm");
		}

		// Fills the warehouse spinner and selects its default entry; see LoadWarehouse for how the
		// default is chosen.
		LoadWarehouse();

		// With the agency filter setting on, the agency spinner is filled and later list loads
		// pass its selected value; with it off they pass '%'.
		if ((cls_variable.retrieveLockSetting("prd_list_agency_filter") == true)) {
			prd_list_agency_filter = true;
			LoadAgency();

		} else {
			// The hidden spinner never gets an adapter, so its getCount is 0, which the agency
			// checks elsewhere test before reading its selected item.
			spnAgency.setVisibility(View.GONE);
		}
		// Starts with the groups for every agency through the '%' wildcard; onItemSelected refills
		// them for one agency when the agency spinner changes.
		LoadProductGroup("%");

		// Any exception from SetupMenu is swallowed here with no message shown.
		try {
			SetupMenu();
		} catch (Exception e) {
		}

		txtCustomPrdCode = (cls_edit_text) findViewById(R.id.txt_mst_prd_search);
		// The search button sits inside the custom edit text at index 0; the code below reads the
		// inner EditText returned by getEditText.
		btnSearch = txtCustomPrdCode.newButton(R.drawable.ic_menu_search);
		txtCustomPrdCode.add(btnSearch, 0);

		txtPrdCode = txtCustomPrdCode.getEditText();
		// The hint string is written as real text; etSearchOnClick clears it on tap and both
		// search paths ignore it, so it never reaches a query.
		txtPrdCode.setText(getString(R.string.prd_code_name));
		txtPrdCode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				etSearchOnClick(view);
			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				btnSearchOnClick(view);
			}
		});

		// A missing Request_Code is read as "". When the exclusion check is on for the request
		// type, strPrdExc becomes "0" instead of the "%" wildcard passed to the product queries.
		if ((strRequestCode.equals("IFC"))
				&& (cls_variable.retrieveLockSetting("txn_ifc_prd_exc_check"))) {
			strPrdExc = "0";
		}
		if ((strRequestCode.equals("SO"))
				&& (cls_variable.retrieveLockSetting("txn_so_prd_exc_check"))) {
			strPrdExc = "0";
		}
		if ((strRequestCode.equals("OOS"))
				&& (cls_variable.retrieveLockSetting("txn_oos_prd_exc_check"))) {
			strPrdExc = "0";
		}
		if ((strRequestCode.equals("GRT"))
				&& (cls_variable.retrieveLockSetting("txn_grt_prd_exc_check"))) {
			strPrdExc = "0";
		}

		// Attached only after the spinners have been filled, so onItemSelected can cast the group
		// and warehouse selections; the agency spinner is guarded by its count.
		spnwhs.setOnItemSelectedListener(this);
		spnPrdGrp.setOnItemSelectedListener(this);
		spnAgency.setOnItemSelectedListener(this);
	}

	// Pause
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// Option Menu
	public void SetupMenu() throws Exception {
		// Builds the bottom bar with the add item added without a side and the sort item placed on
		// cls_menu.RIGHT; create runs after both are added.
		BottomMenu = new cls_menu(this);

		mnuAdd = BottomMenu.newMenuItem(R.drawable.btn_btm_add);
		mnuInfo = BottomMenu.newMenuItem(R.drawable.btn_btm_sort);

		mnuAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mnuAddOnClick(view);
			}
		});

		mnuInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mnuInfoOnClick(view);
			}
		});

		BottomMenu.addMenuItem(mnuAdd);
		BottomMenu.addMenuItem(mnuInfo, cls_menu.RIGHT);

		BottomMenu.create();
	}

	/**
	 * Reloads the list with the chosen sort, 0 for code and 1 for name, keeping the current
	 * agency, group and warehouse selections. The agency value is used only when the filter is on
	 * and the agency spinner has entries; otherwise '%' is passed. A later spinner change reloads
	 * with sort 0, so the chosen order lasts only until then.
	 */
	private void ActionDialogOnClick(int position) {

		if (position == 0) {
			if (prd_list_agency_filter && spnAgency.getCount() > 0) {
				LoadProductList(((Agency) spnAgency.getSelectedItem())
						.getValue(),
						((ProductGroup) spnPrdGrp.getSelectedItem())
								.getValue(),
						((Warehouse) spnwhs.getSelectedItem())
								.getValue(), 0);
			} else {
				LoadProductList("%",
						((ProductGroup) spnPrdGrp.getSelectedItem())
								.getValue(),
						((Warehouse) spnwhs.getSelectedItem())
								.getValue(), 0);
			}
		} else {
			if (prd_list_agency_filter && spnAgency.getCount() > 0) {
				LoadProductList(((Agency) spnAgency.getSelectedItem())
						.getValue(),
						((ProductGroup) spnPrdGrp.getSelectedItem())
								.getValue(),
						((Warehouse) spnwhs.getSelectedItem())
								.getValue(), 1);
			} else {
				LoadProductList("%",
						((ProductGroup) spnPrdGrp.getSelectedItem())
								.getValue(),
						((Warehouse) spnwhs.getSelectedItem())
								.getValue(), 1);
			}
		}
	}

	/**
	 * Bottom add button: appends every ticked product to dtSOSumm, stores the table as the
	 * RESULT_OK data and closes the screen. AddMultipleProduct reports its own errors in a dialog,
	 * so the screen closes even when some products were not added.
	 */
	private void mnuAddOnClick(View view) {

		AddMultipleProduct();

		Intent mLocalIntent = new Intent();
		mLocalIntent.putExtra("SOSumm", dtSOSumm);
		setResult(RESULT_OK, mLocalIntent);

		finish();
	}

	// Adds every checked product, with its price and bonus, to the order
	// summary
	private void AddMultipleProduct() {
		// Declared outside the loop so the finally block can reach the line type cursor opened
		// inside it.
		Cursor cur = null;
		String strLineTypeCode = "";
		String strLineTypeName = "";

		try {
			// Walks the shown list; unticked rows are ignored, and a row becomes ticked when the
			// quantity watcher sees a non-empty quantity for it.
			for (cls_properties prd_next : aryProductList) {
				if (prd_next.blnCheck) {
					// A product without a default unit gets a toast and is skipped, and the
					// remaining ticked products are still processed.
					String strPrdUOM = LoadProductUOM(prd_next.strPrdCode);
					if (strPrdUOM == null) {
						Toast.makeText(this,
								"No UOM for : " + prd_next.strPrdCode
										+ ", this product wont be added",
								Toast.LENGTH_SHORT).show();
						continue;
					}

					DB = new cls_db();
					DB.open();
					cls_txn_so objSO = new cls_txn_so();
					// Only the first line type row is used: its code becomes part of the duplicate
					// key, and its code and name go onto the new line.
					cur = objSO.LineType(this, DB);

					// Key for finding an existing order line: the same product, the trimmed unit,
					// a blank FOC flag and, when a line type was found, the same line type code.
					// AddFOCProduct writes bonus rows with FOC 'F', unlike the blank used here.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("prd_code", prd_next.strPrdCode);
					map.put("uom_code", strPrdUOM.trim());
					map.put("FOC", "");
					if (cur.getCount() > 0) {
						cur.moveToFirst();
						strLineTypeCode = cur.getString(0).trim();
						strLineTypeName = cur.getString(1).trim();
						map.put("line_type_code", cur.getString(0).trim());
					}

					// Skip products already in the order summary
					cls_datatable.cls_datarow[] drs = dtSOSumm.select(map);
					if (drs.length > 0) {
						Toast.makeText(this,
								"Product " + prd_next.strPrdCode + " has beed added!",
								Toast.LENGTH_SHORT).show();
					} else {
						// The price comes from the first pricing tier that has rows for this
						// product, unit and quantity; see CheckPricingMulti.
						String strListPrice = CheckPricingMulti(
								prd_next.strPrdCode, strPrdUOM,
								String.valueOf(prd_next.intQty), "");
						// Writes the product line and, when a bonus quantity results, its free
						// line directly after it.
						AddProductAndBonus(prd_next.strPrdCode,
								prd_next.strPrdDesc, strPrdUOM, strListPrice,
								String.valueOf(prd_next.intQty),
								strLineTypeCode, strLineTypeName);
					}
				}
			}
			// Switches the tab host held statically by cls_so_old to tab index 2 once the loop
			// finishes; an exception inside the loop skips this step.
			cls_so_old.tabHost.setCurrentTab(2);
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_txn_multiple_prd_list.mnuAddOnClick:"
					+ ex.getMessage());
		} finally {
			// DB is closed here only when a line type cursor was opened, which happens only after
			// a ticked product had a unit.
			if (cur != null) {
				cur.close();
				DB.close();
			}
		}
	}

	/**
	 * Shows the sort dialog built in onCreate; choosing an entry reloads the list through
	 * ActionDialogOnClick.
	 */
	private void mnuInfoOnClick(View view) {
		ActionDialog.show();
	}

	/**
	 * Fills the warehouse spinner with one entry per row plus a final 'All' entry, then selects
	 * the default. intDefaultWhsPosition is one-based so that 0 can mean none found. With three
	 * rows and the second flagged it becomes 2 and index 1 is selected. With none flagged it
	 * becomes 4, so index 3, the 'All' entry, is selected.
	 */
	public void LoadWarehouse() {
		Cursor cur = null;

		try {
			List<Warehouse> mWarehouse = new ArrayList<Warehouse>();
			cls_txn_so objSO = new cls_txn_so();

			DB = new cls_db();
			DB.open();
			cur = objSO.Warehouse(this, DB);
			cur.moveToFirst();

			while (cur.isAfterLast() == false) {
				mWarehouse.add(new Warehouse(cur.getString(1), cur.getString(0)));

				// A row counts as the default when its trimmed third column contains the character
				// '1'; if several rows do, the last one wins.
				if (checkData(cur.getString(2)).toString().contains("1")) {
					// Set default position
					intDefaultWhsPosition = cur.getPosition() + 1;
				}

				cur.moveToNext();
			}

			// 'All' is added after the cursor rows, which is why count + 1 below lands on it.
			mWarehouse.add(new Warehouse("All", "All"));
			adapterWhs = new ArrayAdapter<Warehouse>(this,
					R.layout.frm_spinner_text, mWarehouse);
			adapterWhs
					.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

			spnwhs.setAdapter(adapterWhs);
			if (intDefaultWhsPosition == 0)
				intDefaultWhsPosition = cur.getCount() + 1;

			if (intDefaultWhsPosition != 0)
				spnwhs.setSelection(intDefaultWhsPosition - 1);
		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		} finally {
			cur.close();
			DB.close();
		}
	}

	/**
	 * Returns the trimmed text, or an empty string for null, so the caller can call contains on it
	 * without a null check.
	 */
	private String checkData(String string) {
		String str = "";
		if (string == null) {
		} else {
			str = string.toString().trim();
		}
		return str;
	}

	// Support Function
	public void LoadProductGroup(String strAgency) {
		Cursor cur = null;
		// Starts at 0, so when the caller's group is not found the spinner shows the first cursor
		// row, or 'All' when the query returned nothing; the value is never null, so a selection
		// is always set.
		Integer intPrevPrdGrpCode = 0;
		try {
			List<ProductGroup> mPrdGrpFilter = new ArrayList<ProductGroup>();
			cls_txn_so objSO = new cls_txn_so();

			DB = new cls_db();
			DB.open();
			cur = objSO.ProductGroup(this, DB, strAgency);
			cur.moveToFirst();

			while (cur.isAfterLast() == false) {
				mPrdGrpFilter
						.add(new ProductGroup(cur.getString(1), cur
								.getString(0)));

				// Set Previous Selected Prd Grp
				if (strPrevPrdGrp != null
						&& strPrevPrdGrp.compareTo("") != 0
						&& cur.getString(
								cur.getColumnIndex(("prd_grp_code"))).equals(
								strPrevPrdGrp)) {
					// The cursor position equals the spinner index because the cursor rows are
					// added before 'All'.
					intPrevPrdGrpCode = cur.getPosition();
				}

				cur.moveToNext();
			}

			// Added after the loop, so it never shifts the positions recorded above.
			mPrdGrpFilter.add(new ProductGroup("All", "All"));
			adapterPrdGrp = new ArrayAdapter<ProductGroup>(this,
					R.layout.frm_spinner_text, mPrdGrpFilter);
			adapterPrdGrp
					.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

			spnPrdGrp.setAdapter(adapterPrdGrp);

			if (intPrevPrdGrpCode != null)
				spnPrdGrp.setSelection(intPrevPrdGrpCode);

		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		} finally {
			cur.close();
			DB.close();
		}
	}

	// to load all the Agency
	public void LoadAgency() {
		// Fills the agency spinner from the agency query plus a final 'All' entry; no selection is
		// set, so the spinner starts on its first entry.
		Cursor cur = null;

		try {
			List<Agency> mAgency = new ArrayList<Agency>();
			cls_txn_so objSO = new cls_txn_so();

			DB = new cls_db();
			DB.open();
			cur = objSO.ProductAgency(this, DB);
			cur.moveToFirst();

			while (cur.isAfterLast() == false) {
				mAgency.add(new Agency(cur.getString(1), cur.getString(0)));
				cur.moveToNext();
			}

			mAgency.add(new Agency("All", "All"));
			adapterAgency = new ArrayAdapter<Agency>(this,
					R.layout.frm_spinner_text, mAgency);
			adapterAgency
					.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

			spnAgency.setAdapter(adapterAgency);
		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		} finally {
			cur.close();
			DB.close();
		}
	}

	// value 0 = sort by prd code , 1 = sort by prd name
	// to load Product List
	public void LoadProductList(String strAgencyCode, String strPrdGrpCode,
			String strWarehouse, int intSort) {
		// Replaces the contents of aryProductList with the rows for the given agency, group and
		// warehouse, sorted by code for 0 or by name for 1, and sets a new SwitchAdapter on the
		// list. Null filters are passed as empty strings, and strPrdExc is passed as the last
		// query argument.
		cls_properties objProperties = new cls_properties();

		try {
			// Cleared in place rather than replaced, because SwitchAdapter keeps a reference to
			// this list and the quantity watcher and add paths iterate it.
			aryProductList.clear();

			cls_txn_so objSO = new cls_txn_so();
			DB = new cls_db();
			DB.open();

			Cursor cur = objSO.ProductListByAgencyPrdGrpWarehouse(this, (strAgencyCode == null ? ""
					: strAgencyCode), (strPrdGrpCode == null ? ""
							: strPrdGrpCode),
					((strWarehouse == null) ? "" : strWarehouse), DB, intSort,
					strPrdExc);

			cur.moveToFirst();

			while (cur.isAfterLast() == false) {
				objProperties = new cls_properties();
				objProperties.strPrdCode = cur.getString(0);
				objProperties.strPrdDesc = cur.getString(1);
				// Column 2 is parsed and stored already formatted by cls_format.formatCurrency;
				// the list keeps it for display only, while the order line price comes from
				// CheckPricingMulti.
				Double dblListPrice = Double.valueOf(cur.getString(2));
				objProperties.strPrdPrice = cls_format
						.formatCurrency(dblListPrice);
				objProperties.strStkLvl = cur.getString(3);

				aryProductList.add(objProperties);

				cur.moveToNext();
			}
			cur.close();
			// A fresh adapter is built on each load, so every row is rebound from the new objects;
			// the item click listener is not registered here, only after a code or name search.
			adpPrd = new SwitchAdapter(this,
					R.layout.frm_txn_multiple_prd_list_item, aryProductList);
			lvProduct.setAdapter(adpPrd);
		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		} finally {
			DB.close();
		}

	}

	// to load Product List By Product Code or Description
	public void LoadProductListByCodeName(String strPrdCodeName) {
		// Searches by code or name text, where '%' acts as a wildcard, and shows the matches in
		// place of the current list. No match leaves the list as it was and shows a toast. When
		// the request type's exclusion check is on, meeting a row with exc_ind '1' shows a warning
		// and returns before the list is touched.
		Cursor cur = null;
		cls_properties objProperties = new cls_properties();
		// The rows are read into a list of their own, and the shown list is replaced only after
		// every row has been read, so a stop on an excluded product leaves the list as it was.
		ArrayList<cls_properties> aryFoundList = new ArrayList<cls_properties>();

		try {

			cls_txn_so objSO = new cls_txn_so();
			DB = new cls_db();
			DB.open();
			// strPrdExc is the value set in onCreate: '%' by default, or '0' when the exclusion
			// check is on for this request type.
			cur = objSO.ProductListByCodeName(this, strPrdCodeName, strPrdExc,
					DB);

			if (cur.getCount() > 0) {
				cur.moveToFirst();

				int i = 0;
				while (cur.isAfterLast() == false) {

					// Stop on an excluded product
					if ((strRequestCode.equals("IFC"))
							&& (cls_variable
									.retrieveLockSetting("txn_ifc_prd_exc_check"))) {
						// The outer test has already checked this setting; for a row flagged
						// exc_ind '1' the whole search is abandoned, not just that row.
						if (cls_variable
								.retrieveLockSetting("txn_ifc_prd_exc_check")
								&& cur.getString(
										cur.getColumnIndex("exc_ind")).equals(
										("1"))) {
							cls_dialog.Warning(this,
									getString(R.string.strExclusionPrdCode));
							return;
						}
					}
					// Same stop rule for SO requests when txn_so_prd_exc_check is on.
					if ((strRequestCode.equals("SO"))
							&& (cls_variable
									.retrieveLockSetting("txn_so_prd_exc_check"))) {
						if (cls_variable
								.retrieveLockSetting("txn_so_prd_exc_check")
								&& cur.getString(
										cur.getColumnIndex("exc_ind")).equals(
										("1"))) {
							cls_dialog.Warning(this,
									getString(R.string.strExclusionPrdCode));
							return;
						}
					}
					// Same stop rule for OOS requests when txn_oos_prd_exc_check is on.
					if ((strRequestCode.equals("OOS"))
							&& (cls_variable
									.retrieveLockSetting("txn_oos_prd_exc_check"))) {
						if (cls_variable
								.retrieveLockSetting("txn_oos_prd_exc_check")
								&& cur.getString(
										cur.getColumnIndex("exc_ind")).equals(
										("1"))) {
							cls_dialog.Warning(this,
									getString(R.string.strExclusionPrdCode));
							return;
						}
					}
					// Same stop rule for GRT requests when txn_grt_prd_exc_check is on.
					if ((strRequestCode.equals("GRT"))
							&& (cls_variable
									.retrieveLockSetting("txn_grt_prd_exc_check"))) {
						if (cls_variable
								.retrieveLockSetting("txn_grt_prd_exc_check")
								&& cur.getString(
										cur.getColumnIndex("exc_ind")).equals(
										("1"))) {
							cls_dialog.Warning(this,
									getString(R.string.strExclusionPrdCode));
							return;
						}
					}

					// Built the same way as in LoadProductList: code, name, formatted price and
					// stock level from columns 0 to 3.
					objProperties = new cls_properties();
					objProperties.strPrdCode = cur.getString(0);
					objProperties.strPrdDesc = cur.getString(1);
					Double dblListPrice = Double.valueOf(cur.getString(2));
					objProperties.strPrdPrice = cls_format
							.formatCurrency(dblListPrice);
					objProperties.strStkLvl = cur.getString(3);

					aryFoundList.add(objProperties);

					cur.moveToNext();
					i = i + 1;
				}
				// Reached only after every row passed the exclusion checks; the shared list is
				// then refilled in place so the adapter and the quantity watcher see the same
				// objects.
				aryProductList.clear();
				aryProductList.addAll(aryFoundList);
				adpPrd = new SwitchAdapter(this,
						R.layout.frm_txn_multiple_prd_list_item, aryProductList);
				// Both notify calls act on an adapter that is not yet attached to the list;
				// setAdapter below is what puts the rows on screen.
				adpPrd.notifyDataSetChanged();
				adpPrd.notifyDataSetInvalidated();
				lvProduct.setAdapter(adpPrd);
				// Item clicks reach onItemClick only from here on; the spinner-driven loads never
				// register it.
				lvProduct.setOnItemClickListener(this);
				lvProduct.invalidate();

			} else {
				// Shown when the search matched nothing; aryProductList and its ticked rows stay
				// as they were.
				Toast.makeText(this,
						getString(R.string.strNoSelectedRecord),
						100).show();
			}

			cur.close();

		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		} finally {
			DB.close();
		}
	}

	// Global Variable
	CheckBox chkPrd;
	ListView lvProduct;
	cls_variable objVar = new cls_variable();
	/**
	 * Set in onCreate from the prd_list_agency_filter setting; while false, list loads pass '%' in
	 * place of an agency code.
	 */
	boolean prd_list_agency_filter = false;
	/**
	 * Rows of the current list and the only record of which products are ticked and with what
	 * quantity; the adapter, the quantity watcher and every add path read it.
	 */
	private ArrayList<cls_properties> aryProductList = new ArrayList<cls_properties>();
	/**
	 * Bottom bar items created in SetupMenu; mnuInfo opens the sort dialog.
	 */
	cls_menu.cls_menu_item mnuAdd, mnuInfo;
	Boolean bolCheck = false;

	private cls_menu BottomMenu;

	private SwitchAdapter adpPrd;
	protected Spinner spnwhs;
	protected Spinner spnPrdGrp;

	protected Spinner spnAgency;
	protected ArrayAdapter<ProductGroup> adapterPrdGrp;
	protected ArrayAdapter<Warehouse> adapterWhs;
	protected ArrayAdapter<Agency> adapterAgency;
	cls_format format = new cls_format();
	/**
	 * Group code sent by the caller; LoadProductGroup preselects it whenever it appears in the
	 * group list being loaded.
	 */
	private String strPrevPrdGrp = "";
	/**
	 * The caller's request type, '' when absent; it decides which exclusion setting onCreate and
	 * the code or name search consult.
	 */
	private String strRequestCode = "";
	private cls_topmenu TopMenu;
	private AlertDialog ActionDialog;
	private CharSequence[] ActionList;
	EditText txtPrdCode;
	/**
	 * '%' by default, or '0' when the exclusion check is on for the request type; passed to both
	 * product queries.
	 */
	private String strPrdExc = "%";

	/**
	 * Customer code from the caller, a key for both the price and the bonus queries; the sales
	 * area and customer type codes below go to the price queries.
	 */
	private String strCustCode;
	private String strSalesAreaCode;
	private String strCustTypeCode;
	/**
	 * Order summary table; replaced by the caller's table in onCreate when extras are present.
	 */
	private cls_datatable dtSOSumm = new cls_datatable();
	cls_edit_text.cls_button btnSearch;
	private cls_variable objSettings = new cls_variable();

	/**
	 * Row number of the last product line written by AddProduct; AddFOCProduct copies it into
	 * dg_grp_ind so the free line shares its parent's group.
	 */
	private Integer intRowNo = 0;
	/**
	 * Shared connection field; each loading or pricing helper assigns a new cls_db here before
	 * opening it.
	 */
	private cls_db DB;
	private cls_edit_text txtCustomPrdCode;

	// Spinner that triggered the confirm dialog
	private AdapterView<?> arg0;

	/**
	 * Views of the row whose quantity field last gained or lost focus, captured by GetControlData
	 * and read by the quantity watcher.
	 */
	private TextView tvSelectedPrdCode;
	private CheckBox cBox;
	private EditText edtQty;

	/**
	 * One-based position of the default warehouse, 0 until one is found; see LoadWarehouse.
	 */
	private int intDefaultWhsPosition = 0;

	/**
	 * Spinner item whose toString returns mText, which ArrayAdapter uses as the visible label,
	 * while mValue carries the group code passed to the queries.
	 */
	public static class ProductGroup {
		private String mText;
		private String mValue;

		public ProductGroup(String text, String value) {
			mText = text;
			mValue = value;
		}

		public String getValue() {
			return mValue;
		}

		public void setValue(String value) {
			mValue = value;
		}

		public String getText() {
			return mText;
		}

		public void setText(String text) {
			mText = text;
		}

		@Override
		public String toString() {
			return mText;
		}
	}

	/**
	 * Binds aryProductList rows to frm_txn_multiple_prd_list_item views. It keeps the list it was
	 * given by reference, so clearing or refilling aryProductList changes what it shows; the
	 * layout id passed to the constructor is not stored, and getView inflates the item layout by
	 * name.
	 */
	private class SwitchAdapter extends BaseAdapter {
		Context context;
		ArrayList<cls_properties> items;

		SwitchAdapter(Context context, int textViewResourceId,
				ArrayList<cls_properties> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The item for this position, fetched before the view is created or reused.
			final cls_properties item = items.get(position);
			final ViewHolder holder;

			// A view is inflated and wired with its listeners only the first time; a reused view
			// keeps the listeners attached then and only gets new values below.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.frm_txn_multiple_prd_list_item, null);

				holder.tvPrdCode = (TextView) convertView
						.findViewById(R.id.multiple_tv_prd_code);
				holder.tvPrdDesc = (TextView) convertView
						.findViewById(R.id.multiple_tv_prd_desc);
				holder.tvPrdPrice = (TextView) convertView
						.findViewById(R.id.multiple_tv_prd_price);
				holder.tvPrdStk = (TextView) convertView
						.findViewById(R.id.multiple_tv_prd_stock);
				holder.chkBox = (CheckBox) convertView
						.findViewById(R.id.chkMultiPrd);
				holder.etQty = (EditText) convertView
						.findViewById(R.id.multiple_et_prd_qty);

				convertView.setOnClickListener(new View.OnClickListener() {
					// Return the selected product when nothing is checked
					@Override
					public void onClick(View view) {
						Log.e("SOPRDMUL", "convertView.setOnClickListener Begin");
						boolean blnHasMulPrd = false;
						try {
							// If any product is ticked the tap does nothing, because the return
							// leaves before setResult and finish.
							for (cls_properties prd_next : aryProductList) {
								if (prd_next.blnCheck) {
									return;
								}
							}

							if (!blnHasMulPrd) {
								LinearLayout rl = (LinearLayout) view
										.getParent().getParent();

								// Code and description come from this view's own text views
								// through the holder, so they reflect whatever item the view last
								// showed.
								String strSelectedPrd = holder.tvPrdCode
										.getText().toString();
								String strSelectedPrdDesc = holder.tvPrdDesc
										.getText().toString();

								Intent mLocalIntent = new Intent();
								Bundle mBundle = new Bundle();
								mBundle.putString("Prd_Code", strSelectedPrd);
								mBundle.putString("Prd_Desc", strSelectedPrdDesc);
								// The group code returned is the group spinner's current value,
								// under the same Prd_Grp_Code key onCreate reads.
								mBundle.putString(
										"Prd_Grp_Code",
										((ProductGroup) spnPrdGrp
												.getSelectedItem()).getValue());
								mLocalIntent.putExtras(mBundle);
								setResult(RESULT_OK, mLocalIntent);
							}

						} catch (Exception ex) {
							cls_dialog.Err(cls_txn_multiple_prd_list.this,
									ex.getMessage());
						}
						// finish runs even after an error dialog, so a failed pick still closes
						// the screen with whatever result was set before.
						finish();
						Log.e("SOPRDMUL", "convertView.setOnClickListener END");
					}

				});

				// Watches the quantity field; only afterTextChanged acts, the other two callbacks
				// are empty.
				holder.etQty.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// The watcher does not know its own row; it uses the views GetControlData
						// captured when a quantity field last changed focus, and does nothing
						// until that has happened.
						for (cls_properties prd_next : aryProductList) {

							if (tvSelectedPrdCode != null) {
								// Matched with endsWith on the focused row's code text, so every
								// product whose code ends with that text is updated.
								if (prd_next.strPrdCode
										.endsWith(tvSelectedPrdCode.getText()
												.toString())) {
									// A non-empty quantity is parsed and ticks the product; an
									// emptied field unticks it, while intQty itself is not reset.
									if (!edtQty.getText().toString()
											.equals("")) {
										// For example, typing '12' stores 12 and ticks both the
										// product and the row's checkbox.
										prd_next.intQty = Integer
												.parseInt(edtQty.getText()
														.toString());
										prd_next.blnCheck = true;
										cBox.setChecked(true);
									} else {
										prd_next.blnCheck = false;
										cBox.setChecked(false);
									}
								}
							}
						}
					}
				});

				// Fires on both gaining and losing focus, so the captured row is the one whose
				// quantity field most recently did either.
				holder.etQty.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						GetControlData(v);
					}
				});

				// The holder is stored as the tag so a reused view skips the lookups above.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Values are set on every call so a reused view shows the current item rather than the
			// one it held before.
			holder.tvPrdCode.setText(item.strPrdCode);
			holder.tvPrdDesc.setText(item.strPrdDesc);
			holder.tvPrdPrice.setText(item.strPrdPrice);
			holder.tvPrdStk.setText(item.strStkLvl);

			// A stock of "0" is shown red; a reused row takes the price's colour back. A null
			// stock level would throw here.
			if (item.strStkLvl.trim().equals("0")) {
				holder.tvPrdStk.setTextColor(Color.RED);
			} else {
				holder.tvPrdStk.setTextColor(holder.tvPrdPrice.getTextColors());
			}

			// No listener is set on the checkbox here; its state only mirrors blnCheck, which the
			// quantity watcher sets.
			if (item.blnCheck)
				holder.chkBox.setChecked(true);
			else
				holder.chkBox.setChecked(false);

			// A quantity of 0 shows an empty field, while intQty 5 shows '5'; this setText also
			// passes through the watcher attached to the field.
			if (item.intQty != 0)
				holder.etQty.setText("" + item.intQty);
			else
				holder.etQty.setText("");

			return convertView;
		}
	}

	/**
	 * Caches a row's child views in the view's tag so getView looks them up once per inflated
	 * view.
	 */
	private class ViewHolder {
		TextView tvPrdCode;
		TextView tvPrdDesc;
		TextView tvPrdPrice;
		TextView tvPrdStk;
		EditText etQty;
		CheckBox chkBox;
	}

	/**
	 * Walks two parents up from the quantity field to the row's LinearLayout, so it depends on
	 * that nesting in the item layout. It then stores the row's code, checkbox and quantity views
	 * in fields for the watcher.
	 */
	private void GetControlData(View view) {
		LinearLayout rl = (LinearLayout) view.getParent().getParent();
		tvSelectedPrdCode = (TextView) rl
				.findViewById(R.id.multiple_tv_prd_code);
		cBox = (CheckBox) rl.findViewById(R.id.chkMultiPrd);
		edtQty = (EditText) rl.findViewById(R.id.multiple_et_prd_qty);
	}

	/**
	 * Only shows a toast naming the hardware keyboard state; nothing else on the screen is
	 * changed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			Toast.makeText(this, "keyboard visible", Toast.LENGTH_SHORT).show();
		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			Toast.makeText(this, "keyboard hidden", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reloads the product list when a spinner changes. If any product is ticked, a confirm dialog
	 * is shown first, and its yes button adds them before reloading. Loads started here use sort 0
	 * whatever the sort dialog chose last.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

		boolean blnHasPrd = false;

		// One ticked row is enough to send the change through the confirm dialog.
		for (cls_properties prd_next : aryProductList) {
			if (prd_next.blnCheck) {
				blnHasPrd = true;
			}
		}

		if (blnHasPrd) {
			AlertDialog alert_confirm = ShowChangePrdConfirmDialogBox(arg0);
			alert_confirm.show();
		} else {
			// The AdapterView is compared by identity to tell the three spinners apart.
			if (arg0 == spnPrdGrp) {
				// The agency value is read only with the filter on and entries present; a hidden
				// spinner has no adapter, so its selected item would be null.
				if (prd_list_agency_filter && spnAgency.getCount() > 0) {
					LoadProductList(
							((Agency) spnAgency.getSelectedItem())
									.getValue(),
							((ProductGroup) spnPrdGrp
									.getSelectedItem()).getValue(),
							((Warehouse) spnwhs.getSelectedItem())
									.getValue(), 0);
				} else {
					LoadProductList(
							"%",
							((ProductGroup) spnPrdGrp
									.getSelectedItem()).getValue(),
							((Warehouse) spnwhs.getSelectedItem())
									.getValue(), 0);
				}
			} else if (arg0 == spnwhs) {
				if (prd_list_agency_filter && spnAgency.getCount() > 0) {
					LoadProductList(
							((Agency) spnAgency.getSelectedItem())
									.getValue(),
							((ProductGroup) spnPrdGrp
									.getSelectedItem()).getValue(),
							((Warehouse) spnwhs.getSelectedItem())
									.getValue(), 0);
				} else {
					LoadProductList(
							"%",
							((ProductGroup) spnPrdGrp
									.getSelectedItem()).getValue(),
							((Warehouse) spnwhs.getSelectedItem())
									.getValue(), 0);
				}
			} else if (arg0 == spnAgency) {
				if (prd_list_agency_filter && spnAgency.getCount() > 0) {
					LoadProductList(
							((Agency) spnAgency.getSelectedItem())
									.getValue(),
							((ProductGroup) spnPrdGrp
									.getSelectedItem()).getValue(),
							((Warehouse) spnwhs.getSelectedItem())
									.getValue(), 0);
					// After the list loads, the groups are refilled for the chosen agency;
					// LoadProductGroup reselects the caller's group if that agency has it, and
					// otherwise the first row.
					LoadProductGroup(((Agency) spnAgency
							.getSelectedItem()).getValue());
				} else {
					LoadProductList(
							"%",
							((ProductGroup) spnPrdGrp
									.getSelectedItem()).getValue(),
							((Warehouse) spnwhs.getSelectedItem())
									.getValue(), 0);
					LoadProductGroup("%");
				}
			}
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Returns one product as the result and closes, like the row tap in SwitchAdapter; registered
	 * only by LoadProductListByCodeName.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		TextView tv_prd_code = (TextView) arg1.findViewById(R.id.so_tv_prd_code);
		TextView tv_prd_desc = (TextView) arg1.findViewById(R.id.so_tv_prd_desc);

		String strSelectedPrd = tv_prd_code.getText().toString();
		String strSelectedPrdDesc = tv_prd_desc.getText().toString();

		Intent mLocalIntent = new Intent();
		Bundle mBundle = new Bundle();
		try {
			mBundle.putString("Prd_Code", strSelectedPrd);
			mBundle.putString("Prd_Desc", strSelectedPrdDesc);
			mBundle.putString("Prd_Grp_Code", ((ProductGroup) spnPrdGrp
					.getSelectedItem()).getValue());
			mLocalIntent.putExtras(mBundle);
			setResult(RESULT_OK, mLocalIntent);
		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}
		finish();
	}

	/**
	 * Runs a code or name search. With ticked products it asks first, and yes adds them and then
	 * searches; the arg0 field passed to the dialog is only stored there, never read by its
	 * buttons.
	 */
	private void btnSearchOnClick(View view) {
		boolean blnHasPrd = false;

		try {
			for (cls_properties prd_next : aryProductList) {
				if (prd_next.blnCheck) {
					blnHasPrd = true;
				}
			}

			if (blnHasPrd) {
				AlertDialog alert_confirm = ShowSearchConfirmDialogBox(arg0);
				alert_confirm.show();
			} else {
				// Empty text or the untouched hint text means no search is run and the list stays
				// as it is.
				if (txtPrdCode.getText().length() == 0
						|| (txtPrdCode.getText().toString()
								.compareTo(getString(R.string.prd_code_name)) == 0)) {
				} else {
					// Replace * with % as wildcard
					String strTxtSearch = txtPrdCode.getText().toString()
							.replace('*', '%').trim();
					// For example, typing 'PAN*' searches for 'PAN%'; trim runs after the
					// replacement.
					LoadProductListByCodeName(strTxtSearch);
				}
			}

		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}
	}

	/**
	 * Clears the field on a tap while it still shows the hint text; text the user typed is left
	 * alone.
	 */
	private void etSearchOnClick(View view) {
		if (txtPrdCode.getText().toString()
				.equals(getString(R.string.prd_code_name)))
			txtPrdCode.setText("");
	}

	// **********Functions**********
	private void AddProductAndBonus(String strPrdCode, String strPrdName,
			String strUOMCode, String strListPrice, String strPuchaseQty,
			String strLineTypeCode, String strLineTypeName) {
		// Finds a free bonus for one purchased product, writes the product line, then a free line
		// when a bonus quantity results. The txn_so_custom_bonus and txn_so_bonuscheck settings
		// decide which path runs. Each path tries the tiers in the order customer, price group,
		// customer group, standard, and moves on only while no earlier tier was taken. With both
		// settings off, no bonus is looked up and the line is written with a bonus quantity of
		// '0'.
		int intCount = 0;
		String strFOCPrdCode = "";
		String strFOCPrdName = "";
		String strFOCPrdUOM = "";
		String strFOCQty = "";
		int intAverage = 0;
		// The quantity arrives as text built from intQty in AddMultipleProduct; parseInt turns it
		// back into a number for the tier comparisons.
		int intPurchaseQty = Integer.parseInt(strPuchaseQty);
		int intFOCQty = 0;
		int intFOCPurchaseQty = 0;
		int intMaxFOC = 0;
		int intMinQty = 0;
		Boolean blnBonus = false;
		Boolean blnBonusGoOut = false;
		Cursor csr;
		Cursor csr1;

		cls_txn_so objSO = new cls_txn_so();

		try {
			DB = new cls_db();
			DB.open();

			// Custom path: a row is taken only when the purchase quantity reaches its min_qty.
			if (cls_variable.retrieveLockSettingValue(
					"txn_so_custom_bonus").equals("1")) {
				// FIND CUSTOM SPECIAL BONUS
				csr = objSO.rtrvDisplayCustSpec(DB, strCustCode, strPrdCode,
						strUOMCode, strPuchaseQty);
				csr.moveToFirst();
				while (csr.isAfterLast() == false) {

					// The first row of the tier sets the starting choice; intAverage is its gap,
					// purchase minus min_qty, and it is not updated when a later row replaces the
					// choice.
					if (csr.isFirst()) {
						blnBonus = true;
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));

						if (intPurchaseQty >= intMinQty) {
							strFOCPrdCode = csr.getString(csr
									.getColumnIndex("foc_prd_code"));
							strFOCPrdName = csr.getString(csr
									.getColumnIndex("prd_name"));
							intFOCPurchaseQty = Integer.parseInt(csr
									.getString(csr
											.getColumnIndex("purchase_qty")));
							intFOCQty = Integer.parseInt(csr.getString(csr
									.getColumnIndex("foc_qty")));
							strFOCPrdUOM = csr.getString(csr
									.getColumnIndex("foc_prd_uom"));
							intMaxFOC = Integer.parseInt(csr.getString(csr
									.getColumnIndex("max_foc_qty")));
							intAverage = intPurchaseQty - intMinQty;

							intCount = intCount + 1;
						}

						// Set even when the first row's min_qty was not reached, so a tier that
						// returns any row blocks the later tiers, although intCount may stay 0.
						blnBonusGoOut = true;
					} else {
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));

						// A later row replaces the choice when its gap is smaller than the first
						// row's gap and not negative. For example, purchase 10 with rows of
						// min_qty 2 then 6 gives a first gap of 8 and a second of 4, so the
						// min_qty 6 row's bonus is used.
						if (intAverage > (intPurchaseQty - intMinQty)) {
							if (intPurchaseQty - intMinQty >= 0) {
								strFOCPrdCode = csr.getString(csr
										.getColumnIndex("foc_prd_code"));
								strFOCPrdName = csr.getString(csr
										.getColumnIndex("prd_name"));
								intFOCPurchaseQty = Integer.parseInt(csr
										.getString(csr
												.getColumnIndex("purchase_qty")));
								intFOCQty = Integer.parseInt(csr
										.getString(csr
												.getColumnIndex("foc_qty")));
								strFOCPrdUOM = csr.getString(csr
										.getColumnIndex("foc_prd_uom"));
								intMaxFOC = Integer.parseInt(csr
										.getString(csr
												.getColumnIndex("max_foc_qty")));

								intCount = intCount + 1;
							}
						}

						blnBonusGoOut = true;
					}

					csr.moveToNext();
				}

				// FIND PRICE GROUP FOR CUST SPEC
				if (intCount == 0) {
					// Reached only when the customer tier returned no rows at all.
					if (blnBonusGoOut == false) {
						// FIND PRICE GROUP SPECIAL BONUS
						csr1 = objSO.rtrvDisplayPriceGrpBonus(DB,
								strCustCode, strPrdCode, strUOMCode,
								strPuchaseQty);
						csr1.moveToFirst();
						while (csr1.isAfterLast() == false) {

							if (csr1.isFirst()) {
								blnBonus = true;
								intMinQty = Integer.parseInt(csr1
										.getString(csr1
												.getColumnIndex("min_qty")));

								if (intPurchaseQty >= intMinQty) {
									strFOCPrdCode = csr1.getString(csr1
											.getColumnIndex("foc_prd_code"));
									strFOCPrdName = csr1.getString(csr1
											.getColumnIndex("prd_name"));
									intFOCPurchaseQty = Integer
											.parseInt(csr1
													.getString(csr1
															.getColumnIndex("purchase_qty")));
									intFOCQty = Integer.parseInt(csr1
											.getString(csr1
													.getColumnIndex("foc_qty")));
									strFOCPrdUOM = csr1.getString(csr1
											.getColumnIndex("foc_prd_uom"));
									intMaxFOC = Integer
											.parseInt(csr1
													.getString(csr1
															.getColumnIndex("max_foc_qty")));
									intAverage = intPurchaseQty - intMinQty;

									intCount = intCount + 1;
								}

								blnBonusGoOut = true;
							} else {
								intMinQty = Integer.parseInt(csr1
										.getString(csr1
												.getColumnIndex("min_qty")));

								if (intAverage > (intPurchaseQty - intMinQty)) {
									if (intPurchaseQty - intMinQty >= 0) {
										strFOCPrdCode = csr1
												.getString(csr1
														.getColumnIndex("foc_prd_code"));
										strFOCPrdName = csr1.getString(csr1
												.getColumnIndex("prd_name"));
										intFOCPurchaseQty = Integer
												.parseInt(csr1
														.getString(csr1
																.getColumnIndex("purchase_qty")));
										intFOCQty = Integer.parseInt(csr1
												.getString(csr1
														.getColumnIndex("foc_qty")));
										strFOCPrdUOM = csr1
												.getString(csr1
														.getColumnIndex("foc_prd_uom"));
										intMaxFOC = Integer
												.parseInt(csr1
														.getString(csr1
																.getColumnIndex("max_foc_qty")));

										intCount = intCount + 1;
									}
								}

								blnBonusGoOut = true;
							}

							csr1.moveToNext();
						}
					}
				}

				// FIND CUST GROUP FOR CUST SPEC
				if (intCount == 0) {
					// Reached only when neither of the two earlier tiers returned a row.
					if (blnBonusGoOut == false) {
						// FIND CUSTOMER GROUP SPECIAL BONUS
						csr1 = objSO.rtrvDisplayCustGrpBonus(DB, strCustCode,
								strPrdCode, strUOMCode, strPuchaseQty);
						csr1.moveToFirst();
						while (csr1.isAfterLast() == false) {

							if (csr1.isFirst()) {
								blnBonus = true;
								intMinQty = Integer.parseInt(csr1
										.getString(csr1
												.getColumnIndex("min_qty")));

								if (intPurchaseQty >= intMinQty) {
									strFOCPrdCode = csr1.getString(csr1
											.getColumnIndex("foc_prd_code"));
									strFOCPrdName = csr1.getString(csr1
											.getColumnIndex("prd_name"));
									intFOCPurchaseQty = Integer
											.parseInt(csr1
													.getString(csr1
															.getColumnIndex("purchase_qty")));
									intFOCQty = Integer.parseInt(csr1
											.getString(csr1
													.getColumnIndex("foc_qty")));
									strFOCPrdUOM = csr1.getString(csr1
											.getColumnIndex("foc_prd_uom"));
									intMaxFOC = Integer
											.parseInt(csr1
													.getString(csr1
															.getColumnIndex("max_foc_qty")));
									intAverage = intPurchaseQty - intMinQty;

									intCount = intCount + 1;
								}

								blnBonusGoOut = true;
							} else {
								intMinQty = Integer.parseInt(csr1
										.getString(csr1
												.getColumnIndex("min_qty")));

								if (intAverage > (intPurchaseQty - intMinQty)) {
									if (intPurchaseQty - intMinQty >= 0) {
										strFOCPrdCode = csr1
												.getString(csr1
														.getColumnIndex("foc_prd_code"));
										strFOCPrdName = csr1.getString(csr1
												.getColumnIndex("prd_name"));
										intFOCPurchaseQty = Integer
												.parseInt(csr1
														.getString(csr1
																.getColumnIndex("purchase_qty")));
										intFOCQty = Integer.parseInt(csr1
												.getString(csr1
														.getColumnIndex("foc_qty")));
										strFOCPrdUOM = csr1
												.getString(csr1
														.getColumnIndex("foc_prd_uom"));
										intMaxFOC = Integer
												.parseInt(csr1
														.getString(csr1
																.getColumnIndex("max_foc_qty")));

										intCount = intCount + 1;
									}
								}

								blnBonusGoOut = true;
							}

							csr1.moveToNext();
						}
					}
				}

				// FIND STD BONUS FOR CUST SPEC
				if (intCount == 0) {
					// Standard tier, the last one on the custom path.
					if (blnBonusGoOut == false) {
						// FIND STANDARD BONUS
						csr1 = objSO.rtrvDisplayStdBonus(DB, strCustCode,
								strPrdCode, strUOMCode, strPuchaseQty);
						csr1.moveToFirst();
						while (csr1.isAfterLast() == false) {

							if (csr1.isFirst()) {
								blnBonus = true;
								intMinQty = Integer.parseInt(csr1
										.getString(csr1
												.getColumnIndex("min_qty")));

								if (intPurchaseQty >= intMinQty) {
									strFOCPrdCode = csr1.getString(csr1
											.getColumnIndex("foc_prd_code"));
									strFOCPrdName = csr1.getString(csr1
											.getColumnIndex("prd_name"));
									intFOCPurchaseQty = Integer
											.parseInt(csr1
													.getString(csr1
															.getColumnIndex("purchase_qty")));
									intFOCQty = Integer.parseInt(csr1
											.getString(csr1
													.getColumnIndex("foc_qty")));
									strFOCPrdUOM = csr1.getString(csr1
											.getColumnIndex("foc_prd_uom"));
									intMaxFOC = Integer
											.parseInt(csr1
													.getString(csr1
															.getColumnIndex("max_foc_qty")));
									intAverage = intPurchaseQty - intMinQty;

									intCount = intCount + 1;
								}

								blnBonus = true;
							} else {
								intMinQty = Integer.parseInt(csr1
										.getString(csr1
												.getColumnIndex("min_qty")));

								if (intAverage > (intPurchaseQty - intMinQty)) {
									if (intPurchaseQty - intMinQty >= 0) {
										strFOCPrdCode = csr1
												.getString(csr1
														.getColumnIndex("foc_prd_code"));
										strFOCPrdName = csr1.getString(csr1
												.getColumnIndex("prd_name"));
										intFOCPurchaseQty = Integer
												.parseInt(csr1
														.getString(csr1
																.getColumnIndex("purchase_qty")));
										intFOCQty = Integer.parseInt(csr1
												.getString(csr1
														.getColumnIndex("foc_qty")));
										strFOCPrdUOM = csr1
												.getString(csr1
														.getColumnIndex("foc_prd_uom"));
										intMaxFOC = Integer
												.parseInt(csr1
														.getString(csr1
																.getColumnIndex("max_foc_qty")));

										intCount = intCount + 1;
									}
								}

								blnBonus = true;
							}

							csr1.moveToNext();
						}
					}
				}
			} else {
				// FIND CUSTOM SPECIAL BONUS
				String strBonusOnOff = cls_variable
						.retrieveLockSettingValue("txn_so_bonuscheck");

				// Plain path, run only when txn_so_bonuscheck is '1'. Unlike the custom path, the
				// first row is taken without a min_qty check, and every returned row counts toward
				// intCount.
				if (strBonusOnOff.equals("1")) {
					csr = objSO.rtrvCustSpec(DB, strCustCode, strPrdCode,
							strUOMCode, strPuchaseQty);
					csr.moveToFirst();
					while (csr.isAfterLast() == false) {
						if (csr.isFirst()) {
							blnBonus = true;
							strFOCPrdCode = csr.getString(csr
									.getColumnIndex("foc_prd_code"));
							strFOCPrdName = csr.getString(csr
									.getColumnIndex("prd_name"));
							intFOCPurchaseQty = Integer.parseInt(csr
									.getString(csr
											.getColumnIndex("purchase_qty")));
							intFOCQty = Integer.parseInt(csr.getString(csr
									.getColumnIndex("foc_qty")));
							strFOCPrdUOM = csr.getString(csr
									.getColumnIndex("foc_prd_uom"));
							intMaxFOC = Integer.parseInt(csr.getString(csr
									.getColumnIndex("max_foc_qty")));

							intMinQty = Integer.parseInt(csr.getString(csr
									.getColumnIndex("min_qty")));
							// Gap of the first row; later rows replace the choice when their gap
							// is smaller than this one, with no check that the purchase reaches
							// their min_qty.
							intAverage = intPurchaseQty - intMinQty;
						} else {
							intMinQty = Integer.parseInt(csr.getString(csr
									.getColumnIndex("min_qty")));
							// Replace only if the minimum quantity is closer
							if (intAverage > (intPurchaseQty - intMinQty)) {
								strFOCPrdCode = csr.getString(csr
										.getColumnIndex("foc_prd_code"));
								strFOCPrdName = csr.getString(csr
										.getColumnIndex("prd_name"));
								intFOCPurchaseQty = Integer
										.parseInt(csr.getString(csr
												.getColumnIndex("purchase_qty")));
								intFOCQty = Integer.parseInt(csr
										.getString(csr
												.getColumnIndex("foc_qty")));
								strFOCPrdUOM = csr.getString(csr
										.getColumnIndex("foc_prd_uom"));
								intMaxFOC = Integer.parseInt(csr
										.getString(csr
												.getColumnIndex("max_foc_qty")));
							}
						}

						// Counted for every row, so any row returned by this tier stops the later
						// tiers.
						intCount = intCount + 1;
						csr.moveToNext();
					}

					// FIND PRICE GROUP FOR CUST SPEC
					if (intCount == 0) {
						// FIND PRICE GROUP SPECIAL BONUS
						csr1 = objSO.rtrvPriceGrpBonus(DB, strCustCode,
								strPrdCode, strUOMCode, strPuchaseQty);
						// The remaining plain-path tiers repeat the customer tier's selection,
						// each with its own query.
						csr1.moveToFirst();
						while (csr1.isAfterLast() == false) {
							if (csr1.isFirst()) {
								blnBonus = true;
								strFOCPrdCode = csr1.getString(csr1
										.getColumnIndex("foc_prd_code"));
								strFOCPrdName = csr1.getString(csr1
										.getColumnIndex("prd_name"));
								intFOCPurchaseQty = Integer
										.parseInt(csr1.getString(csr1
												.getColumnIndex("purchase_qty")));
								intFOCQty = Integer.parseInt(csr1
										.getString(csr1
												.getColumnIndex("foc_qty")));
								strFOCPrdUOM = csr1.getString(csr1
										.getColumnIndex("foc_prd_uom"));
								intMaxFOC = Integer.parseInt(csr1
										.getString(csr1
												.getColumnIndex("max_foc_qty")));

								intMinQty = Integer
										.parseInt(csr1.getString(csr1
												.getColumnIndex("min_qty")));
								intAverage = intPurchaseQty - intMinQty;
							} else {
								intMinQty = Integer.parseInt(csr1
										.getString(csr1
												.getColumnIndex("min_qty")));
								// Replace only if the minimum quantity is
								// closer
								if (intAverage > (intPurchaseQty - intMinQty)) {
									strFOCPrdCode = csr1.getString(csr1
											.getColumnIndex("foc_prd_code"));
									strFOCPrdName = csr1.getString(csr1
											.getColumnIndex("prd_name"));
									intFOCPurchaseQty = Integer
											.parseInt(csr1
													.getString(csr1
															.getColumnIndex("purchase_qty")));
									intFOCQty = Integer.parseInt(csr1
											.getString(csr1
													.getColumnIndex("foc_qty")));
									strFOCPrdUOM = csr1.getString(csr1
											.getColumnIndex("foc_prd_uom"));
									intMaxFOC = Integer.parseInt(csr1
											.getString(csr1
													.getColumnIndex("max_foc_qty")));
								}
							}

							intCount = intCount + 1;
							csr1.moveToNext();
						}
					}

					// FIND CUST GROUP FOR CUST SPEC
					if (intCount == 0) {
						// FIND CUSTOMER GROUP SPECIAL BONUS
						csr1 = objSO.rtrvCustGrpBonus(DB, strCustCode,
								strPrdCode, strUOMCode, strPuchaseQty);
						csr1.moveToFirst();
						while (csr1.isAfterLast() == false) {
							if (csr1.isFirst()) {
								blnBonus = true;
								strFOCPrdCode = csr1.getString(csr1
										.getColumnIndex("foc_prd_code"));
								strFOCPrdName = csr1.getString(csr1
										.getColumnIndex("prd_name"));
								intFOCPurchaseQty = Integer
										.parseInt(csr1.getString(csr1
												.getColumnIndex("purchase_qty")));
								intFOCQty = Integer.parseInt(csr1
										.getString(csr1
												.getColumnIndex("foc_qty")));
								strFOCPrdUOM = csr1.getString(csr1
										.getColumnIndex("foc_prd_uom"));
								intMaxFOC = Integer.parseInt(csr1
										.getString(csr1
												.getColumnIndex("max_foc_qty")));

								intMinQty = Integer.parseInt(csr1
										.getString(csr1
												.getColumnIndex("min_qty")));
								intAverage = intPurchaseQty - intMinQty;
							} else {
								intMinQty = Integer
										.parseInt(csr1.getString(csr1
												.getColumnIndex("min_qty")));
								// Replace only if the minimum quantity is
								// closer
								if (intAverage > (intPurchaseQty - intMinQty)) {
									strFOCPrdCode = csr1.getString(csr1
											.getColumnIndex("foc_prd_code"));
									strFOCPrdName = csr1.getString(csr1
											.getColumnIndex("prd_name"));
									intFOCPurchaseQty = Integer
											.parseInt(csr1.getString(csr1
													.getColumnIndex("purchase_qty")));
									intFOCQty = Integer.parseInt(csr1
											.getString(csr1
													.getColumnIndex("foc_qty")));
									strFOCPrdUOM = csr1.getString(csr1
											.getColumnIndex("foc_prd_uom"));
									intMaxFOC = Integer.parseInt(csr1
											.getString(csr1
													.getColumnIndex("max_foc_qty")));
								}
							}

							intCount = intCount + 1;
							csr1.moveToNext();
						}
					}

					// FIND STANDARD BONUS
					if (intCount == 0) {
						csr1 = objSO.rtrvStdBonus(DB, strCustCode,
								strPrdCode, strUOMCode, strPuchaseQty);
						csr1.moveToFirst();
						while (csr1.isAfterLast() == false) {
							if (csr1.isFirst()) {
								blnBonus = true;
								strFOCPrdCode = csr1.getString(csr1
										.getColumnIndex("foc_prd_code"));
								strFOCPrdName = csr1.getString(csr1
										.getColumnIndex("prd_name"));
								intFOCPurchaseQty = Integer
										.parseInt(csr1.getString(csr1
												.getColumnIndex("purchase_qty")));
								intFOCQty = Integer.parseInt(csr1
										.getString(csr1
												.getColumnIndex("foc_qty")));
								strFOCPrdUOM = csr1.getString(csr1
										.getColumnIndex("foc_prd_uom"));
								intMaxFOC = Integer.parseInt(csr1
										.getString(csr1
												.getColumnIndex("max_foc_qty")));

								intMinQty = Integer
										.parseInt(csr1.getString(csr1
												.getColumnIndex("min_qty")));
								intAverage = intPurchaseQty - intMinQty;
							} else {
								intMinQty = Integer
										.parseInt(csr1.getString(csr1
												.getColumnIndex("min_qty")));
								// Replace only if the minimum quantity is
								// closer
								if (intAverage > (intPurchaseQty - intMinQty)) {
									strFOCPrdCode = csr1.getString(csr1
											.getColumnIndex("foc_prd_code"));
									strFOCPrdName = csr1.getString(csr1
											.getColumnIndex("prd_name"));
									intFOCPurchaseQty = Integer
											.parseInt(csr1.getString(csr1
													.getColumnIndex("purchase_qty")));
									intFOCQty = Integer.parseInt(csr1
											.getString(csr1
													.getColumnIndex("foc_qty")));
									strFOCPrdUOM = csr1.getString(csr1
											.getColumnIndex("foc_prd_uom"));
									intMaxFOC = Integer.parseInt(csr1
											.getString(csr1
													.getColumnIndex("max_foc_qty")));
								}
							}

							intCount = intCount + 1;
							csr1.moveToNext();
						}
					}
				}
			}

			// Scales the chosen bonus by whole multiples of its purchase_qty and caps it at
			// max_foc_qty. For example, purchase 25, purchase_qty 10, foc_qty 2 and max 3: 25 / 10
			// is 2 in integer division, 2 * 2 is 4, capped to 3.
			if (intCount > 0) {
				// A purchase_qty of 0 skips the division, and strFOCQty stays empty.
				if (intFOCPurchaseQty > 0) {
					intFOCQty = (intPurchaseQty / intFOCPurchaseQty)
							* intFOCQty;

					if (intFOCQty > intMaxFOC) {
						intFOCQty = intMaxFOC;
						strFOCQty = String.valueOf(intFOCQty);
					} else {
						strFOCQty = String.valueOf(intFOCQty);
					}
				}
			}

			// The reference comparison holds because strFOCQty is still the same interned literal
			// unless String.valueOf replaced it above; a blank quantity becomes '0'.
			if (strFOCQty == "") {
				strFOCQty = "0";
			}

			// AddProduct including bonus
			AddProduct(strPrdCode, strPrdName, strPuchaseQty, strUOMCode,
					strListPrice, strFOCPrdCode, strFOCPrdUOM, strFOCQty,
					intCount, strLineTypeCode, strLineTypeName);

			// The free line is written after AddProduct, so it follows the product line and reuses
			// the intRowNo that AddProduct just set.
			if (intCount > 0) {
				if (intFOCQty > 0) {
					// AddProduct bonus only
					AddFOCProduct(strFOCPrdCode, strFOCPrdName, strFOCPrdUOM,
							strFOCQty, strPrdCode);
				}
			}
		} catch (Exception e) {
			cls_dialog.Err(this,
					"cls_txn_multiple_prd_list.AddProductAndBonus:"
							+ e.getMessage());
		} finally {
			DB.close();
		}
	}

	/**
	 * Appends one priced product line to dtSOSumm. Amount and net price are both list price times
	 * quantity, with a discount of '0.00'. foc_ind and foc_uom carry the bonus product and its
	 * unit, which are blank when no bonus was found.
	 */
	public void AddProduct(String strPrdCode, String strPrdName, String strQty,
			String strUOMCode, String strListPrice, String strFOCPrdCode,
			String strFOCPrdUOM, String strFOCQty, int intFOCCount,
			String strLineTypeCode, String strLineTypeName) {
		try {
			cls_datatable.cls_datarow dr;

			dr = dtSOSumm.newRow();
			// Numbered after the rows already present: a table holding 3 rows gives this line '4'.
			dr.set("line_no", String.valueOf((dtSOSumm.getRowSize() + 1)));
			dr.set("prd_code", strPrdCode.trim());
			dr.set("prd_name", strPrdName);
			dr.set("qty", strQty);
			dr.set("uom_code", strUOMCode.trim());
			dr.set("sloc", "");

			dr.set("list_price", strListPrice);
			dr.set("list_price_ind", "P");
			// Commas are removed first because the price arrives formatted; '1,250.00' with a
			// quantity of '2' gives 2500.0 before formatting.
			Double dPrice = Double.parseDouble(strListPrice.replace(",", ""));
			Double dQty = Double.parseDouble(strQty);
			dr.set("amt", cls_format.formatCurrency(dPrice * dQty).toString());
			dr.set("net_price",
					cls_format.formatCurrency(dPrice * dQty).toString());
			dr.set("I", "");
			dr.set("FOC", "");
			dr.set("disc_amt", "0.00");
			dr.set("disc_type", "");
			dr.set("ord_type", "");
			dr.set("foc_type", "");
			dr.set("ean_no", "");
			dr.set("batch_no", "");
			dr.set("foc_qty", "0");
			dr.set("foc_ind", strFOCPrdCode);
			dr.set("foc_uom", strFOCPrdUOM);
			dr.set("pkg_code", "");
			dr.set("pkg_qty", "");
			dr.set("pkg_type", "");
			dr.set("line_type_code", strLineTypeCode);
			dr.set("line_type_name", strLineTypeName);
			// Kept in a field so that AddFOCProduct, called next for the same product, writes the
			// same dg_grp_ind.
			intRowNo = dr.getRowNo(); // Group by dg row no
			dr.set("dg_grp_ind", Integer.toString(intRowNo));
			dr.set("foc_reason_code", "");
			dr.set("ext_foc_ind", "");
			dr.set("line_type_ind", "");

			dr.set("disc_reason", "");
			dr.set("prd_reason_code", "");
			dr.set("prd_reason_name", "");

			dtSOSumm.add(dr);

		} catch (Exception e) {
			cls_dialog.Err(this,
					"cls_txn_multiple_prd_list.AddProduct:" + e.getMessage());
		} finally {
			DB.close();
		}
	}

	/**
	 * Appends the free bonus line: zero price and amount, FOC 'F', order type 'TANN', and foc_ind
	 * pointing back to the purchased product code. Its dg_grp_ind comes from intRowNo, so it must
	 * be called right after the AddProduct call for its parent.
	 */
	public void AddFOCProduct(String strPrdCode, String strPrdName,
			String strUOM, String strQty, String strParentPrdCode) {
		try {
			cls_datatable.cls_datarow dr;
			dr = dtSOSumm.newRow();
			// If the parent line has just become '4', this one becomes '5'.
			dr.set("line_no", String.valueOf((dtSOSumm.getRowSize() + 1)));
			dr.set("prd_code", strPrdCode);
			dr.set("prd_name", strPrdName);
			dr.set("qty", strQty);
			dr.set("uom_code", strUOM);

			dr.set("list_price", "0.00");

			dr.set("amt", "0.00");
			dr.set("net_price", "0.00");
			dr.set("line_type_code", "");
			dr.set("line_type_name", "");
			dr.set("I", "");
			dr.set("FOC", "F");
			dr.set("disc_amt", "0.00");
			dr.set("disc_type", "");
			dr.set("ord_type", "TANN");
			dr.set("foc_type", "");
			dr.set("ean_no", "");
			dr.set("batch_no", "");
			dr.set("foc_qty", "0");
			dr.set("foc_ind", strParentPrdCode);
			dr.set("foc_uom", "");
			dr.set("pkg_code", "");
			dr.set("pkg_qty", "");
			dr.set("pkg_type", "");
			dr.set("dg_grp_ind", Integer.toString(intRowNo));
			dr.set("foc_reason_code", "");
			dr.set("list_price_ind", "");
			dr.set("ext_foc_ind", "");

			dr.set("prd_reason_code", "");
			dr.set("prd_reason_name", "");
			dr.set("line_type_ind", "");
			dr.set("disc_reason", "");
			dr.set("sloc", "");

			dtSOSumm.add(dr);
		} catch (Exception e) {
			cls_dialog.Err(this,
					"cls_txn_multiple_prd_list.AddFOCProduct" + e.getMessage());
		} finally {
			DB.close();
		}
	}

	// Compare Qty to find the price tier
	public String CheckPricingMulti(String strPrdCode, String strUOMCode,
			String strPurchaseQty, String strEdit) {

		// Picks a list price from the first tier that returns rows: customer specific, then price
		// group, customer group and standard. Within a tier, the first row sets the price and its
		// gap, purchase minus min_qty, and a later row replaces the price when its gap is smaller
		// than that first gap. With no rows in any tier the result is '0.00' formatted; after an
		// error it is whatever price had been found so far.
		int intCount = 0;
		String strPrice = "0.00";
		int intAverage = 0;
		int intMinQty = 0;
		// Parsed before the try, so a quantity that is not a whole number throws straight to the
		// caller, whose catch reports it.
		int intPurchaseQty = Integer.parseInt(strPurchaseQty);
		Cursor csr;

		cls_txn_so objSO = new cls_txn_so();
		try {
			DB = new cls_db();
			DB.open();

			// find customer specific price
			csr = objSO.rtrvCustSpecPrice(DB, strCustCode, strPrdCode,
					strUOMCode, strSalesAreaCode, strCustTypeCode,
					strPurchaseQty);
			csr.moveToFirst();
			while (csr.isAfterLast() == false) {
				// For example, purchase 12 with rows of min_qty 1 at 5.00 and min_qty 10 at 4.50:
				// the first gap is 11 and the second is 2, so 4.50 is chosen.
				if (csr.isFirst()) {
					intMinQty = Integer.parseInt(csr.getString(csr
							.getColumnIndex("min_qty")));
					intAverage = intPurchaseQty - intMinQty;
					strPrice = csr.getString(csr.getColumnIndex("list_price"));
				} else {
					intMinQty = Integer.parseInt(csr.getString(csr
							.getColumnIndex("min_qty")));
					// Replace only if the minimum quantity is closer
					if (intAverage > (intPurchaseQty - intMinQty)) {
						strPrice = csr.getString(csr.getColumnIndex("list_price"));
					}
				}

				intCount = intCount + 1;
				csr.moveToNext();
			}
			// find price group specific price
			if (intCount == 0) {
				// Tried only when the customer tier returned no rows; this query takes no customer
				// type code.
				csr = objSO.rtrvPriceGrpPrice(DB, strCustCode, strPrdCode,
						strUOMCode, strSalesAreaCode, strPurchaseQty);

				csr.moveToFirst();
				while (csr.isAfterLast() == false) {

					if (csr.isFirst()) {
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));

						intAverage = intPurchaseQty - intMinQty;
						strPrice = csr.getString(csr
								.getColumnIndex("list_price"));

					} else {
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));

						// Replace only if the minimum quantity is closer
						if (intAverage > (intPurchaseQty - intMinQty)) {
							strPrice = csr.getString(csr.getColumnIndex("list_price"));

						}
					}
					intCount = intCount + 1;
					csr.moveToNext();
				}
			}

			// find customer group specific price
			if (intCount == 0) {
				csr = objSO.rtrvCustGrpPrice(DB, strCustCode, strPrdCode,
						strUOMCode, strSalesAreaCode, strCustTypeCode,
						strPurchaseQty);

				csr.moveToFirst();
				while (csr.isAfterLast() == false) {
					if (csr.isFirst()) {
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));
						intAverage = intPurchaseQty - intMinQty;
						strPrice = csr.getString(csr.getColumnIndex("list_price"));

					} else {
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));
						// Replace only if the minimum quantity is closer
						if (intAverage > (intPurchaseQty - intMinQty)) {
							strPrice = csr.getString(csr.getColumnIndex("list_price"));

						}
					}
					intCount = intCount + 1;
					csr.moveToNext();
				}
			}

			// find standard price
			if (intCount == 0) {

				csr = objSO
						.rtrvStandardPrice(DB, strCustCode, strPrdCode,
								strUOMCode, strSalesAreaCode, strPurchaseQty);

				csr.moveToFirst();
				while (csr.isAfterLast() == false) {
					if (csr.isFirst()) {
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));
						intAverage = intPurchaseQty - intMinQty;
						strPrice = csr.getString(csr.getColumnIndex("list_price"));

					} else {
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));
						// Replace only if the minimum quantity is closer
						if (intAverage > (intPurchaseQty - intMinQty)) {
							strPrice = csr.getString(csr.getColumnIndex("list_price"));

						}
					}
					intCount = intCount + 1;
					csr.moveToNext();
				}
			}
		} catch (Exception e) {
			cls_dialog.Err(cls_txn_multiple_prd_list.this,
					"cls_txn_multiple_prd_list.CheckPricingMulti:"
							+ e.getMessage());
		} finally {
			DB.close();
		}

		// The chosen price text is parsed and reformatted, so the caller gets cls_format's output;
		// a price that does not parse throws to the caller.
		return cls_format.formatCurrency(Double.parseDouble(strPrice));
	}

	/**
	 * Returns the first column of the first default-unit row, or null when there is none or the
	 * query failed; AddMultipleProduct skips a product when it gets null.
	 */
	private String LoadProductUOM(String strPrdCode) {
		Cursor cur = null;
		String strDefaultUOM = null;
		try {
			cls_txn_so objSO = new cls_txn_so();
			DB = new cls_db();
			DB.open();
			cur = objSO.DefaultProductUOM(this, strPrdCode, DB);

			if (cur.getCount() > 0) {
				cur.moveToFirst();
				strDefaultUOM = cur.getString(0);
			}
		} catch (Exception e) {
			cls_dialog.Err(this,
					"LoadProductUOM:" + e.getMessage());
		} finally {
			cur.close();
			DB.close();
		}
		return strDefaultUOM;
	}

	/**
	 * Confirm dialog for a search while products are ticked. Yes adds them to dtSOSumm and stores
	 * the table as the result but keeps the screen open, then runs the search; cancel does
	 * nothing. The stored result is what goes back when the screen closes, unless a later
	 * setResult replaces it.
	 */
	private AlertDialog ShowSearchConfirmDialogBox(AdapterView<?> arg) {

		// Only stored; neither button of this dialog reads arg0.
		arg0 = arg;

		AlertDialog chkPrdConfirmDialogBox = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.cls_prd_warning))
				.setMessage(R.string.strConfirmChangePrd)
				.setPositiveButton(getString(R.string.cls_prd_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Add Multiple Prd
								AddMultipleProduct();

								Intent mLocalIntent = new Intent();
								mLocalIntent.putExtra("SOSumm", dtSOSumm);
								setResult(RESULT_OK, mLocalIntent);

								if (txtPrdCode.getText().length() == 0
										|| (txtPrdCode.getText()
												.toString()
												.compareTo(
														getString(R.string.prd_code_name)) == 0)) {
								} else {
									// Replace * with % as wildcard
									String strTxtSearch = txtPrdCode.getText()
											.toString().replace('*', '%')
											.trim();
									LoadProductListByCodeName(strTxtSearch);
								}
							}

						})
				.setNegativeButton(getString(R.string.cls_prd_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();

		return chkPrdConfirmDialogBox;
	}

	/**
	 * Confirm dialog for a spinner change while products are ticked. Yes adds them, stores the
	 * table as the result without closing, and reloads the list as onItemSelected would for the
	 * spinner saved in arg0.
	 */
	private AlertDialog ShowChangePrdConfirmDialogBox(AdapterView<?> arg) {

		// The field tells the yes listener which spinner changed; each new dialog overwrites it.
		arg0 = arg;

		AlertDialog chkPrdConfirmDialogBox = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.cls_prd_warning))
				.setMessage(R.string.strConfirmChangePrd)
				.setPositiveButton(getString(R.string.cls_prd_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								AddMultipleProduct();

								Intent mLocalIntent = new Intent();
								mLocalIntent.putExtra("SOSumm", dtSOSumm);
								setResult(RESULT_OK, mLocalIntent);

								if (arg0 == spnPrdGrp) {
									if (prd_list_agency_filter
											&& spnAgency.getCount() > 0) {
										LoadProductList(
												((Agency) spnAgency
														.getSelectedItem())
														.getValue(),
												((ProductGroup) spnPrdGrp
														.getSelectedItem())
														.getValue(),
												((Warehouse) spnwhs
														.getSelectedItem())
														.getValue(),
												0);
									} else {
										LoadProductList(
												"%",
												((ProductGroup) spnPrdGrp
														.getSelectedItem())
														.getValue(),
												((Warehouse) spnwhs
														.getSelectedItem())
														.getValue(),
												0);
									}
								} else if (arg0 == spnwhs) {
									if (prd_list_agency_filter
											&& spnAgency.getCount() > 0) {
										LoadProductList(
												((Agency) spnAgency
														.getSelectedItem())
														.getValue(),
												((ProductGroup) spnPrdGrp
														.getSelectedItem())
														.getValue(),
												((Warehouse) spnwhs
														.getSelectedItem())
														.getValue(),
												0);
									} else {
										LoadProductList(
												"%",
												((ProductGroup) spnPrdGrp
														.getSelectedItem())
														.getValue(),
												((Warehouse) spnwhs
														.getSelectedItem())
														.getValue(),
												0);
									}
								} else if (arg0 == spnAgency) {
									if (prd_list_agency_filter
											&& spnAgency.getCount() > 0) {
										LoadProductList(
												((Agency) spnAgency
														.getSelectedItem())
														.getValue(),
												((ProductGroup) spnPrdGrp
														.getSelectedItem())
														.getValue(),
												((Warehouse) spnwhs
														.getSelectedItem())
														.getValue(),
												0);
										LoadProductGroup(((Agency) spnAgency
												.getSelectedItem()).getValue());
									} else {
										LoadProductList(
												"%",
												((ProductGroup) spnPrdGrp
														.getSelectedItem())
														.getValue(),
												((Warehouse) spnwhs
														.getSelectedItem())
														.getValue(),
												0);
										LoadProductGroup("%");
									}
								}
							}

						})
				.setNegativeButton(getString(R.string.cls_prd_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();

		return chkPrdConfirmDialogBox;
	}

	/**
	 * Pressing back with ticked products shows an exit confirm, and the key is passed on to
	 * super.onKeyDown in either case.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean blnHasPrd = false;

		for (cls_properties prd_next : aryProductList) {
			if (prd_next.blnCheck) {
				blnHasPrd = true;
			}
		}

		if (keyCode == KeyEvent.KEYCODE_BACK && blnHasPrd) {
			AlertDialog alert_confirm = ShowExitConfirmDialogBox();
			alert_confirm.show();

		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Yes closes without adding the ticked products, so the result holds whatever setResult last
	 * stored, if anything; cancel does nothing.
	 */
	private AlertDialog ShowExitConfirmDialogBox() {
		AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.cls_grtn_warning))
				.setMessage(R.string.strConfirmExitWithoutAdd)
				.setPositiveButton(getString(R.string.cls_grtn_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}

						})
				.setNegativeButton(getString(R.string.cls_grtn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();

		return exitConfirmDialogBox;
	}

}
