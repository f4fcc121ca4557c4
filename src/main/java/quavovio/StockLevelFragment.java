package quavovio;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import app.EchoPlusApp;

import cyroza.cls_comsvr;

import pridetor.cls_dialog;

import ralnoria.cls_txn_prd;

import bradelio.cls_read_xml;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.List;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import revamp.EPFragmentBase;

import torsarel.ObjectClass;

/**
 * Stock level of one order line's product. The host activity adds it without a view under the
 * tag "STK_LVL_FRAGMENT" with the product in the "prd_code" argument; it shows the stock level
 * dialog (plant and storage location) and, on Refresh, downloads the product's available stock
 * from the server (DownloadStock) and hands it to the activity through TaskCallbacks. The host
 * activity must implement TaskCallbacks, otherwise onAttach throws ClassCastException.
 */
public class StockLevelFragment extends EPFragmentBase {
    private Dialog stkLvlDialog = null;
    private ProgressDialog progressDialog = null;
    private ThreadDownloadStockAsyncTask mTask;
    private TaskCallbacks mCallbacks;
    private boolean isTaskRunning = false;
    private String strPrdCode = "";
    private ObjectClass objPlant, objSloc;
    private Spinner spnPlant, spnSloc;

    public interface TaskCallbacks {
        void onPreExecute();

        void onProgressUpdate(int percent);

        void onCancelled();

