package cyroza;

import android.database.Cursor;
import java.util.ArrayList;

/**
 * Holds no methods; every field is a static slot, so values are shared by all code in the process
 * and persist between uses until reassigned.
 */
public class cls_wraptoxml
{

    /**
     * Pattern for java.text.SimpleDateFormat: four-digit year, month, day, 24-hour hour, minute,
     * second with no separators, so a time such as 2:05:09 PM on the 3rd of March gives a
     * 14-character string ending in 0303140509.
     */
    public static final String DATE_FORMAT_NOW = "yyyyMMddHHmmss";
    /**
     * Starts as null like the other arrays; any reader must check for null before indexing.
     */
    protected static String[] det_dtl_feedback;
    /**
     * Static and starts null, so one cursor is shared; a caller that reuses it must close the
     * previous one before assigning a new cursor to avoid leaking the underlying database window.
     */
    protected static Cursor CRS = null;
    /**
     * The only collection created up front, so unlike the arrays it is never null, but it is
     * private and nothing shown here reads or adds to it.
     */
    private static ArrayList<String> uploadedImage = new ArrayList<String>();
    /**
     * Each array in this group appears to hold one column, indexed by row, so index i across the
     * group describes one record; all arrays in a group need the same length for that to hold.
     */
    protected static String[] salesrep_code_custplan=null;
    protected static String[] cust_code_custplan=null;
    protected static String[] route_date_custplan=null;
    protected static String[] txn_status_custplan=null;
    protected static String[] txn_timestamp_custplan=null;
    protected static String[] txn_no_custplan=null;
    protected static String[] line_no_custplan=null;
    protected static String[] dept_name_custplan=null;
    protected static String[] cont_code_custplan=null;
    protected static String[] prd_grp_code_custplan=null;
    protected static String[] act_code_custplan=null;
    protected static String[] cat_code_custplan=null;
    protected static String[] sub_cat_code_custplan=null;
    protected static String[] title_code_custplan=null;
    protected static String[] campaign_code_custplan=null;
    protected static String[] remarks_custplan=null;
    /**
     * This group has no _custplan or _addon suffix; it shares column names with those groups and
     * must not be confused with them when arrays are filled or read.
     */
    protected static String[] salesrep_code=null;
    protected static String[] cust_code=null;
    protected static String[] route_date=null;
    protected static String[] txn_status=null;
    protected static String[] txn_timestamp=null;
    protected static String[] txn_no=null;
    /**
     * Addon columns mirror the custplan set minus timestamp and txn_no; code that reads both sets
     * cannot assume those two columns exist here.
     */
    protected static String[] salesrep_code_addon=null;
    protected static String[] route_date_addon=null;
    protected static String[] cust_code_addon=null;
    protected static String[] txn_status_addon=null;
    protected static String[] line_no_addon=null;
    protected static String[] dept_name_addon=null;
    protected static String[] cont_code_addon=null;
    protected static String[] prd_grp_code_addon=null;
    protected static String[] act_code_addon=null;
    protected static String[] cat_code_addon=null;
    protected static String[] sub_cat_code_addon=null;
    protected static String[] title_code_addon=null;
    protected static String[] campaign_code_addon=null;
    protected static String[] remarks_addon=null;
//---------------------------------------- DRC ---------------------------------------------//

    //----HDR----//
    protected static String[] txn_no_drc_hdr=null;
    /**
     * Together with txn_no_drc_hdr above, each index here is one header record; detail arrays link
     * back through txn_no_drc_dtl rather than by position.
     */
    protected static String[] txn_status_drc_hdr=null;
    protected static String[] cust_code_drc_hdr=null;
    protected static String[] cont_code_drc_hdr=null;
    protected static String[] sales_area_code_drc_hdr=null;
    protected static String[] salesrep_code_drc_hdr=null;
    protected static String[] visit_id_drc_hdr=null;
    protected static String[] txn_date_in_drc_hdr=null;
    protected static String[] txn_date_out_drc_hdr=null;
    protected static String[] act_txn_date_drc_hdr=null;
    protected static String[] print_config_drc_hdr=null;
    protected static String[] ord_flag_drc_hdr=null;
    protected static String[] txn_timestamp_drc_hdr=null;

