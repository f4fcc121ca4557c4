package ralnoria;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.EchoPlusApp;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import java.util.ArrayList;

// Queries that look up prices, bonuses, line types, payment terms, shipping addresses and returns for sales orders.
public class cls_txn_so_new {
	
	public Cursor rtrvDisplayStdBonus(String strCustCode, String strPrdCode, String strUOMCode, String strQty) {
		
		// A single placeholder inside IN (?) matches one product code only; a comma-separated list
		// passed as strPrdCode is compared as one literal string.
		String strCommand = "" +
				"SELECT DISTINCT TMSB.uom_code,TMSB.prd_code, TMSB.purchase_qty,TMSB.min_qty,TMSB.foc_qty,TMSB.foc_qty_2,TMSB.foc_prd_code,TMSB.foc_prd_uom,TMSB.bonus_type,TMSB.max_foc_qty,TMP.prd_name " +
				"FROM TBL_MST_STANDARD_BONUS TMSB " +
				"INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMSB.foc_prd_code " +
				"WHERE TMSB.prd_code IN (?) " +
				"AND DATE('NOW','localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) " + 
				"AND uom_code LIKE (?)";

		// The query binds only the product and unit codes; the customer code and quantity take no
		// part in the filter.
		return EchoPlusApp.getDBInstance().query(strCommand, new String[] { String.valueOf(strPrdCode), String.valueOf(strUOMCode) });
	}

