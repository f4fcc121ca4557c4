package ralnoria;

import android.content.ContentValues;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import dramerio.cls_datatable;

import obvitia.cls_format;
import java.util.Calendar;

public class cls_txn_so_new {
    /**
     * Rewrites one sales order in a single database transaction: updates the header row, then
     * replaces its detail lines, header discounts and line discounts. Returns true only when every
     * step ran without throwing; any exception is swallowed, the transaction is rolled back and
     * false is returned.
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
            // Only row 0 of dtSOHdr is read; the txn_no of that row keys every update, delete and
            // insert below.
            strTxnNo = dtSOHdr.getRow(0).get("txn_no").toString();
            // The header status is taken from the caller's flag, not from the header table row.
            cvContentValues.put("txn_status",strKIVFlag);
            cvContentValues.put("po_no", dtSOHdr.getRow(0).get("po_no").toString());
            cvContentValues.put("remarks",dtSOHdr.getRow(0).get("remarks").toString());
            // Thousands separators are stripped from amounts before storing, e.g. "1,250.00"
            // becomes "1250.00". cust_disc_amt and the header discount disc_amt are stored as
            // given, with no stripping.
            cvContentValues.put("ttl_ord_amt",dtSOHdr.getRow(0).get("ttl_ord_amt").toString().replace(",",""));
            cvContentValues.put("pay_amt",dtSOHdr.getRow(0).get("pay_amt").toString().replace(",",""));
            cvContentValues.put("urgent_flag",dtSOHdr.getRow(0).get("urgent_flag").toString());
            cvContentValues.put("add_1",dtSOHdr.getRow(0).get("add_1").toString());
            cvContentValues.put("add_2",dtSOHdr.getRow(0).get("add_2").toString());
            cvContentValues.put("add_3",dtSOHdr.getRow(0).get("add_3").toString());
            cvContentValues.put("add_4",dtSOHdr.getRow(0).get("add_4").toString());
            cvContentValues.put("city",dtSOHdr.getRow(0).get("city").toString());
            // These fields go through CheckNull because they may be absent from the row; the other
            // fields call toString() directly and throw if missing, which aborts the whole save.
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
            // image_ind is "P" when an image byte array is passed and an empty string otherwise,
            // so it always matches the image column written just above.
            if (bytImage != null) {
                cvContentValues.put("image_ind", "P");
            } else {
                cvContentValues.put("image_ind", "");
            }
            cvContentValues.put("channel",dtSOHdr.getRow(0).get("channel").toString());

            // The header is only updated, never inserted; if no row has this txn_no, nothing
            // changes there but the detail tables are still rewritten.
            EchoPlusApp.getDBInstance().update(strHdrTblName,cvContentValues,"txn_no = ?",new String[]{strTxnNo});

            /** >> put detail line of the transaction, first delete all existing detail line in DB */
            EchoPlusApp.getDBInstance().delete(strDtlTblName,"txn_no = ?",new String[]{strTxnNo});
            EchoPlusApp.getDBInstance().delete(strDocHdrDiscTbl,"txn_no = ?",new String[]{strTxnNo});
            EchoPlusApp.getDBInstance().delete(strDocDtlDiscTbl,"txn_no = ?",new String[]{strTxnNo});
            // The image table rows are deleted here but never re-inserted by this method; the
            // image itself is stored on the header row.
            EchoPlusApp.getDBInstance().delete(strDocImageTbl,"txn_no = ?",new String[]{strTxnNo});
            // Detail rows are fully deleted and re-inserted rather than diffed, so line numbers
            // are always renumbered from 1 in the current row order.
            cvContentValues = new ContentValues();
            intLoop = 0;

            // Runs once per detail row; with zero rows the loop body never runs and the order is
            // left with no detail lines.
            while (intLoop <= dtSODtl.getRowSize() - 1) {
                // Incremented before use, so line_no is 1-based while the row index is intLoop -
                // 1; e.g. the third row (index 2) is saved as line_no "3".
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
                // contract_no is written only when present on the line; otherwise the column is
                // left to its table default.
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
            // Header discount line numbers restart at 1 independently of the detail lines.
            while (intLoop <= dtDocHdrDisc.getRowSize() - 1) {
                cvContentValues.clear();
                intLoop += 1;
                cvContentValues.put("txn_no", dtSOHdr.getRow(0).get("txn_no").toString());
                cvContentValues.put("line_no", intLoop.toString());
                cvContentValues.put("disc_code", dtDocHdrDisc.getRow(intLoop - 1).get("disc_code").toString());
                cvContentValues.put("disc_type", dtDocHdrDisc.getRow(intLoop - 1).get("disc_type").toString());
                cvContentValues.put("reason_code", dtDocHdrDisc.getRow(intLoop - 1).get("reason_code").toString());
                cvContentValues.put("disc_amt", dtDocHdrDisc.getRow(intLoop - 1).get("disc_amt").toString());
                cvContentValues.put("txn_timestamp", cls_format.formatLongDate(calExtractTime));

                EchoPlusApp.getDBInstance().insert(strDocHdrDiscTbl, cvContentValues);
            }
            /** << Write document header discount to database */

            /** >> Write document line discount to database */
            cvContentValues = new ContentValues();
            intLoop = 0;
            // Line discounts are numbered by their position in dtDocLineDisc, not by the detail
            // line_no; prd_code is what links each one to its product.
            while (intLoop <= dtDocLineDisc.getRowSize() - 1) {
                cvContentValues.clear();
                intLoop += 1;
                cvContentValues.put("txn_no",dtSOHdr.getRow(0).get("txn_no").toString());
                cvContentValues.put("line_no",intLoop.toString());
                cvContentValues.put("prd_code", dtDocLineDisc.getRow(intLoop - 1).get("prd_code").toString());
                // All line discount fields except prd_code go through CheckNull, so a missing
                // value does not abort the save.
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
            // Nothing here is committed until endTransaction runs in the finally block after
            // setTransactionSuccessful has been called.
            blnResult = true;
        } catch (Exception ex) {
            // The exception is not rethrown or logged; the caller sees only false, and every
            // change made since beginTransaction is rolled back.
            blnResult = false;
        } finally {
            /** End transaction: commits if marked successful, otherwise rolls back */
            /** << end db transaction */
            EchoPlusApp.getDBInstance().endTransaction();
        }
        // Returned as a boxed Boolean but always true or false, never null.
        return blnResult;
    }
}
