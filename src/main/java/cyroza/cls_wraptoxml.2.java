package cyroza;
import android.os.Environment;
import android.util.Xml;

import beldetix.cls_variable;

import dramerio.cls_dataset;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Locale;
import org.xmlpull.v1.XmlSerializer;

/**
 * Builds XML text from a cls_dataset and holds the shared static state that goes with it. All
 * members are static, so the class keeps no per-instance state.
 */
public class cls_wraptoxml  {
    /**
     * These static arrays are shared by every user of the class and start as null. Code that reads
     * one before it has been filled gets a NullPointerException on access.
     */
    protected static String[] distchannel = null;
    protected static String[] shipping_condition = null;
    protected static String[] shipping_instruction = null;
    protected static String[] aro_text = null;
    protected static String[] bonus_type_ord_dtl = null;
    protected static String[] multiple_bonus_ind_ord_dtl = null;
    protected static String[] grp_bonus_ind_ord_dtl = null;
    protected static String[] bonus_id_ord_dtl = null;
    protected static String[] inc_ind_ord_dtl = null;
    protected static String[] ori_qty_ord_dtl = null;
    protected static String[] tax_value_dtl = null;
    protected static String[] contract_dtl = null;
    protected static String[] image_ind = null;
    protected static String[] street = null;
    protected static String[] tel = null;
    protected static String[] zone_code = null;
    protected static String[] channel = null;
    protected static String[] order_ref_no = null;
    protected static String[] scheme_code = null;
    protected static String[] scheme_name = null;
    protected static String[] exceed_ind = null;
    protected static String[] price_id = null;
    protected static String[] price_name = null;
    protected static String[] price_exceed_reason = null;
    protected static String[] exceed_reason = null;
    protected static String[] price_scheme_code = null;
    protected static String[] disc_scheme_code = null;
    protected static String[] disc_scheme_name = null;
    protected static String[] txn_no_otc = null;
    protected static String[] shipto_code_otc = null;
    protected static String[] shipto_title_otc = null;
    protected static String[] shipto_custname3_otc = null;
    protected static String[] shipto_custname4_otc = null;
    protected static String[] shipto_street2_otc = null;
    protected static String[] shipto_street_otc = null;
    protected static String[] shipto_district_otc = null;
    protected static String[] shipto_province_otc = null;
    protected static String[] shipto_city_otc = null;
    protected static String[] shipto_postcode_otc = null;
    protected static String[] cust_code_otc = null;
    protected static String[] soldto_title_otc = null;
    protected static String[] soldto_custname3_otc = null;
    protected static String[] soldto_custname4_otc = null;
    protected static String[] soldto_street2_otc = null;
    protected static String[] soldto_street_otc = null;
    protected static String[] soldto_district_otc = null;
    protected static String[] soldto_province_otc = null;
    protected static String[] soldto_city_otc = null;
    protected static String[] soldto_postcode_otc = null;
    protected static String[] taxid_otc = null;
    protected static String[] branch_code_otc = null;
    protected static String[] bp_number_otc = null;
    protected static String[] txn_timestamp_otc = null;
    protected static String[] txn_no_payment = null;
    protected static String[] cash_amt_payment = null;
    protected static String[] cc1_bank_code_payment = null;
    protected static String[] cc1_cc_no_payment = null;
    protected static String[] cc1_amt_payment = null;
    protected static String[] cc2_bank_code_payment = null;
    protected static String[] cc2_cc_no_payment = null;
    protected static String[] cc2_amt_payment = null;
    protected static String[] signature_name_payment = null;
    protected static String[] signature_filename_payment = null;
    protected static String[] txn_timestamp_payment = null;
    protected static String[] arFollowUpDtlTxnNo = null;
    protected static String[] arFollowUpDtlInvNo = null;
    protected static String[] arFollowUpDtlCustCode = null;
    protected static String[] arFollowUpDtlCompCode = null;
    protected static String[] arFollowUpDtlReasonCode = null;
    protected static String[] arFollowUpDtlDate = null;
    protected static String[] arFollowUpDtlComment = null;
    protected static String[] arFollowUpDtlActionBy = null;
    protected static String[] arFollowUpDtlTxnTimeStamp = null;
    protected static String[] arFollowUpMainHdrTxnNo = null;
    protected static String[] arFollowUpHdrTxnNo = null;
    protected static String[] arFollowUpHdrCustCode = null;
    protected static String[] arFollowUpHdrCompCode = null;
    protected static String[] arFollowUpHdrDate = null;
    protected static String[] arFollowUpHdrActionBy = null;
    protected static String[] arFollowUpHdrTxnTimeStamp = null;
    protected static String[] arFollowUpHdrComment = null;
    protected static String[] txn_no_ord_disc = null;
    protected static String[] line_no_ord_disc = null;
    protected static String[] disc_code_ord_disc = null;
    protected static String[] disc_type_ord_disc = null;
    protected static String[] disc_amt_ord_disc = null;
    protected static String[] reason_code_ord_disc = null;
    protected static String[] txn_timestamp_ord_disc = null;
    protected static String[] txn_no_line_ord_disc = null;
    protected static String[] line_no_line_ord_disc = null;
    protected static String[] prd_code_line_ord_disc = null;
    protected static String[] disc_code_line_ord_disc = null;
    protected static String[] disc_type_line_ord_disc = null;
    protected static String[] disc_value_line_ord_disc = null;
    protected static String[] reason_code_line_ord_disc = null;
    protected static String[] txn_timestamp_line_ord_disc = null;
    protected static String[] cond_type = null;
    protected static String[] calc_type = null;
    protected static String[] disc_ind = null;
    protected static String[] price_type = null;
    protected static String[] seq_step = null;
    protected static String[] ori_disc_ind = null;
    protected static String[] ori_disc_value = null;
    protected static String[] disc_price_id = null;
    protected static String[] scale_qty = null;
    protected static String[] scale_type = null;
    protected static String[] so_img_txn_no = null;
    protected static String[] so_img_image_name = null;
    protected static String[] so_img_salesrep_code = null;
    protected static String[] so_img_image_pos = null;
    protected static String[] so_img_cust_code = null;
    protected static String[] txn_no_coll_hdr = null;
    protected static String[] txn_status_coll_hdr = null;
    protected static String[] cust_code_coll_hdr = null;
    protected static String[] cont_code_coll_hdr = null;
    protected static String[] sales_area_code_coll_hdr = null;
    protected static String[] salesrep_code_coll_hdr = null;
    protected static String[] visit_id_coll_hdr = null;
    protected static String[] txn_date_in_coll_hdr = null;
    protected static String[] txn_date_out_coll_hdr = null;
    protected static String[] ttl_cash_coll_hdr = null;
    protected static String[] ttl_cheq_coll_hdr = null;
    protected static String[] ttl_post_dated_coll_hdr = null;
    protected static String[] ttl_ctl_pymt_coll_hdr = null;
    protected static String[] ttl_deduction_coll_hdr = null;
    protected static String[] ttl_overpaid_coll_hdr = null;
    protected static String[] ttl_coll_amt_coll_hdr = null;
    protected static String[] ttl_gain_lost_coll_hdr = null;
    protected static String[] remarks_coll_hdr = null;
    protected static String[] print_no_coll_hdr = null;
    protected static String[] signature_coll_hdr = null;
    protected static String[] txn_timestamp_coll_hdr = null;
    protected static String[] ttl_unapply_coll_hdr = null;
    protected static String[] receipt_no_coll_hdr = null;
    protected static String[] deposit_bank_coll_hdr = null;
    protected static String[] print_deposit_code_coll_hdr = null;
    protected static String[] txn_no_coll_dtl = null;
    protected static String[] txn_status_coll_dtl = null;
    protected static String[] pay_type_coll_dtl = null;
    protected static String[] cheq_no_coll_dtl = null;
    protected static String[] amt_coll_dtl = null;
    protected static String[] cheq_date_coll_dtl = null;
    protected static String[] bank_code_coll_dtl = null;
    protected static String[] loc_ind_coll_dtl = null;
    protected static String[] remarks_coll_dtl = null;
    protected static String[] txn_timestamp_coll_dtl = null;
    protected static String[] txn_no_inv_nom = null;
    protected static String[] txn_status_inv_nom = null;
    protected static String[] doc_no_inv_nom = null;
    protected static String[] doc_type_inv_nom = null;
    protected static String[] pay_mode_inv_nom = null;
    protected static String[] disc_amt_inv_nom = null;
    protected static String[] pay_amt_inv_nom = null;
    protected static String[] doc_bal_inv_nom = null;
    protected static String[] disc_type_code_inv_nom = null;
    protected static String[] payer_code_inv_nom = null;
    protected static String[] remarks_inv_nom = null;
    protected static String[] txn_timestamp_inv_nom = null;
    protected static String[] doc_amt_inv_nom = null;
    protected static String[] txn_no_mss_hdr = null;
    protected static String[] txn_status_mss_hdr = null;
    protected static String[] cust_code_mss_hdr = null;
    protected static String[] cont_code_mss_hdr = null;
    protected static String[] sales_area_code_mss_hdr = null;
    protected static String[] salesrep_code_mss_hdr = null;
    protected static String[] visit_id_mss_hdr = null;
    protected static String[] txn_date_in_mss_hdr = null;
    protected static String[] txn_date_out_mss_hdr = null;
    protected static String[] act_txn_date_mss_hdr = null;
    protected static String[] title_code_mss_hdr = null;
    protected static String[] gen_comment_mss_hdr = null;
    protected static String[] mss_id_mss_hdr = null;
    protected static String[] start_date_mss_hdr = null;
    protected static String[] start_time_mss_hdr = null;
    protected static String[] cancel_reason_mss_hdr = null;
    protected static String[] reason_code_mss_hdr = null;
    protected static String[] signature_mss_hdr = null;
    protected static String[] img_mss_hdr = null;
    protected static String[] txn_timestamp_mss_hdr = null;
    protected static String[] txn_no_mss_dtl = null;
    protected static String[] txn_status_mss_dtl = null;
    protected static String[] title_code_mss_dtl = null;
    protected static String[] ques_code_mss_dtl = null;
    protected static String[] sub_ques_code_mss_dtl = null;
    protected static String[] criteria_code_mss_dtl = null;
    protected static String[] expec_mss_dtl = null;
    protected static String[] date_val_mss_dtl = null;
    protected static String[] opt_val_mss_dtl = null;
    protected static String[] txn_timestamp_mss_dtl = null;
    protected static String[] txn_no_mss_dtl_multi = null;
    protected static String[] txn_status_mss_dtl_multi = null;
    protected static String[] title_code_mss_dtl_multi = null;
    protected static String[] ques_code_mss_dtl_multi = null;
    protected static String[] sub_ques_code_mss_dtl_multi = null;
    protected static String[] criteria_code_mss_dtl_multi = null;
    protected static String[] expec_mss_dtl_multi = null;
    protected static String[] ind_mss_dtl_multi = null;
    protected static String[] txn_timestamp_mss_dtl_multi = null;
    protected static String[] msg_code_msg_hdr = null;
    protected static String[] user_id_msg_hdr = null;
    protected static String[] receiver_name_msg_hdr = null;
    protected static String[] subject_msg_hdr = null;
    protected static String[] content_msg_hdr = null;
    protected static String[] txn_timestamp_msg_hdr = null;
    protected static String[] txn_status_msg_hdr = null;
    protected static String[] sync_operation_msg_hdr = null;
    protected static String[] sync_version_msg_hdr = null;
    protected static String[] sync_flag_msg_hdr = null;
    protected static String[] created_date_msg_hdr = null;
    protected static String[] creator_user_id_msg_hdr = null;
    protected static String[] changed_date_msg_hdr = null;
    protected static String[] changed_user_id_msg_hdr = null;
    protected static String[] txn_no_oos_hdr = null;
    protected static String[] txn_status_oos_hdr = null;
    protected static String[] cust_code_oos_hdr = null;
    protected static String[] cont_code_oos_hdr = null;
    protected static String[] sales_area_code_oos_hdr = null;
    protected static String[] salesrep_code_oos_hdr = null;
    protected static String[] visit_id_oos_hdr = null;
    protected static String[] txn_date_in_oos_hdr = null;
    protected static String[] txn_date_out_oos_hdr = null;
    protected static String[] act_txn_date_oos_hdr = null;
    protected static String[] txn_timestamp_oos_hdr = null;
    protected static String[] sync_operation_oos_hdr = null;
    protected static String[] sync_version_oos_hdr = null;
    protected static String[] sync_flag_oos_hdr = null;
    protected static String[] created_date_oos_hdr = null;
    protected static String[] creator_user_id_oos_hdr = null;
    protected static String[] changed_date_oos_hdr = null;
    protected static String[] changed_user_id_oos_hdr = null;
    protected static String[] txn_no_oos_dtl = null;
    protected static String[] txn_status_oos_dtl = null;
    protected static String[] prd_code_oos_dtl = null;
    protected static String[] line_no_oos_dtl = null;
    protected static String[] date_of_oos_dtl = null;
    protected static String[] reason_code_oos_dtl = null;
    protected static String[] action_plan_oos_dtl = null;
    protected static String[] resolve_by_oos_dtl = null;
    protected static String[] pic_oos_dtl = null;
    protected static String[] pic_pos_oos_dtl = null;
    protected static String[] remarks_oos_dtl = null;
    protected static String[] txn_timestamp_oos_dtl = null;
    protected static String[] sync_operation_oos_dtl = null;
    protected static String[] sync_version_oos_dtl = null;
    protected static String[] sync_flag_oos_dtl = null;
    protected static String[] created_date_oos_dtl = null;
    protected static String[] creator_user_id_oos_dtl = null;
    protected static String[] changed_date_oos_dtl = null;
    protected static String[] changed_user_id_oos_dtl = null;
    protected static String[] cust_code_img_cont = null;
    protected static String[] cont_code_img_cont = null;
    protected static String[] cont_name_img_cont = null;
    protected static String[] image_filepath = null;
    protected static String[] txn_status_cont_image = null;
    protected static String[] img_byte = null;
    protected static String[] created_salesrep_code = null;
    protected static String[] thread_name = null;
    protected static String[] thread_content = null;
    protected static String[] created_date = null;
    protected static String[] txn_status_chat_thread = null;
    protected static String[] thread_id = null;
    protected static String[] created_salesrep_code_chat_dtl = null;
    protected static String[] thread_dtl_content = null;
    protected static String[] created_dtl_date = null;
    protected static String[] txn_status_chat_thread_dtl = null;
    protected static String[] survey_id = null;
    protected static String[] ques_code = null;
    protected static String[] value = null;
    protected static String[] txn_status_lead_survey = null;
    protected static String[] created_survey_date = null;
    protected static String[] cust_gps_latitue = null;
    protected static String[] cust_gps_longitude = null;
    protected static String[] cust_gps_gps_date = null;
    protected static String[] cust_gps_txn_status = null;
    protected static String[] coll_code_coll_hdr = null;
    protected static String[] ar_ttl_settlement_coll_hdr = null;
    protected static String[] ar_ttl_collection_coll_hdr = null;
    protected static String[] ar_payer_coll_hdr = null;
    protected static String[] ar_ttl_deduction_coll_hdr = null;
    protected static String[] ar_customer_coll_dtl = null;
    protected static String[] ar_check_coll_dtl = null;
    protected static String[] ar_type_coll_dtl = null;
    protected static String[] ar_inv_no_coll_dtl = null;
    protected static String[] ar_due_date_coll_dtl = null;
    protected static String[] ar_doc_date_coll_dtl = null;
    protected static String[] ar_cn_no_coll_dtl = null;
    protected static String[] ar_ttl_amount_coll_dtl = null;
    protected static String[] ar_outstanding_amount_coll_dtl = null;
    protected static String[] ar_collection_coll_dtl = null;
    protected static String[] ar_reason_coll_dtl = null;
    protected static String[] ar_dbrd_coll_dtl = null;
    protected static String[] ar_bill_status_coll_dtl = null;
    protected static String[] txn_no_coll_pay = null;
    protected static String[] ar_pay_method_coll_pay = null;
    protected static String[] ar_amount_coll_pay = null;
    protected static String[] ar_bank_name_coll_pay = null;
    protected static String[] ar_comments_coll_pay = null;
    protected static String[] ar_ttl_customer_coll_pay = null;
    protected static String[] ar_ttl_reference_coll_pay = null;
    protected static String[] ar_cheque_no_coll_pay = null;
    protected static String[] ar_cheque_date_coll_day = null;
    protected static String[] txn_no_coll_reason = null;
    protected static String[] ar_customer_coll_reason = null;
    protected static String[] ar_type_coll_reason = null;
    protected static String[] ar_inv_no_coll_reason = null;
    protected static String[] ar_reason_code_coll_reason = null;
    protected static String[] ar_amount_coll_reason = null;
    protected static String[] ar_description_coll_reason = null;
    protected static String[] txn_no_coll_unreason = null;
    protected static String[] ar_customer_coll_unreason = null;
    protected static String[] ar_type_coll_unreason = null;
    protected static String[] ar_reason_code_coll_unreason = null;
    protected static String[] ar_amount_coll_unreason = null;
    protected static String[] ar_description_coll_unreason = null;
    protected static String[] ar_client_coll_reason = null;
    protected static String[] ar_inv_or_debit_no_coll_reason = null;
    protected static String[] ar_client_coll_unreason = null;
    protected static String[] ar_inv_or_debit_no_coll_unreason = null;
    protected static String[] ar_collection_comp_code_hdr = null;
    protected static String[] ar_collection_comp_code_dtl = null;
    protected static String[] ar_collection_document_no_dtl = null;
    protected static String[] ar_collection_fiscal_period_dtl = null;
    protected static String[] ar_collection_line_item_dtl = null;
    protected static String[] ar_bu_code = null;
    protected static String[] arPaymentImageTxnNo = null;
    protected static String[] arPaymentImageCollectorCode = null;
    protected static String[] arPaymentImageCustCode = null;
    protected static String[] arPaymentImageCompCode = null;
    protected static String[] arPaymentImagePaymentType = null;
    protected static String[] arPaymentImageInd = null;
    protected static String[] arPaymentImageName = null;
    protected static String[] arPaymentImageStatus = null;
    protected static String[] arPaymentImageTotal = null;
    protected static String[] salesrep_code_workList = null;
    protected static String[] starttime_workList = null;
    protected static String[] endtime_workList = null;
    protected static String[] date_workList = null;
    protected static String[] timespend_workList = null;
    protected static String[] txn_status_workList = null;
    protected static String[] starttime_longitude_workList = null;
    protected static String[] starttime_latitude_workList = null;
    protected static String[] starttime_gpstime_workList = null;
    protected static String[] endtime_longitude_workList = null;
    protected static String[] endtime_latitude_workList = null;
    protected static String[] endtime_gpstime_workList = null;
    /**
     * Read once, when the class is initialised. A salesman code that changes later is not seen
     * here unless this field is assigned again.
     */
    static String Salesrep_code = cls_variable.getSalesmanCode();
    /**
     * A number format with UK conventions: '.' as the decimal mark and ',' as the grouping
     * separator. For example, 1234.5 formats as "1,234.5". This holds whatever the device locale
     * is. NumberFormat instances are not thread-safe, and this one is a single shared static, so
     * concurrent formatting through it needs outside coordination.
     */
    static Format sdf = NumberFormat.getInstance(Locale.UK);

