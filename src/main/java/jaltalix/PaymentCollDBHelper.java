/*
 * Reads and writes payment collection data in the local database. It lists a customer's open
 * invoices and the bank list, and it saves a new or edited collection as one header row plus
 * payment detail rows and nominated invoice rows. It also reloads those rows for an existing
 * transaction. Each write runs inside one transaction, and the method returns false if any step
 * throws. Each read walks a cursor from its first row until it is past the last, closing the
 * cursor and rethrowing any failure as an Exception prefixed with TAG.
 */
package jaltalix;

import android.content.ContentValues;
import android.database.Cursor;

import app.EchoPlusApp;

import dramerio.cls_datatable;

import obvitia.cls_format;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torsarel.ObjectClass;

public class PaymentCollDBHelper {

	private static final String TAG = "PaymentCollDBHelper";

	/**
	 * Builds one InvoiceItem per open item row of the customer, using fin_no as the document
	 * number and formatting dates and the amount for display. Rows come ordered by due_date
	 * ascending, then doc_date descending. A null customer code fails inside the try, so it
	 * surfaces as the wrapped Exception rather than a bare NullPointerException.
	 */
	public static ArrayList<InvoiceItem> getOpenItemList(String strCustCode) throws Exception
	{
		ArrayList<InvoiceItem> list = new ArrayList<InvoiceItem>();
		Cursor cursor = null;
		try
		{
			// Both sides are trimmed so padded codes still match, and each single quote is doubled
			// to keep it inside the SQL string literal; for example O'Neil becomes O''Neil.
			String strCommand =
				"SELECT * FROM TBL_MST_OPEN_ITEM where TRIM(cust_code)='" + strCustCode.trim().replace("'", "''") + "' order by due_date, doc_date DESC ";
			cursor = EchoPlusApp.getDBInstance().query(strCommand);
			// On an empty result the cursor is already past the last row after moveToFirst, so the
			// loop body never runs and an empty list is returned.
			cursor.moveToFirst();
			while(!cursor.isAfterLast())
			{
				
				String docNo = cursor.getString(cursor.getColumnIndex("fin_no")).trim();
				String docType = cursor.getString(cursor.getColumnIndex("doc_type")).trim();
				String docDate = cursor.getString(cursor.getColumnIndex("doc_date"));
				docDate = cls_format.formatShortDateFrStr(docDate);
				String string = cursor.getString(cursor.getColumnIndex("doc_amt"));
				double amt = 0.0;
				// Amount text that cannot be parsed is shown as the formatted value of 0.0 instead
				// of failing the whole list.
				try
				{
					amt = Double.parseDouble(string);
				} catch (NumberFormatException ex)
				{

				}
				String docAmt = cls_format.formatCurrency(amt);
				String dueDate = cursor.getString(cursor.getColumnIndex("due_date"));
				dueDate = cls_format.formatShortDateFrStr(dueDate);
				
				// The client name is passed as an empty string because this query does not read
				// one.
				InvoiceItem item = new InvoiceItem(docDate, docNo, docAmt, dueDate, docType, "");
				list.add(item);
				cursor.moveToNext();
			}
			cursor.close();
		}
		catch(Exception e)
		{
			if ( cursor != null ) {
				cursor.close();
			}
			throw new Exception(TAG + " error: getOpenItemList e="+ e.toString());
		}
		return list;
	}
	
	/**
	 * Returns each row of TBL_MST_BANK as an ObjectClass built from name then code, in whatever
	 * order the database yields, since the query has no ORDER BY.
	 */
	public static List<ObjectClass> retrieveBankCode() throws Exception
	{
		List<ObjectClass> list = new ArrayList<ObjectClass>();
		Cursor cursor = null;
		try
		{
			String strCommand =
				"SELECT bank_code, bank_name FROM TBL_MST_BANK";
			cursor = EchoPlusApp.getDBInstance().query(strCommand);
			cursor.moveToFirst();
			while(!cursor.isAfterLast())
			{
				String bankCode = cursor.getString(cursor.getColumnIndex("bank_code"));
				String bankName = cursor.getString(cursor.getColumnIndex("bank_name"));
				ObjectClass item = new ObjectClass(bankName,bankCode);
				list.add(item);
				cursor.moveToNext();
			}
			cursor.close();
		}
		catch(Exception e)
		{
			if ( cursor != null ) {
				cursor.close();
			}
			throw new Exception(TAG + " error: retrieveBankCode e="+ e.toString());
		}
		return list;
	}
	
