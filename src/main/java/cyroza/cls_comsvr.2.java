package cyroza;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import app.EchoPlusApp;

import pridetor.cls_dialog;
import dramerio.cls_db;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class cls_comsvr {

    private static String result;
    private cls_db DB;
    public cls_properties clsProperties = new cls_properties();

    public Context contextErr;
    private int TimeOut = 1800000;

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
                }
                eventType = xpp.next();
            }
            if (cv.size() > 0) {
                DB.insert(strTableName, cv);
                cv.clear();
                cv.put(NodeName, NodeValue);

            }
            aryName.clear();


        } catch (Exception ex) {
            if (DB != null) {
                DB.releaseMemory();
            }
            Log.d("InsertXMLData", ex.toString());
        } finally {
            if (DB != null) {
                DB.setTransactionSuccessful();
                DB.endTransaction();

            }
        }


    }

    public void InsertTextData(byte[] InputByte, String strTableName) throws XmlPullParserException, IOException {
        try {
            DB = EchoPlusApp.getDBInstance();
            DB.beginTransaction();
            ContentValues cv = new ContentValues();
            String[] RowData = new String(InputByte, "UTF-8").split("\\r?\\n");
            int intRowLength = RowData.length;
            String[] RowColumn = null;
            String[] strValue = new String[100];
            String[] strColumnName = new String[100];
            int intColLength = 0;
            for (int intRowCount = 0; intRowCount < intRowLength; intRowCount++) {
                RowColumn = RowData[intRowCount].split("\\|");
                intColLength = RowColumn.length;
                // the first line holds the column names
                if (intRowCount == 0) {
                    for (int intColCount = 0; intColCount < intColLength; intColCount++) {
                        strColumnName[intColCount] = RowColumn[intColCount].toString();
                    }
                } else if (intRowCount > 0) {
                    cv.clear();
                    for (int intColCount = 0; intColCount < intColLength; intColCount++) {
                        strValue[intColCount] = RowColumn[intColCount].toString();
                        cv.put(strColumnName[intColCount], strValue[intColCount]);
                    }
                    DB.insert(strTableName, cv);

                }

            }
        } catch (Exception ex) {
            if (DB != null) {
                DB.releaseMemory();
            }
            Log.d("InsertXMLData", ex.toString());
        } finally {
            if (DB != null) {
                DB.setTransactionSuccessful();
                DB.endTransaction();

            }
        }
    }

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


    public Boolean Authentication() {
        Boolean blnPass = false;
        try {
            SoapObject request = new SoapObject("http://tempuri.org/", "Authentication");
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

    public String GetConnString() {
        String strConnection = "";

        try {
            SoapObject request = new SoapObject("http://tempuri.org/", "GetConnString");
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

    public byte[] DownloadTableStructure() {
        byte[] result = null;

        try {
            SoapObject request = new SoapObject("http://tempuri.org/", "DownloadTableStructure");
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

    public byte[] DownloadTableStructureCC() {
        byte[] result = null;

        try {
            SoapObject request = new SoapObject("http://tempuri.org/", "DownloadCustContTableStructure");
            request.addProperty("strSalesrepCode", clsProperties.strSalesrepCode);
            request.addProperty("strUserMobileCode", clsProperties.strMobileCode);
            request.addProperty("strUserPassword", clsProperties.strMobilePwd);
            request.addProperty("strTable", clsProperties.strTableName);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(clsProperties.URL);
            androidHttpTransport.call("http://tempuri.org/DownloadCustContTableStructure", envelope);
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


    public String DownloadDataURL() throws Exception {

        String result = null;
        try {

            SoapObject request = new SoapObject("http://tempuri.org/", "DownloadTextURL");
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

    public byte[] DownloadData() throws Exception {

        byte[] result = null;
        try {

            SoapObject request = new SoapObject("http://tempuri.org/", "DownloadData");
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

    public byte[] DownloadDataCC() throws Exception {

        byte[] result = null;
        try {

            SoapObject request = new SoapObject("http://tempuri.org/", "DownloadCustContData");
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

    public byte[] DownloadDataTextFile() throws Exception {

        byte[] result = null;
        try {

            SoapObject request = new SoapObject("http://tempuri.org/", "DownloadDataTextFile");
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

    public byte[] DownloadData2() throws Exception {

        byte[] result = null;
        try {

            SoapObject request = new SoapObject("http://tempuri.org/", "DownloadData2");
            request.addProperty("strSalesrepCode", clsProperties.strSalesrepCode);
            request.addProperty("strUserMobileCode", clsProperties.strMobileCode);
            request.addProperty("strUserPassword", clsProperties.strMobilePwd);
            request.addProperty("strRequest", clsProperties.strRequest);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE("http://203.0.113.63/brivelor_ws/ws_authentication.asmx");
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

}
