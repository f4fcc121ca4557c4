package quavovio;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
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
import android.widget.TextView;

import app.EchoPlusApp;
import beldetix.cls_variable;

import cyroza.cls_comsvr;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_prd;
import ralnoria.cls_txn_so;

import obvitia.cls_format;

import bradelio.cls_read_xml;

import ep_next.com.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import revamp.EPActivityBase;

public class cls_so_old extends EPActivityBase implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, android.widget.AdapterView.OnItemClickListener,
        TabHost.OnTabChangeListener, View.OnFocusChangeListener {
    private Dialog stklvldialog;
    private Button btnRefresh;
    private Button btnEditPrice;
    private Spinner spnPlant, spnStkSloc;
    protected Spinner spnSOEditLineType;
    protected ArrayAdapter<ObjectClass> adapterPlant, adapterStkSLoc;
    protected EditText txtPrdCode ;

    private Spinner spnEditPrd;
    AutoCompleteTextView actvEditPrd;
    private ArrayAdapter<editPrd> mAdapter;
    private String strCustCode;
    private String strOrdType = "";
    private int intShiptoCode;
    private String strDefaultShipto;
    private String strSOEditDiscType;
    private String strSOEditDiscAmt;
    private String strStockLevel;

    private Cursor cur;
    protected Button btnSOEditLineDisc;
    protected EditText txtSOEditQty,txtSOEditPrice;
    protected EditText txtSOEditAmt, txtSOEditNet, txtSOEditPrdCode, txtSOEditPrdName;
    protected String[] strPkgCode = null;

    private ProgressDialog progressDialog;
    private AsyncTask<String, Void, String> mTask;
    private Thread tdBackground;
    private String strPriceChangeEditInd = "";

    private TextView txtEditTitle;

    Handler DownloadStock;
    Handler progressHandlerInternetFailed;
    Handler DownbloadFailedprogressHandler;

    public class editPrd{
        private String mText;
        private String mValue;
        public editPrd(String text,String value){
            this.mText = text;
            this.mValue = value;
        }
        public String getValue() {
            return mValue;
        }
        public void setValue(String mValue) {
            this.mValue = mValue;
        }
        public String getText() {
            return mText;
        }
        public void setText(String mText){
            this.mText = mText;
        }
        @Override
        public String toString(){
            return mText;
        }
    }
    public static class ObjectClass {
        private String mText;
        private String mValue;

        public ObjectClass(String text, String value) {
            this.mText = text;
            this.mValue = value;
        }

        public String getValue() {
            return mValue;
        }
        public void setValue(String mValue) {
            this.mValue = mValue;
        }
        public String getText() {
            return mText;
        }
        public void setText(String mText){
            this.mText = mText;
        }
        @Override
        public String toString(){
            return mText;
        }

    }
    protected int intEditRowSelected;
    private List<editPrd> mPrd;
    private int intFirstTimeEdit;
    private int intRowNo;
    private cls_datatable dtSOSumm = new cls_datatable();
    private String strSOEditLineTypetmp;
    private String strSOEditUOMtmp;
    private String[] strProduct;
    private boolean IsDouble(String strInput) {
        try {
            Double.parseDouble(strInput);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
    private void LoadShipToAddress() {
        try {
            cls_txn_so objSO = new cls_txn_so();
            Cursor cur = objSO.ShipToName(this, EchoPlusApp.getDBInstance(),
                    strCustCode);
            cur.moveToFirst();
            while (cur.isAfterLast() == false) {
                // intShiptoCode ends up as the number of ship-to rows, not a code.
                // strDefaultShipto is set only when exactly one row exists; with zero or several
                // rows it keeps its previous value.
                intShiptoCode = cur.getCount();
                if (cur.getCount() == 1) {
                    strDefaultShipto = cur.getString(0);
                }
                cur.moveToNext();
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so_add.LoadShipToName:" + ex.getMessage());
        }
    }

    private void initStkLvl() {
        try {
            stklvldialog = new Dialog(this, R.style.dialog);
            stklvldialog.setContentView(R.layout.frm_txn_so_stklvl);
            btnRefresh = (Button) stklvldialog
                    .findViewById(R.id.frm_txn_so_btnRefresh);
            spnStkSloc = (Spinner) stklvldialog
                    .findViewById(R.id.frm_txn_so_stklvl_spnsloc);
            spnPlant = (Spinner) stklvldialog.findViewById(R.id.frm_txn_so_stklvl_spnplant);
            spnPlant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    // Selecting a plant reloads the storage location list for that plant, so the
                    // location list always belongs to the current plant.
                    if (((ObjectClass) spnPlant.getSelectedItem()).getValue() != null)
                        LoadStorageLocation(((ObjectClass) spnPlant.getSelectedItem()).getValue());
                }
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            // A product code must be entered first, because the stock request uses it as both the
            // lower and upper bound of the product range.
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (CheckNull(txtPrdCode.getText().toString().trim()).equals(""))
                    {
                        cls_dialog.Info(cls_so_old.this, "Please select product.");
                    }
                    else {
                        // The stock query needs both a plant and a storage location selected, so
                        // nothing is sent when either list is empty.
                        if (spnPlant.getCount() > 0
                                && spnStkSloc.getCount() > 0) {
                            // The download task is started only when no progress dialog exists. If
                            // one is left over, it is shown again without starting a new download.
                            if (progressDialog == null) {
                                progressDialog = new ProgressDialog(
                                        cls_so_old.this);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage(getString(R.string.dl_msg_downloading));
                                progressDialog
                                        .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                progressDialog.show();
                                mTask = new DownloadOperation()
                                        .execute("");
                            } else {
                                progressDialog.show();
                            }
                        }
                    }
                }
            });
            LoadPlant();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void ThreadDownloadStock() {
        try {

            tdBackground = new Thread(new Runnable() {
                public void run() {
                    try {
                        if (isInternetOn() == true) {

                            cls_comsvr objComSvr = new cls_comsvr();
                            byte[] byteStock = DownloadStock();
                            if (byteStock != null && byteStock.length > 0) {
                                strStockLevel = objComSvr
                                        .GetXMLStockData(byteStock);
                                // Removes every "/ 0" sequence from the parsed stock text before
                                // it is shown, so a zero second figure does not appear as "/ 0".
                                strStockLevel = strStockLevel.replace("/ 0", "");
                                DownloadStock.sendMessage(DownloadStock
                                        .obtainMessage());
                            }
                        } else {
                            progressHandlerInternetFailed
                                    .sendMessage(progressHandlerInternetFailed
                                            .obtainMessage());
                            // The failure message is left on screen for two seconds before the
                            // progress dialog is torn down and set to null, which lets the next
                            // refresh build a new dialog.
                            Thread.sleep(2000);
                            progressDialog.cancel();
                            progressDialog.dismiss();
                            progressDialog = null;
                            tdBackground.stop();
                            tdBackground = null;
                            System.gc();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();

                        DownbloadFailedprogressHandler
                                .sendMessage(DownbloadFailedprogressHandler
                                        .obtainMessage());
                    } catch (IOException e) {
                        e.printStackTrace();

                        DownbloadFailedprogressHandler
                                .sendMessage(DownbloadFailedprogressHandler
                                        .obtainMessage());
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();

                        DownbloadFailedprogressHandler
                                .sendMessage(DownbloadFailedprogressHandler
                                        .obtainMessage());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
            cls_dialog.Err(this, "LoadDownloadTable:" + ex.getMessage());

        }
    }

    public final boolean isInternetOn() {
        ConnectivityManager connec =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        connec.getActiveNetworkInfo();
        // Network types 0 and 1 are checked for CONNECTED or CONNECTING. Every other case returns
        // false.
        if (connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED ||
                connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTING ||
                connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTING ||
                connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else if (
                connec.getNetworkInfo(0).getState() == NetworkInfo.State.DISCONNECTED ||
                        connec.getNetworkInfo(1).getState() == NetworkInfo.State.DISCONNECTED) {
            return false;
        } else {
            return false;
        }

    }

    /**
     * Returns the Base64-decoded response bytes. Returns null on an empty response, on any
     * exception, or when memory runs out, and callers treat null or zero length as "no data".
     */
    public byte[] DownloadStock() {

        byte[] mBytes = null;
        new cls_read_xml();
        try {
            SoapObject request = new SoapObject("http://tempuri.org/", "DownloadStock");
            request.addProperty("strSalesrepCode", cls_read_xml.SalesrepCode());
            request.addProperty("strUserMobileCode", cls_read_xml.MobileID());
            request.addProperty("strUserPassword", cls_read_xml.Pwd());
            // Uses the current spinner positions, so both adapters must be loaded and each spinner
            // must have a selection.
            ObjectClass objPlant = (ObjectClass) adapterPlant
                    .getItem(spnPlant.getSelectedItemPosition());
            ObjectClass objWHS = (ObjectClass) adapterStkSLoc
                    .getItem(spnStkSloc.getSelectedItemPosition());
            request.addProperty("strPlantCode", objPlant.mValue);
            request.addProperty("strStrLocCode", objWHS.mValue);
            request.addProperty("strPrdGrpCode", "");
            request.addProperty("strPrdGrp4Code","");
            request.addProperty("strPrdCodeFrom", txtPrdCode.getText().toString().trim());
            request.addProperty("strPrdCodeTo", txtPrdCode.getText().toString().trim());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    cls_read_xml.AuthURL(), 1800000);

            androidHttpTransport.call("http://tempuri.org/DownloadStock",
                    envelope);

            // The response is expected to be Base64 text. Both bounds of the product range are set
            // to the same trimmed code, so only one product is queried.
            if (envelope.getResponse().toString().length() > 0)
                return mBytes = org.kobjects.base64.Base64
                        .decode(envelope.getResponse().toString());
            else
                return mBytes;
        } catch (java.lang.OutOfMemoryError e) {
            e.printStackTrace();
            Log.i("DownloadMasterList", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("DownloadMasterList", e.getMessage());
        }

        return mBytes;
    }

    public void DownloadFailed() {
        cls_dialog.Info(this, getString(R.string.strDownloadFailed));
    }

    public void LoadPlant() {
        try {
            List<ObjectClass> mPlant = new ArrayList<ObjectClass>();
            cls_txn_prd objPRD = new cls_txn_prd();

            cur = objPRD.GetProductPlant(this, EchoPlusApp.getDBInstance());
            cur.moveToFirst();
            while (cur.isAfterLast() == false) {
                // Column 1 is the label shown to the user and column 0 is the plant code sent to
                // the server.
                mPlant.add(new ObjectClass(cur.getString(1), cur.getString(0)));
                cur.moveToNext();
            }
            adapterPlant = new ArrayAdapter<ObjectClass>(this,
                    R.layout.frm_spinner_text, mPlant);
            adapterPlant.setDropDownViewResource(
                    android.R.layout.simple_dropdown_item_1line);
            spnPlant.setAdapter(adapterPlant);
        } catch (Exception ex) {
            cls_dialog.Err(this, ex.getMessage());
        } finally {
            // Runs even when the query threw. If the cursor was never assigned this closes the
            // previous shared cursor, or fails on null.
            cur.close();
        }
    }

    public void LoadStorageLocation(String strPlant) {
        try {
            List<ObjectClass> mSloc = new ArrayList<ObjectClass>();
            cls_txn_prd objPRD = new cls_txn_prd();

            cur = objPRD.GetStorageLocation(this, strPlant,
                    EchoPlusApp.getDBInstance());
            cur.moveToFirst();
            while (cur.isAfterLast() == false) {
                // A storage location uses the same column for both its label and its value.
                mSloc.add(new ObjectClass(cur.getString(0), cur.getString(0)));
                cur.moveToNext();
            }
            adapterStkSLoc = new ArrayAdapter<ObjectClass>(this,
                    R.layout.frm_spinner_text, mSloc);
            adapterStkSLoc.setDropDownViewResource(
                    android.R.layout.simple_dropdown_item_1line);
            spnStkSloc.setAdapter(adapterStkSLoc);

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_Product_Detail.LoadStorageLocation:"
                    + ex.getMessage());
        } finally {
            cur.close();
        }
    }
    /**
     * Rebuilds both the spinner list and the strProduct array from the summary table, in row
     * order, so a spinner position or an array index is the same as a dtSOSumm row index.
     */
    private void populateEditSpinner() {
        mPrd.clear();
        if (dtSOSumm.getRowSize() > 0){
            strProduct = new String[dtSOSumm.getRowSize()];
            for (int i = 0; i < dtSOSumm.getRowSize(); i++) {
                strProduct[i] = dtSOSumm.getRow(i).get("prd_code") + " - "
                        + dtSOSumm.getRow(i).get("prd_name");
                editPrd editProduct=new editPrd(dtSOSumm.getRow(i).get("prd_name") +"(" + dtSOSumm.getRow(i).get("prd_code") +")",dtSOSumm.getRow(i).get("prd_code"));
                mPrd.add(editProduct);
            }
        }
        mAdapter = new ArrayAdapter<editPrd>(this, R.layout.frm_spinner_text, mPrd);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnEditPrd.setAdapter(mAdapter);
        spnEditPrd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
                getRecordEdit(position);
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Restores the row that was last edited; setting the selection also fires getRecordEdit
        // for that row.
        spnEditPrd.setSelection(intEditRowSelected);
    }
    private void populateEditActv() {
        // strProduct is set only by populateEditSpinner when rows exist, so that method must run
        // first.
        if (strProduct.length > 0){
            actvEditPrd.setAdapter(new ArrayAdapter<String>(this,
                    android.R.layout.simple_dropdown_item_1line, strProduct));
            actvEditPrd
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> arg0,View arg1, int position, long arg3) {
                            getRecordEdit(position);
                            // Keeps the spinner on the same row that was picked in the text box.
                            // This relies on the position matching the row index, which holds only
                            // while the full list is shown.
                            spnEditPrd.setSelection(position);
                        }
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
            actvEditPrd
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
                            getRecordEdit(position);
                        }
                    });
        }
    }
    // Get Record For Editing
    private boolean getRecordEdit(int position) {
        try {
            intEditRowSelected = position;
            String strFOC = dtSOSumm.getRow(position).get("FOC").toString();
            String strPrdCode = dtSOSumm.getRow(position).get("prd_code").toString();
            String strPrdName = dtSOSumm.getRow(position).get("prd_name").toString();
            String strQty = dtSOSumm.getRow(position).get("qty").toString();
            String strListPrice = dtSOSumm.getRow(position).get("list_price").toString();
            String strNetPrice = dtSOSumm.getRow(position).get("net_price").toString();
            String strAmt = dtSOSumm.getRow(position).get("amt").toString();
            String strPkgCode = dtSOSumm.getRow(position).get("pkg_code").toString();
            String strPkgAQty= dtSOSumm.getRow(position).get("pkg_qty").toString();
            String strPkgType= dtSOSumm.getRow(position).get("pkg_type").toString();
            String strLineType=dtSOSumm.getRow(position).get("line_type_code").toString();
            String strOrdType = dtSOSumm.getRow(position).get("ord_type").toString();
            String strUOMCode = dtSOSumm.getRow(position).get("uom_code").toString();
            String strSLoc = dtSOSumm.getRow(position).get("sloc").toString();
            dtSOSumm.getRow(position).get("net_price").toString();
            // dg_grp_ind is parsed only when non-empty; a blank value keeps intRowNo from the
            // previous row.
            if (!dtSOSumm.getRow(position).get("dg_grp_ind").toString().equals(""))
                intRowNo = Integer.parseInt(dtSOSumm.getRow(position).get("dg_grp_ind").toString());
            strPriceChangeEditInd = dtSOSumm.getRow(position).get("list_price_ind").toString();
            strSOEditDiscType = dtSOSumm.getRow(position).get("disc_type").toString();
            strSOEditDiscAmt = dtSOSumm.getRow(position).get("disc_amt").toString();
            strSOEditUOMtmp = dtSOSumm.getRow(position).get("uom_code");
            strSOEditLineTypetmp = dtSOSumm.getRow(position).get("line_type_code");
            // FOC lines cannot be edited when the setup value txn_so_delete_foc is "0". Returns
            // before any edit field is filled, so the fields still show the previous row.
            if (cls_variable.retrieveSetupSettingValue("txn_so_delete_foc").equals("0") && strFOC.equals("F")) {
                cls_dialog.Info(this,getString(R.string.FOCRecordsEdit));
                return false;
            }
            else if (strOrdType.equals("RET")) {
                cls_dialog.Info(this,getString(R.string.RETRecordsEdit));
                return false;
            }
            else if (strPkgType.equals("Selective")) {
                Bundle rptData = new Bundle();
                rptData.putString("Pkg_Code",strPkgCode);
                rptData.putString("Edit","Y");

                Intent i = new Intent(this, cls_so_pkg_sel.class);
                Bundle txnBundle = new Bundle();
                i.putExtras(txnBundle);
                i.putExtras(rptData);
                i.putExtra("SOSumm", dtSOSumm);
                startActivityForResult(i, 2);
            }
            else if (strPkgType.equals("Fixed")) {
                Bundle rptData = new Bundle();
                rptData.putString("Pkg_Code",strPkgCode);
                rptData.putString("Pkg_Qty",strPkgAQty);
                rptData.putString("Edit","Y");
                Intent i = new Intent(this, cls_so_pkg_fix.class);
                Bundle txnBundle = new Bundle();
                i.putExtras(txnBundle);
                i.putExtras(rptData);
                i.putExtra("SOSumm", dtSOSumm);
                startActivityForResult(i, 2);
            }
            else {
                txtEditTitle.setText(
                        "("+strUOMCode+") "+strPrdName+" - "+ strPrdCode);
                txtSOEditPrdCode.setText(strPrdCode);
                txtSOEditPrdName.setText(strPrdName);
                txtSOEditAmt.setText(strAmt);
                txtSOEditNet.setText(strNetPrice);
                LoadSOEditProductUOM(strPrdCode,strUOMCode);
                LoadSOEditSLoc(strPrdCode,strSLoc);
                LoadSOEditLineType(strLineType);
                txtSOEditQty.setText(strQty);
                // The price field is only enabled here, never disabled, so an earlier "C" row can
                // leave it enabled for a later row.
                if (strPriceChangeEditInd.equals("C")) {
                    txtSOEditPrice.setEnabled(true);
                    btnEditPrice.setText(getString(R.string.txn_so_btn_change_price)+"(C)");
                }
                if (cls_variable.retrieveSetupSettingValue("txn_so_disc").equals("1"))
                    btnSOEditLineDisc.setEnabled(true);
                else
                    btnSOEditLineDisc.setEnabled(false);
                if (cls_variable.retrieveSetupSettingValue("txn_so_line_type").equals("1"))
                    spnSOEditLineType.setEnabled(true);
                else
                    spnSOEditLineType.setEnabled(false);
            }
            // Apply the line discount to the displayed net price
            if (strSOEditDiscType.equals("P")){
                double dDiscValue = Double.parseDouble(strSOEditDiscAmt);
                double dNet = Double.parseDouble(strNetPrice.replace(",", ""));
                // For "P" the discount amount is a percentage of the net price: net 200.00 with
                // disc_amt 10 gives 200 - (0.10 * 200) = 180.00. Thousands separators are stripped
                // first so "1,200.00" parses as 1200.
                double dNetPrice = dNet - ((dDiscValue/ 100) * dNet);
                txtSOEditNet.setText((cls_format.formatCurrency(dNetPrice)).toString());
            }
            else if (strSOEditDiscType.equals("V")){
                double dDiscValue = Double.parseDouble(strSOEditDiscAmt);
                double dNet = Double.parseDouble(strNetPrice.replace(",", ""));
                // For "V" the discount amount is a flat value taken off the net price: net 200.00
                // with disc_amt 15 gives 185.00. Any other disc_type leaves the net field as the
                // stored net_price.
                double dNetPrice =  dNet - dDiscValue;
                txtSOEditNet.setText((cls_format.formatCurrency(dNetPrice)).toString());
            }
            // The list price is copied only for lines that are not packages, matching the
            // plain-line branch above.
            if (!strPkgType.equals("Fixed") && !strPkgType.equals("Selective"))
                { txtSOEditPrice.setText(strListPrice); }
            // Marks that an edit row has been loaded; reached only when no early return fired and
            // no exception was raised.
            intFirstTimeEdit = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
