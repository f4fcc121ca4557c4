package ralnoria;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import dramerio.cls_datatable;

import obvitia.cls_format;

import datastructure.CustomerMappingInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class cls_txn_so_new {

    /**
     * String.valueOf turns a null value into the text null, which is then quoted, so a null key
     * matches only rows holding that literal text and never SQL NULL.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Deletes the temp detail lines that match on all five keys. The row's pkg_code is compared
     * against the package_code column.
     */
    public static void removeOrdTmpDtl(cls_datatable.cls_datarow dtDtlRow) throws Exception {
        String prdCode = dtDtlRow.get("prd_code");
        String uomCode = dtDtlRow.get("uom_code");
        String ordType = dtDtlRow.get("ord_type");
        String lineTypeCode = dtDtlRow.get("line_type_code");
        String packageCode = dtDtlRow.get("pkg_code");

        // Any database error is rethrown with the method name as a prefix, so callers see a single
        // Exception type.
        try {
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_ORD_DTL where prd_code = " + sqlLiteral(prdCode) + " and uom_code = " + sqlLiteral(uomCode) + " and ord_type = " + sqlLiteral(ordType) + " and line_type_code=" + sqlLiteral(lineTypeCode) + " and package_code=" + sqlLiteral(packageCode));
        } catch (Exception e) {
            throw new Exception("cls_txn_so_new.removeOrdTmpDtl:" + e.getMessage());
        }
    }

    /**
     * Deletes only the line discounts for this product and line number. Other lines of the same
     * product are kept.
     */
    public static void removeOrdLineDisc(cls_datatable.cls_datarow dtDtlRow) throws Exception {
        String prdCode = dtDtlRow.get("prd_code");
        String lineNo = dtDtlRow.get("line_no");

        try {
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_ORD_LINE_DISC where prd_code = " + sqlLiteral(prdCode) + " and line_no = " + sqlLiteral(lineNo));
        } catch (Exception e) {
            throw new Exception("cls_txn_so_new.removeOrdLineDisc:" + e.getMessage());
        }
    }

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
     * Replaces the whole temp detail table with the given rows. Returns true only if at least one
     * row was inserted. A null table returns false and leaves the temp table untouched.
     */
    public static boolean retabulateTmpDtl(cls_datatable dtSODtl) throws Exception {
        boolean blnSuccess = false;
        if (dtSODtl == null) {
            return blnSuccess;
        } else {
            try {
                int i = 0;
                // The table is cleared before inserting. An empty input therefore leaves it empty
                // and returns false, and a failure partway through leaves only the rows inserted
                // so far.
                EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_ORD_DTL");
                

                for(; i <= dtSODtl.getRowSize() - 1; ++i) {
                    ContentValues cvDtl = new ContentValues();
                    cvDtl.put("line_no", dtSODtl.getRow(i).get("line_no"));
                    // Every field except line_no is read with toString, so a row that lacks any of
                    // these keys throws. The error is rethrown with this method's prefix.
                    cvDtl.put("prd_code", dtSODtl.getRow(i).get("prd_code").toString());
                    cvDtl.put("ord_type", dtSODtl.getRow(i).get("ord_type").toString());
                    cvDtl.put("qty", dtSODtl.getRow(i).get("qty").toString());
                    cvDtl.put("foc_qty", dtSODtl.getRow(i).get("foc_qty").toString());
                    // Thousands separators are stripped before storing, so "1,234.50" is stored as
                    // "1234.50".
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
                    // Several source keys differ from the column names: line_type_name goes to
                    // line_type, and pkg_code, pkg_qty and pkg_type go to the package_* columns.
                    cvDtl.put("line_type", dtSODtl.getRow(i).get("line_type_name").toString());
                    cvDtl.put("line_type_code", dtSODtl.getRow(i).get("line_type_code").toString());
                    cvDtl.put("list_price_ind", dtSODtl.getRow(i).get("list_price_ind").toString());
                    cvDtl.put("package_code", dtSODtl.getRow(i).get("pkg_code").toString());
                    cvDtl.put("package_qty", dtSODtl.getRow(i).get("pkg_qty").toString());
                    cvDtl.put("package_type", dtSODtl.getRow(i).get("pkg_type").toString());
                    cvDtl.put("prd_reason_code", dtSODtl.getRow(i).get("prd_reason_code").toString());
                    cvDtl.put("prd_reason_name", dtSODtl.getRow(i).get("prd_reason_name").toString());
                    cvDtl.put("dg_grp_ind", dtSODtl.getRow(i).get("dg_grp_ind").toString());
                    
                    // The row value is read with toString before the check, so a missing FOC key
                    // throws here instead of reaching the empty-string branch.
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
     * Clears the temp header discounts, then writes one row per input row. Every field goes
     * through CheckNull, so null source values do not fail here.
     */
    public static void insertTmpHdrDiscount(cls_datatable dtSOHdrDisc) throws Exception {
        try {
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_ORD_DISC");
            ContentValues cvHdrDisc = new ContentValues();
            Integer lineNo = 0;

            for(int i = 0; i <= dtSOHdrDisc.getRowSize() - 1; ++i) {
                // One ContentValues is reused for every row, so it must be cleared to stop one
                // row's values from carrying into the next.
                cvHdrDisc.clear();
                // line_no is renumbered from the row position starting at 1, for example the third
                // row gets "3". Any line number in the source is ignored.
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
     * Same clear-then-insert pattern as the header discounts, with line_no renumbered from 1 by
     * position.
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
                // Unlike the other fields, prd_code is not passed through CheckNull, so a row
                // without it throws.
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
     * Removes every line discount for the product, whatever its line number.
     */
    public static void removeOrdTmpLineDisc(cls_datatable.cls_datarow dtDtlRow) throws Exception {
        String prdCode = dtDtlRow.get("prd_code");

        try {
            EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_ORD_LINE_DISC where prd_code = " + sqlLiteral(prdCode));
        } catch (Exception e) {
            throw new Exception("cls_txn_so_new.removeOrdTmpLineDisc:" + e.getMessage());
        }
    }

    /**
     * The vat column is added only when the so_vat_setting lock is on, so callers must not expect
     * it otherwise. The inner join drops temp lines whose product is missing from TBL_MST_PRD.
     */
    public static Cursor rtrvTmpSODtl() {
        String strVat = "";
        if (cls_variable.retrieveLockSetting("so_vat_setting")) {
            strVat = ", PRD.vat";
        }

        String strCommand = "SELECT DISTINCT ORD.line_no,ORD.prd_code,PRD.prd_name,PRD.prd_grp_code,PRD.prd_grp_name,ORD.ord_type,ORD.qty,ORD.foc_qty,ORD.list_price,ORD.disc_amt,ORD.net_price,ORD.amt,ORD.batch_no,ORD.foc_ind,ORD.ext_foc_ind,ORD.foc_uom,ORD.disc_type,ORD.disc_reason,ORD.ean_no,ORD.uom_code,ORD.line_type, ORD.cond_type, ORD.bonus_type, ORD.multiple_bonus_ind, ORD.grp_bonus_ind, ORD.bonus_id, ORD.inc_ind, ORD.ori_qty,ORD.line_type_code,ORD.list_price_ind,ORD.package_code,ORD.package_qty,ORD.package_type,ORD.grp_ind,ORD.prd_reason_code,ORD.prd_reason_name,ORD.dg_grp_ind, ORD.foc,ORD.sloc,ORD.contract_no" + strVat + " FROM TBL_TMP_TXN_ORD_DTL ORD INNER JOIN TBL_MST_PRD PRD ON ORD.prd_code = PRD.prd_code";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public static Cursor rtrvTmpAdvSODtl(String salesOrg, String distChannel) {
        // The grouping table is left-joined, so lines with no grouping for this sales org and
        // channel still appear, with null group columns. Both sides are trimmed before comparing.
        String strCommand = "SELECT DISTINCT ORD.line_no,ORD.prd_code,PRD.prd_name,PRD.prd_grp_code,PRD.prd_grp_name,ifnull(PRD.stk_level,0) as stk_level,ORD.ord_type,ORD.qty,ORD.foc_qty,ORD.list_price,ORD.disc_amt,ORD.net_price,ORD.amt,ORD.batch_no,ORD.foc_ind,ORD.ext_foc_ind,ORD.foc_uom,ORD.disc_type,ORD.disc_reason,ORD.ean_no,ORD.uom_code,ORD.line_type, ORD.cond_type, ORD.bonus_type, ORD.multiple_bonus_ind, ORD.grp_bonus_ind, ORD.bonus_id, ORD.inc_ind, ORD.ori_qty, ORD.tax_value,ORD.line_type_code,ORD.list_price_ind,ORD.package_code,ORD.package_qty,ORD.package_type,ORD.grp_ind,ORD.prd_reason_code,ORD.prd_reason_name,ORD.txn_timestamp,ORD.dg_grp_ind, ORD.foc,ORD.sloc, GRPING.prin_code as prdgrp, GRPING.prdgrp3, GRPING.prdgrp4, GRPING.prdgrp5 , ORD.scheme_code,ORD.scheme_name,ORD.price_id,ORD.price_name,ORD.exceed_reason,ORD.price_exceed_reason, ORD.exceed_ind, ORD.price_scheme_code FROM TBL_TMP_TXN_ORD_DTL ORD INNER JOIN TBL_MST_PRD PRD ON ORD.prd_code = PRD.prd_code LEFT OUTER JOIN TBL_MST_PRD_GROUPING GRPING on trim(GRPING.salesorg) = ? and trim(GRPING.distchannel)=? and trim(GRPING.prd_code) = trim(ORD.prd_code)";
        // String.valueOf turns a null argument into the text null, which then matches no grouping
        // row.
        return EchoPlusApp.getDBInstance().query(strCommand, new String[]{String.valueOf(salesOrg), String.valueOf(distChannel)});
    }

    public static Cursor rtrvTmpSOHdrDisc() {
        String strCommand = "SELECT disc_code,disc_type,disc_amt,reason_code, cond_type, calc_type, seq_step, disc_ind, ori_disc_value, ori_disc_ind FROM TBL_TMP_TXN_ORD_DISC";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public static Cursor rtrvTmpCondTypeLineDisc() {
        String strCommand = "SELECT line_no, prd_code, cond_type, disc_type,disc_value, calc_type, seq_step, disc_ind, price_type, ori_disc_value, ori_disc_ind, table_seq, spc_grp_cond, price_id, max_scale_value, scale_qty, scale_type FROM TBL_TMP_TXN_ORD_LINE_DISC";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    /**
     * Errors are swallowed. The caller gets whatever channels were read before the failure,
     * possibly an empty list.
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
     * Replaces every image row of the transaction with one row per attachment, each marked status
     * "P". An empty list just removes the existing rows.
     */
    public static boolean insertImageTable(ArrayList<HashMap<String, String>> alAttachementItems, String strCustCode, String strTxnNo) throws Exception {
        // The date is taken once, so every row inserted in this call carries the same
        // txn_timestamp.
        Calendar calDate = Calendar.getInstance();
        new cls_format();

        try {
            String strCommand = "SELECT * FROM TBL_TXN_ORD_IMAGE where txn_no = ?";
            Cursor csr = EchoPlusApp.getDBInstance().query(strCommand, new String[]{String.valueOf(strTxnNo)});
            // The delete runs only when rows already exist for this transaction.
            if (csr.getCount() > 0) {
                EchoPlusApp.getDBInstance().execSQL("delete from TBL_TXN_ORD_IMAGE where txn_no = " + sqlLiteral(strTxnNo));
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
     * Returns an object holding at least the customer code. If there is no mapping row, the other
     * fields keep whatever CustomerMappingInfo sets by default.
     */
    public static CustomerMappingInfo getCustomerMappingInfo(String strCustCode) throws Exception {
        Cursor cursor = null;
        CustomerMappingInfo info = new CustomerMappingInfo(strCustCode);
        try {
            cursor = EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_MST_CUST_MAPPING where cust_code=?", new String[]{String.valueOf(strCustCode)});

            // If several mapping rows exist, each row overwrites the values of the one before, so
            // the last row read wins.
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
                // salesdistrict, pricelist and cust_class are read only when the table has those
                // columns.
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
     * Returns the stock level as text. It returns "" when no row matches or the query fails. An
     * empty or null sloc code means no sloc filter.
     */
    public static String getDMSStockValue(String strPrdCode, String strSlocCode) {
        Cursor cursor = null;
        String strInd = "";

        try {
            if (!cls_Utils.CheckNull(strSlocCode).equals("")) {
                // Because sloc_code is sorted descending, the last row read, which is the value
                // returned, has the lowest sloc_code for the product.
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
            // Closes the cursor if neither the normal path nor the catch block has already closed
            // it.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
    }

}
