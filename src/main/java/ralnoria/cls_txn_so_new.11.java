package ralnoria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import pridetor.cls_dialog;

import dramerio.cls_datatable;

import obvitia.cls_format;

import java.util.ArrayList;

import quavovio.SOItem;

/**
 * Query helpers for sales-order entry over the local database. String inputs are quoted into SQL
 * with each single quote doubled, so a value like O'Neil still matches as one literal.
 */
public class cls_txn_so_new {

    /**
     * Returns a cursor over the line discount matching the code, or null if the query threw; the
     * error is shown in a dialog instead of being raised. The caller owns and must close the
     * cursor.
     */
    public Cursor LineDiscountReason(Context m_context, String strDiscCode) {
        Cursor cursor = null;
        try {
            // String.valueOf turns a null code into the text "null", so a null argument searches
            // for that literal rather than failing.
            cursor = EchoPlusApp.getDBInstance().query("SELECT disc_code,disc_type,disc_amt,disc_cond,calculation_type " +
                    "FROM TBL_MST_LINE_ORD_DISC WHERE disc_code = '" + String.valueOf(strDiscCode).replace("'", "''") + "'");
        } catch (Exception e) {
            cls_dialog.Err(m_context, "cls_txn_so.LineDiscountReason" + e.getMessage());
        }
        return cursor;
    }