	/**
	 * Save Payment Collection Module.
	 * @param dtPayCollHdr
	 * @param addedPaymentItemList
	 * @param openItemList
	 * @return True: Success, False: Error
	 */
	public static boolean savePaymentColl(cls_datatable dtPayCollHdr, List<PaymentItem> addedPaymentItemList, List<InvoiceItem> openItemList)
	{
		// Starts true and is set to false only in the catch below, so the result reports whether
		// every insert completed without an exception.
		boolean blnTxnStatus = true;
		String strTblName = "TBL_TXN_COLL_HDR";
		String strDtlTblName = "TBL_TXN_COLL_DTL";
		String strInvNominate = "TBL_TXN_INV_NOMINATE";
		
		// All three tables are written inside one transaction; setTransactionSuccessful is reached
		// only after the last insert, so any exception skips it before endTransaction closes the
		// transaction in finally.
		EchoPlusApp.getDBInstance().beginTransaction();
		try
		{
			// One ContentValues is reused for every insert. All header fields come from row 0 of
			// dtPayCollHdr, so if any listed column yields null, its toString throws and the save
			// returns false.
			ContentValues cv = new ContentValues();
			
			////TBL_TXN_COLL_HDR
			cv.put("txn_no",        dtPayCollHdr.getRow(0).get("txn_no").toString());
			cv.put("txn_status",   dtPayCollHdr.getRow(0).get("txn_status").toString());
	        cv.put("cust_code",     dtPayCollHdr.getRow(0).get("cust_code").toString());
	        cv.put("cont_code",     dtPayCollHdr.getRow(0).get("cont_code").toString());
	        cv.put("cont_name",     dtPayCollHdr.getRow(0).get("cont_name").toString());
	        cv.put("salesrep_code", dtPayCollHdr.getRow(0).get("salesrep_code").toString());
	        cv.put("sales_area_code", dtPayCollHdr.getRow(0).get("sales_area_code").toString());
	        cv.put("visit_id",      dtPayCollHdr.getRow(0).get("visit_id").toString());
	        cv.put("txn_date_in",   dtPayCollHdr.getRow(0).get("txn_date_in").toString());
	        cv.put("txn_date_out",  dtPayCollHdr.getRow(0).get("txn_date_out").toString());
	        cv.put("act_txn_date",  dtPayCollHdr.getRow(0).get("act_txn_date").toString());
	        
	        cv.put("receipt_no",   dtPayCollHdr.getRow(0).get("receipt_no").toString());
	        cv.put("ttl_cash",   dtPayCollHdr.getRow(0).get("ttl_cash").toString());
	        cv.put("ttl_cheq",   dtPayCollHdr.getRow(0).get("ttl_cheq").toString());
	        cv.put("ttl_coll_amt",   dtPayCollHdr.getRow(0).get("ttl_coll_amt").toString());
	        cv.put("remarks",   dtPayCollHdr.getRow(0).get("remarks").toString());
	        cv.put("ttl_unapply",   dtPayCollHdr.getRow(0).get("ttl_unapply").toString());
	        cv.put("ttl_post_dated",   dtPayCollHdr.getRow(0).get("ttl_post_dated").toString());
	        cv.put("ttl_ctl_pymt",   dtPayCollHdr.getRow(0).get("ttl_ctl_pymt").toString());
	        cv.put("ttl_deduction",   dtPayCollHdr.getRow(0).get("ttl_deduction").toString());
	        cv.put("ttl_overpaid",   dtPayCollHdr.getRow(0).get("ttl_overpaid").toString());
	        cv.put("ttl_gain_lost",   dtPayCollHdr.getRow(0).get("ttl_gain_lost").toString());
	        cv.put("print_no",   dtPayCollHdr.getRow(0).get("print_no").toString());
	        cv.put("print_deposit",   dtPayCollHdr.getRow(0).get("print_deposit").toString());
	        
			EchoPlusApp.getDBInstance().insert(strTblName, cv);
			
			// Cleared so header-only columns such as ttl_cash are not carried into the detail
			// inserts.
			cv.clear();
			//TBL_TXN_COLL_DTL
			for(PaymentItem item : addedPaymentItemList) {
				// Each detail row repeats the header's txn_no and txn_status, which is what
				// savePaymentCollEdit and retrievePaymentDtl later match on.
				cv.put("txn_no", dtPayCollHdr.getRow(0).get("txn_no").toString());
				cv.put("txn_status", dtPayCollHdr.getRow(0).get("txn_status").toString());
				cv.put("pay_type", item.getPaymentType().toString());
				// Commas are removed so a display amount like "1,250.00" is stored as "1250.00".
				cv.put("amt", item.getAmount().replace(",", ""));
				if(item.getPaymentType() == PaymentItem.PaymentType.CHEQUE)
				{
					cv.put("cheq_no", item.getChequeNo());
					cv.put("cheq_date", item.getDate());
					cv.put("bank_code", item.getBankCode());
				}
				else
				{
					// Non-cheque rows write empty cheque fields explicitly; because cv is reused
					// across iterations, skipping this would leave the previous cheque row's
					// number, date and bank in a cash row.
					cv.put("cheq_no", "");
					cv.put("cheq_date", "");
					cv.put("bank_code", "");
				}
				cv.put("remarks", item.getRemarks());
				EchoPlusApp.getDBInstance().insert(strDtlTblName, cv);
			}
			// Cleared again so detail-only keys such as pay_type and cheq_no are not written into
			// the nomination rows.
			cv.clear();
			for(InvoiceItem item : openItemList)
			{
				// Only invoices the user selected are nominated; unselected open items produce no
				// row.
				if(item.isSelected())
				{
					cv.put("txn_no", dtPayCollHdr.getRow(0).get("txn_no").toString());
					cv.put("txn_status", dtPayCollHdr.getRow(0).get("txn_status").toString());
					cv.put("doc_no", item.getDocNo());
					cv.put("doc_type", item.getInvType());
					cv.put("doc_amt", item.getInvAmt().replace(",", ""));
					cv.put("pay_amt", item.getPaidAmt().replace(",", ""));
					cv.put("pay_mode", item.getPaymentMode().toString());
					cv.put("disc_amt", item.getDiscAmt());
					// The balance is the invoice amount minus the paid amount, e.g. 1,000.00
					// invoiced and 750.00 paid gives 250.0; it goes negative when more is paid
					// than invoiced.
					double bal = item.getInvAmtInDouble() - item.getPaidAmtInDouble();
					// The pattern requires no integer digit, so a balance of 0.5 is written as
					// ".50" and a zero balance as ".00".
					DecimalFormat formater = new DecimalFormat("###.00");
					
					cv.put("doc_bal",  formater.format(bal));
					EchoPlusApp.getDBInstance().insert(strInvNominate, cv);
				}
			}
			
			EchoPlusApp.getDBInstance().setTransactionSuccessful();
		} catch ( Exception e ) {
			blnTxnStatus = false;
		} finally {
			EchoPlusApp.getDBInstance().endTransaction();
		}
		
		return blnTxnStatus;
	}
	
