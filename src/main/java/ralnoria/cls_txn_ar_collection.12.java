package ralnoria;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import app.EchoPlusApp;

import obvitia.cls_format;

/**
 * Loads rows for one transaction from the master and transaction tables into the temporary tables,
 * and lists draft customers for a spinner.
 */
public class cls_txn_ar_collection {
    // quotes doubled so the value stays inside the SQL literal
    private static String sqlLiteral(String value) {
        // A null value becomes the text "null" through String.valueOf, so the query then matches
        // on that literal text rather than failing.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Fills TBL_TMP_TXN_AR_COLLECTION_SUMM, TBL_TMP_TXN_AR_REASON_PARTIAL,
     * TBL_TEMP_TXN_PAYMENT_COLL and TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL, first from the TBL_MST_
     * tables and then from the TBL_TXN_ tables for the same txn_no. Rows from both sources are
     * appended; nothing is cleared here first.
     */
    public void getDailyDataReview(String txn_no) {
        // quotes doubled so the transaction number stays inside the SQL literal
        String txnNoSql = String.valueOf(txn_no).replace("'", "''");
        // LIKE with no wildcard behaves as an equality test, but a '%' or '_' inside txn_no still
        // acts as a wildcard and can match other transactions.
        Cursor rsColl = EchoPlusApp.getDBInstance().query("select * from TBL_MST_AR_COLLECTION_DTL where txn_no like '"+ txnNoSql +"'");
        if (rsColl != null) {
            rsColl.moveToFirst();
            if (rsColl.getCount() > 0) {
                for (int i = 0; i < rsColl.getCount(); i++) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("ar_customer", rsColl.getString(rsColl.getColumnIndex("cust_code")));
                    // Every summary row loaded here is written with ar_check set to "2", in both
                    // the master pass and the transaction pass.
                    contentValues.put("ar_check", "2");
                    contentValues.put("ar_type", rsColl.getString(rsColl.getColumnIndex("type")));
                    contentValues.put("ar_inv_no", rsColl.getString(rsColl.getColumnIndex("inv_no")));
                    // Keeps only the first ten characters, so a value shaped like
                    // "YYYY-MM-DDThh:mm:ss" is stored as "YYYY-MM-DD". The column must hold at
                    // least ten characters for substring to succeed.
                    contentValues.put("ar_due_date", rsColl.getString(rsColl.getColumnIndex("due_date")).substring(0, 10));
                    contentValues.put("ar_doc_date", rsColl.getString(rsColl.getColumnIndex("doc_date")).substring(0, 10));
                    contentValues.put("ar_cn_no", rsColl.getString(rsColl.getColumnIndex("cn_no")));
                    contentValues.put("ar_ttl_amount", rsColl.getDouble(rsColl.getColumnIndex("ttl_amount")));
                    contentValues.put("ar_outstanding_amount", rsColl.getDouble(rsColl.getColumnIndex("outstanding_amount")));
                    contentValues.put("ar_collection", rsColl.getDouble(rsColl.getColumnIndex("collection")));
                    contentValues.put("ar_bill_status", rsColl.getString(rsColl.getColumnIndex("bill_status")));
                    String DeductionName = "";

                    // Reasons are matched to the collection row by customer, type and invoice
                    // number, not by txn_no.
                    Cursor rsReason = EchoPlusApp.getDBInstance().query("select * from TBL_MST_AR_REASON_DTL where (cust_code like '"+ sqlLiteral(rsColl.getString(rsColl.getColumnIndex("cust_code")))+ "' and type like '"+ sqlLiteral(rsColl.getString(rsColl.getColumnIndex("type")))+"' and inv_no like '"+ sqlLiteral(rsColl.getString(rsColl.getColumnIndex("inv_no")))+"')");
                    if (rsReason != null) {
                        rsReason.moveToFirst();
                        if (rsReason.getCount() > 0) {


                            for(int x=0;x<rsReason.getCount();x++) {
                                String strDeductionCode = rsReason.getString(rsReason.getColumnIndex("reason_code"));

                                // The first reason starts the text and each later one is added
                                // after a newline. For example, two reasons give "code1 - name1 -
                                // amount1\ncode2 - name2 - amount2", with amounts passed through
                                // cls_format.formatCurrency.
                                if (x == 0) {
                                    DeductionName = strDeductionCode + " - " + EchoPlusApp.getInstance().getARDB().getReasonName(strDeductionCode) + " - "
                                            + cls_format.formatCurrency(rsReason.getDouble(rsReason.getColumnIndex("amount")));
                                } else {
                                    DeductionName = DeductionName + "\n" + strDeductionCode + " - " + EchoPlusApp.getInstance().getARDB().getReasonName(strDeductionCode) + " - "
                                            + cls_format.formatCurrency(rsReason.getDouble(rsReason.getColumnIndex("amount")));
                                }
                                // Besides the joined text, each reason is also stored as its own
                                // row in the partial reason table.
                                ContentValues contentValuesDeduction = new ContentValues();
                                contentValuesDeduction.put("ar_customer", rsReason.getString(rsReason.getColumnIndex("cust_code")));
                                contentValuesDeduction.put("ar_type", rsReason.getString(rsReason.getColumnIndex("type")));
                                contentValuesDeduction.put("ar_inv_no", rsReason.getString(rsReason.getColumnIndex("inv_no")));
                                contentValuesDeduction.put("ar_reason", rsReason.getString(rsReason.getColumnIndex("reason_code")));
                                contentValuesDeduction.put("ar_amount", rsReason.getDouble(rsReason.getColumnIndex("amount")));
                                contentValuesDeduction.put("ar_description", rsReason.getString(rsReason.getColumnIndex("ar_description")));
                                contentValuesDeduction.put("ar_client", rsReason.getString(rsReason.getColumnIndex("ar_client")));
                                contentValuesDeduction.put("ar_inv_or_debit_no", rsReason.getString(rsReason.getColumnIndex("ar_inv_or_debit_no")));

                                // A failed insert is logged and skipped, so the loop moves on to
                                // the next reason.
                                try {
                                    EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_REASON_PARTIAL", contentValuesDeduction);
                                } catch (Exception ec) {
                                    Log.e("loadDraftSavedData", ec.toString());
                                }
                                rsReason.moveToNext();
                            }

                        }
                    }
                    rsReason.close();
                    // Stays an empty string when the invoice has no reason rows.
                    contentValues.put("ar_reason", DeductionName);
                    // A failed summary insert is logged and the next collection row is still
                    // processed.
                    try {
                        EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_COLLECTION_SUMM", contentValues);
                    } catch (Exception e) {
                        Log.e("tbl_tmp_txn_ar_collection_summ", e.toString());
                    }
                    // Together with the moveToFirst call above, this keeps the cursor in step with
                    // the loop index.
                    rsColl.moveToNext();
                }
            }
        }

        // Only the listed columns are read, and their names lack the ar_ prefix used by
        // TBL_TXN_AR_PAYMENT_DTL below.
        Cursor rsPaymnt = EchoPlusApp.getDBInstance().query("SELECT pay_method,amount,bank_name,comments,tt_customer,tt_reference,cheque_no,cheque_date FROM TBL_MST_AR_PAYMENT_DTL where txn_no like '"+txnNoSql+"' ");
        if (rsPaymnt != null) {
            rsPaymnt.moveToFirst();
            if (rsPaymnt.getCount() != 0) {
                for (int j=0;j<rsPaymnt.getCount();j++) {
                    String ar_pay_method = rsPaymnt.getString(rsPaymnt.getColumnIndex("pay_method"));
                    double ar_amount = rsPaymnt.getDouble(rsPaymnt.getColumnIndex("amount"));
                    String ar_bank_name = rsPaymnt.getString(rsPaymnt.getColumnIndex("bank_name"));
                    String ar_comments = rsPaymnt.getString(rsPaymnt.getColumnIndex("comments"));
                    String ar_tt_customer = rsPaymnt.getString(rsPaymnt.getColumnIndex("tt_customer"));
                    String ar_tt_reference = rsPaymnt.getString(rsPaymnt.getColumnIndex("tt_reference"));
                    String ar_cheque_no = rsPaymnt.getString(rsPaymnt.getColumnIndex("cheque_no"));
                    String ar_cheque_date = "";
                    // A null cheque_date leaves ar_cheque_date as "", which does not start with
                    // "1900", so the empty text is stored.
                    if (rsPaymnt.getString(rsPaymnt.getColumnIndex("cheque_date")) != null){
                        // Keeps the part before the first "T", so "YYYY-MM-DDThh:mm:ss" becomes
                        // "YYYY-MM-DD". A value with no "T" is kept whole.
                        ar_cheque_date = rsPaymnt.getString(rsPaymnt.getColumnIndex("cheque_date")).split("T")[0];
                    }

                    ContentValues contentValues = new ContentValues();
                    // Numbers the rows 1 to n in read order. The transaction-table payment loop
                    // below restarts at 1, so both loops write the same _id values into the same
                    // temporary table.
                    contentValues.put("_id", j+1);
                    contentValues.put("pay_method", ar_pay_method);
                    contentValues.put("amount", ar_amount);
                    contentValues.put("bank_name", ar_bank_name);
                    contentValues.put("comments", ar_comments);
                    // The source column tt_customer is written to the column tt_cust.
                    contentValues.put("tt_cust", ar_tt_customer);
                    contentValues.put("tt_reference", ar_tt_reference);
                    contentValues.put("cheque_no", ar_cheque_no);
                    // A cheque date starting with "1900" is left out, so that column is not set
                    // for the row.
                    if (!ar_cheque_date.startsWith("1900")){
                        contentValues.put("cheque_date", ar_cheque_date);
                    }

                    try {
                        EchoPlusApp.getDBInstance().insert("TBL_TEMP_TXN_PAYMENT_COLL", contentValues);
                    } catch (Exception e) {
                        Log.e("loadDraftSavedData", e.toString());
                    }

                    rsPaymnt.moveToNext();
                }
            }
        }
        rsPaymnt.close();

        // Unapplied payments are matched by txn_no only. Column names here mix the plain cust_code
        // with prefixed ones such as ar_type.
        Cursor rsUnapply = EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_MST_AR_UNAPPLIED_PAY_DTL where txn_no like '"+txnNoSql+"' ");
        if (rsUnapply != null) {
            rsUnapply.moveToFirst();
            if (rsUnapply.getCount() != 0) {
                for (int j=0;j<rsUnapply.getCount();j++) {
                    String cust_code = rsUnapply.getString(rsUnapply.getColumnIndex("cust_code"));
                    String ar_reason_code = rsUnapply.getString(rsUnapply.getColumnIndex("reason_code"));
                    double ar_amount = rsUnapply.getDouble(rsUnapply.getColumnIndex("amount"));
                    String ar_description = rsUnapply.getString(rsUnapply.getColumnIndex("ar_description"));
                    String ar_client = rsUnapply.getString(rsUnapply.getColumnIndex("ar_client"));
                    String ar_inv = rsUnapply.getString(rsUnapply.getColumnIndex("ar_inv_or_debit_no"));
                    String ar_type = rsUnapply.getString(rsUnapply.getColumnIndex("ar_type"));
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("ar_customer", cust_code);
                    contentValues.put("ar_reason_code", ar_reason_code);
                    contentValues.put("ar_amount", ar_amount);
                    contentValues.put("ar_description", ar_description);
                    contentValues.put("ar_client", ar_client);
                    contentValues.put("ar_inv_or_debit_no", ar_inv);
                    contentValues.put("ar_type", ar_type);
                    try {
                        EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL", contentValues);
                    } catch (Exception e) {
                        Log.e("loadDraftSavedData", e.toString());
                    }
                    rsUnapply.moveToNext();
                }
            }
        }
        rsUnapply.close();

        // This second pass reads the transaction tables, whose columns carry the ar_ prefix, and
        // appends to the same temporary summary and reason tables as the master pass.
        Cursor rsSubColl = EchoPlusApp.getDBInstance().query("select * from TBL_TXN_AR_COLLECTION_DTL where txn_no like '"+ txnNoSql +"'");
        if (rsSubColl != null) {
            rsSubColl.moveToFirst();
            if (rsSubColl.getCount() > 0) {
                for (int i = 0; i < rsSubColl.getCount(); i++) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("ar_customer", rsSubColl.getString(rsSubColl.getColumnIndex("ar_customer")));
                    contentValues.put("ar_check", "2");
                    contentValues.put("ar_type", rsSubColl.getString(rsSubColl.getColumnIndex("ar_type")));
                    contentValues.put("ar_inv_no", rsSubColl.getString(rsSubColl.getColumnIndex("ar_inv_no")));
                    // Dates are copied exactly as stored here, without the ten-character cut used
                    // for the master rows.
                    contentValues.put("ar_due_date", rsSubColl.getString(rsSubColl.getColumnIndex("ar_due_date")));
                    contentValues.put("ar_doc_date", rsSubColl.getString(rsSubColl.getColumnIndex("ar_doc_date")));
                    contentValues.put("ar_cn_no", rsSubColl.getString(rsSubColl.getColumnIndex("ar_cn_no")));
                    contentValues.put("ar_ttl_amount", rsSubColl.getDouble(rsSubColl.getColumnIndex("ar_ttl_amount")));
                    contentValues.put("ar_outstanding_amount", rsSubColl.getDouble(rsSubColl.getColumnIndex("ar_outstanding_amount")));
                    contentValues.put("ar_collection", rsSubColl.getDouble(rsSubColl.getColumnIndex("ar_collection")));
                    contentValues.put("ar_bill_status", rsSubColl.getString(rsSubColl.getColumnIndex("ar_bill_status")));
                    String DeductionName = "";

                    // Matched on ar_customer, ar_type and ar_inv_no, the prefixed counterparts of
                    // the master reason columns.
                    Cursor rsReason = EchoPlusApp.getDBInstance().query("select * from TBL_TXN_AR_REASON_DTL where (ar_customer like '"+ sqlLiteral(rsSubColl.getString(rsSubColl.getColumnIndex("ar_customer")))+ "' and ar_type like '"+ sqlLiteral(rsSubColl.getString(rsSubColl.getColumnIndex("ar_type")))+"' and ar_inv_no like '"+ sqlLiteral(rsSubColl.getString(rsSubColl.getColumnIndex("ar_inv_no")))+"')");
                    if (rsReason != null) {
                        rsReason.moveToFirst();
                        if (rsReason.getCount() > 0) {

                            for(int x=0;x<rsReason.getCount();x++) {
                                String strDeductionCode = rsReason.getString(rsReason.getColumnIndex("ar_reason_code"));

                                // Unlike the master pass, each line holds only the reason name and
                                // formatted amount, without the reason code in front. For example:
                                // "name1 - amount1\nname2 - amount2".
                                if (x == 0) {
                                    DeductionName = EchoPlusApp.getInstance().getARDB().getReasonName(strDeductionCode) + " - "
                                            + cls_format.formatCurrency(rsReason.getDouble(rsReason.getColumnIndex("ar_amount")));
                                } else {
                                    DeductionName = DeductionName + "\n" + EchoPlusApp.getInstance().getARDB().getReasonName(strDeductionCode) + " - "
                                            + cls_format.formatCurrency(rsReason.getDouble(rsReason.getColumnIndex("ar_amount")));
                                }
                                ContentValues contentValuesDeduction = new ContentValues();
                                contentValuesDeduction.put("ar_customer", rsReason.getString(rsReason.getColumnIndex("ar_customer")));
                                contentValuesDeduction.put("ar_type", rsReason.getString(rsReason.getColumnIndex("ar_type")));
                                contentValuesDeduction.put("ar_inv_no", rsReason.getString(rsReason.getColumnIndex("ar_inv_no")));
                                contentValuesDeduction.put("ar_reason", rsReason.getString(rsReason.getColumnIndex("ar_reason_code")));
                                contentValuesDeduction.put("ar_amount", rsReason.getDouble(rsReason.getColumnIndex("ar_amount")));
                                contentValuesDeduction.put("ar_description", rsReason.getString(rsReason.getColumnIndex("ar_description")));
                                contentValuesDeduction.put("ar_client", rsReason.getString(rsReason.getColumnIndex("ar_client")));
                                contentValuesDeduction.put("ar_inv_or_debit_no", rsReason.getString(rsReason.getColumnIndex("ar_inv_or_debit_no")));

                                try {
                                    EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_REASON_PARTIAL", contentValuesDeduction);
                                } catch (Exception ec) {
                                    Log.e("loadDraftSavedData", ec.toString());
                                }

                                rsReason.moveToNext();
                            }

                        }
                    }
                    rsReason.close();
                    contentValues.put("ar_reason", DeductionName);
                    try {
                        EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_COLLECTION_SUMM", contentValues);
                    } catch (Exception e) {
                        Log.e("tbl_tmp_txn_ar_collection_summ", e.toString());
                    }
                    rsSubColl.moveToNext();
                }
            }
        }


