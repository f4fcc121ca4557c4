package ralnoria;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import app.EchoPlusApp;

import dramerio.cls_db;
import dramerio.cls_scripter;

import obvitia.cls_format;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import cyririo.SurveyQuestion;

import datastructure.GPSLocationItem;

import torsalio.cls_cont_properties;

/**
 * Customer master data: the customer list of the main menu (TBL_MST_CUST_MAIN as A, with
 * TBL_MST_CUSTOMER, the optional extra fields of TBL_MST_CUST_XFIELD and the last visit of
 * TBL_HST_CUSTOMER), the contacts (TBL_MST_CONT_ACCT), the route and preplan lookups, the detail
 * tabs of a customer (general, delivery address, open items, AR aging, sales, returns, invoices,
 * order status, promotions) and the lead survey. Values are passed as parameters; the sort texts
 * come from the setup (cust_list_sort, cont_list_sort) and are used only when they are plain
 * column lists.
 */
public class cls_mst_cust {

    private cls_db DB;

    public cls_mst_cust() {
        this.DB = EchoPlusApp.getDBInstance();
    }

    /**
     * True when the database holds a table of that name (any letter case).
     */
    public static boolean dbExistChecker(String strTable) {
        Cursor csr = EchoPlusApp.getDBInstance().query("SELECT name FROM sqlite_master WHERE type = 'table' AND upper(name) = upper(?)",
                new String[] { strTable });
        boolean blnExists = csr.getCount() > 0;
        csr.close();
        return blnExists;
    }

    // ---------------------------------------------------------------------------------------------
    // helpers
    // ---------------------------------------------------------------------------------------------

    private static String today() {
        return cls_format.formatShortDate(Calendar.getInstance());
    }

    /**
     * The setup's sort text when it is a plain column list, else the default.
     */
    private static String sortOf(String strSort, String strDefault) {
        if (strSort != null && strSort.trim().length() > 0 && strSort.matches("[\\w.,\\s]+")) {
            return strSort;
        }
        return strDefault;
    }

    /**
     * The customer list ordered by the setup's sort on its result columns (a table prefix such as
     * "A." is dropped), so "cust_name" and "A.cust_name" both work.
     */
    private static String custSorted(String strSQL, String strSort) {
        return "SELECT * FROM (" + strSQL + ") ORDER BY " + sortOf(strSort, "A.cust_name").replaceAll("\\b\\w+\\.", "");
    }

    private static String[] args(ArrayList<String> list) {
        return list.toArray(new String[0]);
    }

    /**
     * One ? per entry of a list given as C1','C2 (the quoted IN list the callers build).
     */
    private static String inList(String strList, ArrayList<String> alArgs) {
        String[] strItems = strList.split("','");
        StringBuilder sb = new StringBuilder();
        for (String strItem : strItems) {
            if (sb.length() > 0) sb.append(",");
            sb.append("?");
            alArgs.add(strItem);
        }
        return sb.toString();
    }

