package cyroza;

import android.database.Cursor;
import android.util.Log;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;
import java.text.SimpleDateFormat;
import java.util.Date;

import dravelix.RtmSODBHelper;

/**
 * Builds one XML/zip upload per pending or completed order. Each order has a header, detail lines,
 * order discounts, line discounts and images. In RTM mode it also has one-time customer addresses
 * and, for delivery users, payment details. Each section is passed as two parallel arrays:
 * attribute names and attribute values at the same index.
 */
public class cls_wraptoxml {

    /**
     * Static per-column buffers that are refilled for each order and emptied through
     * ClearVariables. Only the current index of each buffer is read when the XML arrays are built,
     * so their contents do not outlast one loop pass.
     */
    protected static String[] txn_no_ord_hdr = null, txn_status_ord_hdr = null , cust_code_ord_hdr = null , cont_code_ord_hdr = null , sales_area_code_ord_hdr = null , salesrep_code_ord_hdr = null ,
            shipto_code_ord_hdr = null , shipto_date_ord_hdr = null , visit_id_ord_hdr = null ,
            txn_date_in_ord_hdr = null , txn_date_out_ord_hdr = null , act_txn_date_ord_hdr = null ,
            po_no_ord_hdr = null , ttl_ord_amt_ord_hdr = null , disc_amt_ord_hdr = null , pay_amt_ord_hdr = null ,
            remarks_ord_hdr = null , print_count_ord_hdr = null , urgent_flag_ord_hdr = null , add_1_ord_hdr = null,
            add_2_ord_hdr = null , add_3_ord_hdr = null , add_4_ord_hdr = null , city_ord_hdr = null ,
            postcode_ord_hdr = null , route_code_ord_hdr = null , gst_amt_ord_hdr = null , pay_term_code_ord_hdr = null,
            pay_term_name_ord_hdr = null , pay_date_ord_hdr = null , cust_disc_mode_ord_hdr = null , cust_disc_amt_ord_hdr = null,
            signature_ord_hdr = null , partial_dlvy_ord_hdr = null , dlvy_blk_ord_hdr = null , txn_timestamp_ord_hdr = null,
            txn_no_ord_dtl=null,txn_status_ord_dtl=null,line_no_ord_dtl=null,prd_code_ord_dtl=null,ord_type_ord_dtl=null,
            qty_ord_dtl=null,foc_qty_ord_dtl=null,list_price_ord_dtl=null,disc_amt_ord_dtl=null,net_price_ord_dtl=null,
            amt_ord_dtl=null,batch_no_ord_dtl=null,foc_ind_ord_dtl=null,ext_foc_ind_ord_dtl=null,
            disc_type_ord_dtl=null,disc_reason_ord_dtl=null,ean_no_ord_dtl=null,uom_code_ord_dtl=null,
            line_type_code_ord_dtl=null,list_price_ind_ord_dtl=null,package_code_ord_dtl=null,
            package_qty_ord_dtl=null,txn_timestamp_ord_dtl=null,print_prd_desc_ord_hdr=null, undated_invoice_ord_hdr=null,
            ord_type_ord_hdr=null,ord_reason_ord_hdr=null,
            sloc_ord_dtl=null,ord_person=null,contract_no=null,sales_org_code=null,division=null,
            distchannel=null,shipping_condition=null,shipping_instruction=null,aro_text=null,
            bonus_type_ord_dtl=null, multiple_bonus_ind_ord_dtl=null, grp_bonus_ind_ord_dtl=null,
            bonus_id_ord_dtl=null, dg_grp_ind_ord_dtl=null, inc_ind_ord_dtl=null,ori_qty_ord_dtl=null,
            tax_value_dtl=null,contract_dtl=null,image_ind=null, street=null, tel=null,zone_code=null,
                    channel=null, order_ref_no= null, scheme_code=null, scheme_name=null, exceed_ind=null,
            price_id=null, price_name=null, price_exceed_reason=null, exceed_reason=null, price_type=null;

    /**
     * Sends every order whose status is P or C, in any letter case. Any exception ends the whole
     * run at that point and is only logged under the tag ORDXML. Orders after the failing one are
     * then not written in this call.
     */
    public static void GenerateORDList() {
        try {
            boolean isRTM;

            // RTM mode holds only when the setup value is exactly the string "1". Any other value,
            // including a missing or empty setting, selects the plain order layout.
            if("1".equals(cls_variable.retrieveSetupSettingValue("rtm"))){
                isRTM = true;
            } else {
                isRTM = false;
            }

            boolean isDeliveryMan;
            // This is only consulted in RTM mode. It chooses between the delivery layout with
            // payment details and the presales layout without them.
            if(RtmSODBHelper.isDeliveryMan())
                isDeliveryMan = true;
            else
                isDeliveryMan = false;

            // pending and completed orders
            Cursor curHdr = DBconnection.DBconn("SELECT * FROM TBL_TXN_ORD_HDR  " +
                    "WHERE UPPER(txn_status) IN ('P','C')");

            // With zero matching headers the method does nothing: no file is written and no cursor
            // or connection is closed here.
            int NoRow = curHdr.getCount();

            if (NoRow > 0) {
                curHdr.moveToFirst();
                // i is the header row position. It indexes the per-header buffers and is also the
                // suffix that keeps file names distinct within one run.
                int i = 0;
                while (!curHdr.isAfterLast()) {
                    txn_no_ord_hdr = new String[NoRow];
                    txn_status_ord_hdr = new String[NoRow];
                    cust_code_ord_hdr = new String[NoRow];
                    cont_code_ord_hdr = new String[NoRow];
                    sales_area_code_ord_hdr = new String[NoRow];
                    salesrep_code_ord_hdr = new String[NoRow];
                    shipto_code_ord_hdr = new String[NoRow];
                    shipto_date_ord_hdr = new String[NoRow];
                    visit_id_ord_hdr = new String[NoRow];
                    txn_date_in_ord_hdr = new String[NoRow];
                    txn_date_out_ord_hdr = new String[NoRow];
                    act_txn_date_ord_hdr = new String[NoRow];
                    po_no_ord_hdr = new String[NoRow];
                    ttl_ord_amt_ord_hdr = new String[NoRow];
                    disc_amt_ord_hdr = new String[NoRow];
                    pay_amt_ord_hdr = new String[NoRow];
                    remarks_ord_hdr = new String[NoRow];
                    print_count_ord_hdr = new String[NoRow];
                    urgent_flag_ord_hdr = new String[NoRow];
                    add_1_ord_hdr = new String[NoRow];
                    add_2_ord_hdr = new String[NoRow];
                    add_3_ord_hdr = new String[NoRow];
                    add_4_ord_hdr = new String[NoRow];
                    city_ord_hdr = new String[NoRow];
                    postcode_ord_hdr = new String[NoRow];
                    route_code_ord_hdr = new String[NoRow];
                    gst_amt_ord_hdr = new String[NoRow];
                    pay_term_code_ord_hdr = new String[NoRow];
                    pay_term_name_ord_hdr = new String[NoRow];
                    pay_date_ord_hdr = new String[NoRow];
                    cust_disc_mode_ord_hdr = new String[NoRow];
                    cust_disc_amt_ord_hdr = new String[NoRow];
                    signature_ord_hdr = new String[NoRow];
                    partial_dlvy_ord_hdr = new String[NoRow];
                    dlvy_blk_ord_hdr = new String[NoRow];
                    txn_timestamp_ord_hdr = new String[NoRow];
                    ord_type_ord_hdr = new String[NoRow];
                    ord_reason_ord_hdr = new String[NoRow];
                    print_prd_desc_ord_hdr = new String[NoRow];
                    undated_invoice_ord_hdr = new String[NoRow];
                    ord_person = new String[NoRow];
                    contract_no = new String[NoRow];
                    sales_org_code = new String[NoRow];
                    division = new String[NoRow];
                    distchannel = new String[NoRow];
                    shipping_condition = new String[NoRow];
                    shipping_instruction = new String[NoRow];
                    aro_text = new String[NoRow];
                    image_ind = new String[NoRow];
                    street = new String[NoRow];
                    tel = new String[NoRow];
                    zone_code = new String[NoRow];
                    channel = new String[NoRow];
                    order_ref_no = new String[NoRow];

                    // Key fields such as txn_no are read without null checks. txn_no is then
                    // pasted into each child query, so a null would become the literal text null
                    // in the WHERE clause.
                    txn_no_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("txn_no"));
                    txn_status_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("txn_status"));
                    cust_code_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("cust_code"));
                    cont_code_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("cont_code"));

                    // These two codes are the only header columns passed through
                    // cls_Utils.CheckNull before use. salesrep_code also feeds VariablesForLocalDB
                    // further down.
                    sales_area_code_ord_hdr[i] = cls_Utils.CheckNull(curHdr.getString(curHdr
                            .getColumnIndex("sales_area_code")));
                    salesrep_code_ord_hdr[i] = cls_Utils.CheckNull(curHdr.getString(curHdr
                            .getColumnIndex("salesrep_code")));

