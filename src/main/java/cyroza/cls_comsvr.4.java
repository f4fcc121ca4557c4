package cyroza;

import app.EchoPlusApp;

/**
 * Holds the static state for one reply at a time. Callers set result and the G* key fields, then
 * call UpdateLocalDB. Every Update_* method clears that state afterwards, so each call needs
 * freshly set values.
 */
public class cls_comsvr {
    //region: Global Variables
    private static String result;
    private static String strSQL = null;
    // All Primary Key Variables
    public static String
            Gtxn_no,
            Groute_date,
            Gcust_code,
            Gtxn_status,
            Gdn_no,
            Gsalesrep_code,
            Gvisit_id;

    //endregion

    private static String TblName(String GetTable)
    {
        String TableName = null;
        if (GetTable.contains("TBL_TXN_CUSTPLAN_ADDON")){
            TableName = "TBL_TXN_CUSTPLAN_ADDON";
        } else if (GetTable.contains("TBL_TXN_DN")){
            TableName = "TBL_TXN_DN";
        } else if (GetTable.contains("TBL_TXN_SFMS_HDR")){
            TableName = "TBL_TXN_SFMS_HDR";
        } else if (GetTable.contains("TBL_TXN_DAILY_TIME_SUMM")){
            TableName = "TBL_TXN_DAILY_TIME_SUMM";
        } else if (GetTable.contains("TBL_TXN_DRC_HDR")){
            TableName = "TBL_TXN_DRC_HDR";
        } else if (GetTable.contains("TBL_TXN_SMPL_ISSUED_HDR")){
            TableName = "TBL_TXN_SMPL_ISSUED_HDR";
        } else if (GetTable.contains("TBL_TXN_TRADE_RET_HDR")){
            TableName = "TBL_TXN_TRADE_RET_HDR";
        } else if (GetTable.contains("TBL_TXN_ORD_HDR")){
            TableName = "TBL_TXN_ORD_HDR";
        } else if (GetTable.contains("TBL_TXN_COLL_HDR")){
            TableName = "TBL_TXN_COLL_HDR";
        } else if (GetTable.contains("TBL_TXN_MSS_HDR_ADV")){
            TableName = "TBL_TXN_MSS_HDR_ADV";
        } else if (GetTable.contains("TBL_TXN_OUTMESSAGE")){
            TableName = "TBL_TXN_OUTMESSAGE";
        } else if (GetTable.contains("TBL_TXN_OOS_HDR")){
            TableName = "TBL_TXN_OOS_HDR";
        } else if (GetTable.contains("TBL_TXN_CONT_IMG")){
            TableName = "TBL_TXN_CONT_IMG";
        } else if (GetTable.contains("TBL_TXN_CHAT_THREAD_DTL")){
            TableName = "TBL_TXN_CHAT_THREAD_DTL";
        } else if (GetTable.contains("TBL_TXN_CHAT_THREAD")){
            TableName = "TBL_TXN_CHAT_THREAD";
        } else if (GetTable.contains("TBL_TXN_LEAD_ANS")){
            TableName = "TBL_TXN_LEAD_ANS";
        } else if (GetTable.contains("TBL_TXN_CUST_IMG")){
            TableName = "TBL_TXN_CUST_IMG";
        } else if (GetTable.contains("TBL_TXN_SALESREP_CUST_GPS")){
            TableName = "TBL_TXN_SALESREP_CUST_GPS";
        } else if (GetTable.contains("TBL_TXN_COACH_HDR")){
            TableName = "TBL_TXN_COACH_HDR";
        } else if (GetTable.contains("TBL_TXN_DET_HDR")){
            TableName = "TBL_TXN_DET_HDR";
        } else if (GetTable.contains("TBL_TXN_CUST_OBJECTIVE")){
            TableName = "TBL_TXN_CUST_OBJECTIVE";
        } else if (GetTable.contains("TBL_TXN_AR_COLLECTION_HDR")){
            TableName = "TBL_TXN_AR_COLLECTION_HDR";
        } else if (GetTable.contains("TBL_TXN_PRESALES_ORD_HDR")){
            TableName = "TBL_TXN_PRESALES_ORD_HDR";
        } else if (GetTable.contains("TBL_TXN_VANGR")){
            TableName = "TBL_TXN_VANGR";
        } else if (GetTable.contains("TBL_TXN_ENDDAY")){
            TableName = "TBL_TXN_ENDDAY";
        } else if (GetTable.contains("TBL_TXN_AR_FEEDBACK_HDR")){
            TableName = "TBL_TXN_AR_FEEDBACK_HDR";
        } else if (GetTable.contains("TBL_TXN_AR_FEEDBACK_DTL")){
            TableName = "TBL_TXN_AR_FEEDBACK_DTL";
        } else if (GetTable.contains("TBL_TXN_DAILY_TIME_WORK")){
            TableName = "TBL_TXN_DAILY_TIME_WORK";
        }
        return TableName;
    }
    /**
     * Doubles single quotes so a value can sit inside a '...' SQL literal. Null stays null, so
     * unset keys still concatenate as the text null.
     */
    private static String escapeLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Writes the server reply for one uploaded record back into the local table. The reply is in
     * result and the record's keys are in the G* fields. Matching uses contains and the first hit
     * wins. Longer or more specific names must stay ahead of any name they contain, as with the
     * chat thread tables. A name that matches no branch is ignored.
     */
    private static void UpdateLocalDB(String TabletoUpdate)
    {
        // result must be non-null before this call. There is no try here, so a null would throw
        // straight to the caller. A 300-character reply is cut to characters 0..248, which is 249
        // characters.
        if (result.length() > 250) {
            // Truncation happens before escaping, so each quote doubled afterwards can push the
            // stored text past 249 characters.
            result = result.substring(0,249);
        }
        // Escape quotes so the server reply and key values can be embedded in SQL literals
        result = result.replace("'", "''");
        // The keys are escaped in place, overwriting the shared fields. Calling this again without
        // resetting them would double the quotes a second time.
        Gtxn_no = escapeLiteral(Gtxn_no);
        Groute_date = escapeLiteral(Groute_date);
        Gcust_code = escapeLiteral(Gcust_code);
        Gtxn_status = escapeLiteral(Gtxn_status);
        Gdn_no = escapeLiteral(Gdn_no);
        Gsalesrep_code = escapeLiteral(Gsalesrep_code);
        Gvisit_id = escapeLiteral(Gvisit_id);
        if (TabletoUpdate.contains("TBL_TXN_CUSTPLAN_ADDON")) {
            Update_TBL_TXN_CUSTPLAN_ADDON();
        } else if (TabletoUpdate.contains("TBL_TXN_DN")) {
            Update_TBL_TXN_DN();
        } else if (TabletoUpdate.contains("TBL_TXN_SFMS_HDR")) {
            Update_TBL_TXN_SFMS_HDR();
        } else if (TabletoUpdate.contains("TBL_TXN_DAILY_TIME_SUMM")) {
            Update_TBL_TXN_DAILY_TIME_SUMM();
        } else if (TabletoUpdate.contains("TBL_TXN_DRC_HDR")) {
            Update_TBL_TXN_DRC_HDR();
        } else if (TabletoUpdate.contains("TBL_TXN_SMPL_ISSUED_HDR")) {
            Update_TBL_TXN_SMPL_ISSUED_HDR();
        } else if (TabletoUpdate.contains("TBL_TXN_TRADE_RET_HDR")) {
            Update_TBL_TXN_TRADE_RET_HDR();
        } else if (TabletoUpdate.contains("TBL_TXN_ORD_HDR")) {
            Update_TBL_TXN_ORD_HDR();
        } else if (TabletoUpdate.contains("TBL_TXN_COLL_HDR")) {
            Update_TBL_TXN_COLL_HDR();
        } else if (TabletoUpdate.contains("TBL_TXN_MSS_HDR_ADV")) {
            Update_TBL_TXN_MSS_HDR_ADV();
        } else if (TabletoUpdate.contains("TBL_TXN_OUTMESSAGE")) {
            Update_TBL_TXN_OUTMESSAGE();
        } else if (TabletoUpdate.contains("TBL_TXN_OOS_HDR")) {
            Update_TBL_TXN_OOS_HDR();
        } else if (TabletoUpdate.contains("TBL_TXN_CONT_IMG")) {
            Update_TBL_TXN_CONT_IMG();
        } else if (TabletoUpdate.contains("TBL_TXN_CUST_IMG")) {
            Update_TBL_TXN_CUST_IMG();
        } else if (TabletoUpdate.contains("TBL_TXN_CHAT_THREAD") || TabletoUpdate.contains("TBL_TXN_CHAT_THREAD_DTL")) {
            // Chat thread tables are not updated locally
        } else if (TabletoUpdate.contains("TBL_TXN_LEAD_ANS")) {
            Update_TBL_TXN_LEAD_ANS();
        } else if (TabletoUpdate.contains("TBL_TXN_SALESREP_CUST_GPS")) {
            Update_TBL_TXN_SALESREP_CUST_GPS();
        } else if (TabletoUpdate.contains("TBL_TXN_COACH_HDR")) {
            Update_TBL_TXN_COACH_HDR();
        } else if (TabletoUpdate.contains("TBL_TXN_DET_HDR")) {
            Update_TBL_TXN_DET_HDR();
        } else if (TabletoUpdate.contains("TBL_TXN_AR_COLLECTION_HDR")) {
            Update_TBL_TXN_AR_COLLECTION_HDR();
        } else if (TabletoUpdate.contains("TBL_TXN_PRESALES_ORD_HDR")) {
            // Presales order replies reuse the order-header update, so they act on TBL_TXN_ORD_HDR
            // keyed by txn_no.
            Update_TBL_TXN_ORD_HDR();
        } else if (TabletoUpdate.contains("TBL_TXN_VANGR")) {
            Update_TBL_TXN_VANGR();
        } else if (TabletoUpdate.contains("TBL_TXN_ENDDAY")) {
            Update_TBL_TXN_ENDDAY();
        } else if (TabletoUpdate.contains("TBL_TXN_AR_COLLECTION_HDR")) {
            Update_TBL_TXN_AR_COLLECTION_HDR();
        } else if (TabletoUpdate.contains("TBL_TXN_AR_FEEDBACK_HDR")) {
            Update_TBL_TXN_AR_FEEDBACK_HDR();
        } else if (TabletoUpdate.contains("TBL_TXN_AR_FEEDBACK_DTL")) {
            Update_TBL_TXN_AR_FEEDBACK_DTL();
        } else if (TabletoUpdate.contains("TBL_TXN_DAILY_TIME_WORK")) {
            Update_TBL_TXN_DAILY_TIME_WORK();
        }
    }

