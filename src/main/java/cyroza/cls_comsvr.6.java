package cyroza;

import android.util.Log;

import app.EchoPlusApp;
import cor_Utils.cls_Utils;

import pridetor.cls_dialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * SOAP web-service calls, local database update helpers and file utilities for sending data.
 */
public class cls_comsvr {

	private static String result;

	public static String Gvisit_id;
	public static String Gtxn_no;
	public static String Gtxn_status;
	public static String Gsalesrep_code;
	public static String Gcust_code;
	public static String Groute_date;
	public static String Gline_no;
	public static String Gdn_no;
	public static String Gmsg_code;

	private static String strSQL = null;

	/**
	 * Writes the server's reply (held in result) back onto the advance header row keyed by
	 * Gtxn_no. result, Gtxn_status and Gtxn_no must be set before the call. It returns false only
	 * when an exception is thrown, so a server error text that is stored still returns true.
	 */
	private static boolean Update_TBL_TXN_MSS_HDR_ADV() {

		try {
			//if Transaction Succeed in Server.
			if ( result.equals("True") ) {
				//update header table status to 'S'
				if ( Gtxn_status.equals("P") ) {
					strSQL = "UPDATE TBL_TXN_MSS_HDR_ADV " + 
                             "SET txn_status='S',err_date=null," + 
                             "err_flag=0,err_desc=null " +
                             "WHERE txn_no='"+sqlLiteral(Gtxn_no) + "' AND txn_status='P'";
				}
				else if ( Gtxn_status.equals("C") ) {
					strSQL = "UPDATE TBL_TXN_MSS_HDR_ADV " + 
                             "SET txn_status='X',err_date=null," + 
                             "err_flag=0,err_desc=null " +
                             "WHERE txn_no='"+sqlLiteral(Gtxn_no)+"' AND txn_status='C'";
				}
				EchoPlusApp.getDBInstance().execSQL(strSQL);
			}
			//if txn already exists in server
			else if (result.equals("Duplicate Record")) {
				//update header table status to 'S', error flag to 1, error description to Duplicate Record
				if ( Gtxn_status.equals("P") ) {
					strSQL = "UPDATE TBL_TXN_MSS_HDR_ADV " + 
                             "SET txn_status='S',err_date=date()," + 
                             "err_flag=1,err_desc='"+result+"' " + 
                             "WHERE txn_no='"+sqlLiteral(Gtxn_no)+"' AND txn_status='P'";
				}
				else if ( Gtxn_status.equals("C") ) {
					strSQL = "UPDATE TBL_TXN_MSS_HDR_ADV " + 
                             "SET txn_status='X',err_date=date()," + 
                             "err_flag=1,err_desc='"+result+"' " + 
                             "WHERE txn_no='"+sqlLiteral(Gtxn_no)+"' AND txn_status='C'";
				}
				EchoPlusApp.getDBInstance().execSQL(strSQL);
			}
			else {
				//update header table to error flag is 1, error desciption is message from Server
				strSQL = "UPDATE TBL_TXN_MSS_HDR_ADV " + 
                         "SET err_date=date(),err_flag=1," + 
                         "err_desc='" + result.replace("'", "''") + "' " + 
                         "WHERE txn_no='"+sqlLiteral(Gtxn_no)+"'";
				EchoPlusApp.getDBInstance().execSQL(strSQL);
			}
			ClearVariables();
			return true;
		}
		catch(Exception e) {
			ClearVariables();
			return false;
		}
	}

