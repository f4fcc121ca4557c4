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

import ep_next.com.R;

import revamp.EPFragmentBase;

/**
 * The days the customer is planned (the "plan history" page of the customer panel), as
 * cls_cust_dtl_preplan shows them. A day opens its planned contacts, cls_cust_dtl_preplan_dtl,
 * outside the classic view. Argument: cust_code.
 */
public class CustomerPreplanHistFragment extends EPFragmentBase {

	private String strCustCode = "", strCustName = "";
	private cls_mst_cust custDB;
	private cls_datatable dtPreplan = new cls_datatable();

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
		return inflater.inflate(R.layout.frm_mst_cust_dtl_preplan, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			((EditText) getView().findViewById(R.id.txt_Cust_Code)).setText(strCustCode);
			((EditText) getView().findViewById(R.id.txt_Cust_Name)).setText(strCustName);

			cls_datagrid lv = (cls_datagrid) getView().findViewById(R.id.lst_cust_dtl_preplan);
			dtPreplan.addColumn("route_date");
			Cursor csr = custDB.RetrieveCustPlanByCustomer(strCustCode);
			for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
				cls_datatable.cls_datarow dr = dtPreplan.newRow();
				String strRouteDate = csr.getString(csr.getColumnIndex("route_date"));
				dr.set("route_date", strRouteDate == null ? "" : strRouteDate);
				dtPreplan.add(dr);
			}
			csr.close();

			lv.addColumnStyle(getString(R.string.cust_dtl_preplan_route_date), "route_date", 320);
			lv.setDataSource(dtPreplan);
			lv.create();
			lv.refresh();

			lv.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle rptData = new Bundle();
					rptData.putString("Cust_Code", strCustCode);
					rptData.putString("Cust_Name", strCustName);
					rptData.putString("Route_Date", dtPreplan.getRow(position).get("route_date"));
					rptData.putBoolean("ClassicView", false);
					Intent i = new Intent(getActivity(), cls_cust_dtl_preplan_dtl.class);
					i.putExtras(rptData);
					startActivity(i);
				}
			});
		} catch (Exception ex) {
			cls_dialog.Err(getActivity(), "CustomerPreplanHistFragment.onActivityCreated:" + ex.getMessage());
		}
	}
}
