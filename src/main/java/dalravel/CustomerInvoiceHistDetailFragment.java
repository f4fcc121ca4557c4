package dalravel;

import android.database.Cursor;
import android.graphics.Color;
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

import obvitia.cls_format;

import ep_next.com.R;

import revamp.EPFragmentBase;

/**
 * The lines of one invoice of the customer, as cls_cust_dtl_inv_hist_dtl shows them: opened from
 * CustomerInvoiceHistFragment and from the open invoices of the payment collection. Arguments:
 * cust_code, TXN_NO.
 */
public class CustomerInvoiceHistDetailFragment extends EPFragmentBase {

	private String strCustCode = "", strCustName = "", strTxnNo = "";
	private cls_mst_cust custDB;
	private cls_datatable dtInvHistDtl = new cls_datatable();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		custDB = EchoPlusApp.getInstance().getCustomerDB();
		if (getArguments() != null) {
			strCustCode = getArguments().getString("cust_code", "");
			strTxnNo = getArguments().getString("TXN_NO", "");
		}
		strCustName = custDB.getCustomerName(strCustCode);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.frm_mst_cust_dtl_inv_hist_dtl, container, false);
		// The payment collection adds this page over its own, so the page must hide what lies
		// below it and take the touches meant for it.
		view.setBackgroundColor(Color.WHITE);
		view.setClickable(true);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			((EditText) getView().findViewById(R.id.txt_Cust_Code)).setText(strCustCode);
			((EditText) getView().findViewById(R.id.txt_Cust_Name)).setText(strCustName);
			((EditText) getView().findViewById(R.id.txt_dtl_inv_hist_txn_no)).setText(strTxnNo);

			cls_datagrid lv = (cls_datagrid) getView().findViewById(R.id.lst_cust_dtl_inv_hist_dtl);
			GetInvHistDtl();

			lv.addColumnStyle(getString(R.string.cust_dtl_inv_hist_dtl_product_desc), "prd_name", 200);
			lv.addColumnStyle(getString(R.string.cust_dtl_inv_hist_dtl_qty), "qty_name", 120);
			lv.addColumnStyle(getString(R.string.cust_dtl_inv_hist_dtl_foc), "foc_qty_name", 120);
			lv.addColumnStyle(getString(R.string.cust_dtl_inv_hist_dtl_amount), "amt", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_inv_hist_dtl_measure), "prd_measure", 120);
			lv.setDataSource(dtInvHistDtl);
			lv.create();
			lv.refresh();
		} catch (Exception ex) {
			cls_dialog.Err(getActivity(), "CustomerInvoiceHistDetailFragment.onActivityCreated:" + ex.getMessage());
		}
	}

	/**
	 * Fills dtInvHistDtl as cls_cust_dtl_inv_hist_dtl does: quantities "0" and amount "0.00" when
	 * empty, amount as currency.
	 */
	private void GetInvHistDtl() {
		dtInvHistDtl.addAllColumns(new String[]{"prd_name", "qty_name", "foc_qty_name", "amt", "prd_measure"});

		Cursor csr = custDB.RetrieveCustInvHistDtl(strCustCode, strTxnNo);
		for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
			cls_datatable.cls_datarow dr = dtInvHistDtl.newRow();
			dr.set("prd_name", textOf(csr, "prd_name", ""));
			dr.set("qty_name", textOf(csr, "qty_name", "0"));
			dr.set("foc_qty_name", textOf(csr, "foc_qty_name", "0"));
			dr.set("amt", "".equals(textOf(csr, "amt", "")) ? "0.00"
					: cls_format.formatCurrency(csr.getDouble(csr.getColumnIndex("amt"))));
			dr.set("prd_measure", textOf(csr, "prd_measure", ""));
			dtInvHistDtl.add(dr);
		}
		csr.close();
	}

	private static String textOf(Cursor csr, String strColumn, String strDefault) {
		String strValue = csr.getString(csr.getColumnIndex(strColumn));
		return (strValue == null || strValue.compareTo("") == 0) ? strDefault : strValue;
	}
}