        // Reads every column and uses the prefixed names, then maps them onto the same unprefixed
        // temporary columns as the master payment loop.
        Cursor rsSubPaymnt = EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_TXN_AR_PAYMENT_DTL where txn_no like '"+txnNoSql+"' ");
        if (rsSubPaymnt != null) {
            rsSubPaymnt.moveToFirst();
            if (rsSubPaymnt.getCount() != 0) {
                for (int j=0;j<rsSubPaymnt.getCount();j++) {
                    String ar_pay_method = rsSubPaymnt.getString(rsSubPaymnt.getColumnIndex("ar_pay_method"));
                    double ar_amount = rsSubPaymnt.getDouble(rsSubPaymnt.getColumnIndex("ar_amount"));
                    String ar_bank_name = rsSubPaymnt.getString(rsSubPaymnt.getColumnIndex("ar_bank_name"));
                    String ar_comments = rsSubPaymnt.getString(rsSubPaymnt.getColumnIndex("ar_comments"));
                    String ar_tt_customer = rsSubPaymnt.getString(rsSubPaymnt.getColumnIndex("ar_tt_customer"));
                    String ar_tt_reference = rsSubPaymnt.getString(rsSubPaymnt.getColumnIndex("ar_tt_reference"));
                    String ar_cheque_no = rsSubPaymnt.getString(rsSubPaymnt.getColumnIndex("ar_cheque_no"));
                    String ar_cheque_date =rsSubPaymnt.getString(rsSubPaymnt.getColumnIndex("ar_cheque_date"));

                    ContentValues contentValues = new ContentValues();
                    // Starts again at 1, so these _id values repeat those written by the master
                    // payment loop for the same transaction.
                    contentValues.put("_id", j+1);
                    contentValues.put("pay_method", ar_pay_method);
                    contentValues.put("amount", ar_amount);
                    contentValues.put("bank_name", ar_bank_name);
                    contentValues.put("comments", ar_comments);
                    contentValues.put("tt_cust", ar_tt_customer);
                    contentValues.put("tt_reference", ar_tt_reference);
                    contentValues.put("cheque_no", ar_cheque_no);
                    // Copied unchanged: no split on "T" and no "1900" check, unlike the master
                    // payment loop.
                    contentValues.put("cheque_date", ar_cheque_date);

                    try {
                        EchoPlusApp.getDBInstance().insert("TBL_TEMP_TXN_PAYMENT_COLL", contentValues);
                    } catch (Exception e) {
                        Log.e("loadDraftSavedData", e.toString());
                    }

                    rsSubPaymnt.moveToNext();
                }
            }
        }
        rsSubPaymnt.close();

