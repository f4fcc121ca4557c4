package dalravel;

import android.app.Fragment;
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

import torsalio.ICustomerCallbackListener;

/**
 * The customer's sales of each cycle against the year before (the "monthly sales history" page of
 * the customer panel), as cls_cust_dtl_mth_sls_hist shows them. A cycle opens its products,
 * CustomerMthSalesHistDetailFragment, in the same panel. Argument: cust_code.
 */
public class CustomerMthSalesHistFragment extends EPFragmentBase {

	private String strCustCode = "", strCustName = "";
	private cls_mst_cust custDB;
	private cls_datatable dtMthSlsHist = new cls_datatable();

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
		return inflater.inflate(R.layout.frm_mst_cust_dtl_mth_sls_hist, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			((EditText) getView().findViewById(R.id.txt_Cust_Code)).setText(strCustCode);
			((EditText) getView().findViewById(R.id.txt_Cust_Name)).setText(strCustName);

			cls_datagrid lv = (cls_datagrid) getView().findViewById(R.id.lst_cust_dtl_mth_sls_hist);
			GetMthSlsHist();

			lv.addColumnStyle("Cycle ID", "cycle_id", 100);
			lv.addColumnStyle("Amount", "cycle_amt", 200);
			lv.addColumnStyle("Pre Year Amt", "cycle_passamt", 200);
			lv.addColumnStyle("Measure", "cycle_measure", 200);
			lv.addColumnStyle("Pre Year Measure", "cycle_psmeasure", 200);
			lv.setDataSource(dtMthSlsHist);
			lv.create();
			lv.refresh();

			lv.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String strCycleCode = dtMthSlsHist.getRow(position).get("cycle_id");
					CustomerMthSalesHistDetailFragment detailFrag = new CustomerMthSalesHistDetailFragment();
					Bundle data = new Bundle();
					data.putString("cust_code", strCustCode);
					data.putString(CustomerMthSalesHistDetailFragment.CYCLE_ID, strCycleCode);
					detailFrag.setArguments(data);
					openDetail(CustomerMthSalesHistFragment.this, detailFrag,
							getString(R.string.main_cust_dtl_mth_sales_hist) + " - " + strCycleCode);
				}
			});
		} catch (Exception ex) {
			cls_dialog.Err(getActivity(), "CustomerMthSalesHistFragment.onActivityCreated:" + ex.getMessage());
		}
	}

	/**
	 * Fills dtMthSlsHist as cls_cust_dtl_mth_sls_hist does: amounts as currency ("0.00" when
	 * empty), measures as they are ("" when empty).
	 */
	private void GetMthSlsHist() {
		dtMthSlsHist.addAllColumns(new String[]{"cycle_id", "cycle_amt", "cycle_passamt", "cycle_measure", "cycle_psmeasure"});

		Cursor csr = custDB.RetrieveCustMthSlsHist(strCustCode);
		for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
			cls_datatable.cls_datarow dr = dtMthSlsHist.newRow();
			dr.set("cycle_id", csr.getString(csr.getColumnIndex("cycle_id")));
			dr.set("cycle_amt", amountOf(csr, "cycle_amt"));
			dr.set("cycle_passamt", amountOf(csr, "cycle_passamt"));
			dr.set("cycle_measure", textOf(csr, "cycle_measure"));
			dr.set("cycle_psmeasure", textOf(csr, "cycle_psmeasure"));
			dtMthSlsHist.add(dr);
		}
		csr.close();
	}

	private static String textOf(Cursor csr, String strColumn) {
		String strValue = csr.getString(csr.getColumnIndex(strColumn));
		return strValue == null ? "" : strValue;
	}

	private static String amountOf(Cursor csr, String strColumn) {
		return "".equals(textOf(csr, strColumn)) ? "0.00" : cls_format.formatCurrency(csr.getDouble(csr.getColumnIndex(strColumn)));
	}

	/**
	 * Puts a detail page in place of the list, in the list's own container, on the back stack,
	 * and tells the customer panel (when it is the host) to show the page title and its back
	 * button.
	 */
	static void openDetail(Fragment listFrag, Fragment detailFrag, String strTitle) {
		int intContainer = ((View) listFrag.getView().getParent()).getId();
		listFrag.getFragmentManager().beginTransaction()
				.replace(intContainer, detailFrag)
				.addToBackStack(null)
				.commit();
		if (listFrag.getActivity() instanceof ICustomerCallbackListener) {
			((ICustomerCallbackListener) listFrag.getActivity()).onNotifyOpenDetailPage(strTitle);
		}
	}
}
