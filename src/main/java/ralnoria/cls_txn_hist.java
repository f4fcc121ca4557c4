/*
 * Keeps the history of field transactions stored in the app's local database: it lists them for
 * display, cancels one, and updates return-linkage data. An integer type code picks the header
 * table that CancelTxn updates and the query that getTransactionHistory2 builds.
 * getTransactionHistory2 builds one SQL string from the type code, an optional customer filter and
 * a sort code. It then maps each row to a TransactionInfoItem by column name, and for sales-order
 * codes it calls getImageCount to work out image status. RetLinkage, getImageCount and
 * UpdateRetLinkage each take a transaction number, which is passed through escapeSql before it is
 * put into quoted SQL text. All database work goes through EchoPlusApp.getDBInstance().
 */
package ralnoria;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import app.EchoPlusApp;

import beldetix.cls_variable;

import ep_next.com.R;

import java.util.ArrayList;

import solmevo.TransactionInfoItem;

public class cls_txn_hist {
    
	// Txn type code
	public static final int TXN_HIST_IFC 				= 0;
	/**
	 * These codes are what callers pass as intInd or intTxnCode; SO, ADV_SO and RTM_SO all read
	 * and cancel rows in the same order header table.
	 */
	public static final int TXN_HIST_SO 				= 1;
	public static final int TXN_HIST_FACT 				= 2;
	public static final int TXN_HIST_MSS 				= 3;
	public static final int TXN_HIST_GOOD_RET 			= 4;
	public static final int TXN_HIST_VISIT 				= 5;
	public static final int TXN_HIST_PAYMENT_COLL 		= 6;
	public static final int TXN_HIST_DEBIT_NOTE			= 7;
	public static final int TXN_HIST_OOS 				= 8;
	public static final int TXN_HIST_SMPL 				= 9;
	public static final int TXN_HIST_LEAD 				= 10;
	public static final int TXN_HIST_ADV_SO 			= 11;
	public static final int TXN_HIST_COACH				= 12;
	public static final int	TXN_HIST_DET				= 13;
    /**
     * RTM_SO shares the order header query with SO and ADV_SO, but its image status always comes
     * from getImageCount, whatever the camera lock setting says.
     */
    public static final int TXN_HIST_RTM_SO             = 14;
	// sort code	
	public static final int SORT_DEFAULT				= 0;
	/**
	 * Each sort code picks the ORDER BY column in getTransactionHistory2, and the chosen column is
	 * always sorted descending; SORT_DEFAULT also adds txn_no as a second key.
	 */
	public static final int SORT_TXN_NO 				= 1;
	public static final int SORT_CUST_CODE 				= 2;
	public static final int SORT_CUST_NAME 				= 3;
	public static final int SORT_TXN_DATE 				= 4;
	public static final int SORT_TXN_STATUS 			= 5;
	
