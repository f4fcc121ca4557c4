package dalravel;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import app.EchoPlusApp;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;

import obvitia.cls_format;

import ep_next.com.R;

import revamp.EPFragmentBase;

import lanlelio.cls_splash;

/**
 * The customer's orders and their invoices (the "order status" page of the customer panel), as
 * cls_cust_dtl_order_status shows them. A row opens cls_cust_dtl_order_status_dtl outside the
 * classic view. Argument: cust_code.
 */
public class CustomerOrderStatusFragment extends EPFragmentBase {

	private String strCustCode = "", strCustName = "";
	private cls_mst_cust custDB;
	private cls_datatable dtOrdStatus = new cls_datatable();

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
		return inflater.inflate(R.layout.frm_mst_cust_dtl_mth_fact_hist, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			((EditText) getView().findViewById(R.id.txt_Cust_Code)).setText(strCustCode);
			((EditText) getView().findViewById(R.id.txt_Cust_Name)).setText(strCustName);

			cls_datagrid lv = (cls_datagrid) getView().findViewById(R.id.lst_cust_dtl_fact_hist);
			GetOrderStatusHdr();

			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_sord_no), "so_no", 150 * cls_splash.xdgfactor);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_sord_date), "so_date", 150 * cls_splash.xdgfactor);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_sord_status), "so_status", 200 * cls_splash.xdgfactor);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_inv_no), "inv_no", 150 * cls_splash.xdgfactor);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_inv_date), "inv_date", 150 * cls_splash.xdgfactor);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_inv_amount), "inv_amt", 150 * cls_splash.xdgfactor);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_remark), "remarks", 250 * cls_splash.xdgfactor);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_pda_ord_no), "pda_ord_no", 260 * cls_splash.xdgfactor);
			lv.setDataSource(dtOrdStatus);
			lv.create();
			lv.refresh();

			lv.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle rptData = new Bundle();
					rptData.putString("Cust_Code", strCustCode);
					rptData.putString("Cust_Name", strCustName);
					rptData.putString("SO_No", dtOrdStatus.getRow(position).get("so_no"));
					rptData.putString("Inv_No", dtOrdStatus.getRow(position).get("inv_no"));
					rptData.putBoolean("ClassicView", false);
					Intent i = new Intent(getActivity(), cls_cust_dtl_order_status_dtl.class);
					i.putExtras(rptData);
					startActivity(i);
				}
			});
		} catch (Exception ex) {
			cls_dialog.Err(getActivity(), "CustomerOrderStatusFragment.onActivityCreated:" + ex.getMessage());
		}
	}

	/**
	 * Fills dtOrdStatus as cls_cust_dtl_order_status does: dates shortened, amount as currency
	 * ("0.00" when empty), an invoice number holding C shown as CANCELLED and one holding P, K or
	 * S as PROCESSING.
	 */
	private void GetOrderStatusHdr() throws Exception {
		dtOrdStatus.addAllColumns(new String[]{"so_no", "so_date", "so_status", "inv_no", "inv_date", "inv_amt", "remarks", "pda_ord_no"});

		Cursor csr = custDB.RetrieveCustOrdStatus(strCustCode);
		for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
			cls_datatable.cls_datarow dr = dtOrdStatus.newRow();
			dr.set("so_no", textOf(csr, "so_no"));
			dr.set("so_date", dateOf(csr, "so_date"));
			dr.set("so_status", textOf(csr, "so_status"));
			String strInvNo = textOf(csr, "inv_no");
			if (strInvNo.contains("C")) {
				strInvNo = "CANCELLED";
			} else if (strInvNo.contains("P") || strInvNo.contains("K") || strInvNo.contains("S")) {
				strInvNo = "PROCESSING";
			}
			dr.set("inv_no", strInvNo);
			dr.set("inv_date", dateOf(csr, "inv_date"));
			dr.set("inv_amt", "".equals(textOf(csr, "inv_amt")) ? "0.00"
					: cls_format.formatCurrency(csr.getDouble(csr.getColumnIndex("inv_amt"))));
			dr.set("remarks", textOf(csr, "remarks"));
			dr.set("pda_ord_no", textOf(csr, "pda_ord_no"));
			dtOrdStatus.add(dr);
		}
		csr.close();
	}

	private static String textOf(Cursor csr, String strColumn) {
		String strValue = csr.getString(csr.getColumnIndex(strColumn));
		return strValue == null ? "" : strValue;
	}

	private static String dateOf(Cursor csr, String strColumn) throws Exception {
		String strValue = textOf(csr, strColumn);
		return "".equals(strValue) ? "" : cls_format.formatShortDateFrStr(strValue.substring(0, 10));
	}
}
