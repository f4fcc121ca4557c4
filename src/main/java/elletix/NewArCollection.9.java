package elletix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import cyroza.cls_comsvr;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

public class NewArCollection extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener, Comparator<HashMap<Object, String>>{
    AutoCompleteTextView actvCustomer;
    private cls_comsvr objComSvr;
    AlertDialog dlgFilter;
    TextView tvBalance;
    Button btnAdd, btnSave;
    /**
     * The currency code is read once when the class is initialised, from the AR database, with
     * null checked by CheckNull. Later changes to the stored code are not seen while the class
     * stays loaded.
     */
    public static final String currency_code = cls_Utils.CheckNull(EchoPlusApp.getInstance().getARDB().getCurrencyCode());
    int itemposition;
    Double itemAmount;
    List<HashMap<Object, String>> listReasonItem;
    ImageButton btnDelete;
    AutoCompleteTextView actvClient;
    EditText etAmount, etDescription,  etInvoiceOrDebitNote;
    Spinner spReasonCode;
    List<String> spinner_item;
    private ConnectivityManager connectivityManager;
    private android.net.NetworkInfo[] activeNetworkInfo;
    String inv_payment_dtl;
    LinearLayout llHiderLayout;
    ImageView ivAdditionalInfo,ivFeedbackHeader;

    /**
     * This adapter lists customer search results in the filter dialog. Tapping a row copies the
     * customer name into actvCustomer and reloads that customer's data.
     */
    public class searchAdapter extends BaseAdapter {
        List<HashMap<Object, String>> data;

        public searchAdapter(List<HashMap<Object, String>> mdata) {
            this.data = mdata;
        }

        @Override
        public int getCount() {
            return this.data.size();
        }

        @Override
        public Object getItem(int position) {
            return this.data.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.frm_main_ar_customer_filter_search_item, null);
            }

            TextView customer = (TextView) convertView.findViewById(R.id.txCustomer);
            TextView province = (TextView) convertView.findViewById(R.id.txProvince);
            TextView cust_group = (TextView) convertView.findViewById(R.id.txCustomerGroup);
            TextView channel = (TextView) convertView.findViewById(R.id.txChannel);
            customer.setText(data.get(position).get("customer"));
            province.setText(data.get(position).get("province"));
            cust_group.setText(data.get(position).get("customer_group"));
            channel.setText(data.get(position).get("channel"));

            // Even rows get a grey background, but nothing resets the background on odd rows. A
            // recycled convertView that was last used for an even row keeps its grey.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.parseColor("#dddddd"));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header views are hidden while the selected customer is written into the
                    // field and the filter dialog closes. They are shown again just before
                    // loadCustomerData runs.
                    llHiderLayout.setVisibility(View.INVISIBLE);
                    ivAdditionalInfo.setVisibility(View.INVISIBLE);
                    ivFeedbackHeader.setVisibility(View.INVISIBLE);

