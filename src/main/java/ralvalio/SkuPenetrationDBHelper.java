/*
 * Reads the SKU penetration report tables from the app's database and turns the rows into maps or
 * cls_datatable row lists. getPrdGrpList groups products under their product level.
 * getCustGrpToPrdGrpMappingList builds a customer group to product group to per-product structure
 * in two passes: first over the header table, then over the detail table. Four achieved-store
 * queries follow one pattern: check whether TBL_RPT_SKU_PENETRATION_CUST has route_code, union the
 * customers already recorded there (IND '1') with mapped customers routed this month but not yet
 * recorded (IND '0'), and copy each row into the same six columns. All methods are static and keep
 * no state, and arguments reach the SQL text only through escapeSql.
 */
package ralvalio;

import android.database.Cursor;

import app.EchoPlusApp;

import dramerio.cls_datatable;
import dramerio.cls_scripter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import torsarel.ObjectClass;

public class SkuPenetrationDBHelper
{
    /**
     * Returns product levels mapped to the products listed under them in the detail table. The
     * TreeMap orders and merges keys by however ObjectClass compares, so two rows share a list
     * only when their (level name, level code) keys compare equal. A failure in the query call
     * propagates unwrapped because it runs before the try. A failure while reading is rethrown as
     * a new Exception carrying the original's text.
     */
    public static Map<ObjectClass, ArrayList<ObjectClass>> getPrdGrpList() throws Exception{
        // The left joins keep detail rows that have no header or product master row, so prd_lvl or
        // prd_name can be null. distinct collapses rows that differ only in columns not selected,
        // such as customer group in the detail table.
        String strCommand = "SELECT distinct A.prd_lvl_code, A.prd_code, B.prd_lvl, C.prd_name " +
                "FROM TBL_RPT_SKU_PENETRATION_DTL A " +
                "left outer join TBL_RPT_SKU_PENETRATION_HDR B on A.prd_lvl_code = B.prd_lvl_code" +
                " left outer join TBL_MST_PRD C on A.prd_code = C.prd_code ";

        Cursor cursor = EchoPlusApp.getDBInstance().query(strCommand);
        Map<ObjectClass, ArrayList<ObjectClass>> prdGrpList = new TreeMap<ObjectClass, ArrayList<ObjectClass>>();

        /** Prepare the list of category with sub category */

        try {
            // On an empty result the cursor already reports isAfterLast, so the loop is skipped
            // and an empty map is returned.
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {

                String prdGrpName = cursor.getString(cursor.getColumnIndex("prd_lvl"));
                String prdGrpCode = cursor.getString(cursor.getColumnIndex("prd_lvl_code"));
                String prdCode = cursor.getString(cursor.getColumnIndex("prd_code"));
                String prdName = cursor.getString(cursor.getColumnIndex("prd_name"));
                // Only the product name is trimmed; level name and codes are used exactly as
                // stored.
                if (prdName != null)
                    prdName = prdName.trim();

                ObjectClass prdGrpInfo = new ObjectClass(prdGrpName, prdGrpCode);

                // The first row of a level creates its list and later rows append to it, so
                // products keep query row order within a level.
                if (!prdGrpList.containsKey(prdGrpInfo)) {
                    ArrayList<ObjectClass> prdList = new ArrayList<ObjectClass>();
                    prdList.add(new ObjectClass(prdName, prdCode));
                    prdGrpList.put(prdGrpInfo, prdList);
                }
                else {
                    ArrayList<ObjectClass> prdList = prdGrpList.get(prdGrpInfo);
                    prdList.add(new ObjectClass(prdName, prdCode));
                }
                cursor.moveToNext();
            }
            cursor.close();

            return prdGrpList;
        }
        catch (Exception e)
        {
            // The success-path close is skipped when reading throws, so the cursor is closed here.
            // The new Exception keeps only the original's toString, not the original as its cause.
            if(cursor!=null) cursor.close();
            throw new Exception("error getPrdGrpList e=" + e.toString());
        }
    }

