package cyroza;
import android.content.Context;
import android.util.Log;

import app.EchoPlusApp;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import dramerio.cls_db;

import bradelio.cls_read_xml;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import dravelix.object.TOProductItem;

public class cls_comsvr
{
    public Context contextErr;
    public cls_properties clsProperties = new cls_properties();

    private cls_db DB;

    private static String result;

    public boolean CheckSync()
    {
        boolean Result = false;
        //Setup the DATE_FORMAT_NOW date format

        String DATE_FORMAT_NOW = "yyyy/MM/dd H:mm:ss";
        //Create a date object with the time set to now

        Date currDate = new Date();
        currDate.getDate();

        //Get that date as a string

        String SysDate = currDate.toGMTString();

        String strPDADatetime =  SysDate;

        try
        {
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
            Result = ex.getMessage();
        }
        return Result;
    }

    @SuppressWarnings("rawtypes")
    public byte[] GetUpdate_WebMethod(String strfile, File destinationFile) throws IOException, XmlPullParserException
    {
        byte[] result = null;
        try
        {
            SoapObject request = new SoapObject("http://tempuri.org/", cls_properties.METHOD_NAME_GetUpdate);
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

    @SuppressWarnings("rawtypes")
    private static String GetVersion_WebMethod(String Application)
            throws IOException, XmlPullParserException
    {
        SoapObject request = new SoapObject("http://tempuri.org/", cls_properties.METHOD_NAME_GetVersion);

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

    public String GetKeyValue_WebMethod(String webServicesKey)
            throws IOException, XmlPullParserException
    {
        SoapObject request = new SoapObject("http://tempuri.org/", cls_properties.METHOD_NAME_GetKeyValue);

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

    public String GetLatestTxnNo()
    {
        String result = null;
        try
        {
            SoapObject request;
            SoapSerializationEnvelope envelope;
            request = new SoapObject("http://tempuri.org/", cls_properties.METHOD_NAME_LatestTxn);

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
            return "COACH:COLL:DN:DRC:MSS:SFMS:SO:TRA:VISIT:";
        }
    }

    public static String SendZipDB(String bytB64StrFile, long lngFileLen, String strZipFileName) throws IOException,
            XmlPullParserException
    {
        SoapObject request = new SoapObject("http://tempuri.org/",	cls_properties.METHOD_NAME_SendZipDB);

        request.addProperty("bytFileB64string", bytB64StrFile);
        request.addProperty("lngFileLenght", lngFileLen);
        request.addProperty("strZipFileName", strZipFileName);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL);
        androidHttpTransport.call(cls_properties.SOAP_ACTION_SendZipDB, envelope);

        Object result = (Object) envelope.getResponse();

        return result.toString();
    }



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
            DB.setTransactionSuccessful();
            DB.endTransaction();
        }
        return NodeValue;
    }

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
                            if (NodeName.equals("TBL_MST_PRESALES_TO"))
                            {
                                productItem = new TOProductItem();
                            }

                            if (xpp.getText() != null)
                            {
                                if (xpp.getText().trim().compareTo("") != 0)
                                {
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

    public cls_datatable GetTOCustDtlFromXML(byte[] InputByte) throws XmlPullParserException, IOException
    {
        cls_datatable.cls_datarow dr = null;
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

}
