package dalravel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import pridetor.cls_dialog;
import pridetor.menu.cls_menu;

import ep_next.com.R;

import revamp.EPActivityBase;

/**
 * The products the customer bought in one cycle, opened from a row of the monthly sales history
 * (cls_cust_dtl_mth_sls_hist). The grid and its compare spinner are CustomerMthSalesHistDetailFragment's,
 * which this screen hosts below the customer and cycle. Extras: Cust_Code, Cust_Name, Cycle_Code,
 * ClassicView.
 */
public class cls_cust_dtl_mth_sls_hist_dtl extends EPActivityBase {

	private cls_menu Menu_Custom;
	cls_menu.cls_menu_item mnuClose;

	String strCustCode = "", strCustName = "", strCycleCode = "";
	private boolean classicView = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.frm_mst_cust_dtl_mth_sls_hist_dtl_main);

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
				strCycleCode = myBundle.getString("Cycle_Code", "");
				classicView = myBundle.getBoolean("ClassicView");
			}

			((EditText) findViewById(R.id.txt_Cust_Code)).setText(strCustCode);
			((EditText) findViewById(R.id.txt_Cust_Name)).setText(strCustName);
			((EditText) findViewById(R.id.txt_cust_dtl_mth_sls_hist_cycle)).setText(strCycleCode);

			if (!classicView) {
				Menu_Custom.setVisibility(View.GONE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			// A recreated activity gets its fragment back from the fragment manager.
			if (savedInstanceState == null) {
				CustomerMthSalesHistDetailFragment detailFrag = new CustomerMthSalesHistDetailFragment();
				Bundle data = new Bundle();
				data.putString("cust_code", strCustCode);
				data.putString(CustomerMthSalesHistDetailFragment.CYCLE_ID, strCycleCode);
				detailFrag.setArguments(data);
				getFragmentManager().beginTransaction()
						.add(R.id.frm_cust_dtl_mth_sls_hist_dtl, detailFrag, "MTH_SALES_HIST_DTL").commit();
			}
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_cust_dtl_mth_sls_hist_dtl.onCreate:" + ex.getMessage());
		}
	}
}
