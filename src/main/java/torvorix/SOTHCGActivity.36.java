/*
 * Loads one transaction (given by strTxnNo) into the screen and lets the user manage its
 * attachments. LoadSODtlAysncTask runs first: it loads the header, discounts, detail lines and
 * attachments on a worker thread. Its onPostExecute then starts AutoCompletePrdListAsyncTask to
 * fill the product search box, refreshes soContainerFragment and sets up the camera button. The
 * tasks and adapters share the public fields strTxnNo, strCustCode, strTxnStatus, the
 * bIsRtm/bIsDeliveryMan flags and alAttachementItems, plus a single loadingProgressDialog field.
 * Nested adapters render attachment rows, sales organisation rows and a product list.
 */
package torvorix;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import cor_Utils.FileOpen;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;

import ep_next.com.R;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsarel.CustomSearchArrayAdapter;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

/**
 * Serves as the listener for spinner selection, customer selection, stock level, draft retrieval
 * and its own callbacks, so the fragments it hosts call back into this one instance.
 */
public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener, ISelectCustomerListener, ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener {

    public String strTxnNo;           // current SO Txn No
    public String strCustCode = "";   // current CUST Code
    public String strCustName = "";   // current Cust Name
    public String strTxnStatus = "";  // current txn status
    /**
     * When bIsDeliveryMan and bIsRtm are both true, attachment deletion is blocked. A missing
     * attachment file is then downloaded instead of reported.
     */
    public boolean bIsDeliveryMan = false;
    public boolean bIsRtm = false;

    /**
     * Starts as "%" and is passed unchanged to the product list builder as its filter argument.
     */
    private String strPrdExc = "%";

    private AutoCompleteTextView acTxtPrd;
    CustomSearchArrayAdapter adapterPrd;

    public SOTHCGMainContainerFragment soContainerFragment;

    /**
     * Set when the load task begins and cleared in its onPostExecute before any other work there.
     */
    private boolean isLoadinHdrTaskRunning = false;
    /**
     * Shared by the load task and the remove task. Each creates a new dialog into this field, so
     * only the most recently created dialog can be dismissed through it.
     */
    private ProgressDialog loadingProgressDialog = null;

    /**
     * Each entry holds "file_name" and "file_path". A non-empty list puts the tick on the camera
     * button.
     */
    public ArrayList<HashMap<String, String>> alAttachementItems = new ArrayList<>();

    /**
     * Returns whatever the DB helper reports for the product. If the lookup throws, it shows an
     * error dialog and returns null, so callers must handle a null result.
     */
    private String getPrdControlledPromo(String strPrdCode){
        String strRet = null;

        try {
            // Check if the product is controlled on promo applied.
            strRet = SOTHCGDBHelper.checkPrdControlledPromo(strPrdCode);
        }catch (Exception ex){
            cls_dialog.Err(SOTHCGActivity.this, "getPrdControlledPromo:" + ex.getMessage());
        }
        return strRet;
    }

    /**
     * Deletes one item on a worker thread behind a non-cancelable spinner, so the user cannot
     * touch the screen mid-delete. Afterwards it refreshes the product group filter first and then
     * the entry list.
     */
    private class RemoveItemAysncTask extends AsyncTask<SOItem, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Show Progress Dialog
            loadingProgressDialog = new ProgressDialog(SOTHCGActivity.this);
            loadingProgressDialog.setCanceledOnTouchOutside(false);
            loadingProgressDialog.setCancelable(false);
            loadingProgressDialog.setMessage("Please wait while deleting");
            loadingProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingProgressDialog.show();
        }

        @Override
        protected String doInBackground(SOItem... arg0) {

            // Only the first argument is used; any further items passed to execute are ignored.
            deleteSOItemFromSummaryData(arg0[0]);

            return "";
        }

        @Override
        protected void onPostExecute(String strRet) {
            super.onPostExecute(strRet);

            // Checked because the shared field may hold a dialog that is already gone or was
            // replaced by another task.
            if (loadingProgressDialog!=null && loadingProgressDialog.isShowing()) {
                loadingProgressDialog.dismiss();
            }

            soContainerFragment.onRefreshProductGroupFilter();
            soContainerFragment.onRefreshEntryListView(false);
        }
    }

    /**
     * Returns "OK" on success, or the exception text, which onPostExecute shows as an error. With
     * an empty customer code it returns "OK" without querying, so prdList stays empty and the box
     * ends up with no suggestions.
     */
    private class AutoCompletePrdListAsyncTask extends AsyncTask<Void, Void, String> {

        ArrayList<String> prdList = new ArrayList<String>();

        @Override
        protected String doInBackground(Void... params) {
            try{
                if("".equals(strCustCode))
                    return "OK";

                prdList = initAutocompletePrdArrayList(SOTHCGActivity.this, strPrdExc);

                return "OK";

            }catch(Exception e){
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if("OK".equals(result)){
                // Built in onPostExecute because adapters must be attached to the view on the UI
                // thread.
                adapterPrd = new CustomSearchArrayAdapter(SOTHCGActivity.this, R.layout.frm_action_search_list_item, R.id.frm_action_search_list_item_txt1, prdList);
                acTxtPrd.setAdapter(adapterPrd);
            }
            else{
                cls_dialog.Err(SOTHCGActivity.this, result);
            }
        }
    }

    /**
     * Reads strTxnNo when it runs, not when it is created, so strTxnNo must be set before execute
     * is called.
     */
    private class LoadSODtlAysncTask extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            isLoadinHdrTaskRunning = true;
            loadingProgressDialog = new ProgressDialog(SOTHCGActivity.this);
            loadingProgressDialog.setCanceledOnTouchOutside(false);
            loadingProgressDialog.setCancelable(false);
            loadingProgressDialog.setMessage("Please wait while loading");
            loadingProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingProgressDialog.show();

        }

        @Override
        protected String doInBackground(Void... arg0) {
            // These five loads run strictly in this order on the worker thread; attachments are
            // loaded last.
            loadSOHdr(strTxnNo);
            loadCondTypeDisc(strTxnNo);
            loadSOHdrDisc(strTxnNo);

            loadSODtl(strTxnNo);
            loadAttachments(strTxnNo);
            return null;
        }

        @Override
        protected void onPostExecute(String strResult) {
            super.onPostExecute(strResult);
            isLoadinHdrTaskRunning = false;

            if (isCancelled()) {
                return;
            }

            // Started only after the loads above have finished, so it reads strCustCode as they
            // left it.
            new AutoCompletePrdListAsyncTask().execute();

            reloadAgencyFilter();
            // The fragment may not exist yet, so the summary total, group filter and customer
            // button are refreshed only when it is present.
            if (soContainerFragment != null) {
                soContainerFragment.onSummaryPageCalculateTotal();
                soContainerFragment.onRefreshProductGroupFilter();
                soContainerFragment.onUpdateCustomerNameBtn(strCustName.trim(), strCustCode);
            }


            if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                loadingProgressDialog.dismiss();
            }

            // The camera button is enabled only when both setup settings equal "1". For example,
            // txn_so_camera "1" with txn_so_multi_camera "0" leaves the button untouched. The tick
            // is added only when at least one attachment was loaded.
            if("1".equals(cls_variable.retrieveSetupSetting("txn_so_camera")))
                if ("1".equals(cls_variable.retrieveSetupSetting("txn_so_multi_camera")))
                {
                    soContainerFragment.enableCameraButton(true);
                    if(alAttachementItems.size() > 0)
                        soContainerFragment.SetButtonCameraTick();
                }

            // Notified last, after the dialog is dismissed and the fragment is refreshed.
            onNotifySOTxnLoadingComplete();
        }
    }
    /**
     * Holds the list it is given by reference, so removing a row here also changes the caller's
     * list.
     */
    public class AttachementAdapter extends BaseAdapter {

        private static final String TAG_TYPE = "type";
        private static final String TAG_FILE_NAME = "file_name";
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

        public AttachementAdapter(ArrayList<HashMap<String, String>> objAttachments) {
            items = objAttachments;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HashMap<String, String> item = items.get(position);

            View v = convertView;
            if ( v == null ) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                v = inflater.inflate(R.layout.frm_main_so_attachment_list_item, parent, false);
            }

            TextView tvAttachmentName = (TextView) v.findViewById(R.id.tvAttachmentName);
            tvAttachmentName.setText(item.get(TAG_FILE_NAME));

            final ImageButton btnDeleteAttachment = (ImageButton) v.findViewById(R.id.btnDeleteAttachment);

            // For status "P" or "S" the delete button is disabled, so the row's file cannot be
            // removed.
            if (strTxnStatus.equals("P") || strTxnStatus.equals("S")) {
                btnDeleteAttachment.setEnabled(false);
            }

            btnDeleteAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Delivery men in RTM mode cannot delete; the click does nothing.
                    if (bIsRtm && bIsDeliveryMan) {
                        return;
                    }

                    // Deletes the file under the image folder first, then the attachment record.
                    // Any exception is only printed, and the row below is still removed from the
                    // list.
                    try {
                        File myFile = new File(cls_variable.TXN_SO_IMAGE_LOCATION, items.get(position).get(TAG_FILE_NAME));
                        myFile.delete();
                        cls_txn_so_new.deteleAttachementHDR(strTxnNo,items.get(position).get(TAG_FILE_NAME));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Removes by the position captured when the row was drawn, then redraws so
                    // later rows get their new positions.
                    items.remove(position);
                    AttachementAdapter.this.notifyDataSetChanged();

                    // The tick is reapplied only while attachments remain.
                    if(alAttachementItems.size() > 0)
                        soContainerFragment.SetButtonCameraTick();

                }
            });

            // Opening uses the file name under the local image folder. The stored file_path is
            // used only as the source when the file must be downloaded.
            tvAttachmentName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String fileName = alAttachementItems
                            .get(position)
                            .get("file_name");

                    String filePath = alAttachementItems
                            .get(position)
                            .get("file_path");

                    File myFile = new File(cls_variable.TXN_SO_IMAGE_LOCATION, fileName);
                    // An existing local file is handed to FileOpen. Otherwise RTM delivery men
                    // download it to the expected path, and everyone else sees a warning with that
                    // absolute path.
                    if (myFile.exists()){
                        try {
                            FileOpen.openFile(SOTHCGActivity.this, myFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        // Delivery men fetch the missing attachment from the server
                        if (bIsRtm && bIsDeliveryMan) {
                            new DownloadExchangeOrderImage(filePath, myFile.getAbsolutePath())
                                    .execute("");
                        }
                        else{
                            cls_dialog.Warning(SOTHCGActivity.this, "File not found in path: "+myFile.getAbsolutePath());
                        }
                    }
                }
            });
            return v;
        }
    }

    /**
     * Spinner rows join three columns with "/". For example, sales_org_code "1000", division "10"
     * and distchannel "20" display as "1000/10/20".
     */
    public class SalesOrgAdapter extends ArrayAdapter<cls_datatable.cls_datarow> {
        private List<cls_datatable.cls_datarow> list = new ArrayList<>();
        private int viewId = 0;

        public SalesOrgAdapter(Context context, int textViewResourceId, List<cls_datatable.cls_datarow> objects) {
            super(context, textViewResourceId, objects);
            this.viewId = textViewResourceId;
            this.list = objects;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            cls_datatable.cls_datarow row = list.get(position);

            if(null == convertView){
                // A new view gets the grey background once, at inflation; reused views keep it.
                convertView = getLayoutInflater().inflate(viewId, null);
                convertView.setBackgroundResource(R.color.corporategray);
            }

            TextView tv = (TextView)convertView.findViewById(android.R.id.text1);
            tv.setText(row.get("sales_org_code") + "/" + row.get("division") +
                    "/" + row.get("distchannel"));

            return convertView;
        }
    }

    /**
     * updateProductList swaps in the new list by reference and notifies the view. Item ids are
     * simply row positions.
     */
    public class ProductListAdapter extends BaseAdapter{

        private ArrayList<SOItem> productList = new ArrayList<>();
        public ProductListAdapter(ArrayList<SOItem> data){
            this.productList = data;
        }

        public void updateProductList(ArrayList<SOItem> data){
            this.productList = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return productList.size();
        }

        @Override
        public Object getItem(int position) {
            return productList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return convertView;
        }
    }




}
