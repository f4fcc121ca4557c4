/*
 * Talks to the SOAP web service the app syncs with, and does the local database work around those
 * calls. Most methods build one ksoap2 request from credentials and query fields held in
 * cls_properties, call the service, and return the reply as text, a boolean or Base64-decoded
 * bytes. Downloaded XML or pipe-delimited text is turned into table rows, CREATE TABLE statements,
 * single values or item lists by pull-parser loops that expect flat, one-value-per-element XML.
 * Uploads run through UploadData, which zips each XML file in the Upload folder, sends it with
 * SendFile_WebMethod and passes the reply to UpdateLocalDB. That path shares static state: the
 * reply in result and the transaction keys in the G fields, which UploadData copies from
 * cls_properties before each file and ClearVariables empties after each table update.
 */
package cyroza;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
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
import java.io.FileNotFoundException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import android.database.DatabaseUtils;
import cor_compress.cls_compress;
import obvitia.cls_format;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import cor_Utils.cls_Utils;
import java.net.SocketTimeoutException;
import dramerio.cls_datatable;
import bradelio.cls_read_xml;
import dravelix.object.TOProductItem;

/**
 * Has no constructor of its own. Instance methods show errors through contextErr and write through
 * the DB field, while the static upload methods share the result, strSQL and G fields declared
 * below, so two uploads running at once would overwrite each other's keys.
 */
public class cls_comsvr {

	/**
	 * SOAP namespace of the service. Most SOAP actions below are this namespace followed by the
	 * method name, for example NAMESPACE + "SendEmail" gives the action for the SendEmail call.
	 */
	public static final String NAMESPACE = "http://tempuri.org/";

	/**
	 * Instance used by Authentication, GetConnString and the Download methods that read
	 * clsProperties instead of the class cls_properties; its credential and query fields must be
	 * filled before those calls or empty values are sent.
	 */
	public cls_properties clsProperties = new cls_properties();

	/**
	 * Numeric status codes for upload results. TransportDataToSvr returns NO_ERROR whenever the
	 * generator it picks does not supply its own return value, including after an error has been
	 * shown.
	 */
	public static int SERVER_DATE_TIME_NOT_SYNC = -4;
	public static int DUPLICATE_RECORD_ERROR = -3;
	public static int ZIP_SIZE_ERROR = -2;
	public static int ERROR = -1;
	public static int NO_ERROR = 0;
	/**
	 * Keys of the transaction being uploaded. UploadData copies them from cls_properties for each
	 * file, UpdateLocalDB quotes them for SQL, the Update_ methods filter rows with them, and
	 * ClearVariables nulls all of them except Gtxn_status.
	 */
	public static String Gtxn_no;
	public static String Gmsg_code;
	public static String Gcust_code;
	public static String Gsalesrep_code;
	/**
	 * Status of the rows just uploaded. In most Update_ methods a 'P' row becomes 'S' and a 'C'
	 * row becomes 'X' when the server accepts it or reports a duplicate.
	 */
	public static String Gtxn_status;
	public static String Groute_date;
	public static String Gdn_no;
	public static String Gline_no;
	public static String Gvisit_id;

	/**
	 * Context handed to cls_dialog.Err by the instance methods when a call fails; callers set it
	 * before the call, otherwise the dialog helper receives null.
	 */
	public Context contextErr;

	/**
	 * Reply of the last upload, shared by UploadData, UploadDB, UpdateLocalDB and the Update_
	 * methods. UpdateLocalDB trims and quotes it in place, so after a table update it holds the
	 * SQL-ready text rather than the raw reply.
	 */
	private static String result;

	/**
	 * Passed only to the four Download calls that take a timeout: DownloadDataURL, DownloadData,
	 * DownloadDataCC and DownloadDataTextFile. 30*60*1000 is 1,800,000 ms.
	 */
	private int TimeOut = 30*60*1000;  // 30 min * 60 sec * 1000ms
	/**
	 * Set from the application's shared database instance by each insert or XML-reading method
	 * just before it begins its transaction, and used again in that method's catch and finally
	 * blocks.
	 */
	private cls_db DB;
	String ApkLocation;

	protected static Cursor CRS = null;
	/**
	 * Holds the last UPDATE statement built by an Update_ method. It is a shared static, so the
	 * statement from one table update is visible until ClearVariables resets it to null.
	 */
	private static String strSQL = null;


	/**
	 * Read once, when the class is first loaded, so UploadData and UploadDB keep sending the
	 * salesman code that cls_variable held at that moment even if it changes later.
	 */
	private static String Configsalesrep_code = cls_variable.getSalesmanCode();

	/**
	 * Asks the server to e-mail transaction strTxnNo, using the sales rep code, mobile code,
	 * password and address from the static cls_properties fields. Returns true only when the reply
	 * text is "true" in any letter case; a null reply gives false, and any failure is rethrown as
	 * an Exception carrying the cause's text.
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
			// The dotNet flag makes ksoap2 encode the request in the form a .NET SOAP service
			// expects; every request in this class sets it before the output object is attached.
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

	/**
	 * Uploads one Base64 image for a sales-order transaction and returns the reply text. The
	 * transport timeout is 180*1000 ms, three minutes. Any failure, from building the request to
	 * reading the reply, reaches the caller as an IOException wrapping the cause.
	 */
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

				HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL, 180*1000);
				androidHttpTransport.call(cls_properties.SOAP_ACTION_SendSOImageFile, envelope);
				response = envelope.getResponse();

		} catch (Exception e) {
			// The error goes back to the caller, which retries the upload once.
			throw new IOException(e);
		}
		return response.toString();
	}

	/**
	 * Reports push message msgID for sales rep strSalesrep and returns the reply text. The timeout
	 * is three minutes; a failure is logged at error level and rethrown as an IOException wrapping
	 * the cause.
	 */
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
			// The error is logged and goes back to the caller.
			Log.e("update push:", e.toString());
			throw new IOException(e);
		}
		return response.toString();
	}



	/**
	 * Checks a manager's user ID and password, read from the static cls_properties fields, with
	 * the VerifyManagerLogin service. True only for a reply reading "true" in any case, false for
	 * a null reply, and an Exception with the cause's text for any failure.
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
	 * Turns objInput into Java serialization bytes held in memory. On any IOException, for example
	 * NotSerializableException for an object whose class does not implement Serializable, the
	 * stack trace is printed and null is returned.
	 */
	protected static byte[] SerializeObject(Object objInput) {
		// Declare variables

		byte[] buffer = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(objInput);
			// Closing the ObjectOutputStream first flushes its buffered block data into baos;
			// reading baos before this could return a truncated stream.
			oos.close();

			buffer = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return buffer;
	}

	/**
	 * Fetches a document package from the DownloadFile service for strFileName, strFilePath and
	 * strFileVersion, and writes its files through ReadDocumentFileXML. Errors are logged and
	 * shown in a dialog on contextErr rather than passed to the caller.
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

			// A null reply writes nothing. Any reply text is handed on as XML, with strFilePath
			// naming the subfolder the files go to.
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
	 * Expects XML whose elements carry the file name as the value of their first attribute and the
	 * Base64 file content as the value of their third. Each start tag with a non-null first
	 * attribute name is written as one file, unless it would land outside the document folder. A
	 * parse error stops the loop and is logged; files written before it stay on disk.
	 */
	public static void ReadDocumentFileXML(String strXML, String strFilePath)
			throws UnsupportedEncodingException {
		try {
			// The text is encoded to UTF-8 bytes and the parser is given a null encoding, so it
			// takes the encoding from the XML declaration or the bytes themselves.
			InputStream is = new ByteArrayInputStream(strXML.getBytes("UTF-8"));

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(is, null);

			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (xpp.getAttributeCount() > 0) {
							if (xpp.getAttributeName(0) != null) {
								// The first attribute's value is the file name; attribute index 2
								// is decoded from Base64 on the next line, so each such tag needs
								// at least three attributes.
								String strFileName = xpp.getAttributeValue(0);
								// Convert Based64 binary to byte array
								byte[] fileData = Base64.decode(xpp.getAttributeValue(2));

								// mkdir creates only the last path level, so the folder appears
								// only when its parent already exists, and its result is not
								// checked. The file itself is written under Contants.DOC_LIB
								// below.
								File DocumentFolder = new File(Contants.DB_FOLDER + "/Document Library/" + strFilePath.replace("\\", "/"));

								if (!DocumentFolder.exists()) {
									DocumentFolder.mkdir();
								}

								// Backslashes in strFilePath become slashes, so a server path such
								// as a\b maps to the subfolder a/b on the device.
								File docFolder = new File(Contants.DOC_LIB
										+ "/"
										+ strFilePath.replace("\\","/"));
								File docFile = new File(docFolder, strFileName);

								// A name such as ../x.pdf resolves outside docFolder and fails
								// this check; such entries are logged and skipped while the loop
								// carries on with the next element.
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
	 * Resolves both paths with getCanonicalPath, which removes . and .. segments and follows
	 * symbolic links, then tests whether the file's path starts with the folder's. Either call can
	 * throw IOException, which reaches ReadDocumentFileXML's catch.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		// The separator added to base keeps siblings out: with folder /d/docs, the file
		// /d/docs2/a.pdf fails because it does not start with /d/docs/, while /d/docs/a.pdf
		// passes.
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Builds a CREATE TABLE statement for strTableName from an XML list of column descriptions.
	 * Leaf values are collected into a group in document order; a value already in the group
	 * starts the next group, and each finished group is written as "<v1> <v2>(<v3>,<v4>) NULL".
	 * For groups T,CODE,VARCHAR,10,0,N and T,NAME,VARCHAR,50,0,Y the result is CREATE TABLE X(CODE
	 * VARCHAR(10,0) NULL,NAME VARCHAR(50,0) NULL). The file stream is read to the end of the
	 * document.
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

						// The advance just above moves to the element's text, and the loop's own
						// next() advances again, so each start tag consumes two events. Values are
						// found only when text or whitespace follows each start tag; a start tag
						// directly after another gives null text, which throws here and is only
						// logged by the catch below.
						if (xpp.getText().trim().compareTo("") != 0) {
							NodeValue = xpp.getText();

							// Is root node?
							if (strbName.length() == 0) {
								// The first non-empty value opens the column list after the table
								// name; strbName only serves to tell this first value apart from
								// the rest.
								strbName.append(NodeName);
								strbValue.append(NodeValue);

								strbSQL.append(strTableName + "("); //append create table name
								aryValue.add(NodeValue); // append COLUMN_NAME
							} else {
								strbName.append("," + NodeName);
								strbValue.append("," + NodeValue);

								// Has next record starting?
								if (aryValue.contains(NodeValue)) {
									// Any value that repeats one already in the group is taken as
									// the first value of the next group, so values inside one
									// group must differ; a length and a scale that are both 10
									// would end the group early. Index 0, the repeated value, is
									// not written; indexes 1 to 4 fill the column name, type and
									// the two numbers in parentheses.
									strbSQL.append(aryValue.get(1) + " " +
												  aryValue.get(2) + "(" +          // COLUMN_FORMAT
                                            	  aryValue.get(3) + "," +          // COLUMN_LENGTH
                                            	  aryValue.get(4) + ")");

									if (aryValue.get(5).compareTo("YES") == 1) { // NULLABLE
										strbSQL.append(" NULL,");
                                    } else {
										strbSQL.append(" NULL,");
									}

									// The finished group is emptied, and the value that triggered
									// the split is added back on the next line as the new group's
									// first entry.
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

        	// Writes the last group, which no repeated value follows, and closes the statement
        	// with ")". This code is outside the inner try, so fewer than six collected values, as
        	// from an empty file, throw IndexOutOfBoundsException to the caller.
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
	 * In-memory twin of the file version: the same grouping rule, the same "<v1> <v2>(<v3>,<v4>)
	 * NULL" shape for each group and the same closing ")", read from InputByte instead of a file.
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

							// As in the file version, the inner advance plus the loop's next()
							// consume two events per start tag; null text throws here and is
							// logged without stopping the parse.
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
										// A repeated value closes the current group; the group
										// needs six entries here, otherwise get throws inside the
										// inner try, which only logs it.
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

			// An empty array, or one giving fewer than six values, throws
			// IndexOutOfBoundsException here, before BAIS is closed.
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
			// Closing a ByteArrayInputStream has no effect on its data; the statement is already
			// complete at this point.
			BAIS.close();

			return strbSQL.toString();
		}


	/**
	 * Loads rows into strTableName from a flat XML file in which each row is a run of leaf
	 * elements named after its columns. A tag name already seen in the current row marks the start
	 * of the next row: the pending ContentValues are inserted and a new row begins with that tag.
	 * For <r><a>1</a><b>2</b></r><r><a>3</a><b>4</b></r>, with whitespace between the tags, the
	 * rows are {a=1,b=2} and {a=3,b=4}, the second inserted after the loop.
	 */
	public void InsertXMLData(String strFilePath, String strTableName)
			throws XmlPullParserException, IOException {
		try {
			// Read XML file
			File        fXML = new File(strFilePath);
			InputStream fis  = new FileInputStream(fXML);

			DB = EchoPlusApp.getDBInstance();
			// All inserts share this transaction. It is marked successful only after the last record,
			// so an error rolls back the rows inserted before it and goes to the caller.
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

						// getText() is null when the inner advance reached another start tag.
						// Empty or whitespace-only text, as around container elements, is skipped
						// too, so a column whose value is empty is left out of that row and takes
						// the table's default.
						if (xpp.getText() != null) {
							if (xpp.getText().trim().compareTo("") != 0) {
								NodeValue = xpp.getText();
								// The length of strbName tells whether any value has been seen
								// yet; it is zero only before the first value of the file and just
								// after nothing else.
								intRecordLength = strbName.length();

								// Is root node?
								if (intRecordLength == 0) {
									// The first value of the file opens the first row.
									strbName.append(NodeName);
									strbValue.append("'" + NodeValue + "'");
									CV.put(NodeName, NodeValue);
									Name.add(NodeName);
									Value.add("'" + NodeValue + "'");
								} else {
									// Has next record starting?
									if (Name.contains(NodeName)) {
										// Name holds only the current row's columns, so each
										// column name must occur once per row; a repeat always
										// splits the row at that point. The finished row is
										// written first, then CV is cleared and reused, so the
										// clear must come before the put of the new value.
										DB.insert(strTableName, CV);
										CV.clear();

										CV.put(NodeName, NodeValue);

										// Clear list
										Name.clear();
										Value.clear();
										// strbName is emptied and refilled because its length
										// decides the first-value branch above; after a split it
										// must be non-empty again so the next value joins the new
										// row.
										strbName.delete(0, strbName.length());
										strbValue.delete(0, strbValue.length());

										Name.add(NodeName);
										Value.add("'" + NodeValue + "'");

										strbName.append(NodeName);
										strbValue.append("'" + NodeValue + "'");
									} else {
										// A new column of the current row only extends CV; nothing
										// is written until the next row starts or the document
										// ends.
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
						// Rethrown so the outer catch turns it into an IOException for the caller
						// while endTransaction still runs in finally.
						throw e;
					}

					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xpp.next();
			}

			// Writes the last row, which has no following repeat to trigger its insert; an empty
			// document leaves CV empty and inserts nothing.
			if (CV.size() > 0) {
				DB.insert(strTableName, CV);
				CV.clear();
				CV.put(NodeName, NodeValue);
			}

			Name.clear();
			DB.setTransactionSuccessful();
		} catch (Exception e) {
			DB.releaseMemory();
			// The caller sees an IOException wrapping the cause; setTransactionSuccessful has not
			// been called on this path, and endTransaction runs in finally.
			throw new IOException(e);
		} finally {
			DB.endTransaction();
		}
	}




    /**
     * Byte-array twin of the file version with the same row rule: a tag name repeated within the
     * current row starts the next row, and all inserts share one transaction that is marked
     * successful only after the final row. The switch handles START_TAG alone; every other event
     * just advances.
     */
    public void InsertXMLData(byte[] InputByte, String strTableName)
            throws XmlPullParserException, IOException {

        try {
            ByteArrayInputStream BAIS = null;
            String NodeName = null;
            String NodeValue = null;
            StringBuilder strbName = new StringBuilder("");
            StringBuilder strbValue = new StringBuilder("");
            ArrayList<String> aryName = new ArrayList<>();
            ArrayList<String> aryValue = new ArrayList<>();
            BAIS = new ByteArrayInputStream(InputByte);
            DB = EchoPlusApp.getDBInstance();
            DB.beginTransaction();
            ContentValues cv = new ContentValues();
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(BAIS, null);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                try {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            NodeName = xpp.getName();
                            // Advances to the element's text without storing the event type; the
                            // next() at the bottom of the loop advances again, so each start tag
                            // still consumes two events and the same whitespace precondition
                            // holds.
                            xpp.next();
                            if (xpp.getText() != null) {
                                if (xpp.getText().trim().compareTo("") != 0) {
                                    NodeValue = xpp.getText();
                                    if (strbName.length() == 0) {
                                        strbName.append(NodeName);
                                        strbValue.append("'" + NodeValue + "'");
                                        cv.put(NodeName, NodeValue);
                                        aryName.add(NodeName);
                                        aryValue.add("'" + NodeValue + "'");
                                    } else {
                                        // a tag name seen again starts the next row
                                        if (aryName.contains(NodeName)) {
                                            // The previous row is written before cv is cleared for
                                            // the new one; cv is reused, so reversing these steps
                                            // would lose the row.
                                            DB.insert(strTableName, cv);
                                            cv.clear();
                                            cv.put(NodeName, NodeValue);
                                            aryName.clear();
                                            aryValue.clear();
                                            strbName.delete(0, strbName.length());
                                            strbValue.delete(0, strbValue.length());
                                            aryName.add(NodeName);
                                            aryValue.add("'" + NodeValue + "'");
                                            strbName.append(NodeName);
                                            strbValue.append("'" + NodeValue + "'");
                                        } else {

                                            cv.put(NodeName, NodeValue);
                                            aryName.add(NodeName);
                                            aryValue.add(NodeValue);
                                            strbName.append("," + NodeName);
                                            strbValue.append(",'" + NodeValue + "'");
                                        }
                                    }
                                }
                            }
                            break;
                    }
                } catch (Exception ex) {
                    Log.v("Info", ex.getMessage());
                    throw ex;
                }
                eventType = xpp.next();
            }
            // Flushes the final row, which no repeated tag follows; an empty or value-less
            // document inserts nothing.
            if (cv.size() > 0) {
                DB.insert(strTableName, cv);
                cv.clear();
                cv.put(NodeName, NodeValue);

            }
            aryName.clear();
            DB.setTransactionSuccessful();


        } catch (Exception ex) {
            // DB is an instance field, so it can still hold the instance from an earlier call on
            // this object; it is null only if no method here has assigned it yet.
            if (DB != null) {
                DB.releaseMemory();
            }
            Log.d("InsertXMLData", ex.toString());
            throw new IOException(ex);
        } finally {
            if (DB != null) {
                DB.endTransaction();

            }
        }


    }

    /**
     * Loads pipe-delimited text into strTableName: the first line names the columns and each later
     * line is one row, so "code|name\nA1|Foo\nB2|Bar" inserts {code=A1,name=Foo} and
     * {code=B2,name=Bar}. All rows share one transaction marked successful after the last insert,
     * and any error reaches the caller as an IOException.
     */
    public void InsertTextData(byte[] InputByte, String strTableName) throws XmlPullParserException, IOException {
        try {
            DB = EchoPlusApp.getDBInstance();
            DB.beginTransaction();
            ContentValues cv = new ContentValues();
            // Lines may end in \n or \r\n. split drops trailing empty strings, so a final newline
            // adds no empty row.
            String[] RowData = new String(InputByte, "UTF-8").split("\\r?\\n");
            int intRowLength = RowData.length;
            String[] RowColumn = null;
            // Both arrays hold at most 100 columns; a 101st field throws
            // ArrayIndexOutOfBoundsException, which the catch turns into an IOException after
            // releasing memory.
            String[] strValue = new String[100];
            String[] strColumnName = new String[100];
            int intColLength = 0;
            for (int intRowCount = 0; intRowCount < intRowLength; intRowCount++) {
                // The pipe is escaped because split takes a regular expression, where a bare |
                // would split between every character. Trailing empty fields are dropped, so "A1|"
                // yields one field and the name column is left out of that row rather than set to
                // an empty string.
                RowColumn = RowData[intRowCount].split("\\|");
                intColLength = RowColumn.length;
                // the first line holds the column names
                if (intRowCount == 0) {
                    for (int intColCount = 0; intColCount < intColLength; intColCount++) {
                        strColumnName[intColCount] = RowColumn[intColCount].toString();
                    }
                } else if (intRowCount > 0) {
                    // cv is cleared for each row, so a short row does not carry values over from
                    // the row before it.
                    cv.clear();
                    for (int intColCount = 0; intColCount < intColLength; intColCount++) {
                        strValue[intColCount] = RowColumn[intColCount].toString();
                        cv.put(strColumnName[intColCount], strValue[intColCount]);
                    }
                    // Each row is inserted as soon as it is read; the whole set becomes permanent
                    // only through setTransactionSuccessful after the loop.
                    DB.insert(strTableName, cv);

                }

            }
            DB.setTransactionSuccessful();
        } catch (Exception ex) {
            if (DB != null) {
                DB.releaseMemory();
            }
            Log.d("InsertXMLData", ex.toString());
            throw new IOException(ex);
        } finally {
            if (DB != null) {
                DB.endTransaction();

            }
        }
    }

    /**
     * Parses the file into a DOM Document with the platform's default DocumentBuilder settings. A
     * missing file yields null rather than an exception; parser configuration and syntax errors
     * are thrown to the caller.
     */
    protected static Document parseXMLFile(File file) throws ParserConfigurationException, SAXException, IOException {
        Document songXml = null;
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            InputStream is = new FileInputStream(file);
            songXml = docBuilder.parse(is);
        } catch (FileNotFoundException e) {

        }
        return songXml;
    }


    /**
     * Logs in with the sales rep code, mobile code and password from clsProperties. Returns true
     * only for a reply reading "true" in any case; a null reply fails in toString and, like any
     * other error, is logged and gives false.
     */
    public Boolean Authentication() {
        Boolean blnPass = false;
        try {
            SoapObject request = new SoapObject(NAMESPACE, "Authentication");
            request.addProperty("strSalesRepCode", clsProperties.strSalesrepCode);
            request.addProperty("strMobileCode", clsProperties.strMobileCode);
            request.addProperty("strPwd", clsProperties.strMobilePwd);
            request.addProperty("intAppCode", 2);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(clsProperties.URL);
            androidHttpTransport.call("http://tempuri.org/Authentication", envelope);
            Object obj = envelope.getResponse();
            Boolean blnPass1 = Boolean.parseBoolean(obj.toString());
            return blnPass1;
        } catch (Exception e) {
            Log.d("Authentication", e.toString());
            return blnPass;
        }

    }

    /**
     * Returns the GetConnString reply for the credentials in clsProperties, or the empty string
     * when the reply is null or the call fails; a failure is also shown in a dialog on contextErr.
     */
    public String GetConnString() {
        String strConnection = "";

        try {
            SoapObject request = new SoapObject(NAMESPACE, "GetConnString");
            request.addProperty("strSalesRepCode", clsProperties.strSalesrepCode);
            request.addProperty("strMobileCode", clsProperties.strMobileCode);
            request.addProperty("strPwd", clsProperties.strMobilePwd);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(clsProperties.URL);
            androidHttpTransport.call("http://tempuri.org/GetConnString", envelope);
            Object obj = envelope.getResponse();

            if (obj != null) {
                strConnection = obj.toString();
            }
        } catch (Exception e) {
            Log.i("GetConnection", e.toString());
            cls_dialog.Err(contextErr, e.getMessage());
        }
        return strConnection;
    }

    /**
     * Requests the structure for the table, view and SQL held in clsProperties and returns the
     * reply decoded from Base64. A null reply or any failure gives null; failures are also shown
     * in a dialog on contextErr.
     */
    public byte[] DownloadTableStructure() {
        byte[] result = null;

        try {
            SoapObject request = new SoapObject(NAMESPACE, "DownloadTableStructure");
            request.addProperty("strSalesrepCode", clsProperties.strSalesrepCode);
            request.addProperty("strUserMobileCode", clsProperties.strMobileCode);
            request.addProperty("strUserPassword", clsProperties.strMobilePwd);
            request.addProperty("strTable", clsProperties.strTableName);
            request.addProperty("strView", clsProperties.strViewName);
            request.addProperty("strSQL", clsProperties.strSQL);


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(clsProperties.URL);
            androidHttpTransport.call("http://tempuri.org/DownloadTableStructure", envelope);
            Object obj = envelope.getResponse();

            if (obj != null) {
                result = Base64.decode(obj.toString());

            }
        } catch (Exception e) {
            Log.i("DownloadMasterList", e.getMessage());
            cls_dialog.Err(contextErr, e.getMessage());
        }
        return result;
    }

    /**
     * Same pattern as DownloadTableStructure against DownloadCustContTableStructure, sending only
     * the table name with the credentials. Returns decoded bytes, or null with a dialog on
     * failure.
     */
    public byte[] DownloadTableStructureCC() {
        byte[] result = null;

        try {
            SoapObject request = new SoapObject(NAMESPACE, "DownloadCustContTableStructure");
            request.addProperty("strSalesrepCode", clsProperties.strSalesrepCode);
            request.addProperty("strUserMobileCode", clsProperties.strMobileCode);
            request.addProperty("strUserPassword", clsProperties.strMobilePwd);
            request.addProperty("strTable", clsProperties.strTableName);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(clsProperties.URL);
            androidHttpTransport.call("http://tempuri.org/DownloadCustContTableStructure", envelope);
            // The raw response dump is logged before the reply object is read.
            String xml = androidHttpTransport.responseDump;
            Log.e("asd", "xml -> " + xml);
            Object obj = envelope.getResponse();

            if (obj != null) {
                result = Base64.decode(obj.toString());

            }
        } catch (Exception e) {
            Log.i("DownloadMasterList", e.getMessage());
            cls_dialog.Err(contextErr, e.getMessage());
        }
        return result;
    }


    /**
     * Asks DownloadTextURL for the table, view and SQL in clsProperties, waiting up to the
     * 30-minute TimeOut, and returns its reply text as it arrives, without Base64 decoding. A null
     * reply gives null; failures are rethrown with the cause's text.
     */
    public String DownloadDataURL() throws Exception {

        String result = null;
        try {

            SoapObject request = new SoapObject(NAMESPACE, "DownloadTextURL");
            request.addProperty("strSalesrepCode", clsProperties.strSalesrepCode);
            request.addProperty("strUserMobileCode", clsProperties.strMobileCode);
            request.addProperty("strUserPassword", clsProperties.strMobilePwd);
            request.addProperty("strTable", clsProperties.strTableName);
            request.addProperty("strView", clsProperties.strViewName);
            request.addProperty("strSQL", clsProperties.strSQL);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(clsProperties.URL, TimeOut);
            androidHttpTransport.call("http://tempuri.org/DownloadTextURL", envelope);
            Object obj = envelope.getResponse();
            if (obj != null) {
                result = obj.toString();
            }
        } catch (Exception e) {
            Log.i("DownloadDataURL", e.getMessage());
            throw new Exception("cls_comsvr error: DownloadDataURL e=" + e.toString());
        }
        return result;

    }

    /**
     * Same request fields as DownloadDataURL against DownloadData, also with the 30-minute
     * timeout; the reply is Base64-decoded to bytes, null when the service returns nothing, and
     * failures are rethrown.
     */
    public byte[] DownloadData() throws Exception {

        byte[] result = null;
        try {

            SoapObject request = new SoapObject(NAMESPACE, "DownloadData");
            request.addProperty("strSalesrepCode", clsProperties.strSalesrepCode);
            request.addProperty("strUserMobileCode", clsProperties.strMobileCode);
            request.addProperty("strUserPassword", clsProperties.strMobilePwd);
            request.addProperty("strTable", clsProperties.strTableName);
            request.addProperty("strView", clsProperties.strViewName);
            request.addProperty("strSQL", clsProperties.strSQL);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(clsProperties.URL, TimeOut);
            androidHttpTransport.call("http://tempuri.org/DownloadData", envelope);
            Object obj = envelope.getResponse();
            if (obj != null) {
                result = Base64.decode(obj.toString());
            }
        } catch (Exception e) {
            Log.i("DownloadMasterList", e.getMessage());
            throw new Exception("cls_comsvr error: DownloadData e=" + e.toString());
        }
        return result;

    }

    /**
     * Customer and contact variant: sends strCustCode and strContCode with the table name and
     * credentials, waits up to 30 minutes, and returns the decoded reply or rethrows the failure.
     */
    public byte[] DownloadDataCC() throws Exception {

        byte[] result = null;
        try {

            SoapObject request = new SoapObject(NAMESPACE, "DownloadCustContData");
            request.addProperty("strSalesrepCode", clsProperties.strSalesrepCode);
            request.addProperty("strUserMobileCode", clsProperties.strMobileCode);
            request.addProperty("strUserPassword", clsProperties.strMobilePwd);
            request.addProperty("strCustCode", clsProperties.strCustCode);
            request.addProperty("strContCode", clsProperties.strContCode);
            request.addProperty("strTable", clsProperties.strTableName);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(clsProperties.URL, TimeOut);
            androidHttpTransport.call("http://tempuri.org/DownloadCustContData", envelope);
            Object obj = envelope.getResponse();
            if (obj != null) {
                result = Base64.decode(obj.toString());
            }
        } catch (Exception e) {
            Log.i("DownloadMasterList", e.getMessage());
            throw new Exception("cls_comsvr error: DownloadData e=" + e.toString());
        }
        return result;

    }

    /**
     * Same fields as DownloadData against DownloadDataTextFile, with the table name logged first.
     * Returns Base64-decoded bytes, null for a null reply, and rethrows failures.
     */
    public byte[] DownloadDataTextFile() throws Exception {

        byte[] result = null;
        try {

            SoapObject request = new SoapObject(NAMESPACE, "DownloadDataTextFile");
            request.addProperty("strSalesrepCode", clsProperties.strSalesrepCode);
            request.addProperty("strUserMobileCode", clsProperties.strMobileCode);
            request.addProperty("strUserPassword", clsProperties.strMobilePwd);
            request.addProperty("strTable", clsProperties.strTableName);
            request.addProperty("strView", clsProperties.strViewName);
            request.addProperty("strSQL", clsProperties.strSQL);
            Log.e("DownloadTextFile", clsProperties.strTableName);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(clsProperties.URL, TimeOut);
            androidHttpTransport.call("http://tempuri.org/DownloadDataTextFile", envelope);
            Object obj = envelope.getResponse();
            if (obj != null) {
                result = Base64.decode(obj.toString());
            }
        } catch (Exception e) {
            Log.i("DownloadDataTextFile", e.getMessage());
            throw new Exception("cls_comsvr error: DownloadTextData e=" + e.toString());
        }
        return result;

    }

    /**
     * Sends one strRequest value with the credentials in place of table, view and SQL. It uses the
     * transport's own default timeout rather than TimeOut, returns decoded bytes and rethrows
     * failures.
     */
    public byte[] DownloadData2() throws Exception {

        byte[] result = null;
        try {

            SoapObject request = new SoapObject(NAMESPACE, "DownloadData2");
            request.addProperty("strSalesrepCode", clsProperties.strSalesrepCode);
            request.addProperty("strUserMobileCode", clsProperties.strMobileCode);
            request.addProperty("strUserPassword", clsProperties.strMobilePwd);
            request.addProperty("strRequest", clsProperties.strRequest);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(clsProperties.URL);
            androidHttpTransport.call("http://tempuri.org/DownloadData2", envelope);
            Object obj = envelope.getResponse();
            if (obj != null) {
                result = Base64.decode(obj.toString());
            }
        } catch (Exception e) {
            Log.i("DownloadMasterList", e.getMessage());
            throw new Exception("cls_comsvr error: DownloadData2 e=" + e.toString());
        }
        return result;

    }

	/**
	 * Calls the Download service with table, view and SQL from the static cls_properties fields,
	 * logging those fields first, and returns the decoded bytes. Failures are rethrown as an
	 * Exception carrying the cause's text.
	 */
	public byte[] DownloadMasterList() throws Exception{
		byte[] byteFileStream = null;
		String bytFileStream = null;
		try {

			SoapObject request = new SoapObject(NAMESPACE, "Download");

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
			
			
			Log.i("DownloadMasterList",ex.getMessage());
			throw new Exception("cls_comsvr error: DownloadMasterList e=" + ex.toString());

		}
		return byteFileStream;
	}
	
	/**
	 * Sends the same Download request as DownloadMasterList, but a failure is shown in a dialog on
	 * contextErr and null is returned instead of an exception.
	 */
	public byte[] DownloadMessanger(){
		
		
		byte[] byteFileStream = null;
		String bytFileStream = null;
		try {
			SoapObject request = new SoapObject(NAMESPACE, "Download");
			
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
			cls_dialog.Err(contextErr,ex.getMessage());
		}
		return byteFileStream ;
	}
	
	/**
	 * Same request fields against DownloadZipFile; returns the decoded zip bytes, or null when the
	 * reply is null or the call fails, failures also shown in a dialog.
	 */
	public byte[] DownloadZipFile(){
		
		
		byte[] byteFileStream = null;
		String bytFileStream = null;
		try {
			SoapObject request = new SoapObject(NAMESPACE, "DownloadZipFile");
			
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
	
	/**
	 * Lists master tables from TBL_ADM_MASTER_LIST_ANDROID that are not marked deleted and have
	 * category M, ordered by table_code. An empty strTableType excludes category type S; otherwise
	 * category_type must contain strTableType, so "A" becomes LIKE '%A%'. On failure null is
	 * returned and a dialog shown.
	 */
	public Cursor LoadDownloadTable(Context context, String strTableType ,cls_db DBcon){
		
		Cursor csrDownloadTable = null;
		
		try{
			String strSQL;
			// matches("") is true only for the empty string; a null type throws here and ends in
			// the catch with a null cursor.
			if (strTableType.matches("")){
				strSQL = "SELECT table_code,table_name,last_update_date FROM TBL_ADM_MASTER_LIST_ANDROID WHERE sync_operation <>'D' and  category='M' and  category_type not in ('S') ORDER BY table_code";	
			}else {
				// sqlEscapeString wraps the pattern in quotes and doubles any single quote in it;
				// % and _ inside strTableType still act as LIKE wildcards.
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

	/**
	 * Returns code, view and SQL for the non-deleted master-list rows whose category_type contains
	 * strTableType, in any category, unlike LoadDownloadTable, which keeps category M. An empty
	 * strTableType gives LIKE '%%', matching every non-null type. Failures return null after
	 * logging, with no dialog.
	 */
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
	
	/**
	 * strSelectedTables is placed inside IN ( ) as it stands, so the caller must pass a ready list
	 * of quoted codes such as 'T1','T2'; an empty string makes the statement invalid, and null is
	 * returned after logging.
	 */
	public Cursor DownloadSelectedTables(String strSelectedTables ,cls_db DBcon)
	{
			Cursor csrDownloadTable = null;
			
			try{
				String strSQL = "SELECT table_code,view_name,sql FROM TBL_ADM_MASTER_LIST_ANDROID WHERE sync_operation <>'D' and table_code in ( " 
						+ strSelectedTables +" ) " + "ORDER BY table_code  ";	
				
				csrDownloadTable =DBcon.query(strSQL);
				
					
			}catch (Exception e) {
				Log.i("LoadDownloadTable",e.getMessage());
				
			}
			return csrDownloadTable;
	}
	

	/**
	 * Finds tables that exist locally but that the master list now marks deleted, leaving out
	 * category T, by matching sqlite_master table names against table_code.
	 */
	public Cursor retrieveAllUnusedMasterTables (cls_db DBcon)
	{
		
			Cursor csrDownloadTable = null;
			
			try{
				
				String strSQL ="SELECT name as table_code FROM sqlite_master WHERE type='table' and name in (SELECT table_code FROM TBL_ADM_MASTER_LIST_ANDROID WHERE sync_operation = 'D' and category <> 'T')" ;
					
				
				csrDownloadTable =DBcon.query(strSQL);
				
					
			}catch (Exception e) {
				Log.i("LoadDownloadTable",e.getMessage());
				
			}
			return csrDownloadTable;
	}
	
	
	/**
	 * Lists the distinct table codes of TBL_MST_MSS_SUBQUES_ADV rows for titlecode, quoted with
	 * sqlEscapeString and ordered by sub_ques_code; returns null after logging on failure.
	 */
	public Cursor DownloadSelectedCCTables(String quescode, String titlecode, cls_db DBcon)
	{
		Cursor csrDownloadTable = null;
		
		try{
			
			 String strSQL ="select distinct  table_code from TBL_MST_MSS_SUBQUES_ADV  where title_code = "+ DatabaseUtils.sqlEscapeString(titlecode) +" ORDER BY sub_ques_code " ;
				
			
			csrDownloadTable =DBcon.query(strSQL);
			
				
		}catch (Exception e) {
			Log.i("LoadDownloadTable",e.getMessage());
			
		}
		return csrDownloadTable;
}
	
	
	
	/**
	 * Returns code, view and SQL for the rows described by the comment inside; a failure is only
	 * logged and gives a null cursor.
	 */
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
	
	/**
	 * Same missing-table filter as DownloadSelectedTable, but returns table_name and
	 * last_update_date instead of view and SQL; null on failure.
	 */
	public Cursor CheckTableTxn(Context context,cls_db DBcon){
		
		Cursor csrDownloadTable = null;
		
		try{
			
		String strSQL = "SELECT table_code,table_name,last_update_date FROM TBL_ADM_MASTER_LIST_ANDROID WHERE  SYNC_OPERATION NOT IN ('D') AND category='M' and table_code NOT IN (SELECT name FROM sqlite_master WHERE type='table') ORDER BY table_code"; 
			
			csrDownloadTable = DBcon.query(strSQL);
				
		}catch (Exception e) {
			Log.i("CheckTableTxn",e.getMessage());
			
		}
		return csrDownloadTable;
	}
	
	/**
	 * Records a sync start or end with the server. A strStartEnd containing START sends the start;
	 * otherwise one containing END sends the end with the current time as the end date; any other
	 * value sends nothing. table_name is always sent empty, and failures are only logged.
	 */
	public void ADM_Sync(String strAction,  String strVersion, String strStartDate, String strStartEnd ){
		
		
		Date currDate = new Date();
		int today = currDate.getDate();
		String start_date =strStartDate;
		String action = strAction;
		String table_name = "";
		String version = strVersion;
		try{
		// START is tested first, so a value containing both words counts as a start.
		if (strStartEnd.contains("START")){

				ADM_Sync_Insert_WebMethod(cls_variable.getSalesmanCode(),start_date   , action,table_name,version);

		}else if (strStartEnd.contains("END")) {

				// The end date is the device's current time formatted by
				// cls_format.formatLongDate; start_date is passed back unchanged.
				Calendar cal_EndDate = Calendar.getInstance();

				ADM_Sync_Update_WebMethod(cls_variable.getSalesmanCode(), cls_format.formatLongDate(cal_EndDate) , start_date    , action ,table_name,version);
		}
		}catch(Exception ex){
			Log.i("ADM_Sync",ex.toString());
		}	
	}
	
	/**
	 * Picks the cls_wraptoxml generator for table TBL and runs it. Most branches match with
	 * contains, so branch order decides overlapping names and the first match wins. The image,
	 * chat, GPS and lead branches return the generator's result; the others fall through to
	 * NO_ERROR, which is also returned after an error has been shown in a dialog with no context.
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
				// equalsIgnoreCase here, so TBL_TXN_DAILY_TIME_SUMM_IMG does not stop at this
				// branch and reaches its own branch further down.
				cls_wraptoxml.GenerateVisitList();
				
			}else if (TBL.contains("TBL_TXN_DRC_HDR")){

				cls_wraptoxml.GenerateDRCList();
			
				
			}else if (TBL.contains("TBL_TXN_SMPL_ISSUED_HDR")){

				cls_wraptoxml.GenerateSMPLList();

			}else if (TBL.contains("TBL_TXN_TRADE_RET_HDR")){
				cls_wraptoxml.GenerateTRAList();
				
			}else if (TBL.contains("TBL_TXN_ORD_HDR")){
				
					// Orders build their upload list and then send their images, both in this one
					// branch.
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
				// Exact matches from here on; these generators return an int status that becomes
				// this method's result.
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
				// Takes any table name containing IMAGES that no earlier branch matched.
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
			cls_dialog.Err(null, ex.getMessage());
			Log.e("TransportDataToSvr", ex.getMessage());
		}
		
		// Reached after any branch without its own return, and after the catch above.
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

		     // 180000 ms gives the image upload a three-minute timeout.
		     HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,180000);

		     // Transport and reply errors are wrapped here and then again by the outer catch, so
		     // callers receive an IOException whose cause is another IOException.
		     try {

		    	  androidHttpTransport.call(SOAP_ACTION, envelope);

		    	  resultRequestSOAP = envelope.getResponse();

		    	  Log.e("SendImageFile_WebMethod", "Result: "+ resultRequestSOAP);


		    } catch (Exception e) {
		    	e.printStackTrace();

		    	throw new IOException(e);
		    }
		}catch(Exception ex){
			
			ex.printStackTrace();
			
			throw new IOException(ex);
		}
		
		// A failed call has thrown above, so resultRequestSOAP holds the server's answer here.
		return resultRequestSOAP.toString();
	}
		
	/**
	 * Uploads the files of the Upload folder on external storage one after another: each XML is
	 * zipped beside itself, read back, sent Base64-encoded through SendFile_WebMethod, recorded in
	 * its local table through UpdateLocalDB, and then both files are deleted. A table whose reply
	 * counts as failed is added once to cls_properties.FailedTbl. Returns "No Records" for an
	 * empty folder, "zipsize_error" after an empty zip stopped the loop, or else the last reply
	 * held in result.
	 */
	public static String UploadData() {

		byte[] zipbyte = null;
		String B64Strzip = null;
		int byteLength;
		File file = null;
		cls_compress zippit;
		
		try {
			// Set before the folder is read, so it is true even when "No Records" is returned.
			cls_properties.HasDataToUpload = true;
            File xmlfile = new File(Environment.getExternalStorageDirectory() + "/Upload/");

            // File.list() returns bare names in no guaranteed order, so files are uploaded in
            // whatever order the file system lists them.
            String[] XMLList = xmlfile.list();
            int NoofXML = XMLList.length;
            
             

			if (NoofXML < 1){
				return "No Records";
			}else {
					for (int i=0;i<NoofXML;i++)
					{							
						// The transaction keys are copied from cls_properties into the static fields
						// for each file, as the local update of the previous file clears them.
						Gtxn_no = cls_properties.Gtxn_no;
						Groute_date = cls_properties.Groute_date;
						Gcust_code = cls_properties.Gcust_code;
						Gline_no = cls_properties.Gline_no;
						Gdn_no = cls_properties.Gdn_no;
						Gmsg_code = cls_properties.Gmsg_code;
						Gsalesrep_code = cls_properties.Gsalesrep_code;
						Gvisit_id = cls_properties.Gvisit_id;
						Gtxn_status= cls_properties.Gtxn_status;
						final String XMLPath = Environment.getExternalStorageDirectory() + "/Upload/" + XMLList[i]; 
						// replace changes every "xml" in the name, so ORD_1.xml becomes ORD_1.zip,
						// and a name such as xmlA.xml becomes zipA.zip.
						final String ZIPPath = Environment.getExternalStorageDirectory() + "/Upload/" + XMLList[i].replace("xml", "zip");
						// TblName matches a table name inside the full path and returns null when
						// none of its known names occurs there.
						final String TableName = TblName(XMLPath) ;
						final String XMLFileName = XMLList[i]; 
						final String ZipFileName = XMLList[i].replace("xml", "zip");


						final String[] files = new String[] {
								XMLPath
						};
						final String zipFile = ZIPPath;


						// cls_compress writes the zip at ZIPPath from the single XML file; it must
						// finish before ZipByteArray reads the zip back on the next step.
						zippit = new cls_compress (files, zipFile); //compress zip file
						zippit.zip();                              

						zipbyte = ZipByteArray(ZIPPath);   //Retrieve Zip File
						byteLength = zipbyte.length;
						
						
						// An empty zip deletes both files, sets result to zipsize_error and leaves
						// the loop, so later files stay in the folder unsent.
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
							// The DEFAULT flag of android.util.Base64 breaks the output into
							// 76-character lines; the length sent with it is byteLength, the zip
							// size, not the Base64 length.
							B64Strzip = (android.util.Base64.encodeToString(zipbyte, android.util.Base64.DEFAULT));
							result = "";
							
							// Configsalesrep_code was read when the class loaded. The reply also
							// stays in the static result, which UpdateLocalDB reads next.
							result = SendFile_WebMethod(B64Strzip,byteLength, Configsalesrep_code, TableName,XMLFileName,ZipFileName);
							
							// Replies fall into three cases. Failed: any text other than True or
							// Duplicate Record, or a negative number, for example SocketTimeOut or
							// -1. Duplicate: Duplicate Record or 0. Otherwise success: True or a
							// positive number such as 5.
							boolean isResultInteger = cls_format.isInteger(result);
							// For a numeric reply the four tests in the condition below reduce to
							// intResult < 0, since intResult <= 0 and intResult != 0 must both
							// hold.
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
								// FailedTbl grows by one slot per new table name; a name already
								// listed is not added again, so two failing order files record
								// TBL_TXN_ORD_HDR once.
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
										cls_properties.FailedTbl = Arrays.copyOf(cls_properties.FailedTbl, cls_properties.FailedTbl.length + 1);
										cls_properties.FailedTbl[cls_properties.FailedTbl.length - 1] = TableName;
									}
								}else {
									// First failure overall: a one-element array holding this
									// table. j is local to this iteration and starts at 0 each
									// time.
									cls_properties.FailedTbl = new String[j+1];
									cls_properties.FailedTbl[j] = TableName;
									j+=1;
								}
									
								
								// Every outcome updates the local rows and deletes the XML and
								// zip, so a failed file is not sent again from this folder; its
								// rows keep the error written by the Update_ method.
								UpdateLocalDB(TableName);
								
								//delete tempzip & files
								file = new File(XMLPath);
								file.delete();
								file = new File(ZIPPath);
								file.delete();
								
							}else if (result.equals("Duplicate Record") ||(isResultInteger && intResult == 0)){
								
								// A duplicate or a reply of 0 takes the same local update, which
								// moves the rows on and records the reply as their error text.
								UpdateLocalDB(TableName);
								
								//delete tempzip & files
								file = new File(XMLPath);
								file.delete();
								file = new File(ZIPPath);
								file.delete();
								
							}else{
								// True or a positive number ends up here.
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
			
			
			// Any exception ends the remaining uploads; it is only logged, and result is returned
			// as it stood.
			Log.e("UPLOAD",ex.toString());
		}
		return result;
	}
	
	
	
	
	/**
	 * Sends an already Base64-encoded database zip through SendFile_WebMethod with the fixed names
	 * db.xml and db.zip and the salesman code read at class load. The reply, or the exception
	 * message, is stored in the shared result and returned; no local table is updated.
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



    //endregion

    private static String TblName(String GetTable)
    {
        // Maps a file path to its table by the first known table name the path contains. Returns
        // null for a path with no known name.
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
            // TBL_TXN_CHAT_THREAD_DTL is tested before TBL_TXN_CHAT_THREAD because the longer name
            // contains the shorter; swapping them would file detail uploads under the thread
            // table.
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
     * Doubles single quotes for a SQL string literal, so O'Neil becomes O''Neil. A null value
     * stays null, unlike sqlText and sqlLiteral, which turn null into the text null.
     */
    private static String escapeLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Prepares the shared reply and keys for SQL, then runs the Update_ method for the table named
     * in TabletoUpdate, the first contained name winning. TBL_TXN_PRESALES_ORD_HDR is written to
     * TBL_TXN_ORD_HDR. A name that matches no branch, or the chat branch, changes no rows and
     * leaves the keys uncleared until UploadData copies new ones.
     */
    private static void UpdateLocalDB(String TabletoUpdate)
    {
        // A reply longer than 250 characters is cut to its first 249, characters 0 to 248, before
        // its quotes are doubled.
        if (result.length() > 250) {
            result = result.substring(0,249);
        }
        // Escape quotes so the server reply and key values can be embedded in SQL literals
        result = result.replace("'", "''");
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
            // Pre-sales order uploads use the ordinary order update, so their status lands in
            // TBL_TXN_ORD_HDR by txn_no.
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
     * Marks the customer-plan rows for Groute_date and Gcust_code in TBL_TXN_CUSTPLAN and
     * TBL_TXN_CUSTPLAN_ADDON. Unlike most Update_ methods it tests with contains, so a reply
     * containing True counts as success and a status containing P or C is enough. Success moves P
     * to S and C to X in both tables; a duplicate does the same and also stamps the error in
     * TBL_TXN_CUSTPLAN.
     */
    private static boolean Update_TBL_TXN_CUSTPLAN_ADDON() {
        try {
            // Checked before Duplicate Record, so a reply holding both texts counts as success.
            if (result.contains("True")) {
                if (Gtxn_status.contains("P")) {
                    strSQL = "UPDATE TBL_TXN_CUSTPLAN " +
                            "SET txn_status='S' " +
                            "WHERE route_date='" + Groute_date + "' " +
                            "AND cust_code='" + Gcust_code + "' " +
                            "AND txn_status='P'";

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
                // The error fields are set only on TBL_TXN_CUSTPLAN; the add-on table just moves
                // its status.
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
                // Any other reply records the error on the plan rows for that date and customer
                // without changing their status; the add-on table is left alone.
                strSQL = "UPDATE TBL_TXN_CUSTPLAN " +
                        "SET err_date=date(),err_flag=1,err_desc='" + result + "' " +
                        "WHERE route_date='" + Groute_date + "' " +
                        "AND cust_code='" + Gcust_code + "' ";

                EchoPlusApp.getDBInstance().execSQL(strSQL);
            }
            // ClearVariables runs on both the success and the error path, so the next table starts
            // with empty keys; a SQL error only makes the method return false.
            ClearVariables();
            return true;
        } catch (Exception e) {
            ClearVariables();
            return false;
        }
    }

    /**
     * Updates TBL_TXN_DN rows keyed on Gdn_no with exact equals tests. Success moves P to S or C
     * to X and clears the error fields; a duplicate does the same but sets err_flag 1 with today's
     * date; any other reply records the error text and keeps txn_status.
     */
    private static boolean Update_TBL_TXN_DN() {
        try {
            // equals, not contains: a reply must be exactly True to count as success here.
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
                // The error branch matches the delivery key alone, so the row is stamped whatever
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
     * Same three outcomes as Update_TBL_TXN_DN for TBL_TXN_SFMS_HDR, keyed on Gtxn_no.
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
     * Updates TBL_TXN_DAILY_TIME_SUMM keyed on both Gsalesrep_code and Gvisit_id, so a visit is
     * matched per sales rep; each statement is built in pieces and executed inside its own status
     * branch.
     */
    private static boolean Update_TBL_TXN_DAILY_TIME_SUMM() {
        try {
            if (result.equals("True")) {
                if (Gtxn_status.equals("P")) {
                    strSQL = " UPDATE TBL_TXN_DAILY_TIME_SUMM SET";
                    strSQL = strSQL + " txn_status='S',err_date=null,err_flag=0,err_desc=null";
                    // date() is SQLite's current date; the error branch further down uses it as
                    // err_date.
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
                strSQL = " UPDATE TBL_TXN_DAILY_TIME_SUMM SET";
                strSQL = strSQL + " err_date=date(),err_flag=1,err_desc='" + result + "'";
                strSQL = strSQL + " WHERE salesrep_code='" + Gsalesrep_code + "'";
                strSQL = strSQL + " AND visit_id='" + Gvisit_id + "'";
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
     * Same outcome rules for TBL_TXN_DRC_HDR, keyed on the txn_no that UpdateLocalDB has already
     * quoted.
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

	/*
	 * Update routines that write the upload result of a transaction back to its
	 * table: success and duplicate results move the status on, any other result
	 * is stored as an error.
	 */


    private static String sqlText(String value)
    {
        // Doubles single quotes like escapeLiteral, but String.valueOf turns a null key into the
        // text null, so the WHERE clause then compares txn_no with 'null' rather than failing.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Updates TBL_TXN_SMPL_ISSUED_HDR by txn_no: success and duplicate move P to S and C to X, any
     * other reply only records the error and today's date.
     */
    private static boolean Update_TBL_TXN_SMPL_ISSUED_HDR()
    {
        try
        {
            if (result.equals("True"))
            {
                if (Gtxn_status.equals("P"))
                {
                    strSQL = "UPDATE TBL_TXN_SMPL_ISSUED_HDR "
                            + " SET txn_status='S',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                } else if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_SMPL_ISSUED_HDR "
                            + " SET txn_status='X',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";;
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                if (result.equals("Duplicate Record"))
                {
                    if (Gtxn_status.equals("P"))
                    {
                        strSQL = "UPDATE TBL_TXN_SMPL_ISSUED_HDR "
                                + " SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";;
                    } else if (Gtxn_status.equals("C"))
                    {
                        strSQL = "UPDATE TBL_TXN_SMPL_ISSUED_HDR "
                                + " SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";;
                    }
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    // quotes in the error text are doubled so they stay inside the SQL literal
                    strSQL = "UPDATE TBL_TXN_SMPL_ISSUED_HDR "
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            }
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            ClearVariables();
            return false;
        }
    }

    /**
     * Same rules for TBL_TXN_TRADE_RET_HDR by txn_no; a duplicate keeps err_flag 1 even though the
     * status moves on.
     */
    private static boolean Update_TBL_TXN_TRADE_RET_HDR()
    {
        try
        {
            if (result.equals("True"))
            {
                if (Gtxn_status.equals("P"))
                {
                    strSQL = "UPDATE TBL_TXN_TRADE_RET_HDR"
                            + " SET txn_status='S',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                } else if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_TRADE_RET_HDR"
                            + " SET txn_status='X',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";;

                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                if (result.equals("Duplicate Record"))
                {

                    if (Gtxn_status.equals("P"))
                    {
                        strSQL = "UPDATE TBL_TXN_TRADE_RET_HDR"
                                + " SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                    } else if (Gtxn_status.equals("C"))
                    {
                        strSQL = "UPDATE TBL_TXN_TRADE_RET_HDR"
                                + " SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                    }
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    strSQL = "UPDATE TBL_TXN_TRADE_RET_HDR"
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            }
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            ClearVariables();
            return false;
        }
    }

    /**
     * Same rules for TBL_TXN_DET_HDR by txn_no.
     */
    private static boolean Update_TBL_TXN_DET_HDR()
    {
        try
        {
            if (result.equals("True"))
            {
                if (Gtxn_status.equals("P"))
                {
                    strSQL = "UPDATE TBL_TXN_DET_HDR"
                            + " SET txn_status='S',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                } else if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_DET_HDR"
                            + " SET txn_status='X',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                if (result.equals("Duplicate Record"))
                {
                    if (Gtxn_status.equals("P"))
                    {
                        strSQL = "UPDATE TBL_TXN_DET_HDR"
                                + " SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                    } else if (Gtxn_status.equals("C"))
                    {
                        strSQL = "UPDATE TBL_TXN_DET_HDR"
                                + " SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                    }
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    strSQL = "UPDATE TBL_TXN_DET_HDR"
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            }
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            ClearVariables();
            return false;
        }
    }

    /**
     * Same rules for TBL_TXN_COACH_HDR by txn_no.
     */
    private static boolean Update_TBL_TXN_COACH_HDR()
    {
        try
        {
            if (result.equals("True"))
            {
                if (Gtxn_status.equals("P"))
                {
                    strSQL = "UPDATE TBL_TXN_COACH_HDR"
                            + " SET txn_status='S',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                } else if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_COACH_HDR"
                            + " SET txn_status='X',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                if (result.equals("Duplicate Record"))
                {
                    if (Gtxn_status.equals("P"))
                    {
                        strSQL = "UPDATE TBL_TXN_COACH_HDR"
                                + " SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                    } else if (Gtxn_status.equals("C"))
                    {
                        strSQL = "UPDATE TBL_TXN_COACH_HDR"
                                + " SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                    }
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    strSQL = "UPDATE TBL_TXN_COACH_HDR"
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            }
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            ClearVariables();
            return false;
        }
    }

    /**
     * Same rules for TBL_TXN_OOS_HDR by txn_no.
     */
    private static boolean Update_TBL_TXN_OOS_HDR()
    {
        try
        {
            if (result.equals("True"))
            {
                if (Gtxn_status.equals("P"))
                {
                    strSQL = "UPDATE TBL_TXN_OOS_HDR"
                            + " SET txn_status='S',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                } else if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_OOS_HDR"
                            + " SET txn_status='X',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";

                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                if (result.equals("Duplicate Record"))
                {
                    if (Gtxn_status.equals("P"))
                    {
                        strSQL = "UPDATE TBL_TXN_OOS_HDR"
                                + " SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                    } else if (Gtxn_status.equals("C"))
                    {
                        strSQL = "UPDATE TBL_TXN_OOS_HDR"
                                + " SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                    }
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    strSQL = "UPDATE TBL_TXN_OOS_HDR"
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";

                    EchoPlusApp.getDBInstance().execSQL(strSQL);

                }
            }
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            ClearVariables();
            return false;
        }
    }



    /**
     * TBL_TXN_VANGR keeps its state in a status column rather than txn_status, and only C rows
     * move, to S, for both a success and a duplicate.
     */
    private static boolean Update_TBL_TXN_VANGR()
    {
        try
        {
            if (result.equals("True"))
            {
                // A P status builds no statement here, so only C uploads change this table.
                if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_VANGR"
                            + " SET status='S',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND status='C'";;
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                if (result.equals("Duplicate Record"))
                {
                    if (Gtxn_status.equals("C"))
                    {
                        strSQL = "UPDATE TBL_TXN_VANGR"
                                + " SET status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND status='C'";
                    }
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    strSQL = "UPDATE TBL_TXN_VANGR"
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            }
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            ClearVariables();
            return false;
        }
    }

    /**
     * Only C rows of TBL_TXN_ENDDAY change: success and duplicate both set txn_status S, the
     * duplicate also recording the reply and today's date.
     */
    private static boolean Update_TBL_TXN_ENDDAY()
    {
        try
        {
            if (result.equals("True"))
            {
                if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_ENDDAY"
                            + " SET txn_status='S',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                if (result.equals("Duplicate Record"))
                {
                    if (Gtxn_status.equals("C"))
                    {
                        strSQL = "UPDATE TBL_TXN_ENDDAY"
                                + " SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";

                    }
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    strSQL = "UPDATE TBL_TXN_ENDDAY"
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            }
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            ClearVariables();
            return false;
        }
    }

    /**
     * Serves both TBL_TXN_ORD_HDR and TBL_TXN_PRESALES_ORD_HDR uploads, and writes to
     * TBL_TXN_ORD_HDR by txn_no in both cases.
     */
    private static boolean Update_TBL_TXN_ORD_HDR()
    {
        try
        {
            if (result.equals("True"))
            {
                if (Gtxn_status.equals("P"))
                {
                    strSQL = "UPDATE TBL_TXN_ORD_HDR"
                            + " SET txn_status='S',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                } else if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_ORD_HDR"
                            + " SET txn_status='X',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                if (result.equals("Duplicate Record"))
                {
                    if (Gtxn_status.equals("P"))
                    {
                        strSQL = "UPDATE TBL_TXN_ORD_HDR"
                                + " SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                    } else if (Gtxn_status.equals("C"))
                    {
                        strSQL = "UPDATE TBL_TXN_ORD_HDR"
                                + " SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                    }
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    strSQL = "UPDATE TBL_TXN_ORD_HDR"
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            }
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            ClearVariables();
            return false;
        }
    }

    /**
     * Same rules for TBL_TXN_COLL_HDR by txn_no.
     */
    private static boolean Update_TBL_TXN_COLL_HDR()
    {
        try
        {
            if (result.equals("True"))
            {
                if (Gtxn_status.equals("P"))
                {
                    strSQL = "UPDATE TBL_TXN_COLL_HDR"
                            + " SET txn_status='S',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                } else if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_COLL_HDR"
                            + " SET txn_status='X',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                if (result.equals("Duplicate Record"))
                {
                    if (Gtxn_status.equals("P"))
                    {
                        strSQL = "UPDATE TBL_TXN_COLL_HDR"
                                + " SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";

                    } else if (Gtxn_status.equals("C"))
                    {
                        strSQL = "UPDATE TBL_TXN_COLL_HDR"
                                + " SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                    }

                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    strSQL = "UPDATE TBL_TXN_COLL_HDR"
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            }
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            ClearVariables();
            return false;
        }
    }

    /**
     * Same rules for TBL_TXN_AR_FEEDBACK_DTL by txn_no.
     */
    private static boolean Update_TBL_TXN_AR_FEEDBACK_DTL()
    {
        try
        {
            if (result.equals("True"))
            {
                if (Gtxn_status.equals("P"))
                {
                    strSQL = "UPDATE TBL_TXN_AR_FEEDBACK_DTL"
                            + " SET txn_status='S', err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                } else if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_AR_FEEDBACK_DTL"
                            + " SET txn_status='X',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                if (result.equals("Duplicate Record"))
                {
                    if (Gtxn_status.equals("P"))
                    {
                        strSQL = "UPDATE TBL_TXN_AR_FEEDBACK_DTL"
                                + " SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                    } else if (Gtxn_status.equals("C"))
                    {
                        strSQL = "UPDATE TBL_TXN_AR_FEEDBACK_DTL"
                                + " SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                    }
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    strSQL = "UPDATE TBL_TXN_AR_FEEDBACK_DTL"
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            }
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            ClearVariables();
            return false;
        }
    }

    /**
     * Same rules for TBL_TXN_AR_FEEDBACK_HDR by txn_no.
     */
    private static boolean Update_TBL_TXN_AR_FEEDBACK_HDR()
    {
        try
        {
            if (result.equals("True"))
            {
                if (Gtxn_status.equals("P"))
                {
                    strSQL = "UPDATE TBL_TXN_AR_FEEDBACK_HDR"
                            + " SET txn_status='S', err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                } else if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_AR_FEEDBACK_HDR"
                            + " SET txn_status='X',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                if (result.equals("Duplicate Record"))
                {
                    if (Gtxn_status.equals("P"))
                    {
                        strSQL = "UPDATE TBL_TXN_AR_FEEDBACK_HDR"
                                + " SET txn_status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                    } else if (Gtxn_status.equals("C"))
                    {
                        strSQL = "UPDATE TBL_TXN_AR_FEEDBACK_HDR"
                                + " SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                    }
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    strSQL = "UPDATE TBL_TXN_AR_FEEDBACK_HDR"
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            }
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            ClearVariables();
            return false;
        }
    }

    /**
     * Also moves ar_status together with txn_status on success and on a P duplicate.
     */
    private static boolean Update_TBL_TXN_AR_COLLECTION_HDR()
    {
        try
        {
            if (result.equals("True"))
            {
                if (Gtxn_status.equals("P"))
                {
                    strSQL = "UPDATE TBL_TXN_AR_COLLECTION_HDR"
                            + " SET txn_status='S', ar_status='S',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                } else if (Gtxn_status.equals("C"))
                {
                    strSQL = "UPDATE TBL_TXN_AR_COLLECTION_HDR"
                            + " SET txn_status='X',ar_status='X',err_date=null,err_flag=0,err_desc=null"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                }
                EchoPlusApp.getDBInstance().execSQL(strSQL);
            } else
            {
                if (result.equals("Duplicate Record"))
                {
                    if (Gtxn_status.equals("P"))
                    {
                        strSQL = "UPDATE TBL_TXN_AR_COLLECTION_HDR"
                                + " SET txn_status='S',ar_status='S',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='P'";
                    } else if (Gtxn_status.equals("C"))
                    {
                        // On a C duplicate only txn_status becomes X; ar_status keeps its value.
                        strSQL = "UPDATE TBL_TXN_AR_COLLECTION_HDR"
                                + " SET txn_status='X',err_date=date(),err_flag=1,err_desc='" + result + "'"
                                + " WHERE txn_no='" + sqlText(Gtxn_no) + "' AND txn_status='C'";
                    }
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                } else
                {
                    strSQL = "UPDATE TBL_TXN_AR_COLLECTION_HDR"
                            + " SET err_date=date(),err_flag=1,err_desc='" + result.replace("'", "''") + "'"
                            + " WHERE txn_no='" + sqlText(Gtxn_no) + "'";
                    EchoPlusApp.getDBInstance().execSQL(strSQL);
                }
            }
            ClearVariables();
            return true;
        } catch (Exception e)
        {
            ClearVariables();
            return false;
        }
    }

	/*
	 * SOAP web-service calls, local database update helpers and file utilities for sending data.
	 */


	private static boolean Update_TBL_TXN_MSS_HDR_ADV() {

		// Updates TBL_TXN_MSS_HDR_ADV by txn_no, quoted through sqlLiteral, with the same success,
		// duplicate and error rules as the other txn_no updates.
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
	 * Keyed on Gmsg_code, which UpdateLocalDB does not quote, so sqlLiteral doubles its quotes
	 * here.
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
	 * Has no key filter: success or duplicate moves every row in the matching status, and any
	 * other reply stamps the error on every row of TBL_TXN_CONT_IMG.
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
		     // The statement has no WHERE clause, so all rows of the table get today's err_date
		     // and the reply text.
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
	 * Same unfiltered rules as the contact image update, applied to TBL_TXN_CUST_IMG.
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

	/**
	 * Makes no change and reports success.
	 */
	private static boolean Update_TBL_TXN_CHAT_THREAD() {
		 return true;
	}
	
	private static boolean Update_TBL_TXN_CHAT_THREAD_DTL() {
		 return true;
	}

	/**
	 * Unfiltered like the image tables: success or duplicate moves every P or C row of
	 * TBL_TXN_LEAD_ANS, and any other reply marks every row with the error.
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
	 * Same unfiltered rules for TBL_TXN_SALESREP_CUST_GPS.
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
	 * Only P rows of TBL_TXN_DAILY_TIME_WORK move to S, and only on success or duplicate; the
	 * error branch covers every row of the table.
	 */
	private static boolean Update_TBL_TXN_DAILY_TIME_WORK() {
		try {
			//if Transaction Succeed in Server.
			if ( result.equals("True") ) {
				//update daily time work table status to 'S'
				if ( Gtxn_status.equals("P") ) {
					// Each branch also stamps txn_timestamp with SQLite's
					// datetime('now','localtime'), the device's local clock time.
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
	 * Sends the device time text and its format, and returns the server's reply text; a null reply
	 * or a transport error reaches the caller, CheckSync.
	 */
	private static String CompareServerDatetime_WebMethod( String strDateFormat, String strPDADatetime) throws IOException, XmlPullParserException {
		 SoapObject request= new SoapObject(NAMESPACE, cls_properties.METHOD_NAME_CompareServerDatetime);
		 request.addProperty("strDateFormat", strDateFormat);
		 request.addProperty("strPDADatetime",strPDADatetime);
	     SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	     envelope.dotNet=true;
	     envelope.setOutputSoapObject(request);
	     HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL);
	     androidHttpTransport.call(cls_properties.SOAP_ACTION_CompareServerDatetime, envelope);
	     //Response
	     Object result = envelope.getResponse();
	     return result.toString();
     }

	/**
	 * Returns the server time formatted with strDateFormat; failures propagate to GetSvrDT.
	 */
	private static String GetServerDatetime_WebMethod( String strDateFormat) throws IOException, XmlPullParserException {
		 SoapObject request= new SoapObject(NAMESPACE, cls_properties.METHOD_NAME_GetServerDatetime);
		 request.addProperty("strDateFormat", strDateFormat);
	     SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	     envelope.dotNet=true;
	     envelope.setOutputSoapObject(request);
	     HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL);
	     androidHttpTransport.call(cls_properties.SOAP_ACTION_GetServerDatetime, envelope);
	     //Response
	     Object result = envelope.getResponse();
	     return result.toString();
	   }
		
	/**
	 * Records a sync start for salesrep_code with the given date, action, table name and version;
	 * the reply text is returned and errors propagate.
	 */
	private static String ADM_Sync_Insert_WebMethod(String salesrep_code, String start_date, String action, String table_name, String version) throws IOException, XmlPullParserException{
        SoapObject request= new SoapObject(NAMESPACE, cls_properties.METHOD_NAME_ADM_Sync_Insert);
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
        Object result = envelope.getResponse();
        return result.toString();
   }

    /**
     * Records a sync end, sending both the end and the start date with the action, table name and
     * version; errors propagate to ADM_Sync.
     */
    private static String ADM_Sync_Update_WebMethod(String salesrep_code, String end_date, String start_date, String action, String table_name, String version) throws IOException, XmlPullParserException{
        SoapObject request= new SoapObject(NAMESPACE, cls_properties.METHOD_NAME_ADM_Sync_Update);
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
           Object result = envelope.getResponse();
           return result.toString();
   }

    /**
     * Sends a chat file with the timeout in cls_properties.HttpTimeout. IO and parse errors come
     * back as their message text instead of an exception, so a returned string may be either a
     * reply or an error message.
     */
    public static String SendFileChatter_WebMethod(String strFileName, String bytFile) throws IOException, XmlPullParserException {
        try{
          SoapObject request= new SoapObject(NAMESPACE, cls_properties.METHOD_NAME_SendFileChatter);
          request.addProperty("strFileName",strFileName);
          request.addProperty("strEncodedXML",bytFile);
          SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
          envelope.dotNet=true;
          envelope.setOutputSoapObject(request);
   	      HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL,cls_properties.HttpTimeout);
   	      androidHttpTransport.call(cls_properties.SOAP_ACTION_SendFileChatter, envelope);
   	      Object result = envelope.getResponse();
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
	 * Posts one Base64 zip with its raw length, sales rep code, table name and file names, and
	 * returns the reply text. Known failures become fixed strings, SocketTimeOut, IOException Err
	 * or XmlPullParser Err, which UploadData treats as failed replies; each is also written with
	 * cls_Utils.appendLog.
	 */
	private static String SendFile_WebMethod(String bytB64StrFile, long lngFileLen,
											 String strSalesRepCode, String strTableName,
                                             String strFileName, String strZipFileName) {
	      SoapObject request = new SoapObject(NAMESPACE, cls_properties.METHOD_NAME_SendFile);
	      request.addProperty("bytFileB64string",bytB64StrFile);
	      // lngFileLenght is the parameter name the request sends.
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
	          Object result = envelope.getResponse();
			  Log.d("SOPHIA", "SendFile_WebMethod:"+result.toString());
	          return result.toString();
    	  }
	      catch(SocketTimeoutException e) {
	      	  // SocketTimeoutException is a subclass of IOException, so this catch must stay
	      	  // before the IOException one; Java rejects a subclass catch placed after its
	      	  // superclass.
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
     * Registers the device's push token with sales rep, team and device details; the reply is
     * logged and returned, and errors propagate to the caller.
     */
    public static String sendFirebaseToken(String strSalesRepCode, String strTeamCode, String strDeviceToken, String strDeviceName, String strDeviceVersion, String strDeviceId, String strDeviceType) throws IOException, XmlPullParserException {
        SoapObject request= new SoapObject(NAMESPACE, cls_properties.METHOD_NAME_SendFirebaseToken);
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
        Object result = envelope.getResponse();
        Log.d("SOPHIA", "sendFirebaseToken:"+result.toString());
        return result.toString();
    }

    /**
     * Reads the whole zip into memory for Base64 encoding. Errors are shown in a dialog with no
     * context.
     */
    private static byte[] ZipByteArray(String ZipPath) {

        byte[] bytes = null;
        try {
            File file = new File(ZipPath);
            FileInputStream is = new FileInputStream(file);
            // File.length() is 0 for a missing file, but the FileInputStream above has already
            // thrown in that case.
            long length = file.length();

            // You cannot create an array using a long type.
            // It needs to be an int type.
            // Before converting to an int type, check
            // to ensure that file is not larger than Integer.MAX_VALUE.
            if (length > Integer.MAX_VALUE) {
                // An array index is an int, so a file longer than Integer.MAX_VALUE bytes is
                // refused before allocation.
                throw new IOException("The file is too big");
            }

            // Create the byte array to hold the data
            bytes = new byte[(int) length];

            // Read in the bytes
            int offset = 0;
            int numRead = 0;
            // read may return fewer bytes than asked, so offset advances until the array is full
            // or read returns -1; a 5000-byte file read as 4096 and then 904 bytes ends with
            // offset 5000.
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
	 * Same as sqlText: doubles quotes, and a null value becomes the text null.
	 */
	private static String sqlLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Nulls the upload keys and strSQL after each table update, so the next file starts from the
	 * values UploadData copies; Gtxn_status and result keep their values.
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
	 * Fetches the SFA_Version value and compares it as a float: a server value of 2.5 against a
	 * current 2.4 gives true. Versions parse as decimals, so 2.10 reads as 2.1 and is lower than
	 * 2.9. Any failure, network or parse, yields false.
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


    /**
     * Asks the server whether the device clock agrees with it; true when the reply is exactly
     * True.
     */
    public boolean CheckSync()
    {
        boolean Result = false;
        //Setup the DATE_FORMAT_NOW date format

        String DATE_FORMAT_NOW = "yyyy/MM/dd H:mm:ss";
        //Create a date object with the time set to now

        Date currDate = new Date();
        currDate.getDate();

        //Get that date as a string

        String strPDADatetime = currDate.toGMTString();

        try
        {
            // The device time goes as Date.toGMTString text, in the form d MMM yyyy HH:mm:ss GMT,
            // with DATE_FORMAT_NOW as the format string; the comparison itself happens on the
            // server.
            if (cls_comsvr.CompareServerDatetime_WebMethod(DATE_FORMAT_NOW, strPDADatetime).equals("True"))
            {
                Result = true;
            }
            else
            {
                Result = false;
            }
        }
        catch(Exception tmpEx)
        {
            // the check counts as passed when the server cannot be reached
            Result = true;
        }
        return Result;
    }

    /**
     * Returns the server's date and time in yyyy/MM/dd H:mm:ss form.
     */
    public String GetSvrDT()
    {
        Exception ex;

        String Result = "";
        String DATE_FORMAT_NOW = "yyyy/MM/dd H:mm:ss";
        try
        {
            String GetServerDatetime_result = GetServerDatetime_WebMethod(DATE_FORMAT_NOW);
            Result = GetServerDatetime_result;
        }
        catch(Exception tmpEx)
        {
            ex = tmpEx;
            // On failure the exception message is returned in place of a date, so callers must
            // check the text before parsing it.
            Result = ex.getMessage();
        }
        return Result;
    }

    /**
     * Downloads update file strfile from the address given by cls_read_xml.AuthURL rather than
     * cls_properties.URL, passing destinationFile to ksoap2's call overload that takes an output
     * file. Returns the decoded bytes, or null after printing the stack trace on any failure.
     */
    @SuppressWarnings("rawtypes")
    public byte[] GetUpdate_WebMethod(String strfile, File destinationFile) throws IOException, XmlPullParserException
    {
        byte[] result = null;
        try
        {
            SoapObject request = new SoapObject(NAMESPACE, cls_properties.METHOD_NAME_GetUpdate);
            request.addProperty("strfile", strfile);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            new cls_read_xml();
            String strURl = cls_read_xml.AuthURL();

            HttpTransportSE androidHttpTransport = new HttpTransportSE(strURl);
            androidHttpTransport.debug = true;
            File cacheDir = destinationFile;
            // Debug is enabled on the transport just above, and headers are passed as null.
            androidHttpTransport.call(cls_properties.SOAP_ACTION_GetUpdate,
                    envelope, null, cacheDir);
            Object obj = envelope.getResponse();
            if (obj != null)
            {
                result = Base64.decode(obj.toString());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the server's version text for Application from the AuthURL address; errors propagate
     * to GetVersionSFA, which turns them into false.
     */
    @SuppressWarnings("rawtypes")
    private static String GetVersion_WebMethod(String Application)
            throws IOException, XmlPullParserException
    {
        SoapObject request = new SoapObject(NAMESPACE, cls_properties.METHOD_NAME_GetVersion);

        request.addProperty("Application", Application);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        new cls_read_xml();

        String strURl = cls_read_xml.AuthURL();


            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                strURl);
                androidHttpTransport.call(
                cls_properties.SOAP_ACTION_GetVersion, envelope);
                Object result = envelope.getResponse();

        return result.toString();
    }

    /**
     * Looks up a configuration value by webServicesKey at the AuthURL address; a null reply or an
     * error reaches the caller.
     */
    public String GetKeyValue_WebMethod(String webServicesKey)
            throws IOException, XmlPullParserException
    {
        SoapObject request = new SoapObject(NAMESPACE, cls_properties.METHOD_NAME_GetKeyValue);

        request.addProperty("strKey", webServicesKey);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        String strURl =cls_read_xml.AuthURL();

        HttpTransportSE androidHttpTransport = new HttpTransportSE(strURl);
        androidHttpTransport.call(cls_properties.SOAP_ACTION_GetKeyValue, envelope);
        Object result = envelope.getResponse();

        return result.toString();
    }

    /**
     * Returns the server's reply text for the stored credentials, null for a null reply.
     */
    public String GetLatestTxnNo()
    {
        String result = null;
        try
        {
            SoapObject request;
            SoapSerializationEnvelope envelope;
            request = new SoapObject(NAMESPACE, cls_properties.METHOD_NAME_LatestTxn);

            request.addProperty("strSalesrepCode",cls_properties.strSalesrepCode);
            request.addProperty("strUserMobileCode", cls_properties.strMobileCode);
            request.addProperty("strUserPassword", cls_properties.strMobilePwd);

            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            String strURl = cls_properties.URL;
            Object obj;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(strURl);
            androidHttpTransport.call(cls_properties.SOAP_ACTION_LatestTxn, envelope);
            obj = envelope.getResponse();

            if (obj != null)
            {
                result = obj.toString();
            }

            return result;
        }
        catch (Exception e)
        {
            Log.e("GetLatestTxnNo", e.toString());
            // On any failure a fixed colon-separated list of codes is returned, so callers get
            // text of that shape when the server is unreachable.
            return "COACH:COLL:DN:DRC:MSS:SFMS:SO:TRA:VISIT:";
        }
    }

    /**
     * Sends a Base64 database zip with its length and file name; errors propagate and the reply
     * text is returned.
     */
    public static String SendZipDB(String bytB64StrFile, long lngFileLen, String strZipFileName) throws IOException,
            XmlPullParserException
    {
        SoapObject request = new SoapObject(NAMESPACE,	cls_properties.METHOD_NAME_SendZipDB);

        request.addProperty("bytFileB64string", bytB64StrFile);
        request.addProperty("lngFileLenght", lngFileLen);
        request.addProperty("strZipFileName", strZipFileName);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL);
        androidHttpTransport.call(cls_properties.SOAP_ACTION_SendZipDB, envelope);

        Object result = envelope.getResponse();

        return result.toString();
    }



    /**
     * Returns the text of the first non-empty Avai_Stock element, or "0" when there is none or
     * parsing fails.
     */
    public String GetXMLStockData(byte[] InputByte) throws XmlPullParserException, IOException
    {
        String NodeValue = "0";
        try
        {
            ByteArrayInputStream BAIS = new ByteArrayInputStream(InputByte);

            DB = EchoPlusApp.getDBInstance();
            DB.beginTransaction();

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(BAIS, null);

            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        try
                        {
                            String NodeName = xpp.getName();
                            xpp.next();
                            if (xpp.getText() != null)
                            {
                                if (xpp.getText().trim().compareTo("") != 0)
                                {
                                    if (NodeName.equals("Avai_Stock"))
                                    {
                                        NodeValue = xpp.getText();
                                        // Returning here still runs finally, which marks the
                                        // transaction successful and ends it; no rows are written
                                        // by this method.
                                        return NodeValue;
                                    }
                                }
                            }
                        }
                        catch (Exception ce)
                        {
                            Log.v("Info", ce.getMessage());
                        }
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();
            }
        }
        catch (Exception ce)
        {
            DB.releaseMemory();
            Log.v("GetXMLStockData", ce.getMessage());
            cls_dialog.Err(contextErr, ce.getMessage());
        }
        finally
        {
            // Runs on every path, including the early return and the catch, so the transaction
            // begun above is always ended.
            DB.setTransactionSuccessful();
            DB.endTransaction();
        }
        return NodeValue;
    }

    /**
     * Finds Remain_Qty for product strPrdCode. Each Material value switches blnMatch on or off, so
     * Material must come before Remain_Qty within a record. With Material P1, Remain_Qty 5,
     * Material P2, Remain_Qty 7 and strPrdCode P2, the 5 is skipped and "7" returned; with no
     * match the result is "0".
     */
    public String GetXMLContractData(byte[] InputByte, String strPrdCode) throws XmlPullParserException, IOException
    {
        String NodeValue = "0";
        Boolean blnMatch = false;
        try
        {
            ByteArrayInputStream BAIS = new ByteArrayInputStream(InputByte);

            DB = EchoPlusApp.getDBInstance();
            DB.beginTransaction();

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(BAIS, null);

            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        try
                        {
                            String NodeName = xpp.getName();
                            xpp.next();
                            if (xpp.getText() != null)
                            {
                                if (xpp.getText().trim().compareTo("") != 0)
                                {
                                    if (NodeName.equals("Material"))
                                    {
                                        // Material is compared after trim, while the returned
                                        // quantity text is not trimmed.
                                        if (xpp.getText().trim().equals(strPrdCode))
                                            blnMatch = true;
                                        else
                                            blnMatch = false;
                                    }
                                    // blnMatch stays set until the next Material, so only a
                                    // quantity after a matching product is taken.
                                    if (blnMatch)
                                    {
                                        if (NodeName.equals("Remain_Qty"))
                                        {
                                            NodeValue = xpp.getText();
                                            return NodeValue;
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception ce)
                        {
                            Log.v("Info", ce.getMessage());
                        }
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();
            }
        }
        catch (Exception ce)
        {
            DB.releaseMemory();
            Log.v("GetXMLContractData", ce.getMessage());
            cls_dialog.Err(contextErr, ce.getMessage());
        }
        finally
        {
            DB.setTransactionSuccessful();
            DB.endTransaction();
        }
        return NodeValue;
    }

    /**
     * Same search and result as GetXMLContractData: the first Remain_Qty after a Material equal to
     * strPrdCode, or "0".
     */
    public String GetXMLContractRemaining(byte[] InputByte, String strPrdCode) throws XmlPullParserException, IOException
    {
        String NodeValue = "0";
        Boolean blnMatch = false;
        try
        {
            ByteArrayInputStream BAIS = new ByteArrayInputStream(InputByte);

            DB = EchoPlusApp.getDBInstance();
            DB.beginTransaction();

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(BAIS, null);

            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        try
                        {
                            String NodeName = xpp.getName();
                            xpp.next();
                            if (xpp.getText() != null)
                            {
                                if (xpp.getText().trim().compareTo("") != 0)
                                {
                                    if (NodeName.equals("Material"))
                                    {
                                        if (xpp.getText().trim().equals(strPrdCode))
                                            blnMatch = true;
                                        else
                                            blnMatch = false;
                                    }
                                    if (blnMatch)
                                    {
                                        if (NodeName.equals("Remain_Qty"))
                                        {
                                            NodeValue = xpp.getText();
                                            return NodeValue;
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception ce)
                        {
                            Log.v("Info", ce.getMessage());
                        }
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();
            }
        }
        catch (Exception ce)
        {
            DB.releaseMemory();
            Log.v("GetXMLContractData", ce.getMessage());
            cls_dialog.Err(contextErr, ce.getMessage());
        }
        finally
        {
            DB.setTransactionSuccessful();
            DB.endTransaction();
        }
        return NodeValue;
    }

    /**
     * Builds one TOProductItem per TBL_MST_PRESALES_TO element: its start tag creates the item,
     * each non-empty child sets a field, and its end tag appends the item. A parse error ends the
     * loop, keeps the items found so far and shows a dialog on contextErr.
     */
    public ArrayList<TOProductItem> GetTOFromXML(byte[] InputByte) throws XmlPullParserException, IOException
    {
        ArrayList<TOProductItem> arrayList = new ArrayList<>();
        TOProductItem productItem = null;
        arrayList.clear();
        try
       {
            ByteArrayInputStream BAIS = new ByteArrayInputStream(InputByte);

            DB = EchoPlusApp.getDBInstance();
            DB.beginTransaction();

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(BAIS, null);

            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        try
                        {
                            String NodeName = xpp.getName();
                            xpp.next();
                            // The test uses the name read before the advance, so the item exists
                            // before its first child is read.
                            if (NodeName.equals("TBL_MST_PRESALES_TO"))
                            {
                                productItem = new TOProductItem();
                            }

                            if (xpp.getText() != null)
                            {
                                if (xpp.getText().trim().compareTo("") != 0)
                                {
                                    // Some tags fill differently named fields: src_sloc goes to
                                    // PrdFrom, rec_sloc to PrdTo and prd_desc to PrdName. Unknown
                                    // tags are ignored. A child seen before any record start finds
                                    // productItem null; the exception is logged and that value is
                                    // dropped.
                                    switch (NodeName)
                                    {
                                        case "to_no":
                                            productItem.setStrToNo(xpp.getText());
                                            break;
                                        case "to_date":
                                            productItem.setStrToDate(xpp.getText());
                                            break;
                                        case "po_no":
                                            productItem.setStrPoNo(xpp.getText());
                                            break;
                                        case "do_no":
                                            productItem.setStrDoNo(xpp.getText());
                                            break;
                                        case "wh_no":
                                            productItem.setStrWhNo(xpp.getText());
                                            break;
                                        case "picking_area":
                                            productItem.setStrPickingArea(xpp.getText());
                                            break;
                                        case "src_sloc":
                                            productItem.setStrPrdFrom(xpp.getText());
                                            break;
                                        case "rec_sloc":
                                            productItem.setStrPrdTo(xpp.getText());
                                            break;
                                        case "cust_code":
                                            productItem.setStrCustCode(xpp.getText());
                                            break;
                                        case "to_item_no":
                                            productItem.setStrTOItemNo(xpp.getText());
                                            break;
                                        case "po_item_no":
                                            productItem.setStrPoItemNo(xpp.getText());
                                            break;
                                        case "mat_grp":
                                            productItem.setStrMatGrp(xpp.getText());
                                            break;
                                        case "prd_code":
                                            productItem.setStrPrdCode(xpp.getText());
                                            break;
                                        case "prd_desc":
                                            productItem.setStrPrdName(xpp.getText());
                                            break;
                                        case "uom":
                                            productItem.setStrUOM(xpp.getText());
                                            break;
                                        case "batch_no":
                                            productItem.setStrBatchNo(xpp.getText());
                                            break;
                                        case "exp_date":
                                            productItem.setStrExpDate(xpp.getText());
                                            break;
                                        case "qty":
                                            productItem.setStrQty(xpp.getText());
                                            break;
                                        case "ord_ref_no":
                                            productItem.setStrOrdRefNo(xpp.getText());
                                            break;
                                        case "driver_code":
                                            productItem.setStrDriverCode(xpp.getText());
                                            break;
                                        case "net_price":
                                            productItem.setStrNetPrice(xpp.getText());
                                            Log.e("Net","Price   ->   "+xpp.getText());

                                            break;
                                    }
                                }
                            }
                        }
                        catch (Exception ce)
                        {
                            Log.v("Info", ce.getMessage());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String NodeName = xpp.getName();
                        // The item is added only at its closing tag, so a record cut off at the
                        // end of the data is not returned.
                        if (NodeName.equals("TBL_MST_PRESALES_TO"))
                        {
                            if (productItem != null)
                                arrayList.add(productItem);
                        }
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();
            }
        }
        catch (Exception ce)
        {
            DB.releaseMemory();
            Log.v("GetXMLContractData", ce.getMessage());
            cls_dialog.Err(contextErr, ce.getMessage());
        }
        finally
        {
            DB.setTransactionSuccessful();
            DB.endTransaction();
        }
        return  arrayList;
    }

    /**
     * Fills a cls_datatable with the customer columns listed below, one row per
     * TBL_MST_CUST_DTL_TO element: newRow at its start tag, set for each non-empty trimmed child
     * value, add at its end tag. A parse error keeps the rows found so far and shows a dialog on
     * contextErr.
     */
    public cls_datatable GetTOCustDtlFromXML(byte[] InputByte) throws XmlPullParserException, IOException
    {
        cls_datatable.cls_datarow dr = null;
        // Column names the table is created with; each child value is stored under its own tag
        // name.
        String[] cusDtlColumnNames = new String[]{"salesrep_code",
                "cust_code",
                "cust_name",
                "add_1",
                "add_2",
                "add_3",
                "add_4",
                "cont_name",
                "tel_no",
                "out_bal",
                "pay_term",
                "crd_limit",
                "status",
                "cust_type_code",
                "cust_type_name",
                "poison_ind",
                "priority_ind",
                "pay_term_code",
                "pay_term_name",
                "open_date",
                "start_visit_date",
                "email",
                "sales_area_code",
                "xfield_1",
                "xfield_2",
                "xfield_3",
                "xfield_4",
                "fax_no",
                "remarks",
                "min_value",
                "non_buying",
                "block_ind",
                "bounce_chq_ind",
                "latitude",
                "longitude",
                "price_grp_code",
                "file_path",
                "cgcode",
                "cgcode1",
                "cgcode2",
                "cgcode3",
                "cgcode4",
                "cgcode5",
                "tax_id",
                "province",
                "acct_grp",
                "postcode",
                "city",
                "title",
                "custname3",
                "custname4",
                "location_code",
                "cust_class",
                "sales_org_code",
                "division",
                "distchannel",
                "dept",
                "block_ind",
                "so_blk_code",
                "so_blk_desc",
                "pricelist",
                "pricegroup",
                "salesdistrict",
                "price_procedure",
                "sync_version",
                "region",
                "sales_txt"};

        cls_datatable dtCust = new cls_datatable();
        dtCust.addAllColumns(cusDtlColumnNames);
        try
        {
            ByteArrayInputStream BAIS = new ByteArrayInputStream(InputByte);

            DB = EchoPlusApp.getDBInstance();
            DB.beginTransaction();

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(BAIS, null);

            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        try
                        {
                            String NodeName = xpp.getName();
                            xpp.next();
                            if (NodeName.equals("TBL_MST_CUST_DTL_TO"))
                            {
                                dr = dtCust.newRow();
                            }

                            if (xpp.getText() != null)
                            {
                                if (xpp.getText().trim().compareTo("") != 0) {
                                    String strValue = xpp.getText().trim();

                                    // Values are trimmed before storage, unlike the TO item
                                    // reader; a child before any record start finds dr null, and
                                    // the exception is only logged.
                                    dr.set(NodeName, strValue);
                                }
                            }
                        }
                        catch (Exception ce)
                        {
                            Log.v("Info", ce.getMessage());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String NodeName = xpp.getName();
                        // A row is added only when its closing tag is read.
                        if (NodeName.equals("TBL_MST_CUST_DTL_TO"))
                        {
                            if(dr != null)
                                dtCust.add(dr);
                        }
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();
            }
        }
        catch (Exception ce)
        {
            DB.releaseMemory();
            Log.v("GetTOCustDtlFromXML", ce.getMessage());
            cls_dialog.Err(contextErr, ce.getMessage());
        }
        finally
        {
            DB.setTransactionSuccessful();
            DB.endTransaction();
        }
        return dtCust;
    }

    /**
     * Same Material matching as GetXMLContractData, returning the first Target_Qty after a
     * matching Material, or "0".
     */
    public String GetXMLContractTarget(byte[] InputByte, String strPrdCode) throws XmlPullParserException, IOException
    {
        String NodeValue = "0";
        Boolean blnMatch = false;
        try
        {
            ByteArrayInputStream BAIS = new ByteArrayInputStream(InputByte);

            DB = EchoPlusApp.getDBInstance();
            DB.beginTransaction();

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(BAIS, null);

            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        try
                        {
                            String NodeName = xpp.getName();
                            xpp.next();
                            if (xpp.getText() != null)
                            {
                                if (xpp.getText().trim().compareTo("") != 0)
                                {
                                    if (NodeName.equals("Material"))
                                    {
                                        if (xpp.getText().trim().equals(strPrdCode))
                                            blnMatch = true;
                                        else
                                            blnMatch = false;
                                    }
                                    if (blnMatch)
                                    {
                                        if (NodeName.equals("Target_Qty"))
                                        {
                                            NodeValue = xpp.getText();
                                            return NodeValue;
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception ce)
                        {
                            Log.v("Info", ce.getMessage());
                        }
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();

            }
        }
        catch (Exception ce)
        {
            DB.releaseMemory();
            Log.v("GetXMLContractData", ce.getMessage());
            cls_dialog.Err(contextErr, ce.getMessage());
        }
        finally
        {
            DB.setTransactionSuccessful();
            DB.endTransaction();
        }
        return NodeValue;
    }


	/**
	 * Throws any Throwable without declaring it: the cast to T is erased at run time, so a checked
	 * exception passes through a method that does not list it.
	 */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	//region Update GPS
	public boolean UpdateCustGPS(String strSalesrepCode, String strCustCode, String strLatitude,
			String strLongitude, String strGPSDate)
	{
		// Sends a customer's latitude, longitude and GPS date to UpdateCustomerGPS.
		final String METHOD_NAME = "UpdateCustomerGPS";

		String URL = cls_properties.URL;
		final String SOAP_ACTION = NAMESPACE + METHOD_NAME;

		try
		{
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("strSalesrepCode", strSalesrepCode);
			request.addProperty("strCustCode", strCustCode);
			request.addProperty("strLagtitude", strLatitude);
			request.addProperty("strLongitude", strLongitude);
			request.addProperty("dGPSDate", strGPSDate);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object response = envelope.getResponse();
			if (response != null)
			{
				String strStatus = response.toString();
				// Only an exact reply of false, a null reply or an exception gives false; any
				// other text, such as False or 0, counts as success.
				if ("false".equals(strStatus))
					return false;
				else
					return true;
			}
			else
				return false;

		}
		catch (Exception ex)
		{
			Log.e("UpdateCustomerGPS", ex.getMessage());
			return false;
		}
	}
	//endregion

	//region MSS Image
	public static String uploadMSSImage_WebMethod(String bytB64StrFile, String strTxnNo,
			String strTitleCode, String strQuesCode, String strSubQuesCode,
			String strSalesrepcode, String strSubQuesCodeImagePosition, String strVisitDate,
			String strCustCode, String strCustName) throws IOException, XmlPullParserException
	{
		// Uploads one image for a question position within transaction strTxnNo with a
		// three-minute timeout and returns the reply text.
		try
		{
			final String METHOD_NAME = cls_properties.METHOD_NAME_uploadMSSImage;
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("bytFileB64string", bytB64StrFile);
			Log.e("strSalesrepcode", strSalesrepcode);
			request.addProperty("strTxnNo", strTxnNo);
			request.addProperty("strSalesrepCode", strSalesrepcode);
			request.addProperty("strTitleCode", strTitleCode);
			request.addProperty("strQuesCode", strQuesCode);
			request.addProperty("strSubQuesCode", strSubQuesCode);
			request.addProperty("strSubQuesCodePosition", strSubQuesCodeImagePosition);
			request.addProperty("strVisitDate", strVisitDate);
			request.addProperty("strCustCode", strCustCode);
			request.addProperty("strCustName", strCustName);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL, 180000);

			androidHttpTransport.call(cls_properties.SOAP_ACTION_uploadMSSImage, envelope);
			Object result = envelope.getResponse();
			return result.toString();

		}
		catch (Exception ex)
		{
			// Any failure becomes a new IOException with no message or cause attached.
			throw new IOException();
		}
	}
	//endregion

	//region Ord Image
	public static String uploadOrdImages_WebMethod(String bytB64StrFile, String strFileName)
			throws IOException, XmlPullParserException
	{
		// Uses the general image upload service with config key soimage, an empty strURL and
		// strOverideString 1, and a three-minute timeout; failures become a bare IOException.
		try
		{
			final String METHOD_NAME = cls_properties.METHOD_NAME_uploadImageGeneral;
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			Log.e("strSalesrepcode", strFileName);
			request.addProperty("bytFile", bytB64StrFile);
			request.addProperty("strFileName", strFileName);
			request.addProperty("strDbConfigKey", "soimage");
			request.addProperty("strURL", "");
			request.addProperty("strOverideString", "1");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL, 180000);

			androidHttpTransport.call(cls_properties.SOAP_ACTION_uploadImageGeneral, envelope);
			Object result = envelope.getResponse();
			return result.toString();

		}
		catch (Exception ex)
		{
			throw new IOException();
		}
	}
	//endregion

	public static String uploadDailTimeSummImages_WebMethod(String bytB64StrFile, String strFileName)
			throws IOException, XmlPullParserException
	{
		// Same general upload with config key timeoutimage; the stack trace is printed before the
		// bare IOException is thrown.
		try
		{
			final String METHOD_NAME = cls_properties.METHOD_NAME_uploadImageGeneral;
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			Log.e("strSalesrepcode", strFileName);
			request.addProperty("bytFile", bytB64StrFile);
			request.addProperty("strFileName", strFileName);
			request.addProperty("strDbConfigKey", "timeoutimage");
			request.addProperty("strURL", "");
			request.addProperty("strOverideString", "1");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL, 180000);

			androidHttpTransport.call(cls_properties.SOAP_ACTION_uploadImageGeneral, envelope);
			Object result = envelope.getResponse();
			return result.toString();

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new IOException();
		}
	}



	/**
	 * General form of the two methods above, with the config key passed in as strConfig and the
	 * other fixed values unchanged.
	 */
	public static String uploadImages_WebMethod(String bytB64StrFile, String strFileName,
			String strConfig) throws IOException, XmlPullParserException
	{
		try
		{
			final String METHOD_NAME = cls_properties.METHOD_NAME_uploadImageGeneral;
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			Log.e("strSalesrepcode", strFileName);
			request.addProperty("bytFile", bytB64StrFile);
			request.addProperty("strFileName", strFileName);
			request.addProperty("strDbConfigKey", strConfig);
			request.addProperty("strURL", "");
			request.addProperty("strOverideString", "1");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL, 180000);

			androidHttpTransport.call(cls_properties.SOAP_ACTION_uploadImageGeneral, envelope);
			Object result = envelope.getResponse();
			return result.toString();

		}
		catch (Exception ex)
		{
			throw new IOException();
		}
	}


	/**
	 * Returns the DownloadARPaymentDtl reply text for invoice inv_no, or "" when the reply is null
	 * or the call fails, a failure also shown in a dialog.
	 */
	public String GetARPaymentDetail(String inv_no)
	{
		String strConnection = "";
		try
		{
			final String METHOD_NAME = "DownloadARPaymentDtl";
			final String SOAP_ACTION = NAMESPACE + METHOD_NAME;

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("strSalesrepCode", cls_properties.strSalesrepCode);
			request.addProperty("strUserMobileCode", cls_properties.strMobileCode);
			request.addProperty("strUserPassword", cls_properties.strMobilePwd);
			request.addProperty("strInvoiceNo", inv_no);


			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			String URL = cls_properties.URL;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object response = envelope.getResponse();
			if (response != null)
			{
				strConnection = response.toString();
			}
		}
		catch (Exception ex)
		{
			Log.i("GetConnection", ex.toString());
			cls_dialog.Err(contextErr, ex.getMessage());
		}

		return strConnection;
	}

	/**
	 * Same as GetARPaymentDetail against DownloadARProcessingPaymentDtl, returning "" on a null
	 * reply or failure.
	 */
	public String GetARProcssingPaymentDetail(String inv_no)
	{
		String strConnection = "";
		try
		{

			final String METHOD_NAME = "DownloadARProcessingPaymentDtl";
			final String SOAP_ACTION = NAMESPACE + METHOD_NAME;

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("strSalesrepCode", cls_properties.strSalesrepCode);
			request.addProperty("strUserMobileCode", cls_properties.strMobileCode);
			request.addProperty("strUserPassword", cls_properties.strMobilePwd);
			request.addProperty("strInvoiceNo", inv_no);



			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			String URL = cls_properties.URL;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object response = envelope.getResponse();
			if (response != null)
			{
				strConnection = response.toString();


			}
		}
		catch (Exception ex)
		{
			Log.i("GetConnection", ex.toString());
			cls_dialog.Err(contextErr, ex.getMessage());
		}

		return strConnection;
	}

	/**
	 * Returns the Base64-decoded GetTODetail reply for strToNo, or null on a null reply or
	 * failure; failures are printed and logged only.
	 */
	public byte[] GetToDetail(String strToNo)
	{
		byte[] strResult = null;
		try
		{
			final String METHOD_NAME = "GetTODetail";
			final String SOAP_ACTION = NAMESPACE + METHOD_NAME;

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("strSalesrepCode", cls_properties.strSalesrepCode);
			request.addProperty("strToNo", strToNo);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			String URL = cls_properties.URL;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object response = envelope.getResponse();
			if (response != null)
			{
				strResult = Base64.decode(response.toString());
			}
			Log.e("strResult", "" + strResult);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.i("GetToDetail", ex.getMessage());
		}

		return strResult;
	}

	/**
	 * Returns the decoded GetTOCustDetail reply for strCustCode, or null; the sales rep code comes
	 * from cls_properties.
	 */
	public byte[] GetToCustDetail(String strCustCode)
	{
		byte[] strResult = null;
		try
		{
			final String METHOD_NAME = "GetTOCustDetail";
			final String SOAP_ACTION = NAMESPACE + METHOD_NAME;

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("strSalesrepCode", cls_properties.strSalesrepCode);
			request.addProperty("strCustCode", strCustCode);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			String URL = cls_properties.URL;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object response = envelope.getResponse();
			if (response != null)
			{
				strResult = Base64.decode(response.toString());
			}
			Log.e("strResult", "" + strResult);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.i("GetToCustDetail", ex.getMessage());
		}

		return strResult;
	}

	/**
	 * Returns the decoded GetTOCustShipToAddr reply for strCustCode, or null on a null reply or
	 * failure.
	 */
	public byte[] GetToCustShipToAddr(String strCustCode)
	{
		byte[] strResult = null;
		try
		{
			final String METHOD_NAME = "GetTOCustShipToAddr";
			final String SOAP_ACTION = NAMESPACE + METHOD_NAME;

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("strSalesrepCode", cls_properties.strSalesrepCode);
			request.addProperty("strCustCode", strCustCode);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			String URL = cls_properties.URL;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object response = envelope.getResponse();
			if (response != null)
			{
				strResult = Base64.decode(response.toString());
			}
			Log.e("strResult", "" + strResult);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.i("GetToCustShipToAddr", ex.getMessage());
		}

		return strResult;
	}

	/**
	 * Returns the decoded GetTOCustContAcct reply for strCustCode, or null on a null reply or
	 * failure.
	 */
	public byte[] GetToCustContAcct(String strCustCode)
	{
		byte[] strResult = null;
		try
		{
			final String METHOD_NAME = "GetTOCustContAcct";
			final String SOAP_ACTION = NAMESPACE + METHOD_NAME;

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("strSalesrepCode", cls_properties.strSalesrepCode);
			request.addProperty("strCustCode", strCustCode);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			String URL = cls_properties.URL;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object response = envelope.getResponse();
			if (response != null)
			{
				strResult = Base64.decode(response.toString());
			}
			Log.e("strResult", "" + strResult);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.i("GetToCustContAcct", ex.getMessage());
		}

		return strResult;
	}

	/**
	 * Returns the decoded GetTOOrdHdr reply for order reference strOrdRefNo, or null.
	 */
	public byte[] GetToOrdHdr(String strOrdRefNo)
	{
		byte[] strResult = null;
		try
		{
			final String METHOD_NAME = "GetTOOrdHdr";
			final String SOAP_ACTION = NAMESPACE + METHOD_NAME;

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("strSalesrepCode", cls_properties.strSalesrepCode);
			request.addProperty("strOrdRefNo", strOrdRefNo);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			String URL = cls_properties.URL;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object response = envelope.getResponse();
			if (response != null)
			{
				strResult = Base64.decode(response.toString());
			}
			Log.e("strResult", "" + strResult);

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.i("GetToOrdHdr", ex.getMessage());
		}

		return strResult;
	}

	/**
	 * Returns the decoded GetTOOrdDetail reply for strOrdRefNo, or null on a null reply or
	 * failure.
	 */
	public byte[] GetToOrdDtl(String strOrdRefNo)
	{
		byte[] strResult = null;
		try
		{
			final String METHOD_NAME = "GetTOOrdDetail";
			final String SOAP_ACTION = NAMESPACE + METHOD_NAME;

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("strSalesrepCode", cls_properties.strSalesrepCode);
			request.addProperty("strOrdRefNo", strOrdRefNo);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			String URL = cls_properties.URL;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object response = envelope.getResponse();
			if (response != null)
			{
				strResult = Base64.decode(response.toString());
			}
			Log.e("strResult", "" + strResult);

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.i("GetToOrdDtl", ex.getMessage());
		}

		return strResult;
	}

	/**
	 * Returns the decoded GetTOOrdImages reply for strOrdRefNo, or null on a null reply or
	 * failure.
	 */
	public byte[] GetToOrdImages(String strOrdRefNo)
	{
		byte[] strResult = null;
		try
		{
			final String METHOD_NAME = "GetTOOrdImages";
			final String SOAP_ACTION = NAMESPACE + METHOD_NAME;

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("strSalesrepCode", cls_properties.strSalesrepCode);
			request.addProperty("strOrdRefNo", strOrdRefNo);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			String URL = cls_properties.URL;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object response = envelope.getResponse();
			if (response != null)
			{
				strResult = Base64.decode(response.toString());
			}
			Log.e("strResult", "" + strResult);

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.i("GetToOrdImages", ex.getMessage());
		}

		return strResult;
	}

	/**
	 * Returns the decoded GetTOOrdOTCAddr reply for strOrdRefNo, or null on a null reply or
	 * failure.
	 */
	public byte[] GetToOrdOTCAddr(String strOrdRefNo)
	{
		byte[] strResult = null;
		try
		{
			final String METHOD_NAME = "GetTOOrdOTCAddr";
			final String SOAP_ACTION = NAMESPACE + METHOD_NAME;

			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("strSalesrepCode", cls_properties.strSalesrepCode);
			request.addProperty("strOrdRefNo", strOrdRefNo);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			String URL = cls_properties.URL;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object response = envelope.getResponse();
			if (response != null)
			{
				strResult = Base64.decode(response.toString());
			}
			Log.e("strResult", "" + strResult);

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.i("GetToOrdOtcAddr", ex.getMessage());
		}

		return strResult;
	}
	
	
	/**
	 * Runs ping -c 1, a single packet, against cls_properties.URL and reports whether the process
	 * exits with 0.
	 */
	public static boolean checkInternetConnection(Context context) throws InterruptedException, IOException
	{

		String command = "ping -c 1 " + cls_properties.URL;

		// waitFor blocks the calling thread until ping ends; Runtime.exec splits the command text
		// on whitespace before starting it.
		return (Runtime.getRuntime().exec(command).waitFor() == 0);

	}

}