    /**
     * True only for a file of at least one byte. File.length() returns 0 both for an empty file
     * and for a path that does not exist, so a missing file also counts as not valid.
     */
    private static boolean IsValidXMLSize(File path) {
        return path.length() > 0;
    }

    /**
     * Appends the given text to a log file in the external storage root. IOException is caught
     * inside, so the declared FileNotFoundException never actually leaves the method. Callers need
     * not handle a failed write, and a failed write leaves no trace.
     */
    private static void WriteToLog(String data) throws FileNotFoundException {

        try {
            File SFAErrorlog = Environment.getExternalStorageDirectory();
            // The file is opened in append mode, so each call adds to the end of the log and
            // earlier entries are kept. The path is the external storage root joined with a fixed
            // file name. Each call opens and closes the file, so entries written by successful
            // calls are on disk once the call returns.
            FileOutputStream fos = new FileOutputStream(SFAErrorlog + "/SFAErrorlog.txt", true);
            // getBytes() with no argument uses the platform default charset. No separator or
            // newline is added, so a caller that wants one entry per line must end the data with a
            // line break itself.
            fos.write(data.getBytes());
            fos.close();
        } catch (IOException e) {
            // write failures of the log are ignored
        }
    }

    // Writes every row of every table as an element; null column values are left out.
    private static String CreateXML(cls_dataset dsTable) throws Exception {

        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter sw = new StringWriter();
            // Output goes to an in-memory StringWriter, so nothing touches storage here. The whole
            // document is built in memory, and its size grows with the number of rows across all
            // tables.
            serializer.setOutput(sw);
            // The XML declaration names UTF-8 and standalone="yes". The result is held as a Java
            // String, so a caller that writes it to a file or stream has to encode it as UTF-8 for
            // the declaration to be true.
            serializer.startDocument("UTF-8", true);
            // The root element is named after the dataset. Element names come straight from the
            // dataset, table and column names with no escaping, so each name must be a valid XML
            // name. Otherwise the serializer throws, and that exception comes back out of this
            // method as a plain Exception.
            serializer.startTag(null, dsTable.getName());
            // Tables are written in dataset order. Every row of table i is finished before table
            // i+1 starts, so the output is grouped by table and never interleaved.
            for (int i = 0; i < dsTable.getSize(); i++) {
                // Each row becomes one element named after its table. The loop runs over rows
                // first and columns inside, so column elements keep the table's column order
                // within each row. A table with no rows writes nothing, not even an empty table
                // element.
                for (int j = 0; j < dsTable.get(i).getRowSize(); j++) {
                    serializer.startTag(null, dsTable.get(i).getName());
                    for (int k = 0; k < dsTable.get(i).getColumnSize(); k++) {
                        // A null value gives no element at all, not an empty one. A row of
                        // all-null columns still writes its opening and closing row tags, so it
                        // appears as an empty element. An empty string is not null, so it is
                        // written as an element with no text.
                        if (dsTable.get(i).getRow(j).get(k) != null) {
                            serializer.startTag(null, dsTable.get(i).getColumnName(k));
                            // The serializer escapes characters in text content such as '<' and
                            // '&'. Values can therefore hold markup characters without breaking
                            // the document.
                            serializer.text(dsTable.get(i).getRow(j).get(k));
                            serializer.endTag(null, dsTable.get(i).getColumnName(k));
                        }
                    }
                    serializer.endTag(null, dsTable.get(i).getName());
                }
            }
            serializer.endTag(null, dsTable.getName());
            serializer.endDocument();
            // endDocument closes any tags still open and flushes the serializer. Only after that
            // is the StringWriter's content the complete document returned here.
            return sw.toString();
        } catch (Exception ex) {
            // Only the message of the caught exception is passed on; the new Exception carries no
            // cause, so the original exception type and stack trace are not part of what the
            // caller receives. A null message stays null.
            throw new Exception(ex.getMessage());
        }
    }
}
