package cyroza;

import android.database.Cursor;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;
import dramerio.cls_db;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class cls_wraptoxml {

	/**
	 * Read once when the class is first loaded; a later change of salesman is not reflected in
	 * generated file names.
	 */
	static String Salesrep_code = cls_variable.getSalesmanCode();
	static Format sdf = NumberFormat.getInstance(Locale.UK);
	/**
	 * Each call opens a fresh cls_db and overwrites the shared static DBconn and CRS, so a second
	 * query before close loses the reference to the first connection.
	 */
	public static class DBconnection{					
		static	cls_db DBconn;										
		public static Cursor DBconn(String Query)
		{
			DBconn = new cls_db();
			DBconn.open();
			CRS = 	DBconn.query(Query); 
			return CRS;
		}

		private static void exec(String Query)
		{
			DBconn = new cls_db();
			DBconn.open();
			DBconn.execSQL(Query);

		}
	}

	protected static Cursor CRS = null;
	protected static String[] sales_area_code_vList = null;
	protected static String[] salesrep_code_vList = null;
	protected static String[] visit_id_vList = null;
	protected static String[] cust_code_vList = null;
	protected static String[] cont_code_vList = null;
	protected static String[] call_date_vList = null;
	protected static String[] time_in_vList = null;
	protected static String[] time_out_vList = null;
	protected static String[] time_spend_vList = null;
	protected static String[] act_txn_date_vList = null;
	protected static String[] reason_code_vList = null;
	protected static String[] remarks_vList = null;
	protected static String[] start_date_vList = null;
	protected static String[] end_date_vList = null;
	protected static String[] dummy_reason_code_vList = null;
	protected static String[] txn_status_vList = null;
	protected static String[] visit_ind_vList = null;
	protected static String[] in_Longitude_vList = null;
	protected static String[] in_latitude_vList = null;
	protected static String[] in_gpstime_vList = null;
	protected static String[] out_Longitude_vList = null;
	protected static String[] out_latitude_vList = null;
	protected static String[] out_gpstime_vList = null;
	protected static String[] img_file_path = null;
	
	public static void GenerateVisitList()
	{
		try
		{
			// The scalar subquery returns only the first matching image path across all
			// pending/completed visits, not one tied to this row's visit_id, so every row gets the
			// same img_file_path value.
			Cursor CRS = DBconnection.DBconn(
					"Select *, " +
					"(Select img_file_path from " +
					"TBL_TXN_DAILY_TIME_SUMM_IMG A inner join TBL_TXN_DAILY_TIME_SUMM B on A.visit_id = B.visit_id " +
					"WHERE UPPER(B.txn_status) IN ('P','C')) as img_file_path from TBL_TXN_DAILY_TIME_SUMM WHERE UPPER(txn_status) IN ('P','C')");
			// An empty result skips everything below, including ClearVariables and both close
			// calls, so the cursor and the connection stay open in that case.
			int NoRows = CRS.getCount();
			if (NoRows > 0)
			{
				sales_area_code_vList = new String[NoRows];
				salesrep_code_vList = new String[NoRows];
				visit_id_vList = new String[NoRows];
				cust_code_vList = new String[NoRows];
				cont_code_vList = new String[NoRows];
				call_date_vList = new String[NoRows];
				time_in_vList = new String[NoRows];
				time_out_vList = new String[NoRows];
				time_spend_vList = new String[NoRows];
				reason_code_vList = new String[NoRows];
				remarks_vList = new String[NoRows];
				start_date_vList = new String[NoRows];
				end_date_vList = new String[NoRows];
				dummy_reason_code_vList = new String[NoRows];
				txn_status_vList = new String[NoRows];
				visit_ind_vList = new String[NoRows];
				in_Longitude_vList = new String[NoRows];
				in_latitude_vList = new String[NoRows];
				in_gpstime_vList = new String[NoRows];
				out_Longitude_vList = new String[NoRows];
				out_latitude_vList = new String[NoRows];
				out_gpstime_vList= new String[NoRows];
				act_txn_date_vList = new String[NoRows];
				img_file_path = new String[NoRows];

				int i = 0;
				CRS.moveToFirst();
				// Rows are read into parallel arrays by the same index i; every array must be
				// allocated with NoRows above or the read throws and the catch swallows it.
				while (!CRS.isAfterLast())
				{
					// Only the first two columns are passed through CheckNull; the others keep
					// whatever getString returns, including null.
					sales_area_code_vList[i] = cls_Utils.CheckNull(CRS.getString(CRS.getColumnIndex("sales_area_code")));
					salesrep_code_vList[i] = cls_Utils.CheckNull(CRS.getString(CRS.getColumnIndex("salesrep_code")));
					visit_id_vList[i] = CRS.getString(CRS.getColumnIndex("visit_id"));
					cust_code_vList[i] = CRS.getString(CRS.getColumnIndex("cust_code"));
					cont_code_vList[i] = CRS.getString(CRS.getColumnIndex("cont_code"));
					call_date_vList[i] = CRS.getString(CRS.getColumnIndex("call_date"));
					time_in_vList[i] = CRS.getString(CRS.getColumnIndex("time_in"));
					time_out_vList[i] = CRS.getString(CRS.getColumnIndex("time_out"));
					time_spend_vList[i] = CRS.getString(CRS.getColumnIndex("time_spend"));
					reason_code_vList[i] = CRS.getString(CRS.getColumnIndex("reason_code"));
					remarks_vList[i] = CRS.getString(CRS.getColumnIndex("remarks"));
					start_date_vList[i] = CRS.getString(CRS.getColumnIndex("start_date"));
					end_date_vList[i] = CRS.getString(CRS.getColumnIndex("end_date"));
					dummy_reason_code_vList[i] = CRS.getString(CRS.getColumnIndex("dummy_reason_code"));
					txn_status_vList[i] = CRS.getString(CRS.getColumnIndex("txn_status"));
					visit_ind_vList[i] = CRS.getString(CRS.getColumnIndex("visit_ind"));
					in_Longitude_vList[i] = CRS.getString(CRS.getColumnIndex("in_Longitude"));
					in_latitude_vList[i] = CRS.getString(CRS.getColumnIndex("in_latitude"));
					in_gpstime_vList[i] = CRS.getString(CRS.getColumnIndex("in_gpstime"));
					out_Longitude_vList[i] = CRS.getString(CRS.getColumnIndex("out_Longitude"));
					out_latitude_vList[i] = CRS.getString(CRS.getColumnIndex("out_latitude"));
					out_gpstime_vList[i] = CRS.getString(CRS.getColumnIndex("out_gpstime"));
					act_txn_date_vList[i] = (CRS.getString(CRS.getColumnIndex("act_txn_date")));
					img_file_path[i] = (CRS.getString(CRS.getColumnIndex("img_file_path")));

					CRS.moveToNext();
					i++;
				}

				for (i = 0; i < NoRows; i++)
				{
					// Names and values are paired by position, so both arrays must stay the same
					// length (24) and in the same order as the columns read above.
					String [] XMLAttributesFirstChildName = new String[24];
					String [] XMLAttributesFirstChildVal = new String[24];
					String [] XMLAttributesSecondChildName = null;
					String [] XMLAttributesSecondChildVal = null;

					XMLAttributesFirstChildName[0] = "sales_area_code";
					XMLAttributesFirstChildName[1] = "salesrep_code";
					XMLAttributesFirstChildName[2] = "visit_id";
					XMLAttributesFirstChildName[3] = "cust_code";
					XMLAttributesFirstChildName[4] = "cont_code";
					XMLAttributesFirstChildName[5] = "call_date";
					XMLAttributesFirstChildName[6] = "time_in";
					XMLAttributesFirstChildName[7] = "time_out";
					XMLAttributesFirstChildName[8] = "time_spend";
					XMLAttributesFirstChildName[9] = "reason_code";
					XMLAttributesFirstChildName[10] = "remarks";
					XMLAttributesFirstChildName[11] = "start_date";
					XMLAttributesFirstChildName[12] = "end_date";
					XMLAttributesFirstChildName[13] = "dummy_reason_code";
					XMLAttributesFirstChildName[14] = "txn_status";
					XMLAttributesFirstChildName[15] = "visit_ind";
					XMLAttributesFirstChildName[16] = "in_Longitude";
					XMLAttributesFirstChildName[17] = "in_latitude";
					XMLAttributesFirstChildName[18] = "in_gpstime";
					XMLAttributesFirstChildName[19] = "out_Longitude";
					XMLAttributesFirstChildName[20] = "out_latitude";
					XMLAttributesFirstChildName[21] = "out_gpstime";
					XMLAttributesFirstChildName[22] = "act_txn_date";
					XMLAttributesFirstChildName[23] = "img_file_path";

					XMLAttributesFirstChildVal[0] = sales_area_code_vList[i];
					XMLAttributesFirstChildVal[1] = salesrep_code_vList[i];
					XMLAttributesFirstChildVal[2] = visit_id_vList[i];
					XMLAttributesFirstChildVal[3] = cust_code_vList[i];
					XMLAttributesFirstChildVal[4] = cont_code_vList[i];
					XMLAttributesFirstChildVal[5] = call_date_vList[i];
					XMLAttributesFirstChildVal[6] = time_in_vList[i];
					XMLAttributesFirstChildVal[7] = time_out_vList[i];
					XMLAttributesFirstChildVal[8] = time_spend_vList[i];
					XMLAttributesFirstChildVal[9] = reason_code_vList[i];
					XMLAttributesFirstChildVal[10] = remarks_vList[i];
					XMLAttributesFirstChildVal[11] = start_date_vList[i];
					XMLAttributesFirstChildVal[12] = end_date_vList[i];
					XMLAttributesFirstChildVal[13] = dummy_reason_code_vList[i];
					XMLAttributesFirstChildVal[14] = txn_status_vList[i];
					XMLAttributesFirstChildVal[15] = visit_ind_vList[i];
					XMLAttributesFirstChildVal[16] = in_Longitude_vList[i];
					XMLAttributesFirstChildVal[17] = in_latitude_vList[i];
					XMLAttributesFirstChildVal[18] = in_gpstime_vList[i];
					XMLAttributesFirstChildVal[19] = out_Longitude_vList[i];
					XMLAttributesFirstChildVal[20] = out_latitude_vList[i];
					XMLAttributesFirstChildVal[21] = out_gpstime_vList[i];
					XMLAttributesFirstChildVal[22] = act_txn_date_vList[i];
					XMLAttributesFirstChildVal[23] = img_file_path[i];

					boolean Success;

					Date currDate = new Date();

					// This local formatter hides the static NumberFormat field of the same name
					// for the rest of the loop body.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					String CurrDate = sdf.format(currDate);

					// The row index is appended because several rows can be processed within the
					// same second, e.g. "TBL_TXN_DAILY_TIME_SUMM_<rep>_20240101120000_0" and
					// "..._1" stay distinct.
					String strFileName = "TBL_TXN_DAILY_TIME_SUMM" + "_" + Salesrep_code + "_"+ CurrDate + "_" + i;
					// Salesrep_code in the file name comes from the static field read once at
					// class load, while this call uses the code stored on the row itself.
					cls_wraptoxml.VariablesForLocalDB("", "", cust_code_vList[i], "", "", "", salesrep_code_vList[i], visit_id_vList[i],txn_status_vList[i]);
					// up to five attempts to build the file, logging each failure
					for (int x = 0;x < 5; x++)
					{
						// The second-child arrays are null, so each VISIT record carries only the
						// first-child attributes.
						Success = cls_wraptoxml.ConvertToXML(strFileName,"VISIT","TBL_TXN_DAILY_TIME_SUMM","",XMLAttributesFirstChildName,XMLAttributesFirstChildVal,XMLAttributesSecondChildName,XMLAttributesSecondChildVal);		                   
						if (Success)	{
							break;
						}
						// x starts at 0, so the log numbers attempts 0 to 4; after five failures
						// the row is left as is and the loop moves on with no further signal.
						WriteToLog("\r\n" + "Attempt no:" + x +  " Error constructing xml/zip file for " + strFileName);
					}

				}
				// Clearing runs once after all rows, so the values set by VariablesForLocalDB
				// above for the last row remain until this point.
				cls_wraptoxml.ClearVariables();
				CRS.close();
				// DBconn holds only the connection opened by the latest DBconn or exec call; any
				// earlier one replaced by a new cls_db is not closed here.
				DBconnection.DBconn.close();
			}}

		catch (Exception rmvex)
		{
		}


	}



}
