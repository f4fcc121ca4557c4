package cyroza;

import android.database.Cursor;
import android.util.Log;

import beldetix.cls_variable;
import dramerio.cls_db;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class encapsulate method which wrap sqlite data into XML tags.
 */
public class cls_wraptoxml 
{

	protected static String[] arFollowUpDtlTxnNo = null;
	protected static String[] arFollowUpDtlInvNo = null;
	protected static String[] arFollowUpDtlCustCode = null;
	protected static String[] arFollowUpDtlCompCode = null;
	protected static String[] arFollowUpDtlReasonCode =null;
	protected static String[] arFollowUpDtlDate = null;
	protected static String[] arFollowUpDtlComment = null;
	protected static String[] arFollowUpDtlActionBy = null;	
	protected static String[] arFollowUpDtlTxnTimeStamp = null;
			
	protected static String[] arFollowUpMainHdrTxnNo = null;
	protected static String[] arFollowUpHdrTxnNo = null;
	protected static String[] arFollowUpHdrCustCode = null;
	protected static String[] arFollowUpHdrCompCode = null;	
	protected static String[] arFollowUpHdrDate = null;
	protected static String[] arFollowUpHdrActionBy = null;	
	protected static String[] arFollowUpHdrTxnTimeStamp = null;
	protected static String[] arFollowUpHdrComment = null;
	
		
	/**
	 * Read once when the class is first loaded, so a salesman code changed later in the session is
	 * not seen in file names built here.
	 */
	static String Salesrep_code = cls_variable.getSalesmanCode();
	static Format sdf = NumberFormat.getInstance(Locale.UK);
	
	/**
	 * Database connection
	 */

	public static class DBconnection
	{
		static cls_db DBconn;

		/**
		 * select query
		 * @param Query
		 * @return Cursor
		 */
		public static Cursor DBconn(String Query)
		{
			// Each call opens a new cls_db and replaces DBconn. Only the connection from the
			// latest call is reachable afterwards for closing.
			DBconn = new cls_db();
			DBconn.open();
			
			// The cursor is also kept in the shared CRS field, so a later call to this method
			// replaces what CRS refers to.
			cls_wraptoxml.CRS = DBconn.query(Query);
			return cls_wraptoxml.CRS;
		}
		
		/**
		 * Perform execSQL
		 * @param Query
		 */
		private static void exec(String Query)
		{
			// This opens its own connection like DBconn does, and it replaces the shared DBconn
			// reference too.
			DBconn = new cls_db();
			DBconn.open();
			
			DBconn.execSQL(Query);			
		}
	}
	
	/**
	 * 
	 *generating one xml file per AR feedback header transaction 
	 */