	/**
		 * Retrieve Customer Specific Price
		 * 
		 * @param strCustCode
		 *            customer code
		 * @param strPrdCode
		 *            product code
		 * @param strUOMCode
		 *            uom code
		 * @param strAreaCode
		 *            area code
		 * @param strCustTypeCode
		 *            customer type code
		 * @param strQty
		 *            quantity
		 * @return cursor
		 */
		public Cursor rtrvCustSpecPrice(String strCustCode, String strPrdCode, String strUOMCode, String strAreaCode, String strCustTypeCode, String strQty) {

			// substr(x,0,11) in SQLite yields the first ten characters, so only the date part of a
			// "yyyy-MM-dd HH:mm:ss" value takes part in the range check, and both ends are
			// inclusive for the whole day.
			String strCommand = "SELECT prd_code,uom_code,min_qty,list_price " + "FROM TBL_MST_CUST_SPEC_PRICE TMCGP " + "WHERE  upper(TMCGP.prd_code) = ? " + "AND cust_code = ? " + "AND UOM_CODE = ? " + "AND DATE('NOW', 'localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) "
					+ "AND ? >= min_qty";
			Log.e("2397", "" + strCommand);
			// The product code is upper-cased to match upper(prd_code), which makes the product
			// match case-insensitive. The quantity is bound as text and compared against min_qty,
			// so a row qualifies only once the quantity reaches its tier.
			return EchoPlusApp.getDBInstance().query(strCommand, new String[] { strPrdCode.toUpperCase(), String.valueOf(strCustCode), String.valueOf(strUOMCode), String.valueOf(strQty) });
		}
		/**
		 * Retrieve Customer Specific Price
		 * 
		 * @param strCustCode
		 *            customer code
		 * @param strPrdCode
		 *            product code
		 * @param strUOMCode
		 *            uom code
		 * @param strAreaCode
		 *            area code
		 * @param strCustTypeCode
		 *            customer type code
		 * @param strQty
		 *            quantity
		 * @param strDate
		 *            date the price must be valid on
		 * @return cursor
		 */
		public Cursor rtrvCustSpecPrice(String strCustCode, String strPrdCode, String strUOMCode, String strAreaCode, String strCustTypeCode, String strQty,String strDate) {

			// The dated overloads check validity on the given day rather than today. Ordering by
			// end_date ascending puts the row that expires first at the top of the cursor.
			String strCommand = "SELECT prd_code,uom_code,min_qty,list_price " + "FROM TBL_MST_CUST_SPEC_PRICE TMCGP " + "WHERE  upper(TMCGP.prd_code) = ? " + "AND cust_code = ? " + "AND UOM_CODE = ? " + "AND DATE(?) BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) "
					+ "AND ? >= min_qty order by end_date asc";
			
			return EchoPlusApp.getDBInstance().query(strCommand, new String[] { strPrdCode.toUpperCase(), String.valueOf(strCustCode), String.valueOf(strUOMCode), String.valueOf(strDate), String.valueOf(strQty) });
		}
		/**
		 * Retrieve Price Group Based Price
		 * 
		 * @param strCustCode
		 *            customer code
		 * @param strPrdCode
		 *            product code
		 * @param strUOMCode
		 *            uom code
		 * @param strAreaCode
		 *            area code
		 * @param strQty
		 *            quantity
		 * @return cursor
		 */
		public Cursor rtrvPriceGrpPrice(String strCustCode, String strPrdCode, String strUOMCode, String strAreaCode, String strQty) {

			// The customer's price group links the customer to group prices. The customer code is
			// matched against upper(cust_code), so a caller passing lower-case letters gets no
			// rows.
			String strCommand = "SELECT TMPGP.prd_code, TMPGP.area_code, TMPG.cust_code, TMPGP.uom_code, TMPGP.min_qty," + "TMPGP.list_price " + "FROM TBL_MST_PRICE_GRP_PRICE TMPGP " + "INNER JOIN TBL_MST_CUSTOMER TMPG ON " + " TMPGP.price_grp_code = TMPG.price_grp_code   " + "WHERE  upper(TMPG.cust_code) = ? " + "AND  TMPGP.prd_code = ? " + "AND UOM_CODE = ? " + "AND  TMPGP.area_code =? " 
					+ "AND DATE('NOW', 'localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) "+ "AND ? >= min_qty";

			// Unlike the other price lookups, the upper-cased value here is the product code,
			// while the comparison is applied to the customer code.
			return EchoPlusApp.getDBInstance().query(strCommand, new String[] { String.valueOf(strCustCode), strPrdCode.toUpperCase(), String.valueOf(strUOMCode), String.valueOf(strAreaCode), String.valueOf(strQty) });
		}
		/**
		 * Retrieve Price Group Based Price
		 * 
		 * @param strCustCode
		 *            customer code
		 * @param strPrdCode
		 *            product code
		 * @param strUOMCode
		 *            uom code
		 * @param strAreaCode
		 *            area code
		 * @param strQty
		 *            quantity
		 * @param strDate
		 *            date the price must be valid on
		 * @return cursor
		 */
		public Cursor rtrvPriceGrpPrice(String strCustCode, String strPrdCode, String strUOMCode, String strAreaCode, String strQty, String strDate) {

			String strCommand = "SELECT TMPGP.prd_code, TMPGP.area_code, TMPG.cust_code, TMPGP.uom_code, TMPGP.min_qty," + "TMPGP.list_price " + "FROM TBL_MST_PRICE_GRP_PRICE TMPGP " + "INNER JOIN TBL_MST_CUSTOMER TMPG ON " + " TMPGP.price_grp_code = TMPG.price_grp_code   " + "WHERE  upper(TMPG.cust_code) = ? " + "AND  TMPGP.prd_code = ? " + "AND UOM_CODE = ? " + "AND  TMPGP.area_code =? " 
					+ "AND DATE(?) BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) "+ "AND ? >= min_qty order by end_date asc";

			return EchoPlusApp.getDBInstance().query(strCommand, new String[] { String.valueOf(strCustCode), strPrdCode.toUpperCase(), String.valueOf(strUOMCode), String.valueOf(strAreaCode), String.valueOf(strDate), String.valueOf(strQty) });
		}

