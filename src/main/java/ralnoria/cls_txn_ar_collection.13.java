package ralnoria;
import android.database.Cursor;
import android.database.DatabaseUtils;

import app.EchoPlusApp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Read helpers for the AR collection and feedback tables. Every query goes through the app-wide
 * database instance, and every caller-supplied value is passed through sqlLiteral before it is put
 * into SQL text.
 */
public class cls_txn_ar_collection {

  Calendar c;

  /**
   * String.valueOf turns null into the four-letter text null, so a null argument matches that
   * literal text and does not become SQL NULL. The result is single-quoted with inner quotes
   * doubled, so O'Neil becomes 'O''Neil'.
   */
  private static String sqlLiteral(String value) {
    return DatabaseUtils.sqlEscapeString(String.valueOf(value));
  }

  /**
   * Returns one map per header with status K and a matching payment header, in datetime order.
   * Returns null only when the header query returns no cursor; with no rows it returns an empty
   * list.
   */
  public List<HashMap<Object,String>> getDraftData() {

    List<HashMap<Object,String>> listdata = null;

    Cursor cursor = EchoPlusApp.getDBInstance().query("SELECT a.datetime,a.txn_no,b.ar_ttl_collection,b.ar_ttl_payment FROM TBL_TXN_AR_COLLECTION_HDR a JOIN TBL_TXN_AR_PAYMENT_HDR b ON a.datetime = b.datetime where a.ar_status like 'K' order by a.datetime");

    String invoicer = "";
    if (cursor != null) {

      listdata = new ArrayList<HashMap<Object,String>>();

      cursor.moveToFirst();
      Double chequeamount = 0.00;
      Double remitanceamount = 0.00;

      if (cursor.getCount() != 0)
        for (int i = 0; i < cursor.getCount(); i++) {
          HashMap<Object,String> hs = new HashMap<Object,String>();

          chequeamount = 0.00;
          remitanceamount = 0.00;
          // LIKE with no wildcard in the value behaves like equality, except that SQLite LIKE
          // ignores ASCII case and treats % or _ inside the value as wildcards.
          Cursor getCustomer = EchoPlusApp.getDBInstance().query("select distinct(ar_customer) as ar_customer from TBL_TXN_AR_COLLECTION_DTL where datetime like " + sqlLiteral(cursor.getString(cursor.getColumnIndex("datetime"))));
          if (getCustomer != null) {
            getCustomer.moveToFirst();
            if (getCustomer.getCount() > 0) {
              for (int c = 0; c < getCustomer.getCount(); c++) {
                if (c == 0) {
                  invoicer = getCustomer.getString(getCustomer.getColumnIndex("ar_customer"));
                } else {
                  invoicer = invoicer + "\n" + getCustomer.getString(getCustomer.getColumnIndex("ar_customer"));
                }
                getCustomer.moveToNext();
              }

              hs.put("invoicer", invoicer);
            }

          }
          getCustomer.close();

          // The datetime key holds txn_no, not the datetime column. Callers read the transaction
          // number under this key.
          hs.put("datetime", cursor.getString(cursor.getColumnIndex("txn_no")));


          hs.put("ar_ttl_collection", cursor.getString(cursor.getColumnIndex("ar_ttl_collection")));
          hs.put("ar_ttl_payment", cursor.getString(cursor.getColumnIndex("ar_ttl_payment")));

          // The total is compared as text. Only the exact string 0.00 skips the payment lookup, so
          // a value such as 0 or 0.0 still runs the query.
          if (!cursor.getString(cursor.getColumnIndex("ar_ttl_payment")).equals("0.00")) {
            Cursor paymethod = EchoPlusApp.getDBInstance().query("select ar_pay_method,round(sum(ar_amount),2) as ar_amount from TBL_TXN_AR_PAYMENT_DTL where txn_no like " + sqlLiteral(cursor.getString(cursor.getColumnIndex("txn_no"))) + " group by ar_pay_method");
            if (paymethod != null) {
              paymethod.moveToFirst();
              if (paymethod.getCount() != 0) {
                for (int p = 0; p < paymethod.getCount(); p++) {
                  // Integer.parseInt throws if the stored method is not a whole number. Codes
                  // other than the three cases are read and ignored.
                  switch (Integer.parseInt(paymethod.getString(paymethod.getColumnIndex("ar_pay_method")))) {
                    case 10021:
                      hs.put("cash", "" + paymethod.getDouble(paymethod.getColumnIndex("ar_amount")));
                      break;
                    case 10022:
                      // Cheque and remittance add to a running sum, while cash overwrites. Because
                      // the query groups by method, each code appears at most once per
                      // transaction.
                      chequeamount = chequeamount + paymethod.getDouble(paymethod.getColumnIndex("ar_amount"));
                      hs.put("cheque", "" + chequeamount);
                      break;
                    case 10023:
                      remitanceamount = remitanceamount + paymethod.getDouble(paymethod.getColumnIndex("ar_amount"));
                      hs.put("remitance", "" + remitanceamount);
                      break;
                  }
                  paymethod.moveToNext();
                }
              }
            }
            paymethod.close();
          }

          listdata.add(hs);
          cursor.moveToNext();
        }

      cursor.close();
    }

    return listdata;
  }

