/*
 * Reads and writes the visit plan in the app database: customer-level rows in tbl_txn_custplan,
 * contact and detail rows in tbl_txn_custplan_addon, plus tbl_mst_cust_route_plan and
 * TBL_MST_PLAN_ADDON_HIST, which the queries union in as planned entries. Screens list candidates
 * with the getCust queries, add rows with the insert methods, and either cancel rows (txn_status
 * 'C') or delete them. Copying a plan runs in order: getAllowedCustCode splits the chosen
 * customers by monthly visit_freq and publishes the blocked list in cls_variable, then
 * StartCopyCustData or StartCopyCustDataByMonth copies the allowed list.
 */
package ralnoria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import dramerio.cls_db;
import dramerio.cls_scripter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import mivara.cls_mst_custplan_new;

/**
 * Each method builds SQL by string concatenation and either returns the Cursor from DB.query,
 * which the caller must close, or runs statements and reports success as a Boolean or a count. No
 * plan data is cached between calls.
 */
public class cls_mst_cust_plan {

    /**
     * Set once in the constructor from EchoPlusApp.getDBInstance(); every read and write in this
     * class goes through this handle.
     */
    private cls_db DB ;
    public String primaryKey = "_id";
    String strAllCustCode2="";
    cls_mst_custplan_new cls;

    public cls_mst_cust_plan()
    {
        this.DB = EchoPlusApp.getDBInstance();
    }

    /**
     * Lists route customers that are still free to plan on strPlanDate, with ind set to '#' when
     * TBL_HST_CUSTOMER has a row for the customer whose visit equals strRouteDate. strSort is
     * appended to ORDER BY as raw SQL.
     */
    public Cursor getCustList(String strRouteCode, String strRouteDate, String strPlanDate, String strSort)
    {
        String strExtraQueryCommand = "";
        // The seq column is optional in the schema. When present, it is selected with '#' standing
        // in for NULL and it takes part in the sort.
        if(cls_scripter.CheckColumnExist("TBL_MST_CUST_MAIN","seq")) {
            strExtraQueryCommand = "CASE WHEN A.seq IS NULL THEN '#' ELSE A.seq END as seq,";

            // With seq present, an empty strSort becomes "seq, A.cust_name", and a caller sort
            // such as "A.cust_code" becomes "A.cust_code,seq".
            if("".equals(strSort)) strSort = "seq, A.cust_name";
            else strSort = strSort+",seq";
        }

        // Reached with an empty strSort only when seq is absent, giving a plain sort by customer
        // name.
        if("".equals(strSort)) strSort = strSort + "A.cust_name";

        String strCommand;
        // Only the exact lower-case "all" skips the route filter here; other methods in this class
        // compare against "All" ignoring case.
        if("all".equals(strRouteCode)){
            // The first subquery drops customers that have an active (not 'C' or 'X') plan row on
            // strPlanDate. The second drops customers listed in TBL_MST_PLAN_ADDON_HIST for that
            // date, unless they also have a cancelled plan row for it, so a history entry the rep
            // cancelled makes the customer selectable again.
            strCommand = "select DISTINCT "+strExtraQueryCommand+" A.cust_code,A.cust_name,A.priority_ind,xfield_1,xfield_2,xfield_3, xfield_4,'' as visit,CASE WHEN B.cust_code IS NULL THEN '' ELSE '#' END as ind,cust_class from TBL_MST_CUST_MAIN A LEFT OUTER JOIN TBL_HST_CUSTOMER B ON A.cust_code = B.cust_code AND B.visit = '"+strRouteDate+"' " +
                    "where A.cust_code not in (select cust_code from tbl_txn_custplan where txn_status not in ('C', 'X') and  route_date = '"+strPlanDate+"') " +
                    " and A.cust_code not in (select cust_code from tbl_mst_plan_addon_hist where  route_date = '"+strPlanDate+"' and cust_code not in (select cust_code from tbl_txn_custplan where txn_status  in ('C', 'X') and  route_date = '"+strPlanDate+"')) " +
                    " order by " + strSort;
        }
        else{
            // The route code is trimmed and upper-cased on both sides, so " r01 " matches a stored
            // "R01".
            strCommand = "select DISTINCT "+strExtraQueryCommand+" A.cust_code,A.cust_name,A.priority_ind,xfield_1,xfield_2,xfield_3, xfield_4,'' as visit,CASE WHEN B.cust_code IS NULL THEN '' ELSE '#' END as ind,cust_class from TBL_MST_CUST_MAIN A LEFT OUTER JOIN TBL_HST_CUSTOMER B ON A.cust_code = B.cust_code AND B.visit = '"+strRouteDate+"'" +
                    " WHERE UPPER(TRIM(route_code)) = UPPER(TRIM('"+strRouteCode+"')) and A.cust_code not in (select cust_code from tbl_txn_custplan where txn_status not in ('C', 'X') and route_date = '"+strPlanDate+"') " +
                    " and A.cust_code not in (select cust_code from tbl_mst_plan_addon_hist where  route_date = '"+strPlanDate+"' and cust_code not in (select cust_code from tbl_txn_custplan where txn_status  in ('C', 'X') and  route_date = '"+strPlanDate+"')) "+
                    " order by " +strSort;
        }

        return DB.query(strCommand);

    }

    /**
     * Builds the same customer query as getCustList, without the seq column and with "A.cust_name"
     * as the default sort.
     */
    public Cursor getCustListFromSummary(String strRouteCode, String strRouteDate,String strPlanDate, String strSort)
    {
        if("".equals(strSort)) strSort = "A.cust_name";
        String strCommand;
        if("all".equals(strRouteCode)){
            // Because of limit 0 the cursor carries the column layout but no rows, whichever route
            // is given.
            strCommand = "select DISTINCT A.cust_code,A.cust_name,A.priority_ind,xfield_1,xfield_2,xfield_3, xfield_4,'' as visit,CASE WHEN B.cust_code IS NULL THEN '' ELSE '#' END as ind,cust_class from TBL_MST_CUST_MAIN A LEFT OUTER JOIN TBL_HST_CUSTOMER B ON A.cust_code = B.cust_code AND B.visit = '"+strRouteDate+"' where A.cust_code not in (select cust_code from tbl_txn_custplan where txn_status not in ('C', 'X') and  route_date = '"+strPlanDate+"') " +
                    " and A.cust_code not in (select cust_code from tbl_mst_plan_addon_hist where  route_date = '"+strPlanDate+"' and cust_code not in (select cust_code from tbl_txn_custplan where txn_status  in ('C', 'X') and  route_date = '"+strPlanDate+"')) "+
                    " order by " +strSort+"  limit 0";
        }
        else{
            strCommand = "select DISTINCT A.cust_code,A.cust_name,A.priority_ind,xfield_1,xfield_2,xfield_3, xfield_4,'' as visit,CASE WHEN B.cust_code IS NULL THEN '' ELSE '#' END as ind,cust_class from TBL_MST_CUST_MAIN A LEFT OUTER JOIN TBL_HST_CUSTOMER B ON A.cust_code = B.cust_code AND B.visit = '"+strRouteDate+"' WHERE UPPER(TRIM(route_code)) = UPPER(TRIM('"+strRouteCode+"')) and A.cust_code not in (select cust_code from tbl_txn_custplan where txn_status not in ('C', 'X') and route_date = '"+strPlanDate+"') "+
                    " and A.cust_code not in (select cust_code from tbl_mst_plan_addon_hist where  route_date = '"+strPlanDate+"' and cust_code not in (select cust_code from tbl_txn_custplan where txn_status  in ('C', 'X') and  route_date = '"+strPlanDate+"')) "+
                    " order by " +strSort+"  limit 0";
        }
        return DB.query(strCommand);
    }

    /**
     * Lists customers with their contacts for a route, narrowed by filterCondition, where each key
     * is a column name and each value is a pattern in which '*' is a wildcard. Conditions are
     * split into a contact-side list and a customer-side list, each OR-joined, and the two halves
     * are unioned.
     */
    public Cursor getCustContFilteredList(String strRouteCode, Map<String, String> filterCondition)
    {
        ArrayList<String> searchConditionList = new ArrayList<String>();
        ArrayList<String> searchConditionListCont = new ArrayList<String>();
        ArrayList<String> searchConditionListCust = new ArrayList<String>();
        String key = "";
        String str = "";
        String whereClause = "";
        int clauseInd = 0;
        String whereClauseCus = "";
        String whereClauseCon = "";
        String strSort = "";
        String strExtraQueryCommand = "";

        // The route code is escaped into a quoted SQL literal once and reused in every branch
        // below.
        String strRouteCodeLiteral = DatabaseUtils.sqlEscapeString(strRouteCode);

        for (Map.Entry<String, String> entry : filterCondition.entrySet()) {
            // Keys containing anything but word characters and dots are skipped, so a key cannot
            // carry SQL text into the clause.
            if(entry.getKey() == null || !entry.getKey().matches("[\\w.]+")) continue;
            // "ab*" becomes "ab%". A null value would throw here, and the exception leaves the
            // method.
            str = entry.getValue().replace("*","%");
            // cust_code and cust_name are qualified with A and count for both halves. Keys
            // containing cont_xfield or cust_xfield are prefixed with C and go to the contact or
            // customer half. Any other key is used bare and keeps the clauseInd of the previous
            // entry, or 0 for the first entry.
            if("cust_code".equals(entry.getKey())) {key="A.cust_code";clauseInd = 2;}
            else if("cust_name".equals(entry.getKey())){key="A.cust_name";clauseInd = 2;}
            else if(entry.getKey().contains("cont_xfield")) {key = "C." + entry.getKey();clauseInd = 0;}
            else if(entry.getKey().contains("cust_xfield")) {key = "C." + entry.getKey();clauseInd = 1;}
            else key = entry.getKey();
            // A value that already has a wildcard is used as given ("ab%" gives key like 'ab%').
            // Otherwise it is wrapped, so "ab" gives key like '%ab%'. The escape step quotes the
            // value.
            if(str.contains("%")) str = key + " like " + DatabaseUtils.sqlEscapeString(str);
            else str = key + " like " + DatabaseUtils.sqlEscapeString("%" + str + "%");
            // 0 = contact filter, 1 = customer filter, 2 = both
            switch (clauseInd)
            {
               case 0:
                    searchConditionListCont.add(str);break;
               case 1:
                   searchConditionListCust.add(str);break;
               case 2:
                   searchConditionListCont.add(str);searchConditionListCust.add(str);break;
            }
        }

        for(int i = 0;i< searchConditionList.size();i++)
        {
            if(i == 0 && "all".equals(strRouteCode))
                whereClause = whereClause + " ";

            whereClause = whereClause + searchConditionList.get(i);
            if(i != searchConditionList.size()-1) whereClause = whereClause + " or ";
        }
        // Joins each list with " or ". With two contact conditions x and y this yields "x or y";
        // "all" adds only a leading space.
        for(int i = 0;i< searchConditionListCont.size();i++)
        {
            if(i == 0 && "all".equals(strRouteCode))
                whereClauseCon = whereClauseCon + " ";

            whereClauseCon = whereClauseCon + searchConditionListCont.get(i);
            if(i != searchConditionListCont.size()-1) whereClauseCon = whereClauseCon + " or ";
        }

        for(int i = 0;i< searchConditionListCust.size();i++)
        {
            if(i == 0 && "all".equals(strRouteCode))
                whereClauseCus = whereClauseCus + " ";

            whereClauseCus = whereClauseCus + searchConditionListCust.get(i);
            if(i != searchConditionListCust.size()-1) whereClauseCus = whereClauseCus + " or ";
        }

        // An empty half becomes the always-true "1 = 1", so a half without conditions matches
        // every row of its join.
        if(whereClauseCus.trim().length() == 0) whereClauseCus = "1 = 1";
        if(whereClauseCon.trim().length() == 0) whereClauseCon = "1 = 1";

        String strCommand;
        // Adds the optional seq column and sorts by it before A.cust_code when it exists.
        if(cls_scripter.CheckColumnExist("TBL_MST_CUST_MAIN","seq")) {
            strExtraQueryCommand = "CASE WHEN A.seq IS NULL THEN '#' ELSE A.seq END as seq,";
            strSort = "seq, ";
        }

        // With filters, the contact half joins tbl_mst_cont_xfield as C and the customer half
        // joins tbl_mst_cust_xfield as C, so a "C." key resolves against whichever table that half
        // joins. The outer filter on status also drops rows whose status is NULL (customers
        // without a contact), because NOT IN on NULL is not true.
        if(filterCondition.size() > 0){
            if(!strRouteCode.equalsIgnoreCase("All")) strCommand = " select distinct * from (select DISTINCT "+strExtraQueryCommand+" B.status as status, A.cust_code,A.cust_name, B.cont_code, B.first_name, B.cont_name, B.cont_class, B.call_target, B.visit_freq from TBL_MST_CUST_MAIN A  LEFT OUTER JOIN TBL_MST_CONT_ACCT B " +
                    "  ON A.cust_code = B.cust_code " +
                    " LEFT OUTER JOIN tbl_mst_cont_xfield C on C.cont_code = B.cont_code and C.cust_code = B.cust_code where ("+whereClauseCon+") and UPPER(TRIM(route_code)) = UPPER(TRIM("+strRouteCodeLiteral+"))  union select DISTINCT "+strExtraQueryCommand+" B.status as status, A.cust_code,A.cust_name, B.cont_code, B.first_name, B.cont_name, B.cont_class, B.call_target, B.visit_freq from TBL_MST_CUST_MAIN A " +
                    "  LEFT OUTER JOIN TBL_MST_CONT_ACCT B ON A.cust_code = B.cust_code " +
                    " LEFT OUTER JOIN tbl_mst_cust_xfield C on C.cust_code = A.cust_code " +
                    " where ("+whereClauseCus+") and UPPER(TRIM(route_code)) = UPPER(TRIM("+strRouteCodeLiteral+")) ) a where status not in ('C','X','D') order by " +strSort + "A.cust_code";
            else strCommand = " select distinct * from (select DISTINCT "+strExtraQueryCommand+" B.status as status, A.cust_code,A.cust_name, B.cont_code, B.first_name, B.cont_name, B.cont_class, B.call_target, B.visit_freq from TBL_MST_CUST_MAIN A " +
                    " LEFT OUTER JOIN TBL_MST_CONT_ACCT B ON A.cust_code = B.cust_code " +
                    "LEFT OUTER JOIN tbl_mst_cont_xfield C on C.cont_code = B.cont_code and C.cust_code = B.cust_code " +
                    "where "+whereClauseCon+" union select DISTINCT "+strExtraQueryCommand+" B.status as status, A.cust_code,A.cust_name, B.cont_code, B.first_name, B.cont_name, B.cont_class, B.call_target,B.visit_freq from TBL_MST_CUST_MAIN A " +
                    " LEFT OUTER JOIN TBL_MST_CONT_ACCT B ON A.cust_code = B.cust_code " +
                    " LEFT OUTER JOIN tbl_mst_cust_xfield C on C.cust_code = A.cust_code " +
                    " where "+whereClauseCus+") a where status not in ('C','X','D') order by " +strSort + " A.cust_code";
        }
        else {
            // Without filters, the route test for a specific route sits in the join condition to
            // TBL_MST_CONT_ACCT instead of in the WHERE clause.
            if(strRouteCode.equalsIgnoreCase("All")) strCommand = "select DISTINCT "+strExtraQueryCommand+" A.cust_code,A.cust_name, B.cont_code, B.first_name, B.cont_name, B.cont_class, B.call_target, B.visit_freq from TBL_MST_CUST_MAIN A " +
                    " LEFT OUTER JOIN TBL_MST_CONT_ACCT B ON A.cust_code = B.cust_code " +
                    "LEFT OUTER JOIN tbl_mst_cont_xfield C on C.cont_code = B.cont_code and b.cust_code = c.cust_code " +
                    "LEFT OUTER JOIN tbl_mst_cust_xfield D on D.cust_code = A.cust_code " +
                    "where B.cust_code and B.first_name IS NOT NULL order by " +strSort + " A.cust_code";
            else
            strCommand = "select DISTINCT "+strExtraQueryCommand+" A.cust_code,A.cust_name, B.cont_code, B.first_name, B.cont_name, B.cont_class, B.call_target,B.visit_freq from TBL_MST_CUST_MAIN A " +
                    " LEFT OUTER JOI" +
                    "N TBL_MST_CONT_ACCT B ON UPPER(TRIM(route_code)) = UPPER(TRIM("+strRouteCodeLiteral+")) and A.cust_code = B.cust_code " +
                    "LEFT OUTER JOIN tbl_mst_cont_xfield C on C.cont_code = B.cont_code AND C.cust_code = B.cust_code " +
                    "LEFT OUTER JOIN tbl_mst_cust_xfield D on D.cust_code = A.cust_code " +
                    "WHERE B.cust_code and B.first_name IS NOT NULL  order by " +strSort + " A.cust_code";
        }

        return DB.query(strCommand);
    }

