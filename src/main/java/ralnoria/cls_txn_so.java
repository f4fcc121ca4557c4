/*
 * Provides the SQL reads and writes behind sales-order entry: lookups of customers, products,
 * units of measure, packages, reasons and payment terms, price and bonus tiers, and the saving or
 * editing of an order with its lines and header discounts. Queries are built by concatenating
 * arguments, passed through escapeSql, into SQL text and run on the cls_db connection that every
 * method takes as a parameter. Methods that return a Cursor hand it to the caller open, so the
 * caller reads and closes it. The scalar lookups walk their cursor, keep the last row's value and
 * close it in a finally block. Most lookups catch errors and show them through cls_dialog.Err,
 * while the order retrieval, price and bonus queries let exceptions reach the caller. SaveSOHdr
 * and saveSOHdr_EDIT put the header, detail and discount writes of one order in a single
 * transaction and report the outcome as a Boolean.
 */
package ralnoria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cor_Utils.cls_Utils;

import rallato.cls_create_table;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import dramerio.cls_db;

import obvitia.cls_format;

import java.util.Calendar;

public class cls_txn_so {
    cls_create_table create_table;
    private cls_format format = new cls_format();
    private cls_Utils Utils = new cls_Utils();

    /**
     * Doubles every single quote so the value can sit inside a '...' SQL literal, e.g. O'Neil
     * becomes O''Neil. A null input returns null, and Java string concatenation then writes the
     * text null into the statement. Only quotes are touched, so % and _ keep their wildcard
     * meaning wherever the value lands in a LIKE pattern.
     */
    private static String escapeSql(String strValue) {
        return strValue == null ? null : strValue.replace("'", "''");
    }

    /**
     * Returns uom_code and uom_price for one product, using the rows flagged uom_ind '1' when
     * there are any and every UOM row of the product otherwise. The code is trimmed before the try
     * block, so a null strPrdCode throws straight to the caller. The caller owns the returned
     * cursor and must close it; if the first query fails, the result is null.
     */
    public Cursor DefaultProductUOM(Context context, String strPrdCode, cls_db DBcon) {
        Cursor results = null;
        String strSQL, strPrd;
        strPrd = escapeSql(strPrdCode.trim());

        try {
            // Filtering on uom_ind = '1' fixes that column, so the ORDER BY only has an effect in
            // the second query.
            strSQL = "SELECT uom_code,uom_price FROM TBL_MST_PRD_UOM WHERE prd_code = '" + strPrd + "' and uom_ind = '1' ORDER BY uom_ind DESC";

            results = DBcon.query(strSQL);

            // no default UOM flagged, fall back to all UOMs of the product
            if (results.getCount() == 0){
                // The empty first cursor is closed before the variable is reused, because only the
                // cursor assigned last is handed back to the caller.
                results.close();
                // No row in this second query has uom_ind '1', so sorting descending puts the row
                // with the highest remaining indicator first.
                strSQL = "SELECT uom_code,uom_price FROM TBL_MST_PRD_UOM WHERE prd_code = '" + strPrd + "' ORDER BY uom_ind DESC";

                results = DBcon.query(strSQL);
            }
        }
        catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.DefaultProductUOM" + ex.getMessage());
        }