    public static void GenerateARGenericFeedbackList() {
    	// The same constant is used both to read the column and to name the XML attribute, so the
    	// two always match.
    	String _columncomment = "comment";  
        try {
	           Cursor HEADER = DBconnection.DBconn("SELECT distinct txn_no" + " FROM TBL_TXN_AR_FEEDBACK_HDR" +
	           		 							 " WHERE UPPER(txn_status) IN ('P','C')");
            int NoRow = HEADER.getCount();
            // With no pending or closed rows, no file is written and nothing is marked.
            if (!(NoRow > 0)) // return it already
                return;

            String strFileName = null;
            int j = 0;
            int i = 0;
            HEADER.moveToFirst();
            while (!HEADER.isAfterLast()) {
                // The array is rebuilt on each pass but is always sized to the number of distinct
                // txn_no rows, so index i stays in range.
                arFollowUpMainHdrTxnNo = new String[NoRow];

                arFollowUpMainHdrTxnNo[i] = HEADER.getString(HEADER
                        .getColumnIndex("txn_no"));

                /**
                 * XML first child name and value
                 */
                String[] XMLAttributesFirstChildName = new String[1];
                String[] XMLAttributesFirstChildVal = new String[1];

                XMLAttributesFirstChildName[0] = "txn_no";
                XMLAttributesFirstChildVal[0] = arFollowUpMainHdrTxnNo[i];

                /**
                 * XML second child names and values
                 */
                Cursor FEEDBACKHDR = DBconnection
                        .DBconn("SELECT * FROM TBL_TXN_AR_FEEDBACK_HDR "
                                + " WHERE txn_no='"
                                + arFollowUpMainHdrTxnNo[i] + "'");

                // One row per header record with 7 attributes each. Column k of the names array
                // must describe column k of the values array.
                String[][] XMLAttributesSecondChildName = new String[FEEDBACKHDR
                        .getCount()][7];
                String[][] XMLAttributesSecondChildVal = new String[FEEDBACKHDR
                        .getCount()][7];

                // With zero matching records the arrays stay 0 by 7, and the XML step still runs
                // with an empty item list.
                if (FEEDBACKHDR.getCount() > 0) {

                    arFollowUpHdrTxnNo = new String[FEEDBACKHDR.getCount()];
                    arFollowUpHdrCustCode = new String[FEEDBACKHDR.getCount()];
                    arFollowUpHdrCompCode = new String[FEEDBACKHDR.getCount()];
                    arFollowUpHdrDate = new String[FEEDBACKHDR.getCount()];
                    arFollowUpHdrComment = new String[FEEDBACKHDR.getCount()];
                    arFollowUpHdrActionBy = new String[FEEDBACKHDR.getCount()];
                    arFollowUpHdrTxnTimeStamp = new String[FEEDBACKHDR.getCount()];

                    FEEDBACKHDR.moveToFirst();

                    j = 0;
                    while (!FEEDBACKHDR.isAfterLast()) {
                        arFollowUpHdrTxnNo[j] = FEEDBACKHDR.getString(FEEDBACKHDR
                                .getColumnIndex("txn_no"));
                        arFollowUpHdrCustCode[j] = FEEDBACKHDR.getString(FEEDBACKHDR
                                .getColumnIndex("ar_customer"));
                        arFollowUpHdrCompCode[j] = FEEDBACKHDR.getString(FEEDBACKHDR
                                .getColumnIndex("comp_code"));
                        arFollowUpHdrDate[j] = FEEDBACKHDR.getString(FEEDBACKHDR
                                .getColumnIndex("follow_up"));
                        arFollowUpHdrComment[j] = FEEDBACKHDR.getString(FEEDBACKHDR
                                .getColumnIndex(_columncomment));
                        // action_by must not be null here. A NullPointerException from trim goes
                        // to the outer catch and stops all remaining headers.
                        arFollowUpHdrActionBy[j] = FEEDBACKHDR.getString(FEEDBACKHDR
                                .getColumnIndex("action_by")).trim();
                        arFollowUpHdrTxnTimeStamp[j] = FEEDBACKHDR.getString(FEEDBACKHDR
                                .getColumnIndex("txn_timestamp"));
                        

                        // The attribute order here must follow the value order below, since the
                        // two arrays are paired by index.
                        XMLAttributesSecondChildName[j][0] = "txn_no";
                        XMLAttributesSecondChildName[j][1] = "ar_customer";
                        XMLAttributesSecondChildName[j][2] = "comp_code";
                        XMLAttributesSecondChildName[j][3] = "follow_up";
                        XMLAttributesSecondChildName[j][4] = _columncomment;
                        XMLAttributesSecondChildName[j][5] = "action_by";
                        XMLAttributesSecondChildName[j][6] = "txn_timestamp";

                        XMLAttributesSecondChildVal[j][0] = arFollowUpHdrTxnNo[j];
                        XMLAttributesSecondChildVal[j][1] = arFollowUpHdrCustCode[j];
                        XMLAttributesSecondChildVal[j][2] = arFollowUpHdrCompCode[j];
                        XMLAttributesSecondChildVal[j][3] = arFollowUpHdrDate[j];
                        XMLAttributesSecondChildVal[j][4] = arFollowUpHdrComment[j];
                        XMLAttributesSecondChildVal[j][5] = arFollowUpHdrActionBy[j];
                        XMLAttributesSecondChildVal[j][6] = arFollowUpHdrTxnTimeStamp[j];

                        j++;
                        FEEDBACKHDR.moveToNext();

                    }
                }

                // The cursor is closed before the file step, so only the copied strings are used
                // from here on.
                FEEDBACKHDR.close();

                Date currDate = new Date();
                SimpleDateFormat sFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                // 14 digits to the second. Two headers done in the same second would clash without
                // the trailing index i.
                String CurrDate = sFormat.format(currDate);

                // Called once per header with its txn_no and "P", before the file is built,
                // whatever the outcome of the retries.
                cls_wraptoxml.VariablesForLocalDB(arFollowUpMainHdrTxnNo[i], "",
                        "", "", "", "", "", "", "P");

                // Gives TBL_TXN_AR_FEEDBACK_HDR_<salesrep>_<yyyyMMddHHmmss>_<i>, with i counting
                // headers from 0 in this run.
                strFileName = "TBL_TXN_AR_FEEDBACK_HDR"
                        + "_" + Salesrep_code + "_" + CurrDate + "_" + i;
                boolean result = false;

                // up to 5 attempts to build the xml/zip file
                int z = 0;
                // Runs at least once and stops after the first success or after 5 tries. The log
                // shows attempt numbers 0 to 4.
                do {
                    result = ConvertToXML2(
                            strFileName,
                            "ARFOLLOWUPHDR",
                            "TBL_TXN_AR_FEEDBACK_HDR",
                            "TBL_TXN_AR_FEEDBACK_HDR_ITEM",
                            XMLAttributesFirstChildName,
                            XMLAttributesFirstChildVal,
                            XMLAttributesSecondChildName,
                            XMLAttributesSecondChildVal);

                    if (!result) {
                        WriteToLog("\r\nAttempt no:" + z
                                + " Error constructing xml/zip file for "
                                + strFileName);
                    }
                    z++;
                } while (result == false && z < 5);

                // Shared arrays are reset between headers so values from one transaction do not
                // carry into the next.
                ClearVariables();
                i++;

                HEADER.moveToNext();
            }
            
            HEADER.close();
            // This closes only the connection from the most recent DBconn call.
            DBconnection.DBconn.close();

        } catch (Exception e) {
            // Any exception ends processing of all remaining headers and is only written to the
            // debug log.
            Log.d("OLIVER",e.toString());
        }

    }	
	
   
   /**
	 * 
	 *generating one xml file per AR feedback detail transaction 
	 */
    public static void GenerateARDetailFeedbackList() {
        try {
	           Cursor HEADER = DBconnection.DBconn("SELECT distinct txn_no" + " FROM TBL_TXN_AR_FEEDBACK_DTL " +
	           									" WHERE UPPER(txn_status) IN ('P','C')");
            int NoRow = HEADER.getCount();
            if (!(NoRow > 0)) // return it already
                return;

            String strFileName = null;
            int j = 0;
            int i = 0;
            HEADER.moveToFirst();
            while (!HEADER.isAfterLast()) {
                // Sized to the count of distinct detail txn_no values so that index i stays in
                // range for the whole loop.
                arFollowUpHdrTxnNo = new String[NoRow];

                arFollowUpHdrTxnNo[i] = HEADER.getString(HEADER
                        .getColumnIndex("txn_no"));

                /**
                 * XML first child name and value
                 */
                String[] XMLAttributesFirstChildName = new String[1];
                String[] XMLAttributesFirstChildVal = new String[1];

                XMLAttributesFirstChildName[0] = "txn_no";
                XMLAttributesFirstChildVal[0] = arFollowUpHdrTxnNo[i];

                /**
                 * XML second child names and values
                 */
                Cursor FEEDBACKDTL = DBconnection
                        .DBconn("SELECT * FROM TBL_TXN_AR_FEEDBACK_DTL "
                                + "WHERE txn_no='"
                                + arFollowUpHdrTxnNo[i] + "'");

                // One row per detail record with 9 attributes each. Names and values are paired by
                // the second index.
                String[][] XMLAttributesSecondChildName = new String[FEEDBACKDTL
                        .getCount()][9];
                String[][] XMLAttributesSecondChildVal = new String[FEEDBACKDTL
                        .getCount()][9];

                // With zero matching records the arrays stay 0 by 9 and an item-less file is still
                // attempted.
                if (FEEDBACKDTL.getCount() > 0) {

                    arFollowUpDtlTxnNo = new String[FEEDBACKDTL.getCount()];
                    arFollowUpDtlInvNo = new String[FEEDBACKDTL.getCount()];
                    arFollowUpDtlCustCode = new String[FEEDBACKDTL.getCount()];
                    arFollowUpDtlCompCode = new String[FEEDBACKDTL.getCount()];
                    arFollowUpDtlReasonCode = new String[FEEDBACKDTL.getCount()];
                    arFollowUpDtlDate = new String[FEEDBACKDTL.getCount()];
                    arFollowUpDtlComment = new String[FEEDBACKDTL.getCount()];
                    arFollowUpDtlActionBy = new String[FEEDBACKDTL.getCount()];
                    arFollowUpDtlTxnTimeStamp = new String[FEEDBACKDTL.getCount()];

                    FEEDBACKDTL.moveToFirst();

                    j = 0;
                    // k walks the 9 attribute slots. It is reset to 0 before the values so that
                    // value k lines up with name k.
                    int k = 0;
                    while (!FEEDBACKDTL.isAfterLast()) {
                        arFollowUpDtlTxnNo[j] = FEEDBACKDTL.getString(FEEDBACKDTL
                                .getColumnIndex("txn_no"));
                        arFollowUpDtlInvNo[j] = FEEDBACKDTL.getString(FEEDBACKDTL
                                .getColumnIndex("inv_no"));
                        arFollowUpDtlCustCode[j] = FEEDBACKDTL.getString(FEEDBACKDTL
                                .getColumnIndex("ar_customer"));
                        arFollowUpDtlCompCode[j] = FEEDBACKDTL.getString(FEEDBACKDTL
                                .getColumnIndex("comp_code"));
                        arFollowUpDtlReasonCode[j] = FEEDBACKDTL.getString(FEEDBACKDTL
                                .getColumnIndex("reason_code"));
                        arFollowUpDtlDate[j] = FEEDBACKDTL.getString(FEEDBACKDTL
                                .getColumnIndex("follow_up"));
                        // This reads the literal "comment" column. The matching attribute name
                        // below must stay the same string.
                        arFollowUpDtlComment[j] = FEEDBACKDTL.getString(FEEDBACKDTL
                                .getColumnIndex("comment"));
                        arFollowUpDtlActionBy[j] = FEEDBACKDTL.getString(FEEDBACKDTL
                                .getColumnIndex("action_by"));
                        arFollowUpDtlTxnTimeStamp[j] = FEEDBACKDTL.getString(FEEDBACKDTL
                                .getColumnIndex("txn_timestamp"));
                        // The 9 names fill slots 0 to 8. Adding a column means growing the array
                        // width and both name and value lists in the same order.
                        XMLAttributesSecondChildName[j][k++] = "txn_no";
                        XMLAttributesSecondChildName[j][k++] = "inv_no";
                        XMLAttributesSecondChildName[j][k++] = "ar_customer";
                        XMLAttributesSecondChildName[j][k++] = "comp_code";
                        XMLAttributesSecondChildName[j][k++] = "reason_code";
                        XMLAttributesSecondChildName[j][k++] = "follow_up";
                        XMLAttributesSecondChildName[j][k++] = "comment";
                        XMLAttributesSecondChildName[j][k++] = "action_by";
                        XMLAttributesSecondChildName[j][k++] = "txn_timestamp";

                        // Without this reset the value writes would start at index 9 and overflow
                        // the 9-wide row.
                        k = 0;

                        XMLAttributesSecondChildVal[j][k++] = arFollowUpDtlTxnNo[j];
                        XMLAttributesSecondChildVal[j][k++] = arFollowUpDtlInvNo[j];
                        XMLAttributesSecondChildVal[j][k++] = arFollowUpDtlCustCode[j];
                        XMLAttributesSecondChildVal[j][k++] = arFollowUpDtlCompCode[j];
                        XMLAttributesSecondChildVal[j][k++] = arFollowUpDtlReasonCode[j];
                        XMLAttributesSecondChildVal[j][k++] = arFollowUpDtlDate[j];
                        XMLAttributesSecondChildVal[j][k++] = arFollowUpDtlComment[j];
                        XMLAttributesSecondChildVal[j][k++] = arFollowUpDtlActionBy[j];
                        XMLAttributesSecondChildVal[j][k++] = arFollowUpDtlTxnTimeStamp[j];

                        // Reset again so that the next record starts at slot 0.
                        k = 0;

                        j++;
                        FEEDBACKDTL.moveToNext();

                    }
                }

                // The cursor is closed before the file step, so only the copied strings are used
                // from here on.
                FEEDBACKDTL.close();

                Date currDate = new Date();
                SimpleDateFormat sFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                String CurrDate = sFormat.format(currDate);

                // The txn_no and "P" are passed once per detail transaction, before the file
                // attempts.
                cls_wraptoxml.VariablesForLocalDB(arFollowUpHdrTxnNo[i], "", "",
                        "", "", "", "", "", "P");

                // Gives TBL_TXN_AR_FEEDBACK_DTL_<salesrep>_<yyyyMMddHHmmss>_<i>. The index keeps
                // names apart when several are built within one second.
                strFileName = "TBL_TXN_AR_FEEDBACK_DTL"
                        + "_" + Salesrep_code + "_" + CurrDate + "_" + i;
                boolean result = false;

                // up to 5 attempts to build the xml/zip file
                int z = 0;
                // Runs at least once and makes at most 5 attempts. It stops at the first success.
                do {
                    result = ConvertToXML2(
                            strFileName,
                            "ARFOLLOWUPDTL",
                            "TBL_TXN_AR_FEEDBACK_DTL",
                            "TBL_TXN_AR_FEEDBACK_DTL_ITEM",
                            XMLAttributesFirstChildName,
                            XMLAttributesFirstChildVal,
                            XMLAttributesSecondChildName,
                            XMLAttributesSecondChildVal);

                    if (!result) {
                        WriteToLog("\r\nAttempt no:" + z
                                + " Error constructing xml/zip file for "
                                + strFileName);
                    }
                    z++;
                } while (result == false && z < 5);

                // Shared arrays are reset between transactions so values from one do not carry
                // into the next.
                ClearVariables();
                i++;

                HEADER.moveToNext();
            }
            
            HEADER.close();
            // This closes only the connection from the latest DBconn call.
            DBconnection.DBconn.close();

        } catch (Exception e) {
        	// An exception here ends the whole detail run, and it is only written to the debug
        	// log.
        	Log.d("OLIVER",e.toString());
        }

    }
}
