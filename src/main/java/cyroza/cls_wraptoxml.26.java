package cyroza;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Log;

import beldetix.cls_variable;
import dramerio.cls_db;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class cls_wraptoxml {

	protected static Cursor CRS = null;
	
	protected static String[]	salesrep_code_workList = null,
								starttime_workList = null,
								endtime_workList = null,
								date_workList = null,
								timespend_workList = null,
								
								txn_status_workList = null,
								starttime_longitude_workList= null,
								starttime_latitude_workList= null,
								starttime_gpstime_workList= null,
								endtime_longitude_workList= null,
								endtime_latitude_workList= null,
								endtime_gpstime_workList= null;

	/**
	 * Formats numbers in UK locale. It is shadowed inside GenerateDailyTimeWorkList by a local
	 * SimpleDateFormat of the same name.
	 */
	static Format sdf = NumberFormat.getInstance(Locale.UK);
	
	private static String sqlText(String value){
		// String.valueOf turns null into the text "null", so a null argument is quoted as the
		// literal 'null' and not SQL NULL.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	private static void Update_TBL_TXN_RTM_PAYMENT_DTL(String strTxnNo, String strSignName, String strFileName, String strStatus){
		
		cls_db DBase = new cls_db();
		 try{
				
				 
			 	// Status codes from the upload call: "0" marks the signature image sent, "1" marks
			 	// it sent but reported as a duplicate, and any other string is stored as the error
			 	// text with the row left pending ('P') so a later run retries it.
			 	String strSQL = "";
			 	if (strStatus.equalsIgnoreCase("0"))
			 		{
			 		strSQL = "UPDATE TBL_TXN_RTM_PAYMENT_DTL SET image_status='S' WHERE txn_no=" + sqlText(strTxnNo) + " AND signature_name = " + sqlText(strSignName) + " AND signature_filename= " + sqlText(strFileName);
			 		}
			 	else if (strStatus.equalsIgnoreCase("1")){
			 		 strSQL = "UPDATE TBL_TXN_RTM_PAYMENT_DTL SET image_status='S', err_desc = 'DUPLICATE' WHERE txn_no=" + sqlText(strTxnNo) + " AND signature_name = " + sqlText(strSignName) + " AND signature_filename= " + sqlText(strFileName);
			 	
			 		}
			 	else 
			 			{
			 			 strSQL = "UPDATE TBL_TXN_RTM_PAYMENT_DTL SET image_status='P' , err_flag = '1', err_desc = " + sqlText(strStatus) + ", err_date = datetime('now')  WHERE txn_no=" + sqlText(strTxnNo) + " AND signature_name = " + sqlText(strSignName) + " AND signature_filename= " + sqlText(strFileName);

			 			}
			 	 DBase.open();
			 	 DBase.execSQL(strSQL);
				 DBase.close();
				 
			
		    }catch(Exception e){
		
		    	Log.e("TXN_RTM_PAYMENT_DTL:",e.getMessage());
		    			
		    	}
	}
	
	
	private static void Update_TBL_TXN_DAILY_TIME_SUMM_IMAGES(String visitId, String salesrep_code,String strFileName, String strStatus){
		
		cls_db DBase = new cls_db();
		 try{
				
				 	String strSQL = "";
				 	// Same status convention as the payment detail update: "0" and "1" both mark
				 	// the visit image and its transaction sent, anything else keeps both pending
				 	// and records the text as err_desc.
				 	if (strStatus.equalsIgnoreCase("0"))
				 		{
				 		strSQL = "UPDATE TBL_TXN_DAILY_TIME_SUMM_IMG SET img_Status='S', txn_Status = 'S' WHERE visit_id=" + sqlText(visitId) + " AND salesrep_code = " + sqlText(salesrep_code) ;
				 		}
				 	else if (strStatus.equalsIgnoreCase("1")){
				 		 strSQL = "UPDATE TBL_TXN_DAILY_TIME_SUMM_IMG SET img_Status='S', txn_Status = 'S', err_desc = 'DUPLICATE' WHERE visit_id=" + sqlText(visitId) + " AND salesrep_code = " + sqlText(salesrep_code);
				 	
				 		}
				 	else 
				 			{
				 			 strSQL = "UPDATE TBL_TXN_DAILY_TIME_SUMM_IMG SET img_Status='P' , txn_Status = 'P', err_desc = " + sqlText(strStatus) + ", err_date = datetime('now')  WHERE visit_id=" + sqlText(visitId) + " AND salesrep_code = " + sqlText(salesrep_code) + " ";

				 			}
				 	 DBase.open();
				 	 DBase.execSQL(strSQL);
					 DBase.close();
					 
		    }catch(Exception e){
		
		    	Log.e("cls_comsvr:",e.getMessage());
		    			
		    	}
	}
	
	
	

	/*Writes pending Daily Time Work rows to XML files*/
	public static int GenerateDailyTimeWorkList(){
		
		int retVal = cls_comsvr.NO_ERROR;
		try{
			
			// This local cursor hides the static CRS field, although DBconnection.DBconn also
			// stores the same cursor in that field.
			Cursor CRS = DBconnection.DBconn("SELECT * FROM TBL_TXN_DAILY_TIME_WORK  WHERE UPPER(txn_status) IN ('P')");
			int NoRows = CRS.getCount();
			if (NoRows > 0) 
			{
				
				salesrep_code_workList		= new String[NoRows];
				starttime_workList			= new String[NoRows];
				endtime_workList			= new String[NoRows];
				date_workList				= new String[NoRows];
		
				timespend_workList			= new String[NoRows];
				starttime_longitude_workList= new String[NoRows];
				starttime_latitude_workList= new String[NoRows];
				starttime_gpstime_workList= new String[NoRows];
				
				endtime_longitude_workList= new String[NoRows];
				endtime_latitude_workList= new String[NoRows];
				endtime_gpstime_workList= new String[NoRows];
				txn_status_workList			= new String[NoRows];
				
				
				CRS.moveToFirst();

				int i = 0;
				while (!CRS.isAfterLast()) 
				{
					salesrep_code_workList[i]	= CRS.getString(CRS.getColumnIndex("salesrep_code"));
					starttime_workList[i]		= CRS.getString(CRS.getColumnIndex("start_time"));
					endtime_workList[i]			= CRS.getString(CRS.getColumnIndex("end_time"));
					date_workList[i]			= CRS.getString(CRS.getColumnIndex("date"));
					timespend_workList[i]		= CRS.getString(CRS.getColumnIndex("time_spend"));
					starttime_longitude_workList[i]	= CRS.getString(CRS.getColumnIndex("start_time_longitude"));
					starttime_latitude_workList[i]	= CRS.getString(CRS.getColumnIndex("start_time_latitude"));
					starttime_gpstime_workList[i]	= CRS.getString(CRS.getColumnIndex("start_time_gpstime"));
					endtime_longitude_workList[i]	= CRS.getString(CRS.getColumnIndex("end_time_longitude"));
					endtime_latitude_workList[i]	= CRS.getString(CRS.getColumnIndex("end_time_latitude"));
					endtime_gpstime_workList[i]	= CRS.getString(CRS.getColumnIndex("end_time_gpstime"));
					txn_status_workList[i]		= CRS.getString(CRS.getColumnIndex("txn_status"));
					
		            //Move to next row
					CRS.moveToNext();
					
		            //Increment counter
					i ++;
				}
				
				
				String [] XMLAttributesFirstChildName = new String[12];
		        String [] XMLAttributesFirstChildVal  = new String[12];
		        
		        // The name array is refilled on every pass but never changes. Only the values
		        // differ from row to row.
		        for(int j = 0; j < NoRows; j++){
		                XMLAttributesFirstChildName [0] = "salesrep_code";
		                XMLAttributesFirstChildName [1] = "start_time";
		                XMLAttributesFirstChildName [2] = "end_time";
		                XMLAttributesFirstChildName [3] = "work_date";
		                XMLAttributesFirstChildName [4] = "time_spend";
		                XMLAttributesFirstChildName [5] = "start_time_longitude";
		                XMLAttributesFirstChildName [6] = "start_time_latitude";
		                XMLAttributesFirstChildName [7] = "start_time_gpstime";
		                XMLAttributesFirstChildName [8] = "end_time_longitude";
		                XMLAttributesFirstChildName [9] = "end_time_latitude";
		                XMLAttributesFirstChildName [10] = "end_time_gpstime";
		                XMLAttributesFirstChildName [11] = "txn_status";
		                
		                XMLAttributesFirstChildVal[0] = salesrep_code_workList[j];
		                XMLAttributesFirstChildVal[1] = starttime_workList[j];
		                XMLAttributesFirstChildVal[2] = endtime_workList[j];
		                XMLAttributesFirstChildVal[3] = date_workList[j];
		                XMLAttributesFirstChildVal[4] = timespend_workList[j];
		                XMLAttributesFirstChildVal[5] = starttime_longitude_workList[j];
		                XMLAttributesFirstChildVal[6] = starttime_latitude_workList[j];
		                XMLAttributesFirstChildVal[7] = starttime_gpstime_workList[j];
		                XMLAttributesFirstChildVal[8] = endtime_longitude_workList[j];
		                XMLAttributesFirstChildVal[9] = endtime_latitude_workList[j];
		                XMLAttributesFirstChildVal[10] = endtime_gpstime_workList[j];
		                XMLAttributesFirstChildVal[11] = txn_status_workList[j];
		                
		                Date currDate = new Date();
		                // Second-level timestamp, so the row index j is added to the file name to
		                // keep names from one run distinct.
		                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		                String CurrDate = sdf.format(currDate);
		                cls_wraptoxml.VariablesForLocalDB("", "", "", "", "" ,"" , salesrep_code_workList[j] , "" ,txn_status_workList[j] );
		                
		                String strFileName = "TBL_TXN_DAILY_TIME_WORK_" + salesrep_code_workList[j]+ "_"+ CurrDate + "_" + j;
		                // Up to 5 attempts to build the xml/zip file
		                for(int z = 0; z < 5; z++)
		                {
		                	boolean retResult = ConvertToXMLSingleChild(strFileName,"DAILYTIMEWORK","TBL_TXN_DAILY_TIME_WORK",XMLAttributesFirstChildName,XMLAttributesFirstChildVal);
		                	if (retResult) break;
		                	cls_wraptoxml.WriteToLog("\r\nAttempt no:" + z + " Error constructing xml/zip file for " + strFileName);
		                	retVal = cls_comsvr.ZIP_SIZE_ERROR;
		                }	
	        	
		        }
	 	          
		        // Runs only when rows were found, so with zero rows the cursor and the connection
		        // opened by DBconnection.DBconn stay open.
		        cls_wraptoxml.ClearVariables();
		        CRS.close();
		        DBconnection.DBconn.close();
			
			
			}	
			}catch (Exception ex){
			
				Log.d("cls_wraptoxml",  "GenerateDailyTimeWorkList error:"+ex.getMessage());
				retVal = cls_comsvr.ERROR;
				
			}
		
		return retVal;
	}
	
	/*Upload Images*/public static int uploadARPaymentImage() throws Exception
	{
		
	 String strUpdateImageQuery = "";
	 String strDynaBackorderHdrQuery = "";
	 String strFileName = "";
	 File picFile =null;
	 String strTxnNo = "";
	 String strStatus = "";
	 String strConfigString = "arimage";
	
	try{
		
		cls_properties.HasDataToUpload = false;
		
		cls_properties.ImageCount = 1;
		// Clears err_flag on every pending image first, so images that failed in an earlier run
		// are tried again once in this run.
		strUpdateImageQuery = "UPDATE TBL_TXN_AR_PAYMENT_IMAGES SET err_flag = '0' WHERE txn_status = 'P'";
		// Fetches only one row at a time; the loop re-runs this query after each update and ends
		// when no pending, unflagged row remains.
		strDynaBackorderHdrQuery = "SELECT * FROM TBL_TXN_AR_PAYMENT_IMAGES WHERE UPPER(txn_status) IN ('P')  AND ifnull(err_flag,'') <> 1 limit 1";
		
		
		DBconnection.exec(strUpdateImageQuery);		
		Cursor curDtl = DBconnection.DBconn(strDynaBackorderHdrQuery);
		curDtl.moveToFirst();
		
		// Termination depends on Update_TBL_TXN_AR_IMAGES changing the row: it either becomes 'S'
		// or gets err_flag '1'. If that update throws and is only logged, the same row comes back
		// on the next query.
		while (curDtl.getCount() > 0 ){
			curDtl.moveToFirst();
			cls_properties.ImageCount += 1;
			
			if(curDtl.getBlob(curDtl.getColumnIndex("image_name")) != null)
			{
				strFileName = curDtl.getString(curDtl.getColumnIndex("image_name"));
				picFile = new File(cls_variable.TXN_PAYMENT_IMAGE_LOCATION, curDtl.getString(curDtl.getColumnIndex("image_name")));
				String byteImage = getStringFile(picFile);
			
				strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
				curDtl.getString(curDtl.getColumnIndex("image_ind"));
				// One retry on IOException or XmlPullParserException. If the retry also fails,
				// strStatus keeps its earlier value, which is "" on the first row and otherwise
				// the previous row's result, and that value is what gets written back for this
				// image.
				try
				{
					strStatus = cls_comsvr.uploadImages_WebMethod(byteImage, strFileName, strConfigString);
				}
				catch(IOException e)
				{
					try
					{
						strStatus = cls_comsvr.uploadImages_WebMethod(byteImage, strFileName, strConfigString);	
					}
					catch(IOException ex)
					{
						cls_properties.strErrorTable.add(strTxnNo + "," +strFileName + " : Image Upload Failed");
					} 
					catch (XmlPullParserException ex) {
						cls_properties.strErrorTable.add(strTxnNo + "," +strFileName + " : Image Upload Failed");
					}
				}
				catch(XmlPullParserException e)
				{
					try
					{
						strStatus = cls_comsvr.uploadImages_WebMethod(byteImage, strFileName, strConfigString);	
					}
					catch(IOException ex)
					{
						cls_properties.strErrorTable.add(strTxnNo + "," +strFileName + " : Image Upload Failed");
					} 
					catch (XmlPullParserException ex) {
						cls_properties.strErrorTable.add(strTxnNo + "," +strFileName + " : Image Upload Failed");
					}
				}
				
			}	
			else
			{
				// A row with no image name has nothing to send. "True" is neither "0" nor "1", so
				// the update stores it as an error and flags the row.
				strTxnNo = curDtl.getString(curDtl.getColumnIndex("txn_no"));
				strStatus = "True";
			}
			// Matches rows by image_name only, so every pending row sharing that file name gets
			// the same status.
			Update_TBL_TXN_AR_IMAGES(strFileName,strStatus);			
			curDtl = DBconnection.DBconn(strDynaBackorderHdrQuery);
			
		}
		
		curDtl.close();
		cls_properties.HasImageToUpload = false;
        cls_properties.HasDataToUpload = true;
        cls_properties.FailedTbl = null;
		

	}
	catch (Exception ex)
	{
		Log.d("cls_wraptoxml8709", ex.getMessage());		
	}	
	return 0;
	}
	
	private static void Update_TBL_TXN_AR_IMAGES(String strFileName, String strStatus){
		
		cls_db DBase = new cls_db();
		 try{
			 	
			 	String strSQL = "";
			 	// "0" means uploaded and "1" a duplicate; both set txn_status 'S' so the select in
			 	// uploadARPaymentImage stops returning this row. Any other status sets err_flag
			 	// '1', which that select also excludes, so the loop cannot spin on one failing
			 	// image.
			 	if (strStatus.equalsIgnoreCase("0"))
			 		strSQL = "UPDATE TBL_TXN_AR_PAYMENT_IMAGES SET txn_status='S' WHERE image_name= " + sqlText(strFileName);
			 	else if (strStatus.equalsIgnoreCase("1"))
			 		strSQL = "UPDATE TBL_TXN_AR_PAYMENT_IMAGES SET txn_status='S', err_msg = 'DUPLICATE' WHERE image_name= " + sqlText(strFileName);
			 	else 
			 		strSQL = "UPDATE TBL_TXN_AR_PAYMENT_IMAGES SET txn_status='P' , err_flag = '1', err_msg = " + sqlText(strStatus) +
			                   ", err_date = datetime('now','localtime') WHERE image_name= " + sqlText(strFileName);
			 	 DBase.open();
			 	 DBase.execSQL(strSQL);
				 DBase.close();

		    }catch(Exception e){
		
		    	Log.e("cls_comsvr:",e.getMessage());
		    			
		    	}
	}
		
	
	
	public static String getStringImage(Bitmap bmp){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail. Base64.DEFAULT inserts line breaks every 76
		// characters.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] imageBytes = baos.toByteArray();
		String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
		return encodedImage;
	}
	
	public static String getStringFile(File f){
	
	    String encodedFile = "", lastVal;
	    
	    try {
	        
	    	InputStream inputStream = new FileInputStream(f.getAbsolutePath());
	        
	    	// Reads in 10 KB chunks. Base64OutputStream encodes as it goes, and close() flushes
	    	// the final padding, so toString must come after it.
	    	byte[] buffer = new byte[10240];//specify the size to allow
	        int bytesRead;
	        ByteArrayOutputStream output = new ByteArrayOutputStream() ;
	        Base64OutputStream output64 = new Base64OutputStream(output, Base64.DEFAULT);
	        
	        while ((bytesRead = inputStream.read(buffer)) != -1) {
	            output64.write(buffer, 0, bytesRead);
	        }
	        output64.close();
	        encodedFile =  output.toString();
	    }
	    catch (FileNotFoundException e1) {
	        e1.printStackTrace();
	    }
	    catch (IOException e) {
	        e.printStackTrace();
	    }

	    lastVal = encodedFile;
	    return lastVal;
	}	
	
	/**
	 * Each call replaces the shared static connection without closing the one before it. Only the
	 * most recently opened connection can be closed through DBconn.
	 */
	public static class DBconnection{
		
		static cls_db DBconn = null; 	
		
		
			public static Cursor DBconn(String Query){
					
					DBconn = new cls_db();

					DBconn.open();
					
					CRS = DBconn.query(Query);
					return CRS;
			}
			
			/**
			 * Leaves the connection open. It stays in DBconn until the next call replaces it.
			 */
			private static void exec(String Query){
					
					DBconn = new cls_db();

					DBconn.open();
					
					DBconn.execSQL(Query);
			}
	
	}
	
}
