package ralnoria;

import android.content.Context;
import android.database.Cursor;

import app.EchoPlusApp;

/**
 * Transaction history of the older history screen (solmevo.cls_txn_history_old, opened from the
 * IFC, field activity and MSS screens). Types 0 to 8 are those of cls_txn_hist (IFC, sales order,
 * field activity, MSS, goods return, visit, payment collection, debit note, out of stock);
 * cancelling and the return linkage are cls_txn_hist's. The history comes back as a cursor whose
 * columns the screen reads by position: txn_no, txn_status, cust_code, cust_name, txn_date_out,
 * cont_code, dn_no, _id.
 */
public class cls_txn_hist_old extends cls_txn_hist {

	public cls_txn_hist_old(Context context) {
	}

	/**
	 * One type's transactions, for a customer code or name containing strCustCode ("" for all),
	 * ordered by strSortColumn (one of the screen's sort columns) descending.
	 */
	public Cursor getTransactionHistory2(Integer intTxnCode, String strCustCode, String strSortColumn) {
		String strColumns = "A.TXN_NO AS txn_no, A.TXN_STATUS AS txn_status, A.CUST_CODE AS cust_code, B.CUST_NAME AS cust_name, "
				+ "A.TXN_DATE_OUT AS txn_date_out, A.CONT_CODE AS cont_code, '' AS dn_no, A._id AS _id";
		String strTable;
		switch (intTxnCode) {
			case TXN_HIST_IFC: strTable = "TBL_TXN_DRC_HDR"; break;
			case TXN_HIST_SO: strTable = "TBL_TXN_ORD_HDR"; break;
			case TXN_HIST_FACT: strTable = "TBL_TXN_SFMS_HDR"; break;
			case TXN_HIST_MSS: strTable = "TBL_TXN_MSS_HDR_ADV"; break;
			case TXN_HIST_GOOD_RET: strTable = "TBL_TXN_TRADE_RET_HDR"; break;
			case TXN_HIST_VISIT:
				strTable = "TBL_TXN_DAILY_TIME_SUMM";
				strColumns = "A.VISIT_ID AS txn_no, A.TXN_STATUS AS txn_status, A.CUST_CODE AS cust_code, B.CUST_NAME AS cust_name, "
						+ "A.CALL_DATE AS txn_date_out, A.CONT_CODE AS cont_code, '' AS dn_no, A._id AS _id";
				break;
			case TXN_HIST_PAYMENT_COLL: strTable = "TBL_TXN_COLL_HDR"; break;
			case TXN_HIST_DEBIT_NOTE:
				strTable = "TBL_TXN_DN";
				strColumns = "A.TXN_NO AS txn_no, A.TXN_STATUS AS txn_status, A.CUST_CODE AS cust_code, B.CUST_NAME AS cust_name, "
						+ "A.DN_DATE AS txn_date_out, A.CONT_CODE AS cont_code, A.DN_NO AS dn_no, A._id AS _id";
				break;
			case TXN_HIST_OOS: strTable = "TBL_TXN_OOS_HDR"; break;
			default: strTable = "TBL_TXN_DRC_HDR"; break;
		}
		String strCommand = "SELECT DISTINCT " + strColumns + " FROM " + strTable + " AS A"
				+ " LEFT OUTER JOIN TBL_MST_CUSTOMER B ON A.CUST_CODE = B.CUST_CODE";
		String[] args = null;
		if (intTxnCode == TXN_HIST_VISIT) {
			strCommand += " WHERE A.VISIT_ID <> ''";
		}
		if (strCustCode != null && strCustCode.length() > 0) {
			strCommand += (intTxnCode == TXN_HIST_VISIT ? " AND" : " WHERE") + " (A.CUST_CODE LIKE ? OR B.CUST_NAME LIKE ?)";
			args = new String[]{"%" + strCustCode + "%", "%" + strCustCode + "%"};
		}
		strCommand += " ORDER BY " + strSortColumn + " DESC";
		return EchoPlusApp.getDBInstance().query(strCommand, args);
	}
}
