/*
 * Static helpers that build SQL text, run it through EchoPlusApp.getDBInstance() and turn the
 * cursor into booleans, strings, address objects, transfer-order maps or payment tables. Raw
 * cursors come back only from the rtrv methods, and their callers must close them. Order-type
 * lists come from semicolon-separated TBL_MST_SETUP values. The setup readers feed the amount
 * methods, and isExchangeOrder feeds the transfer-order builders. Caller-supplied strings are
 * embedded as literals through quote. The only writes are the payment insert and the billing
 * running-number reset.
 */
package dravelix;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import dramerio.cls_datatable;
import dramerio.cls_scripter;

import obvitia.cls_format;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import torsarel.ObjectClass;

import dravelix.object.PrinterItem;
import dravelix.object.TOItem;
import dravelix.object.TOProductItem;

public class RtmSODBHelper {

	/**
	 * Prefix for the messages of the exceptions rethrown by retrieveBankCode, loadTxnPaymentInfo,
	 * getPrinterList, getPresalesmanCodeForDeliveryMan, getCustomerCustDtl and getThaiUomForPrd.
	 */
	public static String TAG = "RtmSODBHelper";
	/**
	 * Compared with equals against the hdr_status column in getTOList and getTO, so the match is
	 * exact and case-sensitive: "Fulfilled" or a null status leaves TOFulfill false.
	 */
	public static String FULFILLED = "fulfilled";

	// check the customer have made the n/o at the day
	public static boolean hasNormalOrderTxn(String strSalesrepCode,
			String strCustCode, String strShipToCode,
			String[] strNormalOrderType) {
		// Builds one SQL statement from the order types and answers whether at least one matching
		// header exists. The row contents are never read.
		Cursor cursor = null;
		boolean bHasNormalOrder = false;
		String strCommand = "";
		String strOrderTypeClause = "";
		// Joins the types into an or-chain, so {"A","B"} gives ord_type = 'A' or ord_type = 'B',
		// with no trailing "or" after the last element. A one-element array takes the else branch.
		// The array needs at least one element, because index 0 is read before the try begins.
		if (strNormalOrderType.length > 1) {
			int size = strNormalOrderType.length;
			for (int i = 0; i < size; i++) {
				if (i == size - 1) {
					strOrderTypeClause += "ord_type = "
							+ quote(strNormalOrderType[i]);
				} else {
					strOrderTypeClause += "ord_type = "
							+ quote(strNormalOrderType[i]) + " or ";
				}
			}
		} else {
			strOrderTypeClause += "ord_type = " + quote(strNormalOrderType[0]);
		}
		try {
			// The or-chain is wrapped in parentheses because AND binds tighter than OR. Without
			// them, any row of the second type would match whatever its customer, ship-to, rep or
			// date. Only headers whose txn_date_out falls on the device's local current date and
			// whose status is P or S count.
			strCommand = "SELECT * FROM TBL_TXN_ORD_HDR "
					+ "WHERE cust_code = " + quote(strCustCode) + " and "
					+ "shipto_code =" + quote(strShipToCode) + " and "
					+ "salesrep_code="
					+ quote(strSalesrepCode)
					+ " "
					+ "and DATE('NOW', 'localtime')= DATE(txn_date_out)"
					+ " and (" + strOrderTypeClause + ")"
					+ " and txn_status in ('P', 'S')";

			cursor = EchoPlusApp.getDBInstance().query(strCommand);

			// Any count above zero is enough. Duplicates or several orders give the same true.
			if (cursor.getCount() > 0) {
				bHasNormalOrder = true;
			}
			cursor.close();
		} catch (Exception e) {
			// A failed query is swallowed and reported as false, so the caller can't tell an error
			// from "no order".
			if (cursor != null) {
				cursor.close();
			}
		}
		return bHasNormalOrder;
	}