	// Doubles single quotes so the value can be embedded in a quoted SQL literal
	private static String escapeSql(String value) {
		// For example O'Neil becomes O''Neil, so the quote no longer ends the literal; a null
		// argument returns null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Sets txn_status to "C" on exactly one header row, picked by rowId against _id; strTxnNo
	 * plays no part in the update. intInd only chooses which table the row is in.
	 */
	public void CancelTxn(String strTxnNo, Integer intInd, Integer rowId) {
		
		String strTblName = "";

        // Switching on the boxed Integer unboxes it, so a null intInd throws NullPointerException
        // before any database work starts.
        switch (intInd) {
                case TXN_HIST_FACT:
                        strTblName = "TBL_TXN_SFMS_HDR";
                        break;
                case TXN_HIST_MSS:
                        strTblName = "TBL_TXN_MSS_HDR_ADV";
                        break;
                case TXN_HIST_SO:
                case TXN_HIST_ADV_SO:
                case TXN_HIST_RTM_SO:
                        strTblName = "TBL_TXN_ORD_HDR";
                        break;
                case TXN_HIST_IFC:
                        strTblName = "TBL_TXN_DRC_HDR";
                        break;
                case TXN_HIST_GOOD_RET:
                        strTblName = "TBL_TXN_TRADE_RET_HDR";
                        break;
                case TXN_HIST_SMPL:
                        strTblName = "TBL_TXN_SMPL_ISSUED_HDR";
                        break;
                case TXN_HIST_OOS:
                        strTblName = "TBL_TXN_OOS_HDR";
                        break;
                case TXN_HIST_LEAD:
                        strTblName = "TBL_TXN_LEAD_ANS";
                        break;
                case TXN_HIST_COACH:
                        strTblName = "TBL_TXN_COACH_HDR";
                        break;
                case TXN_HIST_DET:
                        strTblName = "TBL_TXN_DET_HDR";
                        break;
        }
			
		// update db status
		ContentValues cv = new ContentValues();
		cv.put("txn_status", "C");
		
		// The transaction is opened before the try so that the endTransaction in finally always
		// has a begin to match.
		EchoPlusApp.getDBInstance().beginTransaction();
		
        try {           
                // rowId is an Integer and is put into the where clause as a number, so no quoting
                // or escaping is needed here.
                EchoPlusApp.getDBInstance().update(strTblName, cv, "_id = " + rowId, null);
                // If update throws, this line is skipped and the empty catch lets the method
                // return normally; endTransaction then rolls the change back.
                EchoPlusApp.getDBInstance().setTransactionSuccessful();

        } 
        catch (Exception e) {                   
               
        } finally 
        {
                // Runs on every path, and it commits only when setTransactionSuccessful was
                // reached.
                EchoPlusApp.getDBInstance().endTransaction();
               
        }      	
	}	
	
	/**
	 * Returns one TransactionInfoItem per row of the chosen transaction type, filtered by
	 * strCustCode and sorted by intSort. Any exception is logged and the list is returned as it
	 * stood, so it may hold the rows read before the failure. strCustCode must not be null: its
	 * length() call would throw, and the result would be an empty list.
	 */
	public ArrayList<TransactionInfoItem> getTransactionHistory2(
            Integer intTxnCode, String strCustCode, int intSort) {
		ArrayList<TransactionInfoItem> infoList = new ArrayList<>();

		String strCommand;
		Cursor cur = null;
        String strContcode;
		String strCust;
		String strCustName;
		String strTxnNo;
		String strTxnStatus;
		String strTxnDate;
		// strContName, strTxnImageStatus and blnTxnImage are declared outside the row loop, so a
		// value set for one row carries over to later rows unless a branch sets it again.
		String strContName		=	"";
		String strTxnId;
		String strTxnImageStatus	=	"";
		boolean blnTxnImage		=	false;
		
		try {           
			// Display screen construction
			if (intTxnCode == TXN_HIST_SO || intTxnCode == TXN_HIST_ADV_SO || intTxnCode == TXN_HIST_RTM_SO)
			{
				// With the camera lock on, the real image_ind and image columns are read.
				// Otherwise empty placeholders with the same aliases are selected, so the row
				// reader sees the same column names either way.
				if (cls_variable.retrieveLockSetting("txn_so_camera"))
                {
                    strCommand = "SELECT DISTINCT " +
                            "TXN_NO," +
                            "TXN_STATUS," +
                            "A.CUST_CODE," +
                            "CUST_NAME," +
                            "TXN_DATE_OUT," +
                            "A.CONT_NAME," +
                            "'' As DN_No," +
                            " A._id" +
                            ",CONT_CODE" +
                            ",image_ind" +
                            ",image" +
                            " FROM TBL_TXN_ORD_HDR AS A";
                }
                else
                {
                    strCommand = "SELECT DISTINCT " +
                            "TXN_NO," +
                            "TXN_STATUS," +
                            "A.CUST_CODE," +
                            "CUST_NAME," +
                            "TXN_DATE_OUT," +
                            "A.CONT_NAME," +
                            "'' As DN_No," +
                            " A._id" +
                            ", CONT_CODE" +
                            ",'' AS image_ind" +
                            ",'' AS image " +
                            " FROM TBL_TXN_ORD_HDR AS A";
                }			
			}
			else if (intTxnCode == TXN_HIST_FACT)
			{
					// Every branch below selects the same list of aliased columns, with only the
					// FROM table changed, so one reading loop can serve all of them.
					strCommand = "SELECT DISTINCT " +
			                "TXN_NO," +
			                "TXN_STATUS," +
			                "A.CUST_CODE," +
			                "CUST_NAME," +
			                "TXN_DATE_OUT," +
			                "A.CONT_NAME," +
			                "'' As DN_No," +
			                " A._id" +
			                ", CONT_CODE" +
			                ",'' AS image_ind" +
			                ",'' AS image " +
			                			                
			                " FROM TBL_TXN_SFMS_HDR AS A";					
			}	
			else if (intTxnCode == TXN_HIST_MSS)
			{
					strCommand = "SELECT DISTINCT " +
			                "TXN_NO," +
			                "TXN_STATUS," +
			                "A.CUST_CODE," +
			                "CUST_NAME," +
			                "TXN_DATE_OUT," +
			                "A.CONT_NAME," +
			                "'' As DN_No," +
			                " A._id" +
			                ", CONT_CODE" +
			                ",'' AS image_ind" +
			                ",'' AS image " +
			                			                
			                " FROM TBL_TXN_MSS_HDR_ADV AS A";					
			}
			else if (intTxnCode == TXN_HIST_GOOD_RET)
			{
					strCommand = "SELECT DISTINCT " +
			                "TXN_NO," +
			                "TXN_STATUS," +
			                "A.CUST_CODE," +
			                "CUST_NAME," +
			                "TXN_DATE_OUT," +
			                "A.CONT_NAME," +
			                "'' As DN_No," +
			                " A._id" +
			                ", CONT_CODE" +
			                ",'' AS image_ind" +
			                ",'' AS image " +
			                			                
			                " FROM TBL_TXN_TRADE_RET_HDR AS A";					
			}	
			else if (intTxnCode == TXN_HIST_SMPL)
			{
					strCommand = "SELECT DISTINCT " +
			                "TXN_NO," +
			                "TXN_STATUS," +
			                "A.CUST_CODE," +
			                "CUST_NAME," +
			                "TXN_DATE_OUT," +
			                "A.CONT_NAME," +
			                "'' As DN_No," +
			                " A._id" +
			                ", CONT_CODE" +
			                ",'' AS image_ind" +
			                ",'' AS image " +
			                			                
			                " FROM TBL_TXN_SMPL_ISSUED_HDR AS A";					
			}	
			else if (intTxnCode == TXN_HIST_OOS)
			{
					strCommand = "SELECT DISTINCT " +
			                "TXN_NO," +
			                "TXN_STATUS," +
			                "A.CUST_CODE," +
			                "CUST_NAME," +
			                "TXN_DATE_OUT," +
			                "A.CONT_NAME," +
			                "'' As DN_No," +
			                " A._id" +
			                ", CONT_CODE" +
			                ",'' AS image_ind" +
			                ",'' AS image " +
			                			                
			                " FROM TBL_TXN_OOS_HDR AS A";					
			}
			else if (intTxnCode == TXN_HIST_IFC)
			{
					strCommand = "SELECT DISTINCT " +
			                "TXN_NO," +
			                "TXN_STATUS," +
			                "A.CUST_CODE," +
			                "CUST_NAME," +
			                "TXN_DATE_OUT," +
			                "A.CONT_NAME," +
			                "'' As DN_No," +
			                " A._id" +
			                ", CONT_CODE" +
			                ",'' AS image_ind" +
			                ",'' AS image " +
			                
			                " FROM TBL_TXN_DRC_HDR AS A";					
			}		
			else if (intTxnCode == TXN_HIST_PAYMENT_COLL)
			{
					// Payment collection can be listed here, but CancelTxn has no table for this
					// code.
					strCommand = "SELECT DISTINCT " +
			                "TXN_NO," +
			                "TXN_STATUS," +
			                "A.CUST_CODE," +
			                "CUST_NAME," +
			                "TXN_DATE_OUT," +
			                "A.CONT_NAME," +
			                "'' As DN_No," +
			                " A._id" +
			                ", CONT_CODE" +
			                ",'' AS image_ind" +
			                ",'' AS image " +
			                
			                " FROM TBL_TXN_COLL_HDR AS A";					
			}		
			else if (intTxnCode == TXN_HIST_DEBIT_NOTE)
			{
									
					// The debit note query names its columns in a different order and aliases
					// DN_DATE as txn_date_out. This works because rows are read by column name,
					// not by position; the alias is lower case as the name lookup is
					// case-sensitive.
					strCommand = "SELECT distinct TXN_NO," +
							"DN_DATE AS txn_date_out," +
			                "CUST_NAME," +
			                " A.CUST_CODE," +
			                "A.CONT_NAME," +
			                "TXN_STATUS," +
			                "DN_IND," +
			                " A.DN_NO," +
			                " A._id ";
									
					strCommand += " FROM TBL_TXN_DN AS A";
					
			}
			else if (intTxnCode == TXN_HIST_DET)
			{
					strCommand = "SELECT DISTINCT " +
			                "TXN_NO," +
			                "TXN_STATUS," +
			                "A.CUST_CODE," +
			                "CUST_NAME," +
			                "TXN_DATE_OUT," +
			                "A.CONT_NAME," +
			                "'' As DN_No," +
			                " A._id" +
			                ", CONT_CODE" +
			                ",'' AS image_ind" +
			                ",'' AS image " +
			                
			                " FROM TBL_TXN_DET_HDR AS A";					
			}
			else
			{
					// Visit, lead and coach codes land here, and for them the whole string is
					// replaced further down; this placeholder has no FROM clause of its own.
					strCommand = "SELECT DISTINCT " +
			                "TXN_NO," +
			                "TXN_STATUS," +
			                "A.CUST_CODE," +
			                "CUST_NAME," +
			                "TXN_DATE_OUT," +
			                "A.CONT_NAME," +
			                "'' As DN_No," +
			                " A._id" +
			                ", CONT_CODE" +
			                ",'' AS image_ind" +
			                ",'' AS image ";
			}


			// The left join keeps transactions whose customer code has no master row. Such rows
			// have null B columns, though, so they drop out as soon as a customer filter is
			// applied.
			strCommand += " LEFT OUTER JOIN TBL_MST_CUSTOMER B ON A.CUST_CODE=B.CUST_CODE ";
				
			// An empty filter means no WHERE clause. For example, "AB" gives WHERE B.CUST_CODE
			// like '%AB%' OR B.CUST_NAME like '%AB%', a substring match on either code or name.
			if(strCustCode.length()>0)
			{
					strCommand += " WHERE B.CUST_CODE like '%"+escapeSql(strCustCode)+"%'";
					strCommand += " OR B.CUST_NAME like  '%"+escapeSql(strCustCode)+"%'";
			}

			// Visits come from the daily time summary: visit_id is returned as txn_no and
			// call_date as txn_date_out, and only rows with a non-empty visit_id are kept.
			if (intTxnCode == TXN_HIST_VISIT)
			{
				strCommand = "SELECT DISTINCT visit_id AS txn_no,TXN_STATUS,A.CUST_CODE,CUST_NAME,call_date AS txn_date_out," +
						"A.CONT_NAME, " +
						"A.cont_code, " +
						"'' As DN_No, A._id " +
						" FROM TBL_TXN_DAILY_TIME_SUMM A LEFT OUTER JOIN TBL_MST_CUSTOMER AS B ON A.CUST_CODE=B.CUST_CODE LEFT OUTER JOIN TBL_MST_CONT_ACCT AS C ON A.CONT_CODE=C.CONT_CODE " +
						"WHERE visit_id <> ''" ;
				if(strCustCode.length()>0)
				{
					// The parentheses are needed because this OR follows an AND; without them, any
					// name match would bypass the visit_id condition.
					strCommand += " AND (B.CUST_CODE like '%"+escapeSql(strCustCode)+"%'";
					strCommand += " OR B.CUST_NAME like  '%"+escapeSql(strCustCode)+"%')";
				}
			}

            else if (intTxnCode == TXN_HIST_LEAD)
            {
                // Lead answers have no customer name column. The row reader puts a fixed resource
                // string in its place, and A.value fills cont_name.
                strCommand = "select DISTINCT A._id, TXN_NO,TXN_STATUS, cust_code, CREATED_DATE as txn_date_out, A.value as cont_name " +
                        "from TBL_TXN_LEAD_ANS A left outer join TBL_MST_LEAD_SURVEY B " +
                        "on A.ques_code = B.ques_code " +
                        "where B.cont_ind != ''" ;
                if(strCustCode.length()>0)
                {
                    // For leads, the customer filter matches cont_name, which holds the answer
                    // value, and not a customer code or name.
                    strCommand += " AND cont_name like '%"+escapeSql(strCustCode)+"%'";
                }

            }
			if (intTxnCode == TXN_HIST_COACH)
            {
                    // The coach query replaces any text built above, so it ignores strCustCode and
                    // has its own ORDER BY TXN_NO DESC; that is why no sort clause is added to it
                    // below.
                    strCommand ="SELECT A._id,TXN_NO,TXN_DATE AS txn_date_out,'' AS CUST_NAME, '' AS CUST_CODE," +
                            "'' AS CONT_NAME,TXN_STATUS FROM TBL_TXN_COACH_HDR A" +
                            " ORDER BY TXN_NO DESC";
            }
			String strSortColumn ="";
			if(intSort==SORT_DEFAULT){
	
				// The DESC added later applies only to the last key. The default therefore gives
				// ORDER BY txn_date_out desc,txn_no DESC, newest first, with equal dates ordered
				// by descending number.
				strSortColumn = "txn_date_out desc,txn_no";
				
			}
			else if(intSort==SORT_TXN_NO){
				
				strSortColumn = "TXN_NO";

			}
			else if(intSort==SORT_CUST_CODE){
				
				strSortColumn = "A.CUST_CODE";

			}
			else if(intSort==SORT_CUST_NAME){
				
				strSortColumn = "CUST_NAME";

			}
			else if(intSort==SORT_TXN_DATE){
				
				strSortColumn = "TXN_DATE_OUT";

			}
			else if(intSort==SORT_TXN_STATUS){
				
				strSortColumn = "TXN_STATUS";

			}

			// the coach query already carries its own ordering
			if (intTxnCode == TXN_HIST_COACH)
            {

            }
            else
            {
                // For example, SORT_CUST_NAME gives " ORDER BY CUST_NAME DESC" after the filter or
                // join text.
                strCommand += " ORDER BY "+strSortColumn+" DESC";
            }

			
			cur = EchoPlusApp.getDBInstance().query(strCommand);
			if (cur == null) {
				// A null cursor yields an empty list rather than an error.
				return infoList;
			}
			
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				// Columns are found by name, not by position, which lets each query list its
				// columns in a different order.
				strTxnNo = cur.getString(cur.getColumnIndex("txn_no"));
				strTxnStatus = cur.getString(cur.getColumnIndex("txn_status"));

				// This image check runs only for SO and ADV_SO, and only when the camera lock is
				// on. Otherwise the carried-over values stay as they are, which is "" and false
				// unless an earlier row changed them.
				if (intTxnCode == TXN_HIST_ADV_SO || intTxnCode == TXN_HIST_SO)
                {
                    if (cls_variable.retrieveLockSetting("txn_so_camera"))
                    {
                        try {
                            strTxnImageStatus = cur.getString(cur.getColumnIndex("image_ind"));
                            // A non-empty image blob on the header row counts as an attached
                            // image.
                            if (cur.getBlob(cur.getColumnIndex("image")) != null
                                    && cur.getBlob(
                                    cur.getColumnIndex("image")).length > 0)
                            {
                                blnTxnImage = true;
                            }
                            else
                            {
                                blnTxnImage = false;
                            }

                            // for Multi image:
                            if (cls_variable.retrieveSetupSettingValue("txn_so_multi_camera").equals("1"))
                            {
                                String strImage = getImageCount(strTxnNo);
                                if (strImage != null) {
                                    if (strImage.equals("P") || strImage.equals("S")) {
                                        blnTxnImage = true;
                                        strTxnImageStatus = strImage;
                                    }
                                } else {
                                    blnTxnImage = false;
                                }
                            }
                        } catch (Exception e) {
                            // An error here is printed and the row is still added, with whatever
                            // image values it had before the failure.
                            e.printStackTrace();
                        }
                    }
                }
                if (intTxnCode == TXN_HIST_RTM_SO)
                {
                   try
                   {
                       // Both values are reset for every RTM_SO row, so nothing carries over from
                       // the previous row. Only the image table is consulted, never the header's
                       // image columns.
                       blnTxnImage = false;
                       strTxnImageStatus = "";
                       String strImage = getImageCount(strTxnNo);
                       if (strImage != null)
                       {
                           if (strImage.equals("P") || strImage.equals("S"))
                           {
                               blnTxnImage = true;
                               strTxnImageStatus = strImage;
                           }
                       }
                       else
                       {
                           blnTxnImage = false;
                       }
                   }
                   catch (Exception e)
                   {
                       e.printStackTrace();
                   }
                }
                if (intTxnCode == TXN_HIST_LEAD){
					strCust = cur.getString(cur.getColumnIndex("cust_code"));
					// Lead rows show a fixed localized label as the customer name, taken from the
					// app's resources.
					strCustName = EchoPlusApp.getInstance().getResources().getString(R.string.mst_cust_new_cust);
				}
				else if(intTxnCode == TXN_HIST_COACH){
					// Coach rows have no customer, so both fields are blank.
					strCust = "";
					strCustName = "";
				}
				else {
					strCust = cur.getString(cur.getColumnIndex("cust_code"));
					strCustName = cur.getString(cur.getColumnIndex("cust_name"));
				}
				
				strTxnDate = cur.getString(cur.getColumnIndex("txn_date_out"));
				
				// The lead, coach and debit note queries select no cont_code. For them
				// getColumnIndex gives -1 and an empty string is used instead of reading the
				// cursor.
				if (cur.getColumnIndex("cont_code")==-1)
					strContcode = "";
				else
					strContcode = cur.getString(cur.getColumnIndex("cont_code"));			        			
				
				strTxnId			=	cur.getString(cur.getColumnIndex("_id"));
				// For coach rows cont_name is not read, so strContName keeps its current value; it
				// is "" unless an earlier row in the loop set it.
				if (intTxnCode != TXN_HIST_COACH){
					strContName			=		cur.getString(cur.getColumnIndex("cont_name"));
				}

                // Each argument goes into the constructor in this order, so the
                // TransactionInfoItem parameters must keep the same order.
                infoList.add(new TransactionInfoItem(strTxnNo, strTxnStatus, strCust, strCustName, strTxnDate, strContcode, strTxnId, strContName,strTxnImageStatus,blnTxnImage));

				cur.moveToNext();
			}
			// This close runs only on the normal path; the catch below closes the cursor if the
			// loop fails.
			cur.close();
			
				
		} catch (Exception e) {
			Log.d("cls_txn_hist", "getTransactionHistory2 error: " + e.toString());
			// cur is still null if the failure came before the query ran, hence the check.
			if (cur != null) cur.close();
		} 
		
		
		return infoList;
	}
	
