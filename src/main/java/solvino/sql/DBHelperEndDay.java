/*
 * Reads and writes the SQLite tables behind an end-of-day stock count: van transfers in
 * TBL_TXN_VANGR, sales orders in TBL_TXN_ORD_HDR/TBL_TXN_ORD_DTL, the working table
 * TBL_TMP_TXN_ENDDAY and the confirmed table TBL_TXN_ENDDAY. getProductFromVangr builds one
 * TOProductItem per product from the day's transfers, less that day's orders. Unless it is
 * copying, it also seeds or refreshes the working rows through retrieveOrderDetailsAgain. Batch
 * counts are read and rewritten in the working table by getRetrieveBatchWiseQty,
 * updateBatchWiseQtyTmpTable and deleteBatchWiseQty. confirmEndDayRecords copies the working rows
 * into TBL_TXN_ENDDAY under a number from getTrnNo and marks them confirmed; getTransactionNo and
 * getProductFromTxnEndDay read those confirmed lines back. Quantities travel as strings, and
 * transfer and order quantities are turned into base units by convertToBaseUOM.
 */
package solvino.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import app.EchoPlusApp;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import dramerio.cls_datatable;

import obvitia.cls_format;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import dravelix.RtmSODBHelper;
import dravelix.object.TOProductItem;

import torvorix.SOTHCGDBHelper;

/**
 * Holds no state apart from dtProductList. Every method is static and uses the database returned
 * by EchoPlusApp.getDBInstance(). Most methods paste their arguments into single-quoted SQL
 * literals, so callers must pass values that fit inside such a literal.
 */
public class DBHelperEndDay {
    //End Day
    public static cls_datatable dtProductList = new cls_datatable();
    /**
     * Builds the rows for a group picker. strSelectionListView is pasted between the join and the
     * group by, so it must be empty or a complete where clause. columnNameForGrpCode and
     * strColForGrpName must each be one of the selected aliases (grpCode, grpName, prdCode,
     * prdName, TA_prdCode or to_no) for getColumnIndex to find them.
     */
    public static cls_datatable getProductList(String strSelectionListView,String columnNameForGrpCode, String strColForGrpName,String strAll) {
        dtProductList.clear();
        String strQuery = "";
        dtProductList.addAllColumns(new String[]{"code", "desc"});
        strQuery = "select distinct B.Agency as grpCode, B.prd_lvl as grpName, B.prd_grp_code as prdCode, B.prd_grp_name as prdName, A.prd_code as TA_prdCode, A.to_no as to_no " +
                "from TBL_TXN_VANGR A inner join TBL_MST_PRD B on A.prd_code = B.prd_code "+strSelectionListView+" group by grpCode ";

        Cursor csr = EchoPlusApp.getDBInstance().query(strQuery);
        cls_datatable.cls_datarow dr;
        // The "00" row carrying strAll is added before the cursor is checked, so it is present
        // even when the query returns null or no rows.
        dr = dtProductList.newRow();
        dr.set("code", "00");
        dr.set("desc", strAll);
        dtProductList.add(dr);

        if (csr != null)
            if (csr.getCount() > 0) {
                // The "0"/"All" row is only added when the query returned rows. "0" is the code
                // that the other methods in this class treat as a wildcard for agency and product
                // group.
                dr = dtProductList.newRow();
                dr.set("code", "0");
                dr.set("desc", "All");
                dtProductList.add(dr);
                // Visits each row once; moveToNext returning false after the last row ends the
                // loop.
                if (csr.moveToFirst())
                    while (true) {
                        dr = dtProductList.newRow();
                        dr.set("code", csr.getString(csr.getColumnIndex(columnNameForGrpCode)));
                        dr.set("desc", csr.getString(csr.getColumnIndex(strColForGrpName)));
                        dtProductList.add(dr);
                        if (!csr.moveToNext())
                            break;
                    }
                csr.close();
            }
        if (csr != null) {
            csr.close();
        }
        return dtProductList;
    }

    /**
     * Returns the txn_no of the first confirmed end-day line for the date and product code, or "0"
     * when nothing matches. A grpSubPrdSelectionCode of "0" widens the match to every product
     * code. The date is compared with txn_date as a whole, so it must equal the stored value
     * exactly.
     */
    public static String getTransactionNo(String grpSelectionCode, String grpSubPrdSelectionCode, String date) {
        String strReturn = "0";
        String strCommand = "";

        String strWhereCondition = " prd_code = '" + grpSubPrdSelectionCode + "' and ";
        if (grpSubPrdSelectionCode.equalsIgnoreCase("0")) {
            // like '%' matches any non-null prd_code while keeping the same " ... and " shape as
            // the exact-match clause, so the statement below concatenates the same way in both
            // cases.
            strWhereCondition = " prd_code like '%' and ";
        }

        strCommand = "select ifnull(txn_no,0) as txn_no from TBL_TXN_ENDDAY " +
                "where "+ strWhereCondition +" txn_date = '" + date + "' and txn_no <> ''";
        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
        if (csr != null)
            if (csr.getCount() > 0) {
                if (csr.moveToFirst()) {
                    strReturn = csr.getString(csr.getColumnIndex("txn_no"));
                }
            }
        Log.e("txn_no",""+strReturn);
        return strReturn;
    }

