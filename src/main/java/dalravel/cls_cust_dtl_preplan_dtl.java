package dalravel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import app.EchoPlusApp;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;

import ep_next.com.R;

import revamp.EPActivityBase;

/**
 * The contacts of the customer planned on one day, opened from a route date of the plan history
 * (cls_cust_dtl_preplan, CustomerPreplanHistFragment). Extras: Cust_Code, Cust_Name, Route_Date,
 * ClassicView.
 */
public class cls_cust_dtl_preplan_dtl extends EPActivityBase {

	private cls_menu Menu_Custom;
	cls_menu.cls_menu_item mnuClose;

	cls_datagrid lv;
	String strCustCode = "", strCustName = "", strRouteDate = "";
	private cls_mst_cust custDB;
	private cls_datatable dtPreplanDtl = new cls_datatable();
	private boolean classicView = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		custDB = EchoPlusApp.getInstance().getCustomerDB();

		try {
			setContentView(R.layout.frm_mst_cust_dtl_preplan_dtl);

			mnuClose = (Menu_Custom = new cls_menu(this)).newMenuItem(R.drawable.btn_btm_cancel);
			mnuClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			Menu_Custom.addMenuItem(mnuClose);
			Menu_Custom.create();

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			Intent myLocalIntent = getIntent();
			Bundle myBundle = myLocalIntent.getExtras();
			if (myBundle != null) {
				strCustCode = myBundle.getString("Cust_Code", "");
				strCustName = myBundle.getString("Cust_Name", "");
				strRouteDate = myBundle.getString("Route_Date", "");
				classicView = myBundle.getBoolean("ClassicView");
			}

			((EditText) findViewById(R.id.txt_Cust_Code)).setText(strCustCode);
			((EditText) findViewById(R.id.txt_Cust_Name)).setText(strCustName);
			((EditText) findViewById(R.id.txt_cust_dtl_preplan_route_date)).setText(strRouteDate);

			if (!classicView) {
				Menu_Custom.setVisibility(View.GONE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			lv = (cls_datagrid) findViewById(R.id.lst_cust_dtl_preplan_dtl);
			GetPreplanDtl(strCustCode, strRouteDate);

			lv.addColumnStyle(getString(R.string.cust_dtl_contact_code), "cont_code", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_contact_name), "cont_name", 220);
			lv.addColumnStyle(getString(R.string.cust_dtl_contact_dtl_department), "dept_name", 180);
			lv.addColumnStyle(getString(R.string.cust_dtl_contact_dtl_spec_name), "speciality_name", 180);
			lv.setDataSource(dtPreplanDtl);
			lv.create();
			lv.refresh();
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_cust_dtl_preplan_dtl.onCreate:" + ex.getMessage());
		}
	}

	/**
	 * One grid row a contact planned for the customer on the route date (master route plan and
	 * add-ons); null text is shown as "".
	 */
	private void GetPreplanDtl(String strCustCode, String strRouteDate) {
		String[] aryColumns = {"cont_code", "cont_name", "dept_name", "speciality_name"};
		dtPreplanDtl.addAllColumns(aryColumns);

		Cursor csr = custDB.RetrievePrePlanContactAll(strCustCode, cls_variable.getContSortString(), strRouteDate);
		for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
			cls_datatable.cls_datarow dr = dtPreplanDtl.newRow();
			for (String strColumn : aryColumns) {
				String strValue = csr.getString(csr.getColumnIndex(strColumn));
				dr.set(strColumn, strValue == null ? "" : strValue);
			}
			dtPreplanDtl.add(dr);
		}
		csr.close();
	}
}