        // Same mapping as the master unapplied loop, but the source column ar_customer replaces
        // cust_code.
        Cursor rsSubUnapply = EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL where txn_no like '"+txnNoSql+"' ");
        if (rsSubUnapply != null) {
            rsSubUnapply.moveToFirst();
            if (rsSubUnapply.getCount() != 0) {
                for (int j=0;j<rsSubUnapply.getCount();j++) {
                    String cust_code = rsSubUnapply.getString(rsSubUnapply.getColumnIndex("ar_customer"));
                    String ar_reason_code = rsSubUnapply.getString(rsSubUnapply.getColumnIndex("ar_reason_code"));
                    double ar_amount = rsSubUnapply.getDouble(rsSubUnapply.getColumnIndex("ar_amount"));
                    String cust_description = rsSubUnapply.getString(rsSubUnapply.getColumnIndex("ar_description"));
                    String cust_client = rsSubUnapply.getString(rsSubUnapply.getColumnIndex("ar_client"));
                    String cust_uapplied = rsSubUnapply.getString(rsSubUnapply.getColumnIndex("ar_inv_or_debit_no"));
                    String ar_type = rsSubUnapply.getString(rsSubUnapply.getColumnIndex("ar_type"));

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("ar_customer", cust_code);
                    contentValues.put("ar_reason_code", ar_reason_code);
                    contentValues.put("ar_amount", ar_amount);
                    contentValues.put("ar_description", cust_description);
                    contentValues.put("ar_client", cust_client);
                    contentValues.put("ar_inv_or_debit_no", cust_uapplied);
                    contentValues.put("ar_type", ar_type);

                    try {
                        EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_UNAPPLIED_PAYMENT_DTL", contentValues);
                    } catch (Exception e) {
                        Log.e("loadDraftSavedData", e.toString());
                    }

                    rsSubUnapply.moveToNext();
                }
            }
        }
        rsSubUnapply.close();

    }
    /**
     * Returns one "code - name" entry per distinct customer found in collections whose header
     * status is 'K', ordered by customer code. It returns null, not an empty array, when the query
     * finds no rows.
     */
    public String[] getDraftSpinnerCustomer() {
        // Header and detail rows are paired by equal datetime values, so a detail row joins to
        // every header sharing its datetime. DISTINCT removes the resulting duplicate customers.
        Cursor rs1 = EchoPlusApp.getDBInstance().query("SELECT DISTINCT b.ar_customer FROM TBL_TXN_AR_COLLECTION_HDR a JOIN TBL_TXN_AR_COLLECTION_DTL b ON a.datetime = b.datetime where a.ar_status like 'K' order by b.ar_customer");
        String arCodeDraft[] = null;
        if (rs1 != null) {
            rs1.moveToFirst();
            if (rs1.getCount() != 0) {
                arCodeDraft = new String[rs1.getCount()];
                for (int i = 0; i < rs1.getCount(); i++) {
                    // The customer code comes first, so the code can be recovered from the entry
                    // by splitting on " - ".
                    arCodeDraft[i] = rs1.getString(rs1.getColumnIndex("ar_customer")) + " - "
                            + EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(rs1.getString(rs1.getColumnIndex("ar_customer")));
                    rs1.moveToNext();
                }
            }
        }
        rs1.close();
        return arCodeDraft;
    }
}
