package elletix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import obvitia.cls_format;

import ep_next.com.R;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import revamp.EPActivityBase;

/**
 * Activity listing a customer's AR documents for follow-up, with a per-document feedback dialog
 * that writes to TBL_TMP_TXN_AR_FEEDBACK_DTL.
 */
public class NewFollowUp extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener, Comparator<HashMap<Object, String>> {

    /**
     * Static, so it is shared by every instance. Each feedback insert stores its current value as
     * comp_code.
     */
    static public String strSelectedCompanyCode = "";

    List<HashMap<Object, String>>   arFeedbackList;

    List<HashMap<Object, String>>   listdata ;

    ListView lvArCollection;
    ProgressDialog progressDialog;
    String strSelectedCst;
    final Calendar c;
    cls_format format;
    String strDateFeedbackFollowUp;
    Boolean blCloseDialog;
    Boolean blShowDueDays;
    ArrayList<String> lsFeedbackItems;

    /**
     * Row adapter over the AR document maps. Each map is read by key: ar_type, inv_no,
     * ar_due_date, ar_due_days, ar_check, feedback_ind, and the others below.
     */
    public class baseFollowUpListAdapter extends BaseAdapter {

        List<HashMap<Object, String>> data;

        String               Select = null;
        /**
         * Built on the shared lsFeedbackItems list, so it reflects whatever the feedback dialog
         * last loaded into that list.
         */
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(NewFollowUp.this, android.R.layout.simple_list_item_1, lsFeedbackItems);

        public baseFollowUpListAdapter(List<HashMap<Object, String>> mdata, String select) {
            data = mdata;
            Select = select;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int itemPosition) {
            return 0;
        }


