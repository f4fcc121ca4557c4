/*
 * Builds read-only report queries over the order, payment, customer, visit and setup tables for a
 * printed sales summary. Each method joins caller-supplied date or status text into its SQL
 * through sqlText, then runs the query on the shared database from EchoPlusApp.getDBInstance(). It
 * copies the rows it needs into a list, map, array or string, and closes the cursor before
 * returning. Most queries keep only orders whose txn_status is 'P' or 'S'. getInvoiceList makes
 * one further customer-name lookup per invoice row.
 */
package calrarex.sql;

import android.database.Cursor;
import android.util.Log;

import app.EchoPlusApp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import calrarex.object.InvoiceItem;

/**
 * Holds only static helpers and no state, so the methods can be called in any order.
 */
public class DBHelperRTMPrint {
    // Doubles single quotes so a value can be placed inside a quoted SQL literal.
    private static String sqlText(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns one InvoiceItem per order header in the inclusive text range of the two dates, or an
     * empty list when the cursor is null or has no rows.
     */
    public static List<InvoiceItem> getInvoiceList(String strDate, String strDateTo) {
        List<InvoiceItem> list = new ArrayList<>();
        // Grouping by A.txn_no folds the joined detail rows back to one row per header. ttl_record
        // counts that order's detail rows. The date filter compares the leading part of
        // txn_date_out as text, so the bounds must use the same text form as the stored dates,
        // such as yyyy-MM-dd.
        String strCommand = "select distinct count(B.prd_code) as ttl_record, sum(B.qty) as ttl_qty, A.* "
                + " from TBL_TXN_ORD_HDR A inner join TBL_TXN_ORD_DTL B on A.txn_no = B.txn_no "
                + " where substr(A.txn_date_out,0,11) between '" + sqlText(strDate) + "' and '" + sqlText(strDateTo) + "' and A.txn_status in ('P','S') "
                + "group by A.txn_no ";
        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);

        if (csr != null)
            if (csr.getCount() > 0) {
                if (csr.moveToFirst()) {
                    do {

                        // The constructor takes its arguments by position, so their order must
                        // follow InvoiceItem's parameter list. The customer name comes from a
                        // separate query run while this cursor is still open.
                        InvoiceItem item = new InvoiceItem(csr.getString(csr.getColumnIndex("ttl_record")),
                                csr.getString(csr.getColumnIndex("txn_no")),
                                csr.getString(csr.getColumnIndex("txn_status")),
                                csr.getString(csr.getColumnIndex("cust_code")),
                                csr.getString(csr.getColumnIndex("cont_code")),
                                DBHelperRTMPrint.getCustomerName(csr.getString(csr.getColumnIndex("cust_code"))),
                                csr.getString(csr.getColumnIndex("salesrep_code")),
                                csr.getString(csr.getColumnIndex("sales_area_code")),
                                csr.getString(csr.getColumnIndex("shipto_code")),
                                csr.getString(csr.getColumnIndex("shipto_date")),
                                csr.getString(csr.getColumnIndex("visit_id")),
                                csr.getString(csr.getColumnIndex("txn_date_out")),
                                csr.getString(csr.getColumnIndex("pay_amt")),
                                csr.getString(csr.getColumnIndex("disc_amt")),
                                csr.getString(csr.getColumnIndex("pay_amt")),
                                csr.getString(csr.getColumnIndex("ord_ref_no")),
                                csr.getString(csr.getColumnIndex("ord_type")),
                                csr.getString(csr.getColumnIndex("gst_amt")));
                        list.add(item);
                    } while (csr.moveToNext());
                }
            }
        // Closing here frees the cursor on both the empty path and the filled path.
        if (csr != null) {
            csr.close();
        }
        return list;
    }

