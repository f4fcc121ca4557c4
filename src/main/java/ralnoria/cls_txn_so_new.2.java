package ralnoria;
import android.content.Context;
import android.database.Cursor;

import app.EchoPlusApp;

import pridetor.cls_dialog;

import datastructure.CustomerMappingInfo;
import java.util.HashMap;

public class cls_txn_so_new {

    /**
     * Builds one SELECT of distinct product groups for a warehouse, ordered by group name.
     * SortType picks an extra product filter ("Must Sell", "Promotion", "Historical", "All" or
     * ""). Any exception, including a null SortType, salesorgcode or strAgency, is shown in a
     * dialog and null is returned, so callers must check for null and close the cursor.
     */
    public Cursor ProductGroupByWarehouse(Context context, String strAgency, String SortType, String custcode, String contcode, String cgcode, String warehousecode, String salesorgcode, String distchannel) {
        String strPromotioncode = "";
        String strSQL = "";
        Cursor csr = null;
        try {
            // "Must Sell" keeps a product when any of the customer's mapping values (cgcode to
            // cgcode5, cust_code, region, distchannel) equals a must-sell param_value after
            // trailing spaces are trimmed. With a sales org, only the mapping rows for that org
            // count.
            if (SortType.equals("Must Sell")) {
                if (salesorgcode.equals(""))
                {
                    strPromotioncode = "and a.prd_code IN (select distinct valuetype.prd_code  from " +
                            "(select distinct  param_type, RTRIM(param_value) as param_value, prd_code, RTRIM(param_type)  from tbl_mst_prd_must_sell) as valuetype where " +
                            "valuetype.param_value in (select RTRIM(cgcode) from tbl_mst_cust_mapping  WHERE cust_code = '"+sqlLiteral(custcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cgcode1) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cgcode2) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cgcode3) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cgcode4) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cgcode5) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cust_code) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(region) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(distchannel) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"')) ";
                }
                else
                {
                    strPromotioncode = "and a.prd_code IN (select distinct valuetype.prd_code  from " +
                            "(select distinct  param_type, RTRIM(param_value) as param_value, prd_code, RTRIM(param_type)  from tbl_mst_prd_must_sell) as valuetype where " +
                            "valuetype.param_value in (select RTRIM(cgcode) from tbl_mst_cust_mapping  WHERE cust_code = '"+sqlLiteral(custcode)+"' AND sales_org_code = '"+sqlLiteral(salesorgcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cgcode1) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"' AND sales_org_code = '"+sqlLiteral(salesorgcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cgcode2) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"' AND sales_org_code = '"+sqlLiteral(salesorgcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cgcode3) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"' AND sales_org_code = '"+sqlLiteral(salesorgcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cgcode4) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"' AND sales_org_code = '"+sqlLiteral(salesorgcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cgcode5) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"' AND sales_org_code = '"+sqlLiteral(salesorgcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(cust_code) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"' AND sales_org_code = '"+sqlLiteral(salesorgcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(region) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"' AND sales_org_code = '"+sqlLiteral(salesorgcode)+"') or " +
                            "valuetype.param_value in (select RTRIM(distchannel) from tbl_mst_cust_mapping WHERE cust_code = '"+sqlLiteral(custcode)+"' AND sales_org_code = '"+sqlLiteral(salesorgcode)+"')) ";
                }
            }

            // The standard-bonus filter is only set when there is no sales org. With a sales org,
            // "Promotion" filters through TBL_MST_PRD_GROUPING instead.
            if (salesorgcode.equals("")) {
                if (SortType.equals("Promotion")) {
                    if (SortType.equals("Promotion")) {
                        strPromotioncode = " AND EXISTS (SELECT 1 FROM TBL_MST_STANDARD_BONUS G WHERE a.prd_code = G.prd_code) ";
                    }
                }
            }

            // This filter compares a.prd_code, so it only takes effect in queries that alias a
            // product table as a.
            if (SortType.equals("Historical"))
            {
                strPromotioncode = "AND EXISTS (SELECT 1 FROM TBL_MST_ORD_HIST z WHERE z.cust_code='" + sqlLiteral(custcode) + "' AND a.prd_code = z.prd_code)";
            }
            // When the agency contains %, its own text is ignored and every agency matches,
            // including a null agency_code, which ifnull turns into ''. Only the "All" sort adds
            // the product filter here. That filter names a.prd_code while a is the group table, so
            // it relies on TBL_MST_PRD_GRP having a prd_code column.
            if (strAgency.contains("%")) {
                if (SortType.equals("All")) {
                    strSQL = "SELECT distinct prd_grp_code,prd_grp_name FROM TBL_MST_PRD_GRP a WHERE ifnull(agency_code,'') like '" + "%"  + "' " + " and a.whs_code = '" + sqlLiteral(warehousecode) + "' " + strPromotioncode + " order by prd_grp_name asc";
                }else if (SortType.equals("")) {
                    strSQL = "SELECT distinct prd_grp_code,prd_grp_name FROM TBL_MST_PRD_GRP a WHERE ifnull(agency_code,'') like '" +"%"+ "' and a.whs_code = '" + sqlLiteral(warehousecode) + "' order by prd_grp_name asc";
                }else {
                    strSQL = "SELECT distinct prd_grp_code,prd_grp_name FROM TBL_MST_PRD_GRP a WHERE ifnull(agency_code,'') like '" + "%"  + "' and a.whs_code = '" + sqlLiteral(warehousecode) + "' order by prd_grp_name asc";
                }
            } else {
                // From here on the agency is matched as a substring. "All" is first replaced by %,
                // so "All" gives the pattern %%%, which matches any agency, and "A01" gives %A01%.
                if (!salesorgcode.equals("")) { 
                    if (SortType.equals("Promotion")) {
                        // Keeps only groups that have a product mapped to this sales org and
                        // distribution channel. strPromotioncode is not appended because it is
                        // empty for "Promotion" when a sales org is set.
                        strSQL = "SELECT distinct f.prd_grp_code,f.prd_grp_name FROM TBL_MST_PRD_GRP f " +
                                "INNER JOIN TBL_MST_PRD a ON f.prd_grp_code = a.prd_grp_code " +
                                "INNER JOIN TBL_MST_PRD_GROUPING n ON a.prd_code = n.prd_code " +
                                "AND n.salesorg = '" + sqlLiteral(salesorgcode) + "' AND n.distchannel = '" + sqlLiteral(distchannel) + "' " +
                                "WHERE ifnull(agency_code,'') like '" + "%" + sqlLiteral(strAgency.replace("All", "%").toString().trim()) + "%" + "' and f.whs_code = '" + sqlLiteral(warehousecode) + "' order by f.prd_grp_name asc";
                    }else if(SortType.equals("Historical")){
                        // Applies both the sales-org/channel mapping and the customer's order
                        // history.
                        strSQL = "SELECT distinct f.prd_grp_code,f.prd_grp_name FROM TBL_MST_PRD_GRP f " +
                                "INNER JOIN TBL_MST_PRD a ON f.prd_grp_code = a.prd_grp_code " +
                                "INNER JOIN TBL_MST_PRD_GROUPING n ON a.prd_code = n.prd_code " +
                                "AND n.salesorg = '" + sqlLiteral(salesorgcode) + "' AND n.distchannel = '" + sqlLiteral(distchannel) + "' " +
                                "WHERE ifnull(agency_code,'') like '" + "%" + sqlLiteral(strAgency.replace("All", "%").toString().trim()) + "%" + "' " +
                                "and f.whs_code = '" + sqlLiteral(warehousecode) + "' " + strPromotioncode + " order by f.prd_grp_name asc";
                    }else {
                        strSQL = "SELECT distinct f.prd_grp_code,f.prd_grp_name FROM TBL_MST_PRD_GRP f " +
                                "INNER JOIN TBL_MST_PRD a ON f.prd_grp_code = a.prd_grp_code " +
                                "WHERE ifnull(agency_code,'') like '" + "%" + sqlLiteral(strAgency.replace("All", "%").toString().trim()) + "%" + "' " +
                                "and f.whs_code = '" + sqlLiteral(warehousecode) + "' " + strPromotioncode + " order by f.prd_grp_name asc";
                    }
                }else if(SortType.equals("Historical")){
                    // Without a sales org, history is joined directly rather than through
                    // strPromotioncode. DISTINCT collapses the repeated groups the join produces
                    // for each history row.
                    strSQL = "SELECT distinct f.prd_grp_code,f.prd_grp_name FROM TBL_MST_PRD_GRP f " +
                            "INNER JOIN TBL_MST_PRD a ON f.prd_grp_code = a.prd_grp_code " +
                            "inner join TBL_MST_ORD_HIST z on a.prd_code = z.prd_code " +
                            "WHERE ifnull(agency_code,'') like '" + "%" + sqlLiteral(strAgency.replace("All", "%").toString().trim()) + "%" + "' " +
                            "and f.whs_code = '" + sqlLiteral(warehousecode) + "'  AND z.cust_code = '" + sqlLiteral(custcode) + "'  order by f.prd_grp_name asc";
                }else{
                    // Covers "Must Sell", "Promotion", "All" and "" without a sales org.
                    // strPromotioncode is empty for the last two.
                    strSQL = "SELECT distinct f.prd_grp_code,f.prd_grp_name FROM TBL_MST_PRD_GRP f " +
                            "INNER JOIN TBL_MST_PRD a ON f.prd_grp_code = a.prd_grp_code " +
                            "WHERE ifnull(agency_code,'') like '" + "%" + sqlLiteral(strAgency.replace("All", "%").toString().trim()) + "%" + "' " +
                            "and f.whs_code = '" + sqlLiteral(warehousecode) + "' " + strPromotioncode + " order by f.prd_grp_name asc";
                }
            }

            // csr stays null if the query throws, and that null is what gets returned.
            csr = EchoPlusApp.getDBInstance().query(strSQL);
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_prd.ProductGroupByWarehouse" + ex.getMessage());
        }
        return csr;
    }
    public Cursor ProductAgency(Context context) {
        Cursor csr = null;
        try {
            // Lists only agencies whose team appears in at least one sales rep row.
            String strSQL = "SELECT distinct agency,agencyDesc from TBL_LK_AGENCY where team in (SELECT distinct team FROM TBL_MST_SALESREP) order by agencyDesc";
            csr = EchoPlusApp.getDBInstance().query(strSQL);
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_prd.GetProductAgency" + ex.getMessage());
        }
        return csr;
    }
    /**
     * Returns each agency that has product groups in the given warehouse, with its description.
     * Agencies with no matching TBL_LK_AGENCY row are dropped by the inner join.
     */
    public static Cursor ProductAgencyByWarehouseSel(Context context, String strWhs) {
        Cursor csr = null;
        try {
            String strSQL = "SELECT distinct agency_code, B.agencyDesc from TBL_MST_PRD_GRP A inner join TBL_LK_AGENCY B on A.agency_code = B.Agency where whs_code = '" + sqlLiteral(strWhs) + "'";
            csr = EchoPlusApp.getDBInstance().query(strSQL);
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_prd.ProductAgencyByWarehouseSel" + ex.getMessage());
        }
		return csr;
    }
	
    /**
     * Returns selected fields of the first matching product, ordered by prd_code. If nothing
     * matches, each field is filled with a placeholder ("0", or "No Info" for prd_info). If the
     * query returns no cursor, the map comes back empty. The cursor is always closed before
     * returning.
     */
    public HashMap<String, String> getProductReqRemDetails(String strprd_grp_Code, String strproductCode) {

        HashMap<String, String> map = new HashMap<String, String>();

        String strCommand = "";
        String strSQL = "";
        Cursor csr = null;
        // A group code of "0" (any letter case) means no group filter, so the product code alone
        // is matched.
        if (!strprd_grp_Code.equalsIgnoreCase("0"))
        {
            strCommand = "a.prd_grp_code = '" + sqlLiteral(strprd_grp_Code) + "' and ";
        }
        strSQL = "SELECT a.prd_grp_code, a.prd_grp_name, a.prd_code,a.prd_name,a.list_price,a.stk_level,a.disc_min_qty,a.disc_ind,a.prd_info FROM TBL_MST_PRD a " +
                "WHERE  " + strCommand + " prd_code = '" + sqlLiteral(strproductCode) + "' ORDER BY a.prd_code";
        csr = EchoPlusApp.getDBInstance().query(strSQL);
        if(csr != null){
            if (csr.getCount() > 0) {
                // Only the first row is read, even when the product code appears in several
                // groups.
                csr.moveToFirst();
                map.put("disc_min_qty", csr.getString(csr.getColumnIndex("disc_min_qty")));
                map.put("disc_ind", csr.getString(csr.getColumnIndex("disc_ind")));
                map.put("prd_info", csr.getString(csr.getColumnIndex("prd_info")));
                map.put("prd_grp_code", csr.getString(csr.getColumnIndex("prd_grp_code")));
                map.put("prd_grp_name", csr.getString(csr.getColumnIndex("prd_grp_name")));
                map.put("list_price", csr.getString(csr.getColumnIndex("list_price")));
            }else {
                map.put("disc_min_qty", "0");
                map.put("disc_ind", "0");
                map.put("prd_info", "No Info");
                map.put("prd_grp_code", "0");
                map.put("prd_grp_name", "0");
                map.put("list_price", "0");
            }
        }

        if (csr != null) {
            csr.close();
        }
        return map;
    }
    public static Cursor ProductListByAgencyPrdGrpWarehouse(Context context, String strAgency, String strPrdGrp, String warehousecode, int SortType, String strExclude, String promotionCode, String cgcode,String custcode, String contcode)  {
        // Convenience overload that passes a newly created CustomerMappingInfo for the remaining
        // argument.
        return ProductListByAgencyPrdGrpWarehouse(context,strAgency,strPrdGrp,warehousecode,SortType,strExclude,promotionCode,cgcode,custcode,contcode, new CustomerMappingInfo());
    }

    /**
     * Doubles each single quote so a value can sit inside a quoted SQL literal, e.g. O'Neil
     * becomes O''Neil. A null value becomes the text null, so inside the surrounding quotes it
     * matches only the literal string 'null', not SQL NULL.
     */
    private static String sqlLiteral(String value) {
        return value == null ? "null" : value.replace("'", "''");
    }

}