  /**
   * Same output shape as getDraftData, limited to headers that have at least one detail row for
   * cust_code. The invoicer entry then lists every customer on that header, not just cust_code.
   */
  public List<HashMap<Object,String>> getDraftCustomerData(String cust_code) {

    String invoicer = "";

    // DISTINCT gives one row per header datetime, even when the customer has several detail rows
    // under it.
    Cursor cursor2 = EchoPlusApp.getDBInstance().query("SELECT DISTINCT a.datetime" +
          " FROM TBL_TXN_AR_COLLECTION_HDR a JOIN " +
          "TBL_TXN_AR_COLLECTION_DTL b ON a.datetime = b.datetime where a.ar_status like 'K' and" +
          " b.ar_customer like " + sqlLiteral(cust_code) + " order by a.datetime");

    List<HashMap<Object,String>> listdata = new ArrayList<HashMap<Object,String>>();

    if (cursor2 != null) {

      cursor2.moveToFirst();

      if (cursor2.getCount() != 0)
        for (int j = 0; j < cursor2.getCount(); j++) {

          // The join with the detail table gives one row per customer detail for this datetime, so
          // the same header and payment totals repeat on each row.
          Cursor cursor = EchoPlusApp.getDBInstance().query("SELECT a.datetime,a.txn_no,d.ar_customer,b.ar_ttl_collection,b.ar_ttl_payment FROM TBL_TXN_AR_COLLECTION_HDR a JOIN TBL_TXN_AR_COLLECTION_DTL d on a.datetime = d.datetime JOIN TBL_TXN_AR_PAYMENT_HDR b ON a.datetime = b.datetime where a.datetime like " + sqlLiteral(cursor2.getString(cursor2.getColumnIndex("datetime"))) + " order by a.datetime");
          // Initial value that no datetime is expected to equal, so the first row always starts a
          // new map.
          String no = "0";
          if (cursor != null) {
            cursor.moveToFirst();
            Double chequeamount = 0.00;
            Double remitanceamount = 0.00;

            if (cursor.getCount() != 0)
              for (int i = 0; i < cursor.getCount(); i++) {

                // Rows come ordered by datetime, so every row of one header sits together. The
                // first row of each datetime builds the map; later rows with the same datetime
                // only add customers to it.
                if (!no.equals(cursor.getString(cursor.getColumnIndex("datetime")))) {

                  HashMap<Object,String> hs = new HashMap<Object,String>();

                  chequeamount = 0.00;
                  remitanceamount = 0.00;
                  invoicer = cursor.getString(cursor.getColumnIndex("ar_customer"));
                  hs.put("invoicer", cursor.getString(cursor.getColumnIndex("ar_customer")));
                  hs.put("datetime", cursor.getString(cursor.getColumnIndex("txn_no")));

                  hs.put("ar_ttl_collection", cursor.getString(cursor.getColumnIndex("ar_ttl_collection")));
                  hs.put("ar_ttl_payment", cursor.getString(cursor.getColumnIndex("ar_ttl_payment")));
                  if (!cursor.getString(cursor.getColumnIndex("ar_ttl_payment")).equals("0.00")) {
                    Cursor paymethod = EchoPlusApp.getDBInstance().query("select ar_pay_method,round(sum(ar_amount),2) as ar_amount from TBL_TXN_AR_PAYMENT_DTL where txn_no like " + sqlLiteral(cursor.getString(cursor.getColumnIndex("txn_no"))) + " group by ar_pay_method");
                    if (paymethod != null) {
                      paymethod.moveToFirst();
                      if (paymethod.getCount() != 0) {
                        for (int p = 0; p < paymethod.getCount(); p++) {
                          switch (Integer.parseInt(paymethod.getString(paymethod.getColumnIndex("ar_pay_method")))) {
                            case 10021:
                              hs.put("cash", "" + paymethod.getDouble(paymethod.getColumnIndex("ar_amount")));
                              break;
                            case 10022:
                              chequeamount = chequeamount + paymethod.getDouble(paymethod.getColumnIndex("ar_amount"));
                              hs.put("cheque", "" + chequeamount);
                              break;
                            case 10023:
                              remitanceamount = remitanceamount + paymethod.getDouble(paymethod.getColumnIndex("ar_amount"));
                              hs.put("remitance", "" + remitanceamount);
                              break;
                          }
                          paymethod.moveToNext();
                        }
                      }
                    }
                    paymethod.close();
                  }

                  listdata.add(hs);
                  no = cursor.getString(cursor.getColumnIndex("datetime"));

                } else {
                  // The invoicer string holds customers joined by newlines. It is split here so a
                  // customer already listed is not appended twice.
                  Boolean got = false;
                  String[] split = invoicer.split("\n");

                  for (int p = 0; p < split.length; p++) {
                    if (split[p].equals(cursor.getString(cursor.getColumnIndex("ar_customer"))))
                      got = true;
                  }

                  if (!got) {
                    invoicer = invoicer + "\n" + cursor.getString(cursor.getColumnIndex("ar_customer"));
                    // A later row for the same datetime always belongs to the map added last, so
                    // that map's invoicer entry is overwritten with the longer list.
                    listdata.get(listdata.size() - 1).put("invoicer", invoicer);
                  }
                }

                cursor.moveToNext();
              }

            cursor.close();
          }
          cursor2.moveToNext();
        }

    }

    return listdata;
  }

