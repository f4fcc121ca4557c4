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
 * The customer's open items (the "open item" page of the customer panel): the grid and the
 * outstanding total of cls_cust_dtl_open_item. A row opens cls_cust_dtl_open_item_dtl outside the
 * classic view. Argument: cust_code.
 */
public class CustomerOpenItemFragment extends EPFragmentBase {

	private String strCustCode = "", strCustName = "";
	private cls_mst_cust custDB;
	private cls_datatable dtOpenItem = new cls_datatable();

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
		return inflater.inflate(R.layout.frm_mst_cust_dtl_open_item, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			((EditText) getView().findViewById(R.id.txt_Cust_Code)).setText(strCustCode);
			((EditText) getView().findViewById(R.id.txt_Cust_Name)).setText(strCustName);

			cls_datagrid lv = (cls_datagrid) getView().findViewById(R.id.lst_cust_open_item);
			double dblTtlAmt = GetOpenItem();
			((EditText) getView().findViewById(R.id.txt_Cust_Open_Ttl_OS_Amt)).setText(cls_format.formatCurrency(dblTtlAmt));

			lv.addColumnStyle(getString(R.string.cust_dtl_doc_no), "doc_no", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_doc_date), "doc_date", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_due_date), "due_date", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_doc_type), "doc_type", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_doc_bal), "doc_bal", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_shipto_date), "shipto_date", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_prd_disc), "prp_disc", 150);
			lv.setDataSource(dtOpenItem);
			lv.create();
			lv.refresh();

			lv.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					cls_datatable.cls_datarow dr = dtOpenItem.getRow(position);
					Bundle rptData = new Bundle();
					rptData.putString("Cust_Code", strCustCode);
					rptData.putString("Cust_Name", strCustName);
					rptData.putString("Doc_No", dr.get("doc_no").trim());
					rptData.putString("Open_Amt", dr.get("doc_bal"));
					rptData.putString("Remarks", dr.get("remarks"));
					rptData.putBoolean("ClassicView", false);
					Intent i = new Intent(getActivity(), cls_cust_dtl_open_item_dtl.class);
					i.putExtras(rptData);
					startActivity(i);
				}
			});
		} catch (Exception ex) {
			cls_dialog.Err(getActivity(), "CustomerOpenItemFragment.onActivityCreated:" + ex.getMessage());
		}
	}

	/**
	 * Fills dtOpenItem as cls_cust_dtl_open_item does (dates shortened, balance as currency) and
	 * returns the total of the balances.
	 */
	private double GetOpenItem() throws Exception {
		double dblTtlAmt = 0;
		dtOpenItem.addAllColumns(new String[]{"doc_no", "doc_date", "due_date", "doc_type", "doc_bal", "shipto_date", "prp_disc", "remarks"});

		Cursor csr = custDB.RetrieveCustOpenItem(strCustCode);
		for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
			cls_datatable.cls_datarow dr = dtOpenItem.newRow();
			dr.set("doc_no", textOf(csr, "doc_no"));
			dr.set("doc_date", dateOf(csr, "doc_date"));
			dr.set("due_date", dateOf(csr, "due_date"));
			dr.set("doc_type", textOf(csr, "doc_type"));
			String strBal = textOf(csr, "doc_bal");
			if ("".equals(strBal)) {
				dr.set("doc_bal", "");
			} else {
				dr.set("doc_bal", cls_format.formatCurrency(csr.getDouble(csr.getColumnIndex("doc_bal"))));
				dblTtlAmt += Double.parseDouble(strBal);
			}
			dr.set("shipto_date", dateOf(csr, "shipto_date"));
			dr.set("prp_disc", textOf(csr, "prp_disc"));
			dr.set("remarks", textOf(csr, "remarks"));
			dtOpenItem.add(dr);
		}
		csr.close();
		return dblTtlAmt;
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