                    shipto_code_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("shipto_code"));
                    shipto_date_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("shipto_date"));
                    visit_id_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("visit_id"));
                    txn_date_in_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("txn_date_in"));
                    txn_date_out_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("txn_date_out"));
                    act_txn_date_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("act_txn_date"));
                    po_no_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("po_no"));
                    ord_person[i] = curHdr.getString(curHdr
                            .getColumnIndex("ord_person"));
                    contract_no[i] = curHdr.getString(curHdr
                            .getColumnIndex("contract_no"));
                    sales_org_code[i] = curHdr.getString(curHdr
                            .getColumnIndex("sales_org_code"));
                    division[i] = curHdr.getString(curHdr
                            .getColumnIndex("division"));
                    distchannel[i] = curHdr.getString(curHdr
                            .getColumnIndex("distchannel"));
                    shipping_condition[i] = curHdr.getString(curHdr
                            .getColumnIndex("shipping_condition"));
                    shipping_instruction[i] = curHdr.getString(curHdr
                            .getColumnIndex("shipping_instruction"));
                    aro_text[i] = curHdr.getString(curHdr
                            .getColumnIndex("aro_text"));

                    street[i] = curHdr.getString(curHdr
                            .getColumnIndex("street"));
                    tel[i] = curHdr.getString(curHdr
                            .getColumnIndex("tel"));
                    zone_code[i] = curHdr.getString(curHdr
                            .getColumnIndex("zone_code"));

                    image_ind[i] = curHdr.getString(curHdr
                            .getColumnIndex("image_ind"));

                    channel[i] = curHdr.getString(curHdr
                            .getColumnIndex("channel"));

                    // The column is ord_ref_no. It is sent under the same name at index 53, while
                    // the Java buffer is called order_ref_no.
                    order_ref_no[i] = curHdr.getString(curHdr.getColumnIndex("ord_ref_no"));

                    // Amounts go through the number format and then have every comma stripped, so
                    // a grouped value such as "1,234.50" is sent as "1234.50". The "0" branch only
                    // applies when the formatted text comes out empty.
                    if (sdf.format(curHdr.getDouble(curHdr.getColumnIndex("ttl_ord_amt")))
                            .replace(",","") != null && sdf.format(curHdr.getDouble(curHdr.getColumnIndex("ttl_ord_amt")))
                            .replace(",","") .compareTo("") != 0
                            )
                        ttl_ord_amt_ord_hdr[i] = sdf.format(curHdr.getDouble(curHdr.getColumnIndex("ttl_ord_amt")))
                                .replace(",","");
                    else
                        ttl_ord_amt_ord_hdr[i] = "0";

                    // Same format-and-strip rule as the total amount. The header discount uses the
                    // header table's disc_amt column, not the detail one.
                    if (sdf.format(curHdr.getDouble(curHdr
                            .getColumnIndex("disc_amt")))
                            .replace(",", "") != null && sdf.format(curHdr.getDouble(curHdr
                            .getColumnIndex("disc_amt")))
                            .replace(",","").compareTo("") != 0
                            )
                        disc_amt_ord_hdr[i] = sdf.format(curHdr.getDouble(curHdr
                                .getColumnIndex("disc_amt")))
                                .replace(",", "");
                    else
                        disc_amt_ord_hdr[i] = "0";

                    // Same format-and-strip rule, applied to pay_amt.
                    if (sdf.format(curHdr.getDouble(curHdr
                                    .getColumnIndex("pay_amt")))
                                    .replace(",","") != null && sdf.format(curHdr.getDouble(curHdr
                                    .getColumnIndex("pay_amt")))
                                    .replace(",","").compareTo("") != 0
                            )
                        pay_amt_ord_hdr[i] = sdf.format(curHdr.getDouble(curHdr
                                .getColumnIndex("pay_amt")))
                                .replace(",","");
                    else
                        pay_amt_ord_hdr[i] = "0";

                    remarks_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("remarks"));

                    // print_count is sent as stored. A null or empty value becomes "0" so the
                    // attribute always carries a number.
                    if(curHdr.getString(curHdr.getColumnIndex("print_count")) != null
                            && curHdr.getString(curHdr.getColumnIndex("print_count")).compareTo("") != 0)
                    print_count_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("print_count"));
                    else
                        print_count_ord_hdr[i] = "0";

                    urgent_flag_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("urgent_flag"));
                    add_1_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("add_1"));
                    add_2_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("add_2"));
                    add_3_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("add_3"));
                    add_4_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("add_4"));
                    city_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("city"));
                    postcode_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("postcode"));
                    route_code_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("route_code"));
                    // gst_amt is tested as text first because getDouble on a null column yields 0.
                    // This way a missing GST value and an empty one both send "0" explicitly, and
                    // only a present value is formatted and stripped of commas.
                    if (curHdr.getString(curHdr.getColumnIndex("gst_amt")) != null
                            && curHdr.getString(curHdr.getColumnIndex("gst_amt")).compareTo("") != 0) {
                        gst_amt_ord_hdr[i] = sdf.format(curHdr.getDouble(curHdr
                                .getColumnIndex("gst_amt")))
                                .replace(",","");
                    }
                    else
                        gst_amt_ord_hdr[i] = "0";
                    pay_term_code_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("pay_term_code"));
                    pay_term_name_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("pay_term_name"));
                    pay_date_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("pay_date"));
                    cust_disc_mode_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("cust_disc_mode"));
                    // cust_disc_amt is sent as raw text, not formatted, so its decimal places are
                    // whatever is stored. Null or empty becomes "0".
                    if(curHdr.getString(curHdr.getColumnIndex("cust_disc_amt")) != null
                            && curHdr.getString(curHdr.getColumnIndex("cust_disc_amt")).compareTo("") != 0)
                    cust_disc_amt_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("cust_disc_amt"));
                    else
                        cust_disc_amt_ord_hdr[i] = "0";
                    signature_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("signature"));
                    partial_dlvy_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("partial_dlvy"));
                    dlvy_blk_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("dlvy_blk"));
                    ord_type_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("ord_type"));
                    ord_reason_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("ord_reason"));
                    // The XML attribute print_prd_desc is filled from the desc_ind column.
                    print_prd_desc_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("desc_ind"));
                    // The XML attribute undated_invoice is filled from the inv_ind column.
                    undated_invoice_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("inv_ind"));
                    txn_timestamp_ord_hdr[i] = curHdr.getString(curHdr
                            .getColumnIndex("txn_timestamp"));

                    // The header has 54 attributes. Name and value arrays must stay the same
                    // length, and each index must pair the right name with its value. Adding a
                    // field means growing both sizes and filling both arrays at the same new
                    // index.
                    String XMLAttributesFirstChildName[] = new String[54];
                    String XMLAttributesFirstChildVal[] = new String[54];
                    XMLAttributesFirstChildName[0] = "txn_no";
                    XMLAttributesFirstChildName[1] = "txn_status";
                    XMLAttributesFirstChildName[2] = "cust_code";
                    XMLAttributesFirstChildName[3] = "cont_code";
                    XMLAttributesFirstChildName[4] = "sales_area_code";
                    XMLAttributesFirstChildName[5] = "salesrep_code";
                    XMLAttributesFirstChildName[6] = "shipto_code";
                    XMLAttributesFirstChildName[7] = "shipto_date";
                    XMLAttributesFirstChildName[8] = "visit_id";
                    XMLAttributesFirstChildName[9] = "txn_date_in";
                    XMLAttributesFirstChildName[10] = "txn_date_out";
                    XMLAttributesFirstChildName[11] = "po_no";
                    XMLAttributesFirstChildName[12] = "ttl_ord_amt";
                    XMLAttributesFirstChildName[13] = "disc_amt";
                    XMLAttributesFirstChildName[14] = "pay_amt";
                    XMLAttributesFirstChildName[15] = "remarks";
                    XMLAttributesFirstChildName[16] = "print_count";
                    XMLAttributesFirstChildName[17] = "urgent_flag";
                    XMLAttributesFirstChildName[18] = "add_1";
                    XMLAttributesFirstChildName[19] = "add_2";
                    XMLAttributesFirstChildName[20] = "add_3";
                    XMLAttributesFirstChildName[21] = "add_4";
                    XMLAttributesFirstChildName[22] = "city";
                    XMLAttributesFirstChildName[23] = "postcode";
                    XMLAttributesFirstChildName[24] = "route_code";
                    XMLAttributesFirstChildName[25] = "gst_amt";
                    XMLAttributesFirstChildName[26] = "pay_term_code";
                    XMLAttributesFirstChildName[27] = "pay_term_name";
                    XMLAttributesFirstChildName[28] = "pay_date";
                    XMLAttributesFirstChildName[29] = "cust_disc_mode";
                    XMLAttributesFirstChildName[30] = "cust_disc_amt";
                    // The spelling is "Signature" with a capital S, unlike every other attribute.
                    // It is read as written.
                    XMLAttributesFirstChildName[31] = "Signature";
                    XMLAttributesFirstChildName[32] = "partial_dlvy";
                    XMLAttributesFirstChildName[33] = "txn_timestamp";
                    XMLAttributesFirstChildName[34] = "print_prd_desc";
                    XMLAttributesFirstChildName[35] = "undated_invoice";
                    XMLAttributesFirstChildName[36] = "ord_type";
                    XMLAttributesFirstChildName[37] = "ord_reason";
                    XMLAttributesFirstChildName[38] = "ord_person";
                    XMLAttributesFirstChildName[39] = "contract_no";
                    XMLAttributesFirstChildName[40] = "sales_org_code";
                    XMLAttributesFirstChildName[41] = "division";
                    XMLAttributesFirstChildName[42] = "distchannel";
                    XMLAttributesFirstChildName[43] = "shipping_condition";
                    XMLAttributesFirstChildName[44] = "shipping_instruction";
                    XMLAttributesFirstChildName[45] = "aro_text";
                    XMLAttributesFirstChildName[46] = "act_txn_date";
                    XMLAttributesFirstChildName[47] = "image_ind";
                    // back_order has no column of its own. Its value at index 48 comes from
                    // dlvy_blk.
                    XMLAttributesFirstChildName[48] = "back_order";
                    XMLAttributesFirstChildName[49] = "street";
                    XMLAttributesFirstChildName[50] = "tel";
                    XMLAttributesFirstChildName[51] = "zone_code";
                    XMLAttributesFirstChildName[52] = "channel";
                    XMLAttributesFirstChildName[53] = "ord_ref_no";


                    // The value order follows the name order above, not the order in which columns
                    // were read. For example, act_txn_date is read early but sits at index 46.
                    XMLAttributesFirstChildVal[0] = txn_no_ord_hdr[i];
                    XMLAttributesFirstChildVal[1] = txn_status_ord_hdr[i];
                    XMLAttributesFirstChildVal[2] = cust_code_ord_hdr[i];
                    XMLAttributesFirstChildVal[3] = cont_code_ord_hdr[i];
                    XMLAttributesFirstChildVal[4] = sales_area_code_ord_hdr[i];
                    XMLAttributesFirstChildVal[5] = salesrep_code_ord_hdr[i];
                    XMLAttributesFirstChildVal[6] = shipto_code_ord_hdr[i];
                    XMLAttributesFirstChildVal[7] = shipto_date_ord_hdr[i];
                    XMLAttributesFirstChildVal[8] = visit_id_ord_hdr[i];
                    XMLAttributesFirstChildVal[9] = txn_date_in_ord_hdr[i];
                    XMLAttributesFirstChildVal[10] = txn_date_out_ord_hdr[i];
                    XMLAttributesFirstChildVal[11] = po_no_ord_hdr[i];
                    XMLAttributesFirstChildVal[12] = ttl_ord_amt_ord_hdr[i];
                    XMLAttributesFirstChildVal[13] = disc_amt_ord_hdr[i];
                    XMLAttributesFirstChildVal[14] = pay_amt_ord_hdr[i];
                    XMLAttributesFirstChildVal[15] = remarks_ord_hdr[i];
                    XMLAttributesFirstChildVal[16] = print_count_ord_hdr[i];
                    XMLAttributesFirstChildVal[17] = urgent_flag_ord_hdr[i];
                    XMLAttributesFirstChildVal[18] = add_1_ord_hdr[i];
                    XMLAttributesFirstChildVal[19] = add_2_ord_hdr[i];
                    XMLAttributesFirstChildVal[20] = add_3_ord_hdr[i];
                    XMLAttributesFirstChildVal[21] = add_4_ord_hdr[i];
                    XMLAttributesFirstChildVal[22] = city_ord_hdr[i];
                    XMLAttributesFirstChildVal[23] = postcode_ord_hdr[i];
                    XMLAttributesFirstChildVal[24] = route_code_ord_hdr[i];
                    XMLAttributesFirstChildVal[25] = gst_amt_ord_hdr[i];
                    XMLAttributesFirstChildVal[26] = pay_term_code_ord_hdr[i];
                    XMLAttributesFirstChildVal[27] = pay_term_name_ord_hdr[i];
                    XMLAttributesFirstChildVal[28] = pay_date_ord_hdr[i];
                    XMLAttributesFirstChildVal[29] = cust_disc_mode_ord_hdr[i];
                    XMLAttributesFirstChildVal[30] = cust_disc_amt_ord_hdr[i];
                    XMLAttributesFirstChildVal[31] = signature_ord_hdr[i];
                    XMLAttributesFirstChildVal[32] = partial_dlvy_ord_hdr[i];
                    XMLAttributesFirstChildVal[33] = txn_timestamp_ord_hdr[i];
                    XMLAttributesFirstChildVal[34] = print_prd_desc_ord_hdr[i];
                    XMLAttributesFirstChildVal[35] = undated_invoice_ord_hdr[i];
                    XMLAttributesFirstChildVal[36] = ord_type_ord_hdr[i];
                    XMLAttributesFirstChildVal[37] = ord_reason_ord_hdr[i];
                    XMLAttributesFirstChildVal[38] = ord_person[i];
                    XMLAttributesFirstChildVal[39] = contract_no[i];
                    XMLAttributesFirstChildVal[40] = sales_org_code[i];
                    XMLAttributesFirstChildVal[41] = division[i];
                    XMLAttributesFirstChildVal[42] = distchannel[i];
                    XMLAttributesFirstChildVal[43] = shipping_condition[i];
                    XMLAttributesFirstChildVal[44] = shipping_instruction[i];
                    XMLAttributesFirstChildVal[45] = aro_text[i];
                    XMLAttributesFirstChildVal[46] = act_txn_date_ord_hdr[i];
                    XMLAttributesFirstChildVal[47] = image_ind[i];
                    // Index 48 pairs the name back_order with the dlvy_blk value.
                    XMLAttributesFirstChildVal[48] = dlvy_blk_ord_hdr[i];
                    XMLAttributesFirstChildVal[49] = street[i];
                    XMLAttributesFirstChildVal[50] = tel[i];
                    XMLAttributesFirstChildVal[51] = zone_code[i];
                    XMLAttributesFirstChildVal[52] = channel[i];
                    XMLAttributesFirstChildVal[53] = order_ref_no[i];


                    //ORDER DETAILS
                    Cursor curDtl = DBconnection.DBconn("SELECT * FROM TBL_TXN_ORD_DTL  WHERE "+
                            "txn_no" + "='"+txn_no_ord_hdr[i]+"'");
                    // Detail arrays are sized to the detail row count, 41 attributes per line. An
                    // order with no lines passes zero-length arrays, so the detail section is
                    // empty rather than null.
                    String XMLAttributesSecondChildName[][] = new String[curDtl.getCount()][41];
                    String XMLAttributesSecondChildVal[][] = new String[curDtl.getCount()][41];


                    if (curDtl.getCount() > 0) {
                        // These buffers are only reallocated when the order has lines. With zero
                        // lines they keep the previous order's arrays, but nothing reads them
                        // because the loop below does not run.
                        txn_no_ord_dtl = new String[curDtl.getCount()];
                        txn_status_ord_dtl = new String[curDtl.getCount()];
                        line_no_ord_dtl = new String[curDtl.getCount()];
                        prd_code_ord_dtl = new String[curDtl.getCount()];
                        ord_type_ord_dtl = new String[curDtl.getCount()];
                        qty_ord_dtl = new String[curDtl.getCount()];
                        foc_qty_ord_dtl = new String[curDtl.getCount()];
                        list_price_ord_dtl = new String[curDtl.getCount()];
                        disc_amt_ord_dtl = new String[curDtl.getCount()];
                        net_price_ord_dtl = new String[curDtl.getCount()];
                        amt_ord_dtl = new String[curDtl.getCount()];
                        batch_no_ord_dtl = new String[curDtl.getCount()];
                        foc_ind_ord_dtl = new String[curDtl.getCount()];
                        ext_foc_ind_ord_dtl = new String[curDtl.getCount()];
                        disc_type_ord_dtl = new String[curDtl.getCount()];
                        disc_reason_ord_dtl = new String[curDtl.getCount()];
                        ean_no_ord_dtl = new String[curDtl.getCount()];
                        uom_code_ord_dtl = new String[curDtl.getCount()];
                        line_type_code_ord_dtl = new String[curDtl.getCount()];
                        list_price_ind_ord_dtl = new String[curDtl.getCount()];
                        package_code_ord_dtl = new String[curDtl.getCount()];
                        package_qty_ord_dtl = new String[curDtl.getCount()];
                        txn_timestamp_ord_dtl = new String[curDtl.getCount()];
                        bonus_type_ord_dtl = new String[curDtl.getCount()];
                        multiple_bonus_ind_ord_dtl = new String[curDtl.getCount()];
                        grp_bonus_ind_ord_dtl = new String[curDtl.getCount()];
                        bonus_id_ord_dtl = new String[curDtl.getCount()];
                        inc_ind_ord_dtl = new String[curDtl.getCount()];
                        ori_qty_ord_dtl = new String[curDtl.getCount()];
                        tax_value_dtl = new String[curDtl.getCount()];
                        contract_dtl = new String[curDtl.getCount()];
                        dg_grp_ind_ord_dtl = new String[curDtl.getCount()];
                        sloc_ord_dtl = new String[curDtl.getCount()];
                        scheme_code = new String[curDtl.getCount()];
                        scheme_name = new String[curDtl.getCount()];
                        exceed_ind = new String[curDtl.getCount()];
                        price_id = new String[curDtl.getCount()];
                        price_name = new String[curDtl.getCount()];
                        price_exceed_reason = new String[curDtl.getCount()];
                        exceed_reason = new String[curDtl.getCount()];
                        price_scheme_code = new String[curDtl.getCount()];


                        // k is the detail row position. Rows keep the cursor order and are not
                        // sorted by line_no.
                        int k = 0;
                        curDtl.moveToFirst();

                        while (!curDtl.isAfterLast()) {
                            txn_no_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_no"));
                            txn_status_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_status"));
                            line_no_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("line_no"));
                            prd_code_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("prd_code"));
                            ord_type_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("ord_type"));
                            qty_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("qty"));
                            // foc_qty falls back to "0" when null or empty, so each line carries a
                            // numeric free quantity.
                            if(curDtl.getString(curDtl.getColumnIndex("foc_qty")) != null
                                    && curDtl.getString(curDtl.getColumnIndex("foc_qty")).compareTo("") != 0 )
                                foc_qty_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("foc_qty"));
                            else
                                foc_qty_ord_dtl[k] = "0";
                            // list_price, net_price and amt are always formatted and stripped of
                            // commas. A null column reads as 0 through getDouble and is sent as
                            // the formatted zero.
                            list_price_ord_dtl[k] = sdf.format(curDtl.getDouble(curDtl.getColumnIndex("list_price")))
                                    .replace(",","");
                            // The detail disc_amt is text-checked first, like the header gst_amt,
                            // so that null and empty both give "0".
                            if(curDtl.getString(curDtl.getColumnIndex("disc_amt")) != null
                                    && curDtl.getString(curDtl.getColumnIndex("disc_amt")).compareTo("") != 0 )
                                disc_amt_ord_dtl[k] = sdf.format(curDtl.getDouble(curDtl.getColumnIndex("disc_amt")))
                                        .replace(",","");
                            else
                                disc_amt_ord_dtl[k] = "0";
                            net_price_ord_dtl[k] = sdf.format(curDtl.getDouble(curDtl.getColumnIndex("net_price")))
                                    .replace(",","");
                            amt_ord_dtl[k] = sdf.format(curDtl.getDouble(curDtl.getColumnIndex("amt")))
                                    .replace(",","");
                            batch_no_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("batch_no"));
                            foc_ind_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("foc_ind"));
                            ext_foc_ind_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("ext_foc_ind"));
                            disc_type_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("disc_type"));
                            disc_reason_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("disc_reason"));
                            ean_no_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("ean_no"));
                            uom_code_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("uom_code"));
                            line_type_code_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("line_type_code"));
                            list_price_ind_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("list_price_ind"));
                            package_code_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("package_code"));
                            // package_qty is sent raw, and null or empty becomes "0".
                            if(curDtl.getString(curDtl.getColumnIndex("package_qty")) != null
                                    && curDtl.getString(curDtl.getColumnIndex("package_qty")).compareTo("") != 0)
                            package_qty_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("package_qty"));
                            else
                                package_qty_ord_dtl[k] = "0";
                            txn_timestamp_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_timestamp"));
                            bonus_type_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("bonus_type"));
                            multiple_bonus_ind_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("multiple_bonus_ind"));
                            grp_bonus_ind_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("grp_bonus_ind"));
                            bonus_id_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("bonus_id"));
                            inc_ind_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("inc_ind"));
                            ori_qty_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("ori_qty"));
                            // tax_value is sent raw, and null or empty becomes "0".
                            if(curDtl.getString(curDtl.getColumnIndex("tax_value")) != null
                                    && curDtl.getString(curDtl.getColumnIndex("tax_value")).compareTo("") != 0)
                            tax_value_dtl[k] = curDtl.getString(curDtl.getColumnIndex("tax_value"));
                            else
                                tax_value_dtl[k] = "0";
                            dg_grp_ind_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("dg_grp_ind"));
                            sloc_ord_dtl[k] = curDtl.getString(curDtl.getColumnIndex("sloc"));
                            // The detail row's own contract_no column goes into contract_dtl. This
                            // keeps it apart from the header contract_no buffer.
                            contract_dtl[k] = curDtl.getString(curDtl.getColumnIndex("contract_no"));
                            scheme_code[k] = curDtl.getString(curDtl.getColumnIndex("scheme_code"));
                            scheme_name[k] = curDtl.getString(curDtl.getColumnIndex("scheme_name"));
                            exceed_ind[k] = curDtl.getString(curDtl.getColumnIndex("exceed_ind"));
                            price_id[k] = curDtl.getString(curDtl.getColumnIndex("price_id"));
                            price_name[k] = curDtl.getString(curDtl.getColumnIndex("price_name"));
                            price_exceed_reason[k] = curDtl.getString(curDtl.getColumnIndex("price_exceed_reason"));
                            exceed_reason[k] = curDtl.getString(curDtl.getColumnIndex("exceed_reason"));
                            price_scheme_code[k] = curDtl.getString(curDtl.getColumnIndex("price_scheme_code"));

                            XMLAttributesSecondChildName[k][0] = "txn_no";
                            XMLAttributesSecondChildName[k][1] = "txn_status";
                            XMLAttributesSecondChildName[k][2] = "line_no";
                            XMLAttributesSecondChildName[k][3] = "prd_code";
                            XMLAttributesSecondChildName[k][4] = "ord_type";
                            XMLAttributesSecondChildName[k][5] = "qty";
                            XMLAttributesSecondChildName[k][6] = "foc_qty";
                            XMLAttributesSecondChildName[k][7] = "list_price";
                            XMLAttributesSecondChildName[k][8] = "disc_amt";
                            XMLAttributesSecondChildName[k][9] = "net_price";
                            XMLAttributesSecondChildName[k][10] = "amt";
                            XMLAttributesSecondChildName[k][11] = "batch_no";
                            XMLAttributesSecondChildName[k][12] = "foc_ind";
                            XMLAttributesSecondChildName[k][13] = "disc_type";
                            XMLAttributesSecondChildName[k][14] = "disc_reason";
                            XMLAttributesSecondChildName[k][15] = "ean_no";
                            XMLAttributesSecondChildName[k][16] = "uom_code";
                            // The attribute name is line_type, but the value comes from the
                            // line_type_code column.
                            XMLAttributesSecondChildName[k][17] = "line_type";
                            XMLAttributesSecondChildName[k][18] = "list_price_ind";
                            XMLAttributesSecondChildName[k][19] = "package_code";
                            XMLAttributesSecondChildName[k][20] = "package_qty";
                            XMLAttributesSecondChildName[k][21] = "txn_timestamp";
                            XMLAttributesSecondChildName[k][22] = "bonus_type";
                            XMLAttributesSecondChildName[k][23] = "multiple_bonus_ind";
                            XMLAttributesSecondChildName[k][24] = "grp_bonus_ind";
                            XMLAttributesSecondChildName[k][25] = "bonus_id";
                            XMLAttributesSecondChildName[k][26] = "inc_ind";
                            XMLAttributesSecondChildName[k][27] = "ori_qty";
                            XMLAttributesSecondChildName[k][28] = "tax_value";
                            // ext_foc_ind is read right after foc_ind but sent at index 29. The
                            // name and value indexes must be kept matched by hand.
                            XMLAttributesSecondChildName[k][29] = "ext_foc_ind";
                            XMLAttributesSecondChildName[k][30] = "dg_grp_ind";
                            XMLAttributesSecondChildName[k][31] = "sloc";
                            XMLAttributesSecondChildName[k][32] = "contract_no";
                            XMLAttributesSecondChildName[k][33] = "scheme_code";
                            XMLAttributesSecondChildName[k][34] = "scheme_name";
                            XMLAttributesSecondChildName[k][35] = "exceed_ind";
                            XMLAttributesSecondChildName[k][36] = "price_id";
                            XMLAttributesSecondChildName[k][37] = "price_name";
                            XMLAttributesSecondChildName[k][38] = "price_exceed_reason";
                            XMLAttributesSecondChildName[k][39] = "exceed_reason";
                            XMLAttributesSecondChildName[k][40] = "price_scheme_code";

                            XMLAttributesSecondChildVal[k][0] = txn_no_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][1] = txn_status_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][2] = line_no_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][3] = prd_code_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][4] = ord_type_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][5] = qty_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][6] = foc_qty_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][7] = list_price_ord_dtl[k];
                            // This repeats the "0" fallback already applied when the buffer was
                            // filled.
                            if(disc_amt_ord_dtl[k] != null
                                    && disc_amt_ord_dtl[k].compareTo("") != 0)
                            XMLAttributesSecondChildVal[k][8] = disc_amt_ord_dtl[k];
                            else
                                XMLAttributesSecondChildVal[k][8] = "0";
                            XMLAttributesSecondChildVal[k][9] = net_price_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][10] = amt_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][11] = batch_no_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][12] = foc_ind_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][13] = disc_type_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][14] = disc_reason_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][15] = ean_no_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][16] = uom_code_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][17] = line_type_code_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][18] = list_price_ind_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][19] = package_code_ord_dtl[k];
                            // This repeats the "0" fallback already applied to package_qty.
                            if(package_qty_ord_dtl[k] != null
                                    && package_qty_ord_dtl[k].compareTo("") != 0)
                            XMLAttributesSecondChildVal[k][20] = package_qty_ord_dtl[k];
                            else
                                XMLAttributesSecondChildVal[k][20] = "0";
                            XMLAttributesSecondChildVal[k][21] = txn_timestamp_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][22] = bonus_type_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][23] = multiple_bonus_ind_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][24] = grp_bonus_ind_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][25] = bonus_id_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][26] = inc_ind_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][27] = ori_qty_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][28] = tax_value_dtl[k];
                            XMLAttributesSecondChildVal[k][29] = ext_foc_ind_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][30] = dg_grp_ind_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][31] = sloc_ord_dtl[k];
                            XMLAttributesSecondChildVal[k][32] = contract_dtl[k];
                            XMLAttributesSecondChildVal[k][33] = scheme_code[k];
                            XMLAttributesSecondChildVal[k][34] = scheme_name[k];
                            XMLAttributesSecondChildVal[k][35] = exceed_ind[k];
                            XMLAttributesSecondChildVal[k][36] = price_id[k];
                            XMLAttributesSecondChildVal[k][37] = price_name[k];
                            XMLAttributesSecondChildVal[k][38] = price_exceed_reason[k];
                            XMLAttributesSecondChildVal[k][39] = exceed_reason[k];
                            XMLAttributesSecondChildVal[k][40] = price_scheme_code[k];


                            k++;
                            curDtl.moveToNext();
                        }
                    }
                    curDtl.close();

                    //ORDER DISCOUNT 13 Fields
                    Cursor curDisc = DBconnection.DBconn("SELECT * FROM TBL_TXN_ORD_DISC  WHERE "+
                            "txn_no" + "='"+txn_no_ord_hdr[i]+"'");
                    // Order-level discounts use 13 attributes per row. A zero-row result passes
                    // empty arrays.
                    String XMLAttributesThridChildName[][] = new String[curDisc.getCount()][13];
                    String XMLAttributesThirdChildVal[][] = new String[curDisc.getCount()][13];

                    if (curDisc.getCount() > 0) {
                        // The discount buffers include cond_type, calc_type, disc_ind, seq_step,
                        // ori_disc_ind and ori_disc_value. These are also refilled by the
                        // line-discount block below, so each block must finish copying into its
                        // XML arrays before the next one reallocates them.
                        txn_no_ord_disc = new String[curDisc.getCount()];
                        line_no_ord_disc = new String[curDisc.getCount()];
                        disc_code_ord_disc = new String[curDisc.getCount()];
                        disc_type_ord_disc = new String[curDisc.getCount()];
                        disc_amt_ord_disc = new String[curDisc.getCount()];
                        reason_code_ord_disc = new String[curDisc.getCount()];
                        cond_type = new String[curDisc.getCount()];
                        calc_type = new String[curDisc.getCount()];
                        disc_ind = new String[curDisc.getCount()];
                        seq_step = new String[curDisc.getCount()];
                        ori_disc_ind = new String[curDisc.getCount()];
                        ori_disc_value = new String[curDisc.getCount()];
                        txn_timestamp_ord_disc = new String[curDisc.getCount()];
                        // disc_scheme_code and disc_scheme_name are allocated here but not filled
                        // or sent in this block. The line-discount block reallocates them.
                        disc_scheme_code = new String[curDisc.getCount()];
                        disc_scheme_name = new String[curDisc.getCount()];

                        int k = 0;
                        curDisc.moveToFirst();
                        while (!curDisc.isAfterLast()) {
                            txn_no_ord_disc[k] = curDisc.getString(curDisc.getColumnIndex("txn_no"));

                            line_no_ord_disc[k] = curDisc.getString(curDisc.getColumnIndex("line_no"));
                            disc_code_ord_disc[k] = curDisc.getString(curDisc.getColumnIndex("disc_code"));

                            disc_type_ord_disc[k] = curDisc.getString(curDisc.getColumnIndex("disc_type"));
                            // disc_amt is sent as raw text here, with no formatting and no "0"
                            // fallback, unlike the header and detail amounts.
                            disc_amt_ord_disc[k] = curDisc.getString(curDisc.getColumnIndex("disc_amt"));

                            reason_code_ord_disc[k] = curDisc.getString(curDisc.getColumnIndex("reason_code"));
                            cond_type[k] = curDisc.getString(curDisc.getColumnIndex("cond_type"));
                            calc_type[k] = curDisc.getString(curDisc.getColumnIndex("calc_type"));
                            disc_ind[k] = curDisc.getString(curDisc.getColumnIndex("disc_ind"));
                            seq_step[k] = curDisc.getString(curDisc.getColumnIndex("seq_step"));
                            ori_disc_ind[k] = curDisc.getString(curDisc.getColumnIndex("ori_disc_ind"));
                            ori_disc_value[k] = curDisc.getString(curDisc.getColumnIndex("ori_disc_value"));
                            txn_timestamp_ord_disc[k] = curDisc.getString(curDisc.getColumnIndex("txn_timestamp"));

                            XMLAttributesThridChildName[k][0] = "txn_no";
                            XMLAttributesThridChildName[k][1] = "line_no";
                            XMLAttributesThridChildName[k][2] = "disc_code";
                            XMLAttributesThridChildName[k][3] = "disc_type";
                            XMLAttributesThridChildName[k][4] = "disc_amt";
                            XMLAttributesThridChildName[k][5] = "reason_code";
                            XMLAttributesThridChildName[k][6] = "cond_type";
                            XMLAttributesThridChildName[k][7] = "calc_type";
                            XMLAttributesThridChildName[k][8] = "disc_ind";
                            XMLAttributesThridChildName[k][9] = "seq_step";
                            XMLAttributesThridChildName[k][10] = "ori_disc_ind";
                            XMLAttributesThridChildName[k][11] = "ori_disc_value";
                            XMLAttributesThridChildName[k][12] = "txn_timestamp";

                            XMLAttributesThirdChildVal[k][0] = txn_no_ord_disc[k];
                            XMLAttributesThirdChildVal[k][1] = line_no_ord_disc[k];
                            XMLAttributesThirdChildVal[k][2] = disc_code_ord_disc[k];
                            XMLAttributesThirdChildVal[k][3] = disc_type_ord_disc[k];
                            XMLAttributesThirdChildVal[k][4] = disc_amt_ord_disc[k];
                            XMLAttributesThirdChildVal[k][5] = reason_code_ord_disc[k];
                            XMLAttributesThirdChildVal[k][6] = cond_type[k];
                            XMLAttributesThirdChildVal[k][7] = calc_type[k];
                            XMLAttributesThirdChildVal[k][8] = disc_ind[k];
                            XMLAttributesThirdChildVal[k][9] = seq_step[k];
                            XMLAttributesThirdChildVal[k][10] = ori_disc_ind[k];
                            XMLAttributesThirdChildVal[k][11] = ori_disc_value[k];
                            XMLAttributesThirdChildVal[k][12] = txn_timestamp_ord_disc[k];

                            k++;
                            curDisc.moveToNext();
                        }
                    }
                    curDisc.close();

                    //LINE DISCOUNT 20 Fields
                    Cursor curLineDisc = DBconnection.DBconn("SELECT * FROM TBL_TXN_ORD_LINE_DISC  " +
                            "WHERE "+ "txn_no" + "='"+txn_no_ord_hdr[i]+"'");
                    // Line discounts use 20 attributes per row.
                    String XMLAttributesFourthChildName[][] = new String[curLineDisc.getCount()][20];
                    String XMLAttributesFourthChildVal[][] = new String[curLineDisc.getCount()][20];


                    if (curLineDisc.getCount() > 0) {
                        txn_no_line_ord_disc = new String[curLineDisc.getCount()];
                        line_no_line_ord_disc = new String[curLineDisc.getCount()];
                        prd_code_line_ord_disc = new String[curLineDisc.getCount()];
                        disc_code_line_ord_disc = new String[curLineDisc.getCount()];
                        disc_type_line_ord_disc = new String[curLineDisc.getCount()];
                        disc_value_line_ord_disc = new String[curLineDisc.getCount()];
                        reason_code_line_ord_disc = new String[curLineDisc.getCount()];
                        cond_type = new String[curLineDisc.getCount()];
                        calc_type = new String[curLineDisc.getCount()];
                        disc_ind = new String[curLineDisc.getCount()];
                        price_type = new String[curLineDisc.getCount()];
                        seq_step = new String[curLineDisc.getCount()];
                        ori_disc_ind = new String[curLineDisc.getCount()];
                        ori_disc_value = new String[curLineDisc.getCount()];
                        txn_timestamp_line_ord_disc = new String[curLineDisc.getCount()];
                        disc_price_id = new String[curLineDisc.getCount()];
                        disc_scheme_code = new String[curLineDisc.getCount()];
                        disc_scheme_name = new String[curLineDisc.getCount()];
                        scale_qty = new String[curLineDisc.getCount()];
                        scale_type = new String[curLineDisc.getCount()];

                        int k = 0;
                        curLineDisc.moveToFirst();
                        while (!curLineDisc.isAfterLast()) {
                            txn_no_line_ord_disc[k] = curLineDisc.getString(curLineDisc.getColumnIndex("txn_no"));
                            line_no_line_ord_disc[k] = curLineDisc.getString(curLineDisc.getColumnIndex("line_no"));
                            prd_code_line_ord_disc[k] = curLineDisc.getString(curLineDisc.getColumnIndex("prd_code"));
                            disc_code_line_ord_disc[k] = curLineDisc.getString(curLineDisc.getColumnIndex("disc_code"));
                            disc_type_line_ord_disc[k] = curLineDisc.getString(curLineDisc.getColumnIndex("disc_type"));
                            disc_value_line_ord_disc[k] = curLineDisc.getString(curLineDisc.getColumnIndex("disc_value"));
                            reason_code_line_ord_disc[k] = curLineDisc.getString(curLineDisc.getColumnIndex("reason_code"));
                            cond_type[k] = curLineDisc.getString(curLineDisc.getColumnIndex("cond_type"));
                            calc_type[k] = curLineDisc.getString(curLineDisc.getColumnIndex("calc_type"));
                            disc_ind[k] = curLineDisc.getString(curLineDisc.getColumnIndex("disc_ind"));
                            price_type[k] = curLineDisc.getString(curLineDisc.getColumnIndex("price_type"));
                            seq_step[k] = curLineDisc.getString(curLineDisc.getColumnIndex("seq_step"));
                            ori_disc_ind[k] = curLineDisc.getString(curLineDisc.getColumnIndex("ori_disc_ind"));
                            ori_disc_value[k] = curLineDisc.getString(curLineDisc.getColumnIndex("ori_disc_value"));
                            txn_timestamp_line_ord_disc[k] = curLineDisc.getString(curLineDisc.getColumnIndex("txn_timestamp"));
                            // The price_id column is sent under the attribute name disc_price_id.
                            disc_price_id[k] = curLineDisc.getString(curLineDisc.getColumnIndex("price_id"));
                            disc_scheme_code[k] = curLineDisc.getString(curLineDisc.getColumnIndex("disc_scheme_code"));
                            disc_scheme_name[k] = curLineDisc.getString(curLineDisc.getColumnIndex("disc_scheme_name"));
                            scale_qty[k] = curLineDisc.getString(curLineDisc.getColumnIndex("scale_qty"));
                            scale_type[k] = curLineDisc.getString(curLineDisc.getColumnIndex("scale_type"));

                            XMLAttributesFourthChildName[k][0] = "txn_no";
                            XMLAttributesFourthChildName[k][1] = "line_no";
                            XMLAttributesFourthChildName[k][2] = "prd_code";
                            XMLAttributesFourthChildName[k][3] = "disc_code";
                            XMLAttributesFourthChildName[k][4] = "disc_type";
                            XMLAttributesFourthChildName[k][5] = "disc_value";
                            XMLAttributesFourthChildName[k][6] = "reason_code";
                            XMLAttributesFourthChildName[k][7] = "cond_type";
                            XMLAttributesFourthChildName[k][8] = "calc_type";
                            XMLAttributesFourthChildName[k][9] = "disc_ind";
                            XMLAttributesFourthChildName[k][10] = "price_type";
                            XMLAttributesFourthChildName[k][11] = "seq_step";
                            XMLAttributesFourthChildName[k][12] = "ori_disc_ind";
                            XMLAttributesFourthChildName[k][13] = "ori_disc_value";
                            XMLAttributesFourthChildName[k][14] = "txn_timestamp";
                            XMLAttributesFourthChildName[k][15] = "disc_price_id";
                            XMLAttributesFourthChildName[k][16] = "disc_scheme_code";
                            XMLAttributesFourthChildName[k][17] = "disc_scheme_name";
                            XMLAttributesFourthChildName[k][18] = "scale_qty";
                            XMLAttributesFourthChildName[k][19] = "scale_type";

                            XMLAttributesFourthChildVal[k][0] = txn_no_line_ord_disc[k];
                            XMLAttributesFourthChildVal[k][1] = line_no_line_ord_disc[k];
                            XMLAttributesFourthChildVal[k][2] = prd_code_line_ord_disc[k];
                            XMLAttributesFourthChildVal[k][3] = disc_code_line_ord_disc[k];
                            XMLAttributesFourthChildVal[k][4] = disc_type_line_ord_disc[k];
                            XMLAttributesFourthChildVal[k][5] = disc_value_line_ord_disc[k];
                            XMLAttributesFourthChildVal[k][6] = reason_code_line_ord_disc[k];
                            XMLAttributesFourthChildVal[k][7] = cond_type[k];
                            XMLAttributesFourthChildVal[k][8] = calc_type[k];
                            XMLAttributesFourthChildVal[k][9] = disc_ind[k];
                            XMLAttributesFourthChildVal[k][10] = price_type[k];
                            XMLAttributesFourthChildVal[k][11] = seq_step[k];
                            XMLAttributesFourthChildVal[k][12] = ori_disc_ind[k];
                            XMLAttributesFourthChildVal[k][13] = ori_disc_value[k];
                            XMLAttributesFourthChildVal[k][14] = txn_timestamp_line_ord_disc[k];
                            XMLAttributesFourthChildVal[k][15] = disc_price_id[k];
                            XMLAttributesFourthChildVal[k][16] = disc_scheme_code[k];
                            XMLAttributesFourthChildVal[k][17] = disc_scheme_name[k];
                            XMLAttributesFourthChildVal[k][18] = scale_qty[k];
                            XMLAttributesFourthChildVal[k][19] = scale_type[k];

                            k++;
                            curLineDisc.moveToNext();
                        }
                    }
                    curLineDisc.close();

                    //SO IMAGES
                    Cursor curHDRImage = DBconnection.DBconn("SELECT * FROM TBL_TXN_ORD_IMAGE  " +
                            "WHERE "+ "txn_no" + "='"+txn_no_ord_hdr[i]+"'");
                    // Images use 5 attributes per row.
                    String XMLAttributesFifthChildName[][] = new String[curHDRImage.getCount()][5];
                    String XMLAttributesFifthChildVal[][] = new String[curHDRImage.getCount()][5];


                    if (curHDRImage.getCount() > 0) {
                        so_img_txn_no = new String[curHDRImage.getCount()];
                        so_img_salesrep_code = new String[curHDRImage.getCount()];
                        so_img_image_pos = new String[curHDRImage.getCount()];
                        so_img_cust_code = new String[curHDRImage.getCount()];
                        so_img_image_name = new String[curHDRImage.getCount()];

                        int k = 0;
                        curHDRImage.moveToFirst();
                        while (!curHDRImage.isAfterLast()) {

                            so_img_txn_no[k] = curHDRImage.getString(curHDRImage.getColumnIndex("txn_no"));
                            so_img_salesrep_code[k] = curHDRImage.getString(curHDRImage.getColumnIndex("salesrep_code"));
                            so_img_image_name[k] = curHDRImage.getString(curHDRImage.getColumnIndex("file_name"));
                            // image_pos is 1-based and follows the cursor order. The stored
                            // file_name is sent as image_name. For example, three image rows get
                            // positions "1", "2", "3".
                            so_img_image_pos[k] = String.valueOf(k+1);
                            so_img_cust_code[k] = curHDRImage.getString(curHDRImage.getColumnIndex("cust_code"));

                            XMLAttributesFifthChildName[k][0] = "txn_no";
                            XMLAttributesFifthChildName[k][1] = "salesrep_code";
                            XMLAttributesFifthChildName[k][2] = "image_name";
                            XMLAttributesFifthChildName[k][3] = "image_pos";
                            XMLAttributesFifthChildName[k][4] = "cust_code";

                            XMLAttributesFifthChildVal[k][0] = so_img_txn_no[k];
                            XMLAttributesFifthChildVal[k][1] = so_img_salesrep_code[k];
                            XMLAttributesFifthChildVal[k][2] = so_img_image_name[k];
                            XMLAttributesFifthChildVal[k][3] = so_img_image_pos[k];
                            XMLAttributesFifthChildVal[k][4] = so_img_cust_code[k];
                            k++;
                            curHDRImage.moveToNext();
                        }
                    }
                    curHDRImage.close();

                    //ONETIME CUST ADDR
                    String XMLAttributesSixthChildName[][] = new String[1][25];
                    String XMLAttributesSixthChildVal[][] = new String[1][25];

                    //PAYMENT DETAILS
                    String XMLAttributesSeventhChildName[][] = new String[1][11];
                    String XMLAttributesSeventhChildVal[][] = new String[1][11];



                    if(isRTM) {

                        Cursor curOTCDtl = DBconnection.DBconn("SELECT * FROM TBL_TXN_ONETIME_CUST_ADDR  " +
                                "WHERE " + "txn_no" + "='" + txn_no_ord_hdr[i] + "'");

                         // In RTM mode the section is resized to the real row count. An order with
                         // no one-time address therefore sends zero rows, not the one-row default.
                         XMLAttributesSixthChildName = new String[curOTCDtl.getCount()][25];
                         XMLAttributesSixthChildVal = new String[curOTCDtl.getCount()][25];


                        if (curOTCDtl.getCount() > 0) {
                            txn_no_otc = new String[curOTCDtl.getCount()];
                            shipto_code_otc = new String[curOTCDtl.getCount()];
                            shipto_title_otc = new String[curOTCDtl.getCount()];
                            shipto_custname3_otc = new String[curOTCDtl.getCount()];
                            shipto_custname4_otc = new String[curOTCDtl.getCount()];
                            shipto_street2_otc = new String[curOTCDtl.getCount()];
                            shipto_street_otc = new String[curOTCDtl.getCount()];
                            shipto_district_otc = new String[curOTCDtl.getCount()];
                            shipto_province_otc = new String[curOTCDtl.getCount()];
                            shipto_city_otc = new String[curOTCDtl.getCount()];
                            shipto_postcode_otc = new String[curOTCDtl.getCount()];
                            cust_code_otc= new String[curOTCDtl.getCount()];
                            soldto_title_otc= new String[curOTCDtl.getCount()];
                            soldto_custname3_otc= new String[curOTCDtl.getCount()];
                            soldto_custname4_otc= new String[curOTCDtl.getCount()];
                            soldto_street2_otc= new String[curOTCDtl.getCount()];
                            soldto_street_otc= new String[curOTCDtl.getCount()];
                            soldto_district_otc= new String[curOTCDtl.getCount()];
                            soldto_province_otc= new String[curOTCDtl.getCount()];
                            soldto_city_otc= new String[curOTCDtl.getCount()];
                            soldto_postcode_otc= new String[curOTCDtl.getCount()];
                            taxid_otc= new String[curOTCDtl.getCount()];
                            branch_code_otc= new String[curOTCDtl.getCount()];
                            bp_number_otc= new String[curOTCDtl.getCount()];
                            txn_timestamp_otc= new String[curOTCDtl.getCount()];

                            int k = 0;
                            curOTCDtl.moveToFirst();
                            while (!curOTCDtl.isAfterLast()) {

                                txn_no_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("txn_no"));
                                shipto_code_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("shipto_code"));
                                shipto_title_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("shipto_title"));
                                shipto_custname3_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("shipto_custname3"));
                                shipto_custname4_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("shipto_custname4"));
                                shipto_street2_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("shipto_street2"));
                                shipto_street_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("shipto_street"));
                                shipto_district_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("shipto_district"));
                                shipto_province_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("shipto_province"));
                                shipto_city_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("shipto_city"));
                                shipto_postcode_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("shipto_postcode"));
                                cust_code_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("cust_code"));
                                soldto_title_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("soldto_title"));
                                soldto_custname3_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("soldto_custname3"));
                                soldto_custname4_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("soldto_custname4"));
                                soldto_street2_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("soldto_street2"));
                                soldto_street_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("soldto_street"));
                                soldto_district_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("soldto_district"));
                                soldto_province_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("soldto_province"));
                                soldto_city_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("soldto_city"));
                                soldto_postcode_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("soldto_postcode"));
                                // The tax_id column is stored in taxid_otc and sent as tax_id.
                                taxid_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("tax_id"));
                                branch_code_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("branch_code"));
                                bp_number_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("bp_number"));
                                txn_timestamp_otc[k] = curOTCDtl.getString(curOTCDtl.getColumnIndex("txn_timestamp"));
                                
                                XMLAttributesSixthChildName[k][0] = "txn_no";
                                XMLAttributesSixthChildName[k][1] = "shipto_code";
                                XMLAttributesSixthChildName[k][2] = "shipto_title";
                                XMLAttributesSixthChildName[k][3] = "shipto_custname3";
                                XMLAttributesSixthChildName[k][4] = "shipto_custname4";
                                XMLAttributesSixthChildName[k][5] = "shipto_street2";
                                XMLAttributesSixthChildName[k][6] = "shipto_street";
                                XMLAttributesSixthChildName[k][7] = "shipto_district";
                                XMLAttributesSixthChildName[k][8] = "shipto_province";
                                XMLAttributesSixthChildName[k][9] = "shipto_city";
                                XMLAttributesSixthChildName[k][10] = "shipto_postcode";
                                XMLAttributesSixthChildName[k][11] = "cust_code";
                                XMLAttributesSixthChildName[k][12] = "soldto_title";
                                XMLAttributesSixthChildName[k][13] = "soldto_custname3";
                                XMLAttributesSixthChildName[k][14] = "soldto_custname4";
                                XMLAttributesSixthChildName[k][15] = "soldto_street2";
                                XMLAttributesSixthChildName[k][16] = "soldto_street";
                                XMLAttributesSixthChildName[k][17] = "soldto_district";
                                XMLAttributesSixthChildName[k][18] = "soldto_province";
                                XMLAttributesSixthChildName[k][19] = "soldto_city";
                                XMLAttributesSixthChildName[k][20] = "soldto_postcode";
                                XMLAttributesSixthChildName[k][21] = "tax_id";
                                XMLAttributesSixthChildName[k][22] = "branch_code";
                                XMLAttributesSixthChildName[k][23] = "bp_number";
                                XMLAttributesSixthChildName[k][24] = "txn_timestamp";

                                XMLAttributesSixthChildVal[k][0] = txn_no_otc[k];
                                XMLAttributesSixthChildVal[k][1] = shipto_code_otc[k];
                                XMLAttributesSixthChildVal[k][2] = shipto_title_otc[k];
                                XMLAttributesSixthChildVal[k][3] = shipto_custname3_otc[k];
                                XMLAttributesSixthChildVal[k][4] = shipto_custname4_otc[k];
                                XMLAttributesSixthChildVal[k][5] = shipto_street2_otc[k];
                                XMLAttributesSixthChildVal[k][6] = shipto_street_otc[k];
                                XMLAttributesSixthChildVal[k][7] = shipto_district_otc[k];
                                XMLAttributesSixthChildVal[k][8] = shipto_province_otc[k];
                                XMLAttributesSixthChildVal[k][9] = shipto_city_otc[k];
                                XMLAttributesSixthChildVal[k][10] = shipto_postcode_otc[k];
                                XMLAttributesSixthChildVal[k][11] = cust_code_otc[k];
                                XMLAttributesSixthChildVal[k][12] = soldto_title_otc[k];
                                XMLAttributesSixthChildVal[k][13] = soldto_custname3_otc[k];
                                XMLAttributesSixthChildVal[k][14] = soldto_custname4_otc[k];
                                XMLAttributesSixthChildVal[k][15] = soldto_street2_otc[k];
                                XMLAttributesSixthChildVal[k][16] = soldto_street_otc[k];
                                XMLAttributesSixthChildVal[k][17] = soldto_district_otc[k];
                                XMLAttributesSixthChildVal[k][18] = soldto_province_otc[k];
                                XMLAttributesSixthChildVal[k][19] = soldto_city_otc[k];
                                XMLAttributesSixthChildVal[k][20] = soldto_postcode_otc[k];
                                XMLAttributesSixthChildVal[k][21] = taxid_otc[k];
                                XMLAttributesSixthChildVal[k][22] = branch_code_otc[k];
                                XMLAttributesSixthChildVal[k][23] = bp_number_otc[k];
                                XMLAttributesSixthChildVal[k][24] = txn_timestamp_otc[k];


                                k++;
                                curOTCDtl.moveToNext();
                            }
                        }
                        curOTCDtl.close();

                        //PAYMENT DETAILS

                        Cursor curPayDtl = DBconnection.DBconn("SELECT * FROM TBL_TXN_RTM_PAYMENT_DTL  " +
                                "WHERE "+ "txn_no" + "='"+txn_no_ord_hdr[i]+"'");

                         // Payment is resized the same way as the one-time address section, 11
                         // attributes per row.
                         XMLAttributesSeventhChildName = new String[curPayDtl.getCount()][11];
                         XMLAttributesSeventhChildVal = new String[curPayDtl.getCount()][11];


                        if (curPayDtl.getCount() > 0) {
                            txn_no_payment = new String[curPayDtl.getCount()];
                            cash_amt_payment = new String[curPayDtl.getCount()];
                            cc1_bank_code_payment = new String[curPayDtl.getCount()];
                            cc1_cc_no_payment = new String[curPayDtl.getCount()];
                            cc1_amt_payment = new String[curPayDtl.getCount()];
                            cc2_bank_code_payment = new String[curPayDtl.getCount()];
                            cc2_cc_no_payment = new String[curPayDtl.getCount()];
                            cc2_amt_payment = new String[curPayDtl.getCount()];
                            signature_filename_payment = new String[curPayDtl.getCount()];
                            signature_name_payment = new String[curPayDtl.getCount()];
                            txn_timestamp_payment = new String[curPayDtl.getCount()];

                            int k = 0;
                            curPayDtl.moveToFirst();
                            while (!curPayDtl.isAfterLast()) {

                                txn_no_payment[k] = curPayDtl.getString(curPayDtl.getColumnIndex("txn_no"));
                                // Payment amounts use String.valueOf(double), not the formatter.
                                // 12.5 is sent as "12.5", and values from 10,000,000 upward come
                                // out in exponent form, such as "1.0E7".
                                cash_amt_payment[k] = String.valueOf(curPayDtl.getDouble(curPayDtl.getColumnIndex("cash_amt")));
                                cc1_bank_code_payment[k] = curPayDtl.getString(curPayDtl.getColumnIndex("cc1_bank_code"));
                                cc1_cc_no_payment[k] = curPayDtl.getString(curPayDtl.getColumnIndex("cc1_cc_no"));
                                cc1_amt_payment[k] = String.valueOf(curPayDtl.getDouble(curPayDtl.getColumnIndex("cc1_amt")));
                                cc2_bank_code_payment[k] = curPayDtl.getString(curPayDtl.getColumnIndex("cc2_bank_code"));
                                cc2_cc_no_payment[k] = curPayDtl.getString(curPayDtl.getColumnIndex("cc2_cc_no"));
                                cc2_amt_payment[k] = String.valueOf(curPayDtl.getDouble(curPayDtl.getColumnIndex("cc2_amt")));
                                signature_filename_payment[k] = curPayDtl.getString(curPayDtl.getColumnIndex("signature_filename"));
                                signature_name_payment[k] = curPayDtl.getString(curPayDtl.getColumnIndex("signature_name"));
                                txn_timestamp_payment[k] = curPayDtl.getString(curPayDtl.getColumnIndex("txn_timestamp"));

                                XMLAttributesSeventhChildName[k][0] = "txn_no";
                                XMLAttributesSeventhChildName[k][1] = "cash_amt";
                                XMLAttributesSeventhChildName[k][2] = "cc1_bank_code";
                                XMLAttributesSeventhChildName[k][3] = "cc1_cc_no";
                                XMLAttributesSeventhChildName[k][4] = "cc1_amt";
                                XMLAttributesSeventhChildName[k][5] = "cc2_bank_code";
                                XMLAttributesSeventhChildName[k][6] = "cc2_cc_no";
                                XMLAttributesSeventhChildName[k][7] = "cc2_amt";
                                XMLAttributesSeventhChildName[k][8] = "signature_filename";
                                XMLAttributesSeventhChildName[k][9] = "signature_name";
                                XMLAttributesSeventhChildName[k][10] = "txn_timestamp";

                                XMLAttributesSeventhChildVal[k][0] = txn_no_payment[k];
                                XMLAttributesSeventhChildVal[k][1] = cash_amt_payment[k];
                                XMLAttributesSeventhChildVal[k][2] = cc1_bank_code_payment[k];
                                XMLAttributesSeventhChildVal[k][3] = cc1_cc_no_payment[k];
                                XMLAttributesSeventhChildVal[k][4] = cc1_amt_payment[k];
                                XMLAttributesSeventhChildVal[k][5] = cc2_bank_code_payment[k];
                                XMLAttributesSeventhChildVal[k][6] = cc2_cc_no_payment[k];
                                XMLAttributesSeventhChildVal[k][7] = cc2_amt_payment[k];
                                XMLAttributesSeventhChildVal[k][8] = signature_filename_payment[k];
                                XMLAttributesSeventhChildVal[k][9] = signature_name_payment[k];
                                XMLAttributesSeventhChildVal[k][10] = txn_timestamp_payment[k];

                                k++;
                                curPayDtl.moveToNext();
                            }
                        }
                        curPayDtl.close();
                    }

                    // The timestamp is taken once per order, before the retries. All attempts for
                    // that order therefore share one file name.
                    Date currDate = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    String CurrDate = sdf.format(currDate);
                    // VariablesForLocalDB runs before the file name is built because the name
                    // reads Salesrep_code.
                    VariablesForLocalDB(txn_no_ord_hdr[i],"", cust_code_ord_hdr[i],"","",
                            "", salesrep_code_ord_hdr[i], visit_id_ord_hdr[i], txn_status_ord_hdr[i]);
                    // File name pattern: TBL_TXN_ORD_HDR_, then the rep code, the 14-digit
                    // yyyyMMddHHmmss time, and the header index. The i suffix keeps two orders
                    // written in the same second apart.
                    String strFileName = "TBL_TXN_ORD_HDR_"+Salesrep_code+"_"+ CurrDate+"_"+i;

                    // up to 5 attempts to build the xml/zip file
                    for(int z = 0; z < 5; z++) {
                        boolean isSuccess;
                        if(isRTM){
                            if(isDeliveryMan)
                                isSuccess = ConvertToXML7(strFileName,
                                        "ORD","TBL_TXN_ORD_HDR","TBL_TXN_ORD_DTL",
                                        "TBL_TXN_ORD_DISC", "TBL_TXN_ORD_LINE_DISC", "TBL_TXN_ORD_IMAGE",
                                        "TBL_TXN_ONETIME_CUST_ADDR", "TBL_TXN_RTM_PAYMENT_DTL",
                                        /*Master Attributes*/XMLAttributesFirstChildName,XMLAttributesFirstChildVal,
                                        /*Detail Attributes*/XMLAttributesSecondChildName,XMLAttributesSecondChildVal,
                                        /*Disc Attributes*/XMLAttributesThridChildName, XMLAttributesThirdChildVal,
                                        /*Line Disc Attributes*/XMLAttributesFourthChildName, XMLAttributesFourthChildVal,
                                        /*SO Image Attributes*/XMLAttributesFifthChildName, XMLAttributesFifthChildVal,
                                        /*Onetime Cust*/XMLAttributesSixthChildName, XMLAttributesSixthChildVal,
                                        /*Payment*/XMLAttributesSeventhChildName, XMLAttributesSeventhChildVal
                                );
                            else { //Presales RTM
                                // Presales RTM replaces the prefix with TBL_TXN_PRESALES_ORD_HDR_
                                // and uses the six-section layout without payment.
                                strFileName = "TBL_TXN_PRESALES_ORD_HDR_"+Salesrep_code+"_"+ CurrDate+"_"+i;
                                isSuccess = ConvertToXML6(strFileName,"ORD","TBL_TXN_ORD_HDR","TBL_TXN_ORD_DTL","TBL_TXN_ORD_DISC", "TBL_TXN_ORD_LINE_DISC", "TBL_TXN_ORD_IMAGE",
                                        "TBL_TXN_ONETIME_CUST_ADDR",
                                        /*Master Attributes*/XMLAttributesFirstChildName,XMLAttributesFirstChildVal,
                                        /*Detail Attributes*/XMLAttributesSecondChildName,XMLAttributesSecondChildVal,
                                        /*Disc Attributes*/XMLAttributesThridChildName,XMLAttributesThirdChildVal,
                                        /*Line Disc Attributes*/XMLAttributesFourthChildName, XMLAttributesFourthChildVal,
                                        /*SO Image Attributes*/XMLAttributesFifthChildName, XMLAttributesFifthChildVal,
                                        /*Onetime Cust Attributes */XMLAttributesSixthChildName, XMLAttributesSixthChildVal
                                        );
                            }
                        } else {
                            // Non-RTM orders use the five-section layout, so the one-time address
                            // and payment arrays are not sent.
                            isSuccess = ConvertToXML5(strFileName,"ORD","TBL_TXN_ORD_HDR","TBL_TXN_ORD_DTL","TBL_TXN_ORD_DISC", "TBL_TXN_ORD_LINE_DISC", "TBL_TXN_ORD_IMAGE",
                                    /*Master Attributes*/XMLAttributesFirstChildName,XMLAttributesFirstChildVal,
                                    /*Detail Attributes*/XMLAttributesSecondChildName,XMLAttributesSecondChildVal,
                                    /*Disc Attributes*/XMLAttributesThridChildName,XMLAttributesThirdChildVal,
                                    /*Line Disc Attributes*/XMLAttributesFourthChildName, XMLAttributesFourthChildVal,
                                    /*SO Image Attributes*/XMLAttributesFifthChildName, XMLAttributesFifthChildVal);
                        }

                        if (isSuccess == true) {
                            break;  //Success, break the loop
                        } else
                            WriteToLog("\r\n" + "Attempt no:" + z + " Error constructing xml/zip file for "
                                    + strFileName);

                    }
                    // The buffers are cleared before moving to the next header so that no values
                    // carry into the next order.
                    ClearVariables();
                    i++;
                    curHdr.moveToNext();
                    // curDtl was already closed above, so this is a second close on the same
                    // cursor.
                    curDtl.close();
                }
                curHdr.close();
                // The shared connection is closed only after every header is processed, and only
                // when there was at least one header.
                DBconnection.DBconn.close();
            }
        } catch (Exception ex) {
            Log.d("ORDXML",ex.toString());
        }

    }


}
