package torsalio;

import datastructure.ContactItem;

/**
 * What the preplan and customer-plan fragments ask of their host activity: the customer being
 * visited, and the visit, leave, add-on and detail actions started from a plan date.
 */
public interface IPreplanCallbackListener {

	ContactItem onGetCurrentCustomerForPreplan();

	void onNotifyStartVisit(String custCode, String custName, String strDate);

	void onNotifyPreplanBtnClick(String strDate);

	void onNotifyShowCustomerInfo(String custCode, String custName);

	void onNotifyAddTimeOff(String mode, String status, String strDate);

	void onNotifyCustomerAddOn(String strCustCode, String routeDate, String txnStatus);
}