	public static String[] getRtmNormalOrderSelection() {
		// Starts as an empty array, which is what callers get when no setup row exists or the
		// query fails.
		String[] strNormalOrderType = new String[0];
		String strCommand = "SELECT * from TBL_MST_SETUP where setup_code = 'rtm_normal_ord_type'";
		Cursor cursor = null;

		try {
			cursor = EchoPlusApp.getDBInstance().query(strCommand);
			cursor.moveToFirst();

			// Every matching setup row overwrites the array, so with duplicate setup_code rows the
			// last row the cursor returns wins.
			while (cursor.isAfterLast() == false) {
				String strValue = cursor.getString(cursor
						.getColumnIndex("setup_value"));
				// String.split drops trailing empty strings, so "A;B" and "A;B;" both give
				// {"A","B"}. An empty value gives {""}, a one-element array, not an empty one. A
				// null value throws inside the try and leaves whatever array was already assigned.
				strNormalOrderType = strValue.split(";");
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		return strNormalOrderType;
	}

	public static String[] getRtmExchangeOrderSelection() {
		// Same last-row-wins and split rules as getRtmNormalOrderSelection, applied to the
		// exchange setup code.
		String[] strExchangeOrderType = new String[0];
		String strCommand = "SELECT * from TBL_MST_SETUP where setup_code = 'rtm_exchange_ord_type'";
		Cursor cursor = null;

		try {
			cursor = EchoPlusApp.getDBInstance().query(strCommand);
			cursor.moveToFirst();

			while (cursor.isAfterLast() == false) {
				String strValue = cursor.getString(cursor
						.getColumnIndex("setup_value"));
				strExchangeOrderType = strValue.split(";");
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		return strExchangeOrderType;
	}

	public static String getCustomerTaxId(String strCustCode) {
		// Stays null when the customer has no row or the query fails.
		String strTaxID = null;
		Cursor cursor = null;
		try {

			String strCommand = "SELECT distinct tax_id FROM TBL_MST_CUSTOMER WHERE cust_code="
					+ quote(strCustCode);
			cursor = EchoPlusApp.getDBInstance().query(strCommand);
			cursor.moveToFirst();

			// If the customer has several distinct tax_id values, the one the cursor returns last
			// is kept. With no ORDER BY, that order is not defined.
			while (cursor.isAfterLast() == false) {
				strTaxID = cursor.getString(cursor.getColumnIndex("tax_id"));
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		return strTaxID;
	}

	/**
	 * Builds the ship-to address for a one-time sold-to customer. The result is either a copy of
	 * the input or a record that borrows the code of a customer from the table.
	 */
	public static OneTimeCustAddrObject getOneTimeCustomerShipToCodeAddrInfo(
			OneTimeCustAddrObject objOneTimeSoldToCust) {
		Cursor cursor = null;
		OneTimeCustAddrObject obj = null;

		boolean bColumnExist = false;

		// Schema check decides the path: when TBL_MST_CUSTOMER lacks acct_grp, no lookup is
		// possible and the input is copied.
		if (cls_scripter.CheckColumnExist("TBL_MST_CUSTOMER", "acct_grp")) {
			bColumnExist = true;
		}

		if (bColumnExist == false) {
			// Copies the sold-to object field by field, keeping its own cust code and tax id.
			// Constructor arguments are positional: code, name3, street2, street, postcode,
			// district, province, diff city, tax id, then two blanks.
			OneTimeCustAddrObject objCustAddr = new OneTimeCustAddrObject(
					objOneTimeSoldToCust.getStrCustCode(),
					objOneTimeSoldToCust.getStrCustName3(),
					objOneTimeSoldToCust.getStrStreet2(),
					objOneTimeSoldToCust.getStrStreet(),
					objOneTimeSoldToCust.getStrPostCode(),
					objOneTimeSoldToCust.getStrDistrict(),
					objOneTimeSoldToCust.getStrProvince(),
					objOneTimeSoldToCust.getStrDiffCity(),
					objOneTimeSoldToCust.getStrTaxId(), "", "");
			objCustAddr.setStrTitle(objOneTimeSoldToCust.getStrTitle());
			objCustAddr.setStrCustName4(objOneTimeSoldToCust.getStrCustName4());
			objCustAddr.setStrCity(objOneTimeSoldToCust.getStrCity());
			return objCustAddr;
		}

		try {

			// Takes the first customer whose trimmed acct_grp equals 'TH99'. Only its cust_code is
			// used; every address field still comes from the input object.
			String strCommand = "SELECT * FROM TBL_MST_CUSTOMER WHERE trim(acct_grp)='TH99'";
			cursor = EchoPlusApp.getDBInstance().query(strCommand);
			cursor.moveToFirst();

			// No such customer leaves obj null. Unlike the copy path, the tax id here is blank.
			if (cursor.isAfterLast() == false) {
				String strCustCode = cursor.getString(cursor
						.getColumnIndex("cust_code"));
				obj = new OneTimeCustAddrObject(strCustCode,
						objOneTimeSoldToCust.getStrCustName3(),
						objOneTimeSoldToCust.getStrStreet2(),
						objOneTimeSoldToCust.getStrStreet(),
						objOneTimeSoldToCust.getStrPostCode(),
						objOneTimeSoldToCust.getStrDistrict(),
						objOneTimeSoldToCust.getStrProvince(),
						objOneTimeSoldToCust.getStrDiffCity(), "", "", "");
				obj.setStrTitle(objOneTimeSoldToCust.getStrTitle());
				obj.setStrCustName4(objOneTimeSoldToCust.getStrCustName4());
				obj.setStrCity(objOneTimeSoldToCust.getStrCity());
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
		}
		// Null when no account-group match exists or the query throws.
		return obj;
	}

	public static OneTimeCustAddrObject getOneTimeCustomerSoldToAddrInfo(
			String strCustCode, String salesOrgCode, String distChannel,
			String division) {
		Cursor cursor = null;
		OneTimeCustAddrObject obj = null;
		try {
			// ifnull turns NULL columns into '' before comparing, so an empty argument matches
			// rows whose column is NULL. A null argument goes through quote as the text 'null' and
			// matches neither.
			String strCommand = "SELECT DISTINCT * FROM "
					+ "TBL_MST_SHIPTO_ADDRESS WHERE "
					+ "ifnull(trim(cust_code),'') = " + "trim(" + quote(strCustCode)
					+ ") and ifnull(salesorg,'')=" + quote(salesOrgCode)
					+ " and ifnull(distchannel,'')=" + quote(distChannel)
					+ " and ifnull(division,'')=" + quote(division);
			cursor = EchoPlusApp.getDBInstance().query(strCommand);

			// When nothing matches all four keys, the lookup is retried without division. The
			// second result is used even if it is also empty.
			if (cursor != null)
				if (cursor.getCount() == 0) {
					strCommand = "SELECT DISTINCT * FROM "
							+ "TBL_MST_SHIPTO_ADDRESS WHERE "
							+ "ifnull(trim(cust_code),'') = "
							+ "trim("
							+ quote(strCustCode)
							+ ") and ifnull(salesorg,'')="
							+ quote(salesOrgCode)
							+ " and ifnull(distchannel,'')=" + quote(distChannel);
					// The first cursor is closed before this variable is reassigned to the
					// second query.
					cursor.close();
					cursor = EchoPlusApp.getDBInstance().query(strCommand);
				}

			// Only the first row is read. With several ship-tos for one customer and sales area,
			// the cursor's order picks the one returned.
			cursor.moveToFirst();

			if (cursor.isAfterLast() == false) {
				String strShipToCode = cursor.getString(cursor
						.getColumnIndex("shipto_code"));
				String strCustName = cursor.getString(cursor
						.getColumnIndex("shipto_name"));
				// Column-to-field mapping: add_1 feeds street2, add_2 street, add_3 district and
				// add_4 the diff city, matching the constructor's positional order used below.
				String strStreet2 = cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex("add_1")));
				String strAdd2 = cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex("add_2")));
				String strDistrict = cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex("add_3")));
				String strDiffCity =  cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex("add_4")));
				String strCity = cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex("city")));
				String strProvince = cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex("province")));
				String strPostCode = cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex("postcode")));

				String strTitle = "";
				// SELECT * returns only columns the table really has, so getColumnIndex gives -1
				// for an absent optional column. The guard leaves the default in place instead of
				// reading index -1.
				if (cursor.getColumnIndex("title") > -1) {
					strTitle = cls_Utils.CheckNull(cursor.getString(cursor
							.getColumnIndex("title")));
				}

				// When a shipto_name3 column exists, it replaces shipto_name even if its value is
				// empty.
				if (cursor.getColumnIndex("shipto_name3") > -1) {
					strCustName = cls_Utils.CheckNull(cursor.getString(cursor
							.getColumnIndex("shipto_name3")));
				}

				String strShipToName4 = "";
				if (cursor.getColumnIndex("shipto_name4") > -1) {
					strShipToName4 = cls_Utils.CheckNull(cursor.getString(cursor
							.getColumnIndex("shipto_name4")));
				}

				String strTaxId = "";
				if (cursor.getColumnIndex("tax_id") > -1) {
					strTaxId = cls_Utils.CheckNull(cursor.getString(cursor
							.getColumnIndex("tax_id")));
				}

				// The ship-to code, not the customer code, becomes the object's code. The tax id
				// is filled only when the column exists.
				obj = new OneTimeCustAddrObject(strShipToCode, strCustName,
						strStreet2, strAdd2, strPostCode, strDistrict, strProvince,
						strDiffCity, strTaxId, "", "");
				obj.setStrTitle(strTitle);
				obj.setStrCustName4(strShipToName4);
				obj.setStrCity(strCity);
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
		}
		// Null when neither query returns a row or an exception occurs.
		return obj;
	}

	public static boolean isDeliveryMan() {
		boolean flag = false;
		String value = cls_variable.getStrTeamCode();
		if (value != null) {
			// Uppercases with Locale.ENGLISH so a team code like "driver01" matches regardless of
			// the device locale's casing rules. A null team code gives false.
			flag = value.toUpperCase(Locale.ENGLISH).startsWith("DRIVER");
		}
		return flag;
	}

	public static boolean isOneTimeCustomer(String strCustCode) {
		Cursor cursor = null;
		boolean bIsOneTimeCustomer = false;
		// A code that starts with the configured one-time prefix is accepted without a query. Only
		// other codes fall through to the account-group lookup.
		String oneTimeCustCode = cls_variable
				.retrieveSetupSettingValue("one_time_customer");

		if (strCustCode.startsWith(oneTimeCustCode)) {
			return true;
		}

		String strCommand = "";
		try {
			// Here acct_grp is compared untrimmed, unlike the trim(acct_grp) lookup in
			// getOneTimeCustomerShipToCodeAddrInfo, so padded values match there but not here.
			strCommand = "SELECT * FROM TBL_MST_CUSTOMER "
					+ "WHERE acct_grp='TH99' and cust_code="
					+ quote(strCustCode);
			cursor = EchoPlusApp.getDBInstance().query(strCommand);
			// Any matching customer row makes the code one-time. A query failure reports false.
			if (cursor.getCount() > 0) {
				bIsOneTimeCustomer = true;
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bIsOneTimeCustomer;
	}

	public static boolean isExchangeOrder(String strOrdType) {
		Cursor cursor = null;
		boolean bIsExhchangeOrder = false;
		String strCommand = "";
		try {
			// Reads the setup table on every call. getTOList and getTO call this once per new
			// transfer order, so each order costs one extra query.
			strCommand = "SELECT setup_value "
					+ "FROM TBL_MST_SETUP WHERE setup_code = 'rtm_exchange_ord_type'";
			cursor = EchoPlusApp.getDBInstance().query(strCommand);
			cursor.moveToFirst();

			while (cursor.isAfterLast() == false) {
				String strValue = cursor.getString(cursor
						.getColumnIndex("setup_value"));
				// Null or empty setup values are skipped rather than split, so they never match
				// anything.
				if (strValue != null) {
					if (strValue.length() > 0) {
						String[] strArray = strValue.split(";");
						List<String> strArrayList = new ArrayList<String>(
								Arrays.asList(strArray));

						// Exact, case-sensitive element match: with setup "A;B", type "B" is an
						// exchange and " B" or "b" is not. Several setup rows are OR-ed together,
						// and once true the flag stays true.
						if (strArrayList.contains(strOrdType)) {
							bIsExhchangeOrder = true;
						}
					}
				}
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bIsExhchangeOrder;
	}

	public static OneTimeCustAddrObject[] loadTxnOneTimeCustomerInfo(
			String strTxnNo) {
		Cursor cursor = null;
		// Fixed two-slot result: index 0 is the ship-to address, index 1 the sold-to address. Both
		// stay null when the transaction has no row.
		OneTimeCustAddrObject[] array = new OneTimeCustAddrObject[2];
		String strCommand = "";
		try {
			strCommand = "SELECT * FROM TBL_TXN_ONETIME_CUST_ADDR WHERE txn_no = "
					+ quote(strTxnNo);

			cursor = EchoPlusApp.getDBInstance().query(strCommand);
			cursor.moveToFirst();
			// Each row overwrites both slots, so with several rows for one txn_no the last one
			// returned wins.
			while (cursor.isAfterLast() == false) {
				String strShipToCode = cursor.getString(cursor
						.getColumnIndex("shipto_code"));
				String strShipToTitle = cursor.getString(cursor
						.getColumnIndex("shipto_title"));
				String strShipToCustName3 = cursor.getString(cursor
						.getColumnIndex("shipto_custname3"));
				String strShipToCustName4 = cursor.getString(cursor
						.getColumnIndex("shipto_custname4"));
				String strShipToStreet2 = cursor.getString(cursor
						.getColumnIndex("shipto_street2"));
				String strShipToStreet = cursor.getString(cursor
						.getColumnIndex("shipto_street"));
				String strShipToDistrict = cursor.getString(cursor
						.getColumnIndex("shipto_district"));
				String strShipToProvince = cursor.getString(cursor
						.getColumnIndex("shipto_province"));
				String strShipToDiffCity = cursor.getString(cursor
						.getColumnIndex("shipto_city"));
				String strShipToPostCode = cursor.getString(cursor
						.getColumnIndex("shipto_postcode"));

				String strCustCode = cursor.getString(cursor
						.getColumnIndex("cust_code"));
				String strSoldToTitle = cursor.getString(cursor
						.getColumnIndex("soldto_title"));
				String strSoldToCustName3 = cursor.getString(cursor
						.getColumnIndex("soldto_custname3"));
				String strSoldToCustName4 = cursor.getString(cursor
						.getColumnIndex("soldto_custname4"));
				String strSoldToStreet2 = cursor.getString(cursor
						.getColumnIndex("soldto_street2"));
				String strSoldToStreet = cursor.getString(cursor
						.getColumnIndex("soldto_street"));
				String strSoldToDistrict = cursor.getString(cursor
						.getColumnIndex("soldto_district"));
				String strSoldToProvince = cursor.getString(cursor
						.getColumnIndex("soldto_province"));
				String strSoldToDiffCity = cursor.getString(cursor
						.getColumnIndex("soldto_city"));
				String strSoldToPostCode = cursor.getString(cursor
						.getColumnIndex("soldto_postcode"));
				String strTaxId = cursor.getString(cursor
						.getColumnIndex("tax_id"));
				String strBranchCode = cursor.getString(cursor.getColumnIndex("branch_code"));
				String strBpNumber = cursor.getString(cursor.getColumnIndex("bp_number"));
				
				// The ship-to object gets blank tax id, branch code and BP number. Only the
				// sold-to object carries tax_id, branch_code and bp_number from the row.
				OneTimeCustAddrObject objShipToAddr = new OneTimeCustAddrObject(
						strShipToCode, strShipToCustName3, strShipToStreet2,
						strShipToStreet, strShipToPostCode, strShipToDistrict,
						strShipToProvince, strShipToDiffCity, "", "", "");
				objShipToAddr.setStrCustName4(strShipToCustName4);
				objShipToAddr.setStrTitle(strShipToTitle);

				OneTimeCustAddrObject objSoldToAddr = new OneTimeCustAddrObject(
						strCustCode, strSoldToCustName3, strSoldToStreet2,
						strSoldToStreet, strSoldToPostCode, strSoldToDistrict,
						strSoldToProvince, strSoldToDiffCity, strTaxId, strBranchCode, strBpNumber);
				objSoldToAddr.setStrCustName4(strSoldToCustName4);
				objSoldToAddr.setStrTitle(strSoldToTitle);

				array[0] = objShipToAddr;
				array[1] = objSoldToAddr;

				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
		}
		return array;
	}

	public static Map<String, TOItem> getTOList(String strCustCode) {
		Cursor cursor = null;
		// Keyed by to_no; each TOItem collects one TOProductItem per grouped query row.
		Map<String, TOItem> mapTOItem = new HashMap<String, TOItem>();
		// Today's date as yyyy-MM-dd, compared below with the date part of the VANGR to_date.
		String date = cls_format.convertDateToReqFormat(Calendar.getInstance(),
				"yyyy-MM-dd");

		try {
			// Inner join on TBL_TXN_VANGR keeps only TO lines present there. Rows are kept only if
			// their to_date prefix is today. substr(x,0,11) in SQLite yields the first ten
			// characters. A line is excluded when "ord_ref_no/to_no", e.g. R1/T1, equals the
			// ord_ref_no of any order header whose status is not C or X. Grouping by TO, product
			// and UOM sums A.qty into total_qty. The other A.* columns come from one arbitrary row
			// of each group.
			String strCommand = "select A.*, sum(A.qty) as total_qty, B.ord_type, substr(B.txn_date_in, 1, 10) as order_taken_date, B.salesrep_code, B.hdr_status from tbl_mst_presales_to A " + 
						" inner join TBL_TXN_VANGR D on A.to_no = D.to_no and A.to_item_no = D.to_item_no "+
						" left outer join TBL_MST_DEL_ORD_HDR B on A.ord_ref_no  = B.txn_no " +
						" where A.cust_code = " + quote(strCustCode) + " "
						+ "and A.ord_ref_no || '/' || A.TO_NO not in (select ifnull(ord_ref_no, '') from TBL_TXN_ORD_HDR "
						+ " where txn_status not in ('C', 'X') ) and DATE(substr(D.to_date,0,11)) = '" + date + "' group by D.to_no, D.prd_code, D.uom";

			cursor = EchoPlusApp.getDBInstance().query(strCommand);
			cursor.moveToFirst();

			while (cursor.isAfterLast() == false) {
				String strToNum = cursor.getString(cursor
						.getColumnIndex("to_no"));
				String strToDate = cursor.getString(cursor
						.getColumnIndex("to_date"));
				String strPoNo = cursor.getString(cursor
						.getColumnIndex("po_no"));
				String strDoNo = cursor.getString(cursor
						.getColumnIndex("do_no"));
				String strWhNo = cursor.getString(cursor
						.getColumnIndex("wh_no"));
				String strPickingArea = cursor.getString(cursor
						.getColumnIndex("picking_area"));
				String strSloc = cursor.getString(cursor
						.getColumnIndex("src_sloc"));
				String strTOItemNo = cursor.getString(cursor
						.getColumnIndex("to_item_no"));
				String strMatGrp = cursor.getString(cursor
						.getColumnIndex("mat_grp"));
				String strPrdCode = cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex("prd_code")));
				String strPrdDesc = cursor.getString(cursor
						.getColumnIndex("prd_desc"));
				String strExpDate = cursor.getString(cursor
						.getColumnIndex("exp_date"));
				String strUom = cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex("uom")));
				String strBatchNo = cursor.getString(cursor
						.getColumnIndex("batch_no"));
				String strOrdRefNo = cursor.getString(cursor
						.getColumnIndex("ord_ref_no"));
				// total_qty is read as a string, so the SUM result is handed to TOProductItem in
				// SQLite's text form.
				String strQty = cursor.getString(cursor.getColumnIndex("total_qty"));
				String strOrderType =  cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex("ord_type")));
				String strStatus =  cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex("hdr_status")));
				String strOrderTakenDate = cursor.getString(cursor
						.getColumnIndex("order_taken_date"));
				String strSalesrepCode = cursor.getString(cursor
						.getColumnIndex("salesrep_code"));
				
				// Later rows of a known TO add only a product line. Header fields such as dates,
				// PO and order type come from the first row seen for that to_no.
				if (mapTOItem.containsKey(strToNum)) {
					TOItem objItem = mapTOItem.get(strToNum);
					TOProductItem objPrdItem = new TOProductItem(strPrdCode,
							strPrdDesc, strMatGrp, strUom, strExpDate,
							strBatchNo, strQty, strTOItemNo);
					objItem.addTOProduItem(objPrdItem);
				} else {
					// The customer code passed to the query, not a column from the row, is stored
					// as the TO's customer.
					TOItem objItem = new TOItem(strToNum, strToDate, strPoNo,
							strDoNo, strWhNo, strPickingArea, strSloc,
							strCustCode, strOrdRefNo);
					TOProductItem objPrdItem = new TOProductItem(strPrdCode,
							strPrdDesc, strMatGrp, strUom, strExpDate,
							strBatchNo, strQty, strTOItemNo);
					// Costs one setup query per distinct TO. A null ord_type from the outer join
					// has already been passed through cls_Utils.CheckNull.
					boolean bExchangeOrder = isExchangeOrder(strOrderType);
					objItem.setStrOrderType(strOrderType);
					objItem.setOrderTakenDate(strOrderTakenDate);
					objItem.setExchangeOrder(bExchangeOrder);
					objItem.addTOProduItem(objPrdItem);
					objItem.setStrSalesrepCode(strSalesrepCode);
                    if (FULFILLED.equals(strStatus)) {
                        objItem.setTOFulfill(true);
                    } else {
                        objItem.setTOFulfill(false);
                    }
					mapTOItem.put(strToNum, objItem);
				}
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		// On an exception mid-loop the map still holds the TOs built so far, so a partial result
		// is possible.
		return mapTOItem;
	}

	public static TOItem getTO(String strToNo, String strCustCode) {
		Cursor cursor = null;
		// Same row-to-TOItem mapping as getTOList, used here for a single TO.
		Map<String, TOItem> mapTOItem = new HashMap<String, TOItem>();

		try {
			// Unlike getTOList, there is no VANGR join, no customer filter and no date filter.
			// Rows are grouped by product and UOM within the requested TO.
			String strCommand = "select A.*, sum(A.qty) as total_qty, B.ord_type, substr(B.txn_date_in, 1, 10) as order_taken_date, B.salesrep_code, B.hdr_status from tbl_mst_presales_to A " + 
						" left outer join TBL_MST_DEL_ORD_HDR B on A.ord_ref_no  = B.txn_no " +
						" where A.to_no = " + quote(strToNo) + " group by prd_code, uom";

			cursor = EchoPlusApp.getDBInstance().query(strCommand);
			cursor.moveToFirst();

			while (cursor.isAfterLast() == false) {
				String strToNum = cursor.getString(cursor
						.getColumnIndex("to_no"));
				String strToDate = cursor.getString(cursor
						.getColumnIndex("to_date"));
				String strPoNo = cursor.getString(cursor
						.getColumnIndex("po_no"));
				String strDoNo = cursor.getString(cursor
						.getColumnIndex("do_no"));
				String strWhNo = cursor.getString(cursor
						.getColumnIndex("wh_no"));
				String strPickingArea = cursor.getString(cursor
						.getColumnIndex("picking_area"));
				String strSloc = cursor.getString(cursor
						.getColumnIndex("src_sloc"));
				String strTOItemNo = cursor.getString(cursor
						.getColumnIndex("to_item_no"));
				String strMatGrp = cursor.getString(cursor
						.getColumnIndex("mat_grp"));
				String strPrdCode = cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex("prd_code")));
				String strPrdDesc = cursor.getString(cursor
						.getColumnIndex("prd_desc"));
				String strExpDate = cursor.getString(cursor
						.getColumnIndex("exp_date"));
				String strUom = cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex("uom")));
				String strBatchNo = cursor.getString(cursor
						.getColumnIndex("batch_no"));
				String strOrdRefNo = cursor.getString(cursor
						.getColumnIndex("ord_ref_no"));
				String strQty = cursor.getString(cursor.getColumnIndex("total_qty"));
				String strOrderType =  cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex("ord_type")));
				String strStatus =  cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex("hdr_status")));
				String strOrderTakenDate = cursor.getString(cursor
						.getColumnIndex("order_taken_date"));
				String strSalesrepCode = cursor.getString(cursor
						.getColumnIndex("salesrep_code"));
				
				if (mapTOItem.containsKey(strToNum)) {
					TOItem objItem = mapTOItem.get(strToNum);
					TOProductItem objPrdItem = new TOProductItem(strPrdCode,
							strPrdDesc, strMatGrp, strUom, strExpDate,
							strBatchNo, strQty, strTOItemNo);
					objItem.addTOProduItem(objPrdItem);
				} else {
					// strCustCode only labels the TOItem. It never filters the query.
					TOItem objItem = new TOItem(strToNum, strToDate, strPoNo,
							strDoNo, strWhNo, strPickingArea, strSloc,
							strCustCode, strOrdRefNo);
					TOProductItem objPrdItem = new TOProductItem(strPrdCode,
							strPrdDesc, strMatGrp, strUom, strExpDate,
							strBatchNo, strQty, strTOItemNo);
					boolean bExchangeOrder = isExchangeOrder(strOrderType);
					objItem.setStrOrderType(strOrderType);
					objItem.setOrderTakenDate(strOrderTakenDate);
					objItem.setExchangeOrder(bExchangeOrder);
					objItem.addTOProduItem(objPrdItem);
					objItem.setStrSalesrepCode(strSalesrepCode);
                    if (FULFILLED.equals(strStatus)) {
                        objItem.setTOFulfill(true);
                    } else {
                        objItem.setTOFulfill(false);
                    }
					mapTOItem.put(strToNum, objItem);
				}
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Looked up by the requested number, so the result is null when the query returns no rows
		// or fails.
		return mapTOItem.get(strToNo);
	}

	public static String generateBillingNo(String strSalesRepCode,
			String strTodayDate) {
		return "";
	}

	/**
	 * Returns the open cursor; the caller must close it. The inner join to TBL_MST_CUSTOMER means
	 * a header without a matching customer row yields an empty cursor.
	 */
	public static Cursor rtrvDelSOHdr(String strTxnNo) {
		String strCommand = "SELECT "
				+ "ORD.txn_no,"
				+ "ORD.cust_code, "
				+ "CUST.sales_area_code,"
				+ "ORD.txn_date_out,"
				+ "ORD.remarks,"
				+ "ORD.ttl_ord_amt,"
				+ "ORD.pay_amt,"
				+ "ORD.shipto_code,"
				+ "ORD.shipto_date,"
				+ "ORD.add_1,"
				+ "ORD.add_2,"
				+ "ORD.add_3,"
				+ "ORD.add_4,"
				+ "ORD.postcode,"
				+ "ORD.city,"
				+ "ORD.gst_amt,"
				+ "ORD.pay_term_code,"
				+ "ORD.pay_term_name,"
				+ "ORD.pay_date,"
				+ "ORD.partial_dlvy "
				+ "FROM TBL_MST_DEL_ORD_HDR ORD "
				+ " INNER JOIN TBL_MST_CUSTOMER CUST ON ORD.cust_code = CUST.cust_code "
				+ " WHERE ORD.txn_no = " + quote(strTxnNo);

		return EchoPlusApp.getDBInstance().query(strCommand);
	}

	public static Cursor rtrvDelSODtl(String strTxnNo, String salesOrg, String distChannel) {
		String prdHierQuery = "";
		// The product-hierarchy columns are added only when the grouping table has ph1. Callers
		// must check for their presence instead of assuming them.
		if (cls_scripter.CheckColumnExist("TBL_MST_PRD_GROUPING", "ph1")) {
			prdHierQuery = ", GRPING.ph, GRPING.ph1, GRPING.ph2, GRPING.ph3, GRPING.ph4, GRPING.ph5, GRPING.ph6, GRPING.ph7 ";
		}
		// The inner join to TBL_MST_PRD drops lines whose product is missing from the master. The
		// left join keeps lines without grouping data, with NULL group columns. Only the table
		// side of salesorg and distchannel is trimmed, so the arguments must already be trimmed to
		// match. stk_level defaults to 0 via ifnull.
		String strCommand = "SELECT DISTINCT "
				+ "ORD.txn_no,"
				+ "ORD.line_no,"
				+ "ORD.prd_code,"
				+ "PRD.prd_name,"
				+ "PRD.prd_grp_code,"
				+ "PRD.prd_grp_name,"
				+ "ifnull(PRD.stk_level,0) as stk_level, "
				+ "ORD.ord_type,"
				+ "ORD.qty,"
				+ "ORD.foc_qty,"
				+ "ORD.list_price,"
				+ "ORD.disc_amt,"
				+ "ORD.net_price,"
				+ "ORD.amt,"
				+ "ORD.batch_no,"
				+ "ORD.foc_ind,"
				+ "ORD.ext_foc_ind,"
				+ "ORD.disc_type,"
				+ "ORD.disc_reason,"
				+ "ORD.ean_no,"
				+ "ORD.uom_code,"
				+ "ORD.line_type, "
				+ "ORD.cond_type, "
				+ "ORD.bonus_type, "
				+ "ORD.multiple_bonus_ind, "
				+ "ORD.grp_bonus_ind, "
				+ "ORD.bonus_id, "
				+ "ORD.inc_ind, "
				+ "ORD.ori_qty,"
				+ "ORD.list_price_ind, "
				+ "ORD.parent_line_no, "
				+ "ORD.tax_value, "
				+ "GRPING.prin_code as prdgrp, "
				+ "GRPING.prdgrp3, "
				+ "GRPING.prdgrp4, "
				+ "GRPING.prdgrp5, "
				+ "ORD.item_status"
				+ prdHierQuery
				+ " FROM TBL_MST_DEL_ORD_DTL ORD "
				+ " INNER JOIN TBL_MST_PRD PRD ON ORD.prd_code = PRD.prd_code "
				+ " LEFT OUTER JOIN TBL_MST_PRD_GROUPING GRPING on trim(GRPING.salesorg) = " + quote(salesOrg) + " and "
				+ " trim(GRPING.distchannel)=" + quote(distChannel) + " and "
				+ " trim(GRPING.prd_code) = trim(ORD.prd_code) "
				+ " WHERE ORD.txn_no = "
				+ quote(strTxnNo);

		return EchoPlusApp.getDBInstance().query(strCommand);
	}

	public static Cursor rtrvAttachmentHDR(String strTxnNo) {
		// Returns an open cursor of distinct image rows for the transaction; the caller closes it.
		String strCommand = "SELECT distinct salesrep_code, txn_no, cust_code,"
				+ " image_name, image_url from TBL_MST_DEL_ORD_IMAGES WHERE txn_no ="
				+ quote(strTxnNo);

		return EchoPlusApp.getDBInstance().query(strCommand);
	}

	public static OneTimeCustAddrObject[] loadDelOneTimeCustomerInfo(
			String strTxnNo) {
		Cursor cursor = null;
		// Same two-slot layout as loadTxnOneTimeCustomerInfo: index 0 ship-to, index 1 sold-to.
		// This one reads the delivery-order address table.
		OneTimeCustAddrObject[] array = new OneTimeCustAddrObject[2];
		String strCommand = "";
		try {
			strCommand = "SELECT * FROM TBL_MST_DEL_ORD_OTC_ADDR WHERE txn_no = "
					+ quote(strTxnNo);

			cursor = EchoPlusApp.getDBInstance().query(strCommand);
			cursor.moveToFirst();
			// With several rows, the last one returned fills both slots.
			while (cursor.isAfterLast() == false) {
				String strShipToCode = cursor.getString(cursor
						.getColumnIndex("shipto_code"));
				String strShipToTitle = cursor.getString(cursor
						.getColumnIndex("shipto_title"));
				String strShipToCustName3 = cursor.getString(cursor
						.getColumnIndex("shipto_custname3"));
				String strShipToCustName4 = cursor.getString(cursor
						.getColumnIndex("shipto_custname4"));
				String strShipToStreet2 = cursor.getString(cursor
						.getColumnIndex("shipto_street2"));
				String strShipToStreet = cursor.getString(cursor
						.getColumnIndex("shipto_street"));
				String strShipToDistrict = cursor.getString(cursor
						.getColumnIndex("shipto_district"));
				String strShipToProvince = cursor.getString(cursor
						.getColumnIndex("shipto_province"));
				String strShipToDiffCity = cursor.getString(cursor
						.getColumnIndex("shipto_city"));
				String strShipToPostCode = cursor.getString(cursor
						.getColumnIndex("shipto_postcode"));

				String strCustCode = cursor.getString(cursor
						.getColumnIndex("cust_code"));
				String strSoldToTitle = cursor.getString(cursor
						.getColumnIndex("soldto_title"));
				String strSoldToCustName3 = cursor.getString(cursor
						.getColumnIndex("soldto_custname3"));
				String strSoldToCustName4 = cursor.getString(cursor
						.getColumnIndex("soldto_custname4"));
				String strSoldToStreet2 = cursor.getString(cursor
						.getColumnIndex("soldto_street2"));
				String strSoldToStreet = cursor.getString(cursor
						.getColumnIndex("soldto_street"));
				String strSoldToDistrict = cursor.getString(cursor
						.getColumnIndex("soldto_district"));
				String strSoldToProvince = cursor.getString(cursor
						.getColumnIndex("soldto_province"));
				String strSoldToDiffCity = cursor.getString(cursor
						.getColumnIndex("soldto_city"));
				String strSoldToPostCode = cursor.getString(cursor
						.getColumnIndex("soldto_postcode"));
				String strTaxId = cursor.getString(cursor
						.getColumnIndex("tax_id"));
				String strBranchCode = cursor.getString(cursor.getColumnIndex("branch_code"));
				String strBpNumber = cursor.getString(cursor.getColumnIndex("bp_number"));
				
				OneTimeCustAddrObject objShipToAddr = new OneTimeCustAddrObject(
						strShipToCode, strShipToCustName3, strShipToStreet2,
						strShipToStreet, strShipToPostCode, strShipToDistrict,
						strShipToProvince, strShipToDiffCity, "", "", "");
				objShipToAddr.setStrCustName4(strShipToCustName4);
				objShipToAddr.setStrTitle(strShipToTitle);

				OneTimeCustAddrObject objSoldToAddr = new OneTimeCustAddrObject(
						strCustCode, strSoldToCustName3, strSoldToStreet2,
						strSoldToStreet, strSoldToPostCode, strSoldToDistrict,
						strSoldToProvince, strSoldToDiffCity, strTaxId, strBranchCode, strBpNumber);
				objSoldToAddr.setStrCustName4(strSoldToCustName4);
				objSoldToAddr.setStrTitle(strSoldToTitle);

				array[0] = objShipToAddr;
				array[1] = objSoldToAddr;

				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
		}
		return array;
	}

	public static double getNormalOrderAmout(String strCustCode,
			String strShipToCode, String strOrderTakenDate) {
		Cursor cursor = null;
		String strCommand = "";
		double dbTtlOrderAmt = 0;
		String strOrderTypeClause = "";
		String[] strNormalOrderType = RtmSODBHelper
				.getRtmNormalOrderSelection();

		// Same or-chain as in hasNormalOrderTxn. An empty setup array gives a zero amount.
		if (strNormalOrderType.length == 0) {
			return dbTtlOrderAmt;
		}
		if (strNormalOrderType.length > 1) {
			int size = strNormalOrderType.length;
			for (int i = 0; i < size; i++) {
				if (i == size - 1) {
					strOrderTypeClause += "ord_type = "
							+ quote(strNormalOrderType[i]);
				} else {
					strOrderTypeClause += "ord_type = "
							+ quote(strNormalOrderType[i]) + " or ";
				}
			}
		} else {
			strOrderTypeClause += "ord_type = " + quote(strNormalOrderType[0]);
		}

		try {
			// strOrderTakenDate must be yyyy-MM-dd to equal the date part of txn_date_in, e.g. the
			// order_taken_date produced by getTOList. Unlike hasNormalOrderTxn, headers of every
			// status are counted.
			strCommand = "SELECT * from TBL_TXN_ORD_HDR "
					+ "where cust_code = " + quote(strCustCode) + " and "
					+ "shipto_code =" + quote(strShipToCode) + " and " +
					"DATE(substr(txn_date_in,0,11)) = " + quote(strOrderTakenDate)
					+ "and (" + strOrderTypeClause + ")";
			cursor = EchoPlusApp.getDBInstance().query(strCommand);
			cursor.moveToFirst();

			while (cursor.isAfterLast() == false) {
				// Android cursors return 0.0 from getDouble for a NULL value, so missing amounts
				// add nothing rather than failing.
				double dbTtlAmt = cursor.getDouble(cursor
						.getColumnIndex("ttl_ord_amt"));
				double dbDiscAmt = cursor.getDouble(cursor
						.getColumnIndex("disc_amt"));
				double dbPayAmt = cursor.getDouble(cursor
						.getColumnIndex("pay_amt"));
				double dbGSTAmt = cursor.getDouble(cursor
						.getColumnIndex("gst_amt"));

				 // Each header adds ttl_ord_amt plus disc_amt: headers (100, 5) and (50, 0) give
				 // 155. Pay and GST amounts are not part of the sum.
				 dbTtlOrderAmt = dbTtlOrderAmt + dbTtlAmt+dbDiscAmt ;

				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
		}
		return dbTtlOrderAmt;
	}

	public static double getExchangeOrderAmout(String strCustCode,
			String strShipToCode, String strOrderTakenDate) {
		Cursor cursor = null;
		String strCommand = "";
		double dbTtlExcOrderAmt = 0;
		String strOrderTypeClause = "";
		String[] strExchangeOrderType = RtmSODBHelper
				.getRtmExchangeOrderSelection();

		// Same or-chain construction as the normal-order methods. The array needs at least one
		// element, since index 0 is read before the try, and no empty-array check guards it here.
		if (strExchangeOrderType.length > 1) {
			int size = strExchangeOrderType.length;
			for (int i = 0; i < size; i++) {
				if (i == size - 1) {
					// Prefixed with A. so the test applies to the header's order type inside the
					// header-detail join.
					strOrderTypeClause += "A.ord_type = "
							+ quote(strExchangeOrderType[i]);
				} else {
					strOrderTypeClause += "A.ord_type = "
							+ quote(strExchangeOrderType[i]) + " or ";
				}
			}
		} else {
			strOrderTypeClause += "A.ord_type = "
					+ quote(strExchangeOrderType[0]);
		}
		try {
			// One cursor row per detail line of each matching P or S header for that customer,
			// ship-to and order date.
			strCommand = "SELECT * from TBL_TXN_ORD_HDR A "
					+ "inner join TBL_TXN_ORD_DTL B "
					+ "on A.txn_no = B.txn_no " + "where cust_code = "
					+ quote(strCustCode) + " and " + "shipto_code =" + quote(strShipToCode)
					+ " and " +

					"DATE(substr(txn_date_in,0,11)) = " + quote(strOrderTakenDate)
					+ "and (" + strOrderTypeClause
					+ ") and A.txn_status in ('P', 'S')";

			cursor = EchoPlusApp.getDBInstance().query(strCommand);
			cursor.moveToFirst();

			while (cursor.isAfterLast() == false) {
				double dbListPrice = cursor.getDouble(cursor
						.getColumnIndex("list_price"));
				double dbQty = cursor.getDouble(cursor.getColumnIndex("qty"));
				double dbAmt = dbListPrice * dbQty;

				dbTtlExcOrderAmt = dbTtlExcOrderAmt + dbAmt;

				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
		}
		return dbTtlExcOrderAmt;
	}

	public static List<ObjectClass> retrieveBankCode() throws Exception {

		List<ObjectClass> list = new ArrayList<ObjectClass>();
		Cursor cursor = null;

		String strCommand = "";
		try {

			strCommand = "SELECT bank_code, bank_name FROM TBL_MST_BANK";
			cursor = EchoPlusApp.getDBInstance().query(strCommand);
			cursor.moveToFirst();

			while (cursor.isAfterLast() == false) {
				String bankCode = cursor.getString(cursor
						.getColumnIndex("bank_code"));
				String bankName = cursor.getString(cursor
						.getColumnIndex("bank_name"));

				// ObjectClass takes the display name first and the code second.
				ObjectClass item = new ObjectClass(bankName, bankCode);
				list.add(item);

				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			// Wraps the failure in a new Exception whose message embeds e.toString(). The original
			// exception is not attached as the cause.
			throw new Exception(TAG + " error: retrieveBankCode e="
					+ e.toString());
		}
		return list;
	}

	public static boolean insertPaymentInfo(String strTxnNo, double dbCashAmt,
			String strBankCode1, String strCCNo1, double dbCCAmt1,
			String strBankCode2, String strCCNo2, double dbCCAmt2,
			String strSignatureName, String strSignatureFileName) {
		ContentValues cvTxn;
		try {
			cvTxn = new ContentValues();
			cvTxn.put("txn_no", strTxnNo);
			cvTxn.put("signature_name", strSignatureName);
			cvTxn.put("signature_filename", strSignatureFileName);

			// Amounts are stored as text: 150.5 becomes "150.5". A zero or negative amount becomes
			// "".
			if (dbCashAmt > 0) {
				cvTxn.put("cash_amt", "" + dbCashAmt);
			} else {
				cvTxn.put("cash_amt", "");
			}
			// A card slot with no positive amount is blanked entirely, so any bank code and card
			// number passed with it are discarded.
			if (dbCCAmt1 > 0) {
				cvTxn.put("cc1_amt", "" + dbCCAmt1);
				cvTxn.put("cc1_bank_code", strBankCode1);
				cvTxn.put("cc1_cc_no", strCCNo1);
			} else {
				cvTxn.put("cc1_amt", "");
				cvTxn.put("cc1_bank_code", "");
				cvTxn.put("cc1_cc_no", "");
			}

			if (dbCCAmt2 > 0) {
				cvTxn.put("cc2_amt", "" + dbCCAmt2);
				cvTxn.put("cc2_bank_code", strBankCode2);
				cvTxn.put("cc2_cc_no", strCCNo2);
			} else {
				cvTxn.put("cc2_amt", "");
				cvTxn.put("cc2_bank_code", "");
				cvTxn.put("cc2_cc_no", "");
			}
			// New payment rows always start with image_status "P".
			cvTxn.put("image_status", "P");

			EchoPlusApp.getDBInstance().insert("TBL_TXN_RTM_PAYMENT_DTL", cvTxn);

			// True once insert returns without throwing.
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public static cls_datatable loadTxnPaymentInfo(String strTxnNo)
			throws Exception {
		Cursor cursor = null;
		cls_datatable table = new cls_datatable();
		String colCc2Amt = "cc2_amt";
		String colSignatureName = "signature_name";

		// Fixes the table's column set before rows are added; each row is filled with exactly
		// these names.
		table.addAllColumns(new String[] { "cash_amt", "cc1_bank_code",
				"cc1_cc_no", "cc1_amt", "cc2_bank_code", "cc2_cc_no", "cc2_amt",
				colSignatureName, "signature_filename" });

		String strCommand = "";
		try {
			strCommand = "SELECT * FROM TBL_TXN_RTM_PAYMENT_DTL WHERE txn_no = "
					+ quote(strTxnNo);

			cursor = EchoPlusApp.getDBInstance().query(strCommand);
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				// Amounts go through getDouble, so a blank or NULL amount reads back as 0.0 and is
				// stored in the row as "0.0", not "".
				String strCashAmt = String.valueOf(cursor.getDouble(cursor
						.getColumnIndex("cash_amt")));
				String strBankCode1 = cursor.getString(cursor
						.getColumnIndex("cc1_bank_code"));
				String strCC1no = cursor.getString(cursor
						.getColumnIndex("cc1_cc_no"));
				String strCC1Amt = String.valueOf(cursor.getDouble(cursor
						.getColumnIndex("cc1_amt")));
				String strBankCode2 = cursor.getString(cursor
						.getColumnIndex("cc2_bank_code"));
				String strCC2no = cursor.getString(cursor
						.getColumnIndex("cc2_cc_no"));
				String strCC2Amt = String.valueOf(cursor.getDouble(cursor
						.getColumnIndex(colCc2Amt)));
				String strSignName = cursor.getString(cursor
						.getColumnIndex(colSignatureName));
				String strSignFileName = cursor.getString(cursor
						.getColumnIndex("signature_filename"));

				// One datatable row per payment row, in cursor order. Several payment rows for one
				// transaction all appear.
				cls_datatable.cls_datarow row = table.newRow();
				row.set("cash_amt", strCashAmt);
				row.set("cc1_bank_code", strBankCode1);
				row.set("cc1_cc_no", strCC1no);
				row.set("cc1_amt", strCC1Amt);
				row.set("cc2_bank_code", strBankCode2);
				row.set("cc2_cc_no", strCC2no);
				row.set(colCc2Amt, strCC2Amt);
				row.set(colSignatureName, strSignName);
				row.set("signature_filename", strSignFileName);

				table.add(row);
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			throw new Exception(TAG + " error: loadTxnPaymentInfo e="
					+ e.toString());
		}
		return table;
	}

	public static List<PrinterItem> getPrinterList() throws Exception {
		List<PrinterItem> list = new ArrayList<PrinterItem>();
		Cursor cursor = null;
		String strCommand = "";
		try {

			strCommand = "SELECT * FROM TBL_MST_PRINTER";
			cursor = EchoPlusApp.getDBInstance().query(strCommand);
			cursor.moveToFirst();

			while (cursor.isAfterLast() == false) {
				String strPrinterName = cursor.getString(cursor
						.getColumnIndex("printer_name"));
				String strPrinterType = cursor.getString(cursor
						.getColumnIndex("printer_type"));
				String strPrinterLang = cursor.getString(cursor
						.getColumnIndex("printer_language"));
				String strPrinterEncoding = cursor.getString(cursor
						.getColumnIndex("printer_encoding"));

				// Language and encoding go through cls_Utils.CheckNull before being set. Name and
				// type are passed as read.
				PrinterItem item = new PrinterItem(strPrinterName,
						strPrinterType);
				item.setStrPrinterLanguage(cls_Utils.CheckNull(strPrinterLang));
				item.setStrPrinterEncoding(cls_Utils
						.CheckNull(strPrinterEncoding));
				list.add(item);

				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			throw new Exception(TAG + " error: retrieveBankCode e="
					+ e.toString());
		}
		return list;
	}

	public static String getPresalesmanCodeForDeliveryMan(
			String strDeliveryManCode, String stPresalesTxnNo) throws Exception {
		String strSalesrepCode = "";

		Cursor cursor = null;
		String strCommand = "";
		try {

			strCommand = "SELECT * FROM TBL_MST_SALESREP_DRIVER_MAP where trim(driver_code) = "
					+ quote(strDeliveryManCode);
			cursor = EchoPlusApp.getDBInstance().query(strCommand);
			cursor.moveToFirst();

			// Walks the driver's mapped sales reps and stops at the first code contained in the
			// transaction number. With codes S1 then S2 and a number containing S2, the result is
			// S2.
			while (cursor.isAfterLast() == false) {
				strSalesrepCode = cls_Utils.CheckNull(cursor
						.getString(cursor.getColumnIndex("salesrep_code")));
				if (stPresalesTxnNo.contains(strSalesrepCode)) {
					break;
				}
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			throw new Exception(TAG
					+ " error: getPresalesmanCodeForDeliveryMan e="
					+ e.toString());
		}
		// If no code is contained in the number, the last mapped code is returned. With no mapping
		// rows the result is "".
		return strSalesrepCode;
	}

	public static cls_datatable getCustomerCustDtl(String strCustCode,
			String strShipToCode, String strEpTxnNo) throws Exception {
		Cursor cursor = null;

		// Column names are held in locals so the table definition, cursor reads and row writes use
		// the same strings.
		cls_datatable table = new cls_datatable();
		String colTitle = "title";
		String colShipToName3 = "shipto_name3";
		String colShipToName4 = "shipto_name4";
		String colProvince = "province";
		String colLocationCode = "location_code";
		String colPostcode = "postcode";
		String colAdd3 = "add_3";
		String colAdd4 = "add_4";
		
		table.addAllColumns(new String[] { "add_1", "add_2", colAdd3, colAdd4,
				colTitle, colShipToName3, colShipToName4, colProvince,
				"tax_id", colPostcode, colLocationCode, "bp_number" });

		// Regular path. The left join supplies tax_id and location_code from the customer master.
		// bp_number is a constant '' so both paths expose the same column names.
		String strCommand = "SELECT A.*, B.tax_id, B.location_code, '' as bp_number FROM "
				+ "TBL_MST_SHIPTO_ADDRESS A "
				+ "left outer join tbl_mst_customer B on A.cust_code = B.cust_code"
				+ " where trim(A.cust_code) = "
				+ quote(strCustCode)
				+ " and trim(A.shipto_code)=" + quote(strShipToCode);

		// For one-time customers the address comes from the delivery-order address table of the
		// given transaction. Its columns are aliased to the regular names so the single loop below
		// reads either result.
		if (RtmSODBHelper.isOneTimeCustomer(strCustCode)) {
			strCommand = "SELECT "
					+ "shipto_title as title,"
					+ "shipto_custname3 as shipto_name3,"
					+ "shipto_custname4 as shipto_name4,"
					+ "shipto_street2 as add_1,"
					+ "shipto_street as add_2,"
					+ "shipto_district as add_3,"
					+ "shipto_city as add_4, "
					+ " shipto_province as province,"
					+ "tax_id, "
					+ "branch_code as location_code," 
					+ "shipto_postcode as postcode, "
					+ "bp_number FROM TBL_MST_DEL_ORD_OTC_ADDR where trim(shipto_code) = "
					+ quote(strCustCode) + " and txn_no = " + quote(strEpTxnNo);
		}

		try {
			cursor = EchoPlusApp.getDBInstance().query(strCommand);
			cursor.moveToFirst();

			while (cursor.isAfterLast() == false) {
				String strAdd1 = cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex("add_1")));
				String strAdd2 = cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex("add_2")));
				String strAdd3 = cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex(colAdd3)));
				String strAdd4 = cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex(colAdd4)));
				String strTitle = cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex(colTitle)));
				String strName3 = cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex(colShipToName3)));
				String strName4 = cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex(colShipToName4)));
				String strProvince = cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex(colProvince)));
				String strBrCode = cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex(colLocationCode)));
				String strPostcode = cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex(colPostcode)));
				String strTaxId = cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex("tax_id")));
				String strBpNumber = cls_Utils.CheckNull(cursor.getString(cursor
						.getColumnIndex("bp_number")));

				cls_datatable.cls_datarow row = table.newRow();
				row.set("add_1", strAdd1);
				row.set("add_2", strAdd2);
				row.set(colAdd3, strAdd3);
				row.set(colAdd4, strAdd4);
				row.set(colTitle, strTitle);
				row.set(colShipToName3, strName3);
				row.set(colShipToName4, strName4);
				row.set(colProvince, strProvince);
				row.set("tax_id", strTaxId);
				row.set(colPostcode, strPostcode);
				row.set(colLocationCode, strBrCode);
				row.set("bp_number", strBpNumber);

				// One row per cursor row. The regular path can yield several rows if the left join
				// finds more than one customer record.
				table.add(row);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			throw new Exception(TAG + " error: getCustomerCustDtl e="
					+ e.toString());
		}
		return table;
	}

	/**
	 * An instance method, unlike the rest of the class, so callers need an RtmSODBHelper object to
	 * use it.
	 */
	public String getThaiUomForPrd(String strPrdCode, String strUomCode)
			throws Exception {
		String strUomName = "";

		Cursor cursor = null;
		String strCommand = "";
		try {

			strCommand = "SELECT uom_name FROM TBL_MST_PRD_UOM where trim(prd_code) = "
					+ quote(strPrdCode)
					+ " and trim(uom_code) = "
					+ quote(strUomCode);
			cursor = EchoPlusApp.getDBInstance().query(strCommand);
			cursor.moveToFirst();

			// Keeps the last uom_name returned. It stays "" when the product has no such UOM.
			while (cursor.isAfterLast() == false) {
				strUomName = cursor.getString(cursor
						.getColumnIndex("uom_name"));
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			throw new Exception(TAG
					+ " error: getPresalesmanCodeForDeliveryMan e="
					+ e.toString());
		}
		return strUomName;
	}

	public static boolean checkAndResetBillingRunningNo() {
		Calendar dtToday = Calendar.getInstance();
		boolean bResetRunningNo = false;
		String strCommand = "";
		Cursor csr = null;
		// Looks for any local setup row whose billing_date is the device's local current date.
		// Having none means the counters belong to an earlier day.
		strCommand = "SELECT * FROM TBL_MST_LOCAL_SETUP where DATE('NOW', 'localtime')= DATE(billing_date)";
		csr = EchoPlusApp.getDBInstance().query(strCommand);
		if (csr.getCount() == 0) {
			bResetRunningNo = true;
		}
		// There is no try here: a failing query propagates to the caller.
		csr.close();

		if (bResetRunningNo) {
			ContentValues cv = new ContentValues();
			String date = cls_format.convertDateToReqFormat(dtToday,
					"yyyy-MM-dd");
			cv.put("billing_date", date);
			cv.put("so_no", "1");
			cv.put("trn_auto_no", "1");
			cv.put("end_day_no", "1");
			// A null where-clause updates every row of TBL_MST_LOCAL_SETUP, putting billing_date
			// to today and so_no, trn_auto_no and end_day_no to "1". With an empty table no row
			// changes, yet true is still returned.
			EchoPlusApp.getDBInstance().update("TBL_MST_LOCAL_SETUP", cv, null,
					null);

			return true;
		} else {
			return false;
		}

	}

	public static boolean isTxnSaved(String strTxnNo) {
		boolean bFlag = false;
		String strCommand = "";
		Cursor csr = null;
		strCommand = "SELECT * FROM TBL_TXN_ORD_HDR where txn_no = "
				+ quote(strTxnNo);
		// Any header with this number counts as saved, whatever its status. Query errors
		// propagate.
		csr = EchoPlusApp.getDBInstance().query(strCommand);
		if (csr.getCount() > 0) {
			bFlag = true;
		}
		csr.close();

		return bFlag;
	}
	
	public static String getShipToCodeForTO(String strOrderRefNo) {

		Cursor cursor = null;
		String strShiptoCOde = "";
		try {
			String strSQL;

			strSQL = "SELECT shipto_code FROM TBL_MST_DEL_ORD_HDR WHERE txn_no="
					+ quote(strOrderRefNo);
			cursor = EchoPlusApp.getDBInstance().query(strSQL);

			cursor.moveToFirst();

			// Keeps the last ship-to code returned, and "" when the order reference is unknown or
			// the query fails.
			while (cursor.isAfterLast() == false) {
				strShiptoCOde = cursor.getString(cursor
						.getColumnIndex("shipto_code"));
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		return strShiptoCOde;
	}
	
	public static List<String> getPaymentType() {
		Cursor cursor = null;
		String strSQL = "";
		String strData = "";
		List<String> aryData = new ArrayList<String>();
		try {

			strSQL = "SELECT * from TBL_MST_PAYMENT_TYPE";
			cursor = EchoPlusApp.getDBInstance().query(strSQL);
			cursor.moveToFirst();

			// Names are kept in cursor order. On an error, the names read so far are returned.
			while (cursor.isAfterLast() == false) {
				strData = cursor.getString(cursor
						.getColumnIndex("payment_type_name"));
				aryData.add(strData);
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		return aryData;
	}

	private static String quote(String value) {
		// DatabaseUtils.sqlEscapeString wraps the text in single quotes and doubles embedded ones,
		// so O'Neil becomes 'O''Neil'. String.valueOf turns null into the text null, so a null
		// argument is compared as 'null' rather than as SQL NULL.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
