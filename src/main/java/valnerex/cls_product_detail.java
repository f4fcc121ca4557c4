/*
 * Shows the product held in cls_properties with its image and its stock level for a chosen plant
 * and storage location. onCreate fills the text fields and loads plants into one spinner; picking
 * a plant calls onItemSelected, which loads that plant's storage locations into the second
 * spinner. The image comes from a path stored in the catalog database or, failing that, from a
 * file named after the product code in an external storage folder, and tapping it shows a larger
 * copy in a dialog. The refresh button starts DownloadOperation, which fetches the stock level
 * through one of two SOAP calls chosen by a lock setting and writes it to the stock field.
 * strStockLevel and progressDialog are shared between the UI thread and that task.
 */
package valnerex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import cyroza.cls_comsvr;
import cyroza.cls_properties;

import pridetor.cls_dialog;
import pridetor.menu.cls_topmenu;

import dramerio.cls_db;

import ralnoria.cls_txn_prd;

import bradelio.cls_read_xml;

import ep_next.com.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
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

public class cls_product_detail extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Thread tdBackground = null;
    Cursor cur = null;
    Cursor cur1 = null;
    cls_db c_db = new cls_db();
    cls_txn_prd c_prd = new cls_txn_prd();
    private EditText ProductID;
    private ImageView img;
    private ImageView imgBig;
    private Button btnClose;
    private Dialog dialog;
    protected ArrayAdapter<ObjectClass> adapterPlant;
    private cls_topmenu TopMenu;
    protected Spinner spnPlant;
    protected ArrayAdapter<ObjectClass> adapterSLoc;
    protected Spinner spnSloc;
    protected EditText etStkLvl;
    /**
     * Written by the background task and read on the UI thread once it finishes; stays "0" until a
     * download stores a value.
     */
    private String strStockLevel = "0";
    private ProgressDialog progressDialog;
    private AsyncTask<String, Void, String> mTask;
    /**
     * imgPrdImage, found through the database path, always takes precedence over bmp, found in the
     * external folder, for both the thumbnail and the larger view.
     */
    Bitmap imgPrdImage = null;
    Bitmap bmp = null;
    ArrayList<String> arlist = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_prd_detail);
        if (EchoPlusApp.getDBInstance() == null) {
            finish();
            return;
        }
        try {
            ProductID = (EditText) findViewById(R.id.edtPrdID);
            EditText ProductLPrice = (EditText) findViewById(R.id.edtListPrice);
            EditText ProductInfo = (EditText) findViewById(R.id.edtPrdInfo);
            EditText ProductMinQty = (EditText) findViewById(R.id.edtMinQty);
            EditText ProductDisc = (EditText) findViewById(R.id.edtDisc);
            EditText ProductPrdGrp = (EditText) findViewById(R.id.edtPrdGrp);
            EditText ProductEAN = (EditText) findViewById(R.id.edtEAN);
            EditText ProductDesc = (EditText) findViewById(R.id.edtDesc);
            spnSloc = (Spinner) findViewById(R.id.spnStorageLocation);

            TextView tvPrdInfo = (TextView) findViewById(R.id.tvPrdInfo);
            tvPrdInfo.setMovementMethod(new ScrollingMovementMethod());
            ProductInfo.setMovementMethod(new ScrollingMovementMethod());

            // Built once and reused; each image tap shows the same dialog again.
            dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.frm_mst_prd_detail_img);

            imgBig = (ImageView) dialog.findViewById(R.id.frm_mst_prd_detail_img_imgPrd);
            btnClose = (Button) dialog.findViewById(R.id.frm_mst_prd_detail_img_btnClose);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            img = (ImageView) findViewById(R.id.prd_img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.show();
                    // Same order of preference as the thumbnail, with the noimage drawable when
                    // both bitmaps are null.
                    if (cls_product_detail.this.imgPrdImage != null) {
                        imgBig.setImageBitmap(cls_product_detail.this.imgPrdImage);
                    } else if (cls_product_detail.this.bmp != null) {
                        imgBig.setImageBitmap(cls_product_detail.this.bmp);
                    } else
                        imgBig.setImageResource(R.drawable.noimage);
                }
            });


            etStkLvl = (EditText) findViewById(R.id.edtStockLevel);

            Button btnRefresh = (Button) findViewById(R.id.txn_so_btn_refresh);
            btnRefresh.setOnClickListener(this);

            spnPlant = (Spinner) findViewById(R.id.spnPrdPlant);
            spnPlant.setOnItemSelectedListener(this);

            ProductID.setText(cls_properties.SelectedprdID);
            ProductLPrice.setText(cls_properties.SelectedprdPrice);
            ProductMinQty.setText(cls_properties.SelectedprdMinQty);
            ProductDisc.setText(cls_properties.SelectedprdDisc);
            ProductInfo.setText(cls_properties.SelectedprdInfo);
            // Must run before the group field is filled, because it overwrites
            // cls_properties.SelectedprdGrp with the name read from the database.
            LoadPrdGrpName();
            ProductPrdGrp.setText(cls_properties.SelectedprdGrp);
            ProductDesc.setText(cls_properties.SelectedprdDesc);

            // Once the plant spinner has items, its selection listener loads the storage locations
            // for the selected plant.
            LoadPlant();

            String imageFilePath = EchoPlusApp.getInstance().getProductCatalogDB().getProductImageFilePath(ProductID.getText().toString());
            // An empty path skips decoding; decodeFile returns null for a file it cannot read,
            // which leaves the folder image or the placeholder to be used.
            if (!imageFilePath.isEmpty()) imgPrdImage = BitmapFactory.decodeFile(imageFilePath);

            final String strPrd = ProductID.getText().toString();
            // The folder is created when missing, but listFiles can still return null, hence the
            // null check below.
            File dir = new File(Environment.getExternalStorageDirectory(), "/EchoPlus/Product Image");
            if (!dir.exists()) {
                File MTdirectory = new File(Environment.getExternalStorageDirectory(), "/EchoPlus/Product Image");
                MTdirectory.mkdirs();
            }
            // Only a file whose name, without its extension, equals the product code matches;
            // only the first match is used.
            File[] file = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    int dot = filename.lastIndexOf('.');
                    return (dot >= 0 ? filename.substring(0, dot) : filename).equals(strPrd);
                }
            });
            if (file != null && file.length > 0) {
                // listFiles gives no fixed order, so with both "A12.jpg" and "A12.png" present
                // either one may be chosen.
                bmp = BitmapFactory.decodeFile(file[0].getAbsolutePath());
            }

            try {
                if (imgPrdImage != null) {
                    img.setImageBitmap(imgPrdImage);
                } else if (bmp != null) {
                    img.setImageBitmap(bmp);
                } else
                    img.setImageResource(R.drawable.noimage);
            } catch (Exception e) {
                cls_dialog.Err(this, e.getMessage());
            }
        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        }
        // Runs even when the block above failed; with def_whs_code on, the plant spinner is
        // preselected to match the default warehouse code.
        if (cls_variable.retrieveLockSetting("def_whs_code")) {
            loadDefaultWarehouseCodeForPlant(spnPlant);
        }
    }

    /**
     * Each plant code serves as both the shown text and the value; on failure the error is shown
     * and the spinner keeps its previous adapter.
     */
    public void LoadPlant() {
        try {
            List<ObjectClass> mPlant = new ArrayList<>();
            ArrayList<ProductPlant> dataList = EchoPlusApp.getInstance().getProductCatalogDB().GetProductPlant();

            for (int i = 0; i < dataList.size(); i++) {
                mPlant.add(new ObjectClass(dataList.get(i).getPlant(), dataList.get(i).getPlant()));
            }

            adapterPlant = new ArrayAdapter<>(this, R.layout.frm_spinner_text, mPlant);
            adapterPlant.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnPlant.setAdapter(adapterPlant);

        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        }
    }

    /**
     * Replaces the storage location adapter on every plant selection and, with def_whs_code on,
     * reselects the default location in the new list.
     */
    public void LoadStorageLocation(String strPlant) {
        try {
            List<ObjectClass> mSloc = new ArrayList<>();
            ArrayList<ProductSloc> dataList = EchoPlusApp.getInstance().getProductCatalogDB().GetStorageLocation(strPlant);

            for (int i = 0; i < dataList.size(); i++) {
                mSloc.add(new ObjectClass(dataList.get(i).getSloc(), dataList.get(i).getSloc()));
            }
            adapterSLoc = new ArrayAdapter<>(this, R.layout.frm_spinner_text, mSloc);
            adapterSLoc.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnSloc.setAdapter(adapterSLoc);

            if (cls_variable.retrieveLockSetting("def_whs_code")) {
                loadDefaultWarehouseCode(spnSloc);
            }
        } catch (Exception e) {
            cls_dialog.Err(this, "cls_Product_Detail.LoadStorageLocation:" + e.getMessage());
        }
    }

    private void loadDefaultWarehouseCodeForPlant(Spinner spnPlant) {
        // The default code goes through CheckNull and trim before matching; with no match the
        // first plant is selected.
        spnPlant.setSelection(getPlantIndex(spnPlant, cls_Utils.CheckNull(cls_variable.getStrWhsCode()).trim()));
    }

    private void loadDefaultWarehouseCode(Spinner spnStorageLocation) {
        spnStorageLocation.setSelection(getSlocIndex(spnStorageLocation, cls_Utils.CheckNull(cls_variable.getStrWhsCode()).trim()));
    }

    private void LoadPrdGrpName() {
        try {
            ArrayList<ProductGroup> dataList = EchoPlusApp.getInstance().getProductCatalogDB().GetPrdProductGrp(cls_properties.SelectedprdID);
            // Each row overwrites the value, so with several rows the last name wins, and with
            // none the earlier value stays.
            for (int i = 0; i < dataList.size(); i++) {
                cls_properties.SelectedprdGrp = dataList.get(i).getPrdGrpName();
            }
        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        }
    }

    /**
     * Refresh only acts when both spinners have entries. A new download starts only while
     * progressDialog is null; otherwise the existing dialog is shown again. onPostExecute sets it
     * back to null so the next press starts a fresh task.
     */
    public void onClick(View view) {
        try {
            if (spnPlant.getCount() > 0 && spnSloc.getCount() > 0) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.dl_msg_downloading));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    mTask = new DownloadOperation().execute("");
                } else {
                    progressDialog.show();

                }
            }
        } catch (Exception e) {
            cls_dialog.Err(this, "onClick:" + e.getMessage());
        }
    }

    /**
     * Copies strStockLevel into the stock field and closes the progress dialog, then clears the
     * field; the no-argument Handler runs on the looper of the thread that creates it.
     */
    Handler DownloadStock = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            etStkLvl.setText(strStockLevel.trim());
            progressDialog.closeOptionsMenu();
            progressDialog.hide();
            progressDialog.cancel();
            progressDialog.dismiss();
            if (progressDialog != null) {
                progressDialog = null;
            }
        }
    };

    /**
     * Sends a DownloadStock request for the selected plant, storage location and product (passed
     * as both ends of the product range), with credentials from cls_read_xml. A non-null response
     * is read as a Base64 string and decoded to bytes. It returns null on a null response, on any
     * exception and on OutOfMemoryError, each logged.
     */
    public byte[] DownloadStock() {
        byte[] result = null;
        new cls_read_xml();
        try {
            final String NAMESPACE = "http://tempuri.org/";
            final String SOAP_ACTION = NAMESPACE + "DownloadStock";
            SoapObject request = new SoapObject(NAMESPACE, "DownloadStock");

            request.addProperty("strSalesrepCode", cls_read_xml.SalesrepCode());
            request.addProperty("strUserMobileCode", cls_read_xml.MobileID());
            request.addProperty("strUserPassword", cls_read_xml.Pwd());

            // Reads the current spinner positions, so the request uses whatever is selected when
            // the background task reaches this point.
            ObjectClass objPlant = this.adapterPlant.getItem(spnPlant.getSelectedItemPosition());
            ObjectClass objWHS = this.adapterSLoc.getItem(spnSloc.getSelectedItemPosition());

            request.addProperty("strPlantCode", objPlant.mValue);      //call plant
            request.addProperty("strStrLocCode", objWHS.mValue);        // call storage loc code
            request.addProperty("strPrdGrpCode", "");
            request.addProperty("strPrdGrp4Code", "");
            request.addProperty("strPrdCodeFrom", cls_properties.SelectedprdID);
            request.addProperty("strPrdCodeTo", cls_properties.SelectedprdID);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Sets ksoap2's encoding flag for .NET-style services, as the other SOAP call does.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            // 1800000 milliseconds is 30 minutes, the wait allowed for the call.
            int timeoutInMilliseconds = 1800000;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_read_xml.AuthURL(), timeoutInMilliseconds);

            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object obj = envelope.getResponse();

            if (obj != null) {
                result = Base64.decode(obj.toString());
            } else {
                return result;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.i("DownloadMasterList", e.getMessage());
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("DownloadMasterList", e.getMessage());
        }
        return result;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the selection from spnPlant, whose listener this is, and passes the plant's value
        // to LoadStorageLocation.
        LoadStorageLocation(((ObjectClass) spnPlant.getSelectedItem()).getValue());
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
        return;
    }

    /**
     * Reads the first column of the first row returned by GetProductImage as a Base64 string and
     * decodes it into a bitmap. It returns null when there are no rows, the column is null or
     * decoding fails, and it closes the cursor and database in finally.
     */
    private Bitmap RetriveImage(String strPrdCode) {
        Bitmap decodedByte = null;
        try {
            cls_txn_prd objPRD = new cls_txn_prd();

            c_db.open();
            cur1 = objPRD.GetProductImage(this, strPrdCode, c_db);
            if (cur1.getCount() > 0) {
                cur1.moveToFirst();
                String encodedImage = cur1.getString(0);

                if (encodedImage != null) {
                    byte[] decodedString = android.util.Base64.decode(encodedImage, android.util.Base64.DEFAULT);
                    decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                }
            }
        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        } finally {
            cur1.close();
            c_db.close();
        }
        return decodedByte;
    }

    /**
     * Spinner item that pairs shown text with a code value; ArrayAdapter shows toString, which
     * returns the text.
     */
    public static class ObjectClass {
        private String mText;
        private String mValue;

        public ObjectClass(String text, String value) {
            mText = text;
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String value) {
            this.mValue = value;
        }

        public String getText() {
            return mText;
        }

        public void setText(String mText) {
            this.mText = mText;
        }

        public String toString() {
            return mText;
        }
    }

    /**
     * Returns the index of the first storage location whose value is contained in myString, or 0
     * when none is. With values "W1" then "W10" and a default of "W10", index 0 wins because "W10"
     * contains "W1".
     */
    private int getSlocIndex(Spinner spinner, String myString) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            ObjectClass objWHS = this.adapterSLoc.getItem(i);
            String spnValue = objWHS.mValue;
            if (myString.contains(spnValue)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Same substring matching and fallback to 0 as getSlocIndex, applied to the plant adapter.
     */
    private int getPlantIndex(Spinner spinner, String myString) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            ObjectClass objWHS = this.adapterPlant.getItem(i);
            String spnValue = objWHS.mValue;
            if (myString.contains(spnValue)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Builds the same request fields as DownloadStock but calls the DownloadStockByWebService
     * action with explicit codes. It returns the response text as it is, or null on a null
     * response or any error.
     */
    private String downloadStockByWebService(String prdCode, String strPlant, String strWarehouse) {
        String result = null;
        try {
            final String NAMESPACE = "http://tempuri.org/";
            final String SOAP_ACTION = NAMESPACE + "DownloadStockByWebService";
            SoapObject request = new SoapObject(NAMESPACE, "DownloadStockByWebService");

            request.addProperty("strSalesrepCode", cls_read_xml.SalesrepCode());
            request.addProperty("strUserMobileCode", cls_read_xml.MobileID());
            request.addProperty("strUserPassword", cls_read_xml.Pwd());
            request.addProperty("strPlantCode", strPlant);
            request.addProperty("strStrLocCode", strWarehouse);
            request.addProperty("strPrdGrpCode", "");
            request.addProperty("strPrdGrp4Code", "");
            request.addProperty("strPrdCodeFrom", prdCode);
            request.addProperty("strPrdCodeTo", prdCode);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            int timeoutInMilliseconds = 1800000;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_read_xml.AuthURL(), timeoutInMilliseconds);

            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object obj = envelope.getResponse();

            if (obj != null) {
                result = obj.toString();
            }
            return result;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.i("DownloadMasterList", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("DownloadMasterList", e.getMessage());
        }
        return result;
    }

    @SuppressWarnings("static-access")
    private class DownloadOperation extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {          // on Pre Execute of StartDownload Operation

        }

        @Override
        protected String doInBackground(String... params) {     //Background Operation
            String result = "";
            String returnResult;
            // Without Wifi no request is made and the result is "INTERNET_FAILED".
            if (EchoPlusApp.isWifiConnected()) {
                cls_comsvr objComSvr = new cls_comsvr();

                try {
                    // The downloadstockbyWebService lock setting picks which of the two SOAP calls
                    // is used.
                    if (cls_variable.retrieveLockSetting("downloadstockbyWebService")) {
                        // Spinner positions are read here on the background thread, at the moment
                        // the task runs.
                        final String ObjWHS = adapterSLoc.getItem(
                                spnSloc.getSelectedItemPosition()).getValue();

                        final String ObjPLANT = adapterPlant.getItem(
                                spnPlant.getSelectedItemPosition()).getValue();

                        result = downloadStockByWebService(cls_properties.SelectedprdID, ObjPLANT, ObjWHS);

                        // A null result means the call failed or returned nothing.
                        if (result == null) {
                            return "DOWNLOAD_FAILED";
                        }
                        // This branch stores the service text as it is, with no XML parsing.
                        strStockLevel = result;
                        return "";
                    } else {
                        byte[] byteStock = DownloadStock();

                        // Null or empty bytes return "" without touching strStockLevel, so the
                        // field then shows the previous value, or "0" before any download.
                        if (byteStock != null && byteStock.length > 0) {
                            result = objComSvr.GetXMLStockData(byteStock);
                            strStockLevel = result;
                            // Removes each "/ 0"; for example "25 / 0" becomes "25 ", which
                            // onPostExecute trims to "25".
                            strStockLevel = strStockLevel.replace("/ 0", "");
                            return "";
                        } else {
                            returnResult = "";
                            return returnResult;
                        }
                    }
                } catch (FileNotFoundException e) {
                    // Only these three checked exceptions are turned into "DOWNLOAD_FAILED"; the
                    // loop ends with that result returned below.
                    e.printStackTrace();
                    result = "DOWNLOAD_FAILED";
                } catch (IOException e) {
                    e.printStackTrace();
                    result = "DOWNLOAD_FAILED";
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    result = "DOWNLOAD_FAILED";
                }
            } else {
                result = "INTERNET_FAILED";
            }
            return result;
        }

        protected void onProgressUpdate(Void... progress) { //Progress Update

        }

        /**
         * Closes and clears the progress dialog so the next refresh can start a new task.
         * "INTERNET_FAILED" shows a warning, "DOWNLOAD_FAILED" an info message, and any other
         * result writes the trimmed stock level. Exceptions here are ignored.
         */
        protected void onPostExecute(String result) {        //Post Operation after BackGround Operation

            try {
                    if (progressDialog != null) {
                        progressDialog.cancel();
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (("INTERNET_FAILED").equals(result)) {
                        cls_dialog.Warning(cls_product_detail.this,getString(R.string.strInternetFailed));
                    } else if (("DOWNLOAD_FAILED").equals(result)) {
                        cls_dialog.Info(cls_product_detail.this,getString(R.string.strDownloadFailed));
                    } else {
                        etStkLvl.setText(strStockLevel.trim());
                }
            } catch (Exception e) {
            }

        }
    }

}
