package ralnoria;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import rallato.cls_create_table;

import pridetor.cls_dialog;

import datastructure.CustomerMappingInfo;

/**
 * Builds the product-picker cursors for sales-order entry from the local database. Every query is
 * assembled by string concatenation, so each value placed inside a quoted literal must first go
 * through sqlText.
 */
public class cls_txn_so_new {
    /**
     * Returns an open Cursor, or null when sort is neither 0 nor 1 or when building or running the
     * query throws. Callers must handle null and close any cursor they get back. The column layout
     * differs between the branches, so read columns by name rather than by position. With sort 0,
     * a.whs_code is index 8 because exc_ind sits at index 7. With sort 1, exc_ind is not selected,
     * so a.whs_code moves to index 7.
     */
    public static Cursor ProductListByAgencyPrdGrpWarehouse(Context pContext, String pAgency, String pPrdGrp,
                                                            String pWarehouse, int sort, String pPrdExclude, String strProdFilter, String strCgCode, String strCustCode, String strContractNo, CustomerMappingInfo objCustMapInfo) {
        // Stays null and is only returned on the fall-through paths: an unmatched sort value, or
        // an exception caught below.
        Cursor vRet = null;
        String strSQLFilter = "";
        // A null customer-group code becomes empty so that the later trim() calls do not throw.
        // The empty value then matches only rows whose group or type code is itself empty.
        if (strCgCode == null){
            strCgCode = "";
        }

        // Every optional SQL fragment starts empty so it can always be concatenated. When a
        // feature is off, its fragment adds nothing to the statement.
        String strMJNFilter = "";
        String strCheckVat = "";
        boolean isAdvMustsell = false;

        try {
            // The product-group value is formatted first and escaped later. Any "All" inside the
            // result is then turned into the LIKE wildcard.
            String isPrdGrpDiv =  cls_Utils.formatString(pPrdGrp);


            //the VAT column is only queried when the VAT setting is on
            if (cls_variable.retrieveLockSetting("so_vat_setting")) {
                // The leading comma is needed because this fragment is appended straight after
                // c.whs_name in the select list. With VAT on, the vat column follows whs_name, and
                // the contract flag and later columns shift right by one.
                strCheckVat = ",vat";
            }

            // This check uses the customer code before it is escaped, so it sees the raw value.
            // The filter chosen here restricts products by a "12" code prefix in one direction or
            // the other.
            if (cls_variable.isMJNSalesrep()) {
                if (cls_variable.isMJNCustomer(strCustCode,cls_variable.getMJNChaincode())) {
                    strMJNFilter = " AND a.prd_code LIKE '12%' ";
                } else {
                    strMJNFilter = " AND a.prd_code NOT LIKE '12%' ";
                }
            }

            // Escaping must happen after the raw-code check above and before any concatenation
            // below. sqlText doubles single quotes, so "O'Neil" becomes "O''Neil" and stays inside
            // its literal. A null stays null, and a null customer code later fails at length(),
            // ending in the catch block.
            strCustCode = sqlText(strCustCode);
            strCgCode = sqlText(strCgCode);
            pWarehouse = sqlText(pWarehouse);
            pAgency = sqlText(pAgency);
            pPrdExclude = sqlText(pPrdExclude);
            // "All" contains no quote, so escaping leaves the "All" comparisons and replacements
            // below working as before.
            isPrdGrpDiv = sqlText(isPrdGrpDiv);

            // Whether the advanced must-sell table exists decides which of the two must-sell rules
            // is built into every non-historical query.
            if (cls_create_table.TableExists("TBL_MST_PRD_MUST_SELL_ADV") == 1 ) {
                isAdvMustsell = true;
            }

            String strIsContract = "",strSQLGroup="",strContractJoin = "";

            // With contracts enabled, the left join can return one row per matching contract for a
            // product. The GROUP BY on a.prd_code collapses these back to one row each.
            // isContractPrd is '1' only when a joined contract number is neither null nor empty.
            if (cls_variable.retrieveLockSetting("txn_so_contract")) {
                strSQLGroup = " group by a.prd_code ";
                strIsContract = ", (CASE WHEN CONTR.contract_no IS NULL or CONTR.contract_no = '' THEN '0' ELSE '1' END) as isContractPrd";
                // The join matches contracts on the escaped customer code as ship_to_code. Without
                // contract mode, isContractPrd is the constant 0 and no join is added.
                strContractJoin =  " LEFT OUTER JOIN TBL_MST_CONTRACT CONTR on a.PRD_CODE = CONTR.PRD_CODE and CONTR.ship_to_code = '"+strCustCode+"'";
            } else {
                // The column is still produced so the cursor has the same column name whether
                // contracts are on or off.
                strIsContract = ", 0 as isContractPrd";
            }

            // The labels are compared exactly, including case. A null strProdFilter throws here
            // and ends in the catch block, so the method returns null. Only one label can match,
            // so at most one filter fragment is set.
            if (strProdFilter.equals("Must Sell"))
            {
                // mustSell and isPromotion are select-list aliases, not table columns. These
                // filters rely on SQLite resolving the aliases in WHERE.
                strSQLFilter = " and mustSell = '1' ";
            }

            if (strProdFilter.equals("Promotion"))
            {
                strSQLFilter = " and isPromotion = '1' ";
            }
            if (strProdFilter.equals("Historical"))
            {
                strSQLFilter = "AND EXISTS (SELECT 1 FROM TBL_MST_ORD_HIST z " +
                        "WHERE RTRIM(z.cust_code)='" +
                        strCustCode + "' AND RTRIM(a.prd_code) = RTRIM(z.prd_code))";
            }

            // IFNULL puts products with no sequence row after every sequenced one. For example,
            // seq 3 sorts before seq 10, which sorts before a missing seq (treated as 999999).
            // Ties are broken by product code and then name.
            String sortByPrdCode = " ORDER BY IFNULL(b.seq,999999),a.prd_code,a.prd_name";
            //only sort values 0 and 1 run a query, any other value returns null
            if (sort == 0) {
                String strSQL = "";

                // "All" reads the master product table with no warehouse condition. Any other
                // value reads the per-warehouse product table filtered by whs_code LIKE, so a
                // value containing % or _ acts as a pattern.
                if ("All".equals(pWarehouse)) {
                    // Advanced rule: a product is must-sell when a row names this customer, or
                    // when the row's customer code is blank and every other attribute either
                    // equals the customer's mapping value or is blank. A blank column therefore
                    // acts as "any". For example, a row with only region set applies to every
                    // customer in that region.
                    if (isAdvMustsell) {
                        // The isPromotion flag is '1' when the product has a standard bonus, a
                        // customer-group bonus, or a customer-specific bonus with min_qty other
                        // than '99999'. It is also '1' for the price-group term. Because AND binds
                        // tighter than OR, the promotion-table EXISTS attaches only to that
                        // price-group term. An empty customer code becomes LIKE '%', which matches
                        // every customer.
                        strSQL = "SELECT DISTINCT a.prd_code,a.prd_name,a.list_price,ifnull(a.stk_level,0) as stk_level,a.disc_min_qty,a.disc_ind,'',exc_ind, a.whs_code, c.whs_name"
                                + strCheckVat + strIsContract
                                + ", (CASE WHEN a.prd_code in (select Z.prd_code from TBL_MST_PRD Z " +
                                "where EXISTS (SELECT G.prd_code FROM TBL_MST_STANDARD_BONUS G WHERE Z.prd_code = G.prd_code) " +
                                "or " +
                                "exists (SELECT H.prd_code FROM TBL_MST_CUST_GRP_BONUS H WHERE H.cust_type_code = '" + strCgCode.trim() + "' AND Z.prd_code = H.prd_code) " +
                                "or " +
                                "exists (SELECT J.prd_code FROM TBL_MST_CUST_SPEC_BONUS J " +
                                "where J.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") + " " +
                                "AND J.prd_code = Z.prd_code AND min_qty != '99999') " +
                                "OR " +
                                "exists (SELECT L.prd_code FROM TBL_MST_PRICE_GRP_BONUS L INNER JOIN TBL_MST_CUSTOMER O ON O.cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") +
                                "AND L.price_grp_code = O.price_grp_code AND L.prd_code = Z.prd_code) " +
                                "AND EXISTS (select pro.prd_code from tbl_mst_promotion PRO " +
                                "inner join tbl_mst_prd a " +
                                "on pro.prd_code = a.prd_code " +
                                "AND pro.cg_code = '" + strCgCode.trim() + "'))" +
                                " THEN '1' ELSE '0' END) as isPromotion," +
                                "(CASE WHEN a.prd_code IN (select distinct prd_code from TBL_MST_PRD_MUST_SELL_ADV " +
                                "where cust_code = '"+sqlText(objCustMapInfo.getStrCustCode())+"' or " +
                                "(ifnull(cust_code, '') ='' and (region = '"+sqlText(objCustMapInfo.getStrRegion()) +"' or ifnull(region, '') ='') and " +
                                "(distchannel = '"+sqlText(objCustMapInfo.getStrDistChannel()) +"' or ifnull(distchannel, '') = '') and " +
                                "(pricegroup = '"+sqlText(objCustMapInfo.getStrPriceGroup()) +"' or ifnull(pricegroup,'') = '') and" +
                                "(cgcode = '"+sqlText(objCustMapInfo.getStrCgCode()) +"' or ifnull(cgcode,'') = '') and " +
                                "(cgcode1 = '"+sqlText(objCustMapInfo.getStrCgCode1()) +"' or ifnull(cgcode1,'') = '') and " +
                                "(cgcode2 = '"+sqlText(objCustMapInfo.getStrCgCode2()) +"' or ifnull(cgcode2,'') = '') and " +
                                "(cgcode3 = '"+sqlText(objCustMapInfo.getStrCgCode3()) +"' or ifnull(cgcode3,'') = '') and " +
                                "(cgcode4 = '"+sqlText(objCustMapInfo.getStrCgCode4()) +"' or ifnull(cgcode4,'') = '') and " +
                                "(cgcode5 = '"+sqlText(objCustMapInfo.getStrCgCode5()) +"' or ifnull(cgcode5,'') = '') and " +
                                "(cust_class = '"+sqlText(objCustMapInfo.getStrCustClass()) +"' or ifnull(cust_class, '') = ''))) " +
                                "THEN '1' ELSE '0' END) as mustSell " +
                                " FROM TBL_MST_PRD a " +
                                " LEFT OUTER JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code " +
                                " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code " +
                                strContractJoin +
                                "WHERE  a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString() + "' " +
                                " AND a.agency like '" + pAgency.replace("All", "%").trim().toString() + "' " +
                                " AND a.exc_ind LIKE '" + pPrdExclude + "' " +
                                strSQLFilter +
                                strMJNFilter +
                                strSQLGroup +
                                sortByPrdCode;

                    } else {
                        // Legacy rule: a product is must-sell when any param_value in the
                        // must-sell table equals any one of the customer's mapping attributes
                        // after RTRIM. The param_type column is not compared, so a value matching
                        // in the wrong attribute still counts.
                        strSQL = "SELECT DISTINCT a.prd_code,a.prd_name,a.list_price,ifnull(a.stk_level,0) as stk_level,a.disc_min_qty,a.disc_ind,'',exc_ind, a.whs_code, c.whs_name"
                                + strCheckVat + strIsContract
                                + ", (CASE WHEN a.prd_code in (select Z.prd_code from TBL_MST_PRD Z " +
                                "where EXISTS (SELECT G.prd_code FROM TBL_MST_STANDARD_BONUS G WHERE Z.prd_code = G.prd_code) " +
                                "or " +
                                "exists (SELECT H.prd_code FROM TBL_MST_CUST_GRP_BONUS H WHERE H.cust_type_code = '" + strCgCode.trim() + "' AND Z.prd_code = H.prd_code) " +
                                "or " +
                                "exists (SELECT J.prd_code FROM TBL_MST_CUST_SPEC_BONUS J " +
                                "where J.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") + " " +
                                "AND J.prd_code = Z.prd_code AND min_qty != '99999' ) " +
                                "OR " +
                                "exists (SELECT L.prd_code FROM TBL_MST_PRICE_GRP_BONUS L INNER JOIN TBL_MST_CUSTOMER O ON O.cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") +
                                "AND L.price_grp_code = O.price_grp_code AND L.prd_code = Z.prd_code) " +
                                "AND EXISTS (select pro.prd_code from tbl_mst_promotion PRO " +
                                "inner join tbl_mst_prd a " +
                                "on pro.prd_code = a.prd_code " +
                                "AND pro.cg_code = '" + strCgCode.trim() + "'))" +
                                " THEN '1' ELSE '0' END) as isPromotion, " +
                                "(CASE WHEN a.prd_code IN (select distinct valuetype.prd_code  from (select distinct  param_type, RTRIM(param_value) as param_value, prd_code, RTRIM(param_type)  from tbl_mst_prd_must_sell) as valuetype where valuetype.param_value in (select RTRIM(cgcode) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode1) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode2) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode3) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode4) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode5) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cust_code) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(region) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(pricegroup) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(distchannel) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ")) THEN '1' ELSE '0' END) as mustSell  " +
                                " FROM TBL_MST_PRD a " +
                                " LEFT OUTER JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code " +
                                " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code " +
                                strContractJoin +
                                "WHERE  a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString() + "' " +
                                " AND a.agency like '" + pAgency.replace("All", "%").trim().toString() + "' " +
                                " AND a.exc_ind LIKE '" + pPrdExclude + "' " +
                                strSQLFilter +
                                strMJNFilter +
                                strSQLGroup +
                                sortByPrdCode;
                    }

                    // This statement replaces the one built just above rather than extending it.
                    // It takes its rows from order history, joined to products, so only previously
                    // ordered products appear. isPromotion and mustSell are constant '0' here and
                    // are placed before the VAT and contract columns, which moves those columns'
                    // positions relative to the other branches.
                    if (strProdFilter.equals("Historical")) {
                        strSQL = "SELECT DISTINCT a.prd_code,a.prd_name,a.list_price, ifnull(a.stk_level,0) as stk_level,a.disc_min_qty,a.disc_ind,'',exc_ind, a.whs_code, c.whs_name , '0' as isPromotion, '0' as mustSell "
                                + strCheckVat + strIsContract
                                + " from tbl_mst_ord_hist z "
                                + " inner join tbl_mst_prd a on a.prd_code = z.prd_code "
                                + " left join TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code "
                                + " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code "
                                + strContractJoin
                                + " where cust_code "  + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + " "
                                + " AND a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString()
                                + "' "
                                + " AND a.agency like '" + pAgency.replace("All", "%").trim().toString()
                                + "' "
                                + " AND a.exc_ind LIKE '" + pPrdExclude + "' "
                                + strMJNFilter
                                + strSQLGroup
                                + sortByPrdCode;
                    }
                } else {
                    // The warehouse branch mirrors the "All" branch but reads from
                    // TBL_MST_PRD_LVL. This lets a.whs_code and stock level come from the selected
                    // warehouse's rows.
                    if (isAdvMustsell) {
                        strSQL = "SELECT DISTINCT a.prd_code, a.prd_name,  a.list_price, ifnull(a.stk_level,0) as stk_level, a.disc_min_qty, a.disc_ind,'',exc_ind, a.whs_code, C.whs_name"
                                + strCheckVat + strIsContract
                                + ", (CASE WHEN a.prd_code in (select Z.prd_code from TBL_MST_PRD Z " +
                                "where EXISTS (SELECT G.prd_code FROM TBL_MST_STANDARD_BONUS G WHERE Z.prd_code = G.prd_code) " +
                                "or " +
                                "exists (SELECT H.prd_code FROM TBL_MST_CUST_GRP_BONUS H WHERE H.cust_type_code = '" + strCgCode.trim() + "' AND Z.prd_code = H.prd_code) " +
                                "or " +
                                "exists (SELECT J.prd_code FROM TBL_MST_CUST_SPEC_BONUS J " +
                                "where J.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") + " " +
                                "AND J.prd_code = Z.prd_code AND min_qty != '99999') " +
                                "OR " +
                                "exists (SELECT L.prd_code FROM TBL_MST_PRICE_GRP_BONUS L INNER JOIN TBL_MST_CUSTOMER O ON O.cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") +
                                "AND L.price_grp_code = O.price_grp_code AND L.prd_code = Z.prd_code) " +
                                "AND EXISTS (select pro.prd_code from tbl_mst_promotion PRO " +
                                "inner join tbl_mst_prd a " +
                                "on pro.prd_code = a.prd_code " +
                                "AND pro.cg_code = '" + strCgCode.trim() + "'))" +
                                " THEN '1' ELSE '0' END) as isPromotion," +
                                "(CASE WHEN a.prd_code IN (select distinct prd_code from TBL_MST_PRD_MUST_SELL_ADV " +
                                        "where cust_code = '"+sqlText(objCustMapInfo.getStrCustCode())+"' or " +
                                        "(ifnull(cust_code, '') ='' and (region = '"+sqlText(objCustMapInfo.getStrRegion()) +"' or ifnull(region, '') ='') and " +
                                        "(distchannel = '"+sqlText(objCustMapInfo.getStrDistChannel()) +"' or ifnull(distchannel, '') = '') and " +
                                        "(pricegroup = '"+sqlText(objCustMapInfo.getStrPriceGroup()) +"' or ifnull(pricegroup,'') = '') and" +
                                        "(cgcode = '"+sqlText(objCustMapInfo.getStrCgCode()) +"' or ifnull(cgcode,'') = '') and " +
                                        "(cgcode1 = '"+sqlText(objCustMapInfo.getStrCgCode1()) +"' or ifnull(cgcode1,'') = '') and " +
                                        "(cgcode2 = '"+sqlText(objCustMapInfo.getStrCgCode2()) +"' or ifnull(cgcode2,'') = '') and " +
                                        "(cgcode3 = '"+sqlText(objCustMapInfo.getStrCgCode3()) +"' or ifnull(cgcode3,'') = '') and " +
                                        "(cgcode4 = '"+sqlText(objCustMapInfo.getStrCgCode4()) +"' or ifnull(cgcode4,'') = '') and " +
                                        "(cgcode5 = '"+sqlText(objCustMapInfo.getStrCgCode5()) +"' or ifnull(cgcode5,'') = '') and " +
                                        "(cust_class = '"+sqlText(objCustMapInfo.getStrCustClass()) +"' or ifnull(cust_class, '') = ''))) " +
                                        "THEN '1' ELSE '0' END) as mustSell " +
                                " FROM TBL_MST_PRD_LVL a " +
                                " LEFT OUTER JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code " +
                                " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code " +
                                strContractJoin +
                                " where  a.whs_code LIKE '" + pWarehouse + "' " +
                                "  AND a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString() + "' " +
                                " AND a.agency like '" + pAgency.replace("All", "%").trim().toString() + "' " +
                                " AND a.exc_ind LIKE '" + pPrdExclude + "' " +
                                strSQLFilter +
                                strMJNFilter +
                                strSQLGroup +
                                sortByPrdCode;

                    } else {
                        // This query has the same legacy must-sell rule as the "All" branch. The
                        // only change is the per-warehouse table and the added whs_code condition.
                        strSQL = "SELECT DISTINCT a.prd_code, a.prd_name,  a.list_price, ifnull(a.stk_level,0) as stk_level, a.disc_min_qty, a.disc_ind,'',exc_ind, a.whs_code, C.whs_name"
                                + strCheckVat + strIsContract
                                + ", (CASE WHEN a.prd_code in (select Z.prd_code from TBL_MST_PRD Z " +
                                "where EXISTS (SELECT G.prd_code FROM TBL_MST_STANDARD_BONUS G WHERE Z.prd_code = G.prd_code) " +
                                "or " +
                                "exists (SELECT H.prd_code FROM TBL_MST_CUST_GRP_BONUS H WHERE H.cust_type_code = '" + strCgCode.trim() + "' AND Z.prd_code = H.prd_code) " +
                                "or " +
                                "exists (SELECT J.prd_code FROM TBL_MST_CUST_SPEC_BONUS J " +
                                "where J.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") + " " +
                                "AND J.prd_code = Z.prd_code AND min_qty != '99999' ) " +
                                "OR " +
                                "exists (SELECT L.prd_code FROM TBL_MST_PRICE_GRP_BONUS L INNER JOIN TBL_MST_CUSTOMER O ON O.cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") +
                                "AND L.price_grp_code = O.price_grp_code AND L.prd_code = Z.prd_code) " +
                                "AND EXISTS (select pro.prd_code from tbl_mst_promotion PRO " +
                                "inner join tbl_mst_prd a " +
                                "on pro.prd_code = a.prd_code " +
                                "AND pro.cg_code = '" + strCgCode.trim() + "'))" +
                                " THEN '1' ELSE '0' END) as isPromotion, " +
                                "(CASE WHEN a.prd_code IN (select distinct valuetype.prd_code  from (select distinct  param_type, RTRIM(param_value) as param_value, prd_code, RTRIM(param_type)  from tbl_mst_prd_must_sell) as valuetype where valuetype.param_value in (select RTRIM(cgcode) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode1) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode2) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode3) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode4) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode5) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cust_code) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(region) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(pricegroup) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(distchannel) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ")) THEN '1' ELSE '0' END) as mustSell  " +
                                " FROM TBL_MST_PRD_LVL a " +
                                " LEFT OUTER JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code " +
                                " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code " +
                                strContractJoin +
                                " where  a.whs_code LIKE '" + pWarehouse + "' " +
                                "  AND a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString() + "' " +
                                " AND a.agency like '" + pAgency.replace("All", "%").trim().toString() + "' " +
                                " AND a.exc_ind LIKE '" + pPrdExclude + "' " +
                                strSQLFilter +
                                strMJNFilter +
                                strSQLGroup +
                                sortByPrdCode;
                    }

                    // The warehouse condition sits in the join here instead of the WHERE clause.
                    // With an inner join the result is the same, but it must stay on the
                    // TBL_MST_PRD_LVL alias.
                    if (strProdFilter.equals("Historical")) {
                        strSQL = "SELECT DISTINCT a.prd_code,a.prd_name,a.list_price, ifnull(a.stk_level,0) as stk_level,a.disc_min_qty,a.disc_ind,'',exc_ind,  a.whs_code, c.whs_name , '0' as isPromotion, '0' as mustSell "
                                + strCheckVat + strIsContract
                                + " FROM tbl_mst_ord_hist z "
                                + " INNER JOIN TBL_MST_PRD_LVL a on a.prd_code = z.prd_code AND a.whs_code like '" + pWarehouse + "' "
                                + " LEFT JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code "
                                + " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code "
                                + strContractJoin
                                + " where cust_code "  + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + " "
                                + "  AND a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString()
                                + "' "
                                + " AND a.agency like '" + pAgency.replace("All", "%").trim().toString()
                                + "' "
                                + " AND a.exc_ind LIKE '" + pPrdExclude + "' "
                                + strMJNFilter
                                + strSQLGroup
                                + sortByPrdCode;
                    }
                }
                // The full statement, including customer codes, is written at error level on every
                // call.
                Log.e("strSQL", "strSQL"+strSQL);
                // The caller owns this cursor and must close it. The return here skips the final
                // return of vRet.
                return EchoPlusApp.getDBInstance().query(strSQL);
            } else if (sort == 1) {
                // The sort 1 queries select the same data as sort 0 except that exc_ind is left
                // out. In the "All" branch, DISTINCT is also dropped, so duplicate rows can appear
                // unless the contract GROUP BY is active. The ORDER BY is the same sequence-first
                // order as sort 0.
                String strSQL = " ";

                if ("All".equals(pWarehouse)) {
                    if (isAdvMustsell) {
                        // This is the advanced must-sell rule, as in the sort 0 "All" branch,
                        // without the exc_ind column.
                        strSQL = "SELECT a.prd_code,a.prd_name,a.list_price, ifnull(a.stk_level,0) as stk_level,a.disc_min_qty,a.disc_ind,'', a.whs_code, c.whs_name"
                                + strCheckVat + strIsContract
                                + ", (CASE WHEN a.prd_code in (select Z.prd_code from TBL_MST_PRD Z " +
                                "where EXISTS (SELECT G.prd_code FROM TBL_MST_STANDARD_BONUS G WHERE Z.prd_code = G.prd_code) " +
                                "or " +
                                "exists (SELECT H.prd_code FROM TBL_MST_CUST_GRP_BONUS H WHERE H.cust_type_code = '" + strCgCode.trim() + "' AND Z.prd_code = H.prd_code) " +
                                "or " +
                                "exists (SELECT J.prd_code FROM TBL_MST_CUST_SPEC_BONUS J " +
                                "where J.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") + " " +
                                "AND J.prd_code = Z.prd_code AND min_qty != '99999' ) " +
                                "OR " +
                                "exists (SELECT L.prd_code FROM TBL_MST_PRICE_GRP_BONUS L INNER JOIN TBL_MST_CUSTOMER O ON O.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") +
                                "AND L.price_grp_code = O.price_grp_code AND L.prd_code = Z.prd_code) " +
                                "AND EXISTS (select pro.prd_code from tbl_mst_promotion PRO " +
                                "inner join tbl_mst_prd a " +
                                "on pro.prd_code = a.prd_code " +
                                "AND pro.cg_code = '" + strCgCode.trim() + "'))" +
                                " THEN '1' ELSE '0' END) as isPromotion," +
                                "(CASE WHEN a.prd_code IN (select distinct prd_code from TBL_MST_PRD_MUST_SELL_ADV " +
                                "where cust_code = '" + sqlText(objCustMapInfo.getStrCustCode()) + "' or " +
                                "(ifnull(cust_code, '') ='' and (region = '" + sqlText(objCustMapInfo.getStrRegion()) + "' or ifnull(region, '') ='') and " +
                                "(distchannel = '" + sqlText(objCustMapInfo.getStrDistChannel()) + "' or ifnull(distchannel, '') = '') and " +
                                "(pricegroup = '" + sqlText(objCustMapInfo.getStrPriceGroup()) + "' or ifnull(pricegroup,'') = '') and" +
                                "(cgcode = '" + sqlText(objCustMapInfo.getStrCgCode()) + "' or ifnull(cgcode,'') = '') and " +
                                "(cgcode1 = '" + sqlText(objCustMapInfo.getStrCgCode1()) + "' or ifnull(cgcode1,'') = '') and " +
                                "(cgcode2 = '" + sqlText(objCustMapInfo.getStrCgCode2()) + "' or ifnull(cgcode2,'') = '') and " +
                                "(cgcode3 = '" + sqlText(objCustMapInfo.getStrCgCode3()) + "' or ifnull(cgcode3,'') = '') and " +
                                "(cgcode4 = '" + sqlText(objCustMapInfo.getStrCgCode4()) + "' or ifnull(cgcode4,'') = '') and " +
                                "(cgcode5 = '" + sqlText(objCustMapInfo.getStrCgCode5()) + "' or ifnull(cgcode5,'') = '') and " +
                                "(cust_class = '" + sqlText(objCustMapInfo.getStrCustClass()) + "' or ifnull(cust_class, '') = ''))) " +
                                "THEN '1' ELSE '0' END) as mustSell " +
                                " FROM TBL_MST_PRD a " +
                                " LEFT OUTER JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code " +
                                " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code " +
                                strContractJoin +
                                " WHERE  a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString() + "' " +
                                " AND a.agency like '" + pAgency.replace("All", "%").trim().toString() + "' " +
                                " AND a.exc_ind LIKE '" + pPrdExclude + "' " +
                                strSQLFilter +
                                strMJNFilter +
                                strSQLGroup +
                                sortByPrdCode;
                    } else {
                        // This is the legacy must-sell rule, as in the sort 0 "All" branch,
                        // without the exc_ind column.
                        strSQL = "SELECT a.prd_code,a.prd_name,a.list_price, ifnull(a.stk_level,0) as stk_level,a.disc_min_qty,a.disc_ind,'', a.whs_code, c.whs_name"
                                + strCheckVat + strIsContract
                                + ", (CASE WHEN a.prd_code in (select Z.prd_code from TBL_MST_PRD Z " +
                                "where EXISTS (SELECT G.prd_code FROM TBL_MST_STANDARD_BONUS G WHERE Z.prd_code = G.prd_code) " +
                                "or " +
                                "exists (SELECT H.prd_code FROM TBL_MST_CUST_GRP_BONUS H WHERE H.cust_type_code = '" + strCgCode.trim() + "' AND Z.prd_code = H.prd_code) " +
                                "or " +
                                "exists (SELECT J.prd_code FROM TBL_MST_CUST_SPEC_BONUS J " +
                                "where J.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") + " " +
                                "AND J.prd_code = Z.prd_code AND min_qty != '99999' ) " +
                                "OR " +
                                "exists (SELECT L.prd_code FROM TBL_MST_PRICE_GRP_BONUS L INNER JOIN TBL_MST_CUSTOMER O ON O.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") +
                                "AND L.price_grp_code = O.price_grp_code AND L.prd_code = Z.prd_code) " +
                                "AND EXISTS (select pro.prd_code from tbl_mst_promotion PRO " +
                                "inner join tbl_mst_prd a " +
                                "on pro.prd_code = a.prd_code " +
                                "AND pro.cg_code = '" + strCgCode.trim() + "'))" +
                                " THEN '1' ELSE '0' END) as isPromotion, " +
                                "(CASE WHEN a.prd_code IN (select distinct valuetype.prd_code  from (select distinct  param_type, RTRIM(param_value) as param_value, prd_code, RTRIM(param_type)  from tbl_mst_prd_must_sell) as valuetype where valuetype.param_value in (select RTRIM(cgcode) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode1) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode2) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode3) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode4) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode5) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cust_code) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(region) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(pricegroup) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(distchannel) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ")) THEN '1' ELSE '0' END) as mustSell  " +
                                " FROM TBL_MST_PRD a " +
                                " LEFT OUTER JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code " +
                                " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code " +
                                strContractJoin +
                                " WHERE  a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString() + "' " +
                                " AND a.agency like '" + pAgency.replace("All", "%").trim().toString() + "' " +
                                " AND a.exc_ind LIKE '" + pPrdExclude + "' " +
                                strSQLFilter +
                                strMJNFilter +
                                strSQLGroup +
                                sortByPrdCode;
                    }

                    // The historical override has no DISTINCT here. A product ordered several
                    // times by the same customer returns once per history row unless contract mode
                    // groups by product code.
                    if (strProdFilter.equals("Historical")) {
                        strSQL = "SELECT a.prd_code,a.prd_name,a.list_price, ifnull(a.stk_level,0) as stk_level,a.disc_min_qty,a.disc_ind,'', a.whs_code, c.whs_name , '0' as isPromotion, '0' as mustSell"
                                + strCheckVat + strIsContract
                                + " FROM tbl_mst_ord_hist z"
                                + " inner join tbl_mst_prd a on a.prd_code = z.prd_code "
                                + " LEFT JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code "
                                + " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code "
                                + strContractJoin
                                + " where cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + " "
                                + "  AND a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString()
                                + "' "
                                + " AND a.agency like '" + pAgency.replace("All", "%").trim().toString()
                                + "' "
                                + " AND a.exc_ind LIKE '" + pPrdExclude + "' "
                                + strMJNFilter
                                + strSQLGroup
                                + sortByPrdCode;
                    }
                } else {
                    // The warehouse branch for sort 1 keeps DISTINCT, unlike the "All" branch just
                    // above.
                    if (isAdvMustsell) {
                        strSQL = "SELECT DISTINCT a.prd_code, a.prd_name, a.list_price, ifnull(a.stk_level,0) as stk_level, a.disc_min_qty, a.disc_ind,'', a.whs_code, c.whs_name"
                                + strCheckVat + strIsContract
                                + ", (CASE WHEN a.prd_code in (select Z.prd_code from TBL_MST_PRD Z " +
                                "where EXISTS (SELECT G.prd_code FROM TBL_MST_STANDARD_BONUS G WHERE Z.prd_code = G.prd_code) " +
                                "or " +
                                "exists (SELECT H.prd_code FROM TBL_MST_CUST_GRP_BONUS H WHERE H.cust_type_code = '" + strCgCode.trim() + "' AND Z.prd_code = H.prd_code) " +
                                "or " +
                                "exists (SELECT J.prd_code FROM TBL_MST_CUST_SPEC_BONUS J " +
                                "where J.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") + " " +
                                "AND J.prd_code = Z.prd_code AND min_qty != '99999' ) " +
                                "OR " +
                                "exists (SELECT L.prd_code FROM TBL_MST_PRICE_GRP_BONUS L INNER JOIN TBL_MST_CUSTOMER O ON O.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") +
                                "AND L.price_grp_code = O.price_grp_code AND L.prd_code = Z.prd_code) " +
                                "AND EXISTS (select pro.prd_code from tbl_mst_promotion PRO " +
                                "inner join tbl_mst_prd a " +
                                "on pro.prd_code = a.prd_code " +
                                "AND pro.cg_code = '" + strCgCode.trim() + "'))" +
                                " THEN '1' ELSE '0' END) as isPromotion," +
                                "(CASE WHEN a.prd_code IN (select distinct prd_code from TBL_MST_PRD_MUST_SELL_ADV " +
                                "where cust_code = '" + sqlText(objCustMapInfo.getStrCustCode()) + "' or " +
                                "(ifnull(cust_code, '') ='' and (region = '" + sqlText(objCustMapInfo.getStrRegion()) + "' or ifnull(region, '') ='') and " +
                                "(distchannel = '" + sqlText(objCustMapInfo.getStrDistChannel()) + "' or ifnull(distchannel, '') = '') and " +
                                "(pricegroup = '" + sqlText(objCustMapInfo.getStrPriceGroup()) + "' or ifnull(pricegroup,'') = '') and" +
                                "(cgcode = '" + sqlText(objCustMapInfo.getStrCgCode()) + "' or ifnull(cgcode,'') = '') and " +
                                "(cgcode1 = '" + sqlText(objCustMapInfo.getStrCgCode1()) + "' or ifnull(cgcode1,'') = '') and " +
                                "(cgcode2 = '" + sqlText(objCustMapInfo.getStrCgCode2()) + "' or ifnull(cgcode2,'') = '') and " +
                                "(cgcode3 = '" + sqlText(objCustMapInfo.getStrCgCode3()) + "' or ifnull(cgcode3,'') = '') and " +
                                "(cgcode4 = '" + sqlText(objCustMapInfo.getStrCgCode4()) + "' or ifnull(cgcode4,'') = '') and " +
                                "(cgcode5 = '" + sqlText(objCustMapInfo.getStrCgCode5()) + "' or ifnull(cgcode5,'') = '') and " +
                                "(cust_class = '" + sqlText(objCustMapInfo.getStrCustClass()) + "' or ifnull(cust_class, '') = ''))) " +
                                "THEN '1' ELSE '0' END) as mustSell " +
                                " FROM TBL_MST_PRD_LVL a " +
                                " LEFT OUTER JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code " +
                                " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code " +
                                strContractJoin +
                                " where  a.whs_code LIKE '" + pWarehouse + "' " +
                                "  AND a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString() + "' " +
                                " AND a.agency like '" + pAgency.replace("All", "%").trim().toString() + "' " +
                                " AND a.exc_ind LIKE '" + pPrdExclude + "' " +
                                strSQLFilter +
                                strMJNFilter +
                                strSQLGroup +
                                sortByPrdCode
                        ;
                    } else {
                        strSQL = "SELECT DISTINCT a.prd_code,a.prd_name,a.list_price, ifnull(a.stk_level,0) as stk_level,a.disc_min_qty,a.disc_ind,'', a.whs_code, c.whs_name"
                                + strCheckVat + strIsContract
                                + ", (CASE WHEN a.prd_code in (select Z.prd_code from TBL_MST_PRD Z " +
                                "where EXISTS (SELECT G.prd_code FROM TBL_MST_STANDARD_BONUS G WHERE Z.prd_code = G.prd_code) " +
                                "or " +
                                "exists (SELECT H.prd_code FROM TBL_MST_CUST_GRP_BONUS H WHERE H.cust_type_code = '" + strCgCode.trim() + "' AND Z.prd_code = H.prd_code) " +
                                "or " +
                                "exists (SELECT J.prd_code FROM TBL_MST_CUST_SPEC_BONUS J " +
                                "where J.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") + " " +
                                "AND J.prd_code = Z.prd_code AND min_qty != '99999' ) " +
                                "OR " +
                                "exists (SELECT L.prd_code FROM TBL_MST_PRICE_GRP_BONUS L INNER JOIN TBL_MST_CUSTOMER O ON O.cust_code " + ((strCustCode.length() > 0) ? " = '" + strCustCode.trim() + "' " : " like '%' ") +
                                "AND L.price_grp_code = O.price_grp_code AND L.prd_code = Z.prd_code) " +
                                "AND EXISTS (select pro.prd_code from tbl_mst_promotion PRO " +
                                "inner join tbl_mst_prd a " +
                                "on pro.prd_code = a.prd_code " +
                                "AND pro.cg_code = '" + strCgCode.trim() + "'))" +
                                " THEN '1' ELSE '0' END) as isPromotion, " +
                                "(CASE WHEN a.prd_code IN (select distinct valuetype.prd_code  from (select distinct  param_type, RTRIM(param_value) as param_value, prd_code, RTRIM(param_type)  from tbl_mst_prd_must_sell) as valuetype where valuetype.param_value in (select RTRIM(cgcode) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode1) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode2) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode3) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode4) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cgcode5) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(cust_code) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(region) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(pricegroup) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ") "+
                                "or valuetype.param_value in (select RTRIM(distchannel) from tbl_mst_cust_mapping WHERE cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + ")) THEN '1' ELSE '0' END) as mustSell  " +
                                " FROM TBL_MST_PRD_LVL a " +
                                " LEFT OUTER JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code " +
                                " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code " +
                                strContractJoin +
                                " where  a.whs_code LIKE '" + pWarehouse + "' " +
                                "  AND a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString() + "' " +
                                " AND a.agency like '" + pAgency.replace("All", "%").trim().toString() + "' " +
                                " AND a.exc_ind LIKE '" + pPrdExclude + "' " +
                                strSQLFilter +
                                strMJNFilter +
                                strSQLGroup +
                                sortByPrdCode;
                    }

                    // As in sort 0, the historical query replaces the earlier statement and places
                    // the constant flags before the VAT and contract columns.
                    if (strProdFilter.equals("Historical")) {
                        strSQL = "SELECT DISTINCT a.prd_code, a.prd_name, a.list_price, ifnull(a.stk_level,0) as stk_level,  a.disc_min_qty, a.disc_ind,'', a.whs_code, c.whs_name , '0' as isPromotion, '0' as mustSell"
                                + strCheckVat + strIsContract
                                + " FROM tbl_mst_ord_hist z"
                                + " inner join TBL_MST_PRD_LVL a on a.prd_code = z.prd_code AND a.whs_code like '" + pWarehouse + "' "
                                + " LEFT JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code "
                                + " LEFT OUTER JOIN TBL_MST_WHS C ON A.whs_code = C.whs_code "
                                + strContractJoin
                                + " where cust_code " + ((strCustCode.length()>0)?" = '" + strCustCode.trim()+"' ":" like '%' ") + " "
                                + "  AND a.prd_grp_code LIKE '" + isPrdGrpDiv.replace("All", "%").toString()
                                + "' "
                                + " AND a.agency like '" + pAgency.replace("All", "%").trim().toString()
                                + "' "
                                + " AND a.exc_ind LIKE '" + pPrdExclude + "' "
                                + strMJNFilter
                                + strSQLGroup
                                + sortByPrdCode;
                    }
                }
                // The full statement is logged here as well.
                Log.e("strSQL", "strSQL"+strSQL);
                return EchoPlusApp.getDBInstance().query(strSQL);
            }

        } catch (Exception e) {
            // Any failure is shown to the user through the app's error dialog instead of being
            // thrown. Execution then falls through to return null.
            cls_dialog.Err(pContext, "cls_txn_so."
                    + "ProductListByAgencyPrdGrpWarehouse"
                    + e.getMessage());
        }
        return vRet;
    }

    /**
     * Doubles each single quote so a value can sit inside a '...' SQL literal. For example, "A'B"
     * becomes "A''B". Null is passed through unchanged, so concatenating the result yields the
     * text "null".
     */
    private static String sqlText(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