    /**
     * Lists active contacts (status not 'C', 'X' or 'D') of customers on a route, or of all
     * customers when strRouteCode is "All" in any case. B.cust_code IS NOT NULL keeps only
     * customers that have at least one contact.
     */
    public Cursor getCustContList(String strRouteCode)
    {
        String strSort = "";
        String strExtraQueryCommand = "";
        if(cls_scripter.CheckColumnExist("TBL_MST_CUST_MAIN","seq")) {
            strExtraQueryCommand = "CASE WHEN A.seq IS NULL THEN '#' ELSE A.seq END as seq,";
            strSort = "seq, ";
        }

        String strCommand;
        // cust_name is returned as "name|class", with an empty class when cust_class is NULL, so
        // readers split on '|'. first_name carries cont_name, with '' for NULL.
        if(strRouteCode.equalsIgnoreCase("All")) strCommand = "select DISTINCT "+strExtraQueryCommand+" B.visit_freq, A.cust_code,A.cust_name || '|' || ifnull(A.cust_class,'') as cust_name, B.cont_code, IFNULL(B.cont_name,'') AS first_name, B.cont_name, B.cont_class, B.call_target from TBL_MST_CUST_MAIN A  LEFT OUTER JOIN TBL_MST_CONT_ACCT B ON A.cust_code = B.cust_code  where B.cust_code IS NOT NULL and B.status not in ('C','X','D') order by " +strSort + "A.cust_code";
        else
            strCommand = "select DISTINCT "+strExtraQueryCommand+" B.visit_freq, A.cust_code,A.cust_name || '|' || ifnull(A.cust_class,'') as cust_name, B.cont_code, IFNULL(B.cont_name,'') AS first_name, B.cont_name, B.cont_class, B.call_target from TBL_MST_CUST_MAIN A  LEFT OUTER JOIN TBL_MST_CONT_ACCT B ON A.cust_code = B.cust_code WHERE UPPER(TRIM(route_code)) = UPPER(TRIM('"+strRouteCode+"')) and B.cust_code IS NOT NULL and B.status not in ('C','X','D') order by " +strSort + "A.cust_code";

        return DB.query(strCommand);
    }


    /**
     * Lists active contacts of a class that have no planned entry between strFirstDay and
     * strLastDay, for summary screens. Days compare as text on the first ten characters of
     * route_date, so they must be in yyyy-MM-dd form.
     */
    public Cursor getCustContListForSummary(String strRouteCode, String strFirstDay, String strLastDay, String strClass)
    {
        String strSort = "";
        String strExtraQueryCommand = "";

        if(cls_scripter.CheckColumnExist("TBL_MST_CUST_MAIN","seq")) {
            strExtraQueryCommand = "CASE WHEN c.seq IS NULL THEN '#' ELSE c.seq END as seq,";
            strSort = "seq, ";
        }

        String strFilterForClasses = "";
        // "OTH" selects classes other than A, B and C. Any other value matches by substring, so
        // "A" also matches a class such as "AB".
        if(strClass.equals("OTH"))
        {
            strFilterForClasses = " cont_class not in ('A','B','C') ";
        }
        else
        {
            strFilterForClasses = " cont_class like '%"+strClass+"%' ";
        }

        // Contacts of the class that have no plan entry between the two days
        String strCommand;
        // A contact is excluded when any of three correlated subqueries finds it in the range: a
        // route-plan row, a TBL_MST_PLAN_ADDON_HIST row not cancelled, or a tbl_txn_custplan_addon
        // row not cancelled. The class filter is repeated inside each subquery and on the outer
        // contact.
        if(strRouteCode.equalsIgnoreCase("All")) strCommand = "SELECT distinct "+strExtraQueryCommand+" A.cust_code,IFNULL(c.cust_name,'') || '|' || ifnull(c.cust_class,'') AS cust_name, A.cont_code, IFNULL(A.cont_name,'') AS first_name, A.cont_name, A.cont_class, A.call_target, A.visit_freq  from TBL_MST_CONT_ACCT a left join TBL_MST_CUST_MAIN c ON A.cust_code = C.cust_code where not exists (  select distinct a.cust_code, a.cont_code, cont_class, C.visit_freq from  tbl_mst_cust_route_plan b " +
                " left join TBL_MST_CONT_ACCT c on b.cust_code = c.cust_code AND b.cont_code = c.cont_code " +
                " left join  TBL_TXN_CUSTPLAN_ADDON D " +
                " on b.cust_code = d.cust_code AND b.cont_code = d.cont_code AND ifnull(d.txn_status,'P') not in ('C','X')" +
                " where a.cust_code = b.cust_code and a.cont_code = b.cont_code and substr(b.route_date,1,10) between '"+strFirstDay+"' and '"+strLastDay+"' and "+strFilterForClasses+
                " " +
                " union select distinct b.cust_code, b.cont_code, cont_class, C.visit_freq from  TBL_MST_PLAN_ADDON_HIST b  left join TBL_MST_CONT_ACCT c on b.cust_code = c.cust_code AND b.cont_code = c.cont_code  where ifnull(b.txn_status,'P') not in ('C','X') and a.cust_code = b.cust_code and a.cont_code = b.cont_code and substr(b.route_date,1,10) between '"+strFirstDay+"' and '"+strLastDay+"' and "+strFilterForClasses+
                " " +
                " union select distinct a.cust_code, a.cont_code, cont_class,C.visit_freq from tbl_txn_custplan_addon b" +
                " left join TBL_MST_CONT_ACCT c on b.cust_code = c.cust_code AND b.cont_code = c.cont_code  where a.cust_code = b.cust_code and a.cont_code = b.cont_code  and B.txn_status not in ('C','X')  and substr(b.route_date,1,10) between '"+strFirstDay+"' and '"+strLastDay+"' and "+strFilterForClasses+" )  and a.status not in ('C','X','D') and "+strFilterForClasses+" order by " + strSort + "a.cust_code";
        else
            strCommand = "SELECT distinct "+strExtraQueryCommand+" A.cust_code,IFNULL(c.cust_name,'') || '|' || ifnull(c.cust_class,'') AS cust_name, A.cont_code, IFNULL(A.cont_name,'') AS first_name, A.cont_name, A.cont_class, A.call_target, A.visit_freq  from TBL_MST_CONT_ACCT a left join TBL_MST_CUST_MAIN c ON A.cust_code = C.cust_code where not exists (  select distinct a.cust_code, a.cont_code, cont_class, c.visit_freq from  tbl_mst_cust_route_plan b " +
                " left join TBL_MST_CONT_ACCT c on b.cust_code = c.cust_code AND b.cont_code = c.cont_code " +
                " left join  TBL_TXN_CUSTPLAN_ADDON D  " +
                "on b.cust_code = d.cust_code AND b.cont_code = d.cont_code AND ifnull(d.txn_status,'P') not in ('C','X')" +
                " where a.cust_code = b.cust_code and a.cont_code = b.cont_code and substr(b.route_date,1,10) between '"+strFirstDay+"' and '"+strLastDay+"' and "+strFilterForClasses+
                " " +
                " union select distinct b.cust_code, b.cont_code, cont_class, C.visit_freq from  TBL_MST_PLAN_ADDON_HIST b  left join TBL_MST_CONT_ACCT c on b.cust_code = c.cust_code AND b.cont_code = c.cont_code  where ifnull(b.txn_status,'P') not in ('C','X') AND a.cust_code = b.cust_code and a.cont_code = b.cont_code and substr(b.route_date,1,10) between '"+strFirstDay+"' and '"+strLastDay+"' and  "+strFilterForClasses+
                " " +
                " union select distinct a.cust_code, a.cont_code, cont_class, C.visit_freq from tbl_txn_custplan_addon b" +
                " left join TBL_MST_CONT_ACCT c on b.cust_code = c.cust_code AND b.cont_code = c.cont_code" +
                "  where a.cust_code = b.cust_code and a.cont_code = b.cont_code and B.txn_status not in ('C','X')  and substr(b.route_date,1,10) between '"+strFirstDay+"' and '"+strLastDay+"' and " +strFilterForClasses+")  and "+strFilterForClasses+"  AND UPPER(TRIM(route_code)) = UPPER(TRIM('"+strRouteCode+"')) and a.status not in ('C','X','D') order by " +strSort + "a.cust_code";

        return DB.query(strCommand);
    }