    /**
     * Turns yyyy-MM-dd text into dd/MM/yyyy text. It returns an empty string when parsing fails,
     * including when dt is null.
     */
    public static String convertDate(String dt) {
        String returnStr = "";
        try {
            DateFormat fromFormat;
            DateFormat toFormat;

            fromFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // Non-lenient parsing rejects out-of-range fields, such as month 13, instead of
            // rolling them into the next year. DateFormat.parse(String) still accepts trailing
            // text after the date, such as a time.
            fromFormat.setLenient(false);
            toFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            toFormat.setLenient(false);

            Date date = fromFormat.parse(dt);
            returnStr = toFormat.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Logs every result at verbose level, including an empty result.
        Log.v("asd", "asd -> " + returnStr);
        return returnStr;
    }

    /**
     * Returns the cust_name for an exact code match. If several rows match, the last one wins. If
     * none match, it returns an empty string.
     */
    public static String getCustomerName(String code) {
        String strCommand = "select distinct cust_name from TBL_MST_CUST_MAIN where cust_code = '" + sqlText(code) + "'";
        String strReturnResponse = "";
        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
        if (csr != null)
            if (csr.getCount() > 0) {
                if (csr.moveToFirst()) {
                    do {
                        strReturnResponse = csr.getString(csr.getColumnIndex("cust_name"));
                    } while (csr.moveToNext());
                }
            }
        if (csr != null) {
            csr.close();
        }
        return strReturnResponse;
    }


    /**
     * Returns one map per transaction day in the range. Its keys are the column aliases cdate,
     * edate, bill, tax, net and total.
     */
    public static ArrayList<HashMap<String, String>> getSummaryRegisterData(String dateFrom, String dateto) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        // The WHERE clause filters on the alias cdate, which is the first part of txn_date_in. The
        // filter date therefore differs from the txn_date_out used by the other reports. edate is
        // not grouped, so its value comes from one of the rows of that day. net adds disc_amt back
        // onto ttl_ord_amt for each order before summing.
        String strCommand = "Select "
                + "substr(txn_date_in,0,11) as cdate, "
                + "substr(shipto_date,0,11) as edate, "
                + "count(txn_no) as bill,  "
                + "sum(gst_amt) as tax, "
                + "sum(ttl_ord_amt+disc_amt) as net, sum(pay_amt) as total \nfrom TBL_TXN_ORD_HDR "
                + " where txn_status in ('P','S') and cdate between '" + sqlText(dateFrom) + "' and '" + sqlText(dateto) + "' group by cdate ";
        // Logs the full SQL text at error level each time the method is called.
        Log.e("strCommand", "" + strCommand);
        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
        if (csr != null)
            if (csr.getCount() > 0) {
                if (csr.moveToFirst()) {
                    do {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("cdate", csr.getString(csr.getColumnIndex("cdate")));
                        map.put("edate", csr.getString(csr.getColumnIndex("edate")));
                        map.put("bill", csr.getString(csr.getColumnIndex("bill")));
                        map.put("tax", csr.getString(csr.getColumnIndex("tax")));
                        map.put("net", csr.getString(csr.getColumnIndex("net")));
                        map.put("total", csr.getString(csr.getColumnIndex("total")));
                        list.add(map);
                    } while (csr.moveToNext());
                }
            }
        if (csr != null) {
            csr.close();
        }
        return list;
    }

    /**
     * Reads so_no from the setup table, with a NULL shown as 0. If the table has several rows, the
     * last one is returned. If the table is empty, the result is an empty string.
     */
    public static String getNextBillRunningNumber() {
        String strReturnResponse = "";
        String strCommand = "Select ifnull(so_no,0) as number from TBL_MST_LOCAL_SETUP";
        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
        if (csr != null)
            if (csr.getCount() > 0) {
                if (csr.moveToFirst()) {
                    do {
                        strReturnResponse = csr.getString(csr.getColumnIndex("number"));
                    } while (csr.moveToNext());
                }
            }
        if (csr != null) {
            csr.close();
        }
        return strReturnResponse;
    }

    /**
     * Counts visit-summary rows in the range whose customer has no order header at all, whatever
     * that order's date or status. The distinct keyword applies to the single result row, so every
     * non-null cust_code row is counted, including repeats.
     */
    public static String getTotalNoOfCustVisit(String dateFrom, String dateTo) {
        String strReturnResponse = "";
        String strCommand = "Select distinct count(A.cust_code) as ttl_cust from TBL_TXN_DAILY_TIME_SUMM A "
                + " where substr(A.call_date,0,11) between '" + sqlText(dateFrom) + "' and '" + sqlText(dateTo) + "' and A.txn_status in ('P','S') "
                + "and A.cust_code not in (Select cust_code from TBL_TXN_ORD_HDR ) ";

        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
        // An aggregate query without GROUP BY gives exactly one row, so a range with no matches
        // reads back as a count of 0.
        if (csr != null)
            if (csr.getCount() > 0) {
                if (csr.moveToFirst()) {
                    do {
                        strReturnResponse = csr.getString(csr.getColumnIndex("ttl_cust"));
                    } while (csr.moveToNext());
                }
            }
        if (csr != null) {
            csr.close();
        }
        return strReturnResponse;
    }

    /**
     * Counts order headers, not distinct customers, dated in the range with status P or S.
     */
    public static String getTotalNoOfCustBill(String dateFrom, String dateTo) {
        String strReturnResponse = "";
        String strCommand = "Select count(cust_code) as ttl_cust from TBL_TXN_ORD_HDR where substr(txn_date_out,0,11) between '" + sqlText(dateFrom) + "' and '" + sqlText(dateTo) + "' and txn_status in ('P','S')";
        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
        if (csr != null)
            if (csr.getCount() > 0) {
                if (csr.moveToFirst()) {
                    do {
                        strReturnResponse = csr.getString(csr.getColumnIndex("ttl_cust"));
                    } while (csr.moveToNext());
                }
            }
        if (csr != null) {
            csr.close();
        }
        return strReturnResponse;
    }