        /**
         * A fresh row is inflated on every call and convertView is never reused, so no checkbox or
         * colour state can carry over from another position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final HashMap<Object, String> mData  = data.get(position);
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_main_ar_new_my_follow_item, null);
            CheckBox    ckBox             = (CheckBox) convertView.findViewById(R.id.ckBox01);
            ImageView   ivPop             = (ImageView) convertView.findViewById(R.id.iv01);
            TextView    tvType            = (TextView) convertView.findViewById(R.id.tvType);
            TextView    tvInvNo           = (TextView) convertView.findViewById(R.id.tvInvoiceNo);
            TextView    tvDueDate         = (TextView) convertView.findViewById(R.id.tvDueDate);
            TextView    tvDueDateDays     = (TextView) convertView.findViewById(R.id.tvDueDateDays);
            TextView    tvDocDate         = (TextView) convertView.findViewById(R.id.tvDocDate);
            TextView    tvCNNO            = (TextView) convertView.findViewById(R.id.tvCNNO);
            TextView    tvTotalAmount     = (TextView) convertView.findViewById(R.id.tvTotalAmount);
            TextView    tvOutstandingAmount = (TextView) convertView.findViewById(R.id.tvOutstanding);
            TextView    tvFollowUpReason  = (TextView) convertView.findViewById(R.id.tvFollowUpReason);
            TextView    tvFollowUpNextFollowUp = (TextView) convertView.findViewById(R.id.tvFollowUpNextFollowUp);
            TextView    tvFollowUpComments = (TextView) convertView.findViewById(R.id.tvFollowUpComments);

            final ImageView imgFeedback   = (ImageView) convertView.findViewById(R.id.ivFeedbackDtl);
            boolean blExtra = cls_variable.retrieveLockSetting("ar_collection_extra_field");
            // Credit notes take no feedback. INVISIBLE rather than GONE keeps the icon's space so
            // the columns stay aligned with the other rows.
            if (data.get(position).get("ar_type").equals("Credit Note"))
            {
                imgFeedback.setVisibility(View.INVISIBLE);
            }
            else
            {
                imgFeedback.setVisibility(View.VISIBLE);
            }

            final String strType = data.get(position).get("ar_type");
            // Known types are shown as localized strings. Any other ar_type value is shown as it
            // is stored.
            if (strType.trim().equalsIgnoreCase("Invoice")) {
                tvType.setText(getString(R.string.ar_invoice));
            } else if (strType.trim().equalsIgnoreCase("Credit Note")) {
                tvType.setText(getString(R.string.ar_credit_note));
            } else if (strType.trim().equalsIgnoreCase("Debit Note")) {
                tvType.setText(getString(R.string.ar_debit_note));
            }else {
                tvType.setText(data.get(position).get("ar_type"));
            }

            tvInvNo.setText(data.get(position).get("inv_no"));
            tvDueDate.setText(data.get(position).get("ar_due_date"));
            tvDocDate.setText(data.get(position).get("ar_doc_date"));
            tvCNNO.setText(data.get(position).get("ar_cn_no"));
            tvTotalAmount.setText(cls_format.formatCurrency(data.get(position).get("ar_ttl_amount")));
            tvOutstandingAmount.setText(cls_format.formatCurrency(data.get(position).get("ar_outstanding_amount")));
            tvDueDateDays.setText(data.get(position).get("ar_due_days"));
            tvFollowUpReason.setText(data.get(position).get("reason_code"));
            tvFollowUpNextFollowUp.setText(data.get(position).get("follow_up"));
            tvFollowUpComments.setText(data.get(position).get("comment"));

            // Due days show in red only when they are non-blank, not "0" and have no minus sign.
            // For example, "12" is red, while "0" and "-4" are black.
            if(blShowDueDays){
                String strARDueDays = "";
                try {
                    strARDueDays = cls_Utils.CheckNull(data.get(position).get("ar_due_days"));
                }catch(Exception ex){
                    Log.e("baseAdapter(001):",ex.toString());
                }
                if(strARDueDays.trim().length() != 0 && !strARDueDays.equals("0") && !strARDueDays.contains("-")){
                    tvDueDateDays.setTextColor(Color.parseColor("#AB0F3C"));
                }else{
                    tvDueDateDays.setTextColor(Color.BLACK);
                }
                tvDueDateDays.setText(strARDueDays);
                tvDueDateDays.setVisibility(View.VISIBLE);
            }else{
                tvDueDateDays.setVisibility(View.INVISIBLE);
            }
            // Disabling state saving stops Android from restoring a checked state onto a row. The
            // checkbox always comes from ar_check.
            ckBox.setSaveEnabled(false);
            // Only "0" leaves the box unchecked. Every other value checks it.
            if (cls_Utils.CheckNull(data.get(position).get("ar_check")).toString().equals("0")) {
                ckBox.setChecked(false);
            }else {
                ckBox.setChecked(true);
            }
            // The overdue marker is checked only for rows that carry due days. Both dates are
            // formatted and parsed as yyyy-MM-dd, so the time of day is dropped. A document due
            // today is therefore not marked; one due yesterday is.
            if(data.get(position).get("ar_due_days") != null && !data.get(position).get("ar_due_days").equals("")) {

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
                Date date=null,today=null;
                String strToday = dateFormat.format(c.getTime());
                try {
                    date = dateFormat.parse(data.get(position).get("ar_due_date"));
                    today = dateFormat.parse(strToday);
                } catch (ParseException e) {
                    Log.e("NewArCollection line684", e.toString());
                }

                if (today.after(date)) {
                    ivPop.setVisibility(View.VISIBLE);
                } else {
                    ivPop.setVisibility(View.INVISIBLE);
                }
            }

            // feedback_ind "1" shows the red icon. Any other value shows the empty one.
            if(mData.get("feedback_ind").equals("1")){
                imgFeedback.setImageDrawable(getResources().getDrawable(R.drawable.red_feedback));
            }else{
                imgFeedback.setImageDrawable(getResources().getDrawable(R.drawable.nofeedback));
            }

            // Held as a final copy so the nested dialog listeners can repaint this row's icon
            // after a save or an undo.
            final ImageView view = imgFeedback;
            imgFeedback.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    LayoutInflater factory = getLayoutInflater();
                    View lyFeedback = factory.inflate(R.layout.frm_main_ar_feedback_update_item_dtl, (ViewGroup) findViewById(R.id.ll01));
                    final AlertDialog dialog = new AlertDialog.Builder(NewFollowUp.this).setView(lyFeedback).show();
                    TextView lbSearchMyCustomer = (TextView) lyFeedback.findViewById(R.id.lbSearchMyCustomer);
                    final Spinner spnFeedbackReason = (Spinner) lyFeedback.findViewById(R.id.spnFeedbackReasonCode);
                    ImageView imgFeedbackFollowUpDate = (ImageView) lyFeedback.findViewById(R.id.imgFeedbackFollowUpDate);
                    final EditText etFeedbackEntry = (EditText) lyFeedback.findViewById(R.id.etFeedbackEntry);
                    final TextView lbFeedbackFollowUpDateDtl = (TextView) lyFeedback.findViewById(R.id.lbFeedbackFollowUpDateDtl);
                    Button btnFeedbackDtlAdd = (Button) lyFeedback.findViewById(R.id.btnFeedbackDtlAdd);
                    Button btnFeedbackDtlRemoveUpdate = (Button) lyFeedback.findViewById(R.id.btnFeedbackDtlRemoveUpdate);
                    final ListView lvFeedbackDtlItemList = (ListView) lyFeedback.findViewById(R.id.lvFeedbackDtlItemList);


                    // The reasons are loaded before the spinner is filled, and the invoice's
                    // existing detail rows before the form is prefilled.
                    List<HashMap<String, String>> itemFeedbackReason = EchoPlusApp.getInstance().getARDB().getFeedbackReasons();
                    // Feedback detail list
                    List<HashMap<String, String>> lsHmFeedbackDtlItems = EchoPlusApp.getInstance().getARDB().getArFeedbackByInvoiceNumber(data.get(position).get("inv_no"));
                    lvFeedbackDtlItemList.setAdapter(new feedbackDetailViewAdapter(lsHmFeedbackDtlItems));



                    lbSearchMyCustomer.setText(getString(R.string.myfollowupfor) + (String)data.get(position).get("inv_no"));
                    btnFeedbackDtlRemoveUpdate.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(NewFollowUp.this);
                            builder.setMessage(NewFollowUp.this.getString(R.string.undoupdateconfirm));
                            builder.setTitle(NewFollowUp.this.getString(R.string.notice));
                            builder.setPositiveButton(NewFollowUp.this.getString(R.string.yes2),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface confirmDialog, int id) {
                                            // The confirm dialog is closed first. Then every
                                            // detail row for this invoice is removed. Quotes are
                                            // doubled so that an invoice number containing an
                                            // apostrophe still forms a valid literal.
                                            confirmDialog.dismiss();
                                            // Single quotes are doubled so the invoice number stays a literal
                                            String strQueryDelete = "delete from TBL_TMP_TXN_AR_FEEDBACK_DTL where inv_no  ='" +
                                                    String.valueOf((String)data.get(position).get("inv_no")).replace("'", "''") + "'";
                                            EchoPlusApp.getDBInstance().execSQL(strQueryDelete);

                                            // update the listview
                                            lvFeedbackDtlItemList.setAdapter(new feedbackDetailViewAdapter
                                                    (EchoPlusApp.getInstance().getARDB().getArFeedbackByInvoiceNumber(data.get(position).get("inv_no"))));

                                            // update the feedback indicator

                                            arFeedbackList = EchoPlusApp.getInstance().getARDB().getFeedbackList(strSelectedCst, listdata);
                                            // The whole list adapter is rebuilt from the database
                                            // so every row's feedback indicator matches the
                                            // updated table.
                                            lvArCollection.setAdapter(new baseFollowUpListAdapter(arFeedbackList, null));

                                            // The feedback dialog is closed after the data is
                                            // refreshed, so a reopen reads the updated rows.
                                            dialog.dismiss();

                                            if(EchoPlusApp.getInstance().getARDB().getArDtlFeedbackListByDocumentNo(data.get(position).get("invno")) > 0){
                                                view.setImageDrawable(getResources().getDrawable(R.drawable.red_feedback));

                                            }else{
                                                view.setImageDrawable(getResources().getDrawable(R.drawable.nofeedback));
                                            }
                                        }
                                    });

                            builder.setNegativeButton(NewFollowUp.this.getString(R.string.no2),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();


                        }
                    });

                    btnFeedbackDtlAdd.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Saving requires three things: a reason other than index 0 (the
                            // "select" prompt), a chosen follow-up date, and a comment that is not
                            // just whitespace.
                            if (spnFeedbackReason.getSelectedItemPosition() != 0 && lbFeedbackFollowUpDateDtl.getText().toString().length() != 0
                                    && etFeedbackEntry.getText().toString().trim().length()
                                    != 0)

                            {

                                // Single quotes are doubled so the invoice number stays a literal
                                String strQueryDelete = "delete from TBL_TMP_TXN_AR_FEEDBACK_DTL where inv_no ='" +
                                        String.valueOf((String)data.get(position).get("inv_no")).replace("'", "''") +"'";

                                // The delete runs before the insert, so this screen leaves at most
                                // one detail row per invoice.
                                EchoPlusApp.getDBInstance().execSQL(strQueryDelete);

                                // The UK locale keeps ASCII digits and this exact layout whatever
                                // the device locale is.
                                String strTxnTimeStamp = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.UK).format(Calendar.getInstance().getTime());

                                final ContentValues cvFeedbackDtl = new ContentValues();
                                cvFeedbackDtl.put("inv_no", (String)data.get(position).get("inv_no"));
                                // Stored as "code - name", with the name trimmed.
                                cvFeedbackDtl.put("action_by", cls_variable.getSalesmanCode() + " - " + cls_variable.getSalesmanName().trim());
                                cvFeedbackDtl.put("ar_customer", strSelectedCst);
                                cvFeedbackDtl.put("comp_code", strSelectedCompanyCode);
                                cvFeedbackDtl.put("follow_up", lbFeedbackFollowUpDateDtl.getText().toString());
                                cvFeedbackDtl.put("comment", etFeedbackEntry.getText().toString());
                                cvFeedbackDtl.put("reason_code", spnFeedbackReason.getSelectedItem().toString());
                                cvFeedbackDtl.put("txn_timestamp", strTxnTimeStamp);
                                // A failed insert is only logged. The list refresh below still
                                // runs and shows whatever the table holds.
                                try {
                                    EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_FEEDBACK_DTL", cvFeedbackDtl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Update listview
                                lvFeedbackDtlItemList.setAdapter(new feedbackDetailViewAdapter
                                        (EchoPlusApp.getInstance().getARDB().getArFeedbackByInvoiceNumber(data.get(position).get("inv_no"))));

                                // This refreshes the main list the same way as undo, so both paths
                                // leave the indicators consistent.
                                arFeedbackList = EchoPlusApp.getInstance().getARDB().getFeedbackList(strSelectedCst, listdata);

                                lvArCollection.setAdapter(new baseFollowUpListAdapter(arFeedbackList, null));
                                dialog.dismiss();

                                if(EchoPlusApp.getInstance().getARDB().getArDtlFeedbackListByDocumentNo(data.get(position).get("invno")) > 0){
                                    view.setImageDrawable(getResources().getDrawable(R.drawable.red_feedback));
                                }else{
                                    view.setImageDrawable(getResources().getDrawable(R.drawable.nofeedback));
                                }
                            } else {
                                // Nothing is written when a field is missing. The dialog stays
                                // open so the user can complete it.
                                cls_dialog.Warning(NewFollowUp.this, getString(R.string.pleasecompleteallmandatoryfield));



                            }
                        }
                    });



                    // The list is cleared and refilled on every open so the prompt always sits at
                    // index 0 and the reasons are not duplicated. The adapter field above shares
                    // this same list.
                    lsFeedbackItems.clear() ;
                    lsFeedbackItems.add(getString(R.string.ar_dpselect));
                    // Each entry reads "code - name", and getIndex later matches the saved
                    // reason_code against these entries.
                    for ( HashMap<String, String> hmItemFeedback : itemFeedbackReason) {
                        lsFeedbackItems.add((String)hmItemFeedback.get("reason_code") + " - " + (String)hmItemFeedback.get("reason_name")) ;
                    }


                    ArrayAdapter<String> adapterFeedbackReason  ;
                    adapterFeedbackReason = new ArrayAdapter<String>(NewFollowUp.this, android.R.layout.simple_spinner_item, lsFeedbackItems);
                    adapterFeedbackReason.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnFeedbackReason.setAdapter(adapterFeedbackReason);

                    // Only the first row of type "t" prefills the form. Later rows of that type
                    // are ignored.
                    for ( HashMap<String, String> item : lsHmFeedbackDtlItems) {
                        if (((String)item.get("type")).equals("t")){
                            spnFeedbackReason.setSelection(getIndex(spnFeedbackReason, (String)item.get("reason_code")));
                            lbFeedbackFollowUpDateDtl.setText((String)item.get("follow_up"));
                            etFeedbackEntry.setText((String)item.get("comment"));
                            break;
                        }

                    }

                    imgFeedbackFollowUpDate.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            final Dialog dialog = new Dialog(NewFollowUp.this);
                            dialog.setContentView(R.layout.frm_main_ar_feedback_update_main_date_picker);
                            dialog.setTitle(getString(R.string.ar_selectDate));
                            final DatePicker dpFeedbackFollowUp = (DatePicker) dialog.findViewById(R.id.dpFeedbackFollowUp);
                            // The minimum is set slightly in the past so today stays selectable
                            // even though time moves on between this call and the check.
                            dpFeedbackFollowUp.setMinDate(new Date().getTime() - 10000);


                            // With no stored date, the picker opens on the first day of the
                            // current month.
                            if (strDateFeedbackFollowUp.trim().length() == 0) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                                dpFeedbackFollowUp.updateDate(calendar.get(Calendar.YEAR),
                                        calendar.get(Calendar.MONTH), 1);
                            }
                            // A stored date is read as year-month-day. The month is reduced by one
                            // because DatePicker months start at 0. For example, "2024-03-15"
                            // opens as (2024, 2, 15). strDateFeedbackFollowUp lives on the
                            // activity, so the last choice reappears in later dialogs, even for
                            // other invoices.
                            if (strDateFeedbackFollowUp.trim().length() > 1) {
                                String[] splitFrom = strDateFeedbackFollowUp.split("-");
                                dpFeedbackFollowUp.updateDate(Integer.parseInt(splitFrom[0].trim()), Integer.parseInt(splitFrom[1].trim()) - 1, Integer.parseInt(splitFrom[2].trim()));
                            }

                            Button dialogButton = (Button) dialog.findViewById(R.id.btnDialogOk);

                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {

                                    // getMonth() is 0-based, so one is added to store the calendar
                                    // month. The result is written in the same year-month-day
                                    // order that the parser above splits on "-".
                                    strDateFeedbackFollowUp = String.valueOf(dpFeedbackFollowUp.getYear()) + "-" +
                                            formatDayAndMonth(String.valueOf(dpFeedbackFollowUp.getMonth() + 1)) + "-" +
                                            formatDayAndMonth(String.valueOf(dpFeedbackFollowUp.getDayOfMonth()));

                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);

                                    // This label is what the Add button checks and saves as
                                    // follow_up.
                                    lbFeedbackFollowUpDateDtl.setText(strDateFeedbackFollowUp.trim());

                                    dialog.dismiss();

                                }
                            });

                            dialog.show();

                        }
                    });
                }


            }
            );

            // Only maps that have a "check" key take this path. An ar_check of "1" adds row
            // shading and the progress-dialog handling.
            if (data.get(position).get("check")!=null) {
                String strItemType = data.get(position).get("ar_type").toString().trim();
                if (data.get(position).get("ar_check").equals("2")) {
                    ckBox.setChecked(true);
                    strItemType.equals("Invoice");
                }
                else if (data.get(position).get("ar_check").equals("1")) {
                    ckBox.setChecked(true);
                    ckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {


                        }
                    });

                    // Positions 0, 2 and 4 are shaded, so the rows alternate.
                    if (position%2==0) {
                        // Shade even rows
                        convertView.setBackgroundColor(Color.parseColor("#dddddd"));
                    }
                    // On reaching the last row, the first pass only sets blCloseDialog. The next
                    // time the last row is drawn, the progress dialog is dismissed. Dismiss errors
                    // are caught so a dialog that is already gone does not stop the row from
                    // drawing.
                    if (position >= data.size()-1){
                        if(blCloseDialog){
                            try {
                                progressDialog.dismiss();
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }else
                        {
                            try {
                                blCloseDialog = true ;
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }

            return convertView;
        }
    }
}
