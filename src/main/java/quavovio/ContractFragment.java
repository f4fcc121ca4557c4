/*
 * Shows a dialog where the user picks a contract for one sales-order item, fills the detail fields
 * from local contract data, and can refresh the remaining and target quantities from a SOAP web
 * service. onCreate reads the item and customer code from the arguments, and onActivityCreated
 * builds the dialog through initContractDialog. The Refresh button snapshots the selected contract
 * and starts a background task that calls downloadContract, pulls out the quantities for the
 * item's product code, then updates the fields and saves them locally. Save writes the chosen
 * contract into the item and reports it to the host through ISOCallbackListener. The host activity
 * must implement both ContractCallbacks and ISOCallbackListener, and the retained instance with
 * isTaskRunning lets a running download outlive activity recreation.
 */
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import cyroza.cls_comsvr;

import pridetor.cls_dialog;

import ralnoria.cls_txn_so_new;

import obvitia.cls_format;

import bradelio.cls_read_xml;

import ep_next.com.R;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import revamp.EPFragmentBase;

import torsarel.ObjectClass;

public class ContractFragment extends EPFragmentBase {
    private Dialog contractDialog = null;
    /**
     * The running download task; the Cancel buttons of both progress dialogs cancel it through
     * this field.
     */
    private ThreadDownloadStockAsyncTask mTask;
    private ProgressDialog progressDialog = null;
    private SOItem item;
    private String strCustCode;
    private ISOCallbackListener callbackListener = null;
    /**
     * True from the Refresh click until onPostExecute or Cancel; it blocks a second download and
     * tells onActivityCreated to show a progress dialog again.
     */
    private boolean isTaskRunning = false;
    /**
     * Written both by the spinner listener from local data and by the background task from the
     * download, so Save stores whichever ran last.
     */
    private String strContractRemaining;
    private String strContractTarget;
    /**
     * Selected contract captured on the UI thread at Refresh time; downloadContract and
     * UpdateContractQty read it later instead of reading the spinner.
     */
    private ObjectClass objSpnContract;
    private ContractCallbacks mCallbacks;
    EditText etConractTarget,etContractRemaining;
    TextView tvLastRefreshTime;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts throw ClassCastException at attach time unless the host activity implements
        // ContractCallbacks and ISOCallbackListener.
        mCallbacks = (ContractCallbacks) activity;
        callbackListener = (ISOCallbackListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mTask and isTaskRunning across activity recreation, so a
        // download started before a rotation still finishes into this fragment.
        setRetainInstance(true);
        Bundle args = getArguments();
        if (args != null) {
            // initContractDialog dereferences item and uses strCustCode to query contracts, so
            // both must come from these arguments.
            item = (SOItem) args.getSerializable("SOItem");
            strCustCode = args.getString("cust_code");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog is rebuilt on every activity creation because the previous one was tied to
        // the old activity and was dismissed in onDetach.
        initContractDialog("");
        // A download survived recreation, but its progress dialog was dismissed in onDetach, so a
        // fresh one is shown with the same Cancel behaviour.
        if(isTaskRunning){
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.dl_msg_downloading));
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
                    "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Clearing the flag here lets Refresh start a new download right away,
                            // without waiting for the cancelled task to end.
                            mTask.cancel(true);
                            isTaskRunning = false;
                            progressDialog.dismiss();
                        }
                    });
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a task that finishes after detach does not call back into the departed host.
        mCallbacks = null;
        // Both dialogs belong to the departing activity, and dismissing them here keeps their
        // windows from outliving it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (contractDialog != null && contractDialog.isShowing()) {
            contractDialog.dismiss();
        }
    }

    public void initContractDialog(String prdCode) {
        try {
            contractDialog = new Dialog(getActivity(), R.style.dialog);
            contractDialog.setContentView(R.layout.frm_so_contract);

            final Button btnContractRefresh = contractDialog
                    .findViewById(R.id.frm_so_contract_btnRefresh);

            final Button btnContractSave = contractDialog
                    .findViewById(R.id.frm_so_contract_btnSave);

            final Button btnContractCancel = contractDialog
                    .findViewById(R.id.frm_so_contract_btnCancel);

            final Spinner spnContract = contractDialog.findViewById(R.id.frm_so_contract_spnContract);

            final EditText etSoldTo = contractDialog.findViewById(R.id.frm_so_contract_sold_to_code);

            final EditText etPrdName = contractDialog.findViewById(R.id.frm_so_contract_prd_name);

            final EditText etUOM = contractDialog.findViewById(R.id.frm_so_contract_uom);

            final EditText etTgtQty = contractDialog.findViewById(R.id.frm_so_contract_tgt_qty);

            final EditText etValidity = contractDialog.findViewById(R.id.frm_so_contract_validity);

            etContractRemaining = contractDialog.findViewById(R.id.frm_so_contract_remaining);
            tvLastRefreshTime = contractDialog.findViewById(R.id.last_refresh_date);

            final EditText etPoNo = contractDialog.findViewById(R.id.frm_so_contract_po_no);

            // Spinner entries; the first is always a NONE placeholder with an empty code, so
            // position 0 stands for no contract.
            List<ObjectClass> mContract = new ArrayList<>();
            cls_txn_so_new objContract = new cls_txn_so_new();
            Cursor cur = objContract.getContract(getActivity(), strCustCode, item.getPrdCode());

            // With an empty cursor isAfterLast is true at once, so the spinner holds only the NONE
            // entry.
            cur.moveToFirst();
            mContract.add(new ObjectClass("", "NONE"));
            // The cursor opened here is closed once the list is built.
            while (cur.isAfterLast() == false) {
                mContract.add(new ObjectClass(cur.getString(cur.getColumnIndex("contract_no")),
                        cur.getString(cur.getColumnIndex("contract_name"))));
                cur.moveToNext();
            }
            cur.close();

            ArrayAdapter<ObjectClass> adapterContract = new ArrayAdapter<>(getActivity(),
                    R.layout.frm_spinner_text, mContract);
            adapterContract.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnContract.setAdapter(adapterContract);

            if (item.getContractCode() != null) {
                // getIndex matches the trimmed display text case-insensitively against the item's
                // saved contract code and returns -1 when none matches.
                spnContract.setSelection(getIndex(spnContract, item.getContractCode().trim()));
            }

            spnContract.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {

                    // Cleared because the shown quantities now come from local data, not from a
                    // refresh.
                    tvLastRefreshTime.setText("");

                    cls_txn_so_new objContract = new cls_txn_so_new();
                    // Details are looked up by the selected entry's display text together with the
                    // item's product code.
                    Cursor cur = objContract.getContractDetail(getActivity(),
                            spnContract.getSelectedItem().toString(), item.getPrdCode());

                    // Every field is blanked first, so a selection with no detail rows, such as
                    // NONE, leaves them empty and strContractRemaining null.
                    etSoldTo.setText("");
                    etPrdName.setText("");
                    etUOM.setText("");
                    etTgtQty.setText("");
                    etContractRemaining.setText("");
                    etValidity.setText("");
                    etPoNo.setText("");
                    strContractRemaining = null;

                    cur.moveToFirst();
                    // When several rows come back, each overwrites the fields, so the last row is
                    // what stays on screen.
                    while (cur.isAfterLast() == false) {

                        // Sold-to is shown as code-name only when a code is present; otherwise the
                        // field stays blank.
                        if(cur.getString(cur.getColumnIndex("sold_to_code")) != null){
                            etSoldTo.setText(cur.getString(cur.getColumnIndex("sold_to_code"))+"-"+cur.getString(cur.getColumnIndex("sold_to_name")));
                        }

                        etPrdName
                                .setText(item.getPrdName().trim());
                        etUOM.setText(cur.getString(cur.getColumnIndex("sales_uom")).trim());
                        etTgtQty.setText(cur.getString(cur.getColumnIndex("tgt_qty_sales_uom")).trim());

                        String strRemainQty = cur.getString(cur.getColumnIndex("remain_qty")).trim();
                        etContractRemaining.setText(strRemainQty);
                        strContractRemaining = strRemainQty;

                        // Only the first ten characters of each validity value are kept, and
                        // substring throws if a value is shorter than that.
                        String strValidFrom = cur.getString(cur.getColumnIndex("valid_from")).trim().substring(0,10);
                        String strValidTo = cur.getString(cur.getColumnIndex("valid_to")).trim().substring(0,10);
                        etValidity.setText(strValidFrom + "-"+strValidTo);
                        etPoNo.setText(cls_Utils.CheckNull(cur.getString(cur.getColumnIndex("po_no"))).trim());

                        cur.moveToNext();
                    }
                    cur.close();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // On cancel the fragment registered under the STK_LVL_FRAGMENT tag is looked up and
            // removed, if the fragment manager is still available.
            contractDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (getFragmentManager() != null) {
                        ContractFragment fragment = (ContractFragment) getFragmentManager().findFragmentByTag("STK_LVL_FRAGMENT");
                        if (fragment != null)
                            getFragmentManager().beginTransaction().remove(fragment).commit();
                    }
                }
            });

            // On Click Refresh Button
            btnContractRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Captured before the task starts because downloadContract runs off the UI
                    // thread and reads objSpnContract rather than the spinner.
                    objSpnContract = (ObjectClass) spnContract.getSelectedItem();

                    // Download Contract
                    if (!isTaskRunning) {
                        mTask = new ThreadDownloadStockAsyncTask();
                        mTask.execute();
                        isTaskRunning = true;
                    }
                }
            });

            // On Click Save Button
            btnContractSave.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The item gets the entry's text as contract code and its value as contract
                    // name, both trimmed.
                    ObjectClass obj = (ObjectClass) spnContract.getSelectedItem();
                    item.setContractCode(obj.getText().trim());
                    item.setContractName(obj.getValue().trim());
                    // Can be null when the selection had no detail rows and no download has run
                    // since.
                    item.setStrContractRemainingQty(strContractRemaining);

                    // Update Contract CODE/NAME in Temp Order Item
                    callbackListener.onUpdateTmpOrderItem(item);

                    // Notify Update Contract CODE/NAME in UI
                    callbackListener.onNotifyUpdateSOData(item);

                    // Cancel Contract
                    callbackListener.onCancelContractDialog();
                }
            });

            // On Click Cancel Button
            btnContractCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel leaves the item unchanged and only asks the host to close the dialog.
                    callbackListener.onCancelContractDialog();
                }
            });

            contractDialog.show();

        } catch (Exception e) {
            // Any exception while building the dialog is printed and swallowed, so the caller gets
            // no signal that setup failed.
            e.printStackTrace();

        }
    }

    /**
     * Linear scan returning the first position whose trimmed text equals myString ignoring case;
     * for example, with entries NONE and C1, the string c1 gives 1 and an unknown code gives -1.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = -1;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().trim()
                    .equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     * Returns CN_FAILED, DL_FAILED or DONE, or an empty string when the user cancelled during the
     * download.
     */
    private class ThreadDownloadStockAsyncTask extends
            AsyncTask<String, String, String> {

        private static final String CONNECT_FAILED = "CN_FAILED";
        private static final String DL_FAILED = "DL_FAILED";
        private static final String DONE = "DONE";
        private String stockLevel = "";

        public ThreadDownloadStockAsyncTask() {
            super();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Check Connectivity
                boolean isOnline = EchoPlusApp.isWifiConnected();
                if (!isOnline)
                    return CONNECT_FAILED;

                cls_comsvr objComSvr = new cls_comsvr();
                // Download Contract
                byte[] byteContract = downloadContract();

                // If cancelled by user
                if (mTask.isCancelled()) {
                    // An empty result on cancel is never shown, because onPostExecute skips all UI
                    // work for a cancelled task.
                    return "";

                }

                // A null or empty download falls through to DL_FAILED, as does any exception
                // thrown while parsing.
                if (byteContract != null && byteContract.length > 0) {
                    // Product code left-padded with zeros to 18 characters
                    strContractRemaining = objComSvr.GetXMLContractRemaining(
                            byteContract,
                            ("000000000000000000" + item
                                    .getPrdCode()).substring(item.getPrdCode()
                                            .length()));
                    // Uses the same 18-character key as above; for example, product code 12345
                    // becomes 000000000000012345.
                    strContractTarget = objComSvr.GetXMLContractTarget(
                            byteContract,
                            ("000000000000000000" + item
                                    .getPrdCode()).substring(item.getPrdCode()
                                            .length()));
                    return DONE;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return DL_FAILED;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread and kept in the fragment field so onDetach can dismiss it;
            // it cannot be cancelled by touch or back, only by its Cancel button.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
                    "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            mTask.cancel(true);
                            isTaskRunning = false;
                            progressDialog.dismiss();
                        }
                    });
            progressDialog.setMessage(getString(R.string.dl_msg_downloading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // Update Task Running Flag
            isTaskRunning = false;

            // A cancelled task skips every UI update and the host callback, since its progress
            // dialog was already dismissed by the Cancel button.
            if (!mTask.isCancelled()) {

                // Dismiss Progress Bar
                progressDialog.dismiss();

                // DL_FAILED and CONNECT_FAILED each show an info dialog, and any other result is
                // treated as success.
                if (result.equals(DL_FAILED)) {
                    // Show Information
                    String strDownloadFailed = getString(R.string.strDownloadFailed);
                    cls_dialog.Info(getActivity(), strDownloadFailed);

                } else if (result.equals(CONNECT_FAILED)) {
                    // Show Information
                    String strInternetFailed = getString(R.string.strInternetFailed);
                    cls_dialog.Info(getActivity(), strInternetFailed);

                } else {
                    // Update Last Refresh Date Time
                    Calendar dtNow = Calendar.getInstance(Locale.UK);
                    String strDate = cls_format.formatLongDate(dtNow);
                    String strDisplay = getString(R.string.lastRefreshDateTime, strDate);

                    tvLastRefreshTime.setText(strDisplay);

                    // Shown fields are updated first, then UpdateContractQty stores the quantities
                    // on the item and in local storage.
                    UpdateRemainingQty(strContractRemaining);
                    UpdateTargetQty(strContractTarget);
                    UpdateContractQty(strContractTarget, strContractRemaining);

                }

                // If had user interface
                if (mCallbacks != null) {
                    // The host receives stockLevel, which this task never changes from its initial
                    // empty string.
                    mCallbacks.onPostExecute(stockLevel);
                }
            }

        }
    }
    /**
     * Calls the DownloadContract SOAP method with the sales rep code and the snapshot contract
     * number, and Base64-decodes the text response into bytes. It returns null on a null response
     * or on any failure; a socket timeout is only written to the app log.
     */
    private byte[] downloadContract() {
        byte[] result = null;
        try {
            /*** Bind Parameter & Invoke WebService Function ***/

            String cls_comsvr_NAMESPACE = "http://tempuri.org/";
            String cls_comsvr_METHOD = "DownloadContract";
            String SOAP_ACTION = cls_comsvr_NAMESPACE + cls_comsvr_METHOD;

            SoapObject request = new SoapObject(cls_comsvr_NAMESPACE,
                    cls_comsvr_METHOD);

            request.addProperty("strSalesrepCode", cls_read_xml.SalesrepCode());
            request.addProperty("strContractNo", objSpnContract.getText());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            // The dotNet flag makes ksoap2 serialise the request in the form .NET web services
            // expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            // Open Connection
            // Call to Server
            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    cls_read_xml.AuthURL(), 1800000);

            // The transport timeout above is 1800000 ms, so this call can block the background
            // thread for up to 30 minutes.
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response = envelope.getResponse();
            if (response != null) {
                String strData = response.toString();
                result = Base64.decode(strData);
            }

        } catch (SocketTimeoutException e) {
            cls_Utils.appendLog("downloadContract socket timeout:");
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.i("downloadContract", e.getMessage());

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("downloadContract", e.getMessage());
        }
        return result;
    }

    /**
     * The view is looked up again from contractDialog, and every ".000" is removed; for example,
     * "150.000" is shown as "150".
     */
    private void UpdateRemainingQty(String strRemainingQty) {

        etContractRemaining = contractDialog
                .findViewById(R.id.frm_so_contract_remaining);

        etContractRemaining.setText(strRemainingQty.replace(".000", "").trim());
    }

    /**
     * Same clean-up as UpdateRemainingQty, written to the target quantity field of the dialog.
     */
    private void UpdateTargetQty(String strTargetQty) {

        etConractTarget = contractDialog
                .findViewById(R.id.frm_so_contract_tgt_qty);

        etConractTarget.setText(strTargetQty.replace(".000", "").trim());
    }

    /**
     * The item keeps the remaining quantity with only whitespace trimmed, while SaveContract gets
     * it with ".000" removed; for example, "150.000" goes to the item as is and is stored as
     * "150".
     */
    private void UpdateContractQty(String strTargetQty, String strRemainingQty) {
        try {
            // Save Contract Quantities
            cls_txn_so_new objContract = new cls_txn_so_new();
            item.setStrContractRemainingQty(strRemainingQty.trim());
            objContract.SaveContract(getActivity(), objSpnContract.getText(),
                    strTargetQty.replace(".000", "").trim(),
                    strRemainingQty.replace(".000", "").trim(),
                    item.getPrdCode());
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("UpdateContractQty", e.getMessage());
        }
    }

    // Activity(Host) Callbacks Interface
    public interface ContractCallbacks {
        /**
         * Of these methods, only onPostExecute is called in this fragment, from the download task
         * once it finishes without cancellation.
         */
        void onPreExecute();

        void onProgressUpdate(int percent);

        void onCancelled();

        void onPostExecute(String result);

    }
}