    //----DTL----//
    protected static String[] txn_no_drc_dtl=null;
    /**
     * Detail rows can outnumber header rows, so these arrays may be longer than the header arrays
     * and are matched by txn_no rather than by index.
     */
    protected static String[] prd_code_drc_dtl=null;
    protected static String[] txn_status_drc_dtl=null;
    protected static String[] batch_drc_dtl=null;
    protected static String[] open_bal_qty_drc_dtl=null;
    protected static String[] shelf_qty_drc_dtl=null;
    protected static String[] store_qty_drc_dtl=null;
    protected static String[] cur_stk_qty_drc_dtl=null;
    protected static String[] off_take_qty_drc_dtl=null;
    protected static String[] stk_trf_qty_drc_dtl=null;
    protected static String[] proposed_ord_qty_drc_dtl=null;
    protected static String[] default_prd_ind_drc_dtl=null;
    protected static String[] ean_no_drc_dtl=null;
    protected static String[] ico_drc_dtl=null;
    protected static String[] ams_drc_dtl=null;
    protected static String[] txn_timestamp_drc_dtl=null;
    protected static String[] uom_code_drc_dtl=null;
    protected static String[] line_no_drc_dtl=null;
    protected static String[] mega_shelf_drc_dtl=null;
    protected static String[] exp_date_drc_dtl=null;

//---------------------------------------- DN ---------------------------------------------//

    //----HDR----//
    protected static String[] dn_no_dn=null;
    /**
     * Unlike the other groups, dn_no_dn and txn_no_dn both exist, so a record carries two
     * identifiers that are kept in separate arrays.
     */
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
    protected static String[] txn_date_in_dn=null;
    protected static String[] txn_date_out_dn=null;
    protected static String[] cont_code_dn=null;
    protected static String[] svo_code_dn=null;
    protected static String[] paf_salesrep_code_dn=null;
    protected static String[] agency_dn=null;
    protected static String[] reason_code_dn=null;

//---------------------------------------- DET ---------------------------------------------//
    //----HDR----//
    protected static String[] det_txn_no = null;
    /**
     * The DET header arrays use a det_ prefix rather than a suffix; det_dtl_feedback, declared
     * near the top of the class, belongs with the det_dtl_ group.
     */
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
    protected static String[] det_err_date = null;
    protected static String[] det_err_flag = null;
    protected static String[] det_err_desc = null;

    //----DTL----//
    protected static String[] det_dtl_txn_no = null;
    protected static String[] det_dtl_txn_status = null;
    protected static String[] det_dtl_det_code = null;
    protected static String[] det_dtl_det_folder_click = null;
    protected static String[] det_dtl_sub_det_code = null;
    protected static String[] det_dtl_sub_det_name = null;
    protected static String[] det_dtl_extra_cat_code = null;
    protected static String[] det_dtl_txn_timestamp = null;
    protected static String[] det_dtl_seq = null;

    //----COMP----//
    protected static String[] det_code_comp = null;
    /**
     * Competitor rows carry both det_code and sub_det_code, so one row is tied to a detail entry
     * through that pair together with txn_no and cust_code.
     */
    protected static String[] det_sub_det_code_comp = null;
    protected static String[] det_comp_code_comp = null;
    protected static String[] det_comp_name_comp = null;
    protected static String[] det_cust_code_comp = null;
    protected static String[] det_txn_no_comp = null;

//---------------------------------------- TA ---------------------------------------------//

    //----HDR----//
    protected static String[] ta_txn_no_hdr=null;
    /**
     * TA header fields all end in _hdr; ta_status_dtl and ta_txn_no_dtl below repeat status and
     * number at line level, so the two levels can hold different values.
     */
    protected static String[] ta_status_hdr=null;
    protected static String[] ta_to_date_hdr =null;
    protected static String[] ta_to_no_hdr =null;
    protected static String[] ta_driver_code_hdr =null;
    protected static String[] ta_txn_timestamp_hdr=null;

