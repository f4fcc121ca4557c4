package torsalio;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import datastructure.ContactItem;

import dramerio.cls_datatable;

import torsarel.ObjectClass;

/**
 * What the customer, steps and KPI fragments ask of their host activity: the route's customer and
 * contact lists, the selected customer's details and images, and the actions started from a
 * customer row.
 */
public interface ICustomerCallbackListener {

	cls_datatable onGetCustomerList(String routeCode, int visitFilter);

	cls_datatable onGetCustomerFilteredList(String routeCode, Map<String, String> condition, int visitFilter);

	cls_datatable onGetContactList(String callDate, int routeFilter);

	cls_datatable onGetContactFilteredList(String routeCode, Map<String, String> condition, int visitFilter);

	cls_datatable onGetSfeKpiData();

	cls_datatable onGetStepsData();

	CustomerInfoItem onGetCurrentCustomer();

	CustomerInfoItem onGetSelectedCustomer();

	CustomerGeneralInfoItem onGetCustomerGeneralInfoData(String strCustCode);

	Map<String, String> onGetCustomerLastVisitHistoryInfo(String strCustCode);

	List<ObjectClass> onGetCustomerDeliveryAddressList(String strCustCode);

	CustomerDeliveryAddrInfoItem onGetCustomerDeliveryAddress(String deliveryCode);

	List<ContactItem> onGetCustomerContactList(String strCustCode, String strCustName, String strSort);

	ArrayList<cls_cont_properties> onGetCustomerContactListWithSpeciality(String strCustCode);

	Bitmap onGetCustomerContactImage(String strCustCode, String strContCode);

	Bitmap onGetCustomerImage(String strCustCode);

	void onNotifyOpenDetailPage(String detailPageTitle);

	void onNotifyScoreCardPage(Boolean blnShow);

	void onNotifyMakeCallClick(String custCode);

	void onNotifyLocateClick(String custCode);

	void onNotifyMessageClick(String strCustCode);

	void onNotifyCustomerSelectItemClick(CustomerInfoItem custInfo);

	void onNotifyCustImageClick(CustomerInfoItem custInfo);

	void onNotifyViewContactDetailsClick(ContactItem item);

	void onNotifyContactImageDialogAddImageClick(ContactItem item);

	void onNotifyContactImageDialogVisitClick(ContactItem item);
}