    /**
     * Lists every header discount code and type with no filter; null is returned if the query
     * fails.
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
     * Same lookup as the line-discount version but against the header discount table, and without
     * calculation_type.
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
     * intSort 0 orders by product code and 1 by name; any other value runs no query and returns
     * null. "All" as the warehouse reads from the product master; any other warehouse reads the
     * per-warehouse level table, where DISTINCT collapses repeated product rows.
     */
    public Cursor ProductListByPrdGrpWarehouse(Context m_context, String strPrdGrpCode, String strWarehouse, int intSort) {
        Cursor cursor = null;
        try {
            String strSQL;
            // Only the group code goes through cls_Utils.formatString; the warehouse is escaped
            // here by doubling quotes.
            strPrdGrpCode = cls_Utils.formatString(strPrdGrpCode);
            String strWhs = String.valueOf(strWarehouse).replace("'", "''");
            if (intSort == 0) // sort by code
            {
                // The "All" test uses the raw argument, not the escaped copy, so it must match
                // exactly and is case-sensitive.
                if ("All".equals(strWarehouse)) {
                    // Every "All" in the group code becomes the LIKE wildcard %, e.g. "All"
                    // matches every group. The substitution also hits "All" inside a longer code.
                    // The trailing '' column keeps the same column count in both branches.
                    strSQL = "SELECT a.prd_code,a.prd_name,a.list_price,a.stk_level,a.disc_min_qty,a.disc_ind,'' " +
                            "FROM TBL_MST_PRD a WHERE  a.prd_grp_code LIKE '" + strPrdGrpCode.replace("All", "%").toString() + "' " +
                            "ORDER BY a.prd_code";
                } else {
                    // The warehouse also goes through LIKE, so a % or _ in it acts as a wildcard
                    // rather than a literal.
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
     * Matches a name containing the text anywhere, or a code ending in it: the code pattern has a
     * leading % but no trailing one. strPrdExc is not used.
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
     * numbers ending in the input. The built SQL is shown through the error dialog before it runs.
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
            cls_dialog.Err(m_context, "RetrievePrdByBarcode" + strCommand);

            cursor = EchoPlusApp.getDBInstance().query(strCommand);

        } catch (Exception e) {
            cls_dialog.Err(m_context, "ProductListByCodeName" + e.getMessage());
        }
        return cursor;
    }

    /**
     * Same barcode match but also takes the UOM from the EAN row, returning one SOItem per row
     * with code, name and UOM set. No match gives an empty list; any failure is rethrown as a
     * plain Exception, dropping the cause.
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
            // moveToFirst on an empty cursor leaves it after the last row, so the loop body never
            // runs.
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
     * Compares on the trimmed, upper-cased stored code; the argument is upper-cased but not
     * trimmed, so padding in the input prevents a match. A null code throws inside the try and
     * leads to a null cursor with a dialog.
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
     * Sets sync_flag on the trade return header and the history header for one transaction in a
     * single transaction, so both tables change together or neither does.
     */
    public static void UpdateRetLinkage(String strTxnNo, String strFlag) throws Exception {


        String strTblName = "TBL_TXN_TRADE_RET_HDR";
        String strTbl2Name = "TBL_MST_TRA_HIST_HDR";
        EchoPlusApp.getDBInstance().beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("sync_flag", strFlag);
            String strTxn = String.valueOf(strTxnNo).replace("'", "''");
            EchoPlusApp.getDBInstance().update(strTblName, cv, "txn_no = '" + strTxn + "'", null);
            EchoPlusApp.getDBInstance().update(strTbl2Name, cv, "txn_no = '" + strTxn + "'", null);
            // Marking success only after both updates means an exception in either skips this line
            // and endTransaction rolls back. That exception is swallowed, so the caller sees no
            // error.
            EchoPlusApp.getDBInstance().setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            EchoPlusApp.getDBInstance().endTransaction();
        }

    }

    /**
     * Returns a cursor over stk_level for the trimmed code. A null code throws before the try, so
     * it reaches the caller.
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
     * Returns the pack quantity for a product and UOM after trimming both, or 0 when no row
     * matches. Null arguments throw at once. With several rows the last one read wins.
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
     * Returns the alternative product code, or "" when the product is missing; with several rows
     * the last wins, and a null column value comes back as null.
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
     * Returns the product's condition column, or "" if the product is missing; same last-row rule
     * as checkAltPrd.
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
     * Reads ETA dates from the level table, which may hold one row per warehouse; the value
     * returned is from the last row read, formatted as a short date, or "" when that row's date is
     * null or empty.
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
                if (etaDate != null && etaDate.length() > 0)
                    etaDate = cls_format.formatShortDateFrStr(cursor.getString(cursor.getColumnIndex("eta_date")));
                else
                    etaDate = "";
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            // The message says checkPrdCondition although this is the ETA lookup; keep that in
            // mind when searching logs.
            throw new Exception("checkPrdCondition error: " + e.toString());
        }
        return etaDate;
    }

    /**
     * Returns true when the temp order-detail table has no rows. A query failure also yields true,
     * because retValue starts as true and the catch does not change it.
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
     * Empties the four temp order tables. The deletes are not in a transaction, so a failure
     * part-way leaves the earlier tables cleared. The return value is always false.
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
     * Builds a row from the temp order header joined to the customer for its name. strCustCode is
     * not used; every header row is read, and only the row from the last one is returned. Null is
     * returned when the table is empty or the query fails.
     */
    public static cls_datatable.cls_datarow getOrdTmpHdr(String strCustCode) {
        cls_datatable.cls_datarow row = null;
        String strCommand = "SELECT A.*, A.cont_name as cont_name, ifnull(CUST.cust_name,'') AS cust_name " +
                "from TBL_TMP_TXN_ORD_HDR A " +
                "LEFT OUTER JOIN TBL_MST_CUSTOMER CUST ON A.cust_code = CUST.cust_code";
        cls_datatable table = new cls_datatable();
        // The column list must include every name set below, since each set goes into a row of
        // this table.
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
                // Reset each pass so a row never keeps the previous row's customer name.
                custName = "";
                // getColumnIndex gives -1 for a column the result lacks, so the name is read only
                // when present.
                if (csr.getColumnIndex("cust_name") != -1) {
                    custName = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("cust_name")));
                }
                contCode = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("cont_code")));
                contName = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("cont_name")));
                row.set("cust_code", custCode);
                row.set("cust_name", custName);
                row.set("cont_code", contCode);
                row.set("cont_name", contName);
                // Unlike the four fields above, these values go in without CheckNull and may be
                // null.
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
}
