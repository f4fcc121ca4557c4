package ralnoria;

import android.content.ContentValues;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import dramerio.cls_datatable;

import obvitia.cls_format;
import java.util.Calendar;

public class cls_txn_so_new {

    /**
     * Saves one sales order into four tables in a single transaction. It returns true only if
     * every insert finishes without throwing. Any exception is swallowed and reported as false,
     * and the database is left as it was before the call.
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

            // Every insert below runs inside one database transaction. The order is header first,
            // then detail lines, header discounts and line discounts. It commits only if every
            // step finishes, so a partial order is never left behind.
            EchoPlusApp.getDBInstance().beginTransaction();
            try {

                //save Header
                ContentValues values = new ContentValues();
                // Only row 0 of dtSOHdr is read, so the header table must hold at least one row.
                // Its txn_no is also the key written on every detail and discount row below.
                // Fields read without CheckNull throw if the column is missing or null, which
                // turns into a false return.
                values.put("txn_no", dtSOHdr.getRow(0).get("txn_no").toString());
                values.put("txn_status",dtSOHdr.getRow(0).get("txn_status").toString());
                values.put("cust_code", dtSOHdr.getRow(0).get("cust_code").toString());
                values.put("cont_code", dtSOHdr.getRow(0).get("cont_code").toString());
                values.put("cont_name", dtSOHdr.getRow(0).get("cont_name").toString());
                values.put("salesrep_code", dtSOHdr.getRow(0).get("salesrep_code").toString());
                values.put("sales_area_code", cls_Utils.CheckNull(dtSOHdr.getRow(0).get("sales_area_code")).toString());
                values.put("visit_id", dtSOHdr.getRow(0).get("visit_id").toString());
                values.put("txn_date_in", dtSOHdr.getRow(0).get("txn_date_in").toString());
                values.put("txn_date_out", dtSOHdr.getRow(0).get("txn_date_out").toString());
                values.put("act_txn_date", dtSOHdr.getRow(0).get("act_txn_date").toString());
                values.put("po_no", dtSOHdr.getRow(0).get("po_no").toString());
                values.put("remarks", dtSOHdr.getRow(0).get("remarks").toString());
                // Thousands separators are removed before storing, so "1,250.00" is stored as
                // "1250.00". This is done only for ttl_ord_amt, pay_amt, gst_amt and the detail
                // price and amount fields. cust_disc_amt and the discount amounts are stored
                // exactly as given.
                values.put("ttl_ord_amt", dtSOHdr.getRow(0).get("ttl_ord_amt").toString().replace(",", ""));
                values.put("pay_amt", dtSOHdr.getRow(0).get("pay_amt").toString().replace(",", ""));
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
                // A null image is still put into the values, so the column is written as null.
                // image_ind is set to "P" only when bytes are present and is empty otherwise.
                values.put("image", bytImage);
                if (bytImage != null){
                    values.put("image_ind","P");
                }
                else{
                    values.put("image_ind","");
                }
                values.put("channel", dtSOHdr.getRow(0).get("channel").toString());

                EchoPlusApp.getDBInstance().insert(strTblName, values);

                ContentValues valuesDtl = new ContentValues();
                Integer intDtlLineNo = 0;

                for (Integer i2 = 0; i2 <= dtSODtl.getRowSize() - 1; i2++) {
                    // Only detail rows whose qty text is exactly "0" are skipped. A value such as
                    // "0.00" or " 0" is still inserted.
                    if (!dtSODtl.getRow(i2).get("qty").toString().equals("0")) {
                        // One ContentValues is reused for every detail row, so it must be cleared
                        // first. Otherwise a key set for an earlier row would be carried into the
                        // next insert.
                        valuesDtl.clear();
                        // Line numbers follow the source row index, not the count of saved rows.
                        // If rows 0, 1 and 2 have qty "5", "0" and "3", the saved line_no values
                        // are 1 and 3, so gaps are expected.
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
                            // The line_type column is filled from the row's line_type_name field,
                            // not a field named line_type. The package columns are filled from
                            // pkg_code, pkg_qty and pkg_type in the same way.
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
                            // Writing the same key twice keeps only the last value, so contract_no
                            // holds the single value from CheckNull.
                            valuesDtl.put("contract_no", cls_Utils.CheckNull(dtSODtl.getRow(i2).get("contract_no")).toString());
                            // This check never catches a missing value. toString() cannot return
                            // null, and a null FOC or sloc throws first. As written, these columns
                            // must hold a value on every detail row that is saved.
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
                // One timestamp is taken here and shared by every discount row of this save, so
                // all of them carry the same txn_timestamp.
                calDate = Calendar.getInstance();
                intHdrDiscLineNo = 0;
                // Header discount rows are all saved, with no qty filter, and numbered 1..n in row
                // order. Their line_no is independent of the detail line numbers.
                for (Integer x = 0; x <= dtSOHdrDisc.getRowSize() - 1; x++) {
                    valuesHdrDisc.clear();
                    intHdrDiscLineNo = x+1;
                    valuesHdrDisc.put("txn_no", dtSOHdr.getRow(0).get("txn_no").toString());
                    valuesHdrDisc.put("line_no", intHdrDiscLineNo.toString());
                    // toString() runs before CheckNull here, so a null disc_code, disc_type or
                    // disc_cond throws instead of being defaulted. Line discounts pass the raw
                    // value to CheckNull.
                    valuesHdrDisc.put("disc_code", cls_Utils.CheckNull(dtSOHdrDisc.getRow(x).get("disc_code").toString()));
                    valuesHdrDisc.put("disc_type", cls_Utils.CheckNull(dtSOHdrDisc.getRow(x).get("disc_type").toString()));
                    // The header discount's disc_cond field is stored in the cond_type column.
                    valuesHdrDisc.put("cond_type", cls_Utils.CheckNull(dtSOHdrDisc.getRow(x).get("disc_cond").toString()));
                    valuesHdrDisc.put("reason_code", dtSOHdrDisc.getRow(x).get("reason_code").toString());
                    valuesHdrDisc.put("disc_amt", dtSOHdrDisc.getRow(x).get("disc_amt").toString());
                    valuesHdrDisc.put("txn_timestamp", cls_format.formatLongDate(calDate));

                    EchoPlusApp.getDBInstance().insert(strHdrDisc, valuesHdrDisc);
                }

                ContentValues valuesLineDisc = new ContentValues();

                Integer intLineDiscLineNo = 0;
                // Line discount rows are numbered 1..n by their own position. They link to
                // products only through prd_code, not through the detail line_no.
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

                // This is reached only after all four insert groups finish without throwing. Any
                // exception before it skips this call, and endTransaction then discards every row
                // inserted above.
                EchoPlusApp.getDBInstance().setTransactionSuccessful();

            } catch(Exception e){
                // Any failure leaves the transaction uncommitted and reports false
                blnTxnStatus=false;
            }
            finally {
                // This runs on both success and failure, so the transaction is always closed. It
                // commits only if setTransactionSuccessful was reached.
                EchoPlusApp.getDBInstance().endTransaction();
            }
        return blnTxnStatus;
    }
}