        void onPostExecute(String result);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallbacks = (TaskCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so a running download survives a configuration change.
        setRetainInstance(true);
        Bundle args = getArguments();
        if (args != null) {
            strPrdCode = args.getString("prd_code", "");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initStkLvlDialog();
        if (isTaskRunning) {
            showProgressDialog();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (stkLvlDialog != null && stkLvlDialog.isShowing()) {
            stkLvlDialog.dismiss();
        }
    }

    private void initStkLvlDialog() {
        try {
            stkLvlDialog = new Dialog(getActivity(), R.style.dialog);
            stkLvlDialog.setContentView(R.layout.frm_txn_so_stklvl);

            Button btnRefresh = (Button) stkLvlDialog.findViewById(R.id.frm_txn_so_btnRefresh);
            spnSloc = (Spinner) stkLvlDialog.findViewById(R.id.frm_txn_so_stklvl_spnsloc);
            spnPlant = (Spinner) stkLvlDialog.findViewById(R.id.frm_txn_so_stklvl_spnplant);

            // Choosing a plant reloads the storage locations of that plant.
            spnPlant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    loadStorageLocation(((ObjectClass) spnPlant.getSelectedItem()).getValue());
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            btnRefresh.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if ("".equals(strPrdCode)) {
                        cls_dialog.Info(getActivity(), "Please select product.");
                    } else if (spnPlant.getCount() > 0 && spnSloc.getCount() > 0 && !isTaskRunning) {
                        // Read on the UI thread; the download runs on a worker thread.
                        objPlant = (ObjectClass) spnPlant.getSelectedItem();
                        objSloc = (ObjectClass) spnSloc.getSelectedItem();
                        mTask = new ThreadDownloadStockAsyncTask();
                        mTask.execute();
                        isTaskRunning = true;
                    }
                }
            });

            stkLvlDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    removeFragment();
                }
            });

            loadPlant();
            stkLvlDialog.show();
        } catch (Exception e) {
            cls_dialog.Err(getActivity(), "StockLevelFragment.initStkLvlDialog:" + e.getMessage());
        }
    }

    private void loadPlant() {
        List<ObjectClass> mPlant = new ArrayList<ObjectClass>();
        Cursor cur = new cls_txn_prd().GetProductPlant(getActivity(), EchoPlusApp.getDBInstance());
        if (cur != null) {
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                mPlant.add(new ObjectClass(cur.getString(1), cur.getString(0)));
            }
            cur.close();
        }
        ArrayAdapter<ObjectClass> adapterPlant = new ArrayAdapter<ObjectClass>(getActivity(), R.layout.frm_spinner_text, mPlant);
        adapterPlant.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spnPlant.setAdapter(adapterPlant);
    }

    private void loadStorageLocation(String strPlant) {
        List<ObjectClass> mSloc = new ArrayList<ObjectClass>();
        Cursor cur = new cls_txn_prd().GetStorageLocation(getActivity(), strPlant, EchoPlusApp.getDBInstance());
        if (cur != null) {
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                mSloc.add(new ObjectClass(cur.getString(0), cur.getString(0)));
            }
            cur.close();
        }
        ArrayAdapter<ObjectClass> adapterSloc = new ArrayAdapter<ObjectClass>(getActivity(), R.layout.frm_spinner_text, mSloc);
        adapterSloc.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spnSloc.setAdapter(adapterSloc);
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.dl_msg_downloading));
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTask.cancel(true);
                isTaskRunning = false;
                progressDialog.dismiss();
            }
        });
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
    }

    private void removeFragment() {
        if (getFragmentManager() != null) {
            StockLevelFragment fragment = (StockLevelFragment) getFragmentManager().findFragmentByTag("STK_LVL_FRAGMENT");
            if (fragment != null)
                getFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    private class ThreadDownloadStockAsyncTask extends AsyncTask<String, Integer, String> {

        private static final String CONNECT_FAILED = "CN_FAILED";
        private static final String DL_FAILED = "DL_FAILED";
        private static final String DONE = "DONE";
        private String stockLevel = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
            if (mCallbacks != null) {
                mCallbacks.onPreExecute();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Only a Wi-Fi connection counts as online.
                if (!EchoPlusApp.isWifiConnected())
                    return CONNECT_FAILED;

                byte[] byteStock = downloadStock();
                if (isCancelled()) {
                    return "";
                }
                if (byteStock != null && byteStock.length > 0) {
                    publishProgress(100);
                    // Removes the "/ 0" text from the stock string before it is shown.
                    stockLevel = new cls_comsvr().GetXMLStockData(byteStock).replace("/ 0", "");
                    return DONE;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return DL_FAILED;
        }

        @Override
        protected void onProgressUpdate(Integer... percent) {
            if (mCallbacks != null) {
                mCallbacks.onProgressUpdate(percent[0]);
            }
        }

        @Override
        protected void onCancelled() {
            if (mCallbacks != null) {
                mCallbacks.onCancelled();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            isTaskRunning = false;
            progressDialog.dismiss();

            if (result.equals(DL_FAILED)) {
                cls_dialog.Info(getActivity(), getString(R.string.strDownloadFailed));
            } else if (result.equals(CONNECT_FAILED)) {
                cls_dialog.Info(getActivity(), getString(R.string.strInternetFailed));
            } else {
                if (mCallbacks != null) {
                    mCallbacks.onPostExecute(stockLevel.trim());
                }
                stkLvlDialog.dismiss();
                removeFragment();
            }
        }
    }

    /**
     * Calls the DownloadStock SOAP operation for this one product (the same code as both ends of
     * the range) at the chosen plant and storage location, and returns the Base64-decoded reply,
     * or null when the reply is empty or the call fails.
     */
    private byte[] downloadStock() {
        byte[] result = null;
        try {
            String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "DownloadStock";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("strSalesrepCode", cls_read_xml.SalesrepCode());
            request.addProperty("strUserMobileCode", cls_read_xml.MobileID());
            request.addProperty("strUserPassword", cls_read_xml.Pwd());
            request.addProperty("strPlantCode", objPlant.getValue());
            request.addProperty("strStrLocCode", objSloc.getValue());
            request.addProperty("strPrdGrpCode", "");
            request.addProperty("strPrdGrp4Code", "");
            request.addProperty("strPrdCodeFrom", strPrdCode);
            request.addProperty("strPrdCodeTo", strPrdCode);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(cls_read_xml.AuthURL(), 1800000);
            androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);

            Object response = envelope.getResponse();
            if (response != null && response.toString().length() > 0) {
                result = Base64.decode(response.toString());
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.i("downloadStock", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("downloadStock", String.valueOf(e.getMessage()));
        }
        return result;
    }
}
