package cyroza;
import android.content.Context;
import android.util.Log;

import pridetor.cls_dialog;
import java.io.IOException;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class cls_comsvr
{
	public cls_properties clsProperties = new cls_properties();
	/**
	 * This static field is never read, because each upload method declares its own local result
	 * that hides it.
	 */
	private static String result;

	public Context contextErr;

	/**
	 * Lets a checked exception be thrown without declaring it, because the unchecked cast to T is
	 * erased at runtime; the declared RuntimeException return exists only so callers can write
	 * "throw rethrow$(e)".
	 */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	//region Update GPS
	public boolean UpdateCustGPS(String strSalesrepCode, String strCustCode, String strLatitude,
			String strLongitude, String strGPSDate)
	{
		final String METHOD_NAME = "UpdateCustomerGPS";

		String URL = cls_properties.URL;
		final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

		try
		{
			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			request.addProperty("strSalesrepCode", strSalesrepCode);
			request.addProperty("strCustCode", strCustCode);
			// The property name must match the server parameter name as it is spelled, so it stays
			// "strLagtitude" even though the Java parameter is strLatitude.
			request.addProperty("strLagtitude", strLatitude);
			request.addProperty("strLongitude", strLongitude);
			request.addProperty("dGPSDate", strGPSDate);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// dotNet makes ksoap2 qualify the parameters with the namespace the way an ASP.NET
			// service expects. Without it, the server receives the parameters as null.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);

			Object response = envelope.getResponse();
			if (response != null)
			{
				String strStatus = response.toString();
				// Only the exact text "false" counts as failure; any other non-null reply,
				// including an empty string or "False", is taken as success.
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
			// getMessage() can be null, and Log.e rejects a null message with an exception that
			// escapes this catch block.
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
		try
		{
			final String METHOD_NAME = cls_properties.METHOD_NAME_uploadMSSImage;
			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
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
			// The 180000 ms timeout is three minutes, longer than the default that the non-upload
			// calls use, so that a large Base64 image body has time to send.
			HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL, 180000);

			androidHttpTransport.call(cls_properties.SOAP_ACTION_uploadMSSImage, envelope);
			Object result = (Object) envelope.getResponse();
			return result.toString();

		}
		catch (Exception ex)
		{
			// The original exception and its message are dropped here, so callers see only a bare
			// IOException. A null response also lands here, via the NullPointerException from
			// result.toString().
			throw new IOException();
		}
	}
	//endregion

	//region Ord Image
	public static String uploadOrdImages_WebMethod(String bytB64StrFile, String strFileName)
			throws IOException, XmlPullParserException
	{
		try
		{
			final String METHOD_NAME = cls_properties.METHOD_NAME_uploadImageGeneral;
			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			Log.e("strSalesrepcode", strFileName);
			request.addProperty("bytFile", bytB64StrFile);
			request.addProperty("strFileName", strFileName);
			// The fixed key "soimage" is what separates this upload from the time-summary upload,
			// which sends "timeoutimage" to the same web method.
			request.addProperty("strDbConfigKey", "soimage");
			request.addProperty("strURL", "");
			request.addProperty("strOverideString", "1");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL, 180000);

			androidHttpTransport.call(cls_properties.SOAP_ACTION_uploadImageGeneral, envelope);
			Object result = (Object) envelope.getResponse();
			return result.toString();

		}
		catch (Exception ex)
		{
			// Any failure, including a null response, is turned into a plain IOException without
			// its cause.
			throw new IOException();
		}
	}
	//endregion

	public static String uploadDailTimeSummImages_WebMethod(String bytB64StrFile, String strFileName)
			throws IOException, XmlPullParserException
	{
		try
		{
			final String METHOD_NAME = cls_properties.METHOD_NAME_uploadImageGeneral;
			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
			Log.e("strSalesrepcode", strFileName);
			request.addProperty("bytFile", bytB64StrFile);
			request.addProperty("strFileName", strFileName);
			// This method is identical to uploadOrdImages_WebMethod except for this config key.
			request.addProperty("strDbConfigKey", "timeoutimage");
			request.addProperty("strURL", "");
			request.addProperty("strOverideString", "1");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_properties.URL, 180000);

			androidHttpTransport.call(cls_properties.SOAP_ACTION_uploadImageGeneral, envelope);
			Object result = (Object) envelope.getResponse();
			return result.toString();

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new IOException();
		}
	}



	/**
	 * This is the general form of the two uploads above, with the caller supplying strDbConfigKey.
	 * The strURL value is always empty, and strOverideString is always "1".
	 */
	public static String uploadImages_WebMethod(String bytB64StrFile, String strFileName,
			String strConfig) throws IOException, XmlPullParserException
	{
		try
		{
			final String METHOD_NAME = cls_properties.METHOD_NAME_uploadImageGeneral;
			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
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
			Object result = (Object) envelope.getResponse();
			return result.toString();

		}
		catch (Exception ex)
		{
			throw new IOException();
		}
	}


	/**
	 * Returns the server's reply as text, or "" when the reply is null or the call fails. The
	 * credentials are read from static fields of cls_properties, so those fields must be set
	 * before this is called.
	 */
	public String GetARPaymentDetail(String inv_no)
	{
		String strConnection = "";
		try
		{
			final String METHOD_NAME = "DownloadARPaymentDtl";
			final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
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
			// Shows an error dialog on contextErr, so contextErr has to be set, and this method
			// then has to be called where a dialog can be shown.
			cls_dialog.Err(contextErr, ex.getMessage());
		}

		return strConnection;
	}

	/**
	 * Same contract as GetARPaymentDetail, but it calls DownloadARProcessingPaymentDtl.
	 */
	public String GetARProcssingPaymentDetail(String inv_no)
	{
		String strConnection = "";
		try
		{

			final String METHOD_NAME = "DownloadARProcessingPaymentDtl";
			final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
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
	 * Returns the Base64-decoded reply bytes. It returns null when the reply is null or when the
	 * call or the decoding throws, so callers must check for null.
	 */
	public byte[] GetToDetail(String strToNo)
	{
		byte[] strResult = null;
		try
		{
			final String METHOD_NAME = "GetTODetail";
			final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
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
			// Concatenating the array prints its identity hash, not its contents; the log line
			// only shows whether the result is null.
			Log.e("strResult", "" + strResult);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// ex.getMessage() may be null, and Log.i throws on a null message. That would send the
			// exception out of this method instead of returning null.
			Log.i("GetToDetail", ex.getMessage());
		}

		return strResult;
	}

	/**
	 * Same contract as GetToDetail: it returns the decoded bytes, or null on a null reply or any
	 * failure.
	 */
	public byte[] GetToCustDetail(String strCustCode)
	{
		byte[] strResult = null;
		try
		{
			final String METHOD_NAME = "GetTOCustDetail";
			final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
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
	 * Same contract as GetToDetail, keyed by customer code.
	 */
	public byte[] GetToCustShipToAddr(String strCustCode)
	{
		byte[] strResult = null;
		try
		{
			final String METHOD_NAME = "GetTOCustShipToAddr";
			final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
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
	 * Same contract as GetToDetail, keyed by customer code.
	 */
	public byte[] GetToCustContAcct(String strCustCode)
	{
		byte[] strResult = null;
		try
		{
			final String METHOD_NAME = "GetTOCustContAcct";
			final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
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
	 * Same contract as GetToDetail, keyed by order reference number.
	 */
	public byte[] GetToOrdHdr(String strOrdRefNo)
	{
		byte[] strResult = null;
		try
		{
			final String METHOD_NAME = "GetTOOrdHdr";
			final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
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
	 * Same contract as GetToDetail; note that the server method name is GetTOOrdDetail.
	 */
	public byte[] GetToOrdDtl(String strOrdRefNo)
	{
		byte[] strResult = null;
		try
		{
			final String METHOD_NAME = "GetTOOrdDetail";
			final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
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
	 * Same contract as GetToDetail; the image data comes back as one decoded byte array.
	 */
	public byte[] GetToOrdImages(String strOrdRefNo)
	{
		byte[] strResult = null;
		try
		{
			final String METHOD_NAME = "GetTOOrdImages";
			final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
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
	 * Same contract as GetToDetail, keyed by order reference number.
	 */
	public byte[] GetToOrdOTCAddr(String strOrdRefNo)
	{
		byte[] strResult = null;
		try
		{
			final String METHOD_NAME = "GetTOOrdOTCAddr";
			final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

			SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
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
	
	
	public static boolean checkInternetConnection(Context context) throws InterruptedException, IOException
	{

		// The whole URL string goes to ping as its host argument, so this only reports
		// reachability when the URL is a bare host name; a URL with a scheme or path makes ping
		// fail and the method return false.
		String command = "ping -c 1 " + cls_properties.URL;

		// Blocks the calling thread until ping exits, so this must not run on the UI thread; a
		// zero exit code means one echo reply came back within the single attempt.
		return (Runtime.getRuntime().exec(command).waitFor() == 0);

	}
}