	/**
	 * Saves an edited collection: the header row with this txn_no is updated in place, then its
	 * detail and nomination rows are rebuilt from the given lists, all in one transaction with the
	 * same false-on-exception result as savePaymentColl.
	 */
	public static boolean savePaymentCollEdit(cls_datatable dtPayCollHdr, List<PaymentItem> addedPaymentItemList, List<InvoiceItem> openItemList)
	{
		boolean blnTxnStatus = true;
		String strTblName = "TBL_TXN_COLL_HDR";
		String strDtlTblName = "TBL_TXN_COLL_DTL";
		String strInvNominate = "TBL_TXN_INV_NOMINATE";
		
		EchoPlusApp.getDBInstance().beginTransaction();
		try
		{
			ContentValues cv = new ContentValues();
			
			// Captured once to serve as the bound argument for the update and both deletes.
			String strTxnNo = dtPayCollHdr.getRow(0).get("txn_no").toString();
			////TBL_TXN_COLL_HDR
			cv.put("txn_no",        dtPayCollHdr.getRow(0).get("txn_no").toString());
			cv.put("txn_status",   dtPayCollHdr.getRow(0).get("txn_status").toString());
	        cv.put("cust_code",     dtPayCollHdr.getRow(0).get("cust_code").toString());
	        cv.put("cont_code",     dtPayCollHdr.getRow(0).get("cont_code").toString());
	        cv.put("cont_name",     dtPayCollHdr.getRow(0).get("cont_name").toString());
	        cv.put("salesrep_code", dtPayCollHdr.getRow(0).get("salesrep_code").toString());
	        cv.put("sales_area_code", dtPayCollHdr.getRow(0).get("sales_area_code").toString());
	        cv.put("visit_id",      dtPayCollHdr.getRow(0).get("visit_id").toString());
	        cv.put("txn_date_in",   dtPayCollHdr.getRow(0).get("txn_date_in").toString());
	        cv.put("txn_date_out",  dtPayCollHdr.getRow(0).get("txn_date_out").toString());
	        cv.put("act_txn_date",  dtPayCollHdr.getRow(0).get("act_txn_date").toString());
	        
	        cv.put("receipt_no",   dtPayCollHdr.getRow(0).get("receipt_no").toString());
	        cv.put("ttl_cash",   dtPayCollHdr.getRow(0).get("ttl_cash").toString());
	        cv.put("ttl_cheq",   dtPayCollHdr.getRow(0).get("ttl_cheq").toString());
	        cv.put("ttl_coll_amt",   dtPayCollHdr.getRow(0).get("ttl_coll_amt").toString());
	        cv.put("remarks",   dtPayCollHdr.getRow(0).get("remarks").toString());
	        cv.put("ttl_unapply",   dtPayCollHdr.getRow(0).get("ttl_unapply").toString());
	        cv.put("ttl_post_dated",   dtPayCollHdr.getRow(0).get("ttl_post_dated").toString());
	        cv.put("ttl_ctl_pymt",   dtPayCollHdr.getRow(0).get("ttl_ctl_pymt").toString());
	        cv.put("ttl_deduction",   dtPayCollHdr.getRow(0).get("ttl_deduction").toString());
	        cv.put("ttl_overpaid",   dtPayCollHdr.getRow(0).get("ttl_overpaid").toString());
	        cv.put("ttl_gain_lost",   dtPayCollHdr.getRow(0).get("ttl_gain_lost").toString());
	        cv.put("print_no",   dtPayCollHdr.getRow(0).get("print_no").toString());
	        cv.put("print_deposit",   dtPayCollHdr.getRow(0).get("print_deposit").toString());
	        
	        // Matched through a ? placeholder rather than by building the value into the SQL text,
	        // as the read queries below do.
	        EchoPlusApp.getDBInstance().update(strTblName, cv, "txn_no = ?", new String[] { strTxnNo });
	        
	        // detail and nominated invoice rows are replaced as a whole
	        EchoPlusApp.getDBInstance().delete(strDtlTblName, "txn_no = ?", new String[] { strTxnNo });
	        EchoPlusApp.getDBInstance().delete(strInvNominate, "txn_no = ?", new String[] { strTxnNo });
	        // Cleared after the header update so its columns are not repeated into the detail
	        // inserts.
	        cv.clear();
			//TBL_TXN_COLL_DTL
			for(PaymentItem item : addedPaymentItemList) {
				cv.put("txn_no", dtPayCollHdr.getRow(0).get("txn_no").toString());
				cv.put("txn_status", dtPayCollHdr.getRow(0).get("txn_status").toString());
				cv.put("pay_type", item.getPaymentType().toString());
				cv.put("amt", item.getAmount().replace(",", ""));
				if(item.getPaymentType() == PaymentItem.PaymentType.CHEQUE)
				{
					cv.put("cheq_no", item.getChequeNo());
					cv.put("cheq_date", item.getDate());
					cv.put("bank_code", item.getBankCode());
				}
				else
				{
					// As in savePaymentColl, the empty cheque values stop the reused cv from
					// carrying an earlier cheque's details into this row.
					cv.put("cheq_no", "");
					cv.put("cheq_date", "");
					cv.put("bank_code", "");
				}
				cv.put("remarks", item.getRemarks());
				EchoPlusApp.getDBInstance().insert(strDtlTblName, cv);
			}
			cv.clear();
			for(InvoiceItem item : openItemList)
			{
				// Because all nominations were deleted above, an invoice deselected during editing
				// simply gets no row and loses its nomination.
				if(item.isSelected())
				{
					cv.put("txn_no", dtPayCollHdr.getRow(0).get("txn_no").toString());
					cv.put("txn_status", dtPayCollHdr.getRow(0).get("txn_status").toString());
					cv.put("doc_no", item.getDocNo());
					cv.put("doc_type", item.getInvType());
					cv.put("doc_amt", item.getInvAmt().replace(",", ""));
					cv.put("pay_amt", item.getPaidAmt().replace(",", ""));
					cv.put("pay_mode", item.getPaymentMode().toString());
					cv.put("disc_amt", item.getDiscAmt());
					// Same as savePaymentColl, the balance is written with the "###.00" pattern.
					// For example, 250.5 is written as "250.50".
					cv.put("doc_bal",  new DecimalFormat("###.00").format(item.getInvAmtInDouble() - item.getPaidAmtInDouble()));
					EchoPlusApp.getDBInstance().insert(strInvNominate, cv);
				}
			}
			
			EchoPlusApp.getDBInstance().setTransactionSuccessful();
		} catch ( Exception e ) {
			blnTxnStatus = false;
		} finally {
			EchoPlusApp.getDBInstance().endTransaction();
		}
		
		return blnTxnStatus;
	}

