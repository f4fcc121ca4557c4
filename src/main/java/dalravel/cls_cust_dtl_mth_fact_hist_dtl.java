package dalravel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import app.EchoPlusApp;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;

import dramerio.cls_datatable;

import ralnoria.cls_txn_sfms;

import ep_next.com.R;

import revamp.EPActivityBase;

/**
 * The lines of one fact (SFMS) transaction of the customer, opened from a row of the fact history
 * (cls_cust_dtl_mth_fact_hist, CustomerFactHistFragment): category, sub-category, quantity and
 * feedback of TBL_TXN_SFMS_DTL. Extras: Cust_Code, Cust_Name, Txn_No, Txn_Date, Remarks,
 * ClassicView.
 */
public class cls_cust_dtl_mth_fact_hist_dtl extends EPActivityBase {

	final int PICK1 = 1;

	private cls_menu Menu_Custom;
	cls_menu.cls_menu_item mnuClose;

	cls_datagrid lv;
	String strCustCode = "", strCustName = "", strTxnNo = "", strTxnDate = "", strRemarks = "";
	private cls_datatable dtFactHistDtl = new cls_datatable();
	private boolean classicView = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.frm_mst_cust_dtl_mth_fact_hist_dtl);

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
				strTxnNo = myBundle.getString("Txn_No", "");
				strTxnDate = myBundle.getString("Txn_Date", "");
				strRemarks = myBundle.getString("Remarks", "");
				classicView = myBundle.getBoolean("ClassicView");
			}

			((EditText) findViewById(R.id.txt_Cust_Code)).setText(strCustCode);
			((EditText) findViewById(R.id.txt_Cust_Name)).setText(strCustName);
			((EditText) findViewById(R.id.txt_cust_dtl_fact_hist_txn_no)).setText(strTxnNo);
			((EditText) findViewById(R.id.txt_cust_dtl_fact_hist_txn_date)).setText(strTxnDate);
			((EditText) findViewById(R.id.txt_cust_dtl_fact_hist_remarks)).setText(strRemarks);

			// As in the other detail screens, the bottom menu and portrait lock belong to the
			// classic view only.
			if (!classicView) {
				Menu_Custom.setVisibility(View.GONE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			lv = (cls_datagrid) findViewById(R.id.lst_cust_dtl_fact_hist_dtl);
			GetFactHistDtl(strTxnNo);

			lv.addColumnStyle(getString(R.string.cust_dtl_facthis_dtl_category), "cat_name", 200);
			lv.addColumnStyle(getString(R.string.cust_dtl_facthis_dtl_sub_category), "sub_cat_name", 200);
			lv.addColumnStyle(getString(R.string.cust_dtl_facthis_dtl_qty), "qty", 100);
			lv.addColumnStyle(getString(R.string.cust_dtl_facthis_dtl_feedback), "feedback", 250);
			lv.setDataSource(dtFactHistDtl);
			lv.create();
			lv.refresh();
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_cust_dtl_mth_fact_hist_dtl.onCreate:" + ex.getMessage());
		}
	}

	/**
	 * One grid row a fact line of the transaction; a missing text is shown as "", a missing
	 * quantity as "0".
	 */
	private void GetFactHistDtl(String strTxnNo) {
		dtFactHistDtl.addColumn("cat_name");
		dtFactHistDtl.addColumn("sub_cat_name");
		dtFactHistDtl.addColumn("qty");
		dtFactHistDtl.addColumn("feedback");

		Cursor csr = new cls_txn_sfms().GetInsertedDetail(this, strTxnNo, EchoPlusApp.getDBInstance());
		if (csr == null) {
			return;
		}
		for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
			cls_datatable.cls_datarow dr = dtFactHistDtl.newRow();
			dr.set("cat_name", textOf(csr, "cat_name", ""));
			dr.set("sub_cat_name", textOf(csr, "sub_cat_name", ""));
			dr.set("qty", textOf(csr, "qty", "0"));
			dr.set("feedback", textOf(csr, "feedback", ""));
			dtFactHistDtl.add(dr);
		}
		csr.close();
	}

	private static String textOf(Cursor csr, String strColumn, String strDefault) {
		int intColumn = csr.getColumnIndex(strColumn);
		String strValue = intColumn < 0 ? null : csr.getString(intColumn);
		return (strValue == null || strValue.compareTo("") == 0) ? strDefault : strValue;
	}
}
