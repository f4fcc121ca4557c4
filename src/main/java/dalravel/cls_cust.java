package dalravel;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import app.EchoPlusApp;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;

import ep_next.com.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import revamp.EPActivityBase;

import torsalio.Route;

/**
 * The customer master (module 1001): the customers of a route, or of every route, whose code or
 * name holds the search text. A customer opens its detail screens at the general info
 * (cls_cust_dtl_general), with Cust_Code and Cust_Name; the "back" entries of the detail screens
 * come here again.
 */
public class cls_cust extends EPActivityBase {

	final int PICK1 = 1;

	private cls_topmenu TopMenu;
	private cls_menu Menu_Custom;
	cls_menu.cls_menu_item mnuClose;

	private cls_mst_cust custDB;
	private cls_datagrid lv;
	private cls_datatable dtCust = new cls_datatable();
	private Spinner spnRoute;
	private EditText txtSearch;
	private final List<Route> mRoute = new ArrayList<Route>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		custDB = EchoPlusApp.getInstance().getCustomerDB();

		try {
			setContentView(R.layout.frm_mst_cust);

			TopMenu = new cls_topmenu(this);
			TopMenu.setTitle(getString(R.string.mst_cust_title));

			mnuClose = (Menu_Custom = new cls_menu(this)).newMenuItem(R.drawable.btn_btm_cancel);
			mnuClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			Menu_Custom.addMenuItem(mnuClose);
			Menu_Custom.create();

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			dtCust.addAllColumns(new String[]{"cust_code", "cust_name", "route_code", "tel_no"});
			lv = (cls_datagrid) findViewById(R.id.lst_mst_cust);
			lv.addColumnStyle(getString(R.string.mst_cust_col_code), "cust_code", 150);
			lv.addColumnStyle(getString(R.string.mst_cust_col_name), "cust_name", 300);
			lv.addColumnStyle(getString(R.string.mst_cust_col_route), "route_code", 120);
			lv.addColumnStyle(getString(R.string.mst_cust_tel), "tel_no", 150);
			lv.setDataSource(dtCust);
			lv.create();
			lv.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					cls_datatable.cls_datarow dr = dtCust.getRow(position);
					Bundle rptData = new Bundle();
					rptData.putString("Cust_Code", dr.get("cust_code"));
					rptData.putString("Cust_Name", dr.get("cust_name"));
					Intent i = new Intent(cls_cust.this, cls_cust_dtl_general.class);
					i.putExtras(rptData);
					startActivityForResult(i, PICK1);
				}
			});

			txtSearch = (EditText) findViewById(R.id.txt_mst_cust_search);
			txtSearch.setHint(R.string.mst_cust_custcode_or_custname);
			txtSearch.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					LoadCustList();
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});

			spnRoute = (Spinner) findViewById(R.id.spn_mst_cust_route);
			LoadRouteList();
			spnRoute.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					LoadCustList();
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			LoadCustList();
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_cust.onCreate:" + ex.getMessage());
		}
	}

	/**
	 * "All" first, then the routes of the customers and of the route plan.
	 */
	private void LoadRouteList() {
		mRoute.clear();
		mRoute.add(new Route("All", "all"));
		Cursor csr = custDB.RetrieveRoute();
		for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
			mRoute.add(new Route(csr.getString(csr.getColumnIndex("route_name")), csr.getString(csr.getColumnIndex("route_code"))));
		}
		csr.close();

		ArrayAdapter<Route> adapter = new ArrayAdapter<Route>(this, R.layout.frm_spinner_text, mRoute);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spnRoute.setAdapter(adapter);
	}

	/**
	 * Reloads the grid with the customers of the chosen route matching the search text, in the
	 * customer sort of the settings.
	 */
	private void LoadCustList() {
		try {
			Route route = (Route) spnRoute.getSelectedItem();
			String strToday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			dtCust.clear();
			Cursor csr = custDB.getCustList(route == null ? "all" : route.getValue(), strToday,
					cls_variable.getCustomerSortString(), txtSearch.getText().toString().trim(), 0, false);
			for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
				cls_datatable.cls_datarow dr = dtCust.newRow();
				for (int i = 0; i < dtCust.getColumnSize(); i++) {
					String strValue = csr.getString(csr.getColumnIndex(dtCust.getColumnName(i)));
					dr.set(dtCust.getColumnName(i), strValue == null ? "" : strValue);
				}
				dtCust.add(dr);
			}
			csr.close();
			lv.refresh();
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_cust.LoadCustList:" + ex.getMessage());
		}
	}
}