  /**
   * Counts distinct customers with an Invoice due in the current calendar month. Returns 0 when
   * there are none.
   */
  public int getMonthCustomerCount() {

    int intCustomer = 0;

    Calendar c = Calendar.getInstance();
    // Builds a four-digit year, a dash and a two-digit month. Used with a trailing % it matches
    // due dates stored with that prefix. Locale.UK keeps the digits ASCII.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM", Locale.UK);
    String date = dateFormat.format(c.getTime());

    Cursor cursor = EchoPlusApp.getDBInstance().query("SELECT distinct(ar_cust_code) from TBL_MST_AR_COLLECTION where (ar_type like 'Invoice' and ar_due_date like '" + date + "%') order by ar_cust_code");

    if (cursor != null) {
      cursor.moveToFirst();
      if (cursor.getCount() > 0) {
        intCustomer = cursor.getCount();
      }
    }
    cursor.close();

    return intCustomer;
  }

  public Double getMonthOutstanding() {

    Double dblTotalOutstanding = 0.00;
    Calendar c = Calendar.getInstance();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM", Locale.UK);
    String date = dateFormat.format(c.getTime());

    Boolean tblexits = false;

    // The master table may not exist yet, so its presence is checked first. Without the table the
    // method returns 0.0 rather than failing the query.
    Cursor table = EchoPlusApp.getDBInstance().query("SELECT name FROM sqlite_master WHERE name like 'TBL_MST_AR_COLLECTION'");


    if (table != null && table.getCount() > 0) {
      tblexits = true;
    }

    if (tblexits) {
      Cursor cursor = EchoPlusApp.getDBInstance().query("select round(sum(ar_ttl_amt),2) as total_outstanding from TBL_MST_AR_COLLECTION where (ar_type like 'Invoice' and ar_due_date like '" + date + "%')");

      if (cursor != null) {
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
          // Sum over no matching rows gives NULL, which getDouble reads as 0.
          dblTotalOutstanding = cursor.getDouble(cursor.getColumnIndex("total_outstanding"));
        }
      }
      cursor.close();
    }


