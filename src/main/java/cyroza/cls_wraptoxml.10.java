package cyroza;

import android.database.Cursor;
import android.util.Base64;

import beldetix.cls_variable;
import dramerio.cls_db;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Exports every coaching transaction whose status is P or C. Each transaction becomes one XML/zip
 * file built from its header row, its detail rows and its action plan rows.
 */
public class cls_wraptoxml {

    protected static String[] txn_no_coach_hdr = null;
    protected static String[] txn_status_coach_hdr = null;
    protected static String[] salesrep_code_coach_hdr = null;
    protected static String[] txn_date_coach_hdr = null;
    protected static String[] key_area_focus_1 = null;
    protected static String[] key_area_focus_2 = null;
    protected static String[] key_area_focus_3 = null;
    protected static String[] salesrep_sign_coach_hdr = null;
    protected static String[] manager_sign_coach_hdr = null;
    protected static String[] salesrep_name_coach_hdr = null;
    protected static String[] manager_name_coach_hdr = null;
    protected static String[] verified_by_manager = null;
    protected static String[] verified_by_salesrep = null;
    protected static String[] email_coach_hdr = null;
    protected static String[] chapter_code_hdr = null;
    
    protected static String[] txn_no_coach_dtl = null;
    protected static String[] category_coach_dtl = null;
    protected static String[] title_coach_dtl = null;
    protected static String[] criteria_coach_dtl = null;
    protected static String[] criteria_percentage_coach_dtl = null;
    protected static String[] title_point_coach_dtl = null; 
    protected static String[] answer_desc_coach_dtl = null; 
    protected static String[] answer_code_coach_dtl = null; 
    protected static String[] ans_percentage_coach_dtl = null;
    protected static String[] result_point_coach_dtl = null;
    protected static String[] comment_coach_dtl = null;
    protected static String[] no_coach_dtl = null;
    protected static String[] below_coach_dtl = null;
    protected static String[] average_coach_dtl = null;
    protected static String[] above_coach_dtl = null;
    
    protected static String[] txn_no_action_plan = null;
    protected static String[] dev_plan_action_plan = null;
    protected static String[] target_date_action_plan = null;    
    
    
    /**
     * This is read once, when the class is first loaded. A later change to the salesman code is
     * not seen in file names built here.
     */
    static String Salesrep_code = cls_variable.getSalesmanCode();
    static java.text.Format sdf = java.text.NumberFormat.getInstance(java.util.Locale.UK);

    /**
     * Each call opens a new cls_db and replaces the static DBconn reference. After several calls,
     * DBconn refers only to the most recently opened connection.
     */
    static public class DBconnection {

        static cls_db DBconn;

        public static Cursor DBconn(String Query) {
            DBconn = new cls_db();
            DBconn.open();
            CRS = DBconn.query(Query);
            return CRS;
        }

        private static void exec(String Query) {
            DBconn = new cls_db();
            DBconn.open();
            DBconn.execSQL(Query);
        }
    }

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
                        sdf = new SimpleDateFormat("yyyyMMddHHmmss");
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
}