    //---DTL---//
    protected static String[] ta_to_date_dtl=null;
    /**
     * The ta_..._dtl arrays all carry the same _dtl suffix; keep any new ones aligned by index
     * with the rest of this group.
     */
    protected static String[] ta_exp_date_dtl=null;
    protected static String[] ta_qty_dtl=null;
    protected static String[] ta_src_sloc_dtl=null;
    protected static String[] ta_res_sloc_dtl=null;
    protected static String[] ta_cust_code_dtl=null;
    protected static String[] ta_to_item_no_dtl=null;
    protected static String[] ta_po_item_no_dtl=null;
    protected static String[] ta_mat_grp_dtl=null;
    protected static String[] ta_prd_code_dtl=null;
    protected static String[] ta_uom_dtl=null;
    protected static String[] ta_batch_no_dtl=null;
    protected static String[] ta_ord_ref_no_dtl=null;
    protected static String[] ta_driver_code_dtl=null;
    protected static String[] ta_to_no_dtl=null;
    protected static String[] ta_po_no_dtl=null;
    protected static String[] ta_do_no_dtl=null;
    protected static String[] ta_wh_no_dtl=null;
    protected static String[] ta_picking_area_dtl=null;
    protected static String[] ta_prd_desc_dtl=null;
    protected static String[] ta_status_dtl=null;
    protected static String[] ta_txn_no_dtl=null;
    protected static String[] ta_net_price_dtl=null;
    protected static String[] ta_timestamp_dtl=null;

    //---------------------------------------- ED --------------------------------------- //
    protected static String[] ed_txn_no_hdr = null;
    protected static String[] ed_txn_status_hdr = null;
    protected static String[] ed_txn_date_hdr = null;
    /**
     * The name ends in _coder_hdr rather than _code_hdr; any code that builds or looks up field
     * names from this pattern must use it exactly as spelled.
     */
    protected static String[] ed_salesrep_coder_hdr = null;
    protected static String[] ed_txn_timestamp_hdr = null;

    protected static String[] ed_txn_no_dtl = null;
    protected static String[] ed_txn_date_dtl = null;
    protected static String[] ed_txn_status_dtl = null;
    protected static String[] ed_salesrep_code_dtl = null;
    protected static String[] ed_line_no_dtl = null;
    protected static String[] ed_prd_code_dtl = null;
    protected static String[] ed_uom_code_dtl = null;
    protected static String[] ed_qty_dtl = null;
    protected static String[] ed_type_dtl = null;
    /**
     * The only ED detail array without the _dtl suffix, though it sits in the detail group.
     */
    protected static String[] ed_on_hand_qty = null;
    protected static String[] ed_exchange_qty_dtl = null;
    protected static String[] ed_on_van_qty_dtl = null;
    protected static String[] ed_damaged_qty_dtl = null;
    protected static String[] ed_diff_qty_dtl = null;
    protected static String[] ed_batch_no_dtl = null;
    protected static String[] ed_txn_timestamp_dtl = null;

    //---------------------------------------- CUST OBJ ---------------------------------------------//
    protected static String[] cust_obj_year = null;
    protected static String[] cust_obj_month = null;
    protected static String[] cust_obj_priority = null;
    protected static String[] cust_obj_sync_version = null;
    protected static String[] cust_obj_created_date = null;
    protected static String[] cust_obj_id = null;
    protected static String[] cust_obj_salesrep_code = null;
    protected static String[] cust_obj_cust_code = null;
    protected static String[] cust_obj_txn_status = null;
    protected static String[] cust_obj_status = null;
    protected static String[] cust_obj_title = null;
    protected static String[] cust_obj_desc = null;
    protected static String[] cust_obj_txn_no = null;

