/*
 * Lets the user view and edit eight connection settings kept in CommConfig.xml in the app's
 * private files directory. The Read button parses the file into the string fields and copies them
 * into the text views. The Save button writes the views' current text back to the same file,
 * replacing what was there. ReadXml and writeXml must use the same element names, since reading
 * picks values by tag name alone. SalesrepCode gives other callers the cached sales rep code,
 * loading the file when needed.
 */
package bradelio;

import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ep_next.com.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import revamp.EPActivityBase;

public class cls_xml extends EPActivityBase implements View.OnClickListener {
	
	/**
	 * Set only by ReadXml; a setting absent from the file keeps its previous value, or null before
	 * any read.
	 */
	private String strAuthURL;
	private String strDBPwd;
	private String strMobileID;
	private String strProxy;
	private String strProxyID;
	private String strProxyPwd;
	private String strPwd;
	private String strSRCode;
	
	
	
	
	
	
	/**
	 * Reads the file only while the code is null or empty, so once a non-empty value is loaded
	 * later calls return it without file access. If the file is missing or malformed, the error is
	 * printed and the current value, possibly null, is returned; if the file has no usable code,
	 * each call reads it again.
	 */
	public String SalesrepCode(){
		
		if(strSRCode == null || strSRCode.equals("")){
		try {
		     
		    ReadXml(null);
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		}
		return strSRCode;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_xml);
		
        Button Read_Button = (Button) findViewById(R.id.btnRead);
        Read_Button.setOnClickListener(this);
        
        Button Write_Button = (Button) findViewById(R.id.btnSave);
        Write_Button.setOnClickListener(this);
        
       
	}
	