	/**
	 * Same three-way handling as the advance header, but keyed on Gmsg_code instead of Gtxn_no.
	 */
	private static boolean Update_TBL_TXN_OUTMESSAGE() { 
		try 
		{
			//if Transaction Succeed in Server.
			if ( result.equals("True") ) {
				//Update TBL_TXN_OUTMESSAGE Status to S
				if ( Gtxn_status.equals("P") ) {
					strSQL = "UPDATE TBL_TXN_OUTMESSAGE " + 
							 "SET txn_status='S',err_date=null,err_flag=0,err_desc=null "+
	 		                 "WHERE msg_code='" + sqlLiteral(Gmsg_code) + "' AND txn_status='P'";
				}
				else if ( Gtxn_status.equals("C") ) {
					strSQL = "UPDATE TBL_TXN_OUTMESSAGE " + 
							 "SET txn_status='X',err_date=null,err_flag=0,err_desc=null "+
	 		                 "WHERE msg_code='" + sqlLiteral(Gmsg_code) + "' AND txn_status='C'";
				}
				EchoPlusApp.getDBInstance().execSQL(strSQL);
			 }
			//if txn already exists in server
			else if (result.equals("Duplicate Record")) {
				//update message table status to 'S', error flag to 1, error description to Duplicate
				if ( Gtxn_status.equals("P") ) {
					strSQL = "UPDATE TBL_TXN_OUTMESSAGE " + 
                             "SET txn_status='S',err_date=date()," + 
                             "err_flag=1,err_desc='"+result+"' " + 
                             "WHERE msg_code='"+sqlLiteral(Gmsg_code)+"' AND txn_status='P'";
				}
				else if ( Gtxn_status.equals("C") ) {
					strSQL = "UPDATE TBL_TXN_OUTMESSAGE " + 
                             "SET txn_status='X',err_date=date()," + 
                             "err_flag=1,err_desc='"+result+"' " + 
                             "WHERE msg_code='"+sqlLiteral(Gmsg_code)+"' AND txn_status='C'";
				}
				EchoPlusApp.getDBInstance().execSQL(strSQL);
			}
			else {
				 //update message table to error flag is 1, error desciption is message from Server
				 strSQL = "UPDATE TBL_TXN_OUTMESSAGE " + 
	                      "SET err_date=date(),err_flag=1," + 
	                      "err_desc='" + result.replace("'", "''") + "' "+
	                      "WHERE msg_code='" + sqlLiteral(Gmsg_code) + "'";
			     EchoPlusApp.getDBInstance().execSQL(strSQL);
	    	 }
			ClearVariables();
			return true;
		  }
		catch(Exception e) {
			ClearVariables();
			return false;
		}
	}

	/**
	 * Unlike the header and message updates, these WHERE clauses filter only on txn_status, so one
	 * reply moves every pending image row at once. The status must therefore reflect a batch that
	 * contained all of them.
	 */
	private static boolean Update_TBL_TXN_CONT_IMG() {
		try {
		  //if Transaction Succeed in Server.
		  if ( result.equals("True") ) {
			  if ( Gtxn_status.equals("P") ) {
			     strSQL = "UPDATE TBL_TXN_CONT_IMG " + 
                          "SET txn_status='S',err_date=null," + 
                          "err_flag=0,err_desc=null " +
                          "WHERE txn_status='P'";
			  }
			  else if ( Gtxn_status.equals("C") ) {
				  strSQL = "UPDATE TBL_TXN_CONT_IMG " + 
                           "SET txn_status='X',err_date=null," + 
                           "err_flag=0,err_desc=null " +
                           "WHERE txn_status='C'";
			  }
			  EchoPlusApp.getDBInstance().execSQL(strSQL);
		  }
		  //if txn already exists in server
		  else if (result.equals("Duplicate Record")) {
			 //update image table status to 'S', error flag to 1, error description to Duplicate
			 if ( Gtxn_status.equals("P") ) {
				strSQL = "UPDATE TBL_TXN_CONT_IMG " + 
				         "SET txn_status='S',err_date=date()," + 
				         "err_flag=1,err_desc='" + result + "' " + 
				         "WHERE txn_status='P'";
			 }
			 else if ( Gtxn_status.equals("C") ) {
				strSQL = "UPDATE TBL_TXN_CONT_IMG " + 
				         "SET txn_status='X',err_date=date()," + 
				         "err_flag=1,err_desc='" + result + "' " + 
				         "WHERE txn_status='C'";
			 }
			 EchoPlusApp.getDBInstance().execSQL(strSQL);
		 }
		  else {
		     //update image table to error flag is 1, error description is message from Server
		     strSQL = "UPDATE TBL_TXN_CONT_IMG " + 
		              "SET err_date=date(),err_flag=1," + 
		              "err_desc='" + result.replace("'", "''") + "' ";
		     EchoPlusApp.getDBInstance().execSQL(strSQL);
		 }
		 ClearVariables();
	     return true;
	 }
	catch(Exception e) {
		ClearVariables();
		return false;
	 }
   }

