package ralnoria;

import android.database.Cursor;

import app.EchoPlusApp;

// Sales order data access: builds and runs the SQL queries that read order headers,
// details, discounts, attachments and the bonus rules tied to orders.
public class cls_txn_so_new {

    public Cursor rtrvSOHdr(String strTxnNo){
        String strCommand = "SELECT ORD.txn_no,ORD.txn_status,ORD.cust_code,CUST.cust_name,ORD.cont_code," +
                "ORD.cont_name,ORD.salesrep_code,CUST.sales_area_code,ORD.visit_id," +
                "ORD.txn_date_in,ORD.txn_date_out,ORD.po_no,ORD.remarks," +
                "ORD.ttl_ord_amt,ORD.pay_amt,ORD.urgent_flag,ORD.shipto_code,ORD.shipto_date," +
                "ORD.add_1,ORD.add_2,ORD.add_3,ORD.add_4,ORD.postcode,ORD.city,ORD.route_code," +
                "ORD.gst_amt,ORD.pay_term_code,ORD.pay_term_name,ORD.pay_date,ORD.cust_disc_mode," +
                "ORD.cust_disc_amt,ORD.partial_dlvy,dlvy_blk,ORD.txn_timestamp,ORD.disc_amt," +
                "ORD.inv_ind,ORD.desc_ind,ORD.ord_type,ORD.ord_person,ORD.contract_no,ORD.sales_org_code, ORD.division," +
                " ORD.distchannel, ORD.shipping_condition, ORD.shipping_instruction, ORD.street, ORD.tel, ORD.zone_code," +
                " aro_text,ORD.image, ORD.channel, ORD.ord_ref_no" +
                " FROM TBL_TXN_ORD_HDR ORD"+
                "  INNER JOIN TBL_MST_CUSTOMER CUST ON ORD.cust_code = CUST.cust_code "+
                " WHERE ORD.txn_no = '" +escapeLiteral(strTxnNo)+"'";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public Cursor rtrvSODelHdr(String strTxnNo){
        String strCommand = "SELECT ORD.txn_no,ORD.txn_status,ORD.cust_code,CUST.cust_name,ORD.cont_code," +
                "ORD.cont_name,ORD.salesrep_code,CUST.sales_area_code,ORD.visit_id," +
                "DEL_ORD.txn_date_in,ORD.txn_date_out,ORD.po_no,ORD.remarks," +
                "ORD.ttl_ord_amt,ORD.pay_amt,ORD.urgent_flag,ORD.shipto_code,ORD.shipto_date," +
                "ORD.add_1,ORD.add_2,ORD.add_3,ORD.add_4,ORD.postcode,ORD.city,ORD.route_code," +
                "ORD.gst_amt,ORD.pay_term_code,ORD.pay_term_name,ORD.pay_date,ORD.cust_disc_mode," +
                "ORD.cust_disc_amt,ORD.partial_dlvy,dlvy_blk,ORD.txn_timestamp,ORD.disc_amt," +
                "ORD.inv_ind,ORD.desc_ind,ORD.ord_type,ORD.ord_person,ORD.contract_no,ORD.sales_org_code, ORD.division," +
                " ORD.distchannel, ORD.shipping_condition, ORD.shipping_instruction, ORD.street, ORD.tel, ORD.zone_code," +
                " ORD.aro_text,ORD.image, ORD.channel, ORD.ord_ref_no" +
                " FROM TBL_TXN_ORD_HDR ORD"+
                "  INNER JOIN TBL_MST_CUSTOMER CUST ON ORD.cust_code = CUST.cust_code "+
                " INNER JOIN TBL_MST_DEL_ORD_HDR DEL_ORD on DEL_ORD.txn_no = substr(ORD.ord_ref_no, 0, instr(ORD.ord_ref_no, '/'))"+
                " WHERE ORD.txn_no = '" +escapeLiteral(strTxnNo)+"'";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public Cursor rtrvSODtl(String strTxnNo){
        String strCommand = "SELECT DISTINCT ORD.txn_no,ORD.line_no,ORD.prd_code,PRD.prd_name," +
                "PRD.prd_grp_code,PRD.prd_grp_name,ORD.ord_type,ORD.qty,ORD.foc_qty,ORD.list_price," +
                "ORD.disc_amt,ORD.net_price,ORD.amt,ORD.batch_no,ORD.foc_ind," +
                "ORD.ext_foc_ind,ORD.foc_uom,ORD.disc_type,ORD.disc_reason,ORD.ean_no,ORD.uom_code," +
                "ORD.line_type, ORD.cond_type, ORD.bonus_type, ORD.multiple_bonus_ind, ORD.grp_bonus_ind, ORD.bonus_id, ORD.inc_ind, ORD.ori_qty," +
                "ORD.line_type_code,ORD.list_price_ind," +
                "ORD.package_code,ORD.package_qty,ORD.package_type," +
                "ORD.grp_ind,ORD.prd_reason_code,ORD.prd_reason_name,ORD.txn_timestamp," +
                "ORD.dg_grp_ind, ORD.foc,ORD.sloc,ORD.contract_no FROM TBL_TXN_ORD_DTL ORD "+
                "INNER JOIN TBL_MST_PRD PRD ON ORD.prd_code = PRD.prd_code "+
                "WHERE ORD.txn_no = '" +escapeLiteral(strTxnNo)+"'";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    // Same as rtrvSODtl, but returns the product VAT instead of the contract number
    public Cursor DMSrtrvSODtl(String strTxnNo){
        String strCommand = "SELECT DISTINCT ORD.txn_no,ORD.line_no,ORD.prd_code,PRD.prd_name," +
                "PRD.prd_grp_code,PRD.prd_grp_name,ORD.ord_type,ORD.qty,ORD.foc_qty,ORD.list_price," +
                "ORD.disc_amt,ORD.net_price,ORD.amt,ORD.batch_no,ORD.foc_ind," +
                "ORD.ext_foc_ind,ORD.foc_uom,ORD.disc_type,ORD.disc_reason,ORD.ean_no,ORD.uom_code," +
                "ORD.line_type, ORD.cond_type, ORD.bonus_type, ORD.multiple_bonus_ind, ORD.grp_bonus_ind, ORD.bonus_id, ORD.inc_ind, ORD.ori_qty," +
                "ORD.line_type_code,ORD.list_price_ind," +
                "ORD.package_code,ORD.package_qty,ORD.package_type," +
                "ORD.grp_ind,ORD.prd_reason_code,ORD.prd_reason_name,ORD.txn_timestamp," +
                "ORD.dg_grp_ind, ORD.foc,ORD.sloc,PRD.vat FROM TBL_TXN_ORD_DTL ORD "+
                "INNER JOIN TBL_MST_PRD PRD ON ORD.prd_code = PRD.prd_code "+
                "WHERE ORD.txn_no = '" +escapeLiteral(strTxnNo)+"'";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public Cursor rtrvSORetDtl(String strTxnNo){
        String strCommand = "SELECT DISTINCT TTTRD.txn_no as txn_no,TTTRD.prd_code as prd_code," +
                "TMP.prd_name as prd_name,  TTTRD.ret_qty as ret_qty,TTTRD.uom_code as uom_code, TTTRD.list_price_ind as list_price_ind, TTTRD.list_price as list_price " +
                " FROM TBL_TXN_TRADE_RET_DTL TTTRD " +
                " LEFT OUTER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TTTRD.prd_code " +
                " WHERE TTTRD.txn_no = '" + escapeLiteral(strTxnNo) + "' " +
                " AND TTTRD.line_type='NEW' UNION " +
                " SELECT DISTINCT TTTRD.txn_no as txn_no,TTTRD.prd_code as prd_code," +
                "TMP.prd_name as prd_name,  TTTRD.ret_qty as ret_qty,TTTRD.uom_code as uom_code, TTTRD.list_price_ind as list_price_ind, TTTRD.list_price as list_price " +
                " FROM TBL_MST_TRA_HIST_HDR TTTRD " +
                " LEFT OUTER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TTTRD.prd_code " +
                " WHERE TTTRD.txn_no = '" + escapeLiteral(strTxnNo) + "' " +
                " AND TTTRD.line_type='NEW' AND txn_no NOT IN (SELECT txn_no FROM TBL_TXN_TRADE_RET_HDR )";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public Cursor rtrvSOHdrDisc(String strTxnNo){
        String strCommand ="";
        if (cls_mst_cust.dbExistChecker("tbl_cfg_pricing_procedure")) {
            strCommand = "SELECT distinct disc_code,disc_type,disc_amt,reason_code, cond_type, calc_type, seq_step, disc_ind, ori_disc_value, ori_disc_ind, price_id, PCD.grouping FROM TBL_TXN_ORD_DISC DISC "
            +  "LEFT OUTER JOIN TBL_CFG_PRICING_PROCEDURE PCD ON TRIM(PCD.condtype) = DISC.cond_type "
            + "WHERE txn_no ='" + escapeLiteral(strTxnNo) + "'";
        }else{
            strCommand = "SELECT distinct disc_code,disc_type,disc_amt,reason_code, cond_type, calc_type, seq_step, disc_ind, ori_disc_value, ori_disc_ind, price_id FROM TBL_TXN_ORD_DISC " +
                    "WHERE txn_no ='"+escapeLiteral(strTxnNo)+"'";

        }
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public Cursor rtrvAttachmentHDR(String strTxnNo){
        String strCommand = "SELECT distinct salesrep_code, txn_no, cust_code, file_name from TBL_TXN_ORD_IMAGE WHERE txn_no ='"+escapeLiteral(strTxnNo)+"'";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public static void deteleAttachementHDR(String strTxnNo, String strFileName){
        String strCommand = "delete from TBL_TXN_ORD_IMAGE where txn_no ='"+escapeLiteral(strTxnNo) + "' AND file_name ='"+escapeLiteral(strFileName)+"'";
        EchoPlusApp.getDBInstance().execSQL(strCommand);
    }

    public Cursor rtrvCondTypeLineDisc(String strTxnNo){
        String strCommand = "SELECT distinct line_no, prd_code, cond_type, disc_type,disc_value, calc_type, seq_step, disc_ind, price_type, ori_disc_value, ori_disc_ind, table_seq, spc_grp_cond, price_id, PCD.grouping, disc_scheme_code, disc_scheme_name, max_scale_value, scale_qty, scale_type FROM TBL_TXN_ORD_LINE_DISC DISC "
                +  "LEFT OUTER JOIN TBL_CFG_PRICING_PROCEDURE PCD ON TRIM(PCD.condtype) = DISC.cond_type "
                +  "WHERE txn_no ='"+escapeLiteral(strTxnNo)+"'";
        return EchoPlusApp.getDBInstance().query(strCommand);

    }
    public Cursor rtrvSOLineDisc(String strTxnNo){
        String strCommand = "SELECT prd_code, disc_code,disc_type,disc_value,reason_code, cond_type, disc_ind, calc_type FROM TBL_TXN_ORD_LINE_DISC " +
                "WHERE txn_no ='"+escapeLiteral(strTxnNo)+"'";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public Cursor rtrvCustSpec(String strCustCode,String strPrdCode,String strUOMCode,String strQty){
        String strCommand = "SELECT DISTINCT TMCSB.uom_code,TMCSB.prd_code," +
                " TMCSB.purchase_qty,TMCSB.min_qty,TMCSB.foc_qty,TMCSB.foc_qty_2," +
                "TMCSB.foc_prd_code,TMCSB.foc_prd_uom,TMCSB.bonus_type,TMCSB.max_foc_qty," +
                "TMP.prd_name FROM TBL_MST_CUST_SPEC_BONUS TMCSB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMCSB.foc_prd_code " +
                "WHERE TMCSB.prd_code IN ('" + strPrdCode + "') AND TMCSB.cust_code = " +
                "'" + escapeLiteral(strCustCode) + "' AND DATE('NOW', 'localtime') BETWEEN DATE(substr(start_date,0,11)) AND " +
                "DATE(substr(end_date,0,11)) AND uom_code LIKE ('" + escapeLiteral(strUOMCode) + "') " +
                "AND '" + escapeLiteral(strQty) + "' >= min_qty order by min_qty asc";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public int rtrvCustSpecChecker(String strCustCode,String strPrdCode,String strUOMCode){
        String strCommand = "SELECT DISTINCT TMCSB.uom_code,TMCSB.prd_code," +
                " TMCSB.purchase_qty,TMCSB.min_qty,TMCSB.foc_qty,TMCSB.foc_qty_2," +
                "TMCSB.foc_prd_code,TMCSB.foc_prd_uom,TMCSB.bonus_type,TMCSB.max_foc_qty," +
                "TMP.prd_name FROM TBL_MST_CUST_SPEC_BONUS TMCSB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMCSB.foc_prd_code " +
                "WHERE TMCSB.prd_code IN ('" + strPrdCode + "') AND TMCSB.cust_code = " +
                "'" + escapeLiteral(strCustCode) + "' AND DATE('NOW', 'localtime') BETWEEN DATE(substr(start_date,0,11)) AND " +
                "DATE(substr(end_date,0,11)) AND uom_code LIKE ('" + escapeLiteral(strUOMCode) + "')";
        return EchoPlusApp.getDBInstance().query(strCommand).getCount();
    }

    public Cursor rtrvPriceGrpBonus(String strCustCode,String strPrdCode,String strUOMCode,String strQty){
        String strCommand = "SELECT DISTINCT TMPGB.uom_code,TMP.prd_code, TMPGB.purchase_qty,TMPGB.min_qty," +
                "TMPGB.foc_qty,TMPGB.foc_qty_2,TMPGB.foc_prd_code,TMPGB.foc_prd_uom,TMPGB.bonus_type," +
                "TMPGB.max_foc_qty,TMP.prd_name FROM TBL_MST_PRICE_GRP_BONUS TMPGB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMPGB.foc_prd_code " +
                "INNER JOIN TBL_MST_CUSTOMER TMPG ON  TMPG.cust_code ='"+escapeLiteral(strCustCode)+"' " +
                "WHERE TMPGB.prd_code IN ('"+strPrdCode+"') AND TMPGB.price_grp_code = TMPG.price_grp_code " +
                "AND DATE('NOW', 'localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) " +
                "AND uom_code LIKE ('"+escapeLiteral(strUOMCode)+"') AND '"+escapeLiteral(strQty)+"' >= min_qty order by min_qty asc";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public int rtrvPriceGrpBonusChecker(String strCustCode,String strPrdCode,String strUOMCode){
        String strCommand = "SELECT DISTINCT TMPGB.uom_code,TMP.prd_code, TMPGB.purchase_qty,TMPGB.min_qty," +
                "TMPGB.foc_qty,TMPGB.foc_qty_2,TMPGB.foc_prd_code,TMPGB.foc_prd_uom,TMPGB.bonus_type," +
                "TMPGB.max_foc_qty,TMP.prd_name FROM TBL_MST_PRICE_GRP_BONUS TMPGB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMPGB.foc_prd_code " +
                "INNER JOIN TBL_MST_CUSTOMER TMPG ON  TMPG.cust_code ='"+escapeLiteral(strCustCode)+"' " +
                "WHERE TMPGB.prd_code IN ('"+strPrdCode+"') AND TMPGB.price_grp_code = TMPG.price_grp_code " +
                "AND DATE('NOW', 'localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) " +
                "AND uom_code LIKE ('"+escapeLiteral(strUOMCode)+"')";
        return EchoPlusApp.getDBInstance().query(strCommand).getCount();
    }

    public Cursor rtrvCustGrpBonus(String strCustCode,String strPrdCode,String strUOMCode,String strQty){
        String strCommand = "SELECT DISTINCT TMCGB.uom_code,TMCGB.prd_code," +
                " TMCGB.purchase_qty,TMCGB.min_qty,TMCGB.foc_qty,TMCGB.foc_qty_2," +
                "TMCGB.foc_prd_code,TMCGB.foc_prd_uom,TMCGB.bonus_type,TMCGB.max_foc_qty," +
                "TMP.prd_name FROM TBL_MST_CUST_GRP_BONUS TMCGB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMCGB.foc_prd_code " +
                "INNER JOIN TBL_MST_CUSTOMER TMC ON TMC.cust_code IN ('"+strCustCode+"') " +
                "WHERE TMCGB.prd_code IN ('" + strPrdCode + "') AND TMCGB.cust_type_code = TMC.cust_type_code " +
                "AND DATE('NOW','localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) AND uom_code LIKE ('" + escapeLiteral(strUOMCode) + "') " +
                "AND '"+escapeLiteral(strQty)+"' >= min_qty order by min_qty asc";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public int rtrvCustGrpBonusChecker(String strCustCode,String strPrdCode,String strUOMCode){
        String strCommand = "SELECT DISTINCT TMCGB.uom_code,TMCGB.prd_code," +
                " TMCGB.purchase_qty,TMCGB.min_qty,TMCGB.foc_qty,TMCGB.foc_qty_2," +
                "TMCGB.foc_prd_code,TMCGB.foc_prd_uom,TMCGB.bonus_type,TMCGB.max_foc_qty," +
                "TMP.prd_name FROM TBL_MST_CUST_GRP_BONUS TMCGB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMCGB.foc_prd_code " +
                "INNER JOIN TBL_MST_CUSTOMER TMC ON TMC.cust_code IN ('"+strCustCode+"') " +
                "WHERE TMCGB.prd_code IN ('" + strPrdCode + "') AND TMCGB.cust_type_code = TMC.cust_type_code " +
                "AND DATE('NOW','localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) AND uom_code LIKE ('" + escapeLiteral(strUOMCode) + "')";
        return EchoPlusApp.getDBInstance().query(strCommand).getCount();
    }

    public Cursor rtrvStdBonus(String strCustCode,String strPrdCode,String strUOMCode,String strQty){
        String strCommand = "SELECT DISTINCT TMSB.uom_code,TMSB.prd_code," +
                " TMSB.purchase_qty,TMSB.min_qty,TMSB.foc_qty,TMSB.foc_qty_2," +
                "TMSB.foc_prd_code,TMSB.foc_prd_uom,TMSB.bonus_type,TMSB.max_foc_qty," +
                "TMP.prd_name FROM TBL_MST_STANDARD_BONUS TMSB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMSB.foc_prd_code " +
                "WHERE TMSB.prd_code IN ('"+strPrdCode+"') " +
                "AND DATE('NOW','localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) AND uom_code LIKE ('"+escapeLiteral(strUOMCode)+"') " +
                "AND '"+escapeLiteral(strQty)+"' >= min_qty order by min_qty asc";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public Cursor rtrvDisplayCustSpec(String strCustCode,String strPrdCode,String strUOMCode,String strQty){
        String strCommand = "SELECT DISTINCT TMCSB.uom_code,TMCSB.prd_code," +
                " TMCSB.purchase_qty,TMCSB.min_qty,TMCSB.foc_qty,TMCSB.foc_qty_2," +
                "TMCSB.foc_prd_code,TMCSB.foc_prd_uom,TMCSB.bonus_type,TMCSB.max_foc_qty," +
                "TMP.prd_name FROM TBL_MST_CUST_SPEC_BONUS TMCSB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMCSB.foc_prd_code " +
                "WHERE TMCSB.prd_code IN ('" + strPrdCode + "') AND TMCSB.cust_code = " +
                "'" + escapeLiteral(strCustCode) + "' AND DATE('NOW','localtime') BETWEEN DATE(substr(start_date,0,11)) AND " +
                "DATE(substr(end_date,0,11)) AND uom_code LIKE ('" + escapeLiteral(strUOMCode) + "')";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public Cursor rtrvDisplayPriceGrpBonus(String strCustCode,String strPrdCode,String strUOMCode,String strQty){
        String strCommand = "SELECT DISTINCT TMPGB.uom_code,TMP.prd_code, TMPGB.purchase_qty,TMPGB.min_qty," +
                "TMPGB.foc_qty,TMPGB.foc_qty_2,TMPGB.foc_prd_code,TMPGB.foc_prd_uom,TMPGB.bonus_type," +
                "TMPGB.max_foc_qty,TMP.prd_name FROM TBL_MST_PRICE_GRP_BONUS TMPGB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMPGB.foc_prd_code " +
                "INNER JOIN TBL_MST_CUSTOMER TMPG ON  TMPG.cust_code ='"+escapeLiteral(strCustCode)+"' " +
                "WHERE TMPGB.prd_code IN ('"+strPrdCode+"') AND TMPGB.price_grp_code = TMPG.price_grp_code " +
                "AND DATE('NOW','localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) " +
                "AND uom_code LIKE ('"+escapeLiteral(strUOMCode)+"') order by min_qty asc";
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public Cursor rtrvDisplayCustGrpBonus(String strCustCode,String strPrdCode,String strUOMCode,String strQty){
        String strCommand = "SELECT DISTINCT TMCGB.uom_code,TMCGB.prd_code," +
                " TMCGB.purchase_qty,TMCGB.min_qty,TMCGB.foc_qty,TMCGB.foc_qty_2," +
                "TMCGB.foc_prd_code,TMCGB.foc_prd_uom,TMCGB.bonus_type,TMCGB.max_foc_qty," +
                "TMP.prd_name FROM TBL_MST_CUST_GRP_BONUS TMCGB " +
                "INNER JOIN TBL_MST_PRD TMP ON TMP.prd_code = TMCGB.prd_code " +
                "INNER JOIN TBL_MST_CUSTOMER TMC ON TMC.cust_code IN ('"+strCustCode+"') " +
                "WHERE TMCGB.prd_code IN ('" + strPrdCode + "') AND TMCGB.cust_type_code = TMC.cust_type_code " +
                "AND DATE('NOW','localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) AND uom_code LIKE ('" + escapeLiteral(strUOMCode) + "')";
        return EchoPlusApp.getDBInstance().query(strCommand);

    }

    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