    /**
     * Marks a customer plan and its add-on rows as uploaded. Status P (pending) becomes S and C
     * becomes X, both in TBL_TXN_CUSTPLAN and TBL_TXN_CUSTPLAN_ADDON for the same route_date and
     * cust_code. Unlike the other handlers, the reply and status are tested with contains rather
     * than equals. Returns false if any statement throws, and the variables are cleared either
     * way.
     */
    private static boolean Update_TBL_TXN_CUSTPLAN_ADDON() {
        try {
            // A reply that contains "True" anywhere is taken as success, so this test runs before
            // the duplicate check.
            if (result.contains("True")) {
                if (Gtxn_status.contains("P")) {
                    strSQL = "UPDATE TBL_TXN_CUSTPLAN " +
                            "SET txn_status='S' " +
                            "WHERE route_date='" + Groute_date + "' " +
                            "AND cust_code='" + Gcust_code + "' " +
                            "AND txn_status='P'";

                    // The plan row is updated before the add-on rows. If the second statement
                    // throws, the plan is already marked while the add-ons stay pending.
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                    strSQL = "UPDATE TBL_TXN_CUSTPLAN_ADDON "+
                            "SET txn_status='S' "+
                            "WHERE txn_status='P' AND cust_code='" + Gcust_code + "' "+
                            "AND route_date='"+Groute_date+"'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else if (Gtxn_status.contains("C")) {
                    strSQL = "UPDATE TBL_TXN_CUSTPLAN " +
                            "SET txn_status='X' " +
                            "WHERE route_date='" + Groute_date + "' " +
                            "AND cust_code='" + Gcust_code + "' " +
                            "AND txn_status='C'";

                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                    strSQL = "UPDATE TBL_TXN_CUSTPLAN_ADDON "+
                            "SET txn_status='X' "+
                            "WHERE txn_status='C' AND cust_code='" + Gcust_code + "'"+
                            "AND route_date='"+Groute_date+"'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            } else if (result.contains("Duplicate Record")) {
                if (Gtxn_status.contains("P")) {
                    strSQL = "UPDATE TBL_TXN_CUSTPLAN " +
                            "SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "' " +
                            "WHERE route_date='" + Groute_date + "' " +
                            "AND cust_code='" + Gcust_code + "' " +
                            "AND txn_status='P'";

                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                    strSQL = "UPDATE TBL_TXN_CUSTPLAN_ADDON "+
                            "SET txn_status='S' "+
                            "WHERE txn_status='P' AND cust_code='" + Gcust_code + "'"+
                            "AND route_date='"+Groute_date+"'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else if (Gtxn_status.contains("C")) {
                    strSQL = "UPDATE TBL_TXN_CUSTPLAN " +
                            "SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "' " +
                            "WHERE route_date='" + Groute_date + "' " +
                            "AND cust_code='" + Gcust_code + "' " +
                            "AND txn_status='C'";

                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                    strSQL = "UPDATE TBL_TXN_CUSTPLAN_ADDON "+
                            "SET txn_status='X' "+
                            "WHERE txn_status='C' AND cust_code='" + Gcust_code + "' "+
                            "AND route_date='"+Groute_date+"'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            } else {
                // Any other reply is stored as an error without changing txn_status. The row
                // therefore stays P or C and will be picked up by the next upload. This update
                // does not filter on status.
                strSQL = "UPDATE TBL_TXN_CUSTPLAN " +
                        "SET err_date=date(),err_flag=1,err_desc='" + result + "' " +
                        "WHERE route_date='" + Groute_date + "' " +
                        "AND cust_code='" + Gcust_code + "' ";

                EchoPlusApp.getDBInstance().execSQL(strSQL);
            }
            // Clearing runs on both the success and the exception path, so no key values carry
            // over into the next reply.
            ClearVariables();
            return true;
        } catch (Exception e) {
            ClearVariables();
            return false;
        }
    }

    /**
     * Same reply handling for delivery notes keyed by dn_no. Reply and status must match exactly:
     * a "True" with trailing text falls through to the error branch. On success the error columns
     * are reset to null/0.
     */
    private static boolean Update_TBL_TXN_DN() {
        try {
            // Duplicate replies also set the sent status, but keep err_flag=1 with the reply text
            // so they can be told apart from clean successes.
            if (result.equals("True")) {
                if (Gtxn_status.equals("P")) {
                    strSQL = "UPDATE TBL_TXN_DN " +
                            "SET txn_status='S',err_date=null,err_flag=0,err_desc=null " +
                            "WHERE dn_no='" + Gdn_no + "' " +
                            "AND txn_status='P'";
                } else if (Gtxn_status.equals("C")) {
                    strSQL = "UPDATE TBL_TXN_DN " +
                            "SET txn_status='X',err_date=null,err_flag=0,err_desc=null " +
                            "WHERE dn_no='" + Gdn_no + "' " +
                            "AND txn_status='C'";
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else if (result.equals("Duplicate Record")){
                if (Gtxn_status.equals("P")) {
                    strSQL = "UPDATE TBL_TXN_DN " +
                            "SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "' " +
                            "WHERE dn_no='" + Gdn_no + "' " +
                            "AND txn_status='P'";
                } else if (Gtxn_status.equals("C")) {
                    strSQL = "UPDATE TBL_TXN_DN " +
                            "SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "' " +
                            "WHERE dn_no='" + Gdn_no + "' " +
                            "AND txn_status='C'";
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else {
                // The error branch has no txn_status filter, so it flags the dn_no row whatever
                // its current status.
                strSQL = "UPDATE TBL_TXN_DN " +
                        "SET err_date=date(),err_flag=1,err_desc='" + result + "' " +
                        "WHERE dn_no='" + Gdn_no + "'";
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            }
            ClearVariables();
            return true;
        } catch (Exception e) {
            ClearVariables();
            return false;
        }
    }

    /**
     * SFMS header handler, keyed by txn_no. P becomes S, C becomes X, and any other reply only
     * records the error.
     */
    private static boolean Update_TBL_TXN_SFMS_HDR() {
        try {
            if (result.equals("True")) {
                if (Gtxn_status.equals("P")) {
                    strSQL = "UPDATE TBL_TXN_SFMS_HDR " +
                            "SET txn_status='S',err_date=null,err_flag=0,err_desc=null " +
                            "WHERE txn_no='" + Gtxn_no + "' " +
                            "AND txn_status='P'";
                } else if (Gtxn_status.equals("C")) {
                    strSQL = "UPDATE TBL_TXN_SFMS_HDR " +
                            "SET txn_status='X',err_date=null,err_flag=0,err_desc=null " +
                            "WHERE txn_no='" + Gtxn_no + "' " +
                            "AND txn_status='C'";
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else if (result.equals("Duplicate Record")){
                if (Gtxn_status.equals("P")) {
                    strSQL = "UPDATE TBL_TXN_SFMS_HDR " +
                            "SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "' " +
                            "WHERE txn_no='" + Gtxn_no + "' " +
                            "AND txn_status='P'";
                } else if (Gtxn_status.equals("C")) {
                    strSQL = "UPDATE TBL_TXN_SFMS_HDR " +
                            "SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "' " +
                            "WHERE txn_no='" + Gtxn_no + "' " +
                            "AND txn_status='C'";
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else {
                strSQL = "UPDATE TBL_TXN_SFMS_HDR " +
                        "SET err_date=date(),err_flag=1,err_desc='" + result + "' " +
                        "WHERE txn_no='" + Gtxn_no + "'";
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            }
            ClearVariables();
            return true;
        } catch (Exception e) {
            ClearVariables();
            return false;
        }
    }

    /**
     * Daily time summary is keyed by salesrep_code plus visit_id rather than a transaction number.
     * Both fields must be set before the call. Each statement starts with a space, which SQLite
     * ignores.
     */
    private static boolean Update_TBL_TXN_DAILY_TIME_SUMM() {
        try {
            if (result.equals("True")) {
                if (Gtxn_status.equals("P")) {
                    strSQL = " UPDATE TBL_TXN_DAILY_TIME_SUMM SET";
                    strSQL = strSQL + " txn_status='S',err_date=null,err_flag=0,err_desc=null";
                    strSQL = strSQL + " WHERE salesrep_code='" + Gsalesrep_code + "'";
                    strSQL = strSQL + " AND visit_id='" + Gvisit_id + "'";
                    strSQL = strSQL + " AND txn_status='P'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else if (Gtxn_status.equals("C")) {
                    strSQL = " UPDATE TBL_TXN_DAILY_TIME_SUMM SET";
                    strSQL = strSQL + " txn_status='X',err_date=null,err_flag=0,err_desc=null";
                    strSQL = strSQL + " WHERE salesrep_code='" + Gsalesrep_code + "'";
                    strSQL = strSQL + " AND visit_id='" + Gvisit_id + "'";
                    strSQL = strSQL + " AND txn_status='C'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            } else if (result.equals("Duplicate Record")) {
                if (Gtxn_status.equals("P")) {
                    strSQL = " UPDATE TBL_TXN_DAILY_TIME_SUMM SET";
                    strSQL = strSQL + " txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "'";
                    strSQL = strSQL + " WHERE salesrep_code='" + Gsalesrep_code + "'";
                    strSQL = strSQL + " AND visit_id='" + Gvisit_id + "'";
                    strSQL = strSQL + " AND txn_status='P'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else if (Gtxn_status.equals("C")) {
                    strSQL = " UPDATE TBL_TXN_DAILY_TIME_SUMM SET";
                    strSQL = strSQL + " txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "'";
                    strSQL = strSQL + " WHERE salesrep_code='" + Gsalesrep_code + "'";
                    strSQL = strSQL + " AND visit_id='" + Gvisit_id + "'";
                    strSQL = strSQL + " AND txn_status='C'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            } else {
                // An error leaves txn_status unchanged, so the row is retried on the next upload.
                strSQL = " UPDATE TBL_TXN_DAILY_TIME_SUMM SET";
                strSQL = strSQL + " err_date=date(),err_flag=1,err_desc='" + result + "'";
                strSQL = strSQL + " WHERE salesrep_code='" + Gsalesrep_code + "'";
                strSQL = strSQL + " AND visit_id='" + Gvisit_id + "'";
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            }
            // A null Gtxn_status throws inside the try and is reported as false after clearing.
            ClearVariables();
            return true;
        } catch (Exception e) {
            ClearVariables();
            return false;
        }
    }

    /**
     * DRC header handler, keyed by txn_no, with the same P→S / C→X mapping and exact-match reply
     * tests as the DN handler.
     */
    private static boolean Update_TBL_TXN_DRC_HDR() {
        try {
            if (result.equals("True")) {
                if (Gtxn_status.equals("P")) {
                    strSQL = "UPDATE TBL_TXN_DRC_HDR " +
                            "SET txn_status='S',err_date=null,err_flag=0,err_desc=null " +
                            "WHERE txn_no='" + Gtxn_no + "' " +
                            "AND txn_status='P'";
                } else if (Gtxn_status.equals("C")) {
                    strSQL = "UPDATE TBL_TXN_DRC_HDR " +
                            "SET txn_status='X',err_date=null,err_flag=0,err_desc=null " +
                            "WHERE txn_no='" + Gtxn_no + "' " +
                            "AND txn_status='C'";
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else if (result.equals("Duplicate Record")){
                if (Gtxn_status.equals("P")) {
                    strSQL = "UPDATE TBL_TXN_DRC_HDR " +
                            "SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "' " +
                            "WHERE txn_no='" + Gtxn_no + "' " +
                            "AND txn_status='P'";
                } else if (Gtxn_status.equals("C")) {
                    strSQL = "UPDATE TBL_TXN_DRC_HDR " +
                            "SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "' " +
                            "WHERE txn_no='" + Gtxn_no + "' " +
                            "AND txn_status='C'";
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else {
                strSQL = "UPDATE TBL_TXN_DRC_HDR " +
                        "SET err_date=date(),err_flag=1,err_desc='" + result + "' " +
                        "WHERE txn_no='" + Gtxn_no + "'";
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            }
            ClearVariables();
            return true;
        } catch (Exception e) {
            ClearVariables();
            return false;
        }
    }

}
