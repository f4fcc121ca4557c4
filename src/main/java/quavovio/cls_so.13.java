/*
 * Runs the sales-order screen's stock-level dialog and its order-line editor. Plant and
 * storage-location spinners are filled from the local database, and the chosen plant, location and
 * product code are sent in a SOAP request whose Base64 reply is decoded and parsed into stock text
 * on a background thread. That thread reports back through the Handler fields. The line editor
 * builds a spinner and an autocomplete list from the rows of dtSOSumm, and getRecordEdit loads the
 * chosen row into the edit fields or opens a package screen for package rows.
 */
package quavovio;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import beldetix.cls_variable;

import cyroza.cls_comsvr;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import dramerio.cls_db;
import ralnoria.cls_txn_prd;
import ralnoria.cls_txn_so;

import obvitia.cls_format;

import bradelio.cls_read_xml;

import ep_next.com.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import revamp.EPActivityBase;

public class cls_so extends EPActivityBase
        implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener, TabHost.OnTabChangeListener, View.OnFocusChangeListener {
    /**
     * Shared database handle; each loader replaces it with a new instance, opens it and closes it
     * in its finally block, so two loaders must not overlap.
     */
    private cls_db DB;
    private Button btnRefresh;
    private Spinner spnPlant;
    protected Spinner spnSOEditLineType;
    private Spinner spnStkSloc;
    /**
     * Edit-spinner items, rebuilt by populateEditSpinner in the same order as the rows of
     * dtSOSumm, so a spinner position is also a row index.
     */
    private List<editPrd> mPrd;
    private Button btnEditPrice;
    protected Button btnSOEditLineDisc ;

    protected ArrayAdapter<ObjectClass> adapterStkSLoc;

    protected ArrayAdapter<ObjectClass> adapterPlant;
    private Dialog stklvldialog;
    /**
     * Index of the summary row last loaded by getRecordEdit; populateEditSpinner restores the
     * spinner to it after a rebuild.
     */
    protected int intEditRowSelected;
    private String strCustCode;
    private ProgressDialog progressDialog;
    private Thread tdBackground;
    /**
     * Stock text parsed from the downloaded data, with every "/ 0" removed, ready for the
     * DownloadStock handler.
     */
    private String strStockLevel;
    private String strDefaultShipto;
    /**
     * Set to 1 once getRecordEdit has loaded a row into the edit fields.
     */
    private int intFirstTimeEdit;
    /**
     * Cursor shared by LoadPlant and LoadStorageLocation, each of which reassigns it and closes it
     * in its finally block.
     */
    private Cursor cur;
    //Edit Details
    private cls_datatable dtSOSumm = new cls_datatable();
    /**
     * getRecordEdit declares a local with this same name, so loading a row never changes this
     * field.
     */
    private String strOrdType = "";
    //Row no saved
    private int intRowNo;
    protected EditText txtSOEditPrdCode,txtSOEditPrdName,txtSOEditQty,txtPrdCode,txtSOEditNet,txtSOEditPrice,txtSOEditAmt;
    /**
     * Holds the number of ship-to rows found for the customer, not a code.
     */
    private int intShiptoCode;
    private ArrayAdapter<editPrd> mAdapter;
    /**
     * Copied from the selected row by getRecordEdit: the discount type ("P" or "V"), the discount
     * amount, and the row's UOM and line-type codes.
     */
    private String strSOEditDiscType,strSOEditDiscAmt,strSOEditUOMtmp,strSOEditLineTypetmp;
    /**
     * Holds the row's list_price_ind; the value "C" unlocks the price field and marks the price
     * button with "(C)".
     */
    private String strPriceChangeEditInd="";
    private Spinner spnEditPrd;
    /**
     * Display strings "code - name", one per summary row in row order, used as the autocomplete
     * source.
     */
    private String[] strProduct;
    protected String[] strPrdCode;
    AutoCompleteTextView actvEditPrd;
    protected String[] strPkgCode=null;
    Handler DownloadStock;
    Handler progressHandlerInternetFailed;
    Handler DownbloadFailedprogressHandler;


    /**
     * Spinner item that pairs a display text with a code. toString returns the text, so
     * ArrayAdapter shows mText, while getValue gives the code passed to the database and the SOAP
     * request.
     */
    public class ObjectClass{
        private String mText;
        private String mValue;

        public ObjectClass(String mText, String mValue){
            this.mText = mText;
            this.mValue = mValue;
        }

        public String getValue(){ return mValue;}
        public void setValue(String value) { this.mValue = value; }
        public String getText() { return mText; }
        public void setText(String mText) { this.mText = mText; }

        @Override
        public String toString(){
            return mText;
        }
    }
    /**
     * Same text/value pair for the edit-product spinner, where the value is the row's prd_code.
     */
    public class editPrd{
        private String mText;
        private String mValue;

        public editPrd(String mText, String mValue){
            this.mText = mText;
            this.mValue = mValue;
        }

        public String getValue(){ return mValue;}
        public void setValue(String value) { this.mValue = value; }
        public String getText() { return mText; }
        public void setText(String mText) { this.mText = mText; }

        @Override
        public String toString(){
            return mText;
        }
    }
    /**
     * Loads the customer's ship-to rows for strCustCode. A default ship-to is kept only when
     * exactly one row comes back.
     */
    private void LoadShipToAddress() {
        try{
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            Cursor cur = objSO.ShipToName(this,DB,strCustCode);
            cur.moveToFirst();
            while(!cur.isAfterLast()){
                // Stores the total row count, not a per-row value, so after the loop it is simply
                // the number of ship-to rows.
                intShiptoCode = cur.getCount();
                // With a single row its first column becomes the default; with two or more rows
                // strDefaultShipto is left unchanged.
                if(cur.getCount()==1){
                    strDefaultShipto = cur.getString(0);
                }
                cur.moveToNext();
            }
        }catch(Exception e){
            cls_dialog.Err(cls_so.this, "cls_so_add.LoadShipToName:"+e.getMessage());
        }finally{
            DB.close();
            DB=null;
        }
    }
    //Stock Level
    private void initStkLvl() {
        try {
            // Builds the stock-level dialog and wires its controls. LoadPlant runs last because it
            // needs spnPlant and the listener set up here.
            stklvldialog = new Dialog(this,R.style.dialog);
            stklvldialog.setContentView(R.layout.frm_txn_so_stklvl);

            btnRefresh = (Button) stklvldialog.findViewById(R.id.frm_txn_so_btnRefresh);
            spnStkSloc = (Spinner) stklvldialog.findViewById(R.id.frm_txn_so_stklvl_spnsloc);
            spnPlant = (Spinner) stklvldialog.findViewById(R.id.frm_txn_so_stklvl_spnplant);



            // Registered before LoadPlant sets the adapter, so the first plant selected also fills
            // the storage-location spinner.
            spnPlant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                //Reload storage locations for the selected plant
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,			long arg3) {
                    if(((ObjectClass)spnPlant.getSelectedItem()).getValue() != null){
                        LoadStorageLocation(((ObjectClass)spnPlant.getSelectedItem()).getValue());
                    }
                }
                public void onNothingSelected(AdapterView<?> arg0) {}
            });

            btnRefresh.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // Refresh needs a non-empty product code and at least one plant and one
                    // storage location; when either spinner is empty the click does nothing and
                    // shows no message.
                    if(!CheckNull(txtPrdCode.getText().toString().trim()).equals("")){
                        if(spnPlant.getCount()>0 && spnStkSloc.getCount()>0){
                            // The progress dialog is built once and kept for reuse; the offline
                            // branch of the download thread sets it back to null so that it is
                            // built again next time.
                            if (progressDialog == null) {
                                progressDialog = new ProgressDialog(cls_so.this);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage(getString(R.string.dl_msg_downloading));
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                progressDialog.show();
                            }else {
                                progressDialog.show();
                            }
                        }
                    }else{
                        cls_dialog.Info(cls_so.this, "Please select product.");
                    }
                }
            });
            LoadPlant();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    //Stock level end





    public byte[] DownloadStock() {
        byte[] byteStock=null;
        cls_read_xml  objXML = new cls_read_xml();
        try {
            final String SOAP_ACTION = "http://tempuri.org/DownloadStock";
            final String METHOD_NAME = "DownloadStock";
            final String NAMESPACE = "http://tempuri.org/";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("strSalesrepCode", objXML.SalesrepCode());
            request.addProperty("strUserMobileCode",objXML.MobileID());
            request.addProperty("strUserPassword", objXML.Pwd());
            // Takes the adapter items at the spinners' current positions; if nothing is selected
            // the position is -1, the lookup throws, and the method returns null.
            ObjectClass objPlant = adapterPlant.getItem(spnPlant.getSelectedItemPosition());
            ObjectClass objWHS = adapterStkSLoc.getItem(spnStkSloc.getSelectedItemPosition());
            request.addProperty("strPlantCode", objPlant.mValue);
            request.addProperty("strStrLocCode", objWHS.mValue);
            // Empty group filters leave the product range as the only filter.
            request.addProperty("strPrdGrpCode","");
            request.addProperty("strPrdGrp4Code", "");
            // The same code is sent as both ends of the range, so exactly one product is asked
            // for; for example "A1" gives From "A1" and To "A1".
            request.addProperty("strPrdCodeFrom", txtPrdCode.getText().toString().trim());
            request.addProperty("strPrdCodeTo", txtPrdCode.getText().toString().trim());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Uses .NET-style SOAP serialization, matching the tempuri.org namespace of the
            // service.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            // The timeout is in milliseconds, so 1800000 allows a call to take up to 30 minutes.
            HttpTransportSE transportSE = new HttpTransportSE(objXML.AuthURL(),1800000);

            transportSE.call(SOAP_ACTION, envelope);
            String xml_response = envelope.getResponse().toString();
            // The reply is a Base64 string; an empty reply leaves byteStock null, the same as a
            // failure.
            if(xml_response.length()>0){
                byteStock = Base64.decode(xml_response);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.i("DownloadMasterList", e.getMessage());
        }catch (Exception e) {
            e.printStackTrace();
            Log.i("DownloadMasterList", e.getMessage());
        }
        return byteStock;
    }



    /**
     * Builds the download thread but does not start it. The run method reports its outcome through
     * one of three Handlers, which must be assigned before it runs.
     */
    private void ThreadDownloadStock() {
        try {
            tdBackground = new Thread(new Runnable() {
                public void run() {
                    try {
                        if(isInternetOn()){
                            cls_comsvr objComSvr = new cls_comsvr();
                            byte[] byteStock =DownloadStock();
                            // A null or empty download sends no message to any handler, so the
                            // progress dialog stays open.
                            if(byteStock!=null && byteStock.length>0){
                                strStockLevel = objComSvr.GetXMLStockData(byteStock);
                                // Removes every "/ 0" in the parsed stock text before the handler
                                // shows it.
                                strStockLevel = strStockLevel.replace("/ 0","");
                                DownloadStock.sendMessage(DownloadStock.obtainMessage());
                            }
                        }else{
                            // Offline: notify the UI, wait two seconds so the message can be seen,
                            // then cancel and drop the progress dialog so the next Refresh builds
                            // a new one.
                            progressHandlerInternetFailed.sendMessage(progressHandlerInternetFailed.obtainMessage());
                            Thread.sleep(2000);
                            progressDialog.cancel();
                            progressDialog.dismiss();
                            progressDialog = null;
                            tdBackground.stop();
                            tdBackground = null;
                            System.gc();
                        }
                    }catch (FileNotFoundException e) {
                        e.printStackTrace();
                        DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler.obtainMessage());

                    }catch (IOException e) {
                        e.printStackTrace();
                        DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler.obtainMessage());
                    }catch (XmlPullParserException e) {
                        e.printStackTrace();
                        DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler.obtainMessage());

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e) {
            e.printStackTrace();
            cls_dialog.Err(cls_so.this, "LoadDownloadTable:" + e.getMessage());
        }
    }


    /**
     * Checks network types 0 and 1 (mobile and Wi-Fi in ConnectivityManager). It returns true when
     * either is connected or connecting, and false in every other state.
     */
    public final boolean isInternetOn() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec   = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED              ||
                connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTING ||
                connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTING ||
                connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED )  {

            return true;

        }else if (connec.getNetworkInfo(0).getState() == NetworkInfo.State.DISCONNECTED  ||   connec.getNetworkInfo(1).getState() == NetworkInfo.State.DISCONNECTED  ) {

            return false;
        }

        // Suspended, unknown or other states fall through to here and also count as offline.
        return false;
    }


    /**
     * Shows the generic download-failed message.
     */
    public void DownloadFailed(){
        cls_dialog.Info(cls_so.this, getString(R.string.strDownloadFailed));
    }

    /**
     * Fills the plant spinner from the product-plant query: column 1 is the shown name and column
     * 0 the code.
     */
    public void LoadPlant() {
        try {
            List<ObjectClass> mPlant = new ArrayList<ObjectClass>();
            cls_txn_prd objPRD = new cls_txn_prd();
            DB = new cls_db();
            DB.open();
            cur = objPRD.GetProductPlant(this,DB);
            cur.moveToFirst();
            while(!cur.isAfterLast()){
                mPlant.add(new ObjectClass(cur.getString(1),cur.getString(0)));
                cur.moveToNext();
            }
            adapterPlant = new ArrayAdapter<ObjectClass>(this,R.layout.frm_spinner_text, mPlant);
            adapterPlant.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

            // Setting the adapter selects the first plant, which fires the listener from
            // initStkLvl and loads that plant's storage locations.
            spnPlant.setAdapter(adapterPlant);

        }catch(Exception e){
            cls_dialog.Err(cls_so.this, e.getMessage());
        }finally{
            cur.close();
            DB.close();
        }
    }

    /**
     * Replaces the storage-location spinner contents with the locations for the given plant code.
     */
    public void LoadStorageLocation(String strPlant) {
        try {
            List<ObjectClass> mSloc = new ArrayList<ObjectClass>();
            cls_txn_prd objPRD = new cls_txn_prd();
            DB = new cls_db();
            DB.open();
            cur = objPRD.GetStorageLocation(this,strPlant,DB);
            cur.moveToFirst();
            while(!cur.isAfterLast()){
                // Locations have no separate name, so column 0 serves as both the shown text and
                // the value.
                mSloc.add(new ObjectClass(cur.getString(0),cur.getString(0)));
                cur.moveToNext();
            }
            adapterStkSLoc = new ArrayAdapter<ObjectClass>(this,R.layout.frm_spinner_text, mSloc);
            adapterStkSLoc.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

            spnStkSloc.setAdapter(adapterStkSLoc);

        }catch(Exception e){
            cls_dialog.Err(cls_so.this, "cls_Product_Detail.LoadStorageLocation:"+e.getMessage());
        }finally{
            cur.close();
            DB.close();
        }
    }

    /**
     * Populate Spinner
     */
    private void populateEditSpinner(){
        // Cleared first so that repeated calls don't add the same rows again.
        mPrd.clear();
        if(dtSOSumm.getRowSize()>0){

            // Rebuilt only when rows exist; with no rows strProduct keeps its earlier array.
            strProduct = new String[dtSOSumm.getRowSize()];
            for(int iRow=0; iRow<dtSOSumm.getRowSize();iRow++){
                strProduct[iRow] = dtSOSumm.getRow(iRow).get("prd_code") + " - "+ dtSOSumm.getRow(iRow).get("prd_name");
                // Shown as "name(code)" with the code as value; for example prd_code "A1" and
                // prd_name "Soap" give the spinner text "Soap(A1)" and the autocomplete text "A1 -
                // Soap".
                editPrd editProduct = new editPrd(dtSOSumm.getRow(iRow).get("prd_name") + "(" + dtSOSumm.getRow(iRow).get("prd_code") + ")", dtSOSumm.getRow(iRow).get("prd_code"));
                mPrd.add(editProduct);
            }
        }

        mAdapter = new ArrayAdapter<editPrd>(this,R.layout.frm_spinner_text, mPrd);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnEditPrd.setAdapter(mAdapter);
        // Any selection, including the one made by setSelection below, loads that row through
        // getRecordEdit.
        spnEditPrd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                getRecordEdit(position);
            }
            public void onNothingSelected(AdapterView<?> arg0) {}
        } );
        // Reselects the previously edited row; this fires the listener above and reloads that row
        // into the edit fields.
        spnEditPrd.setSelection(intEditRowSelected);
    }

    /**
     * Attaches strProduct to the autocomplete box when there is at least one entry.
     */
    private void populateEditActv(){
        if(strProduct.length>0){
            actvEditPrd.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, strProduct));
            // Passes the list position straight through as a row index and keeps the spinner in
            // step with it.
            actvEditPrd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> arg0, View arg1,	int position, long arg3) {
                    getRecordEdit(position);
                    spnEditPrd.setSelection(position);
                }
                public void onNothingSelected(AdapterView<?> arg0) {}
            } );
            // Item clicks load the row but do not move the spinner.
            actvEditPrd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long arg3) {
                    getRecordEdit(position);
                }
            } );
        }

    }
    /**
     * Loads summary row position into the edit fields, or sends package rows to their package
     * screen. It returns false only when the row is refused (a free-of-charge row while the
     * txn_so_delete_foc setting is "0", or a "RET" order type). Any other exception is printed and
     * the method still returns true.
     */
    @SuppressWarnings("static-access")
    private boolean getRecordEdit(int position) {
        String strFOC="";
        String strPrdCode="";
        String strPrdName="";
        String strQty="";
        String strListPrice="";
        String strNetPrice="";
        String strAmt="";
        String strPkgCode="";
        String strPkgAQty="";
        String strPkgType="";
        String strLineType="";
        String strOrdType="";
        String strUOMCode="";
        String strSLoc="";
        try {
            // Recorded before the row is read, so even a refused row becomes the selected row.
            intEditRowSelected = position;

            strFOC = dtSOSumm.getRow(position).get("FOC").toString();
            strPrdCode = dtSOSumm.getRow(position).get("prd_code").toString();
            strPrdName = dtSOSumm.getRow(position).get("prd_name").toString();
            strQty =  dtSOSumm.getRow(position).get("qty").toString();
            strListPrice =  dtSOSumm.getRow(position).get("list_price").toString();
            strNetPrice =   dtSOSumm.getRow(position).get("net_price").toString();
            strAmt =	   dtSOSumm.getRow(position).get("amt").toString();
            strPkgCode = dtSOSumm.getRow(position).get("pkg_code").toString();
            strPkgAQty = dtSOSumm.getRow(position).get("pkg_qty").toString();
            strPkgType =  dtSOSumm.getRow(position).get("pkg_type").toString();
            strLineType = dtSOSumm.getRow(position).get("line_type_code").toString();
            strOrdType = dtSOSumm.getRow(position).get("ord_type").toString();
            strUOMCode = dtSOSumm.getRow(position).get("uom_code").toString();
            strSLoc = dtSOSumm.getRow(position).get("sloc").toString();
            dtSOSumm.getRow(position).get("net_price").toString();
            // An empty dg_grp_ind leaves intRowNo at its previous value.
            if(!dtSOSumm.getRow(position).get("dg_grp_ind").toString().equals("")){
                intRowNo = Integer.parseInt(dtSOSumm.getRow(position).get("dg_grp_ind").toString());
            }
            strPriceChangeEditInd = dtSOSumm.getRow(position).get("list_price_ind").toString();
            strSOEditDiscType = dtSOSumm.getRow(position).get("disc_type").toString();
            strSOEditDiscAmt = dtSOSumm.getRow(position).get("disc_amt").toString();
            strSOEditUOMtmp = dtSOSumm.getRow(position).get("uom_code");
            strSOEditLineTypetmp = dtSOSumm.getRow(position).get("line_type_code");
            // Refusal happens after the discount and indicator fields have already been copied
            // from the row.
            if(cls_variable.retrieveSetupSettingValue("txn_so_delete_foc").equals("0") && strFOC.equals("F")){
                cls_dialog.Info(cls_so.this, getString(R.string.FOCRecordsEdit));
                return false;
            }else if(strOrdType.equals("RET")){
                cls_dialog.Info(cls_so.this, getString(R.string.RETRecordsEdit));
                return false;
            } else if(strPkgType.equals("Selective")){
                Bundle rptData = new Bundle();
                rptData.putString("Pkg_Code", strPkgCode);
                rptData.putString("Edit", "Y");
                Intent i = new Intent(this, cls_so_pkg_sel.class);
                Bundle txnBundle = new Bundle();
                i.putExtras(txnBundle);
                i.putExtras(rptData);
                i.putExtra("SOSumm", dtSOSumm);
                startActivityForResult(i,2);
            }else if(strPkgType.equals("Fixed")){
                Bundle rptData = new Bundle();
                rptData.putString("Pkg_Code", strPkgCode);
                rptData.putString("Pkg_Qty", strPkgAQty);
                rptData.putString("Edit", "Y");
                Intent i = new Intent(this, cls_so_pkg_fix.class);
                Bundle txnBundle = new Bundle();
                i.putExtras(txnBundle);
                i.putExtras(rptData);
                i.putExtra("SOSumm", dtSOSumm);
                startActivityForResult(i,2);
            }
            else{
                // Plain product lines fill the edit fields directly; UOM, storage location and
                // line type spinners are loaded with the row's current values as the choices to
                // select.
                txtSOEditPrdCode.setText(strPrdCode);
                txtSOEditPrdName.setText(strPrdName);
                txtSOEditAmt.setText(strAmt);
                txtSOEditNet.setText(strNetPrice);
                LoadSOEditProductUOM(strPrdCode,strUOMCode);
                LoadSOEditSLoc(strPrdCode,strSLoc);
                LoadSOEditLineType(strLineType);
                txtSOEditQty.setText(strQty);
                //List Price Control
                if(strPriceChangeEditInd.equals("C")){
                    txtSOEditPrice.setEnabled(true);
                    btnEditPrice.setText(getString(R.string.txn_so_btn_change_price) + "(C)");
                }
                // The line-discount button and the line-type spinner are on only when their setup
                // setting is "1".
                if(cls_variable.retrieveSetupSettingValue("txn_so_disc").equals("1")){
                    btnSOEditLineDisc.setEnabled(true);
                }else{
                    btnSOEditLineDisc.setEnabled(false);
                }
                if(cls_variable.retrieveSetupSettingValue("txn_so_line_type").equals("1")){
                    spnSOEditLineType.setEnabled(true);
                }else{
                    spnSOEditLineType.setEnabled(false);
                }
            }


            // "P" is a percentage off the net price, with commas removed before parsing; for
            // example net "1,200.00" with discount 10 gives 1200 − 0.10 × 1200 = 1080.
            if(strSOEditDiscType.equals("P")){
                double dDiscValue=Double.parseDouble(strSOEditDiscAmt);
                double dNet=Double.parseDouble(strNetPrice.replace(",", ""));
                double dNetPrice = dNet -(dDiscValue/100) * dNet;
                txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());
            }else if(strSOEditDiscType.equals("V")){
                double dDiscValue=Double.parseDouble(strSOEditDiscAmt);
                double dNet=Double.parseDouble(strNetPrice.replace(",", ""));
                double dNetPrice = dNet - dDiscValue;
                txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());
            }

            // Package rows never fill the list-price field.
            if(!strPkgType.equals("Fixed") && !strPkgType.equals("Selective")){
                txtSOEditPrice.setText(strListPrice);
            }
            intFirstTimeEdit = 1;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a package screen has been started or after any caught exception, so true
        // does not mean the edit fields were filled.
        return true;
    }
}