    //---------------------------------------- SMFS ---------------------------------------------//
    //----HDR----//
    protected static String[] txn_no_smfs_hdr=null;
    /**
     * Arrays in this group are named smfs, while rating, feedback, percentage and the DTL_CAT
     * group are named sfms; both spellings must be used exactly as declared.
     */
    protected static String[] txn_status_smfs_hdr=null;
    protected static String[] cust_code_smfs_hdr =null;
    protected static String[] cont_code_smfs_hdr =null;
    protected static String[] sales_area_code_smfs_hdr=null;
    protected static String[] salesrep_code_smfs_hdr=null;
    protected static String[] visit_id_smfs_hdr =null;
    protected static String[] txn_date_in_smfs_hdr =null;
    protected static String[] txn_date_out_smfs_hdr =null;
    protected static String[] act_txn_date_smfs_hdr =null;
    protected static String[] remarks_smfs_hdr =null;
    protected static String[] txn_timestamp_smfs_hdr=null;
    //----DTL----//
    protected static String[] txn_no_smfs_dtl=null;
    protected static String[] cust_code_smfs_dtl =null;
    protected static String[] txn_status_smfs_dtl =null;
    protected static String[] cont_code_smfs_dtl =null;
    protected static String[] salesrep_code_smfs_dtl =null;
    protected static String[] visit_id_smfs_dtl =null;
    protected static String[] txn_date_in_smfs_dtl =null;
    protected static String[] txn_date_out_smfs_dtl =null;
    protected static String[] txn_timestamp_smfs_dtl=null;
    protected static String[] sales_area_code_smfs_dtl =null;
    protected static String[] remarks_smfs_dtl =null;
    protected static String[] cat_code_smfs_dtl =null;
    protected static String[] sub_cat_code_smfs_dtl =null;
    protected static String[] sub_cat_name_smfs_dtl =null;
    protected static String[] qty_smfs_dtl =null;
    /**
     * Spelled sfms, unlike the smfs columns around it.
     */
    protected static String[] rating_sfms_dtl=null;
    protected static String[] feedback_sfms_dtl=null;
    protected static String[] percentage_sfms_dtl =null;
    protected static String[] extra_cat_code_smfs_dtl =null;

    //----DTL_CAT----//
    protected static String[] txn_no_sfms_dtl_cat =null;
    /**
     * The category sub-table links to a transaction through txn_no_sfms_dtl_cat and to a category
     * through the cat, sub-cat and extra-cat code triple.
     */
    protected static String[] cat_code_sfms_dtl_cat =null;
    protected static String[] sub_cat_code_sfms_dtl_cat =null;
    protected static String[] extra_cat_code_sfms_dtl_cat =null;

    /**
     * Declared after the DTL_CAT group and has no group suffix.
     */
    protected static String[] implemented_dtl =null;

    //---------------------------------------- COACH ---------------------------------------------//
    //----HDR----//
    protected static String[] txn_no_coach_hdr=null;
    protected static String[] txn_status_coach_hdr=null;
    protected static String[] salesrep_code_coach_hdr =null;
    protected static String[] txn_date_coach_hdr =null;
    /**
     * The three focus slots are separate arrays, not one array of three, so each must be sized and
     * filled on its own.
     */
    protected static String[] key_area_focus_1 = null;
    protected static String[] key_area_focus_2 = null;
    protected static String[] key_area_focus_3 = null;
    protected static String[] salesrep_sign_coach_hdr =null;
    protected static String[] manager_sign_coach_hdr =null;
    protected static String[] salesrep_name_coach_hdr =null;
    protected static String[] manager_name_coach_hdr =null;
    protected static String[] verified_by_manager = null;
    protected static String[] verified_by_salesrep = null;
    protected static String[] email_coach_hdr = null;
    protected static String[] chapter_code_hdr = null;

    //----DTL----//
    protected static String[] txn_no_coach_dtl =null;
    /**
     * Each detail index is one criterion row; no_coach_dtl, below_coach_dtl, average_coach_dtl and
     * above_coach_dtl are separate arrays for the same row.
     */
    protected static String[] category_coach_dtl=null;
    protected static String[] title_coach_dtl =null;
    protected static String[] criteria_coach_dtl =null;
    protected static String[] criteria_percentage_coach_dtl =null;
    protected static String[] title_point_coach_dtl=null;
    protected static String[] answer_desc_coach_dtl =null;
    protected static String[] answer_code_coach_dtl =null;
    protected static String[] ans_percentage_coach_dtl =null;
    protected static String[] result_point_coach_dtl =null;
    protected static String[] comment_coach_dtl =null;
    protected static String[] no_coach_dtl =null;
    protected static String[] below_coach_dtl =null;
    protected static String[] average_coach_dtl=null;
    protected static String[] above_coach_dtl =null;

