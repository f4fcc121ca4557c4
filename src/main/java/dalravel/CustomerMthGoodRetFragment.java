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

/**
 * The customer's goods returns (the "monthly goods return history" page of the customer panel),
 * as cls_cust_dtl_mth_grtn_hist shows them. A return opens cls_cust_dtl_mth_grtn_hist_dtl outside
 * the classic view. Argument: cust_code.
 */
public class CustomerMthGoodRetFragment extends EPFragmentBase {

	private String strCustCode = "", strCustName = "";
	private cls_mst_cust custDB;
	private cls_datatable dtGrtnHist = new cls_datatable();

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
		return inflater.inflate(R.layout.frm_mst_cust_dtl_mth_grtn_hist, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			((EditText) getView().findViewById(R.id.txt_Cust_Code)).setText(strCustCode);
			((EditText) getView().findViewById(R.id.txt_Cust_Name)).setText(strCustName);

			cls_datagrid lv = (cls_datagrid) getView().findViewById(R.id.lst_cust_dtl_mth_grtn_hist);
			GetMthGrtnHist();

			lv.addColumnStyle(getString(R.string.cust_dtl_return_txn_no), "txn_no", 200);
			lv.addColumnStyle(getString(R.string.cust_dtl_return_amount), "ttl_ret_amt", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_return_reason_code), "reason_code", 180);
			lv.addColumnStyle(getString(R.string.cust_dtl_return_ref_no), "ref_no", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_return_no_of_carton), "ctn_no", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_return_voucher_no), "voucher_no", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_return_txn_no), "tra_no", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_return_status), "ln_status_name", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_return_date), "tra_date", 150);
			lv.setDataSource(dtGrtnHist);
			lv.create();
			lv.refresh();

			lv.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle rptData = new Bundle();
					rptData.putString("Cust_Code", strCustCode);
					rptData.putString("Cust_Name", strCustName);
					rptData.putString("Txn_No", dtGrtnHist.getRow(position).get("txn_no"));
					rptData.putBoolean("ClassicView", false);
					Intent i = new Intent(getActivity(), cls_cust_dtl_mth_grtn_hist_dtl.class);
					i.putExtras(rptData);
					startActivity(i);
				}
			});
		} catch (Exception ex) {
			cls_dialog.Err(getActivity(), "CustomerMthGoodRetFragment.onActivityCreated:" + ex.getMessage());
		}
	}

	/**
	 * Fills dtGrtnHist as cls_cust_dtl_mth_grtn_hist does: amount as currency ("0.00" when empty),
	 * date shortened, other fields "" when empty.
	 */
	private void GetMthGrtnHist() throws Exception {
		String[] aryColumns = {"txn_no", "ttl_ret_amt", "reason_code", "ref_no", "ctn_no", "voucher_no", "tra_no", "ln_status_name", "tra_date"};
		dtGrtnHist.addAllColumns(aryColumns);

		Cursor csr = custDB.RetrieveCustMthGrtnHist(strCustCode);
		for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
			cls_datatable.cls_datarow dr = dtGrtnHist.newRow();
			for (String strColumn : aryColumns) {
				String strValue = csr.getString(csr.getColumnIndex(strColumn));
				if (strValue == null) {
					strValue = "";
				}
				if ("ttl_ret_amt".equals(strColumn)) {
					strValue = "".equals(strValue) ? "0.00" : cls_format.formatCurrency(csr.getDouble(csr.getColumnIndex(strColumn)));
				} else if ("tra_date".equals(strColumn) && !"".equals(strValue)) {
					strValue = cls_format.formatShortDateFrStr(strValue.substring(0, 10));
				}
				dr.set(strColumn, strValue);
			}
			dtGrtnHist.add(dr);
		}
		csr.close();
	}
}
