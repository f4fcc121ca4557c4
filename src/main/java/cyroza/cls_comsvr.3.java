package cyroza;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import beldetix.cls_variable;

import cor_compress.cls_compress;

import pridetor.cls_dialog;
import dramerio.cls_db;

import obvitia.cls_format;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class cls_comsvr {
	
	public static String Gcust_code;
	public static String Gdn_no;
	public static String Gline_no;
	public static String Gmsg_code;
	public static String Groute_date;
	public static String Gsalesrep_code;
	public static String Gtxn_no;
	public static String Gtxn_status;
	public static String Gvisit_id;
	public Context contextErr;
	public static int NO_ERROR = 0;
	private static String strSQL=null;
	private static String result;
	/**
	 * Read once when the class loads, so a salesman code set later is not seen by UploadData or
	 * UploadDB, which send this value.
	 */
	private static String Configsalesrep_code = cls_variable.getSalesmanCode();
	public cls_properties clsProperties = new cls_properties();
	public byte[] DownloadMasterList() throws Exception{
		byte[] byteFileStream = null;
		String bytFileStream = null;
		try {

			SoapObject request = new SoapObject("http://tempuri.org/", "Download");

			// Property which holds input parameters
			request.addProperty("strSalesrepCode", cls_properties.strSalesrepCode);
			request.addProperty("strUserMobileCode", cls_properties.strMobileCode);
			request.addProperty("strUserPassword", cls_properties.strMobilePwd);
			request.addProperty("strTable", cls_properties.strTableName);
			request.addProperty("strView", cls_properties.strViewName);
			request.addProperty("strSQL", cls_properties.strSQL);
			
			Log.e("strSalesrepCode",cls_properties.strSalesrepCode);
			Log.e("strUserMobileCode",cls_properties.strMobileCode);
			Log.e("strTable",cls_properties.strTableName);
			Log.e("strView",cls_properties.strViewName);
			Log.e("strSQL",cls_properties.strSQL);
			
			// Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			
			// dotNet makes ksoap2 write parameters in the form an ASP.NET service expects.
			envelope.dotNet = true;
			
			// Set output SOAP object
			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL);

			// Make the soap call.
			androidHttpTransport.call("http://tempuri.org/Download", envelope); //Opens and closes the connection automatically
				
			// Get the response 
			Object response = envelope.getResponse();
			
			// A null response leaves the method returning null rather than throwing, so callers
			// must check for null.
			if(response !=null){
				bytFileStream = response.toString();

				byteFileStream = Base64.decode(bytFileStream);
				
			}
			
		} catch (Exception ex) {
			
			
			Log.i("DownloadMasterList",ex.getMessage());
			// Unlike DownloadMessanger and DownloadZipFile, this method rethrows, so callers must
			// handle the failure themselves.
			throw new Exception("cls_comsvr error: DownloadMasterList e=" + ex.toString());

		}
		return byteFileStream;
	}
	
	public byte[] DownloadMessanger(){
		
		
		byte[] byteFileStream = null;
		String bytFileStream = null;
		try {
			SoapObject request = new SoapObject("http://tempuri.org/", "Download");
			
			// Property which holds input parameters
			request.addProperty("strSalesrepCode", cls_properties.strSalesrepCode);
			request.addProperty("strUserMobileCode", cls_properties.strMobileCode);
			request.addProperty("strUserPassword", cls_properties.strMobilePwd);
			request.addProperty("strTable", cls_properties.strTableName);
			request.addProperty("strView", cls_properties.strViewName);
			request.addProperty("strSQL", cls_properties.strSQL);
			
			// Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			
			envelope.dotNet = true;
			
			// Set output SOAP object
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL);
			// Make the soap call.
			androidHttpTransport.call("http://tempuri.org/Download", envelope); //Opens and closes the connection automatically
				
			// Get the response
			Object response = envelope.getResponse();
			
			if(response !=null){
				bytFileStream = response.toString();

				byteFileStream = Base64.decode(bytFileStream);
				
			}
			
			
			
		} catch (Exception ex) {
			
			Log.i("DownloadMessanger",ex.getMessage());
			// Errors are shown with contextErr, which must be set before the call for the dialog
			// to have a context; the method then returns null.
			cls_dialog.Err(contextErr,ex.getMessage());
		}
		return byteFileStream ;
	}
	
	public byte[] DownloadZipFile(){
		
		
		byte[] byteFileStream = null;
		String bytFileStream = null;
		try {
			SoapObject request = new SoapObject("http://tempuri.org/", "DownloadZipFile");
			
			// Property which holds input parameters
			request.addProperty("strSalesrepCode", cls_properties.strSalesrepCode);
			request.addProperty("strUserMobileCode", cls_properties.strMobileCode);
			request.addProperty("strUserPassword", cls_properties.strMobilePwd);
			request.addProperty("strTable", cls_properties.strTableName);
			request.addProperty("strView", cls_properties.strViewName);
			request.addProperty("strSQL", cls_properties.strSQL);
			
			// Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			
			envelope.dotNet = true;
			
			// Set output SOAP object
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL);
			// Make the soap call.
			androidHttpTransport.call("http://tempuri.org/DownloadZipFile", envelope); //Opens and closes the connection automatically
			
			// Get the response
			Object response = envelope.getResponse();
			
			if(response !=null){
				bytFileStream = response.toString();

				byteFileStream = Base64.decode(bytFileStream);
				
			}
			
			
			
		} catch (Exception ex) {
			
			Log.i("DownloadZipFile",ex.getMessage());
			cls_dialog.Err(contextErr,ex.getMessage());
		}
		return byteFileStream ;
	}
	
	public Cursor LoadDownloadTable(Context context, String strTableType ,cls_db DBcon){
		
		Cursor csrDownloadTable = null;
		
		try{
			String strSQL;
			// An empty table type lists all master tables except category type 'S'; otherwise the
			// type is matched as a substring with LIKE.
			if (strTableType.matches("")){
				strSQL = "SELECT table_code,table_name,last_update_date FROM TBL_ADM_MASTER_LIST_ANDROID WHERE sync_operation <>'D' and  category='M' and  category_type not in ('S') ORDER BY table_code";	
			}else {
				// sqlEscapeString quotes the pattern, so quotes in strTableType cannot end the
				// literal early.
				strSQL = "SELECT table_code,table_name,last_update_date FROM TBL_ADM_MASTER_LIST_ANDROID WHERE sync_operation <>'D' and  category='M' and category_type LIKE " 
					+ DatabaseUtils.sqlEscapeString("%" + strTableType + "%") + " " + "ORDER BY table_code";	
			}
			
			csrDownloadTable = DBcon.query(strSQL);
				
		}catch (Exception e) {
			Log.i("LoadDownloadTable",e.getMessage());
			cls_dialog.Err(contextErr,e.getMessage());
			
		}
		return csrDownloadTable;
		
	}

	public Cursor DownloadAll(String strTableType ,cls_db DBcon){
		
		Cursor csrDownloadTable = null;
		
		try{
			String strSQL = "SELECT table_code,view_name,sql FROM TBL_ADM_MASTER_LIST_ANDROID WHERE sync_operation <>'D' and category_type LIKE " 
					+ DatabaseUtils.sqlEscapeString("%" + strTableType + "%") + " " + "ORDER BY table_code";	
			
			csrDownloadTable =DBcon.query(strSQL);
				
		}catch (Exception e) {
			Log.i("LoadDownloadTable",e.getMessage());
			
		}
		return csrDownloadTable;
		
	}
	
	public Cursor DownloadSelectedTables(String strSelectedTables ,cls_db DBcon)
	{
			Cursor csrDownloadTable = null;
			
			try{
				// strSelectedTables is inserted into the IN list as it is, so the caller must pass
				// an already quoted, comma-separated list; an empty string gives invalid SQL and a
				// null cursor.
				String strSQL = "SELECT table_code,view_name,sql FROM TBL_ADM_MASTER_LIST_ANDROID WHERE sync_operation <>'D' and table_code in ( " 
						+ strSelectedTables +" ) " + "ORDER BY table_code  ";	
				
				csrDownloadTable =DBcon.query(strSQL);
				
					
			}catch (Exception e) {
				Log.i("LoadDownloadTable",e.getMessage());
				
			}
			return csrDownloadTable;
	}	

	public Cursor retrieveAllUnusedMasterTables (cls_db DBcon)
	{
		
			Cursor csrDownloadTable = null;
			
			try{
				
				// Lists local tables that the master list marks as deleted ('D'), leaving out
				// category 'T'.
				String strSQL ="SELECT name as table_code FROM sqlite_master WHERE type='table' and name in (SELECT table_code FROM TBL_ADM_MASTER_LIST_ANDROID WHERE sync_operation = 'D' and category <> 'T')" ;
					
				
				csrDownloadTable =DBcon.query(strSQL);
				
					
			}catch (Exception e) {
				Log.i("LoadDownloadTable",e.getMessage());
				
			}
			return csrDownloadTable;
	}	
	
	public Cursor DownloadSelectedCCTables(String quescode, String titlecode, cls_db DBcon)
	{
		Cursor csrDownloadTable = null;
		
		try{
			
			 // quescode is not used; only titlecode filters the rows.
			 String strSQL ="select distinct  table_code from TBL_MST_MSS_SUBQUES_ADV  where title_code = "+ DatabaseUtils.sqlEscapeString(titlecode) +" ORDER BY sub_ques_code " ;
				
			
			csrDownloadTable =DBcon.query(strSQL);
			
				
		}catch (Exception e) {
			Log.i("LoadDownloadTable",e.getMessage());
			
		}
		return csrDownloadTable;
}	
	
	
	public Cursor DownloadSelectedTable(String strTableType ,cls_db DBcon){
			Cursor csrDownloadTable = null;
			
			try{
				// master tables that do not exist locally yet
				String strSQL ="SELECT table_code,view_name,sql FROM TBL_ADM_MASTER_LIST_ANDROID WHERE  SYNC_OPERATION NOT IN ('D') AND category in ('M')  AND table_code NOT IN (SELECT name FROM sqlite_master WHERE type='table') ORDER BY table_code";	
				
				
				csrDownloadTable =DBcon.query(strSQL);
				
					
			}catch (Exception e) {
				Log.i("DownloadSelectedTable",e.getMessage());
				
			}
			return csrDownloadTable;
	}
	
	public Cursor CheckTableTxn(Context context,cls_db DBcon){
		
		Cursor csrDownloadTable = null;
		
		try{
			
		// Returns master tables that are listed as active but have no local table yet, the same
		// rows DownloadSelectedTable finds with other columns.
		String strSQL = "SELECT table_code,table_name,last_update_date FROM TBL_ADM_MASTER_LIST_ANDROID WHERE  SYNC_OPERATION NOT IN ('D') AND category='M' and table_code NOT IN (SELECT name FROM sqlite_master WHERE type='table') ORDER BY table_code"; 
			
			csrDownloadTable = DBcon.query(strSQL);
				
		}catch (Exception e) {
			Log.i("CheckTableTxn",e.getMessage());
			
		}
		return csrDownloadTable;
	}
	
	public void ADM_Sync(String strAction,  String strVersion, String strStartDate, String strStartEnd ){
		
		
		Date currDate = new Date();
		int today = currDate.getDate();
		String start_date =strStartDate;
		String action = strAction;
		String table_name = "";
		String version = strVersion;
		try{
		// strStartEnd is matched with contains, and "START" is checked first, so a value holding
		// both words is treated as a start.
		if (strStartEnd.contains("START")){

				ADM_Sync_Insert_WebMethod(cls_variable.getSalesmanCode(),start_date   , action,table_name,version);

		}else if (strStartEnd.contains("END")) {

				Calendar cal_EndDate = Calendar.getInstance();

				ADM_Sync_Update_WebMethod(cls_variable.getSalesmanCode(), cls_format.formatLongDate(cal_EndDate) , start_date    , action ,table_name,version);
		}
		}catch(Exception ex){
			Log.i("ADM_Sync",ex.toString());
		}	
	}
	
	/**
	 * Picks the XML generator from the table name; most branches match with contains, so a name
	 * that contains an earlier key, such as "TBL_TXN_DN" inside a longer name, goes to the first
	 * branch it matches. Branch order therefore matters.
	 */
	public static int TransportDataToSvr(String TBL){
		try{
			if (TBL.contains("TBL_TXN_CUSTPLAN_ADDON")){
				cls_wraptoxml.GenerateCustPlanListV2();
			}else if(TBL.contains("TBL_TXN_DET_HDR")){
				
				cls_wraptoxml.GenerateDetailingTxn();
				
			}else if(TBL.contains("TBL_TXN_VANGR")){
				
				cls_wraptoxml.GenerateTATxn();
				
			}else if(TBL.contains("TBL_TXN_ENDDAY")){
				
				cls_wraptoxml.GenerateEdTxn();
				
			}else if(TBL.contains("TBL_TXN_DN")){
				
				cls_wraptoxml.GenerateDNList(); 
				
			}else if(TBL.contains("TBL_TXN_SFMS_HDR")){
				
				cls_wraptoxml.GenerateSFMSList();

								
			}else if (TBL.equalsIgnoreCase("TBL_TXN_DAILY_TIME_SUMM")){
				cls_wraptoxml.GenerateVisitList();
				
			}else if (TBL.contains("TBL_TXN_DRC_HDR")){

				cls_wraptoxml.GenerateDRCList();
			
				
			}else if (TBL.contains("TBL_TXN_SMPL_ISSUED_HDR")){

				cls_wraptoxml.GenerateSMPLList();

			}else if (TBL.contains("TBL_TXN_TRADE_RET_HDR")){
				cls_wraptoxml.GenerateTRAList();
				
			}else if (TBL.contains("TBL_TXN_ORD_HDR")){
				
					cls_wraptoxml.GenerateORDList();
					cls_wraptoxml.UploadSalesOrderImage();
				
			}else if (TBL.contains("TBL_TXN_COLL_HDR")){	
			
					cls_wraptoxml.GenerateCOLList();
			
			}else if (TBL.contains("TBL_TXN_MSS_HDR_ADV")) {
				
				cls_wraptoxml.GenerateMSSList();
				cls_wraptoxml.uploadMSSImage();
				
			}else if (TBL.contains("TBL_TXN_OUTMESSAGE")){
				
				cls_wraptoxml.GenerateMSGlist();
																		
			}else if (TBL.contains("TBL_TXN_OOS_HDR")){
				
				cls_wraptoxml.GenerateOOSList();
				
			
			}else if (TBL .equals("TBL_TXN_CONT_IMG")) {
				// Only these image, chat, GPS and lead branches return the generator's own status;
				// every other branch, and any exception, returns NO_ERROR.
				return cls_wraptoxml.GenerateContAcctImgList();
			}else if (TBL .equals("TBL_TXN_CUST_IMG")) {
				return cls_wraptoxml.GenerateCustImgList();
				
			}else if(TBL .equals("TBL_TXN_CHAT_THREAD")){
				return cls_wraptoxml.GenerateChatRoomList();
			}else if(TBL .equals("TBL_TXN_CHAT_THREAD_DTL")){
				return cls_wraptoxml.GenerateChatDetailList();
			}else if(TBL .equals("TBL_TXN_SALESREP_CUST_GPS")){
				return cls_wraptoxml.GenerateCustGPS();
			}else if(TBL .equals("TBL_TXN_LEAD_ANS")){
				return cls_wraptoxml.GenerateLeadSurvey();
			}else if(TBL .contains("IMAGES")){
				return cls_wraptoxml.UploadImage();
				
			}else if (TBL.equals("TBL_TXN_COACH_HDR")){ 
										
				cls_wraptoxml.GenerateCOACHList();
				
			}else if(TBL.contains("TBL_TXN_CUST_OBJECTIVE")){
				
				cls_wraptoxml.GenerateCustObjective();
				
			}else if (TBL.equals("TBL_TXN_AR_COLLECTION_HDR")){	
				 Log.i("step","1");
				cls_wraptoxml.GenerateARCollectionList();
				cls_wraptoxml.uploadARPaymentImage();
				
			}else if (TBL.contains("TBL_TXN_ORD_IMAGE")){
				cls_wraptoxml.uploadORDHDRImage();

			}else if (TBL.equalsIgnoreCase("TBL_TXN_DAILY_TIME_SUMM_IMG")){
				cls_wraptoxml.uploadDailyTimeImage();
			}else if (TBL.equals("TBL_TXN_RTM_PAYMENT_DTL")){
				cls_wraptoxml.uploadORDSignatureImage();
			}else if (TBL.contains("TBL_TXN_AR_FEEDBACK_HDR")){
				cls_wraptoxml.GenerateARGenericFeedbackList();
			}else if (TBL.contains("TBL_TXN_AR_FEEDBACK_DTL")){
				cls_wraptoxml.GenerateARDetailFeedbackList();
			}else if (TBL.contains("TBL_TXN_PAYMENT_IMAGES")){
				cls_wraptoxml.uploadORDHDRImage();
			}else if (TBL.contains("TBL_TXN_DAILY_TIME_WORK")){
				cls_wraptoxml.GenerateDailyTimeWorkList();
		}
			
			
		}catch(Exception ex){
			// Exceptions are shown and logged but not passed on, so the caller still gets
			// NO_ERROR.
			cls_dialog.Err(null, ex.getMessage());
			Log.e("TransportDataToSvr", ex.getMessage());
		}
		
		return NO_ERROR;
		
	}
	
	/**
	 * Sends a Base64-encoded image file of a transaction to the server.
	 * @return server response
	 */
	public static String SendImageFile_WebMethod(StringBuilder bytB64StrFile, String strTxnNo,String strCatCode, String strSubCatCode) throws IOException, XmlPullParserException{
		
		Object resultRequestSOAP = null;
		
		try{

			 String SOAP_ACTION = cls_properties.SOAP_ACTION_SendImageFile;

		     String NAMESPACE = "http://tempuri.org/";

		     String URL =  cls_properties.URL;

		     String METHOD_NAME = cls_properties.METHOD_NAME_SendImageFile;
		    
		     SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

		     Request.addProperty("bytFileB64string",bytB64StrFile.toString());
		     Request.addProperty("strTxnNo",strTxnNo);
		     Request.addProperty("strCatCode",strCatCode);  
		     Request.addProperty("strSubCatCode",strSubCatCode);

		     SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		     envelope.dotNet = true;

		     envelope.setOutputSoapObject(Request);

		     // The timeout is 180000 ms, three minutes, to allow for large image payloads.
		     HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,180000);

		     try {

		    	  androidHttpTransport.call(SOAP_ACTION, envelope);

		    	  resultRequestSOAP = envelope.getResponse();

		    	  Log.e("SendImageFile_WebMethod", "Result: "+ resultRequestSOAP);


		    } catch (Exception e) {
		    	e.printStackTrace();

		    	cls_dialog.Err(null,e.getMessage());
		    }
		}catch(Exception ex){
			
			ex.printStackTrace();
			
			cls_dialog.Err(null,ex.getMessage());
		}
		
		// When the call fails, resultRequestSOAP stays null and this line throws
		// NullPointerException even though the error was already shown in a dialog.
		return resultRequestSOAP.toString();
	}
		
	public static String UploadData() {

		byte[] zipbyte = null;
		String B64Strzip = null;
		int byteLength;
		File file = null;
		cls_compress zippit;
		
		try {
			// The transaction keys are copied from cls_properties into the static fields before
			// any file is processed, so they hold the values current at the start of the upload.
			cls_properties.HasDataToUpload = true;
			Gtxn_no = cls_properties.Gtxn_no;
			Groute_date = cls_properties.Groute_date;
			Gcust_code = cls_properties.Gcust_code;
			Gline_no = cls_properties.Gline_no;
			Gdn_no = cls_properties.Gdn_no;
			Gmsg_code = cls_properties.Gmsg_code;
			Gsalesrep_code = cls_properties.Gsalesrep_code;
			Gvisit_id = cls_properties.Gvisit_id;
			Gtxn_status= cls_properties.Gtxn_status;
            File xmlfile = new File("/sdcard/Upload/");

            String[] XMLList = xmlfile.list();
            // list() returns null when the folder does not exist or cannot be read, which makes
            // this line throw; the catch below then logs the error and returns the previous
            // result.
            int NoofXML = XMLList.length;
            
             

			// An empty upload folder returns "No Records" without touching the shared result
			// field.
			if (NoofXML < 1){
				return "No Records";
			}else {
					for (int i=0;i<NoofXML;i++)
					{							
						final String XMLPath = "/sdcard/Upload/" + XMLList[i]; 
						// Every "xml" in the file name is replaced, not only the extension, so a
						// name like "xml_a.xml" becomes "zip_a.zip".
						final String ZIPPath = "/sdcard/Upload/" + XMLList[i].replace("xml", "zip");
						final String TableName = TblName(XMLPath) ;
						final String XMLFileName = XMLList[i]; 
						final String ZipFileName = XMLList[i].replace("xml", "zip");


						final String[] files = new String[] {
								XMLPath
						};
						final String zipFile = ZIPPath;


						zippit = new cls_compress (files, zipFile); //compress zip file
						zippit.zip();                              

						zipbyte = ZipByteArray(ZIPPath);   //Retrieve Zip File
						byteLength = zipbyte.length;
						
						
						// An empty zip stops the whole loop, so files listed after this one are
						// not sent in this call; the result stays "zipsize_error".
						if(byteLength<1)
						{
							result = "zipsize_error";
							file = new File(XMLPath);
							file.delete();
							file = new File(ZIPPath);
							file.delete();
							break;
						}else
						{
							B64Strzip = (android.util.Base64.encodeToString(zipbyte, android.util.Base64.DEFAULT));
							result = "";
							
							result = SendFile_WebMethod(B64Strzip,byteLength, Configsalesrep_code, TableName,XMLFileName,ZipFileName);
							
							boolean isResultInteger = cls_format.isInteger(result);
							int intResult = -1;
							if (isResultInteger)
							{
								intResult = Integer.parseInt(result);
							}
							
							// neither success nor duplicate: remember the table as failed
							if (!result.equals("True") && (!isResultInteger || intResult<= 0)
									&& !result.equals("Duplicate Record") && (!isResultInteger || intResult != 0))
							{	
								
								
								int j = 0;
								if (cls_properties.FailedTbl != null)
								{
									boolean alreadyFailed = false;
									for (String b : cls_properties.FailedTbl) {
										if (b != null && b.equals(TableName))
										{
											alreadyFailed = true;
										}
									}
									if (!alreadyFailed)
									{
										// FailedTbl grows by one slot per new failing table, and a
										// table already listed is not added twice, so repeated
										// failures across uploads keep one entry per table.
										cls_properties.FailedTbl = Arrays.copyOf(cls_properties.FailedTbl, cls_properties.FailedTbl.length + 1);
										cls_properties.FailedTbl[cls_properties.FailedTbl.length - 1] = TableName;
									}
								}else {
									// Starts FailedTbl with a single entry when no table has
									// failed yet; j is always 0 here, so the array has length 1.
									cls_properties.FailedTbl = new String[j+1];
									cls_properties.FailedTbl[j] = TableName;
									j+=1;
								}
									
								
								// Even a failed table is marked locally and its XML and zip are
								// removed, so the same file is not retried on the next upload;
								// FailedTbl is the only record of the failure.
								UpdateLocalDB(TableName);
								
								//delete tempzip & files
								file = new File(XMLPath);
								file.delete();
								file = new File(ZIPPath);
								file.delete();
								
							}else if (result.equals("Duplicate Record") ||(isResultInteger && intResult == 0)){
								
								UpdateLocalDB(TableName);
								
								//delete tempzip & files
								file = new File(XMLPath);
								file.delete();
								file = new File(ZIPPath);
								file.delete();
								
							}else{
								UpdateLocalDB(TableName);
								
								//delete tempzip & files
								file = new File(XMLPath);
								file.delete();
								file = new File(ZIPPath);
								file.delete();
								
							}
						}
					}
			}

		} catch (Exception ex) {
			
			
			Log.e("UPLOAD",ex.toString());
		}
		// result is a static field shared by UploadData and UploadDB, so when the loop breaks or
		// throws, the value returned is whatever the last assignment left.
		return result;
	}
	
	
	
	
	/**
	 * zipbyte must already be Base64 text; the XML and zip names given are ignored and "db.xml"
	 * and "db.zip" are always sent. On an exception its message becomes the result.
	 */
	public static String UploadDB(String zipbyte,long byteLength ,final String TableName, final String XMLFileName, final String ZipFileName ){
		
		try
		{	
			result = SendFile_WebMethod(zipbyte,byteLength, Configsalesrep_code, TableName,"db.xml","db.zip");
	
		} catch (Exception ex) {
			result = ex.getMessage();
		}
		return result;

	}
	
	
}
