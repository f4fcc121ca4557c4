/*
 * Shows a browsable, filterable product list. Warehouse, product group and optional agency
 * spinners, plus a free-text box, feed queries to the product catalog database, and
 * ProductAdapater draws the results into the Productgrid list. onCreate fills the spinners and
 * picks default selections. onItemSelected then reads all three spinners, rebuilds dependent lists
 * where needed and reloads the products; typing, the sort dialog and barcode scanning reload the
 * same list through other queries. Selection state lives in the objPrdGrp, objWhs and objAgy
 * fields, and tapping a row copies the product into cls_properties statics before the detail tabs
 * screen opens.
 */
package valnerex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.EchoPlusApp;

import alretec.cls_product;

import beldetix.cls_variable;

import cyroza.cls_properties;

import pridetor.cls_dialog;
import pridetor.edit_text.cls_edit_text;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;
import dramerio.cls_db;

import obvitia.cls_format;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

import torrorix.cls_main_screen;

import pelvanex.cls_product_detail_tabs;

import torsarel.Agency;
import torsarel.ProductGroupPrd;

public class cls_mst_product extends EPActivityBase implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private cls_db DB;
	String contents;
	protected Spinner spnagy;

	protected Spinner spnPrdGrp;
	protected Spinner spnwhs;
	/**
	 * Request code for the barcode scan; onActivityResult handles only results carrying this code,
	 * and onItemClick starts the detail screen with the same value 0.
	 */
	private static final int SCAN_ACTIVITY = 0;
	ProductGroupPrd objPrdGrp;
	Warehouse objWhs;
	Agency objAgy;
	Cursor cur = null;
	Cursor cur1 = null;
	/**
	 * Set in onCreate; together with spnagy having entries, it decides whether the agency
	 * spinner's value or "%" is passed as the agency for product queries.
	 */
	boolean prd_list_agency_filter = false;
	protected ArrayAdapter<ProductGroupPrd> adapterPrdGrp;
	protected ArrayAdapter<Warehouse> adapterWhs;
	protected ArrayAdapter<Agency> adapterAgy;
	ArrayAdapter<String> _adapter = null;
	cls_datatable DataSource = new cls_datatable();
	ListView DG;

	cls_format format = new cls_format();

	/**
	 * Sort order chosen in the sort dialog: 0 for the first entry (by code) and 1 for the second
	 * (by name). It is passed on every LoadProductList call.
	 */
	private int intPrdSort = 0;
	/**
	 * Customer and visit values received from the launching Intent and forwarded unchanged by
	 * btnPrdCatalogOnClick; they stay "" when no extras arrive.
	 */
	private String strContCode = "", strContName = "", strCustCode = "",
			strCustName = "", strVisitId = "";
	protected cls_edit_text.cls_button btnSearch;
	protected EditText PrdCode;
	Button btn_prd_catalog;
	private TextView txtAgency;
	private AutoCompleteTextView actSearch;
	private cls_edit_text txtCustomPrdCode;

	// Option menu
	private cls_topmenu TopMenu;
	private cls_menu Menu;
	private cls_menu BottomMenu;
	cls_menu.cls_menu_item mnuSort;
	cls_menu.cls_menu_item mnuScan;
	cls_menu.cls_menu_item mnuImage;
	private AlertDialog ActionDialog;
	private CharSequence[] ActionList;
	private cls_datatable.cls_datarow DRow;

	/**
	 * Passed as the last argument of LoadProductData and SearchProductData; it is "%" by default
	 * and switched to "0" in onCreate when the txn_prd_exc_check lock setting is on.
	 */
	String strExcludeProd = "%";

	/**
	 * When true and a specific warehouse is chosen, onItemSelected loads the agency and product
	 * group lists per warehouse.
	 */
	private boolean isMega = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_prd);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Without a database instance nothing can be queried, so the screen closes; the return
		// stops the rest of setup from running.
		if (EchoPlusApp.getDBInstance() == null) {
			finish();
			return;
		}

		if (cls_variable.retrieveLockSetting("txn_prd_exc_check")) {
			strExcludeProd = "0";
		}

		// Any exception from setup is shown as an error dialog, and every step after the failing
		// one is skipped, so DG or the bottom menu may stay unset.
		try {
			spnPrdGrp = (Spinner) findViewById(R.id.spinPrdGrp);
			spnwhs = (Spinner) findViewById(R.id.spinWarehouse);
			spnagy = (Spinner) findViewById(R.id.spinPrdAgy);
			isMega = cls_variable.retrieveLockSetting("mega");
			// customer details passed in by the calling screen
			Intent myLocalIntent = getIntent();
			Bundle myBundle = myLocalIntent.getExtras();
			if (myBundle != null) {

				strCustCode = myBundle.getString("cust_code");
				strCustName = myBundle.getString("cust_name");
				strContCode = myBundle.getString("cont_code");
				strContName = myBundle.getString("cont_name");
				strVisitId = myBundle.getString("VISIT_ID");

			}

			// adding for product catalog
			btn_prd_catalog = (Button) findViewById(R.id.btn_prd_catalog);
			btn_prd_catalog.setOnClickListener(v -> btnPrdCatalogOnClick());


			actSearch = (AutoCompleteTextView) findViewById(R.id.edtPrdID);
			actSearch.setHint(getString(R.string.prd_code_name));
			actSearch.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Every edit that leaves text in the box runs a search at once; clearing the
					// box does not reload the list, so the last results stay on screen.
					if (s.length() > 0) {
						btnSearchOnClick();
					}
				}
			});

			// The order of the two entries matters: ActionDialogOnClick maps position 0 to sort by
			// code and any other position to sort by name.
			List<String> actions = new ArrayList<String>();
			actions.add(getString(R.string.prd_sort_code));
			actions.add(getString(R.string.prd_sort_name));
			ActionList = actions.toArray(new CharSequence[actions.size()]);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.prd_sorting));
			builder.setItems(ActionList, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					ActionDialogOnClick(item);

				}
			});
			ActionDialog = builder.create();

			// Warehouses are loaded first because every product load reads spnwhs through
			// adapterWhs, and onItemSelected reads its selected item unconditionally.
			LoadWarehouse();
			// With the agency filter off, the agency spinner is hidden and never given an adapter,
			// so its count stays 0 and onItemSelected takes the "%" agency branches.
			if (cls_variable
					.retrieveLockSetting("prd_list_agency_filter")) {
				prd_list_agency_filter = true;
				LoadAgency();
				System.out.println("LoadAgency");
			} else {
				spnagy.setVisibility(View.GONE);
				System.out.println("NoLoadAgency");
			}
			// "%" loads product groups for every agency.
			LoadProductGroup("%");
			// Only the product group spinner is wired here; the warehouse and agency listeners are
			// attached at the end of onItemSelected, so those spinners react only after a product
			// group selection has been handled.
			spnPrdGrp.setOnItemSelectedListener(this);
			// Default selections: with the setting off, the group at position 1 is picked when
			// there are at least two entries, otherwise position 0. With the setting on, group 0
			// is kept and agency 1 is picked, which skips the leading "All" entry from LoadAgency.
			// prd_list_agency_filter is set to true in the first branch as well.
			if (!cls_variable
					.retrieveLockSetting("prd_list_agency_filter")) {

				prd_list_agency_filter = true;
				if (spnPrdGrp.getAdapter().getCount() > 1) {
					spnPrdGrp.setSelection(1);
				} else {
					spnPrdGrp.setSelection(0);
				}
			} else {
				spnPrdGrp.setSelection(0);

				if (spnagy.getAdapter().getCount() > 1) {
					spnagy.setSelection(1);
				} else {
					spnagy.setSelection(0);
				}
			}
			// DG must be bound before any list load, since LoadProductList and the search methods
			// call setAdapter on it.
			DG = (ListView) findViewById(R.id.Productgrid);
			SetupMenu();

		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}
	}


	private void etSearchOnClick(View v) {
		if (actSearch.getText().toString()
				.equals(getString(R.string.prd_code_name)))
			actSearch.setText("");
		else
			return;

	}

	/**
	 * Builds the bottom bar with the scan and image buttons on the left and sort on the right;
	 * create() runs only after every item is added.
	 */
	public void SetupMenu() throws Exception {
		BottomMenu = new cls_menu(this);

		mnuSort = BottomMenu.newMenuItem(R.drawable.btn_btm_sort);
		mnuScan = BottomMenu.newMenuItem(R.drawable.btn_barcode);
		mnuImage = BottomMenu.newMenuItem(R.drawable.image_product);
		mnuScan.setOnClickListener(v -> mnuScanOnClick(v));
		mnuImage.setOnClickListener(v -> mnuImageOnClick(v));
		mnuSort.setOnClickListener(v -> mnuSortOnClick(v));

		BottomMenu.addMenuItem(mnuScan, cls_menu.LEFT);
		BottomMenu.addMenuItem(mnuImage, cls_menu.LEFT);
		BottomMenu.addMenuItem(mnuSort, cls_menu.RIGHT);
		BottomMenu.create();
	}

	/**
	 * Stores the chosen sort and reloads with the current group, warehouse, agency and search
	 * text; the agency is "%" unless the filter is on and the agency spinner has entries.
	 */
	private void ActionDialogOnClick(int item) {
		if (item == 0)
			intPrdSort = 0;
		else
			intPrdSort = 1;
		objPrdGrp = adapterPrdGrp.getItem(spnPrdGrp
				.getSelectedItemPosition());
		objWhs = adapterWhs.getItem(spnwhs
				.getSelectedItemPosition());
		String strAgy = "%";
		if (prd_list_agency_filter && spnagy.getCount() > 0)
			strAgy = adapterAgy.getItem(spnagy.getSelectedItemPosition()).mValue;
		LoadProductList(objPrdGrp.getValue(),objWhs.mValue, strAgy,
				intPrdSort, actSearch.getText().toString());
	}

	private void mnuSortOnClick(View v) {
		ActionDialog.show();

	}

	private void mnuScanOnClick(View v) {
		ScanBarcode();
	}

	private void mnuImageOnClick(View v) {
		Intent i = new Intent(this, cls_product_image.class);
		startActivity(i);
	}

	/**
	 * Both the scanner and the product detail screen are started with request code 0, so results
	 * from either arrive here. RESULT_OK stores SCAN_RESULT in contents and lists the matching
	 * products; a cancel clears contents.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == SCAN_ACTIVITY) {
			if (resultCode == RESULT_OK) {
				contents = intent.getStringExtra("SCAN_RESULT");
				LoadEANProductList();
			} else if (resultCode == RESULT_CANCELED) {
				contents = null;
			}
		}
	}

	/**
	 * Starts the ZXing scan action as an implicit Intent. When no installed app handles it,
	 * startActivityForResult throws ActivityNotFoundException, which the catch turns into the
	 * strNoBarcode message.
	 */
	public void ScanBarcode() {

		try {
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.putExtra("com.google.zxing.client.android.SCAN_MODE",
					"QR_CODE_MODE");
			startActivityForResult(intent, SCAN_ACTIVITY);
		} catch (Exception e) {
			cls_dialog.Err(this, getResources().getString(R.string.strNoBarcode));
		}
	}

	/**
	 * Builds the warehouse list with a leading entry whose text and value are both "All", followed
	 * by one entry per catalog warehouse, with its name as text and its code as value.
	 */
	public void LoadWarehouse() {
		try {
			List<Warehouse> mWarehouse = new ArrayList<Warehouse>();
			ArrayList<ProductWarehouse> dataList;
			dataList = EchoPlusApp.getInstance().getProductCatalogDB()
					.GetProductWarehouse();

			// onItemSelected compares the warehouse value with "All" to decide whether to load
			// per-warehouse lists, so this value must stay "All".
			mWarehouse.add(new Warehouse("All", "All"));
			for (int i = 0; i < dataList.size(); i++) {
				mWarehouse.add(new Warehouse(dataList.get(i).getWhsName(),
						dataList.get(i).getWhsCode()));
			}

			adapterWhs = new ArrayAdapter<Warehouse>(this,
					android.R.layout.simple_dropdown_item_1line, mWarehouse);

			adapterWhs.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnwhs.setAdapter(adapterWhs);

		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}
	}

	/**
	 * Follows the same pattern as LoadWarehouse: an "All" entry first, then each agency with its
	 * description shown and its code as value. The new adapter replaces adapterAgy, so later
	 * getItem calls read from it.
	 */
	public void LoadAgency() {
		try {

			List<Agency> mAgency = new ArrayList<Agency>();
			ArrayList<ProductAgency> dataList;
			dataList = EchoPlusApp.getInstance().getProductCatalogDB()
					.GetProductAgency();

			mAgency.add(new Agency("All", "All"));
			for (int i = 0; i < dataList.size(); i++) {
				mAgency.add(new Agency(dataList.get(i).getAgencyDesc(), dataList
						.get(i).getAgency()));
			}

			adapterAgy = new ArrayAdapter<Agency>(this,
					android.R.layout.simple_dropdown_item_1line, mAgency);

			adapterAgy.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnagy.setAdapter(adapterAgy);
		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}
	}

	/**
	 * Replaces the agency list with the one cls_product builds for the given warehouse code; it is
	 * called only in mega mode with a specific warehouse selected.
	 */
	public void LoadAgencyByWarehouse(String strWarehouseCode) {
		try {

			List<Agency> mAgency = cls_product.LoadAgencyByWarehouse(this, strWarehouseCode);

			adapterAgy = new ArrayAdapter<Agency>(this,
					android.R.layout.simple_dropdown_item_1line, mAgency);

			adapterAgy.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnagy.setAdapter(adapterAgy);
		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}
	}

	/**
	 * Replaces adapterPrdGrp and the spinner's adapter with the groups cls_product returns for the
	 * agency; callers pass "%" when the agency is "All".
	 */
	public void LoadProductGroup(String strAgency) {
		try {
			List<ProductGroupPrd> mPrdGrp = cls_product.LoadProductGroup(this, strAgency,  "", "", "", "", "", "");


			adapterPrdGrp = new ArrayAdapter<ProductGroupPrd>(this,
					android.R.layout.simple_dropdown_item_1line, mPrdGrp);

			adapterPrdGrp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnPrdGrp.setAdapter(adapterPrdGrp);
		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}
	}

	/**
	 * Warehouse-scoped variant of LoadProductGroup; the warehouse code goes in the sixth string
	 * argument of the cls_product call.
	 */
	public void LoadProductGroupByWarehouse(String strAgency, String strWarehouseCode) {
		try {
			List<ProductGroupPrd> mPrdGrpFilter = cls_product.LoadProductGroupByWarehouse(this, strAgency, "", "", "", "", strWarehouseCode, "", "");

			adapterPrdGrp = new ArrayAdapter<ProductGroupPrd>(this,
					android.R.layout.simple_dropdown_item_1line, mPrdGrpFilter);

			adapterPrdGrp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnPrdGrp.setAdapter(adapterPrdGrp);
		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}
	}


	/**
	 * Queries the catalog with every filter and shows the result in DG. When the search text
	 * equals the prd_code_name string it is replaced by "", so a box holding that label text
	 * filters nothing.
	 */
	public void LoadProductList(String strPrdGrpCode, String strWhsCode, String strAgyCode, int intSort,  String strSearchProduct) {
		try {
			ArrayList<ProductData> dataList;
			if (strSearchProduct.compareTo(getString(R.string.prd_code_name)) == 0)
				dataList = EchoPlusApp.getInstance().getProductCatalogDB()
						.LoadProductData(strPrdGrpCode, strWhsCode, strAgyCode, intSort, "", strExcludeProd);
			else{
				System.out.println("LOADPRODUCTLIST:" + strPrdGrpCode + "&&"
						+ strWhsCode +"&&"+ strAgyCode +"&&"+ intSort + "&&"
						+ strSearchProduct + "&&" + strExcludeProd);
				dataList = EchoPlusApp.getInstance().getProductCatalogDB()
						.LoadProductData  (strPrdGrpCode, strWhsCode, strAgyCode, intSort, strSearchProduct, strExcludeProd);
			}

			// A new adapter is built on each load, and the row click listener is set again each
			// time.
			ProductAdapater prdList = new ProductAdapater(dataList);
			DG.setAdapter(prdList);
			DG.setOnItemClickListener(this);
		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}
	}

	/**
	 * Replaces whatever DG showed with the products EANProductData returns for the scanned
	 * contents.
	 */
	public void LoadEANProductList() {
		try {
			ArrayList<ProductData> dataList;
			dataList = EchoPlusApp.getInstance().getProductCatalogDB()
					.EANProductData(contents);
			ProductAdapater prdList = new ProductAdapater(dataList);
			DG.setAdapter(prdList);

			DG.setOnItemClickListener(this);

		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}
	}

	/**
	 * Called for each spinner whose listener is set. Every branch reads the other spinners'
	 * current positions, so a product group change, for example, reuses the selected warehouse and
	 * agency.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {

		// Read before branching because the warehouse and agency branches both use it to decide
		// whether to load per-warehouse lists.
		String warehouseCode = ((Warehouse) spnwhs.getSelectedItem()).getValue();

		if (parent == spnPrdGrp) {
			objPrdGrp = adapterPrdGrp.getItem(position);
			objWhs = adapterWhs.getItem(spnwhs
					.getSelectedItemPosition());
			if (prd_list_agency_filter && spnagy.getCount() > 0) {
				objAgy = adapterAgy.getItem(spnagy
						.getSelectedItemPosition());
				LoadProductList(objPrdGrp.getValue(), objWhs.mValue,
						objAgy.mValue,intPrdSort, actSearch
						.getText().toString());
			} else {
				LoadProductList(objPrdGrp.getValue(), objWhs.mValue, "%",
						intPrdSort, actSearch.getText().toString());
			}
		} else if (parent == spnwhs) {
			objPrdGrp = adapterPrdGrp.getItem(spnPrdGrp
					.getSelectedItemPosition());
			objWhs = adapterWhs.getItem(spnwhs
					.getSelectedItemPosition());

			// The agency list is rebuilt for the new warehouse before objAgy is read, so objAgy
			// comes from the new adapter at the spinner's current position.
			if (prd_list_agency_filter && spnagy.getCount() > 0) {
				// Per-warehouse agencies apply only in mega mode when a real warehouse (neither ""
				// nor "All") is chosen; otherwise the full agency list is reloaded.
				if (isMega && !"".equals(warehouseCode) && !"All".equals(warehouseCode)){
					try {
						LoadAgencyByWarehouse(warehouseCode);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					LoadAgency();
				}

				objAgy = adapterAgy.getItem(spnagy
						.getSelectedItemPosition());
				LoadProductList(objPrdGrp.getValue(), objWhs.mValue,
						objAgy.mValue,intPrdSort, actSearch
						.getText().toString());
			} else {
				LoadProductList(objPrdGrp.getValue(), objWhs.mValue, "%",
						intPrdSort, actSearch.getText().toString());
			}
		} else if (parent == spnagy) {
			// objPrdGrp is taken before the group list is rebuilt below, so the product reload
			// uses the group that was selected under the previous agency.
			objPrdGrp = adapterPrdGrp.getItem(spnPrdGrp
					.getSelectedItemPosition());
			objWhs = adapterWhs.getItem(spnwhs
					.getSelectedItemPosition());
			if (prd_list_agency_filter && spnagy.getCount() > 0) {
				objAgy = adapterAgy.getItem(spnagy
						.getSelectedItemPosition());

				if (isMega && !"".equals(warehouseCode) && !"All".equals(warehouseCode)) {
					LoadProductGroupByWarehouse(objAgy.mValue, warehouseCode);
				}
				else {
					// The "All" agency maps to "%" so that groups of every agency are listed.
					if ("All".equals(objAgy.mValue))
						LoadProductGroup("%");
					else
						LoadProductGroup(objAgy.mValue);
				}


				LoadProductList(objPrdGrp.getValue(), objWhs.mValue,
						objAgy.mValue,intPrdSort, actSearch
						.getText().toString());

			} else {
				LoadProductList(objPrdGrp.getValue(), objWhs.mValue, "%",
						intPrdSort, actSearch.getText().toString());
				// With no agency filter, the group list is reset to all agencies after the
				// products are loaded.
				LoadProductGroup("%");
			}
		}
		// Registering here, again on every call, is what first wires the warehouse spinner, and
		// the agency spinner only when the filter flag is set.
		spnwhs.setOnItemSelectedListener(this);
		if (prd_list_agency_filter)
			spnagy.setOnItemSelectedListener(this);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * This class can be used as a simple entry in choice lists.
	 */
	public static class Group {
		/**
		 * toString returns this text, so an ArrayAdapter of Group shows it in the dropdown while
		 * mValue carries the code.
		 */
		public String mText;
		public String mValue;

		public Group(String text, String value) {
			this.mText = text;
			this.mValue = value;
		}

		public String getValue() {
			return mValue;
		}

		public void setValue(String value) {
			this.mValue = value;
		}

		public String getText() {
			return mText;
		}

		public void setText(String str) {
			this.mText = str;
		}

		public String toString() {
			return mText;
		}
	}

	/**
	 * This class can be used as a simple entry in Warehouse lists.
	 */
	public static class Warehouse {
		/**
		 * toString returns mText, so the spinner shows the warehouse name while mValue holds the
		 * code passed to queries; the enclosing class reads mValue directly.
		 */
		private String mText;
		private String mValue;

		public Warehouse(String text, String value) {
			this.mText = text;
			this.mValue = value;
		}

		public String getValue() {
			return mValue;
		}

		public void setValue(String value) {
			this.mValue = value;
		}

		public String getText() {
			return mText;
		}

		public void setText(String str) {
			this.mText = str;
		}

		public String toString() {
			return mText;
		}
	}

	/**
	 * Product Adapater
	 */
	private class ProductAdapater extends BaseAdapter {
		/**
		 * Replaced by the constructor's list, so the adapter shows exactly the list it was given;
		 * getItemId returns the row position.
		 */
		private ArrayList<ProductData> list = new ArrayList<ProductData>();

		public ProductAdapater(ArrayList<ProductData> prdList) {
			list = prdList;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		public ArrayList<ProductData> getList() {
			return this.list;
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Rows are reused through convertView, so every field and both badge visibilities are set
		 * on each call; skipping one would leave the previous product's value showing.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ProductData objItem = list.get(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.frm_mst_prd_list_item, null);
			}

			TextView label;
			TextView label1;
			EditText label2;
			EditText label3;
			TextView label4;
			TextView label5;
			TextView label6;
			label = (TextView) convertView.findViewById(R.id.prd_code);
			label.setText(objItem.getPrdCode());
			label1 = (TextView) convertView.findViewById(R.id.prd_name);
			label1.setText(objItem.getPrdName());
			label2 = (EditText) convertView.findViewById(R.id.prd_unit_price);
			// An absent or empty price shows "0". Otherwise the string is parsed with
			// Double.valueOf and formatted by cls_format.formatCurrency, so a non-numeric price
			// throws NumberFormatException here.
			if (objItem.getListPrice() == null
					|| objItem.getListPrice().equalsIgnoreCase("")) {
				label2.setText("0");
			} else {

				String strUnitPrc = objItem.getListPrice();
				Double dblUntPrc = Double.valueOf(strUnitPrc);
				strUnitPrc = cls_format.formatCurrency(dblUntPrc);
				label2.setText(strUnitPrc);

			}

			label3 = (EditText) convertView.findViewById(R.id.prd_stk_lvl);
			label3.setText(objItem.getStkLevel());
			label4 = (TextView) convertView
					.findViewById(R.id.prd_disc_min_qty);
			label4.setText(objItem.getDiscMinQty());

			label5 = (TextView) convertView.findViewById(R.id.prd_disc_ind);
			label5.setText(objItem.getDiscInd());
			label6 = (TextView) convertView.findViewById(R.id.lbl_prd_disc_ind);
			// The discount label is shown only when the product has a non-empty discount
			// indicator; INVISIBLE keeps its space in the layout.
			if (objItem.getDiscInd() == null
					|| objItem.getDiscInd().compareTo("") == 0) {
				label6.setVisibility(View.INVISIBLE);
			} else {
				label6.setVisibility(View.VISIBLE);
			}

			ImageView img_promtion = (ImageView) convertView
					.findViewById(R.id.img_promtion);

			// Each badge appears only for the value "1" in any case; every other value hides it.
			if (objItem.getIsPromotion().equalsIgnoreCase("1")) {

				img_promtion.setVisibility(View.VISIBLE);

			} else {

				img_promtion.setVisibility(View.INVISIBLE);
			}

			ImageView img_mustsell = (ImageView) convertView
					.findViewById(R.id.img_mustsell);

			if (objItem.getIsMustSell().equalsIgnoreCase("1")) {

				img_mustsell.setVisibility(View.VISIBLE);
			} else {

				img_mustsell.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the clicked list's own adapter, so rows from the filtered list, a
		// search or a scan are handled alike.
		ProductData objData = (ProductData) (parent.getAdapter())
				.getItem(position);
		String strPrdCode = objData.getPrdCode();
		String strPrdUnitPrice = objData.getListPrice();
		String strPrdDiscMinQty = objData.getDiscMinQty();
		String strPrdDesc = objData.getPrdName();
		String strPrdDiscInd = objData.getDiscInd();

		// the selected product is shared with the detail screen through cls_properties
		cls_properties.SelectedprdID = strPrdCode;
		cls_properties.SelectedprdPrice = strPrdUnitPrice;
		cls_properties.SelectedprdMinQty = strPrdDiscMinQty;
		cls_properties.SelectedprdDisc = strPrdDiscInd;
		cls_properties.SelectedprdInfo = objData.getPrdInfo();
		// objPrdGrp is the group last stored by onItemSelected or the sort dialog, even when the
		// rows came from a search or a scan.
		cls_properties.SelectedprdGrp = objPrdGrp.getText();
		cls_properties.SelectedprdDesc = strPrdDesc;
		// The warehouse is re-read from the spinner so the detail screen gets the current
		// selection both through cls_properties and as the whs_code and whs_name extras.
		objWhs = adapterWhs.getItem(spnwhs
				.getSelectedItemPosition());
		cls_properties.SelectedprdWhsCode = objWhs.getValue();
		cls_properties.SelectedprdWhsName = objWhs.getText();

		Intent Intent1 = new Intent(this, cls_product_detail_tabs.class);
		Intent1.putExtra("whs_code", objWhs.getValue());
		Intent1.putExtra("whs_name", objWhs.getText());
		startActivityForResult(Intent1, 0);

	}

	/**
	 * Ignores text equal to the prdcode_or_prdname string and warns on empty text; the text
	 * watcher calls it only with non-empty text, so the warning is not reached from there.
	 */
	public void btnSearchOnClick() {
		if (actSearch.getText().toString()
				.compareTo(getString(R.string.prdcode_or_prdname)) == 0)
			return;
		if (actSearch.getText().toString().length() < 1) {
			cls_dialog
					.Info(this, "Please supply at least one input for searching");
			return;
		}

		LoadSearchProduct(actSearch.getText().toString());

	}

	public void LoadSearchProduct(String strPrdCodeSearch) {
		try {
			ArrayList<ProductData> dataList;

			dataList = EchoPlusApp.getInstance().getProductCatalogDB()
					.SearchProductData(strPrdCodeSearch, strExcludeProd);
			int intCount = dataList.size();

			// An empty result keeps the current list in DG and only shows a toast.
			if (intCount > 0) {
				ProductAdapater prdList = new ProductAdapater(dataList);
				DG.setAdapter(prdList);
				DG.setOnItemClickListener(this);
			} else {
				Toast.makeText(this, getString(R.string.strNoSelectedRecord), Toast.LENGTH_SHORT)
						.show();
			}

		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}
	}

	/**
	 * Forwards the customer and visit values received in onCreate to the main screen under the
	 * same keys they were read with.
	 */
	public void btnPrdCatalogOnClick() {

		Intent i = new Intent(this, cls_main_screen.class);

		Bundle bdData = new Bundle();
		bdData.putString("cust_code", strCustCode);
		bdData.putString("cust_name", strCustName);
		bdData.putString("cont_code", strContCode);
		bdData.putString("cont_name", strContName);
		bdData.putString("VISIT_ID", strVisitId);
		i.putExtras(bdData);

		startActivity(i);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * The catalog item opens the main screen without the customer extras that btnPrdCatalogOnClick
	 * passes, and home closes this screen; every path returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.mst_product_catalog) {
			startActivity(new Intent(this, cls_main_screen.class));
		} else if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return true;
	}

	/**
	 * Logs a message in chunks of at most 8000 characters. For a 17000-character message the loop
	 * runs i = 0 to 2 and logs 0–8000, 8000–16000 and 16000–17000; an empty message logs one empty
	 * string.
	 */
	public static void logd(String TAG, String message) {
		int maxLogSize = 8000;
		for (int i = 0; i <= message.length() / maxLogSize; i++) {
			int start = i * maxLogSize;
			int end = (i + 1) * maxLogSize;
			// Clamps the last chunk to the message end so that substring stays within bounds.
			end = end > message.length() ? message.length() : end;
			Log.v(TAG, message.substring(start, end));
		}
	}

}