	public void onClick(View v){

		
		 // Views are looked up on every click; the one held in txtTimeOut is bound to txtProxyID
		 // and shows the ProxyID setting.
		 TextView txtAuthURL = (TextView)findViewById(R.id.txtAuthURL);
		 TextView txtDBPwd = (TextView)findViewById(R.id.txtDBPwd);
		 TextView txtMobileID = (TextView)findViewById(R.id.txtMobileID);
		 TextView txtProxy = (TextView)findViewById(R.id.txtProxy);
		 TextView txtProxyPwd = (TextView)findViewById(R.id.txtProxyPwd);
		 TextView txtPwd = (TextView)findViewById(R.id.txtPwd);
		 TextView txtSRCode = (TextView)findViewById(R.id.txtSRCode);
		 TextView txtTimeOut = (TextView)findViewById(R.id.txtProxyID);
		
		try{
		switch (v.getId()) {
		
		case R.id.btnRead:

				// Fields must be loaded before the views are filled; if ReadXml throws, control
				// jumps to the catch below and no view is changed.
				ReadXml(null);
				txtAuthURL.setText(strAuthURL);
				txtDBPwd.setText(strDBPwd);
				txtMobileID.setText(strMobileID);
				txtProxy.setText(strProxy);
				txtProxyPwd.setText(strProxyPwd);
				txtPwd.setText(strPwd);
				txtSRCode.setText(strSRCode);
				txtTimeOut.setText(strProxyID);
				
		
			
		    break;
		
		case R.id.btnSave:
			writeXml(this);
			break;
		}
		}catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	private void ReadXml(String[] args) throws XmlPullParserException,
			IOException {
		    // Throws FileNotFoundException, an IOException, when the file does not exist yet.
		    FileInputStream fstream = new FileInputStream(new File(getFilesDir(), "CommConfig.xml"));
	        InputStreamReader isr = new InputStreamReader(fstream);
	        BufferedReader inRd = new BufferedReader(isr);
	        StringBuilder sb = new StringBuilder();
	        String line;
	        try {
	        	while ((line = inRd.readLine()) != null) {
	        		// The whole file is loaded into memory, line breaks kept, before parsing the
	        		// resulting string.
	        		sb.append(line).append('\n');
	        	}
	        } finally {
	        	inRd.close();
	        }
	        String str = sb.toString();
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespaces on, getName returns the local name, so a prefixed tag still matches.
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(new StringReader(str));
			int eventType = xpp.getEventType();
			// On a start tag whose name matches a setting, the loop steps once to the following
			// event and stores that event's text; for <Proxy>host</Proxy> the step lands on the
			// TEXT event "host". If the element is empty, the step lands on its end tag, so the
			// field gets that event's getText result, not element text. A name that appears twice
			// keeps the later value.
			while (eventType != XmlPullParser.END_DOCUMENT) {
			    if (eventType == XmlPullParser.START_TAG) {
			        String strName = xpp.getName();
			        if ("Proxy".equals(strName)) {
			        	xpp.next();
			        	strProxy = xpp.getText();
			        	
			        }
			        if ("ProxyID".equals(strName)) {
			        	xpp.next();
			        	strProxyID = xpp.getText();
			        }
			        if ("ProxyPwd".equals(strName)) {
			        	xpp.next();
			        	strProxyPwd = xpp.getText();
			        }
			        if ("DBPwd".equals(strName)) {
			        	xpp.next();
			        	strDBPwd = xpp.getText();
			        }
			        if ("AuthenticationURL".equals(strName)) {
			        	xpp.next();
			        	strAuthURL = xpp.getText();
			        }
			        if ("SalesrepCode".equals(strName)) {
			        	xpp.next();
			        	strSRCode = xpp.getText();
			        }
			        if ("Pwd".equals(strName)) {
			        	xpp.next();
			        	strPwd = xpp.getText();
			        }
			        if ("MobileID".equals(strName)) {
			        	xpp.next();
			        	strMobileID = xpp.getText();
			        }

			    }
			    // After a match this moves past the text event, which is safe for the flat layout
			    // writeXml produces.
			    eventType = xpp.next();
	
			}
		
	}
	
	/**
	 * Replaces CommConfig.xml with a Communication root holding the eight settings in a fixed
	 * order, taken from the views as shown. createNewFile only makes a missing file, and opening
	 * the stream truncates any existing one, so a failure while serializing can leave the file
	 * partial or empty. If opening the file fails, the IOException goes to onClick and no toast is
	 * shown.
	 */
	private void writeXml(View.OnClickListener onClickListener) throws IOException{
    	
		 TextView txtAuthURL = (TextView)findViewById(R.id.txtAuthURL);
		 TextView txtDBPwd = (TextView)findViewById(R.id.txtDBPwd);
		 TextView txtMobileID = (TextView)findViewById(R.id.txtMobileID);
		 TextView txtProxy = (TextView)findViewById(R.id.txtProxy);
		 TextView txtProxyPwd = (TextView)findViewById(R.id.txtProxyPwd);
		 TextView txtPwd = (TextView)findViewById(R.id.txtPwd);
		 TextView txtSRCode = (TextView)findViewById(R.id.txtSRCode);
		 TextView txtTimeOut = (TextView)findViewById(R.id.txtProxyID);
		    File newxmlfile = new File(getFilesDir(), "CommConfig.xml");
       	    newxmlfile.createNewFile();
       	  //we have to bind the new file with a FileOutputStream
       	    FileOutputStream fileos = new FileOutputStream(newxmlfile);
       	  //we create a XmlSerializer in order to write xml data
       	    XmlSerializer serializer = Xml.newSerializer();
       	    try{
       	     //we set the FileOutputStream as output for the serializer, using UTF-8 encoding
       	    serializer.setOutput(fileos, "UTF-8");
            //Write <?xml declaration with encoding (if encoding not null) and standalone flag (if standalone not null)
       	    serializer.startDocument(null, Boolean.valueOf(true));
       	    // Values go in as text nodes, so the serializer escapes characters such as < and &,
       	    // and the parser in ReadXml resolves them back.
       	    serializer.startTag(null, "Communication");
            serializer.startTag(null, "Proxy");
            serializer.text(txtProxy.getText().toString());
            serializer.endTag(null, "Proxy");
            serializer.startTag(null, "ProxyID");
            serializer.text(txtTimeOut.getText().toString());
            serializer.endTag(null, "ProxyID");
            serializer.startTag(null, "ProxyPwd");
            serializer.text(txtProxyPwd.getText().toString());
            serializer.endTag(null, "ProxyPwd");
            serializer.startTag(null, "DBPwd");
            serializer.text(txtDBPwd.getText().toString());
            serializer.endTag(null, "DBPwd");
            serializer.startTag(null, "AuthenticationURL");
            serializer.text(txtAuthURL.getText().toString());
            serializer.endTag(null, "AuthenticationURL");
            serializer.startTag(null, "SalesrepCode");
            serializer.text(txtSRCode.getText().toString());
            serializer.endTag(null, "SalesrepCode");
            serializer.startTag(null, "Pwd");
            serializer.text(txtPwd.getText().toString());
            serializer.endTag(null, "Pwd");
            serializer.startTag(null, "MobileID");
            serializer.text(txtMobileID.getText().toString());
            serializer.endTag(null, "MobileID");
            serializer.endTag(null, "Communication");
       	    serializer.endDocument();
       	    serializer.flush();
       	   
       	    }
       	    catch (Exception e) 
       	    {
       	    	// Serializer errors are shown by toast; the stream is still closed in the finally
       	    	// block.
       	    	e.printStackTrace();
       	    	Toast.makeText(this, "Could not save configuration", Toast.LENGTH_LONG).show();
       	    }
       	    finally
       	    {
       	    	fileos.close();
       	    }
       	}
}
