package ralnoria;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import app.EchoPlusApp;

import beldetix.cls_variable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class cls_txn_ar_collection {
    Calendar c;

    /**
     * Wraps the value in single quotes and doubles any quote inside it, so every caller can splice
     * it straight into SQL. String.valueOf turns a null argument into the text null, not SQL NULL.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * The selected bank is saved, while tt_cust and tt_reference are always cleared.
     */
    public void updatePaymentMethodBankSelected(String amount, String bank_name, String comments, String cheque_no, String cheque_date, int id) {
        EchoPlusApp.getDBInstance().execSQL("update TBL_TEMP_TXN_PAYMENT_COLL set amount = " + quote(amount) + " , bank_name = " + quote(bank_name) + " , comments = " + quote(comments) + " , tt_cust = '' , tt_reference = '' , cheque_no = " + quote(cheque_no) + " , cheque_date =" + quote(cheque_date) + " where _id = " + quote(id));
    }

    /**
     * Same as the selected-bank update, but bank_name is cleared too.
     */
    public void updatePaymentMethodBankUnselected(String amount, String comments, String cheque_no, String cheque_date, int id) {
        EchoPlusApp.getDBInstance().execSQL("update TBL_TEMP_TXN_PAYMENT_COLL set amount = " + quote(amount) + " , bank_name = '' , comments = " + quote(comments) + " , tt_cust = '' , tt_reference = '' , cheque_no = " + quote(cheque_no) + " , cheque_date =" + quote(cheque_date) + " where _id = " + quote(id));
    }

    /**
     * With a cheque number, only the row with that id is deleted. Without one, every row with the
     * same pay method and amount is deleted, whatever its id.
     */
    public void deletePaymentMethod(String reason_code, String amount, String cheque_no, String strID) {
        if (cheque_no != null)
            EchoPlusApp.getDBInstance().execSQL("delete from TBL_TEMP_TXN_PAYMENT_COLL where pay_method like " + quote(reason_code) + " and amount like " + quote(amount) + " and cheque_no like " + quote(cheque_no) + " and _id = " + quote(strID));
        else
            EchoPlusApp.getDBInstance().execSQL("delete from TBL_TEMP_TXN_PAYMENT_COLL where pay_method like " + quote(reason_code) + " and amount like " + quote(amount));

        Cursor cursor;
        // Renumbers the remaining rows 1..n in the order the query returns them, so ids stay
        // consecutive after a delete. For example, ids 1, 2 and 4 become 1, 2 and 3.
        cursor = EchoPlusApp.getDBInstance().query("select _id from TBL_TEMP_TXN_PAYMENT_COLL");
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    EchoPlusApp.getDBInstance().execSQL("update TBL_TEMP_TXN_PAYMENT_COLL set _id = '" + (i + 1) + "' where _id = '" + cursor.getString(cursor.getColumnIndex("_id")) + "'");
                    cursor.moveToNext();
                }
            }
        }
        cursor.close();
    }

    /**
     * Closes the gap left when the image at index strID is removed: every later image moves down
     * one slot and its file is renamed to match. For example, with strID 2 and images 1, 2 and 3,
     * image 3 becomes index 2 and its file becomes txn_no_2.jpg.
     */
    public void rearrangePaymentImages(String strID) {
        Cursor cursor;
        // The rows above strID are copied into memory first, because the delete below removes them
        // along with the image at strID itself.
        cursor = EchoPlusApp.getDBInstance().query("select * from TBL_TMP_TXN_AR_PAYMENT_IMAGES where image_ind > " + quote(strID));
        ArrayList<HashMap<String, String>> alPaymentImage = new ArrayList<>();
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                HashMap<String, String> alPaymentImageItem = new HashMap<>();
                alPaymentImageItem.put("collector_code", cursor.getString(cursor.getColumnIndex("collector_code")));
                alPaymentImageItem.put("txn_no", cursor.getString(cursor.getColumnIndex("txn_no")));
                alPaymentImageItem.put("cust_code", cursor.getString(cursor.getColumnIndex("cust_code")));
                alPaymentImageItem.put("comp_code", cursor.getString(cursor.getColumnIndex("comp_code")));
                alPaymentImageItem.put("payment_type", cursor.getString(cursor.getColumnIndex("payment_type")));
                // image_ind is stored as text, so it is parsed, decremented and stored back as
                // text. A non-numeric value throws here.
                alPaymentImageItem.put("image_ind", String.valueOf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("image_ind"))) - 1));
                alPaymentImageItem.put("image_name", cursor.getString(cursor.getColumnIndex("image_name")));
                alPaymentImageItem.put("total", cursor.getString(cursor.getColumnIndex("total")));
                alPaymentImage.add(alPaymentImageItem);
            }
        }
        cursor.close();
        // Uses >= rather than > so the image being removed goes too; the copied rows are inserted
        // again below with their new indexes.
        EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_AR_PAYMENT_IMAGES where image_ind >= " + quote(strID));
        for (HashMap<String, String> item : alPaymentImage) {
            ContentValues cv = new ContentValues();
            cv.put("collector_code", item.get("collector_code"));
            cv.put("txn_no", item.get("txn_no"));
            cv.put("cust_code", item.get("cust_code"));
            cv.put("comp_code", item.get("comp_code"));
            cv.put("payment_type", item.get("payment_type"));
            cv.put("image_ind", item.get("image_ind"));
            // The new name is built from txn_no and the new index and must match the file renamed
            // just below, or the row will point at a file that is not there.
            cv.put("image_name", item.get("txn_no") + "_" + item.get("image_ind") + ".jpg");
            cv.put("total", item.get("total"));
            File oldFileName = new File(cls_variable.TXN_PAYMENT_IMAGE_LOCATION, item.get("image_name"));
            File newFileName = new File(cls_variable.TXN_PAYMENT_IMAGE_LOCATION, item.get("txn_no") + "_" + item.get("image_ind") + ".jpg");
            // The file is renamed before its row is inserted. If the insert fails, the error is
            // only logged, so the file can carry the new name with no row for it.
            rename(oldFileName, newFileName);
            try {
                EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_PAYMENT_IMAGES", cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 10021 is the cash pay method code, and only the first matching row is read. Returns 0.0 when
     * there is none.
     */
    public Double getCashPaymethodAmount() {
        Cursor cursor;
        Double amount = 0.0;
        cursor = EchoPlusApp.getDBInstance().query("select amount from TBL_TEMP_TXN_PAYMENT_COLL where pay_method like 10021");
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() != 0)
                amount = Double.parseDouble(cursor.getString(cursor.getColumnIndex("amount")));
        }
        return amount;
    }

    /**
     * Sets the amount on every cash row, not on one row by id.
     */
    public void updateCashAmount(String amount) {
        EchoPlusApp.getDBInstance().execSQL("update TBL_TEMP_TXN_PAYMENT_COLL set amount = " + quote(amount) + " where pay_method = '10021'");
    }

    /**
     * Uses LIKE, so % or _ in RN act as wildcards, and matching is case-insensitive for ASCII
     * letters.
     */
    public boolean checkRN(String RN) {
        Cursor cursor;
        boolean gotRN = false;
        cursor = EchoPlusApp.getDBInstance().query("select cheque_no from TBL_TEMP_TXN_PAYMENT_COLL where cheque_no like " + quote(RN));
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                gotRN = true;
            }
        }
        cursor.close();
        return gotRN;
    }

    /**
     * Looks up the customer of a 10022 row with the given amount. Returns an empty string when
     * none matches or any error occurs.
     */
    public String getSelectedCustomer(String amount) {
        String customer = "";
        try {
            String strQuery = "select tt_cust from TBL_TEMP_TXN_PAYMENT_COLL where pay_method like '10022' and amount like " + quote(amount);
            Cursor cursor = EchoPlusApp.getDBInstance().query(strQuery);
            if (cursor != null) {
                cursor.moveToFirst();

                if (cursor.getCount() != 0)
                    customer = cursor.getString(cursor.getColumnIndex("tt_cust"));
            }
            cursor.close();

        } catch (Exception e) {

        }
        return customer;
    }

    /**
     * Lists invoices whose total is no more than the collection amount and whose status is not
     * Processing; a null status counts as allowed. Each entry is the date part before T, then a
     * slash, then the invoice number. For example, doc date AT B with invoice 7 gives A/7.
     */
    public List<String> getDateRefernceList(String ar_type, String cust_code, String collection) {
        List<String> item = new ArrayList<>();
        Cursor cursor;
        cursor = EchoPlusApp.getDBInstance().query("select ar_ttl_amt,ar_inv_no,ar_doc_date,ar_status from TBL_MST_AR_COLLECTION where ar_type like " + quote(ar_type) + " and ar_cust_code like " + quote(cust_code) + " group by ar_inv_no");
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                if (Double.parseDouble(cursor.getString(cursor.getColumnIndex("ar_ttl_amt"))) <= Double.parseDouble(collection)) {
                    Boolean status = false;
                    if (cursor.getString(cursor.getColumnIndex("ar_status")) != null) {
                        if (!cursor.getString(cursor.getColumnIndex("ar_status")).equals("Processing")) {
                            status = true;
                        }
                    } else {
                        status = true;
                    }
                    if (status) {
                        String[] date = cursor.getString(cursor.getColumnIndex("ar_doc_date")).split("T");
                        item.add(date[0] + "/" + cursor.getString(cursor.getColumnIndex("ar_inv_no")));
                    }
                }
            }
        }
        cursor.close();
        return item;
    }

    /**
     * Expects the date/invoice text built by getDateRefernceList: index 0 is the date prefix and
     * index 1 is the invoice number. Text without a slash throws. Returns "0" when nothing
     * matches.
     */
    public String getDateReferenceAmount(String datereference, String ar_type, String cust_code) {
        Cursor cursor;
        String amount = "0";
        String[] split = datereference.split("/");
        // The date is matched as a prefix, since the stored value still has the time after T.
        cursor = EchoPlusApp.getDBInstance().query("select ar_ttl_amt from TBL_MST_AR_COLLECTION where ar_type like " + quote(ar_type) + " and ar_inv_no like " + quote(split[1]) + " and ar_doc_date like " + quote(split[0] + "%") + " and ar_cust_code like " + quote(cust_code));
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                amount = cursor.getString(cursor.getColumnIndex("ar_ttl_amt"));
            }
        }
        cursor.close();
        return amount;
    }

    /**
     * Returns null rather than an empty array when no collection is in status P or S. Each entry
     * is "code - name".
     */
    public String[] getDailySpinnerCustomer() {
        Cursor cursor;
        cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT b.ar_customer FROM TBL_TXN_AR_COLLECTION_HDR a " +
                "JOIN TBL_TXN_AR_COLLECTION_DTL b ON a.datetime = b.datetime " +
                "where a.ar_status like 'P' or a.ar_status like 'S' order by b.ar_customer");
        String[] aryCustCode = null;
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                aryCustCode = new String[cursor.getCount()];
                for (int i = 0; i < cursor.getCount(); i++) {
                    aryCustCode[i] = cursor.getString(cursor.getColumnIndex("ar_customer")) + " - " + EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(cursor.getString(cursor.getColumnIndex("ar_customer")));
                    cursor.moveToNext();
                }
            }
        }
        cursor.close();
        return aryCustCode;
    }


    /**
     * Builds one map per collected transaction, first from the TBL_MST_AR tables and then from the
     * TBL_TXN_AR tables, and returns both in a single list. The key datetime holds txn_no. The
     * keys cash, cheque and remitance are present only when that pay method has an amount.
     */
    public List<HashMap<Object, String>> getDailyData(Boolean dateselect, String datepickFrom, String datePickTo) {
        Cursor cursor;
        String invoicer="";
        // When no date range is chosen, both ends default to today. The yyyy-MM-dd form matches
        // strftime('%Y-%m-%d'), so BETWEEN compares the text in date order.
        if(!dateselect) {
            c = Calendar.getInstance();
            datepickFrom = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            datePickTo = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        }
        // A blank bound falls back to the date in the field c.
        if(datepickFrom.trim().length()==0)
            datepickFrom = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        if(datePickTo.trim().length()==0)
            datePickTo = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

        List<HashMap<Object, String>> listdata = new ArrayList<HashMap<Object, String>>();
        cursor = EchoPlusApp.getDBInstance().query("SELECT txn_status,txn_no,ar_payer FROM TBL_MST_AR_COLLECTION_HDR  where txn_status in('P','S') and strftime('%Y-%m-%d', txn_timestamp ) between "+quote(datepickFrom)+" AND "+quote(datePickTo)+" order by txn_no asc");
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    HashMap<Object, String> hs = new HashMap<>();
                    Double chequeamount = 0.0;
                    Double remitanceamount = 0.0;
                    Cursor getCustomer = EchoPlusApp.getDBInstance().query("select distinct(cust_code) as ar_customer from TBL_MST_AR_COLLECTION_DTL where txn_no like '" + cursor.getString(cursor.getColumnIndex("txn_no")) + "' order by txn_no asc");
                    if (getCustomer != null) {
                        getCustomer.moveToFirst();
                        if (getCustomer.getCount() > 0) {
                            // Distinct customer codes are joined with newlines into one invoicer
                            // string. A transaction with no customers gets no invoicer key.
                            for (int c = 0; c < getCustomer.getCount(); c++) {
                                if (c == 0) {
                                    invoicer = getCustomer.getString(getCustomer.getColumnIndex("ar_customer"));
                                    hs.put("invoicer", getCustomer.getString(getCustomer.getColumnIndex("ar_customer")));
                                } else {
                                    invoicer = invoicer + "\n" + getCustomer.getString(getCustomer.getColumnIndex("ar_customer"));
                                    hs.put("invoicer", invoicer);
                                }
                                getCustomer.moveToNext();
                            }
                        }
                    }
                    getCustomer.close();
                    hs.put("status", cursor.getString(cursor.getColumnIndex("txn_status")));
                    hs.put("datetime", cursor.getString(cursor.getColumnIndex("txn_no")));
                    hs.put("ar_payer", cursor.getString(cursor.getColumnIndex("ar_payer")));
                    Cursor getOutstanding = EchoPlusApp.getDBInstance().query("select round(sum(outstanding_amount),2) as outstanding from TBL_MST_AR_COLLECTION_DTL where txn_no like '" + cursor.getString(cursor.getColumnIndex("txn_no")) + "' order by txn_no asc");
                    if (getOutstanding != null) {
                        getOutstanding.moveToFirst();
                        // sum over no rows is NULL, and getDouble reads that as 0, so a
                        // transaction without detail rows shows 0.0.
                        hs.put("ar_ttl_collection", "" + getOutstanding.getDouble(getOutstanding.getColumnIndex("outstanding")));
                    }
                    getOutstanding.close();
                    Cursor getPayment = EchoPlusApp.getDBInstance().query("select round(sum(amount),2) as payment from TBL_MST_AR_PAYMENT_DTL where txn_no like '" + cursor.getString(cursor.getColumnIndex("txn_no")) + "' order by txn_no asc");
                    if (getPayment != null) {
                        getPayment.moveToFirst();
                        hs.put("ar_ttl_payment", "" + getPayment.getDouble(getPayment.getColumnIndex("payment")));
                        // The per-method breakdown is skipped when the total paid is zero.
                        if (getPayment.getDouble(getPayment.getColumnIndex("payment")) != 0) {
                            Cursor paymethod = EchoPlusApp.getDBInstance().query("select pay_method,round(sum(amount),2) as ar_amount from TBL_MST_AR_PAYMENT_DTL where txn_no like '" + cursor.getString(cursor.getColumnIndex("txn_no")) + "' group by pay_method order by txn_no  asc");
                            if (paymethod != null) {
                                paymethod.moveToFirst();
                                if (paymethod.getCount() != 0) {
                                    for (int p = 0; p < paymethod.getCount(); p++) {
                                        // 10021, 10022 and 10023 are the pay method codes mapped
                                        // here to cash, cheque and remitance. Any other code is
                                        // ignored, and a non-numeric code throws.
                                        switch (Integer.parseInt(paymethod.getString(paymethod.getColumnIndex("pay_method")))) {
                                            case 10021:
                                                hs.put("cash", "" + paymethod.getDouble(paymethod.getColumnIndex("ar_amount")));
                                                break;
                                            case 10022:
                                                // Cheque and remittance amounts are added up across
                                                // rows, while cash takes the last value read.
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
                    }
                    getPayment.close();
                    listdata.add(hs);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        cursor = EchoPlusApp.getDBInstance().query("SELECT a.ar_status,a.datetime,a.txn_no,a.ar_payer,b.ar_ttl_collection,b.ar_ttl_payment FROM TBL_TXN_AR_COLLECTION_HDR a JOIN TBL_TXN_AR_PAYMENT_HDR b ON a.datetime = b.datetime where a.ar_status in('P','S') and  strftime('%Y-%m-%d', a.txn_date_in ) between "+quote(datepickFrom)+" AND "+quote(datePickTo)+" order by a.txn_no  asc, a.datetime");
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    HashMap<Object, String> hs = new HashMap<>();
                    Double chequeamount = 0.0;
                    Double remitanceamount = 0.0;
                    Cursor getCustomer = EchoPlusApp.getDBInstance().query("select distinct(ar_customer) as ar_customer from TBL_TXN_AR_COLLECTION_DTL where datetime like '"+cursor.getString(cursor.getColumnIndex("datetime"))+"' order by txn_no  asc");
                    if (getCustomer != null) {
                        getCustomer.moveToFirst();
                        if (getCustomer.getCount()>0) {
                            for (int c = 0; c < getCustomer.getCount(); c++) {
                                if(c == 0) {
                                    invoicer = getCustomer.getString(getCustomer.getColumnIndex("ar_customer"));
                                    hs.put("invoicer", getCustomer.getString(getCustomer.getColumnIndex("ar_customer")));
                                }else {
                                    invoicer = invoicer+"\n"+ getCustomer.getString(getCustomer.getColumnIndex("ar_customer"));
                                    hs.put("invoicer", invoicer);
                                }
                                getCustomer.moveToNext();
                            }
                        }
                    }
                    getCustomer.close();
                    hs.put("status", cursor.getString(cursor.getColumnIndex("ar_status")));
                    hs.put("datetime", cursor.getString(cursor.getColumnIndex("txn_no")));
                    hs.put("ar_payer", cursor.getString(cursor.getColumnIndex("ar_payer")));
                    hs.put("ar_ttl_collection", cursor.getString(cursor.getColumnIndex("ar_ttl_collection")));
                    hs.put("ar_ttl_payment", cursor.getString(cursor.getColumnIndex("ar_ttl_payment")));
                    // Here the zero test is on the stored text: only the exact string 0.00 skips
                    // the breakdown.
                    if (!cursor.getString(cursor.getColumnIndex("ar_ttl_payment")).equals("0.00")) {
                        Cursor paymethod = EchoPlusApp.getDBInstance().query("select ar_pay_method,round(sum(ar_amount),2) as ar_amount from TBL_TXN_AR_PAYMENT_DTL where txn_no like '" + cursor.getString(cursor.getColumnIndex("txn_no")) + "' group by ar_pay_method order by txn_no  desc");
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
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return listdata;
    }
}
