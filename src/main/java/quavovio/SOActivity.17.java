/*
 * Drives an order-entry screen: a product list whose rows each choose a unit of measure, a line
 * type and a quantity and add a priced line to the summary table, plus lists of attachments,
 * payment terms and earlier transactions. The nested adapters all read activity state directly:
 * the customer code, the transaction status, the database helpers soDB and ifcDB, the summary
 * table dtSOSumm and the container fragment. That state must be set before any rows are drawn. The
 * transaction status gates editing: lines can be added only while it is empty or "K", and
 * attachments cannot be deleted while it is "P" or "S". Product suggestions for the search box are
 * loaded on a background thread and attached to the box when loading finishes.
 */
package quavovio;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cor_Utils.FileOpen;

import alretec.cls_product;
import beldetix.cls_variable;
import cyroza.cls_properties;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_drc_new;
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

import pelvanex.cls_product_detail_tabs;
import torsarel.CustomSearchArrayAdapter;
import torsarel.LineType;
import torsarel.ObjectClass;
import torsarel.UOMFilter;

public class SOActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener,
        ISelectCustomerListener,
        ISOCallbackListener,
        View.OnClickListener,
        StockLevelFragment.TaskCallbacks,
        ContractFragment.ContractCallbacks,
        RetrieveDraftFragment.RetrieveTaskCallBackListener,
        DialogInterface.OnCancelListener{

    /**
     * Lines already added to the order. Its row count is one of the conditions that lets the Add
     * button get past the first-line rule.
     */
    public cls_datatable dtSOSumm = new cls_datatable();
    /**
     * An empty value means no customer is chosen; product suggestions are then skipped and the Add
     * button refuses with a message.
     */
    public String strCustCode = "";
    private AutoCompleteTextView acTxtPrd;
    /**
     * The five pay-term arrays are parallel, so one index describes one term across all of them.
     * SwitchPayTermAdapter takes its row count from strPayTermListCode, so the other four must be
     * at least as long.
     */
    private String[] strPayTermListCode;
    private String[] strPayTermListName;
    private String[] strPayTermListDatePay;
    private String[] strPayTermListProxDateMonth;
    private String[] strPayTermListProxDateDay;
    /**
     * Parallel arrays for the transaction list; SwitchSORetAdapter takes its row count from
     * strSORetTxnNo and reads the same index from the other four.
     */
    protected String[] strSORetTxnNo = null;
    protected String[] strSORetTxnDate = null;
    protected String[] strSORetContName = null;
    protected String[] strSORetCustName = null;
    protected String[] strSORetStatus = null;
    private cls_txn_so_new soDB;
    private cls_txn_drc_new ifcDB;
    private String strCustName = "";
    private String strTxnNo;
    /**
     * Compared against "", "K", "P" and "S" to decide whether rows can be added and whether
     * attachments can be deleted.
     */
    private String strTxnStatus = "";

    private CustomSearchArrayAdapter adapterPrd;
    /**
     * Passed as the filter argument to initAutocompletePrdArrayList when product suggestions are
     * loaded.
     */
    private String strPrdExc = "%";
    /**
     * Product code that the details button uses to look up list price, discount and group
     * information.
     */
    private String prdCode = "";
    private String quantity = "";

    /**
     * When true, a line whose product and UOM are not in the customer's matrix goes to the
     * reason-code dialog instead of straight into the summary.
     */
    private boolean pullMatrixSettings = false;
    /**
     * Copied onto every new line as its selected storage location, but only when it is non-blank
     * after trimming.
     */
    private String defaultStorageLocation = "";

    private SOMainContainerFragment soContainerFragment;
    /**
     * Attachment rows keyed by "file_name" and "file_path". Tapping a file name reads from this
     * list, and its size decides whether the camera button shows a tick.
     */
    private ArrayList<HashMap<String, String>> alAttachementItems = new ArrayList<HashMap<String, String>>();

    /**
     * Binds one row per attachment: tapping the name opens the file, and the delete button removes
     * the file, its database record and the row.
     */
    public class myAttachementAdapter extends BaseAdapter {

        private static final String TAG_FILE_NAME = "file_name";
        private static final String TAG_TYPE = "type";
        /**
         * The constructor keeps the caller's list itself rather than a copy, so a removal made
         * here also changes the list the caller holds.
         */
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

        public myAttachementAdapter(ArrayList<HashMap<String, String>> map) {
            items = map;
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
            // Every row reports id 0, so row ids cannot tell attachments apart.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View result;
            HashMap<String, String> item = items.get(position);

            // A recycled view is reused as is; the text and both click listeners are set again on
            // every bind.
            if (convertView == null) {
                //inflate the row layout
                result = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_main_so_attachment_list_item, parent, false);
            } else {
                result = convertView;
            }

            TextView tvFileName = (TextView) result.findViewById(R.id.tvAttachmentName);
            tvFileName.setText(item.get(TAG_FILE_NAME));

            final ImageButton btnClear = (ImageButton) result.findViewById(R.id.btnDeleteAttachment);
            // Deleting is blocked for transactions with status "P" or "S".
            if (strTxnStatus.equals("P") || strTxnStatus.equals("S")) {
                btnClear.setEnabled(false);
            }
            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // The file is deleted from the image folder first, and then the header
                    // attachment record keyed by transaction number and file name. Exceptions are
                    // only printed, and the row is removed from the list either way.
                    try {
                        File myFile = new File(cls_variable.TXN_SO_IMAGE_LOCATION, items.get(position).get(TAG_FILE_NAME));
                        myFile.delete();
                        //Delete from db
                        cls_txn_so_new soDB = new cls_txn_so_new();
                        soDB.deteleAttachementHDR(strTxnNo, items.get(position).get(TAG_FILE_NAME));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The position was captured when the row was bound; notifyDataSetChanged
                    // rebinds the remaining rows, so they get listeners with their shifted
                    // positions.
                    items.remove(position);
                    notifyDataSetChanged();

                    // Keeps the container's camera button in step with the attachment list: it
                    // shows a tick while any attachment remains and no tick once the list is
                    // empty.
                    if (alAttachementItems.size() > 0) {
                        soContainerFragment.SetButtonCameraTick();
                    } else {
                        soContainerFragment.SetButtonCameraUnTick();
                    }
                }
            });

            tvFileName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // The file is located by its name under the image folder and opened through
                    // FileOpen; an IOException is only printed.
                    String strFileName = alAttachementItems.get(position).get("file_name");
                    String strIMEIName = alAttachementItems.get(position).get("file_path");
                    File myFile = new File(cls_variable.TXN_SO_IMAGE_LOCATION, strFileName);

                    try {

                        FileOpen.openFile(SOActivity.this, myFile);
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            return result;
        }
    }

    /**
     * Builds the product suggestion list away from the UI thread. doInBackground returns "OK" or
     * the exception text, and onPostExecute acts on that result on the UI thread.
     */
    private class AutoCompletePrdListAsyncTask  extends
            AsyncTask<Void, Void, String> {


        ArrayList<String > prdList = new ArrayList<String>();

        @Override
        protected String doInBackground( Void... params )
        {

            try
            {
                // With no customer chosen it returns "OK" without loading, so an adapter over the
                // empty list is attached.
                if ("".equals(strCustCode)){
                    return "OK";
                }
                prdList=initAutocompletePrdArrayList(SOActivity.this,strPrdExc);


            } catch (Exception ex) {
                return ex.toString();
            }

            return "OK";
        }

        @Override
        protected void onPostExecute( String result )
        {
            super.onPostExecute( result );


            // On success a new adapter is built over the loaded list; any other result is the
            // exception text and is shown in an error dialog, leaving the current adapter in
            // place.
            if("OK".equals( result )) {

                adapterPrd = new CustomSearchArrayAdapter(SOActivity.this,  R.layout.frm_action_search_list_item , R.id.frm_action_search_list_item_txt1, prdList);
                acTxtPrd.setAdapter(adapterPrd);
            } else {
                cls_dialog.Err(SOActivity.this,result);
            }

        }
    }

    /**
     * One row per SOItem. Edits made in a row are written back into that SOItem, and Add copies
     * the row's values into a fresh SOItem for the summary.
     */
    public class ProductListAdapter extends BaseAdapter {

        private ArrayList<SOItem> productList = new ArrayList<SOItem>();

        public ProductListAdapter(ArrayList<SOItem> list) {
            productList = list;
        }

        /**
         * Replaces the backing list and redraws every row.
         */
        public void updateProductList(ArrayList<SOItem> list) {
            productList = list;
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
        public View getView(int arg0, View view, ViewGroup arg2) {


            final SOItem item = productList.get(arg0);

            // Rows are inflated without a parent and are reused when Android passes a recycled
            // view back in.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.so_auto_add_product_item, null);
            }

            // A row whose product code is empty is returned without any text or listeners being
            // bound.
            if (item.getPrdCode().length() <= 0) {
                return view;
            }

            TextView labelPrd = (TextView) view.findViewById(R.id.frm_so_prd_list_item_txtPrd);
            labelPrd.setText(item.getPrdCode() + " - " + item.getPrdName());

            CheckBox cbList_sales = (CheckBox) view.findViewById(R.id.list_sales_foc_ind);
            cbList_sales.setVisibility(View.GONE);

            TextView labelStk = (TextView) view.findViewById(R.id.frm_so_prd_list_item_txtStk);
            labelStk.setText(item.getStockLevel());

            ///UOM
            final Spinner uomSpinner = (Spinner) view.findViewById(R.id.frm_so_prd_list_item_spnUom);
            // The UOM list is loaded from ifcDB on every bind. Each entry's text is the UOM code
            // and its value is the price, which is how the selection listener below reads them.
            final ArrayAdapter<UOMFilter> adapterUOM = new ArrayAdapter<UOMFilter>(SOActivity.this, android.R.layout.simple_list_item_1, cls_product.LoadPrdUom(ifcDB, item.getPrdCode()));
            adapterUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            uomSpinner.setAdapter(adapterUOM);

            // The setup value "so_uom_disable" set to "1" locks the UOM choice to whatever gets
            // selected below.
            if (cls_variable.retrieveSetupSettingValue("so_uom_disable").equals("1")) {
                uomSpinner.setEnabled(false);
            } else
                uomSpinner.setEnabled(true);

            //promotion
            ImageView imgPromotion      = (ImageView) view.findViewById(R.id.img_promtion);
            ImageView imgMustSell       = (ImageView) view.findViewById(R.id.img_mustsell);

            // A flag of "1", in any letter case, shows the icon; INVISIBLE keeps the icon's space
            // in the layout so rows stay aligned.
            if (item.isPromotion().equalsIgnoreCase("1"))
                imgPromotion    .setVisibility(View.VISIBLE);
            else
                imgPromotion    .setVisibility(View.INVISIBLE);


            if (item.isMustSell().equalsIgnoreCase("1"))
                imgMustSell     .setVisibility(View.VISIBLE);
            else
                imgMustSell     .setVisibility(View.INVISIBLE);

            // With no default UOM the first entry is selected. Otherwise the loop keeps going
            // after a match, so the last entry whose text contains the default wins. For example,
            // default "CTN" over entries "CTN" and "CTN12" ends on index 1.
            String defUOM = cls_product.getDefaultUOM(SOActivity.this, soDB, item.getPrdCode());

            if ("".equals(defUOM)) {
                uomSpinner.setSelection(0);
            } else {
                for (int i = 0; i < adapterUOM.getCount(); i++) {

                    if (adapterUOM.getItem(i).mText.contains(defUOM)) {
                        uomSpinner.setSelection(i);

                    }
                }
            }

            // Every selection copies the chosen UOM code and its price into the row's item, and
            // these are what the Add handler and later binds see.
            uomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    public void onItemSelected(AdapterView<?> arg0,  View arg1, int arg2, long arg3) {

                    UOMFilter uom = (UOMFilter) arg0.getAdapter().getItem(arg2);
                    item.setUomCode(uom.getText());
                    item.setListPrice(uom.getValue());
                }
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            //quantity
            final EditText quantity = (EditText) view.findViewById(R.id.quantity);
            quantity.setText(item.getQuantity());

            //line type
            final Spinner spnLineType = (Spinner) view.findViewById(R.id.frm_so_prd_list_item_spnlinetype);
            // The line types are reloaded on every bind; each entry's value is the line-type code
            // and its text is the display name.
            final ArrayList<LineType> lineTypeList = cls_product.LoadLineType(SOActivity.this);
            ArrayAdapter<LineType> adapterLineType = new ArrayAdapter<LineType>(SOActivity.this, android.R.layout.simple_dropdown_item_1line, lineTypeList);
            adapterLineType.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnLineType.setAdapter(adapterLineType);

            spnLineType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                        LineType lineType = (LineType) arg0.getAdapter().getItem(arg2);
                        item.setLineTypeCode(lineType.getValue());
                        item.setLineTypeName(lineType.getText());
                    }
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            // Uses the same matching as the UOM spinner: an empty code selects the first entry,
            // and otherwise the last entry whose value contains the item's code is selected.
            if ("".equals(item.getLineTypeCode())){
                spnLineType.setSelection(0);}
            else{
            for (int i =0; i < adapterLineType.getCount();i++ ) {
                if (adapterLineType.getItem(i).getValue().contains(item.getLineTypeCode())) {
                    spnLineType.setSelection(i);
                }
            }
            }

            // Users may change the line type only when the setup value "txn_so_line_type" is "1".
            if (cls_variable.retrieveSetupSettingValue("txn_so_line_type").equals("1")){
                spnLineType.setEnabled(true);
            }else{
                spnLineType.setEnabled(false);
            }

            // The Add button is visible only while the status is empty or "K"; INVISIBLE keeps its
            // space in the row.
            Button btnAdd = (Button) view.findViewById(R.id.frm_so_prd_list_item_btnAdd);


            // Disable Add Button
            if (strTxnStatus.isEmpty() || strTxnStatus.equals("K")) {
                btnAdd.setVisibility(View.VISIBLE);
            } else {
                btnAdd.setVisibility(View.INVISIBLE);
            }

            Button btnDetails = (Button) view.findViewById(R.id.btn_prdDetails);

            // Typed quantities reach the item only through this handler. On both gaining and
            // losing focus it stores the text into the item. On gaining focus it also clears a
            // lone "0" so typing replaces it.
            quantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (quantity.getText().toString().length() > 0)
                        quantity.setSelection(quantity.getText().toString().length());
                    if (hasFocus) {
                        String Qty = quantity.getText().toString();
                        if ("0".equals(Qty))
                            quantity.getText().clear();
                    }

                    EditText qty = (EditText) v;
                    item.setQuantity(qty.getText().toString());
                }
            });

              // Looks up the product's price, discount and group details, writes them into static
              // cls_properties fields, and then opens the product detail screen with request code
              // 0.
              btnDetails.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    HashMap<String , String> map = soDB.getProductReqRemDetails("0",prdCode);
                    cls_properties.SelectedprdID    = item.getPrdCode();
                    cls_properties.SelectedprdPrice = map.get("list_price");
                    cls_properties.SelectedprdMinQty= map.get("disc_min_qty");
                    cls_properties.SelectedprdDisc  = map.get("disc_ind");
                    cls_properties.SelectedprdInfo  = map.get("prd_info");
                    cls_properties.SelectedprdGrp   = map.get("prd_grp_code");
                    cls_properties.SelectedprdDesc  = map.get("prd_grp_name");

                    Intent detailIntent = new Intent(SOActivity.this, cls_product_detail_tabs.class);
                    startActivityForResult(detailIntent, 0);
                }
            }); // btnDetails.setOnClickListener

            // Checks run in order: a customer must be chosen, then a UOM and a line type must be
            // selected, then the first-line rule below must pass. Any failure shows a message and
            // adds nothing.
            btnAdd.setOnClickListener(new View.OnClickListener() {

                public void onClick(View arg0) {

                    if ("".equals(strCustCode)) {

                        cls_dialog.Info(SOActivity.this, getString(R.string.txn_so_add_product_err));
                        return;

                    } else if (uomSpinner.getSelectedItemPosition() == -1) {

                        cls_dialog.Info(SOActivity.this, getString(R.string.txn_drc_select_prd_err));
                        return;
                    }
                    else if(spnLineType.getSelectedItemPosition() == -1 ){


                        cls_dialog.Info(SOActivity.this, getString(R.string.txn_so_select_line_type_err));
                        return;

                    }

                    else if ( (!cls_variable.retrieveSetupSettingValue("txn_so_first_line_free_goods").equals("") && !cls_variable.retrieveSetupSettingValue("txn_so_first_line_free_goods").equals("0")) || dtSOSumm.getRowSize() != 0  || "1".equals(soDB.LineTypeInd(SOActivity.this, ((LineType)spnLineType.getSelectedItem()).getValue())) ) {


                        // Reaching here needs one of three things: "txn_so_first_line_free_goods"
                        // set to something other than empty or "0", rows already in the summary,
                        // or LineTypeInd returning "1" for the chosen line type. For example, with
                        // the setting "0" and an empty summary, only such a line type can be added
                        // first. clearFocus runs the focus handler, so the last typed quantity is
                        // stored before it is read.
                        quantity.clearFocus();

                        String uomCode          = ((UOMFilter) uomSpinner.getSelectedItem()).getText();
                        String price            =  ((UOMFilter) uomSpinner.getSelectedItem()).getValue();
                        String lineTypeName = ((LineType)spnLineType.getSelectedItem()).getText();
                        String lineTypeCode = ((LineType)spnLineType.getSelectedItem()).getValue();

                        // Bonus text is worked out from the product, the chosen UOM and the
                        // quantity, and is shown with the new line.
                        String bonusStr = displayBonus(item.getPrdCode(), uomCode, item.getQuantity());

                        //Add to Item collection
                        SOItem soItem = new SOItem();
                        soItem.setPrdCode(item.getPrdCode());
                        soItem.setPrdName(item.getPrdName());


                        soItem.setContractPrd(item.isContractPrd());

                        // A row listed under the group "All" has its real group code and name
                        // looked up; other rows copy their own group.
                        if ("All".equals(item.getPrdGroupName())) {
                            SOItem grouInfoItem = getPrdGrpInfo(item.getPrdCode());
                            soItem.setPrdGroupCode(grouInfoItem.getPrdGroupCode());
                            soItem.setPrdGroupName(grouInfoItem.getPrdGroupName());
                        } else {
                            soItem.setPrdGroupCode(item.getPrdGroupCode());
                            soItem.setPrdGroupName(item.getPrdGroupName());
                        }

                        soItem.setUomCode(uomCode);

                        if (defaultStorageLocation.trim().length() > 0) {
                            soItem.setSelectedSLoc(defaultStorageLocation);
                        }

                        String strPricing="";
                            // A positive quantity is priced through checkPricing; a zero or
                            // negative quantity falls back to the UOM's own price.
                            if (item.getQuantityInInteger() > 0) {
                                strPricing = checkPricing(item.getPrdCode(), uomCode,
                                        item.getQuantity());
                            } else strPricing = price;
                            soItem.setListPrice(strPricing);

                        soItem.setQuantity(item.getQuantity());
                        soItem.setLineTypeCode(lineTypeCode);
                        soItem.setLineTypeName(lineTypeName);
                        soItem.setBonusDisplayString(bonusStr);
                        // Amount and net price both start as quantity × getListPriceOriInDouble.
                        // For example, 3 units at 2.50 store 7.50 in each.
                        double dbTotal = soItem.getQuantityInInteger()
                                * soItem.getListPriceOriInDouble();
                        soItem.setAmount(dbTotal);
                        soItem.setNetPrice(dbTotal);
                        soItem.setStockLevel(item.getStockLevel());
                        // VAT is stored as display text with "%" appended.
                        soItem.setVat(item.getVat() + "%");

                        // if got matrix, need to check matrix first
                        if (pullMatrixSettings == true
                                && soDB.IsProductMatrix(SOActivity.this, strCustCode,
                                soItem.getPrdCode(), soItem.getUomCode()) == false) {
                            // The reason-code dialog is used only when matrix checking is on and
                            // IsProductMatrix reports false for this customer, product and UOM;
                            // every other line goes straight into the summary.
                            showReasonCodeDialogBox(soItem);
                        } else {
                            addSOToSummaryData(soItem);
                        }

                        // Both the field and the item are reset to zero, so the next add from this
                        // row starts from an empty quantity.
                        quantity.setText("0");
                        item.setQuantity(0);
                    } else
                    {
                        cls_dialog.Info(SOActivity.this, getString(R.string.txn_so_first_line_free_goods));
                        return;
                    }

                } // onClick
            });
            return view;
        }
    }

    /**
     * Shows each storage location as "value - text". The layout passed in must contain
     * android.R.id.text1, and recycled views are reused.
     */
    private class StorageLocationAdapter extends ArrayAdapter<ObjectClass> {

        private List<ObjectClass> list;
        private int resLayoutId;

        public StorageLocationAdapter(Context context, int textViewResourceId,
                                      List<ObjectClass> objects) {
            super(context, textViewResourceId, objects);
            resLayoutId = textViewResourceId;
            list = objects;
        }

        @Override
        public View getView ( final int pos, View v, ViewGroup parent ) {

            ObjectClass item = list.get(pos);
            if ( v == null ) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE );
                v = vi.inflate(resLayoutId, null);
            }
            TextView tv = (TextView) v.findViewById( android.R.id.text1 );
            tv.setText( item.getValue() + " - " + item.getText() );
            return v;
        }
    }

    /**
     * Lists payment terms by reading the same index from the five parallel pay-term arrays. A new
     * row is inflated on every call; convertView is not reused.
     */
    private class SwitchPayTermAdapter extends ArrayAdapter<String> {

        Activity context;

        SwitchPayTermAdapter(Activity context) {

            super(context, android.R.layout.simple_expandable_list_item_1,
                    strPayTermListCode);
            this.context = context;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            LayoutInflater inflater = context.getLayoutInflater();

            String name = strPayTermListName[position];
            String code = strPayTermListCode[position];
            // A leading space is added to the days and prox values so they sit apart from their
            // labels in the row.
            String datepay = " " + strPayTermListDatePay[position];
            String proxmonth = " " + strPayTermListProxDateMonth[position];
            String proxday = " " + strPayTermListProxDateDay[position];
            View row = inflater.inflate(
                    R.layout.frm_txn_so_pay_term_list_item, null);

            TextView labelPayTerm = (TextView) row
                    .findViewById(R.id.txn_so_pay_term_lbl_pay_term_name);
            labelPayTerm.setText(name);

            labelPayTerm = (TextView) row
                    .findViewById(R.id.txn_so_pay_term_lbl_pay_term_code);
            labelPayTerm.setText(code);

            labelPayTerm = (TextView) row
                    .findViewById(R.id.txn_so_pay_term_net_days_to_pay);
            labelPayTerm.setText(datepay);

            labelPayTerm = (TextView) row
                    .findViewById(R.id.txn_so_pay_term_prox_date_month);
            labelPayTerm.setText(proxmonth);

            labelPayTerm = (TextView) row
                    .findViewById(R.id.txn_so_pay_term_prox_date_day);
            labelPayTerm.setText(proxday);

            return (row);
        }
    }

    /**
     * Lists earlier transactions from the parallel strSORet arrays, inflating a new row on every
     * call; each row's View button opens that transaction's detail screen.
     */
    private class SwitchSORetAdapter extends ArrayAdapter<String> {
        Activity   context;

        SwitchSORetAdapter(Activity context) {

            super(context, android.R.layout.simple_expandable_list_item_1,
                    strSORetTxnNo);
            this.context = context;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            LayoutInflater inflater = context.getLayoutInflater();

            String txnno 			= strSORetTxnNo		[position];
            String txndate 			= strSORetTxnDate	[position];
            String contname 		= " "+strSORetContName[position];
            String custname 		= " "+strSORetCustName[position];
            String status 			= " "+strSORetStatus[position];
            View row = inflater.inflate(R.layout.frm_txn_so_ret_list_item, null);

            final TextView labelTxnNo              = (TextView)row.findViewById(R.id.so_tv_txn_no 	);
            labelTxnNo.setText(txnno);

            final TextView labelTxnDate            = (TextView)row.findViewById(R.id.so_tv_txn_date 	);
            labelTxnDate.setText(txndate);

            final TextView labelContName           = (TextView)row.findViewById(R.id.so_tv_cont_name);
            labelContName.setText(contname);

            final TextView labelCustName           = (TextView)row.findViewById(R.id.so_tv_cust_name );
            labelCustName.setText(custname);

            final TextView labelStatus             = (TextView)row.findViewById(R.id.so_tv_status);
            labelStatus.setText(status);

            final Button btnView 					= (Button)row.findViewById(R.id.btn_ret_View);

            // Sends the current customer code and name together with the row's transaction number
            // to cls_so_ret_dtl_new under request code 1. Any exception is shown as an error
            // dialog.
            btnView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    try {

                        // The number is read from the row's label, not from the activity's
                        // strTxnNo field, which this local variable hides.
                        String strTxnNo = labelTxnNo.getText().toString();
                        Bundle rptData = new Bundle();
                        rptData.putString("Cust_Code", strCustCode);
                        rptData.putString("Cust_Name", strCustName);
                        rptData.putString("Txn_No", strTxnNo);

                        Intent i = new Intent(SOActivity.this, cls_so_ret_dtl_new.class);
                        i.putExtras(rptData);

                        startActivityForResult(i, 1);
                    } catch (Exception  ex) {
                        cls_dialog.Err(SOActivity.this,ex.getMessage());
                    }
                }
            });

            return (row);
        }
    }


}
