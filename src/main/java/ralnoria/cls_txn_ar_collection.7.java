package ralnoria;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;
import java.util.ArrayList;

import elletix.ArCollectionItem;

public class cls_txn_ar_collection {

	/**
	 * Restores a saved draft into the temp working tables for every detail row whose datetime
	 * matches MDatetime. The value goes through LIKE, so % or _ in it act as wildcards. Summary
	 * rows are updated in place, while reason, payment and unapplied rows are inserted. The temp
	 * tables are not cleared here, so calling this twice can add duplicate rows.
	 */
	public void loadDraftSavedData(String MDatetime) {
		/********************** Table TBL_TXN_AR_COLLECTION_DTL *****************************************/
		Cursor cursor = EchoPlusApp
				.getDBInstance().query(
						"SELECT ar_customer,ar_type,ar_inv_no,ar_collection,ar_reason, comp_code FROM "
								+ "TBL_TXN_AR_COLLECTION_DTL"
								+ " where datetime like '" + escapeLiteral(MDatetime) + "' ");

		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() != 0) {
				for (int i = 0; i < cursor.getCount(); i++) {
					String cust_code = cursor.getString(cursor
							.getColumnIndex("ar_customer"));
					String ar_type = cursor.getString(cursor
							.getColumnIndex("ar_type"));
					String ar_inv_no = cursor.getString(cursor
							.getColumnIndex("ar_inv_no"));
					String ar_collection = cursor.getString(cursor
							.getColumnIndex("ar_collection"));
					String ar_reason = cursor.getString(cursor
							.getColumnIndex("ar_reason"));
					String comp_code = cursor.getString(cursor
							.getColumnIndex("comp_code"));
					// Marks the matching summary line with ar_check '2' and copies back the saved
					// collection amount, reason and company code. The line is matched on customer,
					// type and invoice number. If no temp summary row exists for that key, the
					// update changes nothing and the draft line is dropped without notice.
					EchoPlusApp.getDBInstance().execSQL(
							"update "
									+ "TBL_TMP_TXN_AR_COLLECTION_SUMM"
									+ " set ar_check = '2' , ar_collection ='"
									+ escapeLiteral(ar_collection) + "' , ar_reason = '"
									+ escapeLiteral(ar_reason) + "', comp_code ='" + escapeLiteral(comp_code)
									+ "'  where ar_customer = '" + escapeLiteral(cust_code)
									+ "' and ar_type ='" + escapeLiteral(ar_type)
									+ "' and ar_inv_no ='" + escapeLiteral(ar_inv_no) + "'");
					cursor.moveToNext();
				}
			}
		}
		// close() sits outside the null check, so a null cursor would throw here rather than skip
		// the step.
		cursor.close();

		/********************** Table TBL_TXN_AR_REASON_DTL *****************************************/
		Cursor cursor2 = EchoPlusApp
				.getDBInstance()
				.query("SELECT ar_customer,ar_type,ar_inv_no,ar_reason_code,ar_amount,ar_description,ar_client,ar_inv_or_debit_no, line_no FROM "
						+ "TBL_TXN_AR_REASON_DTL"
						+ " where datetime like '" + escapeLiteral(MDatetime) + "' ");
		if (cursor2 != null) {
			cursor2.moveToFirst();
			if (cursor2.getCount() != 0) {
				for (int i = 0; i < cursor2.getCount(); i++) {
					String cust_code = cursor2.getString(cursor2
							.getColumnIndex("ar_customer"));
					String ar_type = cursor2.getString(cursor2
							.getColumnIndex("ar_type"));
					String ar_inv_no = cursor2.getString(cursor2
							.getColumnIndex("ar_inv_no"));
					String ar_reason_code = cursor2.getString(cursor2
							.getColumnIndex("ar_reason_code"));
					// The stored reason code is replaced by its display name before it reaches the
					// temp table. As a result, TBL_TMP_TXN_AR_REASON_PARTIAL.ar_reason holds a
					// name, not a code.
					ar_reason_code = EchoPlusApp.getInstance().getARDB()
							.getReasonName(ar_reason_code);
					String ar_amount = cursor2.getString(cursor2
							.getColumnIndex("ar_amount"));
					String ar_description = cursor2.getString(cursor2
							.getColumnIndex("ar_description"));
					String ar_client = cursor2.getString(cursor2
							.getColumnIndex("ar_client"));
					String ar_inv_no1 = cursor2.getString(cursor2
							.getColumnIndex("ar_inv_or_debit_no"));
					String ar_line_no = cursor2.getString(cursor2
							.getColumnIndex("line_no"));

					ContentValues cv = new ContentValues();
					cv.put("ar_customer", cust_code);
					cv.put("ar_type", ar_type);
					cv.put("ar_inv_no", ar_inv_no);
					cv.put("ar_reason", ar_reason_code);
					cv.put("ar_amount", ar_amount);
					cv.put("ar_description", ar_description);
					cv.put("ar_client", ar_client);
					cv.put("ar_inv_or_debit_no", ar_inv_no1);
					cv.put("line_no", ar_line_no);

					// A failed insert is only logged, so the restore carries on with the next row
					// and any rows already copied are kept.
					try {
						EchoPlusApp
								.getDBInstance()
								.insert("TBL_TMP_TXN_AR_REASON_PARTIAL", cv);
					} catch (Exception e) {
						Log.e("loadDraftSavedData", e.toString());
					}

					cursor2.moveToNext();
				}
			}
		}
		cursor2.close();

		Cursor cursor3 = EchoPlusApp
				.getDBInstance()
				.query("SELECT ar_pay_method,ar_amount,ar_bank_name,ar_comments,ar_tt_customer,ar_tt_reference,ar_cheque_no,ar_cheque_date FROM "
						+ "TBL_TXN_AR_PAYMENT_DTL"
						+ " where datetime like '" + escapeLiteral(MDatetime) + "' ");
		if (cursor3 != null) {
			cursor3.moveToFirst();
			if (cursor3.getCount() != 0) {
				for (int i = 0; i < cursor3.getCount(); i++) {
					String ar_pay_method = cursor3.getString(cursor3
							.getColumnIndex("ar_pay_method"));
					String ar_amount = cursor3.getString(cursor3
							.getColumnIndex("ar_amount"));
					String ar_bank_name = cursor3.getString(cursor3
							.getColumnIndex("ar_bank_name"));
					String ar_comments = cursor3.getString(cursor3
							.getColumnIndex("ar_comments"));
					String ar_tt_customer = cursor3.getString(cursor3
							.getColumnIndex("ar_tt_customer"));
					String ar_tt_reference = cursor3.getString(cursor3
							.getColumnIndex("ar_tt_reference"));
					String ar_cheque_no = cursor3.getString(cursor3
							.getColumnIndex("ar_cheque_no"));
					String ar_cheque_date = cursor3.getString(cursor3
							.getColumnIndex("ar_cheque_date"));

					ContentValues cv = new ContentValues();
					// The payment rows get fresh ids 1..n in cursor order rather than their stored
					// ids. If the temp table already holds those ids, the insert fails and the
					// failure is only logged.
					cv.put("_id", i + 1);
					cv.put("pay_method", ar_pay_method);
					cv.put("amount", ar_amount);
					cv.put("bank_name", ar_bank_name);
					cv.put("comments", ar_comments);
					cv.put("tt_cust", ar_tt_customer);
					cv.put("tt_reference", ar_tt_reference);
					cv.put("cheque_no", ar_cheque_no);
					cv.put("cheque_date", ar_cheque_date);

					try {
						EchoPlusApp.getDBInstance().insert(
								"TBL_TEMP_TXN_PAYMENT_COLL", cv);
					} catch (Exception e) {
						Log.e("loadDraftSavedData", e.toString());
					}

					cursor3.moveToNext();
				}
			}
		}
		cursor3.close();

		Cursor cursor4 = EchoPlusApp
				.getDBInstance()
				.query("SELECT datetime,ar_customer,ar_reason_code,ar_amount,ar_description,ar_client,ar_inv_or_debit_no, line_no, ar_type, ar_bu_code FROM "
						+ "TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL"
						+ " where datetime like '" + escapeLiteral(MDatetime) + "' ");
		if (cursor4 != null) {
			cursor4.moveToFirst();
			if (cursor4.getCount() != 0) {
				for (int i = 0; i < cursor4.getCount(); i++) {
					String datetime = cursor4.getString(cursor4
							.getColumnIndex("datetime"));
					String cust_code = cursor4.getString(cursor4
							.getColumnIndex("ar_customer"));
					String ar_reason_code = cursor4.getString(cursor4
							.getColumnIndex("ar_reason_code"));
					String ar_amount = cursor4.getString(cursor4
							.getColumnIndex("ar_amount"));
					String ar_description = cursor4.getString(cursor4
							.getColumnIndex("ar_description"));
					String ar_client = cursor4.getString(cursor4
							.getColumnIndex("ar_client"));
					String ar_inv_no = cursor4.getString(cursor4
							.getColumnIndex("ar_inv_or_debit_no"));
					String ar_line_no = cursor4.getString(cursor4
							.getColumnIndex("line_no"));
					String ar_type = cursor4.getString(cursor4
							.getColumnIndex("ar_type"));
					String ar_bu_code = cursor4.getString(cursor4
							.getColumnIndex("ar_bu_code"));

					ContentValues cv = new ContentValues();
					// Unlike the other restores, the unapplied-payment rows keep their original
					// datetime and the reason code itself, not its name.
					cv.put("datetime", datetime);
					cv.put("ar_customer", cust_code);
					cv.put("ar_reason_code", ar_reason_code);
					cv.put("ar_amount", ar_amount);
					cv.put("ar_description", ar_description);
					cv.put("ar_client", ar_client);
					cv.put("ar_inv_or_debit_no", ar_inv_no);
					cv.put("line_no", ar_line_no);
					cv.put("ar_type", ar_type);
					cv.put("ar_bu_code", ar_bu_code);

					try {
						EchoPlusApp.getDBInstance().insert(
								"TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL", cv);
					} catch (Exception e) {
						Log.e("loadDraftSavedData", e.toString());
					}

					cursor4.moveToNext();
				}
			}
		}
		cursor4.close();
	}

	public ArrayList<ArCollectionItem> getArCollectionFilterResult(
			String cust_code, String selectedFilteYear,
			String selectedFilteMonth, int filter_situation) {
		String strQuery = null;
		// Every branch below appends the escaped customer code right after this opening quote and
		// closes it itself. The customer therefore goes into a LIKE pattern, so a % or _ in the
		// code acts as a wildcard.
		String strMainQuery = "select distinct * from "
				+ "TBL_TMP_TXN_AR_COLLECTION_SUMM"
				+ " where ar_customer like '";
		String strOrderBy = " order by ar_type asc, ar_cn_no asc, ar_inv_no asc ";

		String ar_cash_bonus = "";
		String ar_due_days = "";

		Cursor cursor = null;
		ArrayList<ArCollectionItem> arCoItemList = new ArrayList<ArCollectionItem>();
		cust_code = escapeLiteral(cust_code);
		selectedFilteYear = escapeLiteral(selectedFilteYear);
		selectedFilteMonth = escapeLiteral(selectedFilteMonth);
		// The year filter "All" and the month value "0" each mean "no restriction" on that part of
		// the date. Both tests run on the escaped text, which matches the raw text because neither
		// value holds a quote.
		if (selectedFilteYear.equals("All")) {
			if (selectedFilteMonth.equals("0")) {
				switch (filter_situation) {
				case 1:
					strQuery = strMainQuery + cust_code + "'" + strOrderBy;
					break;
				case 2:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date <= DATE() or ar_due_date is '')"
							+ strOrderBy;
					break;
				case 3:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date < DATE() or ar_due_date > DATE() or ar_due_date is '')"
							+ strOrderBy;
					break;
				case 4:
					strQuery = strMainQuery + cust_code
							+ "' and (ar_due_date< DATE() or ar_due_date is '')"
							+ strOrderBy;
					break;
				case 5:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date >= DATE() or ar_due_date is '')"
							+ strOrderBy;
					break;
				case 6:
					strQuery = strMainQuery + cust_code
							+ "' and (ar_due_date= DATE() or ar_due_date is '')"
							+ strOrderBy;
					break;
				case 7:
					strQuery = strMainQuery + cust_code
							+ "' and (ar_due_date > DATE() or ar_due_date is '')"
							+ strOrderBy;
					break;
				case 8:
					strQuery = strMainQuery + cust_code + "'" + strOrderBy;
					break;
				}
			} else {
				switch (filter_situation) {
				case 1:
					// The month-only pattern '%-MM-%' expects due dates stored as yyyy-MM-dd with
					// a two-digit month, so "3" matches nothing while "03" matches any March. Rows
					// with an empty due date are kept in every filtered case.
					strQuery = strMainQuery + cust_code
							+ "' and (ar_due_date like '%-"
							+ selectedFilteMonth + "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 2:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date <= DATE() or ar_due_date is '') and (ar_due_date like '%-"
							+ selectedFilteMonth + "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 3:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date < DATE() or ar_due_date > DATE() or ar_due_date is '') and (ar_due_date like '%-"
							+ selectedFilteMonth + "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 4:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date < DATE() or ar_due_date is '') and (ar_due_date like '%-"
							+ selectedFilteMonth + "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 5:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date >= DATE() or ar_due_date is '') and (ar_due_date < DATE() like '%-"
							+ selectedFilteMonth + "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 6:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date > Date() or ar_due_date is '') and (ar_due_date like '%-"
							+ selectedFilteMonth + "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 7:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date > DATE() or ar_due_date is '') and (ar_due_date like '%-"
							+ selectedFilteMonth + "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 8:
					strQuery = strMainQuery + cust_code
							+ "' and (ar_due_date like '%-"
							+ selectedFilteMonth + "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				}
			}
		} else {
			if (selectedFilteMonth.equals("0")) {
				// year filter only
				switch (filter_situation) {
				case 1:

					// The year-only pattern 'YYYY-%' matches due dates that begin with the chosen
					// year.
					strQuery = strMainQuery + cust_code
							+ "' and (ar_due_date like '" + selectedFilteYear
							+ "-%' or ar_due_date is '') " + strOrderBy;
					break;
				case 2:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date <= DATE() or ar_due_date is '') and (ar_due_date like '"
							+ selectedFilteYear
							+ "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 3:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date < DATE() or ar_due_date > DATE() or ar_due_date is '') and (ar_due_date like '"
							+ selectedFilteYear
							+ "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 4:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date < DATE() or ar_due_date is '') and (ar_due_date like '"
							+ selectedFilteYear
							+ "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 5:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date >= DATE() or ar_due_date is '') and (ar_due_date like '"
							+ selectedFilteYear
							+ "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 6:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date = DATE() or ar_due_date is '') and (ar_due_date like '"
							+ selectedFilteYear
							+ "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 7:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date > DATE() or ar_due_date is '') and (ar_due_date like '"
							+ selectedFilteYear
							+ "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 8:
					strQuery = strMainQuery + cust_code
							+ "' and (ar_due_date like '" + selectedFilteYear
							+ "-%' or ar_due_date is '') " + strOrderBy;
					break;
				}
			} else {
				// year & month filter
				switch (filter_situation) {
				case 1:

					// Year and month form the prefix 'YYYY-MM-', so the month must be zero-padded
					// the same way as the stored dates.
					strQuery = strMainQuery + cust_code
							+ "' and (ar_due_date like '" + selectedFilteYear
							+ "-" + selectedFilteMonth + "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				case 2:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date <= DATE() or ar_due_date is '') and (ar_due_date like '"
							+ selectedFilteYear + "-" + selectedFilteMonth
							+ "-%' or ar_due_date is '') " + strOrderBy;
					break;
				case 3:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date < DATE() or ar_due_date > DATE() or ar_due_date is '') and (ar_due_date like '"
							+ selectedFilteYear + "-" + selectedFilteMonth
							+ "-%' or ar_due_date is '') " + strOrderBy;
					break;
				case 4:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date < DATE() or ar_due_date is '') and (ar_due_date like '"
							+ selectedFilteYear + "-" + selectedFilteMonth
							+ "-%' or ar_due_date is '') " + strOrderBy;
					break;
				case 5:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date >= DATE() or ar_due_date is '') and (ar_due_date like '"
							+ selectedFilteYear + "-" + selectedFilteMonth
							+ "-%' or ar_due_date is '') " + strOrderBy;
					break;
				case 6:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date = DATE() or ar_due_date is '') and (ar_due_date like '"
							+ selectedFilteYear + "-" + selectedFilteMonth
							+ "-%' or ar_due_date is '') " + strOrderBy;
					break;
				case 7:
					strQuery = strMainQuery
							+ cust_code
							+ "' and (ar_due_date > DATE() or ar_due_date is '') and (ar_due_date like  '"
							+ selectedFilteYear + "-" + selectedFilteMonth
							+ "-%' or ar_due_date is '') " + strOrderBy;
					break;
				case 8:
					strQuery = strMainQuery + cust_code
							+ "' and (ar_due_date like '" + selectedFilteYear
							+ "-" + selectedFilteMonth + "-%' or ar_due_date is '') "
							+ strOrderBy;
					break;
				}
			}
		}
		// A filter_situation outside 1 to 8 leaves strQuery null. The query then fails inside this
		// try, and the empty list is returned without any log entry.
		try {
			cursor = EchoPlusApp.getDBInstance().query(strQuery);

			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.getCount() != 0) {
					for (int i = 0; i < cursor.getCount(); i++) {
						String ar_customer = cursor.getString(cursor
								.getColumnIndex("ar_customer"));
						String ar_check = cursor.getString(cursor
								.getColumnIndex("ar_check"));
						String ar_type = cursor.getString(cursor
								.getColumnIndex("ar_type"));
						String ar_inv_no = cursor.getString(cursor
								.getColumnIndex("ar_inv_no"));
						String ar_due_date = cursor.getString(cursor
								.getColumnIndex("ar_due_date"));
						String ar_doc_date = cursor.getString(cursor
								.getColumnIndex("ar_doc_date"));
						String ar_cn_no = cursor.getString(cursor
								.getColumnIndex("ar_cn_no"));
						double ar_ttl_amount = cursor.getDouble(cursor
								.getColumnIndex("ar_ttl_amount"));
						double ar_outstand_amount = cursor.getDouble(cursor
								.getColumnIndex("ar_outstanding_amount"));
						double ar_collection = cursor.getDouble(cursor
								.getColumnIndex("ar_collection"));
						String ar_reason = cursor.getString(cursor
								.getColumnIndex("ar_reason"));
						String ar_bill_status = cursor.getString(cursor
								.getColumnIndex("ar_bill_status"));
						String comp_code = cursor.getString(cursor
								.getColumnIndex("comp_code"));
						String ar_dbrd = cls_Utils.CheckNull(cursor
								.getString(cursor.getColumnIndex("ar_dbrd")));

						String ar_status = cls_Utils.CheckNull(cursor
								.getString(cursor.getColumnIndex("ar_status")));
						String document_no = cls_Utils
								.CheckNull(cursor.getString(cursor
										.getColumnIndex("fi_document_number")));
						String fiscal_period = cls_Utils.CheckNull(cursor
								.getString(cursor.getColumnIndex("fiscal_period")));
						String line_item = cls_Utils.CheckNull(cursor.getString(cursor
								.getColumnIndex("line_item")));
						// A missing cash_bonus or ar_due_days column only logs the failure. The
						// value from the previous row, or "" on the first row, is then carried
						// into this item, because both variables are declared outside the loop.
						try {
							ar_cash_bonus = cls_Utils.CheckNull(cursor
									.getString(cursor
											.getColumnIndex("cash_bonus")));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						try {
							ar_due_days = cls_Utils.CheckNull(cursor
									.getString(cursor
											.getColumnIndex("ar_due_days")));
						} catch (Exception ex) {
							Log.e("StartDateEndDate(007):", ex.toString());
							ex.printStackTrace();
						}

						ArCollectionItem arCoItem = new ArCollectionItem(
								cls_Utils.CheckNull(ar_customer),
								cls_Utils.CheckNull(ar_check),
								cls_Utils.CheckNull(ar_type),
								cls_Utils.CheckNull(ar_inv_no), ar_due_date,
								cls_Utils.CheckNull(ar_doc_date),
								cls_Utils.CheckNull(ar_cn_no), ar_ttl_amount,
								ar_outstand_amount, ar_collection,
								cls_Utils.CheckNull(ar_reason), ar_dbrd,
								cls_Utils.CheckNull(ar_bill_status),
								comp_code, ar_status, document_no, fiscal_period, line_item,
								ar_cash_bonus, ar_due_days);

						arCoItemList.add(arCoItem);
						cursor.moveToNext();
					}
				}
			}
			// This close is skipped if anything above throws, since the catch below swallows the
			// error and the cursor is not closed there.
			cursor.close();
		} catch (Exception ex) {

		}

		return arCoItemList;
	}

	/**
	 * Returns the number of TBL_MST_AR_COLLECTION rows for this ar_type as text, or "0" if the
	 * cursor is null or empty. This cursor is never closed.
	 */
	public String getCollectionNote(String ar_type) {
		String return_value = "0";

		Cursor cursor = EchoPlusApp.getDBInstance().query(
				"select count(*) as count from "
						+ "TBL_MST_AR_COLLECTION" + " where "
						+ "ar_type" + " = '" + escapeLiteral(ar_type)
						+ "'");

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				return_value = cursor.getString(cursor.getColumnIndex("count"));
			}
		}
		return return_value;
	}

	/**
	 * Returns the value with single quotes doubled but without the surrounding quotes, so callers
	 * can splice it between their own quotes in a SQL string. sqlEscapeString wraps the result in
	 * quotes, and the substring strips exactly one character from each end; "O'Neil" becomes
	 * "O''Neil". A null input returns null, which then concatenates as the text "null".
	 */
	private static String escapeLiteral(String value) {
		if (value == null) {
			return null;
		}
		String quoted = DatabaseUtils.sqlEscapeString(value);
		return quoted.substring(1, quoted.length() - 1);
	}
}
