/*
 * Reads and writes sales-order data in the app's SQLite database. It looks up contracts,
 * customers, products, prices, bonuses, packages and returns in master tables, and it saves and
 * edits orders in the TBL_TXN_ORD_* tables. Most lookups build SQL text, run it on the shared
 * instance from getDBInstance() and hand the open Cursor to the caller, who must close it; many
 * catch errors, report them through cls_dialog.Err and return null or a default. Order saves run
 * in one database transaction, writing the header first and then detail, discount and
 * one-time-address rows under the same txn_no. A draft order lives in the TBL_TMP_TXN_ORD_*
 * tables, which the static insert, remove, retabulate and rtrvTmp methods share by matching fixed
 * key columns.
 */
package ralnoria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import rallato.cls_create_table;

import pridetor.cls_dialog;

import obvitia.cls_format;
import datastructure.CustomerMappingInfo;
import java.util.HashMap;
import android.util.Log;
import beldetix.cls_variable;
import dramerio.cls_datatable;
import dramerio.cls_scripter;
import java.util.ArrayList;
import java.util.List;
import torsarel.Warehouse;
import java.util.Calendar;
import dravelix.OneTimeCustAddrObject;
import quavovio.SOItem;
import torvorix.CondType;

/**
 * Sales order data access methods that query and update contracts, products, unit-of-measure prices,
 * customer attributes and product groups.
 */
public class cls_txn_so_new {

    cls_create_table  create_table;
    private cls_format format = new cls_format();
    private cls_Utils  Utils  = new cls_Utils();

    /**
     * Returns one row per matching order-history line, with qty multiplied by that line's factor
     * column. No averaging happens in the SQL, so the caller reduces the rows to a figure. Stored
     * codes are right-trimmed with RTRIM and the arguments with trim(), so trailing blanks on
     * either side don't block a match: an argument 'P01 ' and a stored 'P01   ' both compare as
     * 'P01'. Every argument must be non-null, since trim() is called on each, and query errors
     * reach the caller because nothing is caught here.
     */
    public Cursor rtrvAvgPurchaseQty(String strCustCode, String strPrdCode, String strUOMCode) {
        // sqlEscapeString wraps each trimmed code in single quotes and doubles any quote inside
        // it, so each code stays one SQL string literal however it is spelled.
        String strCommand = "SELECT (qty * factor) AS qty FROM TBL_MST_ORD_HIST WHERE RTRIM(cust_code) = " + DatabaseUtils.sqlEscapeString(strCustCode.trim()) + " " +
                            "AND RTRIM(prd_code) = " + DatabaseUtils.sqlEscapeString(strPrdCode.trim()) + " AND RTRIM(uom_code) = " + DatabaseUtils.sqlEscapeString(strUOMCode.trim());
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Overwrites the target and remaining quantities of every TBL_MST_CONTRACT row for this
     * contract number and product. The two strings are stored exactly as given, with no number
     * check. A failure is shown through cls_dialog.Err and not passed on, so the caller gets no
     * sign that the update failed.
     */
    public void SaveContract(Context context, String strContract, String strTargetQty, String strRemainingQty, String strPrdCode)
    {
        try {
            ContentValues cv = new ContentValues();
            cv.put("tgt_qty_sales_uom", 	    strTargetQty);
            cv.put("remain_qty", 	            strRemainingQty);

            // Only the stored prd_code is trimmed; the argument is compared as given, so a product
            // code carrying blanks matches nothing and the update changes zero rows without
            // raising an error.
            EchoPlusApp.getDBInstance().update("TBL_MST_CONTRACT", cv, "contract_no = "+ DatabaseUtils.sqlEscapeString(strContract) +" and trim(prd_code) ="+DatabaseUtils.sqlEscapeString(strPrdCode), null);
        }
        catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.SaveContract" + ex.getMessage());
        }
    }

