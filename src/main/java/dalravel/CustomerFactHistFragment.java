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
 * The fact (SFMS) transactions taken for the customer (the "FACT history" page of the customer
 * panel), as cls_cust_dtl_mth_fact_hist shows them. A transaction opens
 * cls_cust_dtl_mth_fact_hist_dtl outside the classic view. Argument: cust_code.
 */
public class CustomerFactHistFragment extends EPFragmentBase {

	private String strCustCode = "", strCustName = "";
	private cls_mst_cust custDB;
	private cls_datatable dtFactHist = new cls_datatable();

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
			GetSFMSHdr();

			lv.addColumnStyle(getString(R.string.cust_dtl_facthis_txn_no), "txn_no", 250);
			lv.addColumnStyle(getString(R.string.cust_dtl_facthis_date), "txn_date", 180);
			lv.addColumnStyle(getString(R.string.cust_dtl_facthis_contact_name), "cont_name", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_facthis_remarks), "remarks", 250);
			lv.setDataSource(dtFactHist);
			lv.create();
			lv.refresh();

			lv.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					cls_datatable.cls_datarow dr = dtFactHist.getRow(position);
					Bundle rptData = new Bundle();
					rptData.putString("Cust_Code", strCustCode);
					rptData.putString("Cust_Name", strCustName);
					rptData.putString("Txn_No", dr.get("txn_no"));
					rptData.putString("Txn_Date", dr.get("txn_date"));
					rptData.putString("Remarks", dr.get("remarks"));
					rptData.putBoolean("ClassicView", false);
					Intent i = new Intent(getActivity(), cls_cust_dtl_mth_fact_hist_dtl.class);
					i.putExtras(rptData);
					startActivity(i);
				}
			});
		} catch (Exception ex) {
			cls_dialog.Err(getActivity(), "CustomerFactHistFragment.onActivityCreated:" + ex.getMessage());
		}
	}

	/**
	 * Fills dtFactHist as cls_cust_dtl_mth_fact_hist does: the date shortened, empty fields "".
	 */
	private void GetSFMSHdr() throws Exception {
		String[] aryColumns = {"txn_no", "txn_date", "cont_name", "remarks"};
		dtFactHist.addAllColumns(aryColumns);

		Cursor csr = custDB.RetrieveCustMthFactHist(strCustCode);
		for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
			cls_datatable.cls_datarow dr = dtFactHist.newRow();
			for (String strColumn : aryColumns) {
				String strValue = csr.getString(csr.getColumnIndex(strColumn));
				if (strValue == null) {
					strValue = "";
				} else if ("txn_date".equals(strColumn) && !"".equals(strValue)) {
					strValue = cls_format.formatShortDateFrStr(strValue.substring(0, 10));
				}
				dr.set(strColumn, strValue);
			}
			dtFactHist.add(dr);
		}
		csr.close();
	}
}