	/**
	 * Returns the package_code of the last row with a non-null value that the cursor visits. It
	 * returns an empty string when the order has no detail rows or all their codes are null. If
	 * several distinct codes exist, which one is returned depends on row order.
	 */
	public String RetLinkage(String strTxnNo) {
	
		String strRetLinkage ="";
		// The transaction number is escaped before being placed inside the quoted literal.
		String strCommand ="SELECT distinct package_code FROM TBL_TXN_ORD_DTL where txn_no='" + escapeSql(strTxnNo) + "'";
		Cursor cur = EchoPlusApp.getDBInstance().query(strCommand);
		
		if (cur.getCount() > 0) {
			 cur.moveToFirst();
			 while (!cur.isAfterLast()) {
				if (cur.getString(cur.getColumnIndex("package_code")) != null){
						    strRetLinkage= cur.getString(cur.getColumnIndex("package_code")).toString();
				}
					
				cur.moveToNext();
			 }
		}
		
		cur.close();
		return strRetLinkage;
		
	}
	
	/**
	 * Sums up the distinct image_status values for a transaction. It returns null when there are
	 * no image rows, and "P" as soon as any non-null status other than "S" is found. It returns
	 * "S" when every non-null status is "S", and "" when every status is null. For example, {S, X}
	 * gives "P" and {S} gives "S".
	 */
	public String getImageCount(String strTxnNo) {

		String strImage = "";

		String strCommand = " SELECT DISTINCT image_status FROM TBL_TXN_ORD_IMAGE WHERE txn_no = '"
				+ escapeSql(strTxnNo) + "'";

		Cursor cur = EchoPlusApp.getDBInstance().query(strCommand);

		if (cur.getCount() > 0) {

			cur.moveToFirst();
			while (!cur.isAfterLast()) {


				if (cur.getString(cur.getColumnIndex("image_status")) != null) {
					if (cur.getString(cur.getColumnIndex("image_status"))
							.toString().equals("S")) {
						strImage = "S";
					} else {
						// The cursor is closed before this early return, because the close at the
						// end of the method is skipped on this path.
						cur.close();
						return "P";
					}

				}

				cur.moveToNext();
			}

		} else if (cur.getCount() == 0) {
			// Here null, meaning no image rows, is kept apart from "", meaning rows exist but
			// every status is null; callers clear the image flag only for null.
			cur.close();
			return null;
		}

		cur.close();
		return strImage;
	}
		