    /**
     * Lists the distinct contract numbers and names for a ship-to party and a product, with NULL
     * turned into '' by IFNULL so both columns read as text. Rows come in valid_from order,
     * earliest start first. The product code is trimmed in Java, the ship-to code is not. A null
     * product code throws before the try block and reaches the caller; a failing query instead
     * shows the dialog and returns null.
     */
    public Cursor getContract(Context context, String strCustCode, String strPrdCode)
    {
        Cursor cursor = null;
        String strProductCode = strPrdCode.trim();
        try {
            cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT IFNULL(contract_no,'') as contract_no," +
                                                       "IFNULL(contract_name,'') as contract_name " +
                                                       "FROM TBL_MST_CONTRACT WHERE ship_to_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " AND prd_code = " + DatabaseUtils.sqlEscapeString(strProductCode) + " " +
                                                       "order by valid_from asc");

        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.getContract" + ex.getMessage());
        }
        return cursor;
    }

    /**
     * Returns every column of every TBL_MST_CONTRACT row carrying this contract number, so a
     * contract with several products gives one row per product. Null means the query threw and was
     * reported through the dialog.
     */
    public Cursor getContractSoldTo(Context context, String strContractNo)
    {
        Cursor cursor = null;
        try {
            cursor = EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_MST_CONTRACT WHERE contract_no = " + DatabaseUtils.sqlEscapeString(strContractNo));
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.getContractSoldTo" + ex.getMessage());
        }
        return cursor;
    }

    /**
     * Narrows getContractSoldTo to one product of the contract. Unlike getContract, the product
     * code here is not trimmed, so it must match the stored prd_code exactly, blanks included.
     */
    public Cursor getContractDetail(Context context, String strContractNo,String strPrdCode)
    {
        Cursor cursor = null;
        try {
            cursor = EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_MST_CONTRACT WHERE contract_no = " + DatabaseUtils.sqlEscapeString(strContractNo) + " AND prd_code = " + DatabaseUtils.sqlEscapeString(strPrdCode));
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.getContractDetail" + ex.getMessage());
        }
        return cursor;
    }

    /**
     * Picks the units of measure to offer for a product: the UOM rows flagged uom_ind = '1' when
     * any exist, otherwise all of the product's UOMs with the highest uom_ind first. For example,
     * a product whose two UOMs both carry uom_ind '0' gets an empty first result and then both
     * rows from the second query. The caller owns the returned cursor; null means a query threw
     * and was reported.
     */
    public Cursor DefaultProductUOM(Context context,String strPrdCode)
    {
        Cursor cursor = null;
        String strProductCode = strPrdCode.trim();
        try {
            cursor = EchoPlusApp.getDBInstance().query("SELECT uom_code,uom_price FROM TBL_MST_PRD_UOM WHERE prd_code = " + DatabaseUtils.sqlEscapeString(strProductCode) + " and uom_ind = '1' ORDER BY uom_ind DESC");
            // The first cursor is closed and replaced when it has no rows.
            if (cursor.getCount() == 0)
            {
                cursor.close();
                // The second query drops the uom_ind condition but keeps the descending order, so
                // row 0 is the UOM with the largest indicator.
                cursor = EchoPlusApp.getDBInstance().query("SELECT uom_code,uom_price FROM TBL_MST_PRD_UOM WHERE prd_code = " + DatabaseUtils.sqlEscapeString(strProductCode) + " ORDER BY uom_ind DESC");
            }
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.DefaultProductUOM" + ex.getMessage());
        }
        return cursor;
    }

    /**
     * Tells whether the customer already has a TBL_TXN_DRC_HDR transaction with status 'P' whose
     * txn_date_out falls on today's local date. The cursor is closed here before returning, unlike
     * in the lookups that hand their cursor back.
     */
    public boolean IsIFCCreated(Context context, String strCustCode)
    {
        Cursor cursor = null;
        try {
            // substr(txn_date_out,0,11) keeps the first ten characters, because SQLite counts
            // string positions from 1 and a start of 0 uses up one place of the length. DATE()
            // then compares that date part with DATE('NOW','localtime').
            cursor = EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_TXN_DRC_HDR WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " and DATE(substr(txn_date_out,0,11)) = DATE('NOW', 'localtime') and txn_status = 'P'");
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.IsIFCCreated:" + ex.getMessage());
        }
        // A failed query leaves cursor null, which counts as not created, so an error makes the
        // method return false.
        boolean blnCreated = cursor != null && cursor.getCount() > 0;
        if (cursor != null) cursor.close();
        return blnCreated;
    }

    /**
     * Lists the reason codes and names whose reason_ind is 'O'. The caller closes the cursor; null
     * means the query threw.
     */
    public Cursor rtrvReason(Context context)
    {
        Cursor cursor = null;

        try
        {
            cursor = EchoPlusApp.getDBInstance().query("SELECT reason_code,reason_name FROM TBL_MST_REASON WHERE reason_ind = 'O'");
        }
        catch (Exception ex)
        {
            cls_dialog.Err(context, "cls_txn_so.rtrvReason:" + ex.getMessage());
        }
        return cursor;
    }

    /**
     * Checks whether a product in a given UOM is in the product matrix for the customer's type.
     * The subquery finds the customer's cust_type_code, the matrix is filtered on cg_code IN that
     * set, then on exact product and UOM codes. DISTINCT and ORDER BY do not change whether any
     * row exists.
     */
    public boolean IsProductMatrix(Context context, String strCustCode, String strPrdCode, String strUOMCode)
    {
        Cursor cursor = null;
        try {
            cursor = EchoPlusApp.getDBInstance().query("Select distinct prd_code,prd_name,uom_code,uom_price from tbl_mst_prd_matrix where cg_code in (select distinct cust_type_code from tbl_mst_customer where cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ") and prd_code = " + DatabaseUtils.sqlEscapeString(strPrdCode) + " and uom_code = " + DatabaseUtils.sqlEscapeString(strUOMCode) + " order by prd_name");
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.IsProductMatrix:" + ex.getMessage());
        }
        // Returns true when at least one distinct row matches.
        return cursor.getCount() > 0;
    }

    /**
     * Lists every product in the matrix for the customer's type with its UOM and price, plus group
     * code and name from TBL_MST_PRD, ordered by product name. The inner join drops matrix rows
     * whose product has no TBL_MST_PRD row. A product offered in several UOMs or prices yields one
     * row per combination.
     */
    public Cursor rtrvProductMatrix(Context context, String strCustCode)
    {
        Cursor cursor = null;
        try {
            cursor = EchoPlusApp.getDBInstance().query("Select distinct matrix.prd_code,matrix.prd_name,matrix.uom_code,matrix.uom_price, prd.prd_grp_code, prd.prd_grp_name" +
                                                       " from tbl_mst_prd_matrix matrix inner join tbl_mst_prd prd on matrix.prd_code = prd.prd_code" +
                                                       " where cg_code in (select distinct cust_type_code from tbl_mst_customer where cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ") order by matrix.prd_name");
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.rtrvProductMatrix:" + ex.getMessage());
        }
        return cursor;
    }

    /**
     * Sets default_prd_ind to 'N' on every DRC detail line under any of the customer's DRC
     * headers, whatever their status. rtrvProposeOrder only reads lines flagged 'Y', so after this
     * call it returns nothing for this customer until lines are flagged again. Errors are shown
     * through cls_dialog.Err and not rethrown.
     */
    public void ClearProposeOrder(Context context, String strCustCode)
    {
        try {
            EchoPlusApp.getDBInstance().execSQL("UPDATE TBL_TXN_DRC_DTL SET default_prd_ind = 'N' WHERE txn_no IN (SELECT txn_no FROM TBL_TXN_DRC_HDR WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ")");
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.RetrieveProposeOrder:" + ex.getMessage());
        }
    }
    
	/**
	 * Builds the proposed order for a customer from the detail lines of their pending ('P') DRC
	 * headers. Only lines flagged default_prd_ind 'Y' with proposed_ord_qty above 0 count, and
	 * lines for the same product, UOM and UOM price are summed. For example, two pending headers
	 * each proposing 5 of one product in the same UOM give a single row with proposed_ord_qty 10.
	 */
	public Cursor rtrvProposeOrder(Context context, String strCustCode)
    {
        Cursor cursor = null;
        try 
        {
            // The first join both limits detail lines to the customer's pending transactions and
            // ties each line to its own header through txn_no. UOM codes are compared with RTRIM
            // on both sides, so trailing blanks in either table don't stop the price lookup. A
            // line whose product and UOM have no TBL_MST_PRD_UOM row, or whose product has no
            // TBL_MST_PRD row, is dropped by the inner joins.
            cursor = EchoPlusApp.getDBInstance().query(" SELECT DISTINCT TTDD.prd_code,PRD.prd_name, TTDD.uom_code,SUM(TTDD.proposed_ord_qty) AS proposed_ord_qty,TMPU.uom_price, PRD.prd_grp_code, PRD.prd_grp_name FROM TBL_TXN_DRC_DTL TTDD" +
                    									   " INNER JOIN TBL_TXN_DRC_HDR TTDH ON TTDD.txn_no IN (SELECT txn_no FROM TBL_TXN_DRC_HDR WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " AND txn_status = 'P')" +
                    									   " AND TTDD.proposed_ord_qty > 0 AND TTDD.txn_no = TTDH.txn_no" +
                    									   " INNER JOIN TBL_MST_PRD_UOM TMPU ON TMPU.prd_code = TTDD.prd_code AND RTRIM(TMPU.uom_code) = RTRIM(TTDD.uom_code)" +
                    									   " INNER JOIN TBL_MST_PRD PRD ON TTDD.prd_code = PRD.prd_code " +
                    									   " WHERE default_prd_ind = 'Y'" +
                    									   " GROUP BY TTDD.prd_code, TTDD.uom_code,TMPU.uom_price");
            
        } 
        catch (Exception ex) 
        {
            cls_dialog.Err(context, "cls_txn_so.RetrieveProposeOrder:" + ex.getMessage());
        }
        return cursor;
    }

    /**
     * Reads the exc_ind value of a product from TBL_MST_PRD. The code is matched exactly, and the
     * caller closes the cursor.
     */
    public Cursor rtrvProductExcInd(Context context, String strPrdCode)
    {
        Cursor cursor = null;
        try {
            cursor = EchoPlusApp.getDBInstance().query("SELECT exc_ind FROM TBL_MST_PRD WHERE prd_code = " + DatabaseUtils.sqlEscapeString(strPrdCode));
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.rtrvProductExcInd:" + ex.getMessage());
        }
        return cursor;
    }

    /**
     * The customer code is matched exactly. The loop keeps the last row's value. An empty
     * result, or an error, returns "".
     */
    public String ChequeBlock(Context context, String strCustCode)
    {
        Cursor cursor = null;
        String  strBlockInd = "";
        try
        {
            cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT bounce_chq_ind FROM TBL_MST_CUSTOMER WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode));
            // moveToFirst on an empty cursor leaves it past the end, so the loop body is skipped
            // and strBlockInd keeps its starting value.
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                strBlockInd = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            // The cursor is closed here too, so a failure while reading rows does not leave it
            // open.
            if (cursor != null) {
                cursor.close();
            }
            cls_dialog.Err(context, "cls_txn_so.CustomerBlock:" + ex.getMessage());
        }
        return strBlockInd;
    }

    /**
     * Same exact lookup as ChequeBlock, reading block_ind. The last matching row wins, and ""
     * is returned when nothing matches.
     */
    public String CustomerBlock(Context context, String strCustCode)
    {
        Cursor cursor = null;
        String  strBlockInd = "";
        try
        {
            cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT block_ind FROM TBL_MST_CUSTOMER WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode));
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                strBlockInd = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            if (cursor != null) {
                cursor.close();
            }
            cls_dialog.Err(context, "cls_txn_so.CustomerBlock:" + ex.getMessage());
        }
        return strBlockInd;
    }

    /**
     * Exact lookup of the customer type code. The last matching row wins, and "" is returned
     * when nothing matches.
     */
    public String CustTypeCode(Context context, String strCustCode)
    {
        Cursor cursor = null;
        String  strCustTypeCode = "";
        try
        {
            cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT cust_type_code FROM TBL_MST_CUSTOMER WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode));
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                strCustTypeCode = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            if (cursor != null) {
                cursor.close();
            }
            cls_dialog.Err(context, "cls_txn_so.MinAmount:" + ex.getMessage());
        }
        return strCustTypeCode;
    }

    /**
     * Reads the customer's min_value from TBL_MST_CUSTOMER as a string. If several distinct values
     * exist, the last row read wins. "" comes back when the customer is not found or the query
     * fails, so the caller has to convert the text and handle "" before comparing amounts.
     */
    public String  MinValue(Context context, String strCustCode)
    {
        Cursor cursor = null;
        String  strMinValue = "";
        try
        {
            cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT min_value FROM TBL_MST_CUSTOMER WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode));
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                strMinValue = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            if (cursor != null) {
                cursor.close();
            }
            cls_dialog.Err(context, "cls_txn_so.MinAmount:" + ex.getMessage());
        }
        return strMinValue;
    }

    /**
     * Exact lookup of the payment-term code. The last matching row wins, and "" is returned
     * when nothing matches.
     */
    public String  CustPayTerm(Context context, String strCustCode)
    {
        Cursor cursor = null;
        String  strCustPayTerm = "";
        try
        {
            cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT PAY_TERM_CODE FROM TBL_MST_CUSTOMER  WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode));
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                strCustPayTerm = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            if (cursor != null) {
                cursor.close();
            }
            cls_dialog.Err(context, "cls_txn_so.CustPayTerm:" + ex.getMessage());
        }
        return strCustPayTerm;
    }

    /**
     * Despite the parameter name, the text is matched against prd_grp_code as a substring. It is
     * wrapped in % on both sides, so 'BEV' finds groups 'BEV01' and 'XBEV'. Any % or _ the caller
     * passes stays a LIKE wildcard, and SQLite's LIKE ignores ASCII letter case. Returns product
     * code, name, list price and stock level, or null if the query threw.
     */
    public Cursor ProductList(Context context,String strPrdCode) {
        Cursor cursor = null;
        try {
            cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT prd_code,prd_name,list_price,stk_level FROM TBL_MST_PRD WHERE prd_grp_code LIKE "+DatabaseUtils.sqlEscapeString("%" + strPrdCode + "%"));
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.ProductList" + ex.getMessage());
        }
        return cursor;
    }

    /**
     * Lists product groups (code and name, ordered by name) for an agency under one of the filters
     * 'Must Sell', 'Promotion', 'Historical', 'All' or ''. The method first builds an extra WHERE
     * fragment from the filter. It then chooses a base query by whether the agency contains % and
     * whether a sales organisation is given; some base queries ignore the fragment. A null filter
     * or sales-org code throws inside the try, which shows the dialog and returns null.
     */
    public Cursor ProductGroup(Context context, String strAgency, String strFilter,String strCustCode, String strContCode, String strCGCode, String strSalesOrgCode, String strDistChannel) {
        Cursor cursor = null;
        // strSQLFilter holds the filter's extra condition. It stays "" for 'All', '' and any other
        // unrecognised filter, so those add no condition.
        String strSQLFilter = "";
        try {
            // A must-sell product is any product in tbl_mst_prd_must_sell whose right-trimmed
            // param_value equals one of the customer's mapping values: cgcode through cgcode5, the
            // customer code itself, region, pricegroup or distchannel. For example, a must-sell
            // row with param_value 'NORTH' applies when the customer's mapping row has region
            // 'NORTH'.
            if (strFilter.equals("Must Sell")) {
                // With no sales organisation, every mapping row of the customer is consulted. The
                // branch below adds sales_org_code to each subquery, so only the mapping row for
                // that organisation counts.
                if (strSalesOrgCode.equals("")) {
                    strSQLFilter = "and a.prd_code IN (select distinct valuetype.prd_code  from " +
                            "(select distinct  param_type, RTRIM(param_value) as param_value, prd_code, RTRIM(param_type)  from tbl_mst_prd_must_sell) as valuetype " +
                            "where valuetype.param_value in (select RTRIM(cgcode) from tbl_mst_cust_mapping  WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cgcode1) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cgcode2) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cgcode3) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cgcode4) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cgcode5) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cust_code) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(region) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(pricegroup) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(distchannel) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ")) ";
                } else {
                    strSQLFilter = "and a.prd_code IN (select distinct valuetype.prd_code  from " +
                            "(select distinct  param_type, RTRIM(param_value) as param_value, prd_code, RTRIM(param_type)  from tbl_mst_prd_must_sell) as valuetype " +
                            "where valuetype.param_value in (select RTRIM(cgcode) from tbl_mst_cust_mapping  WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " AND sales_org_code = " + DatabaseUtils.sqlEscapeString(strSalesOrgCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cgcode1) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " AND sales_org_code = " + DatabaseUtils.sqlEscapeString(strSalesOrgCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cgcode2) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " AND sales_org_code = " + DatabaseUtils.sqlEscapeString(strSalesOrgCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cgcode3) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " AND sales_org_code = " + DatabaseUtils.sqlEscapeString(strSalesOrgCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cgcode4) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " AND sales_org_code = " + DatabaseUtils.sqlEscapeString(strSalesOrgCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cgcode5) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " AND sales_org_code = " + DatabaseUtils.sqlEscapeString(strSalesOrgCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cust_code) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " AND sales_org_code = " + DatabaseUtils.sqlEscapeString(strSalesOrgCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(region) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " AND sales_org_code = " + DatabaseUtils.sqlEscapeString(strSalesOrgCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(pricegroup) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " AND sales_org_code = " + DatabaseUtils.sqlEscapeString(strSalesOrgCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(distchannel) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " AND sales_org_code = " + DatabaseUtils.sqlEscapeString(strSalesOrgCode) + ")) ";
                }
            }

            // The standard-bonus condition for 'Promotion' is built only when no sales
            // organisation is given. With one, the Promotion branch further down joins
            // TBL_MST_PRD_GROUPING instead and uses no fragment.
            if(strSalesOrgCode.equals("")) {
                if (strFilter.equals("Promotion") && strFilter.equals("Promotion")) {
                    strSQLFilter = " AND EXISTS (SELECT 1 FROM TBL_MST_STANDARD_BONUS G WHERE a.prd_code = G.prd_code) ";
                }
            }

            // For 'Historical' the fragment keeps only products that appear in the customer's
            // order history in TBL_MST_ORD_HIST.
            if(strFilter.equals("Historical"))
            {
                strSQLFilter = "AND EXISTS (SELECT 1 FROM TBL_MST_ORD_HIST z WHERE z.cust_code="+DatabaseUtils.sqlEscapeString(strCustCode)+" AND a.prd_code = z.prd_code)";
            }

            String strCommand = "";

            // An agency containing % takes the plain TBL_MST_PRD_GRP queries, which match every
            // agency_code through like '%'. Only the 'All' filter appends the fragment there;
            // every other filter returns all groups unfiltered.
            if(strAgency.contains("%")) {
                if(strFilter.equals("All"))
                    strCommand = "SELECT distinct prd_grp_code,prd_grp_name FROM TBL_MST_PRD_GRP a WHERE ifnull(agency_code,'') like '%' "+strSQLFilter+" order by prd_grp_name asc";
                else if(strFilter.equals(""))
                    strCommand = "SELECT distinct prd_grp_code,prd_grp_name FROM TBL_MST_PRD_GRP a WHERE ifnull(agency_code,'') like '%' order by prd_grp_name asc";
                else
                    strCommand = "SELECT distinct prd_grp_code,prd_grp_name FROM TBL_MST_PRD_GRP a WHERE ifnull(agency_code,'') like '%' order by prd_grp_name asc";
            }
            else
            {
                // With a sales organisation, 'Promotion' means products listed in
                // TBL_MST_PRD_GROUPING for that sales org and distribution channel. The agency is
                // matched as a substring after 'All' is replaced by %: 'All' gives the pattern
                // '%%%', which matches any agency, and 'AG1' gives '%AG1%'.
                if(!strSalesOrgCode.equals("") && strFilter.equals("Promotion"))
                {
                    strCommand = "SELECT distinct f.prd_grp_code,f.prd_grp_name FROM TBL_MST_PRD_GRP f" +
                                 " INNER JOIN TBL_MST_PRD a ON f.prd_grp_code = a.prd_grp_code INNER JOIN TBL_MST_PRD_GROUPING n ON a.prd_code = n.prd_code AND n.salesorg = " + DatabaseUtils.sqlEscapeString(strSalesOrgCode) +
                                 " AND n.distchannel = " + DatabaseUtils.sqlEscapeString(strDistChannel) +
                                 " WHERE ifnull(agency_code,'') like " + DatabaseUtils.sqlEscapeString("%" + strAgency.replace("All", "%").toString().trim() + "%") + " order by f.prd_grp_name asc";
                }
                else if(!strSalesOrgCode.equals("")  && strFilter.equals("Historical"))
                {
                    // 'Historical' with a sales organisation combines the grouping join with the
                    // order-history EXISTS fragment built above.
                    strCommand = "SELECT distinct f.prd_grp_code,f.prd_grp_name FROM TBL_MST_PRD_GRP f" +
                            " INNER JOIN TBL_MST_PRD a ON f.prd_grp_code = a.prd_grp_code INNER JOIN TBL_MST_PRD_GROUPING n ON a.prd_code = n.prd_code AND n.salesorg = " + DatabaseUtils.sqlEscapeString(strSalesOrgCode) +
                            " AND n.distchannel = " + DatabaseUtils.sqlEscapeString(strDistChannel) +
                            " WHERE ifnull(agency_code,'') like " + DatabaseUtils.sqlEscapeString("%" + strAgency.replace("All", "%").toString().trim() + "%") + " "+strSQLFilter+" order by f.prd_grp_name asc";
                }
                else if(strFilter.equals("Historical"))
                {
                    // 'Historical' without a sales organisation joins TBL_MST_ORD_HIST directly on
                    // product and customer instead of using the fragment. DISTINCT collapses the
                    // many history rows that point to one group.
                    strCommand = "SELECT distinct f.prd_grp_code,f.prd_grp_name FROM TBL_MST_PRD_GRP f INNER JOIN TBL_MST_PRD a ON f.prd_grp_code = a.prd_grp_code inner join TBL_MST_ORD_HIST z on a.prd_code = z.prd_code WHERE ifnull(agency_code,'') like "+ DatabaseUtils.sqlEscapeString("%" + strAgency.replace("All", "%").toString().trim() + "%") + "  AND z.cust_code = "+ DatabaseUtils.sqlEscapeString(strCustCode)+ "  order by f.prd_grp_name asc";
                }
                else {
                    // Every remaining case, such as 'Must Sell', 'All', '', or 'Promotion' without
                    // a sales organisation, joins groups to products and appends whatever fragment
                    // was built.
                    strCommand = "SELECT distinct f.prd_grp_code,f.prd_grp_name FROM TBL_MST_PRD_GRP f INNER JOIN TBL_MST_PRD a ON f.prd_grp_code = a.prd_grp_code WHERE ifnull(agency_code,'') like " + DatabaseUtils.sqlEscapeString("%" + strAgency.replace("All", "%").toString().trim() + "%") + " "+strSQLFilter+" order by f.prd_grp_name asc";
                }
            }

            // The cursor is returned open for the caller to close; null means building or running
            // the query threw.
            cursor = EchoPlusApp.getDBInstance().query(strCommand);
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_prd.ProductGroup" + ex.getMessage());
        }
        return cursor;
    }



    /**
     * Makes the same selection as ProductGroup but limits every query to the product groups of one
     * warehouse through whs_code. Values are quoted with sqlLiteral inside hand-written quotes
     * instead of sqlEscapeString. Its must-sell fragment checks the same mapping values except
     * pricegroup. The filter arrives as SortType, and unknown values add no condition.
     */
    public Cursor ProductGroupByWarehouse(Context context, String strAgency, String SortType, String custcode, String contcode, String cgcode, String warehousecode, String salesorgcode, String distchannel) {
        String strPromotioncode = "";
        String strSQL = "";
        Cursor csr = null;
        try {
            // Must-sell: the product's right-trimmed param_value must equal one of the customer's
            // mapping values (cgcode to cgcode5, customer code, region or distchannel). When a
            // sales organisation is passed, only the mapping row of that organisation counts.
            if (SortType.equals("Must Sell")) {
                if (salesorgcode.equals(""))
                {
                    strPromotioncode = "and a.prd_code IN (select distinct valuetype.prd_code  from " +
                            "(select distinct  param_type, RTRIM(param_value) as param_value, prd_code, RTRIM(param_type)  from tbl_mst_prd_must_sell) as valuetype where " +
                            "valuetype.param_value in (select RTRIM(cgcode) from tbl_mst_cust_mapping  WHERE cust_code = '"+sqlLiteral(custcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cgcode1) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cgcode2) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cgcode3) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cgcode4) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cgcode5) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cust_code) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(region) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(distchannel) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"')) ";
                }
                else
                {
                    strPromotioncode = "and a.prd_code IN (select distinct valuetype.prd_code  from " +
                            "(select distinct  param_type, RTRIM(param_value) as param_value, prd_code, RTRIM(param_type)  from tbl_mst_prd_must_sell) as valuetype where " +
                            "valuetype.param_value in (select RTRIM(cgcode) from tbl_mst_cust_mapping  WHERE cust_code = '"+sqlLiteral(custcode)+"' AND sales_org_code = '"+sqlLiteral(salesorgcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cgcode1) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"' AND sales_org_code = '"+sqlLiteral(salesorgcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cgcode2) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"' AND sales_org_code = '"+sqlLiteral(salesorgcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cgcode3) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"' AND sales_org_code = '"+sqlLiteral(salesorgcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cgcode4) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"' AND sales_org_code = '"+sqlLiteral(salesorgcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cgcode5) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"' AND sales_org_code = '"+sqlLiteral(salesorgcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cust_code) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"' AND sales_org_code = '"+sqlLiteral(salesorgcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(region) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"' AND sales_org_code = '"+sqlLiteral(salesorgcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(distchannel) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"' AND sales_org_code = '"+sqlLiteral(salesorgcode)+"')) ";
                }
            }

            // As in ProductGroup, the standard-bonus condition for 'Promotion' exists only when no
            // sales organisation is given.
            if (salesorgcode.equals("")) {
                if (SortType.equals("Promotion")) {
                    if (SortType.equals("Promotion")) {
                        strPromotioncode = " AND EXISTS (SELECT 1 FROM TBL_MST_STANDARD_BONUS G WHERE a.prd_code = G.prd_code) ";
                    }
                }
            }

            if (SortType.equals("Historical"))
            {
                strPromotioncode = "AND EXISTS (SELECT 1 FROM TBL_MST_ORD_HIST z WHERE z.cust_code='" + sqlLiteral(custcode) + "' AND a.prd_code = z.prd_code)";
            }
            // An agency containing % lists the warehouse's groups with any agency_code; the
            // fragment is appended only for 'All'.
            if (strAgency.contains("%")) {
                if (SortType.equals("All")) {
                    strSQL = "SELECT distinct prd_grp_code,prd_grp_name FROM TBL_MST_PRD_GRP a WHERE ifnull(agency_code,'') like '" + "%"  + "' " + " and a.whs_code = '" + sqlLiteral(warehousecode) + "' " + strPromotioncode + " order by prd_grp_name asc";
                }else if (SortType.equals("")) {
                    strSQL = "SELECT distinct prd_grp_code,prd_grp_name FROM TBL_MST_PRD_GRP a WHERE ifnull(agency_code,'') like '" +"%"+ "' and a.whs_code = '" + sqlLiteral(warehousecode) + "' order by prd_grp_name asc";
                }else {
                    strSQL = "SELECT distinct prd_grp_code,prd_grp_name FROM TBL_MST_PRD_GRP a WHERE ifnull(agency_code,'') like '" + "%"  + "' and a.whs_code = '" + sqlLiteral(warehousecode) + "' order by prd_grp_name asc";
                }
            } else {
                // With a sales organisation, 'Promotion' and 'Historical' restrict products
                // through TBL_MST_PRD_GROUPING for that org and channel. 'Promotion' adds no
                // fragment, 'Historical' adds the order-history EXISTS, and any other filter uses
                // the plain join with its fragment.
                if (!salesorgcode.equals("")) { 
                    if (SortType.equals("Promotion")) {
                        strSQL = "SELECT distinct f.prd_grp_code,f.prd_grp_name FROM TBL_MST_PRD_GRP f " +
                                "INNER JOIN TBL_MST_PRD a ON f.prd_grp_code = a.prd_grp_code " +
                                "INNER JOIN TBL_MST_PRD_GROUPING n ON a.prd_code = n.prd_code " +
                                "AND n.salesorg = '" + sqlLiteral(salesorgcode) + "' AND n.distchannel = '" + sqlLiteral(distchannel) + "' " +
                                "WHERE ifnull(agency_code,'') like '" + "%" + sqlLiteral(strAgency.replace("All", "%").toString().trim()) + "%" + "' and f.whs_code = '" + sqlLiteral(warehousecode) + "' order by f.prd_grp_name asc";
                    }else if(SortType.equals("Historical")){
                        strSQL = "SELECT distinct f.prd_grp_code,f.prd_grp_name FROM TBL_MST_PRD_GRP f " +
                                "INNER JOIN TBL_MST_PRD a ON f.prd_grp_code = a.prd_grp_code " +
                                "INNER JOIN TBL_MST_PRD_GROUPING n ON a.prd_code = n.prd_code " +
                                "AND n.salesorg = '" + sqlLiteral(salesorgcode) + "' AND n.distchannel = '" + sqlLiteral(distchannel) + "' " +
                                "WHERE ifnull(agency_code,'') like '" + "%" + sqlLiteral(strAgency.replace("All", "%").toString().trim()) + "%" + "' " +
                                "and f.whs_code = '" + sqlLiteral(warehousecode) + "' " + strPromotioncode + " order by f.prd_grp_name asc";
                    }else {
                        strSQL = "SELECT distinct f.prd_grp_code,f.prd_grp_name FROM TBL_MST_PRD_GRP f " +
                                "INNER JOIN TBL_MST_PRD a ON f.prd_grp_code = a.prd_grp_code " +
                                "WHERE ifnull(agency_code,'') like '" + "%" + sqlLiteral(strAgency.replace("All", "%").toString().trim()) + "%" + "' " +
                                "and f.whs_code = '" + sqlLiteral(warehousecode) + "' " + strPromotioncode + " order by f.prd_grp_name asc";
                    }
                }else if(SortType.equals("Historical")){
                    // Without a sales organisation, 'Historical' joins the order history directly.
                    // Every other filter, including 'Promotion' with its standard-bonus EXISTS,
                    // uses the plain group-to-product join below.
                    strSQL = "SELECT distinct f.prd_grp_code,f.prd_grp_name FROM TBL_MST_PRD_GRP f " +
                            "INNER JOIN TBL_MST_PRD a ON f.prd_grp_code = a.prd_grp_code " +
                            "inner join TBL_MST_ORD_HIST z on a.prd_code = z.prd_code " +
                            "WHERE ifnull(agency_code,'') like '" + "%" + sqlLiteral(strAgency.replace("All", "%").toString().trim()) + "%" + "' " +
                            "and f.whs_code = '" + sqlLiteral(warehousecode) + "'  AND z.cust_code = '" + sqlLiteral(custcode) + "'  order by f.prd_grp_name asc";
                }else{
                    strSQL = "SELECT distinct f.prd_grp_code,f.prd_grp_name FROM TBL_MST_PRD_GRP f " +
                            "INNER JOIN TBL_MST_PRD a ON f.prd_grp_code = a.prd_grp_code " +
                            "WHERE ifnull(agency_code,'') like '" + "%" + sqlLiteral(strAgency.replace("All", "%").toString().trim()) + "%" + "' " +
                            "and f.whs_code = '" + sqlLiteral(warehousecode) + "' " + strPromotioncode + " order by f.prd_grp_name asc";
                }
            }

            csr = EchoPlusApp.getDBInstance().query(strSQL);
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_prd.ProductGroupByWarehouse" + ex.getMessage());
        }
        return csr;
    }
    /**
     * Lists the agencies whose team is the team of at least one row in TBL_MST_SALESREP, ordered
     * by description. Null means the query threw.
     */
    public Cursor ProductAgency(Context context) {
        Cursor csr = null;
        try {
            String strSQL = "SELECT distinct agency,agencyDesc from TBL_LK_AGENCY where team in (SELECT distinct team FROM TBL_MST_SALESREP) order by agencyDesc";
            csr = EchoPlusApp.getDBInstance().query(strSQL);
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_prd.GetProductAgency" + ex.getMessage());
        }
        return csr;
    }
    /**
     * Lists the agency codes used by product groups of one warehouse, with each agency's
     * description. The inner join drops group agency codes that have no TBL_LK_AGENCY row, and
     * DISTINCT collapses the many groups that share an agency.
     */
    public static Cursor ProductAgencyByWarehouseSel(Context context, String strWhs) {
        Cursor csr = null;
        try {
            String strSQL = "SELECT distinct agency_code, B.agencyDesc from TBL_MST_PRD_GRP A inner join TBL_LK_AGENCY B on A.agency_code = B.Agency where whs_code = '" + sqlLiteral(strWhs) + "'";
            csr = EchoPlusApp.getDBInstance().query(strSQL);
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_prd.ProductAgencyByWarehouseSel" + ex.getMessage());
        }
		return csr;
    }
	
    /**
     * Collects discount and info fields of one product into a map keyed by column name. A group
     * code of "0", in any letter case, means no group condition; any other value must match too.
     * When nothing matches, every key is filled with "0" except prd_info, which gets "No Info", so
     * callers find the same six keys either way. Query errors are not caught and reach the caller.
     */
    public HashMap<String, String> getProductReqRemDetails(String strprd_grp_Code, String strproductCode) {

        HashMap<String, String> map = new HashMap<String, String>();

        String strCommand = "";
        String strSQL = "";
        Cursor csr = null;
        // For example, group 'G1' and product 'P9' give the condition a.prd_grp_code = 'G1' and
        // prd_code = 'P9'; group '0' leaves only prd_code = 'P9'.
        if (!strprd_grp_Code.equalsIgnoreCase("0"))
        {
            strCommand = "a.prd_grp_code = '" + sqlLiteral(strprd_grp_Code) + "' and ";
        }
        strSQL = "SELECT a.prd_grp_code, a.prd_grp_name, a.prd_code,a.prd_name,a.list_price,a.stk_level,a.disc_min_qty,a.disc_ind,a.prd_info FROM TBL_MST_PRD a " +
                "WHERE  " + strCommand + " prd_code = '" + sqlLiteral(strproductCode) + "' ORDER BY a.prd_code";
        csr = EchoPlusApp.getDBInstance().query(strSQL);
        if(csr != null){
            if (csr.getCount() > 0) {
                // Only the first matching row is read into the map.
                csr.moveToFirst();
                map.put("disc_min_qty", csr.getString(csr.getColumnIndex("disc_min_qty")));
                map.put("disc_ind", csr.getString(csr.getColumnIndex("disc_ind")));
                map.put("prd_info", csr.getString(csr.getColumnIndex("prd_info")));
                map.put("prd_grp_code", csr.getString(csr.getColumnIndex("prd_grp_code")));
                map.put("prd_grp_name", csr.getString(csr.getColumnIndex("prd_grp_name")));
                map.put("list_price", csr.getString(csr.getColumnIndex("list_price")));
            }else {
                map.put("disc_min_qty", "0");
                map.put("disc_ind", "0");
                map.put("prd_info", "No Info");
                map.put("prd_grp_code", "0");
                map.put("prd_grp_name", "0");
                map.put("list_price", "0");
            }
        }

        if (csr != null) {
            csr.close();
        }
        return map;
    }
    /**
     * Convenience overload that passes a freshly constructed CustomerMappingInfo. The advanced
     * must-sell conditions are then built from that object's default field values rather than from
     * the customer's mapping row.
     */
    public static Cursor ProductListByAgencyPrdGrpWarehouse(Context context, String strAgency, String strPrdGrp, String warehousecode, int SortType, String strExclude, String promotionCode, String cgcode,String custcode, String contcode)  {
        return ProductListByAgencyPrdGrpWarehouse(context,strAgency,strPrdGrp,warehousecode,SortType,strExclude,promotionCode,cgcode,custcode,contcode, new CustomerMappingInfo());
    }

    /**
     * Doubles single quotes for use inside a hand-quoted literal: O'Neil becomes O''Neil. A null
     * becomes the four letters null, which end up between the quotes and are compared as text, not
     * as SQL NULL.
     */
    private static String sqlLiteral(String value) {
        return value == null ? "null" : value.replace("'", "''");
    }

    /**
     * Throws any throwable unchanged from a method that declares only Exception; callers write
     * "throw rethrow$(e)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast is unchecked and erased at runtime, so no ClassCastException arises and the
        // same throwable object leaves this method. Because T is inferred at each call site rather
        // than fixed, the compiler does not demand that checked throwables be declared there. The
        // method never returns normally.
        throw (T) thrown;
    }


    /**
     * Builds and runs the product list: one row per product with price, stock level (0 when null),
     * warehouse, optional vat and contract flag, and computed isPromotion and mustSell columns.
     * Rows are filtered by product group, agency and exclusion code. Four switches choose the SQL:
     * sort (0 or 1); pWarehouse 'All' (master table) or another value (TBL_MST_PRD_LVL); whether
     * the advanced must-sell table exists; and whether the filter is 'Historical'. Callers should
     * read columns by name, because those variants place columns differently.
     */
    public static Cursor ProductListByAgencyPrdGrpWarehouse(Context pContext, String pAgency, String pPrdGrp,
                                                            String pWarehouse, int sort, String pPrdExclude, String strProdFilter, String strCgCode, String strCustCode, String strContractNo, CustomerMappingInfo objCustMapInfo) {
        Cursor vRet = null;
        String strSQLFilter = "";
        // A null customer-group code becomes "" so the later trim() calls and literal splicing
        // work; the customer-group bonus subquery then looks for cust_type_code ''.
        if (strCgCode == null){
            strCgCode = "";
        }

        String strMJNFilter = "";
        String strCheckVat = "";
        // isAdvMustsell selects which must-sell rule the query uses. It becomes true only when
        // TBL_MST_PRD_MUST_SELL_ADV exists.
        boolean isAdvMustsell = false;

        try {
            String isPrdGrpDiv =  cls_Utils.formatString(pPrdGrp);


            //the VAT column is only queried when the VAT setting is on
            if (cls_variable.retrieveLockSetting("so_vat_setting")) {
                strCheckVat = ",vat";
            }

            // For a salesrep that cls_variable.isMJNSalesrep accepts, the list is split by product
            // code prefix. Customers that isMJNCustomer accepts see only codes starting with '12';
            // other customers see only codes that do not start with it.
            if (cls_variable.isMJNSalesrep()) {
                if (cls_variable.isMJNCustomer(strCustCode,cls_variable.getMJNChaincode())) {
                    strMJNFilter = " AND a.prd_code LIKE '12%' ";
                } else {
                    strMJNFilter = " AND a.prd_code NOT LIKE '12%' ";
                }
            }

            // Quote doubling happens only after the isMJNCustomer check, which therefore receives
            // the code as passed. Every value spliced into SQL below is the doubled form, and a
            // null stays null through sqlText.
            strCustCode = sqlText(strCustCode);
            strCgCode = sqlText(strCgCode);
            pWarehouse = sqlText(pWarehouse);
            pAgency = sqlText(pAgency);
            pPrdExclude = sqlText(pPrdExclude);
            isPrdGrpDiv = sqlText(isPrdGrpDiv);

            // The advanced must-sell table may be absent from the database, so its existence is
            // tested at run time; TableExists returning 1 means it is present.
            if (cls_create_table.TableExists("TBL_MST_PRD_MUST_SELL_ADV") == 1 ) {
                isAdvMustsell = true;
            }

            String strIsContract = "",strSQLGroup="",strContractJoin = "";

            // With the contract setting on, each product is left-joined to the customer's
            // contracts. isContractPrd is '1' when a joined contract_no is non-empty and '0'
            // otherwise. GROUP BY a.prd_code folds the extra rows a product gets when it has
            // several contracts. With the setting off, the column is the constant 0, so every
            // query still has an isContractPrd column.
            if (cls_variable.retrieveLockSetting("txn_so_contract")) {
                strSQLGroup = " group by a.prd_code ";
                strIsContract = ", (CASE WHEN CONTR.contract_no IS NULL or CONTR.contract_no = '' THEN '0' ELSE '1' END) as isContractPrd";
                strContractJoin =  " LEFT OUTER JOIN TBL_MST_CONTRACT CONTR on a.PRD_CODE = CONTR.PRD_CODE and CONTR.ship_to_code = '"+strCustCode+"'";
            } else {
                strIsContract = ", 0 as isContractPrd";
            }

            // 'Must Sell' and 'Promotion' filter on the computed columns by their alias. SQLite
            // accepts a result-column alias in WHERE, so only rows whose CASE produced '1' remain.
            if (strProdFilter.equals("Must Sell"))
            {
                strSQLFilter = " and mustSell = '1' ";
            }

            if (strProdFilter.equals("Promotion"))
            {
                strSQLFilter = " and isPromotion = '1' ";
            }
            // This 'Historical' fragment compares right-trimmed codes against the customer's order
            // history. The main queries are later replaced by order-history-driven versions, which
            // do not append it.
            if (strProdFilter.equals("Historical"))
            {
                strSQLFilter = "AND EXISTS (SELECT 1 FROM TBL_MST_ORD_HIST z " +
                        "WHERE RTRIM(z.cust_code)='" +
                        strCustCode + "' AND RTRIM(a.prd_code) = RTRIM(z.prd_code))";
            }

            // Products without a TBL_MST_PRD_SEQ row get 999999, placing them after sequenced
            // products, which come in ascending seq order. Ties fall back to product code and then
            // name. Both sort values use this same ordering.
            String sortByPrdCode = " ORDER BY IFNULL(b.seq,999999),a.prd_code,a.prd_name";
            //only sort values 0 and 1 run a query, any other value returns null
            if (sort == 0) {
                String strSQL = "";

                // "All" lists products from the master table TBL_MST_PRD without any warehouse
                // condition. Any other value is matched with LIKE against whs_code in
                // TBL_MST_PRD_LVL, so a warehouse value containing % acts as a pattern.
                if ("All".equals(pWarehouse)) {
                    if (isAdvMustsell) {
                        // isPromotion is '1' when the product has a standard bonus, a
                        // customer-group bonus for strCgCode, a customer-specific bonus whose
                        // min_qty is not '99999', or a price-group bonus through the customer's
                        // price group together with a promotion row for strCgCode. SQL binds AND
                        // tighter than OR, so the promotion EXISTS pairs only with the price-group
                        // term. An empty customer code turns each customer condition into like
                        // '%', matching bonuses of any customer.
                        strSQL = "SELECT DISTINCT a.prd_code,a.prd_name,a.list_price,ifnull(a.stk_level,0) as stk_level,a.disc_min_qty,a.disc_ind,'',exc_ind, a.whs_code, c.whs_name"
                                + strCheckVat + strIsContract
                                + ", (CASE WHEN a.prd_code in (select Z.prd_code from TBL_MST_PRD Z " +
                                "where EXISTS (SELECT G.prd_code FROM TBL_MST_STANDARD_BONUS G WHERE Z.prd_code = G.prd_code) " +
                                "or " +
                                "exists (SELECT H.prd_code FROM TBL_MST_CUST_GRP_BONUS H WHERE H.cust_type_code = '" + strCgCode.trim() + "' AND Z.prd_code = H.prd_code) " +
                                "or " +
                                "exists (SELECT J.prd_code FROM TBL_MST_CUST_SPEC_BONUS J " +
                                "where J.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") + " " +
                                "AND J.prd_code = Z.prd_code AND min_qty != '99999') " +
                                "OR " +
                                "exists (SELECT L.prd_code FROM TBL_MST_PRICE_GRP_BONUS L INNER JOIN TBL_MST_CUSTOMER O ON O.cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") +
                                "AND L.price_grp_code = O.price_grp_code AND L.prd_code = Z.prd_code) " +
                                "AND EXISTS (select pro.prd_code from tbl_mst_promotion PRO " +
                                "inner join tbl_mst_prd a " +
                                "on pro.prd_code = a.prd_code " +
                                "AND pro.cg_code = '" + strCgCode.trim() + "'))" +
                                " THEN '1' ELSE '0' END) as isPromotion," +
                                "(CASE WHEN a.prd_code IN (select distinct prd_code from TBL_MST_PRD_MUST_SELL_ADV " +
                                "where cust_code = '"+sqlText(objCustMapInfo.getStrCustCode())+"' or " +
                                "(ifnull(cust_code, '') ='' and (region = '"+sqlText(objCustMapInfo.getStrRegion()) +"' or ifnull(region, '') ='') and " +
                                "(distchannel = '"+sqlText(objCustMapInfo.getStrDistChannel()) +"' or ifnull(distchannel, '') = '') and " +
                                "(pricegroup = '"+sqlText(objCustMapInfo.getStrPriceGroup()) +"' or ifnull(pricegroup,'') = '') and" +
                                "(cgcode = '"+sqlText(objCustMapInfo.getStrCgCode()) +"' or ifnull(cgcode,'') = '') and " +
                                "(cgcode1 = '"+sqlText(objCustMapInfo.getStrCgCode1()) +"' or ifnull(cgcode1,'') = '') and " +
                                "(cgcode2 = '"+sqlText(objCustMapInfo.getStrCgCode2()) +"' or ifnull(cgcode2,'') = '') and " +
                                "(cgcode3 = '"+sqlText(objCustMapInfo.getStrCgCode3()) +"' or ifnull(cgcode3,'') = '') and " +
                                "(cgcode4 = '"+sqlText(objCustMapInfo.getStrCgCode4()) +"' or ifnull(cgcode4,'') = '') and " +
                                "(cgcode5 = '"+sqlText(objCustMapInfo.getStrCgCode5()) +"' or ifnull(cgcode5,'') = '') and " +
                                "(cust_class = '"+sqlText(objCustMapInfo.getStrCustClass()) +"' or ifnull(cust_class, '') = ''))) " +
                                "THEN '1' ELSE '0' END) as mustSell " +
                                " FROM TBL_MST_PRD a " +
                                " LEFT OUTER JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code " +
                                " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code " +
                                strContractJoin +
                                "WHERE  a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString() + "' " +
                                " AND a.agency like '" + pAgency.replace("All", "%").trim().toString() + "' " +
                                " AND a.exc_ind LIKE '" + pPrdExclude + "' " +
                                strSQLFilter +
                                strMJNFilter +
                                strSQLGroup +
                                sortByPrdCode;

                    } else {
                        // The older must-sell rule marks a product '1' when a right-trimmed
                        // param_value in tbl_mst_prd_must_sell equals one of the customer's
                        // trimmed mapping values: cgcode to cgcode5, the customer code, region,
                        // pricegroup or distchannel. With an empty customer code, the mapping rows
                        // of every customer are consulted.
                        strSQL = "SELECT DISTINCT a.prd_code,a.prd_name,a.list_price,ifnull(a.stk_level,0) as stk_level,a.disc_min_qty,a.disc_ind,'',exc_ind, a.whs_code, c.whs_name"
                                + strCheckVat + strIsContract
                                + ", (CASE WHEN a.prd_code in (select Z.prd_code from TBL_MST_PRD Z " +
                                "where EXISTS (SELECT G.prd_code FROM TBL_MST_STANDARD_BONUS G WHERE Z.prd_code = G.prd_code) " +
                                "or " +
                                "exists (SELECT H.prd_code FROM TBL_MST_CUST_GRP_BONUS H WHERE H.cust_type_code = '" + strCgCode.trim() + "' AND Z.prd_code = H.prd_code) " +
                                "or " +
                                "exists (SELECT J.prd_code FROM TBL_MST_CUST_SPEC_BONUS J " +
                                "where J.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") + " " +
                                "AND J.prd_code = Z.prd_code AND min_qty != '99999' ) " +
                                "OR " +
                                "exists (SELECT L.prd_code FROM TBL_MST_PRICE_GRP_BONUS L INNER JOIN TBL_MST_CUSTOMER O ON O.cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") +
                                "AND L.price_grp_code = O.price_grp_code AND L.prd_code = Z.prd_code) " +
                                "AND EXISTS (select pro.prd_code from tbl_mst_promotion PRO " +
                                "inner join tbl_mst_prd a " +
                                "on pro.prd_code = a.prd_code " +
                                "AND pro.cg_code = '" + strCgCode.trim() + "'))" +
                                " THEN '1' ELSE '0' END) as isPromotion, " +
                                "(CASE WHEN a.prd_code IN (select distinct valuetype.prd_code  from (select distinct  param_type, RTRIM(param_value) as param_value, prd_code, RTRIM(param_type)  from tbl_mst_prd_must_sell) as valuetype where valuetype.param_value in (select RTRIM(cgcode) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode1) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode2) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode3) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode4) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode5) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cust_code) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(region) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(pricegroup) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(distchannel) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ")) THEN '1' ELSE '0' END) as mustSell  " +
                                " FROM TBL_MST_PRD a " +
                                " LEFT OUTER JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code " +
                                " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code " +
                                strContractJoin +
                                "WHERE  a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString() + "' " +
                                " AND a.agency like '" + pAgency.replace("All", "%").trim().toString() + "' " +
                                " AND a.exc_ind LIKE '" + pPrdExclude + "' " +
                                strSQLFilter +
                                strMJNFilter +
                                strSQLGroup +
                                sortByPrdCode;
                    }

                    // A 'Historical' filter discards the query just built and instead reads the
                    // customer's order-history rows joined to the product master, with isPromotion
                    // and mustSell fixed at '0'. Those two columns come before vat and
                    // isContractPrd here, unlike in the other queries. The agency, group,
                    // exclusion and prefix conditions still apply, and DISTINCT collapses repeated
                    // history rows.
                    if (strProdFilter.equals("Historical")) {
                        strSQL = "SELECT DISTINCT a.prd_code,a.prd_name,a.list_price, ifnull(a.stk_level,0) as stk_level,a.disc_min_qty,a.disc_ind,'',exc_ind, a.whs_code, c.whs_name , '0' as isPromotion, '0' as mustSell "
                                + strCheckVat + strIsContract
                                + " from tbl_mst_ord_hist z "
                                + " inner join tbl_mst_prd a on a.prd_code = z.prd_code "
                                + " left join TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code "
                                + " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code "
                                + strContractJoin
                                + " where cust_code "  + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + " "
                                + " AND a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString()
                                + "' "
                                + " AND a.agency like '" + pAgency.replace("All", "%").trim().toString()
                                + "' "
                                + " AND a.exc_ind LIKE '" + pPrdExclude + "' "
                                + strMJNFilter
                                + strSQLGroup
                                + sortByPrdCode;
                    }
                } else {
                    if (isAdvMustsell) {
                        // For a named warehouse the rows come from TBL_MST_PRD_LVL, so a product
                        // held in several matching warehouses appears once per warehouse row
                        // unless the contract GROUP BY folds them. In the advanced rule, a
                        // TBL_MST_PRD_MUST_SELL_ADV row applies when its cust_code equals the
                        // mapping object's customer code. It also applies when it has no customer
                        // and each of region, distchannel, pricegroup, cgcode to cgcode5 and
                        // cust_class is blank or equal to the mapping's value. A row with only
                        // region filled therefore applies to every customer mapped to that region.
                        strSQL = "SELECT DISTINCT a.prd_code, a.prd_name,  a.list_price, ifnull(a.stk_level,0) as stk_level, a.disc_min_qty, a.disc_ind,'',exc_ind, a.whs_code, C.whs_name"
                                + strCheckVat + strIsContract
                                + ", (CASE WHEN a.prd_code in (select Z.prd_code from TBL_MST_PRD Z " +
                                "where EXISTS (SELECT G.prd_code FROM TBL_MST_STANDARD_BONUS G WHERE Z.prd_code = G.prd_code) " +
                                "or " +
                                "exists (SELECT H.prd_code FROM TBL_MST_CUST_GRP_BONUS H WHERE H.cust_type_code = '" + strCgCode.trim() + "' AND Z.prd_code = H.prd_code) " +
                                "or " +
                                "exists (SELECT J.prd_code FROM TBL_MST_CUST_SPEC_BONUS J " +
                                "where J.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") + " " +
                                "AND J.prd_code = Z.prd_code AND min_qty != '99999') " +
                                "OR " +
                                "exists (SELECT L.prd_code FROM TBL_MST_PRICE_GRP_BONUS L INNER JOIN TBL_MST_CUSTOMER O ON O.cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") +
                                "AND L.price_grp_code = O.price_grp_code AND L.prd_code = Z.prd_code) " +
                                "AND EXISTS (select pro.prd_code from tbl_mst_promotion PRO " +
                                "inner join tbl_mst_prd a " +
                                "on pro.prd_code = a.prd_code " +
                                "AND pro.cg_code = '" + strCgCode.trim() + "'))" +
                                " THEN '1' ELSE '0' END) as isPromotion," +
                                "(CASE WHEN a.prd_code IN (select distinct prd_code from TBL_MST_PRD_MUST_SELL_ADV " +
                                        "where cust_code = '"+sqlText(objCustMapInfo.getStrCustCode())+"' or " +
                                        "(ifnull(cust_code, '') ='' and (region = '"+sqlText(objCustMapInfo.getStrRegion()) +"' or ifnull(region, '') ='') and " +
                                        "(distchannel = '"+sqlText(objCustMapInfo.getStrDistChannel()) +"' or ifnull(distchannel, '') = '') and " +
                                        "(pricegroup = '"+sqlText(objCustMapInfo.getStrPriceGroup()) +"' or ifnull(pricegroup,'') = '') and" +
                                        "(cgcode = '"+sqlText(objCustMapInfo.getStrCgCode()) +"' or ifnull(cgcode,'') = '') and " +
                                        "(cgcode1 = '"+sqlText(objCustMapInfo.getStrCgCode1()) +"' or ifnull(cgcode1,'') = '') and " +
                                        "(cgcode2 = '"+sqlText(objCustMapInfo.getStrCgCode2()) +"' or ifnull(cgcode2,'') = '') and " +
                                        "(cgcode3 = '"+sqlText(objCustMapInfo.getStrCgCode3()) +"' or ifnull(cgcode3,'') = '') and " +
                                        "(cgcode4 = '"+sqlText(objCustMapInfo.getStrCgCode4()) +"' or ifnull(cgcode4,'') = '') and " +
                                        "(cgcode5 = '"+sqlText(objCustMapInfo.getStrCgCode5()) +"' or ifnull(cgcode5,'') = '') and " +
                                        "(cust_class = '"+sqlText(objCustMapInfo.getStrCustClass()) +"' or ifnull(cust_class, '') = ''))) " +
                                        "THEN '1' ELSE '0' END) as mustSell " +
                                " FROM TBL_MST_PRD_LVL a " +
                                " LEFT OUTER JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code " +
                                " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code " +
                                strContractJoin +
                                " where  a.whs_code LIKE '" + pWarehouse + "' " +
                                "  AND a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString() + "' " +
                                " AND a.agency like '" + pAgency.replace("All", "%").trim().toString() + "' " +
                                " AND a.exc_ind LIKE '" + pPrdExclude + "' " +
                                strSQLFilter +
                                strMJNFilter +
                                strSQLGroup +
                                sortByPrdCode;

                    } else {
                        // Same level-table query, using the older must-sell rule based on
                        // tbl_mst_prd_must_sell and tbl_mst_cust_mapping.
                        strSQL = "SELECT DISTINCT a.prd_code, a.prd_name,  a.list_price, ifnull(a.stk_level,0) as stk_level, a.disc_min_qty, a.disc_ind,'',exc_ind, a.whs_code, C.whs_name"
                                + strCheckVat + strIsContract
                                + ", (CASE WHEN a.prd_code in (select Z.prd_code from TBL_MST_PRD Z " +
                                "where EXISTS (SELECT G.prd_code FROM TBL_MST_STANDARD_BONUS G WHERE Z.prd_code = G.prd_code) " +
                                "or " +
                                "exists (SELECT H.prd_code FROM TBL_MST_CUST_GRP_BONUS H WHERE H.cust_type_code = '" + strCgCode.trim() + "' AND Z.prd_code = H.prd_code) " +
                                "or " +
                                "exists (SELECT J.prd_code FROM TBL_MST_CUST_SPEC_BONUS J " +
                                "where J.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") + " " +
                                "AND J.prd_code = Z.prd_code AND min_qty != '99999' ) " +
                                "OR " +
                                "exists (SELECT L.prd_code FROM TBL_MST_PRICE_GRP_BONUS L INNER JOIN TBL_MST_CUSTOMER O ON O.cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") +
                                "AND L.price_grp_code = O.price_grp_code AND L.prd_code = Z.prd_code) " +
                                "AND EXISTS (select pro.prd_code from tbl_mst_promotion PRO " +
                                "inner join tbl_mst_prd a " +
                                "on pro.prd_code = a.prd_code " +
                                "AND pro.cg_code = '" + strCgCode.trim() + "'))" +
                                " THEN '1' ELSE '0' END) as isPromotion, " +
                                "(CASE WHEN a.prd_code IN (select distinct valuetype.prd_code  from (select distinct  param_type, RTRIM(param_value) as param_value, prd_code, RTRIM(param_type)  from tbl_mst_prd_must_sell) as valuetype where valuetype.param_value in (select RTRIM(cgcode) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode1) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode2) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode3) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode4) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode5) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cust_code) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(region) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(pricegroup) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(distchannel) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ")) THEN '1' ELSE '0' END) as mustSell  " +
                                " FROM TBL_MST_PRD_LVL a " +
                                " LEFT OUTER JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code " +
                                " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code " +
                                strContractJoin +
                                " where  a.whs_code LIKE '" + pWarehouse + "' " +
                                "  AND a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString() + "' " +
                                " AND a.agency like '" + pAgency.replace("All", "%").trim().toString() + "' " +
                                " AND a.exc_ind LIKE '" + pPrdExclude + "' " +
                                strSQLFilter +
                                strMJNFilter +
                                strSQLGroup +
                                sortByPrdCode;
                    }

                    if (strProdFilter.equals("Historical")) {
                        // The warehouse condition sits in the join here, so only history products
                        // held in a matching warehouse remain.
                        strSQL = "SELECT DISTINCT a.prd_code,a.prd_name,a.list_price, ifnull(a.stk_level,0) as stk_level,a.disc_min_qty,a.disc_ind,'',exc_ind,  a.whs_code, c.whs_name , '0' as isPromotion, '0' as mustSell "
                                + strCheckVat + strIsContract
                                + " FROM tbl_mst_ord_hist z "
                                + " INNER JOIN TBL_MST_PRD_LVL a on a.prd_code = z.prd_code AND a.whs_code like '" + pWarehouse + "' "
                                + " LEFT JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code "
                                + " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code "
                                + strContractJoin
                                + " where cust_code "  + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + " "
                                + "  AND a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString()
                                + "' "
                                + " AND a.agency like '" + pAgency.replace("All", "%").trim().toString()
                                + "' "
                                + " AND a.exc_ind LIKE '" + pPrdExclude + "' "
                                + strMJNFilter
                                + strSQLGroup
                                + sortByPrdCode;
                    }
                }
                // The full SQL is written to the error log on every call before it runs. The
                // cursor goes straight to the caller, who must close it.
                Log.e("strSQL", "strSQL"+strSQL);
                return EchoPlusApp.getDBInstance().query(strSQL);
            } else if (sort == 1) {
                // sort 1 builds the same four variants without the exc_ind column, and its 'All'
                // variants also drop DISTINCT.
                String strSQL = " ";

                if ("All".equals(pWarehouse)) {
                    if (isAdvMustsell) {
                        // With exc_ind absent, an index-based reader written for sort 0 would be
                        // one column off from whs_code onward, so columns are best read by name.
                        strSQL = "SELECT a.prd_code,a.prd_name,a.list_price, ifnull(a.stk_level,0) as stk_level,a.disc_min_qty,a.disc_ind,'', a.whs_code, c.whs_name"
                                + strCheckVat + strIsContract
                                + ", (CASE WHEN a.prd_code in (select Z.prd_code from TBL_MST_PRD Z " +
                                "where EXISTS (SELECT G.prd_code FROM TBL_MST_STANDARD_BONUS G WHERE Z.prd_code = G.prd_code) " +
                                "or " +
                                "exists (SELECT H.prd_code FROM TBL_MST_CUST_GRP_BONUS H WHERE H.cust_type_code = '" + strCgCode.trim() + "' AND Z.prd_code = H.prd_code) " +
                                "or " +
                                "exists (SELECT J.prd_code FROM TBL_MST_CUST_SPEC_BONUS J " +
                                "where J.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") + " " +
                                "AND J.prd_code = Z.prd_code AND min_qty != '99999' ) " +
                                "OR " +
                                "exists (SELECT L.prd_code FROM TBL_MST_PRICE_GRP_BONUS L INNER JOIN TBL_MST_CUSTOMER O ON O.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") +
                                "AND L.price_grp_code = O.price_grp_code AND L.prd_code = Z.prd_code) " +
                                "AND EXISTS (select pro.prd_code from tbl_mst_promotion PRO " +
                                "inner join tbl_mst_prd a " +
                                "on pro.prd_code = a.prd_code " +
                                "AND pro.cg_code = '" + strCgCode.trim() + "'))" +
                                " THEN '1' ELSE '0' END) as isPromotion," +
                                "(CASE WHEN a.prd_code IN (select distinct prd_code from TBL_MST_PRD_MUST_SELL_ADV " +
                                "where cust_code = '" + sqlText(objCustMapInfo.getStrCustCode()) + "' or " +
                                "(ifnull(cust_code, '') ='' and (region = '" + sqlText(objCustMapInfo.getStrRegion()) + "' or ifnull(region, '') ='') and " +
                                "(distchannel = '" + sqlText(objCustMapInfo.getStrDistChannel()) + "' or ifnull(distchannel, '') = '') and " +
                                "(pricegroup = '" + sqlText(objCustMapInfo.getStrPriceGroup()) + "' or ifnull(pricegroup,'') = '') and" +
                                "(cgcode = '" + sqlText(objCustMapInfo.getStrCgCode()) + "' or ifnull(cgcode,'') = '') and " +
                                "(cgcode1 = '" + sqlText(objCustMapInfo.getStrCgCode1()) + "' or ifnull(cgcode1,'') = '') and " +
                                "(cgcode2 = '" + sqlText(objCustMapInfo.getStrCgCode2()) + "' or ifnull(cgcode2,'') = '') and " +
                                "(cgcode3 = '" + sqlText(objCustMapInfo.getStrCgCode3()) + "' or ifnull(cgcode3,'') = '') and " +
                                "(cgcode4 = '" + sqlText(objCustMapInfo.getStrCgCode4()) + "' or ifnull(cgcode4,'') = '') and " +
                                "(cgcode5 = '" + sqlText(objCustMapInfo.getStrCgCode5()) + "' or ifnull(cgcode5,'') = '') and " +
                                "(cust_class = '" + sqlText(objCustMapInfo.getStrCustClass()) + "' or ifnull(cust_class, '') = ''))) " +
                                "THEN '1' ELSE '0' END) as mustSell " +
                                " FROM TBL_MST_PRD a " +
                                " LEFT OUTER JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code " +
                                " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code " +
                                strContractJoin +
                                " WHERE  a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString() + "' " +
                                " AND a.agency like '" + pAgency.replace("All", "%").trim().toString() + "' " +
                                " AND a.exc_ind LIKE '" + pPrdExclude + "' " +
                                strSQLFilter +
                                strMJNFilter +
                                strSQLGroup +
                                sortByPrdCode;
                    } else {
                        strSQL = "SELECT a.prd_code,a.prd_name,a.list_price, ifnull(a.stk_level,0) as stk_level,a.disc_min_qty,a.disc_ind,'', a.whs_code, c.whs_name"
                                + strCheckVat + strIsContract
                                + ", (CASE WHEN a.prd_code in (select Z.prd_code from TBL_MST_PRD Z " +
                                "where EXISTS (SELECT G.prd_code FROM TBL_MST_STANDARD_BONUS G WHERE Z.prd_code = G.prd_code) " +
                                "or " +
                                "exists (SELECT H.prd_code FROM TBL_MST_CUST_GRP_BONUS H WHERE H.cust_type_code = '" + strCgCode.trim() + "' AND Z.prd_code = H.prd_code) " +
                                "or " +
                                "exists (SELECT J.prd_code FROM TBL_MST_CUST_SPEC_BONUS J " +
                                "where J.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") + " " +
                                "AND J.prd_code = Z.prd_code AND min_qty != '99999' ) " +
                                "OR " +
                                "exists (SELECT L.prd_code FROM TBL_MST_PRICE_GRP_BONUS L INNER JOIN TBL_MST_CUSTOMER O ON O.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") +
                                "AND L.price_grp_code = O.price_grp_code AND L.prd_code = Z.prd_code) " +
                                "AND EXISTS (select pro.prd_code from tbl_mst_promotion PRO " +
                                "inner join tbl_mst_prd a " +
                                "on pro.prd_code = a.prd_code " +
                                "AND pro.cg_code = '" + strCgCode.trim() + "'))" +
                                " THEN '1' ELSE '0' END) as isPromotion, " +
                                "(CASE WHEN a.prd_code IN (select distinct valuetype.prd_code  from (select distinct  param_type, RTRIM(param_value) as param_value, prd_code, RTRIM(param_type)  from tbl_mst_prd_must_sell) as valuetype where valuetype.param_value in (select RTRIM(cgcode) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode1) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode2) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode3) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode4) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode5) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cust_code) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(region) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(pricegroup) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(distchannel) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ")) THEN '1' ELSE '0' END) as mustSell  " +
                                " FROM TBL_MST_PRD a " +
                                " LEFT OUTER JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code " +
                                " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code " +
                                strContractJoin +
                                " WHERE  a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString() + "' " +
                                " AND a.agency like '" + pAgency.replace("All", "%").trim().toString() + "' " +
                                " AND a.exc_ind LIKE '" + pPrdExclude + "' " +
                                strSQLFilter +
                                strMJNFilter +
                                strSQLGroup +
                                sortByPrdCode;
                    }

                    // Order-history variant for sort 1, again with isPromotion and mustSell fixed
                    // at '0' and placed before vat and isContractPrd.
                    if (strProdFilter.equals("Historical")) {
                        strSQL = "SELECT a.prd_code,a.prd_name,a.list_price, ifnull(a.stk_level,0) as stk_level,a.disc_min_qty,a.disc_ind,'', a.whs_code, c.whs_name , '0' as isPromotion, '0' as mustSell"
                                + strCheckVat + strIsContract
                                + " FROM tbl_mst_ord_hist z"
                                + " inner join tbl_mst_prd a on a.prd_code = z.prd_code "
                                + " LEFT JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code "
                                + " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code "
                                + strContractJoin
                                + " where cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + " "
                                + "  AND a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString()
                                + "' "
                                + " AND a.agency like '" + pAgency.replace("All", "%").trim().toString()
                                + "' "
                                + " AND a.exc_ind LIKE '" + pPrdExclude + "' "
                                + strMJNFilter
                                + strSQLGroup
                                + sortByPrdCode;
                    }
                } else {
                    if (isAdvMustsell) {
                        // Named-warehouse variant for sort 1 with the advanced must-sell rule;
                        // unlike the 'All' sort 1 variants, it keeps DISTINCT.
                        strSQL = "SELECT DISTINCT a.prd_code, a.prd_name, a.list_price, ifnull(a.stk_level,0) as stk_level, a.disc_min_qty, a.disc_ind,'', a.whs_code, c.whs_name"
                                + strCheckVat + strIsContract
                                + ", (CASE WHEN a.prd_code in (select Z.prd_code from TBL_MST_PRD Z " +
                                "where EXISTS (SELECT G.prd_code FROM TBL_MST_STANDARD_BONUS G WHERE Z.prd_code = G.prd_code) " +
                                "or " +
                                "exists (SELECT H.prd_code FROM TBL_MST_CUST_GRP_BONUS H WHERE H.cust_type_code = '" + strCgCode.trim() + "' AND Z.prd_code = H.prd_code) " +
                                "or " +
                                "exists (SELECT J.prd_code FROM TBL_MST_CUST_SPEC_BONUS J " +
                                "where J.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") + " " +
                                "AND J.prd_code = Z.prd_code AND min_qty != '99999' ) " +
                                "OR " +
                                "exists (SELECT L.prd_code FROM TBL_MST_PRICE_GRP_BONUS L INNER JOIN TBL_MST_CUSTOMER O ON O.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") +
                                "AND L.price_grp_code = O.price_grp_code AND L.prd_code = Z.prd_code) " +
                                "AND EXISTS (select pro.prd_code from tbl_mst_promotion PRO " +
                                "inner join tbl_mst_prd a " +
                                "on pro.prd_code = a.prd_code " +
                                "AND pro.cg_code = '" + strCgCode.trim() + "'))" +
                                " THEN '1' ELSE '0' END) as isPromotion," +
                                "(CASE WHEN a.prd_code IN (select distinct prd_code from TBL_MST_PRD_MUST_SELL_ADV " +
                                "where cust_code = '" + sqlText(objCustMapInfo.getStrCustCode()) + "' or " +
                                "(ifnull(cust_code, '') ='' and (region = '" + sqlText(objCustMapInfo.getStrRegion()) + "' or ifnull(region, '') ='') and " +
                                "(distchannel = '" + sqlText(objCustMapInfo.getStrDistChannel()) + "' or ifnull(distchannel, '') = '') and " +
                                "(pricegroup = '" + sqlText(objCustMapInfo.getStrPriceGroup()) + "' or ifnull(pricegroup,'') = '') and" +
                                "(cgcode = '" + sqlText(objCustMapInfo.getStrCgCode()) + "' or ifnull(cgcode,'') = '') and " +
                                "(cgcode1 = '" + sqlText(objCustMapInfo.getStrCgCode1()) + "' or ifnull(cgcode1,'') = '') and " +
                                "(cgcode2 = '" + sqlText(objCustMapInfo.getStrCgCode2()) + "' or ifnull(cgcode2,'') = '') and " +
                                "(cgcode3 = '" + sqlText(objCustMapInfo.getStrCgCode3()) + "' or ifnull(cgcode3,'') = '') and " +
                                "(cgcode4 = '" + sqlText(objCustMapInfo.getStrCgCode4()) + "' or ifnull(cgcode4,'') = '') and " +
                                "(cgcode5 = '" + sqlText(objCustMapInfo.getStrCgCode5()) + "' or ifnull(cgcode5,'') = '') and " +
                                "(cust_class = '" + sqlText(objCustMapInfo.getStrCustClass()) + "' or ifnull(cust_class, '') = ''))) " +
                                "THEN '1' ELSE '0' END) as mustSell " +
                                " FROM TBL_MST_PRD_LVL a " +
                                " LEFT OUTER JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code " +
                                " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code " +
                                strContractJoin +
                                " where  a.whs_code LIKE '" + pWarehouse + "' " +
                                "  AND a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString() + "' " +
                                " AND a.agency like '" + pAgency.replace("All", "%").trim().toString() + "' " +
                                " AND a.exc_ind LIKE '" + pPrdExclude + "' " +
                                strSQLFilter +
                                strMJNFilter +
                                strSQLGroup +
                                sortByPrdCode
                        ;
                    } else {
                        // Named-warehouse variant for sort 1 with the older must-sell rule.
                        strSQL = "SELECT DISTINCT a.prd_code,a.prd_name,a.list_price, ifnull(a.stk_level,0) as stk_level,a.disc_min_qty,a.disc_ind,'', a.whs_code, c.whs_name"
                                + strCheckVat + strIsContract
                                + ", (CASE WHEN a.prd_code in (select Z.prd_code from TBL_MST_PRD Z " +
                                "where EXISTS (SELECT G.prd_code FROM TBL_MST_STANDARD_BONUS G WHERE Z.prd_code = G.prd_code) " +
                                "or " +
                                "exists (SELECT H.prd_code FROM TBL_MST_CUST_GRP_BONUS H WHERE H.cust_type_code = '" + strCgCode.trim() + "' AND Z.prd_code = H.prd_code) " +
                                "or " +
                                "exists (SELECT J.prd_code FROM TBL_MST_CUST_SPEC_BONUS J " +
                                "where J.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") + " " +
                                "AND J.prd_code = Z.prd_code AND min_qty != '99999' ) " +
                                "OR " +
                                "exists (SELECT L.prd_code FROM TBL_MST_PRICE_GRP_BONUS L INNER JOIN TBL_MST_CUSTOMER O ON O.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") +
                                "AND L.price_grp_code = O.price_grp_code AND L.prd_code = Z.prd_code) " +
                                "AND EXISTS (select pro.prd_code from tbl_mst_promotion PRO " +
                                "inner join tbl_mst_prd a " +
                                "on pro.prd_code = a.prd_code " +
                                "AND pro.cg_code = '" + strCgCode.trim() + "'))" +
                                " THEN '1' ELSE '0' END) as isPromotion, " +
                                "(CASE WHEN a.prd_code IN (select distinct valuetype.prd_code  from (select distinct  param_type, RTRIM(param_value) as param_value, prd_code, RTRIM(param_type)  from tbl_mst_prd_must_sell) as valuetype where valuetype.param_value in (select RTRIM(cgcode) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode1) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode2) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode3) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode4) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode5) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cust_code) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(region) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(pricegroup) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(distchannel) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ")) THEN '1' ELSE '0' END) as mustSell  " +
                                " FROM TBL_MST_PRD_LVL a " +
                                " LEFT OUTER JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code " +
                                " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code " +
                                strContractJoin +
                                " where  a.whs_code LIKE '" + pWarehouse + "' " +
                                "  AND a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString() + "' " +
                                " AND a.agency like '" + pAgency.replace("All", "%").trim().toString() + "' " +
                                " AND a.exc_ind LIKE '" + pPrdExclude + "' " +
                                strSQLFilter +
                                strMJNFilter +
                                strSQLGroup +
                                sortByPrdCode;
                    }

                    if (strProdFilter.equals("Historical")) {
                        strSQL = "SELECT DISTINCT a.prd_code, a.prd_name, a.list_price, ifnull(a.stk_level,0) as stk_level,  a.disc_min_qty, a.disc_ind,'', a.whs_code, c.whs_name , '0' as isPromotion, '0' as mustSell"
                                + strCheckVat + strIsContract
                                + " FROM tbl_mst_ord_hist z"
                                + " inner join TBL_MST_PRD_LVL a on a.prd_code = z.prd_code AND a.whs_code like '" + pWarehouse + "' "
                                + " LEFT JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code "
                                + " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code "
                                + strContractJoin
                                + " where cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + " "
                                + "  AND a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString()
                                + "' "
                                + " AND a.agency like '" + pAgency.replace("All", "%").trim().toString()
                                + "' "
                                + " AND a.exc_ind LIKE '" + pPrdExclude + "' "
                                + strMJNFilter
                                + strSQLGroup
                                + sortByPrdCode;
                    }
                }
                Log.e("strSQL", "strSQL"+strSQL);
                return EchoPlusApp.getDBInstance().query(strSQL);
            }

        } catch (Exception e) {
            // Any exception while building or running the SQL is shown through cls_dialog.Err, and
            // execution falls through to return null.
            cls_dialog.Err(pContext, "cls_txn_so."
                    + "ProductListByAgencyPrdGrpWarehouse"
                    + e.getMessage());
        }
        // vRet is never assigned, so the value returned from here is null, whether after a caught
        // exception or for an unhandled sort value.
        return vRet;
    }

    /**
     * Doubles single quotes like sqlLiteral, but a null stays null instead of becoming the text
     * null. Concatenated into SQL it still prints as null, while calls such as trim() or length()
     * on it would throw.
     */
    private static String sqlText(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /*
     * Query and helper methods for loading warehouses, storage locations, products, UOMs,
     * discount reasons, line types, and package products and free-of-charge items, plus
     * methods that write temporary package item and FOC rows.
     */


	public Cursor Warehouse(Context context) {
		// Lists every warehouse code and name from TBL_MST_WHS in name order; null means the query
		// threw and was reported.
		Cursor cur = null;
		try {	
			//Query
			String strCommand = "SELECT DISTINCT whs_code,whs_name FROM TBL_MST_WHS ORDER BY whs_name";
			cur = EchoPlusApp.getDBInstance().query(strCommand);
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so.Warehouse" + e.getMessage());
		}
		return cur;
	}
	
	/**
	 * Despite its name, returns TBL_MST_REASON rows with reason_ind 'A', ordered by reason code;
	 * the caller closes the cursor.
	 */
	public Cursor SLoc(Context context) {
		Cursor cur = null;
		try {	
			//Query
			String strCommand = "SELECT A.reason_code,A.reason_name FROM TBL_MST_REASON A " +
								"WHERE reason_ind = 'A' " +
								"order by A.reason_code";
			cur = EchoPlusApp.getDBInstance().query(strCommand);
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so.SLoc" + e.getMessage());
		}
		return cur;
	}
	
	/*
	 * Storage locations of a product, taken from the product level table
	 */
	public Cursor DMSSLoc(Context context,String prd_code) {
		// Lists the storage locations a product is held in: each TBL_MST_PRD_LVL row's sloc_code
		// with the name and type from TBL_MST_STORAGE_LOC. The left join keeps locations that have
		// no master row, with name and type null. The product code is bound as a parameter rather
		// than spliced.
		Cursor cursorProduct = null;
		try {
			String sqlSelectProductData = "SELECT distinct A.sloc_code, B.sloc_name, B.sloc_type " +
					"FROM TBL_MST_PRD_LVL A " +
					"LEFT JOIN TBL_MST_STORAGE_LOC B on A.sloc_code = B.sloc_code " +
					" WHERE prd_code = ? ";
			String[] selectionArgs = new String[]{prd_code};
			cursorProduct = EchoPlusApp.getDBInstance()
					.query(sqlSelectProductData,selectionArgs);
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so_new.DMSSLoc" + e.getMessage());
		}
		return cursorProduct;
	}
	
	/**
	 * Looks up products whose code matches a pattern in which * stands for any run of characters:
	 * 'AB*' becomes LIKE 'AB%', matching 'AB1' and 'ABC'. Quotes are doubled so the input stays
	 * one literal. Nothing is caught, so a null code or a query error reaches the caller, who also
	 * closes the cursor.
	 */
	public Cursor IsValidPrdByCode(Context context, String strPrdCode) {
		Boolean isValidUOM = true;
		String strCommand = "SELECT DISTINCT B.prd_code,B.prd_name " +
							"FROM TBL_MST_PRD B " +
							"WHERE B.PRD_CODE LIKE '" + strPrdCode.replace("*", "%").replace("'", "''") + "'";
		Cursor cur = EchoPlusApp.getDBInstance().query(strCommand);
		return cur;
	}
	
	/**
	 * Lists a product's UOM codes and prices with the highest uom_ind first, so row 0 is the
	 * preferred unit. The code is trimmed before the try block, so a null code throws to the
	 * caller rather than reaching the dialog.
	 */
	public Cursor ProductUOM(Context context, String strPrdCode) {
		Cursor cur = null;
		strPrdCode = strPrdCode.trim();
		try {	
			//Query
			String strCommand = "SELECT uom_code,uom_price FROM TBL_MST_PRD_UOM " +
					"WHERE prd_code = ? ORDER BY uom_ind DESC";
			cur = EchoPlusApp.getDBInstance().query(strCommand, new String[]{strPrdCode});
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so.ProductList" + e.getMessage());
		}
		return cur;
	}
	
	/**
	 * Returns the reason codes and names for one reason_ind, bound as a parameter; null means the
	 * query threw.
	 */
	public Cursor DiscountReason(Context context, String strInd) {
		Cursor cur = null;
		try {	
			//Query
			String strCommand = "SELECT reason_code,reason_name FROM TBL_MST_REASON " +
					"WHERE reason_ind = ?"; 
			cur = EchoPlusApp.getDBInstance().query(strCommand, new String[]{strInd});
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so.DiscountReason" + e.getMessage());
		}
		return cur;
	}
	
	/**
	 * Lists the sales line types (ind 'S') with the largest sales_ind first; the caller closes the
	 * cursor.
	 */
	public Cursor LineType(Context context) {
		Cursor cur = null;
		try {	
			//Query
			String strCommand = "SELECT line_type_code,line_type_name FROM TBL_MST_LINE_TYPE WHERE ind = 'S' ORDER BY sales_ind DESC";
			cur = EchoPlusApp.getDBInstance().query(strCommand);
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so.ProductList" + e.getMessage());
		}
		return cur;
	}
	
	/*
	 * Storage locations of a product as line types,
	 * taken from the product level master table
	 */
	public Cursor LineType(Context context,String prdCode) {
		Cursor cursorProduct = null;
		try {
			// The inner join drops level rows whose sloc_code has no TBL_MST_STORAGE_LOC row.
			// DISTINCT keeps one row per storage location even when several warehouses hold the
			// product there.
			String sqlSelectProductData = "SELECT distinct B.SLOC_TYPE, B.SLOC_NAME, B.SLOC_CODE " +
					"FROM TBL_MST_PRD_LVL AS A " +
					"inner JOIN TBL_MST_STORAGE_LOC AS B ON A.SLOC_CODE = B.SLOC_CODE " +
					"WHERE A.PRD_CODE =? ORDER BY sales_ind desc, B.SLOC_TYPE ASC" ;
			String[] selectionArgs = new String[]{prdCode};
			cursorProduct = EchoPlusApp.getDBInstance()
					.query(sqlSelectProductData,selectionArgs);
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so_new.DMS_LineType " + e.getMessage());
		}
		return cursorProduct;
	}
	
	/**
	 * Lists the packages of a type that are active today: general packages (package_spec 'N',
	 * compared trimmed and upper-cased) plus special packages (package_spec 'S') linked to this
	 * customer through TBL_MST_PACKAGE_CUST. Package codes are compared upper-cased on both sides.
	 * The start_date column carries the range text 'start  to  end'. The type is matched with
	 * LIKE, so '%' lists every type, and UNION keeps one row for a package that qualifies both
	 * ways.
	 */
	public static Cursor PackageHeader(Context context, String strPkgType, String strCustCode) {
		Cursor cur = null;
		// The three bound values follow the three ? markers in order: the type for the general
		// part, the type again for the special part, then the customer code.
		try {	
			//Query
			//FOR GENERAL PACKAGE
			//FOR SPECIAL PACKAGE BASED ON CUSTOMER CODE
			String strQuery =  "SELECT DISTINCT package_code,package_name,DATE(substr(start_date,0,11)) || '  to ' || DATE(substr(end_date,0,11))  AS start_date," +
					    "package_qty,foc_cond_qty,package_type,package_amt " +                            
			        	"FROM TBL_MST_PACKAGE_HDR WHERE UPPER(TRIM(package_spec))='N' and package_type LIKE ? " +
			        	"AND DATE('NOW', 'localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) " +
			        " UNION " +
			        " SELECT DISTINCT hdr.package_code,hdr.package_name,DATE(substr(start_date,0,11)) || '  to ' || DATE(substr(end_date,0,11))  AS start_date," +
					"package_qty,foc_cond_qty,package_type,package_amt " +
			        "  FROM TBL_MST_PACKAGE_HDR hdr " +
			        "INNER JOIN TBL_MST_PACKAGE_CUST cus ON upper(hdr.package_code)=upper(cus.package_code)  WHERE " +
			        "package_spec='S' " +
			        " and package_type LIKE ? " +
			        "AND cus.cust_code=? " +
			        "AND DATE('NOW','localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) "; 
			//END FOR SPECIAL PACKAGE
			
			cur = EchoPlusApp.getDBInstance().query(strQuery, new String[]{strPkgType, strPkgType, strCustCode});
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so.ProductList" + e.getMessage());
		}
		return cur;
	}
	
	/**
	 * Empties both temporary package tables that UpdateITEMTempTable and UpdateFOCTempTable fill
	 * and that the package queries read back as tempQty. There is no transaction or catch: if the
	 * second delete fails, the first has already happened and the exception reaches the caller.
	 */
	public static void ClearTMPTable() {
		EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_MST_PACKAGE_ITEM");
		EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_MST_PACKAGE_FOC");
	}
	
	/**
	 * Builds the product-group choices of a package. The first entry is always ('All','All'),
	 * followed by one entry per distinct group of the package in TBL_MST_PACKAGE_PRD. When the
	 * table has no prd_grp_code column, only the 'All' entry is returned.
	 */
	public static List<Warehouse> loadProductGroup(String packageCode) { 
		List<Warehouse> wgList = new ArrayList<Warehouse>();
		Cursor csr ;
		
		wgList.add(new Warehouse("All","All"));
		
		// The query names prd_grp_code, so it runs only when cls_scripter.CheckColumnExist finds
		// that column in the package table.
		if(cls_scripter.CheckColumnExist("TBL_MST_PACKAGE_PRD","prd_grp_code")) {
			csr= EchoPlusApp.getDBInstance().query("select distinct prd_grp_code, prd_grp_name from TBL_MST_PACKAGE_PRD " +
					"where package_code = ?", new String[]{packageCode} );
			
			// The second if has no braces and belongs to the first, so getCount is called only on
			// a non-null cursor. The do-while reads row 0 before testing, which holds because
			// getCount > 0 ensures a row.
			if(csr != null) 
				if(csr.getCount() >0) {
					csr.moveToFirst();
					do {
						// Each entry is built as (name, code), the same argument order as the
						// 'All' entry, whose two values are equal.
						wgList.add(new Warehouse(csr.getString(csr.getColumnIndex("prd_grp_name")),csr.getString(csr.getColumnIndex("prd_grp_code"))));
					}while(csr.moveToNext());
				}
			if(csr != null)
				csr.close();
		}
		return wgList;
	}
	
	/**
	 * Copies row position of db into TBL_TMP_MST_PACKAGE_ITEM, replacing any existing row for the
	 * same package and product. prd_grp_code and prd_grp_name come from strCode and strText.
	 * Failures are printed and swallowed, so the caller is not told whether the row was stored.
	 */
	public static void UpdateITEMTempTable(cls_datatable db, int position, String strCode,String strText,boolean isCallingFromSelective) {
		
		try{
			//INSERT NEW DATA
			ContentValues cv=new ContentValues();
			cv.put("sync_version", "");
			
			cv.put("package_qty", db.getRow(position).get("pkg_qty"));
			
			cv.put("prd_list_price",db.getRow(position).get("prd_list_price"));
			
		    cv.put("salesrep_code", "");
		    
			cv.put("package_code", db.getRow(position).get("pkg_code"));
	 	    cv.put("prd_code", db.getRow(position).get("prd_code"));
	 	    cv.put("uom_code", db.getRow(position).get("uom_code"));
	 	    cv.put("must_ind", db.getRow(position).get("must_ind"));
		    
	 	    cv.put("sync_operation", "");
		    cv.put("sync_flag", "");
		    cv.put("prd_grp_code", strCode );
		    cv.put("prd_grp_name", strText);
		    // From selective mode the row's own qty is stored; otherwise pkg_qty fills qty as well
		    // as package_qty.
		    if(isCallingFromSelective)
		    	cv.put("qty", db.getRow(position).get("qty"));
		    else
		    	cv.put("qty", db.getRow(position).get("pkg_qty"));
		    
		    //DELETE OLD DATA
		    EchoPlusApp.getDBInstance().execSQL("delete from TBL_TMP_MST_PACKAGE_ITEM where package_code = '"
		    		+ sqlLiteral(db.getRow(position).get("pkg_code")) + "' and prd_code = '"+ sqlLiteral(db.getRow(position).get("prd_code")) +"' ");
		    
			// The insert follows a delete of the same package and product pair, so repeated calls
			// overwrite that row instead of adding another.
			EchoPlusApp.getDBInstance().insert("TBL_TMP_MST_PACKAGE_ITEM", cv);
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same delete-then-insert replacement as UpdateITEMTempTable for rows of
	 * TBL_TMP_MST_PACKAGE_FOC, except that the price goes to list_price and no package_qty column
	 * is written. In selective mode qty comes from the row's qty, otherwise from its pkg_qty.
	 */
	public static void UpdateFOCTempTable(cls_datatable db, int position,String strCode,String strText, boolean isCallingFromSelective) {
		
		try{
			//INSERT NEW DATA
			ContentValues cv=new ContentValues();
			cv.put("sync_version", "");
			
			cv.put("list_price", db.getRow(position).get("prd_list_price"));
			
			cv.put("salesrep_code", "");
		    
			cv.put("package_code", db.getRow(position).get("pkg_code"));
	 	    cv.put("prd_code", db.getRow(position).get("prd_code"));
	 	    cv.put("uom_code", db.getRow(position).get("uom_code"));
	 	    cv.put("must_ind", db.getRow(position).get("must_ind"));
		    
	 	    cv.put("sync_operation", "");
		    cv.put("sync_flag", "");	
		    cv.put("prd_grp_code", strCode );
		    cv.put("prd_grp_name", strText);
		    if(isCallingFromSelective)
		    	cv.put("qty", db.getRow(position).get("qty"));
		    else
		    	cv.put("qty", db.getRow(position).get("pkg_qty"));
		    
		    //DELETE OLD DATA
		   EchoPlusApp.getDBInstance().execSQL("delete from TBL_TMP_MST_PACKAGE_FOC where package_code = '"
		    		+ sqlLiteral(db.getRow(position).get("pkg_code")) + "' and prd_code = '"+ sqlLiteral(db.getRow(position).get("prd_code")) +"' ");
		    
			EchoPlusApp.getDBInstance().insert("TBL_TMP_MST_PACKAGE_FOC", cv);
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * FOC counterpart of loadProductGroup: 'All' comes first, then the distinct groups of the
	 * package in TBL_MST_PACKAGE_FOC when that table has a prd_grp_code column.
	 */
	public static List<Warehouse> loadProductGroup_foc(String packageCode) { 
		List<Warehouse> wgList = new ArrayList<Warehouse>();
		Cursor csr ;
		
		wgList.add(new Warehouse("All","All"));
		
		if(cls_scripter.CheckColumnExist("TBL_MST_PACKAGE_FOC","prd_grp_code")) {
			csr= EchoPlusApp.getDBInstance().query("select distinct prd_grp_code, prd_grp_name from TBL_MST_PACKAGE_FOC " +
					"where package_code = ?", new String[]{packageCode} );
			
			if(csr != null) 
				if(csr.getCount() >0) {
					csr.moveToFirst();
					do {
						wgList.add(new Warehouse(csr.getString(csr.getColumnIndex("prd_grp_name")),csr.getString(csr.getColumnIndex("prd_grp_code"))));
					}while(csr.moveToNext());
				}
		}
		return wgList;
	}
	
	/**
	 * Lists a package's items with product name. When TBL_TMP_MST_PACKAGE_ITEM exists, tempQty
	 * holds the quantity already stored there, or null for items not stored yet; without that
	 * table tempQty is the text 'NO'. When the package table has prd_grp_code, 'All' adds a
	 * match-anything condition and any other value a bound equality on the group.
	 */
	public static Cursor PackageProduct(Context context, String strpkgCode, String strPrdGrpCode) {
		Cursor cur = null;
		String extracommand1 = "", extracommand2 = "", extraCommand3 = "";
		try {	
			if( cls_scripter.CheckColumnExist("TBL_MST_PACKAGE_PRD","prd_grp_code")) {
				// 'All' needs no parameter, so its fragment holds no ?; packageArgs relies on this
				// to decide whether to bind the group code.
				if( strPrdGrpCode.equalsIgnoreCase("All"))
					extraCommand3 = "and A.prd_grp_code like '%' ";
				else
					extraCommand3 = " and A.prd_grp_code = ?";
			}
			//Query
			if(cls_scripter.CheckTableExist("TBL_TMP_MST_PACKAGE_ITEM") > 0) {
				//if database is packaged with this table, get the data from it
				extracommand1 = ", c.qty as tempQty ";
				// The left join keeps package items with no temporary row, giving them a null
				// tempQty rather than dropping them.
				extracommand2 = " left join TBL_TMP_MST_PACKAGE_ITEM C on A.package_code = C.package_code and A.prd_code = C.prd_code ";
			} else
				extracommand1 = ", 'NO' as tempQty ";
			
			String strCommand = "SELECT A.package_code,A.prd_code,B.prd_name,A.uom_code,A.package_qty,A.must_ind,A.prd_list_price " +
									 extracommand1 + "FROM TBL_MST_PACKAGE_PRD A " +
									 extracommand2 + "INNER JOIN TBL_MST_PRD B ON A.prd_code = B.prd_code " +
									 "WHERE A.package_code = ? " +
									 extraCommand3;
			cur = EchoPlusApp.getDBInstance().query(strCommand, packageArgs(strpkgCode, extraCommand3, strPrdGrpCode));
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so.ProductList" + e.getMessage());
		}
		return cur;
	}
	
	/**
	 * Same as PackageProduct with an optional search. Non-empty text must appear inside the
	 * product code or the product name; 'cola' matches code 'XCOLA1' or a name containing 'Cola',
	 * since LIKE ignores ASCII case. The search text is spliced as a literal and the group
	 * fragment comes after it, so the only ? after the package code is the group's.
	 */
	public static Cursor PackageProductSearch(Context context, String strpkgCode, String strSearchText, String strPrdGrpCode) {
		Cursor cur = null;
		try {	
			String extracommand1 = "", extracommand2 = "", strExtraCommand = "", extraCommand3 ="";
			
			if( cls_scripter.CheckColumnExist("TBL_MST_PACKAGE_PRD","prd_grp_code")) {
						if( strPrdGrpCode.equalsIgnoreCase("All"))
							extraCommand3 = " and A.prd_grp_code like '%' ";
						else
							extraCommand3 = " and A.prd_grp_code = ?";
			}
			
			//Additional parameter
			if(strSearchText.length() > 0) {
				//filter by itemname too; quotes are doubled so the text stays a literal
				String strSearch = strSearchText.replace("'", "''");
				// Doubling quotes keeps the search text inside the LIKE literals; any % or _ in
				// the text still acts as a wildcard.
				strExtraCommand = " and (A.prd_code like '%" + strSearch + "%' or B.prd_name like '%" + strSearch + "%') ";
			}
			
			//Query
			if(cls_scripter.CheckTableExist("TBL_TMP_MST_PACKAGE_ITEM") > 0) {
				//if database is packaged with this table, get the data from it
				extracommand1 = ", c.qty as tempQty ";
				extracommand2 = " left join TBL_TMP_MST_PACKAGE_ITEM C on A.package_code = C.package_code and A.prd_code = C.prd_code ";
			}else
				extracommand1 = ", 'NO' as tempQty ";
			
			String strCommand = "SELECT A.package_code,A.prd_code,B.prd_name,A.uom_code,A.package_qty,A.must_ind,A.prd_list_price " +
								 extracommand1 + " FROM TBL_MST_PACKAGE_PRD A " +
								 extracommand2 + "INNER JOIN TBL_MST_PRD B ON A.prd_code = B.prd_code " +
								 "WHERE A.package_code = ? " +
								 strExtraCommand + 
								 extraCommand3;
			
			cur = EchoPlusApp.getDBInstance().query(strCommand, packageArgs(strpkgCode, extraCommand3, strPrdGrpCode));
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so.ProductList" + e.getMessage());
		}
		return cur;
	}
	
	/**
	 * FOC counterpart of PackageProduct. It reads qty and list_price from TBL_MST_PACKAGE_FOC and
	 * the stored quantity from TBL_TMP_MST_PACKAGE_FOC as tempQty.
	 */
	public static Cursor PackageFOC(Context context, String strpkgCode, String strPrdGrpCode) {
		Cursor cur = null;
		String extracommand1 = "", extracommand2 = "",extraCommand3 ="";
		try {	
			if( cls_scripter.CheckColumnExist("TBL_MST_PACKAGE_FOC","prd_grp_code")) {
				if( strPrdGrpCode.equalsIgnoreCase("All"))
					extraCommand3 = "and A.prd_grp_code like '%' ";
				else
					extraCommand3 = " and A.prd_grp_code = ?";
			}
			
			//Query
			if(cls_scripter.CheckTableExist("TBL_TMP_MST_PACKAGE_FOC") > 0) {
				//if database is packaged with this table, get the data from it
				extracommand1 = ", c.qty as tempQty ";
				extracommand2 = " left join TBL_TMP_MST_PACKAGE_FOC C on A.package_code = C.package_code and A.prd_code = C.prd_code ";
			}
			else
				extracommand1 = ", 'NO' as tempQty ";
			
			String strCommand = "SELECT A.package_code,A.prd_code,B.prd_name,A.uom_code,A.qty,A.must_ind,A.list_price " +
								 extracommand1 + " FROM TBL_MST_PACKAGE_FOC A " +
								 "INNER JOIN TBL_MST_PRD B ON A.prd_code = B.prd_code " +
								 extracommand2 +
								 " WHERE A.package_code = ? " +
								 extraCommand3;
			cur = EchoPlusApp.getDBInstance().query(strCommand, packageArgs(strpkgCode, extraCommand3, strPrdGrpCode));
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so.ProductList" + e.getMessage());
		}
		return cur;
	}
	
	/**
	 * FOC counterpart of PackageProductSearch: the search text filters on a code or name substring
	 * before the optional group condition.
	 */
	public static Cursor PackageFOCSearch(Context context, String strpkgCode, String strSearchText, String strPrdGrpCode) {
		Cursor cur = null;
		try {	
			String extracommand1 = "", extracommand2 = "", strExtraCommand = "",extraCommand3 = "";
			
			if( cls_scripter.CheckColumnExist("TBL_MST_PACKAGE_FOC","prd_grp_code")) {
						if( strPrdGrpCode.equalsIgnoreCase("All"))
							extraCommand3 = " and A.prd_grp_code like '%' ";
						else
							extraCommand3 = " and A.prd_grp_code = ?";
			}
			
			//Additional parameter
			if(strSearchText.length() > 0) {
				//filter by itemname too; quotes are doubled so the text stays a literal
				String strSearch = strSearchText.replace("'", "''");
				strExtraCommand = " and (A.prd_code like '%" + strSearch + "%' or B.prd_name like '%" + strSearch + "%') ";
			}
			
			//Query
			if(cls_scripter.CheckTableExist("TBL_TMP_MST_PACKAGE_FOC") > 0) {
				//if database is packaged with this table, get the data from it
				extracommand1 = ", c.qty as tempQty ";
				extracommand2 = " left join TBL_TMP_MST_PACKAGE_FOC C on A.package_code = C.package_code and A.prd_code = C.prd_code ";
			} else
				extracommand1 = ", 'NO' as tempQty ";
			
			String strCommand = "SELECT A.package_code,A.prd_code,B.prd_name,A.uom_code,A.qty,A.must_ind,A.list_price " +
								 extracommand1 + " FROM TBL_MST_PACKAGE_FOC A " +
								 "INNER JOIN TBL_MST_PRD B ON A.prd_code = B.prd_code " +
								 extracommand2 +
								 " WHERE A.package_code = ? " +
								 strExtraCommand + 
								 extraCommand3;
			
			cur = EchoPlusApp.getDBInstance().query(strCommand, packageArgs(strpkgCode, extraCommand3, strPrdGrpCode));
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so.ProductList" + e.getMessage());
		}
		return cur;
	}
	
	/**
	 * Returns the bind values in the order the ? markers appear: the package code, then the group
	 * code only when the group fragment contains a ?. For group 'All' the fragment has none, so a
	 * single value is returned and the count matches the SQL's markers.
	 */
	private static String[] packageArgs(String strpkgCode, String strGrpFilter, String strPrdGrpCode) {
		if (strGrpFilter.contains("?"))
			return new String[]{strpkgCode, strPrdGrpCode};
		return new String[]{strpkgCode};
	}
	
	private static String sqlLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}


    /**
     * Inserts a new order in one transaction. A TBL_TXN_ORD_HDR row comes from row 0 of dtSOHdr,
     * then a TBL_TXN_ORD_DTL row for each detail row whose qty is not "0", then header and line
     * discount rows, all under the header's txn_no. Any exception in that part makes
     * endTransaction roll everything back, and false is returned; true means every row was
     * written.
     */
    public Boolean SaveSOHdr(cls_datatable dtSOHdr, cls_datatable dtSODtl, cls_datatable dtSOHdrDisc, cls_datatable dtSOLineDisc, byte[] bytImage)throws Exception {
            Boolean blnTxnStatus=true;
            String strTblName = "";
            String strDtlTblName = "";
            String strHdrDisc = "";
            String strLineDisc = "";
            Integer intHdrDiscLineNo = 0;
            Calendar calDate;
            cls_format objFormat;

            strTblName = "TBL_TXN_ORD_HDR";
            strDtlTblName = "TBL_TXN_ORD_DTL";
            strHdrDisc="TBL_TXN_ORD_DISC";
            strLineDisc="TBL_TXN_ORD_LINE_DISC";

            objFormat = new cls_format();
            calDate = Calendar.getInstance();

            // beginTransaction sits outside the try, so a failure to start the transaction reaches
            // the caller directly instead of returning false.
            EchoPlusApp.getDBInstance().beginTransaction();
            try {

                //save Header
                ContentValues values = new ContentValues();
                // txn_no from the header row is the key every child row below repeats.
                values.put("txn_no", dtSOHdr.getRow(0).get("txn_no").toString());
                values.put("txn_status",dtSOHdr.getRow(0).get("txn_status").toString());
                values.put("cust_code", dtSOHdr.getRow(0).get("cust_code").toString());
                values.put("cont_code", dtSOHdr.getRow(0).get("cont_code").toString());
                values.put("cont_name", dtSOHdr.getRow(0).get("cont_name").toString());
                values.put("salesrep_code", dtSOHdr.getRow(0).get("salesrep_code").toString());
                // sales_area_code, city, street, tel and zone_code pass through
                // cls_Utils.CheckNull. Most other header fields call toString() directly, so a
                // null value there throws and aborts the save.
                values.put("sales_area_code", cls_Utils.CheckNull(dtSOHdr.getRow(0).get("sales_area_code")).toString());
                values.put("visit_id", dtSOHdr.getRow(0).get("visit_id").toString());
                values.put("txn_date_in", dtSOHdr.getRow(0).get("txn_date_in").toString());
                values.put("txn_date_out", dtSOHdr.getRow(0).get("txn_date_out").toString());
                values.put("act_txn_date", dtSOHdr.getRow(0).get("act_txn_date").toString());
                values.put("po_no", dtSOHdr.getRow(0).get("po_no").toString());
                values.put("remarks", dtSOHdr.getRow(0).get("remarks").toString());
                // Thousands separators are removed before storing, so "1,250.00" is stored as
                // "1250.00". This is done only for ttl_ord_amt, disc_amt, pay_amt, gst_amt and the
                // detail price and amount fields. cust_disc_amt and the header discount rows'
                // amounts are stored exactly as given.
                values.put("ttl_ord_amt", dtSOHdr.getRow(0).get("ttl_ord_amt").toString().replace(",", ""));
                values.put("pay_amt", dtSOHdr.getRow(0).get("pay_amt").toString().replace(",", ""));
                values.put("disc_amt", dtSOHdr.getRow(0).get("disc_amt").toString().replace(",", ""));
                values.put("urgent_flag", dtSOHdr.getRow(0).get("urgent_flag").toString());
                values.put("shipto_code", dtSOHdr.getRow(0).get("shipto_code").toString());
                values.put("shipto_date", dtSOHdr.getRow(0).get("shipto_date").toString());
                values.put("add_1", dtSOHdr.getRow(0).get("add_1").toString());
                values.put("add_2", dtSOHdr.getRow(0).get("add_2").toString());
                values.put("add_3", dtSOHdr.getRow(0).get("add_3").toString());
                values.put("add_4", dtSOHdr.getRow(0).get("add_4").toString());
                values.put("city", cls_Utils.CheckNull(dtSOHdr.getRow(0).get("city")));
                values.put("street", cls_Utils.CheckNull(dtSOHdr.getRow(0).get("street")));
                values.put("tel", cls_Utils.CheckNull(dtSOHdr.getRow(0).get("tel")));
                values.put("zone_code", cls_Utils.CheckNull(dtSOHdr.getRow(0).get("zone_code")));
                values.put("postcode", dtSOHdr.getRow(0).get("postcode").toString());
                values.put("route_code", dtSOHdr.getRow(0).get("route_code").toString());
                values.put("gst_amt", dtSOHdr.getRow(0).get("gst_amt").toString().replace(",", ""));
                values.put("pay_term_code", dtSOHdr.getRow(0).get("pay_term_code").toString());
                values.put("pay_term_name", dtSOHdr.getRow(0).get("pay_term_name").toString());
                values.put("pay_date", dtSOHdr.getRow(0).get("pay_date").toString());
                values.put("cust_disc_mode", dtSOHdr.getRow(0).get("cust_disc_mode").toString());
                values.put("cust_disc_amt", dtSOHdr.getRow(0).get("cust_disc_amt").toString());
                values.put("partial_dlvy", dtSOHdr.getRow(0).get("partial_dlvy").toString());
                values.put("dlvy_blk", dtSOHdr.getRow(0).get("dlvy_blk").toString());
                values.put("inv_ind", dtSOHdr.getRow(0).get("inv_ind").toString());
                values.put("desc_ind", dtSOHdr.getRow(0).get("desc_ind").toString());
                values.put("ord_type", dtSOHdr.getRow(0).get("ord_type").toString());
                values.put("ord_reason", dtSOHdr.getRow(0).get("ord_reason").toString());
                values.put("ord_person", dtSOHdr.getRow(0).get("ord_person").toString());
                values.put("contract_no", dtSOHdr.getRow(0).get("contract_no").toString());
                // The image bytes go in as a blob even when null; image_ind records whether one
                // was given.
                values.put("image", bytImage);
                if (bytImage != null){
                    values.put("image_ind","P");
                }
                else{
                    values.put("image_ind","");
                }
                values.put("channel", dtSOHdr.getRow(0).get("channel").toString());

                // The header goes in first, and every detail and discount row inserted afterwards
                // reuses its txn_no.
                EchoPlusApp.getDBInstance().insert(strTblName, values);

                ContentValues valuesDtl = new ContentValues();
                Integer intDtlLineNo = 0;

                for (Integer i2 = 0; i2 <= dtSODtl.getRowSize() - 1; i2++) {
                    // Lines are skipped by comparing the text with "0", so only exactly "0" is
                    // dropped; "0.00" or " 0" is saved as a line.
                    if (!dtSODtl.getRow(i2).get("qty").toString().equals("0")) {
                        valuesDtl.clear();
                        intDtlLineNo = i2 + 1;

                            valuesDtl.put("txn_no",  dtSOHdr.getRow(0).get("txn_no").toString());
                            valuesDtl.put("line_no",intDtlLineNo.toString());
                            valuesDtl.put("prd_code", dtSODtl.getRow(i2).get("prd_code").toString());
                            valuesDtl.put("ord_type", dtSODtl.getRow(i2).get("ord_type").toString());
                            valuesDtl.put("qty", dtSODtl.getRow(i2).get("qty").toString());
                            valuesDtl.put("foc_qty", dtSODtl.getRow(i2).get("foc_qty").toString());
                            valuesDtl.put("list_price", dtSODtl.getRow(i2).get("list_price").toString().replace(",", ""));
                            valuesDtl.put("disc_amt", dtSODtl.getRow(i2).get("disc_amt").toString().replace(",", ""));
                            valuesDtl.put("net_price", dtSODtl.getRow(i2).get("net_price").toString().replace(",", ""));
                            valuesDtl.put("amt", dtSODtl.getRow(i2).get("amt").toString().replace(",", "").replace(",", ""));
                            valuesDtl.put("batch_no", dtSODtl.getRow(i2).get("batch_no").toString());
                            valuesDtl.put("foc_ind", dtSODtl.getRow(i2).get("foc_ind").toString());
                            valuesDtl.put("ext_foc_ind", dtSODtl.getRow(i2).get("ext_foc_ind").toString());
                            valuesDtl.put("foc_uom", dtSODtl.getRow(i2).get("foc_uom").toString());
                            valuesDtl.put("disc_type", dtSODtl.getRow(i2).get("disc_type").toString());
                            valuesDtl.put("disc_reason", dtSODtl.getRow(i2).get("disc_reason").toString());
                            valuesDtl.put("ean_no", dtSODtl.getRow(i2).get("ean_no").toString());
                            valuesDtl.put("uom_code", dtSODtl.getRow(i2).get("uom_code").toString());
                            valuesDtl.put("line_type", dtSODtl.getRow(i2).get("line_type_name").toString());
                            valuesDtl.put("line_type_code", dtSODtl.getRow(i2).get("line_type_code").toString());
                            valuesDtl.put("list_price_ind", dtSODtl.getRow(i2).get("list_price_ind").toString());
                            valuesDtl.put("package_code", dtSODtl.getRow(i2).get("pkg_code").toString());
                            valuesDtl.put("package_qty", dtSODtl.getRow(i2).get("pkg_qty").toString());
                            valuesDtl.put("package_type", dtSODtl.getRow(i2).get("pkg_type").toString());
                            valuesDtl.put("prd_reason_code", dtSODtl.getRow(i2).get("prd_reason_code").toString());
                            valuesDtl.put("prd_reason_name", dtSODtl.getRow(i2).get("prd_reason_name").toString());
                            valuesDtl.put("dg_grp_ind", dtSODtl.getRow(i2).get("dg_grp_ind").toString());
                            valuesDtl.put("contract_no", cls_Utils.CheckNull(dtSODtl.getRow(i2).get("contract_no")).toString());
                            valuesDtl.put("contract_no", cls_Utils.CheckNull(dtSODtl.getRow(i2).get("contract_no")).toString());
                            if (dtSODtl.getRow(i2).get("FOC").toString() != null) {
                                valuesDtl.put("foc", dtSODtl.getRow(i2).get("FOC").toString());
                            }
                            else{
                                valuesDtl.put("foc", "");
                            }
                            if (dtSODtl.getRow(i2).get("sloc").toString() != null) {
                                valuesDtl.put("sloc", dtSODtl.getRow(i2).get("sloc").toString());
                            }
                            else{
                                valuesDtl.put("sloc", "");
                            }


                        EchoPlusApp.getDBInstance().insert(strDtlTblName, valuesDtl);
                    }
                }

                ContentValues valuesHdrDisc = new ContentValues();
                objFormat = new cls_format();
                calDate = Calendar.getInstance();
                intHdrDiscLineNo = 0;
                // Header discounts get line numbers 1..n in input order. Every discount row of
                // this save shares the one timestamp taken from calDate.
                for (Integer x = 0; x <= dtSOHdrDisc.getRowSize() - 1; x++) {
                    valuesHdrDisc.clear();
                    intHdrDiscLineNo = x+1;
                    valuesHdrDisc.put("txn_no", dtSOHdr.getRow(0).get("txn_no").toString());
                    valuesHdrDisc.put("line_no", intHdrDiscLineNo.toString());
                    valuesHdrDisc.put("disc_code", cls_Utils.CheckNull(dtSOHdrDisc.getRow(x).get("disc_code").toString()));
                    valuesHdrDisc.put("disc_type", cls_Utils.CheckNull(dtSOHdrDisc.getRow(x).get("disc_type").toString()));
                    valuesHdrDisc.put("cond_type", cls_Utils.CheckNull(dtSOHdrDisc.getRow(x).get("disc_cond").toString()));
                    valuesHdrDisc.put("reason_code", dtSOHdrDisc.getRow(x).get("reason_code").toString());
                    valuesHdrDisc.put("disc_amt", dtSOHdrDisc.getRow(x).get("disc_amt").toString());
                    valuesHdrDisc.put("txn_timestamp", cls_format.formatLongDate(calDate));

                    EchoPlusApp.getDBInstance().insert(strHdrDisc, valuesHdrDisc);
                }

                ContentValues valuesLineDisc = new ContentValues();

                Integer intLineDiscLineNo = 0;
                // Line-discount rows are numbered 1..n by their own position, not by the detail
                // line they belong to; they link to products only through prd_code.
                for (Integer intQtyLine = 0; intQtyLine <= dtSOLineDisc.getRowSize() - 1; intQtyLine++) {
                    valuesLineDisc.clear();
                    intLineDiscLineNo = intQtyLine+1;
                    valuesLineDisc.put("txn_no", dtSOHdr.getRow(0).get("txn_no").toString());
                    valuesLineDisc.put("line_no", intLineDiscLineNo.toString());
                    valuesLineDisc.put("prd_code", dtSOLineDisc.getRow(intQtyLine).get("prd_code").toString());
                    valuesLineDisc.put("disc_code", cls_Utils.CheckNull(dtSOLineDisc.getRow(intQtyLine).get("disc_code")));
                    valuesLineDisc.put("disc_type", cls_Utils.CheckNull(dtSOLineDisc.getRow(intQtyLine).get("disc_type")));
                    valuesLineDisc.put("reason_code", cls_Utils.CheckNull(dtSOLineDisc.getRow(intQtyLine).get("reason_code")));
                    valuesLineDisc.put("disc_value", cls_Utils.CheckNull(dtSOLineDisc.getRow(intQtyLine).get("disc_value")));
                    valuesLineDisc.put("cond_type", cls_Utils.CheckNull(dtSOLineDisc.getRow(intQtyLine).get("cond_type")));
                    valuesLineDisc.put("calc_type", cls_Utils.CheckNull(dtSOLineDisc.getRow(intQtyLine).get("calc_type")));
                    valuesLineDisc.put("disc_ind", cls_Utils.CheckNull(dtSOLineDisc.getRow(intQtyLine).get("disc_ind")));
                    valuesLineDisc.put("txn_timestamp", cls_format.formatLongDate(calDate));

                    EchoPlusApp.getDBInstance().insert(strLineDisc, valuesLineDisc);
                }

                // Reached only when every insert above returned without an exception; without this
                // call, endTransaction discards all the writes.
                EchoPlusApp.getDBInstance().setTransactionSuccessful();

            } catch(Exception e){
                // Any failure leaves the transaction uncommitted and reports false
                blnTxnStatus=false;
            }
            finally {
                // Runs on every path, so the transaction begun above is ended whether the save
                // succeeded or not.
                EchoPlusApp.getDBInstance().endTransaction();
            }
        return blnTxnStatus;
    }


    // Saves the sales order header, details, header and line discounts and the one-time customer address in one transaction
    public Boolean SaveSOHdrWithCondTypePricing(cls_datatable dtSOHdr, cls_datatable dtSODtl, cls_datatable dtSOHdrDisc, cls_datatable dtSOLineDisc, OneTimeCustAddrObject objOneTimeShipToAddr, OneTimeCustAddrObject objOneTimeSoldToAddr) throws Exception {
        // The outer try exists only to pass any throwable through rethrow$, so callers receive
        // exactly what the inner block threw.
        try {
            ContentValues cv = null;

            Boolean blnTxnStatus = true;

            String strTblName = "TBL_TXN_ORD_HDR";
            String strDtlTblName = "TBL_TXN_ORD_DTL";
            String strHdrDisc = "TBL_TXN_ORD_DISC";
            String strLineDisc = "TBL_TXN_ORD_LINE_DISC";
            String strOneTimeCustAddr = "TBL_TXN_ONETIME_CUST_ADDR";

            Calendar   calDate = null;

            calDate = Calendar.getInstance();
            EchoPlusApp.getDBInstance().beginTransaction();

            try {
                int i = 0;

                cv = new ContentValues();
                // Unlike SaveSOHdr, sales_area_code and city are read with toString() directly.
                // The header here gains sales_org_code, division, distchannel, the shipping
                // fields, aro_text and ord_ref_no, and no image or channel is stored.
                cv.put("txn_no", dtSOHdr.getRow(0).get("txn_no").toString());
                cv.put("txn_status",  dtSOHdr.getRow(0).get("txn_status").toString());
                cv.put("cust_code", dtSOHdr.getRow(0).get("cust_code").toString());
                cv.put("cont_code",  dtSOHdr.getRow(0).get("cont_code").toString());
                cv.put("cont_name",  dtSOHdr.getRow(0).get("cont_name").toString());
                cv.put("salesrep_code", dtSOHdr.getRow(0).get("salesrep_code").toString());
                cv.put("sales_area_code", dtSOHdr.getRow(0).get("sales_area_code").toString());
                cv.put("visit_id", dtSOHdr.getRow(0).get("visit_id").toString());
                cv.put("txn_date_in", dtSOHdr.getRow(0).get("txn_date_in").toString());
                cv.put("txn_date_out", dtSOHdr.getRow(0).get("txn_date_out").toString());
                cv.put("act_txn_date", dtSOHdr.getRow(0).get("act_txn_date").toString());
                cv.put("po_no", dtSOHdr.getRow(0).get("po_no").toString());
                cv.put("remarks", dtSOHdr.getRow(0).get("remarks").toString());
                cv.put("ttl_ord_amt", dtSOHdr.getRow(0).get("ttl_ord_amt").toString().replace(",", ""));
                cv.put("pay_amt", dtSOHdr.getRow(0).get("pay_amt").toString().replace(",", ""));
                cv.put("disc_amt", dtSOHdr.getRow(0).get("disc_amt").toString().replace(",", ""));
                cv.put("urgent_flag", dtSOHdr.getRow(0).get("urgent_flag").toString());
                cv.put("shipto_code", dtSOHdr.getRow(0).get("shipto_code").toString());
                cv.put("shipto_date", dtSOHdr.getRow(0).get("shipto_date").toString());
                cv.put("add_1", dtSOHdr.getRow(0).get("add_1").toString());
                cv.put("add_2", dtSOHdr.getRow(0).get("add_2").toString());
                cv.put("add_3", dtSOHdr.getRow(0).get("add_3").toString());
                cv.put("add_4", dtSOHdr.getRow(0).get("add_4").toString());
                cv.put("city", dtSOHdr.getRow(0).get("city").toString());
                cv.put("street", cls_Utils.CheckNull(dtSOHdr.getRow(0).get("street")));
                cv.put("tel", cls_Utils.CheckNull(dtSOHdr.getRow(0).get("tel")));
                cv.put("zone_code", cls_Utils.CheckNull(dtSOHdr.getRow(0).get("zone_code")));
                cv.put("postcode", dtSOHdr.getRow(0).get("postcode").toString());
                cv.put("route_code", dtSOHdr.getRow(0).get("route_code").toString());
                cv.put("gst_amt", dtSOHdr.getRow(0).get("gst_amt").toString().replace(",", ""));
                cv.put("pay_term_code", dtSOHdr.getRow(0).get("pay_term_code").toString());
                cv.put("pay_term_name", dtSOHdr.getRow(0).get("pay_term_name").toString());
                cv.put("pay_date", dtSOHdr.getRow(0).get("pay_date").toString());
                cv.put("cust_disc_mode", dtSOHdr.getRow(0).get("cust_disc_mode").toString());
                cv.put("cust_disc_amt", dtSOHdr.getRow(0).get("cust_disc_amt").toString());
                cv.put("partial_dlvy", dtSOHdr.getRow(0).get("partial_dlvy").toString());

                if (dtSOHdr.getRow(0).get("dlvy_blk").toString() != null)
                    cv.put("dlvy_blk", dtSOHdr.getRow(0).get("dlvy_blk").toString());
                else
                    cv.put("dlvy_blk", "");

                cv.put("inv_ind", dtSOHdr.getRow(0).get("inv_ind").toString());
                cv.put("desc_ind", dtSOHdr.getRow(0).get("desc_ind").toString());
                cv.put("ord_type", dtSOHdr.getRow(0).get("ord_type").toString());
                cv.put("ord_reason", dtSOHdr.getRow(0).get("ord_reason").toString());
                cv.put("ord_person", dtSOHdr.getRow(0).get("ord_person").toString());
                cv.put("contract_no", dtSOHdr.getRow(0).get("contract_no").toString());

                cv.put("sales_org_code", dtSOHdr.getRow(0).get("sales_org_code").toString());
                cv.put("division", dtSOHdr.getRow(0).get("division").toString());
                cv.put("distchannel", dtSOHdr.getRow(0).get("distchannel").toString());
                cv.put("shipping_condition", dtSOHdr.getRow(0).get("shipping_condition").toString());
                cv.put("shipping_instruction", dtSOHdr.getRow(0).get("shipping_instruction").toString());
                cv.put("aro_text", dtSOHdr.getRow(0).get("aro_text").toString());
                cv.put("ord_ref_no", cls_Utils.CheckNull(dtSOHdr.getRow(0).get("ord_ref_no")));
                EchoPlusApp.getDBInstance().insert(strTblName, cv);

                cv = new ContentValues();
                Integer intLineNo = 0;

                // Detail lines with qty exactly "0" are skipped and the rest keep index-based line
                // numbers, as in SaveSOHdr. Each line also stores its price condition type, tax
                // value, bonus fields and scheme and price identifiers.
                for (i = 0; i <= dtSODtl.getRowSize() - 1; i++) {

                    if (!dtSODtl.getRow(i).get("qty").toString().equals("0")) {
                        cv.clear();
                        intLineNo = i + 1;

                        cv.put("txn_no", dtSOHdr.getRow(0).get("txn_no").toString());
                        cv.put("line_no", intLineNo.toString());
                        cv.put("prd_code", dtSODtl.getRow(i).get("prd_code").toString());
                        cv.put("ord_type", dtSODtl.getRow(i).get("ord_type").toString());
                        cv.put("qty", dtSODtl.getRow(i).get("qty").toString());
                        cv.put("foc_qty", dtSODtl.getRow(i).get("foc_qty").toString());
                        cv.put("list_price", dtSODtl.getRow(i).get("list_price").toString().replace(",", ""));
                        cv.put("cond_type", cls_Utils.CheckNull(dtSODtl.getRow(i).get("listprice_cond_type")));
                        cv.put("disc_amt", dtSODtl.getRow(i).get("disc_amt").toString().replace(",", ""));
                        cv.put("net_price", dtSODtl.getRow(i).get("net_price").toString().replace(",", ""));
                        cv.put("amt", dtSODtl.getRow(i).get("amt").toString().replace(",", "").replace(",", ""));
                        cv.put("tax_value", cls_Utils.CheckNull(dtSODtl.getRow(i).get("tax_value")).replace(",", "").replace(",", ""));
                        cv.put("batch_no", dtSODtl.getRow(i).get("batch_no").toString());
                        cv.put("foc_ind", dtSODtl.getRow(i).get("foc_ind").toString());
                        cv.put("ext_foc_ind",  dtSODtl.getRow(i).get("ext_foc_ind").toString());
                        cv.put("foc_uom", dtSODtl.getRow(i).get("foc_uom").toString());
                        cv.put("disc_type", dtSODtl.getRow(i).get("disc_type").toString());
                        cv.put("disc_reason", dtSODtl.getRow(i).get("disc_reason").toString());
                        cv.put("ean_no", dtSODtl.getRow(i).get("ean_no").toString());
                        cv.put("uom_code", dtSODtl.getRow(i).get("uom_code").toString());
                        cv.put("line_type", dtSODtl.getRow(i).get("line_type_name").toString());
                        cv.put("line_type_code", dtSODtl.getRow(i).get("line_type_code").toString());
                        cv.put("list_price_ind", dtSODtl.getRow(i).get("list_price_ind").toString());
                        cv.put("package_code", dtSODtl.getRow(i).get("pkg_code").toString());
                        cv.put("package_qty", dtSODtl.getRow(i).get("pkg_qty").toString());
                        cv.put("package_type", dtSODtl.getRow(i).get("pkg_type").toString());
                        cv.put("prd_reason_code", dtSODtl.getRow(i).get("prd_reason_code").toString());
                        cv.put("prd_reason_name", dtSODtl.getRow(i).get("prd_reason_name").toString());
                        cv.put("dg_grp_ind", dtSODtl.getRow(i).get("dg_grp_ind").toString());
                        cv.put("bonus_type", cls_Utils.CheckNull(dtSODtl.getRow(i).get("bonus_type")));
                        cv.put("multiple_bonus_ind", cls_Utils.CheckNull(dtSODtl.getRow(i).get("multiple_bonus_ind")));
                        cv.put("grp_bonus_ind", cls_Utils.CheckNull(dtSODtl.getRow(i).get("grp_bonus_ind")));

                        cv.put("bonus_id", cls_Utils.CheckNull(dtSODtl.getRow(i).get("bonus_id")));
                        cv.put("inc_ind", cls_Utils.CheckNull(dtSODtl.getRow(i).get("inc_ind")));
                        cv.put("ori_qty", cls_Utils.CheckNull(dtSODtl.getRow(i).get("ori_qty")));

                        if (dtSODtl.getRow(i).get("FOC").toString() != null)
                            cv.put("foc", dtSODtl.getRow(i).get("FOC").toString());
                        else
                            cv.put("foc", "");

                        if (dtSODtl.getRow(i).get("sloc").toString() != null)
                            cv.put("sloc", dtSODtl.getRow(i).get("sloc").toString());
                        else
                            cv.put("sloc", "");

                        cv.put("scheme_code", cls_Utils.CheckNull(dtSODtl.getRow(i).get("scheme_code")).toString());
                        cv.put("scheme_name", cls_Utils.CheckNull(dtSODtl.getRow(i).get("scheme_name")).toString());
                        cv.put("exceed_ind", cls_Utils.CheckNull(dtSODtl.getRow(i).get("exceed_ind")).toString());
                        cv.put("exceed_reason", cls_Utils.CheckNull(dtSODtl.getRow(i).get("exceed_reason")).toString());
                        cv.put("price_id", cls_Utils.CheckNull(dtSODtl.getRow(i).get("price_id")).toString());
                        cv.put("price_name", cls_Utils.CheckNull(dtSODtl.getRow(i).get("price_name")).toString());
                        cv.put("price_exceed_reason", cls_Utils.CheckNull(dtSODtl.getRow(i).get("price_exceed_reason")).toString());
                        cv.put("price_scheme_code", cls_Utils.CheckNull(dtSODtl.getRow(i).get("price_scheme_code")).toString());

                        EchoPlusApp.getDBInstance().insert(strDtlTblName, cv);
                    }
                }

                cls_format clsFormat = new cls_format();
                calDate = Calendar.getInstance();

                cv = new ContentValues();
                Integer intSeqNo = 0;

                for (i = 0; i <= dtSOHdrDisc.getRowSize() - 1; i++) {
                    cv.clear();
                    intSeqNo = i + 1;
                    cv.put("txn_no", dtSOHdr.getRow(0).get("txn_no").toString());
                    cv.put("line_no", intSeqNo.toString());
                    cv.put("disc_code", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("disc_code")));
                    cv.put("disc_type", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("disc_type")));
                    cv.put("reason_code", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("reason_code")));
                    // Header discount amounts here have thousands separators stripped, so '1,000'
                    // becomes '1000'; SaveSOHdr stores them as given.
                    cv.put("disc_amt", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("disc_amt")).replace(",", ""));
                    cv.put("cond_type", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("cond_type")));
                    cv.put("calc_type", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("calc_type")));
                    cv.put("disc_ind", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("disc_ind")));
                    cv.put("seq_step", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("seq_step")));
                    cv.put("ori_disc_ind", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("ori_disc_ind")));
                    cv.put("ori_disc_value", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("ori_disc_value")).replace(",", ""));
                    cv.put("price_id", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("price_id")));
                    cv.put("txn_timestamp", clsFormat.formatLongDate(calDate));

                    EchoPlusApp.getDBInstance().insert(strHdrDisc, cv);
                }

                cv = new ContentValues();
                Integer intLineNo1 = 0;

                for (i = 0; i <=  dtSOLineDisc.getRowSize() - 1; i++) {
                    cv.clear();
                    intLineNo1 = i + 1;
                    cv.put("txn_no", dtSOHdr.getRow(0).get("txn_no").toString());
                    // line_no is copied from the discount row instead of being renumbered, so each
                    // line discount stays tied to the detail line_no the caller assigned. That
                    // number has to follow the detail numbering above, where skipped zero-qty
                    // lines leave gaps.
                    cv.put("line_no", dtSOLineDisc.getRow(i).get("line_no"));
                    cv.put("prd_code", dtSOLineDisc.getRow(i).get("prd_code").toString());
                    cv.put("disc_code", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("disc_code")));
                    cv.put("disc_type", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("disc_type")));
                    cv.put("reason_code", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("reason_code")));
                    cv.put("disc_value", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("disc_value")).replace(",", ""));
                    cv.put("cond_type", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("cond_type")));
                    cv.put("calc_type", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("calc_type")));
                    cv.put("disc_ind", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("disc_ind")));
                    cv.put("price_type", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("price_type")));
                    cv.put("seq_step", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("seq_step")));
                    cv.put("table_seq", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("table_seq")));
                    cv.put("ori_disc_ind", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("ori_disc_ind")));
                    cv.put("ori_disc_value", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("ori_disc_value")).replace(",", ""));
                    cv.put("spc_grp_cond", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("spc_grp_cond")));
                    cv.put("price_id", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("price_id")));
                    cv.put("disc_scheme_code", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("disc_scheme_code")));
                    cv.put("disc_scheme_name", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("disc_scheme_name")));
                    cv.put("max_scale_value", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("max_scale_value")));
                    cv.put("scale_qty", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("scale_qty")));
                    cv.put("scale_type", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("scale_type")));
                    cv.put("txn_timestamp", clsFormat.formatLongDate(calDate));

                    EchoPlusApp.getDBInstance().insert(strLineDisc, cv);
                }

                // Store One Time Customer Info
                if(objOneTimeShipToAddr != null && objOneTimeSoldToAddr != null) {
                    // The one-time address row is written only when both ship-to and sold-to
                    // objects are given. Ship-to values fill shipto_code and the shipto_ columns;
                    // sold-to values fill cust_code, the soldto_ columns and the tax_id,
                    // branch_code and bp_number columns.
                    cv = new ContentValues();

                    cv.put("txn_no", dtSOHdr.getRow(0).get("txn_no").toString());
                    cv.put("shipto_code", objOneTimeShipToAddr.getStrCustCode());
                    cv.put("shipto_title", objOneTimeShipToAddr.getStrTitle());
                    cv.put("shipto_custname3", objOneTimeShipToAddr.getStrCustName3());
                    cv.put("shipto_custname4", objOneTimeShipToAddr.getStrCustName4());
                    cv.put("shipto_street2", objOneTimeShipToAddr.getStrStreet2());
                    cv.put("shipto_street", objOneTimeShipToAddr.getStrStreet());
                    cv.put("shipto_district", objOneTimeShipToAddr.getStrDistrict());
                    cv.put("shipto_province", objOneTimeShipToAddr.getStrProvince());
                    cv.put("shipto_city", objOneTimeShipToAddr.getStrDiffCity());
                    cv.put("shipto_postcode", objOneTimeShipToAddr.getStrPostCode());
                    cv.put("cust_code", objOneTimeSoldToAddr.getStrCustCode());
                    cv.put("soldto_title", objOneTimeSoldToAddr.getStrTitle());
                    cv.put("soldto_custname3", objOneTimeSoldToAddr.getStrCustName3());
                    cv.put("soldto_custname4", objOneTimeSoldToAddr.getStrCustName4());
                    cv.put("soldto_street2", objOneTimeSoldToAddr.getStrStreet2());
                    cv.put("soldto_street", objOneTimeSoldToAddr.getStrStreet());
                    cv.put("soldto_district", objOneTimeSoldToAddr.getStrDistrict());
                    cv.put("soldto_province", objOneTimeSoldToAddr.getStrProvince());
                    cv.put("soldto_city", objOneTimeSoldToAddr.getStrDiffCity());
                    cv.put("soldto_postcode", objOneTimeSoldToAddr.getStrPostCode());
                    cv.put("tax_id", objOneTimeSoldToAddr.getStrTaxId());
                    cv.put("branch_code", objOneTimeSoldToAddr.getStrBranchCode());
                    cv.put("bp_number", objOneTimeSoldToAddr.getStrBpNumber());
                    cv.put("txn_timestamp", clsFormat.formatLongDate(calDate));

                    EchoPlusApp.getDBInstance().insert(strOneTimeCustAddr, cv);
                }

                EchoPlusApp.getDBInstance().setTransactionSuccessful();

            } catch (Exception ex) {
                ex.printStackTrace();
                // The new message keeps the caught exception's text after a method prefix. The
                // finally then ends the transaction without it being marked successful, so every
                // row written above is rolled back.
                throw new Exception("SaveSOHdrWithCondTypePricing:" + ex.toString());
            } finally {
                EchoPlusApp.getDBInstance().endTransaction();
            }

            // true is the only value returned; failure is reported by the exception instead.
            return blnTxnStatus;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Rewrites an existing order identified by dtSOHdr's txn_no in one transaction. The header is
     * updated with strKIVFlag as txn_status. The order's detail, discount, line-discount and
     * TBL_TXN_ORD_IMAGE rows are deleted, and then the new detail and discount rows are inserted.
     * If anything inside the try throws, every change is rolled back and false is returned.
     */
    public Boolean saveSOHdr_EDIT (cls_datatable dtSOHdr, cls_datatable dtSODtl, cls_datatable dtDocHdrDisc,
                                   cls_datatable dtDocLineDisc,String strKIVFlag, byte[] bytImage) throws Exception {
        ContentValues cvContentValues;
        Boolean blnResult = true;
        Integer intLoop;
        String strTxnNo;
        Calendar calExtractTime;

        final String strHdrTblName = "TBL_TXN_ORD_HDR";
        final String strDtlTblName = "TBL_TXN_ORD_DTL";
        final String strDocHdrDiscTbl = "TBL_TXN_ORD_DISC";
        final String strDocDtlDiscTbl = "TBL_TXN_ORD_LINE_DISC";
        final String strDocImageTbl = "TBL_TXN_ORD_IMAGE";

        try {
            /** << start db transaction */
            EchoPlusApp.getDBInstance().beginTransaction();

            /** Assign attribute to ContentValues for update of the header **/
            cvContentValues = new ContentValues();
            strTxnNo = dtSOHdr.getRow(0).get("txn_no").toString();
            // txn_status takes strKIVFlag from the caller instead of the header row's own
            // txn_status.
            cvContentValues.put("txn_status",strKIVFlag);
            cvContentValues.put("po_no", dtSOHdr.getRow(0).get("po_no").toString());
            cvContentValues.put("remarks",dtSOHdr.getRow(0).get("remarks").toString());
            // Thousands separators are stripped from amounts before storing, e.g. "1,250.00"
            // becomes "1250.00". cust_disc_amt and the discount rows' disc_amt are stored as
            // given, with no stripping.
            cvContentValues.put("ttl_ord_amt",dtSOHdr.getRow(0).get("ttl_ord_amt").toString().replace(",",""));
            cvContentValues.put("pay_amt",dtSOHdr.getRow(0).get("pay_amt").toString().replace(",",""));
            cvContentValues.put("disc_amt",dtSOHdr.getRow(0).get("disc_amt").toString().replace(",",""));
            cvContentValues.put("urgent_flag",dtSOHdr.getRow(0).get("urgent_flag").toString());
            cvContentValues.put("add_1",dtSOHdr.getRow(0).get("add_1").toString());
            cvContentValues.put("add_2",dtSOHdr.getRow(0).get("add_2").toString());
            cvContentValues.put("add_3",dtSOHdr.getRow(0).get("add_3").toString());
            cvContentValues.put("add_4",dtSOHdr.getRow(0).get("add_4").toString());
            cvContentValues.put("city",dtSOHdr.getRow(0).get("city").toString());
            cvContentValues.put("street", cls_Utils.CheckNull(dtSOHdr.getRow(0).get("street")));
            cvContentValues.put("tel", cls_Utils.CheckNull(dtSOHdr.getRow(0).get("tel")));
            cvContentValues.put("zone_code",cls_Utils.CheckNull(dtSOHdr.getRow(0).get("zone_code")));
            cvContentValues.put("postcode",dtSOHdr.getRow(0).get("postcode").toString());
            // Route code
            cvContentValues.put("route_code", dtSOHdr.getRow(0).get("route_code").toString());
            cvContentValues.put("gst_amt",dtSOHdr.getRow(0).get("gst_amt").toString().replace(",",""));

            cvContentValues.put("pay_term_code",dtSOHdr.getRow(0).get("pay_term_code").toString());
            cvContentValues.put("pay_term_name",dtSOHdr.getRow(0).get("pay_term_name").toString());
            cvContentValues.put("pay_date",dtSOHdr.getRow(0).get("pay_date").toString());
            cvContentValues.put("cust_disc_mode",dtSOHdr.getRow(0).get("cust_disc_mode").toString());
            cvContentValues.put("cust_disc_amt",dtSOHdr.getRow(0).get("cust_disc_amt").toString());
            cvContentValues.put("partial_dlvy",dtSOHdr.getRow(0).get("partial_dlvy").toString());
            cvContentValues.put("dlvy_blk",dtSOHdr.getRow(0).get("dlvy_blk").toString());

            cvContentValues.put("inv_ind",dtSOHdr.getRow(0).get("inv_ind").toString());
            cvContentValues.put("desc_ind",dtSOHdr.getRow(0).get("desc_ind").toString());
            // Order type, reason and person for SO header
            cvContentValues.put("ord_type",dtSOHdr.getRow(0).get("ord_type").toString());
            cvContentValues.put("ord_reason",dtSOHdr.getRow(0).get("ord_reason").toString());
            cvContentValues.put("ord_person",dtSOHdr.getRow(0).get("ord_person").toString());
            // Handle ship to party code & date
            cvContentValues.put("shipto_code",dtSOHdr.getRow(0).get("shipto_code").toString());
            cvContentValues.put("shipto_date",dtSOHdr.getRow(0).get("shipto_date").toString());
            cvContentValues.put("contract_no",dtSOHdr.getRow(0).get("contract_no").toString());
            // Order image; indicator "P" when an image is present
            cvContentValues.put("image", bytImage);
            if (bytImage != null) {
                cvContentValues.put("image_ind", "P");
            } else {
                cvContentValues.put("image_ind", "");
            }
            cvContentValues.put("channel",dtSOHdr.getRow(0).get("channel").toString());

            // The header is updated, not replaced, so columns not listed here, such as cust_code,
            // visit_id and the dates, keep their stored values.
            EchoPlusApp.getDBInstance().update(strHdrTblName,cvContentValues,"txn_no = ?",new String[]{strTxnNo});

            /** >> put detail line of the transaction, first delete all existing detail line in DB */
            EchoPlusApp.getDBInstance().delete(strDtlTblName,"txn_no = ?",new String[]{strTxnNo});
            EchoPlusApp.getDBInstance().delete(strDocHdrDiscTbl,"txn_no = ?",new String[]{strTxnNo});
            EchoPlusApp.getDBInstance().delete(strDocDtlDiscTbl,"txn_no = ?",new String[]{strTxnNo});
            // Attachment rows in TBL_TXN_ORD_IMAGE are deleted and not written back here.
            // insertImageTable is the method in this class that stores them, so it has to run
            // after this save for the order to keep its attachments.
            EchoPlusApp.getDBInstance().delete(strDocImageTbl,"txn_no = ?",new String[]{strTxnNo});
            cvContentValues = new ContentValues();
            intLoop = 0;

            while (intLoop <= dtSODtl.getRowSize() - 1) {
                intLoop += 1; // Increment line no by 1
                cvContentValues.clear();
                cvContentValues.put("txn_no", dtSOHdr.getRow(0).get("txn_no").toString());
                cvContentValues.put("line_no", intLoop.toString());
                cvContentValues.put("prd_code", dtSODtl.getRow(intLoop - 1).get("prd_code").toString());
                cvContentValues.put("ord_type", dtSODtl.getRow(intLoop - 1).get("ord_type").toString());
                cvContentValues.put("qty", dtSODtl.getRow(intLoop - 1).get("qty").toString());
                cvContentValues.put("foc_qty", dtSODtl.getRow(intLoop - 1).get("foc_qty").toString());
                cvContentValues.put("list_price", dtSODtl.getRow(intLoop - 1).get("list_price").toString().replace(",",""));
                cvContentValues.put("disc_amt", dtSODtl.getRow(intLoop - 1).get("disc_amt").toString().replace(",",""));
                cvContentValues.put("net_price", dtSODtl.getRow(intLoop - 1).get("net_price").toString().replace(",",""));
                cvContentValues.put("amt", dtSODtl.getRow(intLoop - 1).get("amt").toString().replace(",","").replace(",",""));
                cvContentValues.put("batch_no", dtSODtl.getRow(intLoop - 1).get("batch_no").toString());
                cvContentValues.put("foc_ind", dtSODtl.getRow(intLoop - 1).get("foc_ind").toString());
                cvContentValues.put("ext_foc_ind", dtSODtl.getRow(intLoop - 1).get("ext_foc_ind").toString());
                cvContentValues.put("foc_uom", dtSODtl.getRow(intLoop - 1).get("foc_uom").toString());
                cvContentValues.put("disc_type", dtSODtl.getRow(intLoop - 1).get("disc_type").toString());
                cvContentValues.put("disc_reason", dtSODtl.getRow(intLoop - 1).get("disc_reason").toString());
                cvContentValues.put("ean_no", dtSODtl.getRow(intLoop - 1).get("ean_no").toString());
                cvContentValues.put("uom_code", dtSODtl.getRow(intLoop - 1).get("uom_code").toString());
                // Line type for SO item line
                cvContentValues.put("line_type", dtSODtl.getRow(intLoop - 1).get("line_type_name").toString());
                cvContentValues.put("line_type_code",dtSODtl.getRow(intLoop - 1).get("line_type_code").toString());
                cvContentValues.put("list_price_ind", dtSODtl.getRow(intLoop - 1).get("list_price_ind").toString());
                // Package code, qty and type
                cvContentValues.put("package_code",dtSODtl.getRow(intLoop - 1).get("pkg_code").toString());
                cvContentValues.put("package_qty",dtSODtl.getRow(intLoop - 1).get("pkg_qty").toString());
                cvContentValues.put("package_type",dtSODtl.getRow(intLoop - 1).get("pkg_type").toString());
                // Product reason
                cvContentValues.put("prd_reason_code",dtSODtl.getRow(intLoop - 1).get("prd_reason_code").toString());
                cvContentValues.put("prd_reason_name", dtSODtl.getRow(intLoop - 1).get("prd_reason_name").toString());

                cvContentValues.put("dg_grp_ind", cls_Utils.CheckNull(dtSODtl.getRow(intLoop - 1).get("dg_grp_ind")));
                // FOC indicator and storage location
                cvContentValues.put("foc",dtSODtl.getRow(intLoop - 1).get("FOC").toString());
                cvContentValues.put("sloc",dtSODtl.getRow(intLoop - 1).get("sloc").toString());
                // contract_no is set only when the row has one; otherwise the column is left out
                // of the insert and takes the table's default.
                if (dtSODtl.getRow(intLoop - 1).get("contract_no") != null) {
                    cvContentValues.put("contract_no", dtSODtl.getRow(intLoop - 1).get("contract_no").toString());
                }

                /** >> insert line record to db */
                EchoPlusApp.getDBInstance().insert(strDtlTblName, cvContentValues);
                /** << insert line record to db */
            }

            /** >> Write document header discount to database */
            calExtractTime = Calendar.getInstance();
            cvContentValues = new ContentValues();
            intLoop = 0;
            while (intLoop <= dtDocHdrDisc.getRowSize() - 1) {
                cvContentValues.clear();
                intLoop += 1;
                cvContentValues.put("txn_no", dtSOHdr.getRow(0).get("txn_no").toString());
                cvContentValues.put("line_no", intLoop.toString());
                cvContentValues.put("disc_code", dtDocHdrDisc.getRow(intLoop - 1).get("disc_code").toString());
                cvContentValues.put("disc_type", dtDocHdrDisc.getRow(intLoop - 1).get("disc_type").toString());
                cvContentValues.put("cond_type", cls_Utils.CheckNull(dtDocHdrDisc.getRow(intLoop - 1).get("disc_cond").toString()));
                cvContentValues.put("reason_code", dtDocHdrDisc.getRow(intLoop - 1).get("reason_code").toString());
                cvContentValues.put("disc_amt", dtDocHdrDisc.getRow(intLoop - 1).get("disc_amt").toString());
                // The header discount amount is stored as given, thousands separators included,
                // and the timestamp is shared by every discount row of this save.
                cvContentValues.put("txn_timestamp", cls_format.formatLongDate(calExtractTime));

                EchoPlusApp.getDBInstance().insert(strDocHdrDiscTbl, cvContentValues);
            }
            /** << Write document header discount to database */

            /** >> Write document line discount to database */
            cvContentValues = new ContentValues();
            intLoop = 0;
            while (intLoop <= dtDocLineDisc.getRowSize() - 1) {
                cvContentValues.clear();
                intLoop += 1;
                cvContentValues.put("txn_no",dtSOHdr.getRow(0).get("txn_no").toString());
                cvContentValues.put("line_no",intLoop.toString());
                cvContentValues.put("prd_code", dtDocLineDisc.getRow(intLoop - 1).get("prd_code").toString());
                cvContentValues.put("disc_code", cls_Utils.CheckNull(dtDocLineDisc.getRow(intLoop - 1).get("disc_code")));
                cvContentValues.put("disc_type", cls_Utils.CheckNull(dtDocLineDisc.getRow(intLoop - 1).get("disc_type")));
                cvContentValues.put("reason_code", cls_Utils.CheckNull(dtDocLineDisc.getRow(intLoop - 1).get("reason_code")));
                cvContentValues.put("disc_value", cls_Utils.CheckNull(dtDocLineDisc.getRow(intLoop - 1).get("disc_value")));
                cvContentValues.put("cond_type", cls_Utils.CheckNull(dtDocLineDisc.getRow(intLoop - 1).get("cond_type")));
                cvContentValues.put("calc_type", cls_Utils.CheckNull(dtDocLineDisc.getRow(intLoop - 1).get("calc_type")));
                cvContentValues.put("txn_timestamp", cls_format.formatLongDate(calExtractTime));
                EchoPlusApp.getDBInstance().insert(strDocDtlDiscTbl,cvContentValues);
            }

            // Mark transaction successful
            EchoPlusApp.getDBInstance().setTransactionSuccessful();
            blnResult = true;
        } catch (Exception ex) {
            // A caught exception makes the method return false; the finally then rolls back the
            // update, the deletes and the inserts together.
            blnResult = false;
        } finally {
            /** End transaction: commits if marked successful, otherwise rolls back */
            /** << end db transaction */
            EchoPlusApp.getDBInstance().endTransaction();
        }
        return blnResult;
    }


    /**
     * Rewrites an existing order in the condition-type format. The header is updated with strKiv
     * as status. The order's detail, header discount, line discount and one-time address rows are
     * deleted and the new ones inserted under the same txn_no, all in one transaction. Image rows
     * are left alone. Failures roll back and reach the caller as an Exception whose message starts
     * with the method name.
     */
    public Boolean saveSOHdrWithCondTypePricing_EDIT(
            cls_datatable mdtSOHdr, cls_datatable mdtSODtl, cls_datatable mdtHdrDisc,
            cls_datatable mdtLineDisc,
            OneTimeCustAddrObject objOneTimeShipToAddr, OneTimeCustAddrObject objOneTimeSoldToAddr, String strKiv) throws Exception {
        try {
            boolean blnReturn = true;

            String txnHdrTblName = "TBL_TXN_ORD_HDR";
            String txnDtlTblName = "TBL_TXN_ORD_DTL";
            String txnHdrDiscTblName = "TBL_TXN_ORD_DISC";
            String txnDtlDiscTblName = "TBL_TXN_ORD_LINE_DISC";
            String txnOneTimeCustAddrTblName = "TBL_TXN_ONETIME_CUST_ADDR";

            ContentValues cv = new ContentValues();
            String strTxnNo;
            EchoPlusApp.getDBInstance().beginTransaction();
            try {
                strTxnNo = mdtSOHdr.getRow(0).get("txn_no").toString();
                // The status comes from strKiv, not from the header row.
                cv.put("txn_status", strKiv);
                cv.put("po_no", mdtSOHdr.getRow(0).get("po_no").toString());
                cv.put("remarks", mdtSOHdr.getRow(0).get("remarks").toString());
                cv.put("ttl_ord_amt", mdtSOHdr.getRow(0).get("ttl_ord_amt").toString().replace(",", ""));
                cv.put("disc_amt", mdtSOHdr.getRow(0).get("disc_amt").toString().replace(",", ""));
                cv.put("pay_amt", mdtSOHdr.getRow(0).get("pay_amt").toString().replace(",",""));
                cv.put("urgent_flag", mdtSOHdr.getRow(0).get("urgent_flag").toString());
                cv.put("add_1", mdtSOHdr.getRow(0).get("add_1").toString());
                cv.put("add_2", mdtSOHdr.getRow(0).get("add_2").toString());
                cv.put("add_3", mdtSOHdr.getRow(0).get("add_3").toString());
                cv.put("add_4", mdtSOHdr.getRow(0).get("add_4").toString());
                cv.put("city", mdtSOHdr.getRow(0).get("city").toString());
                cv.put("street", cls_Utils.CheckNull(mdtSOHdr.getRow(0).get("street")));
                cv.put("tel", cls_Utils.CheckNull(mdtSOHdr.getRow(0).get("tel")));
                cv.put("zone_code", cls_Utils.CheckNull(mdtSOHdr.getRow(0).get("zone_code")));
                cv.put("postcode", mdtSOHdr.getRow(0).get("postcode").toString());
                cv.put("route_code", mdtSOHdr.getRow(0).get("route_code").toString());
                cv.put("gst_amt", mdtSOHdr.getRow(0).get("gst_amt").toString().replace(",", ""));
                cv.put("pay_term_code", mdtSOHdr.getRow(0).get("pay_term_code").toString());
                cv.put("pay_term_name", mdtSOHdr.getRow(0).get("pay_term_name").toString());
                cv.put("pay_date", mdtSOHdr.getRow(0).get("pay_date").toString());
                cv.put("cust_disc_mode", mdtSOHdr.getRow(0).get("cust_disc_mode").toString());
                cv.put("cust_disc_amt", mdtSOHdr.getRow(0).get("cust_disc_amt").toString());
                cv.put("partial_dlvy", mdtSOHdr.getRow(0).get("partial_dlvy").toString());
                cv.put("dlvy_blk", mdtSOHdr.getRow(0).get("dlvy_blk").toString());
                cv.put("inv_ind", mdtSOHdr.getRow(0).get("inv_ind").toString());
                cv.put("desc_ind", mdtSOHdr.getRow(0).get("desc_ind").toString());
                cv.put("ord_type", mdtSOHdr.getRow(0).get("ord_type").toString());
                cv.put("ord_reason", mdtSOHdr.getRow(0).get("ord_reason").toString());
                cv.put("ord_person", mdtSOHdr.getRow(0).get("ord_person").toString());
                cv.put("shipto_code", mdtSOHdr.getRow(0).get("shipto_code").toString());
                cv.put("shipto_date", mdtSOHdr.getRow(0).get("shipto_date").toString());
                cv.put("contract_no", mdtSOHdr.getRow(0).get("contract_no").toString());
                cv.put("sales_org_code", mdtSOHdr.getRow(0).get("sales_org_code").toString());
                cv.put("division", mdtSOHdr.getRow(0).get("division").toString());
                cv.put("distchannel", mdtSOHdr.getRow(0).get("distchannel").toString());
                cv.put("shipping_condition", mdtSOHdr.getRow(0).get("shipping_condition").toString());
                cv.put("shipping_instruction", mdtSOHdr.getRow(0).get("shipping_instruction").toString());
                cv.put("aro_text", mdtSOHdr.getRow(0).get("aro_text").toString());
                cv.put("ord_ref_no", cls_Utils.CheckNull(mdtSOHdr.getRow(0).get("ord_ref_no")));

                // The header is updated first and then the four child tables are cleared for this
                // txn_no, so the inserts below rebuild the order's lines rather than merging with
                // the old ones.
                EchoPlusApp.getDBInstance().update(txnHdrTblName, cv, "txn_no = ?", new String[] { strTxnNo });
                EchoPlusApp.getDBInstance().delete(txnDtlTblName, "txn_no = ?", new String[] { strTxnNo });
                EchoPlusApp.getDBInstance().delete(txnHdrDiscTblName, "txn_no = ?", new String[] { strTxnNo });
                EchoPlusApp.getDBInstance().delete(txnDtlDiscTblName, "txn_no = ?", new String[] { strTxnNo });
                EchoPlusApp.getDBInstance().delete(txnOneTimeCustAddrTblName, "txn_no = ?", new String[] { strTxnNo });
                cv = new ContentValues();
                Integer intLineNo = 0;
                // All detail rows are written, numbered 1..n consecutively; zero-quantity rows are
                // not skipped as they are in SaveSOHdrWithCondTypePricing.
                for (int i = 0; i <= mdtSODtl.getRowSize() - 1; i++) {
                    intLineNo = intLineNo + 1;
                    cv.clear();
                    cv.put("txn_no", mdtSOHdr.getRow(0).get("txn_no").toString());
                    cv.put("line_no", intLineNo.toString());
                    cv.put("prd_code", mdtSODtl.getRow(i).get("prd_code").toString());
                    cv.put("ord_type", mdtSODtl.getRow(i).get("ord_type").toString());
                    cv.put("qty", mdtSODtl.getRow(i).get("qty").toString());
                    cv.put("foc_qty", mdtSODtl.getRow(i).get("foc_qty").toString());
                    cv.put("list_price", mdtSODtl.getRow(i).get("list_price").toString().replace(",", ""));
                    cv.put("cond_type", cls_Utils.CheckNull(mdtSODtl.getRow(i).get("listprice_cond_type")));
                    cv.put("disc_amt", mdtSODtl.getRow(i).get("disc_amt").toString().replace(",", ""));
                    cv.put("net_price", mdtSODtl.getRow(i).get("net_price").toString().replace(",", ""));
                    cv.put("amt", mdtSODtl.getRow(i).get("amt").toString().replace(",", "").replace(",", ""));
                    cv.put("tax_value", cls_Utils.CheckNull(mdtSODtl.getRow(i).get("tax_value")).replace(",", "").replace(",", ""));
                    cv.put("batch_no", mdtSODtl.getRow(i).get("batch_no").toString());
                    cv.put("foc_ind", mdtSODtl.getRow(i).get("foc_ind").toString());
                    cv.put("ext_foc_ind", mdtSODtl.getRow(i).get("ext_foc_ind").toString());
                    cv.put("foc_uom", mdtSODtl.getRow(i).get("foc_uom").toString());
                    cv.put("disc_type", mdtSODtl.getRow(i).get("disc_type").toString());
                    cv.put("disc_reason", mdtSODtl.getRow(i).get("disc_reason").toString());
                    cv.put("ean_no", mdtSODtl.getRow(i).get("ean_no").toString());
                    cv.put("uom_code", mdtSODtl.getRow(i).get("uom_code").toString());
                    cv.put("line_type", mdtSODtl.getRow(i).get("line_type_name").toString());
                    cv.put("line_type_code", mdtSODtl.getRow(i).get("line_type_code").toString());
                    cv.put("list_price_ind", mdtSODtl.getRow(i).get("list_price_ind").toString());
                    cv.put("package_code", mdtSODtl.getRow(i).get("pkg_code").toString());
                    cv.put("package_qty", mdtSODtl.getRow(i).get("pkg_qty").toString());
                    cv.put("package_type", mdtSODtl.getRow(i).get("pkg_type").toString());
                    cv.put("prd_reason_code", mdtSODtl.getRow(i).get("prd_reason_code").toString());
                    cv.put("prd_reason_name", mdtSODtl.getRow(i).get("prd_reason_name").toString());
                    cv.put("dg_grp_ind", cls_Utils.CheckNull(mdtSODtl.getRow(i).get("dg_grp_ind")));
                    cv.put("foc", mdtSODtl.getRow(i).get("FOC").toString());
                    cv.put("sloc", mdtSODtl.getRow(i).get("sloc").toString());
                    cv.put("bonus_type", cls_Utils.CheckNull(mdtSODtl.getRow(i).get("bonus_type")));
                    cv.put("multiple_bonus_ind", cls_Utils.CheckNull(mdtSODtl.getRow(i).get("multiple_bonus_ind")));
                    cv.put("grp_bonus_ind", cls_Utils.CheckNull(mdtSODtl.getRow(i).get("grp_bonus_ind")));
                    cv.put("bonus_id", cls_Utils.CheckNull(mdtSODtl.getRow(i).get("bonus_id")));
                    cv.put("inc_ind", cls_Utils.CheckNull(mdtSODtl.getRow(i).get("inc_ind")));
                    cv.put("ori_qty", cls_Utils.CheckNull(mdtSODtl.getRow(i).get("ori_qty")));

                    cv.put("scheme_code", cls_Utils.CheckNull(mdtSODtl.getRow(i).get("scheme_code")).toString());
                    cv.put("scheme_name", cls_Utils.CheckNull(mdtSODtl.getRow(i).get("scheme_name")).toString());
                    cv.put("exceed_ind", cls_Utils.CheckNull(mdtSODtl.getRow(i).get("exceed_ind")).toString());
                    cv.put("exceed_reason", cls_Utils.CheckNull(mdtSODtl.getRow(i).get("exceed_reason")).toString());

                    cv.put("price_id", cls_Utils.CheckNull(mdtSODtl.getRow(i).get("price_id")).toString());
                    cv.put("price_name", cls_Utils.CheckNull(mdtSODtl.getRow(i).get("price_name")).toString());
                    cv.put("price_exceed_reason", cls_Utils.CheckNull(mdtSODtl.getRow(i).get("price_exceed_reason")).toString());
                    cv.put("price_scheme_code", cls_Utils.CheckNull(mdtSODtl.getRow(i).get("price_scheme_code")).toString());

                    EchoPlusApp.getDBInstance().insert(txnDtlTblName, cv);
                }

                cls_format objFormat = new cls_format();
                Calendar calDate = Calendar.getInstance();

                ContentValues cvHdrDisc = new ContentValues();
                intLineNo = 0;
                for (int i = 0; i <= mdtHdrDisc.getRowSize() - 1; i++) {
                    intLineNo = intLineNo + 1;
                    cvHdrDisc.clear();
                    cvHdrDisc.put("txn_no", mdtSOHdr.getRow(0).get("txn_no").toString());
                    cvHdrDisc.put("line_no", intLineNo.toString());
                    cvHdrDisc.put("disc_code", cls_Utils.CheckNull(mdtHdrDisc.getRow(i).get("disc_code")));
                    cvHdrDisc.put("disc_type", cls_Utils.CheckNull(mdtHdrDisc.getRow(i).get("disc_type")));
                    cvHdrDisc.put("reason_code", cls_Utils.CheckNull(mdtHdrDisc.getRow(i).get("reason_code")));
                    cvHdrDisc.put("disc_amt", cls_Utils.CheckNull(mdtHdrDisc.getRow(i).get("disc_amt")).replace(",", ""));
                    cvHdrDisc.put("cond_type", cls_Utils.CheckNull(mdtHdrDisc.getRow(i).get("cond_type")));
                    cvHdrDisc.put("calc_type", cls_Utils.CheckNull(mdtHdrDisc.getRow(i).get("calc_type")));
                    cvHdrDisc.put("disc_ind", cls_Utils.CheckNull(mdtHdrDisc.getRow(i).get("disc_ind")));

                    cvHdrDisc.put("seq_step", cls_Utils.CheckNull(mdtHdrDisc.getRow(i).get("seq_step")));
                    cvHdrDisc.put("ori_disc_ind", cls_Utils.CheckNull(mdtHdrDisc.getRow(i).get("ori_disc_ind")));
                    cvHdrDisc.put("ori_disc_value", cls_Utils.CheckNull(mdtHdrDisc.getRow(i).get("ori_disc_value")).replace(",", ""));

                    cvHdrDisc.put("price_id", cls_Utils.CheckNull(mdtHdrDisc.getRow(i).get("price_id")));
                    cvHdrDisc.put("txn_timestamp", objFormat.formatLongDate(calDate));
                    EchoPlusApp.getDBInstance().insert(txnHdrDiscTblName, cvHdrDisc);
                }

                ContentValues cvLineDisc = new ContentValues();
                //Since Line Item already inserted, use same line number to insert the disc
                for (int i = 0; i <= mdtLineDisc.getRowSize() - 1; i++) {
                    cvLineDisc.clear();
                    cvLineDisc.put("txn_no", mdtSOHdr.getRow(0).get("txn_no").toString());
                    cvLineDisc.put("line_no", mdtLineDisc.getRow(i).get("line_no"));
                    cvLineDisc.put("prd_code", mdtLineDisc.getRow(i).get("prd_code").toString());
                    cvLineDisc.put("disc_code", cls_Utils.CheckNull(mdtLineDisc.getRow(i).get("disc_code")));
                    cvLineDisc.put("disc_type", cls_Utils.CheckNull(mdtLineDisc.getRow(i).get("disc_type")));
                    cvLineDisc.put("reason_code", cls_Utils.CheckNull(mdtLineDisc.getRow(i).get("reason_code")));
                    cvLineDisc.put("disc_value", cls_Utils.CheckNull(mdtLineDisc.getRow(i).get("disc_value")).replace(",", ""));
                    cvLineDisc.put("cond_type", cls_Utils.CheckNull(mdtLineDisc.getRow(i).get("cond_type")));
                    cvLineDisc.put("calc_type", cls_Utils.CheckNull(mdtLineDisc.getRow(i).get("calc_type")));
                    cvLineDisc.put("disc_ind", cls_Utils.CheckNull(mdtLineDisc.getRow(i).get("disc_ind")));
                    cvLineDisc.put("price_type", cls_Utils.CheckNull(mdtLineDisc.getRow(i).get("price_type")));

                    cvLineDisc.put("seq_step", cls_Utils.CheckNull(mdtLineDisc.getRow(i).get("seq_step")));
                    cvLineDisc.put("table_seq", cls_Utils.CheckNull(mdtLineDisc.getRow(i).get("table_seq")));
                    cvLineDisc.put("ori_disc_ind", cls_Utils.CheckNull(mdtLineDisc.getRow(i).get("ori_disc_ind")));
                    cvLineDisc.put("ori_disc_value", cls_Utils.CheckNull(mdtLineDisc.getRow(i).get("ori_disc_value")).replace(",", ""));

                    cvLineDisc.put("spc_grp_cond", cls_Utils.CheckNull(mdtLineDisc.getRow(i).get("spc_grp_cond")));

                    cvLineDisc.put("price_id", cls_Utils.CheckNull(mdtLineDisc.getRow(i).get("price_id")));

                    cvLineDisc.put("disc_scheme_code", cls_Utils.CheckNull(mdtLineDisc.getRow(i).get("disc_scheme_code")));
                    cvLineDisc.put("disc_scheme_name", cls_Utils.CheckNull(mdtLineDisc.getRow(i).get("disc_scheme_name")));
                    cvLineDisc.put("max_scale_value", cls_Utils.CheckNull(mdtLineDisc.getRow(i).get("max_scale_value")));
                    cvLineDisc.put("scale_qty", cls_Utils.CheckNull(mdtLineDisc.getRow(i).get("scale_qty")));
                    cvLineDisc.put("scale_type", cls_Utils.CheckNull(mdtLineDisc.getRow(i).get("scale_type")));

                    cvLineDisc.put("txn_timestamp", objFormat.formatLongDate(calDate));

                    EchoPlusApp.getDBInstance().insert(txnDtlDiscTblName, cvLineDisc);
                }

                // Both address objects must be non-null for the address to be written again. Since
                // the old row was deleted above, passing null leaves the order with no one-time
                // address.
                if (objOneTimeShipToAddr != null && objOneTimeSoldToAddr != null) {
                    ContentValues cvOneTimeCustAddr = new ContentValues();
                    cvOneTimeCustAddr.put("txn_no", mdtSOHdr.getRow(0).get("txn_no").toString());
                    cvOneTimeCustAddr.put("shipto_code", objOneTimeShipToAddr.getStrCustCode());
                    cvOneTimeCustAddr.put("shipto_title", objOneTimeShipToAddr.getStrTitle());
                    cvOneTimeCustAddr.put("shipto_custname3", objOneTimeShipToAddr.getStrCustName3());
                    cvOneTimeCustAddr.put("shipto_custname4", objOneTimeShipToAddr.getStrCustName4());
                    cvOneTimeCustAddr.put("shipto_street2", objOneTimeShipToAddr.getStrStreet2());
                    cvOneTimeCustAddr.put("shipto_street", objOneTimeShipToAddr.getStrStreet());
                    cvOneTimeCustAddr.put("shipto_district", objOneTimeShipToAddr.getStrDistrict());
                    cvOneTimeCustAddr.put("shipto_province", objOneTimeShipToAddr.getStrProvince());
                    cvOneTimeCustAddr.put("shipto_city", objOneTimeShipToAddr.getStrDiffCity());
                    cvOneTimeCustAddr.put("shipto_postcode", objOneTimeShipToAddr.getStrPostCode());

                    cvOneTimeCustAddr.put("cust_code", objOneTimeSoldToAddr.getStrCustCode());
                    cvOneTimeCustAddr.put("soldto_title", objOneTimeSoldToAddr.getStrTitle());
                    cvOneTimeCustAddr.put("soldto_custname3", objOneTimeSoldToAddr.getStrCustName3());
                    cvOneTimeCustAddr.put("soldto_custname4", objOneTimeSoldToAddr.getStrCustName4());
                    cvOneTimeCustAddr.put("soldto_street2", objOneTimeSoldToAddr.getStrStreet2());
                    cvOneTimeCustAddr.put("soldto_street", objOneTimeSoldToAddr.getStrStreet());
                    cvOneTimeCustAddr.put("soldto_district", objOneTimeSoldToAddr.getStrDistrict());
                    cvOneTimeCustAddr.put("soldto_province", objOneTimeSoldToAddr.getStrProvince());
                    cvOneTimeCustAddr.put("soldto_city", objOneTimeSoldToAddr.getStrDiffCity());
                    cvOneTimeCustAddr.put("soldto_postcode", objOneTimeSoldToAddr.getStrPostCode());
                    cvOneTimeCustAddr.put("tax_id", objOneTimeSoldToAddr.getStrTaxId());
                    cvOneTimeCustAddr.put("branch_code", objOneTimeSoldToAddr.getStrBranchCode());
                    cvOneTimeCustAddr.put("bp_number", objOneTimeSoldToAddr.getStrBpNumber());
                    cvOneTimeCustAddr.put("txn_timestamp", objFormat.formatLongDate(calDate));
                    EchoPlusApp.getDBInstance().insert(txnOneTimeCustAddrTblName, cvOneTimeCustAddr);
                }

                EchoPlusApp.getDBInstance().setTransactionSuccessful();
            } catch (Exception ex) {
                // The caught exception's toString() is kept in the message after the method name,
                // and the finally rolls back every change.
                throw new Exception("SaveSOHdrWithCondTypePricing_EDIT:" + ex.toString());
            } finally {
                EchoPlusApp.getDBInstance().endTransaction();
            }

            return blnReturn;
        } catch (Throwable thrown) {
            // passes any throwable on unchanged
            throw rethrow$(thrown);
        }
    }

    // Sales order data access: builds and runs the SQL queries that read order headers,
    // details, discounts, attachments and the bonus rules tied to orders.


    public Cursor rtrvSOHdr(String strTxnNo){
        // Reads one order header with the customer's name. sales_area_code comes from the customer
        // master, not from the order. The inner join means an order whose cust_code has no
        // TBL_MST_CUSTOMER row returns no row.
        String strCommand = "SELECT ORD.txn_no,ORD.txn_status,ORD.cust_code,CUST.cust_name,ORD.cont_code," +
                "ORD.cont_name,ORD.salesrep_code,CUST.sales_area_code,ORD.visit_id," +
                "ORD.txn_date_in,ORD.txn_date_out,ORD.po_no,ORD.remarks," +
                "ORD.ttl_ord_amt,ORD.pay_amt,ORD.urgent_flag,ORD.shipto_code,ORD.shipto_date," +
                "ORD.add_1,ORD.add_2,ORD.add_3,ORD.add_4,ORD.postcode,ORD.city,ORD.route_code," +
                "ORD.gst_amt,ORD.pay_term_code,ORD.pay_term_name,ORD.pay_date,ORD.cust_disc_mode," +
                "ORD.cust_disc_amt,ORD.partial_dlvy,dlvy_blk,ORD.txn_timestamp,ORD.disc_amt," +
                "ORD.inv_ind,ORD.desc_ind,ORD.ord_type,ORD.ord_person,ORD.contract_no,ORD.sales_org_code, ORD.division," +
                " ORD.distchannel, ORD.shipping_condition, ORD.shipping_instruction, ORD.street, ORD.tel, ORD.zone_code," +
                " aro_text,ORD.image, ORD.channel, ORD.ord_ref_no" +
                " FROM TBL_TXN_ORD_HDR ORD"+
                "  INNER JOIN TBL_MST_CUSTOMER CUST ON ORD.cust_code = CUST.cust_code "+
                " WHERE ORD.txn_no = '" +escapeLiteral(strTxnNo)+"'";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public Cursor rtrvSODelHdr(String strTxnNo){
        // Like rtrvSOHdr, but the order must link to a TBL_MST_DEL_ORD_HDR row, whose txn_date_in
        // replaces the order's. The link is the part of ord_ref_no before the first '/': for
        // 'D100/2', instr gives 5 and substr(...,0,5) yields 'D100', because SQLite's start of 0
        // uses up one place of the length. An ord_ref_no without '/' gives '' and so matches no
        // delivery order.
        String strCommand = "SELECT ORD.txn_no,ORD.txn_status,ORD.cust_code,CUST.cust_name,ORD.cont_code," +
                "ORD.cont_name,ORD.salesrep_code,CUST.sales_area_code,ORD.visit_id," +
                "DEL_ORD.txn_date_in,ORD.txn_date_out,ORD.po_no,ORD.remarks," +
                "ORD.ttl_ord_amt,ORD.pay_amt,ORD.urgent_flag,ORD.shipto_code,ORD.shipto_date," +
                "ORD.add_1,ORD.add_2,ORD.add_3,ORD.add_4,ORD.postcode,ORD.city,ORD.route_code," +
                "ORD.gst_amt,ORD.pay_term_code,ORD.pay_term_name,ORD.pay_date,ORD.cust_disc_mode," +
                "ORD.cust_disc_amt,ORD.partial_dlvy,dlvy_blk,ORD.txn_timestamp,ORD.disc_amt," +
                "ORD.inv_ind,ORD.desc_ind,ORD.ord_type,ORD.ord_person,ORD.contract_no,ORD.sales_org_code, ORD.division," +
                " ORD.distchannel, ORD.shipping_condition, ORD.shipping_instruction, ORD.street, ORD.tel, ORD.zone_code," +
                " ORD.aro_text,ORD.image, ORD.channel, ORD.ord_ref_no" +
                " FROM TBL_TXN_ORD_HDR ORD"+
                "  INNER JOIN TBL_MST_CUSTOMER CUST ON ORD.cust_code = CUST.cust_code "+
                " INNER JOIN TBL_MST_DEL_ORD_HDR DEL_ORD on DEL_ORD.txn_no = substr(ORD.ord_ref_no, 0, instr(ORD.ord_ref_no, '/'))"+
                " WHERE ORD.txn_no = '" +escapeLiteral(strTxnNo)+"'";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public Cursor rtrvSODtl(String strTxnNo){
        // Reads every detail line of an order with product name and group. Lines whose product is
        // absent from TBL_MST_PRD are dropped by the inner join.
        String strCommand = "SELECT DISTINCT ORD.txn_no,ORD.line_no,ORD.prd_code,PRD.prd_name," +
                "PRD.prd_grp_code,PRD.prd_grp_name,ORD.ord_type,ORD.qty,ORD.foc_qty,ORD.list_price," +
                "ORD.disc_amt,ORD.net_price,ORD.amt,ORD.batch_no,ORD.foc_ind," +
                "ORD.ext_foc_ind,ORD.foc_uom,ORD.disc_type,ORD.disc_reason,ORD.ean_no,ORD.uom_code," +
                "ORD.line_type, ORD.cond_type, ORD.bonus_type, ORD.multiple_bonus_ind, ORD.grp_bonus_ind, ORD.bonus_id, ORD.inc_ind, ORD.ori_qty," +
                "ORD.line_type_code,ORD.list_price_ind," +
                "ORD.package_code,ORD.package_qty,ORD.package_type," +
                "ORD.grp_ind,ORD.prd_reason_code,ORD.prd_reason_name,ORD.txn_timestamp," +
                "ORD.dg_grp_ind, ORD.foc,ORD.sloc,ORD.contract_no FROM TBL_TXN_ORD_DTL ORD "+
                "INNER JOIN TBL_MST_PRD PRD ON ORD.prd_code = PRD.prd_code "+
                "WHERE ORD.txn_no = '" +escapeLiteral(strTxnNo)+"'";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    // Same as rtrvSODtl, but returns the product VAT instead of the contract number
    public Cursor DMSrtrvSODtl(String strTxnNo){
        String strCommand = "SELECT DISTINCT ORD.txn_no,ORD.line_no,ORD.prd_code,PRD.prd_name," +
                "PRD.prd_grp_code,PRD.prd_grp_name,ORD.ord_type,ORD.qty,ORD.foc_qty,ORD.list_price," +
                "ORD.disc_amt,ORD.net_price,ORD.amt,ORD.batch_no,ORD.foc_ind," +
                "ORD.ext_foc_ind,ORD.foc_uom,ORD.disc_type,ORD.disc_reason,ORD.ean_no,ORD.uom_code," +
                "ORD.line_type, ORD.cond_type, ORD.bonus_type, ORD.multiple_bonus_ind, ORD.grp_bonus_ind, ORD.bonus_id, ORD.inc_ind, ORD.ori_qty," +
                "ORD.line_type_code,ORD.list_price_ind," +
                "ORD.package_code,ORD.package_qty,ORD.package_type," +
                "ORD.grp_ind,ORD.prd_reason_code,ORD.prd_reason_name,ORD.txn_timestamp," +
                "ORD.dg_grp_ind, ORD.foc,ORD.sloc,PRD.vat FROM TBL_TXN_ORD_DTL ORD "+
                "INNER JOIN TBL_MST_PRD PRD ON ORD.prd_code = PRD.prd_code "+
                "WHERE ORD.txn_no = '" +escapeLiteral(strTxnNo)+"'";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public Cursor rtrvSORetDtl(String strTxnNo){
        // Lists the 'NEW' lines of a trade return from TBL_TXN_TRADE_RET_DTL, plus those from
        // TBL_MST_TRA_HIST_HDR when the return has no TBL_TXN_TRADE_RET_HDR row. The left join
        // keeps lines with an unknown product, with prd_name null, and UNION drops identical rows.
        String strCommand = "SELECT DISTINCT TTTRD.txn_no as txn_no,TTTRD.prd_code as prd_code," +
                "TMP.prd_name as prd_name,  TTTRD.ret_qty as ret_qty,TTTRD.uom_code as uom_code, TTTRD.list_price_ind as list_price_ind, TTTRD.list_price as list_price " +
                " FROM TBL_TXN_TRADE_RET_DTL TTTRD " +
                " LEFT OUTER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TTTRD.prd_code " +
                " WHERE TTTRD.txn_no = '" + escapeLiteral(strTxnNo) + "' " +
                " AND TTTRD.line_type='NEW' UNION " +
                " SELECT DISTINCT TTTRD.txn_no as txn_no,TTTRD.prd_code as prd_code," +
                "TMP.prd_name as prd_name,  TTTRD.ret_qty as ret_qty,TTTRD.uom_code as uom_code, TTTRD.list_price_ind as list_price_ind, TTTRD.list_price as list_price " +
                " FROM TBL_MST_TRA_HIST_HDR TTTRD " +
                " LEFT OUTER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TTTRD.prd_code " +
                " WHERE TTTRD.txn_no = '" + escapeLiteral(strTxnNo) + "' " +
                " AND TTTRD.line_type='NEW' AND txn_no NOT IN (SELECT txn_no FROM TBL_TXN_TRADE_RET_HDR )";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public Cursor rtrvSOHdrDisc(String strTxnNo){
        String strCommand ="";
        // When the pricing procedure table exists, each header discount also gets the grouping of
        // its condition type, matched after trimming condtype. Otherwise the cursor has no
        // grouping column at all, so readers have to check for it.
        if (cls_mst_cust.dbExistChecker("tbl_cfg_pricing_procedure")) {
            strCommand = "SELECT distinct disc_code,disc_type,disc_amt,reason_code, cond_type, calc_type, seq_step, disc_ind, ori_disc_value, ori_disc_ind, price_id, PCD.grouping FROM TBL_TXN_ORD_DISC DISC "
            +  "LEFT OUTER JOIN TBL_CFG_PRICING_PROCEDURE PCD ON TRIM(PCD.condtype) = DISC.cond_type "
            + "WHERE txn_no ='" + escapeLiteral(strTxnNo) + "'";
        }else{
            strCommand = "SELECT distinct disc_code,disc_type,disc_amt,reason_code, cond_type, calc_type, seq_step, disc_ind, ori_disc_value, ori_disc_ind, price_id FROM TBL_TXN_ORD_DISC " +
                    "WHERE txn_no ='"+escapeLiteral(strTxnNo)+"'";

        }
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public Cursor rtrvAttachmentHDR(String strTxnNo){
        // Lists the attachment file names stored for an order, one row per distinct salesrep,
        // customer and file.
        String strCommand = "SELECT distinct salesrep_code, txn_no, cust_code, file_name from TBL_TXN_ORD_IMAGE WHERE txn_no ='"+escapeLiteral(strTxnNo)+"'";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Deletes one attachment row of an order by transaction number and file name; nothing is
     * caught.
     */
    public static void deteleAttachementHDR(String strTxnNo, String strFileName){
        String strCommand = "delete from TBL_TXN_ORD_IMAGE where txn_no ='"+escapeLiteral(strTxnNo) + "' AND file_name ='"+escapeLiteral(strFileName)+"'";
        EchoPlusApp.getDBInstance().execSQL(strCommand);
    }

    public Cursor rtrvCondTypeLineDisc(String strTxnNo){
        // Reads an order's line discounts in the condition-type format, with each condition type's
        // grouping from TBL_CFG_PRICING_PROCEDURE. Unlike rtrvSOHdrDisc, the join here is made
        // without an existence check.
        String strCommand = "SELECT distinct line_no, prd_code, cond_type, disc_type,disc_value, calc_type, seq_step, disc_ind, price_type, ori_disc_value, ori_disc_ind, table_seq, spc_grp_cond, price_id, PCD.grouping, disc_scheme_code, disc_scheme_name, max_scale_value, scale_qty, scale_type FROM TBL_TXN_ORD_LINE_DISC DISC "
                +  "LEFT OUTER JOIN TBL_CFG_PRICING_PROCEDURE PCD ON TRIM(PCD.condtype) = DISC.cond_type "
                +  "WHERE txn_no ='"+escapeLiteral(strTxnNo)+"'";
        return EchoPlusApp.getDBInstance().query(strCommand);

    }
    public Cursor rtrvSOLineDisc(String strTxnNo){
        // Reads the line discounts of an order in the shorter column set.
        String strCommand = "SELECT prd_code, disc_code,disc_type,disc_value,reason_code, cond_type, disc_ind, calc_type FROM TBL_TXN_ORD_LINE_DISC " +
                "WHERE txn_no ='"+escapeLiteral(strTxnNo)+"'";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Lists the customer-specific bonus tiers of a product and UOM that are active today and whose
     * min_qty the quantity reaches, with the free product's name. Rows come smallest min_qty
     * first, so the last row is the highest tier reached: with tiers at 10 and 20 and qty '15',
     * only the 10 tier returns. The UOM is matched with LIKE, so '%' accepts any UOM.
     */
    public Cursor rtrvCustSpec(String strCustCode,String strPrdCode,String strUOMCode,String strQty){
        String strCommand = "SELECT DISTINCT TMCSB.uom_code,TMCSB.prd_code," +
                " TMCSB.purchase_qty,TMCSB.min_qty,TMCSB.foc_qty,TMCSB.foc_qty_2," +
                "TMCSB.foc_prd_code,TMCSB.foc_prd_uom,TMCSB.bonus_type,TMCSB.max_foc_qty," +
                "TMP.prd_name FROM TBL_MST_CUST_SPEC_BONUS TMCSB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMCSB.foc_prd_code " +
                "WHERE TMCSB.prd_code IN ('" + strPrdCode + "') AND TMCSB.cust_code = " +
                "'" + escapeLiteral(strCustCode) + "' AND DATE('NOW', 'localtime') BETWEEN DATE(substr(start_date,0,11)) AND " +
                "DATE(substr(end_date,0,11)) AND uom_code LIKE ('" + escapeLiteral(strUOMCode) + "') " +
                "AND '" + escapeLiteral(strQty) + "' >= min_qty order by min_qty asc";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Counts the customer-specific bonus rows active today for the product and UOM with no
     * quantity condition, so a non-zero count shows that a bonus exists before any quantity is
     * known.
     */
    public int rtrvCustSpecChecker(String strCustCode,String strPrdCode,String strUOMCode){
        String strCommand = "SELECT DISTINCT TMCSB.uom_code,TMCSB.prd_code," +
                " TMCSB.purchase_qty,TMCSB.min_qty,TMCSB.foc_qty,TMCSB.foc_qty_2," +
                "TMCSB.foc_prd_code,TMCSB.foc_prd_uom,TMCSB.bonus_type,TMCSB.max_foc_qty," +
                "TMP.prd_name FROM TBL_MST_CUST_SPEC_BONUS TMCSB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMCSB.foc_prd_code " +
                "WHERE TMCSB.prd_code IN ('" + strPrdCode + "') AND TMCSB.cust_code = " +
                "'" + escapeLiteral(strCustCode) + "' AND DATE('NOW', 'localtime') BETWEEN DATE(substr(start_date,0,11)) AND " +
                "DATE(substr(end_date,0,11)) AND uom_code LIKE ('" + escapeLiteral(strUOMCode) + "')";
        Cursor cursor = EchoPlusApp.getDBInstance().query(strCommand);
        int intCount = cursor.getCount();
        cursor.close();
        return intCount;
    }

    /**
     * Price-group version of rtrvCustSpec. The customer row supplies price_grp_code, and that
     * group's bonus rows are filtered by product, UOM, today's date and quantity, smallest min_qty
     * first.
     */
    public Cursor rtrvPriceGrpBonus(String strCustCode,String strPrdCode,String strUOMCode,String strQty){
        String strCommand = "SELECT DISTINCT TMPGB.uom_code,TMP.prd_code, TMPGB.purchase_qty,TMPGB.min_qty," +
                "TMPGB.foc_qty,TMPGB.foc_qty_2,TMPGB.foc_prd_code,TMPGB.foc_prd_uom,TMPGB.bonus_type," +
                "TMPGB.max_foc_qty,TMP.prd_name FROM TBL_MST_PRICE_GRP_BONUS TMPGB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMPGB.foc_prd_code " +
                "INNER JOIN TBL_MST_CUSTOMER TMPG ON  TMPG.cust_code ='"+escapeLiteral(strCustCode)+"' " +
                "WHERE TMPGB.prd_code IN ('"+strPrdCode+"') AND TMPGB.price_grp_code = TMPG.price_grp_code " +
                "AND DATE('NOW', 'localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) " +
                "AND uom_code LIKE ('"+escapeLiteral(strUOMCode)+"') AND '"+escapeLiteral(strQty)+"' >= min_qty order by min_qty asc";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Counts the active price-group bonus rows for the customer's price group, product and UOM,
     * without a quantity condition.
     */
    public int rtrvPriceGrpBonusChecker(String strCustCode,String strPrdCode,String strUOMCode){
        String strCommand = "SELECT DISTINCT TMPGB.uom_code,TMP.prd_code, TMPGB.purchase_qty,TMPGB.min_qty," +
                "TMPGB.foc_qty,TMPGB.foc_qty_2,TMPGB.foc_prd_code,TMPGB.foc_prd_uom,TMPGB.bonus_type," +
                "TMPGB.max_foc_qty,TMP.prd_name FROM TBL_MST_PRICE_GRP_BONUS TMPGB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMPGB.foc_prd_code " +
                "INNER JOIN TBL_MST_CUSTOMER TMPG ON  TMPG.cust_code ='"+escapeLiteral(strCustCode)+"' " +
                "WHERE TMPGB.prd_code IN ('"+strPrdCode+"') AND TMPGB.price_grp_code = TMPG.price_grp_code " +
                "AND DATE('NOW', 'localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) " +
                "AND uom_code LIKE ('"+escapeLiteral(strUOMCode)+"')";
        return EchoPlusApp.getDBInstance().query(strCommand).getCount();
    }

    /**
     * Customer-group version: bonus rows whose cust_type_code equals the customer's, active today
     * and reached by the quantity, smallest min_qty first. The customer code is placed inside IN
     * ('...') as given.
     */
    public Cursor rtrvCustGrpBonus(String strCustCode,String strPrdCode,String strUOMCode,String strQty){
        String strCommand = "SELECT DISTINCT TMCGB.uom_code,TMCGB.prd_code," +
                " TMCGB.purchase_qty,TMCGB.min_qty,TMCGB.foc_qty,TMCGB.foc_qty_2," +
                "TMCGB.foc_prd_code,TMCGB.foc_prd_uom,TMCGB.bonus_type,TMCGB.max_foc_qty," +
                "TMP.prd_name FROM TBL_MST_CUST_GRP_BONUS TMCGB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMCGB.foc_prd_code " +
                "INNER JOIN TBL_MST_CUSTOMER TMC ON TMC.cust_code IN ('"+strCustCode+"') " +
                "WHERE TMCGB.prd_code IN ('" + strPrdCode + "') AND TMCGB.cust_type_code = TMC.cust_type_code " +
                "AND DATE('NOW','localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) AND uom_code LIKE ('" + escapeLiteral(strUOMCode) + "') " +
                "AND '"+escapeLiteral(strQty)+"' >= min_qty order by min_qty asc";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Counts the active customer-group bonus rows for the customer's type, product and UOM,
     * without a quantity condition.
     */
    public int rtrvCustGrpBonusChecker(String strCustCode,String strPrdCode,String strUOMCode){
        String strCommand = "SELECT DISTINCT TMCGB.uom_code,TMCGB.prd_code," +
                " TMCGB.purchase_qty,TMCGB.min_qty,TMCGB.foc_qty,TMCGB.foc_qty_2," +
                "TMCGB.foc_prd_code,TMCGB.foc_prd_uom,TMCGB.bonus_type,TMCGB.max_foc_qty," +
                "TMP.prd_name FROM TBL_MST_CUST_GRP_BONUS TMCGB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMCGB.foc_prd_code " +
                "INNER JOIN TBL_MST_CUSTOMER TMC ON TMC.cust_code IN ('"+strCustCode+"') " +
                "WHERE TMCGB.prd_code IN ('" + strPrdCode + "') AND TMCGB.cust_type_code = TMC.cust_type_code " +
                "AND DATE('NOW','localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) AND uom_code LIKE ('" + escapeLiteral(strUOMCode) + "')";
        return EchoPlusApp.getDBInstance().query(strCommand).getCount();
    }

    /**
     * Standard bonus tiers apply to every customer: the query has no customer condition and
     * filters only by product, UOM, today's date and quantity, smallest min_qty first.
     */
    public Cursor rtrvStdBonus(String strCustCode,String strPrdCode,String strUOMCode,String strQty){
        String strCommand = "SELECT DISTINCT TMSB.uom_code,TMSB.prd_code," +
                " TMSB.purchase_qty,TMSB.min_qty,TMSB.foc_qty,TMSB.foc_qty_2," +
                "TMSB.foc_prd_code,TMSB.foc_prd_uom,TMSB.bonus_type,TMSB.max_foc_qty," +
                "TMP.prd_name FROM TBL_MST_STANDARD_BONUS TMSB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMSB.foc_prd_code " +
                "WHERE TMSB.prd_code IN ('"+strPrdCode+"') " +
                "AND DATE('NOW','localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) AND uom_code LIKE ('"+escapeLiteral(strUOMCode)+"') " +
                "AND '"+escapeLiteral(strQty)+"' >= min_qty order by min_qty asc";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Display variant of rtrvCustSpec: every active tier for the customer, product and UOM with no
     * quantity condition, in no set order.
     */
    public Cursor rtrvDisplayCustSpec(String strCustCode,String strPrdCode,String strUOMCode,String strQty){
        String strCommand = "SELECT DISTINCT TMCSB.uom_code,TMCSB.prd_code," +
                " TMCSB.purchase_qty,TMCSB.min_qty,TMCSB.foc_qty,TMCSB.foc_qty_2," +
                "TMCSB.foc_prd_code,TMCSB.foc_prd_uom,TMCSB.bonus_type,TMCSB.max_foc_qty," +
                "TMP.prd_name FROM TBL_MST_CUST_SPEC_BONUS TMCSB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMCSB.foc_prd_code " +
                "WHERE TMCSB.prd_code IN ('" + strPrdCode + "') AND TMCSB.cust_code = " +
                "'" + escapeLiteral(strCustCode) + "' AND DATE('NOW','localtime') BETWEEN DATE(substr(start_date,0,11)) AND " +
                "DATE(substr(end_date,0,11)) AND uom_code LIKE ('" + escapeLiteral(strUOMCode) + "')";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Display variant of rtrvPriceGrpBonus, listing every active tier of the customer's price
     * group, smallest min_qty first.
     */
    public Cursor rtrvDisplayPriceGrpBonus(String strCustCode,String strPrdCode,String strUOMCode,String strQty){
        String strCommand = "SELECT DISTINCT TMPGB.uom_code,TMP.prd_code, TMPGB.purchase_qty,TMPGB.min_qty," +
                "TMPGB.foc_qty,TMPGB.foc_qty_2,TMPGB.foc_prd_code,TMPGB.foc_prd_uom,TMPGB.bonus_type," +
                "TMPGB.max_foc_qty,TMP.prd_name FROM TBL_MST_PRICE_GRP_BONUS TMPGB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMPGB.foc_prd_code " +
                "INNER JOIN TBL_MST_CUSTOMER TMPG ON  TMPG.cust_code ='"+escapeLiteral(strCustCode)+"' " +
                "WHERE TMPGB.prd_code IN ('"+strPrdCode+"') AND TMPGB.price_grp_code = TMPG.price_grp_code " +
                "AND DATE('NOW','localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) " +
                "AND uom_code LIKE ('"+escapeLiteral(strUOMCode)+"') order by min_qty asc";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Display variant of rtrvCustGrpBonus, listing every active tier for the customer's type with
     * no quantity condition and no ordering.
     */
    public Cursor rtrvDisplayCustGrpBonus(String strCustCode,String strPrdCode,String strUOMCode,String strQty){
        String strCommand = "SELECT DISTINCT TMCGB.uom_code,TMCGB.prd_code," +
                " TMCGB.purchase_qty,TMCGB.min_qty,TMCGB.foc_qty,TMCGB.foc_qty_2," +
                "TMCGB.foc_prd_code,TMCGB.foc_prd_uom,TMCGB.bonus_type,TMCGB.max_foc_qty," +
                "TMP.prd_name FROM TBL_MST_CUST_GRP_BONUS TMCGB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMCGB.foc_prd_code " +
                "INNER JOIN TBL_MST_CUSTOMER TMC ON TMC.cust_code IN ('"+strCustCode+"') " +
                "WHERE TMCGB.prd_code IN ('" + strPrdCode + "') AND TMCGB.cust_type_code = TMC.cust_type_code " +
                "AND DATE('NOW','localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) AND uom_code LIKE ('" + escapeLiteral(strUOMCode) + "')";
        return EchoPlusApp.getDBInstance().query(strCommand);

    }

    /**
     * Third quote-doubling helper of this class. Like sqlText it returns null for null, which
     * prints as null between the quotes of the SQL text.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    // Queries that look up prices, bonuses, line types, payment terms, shipping addresses and returns for sales orders.

	
	public Cursor rtrvDisplayStdBonus(String strCustCode, String strPrdCode, String strUOMCode, String strQty) {
		
		// Display variant of rtrvStdBonus with bound parameters. IN (?) with one value matches
		// that single product code exactly, and LIKE (?) lets the UOM be a pattern. String.valueOf
		// turns a null argument into the text 'null'.
		String strCommand = "" +
				"SELECT DISTINCT TMSB.uom_code,TMSB.prd_code, TMSB.purchase_qty,TMSB.min_qty,TMSB.foc_qty,TMSB.foc_qty_2,TMSB.foc_prd_code,TMSB.foc_prd_uom,TMSB.bonus_type,TMSB.max_foc_qty,TMP.prd_name " +
				"FROM TBL_MST_STANDARD_BONUS TMSB " +
				"INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMSB.foc_prd_code " +
				"WHERE TMSB.prd_code IN (?) " +
				"AND DATE('NOW','localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) " + 
				"AND uom_code LIKE (?)";

		return EchoPlusApp.getDBInstance().query(strCommand, new String[] { String.valueOf(strPrdCode), String.valueOf(strUOMCode) });
	}

	/**
		 * Retrieve Customer Specific Price
		 * 
		 * @param strCustCode
		 *            customer code
		 * @param strPrdCode
		 *            product code
		 * @param strUOMCode
		 *            uom code
		 * @param strAreaCode
		 *            area code
		 * @param strCustTypeCode
		 *            customer type code
		 * @param strQty
		 *            quantity
		 * @return cursor
		 */
		public Cursor rtrvCustSpecPrice(String strCustCode, String strPrdCode, String strUOMCode, String strAreaCode, String strCustTypeCode, String strQty) {

			// The product code is compared upper-cased on both sides, the customer and UOM codes
			// exactly, and the bound quantity against min_qty. Every price tier the quantity
			// reaches is returned, in no set order.
			String strCommand = "SELECT prd_code,uom_code,min_qty,list_price " + "FROM TBL_MST_CUST_SPEC_PRICE TMCGP " + "WHERE  upper(TMCGP.prd_code) = ? " + "AND cust_code = ? " + "AND UOM_CODE = ? " + "AND DATE('NOW', 'localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) "
					+ "AND ? >= min_qty";
			// The SQL text is written to the error log on each call.
			Log.e("2397", "" + strCommand);
			return EchoPlusApp.getDBInstance().query(strCommand, new String[] { strPrdCode.toUpperCase(), String.valueOf(strCustCode), String.valueOf(strUOMCode), String.valueOf(strQty) });
		}
		/**
		 * Retrieve Customer Specific Price
		 * 
		 * @param strCustCode
		 *            customer code
		 * @param strPrdCode
		 *            product code
		 * @param strUOMCode
		 *            uom code
		 * @param strAreaCode
		 *            area code
		 * @param strCustTypeCode
		 *            customer type code
		 * @param strQty
		 *            quantity
		 * @param strDate
		 *            date the price must be valid on
		 * @return cursor
		 */
		public Cursor rtrvCustSpecPrice(String strCustCode, String strPrdCode, String strUOMCode, String strAreaCode, String strCustTypeCode, String strQty,String strDate) {

			// Same lookup as the overload above, but validity is checked for strDate instead of
			// today, and rows come earliest end_date first. DATE(?) needs a date SQLite can parse;
			// otherwise it yields NULL and no row matches.
			String strCommand = "SELECT prd_code,uom_code,min_qty,list_price " + "FROM TBL_MST_CUST_SPEC_PRICE TMCGP " + "WHERE  upper(TMCGP.prd_code) = ? " + "AND cust_code = ? " + "AND UOM_CODE = ? " + "AND DATE(?) BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) "
					+ "AND ? >= min_qty order by end_date asc";
			
			return EchoPlusApp.getDBInstance().query(strCommand, new String[] { strPrdCode.toUpperCase(), String.valueOf(strCustCode), String.valueOf(strUOMCode), String.valueOf(strDate), String.valueOf(strQty) });
		}
		/**
		 * Retrieve Price Group Based Price
		 * 
		 * @param strCustCode
		 *            customer code
		 * @param strPrdCode
		 *            product code
		 * @param strUOMCode
		 *            uom code
		 * @param strAreaCode
		 *            area code
		 * @param strQty
		 *            quantity
		 * @return cursor
		 */
		public Cursor rtrvPriceGrpPrice(String strCustCode, String strPrdCode, String strUOMCode, String strAreaCode, String strQty) {

			// The customer's price group links the customer to group prices. The customer code is
			// upper-cased on both sides, so letter case does not stop a match.
			String strCommand = "SELECT TMPGP.prd_code, TMPGP.area_code, TMPG.cust_code, TMPGP.uom_code, TMPGP.min_qty," + "TMPGP.list_price " + "FROM TBL_MST_PRICE_GRP_PRICE TMPGP " + "INNER JOIN TBL_MST_CUSTOMER TMPG ON " + " TMPGP.price_grp_code = TMPG.price_grp_code   " + "WHERE  upper(TMPG.cust_code) = ? " + "AND  TMPGP.prd_code = ? " + "AND UOM_CODE = ? " + "AND  TMPGP.area_code =? " 
					+ "AND DATE('NOW', 'localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) "+ "AND ? >= min_qty";

			// The customer code is upper-cased to match upper(cust_code); the product code is
			// compared as given.
			return EchoPlusApp.getDBInstance().query(strCommand, new String[] { String.valueOf(strCustCode).toUpperCase(), String.valueOf(strPrdCode), String.valueOf(strUOMCode), String.valueOf(strAreaCode), String.valueOf(strQty) });
		}
		/**
		 * Retrieve Price Group Based Price
		 * 
		 * @param strCustCode
		 *            customer code
		 * @param strPrdCode
		 *            product code
		 * @param strUOMCode
		 *            uom code
		 * @param strAreaCode
		 *            area code
		 * @param strQty
		 *            quantity
		 * @param strDate
		 *            date the price must be valid on
		 * @return cursor
		 */
		public Cursor rtrvPriceGrpPrice(String strCustCode, String strPrdCode, String strUOMCode, String strAreaCode, String strQty, String strDate) {

			// Dated variant of rtrvPriceGrpPrice. The bound values follow the markers: customer,
			// product, UOM, area, date, quantity; rows come earliest end_date first.
			String strCommand = "SELECT TMPGP.prd_code, TMPGP.area_code, TMPG.cust_code, TMPGP.uom_code, TMPGP.min_qty," + "TMPGP.list_price " + "FROM TBL_MST_PRICE_GRP_PRICE TMPGP " + "INNER JOIN TBL_MST_CUSTOMER TMPG ON " + " TMPGP.price_grp_code = TMPG.price_grp_code   " + "WHERE  upper(TMPG.cust_code) = ? " + "AND  TMPGP.prd_code = ? " + "AND UOM_CODE = ? " + "AND  TMPGP.area_code =? " 
					+ "AND DATE(?) BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) "+ "AND ? >= min_qty order by end_date asc";

			return EchoPlusApp.getDBInstance().query(strCommand, new String[] { String.valueOf(strCustCode).toUpperCase(), String.valueOf(strPrdCode), String.valueOf(strUOMCode), String.valueOf(strAreaCode), String.valueOf(strDate), String.valueOf(strQty) });
		}

		/**
		 * Retrieve Customer Group Based Price
		 * 
		 * @param strCustCode
		 *            customer code
		 * @param strPrdCode
		 *            product code
		 * @param strUOMCode
		 *            uom code
		 * @param strAreaCode
		 *            area code
		 * @param strCustTypeCode
		 *            customer type code
		 * @param strQty
		 *            quantity
		 * @return cursor
		 */
		public Cursor rtrvCustGrpPrice(String strCustCode, String strPrdCode, String strUOMCode, String strAreaCode, String strCustTypeCode, String strQty) {

			// Customer-group prices are keyed by product (upper-cased on both sides), UOM, area
			// and the type code passed in; the customer enters this query only through
			// strCustTypeCode.
			String strCommand = "SELECT prd_code,cust_type_code,area_code,uom_code,min_qty,list_price " + "FROM TBL_MST_CUST_GRP_PRICE TMCGP " + "WHERE  upper(TMCGP.prd_code) = ? " 
								+ "AND UOM_CODE = ? " + "AND TMCGP.area_code =? " + "AND TMCGP.cust_type_code=? " 
								+ "AND DATE('NOW', 'localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) "+ "AND ? >= min_qty";
			return EchoPlusApp.getDBInstance().query(strCommand, new String[] { strPrdCode.toUpperCase(), String.valueOf(strUOMCode), String.valueOf(strAreaCode), String.valueOf(strCustTypeCode), String.valueOf(strQty) });
		}
		/**
		 * Retrieve Customer Group Based Price
		 * 
		 * @param strCustCode
		 *            customer code
		 * @param strPrdCode
		 *            product code
		 * @param strUOMCode
		 *            uom code
		 * @param strAreaCode
		 *            area code
		 * @param strCustTypeCode
		 *            customer type code
		 * @param strQty
		 *            quantity
		 * @param strDate
		 *            date the price must be valid on
		 * @return cursor
		 */
		public Cursor rtrvCustGrpPrice(String strCustCode, String strPrdCode, String strUOMCode, String strAreaCode, String strCustTypeCode, String strQty, String strDate) {

			// Dated variant of rtrvCustGrpPrice; validity is checked for strDate, and rows come
			// earliest end_date first.
			String strCommand = "SELECT prd_code,cust_type_code,area_code,uom_code,min_qty,list_price " + "FROM TBL_MST_CUST_GRP_PRICE TMCGP " + "WHERE  upper(TMCGP.prd_code) = ? " + "AND UOM_CODE = ? " + "AND TMCGP.area_code =? " + "AND TMCGP.cust_type_code=? " + "AND DATE(?) BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) "
					+ "AND ? >= min_qty order by end_date asc";
			return EchoPlusApp.getDBInstance().query(strCommand, new String[] { strPrdCode.toUpperCase(), String.valueOf(strUOMCode), String.valueOf(strAreaCode), String.valueOf(strCustTypeCode), String.valueOf(strDate), String.valueOf(strQty) });
		}

		/**
		 * Retrieve Standard Price
		 * 
		 * @param strCustCode
		 *            customer code
		 * @param strPrdCode
		 *            product code
		 * @param strUOMCode
		 *            uom code
		 * @param strAreaCode
		 *            area code
		 * @param strQty
		 *            quantity
		 * @return cursor
		 */
		public Cursor rtrvStandardPrice(String strCustCode, String strPrdCode, String strUOMCode, String strAreaCode, String strQty) {
			// Standard prices are keyed by product (upper-cased on both sides), area and UOM,
			// valid today and reached by the quantity; no customer condition applies.
			String strCommand = "SELECT prd_code, area_code, uom_code, min_qty,list_price " + "FROM TBL_MST_STANDARD_PRICE TMS " + "WHERE upper(TMS.prd_code) = ? " + "AND TMS.area_code =? " + "AND TMS.UOM_CODE = ? " + "AND DATE('NOW', 'localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) " + "AND ? >= min_qty";
			return EchoPlusApp.getDBInstance().query(strCommand, new String[] { strPrdCode.toUpperCase(), String.valueOf(strAreaCode), String.valueOf(strUOMCode), String.valueOf(strQty) });
		}

		/**
		 * Retrieve Standard Price
		 * 
		 * @param strCustCode
		 *            customer code
		 * @param strPrdCode
		 *            product code
		 * @param strUOMCode
		 *            uom code
		 * @param strAreaCode
		 *            area code
		 * @param strQty
		 *            quantity
		 * @param strDate
		 *            date the price must be valid on
		 * @return cursor
		 */
		public Cursor rtrvStandardPrice(String strCustCode, String strPrdCode, String strUOMCode, String strAreaCode, String strQty, String strDate) {
			// Dated variant of rtrvStandardPrice, checking validity for strDate and ordering by
			// end_date, earliest first.
			String strCommand = "SELECT prd_code, area_code, uom_code, min_qty,list_price " + "FROM TBL_MST_STANDARD_PRICE TMS " + "WHERE upper(TMS.prd_code) = ? " + "AND TMS.area_code =? " + "AND TMS.UOM_CODE = ? " + "AND DATE(?) BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) "
					+ "AND ? >= min_qty order by end_date asc";
			return EchoPlusApp.getDBInstance().query(strCommand, new String[] { strPrdCode.toUpperCase(), String.valueOf(strAreaCode), String.valueOf(strUOMCode), String.valueOf(strDate), String.valueOf(strQty) });
		}
		/**
		 * Returns the sales_ind of a line type, or of a storage location when the so_sloc_prd_lvl
		 * setting is on. "" comes back when no row matches or the query fails.
		 */
		public String LineTypeInd(Context context, String strLineTypeCod) {
			String strInd = "";
			Cursor cursor = null;
			try {
				if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl")) { // storage locations stand in for line types
					// ORDER BY sales_ind DESC LIMIT 1 keeps only the storage location's largest
					// sales_ind.
					cursor = EchoPlusApp.getDBInstance().query("SELECT sales_ind FROM TBL_MST_STORAGE_LOC WHERE sloc_code = ? ORDER BY sales_ind DESC LIMIT 1", new String[] { strLineTypeCod });
				} else {
					cursor = EchoPlusApp.getDBInstance().query("SELECT sales_ind FROM TBL_MST_LINE_TYPE WHERE ind = 'S' AND line_type_code = ? ORDER BY sales_ind DESC", new String[] { strLineTypeCod });
				}
				// If several rows come back, the loop leaves the last one's value in strInd.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					strInd = cursor.getString(0);
					cursor.moveToNext();
				}
				cursor.close();
			} catch (Exception e) {
				if (cursor != null)
					cursor.close();
				cls_dialog.Err(context, "cls_txn_so_new.LineTypeInd" + e.getMessage());
			}
			return strInd;
		}
		/**
		 * Collects the non-empty sales_ind values of every storage location holding the product,
		 * in ascending order and one entry per level row, so duplicates are kept. Errors are shown
		 * through cls_dialog.Err, and whatever was collected before the failure is returned.
		 */
		public static ArrayList<String> DMSLineTypeInd(Context context, String strPrdCode) {
			ArrayList<String> aryListSalesInd = new ArrayList<String>();
			String strSalesInd;
			Cursor cursor = null;
			try {
				cursor = EchoPlusApp.getDBInstance().query("SELECT B.sales_ind FROM TBL_MST_PRD_LVL AS A INNER JOIN TBL_MST_STORAGE_LOC AS B ON A.SLOC_CODE = B.SLOC_CODE WHERE A.prd_code = ? ORDER BY sales_ind ", new String[] { strPrdCode });
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					strSalesInd = cursor.getString(cursor.getColumnIndex("sales_ind"));
					if (strSalesInd != null && strSalesInd.length() > 0)
						aryListSalesInd.add(strSalesInd);
					cursor.moveToNext();
				}
				cursor.close();
			} catch (Exception e) {
				if (cursor != null)
					cursor.close();
				cls_dialog.Err(context, "cls_txn_so_new.DMSLineTypeInd" + e.getMessage());
			}
			return aryListSalesInd;
		}
		/**
		 * Finds the code whose sales_ind is '1': from storage locations when so_sloc_prd_lvl is
		 * on, otherwise from sales line types. If several match, the last row read wins, and ""
		 * means none. Errors only reach the debug log.
		 */
		public static String getSalesLineTypeCode() {
			String strInd = "";
			Cursor cursor = null;
			try {
				if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl")) { // get sales sloc code
					cursor = EchoPlusApp.getDBInstance().query("SELECT sloc_code as line_type_code FROM TBL_MST_STORAGE_LOC WHERE sales_ind = '1'");
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						strInd = cursor.getString(0);
						cursor.moveToNext();
					}
				} else {
					cursor = EchoPlusApp.getDBInstance().query("SELECT line_type_code FROM TBL_MST_LINE_TYPE WHERE ind = 'S' AND sales_ind = '1'");
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						strInd = cursor.getString(0);
						cursor.moveToNext();
					}
				}
				cursor.close();
			} catch (Exception e) {
				if (cursor != null)
					cursor.close();
				Log.d("cls_txn_so_new", "cls_txn_so.getSalesLineTypeCode" + e.getMessage());
			}
			return strInd;
		}
	
	/**
	 * Looks up the net payment days of the customer's payment term by joining the customer to
	 * TBL_MST_PYMT_TERM, opening the database first if it is closed. net_days_to_pay is parsed as
	 * an integer, so a null or non-numeric value throws, is shown through the dialog, and leaves 0
	 * or an earlier row's value. When several rows match, the last one wins.
	 */
	public int CustomerPayTermDays(Context context,String strCustCode) {
		int intPayDays = 0;
		Cursor cursor = null;
		try {
			if (!EchoPlusApp.getDBInstance().isOpen()){
				EchoPlusApp.getDBInstance().open();
			}
			cursor = EchoPlusApp.getDBInstance().query("SELECT B.net_days_to_pay FROM TBL_MST_CUSTOMER A INNER JOIN TBL_MST_PYMT_TERM B ON A.cust_code = ? AND A.pay_term_code = B.pay_term_code", new String[] { String.valueOf(strCustCode) });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				intPayDays = Integer.parseInt(cursor.getString(0));
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
			cls_dialog.Err(context, "CustomerPayTermDays" + e.getMessage());
		}
		return intPayDays;
	}
	/**
	 * Same as CustomerPayTermDays, but keyed directly by a payment term code.
	 */
	public int PayTermDays(Context context,String strPayTermCode) {
		int intPayDays = 0;
		Cursor cursor = null;
		try {
			if (!EchoPlusApp.getDBInstance().isOpen()){
				EchoPlusApp.getDBInstance().open();
			}
			cursor = EchoPlusApp.getDBInstance().query("SELECT net_days_to_pay FROM TBL_MST_PYMT_TERM WHERE pay_term_code = ? ", new String[] { String.valueOf(strPayTermCode) });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				intPayDays = Integer.parseInt(cursor.getString(0));
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
			cls_dialog.Err(context, "PayTermDays" + e.getMessage());
		}
		return intPayDays;
	}
	/**
	 * Lists every payment term with its net days and the two prox date fields.
	 */
	public Cursor PayTerm(Context context) {
		Cursor cursor = null;
		try {
			cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT pay_term_code,pay_term_name,net_days_to_pay,prox_date_month,prox_date_day FROM TBL_MST_PYMT_TERM");
		} catch (Exception e) {
			cls_dialog.Err(context, "cls_txn_so.PayTerm" + e.getMessage());
		}
		return cursor;
	}
	/**
	 * Lists a customer's trade returns: pending or synced ones ('P', 'S') from
	 * TBL_TXN_TRADE_RET_HDR, plus history ones from TBL_MST_TRA_HIST_HDR that have no transaction
	 * header. Both parts exclude sync_flag 'R', a value UpdateRetLinkage can write and
	 * RetrieveSoRet looks for. The customer code is bound twice, once per part.
	 */
	public Cursor RetrieveRetTxn(Context context,String strCustCode) {
		Cursor cursor = null;
		try {
			String strCommand = "SELECT distinct  TXN_NO, TXN_DATE_OUT,A.CONT_NAME,CUST_NAME,TXN_STATUS, A.CUST_CODE from TBL_TXN_TRADE_RET_HDR A " + "LEFT OUTER JOIN TBL_MST_CUSTOMER AS B ON A.CUST_CODE=B.CUST_CODE "
								+ "WHERE A.CUST_CODE=?  and TXN_STATUS  in ('P', 'S')  AND IFNULL(A.sync_flag,'')!='R'  "
								+ "UNION SELECT  distinct TXN_NO, TXN_DATE_OUT,A.CONT_NAME,CUST_NAME,TXN_STATUS, A.CUST_CODE from TBL_MST_TRA_HIST_HDR A "
								+ "LEFT OUTER JOIN TBL_MST_CUSTOMER AS B ON A.CUST_CODE=B.CUST_CODE "
								+ "WHERE A.CUST_CODE=? AND IFNULL(A.sync_flag,'')!='R'  " + "AND TXN_NO NOT IN (SELECT TXN_NO FROM TBL_TXN_TRADE_RET_HDR)";
			cursor = EchoPlusApp.getDBInstance().query(strCommand, new String[] { String.valueOf(strCustCode), String.valueOf(strCustCode) });
		} catch (Exception e) {
			cls_dialog.Err(context, "cls_txn_so.RetrieveRetTxn" + e.getMessage());
		}
		return cursor;
	}
	/**
	 * Reads one package header by code; start_date holds the 'start  to  end' range text and
	 * end_date the date alone.
	 */
	public static Cursor Packaging(Context context,String strPkgCode) {
		Cursor cursor = null;
		try {
			cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT package_code,package_name,package_qty,DATE(substr(start_date,0,11)) || '  to ' || DATE(substr(end_date,0,11))  AS start_date,DATE(end_date) as end_date,foc_cond_qty,package_amt FROM TBL_MST_PACKAGE_HDR WHERE package_code = ?", new String[] { String.valueOf(strPkgCode) });
		} catch (Exception e) {
			cls_dialog.Err(context, "cls_txn_so.PayTerm" + e.getMessage());
		}
		return cursor;
		
	}
	/**
	 * Reads the lines of a trade return with product and reason names: from TBL_TXN_TRADE_RET_DTL,
	 * plus from TBL_MST_TRA_HIST_HDR when the return has no transaction header. In the history
	 * part, hdr_reason is returned as reason_code while reason_name comes from the line's own
	 * reason_code. A failing query is ignored and null returned.
	 */
	public static Cursor RetrieveGrtnHistDtl(String strDocNo) {
		 Cursor cursor = null;
		String strCommand = "SELECT PRD.PRD_NAME as prd_name, hist.prd_code as prd_code, " 
						+ "hist.line_no as line_no,hist.batch_no as batch_no,hist.ret_qty as ret_qty,hist.list_price as list_price,"
						+ "hist.reason_code as reason_code,hist.ret_amt as ret_amt,hist.exp_date as exp_date,"
						+ "hist.coll_by_code as coll_by_code, hist.ean_no as ean_no, hist.txn_timestamp as txn_timestamp,"
						+ "hist.line_type as line_type,hist.uom_code as uom_code,hist.remarks as remarks,hist.mnf_date as mnf_date,"
						+ "hist.list_price_ind as list_price_ind, REA.reason_name as reason_name "
						+ "FROM TBL_TXN_TRADE_RET_DTL hist "
						+ "LEFT OUTER JOIN TBL_MST_PRD PRD ON PRD.PRD_CODE = HIST.PRD_CODE "
						+ "LEFT OUTER JOIN TBL_MST_REASON REA ON REA.REASON_CODE = HIST.REASON_CODE "
						+ "WHERE HIST.txn_no=?"
						+" UNION SELECT PRD.PRD_NAME as prd_name, hist.prd_code as prd_code, " 
						+ "hist.line_no as line_no,hist.batch_no as batch_no,hist.ret_qty as ret_qty,hist.list_price as list_price,"
						+ "hist.hdr_reason as reason_code,hist.ret_amt as ret_amt,hist.exp_date as exp_date,"
						+ "hist.coll_by_code as coll_by_code, hist.ean_no as ean_no, hist.txn_timestamp as txn_timestamp,"
						+ "hist.line_type as line_type,hist.uom_code as uom_code,hist.remarks as remarks,hist.mnf_date as mnf_date,"
						+ "hist.list_price_ind as list_price_ind,REA.reason_name as reason_name "
						+ "FROM TBL_MST_TRA_HIST_HDR HIST "
						+ "LEFT OUTER JOIN TBL_MST_PRD PRD ON PRD.PRD_CODE = HIST.PRD_CODE "
						+ "LEFT OUTER JOIN TBL_MST_REASON REA ON REA.REASON_CODE = HIST.REASON_CODE "
						+ "WHERE HIST.txn_no=? AND TXN_NO NOT IN (SELECT TXN_NO FROM TBL_TXN_TRADE_RET_HDR)";
		
		try {
			cursor = EchoPlusApp.getDBInstance().query(strCommand, new String[] { String.valueOf(strDocNo), String.valueOf(strDocNo) });
		} catch (Exception e) {
			
		}
		
		return cursor;
	}
	
	
	/**
	 * Lists a customer's ship-to addresses. Because of ifnull(cust_code,''), an empty argument
	 * selects the ship-tos that have no customer, whether NULL or ''.
	 */
	public static Cursor ShipToName(Context context,String strCustCode) {
		Cursor cursor = null;
		try {
			cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT shipto_code, shipto_name,add_1,add_2 FROM TBL_MST_SHIPTO_ADDRESS WHERE ifnull(cust_code,'') = ?", new String[] { String.valueOf(strCustCode) });
		} catch (Exception e) {
			cls_dialog.Err(context, "cls_txn_so.ShipToName" + e.getMessage());
		}
		return cursor;
	}
	/**
	 * Returns the return header only when its sync_flag is 'R' and its status is anything but 'C';
	 * an empty cursor means the return is not in that state.
	 */
	public Cursor RetrieveSoRet(Context context,String strTxnNo) {
	    String strCommand = "SELECT  TXN_NO, SYNC_FLAG from TBL_TXN_TRADE_RET_HDR A  WHERE TXN_NO=? AND  txn_status not in ('C') AND sync_flag='R'";
	    Cursor cursor = null;
	    
		try {
			cursor = EchoPlusApp.getDBInstance().query(strCommand, new String[] { String.valueOf(strTxnNo) });
		} catch (Exception e) {
			cls_dialog.Err(context, "cls_txn_so.RetrieveSoRet" + e.getMessage());
		}
		return cursor;
	}
	/**
	 * Returns the 'NEW' lines of a return, so the caller can test whether any exist.
	 */
	public Cursor RetrieveRetLineType(Context context,String strTxnNo) {
	    String strCommand = "SELECT  TXN_NO, LINE_TYPE from TBL_TXN_TRADE_RET_DTL A  WHERE TXN_NO=? AND LINE_TYPE='NEW'";
	    Cursor cursor = null;
	    
		try {
			cursor = EchoPlusApp.getDBInstance().query(strCommand, new String[] { String.valueOf(strTxnNo) });
		} catch (Exception e) {
			cls_dialog.Err(context, "cls_txn_so.RetrieveRetLineType" + e.getMessage());
		}
		return cursor;
	}
	/**
	 * Reads one ship-to address; despite the parameter name, the value is compared with
	 * shipto_code.
	 */
	public Cursor ShipToAddress(Context context, String strCustCode) {
		Cursor cursor = null;
		try {
			cursor = EchoPlusApp.getDBInstance().query("SELECT shipto_code, shipto_name, add_1, add_2, add_3, add_4, pobox, city FROM TBL_MST_SHIPTO_ADDRESS WHERE shipto_code = ?", new String[] { String.valueOf(strCustCode) });
		} catch (Exception e) {
			cls_dialog.Err(context, "cls_txn_so.ShipToAddress" + e.getMessage());
		}
		return cursor;
	}
	/**
	 * Reads the whole transportation zone table. Unlike most lookups here, a failure is rethrown
	 * with a method prefix instead of being shown.
	 */
	public Cursor retrieveTransportationZoneForOneTimeCust() throws Exception {
		Cursor cursor = null;
		try {
			cursor = EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_MST_TRANSPORTATION_ZONE");
		} catch (Exception e) {
			throw new Exception("cls_txn_so.retrieveTransportationZoneForOneTimeCust" + e.getMessage());
		}
		return cursor;
	}
	/**
	 * Returns the TBL_CFG_PRICE rows in seq order, each carrying an sql text and six param values.
	 */
	public Cursor LoadPriceSeq(Context context) {
		Cursor cursor = null;
		try {
			cursor = EchoPlusApp.getDBInstance().query("SELECT sql, param_1, param_2, param_3, param_4, param_5, param_6 FROM TBL_CFG_PRICE order by  seq asc ");
		} catch (Exception e) {
			cls_dialog.Err(context, "cls_txn_so.LineDefaultDisc" + e.getMessage());
		}
		return cursor;
	}
	
	
	/**
	 * Runs any query text as given and returns its cursor. A failure is ignored and gives null, so
	 * callers must check for null before reading.
	 */
	public Cursor CalculatePrice(String strCommandQuery) {
		Cursor cursor = null;
		try {
			cursor = EchoPlusApp.getDBInstance().query(strCommandQuery);
		} catch (Exception e) {
			
		}
		return cursor;
	}
	/**
	 * Lists every line discount code with its type.
	 */
	public Cursor LineDiscountReason(Context context) {
		Cursor cursor = null;
		try {
			cursor = EchoPlusApp.getDBInstance().query("SELECT disc_code,disc_type FROM TBL_MST_LINE_ORD_DISC");
		} catch (Exception e) {
			cls_dialog.Err(context, "cls_txn_so.LineDiscountReason" + e.getMessage());
		}
		return cursor;
	}



    /**
     * Reads one line discount's type, amount, condition and calculation type by code. Quotes are
     * doubled, and String.valueOf turns a null code into the text null.
     */
    public Cursor LineDiscountReason(Context m_context, String strDiscCode) {
        Cursor cursor = null;
        try {
            cursor = EchoPlusApp.getDBInstance().query("SELECT disc_code,disc_type,disc_amt,disc_cond,calculation_type " +
                    "FROM TBL_MST_LINE_ORD_DISC WHERE disc_code = '" + String.valueOf(strDiscCode).replace("'", "''") + "'");
        } catch (Exception e) {
            cls_dialog.Err(m_context, "cls_txn_so.LineDiscountReason" + e.getMessage());
        }
        return cursor;
    }

    /**
     * Lists every header discount code with its type.
     */
    public Cursor HeaderDiscountReason(Context m_context) {
        Cursor cursor = null;
        try {
            cursor = EchoPlusApp.getDBInstance().query("SELECT disc_code,disc_type FROM TBL_MST_ORD_DISC");
        } catch (Exception e) {
            cls_dialog.Err(m_context, "cls_txn_so.HeaderDiscountReason" + e.getMessage());
        }
        return cursor;
    }

    /**
     * Reads one header discount's type, amount and condition by code, with the same quoting as the
     * line-discount lookup.
     */
    public Cursor HeaderDiscountReason(Context m_context, String strDiscCode) {
        Cursor cursor = null;
        try {
            cursor = EchoPlusApp.getDBInstance().query("SELECT disc_code,disc_type,disc_amt,disc_cond " +
                    "FROM TBL_MST_ORD_DISC " +
                    "WHERE disc_code = '" + String.valueOf(strDiscCode).replace("'", "''") + "'");
        } catch (Exception e) {
            cls_dialog.Err(m_context, "cls_txn_so.HeaderDiscountReason" + e.getMessage());
        }
        return cursor;
    }

    /**
     * Lists the products of a group in a warehouse: 'All' reads the master table, any other
     * warehouse reads TBL_MST_PRD_LVL with whs_code LIKE the value. intSort 0 orders by code and 1
     * by name; any other value runs no query and returns null. The group 'All' becomes %, matching
     * every group.
     */
    public Cursor ProductListByPrdGrpWarehouse(Context m_context, String strPrdGrpCode, String strWarehouse, int intSort) {
        Cursor cursor = null;
        try {
            String strSQL;
            strPrdGrpCode = cls_Utils.formatString(strPrdGrpCode);
            String strWhs = String.valueOf(strWarehouse).replace("'", "''");
            if (intSort == 0) // sort by code
            {
                // The check uses the raw warehouse value, while the SQL uses the quote-doubled
                // copy.
                if ("All".equals(strWarehouse)) {
                    strSQL = "SELECT a.prd_code,a.prd_name,a.list_price,a.stk_level,a.disc_min_qty,a.disc_ind,'' " +
                            "FROM TBL_MST_PRD a WHERE  a.prd_grp_code LIKE '" + strPrdGrpCode.replace("All", "%").toString() + "' " +
                            "ORDER BY a.prd_code";
                } else {
                    strSQL = "SELECT DISTINCT a.prd_code, a.prd_name,  a.list_price, a.stk_level, a.disc_min_qty, a.disc_ind,'' " +
                            "FROM TBL_MST_PRD_LVL a " +
                            "where  a.whs_code LIKE '" + strWhs + "'   " +
                            "AND a.prd_grp_code LIKE '" + strPrdGrpCode.replace("All", "%").toString() + "' " +
                            "ORDER BY a.prd_code";
                }
                cursor = EchoPlusApp.getDBInstance().query(strSQL);
            }

            if (intSort == 1) // sort by name
            {
                if ("All".equals(strWarehouse)) {
                    strSQL = "SELECT a.prd_code,a.prd_name,a.list_price,a.stk_level,a.disc_min_qty,a.disc_ind,'' " +
                            "FROM TBL_MST_PRD a WHERE  a.prd_grp_code LIKE '" + strPrdGrpCode.replace("All", "%").toString() + "' " +
                            "ORDER BY a.prd_name";
                } else {
                    strSQL = "SELECT DISTINCT a.prd_code, a.prd_name,  a.list_price, a.stk_level, a.disc_min_qty, a.disc_ind,'' " +
                            "FROM TBL_MST_PRD_LVL a WHERE a.whs_code LIKE '" + strWhs + "'  and a.prd_grp_code LIKE '" + strPrdGrpCode.replace("All", "%").toString() + "' " +
                            "ORDER BY a.prd_name";
                }
                cursor = EchoPlusApp.getDBInstance().query(strSQL);
            }
        } catch (Exception e) {
            cls_dialog.Err(m_context, "cls_txn_so.ProductListByPrdGrpWarehouse" + e.getMessage());
        }
        return cursor;
    }

    /**
     * Finds products whose name contains the text or whose code ends with it. The name pattern has
     * % on both sides, the code pattern only in front, so 'AB' matches code 'XAB' but not 'ABX'.
     */
    public Cursor ProductListByCodeName(Context m_context, String strPrdCodeName, String strPrdExc) {

        Cursor cursor = null;
        try {
            String strCodeName = String.valueOf(strPrdCodeName).replace("'", "''");
            cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT prd_code,prd_name,list_price,stk_level,exc_ind " +
                    "FROM TBL_MST_PRD " +
                    "WHERE prd_name like '%" + strCodeName + "%' OR prd_code like '%" + strCodeName + "'");
        } catch (Exception e) {
            cls_dialog.Err(m_context, "ProductListByCodeName" + e.getMessage());
        }
        return cursor;
    }

    /**
     * A * in the barcode becomes %, and the pattern has only a leading %, so it matches EAN
     * numbers ending in the input. The built SQL is written to the debug log before it runs.
     * strPrdExc is not used.
     */
    public Cursor RetrievePrdByBarcode(Context m_context, String strBarcode, String strPrdExc) {
        Cursor cursor = null;
        try {

            String strCommand = "SELECT DISTINCT B.prd_code,B.prd_name,B.prd_grp_code,B.list_price,B.stk_level," +
                    "B.disc_min_qty,exc_ind FROM TBL_MST_PRD B " +
                    "INNER JOIN TBL_MST_PRD_EAN D ON D.PRD_CODE=B.PRD_CODE " +
                    "WHERE D.EAN_NO " +
                    "LIKE '%" + strBarcode.replace("*", "%").replace("'", "''") + "'";
            Log.d("cls_txn_so_new", "RetrievePrdByBarcode" + strCommand);

            cursor = EchoPlusApp.getDBInstance().query(strCommand);

        } catch (Exception e) {
            cls_dialog.Err(m_context, "ProductListByCodeName" + e.getMessage());
        }
        return cursor;
    }

    /**
     * Returns barcode matches as SOItem objects holding product code, name and the EAN table's
     * uom. The barcode has to match the end of EAN_NO, with * as a wildcard. Any failure becomes
     * an Exception with a fixed message that carries no detail of the cause.
     */
    public ArrayList<SOItem> retrievePrdByBarcode(String strBarcode) throws Exception {
        ArrayList<SOItem> strArrayResult = new ArrayList<>();
        try {

            String strCommand = "SELECT DISTINCT D.uom, B.prd_code,B.prd_name,B.prd_grp_code,B.list_price,B.stk_level," +
                    "B.disc_min_qty,exc_ind FROM TBL_MST_PRD B " +
                    "INNER JOIN TBL_MST_PRD_EAN D ON D.PRD_CODE=B.PRD_CODE " +
                    "WHERE D.EAN_NO " +
                    "LIKE '%" + strBarcode.replace("*", "%").replace("'", "''") + "'";
            Cursor cursor = EchoPlusApp.getDBInstance().query(strCommand);
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                SOItem itm = new SOItem();
                String prdCode = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("prd_code")));
                String prdName = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("prd_name")));
                String uom = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("uom")));
                itm.setPrdCode(prdCode);
                itm.setPrdName(prdName);
                itm.setUomCode(uom);
                strArrayResult.add(itm);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            throw new Exception("retrievePrdByBarcode error");
        }

        return strArrayResult;
    }

    /**
     * Finds a product by code: the stored code is trimmed and upper-cased, the argument only
     * upper-cased, so an argument with surrounding spaces matches nothing.
     */
    public Cursor RetrievePrdByPrd(Context m_context, String strPrdCode, String strPrdExc) {
        Cursor cursor = null;
        try {
            String strCommand = "SELECT DISTINCT B.prd_code,B.prd_name,B.prd_grp_code,B.list_price,B.stk_level," +
                    "B.disc_min_qty,exc_ind FROM TBL_MST_PRD B " +
                    "WHERE RTRIM(LTRIM(UPPER(B.prd_code)))='" + strPrdCode.toUpperCase().replace("'", "''") + "'";
            cursor = EchoPlusApp.getDBInstance().query(strCommand);
        } catch (Exception e) {
            cls_dialog.Err(m_context, "RetrievePrdByPrd" + e.getMessage());
        }
        return cursor;
    }



    /**
     * Sets sync_flag on a return in both the transaction header and the history header, within one
     * transaction.
     */
    public static void UpdateRetLinkage(String strTxnNo, String strFlag) throws Exception {


        String strTblName = "TBL_TXN_TRADE_RET_HDR";
        String strTbl2Name = "TBL_MST_TRA_HIST_HDR";
        EchoPlusApp.getDBInstance().beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("sync_flag", strFlag);
            // The quote-doubled txn number is spliced into both WHERE clauses, while the flag
            // value goes through ContentValues.
            String strTxn = String.valueOf(strTxnNo).replace("'", "''");
            EchoPlusApp.getDBInstance().update(strTblName, cv, "txn_no = '" + strTxn + "'", null);
            EchoPlusApp.getDBInstance().update(strTbl2Name, cv, "txn_no = '" + strTxn + "'", null);
            // Marking success only after both updates means an exception in either skips this line
            // and endTransaction rolls back. That exception is passed on to the caller.
            EchoPlusApp.getDBInstance().setTransactionSuccessful();
        } catch (Exception e) {
            throw new Exception("UpdateRetLinkage error:" + e.toString());

        } finally {
            EchoPlusApp.getDBInstance().endTransaction();
        }

    }

    /**
     * Reads a product's stock level by trimmed code; null means the query threw.
     */
    public Cursor rtrPrdLvl(Context m_context, String strPrdCode)
    {
        Cursor cursor = null;
        strPrdCode = strPrdCode.trim();
        try {
            cursor = EchoPlusApp.getDBInstance().query("SELECT stk_level FROM TBL_MST_PRD " +
                    "WHERE prd_code = '" + strPrdCode.replace("'", "''") + "'");
        } catch (Exception e) {
            cls_dialog.Err(m_context, "cls_txn_so.rtrPrdLvl" + e.getMessage());
        }
        return cursor;
    }

    /**
     * Returns the pack_qty of a product in a UOM, or 0 when no row exists. Both codes are trimmed
     * and must not be null, which throws at once. With several rows the last one read wins, and
     * query errors are rethrown with a prefix.
     */
    public static int getPackedQty(String prdCode, String uomCode) throws Exception {
        int packQty = 0;
        if (prdCode == null || uomCode == null) {
            throw new Exception("getPackedQty error: prdCode or uomcode is null");
        }
        prdCode = prdCode.trim();
        uomCode = uomCode.trim();
        try {
            Cursor cursor = EchoPlusApp.getDBInstance().query("SELECT pack_qty FROM TBL_MST_PRD_UOM WHERE prd_code = '" + prdCode.replace("'", "''") +
                    "' and uom_code = '" + uomCode.replace("'", "''") + "'");
            // An absent product and UOM pair returns 0 right after closing the cursor, the same
            // value as a stored pack_qty of 0.
            if (cursor.getCount() == 0) {
                cursor.close();
                return packQty;
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                packQty = cursor.getInt(cursor.getColumnIndex("pack_qty"));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            throw new Exception("getPackedQty error: " + e.toString());
        }
        return packQty;
    }

    /**
     * Returns the alt_prd code of a product, or "" when the product is not found. The value read
     * may itself be null when the column is empty, since getString returns null for NULL.
     */
    public static String checkAltPrd(String prdCode) throws Exception {
        String altPrdCode = "";
        if (prdCode == null) {
            throw new Exception("checkAltPrd error: prdCode is null");
        }
        prdCode = prdCode.trim();
        try {
            Cursor cursor = EchoPlusApp.getDBInstance().query("SELECT alt_prd FROM TBL_MST_PRD WHERE prd_code = '" + prdCode.replace("'", "''") + "'");
            if (cursor.getCount() == 0) {
                cursor.close();
                return altPrdCode;
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                altPrdCode = cursor.getString(cursor.getColumnIndex("alt_prd"));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            throw new Exception("checkAltPrd error: " + e.toString());
        }
        return altPrdCode;
    }

    /**
     * Returns the condition column of a product, or "" when not found; a NULL column value comes
     * back as null.
     */
    public static String checkPrdCondition(String prdCode) throws Exception {
        String prdCondition = "";
        if (prdCode == null) {
            throw new Exception("checkPrdCondition error: prdCode is null");
        }
        prdCode = prdCode.trim();
        try {
            Cursor cursor = EchoPlusApp.getDBInstance().query("SELECT condition FROM TBL_MST_PRD WHERE prd_code = '" + prdCode.replace("'", "''") + "'");
            if (cursor.getCount() == 0) {
                cursor.close();
                return prdCondition;
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                prdCondition = cursor.getString(cursor.getColumnIndex("condition"));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            throw new Exception("checkPrdCondition error: " + e.toString());
        }
        return prdCondition;
    }

    /**
     * Returns a product's ETA date formatted by cls_format.formatShortDateFrStr, or "" when the
     * product has no level row or an empty date. A product held in several warehouses has one
     * level row each, and the last row read decides.
     */
    public static String checkETADate(String prdCode) throws Exception {
        String etaDate = "";
        if (prdCode == null) {
            throw new Exception("checkETADate error: prdCode is null");
        }
        prdCode = prdCode.trim();
        try {
            Cursor cursor = EchoPlusApp.getDBInstance().query("SELECT eta_Date FROM TBL_MST_PRD_LVL WHERE prd_code = '" + prdCode.replace("'", "''") + "'");
            if (cursor.getCount() == 0) {
                cursor.close();
                return etaDate;
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                etaDate = cursor.getString(cursor.getColumnIndex("eta_date"));
                // A null or empty eta_date becomes "" instead of being passed to the formatter.
                if (etaDate != null && etaDate.length() > 0)
                    etaDate = cls_format.formatShortDateFrStr(cursor.getString(cursor.getColumnIndex("eta_date")));
                else
                    etaDate = "";
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            throw new Exception("checkPrdCondition error: " + e.toString());
        }
        return etaDate;
    }

    /**
     * Reports whether the temporary order detail table has no rows. A query failure also gives
     * true, so an error looks the same as an empty draft.
     */
    public static boolean isTempTableEmpty() {
        boolean retValue = true;
        Cursor csr = null;
        String strCommand = "";
        int count = 0;
        try {
            strCommand = "select * from TBL_TMP_TXN_ORD_DTL";
            csr = EchoPlusApp.getDBInstance().query(strCommand);
            count = csr.getCount();
            csr.close();
            if (count > 0)
                retValue = false;
            else
                retValue = true;
        } catch (Exception ex) {
            if (csr != null) {
                csr.close();
            }
        }
        return retValue;
    }

    /**
     * Deletes every row of the four temporary order tables, detail first. No transaction wraps
     * them, so a failure part-way leaves the earlier tables already empty; the exception is
     * rethrown with a prefix.
     */
    public static boolean clearOrdTmpTable() throws Exception {
        boolean retValue = false;
        try {
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_ORD_DTL");
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_ORD_HDR");
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_ORD_DISC");
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_ORD_LINE_DISC");
        } catch (Exception e) {
            throw new Exception("clearOrdTmpTable error:" + e.toString());
        }
        return retValue;
    }

    /**
     * Reads every row of TBL_TMP_TXN_ORD_HDR into a datarow, with the customer name from the
     * master. The row built for the last header read is returned, or null when the table is empty
     * or the read fails.
     */
    public static cls_datatable.cls_datarow getOrdTmpHdr(String strCustCode) {
        cls_datatable.cls_datarow row = null;
        String strCommand = "SELECT A.*, A.cont_name as cont_name, ifnull(CUST.cust_name,'') AS cust_name " +
                "from TBL_TMP_TXN_ORD_HDR A " +
                "LEFT OUTER JOIN TBL_MST_CUSTOMER CUST ON A.cust_code = CUST.cust_code";
        cls_datatable table = new cls_datatable();
        table.addAllColumns(new String[] {"cust_code","cust_name","cont_code","cont_name","shipto_code","shipto_date","po_no","ttl_ord_amt","disc_amt","pay_amt"
                ,"remarks","print_count","urgent_flag","add_1","add_2","add_3","add_4","city","postcode","route_code","gst_amt","pay_term_code","pay_term_name"
                ,"pay_date","cust_disc_mode","cust_disc_amt","signature","partial_dlvy","dlvy_blk","inv_ind","desc_ind","ord_type","sales_org_code"
                ,"division","distchannel","shipping_condition","shipping_instruction","ord_reason","ord_person","contract_no","street","zone_code","tel"});
        Cursor csr = null;
        String custCode = "";
        String custName = "";
        String contCode = "";
        String contName = "";
        String distchannel = "distchannel";
        String shippingCondition = "shipping_condition";
        String shippingInstruction = "shipping_instruction";
        try {
            csr = EchoPlusApp.getDBInstance().query(strCommand);
            csr.moveToFirst();
            while (!csr.isAfterLast()) {
                row = table.newRow();
                custCode = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("cust_code")));
                custName = "";
                // cust_name is read only when that column is present in the result.
                if (csr.getColumnIndex("cust_name") != -1) {
                    custName = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("cust_name")));
                }
                contCode = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("cont_code")));
                contName = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("cont_name")));
                row.set("cust_code", custCode);
                row.set("cust_name", custName);
                row.set("cont_code", contCode);
                row.set("cont_name", contName);
                row.set("gst_amt", csr.getString(csr.getColumnIndex("gst_amt")));
                row.set("ttl_ord_amt", csr.getString(csr.getColumnIndex("ttl_ord_amt")));
                row.set("disc_amt", csr.getString(csr.getColumnIndex("disc_amt")));
                row.set("pay_amt", csr.getString(csr.getColumnIndex("pay_amt")));
                row.set("sales_org_code", csr.getString(csr.getColumnIndex("sales_org_code")));
                row.set("division", csr.getString(csr.getColumnIndex("division")));
                row.set(distchannel, csr.getString(csr.getColumnIndex(distchannel)));
                row.set(shippingCondition, csr.getString(csr.getColumnIndex(shippingCondition)));
                row.set(shippingInstruction, csr.getString(csr.getColumnIndex(shippingInstruction)));
                row.set("urgent_flag", csr.getString(csr.getColumnIndex("urgent_flag")));
                row.set("shipto_code", csr.getString(csr.getColumnIndex("shipto_code")));
                row.set("shipto_date", csr.getString(csr.getColumnIndex("shipto_date")));
                row.set("add_1", csr.getString(csr.getColumnIndex("add_1")));
                row.set("add_2", csr.getString(csr.getColumnIndex("add_2")));
                row.set("add_3", csr.getString(csr.getColumnIndex("add_3")));
                row.set("add_4", csr.getString(csr.getColumnIndex("add_4")));
                row.set("city", csr.getString(csr.getColumnIndex("city")));
                row.set("street", csr.getString(csr.getColumnIndex("street")));
                row.set("tel", csr.getString(csr.getColumnIndex("tel")));
                row.set("zone_code", csr.getString(csr.getColumnIndex("zone_code")));
                row.set("postcode", csr.getString(csr.getColumnIndex("postcode")));
                row.set("route_code", csr.getString(csr.getColumnIndex("route_code")));
                row.set("pay_term_code", csr.getString(csr.getColumnIndex("pay_term_code")));
                row.set("pay_term_name", csr.getString(csr.getColumnIndex("pay_term_name")));
                row.set("pay_date", csr.getString(csr.getColumnIndex("pay_date")));
                row.set("cust_disc_mode", csr.getString(csr.getColumnIndex("cust_disc_mode")));
                row.set("cust_disc_amt", csr.getString(csr.getColumnIndex("cust_disc_amt")));
                row.set("partial_dlvy", csr.getString(csr.getColumnIndex("partial_dlvy")));
                row.set("dlvy_blk", csr.getString(csr.getColumnIndex("dlvy_blk")));
                row.set("inv_ind", csr.getString(csr.getColumnIndex("inv_ind")));
                row.set("desc_ind", csr.getString(csr.getColumnIndex("desc_ind")));
                row.set("ord_type", csr.getString(csr.getColumnIndex("ord_type")));
                row.set("po_no", csr.getString(csr.getColumnIndex("po_no")));
                row.set("remarks", csr.getString(csr.getColumnIndex("remarks")));
                row.set("ord_person", csr.getString(csr.getColumnIndex("ord_person")));
                row.set("contract_no", csr.getString(csr.getColumnIndex("contract_no")));
                csr.moveToNext();
            }
            csr.close();
        } catch (Exception ex) {
            if (csr != null) {
                csr.close();
            }
        }
        return row;
    }

    /*
     * Static helpers of cls_txn_so_new that write sales order header, detail, line
     * discount and header discount rows into the temporary order tables, inserting
     * when no matching row exists and updating otherwise.
     */

	public static boolean insertOrdTxnHdr(cls_datatable dtHdr) throws Exception {
		// Saves the draft header for one customer. When no temporary header exists for this
		// customer, the whole table is cleared before inserting, so it then holds this customer's
		// row alone; otherwise the existing row is updated. An empty datatable returns false
		// without touching the table. Success returns true, and failures are rethrown with a
		// prefix.
		boolean retValue = false;
		if (dtHdr.getRowSize() == 0) {
			return retValue;
		}
		// quotes are doubled so the value stays inside its SQL literal
		String strCustCode = String.valueOf(dtHdr.getRow(0).get("cust_code")).replace("'", "''");
		// The lookup uses the customer code as given while the stored code is trimmed, so a code
		// with surrounding blanks is not found and takes the clear-and-insert path.
		try {
			// check if exist
			Cursor cursor = EchoPlusApp.getDBInstance().query(
					"SELECT * from TBL_TMP_TXN_ORD_HDR where cust_code = '"
							+ strCustCode + "'");

			ContentValues cv = new ContentValues();
			cv.put("cust_code",
					dtHdr.getRow(0).get("cust_code").toString().trim());
			cv.put("cont_code",
					dtHdr.getRow(0).get("cont_code").toString().trim());
			cv.put("cont_name",
					dtHdr.getRow(0).get("cont_name").toString().trim());
			cv.put("add_1",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("add_1")));
			cv.put("add_2",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("add_2")));
			cv.put("add_3",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("add_3")));
			cv.put("add_4",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("add_4")));
			cv.put("city",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("city")));
			cv.put("street",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("street")));
			cv.put("tel",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("tel")));
			cv.put("zone_code",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("zone_code")));
			cv.put("postcode",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("postcode")));
			cv.put("route_code",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("route_code")));
			cv.put("partial_dlvy",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("partial_dlvy")));
			cv.put("dlvy_blk",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("dlvy_blk")));
			cv.put("shipto_code",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("shipto_code")));
			cv.put("shipto_date",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("shipto_date")));
			cv.put("inv_ind",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("inv_ind")));
			cv.put("desc_ind",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("desc_ind")));
			cv.put("ord_type",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("ord_type")));
			cv.put("ord_reason",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("ord_reason")));
			cv.put("ord_person",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("ord_person")));
			cv.put("po_no",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("po_no")));
			cv.put("remarks",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("remarks")));
			cv.put("contract_no",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("contract_no")));
			cv.put("gst_amt",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("gst_amt")));
			cv.put("ttl_ord_amt",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("ttl_ord_amt")));
			cv.put("disc_amt",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("disc_amt")));
			cv.put("pay_amt",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("pay_amt")));
			cv.put("pay_term_code",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("pay_term_code")));
			cv.put("pay_term_name",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("pay_term_name")));
			cv.put("pay_date",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("pay_date")));
			cv.put("cust_disc_mode",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("cust_disc_mode")));
			cv.put("cust_disc_amt",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("cust_disc_amt")));
			cv.put("urgent_flag",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("urgent_flag")));
            cv.put("sales_org_code",
                    cls_Utils.CheckNull(dtHdr.getRow(0).get("sales_org_code")));
            cv.put("division",
                    cls_Utils.CheckNull(dtHdr.getRow(0).get("division")));
            cv.put("distchannel",
                    cls_Utils.CheckNull(dtHdr.getRow(0).get("distchannel")));
            cv.put("shipping_condition",
                    cls_Utils.CheckNull(dtHdr.getRow(0).get("shipping_condition")));
            cv.put("shipping_instruction",
                    cls_Utils.CheckNull(dtHdr.getRow(0).get("shipping_instruction")));


            // The clear runs only on this path, so a second call for the same customer keeps its
            // row and updates it.
            if (cursor.getCount() == 0) {
                // if not yet in, clear the table and insert
                EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_ORD_HDR");
                EchoPlusApp.getDBInstance().insert(
                        "TBL_TMP_TXN_ORD_HDR", cv);
            } else {
				// if in, update
				EchoPlusApp.getDBInstance().update(
						"TBL_TMP_TXN_ORD_HDR", cv,
						"cust_code='" + strCustCode
								+ "'", null);

			}

		} catch (Exception e) {
			throw new Exception("insertOrdTxnHdr error:" + e.toString());
		}
		return true;
	}

	/**
	 * Overload passing "" as the previous line type, so the row is looked up under its own
	 * line_type_code.
	 */
	public static boolean insertOrdTmpDtl(
			cls_datatable.cls_datarow dtDtlRow)throws Exception{
		return insertOrdTmpDtl(dtDtlRow, "");
	}

	/**
	 * Writes one draft detail line into TBL_TMP_TXN_ORD_DTL, keyed by product, UOM, order type,
	 * line type and package code: the match is updated, otherwise a row is inserted. A non-empty
	 * prevLineTYpeCode replaces the line type in the lookup only, so a line can move to a new line
	 * type. With row line type 'B' and previous 'A', the 'A' row is found and rewritten with 'B'.
	 * A null row returns false at once.
	 */
	public static boolean insertOrdTmpDtl(
			cls_datatable.cls_datarow dtDtlRow,String prevLineTYpeCode)
			throws Exception {
		boolean retValue = false;
		if (dtDtlRow == null) {
			return retValue;
		}
		// key values are only used inside SQL literals, so quotes are doubled
		String prdCode = String.valueOf(dtDtlRow.get("prd_code")).replace("'", "''");
		String uomCode = String.valueOf(dtDtlRow.get("uom_code")).replace("'", "''");
		String ordType = String.valueOf(dtDtlRow.get("ord_type")).replace("'", "''");
        String lineTypeCode;
        if ("".equals(prevLineTYpeCode)){
            lineTypeCode = String.valueOf(dtDtlRow.get("line_type_code")).replace("'", "''");
        }
        else{
            lineTypeCode = String.valueOf(prevLineTYpeCode).replace("'", "''");
        }


		String packageCode = String.valueOf(dtDtlRow.get("pkg_code")).replace("'", "''");
		try {
			// check if exist
			Cursor cursor = EchoPlusApp.getDBInstance().query(
					"SELECT * from TBL_TMP_TXN_ORD_DTL"
							+ " where prd_code = '" + prdCode + "'"
							+ " and uom_code = '" + uomCode + "'"
							+ " and ord_type = '" + ordType + "'"
						    + "and line_type_code='" + lineTypeCode + "'"
                            + " and package_code='" + packageCode + "'");

			ContentValues cv = new ContentValues();
			cv.put("line_no",
					dtDtlRow.get("line_no"));
			cv.put("prd_code", dtDtlRow.get(
					"prd_code").toString());
			
			cv.put("ord_type", dtDtlRow.get(
					"ord_type").toString());
			cv.put("qty", dtDtlRow.get("qty")
					.toString());
			cv.put("foc_qty", dtDtlRow.get(
					"foc_qty").toString());
			cv.put("list_price",
					dtDtlRow.get("list_price").toString().replace(",", ""));
			cv.put("disc_amt",
					dtDtlRow.get("disc_amt").toString().replace(",", ""));
			cv.put("net_price",
					dtDtlRow.get("net_price").toString().replace(",", ""));
			cv.put(
					"amt",
					dtDtlRow.get("amt").toString().replace(",", "")
							.replace(",", ""));
			cv.put("batch_no", dtDtlRow.get(
					"batch_no").toString());
			cv.put("foc_ind", dtDtlRow.get(
					"foc_ind").toString());
			cv.put("ext_foc_ind",
					dtDtlRow.get("ext_foc_ind").toString());
			cv.put("foc_uom", dtDtlRow.get(
					"foc_uom").toString());
			cv.put("disc_type", dtDtlRow.get(
					"disc_type").toString());
			cv.put("disc_reason", dtDtlRow.get(
					"disc_reason").toString());
			cv.put("ean_no", dtDtlRow.get("ean_no")
					.toString());
			cv.put("uom_code", dtDtlRow.get(
					"uom_code").toString());

			cv.put("line_type", dtDtlRow.get(
					"line_type_name").toString());
			cv.put("line_type_code", dtDtlRow.get(
					"line_type_code").toString());
			cv.put("list_price_ind", dtDtlRow.get(
					"list_price_ind").toString());
			cv.put("package_code", dtDtlRow.get(
                    "pkg_code").toString());
			cv.put("package_qty", dtDtlRow.get(
                    "pkg_qty").toString());
			cv.put("package_type", dtDtlRow.get(
                    "pkg_type").toString());
			cv.put("prd_reason_code", dtDtlRow.get(
					"prd_reason_code").toString());
			cv.put("prd_reason_name", dtDtlRow.get(
					"prd_reason_name").toString());
            cv.put("dg_grp_ind", dtDtlRow.get("dg_grp_ind").toString());
            // contract_no is optional; if reading it throws, the column is stored as "" and the
            // save continues.
            try {
                cv.put("contract_no", cls_Utils.CheckNull(dtDtlRow.get("contract_no")));
            }
            catch (Exception ex){
                cv.put("contract_no","");
                ex.printStackTrace();
            }


            // FOC and sloc may be absent from the row, in which case they are stored as "".
            if (dtDtlRow.get("FOC")!=null) {
				cv.put("foc",
						dtDtlRow.get("FOC").toString());

			} else {
				cv.put("foc","");
			}
	
			if (dtDtlRow.get("sloc")!=null) {
				cv.put("sloc",
						dtDtlRow.get("sloc").toString());

			} else {
				cv.put("sloc","");
			}
			// The update uses the same five-part key, with the previous line type when given, so
			// only that one draft line changes.
			if (cursor.getCount() == 0) {
				// if not yet in, insert
				EchoPlusApp.getDBInstance().insert(
						"TBL_TMP_TXN_ORD_DTL", cv);
			} else {
				// if in, update

				EchoPlusApp.getDBInstance().update(
						"TBL_TMP_TXN_ORD_DTL",
						cv,
						"prd_code = '"
								+ prdCode + "' and uom_code = '"
								+ uomCode + "' and ord_type = '"
								+ ordType + "' and line_type_code='"
								+ lineTypeCode
								+ "'"
                                + " and package_code='"
                                        +packageCode
                                        + "'", null);

			}
			cursor.close();
		} catch (Exception e) {
			throw new Exception("cls_txn_so_new.insertOrdTmpDtl:"
					+ e.getMessage());
		}

		return retValue;
	}
    /**
     * Overload of insertAdvOrdTmpDtl with no previous line type.
     */
    public static boolean insertAdvOrdTmpDtl(
			cls_datatable.cls_datarow dtDtlRow)throws Exception{
		return insertAdvOrdTmpDtl(dtDtlRow, "");
	}
    /**
     * Condition-type version of insertOrdTmpDtl, with the same five-part key and
     * previous-line-type handling. It also stores the price condition type, tax value, bonus
     * fields and scheme and price identifiers. Commas are stripped from amounts such as
     * list_price, so '1,200.50' is stored as '1200.50'.
     */
    public static boolean insertAdvOrdTmpDtl(
			cls_datatable.cls_datarow dtDtlRow,String prevLineTYpeCode)
			throws Exception {
		boolean retValue = false;
		if (dtDtlRow == null) {
			return retValue;
		}
		// key values are only used inside SQL literals, so quotes are doubled
		String prdCode = String.valueOf(dtDtlRow.get("prd_code")).replace("'", "''");
		String uomCode = String.valueOf(dtDtlRow.get("uom_code")).replace("'", "''");
		String ordType = String.valueOf(dtDtlRow.get("ord_type")).replace("'", "''");
        String lineTypeCode;
        if ("".equals(prevLineTYpeCode)){
            lineTypeCode = String.valueOf(dtDtlRow.get("line_type_code")).replace("'", "''");
        }
        else{
            lineTypeCode = String.valueOf(prevLineTYpeCode).replace("'", "''");
        }


		String packageCode = String.valueOf(dtDtlRow.get("pkg_code")).replace("'", "''");
		try {
			// check if exist
			Cursor cursor = EchoPlusApp.getDBInstance().query(
					"SELECT * from TBL_TMP_TXN_ORD_DTL"
							+ " where prd_code = '" + prdCode + "'"
							+ " and uom_code = '" + uomCode + "'"
							+ " and ord_type = '" + ordType + "'"
						    + "and line_type_code='" + lineTypeCode + "'"
                            + " and package_code='" + packageCode + "'");

			ContentValues cv = new ContentValues();
			cv.put("line_no",
					dtDtlRow.get("line_no"));
			cv.put("prd_code", dtDtlRow.get(
					"prd_code").toString());

			cv.put("ord_type", dtDtlRow.get(
					"ord_type").toString());
			cv.put("qty", dtDtlRow.get("qty")
					.toString());
			cv.put("foc_qty", dtDtlRow.get(
					"foc_qty").toString());
			cv.put("list_price",
					dtDtlRow.get("list_price").toString().replace(",", ""));
			cv.put("cond_type",
					cls_Utils.CheckNull(dtDtlRow.get("listprice_cond_type")).toString());
			cv.put("disc_amt",
					dtDtlRow.get("disc_amt").toString().replace(",", ""));
			cv.put("tax_value",
					cls_Utils.CheckNull(dtDtlRow.get("tax_value")).replace(",", ""));
			cv.put("net_price",
					dtDtlRow.get("net_price").toString().replace(",", ""));
			cv.put(
					"amt",
					dtDtlRow.get("amt").toString().replace(",", "")
							.replace(",", ""));
			cv.put("batch_no", dtDtlRow.get(
					"batch_no").toString());
			cv.put("foc_ind", dtDtlRow.get(
					"foc_ind").toString());
			cv.put("ext_foc_ind",
					dtDtlRow.get("ext_foc_ind").toString());
			cv.put("foc_uom", dtDtlRow.get(
					"foc_uom").toString());
			cv.put("disc_type", dtDtlRow.get(
					"disc_type").toString());
			cv.put("disc_reason", dtDtlRow.get(
					"disc_reason").toString());
			cv.put("ean_no", dtDtlRow.get("ean_no")
					.toString());
			cv.put("uom_code", dtDtlRow.get(
					"uom_code").toString());

			cv.put("line_type", dtDtlRow.get(
					"line_type_name").toString());
			cv.put("line_type_code", dtDtlRow.get(
					"line_type_code").toString());
			cv.put("list_price_ind", dtDtlRow.get(
					"list_price_ind").toString());
			cv.put("package_code", dtDtlRow.get(
                    "pkg_code").toString());
			cv.put("package_qty", dtDtlRow.get(
                    "pkg_qty").toString());
			cv.put("package_type", dtDtlRow.get(
                    "pkg_type").toString());
			cv.put("prd_reason_code", dtDtlRow.get(
					"prd_reason_code").toString());
			cv.put("prd_reason_name", dtDtlRow.get(
					"prd_reason_name").toString());
            cv.put("dg_grp_ind", dtDtlRow.get("dg_grp_ind").toString());
            cv.put("batch_no", dtDtlRow.get("batch_no").toString());
            cv.put("bonus_type", cls_Utils.CheckNull(dtDtlRow.get("bonus_type")));
            cv.put("multiple_bonus_ind",
                    cls_Utils.CheckNull(dtDtlRow.get("multiple_bonus_ind")));
            cv.put("grp_bonus_ind", cls_Utils.CheckNull(dtDtlRow.get("grp_bonus_ind")));
            cv.put("bonus_id", cls_Utils.CheckNull(dtDtlRow.get("bonus_id")));
            cv.put("inc_ind", cls_Utils.CheckNull(dtDtlRow.get("inc_ind")));
            cv.put("ori_qty", cls_Utils.CheckNull(dtDtlRow.get("ori_qty")));

            if (dtDtlRow.get("FOC")!=null) {
				cv.put("foc",
						dtDtlRow.get("FOC").toString());

			} else {
				cv.put("foc","");
			}

			if (dtDtlRow.get("sloc")!=null) {
				cv.put("sloc",
						dtDtlRow.get("sloc").toString());

			} else {
				cv.put("sloc","");
			}
            cv.put("scheme_code", cls_Utils.CheckNull(dtDtlRow.get("scheme_code")).toString());
            cv.put("scheme_name", cls_Utils.CheckNull(dtDtlRow.get("scheme_name")).toString());
            cv.put("exceed_ind", cls_Utils.CheckNull(dtDtlRow.get("exceed_ind")).toString());
            cv.put("exceed_reason", cls_Utils.CheckNull(dtDtlRow.get("exceed_reason")).toString());

            cv.put("price_id", cls_Utils.CheckNull(dtDtlRow.get("price_id")).toString());
            cv.put("price_name", cls_Utils.CheckNull(dtDtlRow.get("price_name")).toString());
            cv.put("price_exceed_reason", cls_Utils.CheckNull(dtDtlRow.get("price_exceed_reason")).toString());
            cv.put("price_scheme_code", cls_Utils.CheckNull(dtDtlRow.get("price_scheme_code")).toString());
            if (cursor.getCount() == 0) {
				// if not yet in, insert
				EchoPlusApp.getDBInstance().insert(
						"TBL_TMP_TXN_ORD_DTL", cv);
			} else {
				// if in, update

				EchoPlusApp.getDBInstance().update(
						"TBL_TMP_TXN_ORD_DTL",
						cv,
						"prd_code = '"
								+ prdCode + "' and uom_code = '"
								+ uomCode + "' and ord_type = '"
								+ ordType + "' and line_type_code='"
								+ lineTypeCode
								+ "'"
                                + " and package_code='"
                                        +packageCode
                                        + "'", null);

			}
            cursor.close();
		} catch (Exception e) {
			throw new Exception("cls_txn_so_new.insertOrdTmpDtl:"
					+ e.getMessage());
		}

		return retValue;
	}
	
	//LINE DISC	
	public static boolean insertOrdLineDisc(
			cls_datatable.cls_datarow dtDtlRow) throws Exception {
		// Overload that looks the discount up by the row's own line_no.
		return insertOrdLineDisc(dtDtlRow, "");
	}
	
	public static boolean insertOrdLineDisc(
			cls_datatable.cls_datarow dtDtlRow,String prevLineNo) throws Exception {
		boolean retValue = false;
		if (dtDtlRow == null) {
			return retValue;
		}
		String prdCode = dtDtlRow.get("prd_code");
		// quotes are doubled where values go inside SQL literals
		String sqlPrdCode = String.valueOf(prdCode).replace("'", "''");
        String lineNo;
        if ("".equals(prevLineNo)){
            lineNo = String.valueOf(dtDtlRow.get("line_no")).replace("'", "''");
        }
        else{
            lineNo = String.valueOf(prevLineNo).replace("'", "''");
        }


		String strCondType = String.valueOf(dtDtlRow.get("cond_type")).replace("'", "''");

		try {
			// check if exist
			Cursor cursor = EchoPlusApp.getDBInstance().query(
					"SELECT * from TBL_TMP_TXN_ORD_LINE_DISC"
							+ " where prd_code = '" + sqlPrdCode + "' and "
							+ "line_no='"
							+ lineNo + "' and "
							+ "cond_type='"+strCondType+"'");
			
			ContentValues cvLineDisc = new ContentValues();
			cvLineDisc.put("line_no",
					dtDtlRow.get("line_no"));
			cvLineDisc.put("prd_code", prdCode);
			cvLineDisc.put("disc_code", cls_Utils.CheckNull(
					dtDtlRow.get("disc_code")));
			cvLineDisc.put("disc_type", cls_Utils.CheckNull(
					dtDtlRow.get("disc_type")));
			cvLineDisc.put("reason_code", cls_Utils.CheckNull(
					dtDtlRow.get("reason_code")));
			cvLineDisc.put("disc_value", cls_Utils.CheckNull(
					dtDtlRow.get("disc_value")));			
			cvLineDisc.put("cond_type", cls_Utils.CheckNull(
					dtDtlRow.get("cond_type")));			
			cvLineDisc.put("calc_type", cls_Utils.CheckNull(
					dtDtlRow.get("calc_type")));
			cvLineDisc.put("disc_ind", cls_Utils.CheckNull(
					dtDtlRow.get("disc_ind")));
			cvLineDisc.put("price_type", cls_Utils.CheckNull(
					dtDtlRow.get("price_type")));
			cvLineDisc.put("seq_step", cls_Utils.CheckNull(
					dtDtlRow.get("seq_step")));
			cvLineDisc.put("ori_disc_ind", cls_Utils.CheckNull(
					dtDtlRow.get("ori_disc_ind")));
			cvLineDisc.put("ori_disc_value", cls_Utils.CheckNull(
					dtDtlRow.get("ori_disc_value")));
			cvLineDisc.put("spc_grp_cond", cls_Utils.CheckNull(
					dtDtlRow.get("spc_grp_cond")));
			cvLineDisc.put("price_id", cls_Utils.CheckNull(
					dtDtlRow.get("price_id")));
			cvLineDisc.put("table_seq", cls_Utils.CheckNull(
					dtDtlRow.get("table_seq")));
            cvLineDisc.put("disc_scheme_code", cls_Utils.CheckNull(
					dtDtlRow.get("disc_scheme_code")));
            cvLineDisc.put("disc_scheme_name", cls_Utils.CheckNull(
					dtDtlRow.get("disc_scheme_name")));
			cvLineDisc.put("max_scale_value", cls_Utils.CheckNull(
					dtDtlRow.get("max_scale_value")));
			cvLineDisc.put("scale_qty", cls_Utils.CheckNull(
					dtDtlRow.get("scale_qty")));
			cvLineDisc.put("scale_type", cls_Utils.CheckNull(
					dtDtlRow.get("scale_type")));
						
			if (cursor.getCount() == 0) {							  	  
				// if not yet in, insert
				EchoPlusApp.getDBInstance().insert(
						"TBL_TMP_TXN_ORD_LINE_DISC", cvLineDisc);
			} else {
				// if in, update

				EchoPlusApp.getDBInstance().update(
						"TBL_TMP_TXN_ORD_LINE_DISC",
						cvLineDisc,
						"prd_code = '"
								+ sqlPrdCode
								+ "' and line_no = '"
								+ lineNo
								+ "' and cond_type='"
								+strCondType							 
								+ "'", null);
							
			}
			cursor.close();
		} catch (Exception e) {
			throw new Exception("cls_txn_so_new.insertOrdLineDisc:"
					+ e.getMessage());
		}

		return retValue;
	}

	//HDR DISC
	public static boolean insertOrdHdrDisc(CondType hdrCondType) throws Exception {
		boolean retValue = false;
		if (hdrCondType == null) {
			return retValue;
		}
		String condType = hdrCondType.getCondType();
		// quotes are doubled where the value goes inside SQL literals
		String sqlCondType = String.valueOf(condType).replace("'", "''");

		try {
			// check if exist
			Cursor cursor = EchoPlusApp.getDBInstance().query(
					"SELECT * from TBL_TMP_TXN_ORD_DISC"
							+ " where " 
							+ "cond_type = '"+sqlCondType+"'");
			
			ContentValues cvHdrDisc = new ContentValues();
			cvHdrDisc.put("line_no",
					hdrCondType.getLineNo());			
			cvHdrDisc.put("disc_type",
					hdrCondType.getDiscType());
			cvHdrDisc.put("disc_code","");
			cvHdrDisc.put("disc_amt",
					hdrCondType.getDiscValue());			
			cvHdrDisc.put("cond_type", condType);
			cvHdrDisc.put("calc_type",hdrCondType.getCalcType());
			cvHdrDisc.put("disc_ind", hdrCondType.getDiscInd());	
			cvHdrDisc.put("seq_step", hdrCondType.getStepInString());
			cvHdrDisc.put("ori_disc_ind", hdrCondType.getOriDiscInd());
			cvHdrDisc.put("ori_disc_value", hdrCondType.getOriDiscValue());
					
			if (cursor.getCount() == 0) {							  	  
				// if not yet in, insert
				EchoPlusApp.getDBInstance().insert(
						"TBL_TMP_TXN_ORD_DISC", cvHdrDisc);
			} else {
				// if in, update

				EchoPlusApp.getDBInstance().update(
						"TBL_TMP_TXN_ORD_DISC",
						cvHdrDisc,
						"cond_type"
								+ " = '" +sqlCondType	+ "'", null);
							
			}
		} catch (Exception e) {
			throw new Exception("cls_txn_so_new.insertOrdHdrDisc:"
					+ e.getMessage());
		}

		return retValue;
	}


    /**
     * Quotes a value with sqlEscapeString; String.valueOf turns a null into the quoted text
     * 'null'.
     */
    private static String sqlQuoted(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Deletes the draft detail line with the same five-part key insertOrdTmpDtl uses, reading the
     * line type from the row itself.
     */
    public static void removeOrdTmpDtl(cls_datatable.cls_datarow dtDtlRow) throws Exception {
        String prdCode = dtDtlRow.get("prd_code");
        String uomCode = dtDtlRow.get("uom_code");
        String ordType = dtDtlRow.get("ord_type");
        String lineTypeCode = dtDtlRow.get("line_type_code");
        String packageCode = dtDtlRow.get("pkg_code");

        try {
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_ORD_DTL where prd_code = " + sqlQuoted(prdCode) + " and uom_code = " + sqlQuoted(uomCode) + " and ord_type = " + sqlQuoted(ordType) + " and line_type_code=" + sqlQuoted(lineTypeCode) + " and package_code=" + sqlQuoted(packageCode));
        } catch (Exception e) {
            throw new Exception("cls_txn_so_new.removeOrdTmpDtl:" + e.getMessage());
        }
    }

    /**
     * Deletes every draft line discount of one product and line number, whatever the condition
     * type.
     */
    public static void removeOrdLineDisc(cls_datatable.cls_datarow dtDtlRow) throws Exception {
        String prdCode = dtDtlRow.get("prd_code");
        String lineNo = dtDtlRow.get("line_no");

        try {
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_ORD_LINE_DISC where prd_code = " + sqlQuoted(prdCode) + " and line_no = " + sqlQuoted(lineNo));
        } catch (Exception e) {
            throw new Exception("cls_txn_so_new.removeOrdLineDisc:" + e.getMessage());
        }
    }

    /**
     * These three helpers each empty one temporary table, without catching errors.
     */
    public static void removeAllTmpDtl() {
        EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_ORD_DTL");
    }

    public static void removeAllTmpLineDisc() {
        EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_ORD_LINE_DISC");
    }

    public static void removeAllTmpHdrDisc() {
        EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_ORD_DISC");
    }

    /**
     * Replaces the whole temporary detail table with the rows of dtSODtl. A null table returns
     * false and changes nothing; an empty one clears the table and returns false, since blnSuccess
     * turns true only after an insert. Each row keeps its own line_no. Without a transaction, a
     * failure part-way leaves the table partly rewritten before the exception is rethrown.
     */
    public static boolean retabulateTmpDtl(cls_datatable dtSODtl) throws Exception {
        boolean blnSuccess = false;
        if (dtSODtl == null) {
            return blnSuccess;
        } else {
            try {
                int i = 0;
                EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_ORD_DTL");
                

                // Each insert uses a fresh ContentValues, and line_no is copied from the row
                // rather than renumbered.
                for(; i <= dtSODtl.getRowSize() - 1; ++i) {
                    ContentValues cvDtl = new ContentValues();
                    cvDtl.put("line_no", dtSODtl.getRow(i).get("line_no"));
                    cvDtl.put("prd_code", dtSODtl.getRow(i).get("prd_code").toString());
                    cvDtl.put("ord_type", dtSODtl.getRow(i).get("ord_type").toString());
                    cvDtl.put("qty", dtSODtl.getRow(i).get("qty").toString());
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
                    cvDtl.put("line_type", dtSODtl.getRow(i).get("line_type_name").toString());
                    cvDtl.put("line_type_code", dtSODtl.getRow(i).get("line_type_code").toString());
                    cvDtl.put("list_price_ind", dtSODtl.getRow(i).get("list_price_ind").toString());
                    cvDtl.put("package_code", dtSODtl.getRow(i).get("pkg_code").toString());
                    cvDtl.put("package_qty", dtSODtl.getRow(i).get("pkg_qty").toString());
                    cvDtl.put("package_type", dtSODtl.getRow(i).get("pkg_type").toString());
                    cvDtl.put("prd_reason_code", dtSODtl.getRow(i).get("prd_reason_code").toString());
                    cvDtl.put("prd_reason_name", dtSODtl.getRow(i).get("prd_reason_name").toString());
                    cvDtl.put("dg_grp_ind", dtSODtl.getRow(i).get("dg_grp_ind").toString());
                    
                    if(dtSODtl.getRow(i).get("FOC").toString() != null) {
                    	cvDtl.put("foc", dtSODtl.getRow(i).get("FOC").toString());
                    } else {
                    	cvDtl.put("foc", "");
                    }
                    
                    if(dtSODtl.getRow(i).get("sloc").toString() != null) {
                    	cvDtl.put("sloc", dtSODtl.getRow(i).get("sloc").toString());
                    } else {
                    	cvDtl.put("sloc", "");
                    }

                    EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_ORD_DTL", cvDtl);
                    blnSuccess = true;
                }

                return blnSuccess;
            } catch (Exception e) {
                throw new Exception("cls_txn_so_new.retabulateTmpDtl:" + e.getMessage());
            }
        }
    }

    /**
     * Replaces all draft header discounts with the rows of dtSOHdrDisc, renumbering them 1..n in
     * order; amounts are stored as given.
     */
    public static void insertTmpHdrDiscount(cls_datatable dtSOHdrDisc) throws Exception {
        try {
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_ORD_DISC");
            ContentValues cvHdrDisc = new ContentValues();
            Integer lineNo = 0;

            for(int i = 0; i <= dtSOHdrDisc.getRowSize() - 1; ++i) {
                cvHdrDisc.clear();
                lineNo = i + 1;
                cvHdrDisc.put("line_no", lineNo.toString());
                cvHdrDisc.put("disc_code", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("disc_code")));
                cvHdrDisc.put("disc_type", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("disc_type")));
                cvHdrDisc.put("reason_code", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("reason_code")));
                cvHdrDisc.put("disc_amt", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("disc_amt")));
                cvHdrDisc.put("cond_type", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("cond_type")));
                cvHdrDisc.put("calc_type", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("calc_type")));
                cvHdrDisc.put("disc_ind", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("disc_ind")));
                cvHdrDisc.put("seq_step", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("seq_step")));
                cvHdrDisc.put("ori_disc_ind", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("ori_disc_ind")));
                cvHdrDisc.put("ori_disc_value", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("ori_disc_value")));
                EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_ORD_DISC", cvHdrDisc);
            }

        } catch (Exception e) {
            throw new Exception("insertTmpHdrDiscount error:" + e.toString());
        }
    }

    /**
     * Replaces all draft line discounts, numbering them 1..n by position instead of keeping the
     * rows' line numbers as insertOrdLineDisc does.
     */
    public static void insertTmpHdrLineDiscount(cls_datatable dtSOLineDisc) throws Exception {
        try {
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_ORD_LINE_DISC");
            ContentValues cvLineDisc = new ContentValues();
            Integer lineNo = 0;

            for(int i = 0; i <= dtSOLineDisc.getRowSize() - 1; ++i) {
                cvLineDisc.clear();
                lineNo = i + 1;
                cvLineDisc.put("line_no", lineNo.toString());
                cvLineDisc.put("prd_code", dtSOLineDisc.getRow(i).get("prd_code").toString());
                cvLineDisc.put("disc_code", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("disc_code")));
                cvLineDisc.put("disc_type", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("disc_type")));
                cvLineDisc.put("reason_code", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("reason_code")));
                cvLineDisc.put("disc_value", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("disc_value")));
                cvLineDisc.put("cond_type", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("cond_type")));
                cvLineDisc.put("calc_type", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("calc_type")));
                cvLineDisc.put("disc_ind", cls_Utils.CheckNull(dtSOLineDisc.getRow(i).get("disc_ind")));
                EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_ORD_LINE_DISC", cvLineDisc);
            }

        } catch (Exception e) {
            throw new Exception("insertTmpHdrLineDiscount error:" + e.toString());
        }
    }

    /**
     * Deletes every draft line discount of a product, on all of its lines.
     */
    public static void removeOrdTmpLineDisc(cls_datatable.cls_datarow dtDtlRow) throws Exception {
        String prdCode = dtDtlRow.get("prd_code");

        try {
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_ORD_LINE_DISC where prd_code = " + sqlQuoted(prdCode));
        } catch (Exception e) {
            throw new Exception("cls_txn_so_new.removeOrdTmpLineDisc:" + e.getMessage());
        }
    }

    /**
     * Reads the draft detail lines with product name and group. The vat column is added only when
     * the so_vat_setting lock setting is on, so readers have to check for it.
     */
    public static Cursor rtrvTmpSODtl() {
        String strVat = "";
        if (cls_variable.retrieveLockSetting("so_vat_setting")) {
            strVat = ", PRD.vat";
        }

        String strCommand = "SELECT DISTINCT ORD.line_no,ORD.prd_code,PRD.prd_name,PRD.prd_grp_code,PRD.prd_grp_name,ORD.ord_type,ORD.qty,ORD.foc_qty,ORD.list_price,ORD.disc_amt,ORD.net_price,ORD.amt,ORD.batch_no,ORD.foc_ind,ORD.ext_foc_ind,ORD.foc_uom,ORD.disc_type,ORD.disc_reason,ORD.ean_no,ORD.uom_code,ORD.line_type, ORD.cond_type, ORD.bonus_type, ORD.multiple_bonus_ind, ORD.grp_bonus_ind, ORD.bonus_id, ORD.inc_ind, ORD.ori_qty,ORD.line_type_code,ORD.list_price_ind,ORD.package_code,ORD.package_qty,ORD.package_type,ORD.grp_ind,ORD.prd_reason_code,ORD.prd_reason_name,ORD.dg_grp_ind, ORD.foc,ORD.sloc,ORD.contract_no" + strVat + " FROM TBL_TMP_TXN_ORD_DTL ORD INNER JOIN TBL_MST_PRD PRD ON ORD.prd_code = PRD.prd_code";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Reads the draft lines in the condition-type format, with stock level (0 when null). A left
     * join on trimmed sales org, channel and product code adds the product's grouping codes; lines
     * with no grouping row keep null grouping columns. String.valueOf turns null arguments into
     * the text 'null', which matches no grouping row.
     */
    public static Cursor rtrvTmpAdvSODtl(String salesOrg, String distChannel) {
        String strCommand = "SELECT DISTINCT ORD.line_no,ORD.prd_code,PRD.prd_name,PRD.prd_grp_code,PRD.prd_grp_name,ifnull(PRD.stk_level,0) as stk_level,ORD.ord_type,ORD.qty,ORD.foc_qty,ORD.list_price,ORD.disc_amt,ORD.net_price,ORD.amt,ORD.batch_no,ORD.foc_ind,ORD.ext_foc_ind,ORD.foc_uom,ORD.disc_type,ORD.disc_reason,ORD.ean_no,ORD.uom_code,ORD.line_type, ORD.cond_type, ORD.bonus_type, ORD.multiple_bonus_ind, ORD.grp_bonus_ind, ORD.bonus_id, ORD.inc_ind, ORD.ori_qty, ORD.tax_value,ORD.line_type_code,ORD.list_price_ind,ORD.package_code,ORD.package_qty,ORD.package_type,ORD.grp_ind,ORD.prd_reason_code,ORD.prd_reason_name,ORD.txn_timestamp,ORD.dg_grp_ind, ORD.foc,ORD.sloc, GRPING.prin_code as prdgrp, GRPING.prdgrp3, GRPING.prdgrp4, GRPING.prdgrp5 , ORD.scheme_code,ORD.scheme_name,ORD.price_id,ORD.price_name,ORD.exceed_reason,ORD.price_exceed_reason, ORD.exceed_ind, ORD.price_scheme_code FROM TBL_TMP_TXN_ORD_DTL ORD INNER JOIN TBL_MST_PRD PRD ON ORD.prd_code = PRD.prd_code LEFT OUTER JOIN TBL_MST_PRD_GROUPING GRPING on trim(GRPING.salesorg) = ? and trim(GRPING.distchannel)=? and trim(GRPING.prd_code) = trim(ORD.prd_code)";
        return EchoPlusApp.getDBInstance().query(strCommand, new String[]{String.valueOf(salesOrg), String.valueOf(distChannel)});
    }

    /**
     * Reads all draft header discounts.
     */
    public static Cursor rtrvTmpSOHdrDisc() {
        String strCommand = "SELECT disc_code,disc_type,disc_amt,reason_code, cond_type, calc_type, seq_step, disc_ind, ori_disc_value, ori_disc_ind FROM TBL_TMP_TXN_ORD_DISC";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Reads all draft line discounts in the condition-type column set.
     */
    public static Cursor rtrvTmpCondTypeLineDisc() {
        String strCommand = "SELECT line_no, prd_code, cond_type, disc_type,disc_value, calc_type, seq_step, disc_ind, price_type, ori_disc_value, ori_disc_ind, table_seq, spc_grp_cond, price_id, max_scale_value, scale_qty, scale_type FROM TBL_TMP_TXN_ORD_LINE_DISC";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Lists sales channels as maps holding channel_code and channel_name. A failure returns the
     * entries read so far, possibly none.
     */
    public static List<HashMap<String, String>> retrieveChannelList() {
        Cursor cursor = null;
        List<HashMap<String, String>> listOfChannels = new ArrayList();

        try {
            cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT channel_code, channel_name FROM TBL_MST_CHANNEL");

            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                HashMap<String, String> hmItem = new HashMap();
                hmItem.put("channel_code", cursor.getString(cursor.getColumnIndex("channel_code")));
                hmItem.put("channel_name", cursor.getString(cursor.getColumnIndex("channel_name")));
                listOfChannels.add(hmItem);
            }

            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }

        return listOfChannels;
    }

    /**
     * Replaces an order's attachment rows: existing rows for txn_no are deleted, then one row per
     * map is inserted with status 'P' and one shared timestamp. An empty list just clears them.
     * Without a transaction, a failure after the delete leaves only the rows inserted so far, and
     * the exception is rethrown with a prefix.
     */
    public static boolean insertImageTable(ArrayList<HashMap<String, String>> alAttachementItems, String strCustCode, String strTxnNo) throws Exception {
        Calendar calDate = Calendar.getInstance();
        new cls_format();

        try {
            String strCommand = "SELECT * FROM TBL_TXN_ORD_IMAGE where txn_no = ?";
            Cursor csr = EchoPlusApp.getDBInstance().query(strCommand, new String[]{String.valueOf(strTxnNo)});
            // Existing rows are deleted only when the count shows some; the delete quotes txn_no
            // with sqlQuoted.
            if (csr.getCount() > 0) {
                EchoPlusApp.getDBInstance().execSQL("delete from TBL_TXN_ORD_IMAGE where txn_no = " + sqlQuoted(strTxnNo));
            }

            csr.close();

            for (HashMap<String, String> items : alAttachementItems) {
                ContentValues cv = new ContentValues();
                cv.put("salesrep_code", items.get("salesrep_code"));
                cv.put("txn_no", strTxnNo);
                cv.put("cust_code", strCustCode);
                cv.put("file_name", items.get("file_name"));
                cv.put("image_status", "P");
                cv.put("txn_timestamp", cls_format.formatLongDate(calDate));
                EchoPlusApp.getDBInstance().insert("TBL_TXN_ORD_IMAGE", cv);
            }

            return true;
        } catch (Exception e) {
            throw new Exception("insertOrdTxnHdr error:" + e.toString());
        }
    }

    /**
     * Fills a CustomerMappingInfo for the customer from TBL_MST_CUST_MAPPING. When several mapping
     * rows exist, each overwrites the previous one, so the final row read decides. salesdistrict,
     * pricelist and cust_class are read only when the table has those columns. No rows leaves the
     * object as its constructor made it, and failures are rethrown with the customer code in the
     * message.
     */
    public static CustomerMappingInfo getCustomerMappingInfo(String strCustCode) throws Exception {
        Cursor cursor = null;
        CustomerMappingInfo info = new CustomerMappingInfo(strCustCode);
        try {
            cursor = EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_MST_CUST_MAPPING where cust_code=?", new String[]{String.valueOf(strCustCode)});

            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                info.setStrSalesOrg(cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("sales_org_code"))));
                info.setStrDistChannel(cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("distchannel"))));
                info.setStrDivision(cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("division"))));
                info.setStrCgCode(cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("cgcode"))));
                info.setStrCgCode1(cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("cgcode1"))));
                info.setStrCgCode2(cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("cgcode2"))));
                info.setStrCgCode3(cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("cgcode3"))));
                info.setStrCgCode4(cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("cgcode4"))));
                info.setStrCgCode5(cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("cgcode5"))));
                info.setStrPriceGroup(cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("pricegroup"))));
                info.setStrRegion(cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("region"))));
                if (cursor.getColumnIndex("salesdistrict") != -1) {
                    info.setStrSalesDistrict(cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("salesdistrict"))));
                }

                if (cursor.getColumnIndex("pricelist") != -1) {
                    info.setStrPriceList(cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("pricelist"))));
                }

                if (cursor.getColumnIndex("cust_class") != -1) {
                    info.setStrCustClass(cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("cust_class"))));
                }
            }

            cursor.close();
            return info;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }

            throw new Exception("Error: getCustomerMappingInfo for customer=" + strCustCode + " " + e.toString());
        }
    }

    /**
     * Returns a product's stock level as text from TBL_MST_PRD_LVL, limited to one storage
     * location when strSlocCode is non-empty. Rows come in descending sloc_code, so with locations
     * S1 and S2 and no location given, S2 is read first and S1's level is returned. Errors go to
     * the debug log and return "".
     */
    public static String getDMSStockValue(String strPrdCode, String strSlocCode) {
        Cursor cursor = null;
        String strInd = "";

        try {
            // A sloc code that CheckNull turns into "" selects the query without the location
            // condition.
            if (!cls_Utils.CheckNull(strSlocCode).equals("")) {
                cursor = EchoPlusApp.getDBInstance().query("SELECT ifnull(stk_level,0) FROM TBL_MST_PRD_LVL WHERE prd_code = ? AND sloc_code = ? order by prd_code, sloc_code desc", new String[]{strPrdCode, strSlocCode});
            } else {
                cursor = EchoPlusApp.getDBInstance().query("SELECT ifnull(stk_level,0) FROM TBL_MST_PRD_LVL WHERE prd_code = ? order by prd_code, sloc_code desc", new String[]{strPrdCode});
            }

            // the last row read gives the returned stock level
            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                strInd = cursor.getString(0);
            }

            cursor.close();
            return strInd;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }

            Log.d("cls_txn_so_new", "cls_txn_so_new.getDMSStockValue" + e.getMessage());
            return strInd;
        } finally {
            // The isClosed test keeps the finally from closing a cursor the try or catch already
            // closed.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
    }
}
