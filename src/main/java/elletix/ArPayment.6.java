package elletix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import app.EchoPlusApp;

import cor_Utils.FileOpen;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import obvitia.cls_format;

import ep_next.com.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

public class ArPayment extends EPActivityBase implements OnClickListener, AdapterView.OnItemSelectedListener {

    //region Variable
    Button btnAdd;
    Button btnSave;
    Bundle bundle;
    Double changeableamount;
    EditText datepick01;
    AlertDialog dialog;
    DrawerLayout dlLeftSide;
    Dialog dlgImg;
    EditText etAmount;
    EditText etCN;
    EditText etComments;
    private Uri imageToUploadUri;
    List<HashMap<Object, String>> listPaymentMethod;
    ListView lvPaymentDetail;
    Spinner spnPaymentMethod;
    TextView strBalance;
    TextView strPaymentCollection;
    boolean reset = true;
    boolean isKIV = false;
    boolean gotcash = false;
    int updateposition = -1;
    List<HashMap<Object, String>> listPayment = new ArrayList<HashMap<Object, String>>();
    List<HashMap<Object, String>> listPaymentImageCapture = new ArrayList<HashMap<Object, String>>();

    Spinner spnBankSelection;
    ArrayList<HashMap<Object, String>> bank_list = null;
    cls_format format = new cls_format();
    String strSelectCust = "";
    private String imageCapturedFileName = "";
    //endregion


    private myAttachementAdapter adAttachment = new myAttachementAdapter(listPaymentImageCapture);
    String strPaymentTypeCamera = "";
    String strPaymentImgInd = "";

