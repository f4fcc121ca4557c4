/*
 * Reads report headers, per-report detail rows and per-report column titles from three database
 * tables into lists of ReportItem, ReportDtlItem and ReportTitleItem. Each read method builds a
 * SQL string, runs it through the database instance returned by EchoPlusApp.getDBInstance(), walks
 * the cursor from the first row to past the last, and closes it. Detail and title reads are keyed
 * by a report code that escapeSql places inside a quoted literal. The detail read can also filter
 * on the first two data columns and sort by a column the caller names, wrapped by quoteIdentifier.
 * Exceptions are caught and logged, and the list gathered so far is returned.
 */
package ralnoria;

import android.database.Cursor;
import android.util.Log;

import app.EchoPlusApp;

import obvitia.cls_format;

import java.util.ArrayList;

import lanvovan.ReportDtlItem;
import lanvovan.ReportItem;
import lanvovan.ReportTitleItem;

public class cls_rpt {
    private static final String TAG = "cls_rpt";
    /**
     * Column name strings for the header table; getReportHdr reads the same names, but as literals
     * rather than through these fields.
     */
    public String primaryKey = "_id";
    public String report_code = "report_code";
    public String report_name = "report_name";
    public String report_date = "report_date";
    public String report_freq = "report_freq";

    /**
     * Created once per instance in the constructor; the date conversion in getReportHdr goes
     * through the static cls_format method instead.
     */
    cls_format format ;

    public cls_rpt(){
        format = new cls_format();
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value){
        // Example: it's becomes it''s, which SQL reads back as it's inside '...'; a null value
        // stays null, and concatenation then puts the text null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    // Wraps a column name in double quotes so it is read as a single identifier
    private static String quoteIdentifier(String name){
        // Example: dcol_3 becomes "dcol_3", and a"b becomes "a""b", so an embedded quote cannot
        // end the identifier early.
        return name == null ? null : "\"" + name.replace("\"", "\"\"") + "\"";
    }


    /**
     * Returns one ReportItem per header row, ordered by report code; a null cursor or an empty
     * table gives an empty list.
     */
    public ArrayList<ReportItem> getReportHdr(){
        ArrayList<ReportItem> reportDataList = new ArrayList<>();
        Cursor cursor;
        try {
            // Sorting by REPORT_CODE fixes the list order, so callers can rely on code order
            // rather than insertion order.
            String strSQL = "SELECT * FROM TBL_RPT_REPORT_HDR order by REPORT_CODE";
            cursor = EchoPlusApp.getDBInstance().query(strSQL);
            if (cursor != null) {
                // On an empty result moveToFirst fails and isAfterLast is already true, so the
                // loop body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String strRptName = cursor.getString(cursor.getColumnIndex("report_name"));
                    String strRptCode = cursor.getString(cursor.getColumnIndex("report_code"));
                    // The stored date string is converted by cls_format before it is stored, so
                    // ReportItem holds the formatted text, not the raw column value.
                    String strRptDate = cls_format.formatShortDateFrStr(cursor.getString(cursor.getColumnIndex("report_date")));
                    String strRptFreq = cursor.getString(cursor.getColumnIndex("report_freq"));

                    // Arguments go in the order name, code, date, frequency, which differs from
                    // the order the fields are declared above.
                    reportDataList.add(new ReportItem(strRptName,strRptCode,strRptDate,strRptFreq));

                    cursor.moveToNext();
                }
                // Reached only when the loop finishes; an exception inside the loop jumps straight
                // to the catch block.
                cursor.close();
            }
        } catch (Exception ex) {
            Log.e(TAG,ex.toString());
        }
        return reportDataList;
    }


