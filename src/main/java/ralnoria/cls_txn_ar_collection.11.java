package ralnoria;
import android.database.Cursor;

import app.EchoPlusApp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class cls_txn_ar_collection {

    Calendar c;
    public List<HashMap<Object, String>> getDailyCustomerData(Boolean dateselect, String datepickFrom, String datepickTo, String cust_code) {
        Cursor cursor;
        String invoicer = "";
        if (!dateselect) {
            datepickFrom = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            datepickTo = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        }
        // quotes doubled so the customer code cannot break out of the SQL literal
        String custCodeSql = cust_code == null ? null : cust_code.replace("'", "''");
        // the date is quoted the same way
        String dateFromSql = datepickFrom == null ? null : datepickFrom.replace("'", "''");

        List<HashMap<Object, String>> listdata = new ArrayList<HashMap<Object, String>>();
        // collections held in the master tables
        cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT a.txn_no FROM TBL_MST_AR_COLLECTION_HDR a JOIN TBL_MST_AR_COLLECTION_DTL b ON a.txn_no = b.txn_no "
                + "where b.cust_code like '" + custCodeSql + "' and a.txn_status in ('P','S') and  strftime('%Y-%m-%d', a.txn_timestamp ) "
                + "BETWEEN '" + dateFromSql + "' AND '" + dateFromSql + "'  order by a.txn_no");
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() != 0)
                for (int k = 0; k < cursor.getCount(); k++) {
                    Cursor cursor1 = EchoPlusApp.getDBInstance().query("SELECT a.txn_status,a.txn_no,a.ar_payer,d.cust_code FROM TBL_MST_AR_COLLECTION_HDR a JOIN TBL_MST_AR_COLLECTION_DTL d ON a.txn_no = d.txn_no where a.txn_no like '" + cursor.getString(cursor.getColumnIndex("txn_no")) + "' order by a.txn_no");
                    if (cursor1 != null) {
                        cursor1.moveToFirst();
                        HashMap<Object, String> hs;
                        String no = "0";
                        Double amount = 0.00;
                        Double ttlamount = 0.00;
                        Boolean got;
                        if (cursor1.getCount() != 0)
                            for (int j = 0; j < cursor1.getCount(); j++) {
                                if (!no.equals(cursor1.getString(cursor1.getColumnIndex("txn_no")))) {
                                    hs = new HashMap<Object, String>();
                                    Double chequeamount = 0.00;
                                    Double remitanceamount = 0.00;
                                    invoicer = cursor1.getString(cursor1.getColumnIndex("cust_code"));
                                    hs.put("invoicer", cursor1.getString(cursor1.getColumnIndex("cust_code")));
                                    hs.put("status", cursor1.getString(cursor1.getColumnIndex("txn_status")));
                                    hs.put("datetime", cursor1.getString(cursor1.getColumnIndex("txn_no")));

                                    Cursor cursor2 = EchoPlusApp.getDBInstance().query("select round(sum(outstanding_amount),2) as outstanding from TBL_MST_AR_COLLECTION_DTL where txn_no like '" + cursor1.getString(cursor1.getColumnIndex("txn_no")) + "'");
                                    if (cursor2 != null) {
                                        cursor2.moveToFirst();
                                        hs.put("ar_ttl_collection", "" + cursor2.getDouble(cursor2.getColumnIndex("outstanding")));
                                    }
                                    cursor2.close();
                                    cursor2 = EchoPlusApp.getDBInstance().query("select round(sum(amount),2) as payment from TBL_MST_AR_PAYMENT_DTL where txn_no like '" + cursor1.getString(cursor1.getColumnIndex("txn_no")) + "'");
                                    if (cursor2 != null) {
                                        cursor2.moveToFirst();
                                        hs.put("ar_ttl_payment", "" + cursor2.getDouble(cursor2.getColumnIndex("payment")));
                                        if ((cursor2.getDouble(cursor2.getColumnIndex("payment")) != 0)) {
                                            Cursor cursorpays = EchoPlusApp.getDBInstance().query("select pay_method,round(sum(amount),2) as ar_amount from TBL_MST_AR_PAYMENT_DTL where txn_no like '" + cursor1.getString(cursor1.getColumnIndex("txn_no")) + "' group by pay_method");
                                            if (cursorpays != null) {
                                                cursorpays.moveToFirst();
                                                if (cursorpays.getCount() != 0) {
                                                    for (int e = 0; e < cursorpays.getCount(); e++) {
                                                        // 10021 cash, 10022 cheque, 10023 remittance
                                                        switch (Integer.parseInt(cursorpays.getString(cursorpays.getColumnIndex("pay_method")))) {
                                                            case 10021:
                                                                hs.put("cash", "" + cursorpays.getDouble(cursorpays.getColumnIndex("ar_amount")));
                                                                break;
                                                            case 10022:
                                                                chequeamount = chequeamount + cursorpays.getDouble(cursorpays.getColumnIndex("ar_amount"));
                                                                hs.put("cheque", "" + chequeamount);
                                                                break;
                                                            case 10023:
                                                                remitanceamount = remitanceamount + cursorpays.getDouble(cursorpays.getColumnIndex("ar_amount"));
                                                                hs.put("remitance", "" + remitanceamount);
                                                                break;
                                                        }
                                                        cursorpays.moveToNext();
                                                    }
                                                }
                                            }
                                            cursorpays.close();
                                        }
                                    }
                                    cursor2.close();
                                    hs.put("ar_payer", cursor1.getString(cursor1.getColumnIndex("ar_payer")));
                                    listdata.add(hs);
                                    no = cursor1.getString(cursor1.getColumnIndex("txn_no"));
                                } else {
                                    // same transaction: append any further customer to the invoicer list
                                    got = false;
                                    String invoice[] = invoicer.split("\n");
                                    for (int i = 0; i < invoice.length; i++) {
                                        if (invoice[i].equals(cursor1.getString(cursor1.getColumnIndex("cust_code"))))
                                            got = true;
                                    }
                                    if (!got) {
                                        invoicer = invoicer + "\n" + cursor1.getString(cursor1.getColumnIndex("cust_code"));
                                        listdata.get(listdata.size() - 1).put("invoicer", invoicer);
                                    }
                                }
                                cursor1.moveToNext();
                            }
                        cursor1.close();
                    }
                    cursor.moveToNext();
                }
        }
        cursor.close();

        // collections held in the transaction tables
        cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT a.datetime FROM TBL_TXN_AR_COLLECTION_HDR a JOIN TBL_TXN_AR_COLLECTION_DTL b ON a.datetime = b.datetime "
                + "where b.ar_customer like '" + custCodeSql + "' and a.ar_status in ('P','S') and  strftime('%Y-%m-%d', a.txn_date_in ) "
                + "BETWEEN '" + dateFromSql + "' AND '" + dateFromSql + "'  order by a.datetime");
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() != 0)
                for (int k = 0; k < cursor.getCount(); k++) {
                    Cursor cursor1 = EchoPlusApp.getDBInstance().query("SELECT a.ar_status,a.datetime,a.txn_no,a.ar_payer,d.ar_customer,b.ar_ttl_collection,b.ar_ttl_payment FROM TBL_TXN_AR_COLLECTION_HDR a JOIN TBL_TXN_AR_PAYMENT_HDR b ON a.datetime = b.datetime JOIN TBL_TXN_AR_COLLECTION_DTL d ON a.datetime = d.datetime where a.datetime like '" + cursor.getString(cursor.getColumnIndex("datetime")) + "' order by a.datetime");
                    if (cursor1 != null) {
                        cursor1.moveToFirst();
                        HashMap<Object, String> hs;
                        String no = "0";
                        Double amount = 0.00;
                        Double ttlamount = 0.00;
                        Boolean got;
                        if (cursor1.getCount() != 0)
                            for (int j = 0; j < cursor1.getCount(); j++) {
                                if (!no.equals(cursor1.getString(cursor1.getColumnIndex("datetime")))) {
                                    hs = new HashMap<Object, String>();
                                    Double chequeamount = 0.00;
                                    Double remitanceamount = 0.00;
                                    invoicer = cursor1.getString(cursor1.getColumnIndex("ar_customer"));
                                    hs.put("invoicer", cursor1.getString(cursor1.getColumnIndex("ar_customer")));
                                    hs.put("status", cursor1.getString(cursor1.getColumnIndex("ar_status")));
                                    hs.put("datetime", cursor1.getString(cursor1.getColumnIndex("txn_no")));
                                    hs.put("ar_ttl_collection", cursor1.getString(cursor1.getColumnIndex("ar_ttl_collection")));
                                    hs.put("ar_ttl_payment", cursor1.getString(cursor1.getColumnIndex("ar_ttl_payment")));
                                    hs.put("ar_payer", cursor1.getString(cursor1.getColumnIndex("ar_payer")));
                                    if (!cursor1.getString(cursor1.getColumnIndex("ar_ttl_payment")).equals("0.00")) {
                                        Cursor cursorpays = EchoPlusApp.getDBInstance().query("select ar_pay_method,round(sum(ar_amount),2) as ar_amount from TBL_TXN_AR_PAYMENT_DTL where txn_no like '" + cursor1.getString(cursor1.getColumnIndex("txn_no")) + "' group by ar_pay_method");
                                        if (cursorpays != null) {
                                            cursorpays.moveToFirst();
                                            if (cursorpays.getCount() != 0) {
                                                for (int e = 0; e < cursorpays.getCount(); e++) {
                                                    switch (Integer.parseInt(cursorpays.getString(cursorpays.getColumnIndex("ar_pay_method")))) {
                                                        case 10021:
                                                            hs.put("cash", "" + cursorpays.getDouble(cursorpays.getColumnIndex("ar_amount")));
                                                            break;
                                                        case 10022:
                                                            chequeamount = chequeamount + cursorpays.getDouble(cursorpays.getColumnIndex("ar_amount"));
                                                            hs.put("cheque", "" + chequeamount);
                                                            break;
                                                        case 10023:
                                                            remitanceamount = remitanceamount + cursorpays.getDouble(cursorpays.getColumnIndex("ar_amount"));
                                                            hs.put("remitance", "" + remitanceamount);
                                                            break;
                                                    }
                                                    cursorpays.moveToNext();
                                                }
                                            }
                                        }
                                        cursorpays.close();
                                    }
                                    listdata.add(hs);
                                    no = cursor1.getString(cursor1.getColumnIndex("datetime"));
                                } else {
                                    got = false;
                                    String invoice[] = invoicer.split("\n");
                                    for (int i = 0; i < invoice.length; i++) {
                                        if (invoice[i].equals(cursor1.getString(cursor1.getColumnIndex("ar_customer"))))
                                            got = true;
                                    }
                                    if (!got) {
                                        invoicer = invoicer + "\n" + cursor1.getString(cursor1.getColumnIndex("ar_customer"));
                                        listdata.get(listdata.size() - 1).put("invoicer", invoicer);
                                    }
                                }
                                cursor1.moveToNext();
                            }
                        cursor1.close();
                    }
                    cursor.moveToNext();
                }
        }
        cursor.close();
        return listdata;
    }

}
