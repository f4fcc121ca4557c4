package elletix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.EchoPlusApp;

import obvitia.cls_format;

import pridetor.cls_dialog;

import ep_next.com.R;

import revamp.EPFragmentBase;

/**
 * "AR DASHBOARD" tab of the main menu: for the current month, the number of customers with an
 * invoice due, the invoice amount due and the amount collected (cls_txn_ar_collection's
 * getMonthCustomerCount, getMonthOutstanding and getMonthCollection). Read again each time the
 * tab is shown.
 */
public class ArDashBoard extends EPFragmentBase {

	String strCurrencyCode = EchoPlusApp.getInstance().getARDB().getCurrencyCode();
	TextView lbMonthCustomer, lbMonthOutstanding, lbMonthCollection;
	TextView tvMonthCustomer, tvMonthOutstanding, tvMonthCollection;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.frm_main_ar_dashboard, null);
		init(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadDashboard();
	}

	public void init(View v) {
		lbMonthCustomer = (TextView) v.findViewById(R.id.lbMonthCustomer);
		lbMonthOutstanding = (TextView) v.findViewById(R.id.lbMonthOutstanding);
		lbMonthCollection = (TextView) v.findViewById(R.id.lbMonthCollection);
		tvMonthCustomer = (TextView) v.findViewById(R.id.tvMonthCustomer);
		tvMonthOutstanding = (TextView) v.findViewById(R.id.tvMonthOutstanding);
		tvMonthCollection = (TextView) v.findViewById(R.id.tvMonthCollection);

		lbMonthCustomer.setText(getString(R.string.month) + " - " + getString(R.string.customer));
		lbMonthOutstanding.setText(getString(R.string.month) + " - " + getString(R.string.outstanding) + " (" + strCurrencyCode + ")");
		lbMonthCollection.setText(getString(R.string.month) + " - " + getString(R.string.totalcollection) + " (" + strCurrencyCode + ")");
	}

	public void loadDashboard() {
		try {
			tvMonthCustomer.setText(String.valueOf(EchoPlusApp.getInstance().getARDB().getMonthCustomerCount()));
			tvMonthOutstanding.setText(cls_format.formatCurrency(EchoPlusApp.getInstance().getARDB().getMonthOutstanding()));
			tvMonthCollection.setText(cls_format.formatCurrency(EchoPlusApp.getInstance().getARDB().getMonthCollection()));
		} catch (Exception ex) {
			cls_dialog.Err(getActivity(), "ArDashBoard.loadDashboard:" + ex.getMessage());
		}
	}
}
