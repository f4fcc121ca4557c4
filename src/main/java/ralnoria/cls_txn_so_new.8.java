package ralnoria;

import android.content.ContentValues;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import dramerio.cls_datatable;

import obvitia.cls_format;
import java.util.Calendar;

import dravelix.OneTimeCustAddrObject;

public class cls_txn_so_new {

    /**
     * Saves an edited sales order by overwriting the header row for its txn_no and rebuilding
     * every child table from the supplied tables. Callers must pass the complete current set of
     * detail lines, header discounts, line discounts and one-time addresses, because any stored
     * child row left out of these tables is deleted. The method returns true whenever it does not
     * throw.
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
            // All of the following writes belong to one database transaction. They are committed
            // only if execution reaches setTransactionSuccessful. Any exception partway through,
            // such as a missing column, rolls back the deletes as well, so the stored order is
            // never left half-rebuilt.
            EchoPlusApp.getDBInstance().beginTransaction();
            try {
                // Only row 0 of the header table is used. An empty header table throws here,
                // before anything is written. Every column read below with a bare toString() must
                // be present and non-null, or the whole save fails.
                strTxnNo = mdtSOHdr.getRow(0).get("txn_no").toString();
                // The status comes from the caller and is not read from the header table, so the
                // same edit path can store different statuses.
                cv.put("txn_status", strKiv);
                cv.put("po_no", mdtSOHdr.getRow(0).get("po_no").toString());
                cv.put("remarks", mdtSOHdr.getRow(0).get("remarks").toString());
                // Amounts may arrive formatted for display, so thousands separators are removed
                // before storing. For example, "1,234.50" is stored as "1234.50".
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

                // The header is updated in place and never inserted. If no row matches txn_no,
                // zero rows change, yet the child rows below are still deleted and reinserted
                // under that txn_no.
                EchoPlusApp.getDBInstance().update(txnHdrTblName, cv, "txn_no = ?", new String[] { strTxnNo });
                // Children are cleared first so the inserts below replace them rather than add
                // duplicates. The header keeps its own row and is excluded from these deletes.
                EchoPlusApp.getDBInstance().delete(txnDtlTblName, "txn_no = ?", new String[] { strTxnNo });
                EchoPlusApp.getDBInstance().delete(txnHdrDiscTblName, "txn_no = ?", new String[] { strTxnNo });
                EchoPlusApp.getDBInstance().delete(txnDtlDiscTblName, "txn_no = ?", new String[] { strTxnNo });
                EchoPlusApp.getDBInstance().delete(txnOneTimeCustAddrTblName, "txn_no = ?", new String[] { strTxnNo });
                cv = new ContentValues();
                Integer intLineNo = 0;
                // Detail lines are renumbered from 1 in table order, whatever line numbers they
                // had before. For example, three rows get line_no 1, 2 and 3. An empty table
                // leaves the order with no lines.
                for (int i = 0; i <= mdtSODtl.getRowSize() - 1; i++) {
                    intLineNo = intLineNo + 1;
                    cv.clear();
                    // txn_no is taken from the header rather than the detail row, so every line is
                    // tied to the order being edited.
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
                    // The stored line_type gets the display name, and the code goes to
                    // line_type_code just below.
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
                // The time is captured once, so every discount and address row written in this
                // save carries the same txn_timestamp.
                Calendar calDate = Calendar.getInstance();

                ContentValues cvHdrDisc = new ContentValues();
                // Header discounts get their own numbering, which restarts at 1 and is independent
                // of the detail line numbers.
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
                    // The line_no is copied as given and not recalculated, so it must already
                    // match the 1-based numbering just assigned to the detail lines. Otherwise the
                    // discount points at a different line or at none.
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

                // The one-time address row is written only when both addresses are present. If
                // either is null, the earlier row deleted above is not replaced and the order ends
                // up with no one-time address.
                if (objOneTimeShipToAddr != null && objOneTimeSoldToAddr != null) {
                    ContentValues cvOneTimeCustAddr = new ContentValues();
                    cvOneTimeCustAddr.put("txn_no", mdtSOHdr.getRow(0).get("txn_no").toString());
                    // Ship-to fields come from the ship-to object, while cust_code, tax_id,
                    // branch_code and bp_number come from the sold-to object below.
                    cvOneTimeCustAddr.put("shipto_code", objOneTimeShipToAddr.getStrCustCode());
                    cvOneTimeCustAddr.put("shipto_title", objOneTimeShipToAddr.getStrTitle());
                    cvOneTimeCustAddr.put("shipto_custname3", objOneTimeShipToAddr.getStrCustName3());
                    cvOneTimeCustAddr.put("shipto_custname4", objOneTimeShipToAddr.getStrCustName4());
                    cvOneTimeCustAddr.put("shipto_street2", objOneTimeShipToAddr.getStrStreet2());
                    cvOneTimeCustAddr.put("shipto_street", objOneTimeShipToAddr.getStrStreet());
                    cvOneTimeCustAddr.put("shipto_district", objOneTimeShipToAddr.getStrDistrict());
                    cvOneTimeCustAddr.put("shipto_province", objOneTimeShipToAddr.getStrProvince());
                    // The city column is filled from getStrDiffCity, not from a plain city getter.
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

                // This is reached only after every write has succeeded. It marks the transaction
                // for commit when endTransaction runs.
                EchoPlusApp.getDBInstance().setTransactionSuccessful();
            } catch (Exception ex) {
                // The exception is rewrapped with the method name as a prefix. By this point the
                // finally block has already run endTransaction, so the database is rolled back.
                throw new Exception("SaveSOHdrWithCondTypePricing_EDIT:" + ex.toString());
            } finally {
                // endTransaction always runs, so the transaction is closed on both success and
                // failure. It commits only if setTransactionSuccessful was called.
                EchoPlusApp.getDBInstance().endTransaction();
            }

            return blnReturn;
        } catch (Throwable thrown) {
            // passes any throwable on unchanged
            throw rethrow$(thrown);
        }
    }

}