    /**
     * Adds a customer-level plan row with status 'P'. Returns false only if the insert throws, and
     * no duplicate check is made.
     */
    public Boolean insertPlanCustomer(String strSalsrepCode, String strRouteDate, String strCustCode)
    {
        try
        {
            ContentValues cv = new ContentValues();
            cv.put("salesrep_code",strSalsrepCode);
            cv.put("route_date",strRouteDate);
            cv.put("cust_code",strCustCode);
            cv.put("txn_status","P");

            DB.insert("tbl_txn_custplan",cv);
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Copies customers from strPreDate to SelectedDate, taking customer codes from a flat comma
     * list laid out in groups of four. Codes are spliced into SQL without added quotes, so each
     * entry must already be a valid SQL literal. Returns how many customers got a new plan row.
     */
    public int StartCopyCustDataORI(String strArrCustCodes, String SelectedDate, String strPreDate, String code)
    {
        int intNoOfRecCopied = 0;
        int i;
        try {
            // every fourth entry, starting at index 2, is a customer code
            String[] strArrTemp = strArrCustCodes.split(",");
            // For "a,b,'C1',d,e,f,'C2',h" the loop keeps indices 2 and 6, giving "'C1','C2',".
            if (strArrTemp.length > 0) {
                strArrCustCodes = "";
                for (i = 2; i < strArrTemp.length; i+=4) {
                    strArrCustCodes = strArrCustCodes + strArrTemp[i] + ",";
                }
            }
            // Drops the trailing comma. An empty input leaves an empty string here, substring(0,
            // -1) throws, and the catch returns 0.
            strArrCustCodes = strArrCustCodes.substring(0, strArrCustCodes.length() - 1);
            String[] tempStrArrCustCode = strArrCustCodes.split(",");
            for (i = 0; i < tempStrArrCustCode.length; i++) {
                // A customer that already has any plan row on SelectedDate, whatever its status,
                // is skipped entirely.
                Cursor csr1 = DB.query("select cust_code from tbl_txn_custplan where route_date = '" + SelectedDate + "' and cust_code = " + tempStrArrCustCode[i]);
                int count = csr1.getCount();
                csr1.close();
                // Each code without a row on the target date counts once and gets a fresh 'P' row
                // under the given rep code. The delete runs before the insert with the same key.
                if(count <= 0) {
                    intNoOfRecCopied++;
                    DB.execSQL("delete from tbl_txn_custplan where route_date = '" + SelectedDate + "' AND cust_code = " + tempStrArrCustCode[i]);
                    DB.execSQL("insert into tbl_txn_custplan (salesrep_code,route_date,cust_code,txn_status) values ('" + code + "','" + SelectedDate + "'," + tempStrArrCustCode[i] + ",'P')");
                    // Details are copied only when the target date has no pending addon row for
                    // the customer, so pending entries already made there are not duplicated.
                    csr1 = DB.query("select cust_code from tbl_txn_custplan_addon where substr(route_date,1,10) = '" + SelectedDate + "' and cust_code = " + tempStrArrCustCode[i]+" and txn_status = 'P'");
                    count = csr1.getCount();
                    csr1.close();
                    if(count <= 0) {
                        // Clears non-pending addon rows on the target date so the copies below
                        // start from only the pending ones.
                        DB.execSQL("delete from tbl_txn_custplan_addon where route_date = '" + SelectedDate + "' AND txn_status not in ('P') AND cust_code = " + tempStrArrCustCode[i]);
                        // Copies the pending addon rows from strPreDate, keeping their status and
                        // detail columns and changing only route_date.
                        DB.execSQL("insert into tbl_txn_custplan_addon (salesrep_code,route_date,cust_code,txn_status,dept_name,cont_code,prd_grp_code,act_code,cat_code,sub_cat_code,title_code,campaign_code,iti_remark,pos) select A.salesrep_code,'" + SelectedDate + "' as route_date, A.cust_code,A.txn_status,A.dept_name,A.cont_code,A.prd_grp_code,A.act_code,A.cat_code,A.sub_cat_code,A.title_code,A.campaign_code,A.iti_remark,A.pos from tbl_txn_custplan_addon A where cust_code in (" + tempStrArrCustCode[i] + ") and substr(A.route_date,1,10) = '" + strPreDate + "' and A.txn_status = 'P' ");
                        // Adds a customer row for each route-plan row of the customer on
                        // strPreDate, all as 'P'.
                        DB.execSQL("insert into tbl_txn_custplan (salesrep_code,route_date,cust_code,txn_status) select A.salesrep_code,'" + SelectedDate + "' as route_date, A.cust_code, 'P' as txn_status from TBL_MST_CUST_ROUTE_PLAN A where cust_code in (" + tempStrArrCustCode[i] + ") and substr(A.route_date,1,10)  = '" + strPreDate + "'");
                        // Adds one addon row per TBL_MST_PLAN_ADDON_HIST contact on strPreDate
                        // with pos '99999', skipping contacts that have a cancelled addon row on
                        // the same route_date.
                        DB.execSQL("insert into tbl_txn_custplan_addon (salesrep_code,route_date,cust_code,cont_code,pos)  select A.salesrep_code,'" + SelectedDate + "' as route_date,  A.cust_code, A.cont_code, '99999' as pos from TBL_MST_PLAN_ADDON_HIST A  where cust_code in (" + tempStrArrCustCode[i] + ") and substr(A.route_date,1,10)  = '" + strPreDate + "' and not exists ( select 1 from tbl_txn_custplan_addon Z where a.cust_code = z.cust_code  and A.cont_code = z.cont_code and A.route_date = z.route_date and z.txn_status in ('C','X'))  ");
                    }
                }
            }

        }
        catch (Exception e)
        {
            // Any exception resets the count to 0. Statements that already ran before the failure
            // are not undone here.
            intNoOfRecCopied = 0;
            e.printStackTrace();
        }
        return intNoOfRecCopied;
    }

    // Returns "(allowed codes)##(blocked codes)"; a code is blocked once its monthly visits reach visit_freq
    public String getAllowedCustCode(String strArrCustCodes, String selectedDate, String strPreDate, Context ctx){
        // Splits the chosen customers into those whose visits this month are below their
        // visit_freq and those that have reached it. strPreDate fixes the month. The result is
        // "(allowed)##(blocked)", each a quoted SQL list that StartCopyCustData splits and splices
        // into IN clauses.
        String strReturnValue = "(";
        // Shared state: the blocked list is published through this static field, cleared here
        // first and also cleared on failure.
        cls_variable.str_BlockedCustCodeFromCopy_preplan = "";
        int i;
        String strAllCustCode = "(";
        String strReturnNotAllowedCustCode = "##(";
        try {
            String[] strSplitArrCustCodes;
            if(strArrCustCodes.length()>0){
                strSplitArrCustCodes = strArrCustCodes.split(",");
                // The loop body adds 3 to i and the loop adds 1, so indices 2, 6, 10 are taken,
                // the third entry of each group of four. A list with three or fewer entries adds
                // nothing.
                for(i = 0;i<strSplitArrCustCodes.length;i++){if(strSplitArrCustCodes.length>3){strAllCustCode = strAllCustCode + strSplitArrCustCodes[i+2];strAllCustCode = strAllCustCode + ","; i+=3;}}
                // For codes 'C1' and 'C2' this yields "('C1','C2')". An empty input leaves "(",
                // which makes the IN clause below invalid, so the catch returns "('')##('')".
                strAllCustCode = strAllCustCode.substring(0, strAllCustCode.length() - 1);
                strAllCustCode = strAllCustCode + ")";
                Log.e("strReturnValue", "Before Checking cust_code  :-  " + strAllCustCode);
            }

            // Builds the first and last day of strPreDate's month. getActualMaximum gives 28 to 31
            // depending on month and year, so the range is, for example, yyyy-MM-01 to yyyy-MM-30
            // for a 30-day month.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = sdf.parse(strPreDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            Date firstDayOfMonth = calendar.getTime();
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date lastDayOfMonth = calendar.getTime();
            // For each customer, counts active addon rows and route-plan rows inside the month,
            // each side grouped by customer, then sums the two counts into total. visit_freq comes
            // from a contact of the customer and is '0' when missing.
            String strCommand = "Select *, ifnull(sum(M.asd), '0') as total from" +
                    " (SELECT  A.cust_code, A.cont_code, count(A.cust_code) as asd,  ifnull(D.visit_freq,'0') as visit_freq FROM tbl_txn_custplan_addon A left join tbl_mst_cont_acct D on A.cust_code = D.cust_code " +
                    "where A.route_date between '"+sdf.format(firstDayOfMonth)+"' and '"+sdf.format(lastDayOfMonth)+"' "+
                    " and A.txn_status not in ('C','X') and A.cust_code in  "+strAllCustCode+
                    "group by A.cust_code" +
                    " union all select  c.cust_code, ifnull(c.cont_code,d.cont_code)  as cont_code, count(C.cust_code) as asd,  ifnull(D.visit_freq,'0') as visit_freq FROM tbl_mst_cust_route_plan C  left join tbl_mst_cont_acct D on C.cust_code = D.cust_code " +
                    " LEFT OUTER JOIN TBL_MST_CUSTOMER Z ON z.cust_code = c.cust_code" +
                    " where substr(C.route_date,1,10) between '"+sdf.format(firstDayOfMonth)+"' and '"+sdf.format(lastDayOfMonth)+"' "+
                    " and C.cust_code in "+strAllCustCode+
                    " group by C.cust_code) as M group by M.cust_code order by M.cust_code asc";

            Cursor csr = DB.query(strCommand);
            if (csr != null) {
                if (csr.getCount() > 0) {
                    csr.moveToFirst();
                    do {
                        // A visit_freq of 0 means no monthly limit, so the customer is allowed
                        // whatever its total.
                        if ((Double.parseDouble(csr.getString(csr.getColumnIndex("visit_freq"))) == 0)) {
                            strReturnValue += "'" + csr.getString(csr.getColumnIndex("cust_code")) + "'";
                            strReturnValue += ",";
                        }
                        else {
                            // With visit_freq 4, a total of 3 is allowed and a total of 4 or more
                            // is blocked.
                            if (Double.parseDouble(csr.getString(csr.getColumnIndex("total"))) < Double.parseDouble(csr.getString(csr.getColumnIndex("visit_freq")))) {
                                strReturnValue += "'" + csr.getString(csr.getColumnIndex("cust_code")) + "'";
                                strReturnValue += ",";
                            } else {
                                strReturnNotAllowedCustCode += "'" + csr.getString(csr.getColumnIndex("cust_code")) + "',";
                            }
                        }
                    } while (csr.moveToNext());
                    // The allowed list replaces the full input list, so customers that produced no
                    // row in the month query drop out of it.
                    strAllCustCode = strReturnValue;
                }
                else
                {
                    // When no visits exist in the month, the contacts' visit_freq values decide
                    // instead, and only negative values block.
                    Cursor csr2 = DB.query("select visit_freq, cust_code from TBL_MST_CONT_ACCT where cust_code in " + strAllCustCode);
                    // Turns "('C1','C2')" into "C1,C2". strSplitAllCustCode is built from it.
                    strAllCustCode = (strAllCustCode.replace("'","")).toString();
                    strAllCustCode = strAllCustCode.substring(1,strAllCustCode.length() - 1);
                    String[] strSplitAllCustCode = strAllCustCode.split("\\,");
                    if(csr2.getCount() > 0){
                        csr2.moveToFirst();
                        do {
                            if (Double.parseDouble(csr2.getString(csr2.getColumnIndex("visit_freq"))) >= 0) {
                                    strReturnValue += "'" + csr2.getString(csr2.getColumnIndex("cust_code")) + "'";
                                    strReturnValue += ",";
                            } else {
                                    strReturnNotAllowedCustCode += "'" + csr2.getString(csr2.getColumnIndex("cust_code")) + "',";
                            }
                        } while (csr2.moveToNext());
                        // A customer with several contacts can appear once per contact in this
                        // list.
                        strAllCustCode = strReturnValue;
                    }
                    csr2.close();
                }
            }

            // The blocked list "##('B1'," becomes "##('B1')". With nothing blocked, "##(" becomes
            // "##)", which the length check below replaces.
            strReturnNotAllowedCustCode = strReturnNotAllowedCustCode.substring(0, strReturnNotAllowedCustCode.length() - 1);
            strReturnNotAllowedCustCode = strReturnNotAllowedCustCode + ")";
            // "('C1'," becomes "('C1')". With nothing allowed, "(" becomes ")", whose length of 1
            // turns it into "('')", an IN list that matches no real code.
            strReturnValue = strAllCustCode.substring(0, strAllCustCode.length() - 1);
            strReturnValue = strReturnValue + ")";
            if(strReturnValue.length() < 2) strReturnValue = "('')";
            // Below four characters means no code was added, so the global field stays empty;
            // otherwise it receives the same blocked list that is returned.
            if(strReturnNotAllowedCustCode.length() < 4) strReturnNotAllowedCustCode = "##('')";
            else cls_variable.str_BlockedCustCodeFromCopy_preplan = strReturnNotAllowedCustCode;

            if (csr!=null) {csr.close();}

            Log.e("strReturnValue", "After Checking cust_code  :-  " + strReturnValue);
            Log.e("strReturnValue", "Not Allowed cust_code  :-  " + strReturnNotAllowedCustCode);
            // The two parts are joined with "##", the separator StartCopyCustData splits on.
            strReturnValue += strReturnNotAllowedCustCode;
            Log.e("strReturnValue -> ",""+strReturnValue);
            return strReturnValue;
        } catch (Exception e) {
            e.printStackTrace();
            cls_variable.str_BlockedCustCodeFromCopy_preplan = "";
            // On any failure both lists come back as "('')", so the copy step finds no customers.
            return "('')##('')";
        }
    }


    /**
     * Copies the allowed customers' plan entries from strPreDate to SelectedDate, contact by
     * contact. A contact already on the target date is reactivated if cancelled and otherwise left
     * as is; a contact not there is copied from the previous day's plan and route-plan rows.
     * Returns the number of contacts reactivated or copied, or 0 on any exception. The code
     * argument is not used in the statements.
     */
    public int StartCopyCustData(String strArrCustCodes, String SelectedDate, String strPreDate, String code, Context ctx)
    {
        // strArrCustCodes: "(allowed codes)##(blocked codes)", as built by getAllowedCustCode
        int intNoOfRecCopied = 0;
        Cursor csr = null;
        try {
            Boolean bolToCreateNew = false;
            // Only the first part is used; the blocked list after "##" plays no role here.
            String[] strAllowAndRestrictCustCode = strArrCustCodes.split("##");
            if(strAllowAndRestrictCustCode[0].length() > 0)
            {
            // Collects contacts planned on strPreDate from three sources: pending or sent addon
            // rows, route-plan rows, and TBL_MST_PLAN_ADDON_HIST rows. The inner joins keep only
            // contacts present in tbl_mst_cont_acct and customers present in tbl_mst_customer, and
            // results are ordered by route_date.
            String strCommand = " select distinct a.cust_code, a.cont_code , a.route_date from ( "+
                " select distinct A.cust_code, A.cont_code , A.route_date from TBL_TXN_CUSTPLAN_ADDON A where A.route_date = '"+strPreDate+"' AND A.txn_status in ('P','S') and A.cust_code in  "+strAllowAndRestrictCustCode[0]+
                    " union  select distinct a.cust_code, a.cont_code , substr(a.route_date,0,11) as route_date from TBL_MST_CUST_ROUTE_PLAN  a left join TBL_TXN_CUSTPLAN_ADDON b on  a.cust_code = b.cust_code AND a.cont_code = b.cont_code and substr(a.route_date,1,10) = b.route_date where  ( b.txn_status  not in ('C','X') || b.txn_status is null ) and substr(a.route_date,1,10) = '"+strPreDate+"' and a.cust_code in "+strAllowAndRestrictCustCode[0]+
                    " union  select distinct a.cust_code, a.cont_code , a.route_date from TBL_MST_PLAN_ADDON_HIST  a left join TBL_TXN_CUSTPLAN_ADDON b on  a.cust_code = b.cust_code AND a.cont_code = b.cont_code and substr(a.route_date,1,10) = b.route_date where  ( b.txn_status  not in ('C','X') || b.txn_status is null ) and substr(a.route_date,1,10) = '"+strPreDate+"' and a.cust_code in "+strAllowAndRestrictCustCode[0]+
                    ") a inner join tbl_mst_cont_acct b on a.cust_code = b.cust_code and a.cont_code = b.cont_code inner join tbl_mst_customer c on a.cust_code = c.cust_code" +
                    " order by a.route_date";
            Log.v("COPY","strCommand -> "+strCommand);
                csr = DB.query(strCommand);
                if (csr.getCount() > 0) {

                    csr.moveToFirst();
                        do {
                            // Reset for each contact so a decision never carries over from the
                            // previous row.
                            bolToCreateNew = false;
                            String strCustCode = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("cust_code")));
                            String strContCode = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("cont_code")));

                            // Looks at every addon row for this contact on the target date,
                            // whatever its status.
                            String strCommand1 = "select distinct cust_code, cont_code , route_date , txn_status from TBL_TXN_CUSTPLAN_ADDON where cust_code ='" + strCustCode + "' AND cont_code ='" + strContCode + "' AND  route_date = '" + SelectedDate + "' ";
                            Cursor csr1 = DB.query(strCommand1);
                            if (csr1.getCount() > 0) {
                                csr1.moveToFirst();
                                do {
                                    String strTxnStatus = cls_Utils.CheckNull(csr1.getString(csr1.getColumnIndex("txn_status")));
                                    // a cancelled entry on the target date is reactivated
                                    if (strTxnStatus.equalsIgnoreCase("C")) {
                                        // The count rises once per cancelled row found, and both
                                        // the contact's addon rows and the customer row on the
                                        // target date go back to 'P'. Rows with any other status
                                        // leave the contact as it is.
                                        intNoOfRecCopied++;
                                        strCommand1 = "UPDATE TBL_TXN_CUSTPLAN_ADDON set txn_status = 'P' where cust_code ='" + strCustCode + "' AND cont_code ='" + strContCode + "' AND route_date = '" + SelectedDate + "'";
                                        DB.execSQL(strCommand1);
                                        strCommand1 = "UPDATE TBL_TXN_CUSTPLAN set txn_status = 'P' where cust_code ='" + strCustCode + "' AND route_date = '" + SelectedDate + "'";
                                        DB.execSQL(strCommand1);
                                        bolToCreateNew = false;

                                    }
                                } while (csr1.moveToNext());
                                csr1.close();
                            } else {
                                csr1.close();
                                // No row on the target date, so the contact is copied below.
                                bolToCreateNew = true;
                            }

                            if (bolToCreateNew) {
                                // Copies the customer row from strPreDate, keeping its timestamp
                                // and error columns, unless an active customer row already exists
                                // on the target date.
                                DB.execSQL("insert into tbl_txn_custplan (salesrep_code,route_date,cust_code,txn_status,txn_timestamp,err_date,err_flag,err_desc)" +
                                        " select distinct A.salesrep_code, '" + SelectedDate + "' as route_date, A.cust_code, 'P', A.txn_timestamp, A.err_date, A.err_flag,A.err_desc" +
                                        " from tbl_txn_custplan A where cust_code in ('" + strCustCode + "') and substr(A.route_date,1,10) = '" + strPreDate + "'" +
                                        "and A.txn_status in ('P','S')" +
                                        " and not exists (select 1 from tbl_txn_custplan z where z.cust_code = '" + strCustCode + "' and z.route_date = '" + SelectedDate + "' and z.txn_status not in ('C','X'))");
                                // Copies this contact's pending or sent addon rows from strPreDate
                                // as 'P', keeping dept, product group, activity, category, title,
                                // campaign, remark and pos.
                                DB.execSQL("insert into tbl_txn_custplan_addon (salesrep_code,route_date,cust_code,txn_status,dept_name,cont_code,prd_grp_code,act_code,cat_code,sub_cat_code,title_code,campaign_code,iti_remark,pos)"+
                                        " select distinct A.salesrep_code,'" + SelectedDate + "' as route_date, A.cust_code,'P',A.dept_name,A.cont_code,A.prd_grp_code,A.act_code,A.cat_code,A.sub_cat_code,A.title_code,A.campaign_code,A.iti_remark,A.pos " +
                                        " from tbl_txn_custplan_addon A where cust_code in ('" + strCustCode + "') and substr(A.route_date,1,10) = '" + strPreDate + "' and A.txn_status in ('P','S') and A.cont_code ='"+strContCode+"'");
                                // For contacts that come only from the route plan: adds a customer
                                // row when strPreDate has no customer row at all and the target
                                // date has no active one.
                                DB.execSQL("insert into tbl_txn_custplan (salesrep_code,route_date,cust_code,txn_status)" +
                                        " select distinct A.salesrep_code,'" + SelectedDate + "' as route_date, A.cust_code, 'P' as txn_status from TBL_MST_CUST_ROUTE_PLAN A " +
                                        "where cust_code in ('" + strCustCode + "') and substr(A.route_date,1,10)  = '" + strPreDate + "' and a.cont_code = '"+strContCode+"'" +
                                        " AND not exists (select 1 from tbl_txn_custplan z where '"+strCustCode+"' = z.cust_code AND '"+strPreDate+"' = z.route_date)" +
                                        " AND not exists (select 1 from tbl_txn_custplan y where '"+strCustCode+"' = y.cust_code AND '"+SelectedDate+"' = y.route_date and y.txn_status not in ('C','X'))");

                                // Adds a 'P' addon row for each route-plan contact of the customer
                                // on strPreDate that has no active addon row on strPreDate. This
                                // insert is not narrowed to the current contact.
                                DB.execSQL("insert into tbl_txn_custplan_addon (salesrep_code,route_date,cust_code,cont_code,txn_status)  select distinct A.salesrep_code,'" + SelectedDate + "' as route_date,  A.cust_code, A.cont_code, 'P' from TBL_MST_CUST_ROUTE_PLAN A  where cust_code in ('" + strCustCode + "') and substr(A.route_date,1,10)  = '" + strPreDate + "'  and not exists ( select 1 from tbl_txn_custplan_addon Z where a.cust_code = z.cust_code  and A.cont_code = z.cont_code and '"+strPreDate+"' = z.route_date and z.txn_status NOT IN ('C','X'))  ");
                                intNoOfRecCopied++;
                            }

                        } while (csr.moveToNext());
                    }
             csr.close();

            }

        } catch (Exception e) {
            // An exception anywhere resets the count to 0, even after some contacts were copied.
            intNoOfRecCopied = 0;
            e.printStackTrace();
        } finally {
            if (csr != null) {csr.close();}
        }
        return intNoOfRecCopied;
    }


    /**
     * Copies the plan days of a source month into the same day numbers of a target month. Each
     * source date in strArrCustCodes triggers one StartCopyCustData call with
     * strCustCodeListToCopy, the "(allowed)##(blocked)" string from getAllowedCustCode. The
     * returned count is the sum over all days.
     */
    public int StartCopyCustDataByMonth(String strArrCustCodes, String str_fromFirstday, String str_fromLastday, String str_monthTO, String str_yearTO, String code, Context ctx, String strCustCodeListToCopy)
    {
        // last two characters of the target month
        String str_monthTO1 = str_monthTO.substring(str_monthTO.length() - 2, str_monthTO.length());
        int intNoOfRecCopied = 0;
        int i;
        String strArrDates = "";
        try {
            // Within each group of four, index 1 holds a quoted date and index 2 a customer code,
            // so j walks 1, 5, 9 alongside i.
            String[] strArrTemp = strArrCustCodes.split(",");
            if (strArrTemp.length > 0) {
                strArrCustCodes = "";
                int j=1;
                for (i = 2; i < strArrTemp.length; i+=4) {
                    strArrCustCodes = strArrCustCodes + strArrTemp[i] + ",";
                    strArrDates = strArrDates + strArrTemp[j] + ",";
                    if(j<strArrTemp.length) j+=4;
                }
            }

            // Empty input leaves empty strings, substring(0, -1) throws, and the catch returns 0.
            strArrCustCodes = strArrCustCodes.substring(0, strArrCustCodes.length() - 1);
            strArrDates = strArrDates.substring(0, strArrDates.length() - 1);
            String[] tempStrArrCustCode = strArrCustCodes.split(",");
            String[] tempStrArrDates = strArrDates.split(",");
            for (int y = 0; y < tempStrArrDates.length; y++)
            {
                // A date entry "'yyyy-MM-dd'" keeps its quotes, so characters 9 to 10 are the day.
                // With month "07" the target becomes str_yearTO-07-day, and the quotes are
                // stripped for the source date.
                intNoOfRecCopied += StartCopyCustData(strCustCodeListToCopy, str_yearTO+"-"+str_monthTO1+"-"+tempStrArrDates[y].substring(9,11), tempStrArrDates[y].replace("'",""), "", ctx);
            }
        } catch (Exception e) {
            intNoOfRecCopied = 0;
            e.printStackTrace();
        }
        return intNoOfRecCopied;
    }

    /**
     * Copies customers month to month as single rows, one customer and date pair at a time, using
     * the grouped list directly. The target date uses str_monthTO exactly as given, so it must
     * already be two digits.
     */
    public int StartCopyCustDataByMonthORI(String strArrCustCodes, String str_fromFirstday, String str_fromLastday, String str_monthTO, String str_yearTO, String code)
    {
        int intNoOfRecCopied = 0;
        int i;
        String strArrDates = "";
        try {
            String[] strArrTemp = strArrCustCodes.split(",");
            if (strArrTemp.length > 0) {
                strArrCustCodes = "";
                int j=1;
                for (i = 2; i < strArrTemp.length; i+=4) {
                    strArrCustCodes = strArrCustCodes + strArrTemp[i] + ",";
                    strArrDates = strArrDates + strArrTemp[j] + ",";
                    if(j<strArrTemp.length) j+=4;
                }
            }
            strArrCustCodes = strArrCustCodes.substring(0, strArrCustCodes.length() - 1);
            strArrDates = strArrDates.substring(0, strArrDates.length() - 1);
            String[] tempStrArrCustCode = strArrCustCodes.split(",");
            String[] tempStrArrDates = strArrDates.split(",");
            for (i = 0; i < tempStrArrCustCode.length; i++)
            {
                // The customer code and the quoted date entry are spliced into SQL as they are, so
                // both must already be SQL literals.
                Cursor csr1 = DB.query("select cust_code from tbl_txn_custplan where substr(route_date,1,10) = '"+str_yearTO +"-"+str_monthTO+"-"+tempStrArrDates[i].substring(9,11) + "' and cust_code = " + tempStrArrCustCode[i]);
                int count = csr1.getCount();
                // Only pairs with no customer row on the target day are copied and counted.
                if(count <= 0) {
                    intNoOfRecCopied++;
                    DB.execSQL("insert into tbl_txn_custplan (salesrep_code,route_date,cust_code,txn_status) values ('" + code + "','"+str_yearTO +"-"+str_monthTO+"-"+tempStrArrDates[i].substring(9,11) + "'," + tempStrArrCustCode[i] + ",'P')");
                    csr1 = DB.query("select cust_code from tbl_txn_custplan_addon where substr(route_date,1,10) = '"+str_yearTO +"-"+str_monthTO+"-"+tempStrArrDates[i].substring(9,11) + "' and cust_code = "+tempStrArrCustCode[i]);
                    count = csr1.getCount();
                    if(count <= 0) {
                        // The source date literal keeps its own quotes from the list, so it is
                        // compared without adding more. Addon rows are copied with their original
                        // status.
                        DB.execSQL("insert into tbl_txn_custplan_addon (salesrep_code,route_date,cust_code,txn_status,dept_name,cont_code,prd_grp_code,act_code,cat_code,sub_cat_code,title_code,campaign_code,iti_remark,pos) select A.salesrep_code,'" + str_yearTO +"-"+str_monthTO+"-"+tempStrArrDates[i].substring(9,11) + "' as route_date, A.cust_code,A.txn_status,A.dept_name,A.cont_code,A.prd_grp_code,A.act_code,A.cat_code,A.sub_cat_code,A.title_code,A.campaign_code,A.iti_remark,A.pos from tbl_txn_custplan_addon A where cust_code in (" + tempStrArrCustCode[i] + ") and substr(A.route_date,1,10) = "+ tempStrArrDates[i]);
                        DB.execSQL("insert into tbl_txn_custplan (salesrep_code,route_date,cust_code,txn_status) select A.salesrep_code,'" + str_yearTO +"-"+str_monthTO+"-"+tempStrArrDates[i].substring(9,11) + "' as route_date, A.cust_code, 'P' as txn_status from TBL_MST_CUST_ROUTE_PLAN A where cust_code in (" + tempStrArrCustCode[i] + ") and substr(A.route_date,1,10)  = "+tempStrArrDates[i]);
                        // History contacts are added with pos '99999' and no status.
                        DB.execSQL("insert into tbl_txn_custplan_addon (salesrep_code,route_date,cust_code,cont_code,pos) select A.salesrep_code,'" + str_yearTO +"-"+str_monthTO+"-"+tempStrArrDates[i].substring(9,11) + "' as route_date, A.cust_code,A.cont_code, '99999' as pos from TBL_MST_PLAN_ADDON_HIST A where cust_code in (" + tempStrArrCustCode[i] + ") and substr(A.route_date,1,10)  = "+ tempStrArrDates[i]);
                    }
                }
            }

        } catch (Exception e) {
            intNoOfRecCopied = 0;
            e.printStackTrace();
        }
        return intNoOfRecCopied;
    }

    /**
     * Decides whether a contact can be planned on strRouteDate, returning 0 to allow, 1 when it is
     * already planned that day, 2 on an error, and 4 when out of plan or at its monthly limit.
     * Visits are counted over strRouteDate's month from addon rows of this rep and from route-plan
     * rows.
     */
    public int checkCustomerContactsExists(String strSalesrepCode, String strRouteDate, String strCustCode, String strContCode, Context ctx, boolean isCheckOutOfVisit, int groupPosition, int childPosition)
    {
        cls = new cls_mst_custplan_new();
        //0 - can add
        //1 - already exists
        //2 - error occured
        //4 - out of visit plan
        Cursor csr = null;
        Cursor csr2 = null;
        try {

            // Month bounds as in getAllowedCustCode: day 1 through the month's actual last day,
            // formatted yyyy-MM-dd.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = sdf.parse(strRouteDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            Date firstDayOfMonth = calendar.getTime();
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date lastDayOfMonth = calendar.getTime();

            // Gathers the contact's active addon dates and route-plan dates in the month; union
            // removes duplicates. The ORDER BY sorts today's date first, because the CASE gives
            // NULL for other days and NULL sorts last in descending order.
            String strCommand = " Select * from " +
                    "(SELECT distinct A.cust_code, A.cont_code, A.route_date as routedate, ifnull(D.visit_freq,'0') as visit_freq FROM tbl_txn_custplan_addon A left join tbl_mst_cont_acct D on A.cust_code = D.cust_code" +
                    " where A.route_date between '" + sdf.format(firstDayOfMonth) + "' and '" + sdf.format(lastDayOfMonth) + "' and A.salesrep_code = '" + strSalesrepCode + "' and A.cust_code = '" + strCustCode + "' and A.cont_code = '" + strContCode + "' and A.txn_status not in ('C','X') " +
                    " union " +
                    "select distinct  c.cust_code, ifnull(c.cont_code,d.cont_code)  as cont_code, substr(route_date,0,11) as routedate, ifnull(D.visit_freq,'0') as visit_freq FROM tbl_mst_cust_route_plan C  left join tbl_mst_cont_acct D on C.cust_code = D.cust_code " +
                    " LEFT OUTER JOIN TBL_MST_CUSTOMER Z ON z.cust_code = c.cust_code " +
                    " where substr(C.route_date,1,10) between '" + sdf.format(firstDayOfMonth) + "' and '" + sdf.format(lastDayOfMonth) + "' and c.cust_code = '" + strCustCode + "'  and ifnull(c.cont_code,d.cont_code)  = '" + strContCode + "' ) " +
                    "order by case when routedate = date('now','localtime') then routedate end desc";
            Log.e("Check Query - > ", "Select * from " +
                    "(SELECT distinct A.cust_code, A.cont_code, A.route_date as routedate, ifnull(D.visit_freq,'0') as visit_freq FROM tbl_txn_custplan_addon A left join tbl_mst_cont_acct D on A.cust_code = D.cust_code" +
                    " where A.route_date between '" + sdf.format(firstDayOfMonth) + "' and '" + sdf.format(lastDayOfMonth) + "' and A.salesrep_code = '" + strSalesrepCode + "' and A.cust_code = '" + strCustCode + "' and A.cont_code = '" + strContCode + "' and A.txn_status not in ('C','X') " +
                    " union " +
                    "select distinct  c.cust_code, ifnull(c.cont_code,d.cont_code)  as cont_code substr(route_date,0,11) as routedate, ifnull(D.visit_freq,'0') as visit_freq FROM tbl_mst_cust_route_plan C  left join tbl_mst_cont_acct D on C.cust_code = D.cust_code " +
                    " LEFT OUTER JOIN TBL_MST_CUSTOMER Z ON z.cust_code = c.cust_code " +
                    " where substr(C.route_date,1,10) between '" + sdf.format(firstDayOfMonth) + "' and '" + sdf.format(lastDayOfMonth) + "' and c.cust_code = '" + strCustCode + "'  and ifnull(c.cont_code,d.cont_code)  = '" + strContCode + "' ) " +
                    "order by case when routedate = date('now','localtime') then routedate end desc");

            csr = DB.query(strCommand);
            // No planned date this month. The answer depends on whether the contact exists and,
            // when limits are checked, whether its visit_freq is non-negative.
            if (csr.getCount() <= 0 )
            {

                csr.close();
                String strCommandWithGetDateVisitFreq = " Select ifnull(visit_freq,'0') as visit_freq from TBL_MST_CONT_ACCT where cust_code = '" + strCustCode + "' and cont_code = '" + strContCode + "'";
                csr2 = DB.query(strCommandWithGetDateVisitFreq);
                if (csr2.getCount() > 0) {
                    if (isCheckOutOfVisit) {
                        csr2.moveToFirst();
                        if (Double.parseDouble(csr2.getString(csr2.getColumnIndex("visit_freq"))) >= 0) {
                            return 0;
                        }
                        return 4;
                    } else {
                        return 0;
                    }
                } else {
                    // A contact missing from TBL_MST_CONT_ACCT counts as out of plan, whether or
                    // not limits are checked.
                    return 4;
                }
            }
            else
            {
                // The row count is used as the number of planned dates in the month.
                csr.moveToFirst();
                if (isCheckOutOfVisit) {
                    do {
                        if (Double.parseDouble(csr.getString(csr.getColumnIndex("visit_freq"))) >= 0 ) {
                            // visit_freq 0 has no limit. A positive visit_freq allows more dates
                            // while the count is below it: with visit_freq 3 and 2 planned dates,
                            // the result is 1 if one date is strRouteDate, otherwise 0. With 3
                            // dates it is 4 right away.
                            if (Double.parseDouble(csr.getString(csr.getColumnIndex("visit_freq"))) == 0) {
                                if (csr.getString(csr.getColumnIndex("routedate")).equalsIgnoreCase(strRouteDate)) {
                                    return 1;
                                }
                            } else if (csr.getCount() < Double.parseDouble(csr.getString(csr.getColumnIndex("visit_freq")))) {
                                Log.e("asd", "Can Allow");
                                if (csr.getString(csr.getColumnIndex("routedate")).equalsIgnoreCase(strRouteDate)) {
                                    return 1;
                                }
                            } else {
                                Log.v("asd", "Must Not Allow");
                                return 4;
                            }
                        } else {
                            // A negative visit_freq skips the limit check and only tests for the
                            // same date.
                            if (csr.getString(csr.getColumnIndex("routedate")).equalsIgnoreCase(strRouteDate)) {
                                    return 1;
                            }
                        }
                    } while (csr.moveToNext());
                } else {
                    // Without limit checks, only a row on strRouteDate matters.
                    do {
                        if (csr.getString(csr.getColumnIndex("routedate")).equalsIgnoreCase(strRouteDate)) {
                                        return 1;
                        }
                    } while (csr.moveToNext());
                }
            }

            // Reached when no row matched strRouteDate and no limit was hit.
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or query failure, including a strRouteDate not in yyyy-MM-dd form, yields
            // 2; both cursors are still closed in finally.
            return 2;
        } finally {
            if (csr != null) {csr.close();}
            if (csr2 != null) {csr2.close();}
        }
    }

    /**
     * Physically deletes the customer's plan and addon rows for the rep and date. Rows with status
     * 'S' or 'X' are kept. Returns false only if a delete throws.
     */
    public Boolean removePlanCustomerFromTable(String strSalsrepCode, String strRouteDate, String strCustCode)
    {
        try
        {

            DB.delete("tbl_txn_custplan", "salesrep_code = '"+strSalsrepCode+"' and cust_code = '"+strCustCode+"' and route_date = '"+strRouteDate+"' and txn_status NOT IN ('S','X')",null);
            DB.delete("tbl_txn_custplan_addon", "salesrep_code = '"+strSalsrepCode+"' and cust_code = '"+strCustCode+"' and route_date = '"+strRouteDate+"'  and txn_status NOT IN ('S','X')",null);

            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Cancels rather than deletes: pending or sent rows of the customer for the rep and date are
     * set to 'C' in both tables, and other statuses are left alone.
     */
    public Boolean deletePlanCustomer(String strSalsrepCode, String strRouteDate, String strCustCode)
    {
        try
        {
            DB.execSQL("UPDATE TBL_TXN_CUSTPLAN SET txn_status = 'C' WHERE salesrep_code = '" + strSalsrepCode + "' and cust_code = '" + strCustCode + "' and route_date = '" + strRouteDate + "' and txn_status in ('P', 'S')");
            DB.execSQL("UPDATE tbl_txn_custplan_addon SET txn_status = 'C' WHERE salesrep_code = '" + strSalsrepCode + "' and cust_code = '" + strCustCode + "' and route_date = '" + strRouteDate + "' and txn_status in ('P', 'S')");
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Lists plan dates from tbl_txn_custplan and TBL_MST_PLAN_ADDON_HIST, newest first. With
     * blnHistory, only dates from today onward and, for tbl_txn_custplan, only non-cancelled rows
     * are returned.
     */
    public Cursor RetrievePlanDate(Boolean blnHistory)
    {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Date dt = new Date();
        // Today as yyyy-MM-dd, so the text comparison route_date >= today orders the same way as
        // the dates do.
        String strDate = sdf.format(dt);

        String strCommand;
        if (blnHistory)
        {strCommand = "select distinct route_date from tbl_txn_custplan where route_date >= '" + strDate.toString() + "' AND txn_status NOT IN ('C','X') union select route_date from TBL_MST_PLAN_ADDON_HIST where route_date >= '" + strDate.toString() + "' and   ifnull(route_date,'')<>'' order by route_date desc";}
        else
        {strCommand = "select distinct route_date from tbl_txn_custplan union select route_date from TBL_MST_PLAN_ADDON_HIST where   ifnull(route_date,'')<>'' order by route_date desc";}

        return DB.query(strCommand);
    }

    /**
     * Lists the contacts planned on strDate: addon rows that are not cancelled, plus route-plan
     * contacts that do not have a cancelled addon row from the same rep on that day.
     */
    public Cursor RetrieveCustNewPrePlanDateWise(String strDate){

        String strExtraQueryCommand = "";
        String strSort ="";
        String strExtraColumn = "";

        // The seq column, when present, is read from TBL_MST_CUST_MAIN in both halves and used as
        // the sort.
        if(cls_scripter.CheckColumnExist("TBL_MST_CUST_MAIN","seq")) {
            strExtraQueryCommand = "CASE WHEN C.seq IS NULL THEN '#' ELSE C.seq END as seq,";
            strSort = "order by seq ";
            strExtraColumn = "seq,";
        }
        // planned contacts of the day plus route-plan contacts that were not cancelled
        String strCommand = "select distinct "+strExtraColumn+" 1 as pos, cust_code as cust_code, cust_name, cont_code , route_date, cont_name, txn_status as txn_status, min(master) as isMaster from" +
                " (SELECT  distinct "+strExtraQueryCommand+" pos,  txnPlan.cust_code as cust_code, Z.cust_name, txnPlan.cont_code as cont_code, txnPlan.route_date as route_date, B.cont_name as cont_name, txnPlan.txn_status as txn_status, '0' as master FROM tbl_txn_custplan_addon txnPlan left join tbl_mst_cont_acct B on txnPlan.cust_code = B.cust_code AND txnPlan.cont_code = B.cont_code INNER JOIN TBL_MST_CUSTOMER Z ON txnPlan.cust_code = Z.cust_code INNER JOIN TBL_MST_CUST_MAIN C on C.cust_code = Z.cust_code where txnPlan.txn_status not in ('C', 'X') and txnPlan.route_date = '"+strDate+"' union " +
                "select distinct "+strExtraQueryCommand+" '999999999' as pos, X.cust_code, X.cust_name, YZ.cont_code, substr(YZ.route_date,1,10) as route_date, BX.cont_name, 'S' as txn_status, '1' as master from tbl_mst_cust_route_plan YZ inner join tbl_mst_customer X on X.cust_code=YZ.cust_code INNER JOIN TBL_MST_CUST_MAIN C on C.cust_code = X.cust_code Inner Join tbl_mst_cont_acct BX on BX.cust_code = YZ.cust_code and BX.cont_code = YZ.cont_code where substr(YZ.route_date,0,11) = '"+strDate+"' and X.cust_code ||  YZ.cont_code not in (select  distinct Z.cust_code|| Z.cont_code from tbl_txn_custplan_addon Z where " +
                "substr(Z.route_date, 1,10) = substr(YZ.route_date,1,10) and  YZ.cust_code = Z.cust_code and Z.salesrep_code = YZ.salesrep_code and Z.txn_status in ('C','X'))) group by cust_code, cont_code "+strSort;

        Log.e("883","strCommand -> "+strCommand);
        // Route-plan rows carry txn_status 'S', pos '999999999' and master 1; addon rows carry
        // master 0. After grouping by customer and contact, isMaster is 0 when the contact also
        // has an addon row. SQLite then takes the other bare columns from the row holding that
        // minimum.
        return DB.query(strCommand);
    }

    /**
     * Removes a contact from the plan on a date by cancelling it. An existing addon row is set to
     * 'C'; otherwise a cancelled addon row with pos "1" is inserted, which hides the route-plan
     * entry from RetrieveCustNewPrePlanDateWise. The customer row in tbl_txn_custplan is then
     * cancelled the same way.
     */
    public Boolean DeleteCustNewPrePlan(String strSalesrepCode, String strContCode, String strRouteDate, String strCustCode)
    {
        Cursor csrDB = null;
        try
        {
            String strCommand = "select * from tbl_txn_custplan_addon where cust_code = '" + strCustCode + "'   and cont_code = '" + strContCode + "' and route_date = '" + strRouteDate + "'";

            csrDB = DB.query(strCommand);
            // Every addon row of the contact on the date is cancelled, whatever its rep or status.
            if (csrDB.getCount() > 0) {
                strCommand = "UPDATE tbl_txn_custplan_addon set txn_status = 'C'  where cust_code = '" + strCustCode + "'   and cont_code = '" + strContCode + "' and route_date = '" + strRouteDate + "'";
                DB.execSQL(strCommand);
            } else {
                ContentValues cv = new ContentValues();
                cv.put("salesrep_code", strSalesrepCode);
                cv.put("route_date", strRouteDate);
                cv.put("cust_code", strCustCode);
                cv.put("cont_code", strContCode);
                cv.put("txn_status", "C");
                cv.put("pos", "1");
                DB.insert("tbl_txn_custplan_addon", cv);
            }
            // Its result is not checked, so this method returns true even when that step fails.
            deleteCustNewPrePlan(strSalesrepCode, strContCode, strRouteDate, strCustCode, "tbl_txn_custplan");
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
        finally {
            if (csrDB != null) {
                csrDB.close();
            }
        }
    }
    /**
     * Cancels a customer on a date in tableName: existing rows for the customer and date are set
     * to 'C'; with none, a cancelled row is inserted so the cancellation is still recorded.
     * tableName is spliced into the SQL as given.
     */
    public Boolean deleteCustNewPrePlan(String strSalesrepCode, String strContCode, String strRouteDate, String strCustCode,String tableName)
    {
        Cursor csrDB = null;
        try
        {
            String strCommand = "select * from "+tableName+" where cust_code = '" + strCustCode + "'   and  route_date = '" + strRouteDate + "'";

            csrDB = DB.query(strCommand);
            if (csrDB.getCount() > 0) {
                strCommand = "UPDATE "+tableName+" set txn_status = 'C'  where cust_code = '" + strCustCode + "'  and route_date = '" + strRouteDate + "'";
                DB.execSQL(strCommand);
            } else {
                ContentValues cv = new ContentValues();
                cv.put("salesrep_code", strSalesrepCode);
                cv.put("route_date", strRouteDate);
                cv.put("cust_code", strCustCode);
                cv.put("txn_status", "C");
                DB.insert(tableName, cv);
            }
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
        finally {
            if (csrDB != null) {
                csrDB.close();
            }
        }
    }

    /**
     * Lists planned customers from tbl_txn_custplan and TBL_MST_PLAN_ADDON_HIST with customer
     * details, visit flag, class and monthly call figures. "All" lists every date and any other
     * value lists that date only. A history row appears only when no tbl_txn_custplan row exists
     * for the same customer, date and rep.
     */
    public Cursor RetrievePlanByDate(String strDate,Boolean blnHist)
    {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Date dt = new Date();
        String strDateCurr = sdf.format(dt);
        String strCommand;
        if ("All".equals(strDate))
        {
                // With blnHist, only dates from today onward are included.
                if (blnHist)
                {strCommand = "select distinct a.cust_code, b.cust_name,CASE WHEN C.cust_code IS NULL THEN '' ELSE '#' END as ind, a.route_date,a.txn_status,b.xfield_1,b.xfield_2,b.xfield_3, b.xfield_4, d.cust_class,d.ttl_mth_call,d.last_visit from tbl_txn_custplan a left outer join tbl_mst_customer b on a.txn_status NOT IN ('C','X') AND a.cust_code = b.cust_code left outer join tbl_mst_cust_main d on a.cust_code =d.cust_code LEFT OUTER JOIN TBL_HST_CUSTOMER C ON A.cust_code = C.cust_code  AND C.visit = '"+strDate+"' where a.route_date >= '"+strDateCurr+"' AND a.txn_status NOT IN ('C','X') union select distinct a.cust_code, b.cust_name,CASE WHEN C.cust_code IS NULL THEN '' ELSE '#' END as ind, a.route_date,a.txn_status,b.xfield_1,b.xfield_2,b.xfield_3, b.xfield_4, d.cust_class,d.ttl_mth_call,d.last_visit  from TBL_MST_PLAN_ADDON_HIST  a left outer join tbl_mst_customer b on a.cust_code = b.cust_code left outer join tbl_mst_cust_main d on a.cust_code =d.cust_code LEFT OUTER JOIN TBL_HST_CUSTOMER C ON A.cust_code = C.cust_code  AND C.visit = '"+strDate+"' where a.route_date >= '"+strDateCurr+"' and ifnull(a.route_date,'') <>''  and not exists (select * from tbl_txn_custplan e  where  a.cust_code=e.cust_code  and e.route_date=a.route_date and e.salesrep_code=a.salesrep_code and e.txn_status in ('C', 'X')) and not exists (select * from tbl_txn_custplan e  where  a.cust_code=e.cust_code  and e.route_date=a.route_date and e.salesrep_code=a.salesrep_code )";}
                else
                {strCommand = "select distinct a.cust_code, b.cust_name,CASE WHEN C.cust_code IS NULL THEN '' ELSE '#' END as ind, a.route_date,a.txn_status,b.xfield_1,b.xfield_2,b.xfield_3, b.xfield_4, d.cust_class,d.ttl_mth_call,d.last_visit  from tbl_txn_custplan a left outer join tbl_mst_customer b on a.cust_code = b.cust_code left outer join tbl_mst_cust_main d on a.cust_code =d.cust_code LEFT OUTER JOIN TBL_HST_CUSTOMER C ON A.cust_code = C.cust_code  AND C.visit = '"+strDateCurr+"' WHERE a.txn_status NOT IN ('C','X') union select distinct a.cust_code, b.cust_name,CASE WHEN C.cust_code IS NULL THEN '' ELSE '#' END as ind, a.route_date,a.txn_status,b.xfield_1,b.xfield_2,b.xfield_3, b.xfield_4, d.cust_class,d.ttl_mth_call,d.last_visit  from TBL_MST_PLAN_ADDON_HIST  a left outer join tbl_mst_customer b on a.cust_code = b.cust_code left outer join tbl_mst_cust_main d on a.cust_code =d.cust_code LEFT OUTER JOIN TBL_HST_CUSTOMER C ON A.cust_code = C.cust_code  AND C.visit = '"+strDateCurr+"' and ifnull(a.route_date,'') <>'' and not exists (select * from tbl_txn_custplan e  where  a.cust_code=e.cust_code  and e.route_date=a.route_date and e.salesrep_code=a.salesrep_code and e.txn_status in ('C', 'X'))  and not exists (select * from tbl_txn_custplan e  where  a.cust_code=e.cust_code  and e.route_date=a.route_date and e.salesrep_code=a.salesrep_code )";}
        }
        else
        {strCommand = "select distinct a.cust_code, b.cust_name,CASE WHEN C.cust_code IS NULL THEN '' ELSE '#' END as ind, a.route_date, a.txn_status,b.xfield_1,b.xfield_2,b.xfield_3, b.xfield_4, d.cust_class,d.ttl_mth_call,d.last_visit  from tbl_txn_custplan a left outer join tbl_mst_customer b on a.txn_status NOT IN ('C','X') AND a.cust_code = b.cust_code left outer join tbl_mst_cust_main d on a.cust_code =d.cust_code LEFT OUTER JOIN TBL_HST_CUSTOMER C ON A.cust_code = C.cust_code AND C.visit = '"+strDateCurr+"' where a.route_date = '"+strDate+"' AND a.txn_status NOT IN ('C','X') union select distinct a.cust_code, b.cust_name,CASE WHEN C.cust_code IS NULL THEN '' ELSE '#' END as ind, a.route_date, a.txn_status,b.xfield_1,b.xfield_2,b.xfield_3, b.xfield_4, d.cust_class,d.ttl_mth_call,d.last_visit  from TBL_MST_PLAN_ADDON_HIST a left outer join tbl_mst_customer b on a.cust_code = b.cust_code left outer join tbl_mst_cust_main d on a.cust_code =d.cust_code LEFT OUTER JOIN TBL_HST_CUSTOMER C ON A.cust_code = C.cust_code AND C.visit = '"+strDateCurr+"' where a.route_date = '"+strDate+"' and ifnull(a.route_date,'') <>'' and not exists (select * from tbl_txn_custplan e  where  a.cust_code=e.cust_code  and e.route_date=a.route_date and e.salesrep_code=a.salesrep_code and e.txn_status in ('C', 'X')) and not exists (select * from tbl_txn_custplan e  where  a.cust_code=e.cust_code  and e.route_date=a.route_date and e.salesrep_code=a.salesrep_code )";}

        return DB.query(strCommand);
    }

    /**
     * Lists planned customers for one date. With blnHist, a date before today gives a query on an
     * empty route_date instead of the plan rows.
     */
    public Cursor RetrievePlanByDatePlan(String strDate,Boolean blnHist)
    {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Date dt = new Date();
        Date dt2 = new Date();
        // strDate is yyyy-MM-dd
        dt2.setDate(Integer.parseInt(strDate.substring(8,10)));
        // The Date setters take a zero-based month and a year offset from 1900, so the month
        // string "07" becomes 6.
        dt2.setMonth(Integer.parseInt(strDate.substring(5,7)) - 1);
        dt2.setYear(Integer.parseInt(strDate.substring(0,4)) - 1900);
        String strDateCurr = sdf.format(dt);
        String strCommand;
                Calendar cal1 = Calendar.getInstance();
                Calendar cal2 = Calendar.getInstance();
                cal1.setTime(dt);
                cal2.setTime(dt2);
                // dt2 keeps the time of day from slightly after dt, so today's date is not before
                // now and today's plan is still shown.
                if (blnHist )
            {
                // a date before today returns no rows
                if(cal2.before(cal1))
                {strCommand = "select * from tbl_txn_custplan where route_date = ''";}
                else
                {strCommand = "select distinct a.cust_code, b.cust_name,CASE WHEN C.cust_code IS NULL THEN '' ELSE '#' END as ind, a.route_date, a.txn_status from tbl_txn_custplan a left outer join tbl_mst_customer b on a.cust_code = b.cust_code LEFT OUTER JOIN TBL_HST_CUSTOMER C ON A.cust_code = C.cust_code AND C.visit = '"+strDate+"' where a.route_date = '"+strDate+"' AND a.txn_status NOT IN ('C','X') union select distinct a.cust_code, b.cust_name,CASE WHEN C.cust_code IS NULL THEN '' ELSE '#' END as ind, a.route_date, a.txn_status from TBL_MST_PLAN_ADDON_HIST a left outer join tbl_mst_customer b on a.cust_code = b.cust_code LEFT OUTER JOIN TBL_HST_CUSTOMER C ON A.cust_code = C.cust_code AND C.visit = '"+strDate+"' where a.route_date = '"+strDate+"'";}
            }
            else
            {strCommand = "select distinct a.cust_code, b.cust_name,CASE WHEN C.cust_code IS NULL THEN '' ELSE '#' END as ind, a.route_date, a.txn_status from tbl_txn_custplan a left outer join tbl_mst_customer b on a.cust_code = b.cust_code LEFT OUTER JOIN TBL_HST_CUSTOMER C ON A.cust_code = C.cust_code AND C.visit = '"+strDate+"' where a.route_date = '"+strDate+"' AND a.txn_status NOT IN ('C','X') union select distinct a.cust_code, b.cust_name,CASE WHEN C.cust_code IS NULL THEN '' ELSE '#' END as ind, a.route_date, a.txn_status from TBL_MST_PLAN_ADDON_HIST a left outer join tbl_mst_customer b on a.cust_code = b.cust_code LEFT OUTER JOIN TBL_HST_CUSTOMER C ON A.cust_code = C.cust_code AND C.visit = '"+strDate+"' where a.route_date = '"+strDate+"'";}


        return DB.query(strCommand);
    }

    /**
     * Counts distinct non-empty contact codes planned for the customer on the date across both
     * tables; the union removes a contact listed in both.
     */
    public Cursor RetrieveContCount(String strCustCode, String strRouteDate)
    {
        String strCommand = "select count(*) from ( select cont_code from tbl_txn_custplan_addon where cust_code ='" + strCustCode + "' and route_date = '" + strRouteDate + "' and cont_code <> ''" +
                " union  select cont_code from TBL_MST_PLAN_ADDON_HIST where cust_code ='" + strCustCode + "' and route_date = '" + strRouteDate + "' and cont_code <> '')";
        return DB.query(strCommand);
    }

    /**
     * Lists the customer's departments not yet planned on the date in either table.
     */
    public Cursor RetrieveContDept(String strCustCode, String strRouteDate)
    {
        String strCommand = "select distinct dept_name from tbl_mst_cont_acct where cust_code = '"+strCustCode+"' and dept_name not in(select dept_name from tbl_txn_custplan_addon where cust_code = '"+strCustCode+"' and route_date = '"+strRouteDate+"'" +
                " union select dept_name from TBL_MST_PLAN_ADDON_HIST where cust_code = '"+strCustCode+"' and route_date = '"+strRouteDate+"')";
        return DB.query(strCommand);
    }

    public Cursor RetrieveContDeptList(String strCustCode, String strRouteDate)
    {
        String strCommand = "select distinct dept_name from tbl_txn_custplan_addon where cust_code = '"+strCustCode+"' and dept_name != '' and route_date = '"+strRouteDate+"'" +
                " union select distinct dept_name from TBL_MST_PLAN_ADDON_HIST where cust_code = '" + strCustCode + "' and dept_name != '' and route_date = '" + strRouteDate + "'";
        return DB.query(strCommand);
    }

    /**
     * Lists the customer's contacts not yet planned on the date. ifnull keeps a NULL cont_code in
     * the subquery from making NOT IN reject every contact.
     */
    public Cursor RetrieveCont(String strCustCode, String strRouteDate)
    {
        String strCommand = "select distinct cont_name, cont_code,cont_class,speciality_name from tbl_mst_cont_acct where cust_code = '"+strCustCode+"' and cont_code not in " +
                "(select ifnull(cont_code,'') from tbl_txn_custplan_addon where cust_code = '"+strCustCode+"' and route_date = '"+strRouteDate+"'" +
                " union select ifnull(cont_code,'') from TBL_MST_PLAN_ADDON_HIST where cust_code = '"+strCustCode+"' and route_date = '"+strRouteDate+"')";
        return DB.query(strCommand);
    }

    /**
     * strDept is spliced into IN (...), so it must be a comma-separated list of quoted names. Only
     * contacts already in tbl_txn_custplan_addon for the date are excluded.
     */
    public Cursor RetrieveContbyDept(String strCustCode,String strDept, String strRouteDate)
    {
        String strCommand = "select distinct cont_name, cont_code,cont_class,speciality_name from tbl_mst_cont_acct where cust_code = '"+strCustCode+"' and cont_code not in (select cont_code from tbl_txn_custplan_addon where cust_code = '"+strCustCode+"' and route_date = '"+strRouteDate+"') and dept_name in ("+strDept+")";
        return DB.query(strCommand);
    }

    /**
     * Lists the contacts planned on the date from both tables, with master details where a
     * matching contact exists.
     */
    public Cursor RetrieveContList(String strCustCode, String strRouteDate)
    {
        String strCommand = "select distinct a.cont_name, b.cont_code,a.cont_class, a.speciality_name from tbl_txn_custplan_addon b left outer join tbl_mst_cont_acct a on a.cont_code = b.cont_code and a.cust_code = b.cust_code where b.cust_code = '" + strCustCode + "' and b.cont_code != '' and route_date = '" + strRouteDate + "'" +
                " union select distinct a.cont_name, b.cont_code,a.cont_class, a.speciality_name from TBL_MST_PLAN_ADDON_HIST b left outer join tbl_mst_cont_acct a on a.cont_code = b.cont_code and a.cust_code = b.cust_code where b.cust_code = '" + strCustCode + "' and b.cont_code != '' and route_date = '" + strRouteDate + "'";
        return DB.query(strCommand);
    }


    /**
     * Lists product groups not yet planned for the customer on the date; returns null if building
     * or running the query throws.
     */
    public Cursor RetrieveProductGroup(String strCustCode, String strRouteDate)
    {
        try {
            // The name column is aliased "a", so readers must fetch it by that name. NOT NULL
            // after the column drops groups without a name.
            String strCommand = "SELECT distinct prd_grp_code,prd_grp_name a FROM TBL_MST_PRD_GRP where prd_grp_code not in (select prd_grp_code from tbl_txn_custplan_addon where cust_code = '" + strCustCode + "' and route_date = '" + strRouteDate + "') and prd_grp_name not null order by prd_grp_name";
            return DB.query(strCommand);
        } catch (Exception e){return  null;}
    }

    /**
     * Lists product groups planned on the date from both tables, with names where the master has
     * them.
     */
    public Cursor RetrieveProductGroupList(String strCustCode, String strRouteDate)
    {
        try {
            String strCommand = "select distinct a.prd_grp_name, b.prd_grp_code from tbl_txn_custplan_addon b left outer join TBL_MST_PRD_GRP a on a.prd_grp_code = b.prd_grp_code where b.cust_code = '" + strCustCode + "' and b.prd_grp_code != '' and route_date = '" + strRouteDate + "'" +
                    " union select distinct a.prd_grp_name, b.prd_grp_code from TBL_MST_PLAN_ADDON_HIST b left outer join TBL_MST_PRD_GRP a on a.prd_grp_code = b.prd_grp_code where b.cust_code = '" + strCustCode + "' and b.prd_grp_code != '' and route_date = '" + strRouteDate + "'";
            return DB.query(strCommand);
        } catch (Exception e){return  null;}
    }

    /**
     * Lists titles whose start_date to end_date range holds today and that are not yet planned for
     * the customer on the date.
     */
    public Cursor RetrieveMSS(String strCustCode, String strRouteDate)
    {
        try {
            // date() gives SQLite's current date in UTC as yyyy-MM-dd, so start_date and end_date
            // must be stored in that text form.
            String strCommand = "SELECT distinct title_code,title_name FROM TBL_MST_MSS_TITLE_ADV WHERE date() >= start_date AND date() <= end_date and title_code not in (select title_code from tbl_txn_custplan_addon where cust_code = '" + strCustCode + "' and route_date = '" + strRouteDate + "')";
            return DB.query(strCommand);
        } catch (Exception e){return  null;}
    }

    /**
     * Lists titles planned on the date from both tables, with names where the master has them.
     */
    public Cursor RetrieveMSSList(String strCustCode, String strRouteDate)
    {
        try {
            String strCommand = "select distinct a.title_name, b.title_code from tbl_txn_custplan_addon b left outer join TBL_MST_MSS_TITLE_ADV a on a.title_code = b.title_code where b.cust_code = '" + strCustCode + "' and b.title_code != '' and route_date = '" + strRouteDate + "'" +
                    " union select distinct a.title_name, b.title_code from TBL_MST_PLAN_ADDON_HIST b left outer join TBL_MST_MSS_TITLE_ADV a on a.title_code = b.title_code where b.cust_code = '" + strCustCode + "' and b.title_code != '' and route_date = '" + strRouteDate + "'";
            return DB.query(strCommand);
        } catch (Exception e){return  null;}
    }

    /**
     * Lists categories as "code - name". Rows whose sync_operation is 'D', or NULL, are left out,
     * since <> is not true for NULL.
     */
    public Cursor RetrieveSFMSCat()
    {
        try {
            String strCommand = "SELECT distinct cat_code, cat_code || ' - ' || cat_name  as cat_name from tbl_mst_sfms where sync_operation <> 'D'";
            return DB.query(strCommand);
        } catch (Exception e){return  null;}
    }

    /**
     * Lists subcategories of one category that are not yet planned for the customer on the date.
     */
    public Cursor RetrieveSFMSSubCat(String strCatCode,String strCustCode, String strRouteDate)
    {
        try {
            String strCommand = "SELECT distinct cat_code, cat_name, sub_cat_code, sub_cat_name from tbl_mst_sfms where sync_operation <> 'D' and cat_code = '" + strCatCode + "' and sub_cat_code not in (select sub_cat_code from tbl_txn_custplan_addon where cust_code = '" + strCustCode + "' and route_date = '" + strRouteDate + "')";
            return DB.query(strCommand);
        } catch (Exception e){return  null;}
    }

    /**
     * Lists planned subcategories from both tables; the inner join drops codes missing from
     * TBL_MST_SFMS.
     */
    public Cursor RetrieveSFMSSubCatList(String strCustCode, String strRouteDate)
    {
        try {
            String strCommand = "select distinct a.sub_cat_name, b.sub_cat_code, b.cat_code from tbl_txn_custplan_addon b inner join TBL_MST_SFMS a on a.sub_cat_code = b.sub_cat_code where b.cust_code = '" + strCustCode + "' and b.sub_cat_code != '' and route_date = '" + strRouteDate + "'" +
                    " union select distinct a.sub_cat_name, b.sub_cat_code, b.cat_code from TBL_MST_PLAN_ADDON_HIST b inner join TBL_MST_SFMS a on a.sub_cat_code = b.sub_cat_code where b.cust_code = '" + strCustCode + "' and b.sub_cat_code != '' and route_date = '" + strRouteDate + "'";
            return DB.query(strCommand);
        } catch (Exception e){return  null;}
    }

    /**
     * Gathers the day's remarks from both tables. The history column remarks is renamed to
     * iti_remark so both halves share one column name.
     */
    public Cursor RetrieveFreeText(String strCustCode, String strRouteDate)
    {
        try {
            String strCommand = "select iti_remark from tbl_txn_custplan_addon where cust_code = '" + strCustCode + "' and route_date = '" + strRouteDate + "' and iti_remark != ''" +
                    " union select remarks as iti_remark from TBL_MST_PLAN_ADDON_HIST where cust_code = '" + strCustCode + "' and route_date = '" + strRouteDate + "' and remarks != ''";
            return DB.query(strCommand);
        } catch (Exception e){return  null;}
    }

    /**
     * Adds one addon row with every detail column as given and no pos value. Returns false only if
     * the insert throws.
     */
    public Boolean insertPlanAddOn(String strSalsrepCode, String strRouteDate, String strCustCode,String strTxnStatus,String strDept,String strContCode, String strPrdGrpCode, String strActCode, String strCatCode,String strSubCatCode, String strTitleCode, String strCampaignCode, String strRemark)
    {
        try
        {
            ContentValues cv = new ContentValues();
            cv.put("salesrep_code",strSalsrepCode);
            cv.put("route_date",strRouteDate);
            cv.put("cust_code",strCustCode);
            cv.put("txn_status",strTxnStatus);
            cv.put("dept_name",strDept);
            cv.put("cont_code",strContCode);
            cv.put("prd_grp_code",strPrdGrpCode);
            cv.put("act_code",strActCode);
            cv.put("cat_code",strCatCode);
            cv.put("sub_cat_code",strSubCatCode);
            cv.put("title_code",strTitleCode);
            cv.put("campaign_code",strCampaignCode);
            cv.put("iti_remark",strRemark);

            DB.insert("tbl_txn_custplan_addon",cv);
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Same insert as the overload above, also storing the display position in pos.
     */
    public Boolean insertPlanAddOn(String strSalsrepCode, String strRouteDate, String strCustCode,String strTxnStatus,String strDept,String strContCode, String strPrdGrpCode, String strActCode, String strCatCode,String strSubCatCode, String strTitleCode, String strCampaignCode, String strRemark, String position)
    {
        try
        {
            ContentValues cv = new ContentValues();
            cv.put("salesrep_code",strSalsrepCode);
            cv.put("route_date",strRouteDate);
            cv.put("cust_code",strCustCode);
            cv.put("txn_status",strTxnStatus);
            cv.put("dept_name",strDept);
            cv.put("cont_code",strContCode);
            cv.put("prd_grp_code",strPrdGrpCode);
            cv.put("act_code",strActCode);
            cv.put("cat_code",strCatCode);
            cv.put("sub_cat_code",strSubCatCode);
            cv.put("title_code",strTitleCode);
            cv.put("campaign_code",strCampaignCode);
            cv.put("iti_remark",strRemark);
            cv.put("pos",position);

            DB.insert("tbl_txn_custplan_addon",cv);
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Only strDept narrows this delete; the other detail arguments are ignored. With an empty
     * strDept nothing is deleted and true is still returned.
     */
    public Boolean removePlanAddOn(String strSalsrepCode, String strRouteDate, String strCustCode,String strTxnStatus,String strDept,String strContCode, String strPrdGrpCode, String strActCode, String strCatCode,String strSubCatCode, String strTitleCode, String strCampaignCode, String strRemark)
    {
        try
        {
            if(!"".equals(strDept))
                DB.delete("tbl_txn_custplan_addon", "salesrep_code = '"+strSalsrepCode+"' and cust_code = '"+strCustCode+"' and route_date = '"+strRouteDate+"' and dept_name = '"+strDept+"'",null);
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Deletes the customer's addon rows for the rep and date that carry a non-empty remark; NULL
     * remarks are not matched.
     */
    public Boolean removeFreeText(String strSalsrepCode, String strRouteDate, String strCustCode)
    {
        try
        {
            DB.delete("tbl_txn_custplan_addon", "salesrep_code = '"+strSalsrepCode+"' and cust_code = '"+strCustCode+"' and route_date = '"+strRouteDate+"' and iti_remark != ''",null);
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Deletes addon rows of the customer for the rep and date that match one detail picked by
     * intValue: 0 or 5 dept, 1 contact, 2 product group, 3 title, 4 category plus subcategory. Any
     * other intValue leaves strResult empty, and every addon row of that customer, rep and date is
     * deleted.
     */
    public Boolean removePlanAddOn2(String strSalsrepCode, String strRouteDate, String strCustCode,String strValue1, String strValue2, int intValue)
    {
        try
        {
            String strResult = "";
            switch (intValue) {
                case 0:
                    strResult = "and dept_name = '" + strValue1 + "'";
                    break;
                case 1:
                    strResult = "and cont_code = '" + strValue1 + "'";
                    break;
                case 2:
                    strResult = "and prd_grp_code = '" + strValue1 + "'";
                    break;
                case 3:
                    strResult = "and title_code = '" + strValue1 + "'";
                    break;
                case 4:
                    strResult = "and cat_code = '" + strValue1 + "' and sub_cat_code = '" + strValue2 + "'";
                    break;
                case 5:
                    strResult = "and dept_name = '" + strValue1 + "'";
                    break;
            }

            DB.delete("tbl_txn_custplan_addon", "salesrep_code = '" + strSalsrepCode + "' and cust_code = '" + strCustCode + "' and route_date = '" + strRouteDate + "' " + strResult, null);
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Lists contacts planned on the date from both tables, with speciality and position from the
     * contact master.
     */
    public Cursor RetrieveCustPlantAddOn(String strCustCode, String strRouteDate)
    {
        String strCommand = "select distinct  A.dept_name as dept_name , A.cont_code as cont_code,B.speciality_name as speciality_name,B.position_name as position_name from tbl_txn_custplan_addon A left outer join tbl_mst_cont_acct B on B.cont_code = A.cont_code and B.cust_code = A.cust_code where A.cust_code = '" + strCustCode + "' and route_date = '" + strRouteDate + "' and A.cont_code <> ''"+
                " union select  A.dept_name as dept_name , A.cont_code as cont_code,B.speciality_name as speciality_name,B.position_name as position_name from TBL_MST_PLAN_ADDON_HIST A left outer join tbl_mst_cont_acct B on B.cont_code = A.cont_code and B.cust_code = A.cust_code where A.cust_code = '" + strCustCode + "' and route_date = '" + strRouteDate + "' and A.cont_code <> ''";
        return DB.query(strCommand);
    }

    /**
     * Lists trimmed rep and customer codes planned on strSelectedDate in either table that are not
     * yet on strCopyToDate for the same rep and still exist in tbl_mst_customer. Only the side
     * being trimmed is trimmed in each comparison, so stored values with spaces on the other side
     * do not match.
     */
    public Cursor RetrieveExistingCustPlant(String strSelectedDate, String strCopyToDate)
    {
        String strCommand = "SELECT DISTINCT LTRIM(RTRIM(SALESREP_CODE)) as salesrep_code, LTRIM(RTRIM(CUST_CODE)) as cust_code FROM TBL_TXN_CUSTPLAN A  WHERE ROUTE_DATE = '"+strSelectedDate+"'"+
                " AND NOT EXISTS (SELECT 1  FROM TBL_TXN_CUSTPLAN B  WHERE LTRIM(RTRIM(A.SALESREP_CODE)) = B.SALESREP_CODE AND LTRIM(RTRIM(A.CUST_CODE))=B.CUST_CODE AND B.ROUTE_DATE = '"+strCopyToDate+"')"+
                " AND EXISTS (SELECT 1 FROM TBL_MST_CUSTOMER C WHERE LTRIM(RTRIM(C.SALESREP_CODE)) = A.SALESREP_CODE AND LTRIM(RTRIM(C.CUST_CODE))=A.CUST_CODE)"+
                " UNION "+
                "SELECT DISTINCT LTRIM(RTRIM(SALESREP_CODE)) as SALESREP_CODE, LTRIM(RTRIM(CUST_CODE)) as CUST_CODE FROM TBL_MST_PLAN_ADDON_HIST A  WHERE ROUTE_DATE = '"+strSelectedDate+"'" +
                " AND NOT EXISTS (SELECT 1  FROM TBL_TXN_CUSTPLAN B  WHERE LTRIM(RTRIM(A.SALESREP_CODE)) = B.SALESREP_CODE AND LTRIM(RTRIM(A.CUST_CODE))=B.CUST_CODE AND B.ROUTE_DATE = '"+strCopyToDate+"')"+
                " AND EXISTS (SELECT 1 FROM TBL_MST_CUSTOMER C WHERE LTRIM(RTRIM(C.SALESREP_CODE)) = A.SALESREP_CODE AND LTRIM(RTRIM(C.CUST_CODE))=A.CUST_CODE)";
        return DB.query(strCommand);
    }

    /**
     * Runs a raw statement on the shared handle without catching errors.
     */
    public void execSQL(String strCommand)
    {
        DB.execSQL(strCommand);
    }

    /**
     * Runs a raw query on the shared handle; the caller closes the cursor.
     */
    public Cursor query(String strCommand)
    {
        return DB.query(strCommand);
    }

    /**
     * Returns the distinct days that have feedback headers, newest first, with "ALL" appended
     * last, so the list is never empty even when the table has no rows.
     */
    public ArrayList retrieveHistoryDates(){
        ArrayList<String> arrDates = new ArrayList<String>();
        SimpleDateFormat inputParser = new SimpleDateFormat("yyyy-MM-dd");
        String strCommand = "";
        strCommand = "select distinct DATE(txn_timestamp) as txn_timestamp from TBL_TXN_SFMS_HDR order by txn_timestamp desc";
        Cursor csr = DB.query(strCommand);
        if(csr!=null && csr.getCount()>0) {
            csr.moveToFirst();
            do {
                arrDates.add(csr.getString(csr.getColumnIndex("txn_timestamp")));
            } while (csr.moveToNext());
        }
        if(csr!=null) csr.close();
        arrDates.add("ALL");
        return arrDates;
    }

    /**
     * Groups feedback by customer: each entry holds "code - name" and then the customer's lines
     * "txn_no - contact : remarks" joined by newlines. Returns null when no rows match.
     */
    public ArrayList<String[]> retrieveFeedbackHistoryArrayList(String strDate){
        ArrayList<String> arrCustName = new ArrayList<>();
        ArrayList<String[]> arrHistFeedback = new ArrayList<>(); //index0 = "cust code - cust name" , index1 = feedback
        String strFilterQuery = "";
        // "all" in any case selects every date; any other value is compared to the day part of
        // txn_timestamp.
        if(!strDate.toUpperCase(Locale.UK).equals("ALL")){
            strFilterQuery = " where DATE(txn_timestamp) = '"+strDate+"' ";
        }
        String strCommand = "select distinct a.txn_no, a.cust_code,ifnull(b.cust_name,'missing') as cust_name,a.cont_code,ifnull(c.cont_name,'missing') as cont_name,a.remarks from tbl_txn_sfms_hdr a " +
                "left join tbl_mst_customer b on a.cust_code = b.cust_code left join tbl_mst_cont_acct c on a.cont_code = c.cont_code "+strFilterQuery+" order by a.cust_code, a.txn_no, a.cont_code";
        Cursor csr = DB.query(strCommand);
        if(csr!=null && csr.getCount()>0) {
            String txnNoAndContactAndRemarks = "";
            csr.moveToFirst();
            // The first pass adds one entry per new customer code in cursor order, which the query
            // sorts by cust_code.
            do {
                String strCustCodeCustName = csr.getString(csr.getColumnIndex("cust_code"));
                if(!arrCustName.contains(strCustCodeCustName)){
                    String strCustCodeCustAndName = csr.getString(csr.getColumnIndex("cust_code"))+" - "+csr.getString(csr.getColumnIndex("cust_name"));
                    String[] arrStr = {strCustCodeCustAndName.trim(),""};
                    arrCustName.add(strCustCodeCustName.trim());
                    arrHistFeedback.add(arrStr);
                }
            } while (csr.moveToNext());

            int x = 0;
            // The second pass rescans the whole cursor for each customer, so the work grows with
            // customers times rows.
            for(String strCustCode : arrCustName){
                txnNoAndContactAndRemarks = "";
                csr.moveToFirst();
                do {
                    String strCustCodeToCompare = csr.getString(csr.getColumnIndex("cust_code"));
                    if(strCustCode.equals(strCustCodeToCompare)){
                        String strToCombine = "";
                        if(!txnNoAndContactAndRemarks.equals("")) strToCombine += "\n";
                        strToCombine += csr.getString(csr.getColumnIndex("txn_no"))+" - "+csr.getString(csr.getColumnIndex("cont_name"))+" : "+csr.getString(csr.getColumnIndex("remarks"));
                        txnNoAndContactAndRemarks += strToCombine;
                    }
                } while (csr.moveToNext());
                // Index x follows arrCustName, which was filled in step with arrHistFeedback, so
                // each text lands on its own customer.
                arrHistFeedback.get(x)[1] = txnNoAndContactAndRemarks;
                x++;
            }
            csr.close();
            return arrHistFeedback;
        }else { if(csr!=null) csr.close(); return null; }
    }
}