                    actvCustomer.setText(data.get(position).get("customer"));
                    dlgFilter.dismiss();
                    actvCustomer.getText().toString();
                    llHiderLayout.setVisibility(View.VISIBLE);
                    ivAdditionalInfo.setVisibility(View.VISIBLE);
                    ivFeedbackHeader.setVisibility(View.VISIBLE);
                    loadCustomerData();
                }
            });

            return convertView;
        }
    }

    /**
     * This adapter lists the reason lines of a partial collection. Each row can be deleted, which
     * returns its amount to the balance, or tapped, which loads it back into the input fields for
     * editing.
     */
    public class reasonPartialAdapter extends BaseAdapter {
        List<HashMap<Object, String>> data;

        public reasonPartialAdapter(List<HashMap<Object, String>> mdata) {
            this.data = mdata;
        }

        @Override
        public int getCount() {
            return this.data.size();
        }

        @Override
        public Object getItem(int position) {
            return this.data.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView. Because of that,
            // the alternating background and the click listeners never carry over from a recycled
            // row.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.frm_main_ar_reason_partial_collection_line_item, null);
            final TextView tvReason = (TextView) convertView.findViewById(R.id.tvReason);
            final TextView tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
            final TextView tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            final TextView tvClient = (TextView) convertView.findViewById(R.id.tvClient);
            final TextView tvInvoiceNo = (TextView) convertView.findViewById(R.id.tvInvoiceNo);
            final ImageButton btnDelete = (ImageButton) convertView.findViewById(R.id.imgbtn01);

            tvReason.setText(data.get(position).get("reason"));
            tvAmount.setText(data.get(position).get("amount"));
            tvDescription.setText(data.get(position).get("description"));
            // An empty client code leaves the client text unset, so no name lookup is made for
            // rows with no client. This equals call assumes the "client" key is always present in
            // the map.
            if(!data.get(position).get("client").equals("")) {
                tvClient.setText(data.get(position).get("client") + " - " + EchoPlusApp.getInstance().getARDB().getClientName(data.get(position).get("client")));
            }
            tvInvoiceNo.setText(data.get(position).get("inv_no"));

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The index is the position captured when this row view was built. It is valid
                    // only until the list changes, which is why notifyDataSetChanged runs right
                    // after the removal.
                    listReasonItem.remove(position);
                    // Removing the row first and then adding its displayed amount back to the
                    // balance text returns that amount to the unallocated balance. Both texts have
                    // their thousands commas stripped before parsing. A balance of "1,200.00" with
                    // a row of "300.00" becomes 1500.0 before formatting.
                    tvBalance.setText(cls_format.formatCurrency(Double.parseDouble(tvBalance.getText().toString().replace(",", "")) + Double.parseDouble(tvAmount.getText().toString().replace(",", ""))));
                    notifyDataSetChanged();
                }
            });


            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.parseColor("#dddddd"));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    etAmount.setText(tvAmount.getText().toString().replace(",", ""));
                    etDescription.setText(tvDescription.getText().toString());
                    etInvoiceOrDebitNote.setText(tvInvoiceNo.getText().toString());
                    actvClient.setText(tvClient.getText().toString());
                    // The loop does not break, so if two spinner entries carry the same text, the
                    // last match is the one selected.
                    for (int i = 0; i < spinner_item.size(); i++) {
                        if (spinner_item.get(i).toString().equals(tvReason.getText().toString())) {
                            spReasonCode.setSelection(i);
                        }
                    }
                    // The delete button is disabled while the row is loaded into the editor.
                    // Removing the row now would shift positions and leave itemposition pointing
                    // at a different entry.
                    btnDelete.setEnabled(false);
                    btnAdd.setVisibility(View.GONE);
                    btnSave.setVisibility(View.VISIBLE);

                    // itemposition and itemAmount record which row is being edited and its old
                    // amount. The save path can then replace that entry and adjust the balance by
                    // the difference.
                    itemposition = position;
                    itemAmount = Double.parseDouble(tvAmount.getText().toString().replace(",", ""));
                }
            });
            return convertView;
        }
    }



    /**
     * This task fetches earlier payments for the invoice in inv_payment_dtl and shows them in a
     * dialog. A connection failure is reported through the result string "DISCONNECTED".
     */
    private class DownloadPaymentDtl extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                Boolean connection = false;

                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if( (connectivityManager != null)) {
                    // The device counts as online if any network reports isConnected. The active
                    // network is not checked on its own.
                    activeNetworkInfo = connectivityManager.getAllNetworkInfo();
                    if (activeNetworkInfo != null) {
                        for (android.net.NetworkInfo ni : activeNetworkInfo) {
                            if (ni.isConnected()) connection = true;
                        }
                    }
                }

                if (connection) {
                    result = objComSvr.GetARPaymentDetail(inv_payment_dtl);
                } else {
                    result = "DISCONNECTED";
                }

            } catch (Throwable e) {
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            if(!result.equals("DISCONNECTED")){
                final LayoutInflater inflater3 = getLayoutInflater();
                // The layout is inflated with ll01 as its parent, so the returned view is that
                // parent and not the new layout. The findViewById calls below then search within
                // that parent.
                final View vOldPayment = inflater3.inflate(R.layout.frm_main_ar_old_payment, (ViewGroup)findViewById(R.id.ll01));
                final Dialog dialog3 = new AlertDialog.Builder(NewArCollection.this).setView(vOldPayment).show();

                TextView lbDOP,lbARR,lbAmount;
                lbDOP = (TextView) vOldPayment.findViewById(R.id.lbDOP);
                lbARR = (TextView) vOldPayment.findViewById(R.id.lbARR);
                lbAmount = (TextView) vOldPayment.findViewById(R.id.lbAmount);
                lbDOP.setText(getString(R.string.dateofpayment));
                lbARR.setText(getString(R.string.arreference));
                lbAmount.setText(getString(R.string.amount)+" ("+currency_code+")");
                Log.i("check",result);
                if(result!=null) {
                    String[] recordcount = result.split(":");
                    List<HashMap<String, String>> op = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < recordcount.length; i++) {
                        HashMap<String, String> hs = new HashMap<String, String>();
                        String record = recordcount[i].replace("|", "@");
                        String[] records = record.split("@");
                        // A record with fewer than three fields closes the payment dialog and
                        // shows the failure notice. The loop keeps going, so one short record can
                        // raise several notices.
                        if(records.length>2) {
                            hs.put("payment_date", records[0]);
                            hs.put("ar_inv_no", inv_payment_dtl);
                            hs.put("ar_reference", records[1]);
                            // The amount field must parse as a double. A non-numeric value throws
                            // here, on the UI thread.
                            hs.put("ar_amount", cls_format.formatCurrency(Double.parseDouble(records[2])));
                            op.add(hs);
                        } else {
                            dialog3.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(NewArCollection.this);
                            builder.setMessage(getString(R.string.connectionFailNotice));
                            builder.setTitle(getString(R.string.notice));
                            builder.setPositiveButton(getString(R.string.close),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }
                    }
                    ListView lv = (ListView) vOldPayment.findViewById(R.id.lvPendingDraft);
                    lv.setAdapter(new SimpleAdapter(NewArCollection.this, op, R.layout.frm_main_ar_old_payment_item, new String[]{"ar_inv_no", "payment_date", "ar_reference", "ar_amount"}, new int[]{R.id.invoice, R.id.date, R.id.reference, R.id.amount}));
                } else {
                    dialog3.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewArCollection.this);
                    builder.setMessage(getString(R.string.connectionFailNotice));
                    builder.setTitle(getString(R.string.notice));
                    builder.setPositiveButton(getString(R.string.close),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
                Button close = (Button) vOldPayment.findViewById(R.id.btnClose);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog3.dismiss();
                    }
                });
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(NewArCollection.this);
                builder.setMessage(getString(R.string.connectionFailNotice));
                builder.setTitle(getString(R.string.notice));
                builder.setPositiveButton(getString(R.string.close),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        }
    }

}
