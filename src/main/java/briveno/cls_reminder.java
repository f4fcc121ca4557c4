package briveno;

import android.database.Cursor;

import app.EchoPlusApp;

import ralnoria.cls_txn_reminder;

/**
 * Names shown for the customers and contacts of a reminder (cls_reminder_add, cls_reminder_memo,
 * the dashboard's reminder list of cls_menu_new). The reminder tables keep codes only; the names
 * come from the customer masters TBL_MST_CUSTOMER and TBL_MST_CONT_ACCT. A code without a master
 * row is shown as the code itself.
 */
public class cls_reminder {

	/** The customer's name; DB is the caller's reminder database. */
	public static String CustName(cls_txn_reminder DB, String strCustCode) {
		return LookUp("SELECT cust_name FROM TBL_MST_CUSTOMER WHERE cust_code = ? LIMIT 1", strCustCode);
	}

	/** The contact's name; DB is the caller's reminder database. */
	public static String ContName(cls_txn_reminder DB, String strContCode) {
		return LookUp("SELECT cont_name FROM TBL_MST_CONT_ACCT WHERE cont_code = ? LIMIT 1", strContCode);
	}

	private static String LookUp(String strSQL, String strCode) {
		if (strCode == null) {
			return "";
		}
		Cursor cur = EchoPlusApp.getDBInstance().query(strSQL, new String[] { strCode });
		String strName = strCode;
		if (cur.moveToFirst() && cur.getString(0) != null) {
			strName = cur.getString(0);
		}
		cur.close();
		return strName;
	}
}
