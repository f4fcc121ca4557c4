package ralnoria;

import android.content.ContentValues;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import dramerio.cls_datatable;

import obvitia.cls_format;
import java.util.Calendar;

import dravelix.OneTimeCustAddrObject;

public class cls_txn_so_new {

    // Saves the sales order header, details, header and line discounts and the one-time customer address in one transaction
    public Boolean SaveSOHdrWithCondTypePricing(cls_datatable dtSOHdr, cls_datatable dtSODtl, cls_datatable dtSOHdrDisc, cls_datatable dtSOLineDisc, OneTimeCustAddrObject objOneTimeShipToAddr, OneTimeCustAddrObject objOneTimeSoldToAddr) throws Exception {
        // The whole save runs in one database transaction, so either every row below is written or
        // none is.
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
            // Must come before the first insert; every insert up to endTransaction belongs to this
            // transaction.
            EchoPlusApp.getDBInstance().beginTransaction();

            try {
                int i = 0;

                // Only row 0 of dtSOHdr is read. An empty header table throws here and nothing is
                // saved. Fields read with toString() must be present, because a null value throws
                // a NullPointerException and rolls the whole order back. Fields passed through
                // cls_Utils.CheckNull are the ones allowed to be missing.
                cv = new ContentValues();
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
                // Thousands separators are stripped before storing, so "1,234.50" is saved as
                // "1234.50". The same applies to the other amount columns.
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
                // The header goes in first; every detail, discount and address row below reuses
                // its txn_no.
                EchoPlusApp.getDBInstance().insert(strTblName, cv);

                cv = new ContentValues();
                Integer intLineNo = 0;

                // Rows whose qty text is exactly "0" are skipped. The test compares strings, so
                // "0.0" or "00" is still saved.
                for (i = 0; i <= dtSODtl.getRowSize() - 1; i++) {

                    if (!dtSODtl.getRow(i).get("qty").toString().equals("0")) {
                        // Clearing the reused ContentValues keeps keys from the previous row out
                        // of this one.
                        cv.clear();
                        // The line number comes from the row index, not from a running count of
                        // saved rows. Skipped rows therefore leave gaps: quantities 5, 0, 3
                        // produce line_no 1 and 3. Line discounts refer to lines by this
                        // index-based number.
                        intLineNo = i + 1;

                        // Every detail row takes its txn_no from the header row, never from the
                        // detail table.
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
                        // The line_type column is filled from line_type_name, and the package
                        // columns from the pkg_* fields. The column names and the field names
                        // differ on purpose.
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
                // The clock is read once here, so all discount rows and the address row carry the
                // same txn_timestamp.
                calDate = Calendar.getInstance();

                cv = new ContentValues();
                Integer intSeqNo = 0;

                // Header discounts are numbered by position, starting at 1. Every row is saved,
                // with no quantity filter.
                for (i = 0; i <= dtSOHdrDisc.getRowSize() - 1; i++) {
                    cv.clear();
                    // Row 0 gets seq 1, row 1 gets seq 2, and so on.
                    intSeqNo = i + 1;
                    cv.put("txn_no", dtSOHdr.getRow(0).get("txn_no").toString());
                    cv.put("line_no", intSeqNo.toString());
                    cv.put("disc_code", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("disc_code")));
                    cv.put("disc_type", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("disc_type")));
                    cv.put("reason_code", cls_Utils.CheckNull(dtSOHdrDisc.getRow(i).get("reason_code")));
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

                // Line discounts keep the line_no supplied in their own row. That value must match
                // the detail line_no built above (row index + 1), or the discount points at a
                // different line or a skipped one.
                for (i = 0; i <=  dtSOLineDisc.getRowSize() - 1; i++) {
                    cv.clear();
                    intLineNo1 = i + 1;
                    cv.put("txn_no", dtSOHdr.getRow(0).get("txn_no").toString());
                    // The line_no value is stored as given, without toString, so its stored type
                    // follows the object in the row.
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
                    cv = new ContentValues();

                    cv.put("txn_no", dtSOHdr.getRow(0).get("txn_no").toString());
                    // The ship-to fields come from the ship-to object. cust_code, tax_id,
                    // branch_code and bp_number come from the sold-to object.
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

                // Marking success is the last step. An exception in any insert above skips it, so
                // endTransaction rolls back everything, header included.
                EchoPlusApp.getDBInstance().setTransactionSuccessful();

            } catch (Exception ex) {
                // The exception is rethrown with the method name as a prefix, so callers see a
                // failure and never a false status.
                ex.printStackTrace();
                throw new Exception("SaveSOHdrWithCondTypePricing:" + ex.toString());
            } finally {
                // This runs on success and on failure alike, so the transaction is always closed.
                EchoPlusApp.getDBInstance().endTransaction();
            }

            // Reaching this line means the commit happened, so the result is always true. Failures
            // surface only as exceptions.
            return blnTxnStatus;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

}
