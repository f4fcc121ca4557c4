/*
 * Builds SQL for, and saves, a customer's transaction of per-product shelf and store quantities,
 * held as a header in TBL_TXN_DRC_HDR with lines in TBL_TXN_DRC_DTL, plus a scratch copy in
 * TBL_TMP_TXN_DRC_HDR and TBL_TMP_TXN_DRC_DTL. Query methods build SQL text from values passed
 * through escapeQuotes and return open Cursors from the shared database returned by
 * getDBInstance(); callers must close those cursors. Save methods read row 0 of a header
 * cls_datatable and each row of a detail table, and write them inside one database transaction.
 * They return true when no exception is thrown, and false after rolling back when one is. New
 * saves insert a header; edit saves update it and replace all lines of that transaction number.
 * Many queries have two forms chosen by a mega flag "1", which adds highlight and warehouse
 * columns, and others switch on lock settings. The temp-table helpers upsert detail rows keyed on
 * product, unit and batch.
 */
package ralnoria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import dramerio.cls_db;
import dramerio.cls_scripter;

import obvitia.cls_format;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import almerex.CallCardItem;
import almerex.IFCItem;

public class cls_txn_drc_new {

    private cls_Utils Utils = new cls_Utils();
    cls_format format = new cls_format();

    /**
     * Doubles every single quote so the value can sit inside a single-quoted SQL literal: O'Neil
     * becomes O''Neil. A null argument returns null, and Java string concatenation then writes the
     * four letters null into the SQL, so a null code is compared against that text. Percent and
     * underscore are left as they are, so in the LIKE clauses below they still act as wildcards.
     */
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns every line of TBL_TXN_TRADE_RET_DTL whose txn_no equals the argument, whatever the
     * parameter is called. Each lookup is a left outer join, so a line whose product, reason, unit
     * or group has no master row is still returned, with nulls in those columns. actual_price is
     * the lowest_price of the unit row matching both the line's product and its unit code.
     * DISTINCT removes only rows that are identical in every selected column.
     */
    public Cursor rtrvDRCDtl(String strCustCode) {
        String strCommand = "";
        strCommand = "SELECT DISTINCT TTTRD.txn_no as txn_no,TTTRD.prd_code as prd_code,TMP.prd_name as prd_name, "
                + " TTTRD.batch_no as batch_no,TTTRD.ret_qty as ret_qty,TTTRD.list_price as list_price,TTTRD.reason_code as reason_code,TMR.reason_name as reason_name, "
                + " TTTRD.ret_amt as ret_amt,TTTRD.exp_date as exp_date,TTTRD.ret_type as ret_type,TTTRD.ean_no as ean_no,TTTRD.uom_code as uom_code, "
                + " TTTRD.mnf_date as mnf_date,TTTRD.remarks as remarks, TTTRD.line_no as line_no, UOM.lowest_price as actual_price"
                + ", C.prd_grp_name" +
                "  FROM TBL_TXN_TRADE_RET_DTL TTTRD "
                + " LEFT OUTER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TTTRD.prd_code "
                + " LEFT OUTER JOIN TBL_MST_REASON TMR ON TMR.reason_code = TTTRD.reason_code "
                + " LEFT OUTER JOIN TBL_MST_PRD_UOM UOM ON TTTRD.uom_code = UOM.uom_code AND "
                + " TTTRD.prd_code = UOM.prd_code "
                + " LEFT OUTER JOIN TBL_MST_PRD_GRP AS C ON TMP.PRD_GRP_CODE=C.PRD_GRP_CODE "
                + " WHERE TTTRD.txn_no = '" + escapeQuotes(strCustCode) + "' ";

        return EchoPlusApp.getDBInstance().query(strCommand);
    }
    /**
     * Builds one row per stock-level entry of a customer in TBL_MST_STK_LVL, matching the customer
     * code with TRIM so padded codes still match; the product joins also trim both codes. strMega
     * must not be null, since equals is called on it.
     */
    public  Cursor getDRCDetailByPrevTxnNo(String strCustCode, String strMega) {
        String strCommand = "";
        strCustCode = escapeQuotes(strCustCode);
        // The default sources for name, group code and fallback group name are the product master
        // and group tables. Each check below switches one of them to the stock-level row's own
        // column when CheckColumnExist reports that column for TBL_MST_STK_LVL, so the query works
        // on tables with or without those columns.
        String strPrdName = "PRD.prd_name AS prd_name";
        String strPrdGrpCode = "PRD.prd_grp_code AS prd_grp";
        String strPrdGrpName = "PRDGRP.prd_grp_name";

        if(cls_scripter.CheckColumnExist("TBL_MST_STK_LVL","prd_name"))
        {
            strPrdName = "DRC.prd_name AS prd_name";
        }

        if(cls_scripter.CheckColumnExist("TBL_MST_STK_LVL","prd_grp_code"))
        {
            strPrdGrpCode = "DRC.prd_grp_code AS prd_grp";
        }

        if(cls_scripter.CheckColumnExist("TBL_MST_STK_LVL","prd_grp_name"))
        {
            strPrdGrpName = "DRC.prd_grp_name";
        }

        // Both branches return the same column names in the same order, so code that reads by
        // column name works in either mode. With "1" the query also joins the warehouse master and
        // returns prd_highlight, the group's whs_code and the warehouse name; otherwise those
        // three columns are empty strings. The constant columns give each row blank shelf, store
        // and propose values, stock 0, amt 0.00 and cart_id '-1'. This is the same shape
        // LoadDRCDtl returns for saved lines, where cart_id carries line_no instead.
        if(strMega.equals("1")) {
            strCommand= "SELECT DISTINCT '' AS ind,"
                    + "DRC.prd_code AS prd_code,"+strPrdName+","
                    + "DRC.uom_code AS uom, "
                    + "PRD.list_price AS price,"
                    + "'' AS shelf,'' "
                    + "AS store,'' AS propose,0 AS stock,"
                    + "DRC.ams AS ams,"
                    + "DRC.ico AS ico, "
                    + strPrdGrpCode+",batch AS batch,exp_date AS exp_date,DRC.open_bal_qty as openbal,0.00 AS amt, '-1' AS cart_id, '' AS stktrf,'' AS stktk, CASE WHEN PRDGRP.prd_grp_name IS NULL or PRDGRP.prd_grp_name = '' THEN "+strPrdGrpName+" ELSE PRDGRP.prd_grp_name END as prd_grp_name,prd_highlight, PRDGRP.whs_code as whs_code, whs.whs_name as whs_name "+
                    " FROM TBL_MST_STK_LVL DRC " +
                    "left outer join TBL_MST_PRD PRD on TRIM(PRD.prd_code) = TRIM(DRC.prd_code) " +
                    "left outer join TBL_MST_PRD_GRP PRDGRP on PRDGRP.prd_grp_code = PRD.prd_grp_code " +
                    "left outer join TBL_MST_WHS whs on PRDGRP.whs_code = whs.whs_code " +
                    "WHERE TRIM(DRC.cust_code) = '"+ strCustCode +"' " +
                    "order by prd_name, prd_code";
        }
        else {
            // prd_grp_name takes the group master's name and falls back to the expression in
            // strPrdGrpName when that name is null or empty. For example, a product with no group
            // row gets DRC.prd_grp_name when that column exists. Otherwise it gets
            // PRDGRP.prd_grp_name again, which is then null too. Rows sort by name, then by code.
            strCommand= "SELECT DISTINCT '' AS ind,"
                    + "DRC.prd_code AS prd_code,"+strPrdName+","
                    + "DRC.uom_code AS uom, "
                    + "PRD.list_price AS price,"
                    + "'' AS shelf,'' "
                    + "AS store,'' AS propose,0 AS stock,"
                    + "DRC.ams AS ams,"
                    + "DRC.ico AS ico, "
                    + strPrdGrpCode+",batch AS batch,exp_date AS exp_date,DRC.open_bal_qty as openbal,0.00 AS amt, '-1' AS cart_id, '' AS stktrf,'' AS stktk, CASE WHEN PRDGRP.prd_grp_name IS NULL or PRDGRP.prd_grp_name = '' THEN "+strPrdGrpName+" ELSE PRDGRP.prd_grp_name END as prd_grp_name,'' as prd_highlight, '' as whs_code, '' as whs_name "+
                    " FROM TBL_MST_STK_LVL DRC " +
                    "left outer join TBL_MST_PRD PRD on TRIM(PRD.prd_code) = TRIM(DRC.prd_code) " +
                    "left outer join TBL_MST_PRD_GRP PRDGRP on PRDGRP.prd_grp_code = PRD.prd_grp_code  " +
                    "WHERE TRIM(DRC.cust_code) = '"+ strCustCode +"' " +
                    "order by prd_name, prd_code";
        }
        // Writes the full SQL text to the error log under tag "93" on each call, in either mode.
        Log.e("93", "strCommand -> "+ strCommand);
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Lock-mode variant of getDRCDetailByPrevTxnNo. Price, unit and group fields come from the
     * stock-level row itself, and the name comes from TBL_MST_CUST_DRC. That table is joined on
     * product code alone, so a product with several rows there under different names yields one
     * result row per distinct name, and a product with none gets a null name. The customer code is
     * compared exactly, without TRIM. strMega must not be null.
     */
    public  Cursor getDRCDetailByPrevTxnNoIFCLockMode(String strCustCode, String strMega) {
        String strCommand = "";
        strCustCode = escapeQuotes(strCustCode);
        if(strMega.equals("1")) {
            // The inner SELECT is wrapped so the outer ORDER BY can sort on the aliased
            // STK.prd_name and STK.prd_code. Rows with a null name sort first, because SQLite
            // orders nulls before any value in ascending order.
            strCommand = "SELECT * FROM (SELECT DISTINCT '' AS ind,"
                    + "STK.prd_code AS prd_code,"+ "DRC.prd_name" +" AS prd_name,STK.uom_code AS uom, STK.price AS price,'' AS shelf,'' AS store,'' AS propose,0 AS stock,"
                    + "STK.ams AS ams,"
                    + "STK.ico AS ico, "
                    + "STK.prd_grp_code AS prd_grp,batch AS batch,exp_date AS exp_date,STK.open_bal_qty as openbal,0.00 AS amt, '-1' AS cart_id, '' AS stktrf,'' AS stktk, STK.prd_grp_name,prd_highlight, PRDGRP.whs_code as whs_code, WHS.whs_name as whs_name "+
                    "FROM TBL_MST_STK_LVL STK " +
                    "left join TBL_MST_CUST_DRC DRC on STK.prd_code = DRC.prd_code " +
                    " left outer join TBL_MST_PRD_GRP PRDGRP on PRDGRP.prd_grp_code = STK.prd_grp_code "+
                    " left outer join TBL_MST_WHS WHS on WHS.whs_code = PRDGRP.whs_code "+
                    "WHERE STK.cust_code = '"+ strCustCode +"') as STK order by STK.prd_name, STK.prd_code";

        }
        else
        {
            // Without mega, the group and warehouse joins are dropped and prd_highlight, whs_code
            // and whs_name come back as empty strings, keeping the column list the same as in the
            // mega branch.
            strCommand = "SELECT * FROM (SELECT DISTINCT '' AS ind,"
                    + "STK.prd_code AS prd_code,"+ "DRC.prd_name" +" AS prd_name,STK.uom_code AS uom, STK.price AS price,'' AS shelf,'' AS store,'' AS propose,0 AS stock,"
                    + "STK.ams AS ams,"
                    + "STK.ico AS ico, "
                    + "STK.prd_grp_code AS prd_grp,batch AS batch,exp_date AS exp_date,STK.open_bal_qty as openbal,0.00 AS amt, '-1' AS cart_id, '' AS stktrf,'' AS stktk, STK.prd_grp_name,'' as prd_highlight, '' as whs_code, '' as whs_name "+
                    "FROM TBL_MST_STK_LVL STK " +
                    "left join TBL_MST_CUST_DRC DRC on STK.prd_code = DRC.prd_code " +
                    "WHERE STK.cust_code = '"+ strCustCode +"') as STK order by STK.prd_name, STK.prd_code";
        }
        return EchoPlusApp.getDBInstance().query(strCommand);
    }


    /**
     * Looks up products whose code matches the argument with LIKE. Percent and underscore in it
     * act as wildcards, and under SQLite's default LIKE, ASCII letters match regardless of case.
     * An asterisk is not turned into a wildcard here. The group name comes from a left join and is
     * null when the group row is missing.
     */
    public Cursor getProductByCode(String strPrdCode, String strCustCode, String strExcInd) {
        String strCommand = "";
        strCommand = "SELECT DISTINCT B.PRD_CODE,B.PRD_NAME, B.PRD_GRP_CODE, C.PRD_GRP_NAME, B.EAN_NO,EXC_IND FROM TBL_MST_PRD AS B LEFT OUTER JOIN TBL_MST_PRD_GRP AS C ON B.PRD_GRP_CODE=C.PRD_GRP_CODE WHERE B.PRD_CODE LIKE '"+escapeQuotes(strPrdCode)+"'";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Returns the units defined for one product, with price, conversion factor and flags. Sorting
     * by based_uom descending places larger values first, and because SQLite treats null as
     * smaller than any value, rows with no based_uom come last.
     */
    public Cursor RetrievePrdUom(String strPrdCode) {
        String strCommand = "";
        strCommand = "SELECT distinct uom_code,lowest_price,convertion_factor,uom_ind,BASED_UOM as based_uom FROM TBL_MST_PRD_UOM WHERE prd_code = '"+escapeQuotes(strPrdCode)+"' order by based_uom desc";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Returns the stored average and last quantities for one customer and product pair; both codes
     * must match exactly. An empty cursor means no history row exists for that pair.
     */
    public Cursor RetrievePrdStkInfo(String strPrdCode, String strCustCode)
    {
        String strCommand = "";
        strCommand = "SELECT DISTINCT avg_3_month_qty,last_qty FROM TBL_MST_CUST_STK_INFO WHERE CUST_CODE='"+escapeQuotes(strCustCode)+"' AND PRD_CODE='"+escapeQuotes(strPrdCode)+"' ";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Reads the opening balance, the three month and visit columns, and ams and ico for one
     * customer, product and unit. Only the stored product code is trimmed, so the argument must
     * carry no padding. The unit test is a prefix match: "PC" also matches "PCS", and an empty
     * unit code matches every unit of the product.
     */
    public Cursor RetrieveUomInfoHist(String strProdCode, String strCustCode, String strUomCode)
    {
        String strCommand = "";
        strCommand = "SELECT DISTINCT PRD_CODE,OPEN_BAL_QTY,MTH_1,MTH_2,MTH_3,VISIT_1,VISIT_2,VISIT_3,AMS,ICO FROM TBL_MST_STK_LVL WHERE CUST_CODE='"+escapeQuotes(strCustCode)+"' AND TRIM(PRD_CODE)='"+escapeQuotes(strProdCode)+"' AND uom_code like '"+escapeQuotes(strUomCode)+"%' ";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * The vat column is added to the select list only when the so_vat_setting lock setting is on.
     * A caller reading vat must first check that getColumnIndex("vat") is not -1. The group name
     * comes straight from TBL_MST_PRD, not from the group table.
     */
    public Cursor RetrievePrdGrpInfo(String strProdCode)
    {
        String strCommand = "", strVat = "";
        if (cls_variable.retrieveLockSetting("so_vat_setting"))
        {
            strVat = ",vat ";
        }
        strCommand = "SELECT DISTINCT PRD_GRP_CODE, PRD_GRP_NAME "+strVat+"from TBL_MST_PRD where prd_code = '"+escapeQuotes(strProdCode)+"'";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }


    /**
     * Returns the warehouse code and name of a product. The inner join drops a product whose
     * whs_code has no row in TBL_MST_WHS, which then gives an empty cursor, just as an unknown
     * product does.
     */
    public Cursor RetrievePrdBrandInfo(String strProdCode)
    {
        String strCommand = "";
        strCommand = "SELECT DISTINCT A.whs_code, B.whs_name from TBL_MST_PRD A inner join TBL_MST_WHS B on A.whs_code = B.whs_code where prd_code = '"+escapeQuotes(strProdCode)+"'";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Finds products through their barcode rows in TBL_MST_PRD_EAN, so a product with no barcode
     * row is never returned. DISTINCT merges a product matched by several barcodes into one row,
     * because no barcode column is selected.
     */
    public Cursor RetrievePrdByBarcode(String strBarcode, String strExcInd) {
        String strCommand = "";
        // An asterisk in the scanned code is turned into % before quoting, and LIKE takes it as a
        // wildcard. strBarcode must not be null.
        strCommand = "SELECT DISTINCT B.prd_code,B.prd_name,B.prd_grp_code,C.PRD_GRP_NAME,B.list_price,B.stk_level,B.disc_min_qty,exc_ind FROM TBL_MST_PRD B INNER JOIN TBL_MST_PRD_EAN D ON D.PRD_CODE=B.PRD_CODE LEFT OUTER JOIN TBL_MST_PRD_GRP C ON B.PRD_GRP_CODE=C.PRD_GRP_CODE WHERE D.EAN_NO LIKE '" + strBarcode.replace("*", "%").replace("'", "''") + "'";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Runs the same barcode search as the overload above and returns a list holding only the
     * product code and name of each match. On an empty cursor, moveToFirst leaves it after the
     * last row, so the loop body never runs and an empty list is returned. Any exception,
     * including one from a null barcode, is replaced by a plain Exception with a fixed message and
     * no cause.
     */
    public ArrayList<IFCItem> RetrievePrdByBarcode(String strBarcode)throws Exception {
        ArrayList<IFCItem> strArrayResult = new ArrayList<IFCItem>();
        try{
            String strCommand = "SELECT DISTINCT B.prd_code,B.prd_name,B.prd_grp_code,C.PRD_GRP_NAME,B.list_price,B.stk_level,B.disc_min_qty,exc_ind FROM TBL_MST_PRD B INNER JOIN TBL_MST_PRD_EAN D ON D.PRD_CODE=B.PRD_CODE LEFT OUTER JOIN TBL_MST_PRD_GRP C ON B.PRD_GRP_CODE=C.PRD_GRP_CODE WHERE D.EAN_NO LIKE '" + strBarcode.replace("*", "%").replace("'", "''") + "'";
            Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
            csr.moveToFirst();
            while (!csr.isAfterLast()) {
                IFCItem item = new IFCItem();
                String prdcode = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("prd_code")));
                String prdname = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("prd_name")));

                item.setPrdCode(prdcode);
                item.setPrdName(prdname);
                strArrayResult.add(item);
                csr.moveToNext();
            }
            csr.close();
            return  strArrayResult;
        }
        catch (Exception e)
        {
            throw new Exception("retrievePrdByBarcode error");
        }
    }

    /**
     * Lists products for a combination of agency, product group, warehouse and exclusion flag,
     * each applied with LIKE. The literal "All" in agency or group is replaced by %, so "All"
     * matches every value. strPrdExc is used as given, so "%" includes every exclusion value.
     * intSort 0 orders by product code and 1 by product name; any other value leaves csr null. A
     * failure is shown through cls_dialog.Err, and the method returns null unless the query had
     * already run.
     */
    public Cursor ProductListByAgencyPrdGrpWarehouseDRC(final Context context, String strAgency, String strPrdGrpCode, String strWarehouse, cls_db DBcon, int intSort, String strPrdExc) {

        Cursor csr = null;
        try {
            String strSQL = "";
            strPrdGrpCode = cls_Utils.formatString(strPrdGrpCode);
            strAgency = escapeQuotes(strAgency);
            strWarehouse = escapeQuotes(strWarehouse);
            strPrdExc = escapeQuotes(strPrdExc);
            // Sort 0 returns eight columns ending in exc_ind and runs on the DBcon passed in. In
            // both sorts, String.replace swaps every occurrence of "All", not only a value equal
            // to it, so a code such as "SmAll1" becomes "Sm%1". The agency is trimmed after the
            // swap.
            if (intSort == 0) {
                // "All" for warehouse switches the source from TBL_MST_PRD_LVL to TBL_MST_PRD, the
                // same products as the sort-1 list.
                if ("All".equals(strWarehouse)) {
                    strSQL = "SELECT a.prd_code,a.prd_name,a.list_price,a.stk_level,a.disc_min_qty,a.disc_ind,'',exc_ind FROM TBL_MST_PRD a "
                            + "WHERE  a.prd_grp_code LIKE '" + strPrdGrpCode.replace("All", "%").toString() + "' "
                            + " AND a.agency like '" + strAgency.replace("All", "%").toString().trim() + "' "
                            + " AND a.exc_ind LIKE '" + strPrdExc + "'"
                            + " ORDER BY a.prd_code";
                } else {
                    // A specific warehouse reads TBL_MST_PRD_LVL, where a product can appear in
                    // several rows; DISTINCT folds rows whose selected columns are all equal into
                    // one.
                    strSQL = "SELECT DISTINCT a.prd_code, a.prd_name,  a.list_price, a.stk_level, a.disc_min_qty, a.disc_ind,'',exc_ind FROM TBL_MST_PRD_LVL a where  a.whs_code LIKE '" + strWarehouse + "' " +
                            "  AND a.prd_grp_code LIKE '" + strPrdGrpCode.replace("All", "%").toString() + "' " +
                            " AND a.agency like '" + strAgency.replace("All", "%").toString().trim() + "' " +
                            " AND a.exc_ind LIKE '" + strPrdExc + "' ORDER BY a.prd_code";
                }
                csr = DBcon.query(strSQL);
            }

            // Sort 1 orders by name and returns seven columns, without exc_ind, so a reader
            // written for sort 0 cannot fetch that column here. Unlike sort 0, it queries the
            // shared database from getDBInstance rather than DBcon.
            if (intSort == 1) {
                if ("All".equals(strWarehouse)) {
                    strSQL = "SELECT a.prd_code,a.prd_name,a.list_price,a.stk_level,a.disc_min_qty,a.disc_ind,'' FROM TBL_MST_PRD a WHERE  a.prd_grp_code LIKE '" + strPrdGrpCode.replace("All", "%").toString() + "'  AND a.agency like '" + strAgency.replace("All", "%").toString().trim() + "'  AND a.exc_ind LIKE '" + strPrdExc + "' ORDER BY a.prd_name";
                } else {
                    strSQL = "SELECT DISTINCT a.prd_code, a.prd_name,  a.list_price, a.stk_level, a.disc_min_qty, a.disc_ind,'' FROM TBL_MST_PRD_LVL a WHERE a.whs_code LIKE '" + strWarehouse + "' " +
                            " and a.prd_grp_code LIKE '" + strPrdGrpCode.replace("All", "%").toString() + "'  " +
                            "AND a.agency like '" + strAgency.replace("All", "%").toString().trim() + "'  " +
                            "AND a.exc_ind LIKE '" + strPrdExc + "' ORDER BY a.prd_name";
                }
                csr = EchoPlusApp.getDBInstance().query(strSQL);
            }
        } catch (Exception e) {
            cls_dialog.Err(context,"cls_txn_so.ProductListByAgencyPrdGrpWarehouse" + e.getMessage());
        }
        return csr;
    }

    /**
     * True when at least one product code matches the pattern. An asterisk acts as a LIKE wildcard
     * here, so "AB*" matches any code starting with AB. The cursor is closed before returning.
     */
    public Boolean IsValidPrdByCode(String strPrdCode) {
        Boolean bolValid = true;
        // strPrdCode must not be null. Beyond the asterisk, an underscore is a single-character
        // LIKE wildcard, so "A_1" also matches "AB1", and an empty string matches only an empty
        // code.
        String strCommand = "SELECT DISTINCT B.prd_code,B.prd_name " +
                "FROM TBL_MST_PRD B " +
                "WHERE B.PRD_CODE LIKE '" + strPrdCode.replace("*", "%").replace("'", "''") + "'";

        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);

        if (csr.getCount() > 0){
            bolValid = true;
        }
        else{
            bolValid = false;
        }
        csr.close();
        return bolValid;
    }


    /**
     * Returns allocation rows for a product and unit whose start and end dates enclose today.
     * SQLite's date() gives today's UTC date as YYYY-MM-DD text, and the comparison is textual, so
     * stored dates must begin in that form. The test is inclusive at both ends, so a row ending
     * today still counts.
     */
    public Cursor CheckStockAllocation(String strPrdcode, String strUOM)
    {
        String strCommand = "SELECT DISTINCT TMSA.qty,TMSA.used_Qty FROM TBL_MST_STK_ALLC TMSA WHERE TMSA.prd_code = '"+escapeQuotes(strPrdcode)+"' AND TMSA.uom_code = '"+escapeQuotes(strUOM)+"' AND start_date <= date() AND end_date >= date()";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Returns every header column for one transaction number, matched exactly; an empty cursor
     * means that transaction has no header.
     */
    public Cursor LoadDRCHdr(String strTxnNo)
    {
        String strCommand = "SELECT * FROM TBL_TXN_DRC_HDR WHERE txn_no='"+escapeQuotes(strTxnNo)+"'";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Loads the saved lines of one transaction in the same column shape the stock-level queries
     * produce, with cart_id set to line_no and cart_state fixed at 2, ordered by line_no. stock is
     * computed as store_qty plus shelf_qty, and it is null if either of those is null. price is
     * the uom_price of the line's unit, matched with both sides trimmed. strMega must not be null.
     */
    public Cursor LoadDRCDtl(String strTxnNo, String strMega)
    {
        String strCommand = "";
        strTxnNo = escapeQuotes(strTxnNo);

        // With the ifc_add_manual_lock setting on, product code, name and group come from the
        // stock-level row for the header's customer and the line's unit. A line with no such row
        // still appears, but with those columns null. IFNULL on both unit codes lets a line and a
        // stock row that both lack a unit match each other.
        if(cls_variable.retrieveLockSetting("ifc_add_manual_lock")){

            // The mega form adds prd_highlight and the group's warehouse code and name; the other
            // form returns prd_highlight, whs_code and whs_name as empty strings.
            if(strMega.equals("1")) {
                strCommand = "SELECT DISTINCT '' AS ind, STK.prd_code AS prd_code, STK.prd_name AS prd_name, DRC.line_no AS line_no,DRC.uom_code AS uom, " +
                        "UOM.uom_price AS price, DRC.shelf_qty AS shelf, DRC.store_qty AS store, DRC.proposed_ord_qty AS propose, " +
                        "(DRC.store_qty + DRC.shelf_qty) AS stock, DRC.ams AS ams, DRC.ico AS ico, STK.prd_grp_code AS prd_grp, " +
                        "DRC.batch AS batch, DRC.exp_date, ifnull(STK.open_bal_qty,'0') AS openbal, 0.00 AS amt, line_no AS cart_id, 2 AS cart_state, DRC.stk_trf_qty AS stktrf, " +
                        "DRC.off_take_qty AS stktk, STK.prd_grp_name,STK.prd_highlight,mega_shelf, PRDGRP.whs_code as whs_code, WHS.whs_name as whs_name "+
                        "FROM TBL_TXN_DRC_DTL DRC " +
                        "INNER JOIN TBL_TXN_DRC_HDR HDR ON HDR.TXN_NO = DRC.TXN_NO " +
                        "LEFT OUTER JOIN TBL_MST_STK_LVL STK ON DRC.PRD_CODE = STK.PRD_CODE AND HDR.CUST_CODE = STK.CUST_CODE " +
                        "AND IFNULL(DRC.UOM_CODE,'') = IFNULL(STK.UOM_CODE,'') " +
                        "LEFT OUTER JOIN TBL_MST_PRD_UOM UOM ON UOM.PRD_CODE = DRC.PRD_CODE and Ltrim(Rtrim(UOM.uom_code)) = trim(DRC.uom_code) "+
                        "LEFT OUTER JOIN TBL_MST_PRD_GRP PRDGRP ON PRDGRP.PRD_GRP_CODE = STK.PRD_GRP_CODE "+
                        "LEFT OUTER JOIN TBL_MST_WHS WHS ON WHS.WHS_CODE = PRDGRP.WHS_CODE "+
                        "where DRC.txn_no='"+strTxnNo+"' order by DRC.line_no asc";
            }
            else
            {
                strCommand = "SELECT DISTINCT '' AS ind, STK.prd_code AS prd_code, STK.prd_name AS prd_name, DRC.line_no AS line_no,DRC.uom_code AS uom, " +
                        "UOM.uom_price AS price, DRC.shelf_qty AS shelf, DRC.store_qty AS store, DRC.proposed_ord_qty AS propose, " +
                        "(DRC.store_qty + DRC.shelf_qty) AS stock, DRC.ams AS ams, DRC.ico AS ico, STK.prd_grp_code AS prd_grp, " +
                        "DRC.batch AS batch, DRC.exp_date, ifnull(STK.open_bal_qty,'0') AS openbal, 0.00 AS amt, line_no AS cart_id, 2 AS cart_state, DRC.stk_trf_qty AS stktrf, " +
                        "DRC.off_take_qty AS stktk, STK.prd_grp_name,'' as prd_highlight,mega_shelf,'' as whs_code, '' as whs_name "+
                        "FROM TBL_TXN_DRC_DTL DRC " +
                        "INNER JOIN TBL_TXN_DRC_HDR HDR ON HDR.TXN_NO = DRC.TXN_NO " +
                        "LEFT OUTER JOIN TBL_MST_STK_LVL STK ON DRC.PRD_CODE = STK.PRD_CODE AND HDR.CUST_CODE = STK.CUST_CODE " +
                        "AND IFNULL(DRC.UOM_CODE,'') = IFNULL(STK.UOM_CODE,'') " +
                        "LEFT OUTER JOIN TBL_MST_PRD_UOM UOM ON UOM.PRD_CODE = DRC.PRD_CODE and Ltrim(Rtrim(UOM.uom_code)) = trim(DRC.uom_code) "+
                        "where DRC.txn_no='" + strTxnNo + "' order by DRC.line_no asc";
            }
        }
        else{
            // With the setting off, the product master is inner joined, so a line whose product
            // code is missing from TBL_MST_PRD is left out. The transaction filter sits in that
            // join's ON clause instead of a WHERE, which for an inner join selects the same rows.
            // The group name then follows the product master's group rather than the stock-level
            // row.
            if(strMega.equals("1")) {
                strCommand = "SELECT DISTINCT '' AS ind, PRD.prd_code AS prd_code, PRD.prd_name AS prd_name, DRC.line_no AS line_no,DRC.uom_code AS uom, " +
                        "UOM.uom_price AS price, DRC.shelf_qty AS shelf, DRC.store_qty AS store, DRC.proposed_ord_qty AS propose, " +
                        "(DRC.store_qty + DRC.shelf_qty) AS stock, DRC.ams AS ams, DRC.ico AS ico, PRD.prd_grp_code AS prd_grp, " +
                        "DRC.batch AS batch, DRC.exp_date, ifnull(STK.open_bal_qty,'0') AS openbal, 0.00 AS amt, line_no AS cart_id, 2 AS cart_state, DRC.stk_trf_qty AS stktrf, " +
                        "DRC.off_take_qty AS stktk, PRDGRP.prd_grp_name,STK.prd_highlight,mega_shelf, PRDGRP.whs_code as whs_code, WHS.whs_name as whs_name "+
                        "FROM TBL_TXN_DRC_DTL DRC " +
                        "INNER JOIN TBL_TXN_DRC_HDR HDR ON HDR.TXN_NO = DRC.TXN_NO " +
                        "INNER JOIN TBL_MST_PRD PRD ON DRC.txn_no='" + strTxnNo + "' AND DRC.prd_code = PRD.prd_code " +
                        "LEFT OUTER JOIN TBL_MST_STK_LVL STK ON DRC.PRD_CODE = STK.PRD_CODE AND HDR.CUST_CODE = STK.CUST_CODE " +
                        "AND IFNULL(DRC.UOM_CODE,'') = IFNULL(STK.UOM_CODE,'') "+
                        "LEFT OUTER JOIN TBL_MST_PRD_GRP PRDGRP ON PRDGRP.PRD_GRP_CODE = PRD.PRD_GRP_CODE "+
                        "LEFT OUTER JOIN TBL_MST_WHS WHS ON WHS.WHS_CODE = PRDGRP.WHS_CODE "+
                        "LEFT OUTER JOIN TBL_MST_PRD_UOM UOM ON UOM.PRD_CODE = DRC.PRD_CODE and Ltrim(Rtrim(UOM.uom_code)) = trim(DRC.uom_code) "+
                        "order by DRC.line_no asc";
            }
            else
            {
                strCommand = "SELECT DISTINCT '' AS ind, PRD.prd_code AS prd_code, PRD.prd_name AS prd_name, DRC.line_no AS line_no,DRC.uom_code AS uom, " +
                        "UOM.uom_price AS price, DRC.shelf_qty AS shelf, DRC.store_qty AS store, DRC.proposed_ord_qty AS propose, " +
                        "(DRC.store_qty + DRC.shelf_qty) AS stock, DRC.ams AS ams, DRC.ico AS ico, PRD.prd_grp_code AS prd_grp, " +
                        "DRC.batch AS batch, DRC.exp_date, ifnull(STK.open_bal_qty,'0') AS openbal, 0.00 AS amt, line_no AS cart_id, 2 AS cart_state, DRC.stk_trf_qty AS stktrf, " +
                        "DRC.off_take_qty AS stktk, PRDGRP.prd_grp_name,'' as prd_highlight,mega_shelf,'' as whs_code, '' as whs_name  "+
                        "FROM TBL_TXN_DRC_DTL DRC " +
                        "INNER JOIN TBL_TXN_DRC_HDR HDR ON HDR.TXN_NO = DRC.TXN_NO " +
                        "INNER JOIN TBL_MST_PRD PRD ON DRC.txn_no='" + strTxnNo + "' AND DRC.prd_code = PRD.prd_code " +
                        "LEFT OUTER JOIN TBL_MST_STK_LVL STK ON DRC.PRD_CODE = STK.PRD_CODE AND HDR.CUST_CODE = STK.CUST_CODE " +
                        "AND IFNULL(DRC.UOM_CODE,'') = IFNULL(STK.UOM_CODE,'') "+
                        "LEFT OUTER JOIN TBL_MST_PRD_GRP PRDGRP ON PRDGRP.PRD_GRP_CODE = PRD.PRD_GRP_CODE "+
                        "LEFT OUTER JOIN TBL_MST_PRD_UOM UOM ON UOM.PRD_CODE = DRC.PRD_CODE and Ltrim(Rtrim(UOM.uom_code)) = trim(DRC.uom_code) "+
                        "order by DRC.line_no asc";
            }
        }
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Lock-mode counterpart of LoadDRCDtl. Code, unit, price and group come from the customer's
     * stock-level row, and the name comes from TBL_MST_CUST_DRC joined on product code alone, so a
     * product with several name rows there appears once per distinct name. Units are matched with
     * TRIM on both sides. Unlike LoadDRCDtl's IFNULL form, two null units do not match here, which
     * leaves the stock columns null for such a line.
     */
    public  Cursor LoadDRCDtlIFCLockMode(String strTxnNo, String strMega) {
        String strCommand = "";
        strTxnNo = escapeQuotes(strTxnNo);
        if(strMega.equals("1")) {
            // Only the mega form wraps prd_highlight in IFNULL, so a missing stock row gives ''
            // there instead of null.
            strCommand = "SELECT DISTINCT '' AS ind, STK.prd_code AS prd_code, CUSTDRC.prd_name AS prd_name, DRC.line_no AS line_no," +
                    "STK.uom_code AS uom, STK.price AS price, DRC.shelf_qty AS shelf, DRC.store_qty AS store, DRC.proposed_ord_qty AS propose, " +
                    "(DRC.store_qty + DRC.shelf_qty) AS stock, DRC.ams AS ams, DRC.ico AS ico, STK.prd_grp_code AS prd_grp, " +
                    "DRC.batch AS batch, DRC.exp_date, ifnull(STK.open_bal_qty,'0') AS openbal, 0.00 AS amt, line_no AS cart_id, 2 AS cart_state, DRC.stk_trf_qty AS stktrf, " +
                    "DRC.off_take_qty AS stktk, STK.prd_grp_name,ifnull(STK.prd_highlight, '') AS prd_highlight,mega_shelf," +
                    " PRDGRP.whs_code as whs_code, WHS.whs_name as whs_name "+
                    " FROM TBL_TXN_DRC_DTL DRC " +
                    "INNER JOIN TBL_TXN_DRC_HDR HDR ON HDR.TXN_NO = DRC.TXN_NO " +
                    "LEFT OUTER JOIN TBL_MST_STK_LVL STK ON DRC.PRD_CODE = STK.PRD_CODE AND HDR.CUST_CODE = STK.CUST_CODE " +
                    "AND trim(DRC.uom_code) = trim(STK.uom_code) "+
                    "LEFT OUTER JOIN TBL_MST_PRD_GRP PRDGRP ON PRDGRP.PRD_GRP_CODE = STK.PRD_GRP_CODE "+
                    "LEFT OUTER JOIN TBL_MST_WHS WHS ON WHS.WHS_CODE = PRDGRP.WHS_CODE "+
                    "LEFT OUTER JOIN TBL_MST_CUST_DRC CUSTDRC on DRC.prd_code = CUSTDRC.prd_code "+
                    "where HDR.txn_no='" + strTxnNo + "'  order by DRC.line_no";
        }
        else
        {
            // The plain form drops the group and warehouse joins and returns empty strings for the
            // highlight and warehouse columns, keeping the mega column list.
            strCommand = "SELECT DISTINCT '' AS ind, STK.prd_code AS prd_code, CUSTDRC.prd_name AS prd_name, DRC.line_no AS line_no," +
                    "STK.uom_code AS uom, STK.price AS price, DRC.shelf_qty AS shelf, DRC.store_qty AS store, DRC.proposed_ord_qty AS propose, " +
                    "(DRC.store_qty + DRC.shelf_qty) AS stock, DRC.ams AS ams, DRC.ico AS ico, STK.prd_grp_code AS prd_grp, " +
                    "DRC.batch AS batch, DRC.exp_date, ifnull(STK.open_bal_qty,'0') AS openbal, 0.00 AS amt, line_no AS cart_id, 2 AS cart_state, DRC.stk_trf_qty AS stktrf, " +
                    "DRC.off_take_qty AS stktk, STK.prd_grp_name,'' as prd_highlight,mega_shelf," +
                    "'' as whs_code, '' as whs_name "+
                    " FROM TBL_TXN_DRC_DTL DRC " +
                    "INNER JOIN TBL_TXN_DRC_HDR HDR ON HDR.TXN_NO = DRC.TXN_NO " +
                    "LEFT OUTER JOIN TBL_MST_STK_LVL STK ON DRC.PRD_CODE = STK.PRD_CODE AND HDR.CUST_CODE = STK.CUST_CODE " +
                    "AND trim(DRC.uom_code) = trim(STK.uom_code) "+
                    "LEFT OUTER JOIN TBL_MST_CUST_DRC CUSTDRC on DRC.prd_code = CUSTDRC.prd_code "+
                    "where HDR.txn_no='" + strTxnNo + "'  order by DRC.line_no";
        }
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Inserts a new transaction: one header row built from row 0 of dtHdr, then a line for each
     * dtDtl row that passes the shelf and store check. Every step runs in one database
     * transaction, so a thrown exception leaves neither header nor lines behind, and the method
     * returns false. Every header key read below must exist in row 0, because a missing key makes
     * toString throw.
     */
    public Boolean SaveDRCNew(cls_datatable dtHdr, cls_datatable dtDtl) {
        Boolean bolResult = false;
        String strTblName = "TBL_TXN_DRC_HDR";
        String strDtlTblName = "TBL_TXN_DRC_DTL";

        Calendar.getInstance();
        String stkTrfColumn = "stktrf";

        // The transaction opens before the try, and endTransaction runs on both the success and
        // the failure path. If setTransactionSuccessful is not reached, ending the transaction
        // rolls back every write made since this call.
        EchoPlusApp.getDBInstance().beginTransaction();

        try {
            ContentValues cv = new ContentValues();
            cv.put("txn_no", dtHdr.getRow(0).get("txn_no").toString().trim());
            cv.put("txn_status", dtHdr.getRow(0).get("txn_status").toString().trim());
            cv.put("cust_code", dtHdr.getRow(0).get("cust_code").toString().trim());
            cv.put("cont_code", dtHdr.getRow(0).get("cont_code").toString().trim());
            cv.put("cont_name", dtHdr.getRow(0).get("cont_name").toString().trim());
            cv.put("salesrep_code", dtHdr.getRow(0).get("salesrep_code").toString().trim());
            cv.put("sales_area_code", dtHdr.getRow(0).get("sales_area_code").toString().trim());
            cv.put("visit_id", dtHdr.getRow(0).get("visit_id").toString().trim());
            cv.put("txn_date_in", dtHdr.getRow(0).get("txn_date_in").toString().trim());
            cv.put("txn_date_out", dtHdr.getRow(0).get("txn_date_out").toString().trim());
            cv.put("act_txn_date", dtHdr.getRow(0).get("act_txn_date").toString().trim());
            // Commas are removed from print_config before storing, so "1,0,1" is saved as "101".
            cv.put("print_config", dtHdr.getRow(0).get("print_config").toString().replace(",", "").trim());
            cv.put("ord_flag", dtHdr.getRow(0).get("ord_flag").toString().trim());
            cv.put("txn_timestamp", dtHdr.getRow(0).get("txn_timestamp").toString().trim());

            cv.put("err_date", dtHdr.getRow(0).get("err_date").toString().trim());
            cv.put("err_flag", dtHdr.getRow(0).get("err_flag").toString().trim());
            cv.put("err_desc", dtHdr.getRow(0).get("err_desc").toString().trim());
            EchoPlusApp.getDBInstance().insert(strTblName, cv);
            //Insert DRC header

            ContentValues cvDtl = new ContentValues();

            // Rows are visited from 0 to getRowSize() - 1; an empty detail table saves the header
            // alone.
            for (int intRowColCnt = 0; intRowColCnt <= dtDtl.getRowSize() - 1; intRowColCnt++) {
                String shelf = dtDtl.getRow(intRowColCnt).get("shelf");
                String store = dtDtl.getRow(intRowColCnt).get("store");

                // get setup value for IFC lock mode shelf mega
                String strIFCMegaShelf = cls_variable.retrieveSetupSettingValue("ifc_shelf_mega");

                // The setup value is read again for each row. When it is "1", in any case, shelf
                // and store are forced to "0", so the row is written with zero counts instead of
                // the entered ones.
                if("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("ifc_shelf_mega"))){ // get setup value for IFC lock mode shelf mega
                    shelf = "0";
                    store = "0";
                }

                // A row is written when shelf or store holds text, or when the setting is "1". For
                // example, shelf "" with store "3" is saved as shelf_qty "0" and store_qty "3",
                // while shelf "" with store "" under setting "0" is skipped. shelf and store must
                // not be null here, since equals is called on them.
                if (!shelf.toString().equals("") || !store.toString().equals("")
                        || strIFCMegaShelf.equals("1")) {
                    if ("".equals(shelf) && "".equals(store) && !strIFCMegaShelf.equals("1")) {
                        continue;
                    }

                    // cvDtl is reused for every row, so clearing it first keeps one row's values
                    // from carrying over into the next insert.
                    cvDtl.clear();

                    // Each line repeats the header's transaction number and status.
                    cvDtl.put("txn_no", dtHdr.getRow(0).get("txn_no").toString().trim());
                    cvDtl.put("prd_code", dtDtl.getRow(intRowColCnt).get("prd_code").toString().trim());
                    cvDtl.put("txn_status", dtHdr.getRow(0).get("txn_status").toString().trim());
                    cvDtl.put("batch", dtDtl.getRow(intRowColCnt).get("batch").toString().trim());
                    cvDtl.put("line_no", dtDtl.getRow(intRowColCnt).get("line_no").toString().trim());
                    cvDtl.put("exp_date", dtDtl.getRow(intRowColCnt).get("exp_date").toString().trim());
                    cvDtl.put("open_bal_qty", dtDtl.getRow(intRowColCnt).get("openbal").toString().trim());
                    cvDtl.put("shelf_qty", "".equals(shelf) ? "0" :shelf);
                    cvDtl.put("store_qty", "".equals(store) ? "0" :store);


                    // cur_stk_qty is taken from the row's stock value as given, not recomputed
                    // from shelf and store; the lock-mode saves store the sum instead.
                    cvDtl.put("cur_stk_qty", dtDtl.getRow(intRowColCnt).get("stock").toString().trim());
                    String propose = dtDtl.getRow(intRowColCnt).get("propose");
                    cvDtl.put("proposed_ord_qty", "".equals(propose) ? "0" :propose);

                    // Every line saved here is marked as a default product with an empty barcode.
                    cvDtl.put("default_prd_ind", "Y");
                    cvDtl.put("ean_no", "");

                    // ico, ams and off_take are trimmed directly, so each must be non-null in the
                    // row; otherwise the call throws and the whole save is rolled back.
                    cvDtl.put("ico", dtDtl.getRow(intRowColCnt).get("ico").trim());
                    cvDtl.put("ams", dtDtl.getRow(intRowColCnt).get("ams").trim());
                    cvDtl.put("off_take_qty", dtDtl.getRow(intRowColCnt).get("off_take").trim());

                    // A null or empty stktrf is stored as "0"; any other value is stored trimmed.
                    if (dtDtl.getRow(intRowColCnt).get(stkTrfColumn) != null){
                        if (!"".equals(dtDtl.getRow(intRowColCnt).get(stkTrfColumn))){
                            cvDtl.put("stk_trf_qty", dtDtl.getRow(intRowColCnt).get(stkTrfColumn).trim());
                        }else {
                            cvDtl.put("stk_trf_qty", "0");
                        }
                    }else {
                        cvDtl.put("stk_trf_qty", "0");
                    }

                    cvDtl.put("uom_code", dtDtl.getRow(intRowColCnt).get("uom").trim());
                    // mega_shelf is stored as given, untrimmed, and may be null here; SaveDRCEdit
                    // trims it and so needs a non-null value.
                    cvDtl.put("mega_shelf", dtDtl.getRow(intRowColCnt).get("mega_shelf"));

                    EchoPlusApp.getDBInstance().insert(strDtlTblName, cvDtl);
                }
            }

            // On the commit path the work is marked successful before endTransaction, so the
            // header and lines persist together.
            EchoPlusApp.getDBInstance().setTransactionSuccessful();
            EchoPlusApp.getDBInstance().endTransaction();
            return true;
        } catch (Exception er) {
            // The exception is dropped after the rollback; the caller sees only the false result.
            EchoPlusApp.getDBInstance().endTransaction();
        }

        return bolResult;
    }

    /**
     * Rewrites an existing transaction. The header gets the new status and timestamp, every saved
     * line with that number is deleted, and the qualifying dtDtl rows are inserted in their place.
     * All of this runs in one transaction, so a failure keeps the old header and lines. Lines
     * absent from dtDtl are gone after a successful save.
     */
    public Boolean SaveDRCEdit(cls_datatable dtHdr, cls_datatable dtDtl) {
        Boolean bolResult = false;
        String strTblName = "TBL_TXN_DRC_HDR";
        String strDtlTblName = "TBL_TXN_DRC_DTL";
        EchoPlusApp.getDBInstance().beginTransaction();

        try {
            ContentValues cv = new ContentValues();
            String strTxnNo = dtHdr.getRow(0).get("txn_no").toString().trim();
            cv.put("txn_status", dtHdr.getRow(0).get("txn_status").toString().trim());

            cv.put("txn_timestamp", dtHdr.getRow(0).get("txn_timestamp").toString().trim());

            // Other header columns keep their stored values. If no header row has this number, the
            // update changes nothing and the lines are still written.
            EchoPlusApp.getDBInstance().update(strTblName, cv, "txn_no = ?", new String[]{strTxnNo});
            //Update DRC header

            EchoPlusApp.getDBInstance().delete(strDtlTblName, "txn_no = ?", new String[]{strTxnNo});
            //Delete TBL_TXN_DRC_DTL with txn no

            ContentValues cvDtl = new ContentValues();

            // The per-row rules match SaveDRCNew: a setting of "1" forces shelf and store to "0";
            // otherwise a row with both empty is skipped.
            for (int intRowColCnt = 0; intRowColCnt <= dtDtl.getRowSize() - 1; intRowColCnt++) {
                String shelf = dtDtl.getRow(intRowColCnt).get("shelf");
                String store = dtDtl.getRow(intRowColCnt).get("store");
                if("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("ifc_shelf_mega"))){ //get setup value for IFC lock mode shelf mega
                    shelf = "0";
                    store = "0";
                }
                // When the setting is not "1", this test passes only if shelf or store holds text.
                // shelf and store must not be null, since equals is called on them.
                if (!shelf.toString().equals("") || !store.toString().equals("")) {
                    if("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("ifc_shelf_mega"))){//get setup value for IFC lock mode shelf mega
                        shelf = "0";
                        store = "0";
                    }
                    else if ("".equals(shelf) && "".equals(store)) {
                        continue;
                    }

                    // The values are rebuilt from scratch for each row, so nothing from the
                    // previous insert remains.
                    cvDtl.clear();

                    cvDtl.put("txn_no", dtHdr.getRow(0).get("txn_no").toString().trim());
                    cvDtl.put("prd_code", dtDtl.getRow(intRowColCnt).get("prd_code").toString().trim());
                    cvDtl.put("txn_status", dtHdr.getRow(0).get("txn_status").toString().trim());
                    cvDtl.put("batch", dtDtl.getRow(intRowColCnt).get("batch").toString().trim());
                    cvDtl.put("line_no", dtDtl.getRow(intRowColCnt).get("line_no").toString().trim());
                    cvDtl.put("exp_date", dtDtl.getRow(intRowColCnt).get("exp_date").toString().trim());
                    cvDtl.put("open_bal_qty", dtDtl.getRow(intRowColCnt).get("openbal").toString().trim());
                    cvDtl.put("shelf_qty", "".equals(shelf) ? "0" :shelf);
                    cvDtl.put("store_qty", "".equals(store) ? "0" :store);

                    // cur_stk_qty again comes from the row's stock value as given.
                    cvDtl.put("cur_stk_qty", dtDtl.getRow(intRowColCnt).get("stock").toString().trim());
                    String propose = dtDtl.getRow(intRowColCnt).get("propose");
                    cvDtl.put("proposed_ord_qty", "".equals(propose) ? "0" :propose);

                    cvDtl.put("default_prd_ind", "Y");
                    cvDtl.put("ean_no", "");

                    cvDtl.put("ico", dtDtl.getRow(intRowColCnt).get("ico").trim());
                    cvDtl.put("ams", dtDtl.getRow(intRowColCnt).get("ams").trim());
                    cvDtl.put("off_take_qty", dtDtl.getRow(intRowColCnt).get("off_take").trim());

                    if (dtDtl.getRow(intRowColCnt).get("stktrf") != null){
                        if (!"".equals(dtDtl.getRow(intRowColCnt).get("stktrf"))){
                            cvDtl.put("stk_trf_qty", dtDtl.getRow(intRowColCnt).get("stktrf").trim());
                        }else {
                            cvDtl.put("stk_trf_qty", "0");
                        }
                    }else {
                        cvDtl.put("stk_trf_qty", "0");
                    }

                    cvDtl.put("uom_code", dtDtl.getRow(intRowColCnt).get("uom").trim());
                    // mega_shelf is trimmed here, so every written row needs a non-null value for
                    // it.
                    cvDtl.put("mega_shelf", dtDtl.getRow(intRowColCnt).get("mega_shelf").trim());

                    EchoPlusApp.getDBInstance().insert(strDtlTblName, cvDtl);
                }
            }
            EchoPlusApp.getDBInstance().setTransactionSuccessful();
            EchoPlusApp.getDBInstance().endTransaction();
            return true;
        } catch (Exception er) {
            EchoPlusApp.getDBInstance().endTransaction();
        }

        return bolResult;
    }

    /**
     * Lock-mode insert whose line rules depend on the header status, upper-cased with Locale.UK.
     * Under "K", rows are kept even when both counts are empty. Under "P", empty counts become "0"
     * and rows with both empty are skipped. Any other status skips empty rows and stores neither
     * count. cur_stk_qty is set to the integer sum of the counts parsed for each row. The header
     * fields and the single transaction are as in SaveDRCNew.
     */
    public Boolean SaveDRCNewIFCLockMode(cls_datatable dtHdr, cls_datatable dtDtl) {
        Boolean bolResult = false;
        String strTblName = "TBL_TXN_DRC_HDR";
        String strDtlTblName = "TBL_TXN_DRC_DTL";

        Calendar.getInstance();
        EchoPlusApp.getDBInstance().beginTransaction();

        try {
            String txn_status ="";
            // The status read here, upper-cased, drives every per-row decision below.
            txn_status = cls_Utils.CheckNull(dtHdr.getRow(0).get("txn_status").toString());

            ContentValues cv = new ContentValues();
            cv.put("txn_no", dtHdr.getRow(0).get("txn_no").toString().trim());
            cv.put("txn_status", dtHdr.getRow(0).get("txn_status").toString().trim());
            cv.put("cust_code", dtHdr.getRow(0).get("cust_code").toString().trim());
            cv.put("cont_code", dtHdr.getRow(0).get("cont_code").toString().trim());
            cv.put("cont_name", dtHdr.getRow(0).get("cont_name").toString().trim());
            cv.put("salesrep_code", dtHdr.getRow(0).get("salesrep_code").toString().trim());
            cv.put("sales_area_code", dtHdr.getRow(0).get("sales_area_code").toString().trim());
            cv.put("visit_id", dtHdr.getRow(0).get("visit_id").toString().trim());
            cv.put("txn_date_in", dtHdr.getRow(0).get("txn_date_in").toString().trim());
            cv.put("txn_date_out", dtHdr.getRow(0).get("txn_date_out").toString().trim());
            cv.put("act_txn_date", dtHdr.getRow(0).get("act_txn_date").toString().trim());
            cv.put("print_config", dtHdr.getRow(0).get("print_config").toString().replace(",", "").trim());
            cv.put("ord_flag", dtHdr.getRow(0).get("ord_flag").toString().trim());
            cv.put("txn_timestamp", dtHdr.getRow(0).get("txn_timestamp").toString().trim());

            cv.put("err_date", dtHdr.getRow(0).get("err_date").toString().trim());
            cv.put("err_flag", dtHdr.getRow(0).get("err_flag").toString().trim());
            cv.put("err_desc", dtHdr.getRow(0).get("err_desc").toString().trim());
            EchoPlusApp.getDBInstance().insert(strTblName, cv);
            //Insert DRC header

            ContentValues cvDtl = new ContentValues();
            // shelf_qty and store_qty hold the parsed counts of the current row and are reset to 0
            // at the start of each pass, so a count not written for a row adds nothing to its sum.
            Integer shelf_qty, store_qty;

            for (int intRowColCnt = 0; intRowColCnt <= dtDtl.getRowSize() - 1; intRowColCnt++)
            {

                shelf_qty = 0;
                store_qty = 0;

                // get setup value for IFC lock mode shelf mega
                String strIFCMegaShelf = cls_variable.retrieveSetupSettingValue("ifc_shelf_mega");
                // First filter: for any status except "K", a row with empty shelf and store is
                // skipped unless the setting is "1". Under "K", an empty row goes on and is
                // written.
                if (!txn_status.toUpperCase(Locale.UK).equals("K")
                        && cls_Utils.CheckNull(dtDtl.getRow(intRowColCnt).get("shelf")).toString().equals("")
                        && cls_Utils.CheckNull(dtDtl.getRow(intRowColCnt).get("store")).toString().equals("")
                        && !strIFCMegaShelf.equals("1")) {
                    continue;
                }

                String shelf = cls_Utils.CheckNull(dtDtl.getRow(intRowColCnt).get("shelf"));
                String store = cls_Utils.CheckNull(dtDtl.getRow(intRowColCnt).get("store"));

                // With the setting "1", both counts become "0", and under "K" they are then
                // written and parsed as zeros. The "P" skip that follows repeats the first filter
                // for that status.
                if("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("ifc_shelf_mega"))){ //get setup value for IFC lock mode shelf mega
                    shelf = "0";
                    store = "0";
                }
                else if (txn_status.toUpperCase(Locale.UK).equals("P")
                        && (   "".equals(shelf)
                        && "".equals(store)
                ))
                {
                    continue;
                }
                cvDtl.clear();

                cvDtl.put("txn_no", dtHdr.getRow(0).get("txn_no").toString().trim());
                cvDtl.put("prd_code", dtDtl.getRow(intRowColCnt).get("prd_code").toString().trim());
                cvDtl.put("txn_status", dtHdr.getRow(0).get("txn_status").toString().trim());
                cvDtl.put("batch", dtDtl.getRow(intRowColCnt).get("batch").toString().trim());
                cvDtl.put("line_no", dtDtl.getRow(intRowColCnt).get("line_no").toString().trim());
                cvDtl.put("exp_date", dtDtl.getRow(intRowColCnt).get("exp_date").toString().trim());
                cvDtl.put("open_bal_qty", dtDtl.getRow(intRowColCnt).get("openbal").toString().trim());

                // Under "K" a count is written only when one was entered. An empty count is left
                // out of the insert, so that column takes the table's default, and it adds 0 to
                // the sum. Under "P" an empty count is written as "0". Integer.parseInt throws on
                // text that is not a whole number, such as "2.5", and that rolls back the whole
                // save. Example: status "K" with shelf "4" and store "" stores shelf_qty "4", no
                // store_qty, and cur_stk_qty "4".
                if (txn_status.toUpperCase(Locale.UK).equals("K") && !"".equals(shelf)) {
                    cvDtl.put("shelf_qty", shelf);
                    shelf_qty = Integer.parseInt(shelf);
                } else if (txn_status.toUpperCase(Locale.UK).equals("P")) {
                    cvDtl.put("shelf_qty", "".equals(shelf) ? "0" : shelf);
                    shelf_qty = Integer.parseInt("".equals(shelf) ? "0" : shelf);
                }
                if (txn_status.toUpperCase(Locale.UK).equals("K") && !"".equals(store)) {
                    cvDtl.put("store_qty", store);
                    store_qty = Integer.parseInt(store);

                } else if (txn_status.toUpperCase(Locale.UK).equals("P")) {

                    cvDtl.put("store_qty", "".equals(store) ? "0" : store);
                    store_qty = Integer.parseInt("".equals(store) ? "0" : store);
                }

                // The stored stock is the sum of the two parsed counts, not the row's stock value;
                // the row's value is used only if building the sum throws.
                try {
                    cvDtl.put("cur_stk_qty", String.valueOf(shelf_qty + store_qty));
                } catch (Exception e) {
                    cvDtl.put("cur_stk_qty", dtDtl.getRow(intRowColCnt).get("stock").toString().trim());
                }

                String propose = dtDtl.getRow(intRowColCnt).get("propose");
                cvDtl.put("proposed_ord_qty", "".equals(propose) ? "0" :propose);

                cvDtl.put("default_prd_ind", "Y");
                cvDtl.put("ean_no", "");

                cvDtl.put("ico", dtDtl.getRow(intRowColCnt).get("ico").trim());
                // Only ams goes through CheckNull here; ico and off_take are trimmed directly and
                // must be non-null.
                cvDtl.put("ams", cls_Utils.CheckNull(dtDtl.getRow(intRowColCnt).get("ams")).toString().trim());
                cvDtl.put("off_take_qty", dtDtl.getRow(intRowColCnt).get("off_take").trim());

                if (dtDtl.getRow(intRowColCnt).get("stktrf") != null){
                    if (!"".equals(dtDtl.getRow(intRowColCnt).get("stktrf"))){
                        cvDtl.put("stk_trf_qty", dtDtl.getRow(intRowColCnt).get("stktrf").trim());
                    }else {
                        cvDtl.put("stk_trf_qty", "0");
                    }
                }else {
                    cvDtl.put("stk_trf_qty", "0");
                }

                cvDtl.put("uom_code", dtDtl.getRow(intRowColCnt).get("uom").trim());
                // mega_shelf is stored untrimmed, as in SaveDRCNew.
                cvDtl.put("mega_shelf", dtDtl.getRow(intRowColCnt).get("mega_shelf"));

                EchoPlusApp.getDBInstance().insert(strDtlTblName, cvDtl);
            }
            EchoPlusApp.getDBInstance().setTransactionSuccessful();
            EchoPlusApp.getDBInstance().endTransaction();
            return true;
        } catch (Exception er) {
            EchoPlusApp.getDBInstance().endTransaction();
        }
        return bolResult;
    }

    /**
     * Lock-mode edit. It updates the header's status and timestamp, deletes all saved lines of the
     * transaction, and reinserts the dtDtl rows under the same status rules as
     * SaveDRCNewIFCLockMode. All of this runs in one transaction that rolls back on any exception.
     * It differs from the insert variant in how cur_stk_qty is set, as noted below.
     */
    public Boolean SaveDRCEditIFCLockMode(cls_datatable dtHdr, cls_datatable dtDtl) {
        Boolean bolResult = false;
        String strTblName = "TBL_TXN_DRC_HDR";
        String strDtlTblName = "TBL_TXN_DRC_DTL";
        EchoPlusApp.getDBInstance().beginTransaction();

        try {
            String txn_status ="";
            txn_status = cls_Utils.CheckNull(dtHdr.getRow(0).get("txn_status").toString());

            ContentValues cv = new ContentValues();
            String strTxnNo = dtHdr.getRow(0).get("txn_no").toString().trim();
            cv.put("txn_status", dtHdr.getRow(0).get("txn_status").toString().trim());

            cv.put("txn_timestamp", dtHdr.getRow(0).get("txn_timestamp").toString().trim());

            EchoPlusApp.getDBInstance().update(strTblName, cv, "txn_no = ?", new String[]{strTxnNo});
            //Update DRC header

            EchoPlusApp.getDBInstance().delete(strDtlTblName, "txn_no = ?", new String[]{strTxnNo});
            //Delete TBL_TXN_DRC_DTL with txn no

            ContentValues cvDtl = new ContentValues();
            Integer shelf_qty, store_qty;

            for (int intRowColCnt = 0; intRowColCnt <= dtDtl.getRowSize() - 1; intRowColCnt++) {

                shelf_qty = 0;
                store_qty = 0;

                // Shelf and store pass through CheckNull before any comparison. A setting of "1"
                // then turns both into "0", so under that setting no row is skipped.
                String shelf = cls_Utils.CheckNull(dtDtl.getRow(intRowColCnt).get("shelf"));
                String store = cls_Utils.CheckNull(dtDtl.getRow(intRowColCnt).get("store"));
                if("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("ifc_shelf_mega"))){ //get setup value for IFC lock mode shelf mega
                    shelf = "0";
                    store = "0";
                }

                // blInvoice is true for status "K"; every other status skips a row whose shelf and
                // store are both empty.
                boolean blInvoice = txn_status.toUpperCase(Locale.UK).equals("K");
                if(! blInvoice
                        && cls_Utils.CheckNull(shelf).toString().equals("")
                        && cls_Utils.CheckNull(store).toString().equals(""))
                {
                    continue;
                }

                // The setting is checked again. When it is not "1", a "P" row with both counts
                // empty is skipped, which the test above has already done for rows not under "K".
                if("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("ifc_shelf_mega"))){//get setup value for IFC lock mode shelf mega
                    shelf = "0";
                    store = "0";
                }
                else if (
                        txn_status.toUpperCase(Locale.UK).equals("P")
                                && (   "".equals(shelf)
                                && "".equals(store)
                        ))
                {
                    continue;
                }

                cvDtl.clear();

                cvDtl.put("txn_no", dtHdr.getRow(0).get("txn_no").toString().trim());
                cvDtl.put("prd_code", dtDtl.getRow(intRowColCnt).get("prd_code").toString().trim());
                cvDtl.put("txn_status", dtHdr.getRow(0).get("txn_status").toString().trim());
                cvDtl.put("batch", dtDtl.getRow(intRowColCnt).get("batch").toString().trim());
                cvDtl.put("line_no", dtDtl.getRow(intRowColCnt).get("line_no").toString().trim());
                cvDtl.put("exp_date", dtDtl.getRow(intRowColCnt).get("exp_date").toString().trim());
                cvDtl.put("open_bal_qty", dtDtl.getRow(intRowColCnt).get("openbal").toString().trim());
                if (txn_status.toUpperCase(Locale.UK).equals("K") && !"".equals(shelf)) {
                    cvDtl.put("shelf_qty", shelf);
                    shelf_qty = Integer.parseInt(shelf);
                } else if (txn_status.toUpperCase(Locale.UK).equals("P")) {
                    cvDtl.put("shelf_qty", "".equals(shelf) ? "0" : shelf);
                    shelf_qty = Integer.parseInt("".equals(shelf) ? "0" : shelf);
                }
                if (txn_status.toUpperCase(Locale.UK).equals("K") && !"".equals(store)) {
                    cvDtl.put("store_qty", store);
                    store_qty = Integer.parseInt(store);

                } else if (txn_status.toUpperCase(Locale.UK).equals("P")) {

                    cvDtl.put("store_qty", "".equals(store) ? "0" : store);
                    store_qty = Integer.parseInt("".equals(store) ? "0" : store);
                }
                // Under "K", cur_stk_qty is written as shelf plus store only when the row's stock
                // value is non-empty, and is left out otherwise. Under "P" the sum is always
                // written, and other statuses write no cur_stk_qty. Example: "K" with shelf "2",
                // store "1" and stock "" stores both counts but no cur_stk_qty.
                if (txn_status.toUpperCase(Locale.UK).equals("K") && !"".equals(cls_Utils.CheckNull(dtDtl.getRow(intRowColCnt).get("stock"))))
                {
                    cvDtl.put("cur_stk_qty", String.valueOf(shelf_qty + store_qty));
                }
                else if (txn_status.toUpperCase(Locale.UK).equals("P"))
                {
                    cvDtl.put("cur_stk_qty", String.valueOf(shelf_qty + store_qty));
                }
                String propose = dtDtl.getRow(intRowColCnt).get("propose");
                cvDtl.put("proposed_ord_qty", "".equals(propose) ? "0" :propose);
                cvDtl.put("default_prd_ind", "Y");
                cvDtl.put("ean_no", "");

                cvDtl.put("ico", dtDtl.getRow(intRowColCnt).get("ico").trim());
                // ams is trimmed without CheckNull, unlike in the insert variant, so it must be
                // non-null here.
                cvDtl.put("ams", dtDtl.getRow(intRowColCnt).get("ams").trim());
                cvDtl.put("off_take_qty", dtDtl.getRow(intRowColCnt).get("off_take").trim());

                if (dtDtl.getRow(intRowColCnt).get("stktrf") != null){
                    if (!"".equals(dtDtl.getRow(intRowColCnt).get("stktrf"))){
                        cvDtl.put("stk_trf_qty", dtDtl.getRow(intRowColCnt).get("stktrf").trim());
                    }else {
                        cvDtl.put("stk_trf_qty", "0");
                    }
                }else {
                    cvDtl.put("stk_trf_qty", "0");
                }

                cvDtl.put("uom_code", dtDtl.getRow(intRowColCnt).get("uom").trim());
                // mega_shelf is trimmed and must be non-null for every written row.
                cvDtl.put("mega_shelf", dtDtl.getRow(intRowColCnt).get("mega_shelf").trim());

                EchoPlusApp.getDBInstance().insert(strDtlTblName, cvDtl);
            }
            EchoPlusApp.getDBInstance().setTransactionSuccessful();
            EchoPlusApp.getDBInstance().endTransaction();
            return true;
        } catch (Exception er) {
            EchoPlusApp.getDBInstance().endTransaction();
        }

        return bolResult;
    }

    /**
     * Builds the call-card history for one customer, product and unit between two date strings.
     * BETWEEN is inclusive at both ends and compares text, so the bounds must use the stored
     * txn_date_out format; rows come oldest first. The query runs before the try, so a failing
     * query throws its own exception. A failure while reading closes the cursor and is rethrown
     * with the original message appended.
     */
    public static List<CallCardItem> retrieveCallCardDtl(String strCustCode, String prd_code, String uom_code, String strFromDate, String strToDate)throws Exception
    {
        String strCommand = "SELECT * FROM TBL_RPT_IFC_CALL_CARD where cust_code ='"+escapeQuotes(strCustCode)+"' and prd_code ='"+escapeQuotes(prd_code)+"' " +
                "and uom_code ='"+escapeQuotes(uom_code)+"' and txn_date_out between '"+escapeQuotes(strFromDate)+"' AND '"+escapeQuotes(strToDate)+"' order by txn_date_out asc";
        Cursor csr = EchoPlusApp.getDBInstance().query(strCommand);
        List<CallCardItem> strArrResult = new ArrayList<CallCardItem>();

        try
        {
            csr.moveToFirst();
            while(!csr.isAfterLast() )
            {
                // Each row becomes a CallCardItem built from the reformatted date, the opening
                // balance, inv_qty as sales, off_take_qty, and cur_stk_qty as the closing balance,
                // passed in that order.
                String strDate = csr.getString(csr.getColumnIndex("txn_date_out"));
                String newDate = cls_format.formatShortDateFrStr(strDate);
                String openbal = csr.getString(csr.getColumnIndex("open_bal_qty")), eodbal = csr.getString(csr.getColumnIndex("cur_stk_qty"));
                String offtake = csr.getString(csr.getColumnIndex("off_take_qty")), sales = csr.getString(csr.getColumnIndex("inv_qty"));

                CallCardItem data = new CallCardItem(newDate, openbal, sales, offtake, eodbal);
                strArrResult.add(data);
                csr.moveToNext();
            }
            csr.close();
        }
        catch(Exception e)
        {
            if (csr != null) {
                csr.close();
            }
            throw new Exception("error retrieveCallCardDtl e="+e.toString());
        }

        return strArrResult;
    }

    /**
     * Returns true when TBL_TMP_TXN_DRC_DTL holds no rows. A failed query is swallowed and also
     * yields true, so true means the table is either empty or could not be read.
     */
    public static boolean isTempTableEmpty()
    {
        boolean retValue = true;
        Cursor csr =null;
        try
        {
            String strCommand = "select * from TBL_TMP_TXN_DRC_DTL";
            csr = EchoPlusApp.getDBInstance().query(strCommand);
            int count = csr.getCount();
            csr.close();

            if (count > 0) {
                retValue = false;
            } else {
                retValue = true;
            }
        }
        catch (Exception e)
        {
            if(csr != null)
            {
                csr.close();
            }
        }

        return retValue;
    }

    /**
     * Returns the temp header rows, each as a cls_datarow with cust_code, cust_name, cont_code and
     * cont_name. The customer name comes from a left join on TBL_MST_CUSTOMER, so a header whose
     * customer is unknown keeps its row, with an empty name from ifnull. The query has no WHERE,
     * so every temp header row is returned. Errors are swallowed after the cursor is closed, and
     * the rows read up to that point are returned.
     */
    public static ArrayList<cls_datatable.cls_datarow> getDrcTmpHdrDtl(String strCustCode)
    {
        Cursor csr = null;
        String strCommand = "SELECT A.*, A.cont_name as cont_name, ifnull(CUST.cust_name,'') AS cust_name from TBL_TMP_TXN_DRC_HDR A LEFT OUTER JOIN TBL_MST_CUSTOMER CUST ON A.cust_code = CUST.cust_code";
        ArrayList<cls_datatable.cls_datarow> hdrList = new ArrayList<cls_datatable.cls_datarow>();

        cls_datatable table = new cls_datatable();
        // A single cls_datatable supplies the four-column layout for every row built below.
        table.addAllColumns(new String[]{"cust_code", "cust_name", "cont_code", "cont_name"});

        try
        {
            csr = EchoPlusApp.getDBInstance().query(strCommand);

            csr.moveToFirst();
            while (!csr.isAfterLast()) {

                cls_datatable.cls_datarow row = table.newRow();

                String cust_code = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("cust_code")));
                String cust_name = "";
                // cust_name is read only if the cursor has that column; getColumnIndex returns -1
                // for an absent column, and the name then stays empty.
                if (csr.getColumnIndex("cust_name") != -1){
                    cust_name = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("cust_name")));
                }

                String cont_code = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("cont_code")));
                String cont_name = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("cont_name")));

                row.set("cust_code", cust_code);
                row.set("cust_name", cust_name);
                row.set("cont_code", cont_code);
                row.set("cont_name", cont_name);

                hdrList.add(row);
                csr.moveToNext();
            }
            csr.close();
        }
        catch (Exception e)
        {
            if(csr != null)
            {
                csr.close();
            }
        }
        return hdrList;
    }

    /**
     * Empties the temp detail table and then the temp header table. Success is signalled by
     * returning without an exception; a failure is rethrown with the underlying message appended.
     */
    public static boolean clearDrcTmpTable() throws Exception {
        boolean retValue = false;
        try
        {
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_DRC_DTL");
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_DRC_HDR");
        }
        catch(Exception e)
        {
            throw new Exception("clearDrcTmpTable error:"+ e.toString());
        }
        return retValue;
    }

    /**
     * Empties only the temp detail table and leaves the temp header in place; a failure is
     * rethrown with the underlying message appended.
     */
    public static boolean clearDrcTmpDtlTable() throws Exception {
        boolean retValue = false;
        try
        {
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_DRC_DTL");
        }
        catch(Exception e)
        {
            throw new Exception("clearDrcTmpDtlTable error:"+ e.toString());
        }
        return retValue;
    }

    /**
     * Replaces the temp header with row 0 of dtHdr. An empty table returns false without touching
     * the temp table. Otherwise every existing temp header row is deleted before cust_code,
     * cont_code and cont_name are inserted, so after success the table holds that one row.
     * Exceptions are swallowed and return false; one thrown after the delete leaves the temp
     * header empty.
     */
    public static boolean insertDrcTxnHdr(cls_datatable dtHdr){
        boolean retValue = false;
        if (dtHdr.getRowSize() == 0){
            return retValue;
        }
        try {
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_DRC_HDR");
            ContentValues cv = new ContentValues();
            cv.put("cust_code", dtHdr.getRow(0).get("cust_code").toString().trim());
            cv.put("cont_code", dtHdr.getRow(0).get("cont_code").toString().trim());
            cv.put("cont_name", dtHdr.getRow(0).get("cont_name").toString().trim());
            EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_DRC_HDR", cv);
            retValue = true;

        }catch (Exception e){

        }
        return retValue;
    }

    /**
     * Upserts one row into TBL_TMP_TXN_DRC_DTL keyed on product code, unit and batch, and a null
     * row returns at once. The key values are escaped for the SQL text of the lookup and the
     * update filter, while the insert stores the raw trimmed values. Failures are rethrown with
     * the class and method name as a prefix, and the cursor is closed in finally on either path.
     */
    public static boolean insertDrcTmpDtl(cls_datatable.cls_datarow dtDtlRow) throws Exception {
        boolean retValue = false;
        if (dtDtlRow == null){
            return retValue;
        }
        Cursor csr = null;
        String prd_code = escapeQuotes(dtDtlRow.get("prd_code"));
        String uom_code = escapeQuotes(dtDtlRow.get("uom"));
        String batch = escapeQuotes(dtDtlRow.get("batch"));

        try {
            // The cursor is used only for its count and is closed in the finally block.
            String strCommand = "SELECT * from TBL_TMP_TXN_DRC_DTL where prd_code = '"+prd_code+"' and uom_code = '"+uom_code+"' and batch = '"+batch+"'";
            csr = EchoPlusApp.getDBInstance().query(strCommand);
            ContentValues cv = new ContentValues();

            // No row has this key, so every field is inserted: empty shelf, store and propose are
            // stored as "0", and so is a null or empty stktrf.
            if (csr.getCount() == 0){

                String shelf = dtDtlRow.get("shelf");
                String store = dtDtlRow.get("store");

                cv.put("prd_code", dtDtlRow.get("prd_code").toString().trim());
                cv.put("batch", dtDtlRow.get("batch").toString().trim());
                cv.put("line_no", dtDtlRow.get("line_no").toString().trim());
                cv.put("exp_date", dtDtlRow.get("exp_date").toString().trim());
                cv.put("open_bal_qty", dtDtlRow.get("openbal").toString().trim());
                cv.put("shelf_qty", "".equals(shelf) ?"0":shelf);
                cv.put("store_qty", "".equals(store) ? "0" :store);

                // cur_stk_qty is taken from the row's stock value as given, not recomputed from
                // shelf and store.
                cv.put("cur_stk_qty", dtDtlRow.get("stock").toString().trim());
                String propose = dtDtlRow.get("propose");
                cv.put("proposed_ord_qty", "".equals(propose) ? "0" :propose);

                cv.put("default_prd_ind", "Y");
                cv.put("ean_no", "");

                // ico, ams and off_take go through CheckNull here rather than being trimmed.
                cv.put("ico", cls_Utils.CheckNull(dtDtlRow.get("ico")));
                cv.put("ams", cls_Utils.CheckNull(dtDtlRow.get("ams")));
                cv.put("off_take_qty", cls_Utils.CheckNull(dtDtlRow.get("off_take")));

                if (dtDtlRow.get("stktrf") != null){
                    if (!"".equals(dtDtlRow.get("stktrf"))){
                        cv.put("stk_trf_qty", dtDtlRow.get("stktrf").trim());
                    }else {
                        cv.put("stk_trf_qty", "0");
                    }
                }else {
                    cv.put("stk_trf_qty", "0");
                }

                cv.put("uom_code", dtDtlRow.get("uom").trim());

                EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_DRC_DTL", cv);
            }
            else {

                // The key already exists, so every stored field except prd_code, batch and
                // uom_code is overwritten with the row's values. Repeating a call with changed
                // counts therefore replaces the earlier counts rather than adding to them.
                String shelf = dtDtlRow.get("shelf");
                String store = dtDtlRow.get("store");

                cv.put("line_no", dtDtlRow.get("line_no").toString().trim());
                cv.put("exp_date", dtDtlRow.get("exp_date").toString().trim());
                cv.put("open_bal_qty", dtDtlRow.get("openbal").toString().trim());
                cv.put("shelf_qty", "".equals(shelf) ?"0":shelf);
                cv.put("store_qty", "".equals(store) ? "0" :store);

                cv.put("cur_stk_qty", dtDtlRow.get("stock").toString().trim());
                String propose = dtDtlRow.get("propose");
                cv.put("proposed_ord_qty", "".equals(propose) ? "0" :propose);

                cv.put("default_prd_ind", "Y");
                cv.put("ean_no", "");

                cv.put("ico", cls_Utils.CheckNull(dtDtlRow.get("ico")));
                cv.put("ams", cls_Utils.CheckNull(dtDtlRow.get("ams")));
                cv.put("off_take_qty", cls_Utils.CheckNull(dtDtlRow.get("off_take")));

                if (dtDtlRow.get("stktrf") != null){
                    if (!"".equals(dtDtlRow.get("stktrf"))){
                        cv.put("stk_trf_qty", dtDtlRow.get("stktrf").trim());
                    }else {
                        cv.put("stk_trf_qty", "0");
                    }
                }else {
                    cv.put("stk_trf_qty", "0");
                }

                // The filter repeats the three escaped key values as literal SQL text, so the
                // where-arguments array is null.
                EchoPlusApp.getDBInstance().update("TBL_TMP_TXN_DRC_DTL",cv
                        , "prd_code = '"+prd_code+"' AND "+
                                "uom_code = '"+uom_code+"' AND " +
                                "batch = '"+batch+"'", null);
            }
        }catch (Exception e){
            throw new Exception("cls_txn_drc_new.insertDrcTmpDtl:" + e.getMessage());
        }finally {
            if (csr != null) {
                csr.close();
            }
        }
        return retValue;
    }

    /**
     * Deletes the temp detail rows that match the row's product code, unit and batch; a key with
     * no match deletes nothing. dtDtlRow must not be null. The key lookups sit before the try, so
     * a null row throws a NullPointerException that is not wrapped.
     */
    public static void removeDrcTmpDtl(cls_datatable.cls_datarow dtDtlRow) throws Exception {
        String prd_code = escapeQuotes(dtDtlRow.get("prd_code"));
        String uom_code = escapeQuotes(dtDtlRow.get("uom"));
        String batch = escapeQuotes(dtDtlRow.get("batch"));
        try{
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_DRC_DTL WHERE prd_code = '"+prd_code+"' and uom_code = '"+uom_code+"' and batch = '"+batch+"'");
        }
        catch (Exception e){
            throw new Exception("cls_txn_drc_new.removeDrcTmpDtl:" + e.getMessage());
        }
    }

    /**
     * Loads the temp lines in the same column shape as LoadDRCDtl, ordered by line_no, with
     * openbal taken from the temp row and defaulting to '0'. The product master is inner joined,
     * so a line whose product is missing from TBL_MST_PRD is left out. The stock-level row is
     * matched on the customer passed in and an exact unit code, and only prd_highlight in the mega
     * form reads from it. strMega must not be null.
     */
    public static Cursor LoadTmpDRCDtl(String strCustCode, String strMega)
    {
        String strCommand = "";
        strCustCode = escapeQuotes(strCustCode);
        if(strMega.equals("1")){
            // The mega form adds mega_shelf, prd_highlight and the group's warehouse code and
            // name.
            strCommand = "SELECT DISTINCT '' AS ind, PRD.prd_code AS prd_code, PRD.prd_name AS prd_name, DRC.line_no AS line_no,DRC.uom_code AS uom, UOM.uom_price AS price, DRC.shelf_qty AS shelf, DRC.store_qty AS store, DRC.proposed_ord_qty AS propose, (DRC.store_qty + DRC.shelf_qty) AS stock, DRC.ams AS ams, DRC.ico AS ico, PRD.prd_grp_code AS prd_grp, DRC.batch AS batch, " +
                    "DRC.exp_date, ifnull(DRC.open_bal_qty,'0') AS openbal, 0.00 AS amt, line_no AS cart_id, 2 AS cart_state, DRC.stk_trf_qty AS stktrf, DRC.off_take_qty AS stktk, PRDGRP.prd_grp_name,STK.prd_highlight, mega_shelf,"+
                    " PRDGRP.whs_code as whs_code, WHS.whs_name as whs_name "+
                    "FROM TBL_TMP_TXN_DRC_DTL DRC " +
                    "INNER JOIN TBL_MST_PRD PRD ON DRC.prd_code = PRD.prd_code " +
                    "LEFT OUTER JOIN TBL_MST_PRD_GRP PRDGRP ON PRDGRP.PRD_GRP_CODE = PRD.PRD_GRP_CODE "+
                    "LEFT OUTER JOIN TBL_MST_WHS WHS ON WHS.WHS_CODE = PRDGRP.WHS_CODE "+
                    "LEFT OUTER JOIN TBL_MST_PRD_UOM UOM ON UOM.PRD_CODE = DRC.PRD_CODE and Ltrim(Rtrim(UOM.uom_code)) = trim(DRC.uom_code) "+
                    "LEFT OUTER JOIN TBL_MST_STK_LVL STK ON DRC.PRD_CODE = STK.PRD_CODE AND STK.CUST_CODE = '"+strCustCode+"' AND DRC.UOM_CODE = STK.UOM_CODE "+
                    "order by DRC.line_no asc ";
        }
        else
        {
            // The plain form returns empty strings for the highlight and warehouse columns and has
            // no mega_shelf column, so a caller must not read mega_shelf in this mode.
            strCommand = "SELECT DISTINCT '' AS ind, PRD.prd_code AS prd_code, PRD.prd_name AS prd_name, DRC.line_no AS line_no,DRC.uom_code AS uom, UOM.uom_price AS price, DRC.shelf_qty AS shelf, DRC.store_qty AS store, DRC.proposed_ord_qty AS propose, (DRC.store_qty + DRC.shelf_qty) AS stock, DRC.ams AS ams, DRC.ico AS ico, PRD.prd_grp_code AS prd_grp, DRC.batch AS batch, " +
                    "DRC.exp_date, ifnull(DRC.open_bal_qty,'0') AS openbal, 0.00 AS amt, line_no AS cart_id, 2 AS cart_state, DRC.stk_trf_qty AS stktrf, DRC.off_take_qty AS stktk, PRDGRP.prd_grp_name,'' AS prd_highlight, '' as whs_code, '' as whs_name "+
                    "FROM TBL_TMP_TXN_DRC_DTL DRC " +
                    "INNER JOIN TBL_MST_PRD PRD ON DRC.prd_code = PRD.prd_code " +
                    "LEFT OUTER JOIN TBL_MST_PRD_GRP PRDGRP ON PRDGRP.PRD_GRP_CODE = PRD.PRD_GRP_CODE "+
                    "LEFT OUTER JOIN TBL_MST_PRD_UOM UOM ON UOM.PRD_CODE = DRC.PRD_CODE and Ltrim(Rtrim(UOM.uom_code)) = trim(DRC.uom_code) "+
                    "LEFT OUTER JOIN TBL_MST_STK_LVL STK ON DRC.PRD_CODE = STK.PRD_CODE AND STK.CUST_CODE = '"+strCustCode+"' AND DRC.UOM_CODE = STK.UOM_CODE "+
                    "order by DRC.line_no asc ";
        }
        return EchoPlusApp.getDBInstance().query(strCommand);
    }
}
