package cyroza;

import android.database.Cursor;
import java.util.ArrayList;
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
import android.util.Log;
import obvitia.cls_format;
import dramerio.cls_db;
import java.text.SimpleDateFormat;
import java.util.Date;
import cor_Utils.cls_Utils;
import android.util.Base64;
import dravelix.RtmSODBHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.ByteArrayOutputStream;
import org.xmlpull.v1.XmlPullParserException;
import dramerio.cls_datatable;
import android.database.DatabaseUtils;
import android.util.Base64OutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Every field is a static slot, so values are shared by all code in the process
 * and persist between uses until reassigned.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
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



	/*
	 * Builds XML text from a cls_dataset and holds the shared static state that goes with it. All
	 * members are static, so the class keeps no per-instance state.
	 */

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

	/*
	 * The annotation covers the ignored boolean from createNewFile. An existing file is still
	 * truncated by the FileOutputStream opened next, so each call writes the file from scratch.
	 */

    /**
     * Writes one XML file and, if IsValidXMLSize accepts it, calls UploadData. Returns true only
     * when that upload answers with something other than "zipsize_error" or "False". The root
     * holds one FirstChild element, which carries the attributes and at most one SecondChild
     * element.
     */
    private static boolean ConvertToXML(String Filename, String MainTag, String FirstChild, String SecondChild, String[] FirstChildAttrName, String[] FirstChildAttrNameVal, String[] SecondChildAttrName, String[] SecondChildAttrVal) throws IOException {
        boolean result = false;
        // Filename is given without extension, because ".xml" is appended here. The file goes
        // under the Upload folder of external storage.
        File newxmlfile = new File(Environment.getExternalStorageDirectory() + "/Upload/" + Filename + ".xml");
        newxmlfile.createNewFile();
        // Exceptions from creating or opening the file are thrown to the caller. Only failures
        // after the try begins are caught and turned into a false result.
        FileOutputStream fileos = new FileOutputStream(newxmlfile);
        XmlSerializer serializer = Xml.newSerializer();
        try {
            // setOutput must come before startDocument, since the serializer has nowhere to write
            // until then.
            serializer.setOutput(fileos, "UTF-8");
            serializer.startDocument(null, true);

            serializer.startTag(null, MainTag);   //root element
            // Both namespace declarations are written as plain attributes with a null namespace.
            // They must follow startTag directly, because attributes are only accepted before any
            // child content.
            serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            serializer.attribute(null, "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");

            // Every attribute of FirstChild must be written before SecondChild is started. Once a
            // nested tag opens, the parent tag's attribute list is closed.
            serializer.startTag(null, FirstChild);  //Record

            //First Child (Record)
            for (int i = 0; i < FirstChildAttrName.length; i++) {
                //Attributes of Record
                String strFirstChildAttrNameVal = FirstChildAttrNameVal[i];
                // The value array is indexed by the name array, so it must be at least as long.
                // Extra values are ignored. A null value becomes an empty attribute, so every name
                // always appears in the output.
                if (strFirstChildAttrNameVal == null) {
                    strFirstChildAttrNameVal = "";
                }
                serializer.attribute(null, FirstChildAttrName[i], strFirstChildAttrNameVal);
            }

            // A null name array skips SecondChild entirely. An empty, non-null array still writes
            // an empty SecondChild element.
            if (SecondChildAttrName != null) {

                serializer.startTag(null, SecondChild);     //Set child

                //Second Child (Set)
                for (int j = 0; j < SecondChildAttrName.length; j++) {
                    //Attributes of Set
                    String strSecondChildAttrVal = SecondChildAttrVal[j];
                    // The value array is read by position, so SecondChildAttrVal must be at least
                    // as long as SecondChildAttrName. A null value is written as an empty
                    // attribute.
                    if (strSecondChildAttrVal == null) {
                        strSecondChildAttrVal = "";
                    }
                    serializer.attribute(null, SecondChildAttrName[j], strSecondChildAttrVal);
                }

                serializer.endTag(null, SecondChild);
            }

            // Tags close in the reverse order of opening: the innermost child first, then
            // FirstChild, then the root.
            serializer.endTag(null, FirstChild);
            serializer.endTag(null, MainTag);
            serializer.endDocument();
            serializer.flush();
            // The stream is closed before the size check, so the check sees the complete file on
            // disk.
            fileos.close();
            if(IsValidXMLSize(newxmlfile)){
                String retResult = cls_comsvr.UploadData();
                // Any upload answer except these two strings counts as success. If the size check
                // fails or an exception is caught, result keeps its initial false.
                if(retResult.equals("zipsize_error") || retResult.equals("False"))
                    result = false;
                else
                    result = true;
                // This runs whenever the size check passed, whatever the upload answered.
                ClearVariablesForLocalDB();
            }
        } catch (Exception e) {
            Log.d("ConvertToXML method", e.toString());
        }

        return result;
    }

    /**
     * Same document layout as ConvertToXML, but the upload answer is mapped to an int code. The
     * code stays cls_comsvr.NO_ERROR if the size check fails or an exception is caught after the
     * try begins.
     */
    private static int ConvertToXMLRetIntegerResult(String Filename, String MainTag, String FirstChild, String SecondChild, String[] FirstChildAttrName, String[] FirstChildAttrNameVal, String[] SecondChildAttrName, String[] SecondChildAttrVal) throws IOException {
        int result = cls_comsvr.NO_ERROR;
        File newxmlfile = new File(Environment.getExternalStorageDirectory() + "/Upload/" + Filename + ".xml");
        newxmlfile.createNewFile();
        FileOutputStream fileos = new FileOutputStream(newxmlfile);
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(fileos, "UTF-8");
            serializer.startDocument(null, true);

            serializer.startTag(null, MainTag);   //root element
            serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            serializer.attribute(null, "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");

            serializer.startTag(null, FirstChild);  //Record

            //First Child (Record)
            for (int i = 0; i < FirstChildAttrName.length; i++) {
                //Attributes of Record
                String strFirstChildAttrNameVal = FirstChildAttrNameVal[i];
                if (strFirstChildAttrNameVal == null) {
                    strFirstChildAttrNameVal = "";
                }
                serializer.attribute(null, FirstChildAttrName[i], strFirstChildAttrNameVal);
            }

            if (SecondChildAttrName != null) {

                serializer.startTag(null, SecondChild);     //Set child

                //Second Child (Set)
                for (int j = 0; j < SecondChildAttrName.length; j++) {
                    //Attributes of Set
                    String strSecondChildAttrVal = SecondChildAttrVal[j];
                    if (strSecondChildAttrVal == null) {
                        strSecondChildAttrVal = "";
                    }
                    serializer.attribute(null, SecondChildAttrName[j], strSecondChildAttrVal);
                }

                serializer.endTag(null, SecondChild);
            }

            serializer.endTag(null, FirstChild);
            serializer.endTag(null, MainTag);
            serializer.endDocument();
            serializer.flush();
            fileos.close();
            if(IsValidXMLSize(newxmlfile)){
                String retResult = cls_comsvr.UploadData();
                // intResult keeps -1 only when the answer is not an integer, and then it is never
                // used.
                boolean isResultInteger = cls_format.isInteger(retResult);
                int intResult = -1;
                if(isResultInteger)
                    intResult = Integer.parseInt(retResult);

                if(isResultInteger) {
                    //duplicate found
                    if (intResult == 0) {
                        result = cls_comsvr.DUPLICATE_RECORD_ERROR;
                    }
                    else {
                        result = intResult;
                    }
                }
                else {
                    // A non-integer answer is ZIP_SIZE_ERROR only for the exact text
                    // "zipsize_error". Every other text becomes ERROR.
                    if(retResult.equals("zipsize_error"))
                        result = cls_comsvr.ZIP_SIZE_ERROR;
                    else
                        result = cls_comsvr.ERROR;
                }
                // This runs after any upload answer, once the size check has passed.
                ClearVariablesForLocalDB();
            }
        } catch (Exception e) {
            Log.d("ConvertToXML method", e.toString());
        }

        return result;
    }

    /**
     * Variant with no nested element: the root holds one FirstChild carrying only its attributes.
     * Success follows the same rule as ConvertToXML.
     */
    private static boolean ConvertToXMLSingleChild(String Filename, String MainTag, String FirstChild, String[] FirstChildAttrName, String[] FirstChildAttrNameVal) throws IOException {
        boolean result = false;
        File newxmlfile = new File(Environment.getExternalStorageDirectory() + "/Upload/" + Filename + ".xml");
        newxmlfile.createNewFile();
        FileOutputStream fileos = new FileOutputStream(newxmlfile);
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(fileos, "UTF-8");
            serializer.startDocument(null, true);

            serializer.startTag(null, MainTag);   //root element
            serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            serializer.attribute(null, "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");

            serializer.startTag(null, FirstChild);  //Record

            //First Child (Record)
            for (int i = 0; i < FirstChildAttrName.length; i++) {
                //Attributes of Record
                String strFirstChildAttrNameVal = FirstChildAttrNameVal[i];
                if (strFirstChildAttrNameVal == null) {
                    strFirstChildAttrNameVal = "";
                }
                serializer.attribute(null, FirstChildAttrName[i], strFirstChildAttrNameVal);
            }

            serializer.endTag(null, FirstChild);
            serializer.endTag(null, MainTag);
            serializer.endDocument();
            serializer.flush();
            fileos.close();

            if(IsValidXMLSize(newxmlfile)){
                String retResult = cls_comsvr.UploadData();
                // Both "zipsize_error" and "False" count as failure here, as in ConvertToXML.
                if(retResult.equals("zipsize_error") || retResult.equals("False"))
                    result = false;
                else
                    result = true;
                ClearVariablesForLocalDB();
            }
        } catch (Exception e) {
            Log.d("ConvertToXML method", e.toString());
        }

        return result;
    }

    /**
     * Each row j of SecondChildAttrName becomes its own SecondChild element, and rows may differ
     * in length. SecondChildAttrVal must match the names row by row, at least as long in each row.
     */
    private static boolean ConvertToXML2(String Filename, String MainTag, String FirstChild, String SecondChild, String[] FirstChildAttrName, String[] FirstChildAttrNameVal, String[][] SecondChildAttrName, String[][] SecondChildAttrVal) throws IOException {
        boolean result = false;
        File newxmlfile = new File(Environment.getExternalStorageDirectory() + "/Upload/" + Filename + ".xml");
        newxmlfile.createNewFile();
        FileOutputStream fileos = new FileOutputStream(newxmlfile);
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(fileos, "UTF-8");
            serializer.startDocument(null, true);

            serializer.startTag(null, MainTag);   //root element
            serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            serializer.attribute(null, "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");

            serializer.startTag(null, FirstChild);  //Record

            //First Child (Record)
            for (int i = 0; i < FirstChildAttrName.length; i++) {
                //Attributes of Record
                String strFirstChildAttrNameVal = FirstChildAttrNameVal[i];
                if (strFirstChildAttrNameVal == null) {
                    strFirstChildAttrNameVal = "";
                }
                serializer.attribute(null, FirstChildAttrName[i], strFirstChildAttrNameVal);
            }

            // A null outer array writes no SecondChild. A zero-length row writes an empty
            // SecondChild element.
            if (SecondChildAttrName != null) {
                for(int j = 0; j < SecondChildAttrName.length; j++){

                    serializer.startTag( null, SecondChild );     //Set child

                    //Second Child (Set)
                    for (int k = 0; k < SecondChildAttrName[j].length; k++) {
                        //Attributes of Set
                        String strSecondChildAttrVal = SecondChildAttrVal[j][k];
                        if(strSecondChildAttrVal == null)
                            strSecondChildAttrVal = "";
                        serializer.attribute( null, SecondChildAttrName[j][k], strSecondChildAttrVal );
                    }

                    serializer.endTag( null, SecondChild );
                }
            }

            serializer.endTag(null, FirstChild);
            serializer.endTag(null, MainTag);

            serializer.endDocument();

            serializer.flush();
            fileos.close();
            if(IsValidXMLSize(newxmlfile)){
                String retResult = cls_comsvr.UploadData();
                // Only "zipsize_error" counts as failure here; an answer of "False" returns true,
                // unlike ConvertToXML.
                if(retResult.equals("zipsize_error"))
                    result = false;
                else
                    result = true;
                ClearVariablesForLocalDB();
            }

        } catch (Exception e) {
            // A caught exception is only printed, and result stays false.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Adds ThirdChild elements after all SecondChild elements, as siblings inside FirstChild. The
     * element order in the file follows the order of these blocks.
     */
    private static boolean ConvertToXML3(String Filename, String MainTag, String FirstChild, String SecondChild,String ThirdChild, String[] FirstChildAttrName, String[] FirstChildAttrNameVal, String[][] SecondChildAttrName, String[][] SecondChildAttrVal,String[][] ThirdChildAttrName, String[][] ThirdChildAttrVal) throws Exception {
        boolean result = false;
        File newxmlfile = new File( Environment.getExternalStorageDirectory() + "/Upload/" + Filename + ".xml" );
        newxmlfile.createNewFile();
        FileOutputStream fileos = new FileOutputStream( newxmlfile );
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput( fileos, "UTF-8" );
            serializer.startDocument( null, true );

            serializer.startTag( null, MainTag );   //root element
            serializer.attribute(null,"xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            serializer.attribute(null,"xmlns:xsd", "http://www.w3.org/2001/XMLSchema");

            serializer.startTag( null, FirstChild );  //Record

            //First Child (Record)
            for(int i = 0; i < FirstChildAttrName.length; i++){
                //Attributes of Record
                String strFirstChildAttrNameVal = FirstChildAttrNameVal[i];
                if(strFirstChildAttrNameVal == null)
                    strFirstChildAttrNameVal = "";
                serializer.attribute( null, FirstChildAttrName[i], strFirstChildAttrNameVal );
            }

            // Each of the two-dimensional groups may be null on its own to leave out that element
            // kind. The others are still written.
            if (SecondChildAttrName != null) {
                for(int j = 0; j < SecondChildAttrName.length; j++){
                    serializer.startTag( null, SecondChild );     //Set child
                    //Second Child (Set)
                    for(int k = 0; k < SecondChildAttrName[j].length; k++){
                        //Attributes of Set
                        String strSecondChildAttrVal = SecondChildAttrVal[j][k];
                        if(strSecondChildAttrVal == null)
                            strSecondChildAttrVal = "";
                        serializer.attribute( null, SecondChildAttrName[j][k], strSecondChildAttrVal );
                    }
                    serializer.endTag( null, SecondChild );
                }
            }

            // ThirdChildAttrVal must match ThirdChildAttrName row by row. A null value becomes an
            // empty attribute.
            if (ThirdChildAttrName != null) {
                for(int j = 0; j < ThirdChildAttrName.length; j++){
                    serializer.startTag( null, ThirdChild );     //Third child
                    //Third Child
                    for(int k = 0; k < ThirdChildAttrName[j].length; k++){
                        //Attributes of Third Child
                        String strThirdChildAttrVal = ThirdChildAttrVal[j][k];
                        if(strThirdChildAttrVal == null)
                            strThirdChildAttrVal = "";
                        serializer.attribute( null, ThirdChildAttrName[j][k], strThirdChildAttrVal );
                    }
                    serializer.endTag( null, ThirdChild );
                }
            }

            serializer.endTag( null, FirstChild );
            serializer.endTag( null,MainTag );
            serializer.endDocument();
            serializer.flush();
            fileos.close();
            if(IsValidXMLSize(newxmlfile)) {
                String retResult = cls_comsvr.UploadData();
                // Only "zipsize_error" counts as failure, as in ConvertToXML2.
                if(retResult.equals("zipsize_error"))
                    result = false;
                else
                    result = true;
                ClearVariablesForLocalDB();
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Extends ConvertToXML3 with FourthChild elements, written after all ThirdChild elements
     * inside FirstChild.
     */
    private static boolean ConvertToXML4(String Filename, String MainTag, String FirstChild, String SecondChild,String ThirdChild, String FourthChild, String[] FirstChildAttrName, String[] FirstChildAttrNameVal, String[][] SecondChildAttrName, String[][] SecondChildAttrVal,String[][] ThirdChildAttrName, String[][] ThirdChildAttrVal,String[][] FourthChildAttrName, String[][] FourthChildAttrVal) throws Exception {
        boolean result = false;
        File newxmlfile = new File( Environment.getExternalStorageDirectory() + "/Upload/" + Filename + ".xml" );
        newxmlfile.createNewFile();
        FileOutputStream fileos = new FileOutputStream( newxmlfile );
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput( fileos, "UTF-8" );
            serializer.startDocument( null, true );

            serializer.startTag( null, MainTag );   //root element
            serializer.attribute(null,"xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            serializer.attribute(null,"xmlns:xsd", "http://www.w3.org/2001/XMLSchema");

            serializer.startTag( null, FirstChild );  //Record

            //First Child (Record)
            for(int i = 0; i < FirstChildAttrName.length; i++){
                //Attributes of Record
                String strFirstChildAttrNameVal = FirstChildAttrNameVal[i];
                if(strFirstChildAttrNameVal == null)
                    strFirstChildAttrNameVal = "";

                serializer.attribute( null, FirstChildAttrName[i], strFirstChildAttrNameVal );
            }

            if (SecondChildAttrName != null) {
                for(int j = 0; j < SecondChildAttrName.length; j++){
                    serializer.startTag( null, SecondChild );     //Set child
                    //Second Child (Set)
                    for(int k = 0; k < SecondChildAttrName[j].length; k++){
                        //Attributes of Set
                        String strSecondChildAttrVal = SecondChildAttrVal[j][k];
                        if(strSecondChildAttrVal == null)
                            strSecondChildAttrVal = "";
                        serializer.attribute( null, SecondChildAttrName[j][k], strSecondChildAttrVal );
                    }
                    serializer.endTag( null, SecondChild );
                }
            }

            if (ThirdChildAttrName != null) {
                for(int j = 0; j < ThirdChildAttrName.length; j++){
                    serializer.startTag( null, ThirdChild );     //Third child
                    //Third Child
                    for(int k = 0; k < ThirdChildAttrName[j].length; k++){
                        //Attributes of Third Child
                        String strThirdChildAttrVal = ThirdChildAttrVal[j][k];
                        if(strThirdChildAttrVal == null)
                            strThirdChildAttrVal = "";
                        serializer.attribute( null, ThirdChildAttrName[j][k], strThirdChildAttrVal );
                    }
                    serializer.endTag( null, ThirdChild );
                }
            }

            // A null FourthChildAttrName leaves out FourthChild. Values are read by the same row
            // and column indexes as the names.
            if (FourthChildAttrName != null) {
                for(int j = 0; j < FourthChildAttrName.length; j++){
                    serializer.startTag( null, FourthChild );     //Fourth child
                    //Fourth Child
                    for(int k = 0; k < FourthChildAttrName[j].length; k++){
                        //Attributes of Fourth Child
                        String strFourthChildAttrVal = FourthChildAttrVal[j][k];
                        if(strFourthChildAttrVal == null)
                            strFourthChildAttrVal = "";
                        serializer.attribute( null, FourthChildAttrName[j][k], strFourthChildAttrVal );
                    }
                    serializer.endTag( null, FourthChild );
                }
            }

            serializer.endTag( null, FirstChild );
            serializer.endTag( null,MainTag );
            serializer.endDocument();
            serializer.flush();
            fileos.close();
            if(IsValidXMLSize(newxmlfile)) {
                String retResult = cls_comsvr.UploadData();
                if(retResult.equals("zipsize_error"))
                    result = false;
                else
                    result = true;
                ClearVariablesForLocalDB();
            }
        } catch ( Exception e ) {
            // getMessage may be null for some exceptions, and the catch result stays false.
            Log.e("ConvertToXML4:", e.getMessage());
        }
        return result;
    }

    /**
     * Extends ConvertToXML4 with FifthChild elements, written last inside FirstChild. Each group
     * is written in full before the next one starts.
     */
    private static boolean ConvertToXML5(String Filename, String MainTag, String FirstChild, String SecondChild,String ThirdChild, String FourthChild, String FifthChild, String[] FirstChildAttrName, String[] FirstChildAttrNameVal, String[][] SecondChildAttrName, String[][] SecondChildAttrVal,String[][] ThirdChildAttrName, String[][] ThirdChildAttrVal,String[][] FourthChildAttrName, String[][] FourthChildAttrVal,String[][] FifthChildAttrName, String[][] FifthChildAttrVal) throws Exception {
        boolean result = false;
        File newxmlfile = new File( Environment.getExternalStorageDirectory() + "/Upload/" + Filename + ".xml" );
        newxmlfile.createNewFile();
        FileOutputStream fileos = new FileOutputStream( newxmlfile );
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput( fileos, "UTF-8" );
            serializer.startDocument( null, true );

            serializer.startTag( null, MainTag );   //root element
            serializer.attribute(null,"xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            serializer.attribute(null,"xmlns:xsd", "http://www.w3.org/2001/XMLSchema");

            serializer.startTag( null, FirstChild );  //Record

            //First Child (Record)
            for(int i = 0; i < FirstChildAttrName.length; i++){
                //Attributes of Record
                String strFirstChildAttrNameVal = FirstChildAttrNameVal[i];
                if(strFirstChildAttrNameVal == null)
                    strFirstChildAttrNameVal = "";
                serializer.attribute( null, FirstChildAttrName[i], strFirstChildAttrNameVal );
            }

            if (SecondChildAttrName != null) {
                for(int j = 0; j < SecondChildAttrName.length; j++){
                    serializer.startTag( null, SecondChild );     //Set child
                    //Second Child (Set)
                    for(int k = 0; k < SecondChildAttrName[j].length; k++){
                        //Attributes of Set
                        String strSecondChildAttrVal = SecondChildAttrVal[j][k];
                        if(strSecondChildAttrVal == null)
                            strSecondChildAttrVal = "";
                        serializer.attribute( null, SecondChildAttrName[j][k], strSecondChildAttrVal );
                    }
                    serializer.endTag( null, SecondChild );
                }
            }

            if (ThirdChildAttrName != null) {
                for(int j = 0; j < ThirdChildAttrName.length; j++){
                    serializer.startTag( null, ThirdChild );     //Third child
                    //Third Child
                    for(int k = 0; k < ThirdChildAttrName[j].length; k++){
                        //Attributes of Third Child
                        String strThirdChildAttrVal = ThirdChildAttrVal[j][k];
                        if(strThirdChildAttrVal == null)
                            strThirdChildAttrVal = "";
                        serializer.attribute( null, ThirdChildAttrName[j][k], strThirdChildAttrVal );
                    }
                    serializer.endTag( null, ThirdChild );
                }
            }

            if (FourthChildAttrName != null) {
                for(int j = 0; j < FourthChildAttrName.length; j++){
                    serializer.startTag( null, FourthChild );     //Fourth child
                    //Fourth Child
                    for(int k = 0; k < FourthChildAttrName[j].length; k++){
                        //Attributes of Fourth Child
                        String strFourthChildAttrVal = FourthChildAttrVal[j][k];
                        if(strFourthChildAttrVal == null)
                            strFourthChildAttrVal = "";
                        serializer.attribute( null, FourthChildAttrName[j][k], strFourthChildAttrVal );
                    }
                    serializer.endTag( null, FourthChild );
                }
            }

            // A null FifthChildAttrName leaves out FifthChild. FifthChildAttrVal must have at
            // least as many rows and columns as the names.
            if (FifthChildAttrName != null) {
                for(int j = 0; j < FifthChildAttrName.length; j++){
                    serializer.startTag( null, FifthChild );     //Fifth child
                    //Fifth Child
                    for(int k = 0; k < FifthChildAttrName[j].length; k++){
                        //Attributes of Fifth Child
                        String strFifthChildAttrVal = FifthChildAttrVal[j][k];
                        if(strFifthChildAttrVal == null)
                            strFifthChildAttrVal = "";
                        serializer.attribute( null, FifthChildAttrName[j][k], strFifthChildAttrVal );
                    }
                    serializer.endTag( null, FifthChild );
                }
            }

            serializer.endTag( null, FirstChild );
            serializer.endTag( null,MainTag );
            serializer.endDocument();
            serializer.flush();
            fileos.close();
            if(IsValidXMLSize(newxmlfile)) {
                String retResult = cls_comsvr.UploadData();
                // Only "zipsize_error" counts as failure. result stays false if the size check
                // fails or an exception is caught.
                if(retResult.equals("zipsize_error"))
                    result = false;
                else
                    result = true;
                ClearVariablesForLocalDB();
            }
        } catch ( Exception e ) {
            Log.e("ConvertToXML5:", e.getMessage());
        }
        return result;
    }

	public static class DBconnection{//General use
		static cls_db DBconn;
		public static Cursor
		DBconn(String Query){
			// Each call opens a new cls_db and replaces the stored reference, so DBconn.DBconn
			// always points to the connection of the latest query.
			DBconn = new cls_db();
			DBconn.open();
			CRS = DBconn.query(Query);
			return CRS;
		}//end method
		private static void
		exec(String Query){
			DBconn = new cls_db();
			DBconn.open();
			DBconn.execSQL(Query);
		}//end method
	}
//end class
	
	private static boolean
	ConvertToXML6(String Filename,String MainTag, String FirstChild, String SecondChild, String ThirdChild,
				  String FourthChild, String FifthChild, String SixthChild,String[] FirstChildAttrName,
				  String[] FirstChildAttrNameVal, String[][] SecondChildAttrName,String[][]SecondChildAttrVal,String[][] ThirdChildAttrName,
				  String[][]ThirdChildAttrVal, String[][] FourthChildAttrName,String[][]FourthChildAttrVal, String[][] FifthChildAttrName,
				  String[][]FifthChildAttrVal, String[][] SixthChildAttrName,String[][]SixthChildAttrVal)
			throws Exception{

		boolean result= false;
		// The file always goes to the Upload folder under external storage, named by Filename plus
		// ".xml". Exceptions from creating or opening it are thrown to the caller, not caught
		// below.
		File newxmlfile = new File(Environment.getExternalStorageDirectory()+"/Upload/"+Filename+".xml");
		newxmlfile.createNewFile();
		FileOutputStream fileos = new FileOutputStream(newxmlfile);
		XmlSerializer serializer = Xml.newSerializer();
		try{
			serializer.setOutput(fileos,"UTF-8");
			serializer.startDocument(null, true);
			serializer.startTag(null, MainTag);
			serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			serializer.attribute(null, "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");


			serializer.startTag(null, FirstChild);

			// The root element's own attributes must be written now, straight after its start tag
			// and before any child tag. XmlSerializer only accepts attributes before content
			// starts. Each name at index i pairs with the value at index i, and a null value is
			// written as an empty attribute.
			for (int i=0;i < FirstChildAttrName.length; i++){
				String strFirstChildAttrNameVal = FirstChildAttrNameVal[i];
				if (strFirstChildAttrNameVal == null){
					strFirstChildAttrNameVal="";
				}
				serializer.attribute(null, FirstChildAttrName[i], strFirstChildAttrNameVal);
			}

			// A null names array skips this element type entirely. Otherwise each outer index j
			// becomes one sibling element inside FirstChild. The values array must be at least as
			// long as the names array at both levels.
			if (SecondChildAttrName!=null){
				for (int j=0;j < SecondChildAttrName.length; j++){
					serializer.startTag(null, SecondChild);
					for (int k=0;k < SecondChildAttrName[j].length; k++){
						String strSecondChildAttrVal=SecondChildAttrVal[j][k];
						if (strSecondChildAttrVal == null){
							strSecondChildAttrVal="";
						}
						serializer.attribute(null, SecondChildAttrName[j][k], strSecondChildAttrVal);
					}
					serializer.endTag(null, SecondChild);
				}
			}

			if (ThirdChildAttrName!=null){
				for (int j=0;j < ThirdChildAttrName.length; j++) {
					serializer.startTag(null, ThirdChild);
					for (int k = 0; k < ThirdChildAttrName[j].length; k++) {
						String strThirdChildAttrVal = ThirdChildAttrVal[j][k];
						if (strThirdChildAttrVal == null) {
							strThirdChildAttrVal = "";
						}
						serializer.attribute(null, ThirdChildAttrName[j][k], strThirdChildAttrVal);
					}
					serializer.endTag(null, ThirdChild);
				}
			}

			if (FourthChildAttrName!=null){
				for (int j=0;j < FourthChildAttrName.length; j++) {
					serializer.startTag(null, FourthChild);
					for (int k = 0; k < FourthChildAttrName[j].length; k++) {
						String strFourthChildAttrVal = FourthChildAttrVal[j][k];
						if (strFourthChildAttrVal == null) {
							strFourthChildAttrVal = "";
						}
						serializer.attribute(null, FourthChildAttrName[j][k], strFourthChildAttrVal);
					}
					serializer.endTag(null, FourthChild);
				}
			}

			if (FifthChildAttrName!=null){
				for (int j=0;j < FifthChildAttrName.length; j++) {
					serializer.startTag(null, FifthChild);
					for (int k = 0; k < FifthChildAttrName[j].length; k++) {
						String strFifthChildAttrVal = FifthChildAttrVal[j][k];
						if (strFifthChildAttrVal == null) {
							strFifthChildAttrVal = "";
						}
						serializer.attribute(null, FifthChildAttrName[j][k], strFifthChildAttrVal);
					}
					serializer.endTag(null, FifthChild);
				}
			}

			if (SixthChildAttrName!=null){
				for (int j=0;j < SixthChildAttrName.length; j++) {
					serializer.startTag(null, SixthChild);
					for (int k = 0; k < SixthChildAttrName[j].length; k++) {
						String strSixthChildAttrVal = SixthChildAttrVal[j][k];
						if (strSixthChildAttrVal == null) {
							strSixthChildAttrVal = "";
						}
						serializer.attribute(null, SixthChildAttrName[j][k], strSixthChildAttrVal);
					}
					serializer.endTag(null, SixthChild);
				}
			}


			// The child element types are written as siblings inside FirstChild, not nested in
			// each other. They appear in fixed order: all SecondChild elements, then all
			// ThirdChild elements, and so on.
			serializer.endTag(null, FirstChild);
			serializer.endTag(null, MainTag);
			serializer.endDocument();
			// The serializer is flushed and the stream closed before the size check, so the file
			// length it reads is final.
			serializer.flush();
			fileos.close();

			//Function to check upload file fit for upload size
			boolean FileSizeValid = IsValidXMLSize(newxmlfile);

			// Upload happens only when the size check passes. Any reply other than "zipsize_error"
			// counts as success. The local DB variables are cleared after an upload attempt even
			// if it failed, but are left alone when the size check rejects the file.
			if (FileSizeValid){
				if (cls_comsvr.UploadData().equals("zipsize_error")){
					result = false;
				}else {
					result = true;
				}
				ClearVariablesForLocalDB();
			}

		}
		catch(Exception e)
		{
			// Any failure during writing or upload is logged here and the method returns false.
			Log.e("ConvertToXML6:", e.getMessage());
		}
		return result;
	}
//end method

	private static boolean
	ConvertToXML7(String Filename,String MainTag, String FirstChild, String SecondChild, String ThirdChild,
				  String FourthChild, String FifthChild, String SixthChild,String SeventhChild,String[] FirstChildAttrName,
				  String[] FirstChildAttrNameVal, String[][] SecondChildAttrName,String[][]SecondChildAttrVal,String[][] ThirdChildAttrName,
				  String[][]ThirdChildAttrVal, String[][] FourthChildAttrName,String[][]FourthChildAttrVal, String[][] FifthChildAttrName,
				  String[][]FifthChildAttrVal, String[][] SixthChildAttrName,String[][]SixthChildAttrVal, String[][] SeventhChildAttrName,String[][]SeventhChildAttrVal ) throws Exception{

		boolean result= false;
		// This method is the same as ConvertToXML6 but adds a seventh sibling element type. It
		// keeps the same ordering, null handling and upload rules.
		File newxmlfile = new File(Environment.getExternalStorageDirectory()+"/Upload/"+Filename+".xml");
		newxmlfile.createNewFile();
		FileOutputStream fileos = new FileOutputStream(newxmlfile);
		XmlSerializer serializer = Xml.newSerializer();
		try{
			serializer.setOutput(fileos,"UTF-8");
			serializer.startDocument(null, true);
			serializer.startTag(null, MainTag);
			serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			serializer.attribute(null, "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");


			serializer.startTag(null, FirstChild);

			// The root element's attributes must come before the first child start tag, because
			// XmlSerializer rejects attributes once content has started.
			for (int i=0;i < FirstChildAttrName.length; i++){
				String strFirstChildAttrNameVal = FirstChildAttrNameVal[i];
				if (strFirstChildAttrNameVal == null){
					strFirstChildAttrNameVal="";
				}
				serializer.attribute(null, FirstChildAttrName[i], strFirstChildAttrNameVal);
			}

			if (SecondChildAttrName!=null){
				for (int j=0;j < SecondChildAttrName.length; j++){
					serializer.startTag(null, SecondChild);
					for (int k=0;k < SecondChildAttrName[j].length; k++){
						String strSecondChildAttrVal=SecondChildAttrVal[j][k];
						if (strSecondChildAttrVal == null){
							strSecondChildAttrVal="";
						}
						serializer.attribute(null, SecondChildAttrName[j][k], strSecondChildAttrVal);
					}
					serializer.endTag(null, SecondChild);
				}
			}

			if (ThirdChildAttrName!=null){
				for (int j=0;j < ThirdChildAttrName.length; j++) {
					serializer.startTag(null, ThirdChild);
					for (int k = 0; k < ThirdChildAttrName[j].length; k++) {
						String strThirdChildAttrVal = ThirdChildAttrVal[j][k];
						if (strThirdChildAttrVal == null) {
							strThirdChildAttrVal = "";
						}
						serializer.attribute(null, ThirdChildAttrName[j][k], strThirdChildAttrVal);
					}
					serializer.endTag(null, ThirdChild);
				}
			}

			if (FourthChildAttrName!=null){
				for (int j=0;j < FourthChildAttrName.length; j++) {
					serializer.startTag(null, FourthChild);
					for (int k = 0; k < FourthChildAttrName[j].length; k++) {
						String strFourthChildAttrVal = FourthChildAttrVal[j][k];
						if (strFourthChildAttrVal == null) {
							strFourthChildAttrVal = "";
						}
						serializer.attribute(null, FourthChildAttrName[j][k], strFourthChildAttrVal);
					}
					serializer.endTag(null, FourthChild);
				}
			}

			if (FifthChildAttrName!=null){
				for (int j=0;j < FifthChildAttrName.length; j++) {
					serializer.startTag(null, FifthChild);
					for (int k = 0; k < FifthChildAttrName[j].length; k++) {
						String strFifthChildAttrVal = FifthChildAttrVal[j][k];
						if (strFifthChildAttrVal == null) {
							strFifthChildAttrVal = "";
						}
						serializer.attribute(null, FifthChildAttrName[j][k], strFifthChildAttrVal);
					}
					serializer.endTag(null, FifthChild);
				}
			}

			if (SixthChildAttrName!=null){
				for (int j=0;j < SixthChildAttrName.length; j++) {
					serializer.startTag(null, SixthChild);
					for (int k = 0; k < SixthChildAttrName[j].length; k++) {
						String strSixthChildAttrVal = SixthChildAttrVal[j][k];
						if (strSixthChildAttrVal == null) {
							strSixthChildAttrVal = "";
						}
						serializer.attribute(null, SixthChildAttrName[j][k], strSixthChildAttrVal);
					}
					serializer.endTag(null, SixthChild);
				}
			}
			// SeventhChild elements are written last, after all SixthChild elements and still
			// inside FirstChild.
			if (SeventhChildAttrName!=null){
				for (int j=0;j < SeventhChildAttrName.length; j++) {
					serializer.startTag(null, SeventhChild);
					for (int k = 0; k < SeventhChildAttrName[j].length; k++) {
						String strSeventhChildAttrVal = SeventhChildAttrVal[j][k];
						if (strSeventhChildAttrVal == null) {
							strSeventhChildAttrVal = "";
						}
						serializer.attribute(null, SeventhChildAttrName[j][k], strSeventhChildAttrVal);
					}
					serializer.endTag(null, SeventhChild);
				}
			}

			serializer.endTag(null, FirstChild);
			serializer.endTag(null, MainTag);
			serializer.endDocument();
			serializer.flush();
			fileos.close();

			//Function to check upload file fit for upload size
			boolean FileSizeValid = IsValidXMLSize(newxmlfile);

			// The upload rule is the same as in ConvertToXML6: only "zipsize_error" gives false,
			// and clearing runs only after a valid size.
			if (FileSizeValid){
				if (cls_comsvr.UploadData().equals("zipsize_error")){
					result = false;
				}else {
					result = true;
				}
				ClearVariablesForLocalDB();
			}

		}
		catch(Exception e)
		{
			Log.e("ConvertToXML7:", e.getMessage());
		}
		return result;
	}

	/**
	 * Builds one XML file per plan row that has addon data and uploads each file separately. Rows
	 * with status P or C, in any case, are the only ones picked.
	 */
	public static void
	GenerateCustPlanList(){
		try{
			//Locate transactions with status P or C
			DBconnection.DBconn("SELECT distinct salesrep_code, route_date, cust_code, txn_status, txn_timestamp FROM TBL_TXN_CUSTPLAN WHERE UPPER(txn_status) IN ('P','C')");

			int NoRow =CRS.getCount();
			// With no matching rows nothing is allocated or written, and the arrays keep their
			// earlier values.
			if (NoRow > 0){
				salesrep_code = new String[NoRow];
				route_date = new String[NoRow];
				cust_code = new String[NoRow];
				txn_status = new String[NoRow];

				salesrep_code_custplan = new String[NoRow];
				route_date_custplan = new String[NoRow];
				cust_code_custplan= new String[NoRow];
				txn_status_custplan = new String[NoRow];
				line_no_custplan = new String[NoRow];
				dept_name_custplan = new String[NoRow];
				cont_code_custplan = new String[NoRow];
				prd_grp_code_custplan= new String[NoRow];
				act_code_custplan = new String[NoRow];
				cat_code_custplan = new String[NoRow];
				sub_cat_code_custplan = new String[NoRow];
				title_code_custplan= new String[NoRow];
				campaign_code_custplan = new String[NoRow];
				remarks_custplan = new String[NoRow];

				int ctr=0;
				CRS.moveToFirst();
				// This pass only copies the key columns (salesrep, route date, customer). These
				// keys are used for the addon lookups below.
				while(!CRS.isAfterLast()){
					salesrep_code[ctr] =CRS.getString(CRS.getColumnIndex("salesrep_code"));
					route_date[ctr] =CRS.getString(CRS.getColumnIndex("route_date"));
					cust_code[ctr] =CRS.getString(CRS.getColumnIndex("cust_code"));
					CRS.moveToNext();
					ctr++;
				}//loop

				String[] XMLAttributesFirstChildName = new String[14];
				String[] XMLAttributesFirstChildVal = new String[14];
				String[] XMLAttributesSecondChildName = null ;
				String[] XMLAttributesSecondChildVal = null;

				// k counts only the rows that found addon data, so the *_custplan arrays are
				// filled from index 0 with no gaps. Their slots beyond k stay null.
				int k=0;
				// The addon query below replaces CRS. That is why the keys were copied into arrays
				// first, instead of reading them while looping over the first cursor.
				for(int i = 0; i < NoRow; i++ ){
					// quotes in the values are doubled so they stay inside the SQL literals
					DBconnection.DBconn("SELECT  distinct a.salesrep_code, a.route_date, a.cust_code, a.txn_status, " +
							"a.line_no, a.dept_name, a.cont_code,  a.prd_grp_code, a.act_code, a.cat_code, a.sub_cat_code, " +
							"a.title_code, a.campaign_code, a.iti_remark  as remarks " +
							"FROM TBL_TXN_CUSTPLAN_ADDON a " +
							"WHERE a.salesrep_code = '"+String.valueOf(salesrep_code[i]).replace("'", "''")+"' AND a.route_date = '"+ String.valueOf(route_date[i]).replace("'", "''") +"' AND a.cust_code = '"+String.valueOf(cust_code[i]).replace("'", "''")+"'");

					if (CRS.getCount() > 0){
						// Only the first addon row for each key is used. Any further rows for the
						// same key are not written.
						CRS.moveToFirst();
						salesrep_code_custplan[k] = CRS.getString(CRS.getColumnIndex("salesrep_code"));
						route_date_custplan[k] = CRS.getString(CRS.getColumnIndex("route_date"));
						cust_code_custplan[k] = CRS.getString(CRS.getColumnIndex("cust_code"));
						txn_status_custplan[k] = CRS.getString(CRS.getColumnIndex("txn_status"));
						line_no_custplan[k] = CRS.getString(CRS.getColumnIndex("line_no"));
						dept_name_custplan[k] = CRS.getString(CRS.getColumnIndex("dept_name"));
						cont_code_custplan[k] = CRS.getString(CRS.getColumnIndex("cont_code"));
						prd_grp_code_custplan[k] = CRS.getString(CRS.getColumnIndex("prd_grp_code"));
						act_code_custplan[k] = CRS.getString(CRS.getColumnIndex("act_code"));
						cat_code_custplan[k] = CRS.getString(CRS.getColumnIndex("cat_code"));
						sub_cat_code_custplan[k] = CRS.getString(CRS.getColumnIndex("sub_cat_code"));
						title_code_custplan[k] = CRS.getString(CRS.getColumnIndex("title_code"));
						campaign_code_custplan[k] = CRS.getString(CRS.getColumnIndex("campaign_code"));
						remarks_custplan[k] = CRS.getString(CRS.getColumnIndex("remarks"));

						// The same two arrays are overwritten for every row. The file for row i is
						// written before the next row overwrites them. The index order here sets
						// the attribute order in the XML.
						XMLAttributesFirstChildName[0]= "line_no";
						XMLAttributesFirstChildName[1]= "salesrep_code";
						XMLAttributesFirstChildName[2]= "route_date";
						XMLAttributesFirstChildName[3]= "cust_code";
						XMLAttributesFirstChildName[4]= "txn_status";
						XMLAttributesFirstChildName[5]= "dept_name";
						XMLAttributesFirstChildName[6]= "cont_code";
						XMLAttributesFirstChildName[7]= "prd_grp_code";
						XMLAttributesFirstChildName[8]= "act_code";
						XMLAttributesFirstChildName[9]= "cat_code";
						XMLAttributesFirstChildName[10]= "sub_cat_code";
						XMLAttributesFirstChildName[11]= "title_code";
						XMLAttributesFirstChildName[12]= "campaign_code";
						XMLAttributesFirstChildName[13]= "remarks";

						XMLAttributesFirstChildVal[0]= line_no_custplan[k];
						XMLAttributesFirstChildVal[1]= salesrep_code_custplan[k];
						XMLAttributesFirstChildVal[2]= route_date_custplan[k];
						XMLAttributesFirstChildVal[3]= cust_code_custplan[k];
						XMLAttributesFirstChildVal[4]= txn_status_custplan[k];
						XMLAttributesFirstChildVal[5]= dept_name_custplan[k];
						XMLAttributesFirstChildVal[6]= cont_code_custplan[k];
						XMLAttributesFirstChildVal[7]= prd_grp_code_custplan[k];
						XMLAttributesFirstChildVal[8]= act_code_custplan[k];
						XMLAttributesFirstChildVal[9]= cat_code_custplan[k];
						XMLAttributesFirstChildVal[10]= sub_cat_code_custplan[k];
						XMLAttributesFirstChildVal[11]= title_code_custplan[k];
						XMLAttributesFirstChildVal[12]= campaign_code_custplan[k];
						XMLAttributesFirstChildVal[13]= remarks_custplan[k];

						CRS.moveToNext();
						Date currDate = new Date();
						// This local formatter hides the class-level sdf field. The timestamp has
						// only one-second resolution.
						SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
						String CurrDate = sdf.format(currDate);

						VariablesForLocalDB("", route_date_custplan[k],cust_code_custplan[k],line_no_custplan[k],"","",salesrep_code_custplan[k],"",txn_status_custplan[k]);

						// The suffix i keeps names unique when several files are made within the
						// same second. For example, rows 0 and 2 at 20240101120000 give
						// "_20240101120000_0" and "_20240101120000_2".
						String strFileName = "TBL_TXN_CUSTPLAN_ADDON_" + Salesrep_code +"_"+CurrDate + "_" + i;
						// SecondChild arrays are null here, so each file holds a single
						// TBL_TXN_CUSTPLAN_ADDON element with 14 attributes inside CUSTPLAN.
						ConvertToXML(strFileName, "CUSTPLAN", "TBL_TXN_CUSTPLAN_ADDON","",
								XMLAttributesFirstChildName, XMLAttributesFirstChildVal, XMLAttributesSecondChildName , XMLAttributesSecondChildVal);

						k++;
					}//end if

				}//end for

				ClearVariables();

				// Only the cursor and connection from the last query are closed here, because the
				// earlier ones were replaced in the shared fields.
				CRS.close();
				DBconnection.DBconn.close();
			}//end if

		}
		catch(Exception e)
		{}
	}	//end method

//End of Inner class DBcoonection
	
	
	
	
	/********************************************
	 * CODING THAT CALL TO TABLE DB
	 */
	
/********************************************
 * Wrap the customer plans into XML file - version 2
 */
	public static void GenerateCustPlanListV2()
	{
		try{
		//-------------------TBL_TXN_CUSTPLAN_ADDON--------------------//
			// Create first level of header for addon..which is in customer plan table
			// curHdr keeps the header cursor, since CRS is replaced by the detail query below
			Cursor curHdr = DBconnection.DBconn("SELECT distinct salesrep_code, route_date, cust_code, txn_status, txn_timestamp FROM TBL_TXN_CUSTPLAN " +
						 " WHERE UPPER(txn_status) IN ('P','C')");
				
			// Zero pending or completed plans skips all work, and no connection is closed on that
			// path.
			int NoRow = curHdr.getCount();
				
			if(NoRow > 0)
			{
				// Later calls on a fresh cursor fail until it is moved onto a row, so the loop
				// below depends on this.
				curHdr.moveToFirst(); // <-- extremely important - move the curHdr (cursor) to its first row(index=0),otherwise a CursorIndexOutOfBoundsException will be thrown

				String[] XMLAttributesFirstChildName = null, XMLAttributesFirstChildVal = null;
				String[][] XMLAttributesSecondChildName = null, XMLAttributesSecondChildVal = null;
				
					
			int i=0;
				
			while(!curHdr.isAfterLast())
			{
				// These arrays are reallocated on every header row, so only index i holds data and
				// earlier rows' slots are null; anything read from them must use the current i.
				salesrep_code = new String[NoRow];
				cust_code = new String[NoRow];
				route_date = new String[NoRow];
				txn_status = new String[NoRow];
				salesrep_code[i] = curHdr.getString(curHdr.getColumnIndex("salesrep_code"));
				route_date[i] = curHdr.getString(curHdr.getColumnIndex("route_date"));
				cust_code[i] = curHdr.getString(curHdr.getColumnIndex("cust_code"));
				txn_status[i] = curHdr.getString(curHdr.getColumnIndex("txn_status"));
				XMLAttributesFirstChildName = new String[4];
				XMLAttributesFirstChildVal = new String[4];
				XMLAttributesFirstChildName[0] = "salesrep_code";
				XMLAttributesFirstChildName[1] = "cust_code";
				XMLAttributesFirstChildName[2] = "route_date";
				XMLAttributesFirstChildName[3] = "txn_status";
				XMLAttributesFirstChildVal[0] = salesrep_code[i]; 
				XMLAttributesFirstChildVal[1] = cust_code[i];
				XMLAttributesFirstChildVal[2] = route_date[i];
				XMLAttributesFirstChildVal[3] = txn_status[i]; 
				
				/*Create second level of child for header status customer plan*/
				/*Get data from TBL_TXN_CUSTPLAN_ADDON*/	
				Cursor curDtl = DBconnection.DBconn("SELECT  distinct a.salesrep_code, a.route_date, a.cust_code, a.txn_status, a.line_no, " +
						  			  "a.dept_name, a.cont_code,  a.prd_grp_code, a.act_code, a.cat_code, " +
						  			  "a.sub_cat_code, a.title_code, a.campaign_code, a.iti_remark  as remarks " +
						  			  "FROM TBL_TXN_CUSTPLAN_ADDON a " +
						  			  "WHERE a.salesrep_code = '"+salesrep_code[i]+"' AND a.route_date = '"+route_date[i]+"' "
						  			  + "AND a.cust_code = '"+cust_code[i]+"' and UPPER(txn_status) IN ('P','C')");
				Log.e("1030", "SELECT  distinct a.salesrep_code, a.route_date, a.cust_code, a.txn_status, a.line_no, " +
			  			  "a.dept_name, a.cont_code,  a.prd_grp_code, a.act_code, a.cat_code, " +
			  			  "a.sub_cat_code, a.title_code, a.campaign_code, a.iti_remark  as remarks " +
			  			  "FROM TBL_TXN_CUSTPLAN_ADDON a " +
			  			  "WHERE a.salesrep_code = '"+salesrep_code[i]+"' AND a.route_date = '"+route_date[i]+"' "
			  			  + "AND a.cust_code = '"+cust_code[i]+"' and UPPER(txn_status) IN ('P','C')");
				
				// Both arrays are sized from the detail count, so a header with no addon rows
				// passes zero-length second-child arrays to ConvertToXML2 rather than null.
				XMLAttributesSecondChildName = new String[curDtl.getCount()][14];
				XMLAttributesSecondChildVal = new String[curDtl.getCount()][14];
		
					if(curDtl.getCount() > 0)
					{
						salesrep_code_addon = new String[curDtl.getCount()];
						route_date_addon = new String[curDtl.getCount()];
						cust_code_addon = new String[curDtl.getCount()];
						txn_status_addon = new String[curDtl.getCount()];
						line_no_addon = new String[curDtl.getCount()];
							dept_name_addon = new String[curDtl.getCount()];
							cont_code_addon = new String[curDtl.getCount()];
							prd_grp_code_addon = new String[curDtl.getCount()];
								act_code_addon = new String[curDtl.getCount()];
								cat_code_addon = new String[curDtl.getCount()];
							sub_cat_code_addon = new String[curDtl.getCount()];
							title_code_addon = new String[curDtl.getCount()];
							campaign_code_addon = new String[curDtl.getCount()];
							remarks_addon = new String[curDtl.getCount()];
						
						curDtl.moveToFirst();
						int k=0;
						
						while(!curDtl.isAfterLast())
						{
							salesrep_code_addon[k] = curDtl.getString(curDtl.getColumnIndex("salesrep_code"));
							route_date_addon[k] = curDtl.getString(curDtl.getColumnIndex("route_date"));
							cust_code_addon[k] = curDtl.getString(curDtl.getColumnIndex("cust_code"));
							txn_status_addon[k] = curDtl.getString(curDtl.getColumnIndex("txn_status"));
							line_no_addon[k] = curDtl.getString(curDtl.getColumnIndex("line_no"));
							dept_name_addon[k] = curDtl.getString(curDtl.getColumnIndex("dept_name"));
							cont_code_addon[k] = curDtl.getString(curDtl.getColumnIndex("cont_code"));
							prd_grp_code_addon[k] = curDtl.getString(curDtl.getColumnIndex("prd_grp_code"));
							act_code_addon[k] = curDtl.getString(curDtl.getColumnIndex("act_code"));
							cat_code_addon[k] = curDtl.getString(curDtl.getColumnIndex("cat_code"));
							sub_cat_code_addon[k] = curDtl.getString(curDtl.getColumnIndex("sub_cat_code"));
							title_code_addon[k] = curDtl.getString(curDtl.getColumnIndex("title_code"));
							campaign_code_addon[k] = curDtl.getString(curDtl.getColumnIndex("campaign_code"));
							remarks_addon[k] = curDtl.getString(curDtl.getColumnIndex("remarks"));
							
							XMLAttributesSecondChildName[k][0] = "line_no";
							XMLAttributesSecondChildVal[k][0] = line_no_addon[k];
							
							XMLAttributesSecondChildName[k][1] = "salesrep_code";
							XMLAttributesSecondChildVal[k][1] = salesrep_code_addon[k];
							
							XMLAttributesSecondChildName[k][2] = "route_date";
							XMLAttributesSecondChildVal[k][2] = route_date_addon[k];
							
							XMLAttributesSecondChildName[k][3] = "cust_code";
							XMLAttributesSecondChildVal[k][3] = cust_code_addon[k];
							
							XMLAttributesSecondChildName[k][4] = "txn_status";
							XMLAttributesSecondChildVal[k][4] = txn_status_addon[k]; 
							
							XMLAttributesSecondChildName[k][5] = "dept_name";
							XMLAttributesSecondChildVal[k][5] = dept_name_addon[k];
							
							XMLAttributesSecondChildName[k][6] = "cont_code";
							XMLAttributesSecondChildVal[k][6] = cont_code_addon[k]; 
							
							XMLAttributesSecondChildName[k][7] = "prd_grp_code";
							XMLAttributesSecondChildVal[k][7] = prd_grp_code_addon[k];
							
							XMLAttributesSecondChildName[k][8] = "act_code";
							XMLAttributesSecondChildVal[k][8] = act_code_addon[k];
							
							XMLAttributesSecondChildName[k][9] = "cat_code";
							XMLAttributesSecondChildVal[k][9] = cat_code_addon[k];
							
							XMLAttributesSecondChildName[k][10] = "sub_cat_code";
							XMLAttributesSecondChildVal[k][10] = sub_cat_code_addon[k];
							
							XMLAttributesSecondChildName[k][11] = "title_code";
							XMLAttributesSecondChildVal[k][11] = title_code_addon[k];
							
							XMLAttributesSecondChildName[k][12] = "campaign_code";
							XMLAttributesSecondChildVal[k][12] = campaign_code_addon[k];
							
							XMLAttributesSecondChildName[k][13] = "remarks";
							XMLAttributesSecondChildVal[k][13] = remarks_addon[k];
							
							k++;
							
							curDtl.moveToNext();
						}
					}  
					
					
					// The timestamp has second resolution and is taken again for every file.
					java.util.Date currDate = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
					String CurrDate = sdf.format(currDate);
					
					//GENERATE CUSTOMER PLANS VERSION 2
					
					VariablesForLocalDB("",route_date[i],cust_code[i],"","","",salesrep_code[i],"",txn_status[i]);
						
					// The header row index i is appended, so files made in the same second by this
					// method stay distinct, e.g. a CurrDate of 20240101120000 with rows 0 and 1
					// gives ..._0 and ..._1.
					final String strFileName = "TBL_TXN_CUSTPLAN_ADDON_" + Salesrep_code + "_" + CurrDate+ "_" + i;
					
						// Conversion is tried at most five times, and each failed attempt is
						// logged with its attempt number from 0 to 4; a failure on the fifth
						// attempt only leaves a log line and processing moves on to the next
						// header.
						for(int j=0;j < 5;j++)
						{		
							//version 2
							
							final boolean result = ConvertToXML2(strFileName, "CUSTPLANV2", "TBL_TXN_CUSTPLANV2","TBL_TXN_CUSTPLAN_ADDONV2",
																	XMLAttributesFirstChildName,XMLAttributesFirstChildVal, 
																	XMLAttributesSecondChildName,XMLAttributesSecondChildVal);
   					
							if(result)
								break;
							else
								WriteToLog("\r\nAttempt no:" + j + " Error constructing xml/zip file for " + strFileName);
						}
						
						// This runs after every header row, whether or not the XML was written, so
						// the next row starts from cleared state.
						ClearVariables();
				
						i++;
						curHdr.moveToNext();
						
					// Each detail cursor is closed at the end of its own header iteration; an
					// exception before this line skips both this close and the header close.
					curDtl.close();//for child
			}
			curHdr.close(); //for headr
			// DBconn holds only the connection opened by the last query call, so connections
			// opened for earlier detail queries are not closed here.
			DBconnection.DBconn.close();
		}
		}
		catch(Exception ex)
		{
		}
	}
	
	/**
	 * Reads every DN whose status is P or C, case-insensitive, into the parallel arrays, then
	 * writes one DN file per row with no second-level children.
	 */
	public static void GenerateDNList()
	{
		try
		{
			//-------------------TBL_TXN_DN--------------------//
			DBconnection.DBconn("SELECT * FROM TBL_TXN_DN WHERE UPPER(txn_status) IN ('P','C')");

			// This relies on DBconn having just replaced CRS with the DN query result.
			int NoRows = CRS.getCount();
	
			if(NoRows > 0) //create the XML type
			{
				dn_no_dn = new String[NoRows];
				dn_type_dn = new String[NoRows];
				dn_date_dn = new String[NoRows];
				cust_code_dn = new String[NoRows];
				dn_amt_dn = new String[NoRows];
				paf_code_dn = new String[NoRows];
				remarks_dn = new String[NoRows];
				txn_status_dn = new String[NoRows];
				signature_dn = new String[NoRows];
				salesrep_code_dn= new String[NoRows];
				txn_no_dn= new String[NoRows];
				sales_area_code_dn= new String[NoRows];
				visit_id_dn= new String[NoRows];
				txn_date_in_dn= new String[NoRows];
				txn_date_out_dn= new String[NoRows];
				cont_code_dn = new String[NoRows];
				svo_code_dn= new String[NoRows];
				paf_salesrep_code_dn= new String[NoRows];
				agency_dn= new String[NoRows];
				reason_code_dn= new String[NoRows];
			
				// As above, the cursor must be on its first row before any column is read.
				CRS.moveToFirst(); // <-- extremely important - move the cursor to its first row(index=0),otherwise a CursorIndexOutOfBoundsException will be thrown

				// The row index i matches the array index, so each value at position i comes from
				// the same DN row.
				for(int i=0;!CRS.isAfterLast();i++)
				{
					txn_no_dn[i] = CRS.getString(CRS.getColumnIndex("txn_no"));
					cust_code_dn[i] = CRS.getString(CRS.getColumnIndex("cust_code"));
					cont_code_dn[i] = CRS.getString(CRS.getColumnIndex("cont_code"));
					salesrep_code_dn[i] = CRS.getString(CRS.getColumnIndex("salesrep_code"));
					sales_area_code_dn[i] = CRS.getString(CRS.getColumnIndex("sales_area_code"));
					visit_id_dn[i] = CRS.getString(CRS.getColumnIndex("visit_id"));
					txn_date_in_dn[i] = CRS.getString(CRS.getColumnIndex("txn_date_in"));
					txn_date_out_dn[i] = CRS.getString(CRS.getColumnIndex("txn_date_out"));
					dn_no_dn[i] = CRS.getString(CRS.getColumnIndex("dn_no"));
					dn_type_dn[i] = CRS.getString(CRS.getColumnIndex("dn_type"));
					dn_date_dn[i] = CRS.getString(CRS.getColumnIndex("dn_date"));
					dn_amt_dn[i] = CRS.getString(CRS.getColumnIndex("dn_amt"));
					paf_code_dn[i] = CRS.getString(CRS.getColumnIndex("paf_code"));
					paf_salesrep_code_dn[i] = CRS.getString(CRS.getColumnIndex("paf_salesrep_code"));
					svo_code_dn[i] = CRS.getString(CRS.getColumnIndex("svo_code"));
					remarks_dn[i] = CRS.getString(CRS.getColumnIndex("remarks"));
					signature_dn[i] = CRS.getString(CRS.getColumnIndex("signature"));
					reason_code_dn[i] = CRS.getString(CRS.getColumnIndex("reason_code"));
					agency_dn[i] = CRS.getString(CRS.getColumnIndex("agency"));
					txn_status_dn[i] = CRS.getString(CRS.getColumnIndex("txn_status"));
					
					CRS.moveToNext();
				}

				// These arrays are allocated once and overwritten for each DN, so the conversion
				// call must finish with their contents before the next iteration.
				String[] XMLAttributesFirstChildName = new String[19];
				String[] XMLAttributesFirstChildVal = new String[19];
				String[] XMLAttributesSecondChildName = null;
				String[] XMLAttributesSecondChildVal = null;

				for(int j=0; j<NoRows; j++) //for each individual dn in the list
				{
					//header column names
					XMLAttributesFirstChildName[0] = "dn_no";
					XMLAttributesFirstChildName[1] = "dn_type";
					XMLAttributesFirstChildName[2] = "dn_date";
					XMLAttributesFirstChildName[3] = "cust_code";
					XMLAttributesFirstChildName[4] = "dn_amt";
					XMLAttributesFirstChildName[5] = "paf_code";
					XMLAttributesFirstChildName[6] = "remarks";
					XMLAttributesFirstChildName[7] = "txn_status";
					XMLAttributesFirstChildName[8] = "signature";
					// Slot 8 is assigned twice, so only the later name and value remain in the
					// header and slot 8 carries salesrep_code.
					XMLAttributesFirstChildName[8] = "salesrep_code";
					XMLAttributesFirstChildName[9] = "txn_no";
					XMLAttributesFirstChildName[10] = "sales_area_code";
					XMLAttributesFirstChildName[11] = "visit_id";
					XMLAttributesFirstChildName[12] = "txn_date_in";
					XMLAttributesFirstChildName[13] = "txn_date_out";
					XMLAttributesFirstChildName[14] = "cont_code";
					XMLAttributesFirstChildName[15] = "svo_code";
					XMLAttributesFirstChildName[16] = "paf_salesrep_code";
					XMLAttributesFirstChildName[17] = "agency";
					XMLAttributesFirstChildName[18] = "reason_code";
					
					//header values
					XMLAttributesFirstChildVal[0] = dn_no_dn[j];
					XMLAttributesFirstChildVal[1] = dn_type_dn[j];
					XMLAttributesFirstChildVal[2] = dn_date_dn[j];
					XMLAttributesFirstChildVal[3] = cust_code_dn[j];
					XMLAttributesFirstChildVal[4] = dn_amt_dn[j];
					XMLAttributesFirstChildVal[5] = paf_code_dn[j];
					XMLAttributesFirstChildVal[6] = remarks_dn[j];
					XMLAttributesFirstChildVal[7] = txn_status_dn[j];
					XMLAttributesFirstChildVal[8] = signature_dn[j];	
					XMLAttributesFirstChildVal[8] = salesrep_code_dn[j];
					XMLAttributesFirstChildVal[9] = txn_no_dn[j];
					XMLAttributesFirstChildVal[10] = sales_area_code_dn[j];
					XMLAttributesFirstChildVal[11] = visit_id_dn[j];
					XMLAttributesFirstChildVal[12] = txn_date_in_dn[j];
					XMLAttributesFirstChildVal[13] = txn_date_out_dn[j];
					XMLAttributesFirstChildVal[14] = cont_code_dn[j];
					XMLAttributesFirstChildVal[15] = svo_code_dn[j];
					XMLAttributesFirstChildVal[16] = paf_salesrep_code_dn[j];
					XMLAttributesFirstChildVal[17] = agency_dn[j];
					XMLAttributesFirstChildVal[18] = reason_code_dn[j];
					
					java.util.Date currDate = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
					String CurrDate = sdf.format(currDate);
					
					VariablesForLocalDB(txn_no_dn[j],"",cust_code_dn[j],"",dn_no_dn[j],"",salesrep_code_dn[j],visit_id_dn[j],txn_status_dn[j]);//sets the variables for the local DB

					// The DN index j keeps file names unique within one second, in the same way as
					// the customer plan files.
					final String strFileName = "TBL_TXN_DN_" + Salesrep_code + "_" + CurrDate+ "_" + j;
					
					// Retried up to five times; a DN that still fails after that is only logged.
					for(int z=0;z < 5;z++)
					{
						final boolean result = ConvertToXML(strFileName, "DN", "TBL_TXN_DN","",XMLAttributesFirstChildName,
																 XMLAttributesFirstChildVal,XMLAttributesSecondChildName,XMLAttributesSecondChildVal);

						if(result)
							break;
						else
							WriteToLog("\r\nAttempt no:" + z + " Error constructing xml/zip file for " + strFileName);
					}
				}
			
			// State is cleared once after all DNs rather than per DN, and the cursor and
			// connection are closed only when there were rows.
			ClearVariables();
			CRS.close();
			DBconnection.DBconn.close();
			}
		}
		catch(Exception ex)
		{
		}
	}	//end of GenerateDNList


	
	
	/**
	 * Writes one XML/zip file per row of TBL_TXN_CUST_OBJECTIVE. An empty table produces no files
	 * and leaves the cursor and connection open. Any exception is printed and ends the run,
	 * leaving the files already written in place.
	 */
	public static void GenerateCustObjective() {
		try{
			
			
			Cursor curHdr = DBconnection.DBconn("SELECT * FROM TBL_TXN_CUST_OBJECTIVE");
			int NoRows=curHdr.getCount();  
			
			int i;
			if(NoRows>0)
			{
			
			curHdr.moveToFirst(); i=0;	    	
			
			while(!curHdr.isAfterLast()){			
				
				cust_obj_year = new String[NoRows];
				cust_obj_month = new String[NoRows];
				cust_obj_priority = new String[NoRows];
				cust_obj_sync_version = new String[NoRows];
				cust_obj_created_date = new String[NoRows];
				cust_obj_id = new String[NoRows];
				cust_obj_salesrep_code = new String[NoRows];
				cust_obj_cust_code = new String[NoRows];
				cust_obj_txn_status = new String[NoRows];
				cust_obj_status = new String[NoRows];
				cust_obj_title = new String[NoRows];
				cust_obj_desc = new String[NoRows];
				cust_obj_txn_no = new String[NoRows];
							
				cust_obj_year[i] = curHdr.getString(curHdr.getColumnIndex("year"));
				cust_obj_month[i] = curHdr.getString(curHdr.getColumnIndex("month"));
				cust_obj_priority[i] = curHdr.getString(curHdr.getColumnIndex("Priority"));
				cust_obj_sync_version[i] = curHdr.getString(curHdr.getColumnIndex("sync_version"));
				cust_obj_created_date[i] = curHdr.getString(curHdr.getColumnIndex("created_date"));
				cust_obj_id[i] = curHdr.getString(curHdr.getColumnIndex("cust_obj_id"));
				cust_obj_salesrep_code[i] = curHdr.getString(curHdr.getColumnIndex("salesrep_code"));
				cust_obj_cust_code[i] = curHdr.getString(curHdr.getColumnIndex("cust_code"));
				cust_obj_txn_status[i] = curHdr.getString(curHdr.getColumnIndex("txn_status"));
				cust_obj_status[i] = curHdr.getString(curHdr.getColumnIndex("status"));
				cust_obj_title[i] = curHdr.getString(curHdr.getColumnIndex("Objective_Title"));
				cust_obj_desc[i] = curHdr.getString(curHdr.getColumnIndex("Objective_Description"));
				cust_obj_txn_no[i] = curHdr.getString(curHdr.getColumnIndex("txn_no"));
				
								
				// Names and values are paired by index, so both arrays must keep the same order
				// and the same length of 13.
				String[] XMLAttributesFirstChildName = new String[13];
				String[] XMLAttributesFirstChildVal = new String[13];
				
				XMLAttributesFirstChildName[0]  = "year";
				XMLAttributesFirstChildName[1]  = "month";
				XMLAttributesFirstChildName[2]  = "Priority";
				XMLAttributesFirstChildName[3]  = "sync_version";
				XMLAttributesFirstChildName[4]  = "created_date";
				XMLAttributesFirstChildName[5]  = "cust_obj_id";
				XMLAttributesFirstChildName[6]  = "salesrep_code";
				XMLAttributesFirstChildName[7]  = "cust_code";
				XMLAttributesFirstChildName[8]  = "txn_status";
				XMLAttributesFirstChildName[9]  = "status";
				XMLAttributesFirstChildName[10]  = "Objective_Title";
				XMLAttributesFirstChildName[11]  = "Objective_Description";
				XMLAttributesFirstChildName[12]  = "txn_no";
				
				XMLAttributesFirstChildVal[0] = cust_obj_year[i];
				XMLAttributesFirstChildVal[1] = cust_obj_month[i];
				XMLAttributesFirstChildVal[2] = cust_obj_priority[i];
				XMLAttributesFirstChildVal[3] = cust_obj_sync_version[i];
				XMLAttributesFirstChildVal[4] = cust_obj_created_date[i];
				XMLAttributesFirstChildVal[5] = cust_obj_id[i];
				XMLAttributesFirstChildVal[6] = cust_obj_salesrep_code[i];
				XMLAttributesFirstChildVal[7] = cust_obj_cust_code[i];
				XMLAttributesFirstChildVal[8] = cust_obj_txn_status[i];
				XMLAttributesFirstChildVal[9] = cust_obj_status[i];
				XMLAttributesFirstChildVal[10] = cust_obj_title[i];
				XMLAttributesFirstChildVal[11] = cust_obj_desc[i];
				XMLAttributesFirstChildVal[12] = cust_obj_txn_no[i];
				
				String CurrDate;
				Date currDate = new Date();
				// This local formatter shadows the static NumberFormat field. The 14-digit stamp
				// has one-second resolution.
				SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
				CurrDate = sdf.format(currDate);
				
				VariablesForLocalDB(cust_obj_txn_no[i], "",cust_obj_cust_code[i], "", "", "", cust_obj_salesrep_code[i], cust_obj_txn_no[i],cust_obj_txn_status[i]);
				
				// The row index i is appended because rows processed within the same second share
				// CurrDate. For example, a salesman code "S01" and row 2 give
				// TBL_TXN_CUST_OBJECTIVE_S01_<yyyyMMddHHmmss>_2.
				String strFileName="TBL_TXN_CUST_OBJECTIVE"+"_"+Salesrep_code + "_" + CurrDate + "_" + i;
			
				boolean Result = false;																								
				// Tries up to 5 times and stops at the first success. Each failure is logged with
				// its attempt number, 0 to 4. After five failures the row is skipped with no
				// further signal.
				for(int k=0;k<5;k++){
					Result = ConvertToXMLSingleChild(strFileName,"OBJ","TBL_TXN_CUST_OBJECTIVE", XMLAttributesFirstChildName, XMLAttributesFirstChildVal);
					if(Result == true){
						break;
					}
					else{
						String strMsg = "\r\n"+"Attempt no:"+k+" "+"Error constructing xml/zip file for "+strFileName;
						WriteToLog(strMsg);
					}
				}
				
			
				
				// Runs on every row, whether or not the file was written, before the cursor
				// advances.
				ClearVariables();
				i++;
				curHdr.moveToNext();
			}
			curHdr.close();
			// This closes whichever connection DBconnection opened last.
			DBconnection.DBconn.close();
			}

			
		} //try
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes one XML/zip file per distinct end-of-day transaction header. Rows with status 'S' or
	 * an empty status are excluded. Each file holds the header attributes and every detail row
	 * that shares its txn_no.
	 */
	public static void GenerateEdTxn() {
		try{
			
			// DISTINCT is applied over all five columns. A txn_no whose rows differ in date,
			// status or timestamp therefore yields several headers, and each of them gets its own
			// file containing all rows for that txn_no.
			Cursor curHdr = DBconnection.DBconn("select distinct txn_no, txn_status, txn_date, salesrep_code, txn_timestamp from TBL_TXN_ENDDAY where txn_status <> 'S' and txn_status <> '' order by txn_no asc");
			
			int NoRows=curHdr.getCount();  
			
			int i;
			if(NoRows>0)
			{
			
			curHdr.moveToFirst(); i=0;	    	
			
			while(!curHdr.isAfterLast()){			
				
				ed_txn_no_hdr = new String[NoRows];
				ed_txn_status_hdr = new String[NoRows];
				ed_txn_date_hdr = new String[NoRows];
				ed_salesrep_coder_hdr = new String[NoRows];
				ed_txn_timestamp_hdr = new String[NoRows];
			
				ed_txn_no_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_no"));
				ed_txn_status_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_status"));
				ed_txn_date_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_date"));
				ed_salesrep_coder_hdr[i] = curHdr.getString(curHdr.getColumnIndex("salesrep_code"));
				ed_txn_timestamp_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_timestamp"));
												
				String[] XMLAttributesFirstChildName = new String[5];
				String[] XMLAttributesFirstChildVal = new String[5];
						
				XMLAttributesFirstChildName[0]  = "txn_no";
				XMLAttributesFirstChildName[1]  = "txn_status";
				XMLAttributesFirstChildName[2]  = "txn_date";
				XMLAttributesFirstChildName[3]  = "salesrep_code";
				XMLAttributesFirstChildName[4]  = "txn_timestamp";
						
				XMLAttributesFirstChildVal[0] = ed_txn_no_hdr[i];
				XMLAttributesFirstChildVal[1] = ed_txn_status_hdr[i];
				XMLAttributesFirstChildVal[2] = ed_txn_date_hdr[i];
				XMLAttributesFirstChildVal[3] = ed_salesrep_coder_hdr[i];
				XMLAttributesFirstChildVal[4] = ed_txn_timestamp_hdr[i];
				
				String ed_txn_no_hdr_fk = ed_txn_no_hdr[i];
				// quotes in the transaction number are doubled so the literal stays intact
				Cursor curDtl = DBconnection.DBconn("SELECT * FROM TBL_TXN_ENDDAY WHERE txn_no='"+String.valueOf(ed_txn_no_hdr_fk).replace("'", "''")+"'");
				
				int intCountDtlNodes = curDtl.getCount();  
				// These arrays are sized from the detail row count. With zero rows they are empty,
				// and ConvertToXML2 still receives the header with no detail children.
				String[][] XMLAttributesSecondChildName = new String[intCountDtlNodes][16];
				String[][] XMLAttributesSecondChildVal = new String[intCountDtlNodes][16];
								
				// k indexes the detail rows in cursor order. It must stay in step with the first
				// dimension of both second-child arrays.
				int k;
				if(curDtl.getCount()>0)
				{
				
				ed_txn_no_dtl = new String[curDtl.getCount()];
				ed_txn_date_dtl = new String[curDtl.getCount()];
				ed_txn_status_dtl = new String[curDtl.getCount()];
				ed_salesrep_code_dtl = new String[curDtl.getCount()];
				ed_line_no_dtl = new String[curDtl.getCount()];
				ed_prd_code_dtl = new String[curDtl.getCount()];
				ed_uom_code_dtl = new String[curDtl.getCount()];
				ed_qty_dtl = new String[curDtl.getCount()];
				ed_type_dtl = new String[curDtl.getCount()];
				ed_on_hand_qty = new String[curDtl.getCount()];
				ed_exchange_qty_dtl = new String[curDtl.getCount()];
				ed_on_van_qty_dtl = new String[curDtl.getCount()];
				ed_damaged_qty_dtl = new String[curDtl.getCount()];
				ed_diff_qty_dtl = new String[curDtl.getCount()];
				ed_batch_no_dtl = new String[curDtl.getCount()];
				ed_txn_timestamp_dtl = new String[curDtl.getCount()];
				
				curDtl.moveToFirst(); k=0;	 
				
				while(!curDtl.isAfterLast()){				
					
					ed_txn_no_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_no"));
					ed_txn_date_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_date"));
					ed_txn_status_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_status"));
					ed_salesrep_code_dtl[k] = curDtl.getString(curDtl.getColumnIndex("salesrep_code"));
					ed_line_no_dtl[k] = curDtl.getString(curDtl.getColumnIndex("line_no"));
					ed_prd_code_dtl[k] = curDtl.getString(curDtl.getColumnIndex("prd_code"));
					ed_uom_code_dtl[k] = curDtl.getString(curDtl.getColumnIndex("uom_code"));
					ed_qty_dtl[k] = curDtl.getString(curDtl.getColumnIndex("qty"));
					ed_type_dtl[k] = curDtl.getString(curDtl.getColumnIndex("type"));
					ed_on_hand_qty[k] = curDtl.getString(curDtl.getColumnIndex("on_hand_qty"));
					ed_exchange_qty_dtl[k] = curDtl.getString(curDtl.getColumnIndex("exchange_qty"));
					ed_on_van_qty_dtl[k] = curDtl.getString(curDtl.getColumnIndex("on_van_qty"));
					ed_damaged_qty_dtl[k] = curDtl.getString(curDtl.getColumnIndex("damaged_qty"));
					ed_diff_qty_dtl[k] = curDtl.getString(curDtl.getColumnIndex("diff_qty"));
					ed_batch_no_dtl[k] = curDtl.getString(curDtl.getColumnIndex("batch_no"));
					ed_txn_timestamp_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_timestamp"));
													
					// Name and value share the same [k][n] slot. The 16 columns must stay in this
					// fixed order, and the array width of 16 must change if a column is added.
					XMLAttributesSecondChildName[k][0] = "txn_no"; 
					XMLAttributesSecondChildVal[k][0] = ed_txn_no_dtl[k];
					
					XMLAttributesSecondChildName[k][1] = "txn_date";
					XMLAttributesSecondChildVal[k][1] = ed_txn_date_dtl[k];
					
					XMLAttributesSecondChildName[k][2] = "txn_status"; 
					XMLAttributesSecondChildVal[k][2] = ed_txn_status_dtl[k]; 
					
					XMLAttributesSecondChildName[k][3] = "salesrep_code";
					XMLAttributesSecondChildVal[k][3] = ed_salesrep_code_dtl[k]; 
					
					XMLAttributesSecondChildName[k][4] = "line_no";
					XMLAttributesSecondChildVal[k][4] = ed_line_no_dtl[k];
					
					XMLAttributesSecondChildName[k][5] = "prd_code"; 
					XMLAttributesSecondChildVal[k][5] = ed_prd_code_dtl[k];
					
					XMLAttributesSecondChildName[k][6] = "uom_code";
					XMLAttributesSecondChildVal[k][6] = ed_uom_code_dtl[k]; 
					
					XMLAttributesSecondChildName[k][7] = "qty"; 
					XMLAttributesSecondChildVal[k][7] = ed_qty_dtl[k];
					
					XMLAttributesSecondChildName[k][8] = "type";
					XMLAttributesSecondChildVal[k][8] = ed_type_dtl[k]; 
					
					XMLAttributesSecondChildName[k][9] = "on_hand_qty";
					XMLAttributesSecondChildVal[k][9] = ed_on_hand_qty[k];
					
					XMLAttributesSecondChildName[k][10] = "exchange_qty"; 
					XMLAttributesSecondChildVal[k][10] = ed_exchange_qty_dtl[k];
					
					XMLAttributesSecondChildName[k][11] = "on_van_qty"; 
					XMLAttributesSecondChildVal[k][11] = ed_on_van_qty_dtl[k];
					
					XMLAttributesSecondChildName[k][12] = "damaged_qty";
					XMLAttributesSecondChildVal[k][12] = ed_damaged_qty_dtl[k];
					
					XMLAttributesSecondChildName[k][13] = "diff_qty";
					XMLAttributesSecondChildVal[k][13] = ed_diff_qty_dtl[k];
					
					XMLAttributesSecondChildName[k][14] = "batch_no";
					XMLAttributesSecondChildVal[k][14] = ed_batch_no_dtl[k];
					
					XMLAttributesSecondChildName[k][15] = "txn_timestamp"; 
					XMLAttributesSecondChildVal[k][15] = ed_txn_timestamp_dtl[k];
						
					k++;
					curDtl.moveToNext();
				}
				
				} //If curDtl.getCount()>0
				
				String CurrDate;
				Date currDate = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
				CurrDate = sdf.format(currDate);
				
				// Only the transaction number and status are passed here. Every other argument is
				// an empty string.
				VariablesForLocalDB(ed_txn_no_hdr[i], "", "", "", "", "", "", "", ed_txn_status_hdr[i]);

				
				// Uses the same naming rule as the objective files: the header index i separates
				// files stamped in the same second.
				String strFileName="TBL_TXN_ENDDAY"+"_"+Salesrep_code + "_" + CurrDate + "_" + i;

				Log.e("asd", "strFileName -> " + strFileName);

				
				boolean Result = false;																								
				// Up to 5 attempts with the same rule as above. The loop variable is l because k
				// is taken by the detail index.
				for(int l=0;l<5;l++){
					Result = ConvertToXML2(strFileName,"ENDDAY", "TBL_TXN_ENDDAY_HDR", "TBL_TXN_ENDDAY_DTL", XMLAttributesFirstChildName, XMLAttributesFirstChildVal, XMLAttributesSecondChildName, XMLAttributesSecondChildVal);
					if(Result == true){
						break;
					}
					else{
						String strMsg = "\r\n"+"Attempt no:"+l+" "+"Error constructing xml/zip file for "+strFileName;
						WriteToLog(strMsg);
					}
				}
				
			
				ClearVariables();
				i++;
				curHdr.moveToNext();
				// Each detail cursor is closed after its header is processed. Its connection is
				// not closed here.
				curDtl.close();
			}
			curHdr.close();
			// DBconn holds the connection from the last detail query at this point, so that is the
			// connection closed here.
			DBconnection.DBconn.close();
			}

			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


    // Generate transaction header and detail for TA
    public static void GenerateTATxn() {
        String strTxn_no = "";

        try {
            // The query takes the distinct header columns and skips rows whose status is 'S' or
            // empty. Ordering by txn_no means header index i follows ascending transaction number.
            Cursor CRS_TXN_HDR = DBconnection.DBconn("select distinct txn_no, status, to_date, to_no, driver_code, txn_timestamp from TBL_TXN_VANGR where status <> 'S' and status <> '' order by txn_no asc");
            int NoRows = CRS_TXN_HDR.getCount();

            // With no pending headers nothing is read or written.
            if (NoRows > 0) {
                CRS_TXN_HDR.moveToFirst();

                int i = 0;
                // Read header values
                while (!CRS_TXN_HDR.isAfterLast()) {
                    ta_txn_no_hdr = new String[NoRows];
                    ta_status_hdr = new String[NoRows];
                    ta_to_date_hdr = new String[NoRows];
                    ta_to_no_hdr = new String[NoRows];
                    ta_driver_code_hdr = new String[NoRows];
                    ta_txn_timestamp_hdr = new String[NoRows];

                    ta_txn_no_hdr[i] = CRS_TXN_HDR.getString(CRS_TXN_HDR.getColumnIndex("txn_no"));
                    ta_status_hdr[i] = CRS_TXN_HDR.getString(CRS_TXN_HDR.getColumnIndex("status"));
                    ta_to_date_hdr[i] = CRS_TXN_HDR.getString(CRS_TXN_HDR.getColumnIndex("to_date"));
                    ta_to_no_hdr[i] = CRS_TXN_HDR.getString(CRS_TXN_HDR.getColumnIndex("to_no"));
                    ta_driver_code_hdr[i] = CRS_TXN_HDR.getString(CRS_TXN_HDR.getColumnIndex("driver_code"));
                    ta_txn_timestamp_hdr[i] = CRS_TXN_HDR.getString(CRS_TXN_HDR.getColumnIndex("txn_timestamp"));

                    //set header values to XML format

                    // name
                    String XMLAttributesFirstChildName[] = {"txn_no", "status", "to_date", "to_no", "driver_code", "txn_timestamp"};

                    // value
                    String XMLAttributesFirstChildVal[] = new String[6];

                    // These positions must stay paired with the names in
                    // XMLAttributesFirstChildName, because the XML writer matches name and value
                    // by index.
                    XMLAttributesFirstChildVal[0] = ta_txn_no_hdr[i];
                    XMLAttributesFirstChildVal[1] = ta_status_hdr[i];
                    XMLAttributesFirstChildVal[2] = ta_to_date_hdr[i];
                    XMLAttributesFirstChildVal[3] = ta_to_no_hdr[i];
                    XMLAttributesFirstChildVal[4] = ta_driver_code_hdr[i];
                    XMLAttributesFirstChildVal[5] = ta_txn_timestamp_hdr[i];

                    //obtain the details for the transaction
                    strTxn_no = ta_txn_no_hdr[i];

                    // escape quotes so the value cannot break out of the SQL literal
                    String strTxn_noSql = strTxn_no == null ? null : strTxn_no.replace("'", "''");
                    // This reads every row for the transaction whatever its status, so detail
                    // lines are not filtered the way the header query is.
                    Cursor CRS_TXN_DTL = DBconnection.DBconn("SELECT * FROM TBL_TXN_VANGR WHERE txn_no='" + strTxn_noSql + "'");

                    // name
                    String XMLAttributesSecondChildName[][] = new String[CRS_TXN_DTL.getCount()][24];
                    // value
                    String XMLAttributesSecondChildVal[][] = new String[CRS_TXN_DTL.getCount()][24];

                    // The per-field detail arrays are resized only when detail rows exist, and
                    // each is sized to this transaction's row count.
                    if (CRS_TXN_DTL.getCount() > 0) {
                        ta_to_date_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_exp_date_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_qty_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_src_sloc_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_res_sloc_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_cust_code_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_to_item_no_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_po_item_no_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_mat_grp_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_prd_code_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_uom_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_batch_no_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_ord_ref_no_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_driver_code_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_to_no_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_po_no_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_do_no_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_wh_no_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_picking_area_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_prd_desc_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_status_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_txn_no_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_net_price_dtl = new String[CRS_TXN_DTL.getCount()];
                        ta_timestamp_dtl = new String[CRS_TXN_DTL.getCount()];

                        CRS_TXN_DTL.moveToFirst();

                        // Write all the detail records related to the header
                        // set detail values to XML format
                        int intIndexDtl = 0;

                        while (!CRS_TXN_DTL.isAfterLast()) {
                            ta_to_date_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("to_date"));
                            ta_exp_date_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("exp_date"));
                            ta_qty_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("qty"));
                            ta_src_sloc_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("src_sloc"));
                            // The column is rec_sloc and the XML name below is rec_sloc as well;
                            // only the array is named res.
                            ta_res_sloc_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("rec_sloc"));
                            ta_cust_code_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("cust_code"));
                            ta_to_item_no_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("to_item_no"));
                            ta_po_item_no_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("po_item_no"));
                            ta_mat_grp_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("mat_grp"));
                            ta_prd_code_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("prd_code"));
                            ta_uom_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("uom"));
                            ta_batch_no_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("batch_no"));
                            ta_ord_ref_no_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("ord_ref_no"));
                            ta_driver_code_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("driver_code"));
                            ta_to_no_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("to_no"));
                            ta_po_no_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("po_no"));
                            ta_do_no_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("do_no"));
                            ta_wh_no_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("wh_no"));
                            ta_picking_area_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("picking_area"));
                            ta_prd_desc_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("prd_desc"));
                            ta_status_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("status"));
                            ta_txn_no_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("txn_no"));
                            ta_net_price_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("net_price"));
                            ta_timestamp_dtl[intIndexDtl] = CRS_TXN_DTL.getString(CRS_TXN_DTL.getColumnIndex("txn_timestamp"));

                            // Slots 0 to 23 pair a fixed attribute name with its value. Adding a
                            // field needs the second dimension of 24 raised and a new slot index.
                            XMLAttributesSecondChildName[intIndexDtl][0] = "to_date";
                            XMLAttributesSecondChildVal[intIndexDtl][0] = ta_to_date_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][1] = "exp_date";
                            XMLAttributesSecondChildVal[intIndexDtl][1] = ta_exp_date_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][2] = "qty";
                            XMLAttributesSecondChildVal[intIndexDtl][2] = ta_qty_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][3] = "src_sloc";
                            XMLAttributesSecondChildVal[intIndexDtl][3] = ta_src_sloc_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][4] = "rec_sloc";
                            XMLAttributesSecondChildVal[intIndexDtl][4] = ta_res_sloc_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][5] = "cust_code";
                            XMLAttributesSecondChildVal[intIndexDtl][5] = ta_cust_code_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][6] = "to_item_no";
                            XMLAttributesSecondChildVal[intIndexDtl][6] = ta_to_item_no_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][7] = "po_item_no";
                            XMLAttributesSecondChildVal[intIndexDtl][7] = ta_po_item_no_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][8] = "mat_grp";
                            XMLAttributesSecondChildVal[intIndexDtl][8] = ta_mat_grp_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][9] = "prd_code";
                            XMLAttributesSecondChildVal[intIndexDtl][9] = ta_prd_code_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][10] = "uom";
                            XMLAttributesSecondChildVal[intIndexDtl][10] = ta_uom_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][11] = "batch_no";
                            XMLAttributesSecondChildVal[intIndexDtl][11] = ta_batch_no_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][12] = "ord_ref_no";
                            XMLAttributesSecondChildVal[intIndexDtl][12] = ta_ord_ref_no_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][13] = "driver_code";
                            XMLAttributesSecondChildVal[intIndexDtl][13] = ta_driver_code_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][14] = "to_no";
                            XMLAttributesSecondChildVal[intIndexDtl][14] = ta_to_no_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][15] = "po_no";
                            XMLAttributesSecondChildVal[intIndexDtl][15] = ta_po_no_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][16] = "do_no";
                            XMLAttributesSecondChildVal[intIndexDtl][16] = ta_do_no_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][17] = "wh_no";
                            XMLAttributesSecondChildVal[intIndexDtl][17] = ta_wh_no_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][18] = "picking_area";
                            XMLAttributesSecondChildVal[intIndexDtl][18] = ta_picking_area_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][19] = "prd_desc";
                            XMLAttributesSecondChildVal[intIndexDtl][19] = ta_prd_desc_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][20] = "status";
                            XMLAttributesSecondChildVal[intIndexDtl][20] = ta_status_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][21] = "txn_no";
                            XMLAttributesSecondChildVal[intIndexDtl][21] = ta_txn_no_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][22] = "net_price";
                            XMLAttributesSecondChildVal[intIndexDtl][22] = ta_net_price_dtl[intIndexDtl];

                            XMLAttributesSecondChildName[intIndexDtl][23] = "txn_timestamp";
                            XMLAttributesSecondChildVal[intIndexDtl][23] = ta_timestamp_dtl[intIndexDtl];

                            // intIndexDtl stays below getCount() because the cursor is advanced
                            // exactly once per row written.
                            intIndexDtl += 1;
                            //increment the detail index
                            CRS_TXN_DTL.moveToNext();

                        }


                    }
                    //This part will convert all data collected to XML and zip
                    Date currDate = new Date();
                    // The stamp is 14 digits with no separators, down to the second.
                    SimpleDateFormat simpDateForm = new SimpleDateFormat(DATE_FORMAT_NOW);
                    String CurrDate = simpDateForm.format(currDate);

                    // Only the transaction number and header status are passed; the other seven
                    // arguments are empty strings.
                    VariablesForLocalDB(ta_txn_no_hdr[i], "", "", "", "", "", "", "", ta_status_hdr[i]);

                    //Create xml file and zip file
                    String strFileName = "TBL_TXN_VANGR_" + Salesrep_code + "_" + CurrDate + "_" + i;

                    Log.e("asd", "strFileName -> " + strFileName);

                    // The file is attempted up to five times.
                    int noOfTries = 5;

                    boolean ret;

                    // Each failed attempt is logged with its 0-based number. After the fifth
                    // failure the loop ends and processing moves to the next header without
                    // raising an error.
                    for (int cnt = 0; cnt < noOfTries; cnt++) {
                        ret = ConvertToXML2(strFileName, "VANGR", "TBL_TXN_VANGR_HDR", "TBL_TXN_VANGR_DTL", XMLAttributesFirstChildName, XMLAttributesFirstChildVal, XMLAttributesSecondChildName, XMLAttributesSecondChildVal);

                        if (ret == true)
                            break;
                        else
                            WriteToLog("\r\nAttempt no:" + cnt + " Error constructing xml/zip file for " + strFileName);
                    }

                    // Field state is reset before the next header is built.
                    ClearVariables();

                    i += 1;
                    //increment the header index
                    CRS_TXN_HDR.moveToNext();
                    // The detail cursor for this header is closed after the header cursor moves
                    // on. A new detail cursor is opened on each pass.
                    CRS_TXN_DTL.close();
                }
                CRS_TXN_HDR.close();
                // This closes only the connection currently held in the static field, which is the
                // one opened last for a detail query.
                DBconnection.DBconn.close();
            }


        } catch (Exception e) {
            // Any exception stops the whole run. Headers after the failing one are not processed
            // in this call, and the stack trace is the only record.
            e.printStackTrace();
        }
    }

	/**
	 * All exceptions are caught and printed, so a failure part way through leaves the files
	 * already written in place and stops the remaining rows silently.
	 */
	public static void GenerateDetailingTxn()
	{
		try
		{
		 String[] XMLAttributesFirstChildName;
		 String[] XMLAttributesFirstChildVal;
		 String[][] XMLAttributesSecondChildName;
		 String[][] XMLAttributesSecondChildVal;
		 String[][] XMLAttributesThirdChildName;
		 String[][] XMLAttributesThirdChildVal;
		 
		 Cursor crshdr = null;
		 
		 String custCodeColumn="cust_code";
		
		 // UPPER on txn_status lets lowercase p and c match as well. With no matching rows nothing
		 // is written and the cursor is never closed.
		 crshdr = DBconnection.DBconn("SELECT * FROM TBL_TXN_DET_HDR WHERE UPPER(txn_status) IN ('P','C')");
		 int NoRows = crshdr.getCount();
		 if(NoRows > 0)
		 {
			 crshdr.moveToFirst();
			 int i=0;
			 // Each header row in status P or C becomes its own XML file built from its detail and
			 // compliance rows. Only the current row is ever read back from the arrays.
			 while( crshdr.isAfterLast() == false )
			 {
				 // The per-row arrays are re-created on every pass, so after each pass only slot i
				 // of each holds a value and earlier rows are gone; each header row is emitted on
				 // its own before the next is read.
				 det_txn_no = new String[NoRows];
				 det_txn_status = new String[NoRows];
				 det_cust_code = new String[NoRows];
				 det_cont_code = new String[NoRows];
				 det_cont_name = new String[NoRows];
				 det_sales_area_code = new String[NoRows];
				 det_salesrep_code = new String[NoRows];
				 det_visit_id = new String[NoRows];
				 det_txn_date_in = new String[NoRows];
				 det_txn_date_out = new String[NoRows];
				 det_act_txn_date = new String[NoRows];
				 det_remark = new String[NoRows];
				 det_txn_timestamp = new String[NoRows];
				 det_err_date = new String[NoRows];
				 det_err_flag = new String[NoRows];
				 det_err_desc = new String[NoRows];
				 
				 det_txn_no[i] = crshdr.getString(crshdr.getColumnIndex("txn_no"));
				 det_txn_status[i] = crshdr.getString(crshdr.getColumnIndex("txn_status"));
				 det_cust_code[i] = crshdr.getString(crshdr.getColumnIndex(custCodeColumn));
				 det_cont_code[i] = crshdr.getString(crshdr.getColumnIndex("cont_code"));
				 det_cont_name[i] = crshdr.getString(crshdr.getColumnIndex("cont_name"));
				 
				 // Only these two header columns go through CheckNull; the other header columns
				 // and every detail and compliance value are passed on exactly as the cursor
				 // returns them.
				 det_sales_area_code[i] = cls_Utils.CheckNull(crshdr.getString(crshdr.getColumnIndex("sales_area_code")));
				 det_salesrep_code[i] = cls_Utils.CheckNull(crshdr.getString(crshdr.getColumnIndex("salesrep_code")));
				 det_visit_id[i] = crshdr.getString(crshdr.getColumnIndex("visit_id"));
				 det_txn_date_in[i] = crshdr.getString(crshdr.getColumnIndex("txn_date_in"));
				 det_txn_date_out[i] = crshdr.getString(crshdr.getColumnIndex("txn_date_out"));
				 det_act_txn_date[i] = crshdr.getString(crshdr.getColumnIndex("act_txn_date"));
				 det_remark[i] = crshdr.getString(crshdr.getColumnIndex("remarks"));
				 det_txn_timestamp[i] = crshdr.getString(crshdr.getColumnIndex("txn_timestamp"));
				 det_err_date[i] = crshdr.getString(crshdr.getColumnIndex("err_date"));
				 det_err_flag[i] = crshdr.getString(crshdr.getColumnIndex("err_flag"));
				 det_err_desc[i] = crshdr.getString(crshdr.getColumnIndex("err_desc"));
				 XMLAttributesFirstChildName = new String[16];
				 XMLAttributesFirstChildVal = new String[16];
				 XMLAttributesFirstChildName[0] = "txn_no";
				 XMLAttributesFirstChildName[1] = "txn_status";
				 XMLAttributesFirstChildName[2] = custCodeColumn;
				 XMLAttributesFirstChildName[3] = "cont_code";
				 XMLAttributesFirstChildName[4] = "cont_name";
				 XMLAttributesFirstChildName[5] = "sales_area_code";
				 XMLAttributesFirstChildName[6] = "salesrep_code";
				 XMLAttributesFirstChildName[7] = "visit_id";
				 XMLAttributesFirstChildName[8] = "txn_date_in";
				 XMLAttributesFirstChildName[9] = "txn_date_out";
				 XMLAttributesFirstChildName[10] = "act_txn_date";
				 // The XML attribute is named remark while the source column is remarks.
				 XMLAttributesFirstChildName[11] = "remark";
				 XMLAttributesFirstChildName[12] = "txn_timestamp";
				 XMLAttributesFirstChildName[13] = "err_date";
				 XMLAttributesFirstChildName[14] = "err_flag";
				 XMLAttributesFirstChildName[15] = "err_desc";
				 XMLAttributesFirstChildVal[0] = det_txn_no[i];
				 XMLAttributesFirstChildVal[1] = det_txn_status[i];
				 XMLAttributesFirstChildVal[2] = det_cust_code[i];
				 XMLAttributesFirstChildVal[3] = det_cont_code[i];
				 XMLAttributesFirstChildVal[4] = det_cont_name[i];
				 XMLAttributesFirstChildVal[5] = det_sales_area_code[i];
				 XMLAttributesFirstChildVal[6] = det_salesrep_code[i];
				 XMLAttributesFirstChildVal[7] = det_visit_id[i];
				 XMLAttributesFirstChildVal[8] = det_txn_date_in[i];
				 XMLAttributesFirstChildVal[9] = det_txn_date_out[i];
				 XMLAttributesFirstChildVal[10] = det_act_txn_date[i];
				 XMLAttributesFirstChildVal[11] = det_remark[i];
				 XMLAttributesFirstChildVal[12] = det_txn_timestamp[i];
				 XMLAttributesFirstChildVal[13] = det_err_date[i];
				 XMLAttributesFirstChildVal[14] = det_err_flag[i];
				 XMLAttributesFirstChildVal[15] = det_err_desc[i];
				 // quotes doubled so the value stays a single SQL literal
				 String txnNo = det_txn_no[i] == null ? null : det_txn_no[i].replace("'", "''");
				 
				 // txnNo is the escaped form of det_txn_no[i]; a null transaction number is
				 // inserted as the text null inside the quotes.
				 Cursor crs = DBconnection.DBconn("SELECT * FROM TBL_TXN_DET_DTL WHERE txn_no='"+txnNo+"'");
				 // The name and value grids are sized from the row count, so with zero detail rows
				 // they are empty arrays rather than null and ConvertToXML3 still receives them.
				 XMLAttributesSecondChildName = new String[crs.getCount()][10];
				 XMLAttributesSecondChildVal = new String[crs.getCount()][10];
				 
				 if(crs.getCount() > 0)
				 {
					 det_dtl_txn_no = new String[crs.getCount()];
					 det_dtl_txn_status = new String[crs.getCount()];
					 det_dtl_det_code = new String[crs.getCount()];
					 det_dtl_det_folder_click = new String[crs.getCount()];
					 det_dtl_sub_det_code = new String[crs.getCount()];
					 det_dtl_sub_det_name = new String[crs.getCount()];
					 det_dtl_extra_cat_code = new String[crs.getCount()];
					 det_dtl_feedback = new String[crs.getCount()];
					 det_dtl_txn_timestamp = new String[crs.getCount()];
					 det_dtl_seq = new String[crs.getCount()];
					 
					 crs.moveToFirst();
					 int k=0;
					 while( crs.isAfterLast() == false )
					 {
						 det_dtl_txn_no[k] = crs.getString(crs.getColumnIndex("txn_no"));
						 det_dtl_txn_status[k] = crs.getString(crs.getColumnIndex("txn_status"));
						 det_dtl_det_code[k] = crs.getString(crs.getColumnIndex("det_code"));
						 det_dtl_det_folder_click[k] = crs.getString(crs.getColumnIndex("det_folder_click"));
						 det_dtl_sub_det_code[k] = crs.getString(crs.getColumnIndex("sub_det_code"));
						 det_dtl_sub_det_name[k] = crs.getString(crs.getColumnIndex("sub_det_name"));
						 det_dtl_extra_cat_code[k] = crs.getString(crs.getColumnIndex("extra_cat_code"));
						 det_dtl_feedback[k] =  crs.getString(crs.getColumnIndex("feedback"));
						 det_dtl_txn_timestamp[k] =  crs.getString(crs.getColumnIndex("txn_timestamp"));
						 det_dtl_seq[k] =  crs.getString(crs.getColumnIndex("seq"));
						 XMLAttributesSecondChildName[k][0] = "txn_no";
						 XMLAttributesSecondChildVal[k][0] = det_dtl_txn_no[k];
						 XMLAttributesSecondChildName[k][1] = "txn_status";
						 XMLAttributesSecondChildVal[k][1] = det_dtl_txn_status[k];
						 XMLAttributesSecondChildName[k][2] = "det_code";
						 XMLAttributesSecondChildVal[k][2] = det_dtl_det_code[k];
						 XMLAttributesSecondChildName[k][3] ="det_folder_click";
						 XMLAttributesSecondChildVal[k][3] = det_dtl_det_folder_click[k];
						 XMLAttributesSecondChildName[k][4] = "sub_det_code";
						 XMLAttributesSecondChildVal[k][4] = det_dtl_sub_det_code[k]; 
						 XMLAttributesSecondChildName[k][5] = "sub_det_name";
						 XMLAttributesSecondChildVal[k][5] = det_dtl_sub_det_name[k];
						 XMLAttributesSecondChildName[k][6] = "extra_cat_code";
						 XMLAttributesSecondChildVal[k][6] = det_dtl_extra_cat_code[k];
						 XMLAttributesSecondChildName[k][7] = "feedback";
						 XMLAttributesSecondChildVal[k][7] = det_dtl_feedback[k];
						 XMLAttributesSecondChildName[k][8] = "txn_timestamp";
						 XMLAttributesSecondChildVal[k][8] = det_dtl_txn_timestamp[k];
						 XMLAttributesSecondChildName[k][9] = "seq";
						 XMLAttributesSecondChildVal[k][9] = det_dtl_seq[k];
						 k++;
						 crs.moveToNext();
					 }	
					 
				 }
				 
				 Cursor crsDtlCat = DBconnection.DBconn("SELECT * FROM TBL_TXN_DET_COMPLIANCE WHERE txn_no='"+txnNo+"'");
				 // As with the detail grid, zero compliance rows give zero-length arrays, not
				 // null.
				 XMLAttributesThirdChildName = new String[crsDtlCat.getCount()][6];
				 XMLAttributesThirdChildVal = new String[crsDtlCat.getCount()][6];
				 if(crsDtlCat.getCount() > 0)
				 {
					 det_code_comp = new String[crsDtlCat.getCount()];
					 det_sub_det_code_comp = new String[crsDtlCat.getCount()];
					 det_comp_code_comp = new String[crsDtlCat.getCount()];
					 det_comp_name_comp = new String[crsDtlCat.getCount()];
					 det_cust_code_comp = new String[crsDtlCat.getCount()];
					 det_txn_no_comp = new String[crsDtlCat.getCount()];
					
					 crsDtlCat.moveToFirst();
					 int k=0;
					 while( crsDtlCat.isAfterLast() == false )
					 {
						 det_code_comp[k] = crsDtlCat.getString(crsDtlCat.getColumnIndex("det_code"));
						 det_sub_det_code_comp[k] = crsDtlCat.getString(crsDtlCat.getColumnIndex("sub_det_code"));
						 det_comp_code_comp[k] = crsDtlCat.getString(crsDtlCat.getColumnIndex("comp_code"));
						 det_comp_name_comp[k] = crsDtlCat.getString(crsDtlCat.getColumnIndex("comp_name"));
						 det_cust_code_comp[k] = crsDtlCat.getString(crsDtlCat.getColumnIndex(custCodeColumn));
						 det_txn_no_comp[k] = crsDtlCat.getString(crsDtlCat.getColumnIndex("txn_no"));
						 
						 XMLAttributesThirdChildName[k][0] = "det_code";
						 XMLAttributesThirdChildVal[k][0] = det_code_comp[k];
						 XMLAttributesThirdChildName[k][1] = "sub_det_code";
						 XMLAttributesThirdChildVal[k][1] = det_sub_det_code_comp[k];
						 XMLAttributesThirdChildName[k][2] ="comp_code";
						 XMLAttributesThirdChildVal[k][2] = det_comp_code_comp[k];
						 XMLAttributesThirdChildName[k][3] = "comp_name";
						 XMLAttributesThirdChildVal[k][3] = det_comp_name_comp[k]; 
						 XMLAttributesThirdChildName[k][4] = custCodeColumn;
						 XMLAttributesThirdChildVal[k][4] = det_cust_code_comp[k];
						 XMLAttributesThirdChildName[k][5] = "txn_no";
						 XMLAttributesThirdChildVal[k][5] = det_txn_no_comp[k];
						 k++;
						 crsDtlCat.moveToNext();
					 }	
				 }
				 
				 Date currDate = new Date();
				 // This local formatter hides the static NumberFormat field of the same name
				 // inside the loop.
				 SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
				 String CurrDate = sdf.format(currDate);
				 
				 // The transaction number, customer code, salesrep code, visit id and status are
				 // passed on before the file is built; the empty strings fill positions this
				 // export has no value for.
				 VariablesForLocalDB(det_txn_no[i],"",det_cust_code[i],"","","",det_salesrep_code[i],det_visit_id[i],det_txn_status[i]);
			     // The trailing index i keeps names distinct when several headers are written
			     // within the same second, since CurrDate only has one-second resolution. Example:
			     // salesrep S01, time 20240102030405, row 2 gives
			     // TBL_TXN_DET_HDR_S01_20240102030405_2.
			     String strFileName =  "TBL_TXN_DET_HDR_" + Salesrep_code + "_" +  CurrDate + "_" + i;
			     Log.e("asd", "strFileName -> "+strFileName);
			     // ConvertToXML3 is tried up to five times for the same file name. Each failed
			     // attempt is logged with its zero-based number, and after the fifth failure the
			     // row is skipped with no further signal.
			     for(int j=0; j < 5 ; j++)
				 {  
					 
					 boolean result = ConvertToXML3(strFileName,"DET","TBL_TXN_DET_HDR","TBL_TXN_DET_DTL", "TBL_TXN_DET_COMPLIANCE",XMLAttributesFirstChildName, XMLAttributesFirstChildVal, XMLAttributesSecondChildName, XMLAttributesSecondChildVal, XMLAttributesThirdChildName, XMLAttributesThirdChildVal);
					 if(result)
					 break;
					 else
					 WriteToLog("\r\nAttempt no:"+j+" Error constructing xml/zip file for "+ strFileName);	
				 }
				 // Static state is reset after every header row, so nothing carried in the static
				 // arrays survives into the next file.
				 cls_wraptoxml.ClearVariables();
				 i++;
				 crshdr.moveToNext();
				 // Only the detail cursor is closed here; the compliance cursor opened for the
				 // same row is left as is.
				 crs.close();
			 }
			 crshdr.close();
			 // DBconn holds only the most recently opened cls_db, because every DBconn and exec
			 // call replaces it. Closing it here closes that last connection only.
			 DBconnection.DBconn.close();
		 }
		}catch(Exception e){e.printStackTrace();}
	}


    /**
     * Exports each pending or completed SFMS header, with its detail and category rows, to a
     * separate XML file.
     */
    public static void GenerateSFMSList() {
        try {
            // Status is compared upper-cased, so lower-case 'p' and 'c' rows are exported as well.
            Cursor curHdr = DBconnection.DBconn("SELECT * FROM TBL_TXN_SFMS_HDR WHERE UPPER(txn_status) IN ('P','C')");
            int NoRow;
            int i;
            NoRow = curHdr.getCount();
            // With no pending or completed headers nothing is exported, and neither the header
            // cursor nor the shared connection is closed.
            if (NoRow > 0) {
                // Each detail row carries exactly twelve name/value pairs, indices 0 to 11;
                // widening the detail record means raising this and adding a slot below.
                int m = 12;
                i = 0;
                curHdr.moveToFirst();
                while (!curHdr.isAfterLast()) {
                    // Header arrays are reallocated on every row, so only index i of each holds
                    // data after this line; values from earlier rows are dropped, and only the
                    // current row's values are used below.
                    txn_no_smfs_hdr = new String[NoRow];
                    txn_status_smfs_hdr = new String[NoRow];
                    cust_code_smfs_hdr = new String[NoRow];
                    cont_code_smfs_hdr = new String[NoRow];
                    sales_area_code_smfs_hdr = new String[NoRow];
                    salesrep_code_smfs_hdr = new String[NoRow];
                    visit_id_smfs_hdr = new String[NoRow];
                    txn_date_in_smfs_hdr = new String[NoRow];
                    txn_date_out_smfs_hdr = new String[NoRow];
                    act_txn_date_smfs_hdr = new String[NoRow];
                    remarks_smfs_hdr = new String[NoRow];
                    txn_timestamp_smfs_hdr = new String[NoRow];

                    txn_no_smfs_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_no"));
                    txn_status_smfs_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_status"));
                    cust_code_smfs_hdr[i] = curHdr.getString(curHdr.getColumnIndex("cust_code"));
                    cont_code_smfs_hdr[i] = curHdr.getString(curHdr.getColumnIndex("cont_code"));
                    sales_area_code_smfs_hdr[i] = cls_Utils.CheckNull(curHdr.getString(curHdr.getColumnIndex("sales_area_code")));
                    salesrep_code_smfs_hdr[i] = cls_Utils.CheckNull(curHdr.getString(curHdr.getColumnIndex("salesrep_code")));
                    visit_id_smfs_hdr[i] = curHdr.getString(curHdr.getColumnIndex("visit_id"));
                    txn_date_in_smfs_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_date_in"));
                    txn_date_out_smfs_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_date_out"));
                    act_txn_date_smfs_hdr[i] = curHdr.getString(curHdr.getColumnIndex("act_txn_date"));
                    remarks_smfs_hdr[i] = curHdr.getString(curHdr.getColumnIndex("remarks"));
                    txn_timestamp_smfs_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_timestamp"));

                    String[] XMLAttributesFirstChildName = new String[12];
                    String[] XMLAttributesFirstChildVal = new String[12];
                    XMLAttributesFirstChildName[0] = "txn_no";
                    XMLAttributesFirstChildName[1] = "txn_status";
                    XMLAttributesFirstChildName[2] = "cust_code";
                    XMLAttributesFirstChildName[3] = "cont_code";
                    XMLAttributesFirstChildName[4] = "sales_area_code";
                    XMLAttributesFirstChildName[5] = "salesrep_code";
                    XMLAttributesFirstChildName[6] = "visit_id";
                    XMLAttributesFirstChildName[7] = "txn_date_in";
                    XMLAttributesFirstChildName[8] = "txn_date_out";
                    XMLAttributesFirstChildName[9] = "act_txn_date";
                    XMLAttributesFirstChildName[10] = "remarks";
                    XMLAttributesFirstChildName[11] = "txn_timestamp";

                    XMLAttributesFirstChildVal[0] = txn_no_smfs_hdr[i];
                    XMLAttributesFirstChildVal[1] = txn_status_smfs_hdr[i];
                    XMLAttributesFirstChildVal[2] = cust_code_smfs_hdr[i];
                    XMLAttributesFirstChildVal[3] = cont_code_smfs_hdr[i];
                    XMLAttributesFirstChildVal[4] = sales_area_code_smfs_hdr[i];
                    XMLAttributesFirstChildVal[5] = salesrep_code_smfs_hdr[i];
                    XMLAttributesFirstChildVal[6] = visit_id_smfs_hdr[i];
                    XMLAttributesFirstChildVal[7] = txn_date_in_smfs_hdr[i];
                    XMLAttributesFirstChildVal[8] = txn_date_out_smfs_hdr[i];
                    XMLAttributesFirstChildVal[9] = act_txn_date_smfs_hdr[i];
                    XMLAttributesFirstChildVal[10] = remarks_smfs_hdr[i];
                    XMLAttributesFirstChildVal[11] = txn_timestamp_smfs_hdr[i];

                    // quotes in the transaction number are doubled so it stays one SQL literal
                    String txnNoLiteral = txn_no_smfs_hdr[i] == null ? null : txn_no_smfs_hdr[i].replace("'", "''");

                    Cursor curDtl = DBconnection.DBconn("SELECT * FROM TBL_TXN_SFMS_DTL WHERE txn_no='" + txnNoLiteral + "'");
                    // Both detail matrices are sized from the row count before the empty check, so
                    // with no detail rows they are zero-length and the file is built from header
                    // values alone.
                    String[][] XMLAttributesSecondChildName = new String[curDtl.getCount()][m];
                    String[][] XMLAttributesSecondChildVal = new String[curDtl.getCount()][m];

                    if (curDtl.getCount() > 0) {
                        txn_no_smfs_dtl = new String[curDtl.getCount()];
                        txn_status_smfs_dtl = new String[curDtl.getCount()];
                        cat_code_smfs_dtl = new String[curDtl.getCount()];
                        sub_cat_code_smfs_dtl = new String[curDtl.getCount()];
                        sub_cat_name_smfs_dtl = new String[curDtl.getCount()];
                        extra_cat_code_smfs_dtl = new String[curDtl.getCount()];
                        remarks_smfs_dtl = new String[curDtl.getCount()];
                        qty_smfs_dtl = new String[curDtl.getCount()];
                        txn_timestamp_smfs_dtl = new String[curDtl.getCount()];
                        rating_sfms_dtl = new String[curDtl.getCount()];
                        percentage_sfms_dtl = new String[curDtl.getCount()];
                        implemented_dtl = new String[curDtl.getCount()];

                        int k = 0;
                        curDtl.moveToFirst();
                        while (!curDtl.isAfterLast()) {
                            txn_no_smfs_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_no"));
                            txn_status_smfs_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_status"));
                            cat_code_smfs_dtl[k] = curDtl.getString(curDtl.getColumnIndex("cat_code"));
                            sub_cat_code_smfs_dtl[k] = curDtl.getString(curDtl.getColumnIndex("sub_cat_code"));
                            sub_cat_name_smfs_dtl[k] = curDtl.getString(curDtl.getColumnIndex("sub_cat_name"));
                            extra_cat_code_smfs_dtl[k] = curDtl.getString(curDtl.getColumnIndex("extra_cat_code"));
                            // The detail column is read as "feedback" but written to the file
                            // under the attribute name "remarks".
                            remarks_smfs_dtl[k] = curDtl.getString(curDtl.getColumnIndex("feedback"));
                            qty_smfs_dtl[k] = curDtl.getString(curDtl.getColumnIndex("qty"));
                            txn_timestamp_smfs_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_timestamp"));
                            rating_sfms_dtl[k] = curDtl.getString(curDtl.getColumnIndex("rating"));
                            percentage_sfms_dtl[k] = curDtl.getString(curDtl.getColumnIndex("percentage"));
                            implemented_dtl[k] = curDtl.getString(curDtl.getColumnIndex("implemented"));

                            XMLAttributesSecondChildName[k][0] = "txn_no";
                            XMLAttributesSecondChildVal[k][0] = txn_no_smfs_dtl[k];

                            XMLAttributesSecondChildName[k][1] = "txn_status";
                            XMLAttributesSecondChildVal[k][1] = txn_status_smfs_dtl[k];

                            XMLAttributesSecondChildName[k][2] = "cat_code";
                            XMLAttributesSecondChildVal[k][2] = cat_code_smfs_dtl[k];

                            XMLAttributesSecondChildName[k][3] = "sub_cat_code";
                            XMLAttributesSecondChildVal[k][3] = sub_cat_code_smfs_dtl[k];

                            XMLAttributesSecondChildName[k][4] = "sub_cat_name";
                            XMLAttributesSecondChildVal[k][4] = sub_cat_name_smfs_dtl[k];

                            XMLAttributesSecondChildName[k][5] = "remarks";
                            XMLAttributesSecondChildVal[k][5] = remarks_smfs_dtl[k];

                            XMLAttributesSecondChildName[k][6] = "qty";
                            XMLAttributesSecondChildVal[k][6] = qty_smfs_dtl[k];

                            XMLAttributesSecondChildName[k][7] = "txn_timestamp";
                            XMLAttributesSecondChildVal[k][7] = txn_timestamp_smfs_dtl[k];

                            XMLAttributesSecondChildName[k][8] = "extra_cat_code";
                            XMLAttributesSecondChildVal[k][8] = extra_cat_code_smfs_dtl[k];

                            XMLAttributesSecondChildName[k][9] = "rating";
                            XMLAttributesSecondChildVal[k][9] = rating_sfms_dtl[k];

                            XMLAttributesSecondChildName[k][10] = "percentage";
                            XMLAttributesSecondChildVal[k][10] = percentage_sfms_dtl[k];

                            XMLAttributesSecondChildName[k][11] = "implemented";
                            XMLAttributesSecondChildVal[k][11] = implemented_dtl[k];

                            k++;
                            curDtl.moveToNext();
                        }
                    }

                    // The same escaped transaction number keys the category table, so header,
                    // detail and category rows in one file always share one txn_no.
                    Cursor curDtlCat = DBconnection.DBconn("SELECT * FROM TBL_TXN_SFMS_DTL_CAT WHERE txn_no='" + txnNoLiteral + "'");
                    // Category records hold four pairs, indices 0 to 3, which must match the name
                    // slots filled below.
                    String[][] XMLAttributesThirdChildName = new String[curDtlCat.getCount()][4];
                    String[][] XMLAttributesThirdChildVal = new String[curDtlCat.getCount()][4];

                    if (curDtlCat.getCount() > 0) {
                        txn_no_sfms_dtl_cat = new String[curDtlCat.getCount()];
                        cat_code_sfms_dtl_cat = new String[curDtlCat.getCount()];
                        sub_cat_code_sfms_dtl_cat = new String[curDtlCat.getCount()];
                        extra_cat_code_sfms_dtl_cat = new String[curDtlCat.getCount()];

                        int k = 0;
                        curDtlCat.moveToFirst();
                        while (!curDtlCat.isAfterLast()) {
                            txn_no_sfms_dtl_cat[k] = curDtlCat.getString(curDtlCat.getColumnIndex("txn_no"));
                            cat_code_sfms_dtl_cat[k] = curDtlCat.getString(curDtlCat.getColumnIndex("cat_code"));
                            sub_cat_code_sfms_dtl_cat[k] = curDtlCat.getString(curDtlCat.getColumnIndex("sub_cat_code"));
                            extra_cat_code_sfms_dtl_cat[k] = curDtlCat.getString(curDtlCat.getColumnIndex("extra_cat_code"));

                            XMLAttributesThirdChildName[k][0] = "txn_no";
                            XMLAttributesThirdChildVal[k][0] = txn_no_sfms_dtl_cat[k];

                            XMLAttributesThirdChildName[k][1] = "cat_code";
                            XMLAttributesThirdChildVal[k][1] = cat_code_sfms_dtl_cat[k];

                            XMLAttributesThirdChildName[k][2] = "sub_cat_code";
                            XMLAttributesThirdChildVal[k][2] = sub_cat_code_sfms_dtl_cat[k];

                            XMLAttributesThirdChildName[k][3] = "extra_cat_code";
                            XMLAttributesThirdChildVal[k][3] = extra_cat_code_sfms_dtl_cat[k];

                            k++;
                            curDtlCat.moveToNext();
                        }
                    }


                    String CurrDate = "";
                    Date currDate = new Date();
                    // This local formatter hides the class-level number formatter named sdf inside
                    // the loop.
                    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
                    CurrDate = sdf.format(currDate);

                    // Header values for this row are handed over before the file is built;
                    // ClearVariables runs after the attempts whether or not one succeeded.
                    cls_wraptoxml.VariablesForLocalDB(txn_no_smfs_hdr[i], "", cust_code_smfs_hdr[i], "", "", "", salesrep_code_smfs_hdr[i], visit_id_smfs_hdr[i], txn_status_smfs_hdr[i]);
                    // The trailing row index keeps names unique when several headers are exported
                    // within the same second. Example: salesman "S01", time 20240102030405, third
                    // row gives TBL_TXN_SFMS_HDR_S01_20240102030405_2.
                    String strFileName = "TBL_TXN_SFMS_HDR_" + Salesrep_code + "_" + CurrDate + "_" + i;
                    boolean result;
                    // up to five attempts to build the xml/zip file
                    for (int j = 0; j < 5; j++) {
                        result = ConvertToXML3(strFileName, "SFMS", "TBL_TXN_SFMS_HDR", "TBL_TXN_SFMS_DTL", "TBL_TXN_SFMS_DTL_CAT", XMLAttributesFirstChildName, XMLAttributesFirstChildVal, XMLAttributesSecondChildName, XMLAttributesSecondChildVal, XMLAttributesThirdChildName, XMLAttributesThirdChildVal);
                        if (result) {
                            break;
                        } else {
                            WriteToLog("\r\nAttempt no:" + j + " Error constructing xml/zip file for " + strFileName);
                        }
                    }
                    cls_wraptoxml.ClearVariables();
                    i = i + 1;
                    curHdr.moveToNext();
                    // Only the detail cursor is closed here; the category cursor opened for each
                    // header stays open.
                    curDtl.close();
                }
                curHdr.close();
                // Closes only the connection opened last, since every DBconn call replaces the
                // shared static field with a new connection.
                DBconnection.DBconn.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/*
	 * Exports every coaching transaction whose status is P or C. Each transaction becomes one XML/zip
	 * file built from its header row, its detail rows and its action plan rows.
	 */


    public static void GenerateCOACHList() {
        String strFileName;
        String CurrDate;
        Date currDate;
        SimpleDateFormat sdf;
        int NoRow = 0;

        try {
            String strQuery = "";
            // UPPER makes the match case-insensitive, so rows stored as 'p' or 'c' are exported
            // too.
            strQuery = "SELECT * FROM TBL_TXN_COACH_HDR WHERE UPPER(txn_status) IN ('P','C')";
            Cursor curHdr = DBconnection.DBconn(strQuery);
            NoRow = curHdr.getCount();
            // With no matching header rows, nothing is generated and no cursor is closed here.
            if (NoRow > 0) {
                curHdr.moveToFirst();

                // iterate all header rows and build one XML file per transaction
                for (int counter = 0; !curHdr.isAfterLast(); counter++) {

                    txn_no_coach_hdr = new String[NoRow];
                    txn_status_coach_hdr = new String[NoRow];
                    salesrep_code_coach_hdr = new String[NoRow];
                    txn_date_coach_hdr = new String[NoRow];
                    key_area_focus_1 = new String[NoRow];
                    key_area_focus_2 = new String[NoRow];
                    key_area_focus_3 = new String[NoRow];
                    salesrep_sign_coach_hdr = new String[NoRow];
                    manager_sign_coach_hdr = new String[NoRow];
                    salesrep_name_coach_hdr = new String[NoRow];
                    manager_name_coach_hdr = new String[NoRow];
                    verified_by_manager = new String[NoRow];
                    verified_by_salesrep = new String[NoRow];
                    email_coach_hdr = new String[NoRow];
                    chapter_code_hdr = new String[NoRow];
                                     
                    
                    txn_no_coach_hdr[counter] = curHdr.getString(curHdr.getColumnIndex("txn_no"));
                    txn_status_coach_hdr[counter] = curHdr.getString(curHdr.getColumnIndex("txn_status"));
                    salesrep_code_coach_hdr[counter] = curHdr.getString(curHdr.getColumnIndex("salesrep_code"));
                    txn_date_coach_hdr[counter] = curHdr.getString(curHdr.getColumnIndex("txn_date"));
                    key_area_focus_1[counter] = curHdr.getString(curHdr.getColumnIndex("key_area_focus_1"));
                    key_area_focus_2[counter] = curHdr.getString(curHdr.getColumnIndex("key_area_focus_2"));
                    key_area_focus_3[counter] = curHdr.getString(curHdr.getColumnIndex("key_area_focus_3"));
                    // A null signature blob is passed on as a null attribute value rather than an
                    // empty string. Base64.DEFAULT inserts line breaks into long output, so
                    // signature values span several lines.
                    if (curHdr.getBlob(curHdr.getColumnIndex("salesrep_sign")) != null) {
                        salesrep_sign_coach_hdr[counter] = Base64.encodeToString(curHdr.getBlob(curHdr.getColumnIndex("salesrep_sign")), 0, curHdr.getBlob(curHdr.getColumnIndex("salesrep_sign")).length, Base64.DEFAULT);
                    } else {
                        salesrep_sign_coach_hdr[counter] = null;
                    }

                    if (curHdr.getBlob(curHdr.getColumnIndex("manager_sign")) != null) {
                        manager_sign_coach_hdr[counter] = Base64.encodeToString(curHdr.getBlob(curHdr.getColumnIndex("manager_sign")), 0, curHdr.getBlob(curHdr.getColumnIndex("manager_sign")).length, Base64.DEFAULT);
                    } else {
                        manager_sign_coach_hdr[counter] = null;
                    }
                    
                    salesrep_name_coach_hdr[counter] = curHdr.getString(curHdr.getColumnIndex("salesrep_name"));
                    manager_name_coach_hdr[counter] = curHdr.getString(curHdr.getColumnIndex("manager_name"));
                    verified_by_manager[counter] = curHdr.getString(curHdr.getColumnIndex("verified_by_manager"));
                    verified_by_salesrep[counter] = curHdr.getString(curHdr.getColumnIndex("verified_by_salesrep"));
                    email_coach_hdr[counter] = curHdr.getString(curHdr.getColumnIndex("email"));
                    chapter_code_hdr[counter] = curHdr.getString(curHdr.getColumnIndex("chapter_code"));

                    // The name and value arrays are paired by index. Attribute i takes its name
                    // from the name array and its value from the value array, so both arrays must
                    // stay the same length and order.
                    String[] XMLAttributesFirstChildName = new String[15];
                    String[] XMLAttributesFirstChildVal = new String[15];

                    XMLAttributesFirstChildName[0] = "txn_no";
                    XMLAttributesFirstChildName[1] = "txn_status";
                    XMLAttributesFirstChildName[2] = "salesrep_code";
                    XMLAttributesFirstChildName[3] = "txn_date";
                    XMLAttributesFirstChildName[4] = "key_area_focus_1";
                    XMLAttributesFirstChildName[5] = "key_area_focus_2";
                    XMLAttributesFirstChildName[6] = "key_area_focus_3";
                    XMLAttributesFirstChildName[7] = "salesrep_sign";
                    XMLAttributesFirstChildName[8] = "manager_sign";
                    XMLAttributesFirstChildName[9] = "salesrep_name";
                    XMLAttributesFirstChildName[10] = "manager_name";       
                    XMLAttributesFirstChildName[11] = "verified_by_manager";   
                    XMLAttributesFirstChildName[12] = "verified_by_salesrep";
                    XMLAttributesFirstChildName[13] = "email";
                    XMLAttributesFirstChildName[14] = "chapter_code";

                    XMLAttributesFirstChildVal[0] = txn_no_coach_hdr[counter];
                    XMLAttributesFirstChildVal[1] = txn_status_coach_hdr[counter];
                    XMLAttributesFirstChildVal[2] = salesrep_code_coach_hdr[counter];
                    XMLAttributesFirstChildVal[3] = txn_date_coach_hdr[counter];
                    XMLAttributesFirstChildVal[4] = key_area_focus_1[counter];
                    XMLAttributesFirstChildVal[5] = key_area_focus_2[counter];
                    XMLAttributesFirstChildVal[6] = key_area_focus_3[counter];
                    XMLAttributesFirstChildVal[7] = salesrep_sign_coach_hdr[counter];
                    XMLAttributesFirstChildVal[8] = manager_sign_coach_hdr[counter];
                    XMLAttributesFirstChildVal[9] = salesrep_name_coach_hdr[counter];
                    XMLAttributesFirstChildVal[10] = manager_name_coach_hdr[counter];
                    XMLAttributesFirstChildVal[11] = verified_by_manager[counter];
                    XMLAttributesFirstChildVal[12] = verified_by_salesrep [counter];
                    XMLAttributesFirstChildVal[13] = email_coach_hdr[counter];
                    XMLAttributesFirstChildVal[14] = chapter_code_hdr[counter];

                    // quotes in the transaction number are doubled so the SQL literal stays intact
                    String escapedTxnNo = String.valueOf(txn_no_coach_hdr[counter]).replace("'", "''");
                    strQuery = "SELECT * FROM TBL_TXN_COACH_DTL WHERE txn_no='" + escapedTxnNo + "'";
                    {
                        Cursor curDtl = DBconnection.DBconn(strQuery);

                        // The rows are sized from the detail count. A transaction with no detail
                        // rows yields zero-length arrays, and those are still passed to the
                        // conversion.
                        String[][] XMLAttributesSecondChildName = new String[curDtl.getCount()][15];
                        String[][] XMLAttributesSecondChildVal = new String[curDtl.getCount()][15];
                        if (curDtl.getCount() > 0) {
                            txn_no_coach_dtl = new String[curDtl.getCount()];
                            category_coach_dtl = new String[curDtl.getCount()];
                            title_coach_dtl = new String[curDtl.getCount()];
                            criteria_coach_dtl = new String[curDtl.getCount()];
                            no_coach_dtl = new String[curDtl.getCount()];
                            below_coach_dtl = new String[curDtl.getCount()];
                            average_coach_dtl = new String[curDtl.getCount()];
                            above_coach_dtl = new String[curDtl.getCount()];
                            criteria_percentage_coach_dtl = new String[curDtl.getCount()];
                            title_point_coach_dtl = new String[curDtl.getCount()];
                            answer_desc_coach_dtl = new String[curDtl.getCount()];
                            ans_percentage_coach_dtl = new String[curDtl.getCount()];
                            result_point_coach_dtl = new String[curDtl.getCount()];
                            comment_coach_dtl = new String[curDtl.getCount()];
                            answer_code_coach_dtl = new String[curDtl.getCount()];


                            curDtl.moveToFirst();
                            int index2 = 0;
                            while (curDtl.isAfterLast() == false) {

                                // Each detail row fills one row of the name/value matrices. All
                                // fifteen columns are set together, so every populated row has
                                // exactly fifteen pairs.
                                txn_no_coach_dtl[index2] = curDtl.getString(curDtl.getColumnIndex("txn_no"));
                                category_coach_dtl[index2] = curDtl.getString(curDtl.getColumnIndex("category"));
                                title_coach_dtl[index2] = curDtl.getString(curDtl.getColumnIndex("title"));
                                criteria_coach_dtl[index2] = curDtl.getString(curDtl.getColumnIndex("criteria"));
                                no_coach_dtl[index2] = curDtl.getString(curDtl.getColumnIndex("no"));
                                below_coach_dtl[index2] = curDtl.getString(curDtl.getColumnIndex("below"));
                                average_coach_dtl[index2] = curDtl.getString(curDtl.getColumnIndex("average"));
                                above_coach_dtl[index2] = curDtl.getString(curDtl.getColumnIndex("above"));
                            criteria_percentage_coach_dtl[index2] = curDtl.getString(curDtl.getColumnIndex("criteria_percentage"));
                            title_point_coach_dtl[index2] = curDtl.getString(curDtl.getColumnIndex("title_point"));  
                            answer_code_coach_dtl[index2] = curDtl.getString(curDtl.getColumnIndex("ans_code"));
                            answer_desc_coach_dtl[index2] = curDtl.getString(curDtl.getColumnIndex("ans_desc"));
                            ans_percentage_coach_dtl[index2] = curDtl.getString(curDtl.getColumnIndex("ans_percentage"));
                            result_point_coach_dtl[index2] = curDtl.getString(curDtl.getColumnIndex("result_point"));
                            comment_coach_dtl[index2] = curDtl.getString(curDtl.getColumnIndex("comment")); 

                                XMLAttributesSecondChildName[index2][0] = "txn_no";
                                XMLAttributesSecondChildVal[index2][0] = txn_no_coach_dtl[index2];
                                XMLAttributesSecondChildName[index2][1] = "category";
                                XMLAttributesSecondChildVal[index2][1] = category_coach_dtl[index2];
                                XMLAttributesSecondChildName[index2][2] = "title";
                                XMLAttributesSecondChildVal[index2][2] = title_coach_dtl[index2];        

                                XMLAttributesSecondChildName[index2][3] = "criteria";
                                XMLAttributesSecondChildVal[index2][3] = criteria_coach_dtl[index2];
                                XMLAttributesSecondChildName[index2][4] = "no";
                                XMLAttributesSecondChildVal[index2][4] = no_coach_dtl[index2]; 
                                XMLAttributesSecondChildName[index2][5] = "below";
                                XMLAttributesSecondChildVal[index2][5] = below_coach_dtl[index2];
                                XMLAttributesSecondChildName[index2][6] = "average";
                                XMLAttributesSecondChildVal[index2][6] = average_coach_dtl[index2];
                                XMLAttributesSecondChildName[index2][7] = "above";
                                XMLAttributesSecondChildVal[index2][7] = above_coach_dtl[index2];

                                XMLAttributesSecondChildName[index2][8] = "criteria_percentage";
                                XMLAttributesSecondChildVal[index2][8] = criteria_percentage_coach_dtl[index2]; 
                                XMLAttributesSecondChildName[index2][9] = "title_point";
                                XMLAttributesSecondChildVal[index2][9] = title_point_coach_dtl[index2];
                                XMLAttributesSecondChildName[index2][10] = "ans_desc";
                                XMLAttributesSecondChildVal[index2][10] = answer_desc_coach_dtl[index2];
                                XMLAttributesSecondChildName[index2][11] = "ans_percentage";
                                XMLAttributesSecondChildVal[index2][11] = ans_percentage_coach_dtl[index2];
                                XMLAttributesSecondChildName[index2][12] = "result_point";
                                XMLAttributesSecondChildVal[index2][12] = result_point_coach_dtl[index2];
                                XMLAttributesSecondChildName[index2][13] = "comment";
                                XMLAttributesSecondChildVal[index2][13] = comment_coach_dtl[index2];
                                // ans_code is read before ans_desc but placed last, at index 14.
                                // The attribute order follows this index, not the order of the
                                // reads.
                                XMLAttributesSecondChildName[index2][14] = "ans_code";
                                XMLAttributesSecondChildVal[index2][14] = answer_code_coach_dtl[index2];
                            
                                index2++;
                                curDtl.moveToNext();
                            }
                        }

                        strQuery = "SELECT * FROM TBL_TXN_COACH_ACTION_PLAN WHERE txn_no='" + escapedTxnNo + "'";
                        Cursor curDtlCat = DBconnection.DBconn(strQuery);
                        // Action plan rows carry three pairs each: txn_no, dev_plan and
                        // target_date. A transaction without action plans yields zero-length
                        // arrays.
                        String[][] XMLAttributesThirdChildName = new String[curDtlCat.getCount()][3];
                        String[][] XMLAttributesThirdChildVal = new String[curDtlCat.getCount()][3];

                        if (curDtlCat.getCount() > 0) {
                            txn_no_action_plan = new String[curDtlCat.getCount()];
                            dev_plan_action_plan = new String[curDtlCat.getCount()];
                            target_date_action_plan = new String[curDtlCat.getCount()];
                      
                            curDtlCat.moveToFirst();
                            int index2Category = 0;
                            while (curDtlCat.isAfterLast() == false) {
                          
                                txn_no_action_plan[index2Category] = curDtlCat.getString(curDtlCat.getColumnIndex("txn_no"));
                                dev_plan_action_plan[index2Category] = curDtlCat.getString(curDtlCat.getColumnIndex("dev_plan"));
                                target_date_action_plan[index2Category] = curDtlCat.getString(curDtlCat.getColumnIndex("target_date"));                                
                                XMLAttributesThirdChildName[index2Category][0] = "txn_no";
                                XMLAttributesThirdChildVal[index2Category][0] = txn_no_action_plan[index2Category];
                                XMLAttributesThirdChildName[index2Category][1] = "dev_plan";
                                XMLAttributesThirdChildVal[index2Category][1] = dev_plan_action_plan[index2Category];
                                XMLAttributesThirdChildName[index2Category][2] = "target_date";
                                XMLAttributesThirdChildVal[index2Category][2] = target_date_action_plan[index2Category];

                                index2Category++;
                                curDtlCat.moveToNext();
                            }
                        }

                        currDate = new Date();
                        // The timestamp has one-second resolution and yields 14 digits. The
                        // counter is appended after it so that two transactions exported within
                        // the same second get distinct names. The result looks like
                        // TBL_TXN_COACH_HDR_<rep>_<14 digits>_0, then _1 for the next transaction.
                        sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
                        CurrDate = sdf.format(currDate);
                        // This runs before the file is built. It receives the transaction number,
                        // the rep code from the row and the status, with empty strings for the
                        // remaining positions.
                        VariablesForLocalDB(txn_no_coach_hdr[counter], "", "", "", "", "", salesrep_code_coach_hdr[counter], "", txn_status_coach_hdr[counter]);
                        // The name uses the salesman code cached at class load, not salesrep_code
                        // from the row.
                        strFileName = "TBL_TXN_COACH_HDR_" + Salesrep_code + "_" + CurrDate + "_" + counter;
                        // up to five attempts to build the xml/zip file
                        for (int i = 0; i < 5; i++) {
                            boolean result = ConvertToXML3(strFileName, "COACH", "TBL_TXN_COACH_HDR", "TBL_TXN_COACH_DTL", "TBL_TXN_COACH_ACTION_PLAN", XMLAttributesFirstChildName, XMLAttributesFirstChildVal, XMLAttributesSecondChildName, XMLAttributesSecondChildVal, XMLAttributesThirdChildName, XMLAttributesThirdChildVal);
                            if (result) {
                                break;
                            } else {
                                WriteToLog("\r\nAttempt no:" + i + " Error constructing xml/zip file for " + strFileName);
                            }
                        }
                        // Shared state is cleared before the cursor advances, so nothing left over
                        // from this transaction carries into the next one.
                        ClearVariables();
                        // The header cursor advances inside this inner block. Moving this call
                        // outside the block would change when isAfterLast ends the outer loop.
                        curHdr.moveToNext();

                        curDtl.close();
                    }
                }

                curHdr.close();
                // This closes only the connection that DBconn refers to at this point, which is
                // the one opened by the last DBconn call.
                DBconnection.DBconn.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

	
	public static void GenerateVisitList()
	{
		try
		{
			// The scalar subquery returns the first image path of this row's own visit_id.
			Cursor CRS = DBconnection.DBconn(
					"Select *, " +
					"(Select img_file_path from " +
					"TBL_TXN_DAILY_TIME_SUMM_IMG A inner join TBL_TXN_DAILY_TIME_SUMM B on A.visit_id = B.visit_id " +
					"WHERE UPPER(B.txn_status) IN ('P','C') AND A.visit_id = V.visit_id) as img_file_path from TBL_TXN_DAILY_TIME_SUMM V WHERE UPPER(txn_status) IN ('P','C')");
			// An empty result skips everything below, including ClearVariables and both close
			// calls, so the cursor and the connection stay open in that case.
			int NoRows = CRS.getCount();
			if (NoRows > 0)
			{
				sales_area_code_vList = new String[NoRows];
				salesrep_code_vList = new String[NoRows];
				visit_id_vList = new String[NoRows];
				cust_code_vList = new String[NoRows];
				cont_code_vList = new String[NoRows];
				call_date_vList = new String[NoRows];
				time_in_vList = new String[NoRows];
				time_out_vList = new String[NoRows];
				time_spend_vList = new String[NoRows];
				reason_code_vList = new String[NoRows];
				remarks_vList = new String[NoRows];
				start_date_vList = new String[NoRows];
				end_date_vList = new String[NoRows];
				dummy_reason_code_vList = new String[NoRows];
				txn_status_vList = new String[NoRows];
				visit_ind_vList = new String[NoRows];
				in_Longitude_vList = new String[NoRows];
				in_latitude_vList = new String[NoRows];
				in_gpstime_vList = new String[NoRows];
				out_Longitude_vList = new String[NoRows];
				out_latitude_vList = new String[NoRows];
				out_gpstime_vList= new String[NoRows];
				act_txn_date_vList = new String[NoRows];
				img_file_path = new String[NoRows];

				int i = 0;
				CRS.moveToFirst();
				// Rows are read into parallel arrays by the same index i; every array must be
				// allocated with NoRows above or the read throws and the catch swallows it.
				while (!CRS.isAfterLast())
				{
					// Only the first two columns are passed through CheckNull; the others keep
					// whatever getString returns, including null.
					sales_area_code_vList[i] = cls_Utils.CheckNull(CRS.getString(CRS.getColumnIndex("sales_area_code")));
					salesrep_code_vList[i] = cls_Utils.CheckNull(CRS.getString(CRS.getColumnIndex("salesrep_code")));
					visit_id_vList[i] = CRS.getString(CRS.getColumnIndex("visit_id"));
					cust_code_vList[i] = CRS.getString(CRS.getColumnIndex("cust_code"));
					cont_code_vList[i] = CRS.getString(CRS.getColumnIndex("cont_code"));
					call_date_vList[i] = CRS.getString(CRS.getColumnIndex("call_date"));
					time_in_vList[i] = CRS.getString(CRS.getColumnIndex("time_in"));
					time_out_vList[i] = CRS.getString(CRS.getColumnIndex("time_out"));
					time_spend_vList[i] = CRS.getString(CRS.getColumnIndex("time_spend"));
					reason_code_vList[i] = CRS.getString(CRS.getColumnIndex("reason_code"));
					remarks_vList[i] = CRS.getString(CRS.getColumnIndex("remarks"));
					start_date_vList[i] = CRS.getString(CRS.getColumnIndex("start_date"));
					end_date_vList[i] = CRS.getString(CRS.getColumnIndex("end_date"));
					dummy_reason_code_vList[i] = CRS.getString(CRS.getColumnIndex("dummy_reason_code"));
					txn_status_vList[i] = CRS.getString(CRS.getColumnIndex("txn_status"));
					visit_ind_vList[i] = CRS.getString(CRS.getColumnIndex("visit_ind"));
					in_Longitude_vList[i] = CRS.getString(CRS.getColumnIndex("in_Longitude"));
					in_latitude_vList[i] = CRS.getString(CRS.getColumnIndex("in_latitude"));
					in_gpstime_vList[i] = CRS.getString(CRS.getColumnIndex("in_gpstime"));
					out_Longitude_vList[i] = CRS.getString(CRS.getColumnIndex("out_Longitude"));
					out_latitude_vList[i] = CRS.getString(CRS.getColumnIndex("out_latitude"));
					out_gpstime_vList[i] = CRS.getString(CRS.getColumnIndex("out_gpstime"));
					act_txn_date_vList[i] = (CRS.getString(CRS.getColumnIndex("act_txn_date")));
					img_file_path[i] = (CRS.getString(CRS.getColumnIndex("img_file_path")));

					CRS.moveToNext();
					i++;
				}

				for (i = 0; i < NoRows; i++)
				{
					// Names and values are paired by position, so both arrays must stay the same
					// length (24) and in the same order as the columns read above.
					String [] XMLAttributesFirstChildName = new String[24];
					String [] XMLAttributesFirstChildVal = new String[24];
					String [] XMLAttributesSecondChildName = null;
					String [] XMLAttributesSecondChildVal = null;

					XMLAttributesFirstChildName[0] = "sales_area_code";
					XMLAttributesFirstChildName[1] = "salesrep_code";
					XMLAttributesFirstChildName[2] = "visit_id";
					XMLAttributesFirstChildName[3] = "cust_code";
					XMLAttributesFirstChildName[4] = "cont_code";
					XMLAttributesFirstChildName[5] = "call_date";
					XMLAttributesFirstChildName[6] = "time_in";
					XMLAttributesFirstChildName[7] = "time_out";
					XMLAttributesFirstChildName[8] = "time_spend";
					XMLAttributesFirstChildName[9] = "reason_code";
					XMLAttributesFirstChildName[10] = "remarks";
					XMLAttributesFirstChildName[11] = "start_date";
					XMLAttributesFirstChildName[12] = "end_date";
					XMLAttributesFirstChildName[13] = "dummy_reason_code";
					XMLAttributesFirstChildName[14] = "txn_status";
					XMLAttributesFirstChildName[15] = "visit_ind";
					XMLAttributesFirstChildName[16] = "in_Longitude";
					XMLAttributesFirstChildName[17] = "in_latitude";
					XMLAttributesFirstChildName[18] = "in_gpstime";
					XMLAttributesFirstChildName[19] = "out_Longitude";
					XMLAttributesFirstChildName[20] = "out_latitude";
					XMLAttributesFirstChildName[21] = "out_gpstime";
					XMLAttributesFirstChildName[22] = "act_txn_date";
					XMLAttributesFirstChildName[23] = "img_file_path";

					XMLAttributesFirstChildVal[0] = sales_area_code_vList[i];
					XMLAttributesFirstChildVal[1] = salesrep_code_vList[i];
					XMLAttributesFirstChildVal[2] = visit_id_vList[i];
					XMLAttributesFirstChildVal[3] = cust_code_vList[i];
					XMLAttributesFirstChildVal[4] = cont_code_vList[i];
					XMLAttributesFirstChildVal[5] = call_date_vList[i];
					XMLAttributesFirstChildVal[6] = time_in_vList[i];
					XMLAttributesFirstChildVal[7] = time_out_vList[i];
					XMLAttributesFirstChildVal[8] = time_spend_vList[i];
					XMLAttributesFirstChildVal[9] = reason_code_vList[i];
					XMLAttributesFirstChildVal[10] = remarks_vList[i];
					XMLAttributesFirstChildVal[11] = start_date_vList[i];
					XMLAttributesFirstChildVal[12] = end_date_vList[i];
					XMLAttributesFirstChildVal[13] = dummy_reason_code_vList[i];
					XMLAttributesFirstChildVal[14] = txn_status_vList[i];
					XMLAttributesFirstChildVal[15] = visit_ind_vList[i];
					XMLAttributesFirstChildVal[16] = in_Longitude_vList[i];
					XMLAttributesFirstChildVal[17] = in_latitude_vList[i];
					XMLAttributesFirstChildVal[18] = in_gpstime_vList[i];
					XMLAttributesFirstChildVal[19] = out_Longitude_vList[i];
					XMLAttributesFirstChildVal[20] = out_latitude_vList[i];
					XMLAttributesFirstChildVal[21] = out_gpstime_vList[i];
					XMLAttributesFirstChildVal[22] = act_txn_date_vList[i];
					XMLAttributesFirstChildVal[23] = img_file_path[i];

					boolean Success;

					Date currDate = new Date();

					// This local formatter hides the static NumberFormat field of the same name
					// for the rest of the loop body.
					SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
					String CurrDate = sdf.format(currDate);

					// The row index is appended because several rows can be processed within the
					// same second, e.g. "TBL_TXN_DAILY_TIME_SUMM_<rep>_20240101120000_0" and
					// "..._1" stay distinct.
					String strFileName = "TBL_TXN_DAILY_TIME_SUMM" + "_" + Salesrep_code + "_"+ CurrDate + "_" + i;
					// Salesrep_code in the file name comes from the static field read once at
					// class load, while this call uses the code stored on the row itself.
					cls_wraptoxml.VariablesForLocalDB("", "", cust_code_vList[i], "", "", "", salesrep_code_vList[i], visit_id_vList[i],txn_status_vList[i]);
					// up to five attempts to build the file, logging each failure
					for (int x = 0;x < 5; x++)
					{
						// The second-child arrays are null, so each VISIT record carries only the
						// first-child attributes.
						Success = cls_wraptoxml.ConvertToXML(strFileName,"VISIT","TBL_TXN_DAILY_TIME_SUMM","",XMLAttributesFirstChildName,XMLAttributesFirstChildVal,XMLAttributesSecondChildName,XMLAttributesSecondChildVal);		                   
						if (Success)	{
							break;
						}
						// x starts at 0, so the log numbers attempts 0 to 4; after five failures
						// the row is left as is and the loop moves on with no further signal.
						WriteToLog("\r\n" + "Attempt no:" + x +  " Error constructing xml/zip file for " + strFileName);
					}

				}
				// Clearing runs once after all rows, so the values set by VariablesForLocalDB
				// above for the last row remain until this point.
				cls_wraptoxml.ClearVariables();
				CRS.close();
				// DBconn holds only the connection opened by the latest DBconn or exec call; any
				// earlier one replaced by a new cls_db is not closed here.
				DBconnection.DBconn.close();
			}}

		catch (Exception rmvex)
		{
		}


	}


	/**
	 * Builds one XML/zip file per collection header whose status is P or C in any letter case,
	 * bundling that header's detail, payment, reason, unapplied and image rows into six sections.
	 * Results are passed on through the static arrays, so the method must not run concurrently
	 * with itself.
	 */
	public static void GenerateARCollectionList(){
		String strSQLQuery;
		try{
			// UPPER makes the status match case-insensitive, so 'p' and 'c' rows are picked up
			// too.
			strSQLQuery= "SELECT * FROM TBL_TXN_AR_COLLECTION_HDR  WHERE UPPER(txn_status) IN ('P','C')";
			Cursor c = DBconnection.DBconn(strSQLQuery);
			int NoRow = c.getCount();
						
			if(NoRow>0){
				Log.i("step","2");
				c.moveToFirst();
				int colxl = 0;
				while(!c.isAfterLast()){
					
					//arrays for header
					txn_no_coll_hdr = new String[NoRow];
					coll_code_coll_hdr = new String[NoRow];
					txn_status_coll_hdr = new String[NoRow];
					txn_date_in_coll_hdr = new String[NoRow];
					txn_date_out_coll_hdr = new String[NoRow];
					ar_ttl_settlement_coll_hdr = new String[NoRow];				
					ar_ttl_collection_coll_hdr = new String[NoRow];
					ar_ttl_deduction_coll_hdr = new String[NoRow];
					ar_payer_coll_hdr = new String[NoRow];
					ar_collection_comp_code_hdr = new String[NoRow];
					
					txn_no_coll_hdr[colxl] = c.getString(c.getColumnIndex("txn_no"));
					coll_code_coll_hdr[colxl] = c.getString(c.getColumnIndex("collector_code"));
					txn_status_coll_hdr[colxl] = c.getString(c.getColumnIndex("txn_status"));
					txn_date_in_coll_hdr[colxl] = c.getString(c.getColumnIndex("txn_date_in"));
					txn_date_out_coll_hdr[colxl] = c.getString(c.getColumnIndex("txn_date_out"));
					ar_ttl_settlement_coll_hdr[colxl] = c.getString(c.getColumnIndex("ar_ttl_settlement"));		
					ar_ttl_deduction_coll_hdr[colxl] = c.getString(c.getColumnIndex("ar_ttl_deduction"));
					ar_ttl_collection_coll_hdr[colxl] = c.getString(c.getColumnIndex("ar_ttl_collection"));
					ar_payer_coll_hdr[colxl] = c.getString(c.getColumnIndex("ar_payer"));
					ar_collection_comp_code_hdr[colxl] = c.getString(c.getColumnIndex("comp_code"));
					
					// Names and values are matched by position, so the order of these ten entries
					// must stay identical to the order in the value array on the next line.
					final String[] XMLAttributesFirstChildName = {"txn_no", "collector_code","txn_status","txn_date_in","txn_date_out","ar_ttl_settlement","ar_ttl_deduction","ar_ttl_collection","ar_payer","comp_code" };
					final String [] XMLAttributesFirstChildVal = {txn_no_coll_hdr[colxl],coll_code_coll_hdr[colxl],txn_status_coll_hdr[colxl],txn_date_in_coll_hdr[colxl],txn_date_out_coll_hdr[colxl],ar_ttl_settlement_coll_hdr[colxl],ar_ttl_deduction_coll_hdr[colxl],ar_ttl_collection_coll_hdr[colxl],ar_payer_coll_hdr[colxl],ar_collection_comp_code_hdr[colxl]};

					// The header's txn_no is concatenated straight into the SQL text, so a value
					// containing a single quote ends the literal early and the query fails or
					// matches other rows.
					String strAREnquirySQLQuery= "SELECT * FROM TBL_TXN_AR_COLLECTION_DTL  WHERE txn_no='"+txn_no_coll_hdr[colxl]+"'"; 
					Cursor aRs  = DBconnection.DBconn(strAREnquirySQLQuery);
					// Both grids are sized from the row count before the if check, so with no
					// detail rows they are zero-length arrays rather than null, and the XML
					// builder receives an empty section instead of a missing one.
					String [][] XMLAttributesSecondChildName = new String[aRs.getCount()][18];
					String [][] XMLAttributesSecondChildVal = new String[aRs.getCount()][18]; 
					if(aRs.getCount() >0){
						txn_no_coll_dtl = new String[aRs.getCount()];
						ar_customer_coll_dtl = new String[aRs.getCount()];				
						ar_check_coll_dtl = new String[aRs.getCount()];
						ar_type_coll_dtl = new String[aRs.getCount()];
						ar_inv_no_coll_dtl = new String[aRs.getCount()];
						ar_due_date_coll_dtl = new String[aRs.getCount()];
						ar_doc_date_coll_dtl = new String[aRs.getCount()];
						ar_cn_no_coll_dtl = new String[aRs.getCount()];
						ar_ttl_amount_coll_dtl = new String[aRs.getCount()];
						ar_outstanding_amount_coll_dtl = new String[aRs.getCount()];
						ar_collection_coll_dtl = new String[aRs.getCount()];
						ar_reason_coll_dtl = new String[aRs.getCount()];
						ar_dbrd_coll_dtl = new String[aRs.getCount()];
						ar_bill_status_coll_dtl = new String[aRs.getCount()];
						ar_collection_comp_code_dtl = new String[aRs.getCount()];
						ar_collection_document_no_dtl = new String[aRs.getCount()];
						ar_collection_fiscal_period_dtl = new String[aRs.getCount()];
						ar_collection_line_item_dtl = new String[aRs.getCount()];
						
						int colx2 =0;
						aRs.moveToFirst();
						while(!aRs.isAfterLast()){
							txn_no_coll_dtl[colx2] = aRs.getString(aRs.getColumnIndex("txn_no"));
							ar_customer_coll_dtl[colx2] = aRs.getString(aRs.getColumnIndex("ar_customer"));				
							ar_check_coll_dtl[colx2] = aRs.getString(aRs.getColumnIndex("ar_check"));
							ar_type_coll_dtl[colx2] = aRs.getString(aRs.getColumnIndex("ar_type"));
							ar_inv_no_coll_dtl[colx2] = aRs.getString(aRs.getColumnIndex("ar_inv_no"));
							ar_due_date_coll_dtl[colx2] = aRs.getString(aRs.getColumnIndex("ar_due_date"));
							ar_doc_date_coll_dtl[colx2] = aRs.getString(aRs.getColumnIndex("ar_doc_date"));
							ar_cn_no_coll_dtl[colx2] = aRs.getString(aRs.getColumnIndex("ar_cn_no"));
							// The UK formatter inserts commas as grouping separators, which are
							// stripped here so 1234567.5 becomes 1234567.5 rather than
							// 1,234,567.5. NumberFormat's default three fraction digits also round
							// extra decimals, so 12.34567 becomes 12.346.
							ar_ttl_amount_coll_dtl[colx2] = sdf.format(aRs.getDouble(aRs.getColumnIndex("ar_ttl_amount"))).replace(",", "");
							ar_outstanding_amount_coll_dtl[colx2] = sdf.format(aRs.getDouble(aRs.getColumnIndex("ar_outstanding_amount"))).replace(",", "");
							ar_collection_coll_dtl[colx2] = sdf.format(aRs.getDouble(aRs.getColumnIndex("ar_collection"))).replace(",", "");
							ar_reason_coll_dtl[colx2] = aRs.getString(aRs.getColumnIndex("ar_reason"));
							ar_dbrd_coll_dtl[colx2] = aRs.getString(aRs.getColumnIndex("ar_dbrd"));
							ar_bill_status_coll_dtl[colx2] = aRs.getString(aRs.getColumnIndex("ar_bill_status"));
							ar_collection_comp_code_dtl[colx2] = aRs.getString(aRs.getColumnIndex("comp_code"));
							ar_collection_document_no_dtl[colx2] = aRs.getString(aRs.getColumnIndex("fi_document_number"));
							ar_collection_fiscal_period_dtl[colx2] = aRs.getString(aRs.getColumnIndex("fiscal_period"));
							ar_collection_line_item_dtl[colx2] = aRs.getString(aRs.getColumnIndex("line_item"));
							XMLAttributesSecondChildName[colx2][0] = "txn_no" ;
							XMLAttributesSecondChildName[colx2][1] = "ar_customer" ;
							XMLAttributesSecondChildName[colx2][2] = "ar_check" ;
							XMLAttributesSecondChildName[colx2][3] = "ar_type" ;
							XMLAttributesSecondChildName[colx2][4] = "ar_inv_no" ;
							XMLAttributesSecondChildName[colx2][5] = "ar_due_date" ;
							XMLAttributesSecondChildName[colx2][6] = "ar_doc_date" ;
							XMLAttributesSecondChildName[colx2][7] = "ar_cn_no" ;
							XMLAttributesSecondChildName[colx2][8] = "ar_ttl_amount" ;
							XMLAttributesSecondChildName[colx2][9] = "ar_outstanding_amount" ;
							XMLAttributesSecondChildName[colx2][10] = "ar_collection" ;
							XMLAttributesSecondChildName[colx2][11] = "ar_reason" ;
							XMLAttributesSecondChildName[colx2][12] = "ar_dbrd" ;
							XMLAttributesSecondChildName[colx2][13] = "ar_bill_status" ;
							XMLAttributesSecondChildName[colx2][14] = "comp_code" ;
							XMLAttributesSecondChildName[colx2][15] = "fi_document_number" ;
							XMLAttributesSecondChildName[colx2][16] = "fiscal_period" ;
							XMLAttributesSecondChildName[colx2][17] = "line_item" ;
							
							
							XMLAttributesSecondChildVal[colx2][0] = txn_no_coll_dtl[colx2];
							XMLAttributesSecondChildVal[colx2][1] = ar_customer_coll_dtl[colx2] ;	
							XMLAttributesSecondChildVal[colx2][2] = ar_check_coll_dtl[colx2] ;
							XMLAttributesSecondChildVal[colx2][3] = ar_type_coll_dtl[colx2] ;
							XMLAttributesSecondChildVal[colx2][4] = ar_inv_no_coll_dtl[colx2] ;
							XMLAttributesSecondChildVal[colx2][5] = ar_due_date_coll_dtl[colx2] ;
							XMLAttributesSecondChildVal[colx2][6] = ar_doc_date_coll_dtl[colx2] ;
							XMLAttributesSecondChildVal[colx2][7] = ar_cn_no_coll_dtl[colx2];
							// The amount strings come from formatting a double, so they are never
							// null or empty here and this fallback to "0" never triggers; a null
							// column reads back from getDouble as 0 and is written as "0" anyway.
							if(ar_ttl_amount_coll_dtl[colx2] == null || ar_ttl_amount_coll_dtl[colx2].compareTo("")==0 ){
								XMLAttributesSecondChildVal[colx2][8] = "0" ;
							} else {
								XMLAttributesSecondChildVal[colx2][8] = ar_ttl_amount_coll_dtl[colx2] ;
							}
							if(ar_outstanding_amount_coll_dtl[colx2] == null || ar_outstanding_amount_coll_dtl[colx2].compareTo("")==0 ){
								XMLAttributesSecondChildVal[colx2][9] = "0" ;
							} else {
								XMLAttributesSecondChildVal[colx2][9] = ar_outstanding_amount_coll_dtl[colx2] ;
							}
							if(ar_collection_coll_dtl[colx2] == null ||  ar_collection_coll_dtl[colx2].compareTo("")==0 ){
								XMLAttributesSecondChildVal[colx2][10] = "0" ;
							} else {
								XMLAttributesSecondChildVal[colx2][10] = ar_collection_coll_dtl[colx2] ;
							}
							
							XMLAttributesSecondChildVal[colx2][11] = ar_reason_coll_dtl[colx2] ;
							XMLAttributesSecondChildVal[colx2][12] = ar_dbrd_coll_dtl[colx2] ;
							XMLAttributesSecondChildVal[colx2][13] = ar_bill_status_coll_dtl[colx2] ;
							XMLAttributesSecondChildVal[colx2][14] = ar_collection_comp_code_dtl[colx2] ;
							XMLAttributesSecondChildVal[colx2][15] = ar_collection_document_no_dtl[colx2] ;
							XMLAttributesSecondChildVal[colx2][16] = ar_collection_fiscal_period_dtl[colx2] ;
							XMLAttributesSecondChildVal[colx2][17] = ar_collection_line_item_dtl[colx2] ;
							
							colx2 +=1;
							aRs.moveToNext();
						}//end of while aRs loop
					}//end of if aRs.count
					
					/* close AREnquiryCursor */
					aRs.close();
					
					//start of getting array for payments
					strAREnquirySQLQuery= "SELECT * FROM TBL_TXN_AR_PAYMENT_DTL  WHERE txn_no='"+txn_no_coll_hdr[colxl] +"'";
					aRs  = DBconnection.DBconn(strAREnquirySQLQuery);
					// The payment, reason, unapplied and image grids all use nine columns,
					// matching the nine names filled in for each of those sections.
					String [][] XMLAttributesThridChildName = new String[aRs.getCount()][9];
					String [][] XMLAttributesThirdChildVal = new String[aRs.getCount()][9]; 
					if(aRs.getCount() >0){
						Log.i("step","3");
						txn_no_coll_pay = new String[aRs.getCount()];
						ar_pay_method_coll_pay = new String[aRs.getCount()];				
						ar_amount_coll_pay = new String[aRs.getCount()];
						ar_bank_name_coll_pay = new String[aRs.getCount()];
						ar_comments_coll_pay = new String[aRs.getCount()];
						ar_ttl_customer_coll_pay = new String[aRs.getCount()];
						ar_ttl_reference_coll_pay = new String[aRs.getCount()];
						ar_cheque_no_coll_pay = new String[aRs.getCount()];
						ar_cheque_date_coll_day = new String[aRs.getCount()];
						int colx3 =0;
						aRs.moveToFirst();
						while(!aRs.isAfterLast()){
							txn_no_coll_pay[colx3] = aRs.getString(aRs.getColumnIndex("txn_no"));
							ar_pay_method_coll_pay[colx3] = aRs.getString(aRs.getColumnIndex("ar_pay_method"));				
							// Only the amount goes through the number formatter; every other
							// payment column is passed on exactly as stored.
							ar_amount_coll_pay[colx3] = sdf.format(aRs.getDouble(aRs.getColumnIndex("ar_amount"))).replace(",", "");
							ar_bank_name_coll_pay[colx3] = aRs.getString(aRs.getColumnIndex("ar_bank_name"));
							ar_comments_coll_pay[colx3] = aRs.getString(aRs.getColumnIndex("ar_comments"));
							ar_ttl_customer_coll_pay[colx3] = aRs.getString(aRs.getColumnIndex("ar_tt_customer"));
							ar_ttl_reference_coll_pay[colx3] = aRs.getString(aRs.getColumnIndex("ar_tt_reference"));
							ar_cheque_no_coll_pay[colx3] = aRs.getString(aRs.getColumnIndex("ar_cheque_no"));
							ar_cheque_date_coll_day[colx3] = aRs.getString(aRs.getColumnIndex("ar_cheque_date"));
							XMLAttributesThridChildName[colx3][0] = "txn_no" ;
							XMLAttributesThridChildName[colx3][1] = "ar_pay_method" ;
							XMLAttributesThridChildName[colx3][2] = "ar_amount" ;
							XMLAttributesThridChildName[colx3][3] = "ar_bank_name" ;
							XMLAttributesThridChildName[colx3][4] = "ar_comments" ;
							// The XML attribute names here are ar_ttl_customer and
							// ar_ttl_reference, while the columns read above are ar_tt_customer
							// and ar_tt_reference, so renaming either side breaks the mapping.
							XMLAttributesThridChildName[colx3][5] = "ar_ttl_customer" ;
							XMLAttributesThridChildName[colx3][6] = "ar_ttl_reference" ;
							XMLAttributesThridChildName[colx3][7] = "ar_cheque_no" ;
							XMLAttributesThridChildName[colx3][8] = "ar_cheque_date" ;
							
							
							XMLAttributesThirdChildVal[colx3][0] = txn_no_coll_pay[colx3];
							XMLAttributesThirdChildVal[colx3][1] = ar_pay_method_coll_pay[colx3] ;	
							XMLAttributesThirdChildVal[colx3][2] = ar_amount_coll_pay[colx3] ;
							XMLAttributesThirdChildVal[colx3][3] = ar_bank_name_coll_pay[colx3] ;
							XMLAttributesThirdChildVal[colx3][4] = ar_comments_coll_pay[colx3] ;
							XMLAttributesThirdChildVal[colx3][5] = ar_ttl_customer_coll_pay[colx3] ;
							XMLAttributesThirdChildVal[colx3][6] = ar_ttl_reference_coll_pay[colx3] ;
							XMLAttributesThirdChildVal[colx3][7] = ar_cheque_no_coll_pay[colx3] ;
							XMLAttributesThirdChildVal[colx3][8] = ar_cheque_date_coll_day[colx3] ;
							
							
							colx3 +=1;
							aRs.moveToNext();
						}//end of while aRs loop
					}//end of if aRs.count
					
					/* close AREnquiryCursor */
					aRs.close();
					
					//start of getting array for reason detail transactions
					strAREnquirySQLQuery= "SELECT * FROM TBL_TXN_AR_REASON_DTL  WHERE txn_no='"+txn_no_coll_hdr[colxl]+"'";
					aRs  = DBconnection.DBconn(strAREnquirySQLQuery);
					String [][] XMLAttributesFourthChildName = new String[aRs.getCount()][9];
					String [][] XMLAttributesFourthChildVal = new String[aRs.getCount()][9]; 
					if(aRs.getCount() >0){
						Log.i("step","4");
						txn_no_coll_reason = new String[aRs.getCount()];
						ar_customer_coll_reason = new String[aRs.getCount()];				
						ar_type_coll_reason = new String[aRs.getCount()];
						ar_inv_no_coll_reason = new String[aRs.getCount()];
						ar_reason_code_coll_reason = new String[aRs.getCount()];
						ar_amount_coll_reason = new String[aRs.getCount()];
						ar_description_coll_reason = new String[aRs.getCount()];
						ar_client_coll_reason = new String[aRs.getCount()];
						ar_inv_or_debit_no_coll_reason = new String[aRs.getCount()];
						int colx4 =0;
						aRs.moveToFirst();
						while(!aRs.isAfterLast()){
							txn_no_coll_reason[colx4] = aRs.getString(aRs.getColumnIndex("txn_no"));
							ar_customer_coll_reason[colx4] = aRs.getString(aRs.getColumnIndex("ar_customer"));				
							ar_type_coll_reason[colx4] = aRs.getString(aRs.getColumnIndex("ar_type"));
							ar_inv_no_coll_reason[colx4] = aRs.getString(aRs.getColumnIndex("ar_inv_no"));
							ar_reason_code_coll_reason[colx4] = aRs.getString(aRs.getColumnIndex("ar_reason_code"));
							ar_amount_coll_reason[colx4] = sdf.format(aRs.getDouble(aRs.getColumnIndex("ar_amount"))).replace(",", "");
							ar_description_coll_reason[colx4] = aRs.getString(aRs.getColumnIndex("ar_description"));
							ar_client_coll_reason[colx4] = aRs.getString(aRs.getColumnIndex("ar_client"));
							ar_inv_or_debit_no_coll_reason[colx4] = aRs.getString(aRs.getColumnIndex("ar_inv_or_debit_no"));
							XMLAttributesFourthChildName[colx4][0] = "txn_no" ;
							XMLAttributesFourthChildName[colx4][1] = "ar_customer" ;
							XMLAttributesFourthChildName[colx4][2] = "ar_type" ;
							XMLAttributesFourthChildName[colx4][3] = "ar_inv_no" ;
							XMLAttributesFourthChildName[colx4][4] = "ar_reason_code" ;
							XMLAttributesFourthChildName[colx4][5] = "ar_amount" ;
							XMLAttributesFourthChildName[colx4][6] = "ar_description" ;
							XMLAttributesFourthChildName[colx4][7] = "ar_client" ;
							XMLAttributesFourthChildName[colx4][8] = "ar_inv_or_debit_no" ;
							
							
							XMLAttributesFourthChildVal[colx4][0] = txn_no_coll_reason[colx4];
							XMLAttributesFourthChildVal[colx4][1] = ar_customer_coll_reason[colx4] ;	
							XMLAttributesFourthChildVal[colx4][2] = ar_type_coll_reason[colx4] ;
							XMLAttributesFourthChildVal[colx4][3] = ar_inv_no_coll_reason[colx4] ;
							XMLAttributesFourthChildVal[colx4][4] = ar_reason_code_coll_reason[colx4] ;
							XMLAttributesFourthChildVal[colx4][5] = ar_amount_coll_reason[colx4] ;
							XMLAttributesFourthChildVal[colx4][6] = ar_description_coll_reason[colx4] ;
							XMLAttributesFourthChildVal[colx4][7] = ar_client_coll_reason[colx4] ;
							XMLAttributesFourthChildVal[colx4][8] = ar_inv_or_debit_no_coll_reason[colx4] ;
							
							colx4 +=1;
							aRs.moveToNext();
						}//end of while aRs loop
					}//end of if aRs.count
					
					/* close AREnquiryCursor */
					aRs.close();
					
					//start of getting array for unapplied transactions
					strAREnquirySQLQuery= "SELECT * FROM TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL  WHERE txn_no='"+txn_no_coll_hdr[colxl]+"'";
					aRs  = DBconnection.DBconn(strAREnquirySQLQuery);
					String [][] XMLAttributesFifthChildName = new String[aRs.getCount()][9];
					String [][] XMLAttributesFifthChildVal = new String[aRs.getCount()][9]; 
					if(aRs.getCount() >0){
						Log.i("step","5");
						txn_no_coll_unreason = new String[aRs.getCount()];
						ar_customer_coll_unreason = new String[aRs.getCount()];				
						ar_type_coll_unreason = new String[aRs.getCount()];
						ar_reason_code_coll_unreason = new String[aRs.getCount()];
						ar_amount_coll_unreason = new String[aRs.getCount()];
						ar_description_coll_unreason = new String[aRs.getCount()];
						ar_client_coll_unreason = new String[aRs.getCount()];
						ar_inv_or_debit_no_coll_unreason = new String[aRs.getCount()];
						ar_bu_code = new String[aRs.getCount()];
						int colx5 =0;
						aRs.moveToFirst();
						while(!aRs.isAfterLast()){
							txn_no_coll_unreason[colx5] = aRs.getString(aRs.getColumnIndex("txn_no"));
							ar_customer_coll_unreason[colx5] = aRs.getString(aRs.getColumnIndex("ar_customer"));				
							ar_type_coll_unreason[colx5] = aRs.getString(aRs.getColumnIndex("ar_type"));
							ar_reason_code_coll_unreason[colx5] = aRs.getString(aRs.getColumnIndex("ar_reason_code"));
							ar_amount_coll_unreason[colx5] = sdf.format(aRs.getDouble(aRs.getColumnIndex("ar_amount"))).replace(",", "");
							ar_description_coll_unreason[colx5] = aRs.getString(aRs.getColumnIndex("ar_description"));
							ar_client_coll_unreason[colx5] = aRs.getString(aRs.getColumnIndex("ar_client"));
							ar_inv_or_debit_no_coll_unreason[colx5] = aRs.getString(aRs.getColumnIndex("ar_inv_or_debit_no"));
							ar_bu_code[colx5] = aRs.getString(aRs.getColumnIndex("ar_bu_code"));
							XMLAttributesFifthChildName[colx5][0] = "txn_no" ;
							XMLAttributesFifthChildName[colx5][1] = "ar_customer" ;
							XMLAttributesFifthChildName[colx5][2] = "ar_type" ;
							XMLAttributesFifthChildName[colx5][3] = "ar_reason_code" ;
							XMLAttributesFifthChildName[colx5][4] = "ar_amount" ;
							XMLAttributesFifthChildName[colx5][5] = "ar_description" ;
							XMLAttributesFifthChildName[colx5][6] = "ar_client" ;
							XMLAttributesFifthChildName[colx5][7] = "ar_inv_or_debit_no" ;
							XMLAttributesFifthChildName[colx5][8] = "ar_bu_code" ;
							
							XMLAttributesFifthChildVal[colx5][0] = txn_no_coll_unreason[colx5];
							XMLAttributesFifthChildVal[colx5][1] = ar_customer_coll_unreason[colx5] ;	
							XMLAttributesFifthChildVal[colx5][2] = ar_type_coll_unreason[colx5] ;
							XMLAttributesFifthChildVal[colx5][3] = ar_reason_code_coll_unreason[colx5] ;
							XMLAttributesFifthChildVal[colx5][4] = ar_amount_coll_unreason[colx5] ;
							XMLAttributesFifthChildVal[colx5][5] = ar_description_coll_unreason[colx5] ;
							XMLAttributesFifthChildVal[colx5][6] = ar_client_coll_unreason[colx5] ;
							XMLAttributesFifthChildVal[colx5][7] = ar_inv_or_debit_no_coll_unreason[colx5];
							XMLAttributesFifthChildVal[colx5][8] = ar_bu_code[colx5];
							
							colx5 +=1;
							aRs.moveToNext();
						}//end of while aRs loop
					}//end of if aRs.count
					
					/* close AREnquiryCursor */
					aRs.close();
					//start of getting array for uploading images related to the payment made
					strAREnquirySQLQuery= "SELECT * FROM TBL_TXN_AR_PAYMENT_IMAGES  WHERE txn_no='"+txn_no_coll_hdr[colxl]+"'";
					aRs  = DBconnection.DBconn(strAREnquirySQLQuery);
					String [][] XMLAttributesSixthChildName = new String[aRs.getCount()][9];
					String [][] XMLAttributesSixthChildVal = new String[aRs.getCount()][9]; 
					if(aRs.getCount() >0){
						Log.i("step","6");
						arPaymentImageTxnNo = new String[aRs.getCount()];
						arPaymentImageCustCode = new String[aRs.getCount()];
						arPaymentImageCollectorCode = new String[aRs.getCount()];
						arPaymentImageCompCode = new String[aRs.getCount()];				
						arPaymentImagePaymentType = new String[aRs.getCount()];
						arPaymentImageInd = new String[aRs.getCount()];
						arPaymentImageName = new String[aRs.getCount()];
						// This array is allocated but no column is ever read into it, so every
						// txn_status value in the image section is null.
						arPaymentImageStatus = new String[aRs.getCount()];
						arPaymentImageTotal = new String[aRs.getCount()];
						int colx6 =0;
						aRs.moveToFirst();
						while(!aRs.isAfterLast()){
							arPaymentImageTxnNo[colx6] = aRs.getString(aRs.getColumnIndex("txn_no"));
							arPaymentImageCollectorCode[colx6] = aRs.getString(aRs.getColumnIndex("collector_code"));				
							arPaymentImageCustCode[colx6] = aRs.getString(aRs.getColumnIndex("cust_code"));
							arPaymentImageCompCode[colx6] = aRs.getString(aRs.getColumnIndex("comp_code"));
							arPaymentImagePaymentType[colx6] = aRs.getString(aRs.getColumnIndex("payment_type"));
							arPaymentImageInd[colx6] = aRs.getString(aRs.getColumnIndex("image_ind"));
							arPaymentImageName[colx6] = aRs.getString(aRs.getColumnIndex("image_name"));
							arPaymentImageTotal[colx6] = aRs.getString(aRs.getColumnIndex("total"));
							XMLAttributesSixthChildName[colx6][0] = "txn_no" ;
							XMLAttributesSixthChildName[colx6][1] = "collector_code" ;
							XMLAttributesSixthChildName[colx6][2] = "cust_code" ;
							XMLAttributesSixthChildName[colx6][3] = "comp_code" ;
							XMLAttributesSixthChildName[colx6][4] = "payment_type" ;
							XMLAttributesSixthChildName[colx6][5] = "image_ind" ;
							XMLAttributesSixthChildName[colx6][6] = "image_name" ;
							// Position 7 is txn_status although the table columns read above have
							// no such field; total is placed last, at 8.
							XMLAttributesSixthChildName[colx6][7] = "txn_status" ;
							XMLAttributesSixthChildName[colx6][8] = "total" ;
							
							
							XMLAttributesSixthChildVal[colx6][0] = arPaymentImageTxnNo[colx6];
							XMLAttributesSixthChildVal[colx6][1] = arPaymentImageCollectorCode[colx6] ;	
							XMLAttributesSixthChildVal[colx6][2] = arPaymentImageCustCode[colx6] ;
							XMLAttributesSixthChildVal[colx6][3] = arPaymentImageCompCode[colx6] ;
							XMLAttributesSixthChildVal[colx6][4] = arPaymentImagePaymentType[colx6] ;
							XMLAttributesSixthChildVal[colx6][5] = arPaymentImageInd[colx6] ;
							XMLAttributesSixthChildVal[colx6][6] = arPaymentImageName[colx6] ;
							XMLAttributesSixthChildVal[colx6][7] = arPaymentImageStatus[colx6];
							XMLAttributesSixthChildVal[colx6][8] = arPaymentImageTotal[colx6];
							
							colx6 +=1;
							aRs.moveToNext();
						}//end of while aRs loop
					}//end of if aRs.count
					
					/* close AREnquiryCursor */
					aRs.close();
					Date currDate =new Date();
					// This local SimpleDateFormat shadows the static NumberFormat sdf for the rest
					// of this loop pass only; the detail and payment reads above it still use the
					// static number formatter. The pattern gives a 14-digit stamp such as
					// 20240105093015, built in the device's default time zone.
					SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
					String CurrDate = sdf.format(currDate);
					
					//enter to local DB
					VariablesForLocalDB(txn_no_coll_hdr[colxl], "", "", "", "", "", coll_code_coll_hdr[colxl], "", txn_status_coll_hdr[colxl]);
					
					// The header row index is appended so two headers processed within the same
					// second still get distinct file names, e.g. a stamp of 20240105093015 gives
					// names ending _20240105093015_0 and _20240105093015_1.
					String strFileName = "TBL_TXN_AR_COLLECTION_HDR_"+Salesrep_code+"_"+CurrDate+"_"+colxl; 

					//try building the xml/zip file up to five times
					for(int intFilePrep=0;intFilePrep<5;intFilePrep++){
						
						boolean zipFileRes = ConvertToXML6(strFileName, "ARCOLL","TBL_TXN_AR_COLLECTION_HDR","TBL_TXN_AR_COLLECTION_DTL","TBL_TXN_AR_PAYMENT_DTL","TBL_TXN_AR_REASON_DTL","TBL_TXN_AR_UNAPPLIED_PAYMENT_DTL","TBL_TXN_AR_PAYMENT_IMAGES",XMLAttributesFirstChildName,XMLAttributesFirstChildVal,XMLAttributesSecondChildName,XMLAttributesSecondChildVal, XMLAttributesThridChildName,XMLAttributesThirdChildVal,XMLAttributesFourthChildName,XMLAttributesFourthChildVal,XMLAttributesFifthChildName,XMLAttributesFifthChildVal,XMLAttributesSixthChildName,XMLAttributesSixthChildVal);
						if(zipFileRes == true){
							break;
						}else{
							WriteToLog( "\r\nAttempt no:"+intFilePrep+" Error constructing xml/zip file for "+strFileName );
						}
					}
					// Clearing the static arrays after each header keeps one transaction's detail
					// rows from leaking into the next when that next one has no rows in some
					// table.
					ClearVariables();
					colxl +=1;
					c.moveToNext();
				}//end of while c loop
				c.close();
				// Each DBconn call replaces the shared static connection with a new one, so this
				// closes only the most recently opened connection, not the earlier ones.
				DBconnection.DBconn.close();
			}//end of if NoRow

		}catch(Exception Raj){
			Log.d("SOPHIA", Raj.toString());
		}		
	}	//end of GenerateARCollectionList


	/*
	 * Builds outgoing XML/zip files from DRC transactions in the local database: one file per header
	 * row, carrying that header's fields and its detail lines. The static arrays hold the column
	 * values of the rows being processed.
	 */
//DBconnection class


    //DRC LIST
    public static void GenerateDRCList() {
        // Walks every header with status P or C and, for each one, gathers its detail rows and
        // builds one XML/zip file. Any exception ends the whole run silently, and the remaining
        // headers are skipped.
        try {
            // UPPER lets lower-case 'p' and 'c' statuses match as well.
            Cursor curHdr = DBconnection.DBconn("SELECT * FROM TBL_TXN_DRC_HDR  WHERE UPPER(txn_status) IN ('P','C')");

            int NoRow = curHdr.getCount();
            // With no matching headers, nothing is built and nothing is written to the log.
            if (NoRow > 0) {
                curHdr.moveToFirst();

                int i = 0;
                while (!curHdr.isAfterLast()) {
                    // The arrays are created again for every header row, so only slot i holds the
                    // current header's values. Slots for earlier rows are null again.
                    txn_no_drc_hdr = new String[NoRow];
                    txn_status_drc_hdr = new String[NoRow];
                    cust_code_drc_hdr = new String[NoRow];
                    cont_code_drc_hdr = new String[NoRow];
                    sales_area_code_drc_hdr = new String[NoRow];
                    salesrep_code_drc_hdr = new String[NoRow];
                    visit_id_drc_hdr = new String[NoRow];
                    txn_date_in_drc_hdr = new String[NoRow];
                    txn_date_out_drc_hdr = new String[NoRow];
                    print_config_drc_hdr = new String[NoRow];
                    ord_flag_drc_hdr = new String[NoRow];
                    txn_timestamp_drc_hdr = new String[NoRow];
                    txn_no_drc_dtl = new String[NoRow];
                    prd_code_drc_dtl = new String[NoRow];
                    act_txn_date_drc_hdr = new String[NoRow];
                    txn_no_drc_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_no"));
                    txn_status_drc_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_status"));
                    cust_code_drc_hdr[i] = curHdr.getString(curHdr.getColumnIndex("cust_code"));
                    cont_code_drc_hdr[i] = curHdr.getString(curHdr.getColumnIndex("cont_code"));
                    // Only these two header columns go through CheckNull. The other header values
                    // reach the XML as the cursor returned them, which can include null.
                    sales_area_code_drc_hdr[i] = cls_Utils.CheckNull(curHdr.getString(curHdr.getColumnIndex("sales_area_code")));
                    salesrep_code_drc_hdr[i] = cls_Utils.CheckNull(curHdr.getString(curHdr.getColumnIndex("salesrep_code")));
                    visit_id_drc_hdr[i] = curHdr.getString(curHdr.getColumnIndex("visit_id"));
                    txn_date_in_drc_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_date_in"));
                    txn_date_out_drc_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_date_out"));
                    print_config_drc_hdr[i] = curHdr.getString(curHdr.getColumnIndex("print_config"));
                    ord_flag_drc_hdr[i] = curHdr.getString(curHdr.getColumnIndex("ord_flag"));
                    txn_timestamp_drc_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_timestamp"));
                    act_txn_date_drc_hdr[i] = curHdr.getString(curHdr.getColumnIndex("act_txn_date"));

                    // Names and values are paired by index, so both arrays must keep the same 13
                    // entries in the same order. For example, index 4 is always sales_area_code.
                    String[] XMLAttributesFirstChildName = new String[13];
                    String[] XMLAttributesFirstChildVal = new String[13];
                    XMLAttributesFirstChildName[0] = "txn_no";
                    XMLAttributesFirstChildName[1] = "txn_status";
                    XMLAttributesFirstChildName[2] = "cust_code";
                    XMLAttributesFirstChildName[3] = "cont_code";
                    XMLAttributesFirstChildName[4] = "sales_area_code";
                    XMLAttributesFirstChildName[5] = "salesrep_code";
                    XMLAttributesFirstChildName[6] = "visit_id";
                    XMLAttributesFirstChildName[7] = "txn_date_in";
                    XMLAttributesFirstChildName[8] = "txn_date_out";
                    XMLAttributesFirstChildName[9] = "print_config";
                    XMLAttributesFirstChildName[10] = "ord_flag";
                    XMLAttributesFirstChildName[11] = "txn_timestamp";
                    XMLAttributesFirstChildName[12] = "act_txn_date";

                    XMLAttributesFirstChildVal[0] = txn_no_drc_hdr[i];
                    XMLAttributesFirstChildVal[1] = txn_status_drc_hdr[i];
                    XMLAttributesFirstChildVal[2] = cust_code_drc_hdr[i];
                    XMLAttributesFirstChildVal[3] = cont_code_drc_hdr[i];
                    XMLAttributesFirstChildVal[4] = sales_area_code_drc_hdr[i];
                    XMLAttributesFirstChildVal[5] = salesrep_code_drc_hdr[i];
                    XMLAttributesFirstChildVal[6] = visit_id_drc_hdr[i];
                    XMLAttributesFirstChildVal[7] = txn_date_in_drc_hdr[i];
                    XMLAttributesFirstChildVal[8] = txn_date_out_drc_hdr[i];
                    XMLAttributesFirstChildVal[9] = print_config_drc_hdr[i];
                    XMLAttributesFirstChildVal[10] = ord_flag_drc_hdr[i];
                    XMLAttributesFirstChildVal[11] = txn_timestamp_drc_hdr[i];
                    XMLAttributesFirstChildVal[12] = act_txn_date_drc_hdr[i];

                    // Quotes in the transaction number are doubled so they stay inside the SQL literal
                    Cursor curDtl = DBconnection.DBconn("SELECT * FROM TBL_TXN_DRC_DTL  WHERE txn_no='" + String.valueOf(txn_no_drc_hdr[i]).replace("'", "''") + "'");
                    // One row per detail line and 20 attributes per row. A header with no detail
                    // lines gets zero-length arrays and is still sent with header attributes only.
                    String[][] XMLAttributesSecondChildName = new String[curDtl.getCount()][20];
                    String[][] XMLAttributesSecondChildVal = new String[curDtl.getCount()][20];

                    // The detail arrays are sized to this header's detail count, which can differ
                    // from the header count NoRow.
                    if (curDtl.getCount() > 0) {
                        txn_no_drc_dtl = new String[curDtl.getCount()];
                        prd_code_drc_dtl = new String[curDtl.getCount()];
                        txn_status_drc_dtl = new String[curDtl.getCount()];
                        batch_drc_dtl = new String[curDtl.getCount()];
                        open_bal_qty_drc_dtl = new String[curDtl.getCount()];
                        shelf_qty_drc_dtl = new String[curDtl.getCount()];
                        store_qty_drc_dtl = new String[curDtl.getCount()];
                        cur_stk_qty_drc_dtl = new String[curDtl.getCount()];
                        off_take_qty_drc_dtl = new String[curDtl.getCount()];
                        stk_trf_qty_drc_dtl = new String[curDtl.getCount()];
                        proposed_ord_qty_drc_dtl = new String[curDtl.getCount()];
                        default_prd_ind_drc_dtl = new String[curDtl.getCount()];
                        ean_no_drc_dtl = new String[curDtl.getCount()];
                        ico_drc_dtl = new String[curDtl.getCount()];
                        ams_drc_dtl = new String[curDtl.getCount()];
                        txn_timestamp_drc_dtl = new String[curDtl.getCount()];
                        uom_code_drc_dtl = new String[curDtl.getCount()];
                        line_no_drc_dtl = new String[curDtl.getCount()];
                        mega_shelf_drc_dtl = new String[curDtl.getCount()];
                        exp_date_drc_dtl = new String[curDtl.getCount()];

                        curDtl.moveToFirst();
                        int k = 0;
                        while (!curDtl.isAfterLast()) {
                            txn_no_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_no"));
                            prd_code_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("prd_code"));
                            txn_status_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_status"));
                            batch_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("batch"));
                            open_bal_qty_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("open_bal_qty"));
                            shelf_qty_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("shelf_qty"));
                            store_qty_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("store_qty"));
                            cur_stk_qty_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("cur_stk_qty"));
                            off_take_qty_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("off_take_qty"));
                            stk_trf_qty_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("stk_trf_qty"));
                            proposed_ord_qty_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("proposed_ord_qty"));
                            default_prd_ind_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("default_prd_ind"));
                            ean_no_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("ean_no"));
                            exp_date_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("exp_date"));

                            //Null or empty values default to "0"
                            if (curDtl.getString(curDtl.getColumnIndex("ico")) != null && curDtl.getString(curDtl.getColumnIndex("ico")).compareTo("") != 0)
                                ico_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("ico"));
                            else
                                ico_drc_dtl[k] = "0";

                            // ams follows the same rule as ico: null or "" becomes "0".
                            if (curDtl.getString(curDtl.getColumnIndex("ams")) != null && curDtl.getString(curDtl.getColumnIndex("ams")).compareTo("") != 0)
                                ams_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("ams"));
                            else
                                ams_drc_dtl[k] = "0";

                            txn_timestamp_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_timestamp"));
                            uom_code_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("uom_code"));
                            line_no_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("line_no"));
                            mega_shelf_drc_dtl[k] = curDtl.getString(curDtl.getColumnIndex("mega_shelf"));

                            // Each name at index n must match the value at the same index. Adding
                            // a column means widening the arrays from 20 and keeping both sides in
                            // step.
                            XMLAttributesSecondChildName[k][0] = "txn_no";
                            XMLAttributesSecondChildVal[k][0] = txn_no_drc_dtl[k];

                            XMLAttributesSecondChildName[k][1] = "prd_code";
                            XMLAttributesSecondChildVal[k][1] = prd_code_drc_dtl[k];

                            XMLAttributesSecondChildName[k][2] = "txn_status";
                            XMLAttributesSecondChildVal[k][2] = txn_status_drc_dtl[k];

                            XMLAttributesSecondChildName[k][3] = "batch";
                            XMLAttributesSecondChildVal[k][3] = batch_drc_dtl[k];

                            XMLAttributesSecondChildName[k][4] = "open_bal_qty";
                            XMLAttributesSecondChildVal[k][4] = open_bal_qty_drc_dtl[k];

                            XMLAttributesSecondChildName[k][5] = "shelf_qty";
                            XMLAttributesSecondChildVal[k][5] = shelf_qty_drc_dtl[k];

                            XMLAttributesSecondChildName[k][6] = "store_qty";
                            XMLAttributesSecondChildVal[k][6] = store_qty_drc_dtl[k];

                            XMLAttributesSecondChildName[k][7] = "cur_stk_qty";
                            XMLAttributesSecondChildVal[k][7] = cur_stk_qty_drc_dtl[k];

                            XMLAttributesSecondChildName[k][8] = "off_take_qty";
                            XMLAttributesSecondChildVal[k][8] = off_take_qty_drc_dtl[k];

                            XMLAttributesSecondChildName[k][9] = "stk_trf_qty";
                            XMLAttributesSecondChildVal[k][9] = stk_trf_qty_drc_dtl[k];

                            XMLAttributesSecondChildName[k][10] = "proposed_ord_qty";
                            XMLAttributesSecondChildVal[k][10] = proposed_ord_qty_drc_dtl[k];

                            XMLAttributesSecondChildName[k][11] = "default_prd_ind";
                            XMLAttributesSecondChildVal[k][11] = default_prd_ind_drc_dtl[k];

                            XMLAttributesSecondChildName[k][12] = "ean_no";
                            XMLAttributesSecondChildVal[k][12] = ean_no_drc_dtl[k];

                            XMLAttributesSecondChildName[k][13] = "ico";
                            XMLAttributesSecondChildVal[k][13] = ico_drc_dtl[k];

                            XMLAttributesSecondChildName[k][14] = "ams";
                            XMLAttributesSecondChildVal[k][14] = ams_drc_dtl[k];

                            XMLAttributesSecondChildName[k][15] = "txn_timestamp";
                            XMLAttributesSecondChildVal[k][15] = txn_timestamp_drc_dtl[k];

                            XMLAttributesSecondChildName[k][16] = "uom_code";
                            XMLAttributesSecondChildVal[k][16] = uom_code_drc_dtl[k];

                            XMLAttributesSecondChildName[k][17] = "line_no";
                            XMLAttributesSecondChildVal[k][17] = line_no_drc_dtl[k];

                            XMLAttributesSecondChildName[k][18] = "mega_shelf";
                            XMLAttributesSecondChildVal[k][18] = mega_shelf_drc_dtl[k];

                            XMLAttributesSecondChildName[k][19] = "exp_date";
                            XMLAttributesSecondChildVal[k][19] = exp_date_drc_dtl[k];

                            k++;
                            curDtl.moveToNext();
                        }
                    }

                    // The timestamp is taken once per header, so every retry below uses the same
                    // file name.
                    Date currDate = new Date();
                    // Gives 14 digits, year to second, for example 20XXMMDDhhmmss. Headers handled
                    // within the same second differ only by the trailing _i.
                    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
                    String CurrDate = sdf.format(currDate);

                    // Stores this header's key values for use during the XML build. The empty
                    // arguments are left blank for DRC.
                    VariablesForLocalDB(txn_no_drc_hdr[i], "", cust_code_drc_hdr[i], "", "", "", salesrep_code_drc_hdr[i], visit_id_drc_hdr[i], txn_status_drc_hdr[i]);

                    // The space after TBL_TXN_DRC_HDR is kept, so the name reads "TBL_TXN_DRC_HDR
                    // _<salesrep>_<timestamp>_<i>". For example, the third header gives "..._2".
                    String strFileName = "TBL_TXN_DRC_HDR " + "_" + Salesrep_code + "_" + CurrDate + "_" + i;
                    // Call the function that constructs the xml and converts it to zip
                    for (int z = 0; z < 5; z++) {
                        // The header table name also carries the trailing space, matching the file
                        // name.
                        boolean Sucess = ConvertToXML2(strFileName, "DRC", "TBL_TXN_DRC_HDR ", "TBL_TXN_DRC_DTL", XMLAttributesFirstChildName, XMLAttributesFirstChildVal, XMLAttributesSecondChildName, XMLAttributesSecondChildVal);
                        if (Sucess) //Stop retrying once the file has been built
                            break;
                        WriteToLog("\r\nAttempt no:" + z + " Error constructing xml/zip file for " + strFileName);
                    }

                    // Resets state before the next header so its values do not carry over.
                    ClearVariables();
                    i++;
                    curHdr.moveToNext();
                    // The detail cursor is closed only after the header cursor has moved on. An
                    // exception before this point leaves it open.
                    curDtl.close();
                }
                curHdr.close();
                // Closes only the connection held in the static field, which is the one opened by
                // the last query run.
                DBconnection.DBconn.close();
            }

        } catch (Exception ex) {
        }
    }

	/*
	 * Wrap txn records as xml and zip files.
	 */


    /**
     * Get all sample transactions with status P or C and write them as xml files.
     */
    public static void GenerateSMPLList()
    {
        // Any exception thrown in this block ends the method quietly, with no log entry and no
        // rethrow. Files already written stay in place.
        try
        {
            String TBL_TXN_SMPL_ISSUED_HDR = "TBL_TXN_SMPL_ISSUED_HDR";
            String TBL_TXN_SMPL_ISSUED_DTL = "TBL_TXN_SMPL_ISSUED_DTL";
            String strFileName;
            // UPPER lets lower-case 'p' and 'c' statuses match as well as 'P' and 'C'.
            CRS = DBconnection.DBconn("SELECT * FROM TBL_TXN_SMPL_ISSUED_HDR WHERE UPPER(txn_status) IN ('P','C')");

            // With zero matching headers nothing is written, and the static arrays keep whatever
            // they held before.
            int NoHdr = CRS.getCount();
            if (NoHdr > 0)
            {

                // All header arrays are sized to the row count and filled at the same index, so
                // index n in each array belongs to the same header row.
                txn_no_smpl_hdr = new String[NoHdr];
                txn_status_smpl_hdr = new String[NoHdr];
                cust_code_smpl_hdr = new String[NoHdr];
                cont_code_smpl_hdr = new String[NoHdr];
                sales_area_code_smpl_hdr = new String[NoHdr];
                salesrep_code_smpl_hdr = new String[NoHdr];
                visit_id_smpl_hdr = new String[NoHdr];
                del_code_smpl_hdr = new String[NoHdr];
                del_date_smpl_hdr = new String[NoHdr];
                txn_date_in_smpl_hdr = new String[NoHdr];
                txn_date_out_smpl_hdr = new String[NoHdr];
                po_no_smpl_hdr = new String[NoHdr];
                remarks_smpl_hdr = new String[NoHdr];
                urgent_flag_smpl_hdr = new String[NoHdr];
                disp_no_smpl_hdr = new String[NoHdr];
                disp_date_smpl_hdr = new String[NoHdr];
                reason_code_smpl_hdr = new String[NoHdr];
                print_count_smpl_hdr = new String[NoHdr];
                txn_timestamp_smpl_hdr = new String[NoHdr];
                signature_smpl_hdr = new String[NoHdr];
                txn_no_smpl_dtl = new String[NoHdr];
                line_no_smpl_dtl = new String[NoHdr];
                prd_code_smpl_dtl = new String[NoHdr];
                prd_type_smpl_dtl = new String[NoHdr];
                qty_smpl_dtl = new String[NoHdr];
                reason_code_smpl_dtl = new String[NoHdr];
                ean_no_smpl_dtl = new String[NoHdr];
                txn_timestamp_smpl_dtl = new String[NoHdr];

                // A new cursor sits before the first row, so it must be moved there before any
                // getString call.
                CRS.moveToFirst();
                int i = 0;
                while (!CRS.isAfterLast())
                {
                    txn_no_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("txn_no"));
                    txn_status_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("txn_status"));
                    cust_code_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("cust_code"));
                    cont_code_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("cont_code"));
                    sales_area_code_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("sales_area_code"));
                    salesrep_code_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("salesrep_code"));
                    visit_id_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("visit_id"));
                    del_code_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("del_code"));
                    del_date_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("del_date"));
                    txn_date_in_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("txn_date_in"));
                    txn_date_out_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("txn_date_out"));
                    po_no_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("po_no"));
                    remarks_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("remarks"));
                    urgent_flag_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("urgent_flag"));
                    disp_no_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("disp_no"));
                    disp_date_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("disp_date"));
                    reason_code_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("reason_code"));
                    print_count_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("print_count"));
                    txn_timestamp_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("txn_timestamp"));
                    signature_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("signature"));
                    CRS.moveToNext();
                    i++;
                }
                // Sizes 20 and 8 must equal the number of names assigned below. Adding a column
                // means growing these arrays and both the name and value lists.
                String[] XMLAttributesFirstChildName = new String[20];
                String[] XMLAttributesSecondChildName = new String[8];
                String[] XMLAttributesFirstChildVal = new String[20];
                String[] XMLAttributesSecondChildVal = new String[8];


                int k = 0;
                for (int j = 0; j < NoHdr; j++)
                {
                    // Doubling single quotes keeps the transaction number inside the SQL string
                    // literal. For example, AB'1 becomes 'AB''1'.
                    CRS = DBconnection.DBconn("SELECT * FROM TBL_TXN_SMPL_ISSUED_DTL WHERE txn_no='" + String.valueOf(txn_no_smpl_hdr[j]).replace("'", "''") + "'");
                    // A header with no detail rows produces no file and does not advance k.
                    if (CRS.getCount() > 0)
                    {

                        // Only the first detail row is copied. Later rows for the same transaction
                        // are not read.
                        CRS.moveToFirst();
                        txn_no_smpl_dtl[k] = CRS.getString(CRS.getColumnIndex("txn_no"));
                        line_no_smpl_dtl[k] = CRS.getString(CRS.getColumnIndex("line_no"));
                        prd_code_smpl_dtl[k] = CRS.getString(CRS.getColumnIndex("prd_code"));
                        prd_type_smpl_dtl[k] = CRS.getString(CRS.getColumnIndex("prd_type"));
                        qty_smpl_dtl[k] = CRS.getString(CRS.getColumnIndex("qty"));
                        reason_code_smpl_dtl[k] = CRS.getString(CRS.getColumnIndex("reason_code"));
                        ean_no_smpl_dtl[k] = CRS.getString(CRS.getColumnIndex("ean_no"));
                        txn_timestamp_smpl_dtl[k] = CRS.getString(CRS.getColumnIndex("txn_timestamp"));





                        // Names and values are paired by index, so each name at index n describes
                        // the value at index n in the matching value array.
                        XMLAttributesFirstChildName[0] = "txn_no";
                        XMLAttributesFirstChildName[1] = "txn_status";
                        XMLAttributesFirstChildName[2] = "cust_code";
                        XMLAttributesFirstChildName[3] = "cont_code";
                        XMLAttributesFirstChildName[4] = "sales_area_code";
                        XMLAttributesFirstChildName[5] = "salesrep_code";
                        XMLAttributesFirstChildName[6] = "visit_id";
                        XMLAttributesFirstChildName[7] = "del_code";
                        XMLAttributesFirstChildName[8] = "del_date";
                        XMLAttributesFirstChildName[9] = "txn_date_in";
                        XMLAttributesFirstChildName[10] = "txn_date_out";
                        XMLAttributesFirstChildName[11] = "po_no";
                        XMLAttributesFirstChildName[12] = "remarks";
                        XMLAttributesFirstChildName[13] = "urgent_flag";
                        XMLAttributesFirstChildName[14] = "disp_no";
                        XMLAttributesFirstChildName[15] = "disp_date";
                        XMLAttributesFirstChildName[16] = "reason_code";
                        XMLAttributesFirstChildName[17] = "print_count";
                        XMLAttributesFirstChildName[18] = "txn_timestamp";
                        XMLAttributesFirstChildName[19] = "signature";

                        XMLAttributesFirstChildVal[0] = txn_no_smpl_hdr[j];
                        XMLAttributesFirstChildVal[1] = txn_status_smpl_hdr[j];
                        XMLAttributesFirstChildVal[2] = cust_code_smpl_hdr[j];
                        XMLAttributesFirstChildVal[3] = cont_code_smpl_hdr[j];
                        XMLAttributesFirstChildVal[4] = sales_area_code_smpl_hdr[j];
                        XMLAttributesFirstChildVal[5] = salesrep_code_smpl_hdr[j];
                        XMLAttributesFirstChildVal[6] = visit_id_smpl_hdr[j];
                        XMLAttributesFirstChildVal[7] = del_code_smpl_hdr[j];
                        XMLAttributesFirstChildVal[8] = del_date_smpl_hdr[j];
                        XMLAttributesFirstChildVal[9] = txn_date_in_smpl_hdr[j];
                        XMLAttributesFirstChildVal[10] = txn_date_out_smpl_hdr[j];
                        XMLAttributesFirstChildVal[11] = po_no_smpl_hdr[j];
                        XMLAttributesFirstChildVal[12] = remarks_smpl_hdr[j];
                        XMLAttributesFirstChildVal[13] = urgent_flag_smpl_hdr[j];
                        XMLAttributesFirstChildVal[14] = disp_no_smpl_hdr[j];
                        XMLAttributesFirstChildVal[15] = disp_date_smpl_hdr[j];
                        XMLAttributesFirstChildVal[16] = reason_code_smpl_hdr[j];
                        XMLAttributesFirstChildVal[17] = print_count_smpl_hdr[j];
                        XMLAttributesFirstChildVal[18] = txn_timestamp_smpl_hdr[j];
                        XMLAttributesFirstChildVal[19] = signature_smpl_hdr[j];

                        XMLAttributesSecondChildName[0] = "txn_no";
                        XMLAttributesSecondChildName[1] = "line_no";
                        XMLAttributesSecondChildName[2] = "prd_code";
                        XMLAttributesSecondChildName[3] = "prd_type";
                        XMLAttributesSecondChildName[4] = "qty";
                        XMLAttributesSecondChildName[5] = "reason_code";
                        XMLAttributesSecondChildName[6] = "ean_no";
                        XMLAttributesSecondChildName[7] = "txn_timestamp";

                        XMLAttributesSecondChildVal[0] = txn_no_smpl_dtl[k];
                        XMLAttributesSecondChildVal[1] = line_no_smpl_dtl[k];
                        XMLAttributesSecondChildVal[2] = prd_code_smpl_dtl[k];
                        XMLAttributesSecondChildVal[3] = prd_type_smpl_dtl[k];
                        XMLAttributesSecondChildVal[4] = qty_smpl_dtl[k];
                        XMLAttributesSecondChildVal[5] = reason_code_smpl_dtl[k];
                        XMLAttributesSecondChildVal[6] = ean_no_smpl_dtl[k];
                        XMLAttributesSecondChildVal[7] = txn_timestamp_smpl_dtl[k];

                        CRS.moveToNext();

                        java.util.Date currDate = new java.util.Date();
                        // Gives 14 digits, from year down to seconds, for use in the file name.
                        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
                        String CurrDate = sdf.format(currDate);
                        VariablesForLocalDB(txn_no_smpl_hdr[j], "", cust_code_smpl_hdr[j], "", "", "", salesrep_code_smpl_hdr[j], visit_id_smpl_hdr[j], txn_status_smpl_hdr[j]);
                        // The trailing _j keeps names distinct when several headers fall in the
                        // same second. For example, j = 0 and j = 1 give ..._0 and ..._1 with the
                        // same timestamp.
                        strFileName = TBL_TXN_SMPL_ISSUED_HDR + "_" + Salesrep_code + "_" + CurrDate+"_"+j;

                        // create xml and zip file, up to 5 attempts
                        for (int z = 0; z < 5; z++)
                        {
                            // Tries up to five times. Attempts are logged as 0 to 4, and if all
                            // five fail the loop moves on to the next header without a file.
                            boolean result = ConvertToXML(strFileName, "SMPL", TBL_TXN_SMPL_ISSUED_HDR, TBL_TXN_SMPL_ISSUED_DTL, XMLAttributesFirstChildName, XMLAttributesFirstChildVal, XMLAttributesSecondChildName, XMLAttributesSecondChildVal);
                            if (result)
                                break;
                            WriteToLog("\r\n" + "Attempt no:" + z + " Error constructing xml/zip file for " + strFileName);
                        }


                        // k counts only headers that had detail rows, so it can fall behind j.
                        k++;
                    }

                }



                // Runs once, after every header has been processed and before the cursor and
                // connection are closed.
                ClearVariables();
                CRS.close();
                DBconnection.DBconn.close();
            }


        }
        catch (Exception localException)
        {
        }
    }

	/*
	 * Turns trade-return headers and their detail lines from the local database into one XML/zip file
	 * per header, using static per-column arrays as scratch space between reading and writing.
	 */


    /**
     * Exports every header whose status is P or C in any letter case; when none match, nothing is
     * written and no file is created.
     */
    public static void GenerateTRAList() {
        Cursor curHdr;
        Cursor curDtl;

        {
            int NoRow = 0;
            try {
                // UPPER makes the status match regardless of case, so 'p' and 'c' rows are
                // exported too.
                curHdr = DBconnection.DBconn("SELECT * FROM TBL_TXN_TRADE_RET_HDR  WHERE UPPER(txn_status) IN ('P','C')");
                NoRow = curHdr.getCount();
                if (NoRow > 0) {
                    curHdr.moveToFirst();
                    int i = 0;
                    while (curHdr.isAfterLast() == false) {
                        txn_no_tra_hdr = new String[NoRow];
                        txn_status_tra_hdr = new String[NoRow];
                        cust_code_tra_hdr = new String[NoRow];
                        cont_code_tra_hdr = new String[NoRow];
                        sales_area_code_tra_hdr = new String[NoRow];
                        salesrep_code_tra_hdr = new String[NoRow];
                        visit_id_tra_hdr = new String[NoRow];
                        txn_date_in_tra_hdr = new String[NoRow];
                        txn_date_out_tra_hdr = new String[NoRow];
                        act_txn_date_tra_hdr = new String[NoRow];
                        ttl_ret_amt_tra_hdr = new String[NoRow];
                        remarks_tra_hdr = new String[NoRow];
                        print_count_tra_hdr = new String[NoRow];
                        reason_code_tra_hdr = new String[NoRow];
                        ref_no_tra_hdr = new String[NoRow];
                        signature_tra_hdr = new String[NoRow];
                        ret_type_tra_hdr = new String[NoRow];
                        coll_code_tra_hdr = new String[NoRow];
                        sloc_code_tra_hdr = new String[NoRow];
                        ctn_no_tra_hdr = new String[NoRow];
                        voucher_no_tra_hdr = new String[NoRow];
                        txn_timestamp_tra_hdr = new String[NoRow];
                        sap_billing_tra_hdr = new String[NoRow];

                        txn_no_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_no"));

                        txn_status_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_status"));
                        cust_code_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("cust_code"));
                        cont_code_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("cont_code"));
                        sales_area_code_tra_hdr[i] = cls_Utils.CheckNull(curHdr.getString(curHdr.getColumnIndex("sales_area_code")));
                        salesrep_code_tra_hdr[i] = cls_Utils.CheckNull(curHdr.getString(curHdr.getColumnIndex("salesrep_code")));
                        visit_id_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("visit_id"));
                        txn_date_in_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_date_in"));
                        txn_date_out_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_date_out"));
                        act_txn_date_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("act_txn_date"));
                        // The UK number format groups thousands with commas and keeps at most
                        // three decimals by default, so the commas are stripped to give a plain
                        // number, e.g. 1234.5 becomes "1,234.5" and then "1234.5", and 12.3456
                        // becomes "12.346".
                        ttl_ret_amt_tra_hdr[i] = sdf.format(curHdr.getDouble(curHdr.getColumnIndex("ttl_ret_amt"))).replace(",", "");
                        remarks_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("remarks"));
                        print_count_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("print_count"));
                        reason_code_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("reason_code"));
                        ref_no_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("ref_no"));
                        sap_billing_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("sap_billing"));
                        ret_type_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("ret_type"));
                        coll_code_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("coll_code"));
                        sloc_code_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("sloc_code"));
                        ctn_no_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("ctn_no"));
                        voucher_no_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("voucher_no"));
                        txn_timestamp_tra_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_timestamp"));

                        // Names and values are paired by index, so both arrays must keep the same
                        // length and order; the order here is the order of the header attributes
                        // in the XML.
                        String[] XMLAttributesFirstChildName = new String[23];
                        String[] XMLAttributesFirstChildVal = new String[23];
                        XMLAttributesFirstChildName[0] = "txn_no";
                        XMLAttributesFirstChildName[1] = "txn_status";
                        XMLAttributesFirstChildName[2] = "cust_code";
                        XMLAttributesFirstChildName[3] = "cont_code";
                        XMLAttributesFirstChildName[4] = "sales_area_code";
                        XMLAttributesFirstChildName[5] = "salesrep_code";
                        XMLAttributesFirstChildName[6] = "visit_id";
                        XMLAttributesFirstChildName[7] = "txn_date_in";
                        XMLAttributesFirstChildName[8] = "txn_date_out";
                        XMLAttributesFirstChildName[9] = "ttl_ret_amt";
                        XMLAttributesFirstChildName[10] = "remarks";
                        XMLAttributesFirstChildName[11] = "print_count";
                        XMLAttributesFirstChildName[12] = "reason_code";
                        XMLAttributesFirstChildName[13] = "ref_no";
                        // The signature slot is sent with whatever signature_tra_hdr holds for
                        // this row, which this loop never reads from the cursor.
                        XMLAttributesFirstChildName[14] = "signature";
                        XMLAttributesFirstChildName[15] = "ret_type";
                        XMLAttributesFirstChildName[16] = "coll_code";
                        XMLAttributesFirstChildName[17] = "sloc_code";
                        XMLAttributesFirstChildName[18] = "ctn_no";
                        XMLAttributesFirstChildName[19] = "voucher_no";
                        XMLAttributesFirstChildName[20] = "txn_timestamp";
                        XMLAttributesFirstChildName[21] = "act_txn_date";
                        XMLAttributesFirstChildName[22] = "sap_billing";

                        XMLAttributesFirstChildVal[0] = txn_no_tra_hdr[i];
                        XMLAttributesFirstChildVal[1] = txn_status_tra_hdr[i];
                        XMLAttributesFirstChildVal[2] = cust_code_tra_hdr[i];
                        XMLAttributesFirstChildVal[3] = cont_code_tra_hdr[i];
                        XMLAttributesFirstChildVal[4] = sales_area_code_tra_hdr[i];
                        XMLAttributesFirstChildVal[5] = salesrep_code_tra_hdr[i];
                        XMLAttributesFirstChildVal[6] = visit_id_tra_hdr[i];
                        XMLAttributesFirstChildVal[7] = txn_date_in_tra_hdr[i];
                        XMLAttributesFirstChildVal[8] = txn_date_out_tra_hdr[i];
                        // The amount was already stripped of commas when read, so this second
                        // replace leaves it unchanged.
                        XMLAttributesFirstChildVal[9] = ttl_ret_amt_tra_hdr[i].replace(",", "");
                        XMLAttributesFirstChildVal[10] = remarks_tra_hdr[i];
                        XMLAttributesFirstChildVal[11] = print_count_tra_hdr[i];
                        XMLAttributesFirstChildVal[12] = reason_code_tra_hdr[i];
                        XMLAttributesFirstChildVal[13] = ref_no_tra_hdr[i];
                        XMLAttributesFirstChildVal[14] = signature_tra_hdr[i];
                        XMLAttributesFirstChildVal[15] = ret_type_tra_hdr[i];
                        XMLAttributesFirstChildVal[16] = coll_code_tra_hdr[i];
                        XMLAttributesFirstChildVal[17] = sloc_code_tra_hdr[i];
                        XMLAttributesFirstChildVal[18] = ctn_no_tra_hdr[i];
                        XMLAttributesFirstChildVal[19] = voucher_no_tra_hdr[i];
                        XMLAttributesFirstChildVal[20] = txn_timestamp_tra_hdr[i];
                        XMLAttributesFirstChildVal[21] = act_txn_date_tra_hdr[i];
                        XMLAttributesFirstChildVal[22] = sap_billing_tra_hdr[i];

                        // quotes in the transaction number are doubled so it stays inside the SQL literal
                        curDtl = DBconnection.DBconn("SELECT * FROM TBL_TXN_TRADE_RET_DTL  WHERE txn_no='"
                                + (txn_no_tra_hdr[i] == null ? null : txn_no_tra_hdr[i].replace("'", "''")) + "'");
                        // These arrays are sized by the detail count, so a header with no detail
                        // lines gets empty arrays and is still exported on its own.
                        String[][] XMLAttributesSecondChildName = new String[curDtl.getCount()][18];
                        String[][] XMLAttributesSecondChildVal = new String[curDtl.getCount()][18];

                        // The detail column arrays are only resized when there are detail lines,
                        // so with none they keep the previous header's contents, which the empty
                        // XML arrays above never refer to.
                        if (curDtl.getCount() > 0) {

                            txn_no_tra_dtl = new String[curDtl.getCount()];
                            txn_status_tra_dtl = new String[curDtl.getCount()];
                            prd_code_tra_dtl = new String[curDtl.getCount()];
                            line_no_tra_dtl = new String[curDtl.getCount()];
                            batch_no_tra_dtl = new String[curDtl.getCount()];
                            ret_qty_tra_dtl = new String[curDtl.getCount()];
                            list_price_tra_dtl = new String[curDtl.getCount()];
                            reason_code_tra_dtl = new String[curDtl.getCount()];
                            ret_amt_tra_dtl = new String[curDtl.getCount()];
                            exp_date_tra_dtl = new String[curDtl.getCount()];
                            ret_type_tra_dtl = new String[curDtl.getCount()];
                            ean_no_tra_dtl = new String[curDtl.getCount()];
                            txn_timestamp_tra_dtl = new String[curDtl.getCount()];
                            line_type_tra_dtl = new String[curDtl.getCount()];
                            uom_code_tra_dtl = new String[curDtl.getCount()];
                            remarks_tra_dtl = new String[curDtl.getCount()];
                            mnf_date_tra_dtl = new String[curDtl.getCount()];
                            list_price_ind_tra_dtl = new String[curDtl.getCount()];

                            curDtl.moveToFirst();
                            int j = 0;
                            // j counts detail rows and indexes both the column arrays and the XML
                            // arrays; each row fills all 18 name/value slots so no slot is left
                            // null for the writer.
                            while (curDtl.isAfterLast() == false) {
                                txn_no_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("txn_no"));
                                txn_status_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("txn_status"));
                                prd_code_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("prd_code"));
                                line_no_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("line_no"));
                                batch_no_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("batch_no"));
                                ret_qty_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("ret_qty"));
                                // List price and return amount get the same treatment as the
                                // header total: grouping commas removed, at most three decimals.
                                list_price_tra_dtl[j] = sdf.format(curDtl.getDouble(curDtl.getColumnIndex("list_price"))).replace(",", "");
                                reason_code_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("reason_code"));
                                ret_amt_tra_dtl[j] = sdf.format(curDtl.getDouble(curDtl.getColumnIndex("ret_amt"))).replace(",", "");
                                exp_date_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("exp_date"));
                                ret_type_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("ret_type"));
                                ean_no_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("ean_no"));
                                txn_timestamp_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("txn_timestamp"));
                                line_type_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("line_type"));
                                uom_code_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("uom_code"));
                                remarks_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("remarks"));
                                mnf_date_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("mnf_date"));
                                list_price_ind_tra_dtl[j] = curDtl.getString(curDtl.getColumnIndex("list_price_ind"));

                                // Detail attribute names are written for every row because each
                                // row is its own child element with its own name array.
                                XMLAttributesSecondChildName[j][0] = "txn_no";
                                XMLAttributesSecondChildVal[j][0] = txn_no_tra_dtl[j];
                                XMLAttributesSecondChildName[j][1] = "txn_status";
                                XMLAttributesSecondChildVal[j][1] = txn_status_tra_dtl[j];
                                XMLAttributesSecondChildName[j][2] = "prd_code";
                                XMLAttributesSecondChildVal[j][2] = prd_code_tra_dtl[j];
                                XMLAttributesSecondChildName[j][3] = "line_no";
                                XMLAttributesSecondChildVal[j][3] = line_no_tra_dtl[j];
                                XMLAttributesSecondChildName[j][4] = "batch_no";
                                XMLAttributesSecondChildVal[j][4] = batch_no_tra_dtl[j];
                                XMLAttributesSecondChildName[j][5] = "ret_qty";
                                XMLAttributesSecondChildVal[j][5] = ret_qty_tra_dtl[j];
                                XMLAttributesSecondChildName[j][6] = "list_price";
                                XMLAttributesSecondChildVal[j][6] = list_price_tra_dtl[j].replace(",", "");
                                XMLAttributesSecondChildName[j][7] = "reason_code";
                                XMLAttributesSecondChildVal[j][7] = reason_code_tra_dtl[j];
                                XMLAttributesSecondChildName[j][8] = "ret_amt";
                                XMLAttributesSecondChildVal[j][8] = ret_amt_tra_dtl[j].replace(",", "");
                                XMLAttributesSecondChildName[j][9] = "exp_date";
                                XMLAttributesSecondChildVal[j][9] = exp_date_tra_dtl[j];
                                XMLAttributesSecondChildName[j][10] = "ret_type";
                                XMLAttributesSecondChildVal[j][10] = ret_type_tra_dtl[j];
                                XMLAttributesSecondChildName[j][11] = "ean_no";
                                XMLAttributesSecondChildVal[j][11] = ean_no_tra_dtl[j];
                                XMLAttributesSecondChildName[j][12] = "txn_timestamp";
                                XMLAttributesSecondChildVal[j][12] = txn_timestamp_tra_dtl[j];
                                XMLAttributesSecondChildName[j][13] = "line_type";
                                XMLAttributesSecondChildVal[j][13] = line_type_tra_dtl[j];
                                XMLAttributesSecondChildName[j][14] = "uom_code";
                                XMLAttributesSecondChildVal[j][14] = uom_code_tra_dtl[j];
                                XMLAttributesSecondChildName[j][15] = "remarks";
                                XMLAttributesSecondChildVal[j][15] = remarks_tra_dtl[j];
                                XMLAttributesSecondChildName[j][16] = "mnf_date";
                                XMLAttributesSecondChildVal[j][16] = mnf_date_tra_dtl[j];
                                XMLAttributesSecondChildName[j][17] = "list_price_ind";
                                XMLAttributesSecondChildVal[j][17] = list_price_ind_tra_dtl[j];

                                j += 1;
                                curDtl.moveToNext();
                            }
                        }

                        Date currDate = new Date();
                        // From here to the end of this block, sdf names this timestamp format and
                        // no longer the number format, so any amount formatting added below would
                        // use the wrong object.
                        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
                        String CurrDate = sdf.format(currDate);

                        // Blank strings fill the fields that have no value for trade returns.
                        VariablesForLocalDB(txn_no_tra_hdr[i], "", cust_code_tra_hdr[i], "", "", "", salesrep_code_tra_hdr[i], visit_id_tra_hdr[i], txn_status_tra_hdr[i]);
                        // The header's row index is appended because several headers can be
                        // written within the same second, and CurrDate alone would give them the
                        // same file name.
                        String strFileName = "TBL_TXN_TRADE_RET_HDR_" + Salesrep_code + "_" + CurrDate + "_" + i;
                        // up to five attempts to build the xml/zip file
                        for (int z = 0; z < 5; z++) {
                            boolean result = ConvertToXML2(strFileName, "TRA", "TBL_TXN_TRADE_RET_HDR", "TBL_TXN_TRADE_RET_DTL", XMLAttributesFirstChildName, XMLAttributesFirstChildVal, XMLAttributesSecondChildName, XMLAttributesSecondChildVal);
                            if (result) {
                                break;
                            } else {
                                WriteToLog("\r\nAttempt no:" + z + " Error constructing xml/zip file for " + strFileName);
                            }
                        }
                        // Cleared after each header so its values do not carry into the next
                        // header's file.
                        ClearVariables();
                        i += 1;

                        // The header cursor advances before the detail cursor is closed; each
                        // header opens its own detail cursor, so it must be closed here, once per
                        // header.
                        curHdr.moveToNext();
                        curDtl.close();

                    }
                    // Reached only when at least one header was found, so the header cursor and
                    // the last connection stay open when the query returns no rows.
                    curHdr.close();
                    DBconnection.DBconn.close();
                }
            } catch (Exception ex) {
            }
        }
    }

	/*
	 * This class encapsulate method which wrap sqlite data into XML tags.
	 */

	
	/**
	 * 
	 *generating one xml file per AR feedback header transaction 
	 */

    public static void GenerateARGenericFeedbackList() {
    	// The same constant is used both to read the column and to name the XML attribute, so the
    	// two always match.
    	String _columncomment = "comment";  
        try {
	           Cursor HEADER = DBconnection.DBconn("SELECT distinct txn_no" + " FROM TBL_TXN_AR_FEEDBACK_HDR" +
	           		 							 " WHERE UPPER(txn_status) IN ('P','C')");
            int NoRow = HEADER.getCount();
            // With no pending or closed rows, no file is written and nothing is marked.
            if (!(NoRow > 0)) // return it already
                return;

            String strFileName = null;
            int j = 0;
            int i = 0;
            HEADER.moveToFirst();
            while (!HEADER.isAfterLast()) {
                // The array is rebuilt on each pass but is always sized to the number of distinct
                // txn_no rows, so index i stays in range.
                arFollowUpMainHdrTxnNo = new String[NoRow];

                arFollowUpMainHdrTxnNo[i] = HEADER.getString(HEADER
                        .getColumnIndex("txn_no"));

                /**
                 * XML first child name and value
                 */
                String[] XMLAttributesFirstChildName = new String[1];
                String[] XMLAttributesFirstChildVal = new String[1];

                XMLAttributesFirstChildName[0] = "txn_no";
                XMLAttributesFirstChildVal[0] = arFollowUpMainHdrTxnNo[i];

                /**
                 * XML second child names and values
                 */
                Cursor FEEDBACKHDR = DBconnection
                        .DBconn("SELECT * FROM TBL_TXN_AR_FEEDBACK_HDR "
                                + " WHERE txn_no='"
                                + arFollowUpMainHdrTxnNo[i] + "'");

                // One row per header record with 7 attributes each. Column k of the names array
                // must describe column k of the values array.
                String[][] XMLAttributesSecondChildName = new String[FEEDBACKHDR
                        .getCount()][7];
                String[][] XMLAttributesSecondChildVal = new String[FEEDBACKHDR
                        .getCount()][7];

                // With zero matching records the arrays stay 0 by 7, and the XML step still runs
                // with an empty item list.
                if (FEEDBACKHDR.getCount() > 0) {

                    arFollowUpHdrTxnNo = new String[FEEDBACKHDR.getCount()];
                    arFollowUpHdrCustCode = new String[FEEDBACKHDR.getCount()];
                    arFollowUpHdrCompCode = new String[FEEDBACKHDR.getCount()];
                    arFollowUpHdrDate = new String[FEEDBACKHDR.getCount()];
                    arFollowUpHdrComment = new String[FEEDBACKHDR.getCount()];
                    arFollowUpHdrActionBy = new String[FEEDBACKHDR.getCount()];
                    arFollowUpHdrTxnTimeStamp = new String[FEEDBACKHDR.getCount()];

                    FEEDBACKHDR.moveToFirst();

                    j = 0;
                    while (!FEEDBACKHDR.isAfterLast()) {
                        arFollowUpHdrTxnNo[j] = FEEDBACKHDR.getString(FEEDBACKHDR
                                .getColumnIndex("txn_no"));
                        arFollowUpHdrCustCode[j] = FEEDBACKHDR.getString(FEEDBACKHDR
                                .getColumnIndex("ar_customer"));
                        arFollowUpHdrCompCode[j] = FEEDBACKHDR.getString(FEEDBACKHDR
                                .getColumnIndex("comp_code"));
                        arFollowUpHdrDate[j] = FEEDBACKHDR.getString(FEEDBACKHDR
                                .getColumnIndex("follow_up"));
                        arFollowUpHdrComment[j] = FEEDBACKHDR.getString(FEEDBACKHDR
                                .getColumnIndex(_columncomment));
                        // action_by must not be null here. A NullPointerException from trim goes
                        // to the outer catch and stops all remaining headers.
                        arFollowUpHdrActionBy[j] = FEEDBACKHDR.getString(FEEDBACKHDR
                                .getColumnIndex("action_by")).trim();
                        arFollowUpHdrTxnTimeStamp[j] = FEEDBACKHDR.getString(FEEDBACKHDR
                                .getColumnIndex("txn_timestamp"));
                        

                        // The attribute order here must follow the value order below, since the
                        // two arrays are paired by index.
                        XMLAttributesSecondChildName[j][0] = "txn_no";
                        XMLAttributesSecondChildName[j][1] = "ar_customer";
                        XMLAttributesSecondChildName[j][2] = "comp_code";
                        XMLAttributesSecondChildName[j][3] = "follow_up";
                        XMLAttributesSecondChildName[j][4] = _columncomment;
                        XMLAttributesSecondChildName[j][5] = "action_by";
                        XMLAttributesSecondChildName[j][6] = "txn_timestamp";

                        XMLAttributesSecondChildVal[j][0] = arFollowUpHdrTxnNo[j];
                        XMLAttributesSecondChildVal[j][1] = arFollowUpHdrCustCode[j];
                        XMLAttributesSecondChildVal[j][2] = arFollowUpHdrCompCode[j];
                        XMLAttributesSecondChildVal[j][3] = arFollowUpHdrDate[j];
                        XMLAttributesSecondChildVal[j][4] = arFollowUpHdrComment[j];
                        XMLAttributesSecondChildVal[j][5] = arFollowUpHdrActionBy[j];
                        XMLAttributesSecondChildVal[j][6] = arFollowUpHdrTxnTimeStamp[j];

                        j++;
                        FEEDBACKHDR.moveToNext();

                    }
                }

                // The cursor is closed before the file step, so only the copied strings are used
                // from here on.
                FEEDBACKHDR.close();

                Date currDate = new Date();
                SimpleDateFormat sFormat = new SimpleDateFormat(DATE_FORMAT_NOW);
                // 14 digits to the second. Two headers done in the same second would clash without
                // the trailing index i.
                String CurrDate = sFormat.format(currDate);

                // Called once per header with its txn_no and "P", before the file is built,
                // whatever the outcome of the retries.
                cls_wraptoxml.VariablesForLocalDB(arFollowUpMainHdrTxnNo[i], "",
                        "", "", "", "", "", "", "P");

                // Gives TBL_TXN_AR_FEEDBACK_HDR_<salesrep>_<yyyyMMddHHmmss>_<i>, with i counting
                // headers from 0 in this run.
                strFileName = "TBL_TXN_AR_FEEDBACK_HDR"
                        + "_" + Salesrep_code + "_" + CurrDate + "_" + i;
                boolean result = false;

                // up to 5 attempts to build the xml/zip file
                int z = 0;
                // Runs at least once and stops after the first success or after 5 tries. The log
                // shows attempt numbers 0 to 4.
                do {
                    result = ConvertToXML2(
                            strFileName,
                            "ARFOLLOWUPHDR",
                            "TBL_TXN_AR_FEEDBACK_HDR",
                            "TBL_TXN_AR_FEEDBACK_HDR_ITEM",
                            XMLAttributesFirstChildName,
                            XMLAttributesFirstChildVal,
                            XMLAttributesSecondChildName,
                            XMLAttributesSecondChildVal);

                    if (!result) {
                        WriteToLog("\r\nAttempt no:" + z
                                + " Error constructing xml/zip file for "
                                + strFileName);
                    }
                    z++;
                } while (result == false && z < 5);

                // Shared arrays are reset between headers so values from one transaction do not
                // carry into the next.
                ClearVariables();
                i++;

                HEADER.moveToNext();
            }
            
            HEADER.close();
            // This closes only the connection from the most recent DBconn call.
            DBconnection.DBconn.close();

        } catch (Exception e) {
            // Any exception ends processing of all remaining headers and is only written to the
            // debug log.
            Log.d("OLIVER",e.toString());
        }

    }
	
	
   
   /**
	 * 
	 *generating one xml file per AR feedback detail transaction 
	 */
    public static void GenerateARDetailFeedbackList() {
        try {
	           Cursor HEADER = DBconnection.DBconn("SELECT distinct txn_no" + " FROM TBL_TXN_AR_FEEDBACK_DTL " +
	           									" WHERE UPPER(txn_status) IN ('P','C')");
            int NoRow = HEADER.getCount();
            if (!(NoRow > 0)) // return it already
                return;

            String strFileName = null;
            int j = 0;
            int i = 0;
            HEADER.moveToFirst();
            while (!HEADER.isAfterLast()) {
                // Sized to the count of distinct detail txn_no values so that index i stays in
                // range for the whole loop.
                arFollowUpHdrTxnNo = new String[NoRow];

                arFollowUpHdrTxnNo[i] = HEADER.getString(HEADER
                        .getColumnIndex("txn_no"));

                /**
                 * XML first child name and value
                 */
                String[] XMLAttributesFirstChildName = new String[1];
                String[] XMLAttributesFirstChildVal = new String[1];

                XMLAttributesFirstChildName[0] = "txn_no";
                XMLAttributesFirstChildVal[0] = arFollowUpHdrTxnNo[i];

                /**
                 * XML second child names and values
                 */
                Cursor FEEDBACKDTL = DBconnection
                        .DBconn("SELECT * FROM TBL_TXN_AR_FEEDBACK_DTL "
                                + "WHERE txn_no='"
                                + arFollowUpHdrTxnNo[i] + "'");

                // One row per detail record with 9 attributes each. Names and values are paired by
                // the second index.
                String[][] XMLAttributesSecondChildName = new String[FEEDBACKDTL
                        .getCount()][9];
                String[][] XMLAttributesSecondChildVal = new String[FEEDBACKDTL
                        .getCount()][9];

                // With zero matching records the arrays stay 0 by 9 and an item-less file is still
                // attempted.
                if (FEEDBACKDTL.getCount() > 0) {

                    arFollowUpDtlTxnNo = new String[FEEDBACKDTL.getCount()];
                    arFollowUpDtlInvNo = new String[FEEDBACKDTL.getCount()];
                    arFollowUpDtlCustCode = new String[FEEDBACKDTL.getCount()];
                    arFollowUpDtlCompCode = new String[FEEDBACKDTL.getCount()];
                    arFollowUpDtlReasonCode = new String[FEEDBACKDTL.getCount()];
                    arFollowUpDtlDate = new String[FEEDBACKDTL.getCount()];
                    arFollowUpDtlComment = new String[FEEDBACKDTL.getCount()];
                    arFollowUpDtlActionBy = new String[FEEDBACKDTL.getCount()];
                    arFollowUpDtlTxnTimeStamp = new String[FEEDBACKDTL.getCount()];

                    FEEDBACKDTL.moveToFirst();

                    j = 0;
                    // k walks the 9 attribute slots. It is reset to 0 before the values so that
                    // value k lines up with name k.
                    int k = 0;
                    while (!FEEDBACKDTL.isAfterLast()) {
                        arFollowUpDtlTxnNo[j] = FEEDBACKDTL.getString(FEEDBACKDTL
                                .getColumnIndex("txn_no"));
                        arFollowUpDtlInvNo[j] = FEEDBACKDTL.getString(FEEDBACKDTL
                                .getColumnIndex("inv_no"));
                        arFollowUpDtlCustCode[j] = FEEDBACKDTL.getString(FEEDBACKDTL
                                .getColumnIndex("ar_customer"));
                        arFollowUpDtlCompCode[j] = FEEDBACKDTL.getString(FEEDBACKDTL
                                .getColumnIndex("comp_code"));
                        arFollowUpDtlReasonCode[j] = FEEDBACKDTL.getString(FEEDBACKDTL
                                .getColumnIndex("reason_code"));
                        arFollowUpDtlDate[j] = FEEDBACKDTL.getString(FEEDBACKDTL
                                .getColumnIndex("follow_up"));
                        // This reads the literal "comment" column. The matching attribute name
                        // below must stay the same string.
                        arFollowUpDtlComment[j] = FEEDBACKDTL.getString(FEEDBACKDTL
                                .getColumnIndex("comment"));
                        arFollowUpDtlActionBy[j] = FEEDBACKDTL.getString(FEEDBACKDTL
                                .getColumnIndex("action_by"));
                        arFollowUpDtlTxnTimeStamp[j] = FEEDBACKDTL.getString(FEEDBACKDTL
                                .getColumnIndex("txn_timestamp"));
                        // The 9 names fill slots 0 to 8. Adding a column means growing the array
                        // width and both name and value lists in the same order.
                        XMLAttributesSecondChildName[j][k++] = "txn_no";
                        XMLAttributesSecondChildName[j][k++] = "inv_no";
                        XMLAttributesSecondChildName[j][k++] = "ar_customer";
                        XMLAttributesSecondChildName[j][k++] = "comp_code";
                        XMLAttributesSecondChildName[j][k++] = "reason_code";
                        XMLAttributesSecondChildName[j][k++] = "follow_up";
                        XMLAttributesSecondChildName[j][k++] = "comment";
                        XMLAttributesSecondChildName[j][k++] = "action_by";
                        XMLAttributesSecondChildName[j][k++] = "txn_timestamp";

                        // Without this reset the value writes would start at index 9 and overflow
                        // the 9-wide row.
                        k = 0;

                        XMLAttributesSecondChildVal[j][k++] = arFollowUpDtlTxnNo[j];
                        XMLAttributesSecondChildVal[j][k++] = arFollowUpDtlInvNo[j];
                        XMLAttributesSecondChildVal[j][k++] = arFollowUpDtlCustCode[j];
                        XMLAttributesSecondChildVal[j][k++] = arFollowUpDtlCompCode[j];
                        XMLAttributesSecondChildVal[j][k++] = arFollowUpDtlReasonCode[j];
                        XMLAttributesSecondChildVal[j][k++] = arFollowUpDtlDate[j];
                        XMLAttributesSecondChildVal[j][k++] = arFollowUpDtlComment[j];
                        XMLAttributesSecondChildVal[j][k++] = arFollowUpDtlActionBy[j];
                        XMLAttributesSecondChildVal[j][k++] = arFollowUpDtlTxnTimeStamp[j];

                        // Reset again so that the next record starts at slot 0.
                        k = 0;

                        j++;
                        FEEDBACKDTL.moveToNext();

                    }
                }

                // The cursor is closed before the file step, so only the copied strings are used
                // from here on.
                FEEDBACKDTL.close();

                Date currDate = new Date();
                SimpleDateFormat sFormat = new SimpleDateFormat(DATE_FORMAT_NOW);
                String CurrDate = sFormat.format(currDate);

                // The txn_no and "P" are passed once per detail transaction, before the file
                // attempts.
                cls_wraptoxml.VariablesForLocalDB(arFollowUpHdrTxnNo[i], "", "",
                        "", "", "", "", "", "P");

                // Gives TBL_TXN_AR_FEEDBACK_DTL_<salesrep>_<yyyyMMddHHmmss>_<i>. The index keeps
                // names apart when several are built within one second.
                strFileName = "TBL_TXN_AR_FEEDBACK_DTL"
                        + "_" + Salesrep_code + "_" + CurrDate + "_" + i;
                boolean result = false;

                // up to 5 attempts to build the xml/zip file
                int z = 0;
                // Runs at least once and makes at most 5 attempts. It stops at the first success.
                do {
                    result = ConvertToXML2(
                            strFileName,
                            "ARFOLLOWUPDTL",
                            "TBL_TXN_AR_FEEDBACK_DTL",
                            "TBL_TXN_AR_FEEDBACK_DTL_ITEM",
                            XMLAttributesFirstChildName,
                            XMLAttributesFirstChildVal,
                            XMLAttributesSecondChildName,
                            XMLAttributesSecondChildVal);

                    if (!result) {
                        WriteToLog("\r\nAttempt no:" + z
                                + " Error constructing xml/zip file for "
                                + strFileName);
                    }
                    z++;
                } while (result == false && z < 5);

                // Shared arrays are reset between transactions so values from one do not carry
                // into the next.
                ClearVariables();
                i++;

                HEADER.moveToNext();
            }
            
            HEADER.close();
            // This closes only the connection from the latest DBconn call.
            DBconnection.DBconn.close();

        } catch (Exception e) {
        	// An exception here ends the whole detail run, and it is only written to the debug
        	// log.
        	Log.d("OLIVER",e.toString());
        }

    }

	/*
	 * Builds one XML/zip upload per pending or completed order. Each order has a header, detail lines,
	 * order discounts, line discounts and images. In RTM mode it also has one-time customer addresses
	 * and, for delivery users, payment details. Each section is passed as two parallel arrays:
	 * attribute names and attribute values at the same index.
	 */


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
                    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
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

	/*
	 * Reads pending collection transactions from the local database and builds an XML/zip file for
	 * each header row, with its detail rows and invoice nominations, through ConvertToXML3.
	 */


	/**
	 * Exports each P/C collection header, with its TBL_TXN_COLL_DTL and TBL_TXN_INV_NOMINATE rows,
	 * as one file. Any exception ends the whole run with no message, so headers after the failing
	 * one are not exported.
	 */
	public static void GenerateCOLList() {
		try {

			// Only headers whose status, ignoring case, is P or C are exported. When no row
			// matches, nothing is built or written.
			DBconnection.DBconn("SELECT * FROM TBL_TXN_COLL_HDR WHERE UPPER(txn_status) IN ('P','C')");
			int NoRow = CRS.getCount();
			if (NoRow > 0) {
				//GenerateCOL
				txn_no_coll_hdr = new String[NoRow];
				txn_status_coll_hdr = new String[NoRow];
				cust_code_coll_hdr = new String[NoRow];
				cont_code_coll_hdr = new String[NoRow];
				sales_area_code_coll_hdr = new String[NoRow];
				salesrep_code_coll_hdr = new String[NoRow];
				visit_id_coll_hdr = new String[NoRow];
				txn_date_in_coll_hdr = new String[NoRow];
				txn_date_out_coll_hdr = new String[NoRow];
				ttl_cash_coll_hdr = new String[NoRow];
				ttl_cheq_coll_hdr = new String[NoRow];
				ttl_post_dated_coll_hdr = new String[NoRow];
				ttl_ctl_pymt_coll_hdr = new String[NoRow];
				ttl_deduction_coll_hdr = new String[NoRow];
				ttl_overpaid_coll_hdr = new String[NoRow];
				ttl_coll_amt_coll_hdr = new String[NoRow];
				ttl_gain_lost_coll_hdr = new String[NoRow];
				remarks_coll_hdr = new String[NoRow];
				print_no_coll_hdr = new String[NoRow];
				signature_coll_hdr = new String[NoRow];
				txn_timestamp_coll_hdr = new String[NoRow];
				ttl_unapply_coll_hdr = new String[NoRow];
				receipt_no_coll_hdr = new String[NoRow];
				deposit_bank_coll_hdr = new String[NoRow];
				print_deposit_code_coll_hdr = new String[NoRow];

				int i = 0;
				String salesrep_code_label = "salesrep_code";
				String cont_code_label = "cont_code";
				// DBconn replaces CRS with each detail query; keep the header cursor to restore it
				Cursor curHdr = CRS;
					
				// i follows the cursor position, so each column array's slot i lines up with the
				// i-th header row and the file suffix.
				for(CRS.moveToFirst();!CRS.isAfterLast();CRS.moveToNext()) {
						
					txn_no_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("txn_no"));
					txn_status_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("txn_status"));
					cust_code_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("cust_code"));
					cont_code_coll_hdr[i] = CRS.getString(CRS.getColumnIndex(cont_code_label));
					sales_area_code_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("sales_area_code"));
					salesrep_code_coll_hdr[i] = CRS.getString(CRS.getColumnIndex(salesrep_code_label));
					visit_id_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("visit_id"));
					txn_date_in_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("txn_date_in"));
					txn_date_out_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("txn_date_out"));
					ttl_cash_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("ttl_cash"));
					ttl_cheq_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("ttl_cheq"));
					ttl_post_dated_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("ttl_post_dated"));
					ttl_ctl_pymt_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("ttl_ctl_pymt"));
					ttl_deduction_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("ttl_deduction"));
					ttl_overpaid_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("ttl_overpaid"));
					ttl_coll_amt_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("ttl_coll_amt"));
					ttl_gain_lost_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("ttl_gain_lost"));
					remarks_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("remarks"));
					print_no_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("print_no"));
					signature_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("signature"));
					txn_timestamp_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("txn_timestamp"));
					ttl_unapply_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("ttl_unapply"));
					receipt_no_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("receipt_no"));
					deposit_bank_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("deposit_bank"));
					print_deposit_code_coll_hdr[i] = CRS.getString(CRS.getColumnIndex("print_deposit"));
					
					// Names and values are parallel arrays of 25, one slot per header column. The
					// same index must hold a column's name and its value, so add or move entries
					// in both lists together.
					String[] XMLAttributesFirstChildName = new String[25];
					String[] XMLAttributesFirstChildVal = new String[25];
					
					XMLAttributesFirstChildName[0] = "txn_no";
					XMLAttributesFirstChildName[1] = "txn_status";
					XMLAttributesFirstChildName[2] = "cust_code";
					XMLAttributesFirstChildName[3] = cont_code_label;
					XMLAttributesFirstChildName[4] = "sales_area_code";
					XMLAttributesFirstChildName[5] = salesrep_code_label;
					XMLAttributesFirstChildName[6] = "visit_id";
					XMLAttributesFirstChildName[7] = "txn_date_in";
					XMLAttributesFirstChildName[8] = "txn_date_out";
					XMLAttributesFirstChildName[9] = "ttl_cash";
					XMLAttributesFirstChildName[10] = "ttl_cheq";
					XMLAttributesFirstChildName[11] = "ttl_post_dated";
					XMLAttributesFirstChildName[12] = "ttl_ctl_pymt";
					XMLAttributesFirstChildName[13] = "ttl_deduction";
					XMLAttributesFirstChildName[14] = "ttl_overpaid";
					XMLAttributesFirstChildName[15] = "ttl_coll_amt";
					XMLAttributesFirstChildName[16] = "ttl_gain_lost";
					XMLAttributesFirstChildName[17] = "remarks";
					XMLAttributesFirstChildName[18] = "print_no";
					XMLAttributesFirstChildName[19] = "signature";
					XMLAttributesFirstChildName[20] = "txn_timestamp";
					XMLAttributesFirstChildName[21] = "ttl_unapply";
					XMLAttributesFirstChildName[22] = "receipt_no";
					XMLAttributesFirstChildName[23] = "deposit_bank";
					// The attribute is named print_deposit_code, while the value comes from the
					// column print_deposit. The server side sees the attribute name.
					XMLAttributesFirstChildName[24] = "print_deposit_code";
					
					XMLAttributesFirstChildVal[0] = txn_no_coll_hdr[i];
					XMLAttributesFirstChildVal[1] = txn_status_coll_hdr[i];
					XMLAttributesFirstChildVal[2] = cust_code_coll_hdr[i];
					XMLAttributesFirstChildVal[3] = cont_code_coll_hdr[i];
					XMLAttributesFirstChildVal[4] = sales_area_code_coll_hdr[i];
					XMLAttributesFirstChildVal[5] = salesrep_code_coll_hdr[i];
					XMLAttributesFirstChildVal[6] = visit_id_coll_hdr[i];
					XMLAttributesFirstChildVal[7] = txn_date_in_coll_hdr[i];
					XMLAttributesFirstChildVal[8] = txn_date_out_coll_hdr[i];
					XMLAttributesFirstChildVal[9] = ttl_cash_coll_hdr[i];
					XMLAttributesFirstChildVal[10] = ttl_cheq_coll_hdr[i];
					XMLAttributesFirstChildVal[11] = ttl_post_dated_coll_hdr[i];
					XMLAttributesFirstChildVal[12] = ttl_ctl_pymt_coll_hdr[i];
					XMLAttributesFirstChildVal[13] = ttl_deduction_coll_hdr[i];
					XMLAttributesFirstChildVal[14] = ttl_overpaid_coll_hdr[i];
					XMLAttributesFirstChildVal[15] = ttl_coll_amt_coll_hdr[i];
					XMLAttributesFirstChildVal[16] = ttl_gain_lost_coll_hdr[i];
					XMLAttributesFirstChildVal[17] = remarks_coll_hdr[i];
					XMLAttributesFirstChildVal[18] = print_no_coll_hdr[i];
					XMLAttributesFirstChildVal[19] = signature_coll_hdr[i];
					XMLAttributesFirstChildVal[20] = txn_timestamp_coll_hdr[i];
					XMLAttributesFirstChildVal[21] = ttl_unapply_coll_hdr[i];
					XMLAttributesFirstChildVal[22] = receipt_no_coll_hdr[i];
					XMLAttributesFirstChildVal[23] = deposit_bank_coll_hdr[i];
					XMLAttributesFirstChildVal[24] = print_deposit_code_coll_hdr[i];
						
					//Get coll_dtl cursor
					Cursor curDtl = DBconnection.DBconn("SELECT * FROM TBL_TXN_COLL_DTL WHERE txn_no='"+String.valueOf(txn_no_coll_hdr[i]).replace("'", "''")+"'");
					
					//construct coll_dtl array
					String[][] XMLAttributesSecondChildName = new String[curDtl.getCount()][10];
					String[][] XMLAttributesSecondChildVal = new String[curDtl.getCount()][10];
					
					if (curDtl.getCount()>0) {
						// These static detail arrays are replaced for every header row. Once the
						// loop ends they hold only the last header's details.
						txn_no_coll_dtl = new String[curDtl.getCount()];
						txn_status_coll_dtl = new String[curDtl.getCount()];
						pay_type_coll_dtl = new String[curDtl.getCount()];
						cheq_no_coll_dtl = new String[curDtl.getCount()];
						amt_coll_dtl = new String[curDtl.getCount()];
						cheq_date_coll_dtl = new String[curDtl.getCount()];
						bank_code_coll_dtl = new String[curDtl.getCount()];
						loc_ind_coll_dtl = new String[curDtl.getCount()];
						remarks_coll_dtl = new String[curDtl.getCount()];
						txn_timestamp_coll_dtl = new String[curDtl.getCount()];

						int j = 0;
							
						// j indexes both the detail column arrays and the second-child rows. It
						// stays below the count because the arrays were sized from the same
						// cursor.
						for(curDtl.moveToFirst();!curDtl.isAfterLast();curDtl.moveToNext()) {
							txn_no_coll_dtl[j] = curDtl.getString(curDtl.getColumnIndex("txn_no"));
							txn_status_coll_dtl[j] = curDtl.getString(curDtl.getColumnIndex("txn_status"));
							pay_type_coll_dtl[j] = curDtl.getString(curDtl.getColumnIndex("pay_type"));
							cheq_no_coll_dtl[j] = curDtl.getString(curDtl.getColumnIndex("cheq_no"));
							amt_coll_dtl[j] = curDtl.getString(curDtl.getColumnIndex("amt"));
							cheq_date_coll_dtl[j] = curDtl.getString(curDtl.getColumnIndex("cheq_date"));
							bank_code_coll_dtl[j] = curDtl.getString(curDtl.getColumnIndex("bank_code"));
							loc_ind_coll_dtl[j] = curDtl.getString(curDtl.getColumnIndex("loc_ind"));
							remarks_coll_dtl[j] = curDtl.getString(curDtl.getColumnIndex("remarks"));
							txn_timestamp_coll_dtl[j] = curDtl.getString(curDtl.getColumnIndex("txn_timestamp"));
								
							XMLAttributesSecondChildName[j][0] = "txn_no";
							XMLAttributesSecondChildName[j][1] = "txn_status";
							XMLAttributesSecondChildName[j][2] = "pay_type";
							XMLAttributesSecondChildName[j][3] = "cheq_no";
							XMLAttributesSecondChildName[j][4] = "amt";
							XMLAttributesSecondChildName[j][5] = "cheq_date";
							XMLAttributesSecondChildName[j][6] = "bank_code";
							XMLAttributesSecondChildName[j][7] = "loc_ind";
							XMLAttributesSecondChildName[j][8] = "remarks";
							XMLAttributesSecondChildName[j][9] = "txn_timestamp";
								
							XMLAttributesSecondChildVal[j][0] = txn_no_coll_dtl[j];
							XMLAttributesSecondChildVal[j][1] = txn_status_coll_dtl[j];
							XMLAttributesSecondChildVal[j][2] = pay_type_coll_dtl[j];
							XMLAttributesSecondChildVal[j][3] = cheq_no_coll_dtl[j];
							XMLAttributesSecondChildVal[j][4] = amt_coll_dtl[j];
							XMLAttributesSecondChildVal[j][5] = cheq_date_coll_dtl[j];
							XMLAttributesSecondChildVal[j][6] = bank_code_coll_dtl[j];
							XMLAttributesSecondChildVal[j][7] = loc_ind_coll_dtl[j];
							XMLAttributesSecondChildVal[j][8] = remarks_coll_dtl[j];
							XMLAttributesSecondChildVal[j][9] = txn_timestamp_coll_dtl[j];
							
							j++;
						}
					}
						
					//Get coll_inv_nomination cursor
					Cursor curNom = DBconnection.DBconn("SELECT * FROM TBL_TXN_INV_NOMINATE WHERE txn_no='"+String.valueOf(txn_no_coll_hdr[i]).replace("'", "''")+"'");
					
					//construct coll_inv_nom array
					String[][] XMLAttributesThirdChildName = new String[curNom.getCount()][13];
					String[][] XMLAttributesThirdChildVal = new String[curNom.getCount()][13];
					
					if (curNom.getCount()>0) {
						// Like the detail arrays, these hold only the current header's nominations
						// and are overwritten on the next header row.
						txn_no_inv_nom = new String[curNom.getCount()];
						txn_status_inv_nom = new String[curNom.getCount()];
						doc_no_inv_nom = new String[curNom.getCount()];
						doc_type_inv_nom = new String[curNom.getCount()];
						pay_mode_inv_nom = new String[curNom.getCount()];
						disc_amt_inv_nom = new String[curNom.getCount()];
						pay_amt_inv_nom = new String[curNom.getCount()];
						doc_bal_inv_nom = new String[curNom.getCount()];
						disc_type_code_inv_nom = new String[curNom.getCount()];
						payer_code_inv_nom = new String[curNom.getCount()];
						remarks_inv_nom = new String[curNom.getCount()];
						txn_timestamp_inv_nom = new String[curNom.getCount()];
						doc_amt_inv_nom = new String[curNom.getCount()];
					
						int k = 0;
							
						// k works like j above, for the nomination rows.
						for(curNom.moveToFirst();!curNom.isAfterLast();curNom.moveToNext()) {
								
							txn_no_inv_nom[k] = curNom.getString(curNom.getColumnIndex("txn_no"));
							txn_status_inv_nom[k] = curNom.getString(curNom.getColumnIndex("txn_status"));
							doc_no_inv_nom[k] = curNom.getString(curNom.getColumnIndex("doc_no"));
							doc_type_inv_nom[k] = curNom.getString(curNom.getColumnIndex("doc_type"));
							pay_mode_inv_nom[k] = curNom.getString(curNom.getColumnIndex("pay_mode"));
							disc_amt_inv_nom[k] = curNom.getString(curNom.getColumnIndex("disc_amt"));
							pay_amt_inv_nom[k] = curNom.getString(curNom.getColumnIndex("pay_amt"));
							doc_bal_inv_nom[k] = curNom.getString(curNom.getColumnIndex("doc_bal"));
							disc_type_code_inv_nom[k] = curNom.getString(curNom.getColumnIndex("disc_type_code"));
							payer_code_inv_nom[k] = curNom.getString(curNom.getColumnIndex("payer_code"));
							remarks_inv_nom[k] = curNom.getString(curNom.getColumnIndex("remarks"));
							txn_timestamp_inv_nom[k] = curNom.getString(curNom.getColumnIndex("txn_timestamp"));
							doc_amt_inv_nom[k] = curNom.getString(curNom.getColumnIndex("doc_amt"));

								
							XMLAttributesThirdChildName[k][0] = "txn_no";
							XMLAttributesThirdChildName[k][1] = "txn_status";
							XMLAttributesThirdChildName[k][2] = "doc_no";
							XMLAttributesThirdChildName[k][3] = "doc_type";
							XMLAttributesThirdChildName[k][4] = "pay_mode";
							XMLAttributesThirdChildName[k][5] = "disc_amt";
							XMLAttributesThirdChildName[k][6] = "pay_amt";
							XMLAttributesThirdChildName[k][7] = "doc_bal";
							XMLAttributesThirdChildName[k][8] = "disc_type_code";
							XMLAttributesThirdChildName[k][9] = "payer_code";
							XMLAttributesThirdChildName[k][10] = "remarks";
							XMLAttributesThirdChildName[k][11] = "txn_timestamp";
							XMLAttributesThirdChildName[k][12] = "doc_amt";
								
							XMLAttributesThirdChildVal[k][0] = txn_no_inv_nom[k];
							XMLAttributesThirdChildVal[k][1] = txn_status_inv_nom[k];
							XMLAttributesThirdChildVal[k][2] = doc_no_inv_nom[k];
							XMLAttributesThirdChildVal[k][3] = doc_type_inv_nom[k];
							XMLAttributesThirdChildVal[k][4] = pay_mode_inv_nom[k];
							XMLAttributesThirdChildVal[k][5] = disc_amt_inv_nom[k];
							XMLAttributesThirdChildVal[k][6] = pay_amt_inv_nom[k];
							XMLAttributesThirdChildVal[k][7] = doc_bal_inv_nom[k];
							XMLAttributesThirdChildVal[k][8] = disc_type_code_inv_nom[k];
							XMLAttributesThirdChildVal[k][9] = payer_code_inv_nom[k];
							XMLAttributesThirdChildVal[k][10] = remarks_inv_nom[k];
							XMLAttributesThirdChildVal[k][11] = txn_timestamp_inv_nom[k];
							XMLAttributesThirdChildVal[k][12] = doc_amt_inv_nom[k];
								
							k++;
							
						}
					}
					curNom.close();
					// The loop header calls CRS.moveToNext() next, so CRS must point at the header
					// cursor again here. Without this the outer loop would step through the last
					// detail query instead.
					CRS = curHdr;
						
					//call zip procedure
					Date currDate = new Date();
					// Gives 14 digits, running from the four-digit year down to the seconds, with
					// a 24-hour clock.
					SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_NOW);
					String CurrDate = dateFormat.format(currDate);

					VariablesForLocalDB(txn_no_coll_hdr[i], "", cust_code_coll_hdr[i],"","","",salesrep_code_coll_hdr[i],visit_id_coll_hdr[i],txn_status_coll_hdr[i]);
					// CurrDate only goes down to the second, so several headers handled in the
					// same second would share it. The row index i at the end keeps each file name
					// distinct.
					String strFileName = "TBL_TXN_COLL_HDR_" + Salesrep_code + "_" + CurrDate + "_" + i;
						
					// Builds the XML/zip for this header up to 5 times and stops at the first
					// success. The logged attempt number counts from 0, so a header that fails
					// every time logs attempts 0 to 4.
					for (int z = 0; z < 5; z++) {
						boolean result = ConvertToXML3(strFileName, "COLL", "TBL_TXN_COLL_HDR", "TBL_TXN_COLL_DTL", "TBL_TXN_INV_NOMINATE", XMLAttributesFirstChildName, 
							XMLAttributesFirstChildVal, XMLAttributesSecondChildName, XMLAttributesSecondChildVal, XMLAttributesThirdChildName,
							XMLAttributesThirdChildVal);
						if (result) {
							break;
						}
                        WriteToLog("\r\nAttempt no:"+z+" Error constructing xml/zip file for " + strFileName);
					}
						
					i=i+1;

				}

				ClearVariables();
				// By this point CRS is the header cursor again because of the restore inside the
				// loop.
				CRS.close();
				DBconnection.DBconn.close();
			}
		}
		catch (Exception e){}
	}

	/*
	 * Builds XML export files for MSS transactions, one per header row, with the detail and
	 * multi-detail rows belonging to that header.
	 */

	
	public static void GenerateMSSList()
	{
		try
		{	
			Cursor CURHDR;
			// Only headers whose status, taken case-insensitively, is P or C are exported, so rows
			// in any other state are never written to a file.
			CURHDR=DBconnection.DBconn("SELECT * FROM TBL_TXN_MSS_HDR_ADV WHERE UPPER(txn_status) IN ('P','C')");
			
			int NoRow=CURHDR.getCount();
	
			// With no matching headers nothing is generated and no cursor or connection is closed
			// here.
			if(NoRow>0)
			{
				CURHDR.moveToFirst();
		        // z counts headers in cursor order and is used both as the array index and as the
		        // file name suffix; moveToNext at the end of the body is what advances the cursor
		        // and ends the loop.
		        for(int z=0;!CURHDR.isAfterLast();z++)
				{
					txn_no_mss_hdr=new String [NoRow];
					txn_status_mss_hdr=new String [NoRow];
					cust_code_mss_hdr=new String [NoRow];
					cont_code_mss_hdr=new String [NoRow];
					sales_area_code_mss_hdr=new String [NoRow];
					salesrep_code_mss_hdr=new String [NoRow];
					visit_id_mss_hdr=new String [NoRow];
					txn_date_in_mss_hdr=new String [NoRow];
					txn_date_out_mss_hdr=new String [NoRow]; 
					act_txn_date_mss_hdr=new String [NoRow];
					
					title_code_mss_hdr=new String [NoRow]; 
					gen_comment_mss_hdr=new String [NoRow];
					mss_id_mss_hdr=new String [NoRow];
					start_date_mss_hdr=new String [NoRow];
					start_time_mss_hdr=new String [NoRow];
					cancel_reason_mss_hdr=new String [NoRow];
					reason_code_mss_hdr=new String [NoRow];
					signature_mss_hdr=new String [NoRow];
					img_mss_hdr=new String [NoRow];
					txn_timestamp_mss_hdr=new String [NoRow];
					
		            //Order Header
					txn_no_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("txn_no"));  
					txn_status_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("txn_status"));  
					cust_code_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("cust_code"));  
					cont_code_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("cont_code")); 
					// Only sales_area_code and salesrep_code go through CheckNull; every other
					// header column is passed on exactly as the cursor returns it, including null.
					sales_area_code_mss_hdr[z]=cls_Utils.CheckNull(CURHDR.getString(CURHDR.getColumnIndex("sales_area_code")));
					salesrep_code_mss_hdr[z]=cls_Utils.CheckNull(CURHDR.getString(CURHDR.getColumnIndex("salesrep_code")));
					visit_id_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("visit_id")); 
					txn_date_in_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("txn_date_in")); 
					txn_date_out_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("txn_date_out")); 
					act_txn_date_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("act_txn_date"));
					
					title_code_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("title_code"));
					gen_comment_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("gen_comment")); 
					mss_id_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("mss_id"));
					start_date_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("start_date"));
					start_time_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("start_time")); 
					cancel_reason_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("cancel_reason")); 
					reason_code_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("reason_code")); 
					signature_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("signature")); 
					img_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("img"));
					txn_timestamp_mss_hdr[z]=CURHDR.getString(CURHDR.getColumnIndex("txn_timestamp"));
					
					
				    
				    // Names and values are parallel arrays of twenty entries, and index i of one
				    // must always match index i of the other. Note that act_txn_date is placed
				    // last at 19, although it is read tenth from the cursor.
				    String[]  XMLAttributesFirstChildName = new String[20];
					String[]  XMLAttributesFirstChildVal = new String[20];
				    
				    XMLAttributesFirstChildName[0]="txn_no";
					XMLAttributesFirstChildName[1]="txn_status";
					XMLAttributesFirstChildName[2]="cust_code";
					XMLAttributesFirstChildName[3]="cont_code";
					XMLAttributesFirstChildName[4]="sales_area_code";
					XMLAttributesFirstChildName[5]="salesrep_code";
					XMLAttributesFirstChildName[6]="visit_id";
					XMLAttributesFirstChildName[7]="txn_date_in";
					XMLAttributesFirstChildName[8]="txn_date_out";
					XMLAttributesFirstChildName[9]="title_code"; 
					XMLAttributesFirstChildName[10]="gen_comment"; 
					XMLAttributesFirstChildName[11]="mss_id"; 
					XMLAttributesFirstChildName[12]="start_date";
					XMLAttributesFirstChildName[13]="start_time"; 
					XMLAttributesFirstChildName[14]="cancel_reason"; 
					XMLAttributesFirstChildName[15]="reason_code"; 
					XMLAttributesFirstChildName[16]="signature"; 
					XMLAttributesFirstChildName[17]="img"; 
					XMLAttributesFirstChildName[18]="txn_timestamp"; 
					XMLAttributesFirstChildName[19]="act_txn_date"; 
					XMLAttributesFirstChildVal[0]=txn_no_mss_hdr[z];
					XMLAttributesFirstChildVal[1]=txn_status_mss_hdr[z];
					XMLAttributesFirstChildVal[2]=cust_code_mss_hdr[z];
					XMLAttributesFirstChildVal[3]=cont_code_mss_hdr[z];
					XMLAttributesFirstChildVal[4]=sales_area_code_mss_hdr[z];
					XMLAttributesFirstChildVal[5]=salesrep_code_mss_hdr[z];
					XMLAttributesFirstChildVal[6]=visit_id_mss_hdr[z];
					XMLAttributesFirstChildVal[7]=txn_date_in_mss_hdr[z];
					XMLAttributesFirstChildVal[8]=txn_date_out_mss_hdr[z];
					XMLAttributesFirstChildVal[9]=title_code_mss_hdr[z];
					XMLAttributesFirstChildVal[10]=gen_comment_mss_hdr[z];
					XMLAttributesFirstChildVal[11]=mss_id_mss_hdr[z];
					XMLAttributesFirstChildVal[12]=start_date_mss_hdr[z];
					XMLAttributesFirstChildVal[13]=start_time_mss_hdr[z];
					XMLAttributesFirstChildVal[14]=cancel_reason_mss_hdr[z];
					XMLAttributesFirstChildVal[15]=reason_code_mss_hdr[z];
					XMLAttributesFirstChildVal[16]= signature_mss_hdr[z];
					XMLAttributesFirstChildVal[17]=img_mss_hdr[z];	
					XMLAttributesFirstChildVal[18]=txn_timestamp_mss_hdr[z];	
					XMLAttributesFirstChildVal[19]=act_txn_date_mss_hdr[z];	
					
					// Quotes in the transaction number are doubled so the SQL literal stays intact
					String txnNoSql = txn_no_mss_hdr[z] == null ? null : txn_no_mss_hdr[z].replace("'", "''");
					
				    Cursor CURDTL;
				    // The detail rows are matched to this header only by txn_no, so the detail and
				    // multi-detail queries must use the same quoted value built just above.
				    CURDTL=DBconnection.DBconn("SELECT * FROM TBL_TXN_MSS_DTL_ADV  WHERE txn_no='"+txnNoSql+"'");
					
			       // Creating a dynamic string array to handle any number of rows
					String[][]  XMLAttributesSecondChildName = new String[CURDTL.getCount()][10];
					String[][]  XMLAttributesSecondChildVal = new String[CURDTL.getCount()][10];
					
				    // The global detail arrays are only reallocated when rows exist; with no rows
				    // they keep whatever the previous header left, so only the XMLAttributesSecond
				    // grids describe the current transaction.
				    if(CURDTL.getCount()>0)
					{
				    	txn_no_mss_dtl=new String [CURDTL.getCount()];
				    	txn_status_mss_dtl=new String [CURDTL.getCount()];
				    	title_code_mss_dtl=new String [CURDTL.getCount()];
				    	ques_code_mss_dtl=new String [CURDTL.getCount()]; 
				    	sub_ques_code_mss_dtl=new String [CURDTL.getCount()]; 
				    	criteria_code_mss_dtl=new String [CURDTL.getCount()]; 
				    	expec_mss_dtl=new String [CURDTL.getCount()];
				    	date_val_mss_dtl=new String [CURDTL.getCount()];
				    	opt_val_mss_dtl=new String [CURDTL.getCount()];
				    	txn_timestamp_mss_dtl=new String [CURDTL.getCount()];

				    	CURDTL.moveToFirst();
						// y must stay in step with the cursor position, so moveToNext is the last
						// step of each pass.
						for(int y=0;!CURDTL.isAfterLast();y++)
						{
							txn_no_mss_dtl[y]=CURDTL.getString(CURDTL.getColumnIndex("txn_no"));  
							txn_status_mss_dtl[y]=CURDTL.getString(CURDTL.getColumnIndex("txn_status"));
							title_code_mss_dtl[y]=CURDTL.getString(CURDTL.getColumnIndex("title_code"));
							ques_code_mss_dtl[y]=CURDTL.getString(CURDTL.getColumnIndex("ques_code"));
							sub_ques_code_mss_dtl[y]=CURDTL.getString(CURDTL.getColumnIndex("sub_ques_code"));
							criteria_code_mss_dtl[y]=CURDTL.getString(CURDTL.getColumnIndex("criteria_code"));
							expec_mss_dtl[y]=CURDTL.getString(CURDTL.getColumnIndex("expec"));
							date_val_mss_dtl[y]=CURDTL.getString(CURDTL.getColumnIndex("date_val"));
							opt_val_mss_dtl[y]=CURDTL.getString(CURDTL.getColumnIndex("opt_val"));
							txn_timestamp_mss_dtl[y]=CURDTL.getString(CURDTL.getColumnIndex("txn_timestamp"));

			                
				            XMLAttributesSecondChildName[y][0]="txn_no";
							XMLAttributesSecondChildVal[y][0]=txn_no_mss_dtl[y];
							XMLAttributesSecondChildName[y][1]="txn_status";
							XMLAttributesSecondChildVal[y][1]=txn_status_mss_dtl[y];
				            XMLAttributesSecondChildName[y][2]="title_code";
							XMLAttributesSecondChildVal[y][2]=title_code_mss_dtl[y];
							XMLAttributesSecondChildName[y][3]="ques_code";
							XMLAttributesSecondChildVal[y][3]=ques_code_mss_dtl[y];
							XMLAttributesSecondChildName[y][4]="sub_ques_code";
							XMLAttributesSecondChildVal[y][4]=sub_ques_code_mss_dtl[y];
							XMLAttributesSecondChildName[y][5]="criteria_code";
							XMLAttributesSecondChildVal[y][5]=criteria_code_mss_dtl[y];
							XMLAttributesSecondChildName[y][6]="expec";
							XMLAttributesSecondChildVal[y][6]=expec_mss_dtl[y];
							XMLAttributesSecondChildName[y][7]="date_val";
							XMLAttributesSecondChildVal[y][7]=date_val_mss_dtl[y];
							XMLAttributesSecondChildName[y][8]="opt_val";
							XMLAttributesSecondChildVal[y][8]=opt_val_mss_dtl[y];
							XMLAttributesSecondChildName[y][9]="txn_timestamp";
							XMLAttributesSecondChildVal[y][9]=txn_timestamp_mss_dtl[y];

							CURDTL.moveToNext();
							
						}//For Loop for Child Transactions
				    }//IF Condition

				    Cursor CURDTLMULTI;
				    CURDTLMULTI=DBconnection.DBconn("SELECT * FROM TBL_TXN_MSS_DTLMULTI_ADV  WHERE txn_no='"+txnNoSql+"'");
		            
					
			       // Creating a dynamic string array to handle any number of rows
				    
				    String[][]  XMLAttributesThirdChildName = new String[CURDTLMULTI.getCount()][9];
					String[][]  XMLAttributesThirdChildVal = new String[CURDTLMULTI.getCount()][9];
					
				    if(CURDTLMULTI.getCount()>0)
					{
				    	txn_no_mss_dtl_multi=new String [CURDTLMULTI.getCount()];
						txn_status_mss_dtl_multi=new String [CURDTLMULTI.getCount()];
						title_code_mss_dtl_multi=new String [CURDTLMULTI.getCount()]; 
						ques_code_mss_dtl_multi=new String [CURDTLMULTI.getCount()];
						sub_ques_code_mss_dtl_multi=new String [CURDTLMULTI.getCount()];
						criteria_code_mss_dtl_multi=new String [CURDTLMULTI.getCount()];
						expec_mss_dtl_multi=new String [CURDTLMULTI.getCount()]; 
						ind_mss_dtl_multi=new String [CURDTLMULTI.getCount()];
						txn_timestamp_mss_dtl_multi=new String [CURDTLMULTI.getCount()];

				    	CURDTLMULTI.moveToFirst();
						for(int x=0;!CURDTLMULTI.isAfterLast();x++)
						{
							txn_no_mss_dtl_multi[x]= CURDTLMULTI.getString(CURDTLMULTI.getColumnIndex("txn_no"));  
							txn_status_mss_dtl_multi[x]=CURDTLMULTI.getString(CURDTLMULTI.getColumnIndex("txn_status"));
							title_code_mss_dtl_multi[x]=CURDTLMULTI.getString(CURDTLMULTI.getColumnIndex("title_code"));
							ques_code_mss_dtl_multi[x]=CURDTLMULTI.getString(CURDTLMULTI.getColumnIndex("ques_code"));
							sub_ques_code_mss_dtl_multi[x]=CURDTLMULTI.getString(CURDTLMULTI.getColumnIndex("sub_ques_code"));
							criteria_code_mss_dtl_multi[x]=CURDTLMULTI.getString(CURDTLMULTI.getColumnIndex("criteria_code"));
							expec_mss_dtl_multi[x]=CURDTLMULTI.getString(CURDTLMULTI.getColumnIndex("expec"));
							ind_mss_dtl_multi[x]=CURDTLMULTI.getString(CURDTLMULTI.getColumnIndex("ind"));
							txn_timestamp_mss_dtl_multi[x]=CURDTLMULTI.getString(CURDTLMULTI.getColumnIndex("txn_timestamp"));

				            XMLAttributesThirdChildName[x][0]="txn_no";
							XMLAttributesThirdChildVal[x][0]=txn_no_mss_dtl_multi[x];
							XMLAttributesThirdChildName[x][1]="txn_status";
							XMLAttributesThirdChildVal[x][1]=txn_status_mss_dtl_multi[x];
				            XMLAttributesThirdChildName[x][2]="title_code";
							XMLAttributesThirdChildVal[x][2]=title_code_mss_dtl_multi[x];
							XMLAttributesThirdChildName[x][3]="ques_code";
							XMLAttributesThirdChildVal[x][3]=ques_code_mss_dtl_multi[x];
							XMLAttributesThirdChildName[x][4]="sub_ques_code";
							XMLAttributesThirdChildVal[x][4]=sub_ques_code_mss_dtl_multi[x];
							XMLAttributesThirdChildName[x][5]="criteria_code";
							XMLAttributesThirdChildVal[x][5]=criteria_code_mss_dtl_multi[x];
							XMLAttributesThirdChildName[x][6]="expec";
							XMLAttributesThirdChildVal[x][6]=expec_mss_dtl_multi[x];
							XMLAttributesThirdChildName[x][7]="ind";
							XMLAttributesThirdChildVal[x][7]=ind_mss_dtl_multi[x];					
							XMLAttributesThirdChildName[x][8]="txn_timestamp";
							XMLAttributesThirdChildVal[x][8]=txn_timestamp_mss_dtl_multi[x];					
							CURDTLMULTI.moveToNext();
							
						}//For Loop for Child Transactions
				    }//IF Condition

					// The timestamp is taken once per header, so every retry for the same header
					// reuses one file name.
					Date currDate=new Date();				
					SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
					String CurrDate = sdf.format(currDate);
		        	// Local variables are set from the header before the file is built, and
		        	// ClearVariables resets them afterwards, so the two calls must stay around
		        	// each header's generation.
		        	VariablesForLocalDB(txn_no_mss_hdr[z],"", cust_code_mss_hdr[z], "", "", "", salesrep_code_mss_hdr[z],visit_id_mss_hdr[z], txn_status_mss_hdr[z]);
				    
					// The file name joins the salesman code, a timestamp to the second and the
					// header index z. Two headers handled within the same second share the
					// timestamp, so z keeps their names apart, for example
					// TBL_TXN_MSS_HDR_ADV_S01_20240101120000_0 and _1.
					String strFileName="TBL_TXN_MSS_HDR_ADV_"+Salesrep_code+"_"+CurrDate + "_" + z;
						
					// Generation is tried up to five times and stops at the first attempt that
					// returns true; each failed attempt is logged with its zero-based index, so a
					// header that never succeeds logs attempts 0 to 4 and the loop then moves on
					// to the next header.
					for(int i=0;i<5;i++)//Max 5 attempts for XML Generation
					{
						boolean result=ConvertToXML3(strFileName,"MSS","TBL_TXN_MSS_HDR_ADV","TBL_TXN_MSS_DTL_ADV ", "TBL_TXN_MSS_DTLMULTI_ADV",XMLAttributesFirstChildName,XMLAttributesFirstChildVal,XMLAttributesSecondChildName,XMLAttributesSecondChildVal,XMLAttributesThirdChildName,XMLAttributesThirdChildVal);
						{
							if(result)
								break;
							else
								WriteToLog("\r\nAttempt no:" + i +" Error constructing xml/zip file for " + strFileName);
						}
					}

		        	ClearVariables();
		        	
					CURHDR.moveToNext();
					
					CURDTL.close();
				}//Order Header for Loop
				CURHDR.close();
				DBconnection.DBconn.close();	
			}//IF Condition
		}	
		catch (Exception e) 
		{
		}
	}

	/*
	 * Builds XML/zip export files from pending local transaction rows. Results pass between methods
	 * through static fields, so the generators are not meant to run at the same time.
	 */


     /**
      * Writes one MSG file per outgoing message whose status is P or C, in either case. With no
      * matching rows nothing is written. Any exception ends the run silently.
      */
     public static void GenerateMSGlist() {
        try{
            DBconnection.DBconn("SELECT * FROM TBL_TXN_OUTMESSAGE "
                              + "WHERE UPPER(txn_status) IN ('P','C')");
            // The arrays are sized from this count, and the loop index i stays within it because
            // the cursor yields exactly this many rows.
            int NoRows = CRS.getCount();
            if(NoRows > 0)
            {
                msg_code_msg_hdr = new String[NoRows];
                user_id_msg_hdr = new String[NoRows];
                receiver_name_msg_hdr = new String[NoRows];
                subject_msg_hdr = new String[NoRows];
                content_msg_hdr = new String[NoRows];
                txn_timestamp_msg_hdr = new String[NoRows];
                txn_status_msg_hdr = new String[NoRows];
                sync_operation_msg_hdr = new String[NoRows];
                sync_version_msg_hdr = new String[NoRows];
                sync_flag_msg_hdr = new String[NoRows];
                created_date_msg_hdr = new String[NoRows];
                creator_user_id_msg_hdr = new String[NoRows];
                changed_date_msg_hdr = new String[NoRows];
                changed_user_id_msg_hdr = new String[NoRows];

                // Needed because a new cursor sits before the first row, and isAfterLast would
                // otherwise start from that position.
                CRS.moveToFirst();

                int i=0;
                while(!CRS.isAfterLast())
                {
                    msg_code_msg_hdr[i] = CRS.getString(CRS.getColumnIndex("msg_code"));
                    user_id_msg_hdr[i] = CRS.getString(CRS.getColumnIndex("user_id"));
                    receiver_name_msg_hdr[i] = CRS.getString(CRS.getColumnIndex("receiver_name"));
                    subject_msg_hdr[i] = CRS.getString(CRS.getColumnIndex("subject"));
                    content_msg_hdr[i] = CRS.getString(CRS.getColumnIndex("content"));
                    txn_timestamp_msg_hdr[i] = CRS.getString(CRS.getColumnIndex("txn_timestamp"));
                    txn_status_msg_hdr[i] = CRS.getString(CRS.getColumnIndex("txn_status"));
                    sync_operation_msg_hdr[i] = CRS.getString(CRS.getColumnIndex("sync_operation"));
                    sync_version_msg_hdr[i] = CRS.getString(CRS.getColumnIndex("sync_version"));
                    sync_flag_msg_hdr[i] = CRS.getString(CRS.getColumnIndex("sync_flag"));
                    created_date_msg_hdr[i] = CRS.getString(CRS.getColumnIndex("created_date"));
                    creator_user_id_msg_hdr[i] = CRS.getString(CRS.getColumnIndex("creator_user_id"));
                    changed_date_msg_hdr[i] = CRS.getString(CRS.getColumnIndex("changed_date"));
                    changed_user_id_msg_hdr[i] = CRS.getString(CRS.getColumnIndex("changed_user_id"));

                    CRS.moveToNext();
                    i++;
                }

                // Names and values are paired by position. Index n of the name array labels index
                // n of the value array, so a new column must be added to both at the same index.
                String XMLAttributesFirstChildName[] = new String[14];
                String XMLAttributesFirstChildVal[] = new String[14];
                // Left null because messages have no detail rows. ConvertToXML receives an empty
                // detail table name to match.
                String XMLAttributesSecondChildName[] = null;
                String XMLAttributesSecondChildVal[] = null;

                for (int j = 0; j < NoRows; j++) {

                    // The names never change between rows. They are set inside the loop but hold
                    // the same 14 entries every time.
                    XMLAttributesFirstChildName[0] = "msg_code";
                    XMLAttributesFirstChildName[1] = "user_id";
                    XMLAttributesFirstChildName[2] = "receiver_name";
                    XMLAttributesFirstChildName[3] = "subject";
                    XMLAttributesFirstChildName[4] = "content";
                    XMLAttributesFirstChildName[5] = "txn_timestamp";
                    XMLAttributesFirstChildName[6] = "txn_status";
                    XMLAttributesFirstChildName[7] = "sync_operation";
                    XMLAttributesFirstChildName[8] = "sync_version";
                    XMLAttributesFirstChildName[9] = "sync_flag";
                    XMLAttributesFirstChildName[10] = "created_date";
                    XMLAttributesFirstChildName[11] = "creator_user_id";
                    XMLAttributesFirstChildName[12] = "changed_date";
                    XMLAttributesFirstChildName[13] = "changed_user_id";

                    XMLAttributesFirstChildVal[0] = msg_code_msg_hdr[j];
                    XMLAttributesFirstChildVal[1] = user_id_msg_hdr[j];
                    XMLAttributesFirstChildVal[2] = receiver_name_msg_hdr[j];
                    XMLAttributesFirstChildVal[3] = subject_msg_hdr[j];
                    XMLAttributesFirstChildVal[4] = content_msg_hdr[j];
                    XMLAttributesFirstChildVal[5] = txn_timestamp_msg_hdr[j];
                    XMLAttributesFirstChildVal[6] = txn_status_msg_hdr[j];
                    XMLAttributesFirstChildVal[7] = sync_operation_msg_hdr[j];
                    XMLAttributesFirstChildVal[8] = sync_version_msg_hdr[j];
                    XMLAttributesFirstChildVal[9] = sync_flag_msg_hdr[j];
                    XMLAttributesFirstChildVal[10] = created_date_msg_hdr[j];
                    XMLAttributesFirstChildVal[11] = creator_user_id_msg_hdr[j];
                    XMLAttributesFirstChildVal[12] = changed_date_msg_hdr[j];
                    XMLAttributesFirstChildVal[13] = changed_user_id_msg_hdr[j];

                    // Taken per row. Rows handled within the same second share this 14-digit
                    // yyyyMMddHHmmss stamp, so the trailing row index keeps the file names
                    // distinct.
                    Date currDate = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
                    String CurrDate = sdf.format(currDate);

                    // Arguments are positional. Only the message code and status are given for
                    // messages, and every other slot is an empty string.
                    VariablesForLocalDB("",
                                        "",
                                        "",
                                        "",
                                        "",
                                        msg_code_msg_hdr[j],
                                        "",
                                        "",
                                        txn_status_msg_hdr[j]);

                    // Example: salesman code S01 and row 2 give TBL_TXN_OUTMESSAGE_S01_<14-digit
                    // stamp>_2.
                    String strFileName = "TBL_TXN_OUTMESSAGE_"+ Salesrep_code +"_" +CurrDate+"_"+j;
                    // up to five attempts to build the xml/zip file
                    for (int z = 0; z <5; z++) {
                        // Tried at most five times. The log reports attempt numbers starting from
                        // 0, and after a fifth failure the row is left without a file.
                        boolean result = ConvertToXML(strFileName,
                                                      "MSG",
                                                      "TBL_TXN_OUTMESSAGE",
                                                      "",
                                                      XMLAttributesFirstChildName,
                                                      XMLAttributesFirstChildVal,
                                                      XMLAttributesSecondChildName,
                                                      XMLAttributesSecondChildVal
                                                      );
                        if(result) { break; }
                        else WriteToLog("\r\nAttempt no:" + z + " Error constructing xml/zip file for " + strFileName);
                    }
                }
                // Runs once after all rows are written, not once per row as it does in
                // GenerateOOSList.
                ClearVariables();
                CRS.close();
                // Closes whichever cls_db was opened last by DBconnection.
                DBconnection.DBconn.close();
                return;
            }
        } catch(Exception e) {
        }
    }


    /**
     * Writes one OOS file per header whose status is P or C. Each file carries that header and all
     * of its detail rows. Exceptions end the run silently.
     */
    public static void GenerateOOSList()
    {
        try{
            String OOSquery = "SELECT * FROM TBL_TXN_OOS_HDR  WHERE UPPER(txn_status) IN ('P','C')";
            // Kept in a local variable because the detail query inside the loop replaces CRS and
            // the shared DBconn.
            Cursor curHdr =  DBconnection.DBconn(OOSquery);
            int NoRow = curHdr.getCount();
            if(NoRow > 0)
            {
                int i = 0;
                curHdr.moveToFirst();
                while(!curHdr.isAfterLast())
                {
                        // New arrays are made for every header row, so on each pass only slot i
                        // holds data. Everything below reads slot i only.
                        txn_no_oos_hdr = new String[NoRow];
                        txn_status_oos_hdr = new String[NoRow];
                        cust_code_oos_hdr = new String[NoRow];
                        cont_code_oos_hdr = new String[NoRow];
                        sales_area_code_oos_hdr = new String[NoRow];
                        salesrep_code_oos_hdr = new String[NoRow];
                        visit_id_oos_hdr = new String[NoRow];
                        txn_date_in_oos_hdr = new String[NoRow];
                        txn_date_out_oos_hdr = new String[NoRow];
                        txn_timestamp_oos_hdr = new String[NoRow];
                        act_txn_date_oos_hdr = new String[NoRow];

                        txn_no_oos_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_no"));
                        txn_status_oos_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_status"));
                        cust_code_oos_hdr[i] = curHdr.getString(curHdr.getColumnIndex("cust_code"));
                        cont_code_oos_hdr[i] = curHdr.getString(curHdr.getColumnIndex("cont_code"));
                        sales_area_code_oos_hdr[i] = curHdr.getString(curHdr.getColumnIndex("sales_area_code"));
                        salesrep_code_oos_hdr[i] = curHdr.getString(curHdr.getColumnIndex("salesrep_code"));
                        visit_id_oos_hdr[i] = curHdr.getString(curHdr.getColumnIndex("visit_id"));
                        txn_date_in_oos_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_date_in"));
                        txn_date_out_oos_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_date_out"));
                        act_txn_date_oos_hdr[i] = curHdr.getString(curHdr.getColumnIndex("act_txn_date"));
                        txn_timestamp_oos_hdr[i] = curHdr.getString(curHdr.getColumnIndex("txn_timestamp"));
                        act_txn_date_oos_hdr[i] = curHdr.getString(curHdr.getColumnIndex("act_txn_date"));

                        // Eleven header attributes. Names and values are paired by index, as in
                        // GenerateMSGlist.
                        String XMLAttributesFirstChildName[] = new String[11];
                        String XMLAttributesFirstChildVal[] = new String[11];

                        XMLAttributesFirstChildName[0] = "txn_no";
                        XMLAttributesFirstChildName[1] = "txn_status";
                        XMLAttributesFirstChildName[2] = "cust_code";
                        XMLAttributesFirstChildName[3] = "cont_code";
                        XMLAttributesFirstChildName[4] = "sales_area_code";
                        XMLAttributesFirstChildName[5] = "salesrep_code";
                        XMLAttributesFirstChildName[6] = "visit_id";
                        XMLAttributesFirstChildName[7] = "txn_date_in";
                        XMLAttributesFirstChildName[8] = "txn_date_out";
                        XMLAttributesFirstChildName[9] = "txn_timestamp";
                        XMLAttributesFirstChildName[10] = "act_txn_date";

                        XMLAttributesFirstChildVal[0] = txn_no_oos_hdr[i];
                        XMLAttributesFirstChildVal[1] = txn_status_oos_hdr[i];
                        XMLAttributesFirstChildVal[2] = cust_code_oos_hdr[i];
                        XMLAttributesFirstChildVal[3] = cont_code_oos_hdr[i];
                        XMLAttributesFirstChildVal[4] = sales_area_code_oos_hdr[i];
                        XMLAttributesFirstChildVal[5] = salesrep_code_oos_hdr[i];
                        XMLAttributesFirstChildVal[6] = visit_id_oos_hdr[i];
                        XMLAttributesFirstChildVal[7] = txn_date_in_oos_hdr[i];
                        XMLAttributesFirstChildVal[8] = txn_date_out_oos_hdr[i];
                        XMLAttributesFirstChildVal[9] = txn_timestamp_oos_hdr[i];
                        XMLAttributesFirstChildVal[10] = act_txn_date_oos_hdr[i];

                        // quotes in the value are doubled so it stays a single SQL string literal
                        String OOSDTLQuery = "SELECT * FROM TBL_TXN_OOS_DTL  WHERE txn_no='"
                                + String.valueOf(txn_no_oos_hdr[i]).replace("'", "''") +"'";
                        // Opens another cls_db, and DBconnection.DBconn now refers to it instead
                        // of the connection behind curHdr.
                        Cursor curDtl =  DBconnection.DBconn(OOSDTLQuery);

                        // With no detail rows both tables have length zero, and ConvertToXML2
                        // receives an empty detail set instead of null.
                        String XMLAttributesSecondChildName[][] = new String[curDtl.getCount()][12];
                        String XMLAttributesSecondChildVal[][] = new String[curDtl.getCount()][12];

                        // The per-column detail arrays are rebuilt for each header. They line up
                        // with row k of the two tables above.
                        if(curDtl.getCount() > 0)
                        {
                                txn_no_oos_dtl = new String[curDtl.getCount()];
                                txn_status_oos_dtl = new String[curDtl.getCount()];
                                prd_code_oos_dtl = new String[curDtl.getCount()];
                                line_no_oos_dtl = new String[curDtl.getCount()];
                                date_of_oos_dtl = new String[curDtl.getCount()];
                                reason_code_oos_dtl = new String[curDtl.getCount()];
                                action_plan_oos_dtl = new String[curDtl.getCount()];
                                resolve_by_oos_dtl = new String[curDtl.getCount()];
                                pic_oos_dtl = new String[curDtl.getCount()];
                                pic_pos_oos_dtl = new String[curDtl.getCount()];
                                remarks_oos_dtl = new String[curDtl.getCount()];
                                txn_timestamp_oos_dtl = new String[curDtl.getCount()];

                                int k = 0;
                                // Needed so the loop starts on the first detail row and not before
                                // it.
                                curDtl.moveToFirst();
                                while(!curDtl.isAfterLast())
                                {
                                    txn_no_oos_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_no"));
                                    txn_status_oos_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_status"));
                                    prd_code_oos_dtl[k] = curDtl.getString(curDtl.getColumnIndex("prd_code"));
                                    line_no_oos_dtl[k] = curDtl.getString(curDtl.getColumnIndex("line_no"));
                                    date_of_oos_dtl[k] = curDtl.getString(curDtl.getColumnIndex("date_of_oos"));
                                    reason_code_oos_dtl[k] = curDtl.getString(curDtl.getColumnIndex("reason_code"));
                                    action_plan_oos_dtl[k] = curDtl.getString(curDtl.getColumnIndex("action_plan"));
                                    resolve_by_oos_dtl[k] = curDtl.getString(curDtl.getColumnIndex("resolve_by"));
                                    pic_oos_dtl[k] = curDtl.getString(curDtl.getColumnIndex("pic"));
                                    pic_pos_oos_dtl[k] = curDtl.getString(curDtl.getColumnIndex("pic_position"));
                                    remarks_oos_dtl[k] = curDtl.getString(curDtl.getColumnIndex("remarks"));
                                    txn_timestamp_oos_dtl[k] = curDtl.getString(curDtl.getColumnIndex("txn_timestamp"));

                                    // Each detail row gets all 12 name/value pairs at matching
                                    // column indexes.
                                    XMLAttributesSecondChildName[k][0] = "txn_no";
                                    XMLAttributesSecondChildVal[k][0] = txn_no_oos_dtl[k];
                                    XMLAttributesSecondChildName[k][1] = "txn_status";
                                    XMLAttributesSecondChildVal[k][1] = txn_status_oos_dtl[k];
                                    XMLAttributesSecondChildName[k][2] = "prd_code";
                                    XMLAttributesSecondChildVal[k][2] = prd_code_oos_dtl[k];
                                    XMLAttributesSecondChildName[k][3] = "line_no";
                                    XMLAttributesSecondChildVal[k][3] = line_no_oos_dtl[k];
                                    XMLAttributesSecondChildName[k][4] = "date_of_oos";
                                    XMLAttributesSecondChildVal[k][4] = date_of_oos_dtl[k];
                                    XMLAttributesSecondChildName[k][5] = "reason_code";
                                    XMLAttributesSecondChildVal[k][5] = reason_code_oos_dtl[k];
                                    XMLAttributesSecondChildName[k][6] = "action_plan";
                                    XMLAttributesSecondChildVal[k][6] = action_plan_oos_dtl[k];
                                    XMLAttributesSecondChildName[k][7] = "resolve_by";
                                    XMLAttributesSecondChildVal[k][7] = resolve_by_oos_dtl[k];
                                    XMLAttributesSecondChildName[k][8] = "pic";
                                    XMLAttributesSecondChildVal[k][8] = pic_oos_dtl[k];
                                    XMLAttributesSecondChildName[k][9] = "pic_position";
                                    XMLAttributesSecondChildVal[k][9] = pic_pos_oos_dtl[k];
                                    XMLAttributesSecondChildName[k][10] = "remarks";
                                    XMLAttributesSecondChildVal[k][10] = remarks_oos_dtl[k];
                                    XMLAttributesSecondChildName[k][11] = "txn_timestamp";
                                    XMLAttributesSecondChildVal[k][11] = txn_timestamp_oos_dtl[k];

                                    k++;
                                    curDtl.moveToNext();
                                }
                        }

                        // The time is read per header. As with messages, the trailing index i
                        // keeps names unique within the same second.
                        Date currDate = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
                        String CurrDate = sdf.format(currDate);
                        // Positional arguments. Transaction number, customer, salesman, visit and
                        // status are passed, and the other slots are empty strings.
                        VariablesForLocalDB(txn_no_oos_hdr[i],
                                            "",
                                            cust_code_oos_hdr[i],
                                            "",
                                            "",
                                            "",
                                            salesrep_code_oos_hdr[i],
                                            visit_id_oos_hdr[i],
                                            txn_status_oos_hdr[i]
                                            );
                        // Example: salesman code S01 and header 0 give
                        // TBL_TXN_OOS_HDR_S01_<14-digit stamp>_0.
                        String strFileName = "TBL_TXN_OOS_HDR_"+ Salesrep_code +"_" +CurrDate+"_"+i;
                        // up to five attempts to build the xml/zip file
                        for (int z = 0; z <5; z++) {
                            // Up to five attempts, logged the same way as for messages. Unlike
                            // GenerateMSGlist this calls ConvertToXML2, which takes both header
                            // and detail tables.
                            boolean result = ConvertToXML2(strFileName,
                                                      "OOS",
                                                      "TBL_TXN_OOS_HDR",
                                                      "TBL_TXN_OOS_DTL",
                                                      XMLAttributesFirstChildName,
                                                      XMLAttributesFirstChildVal,
                                                      XMLAttributesSecondChildName,
                                                      XMLAttributesSecondChildVal
                                                      );
                            if(result) { break; }
                            else WriteToLog("\r\nAttempt no:" + z + " Error constructing xml/zip file for " + strFileName);
                        }
                        // Runs after every header so that values from this transaction are not
                        // carried into the next one.
                        ClearVariables();

                        i++;
                        // The header cursor moves on before the detail cursor is closed. The
                        // detail cursor is used only for the current header.
                        curHdr.moveToNext();
                        curDtl.close();
                }
                curHdr.close();
                // Closes the connection opened last, which here is the one behind the final detail
                // query.
                DBconnection.DBconn.close();
            }
        } catch(Exception e) {
        }
    }

	/*
	 * Static helpers that each read one transaction table, keep rows with txn_status P or C (any
	 * case), and write one xml file per row. All row data sits in shared static arrays, so these
	 * methods must not run at the same time.
	 */



    /**
     * Builds one CONTACCTIMG xml per distinct contact image row of the current salesrep. Returns
     * NO_ERROR when there are no rows or every file was written, ZIP_SIZE_ERROR if any write
     * attempt failed, and ERROR on any exception, including an image that cannot be decoded.
     */
    public static int GenerateContAcctImgList(){
        int result = cls_comsvr.NO_ERROR,
                j, noOfTries = 5, x;
        int i = 0;

        String CurrDate;

        String[] XMLAttributesFirstChildName = null, XMLAttributesFirstChildVal = null;

        // quotes are doubled so the code stays inside the SQL literal
        String strSalesRepCode = String.valueOf(cls_properties.strSalesrepCode).replace("'", "''");
        try{
            CRS = DBconnection.DBconn("SELECT distinct salesrep_code, cust_code, cont_code, cont_name, txn_status, file_path " +
                    "FROM TBL_TXN_CONT_IMG WHERE salesrep_code ='"+strSalesRepCode+"' AND UPPER(txn_status) IN ('P','C')");

            // With zero rows nothing is read, nothing is written, and the cursor and connection
            // are left open.
            int NoRows = CRS.getCount();

            if(NoRows > 0){
                salesrep_code = new String[NoRows];
                cust_code_img_cont = new String[NoRows];
                cont_code_img_cont = new String[NoRows];
                cont_name_img_cont = new String[NoRows];
                image_filepath = new String[NoRows];
                txn_status_cont_image = new String[NoRows];

                i = 0;
                // i runs in step with the cursor, so every array is filled exactly up to NoRows.
                for (CRS.moveToFirst(); CRS.isAfterLast() == false; CRS.moveToNext()){
                    salesrep_code[i] = CRS.getString(CRS.getColumnIndex("salesrep_code"));
                    cust_code_img_cont[i] = CRS.getString(CRS.getColumnIndex("cust_code"));
                    cont_code_img_cont[i] = CRS.getString(CRS.getColumnIndex("cont_code"));
                    cont_name_img_cont[i] = CRS.getString(CRS.getColumnIndex("cont_name"));
                    image_filepath[i] = CRS.getString(CRS.getColumnIndex("file_path"));
                    txn_status_cont_image[i] = CRS.getString(CRS.getColumnIndex("txn_status"));
                    i++;
                }

                // The name and value arrays are reused for every row. Index 6 holds the image and
                // must stay last, matching the names at the same indexes.
                XMLAttributesFirstChildName = new String[7];
                XMLAttributesFirstChildVal = new String[7];


                for(j=0;j<NoRows;j++) {
                    XMLAttributesFirstChildName[0] = "salesrep_code";
                    XMLAttributesFirstChildName[1] = "cust_code";
                    XMLAttributesFirstChildName[2] = "cont_code";
                    XMLAttributesFirstChildName[3] = "cont_name";
                    XMLAttributesFirstChildName[4] = "file_path";
                    XMLAttributesFirstChildName[5] = "txn_status";

                    XMLAttributesFirstChildName[6] = "img";
                    XMLAttributesFirstChildVal[0] = salesrep_code[j];
                    XMLAttributesFirstChildVal[1] = cust_code_img_cont[j];
                    XMLAttributesFirstChildVal[2] = cont_code_img_cont[j];
                    XMLAttributesFirstChildVal[3] = cont_name_img_cont[j];
                    XMLAttributesFirstChildVal[4] = image_filepath[j];
                    XMLAttributesFirstChildVal[5] = txn_status_cont_image[j];

                    // the image itself goes into the xml as Base64-encoded JPEG
                    Bitmap imageBitmap = BitmapFactory.decodeFile(image_filepath[j]);
                    ByteArrayOutputStream blob = new ByteArrayOutputStream();
                    // Quality 100 keeps the image at full JPEG quality, and Base64 makes the xml
                    // about a third larger than the JPEG bytes.
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, blob);
                    byte[] bitmapdata = blob.toByteArray();
                    String beforeConversion = Base64.encodeToString(bitmapdata, 0);
                    XMLAttributesFirstChildVal[6]=beforeConversion;

                    Date currDate = new Date();
                    // Gives 14 digits; for example 2 March 2024 14:05:09 becomes 20240302140509.
                    // Because the row index j is added after it, two rows formatted in the same
                    // second still get different names.
                    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
                    CurrDate = sdf.format(currDate);

                    // Only the salesman code and the row status are set; the other fields are
                    // passed empty.
                    VariablesForLocalDB("","","","","","",Salesrep_code,"",txn_status_cont_image[j]);
                    String strFileName = "TBL_TXN_CONT_IMG_" +Salesrep_code +"_"+ CurrDate +"_"+ j;

                    /*added to able to make sure if zip file is successfully constructed*/
                    for(x = 0; x < noOfTries;x++) {
                        // Up to five attempts (x = 0 to 4). A later success does not reset result,
                        // so one failed attempt still makes the method return ZIP_SIZE_ERROR.
                        boolean retResult = ConvertToXML(strFileName, "CONTACCTIMG",
                                "TBL_TXN_CONT_IMG", "", XMLAttributesFirstChildName,
                                XMLAttributesFirstChildVal, null, null);
                        if(retResult)
                            break;

                        WriteToLog("\r\nAttempt no:" + x + " Error constructing xml/zip file for " + strFileName);
                        result = cls_comsvr.ZIP_SIZE_ERROR;
                    }
                }

                // Clearing and closing happen only after every row has been written. An exception
                // before this point returns ERROR without closing the cursor or connection.
                ClearVariables();

                CRS.close();
                DBconnection.DBconn.close();
            }


            return result;
        } catch (Exception ex) {
            return cls_comsvr.ERROR;
        }
    }

    /**
     * Same flow as GenerateContAcctImgList for customer images, with four data fields plus the
     * image at index 4.
     */
    public static int GenerateCustImgList(){
        int result = cls_comsvr.NO_ERROR,
                j, noOfTries = 5, x;
        int i = 0;

        String CurrDate;

        String[] XMLAttributesFirstChildName = null, XMLAttributesFirstChildVal = null;

        // quotes are doubled so the code stays inside the SQL literal
        String strSalesRepCode = String.valueOf(cls_properties.strSalesrepCode).replace("'", "''");
        // Only the salesrep code is put inside quotes; the status list is fixed text.
        String query = "SELECT distinct salesrep_code, cust_code, txn_status, file_path FROM TBL_TXN_CUST_IMG WHERE salesrep_code ='"+strSalesRepCode+"' AND UPPER(txn_status) IN ('P','C')";

        try{
            CRS = DBconnection.DBconn(query);

            int NoRows = CRS.getCount();

            if(NoRows > 0){
                salesrep_code = new String[NoRows];
                cust_code_img_cont = new String[NoRows];
                image_filepath = new String[NoRows];
                txn_status_cont_image = new String[NoRows];

                i = 0;
                for (CRS.moveToFirst(); CRS.isAfterLast() == false; CRS.moveToNext()){
                    salesrep_code[i] = CRS.getString(CRS.getColumnIndex("salesrep_code"));
                    cust_code_img_cont[i] = CRS.getString(CRS.getColumnIndex("cust_code"));
                    image_filepath[i] = CRS.getString(CRS.getColumnIndex("file_path"));
                    txn_status_cont_image[i] = CRS.getString(CRS.getColumnIndex("txn_status"));
                    i++;
                }

                // Five slots: four columns plus the encoded image, which comes last.
                XMLAttributesFirstChildName = new String[5];
                XMLAttributesFirstChildVal = new String[5];


                for(j=0;j<NoRows;j++) {
                    XMLAttributesFirstChildName[0] = "salesrep_code";
                    XMLAttributesFirstChildName[1] = "cust_code";

                    XMLAttributesFirstChildName[2] = "file_path";
                    XMLAttributesFirstChildName[3] = "txn_status";
                    XMLAttributesFirstChildName[4] = "img";
                    XMLAttributesFirstChildVal[0] = salesrep_code[j];
                    XMLAttributesFirstChildVal[1] = cust_code_img_cont[j];
                    XMLAttributesFirstChildVal[2] = image_filepath[j];
                    XMLAttributesFirstChildVal[3] = txn_status_cont_image[j];

                    // the image itself goes into the xml as Base64-encoded JPEG
                    Bitmap imageBitmap = BitmapFactory.decodeFile(image_filepath[j]);
                    ByteArrayOutputStream blob = new ByteArrayOutputStream();
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, blob);
                    byte[] bitmapdata = blob.toByteArray();
                    String beforeConversion = Base64.encodeToString(bitmapdata, 0);
                    XMLAttributesFirstChildVal[4]=beforeConversion;

                    Date currDate = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
                    CurrDate = sdf.format(currDate);

                    VariablesForLocalDB("","","","","","",Salesrep_code,"",txn_status_cont_image[j]);
                    String strFileName = "TBL_TXN_CUST_IMG_" +Salesrep_code +"_"+ CurrDate +"_"+ j;

                    /*added to able to make sure if zip file is successfully constructed*/
                    for(x = 0; x < noOfTries;x++) {
                        // Retries up to five times, like the contact image method; any failure
                        // leaves result at ZIP_SIZE_ERROR.
                        boolean retResult = ConvertToXML(strFileName, "CUSTIMG",
                                "TBL_TXN_CUST_IMG", "", XMLAttributesFirstChildName,
                                XMLAttributesFirstChildVal, null, null);
                        if(retResult)
                            break;

                        WriteToLog("\r\nAttempt no:" + x + " Error constructing xml/zip file for " + strFileName);
                        result = cls_comsvr.ZIP_SIZE_ERROR;
                    }
                }

                ClearVariables();

                CRS.close();
                DBconnection.DBconn.close();
            }



            return result;
        } catch (Exception ex) {
            return cls_comsvr.ERROR;
        }
    }


    /**
     * Builds one CHATTHREAD xml per distinct chat thread row. Unlike the image methods there is no
     * salesrep filter, so threads from every creator are included.
     */
    public static int GenerateChatRoomList(){
        int result = cls_comsvr.NO_ERROR,
                j, noOfTries = 5, x;
        int i = 0;

        String CurrDate;

        // The second-child arrays stay null and are passed on as null.
        String[] XMLAttributesFirstChildName = null, XMLAttributesFirstChildVal = null,
                XMLAttributesSecondChildName = null, XMLAttributesSecondChildVal = null;

        try{
            CRS = DBconnection.DBconn("SELECT distinct created_salesrep_code, thread_name, thread_content, txn_status, created_date " +
                    "FROM TBL_TXN_CHAT_THREAD WHERE UPPER(txn_status) IN ('P','C')");

            int NoRows = CRS.getCount();

            if(NoRows > 0){
                created_salesrep_code = new String[NoRows];
                thread_name = new String[NoRows];
                thread_content = new String[NoRows];
                created_date = new String[NoRows];
                txn_status_chat_thread = new String[NoRows];

                i = 0;
                for (CRS.moveToFirst(); CRS.isAfterLast() == false; CRS.moveToNext()){
                    created_salesrep_code[i] = CRS.getString(CRS.getColumnIndex("created_salesrep_code"));
                    thread_name[i] = CRS.getString(CRS.getColumnIndex("thread_name"));
                    thread_content[i] = CRS.getString(CRS.getColumnIndex("thread_content"));
                    created_date[i] = CRS.getString(CRS.getColumnIndex("created_date"));
                    txn_status_chat_thread[i] = CRS.getString(CRS.getColumnIndex("txn_status"));
                    i++;
                }

                XMLAttributesFirstChildName = new String[5];
                XMLAttributesFirstChildVal = new String[5];


                for(j=0;j<NoRows;j++) {
                    XMLAttributesFirstChildName[0] = "created_salesrep_code";
                    XMLAttributesFirstChildName[1] = "thread_name";
                    XMLAttributesFirstChildName[2] = "thread_content";
                    XMLAttributesFirstChildName[3] = "created_date";
                    XMLAttributesFirstChildName[4] = "txn_status";

                    XMLAttributesFirstChildVal[0] = created_salesrep_code[j];
                    XMLAttributesFirstChildVal[1] = thread_name[j];
                    XMLAttributesFirstChildVal[2] = thread_content[j];
                    XMLAttributesFirstChildVal[3] = created_date[j];
                    XMLAttributesFirstChildVal[4] = txn_status_chat_thread[j];

                    Date currDate = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
                    CurrDate = sdf.format(currDate);

                    VariablesForLocalDB("","","","","","",Salesrep_code,"",txn_status_chat_thread[j]);
                    String strFileName = "TBL_TXN_CHAT_THREAD_" +Salesrep_code +"_"+ CurrDate +"_"+ j;

                    /*added to able to make sure if zip file is successfully constructed*/
                    for(x = 0; x < noOfTries;x++) {
                        // Here result holds the integer from the conversion itself. A negative
                        // value on the last attempt is what the method returns, and a non-negative
                        // value from the last row replaces any earlier failure.
                        result = ConvertToXMLRetIntegerResult(strFileName, "CHATTHREAD",
                                "TBL_TXN_CHAT_THREAD", "", XMLAttributesFirstChildName,
                                XMLAttributesFirstChildVal, XMLAttributesSecondChildName,
                                XMLAttributesSecondChildVal);

                        // Any non-negative return counts as success.
                        if (result >= 0)
                            break;

                        WriteToLog("\r\nAttempt no:" + x + " Error constructing xml/zip file for " + strFileName);
                    }
                }

                ClearVariables();

                CRS.close();
                DBconnection.DBconn.close();
            }

            return result;
        } catch (Exception ex) {
            return cls_comsvr.ERROR;
        }
    }

    /**
     * Builds one CHATTHREADDTL xml per distinct chat detail row, with no salesrep filter.
     */
    public static int GenerateChatDetailList(){
        int result = cls_comsvr.NO_ERROR,
                j, noOfTries = 5, x;
        int i = 0;

        String CurrDate;

        String[] XMLAttributesFirstChildName = null, XMLAttributesFirstChildVal = null,
                XMLAttributesSecondChildName = null, XMLAttributesSecondChildVal = null;

        try{
            CRS = DBconnection.DBconn("SELECT distinct created_salesrep_code, thread_id, thread_content, txn_status, created_date " +
                    "FROM TBL_TXN_CHAT_THREAD_DTL WHERE UPPER(txn_status) IN ('P','C')");

            int NoRows = CRS.getCount();

            if(NoRows > 0){
                created_salesrep_code_chat_dtl = new String[NoRows];
                thread_id = new String[NoRows];
                thread_dtl_content = new String[NoRows];
                created_dtl_date = new String[NoRows];
                txn_status_chat_thread_dtl = new String[NoRows];

                i = 0;
                for (CRS.moveToFirst(); CRS.isAfterLast() == false; CRS.moveToNext()){
                    created_salesrep_code_chat_dtl[i] = CRS.getString(CRS.getColumnIndex("created_salesrep_code"));
                    // thread_id is read as an int and turned into text, so a null column value
                    // comes out as "0".
                    thread_id[i] = Integer.toString(CRS.getInt(CRS.getColumnIndex("thread_id")));
                    thread_dtl_content[i] = CRS.getString(CRS.getColumnIndex("thread_content"));
                    created_dtl_date[i] = CRS.getString(CRS.getColumnIndex("created_date"));
                    txn_status_chat_thread_dtl[i] = CRS.getString(CRS.getColumnIndex("txn_status"));
                    i++;
                }

                XMLAttributesFirstChildName = new String[5];
                XMLAttributesFirstChildVal = new String[5];


                for(j=0;j<NoRows;j++) {
                    XMLAttributesFirstChildName[0] = "created_salesrep_code";
                    XMLAttributesFirstChildName[1] = "thread_id";
                    XMLAttributesFirstChildName[2] = "thread_content";
                    XMLAttributesFirstChildName[3] = "created_date";
                    XMLAttributesFirstChildName[4] = "txn_status";

                    XMLAttributesFirstChildVal[0] = created_salesrep_code_chat_dtl[j];
                    XMLAttributesFirstChildVal[1] = thread_id[j];
                    XMLAttributesFirstChildVal[2] = thread_dtl_content[j];
                    XMLAttributesFirstChildVal[3] = created_dtl_date[j];
                    XMLAttributesFirstChildVal[4] = txn_status_chat_thread_dtl[j];

                    Date currDate = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
                    CurrDate = sdf.format(currDate);

                    VariablesForLocalDB("","","","","","",Salesrep_code,"",txn_status_chat_thread_dtl[j]);
                    String strFileName = "TBL_TXN_CHAT_THREAD_DTL_" +Salesrep_code +"_"+ CurrDate +"_"+ j;

                    /*added to able to make sure if zip file is successfully constructed*/
                    for(x = 0; x < noOfTries;x++) {
                        // Retries up to five times; any failed attempt leaves result at
                        // ZIP_SIZE_ERROR even if a later attempt succeeds.
                        boolean retResult = ConvertToXML(strFileName, "CHATTHREADDTL",
                                "TBL_TXN_CHAT_THREAD_DTL", "", XMLAttributesFirstChildName,
                                XMLAttributesFirstChildVal, XMLAttributesSecondChildName,
                                XMLAttributesSecondChildVal);
                        if(retResult)
                            break;

                        WriteToLog("\r\nAttempt no:" + x + " Error constructing xml/zip file for " + strFileName);
                        result = cls_comsvr.ZIP_SIZE_ERROR;
                    }
                }

                ClearVariables();

                CRS.close();
                DBconnection.DBconn.close();
            }

            return result;
        } catch (Exception ex) {
            return cls_comsvr.ERROR;
        }
    }



    public static int GenerateLeadSurvey() {

        String strFileName, CurrDate;
        int result = cls_comsvr.NO_ERROR;
        try {

            // DBconn stores its cursor in the shared static CRS, which the rest of this method
            // reads; these methods are not safe to run at the same time.
            DBconnection.DBconn("SELECT distinct cust_code, txn_no, salesrep_code, survey_id, ques_code, value, txn_status, created_date FROM TBL_TXN_LEAD_ANS WHERE UPPER(txn_status) IN ('P','C')");

            // When no rows match, neither CRS nor the connection is closed here, and the method
            // returns NO_ERROR.
            int NoRows = CRS.getCount();
            if (NoRows > 0) {
                int i = 0, j, z;
                salesrep_code = new String[NoRows];
                cust_code = new String[NoRows];
                txn_no = new String[NoRows];
                survey_id = new String[NoRows];
                ques_code = new String[NoRows];
                value = new String[NoRows];
                created_survey_date = new String[NoRows];
                txn_status_lead_survey = new String[NoRows];

                // i only counts rows, so the arrays sized from getCount() are filled exactly once
                // each.
                for (CRS.moveToFirst(); !CRS.isAfterLast(); CRS.moveToNext(), i++) {
                    salesrep_code[i] = CRS.getString(CRS.getColumnIndex("salesrep_code"));
                    cust_code[i] = CRS.getString(CRS.getColumnIndex("cust_code"));
                    txn_no[i] = CRS.getString(CRS.getColumnIndex("txn_no"));
                    // survey_id is read as an integer and turned back into text, so a non-numeric
                    // value comes through as whatever getInt returns for it.
                    int id = CRS.getInt(CRS.getColumnIndex("survey_id"));
                    survey_id[i] = Integer.toString(id);
                    ques_code[i] = CRS.getString(CRS.getColumnIndex("ques_code"));
                    value[i] = CRS.getString(CRS.getColumnIndex("value"));
                    created_survey_date[i] = CRS.getString(CRS.getColumnIndex("created_date"));
                    txn_status_lead_survey[i] = CRS.getString(CRS.getColumnIndex("txn_status"));
                }

                String[] XMLAttributesFirstChild;
                String[] XMLAttributesFirstChildVal;
                String[] XMLAttributesSecondChild;
                String[] XMLAttributesSecondChildVal;
                XMLAttributesSecondChild = null;
                XMLAttributesSecondChildVal = null;
                XMLAttributesFirstChild = new String[8];
                XMLAttributesFirstChildVal = new String[8];

                // One XML file is built per row; the attribute name array is the same each time
                // and only the value array changes.
                for (j = 0; j < NoRows; j++) {

                    XMLAttributesFirstChild[0] = "salesrep_code";
                    XMLAttributesFirstChild[1] = "cust_code";
                    XMLAttributesFirstChild[2] = "txn_no";
                    XMLAttributesFirstChild[3] = "survey_id";
                    XMLAttributesFirstChild[4] = "ques_code";
                    XMLAttributesFirstChild[5] = "value";
                    XMLAttributesFirstChild[6] = "created_date";
                    XMLAttributesFirstChild[7] = "txn_status";

                    XMLAttributesFirstChildVal[0] = salesrep_code[j];
                    XMLAttributesFirstChildVal[1] = cust_code[j];
                    XMLAttributesFirstChildVal[2] = txn_no[j];
                    XMLAttributesFirstChildVal[3] = survey_id[j];
                    XMLAttributesFirstChildVal[4] = ques_code[j];
                    XMLAttributesFirstChildVal[5] = value[j];
                    XMLAttributesFirstChildVal[6] = created_survey_date[j];
                    XMLAttributesFirstChildVal[7] = txn_status_lead_survey[j];


                    Date currDate = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
                    CurrDate = sdf.format(currDate);

                    VariablesForLocalDB("", "", "", "", "","", Salesrep_code, "",txn_status_lead_survey[j]);
                    // The row index j is added to the name because CurrDate only has second
                    // precision, and several rows in the same second would otherwise get the same
                    // file name, e.g. ..._20240101120000_0 and ..._1.
                    strFileName = "TBL_TXN_LEAD_ANS_" + Salesrep_code + "_" + CurrDate + "_" + j;

                    boolean retResult = false;
                    // Up to 5 tries per file; result is set to ZIP_SIZE_ERROR after any failed try
                    // and is never set back, even if a later try or row succeeds.
                    for (z = 0; z < 5; z++) {
                        retResult = ConvertToXML(strFileName, "LEADSURVEY", "TBL_TXN_LEAD_ANS", "", XMLAttributesFirstChild, XMLAttributesFirstChildVal, XMLAttributesSecondChild, XMLAttributesSecondChildVal);
                        if (retResult == true) break;
                        else {
                            WriteToLog("\r\nAttempt no:" + z + " Error constructing xml/zip file for " + strFileName);
                            result = cls_comsvr.ZIP_SIZE_ERROR;
                        }
                    }

                }

                // ClearVariables runs only after all rows are handled; an exception before this
                // returns ERROR and leaves the shared arrays and cursor open.
                ClearVariables();
                CRS.close();
                DBconnection.DBconn.close();
            }
            return (result);
        } catch (Exception ex) {
            Log.d("cls_wraptoxml", ("GenerateLeadSurvey error:" + ex.getMessage()));
            return (cls_comsvr.ERROR);
        }
    }

    public static int UploadImage() throws Exception {

        String strStatus = "";
        String strTxnNo, strCatCode, strSubCatCode;

        StringBuilder strBuilder = new StringBuilder();
        Cursor curDtl = null;
        int count = 0;
        String strArrUploadedImageDetails[];

        try {
            cls_properties.HasDataToUpload = false;
            // ImageCount starts at 1 and rises once per row, so after N rows it reads N + 1.
            cls_properties.ImageCount = 1;
            curDtl = DBconnection.DBconn("SELECT txn_no,cat_code,sub_cat_code,image FROM TBL_TXN_SFMS_DTL WHERE UPPER(image_status) IN ('P') ");

            Log.e("7536", "cur count " + curDtl.getCount());


            if (curDtl.getCount() > 0) {
                strArrUploadedImageDetails = new String[curDtl.getCount()];
                Log.v("7539", "arr length " + strArrUploadedImageDetails.length);

                // The loop has no condition; it ends only when moveToNext() returns false at the
                // bottom, so the count > 0 check above is what makes the first read valid.
                for (curDtl.moveToFirst(); true; count++) {

                    strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
                    strCatCode = curDtl.getString(curDtl.getColumnIndex("cat_code"));
                    strSubCatCode = curDtl.getString(curDtl.getColumnIndex("sub_cat_code"));

                    cls_properties.HasImageToUpload = true;
                    cls_properties.ImageCount++;

                    if (curDtl.getBlob(curDtl.getColumnIndex("image")) != null) {

                        strBuilder.append(Base64.encodeToString(curDtl.getBlob(curDtl.getColumnIndex("image")), 0, curDtl.getBlob(curDtl.getColumnIndex("image")).length, 0));

                        strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
                        strCatCode = curDtl.getString(curDtl.getColumnIndex("cat_code"));
                        strSubCatCode = curDtl.getString(curDtl.getColumnIndex("sub_cat_code"));


                        // Each failure type gets exactly one retry; a second failure is logged to
                        // strErrorTable and the row continues with the old strStatus.
                        try {
                            strStatus = cls_comsvr.SendImageFile_WebMethod(strBuilder, strTxnNo, strCatCode, strSubCatCode);
                        } catch (IOException e) {
                            e.printStackTrace();
                            try {
                                strStatus = cls_comsvr.SendImageFile_WebMethod(strBuilder, strTxnNo, strCatCode, strSubCatCode);
                            } catch (IOException retryException) {
                                cls_properties.strErrorTable.add(strTxnNo + "," + strSubCatCode + " : Image Upload Failed");
                                Log.d("cls_wraptoxml7603" + "byteImage: " + strBuilder + ",strTxnNo: " + strTxnNo + ",strCatCode: " + strCatCode + ",strSubCatCode: " + strSubCatCode, retryException.getMessage());

                            } catch (XmlPullParserException retryXmlPullParserException) {
                                cls_properties.strErrorTable.add(strTxnNo + "," + strSubCatCode + " : Image Upload Failed");
                                Log.d("cls_wraptoxml7609" + "byteImage: " + strBuilder + ",strTxnNo: " + strTxnNo + ",strCatCode: " + strCatCode + ",strSubCatCode: " + strSubCatCode, retryXmlPullParserException.getMessage());
                            }
                            Log.d("cls_wraptoxml7611" + "byteImage: " + strBuilder + ",strTxnNo: " + strTxnNo + ",strCatCode: " + strCatCode + ",strSubCatCode: " + strSubCatCode, e.getMessage());

                        } catch (XmlPullParserException e) {
                            try {
                                strStatus = cls_comsvr.SendImageFile_WebMethod(strBuilder, strTxnNo, strCatCode, strSubCatCode);
                            } catch (IOException retryException) {
                                cls_properties.strErrorTable.add(strTxnNo + "," + strSubCatCode + " : Image Upload Failed");
                                Log.d("cls_wraptoxml7623" + "byteImage: " + strBuilder + ",strTxnNo: " + strTxnNo + ",strCatCode: " + strCatCode + ",strSubCatCode: " + strSubCatCode, retryException.getMessage());

                            } catch (XmlPullParserException retryXmlPullParserException) {
                                cls_properties.strErrorTable.add(strTxnNo + "," + strSubCatCode + " : Image Upload Failed");
                                Log.d("cls_wraptoxml7629" + "byteImage: " + strBuilder + ",strTxnNo: " + strTxnNo + ",strCatCode: " + strCatCode + ",strSubCatCode: " + strSubCatCode, retryXmlPullParserException.getMessage());
                            }
                            Log.d("cls_wraptoxml7631" + "byteImage: " + strBuilder + ",strTxnNo: " + strTxnNo + ",strCatCode: " + strCatCode + ",strSubCatCode: " + strSubCatCode, e.getMessage());

                        }

                    } else {
                        // a row without an image counts as uploaded
                        strStatus = "True";
                    }

                    // strStatus is not reset per row, so if both upload attempts throw, the status
                    // left from the previous row decides whether this row is recorded as uploaded.
                    if (strStatus.equals("True")) {
                        Log.e("ad", "asd" + strTxnNo + "," + strCatCode + "," + strSubCatCode);
                        Log.e("7647", "count -> " + count);
                        // count advances once per row, so a row whose upload fails leaves its slot
                        // null; Update_TBL_TXN_SFMS_DTL_IMAGE would then hit a
                        // NullPointerException on split and its outer catch would stop marking the
                        // remaining rows.
                        strArrUploadedImageDetails[count] = strTxnNo + "," + strCatCode + "," + strSubCatCode;
                        Log.e("YES", "LATER");
                    } else
                        cls_properties.strErrorTable.add(strTxnNo + "," + strSubCatCode + strSubCatCode + " : Image Upload Failed");

                    // The builder must be replaced per row, because the Base64 text is appended
                    // rather than assigned and would otherwise carry the previous image into the
                    // next upload.
                    strBuilder = new StringBuilder();

                    if (!curDtl.moveToNext())
                        break;
                }

            } else {
                // The single "0" entry is the marker Update_TBL_TXN_SFMS_DTL_IMAGE checks for to
                // skip all updates when nothing was pending.
                strArrUploadedImageDetails = new String[1];
                strArrUploadedImageDetails[0] = "0";
            }

            if (curDtl != null)
                curDtl.close();
            DBconnection.DBconn.close();
            cls_properties.HasImageToUpload = false;
            cls_properties.HasDataToUpload = true;
            cls_properties.FailedTbl = null;
            Update_TBL_TXN_SFMS_DTL_IMAGE(strArrUploadedImageDetails);

        } catch (Exception e) {
            Log.d("cls_wraptoxml7682", e.getMessage());
            Log.d("cls_wraptoxml7683", e.getMessage());
            e.printStackTrace();
            Log.d("clswraptoxmlUploadImag", e.getMessage());
        }
        Log.d("cls_wraptoxml7689", String.valueOf(cls_properties.ImageCount));

        Log.d("cls_wraptoxml7690", String.valueOf(cls_properties.ImageCount));

        Log.d("clswraptoxmlUploadImag", String.valueOf(cls_properties.ImageCount));
        return (0);
    }

    private static void Update_TBL_TXN_ORD_HDR_IMAGE(String strTxnNo) {
        cls_db DBase = new cls_db();
        String strSQL = "";
        try {
            // strTxnNo is put straight into the SQL text, so a quote in it changes the statement.
            strSQL = "UPDATE TBL_TXN_ORD_HDR SET image_ind='S' WHERE txn_no='" + strTxnNo + "' AND image_ind='P'";
            DBase.open();
            DBase.execSQL(strSQL);
            DBase.close();
        } catch (Exception e) {
            Log.e("cls_comsvr:", e.getMessage());
        }
    }

    /**
     * Each entry must be "txn_no,cat_code,sub_cat_code"; only rows still in status 'P' are moved
     * to 'S', so running it twice for the same entry changes nothing the second time.
     */
    private static void Update_TBL_TXN_SFMS_DTL_IMAGE(String strArrStrDetails[]) {
        try {
            // An array whose first entry is "0" means no rows were read, and no update runs.
            if (strArrStrDetails.length > 0 && !strArrStrDetails[0].equalsIgnoreCase("0")) {

                for (int i = 0; i < strArrStrDetails.length; i++) {
                    String strarr[] = strArrStrDetails[i].split(",");

                    cls_db DBase = new cls_db();
                    String strSQL = "";
                    try {
                        strSQL = "UPDATE TBL_TXN_SFMS_DTL SET image_status='S' WHERE txn_no='" + strarr[0] + "' AND image_status='P' and cat_code ='" + strarr[1] + "' AND sub_cat_code ='" + strarr[2] + "'";
                        DBase.open();
                        DBase.execSQL(strSQL);
                        DBase.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("cls_comsvr:", e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks one detail row's image as sent; only a row still in status 'P' is changed.
     */
    private static void Update_TBL_TXN_SFMS_DTL_IMAGE(String TxnNo,String CatCode,String SubCatCode) {

            cls_db DBase = new cls_db();
            String strSQL = "";
            try {
                strSQL = "UPDATE TBL_TXN_SFMS_DTL SET image_status='S' WHERE txn_no='" + TxnNo + "' AND image_status='P' and cat_code ='" + CatCode + "' AND sub_cat_code ='" +SubCatCode + "'";
                DBase.open();
                DBase.execSQL(strSQL);
                DBase.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("cls_comsvr:", e.getMessage());
            }
    }

    /**
     * Same flow as GenerateLeadSurvey, for pending or completed customer GPS rows, one XML file
     * per row.
     */
    public static int GenerateCustGPS() {
        String strFileName, CurrDate;
        int result = cls_comsvr.NO_ERROR;
        try {

            // Fills the shared CRS; see GenerateLeadSurvey for the rules that follow from that.
            DBconnection.DBconn("SELECT salesrep_code,cust_code,latitude, longitude,gps_date, txn_status " +
                    " FROM TBL_TXN_SALESREP_CUST_GPS " +
                    " WHERE UPPER(txn_status) IN ('P','C')");

            int NoRows = CRS.getCount();
            if (NoRows > 0) {
                int i = 0, j, z;
                salesrep_code = new String[NoRows];
                cust_code = new String[NoRows];
                cust_gps_latitue = new String[NoRows];
                cust_gps_longitude = new String[NoRows];
                cust_gps_gps_date = new String[NoRows];
                cust_gps_txn_status = new String[NoRows];

                for (CRS.moveToFirst(); !CRS.isAfterLast(); CRS.moveToNext(), i++) {
                    salesrep_code[i] = CRS.getString(CRS.getColumnIndex("salesrep_code"));
                    cust_code[i] = CRS.getString(CRS.getColumnIndex("cust_code"));
                    cust_gps_latitue[i] = CRS.getString(CRS.getColumnIndex("latitude"));
                    cust_gps_longitude[i] = CRS.getString(CRS.getColumnIndex("longitude"));
                    cust_gps_gps_date[i] = CRS.getString(CRS.getColumnIndex("gps_date"));
                    cust_gps_txn_status[i] = CRS.getString(CRS.getColumnIndex("txn_status"));
                }

                String[] XMLAttributesFirstChild;
                String[] XMLAttributesFirstChildVal;
                String[] XMLAttributesSecondChild;
                String[] XMLAttributesSecondChildVal;
                XMLAttributesSecondChild = null;
                XMLAttributesSecondChildVal = null;
                XMLAttributesFirstChild = new String[6];
                XMLAttributesFirstChildVal = new String[6];

                for (j = 0; j < NoRows; j++) {

                    XMLAttributesFirstChild[0] = "salesrep_code";
                    XMLAttributesFirstChild[1] = "cust_code";
                    XMLAttributesFirstChild[2] = "latitude";
                    XMLAttributesFirstChild[3] = "longitude";
                    XMLAttributesFirstChild[4] = "gps_date";
                    XMLAttributesFirstChild[5] = "txn_status";

                    XMLAttributesFirstChildVal[0] = salesrep_code[j];
                    XMLAttributesFirstChildVal[1] = cust_code[j];
                    XMLAttributesFirstChildVal[2] = cust_gps_latitue[j];
                    XMLAttributesFirstChildVal[3] = cust_gps_longitude[j];
                    XMLAttributesFirstChildVal[4] = cust_gps_gps_date[j];
                    XMLAttributesFirstChildVal[5] = cust_gps_txn_status[j];

                    Date currDate = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
                    CurrDate = sdf.format(currDate);

                    VariablesForLocalDB("", "", "", "", "","", Salesrep_code, "",cust_gps_txn_status[j]);
                    // j keeps names unique within one second, as in GenerateLeadSurvey.
                    strFileName = "TBL_TXN_SALESREP_CUST_GPS_" + Salesrep_code + "_" + CurrDate + "_" + j;

                    boolean retResult = false;
                    // Same retry rule as GenerateLeadSurvey: 5 tries, and a single failed try
                    // makes the result ZIP_SIZE_ERROR.
                    for (z = 0; z < 5; z++) {
                        retResult = ConvertToXML(strFileName, "CUSTGPS", "TBL_TXN_SALESREP_CUST_GPS", "", XMLAttributesFirstChild, XMLAttributesFirstChildVal, XMLAttributesSecondChild, XMLAttributesSecondChildVal);
                        if (retResult == true) break;
                        else {
                            WriteToLog("\r\nAttempt no:" + z + " Error constructing xml/zip file for " + strFileName);
                            result = cls_comsvr.ZIP_SIZE_ERROR;
                        }
                    }

                }

                ClearVariables();
                CRS.close();
                DBconnection.DBconn.close();
            }
            return (result);
        } catch (Exception ex) {
            Log.d("cls_wraptoxml", ("GenerateCustGPS error:" + ex.getMessage()));
            return (cls_comsvr.ERROR);
        }
    }

	/*
	 * Builds upload payloads from local tables and sends them through cls_comsvr. Upload progress and
	 * errors go into static fields of cls_properties.
	 */

	public static String UploadSalesOrderImage() throws Exception {
		String strStatus = "";
		try {
			cls_properties.HasDataToUpload = false;
			cls_properties.ImageCount = 1;
			Cursor curDtl;
			curDtl = DBconnection
					.DBconn("SELECT txn_no,image FROM TBL_TXN_ORD_HDR WHERE UPPER(image_ind) IN ('P') AND txn_status = 'S'");
			int NoRow = curDtl.getCount();
			if (NoRow > 0) {
				cls_properties.HasImageToUpload = true;
				curDtl.moveToFirst();
				while (!curDtl.isAfterLast()) {
					cls_properties.ImageCount += 1;
					String strTxnNo;
					// A row with a null image is counted as sent, so it is marked below even
					// though no upload happens.
					if (!(curDtl.getBlob(curDtl.getColumnIndex("image")) == null)) {

						String byteImage = Base64.encodeToString(
								curDtl.getBlob(curDtl.getColumnIndex("image")),
								0,
								curDtl.getBlob(curDtl.getColumnIndex("image")).length,
								0);
						strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));

						// On failure the upload is retried once before the error is recorded
						try {
							strStatus = cls_comsvr.SendSOImageFile_WebMethod(byteImage,strTxnNo);

						}
						catch (IOException e) {
							// An IOException or XmlPullParserException leads to exactly one more
							// call. If that call also fails, strStatus keeps its value from the
							// previous row, which can be "True".
							try
							{
								strStatus = cls_comsvr.SendSOImageFile_WebMethod(byteImage,strTxnNo);
							}
							catch(IOException eIO)
							{
								cls_properties.strErrorTable.add(strTxnNo + " : Image Upload Failed");

							}
							catch(XmlPullParserException eXML)
							{
								cls_properties.strErrorTable.add(strTxnNo + " : Image Upload Failed");
							}
						} catch (XmlPullParserException e) {
							try {
								strStatus = cls_comsvr.SendSOImageFile_WebMethod(byteImage,strTxnNo);
							}
							catch(IOException eIO)
							{
								cls_properties.strErrorTable.add(strTxnNo + " : Image Upload Failed");

							}
							catch(XmlPullParserException eXML)
							{
								cls_properties.strErrorTable.add(strTxnNo + " : Image Upload Failed");
							}
						}
					}
					else {
						strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
						strStatus = "True";
					}
					// Only a literal "True" marks the header. Any other reply leaves the row for
					// the next run.
					if (strStatus.equals("True"))
					{
						Update_TBL_TXN_ORD_HDR_IMAGE(strTxnNo);
					}

					curDtl.moveToNext();
				}
			}
			// These flags and FailedTbl are reset only on the path that completes normally. When
			// an exception is caught below, it is only logged and the flags are left as they were.
			curDtl.close();
			cls_properties.HasImageToUpload = false;
			cls_properties.HasDataToUpload = true;
			cls_properties.FailedTbl = null;
		} catch (Exception ex) {

			Log.d("cls_wraptoxml7940", ex.getMessage());
			Log.d("cls_wraptoxml7941", ex.getMessage());
			Log.d("clswraptoxml7882", ex.getMessage());


			}
		return strStatus;
	}

	/**
	 * Each P or C row is sent as its own XML file named
	 * TBL_TXN_MESSAGING_<salesrep>_<yyyyMMddHHmmss>.xml. Two rows sent in the same second share a
	 * file name.
	 */
	public static void GenerateChatterList() throws Exception {

		String strPostID;
		try {
			String s = "_";
			String strUpdateSQL = "";
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = new Date();

			Cursor curTxn = DBconnection
					.DBconn("SELECT * FROM TBL_TXN_MESSAGING WHERE UPPER(post_status) IN ('P','C')");
			// The early return leaves this cursor open.
			if (curTxn.getCount() == 0) {
				return;
			}

			cls_datatable dtHdr = null;
			cls_datatable.cls_datarow drHdr;
			cls_dataset dsTable = new cls_dataset();
			String strHdrTableName;
			String[] dtHdrColumn = null;
			strHdrTableName = "TBL_TXN_MESSAGING";
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
			boolean isDuplicated = false;
			dsTable.setName("MESSAGING");
			curTxn.moveToFirst();
			while (!curTxn.isAfterLast()) {
				// Columns are taken from the first row only. The same table object is reused for
				// every row and cleared at the end of each pass.
				if (dtHdr == null) {
					dtHdrColumn = curTxn.getColumnNames();
					dtHdr = new cls_datatable();
					dtHdr.setName(strHdrTableName);
					dtHdr.addAllColumns(dtHdrColumn);
				}
				drHdr = dtHdr.newRow();
				for (String col : dtHdrColumn) {
					drHdr.set(col, curTxn.getString(curTxn.getColumnIndex(col)));
				}
				dtHdr.add(drHdr);
				dsTable.add(dtHdr);
				Date currDate = new Date();
				String CurrDate = sdf.format(currDate);
				String strFileName = strHdrTableName + s + Salesrep_code + s + CurrDate + ".xml";
				String strXML = CreateXML(dsTable);
				String strEncodedXML = Base64.encodeToString(strXML.getBytes(), 0);

				// Replies are compared without regard to case. "TRUE" marks the row as sent.
				// "DUPLICATE RECORD" also marks it sent but records an error. Any other reply
				// keeps it at P with the error recorded.
				String strResult = cls_comsvr.SendFileChatter_WebMethod(strFileName,strEncodedXML);

				strPostID = curTxn.getString(curTxn.getColumnIndex("post_id"));
				if (strResult.toUpperCase().equals("TRUE")) {
					if (curTxn.getString(curTxn.getColumnIndex("post_status"))
							.equals("P")) {
						strUpdateSQL = "UPDATE TBL_TXN_MESSAGING SET post_status='S',err_date=null,err_flag=0,err_desc=null "
								+ "WHERE sender_salesrep_code='"
								+ Salesrep_code
								+ "' AND post_id='"
								+ strPostID
								+ "' AND post_status='P'";
					}
					String str = "UPDATE TBL_ADM_MASTER_LIST_ANDROID SET last_update_date = '"
							+ dateFormat.format(date)
							+ "' "
							+ "WHERE table_code ='" + strHdrTableName + "'";
					// For a C row strUpdateSQL is not reassigned. It keeps the previous row's
					// statement, or "" when it is the first row.
					DBconnection.exec(strUpdateSQL);
					DBconnection.exec(str);
				} else if (strResult.toUpperCase().equals("DUPLICATE RECORD")) {
					if (curTxn.getString(curTxn.getColumnIndex("post_status"))
							.equals("P")) {
						strUpdateSQL = "UPDATE TBL_TXN_MESSAGING SET post_status='S',"
								+ "err_date=date(),err_flag=1,err_desc='"
								+ strResult.replace("'", "''")
								+ "' "
								+ "WHERE sender_salesrep_code='"
								+ Salesrep_code
								+ "' AND post_id='"
								+ strPostID + "' AND post_status='P'";
					}
					String str = "UPDATE TBL_ADM_MASTER_LIST_ANDROID SET last_update_date = '"
							+ dateFormat.format(date)
							+ "' "
							+ "WHERE table_code ='"
							+ strHdrTableName + "'";
					DBconnection.exec(strUpdateSQL);
					DBconnection.exec(str);
				} else {
					if (curTxn.getString(curTxn.getColumnIndex("post_status"))
							.equals("P")) {
						strUpdateSQL = "UPDATE TBL_TXN_MESSAGING SET post_status='P',"
								+ "err_date=date(),err_flag=1,err_desc='"
								+ strResult.replace("'", "''")
								+ "' "
								+ "WHERE sender_salesrep_code='"
								+ Salesrep_code
								+ "' AND post_id='"
								+ strPostID + "' AND post_status='P'";
					}
					String str = "UPDATE TBL_ADM_MASTER_LIST_ANDROID SET last_update_date = '"
							+ dateFormat.format(date)
							+ "' "
							+ "WHERE table_code ='" + strHdrTableName + "'";
					DBconnection.exec(strUpdateSQL);
					DBconnection.exec(str);
				}

				// A "FALSE" reply stops the loop. Rows after it are not sent, and the cursor is
				// not closed.
				if (strResult.toUpperCase().equals("FALSE"))
					throw new Exception();

				// A duplicate does not stop the loop. It is reported once, after every row has
				// been processed.
				if (strResult.toUpperCase().equals("DUPLICATE RECORD"))
					isDuplicated = true;
				dtHdr.clear();
				dsTable.clear();
				curTxn.moveToNext();

			}
			curTxn.close();
			if (isDuplicated) {
				throw new Exception("Duplicate Record");
			}

		} catch (Exception ex) {

			// Only the message is kept, so an exception without a message becomes new
			// Exception(null).
			throw new Exception(ex.getMessage());

		}
	}

	public static void VariablesForLocalDB(String Gtxn_no,String Groute_date,String Gcust_code,String Gline_no,String Gdn_no,String Gmsg_code,String Gsalesrep_code,String Gvisit_id,String Gtxn_status )
	{
		cls_properties.Gtxn_no = Gtxn_no;
		cls_properties.Groute_date = Groute_date;
		cls_properties.Gcust_code = Gcust_code;
		cls_properties.Gline_no = Gline_no;
		cls_properties.Gdn_no = Gdn_no;
		cls_properties.Gmsg_code = Gmsg_code;
		cls_properties.Gsalesrep_code = Gsalesrep_code;
		cls_properties.Gvisit_id = Gvisit_id;
		cls_properties.Gtxn_status = Gtxn_status;
	}
	/**
	 * Gtxn_status is not reset here, unlike the other fields set by VariablesForLocalDB.
	 */
	public static void ClearVariablesForLocalDB()
	{
		cls_properties.Gtxn_no = "";
		cls_properties.Groute_date = "";
		cls_properties.Gcust_code = "";
		cls_properties.Gline_no = "";
		cls_properties.Gdn_no = "";
		cls_properties.Gmsg_code ="";
		cls_properties.Gsalesrep_code = "";
		cls_properties.Gvisit_id = "";
	}

	/*
	 * Holds each transaction type's fields as static String arrays, one array per column and named by
	 * column plus a type suffix. Being static, one set of values is shared by every caller in the
	 * process until ClearVariables runs.
	 */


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

	/*
	 * Image upload routines that read pending rows from the local database, send each image through
	 * cls_comsvr and write the result back to the row's status columns.
	 */

	
	/**
	 * Uploads pending rows of TBL_TXN_MSS_IMAGES one at a time, re-querying after each row is
	 * written back. Always returns 0, even when an exception is caught and logged.
	 */
	public static int uploadMSSImage() throws Exception
    {
		
		String strTxnNo = "", strTitlecode = "";
		String columName = "image";
		String strStatus = "";
		String strQuescode = "";
		String strSubQuesCode = "";
		String strSubQuesImagePos = "";
		String strSubQuesImages = "";
    	try
    	{
    		
    		cls_properties.HasDataToUpload = false;
    		// ImageCount starts at 1 and goes up once per row handled, so after three rows it is
    		// 4.
    		cls_properties.ImageCount = 1;
    		
    		// Clears err_flag on all pending rows first, so rows that failed in an earlier pass
    		// are tried again in this one.
    		String strUpdateImageQeury = "UPDATE TBL_TXN_MSS_IMAGES SET err_flag = '0' WHERE image_status = 'P'";
    		

    		
    		// The limit of 1 plus the err_flag filter is what ends the loop: a row leaves this
    		// result either by becoming image_status 'S' or by getting err_flag '1' when its
    		// upload fails.
    		String strGetImagesQuery = "SELECT substr(txn_date_in,0,11) as visit_date,B.cust_code, C.cust_name, A.txn_no,A.salesrep_code, A.title_code,A.ques_code, A.sub_ques_code as "
    				+ " sub_ques_code_image,  image,sub_ques_image_pos, sub_ques_code FROM TBL_TXN_MSS_IMAGES A left join TBL_TXN_MSS_HDR_ADV B on A.txn_no = B.txn_no "
    				+ " left join TBL_MST_CUSTOMER C on B.cust_code = C.cust_code  WHERE UPPER(A.image_status) IN ('P') "
    				+ " AND ifnull(A.err_flag,'') <> 1 limit 1 "; 

    		 
    					
    			
    			// The reset must run before the first select, or rows flagged in an earlier pass
    			// would never be picked up again.
    			DBconnection.exec(strUpdateImageQeury);
    			Cursor curDtl = DBconnection.DBconn(strGetImagesQuery);
    			curDtl.moveToFirst();
    			
    			// The query returns one pending image at a time; it is re-run after each update
    			while(curDtl.getCount()>0)
    			{ 
    				
    				// Each pass works on a newly queried cursor, so it is positioned on its single
    				// row here.
    				curDtl.moveToFirst();
    				cls_properties.ImageCount = cls_properties.ImageCount + 1;
    				if (curDtl.getBlob(curDtl.getColumnIndex(columName)) != null)
    				{
    					// Flag 0 is Base64.DEFAULT, which puts line breaks into the encoded text.
    					String byteImage = Base64.encodeToString(curDtl.getBlob(curDtl.getColumnIndex(columName)), 0, curDtl.getBlob(curDtl.getColumnIndex(columName)).length, 0);

			    		// CheckNull is applied to the descriptive fields sent to the server; the
			    		// key fields below are passed as read.
			    		String strCustCode = cls_Utils.CheckNull(curDtl.getString(curDtl.getColumnIndex("cust_code")));
			    		String strVisitDateTime = cls_Utils.CheckNull(curDtl.getString(curDtl.getColumnIndex("visit_date")));
			    		String strCustName = cls_Utils.CheckNull(curDtl.getString(curDtl.getColumnIndex("cust_name")));
			    		
			    		strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
			    		String strSalesrepCode = curDtl.getString(curDtl.getColumnIndex("salesrep_code"));
			    		strTitlecode = curDtl.getString(curDtl.getColumnIndex("title_code"));
			    		strQuescode = curDtl.getString(curDtl.getColumnIndex("ques_code"));
			    		strSubQuesCode = curDtl.getString(curDtl.getColumnIndex("sub_ques_code"));
			    		strSubQuesImagePos = curDtl.getString(curDtl.getColumnIndex("sub_ques_image_pos"));
			    		strSubQuesImagePos = cls_Utils.CheckNull(strSubQuesImagePos);
			    		strSubQuesImages = curDtl.getString(curDtl.getColumnIndex("sub_ques_code_image"));
			    		strSubQuesImages = cls_Utils.CheckNull(strSubQuesImages);
			    		// On failure the upload is retried once before the error is recorded
			    		strStatus = "";
			    		try
			    		{
			    			strStatus = cls_comsvr.uploadMSSImage_WebMethod(byteImage,strTxnNo, strTitlecode, strQuescode, strSubQuesImages, strSalesrepCode, strSubQuesImagePos, strVisitDateTime, strCustCode, strCustName);
			    		}
				    	catch (IOException e) 
				    	{
				    		try
				    		{
				    			strStatus = cls_comsvr.uploadMSSImage_WebMethod(byteImage,strTxnNo, strTitlecode, strQuescode, strSubQuesImages, strSalesrepCode, strSubQuesImagePos, strVisitDateTime, strCustCode, strCustName);
				    		} 
				    		catch (IOException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strTxnNo + "," + strTitlecode + " : Image Upload Failed");
				    		} catch (XmlPullParserException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strTxnNo + "," + strTitlecode + " : Image Upload Failed");
				    		}
				    		
				    	}
				    	catch (XmlPullParserException e) 
				    	{
				    		try
				    		{
				    			strStatus = cls_comsvr.uploadMSSImage_WebMethod(byteImage,strTxnNo, strTitlecode, strQuescode, strSubQuesImages, strSalesrepCode, strSubQuesImagePos, strVisitDateTime, strCustCode, strCustName);
				    		} 
				    		catch (IOException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strTxnNo + "," + strTitlecode + " : Image Upload Failed");
				    		} catch (XmlPullParserException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strTxnNo + "," + strTitlecode + " : Image Upload Failed");
				    		}
				    	}
    				}
    				else
    				{
    					strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
    					strTitlecode = curDtl.getString(curDtl.getColumnIndex("title_code"));
    					// A row without an image has nothing to send; "True" marks it sent, matched on
    					// its own question, sub-question and image position.
    					strQuescode = curDtl.getString(curDtl.getColumnIndex("ques_code"));
    					strSubQuesCode = curDtl.getString(curDtl.getColumnIndex("sub_ques_code"));
    					strSubQuesImagePos = cls_Utils.CheckNull(curDtl.getString(curDtl.getColumnIndex("sub_ques_image_pos")));
    					strStatus = "True";
    				}
    					
			    	// The status string decides whether the row is marked sent or kept pending
			    	// with err_flag '1'; either way it leaves the limit-1 result.
			    	Update_TBL_TXN_MSS_IMAGES(strTxnNo, strTitlecode, strQuescode, strSubQuesCode, strStatus, strSubQuesImagePos);
			    	// The previous cursor is replaced here without being closed; only the last one
			    	// is closed after the loop.
			    	curDtl = DBconnection.DBconn(strGetImagesQuery);
    			
    			}
    				
	    		curDtl.close();
	    		cls_properties.HasImageToUpload = false;
	    		cls_properties.HasDataToUpload = true;
	    		cls_properties.FailedTbl = null;
	    		
	    		return 0;
	    		    		
	    }
	    catch (Exception ex)
	    {
	    	Log.d("cls_wraptoxml8709",ex.getMessage());
	    	return 0;
	    }
    }
	
    /**
     * Sends every pending image in TBL_TXN_SFMS_DTL from a single cursor, without the err_flag
     * handling used by the other uploads. Always returns 0.
     */
    public static int UploadImageRetry() throws Exception
    {
		
		String strTxnNo = "", strCatCode = "", strSubCatCode = "";
		String strStatus = "";
		StringBuilder byteImage  = new StringBuilder();
    	try
    	{
    		
	    		cls_properties.HasDataToUpload = false;
	    		cls_properties.ImageCount = 1;
	    		
	    		String strGetImagesQuery = "SELECT txn_no,cat_code,sub_cat_code,image FROM TBL_TXN_SFMS_DTL WHERE UPPER(image_status) IN ('P')";
	    		
	    		Cursor curDtl = DBconnection.DBconn(strGetImagesQuery);
	    		int NoRow = curDtl.getCount();
	    		
	    		if (NoRow > 0)
	    		{
	    			// HasImageToUpload is only set true when pending rows exist, and is cleared
	    			// again once the loop finishes.
	    			cls_properties.HasImageToUpload = true;
	    			curDtl.moveToFirst();
	    			while ( !(curDtl.isAfterLast()))
	    			{
			    		cls_properties.ImageCount = cls_properties.ImageCount + 1;
			    		if (curDtl.getBlob(curDtl.getColumnIndex("image")) != null)
			    		{
				    		byteImage.append(Base64.encodeToString(curDtl.getBlob(curDtl.getColumnIndex("image")), 0, curDtl.getBlob(curDtl.getColumnIndex("image")).length, 0));
				    		strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
				    		strCatCode = curDtl.getString(curDtl.getColumnIndex("cat_code"));
				    		strSubCatCode = curDtl.getString(curDtl.getColumnIndex("sub_cat_code"));
				    		try
				    		{
				    			strStatus = cls_comsvr.SendImageFile_WebMethod(byteImage,strTxnNo, strCatCode, strSubCatCode);
				    		}
					    	catch (IOException e) 
					    	{
					    		try
					    		{
					    			strStatus = cls_comsvr.SendImageFile_WebMethod(byteImage,strTxnNo, strCatCode, strSubCatCode);
					    		} 
					    		catch (IOException e1) 
					    		{
					    			cls_properties.strErrorTable.add(strTxnNo + "," + strSubCatCode + " : Image Upload Failed");
					    		} catch (XmlPullParserException e1) 
					    		{
					    			cls_properties.strErrorTable.add(strTxnNo + "," + strSubCatCode + " : Image Upload Failed");
					    		}
					    		
					    	}
					    	catch (XmlPullParserException e) 
					    	{
					    		try
					    		{
					    			strStatus = cls_comsvr.SendImageFile_WebMethod(byteImage,strTxnNo, strCatCode, strSubCatCode);
					    		} 
					    		catch (IOException e1) 
					    		{
					    			cls_properties.strErrorTable.add(strTxnNo + "," + strSubCatCode + " : Image Upload Failed");
					    		} catch (XmlPullParserException e1) 
					    		{
					    			cls_properties.strErrorTable.add(strTxnNo + "," + strSubCatCode + " : Image Upload Failed");
					    		}
					    	}
			    		}
			    		else
			    		{
			    			strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
				    		strCatCode = curDtl.getString(curDtl.getColumnIndex("cat_code"));
				    		strSubCatCode = curDtl.getString(curDtl.getColumnIndex("sub_cat_code"));
				    		strStatus = "True";
			    		}
			    		
			    		// Only a "True" status marks the row as sent. Any other result leaves the
			    		// row pending for a later call.
			    		if (strStatus.equals("True"))
				    	{
				    		Update_TBL_TXN_SFMS_DTL_IMAGE(strTxnNo, strCatCode, strSubCatCode);
				    	}
			    		
			    		// This loop moves through one cursor rather than re-querying, so rows
			    		// updated during the pass are not read again.
			    		curDtl.moveToNext();
			    		
	    			}
	    		}
	    		
	    		curDtl.close();
	    		cls_properties.HasImageToUpload = false;
	    		cls_properties.HasDataToUpload = true;
	    		cls_properties.FailedTbl = null;
	    		
	    }
	    catch (Exception ex)
	    {
	    	Log.d("cls_wraptoxml8817",ex.getMessage());
	    }
    	return 0;
    }
	

 	/**
 	 * Writes an upload result back to one MSS image row, matched on transaction, title, question,
 	 * sub-question and image position.
 	 */
 	private static void Update_TBL_TXN_MSS_IMAGES(String strTxnNo, String strTitlecode, String strQuescode, 
 			String strSubQuesCode, String strStatus, String strSubQuesImagePos)
 	{
  	   cls_db DBase = new cls_db();
  	   
  	   try
	   {
  		    String strSQL;
	        // "TRUE" and "DUPLICATE" both mark the row sent ('S'). Any other text is stored as
	        // err_desc, and the row stays 'P' with err_flag '1' until the next reset.
	        if(strStatus.equalsIgnoreCase("TRUE"))
	        {
	     	   strSQL = "UPDATE TBL_TXN_MSS_IMAGES SET image_status='S' WHERE txn_no='" + sqlEscape(strTxnNo) + 
	     			   		"' AND title_code = '" + sqlEscape(strTitlecode) + "' AND ques_code= '" + sqlEscape(strQuescode) + "' AND sub_ques_code = '" + sqlEscape(strSubQuesCode) + "' AND sub_ques_image_pos ='" + sqlEscape(strSubQuesImagePos) + "'";
	        }
	        else if (strStatus.equalsIgnoreCase("DUPLICATE"))
	        {
	       		 strSQL = "UPDATE TBL_TXN_MSS_IMAGES SET image_status='S', err_desc = 'DUPLICATE' WHERE txn_no='" + sqlEscape(strTxnNo) + 
	       				    "' AND title_code = '" + sqlEscape(strTitlecode) + "' AND ques_code= '" + sqlEscape(strQuescode) + "'" + " AND sub_ques_code = '" + sqlEscape(strSubQuesCode) + "' AND sub_ques_image_pos ='" + sqlEscape(strSubQuesImagePos) + "'";
	        }
	        else
	        {    
	     	   // err_date uses SQLite local time, so it follows the device clock.
	     	   strSQL = "UPDATE TBL_TXN_MSS_IMAGES SET image_status='P' , err_flag = '1', err_desc = '" + sqlEscape(strStatus) + "', err_date = datetime('now','localtime')  WHERE txn_no='" + sqlEscape(strTxnNo) + 
	     				"' AND title_code = '" + sqlEscape(strTitlecode) + "' AND ques_code= '" + sqlEscape(strQuescode) + "' AND sub_ques_code = '" + sqlEscape(strSubQuesCode) + "' AND sub_ques_image_pos ='" + sqlEscape(strSubQuesImagePos) + "'";
	        }
	      
	        DBase.open();
	        DBase.execSQL(strSQL);
	        DBase.close();
	   }
	   catch (Exception ex)
	   {
		    Log.e("cls_comsvr:",ex.getMessage());
	   }
    }
 	
 	
 	/**
 	 * Uploads pending order images one at a time. The image is read from a file under
 	 * TXN_SO_IMAGE_LOCATION, named by file_name, and the table is re-queried after each row.
 	 * Always returns 0.
 	 */
 	public static int uploadORDHDRImage() throws Exception
    {
		
		String strTxnNo = "";
		String strStatus = "";
		String strFileName = "";
		String strCustCode = "";
    	try
    	{
    		
    		cls_properties.HasDataToUpload = false;
    		cls_properties.ImageCount = 1;
    		
    		// Same reset-then-limit-1 pattern as the MSS upload: failures get err_flag '1', which
    		// keeps them out of the rest of this pass.
    		String strUpdateImageQeury = "UPDATE TBL_TXN_ORD_IMAGE SET err_flag = '0' WHERE image_status = 'P'";
    		
    		String strGetImagesQuery = "SELECT txn_no,salesrep_code, cust_code, file_name FROM TBL_TXN_ORD_IMAGE WHERE UPPER(image_status) IN ('P') "
    								+ " AND ifnull(err_flag,'') <> 1 limit 1";
    		
    		DBconnection.exec(strUpdateImageQeury);
    		Cursor curDtl = DBconnection.DBconn(strGetImagesQuery);
    		
    		curDtl.moveToFirst();
    		while(curDtl.getCount()>0)
    		{
    			curDtl.moveToFirst();
    			cls_properties.ImageCount = cls_properties.ImageCount + 1;
    			// file_name is a text column, and this check only tests it for null before the
    			// file is read.
    			if (curDtl.getBlob(curDtl.getColumnIndex("file_name")) != null)
    			{
    				strFileName = curDtl.getString(curDtl.getColumnIndex("file_name"));
    				
    				File picFile = new File(cls_variable.TXN_SO_IMAGE_LOCATION, curDtl.getString(curDtl.getColumnIndex("file_name")));
    				String byteImage = getStringFile(picFile);
					
					strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
		    		strCustCode = curDtl.getString(curDtl.getColumnIndex("cust_code"));
		    		strStatus = "";
		    		try
		    		{
		    			strStatus = cls_comsvr.uploadOrdImages_WebMethod(byteImage, strFileName);
		    		}
			    	catch (IOException e) 
			    	{
			    		try
			    		{
			    			strStatus = cls_comsvr.uploadOrdImages_WebMethod(byteImage, strFileName);
			    		} 
			    		catch (IOException e1) 
			    		{
			    			cls_properties.strErrorTable.add(strTxnNo + "," + strFileName + " : Image Upload Failed");
			    		} catch (XmlPullParserException e1) 
			    		{
			    			cls_properties.strErrorTable.add(strTxnNo + "," + strFileName + " : Image Upload Failed");
			    		}
			    		
			    	}
			    	catch (XmlPullParserException e) 
			    	{
			    		try
			    		{
			    			strStatus = cls_comsvr.uploadOrdImages_WebMethod(byteImage, strFileName);
			    		} 
			    		catch (IOException e1) 
			    		{
			    			cls_properties.strErrorTable.add(strTxnNo + "," + strFileName + " : Image Upload Failed");
			    		} catch (XmlPullParserException e1) 
			    		{
			    			cls_properties.strErrorTable.add(strTxnNo + "," + strFileName + " : Image Upload Failed");
			    		}
			    	}
    			}
    			else
    			{
    				// A row with no file name has nothing to send. "True" is neither "0" nor "1", so
    				// the update stores it as an error and flags the row, found by its null name.
    				strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
    				strFileName = null;
    				strStatus = "True";
    			}
    			
    			// For this table the update expects "0" for success and "1" for duplicate, not the
    			// "True" text used by the MSS update.
    			Update_TBL_TXN_SO_IMAGES(strTxnNo, strCustCode, strFileName, strStatus);
    			curDtl = DBconnection.DBconn(strGetImagesQuery);
    		}
    		
    		curDtl.close();
    		cls_properties.HasImageToUpload = false;
    		cls_properties.HasDataToUpload = true;
    		cls_properties.FailedTbl = null;
	    	
	    	
	    }
	    catch (Exception ex)
	    {
	    	Log.d("cls_wraptoxml8709",ex.getMessage());
	    }
    	return 0;
    }
 	
	/**
	 * Uploads pending payment signature files from TXN_SO_IMAGE_LOCATION through the same web
	 * method as the order images, then writes the result to TBL_TXN_RTM_PAYMENT_DTL. Always
	 * returns 0.
	 */
	public static int uploadORDSignatureImage() throws Exception
    {
		
		String strTxnNo = "";
		String strStatus = "";
		String strFileName = "";
		String strSignName = "";
    	try
    	{
    		
    		cls_properties.HasDataToUpload = false;
    		cls_properties.ImageCount = 1;
    		
    		String strUpdateImageQeury = "UPDATE TBL_TXN_RTM_PAYMENT_DTL SET err_flag = '0' WHERE image_status = 'P'";
    		
    		String strGetImagesQuery = "SELECT txn_no, signature_filename, signature_name FROM TBL_TXN_RTM_PAYMENT_DTL WHERE UPPER(image_status) IN ('P') "
    								+ " AND ifnull(err_flag,'') <> '1' limit 1";
    		
    		DBconnection.exec(strUpdateImageQeury);
    		Cursor curDtl = DBconnection.DBconn(strGetImagesQuery);
    		
    		if (curDtl.getCount() > 0)
    		{
    			curDtl.moveToFirst();
	    		do
	    		{
	    			if (curDtl.getString(curDtl.getColumnIndex("signature_filename")) != null)
	    			{
	    				strFileName = curDtl.getString(curDtl.getColumnIndex("signature_filename"));
	    				File picFile = new File(cls_variable.TXN_SO_IMAGE_LOCATION, curDtl.getString(curDtl.getColumnIndex("signature_filename")));
	    				String byteImage = getStringFile(picFile);
						
						strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
						strSignName = curDtl.getString(curDtl.getColumnIndex("signature_name"));
			    		strStatus = "";
			    		try
			    		{
			    			strStatus = cls_comsvr.uploadOrdImages_WebMethod(byteImage, strFileName);
			    		}
				    	catch (IOException e) 
				    	{
				    		try
				    		{
				    			strStatus = cls_comsvr.uploadOrdImages_WebMethod(byteImage, strFileName);
				    		} 
				    		catch (IOException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strTxnNo + "," + strFileName + " : Image Upload Failed");
				    		} catch (XmlPullParserException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strTxnNo + "," + strFileName + " : Image Upload Failed");
				    		}
				    		
				    	}
				    	catch (XmlPullParserException e) 
				    	{
				    		try
				    		{
				    			strStatus = cls_comsvr.uploadOrdImages_WebMethod(byteImage, strFileName);
				    		} 
				    		catch (IOException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strTxnNo + "," + strFileName + " : Image Upload Failed");
				    		} catch (XmlPullParserException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strTxnNo + "," + strFileName + " : Image Upload Failed");
				    		}
				    	}
	    			}
	    			else
	    			{
	    				strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
	    				strFileName = null;
	    				strStatus = "True";
	    			}
	    			
	    			Update_TBL_TXN_RTM_PAYMENT_DTL(strTxnNo, strSignName, strFileName, strStatus);
	    			// The cursor is replaced by a fresh limit-1 result before the loop condition
	    			// moves it.
	    			curDtl = DBconnection.DBconn(strGetImagesQuery);
	    		}while (curDtl.moveToNext());
    		}
    		
    		curDtl.close();
    		cls_properties.HasImageToUpload = false;
    		cls_properties.HasDataToUpload = true;
    		cls_properties.FailedTbl = null;
	    	
	    	
	    }
	    catch (Exception ex)
	    {
	    	Log.d("cls_wraptoxml8709",ex.getMessage());
	    }
    	return 0;
    }
 	
 	/**
 	 * Uploads end-of-visit images listed in TBL_TXN_DAILY_TIME_SUMM_IMG. It walks one cursor over
 	 * all pending rows instead of re-querying, and the reset here writes to err_desc rather than
 	 * err_flag. Always returns 0.
 	 */
 	public static int uploadDailyTimeImage() throws Exception
    {
		
		String strStatus = "";
		String strFileName = "";
		String strSalesrepCode = "";
		String strVisitId ="";
    	try
    	{
    		
    		String strUpdateImageQeury = "UPDATE TBL_TXN_DAILY_TIME_SUMM_IMG SET err_desc = '0' WHERE img_Status = 'P'";
    		
    		// A row is picked only when both txn_Status and img_Status are 'P'.
    		String strGetImagesQuery = "SELECT visit_id,salesrep_code, img_file_path FROM TBL_TXN_DAILY_TIME_SUMM_IMG WHERE UPPER(txn_Status) IN ('P') "
    								+ " and UPPER(img_Status) IN ('P') ";
    		
    		
    		DBconnection.exec(strUpdateImageQeury);
    		Cursor curDtl = DBconnection.DBconn(strGetImagesQuery);
    		
    		curDtl.moveToFirst();
    		if (curDtl.getCount() > 0)
    		{
    			curDtl.moveToFirst();
	    		do
	    		{
	    			if (curDtl.getBlob(curDtl.getColumnIndex("img_file_path")) != null)
	    			{
	    				strFileName = curDtl.getString(curDtl.getColumnIndex("img_file_path"));
	    				// Keep only the file name from the stored path
	    				String arrExtractFileName[] = strFileName.split("/");
	    				// Takes the last segment of the stored path, so "a/b/c.jpg" becomes
	    				// "c.jpg". A value with no "/" is used whole.
	    				strFileName = arrExtractFileName[arrExtractFileName.length - 1];
	    				File picFile = new File(cls_variable.TXN_END_VISIT_IMAGE, strFileName);
	    				String byteImage = getStringFile(picFile);
						
						strVisitId = curDtl.getString(curDtl.getColumnIndex("visit_id"));
			    		strSalesrepCode = curDtl.getString(curDtl.getColumnIndex("salesrep_code"));
			    		
			    		strStatus = "";
			    		try
			    		{
			    			strStatus = cls_comsvr.uploadDailTimeSummImages_WebMethod(byteImage, strFileName);
			    		}
				    	catch (IOException e) 
				    	{
				    		try
				    		{
				    			strStatus = cls_comsvr.uploadDailTimeSummImages_WebMethod(byteImage, strFileName);
				    		} 
				    		catch (IOException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strVisitId + "," + strFileName + " : Image Upload Failed");
				    		} catch (XmlPullParserException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strVisitId + "," + strFileName + " : Image Upload Failed");
				    		}
				    		
				    	}
				    	catch (XmlPullParserException e) 
				    	{
				    		try
				    		{
				    			strStatus = cls_comsvr.uploadDailTimeSummImages_WebMethod(byteImage, strFileName);
				    		} 
				    		catch (IOException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strVisitId + "," + strFileName + " : Image Upload Failed");
				    		} catch (XmlPullParserException e1) 
				    		{
				    			cls_properties.strErrorTable.add(strVisitId + "," + strFileName + " : Image Upload Failed");
				    		}
				    	}
	    			}
	    			else
	    			{
	    				strVisitId = curDtl.getString(curDtl.getColumnIndex("visit_id"));
	    				strStatus = "True";
	    			}
	    			
	    			Update_TBL_TXN_DAILY_TIME_SUMM_IMAGES(strVisitId, strSalesrepCode, strFileName, strStatus);
	    			
	    		}while (curDtl.moveToNext());
    		}
    		
    		curDtl.close();
    		cls_properties.HasImageToUpload = false;
    		cls_properties.HasDataToUpload = true;
    		cls_properties.FailedTbl = null;
	    	
	    	
	    }
	    catch (Exception ex)
	    {
	    	ex.printStackTrace();
	    }
    	return 0;
    }
 	
 	/**
 	 * Writes an upload result back to one order image row, matched on txn_no, cust_code and
 	 * file_name, or, for a failed row without a file name, on txn_no and the null file_name.
 	 */
 	private static void Update_TBL_TXN_SO_IMAGES(String strTxnNo, String strCustCode, String strFileName, String strStatus)
 	{
  	   cls_db DBase = new cls_db();
  	   
  	   try
	   {
  		    String strSQL;
	        // "0" marks the row sent, "1" marks it sent as a duplicate, and any other text is
	        // saved as err_desc with the row kept 'P' and err_flag '1'.
	        if(strStatus.equalsIgnoreCase("0"))
	        {
	     	   strSQL = "UPDATE TBL_TXN_ORD_IMAGE SET image_status='S' WHERE txn_no='" + sqlEscape(strTxnNo) + 
	     			   		"' AND cust_code = '" + sqlEscape(strCustCode) + "' AND file_name= '" + sqlEscape(strFileName) + "'";
	        }
	        else if (strStatus.equalsIgnoreCase("1"))
	        {
	       		 strSQL = "UPDATE TBL_TXN_ORD_IMAGE SET image_status='S', err_desc = 'DUPLICATE' WHERE txn_no='" + sqlEscape(strTxnNo) +
	       				    "' AND cust_code = '" + sqlEscape(strCustCode) + "' AND file_name= '" + sqlEscape(strFileName) + "'";
	        }
	        else
	        {    
	     	   strSQL = "UPDATE TBL_TXN_ORD_IMAGE SET image_status='P' , err_flag = '1', err_desc = '" + sqlEscape(strStatus) + "', err_date = datetime('now','localtime')  WHERE txn_no='" + sqlEscape(strTxnNo) + 
	     				(strFileName == null ? "' AND file_name IS NULL" : "' AND cust_code = '" + sqlEscape(strCustCode) + "' AND file_name= '" + sqlEscape(strFileName) + "'");
	        }
	      
	        DBase.open();
	        DBase.execSQL(strSQL);
	        DBase.close();
	   }
	   catch (Exception ex)
	   {
		    Log.e("cls_comsvr:",ex.getMessage());
	   }
    }

 	// Doubles single quotes so the value can sit inside a SQL string literal; null stays null
 	private static String sqlEscape(String value)
 	{
 		// For example, the value it's becomes it''s inside the quoted literal.
 		return value == null ? null : value.replace("'", "''");
 	}

	
	private static String sqlText(String value){
		// String.valueOf turns null into the text "null", so a null argument is quoted as the
		// literal 'null' and not SQL NULL.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	private static void Update_TBL_TXN_RTM_PAYMENT_DTL(String strTxnNo, String strSignName, String strFileName, String strStatus){
		
		cls_db DBase = new cls_db();
		 try{
				
				 
			 	// Status codes from the upload call: "0" marks the signature image sent, "1" marks
			 	// it sent but reported as a duplicate, and any other string is stored as the error
			 	// text with the row left pending ('P') so a later run retries it.
			 	String strSQL = "";
			 	if (strStatus.equalsIgnoreCase("0"))
			 		{
			 		strSQL = "UPDATE TBL_TXN_RTM_PAYMENT_DTL SET image_status='S' WHERE txn_no=" + sqlText(strTxnNo) + " AND signature_name = " + sqlText(strSignName) + " AND signature_filename= " + sqlText(strFileName);
			 		}
			 	else if (strStatus.equalsIgnoreCase("1")){
			 		 strSQL = "UPDATE TBL_TXN_RTM_PAYMENT_DTL SET image_status='S', err_desc = 'DUPLICATE' WHERE txn_no=" + sqlText(strTxnNo) + " AND signature_name = " + sqlText(strSignName) + " AND signature_filename= " + sqlText(strFileName);
			 	
			 		}
			 	else 
			 			{
			 			 strSQL = "UPDATE TBL_TXN_RTM_PAYMENT_DTL SET image_status='P' , err_flag = '1', err_desc = " + sqlText(strStatus) + ", err_date = datetime('now')  WHERE txn_no=" + sqlText(strTxnNo) + (strFileName == null ? " AND signature_filename IS NULL" : " AND signature_name = " + sqlText(strSignName) + " AND signature_filename= " + sqlText(strFileName));

			 			}
			 	 DBase.open();
			 	 DBase.execSQL(strSQL);
				 DBase.close();
				 
			
		    }catch(Exception e){
		
		    	Log.e("TXN_RTM_PAYMENT_DTL:",e.getMessage());
		    			
		    	}
	}
	
	
	private static void Update_TBL_TXN_DAILY_TIME_SUMM_IMAGES(String visitId, String salesrep_code,String strFileName, String strStatus){
		
		cls_db DBase = new cls_db();
		 try{
				
				 	String strSQL = "";
				 	// Same status convention as the payment detail update: "0" and "1" both mark
				 	// the visit image and its transaction sent, anything else keeps both pending
				 	// and records the text as err_desc.
				 	if (strStatus.equalsIgnoreCase("0"))
				 		{
				 		strSQL = "UPDATE TBL_TXN_DAILY_TIME_SUMM_IMG SET img_Status='S', txn_Status = 'S' WHERE visit_id=" + sqlText(visitId) + " AND salesrep_code = " + sqlText(salesrep_code) ;
				 		}
				 	else if (strStatus.equalsIgnoreCase("1")){
				 		 strSQL = "UPDATE TBL_TXN_DAILY_TIME_SUMM_IMG SET img_Status='S', txn_Status = 'S', err_desc = 'DUPLICATE' WHERE visit_id=" + sqlText(visitId) + " AND salesrep_code = " + sqlText(salesrep_code);
				 	
				 		}
				 	else 
				 			{
				 			 strSQL = "UPDATE TBL_TXN_DAILY_TIME_SUMM_IMG SET img_Status='P' , txn_Status = 'P', err_desc = " + sqlText(strStatus) + ", err_date = datetime('now')  WHERE visit_id=" + sqlText(visitId) + " AND salesrep_code = " + sqlText(salesrep_code) + " ";

				 			}
				 	 DBase.open();
				 	 DBase.execSQL(strSQL);
					 DBase.close();
					 
		    }catch(Exception e){
		
		    	Log.e("cls_comsvr:",e.getMessage());
		    			
		    	}
	}
	
	
	

	/*Writes pending Daily Time Work rows to XML files*/
	public static int GenerateDailyTimeWorkList(){
		
		int retVal = cls_comsvr.NO_ERROR;
		try{
			
			// This local cursor hides the static CRS field, although DBconnection.DBconn also
			// stores the same cursor in that field.
			Cursor CRS = DBconnection.DBconn("SELECT * FROM TBL_TXN_DAILY_TIME_WORK  WHERE UPPER(txn_status) IN ('P')");
			int NoRows = CRS.getCount();
			if (NoRows > 0) 
			{
				
				salesrep_code_workList		= new String[NoRows];
				starttime_workList			= new String[NoRows];
				endtime_workList			= new String[NoRows];
				date_workList				= new String[NoRows];
		
				timespend_workList			= new String[NoRows];
				starttime_longitude_workList= new String[NoRows];
				starttime_latitude_workList= new String[NoRows];
				starttime_gpstime_workList= new String[NoRows];
				
				endtime_longitude_workList= new String[NoRows];
				endtime_latitude_workList= new String[NoRows];
				endtime_gpstime_workList= new String[NoRows];
				txn_status_workList			= new String[NoRows];
				
				
				CRS.moveToFirst();

				int i = 0;
				while (!CRS.isAfterLast()) 
				{
					salesrep_code_workList[i]	= CRS.getString(CRS.getColumnIndex("salesrep_code"));
					starttime_workList[i]		= CRS.getString(CRS.getColumnIndex("start_time"));
					endtime_workList[i]			= CRS.getString(CRS.getColumnIndex("end_time"));
					date_workList[i]			= CRS.getString(CRS.getColumnIndex("date"));
					timespend_workList[i]		= CRS.getString(CRS.getColumnIndex("time_spend"));
					starttime_longitude_workList[i]	= CRS.getString(CRS.getColumnIndex("start_time_longitude"));
					starttime_latitude_workList[i]	= CRS.getString(CRS.getColumnIndex("start_time_latitude"));
					starttime_gpstime_workList[i]	= CRS.getString(CRS.getColumnIndex("start_time_gpstime"));
					endtime_longitude_workList[i]	= CRS.getString(CRS.getColumnIndex("end_time_longitude"));
					endtime_latitude_workList[i]	= CRS.getString(CRS.getColumnIndex("end_time_latitude"));
					endtime_gpstime_workList[i]	= CRS.getString(CRS.getColumnIndex("end_time_gpstime"));
					txn_status_workList[i]		= CRS.getString(CRS.getColumnIndex("txn_status"));
					
		            //Move to next row
					CRS.moveToNext();
					
		            //Increment counter
					i ++;
				}
				
				
				String [] XMLAttributesFirstChildName = new String[12];
		        String [] XMLAttributesFirstChildVal  = new String[12];
		        
		        // The name array is refilled on every pass but never changes. Only the values
		        // differ from row to row.
		        for(int j = 0; j < NoRows; j++){
		                XMLAttributesFirstChildName [0] = "salesrep_code";
		                XMLAttributesFirstChildName [1] = "start_time";
		                XMLAttributesFirstChildName [2] = "end_time";
		                XMLAttributesFirstChildName [3] = "work_date";
		                XMLAttributesFirstChildName [4] = "time_spend";
		                XMLAttributesFirstChildName [5] = "start_time_longitude";
		                XMLAttributesFirstChildName [6] = "start_time_latitude";
		                XMLAttributesFirstChildName [7] = "start_time_gpstime";
		                XMLAttributesFirstChildName [8] = "end_time_longitude";
		                XMLAttributesFirstChildName [9] = "end_time_latitude";
		                XMLAttributesFirstChildName [10] = "end_time_gpstime";
		                XMLAttributesFirstChildName [11] = "txn_status";
		                
		                XMLAttributesFirstChildVal[0] = salesrep_code_workList[j];
		                XMLAttributesFirstChildVal[1] = starttime_workList[j];
		                XMLAttributesFirstChildVal[2] = endtime_workList[j];
		                XMLAttributesFirstChildVal[3] = date_workList[j];
		                XMLAttributesFirstChildVal[4] = timespend_workList[j];
		                XMLAttributesFirstChildVal[5] = starttime_longitude_workList[j];
		                XMLAttributesFirstChildVal[6] = starttime_latitude_workList[j];
		                XMLAttributesFirstChildVal[7] = starttime_gpstime_workList[j];
		                XMLAttributesFirstChildVal[8] = endtime_longitude_workList[j];
		                XMLAttributesFirstChildVal[9] = endtime_latitude_workList[j];
		                XMLAttributesFirstChildVal[10] = endtime_gpstime_workList[j];
		                XMLAttributesFirstChildVal[11] = txn_status_workList[j];
		                
		                Date currDate = new Date();
		                // Second-level timestamp, so the row index j is added to the file name to
		                // keep names from one run distinct.
		                SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
		                String CurrDate = sdf.format(currDate);
		                cls_wraptoxml.VariablesForLocalDB("", "", "", "", "" ,"" , salesrep_code_workList[j] , "" ,txn_status_workList[j] );
		                
		                String strFileName = "TBL_TXN_DAILY_TIME_WORK_" + salesrep_code_workList[j]+ "_"+ CurrDate + "_" + j;
		                // Up to 5 attempts to build the xml/zip file
		                for(int z = 0; z < 5; z++)
		                {
		                	boolean retResult = ConvertToXMLSingleChild(strFileName,"DAILYTIMEWORK","TBL_TXN_DAILY_TIME_WORK",XMLAttributesFirstChildName,XMLAttributesFirstChildVal);
		                	if (retResult) break;
		                	cls_wraptoxml.WriteToLog("\r\nAttempt no:" + z + " Error constructing xml/zip file for " + strFileName);
		                	retVal = cls_comsvr.ZIP_SIZE_ERROR;
		                }	
	        	
		        }
	 	          
		        // Runs only when rows were found, so with zero rows the cursor and the connection
		        // opened by DBconnection.DBconn stay open.
		        cls_wraptoxml.ClearVariables();
		        CRS.close();
		        DBconnection.DBconn.close();
			
			
			}	
			}catch (Exception ex){
			
				Log.d("cls_wraptoxml",  "GenerateDailyTimeWorkList error:"+ex.getMessage());
				retVal = cls_comsvr.ERROR;
				
			}
		
		return retVal;
	}
	
	/*Upload Images*/public static int uploadARPaymentImage() throws Exception
	{
		
	 String strUpdateImageQuery = "";
	 String strDynaBackorderHdrQuery = "";
	 String strFileName = "";
	 File picFile =null;
	 String strTxnNo = "";
	 String strStatus = "";
	 String strConfigString = "arimage";
	
	try{
		
		cls_properties.HasDataToUpload = false;
		
		cls_properties.ImageCount = 1;
		// Clears err_flag on every pending image first, so images that failed in an earlier run
		// are tried again once in this run.
		strUpdateImageQuery = "UPDATE TBL_TXN_AR_PAYMENT_IMAGES SET err_flag = '0' WHERE txn_status = 'P'";
		// Fetches only one row at a time; the loop re-runs this query after each update and ends
		// when no pending, unflagged row remains.
		strDynaBackorderHdrQuery = "SELECT * FROM TBL_TXN_AR_PAYMENT_IMAGES WHERE UPPER(txn_status) IN ('P')  AND ifnull(err_flag,'') <> '1' limit 1";
		
		
		DBconnection.exec(strUpdateImageQuery);		
		Cursor curDtl = DBconnection.DBconn(strDynaBackorderHdrQuery);
		curDtl.moveToFirst();
		
		// Termination depends on Update_TBL_TXN_AR_IMAGES changing the row: it either becomes 'S'
		// or gets err_flag '1'. If that update throws and is only logged, the same row comes back
		// on the next query.
		while (curDtl.getCount() > 0 ){
			curDtl.moveToFirst();
			cls_properties.ImageCount += 1;
			
			if(curDtl.getBlob(curDtl.getColumnIndex("image_name")) != null)
			{
				strFileName = curDtl.getString(curDtl.getColumnIndex("image_name"));
				picFile = new File(cls_variable.TXN_PAYMENT_IMAGE_LOCATION, curDtl.getString(curDtl.getColumnIndex("image_name")));
				String byteImage = getStringFile(picFile);
			
				strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
				curDtl.getString(curDtl.getColumnIndex("image_ind"));
				// One retry on IOException or XmlPullParserException. If the retry also fails,
				// strStatus stays "", which the update records as a failure for this image.
				strStatus = "";
				try
				{
					strStatus = cls_comsvr.uploadImages_WebMethod(byteImage, strFileName, strConfigString);
				}
				catch(IOException e)
				{
					try
					{
						strStatus = cls_comsvr.uploadImages_WebMethod(byteImage, strFileName, strConfigString);	
					}
					catch(IOException ex)
					{
						cls_properties.strErrorTable.add(strTxnNo + "," +strFileName + " : Image Upload Failed");
					} 
					catch (XmlPullParserException ex) {
						cls_properties.strErrorTable.add(strTxnNo + "," +strFileName + " : Image Upload Failed");
					}
				}
				catch(XmlPullParserException e)
				{
					try
					{
						strStatus = cls_comsvr.uploadImages_WebMethod(byteImage, strFileName, strConfigString);	
					}
					catch(IOException ex)
					{
						cls_properties.strErrorTable.add(strTxnNo + "," +strFileName + " : Image Upload Failed");
					} 
					catch (XmlPullParserException ex) {
						cls_properties.strErrorTable.add(strTxnNo + "," +strFileName + " : Image Upload Failed");
					}
				}
				
			}	
			else
			{
				// A row with no image name has nothing to send. "True" is neither "0" nor "1", so
				// the update stores it as an error and flags the row, found by its null name.
				strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
				strFileName = null;
				strStatus = "True";
			}
			// Matches rows by image_name only, so every pending row sharing that file name gets
			// the same status.
			Update_TBL_TXN_AR_IMAGES(strFileName,strStatus);			
			curDtl = DBconnection.DBconn(strDynaBackorderHdrQuery);
			
		}
		
		curDtl.close();
		cls_properties.HasImageToUpload = false;
        cls_properties.HasDataToUpload = true;
        cls_properties.FailedTbl = null;
		

	}
	catch (Exception ex)
	{
		Log.d("cls_wraptoxml8709", ex.getMessage());		
	}	
	return 0;
	}
	
	private static void Update_TBL_TXN_AR_IMAGES(String strFileName, String strStatus){
		
		cls_db DBase = new cls_db();
		 try{
			 	
			 	String strSQL = "";
			 	// "0" means uploaded and "1" a duplicate; both set txn_status 'S' so the select in
			 	// uploadARPaymentImage stops returning this row. Any other status sets err_flag
			 	// '1', which that select also excludes, so the loop cannot spin on one failing
			 	// image.
			 	if (strStatus.equalsIgnoreCase("0"))
			 		strSQL = "UPDATE TBL_TXN_AR_PAYMENT_IMAGES SET txn_status='S' WHERE image_name= " + sqlText(strFileName);
			 	else if (strStatus.equalsIgnoreCase("1"))
			 		strSQL = "UPDATE TBL_TXN_AR_PAYMENT_IMAGES SET txn_status='S', err_msg = 'DUPLICATE' WHERE image_name= " + sqlText(strFileName);
			 	else 
			 		strSQL = "UPDATE TBL_TXN_AR_PAYMENT_IMAGES SET txn_status='P' , err_flag = '1', err_msg = " + sqlText(strStatus) +
			                   ", err_date = datetime('now','localtime') WHERE image_name " + (strFileName == null ? "IS NULL" : "= " + sqlText(strFileName));
			 	 DBase.open();
			 	 DBase.execSQL(strSQL);
				 DBase.close();

		    }catch(Exception e){
		
		    	Log.e("cls_comsvr:",e.getMessage());
		    			
		    	}
	}
		
	
	
	public static String getStringImage(Bitmap bmp){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail. Base64.DEFAULT inserts line breaks every 76
		// characters.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] imageBytes = baos.toByteArray();
		String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
		return encodedImage;
	}
	
	public static String getStringFile(File f){
	
	    String encodedFile = "", lastVal;
	    
	    try {
	        
	    	InputStream inputStream = new FileInputStream(f.getAbsolutePath());
	        
	    	// Reads in 10 KB chunks. Base64OutputStream encodes as it goes, and close() flushes
	    	// the final padding, so toString must come after it.
	    	byte[] buffer = new byte[10240];//specify the size to allow
	        int bytesRead;
	        ByteArrayOutputStream output = new ByteArrayOutputStream() ;
	        Base64OutputStream output64 = new Base64OutputStream(output, Base64.DEFAULT);
	        
	        while ((bytesRead = inputStream.read(buffer)) != -1) {
	            output64.write(buffer, 0, bytesRead);
	        }
	        output64.close();
	        encodedFile =  output.toString();
	    }
	    catch (FileNotFoundException e1) {
	        e1.printStackTrace();
	    }
	    catch (IOException e) {
	        e.printStackTrace();
	    }

	    lastVal = encodedFile;
	    return lastVal;
	}

}