    //----ACTION PLAN----//
    protected static String[] txn_no_action_plan =null;
    /**
     * Action plan rows link to the coaching header only through txn_no_action_plan.
     */
    protected static String[] dev_plan_action_plan=null;
    protected static String[] target_date_action_plan =null;

    //---------------------------------------- VISIT LIST ---------------------------------------------//
    protected static String[] sales_area_code_vList =null;
    /**
     * Visit list columns use a vList suffix; in_ and out_ coordinates and GPS times are kept as
     * strings, so any numeric use needs parsing first.
     */
    protected static String[] salesrep_code_vList =null;
    protected static String[] visit_id_vList=null;
    protected static String[] cust_code_vList =null;
    protected static String[] cont_code_vList =null;
    protected static String[] call_date_vList =null;
    protected static String[] time_in_vList =null;
    protected static String[] time_out_vList =null;
    protected static String[] time_spend_vList =null;
    protected static String[] act_txn_date_vList =null;
    protected static String[] reason_code_vList =null;
    protected static String[] remarks_vList =null;
    protected static String[] start_date_vList =null;
    protected static String[] end_date_vList =null;
    protected static String[] dummy_reason_code_vList =null;
    protected static String[] txn_status_vList =null;
    protected static String[] visit_ind_vList =null;
    protected static String[] in_Longitude_vList =null;
    protected static String[] in_latitude_vList =null;
    protected static String[] in_gpstime_vList =null;
    protected static String[] out_Longitude_vList =null;
    protected static String[] out_latitude_vList =null;
    protected static String[] out_gpstime_vList =null;

    //---------------------------------------- IMAGE ---------------------------------------------//
    protected static String[] img_file_path =null;

    //---------------------------------------- SAMPLE ---------------------------------------------//
    //----HDR----//
    protected static String[] txn_no_smpl_hdr=null;
    /**
     * The sample header arrays are declared in three runs, separated by blank lines in the source;
     * all of them still share one row index.
     */
    protected static String[] txn_status_smpl_hdr=null;
    protected static String[] cust_code_smpl_hdr =null;
    protected static String[] cont_code_smpl_hdr =null;
    protected static String[] sales_area_code_smpl_hdr =null;
    protected static String[] salesrep_code_smpl_hdr =null;
    protected static String[] visit_id_smpl_hdr =null;

    protected static String[] del_code_smpl_hdr =null;
    protected static String[] del_date_smpl_hdr =null;
    protected static String[] txn_date_in_smpl_hdr =null;
    protected static String[] txn_date_out_smpl_hdr =null;
    protected static String[] po_no_smpl_hdr =null;
    protected static String[] remarks_smpl_hdr =null;
    protected static String[] urgent_flag_smpl_hdr =null;

    protected static String[] disp_no_smpl_hdr =null;
    protected static String[] disp_date_smpl_hdr =null;
    protected static String[] reason_code_smpl_hdr =null;
    protected static String[] print_count_smpl_hdr =null;
    protected static String[] txn_timestamp_smpl_hdr =null;
    protected static String[] signature_smpl_hdr =null;

    //----DTL----//
    protected static String[] txn_no_smpl_dtl =null;
    protected static String[] line_no_smpl_dtl =null;
    protected static String[] prd_code_smpl_dtl =null;
    protected static String[] prd_type_smpl_dtl =null;
    protected static String[] qty_smpl_dtl =null;
    protected static String[] reason_code_smpl_dtl =null;
    protected static String[] ean_no_smpl_dtl =null;
    protected static String[] txn_timestamp_smpl_dtl =null;

