package cyroza;

/**
 * Holds each transaction type's fields as static String arrays, one array per column and named by
 * column plus a type suffix. Being static, one set of values is shared by every caller in the
 * process until ClearVariables runs.
 */
public class cls_wraptoxml {

    /**
     * Every array starts as null, not empty, so a reader must handle null as well as a zero-length
     * array for a type with no rows.
     */
    protected static String[] det_dtl_feedback = null ;
    protected static String[] salesrep_code_custplan = null;
    protected static String[] cust_code_custplan = null;
    protected static String[] route_date_custplan = null;
    protected static String[] txn_status_custplan = null;
    protected static String[] txn_timestamp_custplan = null;
    protected static String[] txn_no_custplan = null;
    protected static String[] line_no_custplan = null;
    protected static String[] dept_name_custplan = null;
    protected static String[] cont_code_custplan = null;
    protected static String[] prd_grp_code_custplan = null;
    protected static String[] act_code_custplan = null;
    protected static String[] cat_code_custplan = null;
    protected static String[] sub_cat_code_custplan = null;
    protected static String[] title_code_custplan = null;
    protected static String[] campaign_code_custplan = null;
    protected static String[] remarks_custplan = null;

    /**
     * These six arrays have no type suffix, unlike the custplan and addon groups around them. Keep
     * the names apart when adding fields so a suffixed and an unsuffixed array are not confused.
     */
    protected static String[] salesrep_code = null;
    protected static String[] cust_code = null;
    protected static String[] route_date = null;
    protected static String[] txn_status = null;
    protected static String[] txn_timestamp = null;
    protected static String[] txn_no = null;

    protected static String[] salesrep_code_addon = null;
    protected static String[] route_date_addon = null;
    protected static String[] cust_code_addon = null;
    protected static String[] txn_status_addon = null;
    protected static String[] line_no_addon = null;
    protected static String[] dept_name_addon = null;
    protected static String[] cont_code_addon = null;
    protected static String[] prd_grp_code_addon = null;
    protected static String[] act_code_addon = null;
    protected static String[] cat_code_addon = null;
    protected static String[] sub_cat_code_addon = null;
    protected static String[] title_code_addon = null;
    protected static String[] campaign_code_addon = null;
    protected static String[] remarks_addon = null;


    /**
     * The hdr and dtl groups both carry txn_no and txn_status columns. Any code that pairs a
     * header with its detail rows has to read both groups from the same load, before any clear.
     */
    protected static String[] txn_no_drc_hdr = null;
    protected static String[] txn_status_drc_hdr = null;
    protected static String[] cust_code_drc_hdr = null;
    protected static String[] cont_code_drc_hdr = null;
    protected static String[] sales_area_code_drc_hdr = null;
    protected static String[] salesrep_code_drc_hdr = null;
    protected static String[] visit_id_drc_hdr = null;
    protected static String[] txn_date_in_drc_hdr = null;
    protected static String[] txn_date_out_drc_hdr = null;
    protected static String[] print_config_drc_hdr = null;
    protected static String[] ord_flag_drc_hdr = null;

    protected static String[] txn_timestamp_drc_hdr = null;

    /**
     * The arrays in one group are read together. When adding a column to a group, also add it to
     * ClearVariables, or its values will outlive a clear.
     */
    protected static String[] txn_no_drc_dtl  = null;
    protected static String[] prd_code_drc_dtl = null;
    protected static String[] txn_status_drc_dtl  = null;
    protected static String[] batch_drc_dtl = null;
    protected static String[] open_bal_qty_drc_dtl = null;
    protected static String[] shelf_qty_drc_dtl = null;
    protected static String[] store_qty_drc_dtl = null;
    protected static String[] cur_stk_qty_drc_dtl = null;
    protected static String[] off_take_qty_drc_dtl = null;
    protected static String[] stk_trf_qty_drc_dtl = null;
    protected static String[] proposed_ord_qty_drc_dtl = null;
    protected static String[] default_prd_ind_drc_dtl = null;
    protected static String[] ean_no_drc_dtl = null;
    protected static String[] ico_drc_dtl = null;
    protected static String[] ams_drc_dtl = null;

    protected static String[] txn_timestamp_drc_dtl = null;
    protected static String[] uom_code_drc_dtl = null;
    protected static String[] line_no_drc_dtl = null;
    protected static String[] exp_date_drc_dtl = null;