    /**
     * Gives a list with a single map whose keys are ttl_bill and ttl_amt, covering the card
     * amounts cc1_amt plus cc2_amt.
     */
    public static ArrayList<HashMap<String, String>> getAllCreditBillDetails(String dateFrom, String dateto) {
        ArrayList<HashMap<String, String>> arrList = new ArrayList<>();
        // ifnull turns the NULL that sum returns over no rows into 0, so the text read at the next
        // step is never null.
        String strCommand = "select count(A.txn_no) as ttl_bill, ifnull(sum(A.cc1_amt+A.cc2_amt),0) as ttl_amt from TBL_TXN_RTM_PAYMENT_DTL A inner join TBL_TXN_ORD_HDR B on B.txn_no = A.txn_no where substr(B.txn_date_out,0,11) between '" + sqlText(dateFrom) + "' and '" + sqlText(dateto) + "' and B.txn_status in ('P','S')";
        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
        if (csr != null)
            if (csr.getCount() > 0) {
                if (csr.moveToFirst()) {
                    do {
                        HashMap<String, String> map = new HashMap<>();
                        // The join counts every payment row, including rows that carry only cash.
                        // When the card total reads exactly "0", the bill count is therefore set
                        // to "0" rather than that row count. For example, three cash-only rows
                        // give ttl_bill "0", not "3".
                        if (csr.getString(csr.getColumnIndex("ttl_amt")).equalsIgnoreCase("0")) {
                            map.put("ttl_bill", "0");
                        } else {
                            map.put("ttl_bill", csr.getString(csr.getColumnIndex("ttl_bill")));
                        }
                        map.put("ttl_amt", csr.getString(csr.getColumnIndex("ttl_amt")));
                        arrList.add(map);

                    } while (csr.moveToNext());
                }
            }

        if (csr != null)
            csr.close();

        return arrList;
    }

    /**
     * Same shape as the credit report, but it sums cash_amt and passes the joined row count
     * through without any override.
     */
    public static ArrayList<HashMap<String, String>> getAllCashBillDetails(String dateFrom, String dateto) {
        ArrayList<HashMap<String, String>> arrList = new ArrayList<>();
        String strCommand = "select count(A.txn_no) as ttl_bill, ifnull(sum(A.cash_amt),0) as ttl_amt from TBL_TXN_RTM_PAYMENT_DTL A inner join TBL_TXN_ORD_HDR B on B.txn_no = A.txn_no where substr(B.txn_date_out,0,11) between '" + sqlText(dateFrom) + "' and '" + sqlText(dateto) + "' and B.txn_status in ('P','S')";
        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
        if (csr != null)
            if (csr.getCount() > 0) {
                if (csr.moveToFirst()) {
                    do {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("ttl_bill", csr.getString(csr.getColumnIndex("ttl_bill")));
                        map.put("ttl_amt", csr.getString(csr.getColumnIndex("ttl_amt")));

                        arrList.add(map);

                    } while (csr.moveToNext());
                }
            }

        if (csr != null)
            csr.close();

        return arrList;
    }

    /**
     * Index 0 holds the bill count and index 1 holds the summed pay_amt. Both stay null if the
     * cursor is null or empty.
     */
    public static String[] getInvoiceListByAllStatus(String strDateFrom, String strDateTo) {
        String[] strReturnValue = new String[2];
        // The txn_status column is selected but not read. Only the two totals are copied into the
        // array.
        String strCommand = "select count(txn_no) as total_bill, "
                + "ifnull(txn_status,'NO') as txn_status, ifnull(sum(pay_amt),0) as total_amt from TBL_TXN_ORD_HDR "
                + "where txn_status in ('P','S') and substr(txn_date_out,0,11) between '" + sqlText(strDateFrom) + "' and '" + sqlText(strDateTo) + "' ";
        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
        if (csr != null)
            if (csr.getCount() > 0) {
                if (csr.moveToFirst()) {
                    do {
                        strReturnValue[0] = csr.getString(csr.getColumnIndex("total_bill"));
                        strReturnValue[1] = csr.getString(csr.getColumnIndex("total_amt"));
                    } while (csr.moveToNext());
                }
            }

        if (csr != null)
            csr.close();

        return strReturnValue;
    }

    /**
     * The map's txn_status entry echoes the strStatus argument rather than the value read from the
     * row. When nothing matches, total_bill and total_amt still come back as 0 because of count
     * and ifnull.
     */
    public static HashMap<String, String> getInvoiceListByStatus(String strStatus, String strDateFrom, String strDateTo) {
        HashMap<String, String> arrList = new HashMap<>();
        String strCommand = "select count(txn_no) as total_bill, "
                + "ifnull(txn_status,'NO') as txn_status, ifnull(sum(pay_amt),0) as total_amt from TBL_TXN_ORD_HDR "
                + "where txn_status = '" + sqlText(strStatus) + "' and substr(txn_date_out,0,11) between '" + sqlText(strDateFrom) + "' and '" + sqlText(strDateTo) + "' ";
        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
        if (csr != null)
            if (csr.getCount() > 0) {
                // The aggregate yields a single row, so the loop writes each key once. A second
                // row would overwrite the same keys.
                if (csr.moveToFirst()) {
                    do {
                        arrList.put("total_bill", csr.getString(csr.getColumnIndex("total_bill")));
                        arrList.put("txn_status", strStatus);
                        arrList.put("total_amt", csr.getString(csr.getColumnIndex("total_amt")));
                    } while (csr.moveToNext());
                }
            }

        if (csr != null)
            csr.close();

        return arrList;
    }


}