    /**
     * Builds, for each customer group, a TreeMap from product level code to PrdGroupDataItem. The
     * first pass over TBL_RPT_SKU_PENETRATION_HDR creates the keys and stores each level's header
     * averages. The second pass over TBL_RPT_SKU_PENETRATION_DTL attaches a per-product
     * SkuDataItem only to groups and levels the first pass created. Example: header rows (G1, L2),
     * (G1, L1), (G2, L1) give G1 → {L1, L2} and G2 → {L1}.
     */
    public static Map<CustGroupInfo, TreeMap<String, PrdGroupDataItem>> getCustGrpToPrdGrpMappingList() throws Exception{

        //Step 2: for each customer group and name,
        //Construct the per customer group, product, and product group mapping list

        String strCommand = "SELECT * from TBL_RPT_SKU_PENETRATION_HDR";

        Cursor cursor = null;
        cursor = EchoPlusApp.getDBInstance().query(strCommand);

        // LinkedHashMap keeps customer groups in the order the header rows first present them. The
        // inner TreeMap sorts level codes as strings, so "10" comes before "9".
        Map<CustGroupInfo, TreeMap<String, PrdGroupDataItem>> custGrpToPrdGrpMappingList = new LinkedHashMap<CustGroupInfo, TreeMap<String, PrdGroupDataItem>>();
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                String custGrpCode = cursor.getString(cursor.getColumnIndex("custgrp_code"));
                String custGrpName = cursor.getString(cursor.getColumnIndex("custgrp_name"));
                String targetPerStore = cursor.getString(cursor.getColumnIndex("tgt_per_store"));
                String prdGrpCode = cursor.getString(cursor.getColumnIndex("prd_lvl_code"));
                String avgTgtStore = cursor.getString(cursor.getColumnIndex("tgt_store"));
                String avgAchieve = cursor.getString(cursor.getColumnIndex("achieve"));
                String avgPerAchieved = cursor.getString(cursor.getColumnIndex("achieve_per"));

                // When containsKey finds an equal key, this new object is discarded, so the stored
                // key keeps the target from the first matching header row.
                CustGroupInfo custGrpInfo = new CustGroupInfo(custGrpName, custGrpCode);
                custGrpInfo.setTargetPerStore(targetPerStore);

                if (!custGrpToPrdGrpMappingList.containsKey(custGrpInfo)) {
                    TreeMap<String, PrdGroupDataItem> prdGrpMapping = new TreeMap<String, PrdGroupDataItem>();

                    //Add new product group
                    PrdGroupDataItem prdGroupData = new PrdGroupDataItem();
                    prdGroupData.setAverageSkuDataItem(avgTgtStore, avgAchieve, avgPerAchieved);

                    prdGrpMapping.put(prdGrpCode, prdGroupData);
                    custGrpToPrdGrpMappingList.put(custGrpInfo, prdGrpMapping);
                } else {
                    TreeMap<String, PrdGroupDataItem> prdGrpMapping = custGrpToPrdGrpMappingList.get(custGrpInfo);
                    // A repeated (customer group, level) pair keeps only the averages from its
                    // first header row.
                    if (!prdGrpMapping.containsKey(prdGrpCode)) {
                        PrdGroupDataItem prdGroupData = new PrdGroupDataItem();
                        prdGroupData.setAverageSkuDataItem(avgTgtStore, avgAchieve, avgPerAchieved);
                        prdGrpMapping.put(prdGrpCode, prdGroupData);
                    }
                }

                cursor.moveToNext();
            }
            cursor.close();


            //Query for storing the data item under each product group
            strCommand = "SELECT A.custgrp_code, A.prd_lvl_code, A.prd_code, A.tgt_store, A.achieve, A.achieve_per, B.custgrp_name " +
                    "from TBL_RPT_SKU_PENETRATION_DTL A" +
                    " left outer join TBL_RPT_SKU_PENETRATION_HDR B " +
                    " on A.custgrp_code = B.custgrp_code and A.prd_lvl_code = B.prd_lvl_code";

            // The join matches on both custgrp_code and prd_lvl_code, so custgrp_name comes from
            // the matching header row. A detail row with no header gets a null name and will not
            // find a first-pass entry.
            cursor = EchoPlusApp.getDBInstance().query(strCommand);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String custGrpCode = cursor.getString(cursor.getColumnIndex("custgrp_code"));
                String custGrpName = cursor.getString(cursor.getColumnIndex("custgrp_name"));
                //Step2: Add PrdGroupData item