    /**
     * The customer extra fields cust_xfield_1..6 and cust_xfield_id_1..6, from X when
     * TBL_MST_CUST_XFIELD was downloaded, else empty.
     */
    private static String custXFieldColumns(boolean blnXField) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            sb.append(blnXField ? ", ifnull(X.cust_xfield_" + i + ",'') AS cust_xfield_" + i : ", '' AS cust_xfield_" + i);
            sb.append(blnXField ? ", ifnull(X.cust_xfield_id_" + i + ",'') AS cust_xfield_id_" + i : ", '' AS cust_xfield_id_" + i);
        }
        return sb.toString();
    }

    private static String contXFieldColumns(boolean blnXField) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            sb.append(blnXField ? ", ifnull(Y.cont_xfield_" + i + ",'') AS cont_xfield_" + i : ", '' AS cont_xfield_" + i);
            sb.append(blnXField ? ", ifnull(Y.cont_xfield_id_" + i + ",'') AS cont_xfield_id_" + i : ", '' AS cont_xfield_id_" + i);
        }
        return sb.toString();
    }

    private static boolean hasCustXField() {
        return cls_scripter.CheckColumnExist("TBL_MST_CUST_XFIELD", "cust_xfield_id_1");
    }

    private static boolean hasContXField() {
        return cls_scripter.CheckColumnExist("TBL_MST_CONT_XFIELD", "cont_xfield_id_1");
    }

    /**
     * The customer or contact column that a search key of the filter screens stands for; null for
     * an unknown key.
     */
    private static String filterColumn(String strKey, boolean blnContact, boolean blnCustXField, boolean blnContXField) {
        if ("cust_code".equals(strKey)) return "A.cust_code";
        if ("cust_name".equals(strKey)) return "A.cust_name";
        if ("cont_code".equals(strKey)) return blnContact ? "B.cont_code" : null;
        if ("cont_name".equals(strKey)) return blnContact ? "B.cont_name" : null;
        if (strKey != null && strKey.matches("xfield_[1-4]")) return "A." + strKey;
        if (strKey != null && strKey.matches("cust_xfield_[1-6]")) return blnCustXField ? "X." + strKey : null;
        if (strKey != null && strKey.matches("cont_xfield_[1-6]")) return blnContXField ? "Y." + strKey : null;
        return null;
    }

    /**
     * The search conditions joined with OR: each value matches anywhere in its column, ignoring
     * case, and * stands for any text. tel_no is the customer's (or, in the contact list, the
     * contact's) phone; contact keys count only in the contact list. "" when there is no usable
     * condition.
     */
    private static String filterWhere(Map<String, String> condition, boolean blnContact, boolean blnCustXField,
                                      boolean blnContXField, ArrayList<String> alArgs) {
        StringBuilder sb = new StringBuilder();
        if (condition == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : condition.entrySet()) {
            String strColumn = "tel_no".equals(entry.getKey()) ? (blnContact ? "B.tel_no_1" : "C.tel_no")
                    : filterColumn(entry.getKey(), blnContact, blnCustXField, blnContXField);
            if (strColumn == null || entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) sb.append(" OR ");
            sb.append("upper(ifnull(").append(strColumn).append(",'')) LIKE ?");
            alArgs.add("%" + entry.getValue().replace("*", "%").toUpperCase() + "%");
        }
        return sb.length() == 0 ? "" : " AND (" + sb + ")";
    }

    /**
     * Visit filter of the customer list: 1 visited today, 2 not visited today, 3 customers with
     * a delivery order; 0 (or any other) all.
     */
    private static String visitWhere(int intVisitFilter, String strIndExpr) {
        if (intVisitFilter == 1) return " AND " + strIndExpr + " = '#'";
        if (intVisitFilter == 2) return " AND " + strIndExpr + " = ''";
        if (intVisitFilter == 3) {
            if (cls_scripter.CheckTableExist("TBL_MST_DEL_ORD_HDR") > 0) {
                return " AND A.cust_code IN (SELECT cust_code FROM TBL_MST_DEL_ORD_HDR)";
            }
            return " AND 1 = 0";
        }
        return "";
    }

    /**
     * Customers planned on a day (yyyy-MM-dd): the master route plan and the salesman's own plan,
     * not cancelled. Takes three arguments, all the day.
     */
    private static final String PLANNED_CUSTOMERS =
            "SELECT cust_code FROM TBL_MST_CUST_ROUTE_PLAN WHERE substr(route_date,1,10) = ? " +
            "UNION SELECT cust_code FROM TBL_TXN_CUSTPLAN WHERE substr(route_date,1,10) = ? AND ifnull(txn_status,'') NOT IN ('C','X') " +
            "UNION SELECT cust_code FROM TBL_TXN_CUSTPLAN_ADDON WHERE substr(route_date,1,10) = ? AND ifnull(txn_status,'') NOT IN ('C','X')";

    /**
     * The select list and joins of the customer list; the single ? is the day of the visit mark.
     */
    private static String custListFrom(boolean blnXField) {
        return "SELECT DISTINCT A.cust_code, A.cust_name, A.priority_ind, A.cust_class, A.xfield_1, A.xfield_2, A.xfield_3, " +
                "A.xfield_4, A.ttl_mth_call, A.last_visit, A.route_code, C.tel_no, ifnull(I.file_path,'') AS file_path, " +
                "substr(H.visit,1,10) AS visit, CASE WHEN substr(H.visit,1,10) = ? THEN '#' ELSE '' END AS ind" +
                custXFieldColumns(blnXField) +
                " FROM TBL_MST_CUST_MAIN A LEFT OUTER JOIN TBL_MST_CUSTOMER C ON C.cust_code = A.cust_code " +
                "LEFT OUTER JOIN (SELECT cust_code, max(visit) AS visit FROM TBL_HST_CUSTOMER GROUP BY cust_code) H ON H.cust_code = A.cust_code " +
                "LEFT OUTER JOIN (SELECT cust_code, max(file_path) AS file_path FROM TBL_TXN_CUST_IMG GROUP BY cust_code) I ON I.cust_code = A.cust_code " +
                (blnXField ? "LEFT OUTER JOIN TBL_MST_CUST_XFIELD X ON X.cust_code = A.cust_code " : "");
    }

    private static final String CUST_IND = "CASE WHEN substr(H.visit,1,10) = ? THEN '#' ELSE '' END";

    // ---------------------------------------------------------------------------------------------
    // routes and customer lists
    // ---------------------------------------------------------------------------------------------

    /**
     * The routes of the customers and of the route plan: route_code, route_name, and start_date,
     * the route's latest planned day up to today (null when none); the route run most recently
     * comes first.
     */
    public Cursor RetrieveRoute() {
        return DB.query("SELECT R.route_code AS route_code, R.route_code AS route_name, " +
                "(SELECT max(substr(P.route_date,1,10)) FROM TBL_MST_CUST_ROUTE_PLAN P WHERE P.route_code = R.route_code " +
                "AND substr(P.route_date,1,10) <= ?) AS start_date FROM " +
                "(SELECT route_code FROM TBL_MST_CUST_MAIN WHERE ifnull(route_code,'') <> '' " +
                "UNION SELECT route_code FROM TBL_MST_CUST_ROUTE_PLAN WHERE ifnull(route_code,'') <> '') R " +
                "ORDER BY start_date DESC, R.route_code", new String[] { today() });
    }

    /**
     * The customers of a route ("all" for every route), with today's visit mark (ind "#") and the
     * extra fields. strText, when not empty, matches the code or name; intVisitFilter as in
     * visitWhere; blnPreplan keeps only the customers planned on strDate.
     */
    public Cursor getCustList(String strRouteCode, String strDate, String strSort, String strText, int intVisitFilter, boolean blnPreplan) {
        boolean blnXField = hasCustXField();
        ArrayList<String> alArgs = new ArrayList<String>();
        String strToday = today();
        alArgs.add(strToday);
        StringBuilder sb = new StringBuilder(custListFrom(blnXField));
        sb.append("WHERE 1 = 1");
        if (!"all".equalsIgnoreCase(strRouteCode)) {
            sb.append(" AND upper(trim(A.route_code)) = upper(trim(?))");
            alArgs.add(strRouteCode);
        }
        if (strText != null && strText.length() > 0) {
            sb.append(" AND (upper(A.cust_code) LIKE ? OR upper(A.cust_name) LIKE ?)");
            alArgs.add("%" + strText.toUpperCase() + "%");
            alArgs.add("%" + strText.toUpperCase() + "%");
        }
        if (blnPreplan) {
            sb.append(" AND A.cust_code IN (").append(PLANNED_CUSTOMERS).append(")");
            alArgs.add(strDate);
            alArgs.add(strDate);
            alArgs.add(strDate);
        }
        sb.append(visitWhere(intVisitFilter, CUST_IND));
        if (intVisitFilter == 1 || intVisitFilter == 2) alArgs.add(strToday);
        return DB.query(custSorted(sb.toString(), strSort), args(alArgs));
    }

    /**
     * As getCustList for the search screen: the conditions (cust_code, cust_name, tel_no,
     * cust_xfield_n) are joined with OR.
     */
    public Cursor getCustListByFilter(String strRouteCode, String strDate, String strSort, Map<String, String> condition, int intVisitFilter) {
        boolean blnXField = hasCustXField();
        ArrayList<String> alArgs = new ArrayList<String>();
        String strToday = today();
        alArgs.add(strToday);
        StringBuilder sb = new StringBuilder(custListFrom(blnXField));
        sb.append("WHERE 1 = 1");
        if (!"all".equalsIgnoreCase(strRouteCode)) {
            sb.append(" AND upper(trim(A.route_code)) = upper(trim(?))");
            alArgs.add(strRouteCode);
        }
        sb.append(filterWhere(condition, false, blnXField, false, alArgs));
        sb.append(visitWhere(intVisitFilter, CUST_IND));
        if (intVisitFilter == 1 || intVisitFilter == 2) alArgs.add(strToday);
        return DB.query(custSorted(sb.toString(), strSort), args(alArgs));
    }

    /**
     * Customers whose code or name holds the text: cust_code, cust_name.
     */
    public Cursor getCustListByCustCodeOrName2(String strText) {
        String strLike = "%" + strText.trim().toUpperCase() + "%";
        return DB.query("SELECT DISTINCT cust_code, cust_name FROM TBL_MST_CUST_MAIN WHERE upper(cust_code) LIKE ? " +
                "OR upper(cust_name) LIKE ? ORDER BY cust_name", new String[] { strLike, strLike });
    }

    /**
     * The customers of a route that are not yet planned on strPlanDate, to add to the preplan,
     * with today's visit (visit, ind "#").
     */
    public Cursor getCustListByPreplan(String strRouteCode, String strDate, String strSort, String strText, String strPlanDate) {
        ArrayList<String> alArgs = new ArrayList<String>();
        StringBuilder sb = new StringBuilder(preplanFrom(strRouteCode, strDate, strPlanDate, alArgs));
        if (strText != null && strText.length() > 0) {
            sb.append(" AND (upper(A.cust_code) LIKE ? OR upper(A.cust_name) LIKE ?)");
            alArgs.add("%" + strText.toUpperCase() + "%");
            alArgs.add("%" + strText.toUpperCase() + "%");
        }
        return DB.query(custSorted(sb.toString(), strSort), args(alArgs));
    }

    /**
     * As getCustListByPreplan, with the conditions (xfield_1..4, cust_code, cust_name) joined
     * with OR.
     */
    public Cursor getCustListByPreplanFilter(String strRouteCode, String strDate, String strSort, Map<String, String> condition, String strPlanDate) {
        ArrayList<String> alArgs = new ArrayList<String>();
        StringBuilder sb = new StringBuilder(preplanFrom(strRouteCode, strDate, strPlanDate, alArgs));
        sb.append(filterWhere(condition, false, false, false, alArgs));
        return DB.query(custSorted(sb.toString(), strSort), args(alArgs));
    }

    private String preplanFrom(String strRouteCode, String strDate, String strPlanDate, ArrayList<String> alArgs) {
        alArgs.add(strDate);
        String strSQL = "SELECT DISTINCT A.cust_code, A.cust_name, A.priority_ind, A.cust_class, A.xfield_1, A.xfield_2, A.xfield_3, " +
                "A.xfield_4, A.ttl_mth_call, substr(H.visit,1,10) AS visit, " +
                "CASE WHEN substr(H.visit,1,10) = ? THEN '#' ELSE '' END AS ind " +
                "FROM TBL_MST_CUST_MAIN A LEFT OUTER JOIN TBL_MST_CUSTOMER C ON C.cust_code = A.cust_code " +
                "LEFT OUTER JOIN (SELECT cust_code, max(visit) AS visit FROM TBL_HST_CUSTOMER GROUP BY cust_code) H ON H.cust_code = A.cust_code " +
                "WHERE A.cust_code NOT IN (SELECT cust_code FROM TBL_TXN_CUSTPLAN WHERE route_date = ? AND ifnull(txn_status,'') NOT IN ('C','X'))";
        alArgs.add(strPlanDate);
        if (!"all".equalsIgnoreCase(strRouteCode)) {
            strSQL += " AND upper(trim(A.route_code)) = upper(trim(?))";
            alArgs.add(strRouteCode);
        }
        return strSQL;
    }

    // ---------------------------------------------------------------------------------------------
    // contact lists
    // ---------------------------------------------------------------------------------------------

    /**
     * The select list and joins of the contact list; the single ? is today for the visit mark
     * (ind "#" when the contact was visited today, visit its last visit day).
     */
    private static String contListFrom(boolean blnXField) {
        return "SELECT DISTINCT B.cont_code AS cont_code, B.cont_name AS cont_name, B.cont_class, B.speciality_name, " +
                "B.tel_no_1 AS tel_no, A.cust_code AS cust_code, A.cust_name AS cust_name, A.priority_ind, A.cust_class, " +
                "A.ttl_mth_call, A.last_visit, ifnull(ifnull(I.file_path, B.file_path),'') AS file_path, V.visit AS visit, " +
                "CASE WHEN V.visit = ? THEN '#' ELSE '' END AS ind" +
                contXFieldColumns(blnXField) +
                " FROM TBL_MST_CONT_ACCT B INNER JOIN TBL_MST_CUST_MAIN A ON A.cust_code = B.cust_code " +
                "LEFT OUTER JOIN (SELECT cust_code, cont_code, max(substr(call_date,1,10)) AS visit FROM TBL_TXN_DAILY_TIME_SUMM " +
                "WHERE ifnull(cust_code,'') <> '' AND txn_status NOT IN ('C','X') GROUP BY cust_code, cont_code) V " +
                "ON V.cust_code = B.cust_code AND V.cont_code = B.cont_code " +
                "LEFT OUTER JOIN (SELECT cust_code, cont_code, max(file_path) AS file_path FROM TBL_TXN_CONT_IMG GROUP BY cust_code, cont_code) I " +
                "ON I.cust_code = B.cust_code AND I.cont_code = B.cont_code " +
                (blnXField ? "LEFT OUTER JOIN TBL_MST_CONT_XFIELD Y ON Y.cust_code = B.cust_code AND Y.cont_code = B.cont_code " : "") +
                "WHERE ifnull(B.status,'') NOT IN ('C','X','D')";
    }

    private static final String CONT_IND = "CASE WHEN V.visit = ? THEN '#' ELSE '' END";

    /**
     * The contacts of the customers of a route ("all" for every route). strText, when not empty,
     * matches the contact's code or name; intVisitFilter as in visitWhere.
     */
    public Cursor getContactList(String strRouteCode, String strDate, String strSort, String strText, int intVisitFilter, boolean blnPreplan) {
        boolean blnXField = hasContXField();
        ArrayList<String> alArgs = new ArrayList<String>();
        String strToday = today();
        alArgs.add(strToday);
        StringBuilder sb = new StringBuilder(contListFrom(blnXField));
        if (!"all".equalsIgnoreCase(strRouteCode)) {
            sb.append(" AND upper(trim(A.route_code)) = upper(trim(?))");
            alArgs.add(strRouteCode);
        }
        if (strText != null && strText.length() > 0) {
            sb.append(" AND (upper(B.cont_code) LIKE ? OR upper(B.cont_name) LIKE ?)");
            alArgs.add("%" + strText.toUpperCase() + "%");
            alArgs.add("%" + strText.toUpperCase() + "%");
        }
        if (blnPreplan) {
            sb.append(" AND A.cust_code IN (").append(PLANNED_CUSTOMERS).append(")");
            alArgs.add(strDate);
            alArgs.add(strDate);
            alArgs.add(strDate);
        }
        sb.append(visitWhere(intVisitFilter, CONT_IND));
        if (intVisitFilter == 1 || intVisitFilter == 2) alArgs.add(strToday);
        sb.append(" ORDER BY ").append(sortOf(strSort, "cont_name"));
        return DB.query(sb.toString(), args(alArgs));
    }

    /**
     * As getContactList for the search screen: the conditions (cont_name, cont_code, cust_code,
     * tel_no, cont_xfield_n) are joined with OR.
     */
    public Cursor getContactFilteredList(String strRouteCode, String strDate, String strSort, Map<String, String> condition, int intVisitFilter) {
        boolean blnXField = hasContXField();
        ArrayList<String> alArgs = new ArrayList<String>();
        String strToday = today();
        alArgs.add(strToday);
        StringBuilder sb = new StringBuilder(contListFrom(blnXField));
        if (!"all".equalsIgnoreCase(strRouteCode)) {
            sb.append(" AND upper(trim(A.route_code)) = upper(trim(?))");
            alArgs.add(strRouteCode);
        }
        sb.append(filterWhere(condition, true, false, blnXField, alArgs));
        sb.append(visitWhere(intVisitFilter, CONT_IND));
        if (intVisitFilter == 1 || intVisitFilter == 2) alArgs.add(strToday);
        sb.append(" ORDER BY ").append(sortOf(strSort, "cont_name"));
        return DB.query(sb.toString(), args(alArgs));
    }

    // ---------------------------------------------------------------------------------------------
    // contacts of one customer
    // ---------------------------------------------------------------------------------------------

    private static final String CONT_COLUMNS = "cust_code, cont_code, cont_name, dept_name, speciality_name, position_name, " +
            "tel_no_1, xfield_1, xfield_2, visit_freq, cont_class";

    private static final String CONT_ACTIVE = "ifnull(status,'') NOT IN ('C','X','D')";

    /**
     * The departments of the customer's contacts: dept_name.
     */
    public Cursor RetrieveContactInfo(String strCustCode) {
        return DB.query("SELECT DISTINCT dept_name FROM TBL_MST_CONT_ACCT WHERE cust_code = ? AND ifnull(dept_name,'') <> '' AND " +
                CONT_ACTIVE + " ORDER BY dept_name", new String[] { strCustCode });
    }

    /**
     * The customer's contacts of one department.
     */
    public Cursor RetrieveContact(String strDept, String strCustCode, String strSort) {
        return DB.query("SELECT DISTINCT " + CONT_COLUMNS + " FROM TBL_MST_CONT_ACCT WHERE dept_name = ? AND cust_code = ? AND " +
                CONT_ACTIVE + " ORDER BY " + sortOf(strSort, "cont_name"), new String[] { strDept, strCustCode });
    }

    /**
     * The customer's contacts with their class and speciality.
     */
    public ArrayList<cls_cont_properties> RetrieveContact(String strCustCode, String strSort) {
        ArrayList<cls_cont_properties> list = new ArrayList<cls_cont_properties>();
        Cursor csr = RetrieveContactAll(strCustCode, strSort);
        while (csr.moveToNext()) {
            cls_cont_properties item = new cls_cont_properties();
            item.strContCode = csr.getString(csr.getColumnIndex("cont_code"));
            item.strContName = csr.getString(csr.getColumnIndex("cont_name"));
            item.strContClass = csr.getString(csr.getColumnIndex("cont_class"));
            item.strSpeciality = csr.getString(csr.getColumnIndex("speciality_name"));
            list.add(item);
        }
        csr.close();
        return list;
    }

    /**
     * All the customer's contacts.
     */
    public Cursor RetrieveContactAll(String strCustCode, String strSort) {
        return DB.query("SELECT DISTINCT " + CONT_COLUMNS + " FROM TBL_MST_CONT_ACCT WHERE cust_code = ? AND " + CONT_ACTIVE +
                " ORDER BY " + sortOf(strSort, "cont_name"), new String[] { strCustCode });
    }

    public Cursor RetrieveCustContactInfo(String strCustCode, String strSort) {
        return RetrieveContactAll(strCustCode, strSort);
    }

    public Cursor RetrieveAllContactInfo(String strCustCode) {
        return RetrieveContactAll(strCustCode, "cont_name");
    }

    /**
     * Every field of one contact (the contact detail tab).
     */
    public Cursor RetrieveContactDetails(String strCustCode, String strContCode, String strSort) {
        return DB.query("SELECT * FROM TBL_MST_CONT_ACCT WHERE cust_code = ? AND cont_code = ? ORDER BY " + sortOf(strSort, "cont_name"),
                new String[] { strCustCode, strContCode });
    }

    /**
     * The customer's contacts of a list of contact codes given as C1','C2.
     */
    public Cursor RetrieveContactInfoByContact(String strContList, String strCustCode) {
        ArrayList<String> alArgs = new ArrayList<String>();
        String strIn = inList(strContList, alArgs);
        alArgs.add(strCustCode);
        return DB.query("SELECT DISTINCT " + CONT_COLUMNS + " FROM TBL_MST_CONT_ACCT WHERE cont_code IN (" + strIn + ") AND cust_code = ? " +
                "ORDER BY cont_name", args(alArgs));
    }

    /**
     * The customer's contacts of a list of departments given as D1','D2.
     */
    public Cursor RetrieveContactInfoByDepartment(String strDeptList, String strCustCode) {
        ArrayList<String> alArgs = new ArrayList<String>();
        String strIn = inList(strDeptList, alArgs);
        alArgs.add(strCustCode);
        return DB.query("SELECT DISTINCT " + CONT_COLUMNS + " FROM TBL_MST_CONT_ACCT WHERE dept_name IN (" + strIn + ") AND cust_code = ? " +
                "AND " + CONT_ACTIVE + " ORDER BY dept_name, cont_name", args(alArgs));
    }

    /**
     * The contacts of the customer planned on strDate: the master route plan and the add-ons,
     * not cancelled. Takes the customer and the day twice.
     */
    private static final String PLANNED_CONTACTS =
            "SELECT cont_code FROM TBL_MST_CUST_ROUTE_PLAN WHERE cust_code = ? AND substr(route_date,1,10) = ? " +
            "UNION SELECT cont_code FROM TBL_TXN_CUSTPLAN_ADDON WHERE cust_code = ? AND substr(route_date,1,10) = ? " +
            "AND ifnull(txn_status,'') NOT IN ('C','X')";

    /**
     * The departments of the contacts planned for the customer on strDate.
     */
    public Cursor RetrievePrePlanContactInfo(String strCustCode, String strDate) {
        return DB.query("SELECT DISTINCT dept_name FROM TBL_MST_CONT_ACCT WHERE cust_code = ? AND ifnull(dept_name,'') <> '' " +
                "AND cont_code IN (" + PLANNED_CONTACTS + ") ORDER BY dept_name",
                new String[] { strCustCode, strCustCode, strDate, strCustCode, strDate });
    }

    /**
     * The contacts of one department planned for the customer on strDate.
     */
    public Cursor RetrievePrePlanContact(String strDept, String strCustCode, String strSort, String strDate) {
        return DB.query("SELECT DISTINCT " + CONT_COLUMNS + " FROM TBL_MST_CONT_ACCT WHERE dept_name = ? AND cust_code = ? " +
                "AND cont_code IN (" + PLANNED_CONTACTS + ") ORDER BY " + sortOf(strSort, "cont_name"),
                new String[] { strDept, strCustCode, strCustCode, strDate, strCustCode, strDate });
    }

    /**
     * All the contacts planned for the customer on strDate.
     */
    public Cursor RetrievePrePlanContactAll(String strCustCode, String strSort, String strDate) {
        return DB.query("SELECT DISTINCT " + CONT_COLUMNS + " FROM TBL_MST_CONT_ACCT WHERE cust_code = ? " +
                "AND cont_code IN (" + PLANNED_CONTACTS + ") ORDER BY " + sortOf(strSort, "cont_name"),
                new String[] { strCustCode, strCustCode, strDate, strCustCode, strDate });
    }

    // ---------------------------------------------------------------------------------------------
    // single values
    // ---------------------------------------------------------------------------------------------

    private String firstString(String strSQL, String[] strArgs) {
        String strValue = "";
        Cursor csr = DB.query(strSQL, strArgs);
        if (csr.moveToFirst() && csr.getString(0) != null) {
            strValue = csr.getString(0);
        }
        csr.close();
        return strValue;
    }

    public String getCustomerName(String strCustCode) {
        return firstString("SELECT cust_name FROM TBL_MST_CUSTOMER WHERE cust_code = ?", new String[] { strCustCode });
    }

    /**
     * The name of an AR customer (TBL_MST_AR_CUSTOMER), or of the customer when the AR customers
     * were not downloaded; "" when unknown.
     */
    public String getARCustomerName(String strCustCode) {
        if (cls_scripter.CheckTableExist("TBL_MST_AR_CUSTOMER") <= 0) {
            return getCustomerName(strCustCode);
        }
        return firstString("SELECT cust_name FROM TBL_MST_AR_CUSTOMER WHERE trim(cust_code) = trim(?)", new String[] { strCustCode });
    }

    public String RetrieveCustomerTelNo(String strCustCode) {
        return firstString("SELECT tel_no FROM TBL_MST_CUSTOMER WHERE cust_code = ?", new String[] { strCustCode });
    }

    /**
     * The latest photo file taken of the customer, "" when none.
     */
    public String RetrieveCustomerImage(String strCustCode) {
        return firstString("SELECT file_path FROM TBL_TXN_CUST_IMG WHERE cust_code = ? AND ifnull(file_path,'') <> '' " +
                "ORDER BY _id DESC", new String[] { strCustCode });
    }

    /**
     * The latest photo file taken of the contact, else the contact's file on the master, "" when
     * none.
     */
    public String RetrieveContactImage(String strCustCode, String strContCode) {
        String strPath = firstString("SELECT file_path FROM TBL_TXN_CONT_IMG WHERE cust_code = ? AND cont_code = ? " +
                "AND ifnull(file_path,'') <> '' ORDER BY _id DESC", new String[] { strCustCode, strContCode });
        if (strPath.length() == 0) {
            strPath = firstString("SELECT file_path FROM TBL_MST_CONT_ACCT WHERE cust_code = ? AND cont_code = ?",
                    new String[] { strCustCode, strContCode });
        }
        return strPath;
    }

    /**
     * The customer's position: the latest one the salesman saved, else the master's; 0,0 when
     * none.
     */
    public GPSLocationItem RetrieveCustomerLocation(String strCustCode) {
        GPSLocationItem item = new GPSLocationItem();
        Cursor csr = DB.query("SELECT latitude, longitude, gps_date FROM TBL_TXN_SALESREP_CUST_GPS WHERE cust_code = ? " +
                "ORDER BY _id DESC", new String[] { strCustCode });
        if (!csr.moveToFirst()) {
            csr.close();
            csr = DB.query("SELECT latitude, longitude, '' AS gps_date FROM TBL_MST_CUSTOMER WHERE cust_code = ?", new String[] { strCustCode });
        }
        if (csr.moveToFirst()) {
            item = new GPSLocationItem(toDouble(csr.getString(0)), toDouble(csr.getString(1)),
                    csr.getString(2) == null ? "" : csr.getString(2));
        }
        csr.close();
        return item;
    }

    /**
     * Keeps the customer's position for upload.
     */
    public void SaveCustGPS(String strSalesrepCode, String strCustCode, double dblLatitude, double dblLongitude, String strGPSDate) throws Exception {
        ContentValues cv = new ContentValues();
        cv.put("salesrep_code", strSalesrepCode);
        cv.put("cust_code", strCustCode);
        cv.put("txn_status", "P");
        cv.put("latitude", String.valueOf(dblLatitude));
        cv.put("longitude", String.valueOf(dblLongitude));
        cv.put("gps_date", strGPSDate);
        cv.put("created_date", cls_format.formatLongDate(Calendar.getInstance()));
        DB.insert("TBL_TXN_SALESREP_CUST_GPS", cv);
    }

    private static double toDouble(String strValue) {
        try {
            return Double.parseDouble(strValue.trim());
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * The labels of the six customer extra fields (setup x_field_cust_1..6), "" when not set.
     */
    public ArrayList<String> getXFieldLabels() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 1; i <= 6; i++) {
            list.add(firstString("SELECT setup_value FROM TBL_MST_SETUP WHERE RTRIM(setup_code) = ?", new String[] { "x_field_cust_" + i }));
        }
        return list;
    }

    // ---------------------------------------------------------------------------------------------
    // customer detail tabs
    // ---------------------------------------------------------------------------------------------

    /**
     * The customer master row with crd_limit and pay_term_name.
     */
    public Cursor RetrieveCustGeneralInfo(String strCustCode) {
        return DB.query("SELECT A.*, A.credit_limit AS crd_limit, P.pay_term_name FROM TBL_MST_CUSTOMER A " +
                "LEFT OUTER JOIN TBL_MST_PYMT_TERM P ON P.pay_term_code = A.pay_term_code WHERE A.cust_code = ?",
                new String[] { strCustCode });
    }

    /**
     * As RetrieveCustGeneralInfo with the customer-group codes cgcode..cgcode5 of
     * tbl_mst_cust_mapping.
     */
    public Cursor RetrieveCustGeneralInfoWithMapping(String strCustCode) {
        return DB.query("SELECT A.*, A.credit_limit AS crd_limit, P.pay_term_name, M.cgcode, M.cgcode1, M.cgcode2, M.cgcode3, " +
                "M.cgcode4, M.cgcode5 FROM TBL_MST_CUSTOMER A LEFT OUTER JOIN TBL_MST_PYMT_TERM P ON P.pay_term_code = A.pay_term_code " +
                "LEFT OUTER JOIN TBL_MST_CUST_MAPPING M ON M.cust_code = A.cust_code WHERE A.cust_code = ?", new String[] { strCustCode });
    }

    /**
     * The best time to call: call_time.
     */
    public Cursor RetrieveCustBTCall(String strCustCode) {
        return DB.query("SELECT call_time FROM TBL_MST_CUST_BT_CALL WHERE cust_code = ?", new String[] { strCustCode });
    }

    /**
     * The salesman's priority of the customer: priority_name.
     */
    public Cursor RetrieveCustPriority(String strCustCode) {
        return DB.query("SELECT priority_name FROM TBL_MST_CUST_PRIORITY WHERE cust_code = ?", new String[] { strCustCode });
    }

    /**
     * The product specialities of the customer: prd_specialty_name.
     */
    public Cursor RetrieveProductSpeciality(String strCustCode) {
        return DB.query("SELECT prd_specialty_name FROM TBL_MST_CUST_PRD_SPECIALTY WHERE cust_code = ? ORDER BY prd_specialty_name",
                new String[] { strCustCode });
    }

    public Cursor RetrieveCustVisitFreq(String strCustCode) {
        return DB.query("SELECT visit_freq FROM TBL_MST_CUST_MAIN WHERE cust_code = ?", new String[] { strCustCode });
    }

    /**
     * Opening (opr_ind O), closing (C) and delivery (D) times: opr_ind, opr_time.
     */
    public Cursor RetrieveCustOperatingTime(String strCustCode) {
        return DB.query("SELECT opr_ind, opr_time FROM TBL_MST_CUST_OPR_TIME WHERE cust_code = ?", new String[] { strCustCode });
    }

    /**
     * The customer's delivery addresses: shipto_code, shipto_name.
     */
    public Cursor RetrieveCustDeliveryName(String strCustCode) {
        return DB.query("SELECT DISTINCT shipto_code, shipto_name FROM TBL_MST_SHIPTO_ADDRESS WHERE cust_code = ? ORDER BY shipto_name",
                new String[] { strCustCode });
    }

    public Cursor RetrieveCustShipToInfo(String strShipToCode) {
        return DB.query("SELECT shipto_code, shipto_name, add_1, add_2, add_3, add_4, postcode, city, province, tel_no " +
                "FROM TBL_MST_SHIPTO_ADDRESS WHERE shipto_code = ?", new String[] { strShipToCode });
    }

    public Cursor RetrieveCustOpenItem(String strCustCode) {
        return DB.query("SELECT doc_no, doc_date, due_date, doc_type, doc_bal, shipto_date, prp_disc, remarks FROM TBL_MST_OPEN_ITEM " +
                "WHERE trim(cust_code) = trim(?) ORDER BY due_date, doc_date DESC", new String[] { strCustCode });
    }

    public Cursor RetrieveCustOpenItemDtl(String strDocNo) {
        return DB.query("SELECT prd_code, prd_desc, prd_qty, prd_net_amt FROM TBL_MST_OPEN_ITEM_DTL WHERE doc_no = ? ORDER BY prd_code",
                new String[] { strDocNo });
    }

    public Cursor RetrieveCustARAging(String strCustCode) {
        return DB.query("SELECT aging_id, aging_name, aging_amt FROM TBL_MST_CUST_AR_AGING WHERE cust_code = ? ORDER BY aging_id",
                new String[] { strCustCode });
    }

    /**
     * The customer's stock of the products last counted (IFC): prd_name and the figures of
     * TBL_MST_STK_LVL.
     */
    public Cursor RetrieveCustIFCDtl(String strCustCode) {
        return DB.query("SELECT S.prd_code, ifnull(P.prd_name, S.prd_code) AS prd_name, S.open_bal_qty, S.mth_1, S.mth_2, S.mth_3, " +
                "S.ams, S.ico FROM TBL_MST_STK_LVL S LEFT OUTER JOIN TBL_MST_PRD P ON P.prd_code = S.prd_code " +
                "WHERE S.cust_code = ? ORDER BY prd_name", new String[] { strCustCode });
    }

    /**
     * The invoices of the customer: txn_no, txn_date, total_amt, mat_grp_code, remarks.
     */
    public Cursor RetrieveCustInvHist(String strCustCode) {
        return DB.query("SELECT txn_no, txn_date, total_amt, mat_grp_code, remarks FROM TBL_MST_INV_HIST_HDR WHERE cust_code = ? " +
                "ORDER BY txn_date DESC, txn_no DESC", new String[] { strCustCode });
    }

    public Cursor RetrieveCustInvHistDtl(String strCustCode, String strTxnNo) {
        return DB.query("SELECT D.prd_code, ifnull(P.prd_name, D.prd_code) AS prd_name, D.qty_name, D.foc_qty_name, D.amt, D.prd_measure " +
                "FROM TBL_MST_INV_HIST_DTL D LEFT OUTER JOIN TBL_MST_PRD P ON P.prd_code = D.prd_code " +
                "WHERE D.cust_code = ? AND D.txn_no = ? ORDER BY prd_name", new String[] { strCustCode, strTxnNo });
    }

    /**
     * The fact (SFMS) transactions taken for the customer: txn_no, txn_date, cont_name, remarks.
     */
    public Cursor RetrieveCustMthFactHist(String strCustCode) {
        return DB.query("SELECT txn_no, substr(txn_date_out,1,10) AS txn_date, cont_name, remarks FROM TBL_TXN_SFMS_HDR " +
                "WHERE cust_code = ? AND ifnull(txn_status,'') NOT IN ('C','X') ORDER BY txn_date_out DESC", new String[] { strCustCode });
    }

    /**
     * The customer's goods returns of TBL_MST_TRA_HIST_HDR, one row a return with its total.
     */
    public Cursor RetrieveCustMthGrtnHist(String strCustCode) {
        return DB.query("SELECT txn_no, sum(ret_amt) AS ttl_ret_amt, max(hdr_reason) AS reason_code, max(ref_no) AS ref_no, " +
                "max(ctn_no) AS ctn_no, max(voucher_no) AS voucher_no, max(tra_no) AS tra_no, max(ln_status_name) AS ln_status_name, " +
                "max(tra_date) AS tra_date FROM TBL_MST_TRA_HIST_HDR WHERE cust_code = ? GROUP BY txn_no ORDER BY tra_date DESC, txn_no DESC",
                new String[] { strCustCode });
    }

    public Cursor RetrieveCustMthGrtnHistDtl(String strTxnNo) {
        return DB.query("SELECT H.prd_code, ifnull(P.prd_name, H.prd_code) AS prd_name, H.uom_code, H.ret_qty, H.hdr_reason AS reason_code, " +
                "H.ret_amt FROM TBL_MST_TRA_HIST_HDR H LEFT OUTER JOIN TBL_MST_PRD P ON P.prd_code = H.prd_code " +
                "WHERE H.txn_no = ? ORDER BY H.line_no", new String[] { strTxnNo });
    }

    /**
     * The customer's sales of each cycle against the same cycle a year before: cycle_id,
     * cycle_amt, cycle_passamt, cycle_measure, cycle_psmeasure.
     */
    public Cursor RetrieveCustMthSlsHist(String strCustCode) {
        return DB.query("SELECT cycle_id, cycle_amt, cycle_passamt, cycle_measure, cycle_psmeasure FROM TBL_MST_CUST_MTH_SLS " +
                "WHERE cust_code = ? ORDER BY cycle_id DESC", new String[] { strCustCode });
    }

    public Cursor RetrieveCustMthSlsHistDtl(String strCustCode, String strCycleId) {
        return DB.query("SELECT D.prd_code, ifnull(P.prd_name, D.prd_code) AS prd_name, D.ach_qty, D.ach_passqty, D.foc_qty, " +
                "D.foc_passqty, D.ach_amt, D.ach_passamt, D.prd_measure, D.prd_psmeasure FROM TBL_MST_CUST_MTH_SLS_DTL D " +
                "LEFT OUTER JOIN TBL_MST_PRD P ON P.prd_code = D.prd_code WHERE D.cust_code = ? AND D.cycle_id = ? ORDER BY prd_name",
                new String[] { strCustCode, strCycleId });
    }

    /**
     * The customer's orders of the order status download (TBL_MST_ORD_STATUS_HDR), one row an
     * order and invoice.
     */
    public Cursor RetrieveCustOrdStatus(String strCustCode) {
        return DB.query("SELECT H.so_no, H.so_date, H.status AS so_status, D.inv_no, max(D.inv_date) AS inv_date, " +
                "sum(D.inv_net_amt) AS inv_amt, H.remarks, H.pda_ord_no FROM TBL_MST_ORD_STATUS_HDR H " +
                "LEFT OUTER JOIN TBL_MST_ORD_STATUS_DTL D ON D.so_no = H.so_no WHERE H.cust_code = ? " +
                "GROUP BY H.so_no, D.inv_no ORDER BY H.so_date DESC, H.so_no DESC", new String[] { strCustCode });
    }

    /**
     * The lines of one order, of one invoice when strInvNo is not empty.
     */
    public Cursor RetrieveCustOrdStatusDtl(String strSoNo, String strInvNo) {
        if (strInvNo == null) strInvNo = "";
        return DB.query("SELECT prd_code, prd_desc AS prd_name, prd_qty, prd_net_amt AS amt, item_status AS inv_status, pod_date " +
                "FROM TBL_MST_ORD_STATUS_DTL WHERE so_no = ? AND (? = '' OR inv_no = ?) ORDER BY item",
                new String[] { strSoNo, strInvNo, strInvNo });
    }

    /**
     * The customer's promotion funds (PAF).
     */
    public Cursor RetrieveCustPAFDtl(String strCustCode) {
        return DB.query("SELECT paf_code, svo_code, principal_name, paf_amt, utilised_paf_amt, unutilised_paf_amt FROM TBL_MST_CUST_PAF " +
                "WHERE cust_code = ? ORDER BY paf_code", new String[] { strCustCode });
    }

    /**
     * The days from today on that the customer is planned: route_date.
     */
    public Cursor RetrieveCustPlanByCustomer(String strCustCode) {
        String strToday = today();
        return DB.query("SELECT DISTINCT substr(route_date,1,10) AS route_date FROM TBL_TXN_CUSTPLAN WHERE cust_code = ? " +
                "AND ifnull(txn_status,'') NOT IN ('C','X') AND substr(route_date,1,10) >= ? " +
                "UNION SELECT DISTINCT substr(route_date,1,10) FROM TBL_TXN_CUSTPLAN_ADDON WHERE cust_code = ? " +
                "AND ifnull(txn_status,'') NOT IN ('C','X') AND substr(route_date,1,10) >= ? " +
                "UNION SELECT DISTINCT substr(route_date,1,10) FROM TBL_MST_CUST_ROUTE_PLAN WHERE cust_code = ? " +
                "AND substr(route_date,1,10) >= ? ORDER BY route_date",
                new String[] { strCustCode, strToday, strCustCode, strToday, strCustCode, strToday });
    }

    // ---------------------------------------------------------------------------------------------
    // promotions of the customer (valid today)
    // ---------------------------------------------------------------------------------------------

    private static final String VALID_TODAY = "DATE('now','localtime') BETWEEN DATE(substr(B.start_date,1,10)) AND DATE(substr(B.end_date,1,10))";

    /**
     * The product groups: prd_grp_code, prd_grp_name.
     */
    public Cursor getPrdGrp() {
        return DB.query("SELECT DISTINCT prd_grp_code, prd_grp_name FROM TBL_MST_PRD_GRP ORDER BY prd_grp_name", new String[] {});
    }

    private Cursor bonus(String strTable, String strCustJoin, String[] strArgs) {
        return DB.query("SELECT DISTINCT B.prd_code, P.prd_name, B.uom_code, B.min_qty, B.foc_qty, U.uom_price, P.list_price FROM " + strTable + " B " +
                "INNER JOIN TBL_MST_PRD P ON P.prd_code = B.prd_code " + strCustJoin +
                "LEFT OUTER JOIN TBL_MST_PRD_UOM U ON U.prd_code = B.prd_code AND U.uom_code = B.uom_code " +
                "WHERE " + VALID_TODAY + " ORDER BY P.prd_name, CAST(B.min_qty AS REAL)", strArgs);
    }

    public Cursor RetrieveStandardBonus() {
        return bonus("TBL_MST_STANDARD_BONUS", "", new String[] {});
    }

    public Cursor RetrievePriceGrpBonus(String strCustCode) {
        return bonus("TBL_MST_PRICE_GRP_BONUS", "INNER JOIN TBL_MST_CUSTOMER C ON C.cust_code = ? AND C.price_grp_code = B.price_grp_code ",
                new String[] { strCustCode });
    }

    public Cursor RetrieveCustGrpBonus(String strCustCode) {
        return bonus("TBL_MST_CUST_GRP_BONUS", "INNER JOIN TBL_MST_CUSTOMER C ON C.cust_code = ? AND C.cust_type_code = B.cust_type_code ",
                new String[] { strCustCode });
    }

    public Cursor RetrieveCustSpecBonus(String strCustCode) {
        return bonus("TBL_MST_CUST_SPEC_BONUS", "INNER JOIN TBL_MST_CUSTOMER C ON C.cust_code = ? AND C.cust_code = B.cust_code ",
                new String[] { strCustCode });
    }

    /**
     * Prices of one product group ("All" for every group) valid today: prd_name, uom_code,
     * min_qty, uom_price (the unit's own price) and list_price (the price of the table).
     */
    private Cursor price(String strTable, String strCustJoin, String strCustCode, String strPrdGrpCode) {
        ArrayList<String> alArgs = new ArrayList<String>();
        if (strCustJoin.length() > 0) alArgs.add(strCustCode);
        if (strPrdGrpCode == null || "All".equalsIgnoreCase(strPrdGrpCode)) strPrdGrpCode = "";
        alArgs.add(strPrdGrpCode);
        alArgs.add(strPrdGrpCode);
        return DB.query("SELECT DISTINCT B.prd_code, P.prd_name, B.uom_code, B.min_qty, U.uom_price, B.list_price FROM " + strTable + " B " +
                "INNER JOIN TBL_MST_PRD P ON P.prd_code = B.prd_code " + strCustJoin +
                "LEFT OUTER JOIN TBL_MST_PRD_UOM U ON U.prd_code = B.prd_code AND U.uom_code = B.uom_code " +
                "WHERE " + VALID_TODAY + " AND (? = '' OR P.prd_grp_code = ?) ORDER BY P.prd_name, B.uom_code, CAST(B.min_qty AS REAL)",
                args(alArgs));
    }

    public Cursor RetrieveStandardPrice(String strCustCode, String strPrdGrpCode) {
        return price("TBL_MST_STANDARD_PRICE", "", strCustCode, strPrdGrpCode);
    }

    public Cursor RetrievePriceGrpPrice(String strCustCode, String strPrdGrpCode) {
        return price("TBL_MST_PRICE_GRP_PRICE", "INNER JOIN TBL_MST_CUSTOMER C ON C.cust_code = ? AND C.price_grp_code = B.price_grp_code ",
                strCustCode, strPrdGrpCode);
    }

    public Cursor RetrieveCustGrpPrice(String strCustCode, String strPrdGrpCode) {
        return price("TBL_MST_CUST_GRP_PRICE", "INNER JOIN TBL_MST_CUSTOMER C ON C.cust_code = ? AND C.cust_type_code = B.cust_type_code ",
                strCustCode, strPrdGrpCode);
    }

    public Cursor RetrieveCustSpecPrice(String strCustCode, String strPrdGrpCode) {
        return price("TBL_MST_CUST_SPEC_PRICE", "INNER JOIN TBL_MST_CUSTOMER C ON C.cust_code = ? AND C.cust_code = B.cust_code ",
                strCustCode, strPrdGrpCode);
    }

    // ---------------------------------------------------------------------------------------------
    // follow-up action
    // ---------------------------------------------------------------------------------------------

    /**
     * The customer's follow-up remarks: the master's (which "mst_customer") first, then those of
     * the visits, latest first (which "daily_time_summ", status the visit's txn_status).
     */
    public Cursor getCustomerFollowAction(String strCustCode) {
        return DB.query("SELECT 'mst_customer' AS which, A.cust_code, ifnull(A.last_visit,'') AS visit_date, '' AS status, " +
                "ifnull(C.remarks,'') AS remarks, '' AS visitId, 0 AS ord FROM TBL_MST_CUST_MAIN A " +
                "LEFT OUTER JOIN TBL_MST_CUSTOMER C ON C.cust_code = A.cust_code WHERE A.cust_code = ? " +
                "UNION ALL SELECT 'daily_time_summ' AS which, cust_code, substr(call_date,1,10) AS visit_date, txn_status AS status, " +
                "ifnull(remarks,'') AS remarks, visit_id AS visitId, 1 AS ord FROM TBL_TXN_DAILY_TIME_SUMM WHERE cust_code = ? " +
                "ORDER BY ord, visit_date DESC", new String[] { strCustCode, strCustCode });
    }

    /**
     * Changes the remarks of the customer's visit strVisitId. True when the visit was found.
     */
    public boolean saveEditedFollowAction(String strRemarks, String strCustCode, String strVisitDate, String strVisitId) {
        ContentValues cv = new ContentValues();
        cv.put("remarks", strRemarks);
        return DB.update("TBL_TXN_DAILY_TIME_SUMM", cv, "visit_id = ? AND cust_code = ?", new String[] { strVisitId, strCustCode }) > 0;
    }

    // ---------------------------------------------------------------------------------------------
    // dashboard figures
    // ---------------------------------------------------------------------------------------------

    /**
     * The salesman's KPIs (TBL_MST_SFE_KPI): sfe_kpi_desc, sfe_kpi_target, sfe_kpi_act; null when
     * the KPIs were never downloaded.
     */
    public Cursor getSfeKpiDataQuery() {
        if (cls_scripter.CheckTableExist("TBL_MST_SFE_KPI") <= 0) {
            return null;
        }
        return DB.query("SELECT sfe_kpi_id, sfe_kpi_desc, sfe_kpi_target, sfe_kpi_act FROM TBL_MST_SFE_KPI ORDER BY sfe_kpi_id",
                new String[] {});
    }

    /**
     * The steps of the salesman's day (TBL_MST_STEPS); null when never downloaded.
     */
    public Cursor getStepData() {
        if (cls_scripter.CheckTableExist("TBL_MST_STEPS") <= 0) {
            return null;
        }
        return DB.query("SELECT step_no, step_name, module_id, module_link, step_desc, module_name FROM TBL_MST_STEPS " +
                "ORDER BY CAST(step_no AS INTEGER)", new String[] {});
    }

    /**
     * The customer class condition of a summary column: A, B, C, OTH (any other class) or Total.
     */
    private static String classWhere(String strLabel, ArrayList<String> alArgs) {
        if ("OTH".equals(strLabel)) return " AND ifnull(A.cust_class,'') NOT IN ('A','B','C')";
        if ("Total".equals(strLabel)) return "";
        alArgs.add(strLabel);
        return " AND A.cust_class = ?";
    }

    /**
     * Number of customers of the class, in a column named after the label: all the customers, or
     * with blnRoutePlan those of the month's route plan.
     */
    public Cursor getRecordCount(String strLabel, String strFirstDay, String strLastDay, boolean blnRoutePlan) {
        ArrayList<String> alArgs = new ArrayList<String>();
        String strSQL = "SELECT count(DISTINCT A.cust_code) AS \"" + strLabel.replace("\"", "") + "\" FROM TBL_MST_CUST_MAIN A WHERE 1 = 1";
        if (blnRoutePlan) {
            strSQL += " AND A.cust_code IN (SELECT cust_code FROM TBL_MST_CUST_ROUTE_PLAN WHERE substr(route_date,1,10) BETWEEN ? AND ?)";
            alArgs.add(strFirstDay);
            alArgs.add(strLastDay);
        }
        strSQL += classWhere(strLabel, alArgs);
        return DB.query(strSQL, args(alArgs));
    }

    /**
     * Number of customers of the class visited in the month.
     */
    public int getRecordForCoverage(String strLabel, String strFirstDay, String strLastDay) {
        ArrayList<String> alArgs = new ArrayList<String>();
        alArgs.add(strFirstDay);
        alArgs.add(strLastDay);
        String strSQL = "SELECT count(DISTINCT A.cust_code) FROM TBL_MST_CUST_MAIN A WHERE A.cust_code IN " +
                "(SELECT cust_code FROM TBL_TXN_DAILY_TIME_SUMM WHERE substr(call_date,1,10) BETWEEN ? AND ? " +
                "AND txn_status NOT IN ('C','X'))" + classWhere(strLabel, alArgs);
        Cursor csr = DB.query(strSQL, args(alArgs));
        int intCount = csr.moveToFirst() ? csr.getInt(0) : 0;
        csr.close();
        return intCount;
    }

    /**
     * Number of visits to customers of the class in the month, in a column named after the label.
     */
    public Cursor getRecordForCalls(String strLabel, String strFirstDay, String strLastDay) {
        ArrayList<String> alArgs = new ArrayList<String>();
        alArgs.add(strFirstDay);
        alArgs.add(strLastDay);
        String strSQL = "SELECT count(V.visit_id) AS \"" + strLabel.replace("\"", "") + "\" FROM TBL_TXN_DAILY_TIME_SUMM V " +
                "INNER JOIN TBL_MST_CUST_MAIN A ON A.cust_code = V.cust_code WHERE substr(V.call_date,1,10) BETWEEN ? AND ? " +
                "AND V.txn_status NOT IN ('C','X')" + classWhere(strLabel, alArgs);
        return DB.query(strSQL, args(alArgs));
    }

    // ---------------------------------------------------------------------------------------------
    // lead survey
    // ---------------------------------------------------------------------------------------------

    /**
     * The questions of the lead survey (TBL_MST_LEAD_SURVEY), in order; a question with cont_ind
     * set gives the contact's name.
     */
    public ArrayList<SurveyQuestion> getLeadSurveyQuestions() {
        ArrayList<SurveyQuestion> list = new ArrayList<SurveyQuestion>();
        Cursor csr = DB.query("SELECT ques_code, question, seq, mandatory_ind, data_type, options, input_data_type, cont_ind " +
                "FROM TBL_MST_LEAD_SURVEY ORDER BY CAST(seq AS INTEGER), ques_code", new String[] {});
        while (csr.moveToNext()) {
            SurveyQuestion question = new SurveyQuestion(csr.getString(0), csr.getString(1), csr.getInt(2),
                    "1".equals(csr.getString(3)) || "Y".equalsIgnoreCase(csr.getString(3)), csr.getInt(4),
                    csr.getString(5), csr.getString(6));
            question.setIsContactName(csr.getString(7) != null && csr.getString(7).trim().length() > 0);
            list.add(question);
        }
        csr.close();
        return list;
    }

    /**
     * The questions with the answers saved under the survey strTxnNo.
     */
    public ArrayList<SurveyQuestion> getLeadSurveyAns(String strTxnNo, ArrayList<SurveyQuestion> questions) {
        for (SurveyQuestion question : questions) {
            Cursor csr = DB.query("SELECT value FROM TBL_TXN_LEAD_ANS WHERE txn_no = ? AND ques_code = ?",
                    new String[] { strTxnNo, question.getQuesCode() });
            if (csr.moveToFirst() && csr.getString(0) != null) {
                question.setAnswer(csr.getString(0));
            }
            csr.close();
        }
        return questions;
    }

    /**
     * Saves one answer row a question under the survey number, pending upload.
     */
    public void saveLeadSurveyQuestions(String strSalesrepCode, String strCustCode, String strTxnNo, ArrayList<SurveyQuestion> questions) {
        String strNow = cls_format.formatLongDate(Calendar.getInstance());
        DB.beginTransaction();
        try {
            for (SurveyQuestion question : questions) {
                String strSurveyId = firstString("SELECT survey_id FROM TBL_MST_LEAD_SURVEY WHERE ques_code = ?",
                        new String[] { question.getQuesCode() });
                ContentValues cv = new ContentValues();
                cv.put("txn_no", strTxnNo);
                cv.put("cust_code", strCustCode);
                cv.put("salesrep_code", strSalesrepCode);
                cv.put("survey_id", strSurveyId.length() == 0 ? "0" : strSurveyId);
                cv.put("ques_code", question.getQuesCode());
                cv.put("value", question.getAnswer());
                cv.put("txn_status", "P");
                cv.put("txn_timestamp", strNow);
                cv.put("created_date", strNow);
                DB.insert("TBL_TXN_LEAD_ANS", cv);
            }
            DB.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.e("cls_mst_cust.saveLeadSurveyQuestions", String.valueOf(ex.getMessage()));
        } finally {
            DB.endTransaction();
        }
    }
}