		/**
		 * Retrieve Customer Group Based Price
		 * 
		 * @param strCustCode
		 *            customer code
		 * @param strPrdCode
		 *            product code
		 * @param strUOMCode
		 *            uom code
		 * @param strAreaCode
		 *            area code
		 * @param strCustTypeCode
		 *            customer type code
		 * @param strQty
		 *            quantity
		 * @return cursor
		 */
		public Cursor rtrvCustGrpPrice(String strCustCode, String strPrdCode, String strUOMCode, String strAreaCode, String strCustTypeCode, String strQty) {

			// Customer-group prices depend on area and customer type, not on the customer itself,
			// so strCustCode is not bound.
			String strCommand = "SELECT prd_code,cust_type_code,area_code,uom_code,min_qty,list_price " + "FROM TBL_MST_CUST_GRP_PRICE TMCGP " + "WHERE  upper(TMCGP.prd_code) = ? " 
								+ "AND UOM_CODE = ? " + "AND TMCGP.area_code =? " + "AND TMCGP.cust_type_code=? " 
								+ "AND DATE('NOW', 'localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) "+ "AND ? >= min_qty";
			return EchoPlusApp.getDBInstance().query(strCommand, new String[] { strPrdCode.toUpperCase(), String.valueOf(strUOMCode), String.valueOf(strAreaCode), String.valueOf(strCustTypeCode), String.valueOf(strQty) });
		}
		/**
		 * Retrieve Customer Group Based Price
		 * 
		 * @param strCustCode
		 *            customer code
		 * @param strPrdCode
		 *            product code
		 * @param strUOMCode
		 *            uom code
		 * @param strAreaCode
		 *            area code
		 * @param strCustTypeCode
		 *            customer type code
		 * @param strQty
		 *            quantity
		 * @param strDate
		 *            date the price must be valid on
		 * @return cursor
		 */
		public Cursor rtrvCustGrpPrice(String strCustCode, String strPrdCode, String strUOMCode, String strAreaCode, String strCustTypeCode, String strQty, String strDate) {

			String strCommand = "SELECT prd_code,cust_type_code,area_code,uom_code,min_qty,list_price " + "FROM TBL_MST_CUST_GRP_PRICE TMCGP " + "WHERE  upper(TMCGP.prd_code) = ? " + "AND UOM_CODE = ? " + "AND TMCGP.area_code =? " + "AND TMCGP.cust_type_code=? " + "AND DATE(?) BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) "
					+ "AND ? >= min_qty order by end_date asc";
			return EchoPlusApp.getDBInstance().query(strCommand, new String[] { strPrdCode.toUpperCase(), String.valueOf(strUOMCode), String.valueOf(strAreaCode), String.valueOf(strCustTypeCode), String.valueOf(strDate), String.valueOf(strQty) });
		}

		/**
		 * Retrieve Standard Price
		 * 
		 * @param strCustCode
		 *            customer code
		 * @param strPrdCode
		 *            product code
		 * @param strUOMCode
		 *            uom code
		 * @param strAreaCode
		 *            area code
		 * @param strQty
		 *            quantity
		 * @return cursor
		 */
		public Cursor rtrvStandardPrice(String strCustCode, String strPrdCode, String strUOMCode, String strAreaCode, String strQty) {
			String strCommand = "SELECT prd_code, area_code, uom_code, min_qty,list_price " + "FROM TBL_MST_STANDARD_PRICE TMS " + "WHERE upper(TMS.prd_code) = ? " + "AND TMS.area_code =? " + "AND TMS.UOM_CODE = ? " + "AND DATE('NOW', 'localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) " + "AND ? >= min_qty";
			return EchoPlusApp.getDBInstance().query(strCommand, new String[] { strPrdCode.toUpperCase(), String.valueOf(strAreaCode), String.valueOf(strUOMCode), String.valueOf(strQty) });
		}