    /**
     * strRowId selects the report, a non-empty strSearchValue filters rows, and strSortColumn
     * names the column to sort by in descending order. A null strSearchValue throws on length(),
     * and that exception is logged and an empty list is returned.
     */
    public ArrayList<ReportDtlItem> getReportDetail(String strRowId, String strSearchValue, String strSortColumn){
        ArrayList<ReportDtlItem> reportDtlDataList  = new ArrayList<>();

        Cursor cursor;
        try {

            // An empty search value skips the LIKE filter entirely, so every detail row of the
            // report is returned.
            if (strSearchValue.length() > 0) {
                // The search text is wrapped in % on both sides, so abc matches any dcol_1 or
                // dcol_2 value containing abc, such as xabcx; a row matches when either column
                // does.
                String strSQL = "SELECT * FROM TBL_RPT_REPORT_DTL WHERE REPORT_CODE = '" + escapeSql(strRowId) + "' and (dcol_1 like '%" + escapeSql(strSearchValue) + "%' or dcol_2 like '%" + escapeSql(strSearchValue) + "%') order by " + quoteIdentifier(strSortColumn) + " desc";
                cursor = EchoPlusApp.getDBInstance().query(strSQL);
            } else {
                // A null sort column becomes the text null after concatenation, giving order by
                // null desc, which leaves the row order unspecified.
                String strSQL = "SELECT * FROM TBL_RPT_REPORT_DTL WHERE REPORT_CODE = '" + escapeSql(strRowId) + "' order by " + quoteIdentifier(strSortColumn) + " desc";
                cursor = EchoPlusApp.getDBInstance().query(strSQL);
            }
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Null and empty values both come out as "", so ReportDtlItem never receives
                    // null: null gives "", "" gives "", and 12 stays 12. Columns 1 to 10 are read
                    // without checking their index, so if one is missing getString fails and the
                    // catch block ends the read.
                    String strDCol1 = (cursor.getString(cursor.getColumnIndex("dcol_1")) != null && cursor.getString(cursor.getColumnIndex("dcol_1")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("dcol_1")) : "");
                    String strDCol2 = (cursor.getString(cursor.getColumnIndex("dcol_2")) != null && cursor.getString(cursor.getColumnIndex("dcol_2")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("dcol_2")) : "");
                    String strDCol3 = (cursor.getString(cursor.getColumnIndex("dcol_3")) != null && cursor.getString(cursor.getColumnIndex("dcol_3")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("dcol_3")) : "");
                    String strDCol4 = (cursor.getString(cursor.getColumnIndex("dcol_4")) != null && cursor.getString(cursor.getColumnIndex("dcol_4")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("dcol_4")) : "");
                    String strDCol5 = (cursor.getString(cursor.getColumnIndex("dcol_5")) != null && cursor.getString(cursor.getColumnIndex("dcol_5")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("dcol_5")) : "");
                    String strDCol6 = (cursor.getString(cursor.getColumnIndex("dcol_6")) != null && cursor.getString(cursor.getColumnIndex("dcol_6")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("dcol_6")) : "");
                    String strDCol7 = (cursor.getString(cursor.getColumnIndex("dcol_7")) != null && cursor.getString(cursor.getColumnIndex("dcol_7")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("dcol_7")) : "");
                    String strDCol8 = (cursor.getString(cursor.getColumnIndex("dcol_8")) != null && cursor.getString(cursor.getColumnIndex("dcol_8")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("dcol_8")) : "");
                    String strDCol9 = (cursor.getString(cursor.getColumnIndex("dcol_9")) != null && cursor.getString(cursor.getColumnIndex("dcol_9")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("dcol_9")) : "");
                    String strDCol10 = (cursor.getString(cursor.getColumnIndex("dcol_10")) != null && cursor.getString(cursor.getColumnIndex("dcol_10")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("dcol_10")) : "");
                    // Columns 11 to 15 may be missing from older tables
                    String strDCol11 = (cursor.getColumnIndex("dcol_11") != -1 && cursor.getString(cursor.getColumnIndex("dcol_11")) != null && cursor.getString(cursor.getColumnIndex("dcol_11")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("dcol_11")) : "");
                    // The index test comes first and short-circuits, so getString is never called
                    // with -1; a missing column gives "" just as a null or empty value would.
                    String strDCol12 = (cursor.getColumnIndex("dcol_12") != -1 && cursor.getString(cursor.getColumnIndex("dcol_12")) != null && cursor.getString(cursor.getColumnIndex("dcol_12")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("dcol_12")) : "");
                    String strDCol13 = (cursor.getColumnIndex("dcol_13") != -1 && cursor.getString(cursor.getColumnIndex("dcol_13")) != null && cursor.getString(cursor.getColumnIndex("dcol_13")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("dcol_13")) : "");
                    String strDCol14 = (cursor.getColumnIndex("dcol_14") != -1 && cursor.getString(cursor.getColumnIndex("dcol_14")) != null && cursor.getString(cursor.getColumnIndex("dcol_14")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("dcol_14")) : "");
                    String strDCol15 = (cursor.getColumnIndex("dcol_15") != -1 && cursor.getString(cursor.getColumnIndex("dcol_15")) != null && cursor.getString(cursor.getColumnIndex("dcol_15")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("dcol_15")) : "");


                    // Values are passed by column number, 1 to 15, so position in the constructor
                    // call matches the dcol suffix.
                    reportDtlDataList.add(new ReportDtlItem(strDCol1,strDCol2,strDCol3,strDCol4,strDCol5,strDCol6,strDCol7,strDCol8,strDCol9,strDCol10,strDCol11,strDCol12,strDCol13,strDCol14,strDCol15));

                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Log.e(TAG,ex.toString());
        }
        // Holds every row added before any exception, so a failure part way through still returns
        // the earlier rows.
        return reportDtlDataList;
    }


