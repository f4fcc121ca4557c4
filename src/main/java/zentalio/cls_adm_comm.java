/*
 * Admin screen for the communication settings: authentication URL, mobile ID, password and sales
 * rep code. onCreate binds the four fields and fills them from cls_read_xml, and the Create button
 * opens a dialog that builds a new named configuration through cls_new_setup_comm. The Save menu
 * item rewrites the config XML at Contants.CONFIG_PATH from the field text, then copies the sales
 * rep code into three admin database tables. Failures are reported through cls_dialog instead of
 * being thrown to the caller.
 */
package zentalio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.EchoPlusApp;

import cor_Utils.Contants;

import pridetor.cls_dialog;

import bradelio.cls_read_xml;

import ep_next.com.R;

import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import revamp.EPActivityBase;

import jalmenia.cls_new_setup_comm;

public class cls_adm_comm extends EPActivityBase {
	TextView txtAuthURL, txtMobileID, txtPwd, txtSRCode;
    Button btnCreateXML;
    String strAuthURL, strMobileID, strPwd, strSRCode, strProxy, strProxyID, strProxyPwd,strDBPwd;
    TextView txtServer, txtDB,txtUserid,txtDBPwd, txtProxy,txtProxyID,txtProxyPwd;
    AlertDialog.Builder builder;
    AlertDialog alert;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_adm_comm);

        // Views must be bound before ReadConfig runs, because it writes straight into them. If an
        // exception occurs anywhere in this block, an error dialog is shown and the Create handler
        // may never be attached.
        try{            
            txtAuthURL = (TextView)findViewById(R.id.frm_adm_comm_txtAuthURL);
            btnCreateXML = (Button) findViewById(R.id.btnCreate);
            txtMobileID = (TextView)findViewById(R.id.frm_adm_comm_txtMobileID);
            txtPwd = (TextView)findViewById(R.id.frm_adm_comm_txtPwd);
            txtSRCode = (TextView)findViewById(R.id.frm_adm_comm_txtSRCode);
            ReadConfig();

            btnCreateXML.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    createNewXml(cls_adm_comm.this, "");
                }
            });
        
        }catch (Exception ex){
        	cls_dialog.Err(this,ex.getMessage());
        }
    }
    
    private  void ReadConfig() throws XmlPullParserException, IOException{
         // Fields are filled in turn, so a failure stops the remaining ones, leaves them empty and
         // shows the message as an error.
         try{
             txtAuthURL.setText(cls_read_xml.AuthURL());
             txtMobileID.setText(cls_read_xml.MobileID());
             txtPwd.setText(cls_read_xml.Pwd());
             txtSRCode.setText(cls_read_xml.SalesrepCode());
         }catch(Exception e){
        	 cls_dialog.Err(this,e.getMessage());
         }
     }

    /**
     * Returns true after the four values are written, or false after showing an error if
     * serializing fails. An IOException from opening the file is not caught here and goes to the
     * caller.
     */
    private Boolean writeXml() throws IOException{
         
   	 FileOutputStream fileos=new FileOutputStream(Contants.CONFIG_PATH);
     XmlSerializer serializer = Xml.newSerializer();
     try{
	     serializer.setOutput(fileos, "UTF-8");
	     // Declares the document standalone. The element order is AuthenticationURL, SalesrepCode,
	     // Pwd, MobileID, all inside one Communication root, with the field text written as it
	     // stands.
	     serializer.startDocument(null, Boolean.valueOf(true));
	     serializer.startTag(null, "Communication");
	         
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
	     // Flushing before closing pushes the buffered XML into the file stream.
	     serializer.flush();
	     fileos.close();


	    return true;
     }catch(Exception ex){
    	 cls_dialog.Err(this, ex.getMessage());
    	 fileos.close();
    	 return false;
     }
 }
    
    /**
     * The adm_menu items inflated here are the save and menu entries handled in
     * onOptionsItemSelected.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.adm_menu, menu);
	    return true;
	}
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        switch (item.getItemId()) {

        }

        return super.onContextItemSelected(item);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        	case android.R.id.home:
        		finish();
        		return true;
            // Saving writes the file first. The info dialog appears only when writeXml returns
            // true, and an IOException is only printed as a stack trace.
            case R.id.adm_save:
	            try {
					if (writeXml())
					cls_dialog.Info(this,"Saved Successfully");
					
					} catch (IOException e) {
					e.printStackTrace();
					}

				// The database update runs after the file attempt whether or not that attempt
				// succeeded, using the current field text.
				updateSalesRepCodeToTables(txtSRCode.getText().toString());
            	
                return true;
            case R.id.adm_menu:
            	cls_adm_main.loadMenu(this,true);
                return true;
            default:

            	return super.onOptionsItemSelected(item);
        }
    }



    /**
     * Pushes the same sales rep code through three admin database updates, in a fixed order, via
     * the shared EchoPlusApp admin database.
     */
    private void updateSalesRepCodeToTables(String salesRepCode) {
        EchoPlusApp.getInstance().getAdminDB().updateSetupSR(salesRepCode);
        EchoPlusApp.getInstance().getAdminDB().updateSetupSRPwdHist(salesRepCode);
        EchoPlusApp.getInstance().getAdminDB().updateLocalSetupSR(salesRepCode);

    }



    /**
     * Builds and shows a non-cancellable dialog, so the OK button is the only way to close it; the
     * entered name is passed on to create the new configuration.
     */
    public void createNewXml(final Activity activity, String msg) {
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle("New configuration");
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.adm_xml_creation);
        dialog.setCancelable(false);

        final TextView tvConfigurationName = (TextView) dialog.findViewById(R.id.tvConfigurationName);

        final EditText etXMLName = (EditText) dialog.findViewById(R.id.etXMLName);

        tvConfigurationName.setText("Enter the name of your configuration");

        etXMLName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Previews the database name as the user types; for example, typing north shows
                // FFMA_AND_north in the label.
                tvConfigurationName.setText("Enter the name of your configuration. New DB name (FFMA_AND_" + s + ")");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cls_new_setup_comm CreateConfigFile=new cls_new_setup_comm();
                String CreateConfigFileValues=CreateConfigFile.CreateConfigFile(etXMLName.getText().toString());
                // Success is judged only by whether the returned text contains the word success.
                // Any other result shows the error message, and the dialog closes in either case.
                if(CreateConfigFileValues.contains("success"))
                    cls_dialog.Info(cls_adm_comm.this, "Configuration has been created.. Restart Echoplus to enable the new configuration");
                else
                    cls_dialog.Info(cls_adm_comm.this, "Encountered error while creating new configuration, kindly contact Administrator");
                dialog.dismiss();
            }
        });

        dialog.show();

    }
}