    //---------------------------------------- TRA ---------------------------------------------//
    //----HDR----//
    protected static String[] txn_no_tra_hdr =null;
    /**
     * Besides the business fields, the TRA header keeps sync and audit columns (sync_operation,
     * sync_version, sync_flag, created and changed date and user) per row.
     */
    protected static String[] txn_status_tra_hdr =null;

    protected static String[] cust_code_tra_hdr =null;
    protected static String[] cont_code_tra_hdr =null;
    protected static String[] sales_area_code_tra_hdr =null;
    protected static String[] salesrep_code_tra_hdr =null;
    protected static String[] visit_id_tra_hdr =null;
    protected static String[] txn_date_in_tra_hdr =null;
    protected static String[] txn_date_out_tra_hdr =null;
    protected static String[] ttl_ret_amt_tra_hdr =null;

    protected static String[] remarks_tra_hdr =null;
    protected static String[] print_count_tra_hdr =null;
    protected static String[] reason_code_tra_hdr =null;
    protected static String[] ref_no_tra_hdr =null;
    protected static String[] act_txn_date_tra_hdr =null;
    protected static String[] signature_tra_hdr =null;
    protected static String[] ret_type_tra_hdr =null;
    protected static String[] txn_timestamp_tra_hdr =null;
    protected static String[] sync_operation_tra_hdr =null;
    protected static String[] sync_version_tra_hdr =null;

    protected static String[] sync_flag_tra_hdr =null;
    protected static String[] created_date_tra_hdr =null;
    protected static String[] creator_user_id_tra_hdr =null;
    protected static String[] changed_date_tra_hdr =null;
    protected static String[] changed_user_id_tra_hdr =null;
    protected static String[] coll_code_tra_hdr =null;
    protected static String[] sloc_code_tra_hdr =null;
    protected static String[] ctn_no_tra_hdr =null;
    protected static String[] voucher_no_tra_hdr =null;

    //----DTL----//
    protected static String[] txn_no_tra_dtl =null;
    /**
     * The TRA detail group also carries per-line sync and audit columns, matched to the header by
     * txn_no.
     */
    protected static String[] txn_status_tra_dtl =null;
    protected static String[] prd_code_tra_dtl =null;
    protected static String[] line_no_tra_dtl =null;
    protected static String[] batch_no_tra_dtl =null;
    protected static String[] ret_qty_tra_dtl =null;
    protected static String[] list_price_tra_dtl =null;
    protected static String[] reason_code_tra_dtl =null;
    protected static String[] ret_amt_tra_dtl =null;
    protected static String[] exp_date_tra_dtl =null;
    protected static String[] ret_type_tra_dtl =null;
    protected static String[] ean_no_tra_dtl =null;
    protected static String[] txn_timestamp_tra_dtl =null;
    protected static String[] line_type_tra_dtl =null;
    protected static String[] uom_code_tra_dtl =null;
    protected static String[] remarks_tra_dtl =null;
    protected static String[] mnf_date_tra_dtl =null;
    protected static String[] list_price_ind_tra_dtl =null;
    protected static String[] sync_operation_tra_dtl =null;
    protected static String[] sync_version_tra_dtl =null;
    protected static String[] sync_flag_tra_dtl =null;
    protected static String[] created_date_tra_dtl =null;
    protected static String[] creator_user_id_tra_dtl =null;
    protected static String[] changed_date_tra_dtl =null;
    protected static String[] changed_user_id_tra_dtl =null;
    /**
     * Despite the _tra_hdr suffix this array is declared among the TRA detail arrays.
     */
    protected static String[] sap_billing_tra_hdr =null;

    //---------------------------------------- ORDER ---------------------------------------------//
    //----HDR----//
    protected static String[] txn_no_ord_hdr =null;
    /**
     * Order header columns, including four address lines and the payment and discount fields, stay
     * index-aligned with txn_no_ord_hdr.
     */
    protected static String[] txn_status_ord_hdr =null;
    protected static String[] cust_code_ord_hdr =null;
    protected static String[] cont_code_ord_hdr =null;
    protected static String[] sales_area_code_ord_hdr =null;
    protected static String[] salesrep_code_ord_hdr =null;
    protected static String[] shipto_code_ord_hdr =null;
    protected static String[] shipto_date_ord_hdr =null;
    protected static String[] visit_id_ord_hdr =null;
    protected static String[] txn_date_in_ord_hdr =null;
    protected static String[] txn_date_out_ord_hdr =null;

