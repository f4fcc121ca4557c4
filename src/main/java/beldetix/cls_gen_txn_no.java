/*
 * Builds transaction numbers from per-type running counters kept as text columns in
 * TBL_MST_LOCAL_SETUP. GenTxnNo reads a type's counter and turns it into the formatted number but
 * writes nothing. UpdateTxnNo reads the same column and writes back the next value. A caller
 * therefore gets the same number from repeated GenTxnNo calls until UpdateTxnNo runs. Some types
 * share one column: SO and BILLING both use so_no, and VISIT and OBJ both use visit_id. Advancing
 * one type of a pair moves the other on too.
 */
package beldetix;

import android.content.ContentValues;
import android.database.Cursor;

import app.EchoPlusApp;

import dramerio.cls_db;

import obvitia.cls_format;

import java.util.Calendar;

import dravelix.RtmSODBHelper;

public class cls_gen_txn_no{

	public static boolean isTxnSaved = false;
	
	/**
	 * Starts from "1" and replaces it with the stored counter only when the first row exists and
	 * the value is neither null nor empty. String.matches must match the whole argument and is
	 * case-sensitive, so "so" or "SOX" match no branch. An unmatched type keeps "1" and falls into
	 * the final else format.
	 */
	public static String GenTxnNo(String strTxnType){
		String strSeq = "1";
		Cursor csr = null;
		String strCommand = "";
		String strFCode = "";
		cls_db DB = EchoPlusApp.getDBInstance();
		
		// IFC is tested in its own if, ahead of the else-if chain. "IFC" fails every later test,
		// so only one query runs and csr is assigned once.
		if (strTxnType.matches("IFC")){
			strCommand = "SELECT ifc_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			// Only the first row is read, so the table is treated as holding one row of counters.
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("ifc_no")) != null &&
					csr.getString(csr.getColumnIndex("ifc_no")).compareTo("") != 0)
				strSeq = csr.getString(csr.getColumnIndex("ifc_no"));
		}
		
		if(strTxnType.matches("TRN_AUTO")){
			strCommand = "SELECT trn_auto_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("trn_auto_no")) != null &&
					csr.getString(csr.getColumnIndex("trn_auto_no")).compareTo("") != 0)
				strSeq = csr.getString(csr.getColumnIndex("trn_auto_no"));
		}
		else if (strTxnType.matches("END_DAY")){
			strCommand = "SELECT end_day_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("end_day_no")) != null &&
					csr.getString(csr.getColumnIndex("end_day_no")).compareTo("") != 0)
				strSeq = csr.getString(csr.getColumnIndex("end_day_no"));
		}else if (strTxnType.matches("SO")){
			strCommand = "SELECT so_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("so_no")) != null &&
					csr.getString(csr.getColumnIndex("so_no")).compareTo("") != 0)
				strSeq = csr.getString(csr.getColumnIndex("so_no"));
		}else if (strTxnType.matches("BILLING")){
			// BILLING reads so_no, the same counter as SO, so both types draw numbers from one
			// sequence.
			strCommand = "SELECT so_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("so_no")) != null &&
					csr.getString(csr.getColumnIndex("so_no")).compareTo("") != 0)
				strSeq = csr.getString(csr.getColumnIndex("so_no"));
		}else if (strTxnType.matches("Grtn")){
			strCommand = "SELECT grtn_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("grtn_no")) != null &&
					csr.getString(csr.getColumnIndex("grtn_no")).compareTo("") != 0)
				strSeq = csr.getString(csr.getColumnIndex("grtn_no"));
		}else if (strTxnType.matches("MSS")){
			strCommand = "SELECT mss_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("mss_no")) != null &&
					csr.getString(csr.getColumnIndex("mss_no")).compareTo("") != 0)
				strSeq = csr.getString(csr.getColumnIndex("mss_no"));
		}else if (strTxnType.matches("FACT")){
			strCommand = "SELECT fact_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("fact_no")) != null &&
					csr.getString(csr.getColumnIndex("fact_no")).compareTo("") != 0)
				strSeq = csr.getString(csr.getColumnIndex("fact_no"));
		}else if (strTxnType.matches("PColl")){
			strCommand = "SELECT coll_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("coll_no")) != null &&
					csr.getString(csr.getColumnIndex("coll_no")).compareTo("") != 0)
				strSeq = csr.getString(csr.getColumnIndex("coll_no"));
		}else if (strTxnType.matches("FACT")){
			strCommand = "SELECT det FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("det")) != null &&
					csr.getString(csr.getColumnIndex("det")).compareTo("") != 0)
				strSeq = csr.getString(csr.getColumnIndex("det"));
		}else if (strTxnType.matches("DN")){
			strCommand = "SELECT dn_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("dn_no")) != null &&
					csr.getString(csr.getColumnIndex("dn_no")).compareTo("") != 0)
				strSeq = csr.getString(csr.getColumnIndex("dn_no"));
		}else if (strTxnType.matches("OOS")){
			strCommand = "SELECT oos_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("oos_no")) != null &&
					csr.getString(csr.getColumnIndex("oos_no")).compareTo("") != 0)
				strSeq = csr.getString(csr.getColumnIndex("oos_no"));
		}else if (strTxnType.matches("DET")){
			strCommand = "SELECT det_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("det_no")) != null &&
					csr.getString(csr.getColumnIndex("det_no")).compareTo("") != 0)
				strSeq = csr.getString(csr.getColumnIndex("det_no"));
		}else if (strTxnType.matches("VISIT")){
			strCommand = "SELECT visit_id FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("visit_id")) != null &&
					csr.getString(csr.getColumnIndex("visit_id")).compareTo("") != 0)
				strSeq = csr.getString(csr.getColumnIndex("visit_id"));
		}else if (strTxnType.matches("OBJ")){
			// OBJ reads visit_id like VISIT, and UpdateTxnNo advances that column for either type.
			strCommand = "SELECT visit_id FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("visit_id")) != null &&
					csr.getString(csr.getColumnIndex("visit_id")).compareTo("") != 0)
				strSeq = csr.getString(csr.getColumnIndex("visit_id"));
		}else if (strTxnType.matches("LEAD")){
			strCommand = "SELECT lead_id FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("lead_id")) != null &&
					csr.getString(csr.getColumnIndex("lead_id")).compareTo("") != 0)
				strSeq = csr.getString(csr.getColumnIndex("lead_id"));
		}else if (strTxnType.matches("COACH")){
			strCommand = "SELECT coach_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("coach_no")) != null &&
					csr.getString(csr.getColumnIndex("coach_no")).compareTo("") != 0)
				strSeq = csr.getString(csr.getColumnIndex("coach_no"));
		}
	
		// At most one branch opened a cursor, so this closes it, or skips the close when no type
		// matched and csr stayed null.
		if(csr != null)
			csr.close();
		
		// Left-pads to at least eight digits after today's date from formatShortDate2. For
		// example, visit_id "37" becomes "00000037", and a value already eight or more digits long
		// is left as is.
		if (strTxnType.matches("VISIT") || strTxnType.matches("LEAD")){
			for(int intX=strSeq.length(); intX < 8; intX++)
				strSeq = "0" + strSeq;
			
			//add today date
			String strCurDate;
			Calendar calTimeIn = Calendar.getInstance();		
			strCurDate = cls_format.formatShortDate2(calTimeIn.getTime());
			
			strFCode = strCurDate + strSeq;
			}else if(strTxnType.matches("OBJ")){
					for(int intX=strSeq.length(); intX < 8; intX++)
						strSeq = "0" + strSeq;
					
					//add today date
					String strCurDate;
					Calendar calTimeIn = Calendar.getInstance();		
					strCurDate = cls_format.formatShortDate2(calTimeIn.getTime());
					
					// The literal "OBJ" between the date and the sequence keeps OBJ numbers
					// distinct from VISIT numbers, even though both come from the same visit_id
					// counter.
					strFCode = strCurDate + "OBJ" + strSeq;
		}else if (strTxnType.matches("TRN_AUTO")){
			// Pads to at least two digits with no prefix. For example, "5" gives "05", while "123"
			// stays "123".
			for(int intX=strSeq.length(); intX < 2; intX++)
				strSeq = "0" + strSeq;
			strFCode = strSeq;
		}else if (strTxnType.matches("END_DAY")){
			for(int intX=strSeq.length(); intX < 2; intX++)
				strSeq = "0" + strSeq;
			strFCode = strSeq;
		}else if (strTxnType.matches("BILLING")){
			
			Calendar strToday = Calendar.getInstance();
			
			// When this helper returns true, the sequence restarts at 1 whatever so_no holds.
			if(RtmSODBHelper.checkAndResetBillingRunningNo()){
				strSeq = "1";
			}
			
			//running no restarts once it reaches 100 or is not numeric
			try{
				// A stored "100" is replaced by "1" and padded to "01", while "99" is kept.
				// UpdateTxnNo matches this: after 100 or more it writes 2, so the next number is
				// "02".
				if(Integer.parseInt(strSeq) >= 100){
					strSeq = "1";
				}
			}catch(NumberFormatException e){
				strSeq = "1";
			}
			
			for(int intX=strSeq.length(); intX < 2; intX++){
				strSeq = "0" + strSeq;
			}
				
			// formatShortDate3 takes the Calendar itself, whereas the VISIT and OBJ paths pass a
			// Date to formatShortDate2.
			String strDate = cls_format.formatShortDate3(strToday);
			
			// The code is trimmed before the last four characters are taken. A trimmed code
			// shorter than four characters makes substring throw StringIndexOutOfBoundsException.
			// For example, "SM0042" with sequence "07" yields "0042" + date + "07".
			String strSalesmanCode = new String(cls_variable.getSalesmanCode().trim());
			
			//last 4 characters of the salesman code
			strSalesmanCode = strSalesmanCode.substring(strSalesmanCode.length()-4);
			strFCode = strSalesmanCode + strDate + strSeq;
		}
		
		else{
			// Pads to at least six digits and prefixes the trimmed sales area code, salesman code
			// and the type text. For example, area "A1", salesman "S9", type "SO" and counter "42"
			// give "A1S9SO000042".
			for(int intX=strSeq.length(); intX < 6; intX++)
				strSeq = "0" + strSeq;
				strFCode = cls_variable.getSalesAreaCode().trim() + cls_variable.getSalesmanCode().trim() + strTxnType + strSeq;
		}
		
		return strFCode;
	}
	/**
	 * Moves the stored counter for the type on by one and writes it back. A missing or empty value
	 * is stored as "2", since GenTxnNo issues 1 for it. A non-numeric value makes Integer.parseInt throw
	 * NumberFormatException before anything is written.
	 */
	public static void UpdateTxnNo(String strTxnType){
				
		ContentValues cv = new ContentValues();
		// A default of 2 is what gets written when there is no row or the value is null or empty.
		// GenTxnNo issued 1 for that state, so the next issue is 2.
		Integer intSeq = 2;
		Cursor csr = null;
		String strCommand = "";
		cls_db DB = EchoPlusApp.getDBInstance();
				
		if (strTxnType.matches("IFC")){
			
			strCommand = "SELECT ifc_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			// The stored text is parsed and incremented, so "41" is written back as "42".
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("ifc_no")) != null &&
					csr.getString(csr.getColumnIndex("ifc_no")).compareTo("") != 0)
				intSeq = Integer.parseInt(csr.getString(csr.getColumnIndex("ifc_no"))) + 1;
			
			cv.put("ifc_no", intSeq.toString());
		}
		else if (strTxnType.matches("SO")){
			
			strCommand = "SELECT so_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("so_no")) != null &&
					csr.getString(csr.getColumnIndex("so_no")).compareTo("") != 0)
				intSeq = Integer.parseInt(csr.getString(csr.getColumnIndex("so_no"))) + 1;
			
			cv.put("so_no", intSeq.toString());
		}else if (strTxnType.matches("BILLING")){
			
			strCommand = "SELECT so_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			// For an empty value, intSeq is set to 1 and becomes 2, as for the other types.
			if(csr.moveToFirst() ){
				// Here the stored value is parsed without adding one, so the wrap test below sees
				// the same number GenTxnNo checked.
				if(csr.getString(csr.getColumnIndex("so_no")) != null &&
						csr.getString(csr.getColumnIndex("so_no")).compareTo("") != 0)
					intSeq = Integer.parseInt(csr.getString(csr.getColumnIndex("so_no")));
				else
					intSeq = 1;
								
				// This mirrors GenTxnNo's reset. A stored 100 was issued as "01", so 2 is written
				// next, while a stored 57 becomes 58.
				if(intSeq >= 100){
					intSeq = 2;
				}else{
					intSeq += 1;
				}
					
			
			}
			// If the table has no row, so_no is written as "2". The update with no rows then
			// changes nothing.
			cv.put("so_no", intSeq.toString());
		}
		else if (strTxnType.matches("TRN_AUTO")){
			
			strCommand = "SELECT trn_auto_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("trn_auto_no")) != null &&
					csr.getString(csr.getColumnIndex("trn_auto_no")).compareTo("") != 0)
				intSeq = Integer.parseInt(csr.getString(csr.getColumnIndex("trn_auto_no"))) + 1;
			
			cv.put("trn_auto_no", intSeq.toString());
		}
		else if (strTxnType.matches("END_DAY")){
			
			strCommand = "SELECT end_day_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("end_day_no")) != null &&
					csr.getString(csr.getColumnIndex("end_day_no")).compareTo("") != 0)
				intSeq = Integer.parseInt(csr.getString(csr.getColumnIndex("end_day_no"))) + 1;
			
			cv.put("end_day_no", intSeq.toString());
		}
		else if (strTxnType.matches("Grtn")){
			
			strCommand = "SELECT grtn_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("grtn_no")) != null &&
					csr.getString(csr.getColumnIndex("grtn_no")).compareTo("") != 0)
				intSeq = Integer.parseInt(csr.getString(csr.getColumnIndex("grtn_no"))) + 1;
			
			cv.put("grtn_no", intSeq.toString());
		}
		else if (strTxnType.matches("MSS")){
			
			strCommand = "SELECT mss_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("mss_no")) != null &&
					csr.getString(csr.getColumnIndex("mss_no")).compareTo("") != 0)
				intSeq = Integer.parseInt(csr.getString(csr.getColumnIndex("mss_no"))) + 1;
			
			cv.put("mss_no", intSeq.toString());
		}else if (strTxnType.matches("FACT")){
			
			strCommand = "SELECT fact_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("fact_no")) != null &&
					csr.getString(csr.getColumnIndex("fact_no")).compareTo("") != 0)
				intSeq = Integer.parseInt(csr.getString(csr.getColumnIndex("fact_no"))) + 1;
			
			cv.put("fact_no", intSeq.toString());
		}else if (strTxnType.matches("PColl")){
			
			strCommand = "SELECT coll_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("coll_no")) != null &&
					csr.getString(csr.getColumnIndex("coll_no")).compareTo("") != 0)
				intSeq = Integer.parseInt(csr.getString(csr.getColumnIndex("coll_no"))) + 1;
			
			cv.put("coll_no", intSeq.toString());
		}else if (strTxnType.matches("DN")){
			strCommand = "SELECT dn_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("dn_no")) != null &&
					csr.getString(csr.getColumnIndex("dn_no")).compareTo("") != 0)
				intSeq = Integer.parseInt(csr.getString(csr.getColumnIndex("dn_no"))) + 1;
			
			cv.put("dn_no", intSeq.toString());
		}else if (strTxnType.matches("OOS")){
			strCommand = "SELECT oos_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("oos_no")) != null &&
					csr.getString(csr.getColumnIndex("oos_no")).compareTo("") != 0)
				intSeq = Integer.parseInt(csr.getString(csr.getColumnIndex("oos_no"))) + 1;
			
			cv.put("oos_no", intSeq.toString());
		}else if (strTxnType.matches("DET")){
			strCommand = "SELECT det_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("det_no")) != null &&
					csr.getString(csr.getColumnIndex("det_no")).compareTo("") != 0)
				intSeq = Integer.parseInt(csr.getString(csr.getColumnIndex("det_no"))) + 1;
			
			cv.put("det_no", intSeq.toString());
		}else if (strTxnType.matches("VISIT") || strTxnType.matches("OBJ")){
			// One branch serves both VISIT and OBJ because they share visit_id, so a call for
			// either type advances the other's next number.
			strCommand = "SELECT visit_id FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("visit_id")) != null &&
					csr.getString(csr.getColumnIndex("visit_id")).compareTo("") != 0)
				intSeq = Integer.parseInt(csr.getString(csr.getColumnIndex("visit_id"))) + 1;			
			cv.put("visit_id", intSeq.toString());
		}else if (strTxnType.matches("LEAD")){
			strCommand = "SELECT lead_id FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("lead_id")) != null &&
					csr.getString(csr.getColumnIndex("lead_id")).compareTo("") != 0)
				intSeq = Integer.parseInt(csr.getString(csr.getColumnIndex("lead_id"))) + 1;			
			cv.put("lead_id", intSeq.toString());
		}else if (strTxnType.matches("COACH")){
			strCommand = "SELECT coach_no FROM TBL_MST_LOCAL_SETUP";
			csr = DB.query(strCommand);
			if(csr.moveToFirst() && 
					csr.getString(csr.getColumnIndex("coach_no")) != null &&
					csr.getString(csr.getColumnIndex("coach_no")).compareTo("") != 0)
				intSeq = Integer.parseInt(csr.getString(csr.getColumnIndex("coach_no"))) + 1;			
			cv.put("coach_no", intSeq.toString());
		}
		
		
		
		// The cursor is closed before the write, and only the last assigned cursor needs closing
		// because one branch ran at most.
		if(csr != null)
			csr.close();
		
		// The null where clause applies cv to every row of the table. A type with no branch here
		// reaches this point with an empty cv. Any exception from update is caught and dropped, so
		// setTransactionSuccessful is skipped and the caller gets no error, while endTransaction
		// still runs in finally.
		DB.beginTransaction();
		try{
			DB.update("TBL_MST_LOCAL_SETUP", cv, null, null);
			DB.setTransactionSuccessful();
		}catch(Exception ex){		
		}finally{
			DB.endTransaction();
		}
	}
}