    return dblTotalOutstanding;
  }

  public Double getMonthCollection() {

    Double dblTotalCollection = 0.00;
    Calendar c = Calendar.getInstance();
    // No dash here, because the datetime column of the payment header is matched against a compact
    // year-month prefix, unlike the due date above.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM", Locale.UK);
    String date = dateFormat.format(c.getTime());
    // Only headers with status P or S are counted as collected.
    Cursor cursor = EchoPlusApp.getDBInstance().query("select round(sum(b.ar_total_payment),2) as total_collection FROM TBL_TXN_AR_COLLECTION_HDR a JOIN TBL_TXN_AR_UNAPPLIED_PAYMENT_HDR b ON a.datetime = b.datetime where a.ar_status in('P','S') and b.datetime like '" + date + "%'");
    if (cursor != null) {
      cursor.moveToFirst();
      if (cursor.getCount() != 0) {
        dblTotalCollection = cursor.getDouble(cursor.getColumnIndex("total_collection"));
      }
    }
    cursor.close();

    return dblTotalCollection;
  }

  public List<HashMap<String, Object>> getProvinceItem() {
    List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    try {

      Cursor cursor = EchoPlusApp.getDBInstance().query("select distinct TRIM(region_code) as region_code,TRIM(region_name) as region_desc from TBL_MST_AR_CUSTOMER where region_code is not null order by region_code");

      if (cursor != null) {
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
          for (int i = 0; i < cursor.getCount(); i++) {

            HashMap<String, Object> hs = new HashMap<String, Object>();

            hs.put("region_code", cursor.getString(cursor.getColumnIndex("region_code")));
            hs.put("region_desc", cursor.getString(cursor.getColumnIndex("region_desc")));


            list.add(hs);
            cursor.moveToNext();
          }
        }
        cursor.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return list;
  }

  public List<HashMap<String, String>> getFeedbackReasons() {
    List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    try {

      Cursor cursor = EchoPlusApp.getDBInstance().query("select distinct TRIM(reason_code) as reason_code,TRIM(reason_name) as reason_name from TBL_MST_AR_FEEDBACK_REASON where reason_code is not null order by reason_code");

      if (cursor != null) {
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
          for (int i = 0; i < cursor.getCount(); i++) {

            HashMap<String, String> hs = new HashMap<String, String>();

            hs.put("reason_code", cursor.getString(cursor.getColumnIndex("reason_code")));
            hs.put("reason_name", cursor.getString(cursor.getColumnIndex("reason_name")));


            list.add(hs);
            cursor.moveToNext();
          }
        }
        cursor.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return list;
  }

  public List<HashMap<String, String>> getFeedbackReasonsByDocumentType(int intDocType) {
    List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

    String strMainQuery, strConditionQuery ="";
    try {

      // Type 1 and any unknown type apply no filter and return every reason. Type 2 limits to inv
      // reasons and type 3 to deduction reasons.
      switch (intDocType){

        case 1:

          break;

        case 2:
          strConditionQuery = " and reason_ind = 'inv' " ;
          break;

        case 3:
          strConditionQuery = " and reason_ind = 'deduction' " ;
          break;

        default:
          break;
      }

     strMainQuery = "select distinct TRIM(reason_code) as reason_code,TRIM(reason_name) as reason_name from TBL_MST_AR_FEEDBACK_REASON where reason_code is not null " + strConditionQuery +" order by reason_code";

      Cursor cursor = EchoPlusApp.getDBInstance().query(strMainQuery);

      if (cursor != null) {
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
          for (int i = 0; i < cursor.getCount(); i++) {

            HashMap<String, String> hs = new HashMap<String, String>();

            hs.put("reason_code", cursor.getString(cursor.getColumnIndex("reason_code")));
            hs.put("reason_name", cursor.getString(cursor.getColumnIndex("reason_name")));


            list.add(hs);
            cursor.moveToNext();
          }
        }
        cursor.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return list;
  }

  public void getFeedbackDataHdr(String strCustomerCode) {

    String strQueryDelete = "delete from TBL_TMP_TXN_AR_FEEDBACK_HDR where ar_customer = " + sqlLiteral(strCustomerCode);

    String strQuery  = "insert into TBL_TMP_TXN_AR_FEEDBACK_HDR ( txn_no , ar_customer, action_by , comp_code, follow_up, comment, txn_timestamp ) "+
            "select txn_no, ar_customer,action_by ,comp_code, follow_up, comment, txn_timestamp "+
            "from TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM where ar_customer = "+sqlLiteral(strCustomerCode);

    // The delete runs first so that reloading a customer replaces its temporary header rows
    // instead of duplicating them.
    EchoPlusApp.getDBInstance().execSQL(strQueryDelete);
    EchoPlusApp.getDBInstance().execSQL(strQuery);
  }

  /**
   * Lists the customer's Invoice and Debit Note rows whose numbers are in listdata and are not in
   * the P or S history subquery, with any feedback detail joined in. Errors are printed and yield
   * what was built so far.
   */
  public List<HashMap<Object, String>> getFeedbackList (String strCustomerCode, List<HashMap<Object, String>> listdata){

    Cursor cursor;

    List<HashMap<Object, String>> list = new ArrayList<HashMap<Object, String>>();

    try {

    String strFeedbackListCollection = getArFeedbackListByCustCode(strCustomerCode);

    Iterator feedbackListItr = listdata.iterator();
    String strInvoicesToShow ="";
    while (feedbackListItr.hasNext()) {

      HashMap<Object, String> inv = (HashMap<Object, String>) feedbackListItr.next();
      // Each invoice number is quoted and followed by a comma. With invoices A1 and B2 the list
      // becomes 'A1','B2',''. With an empty listdata it is just '', which matches no real invoice
      // number.
      strInvoicesToShow =  strInvoicesToShow + sqlLiteral((String) inv.get("invno")) + ",";
    }

    strInvoicesToShow = strInvoicesToShow + "''"; // closes the list after the trailing comma

      String strInvQueryYesInTxnSumm = " and A.ar_inv_no in ("+ strInvoicesToShow +")";

      String strInvQueryNoInTxnHistory = " and A.ar_inv_no not in ( select ar_inv_no from tbl_txn_ar_collection_dtl a inner join tbl_txn_ar_collection_hdr b where " +
              "b.txn_status in ('P','S'))";


    cursor = EchoPlusApp.getDBInstance().query("select B.reason_code, B.follow_up, B.comment, B.comp_code, A.ar_inv_no, A.ar_customer, A.ar_type, " +
            "A.ar_check, A.ar_cn_no, A.ar_ttl_amount, A.ar_outstanding_amount,  A.ar_due_date, A.ar_due_days, A.ar_doc_date, B.action_by, B.txn_timestamp "+
            "from TBL_TMP_TXN_AR_COLLECTION_SUMM A left join TBL_TMP_TXN_AR_FEEDBACK_DTL B on B.inv_no = A.ar_inv_no  " +
            "where A.ar_type in ('Invoice','Debit Note') and  A.ar_customer = "+sqlLiteral(strCustomerCode)+" " +
            strInvQueryYesInTxnSumm + strInvQueryNoInTxnHistory);



      if (cursor != null) {
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
          for (int i = 0; i < cursor.getCount(); i++) {

            HashMap<Object, String> hs = new HashMap<Object, String>();

            hs.put("inv_no", cursor.getString(cursor.getColumnIndex("ar_inv_no")));
            hs.put("ar_type", cursor.getString(cursor.getColumnIndex("ar_type")));
            hs.put("ar_check", cursor.getString(cursor.getColumnIndex("ar_check")));
            hs.put("reason_code", cursor.getString(cursor.getColumnIndex("reason_code")));
            hs.put("follow_up", cursor.getString(cursor.getColumnIndex("follow_up")));
            hs.put("comment", cursor.getString(cursor.getColumnIndex("comment")));
            hs.put("ar_customer", cursor.getString(cursor.getColumnIndex("ar_customer")));
            hs.put("comp_code", cursor.getString(cursor.getColumnIndex("comp_code")));
            hs.put("ar_due_date", cursor.getString(cursor.getColumnIndex("ar_due_date")));
            hs.put("ar_due_days", cursor.getString(cursor.getColumnIndex("ar_due_days")));
            hs.put("ar_doc_date", cursor.getString(cursor.getColumnIndex("ar_doc_date")));
            hs.put("ar_outstanding_amount", cursor.getString(cursor.getColumnIndex("ar_outstanding_amount")));
            hs.put("ar_cn_no", cursor.getString(cursor.getColumnIndex("ar_cn_no")));
            hs.put("ar_ttl_amount", cursor.getString(cursor.getColumnIndex("ar_ttl_amount")));
            // Same key and column as above, so this put leaves the value unchanged.
            hs.put("ar_outstanding_amount", cursor.getString(cursor.getColumnIndex("ar_outstanding_amount")));
            hs.put("action_by", cursor.getString(cursor.getColumnIndex("action_by")));
            // The timestamp is exposed under the key action_taken.
            hs.put("action_taken", cursor.getString(cursor.getColumnIndex("txn_timestamp")));

            // This is a substring test on the text returned for the customer, not an exact match
            // on one invoice. An invoice number that appears inside a longer number there is also
            // flagged as 1.
            if (strFeedbackListCollection.contains(cursor.getString(cursor.getColumnIndex("ar_inv_no")))) {
              hs.put("feedback_ind","1");
            } else {
              hs.put("feedback_ind","0");
            }

              list.add(hs);
              cursor.moveToNext();

          }

        }

        cursor.close();
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return list;
  }

  /**
   * Copies the feedback detail and header of one collection into the temporary summary tables.
   * Nothing is cleared first, so calling it twice for the same number inserts the rows twice.
   */
  public void loadFollowUpDataFromDailyCollection(String strCollectionNo) {

    String strLoadDtlFromDailyCollection = "insert into TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM  (txn_no, inv_no, action_by ,ar_customer," +
            "comp_code, reason_code, follow_up, comment) select txn_no, inv_no, action_by ,ar_customer,comp_code, reason_code, " +
            "follow_up, comment from TBL_TXN_AR_FEEDBACK_DTL where txn_no = "+sqlLiteral(strCollectionNo);

    String strLoadHdrFromDailyCollection = "insert into TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM  (txn_no, action_by ,ar_customer, comp_code," +
            "reason_code, follow_up, comment)  select txn_no,action_by , ar_customer, comp_code,reason_code, follow_up, comment from " +
            "TBL_TXN_AR_FEEDBACK_HDR where txn_no = "+sqlLiteral(strCollectionNo);

    EchoPlusApp.getDBInstance().execSQL(strLoadDtlFromDailyCollection);
    EchoPlusApp.getDBInstance().execSQL(strLoadHdrFromDailyCollection);
  }


}