	/**
	 * Customer-image variant; the batch-wide WHERE and the unfiltered error branch behave exactly
	 * as in the container-image update.
	 */
	private static boolean Update_TBL_TXN_CUST_IMG() {
		try {
		     //if Transaction Succeed in Server.
	         if (result.equals("True")) {
	        	 if ( Gtxn_status.equals("P") ) {
	        		 strSQL = "UPDATE TBL_TXN_CUST_IMG " + 
	        				  "SET txn_status='S',err_date=null," + 
	        				  "err_flag=0,err_desc=null " +
	        				  "WHERE txn_status='P'";
	        	 }
	        	 else if ( Gtxn_status.equals("C") ) {
	        		 strSQL = "UPDATE TBL_TXN_CUST_IMG " + 
	        				  "SET txn_status='X',err_date=null," + 
	        				  "err_flag=0,err_desc=null " +
	        				  "WHERE txn_status='C'";
	        	 }
	        	 EchoPlusApp.getDBInstance().execSQL(strSQL);
	         }
	         //if txn already exists in server
	         else if (result.equals("Duplicate Record")) {
	        	 //update image table status to 'S', error flag to 1, error description to Duplicate
	        	 if ( Gtxn_status.equals("P") ) {
	        		 strSQL = "UPDATE TBL_TXN_CUST_IMG " + 
	        				  "SET txn_status='S',err_date=date()," + 
	        				  "err_flag=1,err_desc='" + result + "' " + 
	        				  "WHERE txn_status='P'";
		         }
		         else if ( Gtxn_status.equals("C") ) {
		        	 strSQL = "UPDATE TBL_TXN_CUST_IMG " + 
		        			  "SET txn_status='X',err_date=date()," + 
		        			  "err_flag=1,err_desc='"+result+"' " + 
		        			  "WHERE txn_status='C'";
		         }
		         EchoPlusApp.getDBInstance().execSQL(strSQL);
	         }
	         else {
	        	 //update image table to error flag is 1, error description is message from Server
	        	 strSQL = "UPDATE TBL_TXN_CUST_IMG " + 
	        			  "SET err_date=date(),err_flag=1," + 
	        			  "err_desc='" + result.replace("'", "''") + "' ";
	        	 EchoPlusApp.getDBInstance().execSQL(strSQL);
	         }      
	         ClearVariables();
	         return true;
		  }
		  catch(Exception e) {
			  ClearVariables();
			  return false;
		  }
	}

	private static boolean Update_TBL_TXN_CHAT_THREAD() {
		 return true;
	}
	
	private static boolean Update_TBL_TXN_CHAT_THREAD_DTL() {
		 return true;
	}

