package beltavex;

import bradelio.cls_write_xml;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * Writes one log entry as XML attributes; callers fill clsProperties before calling Log.
 */
public class cls_log
{

	Properties configFile;
	public String strErrFileName;

	public cls_properties clsProperties = new cls_properties();

	public cls_log()
		throws IOException
	{
		configFile = new Properties();
		// Properties.loadFromXML reads the properties XML form, closes the stream, and fails when the resource is missing.
		configFile.loadFromXML(this.getClass().getClassLoader().getResourceAsStream("config.xml"));
		strErrFileName = configFile.getProperty("errLogFile");
		
	}

	/**
	 * Maps severity 1 to 5 to a label; any other value yields "Error".
	 */
	private String GetSeverityIndex(int lngSeverityID)
	{
		String functionReturnValue = null;
		switch (lngSeverityID)
		{
			case 1 :
				//Debug
				functionReturnValue = "Debug";
				break;
			case 2 :
				//Information
				functionReturnValue = "Information";
				break;
			case 3 :
				//Warning
				functionReturnValue = "Warning";
				break;
			case 4 :
				//Error
				functionReturnValue = "Error";
				break;
			case 5 :
				//Critical System
				functionReturnValue = "Critical System";
				break;
			default :
				//Error
				functionReturnValue = "Error";
				break;
		}
		return functionReturnValue;
	}

	/**
	 * Every exception is passed on, so a failed write reaches the caller.
	 */
	public void Log()
		throws Throwable
	{
		try
		{
			// Both branches write XML, so lngTypeID never changes the output.
			switch (clsProperties.lngTypeID)
			{
				//XML
				case 1 :
					addXmlLog(strErrFileName, strErrFileName);
					break;
				default :
					addXmlLog(strErrFileName, strErrFileName);
					break;
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			super.finalize();
		}
	}
	
	private void addXmlLog(String strDIR, String strXMLFileName)
	  throws Throwable {
	        cls_write_xml objXML = new cls_write_xml();
	        // The file name alone locates the log file.
	        File file = new File(strXMLFileName);
	        try {
	            if (file.exists()) {
	                objXML.CreateXMLDocument("Log");
	            }
	            // A null or non-numeric lngSeverityID throws to the caller, so nothing is
	            // saved.
	            objXML.AddAttribute("Severity", GetSeverityIndex( Integer.parseInt( clsProperties.lngSeverityID)));
	            objXML.AddAttribute("DateLogIn", clsProperties.DateLogIn.toString());
	            objXML.AddAttribute("DateLogOut", clsProperties.DateLogOut.toString());
	            objXML.AddAttribute("LogMsg", clsProperties.strLogMsg);
	            objXML.AddAttribute("Remark", clsProperties.strRemarks);
	            objXML.SaveXML();
	        } catch (Exception e) {
	            throw e;


	        } finally {
	        	super.finalize();
	        }
	    }
	


	public void dispose()
	{
		disposeNative();
	}

	@Override
	protected void finalize()
	{
		dispose();
	}

	private native void disposeNative();

}