    /**
     * Reads the confirmed end-day lines of txnNo for date back into TOProductItem objects. It
     * filters by agency (grpSelectionCode), by product group (grpSubPrdSelectionCode) and by an
     * optional product-code search. If any exception occurs, it is printed and the items built so
     * far are returned.
     */
    public static ArrayList<TOProductItem> getProductFromTxnEndDay(String grpSelectionCode, String grpSubPrdSelectionCode, String date, String strSearch, String txnNo) {
        String strCommand = "";
        boolean isFound = false;
        ArrayList<TOProductItem> arrayList = new ArrayList<>();
        TOProductItem arr;
        try {
            String strSearchCommand = "";
            // "NOSearching" is the sentinel for no search. Any other text becomes a substring
            // match on prd_code, with its single quotes doubled by quoteLiteralContent.
            if (!strSearch.equalsIgnoreCase("NOSearching")) {
                strSearchCommand = "A.prd_code like '%" + quoteLiteralContent(strSearch) + "%' and ";
            }

            String strCondition = "";
            // A "0" code still emits a where clause, one that matches every non-null agency, so
            // the later clauses can always be appended with "and".
            if (grpSelectionCode.equalsIgnoreCase("0")) {
                strCondition = "where B.Agency like '%' ";
            } else {
                strCondition = "where B.Agency = '" + grpSelectionCode + "' ";
            }

            if (grpSubPrdSelectionCode.equalsIgnoreCase("0")) {
                strCondition = strCondition + " and B.prd_grp_code like '%' and ";
            } else {
                strCondition = strCondition + " and B.prd_grp_code = '" + grpSubPrdSelectionCode + "' and ";
            }

            // In SQLite, substr(A.txn_date,0,11) yields the first ten characters. A stored
            // date-time therefore still matches a date-only argument.
            strCommand = "select A.*,B.prd_name as prd_name, B.Agency as prd_grp_code, B.prd_lvl as prd_grp_name from TBL_TXN_ENDDAY A " +
                    "inner join TBL_MST_PRD B on B.prd_code = A.prd_code "+strCondition+strSearchCommand+" A.txn_no = '"+txnNo+"' and substr(A.txn_date,0,11) = '" + date + "' ";
            Log.e("strCommand -> ", "" + strCommand);
            Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);

            if (csr != null) {
                if (csr.getCount() > 0) {
                    if (csr.moveToFirst()) {
                        do {
                            // The first row always creates an item. Its order quantity comes from
                            // getOnlyOrderQty, which runs a separate query for each item built.
                            if (arrayList.size() <= 0) {
                                arr = new TOProductItem("", csr.getString(csr.getColumnIndex("prd_code")),
                                        SOTHCGDBHelper.getBaseUom(csr.getString(csr.getColumnIndex("prd_code"))),
                                        csr.getString(csr.getColumnIndex("batch_no")),
                                        csr.getString(csr.getColumnIndex("qty")),
                                        csr.getString(csr.getColumnIndex("exchange_qty")),
                                        csr.getString(csr.getColumnIndex("on_hand_qty")),
                                        csr.getString(csr.getColumnIndex("on_van_qty")),
                                        csr.getString(csr.getColumnIndex("damaged_qty")),
                                        csr.getString(csr.getColumnIndex("diff_qty")),
                                        csr.getString(csr.getColumnIndex("batch_no")),
                                        csr.getString(csr.getColumnIndex("prd_name")),
                                        "",
                                        csr.getString(csr.getColumnIndex("prd_grp_name")),
                                        csr.getString(csr.getColumnIndex("prd_grp_code")),
                                        getOnlyOrderQty(csr.getString(csr.getColumnIndex("prd_code")),date) + "",
                                        csr.getString(csr.getColumnIndex("txn_status")));
                                arrayList.add(arr);
                            } else {
                                // An earlier item with the same product code folds this row's
                                // exchange, on-van and damaged counts into itself and sets
                                // isFound. Items are only appended when no code matches, so the
                                // result holds at most one item per product code, and a second
                                // batch of a product never becomes its own item.
                                isFound = false;
                                for (int i = 0; i < arrayList.size(); i++) {
                                    arr = arrayList.get(i);
                                    if (arr.getStrPrdCode().equalsIgnoreCase(csr.getString(csr.getColumnIndex("prd_code")))) {
                                        if (arr.getStrBatchNo().equalsIgnoreCase(csr.getString(csr.getColumnIndex("batch_no")))){
                                            arr.setStrQty(String.valueOf((Integer.parseInt(arr.getStrQty()))));
                                            arr.setStrExchangeQty(String.valueOf(Integer.parseInt(arr.getStrExchangeQty()) + Integer.parseInt(csr.getString(csr.getColumnIndex("exchange_qty")))));
                                            arr.setStrOnhand(String.valueOf(Integer.parseInt(arr.getStrOnhand())) );
                                            arr.setStronVanQty(String.valueOf(Integer.parseInt(arr.getStronVanQty()) + Integer.parseInt(csr.getString(csr.getColumnIndex("on_van_qty")))));
                                            arr.setStrDamangedQty(String.valueOf(Integer.parseInt(arr.getStrDamangedQty()) + Integer.parseInt(csr.getString(csr.getColumnIndex("damaged_qty")))));
                                            isFound = true;
                                            break;
                                        }else {
                                            arr.setStrQty(String.valueOf((Integer.parseInt(arr.getStrQty()) )));
                                            arr.setStrExchangeQty(String.valueOf(Integer.parseInt(arr.getStrExchangeQty()) + Integer.parseInt(csr.getString(csr.getColumnIndex("exchange_qty")))));
                                            arr.setStrOnhand(String.valueOf(Integer.parseInt(arr.getStrOnhand()) + Integer.parseInt(csr.getString(csr.getColumnIndex("on_hand_qty")))));
                                            arr.setStronVanQty(String.valueOf(Integer.parseInt(arr.getStronVanQty()) + Integer.parseInt(csr.getString(csr.getColumnIndex("on_van_qty")))));
                                            arr.setStrDamangedQty(String.valueOf(Integer.parseInt(arr.getStrDamangedQty()) + Integer.parseInt(csr.getString(csr.getColumnIndex("damaged_qty")))));
                                            isFound = true;
                                        }
                                    }
                                }
                                // Only a product code not yet in the list gets a new item, built
                                // from the same columns as the first one.
                                if (!isFound) {
                                    arr = new TOProductItem("", csr.getString(csr.getColumnIndex("prd_code")),
                                            SOTHCGDBHelper.getBaseUom(csr.getString(csr.getColumnIndex("prd_code"))),
                                            csr.getString(csr.getColumnIndex("batch_no")),
                                            csr.getString(csr.getColumnIndex("qty")),
                                            csr.getString(csr.getColumnIndex("exchange_qty")),
                                            csr.getString(csr.getColumnIndex("on_hand_qty")),
                                            csr.getString(csr.getColumnIndex("on_van_qty")),
                                            csr.getString(csr.getColumnIndex("damaged_qty")),
                                            csr.getString(csr.getColumnIndex("diff_qty")),
                                            csr.getString(csr.getColumnIndex("batch_no")),
                                            csr.getString(csr.getColumnIndex("prd_name")),
                                            "",
                                            csr.getString(csr.getColumnIndex("prd_grp_name")),
                                            csr.getString(csr.getColumnIndex("prd_grp_code")),
                                            getOnlyOrderQty(csr.getString(csr.getColumnIndex("prd_code")), date)+"",
                                            csr.getString(csr.getColumnIndex("txn_status")));
                                    arrayList.add(arr);
                                }
                            }
                        } while (csr.moveToNext());
                    }
                }
                if (csr != null) {
                    csr.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Builds the day's count list from van transfers with status C or S dated date; the cursor
     * gives one row per product, UOM and batch. Each row's transfer quantity is converted to base
     * units, and on-hand is that figure minus the day's normal and exchange order quantities. When
     * isCopy is false, the matching working rows are also written or refreshed through
     * retrieveOrderDetailsAgain. Exceptions are printed and the partial list is returned.
     */
    public static ArrayList<TOProductItem> getProductFromVangr(String grpSelectionCode, String grpSubPrdSelectionCode, String date, String strSearch,boolean isCopy) {
        String strCommand = "";
        // strPrdCodeForOrderBillingChecking remembers the product whose orders were loaded last,
        // so order totals are fetched once for consecutive rows of the same product. strOrderTxnNo
        // holds the last order number seen and is not cleared between rows.
        String strPrdCodeForOrderBillingChecking = "0",strOrderTxnNo="";
        ArrayList<TOProductItem> arrayList = new ArrayList<>();
        TOProductItem arr = null;
        try {

            ArrayList<HashMap<String, String>> arrOrderDetails = new ArrayList<>();
            String strSearchCommand = "";
            // Running totals for the current cursor row; all four are set back to zero at the end
            // of each row.
            int ttlNormalOrderQty = 0, ttlExchangeOrderQty = 0, ttlTransferAutoQty = 0, ttlOnHandQty = 0;


            if (!strSearch.equalsIgnoreCase("NOSearching")) {
                strSearchCommand = "A.prd_code like '%" + quoteLiteralContent(strSearch) + "%' and ";
            }
            String strCondition = "";
            String strCondition1 = " where B.prd_grp_code = '" + grpSelectionCode + "' and A.prd_code = '" + grpSubPrdSelectionCode + "' ";

            if (grpSelectionCode.equalsIgnoreCase("0")) {
                strCondition = "where B.Agency like '%' ";
            } else {
                strCondition = "where B.Agency = '" + grpSelectionCode + "' ";
            }

            if (grpSubPrdSelectionCode.equalsIgnoreCase("0")) {
                strCondition = strCondition + " and B.prd_grp_code like '%' ";
            } else {
                strCondition = strCondition + " and B.prd_grp_code = '" + grpSubPrdSelectionCode + "' ";
            }


            // Grouping by prd_code, uom and batch_no sums qty per UOM. A product transferred in
            // two UOMs therefore arrives as two rows, and each is converted separately.
            strCommand = "Select A.to_date,  B.prd_grp_code, B.prd_grp_name, sum(A.qty) as qty, A.prd_code, A.uom, A.batch_no, B.prd_name,'B' as txn_status from TBL_TXN_VANGR A " +
                    "inner join TBL_MST_PRD B on A.prd_code = B.prd_code "+strCondition+" and "+strSearchCommand+" A.status in ('C','S') and substr(A.to_date,0,11) = '" + date + "' group by A.prd_code, A.uom, A.batch_no";

            Log.e("strCommand -> ", "" + strCommand);


            Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);

            if (csr != null) {
                if (csr.getCount() > 0) {
                    if (csr.moveToFirst()) {
                        do {
                            if (csr.getString(csr.getColumnIndex("qty")).trim()!=null) {
                                if (!csr.getString(csr.getColumnIndex("qty")).trim().equalsIgnoreCase("")) {
                                    // The initial "0" makes the first row always load its orders.
                                    // A later row loads orders only when its product differs from
                                    // the product whose orders were loaded last.
                                    if (!strPrdCodeForOrderBillingChecking.equalsIgnoreCase(csr.getString(csr.getColumnIndex("prd_code")))) {
                                        arrOrderDetails = getOrderDetailExOrNormal(csr.getString(csr.getColumnIndex("prd_code")).trim(), date, csr.getString(csr.getColumnIndex("qty")).trim());
                                        if (arrOrderDetails.size() > 0) {
                                            for (int i = 0; i < arrOrderDetails.size(); i++) {
                                                strPrdCodeForOrderBillingChecking=arrOrderDetails.get(i).get("PrdCode");
                                                ttlExchangeOrderQty = ttlExchangeOrderQty + (Integer.parseInt(arrOrderDetails.get(i).get("ExchangeQty").trim()));
                                                ttlNormalOrderQty = ttlNormalOrderQty + (Integer.parseInt(arrOrderDetails.get(i).get("NormalQty").trim()));
                                                Log.e("97", "ttlNormalOrderQty -> " + ttlNormalOrderQty);
                                                strOrderTxnNo=arrOrderDetails.get(i).get("OrdTxnNo").trim();
                                            }
                                        }
                                    }
                                    ttlTransferAutoQty=Integer.parseInt(convertToBaseUOM(csr.getString(csr.getColumnIndex("prd_code")).trim(), csr.getString(csr.getColumnIndex("uom")).trim(), csr.getString(csr.getColumnIndex("qty")).trim()));
                                    // Example: 2 cases at factor 12 give ttlTransferAutoQty 24;
                                    // with 10 units on normal orders and 2 on exchange orders,
                                    // ttlOnHandQty is 24 - 10 - 2 = 12. A following row of the
                                    // same product skips the order lookup, so its order totals
                                    // stay 0 and its on-hand equals its transfer quantity.
                                    ttlOnHandQty=ttlTransferAutoQty - ttlNormalOrderQty - ttlExchangeOrderQty;
                                    boolean isFound = false;
                                    boolean isBatchDifferent=false;
                                    // An existing item is matched on product code first. A row
                                    // whose product code is already listed is merged into that
                                    // item rather than appended.
                                    if (arrayList.size() > 0) {

                                        for (int i = 0; i < arrayList.size(); i++) {
                                            arr = arrayList.get(i);
                                            if (arr.getStrPrdCode().equalsIgnoreCase(csr.getString(csr.getColumnIndex("prd_code")))) {
                                                // Same product and batch: the transfer, exchange and
                                                // on-hand totals are added onto the listed item, and
                                                // the search stops there.
                                                if (arr.getStrBatchNo().equalsIgnoreCase(csr.getString(csr.getColumnIndex("batch_no")))) {
                                                    arr.setStrQty(String.valueOf(Integer.parseInt(arr.getStrQty()) + ttlTransferAutoQty));
                                                    arr.setStrExchangeQty(String.valueOf(Integer.parseInt(arr.getStrExchangeQty()) + ttlExchangeOrderQty));
                                                    arr.setStrOnhand(String.valueOf(Integer.parseInt(arr.getStrOnhand()) + ttlOnHandQty));
                                                    isFound = true;
                                                    break;
                                                }else {
                                                    // Same product but a different batch: the totals are
                                                    // still added onto the listed item. A separate item
                                                    // for this batch is then built only to write its
                                                    // working row via retrieveOrderDetailsAgain; it is
                                                    // not put in the list.
                                                    arr.setStrQty(String.valueOf(Integer.parseInt(arr.getStrQty()) + ttlTransferAutoQty));
                                                    arr.setStrExchangeQty(String.valueOf(Integer.parseInt(arr.getStrExchangeQty()) + ttlExchangeOrderQty));
                                                    arr.setStrOnhand(String.valueOf(Integer.parseInt(arr.getStrOnhand()) + ttlOnHandQty));
                                                    isFound = true;
                                                    isBatchDifferent=true;
                                                    arr = new TOProductItem(csr.getString(csr.getColumnIndex("to_date")), csr.getString(csr.getColumnIndex("prd_code")), SOTHCGDBHelper.getBaseUom(csr.getString(csr.getColumnIndex("prd_code")).trim()), csr.getString(csr.getColumnIndex("batch_no")), String.valueOf(ttlTransferAutoQty), String.valueOf(ttlExchangeOrderQty), String.valueOf(ttlOnHandQty), "", "", "0", "", csr.getString(csr.getColumnIndex("prd_name")), strOrderTxnNo, csr.getString(csr.getColumnIndex("prd_grp_name")), csr.getString(csr.getColumnIndex("prd_grp_code")), String.valueOf(ttlNormalOrderQty), csr.getString(csr.getColumnIndex("txn_status")));
                                                    if (!isCopy) {
                                                        retrieveOrderDetailsAgain(arr,date);
                                                    }else {
                                                        Log.e("173","Already Exist  No need to copy");
                                                    }
                                                }

                                            }
                                        }
                                        if (!isFound) {
                                            arr = new TOProductItem(csr.getString(csr.getColumnIndex("to_date")), csr.getString(csr.getColumnIndex("prd_code")), SOTHCGDBHelper.getBaseUom(csr.getString(csr.getColumnIndex("prd_code")).trim()), csr.getString(csr.getColumnIndex("batch_no")), String.valueOf(ttlTransferAutoQty), String.valueOf(ttlExchangeOrderQty), String.valueOf(ttlOnHandQty), "", "", "0", "", csr.getString(csr.getColumnIndex("prd_name")), strOrderTxnNo, csr.getString(csr.getColumnIndex("prd_grp_name")), csr.getString(csr.getColumnIndex("prd_grp_code")), String.valueOf(ttlNormalOrderQty), csr.getString(csr.getColumnIndex("txn_status")));
                                            arrayList.add(arr);
                                        }
                                    } else {

                                        arr = new TOProductItem(csr.getString(csr.getColumnIndex("to_date")), csr.getString(csr.getColumnIndex("prd_code")), SOTHCGDBHelper.getBaseUom(csr.getString(csr.getColumnIndex("prd_code")).trim()), csr.getString(csr.getColumnIndex("batch_no")), String.valueOf(ttlTransferAutoQty), String.valueOf(ttlExchangeOrderQty), String.valueOf(ttlOnHandQty), "", "", "0", "", csr.getString(csr.getColumnIndex("prd_name")), strOrderTxnNo, csr.getString(csr.getColumnIndex("prd_grp_name")), csr.getString(csr.getColumnIndex("prd_grp_code")), String.valueOf(ttlNormalOrderQty), csr.getString(csr.getColumnIndex("txn_status")));
                                        arrayList.add(arr);
                                    }
                                    //Retrieve order Details again
                                    if (!isCopy) {
                                        // isBatchDifferent means the working row for this cursor
                                        // row was already written inside the loop, so it is not
                                        // written a second time here.
                                        if (!isBatchDifferent) {
                                            retrieveOrderDetailsAgain(arr, date);
                                        }
                                    }else {
                                        Log.e("173","Already Exist  No need to copy");
                                    }

                                    ttlTransferAutoQty=0;ttlNormalOrderQty=0; ttlExchangeOrderQty=0;ttlOnHandQty=0;

                                }
                            }
                        } while (csr.moveToNext());

                    }
                }
                if (csr != null) {
                    csr.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Lists the order lines for strPrdCode whose order header is dated date (first ten characters
     * of txn_date_out) and has txn_status P or S, one map per line. The header's ord_type decides,
     * through RtmSODBHelper.isExchangeOrder, whether the line's base-unit quantity goes under
     * ExchangeQty or NormalQty; the other key stays "0". When no lines match, an empty list is
     * returned.
     */
    public static ArrayList<HashMap<String, String>> getOrderDetailExOrNormal(String strPrdCode, String date, String strTransferAutoQty) {
        ArrayList<HashMap<String, String>> strReturnArrayList = new ArrayList<HashMap<String, String>>();
        String strCommand = "";
        String normalQtyOrder="0",exchangeQtyOrder="0";
        // distinct includes B.line_no, so separate lines of one order that share every other
        // column are still kept apart.
        strCommand = "Select distinct B.line_no, B.uom_code, B.foc_uom, A.txn_no, A.ord_type, A.ord_ref_no, substr(A.txn_date_out,0,11) as act_txn_dates, B.prd_code, B.ord_type as isfoc, B.qty, B.foc_qty, B.batch_no from TBL_TXN_ORD_HDR A " +
                "inner join TBL_TXN_ORD_DTL B on B.txn_no = A.txn_no " +
                "Where B.prd_code = '" + strPrdCode + "' and act_txn_dates = '" + date + "'  and A.txn_status in ('P','S')";
        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
        if (csr != null)
            if (csr.getCount() > 0)
                if (csr.moveToFirst())
                    do {
                        HashMap<String,String> map=new HashMap<>();
                        // Both quantities restart at "0" for each line, so an exchange line never
                        // carries the previous line's normal quantity, and the reverse.
                        normalQtyOrder = "0"; exchangeQtyOrder = "0";
                        if (RtmSODBHelper.isExchangeOrder(csr.getString(csr.getColumnIndex("ord_type")).trim())) {
                            exchangeQtyOrder = convertToBaseUOM(csr.getString(csr.getColumnIndex("prd_code")).trim(), csr.getString(csr.getColumnIndex("uom_code")).trim(), csr.getString(csr.getColumnIndex("qty")).trim());
                            map.put("OrderType","Exchange");
                        } else {
                            Log.e("info","Qty -> "+csr.getString(csr.getColumnIndex("qty"))+"  uom -> "+csr.getString(csr.getColumnIndex("uom_code")));
                            normalQtyOrder = convertToBaseUOM(csr.getString(csr.getColumnIndex("prd_code")).trim(), csr.getString(csr.getColumnIndex("uom_code")).trim(), csr.getString(csr.getColumnIndex("qty")).trim());
                            Log.v("After","Order Qty  -> "+normalQtyOrder);
                            map.put("OrderType","Normal");
                        }
                        map.put("PrdCode",csr.getString(csr.getColumnIndex("prd_code")).trim());
                        map.put("NormalQty",normalQtyOrder.trim());
                        map.put("ExchangeQty",exchangeQtyOrder.trim());
                        map.put("BatchNo",csr.getString(csr.getColumnIndex("batch_no")).trim());
                        map.put("OrdTxnNo",csr.getString(csr.getColumnIndex("txn_no")).trim());
                        // TransferAutoQty is strTransferAutoQty converted using this order line's
                        // uom_code.
                        map.put("TransferAutoQty",convertToBaseUOM(strPrdCode, csr.getString(csr.getColumnIndex("uom_code")).trim(), strTransferAutoQty).trim());
                        map.put("UOM",csr.getString(csr.getColumnIndex("uom_code")).trim().trim());

                        strReturnArrayList.add(map);

                    }
                    while (csr.moveToNext());
        if (csr != null) {
            csr.close();
        }
        return strReturnArrayList;
    }

    /**
     * Sums, in base units, the quantities of the product's normal order lines for date, using the
     * same header filter as getOrderDetailExOrNormal. Exchange-order lines add nothing, and 0 is
     * returned when nothing matches. Example: lines of 2 cases at factor 12 and 5 units give 24 +
     * 5 = 29. There is no distinct here, so identical rows each count.
     */
    public static int getOnlyOrderQty(String strPrdCode, String date) {

        int normalQtyOrder = 0;
        String strCommand = "";
        strCommand = "Select B.uom_code, B.foc_uom, A.txn_no, A.ord_type, A.ord_ref_no, substr(A.txn_date_out,0,11) as act_txn_dates, B.prd_code, B.ord_type as isfoc, B.qty, B.foc_qty, B.batch_no from TBL_TXN_ORD_HDR A " +
                "inner join TBL_TXN_ORD_DTL B on B.txn_no = A.txn_no " +
                "Where B.prd_code = '" + strPrdCode + "' and act_txn_dates = '" + date + "'  and A.txn_status in ('P','S')";
        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
        if (csr != null)
            if (csr.getCount() > 0)
                if (csr.moveToFirst()) {
                    do {
                        HashMap<String, String> map = new HashMap<>();
                        if (RtmSODBHelper.isExchangeOrder(csr.getString(csr.getColumnIndex("ord_type")).trim())) {
                            Log.v("OrderType", "Exchange");
                        } else {
                            normalQtyOrder = normalQtyOrder + Integer.parseInt(convertToBaseUOM(csr.getString(csr.getColumnIndex("prd_code")).trim(), csr.getString(csr.getColumnIndex("uom_code")).trim(), csr.getString(csr.getColumnIndex("qty")).trim()));
                        }
                    }
                    while (csr.moveToNext());
                }
        if (csr != null) {
            csr.close();
        }
        return normalQtyOrder;
    }


    /**
     * Brings the working table TBL_TMP_TXN_ENDDAY in line with a freshly built item, matching on
     * its product, batch and date. With no existing row, it inserts one with status N, qty set to
     * the item's on-hand and zero counts. With existing rows, each row read is handled according
     * to its own status.
     */
    public static void retrieveOrderDetailsAgain(TOProductItem arr, String date) {
        String strCommand = "select * from TBL_TMP_TXN_ENDDAY where prd_code = '" + arr.getStrPrdCode() + "' and batch_no = '" + arr.getStrBatchNo() + "' and txn_date = '" + date + "'";
        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);

        if (csr != null) {
            if (csr.getCount() > 0) {
                if (csr.moveToFirst()) {
                    do {
                        Log.e("Found", "Record for Product Code - " + arr.getStrPrdCode() + " exist in table");
                        // A row with status C or N triggers a delete covering every C or N row for
                        // this product, batch and date at once.
                        if (csr.getString(csr.getColumnIndex("status")).equalsIgnoreCase("C") || csr.getString(csr.getColumnIndex("status")).equalsIgnoreCase("N")) {
                            Log.v("D", "Deleting...");
                            EchoPlusApp.getDBInstance().execSQL("delete from TBL_TMP_TXN_ENDDAY where  prd_code = '" + arr.getStrPrdCode() + "' and status in ('C','N') and status <> ''  and batch_no = '" + arr.getStrBatchNo() + "' and txn_date = '" + date + "'");
                        }

                        // Any status other than E goes to the else branch. A C or N row is
                        // therefore replaced: deleted above, then re-inserted there as an N row,
                        // with the item's on-hand as qty and its billing quantity as normal_qty.
                        if (csr.getString(csr.getColumnIndex("status")).equalsIgnoreCase("E")) {
                            String strUpdateQuery = "update TBL_TMP_TXN_ENDDAY set txn_date = '" + date + "', txn_status = 'N',uom_code = '" + arr.getStrUOM() + "', qty = qty + " + csr.getString(csr.getColumnIndex("qty")) + ", status = '" + csr.getString(csr.getColumnIndex("status")) + "', batch_no = '" + csr.getString(csr.getColumnIndex("batch_no")) + "' where  prd_code = '" + arr.getStrPrdCode() + "' and status = 'C' and status <> ''  and batch_no = '" + arr.getStrBatchNo() + "' and txn_date = '" + date + "'";
                            Log.v("Update Existing Record", "" + strUpdateQuery);
                            EchoPlusApp.getDBInstance().execSQL(strUpdateQuery);
                        } else {
                            Log.e("Re-Inserting", "Record for Product Code - " + arr.getStrPrdCode() + " does not exist in table");
                            Log.v("I", "Re-Inserting...");
                            strCommand = "insert into TBL_TMP_TXN_ENDDAY ( txn_no, txn_date, txn_status, prd_code, uom_code, qty, exchange_in, normal_qty, onvan_qty, damaged_qty, type, status, ord_txn_no, batch_no) values('','" + date + "','N','" + arr.getStrPrdCode() + "','" + arr.getStrUOM() + "','" + arr.getStrOnhand() + "','0','" + arr.getStrBillingQty() + "','0','0','Normal','N','','" + arr.getStrBatchNo() + "')";
                            EchoPlusApp.getDBInstance().execSQL(strCommand);
                        }
                    } while (csr.moveToNext());
                }
            } else {
                Log.e("Not Found", "Record for Product Code - " + arr.getStrPrdCode() + " does not exist in table");
                Log.v("I", "Inserting...");
                // Unlike the re-insert above, this first insert leaves normal_qty at 0.
                strCommand = "insert into TBL_TMP_TXN_ENDDAY ( txn_no, txn_date, txn_status, prd_code, uom_code, qty, exchange_in, normal_qty, onvan_qty, damaged_qty, type, status, ord_txn_no, batch_no) values('','" + date + "','N','" + arr.getStrPrdCode() + "','" + arr.getStrUOM() + "','" + arr.getStrOnhand() + "','0','0','0','0','Normal','N','','" + arr.getStrBatchNo() + "')";
                EchoPlusApp.getDBInstance().execSQL(strCommand);
            }
            if (csr != null) {
                csr.close();
            }
        }
        csr = null;
    }

    /**
     * Multiplies qty by the factor from prdCode's UOM to its base UOM and truncates toward zero.
     * For example, 3 at factor 12 gives "36", and 3 at factor 0.5 gives 1.5, returned as "1". A
     * non-integer qty such as "2.5", a null, or any failed lookup is caught and yields "0".
     */
    public static String convertToBaseUOM(String prdCode, String UOM, String qty) {
        int intToQty = 0;

        try {
            //get the base UOM of product
            String baseUom = SOTHCGDBHelper.getBaseUom(prdCode);
            double conversionFactor = SOTHCGDBHelper.getUomConversionFactor(prdCode, UOM, baseUom);
            int qtyValue = Integer.parseInt(qty);

            intToQty = (int) (qtyValue * conversionFactor);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(intToQty);
    }

    /**
     * Totals exchange_in, onvan_qty and damaged_qty over the product's working rows for date with
     * status E or C. An aggregate without group by returns exactly one row, so ifnull turns "no
     * matching rows" into "0" for each key. The map is empty only if the cursor is null.
     */
    public static HashMap<String, String> getInitialProductDetails(String prdCode, String date) {
        HashMap<String, String> map = new HashMap<>();
        String strCommand = "select ifnull(sum(exchange_in),0) as exchange_in, ifnull(sum(onvan_qty),0) as onvan_qty, ifnull(sum(damaged_qty),0) as damaged_qty from TBL_TMP_TXN_ENDDAY where prd_code = '" + prdCode + "' and txn_date = '" + date + "' and status in ('E','C')";
        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
        if (csr != null)
            if (csr.getCount() > 0)
                if (csr.moveToFirst())
                    do {
                        map.put("exchange_in", csr.getString(csr.getColumnIndex("exchange_in")));
                        map.put("onvan_qty", csr.getString(csr.getColumnIndex("onvan_qty")));
                        map.put("damaged_qty", csr.getString(csr.getColumnIndex("damaged_qty")));
                    }
                    while (csr.moveToNext());
        return map;
    }

    /**
     * Returns the product's working rows for date, one per batch_no, filtered by status. When
     * isAddExtraOption is false, only E rows are returned and isTogetHistory is ignored. When
     * isAddExtraOption is true, C rows are returned if isTogetHistory is set, otherwise E and N
     * rows.
     */
    public static ArrayList<HashMap<String, String>> getRetrieveBatchWiseQty(String prdCode, boolean isAddExtraOption, String date, boolean isTogetHistory) {
        ArrayList<HashMap<String, String>> details = new ArrayList<HashMap<String, String>>();
        details.clear();
        String strCommand, strWhereCommand;
        if (isAddExtraOption) {
            if (isTogetHistory) {
                strWhereCommand = " and status = 'C' and txn_date = '" + date + "'";
            } else {
                strWhereCommand = " and status in ('E','N') and txn_date = '" + date + "'";
            }

        } else {
            strWhereCommand = " and status = 'E' and txn_date = '" + date + "'";
        }
        // group by batch_no without aggregates keeps one row per batch; when a batch has several
        // rows, SQLite picks which row supplies the other columns.
        strCommand = "select * from TBL_TMP_TXN_ENDDAY where prd_code = '" + prdCode + "'" + strWhereCommand + " group by batch_no";

        // Adding "Select Batch" for Batch Number if add extra option
        if (isAddExtraOption) {
            // The list is framed by this "Select Batch" entry and a closing "Add New Batch" entry,
            // both with zero counts. Two stored batches therefore give four entries, and no stored
            // rows give two.
            HashMap<String, String> mapSelect = new HashMap<>();
            mapSelect.put("ord_txn_no", "0");
            mapSelect.put("type", "Select");
            mapSelect.put("qty", "0");
            mapSelect.put("prd_code", "0");
            mapSelect.put("batch_no", "Select Batch");
            mapSelect.put("exchange_in", "0");
            mapSelect.put("normal_qty", "0");
            mapSelect.put("onvan_qty", "0");
            mapSelect.put("damaged_qty", "0");
            mapSelect.put("status", "0");
            mapSelect.put("txn_status", "0");
            details.add(mapSelect);
        }

        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
        if (csr != null)
            if (csr.getCount() > 0)
                if (csr.moveToFirst())
                    do {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("ord_txn_no", csr.getString(csr.getColumnIndex("ord_txn_no")));
                        map.put("type", csr.getString(csr.getColumnIndex("type")));
                        map.put("qty", csr.getString(csr.getColumnIndex("qty")));
                        map.put("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
                        map.put("batch_no", csr.getString(csr.getColumnIndex("batch_no")));
                        map.put("exchange_in", csr.getString(csr.getColumnIndex("exchange_in")));
                        map.put("normal_qty", csr.getString(csr.getColumnIndex("normal_qty")));
                        map.put("onvan_qty", csr.getString(csr.getColumnIndex("onvan_qty")));
                        map.put("damaged_qty", csr.getString(csr.getColumnIndex("damaged_qty")));
                        map.put("status", csr.getString(csr.getColumnIndex("status")));
                        map.put("txn_status", csr.getString(csr.getColumnIndex("txn_status")));
                        details.add(map);
                    }
                    while (csr.moveToNext());

        // Adding "Add New Batch" to existing batch List if isAddExtraOption = true
        if (isAddExtraOption) {
            //Add new Batch Option
            HashMap<String, String> maps = new HashMap<>();
            maps.put("ord_txn_no", "0");
            maps.put("type", "New");
            maps.put("qty", "0");
            maps.put("prd_code", "0");
            maps.put("batch_no", "Add New Batch");
            maps.put("exchange_in", "0");
            maps.put("normal_qty", "0");
            maps.put("onvan_qty", "0");
            maps.put("damaged_qty", "0");
            maps.put("status", "0");
            maps.put("txn_status", "0");
            details.add(maps);
        }
        if (csr != null) {
            csr.close();
        }
        csr = null;
        return details;
    }

    /**
     * Marks every working row of the product on date as confirmed: it sets status and txn_status
     * to C, stamps txnNo and clears ord_txn_no. This applies whatever batch or prior status each
     * row had.
     */
    public static void updateTempEndDayTable(String prdCode, String date, String txnNo) {
        EchoPlusApp.getDBInstance().execSQL("update TBL_TMP_TXN_ENDDAY set status = 'C', txn_status = 'C', ord_txn_no = '', txn_no = '" + txnNo + "'  where prd_code = '" + prdCode + "' and  txn_date = '" + date + "'");
    }

    /**
     * Saves edited batch entries. For each map it reads the current E or N working rows of that
     * product, batch and date, keeps their qty and normal_qty, and deletes them. It then inserts
     * one row combining those kept values with the map's uom, exchange_in, onvan_qty, damaged_qty,
     * type, status and ord_txn_no. An exception is printed, and the entries after it are skipped.
     */
    public static void updateBatchWiseQtyTmpTable(ArrayList<HashMap<String, String>> list, String date) {
        String strCommand;
        int i;
        try {
            if (list.size() > 0) {
                for (i = 0; i < list.size(); i++) {
                    String qty = "0", billingQty = "0";
                    // Each pass of the loop below overwrites qty and billingQty, so with order by
                    // type asc the row with the highest type supplies them. With no matching row,
                    // both stay "0".
                    strCommand = "select * from TBL_TMP_TXN_ENDDAY where prd_code = '" + list.get(i).get("prd_code") + "' and status in ('E','N') and status <> '' and batch_no = '" + list.get(i).get("batch_no") + "' and txn_date ='" + date + "'order by type asc";
                    Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
                    if (csr.getCount() > 0) {
                        if (csr.moveToFirst()) {
                            do {
                                qty = csr.getString(csr.getColumnIndex("qty"));
                                billingQty = csr.getString(csr.getColumnIndex("normal_qty"));
                                EchoPlusApp.getDBInstance().execSQL("delete from TBL_TMP_TXN_ENDDAY where  prd_code = '" + list.get(i).get("prd_code") + "' and status in ('E','N') and status <> ''  and batch_no = '" + list.get(i).get("batch_no") + "' and txn_date = '" + date + "'");
                            }
                            while (csr.moveToNext());
                        }
                    }

                    // txn_status is always E in this insert, while status is taken from the map.
                    strCommand = "insert into TBL_TMP_TXN_ENDDAY ( txn_no, txn_date, txn_status, prd_code, uom_code, qty, exchange_in, normal_qty,  onvan_qty, damaged_qty, type, status, ord_txn_no, batch_no) values('','" + date + "','E','" + list.get(i).get("prd_code") + "','" + list.get(i).get("uom") + "','" + (qty) + "','" + list.get(i).get("exchange_in") + "','" + billingQty + "','" + list.get(i).get("onvan_qty") + "','" + list.get(i).get("damaged_qty") + "','" + list.get(i).get("type") + "','" + list.get(i).get("status") + "','" + list.get(i).get("ord_txn_no") + "','" + list.get(i).get("batch_no") + "')";
                    Log.v("Saving", "" + strCommand);
                    EchoPlusApp.getDBInstance().execSQL(strCommand);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets one batch's working row to a plain entry: type Normal, status N, no order number, and
     * zero exchange, on-van and damaged counts; qty and normal_qty are left unchanged. Only the
     * first map in list is used, matched on its prd_code, status and batch_no. An empty list does
     * nothing.
     */
    public static void deleteBatchWiseQty(ArrayList<HashMap<String, String>> list, String strDate) {
        HashMap<String, String> arr;
        if (list.size() > 0) {
            arr = list.get(0);
            ContentValues cv = new ContentValues();
            cv.put("type", "Normal");
            cv.put("status", "N");
            cv.put("ord_txn_no", "");
            cv.put("exchange_in", "0");
            cv.put("onvan_qty", "0");
            cv.put("damaged_qty", "0");
            // Only the gathered batch of the product is cleared; its other batches keep their counts.
            EchoPlusApp.getDBInstance().update("TBL_TMP_TXN_ENDDAY", cv, "prd_code = ? and status = ? and txn_date = ? and batch_no = ?",
                    new String[]{arr.get("prd_code"), arr.get("status"), strDate, arr.get("batch_no")});

        }
    }

    /**
     * Returns false as soon as one item has both its on-van and damaged quantities as empty
     * strings; otherwise it returns true, including for an empty list. A value of "0" counts as
     * entered, so only blank fields block confirmation.
     */
    public static boolean CheckZeroQuantity(ArrayList<TOProductItem> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getStronVanQty().equalsIgnoreCase("") && list.get(i).getStrDamangedQty().equalsIgnoreCase("")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the product's prd_grp_code, or "ALL" when the cursor is null or the product is not
     * found.
     */
    public static String getProductGroup(String prdCode) {
        String strReturn = "ALL";
        Cursor csr = EchoPlusApp.getDBInstance().query("Select prd_grp_code from TBL_MST_PRD where prd_code = '" + prdCode + "'");
        if (csr != null)
            if (csr.getCount() > 0)
                if (csr.moveToFirst()) {
                    strReturn = csr.getString(csr.getColumnIndex("prd_grp_code"));
                }
        return strReturn;
    }


    /**
     * Turns the checked list into confirmed TBL_TXN_ENDDAY lines under one new number and returns
     * that number. It returns "0" when CheckZeroQuantity fails or any step throws, and "" for an
     * empty list. Each product contributes one line per batch stored with status E in the working
     * table, or one line built from the item itself when it has none. line_no runs 1, 2, 3 and so
     * on across all inserted lines.
     */
    public static String confirmEndDayRecords(ArrayList<TOProductItem> list, String txtDate) {
        int i;
        String confirmNumber = "";
        int count = 1;
        ContentValues cv;
        // One transaction: a failure midway leaves none of this end day's lines saved.
        EchoPlusApp.getDBInstance().beginTransaction();
        try {
            String difference;
            Calendar calDateOut = Calendar.getInstance();
            if (list.size() > 0) {
                if (CheckZeroQuantity(list)) {
                    // getTrnNo is only called after the list passes the check, so a rejected list
                    // never draws a number.
                    confirmNumber = getTrnNo();//conf no
                    Log.e("confirmNumber -> ", "Return txn no -> " + confirmNumber);
                    for (i = 0; i < list.size(); i++) {

                        ArrayList<HashMap<String, String>> arrBatchWiseDetails = getRetrieveBatchWiseQty(list.get(i).getStrPrdCode(), false, txtDate, false);
                        if (arrBatchWiseDetails.size() > 0) {
                            for (int j = 0; j < arrBatchWiseDetails.size(); j++) {
                                // Example: qty 20, on-van 15 and damaged 3 give a difference of 20
                                // - (15 + 3) = 2. A non-numeric count makes parseInt throw, which
                                // rolls back the whole confirmation and returns "0".
                                difference = String.valueOf(Integer.parseInt(arrBatchWiseDetails.get(j).get("qty")) - (Integer.parseInt(arrBatchWiseDetails.get(j).get("onvan_qty")) + Integer.parseInt(arrBatchWiseDetails.get(j).get("damaged_qty"))));
                                // Saving Details
                                cv = new ContentValues();
                                cv.put("txn_no", confirmNumber);
                                cv.put("txn_date", txtDate);
                                cv.put("txn_status", "C");
                                cv.put("salesrep_code", cls_variable.getSalesmanCode());
                                cv.put("line_no", "" + count);
                                cv.put("prd_code", list.get(i).getStrPrdCode());
                                cv.put("uom_code", list.get(i).getStrUOM());
                                cv.put("qty", arrBatchWiseDetails.get(j).get("qty"));
                                cv.put("type", "");
                                // on_hand_qty is stored as the batch's qty, the same value written
                                // to qty.
                                cv.put("on_hand_qty", arrBatchWiseDetails.get(j).get("qty"));
                                cv.put("exchange_qty", arrBatchWiseDetails.get(j).get("exchange_in"));
                                cv.put("on_van_qty", arrBatchWiseDetails.get(j).get("onvan_qty"));
                                cv.put("damaged_qty", arrBatchWiseDetails.get(j).get("damaged_qty"));
                                cv.put("diff_qty", difference);
                                cv.put("txn_timestamp", cls_format.formatLongDate(calDateOut));
                                cv.put("batch_no", arrBatchWiseDetails.get(j).get("batch_no"));
                                EchoPlusApp.getDBInstance().insert("TBL_TXN_ENDDAY", cv);

                                count++;

                                //Mark the temp end day rows of this product as confirmed under confirmNumber
                                updateTempEndDayTable(list.get(i).getStrPrdCode(), txtDate, confirmNumber);

                            }
                        } else {
                            // Saving Details
                            cv = new ContentValues();
                            // With no E rows for the product, the item's own qty, on-hand,
                            // difference and batch are saved, and the exchange, on-van and damaged
                            // counts are written as "0".
                            cv.put("txn_no", confirmNumber);
                            cv.put("txn_date", txtDate);
                            cv.put("txn_status", "C");
                            cv.put("salesrep_code", cls_variable.getSalesmanCode());
                            cv.put("line_no", "" + count);
                            cv.put("prd_code", list.get(i).getStrPrdCode());
                            cv.put("uom_code", list.get(i).getStrUOM());
                            cv.put("qty", list.get(i).getStrQty());
                            cv.put("type", "");
                            cv.put("on_hand_qty", list.get(i).getStrOnhand());
                            cv.put("exchange_qty", "0");
                            cv.put("on_van_qty", "0");
                            cv.put("damaged_qty", "0");
                            cv.put("diff_qty", list.get(i).getStrDifference());
                            cv.put("txn_timestamp", cls_format.formatLongDate(calDateOut));
                            cv.put("batch_no", list.get(i).getStrBatchNo());
                            EchoPlusApp.getDBInstance().insert("TBL_TXN_ENDDAY", cv);
                            count++;
                            //Mark the temp end day rows of this product as confirmed under confirmNumber
                            updateTempEndDayTable(list.get(i).getStrPrdCode(), txtDate, confirmNumber);

                        }
                    }

                } else {
                    // Returning here skips setTransactionSuccessful; the finally block still ends
                    // the transaction, and nothing has been written yet.
                    return "0";
                }

            }
            // Also reached for an empty list, which commits an empty transaction and returns the
            // initial "".
            EchoPlusApp.getDBInstance().setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            confirmNumber = "0";
        } finally {
            EchoPlusApp.getDBInstance().endTransaction();
        }
        return confirmNumber;
    }

    /**
     * Builds "ED" + the last four characters of the salesman code + today's date as yyMMdd + the
     * next END_DAY running number from cls_gen_txn_no.GenTxnNo. For example, salesman code
     * "SM0042" contributes "0042", giving ED0042 followed by six date digits and then the running
     * number. A salesman code shorter than four characters makes substring throw.
     */
    public static String getTrnNo() {
        String return_value = "1";
        String user_code = "0000";
        String day_code = "";
        String gen_no = "";

        user_code = cls_variable.getSalesmanCode();

        // Locale.ENGLISH keeps the day code in ASCII digits whatever the device locale is.
        SimpleDateFormat sdf_day = new SimpleDateFormat("yyMMdd", Locale.ENGLISH);
        Date day = new Date();

        RtmSODBHelper.checkAndResetBillingRunningNo();
        gen_no = cls_gen_txn_no.GenTxnNo("END_DAY");
        day_code = sdf_day.format(day);
        return_value = "ED" + user_code.substring(user_code.length() - 4, user_code.length()) + day_code + gen_no;

        return return_value;
    }

    /**
     * Returns lowest_price for the product in that UOM from TBL_MST_PRD_UOM, or 0.0 when no row
     * matches or the price is null. When several rows match, the first one returned is used.
     */
    public static double getPriceForProductFromTable(String code,String uom){
        double returnInt = 0.0;
        Cursor csr = EchoPlusApp.getDBInstance().query("Select ifnull(lowest_price,0) as price from TBL_MST_PRD_UOM where prd_code = '" + code + "' and uom_code = '" + uom + "' ");
        if (csr != null)
            if (csr.getCount() > 0)
                if (csr.moveToFirst()) {
                    returnInt = csr.getDouble(csr.getColumnIndex("price"));
                }
        if (csr != null) {
            csr.close();
        }
        return returnInt;
    }

    /**
     * Doubles each single quote so the text can sit inside a quoted SQL literal, for example
     * O'Neil becomes O''Neil. Percent and underscore are left as they are, so they still act as
     * wildcards in the like clauses that use this. null is passed through unchanged.
     */
    private static String quoteLiteralContent(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