    /**
     * Returns the title rows of one report; a report code with no title row gives an empty list.
     */
    public ArrayList<ReportTitleItem> getReportTitle(String strRowId){
        ArrayList<ReportTitleItem> reportDataList = new ArrayList<>();
        Cursor cursor;
        try {
            // Only the report code is used in the filter and there is no ORDER BY, so the row
            // order is whatever the database returns.
            String strSQL = "SELECT * FROM  TBL_RPT_REPORT_TITLE WHERE REPORT_CODE = '"+escapeSql(strRowId)+"'";
            cursor = EchoPlusApp.getDBInstance().query(strSQL);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // The same null-or-empty-to-"" rule as the detail columns applies, so each
                    // title field is either the stored text or "".
                    String strCol1 = (cursor.getString(cursor.getColumnIndex("title_1")) != null && cursor.getString(cursor.getColumnIndex("title_1")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("title_1")) : "");
                    String strCol2 = (cursor.getString(cursor.getColumnIndex("title_2")) != null && cursor.getString(cursor.getColumnIndex("title_2")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("title_2")) : "");
                    String strCol3 = (cursor.getString(cursor.getColumnIndex("title_3")) != null && cursor.getString(cursor.getColumnIndex("title_3")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("title_3")) : "");
                    String strCol4 = (cursor.getString(cursor.getColumnIndex("title_4")) != null && cursor.getString(cursor.getColumnIndex("title_4")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("title_4")) : "");
                    String strCol5 = (cursor.getString(cursor.getColumnIndex("title_5")) != null && cursor.getString(cursor.getColumnIndex("title_5")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("title_5")) : "");
                    String strCol6 = (cursor.getString(cursor.getColumnIndex("title_6")) != null && cursor.getString(cursor.getColumnIndex("title_6")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("title_6")) : "");
                    String strCol7 = (cursor.getString(cursor.getColumnIndex("title_7")) != null && cursor.getString(cursor.getColumnIndex("title_7")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("title_7")) : "");
                    String strCol8 = (cursor.getString(cursor.getColumnIndex("title_8")) != null && cursor.getString(cursor.getColumnIndex("title_8")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("title_8")) : "");
                    String strCol9 = (cursor.getString(cursor.getColumnIndex("title_9")) != null && cursor.getString(cursor.getColumnIndex("title_9")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("title_9")) : "");
                    String strCol10 = (cursor.getString(cursor.getColumnIndex("title_10")) != null && cursor.getString(cursor.getColumnIndex("title_10")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("title_10")) : "");
                    // Titles 11 to 15 may be missing from older tables
                    String strCol11 = (cursor.getColumnIndex("title_11") != -1 && cursor.getString(cursor.getColumnIndex("title_11")) != null && cursor.getString(cursor.getColumnIndex("title_11")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("title_11")) : "");
                    // Guarded like the detail columns 11 to 15: the index is checked before
                    // getString, and a missing column gives "".
                    String strCol12 = (cursor.getColumnIndex("title_12") != -1 && cursor.getString(cursor.getColumnIndex("title_12")) != null && cursor.getString(cursor.getColumnIndex("title_12")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("title_12")) : "");
                    String strCol13 = (cursor.getColumnIndex("title_13") != -1 && cursor.getString(cursor.getColumnIndex("title_13")) != null && cursor.getString(cursor.getColumnIndex("title_13")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("title_13")) : "");
                    String strCol14 = (cursor.getColumnIndex("title_14") != -1 && cursor.getString(cursor.getColumnIndex("title_14")) != null && cursor.getString(cursor.getColumnIndex("title_14")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("title_14")) : "");
                    String strCol15 = (cursor.getColumnIndex("title_15") != -1 && cursor.getString(cursor.getColumnIndex("title_15")) != null && cursor.getString(cursor.getColumnIndex("title_15")).compareTo("") != 0 ? cursor.getString(cursor.getColumnIndex("title_15")) : "");

                    // Titles are passed in column order 1 to 15, lining up position by position
                    // with the dcol values of the detail rows.
                    reportDataList.add(new ReportTitleItem(strCol1, strCol2, strCol3, strCol4, strCol5, strCol6, strCol7, strCol8, strCol9, strCol10, strCol11, strCol12, strCol13, strCol14, strCol15));

                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Log.e(TAG,ex.toString());
        }
        // An exception while building the query or reading the cursor is logged with TAG, and the
        // titles gathered before it are returned.
        return reportDataList;
    }

}
