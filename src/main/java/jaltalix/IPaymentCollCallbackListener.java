package jaltalix;

import java.util.ArrayList;
import java.util.List;

import torsarel.ObjectClass;

public interface IPaymentCollCallbackListener {
	
	enum HeaderType
	{
		TOTAL_COLL,//Total collection amt
		TOTAL_UNAPPLY,//total unapply amount
		TOTOL_UNPAID,
		RECEIPT_NO,
		TXN_NO,
		REMARKS
	}
	
	/**
	 * Callback for notifying payment screen to open open item page
	 */
	void onNotifyOpenInvoiceHistPage(String strDocNo);
	
	/**
	 * Callback for notifying payment screen to open text remark editor page
	 */
	void onNotifyRemarkBtnClick();
	void onNotifyCustomerBtnClick();
	/**
	 * Reads and writes one collection header field by key; the header keeps a single string per
	 * HeaderType.
	 */
	void onSetCollHeaderVariable(HeaderType redHeaderType, String strVal);
	String onGetCollHeaderVariable(HeaderType redHeaderType);
	void onNotifySaveBtnClick();
	ArrayList<InvoiceItem> onGetInvoiceList();
	ArrayList<PaymentItem> onGetPaymentItemList();
	List<ObjectClass> onGetBankList();
	
}