    protected static String[] act_txn_date_ord_hdr =null;
    protected static String[] po_no_ord_hdr =null;
    protected static String[] ttl_ord_amt_ord_hdr =null;
    protected static String[] disc_amt_ord_hdr =null;
    protected static String[] pay_amt_ord_hdr =null;
    protected static String[] remarks_ord_hdr =null;
    protected static String[] print_count_ord_hdr =null;
    protected static String[] urgent_flag_ord_hdr =null;
    protected static String[] add_1_ord_hdr =null;
    protected static String[] add_2_ord_hdr =null;
    protected static String[] add_3_ord_hdr =null;
    protected static String[] add_4_ord_hdr=null;
    protected static String[] city_ord_hdr =null;
    protected static String[] postcode_ord_hdr =null;
    protected static String[] route_code_ord_hdr =null;
    protected static String[] gst_amt_ord_hdr =null;
    protected static String[] pay_term_code_ord_hdr =null;
    protected static String[] pay_term_name_ord_hdr =null;
    protected static String[] pay_date_ord_hdr =null;
    protected static String[] cust_disc_mode_ord_hdr =null;
    protected static String[] cust_disc_amt_ord_hdr =null;
    protected static String[] signature_ord_hdr =null;
    protected static String[] partial_dlvy_ord_hdr =null;
    protected static String[] dlvy_blk_ord_hdr =null;
    protected static String[] txn_timestamp_ord_hdr =null;

    //----DTL----//
    protected static String[] txn_no_ord_dtl =null;
    /**
     * Order detail rows are keyed by txn_no and line_no together; prices and amounts are held as
     * strings.
     */
    protected static String[] txn_status_ord_dtl =null;
    protected static String[] line_no_ord_dtl =null;
    protected static String[] prd_code_ord_dtl =null;
    protected static String[] ord_type_ord_dtl =null;
    protected static String[] qty_ord_dtl =null;
    protected static String[] foc_qty_ord_dtl =null;
    protected static String[] list_price_ord_dtl =null;
    protected static String[] disc_amt_ord_dtl =null;
    protected static String[] net_price_ord_dtl =null;
    protected static String[] amt_ord_dtl =null;
    protected static String[] batch_no_ord_dtl =null;
    protected static String[] foc_ind_ord_dtl =null;
    protected static String[] ext_foc_ind_ord_dtl =null;
    protected static String[] disc_type_ord_dtl =null;
    protected static String[] disc_reason_ord_dtl =null;
    protected static String[] ean_no_ord_dtl =null;
    protected static String[] uom_code_ord_dtl =null;
    protected static String[] line_type_code_ord_dtl =null;
    protected static String[] list_price_ind_ord_dtl =null;
    protected static String[] package_code_ord_dtl =null;
    protected static String[] package_qty_ord_dtl =null;
    protected static String[] txn_timestamp_ord_dtl =null;
    protected static String[] grp_ind_ord_dtl =null;
    protected static String[] prd_reason_code_ord_dtl = null;
    protected static String[] dg_grp_ind_ord_dtl=null;

    /**
     * These header-level arrays are declared after the order detail group, not with the other
     * _ord_hdr arrays.
     */
    protected static String[] print_prd_desc_ord_hdr=null;
    protected static String[] undated_invoice_ord_hdr=null;
    protected static String[] ord_type_ord_hdr=null;
    protected static String[] ord_reason_ord_hdr=null;
    /**
     * An order detail column declared among the later header fields.
     */
    protected static String[] sloc_ord_dtl=null;
    /**
     * This array and the three after it have no group suffix, so their group cannot be told from
     * the name alone.
     */
    protected static String[] ord_person = null;
    protected static String[] contract_no = null;
    protected static String[] sales_org_code = null;
    protected static String[] division = null;

}
