/*
 * Shows one customer's monthly sales history detail for one cycle as a grid, with a spinner that
 * switches between five comparison views. onCreate reads the customer and cycle codes from the
 * fragment arguments and builds the five spinner labels. onCreateView wires the spinner to this
 * fragment and finds the grid. Each selection reruns the same query, copies the columns that view
 * needs into a new table, replaces empty values with defaults, then rebuilds the grid's columns
 * before binding and redrawing it. Spinner positions, compare_type indices and the onItemSelected
 * cases must stay in the same order.
 */
package dalravel;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.EchoPlusApp;

import pridetor.data_grid.cls_datagrid;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;

import obvitia.cls_format;

import ep_next.com.R;

import revamp.EPFragmentBase;

public class CustomerMthSalesHistDetailFragment extends EPFragmentBase implements AdapterView.OnItemSelectedListener {
	/**
	 * Argument key for the cycle code. If the key is absent, strCycleCode falls back to an empty
	 * string.
	 */
	public final static String CYCLE_ID = "CYCLE_ID";

	/**
	 * Both codes stay empty until onCreate reads them, and every loader passes them unchanged to
	 * the same query.
	 */
	String strCustCode = "";
	String strCycleCode = "";
	/**
	 * Spinner labels, where index equals spinner position. Adding a view means growing this array
	 * and adding a case in onCreate and in onItemSelected.
	 */
	String[] compare_type = new String[5];

	/**
	 * Stays null when there is no database instance. onCreateView tests it to decide whether to
	 * set up the spinner and the grid.
	 */
	private cls_mst_cust custDB;
	/**
	 * Each loader replaces this table with a new one, so the grid is bound only to the columns of
	 * the most recent view.
	 */
	private cls_datatable dtMthSlsHistDtl = new cls_datatable();

	/**
	 * Assigned only in onCreateView when custDB is set. Every loader writes to it, so it must
	 * exist before the first selection arrives.
	 */
	cls_datagrid lv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When there is no database instance, custDB and the cust and cycle codes stay unset. The
		// view then skips the spinner setup, so no selection reaches a null custDB.
		if (EchoPlusApp.getDBInstance() == null) return; // DB validation

		custDB = EchoPlusApp.getInstance().getCustomerDB();
		Bundle data = getArguments();
		// The customer key is the literal "cust_code", not a constant like CYCLE_ID, so callers
		// must use this exact string.
		strCustCode = data.getString("cust_code", "");
		strCycleCode = data.getString(CYCLE_ID, "");

		// Fills the labels by position, so the order of the cases here defines what each spinner
		// position means.
		for (int intLoop = 0; intLoop < compare_type.length; intLoop++) {
			switch (intLoop) {
				case 0:
					compare_type[intLoop] = getString(R.string.cust_dtl_saleshis_dtl_default);
					break;

				case 1:
					compare_type[intLoop] = getString(R.string.cust_dtl_saleshis_dtl_qty);
					break;

				case 2:
					compare_type[intLoop] = getString(R.string.cust_dtl_saleshis_dtl_foc);
					break;

				case 3:
					compare_type[intLoop] = getString(R.string.cust_dtl_saleshis_dtl_amount);
					break;

				case 4:
					compare_type[intLoop] = getString(R.string.cust_dtl_saleshis_dtl_measure);
					break;
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frm_mst_cust_dtl_mth_sls_hist_dtl, null);
		// Without a database the layout is returned bare: the spinner has no adapter or listener,
		// and the grid is never looked up or bound.
		if (custDB == null) return view;

		Spinner spin = view.findViewById(R.id.spn_cust_dtl_mth_sls_hist_compare);
		// Once its adapter is set and the spinner is laid out, it reports its starting position 0,
		// and that loads the default view.
		spin.setOnItemSelectedListener(this);

		// The adapter is backed by compare_type, so the labels shown follow the array order.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.frm_spinner_text, compare_type);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(adapter);
		lv = (cls_datagrid) view.findViewById(R.id.lst_cust_dtl_mth_sls_hist_dtl);

		return view;
	}

