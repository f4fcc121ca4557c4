package dravelix;

import android.content.Intent;
import android.os.Bundle;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import torvorix.SOTHCGActivity;

/**
 * Van sales order / billing (modules 2012 and 3013, "ORDER/BILLING"). The order screen is
 * SOTHCGActivity, which reads the same extras and already numbers a delivery man's orders as
 * BILLING when the "rtm" setting is on. For a one-time customer the delivery details are the
 * one-time ship-to and sold-to addresses of OneTimeCustomerAddrActivity, which are saved with the
 * order (TBL_TXN_ONETIME_CUST_ADDR).
 */
public class RtmSOActivity extends SOTHCGActivity {

	private OneTimeCustAddrObject objOneTimeShipTo, objOneTimeSoldTo;

	/** Same rule as SOTHCGActivity.oneTimeCustomerChecking: only with a "one_time_customer" setting. */
	private boolean isOneTimeCust() {
		return !"".equals(cls_variable.retrieveSetupSettingValue("one_time_customer"))
				&& RtmSODBHelper.isOneTimeCustomer(strCustCode);
	}

	@Override
	public void initDeliveryDialog() {
		if (!isOneTimeCust()) {
			super.initDeliveryDialog();
			return;
		}
		try {
			// A saved order brings back the addresses it was saved with.
			if (objOneTimeShipTo == null && objOneTimeSoldTo == null && strTxnNo != null && !"".equals(strTxnNo)) {
				OneTimeCustAddrObject[] arrAddr = RtmSODBHelper.loadTxnOneTimeCustomerInfo(strTxnNo);
				objOneTimeShipTo = arrAddr[0];
				objOneTimeSoldTo = arrAddr[1];
			}
			Bundle bdData = new Bundle();
			bdData.putString("Cust_Code", strCustCode);
			bdData.putString("Ship_To_Code", strShipToCode);
			bdData.putString("Partial_Dlvry", strPartialDlvy);
			bdData.putString("dlvy_date", strDlvryDate);
			bdData.putString("txn_status", strTxnStatus);
			bdData.putString("dist_ch", distChannel);
			bdData.putString("division", division);
			bdData.putString("sales_org", salesOrgCode);
			bdData.putSerializable("OneTime_ShipTo", objOneTimeShipTo);
			bdData.putSerializable("OneTime_SoldTo", objOneTimeSoldTo);

			Intent intentAddr = new Intent(this, OneTimeCustomerAddrActivity.class);
			intentAddr.putExtras(bdData);
			startActivityForResult(intentAddr, 1003);
		} catch (Exception ex) {
			cls_dialog.Err(this, "RtmSOActivity.initDeliveryDialog:" + ex.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		// The delivery fields are taken by SOTHCGActivity; the address objects are kept here.
		if (requestCode == 1003 && resultCode == RESULT_OK && returnedIntent != null
				&& returnedIntent.getExtras() != null && returnedIntent.hasExtra("OneTime_ShipTo")) {
			objOneTimeShipTo = (OneTimeCustAddrObject) returnedIntent.getSerializableExtra("OneTime_ShipTo");
			objOneTimeSoldTo = (OneTimeCustAddrObject) returnedIntent.getSerializableExtra("OneTime_SoldTo");
		}
		super.onActivityResult(requestCode, resultCode, returnedIntent);
	}

	/** A one-time customer's order needs its addresses before it is saved. */
	@Override
	public boolean oneTimeCustomerChecking() {
		if (!isOneTimeCust()) {
			return super.oneTimeCustomerChecking();
		}
		if (objOneTimeShipTo == null || objOneTimeSoldTo == null) {
			initDeliveryDialog();
			return false;
		}
		return true;
	}

	@Override
	public boolean saveSOTxn(String strKiv) {
		return saveSOTxn(strKiv, objOneTimeShipTo, objOneTimeSoldTo);
	}
}