    /**
     * dn_no_dn and txn_no_dn are separate columns. Changing one does not change the other.
     */
    protected static String[] dn_no_dn=null;
    protected static String[] dn_type_dn=null;
    protected static String[] dn_date_dn=null;
    protected static String[] cust_code_dn=null;
    protected static String[] dn_amt_dn=null;
    protected static String[] paf_code_dn=null;
    protected static String[] remarks_dn=null;
    protected static String[] txn_status_dn=null;

    protected static String[] signature_dn=null;
    protected static String[] salesrep_code_dn=null;
    protected static String[] txn_no_dn=null;
    protected static String[] sales_area_code_dn=null;
    protected static String[] visit_id_dn=null;
    protected static String[] txn_date_in_dn =null;
    protected static String[] txn_date_out_dn=null;
    protected static String[] cont_code_dn =null;
    protected static String[] svo_code_dn =null;
    protected static String[] paf_salesrep_code_dn=null;
    protected static String[] agency_dn=null;
    protected static String[] reason_code_dn=null;


    /**
     * These det_ arrays are cleared alongside the det_dtl_ and det_err_ arrays in ClearVariables.
     * Treat the three as one set when resetting.
     */
    protected static String[] det_txn_no = null;
    protected static String[] det_txn_status = null;
    protected static String[] det_cust_code = null;
    protected static String[] det_cont_code = null;
    protected static String[] det_cont_name = null;
    protected static String[] det_sales_area_code = null;
    protected static String[] det_salesrep_code = null;
    protected static String[] det_visit_id = null;
    protected static String[] det_txn_date_in = null;
    protected static String[] det_txn_date_out = null;
    protected static String[] det_act_txn_date = null;
    protected static String[] det_remark = null;
    protected static String[] det_txn_timestamp = null;

// Resets every cached transaction array to null.
public static void ClearVariables(){
    // Each assignment drops only this class's reference. Any caller still holding one of these
    // arrays keeps its old contents.
    salesrep_code_custplan = null;
    cust_code_custplan = null;
    route_date_custplan  = null;
    txn_status_custplan = null;
    txn_timestamp_custplan = null;
    txn_no_custplan = null;
    line_no_custplan = null;
    dept_name_custplan = null;
    cont_code_custplan = null;
    prd_grp_code_custplan = null;
    act_code_custplan = null;
    cat_code_custplan = null;
    sub_cat_code_custplan = null;
    title_code_custplan = null;
    campaign_code_custplan = null;
    remarks_custplan = null;

    salesrep_code = null;
    cust_code = null;
    route_date  = null;
    txn_status = null;
    txn_timestamp  = null;
    txn_no = null;

    salesrep_code_addon = null;
    route_date_addon  = null;
    cust_code_addon = null;
    txn_status_addon = null;
    line_no_addon = null;
    dept_name_addon  = null;
    cont_code_addon = null;
    prd_grp_code_addon = null;
    act_code_addon = null;
    cat_code_addon = null;
    sub_cat_code_addon  = null;
    title_code_addon = null;
    campaign_code_addon = null;
    remarks_addon = null;


    // Nulling, rather than filling with empty arrays, means code that runs after a clear sees
    // exactly the state before the first load.
    txn_no_drc_hdr  = null;
    txn_status_drc_hdr  = null;
    cust_code_drc_hdr  = null;
    cont_code_drc_hdr  = null;
    sales_area_code_drc_hdr  = null;
    salesrep_code_drc_hdr  = null;
    visit_id_drc_hdr  = null;
    txn_date_in_drc_hdr  = null;
    txn_date_out_drc_hdr  = null;
    print_config_drc_hdr  = null;
    ord_flag_drc_hdr  = null;
    txn_timestamp_drc_hdr  = null;

    txn_no_drc_dtl = null;
    prd_code_drc_dtl  = null;
    txn_status_drc_dtl = null;
    batch_drc_dtl  = null;
    open_bal_qty_drc_dtl  = null;
    shelf_qty_drc_dtl  = null;
    store_qty_drc_dtl  = null;
    cur_stk_qty_drc_dtl  = null;
    off_take_qty_drc_dtl  = null;
    stk_trf_qty_drc_dtl = null;
    proposed_ord_qty_drc_dtl  = null;
    default_prd_ind_drc_dtl  = null;
    ean_no_drc_dtl = null;
    ico_drc_dtl = null;
    ams_drc_dtl = null;

    txn_timestamp_drc_dtl  = null;
    uom_code_drc_dtl = null;
    line_no_drc_dtl = null;
    exp_date_drc_dtl  = null;


    dn_no_dn = null;
    dn_type_dn = null;
    dn_date_dn  = null;
    cust_code_dn = null;
    dn_amt_dn = null;
    paf_code_dn = null;
    remarks_dn = null;
    txn_status_dn = null;

    signature_dn = null;
    salesrep_code_dn  = null;
    txn_no_dn = null;
    sales_area_code_dn = null;
    visit_id_dn  = null;
    txn_date_in_dn  = null;
    txn_date_out_dn = null;
    cont_code_dn  = null;
    svo_code_dn  = null;
    paf_salesrep_code_dn  = null;
    agency_dn = null;
    reason_code_dn = null;

    // Every group of columns in the class is reset here, including ones kept under other suffixes.
    // A group left out would carry stale rows into the next use.
    txn_no_smfs_hdr = null;
    txn_status_smfs_hdr = null;
    cust_code_smfs_hdr = null;
    cont_code_smfs_hdr = null;
    sales_area_code_smfs_hdr = null;
    salesrep_code_smfs_hdr = null;
    visit_id_smfs_hdr = null;
    txn_date_in_smfs_hdr = null;
    txn_date_out_smfs_hdr = null;
    remarks_smfs_hdr = null;

    txn_timestamp_smfs_hdr =null;

    txn_no_smfs_dtl = null;
    cust_code_smfs_dtl = null;
    txn_status_smfs_dtl =null;
    cont_code_smfs_dtl= null;
    salesrep_code_smfs_dtl = null;
    visit_id_smfs_dtl = null;
    txn_date_in_smfs_dtl = null;
    txn_date_out_smfs_dtl = null;
    txn_timestamp_smfs_dtl = null;
    sales_area_code_smfs_dtl = null;
    remarks_smfs_dtl = null;
    cat_code_smfs_dtl =null;
    sub_cat_code_smfs_dtl = null;
    sub_cat_name_smfs_dtl = null;
    qty_smfs_dtl = null;

    det_txn_no = null;
    det_txn_status = null;
    det_cust_code = null;
    det_cont_code = null;
    det_cont_name = null;
    det_sales_area_code = null;
    det_salesrep_code = null;
    det_visit_id = null;
    det_txn_date_in = null;
    det_txn_date_out = null;
    det_act_txn_date = null;
    det_remark = null;
    det_txn_timestamp = null;

    // The err arrays are reset together with the other det_ groups, so error details never outlive
    // the transactions they were read with.
    det_err_date = null;
    det_err_flag = null;
    det_err_desc = null;

    det_dtl_txn_no = null;
    det_dtl_txn_status = null ;
    det_dtl_det_code = null ;
    det_dtl_det_folder_click = null ;
    det_dtl_sub_det_code = null;
    det_dtl_sub_det_name = null;
    det_dtl_extra_cat_code = null;
    det_dtl_feedback  = null;
    det_dtl_txn_timestamp = null ;


    sales_area_code_vList = null;
    salesrep_code_vList = null;
    visit_id_vList  = null;
    cust_code_vList  = null;
    cont_code_vList  = null;
    call_date_vList = null;
    time_in_vList = null;
    time_out_vList = null;
    time_spend_vList = null;
    reason_code_vList  = null;
    remarks_vList  = null;
    dummy_reason_code_vList = null ;
    txn_status_vList  = null ;
    visit_ind_vList = null ;

    // Longitude, latitude and GPS time are cleared as a triple for both the in and the out point,
    // so no point keeps a partial set.
    in_Longitude_vList = null;
    in_latitude_vList = null;
    in_gpstime_vList = null;

    out_Longitude_vList = null;
    out_latitude_vList = null;
    out_gpstime_vList = null;

    txn_no_smpl_hdr = null;
    txn_status_smpl_hdr = null;
    cust_code_smpl_hdr = null;
    cont_code_smpl_hdr = null;
    sales_area_code_smpl_hdr = null;
    salesrep_code_smpl_hdr = null;

    visit_id_smpl_hdr = null;
    del_code_smpl_hdr = null;
    del_date_smpl_hdr = null;
    txn_date_in_smpl_hdr = null;
    txn_date_out_smpl_hdr = null;
    po_no_smpl_hdr = null;
    remarks_smpl_hdr = null;
    urgent_flag_smpl_hdr = null;
    disp_no_smpl_hdr = null;
    disp_date_smpl_hdr = null;
    reason_code_smpl_hdr = null;
    print_count_smpl_hdr = null;
    txn_timestamp_smpl_hdr = null;
    signature_smpl_hdr = null;

    txn_no_smpl_dtl = null;
    line_no_smpl_dtl = null;
    prd_code_smpl_dtl = null;
    prd_type_smpl_dtl = null;
    qty_smpl_dtl = null;
    reason_code_smpl_dtl = null;
    ean_no_smpl_dtl = null;
    txn_timestamp_smpl_dtl = null;

    txn_no_tra_hdr = null;
    txn_status_tra_hdr = null;
    cust_code_tra_hdr = null;
    cont_code_tra_hdr = null;
    sales_area_code_tra_hdr = null;
    salesrep_code_tra_hdr = null;
    visit_id_tra_hdr = null;
    txn_date_in_tra_hdr = null;
    txn_date_out_tra_hdr = null;
    ttl_ret_amt_tra_hdr  = null;
    remarks_tra_hdr = null;
    print_count_tra_hdr  = null;
    reason_code_tra_hdr  = null;
    ref_no_tra_hdr = null ;
    signature_tra_hdr = null ;
    ret_type_tra_hdr = null;
    txn_timestamp_tra_hdr = null;
    sync_operation_tra_hdr = null ;
    sync_version_tra_hdr = null;
    sync_flag_tra_hdr = null;
    created_date_tra_hdr = null ;
    creator_user_id_tra_hdr = null;
    changed_date_tra_hdr = null ;
    changed_user_id_tra_hdr = null;

    // These four header columns are cleared apart from the rest of the tra_hdr block, but they
    // belong to the same group and are reset in the same call.
    coll_code_tra_hdr = null  ;
    sloc_code_tra_hdr = null  ;
    ctn_no_tra_hdr = null  ;
    voucher_no_tra_hdr = null  ;

    txn_no_tra_dtl  = null;
    txn_status_tra_dtl  = null;
    prd_code_tra_dtl  = null;
    line_no_tra_dtl  = null;
    batch_no_tra_dtl  = null;
    ret_qty_tra_dtl  = null;
    list_price_tra_dtl  = null;
    reason_code_tra_dtl  = null;
    ret_amt_tra_dtl = null;
    exp_date_tra_dtl  = null;
    ret_type_tra_dtl  = null;
    ean_no_tra_dtl = null;
    txn_timestamp_tra_dtl  = null;
    line_type_tra_dtl  = null;
    uom_code_tra_dtl = null;
    remarks_tra_dtl = null;
    mnf_date_tra_dtl = null;
    list_price_ind_tra_dtl = null;
    sync_operation_tra_dtl = null ;
    sync_version_tra_dtl = null;
    sync_flag_tra_dtl  = null;
    created_date_tra_dtl = null ;
    creator_user_id_tra_dtl = null;
    changed_date_tra_dtl  = null;
    changed_user_id_tra_dtl = null;


    txn_no_ord_hdr = null;
    txn_status_ord_hdr = null;
    cust_code_ord_hdr = null;
    cont_code_ord_hdr = null;
    sales_area_code_ord_hdr = null;
    salesrep_code_ord_hdr = null;
    shipto_code_ord_hdr = null ;
    shipto_date_ord_hdr = null ;
    visit_id_ord_hdr = null;
    txn_date_in_ord_hdr = null;
    txn_date_out_ord_hdr = null;
    po_no_ord_hdr = null;
    ttl_ord_amt_ord_hdr = null;
    disc_amt_ord_hdr = null;
    pay_amt_ord_hdr = null;
    remarks_ord_hdr = null;
    print_count_ord_hdr = null;
    urgent_flag_ord_hdr = null;
    add_1_ord_hdr = null;
    add_2_ord_hdr = null;
    add_3_ord_hdr = null;
    add_4_ord_hdr = null;
    city_ord_hdr = null;
    postcode_ord_hdr = null;
    route_code_ord_hdr = null;
    gst_amt_ord_hdr = null;
    pay_term_code_ord_hdr = null;
    pay_term_name_ord_hdr =null;
    pay_date_ord_hdr = null;
    cust_disc_mode_ord_hdr = null;
    cust_disc_amt_ord_hdr = null;
    signature_ord_hdr = null;
    partial_dlvy_ord_hdr = null;
    dlvy_blk_ord_hdr = null;
    txn_timestamp_ord_hdr = null;

    txn_no_ord_dtl  = null;
    txn_status_ord_dtl  = null;
    line_no_ord_dtl  = null;
    prd_code_ord_dtl  = null;
    ord_type_ord_dtl  = null;
    qty_ord_dtl  = null;
    foc_qty_ord_dtl  = null;
    list_price_ord_dtl  = null;
    disc_amt_ord_dtl  = null;
    net_price_ord_dtl  = null;
    amt_ord_dtl  = null;
    batch_no_ord_dtl  = null;
    foc_ind_ord_dtl  = null;
    ext_foc_ind_ord_dtl  = null;
    disc_type_ord_dtl = null;
    disc_reason_ord_dtl = null;
    ean_no_ord_dtl  = null;
    uom_code_ord_dtl  = null;
    line_type_code_ord_dtl  = null;
    list_price_ind_ord_dtl  = null;
    package_code_ord_dtl  = null;
    package_qty_ord_dtl  = null;
    txn_timestamp_ord_dtl  = null;
    grp_ind_ord_dtl = null;
    prd_reason_code_ord_dtl = null;
    dg_grp_ind_ord_dtl = null;
    bonus_type_ord_dtl = null;
    multiple_bonus_ind_ord_dtl = null;
    grp_bonus_ind_ord_dtl = null;
    inc_ind_ord_dtl = null;
    ori_qty_ord_dtl = null;


    txn_no_coll_hdr = null;
    txn_status_coll_hdr = null;
    cust_code_coll_hdr = null;
    cont_code_coll_hdr = null;
    sales_area_code_coll_hdr = null;
    salesrep_code_coll_hdr = null;
    visit_id_coll_hdr = null;
    txn_date_in_coll_hdr = null;
    txn_date_out_coll_hdr = null;
    ttl_cash_coll_hdr = null;
    ttl_cheq_coll_hdr = null;
    ttl_post_dated_coll_hdr = null;
    ttl_ctl_pymt_coll_hdr = null;
    ttl_deduction_coll_hdr = null;
    ttl_overpaid_coll_hdr = null;
    ttl_coll_amt_coll_hdr = null;
    ttl_gain_lost_coll_hdr = null;
    remarks_coll_hdr = null;
    print_no_coll_hdr = null;
    signature_coll_hdr = null;
    txn_timestamp_coll_hdr = null;
    ttl_unapply_coll_hdr  = null;
    receipt_no_coll_hdr   = null;
    deposit_bank_coll_hdr   = null;
    print_deposit_code_coll_hdr   = null;


    txn_no_coll_dtl  = null;
    txn_status_coll_dtl  = null;
    pay_type_coll_dtl  = null;
    cheq_no_coll_dtl  = null;
    amt_coll_dtl  = null;
    cheq_date_coll_dtl  = null;
    bank_code_coll_dtl  = null;
    loc_ind_coll_dtl  = null;
    remarks_coll_dtl= null;
    txn_timestamp_coll_dtl= null;




    txn_no_mss_hdr  = null;
    txn_status_mss_hdr = null;
    cust_code_mss_hdr =null;
    cont_code_mss_hdr =null;
    sales_area_code_mss_hdr  = null;
    salesrep_code_mss_hdr  = null;
    visit_id_mss_hdr  = null;
    txn_date_in_mss_hdr  = null;
    txn_date_out_mss_hdr  = null;
    title_code_mss_hdr  = null;
    gen_comment_mss_hdr = null;
    mss_id_mss_hdr = null;
    start_date_mss_hdr = null;
    start_time_mss_hdr  = null;
    cancel_reason_mss_hdr = null;
    reason_code_mss_hdr = null;
    signature_mss_hdr  = null;
    img_mss_hdr = null;
    txn_timestamp_mss_hdr = null;





    txn_no_mss_dtl = null;
    txn_status_mss_dtl = null;
    title_code_mss_dtl = null;
    ques_code_mss_dtl = null;
    sub_ques_code_mss_dtl = null;
    criteria_code_mss_dtl = null;
    expec_mss_dtl = null;
    date_val_mss_dtl = null;
    opt_val_mss_dtl = null;
    txn_timestamp_mss_dtl= null;


    cust_obj_year= null;
    cust_obj_month= null;
    cust_obj_priority= null;
    cust_obj_sync_version = null;
    cust_obj_created_date = null;
    cust_obj_id= null;
    cust_obj_salesrep_code = null;
    cust_obj_cust_code = null;
    cust_obj_txn_status = null;
    cust_obj_status = null;
    cust_obj_title= null;
    cust_obj_desc = null;
    cust_obj_txn_no = null;

    msg_code_msg_hdr = null;
    user_id_msg_hdr = null;
    receiver_name_msg_hdr = null;
    subject_msg_hdr = null;
    content_msg_hdr = null;
    txn_timestamp_msg_hdr = null;
    txn_status_msg_hdr = null;
    sync_operation_msg_hdr = null;
    sync_version_msg_hdr = null;
    sync_flag_msg_hdr = null;
    created_date_msg_hdr = null;
    creator_user_id_msg_hdr = null;
    changed_date_msg_hdr = null;
    changed_user_id_msg_hdr = null;

    cust_code_img_cont = null;
    cont_code_img_cont = null;
    cont_name_img_cont = null;
    image_filepath     = null;
    txn_status_cont_image = null;

    created_salesrep_code = null ;
    thread_name = null ;
    thread_content = null ;
    created_date = null ;
    txn_status_chat_thread = null ;
    thread_id = null ;
    created_salesrep_code_chat_dtl = null ;
    thread_dtl_content = null ;
    created_dtl_date = null ;
    txn_status_chat_thread_dtl = null ;
    survey_id = null ;
    ques_code = null ;
    value = null ;
    txn_status_lead_survey = null ;
    created_survey_date = null ;


    txn_no_otc = null;
    shipto_code_otc = null;
    shipto_title_otc = null;
    shipto_custname3_otc = null;
    shipto_custname4_otc = null;
    shipto_street2_otc = null;
    shipto_street_otc = null;
    shipto_district_otc = null;
    shipto_province_otc = null;
    shipto_city_otc = null;
    shipto_postcode_otc = null;
    cust_code_otc = null;
    soldto_title_otc = null;
    soldto_custname3_otc = null;
    soldto_custname4_otc = null;
    soldto_street2_otc = null;
    soldto_street_otc = null;
    soldto_district_otc = null;
    soldto_province_otc = null;
    soldto_city_otc = null;
    soldto_postcode_otc = null;
    taxid_otc = null;
    branch_code_otc = null;
    bp_number_otc = null;
    txn_timestamp_otc = null;

    // The ed_ header and detail groups are reset in the same call, so no detail rows are left
    // without their header after a clear.
    ed_txn_no_hdr = null;
    ed_txn_status_hdr = null;
    ed_txn_date_hdr = null;
    ed_salesrep_coder_hdr = null;
    ed_txn_timestamp_hdr = null;

    ed_txn_no_dtl = null;
    ed_txn_date_dtl = null;
    ed_txn_status_dtl = null;
    ed_salesrep_code_dtl = null;
    ed_line_no_dtl = null;
    ed_prd_code_dtl = null;
    ed_uom_code_dtl = null;
    ed_qty_dtl = null;
    ed_type_dtl = null;
    ed_on_hand_qty = null;

    ed_exchange_qty_dtl =null;
    ed_on_van_qty_dtl = null;
    ed_damaged_qty_dtl =null;
    ed_diff_qty_dtl = null;
    ed_batch_no_dtl = null;
    ed_txn_timestamp_dtl = null;

    //ED Worklist
    salesrep_code_workList = null;
    starttime_workList = null;
    endtime_workList = null;
    date_workList = null;
    timespend_workList = null;
    txn_status_workList = null;

    // The start and end location triples of the work list are cleared alongside its times,
    // matching the in/out handling of the visit list.
    starttime_longitude_workList = null;
    starttime_latitude_workList = null;
    starttime_gpstime_workList = null;

    endtime_longitude_workList = null;
    endtime_latitude_workList = null;
    endtime_gpstime_workList = null;
}
}