                String prdGrpCode = cursor.getString(cursor.getColumnIndex("prd_lvl_code"));
                String prdCode = cursor.getString(cursor.getColumnIndex("prd_code"));
                String tgtStore = cursor.getString(cursor.getColumnIndex("tgt_store"));
                String achieve = cursor.getString(cursor.getColumnIndex("achieve"));
                String perAchieved = cursor.getString(cursor.getColumnIndex("achieve_per"));


                // The lookup key is built from name and code only, without setTargetPerStore, so
                // it finds the first-pass entry only if CustGroupInfo equality does not depend on
                // the target. Rows whose group or level the first pass did not create are skipped
                // by the two null checks rather than adding entries.
                TreeMap<String, PrdGroupDataItem> prdGrpMapping = custGrpToPrdGrpMappingList.get(new CustGroupInfo(custGrpName, custGrpCode));
                if (prdGrpMapping != null) {
                    PrdGroupDataItem prdGrpData = prdGrpMapping.get(prdGrpCode);
                    if (prdGrpData != null) {

                        SkuDataItem skuDataItem = new SkuDataItem(tgtStore, achieve, perAchieved);
                        prdGrpData.addProductToMappingList(prdCode, skuDataItem);
                    }
                }
                cursor.moveToNext();
            }

            cursor.close();

            return custGrpToPrdGrpMappingList;

        }
        catch (Exception e)
        {
            if(cursor!=null) cursor.close();
            throw new Exception("error retrieveSkuPenetrationQuarterYearString e=" + e.toString());
        }

    }

    /**
     * Lists customers for one customer group and product level. IND '1' rows come from
     * TBL_RPT_SKU_PENETRATION_CUST. IND '0' rows are the group's mapped customers with a route
     * date this month, for products of that level in the detail table whose must-sell setup names
     * the group, that are not yet recorded in the CUST table for that product. Rows are sorted '1'
     * before '0', then by product code.
     */
    public static ArrayList<cls_datatable.cls_datarow> getAchievedStoreByPrdLevel(String custGrpCode, String prdLvlCode) throws  Exception{

        String strColumn;
        // When route_code is missing, an empty string literal fills its place so both halves of
        // the union still have the same column count in the same positions.
        if(cls_scripter.CheckColumnExist("TBL_RPT_SKU_PENETRATION_CUST", "route_code"))
            strColumn="A.route_code as route_code, ";
        else
            strColumn="'' as route_code, ";


        // The month filter compares strftime('%Y%m'), so only route dates in the current month
        // match; the '0' half's route_code is the latest such date as yyyyMMdd, e.g.
        // 20240315.
        String strCommand =
                "SELECT distinct A.prd_code as prd_code, " +
                        strColumn +
                        "A.cust_code as cust_code, A.cust_name as cust_name, B.prd_name as prd_name, '1' as IND from TBL_RPT_SKU_PENETRATION_CUST A " +
                        "left outer join TBL_MST_PRD B on A.prd_code = B.prd_code " +
                        "where TRIM(custgrp_code) = '" + escapeSql(custGrpCode) +"' and TRIM(A.prd_lvl_code) ='" + escapeSql(prdLvlCode) + "' " +
                        "union select distinct PRD.prd_code, max(strftime('%Y%m%d', plan.route_date, 'localtime')) as route_code, M.cust_code as cust_code, CUST.cust_name as cust_name,PRD.prd_name as prd_name, '0' as IND " +
                        "from tbl_mst_cust_mapping M inner join TBL_MST_CUST_ROUTE_PLAN plan on M.cust_code=plan.cust_code and strftime('%Y%m', plan.route_date) = strftime('%Y%m','now', 'localtime') " +
                        "left outer join TBL_MST_CUSTOMER CUST on M.cust_code = CUST.cust_code " +
                        "left outer join TBL_MST_PRD PRD on PRD.prd_code in (select prd_code from TBL_RPT_SKU_PENETRATION_DTL where TRIM(custgrp_code) = '" + escapeSql(custGrpCode) + "' and TRIM(prd_lvl_code) ='" + escapeSql(prdLvlCode) + "') " +
                        "where M.cgcode='"+ escapeSql(custGrpCode) + "' and M.cgcode in (select param_value from tbl_mst_prd_must_sell where param_type = 'cgcode' and prd_code = PRD.prd_code) and " +
                        "trim(M.cust_code) not in (select trim(cust_code) from TBL_RPT_SKU_PENETRATION_CUST where TRIM(custgrp_code) = '" + escapeSql(custGrpCode) + "' and TRIM(prd_lvl_code) ='" + escapeSql(prdLvlCode) +"' and prd_code = PRD.prd_code ) " +
                        "group by plan.cust_code, PRD.prd_code " +
                        "order by IND desc, prd_code asc";

        Cursor cursor = null;
        cls_datatable table = new cls_datatable();
        ArrayList<cls_datatable.cls_datarow> rowList = new ArrayList<>();
        table.addAllColumns(new String[]{"prd_code", "prd_name", "cust_code", "cust_name", "ind", "route"});
        try{

            // Unlike getPrdGrpList, the query runs inside the try, so its failures are also
            // wrapped with the customer group code in the message.
            cursor = EchoPlusApp.getDBInstance().query(strCommand);
            cursor.moveToFirst();
            String strRoute;
            while (!cursor.isAfterLast())
            {
                cls_datatable.cls_datarow row = table.newRow();
                String strPrdCode = cursor.getString(cursor.getColumnIndex("prd_code"));
                String prdName = cursor.getString(cursor.getColumnIndex("prd_name"));
                String custCode = cursor.getString(cursor.getColumnIndex("cust_code"));
                String custName = cursor.getString(cursor.getColumnIndex("cust_name"));
                String ind = cursor.getString(cursor.getColumnIndex("IND"));
                // For IND '1' rows this is the CUST table's route_code, or the empty string when
                // that column does not exist.
                strRoute = cursor.getString(cursor.getColumnIndex("route_code"));

                // prd_name and cust_code come from left joins; a null prd_name is kept as null,
                // while trim() on a null cust_code throws, which ends up in the catch and fails the
                // whole call.
                row.set("prd_code", strPrdCode.trim());
                row.set("prd_name", prdName == null ? null : prdName.trim());
                row.set("cust_code", custCode.trim());
                row.set("cust_name", custName);
                row.set("ind", ind);
                row.set("route", strRoute);

                rowList.add(row);
                cursor.moveToNext();
            }
            cursor.close();
            return rowList;
        }
        catch(Exception e)
        {
            if(cursor!=null) cursor.close();
            throw new Exception(" error: getAchievedStore for custGrpCode=" + custGrpCode + " error=" + e.toString());
        }

    }

    /**
     * Same shape as getAchievedStoreByPrdLevel, but for one product code. The '1' half filters the
     * CUST table by product. The '0' half joins that single product directly instead of the
     * level's product list, so the product does not need to be in the detail table. Grouping is by
     * customer only and ordering by IND alone, so rows within each IND value have no fixed order.
     * Example: C1 recorded and C2 routed this month but unrecorded give C1 with '1', then C2 with
     * '0'.
     */
    public static ArrayList<cls_datatable.cls_datarow> getAchievedStoreByPrdCode(String custGrpCode, String prdCode) throws  Exception{


        String strColumn;
        if(cls_scripter.CheckColumnExist("TBL_RPT_SKU_PENETRATION_CUST", "route_code"))
            strColumn="A.route_code as route_code, ";
        else
            strColumn="'' as route_code, ";

        String strCommand =
                        "SELECT distinct A.prd_code as prd_code, " +
                        strColumn +
                        "A.cust_code as cust_code, A.cust_name as cust_name, B.prd_name as prd_name, '1' as IND from TBL_RPT_SKU_PENETRATION_CUST A " +
                        "left outer join TBL_MST_PRD B on A.prd_code = B.prd_code " +
                        "where TRIM(custgrp_code) = '" + escapeSql(custGrpCode) +"' and TRIM(A.prd_code)='" + escapeSql(prdCode) + "' " +
                        "union select distinct PRD.prd_code as prd_code, max(strftime('%Y%m%d', plan.route_date, 'localtime')) as route_code, M.cust_code as cust_code, CUST.cust_name as cust_name,PRD.prd_name as prd_name, '0' as IND " +
                        "from tbl_mst_cust_mapping M inner join TBL_MST_CUST_ROUTE_PLAN plan on M.cust_code=plan.cust_code and strftime('%Y%m', plan.route_date) = strftime('%Y%m','now', 'localtime') " +
                        "left outer join TBL_MST_CUSTOMER CUST on M.cust_code = CUST.cust_code " +
                        "left outer join TBL_MST_PRD PRD on PRD.prd_code ='" + escapeSql(prdCode) + "' " +
                        "where M.cgcode='"+ escapeSql(custGrpCode) + "' and M.cgcode in (select param_value from tbl_mst_prd_must_sell where param_type = 'cgcode' and prd_code = '"+ escapeSql(prdCode) + "') and " +
                        "trim(M.cust_code) not in (select trim(cust_code) from TBL_RPT_SKU_PENETRATION_CUST where TRIM(custgrp_code) = '" + escapeSql(custGrpCode) + "' and TRIM(prd_code)='" + escapeSql(prdCode) +"') " +
                        "group by plan.cust_code " +
                        "order by ind desc";

        Cursor cursor = null;
        cls_datatable table = new cls_datatable();
        table.addAllColumns(new String[]{"prd_code", "prd_name", "cust_code", "cust_name", "ind", "route"});
        ArrayList<cls_datatable.cls_datarow> rowList = new ArrayList<>();
        String strRoute;
        try{

            cursor = EchoPlusApp.getDBInstance().query(strCommand);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                cls_datatable.cls_datarow row = table.newRow();
                String strPrdCode = cursor.getString(cursor.getColumnIndex("prd_code"));
                String prdName = cursor.getString(cursor.getColumnIndex("prd_name"));
                String custCode = cursor.getString(cursor.getColumnIndex("cust_code"));
                String custName = cursor.getString(cursor.getColumnIndex("cust_name"));
                String ind = cursor.getString(cursor.getColumnIndex("IND"));
                strRoute = cursor.getString(cursor.getColumnIndex("route_code"));

                // prd_code is null-guarded because the '0' half reads it from a left join on the
                // product master, which yields null when prdCode has no master row. The must-sell
                // check uses the literal code, so such rows still survive the filter.
                row.set("prd_code", strPrdCode == null ? null : strPrdCode.trim());
                row.set("prd_name", prdName == null ? null : prdName.trim());
                row.set("cust_code", custCode.trim());
                row.set("cust_name", custName);
                row.set("ind", ind);
                row.set("route", strRoute);

                rowList.add(row);
                cursor.moveToNext();
            }
            cursor.close();
            return rowList;
        }
        catch(Exception e)
        {
            if(cursor!=null) cursor.close();
            throw new Exception(" error: getAchievedStoreByPrdCode for custGrpCode=" + custGrpCode + " error=" + e.toString());
        }

    }

    /**
     * Sums tgt_per_store over distinct (customer group, target) pairs in the header table and
     * returns the total as a string. Example: rows (G1, 10), (G1, 10), (G2, 5) reduce to two pairs
     * and give "15"; an extra (G1, 12) row would also count and give "27". An empty table gives
     * "0". Any failure is swallowed, and the method returns "" because value is assigned only
     * after the loop completes.
     */
    public static String getTotalSkuTargetPerStore(){
        String value = "";
        int targetPerStore = 0;

        String strCommand = "select distinct custgrp_code, tgt_per_store" +
                " from tbl_rpt_sku_penetration_hdr";

        Cursor cursor = null;
        try
        {
            cursor = EchoPlusApp.getDBInstance().query(strCommand);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                targetPerStore += cursor.getInt(cursor.getColumnIndex("tgt_per_store"));
                cursor.moveToNext();
            }
            cursor.close();
            value = String.valueOf(targetPerStore);

        }
        catch (Exception e){
            if(cursor!=null) cursor.close();
        }

        return value;
    }


    /**
     * Like getAchievedStoreByPrdLevel without the customer group filter. The '1' half takes every
     * group's rows for the level. The '0' half takes mapped customers of any group that the
     * product's must-sell setup lists under 'cgcode'. The not-in check drops a customer already
     * recorded for that product under any group.
     */
    public static ArrayList<cls_datatable.cls_datarow> getTotalAchievedStoreByPrdLevel(String prdLvl) throws  Exception{


        String strColumn;
        if(cls_scripter.CheckColumnExist("TBL_RPT_SKU_PENETRATION_CUST", "route_code"))
            strColumn="A.route_code as route_code, ";
        else
            strColumn="'' as route_code, ";
        String strCommand =
                "SELECT distinct A.prd_code as prd_code, " +
                        strColumn +
                        "A.cust_code as cust_code, A.cust_name as cust_name, B.prd_name as prd_name, '1' as IND from TBL_RPT_SKU_PENETRATION_CUST A " +
                        "left outer join TBL_MST_PRD B on A.prd_code = B.prd_code " +
                        "where TRIM(A.prd_lvl_code) ='" + escapeSql(prdLvl) + "' " +
                        "union select distinct PRD.prd_code, max(strftime('%Y%m%d', plan.route_date, 'localtime')) as route_code, M.cust_code as cust_code, CUST.cust_name as cust_name,PRD.prd_name as prd_name, '0' as IND " +
                        "from tbl_mst_cust_mapping M inner join TBL_MST_CUST_ROUTE_PLAN plan on M.cust_code=plan.cust_code and strftime('%Y%m', plan.route_date) = strftime('%Y%m','now', 'localtime') " +
                        "left outer join TBL_MST_CUSTOMER CUST on M.cust_code = CUST.cust_code " +
                        "left outer join TBL_MST_PRD PRD on PRD.prd_code in (select prd_code from TBL_RPT_SKU_PENETRATION_DTL where TRIM(prd_lvl_code) ='" + escapeSql(prdLvl) + "') " +
                        "where M.cgcode in (select param_value from tbl_mst_prd_must_sell where param_type = 'cgcode'  and prd_code = PRD.prd_code) and " +
                        "trim(M.cust_code) not in (select trim(cust_code) from TBL_RPT_SKU_PENETRATION_CUST where TRIM(prd_lvl_code) ='" + escapeSql(prdLvl) + "' and prd_code = PRD.prd_code) " +
                        "group by plan.cust_code, PRD.prd_code " +
                        "order by IND desc, prd_code asc";
        Cursor cursor = null;
        cls_datatable table = new cls_datatable();
        table.addAllColumns(new String[]{"prd_code", "prd_name", "cust_code", "cust_name", "ind", "route"});
        ArrayList<cls_datatable.cls_datarow> rowList = new ArrayList<>();
        String strRoute;
        try{

            cursor = EchoPlusApp.getDBInstance().query(strCommand);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                cls_datatable.cls_datarow row = table.newRow();
                String strPrdCode = cursor.getString(cursor.getColumnIndex("prd_code"));
                String prdName = cursor.getString(cursor.getColumnIndex("prd_name"));
                String custCode = cursor.getString(cursor.getColumnIndex("cust_code"));
                String custName = cursor.getString(cursor.getColumnIndex("cust_name"));
                String ind = cursor.getString(cursor.getColumnIndex("IND"));
                strRoute = cursor.getString(cursor.getColumnIndex("route_code"));

                row.set("prd_code", strPrdCode.trim());
                row.set("prd_name", prdName == null ? null : prdName.trim());
                row.set("cust_code", custCode.trim());
                row.set("cust_name", custName);
                row.set("ind", ind);
                row.set("route", strRoute);

                rowList.add(row);
                cursor.moveToNext();
            }
            cursor.close();
            return rowList;
        }
        catch(Exception e)
        {
            if(cursor!=null) cursor.close();
            throw new Exception(" error: getTotalAchievedStoreByPrdLevel for prd_lvl_code=" + prdLvl + " error=" + e.toString());
        }

    }

    /**
     * Covers all customer groups for one product code. The '0' half joins PRD only when the
     * product appears in the detail table; otherwise prd_code and prd_name come back null, which
     * is why both are null-guarded below. Sorting is by product code first and then IND, unlike
     * the per-group variants, which put IND first.
     */
    public static ArrayList<cls_datatable.cls_datarow> getTotalAchievedStoreByPrdCode(String prdCode) throws  Exception{


        String strColumn;
        if(cls_scripter.CheckColumnExist("TBL_RPT_SKU_PENETRATION_CUST", "route_code"))
            strColumn="A.route_code as route_code, ";
        else
            strColumn="'' as route_code, ";

        String strCommand =
                "SELECT distinct A.prd_code as prd_code, " +
                        strColumn +
                        "A.cust_code as cust_code, A.cust_name as cust_name, B.prd_name as prd_name, '1' as IND from TBL_RPT_SKU_PENETRATION_CUST A " +
                        "left outer join TBL_MST_PRD B on A.prd_code = B.prd_code " +
                        "where TRIM(A.prd_code)='" + escapeSql(prdCode) + "' " +
                        "union select distinct PRD.prd_code, max(strftime('%Y%m%d', plan.route_date, 'localtime')) as route_code, M.cust_code as cust_code, CUST.cust_name as cust_name,PRD.prd_name as prd_name, '0' as IND " +
                        "from tbl_mst_cust_mapping M inner join TBL_MST_CUST_ROUTE_PLAN plan on M.cust_code=plan.cust_code and strftime('%Y%m', plan.route_date) = strftime('%Y%m','now', 'localtime') " +
                        "left outer join TBL_MST_CUSTOMER CUST on M.cust_code = CUST.cust_code " +
                        "left outer join TBL_MST_PRD PRD on PRD.prd_code in (select prd_code from TBL_RPT_SKU_PENETRATION_DTL where TRIM(prd_code) ='" + escapeSql(prdCode) + "' ) " +
                        "where M.cgcode in (select param_value from tbl_mst_prd_must_sell where param_type = 'cgcode'  and prd_code = '" + escapeSql(prdCode) + "') and " +
                        "trim(M.cust_code) not in (select trim(cust_code) from TBL_RPT_SKU_PENETRATION_CUST where TRIM(prd_code) ='" + escapeSql(prdCode) + "') " +
                        "group by plan.cust_code " +
                        "order by prd_code asc, IND desc";
        Cursor cursor = null;
        cls_datatable table = new cls_datatable();
        table.addAllColumns(new String[]{"prd_code", "prd_name", "cust_code", "cust_name", "ind", "route"});
        ArrayList<cls_datatable.cls_datarow> rowList = new ArrayList<>();
        String strRoute;
        try{

            cursor = EchoPlusApp.getDBInstance().query(strCommand);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                cls_datatable.cls_datarow row = table.newRow();
                String strPrdCode = cursor.getString(cursor.getColumnIndex("prd_code"));
                String prdName = cursor.getString(cursor.getColumnIndex("prd_name"));
                String custCode = cursor.getString(cursor.getColumnIndex("cust_code"));
                String custName = cursor.getString(cursor.getColumnIndex("cust_name"));
                String ind = cursor.getString(cursor.getColumnIndex("IND"));
                strRoute = cursor.getString(cursor.getColumnIndex("route_code"));

                row.set("prd_code", strPrdCode == null ? null : strPrdCode.trim());
                row.set("prd_name", prdName == null ? null : prdName.trim());
                row.set("cust_code", custCode.trim());
                row.set("cust_name", custName);
                row.set("ind", ind);
                row.set("route", strRoute);

                rowList.add(row);
                cursor.moveToNext();
            }
            cursor.close();
            return rowList;
        }
        catch(Exception e)
        {
            if(cursor!=null) cursor.close();
            throw new Exception(" error: getTotalAchievedStoreByPrdCode for prd_code=" + prdCode + " error=" + e.toString());
        }

    }

    // Doubles single quotes so a value can be embedded in a SQL string literal
    private static String escapeSql(String value)
    {
        // Example: a'b becomes a''b. A null argument is returned as null, and string concatenation
        // in the callers then writes the text null between the quotes, so the filter matches only
        // that literal text.
        return value == null ? null : value.replace("'", "''");
    }

}
