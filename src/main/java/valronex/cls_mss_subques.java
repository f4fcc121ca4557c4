package valronex;

import android.content.Context;

import dramerio.cls_datatable;

/**
 * Sub-question builder of the single-screen survey (cls_mss_ques). The views are built by
 * MSSSubQuesCreation; these forms take only the stored answer, with no lookup SQL and no default
 * answer.
 */
public class cls_mss_subques extends MSSSubQuesCreation {

	public cls_mss_subques(Context context) {
		super(context);
	}

	public question createTxt(cls_datatable.cls_datarow dr, String strTxnValue) {
		return createTxt(dr, strTxnValue, "", false);
	}

	public question createSpinner(cls_datatable.cls_datarow dr, String strTxnValue, int id) {
		return createSpinner(dr, strTxnValue, id, "", "", false);
	}

	public question createDatePicker(cls_datatable.cls_datarow dr, String strTxnValue) {
		return createDatePicker(dr, strTxnValue, "", false);
	}

	public question createRadio(cls_datatable.cls_datarow dr, String strTxnValue) {
		return createRadio(dr, strTxnValue, "", false);
	}

	public question createGridWithText(cls_datatable.cls_datarow dr, String[] strTxnValues) {
		return createGridWithText(dr, strTxnValues, "", false);
	}

	public question createGridWithCheckBox(cls_datatable.cls_datarow dr, String[] strTxnValues) {
		return createGridWithCheckBox(dr, strTxnValues, "", false);
	}
}