	/**
	 * Lead answers are updated as a batch by status, in the same way as the image tables.
	 */
	private static boolean Update_TBL_TXN_LEAD_ANS() {
		try {
			//if Transaction Succeed in Server.
			if ( result.equals("True") ) {
				//update lead answer table status to 'S'
				if ( Gtxn_status.equals("P") ) {
					strSQL = "UPDATE TBL_TXN_LEAD_ANS " + 
							 "SET txn_status='S',err_date=null," + 
		                     "err_flag=0,err_desc=null " +
		                     "WHERE txn_status='P'";
				}
				else if ( Gtxn_status.equals("C") ) {
					strSQL = "UPDATE TBL_TXN_LEAD_ANS " + 
							 "SET txn_status='X',err_date=null," + 
		                     "err_flag=0,err_desc=null " +
		                     "WHERE txn_status='C'";
				}
				EchoPlusApp.getDBInstance().execSQL(strSQL);
			}
			//if txn already exists in server
			else if (result.equals("Duplicate Record")) {
				//update lead answer table status to 'S', error flag to 1, error description to Duplicate
				if ( Gtxn_status.equals("P") ) {
                    strSQL = "UPDATE TBL_TXN_LEAD_ANS " + 
		                     "SET txn_status='S',err_date=date()," + 
		                     "err_flag=1,err_desc='" + result + "' " + 
		                     "WHERE txn_status='P'";
				}
				else if ( Gtxn_status.equals("C") ) {
					strSQL = "UPDATE TBL_TXN_LEAD_ANS " + 
							 "SET txn_status='X',err_date=date()," + 
		                     "err_flag=1,err_desc='"+result+"' " + 
		                     "WHERE txn_status='C'";
				}
				EchoPlusApp.getDBInstance().execSQL(strSQL);
			}
			else {
				//update lead answer table to error flag is 1, error description is message from Server
				strSQL = "UPDATE TBL_TXN_LEAD_ANS " + 
						 "SET err_date=date(),err_flag=1," + 
                         "err_desc='" + result.replace("'", "''") + "' ";
				EchoPlusApp.getDBInstance().execSQL(strSQL);
			}      
			ClearVariables();
			return true;
			}
		catch(Exception e) {
			ClearVariables();
			return false;
		}
	}

	/**
	 * GPS rows are updated as a batch by status, in the same way as the image tables.
	 */
	private static boolean Update_TBL_TXN_SALESREP_CUST_GPS() {
		try {
		    //if Transaction Succeed in Server.
            if (result.equals("True")) {
		    	if ( Gtxn_status.equals("P") ) {
		    		strSQL = "UPDATE TBL_TXN_SALESREP_CUST_GPS " +
		    				 "SET txn_status='S',err_date=null," + 
		    				 "err_flag=0,err_desc=null " +
		    				 "WHERE txn_status='P'";
		    	}
		    	else if ( Gtxn_status.equals("C") ) {
		    		strSQL = "UPDATE TBL_TXN_SALESREP_CUST_GPS " +
		    				 "SET txn_status='X',err_date=null," + 
		    				 "err_flag=0,err_desc=null " +
		    				 "WHERE txn_status='C'";
		    	}
		    	EchoPlusApp.getDBInstance().execSQL(strSQL);
            }
            //if txn already exists in server
            else if (result.equals("Duplicate Record")) {
		        //update GPS table status to 'S', error flag to 1, error description to Duplicate
            	if ( Gtxn_status.equals("P") ) {
            		 strSQL = "UPDATE TBL_TXN_SALESREP_CUST_GPS " + 
		                      "SET txn_status='S',err_date=date()," + 
		                      "err_flag=1,err_desc='" + result + "' " + 
		                      "WHERE txn_status='P'";
		    	}
		    	else if ( Gtxn_status.equals("C") ) {
		    		strSQL = "UPDATE TBL_TXN_SALESREP_CUST_GPS " + 
		    			      "SET txn_status='X',err_date=date()," + 
		    			      "err_flag=1,err_desc='"+result+"' " + 
		    			      "WHERE txn_status='C'";
		    	}
		    	EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else {
		        //update GPS table to error flag is 1, error description is message from Server
		        strSQL = "UPDATE TBL_TXN_SALESREP_CUST_GPS " + 
                         "SET err_date=date(),err_flag=1," + 
						 "err_desc='" + result.replace("'", "''") + "' ";
				EchoPlusApp.getDBInstance().execSQL(strSQL);
			}      
            ClearVariables();
            return true;
           }
           catch(Exception e) {
	         ClearVariables();
	         return false;
        }
	}

	/**
	 * Only the P status is handled here. Every branch also refreshes txn_timestamp to the device's
	 * local time, whatever the outcome.
	 */
	private static boolean Update_TBL_TXN_DAILY_TIME_WORK() {
		try {
			//if Transaction Succeed in Server.
			if ( result.equals("True") ) {
				//update daily time work table status to 'S'
				if ( Gtxn_status.equals("P") ) {
					strSQL = "UPDATE TBL_TXN_DAILY_TIME_WORK " + 
							 "SET txn_status='S',err_date=null,txn_timestamp = datetime('now', 'localtime'), " + 
							 "err_flag=0,err_desc=null " +
							 "WHERE txn_status='P'";
				}
				EchoPlusApp.getDBInstance().execSQL(strSQL);
			}
			//if txn already exists in server
			else if (result.equals("Duplicate Record")) {
				//update daily time work table status to 'S', error flag to 1, error description to Duplicate
				if ( Gtxn_status.equals("P") ) {
					strSQL = "UPDATE TBL_TXN_DAILY_TIME_WORK " + 
							 "SET txn_status='S',err_date=date(),txn_timestamp = datetime('now', 'localtime'), " + 
							 "err_flag=1,err_desc='" + result + "' " + 
							 "WHERE txn_status='P'";
				}
				EchoPlusApp.getDBInstance().execSQL(strSQL);
			}
			else {
				//update daily time work table to error flag is 1, error description is message from Server
				strSQL = "UPDATE TBL_TXN_DAILY_TIME_WORK " + 
						 "SET err_date=date(),txn_timestamp = datetime('now', 'localtime'), err_flag=1," + 
						 "err_desc='" + result.replace("'", "''") + "' ";
				EchoPlusApp.getDBInstance().execSQL(strSQL);
			}      
			ClearVariables();
			return true;
		}
		catch(Exception e) 
		{
			ClearVariables();
		    return false;
		}
	 }

	/**
	 * Every SOAP call below follows the same pattern: a VER11 envelope with dotNet=true, so ksoap2
	 * qualifies parameters in the way an ASP.NET service expects. The request property names must
	 * match the server's parameter names exactly.
	 */
	private static String CompareServerDatetime_WebMethod( String strDateFormat, String strPDADatetime) throws IOException, XmlPullParserException {
		 SoapObject request= new SoapObject("http://tempuri.org/", cls_properties.METHOD_NAME_CompareServerDatetime);
		 request.addProperty("strDateFormat", strDateFormat);
		 request.addProperty("strPDADatetime",strPDADatetime);
	     SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	     envelope.dotNet=true;
	     envelope.setOutputSoapObject(request);
	     HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL);
	     androidHttpTransport.call(cls_properties.SOAP_ACTION_CompareServerDatetime, envelope);
	     //Response
	     Object result = (Object)envelope.getResponse();
	     return result.toString();
     }

