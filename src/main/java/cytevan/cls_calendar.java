package cytevan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import app.EchoPlusApp;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import ralnoria.cls_mst_cust;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import revamp.EPActivityBase;

import datastructure.ContactItem;

import torsalio.CustPlanFragment;
import torsalio.IPreplanCallbackListener;
import torsalio.PreplanFragment;

import mivara.cls_mst_custplan_addon;

import brirenix.cls_leave_add;

/**
 * The calendar / weekly plan (module 1008): the preplan calendar (PreplanFragment) on a screen of
 * its own, with the customer plan of a day (CustPlanFragment) over it. During a visit cls_modules
 * passes the visit (cust_code, cust_name, cont_code, cont_name, VISIT_ID). A visit started from a
 * planned customer ends this screen with RESULT_OK and the customer, the chosen contact, VISIT_ID
 * and sales_area_code, which the main menu takes up as its visit.
 */
public class cls_calendar extends EPActivityBase implements IPreplanCallbackListener {

	/**
	 * Planned contacts of each day of the month shown (yyyy-MM-dd to count), which CalendarAdapter
	 * recalculates and reads for its day cells.
	 */
	public static HashMap<String, String> hmDateNCount = new HashMap<String, String>();

	private String strCustCode = "", strCustName = "", strContCode = "", strContName = "", strVisitId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.frm_calendar);

			Bundle myBundle = getIntent().getExtras();
			if (myBundle != null) {
				strCustCode = myBundle.getString("cust_code", "");
				strCustName = myBundle.getString("cust_name", "");
				strContCode = myBundle.getString("cont_code", "");
				strContName = myBundle.getString("cont_name", "");
				strVisitId = myBundle.getString("VISIT_ID", "");
			}

			// A recreated activity gets its fragments back from the fragment manager.
			if (savedInstanceState == null) {
				getFragmentManager().beginTransaction()
						.add(R.id.calendar_main_content, new PreplanFragment(), "PREPLAN").commit();
			}
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_calendar.onCreate:" + ex.getMessage());
		}
	}

	/**
	 * Hides the paste button of the calendar after a multiple-dates copy (TVFragment).
	 */
	public void hideBtnPaste() {
		PreplanFragment frag = (PreplanFragment) getFragmentManager().findFragmentByTag("PREPLAN");
		if (frag != null) {
			frag.hideBtnPasteTo();
		}
	}

	@Override
	public ContactItem onGetCurrentCustomerForPreplan() {
		// Only a screen opened during a visit has a current customer.
		if ("".equals(strCustCode)) {
			return null;
		}
		return new ContactItem(strContCode, strContName, strCustCode, strCustName, "");
	}

	/**
	 * The contact to visit is one of those planned for the customer on strDate (all of the
	 * customer's when none is planned): the only one at once, otherwise the one picked from a
	 * list.
	 */
	@Override
	public void onNotifyStartVisit(final String custCode, final String custName, String strDate) {
		try {
			cls_mst_cust custDB = EchoPlusApp.getInstance().getCustomerDB();
			final ArrayList<String> aryContCode = new ArrayList<String>();
			final ArrayList<String> aryContName = new ArrayList<String>();

			Cursor csr = custDB.RetrievePrePlanContactAll(custCode, cls_variable.getContSortString(), strDate);
			if (csr.getCount() == 0) {
				csr.close();
				csr = custDB.RetrieveContactAll(custCode, cls_variable.getContSortString());
			}
			for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
				aryContCode.add(csr.getString(csr.getColumnIndex("cont_code")));
				aryContName.add(csr.getString(csr.getColumnIndex("cont_name")));
			}
			csr.close();

			if (aryContCode.size() <= 1) {
				returnVisit(custCode, custName, aryContCode.isEmpty() ? "" : aryContCode.get(0),
						aryContName.isEmpty() ? "" : aryContName.get(0));
				return;
			}

			new AlertDialog.Builder(this)
					.setTitle(custName)
					.setItems(aryContName.toArray(new CharSequence[aryContName.size()]), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							returnVisit(custCode, custName, aryContCode.get(which), aryContName.get(which));
						}
					})
					.create().show();
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_calendar.onNotifyStartVisit:" + ex.getMessage());
		}
	}

	private void returnVisit(String custCode, String custName, String contCode, String contName) {
		Intent data = new Intent();
		data.putExtra("cust_code", custCode);
		data.putExtra("cust_name", custName);
		data.putExtra("cont_code", contCode == null ? "" : contCode);
		data.putExtra("cont_name", contName == null ? "" : contName);
		data.putExtra("VISIT_ID", strVisitId);
		data.putExtra("sales_area_code", cls_variable.getSalesAreaCode());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onNotifyPreplanBtnClick(String strDate) {
		CustPlanFragment custPlanFrag = new CustPlanFragment();
		Bundle bundle = new Bundle();
		bundle.putString("selected_date", strDate);
		custPlanFrag.setArguments(bundle);
		getFragmentManager().beginTransaction()
				.replace(R.id.calendar_main_content, custPlanFrag, "CustPlan")
				.addToBackStack(null)
				.commit();
	}

	@Override
	public void onNotifyShowCustomerInfo(String custCode, String custName) {
		Intent i = new Intent(this, CustomerInfoActivity.class);
		i.putExtra("cust_code", custCode);
		i.putExtra("cust_name", custName);
		startActivity(i);
	}

	@Override
	public void onNotifyAddTimeOff(String mode, String status, String strDate) {
		Intent j = new Intent(this, cls_leave_add.class);
		j.putExtra("Mode", mode);
		j.putExtra("txn_status", status);
		j.putExtra("date", strDate);
		startActivityForResult(j, 1);
	}

	@Override
	public void onNotifyCustomerAddOn(String strCustCode, String routeDate, String txnStatus) {
		Intent i = new Intent(this, cls_mst_custplan_addon.class);
		i.putExtra("cust_code", strCustCode);
		i.putExtra("route_date", routeDate);
		i.putExtra("txn_status", txnStatus);
		startActivityForResult(i, 1);
	}
}