    /**
     * Writes the bitmap as PNG into the given file, closing the stream even if compression throws.
     * The quality argument 50 has no effect for PNG, which is lossless. It always returns null, so
     * callers cannot use the result to learn whether the write succeeded.
     */
    private File saveBitmap(Bitmap bmp, File file) {
        if (bmp != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 50, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Builds and shows the attachment dialog for the payment line currently held in
     * strPaymentImgInd. The camera and file buttons are only offered when isKIV is true; otherwise
     * the dialog only lists and opens existing images. The strTxnStatus argument is not read here.
     */
    private void onPromptCameraAttachment(final Context ctx, String strTxnStatus, final String strCustCode) {
        try {
            dlgImg = new Dialog(ctx, R.style.dialog);
            dlgImg.setContentView(R.layout.frm_main_so_attachment_list);

            //button close file attachment
            ImageButton btnClose = (ImageButton) dlgImg.findViewById(R.id.btnCloseAttachment);
            final ImageButton btnFileAttachment = (ImageButton) dlgImg.findViewById(R.id.btnFileAttachment);
            btnFileAttachment.setVisibility(View.GONE);
            btnClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlgImg.dismiss();
                }
            });

            //button open camera
            final ImageButton btnOpenCamera = (ImageButton) dlgImg.findViewById(R.id.btnCameraAttachment);
            // The file button is already hidden above, so without KIV both capture buttons stay
            // hidden and no new image can be added from this dialog.
            if (!isKIV) {
                btnOpenCamera.setVisibility(View.GONE);
                btnFileAttachment.setVisibility(View.GONE);
            }
            final ListView lvAttachments = (ListView) dlgImg.findViewById(R.id.lvAttachmentList);

            //button file attachment
            btnFileAttachment.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // An empty customer code blocks both capture paths with the same message, so
                    // no image can be stored without a customer.
                    if ("".equals(strCustCode)) {
                        cls_dialog.Info(ctx, getString(R.string.txn_so_add_product_err));
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 112);
                }
            });

            //button open camera
            btnOpenCamera.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if ("".equals(strCustCode)) {
                        cls_dialog.Info(ctx, getString(R.string.txn_so_add_product_err));
                        return;
                    }
                    String strCollectionNumber = bundle.getString("title");
                    String strCollectorCode = cls_variable.getSalesmanCode();
                    String strCustomerCode = strSelectCust;
                    String strCompanycode = NewArCollection.strSelectedCompanyCode;
                    String strpaymentMethod = spnPaymentMethod.getSelectedItem().toString();
                    // The new image is indexed one past the current payment count, meaning it is
                    // tied to the payment line that is about to be added. For example, with 3
                    // payments listed the index is "4".
                    String strpaymentIndex = String.valueOf(lvPaymentDetail.getAdapter().getCount() + 1);
                    String strpaymentAmount = etAmount.getText().toString();

                    captureCameraImage(strCollectionNumber, strCollectorCode, strCustomerCode, strCompanycode, strpaymentMethod, strpaymentIndex, strpaymentAmount);
                }
            });

            // Reloads the list from the database every time the dialog opens. The adapter is
            // rebuilt over the new list, because reassigning the field leaves the old adapter
            // holding the previous list.
            listPaymentImageCapture = EchoPlusApp.getInstance().getARDB().getPaymentImageByImageId(strPaymentImgInd);
            adAttachment = new myAttachementAdapter(listPaymentImageCapture);
            adAttachment.notifyDataSetChanged();
            lvAttachments.setAdapter(adAttachment);
            dlgImg.show();
        } catch (Exception ex) {
            cls_dialog.Err(ctx, "cls_stock_input.PromptCamera:" + ex.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request code 111 is the camera capture. Results for 112, the gallery picker started
            // above, fall through the switch and are ignored.
            switch (requestCode) {
                // camera capture result
                case 111:
                    // A null imageToUploadUri or a cancelled capture stores nothing and only shows
                    // a toast.
                    if (imageToUploadUri != null && resultCode != RESULT_CANCELED) {
                        String strTxnNo = bundle.getString("title");
                        String strCollSaleRepCode = cls_variable.getSalesmanCode();
                        String strCompanyCode = NewArCollection.strSelectedCompanyCode;
                        // Existing image rows for this index are deleted before the insert, so
                        // each payment index keeps at most one stored image record.
                        EchoPlusApp.getInstance().getARDB().deletePaymentImageById(strPaymentImgInd);

                        ContentValues cv = new ContentValues();
                        cv.put("txn_no", strTxnNo);
                        cv.put("collector_code", strCollSaleRepCode);
                        cv.put("comp_code", strCompanyCode);
                        cv.put("payment_type", strPaymentTypeCamera);
                        cv.put("image_ind", strPaymentImgInd);
                        cv.put("image_name", imageCapturedFileName);

                        // The row records the payment type and index that were set before the
                        // capture started. Those fields must still hold the same line's values
                        // when the result arrives.
                        EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_PAYMENT_IMAGES", cv);

                        if (dlgImg != null && dlgImg.isShowing()) {
                            dlgImg.dismiss();
                        }
                    } else {
                        Toast.makeText(this, "Error while capturing Image", Toast.LENGTH_LONG).show();
                    }
                    break;
            }

        } catch (Exception ex) {
            cls_dialog.Err(this, "onActivityResult:" + ex.getMessage());
        }
    }

    /**
     * Lists the stored images of one payment. The delete button is shown only in KIV mode.
     */
    public class myAttachementAdapter extends BaseAdapter {
        private static final String TAG_TYPE = "type";
        private static final String TAG_FILE_NAME = "image_name";
        List<HashMap<Object, String>> items = new ArrayList<HashMap<Object, String>>();

        public myAttachementAdapter(List<HashMap<Object, String>> map) {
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
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v;
            final HashMap<Object, String> item = items.get(position);
            if (convertView == null) // if it's not recycled, initialize some
            {
                LayoutInflater vi = LayoutInflater.from(parent.getContext());
                v = vi.inflate(R.layout.frm_main_so_attachment_list_item, parent, false);
            } else
                v = convertView;

            TextView tvFileName = (TextView) v.findViewById(R.id.tvAttachmentName);
            tvFileName.setText(item.get(TAG_FILE_NAME));

            ImageButton btnClear = (ImageButton) v.findViewById(R.id.btnDeleteAttachment);
            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Deletes the file and its database row before dropping the entry. The
                        // entry is removed from the list even if the file or database step throws,
                        // so the list and the storage can drift apart.
                        File myFile = new File(cls_variable.TXN_PAYMENT_IMAGE_LOCATION, items.get(position).get(TAG_FILE_NAME));
                        myFile.delete();
                        EchoPlusApp.getInstance().getARDB().deletePaymentImageById(items.get(position).get("image_ind"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    items.remove(position);
                    notifyDataSetChanged();
                }
            });

            tvFileName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String strFileName;
                    // The file name is read from the activity's listPaymentImageCapture rather
                    // than from this adapter's items, so the two lists must be the same instance
                    // for the right file to open.
                    strFileName = listPaymentImageCapture.get(position).get(TAG_FILE_NAME);

                    File myFile = new File(cls_variable.TXN_PAYMENT_IMAGE_LOCATION, strFileName);
                    try {
                        FileOpen.openFile(ArPayment.this, myFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

            if (isKIV) {
                btnClear.setVisibility(View.VISIBLE);
            } else {
                btnClear.setVisibility(View.GONE);
            }

            return v;
        }
    }



    /**
     * Shows one row per payment. Every call inflates a fresh view and never reuses convertView, so
     * the click handlers always capture the current position.
     */
    public class paymentAdapter extends BaseAdapter{

        List<HashMap<Object, String>> data;

        public paymentAdapter(List<HashMap<Object, String>> mdata){
            data=mdata;
        }


        public int getCount() {
            return data.size();
        }


        public Object getItem(int position) {
            return data.get(position);
        }


        public long getItemId(int arg0) {
            return 0;
        }


        public View getView(final int position, View convertView, ViewGroup parent) {


            final View convertView1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_main_ar_collection_payment_list_item_02, null);

            final String reasoncode = data.get(position).get("reason_code");

            final TextView tvNo=(TextView) convertView1.findViewById(R.id.tvNo);
            final TextView tvMethod=(TextView) convertView1.findViewById(R.id.tvMethod);
            final TextView tvAmount=(TextView) convertView1.findViewById(R.id.tvAmount);
            final TextView tvComments=(TextView) convertView1.findViewById(R.id.tvComments);

            final TextView tvRN=(TextView) convertView1.findViewById(R.id.tvRN);
            final TextView tvBankname=(TextView) convertView1.findViewById(R.id.tvBankname);
            final TextView tvDate=(TextView) convertView1.findViewById(R.id.tvDate);

            ImageButton imgDelete=(ImageButton) convertView1.findViewById(R.id.imgDelete);
            ImageView ivAdvancePayment=(ImageView) convertView1.findViewById(R.id.ivAdvancePayment);
            ImageView imgPaymentCamera=(ImageView) convertView1.findViewById(R.id.imgPaymentCamera);


            tvNo.setText((position+1)+".");
            tvMethod.setText(data.get(position).get("method"));
            tvAmount.setText(data.get(position).get("amount"));
            tvComments.setText(data.get(position).get("comments"));
            tvRN.setText(data.get(position).get("rn"));
            tvBankname.setText(data.get(position).get("bankname"));
            tvDate.setText(data.get(position).get("date"));

            // mark payments dated after today as advance payments
            if(data.get(position).get("date") != null && data.get(position).get("date").length() > 5) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                // Today's date is formatted and parsed back so that it has no time part. That way
                // a payment dated today is not marked as an advance payment.
                String today = formatter.format(calendar.getTime());
                Date currentdate=null;
                Date cheqdate=null;
                try {
                    currentdate= formatter.parse(today);
                    cheqdate=formatter.parse(data.get(position).get("date"));
                } catch (ParseException e) {
                    Log.e("ArPayment line879", e.toString());
                }
                if(cheqdate.after(currentdate)){
                    ivAdvancePayment.setVisibility(View.VISIBLE);
                }
            }

            // Even rows, counting from 0, are shaded to give alternating stripes.
            if(position%2==0){
                convertView1.setBackgroundColor(Color.parseColor("#dddddd"));
            }

            imgDelete.setOnClickListener(new OnClickListener() {

                public void onClick(View arg0) {

                    // Reason code 10021 appears to be the cash method; removing it clears gotcash
                    // so that cash can be added again.
                    if(data.get(position).get("reason_code").equals(String.valueOf(10021)))
                        gotcash = false;

                    EchoPlusApp.getInstance().getARDB().deletePaymentMethod(data.get(position).get("reason_code"),data.get(position).get("amount").replace(",", ""),data.get(position).get("rn"),data.get(position).get("id"));
                    // Both totals are adjusted by subtracting the amount shown in this row. Commas
                    // are stripped before parsing, for example "1,200.50" becomes 1200.50, which
                    // is then subtracted from the collection total and from the balance.
                    strPaymentCollection.setText(cls_format.formatCurrency(Double.parseDouble(strPaymentCollection.getText().toString().replace(",", ""))-Double.parseDouble(tvAmount.getText().toString().replace(",", ""))));
                    strBalance.setText(cls_format.formatCurrency(Double.parseDouble(strBalance.getText().toString().replace(",", ""))-Double.parseDouble(tvAmount.getText().toString().replace(",", ""))));
                    listPayment.remove(position);

                    // After the removal the ids are renumbered 1..n so they keep matching list
                    // positions. The image indexes are shifted the same way just after this.
                    int intI=1;
                    for (HashMap<Object, String> ListOfPayments : listPayment) {
                        ListOfPayments.put("id", String.valueOf(intI)) ;
                        intI+=1;
                    }

                    // Must run after listPayment.remove, passing the 1-based index of the deleted
                    // row, so that the image rows of later payments follow the renumbering.
                    EchoPlusApp.getInstance().getARDB().rearrangePaymentImages(String.valueOf(position + 1));

                    notifyDataSetChanged();

                    etAmount.setText("");
                    btnAdd.setVisibility(View.VISIBLE);
                    btnSave.setVisibility(View.GONE);
                }
            });

            //Code add for attach camera image
            if(bundle.getString("title2")!=null){
                imgPaymentCamera.setVisibility(View.INVISIBLE);

                for (HashMap<Object, String> ListOfImages : listPaymentImageCapture) {
                    if (ListOfImages.get("image_ind").equals(String.valueOf(position + 1))) {
                        imgPaymentCamera.setVisibility(View.VISIBLE);
                    }
                }


            }


            imgPaymentCamera.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View v) {

                    String strCollectionNumber = bundle.getString("title");
                    String strCompanycode = NewArCollection.strSelectedCompanyCode;

                    strPaymentTypeCamera = data.get(position).get("reason_code");
                    strPaymentImgInd = String.valueOf(position + 1);
                    listPaymentImageCapture = EchoPlusApp.getInstance().getARDB().getPaymentImageByImageId(String.valueOf(position + 1));

                    // Existing images open the attachment dialog. With none, the camera starts
                    // directly, but only in KIV mode.
                    if (listPaymentImageCapture.size() >= 1) {
                        onPromptCameraAttachment(ArPayment.this, "P", strSelectCust);
                    } else {
                        if (isKIV) {
                            captureCameraImage(strCollectionNumber, cls_variable.getSalesmanCode(), strSelectCust, strCompanycode, data.get(position).get("reason_code"),String.valueOf(position + 1), etAmount.getText().toString());
                        }
                    }
                }
            });


            final TextView tvDate1=tvDate;
            final TextView tvBankname1=tvBankname;




            convertView1.setOnClickListener(new OnClickListener(){

                public void onClick(View v) {

                    int x=0;

                    // Only payments with reason code 10021, 10022 or 10023 can be opened for
                    // editing. The non-short-circuit | still evaluates every equals call;
                    // reasoncode must be non-null or equals throws.
                    if(reasoncode.equals("" + String.valueOf(10021))
                            |reasoncode.equals(""+String.valueOf(10022))
                            |reasoncode.equals("10023"))
                    {
                        // reset records whether the spinner already showed this row's method
                        // before setSelection moves it.
                        reset = spnPaymentMethod.getSelectedItem().toString().equals(tvMethod.getText().toString());

                        try{
                            // Searches for the spinner index of this reason code. If nothing
                            // matches, the get call runs past the end and the exception is only
                            // logged, leaving the spinner where it was.
                            while (!listPaymentMethod.get(x).get("reasoncode").equals(reasoncode)) {
                                x++;
                            }

                            spnPaymentMethod.setSelection(x);

                        }
                        catch(Exception e){
                            Log.e("Payment Method onclick", e.toString());
                        }


                        // Keeps the row's old amount so that a later save can adjust the totals by
                        // the difference.
                        changeableamount = Double.parseDouble(tvAmount.getText().toString().replace(",", ""));

                        btnAdd.setVisibility(View.GONE);
                        btnSave.setVisibility(View.VISIBLE);

                        dlLeftSide.openDrawer(Gravity.START);

                        etAmount.setText(tvAmount.getText().toString());
                        etComments.setText(tvComments.getText().toString());
                        etCN.setText(tvRN.getText().toString());

                        int spnBankPosition=-1;
                        for (int i = 0; i < bank_list.size(); i++) {
                            if (tvBankname1.getText().toString().equals(bank_list.get(i).get("bank_name"))) spnBankPosition=i;
                        }
                        // Adds 1 to skip what appears to be a leading non-bank entry in the
                        // spinner. If no bank matches, -1 becomes 0, which selects that first
                        // entry.
                        spnBankSelection.setSelection(spnBankPosition+1);

                        datepick01.setText(tvDate1.getText().toString());

                        // Records which row the Save button will overwrite.
                        updateposition = position;
                    }
                }
            });

            // Views opened with title2 are read-only: the row cannot be clicked for editing and
            // the delete button is hidden.
            if(bundle!=null){
                if(bundle.getString("title2")!=null){

                    convertView1.setEnabled(false);
                    imgDelete.setVisibility(View.INVISIBLE);
                }
            }

            return convertView1;
        }


    }

    /**
     * Shows one summary row per customer, giving the code and name together with the settlement,
     * collection and deduction values. It looks up the customer name on every getView call.
     */
    public class summaryTopAdapter extends BaseAdapter{

        List<HashMap<Object, String>> data;

        public summaryTopAdapter(List<HashMap<Object, String>> mdata){
            data=mdata;
        }



        public int getCount() {
            return data.size();
        }


        public Object getItem(int position) {
            return data.get(position);
        }


        public long getItemId(int arg0) {
            return 0;
        }


        public View getView(final int position, View convertView, ViewGroup parent) {

            final View convertView1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_main_ar_collection_payment_list_item_01, null);

            final TextView tvCustomer=(TextView) convertView1.findViewById(R.id.tv01);
            final TextView tvSettlement=(TextView) convertView1.findViewById(R.id.tv02);
            final TextView tvCollection=(TextView) convertView1.findViewById(R.id.tv03);
            final TextView tvDeduction=(TextView) convertView1.findViewById(R.id.tv04);

            tvCustomer.setText(data.get(position).get("customer")+" - "+EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(data.get(position).get("customer")));
            tvSettlement.setText(data.get(position).get("settlement"));
            tvCollection.setText(data.get(position).get("collection"));
            tvDeduction.setText(data.get(position).get("deduction"));

            if(position%2==0){
                convertView1.setBackgroundColor(Color.parseColor("#dddddd"));
            }


            return convertView1;
        }

    }





}
