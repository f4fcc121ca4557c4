package cyroza;

import android.database.Cursor;

import beldetix.cls_variable;
import dramerio.cls_db;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds XML/zip export files from pending local transaction rows. Results pass between methods
 * through static fields, so the generators are not meant to run at the same time.
 */
public class cls_wraptoxml
{
     /**
      * Set by DBconnection.DBconn on every query. GenerateMSGlist reads its rows from here rather
      * than from the return value.
      */
     protected static Cursor CRS = null;

    //MSG
    protected static String[]  msg_code_msg_hdr=null,
                        user_id_msg_hdr=null,
                        receiver_name_msg_hdr=null,
                        subject_msg_hdr=null,
                        content_msg_hdr=null,
                        txn_timestamp_msg_hdr=null,
                        txn_status_msg_hdr=null,
                        sync_operation_msg_hdr=null,
                        sync_version_msg_hdr=null,
                        sync_flag_msg_hdr=null,
                        created_date_msg_hdr=null,
                        creator_user_id_msg_hdr=null,
                        changed_date_msg_hdr=null,
                        changed_user_id_msg_hdr=null;


    //OOS
    protected static String[]  txn_no_oos_hdr=null,
                         txn_status_oos_hdr=null,            
                         cust_code_oos_hdr=null,             
                         cont_code_oos_hdr=null,             
                         sales_area_code_oos_hdr=null,       
                         salesrep_code_oos_hdr=null,         
                         visit_id_oos_hdr=null,      
                         txn_date_in_oos_hdr=null,      
                         txn_date_out_oos_hdr=null,      
                         act_txn_date_oos_hdr=null,
                         txn_timestamp_oos_hdr=null;
    protected static String[]  txn_no_oos_dtl=null,   
                         txn_status_oos_dtl=null,            
                         prd_code_oos_dtl=null,              
                         line_no_oos_dtl=null,               
                         date_of_oos_dtl=null,               
                         reason_code_oos_dtl=null,           
                         action_plan_oos_dtl=null,           
                         resolve_by_oos_dtl=null,            
                         pic_oos_dtl=null,       
                         pic_pos_oos_dtl=null,               
                         remarks_oos_dtl=null,               
                         txn_timestamp_oos_dtl=null;     

    /**
     * Read once when the class loads. A salesman code changed later in the session is not seen by
     * the file names built here.
     */
    static String Salesrep_code = cls_variable.getSalesmanCode();
    /**
     * Both generators declare a local SimpleDateFormat named sdf, which hides this field inside
     * them.
     */
    static Format sdf = NumberFormat.getInstance(Locale.UK);

     /**
      * Each call makes and opens a new cls_db and stores it in the shared DBconn field, replacing
      * the one held before.
      */
     public static class DBconnection {        
        static cls_db DBconn;
        /**
         * Returns the cursor and also stores it in CRS. Any caller still reading CRS from an
         * earlier call will see it replaced.
         */
        public static Cursor DBconn(String Query)
        {
            DBconn=new cls_db();
            DBconn.open();
            CRS=DBconn.query(Query);
            return CRS;
        }   
        
        private static void exec(String Query)
        {
            DBconn = new cls_db();
            DBconn.open();
            DBconn.execSQL(Query);
            
        }
    }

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
                String XMLAttributesSecondChildName[][] = null;
                String XMLAttributesSecondChildVal[][] = null;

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
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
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
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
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
}
