package torsalio;

import datastructure.ContactItem;

/**
 * Told by cls_modules when the user has picked a customer contact for a visit, and when the visit
 * (visit id, field visit "V" or phone-in "P", back date) has been started for it.
 */
public interface ISelectCustomerListener {

	void onNotifyContactSelected(ContactItem contactItem);

	void onNotifyVisitInfoUpdated(String visitId, String visitType, String backDate);
}