	/**
	 * Returns a cursor over the collection header of the given transaction.
	 * @param strTxnNo
	 * @return header cursor, to be closed by the caller
	 */
	public static Cursor retrievePaymentHeader(String strTxnNo)
	{
		// String.valueOf turns a null number into the text "null", so a null argument queries for
		// that literal instead of throwing; quotes are doubled as in getOpenItemList.
		String strCommand =
				"SELECT * FROM TBL_TXN_COLL_HDR WHERE txn_no= '" + String.valueOf(strTxnNo).replace("'", "''") +"'";
		
		// The cursor is returned without being moved, so callers must position it before reading a
		// column.
		return EchoPlusApp.getDBInstance().query(strCommand);
	}
	
	/**
	 * Rebuilds one PaymentItem per stored detail row, converting pay_type back through
	 * PaymentItem.PaymentType.getEnum. Cheque fields are set on every item, so non-cheque items
	 * get the empty strings saved for them.
	 */
	public static ArrayList<PaymentItem> retrievePaymentDtl(String strTxnNo) throws Exception
	{
		ArrayList<PaymentItem> list = new ArrayList<PaymentItem>();
		Cursor cursor = null;
		try
		{
			String strCommand =
				"SELECT * FROM TBL_TXN_COLL_DTL WHERE txn_no ='" + String.valueOf(strTxnNo).replace("'", "''") + "'";
			cursor = EchoPlusApp.getDBInstance().query(strCommand);
			cursor.moveToFirst();
			while(!cursor.isAfterLast())
			{
				String payType = cursor.getString(cursor.getColumnIndex("pay_type"));
				String amt = cursor.getString(cursor.getColumnIndex("amt"));
				String cheqNo = cursor.getString(cursor.getColumnIndex("cheq_no"));
				String cheqDate = cursor.getString(cursor.getColumnIndex("cheq_date"));
				String bankCode = cursor.getString(cursor.getColumnIndex("bank_code"));
				String remarks = cursor.getString(cursor.getColumnIndex("remarks"));
				
				PaymentItem item = new PaymentItem(PaymentItem.PaymentType.getEnum(payType));
				item.setAmount(amt);
				item.setChequeNo(cheqNo);
				item.setDate(cheqDate);
				item.setBankCode(bankCode);
				item.setRemarks(remarks);
				list.add(item);
				cursor.moveToNext();
			}
			cursor.close();
		}
		catch(Exception e)
		{
			if ( cursor != null ) {
				cursor.close();
			}
			throw new Exception(TAG + " error: retrievePaymentDtl e="+ e.toString());
		}
		return list;
	}
	