	/**
	 * Returns the server time formatted with strDateFormat. Network and parse exceptions propagate
	 * to the caller.
	 */
	private static String GetServerDatetime_WebMethod( String strDateFormat) throws IOException, XmlPullParserException {
		 SoapObject request= new SoapObject("http://tempuri.org/", cls_properties.METHOD_NAME_GetServerDatetime);
		 request.addProperty("strDateFormat", strDateFormat);
	     SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	     envelope.dotNet=true;
	     envelope.setOutputSoapObject(request);
	     HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL);
	     androidHttpTransport.call(cls_properties.SOAP_ACTION_GetServerDatetime, envelope);
	     //Response
	     Object result = (Object)envelope.getResponse();
	     return result.toString();
	   }
		
	/**
	 * Logs the start of a sync action for one table on the server; exceptions propagate to the
	 * caller.
	 */
	private static String ADM_Sync_Insert_WebMethod(String salesrep_code, String start_date, String action, String table_name, String version) throws IOException, XmlPullParserException{
        SoapObject request= new SoapObject("http://tempuri.org/", cls_properties.METHOD_NAME_ADM_Sync_Insert);
        request.addProperty("salesrep_code", salesrep_code);
        request.addProperty("start_date", start_date);
        request.addProperty("action", action);
        request.addProperty("table_name", table_name);
        request.addProperty("version", version);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet=true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL);
        androidHttpTransport.call(cls_properties.SOAP_ACTION_ADM_Sync_Insert, envelope);
        //Response
        Object result = (Object)envelope.getResponse();
        return result.toString();
   }

    /**
     * Closes a sync record with both start_date and end_date; exceptions propagate to the caller.
     */
    private static String ADM_Sync_Update_WebMethod(String salesrep_code, String end_date, String start_date, String action, String table_name, String version) throws IOException, XmlPullParserException{
        SoapObject request= new SoapObject("http://tempuri.org/", cls_properties.METHOD_NAME_ADM_Sync_Update);
           request.addProperty("salesrep_code", salesrep_code);
           request.addProperty("end_date", end_date);
           request.addProperty("start_date", start_date);
           request.addProperty("action", action);
           request.addProperty("table_name", table_name);
           request.addProperty("version", version);
           SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
           envelope.dotNet=true;
           envelope.setOutputSoapObject(request);
           HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL);
           androidHttpTransport.call(cls_properties.SOAP_ACTION_ADM_Sync_Update, envelope);
           //Response
           Object result = (Object)envelope.getResponse();
           return result.toString();
   }

    /**
     * This call uses cls_properties.HttpTimeout, unlike most calls here. Exceptions are converted
     * into their message text, so the caller cannot tell a failure from a server reply except by
     * its content, and getMessage may be null.
     */
    public static String SendFileChatter_WebMethod(String strFileName, String bytFile) throws IOException, XmlPullParserException {
        try{
          SoapObject request= new SoapObject("http://tempuri.org/", cls_properties.METHOD_NAME_SendFileChatter);
          request.addProperty("strFileName",strFileName);
          request.addProperty("strEncodedXML",bytFile);
          SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
          envelope.dotNet=true;
          envelope.setOutputSoapObject(request);
   	      HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL,cls_properties.HttpTimeout);
   	      androidHttpTransport.call(cls_properties.SOAP_ACTION_SendFileChatter, envelope);
   	      Object result = (Object)envelope.getResponse();
   	      return result.toString();
        }
        catch(IOException ioex) {
      	  return ioex.getMessage();
        }
        catch(XmlPullParserException xmlex) {
      	  return xmlex.getMessage();
        }
    }

	/**
	 * Never throws: failures come back as the fixed strings "SocketTimeOut", "IOException Err" or
	 * "XmlPullParser Err". Callers must compare the result against these strings as well as
	 * against the server's own replies.
	 */
	private static String SendFile_WebMethod(String bytB64StrFile, long lngFileLen,
											 String strSalesRepCode, String strTableName,
                                             String strFileName, String strZipFileName) {
	      SoapObject request = new SoapObject("http://tempuri.org/", cls_properties.METHOD_NAME_SendFile);
	      request.addProperty("bytFileB64string",bytB64StrFile);
	      request.addProperty("lngFileLenght", lngFileLen);
	      request.addProperty("strSalesRepCode", strSalesRepCode);
	      request.addProperty("strTableName",strTableName);
		  request.addProperty("strFileName",strFileName);
	      request.addProperty("strZipFileName", strZipFileName);
	      SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	      envelope.dotNet=true;
	      envelope.setOutputSoapObject(request);
	      HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL);
	      try {
	          androidHttpTransport.call(cls_properties.SOAP_ACTION_SendFile, envelope);
	          Object result = (Object)envelope.getResponse();
			  Log.d("SOPHIA", "SendFile_WebMethod:"+result.toString());
	          return result.toString();
    	  }
	      catch(SocketTimeoutException e) {
	      	  cls_Utils.appendLog("SendFileWeb socket timeout:" + strZipFileName);
	      	  return "SocketTimeOut";
		  }
	      catch (IOException e) {
	      	  cls_Utils.appendLog("SendFileWeb IOException:" + e.toString());
	      	  return "IOException Err";
	 	  }
	      catch (XmlPullParserException e) {
	      	  cls_Utils.appendLog("SendFileWeb XmlPullParserException:" + e.toString());
	      	  return "XmlPullParser Err";
	 	  }

	  }

    /**
     * Registers the device push token with the server. The reply is logged, and exceptions
     * propagate to the caller.
     */
    public static String sendFirebaseToken(String strSalesRepCode, String strTeamCode, String strDeviceToken, String strDeviceName, String strDeviceVersion, String strDeviceId, String strDeviceType) throws IOException, XmlPullParserException {
        SoapObject request= new SoapObject("http://tempuri.org/", cls_properties.METHOD_NAME_SendFirebaseToken);
        request.addProperty("strSalesrepCode", strSalesRepCode);
        request.addProperty("strTeamCode",strTeamCode);
        request.addProperty("strDeviceToken",strDeviceToken);
        request.addProperty("strDeviceName", strDeviceName);
        request.addProperty("strDeviceVersion",strDeviceVersion);
        request.addProperty("strDeviceId", strDeviceId);
        request.addProperty("strDeviceType",strDeviceType);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet=true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL);

        androidHttpTransport.call(cls_properties.SOAP_ACTION_SendFirebaseToken, envelope);
        Object result = (Object)envelope.getResponse();
        Log.d("SOPHIA", "sendFirebaseToken:"+result.toString());
        return result.toString();
    }

    /**
     * Reads the whole file at ZipPath into memory. On any IOException it shows an error dialog and
     * returns null, so callers must check for null.
     */
    private static byte[] ZipByteArray(String ZipPath) {

        byte[] bytes = null;
        try {
            File file = new File(ZipPath);
            FileInputStream is = new FileInputStream(file);
            long length = file.length();

            // You cannot create an array using a long type.
            // It needs to be an int type.
            // Before converting to an int type, check
            // to ensure that file is not larger than Integer.MAX_VALUE.
            if (length > Integer.MAX_VALUE) {
                throw new IOException("The file is too big");
            }

            // Create the byte array to hold the data
            bytes = new byte[(int) length];

            // Read in the bytes
            int offset = 0;
            int numRead = 0;
            // A single read may return fewer bytes than requested, so the loop keeps reading until
            // the array is full or read returns -1 at end of stream.
            while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }

            // Ensure all the bytes have been read in
            if (offset < bytes.length) {
                throw new IOException("The file was not completely read: " + file.getName());
            }

            // Close the input stream and return bytes
            is.close();
        } catch (IOException ioex) {
            cls_dialog.Err(null, ioex.getMessage());
        }
        return bytes;
    }

	/**
	 * Quotes a value for a single-quoted SQLite literal by doubling each apostrophe, so "O'Neil"
	 * becomes "O''Neil". String.valueOf turns a null argument into the four characters "null", so
	 * a null key matches rows whose key is that text rather than throwing.
	 */
	private static String sqlLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Resets the shared globals after every status update, on success and on failure alike, so the
	 * next call cannot reuse an earlier key. Gtxn_status is not in this list and keeps its value
	 * between calls.
	 */
	private static void ClearVariables() {
        strSQL=null;
		Gtxn_no=null;
		Groute_date=null;
		Gcust_code=null;
		Gline_no=null;
		Gdn_no=null;
	    Gmsg_code=null;
	    Gsalesrep_code=null;
	    Gvisit_id=null;
	 }
	
	/**
	 * Returns true only when the server's version is strictly newer; equal versions give false.
	 * Any failure, including a reply that does not parse as a float, also gives false. Versions
	 * are compared as floats, so "1.10" parses as 1.1 and counts as older than "1.9".
	 */
	public boolean GetVersionSFA(float fltCurrVersion) {
		
		boolean Result = false; 
		//Compare SFA version in portable and version in server
		
		try {
			float SFA_SVR_Ver = Float.parseFloat(GetVersion_WebMethod("SFA_Version"));
				     
			//compare SFA version in PDA and version of SFA in Server
			//if version in server is newer, return true
			if (SFA_SVR_Ver > fltCurrVersion){
				Result = true;
			}
		} 
		catch(Exception e) {
				
		}
		
		return Result;
	}
}
