package dalravel;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.EchoPlusApp;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;

import ep_next.com.R;

import revamp.EPFragmentBase;

/**
 * The customer's IFC record (the stock counted of each product over the last months), the "IFC
 * record" page of the customer panel, as cls_cust_dtl_ifc shows it. Argument: cust_code.
 */
public class CustomerIFCFragment extends EPFragmentBase {

	private String strCustCode = "", strCustName = "";
	private cls_mst_cust custDB;
	private cls_datatable dtIFCDtl = new cls_datatable();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		custDB = EchoPlusApp.getInstance().getCustomerDB();
		if (getArguments() != null) {
			strCustCode = getArguments().getString("cust_code", "");
		}
		strCustName = custDB.getCustomerName(strCustCode);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.frm_mst_cust_dtl_ifc, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			((EditText) getView().findViewById(R.id.txt_Cust_Code)).setText(strCustCode);
			((EditText) getView().findViewById(R.id.txt_Cust_Name)).setText(strCustName);

			cls_datagrid lv = (cls_datagrid) getView().findViewById(R.id.lst_cust_dtl_ifc);
			GetIFCRecord();

			lv.addColumnStyle(getString(R.string.cust_dtl_ifchis_prd_name), "prd_name", 250);
			lv.addColumnStyle(getString(R.string.cust_dtl_ifchis_opn_bal), "open_bal_qty", 120);
			lv.addColumnStyle(getString(R.string.cust_dtl_ifchis_month1), "mth_1", 120);
			lv.addColumnStyle(getString(R.string.cust_dtl_ifchis_month2), "mth_2", 120);
			lv.addColumnStyle(getString(R.string.cust_dtl_ifchis_month3), "mth_3", 120);
			lv.addColumnStyle(getString(R.string.cust_dtl_ifchis_ams), "ams", 120);
			lv.addColumnStyle(getString(R.string.cust_dtl_ifchis_ico), "ico", 120);
			lv.setDataSource(dtIFCDtl);
			lv.create();
			lv.refresh();
		} catch (Exception ex) {
			cls_dialog.Err(getActivity(), "CustomerIFCFragment.onActivityCreated:" + ex.getMessage());
		}
	}

	/**
	 * Fills dtIFCDtl as cls_cust_dtl_ifc does: the product name "" and the figures "0" when empty.
	 */
	private void GetIFCRecord() {
		String[] aryColumns = {"prd_name", "open_bal_qty", "mth_1", "mth_2", "mth_3", "ams", "ico"};
		dtIFCDtl.addAllColumns(aryColumns);

		Cursor csr = custDB.RetrieveCustIFCDtl(strCustCode);
		for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
			cls_datatable.cls_datarow dr = dtIFCDtl.newRow();
			for (String strColumn : aryColumns) {
				String strValue = csr.getString(csr.getColumnIndex(strColumn));
				if (strValue == null || strValue.equals("")) {
					strValue = "prd_name".equals(strColumn) ? "" : "0";
				}
				dr.set(strColumn, strValue);
			}
			dtIFCDtl.add(dr);
		}
		csr.close();
	}
}
