package dalravel;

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

/**
 * The customer's invoices (the "invoice history" page of the customer panel), as
 * cls_cust_dtl_inv_hist shows them. An invoice opens its lines, CustomerInvoiceHistDetailFragment,
 * in the same panel. Argument: cust_code.
 */
public class CustomerInvoiceHistFragment extends EPFragmentBase {

	private String strCustCode = "", strCustName = "";
	private cls_mst_cust custDB;
	private cls_datatable dtInvHist = new cls_datatable();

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
		return inflater.inflate(R.layout.frm_mst_cust_dtl_inv_hist, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			((EditText) getView().findViewById(R.id.txt_Cust_Code)).setText(strCustCode);
			((EditText) getView().findViewById(R.id.txt_Cust_Name)).setText(strCustName);

			cls_datagrid lv = (cls_datagrid) getView().findViewById(R.id.lst_cust_dtl_inv_hist);
			GetInvHistHdr();

			lv.addColumnStyle(getString(R.string.cust_dtl_inv_txn_no), "txn_no", 180);
			lv.addColumnStyle(getString(R.string.cust_dtl_inv_amount), "total_amt", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_inv_date), "txn_date", 180);
			lv.addColumnStyle(getString(R.string.cust_dtl_inv_mat_grp_code), "mat_grp_code", 180);
			lv.addColumnStyle(getString(R.string.cust_dtl_inv_remark), "remarks", 250);
			lv.setDataSource(dtInvHist);
			lv.create();
			lv.refresh();

			lv.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String strTxnNo = dtInvHist.getRow(position).get("txn_no");
					CustomerInvoiceHistDetailFragment detailFrag = new CustomerInvoiceHistDetailFragment();
					Bundle data = new Bundle();
					data.putString("cust_code", strCustCode);
					data.putString("TXN_NO", strTxnNo);
					detailFrag.setArguments(data);
					CustomerMthSalesHistFragment.openDetail(CustomerInvoiceHistFragment.this, detailFrag,
							getString(R.string.main_cust_dtl_inv_hist) + " - " + strTxnNo);
				}
			});
		} catch (Exception ex) {
			cls_dialog.Err(getActivity(), "CustomerInvoiceHistFragment.onActivityCreated:" + ex.getMessage());
		}
	}

	/**
	 * Fills dtInvHist as cls_cust_dtl_inv_hist does: amount as currency ("0.00" when empty), date
	 * shortened.
	 */
	private void GetInvHistHdr() throws Exception {
		dtInvHist.addAllColumns(new String[]{"txn_no", "total_amt", "txn_date", "mat_grp_code", "remarks"});

		Cursor csr = custDB.RetrieveCustInvHist(strCustCode);
		for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
			cls_datatable.cls_datarow dr = dtInvHist.newRow();
			dr.set("txn_no", textOf(csr, "txn_no"));
			dr.set("total_amt", "".equals(textOf(csr, "total_amt")) ? "0.00"
					: cls_format.formatCurrency(csr.getDouble(csr.getColumnIndex("total_amt"))));
			String strDate = textOf(csr, "txn_date");
			dr.set("txn_date", "".equals(strDate) ? "" : cls_format.formatShortDateFrStr(strDate.substring(0, 10)));
			dr.set("mat_grp_code", textOf(csr, "mat_grp_code"));
			dr.set("remarks", textOf(csr, "remarks"));
			dtInvHist.add(dr);
		}
		csr.close();
	}

	private static String textOf(Cursor csr, String strColumn) {
		String strValue = csr.getString(csr.getColumnIndex(strColumn));
		return strValue == null ? "" : strValue;
	}
}