        return results;
    }

    /**
     * Reports whether the customer has at least one TBL_TXN_DRC_HDR row with txn_status 'P' whose
     * txn_date_out falls on the current date. It only counts the rows, and it closes the cursor
     * before returning the result.
     */
    public boolean IsIFCCreated(Context context, String strCustCode, cls_db DBcon) {
        Cursor results = null;
        String strSQL = null;

        try {

            // In SQLite, substr(txn_date_out,0,11) yields the first ten characters, which drops
            // any time part before DATE() compares the value with DATE('NOW'), the current UTC
            // date.
            strSQL = "SELECT * FROM TBL_TXN_DRC_HDR" +
                    " WHERE cust_code = '" + escapeSql(strCustCode) + "' and DATE(substr(txn_date_out,0,11)) = DATE('NOW') and txn_status = 'P'";
            results = DBcon.query(strSQL);

        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.IsIFCCreated:" + ex.getMessage());
        }
        boolean blnFound = results.getCount() > 0;
        results.close();
        return blnFound;
    }

    /**
     * Lists reason codes and names with reason_ind 'O'. SLoc and DiscountReason read the same
     * table with the indicator 'A' or one the caller supplies. The caller closes the cursor.
     */
    public Cursor rtrvReason(Context context, cls_db DBcon) {
        Cursor results = null;
        String strSQL = null;

        try {
            strSQL = "SELECT reason_code,reason_name FROM TBL_MST_REASON WHERE reason_ind = 'O'";

            results = DBcon.query(strSQL);

        }
        catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.rtrvReason:" + ex.getMessage());
        }

        return results;
    }

    /**
     * Checks whether a product in a given UOM is in the product matrix for the customer's group,
     * where the customer's cust_type_code is matched against cg_code. All three codes must match
     * exactly: product P1 in UOM CTN passes only if a matrix row for that customer type lists P1
     * with CTN.
     */
    public boolean IsProductMatrix(Context context, String strCustCode, String strPrdCode, String strUOMCode, cls_db DBcon) {
        Cursor results = null;
        String strSQL = null;

        try {

            // The subquery turns the customer into its cust_type_code values. An unknown customer
            // gives an empty set, so no matrix row matches and the result is false.
            strSQL = "Select distinct prd_code,prd_name,uom_code,uom_price from tbl_mst_prd_matrix where cg_code in (select distinct " +
                    "cust_type_code from tbl_mst_customer where cust_code = '" + escapeSql(strCustCode) + "') " +
                    "and prd_code = '" + escapeSql(strPrdCode) + "' and uom_code = '" + escapeSql(strUOMCode) + "' order by prd_name" ;
            results = DBcon.query(strSQL);

        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.IsProductMatrix:" + ex.getMessage());
        }

        // The result needs at least one matching row.
        boolean blnFound = results.getCount() > 0;
        results.close();
        return blnFound;
    }

    /**
     * Lists every distinct product, name, UOM and price allowed for the customer's type, sorted by
     * product name. It is the list form of the check in IsProductMatrix, and the caller closes the
     * cursor.
     */
    public Cursor rtrvProductMatrix(Context context, String strCustCode, cls_db DBcon) {
        Cursor results = null;
        String strSQL = null;

        try {

            strSQL = "Select distinct prd_code,prd_name,uom_code,uom_price from tbl_mst_prd_matrix where cg_code " +
                    "in (select distinct cust_type_code from tbl_mst_customer where cust_code = '" + escapeSql(strCustCode) + "') order by prd_name" ;
            results = DBcon.query(strSQL);

        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.rtrvProductMatrix:" + ex.getMessage());
        }

        return results;
    }
    /**
     * Sets default_prd_ind to 'N' on every detail line of every DRC header for the customer,
     * whatever the header's status or date. rtrvProposeOrder keeps only lines flagged 'Y', so
     * after this call it returns nothing for the customer until lines are flagged 'Y' again.
     */
    public void ClearProposeOrder(Context context, String strCustCode, cls_db DBcon) {
        String strSQL = null;

        try {

            strSQL = "UPDATE TBL_TXN_DRC_DTL SET default_prd_ind = 'N' WHERE txn_no IN (SELECT txn_no FROM TBL_TXN_DRC_HDR WHERE cust_code = '" + escapeSql(strCustCode) + "')";
            DBcon.execSQL(strSQL);

        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.RetrieveProposeOrder:" + ex.getMessage());
        }
    }
    /**
     * Totals the proposed order quantities of the customer's DRC transactions with status 'P', per
     * product, UOM and unit price. It adds the product name and the UOM price from the master
     * tables, and it leaves out lines whose proposed quantity is not above zero or whose
     * default_prd_ind is not 'Y'. Example: two such transactions proposing 4 and 6 of one product
     * in one UOM give a single row with proposed_ord_qty 10.
     */
    public Cursor rtrvProposeOrder(Context context, String strCustCode, cls_db DBcon) {
        Cursor results = null;
        String strSQL;

        try {

            // The UOM join compares RTRIM of both sides, so a code stored with trailing spaces in
            // either table still pairs up. The inner joins drop any line whose product or UOM has
            // no master row.
            strSQL = " SELECT DISTINCT TTDD.prd_code,PRD.prd_name, TTDD.uom_code,SUM(TTDD.proposed_ord_qty) AS proposed_ord_qty,TMPU.uom_price" +
                    " FROM TBL_TXN_DRC_DTL TTDD" +
                    " INNER JOIN TBL_TXN_DRC_HDR TTDH ON TTDD.txn_no IN (SELECT txn_no FROM TBL_TXN_DRC_HDR WHERE cust_code = '"+ escapeSql(strCustCode) +"'" +
                    " AND txn_status = 'P') AND TTDD.proposed_ord_qty > 0 AND TTDD.txn_no = TTDH.txn_no" +
                    " INNER JOIN TBL_MST_PRD_UOM TMPU ON TMPU.prd_code = TTDD.prd_code AND RTRIM(TMPU.uom_code) = RTRIM(TTDD.uom_code)" +
                    " INNER JOIN TBL_MST_PRD PRD ON TTDD.prd_code = PRD.prd_code " +
                    " WHERE default_prd_ind = 'Y'" +
                    " GROUP BY TTDD.prd_code, TTDD.uom_code,TMPU.uom_price";
            results = DBcon.query(strSQL);
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.RetrieveProposeOrder:" + ex.getMessage());
        }
        return results;
    }

    /**
     * Returns the exc_ind column for one product code, the same column that the product list
     * methods filter with their strPrdExc pattern. An unknown code gives an empty cursor, and the
     * caller closes it.
     */
    public Cursor rtrvProductExcInd(Context context, String strPrdCode, cls_db DBcon) {
        Cursor results = null;
        String strSQL;

        try {

            strSQL = "SELECT exc_ind FROM TBL_MST_PRD WHERE prd_code = '"+ escapeSql(strPrdCode) +"'";
            results = DBcon.query(strSQL);
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.rtrvProductExcInd:" + ex.getMessage());
        }
        return results;
    }

    /**
     * Returns the customer's bounce_chq_ind as text. After a caught error the value is shown
     * through cls_dialog.Err and whatever was read so far is returned. The finally block closes
     * the cursor whenever one was opened.
     */
    public String ChequeBlock(Context context, String strCustCode, cls_db DBcon) {
        Cursor results = null;
        String strSQL, strBlockInd = "";

        try {

            // Matches the given customer code exactly.
            strSQL = "SELECT DISTINCT bounce_chq_ind FROM TBL_MST_CUSTOMER " +
                    "WHERE cust_code = '" + escapeSql(strCustCode) + "'";

            results = DBcon.query(strSQL);
            // Walks every row and keeps the last value, and no match yields "".
            results.moveToFirst();
            while (!results.isAfterLast()) {
                strBlockInd = results.getString(0);
                results.moveToNext();
            }
        }
        catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.CustomerBlock:" + ex.getMessage());
        }
        finally {
            if (results != null) results.close();
        }
        return strBlockInd;
    }

    /**
     * Returns the customer's block_ind the same way ChequeBlock returns its cheque flag. Callers
     * compare the returned text, and an empty string means no customer row was found.
     */
    public String CustomerBlock(Context context, String strCustCode, cls_db DBcon) {
        Cursor results = null;
        String strSQL, strBlockInd = "";

        try {

            // Same exact match and last-row-wins rule as ChequeBlock, here reading
            // block_ind.
            strSQL = "SELECT DISTINCT block_ind FROM TBL_MST_CUSTOMER " +
                    "WHERE cust_code = '" + escapeSql(strCustCode) + "'";

            results = DBcon.query(strSQL);
            results.moveToFirst();
            while (!results.isAfterLast()) {
                strBlockInd = results.getString(0);
                results.moveToNext();
            }
        }
        catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.CustomerBlock:" + ex.getMessage());
        }
        finally {
            if (results != null) results.close();
        }
        return strBlockInd;
    }

    /**
     * Returns the customer's cust_type_code, the value that rtrvCustGrpPrice takes as
     * strCustTypeCode. The group bonus and matrix queries resolve this code themselves through a
     * join or subquery.
     */
    public String CustTypeCode(Context context, String strCustCode, cls_db DBcon) {
        Cursor results = null;
        String strSQL, strCustTypeCode = "";

        try {

            // Same exact match, last row wins, "" when no customer matches.
            strSQL = "SELECT DISTINCT cust_type_code FROM TBL_MST_CUSTOMER " +
                    "WHERE cust_code = '" + escapeSql(strCustCode) + "'";

            results = DBcon.query(strSQL);
            results.moveToFirst();
            while (!results.isAfterLast()) {
                strCustTypeCode = results.getString(0);
                results.moveToNext();
            }
        }
        catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.MinAmount:" + ex.getMessage());
        }
        finally {
            if (results != null) results.close();
        }
        return strCustTypeCode;
    }

    /**
     * Returns min_value as a string, or an empty string when the customer is missing. Any numeric
     * conversion is left to the caller, which must handle the empty case before parsing.
     */
    public String MinValue(Context context, String strCustCode, cls_db DBcon) {
        Cursor results = null;
        String strSQL, strMinValue = "";

        try {

            strSQL = "SELECT DISTINCT min_value FROM TBL_MST_CUSTOMER " +
                    "WHERE cust_code = '" + escapeSql(strCustCode) + "'";

            results = DBcon.query(strSQL);
            results.moveToFirst();
            while (!results.isAfterLast()) {
                strMinValue = results.getString(0);
                results.moveToNext();
            }
        }
        catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.MinAmount:" + ex.getMessage());
        }
        finally {
            if (results != null) results.close();
        }
        return strMinValue;
    }

    /**
     * Returns the customer's pay term code. CustomerPayTermDays gets the days for a customer in
     * one join, while this method followed by PayTermDays does it in two steps.
     */
    public String CustPayTerm(Context context, String strCustCode, cls_db DBcon) {
        Cursor results = null;
        String strSQL, strCustPayTerm = "";

        try {

            // Same exact match. Returns the code only, and PayTermDays turns a code into
            // days.
            strSQL = "SELECT DISTINCT PAY_TERM_CODE FROM TBL_MST_CUSTOMER " +
                    " WHERE cust_code = '" + escapeSql(strCustCode) + "'";

            results = DBcon.query(strSQL);
            results.moveToFirst();
            while (!results.isAfterLast()) {
                strCustPayTerm = results.getString(0);
                results.moveToNext();
            }
        }
        catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.CustPayTerm:" + ex.getMessage());
        }
        finally {
            if (results != null) results.close();
        }
        return strCustPayTerm;
    }

    /**
     * The argument is matched as a substring of prd_grp_code, so the result lists the products of
     * every group whose code contains it, e.g. GRP matches groups GRP1 and XGRP. It returns code,
     * name, list price and stock level, and the caller closes the cursor.
     */
    public Cursor ProductList(Context context, String strPrdCode, cls_db DBcon) {
        Cursor results = null;
        String strSQL = null;

        try {

            strSQL = "SELECT DISTINCT prd_code,prd_name,list_price,stk_level " +
                    "FROM TBL_MST_PRD " +
                    "WHERE prd_grp_code LIKE '%" + escapeSql(strPrdCode) + "%'";

            results = DBcon.query(strSQL);

        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.ProductList" + ex.getMessage());
        }

        return results;
    }

    /**
     * Lists product groups sorted by name, optionally narrowed to groups whose agency_code
     * contains the given agency. strAgency must not be null, because contains is called on it
     * before anything else.
     */
    public Cursor ProductGroup(Context context, cls_db DBcon, String strAgency) {
        Cursor results = null;
        String strSQL;

        try {
            // An agency value that already contains a % wildcard skips the filter and returns
            // every group.
            if (strAgency.contains("%")) {
                strSQL = "SELECT distinct prd_grp_code,prd_grp_name " +
                        "FROM TBL_MST_PRD_GRP  order by prd_grp_name asc";
            }
            else {
                // Every occurrence of All becomes %, then the value is trimmed, escaped and
                // wrapped in % on both sides. For example, All becomes LIKE '%%%', which matches
                // any non-null agency_code, and A1 becomes LIKE '%A1%'.
                strSQL = "SELECT distinct prd_grp_code,prd_grp_name " +
                        "FROM TBL_MST_PRD_GRP  " +
                        "WHERE  agency_code like '%" + escapeSql(strAgency.replace("All", "%").toString().trim()) + "%'  order by prd_grp_name asc";
            }

            results = DBcon.query(strSQL);

        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_prd.ProductGroup" + ex.getMessage());
        }

        return results;
    }

    /**
     * Lists the agencies whose team appears on any TBL_MST_SALESREP row, sorted by description.
     * These are the values that ProductGroup and ProductListByAgencyPrdGrpWarehouse take as
     * strAgency.
     */
    public Cursor ProductAgency(Context context, cls_db DBcon) {
        Cursor results = null;
        String strSQL;

        try {

            strSQL = "SELECT distinct agency,agencyDesc from TBL_LK_AGENCY where team in (SELECT distinct team FROM TBL_MST_SALESREP) order by agencyDesc";

            results = DBcon.query(strSQL);

        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_prd.GetProductAgency" + ex.getMessage());
        }

        return results;
    }

    /**
     * Lists products filtered by agency, product group, warehouse and exc_ind. Results are ordered
     * by code when intSort is 0 and by name when it is 1; any other intSort runs no query and
     * returns null. The value All for agency, group or warehouse removes that filter, and
     * strPrdExc is a LIKE pattern, so % includes every exc_ind value. The caller closes the
     * cursor.
     */
    public Cursor ProductListByAgencyPrdGrpWarehouse(Context context, String strAgency, String strPrdGrpCode, String strWarehouse, cls_db DBcon, int intSort, String strPrdExc) {
        Cursor results = null;
        String strSQL, strPrdGrp;
        try {
            // The group code passes through cls_Utils.formatString, while the other three text
            // arguments are quote-escaped here. That happens before any All test or substitution.
            strPrdGrp = cls_Utils.formatString(strPrdGrpCode);
            strAgency = escapeSql(strAgency);
            strWarehouse = escapeSql(strWarehouse);
            strPrdExc = escapeSql(strPrdExc);

            if (intSort == 0) {

                // For All warehouses the rows come from the product master. For a named warehouse
                // they come from TBL_MST_PRD_LVL, filtered on whs_code with LIKE, so a pattern
                // also works there.
                if ("All".equals(strWarehouse)) {
                    // Sort-0 queries return eight columns: an empty literal in seventh place and
                    // exc_ind in eighth. A caller reading exc_ind by position depends on this
                    // branch.
                    strSQL = "SELECT a.prd_code,a.prd_name,a.list_price,a.stk_level,a.disc_min_qty,a.disc_ind,'',exc_ind FROM TBL_MST_PRD a WHERE  a.prd_grp_code LIKE '" + strPrdGrp.replace("All", "%").toString() + "'  AND a.agency like '" + strAgency.replace("All", "%").toString().trim() + "'  AND a.exc_ind LIKE '"+ strPrdExc +"' ORDER BY a.prd_code";
                }
                else {
                    strSQL = "SELECT DISTINCT a.prd_code, a.prd_name,  a.list_price, a.stk_level, a.disc_min_qty, a.disc_ind,'',exc_ind " +
                            "FROM TBL_MST_PRD_LVL a " +
                            "where  a.whs_code LIKE '" + strWarehouse + "'  " +
                            " AND a.prd_grp_code LIKE '" + strPrdGrp.replace("All", "%").toString() + "'" +
                            "  AND a.agency like '" + strAgency.replace("All", "%").toString().trim() + "'  AND a.exc_ind LIKE '"+ strPrdExc +"' ORDER BY a.prd_code";
                }

                results = DBcon.query(strSQL);
            }

            // Sort-1 queries return only the first seven columns and have no exc_ind column,
            // although they still filter on it.
            if (intSort == 1) {

                if ("All".equals(strWarehouse)) {
                    strSQL = "SELECT a.prd_code,a.prd_name,a.list_price,a.stk_level,a.disc_min_qty,a.disc_ind,'' FROM TBL_MST_PRD a WHERE  a.prd_grp_code LIKE '" + strPrdGrp.replace("All", "%").toString() + "'  AND a.agency like '" + strAgency.replace("All", "%").toString().trim() + "'  AND a.exc_ind LIKE '"+ strPrdExc +"' ORDER BY a.prd_name";
                }
                else {
                    strSQL = "SELECT DISTINCT a.prd_code, a.prd_name,  a.list_price, a.stk_level, a.disc_min_qty, a.disc_ind,''" +
                            " FROM TBL_MST_PRD_LVL a WHERE a.whs_code LIKE '" + strWarehouse + "'  and a.prd_grp_code LIKE '" + strPrdGrp.replace("All", "%").toString() + "'  AND a.agency like '" + strAgency.replace("All", "%").toString().trim() + "'  AND a.exc_ind LIKE '"+ strPrdExc +"' ORDER BY a.prd_name";
                }

                results = DBcon.query(strSQL);
            }


        }
        catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.ProductListByAgencyPrdGrpWarehouse" + ex.getMessage());
        }
        return results;
    }

    /**
     * Lists warehouses with their code, name and default_ind. ifnull turns a NULL default_ind into
     * an empty string, so the third column never comes back NULL.
     */
    public Cursor Warehouse(Context context, cls_db DBcon) {
        Cursor results = null;
        String strSQL = null;

        try {

            strSQL = "SELECT DISTINCT whs_code,whs_name, ifnull(default_ind,'') FROM TBL_MST_WHS";
            results = DBcon.query(strSQL);

        }
        catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.Warehouse" + ex.getMessage());
        }

        return results;
    }

    /**
     * Returns the reason rows flagged reason_ind 'A', read from the same table as rtrvReason and
     * DiscountReason. The caller closes the cursor.
     */
    public Cursor SLoc(Context context, cls_db DBcon) {
        Cursor results = null;
        String strSQL = null;

        try {
            strSQL = "SELECT A.reason_code,A.reason_name FROM TBL_MST_REASON A WHERE reason_ind = 'A'";

            results = DBcon.query(strSQL);

        }
        catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.SLoc" + ex.getMessage());
        }

        return results;
    }

    /**
     * Returns the products whose code matches the pattern rather than a boolean, so the caller
     * judges validity by the row count and then closes the cursor. There is no try block, so a
     * query error or a null code reaches the caller.
     */
    public Cursor IsValidPrdByCode(Context context, cls_db DBcon, String strPrdCode) {
        Cursor results = null;
        String strSQL = null;
        Boolean boolPrd = true;

        // '*' acts as a wildcard in the product code
        strSQL = "SELECT DISTINCT B.prd_code,B.prd_name FROM TBL_MST_PRD B WHERE B.PRD_CODE LIKE '" + strPrdCode.replace("*", "%").replace("'", "''") + "'";

        results = DBcon.query(strSQL);

        return results;
    }

    /**
     * Lists every UOM and price of the product, highest uom_ind first. DefaultProductUOM, by
     * contrast, returns only the flagged rows when there are any. A null code throws before the
     * try block.
     */
    public Cursor ProductUOM(Context context, String strPrdCode, cls_db DBcon) {
        Cursor results = null;
        String strSQL, strPrd;
        strPrd = escapeSql(strPrdCode.trim());

        try {
            strSQL = "SELECT uom_code,uom_price FROM TBL_MST_PRD_UOM WHERE prd_code = '" + strPrd + "' ORDER BY uom_ind DESC";

            results = DBcon.query(strSQL);
        }
        catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.ProductList" + ex.getMessage());
        }

        return results;
    }

    /**
     * Returns reason codes and names for whatever reason_ind the caller passes. It is the general
     * form of rtrvReason and SLoc, which fix the indicator to 'O' and 'A'.
     */
    public Cursor DiscountReason(Context context, String strInd, cls_db DBcon) {
        Cursor results = null;
        String strSQL = null;

        try {

            strSQL = "SELECT reason_code,reason_name " +
                    "FROM TBL_MST_REASON " +
                    "WHERE reason_ind = '" + escapeSql(strInd) + "'";

            results = DBcon.query(strSQL);

        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.DiscountReason" + ex.getMessage());
        }

        return results;
    }

    /**
     * Lists line types with ind 'S', ordered by sales_ind descending so that rows with the higher
     * indicator come first. LineTypeInd returns this same sales_ind for a single code.
     */
    public Cursor LineType(Context context, cls_db DBcon) {
        Cursor results = null;
        String strSQL = null;

        try {

            strSQL = "SELECT line_type_code,line_type_name " +
                    "FROM TBL_MST_LINE_TYPE " +
                    "WHERE ind = 'S' " +
                    "ORDER BY sales_ind DESC";

            results = DBcon.query(strSQL);

        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.ProductList" + ex.getMessage());
        }

        return results;
    }

    /**
     * Returns packages of a type that are active today, by comparing the date parts of start_date
     * and end_date with DATE('NOW'). The type is a LIKE pattern, so % returns every type.
     */
    public Cursor PackageHeader(Context context, cls_db DBcon, String strPkgType) {
        Cursor results = null;
        String strSQL = null;

        try {

            // The column named start_date holds display text made of the start date, two spaces,
            // the word to and the end date. The raw dates are not returned here; Packaging adds
            // end_date for a single package.
            strSQL = "SELECT package_code,package_name,DATE(substr(start_date,0,11)) || '  to ' || DATE(substr(end_date,0,11))  AS start_date," +
                    "package_qty,foc_cond_qty,package_type,package_amt " +
                    "FROM TBL_MST_PACKAGE_HDR " +
                    "WHERE package_type LIKE '" + escapeSql(strPkgType) + "' AND DATE('NOW') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11))";

            results = DBcon.query(strSQL);

        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.ProductList" + ex.getMessage());
        }

        return results;
    }

    /**
     * Lists a package's product lines with quantity, must_ind and list price. The inner join drops
     * lines whose product is missing from the product master.
     */
    public Cursor PackageProduct(Context context, cls_db DBcon, String strpkgCode) {
        Cursor results = null;
        String strSQL = null;

        try {

            strSQL = "SELECT A.package_code,A.prd_code,B.prd_name,A.uom_code,A.package_qty,A.must_ind,A.prd_list_price FROM TBL_MST_PACKAGE_PRD A " +
                    "INNER JOIN TBL_MST_PRD B ON A.prd_code = B.prd_code " +
                    "WHERE A.package_code = '"+ escapeSql(strpkgCode) +"'";
            results = DBcon.query(strSQL);

        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.ProductList" + ex.getMessage());
        }

        return results;
    }

    /**
     * Lists a package's free lines from TBL_MST_PACKAGE_FOC. The quantity and price columns are
     * named qty and list_price here, instead of PackageProduct's package_qty and prd_list_price.
     * Lines with unknown products are dropped by the join.
     */
    public Cursor PackageFOC(Context context, cls_db DBcon, String strpkgCode) {
        Cursor results = null;
        String strSQL = null;

        try {

            strSQL = "SELECT A.package_code,A.prd_code,B.prd_name,A.uom_code,A.qty,A.must_ind,A.list_price FROM TBL_MST_PACKAGE_FOC A " +
                    "INNER JOIN TBL_MST_PRD B ON A.prd_code = B.prd_code WHERE A.package_code = '"+ escapeSql(strpkgCode) +"'";
            results = DBcon.query(strSQL);

        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.ProductList" + ex.getMessage());
        }

        return results;
    }

    /**
     * Writes a new order in one transaction: one header row from row 0 of dtSOHdr, the detail rows
     * of dtSODtl, and every row of dtSOHdrDisc. On any exception it returns false instead of
     * rethrowing, despite its throws clause. It returns true only after setTransactionSuccessful
     * has been reached.
     */
    public Boolean SaveSOHdr(cls_db DBcon, cls_datatable dtSOHdr, cls_datatable dtSODtl, cls_datatable dtSOHdrDisc) throws Exception {
        String strTblName = "TBL_TXN_ORD_HDR", strDtlTblName = "TBL_TXN_ORD_DTL";
        Calendar calToday = null;
        String strQtyKey = "qty", strHdrDisc = "TBL_TXN_ORD_DISC";
        ContentValues cvHdrDisc;
        boolean blnTxnStatus = true;

        calToday = Calendar.getInstance();
        // The transaction starts before the try, so the endTransaction in the finally block always
        // pairs with it.
        DBcon.beginTransaction();
        try {
            ContentValues cv = new ContentValues();

            //save so hdr and dtl
            cv.put("txn_no", dtSOHdr.getRow(0).get("txn_no").toString());
            cv.put("txn_status", dtSOHdr.getRow(0).get("txn_status").toString());
            cv.put("cust_code", dtSOHdr.getRow(0).get("cust_code").toString());
            cv.put("cont_code", dtSOHdr.getRow(0).get("cont_code").toString());
            cv.put("cont_name", dtSOHdr.getRow(0).get("cont_name").toString());
            cv.put("salesrep_code", dtSOHdr.getRow(0).get("salesrep_code").toString());
            cv.put("sales_area_code", dtSOHdr.getRow(0).get("sales_area_code").toString());
            cv.put("visit_id", dtSOHdr.getRow(0).get("visit_id").toString());
            cv.put("txn_date_in", dtSOHdr.getRow(0).get("txn_date_in").toString());
            cv.put("txn_date_out", dtSOHdr.getRow(0).get("txn_date_out").toString());
            cv.put("act_txn_date", dtSOHdr.getRow(0).get("act_txn_date").toString());
            cv.put("po_no", dtSOHdr.getRow(0).get("po_no").toString());
            cv.put("remarks", dtSOHdr.getRow(0).get("remarks").toString());
            // Amount fields have their thousands separators stripped before storage, e.g. 1,250.00
            // is saved as 1250.00.
            cv.put("ttl_ord_amt", dtSOHdr.getRow(0).get("ttl_ord_amt").toString().replace(",",""));
            cv.put("disc_amt", dtSOHdr.getRow(0).get("disc_amt").toString().replace(",",""));
            cv.put("pay_amt", dtSOHdr.getRow(0).get("pay_amt").toString().replace(",",""));
            cv.put("urgent_flag", dtSOHdr.getRow(0).get("urgent_flag").toString());
            cv.put("shipto_code", dtSOHdr.getRow(0).get("shipto_code").toString());
            cv.put("shipto_date", dtSOHdr.getRow(0).get("shipto_date").toString());
            cv.put("add_1", dtSOHdr.getRow(0).get("add_1").toString());
            cv.put("add_2", dtSOHdr.getRow(0).get("add_2").toString());
            cv.put("add_3", dtSOHdr.getRow(0).get("add_3").toString());
            cv.put("add_4", dtSOHdr.getRow(0).get("add_4").toString());
            cv.put("city", dtSOHdr.getRow(0).get("city").toString());
            cv.put("postcode", dtSOHdr.getRow(0).get("postcode").toString());
            cv.put("route_code", dtSOHdr.getRow(0).get("route_code").toString());
            cv.put("gst_amt", dtSOHdr.getRow(0).get("gst_amt").toString().replace(",",""));
            cv.put("pay_term_code", dtSOHdr.getRow(0).get("pay_term_code").toString());
            cv.put("pay_term_name", dtSOHdr.getRow(0).get("pay_term_name").toString());
            cv.put("pay_date", dtSOHdr.getRow(0).get("pay_date").toString());
            cv.put("cust_disc_mode", dtSOHdr.getRow(0).get("cust_disc_mode").toString());
            cv.put("cust_disc_amt", dtSOHdr.getRow(0).get("cust_disc_amt").toString());
            cv.put("partial_dlvy", dtSOHdr.getRow(0).get("partial_dlvy").toString());
            cv.put("inv_ind", dtSOHdr.getRow(0).get("inv_ind").toString());
            cv.put("desc_ind", dtSOHdr.getRow(0).get("desc_ind").toString());
            cv.put("ord_type", dtSOHdr.getRow(0).get("ord_type").toString());
            cv.put("ord_reason", dtSOHdr.getRow(0).get("ord_reason").toString());
            cv.put("ord_person", dtSOHdr.getRow(0).get("ord_person").toString());
            cv.put("contract_no", dtSOHdr.getRow(0).get("contract_no").toString());
            DBcon.insert(strTblName, cv);

            ContentValues cvDtl = new ContentValues();
            Integer lineNo = 0;
            for (int i = 0; i <= dtSODtl.getRowSize() - 1; i++) {
                // lines with zero quantity are not saved
                if(!dtSODtl.getRow(i).get(strQtyKey).toString().equals("0")) {
                    // One ContentValues object is reused and cleared for each row, so no column
                    // from the previous line leaks into the next insert.
                    cvDtl.clear();
                    lineNo = i + 1;
                    cvDtl.put("txn_no", dtSOHdr.getRow(0).get("txn_no").toString());
                    cvDtl.put("line_no", lineNo.toString());
                    cvDtl.put("prd_code", dtSODtl.getRow(i).get("prd_code").toString());
                    cvDtl.put("ord_type", dtSODtl.getRow(i).get("ord_type").toString());
                    cvDtl.put(strQtyKey, dtSODtl.getRow(i).get(strQtyKey).toString());
                    cvDtl.put("foc_qty", dtSODtl.getRow(i).get("foc_qty").toString());
                    cvDtl.put("list_price", dtSODtl.getRow(i).get("list_price").toString().replace(",", ""));
                    cvDtl.put("disc_amt", dtSODtl.getRow(i).get("disc_amt").toString().replace(",", ""));
                    cvDtl.put("net_price", dtSODtl.getRow(i).get("net_price").toString().replace(",", ""));
                    cvDtl.put("amt", dtSODtl.getRow(i).get("amt").toString().replace(",", "").replace(",", ""));
                    cvDtl.put("batch_no", dtSODtl.getRow(i).get("batch_no").toString());
                    cvDtl.put("foc_ind", dtSODtl.getRow(i).get("foc_ind").toString());
                    cvDtl.put("ext_foc_ind", dtSODtl.getRow(i).get("ext_foc_ind").toString());
                    cvDtl.put("foc_uom", dtSODtl.getRow(i).get("foc_uom").toString());
                    cvDtl.put("disc_type", dtSODtl.getRow(i).get("disc_type").toString());
                    cvDtl.put("disc_reason", dtSODtl.getRow(i).get("disc_reason").toString());
                    cvDtl.put("ean_no", dtSODtl.getRow(i).get("ean_no").toString());
                    cvDtl.put("uom_code", dtSODtl.getRow(i).get("uom_code").toString());
                    // Several source keys differ from the column names: line_type takes
                    // line_type_name, and package_code, package_qty and package_type take
                    // pkg_code, pkg_qty and pkg_type.
                    cvDtl.put("line_type", dtSODtl.getRow(i).get("line_type_name").toString());
                    cvDtl.put("line_type_code", dtSODtl.getRow(i).get("line_type_code").toString());
                    cvDtl.put("list_price_ind", dtSODtl.getRow(i).get("list_price_ind").toString());
                    cvDtl.put("package_code", dtSODtl.getRow(i).get("pkg_code").toString());
                    cvDtl.put("package_qty", dtSODtl.getRow(i).get("pkg_qty").toString());
                    cvDtl.put("package_type", dtSODtl.getRow(i).get("pkg_type").toString());
                    cvDtl.put("prd_reason_code", dtSODtl.getRow(i).get("prd_reason_code").toString());
                    cvDtl.put("prd_reason_name", dtSODtl.getRow(i).get("prd_reason_name").toString());
                    cvDtl.put("dg_grp_ind", dtSODtl.getRow(i).get("dg_grp_ind").toString());

                    if (dtSODtl.getRow(i).get("FOC").toString() != null) {
                        cvDtl.put("foc", dtSODtl.getRow(i).get("FOC").toString());
                    } else {
                        cvDtl.put("foc", "");
                    }

                    if (dtSODtl.getRow(i).get("sloc").toString() != null) {
                        cvDtl.put("sloc", dtSODtl.getRow(i).get("sloc").toString());
                    } else {
                        cvDtl.put("sloc", "");
                    }

                    DBcon.insert(strDtlTblName, cvDtl);
                }
            }

            //Save Hdr Disc
            cls_format Format = new cls_format();
            calToday = Calendar.getInstance();
            cvHdrDisc = new ContentValues();
            Integer discLineNo = 0;
            // Header discount lines are numbered from 1 in table order, and all of them share the
            // single timestamp taken from calToday just above.
            for (int j = 0; j <= dtSOHdrDisc.getRowSize() - 1; j++) {
                cvHdrDisc.clear();
                discLineNo = j + 1;
                cvHdrDisc.put("txn_no", dtSOHdr.getRow(0).get("txn_no").toString());
                cvHdrDisc.put("line_no", discLineNo.toString());
                cvHdrDisc.put("disc_code", dtSOHdrDisc.getRow(j).get("disc_code").toString());
                cvHdrDisc.put("disc_type", dtSOHdrDisc.getRow(j).get("disc_type").toString());
                cvHdrDisc.put("reason_code", dtSOHdrDisc.getRow(j).get("reason_code").toString());
                cvHdrDisc.put("disc_amt", dtSOHdrDisc.getRow(j).get("disc_amt").toString());
                // Each discount row's disc_cond value is stored in the cond_type column, which
                // rtrvSOHdrDisc reads back under that name.
                cvHdrDisc.put("cond_type", dtSOHdrDisc.getRow(j).get("disc_cond").toString());
                cvHdrDisc.put("txn_timestamp", cls_format.formatLongDate(calToday));
                DBcon.insert(strHdrDisc, cvHdrDisc);
            }

            // This is reached only when every insert has succeeded. Any exception skips it, so
            // endTransaction closes the transaction without the success mark.
            DBcon.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception itself is discarded, so callers learn of a failure only through the
            // false result.
            blnTxnStatus = false;
        } finally {
            DBcon.endTransaction();
        }
        return blnTxnStatus;
    }

    /**
     * Rewrites an existing order in one transaction. It updates the header row matched by txn_no,
     * then replaces all of that order's detail and header discount rows with the rows passed in.
     * strKiv becomes the new txn_status. Like SaveSOHdr, it returns false on any exception rather
     * than throwing.
     */
    public Boolean saveSOHdr_EDIT(cls_db DBcon, cls_datatable dtSOHdr, cls_datatable dtSODtl, cls_datatable dtSOHdrDisc, String strKiv) throws Exception {
        String  strTxnNo, strTblName = "TBL_TXN_ORD_HDR", strDtlTblName = "TBL_TXN_ORD_DTL";
        String  strHdrDisc = "TBL_TXN_ORD_DISC";
        boolean blnReturn = true;
        ContentValues cvHdrDisc;

        DBcon.beginTransaction();
        try {
            ContentValues cv = new ContentValues();

            // The escaped number is used only in the WHERE clauses; the inserted rows take the raw
            // txn_no through ContentValues.
            strTxnNo = escapeSql(dtSOHdr.getRow(0).get("txn_no").toString());
            cv.put("txn_status", strKiv);
            // The update changes only the columns put into cv. cust_code, salesrep_code, visit_id,
            // act_txn_date and the date-in and date-out columns keep their stored values.
            cv.put("po_no", dtSOHdr.getRow(0).get("po_no").toString());
            cv.put("remarks", dtSOHdr.getRow(0).get("remarks").toString());
            cv.put("ttl_ord_amt", dtSOHdr.getRow(0).get("ttl_ord_amt").toString().replace(",",""));
            cv.put("disc_amt", dtSOHdr.getRow(0).get("disc_amt").toString().replace(",",""));
            cv.put("pay_amt", dtSOHdr.getRow(0).get("pay_amt").toString().replace(",",""));
            cv.put("urgent_flag", dtSOHdr.getRow(0).get("urgent_flag").toString());
            cv.put("add_1", dtSOHdr.getRow(0).get("add_1").toString());
            cv.put("add_2", dtSOHdr.getRow(0).get("add_2").toString());
            cv.put("add_3", dtSOHdr.getRow(0).get("add_3").toString());
            cv.put("add_4", dtSOHdr.getRow(0).get("add_4").toString());
            cv.put("city", dtSOHdr.getRow(0).get("city").toString());
            cv.put("postcode", dtSOHdr.getRow(0).get("postcode").toString());
            cv.put("route_code", dtSOHdr.getRow(0).get("route_code").toString());
            cv.put("gst_amt", dtSOHdr.getRow(0).get("gst_amt").toString().replace(",",""));
            cv.put("pay_term_code", dtSOHdr.getRow(0).get("pay_term_code").toString());
            cv.put("pay_term_name", dtSOHdr.getRow(0).get("pay_term_name").toString());
            cv.put("pay_date", dtSOHdr.getRow(0).get("pay_date").toString());
            cv.put("cust_disc_mode", dtSOHdr.getRow(0).get("cust_disc_mode").toString());
            cv.put("cust_disc_amt", dtSOHdr.getRow(0).get("cust_disc_amt").toString());
            cv.put("partial_dlvy", dtSOHdr.getRow(0).get("partial_dlvy").toString());
            cv.put("inv_ind", dtSOHdr.getRow(0).get("inv_ind").toString());
            cv.put("desc_ind", dtSOHdr.getRow(0).get("desc_ind").toString());
            cv.put("ord_type", dtSOHdr.getRow(0).get("ord_type").toString());
            cv.put("ord_reason", dtSOHdr.getRow(0).get("ord_reason").toString());
            cv.put("ord_person", dtSOHdr.getRow(0).get("ord_person").toString());
            cv.put("shipto_code", dtSOHdr.getRow(0).get("shipto_code").toString());
            cv.put("shipto_date", dtSOHdr.getRow(0).get("shipto_date").toString());
            cv.put("contract_no", dtSOHdr.getRow(0).get("contract_no").toString());
            DBcon.update(strTblName, cv, "txn_no = '" + strTxnNo + "'", null);

            // details and header discounts are replaced as a whole
            DBcon.delete(strDtlTblName, "txn_no = '" + strTxnNo + "'", null);
            DBcon.delete(strHdrDisc, "txn_no = '" + strTxnNo + "'", null);

            ContentValues cvDtl = new ContentValues();
            Integer lineNo = 0;
            // Unlike SaveSOHdr, this loop inserts every detail row, zero-quantity rows included,
            // and line_no runs 1, 2, 3 without gaps.
            for (int i = 0; i <= dtSODtl.getRowSize() - 1; i++) {
                lineNo = i + 1;
                cvDtl.clear();
                cvDtl.put("txn_no", dtSOHdr.getRow(0).get("txn_no").toString());
                cvDtl.put("line_no", lineNo.toString());
                cvDtl.put("prd_code", dtSODtl.getRow(i).get("prd_code").toString());
                cvDtl.put("ord_type", dtSODtl.getRow(i).get("ord_type").toString());
                cvDtl.put("qty", dtSODtl.getRow(i).get("qty").toString());
                cvDtl.put("foc_qty", dtSODtl.getRow(i).get("foc_qty").toString());
                cvDtl.put("list_price", dtSODtl.getRow(i).get("list_price").toString().replace(",",""));
                cvDtl.put("disc_amt", dtSODtl.getRow(i).get("disc_amt").toString().replace(",",""));
                cvDtl.put("net_price", dtSODtl.getRow(i).get("net_price").toString().replace(",",""));
                cvDtl.put("amt", dtSODtl.getRow(i).get("amt").toString().replace(",","").replace(",",""));
                cvDtl.put("batch_no", dtSODtl.getRow(i).get("batch_no").toString());
                cvDtl.put("foc_ind", dtSODtl.getRow(i).get("foc_ind").toString());
                cvDtl.put("ext_foc_ind", dtSODtl.getRow(i).get("ext_foc_ind").toString());
                cvDtl.put("foc_uom", dtSODtl.getRow(i).get("foc_uom").toString());
                cvDtl.put("disc_type", dtSODtl.getRow(i).get("disc_type").toString());
                cvDtl.put("disc_reason", dtSODtl.getRow(i).get("disc_reason").toString());
                cvDtl.put("ean_no", dtSODtl.getRow(i).get("ean_no").toString());
                cvDtl.put("uom_code", dtSODtl.getRow(i).get("uom_code").toString());
                cvDtl.put("line_type", dtSODtl.getRow(i).get("line_type_name").toString());
                cvDtl.put("line_type_code", dtSODtl.getRow(i).get("line_type_code").toString());
                cvDtl.put("list_price_ind", dtSODtl.getRow(i).get("list_price_ind").toString());
                cvDtl.put("package_code", dtSODtl.getRow(i).get("pkg_code").toString());
                cvDtl.put("package_qty", dtSODtl.getRow(i).get("pkg_qty").toString());
                cvDtl.put("package_type", dtSODtl.getRow(i).get("pkg_type").toString());
                cvDtl.put("prd_reason_code", dtSODtl.getRow(i).get("prd_reason_code").toString());
                cvDtl.put("prd_reason_name", dtSODtl.getRow(i).get("prd_reason_name").toString());
                cvDtl.put("dg_grp_ind", dtSODtl.getRow(i).get("dg_grp_ind").toString());
                cvDtl.put("foc", dtSODtl.getRow(i).get("FOC").toString());
                cvDtl.put("sloc", dtSODtl.getRow(i).get("sloc").toString());

                DBcon.insert(strDtlTblName, cvDtl);
            }

            //Save Hdr Disc
            cls_format Format = new cls_format();
            Calendar calToday = null;

            calToday = Calendar.getInstance();
            cvHdrDisc = new ContentValues();
            Integer discLineNo = 0;
            // Discount rows are renumbered from 1 and stamped with the time of this edit. The rows
            // deleted above took their earlier timestamps with them.
            for (int j = 0; j <= dtSOHdrDisc.getRowSize() - 1; j++) {
                cvHdrDisc.clear();
                discLineNo = j + 1;
                cvHdrDisc.put("txn_no", dtSOHdr.getRow(0).get("txn_no").toString());
                cvHdrDisc.put("line_no", discLineNo.toString());
                cvHdrDisc.put("disc_code", dtSOHdrDisc.getRow(j).get("disc_code").toString());
                cvHdrDisc.put("disc_type", dtSOHdrDisc.getRow(j).get("disc_type").toString());
                cvHdrDisc.put("reason_code", dtSOHdrDisc.getRow(j).get("reason_code").toString());
                cvHdrDisc.put("disc_amt", dtSOHdrDisc.getRow(j).get("disc_amt").toString());
                cvHdrDisc.put("cond_type", dtSOHdrDisc.getRow(j).get("disc_cond").toString());
                cvHdrDisc.put("txn_timestamp", cls_format.formatLongDate(calToday));
                DBcon.insert(strHdrDisc, cvHdrDisc);
            }

            DBcon.setTransactionSuccessful();
        } catch (Exception e) {
            blnReturn = false;
        } finally {
            DBcon.endTransaction();
        }
        return blnReturn;
    }

    /**
     * Loads one order header together with the customer's name. sales_area_code comes from the
     * customer master, not from the saved order. The inner join returns no row when the customer
     * is no longer in TBL_MST_CUSTOMER. Errors are not caught, and the caller closes the cursor.
     */
    public Cursor rtrvSOHdr(cls_db DBcon, String strTxnNo) {
        String strCommand = null;
        strCommand = "SELECT ORD.txn_no," +
                "ORD.txn_status," +
                "ORD.cust_code," +
                "CUST.cust_name," +
                "ORD.cont_code," +
                "ORD.cont_name," +
                "ORD.salesrep_code," +
                "CUST.sales_area_code," +
                "ORD.visit_id," +
                "ORD.txn_date_in," +
                "ORD.txn_date_out," +
                "ORD.po_no," +
                "ORD.remarks," +
                "ORD.ttl_ord_amt," +
                "ORD.pay_amt," +
                "ORD.urgent_flag," +
                "ORD.shipto_code," +
                "ORD.shipto_date," +
                "ORD.add_1," +
                "ORD.add_2," +
                "ORD.add_3," +
                "ORD.add_4," +
                "ORD.postcode," +
                "ORD.city," +
                "ORD.route_code," +
                "ORD.gst_amt," +
                "ORD.pay_term_code," +
                "ORD.pay_term_name," +
                "ORD.pay_date," +
                "ORD.cust_disc_mode," +
                "ORD.cust_disc_amt," +
                "ORD.partial_dlvy," +
                "ORD.txn_timestamp," +
                "ORD.disc_amt," +
                "ORD.inv_ind," +
                "ORD.desc_ind," +
                "ORD.ord_type," +
                "ORD.ord_person," +
                "ORD.contract_no " +
                "FROM TBL_TXN_ORD_HDR ORD " +
                " INNER JOIN TBL_MST_CUSTOMER CUST ON ORD.cust_code = CUST.cust_code " +
                " WHERE ORD.txn_no = '" + escapeSql(strTxnNo) + "'";
        return DBcon.query(strCommand);
    }

    /**
     * Loads the order's detail lines with their product names. The inner join drops lines whose
     * product is missing from the product master. There is no ORDER BY on line_no, so the rows
     * come in no set order.
     */
    public Cursor rtrvSODtl(cls_db DBcon, String strTxnNo) {
        String strCommand = null;
        strCommand = "SELECT DISTINCT ORD.txn_no," +
                "ORD.line_no," +
                "ORD.prd_code," +
                "PRD.prd_name," +
                "ORD.ord_type," +
                "ORD.qty," +
                "ORD.foc_qty," +
                "ORD.list_price," +
                "ORD.disc_amt," +
                "ORD.net_price," +
                "ORD.amt," +
                "ORD.batch_no," +
                "ORD.foc_ind," +
                "ORD.ext_foc_ind," +
                "ORD.foc_uom," +
                "ORD.disc_type," +
                "ORD.disc_reason," +
                "ORD.ean_no," +
                "ORD.uom_code," +
                "ORD.line_type," +
                "ORD.line_type_code," +
                "ORD.list_price_ind," +
                "ORD.package_code," +
                "ORD.package_qty," +
                "ORD.package_type," +
                "ORD.grp_ind," +
                "ORD.prd_reason_code," +
                "ORD.prd_reason_name," +
                "ORD.txn_timestamp," +
                "ORD.dg_grp_ind, " +
                "ORD.foc," +
                "ORD.sloc " +
                "FROM TBL_TXN_ORD_DTL ORD " +
                "INNER JOIN TBL_MST_PRD PRD ON ORD.prd_code = PRD.prd_code " +
                "WHERE ORD.txn_no = '" + escapeSql(strTxnNo) + "'";
        return DBcon.query(strCommand);
    }

    /**
     * Returns the NEW lines of a return transaction from TBL_TXN_TRADE_RET_DTL. It adds the
     * matching NEW rows from TBL_MST_TRA_HIST_HDR, but only when that txn_no has no row in
     * TBL_TXN_TRADE_RET_HDR. UNION drops rows that are identical in every column, and the left
     * joins keep lines with an unknown product, giving them a null prd_name.
     */
    public Cursor rtrvSORetDtl(cls_db DBcon, String strTxnNo) {
        String strCommand = null;
        strCommand = "SELECT DISTINCT TTTRD.txn_no as txn_no," +
                "TTTRD.prd_code as prd_code," +
                "TMP.prd_name as prd_name, " +
                " TTTRD.ret_qty as ret_qty," +
                "TTTRD.uom_code as uom_code, " +
                "TTTRD.list_price_ind as list_price_ind, " +
                "TTTRD.list_price as list_price " +
                " FROM TBL_TXN_TRADE_RET_DTL TTTRD " +
                " LEFT OUTER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TTTRD.prd_code " +
                " WHERE TTTRD.txn_no = '" + escapeSql(strTxnNo) + "' " +
                " AND TTTRD.line_type='NEW'" +
                " UNION " +
                " SELECT DISTINCT TTTRD.txn_no as txn_no," +
                "TTTRD.prd_code as prd_code," +
                "TMP.prd_name as prd_name, " +
                " TTTRD.ret_qty as ret_qty," +
                "TTTRD.uom_code as uom_code, " +
                "TTTRD.list_price_ind as list_price_ind, " +
                "TTTRD.list_price as list_price " +
                " FROM TBL_MST_TRA_HIST_HDR TTTRD " +
                " LEFT OUTER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TTTRD.prd_code " +
                " WHERE TTTRD.txn_no = '" + escapeSql(strTxnNo) + "' " +
                " AND TTTRD.line_type='NEW'" +
                " AND txn_no NOT IN (SELECT txn_no FROM TBL_TXN_TRADE_RET_HDR )";
        return DBcon.query(strCommand);
    }

    /**
     * Reads back the header discount rows written by SaveSOHdr or saveSOHdr_EDIT. The column order
     * differs from the insert order: disc_amt comes before reason_code.
     */
    public Cursor rtrvSOHdrDisc(cls_db DBcon, String strTxnNo) {
        String strCommand = null;

        strCommand = "SELECT disc_code,disc_type,disc_amt,reason_code,cond_type " +
                "FROM TBL_TXN_ORD_DISC " +
                "WHERE txn_no ='" + escapeSql(strTxnNo) + "'";

        return DBcon.query(strCommand);
    }

    /**
     * Returns customer-specific bonus tiers for a product and UOM that are active today and whose
     * min_qty is at or below the ordered quantity. prd_name is the free product's name, because
     * the product master is joined on foc_prd_code. Example: ordering 12 against tiers with
     * min_qty 6 and 24 returns only the 6 tier.
     */
    public Cursor rtrvCustSpec(cls_db DBcon, String strCustCode, String strPrdCode, String strUOMCode, String strQty) {
        String strCommand = null;
        strCustCode = escapeSql(strCustCode);
        strPrdCode = escapeSql(strPrdCode);
        strUOMCode = escapeSql(strUOMCode);
        strQty = escapeSql(strQty);

        // uom_code is matched with LIKE, so % covers every unit. The quantity goes into the SQL as
        // a quoted literal on the left of >= min_qty.
        strCommand = "SELECT DISTINCT TMCSB.uom_code,TMCSB.prd_code, TMCSB.purchase_qty,TMCSB.min_qty,TMCSB.foc_qty," +
                "TMCSB.foc_qty_2,TMCSB.foc_prd_code,TMCSB.foc_prd_uom,TMCSB.bonus_type,TMCSB.max_foc_qty,TMP.prd_name " +
                "FROM TBL_MST_CUST_SPEC_BONUS TMCSB INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMCSB.foc_prd_code " +
                "WHERE TMCSB.prd_code IN ('" + strPrdCode + "') " +
                "AND TMCSB.cust_code = '" + strCustCode + "' " +
                "AND DATE('NOW') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) " +
                "AND uom_code LIKE ('" + strUOMCode + "') " +
                "AND '" + strQty + "' >= min_qty";

        return DBcon.query(strCommand);
    }

    /**
     * Applies the same filters as rtrvCustSpec, but to the tiers of the customer's price group,
     * found by joining the customer row and matching price_grp_code. Rows are sorted by min_qty
     * ascending, so the last row is the highest tier reached. The second column is TMP.prd_code,
     * which here is the free product's code.
     */
    public Cursor rtrvPriceGrpBonus(cls_db DBcon, String strCustCode, String strPrdCode, String strUOMCode, String strQty) {
        String strCommand = null;
        strCustCode = escapeSql(strCustCode);
        strPrdCode = escapeSql(strPrdCode);
        strUOMCode = escapeSql(strUOMCode);
        strQty = escapeSql(strQty);

        strCommand = "SELECT DISTINCT TMPGB.uom_code,TMP.prd_code, TMPGB.purchase_qty,TMPGB.min_qty,TMPGB.foc_qty,TMPGB.foc_qty_2,TMPGB.foc_prd_code," +
                "TMPGB.foc_prd_uom,TMPGB.bonus_type,TMPGB.max_foc_qty,TMP.prd_name " +
                "FROM TBL_MST_PRICE_GRP_BONUS TMPGB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMPGB.foc_prd_code " +
                "INNER JOIN TBL_MST_CUSTOMER TMPG ON  TMPG.cust_code ='" + strCustCode + "' " +
                "WHERE TMPGB.prd_code IN ('" + strPrdCode + "') " +
                "AND TMPGB.price_grp_code = TMPG.price_grp_code " +
                "AND DATE('NOW') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) " +
                "AND uom_code LIKE ('" + strUOMCode + "') " +
                "AND '" + strQty + "' >= min_qty order by min_qty asc";

        return DBcon.query(strCommand);
    }

    /**
     * Returns the bonus tiers set for the customer's cust_type_code, resolved through the join on
     * the customer row. It uses the same product, date, UOM and quantity filters as rtrvCustSpec
     * and applies no ordering.
     */
    public Cursor rtrvCustGrpBonus(cls_db DBcon, String strCustCode, String strPrdCode, String strUOMCode, String strQty) {
        String strCommand = null;
        strCustCode = escapeSql(strCustCode);
        strPrdCode = escapeSql(strPrdCode);
        strUOMCode = escapeSql(strUOMCode);
        strQty = escapeSql(strQty);

        strCommand = "SELECT DISTINCT TMCGB.uom_code,TMCGB.prd_code, TMCGB.purchase_qty,TMCGB.min_qty,TMCGB.foc_qty," +
                "TMCGB.foc_qty_2,TMCGB.foc_prd_code,TMCGB.foc_prd_uom,TMCGB.bonus_type,TMCGB.max_foc_qty,TMP.prd_name " +
                "FROM TBL_MST_CUST_GRP_BONUS TMCGB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMCGB.foc_prd_code " +
                "INNER JOIN TBL_MST_CUSTOMER TMC ON TMC.cust_code IN ('" + strCustCode + "') " +
                "WHERE TMCGB.prd_code IN ('" + strPrdCode + "') " +
                "AND TMCGB.cust_type_code = TMC.cust_type_code " +
                "AND DATE('NOW') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) " +
                "AND uom_code LIKE ('" + strUOMCode + "') " +
                "AND '" + strQty + "' >= min_qty";

        return DBcon.query(strCommand);
    }

    /**
     * Returns the standard bonus tiers. The query has no customer condition, so the rows depend
     * only on product, UOM, today's date and quantity.
     */
    public Cursor rtrvStdBonus(cls_db DBcon, String strCustCode, String strPrdCode, String strUOMCode, String strQty) {
        String strCommand = null;
        strPrdCode = escapeSql(strPrdCode);
        strUOMCode = escapeSql(strUOMCode);
        strQty = escapeSql(strQty);

        strCommand = "SELECT DISTINCT TMSB.uom_code,TMSB.prd_code, TMSB.purchase_qty,TMSB.min_qty,TMSB.foc_qty,TMSB.foc_qty_2," +
                "TMSB.foc_prd_code,TMSB.foc_prd_uom,TMSB.bonus_type,TMSB.max_foc_qty,TMP.prd_name " +
                "FROM TBL_MST_STANDARD_BONUS TMSB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMSB.foc_prd_code " +
                "WHERE TMSB.prd_code IN ('" + strPrdCode + "') " +
                "AND DATE('NOW') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) " +
                "AND uom_code LIKE ('" + strUOMCode + "') " +
                "AND '" + strQty + "' >= min_qty";

        return DBcon.query(strCommand);
    }
    /**
     * Works like rtrvCustSpec but without the quantity condition, so every active tier for the
     * product and UOM is listed, whatever quantity was ordered.
     */
    public Cursor rtrvDisplayCustSpec(cls_db DBcon, String strCustCode, String strPrdCode, String strUOMCode, String strQty) {
        String strCommand = null;
        strCustCode = escapeSql(strCustCode);
        strPrdCode = escapeSql(strPrdCode);
        strUOMCode = escapeSql(strUOMCode);

        strCommand = "SELECT DISTINCT TMCSB.uom_code,TMCSB.prd_code, TMCSB.purchase_qty,TMCSB.min_qty,TMCSB.foc_qty," +
                "TMCSB.foc_qty_2,TMCSB.foc_prd_code,TMCSB.foc_prd_uom,TMCSB.bonus_type,TMCSB.max_foc_qty,TMP.prd_name " +
                "FROM TBL_MST_CUST_SPEC_BONUS TMCSB INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMCSB.foc_prd_code " +
                "WHERE TMCSB.prd_code IN ('" + strPrdCode + "') " +
                "AND TMCSB.cust_code = '" + strCustCode + "' " +
                "AND DATE('NOW') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) " +
                "AND uom_code LIKE ('" + strUOMCode + "')";

        return DBcon.query(strCommand);
    }

    /**
     * Unlike the other display lookups, this one keeps the min_qty condition and the ordering. Its
     * SQL is the same as rtrvPriceGrpBonus, so it returns the same rows for the same arguments.
     */
    public Cursor rtrvDisplayPriceGrpBonus(cls_db DBcon, String strCustCode, String strPrdCode, String strUOMCode, String strQty) {
        String strCommand = null;
        strCustCode = escapeSql(strCustCode);
        strPrdCode = escapeSql(strPrdCode);
        strUOMCode = escapeSql(strUOMCode);
        strQty = escapeSql(strQty);

        strCommand = "SELECT DISTINCT TMPGB.uom_code,TMP.prd_code, TMPGB.purchase_qty,TMPGB.min_qty,TMPGB.foc_qty,TMPGB.foc_qty_2,TMPGB.foc_prd_code," +
                "TMPGB.foc_prd_uom,TMPGB.bonus_type,TMPGB.max_foc_qty,TMP.prd_name " +
                "FROM TBL_MST_PRICE_GRP_BONUS TMPGB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMPGB.foc_prd_code " +
                "INNER JOIN TBL_MST_CUSTOMER TMPG ON  TMPG.cust_code ='" + strCustCode + "' " +
                "WHERE TMPGB.prd_code IN ('" + strPrdCode + "') " +
                "AND TMPGB.price_grp_code = TMPG.price_grp_code " +
                "AND DATE('NOW') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) " +
                "AND uom_code LIKE ('" + strUOMCode + "') " +
                "AND '" + strQty + "' >= min_qty order by min_qty asc";

        return DBcon.query(strCommand);
    }

    /**
     * Lists every active customer-group tier for the product and UOM, with no quantity condition.
     */
    public Cursor rtrvDisplayCustGrpBonus(cls_db DBcon, String strCustCode, String strPrdCode, String strUOMCode, String strQty) {
        String strCommand = null;
        strCustCode = escapeSql(strCustCode);
        strPrdCode = escapeSql(strPrdCode);
        strUOMCode = escapeSql(strUOMCode);

        // The product is joined on TMCGB.foc_prd_code, so prd_name is the free product's name.
        strCommand = "SELECT DISTINCT TMCGB.uom_code,TMCGB.prd_code, TMCGB.purchase_qty,TMCGB.min_qty,TMCGB.foc_qty," +
                "TMCGB.foc_qty_2,TMCGB.foc_prd_code,TMCGB.foc_prd_uom,TMCGB.bonus_type,TMCGB.max_foc_qty,TMP.prd_name " +
                "FROM TBL_MST_CUST_GRP_BONUS TMCGB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMCGB.foc_prd_code " +
                "INNER JOIN TBL_MST_CUSTOMER TMC ON TMC.cust_code IN ('" + strCustCode + "') " +
                "WHERE TMCGB.prd_code IN ('" + strPrdCode + "') " +
                "AND TMCGB.cust_type_code = TMC.cust_type_code " +
                "AND DATE('NOW') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) " +
                "AND uom_code LIKE ('" + strUOMCode + "')";

        return DBcon.query(strCommand);
    }

    /**
     * Lists every active standard tier for the product and UOM, with no customer or quantity
     * condition.
     */
    public Cursor rtrvDisplayStdBonus(cls_db DBcon, String strCustCode, String strPrdCode, String strUOMCode, String strQty) {
        String strCommand = null;
        strPrdCode = escapeSql(strPrdCode);
        strUOMCode = escapeSql(strUOMCode);

        strCommand = "SELECT DISTINCT TMSB.uom_code,TMSB.prd_code, TMSB.purchase_qty,TMSB.min_qty,TMSB.foc_qty,TMSB.foc_qty_2," +
                "TMSB.foc_prd_code,TMSB.foc_prd_uom,TMSB.bonus_type,TMSB.max_foc_qty,TMP.prd_name " +
                "FROM TBL_MST_STANDARD_BONUS TMSB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMSB.foc_prd_code " +
                "WHERE TMSB.prd_code IN ('" + strPrdCode + "') " +
                "AND DATE('NOW') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) " +
                "AND uom_code LIKE ('" + strUOMCode + "')";

        return DBcon.query(strCommand);
    }


    /**
     * Returns customer-specific price rows for a product and UOM that are active today and whose
     * min_qty the quantity reaches. The product code is compared case-insensitively by uppercasing
     * both sides, while cust_code and UOM_CODE must match exactly. Several tiers can qualify, e.g.
     * min_qty 1 and 10 both qualify for a quantity of 12. There is no ORDER BY, so the caller has
     * to choose among them.
     */
    public Cursor rtrvCustSpecPrice(cls_db DBcon, String strCustCode, String strPrdCode, String strUOMCode, String strAreaCode, String strCustTypeCode, String strQty) {
        String strCommand = null;
        strCustCode = escapeSql(strCustCode);
        strPrdCode = escapeSql(strPrdCode);
        strUOMCode = escapeSql(strUOMCode);
        strQty = escapeSql(strQty);
        strCommand = "SELECT prd_code,uom_code,min_qty,list_price " +
                "FROM TBL_MST_CUST_SPEC_PRICE TMCGP " +
                "WHERE " +
                " upper(TMCGP.prd_code) = '" + strPrdCode.toUpperCase() + "'" +
                " AND cust_code = '" + strCustCode + "'" +
                " AND UOM_CODE = '" + strUOMCode + "'" +
                " AND DATE('NOW') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11))" +
                " AND '" + strQty + "' >= min_qty";
        return DBcon.query(strCommand);
    }

    /**
     * Returns price rows of the customer's price group for the product, UOM and area, found by
     * joining the customer on price_grp_code. cust_code is compared in upper case on both sides,
     * while product and UOM must match exactly. The same active-date and min_qty rules as
     * rtrvCustSpecPrice apply.
     */
    public Cursor rtrvPriceGrpPrice(cls_db DBcon, String strCustCode, String strPrdCode, String strUOMCode, String strAreaCode, String strQty) {
        String strCommand = null;
        strCustCode = escapeSql(strCustCode);
        strPrdCode = escapeSql(strPrdCode);
        strUOMCode = escapeSql(strUOMCode);
        strAreaCode = escapeSql(strAreaCode);
        strQty = escapeSql(strQty);
        strCommand = "SELECT TMPGP.prd_code, TMPGP.area_code, TMPG.cust_code, TMPGP.uom_code, TMPGP.min_qty," +
                "TMPGP.list_price " +
                "FROM TBL_MST_PRICE_GRP_PRICE TMPGP " +
                "INNER JOIN TBL_MST_CUSTOMER TMPG ON  TMPGP.price_grp_code = TMPG.price_grp_code " +
                "  WHERE " +
                " upper(TMPG.cust_code) = '" + strCustCode.toUpperCase() + "' " +
                "AND  TMPGP.prd_code = '" + strPrdCode + "' " +
                "AND UOM_CODE = '" + strUOMCode + "' " +
                "AND  TMPGP.area_code ='" + strAreaCode + "' " +
                "AND DATE('NOW') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) " +
                "AND '" + strQty + "' >= min_qty";
        return DBcon.query(strCommand);
    }

    /**
     * Takes the customer type from the caller, e.g. the value from CustTypeCode, rather than
     * resolving it from the customer. It filters on the product code without regard to case, and
     * on UOM, area, active dates and min_qty.
     */
    public Cursor rtrvCustGrpPrice(cls_db DBcon, String strCustCode, String strPrdCode, String strUOMCode, String strAreaCode, String strCustTypeCode, String strQty) {
        String strCommand = null;
        strPrdCode = escapeSql(strPrdCode);
        strUOMCode = escapeSql(strUOMCode);
        strAreaCode = escapeSql(strAreaCode);
        strCustTypeCode = escapeSql(strCustTypeCode);
        strQty = escapeSql(strQty);
        strCommand = "SELECT prd_code,cust_type_code,area_code,uom_code,min_qty,list_price " +
                "FROM TBL_MST_CUST_GRP_PRICE TMCGP WHERE " +
                " upper(TMCGP.prd_code) = '" + strPrdCode.toUpperCase() + "'" +
                " AND UOM_CODE = '" + strUOMCode + "'" +
                " AND TMCGP.area_code ='" + strAreaCode + "'" +
                " AND TMCGP.cust_type_code='" + strCustTypeCode + "'" +
                " AND DATE('NOW') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11))" +
                " AND '" + strQty + "' >= min_qty";

        return DBcon.query(strCommand);
    }

    /**
     * Returns the area's standard price rows for the product and UOM, with no customer condition.
     * The four price lookups return different column sets: list_price is always last, but it is
     * the fourth, sixth, sixth and fifth column respectively.
     */
    public Cursor rtrvStandardPrice(cls_db DBcon, String strCustCode, String strPrdCode, String strUOMCode, String strAreaCode, String strQty) {
        String strCommand = null;
        strPrdCode = escapeSql(strPrdCode);
        strUOMCode = escapeSql(strUOMCode);
        strAreaCode = escapeSql(strAreaCode);
        strQty = escapeSql(strQty);
        strCommand = "SELECT prd_code, area_code, uom_code, " +
                "min_qty,list_price FROM TBL_MST_STANDARD_PRICE TMS " +
                "WHERE upper(TMS.prd_code) = '" + strPrdCode.toUpperCase() + "' " +
                "AND TMS.area_code ='" + strAreaCode + "' " +
                "AND TMS.UOM_CODE = '" + strUOMCode + "' " +
                "AND DATE('NOW') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) " +
                "AND '" + strQty + "' >= min_qty";

        return DBcon.query(strCommand);
    }


    /**
     * Returns the sales_ind of one line type with ind 'S', or an empty string when the code is
     * unknown. It opens DBcon first if the connection is closed. If several rows match, the last
     * one read wins, which after the descending sort is the lowest sales_ind.
     */
    public String LineTypeInd(Context context, cls_db DBcon, String strLineTypeCod) {
        Cursor results = null;
        String strSQL, strInd = "";

        try {
            if (DBcon.isOpen() == false) {
                DBcon.open();
            }

            strSQL = "SELECT sales_ind FROM TBL_MST_LINE_TYPE " +
                    "WHERE ind = 'S' AND line_type_code = '" + escapeSql(strLineTypeCod) + "' ORDER BY sales_ind DESC";

            results = DBcon.query(strSQL);

            results.moveToFirst();
            while (!results.isAfterLast()) {
                strInd = results.getString(0);
                results.moveToNext();
            }

        }
        catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.LineTypeInd" + ex.getMessage());
        }
        finally {
            if (results != null) results.close();
        }

        return strInd;
    }

    /**
     * Returns the net days to pay of the customer's payment term, joining customer and term on
     * pay_term_code with the customer filter inside the ON clause. The result is 0 when the
     * customer or its term is missing. A null or non-integer value makes Integer.parseInt throw;
     * the error is shown through cls_dialog.Err and the result keeps the value read before it,
     * which is 0 on the first row.
     */
    public int CustomerPayTermDays(Context context, cls_db DBcon, String strCustCode) {
        Cursor results = null;
        String strSQL;
        int intPayDays = 0;

        try {
            if (DBcon.isOpen() == false) {
                DBcon.open();
            }

            strSQL = "SELECT B.net_days_to_pay FROM TBL_MST_CUSTOMER A " +
                    "INNER JOIN TBL_MST_PYMT_TERM B " +
                    "ON A.cust_code = '"+ escapeSql(strCustCode) +"'" +
                    "AND A.pay_term_code = B.pay_term_code";

            results = DBcon.query(strSQL);

            results.moveToFirst();
            while (!results.isAfterLast()) {
                intPayDays = Integer.parseInt(results.getString(0));
                results.moveToNext();
            }

        }
        catch (Exception ex) {
            cls_dialog.Err(context, "CustomerPayTermDays" + ex.getMessage());
        }
        finally {
            if (results != null) results.close();
        }

        return intPayDays;
    }

    /**
     * Follows the same parsing and defaults as CustomerPayTermDays, but looks the days up directly
     * from a pay term code, such as one returned by CustPayTerm. A term stored with
     * net_days_to_pay 30 yields 30, and an unknown code yields 0.
     */
    public int PayTermDays(Context context, cls_db DBcon, String strPayTermCode) {
        Cursor results = null;
        String strSQL;
        int intPayDays = 0;

        try {
            if (DBcon.isOpen() == false) {
                DBcon.open();
            }

            strSQL = "SELECT net_days_to_pay FROM TBL_MST_PYMT_TERM " +
                    "WHERE pay_term_code = '"+ escapeSql(strPayTermCode) +"' ";

            results = DBcon.query(strSQL);

            results.moveToFirst();
            while (!results.isAfterLast()) {
                intPayDays = Integer.parseInt(results.getString(0));
                results.moveToNext();
            }

        }
        catch (Exception ex) {
            cls_dialog.Err(context, "PayTermDays" + ex.getMessage());
        }
        finally {
            if (results != null) results.close();
        }

        return intPayDays;
    }

    /**
     * Lists every payment term with its net days and the prox_date_month and prox_date_day
     * columns. DISTINCT removes only rows that are identical in every column.
     */
    public Cursor PayTerm(Context context, cls_db DBcon) {
        Cursor results = null;
        String strSQL = null;

        try {

            strSQL = "SELECT DISTINCT pay_term_code,pay_term_name,net_days_to_pay," +
                    "prox_date_month,prox_date_day " +
                    "FROM TBL_MST_PYMT_TERM";

            results = DBcon.query(strSQL);

        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.PayTerm" + ex.getMessage());
        }
        return results;
    }

    /**
     * Returns one package's header by its code, whether or not the package is active today, unlike
     * PackageHeader. start_date again holds the combined display range, and end_date is the date
     * part of end_date.
     */
    public Cursor Packaging(Context context, cls_db DBcon, String strPkgCode) {
        Cursor results = null;
        String strSQL = null;

        try {

            strSQL = "SELECT DISTINCT package_code,package_name,package_qty," +
                    "DATE(substr(start_date,0,11)) || '  to ' || DATE(substr(end_date,0,11))  AS start_date," +
                    "DATE(end_date) as end_date," +
                    "foc_cond_qty,package_amt " +
                    "FROM TBL_MST_PACKAGE_HDR " +
                    "WHERE package_code = '"+ escapeSql(strPkgCode)  +"'";
            results = DBcon.query(strSQL);

        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.PayTerm" + ex.getMessage());
        }
        return results;
    }

    /**
     * Lists a customer's ship-to codes and names with the first two address lines. ifnull makes
     * rows with a NULL cust_code compare as empty text instead of dropping out as NULL.
     */
    public Cursor ShipToName(Context context, cls_db DBcon, String strCustCode) {
        Cursor results = null;
        String strSQL = null;

        try {

            strSQL = "SELECT DISTINCT shipto_code, shipto_name,add_1,add_2 " +
                    "FROM TBL_MST_SHIPTO_ADDRESS WHERE ifnull(cust_code,'') = '"+ escapeSql(strCustCode)  +"'";
            results = DBcon.query(strSQL);

        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.ShipToName" + ex.getMessage());
        }

        return results;
    }

    /**
     * The argument is compared with shipto_code, not cust_code, so callers pass a ship-to code,
     * such as one from ShipToName, to get its full address.
     */
    public Cursor ShipToAddress(Context context, cls_db DBcon, String strCustCode) {
        Cursor results = null;
        String strSQL = null;

        try {

            strSQL = "SELECT shipto_code, shipto_name, add_1, add_2, " +
                    "add_3, add_4, pobox, city " +
                    "FROM TBL_MST_SHIPTO_ADDRESS " +
                    "WHERE shipto_code = '"+ escapeSql(strCustCode) +"'";
            results = DBcon.query(strSQL);

        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.ShipToAddress" + ex.getMessage());
        }
        return results;
    }

    /**
     * Lists every header discount code with its type. The overload below returns the amount and
     * condition for one chosen code.
     */
    public Cursor HeaderDiscountReason(Context context, cls_db DBcon) {
        Cursor results = null;
        String strSQL = null;

        try {

            strSQL = "SELECT disc_code,disc_type " +
                    "FROM TBL_MST_ORD_DISC";
            results = DBcon.query(strSQL);

        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.HeaderDiscountReason" + ex.getMessage());
        }
        return results;
    }

    /**
     * Returns disc_amt and disc_cond for one discount code. SaveSOHdr stores a discount row's
     * disc_cond value as cond_type.
     */
    public Cursor HeaderDiscountReason(Context context, cls_db DBcon, String strDiscCode) {
        Cursor results = null;
        String strSQL = null;

        try {

            strSQL = "SELECT disc_code,disc_type,disc_amt,disc_cond " +
                    "FROM TBL_MST_ORD_DISC WHERE disc_code = '"+ escapeSql(strDiscCode) +"'";
            results = DBcon.query(strSQL);

        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.HeaderDiscountReason" + ex.getMessage());
        }
        return results;
    }

    /**
     * Gives the same listing as ProductListByAgencyPrdGrpWarehouse without the agency and exc_ind
     * filters. All for group or warehouse removes that filter; intSort 0 sorts by code and 1 by
     * name, and any other value returns null. Both sorts return the same seven columns.
     */
    public Cursor ProductListByPrdGrpWarehouse(Context context, String strPrdGrpCode, String strWarehouse, cls_db DBcon, int intSort) {
        Cursor results = null;
        String strSQL, strPrdGrp;
        try {
            strPrdGrp = cls_Utils.formatString(strPrdGrpCode);
            strWarehouse = escapeSql(strWarehouse);

            if (intSort == 0) {

                if ("All".equals(strWarehouse)) {
                    strSQL = "SELECT a.prd_code,a.prd_name," +
                            "a.list_price,a.stk_level,a.disc_min_qty,a.disc_ind,'' " +
                            "FROM TBL_MST_PRD a " +
                            "WHERE  a.prd_grp_code LIKE '" + strPrdGrp.replace("All", "%").toString() + "' " +
                            "ORDER BY a.prd_code";
                }
                else {
                    strSQL = "SELECT DISTINCT a.prd_code, a.prd_name,  a.list_price, a.stk_level, a.disc_min_qty, a.disc_ind,''" +
                            " FROM TBL_MST_PRD_LVL a " +
                            "where  a.whs_code LIKE '" + strWarehouse + "'   " +
                            "AND a.prd_grp_code LIKE '" + strPrdGrp.replace("All", "%").toString() + "' " +
                            "ORDER BY a.prd_code";
                }

                results = DBcon.query(strSQL);
            }

            if (intSort == 1) {

                if ("All".equals(strWarehouse)) {
                    strSQL = "SELECT a.prd_code,a.prd_name," +
                            "a.list_price,a.stk_level,a.disc_min_qty,a.disc_ind,'' " +
                            "FROM TBL_MST_PRD a " +
                            "WHERE  a.prd_grp_code LIKE '" + strPrdGrp.replace("All", "%").toString() + "' " +
                            "ORDER BY a.prd_name";
                }
                else {
                    strSQL = "SELECT DISTINCT a.prd_code, a.prd_name,  a.list_price, a.stk_level, a.disc_min_qty, a.disc_ind,'' " +
                            "FROM TBL_MST_PRD_LVL a WHERE a.whs_code LIKE '" + strWarehouse + "' " +
                            " and a.prd_grp_code LIKE '" + strPrdGrp.replace("All", "%").toString() + "' " +
                            "ORDER BY a.prd_name";
                }

                results = DBcon.query(strSQL);
            }


        }
        catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.ProductListByPrdGrpWarehouse" + ex.getMessage());
        }
        return results;
    }

    /**
     * Finds products whose name contains the text anywhere, or whose code ends with it, because
     * the code pattern has only a leading %. The text 123 matches code AB123, but matches 123AB
     * only through its name. SQLite LIKE ignores ASCII case, so abc also finds ABC.
     */
    public Cursor ProductListByCodeName(Context context, String strPrdCodeName, String strPrdExc, cls_db DBcon) {
        Cursor results = null;
        String strSQL = null;

        try {

            strSQL = "SELECT DISTINCT prd_code,prd_name,list_price,stk_level,exc_ind " +
                    "FROM TBL_MST_PRD " +
                    "WHERE prd_name like '%" + escapeSql(strPrdCodeName) + "%'" +
                                                " OR prd_code like '%" + escapeSql(strPrdCodeName) + "'" ;

            results = DBcon.query(strSQL);

        } catch (Exception ex) {
            cls_dialog.Err(context, "ProductListByCodeName" + ex.getMessage());
        }
        return results;
    }

    /**
     * Finds products through TBL_MST_PRD_EAN. DISTINCT collapses a product matched by several
     * barcodes into one row, and the caller closes the cursor.
     */
    public Cursor RetrievePrdByBarcode(Context context, String strBarcode, String strPrdExc, cls_db DBcon) {
        Cursor results = null;
        String strCommand= null;

        try {

            // Both single quotes and '*' are rewritten, and LIKE takes the '*' (now '%') as a wildcard.
            strCommand = "SELECT DISTINCT B.prd_code,B.prd_name,B.prd_grp_code,B.list_price,B.stk_level,B.disc_min_qty,exc_ind FROM TBL_MST_PRD B INNER JOIN TBL_MST_PRD_EAN D ON D.PRD_CODE=B.PRD_CODE WHERE D.EAN_NO LIKE '" + strBarcode.replace("*","%").replace("'","''") + "'";

            results = DBcon.query(strCommand);

        } catch (Exception ex) {
            cls_dialog.Err(context, "ProductListByCodeName" + ex.getMessage());
        }
        return results;
    }

    /**
     * Matches a product code exactly but without regard to case, trimming only the stored code:
     * ab1 finds a stored ' AB1 ', while an argument with its own spaces finds nothing. A null code
     * throws inside the try, is shown through cls_dialog.Err, and the method returns null.
     */
    public Cursor RetrievePrdByPrd(Context context, String strPrdCode, String strPrdExc, cls_db DBcon) {
        Cursor results = null;
        String strCommand= null;

        try {

            strCommand = "SELECT DISTINCT B.prd_code,B.prd_name,B.prd_grp_code,B.list_price,B.stk_level,B.disc_min_qty,exc_ind FROM TBL_MST_PRD B WHERE RTRIM(LTRIM(UPPER(B.prd_code)))='" + escapeSql(strPrdCode.toUpperCase()) + "'";

            results = DBcon.query(strCommand);

        } catch (Exception ex) {
            cls_dialog.Err(context, "RetrievePrdByPrd" + ex.getMessage());
        }
        return results;
    }


    /**
     * Sets sync_flag to strFlag on the transaction's rows in both TBL_TXN_TRADE_RET_HDR and
     * TBL_MST_TRA_HIST_HDR within one transaction, so one success mark covers both updates. An
     * exception is caught and dropped, so the caller gets no signal that the update failed.
     */
    public void UpdateRetLinkage(cls_db DBcon, String strTxnNo, String strFlag) throws Exception {
        String strTblName = "TBL_TXN_TRADE_RET_HDR", strTbl2Name = "TBL_MST_TRA_HIST_HDR";
        DBcon.beginTransaction();
        try {
            ContentValues cv = new ContentValues();

            cv.put("sync_flag", strFlag);
            DBcon.update(strTblName, cv, "txn_no = '" + escapeSql(strTxnNo) + "'", null);
            DBcon.update(strTbl2Name, cv, "txn_no = '" + escapeSql(strTxnNo) + "'", null);

            DBcon.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            DBcon.endTransaction();
        }
    }

}