	/**
	 * Default view. It fills all six fields for each product row, so one grid shows quantity, FOC,
	 * amount and measure together.
	 */
	private void getDefaultMthSlsHistDtl() {
		dtMthSlsHistDtl = new cls_datatable();
		dtMthSlsHistDtl.addColumn("prd_code");
		dtMthSlsHistDtl.addColumn("prd_name");
		dtMthSlsHistDtl.addColumn("ach_qty");
		dtMthSlsHistDtl.addColumn("foc_qty");
		dtMthSlsHistDtl.addColumn("ach_amt");
		dtMthSlsHistDtl.addColumn("prd_measure");
		cls_datatable.cls_datarow dr;

		// All five views run this same query for the customer and cycle. They differ only in which
		// cursor columns they copy and how they default them.
		Cursor csr = custDB.RetrieveCustMthSlsHistDtl(strCustCode, strCycleCode);
		// On an empty result, moveToFirst fails and isAfterLast is already true. No rows are
		// added, and the grid gets headers over an empty table.
		for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
			dr = dtMthSlsHistDtl.newRow();
			// The body does not use j. It runs once per cursor column and writes the same values
			// into the same row each time, so the row ends up as it would after a single pass.
			for (int j = 0; j < csr.getColumnCount(); j++) {
				// Each field checks for null or an empty string. Text fields fall back to an empty
				// string, and quantity fields fall back to "0".
				if (csr.getString(csr.getColumnIndex("prd_code")) != null && csr.getString(csr.getColumnIndex("prd_code")).compareTo("") != 0) {
					dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
				} else {
					dr.set("prd_code", "");
				}

				if (csr.getString(csr.getColumnIndex("prd_name")) != null && csr.getString(csr.getColumnIndex("prd_name")).compareTo("") != 0) {
					dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
				} else {
					dr.set("prd_name", "");
				}

				if (csr.getString(csr.getColumnIndex("ach_qty")) != null && csr.getString(csr.getColumnIndex("ach_qty")).compareTo("") != 0) {
					dr.set("ach_qty", csr.getString(csr.getColumnIndex("ach_qty")));
				} else {
					dr.set("ach_qty", "0");
				}

				if (csr.getString(csr.getColumnIndex("foc_qty")) != null && csr.getString(csr.getColumnIndex("foc_qty")).compareTo("") != 0) {
					dr.set("foc_qty", csr.getString(csr.getColumnIndex("foc_qty")));
				} else {
					dr.set("foc_qty", "0");
				}

				// The amount is tested as a string but read as a double and passed through
				// formatCurrency. Only the empty case sets the literal "0.00" directly.
				if (csr.getString(csr.getColumnIndex("ach_amt")) != null && csr.getString(csr.getColumnIndex("ach_amt")).compareTo("") != 0) {
					Double dblAchAmt = csr.getDouble(csr.getColumnIndex("ach_amt"));
					dr.set("ach_amt", cls_format.formatCurrency(dblAchAmt));
				} else {
					dr.set("ach_amt", "0.00");
				}

				if (csr.getString(csr.getColumnIndex("prd_measure")) != null && csr.getString(csr.getColumnIndex("prd_measure")).compareTo("") != 0) {
					dr.set("prd_measure", csr.getString(csr.getColumnIndex("prd_measure")));
				} else {
					dr.set("prd_measure", "");
				}
			}
			dtMthSlsHistDtl.add(dr);
		}
		// The cursor is closed once all rows are copied, before the grid is touched.
		csr.close();