		/**
		 * Retrieve Standard Price
		 * 
		 * @param strCustCode
		 *            customer code
		 * @param strPrdCode
		 *            product code
		 * @param strUOMCode
		 *            uom code
		 * @param strAreaCode
		 *            area code
		 * @param strQty
		 *            quantity
		 * @param strDate
		 *            date the price must be valid on
		 * @return cursor
		 */
		public Cursor rtrvStandardPrice(String strCustCode, String strPrdCode, String strUOMCode, String strAreaCode, String strQty, String strDate) {
			String strCommand = "SELECT prd_code, area_code, uom_code, min_qty,list_price " + "FROM TBL_MST_STANDARD_PRICE TMS " + "WHERE upper(TMS.prd_code) = ? " + "AND TMS.area_code =? " + "AND TMS.UOM_CODE = ? " + "AND DATE(?) BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) "
					+ "AND ? >= min_qty order by end_date asc";
			return EchoPlusApp.getDBInstance().query(strCommand, new String[] { strPrdCode.toUpperCase(), String.valueOf(strAreaCode), String.valueOf(strUOMCode), String.valueOf(strDate), String.valueOf(strQty) });
		}
		/**
		 * This returns the sales indicator of a line type, or of a storage location when the
		 * "so_sloc_prd_lvl" lock setting is on. An unknown code gives "". On failure an error
		 * dialog is shown and "" is returned.
		 */
		public String LineTypeInd(Context context, String strLineTypeCod) {
			String strInd = "";
			Cursor cursor = null;
			try {
				if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl")) { // storage locations stand in for line types
					// With LIMIT 1 and a descending order, the storage-location branch yields the
					// highest sales_ind.
					cursor = EchoPlusApp.getDBInstance().query("SELECT sales_ind FROM TBL_MST_STORAGE_LOC WHERE sloc_code = ? ORDER BY sales_ind DESC LIMIT 1", new String[] { strLineTypeCod });
				} else {
					// This branch has no LIMIT, and the loop below keeps the last row. Under the
					// descending order, that is the lowest sales_ind among matching rows.
					cursor = EchoPlusApp.getDBInstance().query("SELECT sales_ind FROM TBL_MST_LINE_TYPE WHERE ind = 'S' AND line_type_code = ? ORDER BY sales_ind DESC", new String[] { strLineTypeCod });
				}
				cursor.moveToFirst();
				// Each row overwrites strInd, so only the final row counts.
				while (!cursor.isAfterLast()) {
					strInd = cursor.getString(0);
					cursor.moveToNext();
				}
				cursor.close();
			} catch (Exception e) {
				if (cursor != null)
					cursor.close();
				cls_dialog.Err(context, "cls_txn_so_new.LineTypeInd" + e.getMessage());
			}
			return strInd;
		}
		/**
		 * This collects the sales indicators of every storage location linked to the product, in
		 * ascending order. Null and empty values are skipped, duplicates are kept, and on failure
		 * the list holds whatever was gathered before the error.
		 */
		public static ArrayList<String> DMSLineTypeInd(Context context, String strPrdCode) {
			ArrayList<String> aryListSalesInd = new ArrayList<String>();
			String strSalesInd;
			Cursor cursor = null;
			try {
				cursor = EchoPlusApp.getDBInstance().query("SELECT B.sales_ind FROM TBL_MST_PRD_LVL AS A INNER JOIN TBL_MST_STORAGE_LOC AS B ON A.SLOC_CODE = B.SLOC_CODE WHERE A.prd_code = ? ORDER BY sales_ind ", new String[] { strPrdCode });
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					strSalesInd = cursor.getString(cursor.getColumnIndex("sales_ind"));
					if (strSalesInd != null && strSalesInd.length() > 0)
						aryListSalesInd.add(strSalesInd);
					cursor.moveToNext();
				}
				cursor.close();
			} catch (Exception e) {
				if (cursor != null)
					cursor.close();
				cls_dialog.Err(context, "cls_txn_so_new.DMSLineTypeInd" + e.getMessage());
			}
			return aryListSalesInd;
		}
		/**
		 * This returns the code flagged sales_ind = '1', taken from storage locations or line
		 * types depending on the same lock setting. If several rows are flagged, the last one read
		 * wins; if none are, the result is "". Errors are only logged.
		 */
		public static String getSalesLineTypeCode() {
			String strInd = "";
			Cursor cursor = null;
			try {
				if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl")) { // get sales sloc code
					cursor = EchoPlusApp.getDBInstance().query("SELECT sloc_code as line_type_code FROM TBL_MST_STORAGE_LOC WHERE sales_ind = '1'");
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						strInd = cursor.getString(0);
						cursor.moveToNext();
					}
				} else {
					cursor = EchoPlusApp.getDBInstance().query("SELECT line_type_code FROM TBL_MST_LINE_TYPE WHERE ind = 'S' AND sales_ind = '1'");
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						strInd = cursor.getString(0);
						cursor.moveToNext();
					}
				}
				cursor.close();
			} catch (Exception e) {
				if (cursor != null)
					cursor.close();
				Log.d("cls_txn_so_new", "cls_txn_so.getSalesLineTypeCode" + e.getMessage());
			}
			return strInd;
		}
	
	/**
	 * This returns the customer's net payment days through the customer's payment term. A customer
	 * or term with no match gives 0.
	 */
	public int CustomerPayTermDays(Context context,String strCustCode) {
		int intPayDays = 0;
		Cursor cursor = null;
		try {
			if (!EchoPlusApp.getDBInstance().isOpen()){
				// The database is opened on demand, because this may run before anything else has
				// opened it.
				EchoPlusApp.getDBInstance().open();
			}
			// The customer filter sits in the ON clause of an inner join, so it restricts the
			// result the same way a WHERE would.
			cursor = EchoPlusApp.getDBInstance().query("SELECT B.net_days_to_pay FROM TBL_MST_CUSTOMER A INNER JOIN TBL_MST_PYMT_TERM B ON A.cust_code = ? AND A.pay_term_code = B.pay_term_code", new String[] { String.valueOf(strCustCode) });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// A non-numeric or null net_days_to_pay makes parseInt throw. The catch then shows
				// a dialog and returns the value from earlier rows, or 0.
				intPayDays = Integer.parseInt(cursor.getString(0));
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
			cls_dialog.Err(context, "CustomerPayTermDays" + e.getMessage());
		}
		return intPayDays;
	}
	/**
	 * This works the same as CustomerPayTermDays, but looks up the term code directly; an unknown
	 * code gives 0.
	 */
	public int PayTermDays(Context context,String strPayTermCode) {
		int intPayDays = 0;
		Cursor cursor = null;
		try {
			if (!EchoPlusApp.getDBInstance().isOpen()){
				EchoPlusApp.getDBInstance().open();
			}
			cursor = EchoPlusApp.getDBInstance().query("SELECT net_days_to_pay FROM TBL_MST_PYMT_TERM WHERE pay_term_code = ? ", new String[] { String.valueOf(strPayTermCode) });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				intPayDays = Integer.parseInt(cursor.getString(0));
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
			cls_dialog.Err(context, "PayTermDays" + e.getMessage());
		}
		return intPayDays;
	}
	/**
	 * This lists every payment term with its proximo fields. The caller owns and must close the
	 * cursor, which is null if the query threw.
	 */
	public Cursor PayTerm(Context context) {
		Cursor cursor = null;
		try {
			cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT pay_term_code,pay_term_name,net_days_to_pay,prox_date_month,prox_date_day FROM TBL_MST_PYMT_TERM");
		} catch (Exception e) {
			cls_dialog.Err(context, "cls_txn_so.PayTerm" + e.getMessage());
		}
		return cursor;
	}
	/**
	 * Pending or saved local returns ('P', 'S') are combined with history returns. History entries
	 * already present in the local header table are excluded, so local data takes precedence. Rows
	 * flagged 'R' are left out; IFNULL keeps rows with a null flag. UNION also removes exact
	 * duplicate rows.
	 */
	public Cursor RetrieveRetTxn(Context context,String strCustCode) {
		Cursor cursor = null;
		try {
			String strCommand = "SELECT distinct  TXN_NO, TXN_DATE_OUT,A.CONT_NAME,CUST_NAME,TXN_STATUS, A.CUST_CODE from TBL_TXN_TRADE_RET_HDR A " + "LEFT OUTER JOIN TBL_MST_CUSTOMER AS B ON A.CUST_CODE=B.CUST_CODE "
								+ "WHERE A.CUST_CODE=?  and TXN_STATUS  in ('P', 'S')  AND IFNULL(A.sync_flag,'')!='R'  "
								+ "UNION SELECT  distinct TXN_NO, TXN_DATE_OUT,A.CONT_NAME,CUST_NAME,TXN_STATUS, A.CUST_CODE from TBL_MST_TRA_HIST_HDR A "
								+ "LEFT OUTER JOIN TBL_MST_CUSTOMER AS B ON A.CUST_CODE=B.CUST_CODE "
								+ "WHERE A.CUST_CODE=? AND IFNULL(A.sync_flag,'')!='R'  " + "AND TXN_NO NOT IN (SELECT TXN_NO FROM TBL_TXN_TRADE_RET_HDR)";
			cursor = EchoPlusApp.getDBInstance().query(strCommand, new String[] { String.valueOf(strCustCode), String.valueOf(strCustCode) });
		} catch (Exception e) {
			cls_dialog.Err(context, "cls_txn_so.RetrieveRetTxn" + e.getMessage());
		}
		return cursor;
	}
	/**
	 * The start_date column is overwritten with the text "start  to end", made from the two date
	 * parts, for display. end_date carries the plain end date. The cursor is null on failure.
	 */
	public static Cursor Packaging(Context context,String strPkgCode) {
		Cursor cursor = null;
		try {
			cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT package_code,package_name,package_qty,DATE(substr(start_date,0,11)) || '  to ' || DATE(substr(end_date,0,11))  AS start_date,DATE(end_date) as end_date,foc_cond_qty,package_amt FROM TBL_MST_PACKAGE_HDR WHERE package_code = ?", new String[] { String.valueOf(strPkgCode) });
		} catch (Exception e) {
			cls_dialog.Err(context, "cls_txn_so.PayTerm" + e.getMessage());
		}
		return cursor;
		
	}
	/**
	 * Line details come from the local return table first, then from history for a document not
	 * held locally. Any query error is swallowed, and the method returns null.
	 */
	public static Cursor RetrieveGrtnHistDtl(String strDocNo) {
		 Cursor cursor = null;
		String strCommand = "SELECT PRD.PRD_NAME as prd_name, hist.prd_code as prd_code, " 
						+ "hist.line_no as line_no,hist.batch_no as batch_no,hist.ret_qty as ret_qty,hist.list_price as list_price,"
						+ "hist.reason_code as reason_code,hist.ret_amt as ret_amt,hist.exp_date as exp_date,"
						+ "hist.coll_by_code as coll_by_code, hist.ean_no as ean_no, hist.txn_timestamp as txn_timestamp,"
						+ "hist.line_type as line_type,hist.uom_code as uom_code,hist.remarks as remarks,hist.mnf_date as mnf_date,"
						+ "hist.list_price_ind as list_price_ind, REA.reason_name as reason_name "
						+ "FROM TBL_TXN_TRADE_RET_DTL hist "
						+ "LEFT OUTER JOIN TBL_MST_PRD PRD ON PRD.PRD_CODE = HIST.PRD_CODE "
						+ "LEFT OUTER JOIN TBL_MST_REASON REA ON REA.REASON_CODE = HIST.REASON_CODE "
						+ "WHERE HIST.txn_no=?"
						+" UNION SELECT PRD.PRD_NAME as prd_name, hist.prd_code as prd_code, " 
						+ "hist.line_no as line_no,hist.batch_no as batch_no,hist.ret_qty as ret_qty,hist.list_price as list_price,"
						+ "hist.hdr_reason as reason_code,hist.ret_amt as ret_amt,hist.exp_date as exp_date,"
						+ "hist.coll_by_code as coll_by_code, hist.ean_no as ean_no, hist.txn_timestamp as txn_timestamp,"
						+ "hist.line_type as line_type,hist.uom_code as uom_code,hist.remarks as remarks,hist.mnf_date as mnf_date,"
						+ "hist.list_price_ind as list_price_ind,REA.reason_name as reason_name "
						+ "FROM TBL_MST_TRA_HIST_HDR HIST "
						+ "LEFT OUTER JOIN TBL_MST_PRD PRD ON PRD.PRD_CODE = HIST.PRD_CODE "
						+ "LEFT OUTER JOIN TBL_MST_REASON REA ON REA.REASON_CODE = HIST.REASON_CODE "
						+ "WHERE HIST.txn_no=? AND TXN_NO NOT IN (SELECT TXN_NO FROM TBL_TXN_TRADE_RET_HDR)";
		
		try {
			cursor = EchoPlusApp.getDBInstance().query(strCommand, new String[] { String.valueOf(strDocNo), String.valueOf(strDocNo) });
		} catch (Exception e) {
			
		}
		
		return cursor;
	}
	
	
	/**
	 * ifnull maps a null cust_code to "", so passing "" lists the addresses that have no customer.
	 */
	public static Cursor ShipToName(Context context,String strCustCode) {
		Cursor cursor = null;
		try {
			cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT shipto_code, shipto_name,add_1,add_2 FROM TBL_MST_SHIPTO_ADDRESS WHERE ifnull(cust_code,'') = ?", new String[] { String.valueOf(strCustCode) });
		} catch (Exception e) {
			cls_dialog.Err(context, "cls_txn_so.ShipToName" + e.getMessage());
		}
		return cursor;
	}
	/**
	 * A row comes back only for a return whose status is not 'C' and whose sync_flag is exactly
	 * 'R'. Null flags never match here.
	 */
	public Cursor RetrieveSoRet(Context context,String strTxnNo) {
	    String strCommand = "SELECT  TXN_NO, SYNC_FLAG from TBL_TXN_TRADE_RET_HDR A  WHERE TXN_NO=? AND  txn_status not in ('C') AND sync_flag='R'";
	    Cursor cursor = null;
	    
		try {
			cursor = EchoPlusApp.getDBInstance().query(strCommand, new String[] { String.valueOf(strTxnNo) });
		} catch (Exception e) {
			cls_dialog.Err(context, "cls_txn_so.RetrieveSoRet" + e.getMessage());
		}
		return cursor;
	}
	/**
	 * Only detail lines of type 'NEW' are returned, so an empty cursor means the return has no
	 * such line.
	 */
	public Cursor RetrieveRetLineType(Context context,String strTxnNo) {
	    String strCommand = "SELECT  TXN_NO, LINE_TYPE from TBL_TXN_TRADE_RET_DTL A  WHERE TXN_NO=? AND LINE_TYPE='NEW'";
	    Cursor cursor = null;
	    
		try {
			cursor = EchoPlusApp.getDBInstance().query(strCommand, new String[] { String.valueOf(strTxnNo) });
		} catch (Exception e) {
			cls_dialog.Err(context, "cls_txn_so.RetrieveRetLineType" + e.getMessage());
		}
		return cursor;
	}
	/**
	 * The argument is compared with shipto_code, not with a customer code, so callers pass a
	 * ship-to code.
	 */
	public Cursor ShipToAddress(Context context, String strCustCode) {
		Cursor cursor = null;
		try {
			cursor = EchoPlusApp.getDBInstance().query("SELECT shipto_code, shipto_name, add_1, add_2, add_3, add_4, pobox, city FROM TBL_MST_SHIPTO_ADDRESS WHERE shipto_code = ?", new String[] { String.valueOf(strCustCode) });
		} catch (Exception e) {
			cls_dialog.Err(context, "cls_txn_so.ShipToAddress" + e.getMessage());
		}
		return cursor;
	}
	public Cursor retrieveTransportationZoneForOneTimeCust() throws Exception {
		Cursor cursor = null;
		try {
			cursor = EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_MST_TRANSPORTATION_ZONE");
		} catch (Exception e) {
			new Exception("cls_txn_so.retrieveTransportationZoneForOneTimeCust" + e.getMessage());
		}
		return cursor;
	}
	/**
	 * Each row holds SQL text and up to six parameters for one pricing step, in ascending seq
	 * order. The rows are meant to be tried in that order.
	 */
	public Cursor LoadPriceSeq(Context context) {
		Cursor cursor = null;
		try {
			cursor = EchoPlusApp.getDBInstance().query("SELECT sql, param_1, param_2, param_3, param_4, param_5, param_6 FROM TBL_CFG_PRICE order by  seq asc ");
		} catch (Exception e) {
			cls_dialog.Err(context, "cls_txn_so.LineDefaultDisc" + e.getMessage());
		}
		return cursor;
	}
	
	
	/**
	 * The text runs unbound and exactly as given, so any values must already be part of it. A
	 * failing query yields null without any message.
	 */
	public Cursor CalculatePrice(String strCommandQuery) {
		Cursor cursor = null;
		try {
			cursor = EchoPlusApp.getDBInstance().query(strCommandQuery);
		} catch (Exception e) {
			
		}
		return cursor;
	}
	/**
	 * The caller must close the returned cursor, which is null if the query threw.
	 */
	public Cursor LineDiscountReason(Context context) {
		Cursor cursor = null;
		try {
			cursor = EchoPlusApp.getDBInstance().query("SELECT disc_code,disc_type FROM TBL_MST_LINE_ORD_DISC");
		} catch (Exception e) {
			cls_dialog.Err(context, "cls_txn_so.LineDiscountReason" + e.getMessage());
		}
		return cursor;
	}


}
