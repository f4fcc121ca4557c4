package cyroza;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.EchoPlusApp;

import cor_Utils.Contants;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import dramerio.cls_db;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class cls_comsvr {

	public static final String NAMESPACE = "http://tempuri.org/";

	public cls_properties clsProperties = new cls_properties();

	/**
	 * Negative values are error results and 0 means success.
	 */
	public static int SERVER_DATE_TIME_NOT_SYNC = -4;
	public static int DUPLICATE_RECORD_ERROR = -3;
	public static int ZIP_SIZE_ERROR = -2;
	public static int ERROR = -1;
	public static int NO_ERROR = 0;
	public static String Gtxn_no;
	public static String Gmsg_code;
	public static String Gcust_code;
	public static String Gsalesrep_code;
	public static String Gtxn_status;
	public static String Groute_date;
	public static String Gdn_no;
	public static String Gline_no;
	public static String Gvisit_id;

	public Context contextErr;

	private static String result;

	/**
	 * 30 * 60 * 1000 = 1,800,000 ms, a 30-minute timeout.
	 */
	private int TimeOut = 30*60*1000;  // 30 min * 60 sec * 1000ms
	private cls_db DB;
	String ApkLocation;

	protected static Cursor CRS = null;
	private static String strSQL = null;


	/**
	 * Read once, when the class is first loaded. A later change of salesman is not picked up here.
	 */
	private static String Configsalesrep_code = cls_variable.getSalesmanCode();

	/**
	 * Asks the server to send mail for cls_properties.strTxnNo. Returns true only when the
	 * response text parses as "true", ignoring case. A null response gives false. Any failure is
	 * rethrown with the original message included.
	 */
	public Boolean SendEmail() throws Exception {
		Boolean blnPass = false;
		try {
			SoapObject request = new SoapObject(cls_comsvr.NAMESPACE, "SendEmail");
			request.addProperty("strSalesRepCode", cls_properties.strSalesrepCode);
			request.addProperty("strMobileCode", cls_properties.strMobileCode);
			request.addProperty("strPwd", cls_properties.strMobilePwd);
			request.addProperty("strEmail", cls_properties.strEmail);
			request.addProperty("strTxnNo", cls_properties.strTxnNo);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// Makes ksoap2 use .NET-style namespace handling for a .NET web service.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					cls_properties.URL);

			androidHttpTransport.call(cls_comsvr.NAMESPACE + "SendEmail",
					envelope);

			Object response = envelope.getResponse();

			if (response != null) {
				blnPass = Boolean.parseBoolean(response.toString());
			}

		} catch (Exception e) {
			Log.i("SendEmail", e.getMessage());
			throw new Exception("cls_comsvr error: SendEmail e="+e.toString());
		}

		return blnPass;
	}

	public static String SendSOImageFile_WebMethod(String bytB64StrFile, String strTxnNo) throws IOException, XmlPullParserException {
		Object response = null;
		try {
				SoapObject request = new SoapObject(cls_comsvr.NAMESPACE, cls_properties.METHOD_NAME_SendSOImageFile);

				request.addProperty("bytFileB64string", bytB64StrFile);
				request.addProperty("strTxnNo", strTxnNo);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				// 180 * 1000 = 180,000 ms, a 3-minute timeout for the image upload.
				HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL, 180*1000);
				androidHttpTransport.call(cls_properties.SOAP_ACTION_SendSOImageFile, envelope);
				response = envelope.getResponse();

		} catch (Exception e) {
			// The error is shown but not rethrown, and execution continues to the return below.
			cls_dialog.Err(null,e.getMessage());
		}
		return response.toString();
	}

	public static String udpatePushNotification(String strSalesrep, String msgID) throws IOException, XmlPullParserException {
		Object response = null;
		try {
			SoapObject request = new SoapObject(cls_comsvr.NAMESPACE, cls_properties.METHOD_NAME_updatePushNotification);

			request.addProperty("strSalesrepCode", strSalesrep);
			request.addProperty("strPushID", msgID);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL, 180*1000);
			androidHttpTransport.call(cls_properties.SOAP_ACTION_updatePushNotification, envelope);
			response = envelope.getResponse();

		} catch (Exception e) {
			// The error is only logged, and execution continues to the return below.
			Log.e("update push:", e.toString());
		}
		return response.toString();
	}



	/**
	 * Checks the manager credentials in cls_properties against the server. The result follows the
	 * same true/false and rethrow rules as SendEmail.
	 */
	public Boolean VerifyManagerSign() throws Exception {
		Boolean blnPass = false;
		try {
			SoapObject request = new SoapObject(cls_comsvr.NAMESPACE, "VerifyManagerLogin");
			request.addProperty("strUserID", cls_properties.strUserID);
			request.addProperty("strPassword", cls_properties.strPassword);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					cls_properties.URL);

			androidHttpTransport.call(cls_comsvr.NAMESPACE + "VerifyManagerLogin",
					envelope);

			Object response = envelope.getResponse();

			if (response != null) {
				blnPass = Boolean.parseBoolean(response.toString());
			}

		} catch (Exception e) {
			Log.i("VerifyManagerSign", e.getMessage());
			throw new Exception("cls_comsvr error: VerifyManagerSign e="+e.toString());
		}

		return blnPass;
	}

	/**
	 * Java-serializes objInput into a byte array. Returns null if serialization throws
	 * IOException.
	 */
	protected static byte[] SerializeObject(Object objInput) {
		// Declare variables

		byte[] buffer = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(objInput);
			oos.close();

			buffer = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return buffer;
	}

	/**
	 * Fetches a document through the DownloadFile web method and writes its contents through
	 * ReadDocumentFileXML. Errors are shown in a dialog and not rethrown.
	 */
	public void DownloadStramingFile(Context contextContainer, String strFileName, String strFilePath,
			String strFileVersion) throws Exception {
		try {
			SoapObject request = new SoapObject(cls_comsvr.NAMESPACE, "DownloadFile");
			request.addProperty("strFileName", strFileName);
			request.addProperty("strFilePath", strFilePath);
			request.addProperty("strFileVersion", strFileVersion);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					cls_properties.URL);

			androidHttpTransport.call(cls_comsvr.NAMESPACE + "DownloadFile",
					envelope);
			Object response = envelope.getResponse();

			if (response != null) {
				cls_comsvr.ReadDocumentFileXML(response.toString(),
						strFilePath);
			}
		} catch (Exception e) {
			Log.i("DownloadStramingFile", e.getMessage());
			cls_dialog.Err(contextErr,e.getMessage());
		}
	}

	/**
	 * Decodes each file carried in the DownloadFile response XML and writes it under
	 * Contants.DOC_LIB plus strFilePath.
	 */
	public static void ReadDocumentFileXML(String strXML, String strFilePath)
			throws UnsupportedEncodingException {
		try {
			InputStream is = new ByteArrayInputStream(strXML.getBytes("UTF-8"));

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(is, null);

			int eventType = xpp.getEventType();

			// Every element with at least one attribute is treated as one file. Elements without
			// attributes, and end tags, are passed over.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (xpp.getAttributeCount() > 0) {
							if (xpp.getAttributeName(0) != null) {
								// Attribute 0 is taken as the file name and attribute 2 as the
								// Base64 file content. Attribute 1 is not read here.
								String strFileName = xpp.getAttributeValue(0);
								// Convert Based64 binary to byte array
								byte[] fileData = Base64.decode(xpp.getAttributeValue(2));

								// Backslashes in the server path become "/" so the folder resolves
								// on the device. mkdir creates only the last level, so the parent
								// must already exist.
								File DocumentFolder = new File(Contants.DB_FOLDER + "/Document Library/" + strFilePath.replace("\\", "/"));

								if (!DocumentFolder.exists()) {
									DocumentFolder.mkdir();
								}

								File docFolder = new File(Contants.DOC_LIB
										+ "/"
										+ strFilePath.replace("\\","/"));
								File docFile = new File(docFolder, strFileName);

								// The file is written only if its name cannot lead out of
								// docFolder. A name holding ".." or an absolute path is logged and
								// skipped instead.
								if (isInsideFolder(docFolder, docFile)) {
									// write byte array to file
									BufferedOutputStream bos = new BufferedOutputStream(
											new FileOutputStream(docFile));
									bos.write(fileData);
									bos.close();
								} else {
									Log.i("ReadDocumentFileXML", "Skipped file outside document folder: " + strFileName);
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException e) {
			Log.i("ReadDocumentFileXML-e:", e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the file's resolved path lies under the folder's resolved path. Both
	 * sides are made canonical first, so "..", "." and symbolic links are resolved before
	 * comparing.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		// The trailing separator makes this a whole-folder match. Without it, a base of "/x/doc"
		// would also accept "/x/docs2/f".
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Builds a CREATE TABLE statement from an XML file. The file holds one record per column, and
	 * each record lists the column's values in a fixed order.
	 */
	public static String ReadTableStructure(String strFilePath,
			String strTableName) throws XmlPullParserException, IOException {
		StringBuilder strbSQL = new StringBuilder();

		// Read XML file
		File        fXML = new File(strFilePath);
		InputStream fis  = new FileInputStream(fXML);

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();

		xpp.setInput(fis, null);

		String NodeName       = null;
		String NodeValue      = null;
		int    eventType      = xpp.getEventType();

		StringBuilder strbName       = new StringBuilder();
		StringBuilder strbValue      = new StringBuilder();
		ArrayList<String> aryValue = new ArrayList<String>();

		strbSQL.append("CREATE TABLE ");

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					try {
						NodeName = xpp.getName();

						// Get node value
						eventType = xpp.next();

						// Whitespace-only text, such as the indentation between elements, is
						// ignored and adds nothing to the record.
						if (xpp.getText().trim().compareTo("") != 0) {
							NodeValue = xpp.getText();

							// Is root node?
							if (strbName.length() == 0) {
								strbName.append(NodeName);
								strbValue.append(NodeValue);

								strbSQL.append(strTableName + "("); //append create table name
								aryValue.add(NodeValue); // append COLUMN_NAME
							} else {
								strbName.append("," + NodeName);
								strbValue.append("," + NodeValue);

								// Has next record starting?
								if (aryValue.contains(NodeValue)) {
									strbSQL.append(aryValue.get(1) + " " +
												  aryValue.get(2) + "(" +          // COLUMN_FORMAT
                                            	  aryValue.get(3) + "," +          // COLUMN_LENGTH
                                            	  aryValue.get(4) + ")");

									if (aryValue.get(5).compareTo("YES") == 1) { // NULLABLE
										strbSQL.append(" NULL,");
                                    } else {
										strbSQL.append(" NULL,");
									}

									aryValue.clear();
								}
								aryValue.add(NodeValue);
							}
						}
					} catch (Exception e) {
						Log.v("", e.getMessage());
					}

					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xpp.next();
			}

        	// The last record has no following record to close it, so it is flushed here and the
        	// statement is closed with ")". An input with no records makes get() throw here.
        	strbSQL.append(aryValue.get(1) + " " +
        			 	   aryValue.get(2) + "(" +
        			 	   aryValue.get(3) + "," +
        			 	   aryValue.get(4) + ")");

		    if(aryValue.get(5).compareTo("YES") == 1) {
		    	strbSQL.append(" NULL)");
			} else {
				  strbSQL.append(" NULL)");
			}
		aryValue.clear();

		return strbSQL.toString();
	}

	/**
	 * Same parsing as the file-based overload, but it reads from a byte array.
	 */
	public static String ReadTableStructure(byte[] InputByte,String strTableName)  throws XmlPullParserException, IOException  {
			StringBuilder strbSQL = new StringBuilder();

			// Read XML file
			ByteArrayInputStream BAIS = new ByteArrayInputStream(InputByte);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(BAIS, null);

			String NodeName = null;
			String NodeValue = null;
			int eventType = xpp.getEventType();

			StringBuilder strbName = new StringBuilder();
			StringBuilder strbValue = new StringBuilder();
			ArrayList<String> aryValue = new ArrayList<String>();

			strbSQL.append("CREATE TABLE ");

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						try {
							NodeName = xpp.getName();

							// Get node value
							eventType = xpp.next();

							if (xpp.getText().trim().compareTo("") != 0) {
								NodeValue = xpp.getText();

								// Is root node?
								if (strbName.length() == 0) {
									strbName.append(NodeName);
									strbValue.append(NodeValue);

									strbSQL.append(strTableName + "("); //append create table name
									aryValue.add(NodeValue); // append COLUMN_NAME
								} else {
									strbName.append("," + NodeName);
									strbValue.append("," + NodeValue);

									// Has next record starting?
									if (aryValue.contains(NodeValue)) {
										strbSQL.append(aryValue.get(1) + " " +
													    aryValue.get(2) + "(" +          // COLUMN_FORMAT
	                                            	    aryValue.get(3) + "," +          // COLUMN_LENGTH
	                                                    aryValue.get(4) + ")");

										if (aryValue.get(5).compareTo("YES") == 1) { // NULLABLE
											strbSQL.append(" NULL,");
	                                    } else {
											strbSQL.append(" NULL,");
										}

										aryValue.clear();
									}
									aryValue.add(NodeValue);
								}
							}
						} catch (Exception e) {
							Log.v("", e.getMessage());
						}

						break;
					case XmlPullParser.END_TAG:
						break;
				}
				eventType = xpp.next();
			}

			strbSQL.append(aryValue.get(1) + " " +
						   aryValue.get(2) + "(" +
						   aryValue.get(3) + "," +
						   aryValue.get(4) + ")");

			if(aryValue.get(5).compareTo("YES") == 1) {
	    	    strbSQL.append(" NULL)");
			} else {
				  strbSQL.append(" NULL)");
			}

			aryValue.clear();
			BAIS.close();

			return strbSQL.toString();
		}


	/**
	 * Loads the records of an XML file into strTableName inside one transaction. Each child
	 * element's name is used as the column and its text as the value.
	 */
	public void InsertXMLData(String strFilePath, String strTableName)
			throws XmlPullParserException, IOException {
		try {
			// Read XML file
			File        fXML = new File(strFilePath);
			InputStream fis  = new FileInputStream(fXML);

			DB = EchoPlusApp.getDBInstance();
			// All inserts share this transaction. The finally block always marks it successful and
			// ends it, so rows inserted before an error are kept.
			DB.beginTransaction();

			ContentValues CV = new ContentValues();

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(fis, null);

			String NodeName  = null;
			String NodeValue = null;

			int eventType       = xpp.getEventType();
			int intRecordLength = 0;

			StringBuilder strbName  = new StringBuilder();
			StringBuilder strbValue = new StringBuilder();

			ArrayList<String> Name  = new ArrayList<String>();
			ArrayList<String> Value = new ArrayList<String>();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					try {
						NodeName = xpp.getName();

						// Get node value
						eventType = xpp.next();

						// getText() is null for some events, such as a nested start tag, and such
						// events are skipped.
						if (xpp.getText() != null) {
							if (xpp.getText().trim().compareTo("") != 0) {
								NodeValue = xpp.getText();
								intRecordLength = strbName.length();

								// Is root node?
								if (intRecordLength == 0) {
									strbName.append(NodeName);
									strbValue.append("'" + NodeValue + "'");
									CV.put(NodeName, NodeValue);
									Name.add(NodeName);
									Value.add("'" + NodeValue + "'");
								} else {
									// Has next record starting?
									if (Name.contains(NodeName)) {
										DB.insert(strTableName, CV);
										CV.clear();

										CV.put(NodeName, NodeValue);

										// Clear list
										Name.clear();
										Value.clear();
										strbName.delete(0, strbName.length());
										strbValue.delete(0, strbValue.length());

										Name.add(NodeName);
										Value.add("'" + NodeValue + "'");

										strbName.append(NodeName);
										strbValue.append("'" + NodeValue + "'");
									} else {
										CV.put(NodeName, NodeValue);
										Name.add(NodeName);
										Value.add(NodeValue);

										strbName.append("," + NodeName);
										strbValue.append(",'" + NodeValue + "'");
									}
								}
							}
						}
					} catch (Exception e) {
						Log.v("Info", e.getMessage());
					}

					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xpp.next();
			}

			// Inserts the last record, which no repeated column name has flushed.
			if (CV.size() > 0) {
				DB.insert(strTableName, CV);
				CV.clear();
				CV.put(NodeName, NodeValue);
			}

			Name.clear();
		} catch (Exception e) {
			DB.releaseMemory();
			cls_dialog.Err(contextErr,e.getMessage());
		} finally {
			DB.setTransactionSuccessful();
			DB.endTransaction();
		}
	}

}