	/**
	 * Sets sync_flag to strFlag on the trade return header and on the trade history header for one
	 * transaction number, as one unit: either both tables change or neither does.
	 */
	public void UpdateRetLinkage(String strTxnNo,String strFlag) throws Exception{
		
		String strTblName="TBL_TXN_TRADE_RET_HDR";
		String strTbl2Name="TBL_MST_TRA_HIST_HDR";
		
		// Opened before the try so that the finally always closes a transaction this method
		// started.
		EchoPlusApp.getDBInstance().beginTransaction();
		
        try 
        {           
                ContentValues cv = new ContentValues();
                cv.put("sync_flag", strFlag);
                // Every row with this txn_no is updated. If no row matches, the update changes
                // nothing and raises no error, so the transaction still commits.
                EchoPlusApp.getDBInstance().update(strTblName, cv ,"txn_no = '" + escapeSql(strTxnNo) +"'", null);
                
                EchoPlusApp.getDBInstance().update(strTbl2Name, cv ,"txn_no = '" + escapeSql(strTxnNo) +"'", null);
                
                // This is reached only if both updates succeed. Exceptions are passed on to the
                // caller after the transaction is rolled back.
                EchoPlusApp.getDBInstance().setTransactionSuccessful();

        } 
        catch (Exception e) {                   
                throw e;
        } finally 
        {
                // Commits when setTransactionSuccessful was reached and rolls back otherwise. It
                // runs before the exception rethrown at 611 reaches the caller.
                EchoPlusApp.getDBInstance().endTransaction();
               
        }      	
		
	}

}
