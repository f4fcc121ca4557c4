/*
 * Declares callbacks through which a caller reads and sets header fields keyed by GrtnHeaderType,
 * gets a summary table and the added item list, and reports item edits, button clicks and item
 * removals back to whatever class implements it.
 */
package norvoza;

import android.widget.Button;
import android.widget.EditText;

import dramerio.cls_datatable;

import java.util.ArrayList;
import java.util.List;

import torsarel.UOMFilter;

public interface IGoodRetCallbackListener {
	/**
	 * Keys passed to onGetGrtnHeaderInfo and onSetGrtnHeaderVariable to pick which header field is
	 * read or written.
	 */
	enum GrtnHeaderType {
		TXN_NO,VOUCHER,RET_AMOUNT,REMARKS,COLLECT_BY,REASON,STORAGE,CARTON,REF_NO,SAPBILLING,CUSTCODE
	};

	cls_datatable onGetGrtnSummaryDatatable();

	String onGetGrtnHeaderInfo(GrtnHeaderType grtnHeaderType);

	void onSetGrtnHeaderVariable(GrtnHeaderType grtnHeaderType, String strData);

	ArrayList<GoodReturnItem> onGetAddedGrtnItemList();

	/**
	 * The implementer receives the item together with the Button and EditText widgets, so it can
	 * set up those controls directly; isSaved is passed through as given.
	 */
	void onInitListPriceDialog(GoodReturnItem objGrtnItem, Button btnMaxPrice, EditText etListPrice, boolean isSaved);

	void onNotifyCustomerBtnClick();

	void onNotifyUpdateGrtnReasonCodeChangedData(GoodReturnItem objGrtnItem, String strReasonCode);

	List<UOMFilter> onGetRetUOMList(String strUOMGroupCode);

	void onNotifyUpdateGrtnData(GoodReturnItem objGrtnItem);

	void onNotifyUpdateGrtnBatchNoChangedData(GoodReturnItem objGrtnItem, String strBatchNo);

	void onNotifySaveBtnClick();

	void onRemoveAllGrtnItem();

	void onRemoveGrtnItemFromList(GoodReturnItem objGrtnItem);
}
