package torsalio;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import obvitia.cls_format;

import pridetor.cls_dialog;

import ep_next.com.R;

import java.util.ArrayList;

import revamp.EPFragmentBase;

/**
 * The customer's targets (shown for "mega" setups, from the customer panel, the sales order and
 * the call card): each contract line of the customer in TBL_MST_CONTRACT with its product, target
 * quantity, quantity achieved and quantity remaining. Arguments: cust_code, and Layout "Small"
 * (side panel) or "Large" (full screen, larger text).
 */
public class CustomerTarget extends EPFragmentBase {

	private final ArrayList<String[]> targetList = new ArrayList<String[]>();
	private float textSize = 14;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.customer_target_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle data = getArguments();
		String strCustCode = data == null ? "" : cls_Utils.CheckNull(data.getString("cust_code"));
		if (data != null && "Large".equals(data.getString("Layout"))) {
			textSize = 20;
		}
		TextView title = (TextView) getView().findViewById(R.id.cust_target_title);
		title.setText(getString(R.string.main_cust_target) + " - " + strCustCode);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + 2);

		loadTargets(getActivity(), strCustCode);
		getView().findViewById(R.id.cust_target_empty).setVisibility(targetList.isEmpty() ? View.VISIBLE : View.GONE);
		((ListView) getView().findViewById(R.id.cust_target_list)).setAdapter(new TargetAdapter());
	}

	private void loadTargets(Activity act, String strCustCode) {
		targetList.clear();
		try {
			Cursor csr = EchoPlusApp.getDBInstance().query("SELECT A.contract_no, A.contract_name, A.prd_code, "
					+ "IFNULL(B.prd_name, '') AS prd_name, A.tgt_qty_sales_uom, A.remain_qty "
					+ "FROM TBL_MST_CONTRACT A LEFT OUTER JOIN TBL_MST_PRD B ON TRIM(A.prd_code) = TRIM(B.prd_code) "
					+ "WHERE TRIM(A.ship_to_code) = ? ORDER BY A.contract_no, A.prd_code", new String[]{strCustCode.trim()});
			while (csr.moveToNext()) {
				double dblTarget = cls_format.formatDouble(cls_Utils.CheckNull(csr.getString(4)));
				double dblRemain = cls_format.formatDouble(cls_Utils.CheckNull(csr.getString(5)));
				targetList.add(new String[]{
						cls_Utils.CheckNull(csr.getString(0)) + " " + cls_Utils.CheckNull(csr.getString(1)),
						cls_Utils.CheckNull(csr.getString(2)).trim() + " " + csr.getString(3),
						getString(R.string.cust_target_qty, cls_format.formatTwoDecimal(dblTarget),
								cls_format.formatTwoDecimal(dblTarget - dblRemain), cls_format.formatTwoDecimal(dblRemain))});
			}
			csr.close();
		} catch (Exception ex) {
			cls_dialog.Err(act, "CustomerTarget.loadTargets:" + ex.getMessage());
		}
	}

	private class TargetAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return targetList.size();
		}

		@Override
		public Object getItem(int position) {
			return targetList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				row = LayoutInflater.from(getActivity()).inflate(R.layout.customer_target_item, parent, false);
			}
			String[] item = targetList.get(position);
			int[] ids = {R.id.cust_target_contract, R.id.cust_target_product, R.id.cust_target_qty};
			for (int i = 0; i < ids.length; i++) {
				TextView text = (TextView) row.findViewById(ids[i]);
				text.setText(item[i]);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			}
			return row;
		}
	}
}