	/**
	 * Returns the customer's current open items, with those nominated in the given transaction
	 * marked selected and given back their saved paid amount and payment mode. Nominated documents
	 * that are no longer open items are dropped, because only the open item list is returned.
	 */
	public static ArrayList<InvoiceItem> retrieveNominateInv(String strTxnNo, String strCustCode) throws Exception
	{
		ArrayList<InvoiceItem> openItemList = new ArrayList<InvoiceItem>();
		Cursor cursor = null;
		try
		{
			// Loaded first so that the nominations read below can be laid over this list.
			openItemList = getOpenItemList(strCustCode);
			String strCommand =
				"SELECT * FROM TBL_TXN_INV_NOMINATE WHERE txn_no ='" + String.valueOf(strTxnNo).replace("'", "''") + "'";
			cursor = EchoPlusApp.getDBInstance().query(strCommand);
			cursor.moveToFirst();
			Map<String, InvoiceItem> mappingList = new HashMap<String, InvoiceItem>();
			while(!cursor.isAfterLast())
			{
				String docNo = cursor.getString(cursor.getColumnIndex("doc_no")).trim();
				String docType = cursor.getString(cursor.getColumnIndex("doc_type")).trim();
				String docAmt = cursor.getString(cursor.getColumnIndex("doc_amt"));
				String payAmt = cursor.getString(cursor.getColumnIndex("pay_amt"));
				String docBal = cursor.getString(cursor.getColumnIndex("doc_bal"));
				String payMode = cursor.getString(cursor.getColumnIndex("pay_mode"));
				
				// Serves only as a holder for the paid amount and mode; the document number
				// travels as the map key.
				InvoiceItem item = new InvoiceItem(docNo);
				item.setPaidAmt(payAmt);
				item.setPaymentMode(PaymentCollectionFragment.PaymentMode.getEnum(payMode));
				
				// Keyed by the trimmed doc_no; if the transaction has two rows for one document,
				// the later row wins.
				mappingList.put(docNo, item );
				
				cursor.moveToNext();
			}
			cursor.close();
			
			// mark open items nominated in this transaction and restore their payment
			for(InvoiceItem invItem : openItemList)
			{
				// Compares the trimmed fin_no from getOpenItemList with the trimmed doc_no key, so
				// padding on either side does not stop a match.
				if(mappingList.containsKey(invItem.getDocNo()))
				{
					InvoiceItem mapItem = mappingList.get(invItem.getDocNo());
					invItem.setSelected(true);
					invItem.setPaidAmt(mapItem.getPaidAmt());
					invItem.setPaymentMode(mapItem.getPaymentMode());
				}
			}
			
		}
		catch(Exception e)
		{
			if ( cursor != null ) {
				cursor.close();
			}
			throw new Exception(TAG + " error: retrieveNominateInv e="+ e.toString());
		}
		return openItemList;
	}

}