		// Clears the previous view's column styles and child views. Without this, columns from the
		// last selection could stay next to the new ones.
		lv.removeColumnStyles();
		lv.removeAllViews();
		// Grid order (code, product, amount, qty, FOC, measure) differs from the table's column
		// order. Each style is tied to a table column by the name in its second argument.
		lv.addColumnStyle(this.getString(R.string.cust_dtl_saleshis_dtl_pro_code), "prd_code", 150);
		lv.addColumnStyle(this.getString(R.string.cust_dtl_saleshis_dtl_product), "prd_name", 220);
		lv.addColumnStyle(this.getString(R.string.cust_dtl_saleshis_dtl_amount), "ach_amt", 150);
		lv.addColumnStyle(this.getString(R.string.cust_dtl_saleshis_dtl_qty), "ach_qty", 150);
		lv.addColumnStyle(this.getString(R.string.cust_dtl_saleshis_dtl_foc), "foc_qty", 150);
		lv.addColumnStyle(this.getString(R.string.cust_dtl_saleshis_dtl_measure), "prd_measure", 150);
		// Every loader uses this order: bind the table, then create, then refresh.
		lv.setDataSource(dtMthSlsHistDtl);
		lv.create();
		lv.refresh();
	}

	/**
	 * Quantity view. It puts ach_qty next to ach_passqty, which is headed by the pre_year_qty
	 * label. Empty values become "0".
	 */
	private void getQtyMthSlsHistDtl() {
		dtMthSlsHistDtl = new cls_datatable();
		dtMthSlsHistDtl.addColumn("prd_code");
		dtMthSlsHistDtl.addColumn("prd_name");
		dtMthSlsHistDtl.addColumn("ach_qty");
		dtMthSlsHistDtl.addColumn("ach_passqty");
		cls_datatable.cls_datarow dr;

		Cursor csr = custDB.RetrieveCustMthSlsHistDtl(strCustCode, strCycleCode);
		for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
			dr = dtMthSlsHistDtl.newRow();
			for (int j = 0; j < csr.getColumnCount(); j++) {
				if (csr.getString(csr.getColumnIndex("prd_code")) != null && csr.getString(csr.getColumnIndex("prd_code")).compareTo("") != 0) {
					dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
				} else {
					dr.set("prd_code", "");
				}

				if (csr.getString(csr.getColumnIndex("prd_name")) != null && csr.getString(csr.getColumnIndex("prd_name")).compareTo("") != 0) {
					dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
				} else {
					dr.set("prd_name", "");
				}

				if (csr.getString(csr.getColumnIndex("ach_qty")) != null && csr.getString(csr.getColumnIndex("ach_qty")).compareTo("") != 0) {
					dr.set("ach_qty", csr.getString(csr.getColumnIndex("ach_qty")));
				} else {
					dr.set("ach_qty", "0");
				}

				if (csr.getString(csr.getColumnIndex("ach_passqty")) != null && csr.getString(csr.getColumnIndex("ach_passqty")).compareTo("") != 0) {
					dr.set("ach_passqty", csr.getString(csr.getColumnIndex("ach_passqty")));
				} else {
					dr.set("ach_passqty", "0");
				}
			}
			dtMthSlsHistDtl.add(dr);
		}
		csr.close();

		lv.removeColumnStyles();
		lv.removeAllViews();
		// This view uses 100 and 180 for the code and product columns, where the default view uses
		// 150 and 220.
		lv.addColumnStyle(this.getString(R.string.cust_dtl_saleshis_dtl_pro_code), "prd_code", 100);
		lv.addColumnStyle(this.getString(R.string.cust_dtl_saleshis_dtl_product), "prd_name", 180);
		lv.addColumnStyle(this.getString(R.string.cust_dtl_saleshis_dtl_qty), "ach_qty", 150);
		lv.addColumnStyle(this.getString(R.string.cust_dtl_saleshis_dtl_pre_year_qty), "ach_passqty", 150);
		lv.setDataSource(dtMthSlsHistDtl);
		lv.create();
		lv.refresh();
	}

	/**
	 * FOC view. It puts foc_qty next to foc_passqty, headed by the pre_year_foc label, and uses
	 * the same defaults and grid layout as the quantity view.
	 */
	private void getFOCMthSlsHistDtl() {
		dtMthSlsHistDtl = new cls_datatable();
		dtMthSlsHistDtl.addColumn("prd_code");
		dtMthSlsHistDtl.addColumn("prd_name");
		dtMthSlsHistDtl.addColumn("foc_qty");
		dtMthSlsHistDtl.addColumn("foc_passqty");
		cls_datatable.cls_datarow dr;

		Cursor csr = custDB.RetrieveCustMthSlsHistDtl(strCustCode, strCycleCode);
		for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
			dr = dtMthSlsHistDtl.newRow();
			for (int j = 0; j < csr.getColumnCount(); j++) {
				if (csr.getString(csr.getColumnIndex("prd_code")) != null && csr.getString(csr.getColumnIndex("prd_code")).compareTo("") != 0) {
					dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
				} else {
					dr.set("prd_code", "");
				}

				if (csr.getString(csr.getColumnIndex("prd_name")) != null && csr.getString(csr.getColumnIndex("prd_name")).compareTo("") != 0) {
					dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
				} else {
					dr.set("prd_name", "");
				}

				if (csr.getString(csr.getColumnIndex("foc_qty")) != null && csr.getString(csr.getColumnIndex("foc_qty")).compareTo("") != 0) {
					dr.set("foc_qty", csr.getString(csr.getColumnIndex("foc_qty")));
				} else {
					dr.set("foc_qty", "0");
				}

				if (csr.getString(csr.getColumnIndex("foc_passqty")) != null && csr.getString(csr.getColumnIndex("foc_passqty")).compareTo("") != 0) {
					dr.set("foc_passqty", csr.getString(csr.getColumnIndex("foc_passqty")));
				} else {
					dr.set("foc_passqty", "0");
				}
			}
			dtMthSlsHistDtl.add(dr);
		}
		csr.close();

		lv.removeColumnStyles();
		lv.removeAllViews();
		lv.addColumnStyle(this.getString(R.string.cust_dtl_saleshis_dtl_pro_code), "prd_code", 100);
		lv.addColumnStyle(this.getString(R.string.cust_dtl_saleshis_dtl_product), "prd_name", 180);
		lv.addColumnStyle(this.getString(R.string.cust_dtl_saleshis_dtl_foc), "foc_qty", 150);
		lv.addColumnStyle(this.getString(R.string.cust_dtl_saleshis_dtl_pre_year_foc), "foc_passqty", 150);
		lv.setDataSource(dtMthSlsHistDtl);
		lv.create();
		lv.refresh();
	}

	/**
	 * Amount view. Both amounts are read as doubles and formatted as currency.
	 */
	private void getAmtMthSlsHistDtl() {
		dtMthSlsHistDtl = new cls_datatable();
		dtMthSlsHistDtl.addColumn("prd_code");
		dtMthSlsHistDtl.addColumn("prd_name");
		dtMthSlsHistDtl.addColumn("ach_amt");
		dtMthSlsHistDtl.addColumn("ach_passamt");
		cls_datatable.cls_datarow dr;

		Cursor csr = custDB.RetrieveCustMthSlsHistDtl(strCustCode, strCycleCode);
		for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
			dr = dtMthSlsHistDtl.newRow();
			for (int j = 0; j < csr.getColumnCount(); j++) {
				if (csr.getString(csr.getColumnIndex("prd_code")) != null && csr.getString(csr.getColumnIndex("prd_code")).compareTo("") != 0) {
					dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
				} else {
					dr.set("prd_code", "");
				}

				if (csr.getString(csr.getColumnIndex("prd_name")) != null && csr.getString(csr.getColumnIndex("prd_name")).compareTo("") != 0) {
					dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
				} else {
					dr.set("prd_name", "");
				}

				if (csr.getString(csr.getColumnIndex("ach_amt")) != null && csr.getString(csr.getColumnIndex("ach_amt")).compareTo("") != 0) {
					Double dblAchAmt = csr.getDouble(csr.getColumnIndex("ach_amt"));
					dr.set("ach_amt", cls_format.formatCurrency(dblAchAmt));
				} else {
					// Here an empty amount becomes "0", whereas the default view writes "0.00", so
					// the two views display a missing amount differently.
					dr.set("ach_amt", "0");
				}

				if (csr.getString(csr.getColumnIndex("ach_passamt")) != null && csr.getString(csr.getColumnIndex("ach_passamt")).compareTo("") != 0) {
					Double dblAchPassAmt = csr.getDouble(csr.getColumnIndex("ach_passamt"));
					dr.set("ach_passamt", cls_format.formatCurrency(dblAchPassAmt));
				} else {
					dr.set("ach_passamt", "0");
				}
			}
			dtMthSlsHistDtl.add(dr);
		}
		csr.close();

		lv.removeColumnStyles();
		lv.removeAllViews();
		lv.addColumnStyle(this.getString(R.string.cust_dtl_saleshis_dtl_pro_code), "prd_code", 100);
		lv.addColumnStyle(this.getString(R.string.cust_dtl_saleshis_dtl_product), "prd_name", 180);
		// This header uses the cust_dtl_saleshis_dtl_amt label, while the default view heads the
		// same column with cust_dtl_saleshis_dtl_amount.
		lv.addColumnStyle(this.getString(R.string.cust_dtl_saleshis_dtl_amt), "ach_amt", 150);
		lv.addColumnStyle(this.getString(R.string.cust_dtl_saleshis_dtl_pre_year_amt), "ach_passamt", 150);
		lv.setDataSource(dtMthSlsHistDtl);
		lv.create();
		lv.refresh();
	}

	/**
	 * Measure view. It puts prd_measure next to prd_psmeasure, headed by the pre_year_measure
	 * label.
	 */
	private void getMeasureMthSlsHistDtl() {
		dtMthSlsHistDtl = new cls_datatable();
		dtMthSlsHistDtl.addColumn("prd_code");
		dtMthSlsHistDtl.addColumn("prd_name");
		dtMthSlsHistDtl.addColumn("prd_measure");
		dtMthSlsHistDtl.addColumn("prd_psmeasure");
		cls_datatable.cls_datarow dr;

		Cursor csr = custDB.RetrieveCustMthSlsHistDtl(strCustCode, strCycleCode);
		for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
			dr = dtMthSlsHistDtl.newRow();
			for (int j = 0; j < csr.getColumnCount(); j++) {
				if (csr.getString(csr.getColumnIndex("prd_code")) != null && csr.getString(csr.getColumnIndex("prd_code")).compareTo("") != 0) {
					dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
				} else {
					dr.set("prd_code", "");
				}

				if (csr.getString(csr.getColumnIndex("prd_name")) != null && csr.getString(csr.getColumnIndex("prd_name")).compareTo("") != 0) {
					dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
				} else {
					dr.set("prd_name", "");
				}

				if (csr.getString(csr.getColumnIndex("prd_measure")) != null && csr.getString(csr.getColumnIndex("prd_measure")).compareTo("") != 0) {
					dr.set("prd_measure", csr.getString(csr.getColumnIndex("prd_measure")));
				} else {
					// A missing measure shows "0" here, while the default view leaves it as an
					// empty string.
					dr.set("prd_measure", "0");
				}

				if (csr.getString(csr.getColumnIndex("prd_psmeasure")) != null && csr.getString(csr.getColumnIndex("prd_psmeasure")).compareTo("") != 0) {
					dr.set("prd_psmeasure", csr.getString(csr.getColumnIndex("prd_psmeasure")));
				} else {
					dr.set("prd_psmeasure", "0");
				}
			}
			dtMthSlsHistDtl.add(dr);
		}
		csr.close();

		lv.removeColumnStyles();
		lv.removeAllViews();
		lv.addColumnStyle(this.getString(R.string.cust_dtl_saleshis_dtl_pro_code), "prd_code", 100);
		lv.addColumnStyle(this.getString(R.string.cust_dtl_saleshis_dtl_product), "prd_name", 180);
		lv.addColumnStyle(this.getString(R.string.cust_dtl_saleshis_dtl_measure), "prd_measure", 150);
		lv.addColumnStyle(this.getString(R.string.cust_dtl_saleshis_dtl_pre_year_measure), "prd_psmeasure", 150);
		lv.setDataSource(dtMthSlsHistDtl);
		lv.create();
		lv.refresh();
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
		// Maps the spinner position to its loader, in compare_type order. Any position outside 0
		// to 4 leaves the grid as it is.
		switch (position) {
			case 0:
				getDefaultMthSlsHistDtl();
				break;
			case 1:
				getQtyMthSlsHistDtl();
				break;
			case 2:
				getFOCMthSlsHistDtl();
				break;
			case 3:
				getAmtMthSlsHistDtl();
				break;
			case 4:
				getMeasureMthSlsHistDtl();
				break;
		}
	}

	/**
	 * The grid keeps showing the last loaded view when the selection is cleared.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
}
