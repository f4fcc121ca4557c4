package ralnoria;
import android.database.Cursor;
import android.util.Log;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;
import java.util.ArrayList;

import elletix.ArCollectionItem;

public class cls_txn_ar_collection {

	//For date filter
	public ArrayList<ArCollectionItem> getArCollectionFilterResultByStartDateEndDate(String cust_code, String strStartDate,String strEndDate,int situation)
	{
		String strQuery=null;
		ArrayList<ArCollectionItem> arCoItemList = new ArrayList<>();
		String arDueDate   = "";
		String arDocDate   = "";
		String arCnNO      = "";
		double arTotalAmount = 0;
		double arCollection = 0;
		String arReason = "";
		String arDBRD = "";
		String arStatus = "";
		String arFiDocumentNumber = "";
		String arFiscalPeriod = "";
		String arLineItem = "";
		String arCashBonus = "";
		String arDueDays = "";

		// Escape single quotes so the values cannot break out of the SQL string literals
		cust_code = cust_code == null ? null : cust_code.replace("'", "''");
		// Null is kept as null, so the emptiness check below still throws on a null date.
		strStartDate = strStartDate == null ? null : strStartDate.replace("'", "''");
		strEndDate = strEndDate == null ? null : strEndDate.replace("'", "''");

		// This order is applied to every situation, so rows are grouped by ar_type before document
		// numbers.
		String mstrOrderByAsc = " order by ar_type asc, ar_cn_no asc, ar_inv_no asc ";

		// ar_customer uses LIKE, so '%' or '_' in cust_code act as wildcards. Only single quotes
		// are escaped above.
		String strMainQuery = "select distinct * from TBL_TMP_TXN_AR_COLLECTION_SUMM where ar_customer like '";

		// A null start or end date throws a NullPointerException here, outside the try block. Only
		// two empty strings skip the date range. If just one date is empty, the range is still
		// built, and an empty bound makes "between" match nothing useful.
		if (strStartDate.equals("") && strEndDate.equals("")) {
			// Situations 1 and 8 build the same query. Any other value leaves strQuery null, so
			// the query call fails inside the try and an empty list is returned.
			switch(situation)
			{
				//Select All
				case 1:
					strQuery = strMainQuery + cust_code + "'"+ mstrOrderByAsc;
					break;
				case 2:
					// The due date is compared to DATE() as text, so it only works when
					// ar_due_date begins with yyyy-MM-dd. Rows with an empty due date pass every
					// due-date situation.
					strQuery = strMainQuery + cust_code + "' and (ar_due_date <= DATE() or ar_due_date is '')"+ mstrOrderByAsc;
					break;
				case 3:
					// This is "not equal to today" plus empty due dates. A due date stored with a
					// time part compares greater than DATE() even when it falls on today.
					strQuery = strMainQuery + cust_code + "' and (ar_due_date < DATE() or ar_due_date > DATE() or ar_due_date is '')"+ mstrOrderByAsc;
					break;
				case 4:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date< DATE() or ar_due_date is '')"+ mstrOrderByAsc;
					break;
				case 5:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date >= DATE() or ar_due_date is '')"+ mstrOrderByAsc;
					break;
				case 6:
					// An exact match to DATE() only works when ar_due_date holds no time part. The
					// invoice-only method compares the first 10 characters instead.
					strQuery = strMainQuery + cust_code + "' and (ar_due_date = DATE() or ar_due_date is '')"+ mstrOrderByAsc;
					break;
				case 7:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date > DATE() or ar_due_date is '')"+ mstrOrderByAsc;
					break;
                case 8:
                    strQuery = strMainQuery + cust_code + "'"+ mstrOrderByAsc;
                    break;

			}

		}
		else {
			switch (situation) {
				//Select All
				case 1:
					strQuery = "" +
							strMainQuery + cust_code + "' and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ mstrOrderByAsc;
					break;
				case 2:
					strQuery = strMainQuery + cust_code +
                            "' and (ar_due_date <= DATE() or ar_due_date is '') and substr(ar_due_date,0,11)  between '" + strStartDate + "' AND '" + strEndDate + "'" + mstrOrderByAsc;
					break;
				case 3:
					strQuery = strMainQuery + cust_code +
                            "' and (ar_due_date < DATE() or ar_due_date > DATE() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'" + mstrOrderByAsc;
					break;
				case 4:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date < DATE() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ mstrOrderByAsc;
					break;
				case 5:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date >= DATE() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ mstrOrderByAsc;
					break;
				case 6:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date = Date() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ mstrOrderByAsc;
					break;
				case 7:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date > DATE() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ mstrOrderByAsc;
					break;
                case 8:
                    strQuery = strMainQuery + cust_code + "' and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ mstrOrderByAsc;
                    break;
			}

		}
		try {
			Cursor crGetDetails;
			Log.d("strQuery", "-?>" + strQuery);
			// Every exception from here to the close is caught and logged, so a bad query or a
			// missing column gives an empty or partial list instead of an error for the caller.
			crGetDetails = EchoPlusApp.getDBInstance().query(strQuery);

			if (crGetDetails != null) {
				crGetDetails.moveToFirst();
				// The loop runs getCount() times and advances with moveToNext(), so each row is
				// read exactly once, starting from the first.
				if(crGetDetails.getCount() !=0) {
					for (int i = 0; i < crGetDetails.getCount(); i++) {
						String arCustomer = crGetDetails.getString(crGetDetails.getColumnIndex("ar_customer"));
						String arCheck = crGetDetails.getString(crGetDetails.getColumnIndex("ar_check"));
						String arType = crGetDetails.getString(crGetDetails.getColumnIndex("ar_type"));
						String arInvoiceNo = crGetDetails.getString(crGetDetails.getColumnIndex("ar_inv_no"));
						// The due date is passed on without CheckNull, so the item can receive
						// null. The company code below is also passed unchecked.
						arDueDate = crGetDetails.getString(crGetDetails.getColumnIndex("ar_due_date"));
						arDocDate = crGetDetails.getString(crGetDetails.getColumnIndex("ar_doc_date"));
						arCnNO = crGetDetails.getString(crGetDetails.getColumnIndex("ar_cn_no"));
						arTotalAmount = crGetDetails.getDouble(crGetDetails.getColumnIndex("ar_ttl_amount"));
						double arOutStanding = crGetDetails.getDouble(crGetDetails.getColumnIndex("ar_outstanding_amount"));
						arCollection = crGetDetails.getDouble(crGetDetails.getColumnIndex("ar_collection"));
						arReason = crGetDetails.getString(crGetDetails.getColumnIndex("ar_reason"));
						String arBillStatus = crGetDetails.getString(crGetDetails.getColumnIndex("ar_bill_status"));
						String strCompanyCode = crGetDetails.getString(crGetDetails.getColumnIndex("comp_code"));
						arDBRD = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("ar_dbrd")));
						arStatus = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("ar_status")));
						arFiDocumentNumber = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("fi_document_number")));
						arFiscalPeriod = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("fiscal_period")));
						arLineItem = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("line_item")));
						// If cash_bonus is missing from the table, getColumnIndex gives -1 and the
						// read throws. The failure is contained here, so the row keeps the cash
						// bonus value from the previous row, or "" on the first row.
						try {
							arCashBonus = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("cash_bonus")));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Same as cash_bonus: if ar_due_days is missing, the value from the
						// previous row or "" is carried over.
						try {
							arDueDays = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("ar_due_days")));
						} catch (Exception e) {
							Log.e("StartDateEndDate(008):", e.toString());
							e.printStackTrace();
						}

						ArCollectionItem arCoItem = new ArCollectionItem(
								cls_Utils.CheckNull(arCustomer),
								cls_Utils.CheckNull(arCheck),
								cls_Utils.CheckNull(arType),
								cls_Utils.CheckNull(arInvoiceNo),
								arDueDate,
								cls_Utils.CheckNull(arDocDate),
								cls_Utils.CheckNull(arCnNO),
								arTotalAmount,
								arOutStanding,
								arCollection,
								cls_Utils.CheckNull(arReason),
								arDBRD,
								cls_Utils.CheckNull(arBillStatus),
								strCompanyCode,
								arStatus,
								arFiDocumentNumber,
								arFiscalPeriod,
								arLineItem,
								arCashBonus,
								arDueDays
						);
						//Add item to result list
						arCoItemList.add(arCoItem);
						//Goto Next Selected Item
						crGetDetails.moveToNext();

					}
				}
			}
			// Reached only on the normal path. If a read throws first, the cursor is left open.
			crGetDetails.close();
		}
		catch(Exception ex){
			Log.e("getArCollectionFilterResultByStartDateEndDate", ex.toString());
		}
		return  arCoItemList;
	}

	//Invoices filtered by date; credit and debit notes of the customer are always included
	public ArrayList<ArCollectionItem> getArCollectionFilterResultByStartDateEndDateOnlyForInvoices(String cust_code, String strStartDate,String strEndDate,int situation)
	{
		String strQuery=null;
		ArrayList<ArCollectionItem> arCoItemList = new ArrayList<>();
		String arDueDate   = "";
		String arDocDate   = "";
		String arCnNO      = "";
		double arTotalAmount = 0;
		double arCollection = 0;
		String arReason = "";
		String arDBRD = "";
		String arStatus = "";
		String arFiDocumentNumber = "";
		String arFiscalPeriod = "";
		String arLineItem = "";
		String arCashBonus = "";
		String arDueDays = "";

		// Escape single quotes so the values cannot break out of the SQL string literals
		cust_code = cust_code == null ? null : cust_code.replace("'", "''");
		strStartDate = strStartDate == null ? null : strStartDate.replace("'", "''");
		strEndDate = strEndDate == null ? null : strEndDate.replace("'", "''");

		String mstrOrderByAsc = " order by ar_type asc , ar_cn_no asc, ar_inv_no asc ";
		String strMainQuery = "select distinct * " +
								" from TBL_TMP_TXN_AR_COLLECTION_SUMM where ar_customer like '";

		// Both halves of the UNION select the same columns, so the credit and debit notes are
		// returned first, no matter which date range or situation is chosen. The ORDER BY in
		// strOrderBy then sorts the whole combined result, not only the invoice half.
		String strCNDNDate = "select distinct * from TBL_TMP_TXN_AR_COLLECTION_SUMM where ar_customer like '" + cust_code + "' AND ar_type in ('Credit Note','Debit Note') UNION ";
		String strOrderBy = " AND ar_type in ('Invoice')"+mstrOrderByAsc;

		// A null start or end date throws a NullPointerException here, outside the try block. Only
		// two empty strings skip the date range.
		if (strStartDate.equals("") && strEndDate.equals("")) {
			// Situations 1 and 8 build the same query. Any other value leaves strQuery null and
			// yields an empty list.
			switch(situation)
			{
			//Select All
				case 1:
					strQuery = strMainQuery + cust_code + "'"+ strOrderBy;
					break;
				case 2:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date <= DATE() or ar_due_date is '')"+ strOrderBy;
					break;
				case 3:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date < DATE() or ar_due_date > DATE() or ar_due_date is '')"+ strOrderBy;
					break;
				case 4:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date < DATE() or ar_due_date is '')"+ strOrderBy;
					break;
				case 5:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date >= DATE() or ar_due_date is '')"+ strOrderBy;
					break;
				case 6:
					// Comparing the first 10 characters makes a due date stored with a time part
					// still count as today.
					strQuery = strMainQuery + cust_code + "' and (substr(ar_due_date,0,11) = substr(DATE(),0,11) or ar_due_date is '')"+ strOrderBy;
					break;
				case 7:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date > DATE() or ar_due_date is '')"+ strOrderBy;
					break;
				case 8:
					strQuery = strMainQuery + cust_code + "'"+ strOrderBy;
					break;

			}

		}
		else {
			switch (situation) {
				//Select All
				case 1:
					strQuery = strMainQuery + cust_code + "' and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ strOrderBy;
					break;
				case 2:
					strQuery = strMainQuery + cust_code +
							"' and (ar_due_date <= DATE() or ar_due_date is '') and substr(ar_due_date,0,11)  between '" + strStartDate + "' AND '" + strEndDate + "'" + strOrderBy;
					break;
				case 3:
					strQuery = strMainQuery + cust_code +
							"' and (ar_due_date < DATE() or ar_due_date > DATE() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'" + strOrderBy;
					break;
				case 4:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date < DATE() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ strOrderBy;
					break;
				case 5:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date >= DATE() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ strOrderBy;
					break;
				case 6:
					strQuery = strMainQuery + cust_code + "' and (substr(ar_due_date,0,11) = substr(DATE(),0,11) or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ strOrderBy;
					break;
				case 7:
					strQuery = strMainQuery + cust_code + "' and (ar_due_date > DATE() or ar_due_date is '') and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ strOrderBy;
					break;
				case 8:
					strQuery = strMainQuery + cust_code + "' and substr(ar_due_date,0,11) between '" + strStartDate + "' AND '" + strEndDate + "'"+ strOrderBy;
					break;
			}

		}
		try {
			Cursor crGetDetails;
			// Both the logged query and the executed query are the CN/DN prefix followed by the
			// invoice query. Change them together.
			Log.d("strQuery", "-?>" + strCNDNDate + strQuery);
			crGetDetails = EchoPlusApp.getDBInstance().query(strCNDNDate + strQuery);

			if (crGetDetails != null) {
				crGetDetails.moveToFirst();
				if(crGetDetails.getCount() !=0) {
					for (int i = 0; i < crGetDetails.getCount(); i++) {
						String arCustomer = crGetDetails.getString(crGetDetails.getColumnIndex("ar_customer"));
						String arCheck = crGetDetails.getString(crGetDetails.getColumnIndex("ar_check"));
						String arType = crGetDetails.getString(crGetDetails.getColumnIndex("ar_type"));
						String arInvoiceNo = crGetDetails.getString(crGetDetails.getColumnIndex("ar_inv_no"));
						arDueDate = crGetDetails.getString(crGetDetails.getColumnIndex("ar_due_date"));
						arDocDate = crGetDetails.getString(crGetDetails.getColumnIndex("ar_doc_date"));
						arCnNO = crGetDetails.getString(crGetDetails.getColumnIndex("ar_cn_no"));
						arTotalAmount = crGetDetails.getDouble(crGetDetails.getColumnIndex("ar_ttl_amount"));
						double arOutStanding = crGetDetails.getDouble(crGetDetails.getColumnIndex("ar_outstanding_amount"));
						arCollection = crGetDetails.getDouble(crGetDetails.getColumnIndex("ar_collection"));
						arReason = crGetDetails.getString(crGetDetails.getColumnIndex("ar_reason"));
						String arBillStatus = crGetDetails.getString(crGetDetails.getColumnIndex("ar_bill_status"));
						String strCompanyCode = crGetDetails.getString(crGetDetails.getColumnIndex("comp_code"));
						arDBRD = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("ar_dbrd")));
						arStatus = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("ar_status")));
						arFiDocumentNumber = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("fi_document_number")));
						arFiscalPeriod = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("fiscal_period")));
						arLineItem = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("line_item")));
						// If cash_bonus is missing, the error is ignored without logging, and the
						// previous row's value or "" is used.
						try {
							arCashBonus = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("cash_bonus")));

						} catch (Exception e) {
						}
						try {
							arDueDays = cls_Utils.CheckNull(crGetDetails.getString(crGetDetails.getColumnIndex("ar_due_days")));
						} catch (Exception e) {
							Log.e("StartDateEndDate(002):", e.toString());
						}
						ArCollectionItem arCoItem = new ArCollectionItem(
								cls_Utils.CheckNull(arCustomer),
								cls_Utils.CheckNull(arCheck),
								cls_Utils.CheckNull(arType),
								cls_Utils.CheckNull(arInvoiceNo),
								arDueDate,
								cls_Utils.CheckNull(arDocDate),
								cls_Utils.CheckNull(arCnNO),
								arTotalAmount,
								arOutStanding,
								arCollection,
								cls_Utils.CheckNull(arReason),
								arDBRD,
								cls_Utils.CheckNull(arBillStatus),
								strCompanyCode,
								arStatus,
								arFiDocumentNumber,
								arFiscalPeriod,
								arLineItem,
								arCashBonus,
								arDueDays
						);
						//Add item to result list
						arCoItemList.add(arCoItem);
						//Goto Next Selected Item
						crGetDetails.moveToNext();

					}
				}
			}
			crGetDetails.close();
		}
		catch(Exception ex){
			Log.e("getArCollectionFilterResultByStartDateEndDate", ex.toString());
		}
		return  arCoItemList;
	}

}
